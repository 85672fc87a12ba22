/*
 * Deterministic mixers that turn strings, int, long and double arrays, int matrices, string maps
 * and single ints into scrambled outputs whose values depend on the public seed field. Each method
 * is self-contained: it copies seed into local state words, usually c0, t0 and t1 plus a
 * method-specific constant. It then walks its input once, updating that state at each position,
 * and derives each output from the state reached at that point. No method writes a field, so for a
 * fixed seed the same input always gives the same result, and calls can come in any order. Strings
 * are cut to their first 64 characters, arrays to 32 elements, matrices to 16 rows by 16 columns
 * and counts to 0..64, while maps are processed in full; null strings, arrays, matrices and maps
 * act as empty input.
 */
package app.hash119;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import hashing.BitMixer;

/**
 * Bit-mixing transforms over strings, arrays and maps, keyed by {@link #seed}.
 */
public final class HashMixer6 {
    /**
     * Every method copies this value into its starting state, and several reread it inside their
     * loops. Because the field is public and non-final, changing it between calls changes every
     * later result.
     */
    public int seed = 923149;
    public final long baseKey;

    /**
     * The constructor only fixes baseKey; seed keeps its field initializer unless a caller
     * overwrites it afterwards.
     */
    public HashMixer6() {
        baseKey = 405392628L;
    }

    /**
     * Emits one character per input character for at most the first 64, so "hello" yields 5
     * characters and null or "" yields "". The state t0/t1 carries from character to character, so
     * a character's output depends on the characters before it as well as on itself.
     */
    public String mixString(String s) {
        int c0 = this.seed;
        int t0 = Integer.reverse(c0) ^ 0x1829cd61;
        int t1 = 405392737;
        if (s == null) s = "";
        int n0 = Math.min(s.length(), 64);
        StringBuilder b0 = new StringBuilder();
        for (int i = 0; i < n0; i += 1) {
            char r0 = s.charAt(i);
            // With wrapping int arithmetic this sets t1 to 2*c0 - t0, because t1 + (c0 - t1)
            // cancels the old t1.
            t1 += (c0 - t1) + (c0 - t0);
            // Only t1's low five bits choose the shift, so t0 is added to a copy of itself shifted
            // left by 0..31.
            t0 += t0 << (t1 & 31);
            for (int k = 0; k < 2; k += 1) {
                t0 = (t0 + this.seed) * 845;
            }
            t0 = t0 + ((t0 + r0) * 209);
            // Masking with 63 keeps 0..63, and adding 32 maps that onto ASCII 32..95, from space
            // to underscore; for example, code 33 becomes 'A' (65).
            int code = ((Integer.rotateLeft(t1, 7) - t0) ^ c0) & 63;
            b0.append((char) (code + 32));
        }
        return b0.toString();
    }

    /**
     * Starts from BitMixer.mixValue(value), using a fresh BitMixer on every call, then folds in
     * the seed and fixed constants to give one int.
     */
    public int mixInt(int value) {
        BitMixer m0 = new BitMixer();
        int t0 = m0.mixValue(value);
        int rev = Integer.reverse(this.seed ^ t0);
        int t1 = rev ^ 0x1829ceff;
        // The expression (x | x) ^ (x & mask), with the same operand twice, equals x with the
        // mask's bits cleared; that shape recurs throughout this class.
        int t2 = (t1 | t1) ^ (t1 & 0x185);
        t2 = t2 - rev;
        int t3 = t1 + (((t1 + t1) * 693) - 853812674);
        int t4 = 405393151 - ((Integer.reverseBytes(405393151) ^ t3) - ((405393151 + t2) * 687));
        // Bits 0 and 1 of t2 XOR its bit-reversal, which pair t2's bits 0 and 1 with bits 31 and
        // 30, choose one of four updates.
        int m1 = (Integer.reverse(t2) ^ t2) & 3;
        // t2 - t2 is 0, so this branch XORs t3 with t4 arithmetic-shifted right by t0's low five
        // bits.
        if (m1 == 0) t3 = t3 ^ ((t2 - t2) + (t4 >> (t0 & 31)));
        else if (m1 == 1) t3 = (t0 ^ t3) - (this.seed ^ t2);
        else if (m1 == 2) t2 = t2 ^ (t3 * t4);
        else {
            int r0 = Integer.rotateRight(t3, t3 & 31);
            t3 = t3 ^ (((this.seed | t4) ^ (t4 & 0x194)) - r0);
        }
        t3 = t3 - ((t3 + t2) * 95);
        int out = t2 ^ Integer.rotateLeft(t4, 5);
        return out ^ t3;
    }

    /**
     * Returns one long per input for the first 32 values, with an empty array for null. out[i] is
     * the running total after i+1 subtractions, so each entry includes every earlier step's term.
     */
    public long[] hashIntsToLongs(int[] values) {
        int c0 = this.seed;
        int t0 = Integer.bitCount(c0) ^ 0x1829d00c;
        int t1 = 405393420;
        if (values == null) values = new int[0];
        int n0 = values.length;
        int lim = Math.min(n0, 32);
        long[] out = new long[lim];
        long acc = 0L;
        for (int i = 0; i < lim; i += 1) {
            int v = values[i];
            // lowestOneBit isolates the seed's lowest set bit; for example, a seed ending in
            // binary 1100 contributes 4.
            t0 = t0 ^ (t1 ^ Integer.lowestOneBit(this.seed));
            // The current element v enters the state only when this signed comparison of rotated
            // t0 against c0 holds.
            if (Integer.rotateLeft(t0, t1 & 31) >= c0) t0 = t0 + ((t1 >>> (t0 & 31)) - ((v | t1) ^ (t1 & 0x233)));
            c0 = Integer.reverse(t0) ^ t1;
            int add = Integer.rotateRight(t0, c0 & 31);
            t1 = t1 ^ (add ^ (c0 - t1));
            // y is the 32-bit mix sign-extended to long; shifting it left by 32 below moves it
            // into the high half.
            long y = ((long) ((Integer.rotateLeft(t1, 25) ^ c0) ^ t0));
            // Masking t1 with 0xFFFFFFFFL keeps its sign from filling the high half: t1 = -1
            // contributes 0x00000000FFFFFFFF, not -1L. The long subtraction wraps silently on
            // overflow.
            acc -= (y << 32) ^ ((long) t1 & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces one double per input for the first 32 values. Each output is the input times s/t,
     * with s in 1..128 and t at least 1, both positive. Signs therefore hold, zero stays zero, NaN
     * stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int c0 = this.seed;
        int t0 = Integer.reverseBytes(c0) ^ 0x1829cff5;
        int t1 = 405393397;
        int n0 = values == null ? 0 : values.length;
        int m = Math.min(n0, 32);
        double[] out = new double[m];
        for (int i = 0; i < m; i += 1) {
            // The int cast keeps only the low 32 bits of the IEEE 754 pattern, so 1.0
            // (0x3FF0000000000000) gives bits = 0.
            int bits = (int)Double.doubleToLongBits(values[i]);
            // k2 values 0 and 1 take their own updates, while 2 and 3 both fall to the last
            // branch.
            int k2 = (Integer.lowestOneBit(t0) ^ t1) & 3;
            if (k2 == 0) c0 = c0 - ((this.seed ^ t1) - (Integer.lowestOneBit(c0) ^ c0));
            else if (k2 == 1) t1 = t1 + ((c0 + c0) - (Integer.bitCount(bits) ^ t0));
            else t0 = t0 - ((c0 + t0) * 315);
            t1 = t1 + (((c0 + this.seed) * 513) ^ (t0 * c0)) - (bits ^ c0);
            t0 = t0 + (t0 - t0) - (c0 >> (this.seed & 31));
            c0 = c0 ^ ((t0 >>> (this.seed & 31)) ^ (c0 ^ t0));
            int m0 = (Integer.rotateLeft(t1, 6) + t0) ^ c0;
            // s ranges over 1..128, so the numerator factor is never zero.
            double s = ((m0 & 0x7f) + 1);
            // Converting to double before Math.abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE). Adding 1.0 keeps the divisor at least 1; for example,
            // t0 = -5 gives t = 6.0.
            double t = ((Math.abs((double) t0)) + 1.0);
            out[i] = (values[i] * s) / t;
        }
        return out;
    }

    /**
     * count is clamped to 0..64, so -3 gives an empty list, 10 gives 10 longs and 100 gives 64.
     * count is also XORed into c0, so lists for different counts start from different states
     * rather than one extending another.
     */
    public List<Long> generateLongs(int count) {
        int c0 = this.seed ^ count;
        int t0 = Integer.reverseBytes(c0) ^ 0x1829ce77;
        int t1 = 405393015;
        int i1 = 0;
        List<Long> out = new ArrayList<Long>();
        int lim = Math.min(64, Math.max(0, count));
        while (i1 < lim) {
            // The loop runs with k0 = 1 and then 0, so t1 ends as c0 rotated by 0, which is c0
            // itself.
            for (int k0 = 2; k0-- > 0; ) {
                t1 = Integer.rotateLeft(c0, k0 & 31);
            }
            t1 = t1 - (t1 + t0 + (c0 >> (t0 & 31)));
            // q0 is t1 with the bits of 0x173 cleared, and its low two bits pick one of the
            // updates below.
            int q0 = (t1 | t1) ^ (t1 & 0x173);
            if ((q0 & 3) == 0) {
                t0 = t0 - (Integer.bitCount(c0) ^ t1);
            } else if ((q0 & 3) == 1) {
                t1 = (t1 + c0) * 421;
            } else {
                t1 = ((c0 | t0) ^ (c0 & 0x3a)) - (c0 << (t0 & 31));
            }
            t0 = (t0 ^ (t1 >> (c0 & 31))) - ((t1 | t1) ^ (t1 & 0x2ff));
            // Packs a 64-bit value whose high half is the rotated mix and whose low half is t1
            // zero-extended, the same layout used by the other long builders here.
            long piece = (((long) ((Integer.rotateLeft(t1, 30) ^ c0) ^ t0)) << 32) ^ ((long) t1 & 0xFFFFFFFFL);
            out.add(piece);
            i1++;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces. Each character is appended before the
     * cut decision, so pieces are never empty and joining them gives back the truncated input. For
     * example, "abcdef" with cuts after 'b' and 'e' gives ["ab", "cde", "f"]; null or "" gives an
     * empty array.
     */
    public String[] splitString(String s) {
        int c0 = this.seed;
        int t0 = Integer.bitCount(c0) ^ 0x1829d0c1;
        int t1 = 405393601;
        if (s == null) s = "";
        int n0 = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder b0 = new StringBuilder();
        for (int i = 0; i < n0; i += 1) {
            char r = s.charAt(i);
            // highestOneBit(t0) ^ t0 is t0 without its top set bit; for example, 13 (1101) becomes
            // 5 (0101).
            int t2 = t1 + (Integer.highestOneBit(t0) ^ t0);
            int t3 = c0 - ((t0 | t0) ^ (t0 & 0x247));
            int ms = (((t0 | t2) ^ (t0 & 0x16f)) & 3);
            if (ms == 0) t0 = t0 ^ (Integer.highestOneBit(this.seed) ^ t0);
            else if (ms == 1) t2 = t2 ^ (t2 >>> (t3 & 31));
            else if (ms == 2) t0 = t0 + ((t3 + t0) * 873);
            else t3 = t3 + (t0 + t3 - (t2 >> (t0 & 31)));
            int t4 = t2 ^ ((t3 - r) ^ (t0 * t0));
            c0 = Integer.rotateRight(t0, (t3 & 31));
            int t5 = t4 + ((t4 * t0) ^ (t0 + c0));
            // c0 - c0 is 0, so the test is just r != 0. For the character '\0', the second branch
            // gives t5 ^ (0 ^ t5) = 0, since lowestOneBit(0) is 0.
            int aligned = (c0 - c0 != r ? (t5 ^ (((t5 + t0) * 635) ^ (c0 >>> (c0 & 31)))) * c0 : t5 ^ (Integer.lowestOneBit(r) ^ t5));
            t1 = aligned;
            b0 = b0.append(r);
            // Only bit 0 of the mix matters, and a cut follows the current character when that bit
            // is 0.
            int pick = (((Integer.rotateLeft(t1, 11) + t0) ^ c0) & 1);
            if (pick == 0) {
                parts.add(b0.toString());
                b0 = new StringBuilder();
            }
        }
        // Flushes a trailing piece left open by the loop; when the last character caused a cut, b0
        // is empty and nothing is added.
        if (b0.length() > 0) parts.add(b0.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Builds a new LinkedHashMap in the source's iteration order, processing every entry with no
     * size cap. Each key becomes prefix + String.valueOf(original key) + a hex suffix, and each
     * value becomes String.valueOf(original value), so null becomes "null". A null src gives an
     * empty map and a null prefix counts as "". If two entries produce the same new key, the later
     * put replaces the earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int c0 = this.seed;
        int t0 = Integer.bitCount(c0) ^ 0x1829d024;
        int t1 = 405393444;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is always called on a real
            // string.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            // The product c0 * t1 may wrap before this signed comparison with the key's hash,
            // which decides whether t0 or c0 absorbs the key.
            if (c0 * t1 >= hk) t0 = t0 + (this.seed ^ t1) - c0 * hk;
            else c0 = c0 - ((t0 + c0) * 923 + ((t0 | hk) ^ (t0 & 0x302)));
            t1 = t1 + (((t0 + this.seed) * 305) ^ (c0 ^ t1));
            int t2 = t0 ^ (c0 * t0);
            c0 = c0 - (c0 ^ hk);
            for (int i = 0; i < 2; i += 1) {
                t2 = t2 - (Integer.lowestOneBit(c0) ^ t2 ^ ((c0 | t2) ^ (c0 & 0x214)));
                t1 = t1 + ((t2 << (this.seed & 31)) ^ ((t2 + t1) * 945));
            }
            t0 = t2 - t1 * c0;
            // Integer.toHexString reads the int as unsigned and drops leading zeros, so the suffix
            // is 1 to 8 lowercase digits: 255 gives "ff" and -1 gives "ffffffff". Because its
            // length varies, the joined string alone does not show where the key ends.
            String joined = prefix + k + Integer.toHexString((Integer.rotateLeft(t1, 9) - t0) ^ c0);
            out.put(joined, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Works like hashIntsToLongs but adds: out[i] is the wrapping sum of the first i+1 packed
     * terms, over at most 32 values.
     */
    public long[] accumulateLongs(int[] values) {
        int c0 = this.seed;
        int t0 = Integer.reverseBytes(c0) ^ 0x1829cfb4;
        int t1 = 405393332;
        if (values == null) values = new int[0];
        int n0 = values.length;
        int lim = Math.min(n0, 32);
        long[] out = new long[lim];
        long acc = 0L;
        for (int i = 0; i < lim; i += 1) {
            int e0 = values[i];
            // t1 restarts at zero for every element, so the shift term in t3 is 0 and t3 = t2 +
            // (t2 - t0).
            t1 = t1 - t1;
            int t2 = c0 + Integer.rotateLeft(c0, (this.seed & 31));
            int t3 = t2 + ((t2 - t0) ^ (t1 >>> (t2 & 31)));
            // Each pass sets t1 to t1 ^ t1 ^ t3, which is t3, so after the loop t1 equals t3.
            for (int k = 0; k < 3; k++) t1 = t1 ^ (t1 ^ t3);
            c0 = t3 - ((t1 | e0) ^ (t1 & 0x24d));
            t0 = c0 * e0;
            // sel mixes the reversed seed with the product c0 * e0 to choose one of four updates.
            int sel = 3 & (Integer.reverse(this.seed) ^ t0);
            if (sel == 0) t0 = t0 + (Integer.rotateRight(t1, t0 & 31) - (this.seed + c0));
            else if (sel == 1) t0 = t0 + (Integer.reverseBytes(e0) ^ t1);
            else if (sel == 2) c0 = (c0 ^ Integer.reverse(this.seed)) - (t0 + t1);
            else c0 = c0 + ((t0 + c0) * 897 + this.seed * t0);
            acc += ((((long) ((Integer.rotateLeft(t1, 15) + t0) ^ c0)) << 32) ^ ((long) t1 & 0xFFFFFFFFL));
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces in reading order, in the
     * same way as splitString, but returns a List and uses a different cut rule.
     */
    public List<String> chunkString(String s) {
        int c0 = this.seed;
        int t0 = Integer.reverse(c0) ^ 0x1829cd9a;
        int t1 = 405392794;
        if (s == null) s = "";
        int n0 = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder b0 = new StringBuilder();
        for (int i = 0; i < n0; i += 1) {
            char r = s.charAt(i);
            int t2;
            // The left side is t0 with bits 0x2a0 cleared; the first formula computes t2 whenever
            // that differs from c0.
            if ((((t0 | t0) ^ (t0 & 0x2a0)) != c0)) {
                t2 = t1 - ((Integer.highestOneBit(t0) ^ t0) - (t0 - c0)) + (Integer.bitCount(t0) ^ t0);
            } else {
                t2 = t1 - ((t0 + t1) * 803 - Integer.rotateLeft(t0, this.seed & 31));
            }
            Integer.rotateRight(t0, t0 & 31);
            // The character's low five bits choose the shift; for example, 'A' (65) shifts c0 left
            // by 1.
            t0 = c0 << (r & 31);
            t1 = t2 - (((t0 | t2) ^ (t0 & 0x260)) - (t0 - this.seed));
            Integer.bitCount(r);
            for (int k = 0; k < 4; k++) {
                t0 = t0 ^ (c0 ^ Integer.lowestOneBit(t1));
            }
            b0 = b0.append(r);
            // Masking with 6 keeps bits 1 and 2, so a cut happens only when both are zero.
            int pick = (((Integer.rotateLeft(t1, 1) - t0) ^ c0) & 6);
            if (pick == 0) {
                out.add(b0.toString());
                b0 = new StringBuilder();
            }
        }
        if (b0.length() > 0) out.add(b0.toString());
        return out;
    }

    /**
     * Output length is min(len, 32), with an empty array for null. seedOffset is XORed with seed
     * to form the start state, so the same seed with different offsets gives different streams.
     * Each output byte is the low 8 bits of the mix after that position's update.
     */
    public byte[] transformBytes(byte[] src, int seedOffset) {
        int c0 = seedOffset ^ this.seed;
        int t0 = Integer.reverseBytes(c0) ^ 0x1829ce59;
        int t1 = 405392985;
        int n0 = src == null ? 0 : src.length;
        int lim = Math.min(n0, 32);
        byte[] out = new byte[lim];
        for (int i = 0; i < lim; i += 1) {
            byte b = src[i];
            // (t0 & 0x16c) ^ (t0 | t0) is t0 with the bits of 0x16c cleared.
            t1 = t1 + (((t0 & 0x16c) ^ (t0 | t0)) + (Integer.reverse(t1) ^ t1));
            t1 = t1 - ((c0 >> (this.seed & 31)) - (t1 >> (c0 & 31)));
            // The arithmetic shift keeps the sign, so a negative t1 gives a negative t2.
            int t2 = t1 >> (t1 & 31);
            t0 = (this.seed ^ t1) - (Integer.lowestOneBit(t2) ^ t1) + t2;
            for (int k = 0; k < 2; k++) {
                int m0 = (t0 + c0) * 833 - (c0 ^ Integer.reverseBytes(t1));
                // Each round's c0 feeds the next round's m0, so the second round builds on the
                // first.
                c0 = m0 + Integer.rotateRight(m0, this.seed & 31);
            }
            int shift = Integer.rotateLeft(t1, 14);
            int v = (shift + t0) ^ c0;
            // The byte cast keeps the low 8 bits: 0x1234 becomes 0x34 and 0x1FF becomes -1.
            out[i] = (byte) v;
        }
        return out;
    }

    /**
     * Reads up to 16 rows of up to 16 columns in row-major order, skipping null rows and accepting
     * rows of different lengths. Everything is folded into one packed long, so an empty or null
     * matrix returns the value of the start state alone.
     */
    public long hashMatrix(int[][] m) {
        int c0 = this.seed;
        int t0 = Integer.bitCount(c0) ^ 0x1829cd91;
        int t1 = 405392785;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r += 1) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c += 1) {
                int v = m[r][c];
                int t2 = t0 + (Integer.bitCount(t1) ^ (t1 ^ (t1 - t0)));
                for (int k = 0; k < 3; k++) {
                    // Three passes multiply c0 by t1 three times, which is c0 * t1^3 with
                    // wraparound.
                    c0 = c0 * t1;
                }
                // The body runs once, with k2 already decremented to 0, so c0 gains t1 - 0.
                for (int k2 = 1; k2-- > 0; ) {
                    t1 = t1 - ((t2 ^ v) - ((t2 | v) ^ (t2 & 0x154)));
                    c0 = c0 + (t1 - k2);
                }
                c0 = c0 ^ (this.seed + c0);
                t1 = t1 - (v ^ t2);
                t0 = t2 - (t1 * t2);
            }
        }
        int rot = Integer.rotateLeft(t1, 13);
        int mix = rot ^ (c0 ^ t0);
        long y = (long) mix;
        return (y << 32) ^ ((long) t1 & 0xFFFFFFFFL);
    }

    /**
     * Gives the same output contract as scaleDoubles, one double per value for the first 32: each
     * value is multiplied by num in 1..128 and divided by denom, which is at least 1.
     */
    public double[] normalizeDoubles(double[] values) {
        int c0 = this.seed;
        int t0 = Integer.bitCount(c0) ^ 0x1829d060;
        int t1 = 405393504;
        int n0 = values == null ? 0 : values.length;
        int m = Math.min(n0, 32);
        double[] out = new double[m];
        for (int i = 0; i < m; i += 1) {
            // Only the low 32 bits of the double's bit pattern are kept.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int mix = (c0 - (Integer.rotateLeft(c0, (t1 & 31)) - Integer.rotateRight(c0, c0 & 31)));
            int t2 = t1 - ((Integer.reverse(bits) ^ mix) + (t1 - this.seed));
            for (int i2 = 0; i2 < 3; i2++) {
                mix = (mix & 0x22f) ^ (mix | bits);
                t2 = t2 + (((t0 | t2) ^ (t0 & 0x1c7)) - (t0 >>> (this.seed & 31)));
            }
            // This signed comparison picks how t1 is rebuilt from t2.
            if (((bits | mix) ^ (mix & 0xe8)) > t2) {
                mix = mix ^ (((t2 | mix) ^ (t2 & 0x2ef)) + (mix + t0) * 805);
                t1 = t2 ^ (Integer.bitCount(mix) ^ mix);
            } else {
                t1 = t2 - this.seed;
            }
            c0 = mix + ((t1 << (this.seed & 31)) + mix * t0);
            // Taking the abs of a double avoids int overflow at Integer.MIN_VALUE, and adding 1.0
            // keeps denom at least 1.
            double denom = Math.abs((double) t0) + 1.0;
            double num = ((((Integer.rotateLeft(t1, 20) - t0) ^ c0) & 127) + 1.0);
            out[i] = (values[i] * num) / denom;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int, carrying state across elements so each
     * output depends on the elements before it.
     */
    public int[] mapInts(int[] values) {
        int c0 = this.seed;
        int t0 = Integer.bitCount(c0) ^ 0x1829cef9;
        int t1 = 405393145;
        if (values == null) values = new int[0];
        int n0 = values.length;
        int lim = Math.min(n0, 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; i += 1) {
            int v = values[i];
            // k2 is computed with wraparound, and its signed comparison with c0 picks whether t1
            // or t0 absorbs the element.
            int k2 = ((this.seed + t0) * 283);
            if (k2 <= c0) t1 = (t1 + (Integer.rotateRight(t0, t1 & 31) - (t0 ^ t0))) ^ (c0 - t0);
            else t0 = t0 ^ (Integer.rotateLeft(t1, v & 31) + (t1 + t1) * 45);
            int t = Integer.rotateLeft(t1, c0 & 31) & 3;
            if (t == 0) t1 = t1 ^ ((c0 | c0) ^ (c0 & 0x1c7));
            else if (t == 1) t0 = t0 + c0 * t0;
            else t1 = t1 - (t0 + t0);
            // The element's low five bits set both unsigned shifts below; for example, v = 37
            // gives shift 5.
            int shift = v & 31;
            t0 = t0 ^ ((t1 >>> shift) - (c0 ^ t0));
            int t2 = t1 - (t1 + t1) * 635;
            c0 = t2 >>> shift;
            t1 = t2 + (c0 - c0 - Integer.rotateLeft(t2, t2 & 31)) + ((c0 >>> shift) - (c0 ^ t0));
            // Subtraction binds tighter than XOR in Java, so this is (rotateLeft(t1, 6) - t0) ^
            // c0.
            out[i] = Integer.rotateLeft(t1, 6) - t0 ^ c0;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over 12 bins, each character adding 1..4 to one bin. The bin
     * total therefore lies between n and 4n; "abc" totals 3 to 12, and null gives all zeros.
     */
    public int[] histogram12(String s) {
        int c0 = this.seed;
        int t1 = 405392877;
        int t0 = Integer.bitCount(c0) ^ 0x1829cded;
        if (s == null) s = "";
        int n0 = Math.min(s.length(), 64);
        int[] bins = new int[12];
        for (int i = 0; i < n0; i += 1) {
            char ch = s.charAt(i);
            t1 = t1 + (((t1 | t1) ^ (t1 & 0x8d)));
            c0 = c0 - (Integer.rotateRight(t1, ch & 31) + (t0 - this.seed)) - ((ch | t1) ^ (t1 & 0x257) ^ (Integer.reverse(t1) ^ t0));
            for (int k = 0; k < 3; k += 1) {
                // c0 >> (seed & 31) is a signed shift compared against the loop counter 0, 1 and
                // then 2.
                if ((c0 >> (this.seed & 31)) <= k) t0 = t0 + (t0 - c0);
                else c0 = c0 ^ (((t1 | c0) ^ (t1 & 0x122)) + (t0 >>> (t0 & 31)));
            }
            // Both entries of masks are folded into t1 by the loop that follows.
            int[] masks = new int[] {(t0 | c0) ^ (t0 & 0x3e0), this.seed ^ c0};
            for (int i2 = 0; i2 < 2; i2++) t1 = t1 - ((Integer.reverse(masks[i2]) ^ t0) + (t1 + c0) * 15);
            int u = Integer.rotateLeft(t1, 12) - t0 ^ c0;
            // Clearing the sign bit keeps u non-negative, so % 12 yields 0..11; Java's % on a
            // negative int would give a negative index. The weight (t0 & 3) + 1 is 1..4.
            bins[(u & 0x7fffffff) % 12] += (t0 & 3) + 1;
        }
        return bins;
    }

    /**
     * The result depends on seed and value only through c0 = seed ^ value, with t1 starting from a
     * constant.
     */
    public int mixValue(int value) {
        int c0 = this.seed ^ value;
        int t0 = Integer.reverseBytes(c0) ^ 0x1829ce62;
        int t1 = 405392994;
        Integer.rotateRight(t0 - ((t0 + c0) * 479 + Integer.rotateRight(t0, value & 31)) + Integer.rotateRight(405392994, 2), c0 & 31);
        int zero = c0 - c0;
        for (int k = 0; k < 2; k += 1) {
            // Both rounds use the same c0, while t1 chains from one round into the next.
            t1 = (t1 + (Integer.reverseBytes(c0) ^ c0)) ^ ((c0 + c0) * 237);
        }
        int m2 = Integer.rotateLeft(t1, 6);
        // zero is c0 - c0, which is 0, so the result is rotateLeft(t1, 6) ^ c0.
        return m2 ^ c0 ^ zero;
    }

    /**
     * Scans the first 32 elements and compares target with the mixed value q, not the raw element.
     * idx is overwritten on every match, so the result is the last matching index, or -1 when
     * nothing matches or arr is null.
     */
    public int indexOfValue(int[] arr, int target) {
        int c0 = this.seed ^ target;
        int t0 = Integer.bitCount(c0) ^ 0x1829cf08;
        int t1 = 405393160;
        int n0 = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n0; i += 1) {
            int v = arr[i];
            t0 = t0 + (Integer.reverseBytes(v) ^ t0);
            int k0 = t1 - ((this.seed | t0) ^ (t0 & 0x8e));
            if (((k0 | k0) ^ (k0 & 0x3cc)) <= c0) {
                // The old c0 cancels, leaving c0 = v ^ (k0 * v), since the multiplication binds
                // first.
                c0 = c0 ^ (c0 ^ v ^ k0 * v);
                k0 = k0 ^ (t0 >>> (k0 & 31));
            } else {
                t0 = t0 + (t0 - k0);
            }
            t1 = k0 - (k0 << (v & 31));
            c0 = c0 + ((t1 | t0) ^ (t1 & 0x2ac));
            int q = (Integer.rotateLeft(t1, 22) ^ c0) ^ t0;
            // q comes from state carried through all earlier elements, so a match depends on the
            // prefix as well as on v.
            if (q == target) idx = i;
        }
        return idx;
    }

    /**
     * Returns the last index among the first 32 whose mixed value u ^ t0 equals target, or -1; the
     * raw elements are never compared directly.
     */
    public int lastIndexOfValue(int[] values, int target) {
        int t0 = (this.seed ^ target);
        int t1 = Integer.reverseBytes(t0) ^ 0x1829cfb6;
        int t2 = 405393334;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for(int i=0;i<n;i+=1){
             int v = values[i];
             int t3 = t1 + ((t2 + t2) * 521);
             int mod = (t2 - t2) & 3;
             if(mod==0) t0 = t0 ^ (t3 + t2 - (t3 + v));
             else if(mod==1) t2 = (t0 & 0x26b) ^ (t3 | t0);
             else if(mod==2) t2 = t0 * t0;
             else if(mod==3) t2 = t2 + (t3 * t0);
             else t0 = t0 - (Integer.lowestOneBit(t3) ^ t0);
             // t2 ^ t2 is 0, so t1 is just t2 shifted left by t0's low five bits.
             t1 = (t2 << (t0 & 31)) ^ (t2 ^ t2);
             t2 = (this.seed + t1) * 731 + (t1 ^ t0);
             int u = Integer.rotateLeft(t2, 21) - t1;
             if((u ^ t0) == target) idx = i;
        }
        return idx;
    }

    /**
     * Uses the same limits as hashMatrix but reads each row right to left over its first min(len,
     * 16) columns. For a 20-element row, indices 15 down to 0 are read and 16..19 are ignored.
     */
    public long hashMatrixReverse(int[][] m) {
        int c0 = this.seed;
        int t0 = Integer.reverse(c0) ^ 0x1829cd13;
        int t1 = 405392659;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r += 1) {
            int[] row = m[r];
            if (row == null) continue;
            int i2 = Math.min(row.length, 16);
            for (int k = 0; k < i2; k += 1) {
                int v = m[r][i2 - 1 - k];
                int t2 = t0 + (t0 + t0 + ((c0 | v) ^ (c0 & 0x228)));
                c0 = c0 + ((c0 >>> (t2 & 31)) ^ (t2 ^ t1));
                int t3 = t2 + (t1 - this.seed - t2 * t2) - (t1 + c0) * 549;
                // The arithmetic shift by the seed's low five bits keeps t3's sign.
                t1 = t1 - (t3 >> (this.seed & 31));
                t0 = t3 - ((v | t1) ^ (t1 & 0x209));
            }
        }
        long a0 = (long) ((Integer.rotateLeft(t1, 29) + t0) ^ c0);
        return (a0 << 32) ^ ((long) t1 & 0xFFFFFFFFL);
    }

    /**
     * Groups up to 32 values into buckets 0..7. The LinkedHashMap orders bucket keys by first use,
     * and only non-empty buckets appear. Lists hold h = v ^ t0 rather than the original values, in
     * input order within each bucket.
     */
    public Map<Integer, List<Integer>> bucketByHash8(int[] values) {
        int c0 = this.seed;
        int t0 = Integer.reverseBytes(c0) ^ 0x1829d0c4;
        int t1 = 405393604;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            t0 = t0 + (((t1 | v) ^ (t1 & 0x296)) ^ (t0 + t1));
            // The shift amount is fixed for the element by c0's low five bits; when those are 0,
            // the shifts leave t0 unchanged.
            int t2 = c0 & 31;
            for (int k = 0; k < 4; k++) {
                t0 = (t0 << t2) ^ (t1 + t1);
            }
            for (int k2 = 0; k2 < 4; k2++) {
                // c0 - c0 is 0, so each round adds -(c0 * v) to t1 before the OR and mask step.
                t1 = ((t1 + (c0 - c0 - c0 * v)) | t0) ^ (t0 & 0xfe);
            }
            int h = v ^ t0;
            c0 = (c0 + h) ^ (this.seed ^ t0);
            // Clearing the sign bit makes the bucket 0..7 instead of possibly negative.
            int bucket = ((Integer.rotateLeft(t1, 13) ^ c0 ^ t0) & 0x7fffffff) % 8;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }
            list.add(h);
        }
        return groups;
    }

    /**
     * count is clamped to 0..64, and k counts down from lim - 1 to 0; lim = 3 gives k = 2, 1, 0,
     * so the element index feeds the state in reverse.
     */
    public List<Long> generateLongsReverse(int count) {
        int t1 = 405392801;
        int t2 = this.seed ^ count;
        int t3 = Integer.bitCount(t2) ^ 0x1829cda1;
        List<Long> list = new ArrayList<Long>();
        int lim = Math.min(64, Math.max(0, count));
        for (int i = 0; i < lim; i += 1) {
            int k = lim - 1 - i;
            for (int j = 0; j < 2; j += 1) {
                // t2 and t3 do not change inside this loop, so both passes assign the same value
                // to t1.
                t1 = t2 - this.seed + t3 - (t2 ^ t3);
            }
            // t3 - t3 * k equals t3 * (1 - k) with wrapping; for example, k = 3 gives -2 * t3.
            t3 = t3 - t3 * k;
            for (int i2 = 0; i2 < 2; i2 += 1) {
                t3 = t3 << (t1 & 31);
            }
            int p = (t1 << (this.seed & 31)) + (t2 ^ ((t1 | t1) ^ (t1 & 0x43) ^ (t1 ^ t1))) * this.seed;
            // lowestOneBit(k) isolates k's lowest set bit; k = 6 contributes 2.
            t2 = p - (Integer.lowestOneBit(k) ^ p);
            // Addition binds before XOR, so the high half is (rotateLeft(t1, 18) + t3) ^ t2.
            long piece = (((long) (Integer.rotateLeft(t1, 18) + t3 ^ t2)) << 32) ^ ((long) t1 & 0xFFFFFFFFL);
            list.add(piece);
        }
        return list;
    }

    /**
     * Output length is min(len, 32), with an empty array for null. seedOffset is XORed with seed
     * to form the start state, and each source byte feeds t0 before its output byte is formed.
     */
    public byte[] transformBytesAlt(byte[] src, int seedOffset) {
        int t0 = seedOffset ^ this.seed;
        int t1 = Integer.bitCount(t0) ^ 0x1829cd51;
        int t2 = 405392721;
        int n = src == null ? 0 : src.length;
        int lim = Math.min(n, 32);
        byte[] out = new byte[lim];
        for (int i = 0; i < lim; i += 1) {
            byte b = src[i];
            t1 += (t2 + t1);
            // The body runs exactly once, with a already 0 inside it.
            for (int a = 1; a-- > 0; ) {
                t0 += (this.seed + t2);
                t1 = ((t1 + t0) * 203) ^ (t2 * t2);
            }
            Integer.rotateLeft(t1, t0 & 31);
            for (int i2 = 0; i2 < 3; i2++) {
                t0 = t0 ^ (((t2 + t1) * 35) ^ ((this.seed + t0) * 255));
            }
            int r0 = Integer.rotateRight(t1, t2 & 31);
            t2 = t2 + r0;
            // b is sign-extended when used as an int: byte 0xFF enters as -1 and 0x7F as 127.
            t0 = t0 - ((t1 - b) ^ (t1 >>> (this.seed & 31)));
            int res = Integer.rotateLeft(t2, 30) ^ t0;
            res = res ^ t1;
            // Only the low 8 bits of res are kept.
            out[i] = (byte) res;
        }
        return out;
    }

    /**
     * Walks the first min(len, 64) characters from last to first, so for longer strings it
     * reverses the first 64, not the last 64. Output position i corresponds to input index n - 1 -
     * i, and every output character lies in ASCII 32..95.
     */
    public String reverseMix(String text) {
        int t0 = this.seed;
        int t1 = Integer.bitCount(t0) ^ 0x1829cf9c;
        int t2 = 405393308;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i += 1) {
            char ch = text.charAt(n - 1 - i);
            t1 = t2 - t1 + (t0 << (this.seed & 31)) + ((t2 ^ t2) - ((t0 | t2) ^ (t0 & 0x88)));
            Integer.rotateRight(t1, t0 & 31);
            int k = t2 & 31;
            for (int j = 0; j < 3; j++) { }
            t0 = t2 + this.seed;
            int t3;
            // t0 with bits 0x1d3 cleared is compared, as a signed int, against the character's
            // code.
            if (((t0 | t0) ^ (t0 & 0x1d3)) <= ch) {
                t2 = t2 - (t1 * this.seed + (this.seed ^ t0));
                t3 = Integer.highestOneBit(t0) ^ t0 ^ Integer.rotateRight(t1, ch & 31);
            } else {
                t3 = Integer.rotateRight(t2, k);
            }
            t2 = t3 ^ t2;
            // Addition binds before XOR, so u is (rotateLeft(t2, 25) + t1) ^ t0.
            int u = (Integer.rotateLeft(t2, 25) + t1 ^ t0);
            sb.append((char) (((u & 0x3f)) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts at most 32 strings by key, where each key is the trimmed string, or "" for null, plus
     * a hex suffix of the mix in 0..31. Equal keys share one count, map order follows first
     * appearance, and the counts sum to the number of elements examined. hv hashes the untrimmed
     * string, so " a" and "a" drive the state differently.
     */
    public Map<String, Integer> countTrimmedStrings(String[] values) {
        int c0 = this.seed;
        int t0 = Integer.reverse(c0) ^ 0x1829cfb9;
        int t1 = 405393337;
        int n = values == null ? 0 : values.length;
        int lim = Math.min(n, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < lim; i += 1) {
            String v = values[i];
            int hv = (v == null ? 0 : v.hashCode());
            int t2 = t1 + ((t0 + t1) ^ Integer.rotateLeft(t1, (t1 & 31)));
            int shift = t0 & 31;
            t1 = t2 ^ (((t2 | hv) ^ (t2 & 0xd3)) + (t0 >>> shift));
            // The seed's lowest set bit XOR t1 gives a two-bit selector for four updates.
            int m2c = (Integer.lowestOneBit(this.seed) ^ t1) & 3;
            if (m2c == 0) t0 = t0 - c0 * t1;
            else if (m2c == 1) t0 = t0 - ((t1 >>> (hv & 31)) - (this.seed ^ t1));
            else if (m2c == 2) t1 = t1 ^ (Integer.rotateRight(t1, shift) ^ Integer.rotateLeft(t1, this.seed & 31));
            else t1 = t1 ^ (c0 * c0);
            int t3 = c0 - (this.seed + t0);
            for (int k = 0; k < 2; k++) {
                t0 = t0 + (Integer.bitCount(this.seed) ^ t0);
                t1 = t1 + ((t0 ^ t3) + Integer.rotateRight(t1, t3 & 31));
            }
            c0 = t3 - (t3 + t0 + (Integer.reverseBytes(t0) ^ t0));
            // Masking with 0x1f leaves 0..31, which toHexString renders as one or two digits; for
            // example, 26 gives "1a".
            String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(t1, 28) ^ c0 ^ t0) & 0x1f);
            Integer prev = out.get(key);
            // The first occurrence of a key stores 1, and each repeat adds 1.
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Builds a new LinkedHashMap in source order where each key becomes prefix +
     * String.valueOf(key) + a hex suffix and each value becomes String.valueOf(value). Null
     * handling, the suffix format and the rule that a later equal key replaces an earlier one
     * match prefixMapKeys.
     */
    public Map<String, String> prefixMapValues(Map<String, String> src, String prefix) {
        int c0 = this.seed;
        int t0 = Integer.reverse(c0) ^ 0x1829cfbe;
        int t1 = 405393342;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int t2 = c0 - c0 + ((t1 & 0x1c6) ^ (t1 | this.seed));
            t0 = t0 - ((c0 ^ hk) + (c0 + t2) * 759);
            t1 = t2 ^ ((this.seed + t0) * 447);
            int m0 = t0 & 31;
            Integer.rotateLeft(t0, m0);
            for (int i = 0; i < 3; i += 1) {
                // Each pass sets c0 to 2*c0 - seed - (t1 << (seed & 31)), with wraparound.
                c0 = c0 + (c0 - this.seed - (t1 << (this.seed & 31)));
            }
            c0 = c0 + Integer.rotateRight(c0, m0);
            for (int i2 = 0; i2 < 3; i2++) {
                c0 = c0 - (((t0 + t0) * 649) ^ (t0 ^ hk));
                // t0 is rebuilt from the current c0 in every pass, with the pass index i2 ORed
                // into t1.
                t0 = ((Integer.reverse(c0) ^ c0) - ((t1 | i2) ^ (t1 & 0x62)));
            }
            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(t1, 18) ^ c0 ^ t0);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Computes the greatest common divisor of |a| and |b|, each first raised by a seed-derived
     * offset in 1..256, and then XORs it with a separate int mix.
     */
    public long gcdMix(int a, int b) {
        int t0 = a ^ b ^ this.seed;
        int t1 = 0x1829cf33 ^ Integer.reverse(t0);
        int t2 = t1 >>> (this.seed & 31);
        int t3 = t0 ^ (t1 - this.seed);
        for (int i = 4; i > 0; i--) {
            if ((this.seed ^ t3) >= i) t1 = t1 + (Integer.bitCount(t2) ^ t2 ^ ((t1 | t2) ^ (t1 & 0x2d6)));
            else t1 = t1 ^ (t2 * t2);
        }
        int t4 = t1 + ((t1 * t2) ^ (t1 - a));
        int t5 = t3 ^ (t3 * this.seed);
        int t6 = t4 ^ (((t2 + t4) * 395) - Integer.rotateLeft(t2, this.seed & 31));
        // Taking the abs on a long avoids int overflow: a = Integer.MIN_VALUE gives 2147483648.
        long u = Math.abs((long) a);
        long v = Math.abs((long) b);
        // Both offsets are 1..256, so u and v start at least 1 and the first divisor in the loop
        // is never zero.
        u = u + (t5 & 0xff) + 1;
        v = v + (t2 & 0xff) + 1;
        // Euclid's algorithm
        while (v != 0) {
            // Trace: u = 12 and v = 8 give r = 4; then u = 8 and v = 4 give r = 0; then u = 4 and
            // v = 0 stops the loop with u = 4.
            long r = u % v;
            u = v;
            v = r;
        }
        int mix = t5 ^ (Integer.rotateLeft(t2, 30) - t6);
        // mix is sign-extended to long, so a negative mix flips all upper 32 bits of the divisor.
        return u ^ mix;
    }

    /**
     * Uses the same row-major 16 by 16 traversal and null-row skipping as hashMatrix, but applies
     * its own per-element update before the final packing.
     */
    public long hashMatrixFold(int[][] m) {
        int c0 = this.seed;
        int t0 = Integer.bitCount(c0) ^ 0x1829cf75;
        int t1 = 405393269;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r += 1) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c += 1) {
                int v = m[r][c];
                // c0 ^ (c0 ^ t1) is t1, so mix is just the current t1.
                int mix = c0 ^ (c0 ^ t1);
                int cc = t1 - ((t1 ^ this.seed) + (t0 >> (mix & 31)));
                // The two selector bits are taken after an arithmetic shift of mix by the seed's
                // low five bits.
                int m2 = (mix >> (this.seed & 31)) & 3;
                if (m2 == 0) t0 = t0 ^ ((this.seed * mix) ^ ((t0 + t0) * 343));
                else if (m2 == 1) t0 = t0 + ((cc + cc) * 621);
                else t0 = t0 + (cc + mix + ((cc + v) * 135));
                int k2 = mix - v;
                int k3 = cc ^ (t0 ^ mix ^ k2);
                for (int i = 0; i < 3; i += 1) {
                    // t0 - t0 is 0, so each pass XORs t0 with itself arithmetic-shifted by the
                    // seed's low five bits.
                    t0 = t0 ^ ((t0 - t0) ^ (t0 >> (this.seed & 31)));
                    k3 = k2;
                }
                // By this point the loop has set k3 to k2, which is mix - v.
                c0 = mix ^ Integer.rotateRight(mix, k3 & 31);
                t1 = k3 + (k3 + c0 - (Integer.lowestOneBit(c0) ^ c0));
            }
        }
        int rot = Integer.rotateLeft(t1, 3);
        int lhs = rot ^ c0 ^ t0;
        long y = (long) lhs;
        return (y << 32) ^ ((long) t1 & 0xFFFFFFFFL);
    }

    /**
     * Reads the first 32 values from last to first into buckets 0..15, held in a TreeMap so keys
     * come back in ascending order. t0 is never reassigned in the loop, so each stored value is v
     * XOR one per-seed constant, and XORing it again recovers v. Lists hold elements in reverse
     * input order.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int c0 = this.seed;
        int t0 = Integer.bitCount(c0) ^ 0x1829cd6b;
        int t1 = 405392747;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < lim; i++) {
            int v = values[lim - 1 - i];
            for (int k = 0; k < 3; k++) {
                t1 = t1 - ((t0 + t1) + ((t0 | t1) ^ (t0 & 0x30b)));
            }
            c0 = c0 ^ (c0 * v - ((t1 ^ (t0 * t1)) - t0));
            t1 = Integer.rotateLeft(c0, t0 & 31) ^ (c0 ^ v);
            // Clearing the sign bit before % 16 keeps the bucket in 0..15.
            int bucket = ((Integer.rotateLeft(t1, 11) + t0) ^ c0) & 0x7fffffff;
            bucket = bucket % 16;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }
            list.add(v ^ t0);
        }
        return groups;
    }

    /**
     * Gives the same output contract as scaleDoubles: for the first 32 values, each is multiplied
     * by a factor in 1..128 and divided by a value of at least 1.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int c0 = Integer.reverse(this.seed);
        int t1 = 405393553;
        int t0 = c0 ^ 0x1829d091;
        int n = values == null ? 0 : values.length;
        int lim = Math.min(n, 32);
        double[] out = new double[lim];
        for (int i = 0; i < lim; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int s0 = this.seed ^ t1;
            // s0 is now 0, so the next line reduces to t1 = t1 - t0.
            s0 = s0 - s0;
            t1 = t1 - (((s0 | t0) ^ (s0 & 0x3a8)) - (t0 - t0));
            // With s0 = 0 this tests t0 != 0. When t0 is 0, the else branch sets s0 to bits, since
            // t1 << 0 is t1 and cancels.
            if (t0 * s0 != t0) {
                int s1 = t0 + ((s0 - t0) ^ (t0 - t1));
                t0 = s1 ^ (s1 - s0);
            } else {
                s0 = bits + t1 - (t1 << (s0 & 31));
            }
            double num = (((Integer.rotateLeft(t1, 28) + t0) ^ s0) & 127) + 1.0;
            double den = Math.abs((double) t0) + 1.0;
            out[i] = (values[i] * num) / den;
        }
        return out;
    }

    /**
     * Reads up to 16 rows, skipping null ones, and within each row takes the first min(len, 16)
     * columns from right to left; everything is folded into one packed long.
     */
    public long hashMatrixMix(int[][] m) {
        int c0 = this.seed;
        int t1 = 405392770;
        int t0 = Integer.bitCount(c0) ^ 0x1829cd82;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][cols - 1 - c];
                for (int k = 0; k < 3; k++) {
                    c0 = c0 ^ ((t0 + c0) * 277);
                    t1 = t1 + (t1 + c0);
                }
                t0 = t0 ^ ((t0 + t1) * 401);
                int t2 = t1 + (((t1 + t1) * 333) ^ (t0 - this.seed));
                // The body runs twice, with j = 1 and then j = 0.
                for (int j = 1; j >= 0; j--) {
                    t2 = Integer.rotateLeft(t2, t0 & 31) ^ ((t2 | v) ^ (t2 & 0x2a3)) ^ (t0 * c0);
                }
                c0 = c0 ^ v ^ (Integer.reverseBytes(this.seed) ^ t0);
                // t2 ^ (highestOneBit(t2) ^ t2) is highestOneBit(t2), so t1 becomes a single bit;
                // for example, t2 = 13 gives 8, and any negative t2 gives Integer.MIN_VALUE.
                t1 = t2 ^ (Integer.highestOneBit(t2) ^ t2);
            }
        }
        int rot = Integer.rotateLeft(t1, 23);
        int mix = rot ^ (c0 ^ t0);
        long y = (long) mix;
        return (y << 32) ^ ((long) t1 & 0xFFFFFFFFL);
    }

    /**
     * Maps each of the first 32 ints to one output int, with state carried from element to
     * element.
     */
    public int[] transformInts(int[] values) {
        int c0 = this.seed;
        int t0 = Integer.reverseBytes(c0) ^ 0x1829cfb8;
        int t1 = 405393336;
        int n = values == null ? 0 : values.length;
        int lim = Math.min(n, 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            // t1 - (seed + t1) is -seed with wraparound, so t2 equals the negated seed for every
            // element.
            int t2 = t1 - (this.seed + t1);
            // Since (t2 - v) + (t2 + v) is 2*t2, this simplifies to t1 = (t0 ^ 2*t2) -
            // (lowestOneBit(t2) ^ t2).
            t1 = t2 - (t2 - (t0 ^ ((t2 - v) + (t2 + v))) + (Integer.lowestOneBit(t2) ^ t2));
            // highestOneBit keeps v's top set bit: v = 100 gives 64, and any negative v gives
            // Integer.MIN_VALUE.
            t0 = Integer.highestOneBit(v) ^ t1;
            int selector = (t0 + this.seed) & 3;
            if (selector == 0) t0 = t1 - t1;
            else if (selector == 1) t1 = t1 - (this.seed + t1);
            else if (selector == 2) c0 = c0 ^ ((c0 << (t1 & 31)) ^ (this.seed * c0));
            else if (selector == 3) c0 = ((v + t0) * 807) - (t0 + t1);
            else t1 = t1 + (t0 >> (v & 31));
            c0 = c0 - ((c0 | t1) ^ (c0 & 0x2fb));
            int r = (Integer.rotateLeft(t1, 11) + t0) ^ c0;
            out[i] = r;
        }
        return out;
    }

    /**
     * Reads the first 32 values from last to first into buckets 0..3, held in a TreeMap with
     * ascending keys; each stored value is v ^ tmp.
     */
    public Map<Integer, List<Integer>> bucketModulo4(int[] values) {
        int t0 = this.seed;
        Integer.reverse(t0);

        int lim = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        int c0 = 405393437;
        for (int i = 0; i < lim; i++) {
            int v = values[lim - 1 - i];
            int m0 = (c0 + this.seed) * 675 + (t0 + t0);
            int m1 = c0 + m0 + (m0 + this.seed) * 749;
            // This simplifies to tmp = -(c0 + ((m1 | v) ^ (m1 & 0x299))), since m1 cancels.
            int tmp = m1 - (c0 + m1 + ((m1 | v) ^ (m1 & 0x299)));
            // This equals c0 * (c0 + 1), computed with wraparound.
            int b = c0 + c0 * c0;
            int m2 = t0 ^ (b + this.seed);
            t0 = m2 + ((m2 + m2) * 375 - Integer.rotateRight(b, this.seed & 31));
            c0 = b + (tmp - v);
            int bucket = ((Integer.rotateLeft(c0, 23) ^ t0 ^ tmp) & 0x7fffffff) % 4;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }
            list.add(v ^ tmp);
        }
        return groups;
    }

    /**
     * Reads the first 64 characters from last to first, so the pieces hold characters in reversed
     * order and joining them gives the reverse of the truncated input. For example, "abc" with a
     * cut after the first character read gives ["c", "ba"].
     */
    public String[] splitStringReverse(String s) {
        int c0 = this.seed;
        int t0 = (Integer.bitCount(c0) ^ 0x1829d070);
        int t1 = 405393520;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            c0 = c0 + (c0 - this.seed - (t0 - c0)) + ((t1 | t0) ^ (t1 & 0x281));
            Integer.rotateLeft(t0, c0 & 31);
            Integer.bitCount(t0);
            int k = t1 & 31;
            Integer.rotateLeft(t0, k);
            Integer.rotateLeft(c0, k);
            for (int i2 = 0; i2 < 4; i2++) {
                t0 = (t0 ^ (((t1 | t1) ^ (t1 & 0x1af)) - (t1 - t1)));
            }
            t1 = c0 * t0;
            t0 = t0 - ((c0 | t0) ^ (c0 & 0x334));
            for (int s2 = 3; s2 > 0; s2--) {
                // This is a signed comparison with wraparound; the else branch reduces to c0 =
                // seed.
                if (t1 - t0 >= t1) c0 = c0 - t1;
                else c0 = c0 - (c0 - this.seed);
            }
            int u = (Integer.rotateLeft(t1, 23) + t0) ^ c0;

            cur = cur.append(ch);
            // A cut follows the current character when bits 0 and 2 of u are both clear.
            if ((u & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes one int from seed and value through three chained rounds and a four-way choice,
     * returning an int.
     */
    public int mixIntAlt(int value) {
        int t0 = this.seed ^ value;
        int t2 = Integer.reverseBytes(t0) ^ 0x1829d064;
        int t1 = 405393508;
        for (int i = 0; i < 3; i++) {
            // t2 stays fixed across the three rounds while t0 chains from one round into the next.
            t0 = t0 ^ (this.seed * t2 + (t2 + t0) * 855);
        }
        int k0 = t2 - (405393508 >> (this.seed & 31));
        // Multiplication binds before &, so k1 is (t0 * t0) & 3.
        int k1 = t0 * t0 & 3;
        if (k1 == 0) {
            t1 = 405393508 - (Integer.reverse(t0) ^ 0x1829d064);
        } else if (k1 == 1) {
            k0 = (k0 + k0) ^ ((value + 405393508) * 159);
        } else if (k1 == 2) {
            t1 = 405393508 - ((k0 >> (value & 31)) + (k0 - k0));
        } else {
            t1 = 405393508 + ((405393508 >>> (this.seed & 31)) - (0x1829d064 ^ k0));
        }
        // t0 - (t0 - t0) is t0.
        int k2 = t0 - (t0 - t0);
        return ((k2 | t1) ^ (k2 & 0x202)) ^ (Integer.rotateLeft(t1, 2) - k0);
    }

    /**
     * Builds the same kind of count map as countTrimmedStrings: the trimmed string, or "" for
     * null, plus a 0..31 hex suffix. The state updates differ, so suffixes for the same input
     * generally differ.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int c0 = this.seed;
        int t0 = Integer.bitCount(c0) ^ 0x1829cf6c;
        int t1 = 405393260;
        int n = values == null ? 0 : values.length;
        int lim = Math.min(n, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < lim; i++) {
            String v = values[i];
            int h = v == null ? 0 : v.hashCode();
            int k0 = t0 & 31;
            int s = c0 - Integer.rotateRight(c0, k0);
            // Each round replaces t1 with the difference of two rotations of t0 and folds t1
            // squared into s.
            for (int k = 0; k < 4; k++) {
                int r1 = Integer.rotateLeft(t0, s & 31);
                int r2 = Integer.rotateLeft(t0, t1 & 31);
                t1 = r1 - r2;
                s = s - ((t1 * t1) ^ (t0 - s));
            }
            t1 = t1 - (s - h - Integer.rotateRight(t1, k0));
            c0 = ((s & 0x2c0) ^ (s | t1)) + (Integer.highestOneBit(t1) ^ t0);
            // The suffix is 0..31 in hex, one or two digits.
            String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString(((Integer.rotateLeft(t1, 26) + t0) ^ c0) & 0x1f);
            Integer cur = map.get(key);
            map.put(key, cur == null ? 1 : cur + 1);
        }
        return map;
    }

    /**
     * Mixes each of the first 32 ints into one int, then sorts those mixed values, not the inputs.
     * The order is ascending, or descending when desc is true.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int c0 = this.seed;
        int t0 = Integer.reverse(c0) ^ 0x1829ce57;
        int t1 = 405392983;
        if (values == null) values = new int[0];
        int n = values.length;
        int lim = Math.min(n, 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            int t2 = c0 ^ (Integer.rotateLeft(c0, (v & 31)) + (v + t1));
            c0 = t2 - ((t1 >>> (this.seed & 31)) + t0 * t2);
            t0 = t0 - (c0 + t1 + (t1 + t0) * 953);
            for (int k = 0; k < 2; k++) {
                t0 = t0 - ((Integer.bitCount(this.seed) ^ c0) - (c0 >>> (t0 & 31)));
                c0 = c0 - ((this.seed ^ t1) - ((t0 | k) ^ (t0 & 0x9c)));
            }
            t1 = t1 ^ (t1 * c0);
            int r6 = Integer.rotateLeft(t1, 23);
            int m6 = r6 + t0;
            int x = m6 ^ c0;
            out[i] = x;
        }
        // selection sort, descending when desc is set
        for (int i3 = 0; i3 < lim; i3++) {
            int best = i3;
            for (int j = i3 + 1; j < lim; j++) {
                // Because the comparison is strict, ties leave best on the earlier index. An
                // ascending pass over [5, 2, 9] moves 2 to slot 0, giving [2, 5, 9].
                boolean cond = desc ? (out[j] > out[best]) : (out[j] < out[best]);
                if (cond) best = j;
            }
            int tmp = out[i3]; out[i3] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long; a null or empty array returns the value of the
     * start state.
     */
    public long foldLongs(long[] values) {
        int c0 = this.seed;
        int t0 = Integer.reverseBytes(c0) ^ 0x1829d05a;
        int t1 = 405393498;
        int n = values == null ? 0 : values.length;
        int lim = Math.min(n, 32);
        for (int i = 0; i < lim; i++) {
            long l = values[i];
            // XORs the high and low 32-bit halves: 0x0000000100000002 gives 3.
            int foldHi = (int) (l ^ (l >>> 32));
            int t2 = t0 + ((t0 << (this.seed & 31)));
            int t3 = c0 ^ (Integer.highestOneBit(foldHi) ^ c0);
            int selector = (t1 - this.seed) & 3;
            if (selector == 0) t2 = t2 ^ ((t1 + t1) * 391);
            else if (selector == 1) t1 = t1 + (foldHi * t2);
            else if (selector == 2) t3 = t3 + Integer.rotateLeft(t2, this.seed & 31);
            else t3 = t3 + (Integer.reverseBytes(this.seed) ^ t1);
            t0 = t2 + ((this.seed + t3) * 989);
            // t3 ^ t3 is 0, so c0 is 0 for the rest of this element's updates.
            c0 = t3 ^ t3;
            t1 = t1 - ((c0 + t0) * 625);
            for (int k = 0; k < 3; k++) {
                // With c0 = 0, t0 loses highestOneBit(t1) and t1 becomes -t0 on each pass.
                t0 = t0 + ((c0 ^ c0) - (Integer.highestOneBit(t1) ^ c0));
                t1 = t1 - (t0 + t1 - t1 * c0);
            }
        }
        return (((long) ((Integer.rotateLeft(t1, 16) + t0) ^ c0)) << 32) ^ ((long) t1 & 0xFFFFFFFFL);
    }

    /**
     * Reads the first 64 characters from last to first, building non-empty pieces in that reversed
     * order; a cut follows a character when the low three bits of the final mix are zero.
     */
    public List<String> chunkStringReverse(String s) {
        int t0 = this.seed;
        int t1 = Integer.reverse(t0) ^ 0x1829d01b;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t2 = t1 ^ (405393410 - (t1 >> 27));
            int k = t2 & 31;
            // The selector is two bits of t0 after an unsigned shift by t2's low five bits.
            int sel = (t0 >>> k) & 3;
            if (sel == 0) t0 = (Integer.lowestOneBit(ch) ^ 0x1829d01b) + (t0 >> (this.seed & 31));
            else if (sel == 1) t2 = t2 + (t0 * ch);
            else if (sel == 2) t0 = t0 ^ (405393435 - t0);
            else t2 = Integer.rotateRight(t2, k);
            int t3 = (t2 - t0) + (t0 << (t0 & 31));
            if ((Integer.highestOneBit(ch) ^ t2) == 405393435) {
                t1 = (t2 * ch) ^ ((t3 | 0x1829d01b) ^ (t3 & 0x3cd)) ^ t2 ^ (t3 + t3);
            } else {
                t1 = t2 + Integer.rotateLeft(t2, 27);
            }
            int t4 = t3 * t1 - (405393435 + ch);
            t0 = ((t1 >>> (t4 & 31)) ^ ((t4 | 0x1829d01b) ^ (t4 & 0x385))) + t4;
            cur = cur.append(ch);
            // Masking with 7 keeps the low three bits, so a cut needs all three to be zero.
            boolean pick = ((Integer.rotateLeft(405393435, 2) ^ t0 ^ t1) & 7) == 0;
            if (pick) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Emits one character in ASCII 32..95 per input character for at most the first 64, so null or
     * "" gives "".
     */
    public String encodeString(String s) {
        int c0 = this.seed;
        int t0 = Integer.reverseBytes(c0) ^ 0x1829d0c3;
        int t1 = 405393603;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            t1 = t1 + Integer.rotateLeft(c0, this.seed & 31);
            for (int k = 0; k < 4; k++) {
                // (t1 ^ t0) == t1 holds exactly when t0 is 0.
                if ((t1 ^ t0) == t1) t1 = (c0 + c0) * 603;
                else t0 = t0 ^ ((this.seed | c0) ^ (c0 & 0x86));
            }
            int p = (t0 ^ (c0 * t1)) + (c0 ^ ch);
            // Two bits of c0 ^ p pick one of four updates.
            int idx = (c0 ^ p) & 3;
            if (idx == 0) t1 = t1 ^ ((t1 >> (t1 & 31)) ^ (this.seed * t1));
            else if (idx == 1) p = p - ((Integer.bitCount(ch) ^ c0) + (this.seed + p) * 599);
            else if (idx == 2) t1 = t1 - ((ch + c0) * 317 - (p + p));
            else t1 = t1 * this.seed;
            t0 = p ^ ((c0 + c0) - ((c0 | t1) ^ (c0 & 0x26b)));
            char c = (char) (((Integer.rotateLeft(t1, 28) ^ c0 ^ t0) & 0x3f) + 32);
            out.append(c);
        }
        return out.toString();
    }

    /**
     * a and b enter t0 symmetrically through XOR, but a is added again at t2, so mixPair(a, b) and
     * mixPair(b, a) share t0 and t1 and split at t2. The four arr entries are folded into t0 in
     * index order.
     */
    public int mixPair(int a, int b) {
        int[] arr = new int[4];
        int t0 = b ^ a ^ this.seed;
        int t1 = Integer.reverse(t0) ^ 0x1829d085;
        arr[0] = t1 + 405393541;
        arr[1] = t1 - this.seed;
        arr[2] = this.seed ^ 0x1829d085;
        arr[3] = 329201430;
        for (int i = 0; i < 4; i++) {
            t0 = t0 ^ ((arr[i] + t0) * 357);
        }
        int t2 = (a + t0) * 321;
        int t3 = Integer.rotateLeft(t2, this.seed & 31);
        int t4 = t3 - (t0 + ((t1 ^ ((405393541 + t0) * 231)) + t0));
        // t4 - t4 is 0, so the result is rotateLeft(t2, 16) ^ t3.
        return Integer.rotateLeft(t2, 16) ^ (t4 - t4) ^ t3;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over 15 bins, each character
     * adding 1..4 to one bin; null gives all zeros.
     */
    public int[] histogram15(String s) {
        int c0 = this.seed;
        int t0 = Integer.bitCount(c0) ^ 0x1829d07b;
        int t1 = 405393531;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] hist = new int[15];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t2 = t1 ^ (c0 - t0 - (t0 << (ch & 31)));
            t1 = t2 ^ (Integer.rotateRight(t2, t2 & 31) ^ Integer.rotateLeft(c0, t0 & 31));
            int t3 = t0 ^ (Integer.rotateLeft(t1, this.seed & 31) ^ Integer.rotateLeft(c0, t1 & 31));
            // bitCount(1) is 1, and c0 is not reassigned in the loop, so sel is seed ^ 1 for every
            // character. The branch is therefore fixed per seed: the first branch runs when seed ^
            // 1 is at least 1.
            int sel = (Integer.bitCount(1) ^ c0);
            if (sel >= 1) t0 = t3 ^ (((t1 | t3) ^ (t1 & 0x1e7)) + (t3 ^ c0));
            else t0 = t3 + ((t1 | 1) ^ (t1 & 0x3b9) ^ (t3 - c0));
            // Clearing the sign bit keeps val non-negative, so val % 15 indexes 0..14.
            int val = (Integer.rotateLeft(t1, 11) ^ c0 ^ t0) & 0x7fffffff;
            hist[val % 15] += (t0 & 3) + 1;
        }
        return hist;
    }
}
