/*
 * Deterministic integer mixing that turns ints, strings, byte arrays, int and long arrays and int
 * matrices into hash values, derived number sequences, byte arrays, token counts, ordered or
 * summed arrays, or lists of text chunks. Each public method reads the mutable field seed at call
 * time, combines it with its input and fixed constants, runs a per-element loop of wrapping 32-bit
 * arithmetic, and folds the final state into its result. Null inputs act like empty ones. No
 * method writes any field, so calls may come in any order and results change only when seed is
 * reassigned.
 */
package app.hash98;

import app.hash93.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer, string and array mixing routines. Inputs are capped at fixed
 * lengths (16, 32 or 64 elements) before they are processed.
 */
public final class MixHasher2 {

    /**
     * Read by every method at call time and written by none of them. Reassigning it changes all
     * later outputs, and results computed before the change will not match those computed after
     * it.
     */
    public int seed = 36035;
    public final long baseKey;

    public MixHasher2() {
        baseKey = 265149039L;
    }

    /**
     * Each element is built from state carried over from the previous element through x0, so
     * element i depends on all earlier ones and cannot be computed on its own. The high 32 bits of
     * an element come from mix and the low 32 bits from x2.
     */
    public List<Long> generateLongs(int n) {
        int x0 = seed ^ n;
        Integer.reverse(x0);
        List<Long> out = new ArrayList<>();
        // Clamps the output length to 0..64. For example, n = -5 gives an empty list and n = 100
        // gives 64 elements.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int x1 = x0 + i;
            int x2 = x1 * x1 - Integer.rotateLeft(x1, i & 31);
            // Multiplication binds tighter than XOR, and x1 ^ x1 is zero, so the right-hand term
            // reduces to x2 - i.
            int x3 = (x0 ^ (x2 + x0) * 545) + (x2 - i ^ (x1 ^ x1));
            for (int r = 0; r < 3; r++) {
                // Three rounds. The signed comparison with r picks the branch, and either branch
                // feeds back into x1 or x3 for the next round.
                if (Integer.rotateRight(x1, r & 31) <= r) {
                    x3 = x1 >>> (x2 & 31);
                } else {
                    x1 += x1 - r ^ x3 - x2;
                }
            }
            // This becomes the starting state for the next element, which chains the sequence.
            x0 = x1 >>> (x1 & 31) ^ ((x2 | i) ^ x2 & 0x21E);
            // Zero-extends x2 so that only the low 32 bits of the result are set from it.
            long y = ((long) x2) & 0xffff_ffffL;
            long mix = (long) (x0 ^ Integer.rotateLeft(x2, 23) - x1);
            // Shifting mix left by 32 clears its low half, so the XOR just places mix's low 32
            // bits above y without disturbing y.
            out.add((y ^ (mix << 32)));
        }
        return out;
    }

    /**
     * Scrambles a, b and seed into x, t and q, then runs a gcd on |a| and |b| after each is nudged
     * by a mixed byte, and XORs that gcd with the scrambled state.
     */
    public long mixPair(int a, int b) {
        int x = (a ^ b) ^ seed;
        int reversed = Integer.reverse(x);
        int y = 265149872;
        int z = reversed ^ 0xFCDDDB0;
        int w = z ^ ((z | seed) ^ z & 0x211) - seed * z;
        int v = w + (w * w + (Integer.bitCount(265149872) ^ w));
        int k = 4;
        // The loop runs with k = 3, 2, 1, 0 in the body, which is four rounds. Only the else
        // branch changes y.
        while (k-- > 0) {
            if ((Integer.lowestOneBit(y) ^ v) != k) {
                x = v * a ^ (Integer.lowestOneBit(a) ^ y);
            } else {
                y = (x + k) * 245;
            }
        }
        int u = v ^ (Integer.bitCount(v) ^ v) + (x + v);
        int t = y + ((u | seed) ^ u & 0x6A);
        int q = u - (seed + t + Integer.rotateLeft(u, x & 31));
        // Taking Math.abs on the widened long avoids the overflow Math.abs has on
        // Integer.MIN_VALUE. Adding (x & 0xFF) in 0..255 plus 1 makes h1 at least 1, so the gcd
        // loop below always starts from positive values and ends.
        long h1 = Math.abs((long) a) + (x & 0xFF) + 1L;
        long h2 = Math.abs((long) b) + (t & 0xFF) + 1L;
        long r;
        // Euclid's algorithm on the two adjusted values
        while (h2 != 0L) {
            r = h1 % h2;
            h1 = h2;
            h2 = r;
        }
        // The int expression is sign-extended to long before the XOR, so a negative int value also
        // flips all of the upper 32 bits of the gcd.
        return h1 ^ (x ^ Integer.rotateLeft(t, 7) ^ q);
    }

    /**
     * Follows the same scheme as mixPair, but with a branch-dependent z and different mixing
     * terms, and ends with a gcd of the adjusted |a| and |b|.
     */
    public long mixPairAlt(int a, int b) {
        int x = (a ^ b) ^ seed;
        int y = Integer.reverseBytes(x) ^ 0xFCDDD3E;
        int z;
        // The comparison uses wrapping int arithmetic, so x - a can overflow and change which
        // branch is taken.
        if (x - a < a) {
            // Under wrapping arithmetic, y - (y - x) equals x.
            z = y - (y - x);
            // x occurs on both sides of the XOR and cancels, so on this branch x becomes the same
            // fixed value on every call.
            x ^= Integer.reverse(265149758) ^ x ^ 0xDAABEFBC;
        } else {
            z = y + ((Integer.bitCount(seed) ^ x) + 1484790532);
        }
        int p = z * a + (x * x + (x + x));
        // The shift distance a & 31 stays within 0..31.
        int q = x - ((z << (a & 31)) + (x - z));
        int r = z ^ (Integer.highestOneBit(p) ^ p) - (seed + z) * 57;
        int s = q - (r - p);
        // As in mixPair, both values are at least 1 and widened before abs, so the Euclid loop
        // terminates.
        long h1 = Math.abs((long) a) + (s & 0xFF) + 1L;
        long h2 = Math.abs((long) b) + (p & 0xFF) + 1L;
        long t;
        while (h2 != 0L) {
            t = h1 % h2;
            h1 = h2;
            h2 = t;
        }
        return h1 ^ (s ^ Integer.rotateLeft(p, 29) ^ r);
    }

    /**
     * Maps one int to another through a fixed sequence of shifts, byte reversal and
     * multiplications, with one branch chosen by the sign of n.
     */
    public int scramble(int n) {
        int x = seed ^ n;
        int y = Integer.reverseBytes(x) ^ 0xFCDDE07;
        int z = y - (y + 265149959) * 563;
        int w = 265149959 + (z ^ 0xFCDDE07 ^ z * z);
        int v = z - ((x | w) ^ x & 0x64 ^ w << (seed & 31));
        int mod = w - w & 3;
        switch (mod) {
            case 0 -> v = v & 0x21B ^ (v | n);
            case 1 -> v ^= Integer.bitCount(x);
            case 2 -> w ^= (Integer.highestOneBit(seed) ^ w) - (v >>> (seed & 31));
            default -> w -= v >>> (seed & 31);
        }
        // v ^ v is zero, so the first branch runs for n >= 0 and the second for negative n.
        if ((v ^ v) <= n) {
            v -= seed + w;
            // x ^ x is zero, so this sets x to v + x.
            x = v + x - (x ^ x);
        } else {
            w = v * v;
        }
        // The subtraction happens before the XOR, giving (rotateLeft(w, 17) - v) ^ x.
        return Integer.rotateLeft(w, 17) - v ^ x;
    }

    /**
     * Splits the first 64 characters of s, in order, into consecutive non-empty chunks whose
     * concatenation is that prefix. A boundary falls after a character whenever the state mixed
     * from seed and the characters seen so far passes the bit test below. Null or empty input
     * yields an empty list.
     */
    public List<String> splitChunks(String s) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int w = 265149557;
        int z = swapped ^ 0xFCDDC75;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // w - w is zero, so only the first part of the expression changes w.
            w ^= ((seed | x) ^ x & 0x325) - (w - w);
            for (int k = 0; k < 2; k++) {
                // Two rounds. Which term is subtracted depends on whether w - k equals x.
                z -= w - k != x
                        ? Integer.reverse(seed) ^ w
                        : Integer.highestOneBit(seed) ^ x ^ (Integer.highestOneBit(k) ^ x);
            }
            x -= (x + x) * 907;
            z += z * z - (z ^ ch);
            // The & 3 keeps the selector in 0..3.
            int sel = ((x | w) ^ x & 0x1A7) & 3;
            switch (sel) {
                case 0 -> {
                    int shift = w & 31;
                    z -= Integer.rotateLeft(z, shift) - (w >> shift);
                }
                case 1 -> z -= x << (z & 31) ^ ((z | ch) ^ z & 0x19B);
                case 2 -> x ^= Integer.reverse(z) ^ w;
                case 3 -> z = seed * x;
                default -> w = (w << (z & 31)) + (x ^ x);
            }
            // The character is appended before the boundary test, so the character that triggers a
            // split ends its own chunk.
            b.append(ch);
            // close the current chunk when the mixed state has these bits clear
            if (((Integer.rotateLeft(w, 13) ^ x ^ z) & 5) == 0) {
                res.add(b.toString());
                b = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk. The length check keeps empty strings out of the
        // result.
        if (b.length() > 0) {
            res.add(b.toString());
        }
        return res;
    }

    /**
     * Produces one output byte per input byte for the first 32 bytes, using running state updated
     * from each byte and the salt. Null input yields an empty array.
     */
    public byte[] transformBytes(byte[] bytes, int salt) {
        int x0 = salt ^ seed;
        int bits = Integer.bitCount(x0);
        int x = 265149290;
        int y = bits ^ 0xFCDDB6A;
        byte[] out = new byte[(bytes == null ? 0 : Math.min(bytes.length, 32))];
        for (int i = 0; i < out.length; i++) {
            // bytes is non-null here, because out has a nonzero length only when bytes is
            // non-null.
            byte b = bytes[i];
            if (x + x == y) {
                // b is a signed byte in -128..127. b & 31 turns it into a rotation distance in
                // 0..31, so -1 rotates by 31.
                y ^= Integer.rotateLeft(y, b & 31);
                x0 += seed * y;
            } else {
                x += Integer.rotateLeft(y, x & 31);
            }
            x = x + (x0 >>> (seed & 31) ^ ((x | x0) ^ x & 0x27)) - Integer.rotateRight(y, b & 31);
            y = y + b - ((seed | x0) ^ x0 & 0x308);
            // The narrowing cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(x, 22) - y ^ x0);
        }
        return out;
    }

    /**
     * Mixes one int with seed through a four-round loop and one conditional step, then combines
     * three intermediate values.
     */
    public int mixInt(int x) {
        int y = x ^ seed;
        int z = Integer.bitCount(y);
        int x2 = 265149954;
        int y2 = z ^ 0xFCDDE02;
        int k = 0;
        // Four rounds. x2 is multiplied by y2 in each round where the seed condition fails, so x2
        // can be raised to a power of y2 over the rounds.
        while (k < 4) {
            if ((seed + x2) * 201 == x2) {
                y = Integer.rotateLeft(x2, x & 31);
            } else {
                x2 *= y2;
            }
            k++;
        }
        // y2 ^ y2 cancels, leaving p = rotateLeft(y, seed & 31).
        int p = y2 ^ y2 ^ Integer.rotateLeft(y, seed & 31);
        int q = y - (Integer.rotateLeft(p, seed & 31) + (y + y));
        if ((Integer.highestOneBit(q) ^ p) != 25) {
            q ^= Integer.rotateLeft(q, x & 31) ^ ((seed | q) ^ q & 0x16);
            p -= p * x;
        } else {
            x2 -= Integer.rotateRight(q, p & 31) - (p ^ x);
        }
        int shifted = q << (p & 31);
        int r = p + (Integer.rotateLeft(p, x & 31) ^ shifted);
        // The subtraction happens before the XOR: (rotateLeft(x2, 15) - r) ^ q.
        return Integer.rotateLeft(x2, 15) - r ^ q;
    }

    /**
     * Folds one int with seed through a two-round loop and a four-way switch, then combines p, x2
     * and q.
     */
    public int foldInt(int x) {
        int y = x ^ seed;
        int z = Integer.reverse(y);
        int x2 = 265149082;
        int y2 = z ^ 0xFCDDA9A;
        int k = 2;
        // The do-while runs the body with k = 2 and then k = 1, which is two rounds.
        do {
            if ((y + k) * 165 != x2) {
                x2 -= y - seed;
            } else {
                y2 += x2 + y;
            }
        } while (--k > 0);
        int p = y - (Integer.reverse(seed) ^ x2);
        // The & 3 keeps the selector in 0..3 for the four explicit cases.
        switch ((y2 + seed) * 627 & 3) {
            case 0 -> y2 -= (x2 + x2) * 459 ^ Integer.rotateLeft(p, y2 & 31);
            case 1 -> y2 = x2 >> (y2 & 31);
            case 2 -> p += (y2 | y2) ^ (y2 & 0x225);
            case 3 -> x2 ^= y2 - p;
            default -> p += (x2 ^ y2) ^ (seed ^ y2);
        }
        int q = (y2 | p) ^ p & 0x13B;
        return p ^ Integer.rotateLeft(x2 - x2 * q, 8) ^ q;
    }

    /**
     * Computes an int from s (capped at 64 characters), salt and seed by updating x, y and z once
     * per position and combining them at the end. Null is treated as the empty string.
     */
    public int hashString(String s, int salt) {
        int x = salt ^ seed;
        int swapped = Integer.reverseBytes(x);
        int y = 265149940;
        int z = swapped ^ 0xFCDDDF4;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int k = 4;
            int shift;
            // Four rounds on x. shift keeps the value from the last round only.
            do {
                int t = x >> (z & 31);
                x ^= t ^ (x + seed) * 937;
                shift = x & 31;
            } while (--k > 0);
            int term = z * seed;
            z = Integer.rotateRight(z, shift) ^ ((seed | term) ^ term & 0x14F);
            // term - (term - x) equals x under wrapping arithmetic.
            int u = term - (term - x);
            y = z - seed - (u & 0x341 ^ (u | z));
        }
        return Integer.rotateLeft(y, 23) ^ x ^ z;
    }

    /**
     * Counts the first 32 tokens under keys made of the trimmed token plus a hex suffix taken from
     * the running state. The same token can be counted under different keys, because the suffix
     * changes as the state evolves. LinkedHashMap keeps the keys in first-insertion order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 265149060;
        int z = bits ^ 0xFCDDA84;
        int len = (tokens == null ? 0 : Math.min(tokens.length, 32));
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String tok = tokens[i];
            // A null token contributes 0 to the mixing.
            int h = tok == null ? 0 : tok.hashCode();
            z += y ^ z;
            int k = 1;
            // k starts at 1, so the body runs exactly once.
            while (k-- > 0) {
                x ^= (seed + x) * 377;
                y -= z ^ k;
            }
            int p = x + (x ^ h ^ Integer.rotateLeft(z, h & 31));
            int q = p ^ (Integer.reverse(z) ^ p);
            int shift = y & 31;
            if (Integer.rotateRight(y, shift) >= q) {
                x = q - (Integer.rotateRight(y, shift) + (Integer.highestOneBit(h) ^ z));
                y = (seed | z) ^ z & 0x119;
            } else {
                x = q ^ ((q | q) ^ q & 0x101) + Integer.rotateLeft(z, q & 31);
            }
            // A null token uses the empty string as the base of its key.
            String keyBase = tokens[i] == null ? "" : tokens[i].trim();
            // The & 0x1F keeps the suffix in 0..31. For example, 26 becomes "1a", and 5 becomes
            // "5".
            int nibble = (Integer.rotateLeft(y, 25) - z ^ x) & 0x1F;
            String outKey = keyBase + Integer.toHexString(nibble);
            // Starts a new key at 1, or adds 1 to the count already stored for that key.
            Integer prev = m.get(outKey);
            m.put(outKey, (prev == null ? 0 : prev) + 1);
        }
        return m;
    }

    /**
     * Splits the first 64 characters of s, in order, into consecutive non-empty chunks whose
     * concatenation is that prefix. Boundaries depend on state mixed from seed and each character.
     * Null yields an empty list.
     */
    public List<String> chunkText(String s) {
        int z = seed;
        int swapped = Integer.reverseBytes(z);
        int y = 265149193;
        int u = swapped ^ 0xFCDDB09;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // A fresh four-element array is built for each character, and its entries are folded
            // into y below.
            int[] arr = new int[4];
            char ch = s.charAt(i);
            // An arithmetic shift by ch & 31 keeps the sign of u.
            u >>= ch & 31;
            arr[0] = Integer.bitCount(ch) ^ u;
            arr[1] = Integer.reverse(z) ^ y;
            arr[2] = Integer.bitCount(z) ^ y;
            arr[3] = Integer.highestOneBit(z) ^ u;
            int k = 0;
            while (k < arr.length) {
                y = y * u ^ z - arr[k];
                k++;
            }
            k = 4;
            // The do-while runs four rounds, with k = 4, 3, 2, 1.
            do {
                y -= (u + y) * 165;
                u = Integer.reverse(u) ^ y;
            } while (--k > 0);
            z ^= u * ch;
            int p = Integer.rotateRight(z, u & 31) - ((u | u) ^ u & 0x122);
            y = p + ((u ^ z) + (p + z) * 249);
            b.append(ch);
            // A boundary needs bits 0 and 2 of the mixed value to be clear.
            if (((Integer.rotateLeft(y, 22) ^ z ^ u) & 5) == 0) {
                res.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            res.add(b.toString());
        }
        return res;
    }

    /**
     * Walks the first 64 characters from last to first, so the chunks hold the text reversed. For
     * "abc", the first chunk starts with 'c'. The chunks are non-empty, and their concatenation is
     * the reversed prefix.
     */
    public List<String> chunkReversed(String s) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 265149513;
        int z = reversed ^ 0xFCDDC49;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // With n = 3, the indices read are 2, 1 and 0.
            char ch = s.charAt((n - 1) - i);
            int t = z + ch;
            Integer.bitCount(y);
            int k = 0;
            // Four rounds, each subtracting a shifted z from x.
            while (k < 4) {
                x -= z >>> (y & 31);
                k++;
            }
            int u = y ^ t;
            z ^= t * 947;
            y = u + (Integer.bitCount(u) ^ u);
            b.append(ch);
            // Only bit 2 is tested. The addition binds before the XOR: (rotateLeft(y, 25) + z) ^
            // x.
            if (((Integer.rotateLeft(y, 25) + z ^ x) & 4) == 0) {
                res.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            res.add(b.toString());
        }
        return res;
    }

    /**
     * Scans the first 32 elements while evolving state from key, seed and each element. It returns
     * the index of the last position whose derived value equals key, or -1 if no position matches
     * or arr is null or empty.
     */
    public int findLastMatch(int[] arr, int key) {
        int x = seed ^ key;
        int reversed = Integer.reverse(x);
        int y = 265149950;
        int z = reversed ^ 0xFCDDDFE;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The state update runs before the value test, so every element advances the state
            // whether or not it matches.
            int p = y - (y * z + Integer.rotateLeft(x, seed & 31));
            z = Integer.rotateRight(x, z & 31) ^ p - x;
            int q = p - ((x | z) ^ x & 0xFF);
            int shift = x & 31;
            y = q ^ (Integer.rotateRight(x, shift) ^ ((q | v) ^ q & 0x55));
            int sum = z + y;
            switch (sum & 3) {
                case 0 -> y ^= (seed + y) * 201 + Integer.rotateLeft(x, shift);
                case 1 -> y -= v ^ x ^ x * z;
                case 2 -> y += ((y | z) ^ y & 0xA6) - sum;
                case 3 -> z = y + y ^ x << (v & 31);
                default -> y -= ((y | z) ^ y & 0x29B) - Integer.rotateRight(z, v & 31);
            }
            // best is overwritten on each match, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(y, 20) - z ^ x) == key) best = i;
        }
        return best;
    }

    /**
     * Hashes up to 16 rows and 16 columns of m in row-major order, skipping null rows, into a
     * long. The upper half comes from the mixed state and the lower half from y.
     */
    public long hashMatrix(int[][] m) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 265149544;
        int z = bits ^ 0xFCDDC68;
        int r = (m == null ? 0 : Math.min(m.length, 16));
        int i = 0;
        while (i < r) {
            int[] row = m[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                int j = 0;
                while (j < c) {
                    int val = m[i][j];
                    int p = z * x - (z ^ y);
                    int q;
                    if ((Integer.highestOneBit(p) ^ p) < y) {
                        int t = (y | x) ^ y & 0x101;
                        // t ^ t is zero and the two remaining t terms cancel, so q equals
                        // Integer.reverse(val).
                        q = t ^ (Integer.reverse(val) ^ t ^ (t ^ t));
                    } else {
                        q = y - y - y * x + p;
                    }
                    // The shift by val & 31 is arithmetic, so a negative y stays negative.
                    z = q + ((y >> (val & 31)) - ((q | q) ^ q & 0x18F));
                    y -= val ^ z;
                    j++;
                }
            }
            i++;
        }
        // << binds tighter than & and ^, so this is (mix << 32) ^ (y & 0xffffffffL). Masking
        // zero-extends y into the low 32 bits.
        return (long) (Integer.rotateLeft(y, 21) - z ^ x) << 32 ^ y & 0xffff_ffffL;
    }

    /**
     * Hashes up to 32 longs into one long. Each long is reduced to an int by XORing its two
     * halves, then mixed into x, y and z.
     */
    public long hashLongs(long[] arr) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 265149696;
        int z = reversed ^ 0xFCDDD00;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        for (int i = 0; i < n; i++) {
            // The first n elements are read back to front. With a 40-element array, the indices
            // run from 31 down to 0.
            long value = arr[n - 1 - i];
            // XORs the upper 32 bits onto the lower before narrowing, so both halves of the value
            // count.
            int word = (int) (value ^ value >>> 32);
            int p = x + word + (y + x);
            y = Integer.bitCount(z) ^ x ^ x * p ^ p;
            int q = z ^ y >>> (seed & 31);
            Integer.rotateLeft(y, x & 31);
            Integer.rotateLeft(q, q & 31);
            Integer.rotateLeft(x, word & 31);
            // Four rounds, each folding q into x.
            for (int k = 0; k < 4; k++) {
                x ^= (q + x) * 261;
            }
            int sum = x + y;
            z = q ^ sum * 397;
            x = sum * 367;
        }
        // The same packing as hashMatrix: the rotated mix goes in the high half and zero-extended
        // y in the low half.
        return (long) (Integer.rotateLeft(y, 9) - z ^ x) << 32 ^ y & 0xffff_ffffL;
    }

    /**
     * Returns up to 64 longs, with count clamped from n as in generateLongs. x1, x2 and x3 carry
     * over between elements, so each value depends on all earlier ones.
     */
    public List<Long> generateSequence(int n) {
        int x1 = n ^ seed;
        int bits = Integer.bitCount(x1);
        int x2 = 265149924;
        int x3 = bits ^ 0xFCDDDE4;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int tmp = (x1 | x3) ^ x3 & 0x2C9;
            x2 += tmp + seed - (seed + x2) * 425;
            int nibble = Integer.bitCount(x2) ^ x2;
            // The low two bits choose one of the four updates.
            switch (nibble & 3) {
                case 0 -> x3 -= (x2 | x2) ^ x2 & 0x65;
                case 1 -> x3 += (tmp + x3) * 287;
                case 2 -> x2 += seed * x2;
                default -> x3 -= tmp * i + (Integer.reverse(x3) ^ x3);
            }
            x3 -= (x2 + seed) * 931 ^ tmp >>> (tmp & 31);
            x1 = tmp + (tmp * x3 ^ tmp * tmp) ^ (seed ^ x3);
            // The low half is zero-extended x2, and the high half is the mixed value shifted up by
            // 32.
            long low = x2 & 0xffff_ffffL;
            long high = (long) (Integer.rotateLeft(x2, 9) + x3 ^ x1) << 32;
            out.add(low ^ high);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of m, reading each row's first 16 columns from right to left and
     * skipping null rows, into a long.
     */
    public long hashMatrixReversed(int[][] m) {
        int z = seed;
        int swapped = Integer.reverseBytes(z);
        int y = 265149810;
        int x = swapped ^ 0xFCDDD72;
        int r = (m == null ? 0 : Math.min(m.length, 16));
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    // With c = 3, the columns are read in the order 2, 1, 0.
                    int v = m[i][(c - 1) - j];
                    int p;
                    if ((seed ^ x) <= z) {
                        int t = x ^ ((x + z) * 543 ^ x - x);
                        p = t - (Integer.rotateRight(t, y & 31) ^ Integer.rotateLeft(z, t & 31));
                    } else {
                        p = x + (z + y) * 305;
                    }
                    int q = p ^ y;
                    int u = q + y ^ Integer.rotateRight(z, y & 31);
                    int a = 2;
                    // Two rounds. u * z wraps, so the > 13 test can flip on overflow.
                    while (a-- > 0) {
                        if (u * z > 13) {
                            u -= (y + v) * 5 - (u - u);
                        } else {
                            z += y ^ y;
                        }
                    }
                    z -= y * v - ((u | u) ^ u & 0xA4);
                    y = y * u + (z - u);
                    x = u ^ (v + u) * 95;
                }
            }
        }
        // The high half is rotateLeft(y, 21) ^ z ^ x, and the low half is y zero-extended.
        return (long) (Integer.rotateLeft(y, 21) ^ z ^ x) << 32 ^ y & 0xffff_ffffL;
    }

    /**
     * Like findLastMatch, this returns the last index, among the first 32 elements, whose derived
     * value equals key, or -1 if none does. It uses a different state update driven by seed and
     * key.
     */
    public int findLastMatchSeeded(int[] arr, int key) {
        int x = seed ^ key;
        int swapped = Integer.reverseBytes(x);
        int y = 265149781;
        int z = swapped ^ 0xFCDDD55;
        // A null array becomes length 0 before the cap, so the loop does not run.
        int n = Math.min(arr == null ? 0 : arr.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Two rounds. This p is local to the loop and is separate from the p declared after
            // it.
            for (int p = 0; p < 2; p++) {
                x += Integer.rotateLeft(x, v & 31);
                y = z - p + ((z | x) ^ z & 0x32A);
            }
            int shift = x & 31;
            // z ^ z cancels, so p = z - (z >> shift).
            int p = z - (z ^ z ^ z >> shift);
            int q;
            if (Integer.rotateLeft(y, p & 31) >= p) {
                x = p * p ^ p >> shift;
                q = y ^ p + x + (p + v) * 605;
            } else {
                q = y - (seed + y + (Integer.reverse(v) ^ x));
            }
            z = p ^ (p ^ q ^ Integer.rotateRight(p, v & 31));
            y = (q + v) * 275;
            x -= (Integer.highestOneBit(v) ^ y) + Integer.rotateRight(x, y & 31);
            // The subtraction binds before the XOR. Later matches overwrite best.
            if ((Integer.rotateLeft(y, 21) - z ^ x) == key) best = i;
        }
        return best;
    }

    /**
     * Computes an int from the first 64 characters of s, salt and seed. Each character enters the
     * state through y, whose update is chosen by a shifted test on r.
     */
    public int hashStringSeeded(String s, int salt) {
        int x = salt ^ seed;
        int bits = Integer.bitCount(x);
        int y = 265150021;
        int z = bits ^ 0xFCDDE45;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int p = z - (Integer.rotateLeft(x, y & 31) - (z + x) * 17);
            int q = p ^ ((y | seed) ^ y & 0xF9);
            int r = y + (Integer.rotateRight(x, seed & 31) - ((q | q) ^ q & 0x32A));
            int t = q - ((q + q) * 437 - ((r | q) ^ r & 0x109));
            z = ((r | t) ^ r & 0x290) - (x ^ (Integer.highestOneBit(r) ^ r ^ t - t) ^ t);
            x = Integer.highestOneBit(seed) ^ z;
            // The arithmetic shift keeps the sign of r, so a negative r always takes the else
            // branch.
            if (r >> (seed & 31) > 14) {
                int u = r - (Integer.rotateRight(z, z & 31) - (z ^ ch));
                y = u & 0x169 ^ (ch | u) ^ z - x;
            } else {
                y = Integer.rotateRight(z, z & 31) + ((r | z) ^ z & 0x350);
            }
        }
        return Integer.rotateLeft(y, 18) ^ x ^ z;
    }

    /**
     * Derives one int from each of the first 32 elements of arr, using running state, then sorts
     * those derived values. The input array is not reordered. Null yields an empty array.
     */
    public int[] sortInts(int[] arr, boolean desc) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 265149683;
        int z = bits ^ 0xFCDDCF3;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int nibble = x & 31;
            // >>> binds tighter than &, so the switch value is (z >>> nibble) & 3.
            switch (z >>> nibble & 3) {
                case 0 -> x = (y << (y & 31)) - (z + y) * 71;
                case 1 -> x += Integer.rotateRight(x, nibble) ^ z * y;
                case 2 -> y -= (x + z) - (y >>> (y & 31));
                case 3 -> y -= (x + v) - y * x;
                default -> y += y ^ v;
            }
            y ^= y + y - (x + x) * 621;
            int w = x + (x * x - x * v);
            int k = 4;
            // Four rounds, with k = 3, 2, 1, 0. z * k wraps, which decides between the two
            // updates.
            while (k-- > 0) {
                if (z * k > z) {
                    y -= (seed + y) * 207 ^ y * z;
                } else {
                    w ^= w >> (z & 31);
                }
            }
            z += (y | w) ^ y & 0x2A2;
            x = w + v ^ ((w | z) ^ w & 0x24A);
            out[i] = Integer.rotateLeft(y, 8) + z ^ x;
        }
        // insertion sort, descending when desc is set
        for (int a = 1; a < n; a++) {
            int key = out[a];
            int b = a - 1;
            // The comparison is strict, so equal values are not moved and keep their relative
            // order. Example with desc set: [3, 1, 2] becomes [3, 2, 1].
            while (b >= 0 && (desc ? out[b] < key : out[b] > key)) {
                // Moves the element one slot right, then steps b left.
                out[b + 1] = out[b--];
            }
            out[b + 1] = key;
        }
        return out;
    }

    /**
     * Returns running totals over the first 32 elements. out[i] is the sum, in a long, of the
     * terms derived from elements 0 through i. Null yields an empty array.
     */
    public long[] prefixSums(int[] arr) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0xFCDDD34;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int mix = x - ((y + v) * 41 - (y >> (v & 31)));
            // XOR with the same constant three times has the same effect as XOR with it once.
            for (int k = 0; k < 3; k++) {
                mix ^= 0xFCDDC10;
            }
            y -= (mix | y) ^ mix & 0x262;
            int p = mix + (((mix | mix) ^ mix & 0x9C) + (seed + mix) * 877) + (y + 265149748 + y * 265149748);
            x = p + Integer.rotateLeft(p, y & 31);
            // & binds before ^, so each term has the mixed value in its high 32 bits and the
            // constant in its low 32 bits. acc wraps if the long overflows.
            acc += (long) (Integer.rotateLeft(265149748, 8) ^ x ^ y) << 32 ^ 265149748 & 0xffff_ffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Passes x through Hasher.mixSingle on a new Hasher each call, then mixes that result with
     * seed. The output therefore depends on both this class and Hasher.
     */
    public int mixWithHelper(int x) {
        Hasher helper = new Hasher();
        int h = helper.mixSingle(x);
        int y = seed ^ h;
        int bits = Integer.bitCount(y);
        int w = bits ^ 0xFCDDC26;
        int z = y - Integer.rotateLeft(265149478, seed & 31);
        int t;
        if (Integer.rotateLeft(z, 6) > w) {
            // z - z is zero, so t reduces to w >> (h & 31).
            t = w >> (h & 31) ^ z - z;
        } else {
            t = bits ^ 2;
        }
        int k = 4;
        // Four rounds. Inside the round, seed ^ t ^ (m ^ t) reduces to seed ^ m, so z = m - (seed
        // ^ m).
        while (k-- > 0) {
            int m = z ^ Integer.reverseBytes(seed);
            z = m - (seed ^ t ^ (m ^ t));
        }
        int u = 265149478 - z * 265149478;
        int r = u ^ z >>> (u & 31);
        return Integer.rotateLeft(r, 27) ^ z - ((h | r) ^ r & 0x388) ^ t;
    }

    /**
     * Returns up to 64 longs, with n clamped to 0..64. The carried state x, y and z links each
     * value to the ones before it.
     */
    public List<Long> generateLongValues(int n) {
        int x = seed ^ n;
        int reversed = Integer.reverse(x);
        int y = 265149084;
        int z = reversed ^ 0xFCDDA9C;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            y ^= x * i - ((seed | y) ^ y & 0x392);
            int j = 2;
            // Two rounds, with j = 1 and then j = 0.
            while (j-- > 0) {
                if (x + j == 20) {
                    z ^= (seed | y) ^ y & 0x2CF;
                } else {
                    z = (Integer.lowestOneBit(y) ^ y) + (y + x);
                }
            }
            int a = (y >> (z & 31)) + z * z;
            z = (y + a) * 143 - (x << (y & 31)) ^ a;
            // Expands to x = -x - z * z under wrapping arithmetic.
            x -= x + x + z * z;
            // The low half comes from y and the high half from the rotated mix shifted up by 32.
            long lo = y & 0xffff_ffffL;
            long hi = (long) (Integer.rotateLeft(y, 5) ^ x ^ z) << 32;
            out.add(lo ^ hi);
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to an output byte using running state seeded from salt and
     * seed. Null yields an empty array.
     */
    public byte[] transformBytesSeeded(byte[] bytes, int salt) {
        int x = salt ^ seed;
        int reversed = Integer.reverse(x);
        int w = 265149592;
        int y = reversed ^ 0xFCDDC98;
        byte[] out = new byte[(bytes == null ? 0 : Math.min(bytes.length, 32))];
        for (int i = 0; i < out.length; i++) {
            byte b = bytes[i];
            // (x | x) is x, and & binds before ^, so z = x + (x with the bits of 0x58 cleared).
            int z = x + ((x | x) ^ x & 0x58);
            int prod = y * b;
            // w ^ (x ^ w) is x, so w becomes x + prod.
            w = (w ^ (x ^ w)) + prod;
            int j = 3;
            // Three rounds. Which update runs depends on a signed comparison against w.
            while (j-- > 0) {
                if ((Integer.reverse(z) ^ y) <= w) {
                    z += w * z ^ w - y;
                } else {
                    z = z - seed - (y - w);
                }
            }
            x = z + (b * w ^ prod);
            // The cast keeps the low 8 bits of (rotateLeft(w, 6) + y) ^ x.
            out[i] = (byte) (Integer.rotateLeft(w, 6) + y ^ x);
        }
        return out;
    }

    /**
     * Computes an int from salt, seed and a loop that runs once per position of the first 64
     * characters, walking from last to first. Null counts as the empty string.
     */
    public int hashStringReversed(String s, int salt) {
        int x = salt ^ seed;
        int bits = Integer.bitCount(x);
        int y = 265149272;
        int z = bits ^ 0xFCDDB58;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt((n - 1) - i);
            int p = y + ((x + z) * 647 + (z + y));
            y = p + (seed + p) * 429;
            int q;
            // The highest-bit term of z is XORed with x and compared as a signed int.
            if ((Integer.highestOneBit(z) ^ x) < 24) {
                y += seed;
                q = Integer.rotateRight(z, y & 31) - Integer.rotateLeft(y, x & 31);
            } else {
                q = x * x;
            }
            int r = z - q;
            int t = r + (Integer.reverse(x) ^ r);
            // The multiplication wraps, so the comparison with t is on wrapped values.
            if ((x + seed) * 7 <= t) {
                z = t - (Integer.reverse(seed) ^ t);
            } else {
                z = t ^ (y - t ^ y * x);
            }
        }
        // The subtraction binds before the XOR: (rotateLeft(y, 22) - z) ^ x.
        return Integer.rotateLeft(y, 22) - z ^ x;
    }

    /**
     * Splits the first 64 characters of s, in order, into non-empty chunks and returns them as an
     * array. The chunks concatenate back to that prefix. Null yields an empty array.
     */
    public String[] chunkToArray(String s) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int y = 265149412;
        int z = swapped ^ 0xFCDDBE4;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int acc = 0;
            // Two rounds updating x from y and z.
            while (acc < 2) {
                x = Integer.rotateRight(y, x & 31) - ((x | z) ^ z & 0x19B);
                z += x - x;
                acc++;
            }
            y += z + y - (x ^ ch);
            int p = z ^ ((x + x) * 933 ^ (Integer.reverse(x) ^ z));
            int q = p + (x - seed);
            z = q - (Integer.rotateRight(q, seed & 31) ^ ((x | x) ^ x & 0x383));
            x += (x + ch) * 601;
            b.append(ch);
            // A boundary needs bits 1 and 2 of the mixed value to be clear.
            if (((Integer.rotateLeft(y, 20) - z ^ x) & 6) == 0) {
                res.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) res.add(b.toString());
        // Passing a zero-length array lets toArray allocate one of the right size.
        return res.toArray(new String[0]);
    }

    /**
     * Hashes up to 16 rows of m, reading each row's first 16 values from right to left, into a
     * long.
     */
    public long hashMatrixSeeded(int[][] m) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 265150025;
        int z = bits ^ 0xFCDDE49;
        int r = (m == null ? 0 : Math.min(m.length, 16));
        int i = 0;
        while (i < r) {
            int[] row = m[i];
            if (row == null) {
                // The index must advance before continue, or a null row would make the loop test
                // the same row forever.
                i++;
                continue;
            }
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = row[(c - 1) - j];
                int shift = y & 31;
                int t;
                // Only a rotated x equal to 3 takes the else branch.
                if (Integer.rotateLeft(x, shift) != 3) {
                    int p = Integer.reverseBytes(seed) ^ z;
                    x = Integer.rotateLeft(x, shift) ^ p;
                    t = z + (((z | v) ^ z & 0x25F) - (x + v));
                } else {
                    t = y - z;
                }
                y += (x + y) * 29;
                Integer.lowestOneBit(t ^ ((x | t) ^ x & 0x69));
                x = (seed ^ x) - (x + y);
                z = y * v;
            }
            i++;
        }
        // The high half is (rotateLeft(y, 28) + z) ^ x, and the low half is y zero-extended.
        return (long) (Integer.rotateLeft(y, 28) + z ^ x) << 32 ^ y & 0xffff_ffffL;
    }

    /**
     * Walks the first 64 characters from last to first and splits them into non-empty chunks. The
     * chunks hold the text reversed and are returned as an array. Null yields an empty array.
     */
    public String[] splitReversedArray(String s) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 265149484;
        int z = reversed ^ 0xFCDDC2C;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);
            // The shift distance comes from the character's low five bits.
            z += z << (ch & 31);
            y ^= z << (y & 31);
            x += (y + x) * 269;
            for (int k = 0; k < 3; k++) {
                z -= Integer.bitCount(z) ^ y;
            }
            for (int k = 0; k < 2; k++) {
                z = z * x ^ x + y;
                y -= seed + x;
            }
            b.append(ch);
            // Only bit 1 is tested, so a split follows a character whenever that bit of the mixed
            // value is clear.
            if (((Integer.rotateLeft(y, 14) ^ x ^ z) & 2) == 0) {
                res.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) res.add(b.toString());
        return res.toArray(new String[0]);
    }

    /**
     * Produces one output byte per input byte for the first 32 bytes. Running state y and z
     * carries from byte to byte, seeded from salt and seed.
     */
    public byte[] mixBytes(byte[] bytes, int salt) {
        int x = salt ^ seed;
        int reversed = Integer.reverse(x);
        int y = 265149363;
        int z = reversed ^ 0xFCDDBB3;
        byte[] out = new byte[(bytes == null ? 0 : Math.min(bytes.length, 32))];
        for (int i = 0; i < out.length; i++) {
            byte b = bytes[i];
            int v = z - (x >> (seed & 31));
            int g = 2;
            // Two rounds.
            while (g-- > 0) {
                // b is sign-extended, so a negative byte such as -1 gives Integer.MIN_VALUE from
                // highestOneBit, and 0 gives 0.
                y += Integer.highestOneBit(b) ^ y;
                v += (v | y) ^ v & 0x1D6;
            }
            Integer.bitCount(seed);
            int p = v - x;
            for (int k = 0; k < 2; k++) {
                y ^= (seed | v) ^ v & 0x19C;
            }
            // b is sign-extended before the OR, so a negative byte sets all upper bits.
            int q = v + (p + ((b | x) ^ x & 0xA2));
            int mix = q + ((x >>> (seed & 31)) + (y ^ q));
            z = mix ^ Integer.bitCount(mix) ^ y + y;
            out[i] = (byte) (Integer.rotateLeft(y, 23) ^ x ^ z);
        }
        return out;
    }

    /**
     * Walks the first 64 characters from last to first and splits them into non-empty chunks of
     * reversed text. The boundaries come from state mixed with each character.
     */
    public List<String> chunkMixed(String s) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int y = 265149171;
        int z = swapped ^ 0xFCDDAF3;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);
            int t = y + ((Integer.reverseBytes(seed) ^ z) + (y - c));
            x = x ^ z ^ ((seed | x) ^ x & 0x32B);
            int u = t ^ ((x | c) ^ x & 0xF8);
            int j = 0;
            // Four rounds. Both branches overwrite or XOR x using z and the current character.
            while (j < 4) {
                if (Integer.rotateLeft(u, (j & 31)) != 5) {
                    x = (z ^ c) - (x ^ Integer.reverseBytes(c));
                } else {
                    x ^= Integer.rotateRight(z, z & 31);
                }
                j++;
            }
            int k = 2;
            // Two rounds, with k = 1 and then k = 0. x * x wraps.
            while (k-- > 0) {
                if (x * x == k) {
                    x -= z + x;
                } else {
                    x += (z + k) * 875;
                }
            }
            y = u + ((z >> (u & 31)) + (Integer.reverseBytes(x) ^ x)) - c ^ x - seed;
            b.append(c);
            // Only bit 2 of (rotateLeft(y, 29) - z) ^ x is tested.
            if (((Integer.rotateLeft(y, 29) - z ^ x) & 4) == 0) {
                res.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) res.add(b.toString());
        return res;
    }

    /**
     * Walks the first 64 characters from last to first and returns non-empty chunks of reversed
     * text as an array. Null yields an empty array.
     */
    public String[] splitArray(String s) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 265149985;
        int z = reversed ^ 0xFCDDE21;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);
            int h = y + z;
            z -= h + h - ((z | h) ^ z & 0x28E);
            y = h + ((seed | z) ^ z & 0xB1);
            // Four rounds. lowestOneBit(k) gives 0, 1, 2, 1 for k = 0 through 3.
            for (int k = 0; k < 4; k++) {
                z -= (y + z) * 965;
                y ^= Integer.lowestOneBit(k) ^ z;
            }
            b.append(ch);
            // Only bit 0 is tested.
            if (((Integer.rotateLeft(y, 10) - z ^ x) & 1) == 0) {
                res.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) res.add(b.toString());
        return res.toArray(new String[0]);
    }

    /**
     * Walks the first 64 characters from last to first and splits them into non-empty chunks of
     * reversed text. A boundary requires the low three bits of the mixed state to be clear.
     */
    public List<String> chunkAdaptive(String s) {
        int x = seed;
        int swapped = Integer.reverseBytes(x);
        int y = 265149505;
        int z = swapped ^ 0xFCDDC41;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);
            int shift = y & 31;
            int p = y - (Integer.rotateRight(x, shift) ^ x >> shift);
            int k = 3;
            // The do-while runs three rounds, with k = 3, 2, 1.
            do {
                if (seed * z != 2) {
                    z = z * x + (p >>> (ch & 31));
                } else {
                    x ^= Integer.rotateLeft(z, z & 31) + ((x | z) ^ x & 0x209);
                }
            } while (--k > 0);
            int q = z * seed;
            int shift2 = p & 31;
            int r = q ^ Integer.rotateLeft(x, shift2);
            int t = p + ((Integer.reverseBytes(p) ^ p) + (p >> shift2));
            z = r ^ ((seed | x) ^ x & 0x1D4 ^ (Integer.bitCount(t) ^ t));
            // The selector is (x - ch) & 3, so the current character influences which update runs.
            switch (x - ch & 3) {
                case 0 -> z += (z | t) ^ z & 0x32D;
                case 1 -> x += (x << (z & 31)) + ((z | ch) ^ z & 0x1A0);
                case 2 -> x += Integer.rotateLeft(x, ch & 31) ^ (x + ch) * 289;
                case 3 -> z ^= Integer.rotateRight(x, ch & 31);
                default -> x += z + ch;
            }
            y = t ^ Integer.rotateLeft(z, seed & 31) + t * z;
            b.append(ch);
            // All of bits 0 to 2 must be zero for a split.
            if (((Integer.rotateLeft(y, 14) - z ^ x) & 7) == 0) {
                res.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) res.add(b.toString());
        return res;
    }

    /**
     * Returns the last index, among the first 32 elements, whose derived value equals key, or -1
     * if none does or arr is null. State comes from key and seed and is updated by every element.
     */
    public int findLastMatchMixed(int[] arr, int key) {
        int x = seed ^ key;
        int reversed = Integer.reverse(x);
        int w = 265149531;
        int y = reversed ^ 0xFCDDC5B;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            if (y == 1) {
                x ^= y + w;
            } else {
                w -= Integer.rotateLeft(x, w & 31) + (y << (y & 31));
            }
            int d = x + x;
            switch (((d | d) ^ d & 0x37D) & 3) {
                case 0 -> d -= d ^ x;
                case 1 -> w = w * v + (x >> (seed & 31));
                case 2 -> x += Integer.reverse(w) ^ d;
                default -> d -= (x << (d & 31)) + (d - v);
            }
            // Multiplication binds tighter than XOR, so t = d ^ (d * seed + (x + seed) * 491).
            int t = d ^ d * seed + (x + seed) * 491;
            x ^= ((w | w) ^ w & 0x29C) - (t - v);
            y = t + ((seed | w) ^ w & 0xD);
            w = Integer.rotateLeft(w, v & 31) + (x ^ v);
            // The subtraction binds before the XOR. Later matches overwrite best.
            if ((Integer.rotateLeft(w, 9) - y ^ x) == key) best = i;
        }
        return best;
    }
}
