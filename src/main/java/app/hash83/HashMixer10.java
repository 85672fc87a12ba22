/*
 * Deterministic integer mixing routines that turn strings, int, long, double and byte arrays, int
 * matrices and single ints into hash values, printable strings, bucket maps, histograms, split
 * pieces or scaled copies. Each method copies the mutable `seed` field, often XORed with a key,
 * count or argument, into local ints `a`, `b` and `c`. It updates them once per input element with
 * shifts, rotations, wrapping multiplications and masks, then derives its result from the state
 * after each step or at the end. `seed` is the only state the methods share, and it is re-read
 * inside the loops, so it must not change during a call if results are to be reproducible. No call
 * order is required. Inputs are capped at 64 characters, 32 array elements, 64 list entries or a
 * 16 by 16 matrix, so anything beyond those prefixes has no effect.
 */
package app.hash83;

import app.hash140.ChecksumMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer10 {
    /**
     * Starting state for every method, and also mixed in again at many later steps. Because it is
     * public and non-final, assigning a new value changes the output of every method for the same
     * input.
     */
    public int seed = 730104;
    public final long salt = 196414663L;

    /**
     * Maps the first 64 characters to as many printable characters, visiting them from last to
     * first. Output character i therefore comes from input character n-1-i plus the state left by
     * every character visited before it. A null or empty input gives an empty string.
     */
    public String scrambleText(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xBB50EB8;
        int c = 196415160;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int na = a + c;
            int nb = b - (Integer.reverse(c) ^ b);
            int d = c ^ (c - c);
            b = nb ^ ((d - na) - (d - seed));
            a = na - (na + ch);
            // The branch depends on both the running `c` (through `d`) and the current character's
            // low five bits, so equal characters at different positions can take different paths.
            if (Integer.rotateRight(d, ch & 31) <= 20) {
                a = a * ch - Integer.rotateLeft(b, b & 31);
                c = d ^ Integer.rotateLeft(d, d & 31);
            } else {
                c = d + ((ch + a) * 645 + (a + d));
            }
            // Runs three times, with k = 2, 1, 0. At k = 0 the test compares `b << 0` with `b`,
            // which is always equal, so the last pass always sets `a` from `c`.
            for (int k = 2; k >= 0; k--) {
                if ((b << (k & 31)) == b) a = Integer.rotateRight(c, b & 31);
                else c = seed + b;
            }
            int v = (Integer.rotateLeft(c, 1) - b) ^ a;
            // Masking to 0..63 and then adding 32 gives codes 32..95, from space to underscore;
            // for example, v = 33 becomes 65, the letter 'A'.
            v = v & 63;
            sb.append((char) (32 + v));
        }
        return sb.toString();
    }

    /**
     * Returns min(64, max(0, n)) longs, so a zero or negative n gives an empty list. Because n is
     * also XORed into the starting state, the lists for n = 3 and n = 5 can differ from the first
     * entry on, not only in length.
     */
    public List<Long> buildHashList(int n) {
        int a = seed ^ n;
        int b = Integer.reverseBytes(a) ^ 0xBB50CDF;
        int c = 196414687;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            b = Integer.bitCount(b) ^ c;
            Integer.reverseBytes(b);
            for (int k = 0; k < 4; k++) c = c ^ (b >>> (seed & 31));
            int x = a + ((c | a) ^ (c & 0x1CD) ^ (b * c));
            a = x + ((seed ^ x) - x * x);
            long hi = (long) ((Integer.rotateLeft(c, 18) - b) ^ a);
            // Packs two ints into one long. Shifting left by 32 discards the sign extension of
            // `hi`, so the top half holds `hi`'s bits and the bottom half holds `c`'s bits; for
            // example, hi = -1 and c = 5 give 0xFFFFFFFF00000005.
            out.add((hi << 32) ^ (c & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Folds up to the first 32 values, visited from last to first, into one packed long. A null or
     * empty array skips the loop, so the result then depends only on `seed`.
     */
    public long digestLongs(long[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xBB50D91;
        int c = 196414865;
        int n = 0;
        if (values != null) n = Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int[] mix = new int[3];
            // `v ^ (v >>> 32)` XORs the two halves of the long before the int cast; for example,
            // 0x0000000100000002L folds to 1 ^ 2 = 3.
            int d = a ^ ((seed * a) - (Integer.highestOneBit(c) ^ a)) ^ (int) (v ^ (v >>> 32));
            mix[0] = Integer.reverseBytes(d) ^ c;
            mix[1] = b + b;
            mix[2] = (c + b) * 33;
            // Each pass reduces to c = mix[k], because c ^ (m ^ c) equals m, so after the loop `c`
            // holds mix[2].
            for (int k = 0; k < 3; k++) c = c ^ (mix[k] ^ c);
            // The arithmetic right shift keeps the sign bit, so a negative value stays negative.
            c = (c ^ Integer.reverseBytes(d)) >> (d & 31);
            a = d ^ ((Integer.reverse(d) ^ c) + ((c | b) ^ (c & 0x240)));
            for (int k = 0; k < 2; k++) {
                a = a + ((c + b) * 673);
                b = b + ((b + b) * 941 + ((a | k) ^ (a & 0x129)));
            }
        }
        long hi = (long) ((Integer.rotateLeft(c, 25) - b) ^ a);
        return (hi << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Builds a new map whose keys are the prefix, then the original key, then a hex suffix from
     * the running state; the source map is not modified. The output keeps the source's iteration
     * order, and a null source gives an empty map. A null prefix acts as empty, and a null key or
     * value becomes the text "null". Two entries that yield the same output key leave only the
     * later value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int a = seed;
        int b = 0xBB50F93 ^ Integer.reverse(a);
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k0 = String.valueOf(e.getKey());
            int h = k0.hashCode();
            int c = b ^ h ^ (a * a);
            // The selector is masked with 3, so it takes the values 0..3.
            switch (Integer.rotateRight(a, a & 31) & 3) {
                case 0: {
                    a = a - Integer.rotateRight(c, b & 31);
                    break;
                }
                case 1: {
                    c = c + ((Integer.reverseBytes(a) ^ c) + (b + h));
                    break;
                }
                case 2: {
                    c = c ^ b;
                    c = c + ((a + h) * 719);
                    break;
                }
                case 3: {
                    a = a - ((b + b) ^ ((a | a) ^ (a & 0x369)));
                    break;
                }
                default: {
                    a = a + (((b | h) ^ (b & 0x320)) + (a + h) * 673);
                }
            }
            int d = (a >> (h & 31)) + (c + b);
            a = d + d - (d ^ c);
            // `Integer.toHexString` writes the unsigned value with no leading zeros, so the suffix
            // is 1 to 8 lowercase hex digits.
            String key = p + k0 + Integer.toHexString(Integer.rotateLeft(c - (Integer.highestOneBit(a) ^ a), 5) ^ a ^ b);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups up to the first 32 ints, taken from last to first, into buckets 0..10. It uses a
     * LinkedHashMap, so buckets appear in the order they were first hit. Each stored value is x ^
     * b, not x itself. A null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketIntsByModulo(int[] data) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xBB50EB8;
        int c = 196415160;
        int n = 0;
        if (data != null) n = Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = data[n - 1 - i];
            int[] mix = {(c + a) * 531, b ^ a, b >>> (seed & 31)};
            for (int k = 0; k < 3; k++) a = a ^ ((mix[k] ^ a) + (b + c) * 939);
            int sh = a & 31;
            b = b - Integer.rotateRight(b, sh);
            for (int k = 0; k < 3; k++) {
                int t = a >> sh;
                c = t ^ ((a + k) ^ (t * k));
            }
            int d = a * b;
            a = d - ((b - d) ^ Integer.rotateRight(d, c & 31));
            c = c ^ ((b - seed) ^ (b * c));
            // Clearing the sign bit keeps the remainder non-negative; for example, -1 becomes
            // 2147483647, and 2147483647 % 11 is 1.
            int m = (((Integer.rotateLeft(c, 25) + b) ^ a) & 0x7FFFFFFF) % 11;
            // `computeIfAbsent` creates a bucket's list on its first use. Values are XORed with
            // the `b` of that step, so recovering x would require replaying the state.
            out.computeIfAbsent(m, kk -> new ArrayList<>()).add(x ^ b);
        }
        return out;
    }

    /**
     * Folds up to 32 values, last to first, into one packed long. Each value enters only through
     * its folded 32 bits, which are XORed into `c`.
     */
    public long foldLongs(long[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xBB50CE9;
        int c = 196414697;
        int n = 0;
        if (values != null) n = Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            for (int k = 0; k < 1; k++) {
                // The loop body runs once, with k = 0. In the else branch, bitCount(0) is 0, so
                // `a` is set to `c`.
                if ((Integer.reverse(c) ^ b) > a) b = b - ((b ^ b) - b * b);
                else a = Integer.bitCount(k) ^ c;
            }
            c = c ^ ((b - b) + (b >>> (c & 31))) ^ (int) (v ^ (v >>> 32));
            Integer.bitCount(seed);
            for (int k = 0; k < 4; k++) c = c + (b >> (a & 31));
            int d = a ^ ((c | c) ^ (c & 0x318));
            a = d + (seed + c - (d + c) * 151);
            b = b - (c ^ c ^ (a << (b & 31)));
        }
        // This uses the same packing as the other long-returning methods: `hi` in the top 32 bits
        // and `c` in the bottom 32 bits.
        long hi = (long) (Integer.rotateLeft(c, 13) ^ a ^ b);
        return (hi << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Like bucketIntsByModulo, but it reads the data front to back, uses buckets 0..13, and
     * returns a TreeMap, so the buckets come out in ascending order. The input value feeds into
     * `b` and `p`, so it affects which bucket is chosen.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] data) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xBB50E28;
        int c = 196415016;
        int n = 0;
        if (data != null) n = Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = data[i];
            b = Integer.rotateLeft(b, seed & 31) + (b + x) * 69;
            int p = a - (c * a - (b ^ x));
            int q = b + b;
            // `p + q` can wrap around in int arithmetic, so this comparison is on the wrapped
            // sums, not on the mathematical values.
            if (p + q < b) {
                b = b - (q >>> (seed & 31));
                a = p - ((Integer.reverse(b) ^ b) + seed * p);
            } else {
                a = p + (Integer.rotateRight(q, x & 31) ^ (p - b));
            }
            c = q - ((b >>> (a & 31)) - (Integer.reverse(q) ^ q));
            int m = (((Integer.rotateLeft(c, 9) + b) ^ a) & 0x7FFFFFFF) % 14;
            out.computeIfAbsent(m, kk -> new ArrayList<>()).add(x ^ b);
        }
        return out;
    }

    /**
     * Cuts the reversed first 64 characters into pieces. Every character is appended to the
     * current piece, and the piece is closed whenever the state passes the bit test below. Joining
     * the pieces in order gives the first min(length, 64) characters in reverse. Null or empty
     * input gives a zero-length array.
     */
    public String[] splitTextByHash(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xBB51001;
        int c = 196415489;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] mix = new int[4];
            char ch = t.charAt(n - 1 - i);
            int p = a - Integer.rotateRight(b, seed & 31);
            c = c - (c * ch + (b + b) * 887);
            b = b - ((Integer.lowestOneBit(p) ^ b) - (b + c));
            a = p ^ (c * p) ^ ((b | seed) ^ (b & 0x172));
            mix[0] = (a | seed) ^ (a & 0x18F);
            mix[1] = a << (seed & 31);
            mix[2] = seed ^ b;
            mix[3] = b - c;
            for (int k = 0; k < 4; k++) a = a + (mix[k] + b) * 659;
            cur = cur.append(ch);
            // The mask 5 tests bits 0 and 2; a piece ends right after the character for which both
            // bits are zero.
            if (((Integer.rotateLeft(c, 18) ^ a ^ b) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps any unfinished tail, so no characters are lost. No empty piece is ever added,
        // because each closed piece already holds at least one character.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Returns a new array with one output byte per input byte, for up to the first 32 bytes; the
     * input array is not modified. `key` is XORed into the starting state, so the same bytes under
     * different keys give different output. A null input gives an empty array.
     */
    public byte[] transformBytes(byte[] src, int key) {
        int a = key ^ seed;
        int b = Integer.reverse(a) ^ 0xBB51089;
        int c = 196415625;
        int n = 0;
        if (src != null) n = Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = src[i];
            int sh = a >> (a & 31);
            int p = c ^ (((b + a) * 821) ^ sh);
            // `x` is a signed byte (-128..127), while the left side is a wrapping int product, so
            // which branch runs depends on the sign and size of that product.
            if ((p + seed) * 425 < x) {
                c = p - (Integer.rotateLeft(b, seed & 31) ^ ((b | b) ^ (b & 0x53)));
                b = b - ((c ^ b) - (a ^ Integer.highestOneBit(a)));
            } else {
                c = p + (Integer.rotateRight(b, seed & 31) + ((a & 0x3D9) ^ (a | a)));
            }
            a = Integer.reverse(sh - ((Integer.bitCount(x) ^ sh) - x * b)) ^ c;
            switch ((c + seed) & 3) {
                case 0: {
                    a = Integer.rotateLeft(c, seed & 31);
                    break;
                }
                case 1: {
                    c = c - (Integer.lowestOneBit(c) ^ a);
                    break;
                }
                case 2: {
                    b = b ^ (Integer.bitCount(b) ^ a);
                    break;
                }
                case 3: {
                    c = seed * a;
                    break;
                }
                default: {
                    c = c + (Integer.reverse(b) ^ c);
                }
            }
            int v = Integer.rotateLeft(c, 14) ^ a ^ b;
            // The cast keeps only the low 8 bits of v; for example, 0x1FF becomes (byte) -1.
            out[i] = (byte) v;
        }
        return out;
    }

    /**
     * Folds up to 32 values, front to back, into a packed long. Each step recomputes `a` from `b`
     * and `c` before the value-dependent switch.
     */
    public long mixLongs(long[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xBB50E0D;
        int c = 196414989;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int t5 = (int) (v ^ (v >>> 32));
            a = (c << (b & 31)) - (c + seed);
            int p = c ^ (((b | t5) ^ (b & 0x24C)) - (b - b));
            // The selector is the low two bits of (a + a) * 221, so it takes the values 0..3.
            switch (((a + a) * 221) & 3) {
                case 0: {
                    b = b - ((Integer.reverse(p) ^ a) + (a - b));
                    break;
                }
                case 1: {
                    a = a ^ (seed * p);
                    break;
                }
                case 2: {
                    a = a - (b * a);
                    break;
                }
                case 3: {
                    a = a - (b >> (t5 & 31));
                    break;
                }
                default: {
                    b = b - ((Integer.reverseBytes(seed) ^ a) + (p << (seed & 31)));
                }
            }
            c = p + (a - b + (b << (seed & 31)));
        }
        long hi = (long) (Integer.rotateLeft(c, 27) ^ a ^ b);
        return (hi << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Returns a TreeMap of buckets 0..14 for up to 32 ints, taken last to first. The bucket for
     * each position is computed only from `a`, `b` and `seed`, which never see the data, so the
     * bucket sequence depends on `seed` and the position alone. The data only changes the stored
     * values, x ^ b.
     */
    public Map<Integer, List<Integer>> bucketIntsTree(int[] data) {
        int a = seed;
        int b = 0xBB50F93 ^ Integer.reverse(a);
        int n = 0;
        if (data != null) n = Math.min(data.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = data[n - 1 - i];
            b = b ^ Integer.rotateRight(a, 19);
            int p = Integer.reverseBytes(seed) ^ b;
            // Since p - p is 0, this sets `a` to `p`.
            a = p + (p - p);
            int bucket = (((Integer.rotateLeft(196415379, 8) + b) ^ a) & 0x7FFFFFFF) % 15;
            m.computeIfAbsent(bucket, kk -> new ArrayList<>()).add(x ^ b);
        }
        return m;
    }

    /**
     * Maps the first 64 characters, last to first, to printable characters in the range 32..95.
     * `d` carries state between steps, and `b` is re-derived from `a` at the start of each one.
     */
    public String hashText(String s) {
        int a = seed;
        Integer.reverse(a);
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        int d = 196415059;
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int b = Integer.rotateLeft(a, seed & 31);
            // `b * d` wraps in int arithmetic, so the test against 23 is effectively a sign and
            // size check on the wrapped product.
            if (b * d > 23) b = b - (d - ch) - (seed ^ d);
            else d = Integer.rotateRight(a, d & 31) - (b - a);
            int p = b - (d - ch);
            int q = (a - ((seed + d) * 773 - (Integer.lowestOneBit(ch) ^ p))) ^ p;
            d = Integer.rotateLeft(d, p & 31) + q;
            Integer.reverseBytes(p);
            Integer.highestOneBit(p);
            a = (seed | p) ^ (p & 0x176);
            // `0x3F` keeps 6 bits, so after adding 32 each output character is in 32..95.
            int v = ((Integer.rotateLeft(d, 27) - p) ^ a) & 0x3F;
            sb.append((char) (32 + v));
        }
        return sb.toString();
    }

    /**
     * Spreads the first 64 characters, last to first, over six bins. Each character adds 1 to 4 to
     * one bin instead of 1, so the bin total lies between n and 4n rather than counting
     * characters. An empty input gives all zeros.
     */
    public int[] histogramText(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xBB50F5A;
        int c = 196415322;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] hist = new int[6];
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            switch ((b << (seed & 31)) & 3) {
                case 0: {
                    int sh = a & 31;
                    a = a + (Integer.rotateLeft(c, sh) + Integer.rotateLeft(a, sh));
                    break;
                }
                case 1: {
                    b = b - (Integer.rotateLeft(a, b & 31) ^ Integer.rotateRight(a, a & 31));
                    break;
                }
                case 2: {
                    a = a - ((seed | a) ^ (a & 0x278));
                    break;
                }
                default: {
                    c = c ^ ((a ^ b) - (b + c) * 477);
                }
            }
            int p = (c & 0x303) ^ (c | b);
            a = (a + (p * p + p * b)) ^ (b * b);
            int q = Integer.lowestOneBit(ch) ^ p;
            c = (p >>> (seed & 31)) ^ q;
            int v = (Integer.rotateLeft(c, 13) ^ a ^ b) & 0x7FFFFFFF;
            // `v` has had its sign bit cleared, so `idx` is always 0..5.
            int idx = v % 6;
            // `(b & 3) + 1` is the weight for this step, from 1 to 4.
            hist[idx] = hist[idx] + (b & 3) + 1;
        }
        return hist;
    }

    /**
     * Combines two ints and `seed` into one int in a fixed sequence of steps with no loop over
     * data. `x` is used on its own, in `q - x` and in a rotate distance, as well as inside `a`, so
     * swapping x and y generally changes the result.
     */
    public int mixIntPair(int x, int y) {
        int[] mix = new int[2];
        int a = y ^ x ^ seed;
        int b = Integer.reverseBytes(a) ^ 0xBB5104D;
        int p = a | a;
        int q = b - ((a & 0x325) ^ p);
        int c = (196415565 + q) ^ (q - x);
        int d = q ^ (p ^ (a & 0xCC) ^ ((q + a) * 97));
        mix[0] = a >> (seed & 31);
        mix[1] = Integer.rotateRight(a, x & 31);
        // The loop runs twice, subtracting a term that depends on each `mix` entry in turn.
        for (int i = 0; i < 2; i++) d = d - (Integer.rotateRight(a, c & 31) ^ (mix[i] + c));
        return (Integer.rotateLeft(c, 29) + (d + (c + a))) ^ a;
    }

    /**
     * A single-int mixer. The do-while runs four times, with n going 4, 3, 2, 1, and the result
     * combines x, `b` and the final `c`.
     */
    public int mixIntSingle(int x) {
        int a = seed ^ x;
        Integer.bitCount(a);
        int b = a + 1648303348;
        int c = (b | 0xF3C10256) ^ (b & 0x1AF) ^ ((0x311F8E7A | b) ^ 2);
        int n = 4;
        do {
            int d = c + (b - seed + -205454762 * x);
            c = d + Integer.rotateRight(d, b & 31);
        } while (--n > 0);
        return (Integer.rotateLeft(x + b, 17) + c) ^ b;
    }

    /**
     * Maps the first 64 characters, front to back, to printable characters in 32..95. The inner
     * loop runs three times per character, with k = 3, 2, 1, and each pass updates either `b` or
     * `a` depending on how `seed + a` compares with `c`.
     */
    public String scrambleChars(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xBB50EAF;
        int c = 196415151;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            for (int k = 3; k > 0; k--) {
                if (seed + a > c) b = b + a - Integer.rotateRight(c, ch & 31);
                else a = a + (c + c) * 47;
            }
            int d = b >> (c & 31);
            int e = b ^ (d >> (seed & 31));
            b = e - ((e ^ d) + (d + a) * 33);
            c = d - (b + a) * 67;
            // Three self-mixing passes on `c`, each with a rotate distance taken from `b`.
            for (int k = 0; k < 3; k++) c = c + ((c | c) ^ (c & 0x1AB) ^ Integer.rotateLeft(c, b & 31));
            int v = (Integer.rotateLeft(c, 18) ^ a ^ b) & 63;
            sb.append((char) (32 + v));
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 values, last to first, into a packed long. The input value affects the state
     * only through a shift distance in mix[2].
     */
    public long mixLongsWithCounter(long[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xBB50D7A;
        int c = 196414842;
        int n = 0;
        if (values != null) n = Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            int[] mix = new int[3];
            long v = values[n - 1 - i];
            b = b - ((b | seed) ^ (b & 0x22C) ^ ((b | seed) ^ (b & 0x1FC))) + (seed * c + Integer.rotateLeft(c, a & 31));
            c = c + (c + a) * 41;
            mix[0] = a + b;
            mix[1] = c + c;
            // The folded value is masked to 0..31 and used as the unsigned shift distance for `c`.
            mix[2] = c >>> ((int) (v ^ (v >>> 32)) & 31);
            for (int k = 0; k < 3; k++) c = c - (b + c + mix[k] * a);
            a = a ^ (Integer.highestOneBit(b) ^ c);
            // The body runs once per element.
            for (int k = 0; k < 1; k++) {
                a = b - a;
                c = Integer.rotateLeft(b, c & 31) + (seed + a) * 81;
            }
        }
        long hi = (long) ((Integer.rotateLeft(c, 7) - b) ^ a);
        return (hi << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * A single-int mixer with one branch. The test `d * d <= x` uses a wrapping product, so it can
     * hold even for a large `d`.
     */
    public int mixIntTail(int x) {
        int a = seed ^ x;
        int b = Integer.bitCount(a) ^ 0xBB51002;
        int c = 196415490 + (b + x) * 43;
        int d = a ^ ((c + b) * 423);
        int e;
        if (d * d <= x) {
            e = c ^ (d * c);
            b = b - e * d;
        } else {
            e = c + (d - seed);
        }
        // `e >> (b & 31)` is an arithmetic shift, so the sign of `e` spreads into the top bits.
        return (Integer.rotateLeft(d - seed + (e >> (b & 31)), 4) - (b - (x ^ d ^ ((b | d) ^ (b & 0x2FD))))) ^ d;
    }

    /**
     * Spreads the first 64 characters, last to first, over 13 bins. As in histogramText, each
     * character adds a weight of 1 to 4 taken from `b`.
     */
    public int[] histogramHash13(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xBB50E27;
        int c = 196415015;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] hist = new int[13];
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int p = b - ((b ^ b) - Integer.rotateLeft(c, ch & 31));
            int q = c + ((p - c) ^ Integer.rotateLeft(c, seed & 31));
            a = a ^ Integer.rotateLeft(p, p & 31);
            if (a * a >= p) {
                a = a ^ ((a >>> (a & 31)) + q * a);
                b = p ^ (Integer.reverse(a) ^ p);
            } else {
                b = (p + ch) * 685;
            }
            c = (seed + a) * 683;
            int v = (Integer.rotateLeft(c, 2) ^ a ^ b) & 0x7FFFFFFF;
            // `v` is non-negative, so `idx` is always 0..12.
            int idx = v % 13;
            hist[idx] = hist[idx] + (b & 3) + 1;
        }
        return hist;
    }

    /**
     * Hashes the first 64 characters, front to back, under a caller-supplied key that is XORed
     * into the starting state. A null or empty string returns a value built from the starting
     * state alone.
     */
    public int hashStringSeeded(String s, int key) {
        int a = key ^ seed;
        int b = Integer.reverse(a) ^ 0xBB50DE1;
        int c = 196414945;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            // This branch is taken only when `a` differs from `seed` in exactly the pattern 5,
            // that is, when a ^ seed == 5.
            if ((a ^ seed) == 5) {
                c = c + (((b + b) * 57) ^ (seed ^ a));
                b = b + ((b >>> (ch & 31)) ^ (c ^ ch));
            } else {
                c = c ^ ((c ^ seed) - (c - ch));
            }
            int d = b - (Integer.rotateRight(a, a & 31) ^ ((b + ch) * 607)) + ((seed + c) ^ (ch * a));
            // The inner loop runs twice, with k = 1 and then k = 0.
            for (int k = 1; k >= 0; k--) {
                if (d * a >= d) {
                    int p = a + b;
                    c = c ^ ((p * 21) ^ (p * 751));
                } else {
                    c = c - (Integer.rotateLeft(d, d & 31) - Integer.rotateLeft(d, k & 31));
                }
            }
            // `a ^ a` is 0, so `b` starts every character at zero and carries nothing from one
            // character to the next.
            b = a ^ a;
        }
        return Integer.rotateLeft(c, 5) ^ a ^ b;
    }

    /**
     * Returns min(64, max(0, n)) packed longs. The count n also seeds `a`, and the do-while inside
     * runs four times per entry.
     */
    public List<Long> buildLongListSeeded(int n) {
        int a = seed ^ n;
        int b = Integer.bitCount(a) ^ 0xBB50DD5;
        int c = 196414933;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int d = a + ((a - c) - (a >> (a & 31))) - ((c * b) ^ (b - seed));
            int k = 4;
            do {
                c = c ^ ((seed | c) ^ (c & 0x20E));
                b = b ^ ((Integer.bitCount(b) ^ b) + (Integer.lowestOneBit(seed) ^ c));
            } while (--k > 0);
            a = d - (b << (b & 31));
            // Four passes, each subtracting a term built from `a`, `seed` and `c`.
            for (int j = 0; j < 4; j++) a = a - ((a ^ seed) + (seed ^ c));
            c = (c >>> (c & 31)) - (c + c) * 375;
            b = b - (Integer.reverseBytes(a) ^ c);
            long hi = (long) ((Integer.rotateLeft(c, 3) - b) ^ a);
            out.add((hi << 32) ^ (c & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * A single-int finalizer. The loop runs twice, and each pass rewrites `a` from `b` and x or
     * from `a` and `b`, chosen by a wrapping-product test on `b`; `b` itself stays the same during
     * the loop.
     */
    public int finalizeInt(int x) {
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0xBB50CDA;
        for (int i = 0; i < 2; i++) {
            if (b * 196414682 > b) a = 196414682 + x - (196414682 - b);
            else a = a + Integer.rotateRight(b, seed & 31);
        }
        int c = ((b << 1) + (Integer.bitCount(b) ^ 0xBB50CDA)) ^ (a - (b >> (x & 31)));
        int r = Integer.rotateRight(c, c & 31);
        int d = c ^ (r + (c + seed) * 351);
        int e = ((d >> (seed & 31)) + (Integer.reverse(seed) ^ d)) ^ 0xBB50CDA;
        int f = e ^ (((d | e) ^ (d & 0x27C)) - ((b & 0x3A7) ^ (b | b)));
        int g = (seed ^ f) + ((f | f) ^ (f & 0x39D));
        return d ^ Integer.rotateLeft(f, 15) ^ g;
    }

    /**
     * Returns min(64, max(0, n)) packed longs. The do-while runs twice per entry, with k = 2 and
     * then 1, so k enters the update of `a`.
     */
    public List<Long> buildLongListAlt(int n) {
        int a = seed ^ n;
        int b = Integer.reverseBytes(a) ^ 0xBB51001;
        int c = 196415489;
        List<Long> r = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int k = 2;
            do {
                c = c + ((c << (c & 31)) - c * b);
                a = a - (a + k - Integer.rotateLeft(a, b & 31));
            } while (--k > 0);
            c = c - (b ^ b ^ (a + a));
            b = b ^ ((c | c) ^ (c & 0x228));
            a = a ^ (b >> (a & 31));
            long hi = (long) ((Integer.rotateLeft(c, 4) + b) ^ a);
            r.add((hi << 32) ^ (c & 0xFFFFFFFFL));
        }
        return r;
    }

    /**
     * Builds one mixed int from each of up to the first 32 values, then sorts those mixed ints;
     * the returned array holds the mixed values, not the input values. `descending` flips the
     * comparison. A null input gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int y = Integer.reverseBytes(seed) ^ 0xBB50E9E;
        int c = 196415134;
        int n = 0;
        if (values != null) n = Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int t5 = values[i];
            int p = (y ^ c) - (y << (c & 31));
            int q = (p >>> (t5 & 31)) ^ Integer.rotateLeft(p, seed & 31);
            int r = p + (Integer.bitCount(t5) ^ c ^ (c - t5)) + (q ^ c);
            y = (q << (seed & 31)) ^ r;
            c = c - (c >> (q & 31));
            // The stored value depends on `t5` only through `q` and the running state, so equal
            // inputs at different positions can produce different outputs.
            out[i] = q ^ (Integer.rotateLeft(c, 28) - y);
        }
        // Selection sort: each pass finds the smallest (or largest) remaining element and swaps it
        // into place i. With at most 32 elements, the quadratic cost stays small.
        for (int i = 0; i < n - 1; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first of several equal candidates, so equal
                // values are not swapped past one another within a pass.
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters the same way splitTextByHash does, but with its own
     * state updates and a different bit test.
     */
    public String[] splitTextAlt(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xBB50EA1;
        int c = 196415137;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int d = b ^ ((seed | b) ^ (b & 0xC9));
            for (int k = 0; k < 1; k++) {
                d = d - (c >>> (d & 31)) + (c + a);
            }
            switch ((a * c) & 3) {
                case 0: {
                    c = c + (seed ^ c);
                    break;
                }
                case 1: {
                    d = d ^ (c + d);
                    break;
                }
                default: {
                    c = c + (Integer.rotateRight(d, a & 31) - ((a & 0xA9) ^ (a | ch)));
                }
            }
            a = (c + ch) * 31;
            int e = d ^ (Integer.lowestOneBit(seed) ^ a);
            b = e - (c * seed + (a ^ a));
            c = c - (seed ^ c);
            cur = cur.append(ch);
            // The mask 4 tests only bit 2; a piece closes after any character for which that bit
            // is zero.
            if ((((Integer.rotateLeft(c, 19) + b) ^ a) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * A single-int mixer with no loop. The branch test `seed + b > b` depends on whether adding
     * `seed` to `b` wraps around past the int range.
     */
    public int hashIntCombine(int x) {
        int a = seed ^ x;
        int b = Integer.reverse(a) ^ 0xBB50ED2;
        int c = 196415186;
        if (seed + b > b) c = 0xBB50ED2 ^ (Integer.rotateRight(a, x & 31) ^ (Integer.reverseBytes(b) ^ b));
        else a = a - a + (a + a);
        int d = a - ((b | x) ^ (b & 0x2FF));
        // In wrapping arithmetic, `c - (x + c)` equals -x.
        int e = c - (x + c);
        int f = b - (b << (seed & 31));
        return Integer.rotateLeft(e, 14) ^ d ^ f;
    }

    /**
     * Folds up to 32 values, last to first, into a packed long. The selector `(b - seed) & 3`
     * picks one of four updates, and only two of them read the folded value.
     */
    public long hashLongs(long[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xBB50E6B;
        int c = 196415083;
        int n = 0;
        if (values != null) n = Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int t5 = (int) (v ^ (v >>> 32));
            if ((a ^ b) > b) c = c ^ (c - c);
            else a = a + (b - c);
            switch ((b - seed) & 3) {
                case 0: {
                    b = b ^ (b >> (t5 & 31));
                    break;
                }
                case 1: {
                    a = a + (a ^ seed);
                    break;
                }
                case 2: {
                    c = c ^ ((t5 ^ c) + (c ^ a));
                    break;
                }
                default: {
                    b = a + a;
                }
            }
            b = b + (c + c);
            // The final `* 711` term multiplies in wrapping int arithmetic.
            a = (a ^ ((b | c) ^ (b & 0x341) ^ Integer.rotateRight(b, seed & 31))) + (c + b) * 711;
        }
        long hi = (long) ((Integer.rotateLeft(c, 25) + b) ^ a);
        return (hi << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * A single-int mixer with no loop or branch. All intermediate values come from `a`, which is x
     * ^ seed.
     */
    public int mixIntC(int x) {
        int a = x ^ seed;
        int b = a * a - (0xBB50D53 ^ Integer.bitCount(a)) * a;
        int c = b ^ a;
        int d = c ^ ((c + c) * 877);
        int e = b - ((a | b) ^ (a & 0xF1));
        int f = d - (e ^ d) + ((a >>> (a & 31)) - (a ^ a));
        return (a - (e + f)) ^ Integer.rotateLeft(f, 14) ^ e;
    }

    /**
     * Counts up to 32 strings under derived keys. Each key is the trimmed string, or "" for null,
     * followed by one or two hex digits (0..1f) taken from the running state. Because the suffix
     * changes with position, the same string can be counted under different keys. The map keeps
     * the order in which keys first appeared.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xBB51037;
        int c = 196415543;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null element hashes as 0 and never has `trim` called on it, so null elements do
            // not throw.
            int hc = values[i] == null ? 0 : values[i].hashCode();
            int d;
            if (c * c > a) {
                d = ((c + hc) * 519) ^ (Integer.reverse(a) ^ c);
                a = a >>> (a & 31);
            } else {
                d = c - (((b | hc) ^ (b & 0x3DA)) + (b ^ c));
            }
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateLeft(d, k & 31) == a) b = b ^ (d * b - b * hc);
                else a = (d + d) * 629;
            }
            c = Integer.rotateRight(b, d & 31);
            a = Integer.rotateLeft(c, seed & 31) ^ (Integer.highestOneBit(b) ^ b);
            b = b ^ (c - c);
            String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(c, 2) ^ a ^ b) & 0x1F);
            Integer cur = m.get(key);
            // Starts a new key at 1 and otherwise increments its count.
            m.put(key, (cur == null ? 1 : cur + 1));
        }
        return m;
    }

    /**
     * Hashes the first 64 characters, last to first, under a key. Each character runs a three-pass
     * do-while whose shift amount `sh` comes from `b` at the start of that pass.
     */
    public int hashStringWithSeed(String s, int key) {
        int a = key ^ seed;
        int b = Integer.bitCount(a) ^ 0xBB50FA5;
        int c = 196415397;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            c = c ^ ((b | a) ^ (b & 0x24B));
            int d = a + (c + seed - (ch + c));
            a = ((c | seed) ^ (c & 0x11A) ^ (d + c)) + d;
            int k = 3;
            do {
                int sh = b & 31;
                c = Integer.rotateRight(c, sh) + a * a;
                b = b ^ ((c >> sh) ^ (c * a));
            } while (--k > 0);
        }
        return (Integer.rotateLeft(c, 26) - b) ^ a;
    }

    /**
     * Hashes the first 64 characters, last to first, under a key. Each step first rebuilds `b`
     * from `c` alone, since `d ^ d` is 0, and then the branch chooses whether `c` or `b` absorbs
     * `a`.
     */
    public int hashStringPair(String s, int key) {
        int a = key ^ seed;
        int b = Integer.reverseBytes(a) ^ 0xBB50F73;
        int c = 196415347;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int d = Integer.lowestOneBit(c) ^ c ^ ((c | c) ^ (c & 0x189));
            b = d + (d ^ d);
            a = a ^ ((a + c) ^ (a ^ ch));
            if ((b << (b & 31)) <= b) {
                int e = c ^ ((seed | a) ^ (a & 0x381));
                c = e + (e - a - (b - b));
            } else {
                b = b + ((b >>> (a & 31)) + (c + a));
            }
            for (int k = 0; k < 1; k++) {
                c = (c >> (seed & 31)) + (c ^ a) - (b + k) * 415;
            }
        }
        return (Integer.rotateLeft(c, 22) + b) ^ a;
    }

    /**
     * A single-int mixer. The do-while runs twice, and then three derived values feed the final
     * rotate.
     */
    public int hashIntSalted(int x) {
        int a = x ^ seed;
        int b = 0xBB50D78 ^ Integer.reverse(a);
        int c = 1550149696;
        int n = 2;
        do {
            a = a + (a + a - (a + b) * 589);
            c = c + (a + b + (c + b));
        } while (--n > 0);
        int d = a - ((c | a) ^ (c & 0x15B));
        int e = d ^ ((Integer.bitCount(seed) ^ b) + (seed + d) * 169);
        int f = c ^ ((e * x) - (e - b));
        // `f - (f + x + r)` reduces to -(x + r) in wrapping arithmetic, so the rotated term
        // depends on x and `e`.
        return (Integer.rotateLeft(f - (f + x + Integer.rotateRight(e, x & 31)), 12) + b) ^ e;
    }

    /**
     * Maps the first 64 characters, front to back, to printable characters in 32..95. Each
     * character enters only through `Integer.reverse(ch)`, which moves its bits into the upper
     * half of the int.
     */
    public String hashStringChars(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xBB50D6A;
        int c = 196414826;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int d = a - (Integer.reverseBytes(c) ^ c);
            // A rotate by 0 leaves `b` unchanged.
            int e = c + Integer.rotateLeft(b, 0);
            a = (d ^ ((e << (d & 31)) + (Integer.reverse(ch) ^ d)))
                    + ((b << (b & 31)) - (Integer.reverse(seed) ^ b));
            c = e ^ (a >>> (e & 31));
            int v = (Integer.rotateLeft(c, 15) ^ a ^ b) & 0x3F;
            sb.append((char) (32 + v));
        }
        return sb.toString();
    }

    /**
     * Maps the first 64 characters, front to back, to printable characters in 32..95. The first
     * branch runs when `a + seed` does not wrap below `a`.
     */
    public String hashStringText(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xBB50FDA;
        int c = 196415450;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int mixed;
            if (a + seed > a) mixed = (c - ((a | seed) ^ (a & 0x164) ^ (c + a))) ^ ((seed + b) * 195);
            else mixed = (c | b) ^ (b & 0x182) ^ (c + b);
            c = mixed ^ ((a + ch) ^ (Integer.bitCount(ch) ^ a));
            int d = b ^ ((a + a) * 101 + (ch + b) * 559);
            a = a + ((c << (seed & 31)) ^ ((d + c) * 287)) - (((seed + c) * 103) ^ (Integer.bitCount(c) ^ c));
            // `d + (a - d)` equals `a` in wrapping arithmetic.
            b = d + (a - d);
            int v = ((Integer.rotateLeft(c, 31) + b) ^ a) & 0x3F;
            sb.append((char) (32 + v));
        }
        return sb.toString();
    }

    /**
     * A single-int mixer. `sh` comes from x and sets both a shift in `g` and a shift in mix[1].
     */
    public int mixIntD(int x) {
        int[] mix = new int[2];
        int a = seed ^ x;
        int b = Integer.reverse(a) ^ 0xBB50E03;
        int c = b ^ (a << (seed & 31));
        int d = a ^ ((seed * c) ^ ((0xBB50E03 | c) ^ 0x201));
        int e = (196414979 >> (d & 31)) - (Integer.reverse(196414979) ^ c);
        int f = d + (e - c - e * c);
        int sh = x & 31;
        int g = f + ((c << sh) - (c + f) * 447);
        mix[0] = Integer.rotateRight(c, g & 31);
        mix[1] = e >> sh;
        // `g ^ g` is 0, so each pass replaces `g` with a rotation of `e`, and the second pass
        // decides the final value.
        for (int i = 0; i < 2; i++) g = g ^ g ^ Integer.rotateLeft(e, mix[i] & 31);
        return (Integer.rotateLeft(e, 8) + c) ^ g;
    }

    /**
     * Splits the first 64 characters, front to back, into pieces, so the joined pieces reproduce
     * the prefix in its original order. The rule for ending a piece tests bits 1 and 2 (mask 6).
     */
    public String[] splitTextTwo(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xBB50FBC;
        int c = 196415420;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            for (int k = 0; k < 3; k++) {
                if ((a + seed) * 639 > 5) b = b ^ (seed ^ c);
                else a = c - c + Integer.rotateRight(c, k & 31);
            }
            int d = c ^ (c + b);
            Integer.highestOneBit(b);
            Integer.rotateRight(a, ch & 31);
            for (int j = 0; j < 2; j++) a = a + ((b + d) ^ Integer.rotateLeft(d, b & 31));
            int e = (d + ch) * 527 - (seed + a) * 835;
            // `e - e` is 0, so this sets `c` to `e`.
            c = e + (e - e);
            cur = cur.append(ch);
            if ((((Integer.rotateLeft(c, 21) + b) ^ a) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * A single-int mixer. The loop runs three times, with `c` taking the square of the previous
     * `a` each time, and the end combines several derived terms with XOR.
     */
    public int mixIntE(int x) {
        int a = seed ^ x;
        int b = Integer.reverse(a) ^ 0xBB5103F;
        int c = 196415551;
        for (int i = 3; i > 0; i--) {
            c = a * a;
            a = ((b | b) ^ (b & 0x174)) - (Integer.reverseBytes(seed) ^ c);
        }
        int d = b ^ ((seed | a) ^ (a & 0x155));
        int e = d - ((a + c) ^ (d >> (x & 31)));
        int f = (c + x) * 807;
        return ((a + e) * 903) ^ (Integer.lowestOneBit(f) ^ a) ^ e ^ (a ^ Integer.rotateLeft(f, 31));
    }

    /**
     * Creates a new ChecksumMixer on each call, XORs its `scrambleInt` output with `seed`, and
     * mixes the result further.
     */
    public int mixWithIntMixer(int x) {
        int a = new ChecksumMixer().scrambleInt(x) ^ seed;
        int b = Integer.bitCount(a) ^ 0xBB50F49;
        int c = 196415305;
        int d = a ^ (seed ^ b);
        int n = 4;
        do {
            // Runs for n = 4, 3, 2, 1. The else branch runs only when `seed * b` equals the
            // current n.
            if (seed * b != n) c = c - Integer.rotateRight(b, c & 31);
            else d = d ^ (((d + b) * 427) ^ (c + n));
        } while (--n > 0);
        int e = (c >>> (d & 31)) ^ (c << (c & 31));
        int f = c ^ e;
        int g = c - (f ^ f);
        int h = b - (b * b + Integer.rotateRight(e, g & 31));
        return (e - (seed + e)) ^ Integer.rotateLeft(g, 28) ^ h;
    }

    /**
     * Hashes up to 16 rows and up to 16 columns per row into a packed long, visiting elements row
     * by row. Null rows are skipped without touching the state, and rows may have different
     * lengths.
     */
    public long hashMatrix(int[][] m) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xBB50D20;
        int c = 196414752;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int colsI = Math.min(m[i].length, 16);
            for (int j = 0; j < colsI; j++) {
                int t5 = m[i][j];
                int d = a - ((a * a) ^ ((b | a) ^ (b & 0x3A7)));
                int e;
                // `b ^ seed <= 0` holds when the XOR is zero or has its sign bit set.
                if ((b ^ seed) <= 0) e = c ^ seed;
                else e = c << (seed & 31);
                c = e ^ ((b + e) * 379);
                int sh = b & 31;
                a = d - t5 - Integer.rotateRight(b, sh);
                // The low two bits pick one of four updates, each of which rewrites either `a` or
                // `c`.
                switch (((seed | b) ^ (b & 0x3D6)) & 3) {
                    case 0: {
                        c = Integer.reverseBytes(a) ^ a;
                        break;
                    }
                    case 1: {
                        a = a - ((c | b) ^ (c & 0x115) ^ (a >> (a & 31)));
                        break;
                    }
                    case 2: {
                        c = c + ((a + a) * 501 - Integer.rotateLeft(b, a & 31));
                        break;
                    }
                    default: {
                        a = a + Integer.rotateRight(b, sh);
                    }
                }
            }
        }
        long hi = (long) (Integer.rotateLeft(c, 26) ^ a ^ b);
        return (hi << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Returns a scaled copy of up to the first 32 values; the input array is not modified. Each
     * value is multiplied by a factor from 1 to 128 and divided by |b| + 1. NaN and infinity
     * follow ordinary double arithmetic.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xBB50F80;
        int c = 196415360;
        int n = 0;
        if (values != null) n = Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // This takes the low 32 bits of the value's IEEE 754 bit pattern, so 0.0 and -0.0 give
            // the same `t5`.
            int t5 = (int) Double.doubleToLongBits(values[i]);
            b = (Integer.bitCount(a) ^ a) + (a << (b & 31)) - ((c ^ a) - t5 * c);
            a = a ^ ((seed + a) * 569 - Integer.rotateLeft(b, a & 31));
            for (int k = 0; k < 2; k++) {
                c = (b >>> (b & 31)) + (Integer.reverseBytes(b) ^ b);
                a = a + b - (b + b);
            }
            int d = c - (((c | c) ^ (c & 0x18C)) - Integer.rotateRight(a, b & 31));
            c = (d ^ b) - d * b;
            // The numerator is 1..128 after the mask and +1, and the denominator is at least 1, so
            // the scale factor is always finite and positive.
            out[i] = values[i] * (((Integer.rotateLeft(c, 4) ^ a ^ b) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Buckets up to 32 ints, front to back, into 0..9, with buckets ordered by first use. x feeds
     * `b` through `Integer.reverse(x)`, and in case 3 it also sets `a`.
     */
    public Map<Integer, List<Integer>> bucketIntsLinked(int[] data) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xBB50D7B;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = data[i];
            a = a - (196414843 + a);
            for (int k = 0; k < 1; k++) {
                b = b ^ (a << 27);
                a = a ^ ((a + seed) * 541 - seed * a);
            }
            b = (b ^ (a * a)) - (Integer.rotateLeft(196414843, seed & 31) ^ (Integer.reverse(x) ^ a));
            switch ((seed + b) & 3) {
                case 0: {
                    a = a ^ (a * a + (a + 196414843));
                    break;
                }
                case 1: {
                    a = a ^ (b * b);
                    break;
                }
                case 2: {
                    a = a - ((Integer.reverseBytes(b) ^ 0xBB50D7B) + (b ^ b));
                    break;
                }
                case 3: {
                    a = (196414843 + x) * 381;
                    break;
                }
                default: {
                    b = b - (196414843 + a) * 527;
                }
            }
            // Clearing the sign bit keeps the modulo result in 0..9.
            int m = (((Integer.rotateLeft(196414843, 29) - b) ^ a) & 0x7FFFFFFF) % 10;
            out.computeIfAbsent(m, kk -> new ArrayList<>()).add(x ^ b);
        }
        return out;
    }

    /**
     * Buckets up to 32 ints, last to first, into 0..12 in a TreeMap. The inner loop runs twice,
     * and each pass updates `b` or `c` depending on a comparison with `a`.
     */
    public Map<Integer, List<Integer>> bucketIntsOrdered(int[] data) {
        int a = seed;
        int b = 0xBB50EA6 ^ Integer.bitCount(a);
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = data[n - 1 - i];
            int p = a + ((a | b) ^ (a & 0x348));
            int c = ((b | b) ^ (b & 0x218)) - ((b | x) ^ (b & 0x15));
            a = p ^ (((p + c) * 71) ^ (p - seed));
            for (int k = 0; k < 2; k++) {
                if ((c << (c & 31)) >= a) b = ((b & 0x3B2) ^ (b | c)) - Integer.rotateRight(c, x & 31);
                else c = c - ((a >> (b & 31)) - (Integer.reverse(c) ^ c));
            }
            int acc = (((Integer.rotateLeft(c, 21) + b) ^ a) & 0x7FFFFFFF);
            // `acc` is non-negative, so `bucket` is always 0..12.
            int bucket = acc % 13;
            map.computeIfAbsent(bucket, kk -> new ArrayList<>()).add(x ^ b);
        }
        return map;
    }

    /**
     * Returns a scaled copy of up to 32 values in the same way scaleDoubles does, with a scale
     * factor of 1..128 divided by |b| + 1.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xBB50E4F;
        int c = 196415055;
        int n = 0;
        if (values != null) n = Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int t5 = (int) Double.doubleToLongBits(values[i]);
            int p = c ^ (Integer.reverse(seed) ^ a);
            int d = a + (Integer.bitCount(a) ^ a);
            int k = 3;
            do {
                // `d - (d - t5)` equals `t5` in wrapping arithmetic, so after the loop `d` holds
                // the low 32 bits of the value's bit pattern, while `p` gains a shifted `b` on
                // each of the three passes.
                d = d - (d - t5);
                p = p + (b >>> (k & 31));
            } while (--k > 0);
            c = p + ((Integer.highestOneBit(seed) ^ d) - (b + b) * 825);
            b = b ^ ((Integer.reverse(seed) ^ d) + (b >> (seed & 31)));
            a = (d & 0x133) ^ (d | c);
            Integer.highestOneBit(t5);
            for (int j = 0; j < 3; j++) c = c - (a + c) * 423;
            double scale = (((Integer.rotateLeft(c, 28) + b) ^ a) & 0x7F) + 1.0;
            scale = scale / (Math.abs((double) (b)) + 1.0);
            out[i] = values[i] * scale;
        }
        return out;
    }

    /**
     * Produces up to 32 output bytes from the input and a key. Each input byte enters the state
     * twice through the two-pass do-while and again through the switch.
     */
    public byte[] transformBytesAlt(byte[] src, int key) {
        int a = key ^ seed;
        int b = Integer.reverse(a) ^ 0xBB50F16;
        int c = 196415254;
        int n = 0;
        if (src != null) n = Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte t5 = src[i];
            int k = 2;
            do {
                b = b - ((c + t5) * 27 + (Integer.reverse(c) ^ b));
                // `a - a` is 0, so each pass sets `a` to the negated unsigned shift of `b`.
                a = a - a - (b >>> (seed & 31));
            } while (--k > 0);
            switch (Integer.rotateLeft(c, a & 31) & 3) {
                case 0: { a = a - (t5 * b + (b + b)); break; }
                case 1: { a = a ^ ((c - a) ^ (c ^ c)); break; }
                case 2: { b = (c + a) * 451; break; }
                default: { c = c - (b - b - (t5 ^ b)); }
            }
            int d = a ^ (b - c);
            c = ((c + b) * 757) ^ (d + b);
            a = d ^ ((Integer.lowestOneBit(c) ^ b) - c * b);
            int v = (Integer.rotateLeft(c, 22) - b) ^ a;
            // Keeps the low 8 bits of v.
            out[i] = (byte) v;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, front to back, under a key. For each character, a three-pass
     * do-while rewrites `b` by multiplying by `seed`, unless `b - seed` equals `a`.
     */
    public int hashStringMix(String s, int key) {
        int a = key ^ seed;
        int b = Integer.reverse(a) ^ 0xBB50DB9;
        int c = 196414905;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int d = ((a << (seed & 31)) - (c ^ ch)) ^ c;
            a = a + ((b + a) * 995 - (b + d) * 377);
            b = ((b | d) ^ (b & 0x4A)) ^ (a >>> (ch & 31));
            int k = 3;
            do {
                if (b - seed != a) b = b ^ (b * seed);
                else b = b - (b + d);
            } while (--k > 0);
            // `d << (d & 31)` uses `d`'s own low five bits as the shift distance.
            c = (d + a) * 25 - (d << (d & 31)) + d;
            // a ^ a is always 0, so only the first case is ever taken
            switch (3 & (a ^ a)) {
                case 0: {
                    a = (a - c) ^ ((c + a) * 325) ^ a;
                    break;
                }
                case 1: {
                    b = Integer.rotateRight(c, seed & 31) - (a >> (a & 31));
                    break;
                }
                default: {
                    a = a + (b + b);
                }
            }
        }
        return (Integer.rotateLeft(c, 23) - b) ^ a;
    }

    /**
     * Splits the reversed first 64 characters into pieces, ending a piece when bits 0 and 2 of the
     * test value are zero. It returns a mutable ArrayList rather than an array.
     */
    public List<String> splitTextList(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0xBB50CCF;
        int c = 196414671;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int sh = b & 31;
            for (int k = 0; k < 3; k++) c = c + (Integer.rotateLeft(c, c & 31) ^ (c >> sh));
            // `c ^ c` is 0, so this sets `d` to `c`.
            int d = c ^ (c ^ c);
            int e;
            if (((d | ch) ^ (d & 0x230)) <= d) e = (d - d * d) * a;
            else e = d ^ seed ^ Integer.rotateRight(d, seed & 31);
            a = Integer.lowestOneBit(b) ^ b;
            b = b - (((a | b) ^ (a & 0x376)) - (e >> (seed & 31)));
            c = e - (a + a) * 851;
            cur = cur.append(ch);
            if ((((Integer.rotateLeft(c, 28) - b) ^ a) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Derives two positive longs from the arguments and mixed state, runs Euclid's algorithm on
     * them, and XORs the gcd with a final mix of `r`, `l` and `q`.
     */
    public long euclidMix(int a, int b) {
        int[] mix = new int[2];
        int x = a ^ b ^ seed;
        int l = Integer.reverseBytes(x) ^ 0xBB50E0B;
        int k = 0xBB50E0B ^ ((l + 196414987) * 223);
        int p = x - ((x - l) ^ (x - seed));
        int q = (p ^ a) + (p + k) * 175;
        mix[1] = mix[0] = k >> (l & 31);
        for (int i = 0; i < 2; i++) k = k + ((q * l) ^ (mix[i] * l));
        for (int i = 3; i > 0; i--) {
            k = k - ((k + k) * 39 + (q + q));
            q = q - Integer.rotateLeft(k, k & 31);
        }
        int r = k + l * l;
        // Widening to long before `Math.abs` keeps Integer.MIN_VALUE positive, and adding at least
        // 1 means both operands are at least 1, so the modulo below never divides by zero.
        long A = Math.abs((long) a) + (q & 0xFF) + 1L;
        long B = Math.abs((long) b) + (r & 0xFF) + 1L;
        // Euclid's algorithm; the gcd is mixed into the result
        long t = A;
        long g = B;
        // Trace with A = 12 and B = 8: first 12 % 8 = 4, then 8 % 4 = 0, then `t` becomes 0 and
        // prev = 4 is returned XORed with the int mix, which is sign-extended to long.
        while (true) {
            long prev = t;
            t = g;
            if (t == 0L) {
                return prev ^ ((Integer.rotateLeft(r, 11) + l) ^ q);
            }
            g = prev % t;
        }
    }

    /**
     * Folds up to 32 values, front to back, into a packed long. The folded value of each element
     * is subtracted from `a` to form the new `c`.
     */
    public long foldLongsSimple(long[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0xBB50FBD;
        int c = 196415421;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // `c - c` is 0, so `c` becomes `a` minus the folded value.
            c = (c - c) ^ (a - (int) (v ^ (v >>> 32)));
            for (int k = 0; k < 2; k++) {
                a = a - (Integer.rotateLeft(a, seed & 31) ^ (c + b));
            }
            // `c ^ c` is 0, so `b` is zero for the rest of this step and at the end.
            b = c ^ c;
            a = a - (((c | c) ^ (c & 0x7C)) - (b >>> (a & 31)));
        }
        long hi = (long) ((Integer.rotateLeft(c, 9) - b) ^ a);
        return (hi << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Hashes up to a 16 by 16 block of the matrix, row by row, into a packed long, skipping null
     * rows. Each element feeds `a`, `b` and `d`, followed by four passes that update `a` and `d`.
     */
    public long hashMatrixAlt(int[][] m) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xBB50CF3;
        int c = 196414707;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int colsI = Math.min(m[i].length, 16);
            for (int j = 0; j < colsI; j++) {
                int t5 = m[i][j];
                int p = a + (((b | a) ^ (b & 0x367)) + (a - a));
                a = (p & 0x80) ^ (p | p) ^ (b + t5);
                b = b - (((a + t5) * 55) ^ (a + seed)) + (c >>> (seed & 31));
                int d = c ^ ((t5 + c) * 433);
                for (int k = 4; k > 0; k--) {
                    a = a + Integer.rotateRight(b, b & 31);
                    // `d | d` is `d`, so each pass adds `d ^ (d & 0x2DC)` along with a bit-count
                    // term from `a`.
                    d = d + ((Integer.bitCount(a) ^ a) + ((d | d) ^ (d & 0x2DC)));
                }
                int e = (d - seed) ^ ((a + seed) * 117);
                c = e ^ (b * e);
            }
        }
        // The result is packed the same way as the other long-returning methods: a mix of `c`, `a`
        // and `b` in the top 32 bits and `c`'s bits in the bottom 32 bits.
        long hi = (long) (Integer.rotateLeft(c, 1) ^ a ^ b);
        return (hi << 32) ^ (c & 0xFFFFFFFFL);
    }
}
