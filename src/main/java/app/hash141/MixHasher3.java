/*
 * Provides many independent mixing routines that turn ints, strings, arrays, matrices and maps
 * into ints, longs, byte or double arrays, printable strings, chunk lists, bucket maps, counts and
 * sorted arrays, all driven by the seed field. Each method copies seed and a few constants into
 * local state, walks a capped prefix of its input (mostly 32 elements, 64 characters or 16 by 16
 * for matrices), folds every element into that state with rotations, shifts, XORs and wrapping
 * multiplies, and then combines the state into its result. No method writes seed or any other
 * field, so calls can come in any order, and null strings, arrays and maps are handled as empty.
 * mixViaHelper also passes its input through HashMixer10 first.
 */
package app.hash141;

import app.hash21.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Apart from mixViaHelper, which also depends on HashMixer10, each method computes its result only
 * from its arguments, the seed field and literal constants, and keeps all working state in locals.
 */
public final class MixHasher3 {
    /**
     * Set to a fixed value by the constructor; inside transformBytes the parameter named salt
     * shadows this field.
     */
    public final long salt;
    /**
     * Public and mutable: every method mixes this value into its starting state, so changing it
     * after construction changes the output of all of them. No method assigns it.
     */
    public int seed = 506278;

    public MixHasher3() {
        salt = 448007175L;
    }

    /**
     * Mixes one int with the seed: the value is XORed with seed, pushed through four rounds of x
     * -= y * x, and the low two bits of u * w pick one of four update branches before the final
     * rotate, add and XOR.
     */
    public int mixBits(int value) {
        int x = this.seed ^ value;
        int y = Integer.bitCount(x) ^ 0x1ab40cdb;
        Integer.rotateLeft(y, 27);
        // Each round multiplies by the current x, so the four rounds compound instead of adding a
        // fixed offset; all arithmetic wraps at 32 bits.
        for (int i = 0; i < 4; i++) {
            x -= y * x;
        }
        int z = (Integer.lowestOneBit(value) ^ x) - (0x1ab40cdb ^ Integer.highestOneBit(448007387));
        int k = this.seed;
        int w = (y ^ x - y) + (z - k);
        int u = x ^ (k + x ^ ((w | value) ^ w & 0x1ce));
        // Masking with 3 keeps the selector in 0..3; for example u * w = 14 gives 14 & 3 = 2,
        // which takes the third case.
        switch (u * w & 3) {
            case 0: w -= w - value; break;
            case 1: {
                int t = Integer.bitCount(value) ^ z;
                w = w ^ Integer.bitCount(this.seed) ^ t;
                break;
            }
            // w & 0x1f keeps the unsigned shift in 0..31, the range Java uses for int shifts; w =
            // 37 gives a shift of 5.
            case 2: u += (u | w) ^ u & 0x238 ^ w >>> (w & 0x1f); break;
            case 3: z += (w + u) * 521 - (u - value); break;
            default: w += Integer.rotateRight(z, value & 0x1f) ^ Integer.rotateRight(w, u & 0x1f); break;
        }
        return Integer.rotateLeft(z, 19) + w ^ u;
    }

    /**
     * Folds an int with the seed through a four-round loop whose branch depends on whether w + u
     * equals 18; the first branch rewrites w from y, value and seed, and the result rotates w left
     * 13 and XORs in u and y.
     */
    public int foldBits(int value) {
        int x = seed ^ value;
        int y = Integer.reverseBytes(x) ^ 0x1ab40fbb;
        int z = x + Integer.rotateRight(x, 27);
        int w = 448008123 - (0 - (seed + z));
        int u = z + (w ^ value);
        // i runs 4, 3, 2, 1, so i - 1 in the else branch adds 3, 2, 1 or 0.
        for (int i = 4; i > 0; i--) {
            if (w + u != 18) {
                w -= y ^ value ^ (seed + w) * 985;
            } else {
                y += w + (i - 1) + (seed ^ u);
            }
        }
        return Integer.rotateLeft(w, 13) ^ u ^ y;
    }

    /**
     * Produces an output array as long as the input, capped at 32 bytes; each output byte depends
     * on its input byte and on x and y carried over from earlier bytes. A null array gives an
     * empty array.
     */
    public byte[] transformBytes(byte[] data, int salt) {
        // The salt parameter shadows the salt field, so this reads the caller's argument.
        int x = salt ^ this.seed;
        int y = Integer.reverseBytes(x) ^ 0x1ab40e86;
        // For a 40-byte input only bytes 0..31 are read and count is 32.
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = data[i];
            // (y | y) equals y, so the selector is (y ^ (y & 0x364)) & 3, which is always 0..3.
            switch (((y | y) ^ y & 0x364) & 3) {
                case 0: y -= y - this.seed; break;
                case 1: x ^= ((x | y) ^ x & 0x84) + 448007814 * x; break;
                case 2: y ^= 448007814 - this.seed; break;
                case 3: y -= (Integer.highestOneBit(this.seed) ^ 0x1ab40e86) + (y ^ b); break;
                default:
                    y ^= y * b - Integer.rotateRight(y, y & 0x1f);
                    break;
            }
            int t = Integer.rotateRight(y, this.seed & 0x1f) + (x + y) * 927;
            int u = y + ((t + y) * 305 ^ (0x1ab40e86 ^ b));
            int v = Integer.reverseBytes(this.seed) ^ t ^ ((0x1ab40e86 | b) ^ 0x204);
            x = v + (u + v ^ v - 448007814);
            // The branch compares bitCount(u) ^ u with 24; the first branch also folds a signed
            // shift of x back into x before rebuilding y from u and the byte.
            if ((Integer.bitCount(u) ^ u) != 24) {
                x += x >> (u & 0x1f);
                y = (u + b) * 677 - (this.seed + x);
            } else {
                y = u ^ (Integer.reverse(b) ^ 0x1ab40e86);
            }
            // The cast keeps only the low 8 bits of the int, so the stored byte may be negative.
            result[i] = (byte) (Integer.rotateLeft(448007814, 8) - y ^ x);
        }
        return result;
    }

    /**
     * Hashes up to the first 64 characters of text with param and the seed, reading them from last
     * to first. A null text is treated as empty, in which case the loop is skipped and the result
     * depends only on param and seed.
     */
    public int hashString(String text, int param) {
        int x = param ^ this.seed;
        int reverse = Integer.reverse(x);
        int y = 448008120;
        int z = reverse ^ 0x1ab40fb8;
        String s = text == null ? "" : text;
        // Only characters 0..63 are used; for "abc" count is 3 and the loop visits indexes 2, 1,
        // 0.
        int count = Math.min(s.length(), 64);
        for (int i = 0; i < count; i++) {
            char c = s.charAt(count - 1 - i);
            int k = this.seed;
            int sel = (y ^ k) & 3;
            if (sel == 1) {
                x += (z ^ Integer.highestOneBit(c)) + (y >>> (c & 0x1f));
            } else if (sel != 0 && sel != 2 && sel != 3) {
                Integer.highestOneBit(k);
            }
            for (int j = 0; j < 4; j++) {
            }
            x -= Integer.rotateLeft(x, this.seed & 0x1f);
            // c & 0x1f keeps the rotation distance in 0..31; for 'a' (97) it is 1.
            int shift = c & 0x1f;
            y = Integer.rotateLeft(x, shift) ^ Integer.rotateLeft(x, shift);
            int t = (x ^ c) - (x + y);
            z = t ^ this.seed * x - Integer.rotateRight(y, t & 0x1f);
        }
        return Integer.rotateLeft(y, 14) + z ^ x;
    }

    /**
     * Like hashString, digests up to 64 characters of name in reverse order, but each character
     * replaces y and z outright and then runs three rounds that fold z ^ y into x. The seed
     * parameter shadows the field, so this.seed is written wherever the instance value is meant.
     */
    public int digestString(String name, int seed) {
        int x = seed ^ this.seed;
        int reverse = Integer.reverse(x);
        int y = 448007491;
        int z = reverse ^ 0x1ab40d43;
        String key = (name != null) ? (name) : ("");
        int count = Math.min(key.length(), 64);
        for (int k = 0; k < count; k++) {
            char ch = key.charAt(count - 1 - k);
            y = (x >>> (ch & 0x1f)) - (this.seed + z);
            int t = (ch ^ x) + (x - z);
            z = (x ^ t) + t * x;
            // Three rounds; the signed shift by this.seed & 0x1f copies the sign bit of x into the
            // shifted-in bits.
            for (int rounds = 3; rounds > 0; rounds--) {
                x = x + (x >> (this.seed & 0x1f)) ^ (z ^ y);
            }
        }
        return Integer.rotateLeft(y, 24) - z ^ x;
    }

    /**
     * Returns one long per input value (at most 32), each the running XOR of every packed state
     * word so far, so out[i] depends on values[0..i] and on nothing after i. A null array gives an
     * empty result.
     */
    public long[] digestInts(int[] values) {
        int k = this.seed;
        int p = 448007261;
        int q = Integer.reverse(k) ^ 0x1ab40c5d;
        int count = (values == null ? 0 : Math.min(values.length, 32));
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            // (p | p) ^ p & 0x209 equals p ^ (p & 0x209), because & binds tighter than ^.
            int t = p - (values[i] * q ^ ((p | p) ^ p & 0x209));
            int u = q + t - (t - t);
            int w = k + Integer.rotateRight(u, q & 0x1f);
            for (int j = 3; j > 0; j--) {
                q += q * w;
                u += (Integer.highestOneBit(q) ^ q) - ((w | q) ^ w & 0x1f2);
            }
            k = w + Integer.rotateLeft(q, w & 0x1f);
            p = Integer.rotateLeft(q, q & 0x1f) - (u ^ this.seed);
            // The high word is rotated p XOR k XOR q shifted up 32; p & 0xffffffffL zero-extends p
            // into the low word, since plain widening of a negative int would set all 32 high
            // bits. For p = -1 the mask yields 0x00000000FFFFFFFF.
            acc ^= (long) (Integer.rotateLeft(p, 18) ^ k ^ q) << 32 ^ p & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters of text into chunks, walking from the last of them back to the
     * first, and closes a chunk whenever bit 1 of a mixed value is 0. Joining the chunks in order
     * yields those characters reversed; a null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int k = this.seed;
        int p = 448007231;
        int q = Integer.reverse(k) ^ 0x1ab40c3f;

        String s = (text != null) ? (text) : ("");
        int L = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < L; i++) {
            char c = s.charAt(L - 1 - i);

            // Three rounds with rest = 2, 1, 0; the branch compares q shifted right by the seed's
            // low five bits against rest.
            for (int j = 3; j > 0; j--) {
                int rest = j - 1;
                int cur = this.seed;
                if (q >> (cur & 0x1f) != rest) {
                    q = (k | cur) ^ k & 0x3c3 ^ (k + k) * 201;
                } else {
                    k = k - rest - q * q;
                }
            }

            int t = q - (Integer.highestOneBit(this.seed) ^ q) ^ p * p;
            int w = t ^ (p - p ^ Integer.rotateRight(t, this.seed & 0x1f));
            int[] steps = new int[3];
            p += k ^ p;
            steps[0] = Integer.rotateRight(k, k & 0x1f);
            steps[1] = this.seed * p;
            steps[2] = Integer.rotateLeft(p, c & 0x1f);
            for (int j = 0; j < 3; j++) {
                p += w - steps[j] ^ k + p;
            }
            q = w - ((p + k) * 639 - (k ^ c));

            // The character is appended before the split test, so a chunk never comes out empty.
            buf.append(c);

            if (((Integer.rotateLeft(p, 29) - q ^ k) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Flushes the trailing chunk when the last test did not close it.
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Passes input through a fresh HashMixer10's mixValue and then mixes that result with the
     * seed, so the output also depends on whatever mixValue returns.
     */
    public int mixViaHelper(int input) {

        int mixed = new HashMixer10().mixValue(input);

        int val = this.seed ^ mixed;
        int x = Integer.reverseBytes(val) ^ 0x1ab40f8d;
        int y = 0x1ab40f8d ^ Integer.rotateLeft(val, val & 0x1f);
        int w = val * y - ((x ^ (y ^ mixed)) >>> (mixed & 0x1f));

        for (int i = 0; i < 2; i++) {
            w = w + (val - w) - (val - i);
        }
        return Integer.rotateLeft(y, 12) + w ^ val;
    }

    /**
     * Digests up to 16 rows of up to 16 ints each into one long, skipping null rows and reading
     * each row from its last used column back to its first. The state words p and q are packed
     * into the result as in digestInts.
     */
    public long digestMatrix(int[][] matrix) {
        int k = this.seed;
        int p = 448007666;
        int q = Integer.reverseBytes(k) ^ 0x1ab40df2;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i = i + 1) {
            int[] row = matrix[i];
            // A null row is skipped without touching p or q, so it contributes nothing, the same
            // as an empty row.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j = j + 1) {
                // For a row of 20 ints cols is 16 and the columns visited are 15 down to 0.
                int v = matrix[i][(cols - 1) - j];
                int t = q + ((p >> (k & 0x1f)) + (p << (v & 0x1f)));
                int u = t - ((Integer.lowestOneBit(t) ^ t) + ((p | k) ^ p & 0x338));
                q = u - p * u;
                // k + p is computed before & 3, since + binds tighter than &.
                switch (k + p & 3) {
                    case 0: p = (q | k) ^ q & 0x82; break;
                    case 1: q -= p - q; break;
                    case 2: q = p - q; break;
                    case 3: q ^= ((q | q) ^ q & 0x373) + (p ^ p); break;
                    default: p -= (p + p) * 917 - (Integer.highestOneBit(v) ^ k); break;
                }
            }
        }
        return (long) (Integer.rotateLeft(p, 24) ^ k ^ q) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters of text, in their original order, into pieces ending wherever
     * the low bit of a mixed value is 0. Joining the returned list gives back those characters;
     * null or empty text yields an empty list.
     */
    public List<String> splitWords(String text) {
        int bitCount = Integer.bitCount(this.seed);
        int p = 448007930;
        int q = bitCount ^ 0x1ab40efa;
        String s = text != null ? text : "";
        int L = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(i);
            int t = p - this.seed;
            // Compares p - q with t = p - seed in wrapping int arithmetic, where overflow can flip
            // the result, so it is not the same as comparing q with seed.
            if (p - q <= t) {
                p = p - ((p + q) * 869 - p * ch) ^ ((q | ch) ^ q & 0x2d3);
            } else {
                t = q + p + (p + ch) * 735;
            }
            int u = t ^ p + ch;
            p -= (Integer.reverse(q) ^ q) + (p >>> (p & 0x1f));
            buf.append(ch);
            // 1 & (...) tests only the lowest bit, so the split decision is the parity of u ^
            // rotateLeft(p, 1) ^ q.
            if ((1 & (u ^ Integer.rotateLeft(p, 1) ^ q)) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Builds a list of min(64, max(0, count)) longs; a zero or negative count yields an empty
     * list, but count still seeds lo. Each long packs a mix of hi, c and lo in its high word and
     * hi in its low word.
     */
    public List<Long> expandLongs(int count) {
        int lo = this.seed ^ count;
        int hi = 448007810;
        int c = Integer.reverseBytes(lo) ^ 0x1ab40e82;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // idx runs from n - 1 down to 0; for count = 3 it takes 2, 1, 0.
            int idx = n - 1 - i;
            lo ^= (Integer.reverseBytes(idx) ^ lo) - ((hi | hi) ^ hi & 0x12);
            for (int r = 0; r < 2; r++) {
                int k = this.seed;
                hi += c + hi - (c ^ k);
                c -= Integer.rotateRight(hi, k & 0x1f) - (Integer.bitCount(this.seed) ^ lo);
            }
            int v = c ^ lo;
            // v ^ (lowestOneBit(idx) ^ v) cancels v, leaving c equal to the lowest set bit of idx:
            // idx 6 gives 2, idx 0 gives 0.
            c = v ^ (Integer.lowestOneBit(idx) ^ v);
            hi -= (Integer.highestOneBit(hi) ^ lo) + ((hi | lo) ^ hi & 0xd9);
            int rounds = 3;
            // The do-while runs its body three times; rounds is 3, 2, 1 on entry and the loop
            // stops when --rounds reaches 0.
            do {
                int s = hi + c;
                if (s == 20) {
                    hi += (this.seed + lo) * 473;
                } else {
                    lo = lo - this.seed - s * 421;
                }
            } while (--rounds > 0);
            out.add(Long.valueOf((long) (Integer.rotateLeft(hi, 28) + c ^ lo) << 32 ^ hi & 0xffffffffL));
        }
        return out;
    }

    /**
     * Final int mixer: derives y, z, w, u and v from input and the seed in straight-line code,
     * then runs two rounds that either shrink w or add u ^ (i - 1) into v, depending on whether u
     * - v <= w.
     */
    public int finishInt(int input) {
        int x = this.seed ^ input;
        int y = Integer.reverseBytes(x) ^ 0x1ab40f79;
        int z = x + (this.seed * 448008057 + (Integer.highestOneBit(y) ^ y));
        int w = y ^ z * z;
        int u = 0x1ab40f79 ^ this.seed + w + (448008057 - input);
        int v = z - input * u;

        for (int i = 2; i > 0; i--) {
            if (u - v <= w) {
                w -= (u + v) * 921;
            } else {
                v += u ^ (i - 1);
            }
        }

        return Integer.rotateLeft(u, 11) - w ^ v;
    }

    /**
     * Scores the first 64 characters, last to first, into three buckets. Each character adds (q &
     * 3) + 1, between 1 and 4, to one bucket, so for a 10-character string the totals sum to
     * between 10 and 40; null or empty text returns {0, 0, 0}.
     */
    public int[] countChars(String text) {
        int k = this.seed;
        int p = 448007242;
        int q = Integer.reverseBytes(k) ^ 0x1ab40c4a;
        String msg = text != null ? text : "";
        int count = Math.min(msg.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < count; i++) {
            char ch = msg.charAt((count - 1) - i);

            for (int r = 3; r > 0; r--) {
                int t = p ^ (Integer.reverse(q) ^ q ^ q - p);
                p = t - ((t + t) * 283 ^ Integer.rotateRight(t, q & 0x1f));
            }

            int cur = this.seed;
            switch (((p | cur) ^ p & 0x22) & 3) {
                case 0:
                    p += (k ^ ch) + (k - cur);
                    break;
                case 1:
                    p += (p ^ p) + ((q | ch) ^ q & 0x3c6);
                    break;
                case 2: {
                    int shift = q & 0x1f;
                    k += (q << shift) + (p >>> shift);
                    break;
                }
                case 3:
                    q ^= q - k - k * ch;
                    break;
                default:
                    k += p - p;
                    break;
            }
            q = ((k | p) ^ k & 0x154) + (k + p + (q ^ Integer.reverseBytes(cur)));
            k -= ch + k + p * q;

            // & 0x7fffffff clears the sign bit before % 3, so the index is 0, 1 or 2 even for a
            // negative mix; -5 masked is 2147483643, which gives 0.
            buckets[((Integer.rotateLeft(p, 25) ^ k ^ q) & 0x7fffffff) % 3] += (q & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scrambles up to 32 bytes, carrying x, y and z from byte to byte; rounds is used only to seed
     * x. A null array gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int rounds) {
        int x = rounds ^ this.seed;
        int bitCount = Integer.bitCount(x);
        int y = 448008101;
        int z = bitCount ^ 0x1ab40fa5;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = data[i];
            // steps is filled from k, x, y and mix before the loop, so the loop's changes to y do
            // not alter the three step values.
            int[] steps = new int[3];
            int k = this.seed;
            int mix = z ^ ((y | k) ^ y & 0x35d) + (y + k);
            steps[0] = k + y;
            steps[1] = (x + mix) * 115;
            steps[2] = (x + y) * 963;
            for (int j = 0; j < 3; j++) {
                y += x * mix ^ ((steps[j] | mix) ^ mix & 0x271);
            }
            int cur = this.seed;
            x = x ^ ((b | mix) ^ mix & 0x3c0) ^ y + cur;
            int shift = x & 0x1f;
            int t = mix - ((mix >>> shift) + (y + x));
            z = t + (t - cur ^ t << shift);
            // Compares lowestOneBit(y) ^ z as a signed int, so every negative result takes the
            // first branch.
            if ((Integer.lowestOneBit(y) ^ z) <= 17) {
                y = Integer.rotateRight(z, z & 0x1f);
                z -= Integer.lowestOneBit(x) ^ x;
            } else {
                y ^= (y + z) * 197;
            }

            out[i] = (byte) (Integer.rotateLeft(y, 5) + z ^ x);
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to as many output bytes; the seed parameter is XORed with the field into
     * mix, and mix, y and state carry across bytes so each output depends on the bytes before it.
     */
    public byte[] shuffleBytes(byte[] data, int seed) {
        int mix = seed ^ this.seed;
        int bitCount = Integer.bitCount(mix);
        int y = 448007448;
        int state = bitCount ^ 0x1ab40d18;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = data[i];
            Integer.rotateLeft(mix, mix & 0x1f);
            int hn = mix + b;
            // Three rounds of state -= state * 2 * 685 + (state + y) * 897, all in wrapping int
            // arithmetic.
            for (int k = 0; k < 3; k++) {
                state -= (state + state) * 685 + (state + y) * 897;
            }
            y += b ^ y;
            state ^= ((state | mix) ^ state & 0x323) + hn * 371;
            // A single pass with next = 0: y * next is 0, so the test becomes 0 >= state and a
            // zero or negative state takes the first branch.
            for (int k = 1; k > 0; k--) {
                int next = k - 1;
                if (y * next >= state) {
                    state -= state + mix - hn;
                } else {
                    state = (mix | next) ^ mix & 0x14f;
                }
            }
            mix = (state | state) ^ state & 0x70 ^ (state ^ y);
            out[i] = (byte) (Integer.rotateLeft(y, 29) ^ mix ^ state);
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by factor / normalized, where factor is 1 to 128 and
     * normalized is |q| + 1, at least 1. NaN or infinite inputs stay NaN or infinite after the
     * scaling, and zero stays zero.
     */
    public double[] mixDoubles(double[] values) {
        int k = this.seed;
        int p = 448007322;
        int q = Integer.reverseBytes(k) ^ 0x1ab40c9a;

        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps its low 32 bits; for 1.0 those bits are
            // all zero.
            int raw = (int) Double.doubleToLongBits(values[i]);
            int r = raw & 0x1f;
            int t = k + ((k ^ raw) + (p >>> r));
            k = t ^ q + t - (p ^ raw);

            int rounds = 4;
            // Four rounds; rounds is 4, 3, 2, 1 on entry.
            do {
                int u = p - (q ^ raw ^ (this.seed ^ q));
                p = u ^ (Integer.lowestOneBit(q) ^ k) + (q + u);
            } while (--rounds > 0);
            q -= this.seed * p;
            int m = p + (q * k - (p - k));

            switch ((k + k) * 499 & 3) {
                case 0:
                    q ^= (m ^ m) - (k + m) * 617;
                    break;
                case 1:
                    k += Integer.reverse(m) ^ m;
                    break;
                case 2:
                    q = (m >> (q & 0x1f)) - (k >> r);
                    break;
                default:
                    q += (q ^ m) + (k << (q & 0x1f));
                    break;
            }
            p = m + (m >> (m & 0x1f));
            // & 0x7f gives 0..127, so factor ranges from 1.0 to 128.0.
            double factor = ((Integer.rotateLeft(p, 25) + q ^ k) & 0x7f) + 1.0;
            // Widening q to double before abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE); q = -3 gives 4.0.
            double normalized = Math.abs((double) q) + 1.0;
            out[i] = values[i] * factor / normalized;
        }
        return out;
    }

    /**
     * Mixes one int with the seed in straight-line code; one of four branches, picked by state
     * shifted right by its own low five bits, adjusts value or state before the closing rotate and
     * subtract.
     */
    public int mixTail(int input) {
        int base = this.seed ^ input;
        int value = (Integer.reverseBytes(base) ^ 0x1ab40eed) - (Integer.highestOneBit(base) ^ base);
        int z = 448007917 + value * 448007917;
        int k = this.seed;
        int state = base ^ (z ^ base) + (base - k);
        // The shift is state & 0x1f, so state = 34 shifts by 2 to give 8, whose low two bits 0
        // pick case 0.
        switch (state >>> (state & 0x1f) & 3) {
            case 0:
                value -= value ^ k;
                break;
            case 1:
                state = value & 0x389 ^ (value | z);
                break;
            case 2:
                value = state + state;
                break;
            default:
                state ^= (value + state) * 127 + input * value;
                break;
        }

        int t = z + (z - value);
        int shift = state >> (value & 0x1f) ^ ((t | value) ^ t & 0xe8) ^ value;
        return state ^ Integer.rotateLeft(t, 1) - shift;
    }

    /**
     * Combines a and b with the seed, then runs Euclid's algorithm on two positive longs built
     * from |a|, |b| and low bytes of the state, and XORs that greatest common divisor with mixed
     * ints. The local seed shadows the field, so this.seed is named where the instance value is
     * used.
     */
    public long combineLongs(int a, int b) {
        int seed = a ^ b ^ this.seed;
        int reverse = Integer.reverse(seed);
        int state = 448007381;
        int mix = reverse ^ 0x1ab40cd5;
        switch (((seed | mix) ^ seed & 0x2f2) & 3) {
            case 0: {
                int t = 0x1ab40cd5 | mix;
                mix ^= (t ^ 0x11) + (t ^ mix & 0x1fc);
                break;
            }
            case 1:
                mix += Integer.bitCount(this.seed) ^ seed;
                break;
            default:
                seed -= Integer.rotateLeft(448007381, seed & 0x1f);
                break;
        }
        int shifted = seed >> (this.seed & 0x1f);
        int x = shifted - shifted * 448007381;
        for (int i = 0; i < 2; i++) {
            if (Integer.rotateLeft(x, state & 0x1f) >= state) {
                state += (Integer.reverse(mix) ^ mix) + (mix + a);
            } else {
                mix ^= state - i;
            }
        }
        int y = x ^ this.seed + state;
        int w = mix + Integer.rotateLeft(y, state & 0x1f);
        // Widening to long before Math.abs keeps a = Integer.MIN_VALUE positive (2147483648);
        // adding the low byte and 1 makes both A and B start at 1 or more.
        long A = Math.abs((long) a) + (y & 0xff) + 1L;
        long B = Math.abs((long) b) + (state & 0xff) + 1L;
        // Euclid's algorithm: A = 12, B = 18 goes to (18, 12), (12, 6), (6, 0) and leaves A = 6. B
        // shrinks each step after the first, so the loop ends.
        while (B != 0) {
            long old = A;
            A = B;
            B = old % B;
        }
        // The int expression is sign-extended to long before the XOR with the gcd.
        return A ^ (y ^ Integer.rotateLeft(state, 23) + w);
    }

    /**
     * Returns the index of the last of the first 32 values whose derived check equals target, or
     * -1 when none matches or values is null. The check at each index depends on all earlier
     * values, since anchor and sig carry across iterations.
     */
    public int indexOfMixed(int[] values, int target) {
        int bitCount = Integer.bitCount(this.seed ^ target);
        int anchor = 448007777;
        int sig = bitCount ^ 0x1ab40e61;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int a = anchor - anchor * sig;
            int b = Integer.bitCount(sig) ^ a;
            switch (sig - v & 3) {
                case 0:
                    b -= b - v;
                    break;
                case 1:
                    sig += (b >>> (sig & 0x1f)) - (b + sig);
                    break;
                case 2:
                    b ^= b - this.seed;
                    break;
                case 3:
                    sig += v + a ^ Integer.rotateRight(b, this.seed & 0x1f);
                    break;
                default:
                    a += Integer.reverseBytes(this.seed) ^ sig;
                    break;
            }
            anchor = a ^ ((a | a) ^ a & 0x345) + ((b | sig) ^ b & 0x1ca);
            sig = Integer.rotateLeft(sig, b & 0x1f);
            for (int j = 1; j > 0; j--) {
                int next = j - 1;
                if ((Integer.reverseBytes(anchor) ^ sig) > next) {
                    sig -= anchor - b - (Integer.highestOneBit(sig) ^ sig);
                } else {
                    b += (sig + b) * 801;
                }
            }
            // out is overwritten on every hit instead of returning early, so a later match
            // replaces an earlier one: hits at 3 and 7 return 7.
            if ((Integer.rotateLeft(anchor, 29) + sig ^ b) == target) out = i;
        }
        return out;
    }

    /**
     * Like countChars, but reads the first 64 characters in forward order and spreads them over
     * seven buckets; each character adds 1 to 4 to one bucket.
     */
    public int[] countHashes(String text) {
        int a = this.seed;
        int p = 448007688;
        int sig = Integer.reverse(a) ^ 0x1ab40e08;
        String s = text != null ? text : "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            for (int k = 3; k > 0; k--) {
                if (Integer.rotateRight(a, p & 0x1f) != p) {
                    p ^= p - p - (sig + ch);
                } else {
                    sig ^= (a ^ p) + (Integer.bitCount(a) ^ sig);
                }
            }
            int t = sig ^ (sig >> (sig & 0x1f)) + (p + sig);
            int cur = this.seed;
            a ^= (a | cur) ^ a & 0x112;
            p += (cur + p) * 233;
            // t - (t - ch) reduces to ch under wrapping arithmetic, so sig takes the character
            // code and the increment below is (ch & 3) + 1; 'a' (97) adds 2.
            sig = t - (t - ch);
            buckets[((Integer.rotateLeft(p, 31) + sig ^ a) & 0x7fffffff) % 7] += (sig & 3) + 1;
        }
        return buckets;
    }

    /**
     * Uses the same gcd tail as combineLongs, with u and w supplying the low bytes added to |a|
     * and |b|; a = 0 and b = 0 still give A and B of at least 1.
     */
    public long combineMod(int a, int b) {
        int c = a ^ b ^ this.seed;
        int s = Integer.bitCount(c) ^ 0x1ab40e71;
        int t = 0x1ab40e71 ^ (Integer.highestOneBit(a) ^ c) + (0x1ab40e71 ^ c);
        int u = c - (t + a) * 151;
        if ((u + t) * 337 >= t) {
            s = t >>> (s + (Integer.rotateRight(u, u & 0x1f) + (s + s) * 21) & 0x1f) ^ ((u | a) ^ u & 0x20e);
        } else {
            t ^= u >>> (t & 0x1f) ^ (s + s) * 827;
        }
        int w = t - (s - this.seed - ((s | a) ^ s & 0x2b8));
        long A = Math.abs((long) a) + (u & 0xff) + 1L;
        long B = Math.abs((long) b) + (w & 0xff) + 1L;
        while (B != 0) {
            long old = A;
            A = B;
            B = old % B;
        }
        return A ^ (u ^ Integer.rotateLeft(w, 25) ^ s);
    }

    /**
     * Scans up to 32 values and returns the last index whose check equals target, or -1; s, k and
     * anchor carry across elements, so each value's check depends on the values before it.
     */
    public int findLastMatch(int[] values, int target) {
        int s = this.seed ^ target;
        int bitCount = Integer.bitCount(s);
        int anchor = 448007360;
        int k = bitCount ^ 0x1ab40cc0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int a = anchor + (v + k ^ (Integer.highestOneBit(v) ^ k));
            int j = 2;
            // Two rounds, with j = 2 then 1.
            do {
                if (((a | j) ^ a & 0x11a) < k) {
                    s = s - s - (s >>> (this.seed & 0x1f));
                } else {
                    k -= k << (s & 0x1f);
                }
            } while (--j > 0);
            int m = a + (Integer.rotateLeft(s, s & 0x1f) + (this.seed ^ k));
            s += Integer.rotateRight(s, m & 0x1f) + (k ^ m);
            anchor = m - ((Integer.reverse(k) ^ k) + (m >>> (s & 0x1f)));
            int check = Integer.rotateLeft(anchor, 29) ^ s ^ k;
            if (check == target) out = i;
        }
        return out;
    }

    /**
     * Groups up to 32 ints into buckets 0..12 by a mixed index, storing each value XORed with s2.
     * The LinkedHashMap keeps buckets in the order each was first hit, each list keeps input
     * order, and buckets that get no values are absent.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] data) {
        int s1 = this.seed;
        Integer.bitCount(s1);
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        int ref = 448007308;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int shift = s1 & 0x1f;
            ref ^= s1 - s1 - (s1 >>> shift);
            int s2 = ref >>> shift;
            s1 ^= s2 >>> shift;
            for (int j = 1; j > 0; j--) {
                s2 ^= s2 >>> (v & 0x1f);
                s1 = s1 * s1 ^ ref - (j - 1);
            }
            // Clearing the sign bit before % 13 keeps the bucket in 0..12.
            int bucket = ((Integer.rotateLeft(ref, 28) + s2 ^ s1) & 0x7fffffff) % 13;
            List<Integer> g = map.get(bucket);
            if (g == null) {
                g = new ArrayList<>();
                map.put(bucket, g);
            }
            g.add(Integer.valueOf(v ^ s2));
        }
        return map;
    }

    /**
     * Walks up to 16 rows of up to 16 ints, last column first, skipping null rows, and packs acc
     * and k into the high word; the low word is always the constant's bits.
     */
    public long digestNested(int[][] matrix) {
        int k = this.seed;
        int acc = Integer.reverse(k) ^ 0x1ab40d14;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];
                int s = (Integer.lowestOneBit(448007444) ^ acc) + (acc >>> 20);
                k = s + (acc ^ s);
                acc = this.seed + 448007444;
                Integer.rotateRight(k, acc & 0x1f);
                for (int q = 0; q < 2; q++) {
                    acc = (acc ^ acc) + this.seed * acc;
                }
            }
        }
        return (long) (Integer.rotateLeft(448007444, 5) - acc ^ k) << 32 ^ 448007444 & 0xffffffffL;
    }

    /**
     * Copies map into a new LinkedHashMap in the source map's iteration order, under keys formed
     * from prefix, the original key and a hex suffix, with values turned into strings. A null map
     * gives an empty map, a null prefix adds nothing, and a null key or value becomes "null"
     * through String.valueOf.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int a = this.seed;
        int c = 448008137;
        int t = Integer.reverseBytes(a) ^ 0x1ab40fc9;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            // The suffix depends on this hashCode and on t, c and a carried from earlier entries,
            // so it depends on entry order as well as on the key.
            int h = key.hashCode();

            int i = a ^ ((c | t) ^ c & 0x132 ^ a >>> (this.seed & 0x1f));
            int s = Integer.rotateLeft(t, h & 0x1f);
            int cur = this.seed;
            t = t + cur ^ s;
            int u = i ^ (i ^ t);
            int w;
            if (c - cur != c) {
                c += (u << (t & 0x1f)) - (cur + t);
                w = c * t;
            } else {
                w = c + t - (c >>> (cur & 0x1f));
            }
            int m = c + w;
            c = m + (m - m);
            int z = u - ((t ^ c) - (Integer.lowestOneBit(u) ^ t));
            a = z ^ h * z;

            // Integer.toHexString prints the int as unsigned hex without leading zeros, so -1
            // becomes ffffffff. If two entries produce the same output key, the later put replaces
            // the earlier value.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(c, 21) + t ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives one int per input value (at most 32) from the value and carried state, then sorts
     * those derived ints with selection sort; the input array is only read, and the returned array
     * holds the derived values, not the inputs.
     */
    public int[] sortInts(int[] data, boolean descending) {
        int seed = this.seed;
        int x = 448007922;
        int anchor = Integer.reverseBytes(seed) ^ 0x1ab40ef2;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            if (this.seed * seed == 9) {
                seed -= Integer.rotateLeft(x, anchor & 0x1f) + (seed - seed);
                x += Integer.reverse(x) ^ anchor;
            } else {
                anchor += Integer.reverseBytes(v) ^ anchor;
            }
            seed ^= anchor - anchor - (x + seed);
            int cur = this.seed;
            int t0 = anchor ^ seed - cur;
            int t = t0 ^ ((t0 | cur) ^ t0 & 0x315);
            switch (t + t & 3) {
                case 0:
                    seed = t >> (seed & 0x1f) ^ (x ^ t);
                    break;
                case 1:
                    x += x ^ seed;
                    break;
                case 2:
                    t ^= x + cur ^ seed * t;
                    break;
                case 3:
                    t = x | seed;
                    t ^= x & 0x3e5;
                    break;
                default:
                    seed = seed + seed ^ x + seed;
                    break;
            }
            anchor = t ^ (cur + x) * 111;
            arr[i] = Integer.rotateLeft(x, 29) + anchor ^ seed;
        }
        // Selection sort: each pass finds the smallest (largest when descending) remaining element
        // and swaps it into position i. For {3, 1, 2} ascending, pass 0 gives {1, 3, 2} and pass 1
        // gives {1, 2, 3}.
        for (int i = 0; i < n - 1; i++) {
            int min = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? arr[j] > arr[min] : arr[j] < arr[min]) min = j;
            }
            int tmp = arr[i];
            arr[i] = arr[min];
            arr[min] = tmp;
        }
        return arr;
    }

    /**
     * Encodes the first 64 characters, in order, into a string of the same length whose characters
     * all lie in the range 32..95.
     */
    public String encodePrintable(String text) {
        int k = this.seed;
        int bitCount = Integer.bitCount(k);
        int y = 448008075;
        int x = bitCount ^ 0x1ab40f8b;
        String s = text != null ? text : "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = k + (x - ch ^ x >> (k & 0x1f));
            int p = 3;
            do {
                x += x - y + (y ^ x);
                t -= (x + x) * 537;
            } while (--p > 0);
            y -= Integer.lowestOneBit(ch) ^ x;
            k = t ^ (Integer.highestOneBit(this.seed) ^ x);
            int u = k + y - (x ^ Integer.reverse(k));
            x = ((u + ch) * 851 ^ (Integer.reverse(ch) ^ y)) + u;
            // & 0x3f gives 0..63, and adding 32 maps it to 32..95: 0 becomes a space and 63
            // becomes '_'.
            char out = (char) (((Integer.rotateLeft(y, 26) - x ^ k) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Hashes up to 64 characters in forward order; each character updates z, resets y from z, then
     * runs four rounds (k = 3 down to 0) mixing x and y. The seed parameter shadows the field.
     */
    public int hashMixed(String text, int seed) {
        int x = seed ^ this.seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 448007359;
        int z = reverseBytes ^ 0x1ab40cbf;
        String s = text != null ? text : "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            z += ((Integer.highestOneBit(ch) ^ z) - (ch + x)) * z;
            y = (z + z) * 19;
            for (int k = 3; k >= 0; k--) {
                x = ((x | z) ^ z & 0x13) + (y + z) * 893;
                y ^= Integer.rotateRight(y, x & 0x1f) ^ y + k;
            }
        }
        return Integer.rotateLeft(y, 10) + z ^ x;
    }

    /**
     * Groups up to 32 ints, read from last to first, into buckets 0..12 and stores each as v ^ y.
     * The TreeMap iterates in ascending bucket number, unlike the insertion order of
     * groupByBucket.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] data) {
        int bitCount = Integer.bitCount(this.seed);
        int x = 448007804;
        int y = bitCount ^ 0x1ab40e7c;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[n - 1 - i];

            // Subtracts the seed from y twice.
            for (int j = 2; j > 0; j--) y -= this.seed;
            int c = Integer.bitCount(v) ^ x;
            x ^= Integer.rotateLeft(x, y & 0x1f);
            y = Integer.rotateLeft(x, x & 0x1f) + Integer.rotateLeft(x, this.seed & 0x1f);
            int idx = ((c ^ Integer.rotateLeft(x, 13) - y) & 0x7fffffff) % 13;
            List<Integer> bucketList = map.get(idx);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                map.put(idx, bucketList);
            }
            bucketList.add(Integer.valueOf(v ^ y));
        }
        return map;
    }

    /**
     * Runs one round per element (up to 32, last to first) that updates a, b and p, then packs
     * rotateLeft(p, 5) + b ^ a into the high word and p into the low word.
     */
    public long digestLongs(long[] values) {
        int a = this.seed;
        int p = 448007299;
        int b = Integer.reverseBytes(a) ^ 0x1ab40c83;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int[] steps = new int[2];
            int mixed = a - ((Integer.lowestOneBit(p) ^ p) + (p ^ p)) - (p * b - (p + b) * 699);
            steps[0] = mixed + b;
            steps[1] = (this.seed + p) * 521;
            for (int j = 0; j < 2; j++) {
                mixed = steps[j] + p ^ p * p;
            }
            a = mixed - (mixed + mixed) * 345;
            for (int j = 2; j > 0; j--) {
                b = p - b + (p - a);
                a = (Integer.reverseBytes(b) ^ p) - Integer.rotateRight(p, p & 0x1f);
            }
            p ^= b + p - (b ^ b);
        }
        return (long) (Integer.rotateLeft(p, 5) + b ^ a) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Generates up to 32 derived ints from carried state and sorts them with the same selection
     * sort as sortInts; the returned values are derived ints, not the inputs.
     */
    public int[] sortMixed(int[] data, boolean descending) {
        int s1 = this.seed;
        int s2 = 448007363;
        int t1 = Integer.reverseBytes(s1) ^ 0x1ab40cc3;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            Integer.lowestOneBit(t1);
            Integer.rotateLeft(s2, v & 0x1f);
            for (int jj = 0; jj < 2; jj++) {
                Integer.reverse(s2);
            }
            int pivot = s2 - s1;
            t1 = (s2 ^ s1) - (s1 - this.seed) + pivot;
            s2 = pivot ^ s2;
            for (int jj = 2; jj > 0; jj--) {
                if ((s1 ^ s1) == t1) {
                    s2 ^= s2 * t1;
                } else {
                    s2 -= this.seed * s1 ^ (s2 + s2) * 909;
                }
            }
            arr[i] = Integer.rotateLeft(s2, 20) - t1 ^ s1;
        }
        for (int i = 0; i < n - 1; i++) {
            int min = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? arr[j] > arr[min] : arr[j] < arr[min]) min = j;
            }
            int tmp = arr[i];
            arr[i] = arr[min];
            arr[min] = tmp;
        }
        return arr;
    }

    /**
     * Groups up to 32 ints, last to first, into buckets 0..15 of a TreeMap, storing each as v ^ b;
     * the low five bits of v also set the rotation kk applied to b.
     */
    public Map<Integer, List<Integer>> bucketHashes(int[] data) {
        int a = this.seed;
        int p = 448007180;
        int b = Integer.reverseBytes(a) ^ 0x1ab40c0c;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[n - 1 - i];
            int kk = v & 0x1f;
            b -= Integer.rotateRight(b, kk);
            int m;
            // a + b == a holds exactly when b is zero under int arithmetic, so the first branch
            // runs only when the rotation left b at 0.
            if (a + b == a) {
                m = Integer.rotateLeft(p, kk);
                b -= m >>> kk ^ (b + v) * 511;
            } else {
                m = a + (((b | v) ^ b & 0x39b) + (b - v));
            }
            int z = p + (this.seed * b ^ (b ^ b));
            p = z ^ (m ^ b) + (z + v) * 733;
            for (int j = 0; j < 4; j++) {
                m -= m - this.seed + (p + m) * 763;
            }
            a = m + (p - this.seed + (b + m));

            // Clearing the sign bit before % 16 keeps the index in 0..15; a masked value of 35
            // lands in bucket 3.
            int index = ((Integer.rotateLeft(p, 8) - b ^ a) & 0x7fffffff) % 16;
            List<Integer> bucketList = map.get(index);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                map.put(index, bucketList);
            }
            bucketList.add(Integer.valueOf(v ^ b));
        }
        return map;
    }

    /**
     * Like encodePrintable, but walks the first 64 characters from last to first, so the k-th
     * output character comes from the k-th character counted from the end of that prefix; every
     * output character lies in 32..95.
     */
    public String encodeChars(String text) {
        int k = this.seed;
        int bitCount = Integer.bitCount(k);
        int s2 = 448007745;
        int s1 = bitCount ^ 0x1ab40e41;

        if (text == null) text = "";
        int m = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = text.charAt(m - 1 - i);

            for (int j = 3; j > 0; j--) {
                if (Integer.rotateRight(s2, this.seed & 0x1f) != j - 1) {
                    k ^= (this.seed ^ k) + Integer.rotateRight(s1, s2 & 0x1f);
                } else {
                    s2 += Integer.lowestOneBit(k) ^ s1;
                }
            }
            int mix = s2 + (Integer.lowestOneBit(ch) ^ k ^ (this.seed ^ s2));
            s1 += (k >>> (s1 & 0x1f)) - mix * k;
            for (int r = 0; r < 3; r++) {
                s1 = (k >> (mix & 0x1f)) - (this.seed + mix);
            }
            s2 = mix - (k - this.seed) ^ k - k;
            k += s1 * s1 ^ (Integer.reverseBytes(k) ^ k);
            char code = (char) (((Integer.rotateLeft(s2, 17) - s1 ^ k) & 0x3f) + 32);
            sb.append(code);
        }
        return sb.toString();
    }

    /**
     * Digests up to 16 rows of up to 16 ints, in row-major order and skipping null rows, into a
     * long whose high word mixes salt and base and whose low word is always the constant's bits.
     */
    public long digestPairs(int[][] pairs) {
        int base = this.seed;
        int salt = Integer.reverseBytes(base) ^ 0x1ab40e7c;

        int rows = pairs == null ? 0 : Math.min(pairs.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] p = pairs[i];
            if (p == null) continue;
            int cols = Math.min(p.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = pairs[i][j];
                int[] mods = new int[3];
                // base - base + 1 is 1, so next is salt + 1.
                int next = salt + (base - base + 1);
                mods[0] = base + next;
                mods[1] = Integer.rotateLeft(next, next & 0x1f);
                mods[2] = 448007804 - this.seed;

                for (int k = 0; k < 3; k++) {
                    base ^= Integer.rotateRight(448007804, mods[k] & 0x1f) + (448007804 << (mods[k] & 0x1f));
                }

                salt = next + (base * v ^ (Integer.reverse(this.seed) ^ 0x1ab40e7c));
                base = base + (salt * base - (base + v)) - ((this.seed ^ salt) + (Integer.lowestOneBit(448007804) ^ salt));
                // A signed comparison of reverseBytes(salt) ^ base against the element decides
                // whether base or salt is rebuilt.
                if ((Integer.reverseBytes(salt) ^ base) > v) {
                    int lo = base - (((0x1ab40e7c | base) ^ 0x18) + (0x1ab40e7c ^ base));
                    base = (lo ^ lo) + (Integer.reverseBytes(salt) ^ 0x1ab40e7c);
                } else {
                    salt = (Integer.lowestOneBit(this.seed) ^ base) + Integer.rotateLeft(448007804, 28);
                }
            }
        }
        return (long) (Integer.rotateLeft(448007804, 28) + salt ^ base) << 32 ^ 448007804 & 0xffffffffL;
    }

    /**
     * Combines a and b with the seed over three rounds in which mask grows by a fixed step each
     * time; seed is symmetric in a and b, but the final term uses only a.
     */
    public int combineInts(int a, int b) {
        int seed = b ^ a ^ this.seed;
        int mask = Integer.bitCount(seed) ^ 0x1ab40f50;
        int state = seed - (this.seed + 448008016);
        for (int i = 0; i < 3; i++) {
            mask += (this.seed + 448008016) * 123;
            // i takes 0, 1, 2; with i = 0 the mask * i term vanishes, so the first round reduces
            // to state ^= -(state ^ mask).
            state ^= mask * i - (state ^ mask);
        }
        return state + state ^ (state ^ Integer.rotateLeft(448008016 + (448008016 * a + (a + 448008016) * 903), 18));
    }

    /**
     * Counts up to 32 strings by label: the trimmed string plus a hex suffix from 0 to 1f chosen
     * from carried state and the string's hashCode. A null item counts under the empty string plus
     * its suffix, and the LinkedHashMap keeps labels in first-seen order.
     */
    public Map<String, Integer> countTrimmed(String[] items) {
        int a = this.seed;
        int b = 448007466;
        int c = Integer.reverseBytes(a) ^ 0x1ab40d2a;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = items[i];
            int kh = key == null ? 0 : key.hashCode();
            int t = this.seed * b - (Integer.bitCount(c) ^ a);
            a -= (b ^ a) + (this.seed + t);
            c = (b - t ^ t) - Integer.rotateRight(b, kh & 0x1f);
            for (int j = 0; j < 4; j++) {
                int u = b ^ ((a | a) ^ a & 0x3e0 ^ (this.seed ^ c));
                b = u + ((Integer.lowestOneBit(c) ^ c) - (c - u));
            }
            // & 0x1f limits the suffix to 0..31, printed as one or two hex digits: 10 gives "a",
            // 26 gives "1a".
            String label = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 21) - c ^ a) & 0x1f);
            Integer existing = map.get(label);
            // A missing label starts at 1; a repeated label increments its stored count.
            map.put(label, existing == null ? 1 : existing + 1);
        }
        return map;
    }

    /**
     * Digests up to 32 longs in order; each is folded to an int that sets the rotation and
     * multiplier for s, while x evolves alongside. The high word mixes s and x; the low word is
     * always the constant's bits.
     */
    public long digestLongArray(long[] data) {
        int s = this.seed;
        int x = Integer.reverseBytes(s) ^ 0x1ab40db3;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[i];
            // XORs the high half into the low half; v = 0x100000002L gives 2 ^ 1 = 3.
            int lo = (int) (v ^ v >>> 32);
            int mix = x ^ x ^ x << (x & 0x1f);
            x += 448007603 - x ^ mix - 448007603;
            int shift = lo & 0x1f;
            s = mix ^ (Integer.rotateRight(mix, shift) ^ x << shift);
            // Four rounds; the shifted constant is compared with r, and the else branch runs only
            // when the two are equal.
            for (int r = 0; r < 4; r++) {
                if (448007603 << (s & 0x1f) != r) {
                    s -= s * lo;
                } else {
                    s ^= s - 448007603;
                }
            }
        }
        return (long) (Integer.rotateLeft(448007603, 12) ^ s ^ x) << 32 ^ 448007603 & 0xffffffffL;
    }

    /**
     * Like mixDoubles: scales each of up to 32 doubles by a factor of 1 to 128 divided by |salt| +
     * 1, where salt and x carry between elements and the low 32 bits of each double's bits help
     * pick one of four updates.
     */
    public double[] scaleDoubles(double[] values) {
        int s = this.seed;
        int x = 448007951;
        int salt = Integer.reverse(s) ^ 0x1ab40f0f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int raw = (int) Double.doubleToLongBits(values[i]);
            // The selector is salt shifted right by the low five bits of raw, masked to 0..3.
            switch (salt >>> (raw & 0x1f) & 3) {
                case 0:
                    x ^= (salt ^ salt) - (s - this.seed);
                    break;
                case 1:
                    x = s + salt;
                    break;
                case 2: {
                    int t = s + s;
                    s -= t * 581 + t;
                    break;
                }
                default:
                    salt += s + x - (raw + salt);
                    break;
            }
            int mod = x + ((s ^ ((salt | salt) ^ salt & 0x1d1) - (salt + salt) * 633) - x);
            int w = salt ^ mod;
            s = w - w;
            int u = mod ^ Integer.rotateLeft(mod, this.seed & 0x1f);
            x = u + ((u | u) ^ u & 0x3a6);
            out[i] = values[i] * (((Integer.rotateLeft(x, 28) + salt ^ s) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 32 keys under labels made of the trimmed key plus a 0..1f hex suffix, as
     * countTrimmed does, but with its own state update and a three-way switch; null keys count
     * under the empty string plus suffix.
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int t = 448008070;
        int b = bitCount ^ 0x1ab40f86;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int h = k == null ? 0 : k.hashCode();
            int x = t - (b << (h & 0x1f) ^ Integer.rotateRight(b, t & 0x1f)) - (a * b + (a ^ h));

            // Case 0 changes a, case 1 adjusts x by the lowest bit of b, and the default reworks x
            // for selector values 2 and 3.
            switch (b >>> (a & 0x1f) & 3) {
                case 0:
                    a += (b | x) ^ b & 0x119;
                    break;
                case 1:
                    x += Integer.lowestOneBit(b) ^ a;
                    break;
                default:
                    x = (x + this.seed) * 955 ^ (x + x) * 977;
                    break;
            }
            t = x ^ h + b;
            String key = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(t, 17) ^ a ^ b) & 0x1f);
            Integer cnt = map.get(key);
            map.put(key, cnt == null ? 1 : cnt + 1);
        }
        return map;
    }

    /**
     * Another trimmed-key counter: four rounds fold the key's hashCode into mask and a, two more
     * rounds update mask or b, and the suffix comes from b, mask and a masked to 0..31.
     */
    public Map<String, Integer> countHexKeys(String[] keys) {
        int a = this.seed;
        int b = 448007844;
        int mask = Integer.reverseBytes(a) ^ 0x1ab40ea4;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = keys[i];
            int k = key == null ? 0 : key.hashCode();
            for (int j = 0; j < 4; j++) {
                mask ^= (mask | k) ^ mask & 0x12b ^ (b ^ a);
                a += (b | j) ^ b & 0xa3;
            }
            int t = 2;
            do {
                if (((mask | b) ^ mask & 0x330) < 16) {
                    mask ^= mask >> (this.seed & 0x1f);
                } else {
                    b = (b ^ this.seed) + (a << (mask & 0x1f));
                }
            } while (--t > 0);
            int u = mask ^ (a >>> (this.seed & 0x1f) ^ Integer.rotateRight(b, mask & 0x1f));
            b ^= (b | b) ^ b & 0x1af ^ a + b;
            int c = Integer.rotateLeft(b, k & 0x1f) - (u >>> (this.seed & 0x1f));
            mask = (a | c) ^ a & 0xd4 ^ c;
            String outKey = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 24) + mask ^ a) & 0x1f);
            Integer prev = map.get(outKey);
            map.put(outKey, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Derives one int per input value (at most 32) and sorts the derived ints with insertion sort;
     * the input array is not modified, and its values are not returned.
     */
    public int[] insertionSort(int[] data, boolean descending) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int state = 448007199;
        int mix = bitCount ^ 0x1ab40c1f;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];

            int cur = this.seed;
            int h = (state ^ (s + cur) * 701) + (Integer.lowestOneBit(cur) ^ mix);

            int j = 3;
            do {
                if (h + h <= j) {
                    mix -= mix * v - (s - v);
                } else {
                    h ^= mix >>> (s & 0x1f) ^ mix + h;
                }
            } while (--j > 0);

            // Selector values 0, 1 and 2 share one break, so only 3 changes s.
            switch ((mix + h) * 633 & 3) {
                case 0:
                case 1:
                case 2:
                    break;
                case 3:
                    s -= h + s ^ mix >>> (mix & 0x1f);
                    break;
                default:
                    mix ^= h + h ^ h - s;
                    break;
            }
            int key = v + s;
            state = mix - key + key;
            arr[i] = Integer.rotateLeft(state, 27) - mix ^ s;
        }
        // Insertion sort: shifts larger elements (smaller when descending) right until the slot
        // for key is found. For {5, 2, 4} ascending, i = 1 gives {2, 5, 4} and i = 2 gives {2, 4,
        // 5}.
        for (int i = 1; i < n; i++) {
            int key = arr[i];
            int j = i - 1;
            // The strict comparison stops at equal elements, so equal values keep their relative
            // order.
            while (j >= 0 && (descending ? arr[j] < key : arr[j] > key)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
        }
        return arr;
    }

}
