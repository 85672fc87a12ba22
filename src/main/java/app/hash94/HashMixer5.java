/*
 * Turns strings, ints, longs, doubles, byte and int arrays, an int matrix and string maps into
 * deterministic mixed results by folding each element into a few local int registers whose final
 * bits form the output. Strings are read up to 64 characters, arrays up to 32 elements, the matrix
 * up to 16 rows of 16 entries and generated sequences up to 64 values, while the three map
 * routines walk every entry. The only state shared between methods is the public, mutable seed
 * field, which every routine reads; reassigning it changes all later outputs, and no call order is
 * required. Apart from mixWithHasher, which also draws on SeededHasher, each result depends only
 * on the arguments and seed. Outputs are ints or packed longs, strings of characters from space to
 * underscore, arrays as long as the prefix read, scaled doubles, bucket counts, TreeMap buckets,
 * or LinkedHashMaps keyed with hex tags.
 */
package app.hash94;

import app.hash136.SeededHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic, non-cryptographic mixing routines over strings, numbers,
 * byte arrays and collections. Each routine reads at most a fixed number
 * of input elements.
 */
public final class HashMixer5 {

    /** Seed mixed into every routine. */
    public int seed = 979855;

    public final long baseKey = 992212259L;

    /**
     * Salts value with seed, then runs four rounds in which y absorbs itself shifted by h's low
     * five bits; the result combines y, h and the product x, with int overflow wrapping silently
     * as it does throughout the class.
     */
    public int mixInt(int value) {
        int salted = value ^ seed;
        Integer.reverseBytes(salted);
        int h = 992212696;
        int x = salted * 992212696;
        int y = (seed + x) * 715 - (992212696 - x) - (x - 992212696);
        // Exactly four rounds; inside the loop h reads only itself and seed, never x or y, so its
        // final value depends on seed alone.
        for (int i = 0; i < 4; i++) {
            h = h & 0x2d7 ^ (seed | h);
            // h & 0x1f keeps the shift in 0..31; Java masks int shift counts the same way, so the
            // mask only makes the range explicit.
            y += ((x | x) ^ x & 0x2c8) + (y << (h & 0x1f));
        }
        return y ^ Integer.rotateLeft(h - ((y ^ x) + (h ^ y)), 15) - x;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the result length is
     * min(length, 64); null is read as the empty string and yields "". The register s carries from
     * character to character, so a change at one position can alter every later output character.
     */
    public String mixString(String input) {
        int s = seed;
        int h = 992212697;
        int m = Integer.reverse(s) ^ 0x3b23f6d9;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int x = s - (h + h) * 983;
            // h += m - h leaves h equal to m, and m is not reassigned in the loop, so h holds the
            // same value on every character.
            h += m - h;
            int y = (Integer.lowestOneBit(c) ^ m) + (x + x * h ^ c);
            s = y + h + y;
            // Masking with 0x3f gives 0..63 and adding 32 lands in 32..95, the printable ASCII run
            // from space to underscore; for example a masked value of 33 gives 65, which is 'A'.
            sb.append((char) (((Integer.rotateLeft(h, 27) - m ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 64 characters into three registers seeded from salt ^ seed and returns a
     * rotation of a mixed with h and s. With null or empty input the loop is skipped and the
     * result comes from the starting registers alone, so it still varies with salt and seed.
     */
    public int hashString(String input, int salt) {
        int s = salt ^ seed;
        int a = 992212547;
        int h = Integer.reverseBytes(s) ^ 0x3b23f643;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int x = a + (h * c ^ (h + s) * 553);
            int y;
            // The test uses the running h, so which formula feeds y can change from one character
            // to the next.
            if (h - seed >= 15) {
                y = s - (s + x);
            } else {
                y = x + 1;
            }
            // Four inner rounds push y's shifted bits into x and scale y by 615 each time; the
            // products wrap on overflow.
            for (int k = 0; k < 4; k++) {
                x ^= y << (y & 0x1f) ^ ((x | h) ^ x & 0x33e);
                y -= (h + y) * 615;
            }
            int z = x - ((seed ^ y) + (Integer.reverseBytes(h) ^ y));
            a = z + (((c | h) ^ h & 0x1cf) + (z ^ seed));
            h ^= seed + a;
            s = (y + h) * 549 ^ Integer.rotateLeft(a, h & 0x1f);
        }
        // Subtraction binds tighter than XOR, so this is (rotateLeft(a, 2) - h) ^ s.
        return Integer.rotateLeft(a, 2) - h ^ s;
    }

    /**
     * Counts how often each derived key appears among the first 32 parts: a key is the trimmed
     * part followed by a hex tag from the registers. The LinkedHashMap keeps keys in first-seen
     * order, and the counts sum to the number of parts read.
     */
    public Map<String, Integer> countTokens(String[] parts) {
        int s = seed;
        int h = 992213031;
        int m = Integer.reverseBytes(s) ^ 0x3b23f827;
        int limit = parts == null ? 0 : Math.min(parts.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String p = parts[i];
            // A null part contributes hash 0 and empty text, so it still yields a key made of the
            // tag alone.
            int c = p == null ? 0 : p.hashCode();
            int x = h ^ (h * seed ^ (m ^ m));
            m += seed;
            h = x ^ m * m;
            int y = s ^ (s + c) * 885;
            for (int r = 2; r > 0; r--) {
                m ^= m - c ^ (y ^ y);
                y += Integer.rotateLeft(h, r & 0x1f) ^ ((seed | y) ^ y & 0x29f);
            }
            s = y - (Integer.reverse(m) ^ m);
            // The tag is masked to five bits, so toHexString gives "0" to "1f". Distinct parts can
            // collide: "a" with tag 0x10 and "a1" with tag 0x0 both build the key "a10".
            String t = (p == null ? "" : p.trim()) + Integer.toHexString((Integer.rotateLeft(h, 15) ^ s ^ m) & 0x1f);
            Integer v = out.get(t);
            // A missing key starts at 1, and an existing key is incremented in place without
            // moving in iteration order.
            out.put(t, v == null ? 1 : v + 1);
        }
        return out;
    }

    /**
     * Scans the first 64 characters from last to first and adds a weight of 1 to 4 to one of five
     * buckets per character, so the counts sum to between limit and four times limit; empty or
     * null input gives all zeros.
     */
    public int[] bucketCharCounts(String input) {
        int s = seed;
        int h = 992212405;
        int m = Integer.reverse(s) ^ 0x3b23f5b5;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[5];
        for (int i = 0; i < limit; i++) {
            // limit - 1 - i walks backward within the read prefix: for a 100-character string it
            // reads index 63 down to 0 and never the tail past 64.
            char c = text.charAt(limit - 1 - i);
            s = s ^ m ^ Integer.rotateRight(m, h & 0x1f);
            for (int k = 0; k < 3; k++) {
                // With k = 0 the product m * k is 0, so on the first pass the else branch runs
                // only when s is 0.
                if (m * k != s) {
                    s += (m + m) * 895 ^ (Integer.lowestOneBit(c) ^ h);
                } else {
                    h = m >> (seed & 0x1f) ^ m + k;
                }
            }
            int x = m ^ h * h;
            int y = h - (seed + x) * 275;
            h = Integer.rotateLeft(s, s & 0x1f) - Integer.rotateLeft(y, y & 0x1f);
            m = x + (x + h ^ x << (h & 0x1f));
            // Clearing the sign bit before % 5 keeps the index in 0..4 for negative mixes; for
            // example -7 & 0x7fffffff is 2147483641, and 2147483641 % 5 is 1.
            counts[((Integer.rotateLeft(h, 22) + m ^ s) & 0x7fffffff) % 5] += (m & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns one byte per input byte for the first 32 bytes; null input gives an empty array
     * rather than null. Register a carries state from byte to byte, and each output byte comes
     * from a rotated h mixed with s and a.
     */
    public byte[] mixBytes(byte[] input, int salt) {
        int s = salt ^ seed;
        int a = 0x3b23f842 ^ Integer.bitCount(s);
        int limit = input == null ? 0 : Math.min(input.length, 32);
        // The output is sized to the read prefix, so a 40-byte input yields 32 bytes.
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            // Java bytes are signed, so v enters the int arithmetic as a value in -128..127.
            byte v = input[i];
            int shift = s & 0x1f;
            int h = a - v + Integer.rotateRight(a, shift);
            a = (h << (h & 0x1f)) + v * s ^ Integer.rotateLeft(s, shift) - a * h;
            for (int k = 0; k < 2; k++) {
                h = h ^ h ^ (seed ^ s) ^ ((s | s) ^ s & 0x187);
            }
            // The (byte) cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 26) ^ s ^ a);
        }
        return out;
    }

    /**
     * Produces one int per element of the first 32 values; h carries across elements, so out[i]
     * depends on values[0..i], not on values[i] alone.
     */
    public int[] mixIntArray(int[] values) {
        int s = seed;
        int h = 0x3b23f73c ^ Integer.reverseBytes(s);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int x = values[i];
            // s is not reassigned in this loop, so shift is fixed for the whole call.
            int shift = s & 0x1f;
            int y = (h + s) * 811 - (h << shift);
            // Three rounds, each rotating by h's current low five bits and folding the input in
            // through s - x.
            for (int k = 0; k < 3; k++) {
                int rot = h & 0x1f;
                y += Integer.rotateRight(y, rot) + (s - x);
                int z = Integer.reverseBytes(y) ^ s;
                h = Integer.rotateRight(h, rot) + z;
            }
            int t = h + h;
            int u = h + (s ^ t);
            h = u ^ (u >>> shift) + (s - seed);
            out[i] = Integer.rotateLeft(t, 27) ^ s ^ h;
        }
        return out;
    }

    /**
     * Mixes one int with seed through a fixed chain of steps with no loop; the comparison decides
     * whether s also receives the 0x3b23f68b ^ s term.
     */
    public int scrambleInt(int value) {
        int h = seed ^ value;
        int m = Integer.reverseBytes(h) ^ 0x3b23f68b;
        int s = m ^ ((h | m) ^ h & 0x1c8) - 992212619 * m;
        if (h + seed < s) {
            Integer.rotateLeft(h, seed & 0x1f);
        } else {
            s += 0x3b23f68b ^ s;
        }
        int t = s - value;
        int x = h ^ t - h;
        int y = (x ^ (t + x) * 663) - (seed + t) * 127;
        // Parsed as (rotateLeft(t, 23) ^ y) ^ s.
        return Integer.rotateLeft(t, 23) ^ y ^ s;
    }

    /**
     * Returns the first 32 values, each multiplied by a factor from 1 to 128 and divided by 1 +
     * |m|, both taken from registers fed by the value's bit pattern. Both are positive, so signs
     * are kept, zero stays zero and NaN stays NaN; a very large finite value can become infinite
     * because the multiply happens before the divide.
     */
    public double[] scaleDoubles(double[] data) {
        int s = seed;
        int h = 992213251;
        int m = Integer.bitCount(s) ^ 0x3b23f903;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // Casting the long to int keeps only the low 32 bits of the IEEE 754 pattern, which
            // hold no sign or exponent bits; for 1.0, 2.0 or -0.5 that low half is 0.
            int bits = (int) Double.doubleToLongBits(data[i]);
            s = s + (m + h + m * s) ^ (m + m) * 801;
            for (int k = 3; k > 0; k--) {
                // m + k > m holds unless the sum wraps past Integer.MAX_VALUE, so the else branch
                // runs only when m is within k of the maximum.
                if (m + k > m) {
                    m ^= m + s;
                } else {
                    h += seed * m;
                }
            }
            int x = m ^ ((m | bits) ^ m & 0x233 ^ ((m | s) ^ m & 0x38d));
            m = x ^ x + bits;
            h -= bits;
            // The masked factor ranges over 1.0..128.0, and taking Math.abs of a double avoids the
            // int overflow of Math.abs(Integer.MIN_VALUE), so the divisor is at least 1.
            out[i] = data[i] * (((Integer.rotateLeft(h, 15) - m ^ s) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows and up to 16 entries per row into a 64-bit value; null rows are
     * skipped, and ragged rows work because each row's own length sets n. The high 32 bits come
     * from rotateLeft(h, 10) - m ^ s and the low 32 bits are h.
     */
    public long hashMatrix(int[][] matrix) {
        int s = seed;
        int h = 992213161;
        int m = Integer.reverse(s) ^ 0x3b23f8a9;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int n = Math.min(row.length, 16);
            for (int j = 0; j < n; j++) {
                // Reads each row's prefix backward: for a 20-entry row n is 16 and the indices run
                // 15 down to 0.
                int v = matrix[i][n - 1 - j];
                s = m + v;
                int x = m + (Integer.lowestOneBit(v) ^ h ^ (Integer.bitCount(seed) ^ m));
                // The loop runs once with k = 0, so h >>> 0 in the else branch is h itself.
                for (int k = 0; k < 1; k++) {
                    if ((h ^ x) > h) {
                        x += Integer.rotateRight(s, h & 0x1f);
                    } else {
                        x ^= h >>> (k & 0x1f);
                    }
                }
                int y = (s + s) * 407 ^ x;
                h = (y ^ h) > h ? (Integer.reverseBytes(seed) ^ h) + (h ^ s) : y + y;
                m = y - (s - s + Integer.rotateLeft(s, h & 0x1f));
            }
        }
        // Shifting left by 32 pushes the sign-extended int fully into the high half, and masking h
        // with 0xffffffffL stops its sign from spreading into those bits, so the two halves do not
        // interfere.
        return (long) (Integer.rotateLeft(h, 10) - m ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns one int per element of the first 32, with h and s carrying across elements; each
     * element picks one of four update formulas from the low two bits of y * 995.
     */
    public int[] mixIntsAlt(int[] values) {
        int s = seed;
        int h = 992212845;
        int m = Integer.reverseBytes(s) ^ 0x3b23f76d;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int x = (s ^ m >>> (v & 0x1f)) - (m - h);
            int y = x + h;
            // & 3 yields 0..3 for any int, negatives included, because only two bits survive the
            // mask.
            switch (y * 995 & 3) {
                case 0 -> x ^= m + x;
                case 1 -> x ^= (seed + x) * 127;
                case 2 -> h ^= m - x ^ x - m;
                case 3 -> x ^= Integer.rotateLeft(x, x & 0x1f);
                default -> h -= y * 827 ^ h >>> (m & 0x1f);
            }
            // h += seed + h doubles h and adds seed, wrapping on overflow.
            h += seed + h;
            for (int k = 0; k < 2; k++) {
                x ^= Integer.rotateRight(h, seed & 0x1f);
            }
            s = x - ((v ^ x) - ((m | h) ^ m & 0x16c));
            out[i] = Integer.rotateLeft(h, 21) + m ^ s;
        }
        return out;
    }

    /**
     * Builds a list of min(64, max(0, length)) longs, each packing two 32-bit halves; length also
     * enters the starting state through s.
     */
    public List<Long> generateSequence(int length) {
        int s = seed ^ length;
        int h = 992213165;
        int m = Integer.reverse(s) ^ 0x3b23f8ad;
        List<Long> seq = new ArrayList<>();
        // Clamping to 0 first and to 64 second means length 100 gives 64 entries and length -5
        // gives none.
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            // back counts down from n - 1 to 0 and feeds the update of s.
            int back = n - 1 - i;
            int[] parts = new int[3];
            int x = s + (((s | m) ^ s & 0x204) - (seed ^ s));
            h ^= x * m;
            int y = x + h;
            m ^= y * 405;
            parts[0] = y * 541;
            parts[1] = Integer.lowestOneBit(x) ^ h;
            parts[2] = x ^ m;
            // Each pass recomputes m from x, h and one of the three parts.
            for (int k = 0; k < 3; k++) {
                m = (seed + x) * 473 - (h - parts[k]);
            }
            s = x - (back + x ^ (Integer.reverseBytes(seed) ^ x));
            // High half from rotateLeft(h, 20) ^ s ^ m, low half h masked to its unsigned 32 bits
            // so its sign does not reach the high half.
            seq.add((long) (Integer.rotateLeft(h, 20) ^ s ^ m) << 32 ^ h & 0xffffffffL);
        }
        return seq;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, ending a piece after each character
     * whose mixed state passes the test below. Joining the pieces gives back exactly that prefix,
     * no piece is empty, and null or empty input gives an empty array.
     */
    public String[] splitString(String text) {
        int h = 992212834;
        int m = Integer.bitCount(seed) ^ 0x3b23f762;
        String t = text == null ? "" : text;
        int limit = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = t.charAt(i);
            int x = m - seed ^ m + c;
            // This test reads only seed and m, and m can change later in the loop, so the branch
            // taken can differ between characters.
            if ((Integer.lowestOneBit(seed) ^ m) >= 10) {
                int z = x - (m - h - (Integer.reverseBytes(x) ^ x));
                x = z ^ (seed + z ^ z >> (h & 0x1f));
            } else {
                h ^= m * m ^ (x + c) * 383;
            }
            int y = x + (seed + m - (x + x));
            for (int k = 0; k < 2; k++) {
                // Shift binds tighter than equality, so the shifted y is what gets compared with
                // m.
                if (y >>> (m & 0x1f) == m) {
                    y += m * y ^ (Integer.reverseBytes(c) ^ h);
                } else {
                    m ^= (y | h) ^ y & 0x3c7;
                }
            }
            int shift = y & 0x1f;
            h ^= (h << shift) - Integer.rotateLeft(y, shift);
            // The character is appended before the cut test, so a triggering character ends the
            // current piece instead of starting the next one.
            cur.append(c);
            // a new piece starts whenever the low three mixed bits are zero
            if (((Integer.rotateLeft(h, 31) ^ y ^ m) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters after the last cut form a final piece; the length check avoids adding an
        // empty string when the last character already triggered a cut.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Groups derived values from the first 32 inputs into buckets keyed 0..7; the TreeMap returns
     * keys in ascending order and holds only buckets that received a value. Each stored entry is v
     * ^ m rather than the input, and inputs are visited from last to first, so each list holds
     * them in that reversed order.
     */
    public Map<Integer, List<Integer>> bucketInts8(int[] values) {
        int s = seed;
        int h = 992213187;
        int m = Integer.reverse(s) ^ 0x3b23f8c3;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int v = values[limit - 1 - i];
            for (int k = 0; k < 3; k++) {
                // s + s > s is true for s in 1..1073741823 and for s below -1073741824, where
                // doubling wraps to a positive; it is false for zero, for -1073741824..-1 and for
                // positive s whose double wraps.
                if (s + s > s) {
                    h += (s | v) ^ s & 0x33c;
                } else {
                    m += s - m;
                }
            }
            s = s + (m + s ^ h >>> (m & 0x1f)) + (h - v ^ (Integer.lowestOneBit(m) ^ h));
            h -= Integer.lowestOneBit(h) ^ s;
            if (seed + s > 11) {
                int shift = s & 0x1f;
                m = m + (Integer.rotateRight(m, shift) + (s ^ h)) ^ s << shift;
            } else {
                s -= (m + v) * 291;
            }
            m = m + (Integer.rotateRight(h, h & 0x1f) ^ s - h) + (s ^ h);
            // Clearing the sign bit and taking % 8 gives a key in 0..7.
            int b = ((Integer.rotateLeft(h, 21) - m ^ s) & 0x7fffffff) % 8;
            List<Integer> lst = buckets.get(b);
            // A list is created on first use, so no key maps to an empty list.
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(b, lst);
            }
            lst.add(v ^ m);
        }
        return buckets;
    }

    /**
     * Same grouping scheme as bucketInts8 with 12 buckets keyed 0..11 and its own register
     * schedule; inputs are again read from last to first and stored as v ^ m.
     */
    public Map<Integer, List<Integer>> bucketIntsByHash12(int[] values) {
        int s = seed;
        int h = 992212982;
        int m = Integer.bitCount(s) ^ 0x3b23f7f6;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int v = values[limit - 1 - i];
            for (int k = 3; k >= 0; k--) {
                // rotateRight(h, h & 0x1f) equals h when the rotation is 0 or when h's bits repeat
                // with that period, for example h = 0 or h = -1.
                if (Integer.rotateRight(h, h & 0x1f) != h) {
                    s += (h + m) * 67;
                } else {
                    s = s * h - Integer.rotateRight(s, k & 0x1f);
                }
            }
            int x = h ^ (s + seed) * 615 + h * s;
            int y;
            // (m + v) * 505 can wrap, so this is not a plain comparison of m + v against v.
            if ((m + v) * 505 > v) {
                y = m ^ x + seed;
                x ^= x * y;
            } else {
                y = m + (m + x);
            }
            h = x ^ y ^ y - v;
            m = (s << (y & 0x1f)) - Integer.rotateRight(s, seed & 0x1f);
            int b = ((Integer.rotateLeft(h, 21) - m ^ s) & 0x7fffffff) % 12;
            List<Integer> lst = buckets.get(b);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(b, lst);
            }
            lst.add(v ^ m);
        }
        return buckets;
    }

    /**
     * Same output form as scaleDoubles, a factor of 1 to 128 over a divisor of at least 1, driven
     * by a different register schedule; a null array gives an empty array.
     */
    public double[] weightDoubles(double[] data) {
        int s = seed;
        int h = 992212882;
        int m = Integer.bitCount(s) ^ 0x3b23f792;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(data[i]);
            int x = s - (m + bits);
            int y = h + ((x | h) ^ x & 0x37c);
            // Runs once with k = 0, where x * k is 0 and the test 0 > 0 is false.
            for (int k = 0; k < 1; k++) {
                if (x * k > k) {
                    m += (Integer.reverseBytes(m) ^ m) - Integer.rotateRight(m, y & 0x1f);
                } else {
                    x = x - seed + ((y | k) ^ y & 0xb7);
                }
            }
            s = x - ((bits ^ y) - (y - seed));
            h = y - (m ^ s ^ y + s);
            out[i] = data[i] * (((Integer.rotateLeft(h, 8) - m ^ s) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Counts the first 32 parts under keys made of the trimmed part plus a five-bit hex tag, as
     * countTokens does, with a different register update per part; a null part is read as hash 0
     * and empty text.
     */
    public Map<String, Integer> countTokenVariants(String[] parts) {
        int s = seed;
        int h = 0x3b23f7a1 ^ Integer.reverse(s);
        int limit = parts == null ? 0 : Math.min(parts.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String p = parts[i];
            int c = p == null ? 0 : p.hashCode();
            int x = h - (Integer.reverse(seed) ^ h);
            Integer.highestOneBit(s);
            s ^= (c + x) * 873;
            int y = s * s;
            h = x + (y >>> (seed & 0x1f) ^ (s + seed) * 13);
            // h ^ h is zero and subtraction binds before XOR, so the tag is rotateLeft(y - (s -
            // y), 27) - h, XORed with s and masked to 0..31.
            String t = (p == null ? "" : p.trim())
                    + Integer.toHexString((Integer.rotateLeft(y - (s - y ^ (h ^ h)), 27) - h ^ s) & 0x1f);
            Integer v = out.get(t);
            out.put(t, v == null ? 1 : v + 1);
        }
        return out;
    }

    /**
     * Encodes the first 64 characters from last to first into characters 32..95, so the first
     * output character comes from the last character read; the output is as long as the read
     * prefix.
     */
    public String encodeString(String input) {
        int s = seed;
        int h = 992213126;
        int m = Integer.bitCount(s) ^ 0x3b23f886;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int x = s ^ (m + h) * 441;
            m = h >>> (m & 0x1f);
            int y = x + (x + c);
            h -= m ^ c;
            // Four rounds with k from 4 down to 1, each adding h shifted left by k bits into m.
            for (int k = 4; k > 0; k--) {
                m = (m ^ (m ^ m) + ((y | h) ^ y & 0x178) ^ y) + (h << (k & 0x1f));
            }
            s = h * m - (Integer.lowestOneBit(c) ^ h);
            sb.append((char) (((Integer.rotateLeft(h, 20) - m ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Copies every entry of data into a new LinkedHashMap keyed by prefix + key + hex tag, with
     * the value's string form; there is no cap on the number of entries. Entries are visited in
     * data's iteration order and the registers carry across entries, so the same key can get
     * different tags in maps ordered differently.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> data, String prefix) {
        int s = seed;
        Integer.bitCount(s);
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) {
            // A null map returns an empty map, not null.
            return out;
        }
        String p = prefix == null ? "" : prefix;
        int h = 992213186;
        for (Map.Entry<String, String> e : data.entrySet()) {
            // String.valueOf turns a null key into "null", and the value on the put below gets the
            // same treatment.
            String k = String.valueOf(e.getKey());
            int c = k.hashCode();
            int x = (h ^ s) + (h + s);
            h -= x + s + (h + h) * 275;
            int y = x - ((x ^ s) - (seed + h));
            s += (c | s) ^ s & 0x2a4 ^ h * h;
            for (int r = 2; r > 0; r--) {
                int rot = Integer.rotateRight(h, s & 0x1f);
                s = rot - (rot >> (r & 0x1f) ^ h >>> (y & 0x1f));
            }
            // Two bits pick the update, and values 2 and 3 share the last branch.
            int branch = ((y | h) ^ y & 0x351) & 3;
            if (branch == 0) {
                h += (seed + y) * 929 ^ y >> (h & 0x1f);
            } else if (branch == 1) {
                s ^= Integer.reverseBytes(s) ^ y;
            } else {
                y ^= seed + s;
            }
            // toHexString prints the int unsigned, lowercase and without leading zeros, so tags
            // run from 1 to 8 hex digits; if two entries build the same key, put keeps the later
            // value at the earlier position.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(h, 8) - y ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same key and value form as prefixMapKeys with a different register update; the key's
     * hashCode feeds m and h, while s stays at seed for the whole call.
     */
    public Map<String, String> prefixMapKeysWithHash(Map<String, String> data, String prefix) {
        int s = seed;
        int h = 992212497;
        int m = Integer.bitCount(s) ^ 0x3b23f611;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : data.entrySet()) {
            String k = String.valueOf(e.getKey());
            int c = k.hashCode();
            m = h - seed + (h >>> (m & 0x1f));
            // Since s is fixed, this branch depends only on the byte-reversed running h.
            int branch = (Integer.reverseBytes(h) ^ s) & 3;
            if (branch == 0) {
                h += seed * s;
            } else if (branch == 1) {
                h = m >>> (m & 0x1f);
            } else {
                m -= Integer.lowestOneBit(seed) ^ m ^ (m + c) * 879;
            }
            // The multiply by 129 wraps on overflow.
            h = (h - (m + c + (m - seed)) + c) * 129;
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(h, 24) ^ s ^ m), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and adds 1 to 4 to one of three buckets for
     * each; null or empty input gives {0, 0, 0}.
     */
    public int[] countCharBuckets3(String input) {
        int s = seed;
        int h = 992213067;
        int m = Integer.reverseBytes(s) ^ 0x3b23f84b;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int x = s ^ (h ^ h) ^ m ^ m + h;
            h += Integer.reverse(m) ^ h;
            // reverseBytes widens the char to int first, so the character's two bytes land in the
            // top two bytes of the result.
            s = x + ((Integer.reverseBytes(c) ^ m) + (m - m));
            for (int k = 0; k < 3; k++) {
                s = (h + seed) * 507 - (s + seed) * 911;
                m ^= s + s - ((h | h) ^ h & 0x32f);
            }
            m ^= Integer.reverseBytes(m) ^ s;
            // Sign bit cleared before % 3, giving 0..2.
            buckets[((Integer.rotateLeft(h, 5) + m ^ s) & 0x7fffffff) % 3] += (m & 3) + 1;
        }
        return buckets;
    }

    /**
     * Derives one mixed int per element of the first 32 values, then sorts those derived ints, not
     * the inputs, by selection sort in ascending or descending order. The mixing pass finishes
     * before sorting starts, so input order shapes the derived values but the sort sees only out.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int s = seed;
        int h = 992212565;
        int b = Integer.bitCount(s) ^ 0x3b23f655;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int x = values[i];
            // The low two bits select cases 0, 1 and 2 explicitly, and default takes 3.
            switch ((b + x) * 827 & 3) {
                case 0 -> h ^= Integer.rotateRight(s, s & 0x1f);
                case 1 -> h += (h + s) * 279;
                case 2 -> s += (Integer.highestOneBit(seed) ^ s) + (s + s) * 221;
                default -> b ^= (seed + s) * 627;
            }
            s = (s - (h ^ seed) ^ h + x) - (x ^ h ^ (seed + b) * 197);
            h -= Integer.rotateLeft(h, s & 0x1f);
            out[i] = Integer.rotateLeft(h, 29) ^ s ^ b;
        }
        // Each pass finds the extreme of out[i..limit-1] and swaps it into i; for out = {5, 2, 9}
        // ascending, pass 0 picks index 1 and gives {2, 5, 9}, and later passes swap each element
        // with itself.
        for (int i = 0; i < limit; i++) {
            int m = i;
            for (int j = i + 1; j < limit; j++) {
                // The strict comparison keeps the earliest of equal candidates as m.
                if (descending ? out[j] > out[m] : out[j] < out[m]) {
                    m = j;
                }
            }
            int t = out[i];
            out[i] = out[m];
            out[m] = t;
        }
        return out;
    }

    /**
     * Scans the first 32 values, derives a check value for each from running state salted by
     * target, and returns the last index whose check equals target; -1 means no match, a null
     * array or an empty one.
     */
    public int findMatchingIndex(int[] values, int target) {
        int s = seed ^ target;
        int h = 992212884;
        int b = Integer.bitCount(s) ^ 0x3b23f794;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int x = s - (b - v);
            int y;
            if ((b ^ v) <= b) {
                y = x - (Integer.rotateLeft(h, x & 0x1f) - (v + x));
                b ^= b * h - ((h | h) ^ h & 0x32d);
            } else {
                y = Integer.rotateRight(x, x & 0x1f) - (x >>> (seed & 0x1f));
            }
            for (int k = 0; k < 2; k++) {
                h ^= b - y;
                y -= y >>> (y & 0x1f) ^ ((h | h) ^ h & 0x298);
            }
            s = (y ^ (h + y ^ h - h)) + (Integer.lowestOneBit(b) ^ b);
            h = b + s;
            // A match does not stop the loop, so a later match overwrites idx.
            if ((Integer.rotateLeft(h, 3) - b ^ s) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Hashes up to 64 characters with a state started from extraSeed ^ seed; each character picks
     * one of four updates from two bits of a.
     */
    public int hashStringWithSeed(String input, int extraSeed) {
        int s = extraSeed ^ seed;
        int a = 992212370;
        int h = Integer.reverseBytes(s) ^ 0x3b23f592;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int sh = s & 0x1f;
            // Shift binds tighter than &, so this is (a >> sh) & 3, which is 0..3 even for
            // negative a.
            int m = a >> sh & 3;
            switch (m) {
                case 0 -> a = ((h | h) ^ h & 0x2d7) + ((s | s) ^ s & 0x26);
                case 1 -> s += a + a;
                case 2 -> h += a ^ s;
                case 3 -> h = h ^ a ^ Integer.rotateLeft(a, h & 0x1f);
                default -> h -= s << sh ^ a * s;
            }
            for (int k = 2; k > 0; k--) {
                // a * a can wrap to a negative number, so this test is not the same as a being
                // small.
                if (a * a <= k) {
                    s ^= h - h;
                } else {
                    s += h + k;
                }
            }
            s = (Integer.lowestOneBit(s) ^ a) - (s + c);
            h = h + h + (Integer.lowestOneBit(a) ^ a) ^ h;
            a = s + a ^ a;
        }
        return Integer.rotateLeft(a, 22) + h ^ s;
    }

    /**
     * Returns one int per element of the first 32 values, taken from registers that advance
     * through four rounds per element.
     */
    public int[] mixIntArrayRounds(int[] values) {
        int s = seed;
        int h = 992212910;
        int m = Integer.bitCount(s) ^ 0x3b23f7ae;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            s += (m | m) ^ m & 0x37f;
            for (int k = 0; k < 4; k++) {
                if (seed + m > k) {
                    m -= Integer.rotateRight(m, h & 0x1f);
                } else {
                    m ^= Integer.rotateRight(s, h & 0x1f) + (s - m);
                }
            }
            h = h ^ (h + s) * 881 ^ ((s | s) ^ s & 0xc3);
            out[i] = Integer.rotateLeft(h, 22) + m ^ s;
        }
        return out;
    }

    /**
     * Groups derived values from the first 32 inputs, in input order, into ten TreeMap buckets
     * keyed 0..9, storing v ^ m for each input.
     */
    public Map<Integer, List<Integer>> bucketInts10(int[] values) {
        int s = seed;
        int h = 992212926;
        int m = Integer.reverseBytes(s) ^ 0x3b23f7be;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            // Both passes assign the same expression from h and m, which neither pass changes, so
            // s ends as reverse(h) ^ m.
            for (int k = 0; k < 2; k++) {
                s = Integer.reverse(h) ^ m;
            }
            int x = h ^ ((h + s) * 145 ^ h * h);
            int y = x - (m - s ^ m + x);
            h = y + Integer.rotateLeft(m, y & 0x1f);
            int bucket = ((Integer.rotateLeft(h, 24) ^ s ^ m) & 0x7fffffff) % 10;
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(bucket, lst);
            }
            lst.add(v ^ m);
        }
        return buckets;
    }

    /**
     * Keeps a running long accumulator and subtracts one derived 64-bit value d per element of the
     * first 32, storing the accumulator after each step: out[0] is -d0, out[1] is -d0 - d1, and so
     * on, with long overflow wrapping.
     */
    public long[] prefixSumLongs(int[] values) {
        int s = seed;
        int h = 992212836;
        int m = Integer.reverseBytes(s) ^ 0x3b23f764;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        // acc starts at zero, and null or empty input returns an empty array.
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int shift = m & 0x1f;
            int x = h + (m << shift);
            h = x - ((x ^ x) - (m + m) * 577);
            Integer.highestOneBit(seed);
            Integer.rotateRight(h, seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                s -= Integer.rotateLeft(s, s & 0x1f);
            }
            m += Integer.rotateLeft(s, shift);
            acc -= (long) (Integer.rotateLeft(h, 11) ^ s ^ m) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a factor of 1 to 128 over a divisor of at least 1,
     * both taken from registers; signs are kept and NaN stays NaN.
     */
    public double[] transformDoubles(double[] data) {
        int s = seed;
        int h = 992212864;
        int m = Integer.bitCount(s) ^ 0x3b23f780;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            Double.doubleToLongBits(data[i]);
            int x = s + h;
            for (int k = 3; k >= 0; k--) {
                // (h ^ k) != h is true for every k except 0, so the else branch runs only on the
                // last pass, k = 0.
                if ((h ^ k) != h) {
                    h += Integer.lowestOneBit(h) ^ x;
                } else {
                    x *= m;
                }
            }
            h += (seed ^ h) + (x + m) * 927;
            s = x - (h >>> (m & 0x1f));
            out[i] = data[i] * (((Integer.rotateLeft(h, 25) ^ s ^ m) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Derives two positive longs from first, second and mixed bits, takes their greatest common
     * divisor, and XORs it with a mix of z, w and m; that int mix is sign-extended to long before
     * the XOR.
     */
    public long gcdMix(int first, int second) {
        int x = first ^ second ^ seed;
        int m = Integer.reverse(x) ^ 0x3b23f82f;
        int h = 992213039 - ((Integer.bitCount(seed) ^ 0x3b23f82f) + 992213039 * first);
        int y = x ^ ((h | m) ^ h & 0x23d);
        int z = y + (Integer.rotateRight(m, seed & 0x1f) ^ (Integer.reverse(y) ^ y)) + ((m | first) ^ m & 0x1d9);
        for (int k = 0; k < 3; k++) {
            int t = m ^ (Integer.lowestOneBit(z) ^ h);
            m = t - (t >> (h & 0x1f));
        }
        int w = h - (z * m - (m ^ first));
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648, and adding (z
        // & 0xff) + 1 makes left at least 1; right gets the same treatment.
        long left = Math.abs((long) first) + (z & 0xff) + 1L;
        long right = Math.abs((long) second) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (right != 0L) {
            // Both operands are at least 1, so % never divides by zero; for left 12 and right 18
            // the pairs go (18, 12), (12, 6), (6, 0) and the loop ends with 6.
            long rem = left % right;
            left = right;
            right = rem;
        }
        // + binds tighter than ^, so this is left ^ (z ^ (rotateLeft(w, 7) + m)).
        return left ^ (z ^ Integer.rotateLeft(w, 7) + m);
    }

    /**
     * Emits one printable character in 32..95 per position of the first 64, advancing a register
     * chain once per position; null gives "".
     */
    public String maskString(String input) {
        int s = seed;
        int h = Integer.reverseBytes(s) ^ 0x3b23f775;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            text.charAt(limit - 1 - i);
            int x = h + ((h | s) ^ h & 0x24c ^ ((0x3b23f775 | s) ^ 0x274));
            int y = ((s | x) ^ s & 0x387) - Integer.rotateLeft(x, s & 0x1f);
            for (int k = 0; k < 4; k++) {
                x = x - ((Integer.bitCount(y) ^ x) - 1886801978) ^ (992212853 + y) * 391;
            }
            s = y - 992212853 * x;
            for (int k = 2; k >= 0; k--) {
                // 992212853 - x > 992212853 holds only for x from -1155270794 to -1; more negative
                // x makes the difference wrap past Integer.MAX_VALUE and fail the test.
                if (992212853 - x > 992212853) {
                    x -= (x >> (s & 0x1f)) - ((x | 0x3b23f775) ^ x & 0x110);
                } else {
                    x += Integer.rotateRight(992212853, s & 0x1f) ^ s * k;
                }
            }
            h = Integer.rotateLeft(x, seed & 0x1f);
            sb.append((char) (((Integer.rotateLeft(992212853, 2) + h ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * One output byte per input byte of the first 32, with h, m and s carried across bytes; the
     * input byte acts only through shift, which sets both the branch test and the shift of s.
     */
    public byte[] scrambleBytes(byte[] input, int salt) {
        int s = salt ^ seed;
        int h = 992212862;
        int m = Integer.reverse(s) ^ 0x3b23f77e;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte v = input[i];
            int x = m - (h ^ s);
            int y = x ^ (x + x) * 91;
            // v & 0x1f on a negative byte still gives 0..31, because the mask drops the
            // sign-extended bits.
            int shift = v & 0x1f;
            int z;
            // Signed comparison, so the choice depends on whether the rotation moves a set bit
            // into y's sign position.
            if (Integer.rotateRight(y, shift) <= y) {
                h -= s - s;
                z = s + (s >>> shift);
            } else {
                z = s ^ ((y | s) ^ y & 0x38a) - (y >> (s & 0x1f));
            }
            m = (h + z) * 909;
            s = z + ((z | z) ^ z & 0x1d);
            out[i] = (byte) (Integer.rotateLeft(h, 4) - m ^ s);
        }
        return out;
    }

    /**
     * Returns one byte per input byte of the first 32; each byte's low five bits set the rotation
     * of m that becomes s.
     */
    public byte[] rotateBytes(byte[] input, int salt) {
        int s = salt ^ seed;
        int h = 992213110;
        int m = Integer.reverse(s) ^ 0x3b23f876;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte v = input[i];
            int x = h ^ m * h - (s - s);
            s = Integer.rotateLeft(m, v & 0x1f);
            for (int k = 2; k > 0; k--) {
                // Equality needs the wrapped product to be exactly 2 on the first pass or 1 on the
                // second.
                if ((m + x) * 689 == k) {
                    x = s + seed + (Integer.reverseBytes(seed) ^ s);
                } else {
                    m ^= Integer.lowestOneBit(seed) ^ s;
                }
            }
            m = m - ((s ^ seed) - (s - s)) - (s - seed);
            h = x ^ ((seed | m) ^ m & 0x117);
            out[i] = (byte) (Integer.rotateLeft(h, 5) ^ s ^ m);
        }
        return out;
    }

    /**
     * Reads the first 64 characters in order and adds 1 to 4 to one of 15 buckets per character.
     */
    public int[] countCharBuckets15(String input) {
        int s = seed;
        int h = Integer.reverse(s) ^ 0x3b23f578;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            s -= (seed + 992212344) * 665 - (c + h);
            Integer.reverseBytes(s);
            for (int k = 0; k < 3; k++) {
                s -= h + s;
            }
            int shift = s & 0x1f;
            h = h + (Integer.rotateRight(992212344, shift) ^ Integer.rotateRight(s, 24)) + Integer.rotateRight(s, shift);
            for (int k = 0; k < 3; k++) {
                // For k = 0 this is 0 >= h, true when h is zero or negative; for k = 1 and 2 the
                // product wraps, so the test is not a plain sign check.
                if (h * k >= h) {
                    s += s - h;
                } else {
                    s -= (s ^ h) + (h ^ 0x3b23f578);
                }
            }
            // Sign bit cleared before % 15, giving 0..14.
            buckets[((Integer.rotateLeft(992212344, 2) ^ s ^ h) & 0x7fffffff) % 15] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same gcd-and-mix shape as gcdMix with other register updates; a two-bit branch on m * first
     * picks one of four adjustments to y or z before the gcd.
     */
    public long gcdMixAlt(int first, int second) {
        int x = first ^ second ^ seed;
        int m = Integer.bitCount(x) ^ 0x3b23f87d;
        int h = 992213117 - ((x >>> (seed & 0x1f)) + (992213117 + x));
        int y = h + (m - x + (x - h));
        int z = x + ((y ^ m) + (Integer.reverseBytes(y) ^ m));
        for (int k = 0; k < 3; k++) {
            int t = z + (((m | y) ^ m & 0x172) + (y >> (m & 0x1f)));
            z = t + seed * t;
        }
        int branch = m * first & 3;
        if (branch == 0) {
            int t = y + first;
            y += t * 835 + t;
        } else if (branch == 1) {
            z = (Integer.highestOneBit(m) ^ y) - (m >> (m & 0x1f));
        } else if (branch == 2) {
            z += z << (z & 0x1f);
        } else {
            y -= z * z - (seed + z);
        }
        // As in gcdMix both operands are at least 1, so the loop ends with their gcd, which is at
        // least 1.
        long left = Math.abs((long) first) + (z & 0xff) + 1L;
        long right = Math.abs((long) second) + (y & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        // Equals left ^ z ^ rotateLeft(y, 11) ^ m, with the int part sign-extended to long.
        return left ^ (z ^ Integer.rotateLeft(y, 11) ^ m);
    }

    /**
     * One output byte per input byte of the first 32; state in h and s carries across bytes.
     */
    public byte[] maskBytes(byte[] input, int salt) {
        int s = salt ^ seed;
        int h = Integer.bitCount(s) ^ 0x3b23f5f8;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte v = input[i];
            for (int k = 0; k < 2; k++) {
                if (s * h >= 22) {
                    h = ((h | s) ^ h & 0x24a) - (h ^ s);
                } else {
                    s += (h >>> (s & 0x1f)) - ((0x3b23f5f8 | h) ^ 0x178);
                }
            }
            int x = h + (h ^ h ^ (Integer.lowestOneBit(h) ^ h));
            // An arithmetic shift by 24 leaves s in -128..127, the sign-extended top byte of x.
            s = x >> 24;
            h = x + 992212472 * x;
            out[i] = (byte) (Integer.rotateLeft(992212472, 14) - h ^ s);
        }
        return out;
    }

    /**
     * Combines two ints and seed with no data-dependent loop; first is weighted into h and z, and
     * second enters only through x.
     */
    public int combineInts(int first, int second) {
        int x = second ^ first ^ seed;
        int m = Integer.reverseBytes(x) ^ 0x3b23f603;
        int h = m - (0x3b23f603 ^ (x ^ x) + ((seed | 0x3b23f603) ^ 0x201) ^ m + first ^ x);
        int r = 4;
        int y;
        // The body runs for r = 4, 3, 2 and 1 and overwrites y each time, so y ends as (x + 1) *
        // 471.
        do {
            y = (x + r) * 471;
        } while (--r > 0);
        int z = first * x - Integer.rotateRight(h, seed & 0x1f) ^ x;
        int w = z - seed ^ h;
        // Parsed as z ^ (rotateLeft(y, 14) + w).
        return z ^ Integer.rotateLeft(y, 14) + w;
    }

    /**
     * Advances its registers once per element of the first 32, visiting them from last to first,
     * and packs h with a mix of h, m and s into one long.
     */
    public long hashLongs(long[] values) {
        int s = seed;
        int h = 992212967;
        int m = Integer.bitCount(s) ^ 0x3b23f7e7;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[limit - 1 - i];
            h -= (h + m) * 491 - (m ^ m);
            // Two low bits of reverse(seed) ^ s choose the update, and default handles 3.
            switch ((Integer.reverse(seed) ^ s) & 3) {
                case 0 -> m -= (Integer.highestOneBit(s) ^ h) - (h ^ m);
                case 1 -> h -= Integer.rotateRight(m, s & 0x1f) - (h + s);
                case 2 -> s += (h | s) ^ h & 0x19;
                default -> s -= Integer.reverse(h) ^ m ^ seed * h;
            }
            for (int k = 0; k < 4; k++) {
                if (((s | h) ^ s & 0x3a2) != s) {
                    m -= Integer.rotateLeft(h, seed & 0x1f) - (h + m);
                } else {
                    h = m - h;
                }
            }
            s = h ^ h;
            m -= s >>> (s & 0x1f);
        }
        // High half rotateLeft(h, 21) - m ^ s, low half h as an unsigned 32-bit value.
        return (long) (Integer.rotateLeft(h, 21) - m ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Encodes the first 64 characters from last to first into characters 32..95; s, h and m carry
     * across characters.
     */
    public String encodeReversed(String input) {
        int s = seed;
        int h = 992212860;
        int m = Integer.reverseBytes(s) ^ 0x3b23f77c;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            Integer.rotateLeft(s, m & 0x1f);
            for (int k = 0; k < 3; k++) {
                h -= (seed | h) ^ h & 0x4e;
            }
            int x = h ^ s * c;
            int y = x + ((Integer.bitCount(m) ^ m) + (Integer.bitCount(x) ^ s));
            s = (s + y) * 363 + m * y;
            h = y ^ y - m - (y + seed) * 85;
            // & binds before ^, so the test is s ^ (s & 0x1a1) compared signed against 1.
            if (((s | s) ^ s & 0x1a1) > 1) {
                s += c * h;
                m ^= (h + m) * 795;
            } else {
                h -= m - m + (seed + s) * 149;
            }
            sb.append((char) (((Integer.rotateLeft(h, 12) + m ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Another reversed-order encoder into 32..95 with its own register chain; the character enters
     * only through the update of s at the end of each step.
     */
    public String encodeReversedTwo(String input) {
        int s = seed;
        int h = 992212666;
        int m = Integer.reverse(s) ^ 0x3b23f6ba;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int x = h - (s - m ^ m - h);
            int y = s << (seed & 0x1f);
            int shift = x & 0x1f;
            int z = m ^ (y ^ x >>> shift);
            int w = s ^ (s << (z & 0x1f)) + (s << shift);
            m = z - Integer.rotateLeft(w, w & 0x1f);
            h = x ^ x + w - (m ^ w);
            // Parsed as w - ((c + m) ^ (w + w)).
            s = w - (c + m ^ w + w);
            sb.append((char) (((Integer.rotateLeft(h, 20) + m ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds one int with seed through a fixed chain and two XOR passes, returning a rotation of h
     * mixed with x and w.
     */
    public int foldInt(int value) {
        int x = seed ^ value;
        int m = Integer.bitCount(x) ^ 0x3b23f60d;
        int y = m + ((m + x) * 959 - (992212493 + m));
        int z = y + (y >>> (seed & 0x1f) ^ (y ^ value));
        int w = z * z - z * 992212493;
        int h = Integer.reverseBytes(value) ^ w ^ 992212493 - seed;
        // Runs for k = 1 and then k = 0; w ^ w is 0, so the two passes XOR h with x >>> 1 and then
        // with x.
        for (int k = 1; k >= 0; k--) {
            h = h ^ (w ^ w) ^ x >>> (k & 0x1f);
        }
        return Integer.rotateLeft(h, 27) ^ x ^ w;
    }

    /**
     * Starts from SeededHasher's mixValue of the input, from a new instance on each call, then
     * mixes it with seed through three rounds.
     */
    public int mixWithHasher(int value) {
        int base = new SeededHasher().mixValue(value);
        int x = seed ^ base;
        int h = 992213230;
        int m = Integer.reverseBytes(x) ^ 0x3b23f8ee;
        int y = x * x - base * m;
        for (int k = 0; k < 3; k++) {
            h -= y ^ m;
            m ^= seed * y;
        }
        int z = h + ((seed | y) ^ y & 0x15b);
        int w = (m ^ y) - ((y | y) ^ y & 0x1e7);
        // w ^ w is zero, so this is y ^ (rotateLeft(z, 15) - w).
        return y ^ (w ^ w) ^ Integer.rotateLeft(z, 15) - w;
    }

    /**
     * Encodes the first 64 characters in order into characters 32..95, picking one of four updates
     * per character from two bits of x and c.
     */
    public String encodeForward(String input) {
        int s = seed;
        int h = 992212545;
        int m = Integer.reverse(s) ^ 0x3b23f641;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            // s - (s + c) is -c whatever s holds, because the wraparound cancels.
            int x = s - (s + c);
            int y = h + h * seed;
            h = y - (m + seed - (y - y));
            switch (((x | c) ^ x & 0x1e) & 3) {
                case 0 -> x ^= x + h;
                case 1 -> x += ((m | m) ^ m & 0x14a) + (x << (m & 0x1f));
                case 2 -> x -= x + c + (m + m) * 157;
                default -> m -= x * m;
            }
            m += (x >>> (seed & 0x1f)) - Integer.rotateLeft(m, seed & 0x1f);
            s = x + (h << (c & 0x1f));
            // Two passes, k = 1 then k = 0, each re-mixing s with h and m.
            for (int k = 1; k >= 0; k--) {
                int z = s ^ h * s;
                s = z ^ ((z + m) * 689 ^ (z ^ k));
            }
            sb.append((char) (((Integer.rotateLeft(h, 26) + m ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * One output byte per input byte of the first 32; which formula sets x depends on m shifted by
     * h's low bits compared against s.
     */
    public byte[] shuffleBytes(byte[] input, int salt) {
        int s = salt ^ seed;
        int h = 992213027;
        int m = Integer.bitCount(s) ^ 0x3b23f823;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte v = input[i];
            int shift = h & 0x1f;
            int x;
            if (m >>> shift > s) {
                x = m ^ (h - v ^ (m ^ h));
                h = Integer.rotateRight(h, x & 0x1f) ^ h + x;
            } else {
                x = m + (m >> shift);
            }
            // h | h is h, so y is a copy of h taken before h changes below.
            int y = h | h;
            int rot = h & 0x1f;
            s = s ^ (h & 0xe7 ^ y) - Integer.rotateRight(x, rot) ^ (seed ^ h);
            int z = x + (h - s);
            m = z ^ z << rot;
            h -= (y ^ h & 0x235) - (Integer.reverseBytes(m) ^ m);
            out[i] = (byte) (Integer.rotateLeft(h, 18) ^ s ^ m);
        }
        return out;
    }

    /**
     * Copies every entry of data into a new LinkedHashMap under prefix + key + hex tag, with the
     * value's string form; a null map gives an empty map and a null prefix acts as empty.
     */
    public Map<String, String> tagMapKeys(Map<String, String> data, String prefix) {
        int s = seed;
        int h = 992213129;
        int m = Integer.bitCount(s) ^ 0x3b23f889;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : data.entrySet()) {
            String k = String.valueOf(e.getKey());
            int c = k.hashCode();
            // Four passes of s -= s * s, so s keeps moving between entries even when keys repeat.
            for (int r = 0; r < 4; r++) {
                s -= s * s;
            }
            h -= s * m;
            s = s - ((c | m) ^ m & 0x25b) ^ m * h;
            // toHexString is unsigned, so a negative mix prints as eight lowercase hex digits.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(h, 28) + m ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }
}
