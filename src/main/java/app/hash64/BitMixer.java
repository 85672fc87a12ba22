/*
 * Deterministic mixing routines that turn int, long, string, byte, int-array, double-array, matrix
 * and map inputs into digests, transformed arrays, strings, keyed maps and lists of generated
 * longs. Each method starts from the public seed field, often combined with an argument and a
 * constant. It threads a few int registers through a loop over the capped input and builds its
 * output from their final or per-step values. Apart from seed, no field changes, so calls may come
 * in any order. Arrays are capped at 32 elements, matrices at 16 rows by 16 columns, strings at 64
 * chars and generated lists at 64 items, and null is read as empty. Many expressions rely on Java
 * precedence: + and - bind tighter than shifts, shifts tighter than &, & tighter than ^, and ^
 * tighter than |, so a ^ b & c means a ^ (b & c).
 */
package app.hash64;

import app.hash148.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing functions over numbers, strings, arrays and maps.
 */
public final class BitMixer {

    public final long baseKey;
    /**
     * Read by every method to set up its starting state; it is public and non-final, so an
     * assignment between calls changes all later outputs. The three generator methods take a
     * parameter that is also named seed and reach this field as this.seed.
     */
    public int seed = 844035;

    /**
     * Sets only baseKey; seed keeps its field initialiser.
     */
    public BitMixer() {
        baseKey = 778789110L;
    }

    /**
     * Digests the first 16 rows of m, and the first 16 cells of each row, into one long. A null
     * matrix or null row adds nothing, so a null matrix yields the digest of the starting state
     * alone. Cells are fed in row-major order, and each step builds on the registers left by the
     * previous cell.
     */
    public long hashIntMatrix(int[][] m) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 778789552;
        int z = reversed ^ 0x2e6b62b0;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int k = m[r][c];
                    // Only the low five bits of k pick the shift distance; Java masks an int shift
                    // to five bits anyway, and the explicit & 0x1f keeps that visible.
                    if (x << (k & 0x1f) != y) {
                        y ^= x + x - (y ^ seed);
                        x -= (x ^ k) - (y - seed);
                    } else {
                        z = y * k;
                    }
                    int mq = x ^ x + x - (x >> (seed & 0x1f));
                    int sum = y + (z - k + (Integer.highestOneBit(k) ^ mq));
                    int shift = sum & 0x1f;
                    y = sum ^ Integer.rotateRight(mq, shift) - (sum >> shift);
                    x = mq ^ ((k | mq) ^ mq & 0x2ff);
                    z = (z ^ (y ^ y)) + (seed + x) ^ x + x;
                }
            }
        }
        // Shift binds before & and & before ^, so the upper 32 bits hold the mixed value and the
        // lower 32 bits hold y. Masking y with 0xffffffffL stops a negative y from sign-extending
        // into the upper half.
        return (long) (Integer.rotateLeft(y, 15) + z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Mixes one int with seed through a fixed sequence of steps and no data-dependent loop count.
     */
    public int mixBits(int input) {
        int x = seed ^ input;
        int bits = Integer.bitCount(x);
        int y = 778789964;
        int z = bits ^ 0x2e6b644c;
        // The post-decrement test lets the body run once, with t equal to 0 inside it.
        for (int t = 1; t-- > 0;) {
            if ((x ^ x) != 31) {
                y ^= (seed | y) ^ y & 0x195;
            } else {
                x -= z * t - (z - t);
            }
        }
        // Parsed as y + ((z - input) ^ ((x + y) * 43)), because - binds before ^.
        int sum = y + (z - input ^ (x + y) * 43);
        int r = Integer.rotateLeft(sum, z & 0x1f) ^ sum;
        int w = x ^ z + x + (r ^ seed);
        // ^ binds loosest here, so the result is (rotateLeft(r, 2) - (z - (w >> ...))) ^ (w -
        // (...)).
        return Integer.rotateLeft(r, 2) - (z - (w >> (w & 0x1f))) ^ w - ((w | seed) ^ w & 0x2d5);
    }

    /**
     * Mixes two ints with seed, then computes the gcd of their adjusted magnitudes and XORs it
     * with a final mix to give a long.
     */
    public long combineLongs(int long1, int long2) {
        int x = long1 ^ long2 ^ seed;
        int reversed = Integer.reverseBytes(x);
        int k = 778789667;
        int y = reversed ^ 0x2e6b6323;
        int z = (seed + x) * 955 - (Integer.lowestOneBit(x) ^ y);
        int w = y - (z - y + (778789667 - z));
        for (int t = 1; t-- > 0;) {
            k -= Integer.bitCount(z) ^ z;
            w ^= k * t;
        }
        int u = k - (w + long1 + ((w | z) ^ w & 0x173));
        int v = w + (w - z) - (z << (long1 & 0x1f));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1
        // plus a byte taken from the mix makes both operands at least 1, so Euclid's loop ends
        // with a gcd of at least 1. Example: long1 = 12, long2 = 18, z & 0xff = 3 and u & 0xff = 5
        // give 16 and 24, and the loop returns 8.
        long x1 = Math.abs((long) long1) + (z & 0xff) + 1L;
        long y1 = Math.abs((long) long2) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (y1 != 0) {
            long tmp = y1;
            y1 = x1 % y1;
            x1 = tmp;
        }
        // The int mix is sign-extended to long before the XOR, so a negative mix sets every upper
        // bit of the result.
        return x1 ^ (Integer.rotateLeft(u, 8) - v ^ z);
    }

    /**
     * Mixes one int with seed through three XOR rounds and a branch picked by the low bits of y.
     */
    public int scramble(int input) {
        int x = seed ^ input;
        int y = Integer.bitCount(x) ^ 0x2e6b6420;
        for (int counter = 0; counter < 3; counter++) {
            x ^= ((seed | y) ^ y & 0x2b8) - Integer.rotateLeft(y, 0);
        }
        int branch = y + y & 3;
        if (branch == 0) {
            y -= x - input;
        } else if (branch == 1) {
            x += Integer.rotateRight(y, y & 0x1f);
        } else {
            y -= (seed | y) ^ y & 0x24;
        }
        // >>> shifts the constant without sign extension, by the low five bits of seed.
        int z = x + (778789920 >>> (seed & 0x1f));
        int w = z - ((0x2e6b6420 | z) ^ 0x20 ^ Integer.rotateLeft(z, z & 0x1f));
        int v = w - (w + seed + (input + 778789920));
        return Integer.rotateLeft(778789920 + ((v | seed) ^ v & 0x18f), 13) ^ v ^ y - (y - y);
    }

    /**
     * Mixes one int with seed in straight-line steps, with a four-way switch before the final
     * rotate.
     */
    public int shuffleBits(int input) {
        int x = seed ^ input;
        int bits = Integer.bitCount(x);
        int y = 778789579;
        // Parsed as bits ^ 0x2e6b62cb ^ ((x + input) * 77 + ((x | x) ^ (x & 0x2be))), because +
        // binds before ^.
        int z = bits ^ 0x2e6b62cb ^ (x + input) * 77 + ((x | x) ^ x & 0x2be);
        int w = x ^ (778789579 << (z & 0x1f)) + ((x | z) ^ x & 0x23b);
        int v = w + ((z + input) * 877 ^ w + input);
        switch (v - v & 3) {
            case 0 ->
                y = 0 - (z << (seed & 0x1f));
            case 1 ->
                v += (v | v) ^ v & 0x1cc;
            case 2 ->
                y = v + z + (input ^ v);
            default -> {
                v = 778789579 << (v & 0x1f);
                v += Integer.bitCount(input) ^ z;
            }
        }
        return Integer.rotateLeft(y, 2) - z ^ v;
    }

    /**
     * Reads the first 64 chars of s from last to first and cuts them into chunks at positions
     * chosen by the mixed state. Joining the returned chunks gives that prefix reversed; for
     * example, "abc" yields pieces that join to "cba". Null or empty input gives an empty list,
     * and no chunk is ever empty.
     */
    public List<String> chunkString(String s) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 778789763;
        int z = reversed ^ 0x2e6b6383;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = x + ((seed ^ y) - (Integer.lowestOneBit(y) ^ y));
            y -= Integer.rotateRight(z, z & 0x1f);
            x = (t ^ (t ^ z)) - z * seed;
            z -= Integer.rotateRight(y, seed & 0x1f) + Integer.rotateRight(y, seed & 0x1f);
            Integer.reverseBytes(c);
            int shift = x & 0x1f;
            Integer.rotateRight(x, shift);
            for (int k = 0; k < 4; k++) {
                z = Integer.rotateLeft(x, seed & 0x1f);
            }
            // The current char enters here and, through the & 3, picks one of four updates; the
            // default arm covers value 3.
            switch (((y | c) ^ y & 0x1d9) & 3) {
                case 0:
                    y = x >> shift;
                    break;
                case 1:
                    y += Integer.lowestOneBit(c) ^ z;
                    break;
                case 2:
                    z -= y >> (seed & 0x1f);
                    break;
                default:
                    z = z & 0x1be ^ (z | x);
                    break;
            }
            chunk.append(c);
            // A chunk ends after this char when bit 1 of the mix is zero, so chunk lengths depend
            // on the seed and on every earlier char.
            if (((Integer.rotateLeft(y, 20) ^ x ^ z) & 2) == 0) {
                result.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Flushes the chars left after the last cut, so no input char is dropped.
        if (chunk.length() > 0) {
            result.add(chunk.toString());
        }
        return result;
    }

    /**
     * Digests the first 32 longs of v into one long; a null array gives the digest of the starting
     * state.
     */
    public long hashLongs(long[] v) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 778789719;
        int z = reversed ^ 0x2e6b6357;
        int n = v == null ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < n; i++) {
            long val = v[i];
            // Folds the long to 32 bits by XORing its two halves; 0x0000000100000002 becomes 1 ^ 2
            // = 3.
            int low = (int) (val ^ val >>> 32);
            if ((y ^ z) < y) {
                x += y << (low & 0x1f) ^ y - seed;
            } else {
                y ^= x ^ x;
            }
            y = y * y + Integer.rotateRight(z, low & 0x1f);
            int w = x ^ x + z + seed * y;
            int shift = w & 0x1f;
            int u = z ^ y >>> shift;
            int p = (u << shift) + (u ^ Integer.reverse(1));
            int q = w ^ p - y;
            x = q - (Integer.rotateRight(q, seed & 0x1f) + ((low | q) ^ q & 0x12a));
            z = (x + p) * 281 ^ Integer.rotateRight(x, p & 0x1f) ^ p;
        }
        // Same packing as the other digests: the mixed value goes in the high half and y,
        // zero-extended, in the low half.
        return (long) (Integer.rotateLeft(y, 23) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Produces one byte for each of the first 32 input bytes. Each output byte comes from
     * registers updated by that byte and every earlier one, and key, XORed with seed, sets the
     * starting state.
     */
    public byte[] encryptBytes(byte[] data, int key) {
        int k = key ^ seed;
        int reversed = Integer.reverse(k);
        int y = 778789587;
        int z = reversed ^ 0x2e6b62d3;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = y ^ ((seed | z) ^ z & 0x68);
            y = t ^ (t >>> (z & 0x1f)) + (t + b);
            // (z + y) & 3 chooses the update; values 2 and 3 both take the default arm.
            switch (z + y & 3) {
                case 0 ->
                    y -= ((k | k) ^ k & 0x18a) - (z + b);
                case 1 ->
                    k -= Integer.reverse(k) ^ z;
                default ->
                    y += y * y;
            }
            int h = k + ((z << (k & 0x1f)) - (k - seed));
            z ^= (Integer.bitCount(b) ^ y) - ((seed | h) ^ h & 0xf8);
            k = h ^ (b + y ^ h - z);
            // The cast keeps only the low 8 bits of the mixed int.
            res[i] = (byte) (Integer.rotateLeft(y, 10) + z ^ k);
        }
        return res;
    }

    /**
     * Works like chunkString, reading the first 64 chars in reverse, but uses different mixing and
     * cuts after a char when bit 2 of the mix is zero.
     */
    public List<String> splitString(String s) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 778790059;
        int z = reversed ^ 0x2e6b64ab;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        List<String> split = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = z ^ Integer.reverseBytes(x);
            int u = t - ((y | seed) ^ y & 0x23c);
            y = (y ^ y) + (y ^ u);
            x += u >> (c & 0x1f) ^ u * u;
            z = u - x + (u & 0x20 ^ (seed | u)) - ((y + x) * 869 - (y + y) * 161);
            for (int r = 2; r-- > 0;) {
                y -= x - c;
                z = y - x ^ (x ^ r);
            }
            buf.append(c);
            // Bit 2 of the mix decides the cut; the buffer is then restarted for the next piece.
            if (((Integer.rotateLeft(y, 27) + z ^ x) & 4) == 0) {
                split.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Emits the trailing piece, so the pieces together always hold every char that was read.
        if (buf.length() > 0) {
            split.add(buf.toString());
        }
        return split;
    }

    /**
     * Maps up to 32 input bytes to output bytes. k and z carry over between bytes, so each output
     * byte depends on the key, the seed and all earlier input bytes.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int k = key ^ seed;
        int reversed = Integer.reverseBytes(k);
        int y = 778790008;
        int z = reversed ^ 0x2e6b6478;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            k = (z >>> (k - (y - y) & 0x1f)) - (z << (z & 0x1f));
            // Parsed as ((b | k) ^ (k & 0x24e)) - ((k | k) ^ (k & 0x28c)); this is where the input
            // byte enters.
            y = ((b | k) ^ k & 0x24e) - ((k | k) ^ k & 0x28c);
            z += (k >> (seed & 0x1f)) - (y + y) * 777;
            out[i] = (byte) (Integer.rotateLeft(y, 3) - z ^ k);
        }
        return out;
    }

    /**
     * Mixes a and b with seed, then XORs the gcd of their adjusted magnitudes with the final mix
     * to give a long.
     */
    public long mixPair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int bits = Integer.bitCount(mixed);
        int y = 778789601;
        int x = bits ^ 0x2e6b62e1;
        int z = mixed ^ ((x | mixed) ^ x & 0x1a0);
        if (x * seed != 2) {
            x = Integer.rotateLeft(778789601, seed & 0x1f);
            y = 778789601 - (778789601 * z - z * a);
        } else {
            z -= (seed + 778789601) * 795;
        }
        int product = seed * x;
        int q = Integer.rotateLeft(z, x & 0x1f) ^ product;
        int acc = x + (q ^ a ^ (x ^ y));
        int round = 3;
        do {
            // Three rounds, with round going 3, 2, 1; each round compares seed ^ y with the round
            // number to choose which term to add.
            acc += (seed ^ y) != round ? (q | q) ^ q & 0x2c2 : (Integer.bitCount(acc) ^ acc) + (q + acc) * 49;
        } while (--round > 0);
        // As in combineLongs, long abs plus a byte from the mix plus 1 keeps both gcd operands
        // positive, so the loop terminates.
        long res = Math.abs((long) a) + (q & 0xff) + 1L;
        long y2 = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (y2 != 0) {
            long tmp = y2;
            y2 = res % y2;
            res = tmp;
        }
        // The int mix is sign-extended before the XOR with the gcd.
        return res ^ (q ^ Integer.rotateLeft(y, 4) + acc);
    }

    /**
     * Runs x through a new HashMixer3's mixIntAlt and then mixes that result with seed, so the
     * output depends on both.
     */
    public int mixWithCore(int x) {
        int core = new HashMixer3().mixIntAlt(x);
        int m = seed ^ core;
        int z = Integer.bitCount(m) ^ 0x2e6b62f8 ^ (m ^ core) + 778789624 * m;
        int w = 778789624 + ((Integer.lowestOneBit(m) ^ 0x2e6b62f8) - (z + m));
        int v = z + (core + w ^ m << (z & 0x1f));
        // The multiplication wraps, so large m can pass this test; for example, m = 65536 gives m
        // * m = 0 after overflow.
        if (m * m < 3) {
            int t = v - (seed ^ v ^ v + v);
            v = t - (w + t) * 15;
        } else {
            w += (m + v) * 21 - (seed + w);
        }
        int round = 4;
        do {
            // A signed comparison on a wrapping product, so the branch taken in each of the four
            // rounds depends on w's sign as well as its size.
            if ((m + m) * 461 < w) {
                w ^= seed * m - (Integer.bitCount(v) ^ v);
            } else {
                w -= w << (seed & 0x1f);
            }
        } while (--round > 0);
        return Integer.rotateLeft(w, 29) + v ^ m;
    }

    /**
     * Maps up to 32 ints to an array of the same length. Each output element depends on its input
     * and, through x, y and z, on every earlier element.
     */
    public int[] transformInts(int[] arr) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 778789810;
        int z = reversed ^ 0x2e6b63b2;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int p = x - (x - x - z);
            int q = (z ^ seed) + (y + (x ^ val ^ z * y)) * seed;
            int r = q - (p + val - (q << (val & 0x1f)));
            // Parsed as ((r | z) ^ (r & 0x130)) > 28, a signed test that picks one of two updates
            // for x.
            if (((r | z) ^ r & 0x130) > 28) {
                x = p ^ seed * z;
            } else {
                x = p - ((p | p) ^ p & 0x358);
            }
            z ^= (z + z) * 889;
            y = z * x ^ r;
            // The output mixes the rotated y with x and z after this element's updates.
            result[i] = Integer.rotateLeft(y, 21) ^ x ^ z;
        }
        return result;
    }

    /**
     * Counts occurrences among the first 32 words under derived keys. Each key is the trimmed word
     * followed by the hex of a 5-bit mix, and a null word counts as "". The LinkedHashMap returns
     * keys in order of first appearance.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 778789223;
        int z = reversed ^ 0x2e6b6167;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            // The word's hashCode seeds this step; a null word contributes 0.
            int h = w == null ? 0 : w.hashCode();
            y -= (Integer.reverse(seed) ^ x) - (Integer.lowestOneBit(seed) ^ x);
            for (int k = 0; k < 4; k++) {
                if ((Integer.lowestOneBit(seed) ^ x) < z) {
                    z = y - y - y * h;
                } else {
                    z ^= y + k;
                }
            }
            int t = x ^ ((h | y) ^ y & 0x2a3) + (x - seed);
            x = t ^ t - y;
            // The five-bit mask gives 0 to 31, so the suffix is one or two hex digits. Example:
            // word " a " with mix 26 gives key "a1a".
            String base = words[i], key = (base == null ? "" : base.trim()) + Integer.toHexString((Integer.rotateLeft(y, 6) ^ x ^ z) & 0x1f);
            // Two words add to the same count only when both the trimmed text and the suffix
            // match.
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Encodes the first 64 chars of s, read from last to first, into a string of the same length.
     * Each output char comes from y, which advances once per char and so depends on the position,
     * plus the input char itself.
     */
    public String encodeString(String s) {
        Integer.reverseBytes(seed);
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int y = 778789422;
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int z = (y | y) ^ y & 0x13e;
            y ^= y * seed;
            int w = seed ^ z ^ z * y;
            for (int k = 0; k < 2; k++) {
                z ^= (w + w) * 777 - (y - y);
            }
            int d = z - ((c ^ z) + (y - seed));
            // Six masked bits plus 32 give a printable ASCII char from 32 (space) to 95 ('_').
            char enc = (char) (((Integer.rotateLeft(y, 8) + d ^ w) & 0x3f) + 32);
            sb.append(enc);
        }
        return sb.toString();
    }

    /**
     * Hashes up to 64 chars of s, read from the end, into an int, using x XOR seed as the key that
     * seeds k.
     */
    public int hashString(String s, int x) {
        int k = x ^ seed;
        int reversed = Integer.reverseBytes(k);
        int acc = 778789658;
        int z = reversed ^ 0x2e6b631a;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int shift = acc & 0x1f;
            int w = z + (Integer.rotateLeft(k, shift) + Integer.rotateRight(k, shift));
            for (int t = 1; t-- > 0;) {
                if (w >>> (t & 0x1f) < t) {
                    acc += (w << (c & 0x1f)) - ((acc | acc) ^ acc & 0x1ee);
                } else {
                    w -= (seed | w) ^ w & 0x1dd ^ ((k | w) ^ k & 0x18f);
                }
            }
            Integer.reverse(acc);
            z = (k ^ c) + c * k;
            for (int r = 0; r < 4; r++) {
                // Four rounds, each of which updates either z or acc; which one depends on the
                // signed comparison with acc.
                if (((z | acc) ^ z & 0x399) < acc) {
                    z = Integer.highestOneBit(k) ^ acc;
                } else {
                    acc = (acc & 8 ^ (seed | acc)) + (k - acc);
                }
            }
        }
        return Integer.rotateLeft(acc, 2) ^ k ^ z;
    }

    /**
     * Returns the index of the last element, among the first 32, whose running mix equals key, or
     * -1 if none match. Because the state carries over, a match depends on all earlier elements,
     * not only on arr[i].
     */
    public int findIndex(int[] arr, int key) {
        int x = seed ^ key;
        int reversed = Integer.reverseBytes(x);
        int y = 778789467;
        int z = reversed ^ 0x2e6b625b;
        int n = arr == null ? 0 : Math.min(arr.length, 32), res = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int[] mods = new int[]{x - z, Integer.reverseBytes(seed) ^ x, Integer.bitCount(z) ^ x};
            for (int m : mods) {
                y = z >> (seed & 0x1f) ^ (Integer.bitCount(m) ^ x);
            }
            int p = z - (seed ^ z ^ Integer.rotateRight(x, y & 0x1f));
            // y + x can wrap, so this test is on wrapped signed values rather than on true sums.
            int q = y ^ (y + x >= x ? x ^ val : (Integer.lowestOneBit(y) ^ p) + seed * x);
            z = p - (seed * p - ((x | p) ^ x & 0x33));
            x = (x ^ (z << (val & 0x1f) ^ x * q)) + ((z | q) ^ z & 0x302);
            y = q - (x >>> (z & 0x1f));
            // res is overwritten on every match, so the last match wins.
            if ((Integer.rotateLeft(y, 15) - z ^ x) == key) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Returns a list of longs whose length is the argument clamped to 0..64. The parameter shadows
     * the field, and the field is reached as this.seed.
     */
    public List<Long> generateLongs(int seed) {
        int key = this.seed ^ seed;
        int reversed = Integer.reverse(key);
        int y = 778790084;
        int x = reversed ^ 0x2e6b64c4;
        List<Long> result = new ArrayList<>();
        // Example: seed = -5 gives an empty list and seed = 100 gives 64 items.
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            // j counts down from count - 1 to 0 and feeds the branch choice and the shifts.
            int j = count - 1 - i;
            key -= Integer.highestOneBit(x) ^ y;
            int t = (x >>> (key & 0x1f)) - (x ^ key);
            if (key << (t & 0x1f) == y) {
                y -= y - key + (key - j);
                key ^= ((t | j) ^ t & 0x22b) - (this.seed + key);
            } else {
                y += Integer.rotateRight(t, j & 0x1f);
            }
            int twice = key + key;
            int scaled = twice * 173;
            x = t - (scaled ^ key + this.seed);
            switch ((y ^ j) & 3) {
                case 0 ->
                    key = (x | this.seed) ^ x & 0x29d;
                case 1 ->
                    key = j * x - (Integer.highestOneBit(x) ^ x);
                case 2 ->
                    key -= key - this.seed + (x >>> (this.seed & 0x1f));
                case 3 ->
                    key = twice * 807 + (y >> (j & 0x1f));
                default ->
                    y -= x - j;
            }
            // Each item packs the mixed value into the upper half and the zero-extended y into the
            // lower half.
            result.add((long) (Integer.rotateLeft(y, 9) + x ^ key) << 32 ^ y & 0xffffffffL);
        }
        return result;
    }

    /**
     * Builds up to 32 mixed values, one for each input element, and returns them sorted. The
     * returned numbers are mixes, not the input values.
     */
    public int[] sortInts(int[] v, boolean descending) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 778789164;
        int z = reversed ^ 0x2e6b612c;
        // A null v gives length 0, so the loop never reads v.
        int[] sorted = new int[Math.min(v == null ? 0 : v.length, 32)];
        for (int i = 0; i < sorted.length; i++) {
            int val = v[i];
            for (int m = 0; m < 2; m++) {
                if ((x + x) * 807 <= m) {
                    y -= (y ^ x) + x * val;
                } else {
                    y = ((z | z) ^ z & 0x11b) + (y >> (x & 0x1f));
                }
            }
            x = (x ^ (z + z) * 81) + Integer.rotateRight(z, z & 0x1f);
            int t = y - (x + z + ((seed | y) ^ y & 0x20d));
            z -= Integer.rotateLeft(x, val & 0x1f);
            y = t ^ (seed + z) * 971 - ((t | z) ^ t & 0x39b);
            sorted[i] = Integer.rotateLeft(y, 31) - z ^ x;
        }
        // insertion sort
        for (int i = 1; i < sorted.length; i++) {
            // Example ascending run: [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3].
            int key = sorted[i], j = i - 1;
            // The strict comparison leaves equal values in their original order, and descending
            // only flips its direction.
            while (j >= 0 && (descending ? sorted[j] < key : sorted[j] > key)) {
                sorted[j + 1] = sorted[j];
                j--;
            }
            sorted[j + 1] = key;
        }
        return sorted;
    }

    /**
     * Copies m into a new LinkedHashMap in its iteration order, with each key rewritten as prefix,
     * then the key, then a hex mix; m itself is not changed. A null map returns an empty map, and
     * a null prefix acts as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 778789699;
        int z = bits ^ 0x2e6b6343;
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        prefix = (prefix == null ? "" : prefix);
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode can't fail on a null key.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = z * z - (y ^ z);
            x -= t - seed;
            int u = Integer.reverseBytes(t) ^ z ^ t;
            // Parsed as (u - x) & 3, so branch is 0 to 3.
            int branch = u - x & 3;
            switch (branch) {
                case 0 ->
                    z = Integer.rotateRight(z, h & 0x1f);
                case 1 ->
                    z += (u >> (x & 0x1f)) + (z ^ u);
                case 2 ->
                    u ^= (Integer.reverse(z) ^ u) + (z ^ z);
                default ->
                    x ^= branch != 3 ? Integer.rotateLeft(x, z & 0x1f) : (h + x) * 473 ^ (seed + u) * 615;
            }
            y = u - (z - z ^ (Integer.reverse(seed) ^ u));
            // Values pass through String.valueOf, so a null value becomes "null". If two entries
            // produce the same new key, the later value replaces the earlier one at its first
            // position.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(y, 30) + z ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same contract as prefixKeys (new ordered map, null map gives empty, null prefix gives "",
     * keys and values turned into strings), but it uses a different mix for the hex suffix.
     */
    public Map<String, String> hashKeys(Map<String, String> m, String prefix) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 778789849;
        int z = bits ^ 0x2e6b63d9;
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        prefix = (prefix == null ? "" : prefix);
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int shift = h & 0x1f;
            y -= Integer.rotateLeft(z, shift) ^ z << (x & 0x1f);
            // Four rounds, each of which updates x; the test compares a rotation of z with y.
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateLeft(z, seed & 0x1f) == y) {
                    x = x * z - (seed ^ z);
                } else {
                    x += z - seed + ((y | j) ^ y & 0x2c4);
                }
            }
            // Folds the key's hash into the state; the later steps derive z and x from this value.
            int mix = (x + h) * 23 + (Integer.bitCount(y) ^ y);
            for (int t = 2; t-- > 0;) {
                if (seed + y < mix) {
                    z ^= y - y - (z ^ mix);
                } else {
                    z -= y ^ mix;
                }
            }
            x = (mix ^ Integer.reverse(z)) - (y << shift);
            // The suffix is the unsigned hex of the final mix; colliding keys keep the later
            // value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(y, 8) - z ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Digests the first 32 longs of v into a long. Each value is first folded to an int by XORing
     * its halves.
     */
    public long foldLongs(long[] v) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 778789311;
        int z = bits ^ 0x2e6b61bf;
        int n = v == null ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < n; i++) {
            long val = v[i];
            int l = (int) (val ^ val >>> 32);
            int w = (x + y) * 939;
            Integer.rotateLeft(z, seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                z += Integer.rotateLeft(z, y & 0x1f) + Integer.rotateRight(w, z & 0x1f);
            }
            x = w - (y << (z & 0x1f));
            // The folded input enters the state only here, through which of the four branches it
            // selects.
            switch (l * z & 3) {
                case 0 ->
                    y -= z + x;
                case 1 ->
                    z = z * x ^ (x + x) * 39;
                case 2 ->
                    y = Integer.rotateLeft(x, seed & 0x1f);
                default ->
                    z += x >> (seed & 0x1f);
            }
            // Applied after every branch, so the seed and x are folded into z on each element.
            z ^= seed + x;
        }
        return (long) (Integer.rotateLeft(y, 7) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Spreads the first 64 chars of s over five counters, and each char adds between 1 and 4. The
     * total therefore lies between n and 4n, and null or empty input returns five zeros.
     */
    public int[] histogramChars(String s) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 778789916;
        int z = reversed ^ 0x2e6b641c;
        s = (s == null ? "" : s);
        int n = Math.min(s.length(), 64);
        int[] hist = new int[5];
        for (int i = 0; i < n; i++) {
            // Unlike the other string methods, chars are read front to back.
            char c = s.charAt(i);
            z ^= y;
            int shift = z & 0x1f;
            int w;
            if (x >> shift < z) {
                w = x + ((c ^ y) + Integer.rotateLeft(y, shift));
            } else {
                w = (z + 1) * 241 - (x ^ 1);
            }
            for (int k = 0; k < 3; k++) {
                w -= seed * z;
                y -= z * w + (Integer.highestOneBit(w) ^ y);
            }
            y -= (seed | y) ^ y & 0xf0;
            x = w + (y >>> (w & 0x1f));
            // Clearing the sign bit before % 5 keeps the index in 0..4, since Java's % keeps the
            // sign of the dividend.
            int idx = ((Integer.rotateLeft(y, 7) ^ x ^ z) & 0x7fffffff) % 5;
            hist[idx] += (z & 3) + 1;
        }
        return hist;
    }

    /**
     * Digests up to 16 rows of up to 16 cells each into a long. Ragged rows are fine, since each
     * row has its own width.
     */
    public long hashMatrix(int[][] v) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 778789700;
        int z = reversed ^ 0x2e6b6344;
        int n = v == null ? 0 : Math.min(v.length, 16);
        for (int r = 0; r < n; r++) {
            // Null rows are skipped without changing the state.
            if (v[r] == null) {
                continue;
            }
            int n2 = Math.min(v[r].length, 16);
            for (int c = 0; c < n2; c++) {
                int val = v[r][c];
                z ^= y * val ^ Integer.rotateRight(z, seed & 0x1f);
                int p = y ^ x * val;
                x += z + seed;
                int q = p ^ z - seed;
                // + binds before ^, so this is q ^ ((z ^ 1) + rotateRight(q, ...)) ^ ((z + x) ^
                // rotateRight(x, ...)).
                int t = q ^ (z ^ 1) + Integer.rotateRight(q, q & 0x1f)
                        ^ (z + x ^ Integer.rotateRight(x, x & 0x1f));
                y = t + val + (t >>> (z & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(y, 18) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Maps up to 32 bytes to the same number of output bytes, starting from key XOR seed and
     * carrying y and z from byte to byte.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int reversed = Integer.reverseBytes(key ^ seed);
        int y = 778789123;
        int z = reversed ^ 0x2e6b6103;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int p = (y ^ z) - (z + y);
            int q = Integer.rotateRight(p, z & 0x1f) + (p + b) * 875;
            // A negative byte sign-extends, but & 0x1f still gives a shift from 0 to 31.
            int shift = b & 0x1f;
            int w = z ^ Integer.rotateLeft(q, shift);
            switch (y - w & 3) {
                case 0 ->
                    q ^= (Integer.reverseBytes(q) ^ w) - (seed + y) * 35;
                case 1 ->
                    y = (q >> shift) - Integer.rotateLeft(q, q & 0x1f);
                default ->
                    y += y - q - (w ^ y);
            }
            z = w - (q << shift);
            out[i] = (byte) (Integer.rotateLeft(y, 21) + z ^ q);
        }
        return out;
    }

    /**
     * Like sortInts: it builds one mixed value for each of up to 32 inputs, then insertion-sorts
     * them in the requested direction.
     */
    public int[] orderInts(int[] v, boolean descending) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 778789739;
        int z = bits ^ 0x2e6b636b;
        int[] res = new int[Math.min(v == null ? 0 : v.length, 32)];
        for (int i = 0; i < res.length; i++) {
            int val = v[i];
            int w = x ^ z * y;
            for (int t = 0; t < 4; t++) {
                Integer.reverseBytes(w);
                y = (w ^ z) - (z + w);
            }
            z = z ^ z ^ Integer.rotateLeft(z, y & 0x1f);
            y = (z + seed) * 801;
            // The addition wraps, so this compares wrapped signed values.
            if (y + seed >= y) {
                x = w + (z + seed);
                y = Integer.rotateLeft(z, seed & 0x1f) - z * x;
            } else {
                x = z - val;
            }
            res[i] = Integer.rotateLeft(y, 26) ^ x ^ z;
        }
        // insertion sort
        for (int i = 1; i < res.length; i++) {
            // The same stable insertion sort as sortInts; with at most 32 elements, its quadratic
            // cost stays small.
            int key = res[i], j = i - 1;
            while (j >= 0 && (descending ? res[j] < key : res[j] > key)) {
                res[j + 1] = res[j];
                j--;
            }
            res[j + 1] = key;
        }
        return res;
    }

    /**
     * Mixes one int with seed in straight-line steps.
     */
    public int refine(int x) {
        int y = x ^ seed;
        int z = Integer.bitCount(y) ^ 0x2e6b63cb;
        int w = Integer.rotateRight(y, seed & 0x1f) ^ ((seed | z) ^ z & 0x214);
        Integer.rotateLeft(z, w & 0x1f);
        for (int i = 0; i < 4; i++) {
            z = 778789835 - w;
        }
        int v = w ^ (z + w) * 607;
        // - binds before ^, so the result is v ^ (rotateLeft(...) - (0x2e6b63cb ^ v)).
        return v ^ Integer.rotateLeft(778789835, 26) - (0x2e6b63cb ^ v);
    }

    /**
     * Generates a list whose length is the argument clamped to 0..64, with each item derived from
     * key, which starts as this.seed XOR the argument and advances every step.
     */
    public List<Long> generateMixedLongs(int seed) {
        int key = this.seed ^ seed;
        int y = Integer.reverseBytes(key) ^ 0x2e6b6460;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            int[] shifts = {(key | key) ^ key & 0x79, (y + i) * 397, key - key};
            for (int k = 0; k < 3; k++) {
                y = Integer.rotateRight(key, shifts[k] & 0x1f);
            }
            int t = y + ((y | i) ^ y & 0x3b5);
            key += Integer.rotateRight(key, t & 0x1f);
            y = (t ^ 778789984 * key) + (778789984 >> (i & 0x1f));
            // The low 32 bits are the fixed constant, so items differ only in their upper halves.
            long out = (long) (Integer.rotateLeft(778789984, 5) - y ^ key) << 32 ^ 778789984 & 0xffffffffL;
            list.add(out);
        }
        return list;
    }

    /**
     * Same counting contract as countStrings: the trimmed word plus a 5-bit hex suffix, counted in
     * insertion order, with a different mix.
     */
    public Map<String, Integer> tallyStrings(String[] words) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x2e6b64d8;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = words[i];
            int h = s == null ? 0 : s.hashCode();
            for (int r = 4; r-- > 0;) {
                x -= (y >>> (x & 0x1f)) - (y - seed);
                y += (y | 0x2e6b64d8) ^ y & 0x32;
            }
            y = h * 778790104 ^ (x ^ Integer.bitCount(seed));
            // The arithmetic shift leaves x in -128..127.
            x = y >> 24;
            String baseStr = words[i] == null ? "" : words[i].trim();
            String key = baseStr + Integer.toHexString((Integer.rotateLeft(778790104, 4) ^ x ^ y) & 0x1f);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Spreads weights over 16 buckets, one step per char for up to 64 chars, and each step adds 1
     * to 4; null or empty input returns 16 zeros.
     */
    public int[] bucketChars(String s) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 778789740;
        int z = reversed ^ 0x2e6b636c;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            int w = y - (Integer.bitCount(x) ^ x);
            for (int t = 3; t-- > 0;) {
                int u = w + (x >> (w & 0x1f));
                w = u ^ ((u | x) ^ u & 0x1eb);
            }
            z += x >>> (seed & 0x1f);
            x ^= Integer.reverse(w) ^ z;
            y = w - (((w | z) ^ w & 0x1a3) + (x >>> (z & 0x1f)));
            // Clearing the sign bit keeps the index in 0..15.
            int idx = ((Integer.rotateLeft(y, 15) ^ x ^ z) & 0x7fffffff) % 16;
            buckets[idx] += (z & 3) + 1;
        }
        return buckets;
    }

    /**
     * Digests up to 16 rows of up to 16 cells into a long, skipping null rows.
     */
    public long foldMatrix(int[][] mat) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 778789841;
        int z = reversed ^ 0x2e6b63d1;
        int n = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < n; i++) {
            if (mat[i] == null) {
                continue;
            }
            int n2 = Math.min(mat[i].length, 16);
            for (int j = 0; j < n2; j++) {
                // rows are walked from the end
                int v = mat[i][n2 - 1 - j];
                y = Integer.highestOneBit(z) ^ z;
                z += (y | z) ^ y & 0x38c;
                // (z - seed) & 3 covers 0 to 3, and each case updates z or x in its own way.
                switch (z - seed & 3) {
                    case 0 ->
                        z ^= (seed | x) ^ x & 0xea ^ (y + x) * 319;
                    case 1 ->
                        z += Integer.highestOneBit(x) ^ y ^ Integer.rotateRight(z, v & 0x1f);
                    case 2 ->
                        x -= z + v + (x + v);
                    case 3 ->
                        x = y * z - (x + y);
                    default ->
                        z ^= seed ^ z;
                }
                // Three rounds, each of which updates y by one of two rules, chosen by a signed
                // comparison with x.
                for (int t = 0; t < 3; t++) {
                    if ((y ^ t) >= x) {
                        y ^= z - seed ^ Integer.rotateLeft(z, v & 0x1f);
                    } else {
                        y += z * z ^ (Integer.highestOneBit(y) ^ z);
                    }
                }
                x ^= y + x + (y - z);
            }
        }
        return (long) (Integer.rotateLeft(y, 17) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Returns one printable char for each of the first 64 chars of s. The chars are visited from
     * last to first, and each output char comes only from the running x and y state.
     */
    public String mixString(String s) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x2e6b63ee;
        s = (s == null ? "" : s);
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            int t = y - (y >> 14);
            y = t + t * x;
            int p = x ^ Integer.reverseBytes(y);
            int q = p ^ 778789870 - y + (Integer.bitCount(p) ^ p);
            x = q - (((q | y) ^ q & 0x3e3) + Integer.rotateRight(778789870, 14));
            Integer.rotateRight(y, y & 0x1f);
            for (int k = 0; k < 2; k++) {
                x = 778789870 - seed - ((x | 0x2e6b63ee) ^ 0xa8);
            }
            // Six masked bits plus 32 give a char from 32 to 95.
            int idx = ((Integer.rotateLeft(778789870, 4) + y ^ x) & 0x3f) + 32;
            sb.append((char) idx);
        }
        return sb.toString();
    }

    /**
     * Returns up to 32 doubles, each equal to its input times a factor from 1 to 128 divided by
     * |z| + 1.
     */
    public double[] scaleDoubles(double[] arr) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 778789628;
        int z = bits ^ 0x2e6b62fc;
        double[] res = new double[Math.min(arr == null ? 0 : arr.length, 32)];
        for (int i = 0; i < res.length; i++) {
            // The cast keeps the low 32 bits of the double's bit pattern.
            int l = (int) (Double.doubleToLongBits(arr[i]));
            int w;
            if (z * y > x) {
                w = Integer.rotateLeft(y, z & 0x1f);
                z ^= z - y;
            } else {
                w = Integer.rotateRight(x, seed & 0x1f) + (x - l);
            }
            int shift = w & 0x1f;
            x = w - ((z >>> shift) + Integer.rotateRight(z, shift));
            switch (((x | z) ^ x & 0x192) & 3) {
                case 0 -> y ^= z >>> (z & 0x1f);
                case 1 -> z += (x + z) * 161;
                case 2 -> x ^= z ^ x;
                default -> z += Integer.rotateRight(z, seed & 0x1f);
            }
            z += Integer.bitCount(seed) ^ z;
            y ^= (Integer.reverseBytes(l) ^ y) - (Integer.reverse(x) ^ z);
            // Masking to seven bits and adding 1 gives a factor from 1.0 to 128.0.
            double factor = ((Integer.rotateLeft(y, 30) - z ^ x) & 0x7f) + 1.0;
            // The divisor is at least 1, so it is never zero; under IEEE arithmetic, NaN or
            // infinite inputs give NaN or infinite outputs.
            res[i] = arr[i] * factor / (Math.abs((double) z) + 1.0);
        }
        return res;
    }

    /**
     * Mixes a and b with seed, then XORs the gcd of their adjusted magnitudes with a final mix.
     */
    public long gcdMix(int a, int b) {
        int m = a ^ b ^ seed;
        int y = Integer.bitCount(m) ^ 0x2e6b62e3;
        int z = 0x2e6b62e3 ^ y + m;
        int w = m + (Integer.bitCount(m) ^ m ^ m >> (z & 0x1f));
        for (int t = 3; t-- > 0;) {
            w -= (y + a) * 421;
            z += (z | w) ^ z & 0x32c ^ (y + y) * 965;
        }
        // Four rounds, each of which subtracts a shifted y from z and then adds the new z to y.
        for (int t = 4; t-- > 0;) {
            z -= y >>> (z & 0x1f);
            y += z;
        }
        int p = w - (y * z - Integer.rotateRight(z, z & 0x1f));
        // As in combineLongs, both gcd operands are at least 1, so Euclid's loop ends.
        long x1 = Math.abs((long) a) + (p & 0xff) + 1L;
        long y1 = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (y1 != 0) {
            long tmp = y1;
            y1 = x1 % y1;
            x1 = tmp;
        }
        return x1 ^ (p ^ Integer.rotateLeft(z, 22) - y);
    }

    /**
     * Mixes one int with seed in a short, fixed sequence with no loops.
     */
    public int finalizeInt(int x) {
        int y = seed ^ x;
        int z = Integer.reverseBytes(y) ^ 0x2e6b6271;
        int w = 0x2e6b6271 ^ 206616033 + (z + z);
        int p = z + ((y >> (x & 0x1f)) + (w ^ z));
        int q = y - (p + w);
        int r = w - w ^ w;
        int t = p + (r - seed);
        return Integer.rotateLeft(r, 30) + t ^ q + ((q | r) ^ q & 0x35c);
    }

    /**
     * Generates a list whose length is the argument clamped to 0..64, building a four-int array
     * from the state at each step.
     */
    public List<Long> generateSequence(int seed) {
        int key = seed ^ this.seed;
        int bits = Integer.bitCount(key);
        int x = 778789142;
        int y = bits ^ 0x2e6b6116;
        List<Long> seq = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            int[] arr = new int[4];
            int tmp = key + ((y + i) * 547 + Integer.rotateRight(y, key & 0x1f));
            arr[0] = Integer.rotateLeft(x, x & 0x1f);
            arr[1] = x * x;
            arr[2] = tmp ^ y;
            arr[3] = y ^ i;
            for (int k = 0; k < 4; k++) {
                x ^= Integer.bitCount(arr[k]) ^ y ^ x >> (y & 0x1f);
            }
            // An arithmetic shift by x's own low five bits; for a negative x, it keeps the sign.
            x >>= x & 0x1f;
            y -= this.seed ^ x;
            key = tmp ^ ((tmp | i) ^ tmp & 0x11);
            // Packs the mixed value into the upper half and the zero-extended x into the lower
            // half.
            long val = (long) (Integer.rotateLeft(x, 9) - y ^ key) << 32 ^ x & 0xffffffffL;
            seq.add(val);
        }
        return seq;
    }
}
