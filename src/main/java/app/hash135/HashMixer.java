/*
 * Provides deterministic bit-mixing routines that turn ints, strings, arrays and matrices into
 * hashes, packed longs, printable codes, bucket maps, tallies and string splits. Every method
 * reads the public seed field at call time and builds its own working state in locals from seed
 * and fixed constants, so calls can be made in any order and only seed ties them together; no
 * method assigns seed. Inputs are capped before mixing: strings to their first 64 chars, arrays to
 * 32 elements, matrices to 16 by 16 and counts to 0..64, with null treated as empty. All int
 * arithmetic wraps silently on overflow, and mixWithHelper alone also passes its input through
 * HashEngine.
 */
package app.hash135;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash149.HashEngine;

public final class HashMixer {
    /**
     * Read by every method at call time, so changing it changes every later result; no method in
     * this class writes it.
     */
    public int seed = 516822;
    /**
     * Final and set by the no-argument constructor to a fixed value, so every instance carries the
     * same salt.
     */
    public final long salt;

    public HashMixer() {
        this.salt = 97679326L;
    }

    /**
     * XORs the value with seed, byte-reverses it, runs four mixing rounds, then folds the round
     * result back with a rotation and a byte reversal; the same seed and value always give the
     * same output.
     */
    public int scrambleInt(int value) {
        int x = value ^ seed;
        int reversed = Integer.reverseBytes(x);
        int y = 97679377;
        int z = reversed ^ 0x5d27811;
        // The post-decrement in the test runs the body four times with i = 3, 2, 1, 0; both shift
        // counts are masked to 0..31.
        for (int i = 4; i-- > 0; ) {
            y = y - (seed + x) * 385 ^ (z >> (x & 0x1f)) - (z >>> (i & 0x1f));
        }
        int w = x + (y >> (y & 0x1f));
        int u = Integer.reverseBytes(y) ^ w;
        return w ^ Integer.rotateLeft(y, 4) ^ u;
    }

    /**
     * Both inputs first enter as b ^ a ^ seed, so x is the same for (a, b) and (b, a), but later
     * steps use a on its own, so swapping the arguments can change the result.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x5d27a06;
        int z = 97679878 - (Integer.bitCount(a) ^ x ^ ((x | 0x5d27a06) ^ x & 0x396));
        int w = x - ((Integer.lowestOneBit(y) ^ z) + (seed + z));
        int u = y ^ (y >>> (w & 0x1f)) + (z + z) * 163;
        int out;
        // Taken only when rotating z right by its own low five bits reproduces a exactly;
        // otherwise out mixes u with w shifted by a's low bits and a multiplied term.
        if (Integer.rotateRight(z, z & 0x1f) == a) {
            z += (w | u) ^ w & 0x35f ^ (seed + w) * 351;
            out = u + a;
        } else {
            out = u ^ (w >> (a & 0x1f)) - (u + a) * 55;
        }
        // The test decrements i from 1, so the body runs exactly once with i = 0.
        for (int i = 1; i-- > 0; ) {
            if (z * w > w) {
                w -= z ^ z ^ out + out;
            } else {
                w = Integer.rotateRight(out, w & 0x1f);
            }
        }
        // Precedence: the sum is computed first, then shifted right by seed's low five bits, and
        // only then XORed with the w and z term.
        return out + (a + out) * 9 >> (seed & 0x1f) ^ (w ^ Integer.rotateLeft(z, 13));
    }

    /**
     * Hashes the first 64 chars of s front to back, starting from initial ^ seed; null is treated
     * as empty, and empty input returns the final fold of the starting state. Each char selects
     * one of four update rules, then is folded into h or x depending on whether x is zero.
     */
    public int hashStringWithSeed(String s, int initial) {
        int x = initial ^ seed;
        int reversed = Integer.reverse(x);
        int h = 97679964;
        int y = reversed ^ 0x5d27a5c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            Integer.rotateLeft(h, ch & 0x1f);
            y = h ^ h;
            // Masking with 3 gives 0..3, so cases 0, 1, 2 and the default each handle one value.
            switch (3 & (Integer.bitCount(h) ^ x)) {
                case 0:
                    h -= y * seed + (seed + x) * 173;
                    break;
                case 1:
                    h -= h >> (h & 0x1f);
                    break;
                case 2:
                    h ^= ((x | x) ^ x & 0x308) + Integer.rotateRight(y, seed & 0x1f);
                    break;
                default:
                    x = y - seed;
                    break;
            }
            x += y * y;
            h = h << (seed & 0x1f) ^ (h ^ seed);
            // Because int addition wraps, y + x equals y exactly when x is zero, so the first
            // branch runs for any non-zero x.
            if (y + x != y) {
                h = ch * x ^ (h ^ x);
                y = x + h ^ y;
            } else {
                x += ch * y + (h ^ x);
            }
        }
        return Integer.rotateLeft(h, 3) ^ x ^ y;
    }

    /**
     * Maps each of the first 64 chars of s to one printable char, so the output length is
     * min(length, 64) and null or empty input gives an empty string. v, h and u carry over from
     * char to char, so each output char depends on every char before it.
     */
    public String encodeAscii(String s) {
        int v = seed;
        int h = Integer.bitCount(v) ^ 0x5d27adb;
        int u = 97680091;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int t = u ^ h - s.charAt(i);
            int w = v + (t ^ v ^ h + t);
            int loops = 2;
            // Two passes; the condition is re-tested each pass because t changes inside the
            // branches.
            while (loops-- > 0) {
                if ((seed + t) * 479 <= 23) {
                    t ^= Integer.rotateLeft(h, w & 0x1f) + (seed + w);
                } else {
                    t += Integer.rotateLeft(h, h & 0x1f) ^ Integer.rotateLeft(w, seed & 0x1f);
                }
            }
            h = Integer.highestOneBit(w) ^ w;
            v = w ^ (h ^ w ^ t << (t & 0x1f));
            u = t - v;
            int code = (Integer.rotateLeft(u, 3) + h) ^ v;
            // code & 63 is 0..63, so adding 32 gives a char from space (32) to underscore (95);
            // e.g. low bits 33 give 65, which is 'A'.
            out.append((char) ((code & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Combines two ints into one; x is symmetric in a and b, but a is used again on its own in w
     * and in the final sum, so argument order matters.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        Integer.reverse(x);
        int y = (Integer.reverseBytes(x) ^ 0x5d27a75) - Integer.rotateLeft(x, x & 0x1f);
        int z = 97679989;
        // Two rounds; each folds x against its byte reversal and mixes in the current z.
        for (int i = 0; i < 2; i++) {
            z ^= (Integer.reverseBytes(x) ^ x) - (seed + z) * 741;
        }
        int w = x ^ ((seed | x) ^ x & 0x105) - x * a;
        int u = y ^ y * z;
        return Integer.rotateLeft(z + ((Integer.reverseBytes(a) ^ w) + (a + u)), 4) - u ^ w;
    }

    /**
     * Produces one long per input int, at most 32; out[i] is a running total, so each entry
     * depends on values[0] through values[i]. Null input gives an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int h = seed;
        int v = 97679778;
        int k = Integer.bitCount(h) ^ 0x5d279a2;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int m = (k + h) * 959 ^ (h + v) * 57;
            int y = m + (m - m);
            // Two shift-and-subtract rounds; the shift count comes from h and is masked to 0..31.
            for (int j = 0; j < 2; j++) {
                y -= y << (h & 0x1f);
            }
            v += ((h | v) ^ h & 0x152) + Integer.rotateRight(y, seed & 0x1f);
            k = y ^ h - x - (h >>> (y & 0x1f));
            h = k ^ v;
            // The cast widens the high expression to long and shifts it into bits 32..63, while v
            // & 0xffffffffL fills bits 0..31 without sign extension; e.g. a high part of 1 and v =
            // -1 pack to 0x00000001FFFFFFFF. That packed value is subtracted from acc, wrapping on
            // overflow.
            acc -= (long) (Integer.rotateLeft(v, 14) + k ^ h) << 32
                    ^ (v & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts up to 32 items under derived keys, each the trimmed item text plus a short hex suffix
     * from the mixing state; null input gives an empty map.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int h = seed;
        int v = Integer.reverseBytes(h) ^ 0x5d27ac6;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            // A null item hashes as 0 here and contributes the empty string as the key prefix
            // below.
            int x = (item == null) ? 0 : item.hashCode();
            int shift = h & 0x1f;
            int y = v ^ (97680070 >>> shift ^ ((h | x) ^ h & 0x20c));
            int z = (y ^ (x * h ^ Integer.rotateRight(y, shift))) + (h << 6);
            int mask = 0x5d27ac6 | h;
            v = z + ((mask ^ 2) - (mask ^ 0xc4));
            // The suffix is a 5-bit value, 0 to 31, written as "0" to "1f"; so equal items can
            // land under different keys, and items that differ only in surrounding whitespace can
            // share one.
            String key = (items[i] == null ? "" : items[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(97680070, 2) ^ h ^ v) & 0x1f);
            Integer prev = counts.get(key);
            // LinkedHashMap keeps keys in the order first seen; a repeated key has its count
            // incremented.
            counts.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return counts;
    }

    /**
     * Generates a list of packed longs whose length is count clamped to 0..64, driven only by seed
     * and count.
     */
    public List<Long> generateLongs(int count) {
        int n = seed ^ count;
        int k = Integer.reverse(n) ^ 0x5d2782a;
        int h = 97679402;
        List<Long> out = new ArrayList<>();
        // A negative count yields an empty list, though the unclamped count has already been mixed
        // into n.
        int m = Math.min(64, Math.max(0, count));
        for (int i = 0; i < m; i++) {
            // back counts down from m - 1 to 0, so each position feeds a different term into n.
            int back = m - 1 - i;
            int a = n + Integer.rotateLeft(k, seed & 0x1f);
            k += k - k;
            Integer.bitCount(k);
            for (int j = 0; j < 2; j++) {
                a -= k >>> (seed & 0x1f);
            }
            n = a + (a - back - (k + a));
            for (int j = 0; j < 2; j++) {
                if ((h - j) != n) {
                    h = k + seed - (n >> (seed & 0x1f));
                } else {
                    h += k ^ k;
                }
            }
            // High 32 bits come from the rotate-subtract-XOR expression and low 32 bits from h,
            // taken without sign extension.
            long v = (long) (Integer.rotateLeft(h, 14) - k ^ n) << 32
                    ^ (h & 0xffffffffL);
            out.add(v);
        }
        return out;
    }

    /**
     * Folds one int with seed through four rounds, a four-way switch and a final
     * rotate-subtract-XOR.
     */
    public int foldInt(int x) {
        int v = seed ^ x;
        int m = Integer.bitCount(v) ^ 0x5d27a98;
        int top = Integer.highestOneBit(seed) ^ v;
        int w = m ^ Integer.highestOneBit(v) ^ top;
        // Runs with i = 3, 2, 1, 0; w absorbs a term scaled by i in every round.
        for (int i = 4; i-- > 0; ) {
            v = (97680024 + x) * 691;
            w -= 97680024 * i ^ (w ^ i);
        }
        int r = Integer.rotateRight(w, 24);
        // The mask gives 0..3, so cases 0 to 3 cover every value.
        switch ((seed + v) & 3) {
            case 0:
                v += (v ^ v) + (w + w);
                break;
            case 1:
                r += (v + v) * 545;
                break;
            case 2:
                v += v - r - (r + v);
                break;
            case 3:
                r = (w << (x & 0x1f)) - r * v;
                break;
            default:
                w = Integer.rotateLeft(v, x & 0x1f);
                break;
        }
        int p = w - ((r + w) * 849 ^ w - r);
        int q = p + (p * v - (seed + r) * 499);
        return Integer.rotateLeft(r, 11) - q ^ v;
    }

    /**
     * Hashes the first 64 chars of s from index n - 1 down to 0, starting from initial ^ seed;
     * null is treated as empty, so "ab" and "ba" are mixed in opposite orders.
     */
    public int hashStringReverse(String s, int initial) {
        int x = initial ^ seed;
        int y = Integer.bitCount(x) ^ 0x5d27a70;
        int h = 97679984;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reads the first 64 chars in reverse order, not the last 64 chars of a longer string.
            char ch = s.charAt(n - 1 - i);
            int t = x - (y * x ^ ((y | y) ^ y & 0x15e));
            y = (y | t) ^ t & 0x88 ^ (Integer.lowestOneBit(h) ^ h);
            // The multiplied form is used only when t exceeds ch by exactly 4.
            int w = t - ch == 4 ? (t + t) * 929
                    : h ^ (Integer.reverseBytes(y) ^ t ^ h * t);
            x = t - seed * t;
            int z = w ^ y * y;
            // The low two bits of z * ch select how x or z is updated before h is recomputed.
            switch ((z * ch) & 3) {
                case 0:
                    x += y;
                    break;
                case 1:
                    x += Integer.lowestOneBit(ch) ^ z;
                    break;
                case 2:
                    z = x + x;
                    break;
                case 3:
                    z = z * x + Integer.rotateRight(y, z & 0x1f);
                    break;
                default:
                    x -= ch ^ x;
                    break;
            }
            h = (z & 0xa1 ^ (z | y)) - Integer.rotateLeft(y, x & 0x1f);
        }
        return Integer.rotateLeft(h, 10) + y ^ x;
    }

    /**
     * Cuts the first 64 chars of s into consecutive pieces in original order: each char joins the
     * current piece, and the piece closes when bit 2 of a mixed value is clear. Joining the pieces
     * rebuilds that prefix, no piece is empty, and null or empty input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int h = seed;
        int v = Integer.reverse(h) ^ 0x5d27ac9;
        int x = 97680073;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = (h ^ Integer.reverse(x)) + (x << (seed & 0x1f));
            h = t + ((x | t) ^ x & 0x24e);
            // The test decrements j from 1, so the body runs once with j = 0.
            for (int j = 1; j-- > 0; ) {
                if ((h + h) > j) {
                    v -= (v >> (seed & 0x1f)) - (x ^ x);
                } else {
                    x += v - j ^ (seed + x) * 147;
                }
            }
            x += v + h ^ (seed + v) * 859;
            // Three passes with j = 3, 2, 1; h absorbs a term built from v + j each pass.
            for (int j = 3; j > 0; j--) {
                x = x & 0xc7 ^ (x | x);
                h -= (seed ^ v) + (v + j) * 361;
            }
            cur.append(ch);
            int flag = (Integer.rotateLeft(x, 28) - v ^ h) & 4;
            if (flag == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the trailing piece that no cut closed; skipped when the last char already ended a
        // piece.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Encodes the first 64 chars of s read from last to first into printable chars from 32 to 95,
     * one per input char; null or empty gives an empty string.
     */
    public String encodeString(String s) {
        int h = seed;
        int v = Integer.reverseBytes(h) ^ 0x5d27906;
        int u = 97679622;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // Three subtractions of h * h, all wrapping.
            for (int j = 0; j < 3; j++) {
                v -= h * h;
            }
            v -= Integer.reverseBytes(seed) ^ v;
            int w = h * v + (u - seed);
            int t = w + ch;
            int r;
            // The comparison uses the wrapped product t * 179, so which branch runs depends on the
            // overflowed value, not on t's arithmetic size.
            if (t * 179 <= h) {
                v -= Integer.highestOneBit(v) ^ v;
                r = v << (seed & 0x1f);
            } else {
                r = t - (seed + h);
            }
            u = r ^ w;
            h -= u - v + (Integer.lowestOneBit(ch) ^ v);
            int code = ((Integer.rotateLeft(u, 8) + v) ^ h) & 63;
            out.append((char) (code + 32));
        }
        return out.toString();
    }

    /**
     * Distributes up to 32 values, read from last to first, into buckets 0..2 chosen by the mixing
     * state; a bucket key appears only if some value lands in it.
     */
    public Map<Integer, List<Integer>> bucketByModulo3(int[] values) {
        int h = seed;
        int k = Integer.reverse(h) ^ 0x5d27842;
        int x = 97679426;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // TreeMap returns bucket keys in ascending order.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[(n - 1) - i];
            int t = h + (Integer.lowestOneBit(x) ^ x);
            int u = t - (Integer.reverseBytes(t) ^ x);
            for (int j = 0; j < 3; j++) {
                x += Integer.rotateRight(u, k & 0x1f) ^ Integer.rotateRight(u, x & 0x1f);
            }
            int w = u - (u * v + ((x | v) ^ x & 0x191));
            for (int j = 0; j < 3; j++) {
                if ((k + k) <= 3) {
                    x ^= seed + x;
                } else {
                    w += k >> (seed & 0x1f);
                }
            }
            h = x << ((w ^ (seed + k) * 43) & 0x1f);
            // Clearing the sign bit before % 3 keeps the index in 0..2; a negative operand would
            // otherwise give -1 or -2.
            int bucket = ((Integer.rotateLeft(x, 15) ^ h ^ k) & 0x7fffffff) % 3;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores v ^ k, not v; k is set once from seed before the loop and not changed, so
            // XORing a stored entry with that k recovers the input.
            list.add(v ^ k);
        }
        return buckets;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells into one packed long; null input or no rows returns
     * the packed form of the starting state.
     */
    public long hashMatrix(int[][] matrix) {
        int h = seed;
        int v = Integer.reverseBytes(h) ^ 0x5d27aa2;
        int x = 97680034;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // A null row is skipped and contributes nothing.
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Each row is read from its last cell to its first; jagged rows work because cols
                // comes from the row itself.
                int cell = matrix[i][(cols - 1) - j];
                int t = h + (v - v);
                int w = t ^ (t + cell) * 565 - (Integer.highestOneBit(seed) ^ t);
                // When x + w does not exceed the cell, x is reset from w and folded into v;
                // otherwise v absorbs a scaled w.
                if (x + w <= cell) {
                    x = w ^ cell;
                    v ^= x;
                } else {
                    v += (w + v) * 453 ^ (seed ^ w);
                }
                x += cell * v ^ (w + v) * 109;
                h = w + (x - v);
            }
        }
        // High half is rotate(x) ^ h ^ v, low half is x without sign extension.
        return (long) (Integer.rotateLeft(x, 28) ^ h ^ v) << 32
                ^ (x & 0xffffffffL);
    }

    /**
     * Hashes the first 64 chars of s from last to first, starting from initial ^ seed, with four
     * inner rounds per char; null is treated as empty.
     */
    public int mixString(String s, int initial) {
        int x = initial ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x5d27a29;
        int h = 97679913;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // Runs with j = 4, 3, 2, 1, so each round mixes a different h + j multiple into y.
            for (int j = 4; j > 0; j--) {
                int t = y + (x - ch);
                int w = (h + j) * 511;
                y = t - (w ^ t + seed);
            }
            int t = x + (h + x - (y + x) * 227);
            x = t - (seed + h - (t ^ h));
            h -= Integer.rotateRight(h, x & 0x1f);
            y += (ch + x) * 857;
        }
        return Integer.rotateLeft(h, 18) + y ^ x;
    }

    /**
     * Builds a list of packed longs whose length is count clamped to 0..64; a negative count gives
     * an empty list.
     */
    public List<Long> expandLongs(int count) {
        int x = seed ^ count;
        int k = Integer.bitCount(x) ^ 0x5d279bd;
        int h = 97679805;
        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, count));
        for (int i = 0; i < m; i++) {
            int t = k + (h >> (seed & 0x1f));
            int u = x + (x - t);
            int w = u ^ t + u + (u ^ t);
            x = w - ((t ^ seed) - w) + (Integer.bitCount(seed) ^ h);
            int y = t - x - (h >> (seed & 0x1f));
            // Two passes with j = 1, 0; h is updated unless y - j equals x.
            for (int j = 2; j-- > 0; ) {
                if (y - j != x) {
                    h ^= Integer.rotateLeft(y, x & 0x1f);
                } else {
                    x ^= Integer.bitCount(x) ^ x;
                }
            }
            k = Integer.rotateRight(y, h & 0x1f);
            // High 32 bits from rotate(h) ^ x ^ k, low 32 bits from h.
            long v = (long) (Integer.rotateLeft(h, 25) ^ x ^ k) << 32
                    ^ (h & 0xffffffffL);
            out.add(v);
        }
        return out;
    }

    /**
     * Combines a and b into one int; both enter as b ^ a ^ seed, and a alone enters again through
     * lowestOneBit(a) at the end.
     */
    public int mixThreeInts(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x5d277e8;
        int z = 97679336 - (x * 97679336 + (x >> (y & 0x1f)));
        int w = z ^ (x - x ^ (x ^ z));
        int u = y - Integer.rotateRight(x, seed & 0x1f);
        int t = u - ((x - (u + x) + w) * 303 - (Integer.bitCount(u) ^ u));
        // Precedence: rotateLeft(w, 30) + t is computed first, then the three XORs.
        return Integer.lowestOneBit(a) ^ w ^ Integer.rotateLeft(w, 30) + t;
    }

    /**
     * Encodes the first 64 chars of s front to back into printable chars from 32 to 95, one per
     * char, with acc and h carried between chars.
     */
    public String encodeLetters(String s) {
        int h = seed;
        Integer.reverse(h);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        int acc = 97679857;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            Integer.rotateLeft(acc, acc & 0x1f);
            int v = (seed ^ h) - (h - ch);
            int loops = 2;
            // Two passes; the branch depends on v and seed, which do not change inside the loop.
            while (loops-- > 0) {
                if ((v + seed) * 825 >= v) {
                    acc -= h ^ ch;
                } else {
                    acc += (seed + acc) * 897;
                }
            }
            h += (acc ^ v) + (h - acc);
            int c = (Integer.rotateLeft(acc, 26) + v) ^ h;
            // After the mask, c is 0..63, and adding 32 keeps the char printable.
            c &= 63;
            out.append((char) (c + 32));
        }
        return out.toString();
    }

    /**
     * Returns one mixed int per input value, at most 32, with h, m and v carried forward so out[i]
     * depends on earlier elements too; null gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int h = seed;
        int v = Integer.bitCount(h) ^ 0x5d27af5;
        int m = 97680117;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            Integer.rotateRight(m, (v ^ Integer.rotateLeft(v, x & 0x1f)) & 0x1f);
            int shift = h & 0x1f;
            int r = Integer.rotateLeft(m, shift);
            // The shift comes from h itself, so whenever that shift is 2 or more the low two bits
            // are zero and case 0 runs; e.g. shift 5 always picks case 0.
            switch ((h << shift) & 3) {
                case 0:
                    h ^= (r + m) * 259 + (r - h);
                    break;
                case 1:
                    r += Integer.rotateLeft(h, m & 0x1f);
                    break;
                case 2:
                    m += r * r;
                    break;
                case 3:
                    r = Integer.rotateRight(r, seed & 0x1f) ^ m + m;
                    break;
                default:
                    m ^= m - r;
                    break;
            }
            int y = r ^ x * r + (m ^ m);
            int z = y ^ y;
            m = m * seed ^ z;
            v = y ^ (y ^ m);
            out[i] = Integer.rotateLeft(m, 5) ^ h ^ v;
        }
        return out;
    }

    /**
     * Encodes the first 64 chars of s in order into printable chars from 32 to 95; each char's low
     * five bits set the rotation applied to v.
     */
    public String encodeText(String s) {
        int h = seed;
        int v = Integer.bitCount(h) ^ 0x5d27aaa;
        int acc = 97680042;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            Integer.reverse(ch);
            // Two passes, each moving h by the gap between acc and h.
            for (int j = 0; j < 2; j++) {
                h -= acc - h;
            }
            int shift = ch & 0x1f;
            v += Integer.rotateRight(v, shift);
            h = h - ((acc ^ v) - Integer.rotateRight(acc, shift)) + Integer.rotateLeft(acc, seed & 0x1f);
            acc = (acc + v) * 591 - (Integer.reverse(v) ^ h);
            int code = (Integer.rotateLeft(acc, 3) - v) ^ h;
            code &= 63;
            out.append((char) (code + 32));
        }
        return out.toString();
    }

    /**
     * Distributes up to 32 values, read from last to first, into buckets 0..10; LinkedHashMap
     * lists bucket keys in the order they are first used.
     */
    public Map<Integer, List<Integer>> bucketByModulo11(int[] values) {
        int h = seed;
        int k = Integer.reverse(h) ^ 0x5d27a57;
        int x = 97679959;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[(n - 1) - i];
            int t = k + ((h ^ h) - (x - seed));
            int loops = 2;
            while (loops-- > 0) {
                if ((x + x) * 545 <= t) {
                    t += seed;
                } else {
                    Integer.highestOneBit(seed);
                }
            }
            int w = t - (seed + x) * 281;
            h = w * v;
            k = w ^ x << (v & 0x1f);
            x -= k - h ^ (h ^ x);
            // Clearing the sign bit before % 11 keeps the index in 0..10.
            int idx = ((Integer.rotateLeft(x, 10) - k ^ h) & 0x7fffffff) % 11;
            List<Integer> list = buckets.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(idx, list);
            }
            // Unlike the three-bucket variant, k is recomputed for every element, so each stored v
            // ^ k uses that step's k.
            list.add(v ^ k);
        }
        return buckets;
    }

    /**
     * Encodes the first 64 chars of s read from last to first into printable chars from 32 to 95,
     * with h, v and x carried between chars.
     */
    public String scrambleText(String s) {
        int h = seed;
        int v = Integer.reverse(h) ^ 0x5d27910;
        int x = 97679632;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = v + (x - v + (x + ch));
            // Four rounds; the shift of t uses the char's low five bits.
            for (int j = 0; j < 4; j++) {
                x += (t >> (ch & 0x1f)) - x * h;
                h += x + x;
            }
            // Highest bit of seed XOR x, masked to 0..3, selects one of the updates to t or h.
            switch ((Integer.highestOneBit(seed) ^ x) & 3) {
                case 0:
                    t = h ^ x;
                    break;
                case 1:
                    h = Integer.rotateLeft(t, ch & 0x1f);
                    break;
                case 2:
                    h ^= ((t | ch) ^ t & 0x397) - (x + t) * 31;
                    break;
                default:
                    h = x * t;
                    h ^= (x | t) ^ x & 0x2eb;
                    break;
            }
            int y = (x & 0x113 ^ (x | seed)) - (t - seed);
            int shift = h & 0x1f;
            v = t + (y >>> shift);
            int z = y + (seed + v + (h >> shift));
            x = z - ((Integer.highestOneBit(ch) ^ z) + (ch ^ v));
            int code = (Integer.rotateLeft(x, 26) + v) ^ h;
            code &= 63;
            out.append((char) (code + 32));
        }
        return out.toString();
    }

    /**
     * Derives k and t from a, b and seed, computes the gcd of two values built from a and b, and
     * XORs the gcd with the mixed ints.
     */
    public long mixLongPair(int a, int b) {
        int h = a ^ b ^ seed;
        int v = Integer.reverse(h) ^ 0x5d27b7c;
        int y;
        if ((v + v) * 953 < h) {
            y = seed + h;
        } else {
            y = v - Integer.rotateLeft(h, 28);
        }
        int z = y ^ y - 97680252;
        int k = h - (z ^ 0x5d27b7c);
        int w = (97680252 >>> (z & 0x1f)) - (k + 97680252) * 543;
        int u = w - (97680252 * k - ((0x5d27b7c | w) ^ 0x330));
        int t = u - k * u;
        // Widening to long before abs turns Integer.MIN_VALUE into 2147483648 rather than leaving
        // it negative; the added terms make da at least 1 and db at least 125, so the loop runs at
        // least once. E.g. da = 10, db = 125 goes (125, 10), (10, 5), (5, 0) and gives 5.
        long da = Math.abs((long) a) + (k & 0xff) + 1L;
        long db = Math.abs((long) b) + 124 + 1L;
        // Euclid's algorithm on the two derived values
        while (db != 0) {
            long r = da % db;
            da = db;
            db = r;
        }
        // The gcd is at least 1; the int XOR term is sign-extended to long before it is combined.
        return da ^ (k ^ Integer.rotateLeft(97680252, 1) ^ t);
    }

    /**
     * Maps each input (at most 32) to a mixed int, then selection-sorts those mixed ints, so the
     * result holds derived values rather than the inputs; the input array is only read, and null
     * gives an empty array.
     */
    public int[] sortInts(int[] values, boolean ascending) {
        int h = seed;
        int y = Integer.reverseBytes(h) ^ 0x5d27851;
        int acc = 97679441;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            y -= acc & 0x39c ^ (acc | acc);
            // Two passes with j = 1, 0.
            for (int j = 2; j-- > 0; ) {
                int s = h & 0x1f;
                Integer.rotateRight(h, s);
                y = y + h ^ y >>> s;
            }
            int t = y >>> (seed & 0x1f);
            acc = Integer.reverse(seed) ^ h ^ (v + t) * 297 ^ t;
            h += (seed + acc) * 383;
            out[i] = Integer.rotateLeft(acc, 10) + y ^ h;
        }
        // selection sort; when the flag is set the smallest value comes first
        for (int i = 0; i < n; i++) {
            int sel = i;
            for (int j = i + 1; j < n; j++) {
                // Compares as signed ints; with the flag clear, the largest value comes first.
                // The strict test keeps the earlier index among equal values.
                boolean cond = ascending ? (out[j] < out[sel]) : (out[j] > out[sel]);
                if (cond) {
                    sel = j;
                }
            }
            // Swaps the chosen extreme into position i; when sel equals i the element is swapped
            // with itself.
            int t = out[i];
            out[i] = out[sel];
            out[sel] = t;
        }
        return out;
    }

    /**
     * Mixes up to 32 bytes with seed2 ^ seed and returns one byte per input; null gives an empty
     * array.
     */
    public byte[] transformBytes(byte[] values, int seed2) {
        int h = seed2 ^ seed;
        int v = Integer.bitCount(h) ^ 0x5d279c9;
        int acc = 97679817;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is signed, -128..127, and sign-extends when used in int arithmetic below.
            byte b = values[i];
            h -= (h ^ h) - (h ^ acc);
            int x = v ^ (v + h) * 567;
            acc += (x + b) * 365 - (acc - seed);
            // The low two bits of b * h pick one of four updates to acc or h.
            switch ((b * h) & 3) {
                case 0:
                    acc ^= (x + h) * 685;
                    break;
                case 1:
                    h ^= (Integer.lowestOneBit(x) ^ acc) + ((x | x) ^ x & 0x14d);
                    break;
                case 2:
                    acc = acc ^ Integer.reverse(x) ^ (Integer.lowestOneBit(x) ^ x);
                    break;
                default:
                    h -= h + h;
                    break;
            }
            v = x + acc ^ acc - acc;
            int code = (Integer.rotateLeft(acc, 13) - v) ^ h;
            // The cast keeps only the low 8 bits; e.g. 0x1FF becomes (byte) 0xFF, which is -1.
            out[i] = (byte) code;
        }
        return out;
    }

    /**
     * Spreads the first 64 chars of s, read from last to first, over 16 bins; each char adds 1 to
     * 4 to one bin, so the total across bins lies between n and 4n, and empty input leaves every
     * bin zero.
     */
    public int[] histogramHash(String s) {
        int h = seed;
        int v = Integer.reverseBytes(h) ^ 0x5d27aa6;
        int x = 97680038;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] bins = new int[16];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = Integer.lowestOneBit(x) ^ v;
            int w = h - (t ^ h - seed);
            int u = v ^ seed * w;
            x ^= w * ch + (x - u);
            int shift = ch & 0x1f;
            switch (Integer.rotateLeft(w, shift) & 3) {
                case 0:
                    x += Integer.rotateRight(u, seed & 0x1f) + (u >> shift);
                    break;
                case 1:
                    u ^= seed * w;
                    break;
                case 2:
                    w = (w & 0x302 ^ (w | seed)) - (Integer.bitCount(seed) ^ x);
                    break;
                case 3:
                    u = Integer.rotateRight(w, seed & 0x1f);
                    break;
                default:
                    u ^= seed ^ u;
                    break;
            }
            int z = u ^ w + u - (Integer.lowestOneBit(w) ^ w);
            h = w - ((Integer.reverse(w) ^ x) + (Integer.highestOneBit(z) ^ w));
            v = z ^ ch + z;
            int code = (Integer.rotateLeft(x, 20) + v) ^ h;
            // Clearing the sign bit keeps the index in 0..15 after % 16.
            int idx = (code & 0x7fffffff) % 16;
            // v & 3 is 0..3, so each char adds 1..4.
            bins[idx] += (v & 3) + 1;
        }
        return bins;
    }

    /**
     * Splits the first 64 chars of s, read from last to first, into pieces cut when bit 2 of a
     * mixed value is clear; joining the pieces gives that prefix reversed.
     */
    public String[] splitToArray(String s) {
        int h = this.seed;
        int v = Integer.bitCount(h) ^ 0x5d277f4;
        int x = 97679348;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            Integer.rotateRight(h, x & 0x1f);
            for (int j = 0; j < 3; j++) {
                v -= h - v ^ x + h;
            }
            x = (h >> ((x ^ v + seed) & 0x1f)) + (h >>> (seed & 0x1f));
            h -= h - h - Integer.rotateLeft(h, v & 0x1f);
            int t = ((h | h) ^ h & 0x2b6) + (h ^ ch);
            int u;
            if (x * t < h) {
                t -= h << (h & 0x1f);
                u = h + h;
            } else {
                u = (seed ^ h) - (x + ch);
            }
            v = t ^ u;
            cur.append(ch);
            if (((Integer.rotateLeft(x, 31) + v ^ h) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        // Copies the pieces into an array of the list's exact size, in cut order.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 divided by |v| + 1, with v updated from
     * each value's bits; null gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int h = seed;
        int v = Integer.reverseBytes(h) ^ 0x5d2783e;
        int x = 97679422;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast from long to int keeps only the low 32 bits of the raw IEEE 754 pattern,
            // dropping the sign, exponent and top of the mantissa.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = v + (seed ^ v ^ ((h | x) ^ h & 0x2c7));
            x -= t + t;
            v = t + ((x ^ h) + (t ^ h));
            int w = h - (bits ^ v);
            h = w ^ w * v;
            for (int k = 2; k-- > 0; ) {
                int z = x ^ (seed ^ x ^ h * x);
                x = z + (h - k - (Integer.lowestOneBit(z) ^ v));
            }
            // The mask gives 0..127, so factor is 1.0..128.0.
            double factor = ((Integer.rotateLeft(x, 3) + v ^ h) & 0x7f) + 1.0;
            // The divisor is at least 1, and v is widened to double before abs, so
            // Integer.MIN_VALUE gives 2147483648.0; NaN stays NaN and zero stays zero. E.g. 2.0
            // with factor 8 and v = 3 gives 2.0 * 8 / 4 = 4.0.
            out[i] = values[i] * factor
                    / (Math.abs((double) v) + 1.0);
        }
        return out;
    }

    /**
     * Takes the gcd of two values built from a and b and XORs it with ints mixed from a, b and
     * seed.
     */
    public long hashIntPairLong(int a, int b) {
        int h = (a ^ b) ^ this.seed;
        int t = (Integer.reverse(h) ^ 0x5d27843 ^ (0x5d27843 ^ a)) + (h >>> (h & 0x1f));
        int v = t + this.seed - (t & 0x1d ^ (t | a));
        Integer.highestOneBit(this.seed);
        for (int i = 0; i < 2; i++) {
            h = (h | 0x5d27843) ^ 3;
        }
        long da = Math.abs((long) a) + (h & 0xff) + 1L;
        // db is at least 68, so Euclid's loop runs at least once and the gcd is at least 1.
        long db = Math.abs((long) b) + 67 + 1L;
        // Euclid's algorithm on the two derived values
        while (db != 0) {
            long r = da % db;
            da = db;
            db = r;
        }
        // Precedence: rotateLeft(...) + v is added before XOR with h, and the int result is
        // sign-extended to long.
        return da ^ (h ^ Integer.rotateLeft(97679427, 5) + v);
    }

    /**
     * Hashes up to 32 longs, read from last to first, into one packed long; null gives the packed
     * form of the starting state.
     */
    public long hashLongs(long[] values) {
        int h = seed;
        int v = Integer.bitCount(h) ^ 0x5d2782f;
        int x = 97679407;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long val = values[n - 1 - i];
            // XORing the value with its upper half and casting folds all 64 bits into one int.
            int lo = (int) (val ^ (val >>> 32));
            int t = h ^ Integer.rotateLeft(v, seed & 0x1f);
            // When t - v exceeds the folded value, t is reset and x absorbs it; otherwise v is
            // mixed with t + x.
            if (t - v > lo) {
                t = x ^ x;
                x += x - lo;
            } else {
                v ^= (t + x) * 475;
            }
            int w = v + (lo + v);
            h = t - (w - seed);
            x ^= x + w;
            v = w - (h + h);
        }
        // High half is rotate(x) - v ^ h, low half is x without sign extension.
        return (long) (Integer.rotateLeft(x, 26) - v ^ h) << 32
                ^ (x & 0xffffffffL);
    }

    /**
     * Splits the first 64 chars of s, read from last to first, into pieces cut when bit 2 of a
     * mixed value is clear; joining the pieces gives that prefix reversed, and null or empty gives
     * an empty list.
     */
    public List<String> splitSegments(String s) {
        int h = seed;
        int v = Integer.reverseBytes(h) ^ 0x5d27aea;
        int x = 97680106;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = x + (Integer.rotateRight(v, h & 0x1f) ^ Integer.rotateRight(v, v & 0x1f));
            x = (t ^ v) - ((t | v) ^ v & 0x66);
            int y = (h + v) * 135 + h * v;
            // v takes in the char unless rotating v gives zero, which happens only when v itself
            // is zero.
            if (Integer.rotateLeft(v, x & 0x1f) != 0) {
                v += y + ch;
            } else {
                y -= x << (y & 0x1f) ^ v * y;
            }
            v += seed + y - (v + y);
            h = (x * v ^ Integer.rotateRight(v, ch & 0x1f)) + y;
            cur.append(ch);
            int cond = (Integer.rotateLeft(x, 9) + v ^ h) & 4;
            if (cond == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Splits the first 64 chars of s, read from last to first, cutting after each char where bit 1
     * of the mixed flag is clear.
     */
    public List<String> splitBlocks(String s) {
        int v = Integer.reverse(seed) ^ 0x5d27a6b;
        int x = 97679979;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = (Integer.reverse(ch) ^ x) + v * v;
            // Three passes with j = 2, 1, 0; x is recomputed from v on each pass.
            for (int j = 3; j-- > 0; ) {
                t ^= (v | v) ^ v & 0x2b0;
                x = (v + v) * 835 + Integer.rotateRight(v, j & 0x1f);
            }
            x = (v ^ ch) - ((x ^ (v + ch) * 991) + ch);
            cur.append(ch);
            int flag = (Integer.rotateLeft(x, 20) + v) ^ t;
            if ((flag & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Runs value through HashEngine.mixInt on a new instance each call, then mixes that result
     * with seed; the low five bits of the helper's result also set the shift used at the end.
     */
    public int mixWithHelper(int value) {
        int t = new HashEngine().mixInt(value);
        int h = seed ^ t;
        int v = Integer.reverseBytes(h) ^ 0x5d27a38;
        int w = v + (Integer.rotateLeft(h, h & 0x1f) + ((v | h) ^ v & 0x1ff));
        int shift = t & 0x1f;
        int y = 97679928 - (w >> shift);
        // Two passes; y is rebuilt from seed and w each time, while h carries over.
        for (int i = 0; i < 2; i++) {
            y = (seed | w) ^ w & 0xfd;
            h = (Integer.reverseBytes(y) ^ y) - h * y;
        }
        int x = Integer.rotateLeft(h, h & 0x1f);
        // Shifts bind tighter than ^, and + tighter than both, so the two rotate terms are XORed
        // with the sum h + (h + x) * 627 and then with x.
        return Integer.rotateLeft(y >> shift ^ y << (y & 0x1f), 10) ^ h + (h + x) * 627 ^ x;
    }

    /**
     * Counts up to 32 items under keys made of the trimmed text plus a hex suffix 0 to 1f from the
     * mixing state; same key order and null handling as countStrings, with a different mixing
     * path.
     */
    public Map<String, Integer> tallyStrings(String[] items) {
        int h = seed;
        int v = Integer.reverse(h) ^ 0x5d2799d;
        int x = 97679773;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int code = (item == null) ? 0 : item.hashCode();
            // Three passes, each subtracting seed ^ h from h.
            for (int j = 0; j < 3; j++) {
                h -= seed ^ h;
            }
            int t = x + ((v + code) * 97 ^ h << (x & 0x1f));
            int w = h - t;
            for (int j = 3; j > 0; j--) {
                w = (w ^ Integer.bitCount(seed)) - (seed + h) * 777;
                t -= t >>> (t & 0x1f) ^ w + h;
            }
            x = t - Integer.rotateLeft(h, h & 0x1f);
            v = w ^ (seed ^ h);
            String key = (items[i] == null ? "" : items[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 19) - v ^ h) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return counts;
    }

    /**
     * Folds one int with seed through byte and bit reversals and three subtract rounds.
     */
    public int foldBits(int value) {
        int x = seed ^ value;
        int y = Integer.reverseBytes(x) ^ 0x5d278b8;
        int z = y ^ (Integer.reverse(y) ^ 0x5d278b8);
        int w = x ^ 0xba4f170 ^ ((seed | 0x5d278b8) ^ 0x18);
        Integer.rotateRight(w, value & 0x1f);
        // Three rounds, each subtracting a masked mix of seed and z from z.
        for (int i = 0; i < 3; i++) {
            z -= (seed | z) ^ z & 0x20f;
        }
        return seed + z ^ (z ^ z) ^ (w ^ Integer.rotateLeft(97679544, 30));
    }

    /**
     * Splits the first 64 chars of s, read from last to first, cutting after each char where bit 1
     * of a mixed value is clear.
     */
    public List<String> splitRuns(String s) {
        int h = seed;
        int v = Integer.bitCount(h) ^ 0x5d27b9f;
        int x = 97680287;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t;
            // The first branch runs only when v shifted right by x's low five bits equals the char
            // code.
            if (v >>> (x & 0x1f) == ch) {
                h -= v + v - seed * h;
                t = v ^ v + x;
            } else {
                t = h * x;
            }
            // x is squared for every char, wrapping on overflow.
            x *= x;
            for (int j = 0; j < 4; j++) {
                if (x >> (h & 0x1f) < x) {
                    t -= h - seed ^ Integer.rotateLeft(x, ch & 0x1f);
                } else {
                    h -= t >> (j & 0x1f);
                }
            }
            int w = t + (Integer.lowestOneBit(t) ^ x);
            v = w - (h + w);
            cur.append(ch);
            if (((Integer.rotateLeft(x, 28) - v ^ h) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Encodes the first 64 chars of s from last to first into printable chars from 32 to 95, one
     * per input char.
     */
    public String encodeReversed(String s) {
        int h = seed;
        int v = Integer.reverse(h) ^ 0x5d27819;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            Integer.reverseBytes(h);
            Integer.bitCount(v);
            for (int j = 3; j > 0; j--) {
                // v is multiplied by the char only when the unsigned shift leaves it unchanged,
                // e.g. when seed's low five bits are zero or v is zero.
                if (v >>> (seed & 0x1f) == v) {
                    v *= ch;
                }
            }
            h = (0x5d27819 | v) ^ 0x10 ^ (ch ^ v);
            int code = (Integer.rotateLeft(97679385, 5) + v) ^ h;
            out.append((char) ((code & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 chars of s in original order, cutting after each char where bits 0 and 2
     * of a mixed value are both clear; joining the pieces rebuilds that prefix.
     */
    public List<String> splitPieces(String s) {
        int h = seed;
        int v = Integer.reverse(h) ^ 0x5d27b73;
        int x = 97680243;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // A new three-term array per char, filled from t, x and h before the inner loop folds
            // each term into t.
            int[] terms = new int[3];
            char ch = s.charAt(i);
            int t = v ^ (h + ch) * 339;
            terms[0] = t - seed;
            terms[1] = x ^ x;
            terms[2] = h - seed;
            for (int j = 0; j < 3; j++) {
                int term = terms[j];
                t += term ^ t ^ t * term;
            }
            x ^= (Integer.reverseBytes(x) ^ x) - (x - t);
            // The low two bits of t + ch pick one of four updates to x, t or h.
            switch ((t + ch) & 3) {
                case 0:
                    x += Integer.rotateRight(h, t & 0x1f);
                    break;
                case 1:
                    t ^= Integer.highestOneBit(ch) ^ x ^ ((t | t) ^ t & 0x3bc);
                    break;
                case 2:
                    x ^= x >> (t & 0x1f);
                    break;
                default:
                    h = t + x;
                    break;
            }
            int w = t ^ (t * t ^ x + t);
            v = w ^ ((w | x) ^ w & 0x24d ^ Integer.rotateRight(w, ch & 0x1f));
            cur.append(ch);
            // Mask 5 tests bits 0 and 2 together, so a cut needs both clear.
            if (((Integer.rotateLeft(x, 21) ^ h ^ v) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Returns running totals like accumulateLongs, but with different mixing and each value
     * entering only through the branch below.
     */
    public long[] accumulateMixedLongs(int[] values) {
        int h = seed;
        int v = Integer.bitCount(h) ^ 0x5d27b04;
        int x = 97680132;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int t = x - (v - seed);
            int w = h ^ seed * t;
            int u = t + (t ^ w);
            x = u ^ (Integer.reverseBytes(u) ^ v);
            // values[i] is mixed in only when w shifted left by v's low five bits exceeds 9;
            // otherwise this element leaves the state unaffected by its value.
            if (w << (v & 0x1f) > 9) {
                v -= w + w;
                w += value + x ^ (x + w) * 971;
            } else {
                x ^= Integer.reverseBytes(x) ^ w;
            }
            h = w + (x >> (w & 0x1f) ^ w + x);
            // Subtracts a packed long whose high half is rotate(x) ^ h ^ v and low half is x.
            acc -= (long) (Integer.rotateLeft(x, 18) ^ h ^ v) << 32
                    ^ (x & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns one long per input, at most 32, where out[i] is the XOR of every packed value
     * produced so far; null gives an empty array.
     */
    public long[] accumulateXorLongs(int[] values) {
        int h = seed;
        int v = Integer.reverseBytes(h) ^ 0x5d27a44;
        int x = 97679940;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int t = x & 0x178 ^ (x | x) ^ x - value;
            // The value's low five bits set the rotation of h and v.
            int shift = value & 0x1f;
            v -= (v ^ t) + Integer.rotateRight(h, shift);
            int r = Integer.rotateRight(v, shift);
            h += t ^ Integer.bitCount(seed) ^ r;
            Integer.highestOneBit(seed);
            for (int j = 0; j < 2; j++) {}
            x = v ^ value;
            // XOR accumulation: with high half rotate(x) + v ^ h and low half x, out[i] ^ out[i -
            // 1] recovers the packed value from step i.
            acc ^= (long) (Integer.rotateLeft(x, 21) + v ^ h) << 32
                    ^ (x & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }
}
