/*
 * Turns strings, token arrays, int, byte and double arrays, matrices or single ints into derived
 * strings, count maps, arrays, ints or packed longs, each through its own deterministic mixing
 * steps. Each method starts from the public seed field, often XORed with a caller value such as
 * salt, target or bits. It reads a capped prefix of the input (64 characters, 32 array entries, or
 * 16 by 16 cells) and carries a few int registers from one element to the next. No method writes a
 * field and nothing survives between calls, so a result depends only on seed and the arguments. A
 * null string reads as empty and a null array or matrix as having no elements.
 */
package app.hash72;

import app.hash89.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher {
    /**
     * Read at the start of every method and mixed into most steps; because it is public and
     * mutable, changing it changes every later result.
     */
    public int seed = 139382;

    /**
     * Set once in the constructor; inside methods that take a salt parameter, the parameter
     * shadows this field, so those methods read the argument.
     */
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its field initializer, so every new instance starts
     * from the same seed.
     */
    public MixHasher() {
        salt = 454470609L;
    }

    // Maps up to 64 characters, read from the end, to printable characters in [32..95].
    public String encodeText(String s) {
        // v starts at seed, k from seed's bit count and h from a fixed constant, so the same seed
        // and text always give the same string.
        int v = seed;
        int bitCount = Integer.bitCount(v);
        int h = 454471212;
        int k = bitCount ^ 0x1b16ae2c;
        if (s == null) s = "";
        // Only the first 64 characters are kept, and they are visited last to first: for a
        // 70-character string the loop reads indexes 63 down to 0, and for "abc" it reads c, b, a.
        int L = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char c = s.charAt(L - 1 - i);
            h = h - k + (seed + v);
            // & binds tighter than ^, so the first term is (v | c) ^ (v & 0x35f), from which k XOR
            // its lowest set bit is subtracted.
            int mix = ((v | c) ^ v & 0x35f) - (k ^ Integer.lowestOneBit(k));
            int n = 3;
            // n-- > 0 starting at 3 runs the body three times with n equal to 2, 1 and 0 inside,
            // so the else branch adds 2, then 1, then 0 to v.
            while (n-- > 0) {
                if ((mix ^ h) < mix) mix -= Integer.rotateRight(v, mix & 0x1f);
                else v += n;
            }
            k = Integer.reverse(seed) ^ mix ^ mix;
            int q = v - (Integer.rotateRight(v, c & 0x1f) ^ ((v | h) ^ v & 0xf3));
            v = q ^ h * q + Integer.rotateLeft(h, seed & 0x1f);
            // Masking to six bits gives 0..63 and adding 32 moves it to 32..95, so a masked 0
            // becomes a space and 63 an underscore; one character is appended per character read.
            char out = (char) (((Integer.rotateLeft(h, 14) ^ v ^ k) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Emits one character in 32..95 for each of the first 64 characters, read last to first, with
     * the same null and length rules as encodeText but its own register schedule.
     */
    public String scrambleText(String s) {
        int v = seed;
        int bitCount = Integer.bitCount(v);
        int h = 454470770;
        int u = bitCount ^ 0x1b16ac72;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char d = s.charAt(L - 1 - i);
            // Rotation uses only the low five bits of its distance, so the & 0x1f masks here and
            // below keep distances in 0..31, matching what Integer.rotateRight does anyway.
            v ^= Integer.rotateRight(v, v & 0x1f) - (v - h);
            int m = 2;
            // The do-while with --m > 0 from 2 runs twice, with m equal to 2 and then 1, so the
            // else branch multiplies h + 2 or h + 1.
            do {
                // With wraparound, v - u >= v is not the same as u <= 0: v = Integer.MIN_VALUE and
                // u = 1 give v - u = Integer.MAX_VALUE, which is >= v.
                if (v - u >= v) h ^= h ^ d;
                else u = (h + m) * 685;
            } while (--m > 0);
            // >>> binds tighter than &, so u is shifted right unsigned by v's low five bits and
            // then masked to two bits, giving a mode in 0..3.
            int mode = u >>> (v & 0x1f) & 3;
            switch (mode) {
                case 0: u *= h; u += Integer.rotateRight(v, seed & 0x1f); break;
                case 1: h -= u + h; break;
                case 2: h = (h + v) * 679 + (Integer.reverseBytes(h) ^ v); break;
                case 3: u += Integer.rotateLeft(h, seed & 0x1f); break;
                default: u -= u + d ^ (Integer.reverse(u) ^ v); break;
            }
            int p = Integer.lowestOneBit(seed) ^ h;
            int w = h + h;
            u = u - (p + w * 335) - (d * v + w) + h;
            // - binds tighter than ^: rotated h minus u is XORed with v, then masked to six bits
            // and offset by 32.
            char out = (char) (((Integer.rotateLeft(h, 17) - u ^ v) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    // Counts trimmed entries, each tagged with a hex suffix in [0..1f].
    public Map<String, Integer> countTokens(String[] arr) {
        // v and x carry from one token to the next, so a token's suffix depends on its position
        // and on all earlier tokens, and two equal tokens can be counted under different keys.
        int v = seed;
        int x = Integer.reverse(v) ^ 0x1b16ad27;
        // At most 32 entries are read; a null array gives L = 0 and an empty map.
        int L = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < L; i++) {
            String t = arr[i];
            // A null element contributes hash 0 here and an empty base below, so it is counted
            // under a key made of the hex suffix alone.
            int h = t == null ? 0 : t.hashCode();
            int p = v ^ 0x362d5a;
            int y = x ^ (h + x) * 603 - ((v | v) ^ v & 0x27c) ^ Integer.reverse(454470951);
            int z = y ^ (Integer.bitCount(seed) ^ 0x1b16ad27 ^ 454470951 + seed);
            // The sum wraps, so a large positive p can overflow to a negative value and take the
            // first branch.
            if (p + 454470951 < 1) {
                v = p + (454470951 - z + seed * 454470951) ^ Integer.rotateRight(454470951, z & 0x1f);
            } else {
                v = (z + z) * 809;
            }
            x = z ^ (z + 454470951) * 423;
            String base = t == null ? "" : t.trim();
            // The suffix is the low five bits of the mixed state in lowercase hex without padding,
            // "0" to "1f"; base "a" with bits 26 gives "a1a" and with bits 3 gives "a3".
            String k = base + Integer.toHexString((Integer.rotateLeft(454470951, 17) + x ^ v) & 0x1f);
            Integer cur = m.get(k);
            // LinkedHashMap keeps keys in the order they first appear; a new key starts at 1 and a
            // repeated key adds 1 to its stored count.
            m.put(k, (cur == null ? 1 : (cur + 1)));
        }
        return m;
    }

    /**
     * bits serves both as the number of longs and, XORed into seed, as part of the starting state,
     * so a shorter call is not guaranteed to be a prefix of a longer one.
     */
    public List<Long> buildLongSequence(int bits) {
        int x = seed ^ bits;
        int reverse = Integer.reverse(x);
        int acc = 454470658;
        int k = reverse ^ 0x1b16ac02;
        List<Long> out = new ArrayList<>();
        // The count is clamped to 0..64: a negative bits gives an empty list and 100 gives 64
        // entries.
        int N = Math.min(64, Math.max(0, bits));
        for (int i = 0; i < N; i++) {
            // >> is an arithmetic shift, so a negative acc fills from the left with ones; when
            // seed's low five bits are 0 acc is not shifted.
            int shifted = acc >> (seed & 0x1f);
            int zero = acc - acc;
            x ^= shifted + zero;
            int n = 3;
            // Three passes; each uses the x written by the previous one.
            do {
                k ^= x + x;
                x += (k >>> (x & 0x1f)) + zero;
            } while (--n > 0);
            int y = acc * x;
            acc = y + ((x | y) ^ x & 0x82);
            // Packs two ints into one long: (rotateLeft(acc, 8) + k) ^ x is sign-extended and
            // shifted into the upper 32 bits, and acc masked as unsigned fills the lower 32, so
            // the low word equals acc exactly.
            long prod = (long) (Integer.rotateLeft(acc, 8) + k ^ x) << 32 ^ acc & 0xffffffffL;
            out.add(prod);
        }
        return out;
    }

    /**
     * Scans at most the first 32 entries, mixing each value into h, u and x, and records i
     * whenever the derived int equals target; target also enters the starting state through x.
     */
    public int indexOfMixed(int[] arr, int target) {
        int x = seed ^ target;
        int reverse = Integer.reverse(x);
        int h = 454471604;
        int u = reverse ^ 0x1b16afb4;
        int L = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < L; i++) {
            int v = arr[i];
            h = h - (x - h ^ ((x | x) ^ x & 0x172)) ^ u * v;
            u -= u - u ^ (x ^ seed);
            // - binds before &, so the selector is (u - seed) & 3, a value in 0..3; the default
            // branch takes 3.
            int md = u - seed & 3;
            switch (md) {
                case 0: h ^= x >> (v & 0x1f); break;
                case 1: x -= (h ^ h) + (h + x) * 379; break;
                case 2: h ^= h ^ x; break;
                default: u -= h; break;
            }
            // A later match overwrites an earlier one, so the result is the last matching index
            // among those scanned, or -1 when none matches or the array is null or empty.
            if ((Integer.rotateLeft(h, 11) + u ^ x) == target) res = i;
        }
        return res;
    }

    /**
     * Returns a new array holding one mixed byte for each of the first 32 input bytes; salt XOR
     * seed seeds k, and k, u and h carry across bytes.
     */
    public byte[] mixBytes(byte[] in, int salt) {
        int k = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 454471506;
        int u = reverseBytes ^ 0x1b16af52;
        int L = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[L];
        for (int i = 0; i < L; i++) {
            // Java bytes are signed, so input values 0x80..0xff enter the arithmetic as -128..-1.
            byte e = in[i];
            int j = 3;
            do {
                // Three passes with j equal to 3, 2 and 1; k and u feed each other in turn.
                k += (u + u) * 511;
                u -= (k + h) * 525;
            } while (--j > 0);
            k = (k + e) * 841;
            u ^= k + e ^ Integer.rotateLeft(k, u & 0x1f);
            for (int z = 0; z < 4; z++) {
                u = (h ^ e ^ h << (seed & 0x1f)) + (k >> (h & 0x1f));
            }
            int w = h ^ (k + k) * 907;
            h = w ^ (w >> (e & 0x1f)) + (Integer.reverseBytes(w) ^ w) ^ Integer.rotateRight(k, seed & 0x1f);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 17) ^ k ^ u);
        }
        return out;
    }

    // Splits up to 64 characters, read from the end, into chunks at mixed-value boundaries.
    public List<String> splitChunks(String s) {
        // Characters go into the chunks unchanged; the registers only decide where each chunk
        // ends.
        int v = seed;
        int k = 0x1b16abe3 ^ Integer.reverseBytes(v);
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < L; i++) {
            // Reading from L - 1 down to 0 means the chunks, joined in order, spell the kept
            // prefix reversed: "abcd" joins back as "dcba".
            char c = s.charAt(L - 1 - i);
            int x = v ^ v;
            int y = v - (k ^ v);
            int z = x & 0x308 ^ (x | c);
            // - binds before &, so the selector is (z - y) & 3.
            switch (z - y & 3) {
                case 0: z += Integer.rotateLeft(k, k & 0x1f); break;
                case 1: z += (seed | z) ^ z & 0x22b ^ ((k | seed) ^ k & 0x1c7); break;
                case 2: z -= y >>> (k & 0x1f); break;
                default: k ^= (y + k) * 849; break;
            }
            int kk;
            if ((y ^ c) != k) {
                k += (z >>> (y & 0x1f)) + (y + y);
                kk = y ^ ((k | c) ^ k & 0x2b7);
            } else {
                kk = y + (seed * k + (z << (c & 0x1f)));
            }
            int r = z + (z * c + (Integer.bitCount(seed) ^ k));
            v = kk - (k >> (seed & 0x1f));
            // The character is appended before the boundary test, so every chunk holds at least
            // one character.
            buf.append(c);
            // A chunk closes after the current character when the low bit of the mixed value is 0.
            if (((Integer.rotateLeft(r, 3) + k ^ v) & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the characters after the last boundary; if the final character closed a chunk
        // the buffer is empty and nothing is added, and empty or null input returns an empty list.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Emits one character in 32..95 per position of the first 64 characters, so the output length
     * always equals min(length, 64).
     */
    public String digestText(String s) {
        int v = seed;
        int reverse = Integer.reverse(v);
        int h = 454471214;
        int x = reverse ^ 0x1b16ae2e;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            s.charAt(L - 1 - i);
            int y = x ^ (Integer.lowestOneBit(x) ^ x);
            int k = 1;
            // k-- > 0 from 1 runs the body once with k equal to 0, so lowestOneBit(k) is 0 in the
            // else branch.
            while (k-- > 0) {
                if (y - k == v) y -= (Integer.lowestOneBit(seed) ^ y) - (h << (h & 0x1f));
                else v += (Integer.lowestOneBit(k) ^ h) - ((v | h) ^ v & 0x187);
            }
            int n = 2;
            // Two passes; h is rewritten from the v and h of the same pass.
            do {
                y ^= v + v - ((h | v) ^ h & 0x1f7);
                h -= h * v - (h + v) * 181;
            } while (--n > 0);
            v += Integer.rotateRight(v, seed & 0x1f) ^ y - h;
            x = y ^ (seed ^ v ^ v + y);
            // Rotating left by 31 equals rotating right by 1; the result is masked to six bits and
            // offset into 32..95.
            char out = (char) (((Integer.rotateLeft(h, 31) ^ v ^ x) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    // Folds up to 16x16 cells, each row read from the end, into one long.
    public long mixMatrix(int[][] mtx) {
        int v = seed;
        int reverseBytes = Integer.reverseBytes(v);
        int h = 454470635;
        int u = reverseBytes ^ 0x1b16abeb;
        // At most 16 rows and 16 cells per row are read; a null matrix returns the packed initial
        // registers, and a null row is skipped before any register changes.
        int R = mtx == null ? 0 : Math.min(mtx.length, 16);
        for (int i = 0; i < R; i++) {
            if (mtx[i] == null) continue;
            int C = Math.min(mtx[i].length, 16);
            for (int j = 0; j < C; j++) {
                // (C - 1) - j walks each row backwards within its capped width: for a 20-cell row
                // C is 16, so indexes 15 down to 0 are read and 16..19 never are.
                int e = mtx[i][(C - 1) - j];
                int k = v + e ^ Integer.rotateLeft(h, e & 0x1f);
                int w = h + (seed + u) * 25;
                u -= (Integer.lowestOneBit(u) ^ w) + u * w;
                int z = 2;
                // z-- > 0 from 2 runs twice, adding k ^ seed to u each time.
                while (z-- > 0) {
                    u += k ^ seed;
                    w -= (k >>> (seed & 0x1f)) - (u - u);
                }
                for (int n = 0; n < 3; n++) {
                    w += (u ^ k) + seed * k;
                }
                v = k ^ e;
                h = w + (Integer.rotateRight(u, u & 0x1f) + (Integer.highestOneBit(u) ^ v));
            }
        }
        // Upper word is (rotateLeft(h, 8) + u) ^ v, lower word is h taken as unsigned.
        return (long) (Integer.rotateLeft(h, 8) + u ^ v) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Folds up to 16 by 16 cells, reading each row from its first cell, into one long; each row's
     * width is capped separately, so jagged rows work, and null rows are skipped.
     */
    public long foldMatrix(int[][] m) {
        int v = seed;
        int reverseBytes = Integer.reverseBytes(v);
        int h = 454471501;
        int u = reverseBytes ^ 0x1b16af4d;
        int n = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            if (m[i] == null) continue;
            int t = Math.min(m[i].length, 16);
            for (int j = 0; j < t; j++) {
                int e = m[i][j];
                int a = v + (u + h + h * e);
                int b = u + Integer.rotateRight(h, a & 0x1f);
                int k = 3;
                do {
                    // The test is evaluated with wraparound, so it is not equivalent to h >= 2 *
                    // b.
                    if (h - b >= b) a ^= Integer.rotateLeft(h, seed & 0x1f);
                    else b += Integer.rotateLeft(h, b & 0x1f) ^ b - a;
                } while (--k > 0);
                // The array is filled before the loop, so its second slot holds the old h minus a;
                // the first pass sets h from a zero product and a rotation by the old h, and the
                // second multiplies the saved difference by a and rotates by the h the first pass
                // wrote.
                int[] t1 = new int[]{h - h, h - a};
                for (int z = 0; z < 2; z++) {
                    h = t1[z] * a - Integer.rotateRight(a, h & 0x1f);
                }
                v = a ^ (b + h) * 205;
                h = e + h - h * h;
                u = b + (v - b);
            }
        }
        // Upper word is (rotateLeft(h, 27) - u) ^ v, lower word is h as unsigned.
        return (long) (Integer.rotateLeft(h, 27) - u ^ v) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Searches the first 32 entries for an index whose derived int equals target, with target XOR
     * seed as x.
     */
    public int indexOfSeeded(int[] arr, int target) {
        int x = seed ^ target;
        int k = 0x1b16ae01 ^ Integer.reverse(x);
        int L = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < L; i++) {
            int v = arr[i];
            int w = (seed ^ k) + Integer.rotateLeft(x, (k ^ k - v) & 0x1f);
            int t = 4;
            // Four passes with t from 4 down to 1; each recomputes k from w, x and seed.
            do {
                int sum = w + x;
                k = sum - (seed * w ^ sum - sum);
            } while (--t > 0);
            // x - x is zero, so the tested value is rotateLeft(rotateLeft(x, k & 0x1f), 1) ^ x ^
            // k; the last match wins and -1 means none.
            if ((Integer.rotateLeft(x - x + Integer.rotateLeft(x, k & 0x1f), 1) ^ x ^ k) == target) res = i;
        }
        return res;
    }

    /**
     * Returns one mixed byte for each of the first 32 input bytes, starting from salt XOR seed,
     * with updates that branch on the running state.
     */
    public byte[] mixBytesAlt(byte[] in, int salt) {
        int s = salt ^ seed;
        int reverse = Integer.reverse(s);
        int h = 454471144;
        int u = reverse ^ 0x1b16ade8;
        int L = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[L];
        for (int i = 0; i < L; i++) {
            byte be = in[i];
            int t = 2;
            do {
                // Two passes with t equal to 2 and then 1; the comparison is signed, so a negative
                // left side always takes the else branch.
                if ((Integer.lowestOneBit(seed) ^ u) > t) s -= (s >>> (u & 0x1f)) + (u << (s & 0x1f));
                else h -= s ^ t;
            } while (--t > 0);
            int q7 = s - ((s ^ u) - ((u | be) ^ u & 0x12d)) - seed * u;
            // Under wraparound u + q7 != u holds exactly when q7 is nonzero, so the else branch
            // runs only when q7 is 0.
            if (u + q7 != u) {
                h += (u + u) * 99;
                q7 -= be * u;
            } else {
                u = Integer.rotateLeft(u, u & 0x1f);
            }
            h = (h + u) * 947;
            s = q7 - (Integer.rotateRight(u, seed & 0x1f) + Integer.rotateRight(q7, u & 0x1f))
                    ^ (Integer.lowestOneBit(h) ^ h);
            // The cast keeps the low 8 bits of rotateLeft(h, 11) ^ s ^ u.
            out[i] = (byte) (Integer.rotateLeft(h, 11) ^ s ^ u);
        }
        return out;
    }

    // Mixes the gcd of the offset absolute values with the derived state.
    public long gcdMix(int x, int y) {
        // x, y and seed together seed v; the gcd below uses the raw x and y.
        int v = x ^ y ^ seed;
        int k = Integer.bitCount(v) ^ 0x1b16afa4;
        // The product wraps, so the branch depends on the low 32 bits of k times the constant, not
        // on the true product.
        if (k * 454471588 <= 454471588) {
            k = k & 0x10f ^ (0x1b16afa4 | k) ^ k + 454471588;
        } else {
            // This sets v to the constant itself; adding and subtracting v cancel modulo 2^32, so
            // wraparound cannot change that.
            v += 454471588 - v;
        }
        int h = (Integer.reverse(x) ^ k) + ((v | k) ^ v & 0x109 ^ (k + k) * 953);
        int dd = k + (v - k - Integer.rotateRight(v, x & 0x1f));
        // Widening to long before Math.abs avoids the int overflow at Integer.MIN_VALUE, whose
        // absolute value 2147483648 fits in a long; adding v's low byte and 1 keeps ax in
        // 1..2147483904, so no operand is ever zero.
        long ax = Math.abs((long) x) + (v & 0xff) + 1L;
        long ay = Math.abs((long) y) + (h & 0xff) + 1L;
        // Euclid's algorithm leaves the gcd in ax; starting from ax = 5 and ay = 7 the pairs
        // become (7, 5), (5, 2), (2, 1), (1, 0), so ax is 1.
        while (ay != 0) { long tmp = ay; ay = ax % ay; ax = tmp; }
        // + binds before ^, so the int v ^ (rotateLeft(h, 6) + dd) is sign-extended before the
        // XOR; when it is negative the upper 32 bits of the result are all ones, since the gcd's
        // upper 32 bits are zero.
        return ax ^ (v ^ Integer.rotateLeft(h, 6) + dd);
    }

    /**
     * Folds up to 16 by 16 cells, each row read from its last kept cell, into one long; x, h and k
     * carry across all cells and rows, and null rows are skipped.
     */
    public long foldMatrixWide(int[][] mtx) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 454471475;
        int k = reverseBytes ^ 0x1b16af33;
        int R = mtx == null ? 0 : Math.min(mtx.length, 16);
        for (int i = 0; i < R; i++) {
            if (mtx[i] == null) continue;
            int C = Math.min(mtx[i].length, 16);
            for (int j = 0; j < C; j++) {
                int n = mtx[i][(C - 1) - j];
                k -= (x + h) * 705;
                int w = x ^ k * k;
                // * binds before &, so the wrapped product's low two bits choose one of cases
                // 0..3.
                switch (k * h & 3) {
                    case 0: w += h - seed - Integer.rotateLeft(w, h & 0x1f);
                                break;
                    case 1: h ^= n + h;
                                break;
                    case 2: k = h >> (h & 0x1f);
                                break;
                    case 3: h = Integer.lowestOneBit(h) ^ w;
                                break;
                    default: k -= Integer.rotateRight(h, k & 0x1f) + h * h;
                                break;
                }
                // sh is in 0..31 and serves as both the rotation distance and the shift distance
                // for the new x.
                int sh = w & 0x1f;
                int shifted = k << sh;
                x = w - (Integer.rotateRight(w, sh) ^ shifted);
            }
        }
        // Upper word is (rotateLeft(h, 5) + k) ^ x, lower word is h as unsigned.
        return (long) (Integer.rotateLeft(h, 5) + k ^ x) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts keys made of each trimmed token plus a hex suffix in "0".."1f" for the first 32
     * entries, with its own register schedule; null elements count under a key of the suffix
     * alone.
     */
    public Map<String, Integer> countTokensAlt(String[] arr) {
        int k = seed;
        int mask = Integer.reverse(k);
        int h = 454471227;
        int s = mask ^ 0x1b16ae3b;
        int L = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < L; i++) {
            String t = arr[i];
            int hc = t == null ? 0 : t.hashCode();
            int p = h ^ (k ^ h);
            // - binds before ^, so the rotated s is XORed with s - hc.
            int rot = Integer.rotateLeft(s, k & 0x1f) ^ s - hc;
            int w = p - p * p;
            int t3 = 3;
            // Three passes with t3 equal to 3, 2 and 1; z | t3 sets low bits from the pass number.
            do {
                int z = (w + s) * 861;
                w = z & 0xf3 ^ (z | t3);
            } while (--t3 > 0);
            h = w ^ (w >> (seed & 0x1f) ^ (w ^ seed));
            // rot's low five bits pick how far the new h is shifted right, with the sign bit
            // copied in.
            k = h >> (rot & 0x1f);
            String base = t == null ? "" : t.trim();
            // (rotateLeft(h, 22) + s) ^ k is masked to five bits and appended in lowercase hex.
            String key = base + Integer.toHexString((Integer.rotateLeft(h, 22) + s ^ k) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, (prev == null ? 1 : prev + 1));
        }
        return map;
    }

    /**
     * Returns one mixed byte for each of the first 32 input bytes, with the parameter s XOR seed
     * as the start of v.
     */
    public byte[] mixBytesSeeded(byte[] in, int s) {
        int v = s ^ seed;
        int k = 0x1b16aec0 ^ Integer.reverse(v);
        int L = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[L];
        for (int i = 0; i < L; i++) {
            byte x = in[i];
            int p = v - (k ^ seed);
            int q = ((k + v) * 47 + seed) * 139;
            int w = q ^ q * k;
            int t = 1;
            // t-- > 0 from 1 runs once with t equal to 0, so w | t is just w.
            while (t-- > 0) {
                if (((w | t) ^ w & 0x375) == k) k = w - p - (k << (x & 0x1f));
                else p -= Integer.reverseBytes(seed) ^ w;
            }
            v = w - p + (p ^ Integer.reverseBytes(p));
            // & binds before ^: (seed | v) ^ (v & 0x34e) is compared, signed, with the byte
            // widened to an int in -128..127.
            if (((seed | v) ^ v & 0x34e) <= x) {
                k -= Integer.rotateRight(v, k & 0x1f) - (Integer.highestOneBit(k) ^ v);
                v -= (v + k) * 625;
            } else {
                w = (k | x) ^ k & 0x3ce;
            }
            // The cast keeps the low 8 bits of rotateLeft(w, 7) ^ v ^ k.
            out[i] = (byte) (Integer.rotateLeft(w, 7) ^ v ^ k);
        }
        return out;
    }

    // Scales each value by a mixed factor in [1..128] divided by |state| + 1.
    public double[] scaleDoublesAlt(double[] arr) {
        int v = seed;
        int reverse = Integer.reverse(v);
        int h = 454471215;
        int a = reverse ^ 0x1b16ae2f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int[] t = new int[3];
            // doubleToLongBits gives the IEEE 754 bit pattern with every NaN collapsed to one
            // pattern; the cast keeps its low 32 bits, so 1.0, whose bits are 0x3ff0000000000000,
            // gives b = 0.
            int b = (int) Double.doubleToLongBits(arr[i]);
            int first = t[0] = a ^ h;
            t[1] = v + b;
            t[2] = Integer.rotateRight(v, h & 0x1f);
            // All three passes use the same h, so v is XORed with h - t[0], h - t[1] and h - t[2]
            // in turn.
            for (int z = 0; z < 3; z++) v ^= h - t[z];
            v ^= seed * h + Integer.rotateRight(h, a & 0x1f);
            // first was captured before v changed, and a is updated before h, so the h update sees
            // the new a.
            a += first;
            h = h + (a ^ v) - (seed ^ a) - Integer.rotateLeft(v, b & 0x1f);
            // The factor is ((rotateLeft(h, 12) - a) ^ v) masked to 7 bits plus 1, in 1..128, and
            // the divisor |a| + 1 is at least 1 and is formed in double so Integer.MIN_VALUE
            // cannot overflow; for a = -3 and a masked value of 7 the element is multiplied by 8 /
            // 4 = 2, while NaN and infinite inputs stay NaN or infinite.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 12) - a ^ v) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    /**
     * Derives one int from salt XOR seed with no input loop; the same seed and salt always give
     * the same result.
     */
    public int mixInt(int salt) {
        int k = seed ^ salt;
        int c = Integer.reverse(k);
        int h = 454471544;
        int y = c ^ 0x1b16af78;
        int dbl = k + k;
        int sh = y & 0x1f;
        // >> and - bind before ^, so m is dbl ^ ((constant >> sh) ^ (dbl - constant)).
        int m = dbl ^ (454471544 >> sh ^ dbl - 454471544);
        int t = 2;
        // t-- > 0 from 2 runs twice with t equal to 1 and then 0.
        while (t-- > 0) {
            m ^= h ^ Integer.reverseBytes(y);
            h = (y | t) ^ y & 0x13c;
        }
        // << binds before ^: r is m ^ (h << (h & 0x1f)).
        int r = m ^ h << (h & 0x1f);
        int w = h - (seed ^ h);
        // Four passes, each building on the w from the previous one; r >> sh keeps r's sign.
        for (int z = 0; z < 4; z++) {
            w = (w ^ ((y | salt) ^ y & 0x3d3)) + (r >> sh);
        }
        // Parsed as ((r ^ w) + (lowestOneBit(y) ^ w)) ^ r ^ (rotateLeft(w, 18) + y).
        return (r ^ w) + (Integer.lowestOneBit(y) ^ w) ^ r ^ Integer.rotateLeft(w, 18) + y;
    }

    /**
     * Counts keys made of each trimmed token plus a hex suffix in "0".."1f" for the first 32
     * entries; the token's hash code steers the branch and feeds h.
     */
    public Map<String, Integer> countHashes(String[] arr) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int h = 454470890;
        int y = bitCount ^ 0x1b16acea;
        Map<String, Integer> m = new LinkedHashMap<>();
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        for (int i = 0; i < n; i++) {
            String t = arr[i];
            int hc = t == null ? 0 : t.hashCode();
            int a = y ^ (y + x) * 447;
            // Rotation keeps the bit count but can move the sign bit, so this signed comparison
            // depends on where h's high bits land.
            if (Integer.rotateRight(h, hc & 0x1f) > h) {
                // Parsed as (x + x) ^ (seed + x) ^ (h - hc).
                a = x + x ^ seed + x ^ h - hc;
            } else {
                h += (seed + a) * 495;
            }
            x = x * a ^ a - a;
            y = a + a;
            // The low five bits of (rotateLeft(h, 31) + y) ^ x become the lowercase hex suffix
            // after the trimmed token.
            String k = (t == null ? "" : t.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(h, 31) + y ^ x));
            Integer v = m.get(k);
            m.put(k, (v == null ? 1 : (v + 1)));
        }
        return m;
    }

    /**
     * Returns one mixed int for each of the first 32 entries; v, h and k carry across entries.
     */
    public int[] mixInts(int[] arr) {
        int v = seed;
        int reverseBytes = Integer.reverseBytes(v);
        int h = 454471474;
        int k = reverseBytes ^ 0x1b16af32;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int e = arr[i];
            int t = 2;
            // Two passes with t equal to 1 and then 0, so k is v rotated right by 1 and then by 0.
            while (t-- > 0) {
                v += k ^ Integer.bitCount(seed) ^ v >> (h & 0x1f);
                k = Integer.rotateRight(v, t & 0x1f);
            }
            int w = k ^ Integer.rotateRight(k, h & 0x1f) + seed * h;
            v -= h * e - Integer.rotateLeft(v, w & 0x1f);
            k = w - seed * w;
            int r = 3;
            do {
                // Three passes with r equal to 3, 2 and 1; the rotated v is compared, signed,
                // against the pass number.
                if (Integer.rotateRight(v, v & 0x1f) <= r) h ^= (h ^ e) - v * v;
                else v ^= h - v;
            } while (--r > 0);
            h += Integer.bitCount(h) ^ v;
            // Parsed as (rotateLeft(h, 1) + k) ^ v.
            out[i] = Integer.rotateLeft(h, 1) + k ^ v;
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a mixed factor in 1..128 divided by |k| + 1, with k
     * tied to the element's own bits.
     */
    public double[] scaleDoubles(double[] arr) {
        int v = seed;
        int bitCount = Integer.bitCount(v);
        int h = 454470861;
        int k = bitCount ^ 0x1b16accd;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps the low 32 bits of the value's IEEE 754 bit pattern.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int w;
            // The wrapped product compared with 30 picks one of two ways to form w.
            if ((seed + k) * 349 >= 30) {
                w = ((k ^ k - v + (v ^ Integer.highestOneBit(bits))) + h) * 993 + (h - h);
            } else {
                w = Integer.rotateLeft(v, bits & 0x1f);
            }
            int p = h * w;
            v = h >> (p + p & 0x1f);
            int q = w ^ (h + v) * 303;
            int sh = h & 0x1f;
            // The low two bits of the rotated v decide the update: 1 adjusts h, 2 or 3 adjust v.
            int mode = Integer.rotateLeft(v, sh) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    v -= (v >>> (v & 0x1f)) - (v - q);
                } else {
                    h = (q + h) * 245 ^ Integer.rotateRight(h, sh);
                }
            } else {
                Integer.lowestOneBit(v);
            }
            k = v - bits;
            // As in scaleDoublesAlt, the factor is in 1..128 and the divisor is at least 1; k = v
            // - bits ties the divisor to the element's low bits.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 30) ^ v ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Searches the first 32 entries for an index whose derived int equals target, with target XOR
     * seed as the start of k.
     */
    public int indexOfRotated(int[] arr, int target) {
        int k = seed ^ target;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 454471246;
        int c = reverseBytes ^ 0x1b16ae4e;
        int idx = -1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            int e = arr[i];
            int o = (c + c) * 191;
            int sh = k & 0x1f;
            c = o - (h * k + Integer.rotateRight(o, sh));
            h ^= Integer.rotateLeft(c, sh);
            // Rotating h by its own low five bits and masking to two bits picks one of cases 0..3.
            switch (Integer.rotateLeft(h, h & 0x1f) & 3) {
                case 0: k ^= e * c ^ ((h | e) ^ h & 0xc3); break;
                case 1: k = h - k; break;
                case 2: c += (c | k) ^ c & 0xca ^ (Integer.reverse(seed) ^ h); break;
                case 3: c ^= Integer.rotateLeft(c, sh); break;
                default: h += h - seed; break;
            }
            int out2 = Integer.rotateLeft(h, 4) ^ k ^ c;
            // The last match wins; -1 means none was found or the array was null or empty.
            if (out2 == target) idx = i;
        }
        return idx;
    }

    /**
     * Returns min(length, 32) bytes derived from salt XOR seed; u and k advance once per byte.
     */
    public byte[] xorBytes(byte[] in, int salt) {
        int k = salt ^ seed;
        int u = Integer.reverseBytes(k) ^ 0x1b16adc2;
        int L = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[L];
        for (int i = 0; i < L; i++) {
            byte pxb = in[i];
            u += Integer.rotateLeft(u, seed & 0x1f);
            int tmp = k + 1061668612;
            Integer.rotateRight(u, pxb & 0x1f);
            for (int tc = 0; tc < 2; tc++) {
                tmp ^= u - seed;
            }
            k = tmp ^ Integer.reverseBytes(u);
            // The cast keeps the low 8 bits of (rotated constant + u) ^ k.
            out[i] = (byte) (Integer.rotateLeft(454471106, 10) + u ^ k);
        }
        return out;
    }

    // Splits up to 64 characters, read from the start, into chunks at mixed-value boundaries.
    public List<String> splitChunksForward(String s) {
        int v = seed;
        int bitCount = Integer.bitCount(v);
        int h = 454471584;
        int k = bitCount ^ 0x1b16afa0;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < L; i++) {
            // Reads forward from index 0, so the chunks joined in order spell the kept prefix
            // unchanged: "abcd" joins back as "abcd".
            char c = s.charAt(i);
            int p = h ^ v * h;
            // Only the low two bits of the rotated v choose among cases 0..3.
            switch (Integer.rotateLeft(v, k & 0x1f) & 3) {
                case 0: v += Integer.rotateLeft(p, seed & 0x1f) + (k ^ c); break;
                case 1: k += p; break;
                case 2: v = (p + k) * 715; v += (k | c) ^ k & 0x1d0; break;
                default: k = v - c; break;
            }
            int q = k ^ v + v;
            h = p + ((seed + v) * 359 + (Integer.lowestOneBit(v) ^ v));
            k = q + ((h + c) * 495 ^ q - q);
            buf.append(c);
            // The boundary test looks at bit 1 (mask 2) rather than bit 0.
            if (((Integer.rotateLeft(h, 5) ^ v ^ k) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes any trailing characters; empty or null input returns an empty list.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Folds the first 64 characters, read forward, into one int starting from salt XOR seed; an
     * empty or null string returns the fold of the initial x and m.
     */
    public int hashStringWithSeed(String s, int salt) {
        int x = salt ^ seed;
        int m = Integer.reverseBytes(x) ^ 0x1b16af03;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        for (int j = 0; j < L; j++) {
            char b = s.charAt(j);
            // & binds before ^, so u is (m & 0xbc) ^ (m | b).
            int u = m & 0xbc ^ (m | b);
            int w = 2;
            do {
                // Two passes; the constant times the character wraps as int arithmetic.
                u -= x - u + 454471427 * b;
                x ^= u >> (u & 0x1f);
            } while (--w > 0);
            int r = u - (Integer.lowestOneBit(b) ^ u);
            m = r + (r - seed);
            // << binds before ^: the rotated constant is XORed with x << (seed & 0x1f) and the
            // result is subtracted from x.
            x -= Integer.rotateLeft(454471427, x & 0x1f) ^ x << (seed & 0x1f);
        }
        return Integer.rotateLeft(454471427, 25) ^ x ^ m;
    }

    /**
     * Folds the first 64 characters, read forward, into one int from salt XOR seed, through three
     * registers and a four-way switch.
     */
    public int hashStringMixed(String s, int salt) {
        int x = salt ^ seed;
        int bitCount = Integer.bitCount(x);
        int b = 454471398;
        int a = bitCount ^ 0x1b16aee6;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        for (int i = 0; i < L; i++) {
            char c = s.charAt(i);
            x ^= (a >> (x & 0x1f)) + b * x;
            a -= x - seed;
            int e = b ^ (x + a) * 113 + (x >> (a & 0x1f));
            // (a + seed) & 3 selects one of cases 0..3.
            switch (a + seed & 3) {
                case 0: a += x * a + (e >>> (c & 0x1f)); break;
                case 1: x -= Integer.rotateLeft(x, x & 0x1f) - (e + x); break;
                case 2: x = e - seed; break;
                case 3: x += Integer.bitCount(e) ^ a; break;
                default: a = e >> (e & 0x1f); break;
            }
            b = Integer.highestOneBit(seed) ^ x;
            // b ^ b is 0, so the first branch runs when x is zero or negative.
            if ((b ^ b) >= x)
                a = (a ^ ((b | c) ^ b & 0x6d) - b * b) + (seed * b - (b - x));
            else
                b -= (b + a) * 583;
        }
        int left = Integer.rotateLeft(b, 3) - a;
        // Returns (rotateLeft(b, 3) - a) ^ x.
        return left ^ x;
    }

    // Mixes up to 32 values, then insertion-sorts them; descending when reverse is true.
    public int[] sortInts(int[] arr, boolean reverse) {
        int a = seed;
        int rev = Integer.reverse(a);
        int h = 454470848;
        int b = rev ^ 0x1b16acc0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        // Each input is mixed with running registers, so out[i] depends on all earlier inputs.
        for (int i = 0; i < n; i++) {
            int aVal = arr[i];
            b = b & 0x204 ^ (seed | b);
            for (int t = 0; t < 2; t++) {
                if (Integer.rotateRight(b, b & 0x1f) >= 12) h -= (seed | h) ^ h & 0x189;
                else b = Integer.highestOneBit(b) ^ a;
            }
            int q = a ^ h;
            switch (q & 3) {
                case 0: a -= q - (a + h) * 541; break;
                case 1: h ^= Integer.rotateLeft(b, a & 0x1f); break;
                default: a = seed + h; break;
            }
            int d = aVal + a;
            h = h - (d ^ h * seed) - (seed * b ^ ((a | b) ^ a & 0x189));
            // The mixed values replace the inputs, so the array that gets sorted holds mixed
            // values, not the originals.
            out[i] = Integer.rotateLeft(h, 25) - b ^ a;
        }
        // Insertion sort: each out[i] is held in keyVal while larger predecessors (smaller when
        // reverse is true) shift right; ascending [3, 1, 2] becomes [1, 3, 2] at i = 1 and [1, 2,
        // 3] at i = 2, equal values never pass each other, and n of at most 32 bounds the
        // quadratic cost.
        for (int i = 1; i < n; i++) {
            int keyVal = out[i];
            int j = i - 1;
            // j >= 0 is tested first, so out[-1] is never read.
            while (j >= 0 && (reverse ? out[j] < keyVal : out[j] > keyVal)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = keyVal;
        }
        return out;
    }

    /**
     * Emits one character in 32..95 for each of the first 64 characters, read from the start.
     */
    public String encodeTextSeeded(String s) {
        int v = seed;
        int bitCount = Integer.bitCount(v);
        int h = 454471449;
        int k = bitCount ^ 0x1b16af19;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char c = s.charAt(i);
            // lowestOneBit(c) is 0 only for the zero character; the signed comparison with v
            // chooses whether h or k is recomputed.
            if ((Integer.lowestOneBit(c) ^ v) >= v) {
                int p = (v | c) ^ v & 0x29a;
                h = p + k + Integer.rotateLeft(p, v & 0x1f);
            } else {
                k = (seed | v) ^ v & 0xed;
            }
            int n = 4;
            // Four passes with n equal to 4, 3, 2 and 1.
            do {
                if (v - seed != 23) k += k ^ v;
                else h = h - seed ^ (k ^ h);
            } while (--n > 0);
            v = v - (v + v) ^ (h ^ h);
            k ^= v * k;
            // (rotateLeft(h, 5) - k) ^ v is masked to six bits and offset into 32..95.
            char out = (char) (((Integer.rotateLeft(h, 5) - k ^ v) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Builds min(64, max(0, bits)) longs from bits XOR seed; bits is both the count and part of
     * the start state.
     */
    public List<Long> buildLongs(int bits) {
        int x = seed ^ bits;
        int bitCount = Integer.bitCount(x);
        int pool = 454471381;
        int k = bitCount ^ 0x1b16aed5;
        List<Long> out = new ArrayList<>();
        int N = Math.min(64, Math.max(0, bits));
        for (int i = 0; i < N; i++) {
            pool ^= Integer.rotateRight(x, seed & 0x1f);
            x += (Integer.reverseBytes(pool) ^ pool) - (k + k) * 173;
            int t = 1;
            // t-- > 0 from 1 runs once with t equal to 0, so k * t is 0.
            while (t-- > 0) {
                x = x + (Integer.reverseBytes(pool) ^ x ^ pool >>> (seed & 0x1f)) + (k * t ^ (k ^ pool));
            }
            for (int d = 0; d < 3; d++) {
                // Three passes; the signed comparison of the rotated pool with 10 picks whether k
                // or x changes.
                if (Integer.rotateLeft(pool, x & 0x1f) > 10) k = x - seed - (k + x);
                else x += x ^ d ^ (Integer.reverse(seed) ^ x);
            }
            Integer.rotateRight(pool, k - (pool ^ i) & 0x1f);
            // & binds before ^: ((x | i) ^ (x & 7)) plus lowestOneBit(seed) ^ pool, so the loop
            // index enters the state here.
            k = ((x | i) ^ x & 7) + (Integer.lowestOneBit(seed) ^ pool);
            // Upper word is (rotateLeft(pool, 8) - k) ^ x and lower word is pool as unsigned.
            out.add((long) (Integer.rotateLeft(pool, 8) - k ^ x) << 32 ^ pool & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts keys made of each trimmed token plus a hex suffix in "0".."1f" for the first 32
     * entries, with h, k and v carried between tokens.
     */
    public Map<String, Integer> countTokensHashed(String[] arr) {
        int v = seed;
        int reverseBytes = Integer.reverseBytes(v);
        int h = 454471307;
        int k = reverseBytes ^ 0x1b16ae8b;
        int L = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < L; i++) {
            String t = arr[i];
            int hc = t == null ? 0 : t.hashCode();
            // The token's hash enters twice, once added and once multiplied by v.
            int w = h + (k + hc + v * hc);
            k = Integer.highestOneBit(k - (((v | w) ^ v & 0x1e2) - (k + k))) ^ w;
            int n = 2;
            while (n-- > 0) {
                // The wrapped product is compared, signed, with v.
                if ((k + w) * 55 > v) k += (v | hc) ^ v & 0xa4;
                else w -= k - v ^ (v + v) * 581;
            }
            switch ((k ^ k) & 3) {
                case 0: k >>= v & 0x1f; break;
                case 1: k = (k ^ v) + (k & 0x84 ^ (k | v)); break;
                case 2: w ^= k << (w & 0x1f); break;
                case 3: v = Integer.lowestOneBit(seed) ^ w; break;
                default: w ^= ((v | v) ^ v & 0x2a4) - (w >>> (v & 0x1f)); break;
            }
            v += Integer.rotateRight(w, hc & 0x1f) + (hc + w);
            h = w ^ v - k - (v ^ w);
            // (rotateLeft(h, 24) - k) ^ v is masked to five bits and appended in lowercase hex.
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(h, 24) - k ^ v) & 0x1f);
            Integer cur = m.get(key);
            m.put(key, cur == null ? 1 : cur + 1);
        }
        return m;
    }

    /**
     * Derives one int from salt XOR seed with no input loop.
     */
    public int mixIntAlt(int salt) {
        int v = seed ^ salt;
        int r = Integer.reverseBytes(v) ^ 0x1b16ac12;
        int sh = v & 0x1f;
        // The constant is shifted left by sh, 0..31, so its high bits can be pushed out or into
        // the sign bit before the subtraction.
        int u = r + ((salt ^ r) - (454470674 << sh));
        int p = (u + u) * 107 ^ 0x1b16ac12;
        int q = u - Integer.rotateRight(v, seed & 0x1f);
        int w = p - ((Integer.lowestOneBit(seed) ^ p) - Integer.rotateLeft(v, sh));
        int zz = 3;
        do {
            // Under wraparound w + q == w holds exactly when q is 0; only then is v shifted.
            if (w + q == w) {
                v <<= q & 0x1f;
            } else {
                q ^= Integer.reverse(w) ^ q;
            }
        } while (--zz > 0);
        // Parsed as (rotateLeft(w, 26) + q) ^ v.
        return Integer.rotateLeft(w, 26) + q ^ v;
    }

    // Builds a 14-bucket histogram from up to 64 characters.
    public int[] histogramText(String s) {
        int v = seed;
        int reverseBytes = Integer.reverseBytes(v);
        int h = 454470738;
        int k = reverseBytes ^ 0x1b16ac52;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        // Fourteen buckets, all zero to start.
        int[] counts = new int[14];
        for (int i = 0; i < L; i++) {
            s.charAt(L - 1 - i);
            k ^= k + k - (seed + v);
            int p = h ^ k + h + Integer.rotateRight(h, h & 0x1f);
            for (int z = 0; z < 2; z++) {
                k = (Integer.bitCount(p) ^ p) - ((p | p) ^ p & 0x7a);
            }
            h = p - (seed ^ k);
            v = v * k + ((v | v) ^ v & 0x31a);
            // Masking with 0x7fffffff clears the sign bit, so % 14 gives 0..13 and never a
            // negative index; each step adds (k & 3) + 1, that is 1..4, so the total lies between
            // min(length, 64) and four times that, and a masked value of 30 lands in bucket 2.
            counts[((Integer.rotateLeft(h, 23) - k ^ v) & 0x7fffffff) % 14] += (k & 3) + 1;
        }
        return counts;
    }

    /**
     * Splits the first 64 characters, read last to first, into chunks at mixed-value boundaries
     * and returns them as an array.
     */
    public String[] splitChunksArray(String s) {
        int v = seed;
        int reverse = Integer.reverse(v);
        int h = 454470622;
        int k = reverse ^ 0x1b16abde;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char c = s.charAt(L - 1 - i);
            int p = k * v - Integer.rotateRight(h, h & 0x1f);
            v = (v ^ Integer.reverseBytes(c)) + (p ^ c);
            int t = 4;
            do {
                // Four passes with t equal to 4, 3, 2 and 1, using a signed comparison against h.
                if (Integer.rotateLeft(p, v & 0x1f) <= h) h += h * p ^ (Integer.lowestOneBit(c) ^ v);
                else h -= (v >>> (p & 0x1f)) + (p >> (t & 0x1f));
            } while (--t > 0);
            k = p - (v ^ c);
            for (int z = 0; z < 3; z++) {
                // Three passes of h ^= h + h, each using the h from the previous pass.
                h ^= h + h;
            }
            buf.append(c);
            // A chunk closes when the low bit of (rotateLeft(h, 10) - k) ^ v is 0.
            if (((Integer.rotateLeft(h, 10) - k ^ v) & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        // Copies the chunks, in order, into a new array of the same size.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds the first 64 characters, read forward, into one int from salt XOR seed.
     */
    public int hashStringFolded(String s, int salt) {
        int x = salt ^ seed;
        int bitCount = Integer.bitCount(x);
        int h = 454471455;
        int k = bitCount ^ 0x1b16af1f;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        for (int i = 0; i < L; i++) {
            char c = s.charAt(i);
            x += x - x + ((k | h) ^ k & 0x255);
            int d;
            // (h | h) ^ (h & 0xba) is h with the bits of 0xba cleared, compared signed with 15, so
            // a negative h takes the else branch.
            if (((h | h) ^ h & 0xba) > 15) {
                x = (k + h) * 829;
                d = (c + h) * 991 ^ Integer.rotateRight(x, c & 0x1f);
            } else {
                d = seed + h;
            }
            h -= d;
            int w = k ^ (h + h) * 703;
            k = (w & 0x25f ^ (w | w)) - (seed + h) * 309 - h + (x - h);
            int t = 3;
            // Three passes with t equal to 2, 1 and 0 inside.
            while (t-- > 0) {
                if (x >>> (h & 0x1f) <= h) x += (Integer.bitCount(h) ^ h) - (k + x) * 793;
                else h -= Integer.rotateLeft(k, t & 0x1f);
            }
        }
        // Returns (rotateLeft(h, 3) + k) ^ x.
        return Integer.rotateLeft(h, 3) + k ^ x;
    }

    /**
     * Searches the first 32 entries for an index whose derived int equals target, with target XOR
     * seed as x.
     */
    public int indexOfShifted(int[] arr, int target) {
        int x = seed ^ target;
        int reverse = Integer.reverse(x);
        int h = 454471019;
        int u = reverse ^ 0x1b16ad6b;
        int L = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < L; i++) {
            int e = arr[i];
            // The element enters through x ^ e and through the shift of u by e's low five bits.
            int w = x + ((x ^ e) - (h ^ seed)) + (u << (e & 0x1f));
            h = (u | seed) ^ u & 0x335;
            x = w - ((h ^ w) + (w + h));
            for (int z = 0; z < 2; z++) {
                h = Integer.lowestOneBit(h + (u * e - (u - x))) ^ x ^ Integer.rotateLeft(x, x & 0x1f);
            }
            int dbl = x + x;
            u = (u << (h & 0x1f)) + dbl;
            int t = 4;
            // Four passes with t equal to 3, 2, 1 and 0; x is shifted left by h's low five bits
            // before the signed comparison.
            while (t-- > 0) {
                if (x << (h & 0x1f) <= t) h -= h - e - (h ^ h);
                else h += dbl;
            }
            // The last match wins; -1 means none.
            if ((Integer.rotateLeft(h, 11) + u ^ x) == target) res = i;
        }
        return res;
    }

    /**
     * Returns one mixed int for each of the first 32 entries, with v, h and k carried across
     * entries.
     */
    public int[] mixIntsAlt(int[] arr) {
        int v = seed;
        int reverse = Integer.reverse(v);
        int h = 454470798;
        int k = reverse ^ 0x1b16ac8e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int e = arr[i];
            v = v - e + (Integer.reverseBytes(h) ^ v);
            int w = k - ((h + seed) * 583 + ((k | k) ^ k & 0x33));
            h -= (seed + w) * 47;
            for (int z = 0; z < 3; z++) {
                int p = (w + w) * 11;
                h = p - (v * p + Integer.rotateLeft(w, v & 0x1f));
            }
            int q = w + e * v;
            k = Integer.rotateRight(q, h & 0x1f) ^ h - q;
            // rotateLeft(h, 25) ^ v ^ k becomes the output for this entry.
            out[i] = Integer.rotateLeft(h, 25) ^ v ^ k;
        }
        return out;
    }

    /**
     * Passes salt through the scrambleInt of a new HashMixer3, then mixes the returned value with
     * seed; the result depends on whatever that call returns.
     */
    public int mixWithHelper(int salt) {
        int[] t = new int[3];
        HashMixer3 h2 = new HashMixer3();
        int v = h2.scrambleInt(salt);
        int magic = seed ^ v;
        int p = Integer.bitCount(magic) ^ 0x1b16ac34;
        int y = 454470708 - magic ^ Integer.rotateLeft(magic, seed & 0x1f);
        int w = magic ^ magic - v;
        int x = ((seed | y) ^ y & 0x120) + (p + v);
        t[0] = x * w;
        t[1] = (w + v) * 179;
        t[2] = Integer.rotateRight(x, x & 0x1f);
        // Three passes, each subtracting x - t[k] using the x from the previous pass.
        for (int k = 0; k < 3; k++) {
            x ^= ((w | w) ^ w & 0x352) - (x - t[k]);
        }
        // Parsed as (rotateLeft(y, 26) - x) ^ (w - (w - v - v * y)).
        return Integer.rotateLeft(y, 26) - x ^ w - (w - v - v * y);
    }

    /**
     * Counts keys made of each trimmed token plus a hex suffix in "0".."1f" for the first 32
     * entries, with v, h and k carried between tokens.
     */
    public Map<String, Integer> countTokensRotated(String[] arr) {
        int v = seed;
        int reverse = Integer.reverse(v);
        int h = 454471018;
        int k = reverse ^ 0x1b16ad6a;
        int L = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < L; i++) {
            String t = arr[i];
            int hc = t == null ? 0 : t.hashCode();
            int r = Integer.reverse(v) ^ k;
            int sh = k & 0x1f;
            h -= r + Integer.rotateLeft(k, sh);
            int w;
            // The wrapped product is compared, signed, with v to choose how w is formed.
            if ((v + hc) * 891 < v) {
                v = v >>> (seed & 0x1f) ^ k * hc;
                w = k ^ Integer.rotateRight(v, sh);
            } else {
                w = k >>> (h & 0x1f);
            }
            int q = v ^ (Integer.reverse(hc) ^ w);
            k = w - ((q | h) ^ q & 0x13e);
            v = q - (Integer.reverseBytes(q) ^ q);
            int hs = h & 0x1f;
            // Rotating k right by h's low five bits and masking to two bits selects one of cases
            // 0..3.
            switch (Integer.rotateRight(k, hs) & 3) {
                case 0: {
                    int sum = v + h;
                    v += sum + sum;
                    break;
                }
                case 1: v += k - v; break;
                case 2: k -= (v + k) * 973 + h * h; break;
                case 3: k -= (k << hs) + (h + h) * 847; break;
                default: h ^= seed ^ h; break;
            }
            // rotateLeft(h, 22) ^ v ^ k is masked to five bits and appended in lowercase hex.
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(h, 22) ^ v ^ k) & 0x1f);
            Integer cur = m.get(key);
            m.put(key, cur == null ? 1 : cur + 1);
        }
        return m;
    }
}
