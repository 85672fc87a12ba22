/*
 * Deterministic bit-mixing routines that turn ints, longs, doubles, strings and arrays into
 * scrambled ints, longs, text, string pieces, keyed counts, buckets or scaled values. Each method
 * starts from the public seed field, its arguments and fixed constants, then runs xor, shift,
 * rotate and multiply steps over the input while carrying a few local state ints from one element
 * to the next. No method assigns seed or any other field, so calls do not affect one another and
 * may run in any order, and apart from mixWithHelper's call into MixHasher8 the same seed and
 * arguments always give the same output. Array inputs stop after 32 elements, strings after 64
 * chars, counts are clamped to 0..64, and null arrays or strings act as empty.
 */
package app.hash6;

import app.hash114.MixHasher8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hash-style mixing routines over ints, strings and arrays, all keyed by {@link #seed}.
 * Inputs are capped at 32 array elements or 64 characters.
 */
public final class HashMixer6 {
    /**
     * Public and non-final; every method reads it at call time and none writes it, so assigning a
     * new value changes the output of every later call.
     */
    public int seed = 95698;
    public final long salt = 218361571L;

    /**
     * Maps one int to another in a fixed chain of steps with no loop; n enters directly, through x
     * = seed ^ n and through its lowest set bit, and Integer.lowestOneBit(0) is 0, so n == 0
     * simply drops that term.
     */
    public int mixInt(int n) {
        int x = seed ^ n;
        int y = Integer.reverse(x) ^ 0xd03ef12;
        int z = 218361618 - (x + y) * 789;
        int w = z + (z ^ n);
        int c = w + ((Integer.lowestOneBit(n) ^ w) - Integer.rotateRight(y, w & 0x1f));
        // Additive operators bind tighter than ^, so the result is x xor (rotated c plus the
        // bracketed sum), not (x ^ rotated c) plus that sum.
        return x ^ Integer.rotateLeft(c, 24) + (x - x - (y - ((n + y) * 845 - (x ^ c)) - c));
    }

    /**
     * Builds up to 64 longs from count alone; x and y start from the raw count, so counts above 64
     * give the same list length but different values, e.g. count 70 and count 500 both give 64
     * elements built from different starting x.
     */
    public List<Long> generateLongs(int count) {
        int x = seed ^ count;
        int y = Integer.reverseBytes(x) ^ 0xd03effa;
        List<Long> out = new ArrayList<>();
        // Clamping gives -3 -> empty list, 10 -> 10 elements, 500 -> 64 elements.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int shift = i & 0x1f;
            int z = y - (Integer.rotateRight(y, shift) ^ Integer.rotateRight(218361850, 26));
            // Two bits pick the path: values 0 and 1 each change z, while 2 and 3 share the else
            // branch, which changes x instead.
            int s = (Integer.reverseBytes(i) ^ x) & 3;
            if (s == 0) {
                z += Integer.rotateLeft(218361850, x & 0x1f) ^ (seed + z) * 917;
            } else if (s == 1) {
                z += ((z | z) ^ z & 0x391) + 456081372;
            } else {
                x += (seed | 0xd03effa) ^ 0x2c0;
            }
            Integer.rotateLeft(z, z & 0x1f);
            for (int j = 0; j < 4; j++) z ^= z + x - 218361850 * x;
            // x and y carry into the next element, so each element depends on every earlier one
            // and changing an earlier step shifts all later values.
            x = ((x ^ 218361850 + i) << shift) + (218361850 - z);
            y = z ^ x + i;
            // The cast widens the parenthesised int before the 32-bit shift, and & binds tighter
            // than ^, so the high word comes from the mixed int and the low word is the constant
            // masked to unsigned 32 bits.
            long pair = (long) (Integer.rotateLeft(218361850, 21) - y ^ x) << 32 ^ 218361850 & 0xffffffffL;
            out.add(pair);
        }
        return out;
    }

    /**
     * Walks the first 64 chars in order; v is fixed for the whole call and h is rebuilt from v and
     * the current char each time, so state passes between chars only through k, which the inner
     * loop's h feeds.
     */
    public int hashString(String s, int offset) {
        int k = offset ^ seed;
        int h = 218361816;
        int v = Integer.reverseBytes(k) ^ 0xd03efd8;
        // With null read as empty, hashString(null, o) equals hashString("", o); both skip the
        // loop and return a value from seed and offset alone.
        if (s == null) s = "";
        // Chars past index 63 are never read, so two strings sharing their first 64 chars hash the
        // same.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Only the low 5 bits of ch pick the shift; Java already masks int shift counts this
            // way, so & 0x1f just makes the 0..31 range explicit.
            h = v >> (ch & 0x1f) ^ ((v | ch) ^ v & 0x10b);
            for (int j = 0; j < 3; j++) h = h + (Integer.highestOneBit(seed) ^ h) - (v - k ^ Integer.rotateRight(v, k & 0x1f));
            int t = Integer.reverseBytes(h) ^ h;
            k = t - (Integer.lowestOneBit(t) ^ v);
        }
        return Integer.rotateLeft(h, 29) ^ k ^ v;
    }

    /**
     * Folds up to 32 longs into one long; a null or empty array skips the loop and returns the
     * initial seed-derived state packed into a long.
     */
    public long hashLongs(long[] arr) {
        int a = seed;
        int h = 218362142;
        int v = Integer.reverseBytes(a) ^ 0xd03f11e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long w = arr[i];
            // Folding xors the upper and lower 32-bit halves, e.g. 0x0000000100000002L gives 3 and
            // 0x0000000300000000L also gives 3, so those two elements drive identical steps.
            int folded = (int) (w ^ w >>> 32);
            int p = v - (h ^ folded);
            int q = p ^ a - p + p * folded;
            int r = h + (q + q ^ a - a);
            v = q ^ (q ^ q);
            h = (a | a) ^ a & 0x3ca ^ v * v - (r + r) * 187;
            // The branch is chosen per element by rotating h by the element's low 5 folded bits
            // and comparing signed against v.
            if (Integer.rotateRight(h, folded & 0x1f) < v) {
                a = h * h;
                v += (v ^ v) - (seed ^ a);
            } else {
                h = (v | v) ^ v & 0x83;
            }
            a -= (v + a) * 361 - (v << (h & 0x1f));
        }
        // h & 0xffffffffL zero-extends h, so a negative h does not spill ones into the high word
        // built from the rotated mix.
        return (long) (Integer.rotateLeft(h, 26) + v ^ a) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Three rounds double a minus a constant while d absorbs seed * a; v returns at the end
     * through the rotation amount v & 0x1f, e.g. v = 33 rotates c left by 1.
     */
    public int scrambleInt(int v) {
        int d = seed ^ v;
        int a = Integer.reverseBytes(d) ^ 0xd03f0aa;
        for (int i = 0; i < 3; i++) {
            a += a - 218362026;
            d ^= seed * a;
        }
        int b = a + 218362026;
        int c = b ^ b * 379;
        int e = 0xd03f0aa ^ (Integer.bitCount(218362026) ^ 0xd03f0aa) + Integer.rotateLeft(c, v & 0x1f);
        int f = c - (e >>> (seed & 0x1f));
        return Integer.rotateLeft(e, 11) + f ^ d;
    }

    /**
     * a and b enter only through x = a ^ b ^ seed, so the result depends only on a ^ b: swapping
     * the arguments gives the same value, and (1, 2) and (0, 3) give the same result because both
     * xor to 3.
     */
    public int combineInts(int a, int b) {
        int x = a ^ b ^ seed;
        int v = Integer.reverseBytes(x) ^ 0xd03f2bb;
        int y = 218362555 * x ^ Integer.rotateRight(v, v & 0x1f);
        int z = x + (y << (y & 0x1f));
        Integer.bitCount(z);
        for (int i = 0; i < 4; i++) y += seed * z;
        // The test holds when z & 0x1f is 0, or when v is 0 or -1, since an arithmetic shift
        // leaves those unchanged; only then is z changed, otherwise v is replaced by z - y.
        if (v >> (z & 0x1f) == v) z -= (seed ^ y) - (z ^ v); else v = z - y;
        int c = v + ((y >>> (seed & 0x1f)) + ((y | y) ^ y & 0x52));
        int d = z - ((c ^ z) + Integer.rotateRight(c, c & 0x1f));
        return d ^ c + d + ((y | d) ^ y & 0xdf) ^ Integer.rotateLeft(y, 17) + c;
    }

    /**
     * Cuts the capped string into pieces while reading it from last char to first, so joining the
     * pieces gives the prefix reversed: "abc" is read as c, b, a and any split, e.g. ["cb", "a"],
     * joins to "cba".
     */
    public String[] splitStringChunks(String s) {
        int k = seed;
        int h = 218362143;
        int v = Integer.reverseBytes(k) ^ 0xd03f11f;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // n - 1 - i runs from n - 1 down to 0 of the capped prefix, so a 100-char string
            // contributes chars 63 down to 0.
            char ch = s.charAt(n - 1 - i);
            // Integer.reverse moves the char's 16 bits into the top half, so an odd char code sets
            // the sign bit before the xor and the signed comparison.
            if ((Integer.reverse(ch) ^ h) < v) {
                k = Integer.rotateRight(k, seed & 0x1f) + ((v ^ (h + h) * 85) + k) * 279;
            } else {
                h -= v * k;
            }
            Integer.highestOneBit(k);
            v = Integer.rotateRight(h, ch & 0x1f);
            h += ((seed | h) ^ h & 0x32a) - (v << (v & 0x1f));
            k = k + (h - ch + ((v | v) ^ v & 0x239)) + (v ^ ch);
            cur.append(ch);
            // A piece closes right after the current char when bit 2 of the mix is clear, so a
            // piece can be a single char.
            int bit = (Integer.rotateLeft(h, 20) - v ^ k) & 4;
            if (bit == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Leftover chars form the final piece; a null or empty input never enters the loop and
        // returns an empty array.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Returns mixed values rather than the input values: each element feeds the rolling state, the
     * state yields one int per slot, and those ints are then sorted; output length is
     * min(data.length, 32).
     */
    public int[] sortIntArray(int[] data, boolean descending) {
        int k = seed;
        int h = 218362131;
        int v = Integer.reverseBytes(k) ^ 0xd03f113;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int a = data[i];
            h = (h ^ h * a) - (v >>> (seed & 0x1f) ^ (k + seed) * 941);
            int shift = a & 0x1f;
            int hShift = h & 0x1f;
            int t = v ^ (Integer.rotateRight(k, shift) ^ k >> hShift);
            for (int j = 3; j > 0; j--) {
                // k >> hShift >= 1 holds only for a positive k with a set bit at or above position
                // hShift; otherwise k is xored with j, which is 3, 2, then 1 across the loop.
                if (k >> hShift >= 1) t = (k + h) * 647; else k ^= j;
            }
            v = t ^ ((t | t) ^ t & 0x39c);
            k += Integer.rotateRight(h, shift) ^ h >>> (v & 0x1f);
            for (int j = 0; j < 2; j++) {
                if (((k | v) ^ k & 0x143) != 16) k -= Integer.rotateRight(h, seed & 0x1f) + Integer.rotateRight(h, hShift);
                else v += Integer.reverseBytes(k) ^ v;
            }
            out[i] = Integer.rotateLeft(h, 4) - v ^ k;
        }
        // Selection sort: each slot takes the smallest remaining value, or the largest when
        // descending; strict comparisons keep the first of equal values. Ascending on [5, 1, 3],
        // slot 0 takes 1 -> [1, 5, 3], slot 1 takes 3 -> [1, 3, 5]. With n at most 32 the
        // quadratic pass stays small.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Produces one int per slot from rolling state h, k and v, each step feeding the next, so
     * out[i] depends on every earlier step; output length is min(input.length, 32) and null gives
     * an empty array.
     */
    public int[] transformInts(int[] input) {
        int k = seed;
        int h = 218361947;
        int v = Integer.reverseBytes(k) ^ 0xd03f05b;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = input[i];
            h += (k >>> (seed & 0x1f)) - (v >> (v & 0x1f));
            if ((Integer.bitCount(h) ^ k) != v) {
                h -= (k - (v + k) ^ Integer.reverseBytes(h)) + (h - seed);
            } else {
                Integer.rotateRight(k, seed & 0x1f);
            }
            k = v * v - (v + h);
            v ^= Integer.rotateLeft(k, k & 0x1f);
            // Rotating left by 31 is the same as rotating right by 1.
            out[i] = Integer.rotateLeft(h, 31) ^ k ^ v;
        }
        return out;
    }

    /**
     * The pair's low 5 bits set how far x is shifted into v, and offset enters only through x.
     */
    public int mixPair(int pair, int offset) {
        int x = offset ^ pair ^ seed;
        int v = x << (pair & 0x1f) ^ (Integer.bitCount(x) ^ 0xd03f2a0);
        // The loop runs j = 2, 1, 0 with v fixed, so the second branch runs at most once, when v
        // is 23, 24 or 25.
        for (int j = 2; j >= 0; j--) {
            x ^= v - j != 23 ? seed * 218362528 : (x << (v & 0x1f)) - (seed ^ 0xd03f2a0);
        }
        int y = 218362528 - (Integer.rotateRight(x, seed & 0x1f) - (x ^ x));
        int w = v ^ (Integer.bitCount(x) ^ v);
        return x ^ Integer.rotateLeft(y, 23) - w;
    }

    /**
     * Counts up to 32 strings under derived keys: each key is the trimmed string plus a hex suffix
     * 0..1f taken from state that carries across elements, so one string can be counted under
     * several keys; the LinkedHashMap keeps keys in first-insertion order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int h = 218362478;
        int v = Integer.reverse(seed) ^ 0xd03f26e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Null elements are counted as the empty string.
            String s = arr[i] == null ? "" : arr[i];
            int hc = s.hashCode();
            int p = h ^ (h + hc) * 25;
            int q = (v ^ seed) - (v - seed);
            // The loop runs j = 4 down to 1, and every pass either grows v or resets p from q, so
            // later passes see the updated values.
            for (int j = 4; j > 0; j--) {
                if (p >> (j & 0x1f) > 27) v += (p >>> (p & 0x1f)) + (Integer.highestOneBit(q) ^ p);
                else p = (q + q) * 961;
            }
            int r = p + (q - hc + (v + p));
            h = r - ((r + hc) * 81 - (q ^ v));
            int t = (v + v) * 163 > 25
                ? (Integer.highestOneBit(hc) ^ v ^ q | h) ^ h & 0x1da
                : q - (h + v);
            // toHexString of 0..31 yields one or two lowercase digits, e.g. 10 -> "a" and 26 ->
            // "1a"; trimming makes " x" and "x" share the same key text.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((t ^ Integer.rotateLeft(h, 20) - v) & 0x1f);
            // getOrDefault starts an unseen key at 0, so its first hit stores 1 and each repeat
            // adds 1.
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }

    /**
     * Same reversed piece cutting as splitStringChunks but with its own mixing steps and a List
     * result; the capped prefix is read last char first and a piece closes when bit 2 of the mix
     * is clear.
     */
    public List<String> chunkToList(String s) {
        int k = seed;
        int h = 218361769;
        int v = Integer.bitCount(k) ^ 0xd03efa9;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // The unsigned shift and & 3 give a mode of 0..3; only modes 2 and 3 adjust v before
            // the common steps.
            int mode = h >>> (v & 0x1f) & 3;
            if (mode != 0 && mode != 1) v += Integer.bitCount(k) ^ v;
            int t = v * h - (Integer.bitCount(seed) ^ h);
            v -= (v | h) ^ v & 9 ^ t + t;
            k = t - (Integer.rotateLeft(h, t & 0x1f) + (v ^ v));
            h = h + v + (h - k);
            cur.append(ch);
            if (((Integer.rotateLeft(h, 25) + v ^ k) & 4) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        // The trailing piece is kept; null or empty input gives an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Reversed piece cutting like splitStringChunks, but a piece closes only when bits 0 and 2 of
     * the mix are both clear, since the mask is 5.
     */
    public String[] splitStringPieces(String s) {
        int k = seed;
        int h = 218362552;
        int v = Integer.bitCount(k) ^ 0xd03f2b8;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int p = k + ((h ^ k) - (seed + k) * 961);
            int q = p + (Integer.lowestOneBit(p) ^ p);
            // Four passes with j = 4..1: each adds v, ch and a rotation of h to h, and shifts q
            // left by j before subtracting.
            for (int j = 4; j > 0; j--) {
                h += v + ch + Integer.rotateRight(h, v & 0x1f);
                q -= (q << (j & 0x1f)) - (seed ^ q);
            }
            k = q + (h ^ ch);
            cur.append(ch);
            if (((Integer.rotateLeft(h, 10) ^ k ^ v) & 5) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Mixes one int through four rounds that each either rebuild h or rebuild a, chosen by
     * comparing the wrapped product (a + v) * 929 with h.
     */
    public int mixNumber(int n) {
        int a = seed ^ n;
        int v = 0xd03ef9f ^ Integer.bitCount(a);
        int h = a * a + (Integer.lowestOneBit(a) ^ v);
        for (int i = 0; i < 4; i++) {
            if ((a + v) * 929 <= h) h = (h & 0xc ^ (seed | h)) + (v ^ v);
            else a = seed * a - (a + h) * 303;
        }
        int c = h + (a >>> (seed & 0x1f));
        int d = (n + c) * 317 ^ v - (h * a ^ h * h);
        // Additive operators bind tighter than ^, so the result xors a, (a - d + c * d) and
        // (rotated c + d).
        return a ^ a - d + c * d ^ Integer.rotateLeft(c, 1) + d;
    }

    /**
     * Maps each of the first 64 chars, in order, to one output char, so the result is as long as
     * the capped input; h and k carry across chars, so changing one input char changes that output
     * char and every later one.
     */
    public String scrambleString(String s) {
        int k = seed;
        int h = Integer.reverseBytes(k) ^ 0xd03f26a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int v = Integer.rotateRight(h, k & 0x1f) - (k & 0x361 ^ (k | k));
            for (int j = 0; j < 4; j++) {
                h = h + h - h * ch;
                v = (218362474 + h) * 853;
            }
            k = v >> (h & 0x1f) ^ ((h | h) ^ h & 0x3b4);
            h ^= (h >> (k & 0x1f)) + seed * k;
            // Masking to 6 bits and adding 32 keeps each output code in 32..95, the printable
            // ASCII run from space to underscore.
            sb.append((char) (((Integer.rotateLeft(218362474, 5) - h ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one byte per element for the first 32; the input byte enters the state only in the
     * first branch, through w = b * k.
     */
    public byte[] scrambleBytes(byte[] arr, int offset) {
        int k = offset ^ seed;
        int h = 218362043;
        int v = Integer.reverseBytes(k) ^ 0xd03f0bb;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Widening a byte to int sign-extends it, so byte -1 becomes int -1.
            int b = arr[i];
            int shift = k & 0x1f;
            h ^= h >> shift;
            int t = (h << shift) + (v + k);
            int w;
            // The product t * k wraps in int arithmetic before the signed comparison with 16.
            if (t * k < 16) { k ^= t * t; w = b * k; } else { w = t - h * h; }
            v = w - ((seed | w) ^ w & 0x389);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 17) ^ k ^ v);
        }
        return out;
    }

    /**
     * Same shape as sortIntArray: a rolling state turns each of the first 32 elements into a mixed
     * int, then the mixed values are sorted, not the inputs.
     */
    public int[] sortIntArrayOrdered(int[] data, boolean descending) {
        int k = seed;
        int h = 218362118;
        int v = Integer.reverse(k) ^ 0xd03f106;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int a = data[i];
            // Four passes with j = 4..1, each choosing between two updates of k by a signed
            // comparison of h ^ j with v.
            for (int j = 4; j > 0; j--) k ^= (h ^ j) > v ? (k + h) * 79 : v - h;
            int ac = h + h & 3;
            if (ac == 0) h -= (a + k) * 753;
            else if (ac == 1) v = v + h ^ Integer.rotateLeft(k, a & 0x1f);
            else if (ac == 2) k -= Integer.rotateLeft(v, seed & 0x1f) ^ (v + k) * 781;
            else v += a * v;
            int shift = k & 0x1f;
            int t = v ^ (h >>> shift ^ k + seed);
            h = ((h | t) ^ t & 0x290) + (((t | t) ^ t & 0x1de) + (k >> (t & 0x1f)));
            v = t ^ seed + t - Integer.rotateRight(k, shift);
            out[i] = Integer.rotateLeft(h, 9) + v ^ k;
        }
        // Same selection sort as sortIntArray; ties keep their earlier position.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * One mixed int per element; the element enters through p = k + (a ^ h), and h, k and v carry
     * to the next element.
     */
    public int[] rotateMixInts(int[] data) {
        int k = seed;
        int h = 218361756;
        int v = Integer.reverseBytes(k) ^ 0xd03ef9c;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int a = data[i];
            h ^= (h ^ v) + Integer.rotateRight(v, h & 0x1f);
            int p = k + (a ^ h);
            Integer.rotateLeft(p, h & 0x1f);
            // >>> fills with zeros while >> copies the sign bit, so for negative h the two shifted
            // terms differ.
            for (int j = 0; j < 2; j++) h += (h >>> (p & 0x1f)) - (h >> (seed & 0x1f));
            int q = p - (h - p + (h >>> (v & 0x1f)));
            k = q - ((v >>> (q & 0x1f)) + ((seed | h) ^ h & 0x306));
            v ^= (v | h) ^ v & 0x3ab;
            out[i] = Integer.rotateLeft(h, 21) - v ^ k;
        }
        return out;
    }

    /**
     * Like scrambleString but reads the capped prefix from last char to first, so output char i
     * comes from input char n - 1 - i; codes stay in 32..95.
     */
    public String mixText(String s) {
        int k = seed;
        int h = 218361970;
        int v = Integer.reverse(k) ^ 0xd03f072;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int j = 0; j < 2; j++) {
                if (k >> (k & 0x1f) != k) h -= (h + k) * 51 ^ Integer.rotateLeft(k, v & 0x1f);
                else v += h + v;
            }
            k ^= k ^ v ^ v >>> (ch & 0x1f);
            h = (h ^ v << (h & 0x1f)) - (v * v + (k - k));
            v = ch * h - (Integer.lowestOneBit(k) ^ k);
            sb.append((char) (((Integer.rotateLeft(h, 8) - v ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Spreads the first 64 chars, read last to first, over 14 buckets and returns the per-bucket
     * weights; null or empty input gives 14 zeros.
     */
    public int[] bucketize(String s) {
        int k = seed;
        int h = 218361900;
        int v = Integer.reverseBytes(k) ^ 0xd03f02c;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int shift = v & 0x1f;
            for (int j = 0; j < 2; j++) h += (v >> shift) + (h - h);
            // The comparison is signed; k & 0x71 ^ k clears exactly the bits of k that 0x71 sets.
            if ((k & 0x71 ^ k) < v) k -= k * v; else v += seed * k;
            int p = h + ((k + k) * 39 + Integer.rotateLeft(h, h & 0x1f));
            int q = p * k + (p ^ Integer.bitCount(k));
            h = q - ((Integer.bitCount(ch) ^ k) + (Integer.lowestOneBit(k) ^ q));
            // & 0x7fffffff clears the sign bit so % 14 gives 0..13 and never a negative index;
            // each char adds (v & 3) + 1, which is 1..4, so the bucket total lies between n and
            // 4n, e.g. a 3-char string sums to 3..12.
            buckets[((Integer.rotateLeft(h, 20) + v ^ k) & 0x7fffffff) % 14] += (v & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns running totals: acc starts at 0 and each step subtracts a packed long, so out[0] is
     * minus the first packed value and out[i] is out[i - 1] minus the next; the long arithmetic
     * wraps on overflow.
     */
    public long[] mixToLongs(int[] input) {
        int k = seed;
        int h = 218362120;
        int v = Integer.reverseBytes(k) ^ 0xd03f108;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int a = input[i];
            v += Integer.rotateRight(v, a & 0x1f);
            // Two bits pick one of four updates, and all four values 0..3 have their own branch.
            int b = ((k | seed) ^ k & 0x3d1) & 3;
            if (b == 0) h += a * h;
            else if (b == 1) k ^= (h | a) ^ h & 0xf;
            else if (b == 2) k = k & 0x10a ^ (k | seed);
            else v -= h * v;
            int[] parts = new int[2];
            int twice = k + k;
            h = h - (twice - (h - h)) ^ twice;
            parts[0] = k ^ h;
            parts[1] = h ^ seed;
            for (int j = 0; j < 2; j++) k -= v - parts[j];
            // The whole packed value, high word from the rotated mix and low word from h
            // zero-extended, is subtracted from acc.
            acc -= (long) (Integer.rotateLeft(h, 4) - v ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Unlike combineInts, a also enters on its own, in va, the shift amounts and r - a, so
     * swapping a and b can change the result.
     */
    public int blendInts(int a, int b) {
        int d = b ^ a ^ seed;
        int va = (Integer.reverseBytes(d) ^ 0xd03f1ca) - (d + a + (218362314 - a));
        int selector = Integer.rotateLeft(218362314, 10) & 3;
        if (selector == 0) va ^= (218362314 + a) * 453;
        else if (selector == 1) va += 218362314 >>> (a & 0x1f);
        else if (selector == 2) d = d - d - (va - 218362314);
        else if (selector == 3) d = (d << (a & 0x1f)) - Integer.rotateRight(va, d & 0x1f);
        else d += va * a;
        int q = d - seed * va;
        // Three passes with j = 3..1; the wrapped product (q + constant) * 659 is compared with
        // va, and only on equality does q change.
        for (int j = 3; j > 0; j--) {
            if ((q + 218362314) * 659 != va) va = (Integer.reverseBytes(q) ^ 0xd03f1ca) + ((0xd03f1ca | q) ^ 0x148);
            else q ^= 218362314 + j;
        }
        int r = q & 0x267 ^ (q | q);
        return Integer.rotateLeft(218362314 + ((Integer.lowestOneBit(r) ^ 0xd03f1ca) - (r - a)), 21) - (va + va * q) ^ r;
    }

    /**
     * value reaches the mix only through mixValue on a new MixHasher8 each call; the rest folds
     * that result with seed in fixed steps.
     */
    public int mixWithHelper(int value) {
        int d = new MixHasher8().mixValue(value) ^ seed;
        int v = Integer.reverse(d) ^ 0xd03f19c;
        int h = d + ((Integer.reverseBytes(seed) ^ v) + Integer.rotateRight(v, seed & 0x1f));
        int zero = h - h;
        int w = 0xd03f19c ^ zero ^ (h ^ seed) - zero;
        // The comparison is signed, so a w with its sign bit set makes the first branch more
        // likely.
        if ((Integer.highestOneBit(seed) ^ w) <= v) {
            h += v * seed + ((h | v) ^ h & 0x12d);
            w += seed * w ^ h * v;
        } else {
            v += (h + h) * 531 ^ (v + h) * 983;
        }
        int t = w - (seed + v + (v ^ w));
        return h ^ Integer.rotateLeft(t, 9) - (v - (t + v));
    }

    /**
     * Scans each of the first 32 elements without stopping early and keeps the last index whose
     * mixed value equals target, so a later match replaces an earlier one; null or empty input
     * returns -1.
     */
    public int findIndex(int[] arr, int target) {
        int k = seed ^ target;
        Integer.reverse(k);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        int v = 218361842;
        for (int i = 0; i < n; i++) {
            // The element enters only through its lowest set bit, so 4 and 12, which both give 4,
            // feed the same value at the same position.
            int h = (Integer.lowestOneBit(arr[i]) ^ v) + (k + v) * 149;
            v -= (seed | v) ^ v & 0x47;
            int w = h + Integer.rotateRight(v, h & 0x1f);
            for (int j = 0; j < 3; j++) {
                Integer.bitCount(w);
                v = seed ^ k;
            }
            idx = (w ^ (Integer.rotateLeft(v, 9) ^ k)) == target ? i : idx;
        }
        return idx;
    }

    /**
     * Builds up to 64 longs; q includes n - 1 - i, which counts down to 0 at the last element, so
     * the same position mixes differently for different clamped lengths.
     */
    public List<Long> spreadLongs(int count) {
        int k = seed ^ count;
        int h = 218361935;
        int v = Integer.reverseBytes(k) ^ 0xd03f04f;
        List<Long> out = new ArrayList<>();
        // Negative count gives an empty list and counts above 64 are cut to 64, while k still
        // starts from the raw count.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int p = v - (v ^ v ^ (seed ^ v));
            int q = h - (p - (n - 1 - i));
            if (p << (q & 0x1f) < q) k = Integer.rotateRight(k, p & 0x1f) - k * k;
            else p += p;
            v = p ^ q - k;
            h = q - (q ^ q);
            // High word from the rotated mix, low word h zero-extended.
            out.add((long) (Integer.rotateLeft(h, 21) + v ^ k) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps each of the first 64 chars in order to an output char in 32..95; h, k and v carry
     * across chars.
     */
    public String hashText(String s) {
        int k = seed;
        int h = 218362068;
        int v = Integer.reverseBytes(k) ^ 0xd03f0d4;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int p = v - h;
            int q = v ^ (v ^ p);
            int shift = ch & 0x1f;
            int r = (q >> shift) - (p - q);
            int rounds = 3;
            int rotated;
            // The do-while runs exactly three times (rounds goes 3, 2, 1, then stops at 0), and
            // rotated keeps the last pass's value for the test below.
            do {
                rotated = Integer.rotateLeft(r, shift);
                k ^= rotated * k;
            } while (--rounds > 0);
            // ch is 0..65535, so a negative left side always passes this signed test.
            if ((Integer.reverseBytes(rotated) ^ rotated) < ch) {
                h = Integer.reverseBytes(r) ^ k ^ r;
                k -= Integer.rotateLeft(rotated, shift) ^ (h + rotated) * 701;
            } else {
                h = r + ((rotated | r) ^ rotated & 0x2c6);
            }
            v = rotated ^ (seed + k) * 99 + (Integer.reverseBytes(ch) ^ rotated);
            sb.append((char) (((Integer.rotateLeft(h, 29) ^ k ^ v) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads the capped prefix from last char to first and emits one char in 32..95 per input char.
     */
    public String encodeChars(String s) {
        int k = seed;
        int h = 218362456;
        int v = Integer.reverse(k) ^ 0xd03f258;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            k ^= v >> (seed & 0x1f) ^ (Integer.lowestOneBit(v) ^ k);
            int p = h + k * ch;
            // Two bits of p * ch choose the update: 0 and 1 each have a step, and 2 and 3 share
            // the last.
            int selector = p * ch & 3;
            if (selector == 0) p += p ^ ch;
            else if (selector == 1) k ^= v - seed;
            else v += k * p;
            h = p + (v >> (k & 0x1f)) + ch * v;
            sb.append((char) (((Integer.rotateLeft(h, 31) + v ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads the first 64 chars in order; three inner passes mix v and p, then a two-bit selector
     * picks one of four updates before the output char in 32..95 is taken.
     */
    public String shuffleText(String s) {
        int k = seed;
        int h = 218362254;
        int v = Integer.bitCount(k) ^ 0xd03f18e;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int p = k + (k ^ ch);
            // Three passes that each subtract v ^ h from v and then fold a rotation of the new v
            // into p.
            for (int j = 0; j < 3; j++) {
                v -= v ^ h;
                p -= Integer.rotateRight(v, v & 0x1f) ^ (v ^ p);
            }
            int selector = Integer.rotateLeft(v, h & 0x1f) & 3;
            if (selector == 0) h += Integer.lowestOneBit(h) ^ v;
            else if (selector == 1) v -= Integer.rotateLeft(h, ch & 0x1f);
            else if (selector == 2) v = this.seed + p;
            else h ^= selector != 3 ? (h + ch) * 343 ^ ((seed | v) ^ v & 0x367) : h + v;
            int q = h + ((ch | v) ^ v & 0x334);
            k = p + (Integer.rotateLeft(q, v & 0x1f) + (q + p));
            h = q + v * q;
            sb.append((char) (((Integer.rotateLeft(h, 7) - v ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Like countStrings with a different mix; state carries across elements, so the same string at
     * two positions may land under two keys with count 1 each or under one key with count 2.
     */
    public Map<String, Integer> countStringsTrimmed(String[] arr) {
        int k = seed;
        int h = 218362505;
        int v = Integer.reverseBytes(k) ^ 0xd03f289;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i] == null ? "" : arr[i];
            int hc = s.hashCode();
            int p = h ^ (Integer.bitCount(hc) ^ h);
            int q = v - (Integer.reverseBytes(k) ^ p);
            v = q + (((k | q) ^ k & 0x9e) - (k + k) * 537);
            h = p + (v + p ^ (p + p) * 73);
            k -= v - h ^ ((k | k) ^ k & 0x15d);
            for (int j = 0; j < 3; j++) {
                // The string's hash code sets the shift of h through its low 5 bits in each of the
                // three passes.
                v ^= h >> (hc & 0x1f) ^ (seed ^ k);
                h += ((k | h) ^ k & 0x91) - (v + k) * 45;
            }
            String part = (s == null ? "" : s.trim());
            String key = part + Integer.toHexString((Integer.rotateLeft(h, 26) - v ^ k) & 0x1f);
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }

    /**
     * Reduces one int through two fixed loops and a few single steps, with n entering through x,
     * the product x * n and the final shift amount.
     */
    public int reduceInt(int n) {
        int x = seed ^ n;
        int h = 218361845;
        int v = Integer.bitCount(x) ^ 0xd03eff5;
        // Each of four passes subtracts one of two terms, chosen by whether x shifted by h's low 5
        // bits equals h.
        for (int i = 0; i < 4; i++) h -= x >> (h & 0x1f) != h ? v - x : (x | h) ^ x & 0x174;
        int p = h - (x * n - (seed + v));
        int q = x & 0x370 ^ (x | p) ^ p;
        int r = (Integer.reverseBytes(q) ^ v) + q * q;
        Integer.bitCount(v);
        Integer.highestOneBit(seed);
        // Each pass rebuilds r by rotating q by the previous r's low 5 bits, so only the final
        // pass's value remains but it depends on the passes before it.
        for (int j = 0; j < 4; j++) r = Integer.rotateRight(q, r & 0x1f);
        // The result is (rotated q - v) xor (r - (r << (n & 0x1f))), since - binds tighter than ^.
        return Integer.rotateLeft(q, 3) - v ^ r - (r << (n & 0x1f));
    }

    /**
     * Builds up to 64 packed longs; i enters q directly, and all four selector values 0..3 have
     * their own branch.
     */
    public List<Long> mixLongs(int count) {
        int k = seed ^ count;
        int h = 218362380;
        int v = Integer.reverseBytes(k) ^ 0xd03f20c;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int p = v + (k - h);
            int q = h - (h - i - (p + k) * 355);
            int selector = (p + q) * 479 & 3;
            if (selector == 0) k -= Integer.rotateRight(p, seed & 0x1f) ^ ((seed | q) ^ q & 0x110);
            else if (selector == 1) q += ((p | i) ^ p & 0x10) - ((q | i) ^ q & 0x2e8);
            else if (selector == 2) p -= p * q;
            else k ^= k - k;
            h = (q | p) ^ p & 0xb7;
            v = p - (((k | h) ^ k & 0xb4) + (k + h) * 529);
            // k -= k * v wraps in int arithmetic.
            k -= k * v;
            out.add((long) (Integer.rotateLeft(h, 26) + v ^ k) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a factor of 1..128 and divides by |h| + 1, which is at
     * least 1, so a zero input stays zero, NaN stays NaN and a finite non-zero value keeps its
     * sign.
     */
    public double[] scaleDoubles(double[] arr) {
        int k = seed;
        int h = Integer.reverseBytes(k) ^ 0xd03f119;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so 1.0 and 2.0,
            // whose low words are both zero, give the same bits here.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int p = h - (Integer.highestOneBit(bits) ^ 0xd03f119);
            k += (p | p) ^ p & 0x14d;
            int q = p + (p - seed);
            // Three passes with j = 0..2; the signed test q - k <= j picks between xoring k with a
            // seed-based term and rebuilding k from q and j.
            for (int j = 0; j < 3; j++) {
                if (q - k <= j) k ^= seed + 218362137 + (q >> 25);
                else k = (q >>> (seed & 0x1f)) + (k + j);
            }
            if (Integer.rotateLeft(q, bits & 0x1f) >= k) {
                k -= bits + q;
                h = (218362137 << (seed & 0x1f)) - (q + k) * 801;
            } else {
                h = q ^ (Integer.lowestOneBit(218362137) ^ k);
            }
            // & 0x7f gives 0..127, so the factor after + 1.0 is 1..128.
            out[i] = arr[i] * (((Integer.rotateLeft(218362137, 20) - h ^ k) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Combines two ints; besides a ^ b ^ seed, a also enters on its own through reverseBytes(a)
     * and (a | h), so order can matter.
     */
    public int combineHashes(int a, int b) {
        int x = b ^ a ^ seed;
        int h = 218362122;
        int v = Integer.bitCount(x) ^ 0xd03f10a;
        int p = x - (seed ^ v);
        // << binds tighter than &, so once p & 0x1f is 2 or more the two low bits are shifted-in
        // zeros and selector is 0.
        int selector = v << (p & 0x1f) & 3;
        if (selector != 0) {
            // selector 1 subtracts p - v; selectors 2 and 3 subtract the masked or-term.
            v -= selector != 1 ? (v | a) ^ v & 0x2b3 : p - v;
        } else {
            p = Integer.reverseBytes(a) ^ 0xd03f10a;
        }
        int q = p + (218362122 + p) * 379;
        int r = seed * v + q * v;
        // Four passes, each rebuilding h from the previous h, v, seed and the fixed r.
        for (int j = 0; j < 4; j++) {
            int t = h ^ ((seed | v) ^ v & 0xcb ^ h + r);
            h = t + ((t | v) ^ t & 0x1c8);
        }
        return Integer.rotateLeft(h - (Integer.rotateLeft(v, h & 0x1f) - ((a | h) ^ h & 0x22)), 31) - v ^ r;
    }

    /**
     * Folds up to 32 longs into one long, reading the capped prefix from its last element back to
     * the first; each long is folded by xoring its two 32-bit halves.
     */
    public long reduceLongs(long[] arr) {
        int k = seed;
        int h = 218361667;
        int v = Integer.reverse(k) ^ 0xd03ef43;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long w = arr[n - 1 - i];
            int folded = (int) (w ^ w >>> 32);
            int shift = k & 0x1f;
            int p = h >> shift ^ (k ^ h);
            // The signed comparison against the folded element picks between updating k and v
            // together or just v.
            if (p + k <= folded) {
                k += v + folded ^ (seed ^ p);
                v = p >>> (v & 0x1f);
            } else {
                v ^= Integer.rotateLeft(k, shift);
            }
            int q = k + (v + k + (v + folded));
            int r = (Integer.bitCount(seed) ^ p) + (q - folded);
            h = p - (seed + v) * 787;
            k = r - ((p | seed) ^ p & 0x38d);
        }
        // High word from the rotated mix, low word h zero-extended.
        return (long) (Integer.rotateLeft(h, 22) - v ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts strings under keys of trimmed text plus a hex suffix 0..1f; only k carries across
     * elements, and each step folds the bit-reversed hash code into it.
     */
    public Map<String, Integer> countStringHashes(String[] arr) {
        int k = Integer.bitCount(seed) ^ 0xd03eef9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i] == null ? "" : arr[i];
            int hc = s.hashCode();
            int p = (seed | k) ^ k & 0x296;
            // Integer.reverse mirrors all 32 bits of the hash code, so its low bits end up at the
            // top.
            int h = p ^ k ^ (Integer.reverse(hc) ^ p);
            int rotated = Integer.rotateRight(h, hc & 0x1f);
            int t = p - (rotated ^ h + seed);
            k ^= (t + t) * 221 ^ t << (seed & 0x1f);
            for (int j = 0; j < 4; j++) h = Integer.rotateRight(t, k & 0x1f);
            String part = (s == null ? "" : s.trim());
            int tail = (Integer.rotateLeft(h, 30) ^ t ^ k) & 0x1f;
            String key = part + Integer.toHexString(tail);
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }

    /**
     * One mixed int per element for the first 32; h and k carry forward while r and w are rebuilt
     * for each element.
     */
    public int[] mixIntArray(int[] data) {
        int k = seed;
        Integer.reverse(k);
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        int h = 218361771;
        for (int i = 0; i < n; i++) {
            int a = data[i];
            int shift = a & 0x1f;
            int rotated = Integer.rotateRight(h, shift);
            int p = k - (rotated + ((h | seed) ^ h & 0x39e)) + h ^ h + seed;
            int q = (h + a) * 821 ^ (h + seed) * 203;
            // With a positive seed such as the default 95698 this holds only when p - seed wraps
            // below Integer.MIN_VALUE, e.g. p = Integer.MIN_VALUE; with a negative seed it holds
            // unless the subtraction overflows.
            if (p - seed > p) {
                h ^= q ^ seed;
                k = q - (Integer.bitCount(seed) ^ q);
            } else {
                k = Integer.reverseBytes(q) ^ p;
            }
            int r = p - (k + k);
            // Four passes with j = 4..1; each pass rebuilds k from the element a, the rotated h
            // and r shifted left by j.
            for (int j = 4; j > 0; j--) {
                int t = k - (k ^ a ^ Integer.rotateLeft(h, k & 0x1f));
                k = t - (Integer.rotateRight(r, t & 0x1f) ^ r << (j & 0x1f));
            }
            int w = r - ((k + h) * 209 + Integer.rotateLeft(h, shift));
            // + binds tighter than ^, so the result is k xor (rotated h + w).
            out[i] = k ^ Integer.rotateLeft(h, 12) + w;
        }
        return out;
    }

    /**
     * Counts trimmed strings with a hex suffix 0..1f from state carried across elements; s is
     * never null here, so trim is called directly.
     */
    public Map<String, Integer> countStringsMixed(String[] arr) {
        int k = seed;
        int h = 218362248;
        int v = Integer.bitCount(k) ^ 0xd03f188;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i] == null ? "" : arr[i];
            int hc = s.hashCode();
            int zero = h - h;
            int p = v + (zero ^ ((v | seed) ^ v & 0x109));
            // The signed test picks whether k is rebuilt from seed, h and the hash code, or left
            // unchanged.
            if (k + seed <= p) {
                int t = Integer.reverse(seed) ^ h;
                k = t & 0x374 ^ (t | hc) ^ h + hc;
            } else {
                h -= h ^ h;
            }
            int q = p & 0x286 ^ (hc | p);
            int r = q - (q * seed - ((k | h) ^ k & 0x342));
            v = r - (h - r);
            h -= (h ^ v) + (v << (seed & 0x1f));
            String part = s.trim();
            String key = part + Integer.toHexString((Integer.rotateLeft(h, 10) - v ^ k) & 0x1f);
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }

    /**
     * One mixed int per element for the first 32; the element enters through h = q + (a + k) and
     * the state carries to the next element.
     */
    public int[] cascadeInts(int[] data) {
        int k = seed;
        int h = 218362407;
        int v = Integer.reverseBytes(k) ^ 0xd03f227;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int a = data[i];
            int p = v ^ (Integer.reverseBytes(h) ^ h);
            int q = h + (k + p);
            v = p - q * p;
            // Two passes with j = 2, 1; the test compares k >>> j with v, and each branch rewrites
            // v.
            for (int j = 2; j > 0; j--) {
                if (k >>> (j & 0x1f) != v) v ^= k >> (q & 0x1f) ^ q * v;
                else v -= k + k - (q + v);
            }
            h = q + (a + k);
            // The shift is by h's own low 5 bits, so when h & 0x1f is 2 or more the two low bits
            // are zero and the first branch runs.
            int selector = h << (h & 0x1f) & 3;
            if (selector == 0) v -= (v | h) ^ v & 0xb1;
            else if (selector == 1) h = k << (v & 0x1f);
            else h ^= (v + v) * 683 - (v << (k & 0x1f));
            k = Integer.bitCount(k) ^ h ^ (seed ^ v);
            out[i] = Integer.rotateLeft(h, 24) - v ^ k;
        }
        return out;
    }

    /**
     * Builds up to 64 packed longs; v is recomputed from seed + k for each element, and p draws on
     * the previous v, k and h.
     */
    public List<Long> chainLongs(int count) {
        int k = seed ^ count;
        int h = 218361662;
        int v = Integer.reverse(k) ^ 0xd03ef3e;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int p = Integer.rotateRight(v, k & 0x1f) ^ (h ^ Integer.reverseBytes(seed));
            v = (seed + k) * 385;
            int shift = v & 0x1f;
            for (int j = 0; j < 4; j++) k ^= p ^ p;
            h = p + ((k >> shift) - (seed + v));
            // High word from the rotated mix, low word h zero-extended.
            out.add((long) (Integer.rotateLeft(h, 15) + v ^ k) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a factor of 1..128 and divides by |v| + 1, which is at
     * least 1, so zeros stay zero, NaN stays NaN and finite signs are kept.
     */
    public double[] weightDoubles(double[] arr) {
        int k = seed;
        int h = 218362103;
        int v = Integer.reverse(k) ^ 0xd03f0f7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of each value's IEEE 754 pattern feed the state.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int p = h & 0x1d7 ^ (h | bits);
            // Two passes, j = 1 then 0; each adds p shifted by the element bits to k, then folds v
            // and j into p.
            for (int j = 1; j >= 0; j--) {
                k += p >>> (bits & 0x1f);
                p ^= v + p ^ ((v | j) ^ v & 0x21b);
            }
            h = p - (k - seed);
            v ^= (seed ^ k) - (k + k) * 471;
            for (int j = 0; j < 3; j++) h = h + (v ^ v) + (v - seed);
            out[i] = arr[i] * (((Integer.rotateLeft(h, 27) - v ^ k) & 0x7f) + 1.0) / (Math.abs((double) v) + 1.0);
        }
        return out;
    }

    /**
     * Scans each of the first 32 elements and keeps the last index whose mix equals target, or -1
     * if none matches; each element also enters k through a * v, so it changes the comparisons for
     * all later positions.
     */
    public int matchIndex(int[] arr, int target) {
        int k = seed ^ target;
        int h = 218362449;
        int v = Integer.bitCount(k) ^ 0xd03f251;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int a = arr[i];
            v = v ^ v - h ^ (Integer.lowestOneBit(h) ^ k);
            h -= Integer.lowestOneBit(h) ^ v;
            Integer.rotateLeft(v, h & 0x1f);
            // Three passes, each subtracting (reversed v) ^ h ^ (h - seed) from v.
            for (int j = 0; j < 3; j++) v -= Integer.reverse(v) ^ h ^ h - seed;
            k += (Integer.bitCount(k) ^ h) - a * v;
            if ((Integer.rotateLeft(h, 28) + v ^ k) == target) idx = i;
        }
        return idx;
    }

    /**
     * Derives two positive longs from a, b and a seed-based mix, takes their greatest common
     * divisor, and xors it with more of that mix.
     */
    public long gcdMix(int a, int b) {
        int d = a ^ b ^ seed;
        int h = 218361940;
        int v = Integer.reverse(d) ^ 0xd03f054;
        for (int j = 0; j < 3; j++) {
            v ^= v + v ^ (v + h) * 393;
            h = h & 0x3d5 ^ (h | d);
        }
        int p = ((h ^ d >>> (v & 0x1f)) + seed) * 219;
        int twice = d + d;
        int q = p - twice;
        int r = q - a + twice;
        int t = (q | q) ^ q & 0xb8 ^ q;
        // Math.abs on the widened long avoids int overflow, so a = Integer.MIN_VALUE gives
        // 2147483648; adding 0..255 and then 1 makes first and second at least 1, so the loop
        // starts with a non-zero divisor and ends.
        long first = Math.abs((long) a) + (r & 0xff) + 1L;
        long second = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm: first ends as the greatest common divisor.
        while (second != 0L) {
            // Example: first 12, second 18 gives (18, 12), then (12, 6), then (6, 0), so first
            // ends as 6.
            long rem = first % second;
            first = second;
            second = rem;
        }
        // The int on the right is sign-extended to long, so a negative mix sets all 32 upper bits
        // of the xor.
        return first ^ (Integer.rotateLeft(t, 9) ^ r ^ v);
    }

    /**
     * Folds one int; n enters through x, the shift n & 0x1f, its highest set bit and the final (n
     * + r) * 709 term.
     */
    public int foldInt(int n) {
        int x = seed ^ n;
        int v = Integer.reverseBytes(x) ^ 0xd03f17f;
        int h = 218362239 + (((v | seed) ^ v & 0x1c8) - (x - seed));
        int p = v + ((Integer.reverse(x) ^ x) - (h + x));
        int selector = h - h & 3;
        if (selector == 0) h ^= ((h | n) ^ h & 0x22a) ^ Integer.rotateRight(p, x & 0x1f);
        else if (selector == 1) x = (p | h) ^ p & 0x38;
        else if (selector == 2) h += (x | p) ^ x & 0x317;
        else h ^= (p ^ h) ^ (h + h);
        int q = (seed + x) * 187 - (p ^ Integer.highestOneBit(n));
        int rotated = Integer.rotateLeft(x, seed & 0x1f);
        int shift = n & 0x1f;
        int r = x ^ rotated + (x >>> shift);
        Integer.highestOneBit(r);
        int qShift = q & 0x1f;
        Integer.rotateLeft(q, qShift);
        // q and qShift do not change inside the loop, so three passes subtract the same rotated q
        // three times, with wrapping.
        for (int j = 0; j < 3; j++) r -= Integer.rotateLeft(q, qShift);
        // ^ binds loosest, so the result xors rotated h, r - ((n + r) * 709 ^ (r >> shift)), and
        // q.
        return Integer.rotateLeft(h, 29) ^ r - ((n + r) * 709 ^ r >> shift) ^ q;
    }

    /**
     * Scales each of the first 32 values by a factor of 1..128 taken from the rolling state and
     * divides by |v| + 1, which is at least 1, so zeros stay zero and NaN stays NaN.
     */
    public double[] dampDoubles(double[] arr) {
        int k = seed;
        int h = 218361956;
        int v = Integer.bitCount(k) ^ 0xd03f064;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            int p = k - k * v;
            int q = p ^ ((p | v) ^ p & 0x222) + (h + p) * 899;
            // Only when q ^ h exceeds v, compared signed, does v absorb the reversed seed and q
            // get its rotate-and-square adjustment.
            if ((q ^ h) > v) {
                v ^= Integer.reverse(seed);
                q -= Integer.rotateLeft(q, h & 0x1f) - h * h;
            }
            int r = v * q - (q + q + (v + v) ^ Integer.bitCount(q));
            v = q * r;
            h = r - (r + r);
            k = Integer.rotateLeft(v, h & 0x1f) + Integer.rotateRight(h, seed & 0x1f);
            // & 0x7f gives 0..127 before the + 1.0, so the factor is 1..128.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 7) ^ k ^ v) & 0x7f) + 1.0) / (Math.abs((double) v) + 1.0);
        }
        return out;
    }
}
