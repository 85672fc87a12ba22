/*
 * Turns ints, strings, byte arrays, doubles, longs, token arrays, maps and int matrices into
 * hashes, transformed arrays, split pieces or counted keys, using shifts, rotations, byte and bit
 * reversals, XORs and multiplications that wrap on overflow. Every method starts from the public
 * seed field, often XORed with a salt or with its own arguments, and keeps its running state in
 * local ints that carry from one input element to the next, so later outputs can depend on earlier
 * inputs. Null arrays and strings count as empty, and array and string inputs are capped: 32
 * elements, 64 characters, or 16 rows by 16 columns for matrices. The two map-prefixing methods
 * copy every entry. No method assigns seed or any other field, so calls can come in any order and
 * only a change to seed alters their results.
 */
package app.hash81;

import app.hash133.HashUtils;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Variation focusing on different mixing strategies (bit reversal, gcd mixing,
 * indexed hashing, and segment processing).
 */
public final class HashMixer6 {
    /**
     * The starting value for every method. Each one reads it at the start and again inside its
     * mixing steps. Nothing in the class writes it, so outputs computed before and after a caller
     * reassigns it cannot be compared.
     */
    public int seed = 473591;
    /**
     * Set once in the constructor and final, so it cannot change after construction.
     */
    public final long magic;

    public HashMixer6() {
        magic = 495827335L;
    }

    /**
     * Starts from the number of bits that differ between seed and value (bitCount gives 0 to 32),
     * runs two rounds on w and z, and then combines byte-reversed and bit-reversed forms of w and
     * z. For example, when value equals seed the count is 0, so y starts as the bare constant
     * 0x1d8dbb06.
     */
    public int mixInt(int value) {
        int bits = Integer.bitCount(seed ^ value);
        int z = 495827718;
        int y = bits ^ 0x1d8dbb06;
        Integer.rotateRight(495827718, 6);
        int w = y - y;
        int v = y - (y - 495827718 + w * 495827718);
        int rounds = 2;
        do {
            // AND binds tighter than XOR, which binds tighter than OR, so the test reads ((w | z)
            // ^ (w & 0x222)) == 7. The same grouping applies to every similar mask test in this
            // class.
            if (((w | z) ^ w & 0x222) == 7) {
                z += w * value;
            } else {
                // Masking the shift distance with 0x1f keeps it in 0..31, the same range Java
                // itself uses for int shifts.
                w += (w + rounds) * 869 - (z >>> (v & 0x1f));
            }
        } while (--rounds > 0);
        // Minus binds tighter than XOR, so v - z ^ (...) groups as (v - z) ^ (...). This holds
        // throughout the class.
        int mix = w + ((Integer.reverseBytes(w) ^ v) - (Integer.reverse(w) ^ z))
                - (v - z ^ (Integer.reverseBytes(z) ^ v));
        for (int j = 0; j < 2; j++) {
            z ^= z;
        }
        // Evaluated as (rotateLeft(z, 1) - v) ^ mix.
        return Integer.rotateLeft(z, 1) - v ^ mix;
    }

    /**
     * Hashes at most the first 64 characters of text under a caller salt. salt ^ seed seeds x, and
     * each character is XORed into x before three rounds that update y or z. Then t, z, x and y
     * are rebuilt from one another. A null text counts as empty, so the loop is skipped and the
     * result depends only on salt and seed. A 100-character text hashes the same as its first 64
     * characters.
     */
    public int hashStringSeeded(String text, int salt) {
        int x = salt ^ seed;
        int y = Integer.reverse(x) ^ 0x1d8dbb33;
        int z = 495827763;
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        for (int i = 0; i < len; i++) {
            x ^= safe.charAt(i);
            int j = 3;
            do {
                // The rotated value is below 1 when it is zero or has its sign bit set, and only
                // then does z change.
                if (Integer.rotateRight(z, z & 0x1f) >= 1) {
                    y += z - seed + Integer.rotateLeft(y, x & 0x1f);
                } else {
                    z ^= (z ^ x) + (x ^ y);
                }
            } while (--j > 0);
            int low = Integer.lowestOneBit(z) ^ y;
            // The shift distance seed & 0x1f stays the same for the whole call, because seed never
            // changes inside the method.
            int t = x + (low - (z << (seed & 0x1f)));
            z ^= (y + t) * 237;
            x = t + ((t | seed) ^ t & 0x1f2);
            y = y + (z ^ seed) - (x * x + (z >>> (x & 0x1f)));
        }
        // Evaluated as (rotateLeft(z, 18) + y) ^ x.
        return Integer.rotateLeft(z, 18) + y ^ x;
    }

    /**
     * Produces one scrambled byte per input byte, in the same position, for at most 32 bytes. A
     * null array gives length 0, so data[i] is never read when data is null. Each byte is
     * sign-extended to int before reverseBytes: byte 0x01 becomes 0x01000000, while byte 0xFF (-1)
     * stays -1.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int x = salt ^ seed;
        int y = Integer.bitCount(x) ^ 0x1d8db9ac;
        int z = 495827372;
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = data[i];
            int t = x - (x >> (y & 0x1f) ^ (Integer.reverseBytes(b) ^ y));
            int shift = z & 0x1f;
            x = t + (y >> shift ^ Integer.rotateRight(z, t & 0x1f));
            for (int j = 0; j < 4; j++) {
                // The product wraps on overflow, so the comparison can go either way even for
                // positive operands. The loop body changes only x, and the test reads only z and
                // y, so all four passes take the same branch.
                if ((z + y) * 203 < z) {
                    x -= x * y - (Integer.reverseBytes(b) ^ y);
                } else {
                    x ^= y - x;
                }
            }
            z -= (z >>> shift) + (x + z);
            // The byte cast keeps only the low 8 bits; for example, 0x1234 stores 0x34.
            out[i] = (byte) (Integer.rotateLeft(z, 28) - y ^ x);
        }
        return out;
    }

    /**
     * Maps at most 32 input bytes to as many output bytes, keeping state in a, b and c. Output i
     * depends on input bytes 0..i only, because the state moves forward from the first byte.
     */
    public byte[] transformBytes(byte[] input, int salt) {
        int a = salt ^ this.seed;
        int b = Integer.reverseBytes(a) ^ 0x1d8dbce3;
        int c = 495828195;
        byte[] result = new byte[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < result.length; i++) {
            byte value = input[i];
            // c moves forward before the rounds, so the products in the rounds and in the steps
            // after them use the updated c.
            c += (b + c) * 227;
            int k = 2;
            while (k-- > 0) {
                if (((b | seed) ^ b & 0x29b) >= 13) {
                    a = a * seed ^ c + b;
                } else {
                    b ^= b + a + (a - c);
                }
            }
            // b and then a are rebuilt from the current byte, so each byte reaches the output
            // through both values.
            b = a * seed ^ (c + value) * 253;
            a = Integer.rotateLeft(b, c & 0x1f) ^ (b + c) * 823;
            Integer.rotateRight(b, b & 0x1f);
            Integer.rotateRight(b, value & 0x1f);
            for (int m = 0; m < 2; m++) {
                b += (c | c) ^ c & 0x3a4;
            }
            // Evaluated as (rotateLeft(c, 27) - b) ^ a, cut to the low 8 bits.
            result[i] = (byte) (Integer.rotateLeft(c, 27) - b ^ a);
        }
        return result;
    }

    /**
     * Hashes at most the first 64 characters in order. Each char is widened to int before
     * reverseBytes, so 'A' (0x41) enters as 0x41000000. A null string counts as empty, so the
     * result comes from salt and seed alone.
     */
    public int hashStringChars(String data, int salt) {
        int x = salt ^ this.seed;
        int y = Integer.reverseBytes(x) ^ 0x1d8db9b5;
        int z = 495827381;
        String safe = data == null ? "" : data;
        int len = Math.min(safe.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(i);
            // d is in 0..3, and z is adjusted only when d is 2 or 3.
            int d = (Integer.bitCount(z) ^ z) & 3;
            if (d != 0 && d != 1) {
                z += y & 0xf1 ^ (y | z);
            }
            int e = (seed | z) ^ z & 0x39c;
            int f = x - (Integer.reverseBytes(c) ^ x);
            y = e - ((Integer.highestOneBit(f) ^ z) + Integer.rotateLeft(f, z & 0x1f));
            x = f - (z * y ^ f - y);
            // Each of the four passes re-tests against the current x. The first branch changes x
            // and the second changes z, so later passes can switch branches.
            for (int j = 0; j < 4; j++) {
                if ((z + z) * 361 >= x) {
                    x -= ((x | c) ^ x & 0x17e) - (z ^ x);
                } else {
                    z = Integer.bitCount(x) ^ y ^ (y + x) * 521;
                }
            }
        }
        return Integer.rotateLeft(z, 13) + y ^ x;
    }

    /**
     * Maps at most 32 ints to as many outputs. The low five bits of each value (0..31) choose the
     * rotation applied to y and to z. For example, 5 and 37 share shift 5, yet they still differ
     * later through value * u.
     */
    public int[] transformInts(int[] input) {
        int x = this.seed;
        int y = Integer.reverse(x) ^ 0x1d8db9a1;
        int z = 495827361;
        int[] result = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < result.length; i++) {
            int value = input[i];
            int shift = value & 0x1f;
            int t = z ^ Integer.rotateRight(y, shift);
            z = t * t;
            // The selector lies in 0..3. Case 0 and case 1 have their own branches, and 2 and 3
            // share the default.
            switch (((seed | z) ^ z & 0x144) & 3) {
                case 0:
                    x -= ((z | y) ^ z & 0x4b) + (z ^ value);
                    break;
                case 1:
                    z ^= y - y ^ z + x;
                    break;
                default:
                    x = (x | y) ^ y & 0x182;
                    break;
            }
            int u = y ^ Integer.rotateRight(z, shift);
            y = u + (value * u ^ (z ^ u));
            result[i] = Integer.rotateLeft(z, 21) - y ^ x;
        }
        return result;
    }

    /**
     * Scales each of at most 32 doubles rather than hashing them: every output is the input times
     * a whole number from 1 to 128, divided by |y| + 1. Only the low 32 bits of each bit pattern
     * enter the state, and for 1.0 and 2.0 those bits are all zero. A zero input gives zero, and
     * NaN stays NaN.
     */
    public double[] transformDoubles(double[] values) {
        int x = this.seed;
        int y = Integer.reverse(x) ^ 0x1d8db9b7;
        int z = 495827383;
        double[] result = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < result.length; i++) {
            // The int cast keeps the low 32 bits of the IEEE bit pattern and drops the sign and
            // exponent.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int j = 3;
            while (j-- > 0) {
                if ((z + x) * 697 != z) {
                    y = y << (z & 0x1f) ^ x >> (x & 0x1f);
                } else {
                    y += (y + y) * 857 - ((y | x) ^ y & 0x105);
                }
            }
            x ^= z - bits ^ y * y;
            y ^= z - seed;
            z = z + x - Integer.rotateLeft(x, y & 0x1f);
            // Worked case: a masked value of 5 gives factor 6 and y = -3 gives divisor 4, so 2.0
            // becomes 12.0 / 4 = 3.0. Converting y to double before Math.abs keeps
            // Integer.MIN_VALUE positive (2147483648.0), which the int form of Math.abs would not
            // do.
            result[i] = values[i] * (((Integer.rotateLeft(z, 13) ^ x ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return result;
    }

    /**
     * Counts at most 32 tokens under keys made of the trimmed token plus a hex suffix from 0 to
     * 1f, drawn from state that moves forward with each token's hashCode. Equal tokens at
     * different positions can therefore get different suffixes and separate counts. A null token
     * hashes as 0 and has an empty prefix. The map keeps keys in the order they first appear.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int x = this.seed;
        int y = Integer.reverseBytes(x) ^ 0x1d8dbd4c;
        int z = 495828300;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String t = tokens[i];
            int h = t == null ? 0 : t.hashCode();
            // The test holds exactly when h is 0, for example for a null token, because wrapping
            // subtraction changes z for any other h.
            if (z - h == z) {
                x = (x ^ x ^ y + h) - (z - y);
            } else {
                z -= seed + y;
            }
            int a = x + y * x;
            z ^= h;
            x = a ^ Integer.rotateRight(y, seed & 0x1f) - (z - a);
            // The mask keeps 0..31, so the suffix has one or two hex digits. For example, 26 gives
            // "1a", so token " ab " becomes key "ab1a".
            String key = (tokens[i] == null ? "" : tokens[i].trim())
                + Integer.toHexString((Integer.rotateLeft(z, 12) - y ^ x) & 0x1f);
            Integer prev = out.get(key);
            // A new key starts at 1; an existing key's count grows by one.
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Cuts at most the first 64 characters into pieces, reading them from last to first, so each
     * piece holds its characters in reverse order. A cut follows a character whenever the state
     * value has bits 0 and 2 both clear (mask 5). For "abc" the characters arrive as c, b, a, so
     * the result is one of ["cba"], ["c", "ba"], ["cb", "a"] or ["c", "b", "a"]. Null or empty
     * input gives an empty array.
     */
    public String[] splitWords(String input) {
        int x = this.seed;
        int y = Integer.reverse(x) ^ 0x1d8dbc2d;
        int z = 495828013;
        String data = input == null ? "" : input;
        int len = Math.min(data.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = data.charAt(len - 1 - i);
            int t = x + (x >> (seed & 0x1f) ^ y * y);
            y += Integer.reverse(y) ^ z;
            x = t + y * c;
            Integer.reverse(x);
            for (int j = 0; j < 3; j++) {
                x -= (x | y) ^ x & 0x2d0;
            }
            // Groups as (x >>> (y & 0x1f)) & 3, a value in 0..3.
            switch (x >>> (y & 0x1f) & 3) {
                case 0:
                    z -= x - x;
                    break;
                case 1:
                    y = x + x;
                    break;
                case 2:
                    x = y ^ c;
                    break;
                case 3:
                    y -= (x + c) * 11 + ((y | y) ^ y & 0x1dd);
                    break;
                default:
                    z += Integer.bitCount(z) ^ z;
                    break;
            }
            // The character is appended before the cut test, so no piece is ever empty.
            buffer.append(c);
            if (((Integer.rotateLeft(z, 18) + y ^ x) & 5) == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        // Keeps the characters left after the last cut; without this step the tail of the reversed
        // text would be dropped.
        if (buffer.length() > 0) {
            parts.add(buffer.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns at most 32 ints, one per position. Each value enters t together with the x left by
     * the previous position. Three rounds then mix u and y, and x is rebuilt from u.
     */
    public int[] mixIntArray(int[] values) {
        int x = this.seed;
        int y = Integer.bitCount(x) ^ 0x1d8dbb62;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int value = values[i];
            y -= this.seed;
            int t = x + (x + value + (Integer.highestOneBit(y) ^ y)) - ((value | 0x1d8dbb62) ^ 0x302);

            int j = 2;
            while (j-- > 0) {
                Integer.reverse(t);
                y = 495827810 - seed - (seed + 495827810);
            }

            int u = t ^ y >> 2;
            int k = 3;
            do {
                u += Integer.reverseBytes(y) ^ 0x1d8dbb62;
                y ^= 0x1d8dbb62 ^ y ^ u >>> (k & 0x1f);
            } while (--k > 0);
            // The shift is arithmetic, so a negative u stays negative. For example, u = -8 has low
            // bits 24 and gives -1.
            x = u >> (u & 0x1f);

            out[i] = Integer.rotateLeft(495827810, 4) ^ x ^ y;
        }
        return out;
    }

    /**
     * Returns running totals: out[i] is the sum, wrapping in 64 bits, of the terms for positions
     * 0..i, so every entry depends on all earlier values. Each term puts a mixed int in the high
     * 32 bits and XORs a fixed value into the low 32 bits.
     */
    public long[] mixToLongs(int[] values) {
        int x = this.seed;
        int y = Integer.reverseBytes(x) ^ 0x1d8dba6f;
        long acc = 0;
        long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            for (int j = 0; j < 4; j++) {
                // One branch changes x and the other changes y, and the test uses wrapping int
                // subtraction, so later passes can switch branches.
                if (x - j > 6) {
                    x += (y ^ y) - (seed + 495827567);
                } else {
                    y -= x * y ^ (y + x) * 367;
                }
            }
            int t = y + (v ^ y) ^ x + 495827567;
            x ^= (x + t) * 941;
            y = t - (t + t) * 681;
            // Groups as ((long) mixed << 32) ^ (495827567 & 0xffffffffL). The cast must come
            // before the shift, because an int shifted by 32 does not move at all.
            acc += (long) (Integer.rotateLeft(495827567, 3) ^ x ^ y) << 32 ^ 495827567 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Puts at most 32 values into buckets numbered 0..8, reading the first len elements from last
     * to first. For [a, b, c] the order is c, b, a. Each list stores value ^ y rather than the raw
     * value, and buckets appear in the map in the order their first value arrives.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] input) {
        int x = this.seed;
        int y = Integer.reverse(x) ^ 0x1d8dbc09;
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        int len = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < len; i++) {
            int value = input[len - 1 - i];
            if ((Integer.bitCount(this.seed) ^ x) < y) {
                Integer.rotateLeft(495827977, this.seed & 0x1f);
            } else {
                x -= Integer.rotateRight(x, this.seed & 0x1f);
            }
            int t = this.seed * x ^ Integer.rotateRight(460853760, value & 0x1f);
            y = t - (t + t) * 407;
            // Clearing the sign bit before % 9 keeps the bucket non-negative, since Java's % would
            // return a negative remainder for a negative operand. For example, -1 becomes
            // 2147483647, whose remainder is 1.
            int bucket = ((Integer.rotateLeft(495827977, 19) + y ^ x) & 0x7fffffff) % 9;
            List<Integer> list = buckets.get(bucket);
            // Creates the list the first time a bucket number comes up.
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ y);
        }
        return buckets;
    }

    /**
     * Salted byte transform capped at 32 bytes. The branch compares the wrapping product seed * z
     * with the sign-extended byte, which lies in -128..127.
     */
    public byte[] transformBytesSeeded(byte[] input, int salt) {
        int x = salt ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x1d8dbbe9;
        int z = 495827945;
        byte[] out = new byte[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = input[i];
            int a;
            if (seed * z > b) {
                a = x ^ z - x ^ y + z;
            } else {
                a = x + x + y * y;
            }
            int t = z ^ (Integer.bitCount(y) ^ a) + (z + z) * 713;
            y = Integer.rotateRight(t, (y ^ ((a | b) ^ a & 0x27d ^ t - t)) & 0x1f);
            int u = (t + (y ^ y) + a) * 167;
            z = u - ((a >>> (u & 0x1f)) + (u + u));
            x = a ^ b * z;
            // Rotating left by 31 is the same as rotating right by 1.
            out[i] = (byte) (Integer.rotateLeft(z, 31) ^ x ^ y);
        }
        return out;
    }

    /**
     * Same scaling contract as transformDoubles, but bits & 0x1f sets a shift for each element.
     * For 1.0 the low bits are zero, so the shift is 0 and z becomes exactly a.
     */
    public double[] transformDoubleArray(double[] input) {
        int x = this.seed;
        int y = Integer.bitCount(x) ^ 0x1d8db9ba;
        int z = 495827386;
        double[] out = new double[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            for (int j = 0; j < 3; j++) {
                x += y * y;
            }
            int a = (this.seed | x) ^ x & 0xba;
            int shift = bits & 0x1f;
            z += a - Integer.rotateLeft(z, shift);
            int k = 4;
            while (k-- > 0) {
                // The test reads only seed and y, and neither changes in this loop, so all four
                // passes take the same arm. Inside the body k runs 3, 2, 1, 0.
                z -= (Integer.lowestOneBit(this.seed) ^ y) != 28 ? y * x : x - k;
            }
            int b = y + ((y >> shift) + (Integer.highestOneBit(y) ^ y));
            int c = x - (Integer.rotateLeft(x, z & 0x1f) - ((x | b) ^ x & 0x34e));
            y = (b + z) * 263;
            x = c ^ ((y + c) * 745 ^ c - c);
            // The factor is 1..128 and the divisor is at least 1, as in transformDoubles.
            out[i] = input[i] * (((Integer.rotateLeft(z, 9) + y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Produces n longs, with n clamped to 0..64: n = -5 gives an empty list and n = 100 gives 64.
     * n is also XORed into the starting state, so lists for different n can differ even in their
     * first elements.
     */
    public List<Long> generateLongs(int n) {
        int x = this.seed ^ n;
        int y = Integer.bitCount(x) ^ 0x1d8dbaca;
        int z = 495827658;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // Groups as (z >> (seed & 0x1f)) & 3, which selects cases 0, 1, 2 or the default for
            // 3.
            switch (z >> (seed & 0x1f) & 3) {
                case 0:
                    x += Integer.rotateLeft(y, y & 0x1f);
                    break;
                case 1:
                    x ^= x + x + ((y | y) ^ y & 0x1e9);
                    break;
                case 2:
                    z -= seed + z - (x + x);
                    break;
                default: {
                    int rot = Integer.rotateRight(y, y & 0x1f);
                    y = (y ^ Integer.reverseBytes(x)) + rot;
                    break;
                }
            }
            y -= z & 0x388 ^ (z | seed) ^ Integer.rotateRight(y, seed & 0x1f);
            int j = 2;
            do {
                y -= (y | seed) ^ y & 0x309;
            } while (--j > 0);
            z = y ^ seed;
            x ^= Integer.reverse(seed) ^ y ^ ((y | y) ^ y & 0x320);
            long high = Integer.rotateLeft(z, 9) - y ^ x;
            // Masking stops a negative z from filling the high half; for example, z = -1 gives
            // 0x00000000FFFFFFFF.
            long low = (z & 0xffffffffL);
            // The shifted high has zero low bits, so XOR here places low beside it just as OR
            // would.
            out.add((high << 32) ^ low);
        }
        return out;
    }

    /**
     * Scales at most 32 doubles as transformDoubles does, with its own state updates.
     */
    public double[] scaleDoubles(double[] values) {
        int x = this.seed;
        int y = Integer.reverseBytes(x) ^ 0x1d8dbcb0;
        int z = 495828144;
        double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int j = 3;
            while (j-- > 0) {
                // j is 2, 1 and 0 in the three passes, so the test compares z - x with a different
                // small number each time.
                if (z - x != j) {
                    x = (y + bits) * 855 ^ (y + y) * 141;
                } else {
                    z ^= z + x;
                }
            }
            int a = z - this.seed * x;
            x -= (Integer.highestOneBit(bits) ^ x) + bits * a;
            int b = y - (this.seed + a);
            z = a - (Integer.lowestOneBit(a) ^ x);
            y = b - (x - x - (b + z));
            out[i] = values[i] * (((Integer.rotateLeft(z, 18) - y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Same counting contract as countTokens: trimmed token plus a 0..1f hex suffix, counted in
     * first-seen order. The suffix comes from its own mixing path.
     */
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        int x = this.seed;
        int y = Integer.reverse(x) ^ 0x1d8dbc68;
        int z = 495828072;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String t = tokens[i];
            int h = t == null ? 0 : t.hashCode();
            int a = x + (((y | h) ^ y & 0x27f) + y * z);
            x = a & 0x165 ^ (a | a);
            int[] parts = new int[] {
                this.seed ^ y,
                h * x,
                Integer.rotateLeft(x, y & 0x1f),
                y >> (z & 0x1f)
            };
            for (int idx = 0; idx < parts.length; idx++) {
                z = (parts[idx] ^ x) + ((y | y) ^ y & 0x29c);
            }
            y -= this.seed ^ x;
            int k = 2;
            while (k-- > 0) {
                if (z - z == x) {
                    z += (z | x) ^ z & 0x274;
                } else {
                    x = (z + z) * 885;
                }
            }
            String key = tokens[i] == null ? "" : tokens[i].trim();
            key += Integer.toHexString((Integer.rotateLeft(z, 24) + y ^ x) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Folds at most 32 longs into one long. Each long is first reduced to an int by XORing its
     * halves; for example, 0x0000000100000002 gives 1 ^ 2 = 3. With no values the loop is skipped
     * and the digest depends only on seed.
     */
    public long digestLongs(long[] values) {
        int x = this.seed;
        int y = Integer.reverse(x) ^ 0x1d8db9f1;
        int z = 495827441;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            int hash = (int) (v ^ (v >>> 32));
            x += seed;
            int j = 1;
            while (j-- > 0) {
                if (y + j > y) {
                    y = y + z - (x ^ x);
                } else {
                    z += x * x;
                }
            }
            z = Integer.rotateRight(y, x & 0x1f);
            y = y - z * z + (z - hash);
        }
        int high = Integer.rotateLeft(z, 27) - y ^ x;
        long low = (long) z;
        // high is widened before the shift, because an int shifted by 32 would not move. low is
        // masked so that a negative z leaves the high half alone.
        return (((long) high) << 32) ^ (low & 0xffffffffL);
    }

    /**
     * Same counting contract as countTokens: trimmed token plus a 0..1f hex suffix, counted in
     * first-seen order. Here z takes the second branch only when the mask test equals 14.
     */
    public Map<String, Integer> countKeys(String[] tokens) {
        int x = this.seed;
        int y = Integer.reverseBytes(x) ^ 0x1d8db9e5;
        int z = 495827429;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String t = tokens[i];
            int h = t == null ? 0 : t.hashCode();
            int a = z - (y << (this.seed & 0x1f));
            y -= x + y + a * a;
            if (((x | y) ^ x & 0x2ef) != 14) {
                z = a + (y * h ^ ((x | a) ^ x & 0x6e)) + Integer.rotateLeft(x, h & 0x1f);
            } else {
                z = Integer.rotateRight(x, x & 0x1f) + a * x;
            }
            x = (z << (x & 0x1f) ^ (Integer.reverseBytes(z) ^ x)) * y;
            String key = tokens[i] == null ? "" : tokens[i].trim();
            key += Integer.toHexString((Integer.rotateLeft(z, 31) + y ^ x) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Mixes two ints with seed into a long. It derives w and t, builds two operands from |a| and
     * |b| plus a low byte of w or t plus 1, and takes their greatest common divisor. The result is
     * that divisor XORed with w ^ (rotateLeft(t, 25) - y).
     */
    public long mixPairLong(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x1d8dbc7b;
        int z = 495828091;
        int[] mixed = new int[] {
            x * x,
            seed * x,
            495828091 >>> (y & 0x1f),
            Integer.rotateLeft(495828091, a & 0x1f)
        };
        for (int i = 0; i < mixed.length; i++) {
            z = mixed[i] ^ y;
        }
        int t = z ^ (z ^ seed);
        int u = x - (t - x);
        int v;
        if (u >= t) {
            v = u + (t - y);
        } else {
            v = u - t * seed;
        }
        int w = v + ((Integer.lowestOneBit(seed) ^ t) + (v + a) * 133);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The +1
        // makes both operands at least 1, so the remainder step never divides by zero.
        long first = Math.abs((long) a) + (w & 0xff) + 1L;
        long second = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm over the two derived values
        while (second != 0L) {
            long rest = first % second;
            first = second;
            second = rest;
        }
        // The int expression is sign-extended to long, so a negative value sets all upper 32 bits.
        // Example of the loop: 13 and 19 go to 19,13, then 13,6, then 6,1, then 1,0, leaving a
        // divisor of 1.
        return first ^ (w ^ Integer.rotateLeft(t, 25) - y);
    }

    /**
     * Like mixToLongs, but acc is reduced by each term, so out[i] is minus the wrapping sum of
     * terms 0..i. The low half of each term comes from z.
     */
    public long[] mixToLongArray(int[] values) {
        int x = this.seed;
        int y = Integer.reverseBytes(x) ^ 0x1d8dbd08;
        int z = 495828232;
        long acc = 0L;
        long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            switch ((x ^ v) & 3) {
                case 0:
                    x -= y - x;
                    break;
                case 1:
                    z -= (x | z) ^ x & 0x27f;
                    break;
                default:
                    y ^= z << (seed & 0x1f) ^ Integer.rotateRight(x, v & 0x1f);
                    break;
            }
            for (int j = 0; j < 3; j++) {
                y += x & 0xe0 ^ (x | y) ^ (z ^ x);
            }
            // Plus and minus bind tighter than <<, so the whole sum is shifted left by v & 0x1f.
            // For example, v = 3 multiplies it by 8, with wraparound.
            y = y - ((y | x) ^ y & 0x349 ^ y - v) + (x + z ^ seed + z) << (v & 0x1f);
            z ^= (Integer.reverse(x) ^ x) + Integer.rotateRight(x, y & 0x1f);
            // Groups as acc -= ((long) mixed << 32) ^ (z & 0xffffffffL).
            acc -= (long) (Integer.rotateLeft(z, 9) - y ^ x) << 32 ^ z & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Divisor-based pair mix like mixPairLong. The operands are |a| + (t & 0xff) + 1 and |b| + (u
     * & 0xff) + 1, and the divisor is XORed with t ^ (rotateLeft(u, 13) + y).
     */
    public long mixPairWithGcd(int a, int b) {
        int x = a ^ b ^ seed;
        int y = (Integer.reverse(x) ^ 0x1d8dbcc9) - ((495828169 + x) * 891 - Integer.rotateLeft(495828169, a & 0x1f));
        int t = x + (x + a ^ x >> 9);
        int shift = t & 0x1f;
        int u = 495828169 + Integer.rotateLeft(y, shift);
        switch ((u ^ u) & 3) {
            case 0:
                y += t + y - ((u | y) ^ u & 0x3b1);
                break;
            case 1:
                t -= Integer.rotateLeft(y, shift) ^ u - u;
                break;
            case 2:
                u -= y ^ t;
                break;
            case 3:
                u ^= (t ^ y) - (seed ^ u);
                break;
            default:
                t ^= (t + y) * 983 ^ (u + a) * 787;
                break;
        }
        Integer.reverseBytes(u);
        for (int i = 0; i < 2; i++) {
            t = u ^ u;
        }
        long first = Math.abs((long) a) + (t & 0xff) + 1L;
        long second = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm over the two derived values
        while (second != 0L) {
            long rest = first % second;
            first = second;
            second = rest;
        }
        // Plus binds tighter than XOR, so the rotated u is added to y before the XOR.
        return first ^ (t ^ Integer.rotateLeft(u, 13) + y);
    }

    /**
     * Mixes two ints and seed into one int. a and b enter x in the same way, but a also enters v
     * and w on its own, unlike b.
     */
    public int mixPairInt(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x1d8dbb2b;
        // Subtracting (0 - r) is the same as adding r.
        int t = x - (0 - Integer.rotateLeft(y, 11));
        int u = (495827755 + seed) * 37 ^ Integer.rotateRight(t, t & 0x1f);
        int v = y ^ (t ^ a) - (u - y);
        for (int i = 0; i < 3; i++) {
            t = Integer.reverse(seed) ^ u;
        }
        int w = (u ^ (u + seed) * 165) + seed * t;
        int k = 1;
        while (k-- > 0) {
            if ((Integer.highestOneBit(w) ^ v) <= v) {
                w ^= Integer.rotateRight(v, seed & 0x1f) ^ w + a;
            } else {
                v -= w ^ w;
            }
        }
        return Integer.rotateLeft(w, 4) + v ^ t;
    }

    /**
     * Starts from HashUtils' mixInt of the value, creating a new HashUtils on every call. It then
     * XORs in seed, runs four rounds on z, and combines z, t and y into the result.
     */
    public int mixIndexed(int value) {
        int x = new HashUtils().mixInt(value);
        int y = seed ^ x;
        int z = Integer.reverseBytes(y) ^ 0x1d8dbb8b;
        int t = 495827851 - (Integer.rotateRight(z, 11) - (Integer.reverse(z) ^ 0x1d8dbb8b));
        int i = 4;
        do {
            if (((y | y) ^ y & 0x2df) != y) {
                z = t ^ x;
            } else {
                z -= Integer.rotateRight(z, i & 0x1f) ^ z << (z & 0x1f);
            }
        } while (--i > 0);
        return z * t + (t ^ y) ^ y ^ Integer.rotateLeft(t - (Integer.reverseBytes(z) ^ t), 24) - z;
    }

    /**
     * Same counting contract as countTokens. The switch on (x - z) & 3 takes case 0, case 1, or
     * the default for 2 and 3.
     */
    public Map<String, Integer> countPrefixed(String[] tokens) {
        int x = this.seed;
        int y = Integer.bitCount(x) ^ 0x1d8dbd0a;
        int z = 495828234;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String t = tokens[i];
            int h = t == null ? 0 : t.hashCode();
            switch ((x - z) & 3) {
                case 0:
                    z ^= (y + z);
                    break;
                case 1:
                    z -= Integer.rotateLeft(z, x & 0x1f);
                    break;
                default:
                    y = x - h + (x ^ h);
                    break;
            }
            int a = z << (z & 0x1f) ^ (Integer.reverse(h) ^ y);
            int b = a - (z - this.seed);
            int d;
            // The test holds when the bits of z left after the shift form a number of at most 2,
            // or when z has its sign bit set and the shift is 31 or more; for example, z = 5 with
            // shift 1 gives 2.
            if (z >>> (b & 0x1f) <= 2) {
                y = (b | this.seed) ^ b & 0x31a;
                d = z ^ z;
            } else {
                d = (z + z) * 185 ^ ((z | b) ^ z & 0x3b2);
            }
            y = y + d + (Integer.rotateRight(b, this.seed & 0x1f) ^ b + z);
            x = b + y;
            // Rotating by the token's hash & 0x1f makes the next token's state depend on this
            // token's hash.
            z = Integer.rotateLeft(z, h & 0x1f);
            String key = tokens[i] == null ? "" : tokens[i].trim();
            key += Integer.toHexString((Integer.rotateLeft(z, 23) + y ^ x) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Takes the greatest common divisor of |a| + (x & 0xff) + 1 and |b| + (t & 0xff) + 1, then
     * XORs it with x ^ (rotateLeft(t, 28) + y).
     */
    public long mixPairLongAlt(int a, int b) {
        int x = a ^ b ^ seed;
        int y = 0x1d8dbb4f ^ Integer.reverseBytes(x);
        Integer.rotateRight(y, y & 0x1f);
        int t = Integer.reverseBytes(y) ^ x;
        int k = 1;
        // The loop body runs once: the first test sees k = 1 and the second sees k = 0.
        while (k-- > 0) {
            int u = y - t ^ (x ^ a);
            y = u ^ (Integer.highestOneBit(u) ^ x);
        }
        long first = Math.abs((long) a) + (x & 0xff) + 1L;
        long second = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm over the two derived values
        while (second != 0L) {
            long rest = first % second;
            first = second;
            second = rest;
        }
        return first ^ (x ^ Integer.rotateLeft(t, 28) + y);
    }

    /**
     * Copies every entry into a new map that keeps entries' iteration order. Each key becomes
     * prefix + key + hex of a state value that moves forward per entry, and the value is stored as
     * text. Null keys and values become "null" through String.valueOf, and a null prefix counts as
     * empty. If two output keys coincide, the later entry replaces the earlier one. A null map
     * gives an empty map.
     */
    public Map<String, String> prefixKeys(Map<String, String> entries, String prefix) {
        int x = this.seed;
        int y = Integer.reverseBytes(x) ^ 0x1d8dbc4a;
        int z = 495828042;
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : entries.entrySet()) {
            String key = String.valueOf(e.getKey());
            x -= x;
            y += Integer.rotateRight(z, x & 0x1f) ^ x + y;
            z = (y + x) * 961;
            int j = 2;
            do {
                z = Integer.rotateLeft(z, z & 0x1f);
                x ^= (Integer.reverse(seed) ^ x) - (z >> (z & 0x1f));
            } while (--j > 0);
            // toHexString reads the int as unsigned and is not masked here, so the suffix has one
            // to eight digits: -1 gives "ffffffff" and 0 gives "0".
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(z, 23) - y ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same reversed reading and flushing as splitWords, at most 64 characters, but a cut follows a
     * character whenever the check value is even.
     */
    public String[] splitChunks(String input) {
        int x = this.seed;
        int y = Integer.bitCount(x) ^ 0x1d8dbb19;
        int z = 495827737;
        String data = input == null ? "" : input;
        int len = Math.min(data.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = data.charAt(len - 1 - i);
            for (int j = 0; j < 2; j++) {
                x += z - c;
                z += (y + y) * 461;
            }
            int w = y ^ (Integer.reverseBytes(this.seed) ^ x);
            for (int k = 3; k > 0; k--) {
                if (w * z >= k) {
                    w -= z - x - (seed + z);
                } else {
                    w += z + w - (x - seed);
                }
            }
            z ^= x * w - Integer.rotateRight(w, x & 0x1f);
            y = w ^ w >>> (z & 0x1f);
            buffer.append(c);
            // Groups as (rotateLeft(z, 9) - y) ^ x.
            int check = Integer.rotateLeft(z, 9) - y ^ x;
            if ((check & 1) == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            parts.add(buffer.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Walks at most 16 rows and at most 16 columns per row, each row from its last column to its
     * first, updating x, y and z once per visited cell. The final z forms the low half of the
     * result, and a mix of z, x and y forms the high half. A null or empty matrix leaves the state
     * as set from seed.
     */
    public long digestMatrix(int[][] matrix) {
        int x = this.seed;
        int y = Integer.reverse(x) ^ 0x1d8dbbe3;
        int z = 495827939;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // A null row and an empty row both leave the state untouched, so they digest alike.
            if (row == null) continue;
            int rlen = Math.min(row.length, 16);
            for (int j = 0; j < rlen; j++) {
                int idx = rlen - 1 - j;
                int v = matrix[i][idx];
                if (Integer.rotateLeft(x, seed & 0x1f) > y) {
                    z = z - (z ^ z ^ x >> (z & 0x1f)) + (y - x);
                } else {
                    x ^= y * x;
                }
                int k = 3;
                while (k-- > 0) {
                    x = x ^ Integer.lowestOneBit(x) ^ x >>> (z & 0x1f);
                    y += (z + z) * 89 + (z + x) * 197;
                }
                int rot = Integer.rotateRight(x, z & 0x1f);
                x = Integer.highestOneBit(x) ^ y ^ rot;
                int w = z & 0x2f5 ^ (z | z);
                z = w ^ w + w + (x ^ x);
            }
        }
        int low = z;
        int high = Integer.rotateLeft(z, 31) ^ x ^ y;
        // low is masked so that a negative z does not spill ones into the high half.
        return ((long) high) << 32 | (low & 0xffffffffL);
    }

    /**
     * Writes its results into a new array of at most 32 ints; values is only read. Each value
     * enters x directly and z through v * y.
     */
    public int[] mixIntsInPlace(int[] values) {
        int x = this.seed;
        int y = Integer.bitCount(x) ^ 0x1d8dbd07;
        int z = 495828231;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            for (int j = 0; j < 4; j++) {
                y -= (Integer.bitCount(z) ^ x) - (this.seed ^ x);
                z -= x ^ x ^ x * x;
            }
            x ^= v;
            if (((z | z) ^ z & 0x314) == z) {
                Integer.rotateRight(x, y & 0x1f);
                y = Integer.bitCount(this.seed) ^ z;
            }
            z = this.seed ^ x ^ v * y;
            out[i] = Integer.rotateLeft(z, 21) - y ^ x;
        }
        return out;
    }

    /**
     * Folds at most 32 longs into one long, reducing each to an int by XORing its halves as
     * digestLongs does. When y >>> (y & 0x1f) is at least z, it updates y and x; otherwise it
     * updates z.
     */
    public long digestLongArray(long[] values) {
        int x = this.seed;
        int y = Integer.reverse(x) ^ 0x1d8dbb16;
        int z = 495827734;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            int hash = (int) ((v) ^ (v >>> 32));
            if (y >>> (y & 0x1f) >= z) {
                y -= x + x - (x + y) * 315;
                x -= (z ^ x) + (x << (y & 0x1f));
            } else {
                z += Integer.rotateLeft(x, hash & 0x1f) + ((y | y) ^ y & 0x29e);
            }
            y -= z >> (hash & 0x1f);
            int rot = Integer.rotateLeft(x, y & 0x1f);
            int w = rot + (Integer.rotateRight(rot, this.seed & 0x1f) - (x - hash));
            int u = w - (w - w);
            z = u - ((u | hash) ^ u & 0x281);
            int k = 4;
            do {
                // k runs 4, 3, 2, 1, and each pass overwrites z from x + k, y, the previous z and
                // the folded hash.
                z = (x + k) * 611 + ((Integer.reverse(y) ^ y) - (z + hash));
            } while (--k > 0);
        }
        int high = Integer.rotateLeft(z, 19) + y ^ x;
        long low = (long) z;
        return (((long) high) << 32) | (low & 0xffffffffL);
    }

    /**
     * Same reversed reading and flushing as splitWords, but a cut follows a character whenever bit
     * 2 of the check value is clear.
     */
    public String[] splitSegments(String input) {
        int x = this.seed;
        int y = Integer.bitCount(x) ^ 0x1d8dbc6f;
        int z = 495828079;
        String data = input == null ? "" : input;
        int len = Math.min(data.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = data.charAt(len - 1 - i);
            Integer.reverse(y);
            for (int j = 0; j < 3; j++) {
                z += (x + x) * 675;
            }
            int s = x - x ^ z;
            int shift = y & 0x1f;
            // The shift amount comes from y & 0x1f and the rotation from seed & 0x1f, and the
            // character enters through (y + c) * 619.
            z = s ^ Integer.rotateRight(Integer.rotateLeft(s, shift) ^ s << shift, seed & 0x1f) - (y + c) * 619;
            x = (z ^ c) - (seed + y) * 857;
            int t = 2;
            do {
                x += y + z - (seed + x);
                z -= (Integer.highestOneBit(t) ^ y) - (Integer.bitCount(x) ^ x);
            } while (--t > 0);
            buffer.append(c);
            if (((Integer.rotateLeft(z, 28) ^ x ^ y) & 4) == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            parts.add(buffer.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes at most the first 64 characters with n XORed into seed as a salt, visiting them last
     * to first. For a 70-character input it reads indexes 63 down to 0. Null input gives the value
     * from n and seed alone.
     */
    public int hashStringSeededAlt(String input, int n) {
        int x = n ^ this.seed;
        int y = Integer.bitCount(x) ^ 0x1d8dbaff;
        String data = input == null ? "" : input;
        int len = Math.min(data.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = data.charAt(len - 1 - i);
            int t = x ^ (x + c) * 657 ^ (y + y) * 31;
            int j = 2;
            do {
                y = ((y | c) ^ y & 0x3c7) - y * c;
                t -= y - t;
            } while (--j > 0);
            y += t - 495827711;
            x = Integer.rotateLeft(y, this.seed & 0x1f)
                + ((495827711 << (this.seed & 0x1f)) + (y + y) ^ Integer.highestOneBit(y));
        }
        return Integer.rotateLeft(495827711, 19) + y ^ x;
    }

    /**
     * Folds at most 32 longs into one long. The halves of each long are XORed into an int, which
     * enters the second part, and x absorbs the three parts in order.
     */
    public long digestLongsAlt(long[] input) {
        int x = this.seed;
        int y = Integer.reverseBytes(x) ^ 0x1d8dbb23;
        int z = 495827747;
        int len = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < len; i++) {
            long v = input[i];
            int t = (y + x) * 837;
            y = t - t;
            int[] parts = new int[] {
                y ^ y,
                (int) (v ^ v >>> 32) * y,
                (x + y) * 659
            };
            for (int j = 0; j < parts.length; j++) {
                x += ((parts[j] | x) ^ x & 0x31f) + (t << (x & 0x1f));
            }
            z = Integer.rotateRight(t, t & 0x1f) + t;
        }
        int high = Integer.rotateLeft(z, 30) ^ x ^ y;
        long low = (long) z;
        return (((long) high) << 32) | (low & 0xffffffffL);
    }

    /**
     * Same copying contract as prefixKeys, with the hex suffix drawn from its own mixing path. x,
     * y and z carry from entry to entry, so each entry's suffix depends on the entries before it
     * in iteration order.
     */
    public Map<String, String> prefixEntries(Map<String, String> entries, String prefix) {
        int x = this.seed;
        int y = Integer.reverse(x) ^ 0x1d8dbbf4;
        int z = 495827956;
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : entries.entrySet()) {
            String key = String.valueOf(e.getKey());
            int t = y ^ ((z | x) ^ z & 0x231);
            int u = t + Integer.rotateRight(x, t & 0x1f);
            int w = x ^ ((x | seed) ^ x & 0x10a);
            y = u ^ w ^ (seed ^ w);
            x = w ^ y - z + (z ^ y);
            int k = 3;
            do {
                x -= z + seed;
                z = Integer.rotateRight(x, y & 0x1f);
            } while (--k > 0);
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(z, 6) - y ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }
}
