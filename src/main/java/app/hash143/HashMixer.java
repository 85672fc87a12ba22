/*
 * Provides independent seeded mixing routines over ints, longs, doubles, bytes, strings, string
 * arrays, int matrices and string maps, turning each input into keys, hashes, scaled values,
 * chunks, counts or buckets. Every method reads the public seed field and no method writes seed or
 * any other field, so each call keeps its working state in locals. Inputs are capped at 32 array
 * elements, 64 characters, 16 by 16 matrix cells or 64 generated values. Null arrays, strings,
 * maps and matrix rows are treated as empty. Many loops carry a rolling state from element to
 * element, so an element's output also depends on its position and on what came before it.
 */
package app.hash143;

import app.hash39.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer {

    /**
     * Each method reads this field directly, often several times, rather than copying it once, so
     * every use sees the current field value; any change alters all outputs.
     */
    public int seed = 379218;
    public final long baseKey = 400343333L;

    /**
     * Compute a mixed key for each input int and return the keys
     * insertion-sorted (descending when desc is set).
     */
    public int[] sortInts(int[] arr, boolean desc) {
        int mix = seed;
        int seedReverse = Integer.reverse(mix);
        int state = 400343511;
        int carry = seedReverse ^ 0x17dcc1d7;

        // Only the first 32 elements are used. A null or empty array gives an empty result and
        // skips both loops; a 40-element array yields 32 keys.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] keys = new int[n];
        for (int i = 0; i < n; i++) {
            int k = arr[i];
            // & binds tighter than ^, so this is carry minus ((mix | carry) ^ (mix & 0x124)).
            int u = carry - ((mix | carry) ^ mix & 0x124);
            // local small mixing rounds
            int j = 3;
            // j-- > 0 tests before decrementing, so the body runs three times, with j at 3, 2 and
            // 1.
            while (j-- > 0) {
                // Shifts bind tighter than ^, and - binds tighter than shifts, so the right side
                // is (state >>> (u & 0x1f)) ^ (state - u).
                u -= state >>> (u & 0x1f) ^ state - u;
                state += state - seed ^ state * state;
            }
            int folded = u ^ mix - mix;
            // mix does not change inside the loop, so this shift is the same for every element;
            // masking with 0x1f keeps it in 0..31.
            int shift = mix & 0x1f;
            int t = state ^ Integer.rotateLeft(folded, shift);
            state = t + (t >> shift);
            carry = Integer.rotateRight(folded, state & 0x1f);
            // Each of the four passes either adjusts carry or folds carry into state, depending on
            // a signed comparison, so the state handed to the next element depends on these
            // choices.
            for (int guard = 0; guard < 4; guard++) {
                if ((mix ^ carry) < 26) {
                    carry += (Integer.bitCount(mix) ^ mix) - (mix + state);
                } else {
                    state += carry >> (state & 0x1f);
                }
            }
            // + binds tighter than ^, so the key is (rotateLeft(state, 30) + carry) ^ mix. state
            // and carry carry over to the next element, so keys depend on position.
            keys[i] = Integer.rotateLeft(state, 30) + carry ^ mix;
        }
        // insertion sort of the keys
        for (int i = 1; i < n; i++) {
            int key = keys[i];
            int j = i - 1;
            // j >= 0 is checked first, so keys[-1] is never read when a key belongs at index 0.
            while (j >= 0 && (desc ? (keys[j] < key) : (keys[j] > key))) {
                keys[j + 1] = keys[j];
                j--;
            }
            keys[j + 1] = key;
        }
        return keys;
    }

    /** Mix a pair of integers into one. */
    public int mixPair(int x, int y) {
        // Xor is symmetric, so swapping x and y gives the same h. The result can still differ,
        // because x is used on its own in d1 and in the cross-feed test.
        int h = y ^ x ^ seed;
        int reversedBytes = Integer.reverseBytes(h);
        int c = 400343927;
        int b = reversedBytes ^ 0x17dcc377;

        // sel is built only from constants, so the same arm of the switch runs on every call; & 3
        // keeps it in 0..3.
        int sel = Integer.rotateLeft(400343927, 23) & 3;
        switch (sel) {
            case 0 -> h ^= (Integer.reverseBytes(b) ^ 0x17dcc377) + (b + h) * 621;
            case 1 -> c = 0x17dcc377 ^ Integer.rotateLeft(400343927, b & 0x1f) + (h ^ 0x17dcc377);
            default -> b ^= ((b | b) ^ b & 0x39) - Integer.rotateRight(b, seed & 0x1f);
        }

        // d1 brings x back in on its own, after the symmetric fold above.
        int d1 = (c + b) * 147 - (b + x);

        int d2 = b ^ Integer.highestOneBit(h);

        // cross-feed
        if (Integer.rotateLeft(d2, d1 & 0x1f) == x) {
            // This branch runs only when d2, rotated by the low five bits of d1, equals x exactly.
            // Otherwise only d2 changes, absorbing a rotation of h.
            d1 += d1 * seed - (d2 + d1);
            h ^= (seed + h) * 935;
        } else {
            d2 ^= Integer.rotateLeft(h, d2 & 0x1f);
        }

        // Evaluates as (rotateLeft(d1, 9) + d2) ^ h, because + binds tighter than ^.
        return Integer.rotateLeft(d1, 9) + d2 ^ h;
    }

    /** Produce a mixed double[] from input double[] using the mixer. */
    public double[] scaleDoubles(double[] in) {
        int k = seed;
        Integer.reverse(k);
        // Only the first 32 values are scaled; a null array gives an empty result.
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];

        int t = 400344327;
        for (int i = 0; i < len; i++) {

            // The int cast keeps only the low 32 bits of the IEEE 754 bit pattern. Doubles that
            // differ only in their high 32 bits (sign, exponent, top of the mantissa) therefore
            // give the same v.
            int v = (int) Double.doubleToLongBits(in[i]);
            int w = k * v;
            // & 3 on any int, negative ones included, gives 0..3, so exactly one of the three arms
            // runs.
            int s = (w ^ seed) & 3;

            switch (s) {
                case 0 -> t -= (Integer.bitCount(w) ^ w) - (seed ^ k);
                // k - (k + k) is -k in wrapping int arithmetic.
                case 1 -> k -= k + k;
                default -> w = t - seed;
            }

            for (int r = 0; r < 4; r++) {
                k ^= Integer.rotateRight(t, k & 0x1f) ^ Integer.rotateRight(k, seed & 0x1f);
                t -= (Integer.highestOneBit(w) ^ w) - (k + r);
            }

            k ^= k - v;
            int u = t + (Integer.lowestOneBit(seed) ^ t);
            int m = (u >> (seed & 0x1f)) + (k >>> (u & 0x1f));
            t = m - ((Integer.reverse(m) ^ k) - Integer.rotateLeft(w, v & 0x1f));

            // The masked value is 0..127, so r1 lies in 1..128.
            double r1 = ((Integer.rotateLeft(t, 9) + w ^ k) & 0x7f) + 1.0;
            // w is cast to double before Math.abs, which avoids the negative result Math.abs gives
            // for Integer.MIN_VALUE as an int. r2 is therefore at least 1, and the division below
            // never divides by zero.
            double r2 = Math.abs((double) w) + 1.0;

            // The factor r1 / r2 lies between 1 / (2^31 + 1) and 128. Zero stays zero, keeping its
            // sign, and NaN or infinity passes through unchanged.
            out[i] = in[i] * r1 / r2;
        }

        return out;
    }

    /**
     * Count occurrences of strings after trimming and appending a short
     * mixed hex suffix.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int k = seed;
        int bitCount = Integer.bitCount(k);
        int state = 400343944;
        int a = bitCount ^ 0x17dcc388;
        // Only the first 32 strings are counted; a null array returns an empty map.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap keeps keys in the order each one was first produced.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            // A null element hashes as 0 and is keyed further down as the empty string plus a
            // suffix.
            int h = (s == null) ? 0 : s.hashCode();
            int w = state - (a ^ h);
            int b = a - ((a + a) * 691 - seed * w);

            int j = 2;

            // Two passes, with j at 1 and then 0 inside the body. k changes only when (k + w) *
            // 237, with wrapping, is below k.
            while (j-- > 0) {
                if ((k + w) * 237 < k) {
                    k ^= w + h ^ (w ^ k);
                } else {
                    b = (b + w) * 667 ^ (k ^ k);
                }
            }

            int or = w | w;
            // & binds tighter than ^, so each w & mask term is taken before the xors; w | w is
            // just w.
            a = b ^ (or ^ w & 0x1c ^ (w & 0x60 ^ or));

            state = w + k * a;
            j = 4;

            while (j-- > 0) {
                a ^= (k | a) ^ k & 0x372;
                k -= ((state | j) ^ state & 0x101) + state * a;
            }

            // k carries the mix of this element into the next element's passes and suffix.
            k -= (state + a) * 641 + (seed ^ state);

            // The suffix is the low five bits in lowercase hex, so it is one or two characters
            // from 0 to 1f; 26 gives "1a" and 3 gives "3". The state moves on per element, so the
            // same string can get different suffixes and be counted under separate keys. A trimmed
            // string ending in a hex digit can also meet another string plus a different suffix,
            // as "a1" + "0" and "a" + "10" both give "a10".
            String t = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(state, 6) + a ^ k) & 0x1f);
            Integer c = counts.get(t);
            // Starts the count at 1 or adds 1 to it, so the counts sum to the number of strings
            // processed.
            counts.put(t, (c == null ? 1 : c + 1));

        }

        return counts;
    }

    /** Split on chunk boundaries derived from the mixer. */
    public List<String> splitChunks(String s) {
        int k = seed;
        int reverse = Integer.reverse(k);
        int b = 400343486;
        int a = reverse ^ 0x17dcc1be;
        String st = (s == null) ? "" : s;
        // Only the first 64 characters are split; a null or empty string returns an empty list.
        int len = Math.min(st.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {

            char v = st.charAt(i);
            int w = a + (k - v);

            int j = 3;

            while (j-- > 0) {
                int shift = b & 0x1f;
                // Takes the first branch only when k >>> shift is exactly 14. Otherwise w absorbs
                // k, b and itself rotated by the low five bits of b.
                if (k >>> shift == 14) {
                    w ^= (k ^ k) + (k ^ v);
                } else {
                    w ^= k + b + Integer.rotateLeft(w, shift);
                }
            }

            // + binds tighter than ^, so this is b ^ (k + w + (b + k) * 627).
            int u = b ^ k + w + (b + k) * 627;

            j = 2;

            while (j-- > 0) {
                // Two passes, each folding u and the character into k and then rebuilding u from k
                // and seed.
                k -= u - v;
                u = (k | seed) ^ k & 0x16f;
            }

            b = (k - w ^ u - k) + u;

            a = w ^ (seed ^ b ^ k + w);

            // The character is appended before the boundary test, so it closes the current chunk,
            // and no emitted chunk is empty.
            buf.append(v);

            // The chunk ends here when the low two bits of the mixed value are both zero.
            if (((Integer.rotateLeft(b, 27) - a ^ k) & 3) == 0) {

                out.add(buf.toString());
                buf = new StringBuilder();

            }
        }

        // Flushes the remainder. Joining the returned chunks in order gives back the first 64
        // characters.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }

        return out;
    }

    /** Scramble a string in reverse char order into printable chars. */
    public String scrambleText(String s) {
        int k = seed;
        int a = Integer.bitCount(k) ^ 0x17dcc499;
        int t = 400344217;

        String st = (s == null) ? "" : s;
        // Only the first 64 characters are scrambled; a null string gives the empty string.
        int len = Math.min(st.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {

            // Characters are read from index len - 1 down to 0, so the first 64 characters are
            // processed last to first; "abc" is read as c, b, a.
            int w = a - (t - st.charAt(len - 1 - i) + ((k | t) ^ k & 0x283));
            int shift = t & 0x1f;
            // Shifts bind tighter than ^, so k is xored with (w >>> (k & 0x1f)) ^ (k << shift).
            k ^= w >>> (k & 0x1f) ^ k << shift;

            int u = w ^ (Integer.bitCount(w) ^ t);

            // This branch compares t with its top bit cleared (signed) against k. When taken, it
            // rebuilds a from u and resets k from t shifted by the same shift used above.
            if ((Integer.highestOneBit(t) ^ t) > k) {
                a = u + (Integer.reverse(t) ^ t);
                k = t << shift;
            } else {
                a = u - (t * u - (u - k));
            }

            // & binds tighter than ^, so each (x | y) ^ (y & mask) group is formed first and the
            // two groups are added.
            t ^= ((a | t) ^ a & 0x34a) + ((seed | a) ^ a & 0xda);

            // Four passes. Each either folds seed into a or, when t ^ (t & 0x8f) equals k,
            // subtracts a multiple of t from t.
            for (int j = 0; j < 4; j++) {
                if (((t | t) ^ t & 0x8f) != k) {
                    a ^= seed + t;
                } else {
                    t -= (t + t) * 819 - (k ^ j);
                }
            }

            // Masking with 0x3f and adding 32 puts each code in 32..95, space through underscore.
            // The output has one character per character read.
            sb.append((char) (((Integer.rotateLeft(t, 17) + a ^ k) & 0x3f) + 32));

        }

        return sb.toString();
    }

    /** Find the last index whose mixed value equals the key, or -1. */
    public int indexOfMixed(int[] arr, int key) {
        // The key is mixed into the starting state as well as being the value matched below.
        int a = seed ^ key;
        int b = Integer.reverse(a);
        int c = 400343791;
        int d = b ^ 0x17dcc2ef;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;

        // A null or empty array returns -1 before any mixing.
        if (len == 0) {
            return res;
        }

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // Signed comparison: the rotated d chooses between reseeding c and adding to it.
            if (Integer.rotateLeft(d, v & 0x1f) < c) {
                c = (d + d) * 711 ^ v + a;
            } else {
                c += (d << (d & 0x1f)) + (Integer.bitCount(v) ^ c);
            }
            int t = d ^ c + a - (seed ^ c);

            for (int j = 0; j < 3; j++) {
                // c can change during these passes, so each pass compares against the current c.
                if ((Integer.bitCount(t) ^ a) >= c) {
                    a ^= t - a;
                } else {
                    c = (c ^ Integer.reverse(j)) + (a >> (j & 0x1f));
                }
            }

            a += t - c ^ a * t;

            d = t + (Integer.rotateRight(t, c & 0x1f) - ((seed | c) ^ c & 0x1e5));

            // A match does not stop the loop, so a later match overwrites res; the result is the
            // last matching index below 32.
            if ((Integer.rotateLeft(c, 26) + d ^ a) == key) {
                res = i;
            }
        }

        return res;
    }

    /** Transform doubles into mixed outputs using seed/shifts/rotations. */
    public double[] transformDoubles(double[] in) {
        int k = seed;
        int a = Integer.reverse(k) ^ 0x17dcc26d;
        int b = 400343661;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {

            // Keeps only the low 32 bits of the double's bit pattern, as in scaleDoubles.
            int v = (int) Double.doubleToLongBits(in[i]);

            // k moves on from its value after the previous element, so each output depends on the
            // ones before it.
            k = (k >> (a & 0x1f)) + (k + a) * 627;
            int w = a + Integer.rotateLeft(b, k & 0x1f);

            int j = 3;

            // The do-while runs three times, with j at 3, 2 and 1, then stops when --j reaches 0.
            do {
                k ^= (b + k) * 467;
                w ^= Integer.rotateLeft(w, j & 0x1f);
            } while (--j > 0);

            for (int r = 0; r < 3; r++) {
                b += b ^ b;
            }

            // + and * bind tighter than ^, so this is w ^ (seed * k + rotateRight(b, v & 0x1f));
            // the input bits enter the mix here and in the next line.
            a = w ^ seed * k + Integer.rotateRight(b, v & 0x1f);
            b ^= (v + a) * 187 - seed * b;

            // As in scaleDoubles, r1 is in 1..128, and r2 below is at least 1, so the division is
            // defined for every finite a.
            double r1 = ((Integer.rotateLeft(b, 12) ^ k ^ a) & 0x7f) + 1.0;
            double r2 = Math.abs((double) a) + 1.0;

            out[i] = in[i] * r1 / r2;

        }

        return out;
    }

    /** Mutate-and-mix doubles (seed-dependent). */
    public double[] mixDoubles(double[] in) {
        int a = Integer.bitCount(seed) ^ 0x17dcc4a6;
        int b = 400344230;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int v = (int) Double.doubleToLongBits(in[i]);

            // a ^ a is zero, so w starts at 0 for every element, and the first test compares a ^ b
            // with zero.
            int w = a ^ a;

            int j = 3;

            // Three passes. Each adds to a either x or a shifted b minus (a - seed).
            while (j-- > 0) {
                int x = a ^ b;
                if (x <= w) {
                    a += x;
                } else {
                    a += (b >>> (seed & 0x1f)) - (a - seed);
                }
            }

            int sq = a * a;
            int hb = Integer.highestOneBit(a) ^ a;
            int u = w ^ (hb ^ a >>> (seed & 0x1f));
            // Shifts bind tighter than ^, so b becomes (b - v) ^ sq ^ (sq ^ (u >> (seed & 0x1f)));
            // this is where the input bits enter.
            b = b - v ^ sq ^ (sq ^ u >> (seed & 0x1f));

            j = 2;

            while (j-- > 0) {
                b += Integer.bitCount(a) ^ u;
                u -= a * b;
            }

            // The masked value is 0..127, so r1 is in 1..128, and r2 is at least 1.
            double r1 = ((Integer.rotateLeft(b, 11) + a ^ u - (seed ^ b ^ a - seed)) & 0x7f) + 1.0;
            double r2 = Math.abs((double) a) + 1.0;

            out[i] = in[i] * r1 / r2;

        }

        return out;
    }

    /** Prefix keys of a map with additional mixed tokens. */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int mark = seed;
        int b = Integer.reverse(mark) ^ 0x17dcc3f2;
        int sel = 400344050;

        Map<String, String> out = new LinkedHashMap<>();

        // A null map returns an empty map; a null prefix is treated as the empty string.
        if (in == null) {
            return out;
        }

        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {

            // String.valueOf turns a null key into the text "null", so hashCode below never sees
            // null.
            String k0 = String.valueOf(e.getKey());

            int v0 = k0.hashCode();

            mark -= b + seed;

            // (sel ^ seed) & 3 is in 0..3, so one of the four numbered arms runs; sel changes per
            // entry, so the arm can differ between entries.
            switch ((sel ^ seed) & 3) {
                case 0 -> b = (sel + mark) * 579 + (mark ^ mark);
                case 1 -> sel ^= sel ^ sel;
                case 2 -> mark ^= (mark + mark) * 289;
                case 3 -> mark = (b ^ mark) + (mark >>> (v0 & 0x1f));
                default -> sel ^= Integer.rotateLeft(mark, seed & 0x1f) ^ (b ^ sel);
            }

            // & binds tighter than ^, so this subtracts (b | mark) ^ (b & 0x209) from sel.
            int s = sel - ((b | mark) ^ b & 0x209);

            int w = s + (mark ^ seed) ^ (Integer.rotateRight(b, seed & 0x1f) ^ (b ^ b));

            sel = w + v0 ^ Integer.rotateLeft(w, w & 0x1f);

            // The new key is the prefix, the key text, then the mixed int as lowercase unsigned
            // hex with no padding: 1 to 8 characters, and 8 whenever the int is negative. If two
            // entries build the same text, the later put replaces the earlier value, so the result
            // can have fewer entries than the input.
            String t = p + k0 + Integer.toHexString(Integer.rotateLeft(sel, 21) ^ mark ^ b);
            // String.valueOf(Object) turns a null value into the text "null".
            out.put(t, String.valueOf(e.getValue()));
        }

        return out;
    }

    /** Weigh doubles by a deterministic digest; primitive-only. */
    public double[] weighDoubles(double[] in) {
        int k = Integer.bitCount(seed) ^ 0x17dcc235;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {

            int v = (int) Double.doubleToLongBits(in[i]);
            // k ^ (k ^ v) equals v, so b starts each element from the input's low 32 bits.
            int b = k ^ (k ^ v);
            Integer.bitCount(400343605);
            int a = 400343605 - v;

            int j = 3;

            while (j-- > 0) {
                // Compares the mixed a with the current pass number j (2, 1, then 0); on a match b
                // takes a, otherwise b is xored with a and a shifted copy of a.
                if (((0x17dcc235 | a) ^ 0x211) == j) {
                    b = a;
                } else {
                    b = b ^ a ^ a >> (b & 0x1f);
                }
            }

            // k carries into the next element's r2, so each weight depends on earlier elements.
            k = b ^ (400343605 >> (seed & 0x1f)) - (400343605 + b) * 761;

            // - binds tighter than ^, so this is a ^ (rotateLeft(400343605, 31) - k); the mask
            // puts r1 in 1..128.
            double r1 = ((a ^ Integer.rotateLeft(400343605, 31) - k) & 0x7f) + 1.0;
            // r2 is at least 1, so the division never divides by zero.
            double r2 = Math.abs((double) k) + 1.0;

            out[i] = in[i] * r1 / r2;

        }

        return out;
    }

    /** Prefix map keys using a rolling hash-like scheme. */
    public Map<String, String> prefixKeysHashed(Map<String, String> in, String prefix) {
        int a = seed;
        int h = 400344085;
        int len = Integer.reverse(a) ^ 0x17dcc415;

        Map<String, String> out = new LinkedHashMap<>();

        // A null map returns an empty map; a null prefix becomes the empty string.
        if (in == null) {
            return out;
        }

        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {

            String k0 = String.valueOf(e.getKey());

            // a, len and h advance once per entry and never read the key, so the token depends on
            // the entry's place in the input map's iteration order and on seed, not on the key
            // text.
            a -= len - seed;
            len ^= seed * h;
            int u = h - a * h;
            h = u + Integer.rotateRight(u, u & 0x1f);

            // Three passes; >> binds tighter than ^, so each adds (seed * h) ^ (a >> (seed &
            // 0x1f)) to len.
            for (int i = 0; i < 3; i++) {
                len += seed * h ^ a >> (seed & 0x1f);
            }

            // The token is lowercase unsigned hex of (rotateLeft(h, 14) + len) ^ a. A repeated key
            // text is overwritten by the later entry.
            String t = p + k0 + Integer.toHexString(Integer.rotateLeft(h, 14) + len ^ a);
            out.put(t, String.valueOf(e.getValue()));
        }

        return out;
    }

    /** Hash a 2D int matrix to a 64-bit value using iterative mixing. */
    public long hashMatrix(int[][] matrix) {
        int v = seed;
        int s = 400344259;
        int w = Integer.bitCount(v) ^ 0x17dcc4c3;

        // Only the first 16 rows, and the first 16 columns of each row, are read. Null rows are
        // skipped, and a null matrix returns a hash of the starting state alone.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {

                int k = matrix[i][j];
                // The cell's low five bits set the rotation here and again when v is updated
                // below.
                int shift = k & 0x1f;

                int t = v - Integer.rotateRight(v, shift);
                // * binds tighter than &, so the selector is (w * t) & 3, in 0..3.
                switch (w * t & 3) {
                    case 0 -> t -= t - w;
                    case 1 -> t = ((t | w) ^ w & 0x1e2) + Integer.rotateRight(s, w & 0x1f);
                    case 2 -> w ^= s << (s & 0x1f);
                    default -> s += (w + t) * 223;
                }

                int u;
                // Signed comparison: the first branch also folds seed and s into w, while the
                // second only derives u.
                if (w - k >= t) {
                    u = t - (w >> (t & 0x1f));
                    w ^= seed + s;
                } else {
                    u = t ^ w * t;
                }

                s ^= (w ^ s) - (w ^ u);
                int x = w - Integer.rotateLeft(u, s & 0x1f);
                v = u - (Integer.rotateRight(s, shift) + (s + s));
                // >> binds tighter than +, so w is x plus x shifted right arithmetically by its
                // own low five bits.
                w = x + (x >> (x & 0x1f));
            }
        }

        // This int expression is widened to long with sign extension; the shift below pushes those
        // extension bits out, leaving its 32 bits as the high half.
        long out = Integer.rotateLeft(s, 18) ^ v ^ w;

        // s is masked to its unsigned 32 bits so a negative s cannot disturb the high half. The
        // result holds the mixed int in bits 63..32 and s in bits 31..0.
        return (out << 32) ^ (s & 0xFFFFFFFFL);
    }

    /** Transform ints element-wise via a seeded mixer. */
    public int[] transformInts(int[] in) {
        int k = seed;
        int v = Integer.reverseBytes(k);
        int t = 400343676;
        int j = v ^ 0x17dcc27c;
        // Only the first 32 elements are transformed; a null array gives an empty result.
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {

            int x = in[i];

            // - binds tighter than ^, so j becomes rotateRight(j, seed & 0x1f) ^ (t - j).
            j = Integer.rotateRight(j, seed & 0x1f) ^ t - j;

            int a = t - ((t | k) ^ t & 0x35a ^ seed + k);

            // The input enters only here, through x * k; t carries it into later elements.
            t = a + (x * k ^ (Integer.reverse(k) ^ a));

            int roundsMix = 3;
            while (roundsMix-- > 0) {
                // k + k == j picks the branch; the three passes can change k and j, and both carry
                // over to the next element.
                if (k + k == j) {
                    k -= (k | k) ^ k & 0x2a8;
                } else {
                    j += k >>> (k & 0x1f);
                }
            }

            // Evaluates as (rotateLeft(t, 5) + j) ^ k.
            out[i] = Integer.rotateLeft(t, 5) + j ^ k;

        }

        return out;
    }

    /** Bucket ints into simple lists keyed by bucket index. */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int a = seed, seedReverse = (Integer.bitCount(a) ^ 0x17dcc164), t = 400343396;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {

            // Elements are taken from index len - 1 down to 0, so the first 32 elements are
            // bucketed in reverse.
            int v = arr[len - 1 - i];

            int w = seedReverse - ((seed | a) ^ a & 0x161);
            int shift = a & 0x1f;

            // >> binds tighter than &, so the selector is (t >> shift) & 3, in 0..3.
            switch (t >> shift & 3) {
                case 0 -> w ^= t * t;
                case 1 -> Integer.lowestOneBit(w);
                case 2 -> Integer.rotateRight(t, shift);
                case 3 -> w = a + t;
                default -> w += a * t + (t ^ v);
            }

            t = w + v;
            int u = a + Integer.rotateLeft(w, seed & 0x1f);
            a = u + (u + v - (u - u));
            seedReverse = w + Integer.rotateRight(t, v & 0x1f);

            // Clearing the sign bit before % 16 keeps the index in 0..15, which equals the low
            // four bits; a masked value of 37 gives bucket 5.
            Integer ib = ((Integer.rotateLeft(t, 23) ^ a ^ seedReverse) & 0x7FFFFFFF) % 16;
            List<Integer> lst = buckets.get(ib);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(ib, lst);
            }
            // The list gets the element xored with the current seedReverse, not the element
            // itself. Buckets appear in the order first used, and each list follows the reversed
            // input order.
            lst.add(v ^ seedReverse);
        }
        return buckets;
    }

    /** Character histogram without collections utilities. */
    public int[] histogramChars(String s) {
        int k = seed, t = 400344245, a = Integer.reverseBytes(k) ^ 0x17dcc4b5;
        String st = (s == null) ? "" : s;
        int len = Math.min(st.length(), 64);
        // Six counters; a null or empty string leaves all of them at 0.
        int[] hist = new int[6];

        for (int i = 0; i < len; i++) {

            // Characters are read from the end of the first 64 toward index 0.
            char ch = st.charAt(len - 1 - i);
            int shift = a & 0x1f;
            int w = Integer.rotateLeft(t, k & 0x1f) ^ k << shift;

            t ^= Integer.rotateRight(t, w & 0x1f) ^ t >>> (seed & 0x1f);
            a ^= t << shift;
            // Multiplication binds tighter than ^, so k is w ^ (ch * a).
            k = w ^ ch * a;

            for (int j = 0; j < 2; j++) {
                k = (a ^ t) - a * t ^ seed + a;
            }

            // The sign bit is cleared before % 6, so the bucket is 0..5; a masked value of 37 goes
            // to bucket 1.
            int bucket = ((Integer.rotateLeft(t, 7) - a ^ k) & 0x7FFFFFFF) % 6;
            // Each character adds 1 to 4, so the counts sum to between len and 4 * len; for 10
            // characters, 10 to 40.
            hist[bucket] += (a & 3) + 1;
        }
        return hist;

    }

    /** Mix an integer via xor-shift mixer. */
    public int mixInt(int in) {

        int a = seed ^ in;
        int k = Integer.bitCount(a) ^ 0x17dcc4cb;
        // In wrapping int arithmetic k cancels out, so sum equals 400344267. folded is sum ^ 0,
        // doubled equals folded, and shifted is twice the constant; the input reaches the result
        // through a and mixed.
        int sum = k + (400344267 - k);
        int folded = sum ^ 400344267 - sum;
        int doubled = folded + (folded - 400344267);
        int shifted = 400344267 + doubled;
        int mixed = doubled + (in ^ shifted);
        // + and * bind tighter than ^, so this is (rotateLeft(shifted, 12) + mixed) ^ ((a - (...)
        // + mixed) * 295).
        return Integer.rotateLeft(shifted, 12) + mixed
                ^ (a - ((0x17dcc4cb | doubled) ^ 0x49 ^ doubled * doubled) + mixed) * 295;

    }

    /** Prefix map keys with a mixed hex token; values are kept as strings. */
    public Map<String, String> prefixValuesHashed(Map<String, String> in, String prefix) {
        int base = seed;
        int s = 400343571, a = (Integer.reverseBytes(base) ^ 0x17dcc213);

        Map<String, String> out = new LinkedHashMap<>();

        // A null map returns an empty map; a null prefix becomes the empty string.
        if (in == null) {
            return out;
        }

        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {

            String k0 = String.valueOf(e.getKey());

            // Unlike prefixKeysHashed, the key's hash feeds the mix here, so the token depends on
            // the key text as well as on its position.
            int v0 = k0.hashCode();

            int w = (a + base) * 601 - (s + s) * 967;
            for (int j = 0; j < 4; j++) {
                // Four passes, each subtracting the same amount, which is 4 * (w + w) * 371 in
                // wrapping arithmetic.
                a -= (w + w) * 371;
            }
            base += (w + base) * 791;
            a -= Integer.reverseBytes(seed) ^ a ^ w * v0;
            s = w - (Integer.reverse(w) ^ base);

            // >>> binds tighter than &, so sel is (a >>> (s & 0x1f)) & 3, in 0..3.
            int sel = a >>> (s & 0x1f) & 3;
            switch (sel) {
                case 0 -> a ^= s - v0 - (s ^ s);
                case 1 -> a = ((s | base) ^ s & 0x3c0) + (v0 + s);
                case 2 -> base += base - a - (Integer.reverse(s) ^ s);
                default -> a = s ^ s;
            }

            String v = String.valueOf(e.getValue());
            // The token is unsigned lowercase hex. If two entries build the same key text, the
            // later entry's value wins.
            String t = p + k0 + Integer.toHexString(Integer.rotateLeft(s, 31) ^ base ^ a);
            out.put(t, v);
        }

        return out;
    }

    /** Mixer with internal scrambler instance to vary internal scheduling. */
    public int mixWithScrambler(int in) {
        // A new scrambler is created on each call and not kept; the input reaches the rest of this
        // method only through its mixInt result.
        HashMixer5 scrambler = new HashMixer5();
        int a = scrambler.mixInt(in);
        int a0 = (seed ^ a);
        int k = Integer.bitCount(a0) ^ 0x17dcc19b;
        // * binds tighter than ^, so j adds ((k + a) * 685) ^ (k with its top bit cleared).
        int j = k + ((k + a) * 685 ^ (Integer.highestOneBit(k) ^ k));
        int w = a0 + ((a0 >>> (j & 0x1f)) + (0x17dcc19b ^ a));
        int m = 1;

        // m starts at 1, so m-- > 0 runs the body exactly once.
        while (m-- > 0) {
            w = (w ^ 0x17dcc19b) - ((j | j) ^ j & 0x5d);
            j += Integer.rotateLeft(j, j & 0x1f) ^ 400343451 + j;
        }

        int u = seed + w - (w + w);
        int x = u - (Integer.rotateRight(j, u & 0x1f) ^ seed * u);
        int y = (Integer.highestOneBit(a) ^ j) + ((seed | j) ^ j & 0x1eb);

        // + binds tighter than ^, so this is x ^ (rotateLeft(400343451, 8) + y).
        return x ^ Integer.rotateLeft(400343451, 8) + y;

    }

    /** Transform bytes into mixed byte outputs. */
    public byte[] transformBytes(byte[] in, int key) {
        // The caller's key is xored with seed before the byte reversal, so swapping key and seed
        // gives the same starting v.
        int v = Integer.reverseBytes(key ^ seed) ^ 0x17dcc487;
        int b = 400344199;
        // Only the first 32 bytes are used; a null array gives an empty result.
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {

            byte x = in[i];
            int w = v + b;

            Integer.highestOneBit(w);
            Integer.lowestOneBit(b);

            int j = 4;
            while (j-- > 0) {
                // Four multiplications, so v becomes v times w to the fourth power, with wrapping.
                v *= w;
            }

            int u = b + (b * v ^ ((seed | w) ^ w & 0x20d));
            int c = Integer.rotateRight(u, u & 0x1f);
            b = (u ^ Integer.reverseBytes(seed)) + c;

            // The byte cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (w ^ Integer.rotateLeft(b, 2) ^ v);

        }

        return out;
    }

    /** Mixes a single int via multiple rotates and comparisons. */
    public int mixSingle(int in) {

        int a = seed ^ in;
        int k = Integer.reverse(a) ^ 0x17dcc2a4;
        int b = 400343716;

        // The selector depends only on seed, so for a given seed the same arm runs for every
        // input; & 3 keeps it in 0..3.
        switch (400343716 * seed & 3) {
            case 0 -> k = a * seed;
            case 1 -> k += ((k | k) ^ k & 0x30a) + (k >>> (seed & 0x1f));
            case 2 -> b = 0x17dcc2a4 ^ a >> (seed & 0x1f);
            case 3 -> a = 400343716 >>> (in & 0x1f);
            default -> a -= k * a;
        }

        int w = b ^ (Integer.lowestOneBit(seed) ^ k);

        // Compares w with its top bit xored against k with w itself; a and k carry whichever
        // change into d and c.
        if ((Integer.highestOneBit(w) ^ k) == w) {
            a -= in + w ^ w - k;
        } else {
            k -= (a | a) ^ a & 0x367;
        }

        int d = a + (((w | w) ^ w & 176) + (Integer.reverse(seed) ^ k));

        int c = k - Integer.rotateRight(k, w & 0x1f);

        // The result combines w rotated by 16 with d and c.
        return Integer.rotateLeft(w, 16) ^ d ^ c;
    }

    /** Count strings using hashing but retain features. */
    public Map<String, Integer> countStringArray(String[] arr) {
        int v = seed, t = 400343976;
        Integer.reverseBytes(v);
        // Only the first 32 strings are counted; a null array returns an empty map.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {

            String s = arr[i];
            int k = (s == null) ? 0 : s.hashCode();
            int w = t * t - (t + t);

            // & binds tighter than ^, and w | w is w, so this tests w ^ (w & 0x209) against 11.
            if (((w | w) ^ w & 0x209) == 11) {
                int u = w - (v + k + w * v);
                w = u + (t - v - (u ^ k));
            } else {
                t += (v + k) * 721;
            }

            Integer.bitCount(seed);

            int x = v + t;
            for (int r = 0; r < 4; r++) {
                // + binds tighter than ^, so each pass sets w to (v + v) ^ x.
                w = v + v ^ x;
            }

            int y = w - (seed * v - (v ^ w));
            int z = v + (v - t ^ (y + k) * 65);
            // v carries this element's mix into the next element's passes.
            v = z ^ (k + z) * 221;

            // The suffix is one or two hex characters from 0 to 1f, so, as in countStrings, one
            // string can be split over several keys.
            String keyr = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(t, 8) ^ v ^ y) & 0x1f);
            Integer c = m.get(keyr);
            m.put(keyr, (c == null ? 1 : c + 1));
        }

        return m;
    }

    /** Seeded hash over a string (separate seed param). */
    public int hashStringSeeded(String s, int key) {
        // key and seed are xored together, so only their xor matters for the starting v and u.
        int v = key ^ seed, t = 400343754, u = Integer.reverse(v) ^ 0x17dcc2ca;
        String st = (s == null) ? "" : s;
        int len = Math.min(st.length(), 64);
        for (int i = 0; i < len; i++) {

            // Characters are read from the end of the first 64 toward index 0; a null or empty
            // string returns a mix of the starting values.
            char ch = st.charAt(len - 1 - i);
            int w = v + v * t;

            t ^= (u + ch) * 157;

            // u ^ u is zero, so each character takes the first arm, which updates u from t.
            switch ((u ^ u) & 3) {
                case 0 -> u -= (u + t) * 821 + ((u | u) ^ u & 0x37);
                case 1 -> t = Integer.rotateRight(t, w & 0x1f) + (Integer.bitCount(t) ^ w);
                default -> w = Integer.highestOneBit(w) ^ t;
            }

            // x folds the character into w once more, through (t + ch) * 411.
            int x = w ^ (t + ch) * 411;
            v = x - (ch + x ^ (Integer.lowestOneBit(x) ^ u));
        }

        return Integer.rotateLeft(t, 9) ^ v ^ u;
    }

    /** Hash a matrix (alternate). */
    public long hashMatrixAlt(int[][] matrix) {
        int t = seed, b = Integer.reverseBytes(t) ^ 0x17dcc35e;

        int k = 400343902;

        // At most 16 rows and 16 columns are read; null rows are skipped.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {

                int x = matrix[i][j];

                // Doubles b and subtracts the cell value, with wrapping.
                b += b - x;
                t = t + (k * x - (Integer.lowestOneBit(x) ^ b)) ^ (k + b) * 5;

                int s = k - (seed + b);

                int r = 4;

                do {
                    // s does not change inside the do-while, so all four passes (r at 4, 3, 2, 1)
                    // take the same branch.
                    if (s + s != 0x11) {
                        t += s ^ t;
                    } else {
                        b -= Integer.rotateLeft(s, r & 0x1f);
                    }
                } while (--r > 0);

                // & binds tighter than ^, and b | b is b, so k becomes b ^ (b & 0x342) ^ s.
                k = (b | b) ^ b & 0x342 ^ s;

            }
        }

        long val = Integer.rotateLeft(k, 27) - b ^ t;

        // The high half holds the 32 bits of val and the low half holds k unsigned; masking stops
        // k's sign extension from touching the high half.
        return (val << 32) ^ (k & 0xFFFFFFFFL);
    }

    /** Split the reversed string into tokens at mixer-derived boundaries. */
    public String[] splitToArray(String s) {
        int k = seed, a = (Integer.bitCount(k) ^ 0x17dcc4a9);
        String st = (s == null) ? "" : s;
        int len = Math.min(st.length(), 64);

        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {

            // Reads the first 64 characters from last to first, so the tokens come out over the
            // reversed text.
            char ch = st.charAt(len - 1 - i);

            int j = 3;

            while (j-- > 0) {
                // Three passes over k and a before the character enters through k below.
                k ^= -141871215 + (seed + k);
                a -= 400344233 + a ^ a * k;
            }

            int w = a + seed;
            k += (0x17dcc4a9 | ch) ^ 0xa1;
            int u = (w ^ (seed + k) * 773 - Integer.rotateLeft(w, ch & 0x1f)) + 400344233
                    - Integer.rotateLeft(k, k & 0x1f);
            a = u + (Integer.reverseBytes(k) ^ u);

            sb.append(ch);

            // & 5 tests bits 0 and 2, so a token ends when both bits are zero.
            if (((Integer.rotateLeft(400344233, 24) - a ^ k) & 5) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        // Joining the tokens in order gives the reversed prefix; for "abcd" with a cut after the
        // second character read, the tokens are "dc" and "ba".
        return list.toArray(new String[list.size()]);
    }

    /** Seeded integer mixer. */
    public int mixSeeded(int x) {
        int h = seed ^ x;
        int b = 0x17dcc161 ^ Integer.bitCount(h);
        int d = 400343393;
        // - binds tighter than ^, so w is h ^ (h - b).
        int w = h ^ h - b;

        int rounds = 2;
        while (rounds-- > 0) {
            int shift = d & 0x1f;
            // Signed arithmetic shift: the comparison picks whether d or w is updated in each of
            // the two rounds.
            if (w >> shift >= b) {
                d -= Integer.rotateRight(w, x & 0x1f);
            } else {
                int rotated = Integer.rotateLeft(w, shift);
                int lowbit = Integer.lowestOneBit(w);
                w += rotated ^ (lowbit ^ w);
            }
        }
        int u = w ^ d + d;
        int t = (Integer.reverse(x) ^ u ^ d) + Integer.rotateRight(u, b & 0x1f);
        int v = u - ((Integer.bitCount(u) ^ u) + (t >> (t & 0x1f)));
        // t + (t + t) * 251 is t * 503 with wrapping, rotated by 31 and xored with v and b.
        return Integer.rotateLeft(t + (t + t) * 251, 31) ^ v ^ b;
    }

    /** Generate a list of longs from ints; primitive-only. */
    public List<Long> generateLongs(int count) {
        int x = seed ^ count, b = 0x17dcc3ac ^ Integer.reverseBytes(x);
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64, so a negative count gives an empty list and 100 gives 64
        // values; count also enters x, so even the first value depends on it.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {

            // rev counts down from n - 1 to 0 as i goes up.
            int rev = n - 1 - i;
            int a = (seed + x) * 693 - (Integer.rotateRight(b, rev & 0x1f) + (x ^ b));
            int w = b + (x - rev ^ a * a);

            Integer.reverse(rev);

            for (int j = 0; j < 3; j++) {
                w = seed * a;
            }

            x += Integer.rotateRight(w, x & 0x1f);

            int r = 2;
            while (r-- > 0) {
                a += Integer.reverse(seed) ^ w;
                x -= Integer.rotateRight(a, a & 0x1f);
            }

            b = w - (x + w);

            // The low half of each long is a read as an unsigned 32-bit value.
            long l = ((long) a) & 0xFFFFFFFFL;

            // The int is widened and shifted left by 32, which pushes its sign-extension bits out,
            // so it fills the high half exactly.
            long val = l ^ (((long) (Integer.rotateLeft(a, 10) + b ^ x)) << 32);

            out.add(val);

        }

        return out;
    }

    /** Hash a long[] to a 64-bit value. */
    public long hashLongs(long[] arr) {
        int a = seed, z = Integer.reverse(a) ^ 0x17dcc25f;
        int d = 400343647;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < len; i++) {

            // Reads the first 32 longs from last to first.
            long x = arr[len - 1 - i];
            // Folds 64 bits to 32 by xoring the halves; for 0x0000000100000002L, v is 2 ^ 1 = 3.
            int v = (int) (x ^ (x >>> 32));

            int b = z - seed * a;

            int t = 3;

            // Three rounds feed v into d and d back into b.
            while (t-- > 0) {
                d -= b - v - Integer.rotateLeft(d, d & 0x1f);
                b ^= a - seed + Integer.rotateRight(a, d & 0x1f);
            }

            int w = b + (b << (d & 0x1f) ^ Integer.rotateRight(b, a & 0x1f));
            z = w + ((v ^ w) - a * a);
        }

        // + binds tighter than ^, so this is (rotateLeft(d, 8) + z) ^ a; its 32 bits become the
        // high half below.
        long val = Integer.rotateLeft(d, 8) + z ^ a;
        // d, masked to unsigned 32 bits, forms the low half; an empty input hashes its starting
        // state.
        return (val << 32) ^ (d & 0xFFFFFFFFL);
    }

    /** Generate longs (alternate call path). */
    public List<Long> generateLongsAlt(int count) {
        int x = seed ^ count;
        int z = Integer.reverse(x) ^ 0x17dcc3a8;
        int a = 400343976;

        List<Long> out = new ArrayList<>();
        // Clamped to 0..64, as in generateLongs.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // << binds tighter than &, so the selector is (x << (z & 0x1f)) & 3, in 0..3.
            switch (x << (z & 0x1f) & 3) {
                case 0 -> a += seed ^ x;
                case 1 -> a += a + z;
                case 2 -> z += Integer.rotateRight(a, seed & 0x1f);
                default -> z ^= a - a;
            }

            int w = z ^ Integer.rotateLeft(x, seed & 0x1f) + (a - x);
            a -= (a | x) ^ a & 0x38;
            // >> binds tighter than ^, so z is w ^ (x >> (x & 0x1f)).
            z = w ^ x >> (x & 0x1f);

            long l = ((long) a) & 0xFFFFFFFFL;
            // Low half is a unsigned; the high half is (rotateLeft(a, 18) - z) ^ x.
            long val = l ^ ((long) (Integer.rotateLeft(a, 18) - z ^ x) << 32);
            out.add(val);
        }

        return out;
    }

    /** Count strings using hashed keys and custom increments. */
    public Map<String, Integer> countStringsHashed(String[] arr) {
        int k = seed, a = Integer.bitCount(k) ^ 0x17dcc2d4, t = 400343764;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {

            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            // + and - bind tighter than ^, so w is a ^ (seed + t - (k + k)) ^ (t ^ (t & 0x48)).
            int w = a ^ seed + t - (k + k) ^ ((t | t) ^ t & 0x48);

            int j = 3;

            while (j-- > 0) {
                // The string's hash enters here on each of the three passes.
                t = Integer.rotateRight(k, t & 0x1f) ^ (t ^ h);
                w ^= w + j;
            }

            t ^= (t ^ t) + (seed ^ k);

            // Rotating w by the low five bits of t and masking with 3 picks one of the four
            // numbered arms.
            switch (Integer.rotateRight(w, t & 0x1f) & 3) {
                case 0 -> w -= w ^ t ^ w - w;
                case 1 -> k += Integer.reverseBytes(seed) ^ t;
                case 2 -> {
                    k = (k + t) * 873;
                    k ^= (w + t) * 711;
                }
                case 3 -> k ^= w + k;
                default -> t -= t ^ w;
            }

            a = w ^ Integer.rotateRight(t, seed & 0x1f);

            // As in countStrings, the one- or two-character hex suffix can split one string over
            // several keys.
            String keyr = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(t, 12) ^ k ^ a) & 0x1f);
            Integer c = m.get(keyr);
            m.put(keyr, (c == null ? 1 : c + 1));

        }
        return m;
    }

    /** Generate a sequence of longs (third variant). */
    public List<Long> generateLongSeq(int count) {
        int x = seed ^ count, a = 0x17dcc2a0 ^ Integer.bitCount(x), b = 400343712;
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64, so a negative count gives an empty list.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {

            int w = (a + b) * 923;

            // The rotation distance is masked to 0..31; lowestOneBit(i) brings the loop position
            // into the mix.
            x = Integer.rotateLeft(x, (b ^ (Integer.highestOneBit(w) ^ x) + (Integer.lowestOneBit(i) ^ w)) & 0x1f);

            int m = x >> (w & 0x1f);

            // & binds tighter than ^, so this compares (m | i) ^ (m & 0x354) with i, signed.
            if (((m | i) ^ m & 0x354) >= i) {
                a = w + ((Integer.lowestOneBit(seed) ^ x) - x * x);
                x ^= seed * x;
            } else {
                a = w - (w - x - (w ^ i));
            }

            b = x - a - (m - i);

            long l = ((long) b) & 0xFFFFFFFFL;
            // Low half is b unsigned; the high half is rotateLeft(b, 5) ^ x ^ a.
            long val = l ^ ((long) (Integer.rotateLeft(b, 5) ^ x ^ a) << 32);
            out.add(val);

        }

        return out;
    }

    /** Split by mask rather than strict modulo (XOR-derived periodicity). */
    public List<String> splitByMask(String s) {
        int x = seed, y = Integer.reverse(x) ^ 0x17dcc3a6, a = 400343974;
        String st = (s == null) ? "" : s;
        // Only the first 64 characters are split, in forward order; a null string gives an empty
        // list.
        int len = Math.min(st.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {

            char ch = st.charAt(i);
            int w = x ^ Integer.rotateRight(y, a & 0x1f);
            int dbl = y + y;

            int u = a - dbl * 709;

            // Taken only when y + y equals w exactly; otherwise x is rebuilt from w and seed.
            if (dbl == w) {
                y *= w;
                x = w ^ ((u | u) ^ u & 0x167);
            } else {
                x = w - (seed ^ w);
            }

            int v = u - (y + y) * 673;
            a = v ^ (Integer.reverse(y) ^ v ^ (y + v) * 365);

            y = x + x - ((y | a) ^ a & 0x39);

            sb.append(ch);

            // A chunk ends when the low three bits are all zero; chunks are never empty, and
            // joining them gives back the first 64 characters.
            if (((Integer.rotateLeft(a, 15) + y ^ x) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Compute mixed keys for the ints and return them insertion-sorted
     * (descending when desc is set).
     */
    public int[] sortIntsAlt(int[] arr, boolean desc) {
        int v = seed, a = Integer.reverseBytes(v) ^ 0x17dcc307, b = 400343815;
        // Only the first 32 positions get keys; a null array gives an empty result.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);

        int[] keys = new int[len];

        for (int i = 0; i < len; i++) {

            int c = arr[i];
            // & binds tighter than ^, so a is xored with ((seed | a) ^ (a & 0x146)) - (b ^ a).
            a ^= ((seed | a) ^ a & 0x146) - (b ^ a);
            int w = b + v;
            int u = a ^ w;
            int y = v ^ w + u;
            int mixed = y + ((Integer.bitCount(y) ^ y) + (y ^ a));
            b = Integer.reverse(mixed) ^ a ^ u;
            v = mixed + ((mixed | b) ^ mixed & 0xd1);
            // a, b and v carry over to the next position, so each key depends on the ones before
            // it.
            keys[i] = Integer.rotateLeft(b, 7) ^ v ^ a;
        }

        int i = 1;

        // The same insertion sort as in sortInts, written with an outer while loop: ascending
        // unless desc is set, and equal keys keep their order.
        while (i < len) {
            int key = keys[i];
            int j = i - 1;
            while (j >= 0 && (desc ? (keys[j] < key) : (keys[j] > key))) {
                keys[j + 1] = keys[j];
                j--;
            }

            keys[j + 1] = key;

            i++;
        }

        return keys;
    }

    /** Bucket ints path (third variant) with deterministic bucket count 6. */
    public Map<Integer, List<Integer>> bucketInts(int[] arr) {
        int a = seed, n = 0x17dcc2bb ^ Integer.reverse(a);

        // Only the first 32 elements are bucketed, read from last to first.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {

            int v = arr[(len - 1 - i)];
            int shift = n & 0x1f;
            int b = (a >> shift) - Integer.rotateRight(n, shift);
            // Shifts bind lowest here, so a becomes (a - (n - n + (b + b) * 383)) ^ (n << (b &
            // 0x1f)).
            a = a - (n - n + (b + b) * 383) ^ n << (b & 0x1f);

            // A switch expression gives s; (n + n) * 647 & 3 is in 0..3.
            int s = switch ((n + n) * 647 & 3) {
                case 0 -> (n ^ n) + ((a | a) ^ a & 0x210) ^ b;
                case 1 -> a - a;
                default -> ((seed | a) ^ a & 0x32a) - (a - n);
            };

            int j = 1;

            // j starts at 1, so the body runs once.
            while (j-- > 0) {
                if ((Integer.highestOneBit(n) ^ n) != 6) {
                    n -= n - s;
                } else {
                    s ^= (n ^ a) + ((a | s) ^ a & 0x287);
                }
            }

            // The sign bit is cleared before % 6, so the index is 0..5; 37 gives 1.
            int idx = ((Integer.rotateLeft(s, 9) + n ^ a) & 0x7FFFFFFF) % 6;

            List<Integer> lst = m.get(idx);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(idx, lst);
            }
            // Stores the element xored with the current n, not the element itself; buckets appear
            // in the order first used.
            lst.add(v ^ n);
        }
        return m;
    }

    /** Cumulative long results from ints; primitive-only loops. */
    public long[] cumulativeHashes(int[] arr) {
        int v = seed, b = Integer.reverseBytes(v) ^ 0x17dcc261, a = 400343649;
        // Only the first 32 elements are hashed; a null array gives an empty result.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int y = arr[i];

            // + binds tighter than ^, so w is v ^ (v + a + rotateLeft(a, seed & 0x1f)).
            int w = v ^ v + a + Integer.rotateLeft(a, seed & 0x1f);
            int shift = y & 0x1f;
            v = w ^ w - w + Integer.rotateLeft(w, shift);
            Integer.bitCount(b);
            Integer.reverse(a);

            for (int j = 0; j < 2; j++) {
                a += Integer.reverse(v) ^ v;
            }

            int u = b - ((b | b) ^ b & 0x31d);
            a ^= (a + a) * 757 + (u & 0x36f ^ (seed | u));
            // Signed comparison of a + a, with wrapping, against u decides whether the element
            // value y is folded into a.
            if (a + a >= u) {
                a = (u ^ a) + y * a ^ a;
            }

            b = Integer.rotateLeft(v, shift);
            // Shift binds tighter than &, and & tighter than ^, so the term is ((long) mixed int
            // << 32) ^ (a & 0xFFFFFFFFL); the mask turns a into its unsigned low half.
            acc ^= (long) (Integer.rotateLeft(a, 15) + b ^ v) << 32 ^ a & 0xFFFFFFFFL;

            // acc is never reset, so out[i] is the xor of the terms for elements 0 through i;
            // out[0] holds only the first term.
            out[i] = acc;
        }

        return out;
    }
}
