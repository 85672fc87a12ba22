/*
 * Provides deterministic scrambling routines that turn ints, strings, byte arrays, doubles, longs,
 * int matrices, string maps and word lists into mixed outputs, all keyed by the instance field
 * seed. Each method works alone: it starts a few local int registers from seed, its arguments and
 * fixed constants. It then folds each input element through rotations, shifts, wrapping
 * multiplications and XORs, and either writes a per-element result or packs the final registers
 * into its return value. Inputs are capped at 32 array elements, 64 characters, or 16 rows by 16
 * columns, and null inputs are read as empty. No method writes seed, so apart from hashInt, which
 * also relies on MixHasher3, each result depends only on the arguments and seed, and all int
 * arithmetic wraps on overflow as Java defines.
 */
package app.hash59;

import hashing15.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer10 {
    /**
     * Declared final with a fixed value; hashString, hashStringReversed, hashStringB and
     * hashStringC each take a parameter also named salt, which shadows this field inside those
     * methods.
     */
    public final long salt = 573573744L;
    /**
     * Mixing key read by every method and written by none; it is public and not final, so
     * assigning a new value changes every later output, and callers that store results must keep
     * the same seed.
     */
    public int seed = 342298;

    /**
     * Produces one int per input slot, up to 32, from registers a, b and c that carry over from
     * each index to the next, so out[i] depends on its position and on all the mixing before it.
     */
    public int[] mixIntArray(int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x22300c19;
        int c = 573574169;
        // A null array yields an empty result and a longer array is cut at 32, so a 40-element
        // input gives a 32-element output.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            c ^= (seed + c) * 89 - (c ^ a);
            b ^= a ^ a;
            a = (a + b) * 451 - (c >>> (a & 31));
            for (int k = 0; k < 4; k++) {
                // The rotate branch fires only when the wrapped product (c + b) * 75 equals the
                // loop counter k (0 to 3); otherwise a is added to b.
                if ((c + b) * 75 == k) {
                    c = Integer.rotateRight(c, a & 31);
                } else {
                    b = b + a - (c - c);
                }
            }
            // Because + binds tighter than ^, this is (rotateLeft(c, 29) + b) ^ a; the same rule
            // governs the similar output expressions in the other methods.
            out[i] = Integer.rotateLeft(c, 29) + b ^ a;
        }
        return out;
    }

    /**
     * Runs the argument through MixHasher3.mixIntAlt first and mixes only that result with seed,
     * so two inputs that mixIntAlt maps to the same value hash alike here.
     */
    public int hashInt(int value) {
        value = new MixHasher3().mixIntAlt(value);
        int a = value ^ seed;
        int c = Integer.reverseBytes(a) ^ 0x22300bd5;
        // Subtraction binds tighter than XOR, so the constant is XORed with a - value.
        int b = 0x22300bd5 ^ a - value;
        // b stays fixed through these four rounds; a is rebuilt from b with a rotation set by the
        // previous a, while c accumulates, so c carries every round into the result.
        for (int i = 4; i > 0; i--) {
            a = Integer.rotateRight(b, a & 31);
            c += Integer.reverseBytes(c) ^ b;
        }
        int d = b - (c + b) * 839;
        int e = a + (c + c);
        // Parsed as e ^ (rotateLeft(d, 16) - ((d - value - (e + c) * 937) ^ c)), so the mixed
        // input enters once more at the end.
        return e ^ Integer.rotateLeft(d, 16) - (d - value - (e + c) * 937 ^ c);
    }

    /**
     * Groups transformed values into at most six buckets keyed 0 to 5; the TreeMap returns keys in
     * ascending order and only buckets that receive a value appear, so an empty or null input
     * gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x22300d6b;
        int c = 573574507;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            Integer.rotateRight(b, seed & 31);
            for (int k = 0; k < 2; k++) {
                c = Integer.rotateLeft(a, b & 31) + b * a;
            }
            // Here & binds tighter than ^, so the inner term is (b | v) ^ (b & 125); the signed >>
            // keeps the sign of c.
            int t = b - (((b | v) ^ b & 125) - (c >> (b & 31)));
            c = c ^ a ^ (a + v) * 43;
            a -= (Integer.reverseBytes(a) ^ a) - a * c;
            b = a - t;
            // Clearing the sign bit makes the value non-negative before % 6, so the bucket is
            // always 0 to 5; a masked value of 17, for example, lands in bucket 5.
            int bucket = ((Integer.rotateLeft(c, 11) ^ a ^ b) & 0x7fffffff) % 6;
            // Lists are created on first use, so each present bucket holds at least one element
            // and elements keep input order within a bucket.
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bucket, lst);
            }
            // The stored element is v ^ b with b as just updated, not the raw input, so recovering
            // v requires repeating the same mixing.
            lst.add(v ^ b);
        }
        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map under the key prefix + key + hex suffix,
     * with the value turned to text by String.valueOf; a null map gives an empty map and a null
     * prefix counts as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int a = seed;
        int c = Integer.reverseBytes(a) ^ 0x22300b32;
        int b = 573573938;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        final String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key is mixed and prefixed
            // like any other text.
            String key = String.valueOf(e.getKey());
            // The key hash feeds the branch in the loop below, so the suffix depends both on this
            // key and, through a, b and c, on every earlier entry.
            int h = key.hashCode();
            int t = c + ((c << (b & 31)) - ((b | b) ^ b & 771));
            Integer.lowestOneBit(seed);
            for (int i = 0; i < 2; i++) {
                b += Integer.lowestOneBit(t) ^ t;
            }
            // >>> binds tighter than ^, giving t ^ (t >>> (t & 31)).
            c = t ^ t >>> (t & 31);
            for (int k = 0; k < 2; k++) {
                if (b * c >= a) {
                    a = a - h + (seed + c) * 135;
                } else {
                    b = (Integer.lowestOneBit(a) ^ a) - (b ^ k);
                }
            }
            a += c ^ a;
            // toHexString prints the unsigned value in lowercase with no leading zeros, so the
            // suffix has 1 to 8 characters; if two entries build the same output key, the later
            // put replaces the earlier value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(b, 14) ^ a ^ c), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by an integer factor from 1 to 128 and divides by |b| + 1,
     * where the factor and b come from state driven partly by the low 32 bits of each input's raw
     * bit pattern.
     */
    public double[] mixDoubles(double[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x22300b38;
        int c = 573573944;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            long bits = Double.doubleToLongBits(values[i]);
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so the sign,
            // exponent and high mantissa bits do not reach the mixing directly.
            int e = (int) bits;
            b += c * b;
            int t = a + Integer.rotateLeft(c, a & 31);
            a = t - (Integer.bitCount(seed) ^ c ^ t * t);
            for (int k = 4; k > 0; k--) {
                if (a + k > k) {
                    a = b - c ^ Integer.rotateRight(c, c & 31);
                } else {
                    b = b << (k & 31) ^ a << (a & 31);
                }
            }
            int u = c ^ ((c | a) ^ c & 868) - (a - c);
            c = u ^ e * u + (u - b);
            // The factor is 1 to 128 and the divisor at least 1, so nothing divides by zero; b is
            // cast to double before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0. For 2.0
            // with masked value 63 and b = 3 the result is 2.0 * 64 / 4 = 32.0, and NaN stays NaN.
            out[i] = values[i] * (((Integer.rotateLeft(c, 30) ^ a ^ b) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one printable ASCII character from ' ' (32) to '_'
     * (95), so the output has the same length as the capped input; null counts as "".
     */
    public String mixString(String value) {
        int a = seed;
        int b = 0x22300b51 ^ Integer.reverse(a);
        String s = value == null ? "" : value;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            for (int k = 2; k > 0; k--) {
            }
            int shift = a & 31;
            int t = b << shift;
            // twice is taken from a before this character's update and is used both to advance b
            // and, in the first branch, to fold into a.
            int twice = a + a;
            b += twice * 437;
            // t was made by shifting b left; shifting it back right with sign extension and
            // comparing with t decides whether the character is folded into b and a or only into
            // t.
            if (t >> shift >= t) {
                b -= (ch + a) * 751;
                a ^= (b + t) * 437 + twice;
            } else {
                t -= ch + a;
            }
            // (rotateLeft(t, 13) - b) ^ a is masked to 0..63 and offset by 32; a masked value of
            // 33 gives 65, the character 'A'.
            sb.append((char) (((Integer.rotateLeft(t, 13) - b ^ a) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 64 characters into one int keyed by the salt argument XOR seed; with null or
     * empty input the loop is skipped and the result comes straight from the starting a, b and c.
     */
    public int hashString(String value, int salt) {
        int a = salt ^ seed;
        int b = Integer.bitCount(a) ^ 0x22300e0f;
        int c = 573574671;
        String s = value == null ? "" : value;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // A fresh four-term array per character holds the values subtracted from t in the loop
            // below.
            int[] arr = new int[4];
            char ch = s.charAt(i);
            int t = a + ((a + a) * 693 ^ a - a);
            // b is rebuilt from seed and c here, so only a and c carry earlier characters forward
            // into this one.
            b = seed ^ c;
            int u = c ^ Integer.highestOneBit(c) ^ b << (t & 31);
            // u - u is 0, so the first pass of the loop below subtracts only (reverseBytes(u) ^ u)
            // - u.
            arr[0] = u - u;
            // The character enters only through arr[1] and through the rotation amount of arr[3].
            arr[1] = u + ch;
            arr[2] = b + b;
            arr[3] = Integer.rotateLeft(t, ch & 31);
            for (int k = 0; k < 4; k++) {
                t -= (Integer.reverseBytes(u) ^ u) - (u - arr[k]);
            }
            int w = t - (t + u) * 849 - (b >>> (u & 31));
            // & binds before ^, so the subtracted term is (seed | w) ^ (w & 416).
            a = w - ((seed | w) ^ w & 416);
            c = u ^ Integer.rotateRight(a, a & 31);
        }
        return Integer.rotateLeft(c, 4) + b ^ a;
    }

    /**
     * Mixes up to 32 bytes into as many output bytes, with the stream keyed by seedish XOR seed;
     * each byte's result depends on all earlier bytes through a, b and c.
     */
    public byte[] mixBytes(byte[] input, int seedish) {
        int a = seedish ^ seed;
        int b = Integer.reverse(a) ^ 0x22300d7d;
        int c = 573574525;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte bb = input[i];
            for (int k = 1; k >= 0; k--) {
                b = a ^ a;
                a -= (a + k) * 981 ^ Integer.rotateRight(a, b & 31);
            }
            // bb is a signed byte, so input bytes 128 to 255 enter a * bb as -128 to -1.
            b = b + (b - b - (b + b)) ^ ((c | a) ^ c & 252) + a * bb;
            int shift = c & 31;
            a = (a >>> shift) + (a + bb);
            // The low two bits of the rotated c choose a branch; values 2 and 3 both take the
            // default.
            switch (Integer.rotateLeft(c, shift) & 3) {
                case 0:
                    a -= b >> (a & 31);
                    break;
                case 1:
                    c = Integer.rotateLeft(b, bb & 31);
                    break;
                default:
                    c -= c - seed - (seed + b) * 883;
                    break;
            }
            // The cast keeps only the low 8 bits of the int.
            out[i] = (byte) (Integer.rotateLeft(c, 20) + b ^ a);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into pieces while walking from the last to the first, so each
     * piece holds characters in reverse order and joining the pieces gives that prefix reversed; a
     * piece closes whenever bit 1 of the mixed value is 0.
     */
    public String[] splitWords(String value) {
        int a = seed;
        Integer.reverse(a);
        String s = value == null ? "" : value;
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int c = 573574599;
        for (int i = 0; i < len; i++) {
            // The index runs over the capped length, so for a 70-character string it reads
            // positions 63 down to 0 and the last six characters are never seen; for "abc" the
            // order is 'c', 'b', 'a'.
            char ch = s.charAt(len - 1 - i);
            Integer.lowestOneBit(seed);
            int t = a + c + ((a | a) ^ a & 4);
            if (a * a < a) {
                c = a - seed ^ (Integer.reverseBytes(t) ^ a);
            } else {
                a ^= (a | t) ^ a & 92;
            }
            for (int k = 0; k < 2; k++) {
                a ^= (Integer.bitCount(seed) ^ a) - (c + c);
                t ^= c + t;
            }
            a ^= (t ^ ch) + (t - seed);
            c ^= Integer.reverse(seed) ^ t ^ (t + c) * 171;
            cur.append(ch);
            // Closing the piece after appending means no piece is empty, and the break points
            // depend only on seed and the characters read so far.
            if (((Integer.rotateLeft(c, 28) ^ a ^ t) & 2) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The last open piece is kept; an empty or null string gives an empty array.
        if (cur.length() > 0) {
            list.add(cur.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Returns the position of the last of the first 32 values whose mixed value equals pivot, or
     * -1 when none matches, since idx is overwritten on each later match; pivot also keys the
     * starting state.
     */
    public int findIndex(int[] values, int pivot) {
        int a = seed ^ pivot;
        int c = Integer.reverse(a) ^ 0x22300a7c;
        int b = 573573756;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = a - (b + v + Integer.rotateRight(a, a & 31));
            for (int k = 1; k > 0; k--) {
                int u = b + ((t ^ c) + (b + b));
                b = u + (c << (u & 31));
            }
            int w = t + (v * b ^ Integer.rotateLeft(b, c & 31));
            // Shift binds tighter than XOR and w ^ w is 0, so a ends as w - (c >> (w & 31)).
            a = w - (w ^ w ^ c >> (w & 31));
            // c - c is 0, so c drops by (c | a) ^ (c & 243).
            c -= c - c + ((c | a) ^ c & 243);
            if ((Integer.rotateLeft(b, 15) - c ^ a) == pivot) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Same shape as mixDoubles: each double is scaled by a factor from 1 to 128 over |b| + 1, but
     * here the low bits of each input also set rotation and shift amounts.
     */
    public double[] mixDoubleValues(double[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x22300cf2;
        int c = 573574386;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            long bits = Double.doubleToLongBits(values[i]);
            int e = (int) bits;
            int t = a + (c + b ^ (b ^ a));
            // These low five bits of the raw double pick both the rotation in c and the signed
            // shift inside the loop, so doubles differing only in low mantissa bits can steer the
            // state differently.
            int shift = e & 31;
            c = Integer.rotateRight(t, shift) ^ (b ^ t) - (e + t);
            b += c - seed + Integer.rotateRight(c, c & 31);
            for (int k = 2; k >= 0; k--) {
                b ^= Integer.lowestOneBit(t) ^ b ^ b >> shift;
                // Over k = 2, 1, 0, c drops by the current b unsigned-shifted right by 2, then 1,
                // then 0 bits.
                c -= b >>> (k & 31);
            }
            a = (b | c) ^ b & 101;
            out[i] = values[i] * (((Integer.rotateLeft(c, 11) + b ^ a) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Mixes pivot, mult and seed into c, d and e, builds two positive longs from |pivot| and
     * |mult| plus the low bytes of d and c, takes their greatest common divisor by Euclid's
     * algorithm and XORs it with a final mix.
     */
    public long gcdHash(int pivot, int mult) {
        int a = pivot ^ mult ^ seed;
        int c = 573574401;
        int b = (Integer.reverseBytes(a) ^ 0x22300d01) + (Integer.reverse(pivot) ^ 0x22300d01);
        for (int k = 1; k > 0; k--) {
            a ^= b * a;
            b = Integer.reverseBytes(a) ^ a;
        }
        int f = 0x22300d01 ^ b;
        int e = b - (573574401 + f);
        int g = f + (Integer.rotateRight(f, seed & 31) ^ e + 573574401);
        int d = g ^ (g ^ e ^ 573574401 + pivot);
        for (int k = 3; k > 0; k--) {
            // d - d is 0, so this tests whether c is positive.
            if (d - d < c) {
                c ^= e ^ d ^ d >> (c & 31);
            } else {
                e += c + e + (d - k);
            }
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); with the
        // added low byte and 1, x and y are both at least 1, so the loop below always runs and
        // never divides by zero.
        long x = Math.abs((long) pivot) + (d & 0xFF) + 1L;
        long y = Math.abs((long) mult) + (c & 0xFF) + 1L;
        // Euclid's algorithm: x = 12, y = 18 steps to (18, 12), (12, 6), (6, 0), leaving the
        // divisor 6 in x.
        while (y != 0L) {
            long t = x % y;
            x = y;
            y = t;
        }
        // The int d ^ (rotateLeft(c, 27) + e) is sign-extended to long before the XOR, so a
        // negative mix flips all upper 32 bits of the divisor.
        return x ^ (d ^ Integer.rotateLeft(c, 27) + e);
    }

    /**
     * Produces one int per input, up to 32, where each value feeds both a subtraction and a
     * rotation amount, and the registers carry over between indices.
     */
    public int[] mixIntValues(int[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x22300c8c;
        int c = 573574284;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // v & 31 sets how far a is rotated, while a - v brings in the full value.
            int t = c + (a - v ^ Integer.rotateLeft(a, v & 31));
            int u = a + (t + b) * 693;
            // & binds first: (u | u) ^ (u & 319), and u | u is u.
            c = t ^ ((u | u) ^ u & 319);
            b += b * c ^ b;
            a = (u + u) * 41;
            Integer.rotateLeft(a, seed & 31);
            for (int k = 0; k < 3; k++) {
                // XORing the same b + b three times leaves a XORed with it once, since two of the
                // three cancel.
                a ^= b + b;
            }
            // (rotateLeft(c, 28) + b) ^ a.
            out[i] = Integer.rotateLeft(c, 28) + b ^ a;
        }
        return out;
    }

    /**
     * Same structure as gcdHash for a pair: the greatest common divisor of |x| and |y|, each
     * offset by a low byte from the mix plus 1, is XORed with a sign-extended int mix.
     */
    public long pairHash(int x, int y) {
        int h = x ^ y ^ seed;
        int s = Integer.reverse(h) ^ 0x22300d76;
        int a = (h + 573574518) * 291 - Integer.rotateLeft(573574518, s & 31);
        int b = 573574518 - (((a | seed) ^ a & 706) - s * seed);
        int d = s ^ b;
        // & binds first, so the test is (d ^ (d & 134)) > 31, and it picks whether x enters b or
        // a.
        if (((d | d) ^ d & 134) > 31) {
            b = b + (Integer.reverseBytes(x) ^ a) ^ (Integer.highestOneBit(d) ^ a);
        } else {
            a ^= (seed + b) * 311 ^ d * x;
        }
        int e = b ^ d + d + (a + a);
        int f = a ^ Integer.rotateLeft(a, d & 31) + Integer.rotateLeft(d, e & 31);
        // As in gcdHash, both operands are at least 1; for x = 4 and y = 6 with both low bytes 0
        // the operands are 5 and 7, whose divisor is 1.
        long mixed = Math.abs((long) x) + (f & 0xFF) + 1L;
        long y2 = Math.abs((long) y) + (e & 0xFF) + 1L;
        while (y2 != 0L) {
            long t = mixed % y2;
            mixed = y2;
            y2 = t;
        }
        // Precedence gives f ^ (rotateLeft(e, 8) - d) before sign extension to long.
        return mixed ^ (f ^ Integer.rotateLeft(e, 8) - d);
    }

    /**
     * Per-element int mix over up to 32 values, with a, b and c carried between indices.
     */
    public int[] mixIntsB(int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x22300dfc;
        int c = 573574652;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = a ^ c * b;
            for (int k = 0; k < 3; k++) {
                // b and t do not change inside this loop, so the three passes lower c by 3 * b * t
                // with int wraparound.
                c -= b * t;
            }
            int u = t + Integer.rotateLeft(b, seed & 31);
            a = u + ((u + u) * 935 - c * c);
            b ^= Integer.rotateLeft(b, c & 31) + (a + b);
            // (rotateLeft(c, 4) + b) ^ a.
            out[i] = Integer.rotateLeft(c, 4) + b ^ a;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each into one long, visiting rows top to bottom and
     * each row from its last kept column to its first; null rows are skipped and rows may have
     * different lengths.
     */
    public long hashMatrix(int[][] m) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x22300bcf;
        int c = 573574095;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            // Columns are capped per row, so for a row longer than 16 the read starts at index 15
            // and the extra columns are never read.
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                int t = b + seed;
                int u = v + a;
                int w = c - (t + u);
                b = (Integer.lowestOneBit(w) ^ a) - (Integer.reverse(w) ^ a);
                c = w + u + (seed ^ b);
                for (int k = 0; k < 3; k++) {
                    // b + c differs from b exactly when c is nonzero, so a zero c sends the pass
                    // to the else branch.
                    if (b + c != b) {
                        b += b * a + (Integer.lowestOneBit(b) ^ c);
                    } else {
                        c = c & 265 ^ (c | b) ^ b + a;
                    }
                }
            }
        }
        // The upper 32 bits come from rotateLeft(c, 26) ^ a ^ b and the lower 32 from c; masking c
        // with 0xffffffffL stops its sign extension from reaching the upper half, so c = -1 sets
        // only the low word.
        return (long) (Integer.rotateLeft(c, 26) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Combines two ints with seed into one; p and q first enter together through p ^ q, then p
     * alone also chooses the branch and feeds the branch arithmetic.
     */
    public int combineInts(int p, int q) {
        int h = q ^ p ^ seed;
        int b = Integer.reverse(h) ^ 0x22300c2f;
        int a = h + (h + seed) * 121;
        int c = a + ((b | b) ^ b & 688);
        // Multiplication binds first, so this is a - b - 573574191 * a + (b ^ c) with int
        // wraparound.
        int d = a - b - 573574191 * a + (b ^ c);
        // Subtraction binds tighter than &, so the selector is (d - p) & 3, a value from 0 to 3.
        switch (d - p & 3) {
            case 0:
                b += c + b + (Integer.reverse(p) ^ c);
                break;
            case 1:
                c ^= (b << (p & 31)) + ((b | c) ^ b & 299);
                break;
            case 2:
                c = Integer.rotateLeft(d, c & 31);
                break;
            case 3:
                c ^= (b + b) * 25 - (d ^ seed);
                break;
            default:
                b -= b - p - (Integer.highestOneBit(seed) ^ c);
                break;
        }
        // (rotateLeft(d, 29) - b) ^ c.
        return Integer.rotateLeft(d, 29) - b ^ c;
    }

    /**
     * Runs one mixing round per character for up to 64 characters, counting positions from the end
     * of the capped prefix, starting from the salt argument XOR seed.
     */
    public int hashStringReversed(String value, int salt) {
        int a = salt ^ seed;
        int b = Integer.reverse(a) ^ 0x22300e0b;
        int c = 573574667;
        String s = value == null ? "" : value;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            // Precedence makes this a ^= (c - a) ^ (Integer.reverse(seed) ^ c).
            a ^= c - a ^ (Integer.reverse(seed) ^ c);
            int t = b - (b - a);
            b = t - (c >>> (t & 31));
            Integer.rotateRight(b, c & 31);
            for (int k = 0; k < 4; k++) {
                c = a * a;
            }
        }
        // (rotateLeft(c, 27) + b) ^ a; a null or empty string returns this from the starting
        // values.
        return Integer.rotateLeft(c, 27) + b ^ a;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 over |b| + 1, with the state
     * updated from the low 32 bits of each input's raw bits.
     */
    public double[] mixDoublesC(double[] xs) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x22300c07;
        int c = 573574151;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            long bits = Double.doubleToLongBits(xs[i]);
            int e = (int) bits;
            // The four terms are fixed from the registers as they stand before this value is
            // mixed.
            int[] terms = new int[] { b - seed, a << (a & 31), seed * b, Integer.rotateLeft(c, c & 31) };
            for (int k = 0; k < 4; k++) {
                c = seed + b ^ ((terms[k] | b) ^ b & 685);
            }
            b = ((a | e) ^ a & 822) + (a + c) * 411;
            // The first path advances a and rebuilds b from c and e; the other folds a - b and the
            // bit count of c into c.
            if ((Integer.lowestOneBit(a) ^ c) <= c) {
                a += a >>> (seed & 31);
                b = (c ^ e) + (c ^ c);
            } else {
                c ^= Integer.bitCount(c) ^ c ^ a - b;
            }
            a ^= (e ^ a) - (a + a);
            // As in the other double mixers the divisor is at least 1, so a 0.0 input gives 0.0
            // and NaN stays NaN.
            out[i] = xs[i] * (((Integer.rotateLeft(c, 31) - b ^ a) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values whose mixed value equals pivot, or -1;
     * pivot seeds a and c, so the match position can differ between pivots.
     */
    public int indexOfHash(int[] values, int pivot) {
        int a = pivot ^ seed;
        int c = Integer.reverse(a) ^ 0x22300d8d;
        int b = 573574541;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            c ^= b ^ seed ^ (b + b) * 227;
            a = a - (((b | seed) ^ b & 849) + (c ^ seed)) ^ (seed ^ b);
            // Compares the byte-reversed b XOR c with b to decide whether a or b is rebuilt for
            // this value.
            if ((Integer.reverseBytes(b) ^ c) >= b) {
                int t = a >>> (v & 31) ^ (b ^ b);
                a = t - t ^ c << (seed & 31);
            } else {
                b ^= (c >>> (a & 31)) - (seed + c);
            }
            // idx is overwritten on each match, so the last match wins.
            if ((Integer.rotateLeft(b, 17) - c ^ a) == pivot) idx = i;
        }
        return idx;
    }

    /**
     * Hashes up to a 16 by 16 int matrix into one long, visiting rows in order and columns from
     * right to left, skipping null rows, and packs (rotateLeft(c, 19) + b) ^ a above c.
     */
    public long hashMatrixAlt(int[][] m) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x22300ca4;
        int c = 573574308;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                // & binds first, giving (a | c) ^ (a & 102).
                int t = (a | c) ^ a & 102;
                int rotated = Integer.rotateRight(a, a & 31);
                a -= rotated - c * seed;
                b = t ^ a >> (seed & 31);
                for (int k = 0; k < 4; k++) {
                    // Four rounds of c ^= (c + a) * 123 with a fixed, each reading the c from the
                    // round before.
                    c ^= (c + a) * 123;
                }
            }
        }
        return (long) (Integer.rotateLeft(c, 19) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Mixes one int with seed; the low five bits of u also pick the shift used to build both a and
     * c.
     */
    public int mixSingle(int u) {
        int h = seed ^ u;
        int b = Integer.reverse(h) ^ 0x22300dc7;
        int shift = u & 31;
        int a = h ^ (h >>> shift) + (Integer.lowestOneBit(h) ^ h);
        // >>> binds tighter than ^, so 573574599 is shifted right by shift before the XOR.
        int c = 0x22300dc7 ^ 573574599 >>> shift;
        for (int i = 0; i < 2; i++) {
            if (Integer.rotateLeft(c, a & 31) != i) {
                c ^= Integer.highestOneBit(u) ^ a;
            } else {
                a ^= c ^ c ^ ((b | c) ^ b & 247);
            }
        }
        int d = b * c + ((b | a) ^ b & 158) ^ a;
        int e = b - Integer.rotateRight(c, c & 31);
        // Parsed as (d + (d + d + e * e)) ^ (rotateLeft(c, 11) + e).
        return d + (d + d + e * e) ^ Integer.rotateLeft(c, 11) + e;
    }

    /**
     * Unlike hashMatrix, reads each row left to right; null rows are skipped, up to 16 rows and 16
     * columns are used, and the result packs (rotateLeft(c, 8) + b) ^ a above c.
     */
    public long hashMatrixB(int[][] m) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x22300bcc;
        int c = 573574092;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                a ^= (Integer.reverseBytes(v) ^ b) + (a + v) * 337;
                for (int k = 0; k < 3; k++) {
                    // Each pass adds b * v to a using b as updated by the previous pass, so v is
                    // weighted differently each time.
                    a += b * v;
                    b += Integer.reverse(b) ^ c;
                }
                c -= a * a + Integer.rotateRight(c, v & 31);
                int t = b + (b ^ a ^ c << (seed & 31));
                b = t ^ (t + t) * 673 + (Integer.reverse(seed) ^ a);
            }
        }
        return (long) (Integer.rotateLeft(c, 8) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, first to last, into one long packing rotateLeft(c, 17) ^ a ^ b above
     * c.
     */
    public long hashLongs(long[] longs) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x22300d35;
        int c = 573574453;
        int len = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < len; i++) {
            long L = longs[i];
            // XORs the two 32-bit halves into one int, the same fold Long.hashCode uses;
            // 0x0000000100000002 gives 1 ^ 2 = 3.
            int h = (int) (L ^ L >>> 32);
            int t = c + (Integer.highestOneBit(c) ^ b);
            if (b * b > a) {
                a ^= b ^ h;
                Integer.rotateRight(t, h & 31);
            } else {
                t += b << (seed & 31) ^ (t ^ b);
            }
            int shift = t & 31;
            int u = (a >> shift) - Integer.rotateRight(a, shift);
            int w = u - ((a | seed) ^ a & 487);
            c = t + a * seed;
            // w - w is 0, so b becomes ((seed | c) ^ (c & 479)) + w.
            b = ((seed | c) ^ c & 479) + (w - w) + w;
        }
        return (long) (Integer.rotateLeft(c, 17) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Same gcd scheme as pairHash with its own mixing: d and e supply the low bytes added to |x|
     * and |y|, and the divisor is XORed with d ^ rotateLeft(e, 11) ^ b sign-extended to long.
     */
    public long pairHashB(int x, int y) {
        int h = x ^ y ^ seed;
        int c = 573573782;
        int s = Integer.reverse(h) ^ 0x22300a96;
        int t = s ^ ((0x22300a96 | x) ^ 0x296) + (573573782 - s);
        int a = h - (h + t) * 953;
        int shift = x & 31;
        int b = t - ((573573782 << shift) - (573573782 - x));
        // & binds first: (a | seed) ^ (a & 502), whose low two bits choose among four cases.
        switch (((a | seed) ^ a & 502) & 3) {
            case 0:
                c = 573573782 + ((573573782 + b) * 805 - (b + b) * 531);
                break;
            case 1:
                b -= (b + x) * 405;
                break;
            case 2:
                b += Integer.rotateRight(b, shift) - (b - a);
                break;
            case 3:
                a = seed + b - ((a | b) ^ b & 16);
                break;
            default:
                a += b - seed;
                break;
        }
        int d = a + (b << (a & 31) ^ b >>> (b & 31));
        int e;
        // Compares d - c with x, so the input x decides whether d is adjusted and how e is formed.
        if (d - c <= x) {
            d += (b | x) ^ b & 326;
            e = c ^ (seed * b ^ c + d);
        } else {
            e = c - d * d;
        }
        // Both operands are at least 1 and widened before Math.abs, so the loop ends with a
        // positive divisor.
        long u = Math.abs((long) x) + (d & 0xFF) + 1L;
        long v = Math.abs((long) y) + (e & 0xFF) + 1L;
        while (v != 0L) {
            long r = u % v;
            u = v;
            v = r;
        }
        return u ^ (d ^ Integer.rotateLeft(e, 11) ^ b);
    }

    /**
     * Returns the last index among the first 32 values whose mixed value equals pivot, or -1; d
     * and e start from pivot and seed.
     */
    public int indexOfHashB(int[] values, int pivot) {
        int d = pivot ^ seed;
        int e = Integer.reverse(d) ^ 0x22300c6a;
        int f = 573574250;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int u = values[i];
            e = e + (f << (d & 31));
            f = d * seed;
            // The low two bits of reverse(seed) ^ e; 0 and 1 have their own cases and 2 and 3
            // share the default, the only path where u multiplies into f.
            switch ((Integer.reverse(seed) ^ e) & 3) {
                case 0:
                    f += (d + f) * 363;
                    break;
                case 1:
                    d ^= e >> (f & 31) ^ ((seed | f) ^ f & 621);
                    break;
                default:
                    f = (f ^ e) + f * u;
                    break;
            }
            Integer.rotateRight(f, f & 31);
            Integer.reverseBytes(d);
            for (int k = 0; k < 4; k++) {
                f = f ^ Integer.reverseBytes(e) ^ (Integer.reverse(e) ^ d);
            }
            // Subtraction binds tighter than XOR, so e becomes e ^ u ^ (rotateRight(f, seed & 31)
            // - rotateRight(d, f & 31)); this is where u enters e.
            e = e ^ u ^ Integer.rotateRight(f, seed & 31) - Integer.rotateRight(d, f & 31);
            if ((Integer.rotateLeft(f, 16) ^ d ^ e) == pivot) result = i;
        }
        return result;
    }

    /**
     * Counts the first 32 words under keys formed from the trimmed word plus a hex suffix from "0"
     * to "1f"; the suffix comes from state that advances with the position, so equal words at
     * different positions can land under different keys, and the map keeps first-seen order.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x22300ddd;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String w = words[i];
            if (w != null) {
                w.hashCode();
            }
            Integer.rotateLeft(573574621, b & 31);
            for (int k = 0; k < 3; k++) {
                b ^= Integer.rotateRight(a, 29) - (Integer.highestOneBit(b) ^ b);
            }
            a ^= (b + 573574621) * 425;
            int t = (Integer.reverse(a) ^ 0x22300ddd) - (573574621 - a);
            b = t + (Integer.rotateLeft(t, t & 31) + ((a | 0x22300ddd) ^ a & 230))
                    + (Integer.rotateRight(573574621, 29) - (573574621 - seed));
            // A null word becomes "" and others lose surrounding whitespace, so " cat" and "cat"
            // share a base; a suffix value of 31 turns "cat" into "cat1f".
            String key = (w == null ? "" : w.trim())
                    + Integer.toHexString((Integer.rotateLeft(573574621, 5) ^ a ^ b) & 31);
            // A missing key starts at 1 and an existing one increases by 1.
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Mixes two ints with seed; m and n enter together through m ^ n, and m also enters alone in
     * the branch and in the final shift.
     */
    public int combineBits(int m, int n) {
        int a = n ^ m ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x22300af4;
        int t = b + (b - 573573876);
        int c = t - ((573573876 >>> (t & 31)) + (t + a));
        int d = c ^ 0x22300af4;
        // Chooses whether a takes the m term or c is folded with its own left shift; in the first
        // path precedence gives (573573876 - m) ^ ((seed | 0x22300af4) ^ 0x274).
        if (d <= a) {
            a -= 573573876 - m ^ ((seed | 0x22300af4) ^ 0x274);
        } else {
            c -= c << 20 ^ d;
        }
        int e = c >> (a & 31);
        // >> keeps the sign, so for negative c the shifted terms fill with ones; the whole is ((c
        // >> (m & 31)) + c * e) ^ (a ^ rotateLeft(e, 6)).
        return (c >> (m & 31)) + c * e ^ (a ^ Integer.rotateLeft(e, 6));
    }

    /**
     * Same contract as prefixMapKeys with a different suffix mix: output order follows the input
     * map's iteration, null keys and values become "null", a null map gives an empty map and a
     * null prefix counts as "".
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> in, String prefix) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x22300cbe;
        int c = 573574334;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        final String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = b + c * b;
            for (int i = 4; i > 0; i--) {
                // Four rounds rebuild t from itself, c and a, each rotated right by the low five
                // bits of seed.
                t = Integer.rotateRight(t - ((c << (a & 31)) - (Integer.lowestOneBit(seed) ^ c)), seed & 31);
            }
            // The low two bits of c rotated by t choose among four updates, one of which lets the
            // key hash shift a.
            switch (Integer.rotateLeft(c, t & 31) & 3) {
                case 0:
                    a = a << (h & 31) ^ Integer.rotateRight(a, h & 31);
                    break;
                case 1:
                    c = a ^ t ^ t * a;
                    break;
                case 2:
                    t += c + c;
                    break;
                case 3:
                    c += t - c;
                    break;
                default:
                    t = Integer.rotateLeft(c, seed & 31) - (t << (seed & 31));
                    break;
            }
            // The key hash h enters through a ^ h and also sets shift, so the suffix depends on
            // this key as well as on earlier entries.
            int u = t + (a ^ h);
            int shift = h & 31;
            c += Integer.rotateLeft(c, shift);
            a = Integer.bitCount(a) ^ u ^ a >> shift;
            b = u ^ c - c;
            // As in prefixMapKeys, a later entry that builds an identical output key replaces the
            // earlier value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(c, 1) + b ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts the first 32 words under trimmed-word-plus-hex-suffix keys like countStrings, but the
     * word's hashCode feeds a shift, so the suffix depends on the word and on its position.
     */
    public Map<String, Integer> countStringsAlt(String[] words) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x22300bb8;
        int c = 573574072;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String w = words[i];
            int h = w == null ? 0 : w.hashCode();
            int t = b ^ Integer.rotateRight(b, a & 31) + (c << (h & 31));
            for (int k = 0; k < 4; k++) {
                a -= a >> (a & 31);
                c += t * k;
            }
            b = t ^ Integer.highestOneBit(c ^ Integer.highestOneBit(seed));
            // c is reset to 0 here, so the c accumulated above reaches the key only through b.
            c = b - b;
            // One pass with k = 0, so a += a >> 0 doubles a under wrapping.
            for (int k = 0; k < 1; k++) {
                c ^= (a ^ c) + ((c | a) ^ c & 771);
                a += a >> (k & 31);
            }
            String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(c, 23) ^ a ^ b) & 31);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Computes one mixed int per slot, up to 32, then sorts them by selection sort, descending
     * when pivot is true and ascending when false; the result holds sorted mixed values, not the
     * input values reordered.
     */
    public int[] sortInts(int[] values, boolean pivot) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x22300d66;
        int c = 573574502;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            if (Integer.rotateLeft(b, a & 31) > c) {
                c ^= a - b;
                b = ((a | a) ^ a & 227) + b * c;
            } else {
                b = (b + c) * 375 ^ a * c;
            }
            int t = a ^ (a ^ b) + ((a | c) ^ a & 51);
            c = ((c | c) ^ c & 477) - (c & 246 ^ (c | t));
            a = t + Integer.rotateLeft(c, seed & 31);
            out[i] = Integer.rotateLeft(c, 30) ^ a ^ b;
        }
        // Each pass finds the extreme of the unsorted tail and swaps it into place; with pivot
        // false, [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3].
        for (int i = 0; i < len; i++) {
            int j = i + 1, best = i;
            for (int k = j; k < len; k++) {
                // The strict comparison keeps the earliest of equal extremes as best.
                if (pivot ? out[k] > out[best] : out[k] < out[best]) best = k;
            }
            int t = out[i]; out[i] = out[best]; out[best] = t;
        }
        return out;
    }

    /**
     * Folds up to 64 characters into one int keyed by salt XOR seed; each character enters c
     * multiplied by t.
     */
    public int hashStringB(String value, int salt) {
        int a = salt ^ seed;
        int b = Integer.bitCount(a) ^ 0x22300cb2;
        int c = 573574322;
        String s = value == null ? "" : value;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            b -= b - b;
            int t = c - (Integer.lowestOneBit(b) ^ a);
            int u = a ^ (t << (a & 31) ^ b - a);
            // ch * t is where the character enters; & binds first in (b | t) ^ (b & 243).
            c = t + (((b | t) ^ b & 243) + ch * t);
            Integer.bitCount(u);
            for (int k = 0; k < 2; k++) {
                b = c - b;
            }
            a = (c ^ b) + (u ^ Integer.reverse(c));
            for (int k = 1; k >= 0; k--) {
                c = Integer.rotateLeft(a, a & 31);
                a += ((b | k) ^ b & 895) + ((b | a) ^ b & 699);
            }
        }
        // (rotateLeft(c, 20) - b) ^ a; null or empty input returns this from the starting values.
        return Integer.rotateLeft(c, 20) - b ^ a;
    }

    /**
     * Mixes up to 32 bytes with a stream keyed by pivot XOR seed, one output byte per input byte.
     */
    public byte[] mixBytesAlt(byte[] input, int pivot) {
        int a = pivot ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x22300bab;
        int c = 573574059;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte bb = input[i];
            // A negative byte sign-extends to a negative int, so highestOneBit gives
            // Integer.MIN_VALUE for it, and 0 for a zero byte.
            b = ((a | c) ^ c & 403) - (Integer.highestOneBit(bb) ^ b) ^ b;
            // a is replaced by c rotated by the byte's low five bits, so the byte steers a
            // rotation as well as entering b.
            a = Integer.rotateRight(c, bb & 31);
            for (int k = 2; k > 0; k--) {
                if ((a + a) * 945 <= 15) {
                    c ^= c + bb;
                } else {
                    a = (a >>> (seed & 31)) + (b ^ seed);
                }
            }
            int shift = b & 31;
            c ^= Integer.rotateLeft(c, shift);
            // Picks between rebuilding b from a rotation of a and folding b and c into a, based on
            // a - seed compared with b.
            if (a - seed <= b) {
                int rotated = Integer.rotateRight(a, shift);
                b = rotated - ((a | rotated) ^ a & 663 ^ seed + a);
            } else {
                a -= b + a ^ (c + c) * 639;
            }
            // (rotateLeft(c, 31) - b) ^ a, cut to its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(c, 31) - b ^ a);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into pieces in their original order, closing a piece whenever
     * bits 1 and 2 of the mixed value are both 0; joining the pieces gives the capped prefix back,
     * and null or empty input gives an empty array.
     */
    public String[] splitWordsAlt(String value) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x22300e40;
        String s = value == null ? "" : value;
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int h = 573574720;
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            b = (b ^ (b + a) * 59) + (a ^ a);
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateRight(a, h & 31) <= k) {
                    a ^= seed + a - (h + a);
                } else {
                    h ^= h - k;
                }
            }
            int t = h & 809 ^ (seed | h) ^ Integer.rotateRight(a, a & 31);
            // Only Integer.bitCount(ch) reaches the state, so characters with the same number of
            // set bits, such as 'a' and 'b', steer the split alike.
            h = t + (seed + t ^ (Integer.bitCount(ch) ^ a));
            cur.append(ch);
            // Masking with 6 tests two bits, so a piece closes only when both are 0.
            if (((Integer.rotateLeft(h, 24) ^ a ^ b) & 6) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Hashes up to 16 by 16 ints, rows top to bottom and columns right to left, skipping null
     * rows, and packs (rotateLeft(c, 30) - b) ^ a above c.
     */
    public long hashMatrixC(int[][] m) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x22300ba0;
        int c = 573574048;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                for (int k = 4; k > 0; k--) {
                    // & binds before ^, giving (a & 991) ^ (a | seed); a does not change in this
                    // loop, so all four passes take the same branch.
                    if ((a & 991 ^ (a | seed)) <= 23) {
                        b += (seed + a) * 685 + Integer.rotateLeft(c, c & 31);
                    } else {
                        b = (c ^ c) - a * c;
                    }
                }
                // Precedence gives c ^= (a - v) ^ (c + b); this is where the element enters.
                c ^= a - v ^ c + b;
                int t;
                if (Integer.rotateRight(a, b & 31) != 30) {
                    c += (b + b) * 583;
                    t = b * a;
                } else {
                    t = b + (a - c);
                }
                b = t + ((c + a) * 543 + (Integer.bitCount(t) ^ a));
                a ^= b >> (c & 31);
            }
        }
        return (long) (Integer.rotateLeft(c, 30) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * One mixed int per input slot, up to 32, with a, b and c carried between indices.
     */
    public int[] mixIntsC(int[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x22300bf9;
        int c = 573574137;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            a = a + a ^ (seed ^ b);
            // The element enters through a ^ v, and the low five bits of c set the rotation of a.
            c -= Integer.rotateRight(a, c & 31) + (a ^ v);
            for (int k = 0; k < 2; k++) {
                // Precedence gives c -= ((c + a) * 641) ^ (a + a).
                c -= (c + a) * 641 ^ a + a;
                b ^= Integer.rotateRight(c, c & 31);
            }
            b -= c * b - (v + a);
            out[i] = Integer.rotateLeft(c, 20) + b ^ a;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long like hashLongs, but reads from the last element to the
     * first.
     */
    public long hashLongsAlt(long[] longs) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x22300e4a;
        int c = 573574730;
        int len = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < len; i++) {
            long L = longs[len - 1 - i];
            // Same half-fold as hashLongs: the two 32-bit halves are XORed into one int.
            int h = (int) (L ^ L >>> 32);
            int t = a - h;
            c = c - ((a >>> (b & 31)) + (a + h)) + (t - t);
            Integer.rotateLeft(b, h & 31);
            for (int k = 0; k < 3; k++) {
                c -= (b + c) * 709;
            }
            for (int k = 4; k > 0; k--) {
                // & binds first: (c | b) ^ (c & 965); the else branch changes c, so later passes
                // can take the other branch.
                if (((c | b) ^ c & 965) > c) {
                    a += (seed + b) * 861;
                } else {
                    c = (c + c) * 755 ^ seed + a;
                }
            }
            b ^= (a + c) * 875;
        }
        return (long) (Integer.rotateLeft(c, 11) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Folds up to 64 characters into one int keyed by salt XOR seed; a character enters only
     * through lowestOneBit(ch) in the first branch below.
     */
    public int hashStringC(String value, int salt) {
        int a = salt ^ seed;
        int b = Integer.reverse(a) ^ 0x22300b8b;
        int c = 573574027;
        String s = value == null ? "" : value;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = a - (Integer.rotateLeft(c, a & 31) + (a - b));
            c ^= (Integer.reverseBytes(t) ^ t) - Integer.rotateLeft(t, b & 31);
            int u = t + (t + t + (t + c) * 17);
            int w = u - ((c >>> (seed & 31)) + (u ^ c));
            // The wrapped difference w - c compared with w picks whether c and b take in this
            // character or w is remixed with seed and b.
            if (w - c >= w) {
                c += Integer.rotateRight(c, w & 31) + ((c | c) ^ c & 48);
                b -= (w + w) * 279 - (Integer.lowestOneBit(ch) ^ b);
            } else {
                w ^= w * seed + (seed + b);
            }
            a = w + (Integer.rotateLeft(w, seed & 31) + (seed + w) * 145);
        }
        // (rotateLeft(c, 7) + b) ^ a.
        return Integer.rotateLeft(c, 7) + b ^ a;
    }

    /**
     * Counts the first 64 characters into eight bins, each character adding 1 to 4 to one bin, so
     * the bins sum to between len and 4 * len; null or empty input gives eight zeros.
     */
    public int[] charHistogram(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x22300da8;
        int c = 573574568;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        int[] hist = new int[8];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = b ^ c;
            int u = t + (t - t);
            a += u >>> (a & 31);
            b = u ^ u + c;
            for (int k = 0; k < 2; k++) {
                if (b - seed > 19) {
                    // When the test holds on both passes, the character is subtracted from c
                    // twice; the else branch sets b to k.
                    c -= ch;
                } else {
                    b ^= b ^ k;
                }
            }
            // Subtraction binds first, so (a - c) & 3 picks one of four updates.
            switch (a - c & 3) {
                case 0:
                    a = b + b;
                    break;
                case 1:
                    b -= seed;
                    break;
                case 2:
                    b ^= (a + a) * 621;
                    break;
                default:
                    b ^= a >> (seed & 31);
                    break;
            }
            // The sign bit is cleared before % 8, so the bin is 0 to 7; (b & 3) + 1 adds 1 to 4,
            // e.g. b ending in binary 10 adds 3.
            hist[((Integer.rotateLeft(c, 6) + b ^ a) & 0x7fffffff) % 8] += (b & 3) + 1;
        }
        return hist;
    }

    /**
     * Returns the last index among the first 32 values whose mixed value equals pivot, or -1;
     * pivot enters only through the starting b and the final comparison.
     */
    public int indexOfHashC(int[] values, int pivot) {
        int b = Integer.reverseBytes(seed ^ pivot) ^ 0x22300ccf;
        int c = 573574351;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int k = 0; k < 3; k++) {
            }
            int t = (c + v) * 743;
            int d = b ^ t;
            // d & 3 is 0 to 3, and each of these has its own case.
            switch (d & 3) {
                case 0:
                    c = (c ^ Integer.lowestOneBit(v)) - Integer.rotateLeft(t, t & 31);
                    break;
                case 1:
                    t = d;
                    break;
                case 2:
                    b ^= Integer.rotateLeft(c, b & 31) - (Integer.bitCount(t) ^ c);
                    break;
                case 3:
                    b += Integer.rotateLeft(c, b & 31) + (Integer.highestOneBit(b) ^ c);
                    break;
                default:
                    b = Integer.highestOneBit(t) ^ t;
                    break;
            }
            int e = t + (Integer.bitCount(c) ^ t ^ t + t);
            // & binds before ^ here, so e & 61 is taken first and then XORed with the other terms.
            int h = e ^ ((e | e) ^ e & 61 ^ (Integer.highestOneBit(seed) ^ c));
            int g = c + (Integer.reverse(v) ^ b);
            c = g + (g >> (h & 31));
            if ((Integer.rotateLeft(c, 10) ^ h ^ b) == pivot) idx = i;
        }
        return idx;
    }

    /**
     * Folds up to 32 longs, first to last, each halved to an int as in hashLongs, and packs
     * (rotateLeft(c, 8) - b) ^ a above c.
     */
    public long hashLongsB(long[] longs) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x22300afd;
        int c = 573573885;
        int len = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < len; i++) {
            long L = longs[i];
            int h = (int) (L ^ L >>> 32);
            int k = b - (Integer.rotateLeft(a, c & 31) + Integer.rotateRight(c, a & 31));
            for (int t = 2; t > 0; t--) {
                // Each pass doubles c and adds h, so after both passes c is 4c + 3h with
                // wraparound.
                c += c + h;
                a = Integer.rotateLeft(c, seed & 31) - (k - t);
            }
            int d = c * k ^ Integer.rotateLeft(c, k & 31);
            // Three rounds feed the highest set bit of h and a into d, then pull d and the round
            // counter back into a.
            for (int t = 0; t < 3; t++) {
                d += Integer.highestOneBit(h) ^ a;
                a -= (seed + a) * 403 + (d + t);
            }
            b = d + ((h | c) ^ c & 790);
        }
        return (long) (Integer.rotateLeft(c, 8) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Mixes up to 32 bytes with a stream keyed by pivot XOR seed; the byte enters only as a
     * rotation amount of u when building b.
     */
    public byte[] mixBytesB(byte[] input, int pivot) {
        int a = pivot ^ seed;
        int b = Integer.reverse(a) ^ 0x22300b2e;
        int c = 573573934;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte bb = input[i];
            // b ^ b is 0, so t starts as -(c + c).
            int t = (b ^ b) - (c + c);
            int u = a ^ (t - c ^ ((t | c) ^ t & 926));
            int shift = t & 31;
            b = t - ((t << shift) + Integer.rotateLeft(u, shift))
                    ^ (Integer.highestOneBit(c) ^ c) - Integer.rotateLeft(u, bb & 31);
            for (int k = 2; k > 0; k--) {
                c -= (Integer.highestOneBit(c) ^ b) - (u >> (b & 31));
                u += (u ^ c) + (u >>> (k & 31));
            }
            a = u - (c + b);
            // Only the low 8 bits of rotateLeft(c, 24) ^ a ^ b survive the cast.
            out[i] = (byte) (Integer.rotateLeft(c, 24) ^ a ^ b);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to a printable ASCII character from ' ' to '_', like
     * mixString but with its own state update; the character enters as the rotation amount of c.
     */
    public String mixStringAlt(String value) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x22300c12;
        int c = 573574162;
        String s = value == null ? "" : value;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            b ^= ((c | a) ^ c & 936) + (a - seed);
            int t = a ^ b;
            int u = c + (Integer.rotateRight(c, ch & 31) + t) - (b + b);
            int w = b | a;
            int d = (b & 234 ^ w) - u * b;
            for (int k = 4; k > 0; k--) {
                if (d << (a & 31) >= b) {
                    d ^= t;
                } else {
                    d *= seed;
                }
            }
            c = a & 970 ^ w ^ d;
            sb.append((char) (((Integer.rotateLeft(c, 12) + b ^ a) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns min(max(pivot, 0), 64) longs, so a negative pivot yields an empty list and 100
     * yields 64; each long packs (rotateLeft(c, 10) - b) ^ a above c.
     */
    public List<Long> generateHashes(int pivot) {
        int a = seed ^ pivot;
        int b = Integer.reverseBytes(a) ^ 0x22300a84;
        int c = 573573764;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, pivot));
        for (int i = 0; i < count; i++) {
            // r counts down from count - 1 to 0 and feeds t, c and d.
            int r = count - 1 - i;
            int t = b - a * r;
            int u = c ^ Integer.rotateLeft(a, t & 31) - (seed + a) * 129;
            c = u - (Integer.lowestOneBit(r) ^ u);
            int d = t - ((r ^ c) - (a ^ c));
            for (int k = 3; k >= 0; k--) {
                if (c >>> (d & 31) >= a) {
                    a += (c >>> (seed & 31)) - a * d;
                } else {
                    c -= d + c + (a << (k & 31));
                }
            }
            b = d ^ ((seed | a) ^ a & 410);
            out.add((long) (Integer.rotateLeft(c, 10) - b ^ a) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes up to 16 by 16 ints, rows in order and each row from right to left, skipping null
     * rows, and packs rotateLeft(c, 20) ^ a ^ b above c.
     */
    public long hashMatrixD(int[][] m) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x22300b41;
        int c = 573573953;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                int shift = c & 31;
                // >>> binds tighter than +, so t is (c ^ v) + (a >>> shift).
                int t = (c ^ v) + (a >>> shift);
                int u = a + (c << (t & 31));
                b = t ^ (Integer.rotateLeft(t, shift) ^ c + u);
                a = u + ((u ^ c) - (u - seed));
                c ^= b - v ^ b * c;
                Integer.reverseBytes(v);
                Integer.rotateLeft(a, a & 31);
                Integer.rotateRight(c, seed & 31);
                for (int k = 0; k < 4; k++) {
                    // c is fixed here, so b drops by four times lowestOneBit(c) ^ c.
                    b -= Integer.lowestOneBit(c) ^ c;
                }
            }
        }
        return (long) (Integer.rotateLeft(c, 20) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Mixes up to 32 bytes with a stream keyed by pivot XOR seed; each byte enters t and is XORed
     * into b.
     */
    public byte[] mixBytesC(byte[] input, int pivot) {
        int a = pivot ^ seed;
        int b = Integer.bitCount(a) ^ 0x22300d90;
        int c = 573574544;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte bb = input[i];
            int t = a - ((c + bb) * 929 + (a + b) * 855);
            b ^= bb;
            for (int k = 3; k >= 0; k--) {
                if ((b + k) * 833 > b) {
                    c += (b + b) * 677 + (b ^ b);
                } else {
                    t ^= Integer.rotateLeft(c, seed & 31) ^ c >>> (k & 31);
                }
            }
            a = t + ((c ^ c) - (b - seed));
            c = (a + b) * 457;
            // (rotateLeft(c, 2) - b) ^ a, cut to the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(c, 2) - b ^ a);
        }
        return out;
    }

    /**
     * Builds one mixed int per slot, up to 32, then sorts them by insertion sort, descending when
     * pivot is true and ascending when false.
     */
    public int[] sortIntsAlt(int[] values, boolean pivot) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x22300af7;
        int c = 573573879;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            c = c - b + ((b | v) ^ b & 476);
            int t = seed ^ a;
            for (int k = 4; k > 0; k--) {
                // t is fixed before this loop and t ^ a equals a only when t is 0, so all four
                // passes take the same branch, the first only when a equaled seed.
                if ((t ^ a) == a) {
                    a -= c - t;
                } else {
                    a += (seed | t) ^ t & 169 ^ (t + a) * 491;
                }
            }
            int u = c * a + (v + a);
            if ((u + u) * 941 == 11) {
                int d = u ^ (Integer.reverseBytes(a) ^ u);
                b = d - ((c | c) ^ c & 571 ^ a >> (d & 31));
            } else {
                b = u + (u >> (seed & 31) ^ Integer.rotateLeft(u, a & 31));
            }
            out[i] = Integer.rotateLeft(c, 7) ^ a ^ b;
        }
        for (int i = 1; i < len; i++) {
            int t = out[i], j = i - 1;
            // Moves earlier values one slot right until t fits; the strict comparison keeps equal
            // values in order. With pivot false, [3, 1, 2] becomes [1, 3, 2], then [1, 2, 3].
            while (j >= 0 && (pivot ? out[j] < t : out[j] > t)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = t;
        }
        return out;
    }

    /**
     * Counts the first 32 words under trimmed-word-plus-hex-suffix keys, the suffix coming from
     * state mixed with each word's hashCode, so equal words at different positions can still land
     * under different keys.
     */
    public Map<String, Integer> countStringsB(String[] words) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x22300ac2;
        int c = 573573826;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String w = words[i];
            int h = w == null ? 0 : w.hashCode();
            int t = Integer.rotateLeft(c, a & 31) ^ b + a;
            int u = b ^ Integer.rotateRight(t, b & 31);
            for (int k = 3; k > 0; k--) {
                u += ((u | t) ^ u & 666) + ((a | t) ^ a & 929);
                t += a + a;
            }
            int[] tails = new int[2];
            // h sets the shift of u here, so the word's hash reaches c before the key is built.
            c = t - ((u ^ a) - (u << (h & 31)));
            a += a - c + (u + a);
            b = u - (Integer.bitCount(c) ^ a);
            tails[0] = c + h;
            tails[1] = b - h;
            for (int k = 0; k < 2; k++) {
                int tail = tails[k];
                b = (a << (tail & 31)) - (tail ^ a);
            }
            // The suffix is the low five bits of (rotateLeft(c, 1) + b) ^ a, printed as "0" to
            // "1f".
            String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(c, 1) + b ^ a) & 31);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Mixes two ints with seed; p and q enter together through p ^ q, and p also enters alone
     * through its lowest set bit.
     */
    public int combineIntsB(int p, int q) {
        int a = q ^ p ^ seed;
        int b = 0x22300ddd ^ Integer.reverse(a);
        // Three rounds of b += t ^ (t * 277) with t = b + b, each reading the b from the round
        // before.
        for (int k = 3; k > 0; k--) {
            int t = b + b;
            b += t ^ t * 277;
        }
        int c = Integer.lowestOneBit(p) ^ b;
        int d = a - (Integer.highestOneBit(b) ^ c);
        int e = b + d;
        int f = d ^ e - e;
        Integer.reverse(c);
        for (int k = 0; k < 3; k++) {
            // Each pass XORs f with seed * f using the current f, so a zero f stays zero.
            f ^= seed * f;
        }
        // (rotateLeft(c, 10) - b) ^ f.
        return Integer.rotateLeft(c, 10) - b ^ f;
    }
}
