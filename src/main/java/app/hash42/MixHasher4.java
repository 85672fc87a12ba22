/*
 * Scrambles ints, strings, long and int arrays, matrices, byte arrays and string maps into derived
 * values, seeding every routine from the public `state` field. Each public method is independent:
 * it copies `state` (often reversed, byte-reversed or bit-counted) into local registers, XORs in a
 * fixed constant, then folds each input element through shifts, rotations and wraparound
 * multiplications, so calls may come in any order. No method assigns `state`, so equal inputs and
 * an equal `state` give equal outputs. Strings are read up to 64 chars, arrays up to 32 elements
 * and matrices up to 16 by 16, while prefixKeys walks the whole map. Null string, array and map
 * arguments act as empty.
 */
package app.hash42;

import app.hash41.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer, string and array mixing functions seeded by {@code state}.
 */
public final class MixHasher4 {

    /**
     * Seed read by every method, so changing it between calls changes every later result; because
     * it is public and mutable, callers sharing one instance see each other's writes.
     */
    public int state = 903520;

    /**
     * Set once by the constructor; no method shown here reads it.
     */
    public final long salt;

    public MixHasher4() {
        salt = 33769571L;
    }

    /**
     * Emits one output char per input char, so the result has min(length, 64) chars and is empty
     * for null or empty input. The registers carry over from char to char, so each output char
     * depends on all earlier input chars as well.
     */
    public String encodeText(String s) {
        // In these expressions, additive and multiplicative operators bind tighter than ^, so a -
        // b ^ c means (a - b) ^ c.
        int m1 = Integer.reverse(this.state) ^ 0x20348cf;

        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int m2 = m1 - 33769679 - (m1 << 15);
            int m3 = m1 ^ (m2 + 33769679) * 993 - (m1 >>> (m2 & 0x1f));
            Integer.reverse(m2);
            // Rotates by the low five bits of the current char, giving 32 possible rotation
            // amounts.
            m3 = Integer.rotateRight(m3, ch & 0x1f);

            for (int k = 0; k < 4; k++) {}

            int current = this.state;
            int mix = current * 33769679 - Integer.rotateLeft(33769679, m3 - (33769679 >> (current & 0x1f)) & 0x1f);
            // Adding ch here chains the char into m1, which feeds m2 and m3 on the next pass.
            m1 = (mix ^ 1) - this.state * mix + ch;
            // Masking with 0x3f gives 0..63, and adding 32 shifts that into the printable range
            // 32..95, from space through underscore.
            int code = ((mix ^ Integer.rotateLeft(33769679, 16) - m1) & 0x3f) + 32;
            sb.append((char) code);
        }

        return sb.toString();
    }

    /**
     * Returns the gcd of two adjusted operands, XORed with mixed words derived from a, b and
     * state. The result is therefore not the plain gcd of a and b.
     */
    public long pairGcdMix(int a, int b) {
        // Any XOR of a with b works here, so swapping a and b gives the same mix, but the later
        // steps use a and b separately.
        int mix = a ^ b ^ state;
        int m2 = Integer.bitCount(mix) ^ 0x2034ac4;

        // Runs twice; the else branch can reset m2, and that changes which branch the second pass
        // takes.
        for (int i = 0; i < 2; i++) {
            if (m2 + i >= 33770180) {
                mix -= mix ^ m2;
            } else {
                m2 = Integer.lowestOneBit(33770180) ^ 0x2034ac4;
            }
        }

        int base = 33770180 - (0x2034ac4 ^ mix ^ (Integer.lowestOneBit(state) ^ mix));
        int t1 = mix ^ base - m2 - base * m2;
        int t2 = m2 + (Integer.reverse(a) ^ base);
        int t3 = base ^ (state + t2) * 67;
        Integer.reverse(t3);

        for (int i = 0; i < 4; i++) t3 -= t1 - t2;

        // Widening to long before Math.abs makes Integer.MIN_VALUE become 2147483648 instead of
        // staying negative. Adding the masked byte (0..255) plus 1 keeps both operands at least 1,
        // so the loop below always ends with a positive gcd.
        long x = Math.abs((long) a) + (t1 & 0xff) + 1L;
        long y = Math.abs((long) b) + (t3 & 0xff) + 1L;

        // Euclid's algorithm on the adjusted operands
        while (y != 0) {
            // Trace with x = 13, y = 19: (19, 13), (13, 6), (6, 1), (1, 0), so the gcd is 1.
            long z = x;
            x = y;
            y = z % y;
        }
        long g = x;

        // The int on the right is sign-extended when it is XORed with the long gcd, so a negative
        // mixed word sets all of the upper 32 bits.
        return g ^ (t1 ^ Integer.rotateLeft(t3, 9) ^ t2);
    }

    /**
     * Folds up to 32 longs into a 64-bit value by running three int registers over each element in
     * order; an empty or null array returns a value built only from the starting registers.
     */
    public long hashLongs(long[] arr) {
        int cur = this.state;
        int reverse = Integer.reverse(cur);
        int h = 33770309;
        int m = reverse ^ 0x2034b45;
        // Elements past index 31 are ignored, so arrays that agree on their first 32 elements hash
        // the same.
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int j = 0; j < n; j++) {
            long x = arr[j];
            // Shift binds before ^, so this is the low half XOR the high half, the same fold that
            // Long.hashCode uses.
            int v = (int) (x ^ x >>> 32);
            int t1 = cur - m ^ h - v;
            int hShift = h & 0x1f;
            int t2 = t1 - (t1 >> hShift);
            int mShift = m & 0x1f;
            int t3 = m + (t2 >>> mShift ^ Integer.rotateLeft(h, mShift));
            cur = t2 - ((t2 >>> hShift) + (t3 >> hShift));
            h -= cur >> (v & 0x1f);
            m = t3 + ((h << (this.state & 0x1f)) - h * t3);
        }

        // Shift binds before ^, and & before ^, so the upper 32 bits hold the mixed word and the
        // lower 32 bits hold h. The mask stops a negative h from being sign-extended over the
        // upper half.
        return (long) (Integer.rotateLeft(h, 14) ^ cur ^ m) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Maps each char to one printable char in 32..95, reading the kept prefix from its last char
     * back to its first.
     */
    public String mixStringReverse(String input) {
        int m1 = this.state;
        int reverse = Integer.reverse(m1);
        int h = 33770134;
        int m2 = reverse ^ 0x2034a96;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // len is capped first, so for a 100-char string this reads index 63 first and index 0
            // last, and never reads chars 64..99.
            char c = input.charAt(len - 1 - i);

            // Parsed as m2 -= (h | c) ^ (h & 0x2a4), because & binds tighter than ^.
            m2 -= (h | c) ^ h & 0x2a4;
            h -= (Integer.bitCount(c) ^ m2) + (m1 + h) * 249;

            for (int k = 0; k < 3; k++) {
                m1 = (m1 ^ ((h + m2) * 993 ^ (m1 + m2) * 167)) - (this.state + m2);
            }

            m1 += (this.state + m1) * 395;
            sb.append((char) (((Integer.rotateLeft(h, 10) + m2 ^ m1) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Cuts the first 64 chars into consecutive chunks in their original order, so joining the
     * result gives back that prefix. Null or empty input gives an empty array.
     */
    public String[] splitChunks(String input) {
        int m1 = this.state;
        int reverse = Integer.reverse(m1);
        int h = 33769636;
        int m2 = reverse ^ 0x20348a4;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        // Registers carry across chars, so where a chunk closes depends on every char read so far,
        // not only on the current one.
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);

            // Three passes, and each one can change h or m2, which changes the test on the next
            // pass.
            for (int k = 0; k < 3; k++) {
                if (h + k >= m2) {
                    h -= h ^ m1;
                } else {
                    m2 ^= (h ^ k) + (m1 ^ m1);
                }
            }

            int t = (m2 + c) * 489 ^ Integer.rotateLeft(h, h & 0x1f);
            int cur = this.state;
            h ^= h >> (c & 0x1f) ^ ((t | cur) ^ t & 0x2ac);
            m2 = t ^ t ^ ((m1 | t) ^ m1 & 0x2aa);
            m1 += m2 + m1 ^ cur * h;

            int n = 3;
            while (n-- > 0) {
                m2 ^= Integer.rotateLeft(h, m2 & 0x1f);
                m1 = (Integer.bitCount(m1) ^ h) + (m2 + m2);
            }

            // The char is appended before the close test, so no chunk is ever empty.
            sb.append(c);

            // close the chunk when the mixed value hits a multiple of 8
            if (((Integer.rotateLeft(h, 6) + m2 ^ m1) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes a trailing chunk that never met the close test. If the test fires after the 2nd
        // char of "abcd" and never again, the parts are "ab" and "cd".
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Like splitChunks, but it walks the kept prefix from last char to first, so joining the
     * chunks gives that prefix reversed. For "abc" a single chunk would be "cba".
     */
    public String[] splitChunksReversed(String input) {
        int m1 = this.state;
        int bitCount = Integer.bitCount(m1);
        int h = 33770099;
        int m2 = bitCount ^ 0x2034a73;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);

            int t = m1 + m2 * m1;

            int n = 3;
            while (n-- > 0) {
                h -= t * m2 ^ (Integer.highestOneBit(m2) ^ h);
                t -= h << (n & 0x1f);
            }

            h += m2 ^ m2;
            int u = t ^ (m2 >> (t & 0x1f)) + (t >>> (this.state & 0x1f));

            // Picks the update for m1: the first branch ties m1 directly to the current char, and
            // the second builds it only from the mixed registers.
            if ((Integer.highestOneBit(u) ^ h) <= m2) {
                m1 = h + c;
            } else {
                m1 = u + ((m2 + h) * 427 ^ Integer.rotateLeft(u, this.state & 0x1f));
            }

            m2 -= m2 * h;

            sb.append(c);

            // Mask 6 checks only bits 1 and 2, so a chunk closes when both of those bits are zero,
            // whatever bit 0 holds.
            if (((Integer.rotateLeft(h, 27) ^ m1 ^ m2) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Copies each entry into a new insertion-ordered map whose key is prefix, then the original
     * key, then a hex suffix. The registers run across entries, so a key's suffix depends on the
     * entries that come before it in iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int m1 = this.state;
        int bitCount = Integer.bitCount(m1);
        int h = 33770360;
        int m2 = bitCount ^ 0x2034b78;

        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty map rather than null.
        if (input == null) return result;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();

            // The body runs exactly once: i goes from 1 to 0 in the test.
            int i = 1;
            while (i-- > 0) {
                if ((this.state ^ h) < m1) {
                    m1 -= h - hk + (m1 + m2);
                } else {
                    m2 -= m2;
                }
            }

            int[] parts = new int[2];
            m2 = (m1 | m1) ^ m1 & 0x171;
            int cur = this.state;
            m1 += h * cur;
            h = cur + m1 - ((m1 | m2) ^ m1 & 0x9d);
            parts[0] = (h | h) ^ h & 0x286;
            parts[1] = (hk | m2) ^ m2 & 0x36;

            for (int j = 0; j < 2; j++) {
                m2 = h - parts[j] - (m1 + h);
            }

            // Integer.toHexString prints the unsigned value in lowercase without leading zeros, so
            // the suffix is 1 to 8 chars; for example -1 prints as ffffffff.
            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(h, 3) ^ m1 ^ m2);

            // If two entries produce the same final key, put keeps only the later value, so the
            // result can hold fewer entries than the input.
            result.put(key, String.valueOf(e.getValue()));
        }

        return result;
    }

    /**
     * Mixes one int with state through a switch on a low-bit selector, then several multiply and
     * rotate steps.
     */
    public int mixInt(int v) {
        int m1 = state ^ v;
        int bitCount = Integer.bitCount(m1);
        int h = 33770507;
        int m2 = bitCount ^ 0x2034c0b;
        // The selector is the low two bits of a doubled product, and only the matching case body
        // changes the registers.
        int flags = (m1 + m1) * 561 & 3;
        switch (flags)
        {
            case 0:
                m2 -= Integer.rotateRight(33770507, 11);
                break;
            case 1:
                m1 = m2 + 33770507;
                break;
            case 2:
                h = 33770507 + (33770507 - state ^ ((m1 | m1) ^ m1 & 0x2c5));
                break;
            case 3:
                m2 -= 181962873;
                break;
            default:
                m1 += (0x2034c0b | v) ^ 2 ^ state + m2;
                break;
        }

        int t = m1 ^ (m1 + h) * 553;
        int res = (t + (((state | h) ^ h & 0xe5) + (Integer.reverseBytes(v) ^ t)) + m2) * 919;
        Integer.rotateRight(m2, m2 & 0x1f);

        int j = 0;
        // Squares m2 four times, which raises it to the 16th power modulo 2^32.
        while (j++ < 4) {
            m2 = m2 * m2;
        }

        return Integer.rotateLeft(h, 7) ^ res ^ m2;
    }

    /**
     * Runs the input through MixHasher5.mixOne on a new instance each call, then mixes that result
     * with state.
     */
    public int mixWithHelper(int input) {
        var helper = new MixHasher5();
        int h = helper.mixOne(input);
        int m1 = this.state ^ h;
        int m2 = Integer.reverseBytes(m1) ^ 0x20349b9;
        int cur = this.state;
        int t2 = 33769913 + (33769913 + m1 - (m1 + cur) * 577) ^ ((m1 | cur) ^ m1 & 0x40) + (Integer.reverseBytes(m1) ^ m1);

        int m3;
        // The branch depends only on t2 and m2, both derived from the helper's output and state,
        // and it picks which multiplier builds m3.
        if ((Integer.lowestOneBit(t2) ^ m2) != 1) {
            m3 = m2 + (m2 + m2) * 845;
        } else {
            m3 = m2 ^ (m1 + m2) * 195;
        }

        int res = (h | m3) ^ m3 & 0x13a;
        int tail = m3 + (((this.state | m3) ^ m3 & 0x238) - ((t2 | m3) ^ t2 & 0x2f8));

        return res ^ Integer.rotateLeft(t2, 24) ^ tail;
    }

    /**
     * Same contract as pairGcdMix: the gcd of |a| and |b| after each is raised by 1..256, XORed
     * with mixed words, but the adjustments come from a different chain.
     */
    public long pairGcdMixAlt(int a, int b) {
        int m0 = a ^ b ^ this.state;

        int m2 = Integer.reverseBytes(m0) ^ 0x2034888;
        int m1 = 33769608 + (m2 - this.state);

        // Two passes; each one folds the top set bit of m0 and the pair state/m2 into m1.
        for (int i = 0; i < 2; i++) {
            m1 = (m1 ^ Integer.highestOneBit(m0)) - (this.state ^ m2);
        }

        int m3 = m2 + m1 ^ (Integer.bitCount(this.state) ^ m2);

        int j = 0;
        while (j < 2) {
            m1 = (m0 | a) ^ m0 & 0x2fd;
            m0 += Integer.rotateRight(m3, m1 & 0x1f) - (m1 >> (this.state & 0x1f));
            j++;
        }

        int cur = this.state;
        int t = m1 ^ m1 - m1 + (m1 ^ cur);
        int m4 = t ^ ((t | cur) ^ t & 0x1b6);

        // The same widening and +1 as in pairGcdMix keep both operands at least 1, so the Euclid
        // loop always ends.
        long x = Math.abs((long) a) + (m0 & 0xff) + 1L;
        long y = Math.abs((long) b) + (m4 & 0xff) + 1L;

        while (y != 0) {
            long z = x;
            x = y;
            y = z % y;
        }
        long g = x;

        // Parsed as m0 ^ (rotateLeft(m4, 22) + m3), then sign-extended when it is XORed with the
        // long gcd.
        return g ^ (m0 ^ Integer.rotateLeft(m4, 22) + m3);
    }

    /**
     * Hashes up to 16 rows of up to 16 ints into a long, reading each row from right to left and
     * skipping null rows. The registers h, m1 and h2 carry across every cell.
     */
    public long hashMatrix(int[][] m) {
        int h2 = this.state;

        int reverseBytes = Integer.reverseBytes(h2);
        int h = 33769987;
        int m1 = reverseBytes ^ 0x2034a03;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // A null row adds nothing, so it hashes the same as an empty row.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols is capped first, so a row of 20 ints is read from index 15 down to 0 and
                // indices 16..19 are never read.
                int v = m[i][cols - 1 - j];
                int t = m1 ^ h * v - (m1 + v) ^ Integer.bitCount(h2) ^ (h + h) * 687;
                h -= (t | h) ^ t & 0x15d;
                m1 = t - (h - t ^ h + t);
                int cur = this.state;

                // Parsed as (m1 - cur) & 3; the selectors 0 and 1 each have their own case, and 2
                // and 3 fall to the default branch, which is the only place h2 changes.
                int sw = m1 - cur & 3;
                switch (sw) {
                    case 0 -> m1 = cur + h - (m1 + h2) * 75;
                    case 1 -> m1 ^= Integer.rotateRight(h, v & 0x1f) - (h2 - this.state);
                    default -> h2 -= (h + h2) * 461;
                }
            }
        }

        // Same packing as hashLongs: the mixed word fills the upper 32 bits and h, masked, fills
        // the lower 32.
        long out = (long) (Integer.rotateLeft(h, 4) + m1 ^ h2) << 32 ^ h & 0xffffffffL;

        return out;
    }

    /**
     * Counts up to 32 strings, keyed by the trimmed string plus a suffix derived from the running
     * mix, so equal strings can land under different keys.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int m2 = this.state;

        int reverse = Integer.reverse(m2);
        int h = 33769761;
        int m1 = reverse ^ 0x2034921;

        // n caps the scan at 32, so later elements are not counted.
        int i = 0, n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        while (i < n) {
            String s = arr[i];
            // A null element hashes as 0 and is keyed as the empty string plus its suffix.
            int hs = (s == null) ? 0 : s.hashCode();
            int t = m1 + (h + hs);
            m2 += h - t;
            int u = m2 + h;
            int fo = u * 875 & 3;
            switch (fo) {
                case 0 -> t = (h + h) * 341 - (m2 - h);
                case 1 -> t -= u - (h - m2);
                case 2 -> t = u;
                case 3 -> m2 += m2 + m2;
                default -> h = (m2 + hs) * 557;
            }
            m1 = t ^ (Integer.reverse(hs) ^ m2) + ((hs | m2) ^ m2 & 0x160);
            // The suffix is a value 0..31 printed as hex ("0" to "1f"), so keys can collide across
            // strings: "a1" with suffix "f" and "a" with suffix "1f" both give "a1f".
            String rawKey = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 11) + m1 ^ m2) & 0x1f);

            // merge starts a count at 1 and adds 1 on each repeat; keys keep first-seen order.
            m.merge(rawKey, 1, Integer::sum);
            i++;
        }

        return m;
    }

    /**
     * Hashes up to 16 by 16 cells into a long, visiting each row left to right and skipping null
     * rows. A switch on two low bits picks one of four updates per cell.
     */
    public long hashMatrixLong(int[][] matrix) {
        int m1 = this.state;
        int reverse = Integer.reverse(m1);
        int h = 33769869;
        int m2 = reverse ^ 0x203498d;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Unlike hashMatrix, cells are read in their natural column order.
                int val = matrix[i][j];
                int rot = Integer.rotateRight(m2, m2 & 0x1f);
                int cur = this.state;
                int t = m1 + (rot + (m2 ^ cur));
                int u = t ^ (h ^ val);
                m2 -= (h + cur) * 563;

                // 435 is odd, so the low two bits of the product follow the low two bits of u + h,
                // and all four selector values can occur.
                int fo = (u + h) * 435 & 3;
                switch (fo) {
                    case 0 -> h ^= h * m2;
                    case 1 -> m2 = Integer.rotateLeft(u, cur & 0x1f);
                    case 2 -> m2 = Integer.rotateLeft(m2, cur & 0x1f);
                    default -> h = u - u - (u - m2);
                }

                m1 = u ^ (Integer.rotateLeft(u, m2 & 0x1f) ^ h * u);
            }
        }

        // Packs the mixed word into the upper half and h into the lower half, with h masked so its
        // sign does not spread.
        return (long) (Integer.rotateLeft(h, 26) + m2 ^ m1) << 32 ^ h & 0xffffffffL;
    }

    /**
     * XORs each of the first 32 bytes with a keystream byte built from seed and state. The
     * registers never read the data bytes, so calling it again with the same seed and state on its
     * output gives back the first 32 input bytes.
     */
    public byte[] xorBytes(byte[] data, int seed) {
        int m1 = seed ^ state;
        int bitCount = Integer.bitCount(m1);
        int h = 33770348;
        int m3 = bitCount ^ 0x2034b6c;

        // The output length is min(length, 32), so longer input is cut short rather than wrapped.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            m3 ^= (m3 ^ h) + ((state | m3) ^ m3 & 0x38f);
            int t = h + (m3 ^ h ^ h + h);
            int sw = m3 - t & 3;
            // m1 changes only when sw is 1.
            if (sw != 0 && sw == 1) {
                m1 ^= (m3 + m3) * 31 - (t ^ Integer.reverse(m1));
            }
            h = (m3 | m1) ^ m3 & 0x76;
            // The cast keeps the low 8 bits of the keystream word, XORed with the data byte.
            out[i] = (byte) (Integer.rotateLeft(h, 10) ^ m1 ^ m3 ^ b);
        }
        return out;
    }

    /**
     * Sorts up to 32 ints into 11 buckets, walking the kept prefix from its end, and stores each
     * value XORed with m2 rather than the raw value. Buckets appear in the order they are first
     * used.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int m1 = this.state;
        int bitCount = Integer.bitCount(m1);
        int h = 33769798;
        int m2 = bitCount ^ 0x2034946;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int val = arr[n - 1 - i];

            int cur = this.state;
            int t = m2 ^ m1 + cur + (m1 ^ cur);
            int u = t + (h - t + ((t | h) ^ t & 0x21f));
            int w = u + ((u >> (m1 & 0x1f)) - (cur ^ h)) ^ m1 ^ h >>> (val & 0x1f);

            // Four passes with j = 4..1; the test compares a scaled product against m1, so which
            // branch runs depends on wraparound.
            for (int j = 4; j > 0; j--) {
                if ((m1 + j) * 609 < m1) {
                    w = w ^ w ^ Integer.rotateLeft(w, h & 0x1f);
                } else {
                    w -= Integer.rotateLeft(m1, j & 0x1f) ^ w - w;
                }
            }

            for (int k = 0; k < 2; k++) {
                int current = this.state;
                if (w - current == h) {
                    w ^= (m1 | val) ^ m1 & 0x4a;
                } else {
                    h = ((m1 | current) ^ m1 & 0x31b) + m1 * k;
                }
            }

            m2 = h - m1;
            // Masking the sign bit keeps the remainder in 0..10. Without it, Java's % of a
            // negative value would be negative (-7 % 11 is -7), which would give keys outside that
            // range.
            int bucket = ((Integer.rotateLeft(h, 1) ^ m1 ^ m2) & 0x7fffffff) % 11;

            // computeIfAbsent makes each bucket's list on first use, so empty buckets never show
            // up as keys.
            buckets.computeIfAbsent(bucket, x -> new ArrayList<>()).add(val ^ m2);
        }

        return buckets;
    }

    /**
     * Hashes up to 32 longs from the last kept element to the first, folding each to an int as
     * hashLongs does.
     */
    public long hashLongsReversed(long[] arr) {
        int m1 = this.state;
        int m2 = Integer.reverse(m1) ^ 0x2034b26;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            // The index is taken after capping, so for 40 elements this starts at index 31, not
            // 39.
            long val = arr[n - 1 - i];
            int lo = (int) (val ^ val >>> 32);
            int t = m2 + (m2 >> (lo & 0x1f));
            int cur = this.state;
            int u = (t - cur ^ t - cur) + cur;
            m1 = m1 - (33770278 + u - (m1 - lo)) - (Integer.rotateRight(u, cur & 0x1f) - (Integer.bitCount(lo) ^ u));
            int w = (u ^ m1) - ((u | 0x2034b26) ^ 0x300);
            m2 = w - (Integer.bitCount(w) ^ m1);
        }

        // The lower half is m1 masked to 32 bits, and m1 is also mixed into the upper half.
        return (long) (Integer.rotateLeft(33770278, 20) + m2 ^ m1) << 32 ^ m1 & 0xffffffffL;
    }

    /**
     * Mixes one int with state without any loop over input; two shift passes on m2 come before the
     * final combine.
     */
    public int scrambleInt(int v) {
        int m1 = state ^ v;
        int m2 = Integer.reverse(m1) ^ 0x2034aff;

        for (int i = 0; i < 2; i++) {
            // An arithmetic shift by m2's own low five bits, so the amount changes as m2 changes
            // between the two passes.
            m2 -= m2 >> (m2 & 0x1f);
        }

        int m3 = 33770239 + m1 + (0x2034aff ^ m2);
        int t = Integer.rotateRight(m2, state & 0x1f) ^ m3 + (v ^ m3);
        return Integer.rotateLeft(t, 19) - m2 ^ (m1 ^ (t * m2 ^ ((m1 | t) ^ m1 & 0x25e)));
    }

    /**
     * Hashes up to 64 chars, read from last to first, into an int. seed and state are folded in at
     * the start, and state is mixed in again on every char.
     */
    public int hashStringSeeded(String s, int seed) {
        int m1 = seed ^ this.state;
        int reverseBytes = Integer.reverseBytes(m1);
        int h = 33769589;
        int m2 = reverseBytes ^ 0x2034875;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);

            int cur = this.state;
            int t = m1 + (m2 ^ cur);
            int u = m2 - ((cur + t) * 37 + (t + h) * 329);

            int sw = Integer.rotateRight(u, ch & 0x1f) & 3;

            // Case 0 sets u to zero (h - h), case 1 leaves u and h as they are, case 2 changes u,
            // and case 3 changes h.
            switch (sw) {
                case 0 -> u = h - h;
                case 1 -> { }
                case 2 -> u -= ch * h;
                case 3 -> h -= (h ^ ch) - Integer.rotateLeft(u, h & 0x1f);
                default -> h -= this.state + u ^ h << (this.state & 0x1f);
            }

            m2 = u ^ h;
            m1 = m2 - (u ^ this.state);
        }

        // Parsed as (rotateLeft(h, 19) + m2) ^ m1.
        return Integer.rotateLeft(h, 19) + m2 ^ m1;
    }

    /**
     * Counts like countStrings, but it starts m1 from state itself and uses a different mixing
     * chain, so the suffixes differ for the same input.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int m1 = this.state;
        Integer.reverseBytes(m1);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        int h = 33770484;
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hc = (s == null) ? 0 : s.hashCode();

            int t = (h + hc) * 105;
            int shift = hc & 0x1f;
            int u = t - (hc * m1 ^ Integer.rotateLeft(t, shift));
            int w = m1 + (Integer.rotateLeft(h, u & 0x1f) + ((m1 | u) ^ m1 & 0x31c));
            Integer.lowestOneBit(w);
            for (int j = 0; j < 2; j++) {
                w -= this.state + w;
            }
            h = Integer.rotateLeft(h, this.state & 0x1f) ^ ((u | w) ^ u & 0x38d);
            m1 = w ^ Integer.rotateLeft(u, shift);

            // Trimming means " x" and "x" share the text part of the key and differ only if their
            // suffixes differ.
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 30) - u ^ m1) & 0x1f);
            // Each key's count is how many of the first 32 elements produced it.
            map.merge(key, 1, Integer::sum);
        }
        return map;
    }

    /**
     * Hashes up to 32 longs from last to first; for each element, a do-while and a while loop pick
     * between register updates by comparison.
     */
    public long hashLongsMixed(long[] arr) {
        int m1 = this.state;
        int bitCount = Integer.bitCount(m1);
        int h = 33770077;
        int m2 = bitCount ^ 0x2034a5d;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            // Only the element's folded low bits reach the registers, through the rotation amount
            // on the next line.
            long l = arr[n - 1 - i];
            int t = m1 - ((h + m1) * 915 ^ h >>> (m2 & 0x1f));
            m2 = m2 - (Integer.reverse(m2) ^ m2 ^ ((h | m2) ^ h & 0x15f))
                    + Integer.rotateLeft(h, (int) (l ^ l >>> 32) & 0x1f);

            int j = 2;
            // Runs twice: j starts at 2, and --j gives 1 (loop again) and then 0 (stop).
            do {
                int cur = this.state;
                if (((t | cur) ^ t & 0x388) > m2) {
                    m2 += m2 << (m2 & 0x1f);
                } else {
                    h = (t | cur) ^ t & 0x123;
                }
            } while (--j > 0);

            h += (m2 + h) * 619 ^ (Integer.lowestOneBit(h) ^ m2);

            int k = 3;
            // Three passes; h and t are compared each time, so the branch can switch between
            // passes.
            while (k-- > 0) {
                if (h - t <= t) {
                    m2 ^= this.state + t ^ (t + h) * 905;
                } else {
                    t ^= ((m2 | t) ^ m2 & 0xe3) - (m2 + m2) * 813;
                }
            }

            m1 = t - (m2 - m2 - Integer.rotateLeft(h, t & 0x1f));
        }

        // The upper half holds rotateLeft(h, 15) ^ m1 ^ m2 and the lower half holds h.
        return (long) (Integer.rotateLeft(h, 15) ^ m1 ^ m2) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns 15 counters filled from up to 64 chars, read from last to first. Each char adds 1 to
     * 4 to one bucket, so the counts sum to between n and 4n, and an empty string leaves all
     * zeros.
     */
    public int[] bucketCounts(String s) {
        int m1 = this.state;
        int m2 = 0x20348ba ^ Integer.reverse(m1);

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] counts = new int[15];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            m2 ^= Integer.bitCount(m2);
            int cur = this.state;
            int m3 = m2 * cur;
            m1 = m1 ^ m3 - cur ^ Integer.rotateRight(m3, ch & 0x1f) - (m3 << (m2 & 0x1f));

            int j = 3;
            // The body runs three times, with j = 3, 2, 1.
            do {
                m2 = (m2 + m2) * 921 + (m1 - this.state);
                m3 -= (m3 ^ j) + (m3 ^ m1);
            } while (--j > 0);

            int k = 4;
            while (k-- > 0) {
                int shift = m3 & 0x1f;
                if (Integer.rotateRight(m3, shift) != m1) {
                    m2 -= m2 << shift;
                } else {
                    m3 -= Integer.rotateLeft(m1, m1 & 0x1f) ^ m1 - m1;
                }
            }

            // Masking the sign bit before % keeps the index in 0..14.
            int h = ((Integer.rotateLeft(m3, 1) + m2 ^ m1) & 0x7fffffff) % 15;
            // The low two bits of m2 give 0..3, so the increment is 1..4.
            counts[h] += (m2 & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes one int with state; the final branch depends on whether m3 + v compares below v after
     * wraparound.
     */
    public int mixIntAlt(int v) {
        int m0 = this.state ^ v;
        int m1 = Integer.reverse(m0) ^ 0x2034888;

        for (int i = 0; i < 2; i++) {
            // Parsed as (m1 - m1) != m1, which is 0 != m1, so the multiply branch runs unless m1
            // is zero.
            m1 -= m1 - m1 != m1 ? (m1 + v) * 941 : m1 ^ 0x2034888;
        }

        // Parsed as m0 ^ (m0 - m0), so m2 starts equal to m0.
        int m2 = m0 ^ m0 - m0;
        int m3 = 33769608 + ((Integer.lowestOneBit(m2) ^ 0x2034888) + (33769608 << (v & 0x1f)));
        int shift = m2 & 0x1f;
        int t = m1 + (Integer.rotateRight(m2, shift) + (Integer.bitCount(this.state) ^ m3)) ^ m3 >> shift;
        int cur = this.state;
        int u = t ^ (m2 + cur) * 871;

        int res;
        // With wraparound this is not a sign test on m3: m3 = -1, v = 5 gives 4 < 5, which is
        // true, and m3 = 1, v = Integer.MAX_VALUE wraps to Integer.MIN_VALUE, which is also true.
        if (m3 + v < v) {
            res = m3 + (Integer.lowestOneBit(m3) ^ m3);
            m2 += v * u;
        } else {
            res = m3 * cur;
        }

        return Integer.rotateLeft(res, 24) - u ^ m2;
    }

    /**
     * Counts up to 32 strings under trimmed-text-plus-hex-suffix keys, with its own mixing chain,
     * which branches on the string's hash.
     */
    public Map<String, Integer> countMixed(String[] arr) {
        int m1 = this.state;
        int reverse = Integer.reverse(m1);
        int h = 33770054;
        int m2 = reverse ^ 0x2034a46;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hs = (s == null) ? 0 : s.hashCode();

            int mp1 = m1 - (m2 << (m1 & 0x1f));
            int t;
            // The threshold compares the XOR of mp1 and the hash as a signed int, so any negative
            // result takes the else branch.
            if ((mp1 ^ hs) > 2) {
                m2 = Integer.rotateRight(h, mp1 & 0x1f) - (m2 ^ hs);
                t = mp1 + (mp1 >>> (hs & 0x1f) ^ (Integer.bitCount(m2) ^ m2));
            } else {
                t = mp1 - h * mp1;
            }

            int u = Integer.rotateLeft(m2, this.state & 0x1f) ^ ((hs | m2) ^ m2 & 0xce);
            m1 = t + (m2 * u - (m2 + t) * 881);
            int w = u ^ m1 >>> (m1 & 0x1f);
            h = w + (m1 * m1 - (w + m1) * 961);

            // The suffix is 0..31 in hex, as in countStrings, so the same collisions between text
            // and suffix can happen.
            map.merge((s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 10) ^ m1 ^ m2) & 0x1f), 1, Integer::sum);
        }
        return map;
    }

    /**
     * Scans up to 32 ints and returns the last index whose mixed hash equals target, or -1 if none
     * does. The raw element is never compared with target, only the mixed value.
     */
    public int findIndex(int[] arr, int target) {
        int m1 = state ^ target;
        int reverseBytes = Integer.reverseBytes(m1);
        int h = 33769710;
        int m3 = reverseBytes ^ 0x20348ee;

        // Elements past index 31 are never examined, so a match there cannot be found.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = h ^ (h >>> (v & 0x1f)) - (v + m3) * 783;
            if ((state ^ m1) >= m3) {
                int u = m1 + t ^ m1 - m3;
                m1 = u - (m3 - u);
            } else {
                m3 -= (m1 + m1) * 311;
            }
            m3 ^= m1 + m3;
            int w = Integer.reverseBytes(m1) ^ m3;
            h = w ^ Integer.highestOneBit(w);
            int hash = Integer.rotateLeft(h, 11) + m3 ^ m1;
            // The loop does not stop on a match, so a later match replaces an earlier index.
            if (hash == target) {
                res = i;
            }
        }
        // -1 also comes back for a null or empty array.
        return res;
    }

    /**
     * Turns up to 32 inputs into mixed values and returns those values sorted, not the inputs.
     * When descending is true, the largest value comes first.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int m1 = this.state;
        int m2 = 0x2034a42 ^ Integer.bitCount(m1);

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] sorted = new int[n];

        for (int i = 0; i < n; i++) {
            // m2 picks up each element before t is built, so each mixed value depends on the
            // elements before it.
            int hc = arr[i];
            m2 += m2 ^ hc;
            int t = ((hc | m1) ^ m1 & 0x29e) + (m1 + m1) * 201 ^ (m2 ^ m1);
            for (int j = 0; j < 2; j++) {
                int cur = this.state;
                if (((t | cur) ^ t & 0x26d) > m2) {
                    t += m2 * t;
                } else {
                    m1 = (m2 >>> (cur & 0x1f)) + (m1 ^ Integer.reverseBytes(m1));
                }
            }
            // m1 is rebuilt here from state and the running m2, so the m1 left by the inner loop
            // is not used for the output.
            m1 = Integer.reverse(this.state) ^ m2;
            sorted[i] = Integer.rotateLeft(t, 26) ^ m1 ^ m2;
        }

        // selection sort
        for (int j = 0; j < sorted.length; j++) {
            int k = j;
            for (int l = j + 1; l < sorted.length; l++) {
                // Selection sort makes one pass per position, at most 32 times 31 over 2
                // comparisons; the flag only flips the comparison, so equal values stay grouped.
                if (descending ? sorted[l] > sorted[k] : sorted[l] < sorted[k]) {
                    k = l;
                }
            }
            int temp = sorted[j];
            sorted[j] = sorted[k];
            sorted[k] = temp;
        }

        return sorted;
    }

    /**
     * Maps each of the first 32 ints to one mixed int; the registers carry over, so output i
     * depends on inputs 0..i.
     */
    public int[] mixInts(int[] arr) {
        int m1 = this.state;
        int reverse = Integer.reverse(m1);
        int m3 = 33770061;
        int m2 = reverse ^ 0x2034a4d;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] mixed = new int[n];

        for (int i = 0; i < n; i++) {
            int val = arr[i];

            int t = m1 + m3;
            // Since m3 ^ m3 is zero, the first branch runs whenever m3 is nonzero.
            if ((m3 ^ m3) != m3) {
                m2 ^= (this.state + m2) * 837 + m3 * val;
            } else {
                t = m2 >> 1;
            }

            int u = m3 + (m3 ^ val);
            m1 = t + (Integer.bitCount(u) ^ m2);
            m3 = Integer.rotateRight(u + u * val, val & 0x1f);

            // Each of the four words is subtracted into m3 in turn by the next loop, so their
            // order changes the result.
            int[] temp = {this.state ^ m2, m3 ^ m2, m3 ^ val, m1 - val};
            for (int j = 0; j < temp.length; j++) {
                m3 -= Integer.rotateRight(m2, this.state & 0x1f) ^ m1 - temp[j];
            }

            // Parsed as (rotateLeft(m3, 26) + m2) ^ m1.
            mixed[i] = Integer.rotateLeft(m3, 26) + m2 ^ m1;
        }
        return mixed;
    }

    /**
     * Mixes one int with state in a single pass; the branch on t + m2 picks whether m2 and d1 or t
     * gets the extra update.
     */
    public int mixScalar(int v) {
        int m1 = this.state ^ v;
        int m2 = Integer.reverseBytes(m1) ^ 0x20348ed;
        int cur = this.state;
        int d1 = m2 - v + Integer.rotateLeft(33769709, m2 & 0x1f) ^ 0x20348ed;
        int t = (m1 - (m2 >> (v & 0x1f) ^ m2 + cur) ^ cur * 33769709) - (m2 >> (d1 & 0x1f));

        // The comparison is signed and the sum can wrap, so a large positive t plus m2 can turn
        // negative and take the else branch.
        if (t + m2 > 26) {
            m2 ^= t;
            d1 += d1 * t;
        } else {
            t += this.state ^ m2;
        }

        return Integer.rotateLeft(d1, 5) + m2 ^ t;
    }

    /**
     * Counts up to 32 strings under trimmed-text-plus-hex-suffix keys, with the registers carried
     * across elements as in the other count methods.
     */
    public Map<String, Integer> countKeys(String[] arr) {
        int m1 = this.state;
        int reverse = Integer.reverse(m1);
        int m3 = 33769679;
        int m2 = reverse ^ 0x20348cf;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hc = (s == null) ? 0 : s.hashCode();

            // The body runs twice, with j = 2 and then 1.
            int j = 2;
            do {
                m3 -= Integer.bitCount(m2) ^ m3;
                m1 ^= m3 * m3 + (m1 + m1) * 499;
            } while (--j > 0);

            // The body below runs once, and by then k has already been decremented to 0, so the
            // test is m1 + m2 > 0.
            int k = 1;

            while (k-- > 0) {
                if (m1 + m2 > k) {
                    m1 -= (m2 | m3) ^ m2 & 0xb1;
                } else {
                    m2 ^= m2 * m2;
                }
            }

            m3 += Integer.rotateLeft(m3, m3 & 0x1f) ^ ((hc | m3) ^ m3 & 0x292);
            int temp = m2 - m3 * m2;
            m2 = temp + m3 * temp;
            m1 = m3 >> (m3 & 0x1f);

            // The suffix is the mixed value masked to 0..31 and printed in hex.
            String rawKey = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(m3, 23) ^ m1 ^ m2) & 0x1f);
            map.merge(rawKey, 1, Integer::sum);
        }

        return map;
    }

    /**
     * Produces one byte per input byte, up to 32, mixed with seed and state. Unlike xorBytes, the
     * data byte feeds m1, so later output bytes depend on earlier data.
     */
    public byte[] mixBytes(byte[] data, int seed) {
        int m1 = seed ^ state;
        int bitCount = Integer.bitCount(m1);
        int m3 = 33770415;
        int m2 = bitCount ^ 0x2034baf;

        // The output length is min(length, 32).
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];

            for (int j = 0; j < 4; j++) {
                m3 += m3 * m1 + (m1 ^ m1);
                m1 -= m1 - m2 + (m3 - m2);
            }

            int[] arr = {m1 + m1, m3 ^ m1, m3 - state, (m3 | m2) ^ m3 & 0x2a1};
            for (int k = 0; k < 4; k++) {
                m1 += (arr[k] | m2) ^ m2 & 0x82;
            }

            m2 += m1 << (state & 0x1f);
            m3 -= m2;

            // The byte is promoted to int with sign extension, so a byte of -128 becomes
            // 0xFFFFFF80 and sets high bits in the OR.
            m1 = Integer.rotateRight(m2, m2 & 0x1f) + ((b | m3) ^ m3 & 0x1d6);
            int r = Integer.rotateLeft(m3, 16) + m2 ^ m1;
            // The cast keeps only the low 8 bits of r.
            result[i] = (byte) r;
        }
        return result;
    }

    /**
     * Returns the gcd of |a| and |b| after each is raised by 1..256, XORed with mixed words, using
     * a third register chain.
     */
    public long pairGcdLong(int a, int b) {
        int mix = a ^ b ^ state;
        int m2 = 0x2034b6f ^ Integer.bitCount(mix);
        int m3 = Integer.rotateLeft(m2, mix & 0x1f) ^ (state ^ m2);

        for (int i = 0; i < 2; i++) {
            m2 += mix ^ mix;
        }

        int t = m2 ^ ((m3 | mix) ^ m3 & 0xf2) - (mix - m3);

        // Two passes: in the first, i1 is 1 inside the body and m3 doubles; in the second, i1 is 0
        // and m3 stays the same. Each pass sets t to state, because t - (t - state) equals state.
        int i1 = 2;
        while (i1-- > 0) {
            t -= t - state;
            m3 += m3 * i1;
        }

        int u = mix ^ m3 + t;
        int w = m3 ^ (t << (m3 & 0x1f)) + (m3 >> (u & 0x1f));

        // Widening and the +1 keep both operands at least 1, as in the other gcd methods.
        long x = Math.abs((long) a) + (u & 0xff) + 1L;
        long y = Math.abs((long) b) + (w & 0xff) + 1L;
        while (y != 0) {
            long z = x;
            x = y;
            y = z % y;
        }
        long g = x;

        return g ^ (u ^ Integer.rotateLeft(w, 11) - t);
    }

    /**
     * Returns the last index among the first 32 where the mixed registers XOR to target, or -1 if
     * none does.
     */
    public int findIndexMixed(int[] arr, int target) {
        int m0 = state ^ target;
        int m1 = Integer.reverse(m0) ^ 0x2034c40;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int result = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int m2 = m0 * m1 ^ (Integer.highestOneBit(33770560) ^ m1 ^ m1 + 33770560);

            // Only selectors 0 and 1 change m1; for 2 or 3 this switch leaves m1 unchanged.
            switch ((m2 ^ v) & 3) {
                case 1 -> m1 += ((v | m2) ^ m2 & 0x214) + (Integer.bitCount(33770560) ^ m2);
                case 0 -> m1 -= Integer.rotateRight(33770560, v & 0x1f) ^ m1 * m2;
            }

            m0 = m2 + (((m2 | 0x2034c40) ^ m2 & 0x15a) - (m2 - m2));

            int rot = Integer.rotateLeft(33770560, 7);
            // rot is the same for every element, so the match depends only on m0 and m1.
            if ((rot ^ m0 ^ m1) == target) result = i;
        }
        return result;
    }

    /**
     * Maps each of the first 32 bytes to one output byte; the data byte feeds m2 and m4, so
     * outputs chain on earlier data.
     */
    public byte[] mixBytesAlt(byte[] data, int seed) {
        int m1 = seed ^ state;
        int bitCount = Integer.bitCount(m1);
        int m4 = 33770523;
        int m3 = bitCount ^ 0x2034c1b;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];

            // b is sign-extended to int here, so negative bytes subtract as negative values.
            int m2 = m1 + ((m3 << (m4 & 0x1f)) - (m4 - b));

            if (((m2 | m2) ^ m2 & 0x8a) == 11) {
                m3 = m4 ^ m4;
                m4 -= (state ^ m3) + m4 * m3;
            } else {
                m4 += (Integer.reverse(state) ^ m2) + (m4 + b);
            }

            for (int j = 4; j > 0; j--) {
                if ((m4 ^ m2) <= m3) {
                    m2 ^= Integer.rotateRight(m3, b & 0x1f) ^ m3 + b;
                } else {
                    m3 -= m2 ^ m2;
                }
            }

            int shift = m4 & 0x1f;
            m3 ^= (m4 >>> shift) - ((m3 | m4) ^ m3 & 0x3c3);
            m1 = Integer.rotateRight(m4, shift) + (m3 ^ m4);

            // Parsed as (rotateLeft(m4, 25) - m3) ^ m1, then cut to its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(m4, 25) - m3 ^ m1);
        }

        return out;
    }

    /**
     * Returns one long per input int, up to 32, where each entry is the running XOR of all packed
     * values so far.
     */
    public long[] hashInts(int[] arr) {
        int reverseBytes = Integer.reverseBytes(state);
        int m2 = 33770380;
        int m1 = reverseBytes ^ 0x2034b8c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        // Accumulator shared across iterations: out[0] is the first packed value, and out[i] ^
        // out[i - 1] gives the value contributed by element i.
        long x = 0L;

        for (int i = 0; i < n; i++) {
            int val = arr[i];
            Integer.highestOneBit(state);

            for (int j = 0; j < 3; j++) {
                Integer.rotateRight(m2, m1 & 0x1f);
            }

            int m4 = m1 * m1;

            // The first branch runs when a masked form of m1 differs from the element, and it also
            // updates m4; otherwise only m2 changes.
            if (((state | m1) ^ m1 & 0x3be) != val) {
                m1 ^= val + m4 ^ ((m4 | m1) ^ m4 & 0x8e);
                m4 += m1 + m1 - Integer.rotateRight(m1, m2 & 0x1f);
            } else {
                m2 += (m1 | m2) ^ m1 & 0x5c;
            }

            int m5 = m4 + Integer.rotateRight(m2, state & 0x1f);
            // Shift binds before ^, so the packed value has the mixed word in the upper half and
            // m2, masked, in the lower half before it is XORed into x.
            x ^= (long) (Integer.rotateLeft(m2, 20) + m1 ^ m5) << 32 ^ m2 & 0xffffffffL;

            out[i] = x;
        }
        return out;
    }

}
