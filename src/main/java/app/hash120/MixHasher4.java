package app.hash120;

import app.hash148.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing functions over ints, strings and arrays, keyed by {@link #seed}.
 * Inputs are truncated to a fixed number of elements or characters.
 */
public final class MixHasher4 {
    /**
     * Every method reads this field, so assigning a new value changes all later results of this
     * instance. It is public and not final, so any code holding the instance can change it between
     * calls.
     */
    public int seed = 879949;
    public final long salt;

    public MixHasher4() {
        salt = 582803654L;
    }

    /**
     * Mixes one int with the seed through a fixed sequence of xors, rotations, shifts and
     * squarings. All arithmetic wraps on overflow, so any int input is accepted and the same seed
     * and input always give the same output.
     */
    public int mixInt(int x) {
        int y = seed ^ x;
        int k = 0x22BCE365 ^ Integer.bitCount(y);
        // Because + binds tighter than ^, this computes y ^ (k + y), not (y ^ k) + y.
        int h = y ^ k + y;

        // The loop starts at 1 and stops at 0, so its body runs exactly once; h is replaced by a
        // shifted constant plus h, and k is reset to that constant.
        for (int round = 1; round > 0; round--) {
            h = (582803712 << (h & 31)) + Integer.rotateLeft(h, 0);
            k = 582803712;
        }

        for (int i = 0; i < 2; i++) {
            // The shift amount seed & 31 keeps the rotation in 0..31; with the default seed 879949
            // it is 13.
            int t = h ^ ((k | h) ^ k & 0xFC) - Integer.rotateRight(h, seed & 31);
            // t - t * t wraps in int arithmetic, so large t produces no error, only wrapped bits.
            h = t - t * t;
        }

        // Precedence groups this as h ^ (rotateLeft(...) + ((h << (x & 31)) ^ 0x67C525AF)), so the
        // raw input x chooses the final shift width.
        return h ^ Integer.rotateLeft(-887064891, 16) + (h << (x & 31) ^ 0x67C525AF);
    }

    /**
     * Folds at most the first 64 characters, front to back, into three int registers a, b and c
     * that start from start and the seed. A null string is treated as empty, and then the result
     * depends only on start and the seed.
     */
    public int hashString(String s, int start) {
        int a = start ^ seed;
        int b = 582803698;
        int c = Integer.reverseBytes(a) ^ 0x22BCE0F2;

        if (s == null) s = "";
        // Characters after index 63 never reach the loop, so two strings that share their first 64
        // characters hash the same.
        int max = Math.min(s.length(), 64);

        for (int i = 0; i < max; i++) {
            char ch = s.charAt(i);
            // The comparison is signed, so any negative c ^ ch also takes this branch, not only
            // values 0..7.
            if ((c ^ ch) <= 7) {
                c = Integer.rotateRight(a, (c ^ c - ch + (Integer.highestOneBit(c) ^ b)) & 31);
            } else {
                a = (ch + b) * 971;
            }
            int d = (a | c) ^ a & 0x2C1 ^ b;

            // Runs twice, with k = 2 then k = 1; each pass changes c or a depending on how far a
            // is from the seed.
            for (int k = 2; k > 0; k--) {
                if (a - seed != k) {
                    c -= (seed + c) * 523;
                } else {
                    a += (seed + a) * 537;
                }
            }

            int e = d + ((Integer.bitCount(d) ^ d) - (c + a));
            c = (c ^ Integer.highestOneBit(c)) - (a ^ e ^ (a + e) * 455);
            b = e - (e - seed - ((c | a) ^ c & 0x235));
        }

        // The result combines all three registers, so a change in any one of them during the loop
        // shows up in the hash.
        return Integer.rotateLeft(b, 30) ^ a ^ c;
    }

    /**
     * Same pattern as hashString but with different starting constants, and it reads the truncated
     * string back to front. For a 100-character input it reads indices 63 down to 0, and
     * characters 64 and beyond are ignored.
     */
    public int hashStringWithSeed(String s, int seed2) {
        int a = seed2 ^ seed;
        int b = 582804497;
        int c = Integer.reverseBytes(a) ^ 0x22BCE411;

        if (s == null) s = "";
        int max = Math.min(s.length(), 64);

        for (int i = 0; i < max; i++) {
            char ch = s.charAt(max - 1 - i);
            // Each character's low five bits give the shift width; for example 'A' (65) gives 1
            // and 'a' (97) gives 1 as well.
            int shift = ch & 31;
            a -= c << shift ^ (Integer.reverseBytes(b) ^ c);
            // The test uses signed int arithmetic, so a wrapped difference a - b can take either
            // branch.
            if (a - b < ch) {
                a -= (a >>> (seed & 31)) + (c + c);
                c -= (a | ch) ^ a & 0x295;
            } else {
                b ^= Integer.lowestOneBit(seed) ^ a;
            }
            b = b + (b ^ seed) - seed + Integer.rotateRight(a, shift);
            c ^= (b >> shift) - (ch ^ c);
        }

        return Integer.rotateLeft(b, 4) - c ^ a;
    }

    /**
     * Scans at most 32 elements and returns the last index whose mixed state value equals target,
     * or -1 if none does. The elements are never compared with target directly; each element only
     * feeds the state, so a hit depends on all earlier elements too. A null or empty array returns
     * -1.
     */
    public int indexOfMatch(int[] data, int target) {
        int a = seed ^ target;
        int b = 582803880;
        int c = Integer.reverseBytes(a) ^ 0x22BCE1A8;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = data[i];
            int score = a ^ b ^ ((c | b) ^ c & 0x2A3);
            for (int k = 0; k < 3; k++) {
                // (b ^ k) == b holds only when k is 0, so the first pass changes score and the
                // next two passes each add c * c to b.
                if ((b ^ k) == b) {
                    // c ^ c is zero, so this xors score with seed + b.
                    score ^= seed + b ^ (c ^ c);
                } else {
                    b += c * c;
                }
            }
            c += b ^ v ^ (seed ^ b);
            a = score ^ (c ^ c);
            if ((b + a) * 555 >= b) {
                int t = b - (((c | v) ^ c & 0x272) + Integer.rotateLeft(c, v & 31));
                b = t + (v * t ^ a + a);
            } else {
                a += (c ^ b) + Integer.rotateLeft(a, c & 31);
            }

            // No break follows, so a later match overwrites an earlier one; with matches at 3 and
            // 7 the result is 7.
            if ((Integer.rotateLeft(b, 9) + c ^ a) == target) idx = i;
        }
        return idx;
    }

    /**
     * Walks at most 16 rows and 16 columns per row, skipping null rows, and keeps three int
     * registers. The 64-bit result puts one mixed value in the high half and register b in the low
     * half.
     */
    public long hashMatrix(int[][] mat) {
        int a = seed;
        int b = 582804166;
        int c = Integer.bitCount(a) ^ 0x22BCE2C6;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Within a row, columns are visited from right to left: for a row of length 20,
                // cols is 16 and j = 0 reads column 15.
                int v = mat[i][cols - 1 - j];
                // With the default positive seed, seed + a < a holds only when the addition
                // overflows past Integer.MAX_VALUE; a negative seed reverses this.
                if (seed + a < a) {
                    c = (Integer.lowestOneBit(c) ^ b) - (c - c) ^ c;
                } else {
                    b += a * a;
                }

                int[] tmp = new int[3];
                b -= Integer.highestOneBit(c) ^ c;
                int rot = Integer.rotateLeft(b, b & 31);
                // Precedence makes (rot | rot) ^ rot & 0x339 equal rot ^ (rot & 0x339), and
                // subtracting it from rot leaves rot & 0x339.
                a = rot - ((rot | rot) ^ rot & 0x339);
                tmp[0] = a * a;
                tmp[1] = a + seed;
                tmp[2] = a >> (seed & 31);

                // Since b appears on both sides of the xor, each pass sets b to tmp[k] ^ (b * c),
                // using the b from before the pass.
                for (int k = 0; k < 3; k++) b ^= tmp[k] ^ b ^ b * c;
            }
        }

        // Masking b with 0xFFFFFFFFL stops sign extension: for b = -1 the low half is
        // 0x00000000FFFFFFFF, so the high half comes only from the shifted value.
        return ((long) (Integer.rotateLeft(b, 9) - c ^ a) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Produces one output byte per input byte for at most 32 bytes, so a 40-byte input yields 32
     * bytes and null yields an empty array. The key k only enters through the bit count used to
     * start b.
     */
    public byte[] scrambleBytes(byte[] data, int k) {
        int a = 582803953;
        int b = Integer.bitCount(k ^ seed) ^ 0x22BCE1F1;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte x = data[i];
            // The unsigned shift makes b >>> 1 >= 1 true whenever b, read as unsigned, is at least
            // 2.
            if (b >>> 1 >= 1) a ^= Integer.rotateLeft(a, seed & 31);
            if (b >> (seed & 31) == a) {
                a += (b >>> (seed & 31)) + b * a;
            } else {
                Integer.rotateRight(b, b & 31);
            }
            Integer.rotateRight(b, seed & 31);
            // The byte cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) ((a << (b & 31)) + ((seed | b) ^ b & 0x43) ^ Integer.rotateLeft(a, 24) - b);
        }

        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, ending a piece after any character
     * where bit 1 of the mixed state is zero. Joining the pieces in order gives back the truncated
     * input. Null or empty input gives an empty array.
     */
    public String[] splitByShift(String s) {
        int a = seed;
        int b = 582804174;
        int c = Integer.reverse(a) ^ 0x22BCE2CE;

        if (s == null) s = "";
        int max = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char ch = s.charAt(i);
            if (seed * c > a) {
                b += (c + b) * 11 + (b >>> (ch & 31));
            } else {
                a ^= Integer.rotateRight(a, c & 31) + a;
            }
            a -= a * c - (c + b) * 635;
            int d = Integer.highestOneBit(ch) ^ b;
            c += Integer.rotateRight(b, seed & 31) ^ d;
            b = a >>> (ch & 31);

            cur.append(ch);
            if (((Integer.rotateLeft(b, 7) + c ^ a) & 2) == 0) {
                tokens.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Adds the trailing piece when the last character did not close one; without this step,
        // characters after the final boundary would be lost.
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens.toArray(new String[0]);
    }

    /**
     * Builds two positive longs from x and y plus derived offsets, reduces them with Euclid's
     * remainder loop, and xors the resulting gcd with a mask taken from the same mixing. The same
     * x, y and seed always give the same value.
     */
    public long gcdLong(int x, int y) {
        int seedMix = x ^ y ^ seed;
        int swap = Integer.reverse(seedMix) ^ 0x22BCE10E;
        int d = seedMix - 582803712;
        // Multiplication binds tighter than &, so mode is ((seedMix + 14) * 143) & 3, one of 0 to
        // 3.
        int mode = (seedMix + 14) * 143 & 3;
        if (mode != 0) {
            if (mode == 1) d -= (seed | d) ^ d & 0x1D7;
            else if (mode == 2) d = 582803726 + seed;
            else swap += d * swap;
        } else {
            d = -75076900;
        }
        int e = d >>> (d & 31) ^ seed + 582803726;
        int g = e - (582803726 * x ^ (Integer.lowestOneBit(x) ^ e));
        // Widening x to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding
        // (g & 0xFF) + 1 makes v1 at least 1.
        long v1 = Math.abs((long) x) + (g & 0xFF) + 1L;
        // v2 is |y| + 15, so it is at least 15 and the loop runs at least once; for y = 0 it is
        // 15.
        long v2 = Math.abs((long) y) + 14 + 1L;

        // This is Euclid's algorithm: starting from 12 and 18, the pairs go (18, 12), (12, 6), (6,
        // 0), ending with v1 = 6, the greatest common divisor.
        while (v2 != 0) {
            long tmp = v1 % v2;
            v1 = v2;
            v2 = tmp;
        }
        // The int expression in parentheses is sign-extended to long before the xor, so a negative
        // mask flips all of the upper 32 bits of the gcd.
        return v1 ^ (g ^ Integer.rotateLeft(582803726, 19) ^ swap);
    }

    /**
     * Reads the first 64 characters from last to first and groups them into pieces, closing a
     * piece where the low three bits of the mixed state are zero. Each piece therefore holds
     * characters in reverse order; for "abc" with no boundaries the single piece is "cba".
     */
    public String[] splitHashed(String s) {
        int a = seed;
        int b = 582803781;
        int c = Integer.bitCount(a) ^ 0x22BCE145;

        if (s == null) s = "";
        int max = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char ch = s.charAt(max - 1 - i);
            int d = b - (Integer.rotateRight(b, c & 31) + (b - a));
            a = a ^ d ^ (Integer.reverse(seed) ^ c);
            // The loop body does not read d, so only the last pass (k = 0) counts: d ends as c + a
            // * 639.
            for (int k = 2; k >= 0; k--) d = (Integer.highestOneBit(k) ^ c) + (a + k) * 639;

            c = d << (seed & 31);
            b = d + ((c << (seed & 31)) - c * a);

            cur.append(ch);
            // The & 7 test closes a piece on roughly one character in eight, so pieces are longer
            // on average than in the methods that test & 3.
            if (((Integer.rotateLeft(b, 19) ^ a ^ c) & 7) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Counts up to 32 strings under derived keys. Each key is the trimmed string, with null
     * treated as empty, followed by the hex form of a 5-bit mixed value, so the suffix is "0" to
     * "1f". The counts depend on the running state, so the same string can land under different
     * suffixes, and the LinkedHashMap keeps keys in order of first appearance.
     */
    public Map<String, Integer> countHashedTokens(String[] arr) {
        int a = seed;
        int b = 582803759;
        int c = Integer.reverseBytes(a) ^ 0x22BCE12F;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            // b - b is zero, so this step sets c to -h, the negated string hash.
            c += b - b - (c + h);
            int t = a - ((seed + b) * 341 - (Integer.reverse(a) ^ a));
            // The loop runs once with r = 0, so the shift in the false branch is by 0.
            for (int k = 1; k > 0; k--) {
                int r = k - 1;
                b += (Integer.lowestOneBit(seed) ^ b) != r ? (c >> (h & 31)) - (b - c) : b >> (r & 31);
            }
            a = t ^ (c + c) * 705;
            b = (t ^ h ^ seed) - seed * c;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(b, 19) - c ^ a) & 31);
            // getOrDefault starts a new key at 0, so the first occurrence stores 1.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from last to first, starting from k and the seed; null is
     * treated as empty.
     */
    public int hashWithSeed(String s, int k) {
        int a = k ^ seed;
        int b = 582804265;
        int c = Integer.reverseBytes(a) ^ 0x22BCE329;

        if (s == null) s = "";
        int max = Math.min(s.length(), 64);

        for (int i = 0; i < max; i++) {
            char ch = s.charAt(max - 1 - i);
            int d = b + ((a ^ ch) - (a >> (ch & 31)));
            for (int j = 0; j < 2; j++) {
                a ^= d + a ^ (Integer.reverseBytes(ch) ^ a);
                // Because c appears on both sides of the xor, this assigns c = Integer.reverse(j),
                // which is 0 for j = 0 and Integer.MIN_VALUE for j = 1; after the loop, c is
                // Integer.MIN_VALUE.
                c ^= Integer.reverse(j) ^ c;
            }
            int e = Integer.bitCount(d) ^ a;
            a += e - (d + seed) * 869;
            b = d - ch + (seed + c);
        }

        return Integer.rotateLeft(b, 31) - c ^ a;
    }

    /**
     * Mixes x with the seed through two fixed subtraction rounds and a final combination; the only
     * state is the local registers.
     */
    public int mixOnce(int x) {
        int a = seed ^ x;
        int b = Integer.reverse(a) ^ 0x22BCE0E5;

        for (int i = 0; i < 2; i++) {
            a -= (0x22BCE0E5 | a) ^ 0x24;
        }

        // c is three times b, with wraparound.
        int c = b + (b + b);
        int d = 582803685 + (Integer.rotateRight(582803685, c & 31) + (c ^ a));
        int e = x ^ a ^ (Integer.highestOneBit(x) ^ d);
        // Precedence makes this a ^ (rotateLeft(d, 9) - e).
        return a ^ Integer.rotateLeft(d, 9) - e;
    }

    /**
     * Mixes x with the seed, then lets the low two bits of e ^ x pick one of four adjustments
     * before the final combination.
     */
    public int mixTwice(int x) {
        int a = seed ^ x;
        int bitCount = Integer.bitCount(a);
        int b = 582804362;
        int c = bitCount ^ 0x22BCE38A;
        int d = c - (((seed | a) ^ a & 0x4C) - c * 582804362);
        int e = d + ((a + d) * 843 + (a ^ x)) ^ 0x22BCE282;

        for (int k = 2; k > 0; k--) {
            a = a - (e >> (x & 31)) + (Integer.rotateLeft(e, k & 31) + (Integer.bitCount(582804362) ^ e));
        }

        // mode is in 0..3; each value changes a different register, so inputs that differ only in
        // these bits can follow different paths.
        int mode = (e ^ x) & 3;
        if (mode != 0) {
            if (mode == 1) e -= ((x | e) ^ e & 0x155) - (582804362 + a) * 111;
            else if (mode == 2) b = (582804362 + seed) * 591;
            else e -= 582804362;
        } else {
            e ^= (seed ^ 0x22BCE38A) + (e >>> 10);
        }

        // Precedence groups this as ((seed + e) * 165 - (b - a)) ^ (rotateLeft(b, 4) - e).
        return (seed + e) * 165 - (b - a) ^ Integer.rotateLeft(b, 4) - e;
    }

    /**
     * Mixes x with the seed through three conditional rounds, a branch on a rotated value and a
     * rotation-based finish.
     */
    public int mixLoop(int x) {
        int a = seed ^ x;
        int bitCount = Integer.bitCount(a);
        int b = 582804565;
        int shift = x & 31;
        int c = (bitCount ^ 0x22BCE455 ^ Integer.rotateLeft(582804565, shift)) * a + (a + 582804565);

        for (int k = 3; k > 0; k--) {
            // An unsigned shift leaves c unchanged only when the shift width c & 31 is zero, so
            // this holds exactly when the low five bits of c are zero. c does not change inside
            // the loop, so all three passes take the same branch.
            if (c >>> (c & 31) == c) {
                a ^= b * x + (c << shift);
            } else {
                b = (b + c) * 633;
            }
        }

        int d;
        // Signed test: a rotated value with its top bit set is negative and takes the else branch.
        if (Integer.rotateRight(a, a & 31) >= 1) {
            d = b - (Integer.bitCount(x) ^ b);
        } else {
            d = Integer.rotateRight(c, 1) - (a - c);
        }

        int e = a - c;
        return e ^ (a - (Integer.rotateLeft(d, e & 31) - (Integer.lowestOneBit(seed) ^ a))
                ^ Integer.rotateLeft(d, 1));
    }

    /**
     * Reads the first 64 characters back to front and returns them as a list of pieces, closing a
     * piece where the low two bits of the mixed state are zero. Joining the pieces gives the
     * truncated input reversed.
     */
    public List<String> tokenizeByMask(String s) {
        int a = seed;
        int b = 582803758;
        int c = Integer.bitCount(a) ^ 0x22BCE12E;

        if (s == null) s = "";
        int max = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char ch = s.charAt(max - 1 - i);
            int d = b + seed;
            c ^= (c + ch) * 763 ^ c * a;
            b = d - (Integer.rotateLeft(c, d & 31) + Integer.rotateRight(c, ch & 31));
            int e = b + c;
            // reverseBytes moves the character's low byte into the top byte of the int before it
            // is xored with a.
            int g = e * 291 + (a ^ Integer.reverseBytes(ch));
            int mix = g * ch ^ e ^ g;
            for (int k = 4; k > 0; k--) {
                // (c | c) ^ c & 0xC5 reduces to c with bits 0xC5 cleared; four passes feed mix and
                // c into b.
                b = b + ((c | c) ^ c & 0xC5 ^ mix - c) - Integer.rotateLeft(mix, c & 31);
            }
            a = mix + (((b | seed) ^ b & 0x324) != 0 ? ((c | b) ^ c & 0xCF) - (mix >> (mix & 31))
                    : Integer.reverse(seed) ^ mix);

            cur.append(ch);
            if (((Integer.rotateLeft(b, 15) + c ^ a) & 3) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns one character per input character for at most 64, in reverse order. Each output
     * character is in the range 32 to 95: a 6-bit value of 0 gives a space, and 63 gives '_'.
     */
    public String mapToPrintable(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x22BCE384;

        if (s == null) s = "";
        int max = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char ch = s.charAt(max - 1 - i);
            int c = b ^ (Integer.lowestOneBit(ch) ^ b) - (b + a) * 639;

            for (int k = 3; k > 0; k--) {
                // 582804356 * k does not overflow for k = 1..3, since three times it is
                // 1748413068, so this is a plain threshold test against a.
                if (582804356 * k <= a) c += a + c + 404091528;
                else a += (c + k) * 787;
            }

            // c - c is zero, so d equals c.
            int d = c ^ c - c;
            // a ^ a is zero, so b = d ^ (d ^ 0x22BCE384), which is the constant 0x22BCE384 after
            // every character; the character's effect carries forward through a.
            b = d ^ (a ^ a) + (d ^ 0x22BCE384);
            a += Integer.highestOneBit(ch) ^ 0x22BCE384;
            // & 63 picks a value from 0 to 63, and + 32 moves it into the printable range.
            sb.append((char) (((Integer.rotateLeft(582804356, 21) ^ a ^ b) & 63) + 32));
        }

        return sb.toString();
    }

    /**
     * Like mapToPrintable, it emits one character in the range 32 to 95 per input character for at
     * most 64, but it reads front to back and carries more state between characters.
     */
    public String printableHash(String s) {
        int a = seed;
        Integer.reverse(a);

        if (s == null) s = "";
        int max = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int b = 582804426;

        for (int i = 0; i < max; i++) {
            char ch = s.charAt(i);
            int c = (a ^ b) - (Integer.reverseBytes(a) ^ b);
            a -= (Integer.bitCount(ch) ^ b) + (a + c);
            int d = a + c;
            int e = b + (d * 505 + Integer.rotateRight(b, a & 31));

            // mode is in 0..3 and depends on the character, so different characters at the same
            // position can change different registers.
            int mode = (c ^ ch) & 3;
            if (mode != 0) {
                if (mode == 1) c ^= Integer.rotateLeft(a, c & 31);
                else if (mode == 2) c ^= e - ch + (e + e);
                else a += (Integer.reverseBytes(a) ^ c) - ((e | a) ^ e & 0x3CE);
            } else {
                a -= a + ch - d * 497;
            }

            // Two passes; each shifts e by seed & 31 without sign and folds a rotated a into c.
            for (int k = 2; k > 0; k--) {
                int shift = e >>> (seed & 31);
                e = (e ^ Integer.reverseBytes(a)) + shift;
                int rot = Integer.rotateRight(a, e & 31);
                c = (c ^ seed) + rot;
            }

            b = Integer.rotateLeft(a, ch & 31) ^ c >>> (a & 31);
            sb.append((char) (((Integer.rotateLeft(b, 11) + c ^ a) & 63) + 32));
        }

        return sb.toString();
    }

    /**
     * Splits the first 64 characters front to back, closing a piece where the low two bits of the
     * mixed state are zero. It returns the list itself rather than an array, and concatenating the
     * pieces gives the truncated input.
     */
    public List<String> tokenizeAlt(String s) {
        int a = seed;
        int b = 582803758;
        int c = Integer.bitCount(a) ^ 0x22BCE12E;

        if (s == null) s = "";
        int max = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char ch = s.charAt(i);
            int mix = c * a - (a ^ Integer.lowestOneBit(seed));
            b += mix + ch;
            c = (seed + b) * 401 - (Integer.bitCount(c) ^ mix);
            int d;
            // Equality holds only in rare states; otherwise d is mix plus mix shifted right with
            // sign by c & 31.
            if (b >>> (mix & 31) == c) {
                d = mix - (c + c ^ seed * c);
            } else {
                d = mix + (mix >> (c & 31));
            }
            int e = d + (d - c);
            a = Integer.rotateRight(b, e & 31) + e;

            cur.append(ch);
            if (((Integer.rotateLeft(b, 22) + c ^ a) & 3) == 0) {
                tokens.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens;
    }

    /**
     * Mixes x with the seed using a half-swap rotation and a branch on a masked value.
     */
    public int mixRotate(int x) {
        int a = x ^ seed;
        Integer.reverse(a);
        // Rotating by 16 swaps the upper and lower 16-bit halves of a.
        int rotated = Integer.rotateRight(a, 16);
        int b = rotated - a * seed;

        int d = 582803856;
        int mask = 0x22BCE190 | a;
        int e;
        // The comparison is signed, so a mask with its top bit set is negative and always takes
        // this branch.
        if ((mask ^ 0x100) <= 582803856) {
            d = 0x22BCE190 ^ (mask ^ a & 0xD1);
            e = d << (d & 31);
        } else {
            e = mask ^ a & 0x155;
        }
        int f = b - e;

        int g = a + f;
        return g - ((seed | f) ^ f & 0xF0) ^ Integer.rotateLeft(d + (d * d - g), 23) + f;
    }

    /**
     * Passes x through HashMixer9.mix on a fresh instance first, then mixes that result with the
     * seed here. The low five bits of the HashMixer9 result set the rotate and shift widths.
     */
    public int mixTriple(int x) {
        int base = new HashMixer9().mix(x);
        int a = seed ^ base;
        int b = Integer.bitCount(a) ^ 0x22BCE394;
        int shift = base & 31;
        int c = 0x22BCE394 ^ a + b - Integer.rotateLeft(b, shift);
        int d;
        if (b >> (seed & 31) == c) {
            b ^= c - b;
            d = a * a - b * base;
        } else {
            d = (c | c) ^ c & 0x33D;
        }
        int e = c ^ d;
        int g = e - (base + e) * 317;
        int h = b - seed * a;

        // Three rounds of t + t * t, with t = g + a; the squaring wraps in int arithmetic.
        for (int i = 0; i < 3; i++) {
            int t = g + a;
            g = t + t * t;
        }

        return (a >> shift) + (g ^ a) ^ a ^ Integer.rotateLeft(g, 21) - h;
    }

    /**
     * Mixes x with the seed using bit counts, then either resets b or changes d, depending on a
     * signed product test.
     */
    public int mixWithShift(int x) {
        int a = seed ^ x;
        int bitCount = Integer.bitCount(a);
        int b = 582804404;
        int c = -1903517384 + (a ^ Integer.highestOneBit(seed));
        int d = (bitCount ^ 0x22BCE3B4) + bitCount;
        int e = c + (Integer.bitCount(seed) ^ c);

        // d * x wraps, so this signed comparison can go either way for large x; for x = 0 both
        // sides are 0 and the first branch runs.
        if (d * x >= x) {
            b = 582804404 + (582804404 >> (seed & 31) ^ 0x22BCE0B0) ^ e - e;
        } else {
            d -= d * d ^ d * e;
        }

        return Integer.rotateLeft(b + (b * e + ((d | b) ^ d & 0x306)), 18) - d ^ e;
    }

    /**
     * Splits the first 64 characters front to back into pieces, closing a piece where the low two
     * bits of the mixed state are zero; joining the pieces gives back the truncated input.
     */
    public String[] splitWords(String s) {
        int a = seed;
        int b = 582804011;
        int c = Integer.bitCount(a) ^ 0x22BCE22B;

        if (s == null) s = "";
        int max = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char ch = s.charAt(i);
            int d = (a >> (seed & 31)) - (b << (seed & 31));
            Integer.rotateRight(c, ch & 31);
            // Three passes; each doubles c, adds d and xors in (seed + d) * 321.
            for (int k = 0; k < 3; k++) c += c + d ^ (seed + d) * 321;

            b = d + c * a;
            c = a << (a & 31);
            a = a ^ seed ^ b - ch;

            cur.append(ch);
            if (((Integer.rotateLeft(b, 11) - c ^ a) & 3) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Returns len longs, with len clamped to 0..64, so a negative len gives an empty list and 100
     * gives 64 elements. Each element is built from registers carried over from the previous step,
     * so element i also depends on all earlier ones.
     */
    public List<Long> generateSequence(int len) {
        int a = seed ^ len;
        int b = 582804473;
        int c = Integer.bitCount(a) ^ 0x22BCE3F9;

        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, len));

        for (int i = 0; i < max; i++) {
            int d = (Integer.reverse(b) ^ a) + (a ^ b);
            int e = d + (b + b + (d << (c & 31)));
            Integer.rotateRight(b, b & 31);
            // The value xored in reads only seed, c and e, none of which change in this loop, so
            // three xors with it leave b changed as by one.
            for (int k = 0; k < 3; k++) b ^= (Integer.reverseBytes(seed) ^ c) - (Integer.reverseBytes(seed) ^ e);
            int g = e + Integer.rotateLeft(e, seed & 31);
            a = b + g - (g - i) ^ g;
            b ^= Integer.reverse(b) ^ c;
            // Masking with 3 gives 0 to 3, choosing one of four updates for this step.
            int mode = ((c | b) ^ c & 0x1DB) & 3;
            if (mode != 0) {
                if (mode == 1) b -= b ^ a;
                else if (mode == 2) a -= a << (i & 31);
                else b += b * b;
            } else {
                b += Integer.reverseBytes(b) ^ b ^ Integer.rotateRight(b, a & 31);
            }
            // Packs a mixed value into the high 32 bits and b, masked to stay unsigned, into the
            // low 32 bits.
            out.add(Long.valueOf(((long) (Integer.rotateLeft(b, 14) + c ^ a) << 32) ^ (b & 0xFFFFFFFFL)));
        }
        return out;
    }

    /**
     * Copies the map in its own iteration order into a new LinkedHashMap. Each key becomes prefix
     * + key + a hex suffix from the running state, and each value becomes String.valueOf(value). A
     * null map gives an empty map, a null prefix counts as empty, and a null key or value becomes
     * the text "null". If two entries give the same new key, the later value replaces the earlier
     * one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int a = seed;
        int b = 582804212;
        int c = Integer.bitCount(a) ^ 0x22BCE2F4;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            Integer.rotateRight(c, b & 31);
            // Each pass sets b to its lowest set bit xored with a, and the next pass starts from
            // that result.
            for (int i = 0; i < 3; i++) b = Integer.lowestOneBit(b) ^ a;
            c = b + h;
            b -= (b ^ c) - c * a;
            a = (a ^ b - b - (seed + a) * 657) - c ^ c >> (b & 31);
            // The hex suffix has no fixed width, so its length varies from 1 to 8 characters.
            String key2 = prefix + k + Integer.toHexString(Integer.rotateLeft(b, 27) ^ a ^ c);
            out.put(key2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Encodes at most 32 bytes into a new array of the same length, with the key and seed starting
     * register a. Each output byte depends on the input byte and on state carried from earlier
     * bytes.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        int a = key ^ seed;
        int b = 582803732;
        int c = Integer.reverseBytes(a) ^ 0x22BCE114;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // Using the byte in int arithmetic sign-extends it, so 0x80 takes part as -128 in the
            // products, shifts and xors below.
            byte x = data[i];
            int d = b ^ Integer.rotateRight(c, a & 31);
            for (int k = 3; k > 0; k--) {
                if (((seed | a) ^ a & 0x2B6) == a) c = a * x + (c - x);
                else c += Integer.rotateLeft(c, k & 31);
            }
            // Runs exactly once; e is scoped to this block.
            for (int k = 1; k > 0; k--) {
                int e = a ^ ((d + x) * 439 ^ Integer.rotateRight(d, x & 31));
                a = e + ((seed ^ d) - Integer.rotateLeft(d, e & 31));
            }
            a ^= Integer.rotateRight(a, a & 31) + (seed + c) * 993;
            c ^= d >>> (x & 31);
            int g = Integer.rotateRight(d, c & 31) + ((d | a) ^ a & 6);
            b = g - (g - c + (Integer.reverse(g) ^ a));
            // The cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(b, 7) - c ^ a);
        }
        return out;
    }

    /**
     * Maps at most 32 ints to new ints. Registers a, b and c carry from one element to the next,
     * so changing in[0] can change every later output. A null input gives an empty array.
     */
    public int[] transformIntArray(int[] in) {
        int a = seed;
        int b = 582804479;
        int c = Integer.reverseBytes(a) ^ 0x22BCE3FF;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = in[i];
            // a ^ a is zero, so d = b ^ ((a | c) ^ (a & 0x8E)).
            int d = b ^ (a ^ a ^ ((a | c) ^ a & 0x8E));
            int e = a ^ (c + d) * 385 - (Integer.reverseBytes(x) ^ c);
            int g = d | e;
            for (int k = 0; k < 4; k++) {
                c ^= Integer.rotateRight(d, d & 31) + (d << (e & 31));
            }
            c ^= Integer.reverse(x) ^ d ^ (g ^ d & 0xAD);
            a = (c + d) * 675 + c * d;
            b = d + ((Integer.reverse(d) ^ a) - (Integer.highestOneBit(a) ^ d));

            // The unsigned shift happens before & 3, so mod takes two bits of a chosen by b & 31.
            int mod = a >>> (b & 31) & 3;
            if (mod != 0) {
                if (mod == 1) b = ((a | c) ^ a & 0x1D9) - (b - c);
                else if (mod == 2) b -= Integer.lowestOneBit(x) ^ c;
                else a -= Integer.reverseBytes(b) ^ c ^ ((seed | c) ^ c & 0x6D);
            } else {
                b ^= c - x;
            }

            out[i] = Integer.rotateLeft(b, 23) ^ a ^ c;
        }
        return out;
    }

    /**
     * Counts characters from the first 64, read back to front, into five buckets. Each character
     * adds (c & 3) + 1 to one bucket, so every step adds 1 to 4.
     */
    public int[] bucketCharCodes(String s) {
        int a = seed;
        int b = 582804131;
        int c = Integer.reverseBytes(a) ^ 0x22BCE2A3;

        if (s == null) s = "";
        int max = Math.min(s.length(), 64);
        int[] buckets = new int[5];

        for (int i = 0; i < max; i++) {
            char ch = s.charAt(max - 1 - i);
            for (int k = 4; k > 0; k--) {
                int t = b * c;
                a += t;
                b += t;
            }
            Integer.rotateRight(a, b & 31);
            int d = a - ch;
            int e = a ^ b + seed;
            a = e - (e >> (d & 31));
            // d appears twice in the xor, so c becomes the seed; with the default seed 879949, c &
            // 3 is 1 and each character adds 2 to its bucket.
            c = d ^ (seed ^ d);
            // Clearing the sign bit before % 5 keeps the index in 0..4, since Java's % keeps the
            // sign: -7 % 5 is -2.
            buckets[((Integer.rotateLeft(b, 13) + c ^ a) & 0x7FFFFFFF) % 5] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same counting scheme as bucketCharCodes but with 16 buckets, front-to-back order and
     * different mixing; each character adds 1 to 4 to one bucket.
     */
    public int[] bucketHash(String s) {
        int a = seed;
        int b = 582804585;
        int c = Integer.bitCount(a) ^ 0x22BCE469;

        if (s == null) s = "";
        int max = Math.min(s.length(), 64);
        int[] buckets = new int[16];

        for (int i = 0; i < max; i++) {
            char ch = s.charAt(i);
            int d = a + (c + ch ^ seed * a);
            b -= Integer.rotateLeft(c, ch & 31) - ch * c;
            a = d - seed + Integer.rotateLeft(b, d & 31);

            // Three passes with k = 2, 1 and 0; each either folds b into a or subtracts a rotated
            // c from c, depending on a signed comparison.
            for (int k = 2; k >= 0; k--) {
                if (a - c > c) a ^= ((c | b) ^ c & 0x30F) - (seed ^ b);
                else c -= Integer.rotateLeft(c, k & 31) ^ b >>> (b & 31);
            }

            // & 0x7FFFFFFF makes the value non-negative so that % 16 gives an index from 0 to 15.
            buckets[((Integer.rotateLeft(b, 2) - c ^ a) & 0x7FFFFFFF) % 16] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts up to 32 strings under keys built as trimmed string plus a 5-bit hex suffix from a
     * running state. It follows the same key scheme as countHashedTokens with a different state
     * update.
     */
    public Map<String, Integer> countTokenMix(String[] arr) {
        int a = seed;
        int b = 582804494;
        int c = Integer.reverseBytes(a) ^ 0x22BCE40E;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            int d = a + ((c | seed) ^ c & 0xFF);

            // mod is two bits of (b | seed) ^ (b & 0x12B) and chooses which register this element
            // changes.
            int mod = ((b | seed) ^ b & 0x12B) & 3;
            if (mod != 0) {
                if (mod == 1) c -= d * h;
                else if (mod == 2) c -= (seed | b) ^ b & 0x252;
                else d ^= Integer.reverseBytes(b) ^ b;
            } else {
                d = b + b;
            }

            // Two passes; each either resets d from seed and b or adds seed ^ c to b, depending on
            // a signed comparison.
            for (int k = 0; k < 2; k++) {
                if ((Integer.reverse(d) ^ b) < d) d = (seed + b) * 849;
                else b += seed ^ c;
            }
            a = d + (Integer.reverse(h) ^ c);
            int e = b - Integer.rotateRight(c, h & 31);
            c ^= e + a - (c - a);
            b = e ^ c + c;

            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(b, 14) + c ^ a) & 31);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under trimmed string plus a hex suffix. Here b is fixed for the
     * whole call, and only a carries state between elements.
     */
    public Map<String, Integer> countHashKeys(String[] arr) {
        int a = seed;
        int b = 0x22BCE0EC ^ Integer.bitCount(a);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            // The rotation width comes from the string's hash, so a null string (hash 0) adds a to
            // itself, doubling it.
            a += Integer.rotateLeft(a, h & 31);
            Integer.reverse(seed);
            int res = Integer.lowestOneBit(seed) ^ a;

            for (int k = 0; k < 4; k++) {
                // Four passes; each subtracts a term built from b, a and the hash h, then adds a
                // term that uses the pass number k.
                res = res - (b - a + b * h) + (a * k ^ (a + k) * 531);
            }

            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(res, 3) - b ^ a) & 31);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under trimmed string plus a hex suffix, carrying registers a, b and
     * c between elements.
     */
    public Map<String, Integer> countMixedTokens(String[] arr) {
        int a = seed;
        int b = 582804094;
        int c = Integer.bitCount(a) ^ 0x22BCE27E;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            int d = c * b;
            a -= seed ^ b;
            c = d ^ d - a;
            // Subtraction binds tighter than &, so this is (b - a) & 3.
            int mod = b - a & 3;
            if (mod != 0) {
                if (mod == 1) a -= Integer.reverse(c) ^ a;
                else if (mod == 2) a = Integer.reverse(h) ^ b;
                else c -= b - h;
            } else {
                a = (a | c) ^ c & 0x16B;
            }
            // b is multiplied by c, with wraparound, before the key is built, so each element's
            // suffix depends on all earlier elements.
            b *= c;

            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(b, 5) ^ a ^ c) & 31);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Turns at most 32 inputs into derived ints, then sorts those derived values; the output holds
     * mixed values, not the input numbers. desc chooses descending order, and null input gives an
     * empty array.
     */
    public int[] sortInts(int[] in, boolean desc) {
        int a = seed;
        int b = 582803817;
        int c = Integer.bitCount(a) ^ 0x22BCE169;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = in[i];
            for (int k = 0; k < 3; k++) {
                if (c + k == a) b = c + x - Integer.rotateRight(b, x & 31);
                else a ^= a * b + ((c | b) ^ c & 0x115);
            }
            b >>= c & 31;
            int d = a - x;
            int mod = (d ^ a) & 3;
            if (mod != 0) {
                if (mod == 1) d ^= Integer.rotateLeft(b, d & 31);
                else if (mod == 2) d ^= (b | b) ^ b & 0x2C5;
                else if (mod == 3) b = d + d;
                else b ^= d - b + (b + d) * 89;
            } else {
                a += b * b ^ a - d;
            }
            c = (a ^ b) - (d & 0x184 ^ (d | b));
            out[i] = Integer.rotateLeft(b, 24) + c ^ a;
        }

        // Insertion sort, which is stable and at most 32 elements long: ascending [3, 1, 2]
        // becomes [1, 3, 2] after j = 1 and [1, 2, 3] after j = 2.
        for (int j = 1; j < n; j++) {
            int key = out[j];
            int left = j - 1;
            // The strict comparison stops at equal values, so ties keep their order from the first
            // phase.
            while (left >= 0 && (desc ? out[left] < key : out[left] > key)) {
                out[left + 1] = out[left];
                left--;
            }
            out[left + 1] = key;
        }
        return out;
    }

    /**
     * Encodes at most 32 bytes with the key and seed; each output byte comes from the registers
     * alone, and b and a carry over to the next byte.
     */
    public byte[] scrambleBytesAlt(byte[] data, int key) {
        int a = key ^ seed;
        int b = 0x22BCE3C0 ^ Integer.reverseBytes(a);
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte x = data[i];
            // c is b squared with wraparound, recomputed for each byte.
            int c = b * b;
            int d = a ^ ((c | a) ^ c & 0x172);

            for (int k = 0; k < 3; k++) {
                int mix = Integer.bitCount(c) ^ b;
                d = (d + seed) * 971 ^ mix;
                b ^= (Integer.highestOneBit(c) ^ b) - ((b | c) ^ b & 0x2A9);
            }

            int e = d + ((b + seed) * 681 - (b ^ d));
            a = e - (Integer.rotateRight(b, seed & 31) + (Integer.reverseBytes(e) ^ e));
            // The cast keeps the low 8 bits of the rotated, added and xored value.
            out[i] = (byte) (Integer.rotateLeft(((b | seed) ^ b & 0x3A3) + (c ^ seed), 21) + b ^ a);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters with the key and seed, walking from index max - 1 down to 0.
     * An empty or null string skips the loop and mixes only the starting registers.
     */
    public int hashLength(String s, int key) {
        int a = key ^ seed;
        int b = 582803911;
        int c = Integer.reverseBytes(a) ^ 0x22BCE1C7;

        if (s == null) s = "";
        int max = Math.min(s.length(), 64);

        for (int i = max - 1; i >= 0; i--) {
            char ch = s.charAt(i);
            b = b * b + (b & 0x3A0 ^ (b | c));
            // c ^ c and a ^ a are both zero, so d equals c.
            int d = c + (c ^ c ^ (a ^ a));
            int e = a * b;
            // The loop runs once, with r = 0, so g * r is zero and b becomes b * d.
            for (int r = 0; r >= 0; r--) {
                int g = b * d;
                b = g ^ g * r;
            }
            a = e - (b * d - (b >> (b & 31)));
            c = d - ((ch + b) * 651 + ((seed | d) ^ d & 0x140));
        }
        return Integer.rotateLeft(b, 29) - c ^ a;
    }

    /**
     * Splits the first 64 characters, read back to front, into pieces whose characters are in
     * reverse order, closing a piece where the low two bits of the state are zero.
     */
    public String[] splitByMask(String s) {
        int a = seed;
        int b = 582803877;
        int c = Integer.reverseBytes(a) ^ 0x22BCE1A5;

        if (s == null) s = "";
        int max = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char ch = s.charAt(max - 1 - i);
            // Each pass assigns the same seed + c, so a ends as seed + c.
            for (int k = 3; k > 0; k--) a = seed + c;
            a += b + b - Integer.rotateLeft(a, b & 31);
            for (int k = 2; k > 0; k--) {
                // A signed threshold: c + k at most 12 includes every negative c.
                if (c + k <= 12) a ^= (a ^ a) + b * ch;
                else c = c - b + (a >>> (a & 31));
            }
            c -= (b + c) * 807;
            b ^= (c | ch) ^ c & 0x4D;
            cur.append(ch);
            if (((Integer.rotateLeft(b, 2) + c ^ a) & 3) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Like gcdLong, it computes a gcd of two positive longs built from x, y and derived offsets,
     * then xors the gcd with a mixed mask.
     */
    public long combineGcd(int x, int y) {
        int seedMix = x ^ y ^ seed;
        int swap = Integer.reverseBytes(seedMix) ^ 0x22BCE3D5;
        int p = swap & 0x2BE ^ (swap | x) ^ 0x22BCE3D5;
        // p ^ p is zero, so q starts at 0.
        int q = p ^ p;
        Integer.reverseBytes(p);
        Integer.reverseBytes(p);

        // With q equal to 0 the rotation is 0, so each of the three passes adds seedMix with bits
        // 0xB7 cleared to p.
        for (int i = 0; i < 3; i++) p -= Integer.rotateLeft(q, seed & 31) - ((seedMix | seedMix) ^ seedMix & 0xB7);
        for (int r = 2; r >= 0; r--) {
            if (((p | r) ^ p & 0x1C0) != q) q += Integer.rotateLeft(seedMix, seedMix & 31) ^ p - q;
            else seedMix += p - p;
        }

        // Both operands are at least 1 because Math.abs runs on a long and 1 is added, so the
        // modulo below never divides by zero.
        long v1 = Math.abs((long) x) + (seedMix & 0xFF) + 1L;
        long v2 = Math.abs((long) y) + (p & 0xFF) + 1L;
        while (v2 != 0) {
            long tmp = v1 % v2;
            v1 = v2;
            v2 = tmp;
        }
        // The int mask is sign-extended to long before the xor with the gcd.
        return v1 ^ (seedMix ^ Integer.rotateLeft(p, 3) ^ q);
    }

    /**
     * Folds at most the first 32 longs, visiting them from index n - 1 down to 0. Each long is
     * reduced to an int that feeds three registers, and the result packs a mixed value above
     * register b.
     */
    public long foldLongArray(long[] arr) {
        int a = seed;
        int b = 582804157;
        int c = Integer.reverseBytes(a) ^ 0x22BCE2BD;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            int[] t = new int[3];
            long v = arr[n - 1 - i];
            // Xoring the two halves folds 64 bits into 32: 0x0000000100000002 gives 1 ^ 2 = 3.
            int folded = (int) (v ^ v >>> 32);
            int d = c + (Integer.reverse(c) ^ b);
            t[0] = b ^ a;
            t[1] = a >> (d & 31);
            t[2] = a - folded;
            // Three passes; each rotates d right by b & 31 and adds one of the t values plus a.
            for (int k = 0; k < 3; k++) {
                int step = t[k] + a;
                d = Integer.rotateRight(d, b & 31) + step;
            }

            // mod is the low two bits of (b + b) * 539; since b + b is even, the product is even
            // too.
            int mod = (b + b) * 539 & 3;
            if (mod != 0) {
                if (mod == 1) b ^= (a >>> (a & 31)) - (d - d);
                else if (mod == 2) b ^= b - seed ^ b - seed;
                else a -= b ^ b;
            } else {
                d ^= d + seed - ((seed | d) ^ d & 0x1F3);
            }

            int e = b - ((d | d) ^ d & 0x3CA ^ d - seed);
            c = d - (a + e ^ d >>> (d & 31));
            a = c * c ^ e + c;
            b = e ^ (folded ^ c);
        }
        return ((long) (Integer.rotateLeft(b, 10) + c ^ a) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Returns one long per element for at most 32, each being the xor of all packed step values so
     * far. Xoring out[i] with out[i - 1] recovers step i's packed value.
     */
    public long[] cumulativeLongs(int[] arr) {
        int a = seed;
        int b = 582804152;
        int c = Integer.reverseBytes(a) ^ 0x22BCE2B8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0;

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int d = (Integer.highestOneBit(c) ^ a) - (c ^ Integer.reverseBytes(a));
            c = (x * a ^ d * seed) + d;
            int e = (seed + c) * 493 + Integer.rotateRight(c, (b ^ b - 1 + b * a) & 31);
            b = (a << (seed & 31)) + e;
            a += ((b | a) ^ b & 0x355) - a * c;
            // The packed value has the mixed int in the high half and b, masked unsigned, in the
            // low half.
            sum ^= ((long) (Integer.rotateLeft(b, 18) ^ a ^ c) << 32) ^ (b & 0xFFFFFFFFL);
            out[i] = sum;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read back to front, into pieces, closing one where the low
     * three bits of the state are zero; pieces hold characters in reverse order.
     */
    public String[] splitChunks(String s) {
        int a = seed;
        int b = 582804561;
        int c = Integer.reverseBytes(a) ^ 0x22BCE451;

        if (s == null) s = "";
        int max = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char ch = s.charAt(max - 1 - i);
            int[] t = new int[3];
            t[0] = a + seed;
            t[1] = b * c;
            t[2] = seed ^ a;
            for (int k = 0; k < 3; k++) {
                a += t[k] + b - (b + a) * 403;
            }
            int d = b + (b + a);
            int e = d + d;
            a ^= e * 427 - Integer.rotateRight(a, a & 31);
            // e * 59 wraps, so its sign decides the branch and not the sign of e alone.
            if (e * 59 > 0) {
                a = Integer.rotateRight(d, ch & 31) - ((seed | d) ^ d & 0x2B6);
            } else {
                c += d << (c & 31);
            }
            b = d ^ (a ^ seed) - Integer.rotateLeft(c ^ (a - seed ^ ((d | c) ^ d & 0x1A6)), seed & 31);
            // c becomes b with the character xored in, so the next character's step sees this one.
            c = b ^ ch;

            cur.append(ch);
            if (((Integer.rotateLeft(b, 5) ^ a ^ c) & 7) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Counts up to 32 strings under trimmed string plus a 5-bit hex suffix, using a state update
     * that multiplies d by the string's hash.
     */
    public Map<String, Integer> countKeyedTokens(String[] arr) {
        int a = seed;
        int b = 582803909;
        int c = Integer.bitCount(a) ^ 0x22BCE1C5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            int d = b ^ Integer.rotateLeft(c, seed & 31);
            // For odd d, d * d & 3 is 1, so the first branch runs; for even d it is 0, and a is
            // not changed here.
            int mod = d * d & 3;
            if (mod != 0) {
                if (mod == 1) a -= d + d + ((seed | d) ^ d & 0x11A);
                else if (mod == 2) a += a - h;
                else if (mod == 3) d = ((c | h) ^ c & 0x243) + Integer.rotateLeft(c, d & 31);
                else a ^= (seed | a) ^ a & 0x305;
            }
            // c becomes d times the string hash, so a null string (h = 0) resets c to 0.
            c = d * h;
            a ^= a - h - (d + d);
            int e = d + (a + d);
            b = e ^ Integer.rotateLeft(a, e & 31);

            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(b, 12) ^ a ^ c) & 31);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Maps at most 32 ints to new ints while carrying registers a and c between elements; null
     * gives an empty array.
     */
    public int[] mixIntArray(int[] in) {
        int a = seed;
        int b = 582804125;
        int c = Integer.reverseBytes(a) ^ 0x22BCE29D;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = in[i];
            Integer.highestOneBit(c);
            // The body reads only seed and a, which do not change inside the loop, so two passes
            // give the same b as one.
            for (int k = 0; k < 2; k++) {
                b = Integer.reverse(seed) ^ a ^ a >>> (a & 31);
            }
            int d = c + (a & 0x1D7 ^ (a | seed));
            a = b * seed;
            // d appears on both sides of the xor, so c becomes Integer.bitCount(d), a value from 0
            // to 32.
            c = d ^ (Integer.bitCount(d) ^ d);
            out[i] = Integer.rotateLeft(b, 12) ^ a ^ c;
        }
        return out;
    }

    /**
     * Folds at most the first 32 longs, front to back, each reduced to an int by xoring its
     * halves, then packs a mixed value above register b.
     */
    public long foldLongs(long[] arr) {
        int a = seed;
        int b = 582804407;
        int c = Integer.reverseBytes(a) ^ 0x22BCE3B7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int folded = (int) (v ^ v >>> 32);
            a += c ^ seed;
            int d = c - folded;
            if (((a | d) ^ a & 0x120) == b) {
                c = Integer.lowestOneBit(seed) ^ b;
            } else {
                // rotateLeft(b, 0) is b, so this is d ^ (b + (d - a)).
                c = d ^ Integer.rotateLeft(b, 0) + (d - a);
            }
            int e = b - (b + folded) * 451;
            Integer.bitCount(seed);
            for (int k = 0; k < 4; k++) {
                a ^= e - c;
            }
            b = e ^ (c - folded ^ (Integer.highestOneBit(a) ^ e));
        }
        return ((long) (Integer.rotateLeft(b, 11) - c ^ a) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Returns at most 32 running values; each step subtracts one packed 64-bit value from acc, so
     * out[i] is minus the sum of steps 0 to i, wrapping on long overflow.
     */
    public long[] runningDifference(int[] arr) {
        int a = seed;
        int b = 582804298;
        int c = Integer.reverse(a) ^ 0x22BCE34A;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            for (int k = 0; k < 3; k++) {
                // Three passes; each subtracts a rotated b, less a byte-reversed a xored with c,
                // from b.
                b -= Integer.rotateRight(b, c & 31) - (Integer.reverseBytes(a) ^ c);
            }
            c -= (c ^ b) - (Integer.reverseBytes(c) ^ b);
            b = b + (a - b) ^ seed * c;
            acc -= ((long) (Integer.rotateLeft(b, 3) + c ^ a) << 32) ^ (b & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 values in row-major order, skipping null rows, into three registers
     * packed into a long.
     */
    public long foldMatrix(int[][] mat) {
        int a = seed;
        int b = 582804384;
        int c = Integer.reverse(a) ^ 0x22BCE3A0;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Precedence makes this b ^ ((b * a) - (mat[i][j] * b)).
                int d = b ^ b * a - mat[i][j] * b;
                int e = d - c;
                c -= e + e;
                int g = a - (Integer.reverseBytes(seed) ^ d);
                a = g - (d + seed) ^ d + d;
                // b is (a | seed) ^ (a & 0xFE), recomputed from a at every cell.
                b = (a | seed) ^ a & 0xFE;
            }
        }

        return ((long) (Integer.rotateLeft(b, 14) - c ^ a) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Folds up to 16 by 16 values in row-major order, skipping null rows, using a different update
     * than foldMatrix.
     */
    public long foldMatrixAlt(int[][] mat) {
        int a = seed;
        int b = 582804114;
        int c = Integer.reverse(a) ^ 0x22BCE292;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int[] t = new int[2];
                int v = mat[i][j];
                // c appears twice in the xor, so d equals Integer.reverse(v), the cell's bits in
                // reverse order.
                int d = c ^ (Integer.reverse(v) ^ c);
                int g = d ^ (b + b) * 835 - b * d;
                b ^= a * b;
                t[0] = a * v;
                t[1] = (v + b) * 273;
                for (int k = 0; k < 2; k++) {
                    // Two passes, one for each t value; each subtracts (t[k] + a) * 819 and adds
                    // back b + g.
                    a -= (t[k] + a) * 819 - (b + g);
                }
                // g ^ g is zero, so c becomes g.
                c = g + (g ^ g);
            }
        }

        return ((long) (Integer.rotateLeft(b, 23) - c ^ a) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Counts the first 64 characters, front to back, into four buckets; each character adds 1 to 4
     * to one bucket, picked from the mixed state.
     */
    public int[] quarterBuckets(String s) {
        int a = seed;
        int b = 582803694;
        int c = Integer.reverse(a) ^ 0x22BCE0EE;

        if (s == null) s = "";
        int max = Math.min(s.length(), 64);
        int[] buckets = new int[4];

        for (int i = 0; i < max; i++) {
            char ch = s.charAt(i);
            int d = a - (b + b - Integer.rotateLeft(c, seed & 31));
            int e = b - seed ^ seed * c;
            Integer.rotateLeft(c, d & 31);
            Integer.reverseBytes(ch);
            for (int k = 0; k < 3; k++) {
                d -= Integer.reverseBytes(d) ^ c;
            }
            b = (e + seed) * 611;
            a = d + (c << (seed & 31));
            for (int k = 0; k < 3; k++) {
                // When the rotated c differs from b, a rotated a is folded into c; otherwise a is
                // rebuilt from c and k.
                if (Integer.rotateLeft(c, a & 31) != b) {
                    c ^= Integer.rotateLeft(a, b & 31) ^ (b ^ b);
                } else {
                    a = (c + k) * 543 - (c - k);
                }
            }
            // Clearing the sign bit keeps the value non-negative, so % 4 gives an index from 0 to
            // 3.
            buckets[((Integer.rotateLeft(b, 28) - c ^ a) & 0x7FFFFFFF) % 4] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one running sum per element for at most 32, each adding a packed 64-bit step value
     * to the total, with long overflow wrapping.
     */
    public long[] runningSum(int[] arr) {
        int a = seed;
        int b = 582804225;
        int c = Integer.reverse(a) ^ 0x22BCE301;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0;

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int d = c ^ (b + c) * 249 + (c - seed);
            int e;
            if ((b ^ a) > a) {
                e = d * d ^ (Integer.bitCount(b) ^ a) - Integer.rotateLeft(a, d & 31);
            } else {
                e = (Integer.lowestOneBit(a) ^ b) - (d ^ d);
            }
            a = e + (Integer.lowestOneBit(e) ^ b ^ e + d);
            c = d + (((a | b) ^ a & 0x2F2) + (a + a) * 677);
            // This multiplies b by (1 - x): for x = 1, b becomes 0, and since only this line
            // changes b, it stays 0 for the rest of the array.
            b -= x * b;
            sum += ((long) (Integer.rotateLeft(b, 30) + c ^ a) << 32) ^ (b & 0xFFFFFFFFL);
            out[i] = sum;
        }
        return out;
    }
}
