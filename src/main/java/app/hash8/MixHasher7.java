/*
 * Turns ints, longs, bytes, strings, maps and int matrices into deterministic derived values:
 * mixed ints and longs, scrambled bytes, sorted derived arrays, bucketed groups, character
 * histograms, string splits, renamed map keys and index lookups. Each method builds local state
 * from the public seed field and fixed constants. It then folds each input element through shift,
 * rotate, XOR and multiply steps and reads its result off that state. No method writes a field or
 * keeps state between calls, so results depend only on the arguments and seed. Arrays are capped
 * at 32 elements, strings at 64 characters, matrices at 16x16 and generateLongs at 64, and null
 * inputs act as empty; only mixWithHelper uses another class of the program, HashMixer3.
 */
package app.hash8;

import app.hash56.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines; inputs are capped at a fixed number of elements or characters.
 */
public final class MixHasher7 {
    public final long salt;
    /**
     * Mixing key read by every method below as part of its starting state; none writes it, so
     * instances with equal seed give equal results, and reassigning it changes every later output.
     */
    public int seed = 198189;

    public MixHasher7() {
        salt = 746144356L;
    }

    /**
     * Maps each of the first 32 values to a bucket in 0..13 and stores the value XORed with the
     * running y, not the raw value. The LinkedHashMap keeps buckets in the order they first
     * receive an entry, and a bucket appears only if some value lands in it. The bucket for an
     * element depends on state carried from the elements before it, not on its value alone.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int acc = seed;
        int x = 746144785;
        int y = Integer.reverse(acc) ^ 0x2C794411;
        // Null counts as zero elements; longer arrays are cut, so a 40-element array contributes
        // only indices 0..31.
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int j = 2;
            // Runs twice, with j = 2 then 1; the body never reads v, so this step only advances x
            // and y from the previous element's state.
            do {
                y -= Integer.rotateLeft(acc, seed & 31);
                x ^= (acc | j) ^ acc & 0x365 ^ ((x | seed) ^ x & 0x25B);
            } while (--j > 0);
            int t = x + (Integer.rotateRight(x, seed & 31) + x * x) ^ v;
            int u = t + acc ^ (y + seed) * 915;
            int w = acc + Integer.rotateLeft(y, seed & 31);
            x = (u + u) * 597 + (y ^ u);
            acc = w - ((x + x) * 183 + (w >> (y & 31)));
            // Masking with 0x7FFFFFFF clears the sign bit before %, so the remainder is 0..13
            // rather than -13..13; a mix of -1 becomes 2147483647, and 2147483647 % 14 = 1.
            int bucket = ((Integer.rotateLeft(x, 22) - y ^ acc) & 0x7FFFFFFF) % 14;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            // The list for a bucket receives transformed entries in input order.
            list.add(v ^ y);
        }
        return out;
    }

    /**
     * Returns min(length, 32) bytes, each the input byte XORed with a keystream byte. x never
     * changes after its first assignment, and y, z and t never read b, so the keystream depends
     * only on key, seed and position. Calling the method again on its output with the same key and
     * seed restores the first 32 input bytes; a null input gives an empty array.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int x = key ^ seed;
        int y = 746144413;
        int z = Integer.bitCount(x) ^ 0x2C79429D;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int shift = x & 31;
            int t;
            // shift is the same for every round because x is fixed for the call, so this compares
            // y shifted by one constant amount.
            if (y >> shift == 21) {
                t = (z ^ ((y | x) ^ y & 0x3AE) + Integer.rotateLeft(z, shift)) + y ^ (Integer.lowestOneBit(x) ^ x);
            } else {
                t = x + x + Integer.rotateLeft(y, shift);
            }
            int u = t + x;
            int us = u & 31;
            y = t >> us ^ Integer.rotateLeft(u, us);
            z = u - ((y + x) * 849 ^ (y ^ u));
            // The cast keeps only the low 8 bits of the mixed word before it meets the input byte.
            out[i] = (byte) (Integer.rotateLeft(y, 3) ^ x ^ z ^ b);
        }
        return out;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the source map's iteration order, renaming its
     * key to prefix + key + a hex suffix from the running state. Values pass through
     * String.valueOf, so a null value becomes the text "null". A null map gives an empty map and a
     * null prefix counts as empty; if two renamed keys come out equal, only the later value is
     * kept. The map is not capped at 32 entries.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> data, String prefix) {
        int acc = seed;
        int x = 746145117;
        int y = Integer.reverseBytes(acc) ^ 0x2C79455D;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (data == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : data.entrySet()) {
            // A null key becomes the text "null", and the hashCode of that text feeds h.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = y ^ ((acc | acc) ^ acc & 0x293);
            // When seed & 31 is 2 or more, the two low bits of x shifted by it are zero, so only
            // case 0 runs; the default seed 198189 gives a shift of 13.
            switch (x << (seed & 31) & 3) {
                case 0: x = Integer.rotateRight(acc, acc & 31); break;
                case 1: t ^= Integer.reverse(t) ^ acc ^ ((seed | x) ^ x & 0x7C); break;
                case 2: acc += acc + x ^ (Integer.bitCount(t) ^ acc); break;
                default: acc ^= x + x;
            }
            int u = t ^ t;
            int w = u - u * acc;
            y = w + (w ^ x);
            x ^= Integer.lowestOneBit(h) ^ y;
            // Integer.toHexString prints the suffix as unsigned lowercase hex without leading
            // zeros, one to eight characters; for example, -1 prints as ffffffff.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(x, 22) - y ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Pure function of value and seed: only locals change, so the same pair always gives the same
     * result.
     */
    public int mixInt(int value) {
        int x = value ^ seed;
        int y = (Integer.reverse(x) ^ 0x2C7943C6) * x;
        int z = 746144710 - (x - x + Integer.rotateLeft(746144710, y & 31));
        // Counts i = 2, 1, 0: three rounds, each picking one of two updates by comparing z,
        // shifted left by x & 31, with y as signed ints.
        for (int i = 3; i-- > 0; ) {
            if (z << (x & 31) < y) {
                y ^= ((x | x) ^ x & 0x38A) + Integer.rotateLeft(z, z & 31);
            } else {
                y += Integer.rotateRight(z, z & 31) ^ (Integer.lowestOneBit(i) ^ z);
            }
        }
        int w = y ^ Integer.rotateLeft(x, z & 31) - (x ^ y);
        // Four rounds that square and reduce z and fold its byte-reversed form into x;
        // multiplications wrap silently on overflow.
        for (int i = 4; i-- > 0; ) {
            z += z * z - ((z | z) ^ z & 0x5B);
            x -= Integer.reverseBytes(z) ^ w;
        }
        int t = w + ((Integer.reverseBytes(w) ^ x) + (Integer.bitCount(x) ^ x));
        return x ^ Integer.rotateLeft(z, 3) ^ t;
    }

    /**
     * Counts strings under derived keys: the trimmed string, or "" for null, followed by one or
     * two hex digits from a 5-bit mix, 0 to 1f. Keys keep first-seen order in the LinkedHashMap,
     * and each repeat of a key adds 1. Only the first 32 strings count. The suffix comes from
     * state carried across elements, so equal strings at different positions can be counted under
     * different keys.
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int acc = seed;
        int x = 746145136;
        int y = Integer.reverseBytes(acc) ^ 0x2C794570;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            // A null element hashes as 0 and contributes "" to its key, so it still adds to a
            // count.
            int h = s == null ? 0 : s.hashCode();
            y -= (y | x) ^ y & 0x305;
            int p = acc ^ y + acc + (acc + h) * 469;
            int q = x + (p - y);
            // The multiply binds before & 3, so the switch value is always 0..3.
            switch ((q + y) * 917 & 3) {
                case 0: p += Integer.rotateLeft(y, h & 31); break;
                case 1: y += (q + q) * 815 ^ q * p; break;
                case 2: y += y * p ^ (q ^ q); break;
                case 3: q += p * q; break;
                default: y -= (p << (h & 31)) - (q >>> (seed & 31));
            }
            x = q + (q - h ^ p + y);
            acc = p * x ^ Integer.rotateLeft(y, seed & 31);
            // No separator sits before the suffix, so "a" with suffix 1f and "a1" with suffix f
            // both give "a1f" and share one count.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 7) + y ^ acc) & 31);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Combines two ints with seed without loops; a and b first enter together through x = b ^ a ^
     * seed, and a enters again through the shift on the next line and the final multiply.
     */
    public int mixIntPair(int a, int b) {
        int x = b ^ a ^ seed;
        int z = 746144737;
        int y = Integer.reverseBytes(x) ^ 0x2C7943E1;
        Integer.rotateRight(x, seed & 31);
        int w = Integer.rotateRight(y, y & 31) - (746144737 << (a & 31));
        // Cases 0 and 1 handle two of the four low-bit patterns; the default takes both 2 and 3.
        switch ((y + w) * 53 & 3) {
            case 0: y -= Integer.lowestOneBit(seed) ^ w; break;
            case 1: z = 746144737 - Integer.rotateLeft(746144737, 1); break;
            default: w = (seed | y) ^ y & 0x233 ^ y * seed;
        }
        // Precedence makes this (rotateLeft(...) + y) ^ w.
        return Integer.rotateLeft(z - (a + y) * 919, 14) + y ^ w;
    }

    /**
     * Like prefixMapKeys, builds a LinkedHashMap in source order with keys prefix + key + hex
     * suffix and values passed through String.valueOf. A null map gives an empty map, a null
     * prefix counts as empty, and equal renamed keys keep the last value. Here the suffix comes
     * from q, x and acc of the current step.
     */
    public Map<String, String> tagMapKeys(Map<String, String> data, String prefix) {
        int acc = seed;
        int x = 0x2C7945D5 ^ Integer.reverseBytes(acc);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (data == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : data.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int p = x - (Integer.reverseBytes(h) ^ x);
            int q = p + h - (seed + acc) * 57;
            int r = p - ((q | q) ^ q & 0x6E);
            int t;
            if ((Integer.bitCount(r) ^ r) == 0) {
                t = r + (q >>> (h & 31) ^ ((acc | acc) ^ acc & 0x11));
            } else {
                int u = r + q;
                t = u - u;
            }
            x = t - (((acc | t) ^ acc & 0x7D) - Integer.rotateLeft(q, t & 31));
            // acc -= acc + acc leaves acc = -acc, so acc only flips sign once per entry. With seed
            // 198189, the first entry mixes with 198189 and its suffix uses -198189; the second
            // mixes with -198189 and its suffix uses 198189.
            acc -= acc + acc;
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(q, 13) - x ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives one int per element for the first 32 values and then orders those derived ints; the
     * inputs themselves are never returned. The first pass draws each word from running state. The
     * second pass is a selection sort over out, so equal derived values end up in swap order, not
     * input order. A null array gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = seed;
        int x = 746144466;
        int y = Integer.bitCount(acc) ^ 0x2C7942D2;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // Four views of the current value, each folded into y through its lowest set bit in
            // the loop below.
            int[] parts = new int[4];
            int value = values[i];
            int shift = value & 31;
            int t = x + (x << shift ^ y + acc);
            x = t - (Integer.rotateLeft(t, t & 31) - (t + acc));
            parts[0] = (y | value) ^ y & 0x210;
            parts[1] = y - value;
            parts[2] = value * x;
            parts[3] = Integer.rotateRight(y, shift);
            for (int j = 0; j < 4; j++) {
                y ^= (Integer.bitCount(acc) ^ acc) - (Integer.lowestOneBit(parts[j]) ^ acc);
            }
            y = (y + seed) * 659 ^ acc + x;
            out[i] = Integer.rotateLeft(x, 14) ^ acc ^ y;
        }
        // Selection sort: for each i, it scans the rest for the smallest value, or the largest
        // when descending, and swaps it into place; with n at most 32 that is at most 496
        // comparisons.
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) {
                    idx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Returns three counters. Each of the first 64 characters, read from the last kept one back to
     * the first, adds a weight of 1 to 4 to one counter, so the counters sum to between n and 4n;
     * "abc" sums to somewhere in 3..12. A null string acts as empty and yields {0, 0, 0}.
     */
    public int[] charHistogram(String s) {
        int acc = seed;
        int x = Integer.reverseBytes(acc) ^ 0x2C79433D;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] out = new int[3];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            // Index n - 1 - i walks the kept prefix backward, so in a 100-character string the
            // 64th character is read first and characters past 64 are never read.
            char c = s.charAt(n - 1 - i);
            int t = x + ((746144573 >> (acc & 31)) + x * seed);
            acc = acc * seed + (acc + seed) * 897;
            x = t + (0 - (t >> (t & 31)));
            parts[0] = Integer.reverseBytes(c) ^ 0x2C79433D;
            parts[1] = 746144573 + x;
            parts[2] = acc - x;
            for (int j = 0; j < 3; j++) {
                acc = (746144573 >> (acc & 31)) + (Integer.reverseBytes(parts[j]) ^ x);
            }
            int k = 2;
            do {
                int u = acc + (Integer.rotateRight(746144573, c & 31) - (746144573 + c));
                acc = u - (u + k) * 799;
            } while (--k > 0);
            // The bin is the masked mix mod 3; the weight (x & 3) + 1 maps x's two low bits, 0..3,
            // to 1..4.
            out[((Integer.rotateLeft(746144573, 10) - x ^ acc) & 0x7FFFFFFF) % 3] += (x & 3) + 1;
        }
        return out;
    }

    /**
     * Returns one derived int per input element, in input order, for the first 32 values; a null
     * array gives an empty one. Each output depends on the current value and on state carried from
     * earlier elements through acc, x and y.
     */
    public int[] transformInts(int[] values) {
        int acc = seed;
        int x = 746145020;
        int y = Integer.bitCount(acc) ^ 0x2C7944FC;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int p = (acc >>> (x & 31)) - (seed ^ x);
            x += ((y | value) ^ y & 0x31F) - (p ^ p);
            int steps = 3;
            // bitCount(p) ^ x differs from x exactly when bitCount(p) is nonzero, so the first
            // branch runs whenever p is not 0 and the second only when p is 0.
            do {
                if ((Integer.bitCount(p) ^ x) != x) {
                    y ^= (x ^ p) + p * y;
                } else {
                    p ^= Integer.reverseBytes(p) ^ p;
                }
            } while (--steps > 0);
            acc = p ^ (y ^ x);
            // Parses as (acc - x) & 3, so one of cases 0..3 runs.
            switch (acc - x & 3) {
                case 0: x += x - value; break;
                case 1: x -= x - seed; break;
                case 2: y ^= acc * acc ^ y - acc; break;
                case 3: y += x - value - (Integer.bitCount(value) ^ y); break;
                default: acc ^= acc >>> (seed & 31) ^ y - y;
            }
            y ^= acc ^ acc;
            // Precedence gives (rotateLeft(x, 18) - y) ^ acc.
            out[i] = Integer.rotateLeft(x, 18) - y ^ acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in forward order, into consecutive pieces that join back to
     * that prefix exactly. A piece ends after any character where bit 1 of the mix is clear, and
     * leftover characters form a last piece, so no piece is empty. A null or empty string gives a
     * zero-length array.
     */
    public String[] splitChunks(String s) {
        int x = 746144860;
        int y = Integer.bitCount(seed) ^ 0x2C79445C;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = (y + x) * 735 + (y >>> (x & 31));
            x ^= y * y;
            int shift = c & 31;
            int u = t - ((y << shift) - ((x | x) ^ x & 0x1A3));
            // Counts only j = 0, so the body runs once per character.
            for (int j = 1; j-- > 0; ) {
                y ^= (x >>> (y & 31)) - (y << shift);
                x ^= Integer.rotateLeft(x, x & 31);
            }
            int w = u + ((y | x) ^ y & 0x8D);
            y += (x | w) ^ x & 0x300;
            sb.append(c);
            // Tested after the append, so the current character belongs to the piece being closed.
            if (((Integer.rotateLeft(x, 18) + y ^ w) & 2) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes up to 16 rows by 16 columns into a long, skipping null rows; a 20x20 matrix hashes
     * the same as its top-left 16x16 block. The high 32 bits come from rotateLeft(x, 17) ^ acc ^ y
     * and the low 32 bits are x itself.
     */
    public long hashIntMatrix(int[][] m) {
        int acc = seed;
        int x = 746145106;
        int y = Integer.reverse(acc) ^ 0x2C794552;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int t = (x | v) ^ x & 0x216 ^ (y ^ x) ^ y;
                int k = 4;
                // Four rounds, k = 4 down to 1; k enters each round through t + k.
                do {
                    acc = acc - ((t ^ acc) + (x >> (v & 31))) - ((x + x) * 53 + (t + k));
                } while (--k > 0);
                if (x - t == t) {
                    acc ^= t + x;
                } else {
                    x -= acc * x - (x ^ t);
                }
                y = seed ^ acc ^ t - (t + seed);
            }
        }
        // Shifts and & bind tighter than ^, so this is (high << 32) ^ (x & 0xFFFFFFFFL). The mask
        // keeps x from sign-extending into the high half; for example, x = -1 contributes
        // 0x00000000FFFFFFFF.
        return (long) (Integer.rotateLeft(x, 17) ^ acc ^ y) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters read backward, so each piece holds its characters in reverse,
     * and the joined list gives the reversed prefix; for "abc" the joined list is "cba". A piece
     * closes when the low three bits of the mix are 0, and leftover characters form a last piece.
     * Null or empty input gives an empty list.
     */
    public List<String> splitByMask(String s) {
        int acc = seed;
        int x = 746145055;
        int y = Integer.reverse(acc) ^ 0x2C79451F;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - i - 1);
            int t = x - (acc - x);
            x = t ^ (y << (t & 31) ^ t * y);
            y += (acc | x) ^ acc & 0x2B1;
            acc ^= (y >> (x & 31)) + (acc >>> (c & 31));
            // Parses as (acc >>> (acc & 31)) & 3, giving 0..3; the default takes case 3.
            switch (acc >>> (acc & 31) & 3) {
                case 0: acc = ((seed | x) ^ x & 0x2DF) - acc * y; break;
                case 1: y += acc + c; break;
                case 2: x = y * acc; break;
                default: y += x - seed;
            }
            sb.append(c);
            // The check comes after the append, so every piece has at least one character.
            if (((Integer.rotateLeft(x, 21) - y ^ acc) & 7) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Combines two ints with seed; p also sets the rotation used on both the constant and x. Each
     * of the two rounds either clears u or folds w and seed into z.
     */
    public int combineInts(int p, int q) {
        int x = q ^ p ^ seed;
        int z = 746144849;
        int y = Integer.reverseBytes(x) ^ 0x2C794451;
        int shift = p & 31;
        int u = y ^ y - x + Integer.rotateLeft(746144849, shift);
        int w = Integer.rotateRight(x, shift) ^ (u + 746144849) * 663 ^ x;
        for (int i = 0; i < 2; i++) {
            if (w - z < w) {
                // w - w is 0, so this branch clears u.
                u = w - w;
            } else {
                z -= (z | z) ^ z & 0x34F ^ (seed + w) * 253;
            }
        }
        int r = w ^ (Integer.bitCount(seed) ^ u ^ z >> (u & 31));
        return r - seed - (seed + u) ^ Integer.rotateLeft(z, 30) - u;
    }

    /**
     * Returns min(count, 64) longs, none for zero or negative counts. count also seeds x, so the
     * list for 3 is not in general the first three entries of the list for 4. Each long holds a
     * mix of z, y and x in the high half and z in the low half.
     */
    public List<Long> generateLongs(int count) {
        int x = seed ^ count;
        int z = 746144782;
        int y = Integer.reverseBytes(x) ^ 0x2C79440E;
        List<Long> out = new ArrayList<Long>();
        // Clamps count into 0..64: -5 gives 0 and 100 gives 64.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            y ^= ((z | z) ^ z & 0x75) - (x ^ i);
            z = z + x * z + (x * i - (y + y) * 719);
            // highestOneBit(i) is 0 for i = 0 and otherwise i's top set bit; for example, 5 gives
            // 4.
            parts[0] = Integer.highestOneBit(i) ^ x;
            parts[1] = x >>> (seed & 31);
            parts[2] = y + i;
            for (int j = 0; j < 3; j++) {
                x ^= z >>> (parts[j] & 31);
            }
            // Counts k = 2, 1, 0: three rounds.
            for (int k = 3; k-- > 0; ) {
                if (Integer.rotateLeft(x, y & 31) < y) {
                    x += z ^ i ^ x + z;
                } else {
                    z += Integer.rotateRight(y, x & 31);
                }
            }
            long value = (long) (Integer.rotateLeft(z, 20) - y ^ x) << 32 ^ z & 0xFFFFFFFFL;
            out.add(value);
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order, closing a piece after any character where
     * the mix's lowest bit is 0; leftover characters form a last piece. Joined, the list equals
     * the kept prefix. Null or empty input gives an empty list.
     */
    public List<String> splitByParity(String s) {
        int acc = seed;
        int x = 746145180;
        int y = Integer.bitCount(acc) ^ 0x2C79459C;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            Integer.reverse(x);
            for (int j = 0; j < 2; j++) {
                // Two rounds of acc ^= 2 * acc; starting from acc = 1, this gives 3 and then 5.
                acc ^= acc + acc;
            }
            int p = y - (Integer.rotateRight(x, acc & 31) + (x ^ Integer.lowestOneBit(acc)));
            // highestOneBit(c) keeps only the top set bit of the character code; for example, 'a'
            // (97) gives 64.
            x = p + p ^ (Integer.highestOneBit(c) ^ acc);
            int q = Integer.rotateRight(acc, x & 31) + (acc & 0x376 ^ (acc | x));
            int steps = 2;
            do {
                x -= q - p;
                q ^= Integer.reverseBytes(p) ^ q;
            } while (--steps > 0);
            y = p - (p ^ x ^ Integer.rotateRight(p, c & 31));
            acc = q - c ^ q;
            sb.append(c);
            if (((Integer.rotateLeft(x, 12) ^ acc ^ y) & 1) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Derives one int per element for the first 32 values, then sorts that copy with insertion
     * sort. The strict comparisons stop at equal keys, so equal derived values keep their
     * first-pass order in both directions. Inputs are not returned, and a null array gives an
     * empty result.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int acc = seed;
        int x = 746145069;
        int y = Integer.bitCount(acc) ^ 0x2C79452D;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int p = y ^ (acc >>> (y & 31)) - (y ^ y);
            int q = p + p;
            int r = x - q * 461;
            y = q * 249 + Integer.rotateRight(r, acc & 31);
            int t = r + ((value + r) * 599 ^ y * y);
            x = t - ((t << (seed & 31)) - (t + t));
            out[i] = Integer.rotateLeft(x, 1) ^ acc ^ y;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Shifts larger entries, or smaller ones when descending, one slot right until the
            // key's place is found; j stops at -1 when the key belongs at index 0.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns the index of the last element, among the first 32, after which a mix of the state
     * equals key; it returns -1 when none does or arr is null. The state starts from seed ^ key
     * and takes in every element up to i, so the test compares that mix with key, not arr[i] with
     * key.
     */
    public int indexOfHashed(int[] arr, int key) {
        int x = seed ^ key;
        int z = 746145208;
        int y = Integer.reverse(x) ^ 0x2C7945B8;
        int top = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < top; i++) {
            int value = arr[i];
            z ^= y >> (x & 31);
            x = x ^ Integer.rotateRight(x, y & 31) ^ y >>> (z & 31) ^ value;
            // Counts j = 2, 1, 0: three rounds.
            for (int j = 3; j-- > 0; ) {
                if (((x | x) ^ x & 0x3CD) <= x) {
                    y = ((y | z) ^ z & 0x392) + (seed ^ z);
                } else {
                    z = Integer.rotateRight(x, y & 31) + ((y | j) ^ y & 0x25B);
                }
            }
            // No break, so a later match overwrites idx.
            if ((Integer.rotateLeft(z, 8) + y ^ x) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Reads the first 64 characters backward and cuts after a character when bits 0 and 2 of the
     * mix are both 0 (mask 5). Each piece is therefore reversed and the joined list is the
     * reversed prefix. Null or empty input gives an empty list.
     */
    public List<String> splitByThreshold(String s) {
        int acc = seed;
        int x = 746144978;
        int y = Integer.bitCount(acc) ^ 0x2C7944D2;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - i - 1);
            int r;
            // Compares seed + acc with x as signed ints; the sum wraps on overflow.
            if (seed + acc >= x) {
                x ^= (Integer.reverseBytes(x) ^ acc) - (x << (x & 31));
                r = acc ^ Integer.rotateLeft(x, y & 31);
            } else {
                r = acc + (y + y);
            }
            int scratch = r >> (c & 31) ^ (x + c) * 777 ^ y + x * r;
            acc = x - scratch;
            x = acc + scratch - (x ^ Integer.reverse(acc));
            y = scratch ^ ((acc | scratch) ^ acc & 0x310);
            for (int j = 0; j < 3; j++) {
                x -= acc << (x & 31) ^ (Integer.reverse(seed) ^ x);
            }
            sb.append(c);
            if (((Integer.rotateLeft(x, 27) + y ^ acc) & 5) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Combines two ints with seed. Three rounds update p or z depending on whether p * i < p; then
     * q, t and w fold a in again before the final mix.
     */
    public int combineHashes(int a, int b) {
        int x = b ^ a ^ seed;
        int z = 746144506;
        int y = Integer.reverse(x) ^ 0x2C7942FA;
        int p = Integer.rotateLeft(746144506, 26) - (x ^ Integer.reverse(y));
        for (int i = 3; i-- > 0; ) {
            // For i = 1 the test p < p is false, so the else branch runs; for i = 0 it is 0 < p,
            // true exactly when p is positive.
            if (p * i < p) {
                p += y + p - (seed + z) * 31;
            } else {
                z += seed * z + p * z;
            }
        }
        int q = y - ((p | z) ^ p & 0x10C);
        int rounds = 4;
        int r;
        // Four rounds, each storing (q + p) * 917 in r.
        do {
            Integer.reverseBytes(q);
            r = (q + p) * 917;
        } while (--rounds > 0);
        int t = p - (a * q + (Integer.bitCount(seed) ^ p));
        int w = q + Integer.rotateLeft(t, seed & 31);
        return Integer.rotateLeft(r, 31) ^ t ^ w;
    }

    /**
     * Hashes the first 32 longs into one long; a null or empty array gives a value built from the
     * starting state alone. Each long is folded to an int before mixing. The result holds a mix of
     * x, acc and y in the high half and x in the low half.
     */
    public long hashLongs(long[] values) {
        int acc = seed;
        int x = 746144636;
        int y = Integer.bitCount(acc) ^ 0x2C79437C;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            // Folds the high and low halves together: 0x0000000100000002L gives 1 ^ 2 = 3, so
            // longs whose halves XOR to the same int enter the mix identically.
            int folded = (int) (value ^ value >>> 32);
            x = ((x | acc) ^ acc & 0x1C4) + Integer.rotateLeft(y, seed & 31);
            acc += x - acc + (x + y);
            switch (acc + x & 3) {
                case 0: x ^= y - x ^ y << (folded & 31); break;
                case 1: y += Integer.rotateLeft(acc, x & 31); break;
                case 2: y += seed ^ acc; break;
                case 3: y ^= (x + x) * 305 - (x + folded); break;
                default: y += Integer.reverse(seed) ^ y;
            }
            y ^= ((y | y) ^ y & 0x2A0) + ((acc | y) ^ acc & 0x383);
            // Counts j = 2, 1, 0.
            for (int j = 3; j-- > 0; ) {
                if ((x + y) * 511 <= x) {
                    x += y + folded;
                } else {
                    x -= (x + j) * 29 + acc * acc;
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 25) ^ acc ^ y) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Returns a running XOR. Each element yields a packed long, with a mix in the high half and x
     * in the low half, and out[i] is the XOR of these for elements 0..i. So out[0] is element 0's
     * value and out[i] ^ out[i - 1] recovers element i's. Only the first 32 ints are used; null
     * gives an empty array.
     */
    public long[] toLongHashes(int[] ints) {
        int acc = seed;
        int x = 746144367;
        int y = Integer.bitCount(acc) ^ 0x2C79426F;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        long sig = 0L;
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            int p = x ^ (Integer.reverse(x) ^ x);
            int q = acc - (y ^ v ^ ((y | y) ^ y & 0xD6));
            int r = p - (Integer.rotateRight(q, q & 31) + (Integer.reverseBytes(p) ^ p));
            // Counts j = 2, 1, 0: three rounds, each updating either q or y.
            for (int j = 3; j-- > 0; ) {
                if (((r | q) ^ r & 0x3A9) >= y) {
                    q ^= (seed | q) ^ q & 0x231;
                } else {
                    y ^= ((seed | r) ^ r & 0x326) - ((y | y) ^ y & 0x3DA);
                }
            }
            x = r - ((q | r) ^ q & 0x3B3);
            acc = (q + seed) * 585 - (x - v);
            sig ^= (long) (Integer.rotateLeft(x, 28) + y ^ acc) << 32 ^ x & 0xFFFFFFFFL;
            out[i] = sig;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, read last to first, with seedValue XORed into seed. x keeps
     * that starting value for the whole call. A null string acts as empty, and then only seedValue
     * and seed decide the result.
     */
    public int hashStringWithSeed(String s, int seedValue) {
        int x = seedValue ^ seed;
        int z = 746145093;
        int y = Integer.reverseBytes(x) ^ 0x2C794545;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = y - ((y ^ z) - (y + c));
            int shift = c & 31;
            y = t - (Integer.rotateLeft(x, shift) - (t + x) * 823);
            int k = 4;
            // Four rounds, k = 4 down to 1; the else branch replaces y outright with
            // highestOneBit(k) ^ x, where highestOneBit gives 4, 2, 2, 1 for k = 4, 3, 2, 1.
            do {
                if (x >> (seed & 31) > z) {
                    y -= y + z ^ y << (x & 31);
                } else {
                    y = Integer.highestOneBit(k) ^ x;
                }
            } while (--k > 0);
            // Runs once with j = 0, so y >>> (j & 31) is y itself and x - j is x.
            for (int j = 1; j-- > 0; ) {
                z += Integer.rotateRight(x, shift) - (y ^ y);
                y -= (y >>> (j & 31)) + (x - j);
            }
            z -= (c + z) * 217 ^ Integer.rotateLeft(z, z & 31);
        }
        return Integer.rotateLeft(z, 19) ^ x ^ y;
    }

    /**
     * Mixes one int with seed through one branch on y and z, a four-word table folded into acc,
     * and final rotations of t and u.
     */
    public int mixSingle(int value) {
        int x = seed ^ value;
        int y = Integer.reverseBytes(x) ^ 0x2C794279;
        int z = 746144377 + ((0x2C794279 | seed) ^ 0x228);
        int w = x ^ ((z | x) ^ z & 0x138);
        int acc;
        if (y << (y & 31) < z) {
            w ^= w - z;
            acc = (y | seed) ^ y & 0x13E ^ y;
        } else {
            acc = y - ((value | y) ^ y & 0x1B2 ^ seed * y);
        }
        // The four words are fixed when the table is built and read in order 0..3 by the loop
        // below, each combined with w.
        int[] b = new int[]{Integer.rotateLeft(acc, z & 31), w ^ z, acc * acc, Integer.rotateLeft(w, seed & 31)};
        for (int i = 0; i < 4; i++) {
            acc += (acc + acc) * 405 ^ b[i] + w;
        }
        int t = w + (seed + acc);
        int u = z + Integer.rotateLeft(t, t & 31);
        int r = acc + Integer.rotateRight(t, acc & 31);
        return t ^ Integer.rotateLeft(u, 5) + r;
    }

    /**
     * Buckets the first 32 values, read from index n - 1 down to 0, into buckets 0..9 of a
     * TreeMap, so keys iterate in ascending order. Each list holds value ^ y in processing order,
     * the reverse of input order within the kept prefix. A null array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsSorted(int[] values) {
        int acc = seed;
        int x = 746144572;
        int y = Integer.bitCount(acc) ^ 0x2C79433C;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int value = values[n - 1 - i];
            // y - seed wraps on overflow before the signed comparison with 15.
            if (y - seed <= 15) {
                acc ^= Integer.lowestOneBit(value) ^ acc;
                x -= acc - y ^ x + acc;
            } else {
                y -= seed * acc ^ ((y | value) ^ y & 0x48);
            }
            int p = x - ((x | acc) ^ x & 0x240);
            // Parses as (acc * p) & 3; cases 0 and 1 take two patterns and the default takes 2 and
            // 3.
            switch (acc * p & 3) {
                case 0: p -= y ^ acc; break;
                case 1: acc += y * y + Integer.rotateRight(p, seed & 31); break;
                default: y ^= p * value + ((p | acc) ^ p & 0x13A);
            }
            int q = p - (acc - p ^ Integer.rotateRight(p, y & 31));
            x = q - (q ^ value);
            y ^= seed ^ x ^ y * value;
            int bucket = ((Integer.rotateLeft(x, 9) - y ^ acc) & 0x7FFFFFFF) % 10;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(value ^ y);
        }
        return out;
    }

    /**
     * Hashes up to 16x16 cells in row order into a long, skipping null rows. The high half is
     * (rotateLeft(x, 31) + y) ^ acc and the low half is x.
     */
    public long hashIntMatrixAlt(int[][] m) {
        int acc = seed;
        int x = 746144721;
        int y = Integer.reverseBytes(acc) ^ 0x2C7943D1;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int t = x + (x ^ x);
                int shift = t & 31;
                int u = y << shift;
                y = u + (t ^ u) ^ Integer.rotateRight(acc, shift);
                // Counts k = 3, 2, 1, 0.
                for (int k = 4; k-- > 0; ) {
                    if (acc + k > y) {
                        t ^= seed + t;
                    } else {
                        t += (acc ^ k) - (y ^ t);
                    }
                }
                x = t ^ (acc << (y & 31)) - (acc >>> (seed & 31)) ^ v;
            }
        }
        return (long) (Integer.rotateLeft(x, 31) + y ^ acc) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Returns 13 counters. Each of the first 64 characters, read last to first, adds 1 to 4 to one
     * counter chosen by the masked mix mod 13, so the counters sum to between n and 4n. Null acts
     * as empty and yields all zeros.
     */
    public int[] countCharBins(String s) {
        int acc = seed;
        int x = 746144515;
        int y = Integer.reverseBytes(acc) ^ 0x2C794303;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] out = new int[13];
        for (int i = 0; i < n; i++) {
            // The character code is added straight into x, so every character moves the state by
            // its code.
            x += s.charAt(n - 1 - i);
            x += y >>> (seed & 31);
            int t = y + Integer.rotateRight(y, y & 31);
            for (int j = 2; j-- > 0; ) {
                // With seed 198189 the shift is 13, so the shifted acc has its low 13 bits zero;
                // it can never equal 25, and the first branch always runs.
                if ((acc << (seed & 31)) != 25) {
                    acc -= (acc | acc) ^ acc & 0x1ED;
                } else {
                    t -= t ^ t;
                }
            }
            y = (t + t) * 677;
            acc = (x ^ x) - Integer.rotateRight(x, y & 31);
            out[((Integer.rotateLeft(x, 10) - y ^ acc) & 0x7FFFFFFF) % 13] += (y & 3) + 1;
        }
        return out;
    }

    /**
     * Returns a running difference. Each of the first 32 values yields a packed long, and out[i]
     * is out[i - 1] minus it, wrapping on overflow, with 0 before index 0. So out[i - 1] - out[i]
     * recovers element i's packed long. Null gives an empty array.
     */
    public long[] cumulativeLongs(int[] values) {
        int acc = seed;
        int x = 746144795;
        int y = Integer.reverseBytes(acc) ^ 0x2C79441B;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sig = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            for (int j = 2; j-- > 0; ) {
                if (x + x < x) {
                    x = acc - value + (x + value) * 495;
                } else {
                    acc ^= Integer.rotateLeft(acc, y & 31) + ((acc | x) ^ acc & 0x353);
                }
            }
            if ((acc ^ acc) != 0) {
                acc ^= acc >> (x & 31);
            } else {
                x -= y + x;
            }
            y ^= ((value | acc) ^ acc & 0x16E) + ((acc | acc) ^ acc & 0x25E);
            acc ^= Integer.highestOneBit(seed) ^ x ^ acc + seed;
            x *= acc;
            // The subtracted long holds a mix of x, acc and y in the high half and x in the low
            // half.
            sig -= (long) (Integer.rotateLeft(x, 19) ^ acc ^ y) << 32 ^ x & 0xFFFFFFFFL;
            out[i] = sig;
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 elements after which the mixed state equals
     * key, or -1 when none does; null counts as empty. The state starts from seed ^ key, and each
     * value enters x through x += value ^ z, so the test depends on all elements up to i.
     */
    public int findHashIndex(int[] arr, int key) {
        int x = seed ^ key;
        int z = 746145178;
        int y = Integer.bitCount(x) ^ 0x2C79459A;
        int top = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < top; i++) {
            int value = arr[i];
            int p = z ^ (Integer.bitCount(y) ^ y);
            int k = 2;
            // Two rounds, k = 2 then 1; each subtracts d from y.
            do {
                int d;
                if (p >>> (k & 31) > x) {
                    d = (y + value) * 325 - (y + p) * 729;
                } else {
                    y = p >> (x & 31);
                    d = (seed + x) * 463;
                }
                y -= d;
            } while (--k > 0);
            z = p + (Integer.highestOneBit(value) ^ y ^ y + value);
            x += value ^ z;
            if ((Integer.rotateLeft(z, 15) - y ^ x) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Folds each of the first 32 longs to an int, XORing its high and low halves, and mixes it in.
     * The result holds (rotateLeft(x, 17) + y) ^ acc in the high half and x in the low half. Null
     * or empty input gives a value from the starting state alone.
     */
    public long mixLongs(long[] values) {
        int acc = seed;
        int x = 746145312;
        int y = Integer.reverse(acc) ^ 0x2C794620;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[idx];
            int v = (int) (value ^ value >>> 32);
            int i = 4;
            // Four rounds; x is rebuilt from y and acc each round, and v enters only through acc.
            do {
                x = ((y | acc) ^ y & 0x4A) + (acc ^ y);
                acc ^= seed + acc ^ ((y | seed) ^ y & 0x1DF) ^ v;
            } while (--i > 0);
            int shift = acc & 31;
            int p = y - (x - y - Integer.rotateLeft(x, shift));
            // Parses as (p * acc) & 3, selecting one of cases 0..3.
            switch (p * acc & 3) {
                case 0: x -= p & 0x339 ^ (p | x);
                        break;
                case 1: acc += (p << (v & 31)) - (p << shift);
                        break;
                case 2: x -= (p ^ v) + (p + x);
                        break;
                case 3: acc = x - seed;
                        break;
                default: acc -= x * acc;
            }
            y = x - seed;
            acc ^= x - y;
        }
        return (long) (Integer.rotateLeft(x, 17) + y ^ acc) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Returns the last index among the first 32 where the value computed for that element equals
     * key; the element itself is XORed into that value. It returns -1 otherwise, including for a
     * null arr.
     */
    public int findMatchIndex(int[] arr, int key) {
        int x = seed ^ key;
        Integer.reverse(x);
        int top = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        int y = 746145162;
        for (int i = 0; i < top; i++) {
            int value = arr[i];
            int p = (Integer.reverseBytes(seed) ^ y) + (Integer.lowestOneBit(x) ^ x);
            for (int j = 0; j < 2; j++) {
                y = (seed + p) * 313;
                p = (y ^ x) - p * x;
            }
            int k = 2;
            // Two rounds, k = 2 then 1; y - y is 0, which is <= k both times, so the first branch
            // runs each round.
            do {
                if (y - y <= k) {
                    p ^= p ^ value ^ (y ^ value);
                } else {
                    x ^= ((x | y) ^ x & 0x8D) + (seed + y) * 227;
                }
            } while (--k > 0);
            int q = p - Integer.rotateLeft(p, x & 31);
            int r = y - seed;
            x = r ^ r + q - (q + y);
            int computed = Integer.rotateLeft(y, 25) + q ^ x ^ value;
            if (computed == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Reads the first 64 characters backward and closes a piece when bit 1 of the mix is 0. Pieces
     * therefore hold reversed runs and the joined list is the reversed prefix. Null or empty input
     * gives an empty list.
     */
    public List<String> splitHashed(String s) {
        int acc = seed;
        int x = 746145272;
        int y = Integer.reverse(acc) ^ 0x2C7945F8;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int k = 4;
            // Four rounds updating x from seed, y and acc squared; the character enters only
            // later, through t.
            do {
                x = x + x - ((seed | y) ^ y & 0x3BA) + acc * acc;
            } while (--k > 0);
            int t = y ^ (acc ^ x ^ (Integer.reverse(x) ^ x)) ^ c;
            Integer.rotateRight(x, c & 31);
            for (int j = 0; j < 4; j++) {
                acc ^= ((acc | x) ^ acc & 0x3AC) + acc * x;
            }
            y = t - (x + x);
            int u = acc - ((y >> (acc & 31)) + ((y | seed) ^ y & 0x5E));
            acc = u * seed + ((x | u) ^ x & 0x10B);
            x -= x + y ^ Integer.rotateRight(y, acc & 31);
            sb.append(c);
            if (((Integer.rotateLeft(x, 27) - y ^ acc) & 2) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Buckets the first 32 values, read from the end of that prefix backward, into buckets 0..10
     * of a TreeMap in ascending key order. Each stored entry is v ^ y. Null gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsMod11(int[] values) {
        int acc = seed;
        int x = 746144787;
        int y = Integer.reverseBytes(acc) ^ 0x2C794413;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            // y += y + y triples y with wrapping; for example, 5 becomes 15.
            y += y + y;
            x = (x ^ x >>> (y & 31)) + (acc - y);
            for (int j = 2; j-- > 0; ) {
                if (((acc | y) ^ acc & 0x261) < y) {
                    y -= (acc ^ v) - (x >> (y & 31));
                } else {
                    x -= y ^ x;
                }
            }
            for (int j = 0; j < 2; j++) {
                if (y << (j & 31) == acc) {
                    acc = (acc + acc) * 619;
                } else {
                    y -= (acc ^ seed) + ((seed | x) ^ x & 5);
                }
            }
            // Masking clears the sign bit, so the remainder is 0..10.
            int bucket = ((Integer.rotateLeft(x, 20) - y ^ acc) & 0x7FFFFFFF) % 11;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(v ^ y);
        }
        return out;
    }

    /**
     * Hashes up to 16x16 cells in row order, skipping null rows. The high half is rotateLeft(x,
     * 24) ^ acc ^ y and the low half is x.
     */
    public long mixMatrix(int[][] m) {
        int acc = seed;
        int x = 746144932;
        int y = Integer.bitCount(acc) ^ 0x2C7944A4;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int t = y - Integer.rotateLeft(y, y & 31) ^ v;
                x -= x >> (t & 31);
                acc -= Integer.rotateLeft(t, x & 31) ^ (x ^ t);
                if ((Integer.reverseBytes(seed) ^ x) <= x) {
                    int u = acc + (acc + acc) * 191;
                    acc = u ^ (u + t) * 289;
                } else {
                    x += Integer.rotateLeft(t, acc & 31) + (t - v);
                }
                // Two rounds; each either subtracts from x an amount built from t, or rebuilds x
                // from seed, acc and k.
                for (int k = 0; k < 2; k++) {
                    if ((acc + x) * 165 == t) {
                        x -= t + t - ((seed | t) ^ t & 0x40);
                    } else {
                        x = ((seed | acc) ^ acc & 0x388) + (x + k) * 163;
                    }
                }
                y = t ^ acc * acc + seed * t;
            }
        }
        return (long) (Integer.rotateLeft(x, 24) ^ acc ^ y) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Same limits as mixMatrix but reads each row's first 16 columns right to left: in a 20-cell
     * row it visits indices 15 down to 0 and skips 16..19. The high half is (rotateLeft(x, 23) -
     * y) ^ acc and the low half is x.
     */
    public long mixMatrixReversed(int[][] m) {
        int acc = seed;
        int x = 746145217;
        int y = Integer.reverse(acc) ^ 0x2C7945C1;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                int k = 2;
                do {
                    if (seed + y == k) {
                        acc *= x;
                    } else {
                        acc += (acc | acc) ^ acc & 0x1C9;
                    }
                } while (--k > 0);
                int t = (y ^ x - acc) + ((acc | acc) ^ acc & 0x26F);
                x -= t - acc - (t >> (t & 31));
                int u = Integer.highestOneBit(acc) ^ x;
                y = t - (u + x * seed);
                // The & 3 leaves 0..3, so one of the four cases runs.
                switch (Integer.rotateRight(x, seed & 31) & 3) {
                    case 0: x += acc + seed - (x << (seed & 31)); break;
                    case 1: y += Integer.reverse(seed) ^ x ^ Integer.rotateLeft(acc, y & 31); break;
                    case 2: y = x << (acc & 31); break;
                    case 3: y += (x | acc) ^ x & 0x158; break;
                    default: x ^= (x ^ acc) - seed * x;
                }
                // Each cell enters the state only here, multiplied by x into acc.
                acc += v * x;
            }
        }
        return (long) (Integer.rotateLeft(x, 23) - y ^ acc) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Passes value through scrambleInt of a newly created HashMixer3, then mixes the return with
     * seed over two rounds. value affects the result only through that return.
     */
    public int mixWithHelper(int value) {
        int hashed = new HashMixer3().scrambleInt(value);
        int x = seed ^ hashed;
        Integer.reverse(x);
        Integer.lowestOneBit(seed);
        int low = x << (x & 31);
        int y = 746144955;
        int k = 2;
        do {
            if (low + low < x) {
                y ^= Integer.rotateLeft(y, hashed & 31);
            } else {
                y += low + k;
            }
        } while (--k > 0);
        // Precedence gives rotateLeft(y, 27) ^ x ^ low.
        return Integer.rotateLeft(y, 27) ^ x ^ low;
    }

}
