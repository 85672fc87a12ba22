/*
 * Deterministic integer mixing routines that turn ints, strings, byte arrays, doubles, int
 * matrices and string maps into hashes, bucketed maps, split strings and derived arrays. The
 * methods share no state except the public seed field: each builds local int registers from seed
 * and fixed constants, updates them per element with wrapping add, multiply, xor, shift and
 * rotate, and reads its result off those registers. Registers carry over between elements, so a
 * result for one element can depend on everything processed before it. Array and string inputs are
 * capped (32 elements, 64 characters, 16 by 16 matrix cells), null arrays, strings and maps behave
 * like empty ones, and mixWithHelper also feeds x through SeededHasher.
 */
package app.hash50;

import app.hash98.SeededHasher;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines keyed by {@link #seed}.
 */
public final class IntScrambler {
    public final long salt;
    /**
     * Read by the methods as the key of every mix; reassigning it changes all later results, and
     * since several loops read the field again on each step, a change made while a call is running
     * can affect that call's later steps.
     */
    public int seed = 934997;

    /**
     * Fixes salt once per instance; seed keeps its field initializer value until a caller
     * overwrites it.
     */
    public IntScrambler() {
        salt = 222647019L;
    }

    /**
     * Buckets up to the first 32 values under keys 0..11, visiting them from the last of those 32
     * back to the first. The registers a, b and c evolve across elements, so a value's key and
     * stored form depend on the values visited before it. Each bucket holds v ^ c, not v itself,
     * and the LinkedHashMap keeps keys in the order their first value arrived. A null or empty
     * array yields an empty map.
     */
    public Map<Integer, java.util.List<Integer>> bucketIntsReversed(int[] values) {
        int a = seed;
        int b = 222647888;
        int c = Integer.reverseBytes(a) ^ 0x0D455650;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, java.util.List<Integer>> out = new LinkedHashMap<Integer, java.util.List<Integer>>();
        for (int i = 0; i < n; i++) {
            // n - 1 - i reverses only the capped prefix: with 40 values the walk starts at index
            // 31 and never touches indices 32 to 39.
            int v = values[n - 1 - i];
            c = c ^ (Integer.reverse(b) ^ b);
            b = b + (b - seed - (Integer.reverse(seed) ^ c)) + Integer.rotateLeft(c, seed & 31);
            // b - 1 wraps, so the test is not simply b <= 18: for b equal to Integer.MIN_VALUE, b
            // - 1 becomes Integer.MAX_VALUE and the else branch runs.
            if (b - 1 <= 17) {
                a = a + (c * b);
            } else {
                c = c + ((a >> 1) ^ (Integer.reverseBytes(a) ^ b));
            }
            // The product wraps before the comparison, so a large positive a can still take this
            // branch when (a + a) * 85 overflows to a negative number.
            if ((a + a) * 85 < 18) {
                // Only the low five bits of v pick the shift distance, so v and v + 32 shift b the
                // same way.
                a = (b << (v & 31));
                c = c - ((b + b) * 567);
            } else {
                a = a + (seed * c);
            }
            // Subtraction binds before xor, giving ((rotateLeft(b, 5) - c) ^ a). Masking with
            // 0x7FFFFFFF clears the sign bit before %, because Java's % keeps the dividend's sign;
            // the key therefore lies in 0..11. A raw value of -1 masks to 2147483647, which gives
            // key 7.
            int mix = ((Integer.rotateLeft(b, 5) - c ^ a) & 0x7FFFFFFF) % 12;
            java.util.List<Integer> bucket = out.get(mix);
            if (bucket == null) {
                bucket = new java.util.ArrayList<Integer>();
                out.put(mix, bucket);
            }
            // Storing v ^ c means the original value comes back only when xored with the c in
            // force for that element.
            bucket.add(v ^ c);
        }
        return out;
    }

    /**
     * Maps one int to another in straight-line code; the result depends only on x and seed.
     */
    public int mixBits(int x) {
        int a = x ^ seed;
        int b = Integer.reverse(a) ^ 0x0D45564A;
        for (int i = 0; i < 2; i++) {
            // a ^ a is zero, so each pass sets b to (b & 0x21E) ^ (b | 0x0D45564A); the second
            // pass works on the first pass's output.
            b = ((b & 0x21E) ^ (b | 0x0D45564A)) ^ (a ^ a);
        }
        // Since a + b equals (a ^ b) + 2 * (a & b) in wrapping arithmetic, c is 2 * (a & b); with
        // a = 6 and b = 3, c = 9 - 5 = 4.
        int c = b + a - (a ^ b);
        if (b * c == b) {
            c = c ^ ((c - seed) ^ (c - 0x0D45564A));
        }
        // c | c is c, and c ^ (c & 0xB5) is c with those bits cleared, so m reduces to c & 0xB5;
        // for c = 0xFF, m = 0xB5.
        int m = c - ((c | c) ^ (c & 0xB5));
        // Subtraction binds tighter than xor, so b is subtracted from the rotated sum first and m
        // is xored in last.
        return Integer.rotateLeft((Integer.lowestOneBit(m) ^ b) + (b ^ m), 4)
                - b ^ m;
    }

    /**
     * x and y enter the starting register symmetrically, but later steps read x alone (the shift
     * of p and the final term), so swapping the arguments can change the result.
     */
    public int combineBits(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x0D455497;
        int m = 222647447;
        for (int i = 3; i > 0; i--) {
            // The comparison bound is the loop counter, which runs 3, 2, 1, so the same register
            // value can take different branches on different passes.
            if (((a | m) ^ (a & 0x255)) < i) {
                b = a + m;
            } else {
                m = (seed | a) ^ (a & 0x2D0);
            }
        }
        int n = b - (m + m - (m * a));
        int p = n * seed;
        // The header decrements after testing, so the body runs exactly once, with i equal to 0
        // inside it.
        for (int i = 1; i-- > 0; ) {
            if (a + a > n) {
                p = p - (n + n);
            } else {
                int r = a & 31;
                a = Integer.rotateLeft(n, r) - (a >>> r);
            }
        }
        // Only the low five bits of x choose the arithmetic shift of p.
        int q = a - ((p >> (x & 31)) - (a * p));
        return (Integer.rotateLeft(p, 31) ^ q) ^ (n - ((q >>> (q & 31))
                - ((x | n) ^ (n & 0x2BB))));
    }

    /**
     * Runs one mixing chain over up to the first 32 values, keyed by needle, and reports an index
     * whose derived value equals needle. match is overwritten on every hit, so the last matching
     * index wins; -1 means no element matched, which includes null or empty input. The derived
     * value at each index depends on every earlier element, so this is not a per-element lookup.
     */
    public int findMatchIndex(int[] values, int needle) {
        int y = seed ^ needle;
        int w = 222647052;
        int x = Integer.reverse(y) ^ 0x0D45530C;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int u;
            // x + x < x wraps: it holds for x from -2^30 to -1 and for x above 2^30, where
            // doubling overflows to a negative number; for Integer.MIN_VALUE, x + x is 0 and the
            // test fails.
            if ((x + x) < x) {
                w = (y | y) ^ (y & 0x383) ^ (seed ^ x);
                // (y ^ y) and (y - y) are both zero, so u is simply x here.
                u = x + ((y ^ y) - (y - y));
            } else {
                u = x - (x * y);
            }
            int t = w ^ (w * seed);
            int q = y ^ seed;
            int r = (q + v) * 677;
            // Only cases 0 and 1 are named; values 2 and 3 of r & 3 both take the default arm.
            switch (r & 3) {
                case 0:
                    t = t + (((u | u) ^ (u & 0xA6)) - (Integer.lowestOneBit(seed) ^ u));
                    break;
                case 1:
                    u = u ^ ((t * q) - ((u + q) * 173));
                    break;
                default:
                    // The two xors with q cancel, so q becomes Integer.highestOneBit(v) ^
                    // Integer.reverseBytes(v), independent of its old value.
                    q = q ^ Integer.highestOneBit(v) ^ (Integer.reverseBytes(v) ^ q);
                    break;
            }
            y = q + (u + seed - ((q + q) * 609));
            w = t ^ (seed ^ u);
            x = u ^ (v ^ w);

            // This probe is taken after the registers were updated for this element, so it already
            // includes v.
            int seenTarget = Integer.rotateLeft(w, 18) ^ y ^ x;
            if (seenTarget == needle) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Splits the first 64 characters, in their original order, into consecutive chunks. Each
     * character is appended before the cut test, so every chunk is non-empty and joining the
     * chunks gives back that prefix; a null or empty string gives an empty array. The cut points
     * come from registers that evolve with each character, so the same text always splits the same
     * way for a given seed.
     */
    public String[] splitChunks(String s) {
        int a = seed;
        int b = 222647473;
        int m = Integer.reverseBytes(a) ^ 0x0D4554B1;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        java.util.List<String> chunks = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = a - ((m >>> (seed & 31)) - (seed * m));
            a = t - (Integer.bitCount(t) ^ m);
            m = (m * m) ^ Integer.rotateLeft(m, m & 31) ^ ((seed + a) * 445);
            for (int j = 0; j < 3; j++) {
                // The product wraps, so the branch choice is not a plain range test on a + m, and
                // it can differ between the three passes because the else arm changes a.
                if ((a + m) * 443 < 30) {
                    b = b - ((Integer.reverse(c) ^ b) + (Integer.lowestOneBit(b) ^ a));
                } else {
                    a = a - (a >>> (j & 31));
                }
            }
            cur.append(c);
            // When bit 2 of the mixed value is set the character stays in the open chunk; when it
            // is clear the chunk is closed right after this character.
            if ((4 & (Integer.rotateLeft(b, 4) - m ^ a)) != 0) {
                continue;
            }
            chunks.add(cur.toString());
            cur = new StringBuilder();
        }
        // Flushes a trailing chunk that no cut closed; without it the last characters would be
        // dropped.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Buckets up to 32 values in index order under keys 0..10, storing each as v ^ m; the
     * LinkedHashMap keeps keys in first-arrival order and null input gives an empty map.
     */
    public Map<Integer, java.util.List<Integer>> bucketIntsForward(int[] values) {
        int a = seed;
        int b = 222647607;
        int m = Integer.reverseBytes(a) ^ 0x0D455537;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, java.util.List<Integer>> out = new LinkedHashMap<Integer, java.util.List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 2; j > 0; j--) {
                // a ^ a is zero and subtraction binds before xor, so this assigns b to a on each
                // pass.
                a = a + (b - a ^ (a ^ a));
                // Xor binds loosest, so this is ((b + b) * 721) ^ (m + j).
                b = (b + b) * 721 ^ m + j;
            }
            int[] parts = new int[4];
            int mix = (b + b) * 63 - (m + b) * 633;
            parts[0] = a + a;
            parts[1] = mix + b;
            parts[2] = mix - v;
            parts[3] = a + b;
            for (int k = 0; k < 4; k++) {
                // Each unsigned shift uses the low five bits of one part, so b can shift by up to
                // 124 bits in total and may reach zero before the key is taken.
                b >>>= parts[k] & 31;
            }
            m = mix - (seed ^ mix);
            Integer.rotateLeft(b, b & 31);
            a = m >> (m & 31);
            int mix2 = (Integer.rotateLeft(b, 30) - m ^ a)
                    & 0x7FFFFFFF;
            // mix2 is non-negative after the mask, so the key lies in 0..10.
            int key = mix2 % 11;
            java.util.List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new java.util.ArrayList<Integer>();
                out.put(key, bucket);
            }
            bucket.add(v ^ m);
        }
        return out;
    }

    /**
     * Front-to-back splitter over the first 64 characters with its own register chain; a chunk
     * closes only when bits 1 and 2 of the mixed value are both clear, and joining the chunks
     * restores the prefix.
     */
    public String[] splitByHashMask(String s) {
        int a = seed;
        int b = 222647714;
        int m = Integer.bitCount(a) ^ 0x0D4555A2;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        java.util.List<String> chunks = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // The char is widened to its UTF-16 code value in m + c, so every character feeds the
            // registers before the cut test.
            m = m - ((b * m) ^ (m + c));
            b = (Integer.lowestOneBit(a) ^ a) - ((a + m) * 205) + seed ^ ((a + a) * 167);
            a = a - (b ^ a);
            for (int j = 2; j-- > 0; ) {
                if ((seed + m) < 19) {
                    b = b ^ (a + c);
                } else {
                    b = (m + a) * 413;
                }
            }
            cur.append(c);
            if (((Integer.rotateLeft(b, 23) + m ^ a) & 6) != 0) {
                continue;
            }
            chunks.add(cur.toString());
            cur = new StringBuilder();
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Buckets up to 32 values in index order under keys 0..12, storing v ^ m; the LinkedHashMap
     * keeps first-arrival key order.
     */
    public Map<Integer, java.util.List<Integer>> bucketIntsByMod13(int[] values) {
        int a = seed;
        int b = 222647134;
        int m = Integer.reverseBytes(a) ^ 0x0D45535E;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, java.util.List<Integer>> out = new LinkedHashMap<Integer, java.util.List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 2; j++) {
                if (a * m <= b) {
                    a = a + (a - b);
                } else {
                    b = b + Integer.rotateRight(m, j & 31);
                }
            }
            // The arithmetic shift distance comes from a itself: a = 0 stays 0, and a = -1 gives
            // -1 >> 31 = -1, so a becomes 0.
            a = a - (a >> (a & 31));
            b = Integer.rotateRight(m, m & 31) + ((seed + a) * 779);
            m = m - a;
            // Masking before % 13 keeps the key in 0..12 even when the mixed word is negative.
            int mix = ((Integer.rotateLeft(b, 11) - m ^ a)
                    & 0x7FFFFFFF) % 13;
            java.util.List<Integer> bucket = out.get(mix);
            if (bucket == null) {
                bucket = new java.util.ArrayList<Integer>();
                out.put(mix, bucket);
            }
            bucket.add(v ^ m);
        }
        return out;
    }

    /**
     * Produces limit longs, clamped to 0..64: a limit of 0 or below gives an empty list and 100
     * gives 64 entries. limit is also xored into the starting register, so lists for different
     * limits start from different states and a shorter list is not necessarily a prefix of a
     * longer one.
     */
    public java.util.List<Long> sequenceLongs(int limit) {
        int a = seed ^ limit;
        int b = Integer.reverseBytes(a) ^ 0x0D455444;
        int m = 222647364;
        java.util.List<Long> out = new java.util.ArrayList<Long>();
        int n = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < n; i++) {
            b = b + (m ^ b) - (a + a);
            // Four additions of a equal b + 4 * a in wrapping arithmetic.
            for (int k = 0; k < 4; k++) {
                b = b + a;
            }
            if (((b | b) ^ (b & 0x168)) > b) {
                b = b - (m - seed);
            } else {
                a = a ^ Integer.rotateRight(a, b & 31);
                m = Integer.rotateRight(b, b & 31);
            }
            a = a + a + m - (seed + a);
            m = m + ((Integer.lowestOneBit(m) ^ b) - (Integer.bitCount(b) ^ b));
            // The high word is the mixed value and the low word is m; masking m with 0xFFFFFFFFL
            // zero-extends it, so m = -1 contributes 0x00000000FFFFFFFF instead of setting all 64
            // bits, and the sign-extension bits of the high part are shifted out.
            long v = ((long) (Integer.rotateLeft(m, 25) + b ^ a) << 32) ^ ((long) m & 0xFFFFFFFFL);
            out.add(v);
        }
        return out;
    }

    /**
     * Produces one byte per input byte for the first 32 bytes, driven by mask and seed; a null
     * array gives an empty array. Registers carry across bytes, so changing one input byte changes
     * the state used for every later byte.
     */
    public byte[] scrambleBytes(byte[] data, int mask) {
        int a = mask ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x0D455350;
        int m = 222647120;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended, so v ranges -128..127 and 0xFF arrives as -1.
            int v = data[i];
            b = b + (m * m);
            for (int k = 3; k-- > 0; ) {
                // a is shifted by its own low bits; any negative a passes the test, since an
                // arithmetic shift keeps it negative.
                if ((a >> (a & 31)) <= 12) {
                    a = a ^ ((m + v) * 215);
                } else {
                    m = (b + a) * 419;
                }
            }
            // Subtraction binds before xor: this is (m - b) ^ (Integer.reverseBytes(v) ^ b).
            m = m - b ^ (Integer.reverseBytes(v) ^ b);
            b = b + ((a + a) * 43);
            for (int k = 4; k > 0; k--) {
                int t = b - (Integer.rotateLeft(b, v & 31) ^ (Integer.highestOneBit(v) ^ a));
                b = t - ((Integer.lowestOneBit(k) ^ a) + ((t | a) ^ (t & 0x2F7)));
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(m, 14) + b ^ a);
        }
        return out;
    }

    /**
     * Buckets up to 32 values in index order, storing v ^ m, in a TreeMap, so the returned keys
     * iterate in ascending order from 0 to 10 regardless of arrival order.
     */
    public Map<Integer, java.util.List<Integer>> bucketIntsSorted(int[] values) {
        int a = seed;
        int b = 222647127;
        int m = Integer.bitCount(a) ^ 0x0D455357;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, java.util.List<Integer>> out = new TreeMap<Integer, java.util.List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = b + m * m;
            // Xor binds loosest: m becomes m - (((a + v) * 489) ^ (m - v)).
            m = m - ((a + v) * 489 ^ m - v);
            a = a - (seed + m) * 87;
            b = t - (m >>> (t & 31));
            // Three additions leave m increased by 3 * b.
            for (int k = 3; k-- > 0; ) {
                m = m + b;
            }
            for (int k = 2; k-- > 0; ) {
                if ((((a | a) ^ (a & 0x124)) > m)) {
                    b = b + (Integer.rotateLeft(a, v & 31) ^ Integer.rotateLeft(b, m & 31));
                } else {
                    b = b * m + (seed ^ b);
                }
            }
            // The sign mask before % 11 keeps keys in 0..10.
            int mix = (Integer.rotateLeft(b, 4) + m ^ a) & 0x7FFFFFFF;
            int key = mix % 11;
            java.util.List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new java.util.ArrayList<Integer>();
                out.put(key, bucket);
            }
            bucket.add(v ^ m);
        }
        return out;
    }

    /**
     * Splits the first 64 characters read back to front, so each chunk holds its characters in
     * reversed order: "abc" with no cut gives ["cba"]. For strings over 64 characters the walk
     * starts at index 63, so later characters never appear. A chunk closes after any character
     * whose mixed value has bit 0 clear.
     */
    public String[] splitReversedChunks(String s) {
        int a = seed;
        int b = 0x0D455645 ^ Integer.reverse(a);
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        java.util.List<String> chunks = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = b + b - (a ^ b);
            // The char is widened to int before Integer.reverseBytes, so its two bytes land in the
            // upper half of the word, swapped.
            int u = b - ((a << (seed & 31)) - (Integer.reverseBytes(c) ^ a));
            for (int j = 2; j > 0; j--) {
                // Integer.reverse moves j's low bits to the top: j of 2 and 1 give 0x40000000 and
                // 0x80000000.
                if ((Integer.reverse(j) ^ u) == a) {
                    a = a ^ ((a ^ u) + (a + u) * 463);
                } else {
                    t = t - a ^ (a ^ j);
                }
            }
            b = (seed + a) * 331 - (t + c);
            // The body runs once, with j equal to 0.
            for (int j = 1; j-- > 0; ) {
                if (Integer.rotateRight(b, b & 31) <= a) {
                    t = t ^ ((t + b) * 821);
                } else {
                    b = (b >> (t & 31)) + (b >> (seed & 31));
                }
            }
            cur.append(c);
            if (((Integer.rotateLeft(t, 29) + b ^ a) & 1) != 0) {
                continue;
            }
            chunks.add(cur.toString());
            cur = new StringBuilder();
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Buckets up to 32 values in index order into a TreeMap under keys 0..10, storing v ^ b. sq is
     * squared from a before the inner loop changes a, so the key mixes both the old and the
     * updated a.
     */
    public Map<Integer, java.util.List<Integer>> bucketIntsTree(int[] values) {
        int a = seed;
        int b = 0x0D4555CE ^ Integer.reverseBytes(a);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, java.util.List<Integer>> out = new TreeMap<Integer, java.util.List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int sq = a * a;
            for (int j = 3; j-- > 0; ) {
                // The loop body sees j = 2, 1, 0, whose reversals are 0x40000000, 0x80000000 and
                // 0, so each pass flips a different high bit of b before comparing with 5.
                if ((Integer.reverse(j) ^ b) <= 5) {
                    a = a + (a + sq);
                } else {
                    b = b - ((seed + a) * 595);
                }
            }
            int mix = ((b ^ (Integer.rotateLeft(sq, 25) ^ a)) & 0x7FFFFFFF) % 11;
            java.util.List<Integer> bucket = out.get(mix);
            if (bucket == null) {
                bucket = new java.util.ArrayList<Integer>();
                out.put(mix, bucket);
            }
            bucket.add(v ^ b);
        }
        return out;
    }

    /**
     * Second byte scrambler over the first 32 bytes: per byte, a register update chosen by a
     * four-way switch, with the low 8 bits of rotateLeft(m, 29) ^ a ^ b as output; null gives an
     * empty array.
     */
    public byte[] xorScrambleBytes(byte[] data, int mask) {
        int a = mask ^ seed;
        int b = Integer.reverse(a) ^ 0x0D4554C1;
        int m = 222647489;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int p = a - ((a + a) * 561 ^ (a ^ m));
            int q = b - ((p | p) ^ (p & 0x320) ^ (Integer.bitCount(v) ^ b));
            // Xor binds loosest: a = (q - p) ^ Integer.rotateRight(q, v & 31), the rotation using
            // the low five bits of the sign-extended byte.
            a = q - p ^ Integer.rotateRight(q, v & 31);
            // The body runs once, with j equal to 0.
            for (int j = 1; j-- > 0; ) {
                m = m
                        - ((m - m != j) ? Integer.rotateLeft(m, seed & 31) + ((q | a) ^ (q & 0x1EA))
                                : Integer.rotateRight(q, m & 31) ^ (q + q));
            }
            m = m - (a - seed);
            b = (q + a) * 577;
            // Cases 0 to 2 are named; 3 falls to default.
            switch (((b | seed) ^ (b & 0x1B6)) & 3) {
                case 0:
                    a = Integer.rotateRight(b, b & 31);
                    break;
                case 1:
                    m = m + ((v | b) ^ (b & 0x293)
                            ^ (Integer.bitCount(a) ^ a));
                    break;
                case 2:
                    a = Integer.rotateLeft(b, seed & 31) ^ (v * b);
                    break;
                default:
                    m = m ^ ((a - a) - (m >>> (m & 31)));
                    break;
            }
            out[i] = (byte) (Integer.rotateLeft(m, 29) ^ a ^ b);
        }
        return out;
    }

    /**
     * Folds one int with seed; the switch on (a + b) & 3 picks which single register to rewrite
     * before the final combination, with 2 and 3 sharing the default.
     */
    public int foldInt(int x) {
        int a = seed ^ x;
        int b = Integer.reverse(a) ^ 0x0D4553E4;
        int m = 222647268;
        int mix = a + b;
        switch (mix & 3) {
            case 0:
                a = (b + 222647268) * 773;
                break;
            case 1:
                b = (b & 0x34) ^ (b | a) ^ mix;
                break;
            default:
                m = Integer.rotateRight(a, x & 31);
                break;
        }
        int p = (m >> (b & 31)) ^ (Integer.lowestOneBit(a) ^ a);
        int q = a ^ (Integer.highestOneBit(b) ^ a) - (Integer.reverseBytes(seed) ^ p);
        int r = q - (Integer.reverseBytes(seed) ^ q);
        // Precedence gives ((x + r) * 665) ^ (p << (p & 31)) ^ b, the shift distance coming from
        // p's low bits.
        int t = (x + r) * 665 ^ (p << (p & 31)) ^ b;
        Integer.bitCount(t);
        // r is overwritten here, so its value from the earlier line reaches the result only
        // through t.
        for (int i = 0; i < 2; i++) {
            r = (seed | p) ^ (p & 0x317);
        }
        return r ^ (Integer.rotateLeft(p, 7) + t);
    }

    /**
     * Hashes up to 16 rows and up to 16 columns per row into one long; null rows are skipped, rows
     * may differ in length, and each row's capped prefix is read from its last column back to its
     * first. A null or empty matrix returns the value built from the initial registers alone.
     */
    public long hashMatrix(int[][] m) {
        int a = seed;
        int b = 222647229;
        int k = Integer.bitCount(a) ^ 0x0D4553BD;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // m[r] is the same array as row; cols - 1 - c walks the first 16 entries
                // backwards, so in a 20-column row index 15 is read first.
                int v = m[r][cols - 1 - c];
                if (((a | b) ^ (a & 0x109)) <= 1) {
                    b = b ^ (Integer.reverse(a) ^ a ^ Integer.rotateLeft(b, seed & 31));
                } else {
                    k = k + ((k + k) * 279 - Integer.rotateLeft(b, 1));
                }
                b = b ^ (a * b);
                int t = k * seed;
                k = k ^ Integer.rotateLeft(k, seed & 31);
                a = (Integer.bitCount(k) ^ k) - ((t & 0x32D) ^ (t | t));
            }
        }
        // The high word carries the mixed value and the low word is b, zero-extended through the
        // 0xFFFFFFFFL mask.
        return ((long) (Integer.rotateLeft(b, 8) - k ^ a) << 32) ^ ((long) b & 0xFFFFFFFFL);
    }

    /**
     * Writes one derived int per input position, in input order, for the first 32 values; a, b and
     * m carry across elements, so each output depends on its value and all earlier ones.
     */
    public int[] selectionSortInts(int[] src) {
        int a = seed;
        int b = 222647213;
        int m = Integer.reverseBytes(a) ^ 0x0D4553AD;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            m = m - (m >> (m & 31));
            int r = v & 31;
            b = b - ((a << r) + Integer.rotateLeft(b, r));
            if ((a * m) <= 15) {
                b = b - (Integer.rotateLeft(m, r) ^ m - b);
                Integer.lowestOneBit(seed);
            }
            a = (m >> (b & 31)) + (seed ^ b);
            for (int j = 0; j < 3; j++) {
                // a * j == j always holds for j = 0, holds for j = 1 only when a is 1, and for j =
                // 2 when 2 * (a - 1) wraps to zero, that is when a is 1 or 1 + 2^31.
                if (a * j == j) {
                    b = b - (Integer.lowestOneBit(seed) ^ a ^ (m * m));
                } else {
                    b = b ^ ((m ^ b) - ((a | a) ^ (a & 0x34D)));
                }
            }
            // Xor binds loosest: the output is (rotateLeft(b, 3) - m) ^ a.
            out[i] = Integer.rotateLeft(b, 3) - m ^ a;
        }
        return out;
    }

    /**
     * x and y enter symmetrically at first, but the final unsigned shift of d uses x & 31, so
     * swapping them can change the result.
     */
    public int combineFold(int x, int y) {
        int a = Integer.reverseBytes(y ^ x ^ seed) ^ 0x0D455335;
        int sq = a * a ^ a - a;
        // The unsigned shift binds before xor, so the constant is shifted by a's low five bits and
        // then xored with 0x47080F02.
        int b = 222647093 >>> (a & 31) ^ 0x47080F02;
        int c = a ^ (b + b) * 627 - ((sq & 0x1DE) ^ (sq | b));
        int d = c ^ b;
        // c ^ c is zero, so e equals -((c + b) * 131) in wrapping arithmetic.
        int e = (c ^ c) - (c + b) * 131;
        return (d >>> (x & 31)) + (e + e) ^ e ^ (Integer.rotateLeft(b, 1) ^ d);
    }

    /**
     * Scales each of the first 32 doubles: out[i] = src[i] * (k + 1) / (|m| + 1), with k in 0..127
     * taken from the registers. The denominator is at least 1, so there is no division by zero;
     * zeros stay zero with their sign, NaN stays NaN, and infinities stay infinite with their
     * sign.
     */
    public double[] scaleDoubles(double[] src) {
        int a = seed;
        int b = 222647734;
        int m = Integer.reverse(a) ^ 0x0D4555B6;
        int n = src == null ? 0 : Math.min(src.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern reach the registers, so doubles
            // differing only in the high half, such as 1.0 and 2.0, feed the same v.
            int v = (int) Double.doubleToLongBits(src[i]);
            int t = (m ^ (b + v) * 537 - Integer.rotateRight(a, b & 31))
                    + (b >> (seed & 31));
            for (int j = 0; j < 4; j++) {
                if (((a | b) ^ (a & 0x361)) < t) {
                    a = a - (t - b);
                } else {
                    b = b - (t + a);
                }
            }
            for (int j = 4; j-- > 0; ) {
                // (a ^ t) != a is the same as t != 0.
                if ((a ^ t) != a) {
                    t = a ^ b;
                } else {
                    b = b - (((b + b) * 955) - (Integer.lowestOneBit(seed) ^ b));
                }
            }
            int p = t ^ ((a + v) * 517 ^ Integer.rotateLeft(t, a & 31));
            m = p + p * v;
            a = Integer.rotateRight(a, v & 31);
            // Widening m to double before Math.abs avoids the int case where
            // Math.abs(Integer.MIN_VALUE) stays negative; here it becomes 2147483648.0.
            double denom = (Math.abs((double) m) + 1.0);
            // Precedence gives ((rotateLeft(b, 8) - m) ^ a) & 0x7F, a value 0..127, so the
            // numerator factor is 1..128. Example: src 2.0, masked value 3 and m = -5 give 2.0 * 4
            // / 6 = 1.333.
            out[i] = src[i] * (((Integer.rotateLeft(b, 8) - m ^ a) & 0x7F) + 1.0) / denom;
        }
        return out;
    }

    /**
     * Back-to-front splitter over the first 64 characters; a chunk closes after a character whose
     * mixed value has bit 1 clear, and chunk contents come out reversed.
     */
    public String[] splitAlt(String s) {
        int a = seed;
        int b = 222647097;
        int m = Integer.reverseBytes(a) ^ 0x0D455339;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        java.util.List<String> chunks = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = a + ((b + c) * 393 ^ seed * b);
            a = t + (b ^ t);
            m = m - (a - c - (a + m));
            // b * m wraps, so the comparison with 15 is on the low 32 bits of the product.
            if (b * m >= 15) {
                int u = m ^ (Integer.reverse(c) ^ m) - (seed + m);
                m = u + (Integer.rotateLeft(b, b & 31) ^ (seed + u) * 125);
            } else {
                b = b ^ ((a | m) ^ (a & 0x15B) ^ (b - b));
            }
            cur.append(c);
            if (((Integer.rotateLeft(b, 31) - m ^ a) & 2) != 0) {
                continue;
            }
            chunks.add(cur.toString());
            cur = new StringBuilder();
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Counts strings under keys built as trimmed text plus a hex tag 0..1f from the running
     * registers; a null element counts as the empty string with hash 0. Because the tag depends on
     * earlier elements, equal strings at different positions can land on different keys and
     * distinct strings can share one. Each count is the number of elements that produced that key,
     * in first-seen order.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int a = seed;
        int b = 222647870;
        int m = Integer.reverseBytes(a) ^ 0x0D45563E;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // The hash uses the untrimmed string, so "a" and " a" feed different values into the
            // registers although both trim to "a".
            int h = s == null ? 0 : s.hashCode();
            int t = b + ((Integer.highestOneBit(seed) ^ b) + (a + a) * 217);
            m = (a + h) * 741 - (Integer.reverse(m) ^ t);
            for (int j = 4; j-- > 0; ) {
                t = t ^ (seed * t - (t + h));
                a = a + ((m + t) * 193);
            }
            b = m * m + (a - h);
            for (int j = 0; j < 3; j++) {
                if (m - b < a) {
                    b = b + (((m | b) ^ (m & 0x2E3)) + (a + h) * 979);
                } else {
                    a = a + (((m | a) ^ (m & 0x189)) + a * j);
                }
            }
            String base = arr[i] == null ? "" : arr[i].trim();
            // The & 0x1F mask limits the tag to 0..31, which toHexString renders as one or two
            // lowercase digits, for example 26 as "1a".
            int mix = (Integer.rotateLeft(b, 21) + m ^ a) & 0x1F;
            // Text and tag are joined without a separator, so "x" with tag 26 and "x1" with tag 10
            // both give "x1a".
            String key = base + Integer.toHexString(mix);
            Integer cur = out.get(key);
            // A missing key starts at 1; an existing one is incremented.
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Returns the last of up to 32 indices whose chained derived value equals needle, or -1, using
     * its own register chain.
     */
    public int findIndexB(int[] src, int needle) {
        int b = seed ^ needle;
        int a = Integer.reverseBytes(b) ^ 0x0D4556C1;
        int b0 = 222648001;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int t = b0 + (a + a);
            int r = v & 31;
            Integer.rotateLeft(t, r);
            for (int j = 0; j < 2; j++) {
                // (a | a) ^ (a & 0x37D) is a with those bits cleared, so a becomes a & 0x37D; the
                // second pass leaves it unchanged.
                a = a - ((a | a) ^ (a & 0x37D));
            }
            a = (a + seed) * 625 ^ (Integer.bitCount(v) ^ b);
            // The rotation uses v's low five bits; when they are 0 the rotation is a no-op and b
            // doubles.
            b = b + Integer.rotateRight(b, r);
            b0 = t + ((b | a) ^ (b & 0xE3) ^ (t + b));
            // Subtraction binds before xor: (rotateLeft(b0, 11) - a) ^ b is compared with needle.
            if ((Integer.rotateLeft(b0, 11) - a ^ b) == needle) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Tallies the first 64 characters, read from the end, into 10 weighted buckets. Each character
     * adds 1 to 4, from m's low two bits, to one bucket, so the totals sum to between n and 4n; a
     * null or empty string gives all zeros.
     */
    public int[] histogramChars(String s) {
        int a = seed;
        int b = 222647750;
        int m = Integer.reverseBytes(a) ^ 0x0D4555C6;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int[] r = new int[2];
            r[0] = (b | seed) ^ (b & 0x281);
            r[1] = (seed | a) ^ (a & 0x7D);
            for (int j = 0; j < 2; j++) {
                // The two passes fold in r[0], built from b, then r[1], built from a, both
                // computed before the loop.
                a = (a + b) * 837 + (r[j] ^ m);
            }
            int rot = Integer.rotateLeft(a, a & 31);
            b = (rot ^ Integer.reverseBytes(seed)) + (m + seed);
            a = (a + m) * 195 ^ (Integer.lowestOneBit(c) ^ b);
            m = m + (c + b - (seed + b));
            // The sign mask keeps the index in 0..9, so the array access stays in bounds.
            int idx = ((Integer.rotateLeft(b, 28) - m ^ a) & 0x7FFFFFFF)
                    % 10;
            buckets[idx] += (m & 3) + 1;
        }
        return buckets;
    }

    /**
     * Copies entries into a new LinkedHashMap in the source map's iteration order, rewriting each
     * key as prefix + key + a hex tag from registers that evolve across entries. A null map gives
     * an empty map, a null prefix counts as empty, and null keys and values become "null" through
     * String.valueOf. If two entries produce the same new key, the later value replaces the
     * earlier one at the earlier position. Since the registers carry over, the tags depend on
     * iteration order.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map,
                                             String prefix) {
        int a = seed;
        int b = 222647991;
        int m = Integer.bitCount(a) ^ 0x0D4556B7;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = m - (a ^ m);
            int u = b + ((a | t) ^ (a & 0x8C));
            a = a ^ u;
            // Xor binds loosest: w = t ^ (a + h + Integer.rotateRight(t, t & 31)).
            int w = t ^ a + h + Integer.rotateRight(t, t & 31);
            for (int j = 0; j < 4; j++) {
                // The test reads w, which only the else arm changes, so once it passes every later
                // pass rewrites u instead.
                if (w + seed >= 21) {
                    u = (u & 0x28D) ^ (u | h);
                } else {
                    w = w + ((seed + u) * 355 + (Integer.bitCount(w) ^ a));
                }
            }
            b = Integer.rotateRight(w, h & 31);
            m = w ^ ((a | w) ^ (a & 0x27B) ^ (a + w));
            // toHexString treats the tag as unsigned and drops leading zeros, so a negative tag
            // gives eight digits.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(b, 8) - m ^ a),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Feeds x through a fresh SeededHasher's mixIntTwo before this class's own mixing, so the
     * result depends on that helper as well as on seed.
     */
    public int mixWithHelper(int x) {
        int a = new SeededHasher().mixIntTwo(x) ^ seed;
        int b = Integer.bitCount(a) ^ 0x0D4556B3;
        // Xor binds loosest: m = 0x0D4556B3 ^ (b - 222647987).
        int m = 0x0D4556B3 ^ b - 222647987;
        int n;
        // b + m != m holds exactly when b is non-zero.
        if (b + m != m) {
            a = a + a;
            n = (a + a) * 729;
        } else {
            n = m + a;
        }
        int p = a ^ n;
        int q = p + (((m | b) ^ (m & 0x338)) + (p - b));
        int r = Integer.rotateLeft(q, q & 31) ^ (seed + m) * 47;
        int t = (Integer.reverseBytes(q) ^ m) + (m >>> (q & 31));
        // Precedence splits the return into (q - ((r ^ q) + rotateRight(t, seed & 31))) ^
        // (rotateLeft(t, 3) - r).
        return q - ((r ^ q) + Integer.rotateRight(t, seed & 31)) ^ Integer.rotateLeft(t, 3) - r;
    }

    /**
     * Same contract as prefixMapKeys with a different register chain: prefix + key + hex tag,
     * source iteration order, a later duplicate key overwriting the earlier value.
     */
    public Map<String, String> prefixMapKeysB(Map<String, String> map,
                                              String prefix) {
        int a = seed;
        int b = 222647180;
        int m = Integer.reverseBytes(a) ^ 0x0D45538C;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // a = a + (b + a), that is 2a + b.
            a = a + (b + a);
            int r = Integer.rotateLeft(b, b & 31);
            m = m - (seed * m - (h ^ a));
            for (int j = 2; j-- > 0; ) {
                if ((m + a) * 847 <= j) {
                    m = m + ((a >> (m & 31)) ^ (m ^ r));
                } else {
                    m = m - (a - m);
                }
            }
            // m - m is zero, so b = r - (m + a).
            b = r - (m - m ^ m + a);
            int flag = (a ^ a) & 3;
            switch (flag) {
                case 0:
                    m = m ^ ((a + a) * 731);
                    break;
                case 1:
                    m = m + (b >>> (seed & 31));
                    break;
                case 2:
                    a = a ^ (Integer.highestOneBit(b) ^ a);
                    break;
                default:
                    a = (a & 0x1D8) ^ (seed | a);
                    a = a ^ ((m + b) * 299);
                    break;
            }
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(b, 31) - m ^ a),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Straight-line mix of one int; the low two bits of d + d select which of d, e or f gets one
     * extra update before the three are combined.
     */
    public int mixSingle(int v) {
        int a = seed ^ v;
        int b = Integer.bitCount(a) ^ 0x0D45543E;
        int c = b - (b >> (seed & 31));
        // Minus binds tighter than &, so the shift distance is (222647358 - (...)) & 31, always
        // 0..31.
        int d = a >> (222647358 - (a - v - ((a | v) ^ (a & 0xE0))) & 31);
        int e = a ^ ((a | c) ^ (a & 0x58));
        int f = c + (d >>> (v & 31));
        // Addition binds before &: k = (d + d) & 3.
        int k = d + d & 3;
        if (k != 0) {
            if (k != 1) {
                if (k != 2) {
                    if (k != 3) {
                        d = d - ((d ^ e) - (f + e) * 225);
                    } else {
                        f = f ^ ((d ^ e) - (d + f));
                    }
                } else {
                    d = d ^ (d - d);
                }
            } else {
                e = f - e - ((v | f) ^ (f & 0x16A));
            }
        } else {
            e = e + (f * e);
        }
        return Integer.rotateLeft(d, 3) ^ e ^ f;
    }

    /**
     * Combines a register mix of x, m and seed with the greatest common divisor of two positive
     * longs, |x| + (f & 0xFF) + 1 and |m| + 5; the gcd is then xored with a mixed int that is
     * sign-extended to long.
     */
    public long gcdMix(int x, int m) {
        int a = x ^ m ^ seed;
        int b = Integer.reverse(a) ^ 0x0D455404;
        // The do-while runs its body twice, and also gives s a definite value for the line after
        // the loop.
        int i = 2;
        int s;
        do {
            int t = b - ((a | b) ^ (a & 0x29A));
            s = seed;
            b = t + ((a + s) * 923 ^ 222647300 + a);
        } while (--i > 0);
        int d = (b + 222647300) * 55 ^ (222647300 * x ^ (s ^ 0x0D455404));
        int e = a ^ ((0x0D455404 | d) ^ 4);
        int f = e + ((d ^ x) - Integer.rotateLeft(222647300, e & 31));
        // Taking the absolute value after widening to long keeps Integer.MIN_VALUE positive: it
        // becomes 2147483648 rather than staying negative.
        long mix = Math.abs((long) x) + (f & 0xFF) + 1L;
        long mask = Math.abs((long) m) + 4 + 1L;
        // Euclid's algorithm: mix starts at least 1 and mask at least 5, so remainders shrink to
        // zero and mix ends as the gcd. For mix 12 and mask 8: 12 % 8 = 4, then 8 % 4 = 0, leaving
        // 4.
        while (mask != 0) {
            long r = mix % mask;
            mix = mask;
            mask = r;
        }
        // The int on the right is sign-extended, so a negative mixed value flips the high 32 bits
        // of the gcd.
        return mix ^ (f ^ Integer.rotateLeft(222647300, 11) ^ d);
    }

    /**
     * Back-to-front splitter over the first 64 characters; a chunk closes after a character whose
     * mixed value has bits 1 and 2 both clear, and chunk contents come out reversed.
     */
    public String[] splitOnRuns(String s) {
        int a = seed;
        int b = 222647525;
        int m = Integer.bitCount(a) ^ 0x0D4554E5;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        java.util.List<String> chunks = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // a - a is zero and xor binds after subtraction, so m grows by (b + b) * 463.
            m = m + (a - a ^ (b + b) * 463);
            int t;
            // The unsigned shift keeps the left side non-negative, so the comparison with the
            // character code is a plain magnitude test.
            if (m >>> (m & 31) >= c) {
                m = m - (b * c);
                t = a + ((b + m) * 317 - (m ^ b));
            } else {
                t = a ^ seed + a - (a - b);
            }
            a = t + (m + b) * 709;
            b = b - ((a | m) ^ (a & 0x126));
            cur.append(c);
            if (((Integer.rotateLeft(b, 25) - m ^ a) & 6) != 0) {
                continue;
            }
            chunks.add(cur.toString());
            cur = new StringBuilder();
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Front-to-back splitter over the first 64 characters; a chunk closes after a character whose
     * mixed value has bits 0 and 2 both clear.
     */
    public String[] splitOnRunsB(String s) {
        int a = seed;
        int b = 222647296;
        int m = Integer.bitCount(a) ^ 0x0D455400;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        java.util.List<String> chunks = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // b >>> (c & 31) shifts by the character's low five bits, so 'A' (65) and 'a' (97)
            // both shift by 1.
            m = m ^ (((m | b) ^ (m & 0x172)) + (b >>> (c & 31)));
            int t = b - ((a >> (a & 31)) + (seed + m));
            for (int j = 1; j-- > 0; ) {
                // When seed's low five bits are zero the shift leaves m unchanged, the test fails
                // and the else arm runs.
                if (m << (seed & 31) != m) {
                    t = t ^ (seed ^ t);
                } else {
                    t = Integer.rotateLeft(m, t & 31) ^ (t + j);
                }
            }
            b = t + a - ((m | c) ^ (m & 0x13));
            cur.append(c);
            if (((Integer.rotateLeft(b, 8) + m ^ a) & 5) != 0) {
                continue;
            }
            chunks.add(cur.toString());
            cur = new StringBuilder();
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Hashes up to the first 64 characters; the parameter seed shadows the field, which is read as
     * this.seed, and the two are xored into the starting register. A null or empty string returns
     * a value fixed by the two seeds.
     */
    public int hashString(String s, int seed) {
        int a = seed ^ this.seed;
        int b = Integer.reverse(a) ^ 0x0D45543A;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = (b - (222647354 - a) + a) * 829 - (a + a);
            // The product wraps, so the test is not a sign check on t; when it passes, t and a are
            // reset to constants and the character affects this step only through b.
            if (t * 222647354 > 222647354) {
                t = (this.seed + 222647354) * 75;
                a = 222647338;
            } else {
                a = a - (Integer.rotateRight(t, c & 31) + this.seed * a);
            }
            for (int j = 1; j-- > 0; ) {
                int u = (a | this.seed) ^ (a & 0x20D);
                t = ((a >> (this.seed & 31)) ^ (u - j)) + u;
            }
            b = t ^ (c ^ a);
        }
        return Integer.rotateLeft(222647354, 25) ^ a ^ b;
    }

    /**
     * Hashes the first 64 characters read back to front, starting a from the parameter seed xored
     * with the field seed.
     */
    public int hashStringB(String s, int seed) {
        int a = seed ^ this.seed;
        int b = Integer.reverse(a) ^ 0x0D455533;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            b = b - (((b | b) ^ (b & 0xF2)) + (b >> (a & 31)));
            Integer.bitCount(a);
            for (int j = 0; j < 2; j++) {
                // Two passes subtract 222647603 + a twice, so b drops by 2 * (222647603 + a).
                b = b - (222647603 + a);
            }
            for (int j = 2; j-- > 0; ) {
                int k = this.seed;
                if (222647603 - k == b) {
                    a = a - ((k | 0x0D455533) ^ 0x11);
                } else {
                    a = a ^ ((Integer.reverseBytes(k) ^ a) + (Integer.reverseBytes(222647603) ^ b));
                }
            }
            // Only the low five bits of the character choose the unsigned shift of a.
            a = ((a | b) ^ (a & 0xB4)) - (a >>> (c & 31)) - this.seed - ((0x0D455533 | b) ^ 0x22);
        }
        return Integer.rotateLeft(222647603, 25) - b ^ a;
    }

    /**
     * Front-to-back hash over the first 64 characters; a is fixed by the two seeds and never
     * reassigned in the loop, so the characters act only through b and m.
     */
    public int hashStringC(String s, int seed) {
        int a = seed ^ this.seed;
        int b = 222647605;
        int m = Integer.bitCount(a) ^ 0x0D455535;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            // m - (m - ch) is the character code itself, so t is the char's value.
            int t = m - (m - text.charAt(i));
            int u = Integer.reverse(a) ^ b;
            int k = this.seed;
            b = b - (u + (b - k));
            m = t + (k + b - Integer.rotateRight(t, b & 31));
            for (int j = 3; j-- > 0; ) {
                b = b + Integer.rotateLeft(m, a & 31) + a * a;
            }
        }
        return Integer.rotateLeft(b, 23) - m ^ a;
    }

    /**
     * Mixes two ints with seed: four passes adjust a, then a switch on (b - x) & 3, minus binding
     * before &, rewrites one register before the final rotation.
     */
    public int mixTwo(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.bitCount(a) ^ 0x0D4553F4;
        for (int i = 0; i < 4; i++) {
            // b is compared but never changed in this loop, so only a decides each pass.
            if (((seed | a) ^ (a & 0x2DD)) == b) {
                a = a - ((a + b) * 213);
            } else {
                a = a + ((b + i) * 135 - (b + a));
            }
        }
        int n = 222647284 + (a >> (b & 31));
        switch (b - x & 3) {
            case 0:
                a = b - seed;
                break;
            case 1:
                b = b ^ (((b | a) ^ (b & 0x143)) - n * x);
                break;
            case 2:
                b = b - (Integer.rotateLeft(a, a & 31) - (Integer.reverse(a) ^ n));
                break;
            default:
                n = (b + b) * 311;
                break;
        }
        int p = a + b + (b ^ a);
        int m = n * n;
        return Integer.rotateLeft(n + (Integer.lowestOneBit(x) ^ p ^ m), 12) ^ a ^ p;
    }

    /**
     * Walks up to 32 values from the end of the capped prefix and buckets them in a TreeMap under
     * keys 0..15, storing v ^ m; keys iterate in ascending order.
     */
    public Map<Integer, java.util.List<Integer>> bucketIntsTreeB(int[] values) {
        int a = seed;
        int b = 222647215;
        int m = Integer.bitCount(a) ^ 0x0D4553AF;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, java.util.List<Integer>> out = new TreeMap<Integer, java.util.List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            b = b - ((b | v) ^ (b & 0x120));
            switch ((m - m) & 3) {
                case 1:
                    m = m ^ (a - m);
                    break;
                case 2:
                    m = m ^ (a + a + (seed + a));
                    break;
                case 3:
                    m = m - b ^ ((m | v) ^ (m & 0x154));
                    break;
                default:
                    a = a - (m >> (seed & 31));
                    break;
            }
            // Xor binds loosest: t = a ^ ((seed + b) - (b << (m & 31))).
            int t = a ^ seed + b - (b << (m & 31));
            a = t ^ (Integer.lowestOneBit(v) ^ m) - (t + b) * 537;
            // The sign mask before % 16 keeps keys in 0..15.
            int mix = ((Integer.rotateLeft(b, 15) + m ^ a) & 0x7FFFFFFF) % 16;
            java.util.List<Integer> bucket = out.get(mix);
            if (bucket == null) {
                bucket = new java.util.ArrayList<Integer>();
                out.put(mix, bucket);
            }
            bucket.add(v ^ m);
        }
        return out;
    }

    /**
     * Maps the first 32 values to derived ints in input order; a and z are zero wherever they are
     * used, so m is the only register that carries information from one element to the next.
     */
    public int[] mapInts(int[] src) {
        int a = seed;
        int b = 222647294;
        int m = Integer.reverse(a) ^ 0x0D4553FE;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            for (int j = 0; j < 3; j++) {
                a = m ^ m;
            }
            Integer.rotateLeft(b, b & 31);
            int z = m - m;
            // With z and a both zero, this reduces to b = Integer.rotateRight(m, v & 31).
            b = z ^ (Integer.rotateRight(m, v & 31) ^ Integer.rotateRight(a, z & 31));
            // a is zero, so the rotation is by 0 and m becomes m - b.
            m = m - Integer.rotateRight(b, a & 31);
            a = m - m;
            // Xor binds loosest; with a zero the output is rotateLeft(b, 22) + m.
            out[i] = Integer.rotateLeft(b, 22) + m ^ a;
        }
        return out;
    }

    /**
     * A register mix of a, m and seed picks offsets for the gcd of |a| + (p & 0xFF) + 1 and |m| +
     * (n & 0xFF) + 1, and the gcd is xored with a sign-extended mixed int.
     */
    public long gcdLong(int a, int m) {
        int x = a ^ m ^ seed;
        int b = Integer.reverse(x) ^ 0x0D4554ED;
        int n = 0x0D4554ED ^ (b + a) * 209;
        int p = x ^ n;
        int q = b ^ (p + a) * 507 + b * seed;
        int r = a & 31;
        // The unsigned shift binds before &, so the arm is chosen by (p >>> r) & 3.
        switch (p >>> r & 3) {
            case 0:
                n = n ^ Integer.rotateRight(n, r);
                break;
            case 1:
                q = q - (n >>> (n & 31));
                break;
            case 2:
                p = p ^ ((q + q) ^ (n + n));
                break;
            case 3:
                n = n - (seed + n);
                break;
            default:
                n = n ^ Integer.reverse(seed) ^ (p ^ q);
                break;
        }
        long mix = Math.abs((long) a) + (p & 0xFF) + 1L;
        long mask = Math.abs((long) m) + (n & 0xFF) + 1L;
        // Both operands start at least 1, so Euclid's loop ends with mix as their gcd.
        while (mask != 0) {
            long t = mix % mask;
            mix = mask;
            mask = t;
        }
        // Xor binds loosest: the gcd is xored with p ^ (rotateLeft(n, 14) + q), sign-extended to
        // long.
        return mix ^ (p ^ Integer.rotateLeft(n, 14) + q);
    }

    /**
     * Mixes two ints with seed through a switch on d & 3, a constant-driven loop that rebuilds n,
     * and a final combination.
     */
    public int mixThree(int x, int y) {
        int a = y ^ x ^ seed;
        int count = Integer.bitCount(a);
        int b = count ^ 0x0D4553B8;
        int d = a + a;
        switch (d & 3) {
            case 0:
                Integer.rotateLeft(b, 24);
                break;
            case 1:
                a = a ^ (d * 373);
                break;
            case 2:
                a = a + (Integer.highestOneBit(a) ^ b ^ ((b & 0x286) ^ (b | 0x0D4553B8)));
                break;
            case 3:
                a = (Integer.reverse(x) ^ 0x0D4553B8) + count;
                break;
            default:
                a = a ^ ((b | a) ^ (b & 0xD3) ^ d);
                break;
        }
        int n = (0x0D4553B8 | x) ^ 0x100;
        for (int j = 0; j < 3; j++) {
            int t = n ^ (0x0D4553B8 ^ n);
            n = t + (222647224 + t) * 795;
        }
        // Precedence: ((a - x) ^ (n * a)) ^ (n - a).
        int mix = a - x ^ n * a ^ n - a;
        return Integer.rotateLeft(mix, 13) ^ a ^ n + mix + ((a | a) ^ (a & 0x2A7));
    }

    /**
     * Like sequenceLongs, clamped to 0..64 entries, but j runs from n - 1 down to 0 and is folded
     * into b and a at each step, so entry i depends on its distance from the end.
     */
    public java.util.List<Long> sequenceLongsB(int limit) {
        int a = seed ^ limit;
        int b = Integer.reverseBytes(a) ^ 0x0D45556D;
        int m = 222647661;
        java.util.List<Long> out = new java.util.ArrayList<Long>();
        int n = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < n; i++) {
            int j = n - 1 - i;
            b = (b + j) * 611 - (a - m);
            a = (a ^ j) - (Integer.bitCount(j) ^ m);
            if (Integer.rotateLeft(a, m & 31) != 20) {
                b = seed * m - b * a;
            } else {
                a = ((seed | a) ^ (a & 0x33B)) + (a ^ a);
            }
            m = m + (Integer.reverse(m) ^ a);
            // Same packing as sequenceLongs: mixed high word, zero-extended m as the low word.
            long v = ((long) (Integer.rotateLeft(m, 29) - b ^ a) << 32) ^ ((long) m & 0xFFFFFFFFL);
            out.add(v);
        }
        return out;
    }

    /**
     * Back-to-front hash over the first 64 characters; the branch on (a ^ c) > a picks a
     * multiplying or rotating update of t.
     */
    public int hashStringD(String s, int seed) {
        int a = seed ^ this.seed;
        int b = 222647243;
        int m = Integer.bitCount(a) ^ 0x0D4553CB;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int r = b & 31;
            m = m - (((b | b) ^ (b & 0x94)) + (a >> r));
            int t;
            // Xoring a char changes only a's low 16 bits, so the result is decided by a's bit at
            // the highest set bit of c: if that bit is clear the value grows and the first arm
            // runs; for NUL both sides are equal and the else arm runs.
            if ((a ^ c) > a) {
                t = this.seed * m;
            } else {
                t = Integer.rotateRight(m, r) ^ (Integer.highestOneBit(b) ^ m);
            }
            int u = t + (m - t + (b + c)) + (Integer.bitCount(m) ^ b);
            // Four passes rebuild b from w while u, m and c stay fixed.
            for (int j = 4; j-- > 0; ) {
                int w = b - (u + u + (m + c));
                b = ((w & 0x3B1) ^ (w | w)) + (m ^ u);
            }
            a = u ^ b - c + (m + b) * 997;
        }
        return Integer.rotateLeft(b, 4) + m ^ a;
    }

    /**
     * Maps the first 32 values to derived ints in input order, carrying a, b and m across
     * elements.
     */
    public int[] mapIntsB(int[] src) {
        int a = seed;
        int b = 222647705;
        int m = Integer.reverse(a) ^ 0x0D455599;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int r = b & 31;
            for (int j = 0; j < 3; j++) {
                // The three passes read only a, m and seed; a ^ lowestOneBit(a) clears a's lowest
                // set bit, so 12 becomes 8.
                a = seed + m - (a ^ Integer.lowestOneBit(a));
            }
            int t = a + (a - b - Integer.rotateLeft(b, r));
            // m ^ m is zero, so u = b + Integer.rotateLeft(m, t & 31).
            int u = b + (m ^ m ^ Integer.rotateLeft(m, t & 31));
            a = t - (m + v ^ Integer.rotateLeft(t, v & 31));
            // Precedence: m = m + ((u + m) ^ (m * m)).
            m = m + (u + m ^ m * m);
            b = Integer.bitCount(v) ^ a;
            out[i] = Integer.rotateLeft(b, 8) - m ^ a;
        }
        return out;
    }

    /**
     * Back-to-front hash over the first 64 characters; each step rebuilds a from b and m before
     * the character is mixed in.
     */
    public int hashStringE(String s, int seed) {
        int a = seed ^ this.seed;
        int b = 222647754;
        int m = Integer.bitCount(a) ^ 0x0D4555CA;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            a = (b + b) * 73 ^ (Integer.bitCount(b) ^ m);
            int k = this.seed;
            // Xor binds loosest: rotateRight(...) ^ (a * c), so the character multiplies a.
            int t = Integer.rotateRight(b - (m + k) * 17, k & 31) ^ a * c;
            for (int j = 0; j < 4; j++) {
                a = a ^ (m - t);
            }
            b = ((m | m) ^ (m & 0x2A1)) + (c + a);
        }
        return Integer.rotateLeft(b, 2) ^ a ^ m;
    }

    /**
     * Front-to-back splitter over the first 64 characters; a chunk closes after a character whose
     * mixed value has bit 0 clear.
     */
    public String[] splitOnMask(String s) {
        int a = seed;
        int b = 222647866;
        int m = Integer.reverseBytes(a) ^ 0x0D45563A;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        java.util.List<String> chunks = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = a - c - (m + b);
            // Xor binds loosest: u = lowestOneBit(m) ^ t ^ (t + b).
            int u = Integer.lowestOneBit(m) ^ t ^ t + b;
            for (int j = 2; j-- > 0; ) {
                u = u - (t - this.seed - (t ^ u));
                t = t - ((b + j) * 811 ^ t - t);
            }
            b = b + (t * u + (b + b));
            a = b * u;
            m = u + b * c;
            cur.append(c);
            if (((Integer.rotateLeft(b, 8) + m ^ a) & 1) != 0) {
                continue;
            }
            chunks.add(cur.toString());
            cur = new StringBuilder();
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Returns the last of up to 32 indices whose chained derived value equals needle, or -1, with
     * its own register chain.
     */
    public int findIndexC(int[] src, int needle) {
        int b = seed ^ needle;
        int a = Integer.reverse(b) ^ 0x0D4554CA;
        int b0 = 222647498;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            a = a - (b * a - (a - b)) + (Integer.reverseBytes(v) ^ b0) + (Integer.highestOneBit(v) ^ b);
            switch ((b0 + b0) * 181 & 3) {
                case 0:
                    b0 = b0 + (b0 * b0);
                    break;
                case 1:
                    b = b - (Integer.bitCount(v) ^ b0 ^ (b >> (v & 31)));
                    break;
                case 2:
                    b = b + ((b0 + b) ^ (a + a));
                    break;
                case 3:
                    a = a + (v + a - (b ^ b));
                    break;
                default:
                    b = b - (a - a);
                    break;
            }
            // b0 is rotated by seed's low five bits every step, so its contribution moves even
            // when the switch leaves it alone.
            b0 = Integer.rotateRight(b0, seed & 31);
            if ((Integer.rotateLeft(b0, 26) ^ b ^ a) == needle) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Produces a running total over up to 32 elements: acc starts at 0 and subtracts one packed
     * long per element, so out[i] holds the negated sum of the first i + 1 packed values, wrapping
     * on long overflow. Null gives an empty array.
     */
    public long[] cumulativeLongs(int[] src) {
        int a = Integer.reverseBytes(seed) ^ 0x0D455631;
        int b = 222647857;
        int n = src == null ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int k = seed;
            int t = (a | b) ^ (a & 0x19F) ^ ((b | k) ^ (b & 0x263));
            b = b + ((a ^ a) + (t + k));
            int u = a ^ ((k | t) ^ (t & 0x388));
            int w = u - (v * u - (u ^ u));
            // b * b wraps, so this is not a plain magnitude check; b = 0 and b = 1 both fail since
            // their squares equal b.
            if (b * b > b) {
                w = w ^ (b - b ^ Integer.rotateRight(t, b & 31));
            } else {
                b = Integer.rotateLeft(w, t & 31) + (b + seed) * 87;
            }
            a = w + ((b + b) * 133 + Integer.rotateRight(b, w & 31));
            acc -= ((long) (Integer.rotateLeft(b, 16) + a ^ t) << 32) ^ ((long) b & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Derives one int per input position from the register chain, then orders the derived values,
     * not the inputs, with a selection pass over all n of them.
     */
    public int[] sortInts(int[] src, boolean asc) {
        int a = seed;
        int b = 0x0D4553AD ^ Integer.reverseBytes(a);
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            Integer.reverseBytes(seed);
            int t = a - b;
            int u = a >> (a & 31);
            int w;
            if (t * b >= t) {
                u = u + (((seed | u) ^ (u & 0x3D3)) - ((t | t) ^ (t & 0x18D)));
                w = t * t - Integer.rotateLeft(u, b & 31);
            } else {
                w = (t << (seed & 31)) + Integer.rotateRight(t, u & 31);
            }
            a = u ^ w;
            int p = t + Integer.rotateRight(t, a & 31);
            // The do-while runs with j = 3, 2, 1, three passes.
            int j = 3;
            do {
                int hi;
                int lo;
                if (b * p > j) {
                    hi = a | p;
                    lo = a & 0x226;
                } else {
                    hi = seed + b;
                    lo = Integer.rotateLeft(p, j & 31);
                }
                b = b ^ (hi ^ lo);
            } while (--j > 0);
            out[i] = Integer.rotateLeft(p, 31) - b ^ a;
        }
        int interimM = n;
        for (int i = 0; i < interimM; i++) {
            int mIdx = i;
            for (int j = i + 1; j < interimM; j++) {
                // With asc true each pass picks the largest remaining value and moves it to
                // position i, so the result is descending; asc false gives ascending. Derived
                // values [3, 1, 2] with asc true yield [3, 2, 1].
                if (asc ? (out[j] > out[mIdx]) : (out[j] < out[mIdx])) {
                    mIdx = j;
                }
            }
            // The swap also runs when mIdx equals i, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[mIdx];
            out[mIdx] = tmp;
        }
        return out;
    }

    /**
     * Single-int mix: a two-pass loop, then a switch on masked e that adjusts one register before
     * the combination.
     */
    public int mixOne(int x) {
        int a = seed ^ x;
        int b = Integer.reverse(a) ^ 0x0D45568C;
        int mix = 222647948;
        for (int i = 2; i-- > 0; ) {
            if (((a | a) ^ (a & 0x252)) > a) {
                a = mix ^ x;
            } else {
                mix = mix ^ (b >>> (a & 31));
            }
        }
        int c = b + (a - a);
        // Precedence: ((a ^ (mix + x)) - (mix + seed)) ^ mix.
        int d = (a ^ mix + x) - (mix + seed) ^ mix;
        int e = c ^ d * x + ((d | c) ^ (d & 0x382));
        switch (((e | d) ^ (e & 0x245)) & 3) {
            case 0:
                e = e - ((e + e) * 163 - (d + d) * 413);
                break;
            case 1:
                d = d + ((e + d) * 523);
                break;
            case 2:
                mix = d - x;
                break;
            default:
                d = d - (mix - seed - (d - mix));
                break;
        }
        return Integer.rotateLeft(mix, 1) - e ^ d;
    }

    /**
     * Back-to-front splitter returning a list; a chunk closes after a character whose mixed value
     * has bits 1 and 2 clear, and chunk contents come out reversed.
     */
    public java.util.List<String> splitList(String s) {
        int a = seed;
        int b = 222648007;
        int m = Integer.bitCount(a) ^ 0x0D4556C7;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // a ^ (b ^ a) is b, so a starts each character equal to b.
            a = a ^ (b ^ a);
            for (int j = 2; j-- > 0; ) {
                // Each pass sets a to 2a + c, so after both passes a is 4b + 3c for the b it
                // started from.
                a = a + (a + c);
                b = b ^ (a - j + (m - j));
            }
            m = m - (b ^ m ^ b + c) ^ (seed + a) * 39 - a * a;
            cur.append(c);
            if (((Integer.rotateLeft(b, 30) + m ^ a) & 6) != 0) {
                continue;
            }
            out.add(cur.toString());
            cur = new StringBuilder();
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Back-to-front splitter returning a list; a chunk closes only when the low three bits of the
     * mixed value are all clear.
     */
    public java.util.List<String> splitListB(String s) {
        int a = seed;
        int b = 222647262;
        int m = Integer.reverseBytes(a) ^ 0x0D4553DE;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            for (int j = 2; j-- > 0; ) {
                if ((Integer.bitCount(a) ^ m) == b) {
                    m = m + ((b ^ a) - (b - c));
                } else {
                    m = m - (m + b ^ (seed + b) * 759);
                }
            }
            m = (seed | a) ^ (a & 0x322);
            b = Integer.rotateRight(a, b & 31)
                    - ((b & 0xD3) ^ (seed | b));
            cur.append(c);
            if (((Integer.rotateLeft(b, 28) ^ a ^ m) & 7) != 0) {
                continue;
            }
            out.add(cur.toString());
            cur = new StringBuilder();
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Straight-line mix of two ints with seed; the switch on q & 3 adjusts either b or p before
     * combining.
     */
    public int mixHashPair(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.bitCount(a) ^ 0x0D455344;
        int s = b + x;
        // Xor binds loosest: m = (222647108 + ((222647108 + a) * 749 - b * 222647108)) ^ (s *
        // 479).
        int m = 222647108 + ((222647108 + a) * 749 - b * 222647108) ^ s * 479;
        int d = b - x;
        int e = a ^ b + b + d;
        int p = e - ((e >>> (e & 31)) + b * e);
        int q = p + m;
        switch (q & 3) {
            case 0:
                b = b + (((x + m) * 103) ^ (m >> (seed & 31)));
                break;
            case 1:
                p = p - (q * 435 ^ s * 417);
                break;
            case 2:
                p = p ^ (d + (seed ^ m));
                break;
            case 3:
                b = b - ((b + p) * 975 ^ p >> (m & 31));
                break;
            default:
                b = b + ((seed | p) ^ (p & 0xDA));
                break;
        }
        return Integer.rotateLeft(m, 27) + b ^ p;
    }

    /**
     * Computes the gcd of |x| + (a & 0xFF) + 1 and |y| + (q & 0xFF) + 1, both at least 1, and xors
     * it with a mixed int sign-extended to long.
     */
    public long gcdLongB(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverse(a) ^ 0x0D455644;
        int n = 0x0D455644 ^ Integer.rotateRight(b, x & 31) - (a + 222647876) * 911;
        int m = b + (a * b + (n + x) * 251);
        int p = Integer.reverseBytes(a) ^ m;
        int q = n ^ p + (n + seed) * 785;
        int r = m - Integer.rotateRight(q, seed & 31);
        for (int i = 0; i < 2; i++) {
            // (q ^ a) != a is the same as q != 0.
            if ((q ^ a) != a) {
                r = r ^ (Integer.rotateLeft(a, a & 31) ^ seed + q);
            } else {
                q = r - seed + ((q & 0x30D) ^ (q | q));
            }
        }
        long mix = Math.abs((long) x) + (a & 0xFF) + 1L;
        long mask = Math.abs((long) y) + (q & 0xFF) + 1L;
        while (mask != 0) {
            long t = mix % mask;
            mix = mask;
            mask = t;
        }
        return mix ^ (a ^ Integer.rotateLeft(q, 23) + r);
    }

    /**
     * Tallies the first 64 characters, read from the end, into 15 buckets; each adds 1 to 4, from
     * q's low two bits, to the bucket picked by the mixed key, and a null or empty string gives
     * all zeros.
     */
    public int[] countBuckets15(String s) {
        int a = seed;
        Integer.bitCount(a);
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] out = new int[15];
        int b = 222647177;
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = Integer.rotateLeft(b, a & 31) - (a + c);
            int u = a ^ a * t + (t + a);
            int w = b ^ u;
            a = u ^ (Integer.rotateLeft(t, u & 31) ^ (t ^ c));
            switch ((seed + w) * 263 & 3) {
                case 0:
                    w = w - ((a >>> (w & 31)) + (a + t));
                    break;
                case 1:
                    a = Integer.rotateLeft(t, t & 31) - ((a & 0x3A) ^ (seed | a));
                    break;
                default:
                    t = t + (a ^ a);
                    break;
            }
            int p = w ^ w - c;
            int q = ((a | p) ^ (a & 0x309)) - t;
            b = Integer.rotateRight(q, p & 31);
            int key = Integer.rotateLeft(b, 10) ^ a ^ q;
            // The sign mask keeps the index in 0..14.
            out[(key & 0x7FFFFFFF) % 15] += (q & 3) + 1;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the result's length is
     * min(length, 64); a null string gives the empty string.
     */
    public String scrambleText(String s) {
        int a = seed;
        int b = 222647643;
        int m = Integer.bitCount(a) ^ 0x0D45555B;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        StringBuilder b0 = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            m = m - (Integer.reverseBytes(m) ^ b ^ b - a);
            int t = Integer.reverseBytes(m) ^ m;
            int u = a ^ Integer.bitCount(b) ^ t;
            // Shift binds before &: (u << (seed & 31)) & 3, so when seed's low five bits are 2 or
            // more the low two bits are zero and case 0 runs.
            switch (u << (seed & 31) & 3) {
                case 0:
                    b = b + Integer.rotateRight(u, b & 31);
                    break;
                case 1:
                    u = u - (u - c);
                    break;
                default:
                    u = u + (Integer.highestOneBit(u) ^ u);
                    break;
            }
            int k = seed;
            int w = (b + m) * 217 ^ m * k;
            // w ^ w is zero, so this tests c > 0: every character except NUL takes the first arm.
            if ((w ^ w) < c) {
                int z = w ^ u * k;
                w = z - (z - k ^ m * k);
            } else {
                u = u - (Integer.rotateRight(u, k & 31) - ((m | u) ^ (m & 0x4E)));
            }
            b = Integer.rotateRight(u, w & 31) - ((u | c) ^ (u & 0x26C));
            a = u - ((c | m) ^ (m & 0x1DE) ^ b * u);
            // The & 0x3F value 0..63 plus 32 yields characters from space (32) to underscore (95).
            b0.append((char) (((Integer.rotateLeft(b, 23) - m ^ a) & 0x3F) + 32));
        }
        return b0.toString();
    }

    /**
     * Single-int mix: b and c come from a's bit count and byte reversal, d is grown over two
     * passes, and the result folds in x through m.
     */
    public int mixWord(int x) {
        int a = seed ^ x;
        int b = (Integer.bitCount(a) ^ 0x0D455490) - (Integer.reverseBytes(a) ^ a);
        // Arithmetic shift: b's upper 16 bits, sign-extended, are xored into the constant.
        int c = 0x0D455490 ^ (b >> 16);
        int d = c + (c << (seed & 31));
        for (int j = 2; j-- > 0; ) {
            // (a + d) * 739 wraps, and the bound is the loop counter, 1 then 0.
            if ((a + d) * 739 >= j) {
                d = d + (d + x);
            } else {
                d = a + a ^ b + b;
            }
        }
        int m = (x | a) ^ (a & 0x286);
        // Precedence: m ^ rotateLeft(d, 2) ^ (((m + m) * 467) ^ (b >>> (b & 31))).
        return m ^ Integer.rotateLeft(d, 2) ^ ((m + m) * 467 ^ b >>> (b & 31));
    }

    /**
     * Derives one int per position from the register chain, then insertion-orders the derived
     * values.
     */
    public int[] insertionSortInts(int[] src, boolean asc) {
        int a = seed;
        int b = 222647059;
        int m = Integer.reverse(a) ^ 0x0D455313;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int t = m - (Integer.lowestOneBit(b) ^ a);
            int r = v & 31;
            m = t + (t * a + (t >> r));
            b = b ^ Integer.rotateRight(m, r);
            for (int j = 4; j > 0; j--) {
                if ((Integer.reverseBytes(m) ^ b) == 3) {
                    a = b * v;
                } else {
                    a = a ^ (b * j);
                }
            }
            for (int j = 4; j-- > 0; ) {
                int k = m & 31;
                if (Integer.rotateLeft(a, k) == m) {
                    b = (m >>> (seed & 31)) - (b + m) * 145;
                } else {
                    a = (a + m) * 507 ^ (b >>> k);
                }
            }
            out[i] = Integer.rotateLeft(b, 17) - m ^ a;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // With asc true, smaller entries shift right past the key, so larger values end
                // first and the result is descending; asc false gives ascending. Equal values stop
                // the shift, so ties keep their order; [1, 3, 2] with asc true becomes [3, 2, 1].
                if (asc ? (out[j] < key) : (out[j] > key)) {
                    out[j + 1] = out[j];
                    j--;
                } else {
                    break;
                }
            }
            // j + 1 is the gap left by the shifts, or i itself when nothing moved.
            out[j + 1] = key;
        }
        return out;
    }

}
