/*
 * Deterministic mixing routines that turn strings, int and long arrays, small matrices, byte
 * arrays and string maps into split pieces, encoded text, counts, buckets, searched indexes or
 * packed hashes. Each method copies the public seed into local state words (x, y and often s0). It
 * updates them per input element with rotations, xors, shifts, multiplies and data-dependent
 * branches, and reads its output from that evolving state. No method writes any field, so calls
 * can come in any order, but results depend on the seed value at call time. Inputs are capped (64
 * chars, 32 elements, 16 by 16 cells, 32 bytes) and null inputs act as empty.
 */
package app.hash85;

import app.hash30.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer2 {
    /**
     * Starting value copied into each method's local state; it is public and mutable, so changing
     * it changes every later result of this instance.
     */
    public int seed = 0x68d0;
    /**
     * Set once in the constructor and fixed for the instance's lifetime.
     */
    public final long baseKey;

    public HashMixer2() {
        baseKey = 0x1ce44327L;
    }

    /**
     * Cuts at most the first 64 characters into consecutive non-empty pieces whose concatenation
     * is that prefix. The state update never reads the characters, so where the cuts fall depends
     * only on seed and the position, not on the text itself.
     */
    public List<String> splitText(String s) {
        int x = seed, y = 484721541, s0 = Integer.bitCount(x) ^ 0x1ce44385;
        // A null string becomes empty, so the loop is skipped and an empty list comes back.
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            s0 ^= ((seed | x) ^ x & 0x2ca) - ((s0 | x) ^ s0 & 0x12);
            int t = s0 - y;
            int u = x + (x * t ^ t * t);
            y = (Integer.reverseBytes(u) ^ t) - (u - t);
            for (int r = 0; r < 2; r++) {
                u -= y * y - (u + s0) * 67;
            }
            x = u - ((Integer.highestOneBit(u) ^ y) - (Integer.reverse(seed) ^ y));
            b.append(c);
            // After the current char is appended, bit 1 of the rotated state combination decides
            // the cut: when it is zero the piece is closed, so a piece can be a single character.
            if (((Integer.rotateLeft(y, 25) ^ x ^ s0) & 2) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        // Flushes the characters after the last cut; without it they would be dropped. The length
        // check keeps empty pieces out.
        if (b.length() > 0) out.add(b.toString());
        return out;
    }

    /**
     * Counts up to 32 keys under a derived label: the trimmed key (null as empty) plus one or two
     * lowercase hex digits from five state bits. The state never reads the key, so the suffix at
     * each index is fixed by seed alone. Entries merge only when trimmed key and suffix both
     * match, e.g. "a " and "a" landing on the same suffix give one entry with count 2.
     */
    public Map<String, Integer> countKeysWithHex(String[] keys) {
        int x = seed, y = 484721621, s0 = Integer.bitCount(x) ^ 0x1ce443d5;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            if (k != null) {
                k.hashCode();
            }
            int t = s0 ^ (s0 + x) * 567;
            s0 = t - (t + seed) * 271;
            y += (seed + s0) * 863;
            for (int r = 0; r < 3; r++) {
                y ^= (Integer.highestOneBit(seed) ^ x) + (x + s0);
            }
            x += (seed + x) * 409 + (x ^ y);
            // Masking with 0b11111 keeps 0..31, so toHexString yields "0" to "1f".
            String out1 = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(y, 22) - s0 ^ x) & 0b11111);
            // Labels not yet present start from 0; LinkedHashMap keeps the order in which labels
            // were first seen.
            Integer prev = out.get(out1);
            out.put(out1, (prev == null ? 0 : prev) + 1);
        }
        return out;
    }

    /**
     * Produces one output character per input character, walking the first 64 characters from last
     * to first, so the first output character comes from the last input character. Each output
     * lands in 32..95 because the state is masked to six bits and offset by 32.
     */
    public String mixStringReversed(String s) {
        int x = seed, y = 484722409, s0 = Integer.bitCount(x) ^ 0x1ce446e9;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // A fresh three-word array per character; each of the three rounds below reads one
            // entry.
            int[] parts = new int[3];
            char c = s.charAt(n - 1 - i);
            // The two x terms cancel, so t starts as Integer.reverseBytes(y).
            int t = x ^ (Integer.reverseBytes(y) ^ x);
            int u = parts[0] = y ^ c;
            parts[1] = y - t;
            parts[2] = (t + c) * 545;
            for (int r = 0; r < 3; r++) {
                // The rotation distance comes from the low five bits of s0, so it changes with the
                // state.
                t ^= Integer.rotateRight(y, s0 & 0x1f) - (y - parts[r]);
            }
            int w = t ^ seed + s0 - u;
            y += (c + s0) * 613;
            for (int r = 0; r < 2; r++) {
                int p = (y + w) * 467 - (s0 + y) * 343;
                s0 = (y ^ p) + p;
            }
            x = w + ((s0 + y) * 109 ^ s0 * y);
            s0 += (x + y) * 61;
            // Example: a masked value of 33 plus 32 gives 65, the character 'A'.
            out.append((char) (((Integer.rotateLeft(y, 20) - s0 ^ x) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Splits like splitText but with its own state: y is re-mixed four times per character. The
     * character never enters the state, so cut positions follow from seed and index only. A cut
     * happens when bit 0 of the final combination is zero.
     */
    public List<String> splitSegments(String s) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x1ce4439d;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = x ^ (0x1ce4439d ^ y);
            for (int r = 0; r < 4; r++) {
                int rot = Integer.rotateRight(y, y & 0x1f);
                // Each round rotates y right by its own low five bits, so the distance varies with
                // the value.
                y = rot ^ -201899598 - (484721565 + rot);
            }
            // The y ^ y term is zero, leaving u = t ^ (t * seed).
            int u = t ^ (y ^ y ^ t * seed);
            y -= seed * 484721565 - (u + u);
            x = u ^ (484721565 << (y & 0x1f) ^ ((u | y) ^ u & 0x3a5));
            cur.append(c);
            if (((Integer.rotateLeft(484721565, 14) - y ^ x) & 1) == 0) {
                segs.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters after the last cut form the final piece.
        if (cur.length() > 0) segs.add(cur.toString());
        return segs;
    }

    /** Hash ints then bucket into 8 bins by (hash & 0x7fffffff) % 8 */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        // Walks up to 32 values from last to first and files each under a bucket 0..7 picked from
        // the state. What is stored is v ^ y, not v, and y is not returned, so the original values
        // cannot be read back from the map. Buckets appear in order of first use.
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x1ce44408;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int sh = x & 0x1f;
            int t = y - ((y >> 8) - (x >>> sh)) ^ x - x;
            int tsh = t & 0x1f;
            // Compares a constant shifted by t's low five bits with x; the branch either folds v
            // into x or adjusts t.
            if (484721672 >> tsh != x) {
                x += (x | v) ^ x & 0x32c ^ Integer.rotateLeft(x, sh);
            } else {
                t -= (484721672 >>> tsh) + seed * x;
            }
            int u = t ^ (Integer.lowestOneBit(484721672) ^ 0x1ce44408) + ((0x1ce44408 | x) ^ 8);
            // Takes two bits of x at a position chosen by x itself: 0 mixes v into u, 1
            // multiplies, 2 and 3 mask.
            int sel = x >> (x & 0x1f) & 3;
            if (sel != 0) {
                x -= sel != 1 ? (u | 0x1ce44408) ^ u & 0x1c3 : u * x;
            } else {
                u ^= x + v;
            }
            int w = u ^ (Integer.rotateLeft(484721672, x & 0x1f) ^ (x ^ v));
            y = w + ((seed ^ x) + (w ^ w));
            // Clearing the sign bit keeps the remainder non-negative, so the bucket is 0..7;
            // without the mask, % 8 could give -7..-1.
            int bucket = ((Integer.rotateLeft(484721672, 17) ^ x ^ y) & 0x7fffffff) % 8;
            List<Integer> list = buckets.get(bucket);
            if (list == null) { list = new ArrayList<>(); buckets.put(bucket, list); }
            list.add(v ^ y);
        }
        return buckets;
    }

    /** Splits the text into segments at positions picked by the mixed state. */
    public String[] splitToArray(String s) {
        // Splits at most the first 64 characters into pieces and returns them as an array. Unlike
        // splitText, the characters drive the state through the four-way switch on x * c & 3 and
        // the comparison t + c > y.
        int x = seed, y = 484721560, s0 = Integer.reverseBytes(x) ^ 0x1ce44398;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            switch (x * c & 3) {
                case 0 -> y = (y ^ c) + Integer.rotateRight(s0, c & 0x1f);
                case 1 -> x ^= Integer.highestOneBit(seed) ^ s0;
                case 2 -> x -= (seed | x) ^ x & 0x356;
                default -> {
                    x ^= s0;
                    x -= s0 + s0;
                }
            }
            int t = s0 - (Integer.reverseBytes(c) ^ x ^ ((x | y) ^ x & 0x186));
            if (t + c > y) {
                // y = t - t zeroes y before t is perturbed.
                y = t - t;
                t += (x | t) ^ x & 0x30d;
            } else {
                // Shifts y left by its own low five bits and xors the result back in, so a zero y
                // stays zero.
                y ^= y << (y & 0x1f);
            }
            int u = t - c;
            s0 = u + (y - seed - Integer.rotateLeft(x, seed & 0x1f)) + x * y;
            b.append(c);
            // A cut is made when the two low bits of the combination are both zero.
            if (((Integer.rotateLeft(y, 21) - s0 ^ x) & 3) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) out.add(b.toString());
        return out.toArray(new String[out.size()]);
    }

    /** Mixes an int after passing it through MixHasher3 */
    public int mixValue(int value) {
        // The input first goes through MixHasher3.checksumInt on a new instance each call; the
        // rest mixes that result with seed, with no loop over input.
        int hashed = new MixHasher3().checksumInt(value);
        int x = seed ^ hashed;
        int y = Integer.reverseBytes(x) ^ 0x1ce4456e;
        for (int i = 0; i < 3; i++) {
            // x does not change in this loop, so three xors of the same word equal one.
            y ^= 0x1ce4456e ^ x;
        }
        int t = x + hashed;
        int u = (hashed + t) * 295 ^ y;
        int sh = u & 0x1f;
        int w = 484722030 + ((484722030 >>> (t & 0x1f)) + Integer.rotateLeft(484722030, sh));
        // The branch depends on whether rotating u by its own low bits gives a value of at most 1,
        // which includes every negative result.
        if (Integer.rotateLeft(u, sh) <= 1) {
            w -= (w | u) ^ w & 0x2c1;
        } else {
            u ^= seed * u;
        }
        // Precedence makes this (t + w * t) ^ (rotateLeft(w, 31) - u).
        return t + w * t ^ Integer.rotateLeft(w, 31) - u;
    }

    /**
     * Maps one int to another in a single fixed pass: a branch on the sign of x, then a four-way
     * switch on two bits, with both state words folded into the return.
     */
    public int foldInt(int n) {
        int x = seed ^ n;
        int y = 0x1ce443d7 ^ Integer.reverse(x);
        int rot = Integer.rotateLeft(x, y & 0x1f);
        int t;
        // y ^ y is zero, so this branch runs exactly when x, the seed-xored input, is negative.
        if ((y ^ y) > x) {
            int u = Integer.reverse(x) ^ y;
            x -= rot ^ Integer.reverseBytes(y) ^ u;
            t = y + x;
        } else {
            t = rot + (Integer.rotateLeft(x, x & 0x1f) + ((rot | rot) ^ rot & 0x262));
        }
        int w = t ^ (Integer.highestOneBit(n) ^ x) + (Integer.bitCount(t) ^ x) ^ (Integer.highestOneBit(seed) ^ y);
        // bitCount(y) ^ x masked to two bits selects one of four updates; the default covers value
        // 3.
        switch ((Integer.bitCount(y) ^ x) & 3) {
            case 0 -> x = x * y ^ seed + y;
            case 1 -> y ^= y - w;
            case 2 -> y = (y + x) * 591 - (x ^ x);
            default -> {
                int p = Integer.bitCount(y) ^ y;
                y += Integer.rotateLeft(y, n & 0x1f) ^ p;
            }
        }
        return Integer.rotateLeft(w, 20) ^ x ^ y;
    }

    /**
     * Returns the index of the last of the first 32 values whose mixed code equals target, or -1
     * when none matches or values is null or empty. Later matches overwrite idx, so a second match
     * moves the result forward. target also seeds x, so it shapes every code.
     */
    public int indexOfMixed(int[] values, int target) {
        int x = seed ^ target;
        int y = 0x1ce44547 ^ Integer.bitCount(x);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = Integer.lowestOneBit(y) ^ x;
            // Each mask is its word with a fixed set of bits cleared, e.g. (x | x) ^ x & 0x327 is
            // x & ~0x327 because & binds before ^.
            int[] masks = {(x | x) ^ x & 0x327, (y | y) ^ y & 0x3d2};
            for (int r = 0; r < 2; r++) {
                x ^= y * y ^ (Integer.highestOneBit(masks[r]) ^ y);
            }
            for (int r = 0; r < 2; r++) {
                y = y ^ y * y - Integer.rotateLeft(y, t & 0x1f) ^ (x ^ t);
            }
            // v enters only here, as the shift distance for x; the state never absorbs v, so the
            // tested codes depend on seed, target, index and the low five bits of each v.
            if ((Integer.rotateLeft((t ^ ((x + x) * 437 ^ (Integer.reverseBytes(seed) ^ y))) - (x << (v & 0x1f)), 3)
                    + y ^ x) == target) idx = i;
        }
        return idx;
    }

    /**
     * Same contract as indexOfMixed, returning the last matching index or -1, with a different
     * mixer in which v feeds u, x, the masks and y, so later codes depend on earlier values.
     */
    public int lastIndexOfMixed(int[] values, int target) {
        int x = seed ^ target;
        int y = 484721515;
        int s0 = Integer.bitCount(x) ^ 0x1ce4436b;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = y + (((x | y) ^ x & 0x248) + (y + x));
            int u = t - ((t | v) ^ t & 0x38);
            // Four rounds with r from 3 down to 0; x gets the same value each round, while s0
            // subtracts lowestOneBit(r) ^ s0, with lowestOneBit giving 1, 2, 1, 0.
            for (int r = 3; r >= 0; r--) {
                x = u >> (v & 0x1f);
                s0 -= Integer.lowestOneBit(r) ^ s0;
            }
            int[] masks = {s0 ^ v, (x | v) ^ x & 0x122};
            for (int r = 0; r < 2; r++) {
                s0 -= Integer.rotateLeft(s0, masks[r] & 0x1f);
            }
            // Precedence groups this as (u + (...) | s0) ^ (s0 & 9).
            y = (u + (v * s0 - (s0 + s0) * 287) | s0) ^ s0 & 9;
            if ((Integer.rotateLeft(y, 30) ^ x ^ s0) == target) idx = i;
        }
        return idx;
    }

    /**
     * Returns a new insertion-ordered map whose keys are prefix, key and the hex of the state
     * after that entry, with values copied as strings. A null map gives an empty result and a null
     * prefix acts as empty. String.valueOf turns a null key or value into "null". Two entries
     * producing the same new key collapse, keeping the later value.
     */
    public Map<String, String> tagKeys(Map<String, String> in, String prefix) {
        int x = seed, y = 484721808, s0 = Integer.bitCount(x) ^ 0x1ce44490;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // y ^ y is zero, so t depends only on x and s0.
            int t = ((y ^ y) + x) * 13 + ((s0 | x) ^ s0 & 0x10f);
            int u = t + (x * h ^ (Integer.reverse(h) ^ t));
            // A signed comparison of u, rotated by its own low bits, against the key hash picks
            // which state word moves.
            if (Integer.rotateRight(u, u & 0x1f) < h) {
                int w = u + (x + seed - (x - seed));
                u = w - (s0 - w);
            } else {
                x = (s0 + s0) * 841;
            }
            y = u ^ ((s0 | s0) ^ s0 & 0x1bf);
            // toHexString prints negatives as eight digits and small values without padding, so
            // the suffix is 1 to 8 characters long.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(y, 10) + s0 ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reads at most the first 64 characters from last to first, so pieces hold reversed text and
     * their concatenation is that prefix reversed; "abc" yields pieces joining to "cba". A cut is
     * made when the two low bits of the combination are zero.
     */
    public String[] splitTokensSemi(String text) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x1ce446dd;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // This reduces to x & 0x1eb: (x | x) ^ x & 0x1eb is x with those bits cleared, and y ^
            // y is zero.
            int t = x - (((x | x) ^ x & 0x1eb) + (y ^ y));
            switch ((Integer.reverseBytes(t) ^ t) & 3) {
                case 0 -> y ^= y + y;
                case 1 -> t += 484722397 + c;
                case 2 -> t += (y >>> (seed & 0x1f)) - (y + t);
                default -> y ^= Integer.rotateLeft(y, seed & 0x1f);
            }
            int[] parts = new int[2];
            y += y + c;
            x = t ^ (seed ^ 0x1ce446dd);
            parts[0] = (y + c) * 765;
            // parts[1] is zero, so the second round uses only y.
            parts[1] = x - x;
            for (int r = 0; r < 2; r++) {
                x -= ((parts[r] | y) ^ y & 0x34e) - ((y | 0x1ce446dd) ^ y & 0x2d);
            }
            cur.append(c);
            if (((Integer.rotateLeft(484722397, 25) ^ x ^ y) & 3) == 0) {
                out.add(cur.toString()); cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Reverse-reading splitter: each character is folded into u, and y is rebuilt from u. The cut
     * test uses mask 5, so a cut happens only when bits 0 and 2 are both zero.
     */
    public List<String> splitRuns(String text) {
        int x = seed, y = 484721788, s0 = Integer.reverse(x) ^ 0x1ce4447c;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = y >>> (s0 & 0x1f) ^ s0 * y;
            // Integer.reverseBytes(1) has only bit 24 set, so s0 flips that bit on each character.
            s0 ^= Integer.reverseBytes(1);
            int u = t + (t ^ c);
            int rot = Integer.rotateLeft(s0, s0 & 0x1f);
            x = Integer.rotateLeft(s0, x & 0x1f) ^ rot;
            y = u - (u + s0) * 539 + (Integer.reverseBytes(s0) ^ s0);
            cur.append(c);
            if (((Integer.rotateLeft(y, 9) ^ x ^ s0) & 5) == 0) {
                out.add(cur.toString()); cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Reverse-reading splitter with a single carried word: t restarts from seed on every
     * character, and y absorbs the character in three rounds. A cut is made when bit 1 of the
     * combination is zero.
     */
    public List<String> splitWords(String text) {
        int y = Integer.reverse(seed) ^ 0x1ce44626;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = Integer.highestOneBit(seed) ^ 0x1ce44626;
            y -= t + 484722214;
            for (int r = 3; r > 0; r--) {
                y -= (y ^ c) + Integer.rotateRight(y, 6);
                t ^= t - r ^ (y ^ t);
            }
            cur.append(c);
            if (((Integer.rotateLeft(484722214, 12) - y ^ t) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // key = prefix + key + hex of the mixed state
    public Map<String, String> remapKeys(Map<String, String> in, String prefix) {
        // Works like tagKeys, but the key's hashCode feeds every state update as weight, so each
        // suffix depends on the key and on all earlier entries.
        int x = seed, y = 484721933, s0 = Integer.bitCount(x) ^ 0x1ce4450d;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int weight = k.hashCode();
            int t = x ^ y - seed + (y + weight);
            s0 = s0 - y - y * t;
            int u = y + (t - s0);
            // The t ^ t term is zero, so the first part is t ^ -(s0 << (s0 & 0x1f)).
            x = (t ^ (t ^ t) - (s0 << (s0 & 0x1f))) + (seed + u) * 261;
            y = u ^ (Integer.bitCount(x) ^ x) - weight * s0;
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(y, 27) + s0 ^ x);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Per-element cumulative hash
    public long[] cumulativeHashes(int[] values) {
        // Each out[i] is the xor of the 64-bit words of elements 0..i, so out[i] ^ out[i - 1]
        // recovers element i's word and out[0] is the first word itself. A null or empty input
        // gives an empty array.
        int x = seed, y = 484722087, s0 = Integer.bitCount(x) ^ 0x1ce445a7;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int r = 4; r > 0; r--) {
                // Signed test of whether xoring y with the round number r (4 down to 1) raises it;
                // one branch grows y, the other rebuilds x from y.
                if ((y ^ r) > y) {
                    y += (Integer.lowestOneBit(v) ^ y) + Integer.rotateRight(x, y & 0x1f);
                } else {
                    x = y - seed + ((y | y) ^ y & 0x35e);
                }
            }
            x += s0 * v;
            int t = y ^ (Integer.rotateRight(s0, s0 & 0x1f) ^ s0 << (x & 0x1f));
            for (int r = 0; r < 3; r++) {
                x ^= Integer.reverse(x) ^ t;
                t += t + s0;
            }
            y = t - ((Integer.bitCount(v) ^ x) + (Integer.highestOneBit(x) ^ t));
            // The int is sign-extended to long and shifted into the high half, leaving the low
            // half zero. y & 0xffffffffL then supplies y's bits there unsigned, so no sign bits
            // spill into the high half.
            acc ^= (long) (Integer.rotateLeft(y, 2) + s0 ^ x) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // Per-element cumulative hash, subtracted at each step
    public long[] decreasingHashes(int[] values) {
        // Running difference: out[i] is minus the sum of the words for elements 0..i, wrapping on
        // overflow, so out[i - 1] - out[i] gives element i's word. The packing matches
        // cumulativeHashes, with a rotate distance of 1.
        int x = seed, y = 484722258, s0 = Integer.reverseBytes(x) ^ 0x1ce44652;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = s0 ^ Integer.reverse(v);
            // Overflow-wrapping signed comparison; when it fails, only t changes in this step.
            if (y - x < x) {
                x ^= Integer.rotateRight(t, x & 0x1f) + (t ^ x);
                y ^= (x + v) * 701 + (Integer.highestOneBit(y) ^ x);
            } else {
                t += Integer.rotateRight(y, v & 0x1f) + t * y;
            }
            int sh = y & 0x1f;
            // An unsigned shift of t by y's low five bits gives the new s0, replacing the old one.
            s0 = t >>> sh;
            x ^= (v + y) * 391 ^ Integer.rotateRight(y, sh);
            acc -= (long) (Integer.rotateLeft(y, 1) ^ x ^ s0) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // Encodes each char into the printable range 32..95
    public String mixChars(String key) {
        // Per character, y is mixed first, then x and s0 run four coupled rounds, and only then
        // does the character enter s0. The output character is taken after x absorbs s0.
        int x = seed, y = 484721579, s0 = Integer.reverse(x) ^ 0x1ce443ab;
        if (key == null) key = "";
        int n = Math.min(key.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = key.charAt(i);
            // Shifting by seed & 0x1f uses the same distance on every character for a given seed.
            y ^= x ^ s0 ^ y << (seed & 0x1f);
            for (int r = 0; r < 4; r++) {
                x ^= y * y ^ (s0 ^ y);
                s0 ^= x - y ^ Integer.rotateRight(y, r & 0x1f);
            }
            s0 ^= (c + s0) * 645;
            x -= (s0 >> (y & 0x1f)) - (Integer.reverseBytes(y) ^ y);
            out.append((char) (((Integer.rotateLeft(y, 28) + s0 ^ x) & 0x3f) + 32));
        }
        return out.toString();
    }

    // Encodes each char into the printable range 32..95
    public String encodeChars(String s) {
        // The character reaches the state only through t. Each of the four rounds picks an update
        // of x by comparing seed + x with t, signed and wrapping.
        int x = seed, y = 484722379, s0 = Integer.reverse(x) ^ 0x1ce446cb;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            x -= x ^ y;
            int t = s0 + ((c + s0) * 795 ^ Integer.rotateRight(s0, s0 & 0x1f));
            for (int r = 0; r < 4; r++) {
                if (seed + x > t) {
                    x = (x + t) * 427;
                } else {
                    x = t - y + (y >>> (x & 0x1f));
                }
            }
            y = (y ^ Integer.reverseBytes(t)) - (x >> (t & 0x1f));
            // s0 is rebuilt from seed and x on every character, so its previous value reaches the
            // next character only through t.
            s0 = Integer.reverse(seed) ^ x;
            out.append((char) (((Integer.rotateLeft(y, 29) - s0 ^ x) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Produces n mixed ints, n being the length of values capped at 32, then sorts them. The
     * mixing reads seed and the index but not the elements, so the result depends only on seed and
     * how many values were passed.
     */
    public int[] sortedMix(int[] values, boolean descending) {
        int x = seed, y = 484721957, s0 = Integer.reverse(x) ^ 0x1ce44525;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            s0 += (s0 + x) * 693;
            for (int r = 0; r < 3; r++) {
                // Compares y, rotated by s0's low bits, with the round number r (0, 1 or 2) to
                // pick the s0 update.
                if (Integer.rotateRight(y, s0 & 0x1f) != r) {
                    s0 += (seed ^ x) - (s0 + y);
                } else {
                    s0 ^= x * s0;
                }
            }
            y = y ^ x - s0 + (Integer.lowestOneBit(y) ^ y) ^ s0;
            x -= (x | y) ^ x & 0x33c;
            out[i] = Integer.rotateLeft(y, 26) - s0 ^ x;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            // Each pass finds the extreme of out[i..n-1] and swaps it into slot i; with at most 32
            // elements the quadratic scan stays small. A swap with itself when best == i changes
            // nothing.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Running sum of per-element 64-bit words: out[i] is the wrapping sum for elements 0..i, so
     * out[i] - out[i - 1] gives element i's word.
     */
    public long[] runningHashes(int[] values) {
        int x = seed;
        Integer.reverseBytes(x);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        int y = 484721510;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // (x - x) ^ (x >> ...) leaves x >> (seed & 0x1f), so t is y xored with x shifted right
            // by seed's low five bits.
            int t = y ^ (x - x ^ x >> (seed & 0x1f));
            int sh = v & 0x1f;
            int rot = Integer.rotateLeft(t, sh);
            int u = rot ^ (Integer.bitCount(t) ^ x) + (Integer.lowestOneBit(x) ^ rot);
            y = t + (x * u - (x >>> (t & 0x1f)));
            // y ^ 1 is at most 1 exactly when y is 0, 1 or negative; those cases take the first
            // branch.
            if ((y ^ 1) <= 1) {
                y -= (Integer.reverse(seed) ^ x) + (y << (u & 0x1f));
            } else {
                u = ((x | y) ^ x & 0x15a) - (y + x);
            }
            // A signed, wrapping comparison decides whether y and x move or only u.
            if (y + x >= u) {
                y = (y + u) * 521;
                x ^= x - u ^ (Integer.lowestOneBit(u) ^ y);
            } else {
                u -= y * u;
            }
            int w = (x | u) ^ x & 0xdb;
            int p = u + (Integer.rotateRight(y, sh) ^ w);
            acc += (long) (Integer.rotateLeft(y, 26) + p ^ x) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps each of up to 32 values to one int. x never changes in the loop and stays equal to
     * seed, so t and the branch choice are the same for every element; only y carries state
     * forward.
     */
    public int[] transformInts(int[] values) {
        int x = seed;
        int y = 0x1ce443f2 ^ Integer.reverse(x);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = x + seed;
            int u;
            if (x >> (seed & 0x1f) > t) {
                u = t + x * x;
            } else {
                u = t - Integer.rotateLeft(y, t & 0x1f);
            }
            Integer.bitCount(seed);
            // v enters only here; y carries it into the next element only when the else branch
            // builds u from y.
            int w = u ^ v;
            y = w + (Integer.bitCount(u) ^ w);
            out[i] = Integer.rotateLeft(u, 25) + y ^ x;
        }
        return out;
    }

    // gcd of the adjusted inputs, xored with the mixed state
    public long gcdMix(int a, int b) {
        // Computes the gcd of two adjusted positive longs, then xors in a mixed word. Each side is
        // |a| or |b| plus a state byte plus 1, so both are at least 1 and the loop ends. The long
        // cast before Math.abs keeps Integer.MIN_VALUE at 2147483648.
        int x = a ^ b ^ seed;
        int y = 484722293;
        int s0 = Integer.bitCount(x) ^ 0x1ce44675;
        for (int r = 0; r < 3; r++) {
            int sh = s0 & 0x1f;
            int t = y - ((x << sh) + (x - a));
            y = t - (Integer.rotateRight(s0, sh) + seed * t);
        }
        int u = s0 - ((Integer.highestOneBit(y) ^ y) - (x ^ a));
        if (u << (y & 0x1f) <= 30) {
            int w = (x + a) * 125;
            x = w + (w + w) * 671;
        } else {
            u = (u ^ x) + (y + u) * 623;
        }
        int p = u * x;
        int q = p ^ x + seed;
        int z = u ^ seed * u;
        long am = Math.abs((long) a) + (x & 0xFF) + 1L, bm = Math.abs((long) b) + (q & 0xFF) + 1L;
        // Euclid's algorithm: am = 6, bm = 9 goes to (9, 6), then (6, 3), then (3, 0), leaving 3.
        while (bm != 0) {
            long t = am % bm;
            am = bm;
            bm = t;
        }
        // The int on the right is sign-extended before the xor, so a negative mix flips the high
        // 32 bits of the gcd.
        return am ^ (x ^ Integer.rotateLeft(q, 12) ^ z);
    }

    // gcd of the adjusted inputs, xored with the mixed state
    public long combineGcd(int a, int b) {
        // Uses the same adjusted-gcd scheme as gcdMix with a different mixer: four rounds on y and
        // s0, after which p and w supply the byte added to each side.
        int x = a ^ b ^ seed;
        int s0 = 484721711;
        int y = Integer.reverseBytes(x) ^ 0x1ce4442f;
        for (int r = 4; r > 0; r--) {
            y -= Integer.reverseBytes(s0) ^ s0;
            s0 += Integer.rotateLeft(s0, x & 0x1f);
        }
        int t = y - (s0 - y - (s0 ^ a));
        int u = x + Integer.rotateLeft(t, a & 0x1f);
        int w = s0 - ((Integer.reverseBytes(seed) ^ u) - ((seed | u) ^ u & 0x100));
        int p = u - u * a;
        // Both operands are at least 1, so the remainder loop below terminates with their gcd.
        long am = Math.abs((long) a) + (p & 0xFF) + 1L, bm = Math.abs((long) b) + (w & 0xFF) + 1L;
        while (bm != 0) {
            long tmp = am % bm;
            am = bm;
            bm = tmp;
        }
        return am ^ (p ^ Integer.rotateLeft(w, 2) ^ t);
    }

    /**
     * Folds up to 32 longs into one packed long. Each value is reduced to 32 bits by xoring its
     * halves, then steers a four-way switch and a final branch. A null or empty array returns the
     * packing of the starting state.
     */
    public long hashLongs(long[] values) {
        int x = seed, y = 484721876, s0 = Integer.reverse(x) ^ 0x1ce444d4;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Example: 0x0000000100000002L folds to 1 ^ 2 = 3.
            int vi = (int) (v ^ v >>> 32);
            int t = s0 - seed + (Integer.reverse(x) ^ x);
            switch (x * vi & 3) {
                case 0 -> {
                    // x ^= x zeroes x, so x becomes just the rotated t.
                    x ^= x;
                    x += Integer.rotateLeft(t, s0 & 0x1f);
                }
                case 1 -> t += x ^ vi ^ t >>> (t & 0x1f);
                case 2 -> x = s0 - seed;
                case 3 -> x += (s0 ^ s0) + (Integer.bitCount(vi) ^ s0);
                default -> s0 += s0 * x;
            }
            int shifted = x >> (vi & 0x1f);
            // s0 - s0 is zero, so the argument reduces to t ^ shifted.
            y = Integer.rotateRight(t ^ s0 - s0 + shifted, s0 & 0x1f);
            s0 = s0 ^ Integer.rotateLeft(s0, x & 0x1f) ^ shifted;
            if (vi + y < x) {
                x = (seed + s0) * 525 ^ Integer.rotateLeft(y, s0 & 0x1f);
            } else {
                s0 += x + x;
            }
        }
        // Packs a rotated mix into the high half and y, unsigned, into the low half, as the array
        // hashes do.
        return (long) (Integer.rotateLeft(y, 24) + s0 ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs into one packed long. x is rebuilt from y, the folded value and w
     * before anything reads it, so its previous value never feeds the next element; only the last
     * x reaches the result.
     */
    public long hashLongsMixed(long[] values) {
        int x = seed, y = 484721931, s0 = Integer.bitCount(x) ^ 0x1ce4450b;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            int tempa[] = new int[2];
            long v = values[i];
            int vi = (int) (v ^ v >>> 32);
            tempa[0] = s0 * vi;
            tempa[1] = (seed | y) ^ y & 0xae;
            for (int r = 0; r < 2; r++) {
                int temp0 = tempa[r];
            }
            int t = s0 * seed;
            int u = s0 + (((y | s0) ^ y & 0xb4) - t * t);
            int w = u - (t & 0x129 ^ (t | u));
            x = (y + vi) * 467 + (w << (w & 0x1f));
            // Two bits of w, at a position set by the folded value, select the x or y update.
            switch (w >>> (vi & 0x1f) & 3) {
                case 0 -> x -= (vi ^ w) - (Integer.bitCount(w) ^ w);
                case 1 -> y = (w ^ x) + (w << (seed & 0x1f)) ^ y;
                case 2 -> y ^= seed + y - (w - y);
                case 3 -> y = Integer.bitCount(y) ^ x;
                default -> y += (x ^ y) - (y - w);
            }
            s0 = y + y - (w & 0x285 ^ (seed | w));
        }

        return (long) (Integer.rotateLeft(y, 18) ^ x ^ s0) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Hashes up to 16 rows and 16 columns per row, skipping null rows, so ragged matrices are
     * accepted. Each row is read from its last capped column back to the first.
     */
    public long hashMatrix(int[][] m) {
        int x = seed, y = 484722104, s0 = Integer.reverseBytes(x) ^ 0x1ce445b8;
        int r = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                // c - 1 - j walks from index c - 1 down to 0; row.length is at least c, so the
                // index stays in range.
                int v = m[i][c - 1 - j];
                int t = x - (y + x - (Integer.lowestOneBit(x) ^ y));
                int u = t ^ Integer.rotateLeft(t, y & 0x1f);
                s0 += Integer.rotateLeft(y, seed & 0x1f) ^ Integer.rotateLeft(u, u & 0x1f) ^ v;
                int w = y + (s0 - v);
                y = w - (((seed | w) ^ w & 0x136) - (s0 >>> (w & 0x1f)));
                x = u ^ (y ^ s0) + s0 * u;
            }
        }

        return (long) (Integer.rotateLeft(y, 18) ^ x ^ s0) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Same shape as hashMatrix, but each row is read left to right, and a signed comparison of y +
     * s0 with the cell picks which state words absorb it first.
     */
    public long hashMatrixAlt(int[][] m) {
        int x = seed, y = 484722266, s0 = Integer.reverse(x) ^ 0x1ce4465a;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                if (y + s0 < v) {
                    x -= y * s0 - (x << (x & 0x1f));
                    s0 += Integer.rotateLeft(x, seed & 0x1f) ^ (s0 ^ x);
                } else {
                    y = (s0 + v) * 5 ^ x * v;
                }
                int t = y - ((x + s0) * 439 + seed * y);
                int u = t ^ ((v | t) ^ t & 0x2a1) + x * t;
                y = u - ((Integer.reverse(x) ^ u) - (x - u));
                s0 += (s0 | y) ^ s0 & 0x13a;
                Integer.bitCount(s0);
                // Two rounds feed s0 and y back into x.
                for (int r = 0; r < 2; r++) {
                    x -= s0 ^ y ^ s0 + x;
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 21) + s0 ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Row-major matrix hash whose per-cell switch on (y + s0) * 73 & 3 picks one of four updates.
     * The cell's low five bits then set a rotation distance used for s0 and x.
     */
    public long hashMatrixWide(int[][] m) {
        int x = seed, y = 484721627, s0 = Integer.reverse(x) ^ 0x1ce443db;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                switch ((y + s0) * 73 & 3) {
                    case 0 -> s0 -= (y + y) * 169;
                    case 1 -> y -= x - s0 + (Integer.lowestOneBit(v) ^ s0);
                    case 2 -> x += v;
                    default -> s0 ^= Integer.lowestOneBit(y) ^ s0 ^ y * s0;
                }
                int t = x ^ (s0 ^ Integer.lowestOneBit(seed));
                int rot = Integer.rotateLeft(t, t & 0x1f);
                int sh = v & 0x1f;
                s0 = rot + Integer.rotateRight(t, sh);
                for (int r = 0; r < 2; r++) {
                    // y >>> k equals y only when k is 0 or y is 0, so for a nonzero shift the
                    // first branch runs unless y is zero.
                    if (y >>> (seed & 0x1f) != y) {
                        t += seed * y;
                    } else {
                        s0 = t << (seed & 0x1f);
                    }
                }
                int u = s0 - seed;
                x = t - (Integer.rotateRight(y, sh) ^ u);
            }
        }

        return (long) (Integer.rotateLeft(y, 11) - s0 ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Hashes at most the first 64 characters, last to first, with salt xored into the starting x,
     * so the same text under different salts starts from different states.
     */
    public int hashStringSeeded(String s, int salt) {
        int x = salt ^ seed;
        int y = 484721857;
        int s0 = Integer.bitCount(x) ^ 0x1ce444c1;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int rot = Integer.rotateLeft(s0, x + seed * y & 0x1f);
            // y changes only when s0 + s0, wrapping, is at least 27; otherwise the character still
            // reaches the result through s0.
            if (s0 + s0 < 27) {
                Integer.lowestOneBit(y);
            } else {
                y -= (rot >> (seed & 0x1f)) + (rot << (rot & 0x1f));
            }
            x = s0 * y;
            s0 += Integer.rotateRight(y, seed & 0x1f) ^ c;
        }
        return Integer.rotateLeft(y, 19) - s0 ^ x;
    }

    /** Hash ints into 8 buckets by (hash & 0x7fffffff) % 8 using TreeMap for sorted buckets */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] values) {
        // Like bucketInts, but keyed in a TreeMap, so buckets iterate in ascending order 0..7
        // whatever order they were filled in. The stored entry is v ^ s0, with values taken last
        // to first.
        int x = seed, y = 484722237, s0 = Integer.reverseBytes(x) ^ 0x1ce4463d;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int t = (x ^ s0) + (y ^ seed);
            int u = s0 - (seed + s0) * 863;
            switch ((t ^ x) & 3) {
                // This reduces to t & 0x102: (t | t) ^ t & 0x102 is t with those bits cleared, and
                // subtracting that from t leaves only those bits.
                case 0 -> t -= (t | t) ^ t & 0x102;
                case 1 -> x ^= (u << (x & 0x1f)) + Integer.rotateLeft(u, v & 0x1f);
                // The default covers both remaining selector values, 2 and 3.
                default -> x = Integer.rotateLeft(x, x & 0x1f) ^ (u + u) * 813;
            }
            int w = u ^ (Integer.reverse(t) ^ u);
            y = w - seed;
            s0 = w - (w + x) * 253;
            // The sign bit is cleared before % 8, so the bucket is 0..7.
            int bucket = ((Integer.rotateLeft(y, 29) - s0 ^ x) & 0x7fffffff) % 8;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ s0);
        }
        return buckets;
    }

    /** Hash ints then bucket into 8 bins by (hash & 0x7fffffff) % 8 */
    public Map<Integer, List<Integer>> bucketIntsHashed(int[] values) {
        // Buckets up to 32 values, read last to first, into an insertion-ordered map. The stored
        // entry is v ^ s0, and v also feeds y through the four-round branch below.
        int x = seed, y = 484722048, s0 = Integer.bitCount(x) ^ 0x1ce44580;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            s0 += x >>> (seed & 0x1f);
            y = y + ((x >> (x & 0x1f)) - ((x | x) ^ x & 0x35b)) ^ x;

            for (int r = 0; r < 4; r++) {
                if (((s0 | x) ^ s0 & 0x3b2) >= y) {
                    y ^= (s0 | v) ^ s0 & 0x2f;
                } else {
                    y -= Integer.rotateLeft(s0, s0 & 0x1f);
                }
            }

            // As in the other bucket methods, masking the sign bit keeps the remainder in 0..7.
            int bucket = ((Integer.rotateLeft(y, 18) + s0 ^ x) & 0x7fffffff) % 8;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ s0);
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs, last to first, into one packed long. Each value is folded to 32 bits
     * by xoring its halves and acts as a shift distance in the four rounds.
     */
    public long foldLongsReversed(long[] values) {
        int x = seed, y = 484721692, s0 = Integer.reverseBytes(x) ^ 0x1ce4441c;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int vi = (int) (v ^ v >>> 32);
            y = (x | y) ^ y & 0xf1 ^ (Integer.highestOneBit(s0) ^ x) ^ y;
            int t = y - s0 - (y + y);
            for (int r = 0; r < 4; r++) {
                s0 ^= (t << (vi & 0x1f)) - (Integer.bitCount(t) ^ t);
                y -= Integer.rotateLeft(s0, t & 0x1f) ^ t * t;
            }
            x = (Integer.reverse(seed) ^ y ^ y * y) + (t + (y - seed));
            for (int r = 0; r < 2; r++) {
                // An unsigned shift compared signed with 18; the first branch rebuilds s0 from
                // seed and y, the other subtracts from y.
                if (s0 >>> (y & 0x1f) > 18) {
                    s0 = (seed | y) ^ y & 0x1fd;
                } else {
                    y -= x + y - (y ^ y);
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 17) - s0 ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Scrambles one int in three rounds (r = 3, 2, 1). Depending on whether x - y exceeds r, each
     * round either grows y by x shifted by v0's low bits or rebuilds x.
     */
    public int scrambleInt(int v0) {
        int x = seed ^ v0;
        int y = 0x1ce44361 ^ Integer.reverse(x);
        for (int r = 3; r > 0; r--) {
            if (x - y > r) {
                y += x << (v0 & 0x1f);
            } else {
                x = ((seed | x) ^ x & 0x39b) + (x ^ Integer.reverseBytes(x));
            }
        }
        int t = y + y;
        int u = (v0 ^ y) - t;
        // Precedence groups this as u ^ (x ^ rotateLeft(t - t * t - (...), 28)).
        return u ^ (x ^ Integer.rotateLeft(t - t * t - (Integer.reverse(x) ^ x ^ x >>> (u & 0x1f)), 28));
    }

    /**
     * Combines two ints, and the argument order matters: a is also used alone in t, s0 and u,
     * while b enters only through x.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x1ce446f6;
        int t = x ^ (484722422 >>> (x & 0x1f)) - 484722422 * a;
        int s0 = 0x1ce446f6 ^ ((y | a) ^ y & 0x2d8) - (t - t);
        int u = a + s0;
        int w = y + (u * 997 + u * 847);
        int p = w + (Integer.bitCount(seed) ^ w ^ s0 >>> (seed & 0x1f));
        for (int r = 0; r < 3; r++) {
            t += Integer.rotateLeft(s0, t & 0x1f);
        }
        for (int r = 2; r > 0; r--) {
            // zero is always 0 while r is 2 then 1, so the else update runs in both rounds.
            int zero = t ^ t;
            if (zero == r) {
                s0 = seed * p ^ zero;
            } else {
                s0 -= (Integer.lowestOneBit(seed) ^ s0) + (s0 + t) * 299;
            }
        }
        // Precedence groups this as p ^ t ^ (...) ^ (rotateLeft(s0, 29) + p).
        return p ^ t ^ ((t | p) ^ p & 0xf2) ^ Integer.rotateLeft(s0, 29) + p;
    }

    /**
     * Combines two ints only through a ^ b ^ seed, and neither argument appears elsewhere, so
     * swapping a and b gives the same result.
     */
    public int combineMix(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x1ce44529;
        int t = x - (Integer.reverseBytes(seed) ^ x) + (Integer.lowestOneBit(seed) ^ y ^ y >> 9);
        int rot = Integer.rotateRight(484721961, seed & 0x1f);
        // Three rounds feed t into rot and rot's top bit into y.
        for (int r = 0; r < 3; r++) {
            rot += Integer.rotateLeft(t, y & 0x1f);
            y -= Integer.highestOneBit(rot) ^ y;
        }
        return t ^ Integer.rotateLeft(rot, 10) + (y - (t + rot) * 973);
    }

    /**
     * Counts up to 32 keys under the trimmed key plus a five-bit hex suffix, as countKeysWithHex
     * does. Here the key's hashCode enters x, so the suffix depends on the key and on earlier
     * keys. A null key counts as "" with hash 0.
     */
    public Map<String, Integer> countKeysHashed(String[] keys) {
        int x = seed, y = 484721959, s0 = Integer.bitCount(x) ^ 0x1ce44527;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int h = (k == null) ? 0 : k.hashCode();
            for (int r = 0; r < 2; r++) {
                s0 += x >>> (y & 0x1f);
                x = x - y ^ (seed ^ y);
            }
            s0 -= (x | y) ^ y & 0x3e;
            x = (h + s0) * 895;
            y = y + (x >> (seed & 0x1f)) ^ (Integer.highestOneBit(x) ^ x);
            String key = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(y, 22) ^ x ^ s0) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, (prev == null ? 0 : prev) + 1);
        }
        return out;
    }

    // Encodes each char into the printable range 32..95
    public String mixText(String s) {
        // Encodes at most the first 64 characters. y absorbs the character before three rounds,
        // which move y or x depending on a signed, wrapping comparison of seed * t with t.
        int x = seed;
        Integer.bitCount(x);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        int y = 484721554;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            y -= ((y | x) ^ y & 0x1b0) + y * c;
            int t = y ^ c;
            for (int r = 0; r < 3; r++) {
                if (seed * t <= t) {
                    y += t >> (c & 0x1f);
                } else {
                    x ^= Integer.rotateRight(x, t & 0x1f);
                }
            }
            out.append((char) (((Integer.rotateLeft(y, 6) ^ x ^ t) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Running xor like cumulativeHashes: out[i] ^ out[i - 1] is element i's word. v enters y once
     * per element, while x is updated three times from y and seed.
     */
    public long[] xorHashes(int[] values) {
        int x = seed, y = 484722072, s0 = Integer.reverse(x) ^ 0x1ce44598;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int r = 0; r < 3; r++) {
                // Compares the wrapping product (x + seed) * 997 with 16 to choose between
                // subtracting a mix of y or a rotation of x.
                if ((x + seed) * 997 != 16) {
                    x -= (y ^ seed) + (x - seed);
                } else {
                    x -= Integer.rotateRight(x, seed & 0x1f);
                }
            }
            // Precedence groups this as (y - (...) + rotateRight(s0, ...)) ^ (x ^ v).
            y = y - ((y | y) ^ y & 0x3dd) + Integer.rotateRight(s0, seed & 0x1f) ^ (x ^ v);
            acc ^= (long) (Integer.rotateLeft(y, 21) ^ x ^ s0) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts keys like countKeysHashed. The key hash picks the branch through t - h >= 31 and also
     * enters x, so suffixes depend on the key and its position.
     */
    public Map<String, Integer> countKeysRotated(String[] keys) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x1ce44379;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int h = (k == null) ? 0 : k.hashCode();
            int t = y - (seed + x) * 655;
            int u = x + ((t | 0x1ce44379) ^ t & 0x2f7);
            int w;
            if (t - h >= 31) {
                w = t + (t >>> (t & 0x1f));
                u = Integer.rotateLeft(w, u & 0x1f);
            } else {
                w = t - ((u | u) ^ u & 0x1c9 ^ t >> (u & 0x1f));
            }
            x = u ^ ((u | w) ^ u & 0x2e8) - (484721529 - h) ^ w - w;
            y = w + Integer.rotateLeft(w, 25);
            String key = (keys[i] == null ? "" : keys[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(484721529, 17) - y ^ x) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, (prev == null ? 0 : prev) + 1);
        }
        return out;
    }

    /**
     * Turns up to 32 bytes into as many output bytes, with salt xored into the starting x. Each
     * input byte is sign-extended, so 0x80..0xff act as -128..-1. Each output byte is the low
     * eight bits of the final mix.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int x = salt ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x1ce44685;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int t = x + data[i] * x;
            int rot = Integer.rotateRight(t, y & 0x1f);
            int u = rot - (y - seed);
            x = t ^ (u >> (u & 0x1f) ^ u + t);
            y = Integer.lowestOneBit(seed) ^ 0x1ce44685 ^ u;
            for (int r = 3; r >= 0; r--) {
                // Subtracts from x only in rounds where y rotated by seed's low bits equals r,
                // which runs 3, 2, 1, 0.
                if (Integer.rotateLeft(y, seed & 0x1f) == r) {
                    x -= (x ^ y) + (x >> (x & 0x1f));
                }
            }
            // Mixes four words into x in order, each xored with the same constant and added
            // together with y << 5.
            int[] parts = {(x | x) ^ x & 0x27d, (seed | y) ^ y & 0x2e4, 484722309 - x, x * y};
            for (int r = 0; r < 4; r++) {
                x += (y << 5) + (parts[r] ^ 0x1ce44685);
            }
            out[i] = (byte) (Integer.rotateLeft(484722309, 31) ^ x ^ y);
        }
        return out;
    }

    /**
     * Returns the last index whose mixed code equals target, or -1. target seeds x, and v reaches
     * the state through u and the final s0 update.
     */
    public int findMixed(int[] values, int target) {
        int x = seed ^ target;
        int y = 484721706;
        int s0 = Integer.reverseBytes(x) ^ 0x1ce4442a;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = (Integer.highestOneBit(s0) ^ s0) + y * x;
            int u = t - (Integer.reverse(x) ^ x ^ t - v);
            for (int r = 0; r < 2; r++) {
                int w = x + (u - x ^ seed + s0);
                x = w - Integer.rotateLeft(u, w & 0x1f);
            }
            y = u ^ seed;
            for (int r = 0; r < 2; r++) {
                int rot;
                if ((Integer.reverse(s0) ^ s0) > r) {
                    rot = Integer.rotateLeft(y, x & 0x1f);
                } else {
                    // y ^ y is zero, so s0 is reset before rot is subtracted.
                    s0 = y ^ y;
                    rot = x * y;
                }
                s0 -= rot;
            }
            s0 = s0 * v ^ v * x;
            if ((Integer.rotateLeft(y, 31) ^ x ^ s0) == target) idx = i;
        }
        return idx;
    }

    /**
     * Same contract as tagKeys: prefix plus key plus the hex of the state, values as strings, a
     * null map giving an empty map, a null key or value becoming "null", and later duplicates
     * overwriting earlier values. Here the key's hash updates x and y directly.
     */
    public Map<String, String> suffixKeys(Map<String, String> in, String prefix) {
        int x = seed, y = 484722152, s0 = Integer.reverse(x) ^ 0x1ce445e8;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            x = x - (y + h ^ Integer.rotateLeft(s0, h & 0x1f)) - (seed + s0);
            y -= (h | y) ^ y & 0x1a7;
            for (int r = 0; r < 2; r++) {
                y ^= (Integer.highestOneBit(s0) ^ x) - (seed + x);
            }
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(y, 1) - s0 ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }
}
