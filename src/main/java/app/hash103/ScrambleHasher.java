/*
 * Deterministic integer mixing over ints, strings, arrays, matrices and maps. Each public method
 * copies the mutable seed field into locals, walks a capped prefix of its input (64 chars, 32
 * elements or 16 by 16 cells) with fixed-count inner rounds, and folds its locals into one of
 * several results: a hash, a bucket table, a count map, a map copy with rewritten keys, split
 * pieces or scrambled output. No method assigns seed or keeps state between calls, so a result
 * depends only on the arguments and on seed at call time, and calls may come in any order. A null
 * string, array, matrix or map argument is handled as empty, and only mixWithHelper reaches
 * outside the class, through MixHasher2.
 */
package app.hash103;

import app.hash83.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic scrambling routines for ints, strings, arrays and maps,
 * all keyed by {@link #seed}.
 */
public final class ScrambleHasher {

    /**
     * Public and mutable, and read by every hashing method at call time, so assigning it changes
     * all later results of this instance; nothing in the class assigns it.
     */
    public int seed = 158072;
    public final long salt;

    /**
     * Only salt is set here; seed keeps its field initializer, so two fresh instances give
     * identical results until one of them has seed reassigned.
     */
    public ScrambleHasher() {
        salt = 448201691L;
    }

    // Hashes up to 64 chars of the input together with the key.
    public int hashString(String input, int a) {
        // Keying the start with seed means the same key a gives a different starting x under a
        // different seed.
        int x = a ^ seed;
        int y = Integer.bitCount(x) ^ 0x1ab706e4;
        // A null input is treated as empty, so the loop is skipped and the result comes from the
        // starting x and y alone, the same as for "".
        if (input == null) input = "";
        // Only the first 64 chars are read, so two strings sharing that prefix hash alike whatever
        // follows it.
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            int t = y ^ Integer.rotateLeft(x, x & 0x1f);
            for (int k = 0; k < 2; k++) {
                if (((0x1ab706e4 | k) ^ 0x20) <= 448202468) {
                    // Adding x times t to x gives x * (1 + t), with the product wrapping modulo
                    // 2^32 as int arithmetic does.
                    x += x * t;
                } else {
                    x ^= (x >>> (t & 0x1f)) - (Integer.bitCount(k) ^ t);
                }
            }
            // The char reaches the state only as a rotate distance c & 0x1f, so chars with equal
            // low five bits hash alike: 'A' (0x41) and 'a' (0x61) both give 1.
            y = t ^ t ^ Integer.rotateLeft(448202468, c & 0x1f) ^ Integer.rotateLeft(x, x & 0x1f);
        }
        // Subtraction binds tighter than xor, so this computes (rotated constant - y) ^ x.
        return Integer.rotateLeft(448202468, 5) - y ^ x;
    }

    // Hashes up to 64 chars of the input, starting from the byte-reversed key.
    public int hashStringReversed(String input, int a) {
        // The key a is combined with seed before its bytes are reversed into z below, so z also
        // changes with seed.
        int x = a ^ seed;
        int y = 448202255;
        int z = Integer.reverseBytes(x) ^ 0x1ab7060f;
        // A null input becomes "", which skips the loop and leaves the starting x, y and z to form
        // the result.
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            int t = y - ((y + x) * 457 - Integer.rotateRight(x, input.charAt(i) & 0x1f));
            Integer.rotateLeft(t, z & 0x1f);
            for (int k = 0; k < 2; k++) {
                t = seed ^ z;
            }
            int seedValue = seed;
            x += t ^ seedValue;
            int u = ((t | z) ^ t & 0x1c) - Integer.rotateRight(t, seedValue & 0x1f);
            z = (seed ^ u) - (Integer.lowestOneBit(z) ^ u);
            // y takes the sum of x and z times 137 plus u, with the product wrapping in int
            // arithmetic.
            y = (x + z) * 137 + u;
        }
        // Addition binds tighter than xor, so this returns (rotateLeft(y, 25) + z) ^ x.
        return Integer.rotateLeft(y, 25) + z ^ x;
    }

    // Groups up to 32 values into 16 hash buckets.
    public Map<Integer, List<Integer>> bucketInts(int[] v) {
        // The running state begins at seed and is carried across elements, so the bucket and
        // stored value of each element depend on all earlier elements.
        int state = seed;
        int x = 448201750;
        int y = Integer.reverse(state) ^ 0x1ab70416;
        // A null array gives count 0 and an empty map; arrays longer than 32 are read only up to
        // index 31.
        int count = v == null ? 0 : Math.min(v.length, 32);
        // LinkedHashMap keeps buckets in the order each was first hit, not in numeric order.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int t = v[i];
            int u = y - ((Integer.highestOneBit(y) ^ x) - (state + t) * 51);
            if (Integer.rotateLeft(u, state & 0x1f) > state) {
                u = u + Integer.rotateLeft(x, u & 0x1f) + x;
            } else {
                state += (x | u) ^ x & 0x7e;
            }
            // Additive operators bind tighter than xor, so this is u ^ ((x + x) - (reverseBytes(x)
            // ^ u)).
            y = u ^ x + x - (Integer.reverseBytes(x) ^ u);
            // The current value t feeds x here, so each element shapes the bucket choice of the
            // ones after it.
            x ^= state - t;
            // Masking with 0x7fffffff clears the sign bit so the remainder lies in 0..15; for a
            // raw value of -5 the mask gives 2147483643, and % 16 gives 11.
            int bucket = ((Integer.rotateLeft(x, 26) + y ^ state) & 0x7fffffff) % 16;
            // The list for a bucket is created on its first hit, so the map holds only buckets
            // that received at least one element.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The stored number is the element xored with the running y, not the element itself,
            // so equal inputs at different positions may store different values.
            list.add(t ^ y);
        }
        return map;
    }

    // Counts up to 32 trimmed strings under hash-suffixed keys.
    public Map<String, Integer> countStrings(String[] v) {
        // The count keys depend on a running state carried from element to element, so the same
        // string at two positions may be counted under two different keys.
        int state = seed;
        int x = 448202445;
        int y = Integer.reverse(state) ^ 0x1ab706cd;
        int count = v == null ? 0 : Math.min(v.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = v[i];
            // A null element hashes as 0, which equals "".hashCode(), so null and empty strings
            // start their round alike.
            int h = s == null ? 0 : s.hashCode();
            // Java gives & priority over ^, and - priority over both, so the right side is state ^
            // (state & 0x15a) ^ (state - x).
            y ^= (state | state) ^ state & 0x15a ^ state - x;
            int t = state + (Integer.reverseBytes(h) ^ state);
            state = t - Integer.rotateLeft(x, t & 0x1f);
            for (int k = 0; k < 3; k++) {
                y += (seed + y) * 121;
            }
            // The branch compares x + h, with wrap, to the freshly updated state; one arm rewrites
            // state and y, the other rewrites x.
            if (x + h != state) {
                state ^= (x << (y & 0x1f)) + (x + x) * 827;
                y = Integer.rotateRight(x, state & 0x1f) ^ (h ^ state);
            } else {
                x = Integer.rotateLeft(state, state & 0x1f) - (state + y) * 241;
            }
            String raw = v[i];
            // The key is the trimmed string plus a hex suffix of a 5-bit value, so the suffix is
            // one or two chars from "0" to "1f"; "a" with "1f" and "a1" with "f" both give "a1f"
            // and share a count.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 12) ^ state ^ y) & 0x1f);
            Integer prev = map.get(key);
            // First sight of a key stores 1; each later sight adds 1, so the values sum to the
            // number of elements read.
            if (prev == null) map.put(key, 1); else map.put(key, prev + 1);
        }
        return map;
    }

    // Mixes two ints and folds in a Euclid-style remainder chain.
    public long pairHash(int a, int b) {
        // Xoring a and b is symmetric, but later steps use a on its own, so swapping the arguments
        // generally changes the result.
        int x = a ^ b ^ seed;
        Integer.reverseBytes(x);
        int y = 448202552;
        int z = (x + x) * 443 - (Integer.lowestOneBit(x) ^ 0x1ab70738);
        // Two rounds, each feeding the new z from seed times x into the next round's y.
        for (int round = 2; round > 0; round--) {
            y ^= x - z;
            z += seed * x;
        }
        int t = z ^ y - y - (y + a) * 887;
        int u;
        // y * y wraps in int arithmetic, so this signed comparison can go either way even for
        // large y.
        if (y * y > x) {
            u = t + (t + a);
        } else {
            u = t * x;
        }
        int w = y + (u + a) - Integer.rotateLeft(x, u & 0x1f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding at least 1 keeps m and n positive, so the loop below always ends.
        long m = Math.abs((long) a) + (x & 0xff) + 1L;
        long n = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's remainder loop: m ends as the greatest common divisor of the two starting
        // values; m = 12, n = 18 steps to (18, 12), (12, 6), (6, 0) and leaves 6.
        while (n != 0) { long prev = m; m = n; n = prev % n; }
        // The int in parentheses is sign-extended to long before the xor, so a negative mix flips
        // all 32 high bits of the divisor.
        return m ^ (x ^ Integer.rotateLeft(w, 10) ^ u);
    }

    // Copies the map, prefixing each key and appending a hash suffix.
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        // Each entry advances the running state, so the suffix added to a key depends on the
        // entries before it in the source map's iteration order.
        int state = seed;
        int x = 448202366;
        int y = Integer.reverse(state) ^ 0x1ab7067e;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns a new empty map; otherwise the result is always a fresh LinkedHashMap
        // in the source map's iteration order.
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key is hashed and prefixed as
            // that text.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = y - ((Integer.bitCount(seed) ^ x) + (y + state));
            int seedValue = seed;
            int u = t ^ state - seedValue;
            // Multiplication binds tighter than &, and & 3 keeps the selector in 0..3 even for a
            // negative product, so one of the four arms always runs.
            switch (state * seedValue & 3) {
                case 0: u += u + state; break;
                case 1: u ^= (x | u) ^ x & 0x252; break;
                // Shift binds tighter than xor, so this subtracts u ^ seedValue ^ (state >>
                // (seedValue & 0x1f)) from x.
                case 2: x -= u ^ seedValue ^ state >> (seedValue & 0x1f); break;
                default: state = h + x + (seedValue + u); break;
            }
            y = u - Integer.rotateLeft(u, x & 0x1f);
            state ^= ((seed | y) ^ y & 0x173) - (Integer.lowestOneBit(x) ^ y);
            // toHexString prints the 32-bit value unsigned with no leading zeros (1 to 8 chars);
            // if two entries produce the same full key, the later put replaces the earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 31) - y ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 32 longs: each is folded to an int, the running state and x are updated through
     * fixed rounds keyed by seed, and the final mix forms the high half of the returned long while
     * the low half is set by the masked constant.
     */
    public long hashLongs(long[] v) {
        int state = seed;
        int x = Integer.reverse(state) ^ 0x1ab7070c;
        int count = v == null ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < count; i++) {
            long l = v[i];
            // >>> binds tighter than ^, so the long is folded as low word xor high word;
            // 0x0000000100000002L gives 2 ^ 1 = 3.
            int h = (int) (l ^ l >>> 32);
            int seedValue = seed;
            // & binds tighter than ^, so this is (x & 0x37e) ^ (x | seedValue).
            x = x & 0x37e ^ (x | seedValue);
            int t = x + x + (state + h) * 805;
            Integer.rotateRight(t, seedValue & 0x1f);
            Integer.lowestOneBit(x);
            Integer.reverse(h);
            // Four rounds that each fold seed and part of x back into x.
            for (int k = 0; k < 4; k++) {
                x ^= (seed | x) ^ x & 0x1e5;
            }
            int r = x & 0x1f;
            // Shifts bind tighter than ^ and additive operators tighter than shifts, so this is
            // rotated constant ^ (constant >> r) ^ (t - (t << (h & 0x1f))).
            state = Integer.rotateLeft(448202508, r) ^ 448202508 >> r ^ t - (t << (h & 0x1f));
        }
        // Shift binds tighter than & and ^, so the high 32 bits come from the mixed expression and
        // the low 32 bits from the constant masked to unsigned.
        return (long) (Integer.rotateLeft(448202508, 13) ^ state ^ x) << 32 ^ 448202508 & 0xffffffffL;
    }

    // Hashes up to 64 chars with the key.
    public int hashChars(String s, int a) {
        // The starting x mixes the key with seed; y and z start from constants, z through the bit
        // count of x.
        int x = a ^ seed;
        int y = 448202492;
        int z = Integer.bitCount(x) ^ 0x1ab706fc;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            // Xor binds loosest here, so this is x ^ ((x - c) ^ ((y + x) * 293)).
            int t = x ^ (x - s.charAt(i) ^ (y + x) * 293);
            x = t ^ (y + t) * 639;
            // z takes y shifted left by the low five bits of seed, a distance fixed for the whole
            // call.
            z ^= y << (seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                y ^= z;
                x = x * y ^ ((y | z) ^ y & 0x228);
            }
            for (int k = 0; k < 2; k++) {
                x = (y ^ z) + (y ^ y);
            }
        }
        // Subtraction binds first, so this returns (rotateLeft(y, 30) - z) ^ x.
        return Integer.rotateLeft(y, 30) - z ^ x;
    }

    // Produces one printable char (0x20..0x5f) per input char.
    public String scrambleString(String s) {
        // Output length equals the input length capped at 64, with one char appended per loop
        // pass.
        int state = seed;
        int x = 448202136;
        int y = Integer.reverseBytes(state) ^ 0x1ab70598;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            s.charAt(limit - 1 - i);
            // x drops by 2y + y*y each pass, wrapping in int arithmetic.
            x -= y + y + y * y;
            int t = x | state;
            y = (x & 0x16d ^ t) + (t ^ state & 0x1c9);
            for (int round = 2; round > 0; round--) {
                // x is shifted by the low five bits of state before the comparison, so which arm
                // runs depends on both.
                if (x << (state & 0x1f) != 27) {
                    y ^= y * state;
                } else {
                    state += (seed | x) ^ x & 0x3a2;
                }
            }
            state = Integer.rotateRight(x, state & 0x1f) + (x - seed);
            // The low six bits give 0..63, and adding 32 maps them to 0x20..0x5f; a masked 0x3f
            // gives 95, which is '_'.
            sb.append((char) (((Integer.rotateLeft(x, 16) ^ state ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Hashes up to 16x16 cells, each row read backwards.
    public long hashMatrix(int[][] m) {
        // x and y start from constants keyed by seed, while state starts at seed and absorbs every
        // cell value.
        int state = seed;
        int x = 448201809;
        int y = Integer.reverseBytes(state) ^ 0x1ab70451;
        // At most 16 rows and 16 cells per row are read; a null matrix gives zero rows.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // A null row is skipped without touching the state, so it hashes the same as an empty
            // row.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // The first min(16, length) cells are walked from the last to the first; a row
                    // of 20 cells is read at indices 15 down to 0, and 16..19 are ignored.
                    int v = row[cols - 1 - j];
                    // Each cell enters through (state + v) * 857, which wraps in int arithmetic.
                    state = (state + v) * 857;
                    for (int round = 2; round > 0; round--) {
                        if (x * y != state) {
                            x = Integer.bitCount(x) ^ state;
                        } else {
                            // Additive operators bind before ^, so state grows by (state + state)
                            // ^ (x + x).
                            state += state + state ^ x + x;
                        }
                    }
                    int t = (y + y) * 783 + (state * v - (state ^ y));
                    int u;
                    // Both sides can wrap, so this is a signed comparison of wrapped values.
                    if (t - v >= y) {
                        y ^= (Integer.reverse(y) ^ state) + ((t | t) ^ t & 0x3b1);
                        // Only the low five bits of the cell choose the shift distance.
                        u = state << (v & 0x1f);
                    } else {
                        t -= state;
                        u = seed ^ state;
                    }
                    x = t ^ u;
                    int seedValue = seed;
                    y = y ^ (y - seedValue ^ y - seedValue) ^ (x - v ^ Integer.rotateRight(x, x & 0x1f));
                }
            }
        }
        // The int mix is sign-extended and shifted into the high half; masking x with 0xffffffffL
        // keeps its sign extension out of that half, since an x of -1 would otherwise set all high
        // bits.
        return (long) (Integer.rotateLeft(x, 31) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    // Splits the reversed string (first 64 chars) where the running hash allows.
    public String[] splitByHash(String s) {
        // Splits the text in reverse order, so the pieces joined in order give the first 64 chars
        // reversed.
        int state = seed;
        int x = 448202290;
        int y = Integer.reverseBytes(state) ^ 0x1ab70632;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Chars are taken from index limit - 1 down to 0; for "abc" the order is c, b, a.
            char c = s.charAt(limit - 1 - i);
            // state - (state + state) is -state, with Integer.MIN_VALUE mapping to itself under
            // wrap.
            state -= state + state;
            if (state + y < c) {
                state ^= seed + x - Integer.rotateRight(state, state & 0x1f);
                Integer.rotateLeft(x, y & 0x1f);
            } else {
                y = (Integer.highestOneBit(c) ^ x) - (state - c);
            }
            // & binds before ^, so x becomes state ^ (state & 0x116), since state | state is
            // state.
            x = (state | state) ^ state & 0x116;
            y ^= (y + y) * 835;
            // The selector is masked to 0..3, so exactly one of the four arms runs for each char.
            switch (((state | y) ^ state & 0x216) & 3) {
                case 0: y -= seed + x ^ (x ^ c); break;
                case 1: x ^= (Integer.bitCount(seed) ^ y) + (x - c); break;
                case 2: state -= Integer.bitCount(state) ^ state; break;
                default: state ^= y - x ^ (seed ^ state); break;
            }
            // The char is appended before the cut test, so every piece is non-empty and the char
            // that triggers a cut ends its piece.
            cur.append(c);
            // A cut falls after the current char when the low three bits of the mix are all zero.
            if (((Integer.rotateLeft(x, 16) - y ^ state) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The unfinished tail becomes the last piece; an empty or null input gives an empty array.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // Splits the reversed string (first 64 chars) where the running hash allows.
    public String[] splitString(String s) {
        // Same reverse-order splitting as above, but with its own starting constants and cut test,
        // so the same text can split differently.
        int state = seed;
        int x = 448202419;
        int y = Integer.reverseBytes(state) ^ 0x1ab706b3;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            state ^= x - x;
            int t = y + y * x;
            int u;
            // The product can wrap, so this signed comparison against the char value can go either
            // way.
            if ((seed + t) * 457 > c) {
                t = x >> (x & 0x1f);
                u = t >>> (t & 0x1f);
            } else {
                u = x - state;
            }
            // x becomes the bit-reversed u xored with state.
            x = Integer.reverse(u) ^ state;
            y = (t + c) * 515 ^ Integer.rotateRight(x, seed & 0x1f);
            cur.append(c);
            // The mask 6 tests bits 1 and 2, so a cut happens when both are clear.
            if (((Integer.rotateLeft(x, 9) + y ^ state) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any tail left after the last cut is kept as the final piece, so no char is dropped.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // Mixes two ints and folds in a Euclid-style remainder chain.
    public long pairHashModulo(int a, int b) {
        // a and b first meet through xor, then a also enters on its own below, so swapping the
        // arguments can change the result.
        int x = a ^ b ^ seed;
        Integer.bitCount(x);
        int y = x ^ a;
        int z = 448202182 + (Integer.rotateRight(y, a & 0x1f) + (Integer.reverseBytes(a) ^ y));
        // Subtraction binds before &, so the selector is (z - x) & 3, always in 0..3.
        switch (z - x & 3) {
            case 0: y -= z + x ^ (Integer.reverseBytes(x) ^ z); break;
            case 1: x -= ((y | y) ^ y & 0x79) - Integer.rotateRight(z, x & 0x1f); break;
            case 2: y = ((x | z) ^ x & 0x290) - (y << (y & 0x1f)); break;
            default: z ^= Integer.reverseBytes(z); break;
        }
        int t = x + (y ^ x);
        int u = (Integer.bitCount(z) ^ t) - t * t;
        // As in pairHash, both operands are at least 1, so the remainder loop ends with their
        // greatest common divisor in m.
        long m = Math.abs((long) a) + (t & 0xff) + 1L;
        long n = Math.abs((long) b) + (z & 0xff) + 1L;
        while (n != 0) { long prev = m; m = n; n = prev % n; }
        // The int part is t ^ (rotateLeft(z, 7) - u), sign-extended before it is xored into the
        // long divisor.
        return m ^ (t ^ Integer.rotateLeft(z, 7) - u);
    }

    // Mixes a single int with the seed.
    public int mixInt(int a) {
        // The key is xored with seed, so mixInt(a) under one seed generally differs from mixInt(a)
        // under another.
        int x = seed ^ a;
        int y = Integer.reverseBytes(x) ^ 0x1ab70630;
        // The do-while runs its body with rounds at 3, 2 and 1, three passes in all.
        int rounds = 3;
        do {
            // The xor mask depends only on seed, so x alternates: after the first pass it is x ^
            // k, after the second x again, after the third x ^ k.
            x ^= Integer.lowestOneBit(seed) ^ 0x1ab70630;
            // x is shifted by its own low five bits before being added into y.
            y += x << (x & 0x1f);
        } while (--rounds > 0);
        int t = x * a;
        int u = y + (y - 448202288);
        // Multiplicative, then additive, then xor precedence makes this ((u + t) * 529) ^ (t ^ u)
        // ^ t ^ (rotated constant - u).
        return (u + t) * 529 ^ (t ^ u) ^ t ^ Integer.rotateLeft(448202288, 11) - u;
    }

    /**
     * Hashes up to 32 longs: each is folded to an int h and run through fixed rounds keyed by
     * seed, then state is rebuilt from x, and the final x, y and state form the returned long.
     */
    public long hashLongArray(long[] vals) {
        int state = seed;
        int x = 448202662;
        int y = Integer.reverse(state) ^ 0x1ab707a6;
        int count = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < count; i++) {
            long l = vals[i];
            // The long is folded as low word xor high word, so 0x0000000100000002L gives 3.
            int h = (int) (l ^ l >>> 32);
            int t = state + (y - y - (x << (y & 0x1f)));
            // Two rounds of arithmetic right shift by seed's low five bits, each followed by a
            // subtraction.
            for (int k = 0; k < 2; k++) {
                int seedValue = seed;
                // & binds before ^, so the subtracted term is (seedValue | y) ^ (y & 0x3cb).
                t = (t >> (seedValue & 0x1f)) - ((seedValue | y) ^ y & 0x3cb);
            }
            // Four passes; each either rebuilds t from h, y, seed and x or sets x to seed + t,
            // depending on a signed comparison of t shifted by x.
            int rounds = 4;
            do {
                if (t << (x & 0x1f) <= t) {
                    t = (Integer.reverseBytes(h) ^ y) + (seed + x);
                } else {
                    x = seed + t;
                }
            } while (--rounds > 0);
            y = y + y ^ t - (t - y) + y;
            int u = (x + x) * 603;
            // u * u can wrap, so state is taken modulo 2^32.
            state = u * u + (x + u);
        }
        // Same packing as hashMatrix: the mix in the high half, x masked to unsigned in the low
        // half.
        return (long) (Integer.rotateLeft(x, 29) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    // Copies the map, prefixing each key and appending a hash suffix.
    public Map<String, String> prefixMapValues(Map<String, String> m, String p) {
        int state = seed;
        Integer.reverse(state);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns a new empty map; otherwise the output keeps the source's iteration
        // order.
        if (m == null) return out;
        if (p == null) p = "";
        // x starts only after the null checks, and then carries from entry to entry, so each
        // suffix depends on all earlier keys.
        int x = 448202509;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = (state ^ state) - (state + x) * 241;
            int u = x ^ t - t;
            x = u + ((u + t) * 917 - seed * state);
            // The key hash h enters twice, once xored with x and once inside the subtracted term.
            state = (x ^ h) - (state ^ ((state | t) ^ state & 0x3ad ^ state >> (t & 0x1f)) ^ h);
            // The new key is prefix, the original key text, then the unsigned hex of the mix; the
            // value is copied through String.valueOf, so a null value becomes "null".
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(x, 26) + t ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    // Mixes an int that was first passed through MixHasher2.
    public int mixWithHelper(int a) {
        // a feeds the rest only through this projectInt result, so inputs that MixHasher2 maps alike give
        // equal outputs.
        int mixed = new MixHasher2().projectInt(a);
        // From here on the mixed value from MixHasher2 stands in for a.
        int x = seed ^ mixed;
        int y = 448202383;
        int z = Integer.reverse(x) ^ 0x1ab7068f;
        // Addition binds before ^, so t is z ^ (rotateRight(z, seed & 0x1f) + 448202383 + mixed).
        int t = z ^ Integer.rotateRight(z, seed & 0x1f) + (448202383 + mixed);
        int u = x ^ (Integer.reverseBytes(seed) ^ x ^ 0x356e);
        // Two rounds, each rotating y right by t's low five bits to form the next t.
        for (int round = 2; round > 0; round--) {
            y -= y - y + (u ^ t);
            t = Integer.rotateRight(y, t & 0x1f);
        }
        int w = u - mixed + ((mixed | y) ^ y & 0x64);
        // w plus itself shifted left by seed's low five bits; a seed with low five bits of 0 makes
        // this 2w.
        int r = w + (w << (seed & 0x1f));
        // Subtraction binds first, so the result is (rotateLeft(y, 30) - t) ^ r.
        return Integer.rotateLeft(y, 30) - t ^ r;
    }

    // Hashes up to 64 chars with the key.
    public int hashStringRotate(String s, int a) {
        // x takes the key mixed with seed; z starts from its byte-reversed form.
        int x = a ^ seed;
        int y = 448202548;
        int z = Integer.reverseBytes(x) ^ 0x1ab70734;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            Integer.reverse(c);
            int t = (Integer.bitCount(x) ^ z) - ((x | z) ^ x & 0x163);
            // Three rounds; each either adds x ^ t into t or folds t and x into z, chosen by a
            // signed comparison of rotated t with x.
            for (int round = 3; round > 0; round--) {
                if (Integer.rotateRight(t, x & 0x1f) > x) {
                    t += x ^ t;
                } else {
                    z ^= (t | x) ^ t & 0xe7;
                }
            }
            int seedValue = seed;
            // This is z - (t - seed) + (t ^ 1) - (x >> (seed & 0x1f)), using arithmetic shift for
            // the last term.
            z = z - (t - seedValue) + (t ^ 1) - (x >> (seedValue & 0x1f));
            y = x - c;
        }
        // Subtraction binds first, so this is (rotateLeft(y, 12) - z) ^ x.
        return Integer.rotateLeft(y, 12) - z ^ x;
    }

    // Mixes two ints and folds in a Euclid-style remainder chain.
    public long pairHashLoop(int a, int b) {
        int x = a ^ b ^ seed;
        int y = 448201760;
        int z = Integer.bitCount(x) ^ 0x1ab70420;
        // Products wrap in int arithmetic, so t is taken modulo 2^32.
        int t = x + (x * z + (seed + 448201760) * 945);
        int u = Integer.rotateRight(z, a & 0x1f) ^ t * a;
        int w = u - u ^ (t + u) * 127;
        // Four rounds with k from 0 to 3; the first arm runs only when t + k equals 14, which t
        // pins to at most one of the rounds.
        for (int k = 0; k < 4; k++) {
            if (t + k == 14) {
                y -= ((w | w) ^ w & 0x260) - (w + y);
            } else {
                y += (Integer.reverse(y) ^ y) - Integer.rotateRight(w, t & 0x1f);
            }
        }
        // Unsigned right shift of w by the low five bits of t, added to t.
        int q = t + (w >>> (t & 0x1f));
        int r = w ^ (w ^ q);
        // Both operands are at least 1, so the remainder loop below always ends with their
        // greatest common divisor in m.
        long m = Math.abs((long) a) + (q & 0xff) + 1L;
        long n = Math.abs((long) b) + (y & 0xff) + 1L;
        while (n != 0) { long prev = m; m = n; n = prev % n; }
        // The int part is q ^ (rotateLeft(y, 26) - r), sign-extended before the xor.
        return m ^ (q ^ Integer.rotateLeft(y, 26) - r);
    }

    // Generates min(64, max(0, a)) longs from the key.
    public List<Long> generateLongs(int a) {
        // x, y and z carry from one output to the next, so each element depends on every earlier
        // round.
        int x = seed ^ a;
        int y = 448202537;
        int z = Integer.bitCount(x) ^ 0x1ab70729;
        List<Long> out = new ArrayList<>();
        // The key doubles as the count, clamped to 0..64: a = -3 gives none, a = 10 gives 10, a =
        // 100 gives 64.
        int count = Math.min(64, Math.max(0, a));
        for (int i = 0; i < count; i++) {
            for (int k = 0; k < 2; k++) {
                int seedValue = seed;
                // The index i enters here, as x + ((x + i) ^ (z ^ seed)).
                int t = x + (x + i ^ (z ^ seedValue));
                x = t - (((t | t) ^ t & 0x292) + (z - seedValue));
            }
            int u = z + Integer.rotateLeft(x, y & 0x1f);
            x += y * x ^ (y + u) * 433;
            z = u - (u ^ u);
            y -= (x + y) * 587 ^ ((y | y) ^ y & 0x127);
            // The high half holds rotateLeft(y, 15) ^ x ^ z, and the low half holds y masked to
            // unsigned, which keeps its sign out of the high half.
            out.add((long) (Integer.rotateLeft(y, 15) ^ x ^ z) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    // Hashes up to 16x16 cells into one long.
    public long hashMatrixWide(int[][] m) {
        // Unlike hashMatrix, cells are read front to back; the same 16 by 16 cap applies and null
        // rows are skipped.
        int state = seed;
        int x = 448202152;
        int y = Integer.bitCount(state) ^ 0x1ab705a8;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = row[j];
                    int seedValue = seed;
                    // Shift binds before &, so the selector is (x >> (seed & 0x1f)) & 3; values 2
                    // and 3 both fall to the default arm.
                    switch (x >> (seedValue & 0x1f) & 3) {
                        case 0: y ^= (state << (seedValue & 0x1f)) - (y - y); break;
                        case 1: y = y * state ^ Integer.rotateLeft(y, y & 0x1f); break;
                        default: state += Integer.highestOneBit(y) ^ y; break;
                    }
                    x -= y ^ x;
                    int seedValue2 = seed;
                    // The first arm runs unless y + seed, with wrap, equals the cell value.
                    if (y + seedValue2 != v) {
                        int t = x - ((v + y) * 671 ^ y * y);
                        x = t + ((t ^ seedValue2) + (y + t));
                    } else {
                        y = y ^ x ^ ((v | y) ^ y & 0x304);
                    }
                    // Shift and multiplication bind before ^, so state grows by (x >>> (x & 0x1f))
                    // ^ ((x + x) * 671).
                    state += x >>> (x & 0x1f) ^ (x + x) * 671;
                    y -= state ^ x ^ (Integer.bitCount(y) ^ y);
                }
            }
        }
        // Packs rotateLeft(x, 4) ^ state ^ y into the high half and x, masked to unsigned, into
        // the low half.
        return (long) (Integer.rotateLeft(x, 4) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    // Hashes up to 64 chars, read backwards, with the key.
    public int hashStringDelta(String s, int a) {
        int x = a ^ seed;
        int y = 448202221;
        int z = Integer.bitCount(x) ^ 0x1ab705ed;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            // Chars are taken from the end of the 64-char prefix backwards.
            char c = s.charAt(limit - 1 - i);
            // The char enters as y * c, and the rotate distance comes from y's low five bits.
            int t = y ^ (Integer.rotateRight(x, y & 0x1f) ^ y * c);
            z = (Integer.reverseBytes(x) ^ t) - (t - t);
            // The product wraps, so this signed test depends on the wrapped value of (z + 1) *
            // 493.
            if ((z + 1) * 493 <= 1) {
                t -= z + c ^ z >> (seed & 0x1f);
            } else {
                x = t * t - (t + t);
            }
            // & binds before ^ and ^ before ==, so t ^ (t & 0xdf), after t | z, is compared with
            // the char code.
            if (((t | z) ^ t & 0xdf) == c) {
                x = x - ((z + t) * 469 + (x >> (x & 0x1f))) - seed ^ (Integer.lowestOneBit(c) ^ t);
            } else {
                t = (t + x) * 145;
            }
            // t is rotated left by its own low five bits to form the next y.
            y = Integer.rotateLeft(t, t & 0x1f);
        }
        // Addition binds first, so this is (rotateLeft(y, 11) + z) ^ x.
        return Integer.rotateLeft(y, 11) + z ^ x;
    }

    // Hashes up to 64 chars, read backwards, with the key.
    public int hashStringTwo(String s, int a) {
        int x = a ^ seed;
        int y = 448202525;
        int z = Integer.reverseBytes(x) ^ 0x1ab7071d;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            // Reads the 64-char prefix from its last char backwards.
            char c = s.charAt(limit - 1 - i);
            int t = y - (x * x + Integer.rotateRight(z, seed & 0x1f));
            // Four rounds with k at 3, 2, 1 and 0; the comparison against k uses the rotated z as
            // a signed value.
            for (int k = 3; k >= 0; k--) {
                if (Integer.rotateLeft(z, z & 0x1f) >= k) {
                    x += (x + z) * 297;
                } else {
                    // lowestOneBit(0) is 0, so in the k = 0 round t is xored with nothing extra.
                    t = (x << (t & 0x1f)) - (t ^ Integer.lowestOneBit(k));
                }
            }
            // t * x & 3 is in 0..3; 2 and 3 both take the default arm.
            switch (t * x & 3) {
                case 0: z = t + c; break;
                case 1: x -= Integer.bitCount(x) ^ t; break;
                default: t -= (t + x) * 169; break;
            }
            z = z * x ^ (seed ^ x);
            int r = z & 0x1f;
            int u = Integer.rotateRight(t, r) - Integer.rotateLeft(x, r);
            // The char chooses only the rotate distance, through c & 0x1f.
            y = (u ^ Integer.rotateRight(u, c & 0x1f)) + (x - z);
        }
        // Xor of rotateLeft(y, 21), x and z.
        return Integer.rotateLeft(y, 21) ^ x ^ z;
    }

    // Spreads weighted counts of up to 64 chars over 5 buckets.
    public int[] countCharBuckets(String s) {
        int state = seed;
        int x = 448201997;
        int y = Integer.reverseBytes(state) ^ 0x1ab7050d;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        // Five counters starting at zero; an empty or null string returns all zeros.
        int[] buckets = new int[5];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int t = y - (Integer.lowestOneBit(c) ^ state);
            for (int k = 0; k < 2; k++) {
                // The char's low five bits choose the shift applied to state before it is added to
                // t.
                t += state << (c & 0x1f);
                state -= Integer.rotateLeft(state, seed & 0x1f) + (t - k);
            }
            int u = x + (t - seed);
            int w = t ^ u * t - u * state;
            y = w ^ (w + state) * 797;
            x = (u + c) * 357 + (y << (u & 0x1f));
            // The sign bit is masked off so % 5 gives 0..4, and each char adds a weight of (y & 3)
            // + 1, between 1 and 4; ten chars give a total between 10 and 40.
            buckets[((Integer.rotateLeft(x, 24) - y ^ state) & 0x7fffffff) % 5] += (y & 3) + 1;
        }
        return buckets;
    }

    // Mixes two ints into one.
    public int mixPair(int a, int b) {
        // a, b and seed meet by xor first; a is used on its own below, so the order of the
        // arguments matters.
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x1ab706f4;
        // a's low five bits choose how far y is shifted.
        int t = (y << (a & 0x1f)) - Integer.rotateLeft(x, x & 0x1f);
        int u = t + (Integer.highestOneBit(t) ^ y);
        int v = 448202484 - ((y << 20) - (seed + y) * 229);
        int r = y & 0x1f;
        int w = Integer.rotateLeft(y, r) - (u + y) * 335;
        // The selector rotates v right by seed's low five bits and keeps bits 0..1; values 2 and 3
        // share the default arm.
        switch (Integer.rotateRight(v, seed & 0x1f) & 3) {
            case 0: v += (a + w) * 695 + Integer.rotateLeft(y, r); break;
            case 1: w = v ^ Integer.lowestOneBit(a); break;
            default: y ^= Integer.rotateRight(v, w & 0x1f); break;
        }
        // Subtraction binds first, so the result is (rotateLeft(2v - w, 12) - y) ^ w.
        return Integer.rotateLeft(v + (v - w), 12) - y ^ w;
    }

    // Spreads weighted counts of up to 64 chars over 3 buckets.
    public int[] countBuckets3(String s) {
        int state = seed;
        int x = 448202365;
        int y = Integer.reverse(state) ^ 0x1ab7067d;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] b = new int[3];
        for (int i = 0; i < limit; i++) {
            s.charAt(i);
            // seed * y and (x + y) * 377 both wrap before the difference is added into y.
            y += seed * y - (x + y) * 377;
            // Three rounds with k at 2, 1 and 0; k chooses how far state is shifted left.
            for (int k = 2; k >= 0; k--) {
                x = x * y ^ y - state;
                y -= x + y + (state << (k & 0x1f));
            }
            int t = x ^ y - y + (x + state) * 217;
            for (int k = 0; k < 2; k++) {
                // Two rounds, each adding bitCount(y) ^ t ^ highestOneBit(state) ^ t into y.
                y += Integer.bitCount(y) ^ t ^ (Integer.highestOneBit(state) ^ t);
            }
            int seedValue = seed;
            x = t + (t + seedValue + seedValue * t);
            // Same weighting as countCharBuckets: index in 0..2, weight between 1 and 4.
            b[((Integer.rotateLeft(x, 18) ^ state ^ y) & 0x7fffffff) % 3] += (y & 3) + 1;
        }
        return b;
    }

    // Mixes a single int with the seed.
    public int mixSeed(int a) {
        int x = seed ^ a;
        // Additive binds before ^, so y is 448201966 minus (bitCount(x) ^ 0x1ab704ee ^ a).
        int y = 448201966 - (Integer.bitCount(x) ^ 0x1ab704ee ^ a);
        int z = x ^ x;
        // z is 0 at this point, so the selector reduces to x & 3; x = 6 picks case 2.
        switch (((z | x) ^ z & 0x29) & 3) {
            case 0: z += Integer.bitCount(a) ^ z; break;
            case 1: y += y + z - (x << (x & 0x1f)); break;
            case 2: x += z; break;
            default: z += Integer.rotateLeft(z, z & 0x1f); break;
        }
        int t;
        // Multiplication wraps, so equality with z is tested on the wrapped product.
        if ((x + a) * 103 == z) {
            t = Integer.reverse(z) ^ z;
            y ^= t - t + ((t | z) ^ t & 0xec);
        } else {
            t = x - ((seed ^ z) + (Integer.reverseBytes(a) ^ x));
        }
        // Xor binds loosest, so this is (t + rotateLeft(y, seed & 0x1f)) ^ (rotateLeft(y, 16) -
        // z).
        return t + Integer.rotateLeft(y, seed & 0x1f) ^ Integer.rotateLeft(y, 16) - z;
    }

    // Splits the first 64 chars where the running hash allows.
    public List<String> splitWords(String s) {
        // Unlike the array-returning splitters, this reads chars front to back and returns the
        // list itself.
        int state = seed;
        int x = 448202213;
        int y = Integer.reverse(state) ^ 0x1ab705e5;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int t = state ^ ((seed | y) ^ y & 0x373 ^ ((state | x) ^ state & 0x1a6));
            int u = (x + y) * 265;
            // The selector keeps bits 0..1 of (y | c) ^ (y & 0x2b0), so it is in 0..3.
            int sel = ((y | c) ^ y & 0x2b0) & 3;
            // Selectors 0 and 1 leave t unchanged; 2 subtracts a char-dependent term and 3 xors t
            // with t - u.
            if (sel != 0 && sel != 1) {
                if (sel != 2) {
                    t ^= t - u;
                } else {
                    t -= y ^ Integer.lowestOneBit(t) ^ y * c;
                }
            }
            x = Integer.rotateRight(u + (Integer.lowestOneBit(c) ^ u), t & 0x1f);
            y = Integer.reverse(c) ^ x;
            // x is shifted by seed's low five bits and compared as a signed value with 25.
            if (x << (seed & 0x1f) <= 25) {
                state = t - (x - y - (x + c));
                y = Integer.rotateLeft(y, c & 0x1f) ^ y >>> (state & 0x1f);
            } else {
                state = t ^ y + x;
            }
            cur.append(c);
            // A cut falls after the current char when bit 2 of the mix is clear.
            if (((Integer.rotateLeft(x, 29) ^ state ^ y) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The tail after the last cut is appended, so joining the pieces gives back the 64-char
        // prefix.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    // Mixes two ints and folds in a Euclid-style remainder chain.
    public long pairHashDivide(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x1ab70732;
        int z = y + (y - 448202546 ^ (Integer.reverse(a) ^ x));
        int t;
        // lowestOneBit(x) ^ z is compared with x as signed ints.
        if ((Integer.lowestOneBit(x) ^ z) < x) {
            t = x - Integer.rotateRight(x, z & 0x1f);
            // & binds before ^, and the branch rewrites z from seed and the new t.
            z = ((seed | 0x1ab70732) ^ 0x230) + (0x1ab70732 ^ t);
        } else {
            t = x - 448201762;
        }
        // u = t + t * a - (t + a) * 523, with every product wrapping.
        int u = t + (t * a - (t + a) * 523);
        int w = (Integer.bitCount(seed) ^ z) - u * z + (Integer.highestOneBit(seed) ^ u ^ (z + u) * 619);
        // Both operands start at 1 or more, so the remainder loop ends with their greatest common
        // divisor in m.
        long m = Math.abs((long) a) + (u & 0xff) + 1L;
        long n = Math.abs((long) b) + (w & 0xff) + 1L;
        while (n != 0) { long prev = m; m = n; n = prev % n; }
        // The int part is u ^ (rotateLeft(w, 4) - z), sign-extended into the long.
        return m ^ (u ^ Integer.rotateLeft(w, 4) - z);
    }

    // Groups up to 32 values, taken backwards, into 9 hash buckets.
    public Map<Integer, List<Integer>> bucketByModNine(int[] v) {
        int state = seed;
        int x = 448202349;
        int y = Integer.bitCount(state) ^ 0x1ab7066d;
        int count = v == null ? 0 : Math.min(v.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            // Elements are taken from the end of the first 32 backwards; an array of 40 is read at
            // indices 31 down to 0.
            int t = v[count - 1 - i];
            int seedValue = seed;
            // y - (y + y + (y - seed)) leaves seed - 2y, with wrap.
            y -= y + y + (y - seedValue);
            int u = (state + t) * 369 - ((state | y) ^ y & 0x382);
            state = u ^ seedValue ^ ((x | u) ^ x & 0x2a1) ^ u;
            // The selector is ((state + t) * 513) & 3; values 2 and 3 share the default arm.
            switch ((state + t) * 513 & 3) {
                case 0: y = x << (x & 0x1f); break;
                case 1: x -= Integer.reverse(t) ^ state ^ (y ^ t); break;
                default: state += (x + t) * 807; break;
            }
            // The do-while runs twice, each pass moving either state or x by a signed comparison
            // of shifted x with state.
            int rounds = 2;
            do {
                int seedValue2 = seed;
                if (x << (seedValue2 & 0x1f) < state) {
                    state += (x ^ y) - (seedValue2 + state);
                } else {
                    x += Integer.reverseBytes(y) ^ state;
                }
            } while (--rounds > 0);
            // With the sign bit cleared, % 9 gives buckets 0..8.
            int bucket = ((Integer.rotateLeft(x, 17) - y ^ state) & 0x7fffffff) % 9;
            List<Integer> lst = m.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(bucket, lst);
            }
            // Stores the element xored with the running y, so the stored number is not the
            // original value.
            lst.add(t ^ y);
        }
        return m;
    }

    // Scrambles up to 32 bytes with the key.
    public byte[] scrambleBytes(byte[] s, int a) {
        int x = a ^ seed;
        int y = 448202219;
        int z = Integer.bitCount(x) ^ 0x1ab705eb;
        // Output length equals the input length capped at 32; a null array gives an empty result.
        int count = s == null ? 0 : Math.min(s.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            // Bytes are signed in Java, so a byte of 0x80 enters the arithmetic as -128.
            byte c = s[i];
            y = y - (z + z) * 733 ^ (z ^ c);
            int t = x - ((seed ^ z) - y * z);
            // t - t is 0, so the first arm runs whenever t is non-negative.
            if (t - t <= t) {
                x = t ^ y * c ^ (y ^ y) + (z << (z & 0x1f));
            } else {
                x = t - (z ^ y);
            }
            z += y - c;
            // The cast keeps only the low eight bits of rotateLeft(y, 19) ^ x ^ z.
            out[i] = (byte) (Integer.rotateLeft(y, 19) ^ x ^ z);
        }
        return out;
    }

    // Hashes the shape of up to 16x16 cells into one long; cell values are read but not mixed in.
    public long hashMatrixNarrow(int[][] m) {
        int state = seed;
        // x starts from the byte-reversed seed, and state from seed itself.
        int x = Integer.reverseBytes(state) ^ 0x1ab7047c;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = row[cols - 1 - j];
                    int t = state - (Integer.reverse(448201852) ^ state) - (Integer.reverse(x) ^ x);
                    int seedValue = seed;
                    // & binds before ^, so (x | seed) ^ (x & 0x2d1) is compared with x as signed
                    // values.
                    if (((x | seedValue) ^ x & 0x2d1) >= x) {
                        x -= seedValue + t + ((x | 0x1ab7047c) ^ x & 0x3bd);
                    } else {
                        t = Integer.reverseBytes(x) ^ 0x1ab7047c;
                    }
                    int u = t & 0x390 ^ (t | t);
                    state = u - ((u >> (u & 0x1f)) + (x - x));
                }
            }
        }
        // The high half carries (rotated constant - x) ^ state, and the low half is the masked
        // constant.
        return (long) (Integer.rotateLeft(448201852, 24) - x ^ state) << 32 ^ 448201852 & 0xffffffffL;
    }

    // Splits the first 64 chars where the running hash allows.
    public String[] splitTokens(String s) {
        // Splits the 64-char prefix in reading order and returns an array of the pieces.
        int state = seed;
        int x = 448202432;
        int y = Integer.bitCount(state) ^ 0x1ab706c0;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int t = x ^ (x >> (seed & 0x1f)) - x * state;
            // A single pass that either moves state or adds a rotated state to t.
            for (int round = 1; round > 0; round--) {
                if (t * y >= t) {
                    state = state + y - (state - t);
                } else {
                    t += Integer.rotateLeft(state, y & 0x1f);
                }
            }
            int u = t + (Integer.rotateLeft(state, y & 0x1f) ^ (t + t) * 73);
            x = u ^ (state + state ^ (u ^ state));
            // Additive binds before ^, so y is the scaled difference xored with 0.
            y = (y - ((y >>> (state & 0x1f)) + (y + c)) + c) * 473 ^ x - x;
            cur.append(c);
            // A cut falls after the current char when bit 2 of the mix is clear; a null or empty
            // input yields an empty array.
            if (((Integer.rotateLeft(x, 21) + y ^ state) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // Maps up to 32 ints to scrambled ints.
    public int[] mapIntsArray(int[] v) {
        int state = seed;
        int x = 448202539;
        int y = Integer.bitCount(state) ^ 0x1ab7072b;
        int count = v == null ? 0 : Math.min(v.length, 32);
        // One output per element read, up to 32.
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int t = v[i];
            // y ^ (highestOneBit(t) ^ y) leaves highestOneBit(t): t = 12 gives 8, t = 0 gives 0,
            // any negative t gives Integer.MIN_VALUE.
            int u = y ^ (Integer.highestOneBit(t) ^ y);
            // Subtraction binds first, so w = x ^ (x - seed).
            int w = x ^ x - seed;
            // (w + state) & 3 picks the arm; 2 and 3 both take the default.
            switch (w + state & 3) {
                case 0: w -= u - state + Integer.rotateRight(w, w & 0x1f); break;
                case 1: state += Integer.rotateLeft(u, t & 0x1f) ^ w >> (u & 0x1f); break;
                default: state ^= Integer.highestOneBit(w) ^ w; break;
            }
            int q = state * t + Integer.rotateLeft(state, seed & 0x1f);
            y = q - ((w | q) ^ w & 0x5b);
            // w rotated by seed's low five bits is compared with y as signed ints.
            if (Integer.rotateRight(w, seed & 0x1f) > y) {
                y += Integer.rotateRight(w, t & 0x1f) + Integer.rotateRight(y, state & 0x1f);
                x = Integer.rotateRight(y, y & 0x1f) - (w & 0xa0 ^ (w | w));
            } else {
                x = w - (w >>> (y & 0x1f));
            }
            // Each output is (rotateLeft(x, 17) + y) ^ state, and the state carries to the next
            // element.
            out[i] = Integer.rotateLeft(x, 17) + y ^ state;
        }
        return out;
    }

    // Mixes a single int with the seed.
    public int mixIntLoop(int a) {
        int x = seed ^ a;
        int y = Integer.reverseBytes(x) ^ 0x1ab7049a;
        // One pass only; it either lowers y by y ^ x or rewrites x from a bit-reversed constant.
        for (int round = 1; round > 0; round--) {
            if (x - y >= 13) {
                y -= y ^ x;
            } else {
                x -= Integer.reverse(448201882) ^ x;
            }
        }
        // The conditional picks a shifted constant or a product term, and the highest bit of the
        // constant, xored with the mask, is added to either one.
        int t = (x - y >= x ? 448201882 << (x & 0x1f) : (seed + x) * 33 - x * y)
                + (Integer.highestOneBit(448201882) ^ 0x1ab7049a);
        // & binds before ^, so u = y - ((a | y) ^ (y & 0x60)).
        int u = y - ((a | y) ^ y & 0x60);
        int w = t + (448201882 - t + (t - t)) - Integer.rotateLeft(448201882, u & 0x1f);
        // Subtraction binds first, so this returns (rotateLeft(448201882, 16) - u) ^ w.
        return Integer.rotateLeft(448201882, 16) - u ^ w;
    }

    // Counts up to 32 trimmed strings under hash-suffixed keys.
    public Map<String, Integer> countStringsHashed(String[] v) {
        int state = seed;
        int x = 448202605;
        int y = Integer.bitCount(state) ^ 0x1ab7076d;
        int count = v == null ? 0 : Math.min(v.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = v[i];
            int h = s == null ? 0 : s.hashCode();
            int t = y + x;
            // The first arm runs only when y + x, with wrap, equals the string's hash.
            if (t == h) {
                state += state ^ x ^ ((x | h) ^ x & 0xf1);
                x ^= t * 345 + (y + h) * 817;
            } else {
                y -= (y + state) * 453;
            }
            // Shift binds before ^, so u = y + ((x << (h & 0x1f)) ^ (x * state)).
            int u = y + (x << (h & 0x1f) ^ x * state);
            y = Integer.rotateRight(u, u & 0x1f) + (Integer.highestOneBit(h) ^ state);
            int seedValue = seed;
            int w = (x & 0x3b9 ^ (x | seedValue)) - (state >> (state & 0x1f));
            x = w + (seedValue ^ w);
            state -= (y + y) * 511;
            String raw = v[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 4) ^ state ^ y) & 0x1f);
            Integer prev = map.get(key);
            if (prev == null) map.put(key, 1); else map.put(key, prev + 1);
        }
        return map;
    }

    // Returns the running xor of per-element hashes for up to 32 ints.
    public long[] cumulativeLongs(int[] v) {
        int state = seed;
        int x = 448202457;
        int y = Integer.bitCount(state) ^ 0x1ab706d9;
        int count = v == null ? 0 : Math.min(v.length, 32);
        long[] out = new long[count];
        // acc starts at 0, so out[0] is the first packed value, and out[i - 1] ^ out[i] gives back
        // the packed value for element i.
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int t = v[i];
            int u = x - ((state + x) * 451 - ((y | y) ^ y & 0x101));
            if (y < u) {
                // u ^ (u ^ y) leaves u equal to y.
                u ^= u ^ y;
            } else {
                y += seed + state - (Integer.reverseBytes(y) ^ state);
            }
            int w = u - (state + y);
            // The element t enters here as t ^ state.
            x = w - (((seed | w) ^ w & 0x254) + (t ^ state));
            // Packs (rotateLeft(x, 11) + y) ^ state high and x masked to unsigned low, then xors
            // the result into the running total.
            acc ^= (long) (Integer.rotateLeft(x, 11) + y ^ state) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // Counts up to 32 trimmed strings under hash-suffixed keys.
    public Map<String, Integer> countStringsTrimmed(String[] v) {
        int state = seed;
        int x = 448202579;
        int y = Integer.bitCount(state) ^ 0x1ab70753;
        int count = v == null ? 0 : Math.min(v.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = v[i];
            int h = s == null ? 0 : s.hashCode();
            for (int k = 0; k < 4; k++) {
                // x >>> (x & 0x1f) equals x only when the low five bits of x are 0; x = 64 then
                // triples to 192, while x = 5 is set to seed by the other arm.
                if (x >>> (x & 0x1f) == x) {
                    x += x + x;
                } else {
                    x -= x - seed;
                }
            }
            int seedValue = seed;
            int t = state - (y + seedValue + (y >> (h & 0x1f)));
            // True unless shifting t by x's low five bits leaves it unchanged, as when that shift
            // distance is 0.
            if (t << (x & 0x1f) != t) {
                x = x - (x ^ seedValue) + (Integer.rotateRight(t, seedValue & 0x1f) - ((t | y) ^ y & 0x7c));
            } else {
                y += t ^ t ^ (Integer.reverse(x) ^ x);
            }
            // The string's hash enters state through its lowest set bit and through h + x.
            state = (Integer.lowestOneBit(h) ^ x) - (h + x);
            int u = x ^ y + state + ((y | y) ^ y & 0xcd);
            y -= (y | u) ^ y & 0x28f;
            x = u - (u - seed + (u >> (u & 0x1f)));
            String raw = v[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 8) + y ^ state) & 0x1f);
            Integer prev = map.get(key);
            if (prev == null) map.put(key, 1); else map.put(key, prev + 1);
        }
        return map;
    }

    // Returns the last index among the first 32 whose running hash equals the key, or -1.
    public int indexOfMatch(int[] v, int a) {
        int x = seed ^ a;
        int y = 448202440;
        int z = Integer.bitCount(x) ^ 0x1ab706c8;
        // At most 32 elements are checked; a null or empty array returns -1.
        int count = v == null ? 0 : Math.min(v.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int q = v[i];
            // Additive binds before ^, so z is xored with seed, then with y, then with (y + q) *
            // 895.
            z ^= seed + y ^ (y + q) * 895;
            y += y - q;
            for (int k = 0; k < 2; k++) {
                x ^= z << (z & 0x1f);
            }
            x ^= z ^ z;
            // A later match overwrites found, so the last matching index among the first 32 wins.
            if ((Integer.rotateLeft(y, 9) ^ x ^ z) == a) {
                found = i;
            }
        }
        return found;
    }

    // Mixes two ints into one.
    public int finalMix(int a, int b) {
        int x = b ^ a ^ seed;
        int y = 448201954;
        int z = Integer.reverse(x) ^ 0x1ab704e2;
        // t = z - (a + z), which with wrap is -a.
        int t = z - (a + z);
        for (int k = 0; k < 2; k++) {
            // & binds before ^, so x ^ (x & 0x1f9) is compared with t as signed ints.
            if (((x | x) ^ x & 0x1f9) < t) {
                y += (t | y) ^ t & 0x32e;
            } else {
                t -= Integer.reverseBytes(y) ^ t;
            }
        }
        int u = (y + x) * 617 ^ t;
        int w = x + (y - seed);
        for (int round = 3; round > 0; round--) {
            // Precedence gives ((w - w) ^ (u << (u & 0x1f))) + (((seed ^ y) + u * u) ^ y), so each
            // of the three rounds uses the previous y.
            y = (w - w ^ u << (u & 0x1f)) + ((seed ^ y) + u * u ^ y);
        }
        // Subtraction binds first, so the result is w ^ (rotateLeft(y, 7) - u).
        return w ^ Integer.rotateLeft(y, 7) - u;
    }

    // Mixes a single int with the seed.
    public int mixIntC(int a) {
        int x = a ^ seed;
        Integer.reverseBytes(x);
        int y = 448202116;
        // x ^ x ^ (k ^ x) leaves k ^ x, so z = 448202116 - (0x1ab70584 ^ x).
        int z = 448202116 - (x ^ x ^ (0x1ab70584 ^ x));
        int t = z - z * 448202116;
        int u;
        // A signed test that takes the first arm only for x at or below the negative threshold.
        if (-1294570480 >= x) {
            x = Integer.rotateRight(x, seed & 0x1f);
            u = x + x + 28012632;
        } else {
            u = 448202116 - t;
        }
        int w = t - u;
        for (int k = 0; k < 2; k++) {
            // Two rounds, each comparing x rotated right by its own low five bits with x itself.
            if (Integer.rotateRight(x, x & 0x1f) > x) {
                x ^= (y | y) ^ y & 0xc;
            } else {
                y -= seed + y;
            }
        }
        int q = w ^ (Integer.reverseBytes(x) ^ w ^ y >>> (seed & 0x1f));
        // Subtraction binds first, so this returns x ^ (rotateLeft(y, 17) - q).
        return x ^ Integer.rotateLeft(y, 17) - q;
    }

    // Spreads weighted counts of up to 64 chars, read backwards, over 4 buckets.
    public int[] bucketCountsFour(String s) {
        int state = seed;
        int x = 448201937;
        int y = Integer.bitCount(state) ^ 0x1ab704d1;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        // Four counters starting at zero; chars are read from the end of the 64-char prefix
        // backwards.
        int[] b = new int[4];
        for (int i = 0; i < limit; i++) {
            int t = state * y - (s.charAt(limit - 1 - i) ^ y);
            int u = ((x | y) ^ y & 0x3cb) - seed * y;
            int w = t + (Integer.rotateRight(u, u & 0x1f) ^ ((u | u) ^ u & 0x294));
            // Rotating u by seed's low five bits and comparing with u as signed ints picks how
            // state is rebuilt.
            if (Integer.rotateLeft(u, seed & 0x1f) <= u) {
                int q = Integer.rotateRight(w, seed & 0x1f) - (w & 0x1fb ^ (w | y));
                state = q + (u + q);
            } else {
                state = w + Integer.rotateLeft(u, y & 0x1f);
            }
            x = u + (state + state) * 779;
            // Bucket index is in 0..3 once the sign bit is cleared, and the weight (y & 3) + 1 is
            // between 1 and 4.
            b[((Integer.rotateLeft(x, 28) - y ^ state) & 0x7fffffff) % 4] += (y & 3) + 1;
        }
        return b;
    }

    // Groups up to 32 values into 6 hash buckets, sorted by bucket.
    public Map<Integer, List<Integer>> bucketByModSix(int[] v) {
        int state = seed;
        int x = 448202533;
        int y = Integer.bitCount(state) ^ 0x1ab70725;
        int count = v == null ? 0 : Math.min(v.length, 32);
        // TreeMap keeps buckets in ascending numeric order, unlike the insertion-ordered maps of
        // the other grouping methods.
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int q = v[i];
            x += y + q;
            // state - (state + x) leaves -x.
            state -= state + x;
            y += x - x;
            int seedValue = seed;
            // Subtraction binds before &, so sel is (state - seed) & 3, in 0..3.
            int sel = state - seedValue & 3;
            switch (sel) {
                case 0: y += y * x - ((state | q) ^ state & 0x221); break;
                case 1: x += Integer.rotateLeft(x, seedValue & 0x1f); break;
                case 2: state -= x * state + (x - seedValue); break;
                default:
                    x -= sel != 3 ? (seedValue | state) ^ state & 0x18d
                            : y - x + Integer.rotateRight(y, state & 0x1f);
                    break;
            }
            // With the sign bit cleared, % 6 gives buckets 0..5.
            int bucket = ((Integer.rotateLeft(x, 16) ^ state ^ y) & 0x7fffffff) % 6;
            List<Integer> lst = m.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(bucket, lst);
            }
            // Stores the element xored with the running y, not the element itself.
            lst.add(q ^ y);
        }
        return m;
    }

    // Splits the first 64 chars where the running hash allows.
    public String[] splitSpaces(String s) {
        int state = seed;
        int x = 448202219;
        int y = Integer.bitCount(state) ^ 0x1ab705eb;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            // Four passes with rounds at 4, 3, 2 and 1, each also used as a rotate distance for y.
            int rounds = 4;
            do {
                int t = x + (x - c ^ (state ^ state));
                x = t - (y + t + Integer.rotateLeft(y, rounds & 0x1f));
            } while (--rounds > 0);
            int seedValue = seed;
            // Shift and subtraction bind before ^, so u = ((x >> (y & 0x1f)) - (x - seed)) ^ x.
            int u = (x >> (y & 0x1f)) - (x - seedValue) ^ x;
            y = Integer.rotateRight(state, seedValue & 0x1f) ^ (state ^ c);
            int w = u + (u >>> (u & 0x1f));
            x = w - (w * c - ((y | w) ^ y & 0x302));
            // The char's low five bits set how far state is shifted before being xored back into
            // it.
            state ^= state >>> (c & 0x1f);
            cur.append(c);
            // A cut falls after the current char when bit 1 of the mix is clear.
            if (((Integer.rotateLeft(x, 20) + y ^ state) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // Counts up to 32 trimmed strings under hash-suffixed keys.
    public Map<String, Integer> countStringsMixed(String[] v) {
        int state = seed;
        int x = 448202104;
        int y = Integer.reverse(state) ^ 0x1ab70578;
        int count = v == null ? 0 : Math.min(v.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = v[i];
            int h = s == null ? 0 : s.hashCode();
            // Arithmetic shift by state's own low bits, then xor with y and its bit reverse.
            x ^= state >> (state & 0x1f) ^ (Integer.reverse(y) ^ y);
            int r = x & 0x1f;
            int t = h + x;
            int u = y - ((state >> r) + t);
            // Four rounds; each updates state from seed, then shifts u right, unsigned, by state's
            // low five bits, so u can fall to 0.
            for (int round = 4; round > 0; round--) {
                state -= state - seed ^ ((state | state) ^ state & 0x137);
                u >>>= state & 0x1f;
            }
            for (int k = 0; k < 2; k++) {
                state = Integer.rotateRight(u, r) ^ x * x;
            }
            // state loses (state + u) * 905, with the product wrapping.
            state -= (state + u) * 905;
            y = u - t;
            String raw = v[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 16) ^ state ^ y) & 0x1f);
            Integer prev = map.get(key);
            if (prev == null) map.put(key, 1); else map.put(key, prev + 1);
        }
        return map;
    }

    // Splits the reversed string (first 64 chars) where the running hash allows.
    public String[] splitPieces(String s) {
        int state = seed;
        int x = 448201863;
        int y = Integer.bitCount(state) ^ 0x1ab70487;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads the 64-char prefix from its last char backwards, so the pieces spell it
            // reversed.
            char c = s.charAt(limit - 1 - i);
            int t = x + (state ^ state);
            x = t ^ Integer.rotateRight(t, c & 0x1f) + (t - state);
            state += Integer.rotateRight(state, x & 0x1f) + (state - x);
            // Two rounds, each rebuilding state from a rotated y and the current state.
            for (int round = 2; round > 0; round--) {
                int u = Integer.rotateLeft(y, y & 0x1f) + (state & 0x131 ^ (state | y));
                state = (u | x) ^ u & 0x1a3 ^ u;
            }
            y = Integer.bitCount(x) ^ x ^ (state + c) * 655;
            // (y ^ state) equals y only when state is 0, so the first arm runs just for a zero
            // state.
            if ((y ^ state) == y) {
                int seedValue = seed;
                x += (x >>> (state & 0x1f)) + (x + seedValue);
                y ^= state * seedValue + seedValue * y;
            } else {
                state ^= (x + c) * 641;
            }
            cur.append(c);
            // A cut falls after the current char when bit 2 of the mix is clear; the tail becomes
            // the last piece.
            if (((Integer.rotateLeft(x, 13) + y ^ state) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // Hashes up to 16x16 cells into one long.
    public long hashMatrixLong(int[][] m) {
        int state = seed;
        int x = 448202299;
        int y = Integer.bitCount(state) ^ 0x1ab7063b;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = row[j];
                    // Four passes with rounds at 4, 3, 2 and 1; the second arm subtracts x -
                    // rounds + (y - x) from state.
                    int rounds = 4;
                    do {
                        int seedValue = seed;
                        // (x + seed) * 541 wraps before the signed comparison with state.
                        if ((x + seedValue) * 541 < state) {
                            x -= y - seedValue ^ y + y;
                        } else {
                            state -= x - rounds + (y - x);
                        }
                    } while (--rounds > 0);
                    // y rotated right by x's low five bits, masked to 0..3, picks one of the four
                    // arms.
                    switch (Integer.rotateRight(y, x & 0x1f) & 3) {
                        case 0: { int t = y ^ state; state += t - t; } break;
                        case 1: x ^= x - state; break;
                        case 2: state ^= Integer.reverse(x) ^ x; break;
                        default: state ^= Integer.reverseBytes(seed); break;
                    }
                    // The cell enters through its bit reverse, xored with x.
                    y -= Integer.reverse(v) ^ x;
                    int u = x - ((x | y) ^ x & 0x2a1);
                    // Xor binds loosest, so x = u ^ (v + state + seed * u).
                    x = u ^ v + state + seed * u;
                }
            }
        }
        // High half holds rotateLeft(x, 25) ^ state ^ y, and the low half holds x masked to
        // unsigned.
        return (long) (Integer.rotateLeft(x, 25) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    // Spreads weighted counts of up to 64 chars over 11 buckets.
    public int[] bucketCountsEleven(String s) {
        int state = seed;
        int x = 448202193;
        int y = Integer.reverseBytes(state) ^ 0x1ab705d1;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        // Eleven counters starting at zero, filled in reading order.
        int[] b = new int[11];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int t = state ^ Integer.rotateLeft(x, seed & 0x1f) + (state ^ state);
            state = t - Integer.rotateLeft(t, x & 0x1f);
            int u = x + state * 621;
            // The test holds only when (u + 1) * 349 wraps below u.
            if ((u + 1) * 349 < u) {
                y = state - y + Integer.rotateLeft(u, y & 0x1f);
            } else {
                // y ^ 1 flips only the lowest bit of y.
                u = y ^ 1;
            }
            x = Integer.rotateLeft(u + (c + u) * 521, seed & 0x1f);
            // Index in 0..10 after clearing the sign bit; weight between 1 and 4.
            b[((Integer.rotateLeft(x, 12) + y ^ state) & 0x7fffffff) % 11] += (y & 3) + 1;
        }
        return b;
    }

    // Counts up to 32 trimmed strings under hash-suffixed keys.
    public Map<String, Integer> countStringsRotated(String[] v) {
        // The running values start from constants and seed's bit count only, so seed affects keys
        // through that count.
        int x = 448201983;
        int y = Integer.bitCount(seed) ^ 0x1ab704ff;
        int count = v == null ? 0 : Math.min(v.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = v[i];
            // Multiplication binds first, so x drops by (hash * y) ^ (x ^ (x & 0x1e9)); a null
            // element counts as hash 0.
            x -= (s == null ? 0 : s.hashCode()) * y ^ ((x | x) ^ x & 0x1e9);
            // Shift binds before ^, so y ^= (y >> (y & 0x1f)) ^ (y * x).
            y ^= y >> (y & 0x1f) ^ y * x;
            int rounds = 2;
            int t;
            do {
                t = y - x - (x ^ y);
            } while (--rounds > 0);
            String raw = v[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 23) ^ t ^ y) & 0x1f);
            Integer prev = map.get(key);
            if (prev == null) map.put(key, 1); else map.put(key, prev + 1);
        }
        return map;
    }

    // Produces one printable char (0x20..0x5f) per input char.
    public String scrambleChars(String s) {
        int state = seed;
        int x = 448202628;
        int y = Integer.reverseBytes(state) ^ 0x1ab70784;
        if (s == null) s = "";
        // Output length equals the input length capped at 64.
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            s.charAt(i);
            // y doubles, is scaled by 865 and gains state rotated by x's low five bits.
            y = (y + y) * 865 + Integer.rotateRight(state, x & 0x1f);
            int t = seed ^ state;
            int u = t - (Integer.rotateLeft(t, t & 0x1f) + (t + y));
            x = u - (Integer.reverse(u) ^ y ^ ((u | state) ^ u & 0x1e6)) + (seed + y) * 273;
            for (int round = 2; round > 0; round--) {
                int seedValue = seed;
                // Two rounds, each rebuilding x from seed, y and state shifted right, unsigned.
                x = (x + seedValue ^ y - y) + (state >>> (seedValue & 0x1f) ^ (Integer.reverseBytes(seedValue) ^ y));
            }
            // Low six bits plus 32 give a char in 0x20..0x5f, one for each input char.
            sb.append((char) (((Integer.rotateLeft(x, 13) + y ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Copies the map, prefixing each key and appending a hash suffix.
    public Map<String, String> prefixMapKeysB(Map<String, String> m, String p) {
        int state = seed;
        int x = 448202042;
        int y = Integer.reverse(state) ^ 0x1ab7053a;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (p == null) p = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // y is shifted left by state's low five bits and added to x.
            int t = x + (y << (state & 0x1f));
            x = t ^ (Integer.rotateRight(t, h & 0x1f) ^ state + t);
            int seedValue = seed;
            y += (y + seedValue) * 197 - Integer.rotateLeft(state, seedValue & 0x1f);
            // Four rounds; x + x * x is x * (x + 1), a product of consecutive ints, so x is even
            // after every round even with wrap.
            for (int round = 4; round > 0; round--) {
                y = x << (y & 0x1f);
                x += x * x;
            }
            // Key is prefix, original key, then the unsigned hex of rotateLeft(x, 2) ^ state ^ y;
            // a repeated full key keeps the later value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(x, 2) ^ state ^ y),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    // Scales up to 32 doubles by hash-derived factors.
    public double[] scaleDoubles(double[] d) {
        int state = seed;
        int x = 448202111;
        int y = Integer.reverseBytes(state) ^ 0x1ab7057f;
        // Output has one double per input element, capped at 32; a null array gives an empty
        // result.
        int count = d == null ? 0 : Math.min(d.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // Only the low 32 bits of the IEEE bit pattern are kept; 1.0 and 2.0 both have a zero
            // low word and give 0.
            int bits = (int) Double.doubleToLongBits(d[i]);
            y += x >>> (y & 0x1f) ^ (Integer.highestOneBit(state) ^ x);
            state -= (x | state) ^ x & 0xf0 ^ ((state | y) ^ state & 0xf0);
            // The bit count of those low bits, xored with x and masked to 0..3, picks the arm;
            // value 3 takes the default.
            switch ((Integer.bitCount(bits) ^ x) & 3) {
                case 0: x = ((y | x) ^ y & 0x257) - (Integer.reverse(x) ^ state); break;
                case 1: x += Integer.reverse(bits) ^ x ^ (Integer.reverseBytes(y) ^ x); break;
                case 2: x ^= state - x; break;
                default: state += (x << (state & 0x1f)) + (y - seed); break;
            }
            x ^= (state | y) ^ state & 0x39c;
            // The factor is (1..128) / (|y| + 1), so an output's magnitude is at most 128 times
            // the input; zero stays zero and NaN stays NaN.
            out[i] = d[i] * (((Integer.rotateLeft(x, 12) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    // Produces one printable char (0x20..0x5f) per input char, read backwards.
    public String scrambleStringB(String s) {
        int state = seed;
        int x = 448202560;
        int y = Integer.reverse(state) ^ 0x1ab70740;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Output char i comes from input char limit - 1 - i, so the output follows the
            // reversed prefix.
            char c = s.charAt(limit - 1 - i);
            int t = state - (x + c);
            int u = t + (((y | x) ^ y & 0xd1) + (t + c));
            // The char enters x through (y + c) * 223.
            x -= (y + c) * 223;
            // x + x can wrap, so this is a signed comparison of the wrapped sum with y.
            if (x + x >= y) {
                x -= x + c - Integer.rotateLeft(x, y & 0x1f);
                state = u ^ ((x | u) ^ x & 0x24e) - (x >>> (c & 0x1f));
            } else {
                state = u + (y + x) * 315;
            }
            // Low six bits plus 32 give a char in 0x20..0x5f.
            sb.append((char) (((Integer.rotateLeft(x, 12) ^ state ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Hashes up to 16x16 cells into one long.
    public long hashMatrixAlt(int[][] m) {
        int state = seed;
        int x = 448201757;
        int y = Integer.bitCount(state) ^ 0x1ab7041d;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = row[j];
                    int t = state - (Integer.rotateRight(state, seed & 0x1f) + (x - y));
                    // The first arm runs unless y + t, with wrap, equals the cell value.
                    if (y + t != v) {
                        int seedValue = seed;
                        x ^= x - seedValue - (x + y) * 193;
                        t ^= y << (seedValue & 0x1f);
                    } else {
                        y += x * v ^ ((seed | x) ^ x & 0x29c);
                    }
                    // Two rounds, each comparing y ^ (y & 0x269) with t as signed ints.
                    for (int k = 0; k < 2; k++) {
                        if (((y | y) ^ y & 0x269) >= t) {
                            x += (Integer.reverse(v) ^ t) - (t ^ t);
                        } else {
                            t ^= (Integer.bitCount(seed) ^ t) + y * x;
                        }
                    }
                    state = t + (y + t) * 229;
                    int u = x - (y - v);
                    // Xor binds loosest, so x = u - (y ^ v ^ (u + state)).
                    x = u - (y ^ v ^ u + state);
                    int w = x * state;
                    y = w ^ w;
                }
            }
        }
        // High half holds (rotateLeft(x, 21) + y) ^ state, and the low half holds x masked to
        // unsigned.
        return (long) (Integer.rotateLeft(x, 21) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    // Counts up to 32 trimmed strings under hash-suffixed keys.
    public Map<String, Integer> countStringsAlt(String[] v) {
        int state = seed;
        int x = 448201715;
        int y = Integer.reverseBytes(state) ^ 0x1ab703f3;
        int count = v == null ? 0 : Math.min(v.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = v[i];
            int h = s == null ? 0 : s.hashCode();
            // Xor and multiply combine the string hash's bit reverse with x and y.
            x ^= Integer.reverse(h) ^ x ^ x * y;
            // One pass that sets x to three times state + y + y * h.
            for (int round = 1; round > 0; round--) {
                int t = state + y + y * h;
                x = t + (t + t);
            }
            y ^= x << (y & 0x1f);
            int rounds = 2;
            // Declared outside the do-while so it can be read after it; the loop body always runs
            // at least once, so it is assigned by then.
            int seedValue;
            // Two passes with rounds at 2 and 1; bitCount(rounds) is 1 in both.
            do {
                int t = x - (((x | state) ^ x & 0x3b3) + (Integer.reverseBytes(seed) ^ state));
                int u = Integer.bitCount(rounds) ^ y;
                seedValue = seed;
                x = t + (u + (t - seedValue));
            } while (--rounds > 0);
            state = y + seedValue;
            String raw = v[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 14) ^ state ^ y) & 0x1f);
            Integer prev = map.get(key);
            if (prev == null) map.put(key, 1); else map.put(key, prev + 1);
        }
        return map;
    }

    // Copies the map, prefixing each key and appending a hash suffix.
    public Map<String, String> prefixMapKeysC(Map<String, String> m, String p) {
        int state = seed;
        int x = 448202664;
        int y = Integer.reverseBytes(state) ^ 0x1ab707a8;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns a new empty map; a null prefix is treated as "".
        if (m == null) return out;
        if (p == null) p = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = y ^ (x - h ^ x - y);
            int u = x ^ (t ^ h) + (t + x) * 793;
            // Shift binds before ^, so x = u + (lowestOneBit(state) ^ u ^ (t << (h & 0x1f))).
            x = u + (Integer.lowestOneBit(state) ^ u ^ t << (h & 0x1f));
            y = t ^ (t + h) * 761 - (seed ^ t);
            // Two passes with rounds at 2 and 1; either y is rewritten or x is narrowed using
            // rounds.
            int rounds = 2;
            do {
                if (((state | x) ^ state & 0x31e) == y) {
                    y ^= (x + x) * 707 ^ ((x | h) ^ x & 0x6f);
                } else {
                    // & binds before ^, so x = (x & 0x74) ^ (x | rounds).
                    x = x & 0x74 ^ (x | rounds);
                }
            } while (--rounds > 0);
            // Key is prefix, original key, then the unsigned hex of rotateLeft(x, 9) ^ state ^ y,
            // in the source map's iteration order.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(x, 9) ^ state ^ y),
                    String.valueOf(e.getValue()));
        }
        return out;
    }
}
