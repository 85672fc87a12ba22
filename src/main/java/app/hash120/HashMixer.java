/*
 * Turns ints, byte arrays, strings, int matrices, token arrays and string maps into hashed ints
 * and longs, printable encodings, chunk lists, bucket counts and re-keyed maps. No method here
 * calls another. Each starts a few local int registers from the public seed field and per-method
 * constants, folds the input elements into them in order with wrapping int arithmetic, and derives
 * its output from the running state. Results therefore depend on element order and on seed. Caps
 * differ by method: 32 array elements or tokens, 64 characters, 16 by 16 matrix cells, 64 list
 * entries. Null arrays, strings and maps count as empty, and nothing is kept between calls except
 * seed.
 */
package app.hash120;

import app.hash148.HashMixer12;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, strings, arrays and maps, all keyed by {@link #seed}.
 * Inputs are truncated to a fixed maximum length before they are mixed.
 */
public final class HashMixer {
    /**
     * Public and mutable, and read afresh throughout every call rather than copied once. Assigning
     * a new value changes the results of later calls, and a write from another thread during a
     * call could leave that call mixing two different seeds.
     */
    public int seed = 161324;
    /**
     * In hashStringSeeded and hashSeeded a parameter named salt shadows this field, so those
     * methods mix the argument they are given, not this value.
     */
    public final long salt = 567844778L;

    /**
     * Maps one int to another by xoring it with seed, rotating by distances taken from the value
     * and the evolving state, running two conditional rounds, and folding the registers at the
     * end. All arithmetic wraps without exceptions, so every int input, Integer.MIN_VALUE
     * included, yields a result.
     */
    public int mixInt(int value) {
        int a = seed ^ value;
        int b = Integer.bitCount(a) ^ 0x21d8a1f2;
        // The body runs once because i starts at 1. Since t ^ t is zero, a becomes t, the sum of a
        // and b rotated right by the value's low five bits.
        for (int i = 1; i > 0; i--) {
            int t = a + Integer.rotateRight(b, value & 0x1f);
            a = t ^ (t ^ t);
        }
        int c = 567845362 - (Integer.bitCount(a) ^ b);
        int shift = a & 0x1f;
        int d = c + (a + c + Integer.rotateRight(b, shift));
        int e = (a << (b & 0x1f)) + Integer.rotateLeft(b, shift);
        // Two rounds, with i = 2 and then i = 1. The test d * e >= e uses the wrapped product, so
        // overflow, not the true product, decides which branch runs.
        for (int i = 2; i > 0; i--) {
            if (d * e >= e) e ^= e + d;
            else a += seed + e - a * i;
        }
        int out = (value ^ e) + (e ^ d) ^ e;
        // Precedence: minus binds tighter than ^, and & binds tighter than ^. The line therefore
        // reads out ^ (rotateRight(out, a & 31) - ((seed | out) ^ (out & 0x1f8))) ^ (a ^
        // rotateLeft(d, 7)).
        return out ^ Integer.rotateRight(out, a & 0x1f) - ((seed | out) ^ out & 0x1f8) ^ (a ^ Integer.rotateLeft(d, 7));
    }

    /**
     * Produces one output byte for each of at most the first 32 input bytes, and a null array
     * yields an empty one. mode seeds register a, and each byte updates a, b and c before its
     * output is taken. Output i therefore depends on bytes 0 through i and never on later bytes.
     * Bytes are signed, so 0x80 to 0xff enter the arithmetic as -128 to -1.
     */
    public byte[] mixBytes(byte[] input, int mode) {
        int a = mode ^ seed;
        int b = 567845186;
        int c = Integer.bitCount(a) ^ 0x21d8a142;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = input[i];
            // Addition binds tighter than xor, so b is xored with ((a + b) * 137 + (a + v)).
            b ^= (a + b) * 137 + (a + v);
            c -= v * c;
            // Parsed as (a + (c + a)) ^ (b + b), again because + binds tighter than ^.
            a = a + (c + a) ^ b + b;
            for (int j = 4; j > 0; j--) {
                c = (c ^ (seed ^ c) + (c ^ c)) + (Integer.highestOneBit(j) ^ b ^ a + j);
            }
            // The cast keeps only the low 8 bits of (rotateLeft(b, 19) + c) ^ a.
            out[i] = (byte) (Integer.rotateLeft(b, 19) + c ^ a);
        }
        return out;
    }

    /**
     * Builds a list whose length is count clamped to 0..64: a negative count gives an empty list
     * and 100 gives 64 entries. count also enters register a through seed ^ count, and a feeds the
     * first entry. Lists for different counts therefore need not share a common prefix.
     */
    public List<Long> expandLongs(int count) {
        int a = seed ^ count;
        int b = 567845246;
        int c = Integer.bitCount(a) ^ 0x21d8a17e;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int d = b + (c - b + (b + b) * 585);
            Integer.rotateRight(a, i & 0x1f);
            c = (Integer.reverse(d) ^ a ^ (seed ^ a)) + a;
            b = d - (Integer.rotateLeft(d, d & 0x1f) ^ ((seed | d) ^ d & 0x12b));
            // Packs two halves. The high 32 bits are (rotateLeft(b, 6) - c) ^ c and the low 32
            // bits are b read as unsigned. The 0xffffffffL mask stops a negative b from
            // sign-extending over the high half: a high half of 1 with b = -1 gives
            // 0x00000001FFFFFFFF.
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 6) - c ^ c) << 32 ^ b & 0xffffffffL));
            // Carrying c into a chains each entry to the one before it.
            a = c;
        }
        return out;
    }

    /**
     * Folds at most 16 rows, and at most 16 cells of each row, into three registers, then packs
     * them into a long with rotateLeft(b, 4) ^ a ^ c high and b unsigned low. Rows may differ in
     * length. A null row is skipped without touching the state, so {null, r} hashes the same as
     * {r}. A null or empty matrix returns the packed starting state, which depends only on seed.
     */
    public long hashMatrix(int[][] matrix) {
        int a = seed;
        int b = 567845036;
        int c = Integer.reverseBytes(a) ^ 0x21d8a0ac;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = matrix[r][col];
                    int shift = a & 0x1f;
                    int d = b - (b >> shift);
                    Integer.bitCount(a);
                    // Four rounds that feed d's byte-reversed form and c back into d. Neither c
                    // nor the shift changes inside the loop.
                    for (int j = 0; j < 4; j++) {
                        d += Integer.reverseBytes(d) ^ c;
                    }
                    c ^= a + d ^ c - c;
                    b = Integer.rotateLeft(d, shift);
                    // Three rounds in which the cell value v enters both directly and as a
                    // rotation distance for b. Each round's new c then feeds the next round's a.
                    for (int j = 0; j < 3; j++) {
                        a ^= (c ^ v) + Integer.rotateLeft(b, v & 0x1f);
                        c = b - seed - (b >> (c & 0x1f));
                    }
                    a = (a + b) * 295 ^ b - c;
                }
            }
        }

        return (long) (Integer.rotateLeft(b, 4) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces whose concatenation is
     * exactly that prefix. A null or empty string gives an empty array. A cut follows a character
     * when the two low bits of a state-derived value are zero. For example, "abcd" may come back
     * as {"ab", "c", "d"}, with the cut points set by seed and the characters.
     */
    public String[] splitChunks(String input) {
        int a = seed;
        Integer.reverseBytes(a);
        String safe = input == null ? "" : input;
        int n = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(i);
            int b = (a + ch) * 725;
            int c = a - b;
            int d = c - (((c | c) ^ c & 0x55) + (a ^ a));
            int e = b ^ b - ch;
            Integer.rotateRight(a, a & 0x1f);
            Integer.reverse(ch);
            Integer.rotateRight(e, ch & 0x1f);
            for (int j = 0; j < 4; j++) {
                d -= a >> (d & 0x1f);
            }
            a -= e * seed ^ a * e;
            // Both branches feed back into a or d, so later cut points depend on every earlier
            // character, not only on the current one.
            if (a - ch >= ch) {
                e += e - seed;
                a = (d | d) ^ d & 0x37e;
            } else {
                d += (Integer.reverseBytes(seed) ^ d) - (a - seed);
            }
            current.append(ch);
            // The i == n - 1 test flushes the last piece; otherwise characters after the final
            // state-chosen cut would never reach the array.
            if (((Integer.rotateLeft(d, 14) + e ^ a) & 3) == 0 || i == n - 1) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }

        return out.toArray(new String[0]);
    }

    /**
     * Walks the same 16 by 16 window as hashMatrix and also skips null rows. Each cell first picks
     * one of four updates from two bits of c rotated right by the cell value's low five bits, then
     * runs a common update. The result packs (rotateLeft(b, 14) + c) ^ a high and b unsigned low.
     */
    public long foldMatrix(int[][] matrix) {
        int a = seed;
        int b = 567845581;
        int c = Integer.reverse(a) ^ 0x21d8a2cd;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = matrix[r][col];
                    int shift = v & 0x1f;
                    // The rotation distance comes from the cell value, so equal cells can take
                    // different cases as c changes from cell to cell.
                    switch (Integer.rotateRight(c, shift) & 3) {
                        case 0:
                            a -= ((seed | c) ^ c & 0x3d3) + (Integer.bitCount(b) ^ a);
                            break;
                        case 1:
                            a = Integer.reverseBytes(v) ^ c;
                            break;
                        case 2:
                            c = v + c - (c + seed);
                            break;
                        case 3:
                            b -= (c - a) ^ Integer.rotateRight(b, shift);
                            break;
                        default:
                            b -= (c + b) * 951 ^ (a + a);
                            break;
                    }
                    int d = a + (b * c - (c >> shift));
                    c ^= Integer.rotateRight(c, seed & 0x1f) + (Integer.reverse(c) ^ c);
                    a = d ^ (b + d) * 137 - d * d;
                    Integer.rotateLeft(c, c & 0x1f);
                    for (int j = 0; j < 2; j++) {
                        c += (c >> (c & 0x1f)) - (a - seed);
                    }
                    // b -= b - a leaves b equal to a, so b enters the next cell as a copy of a.
                    b -= b - a;
                }
            }
        }

        return (long) (Integer.rotateLeft(b, 14) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 where a state-derived value, (rotateLeft(b, 8) +
     * c) ^ a, equals needle. It returns -1 if there is no such index or values is null or empty.
     * values[i] is not compared with needle directly: needle seeds register a, and values[i]
     * steers the switch and updates. found is overwritten on each hit, so hits at 3 and at 7
     * return 7.
     */
    public int findIndex(int[] values, int needle) {
        int a = seed ^ needle;
        int b = 567845399;
        int c = Integer.reverse(a) ^ 0x21d8a217;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int j = 2; j > 0; j--) {
                // Two rounds with a wrapped comparison. The shift distance seed & 0x1f is the same
                // in both, since seed does not change within a call.
                if (a - seed > c) a ^= (b + c) * 731;
                else a -= c << (seed & 0x1f) ^ b << (seed & 0x1f);
            }
            c = (c >> (a & 0x1f)) - (c + c);
            int rotated = Integer.rotateLeft(b, c & 0x1f);
            int d = a - (rotated ^ (c ^ seed));
            // Parsed as (c + v) & 3 because + binds tighter than &. All four values have a case.
            switch (c + v & 3) {
                case 0:
                    b += c - seed + (c - c);
                    break;
                case 1:
                    b = (d + c) * 469 + (d << (v & 0x1f));
                    break;
                case 2:
                    b = Integer.rotateRight(b, b & 0x1f) + Integer.rotateLeft(b, v & 0x1f) ^ b;
                    break;
                case 3:
                    c -= (b | b) ^ b & 0x3cb ^ c + d;
                    break;
                default:
                    c = seed * b ^ (v + d) * 945 ^ c;
                    break;
            }
            a = d ^ (c + b) * 625 + ((c | c) ^ c & 0x2d);

            if ((Integer.rotateLeft(b, 8) + c ^ a) == needle) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Reads the first 64 characters from last to first and adds a weight to one of four buckets
     * per character. Each weight is (c & 3) + 1, between 1 and 4, so for n characters the counts
     * sum to between n and 4n. A null or empty string gives {0, 0, 0, 0}.
     */
    public int[] bucketCounts(String input) {
        int a = seed;
        int b = 567845634;
        int c = Integer.reverseBytes(a) ^ 0x21d8a302;
        String safe = input == null ? "" : input;
        int n = Math.min(safe.length(), 64);
        int[] out = new int[4];
        for (int i = 0; i < n; i++) {
            // charAt(n - 1 - i) walks backward inside the truncated prefix: for a 70-character
            // string, indices 63 down to 0 are read and 64 to 69 are ignored.
            char ch = safe.charAt(n - 1 - i);
            int d = a ^ (a ^ b ^ c - c);
            int e = b - ((Integer.reverseBytes(ch) ^ c) + (b - ch));
            for (int j = 3; j > 0; j--) {
                if ((e ^ d) <= c) e ^= Integer.rotateLeft(e, d & 0x1f);
                else e -= d * j;
            }
            int f = d ^ Integer.reverseBytes(seed) ^ e;
            a = c << (seed & 0x1f);
            b = f - (a - ch + (c + a) * 83);
            // Clearing the sign bit before % 4 keeps the index in 0..3; a plain % on a negative
            // int would give a negative index.
            out[((Integer.rotateLeft(b, 15) ^ a ^ c) & 0x7fffffff) % 4] += (c & 3) + 1;
        }

        return out;
    }

    /**
     * Returns one long for each of at most the first 32 values, as a running total. Each step
     * packs a long from the registers and subtracts it from acc. So out[0] is the negated first
     * step value, and out[i] - out[i - 1] recovers step i's value modulo 2^64. Later inputs never
     * change earlier entries.
     */
    public long[] cumulativeHash(int[] values) {
        int a = seed;
        int b = 567845026;
        int c = Integer.reverseBytes(a) ^ 0x21d8a0a2;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int d = a + (b ^ seed);
            b = d - b ^ b * c;
            // >>> is an unsigned shift, so a negative b becomes a large positive number before it
            // is compared with c.
            if (b >>> (seed & 0x1f) != c) {
                d -= d - seed + (seed + b) * 637;
            } else {
                c += c * d;
            }
            a = d + ((v ^ b) + (c ^ d));
            c ^= c ^ a;
            // Runs once, for j = 1 only. The equality test picks between resetting a and rotating
            // b into c.
            for (int j = 1; j > 0; j--) {
                if ((c + b) * 191 == a) a = c * seed - (b - seed);
                else c ^= Integer.rotateRight(b, a & 0x1f);
            }
            acc -= (long) (Integer.rotateLeft(b, 29) + c ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Copies the map into a new insertion-ordered LinkedHashMap, renaming each key to prefix + key
     * + hex suffix and storing each value as its String.valueOf text. A null map gives an empty
     * map, and a null prefix counts as empty. A null key or value becomes the text "null". State
     * carries from entry to entry, so each suffix depends on the input map's iteration order. When
     * two renamed keys collide, the later value replaces the earlier one, which keeps its original
     * position.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int a = seed;
        int b = 567844847;
        int c = Integer.reverse(a) ^ 0x21d89fef;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        } else {
            String safePrefix = prefix == null ? "" : prefix;
            for (Map.Entry<String, String> e : input.entrySet()) {
                String key = String.valueOf(e.getKey());
                int kh = key.hashCode();
                // Three rounds. Which branch runs depends on c shifted left by a's low five bits
                // compared with the round number, with wrapping.
                for (int i = 0; i < 3; i++) {
                    if (c << (a & 0x1f) > i) b += (c + b) * 325 - b * a;
                    else c = (seed | b) ^ b & 0x6a;
                }
                int d = b ^ Integer.lowestOneBit(b);
                int f = a ^ seed;
                b = d - ((c >>> (d & 0x1f)) - ((f | c) ^ f & 0x1b2));
                a = f - b;
                c ^= Integer.rotateLeft(a, kh & 0x1f) + (Integer.lowestOneBit(seed) ^ a);
                // Integer.toHexString writes the int as unsigned lowercase hex without leading
                // zeros, so the suffix has 1 to 8 characters; any negative value gives exactly 8.
                out.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(b, 24) + c ^ a), String.valueOf(e.getValue()));
            }

            return out;
        }
    }

    /**
     * Maps each of the first 32 ints to one output int through registers carried between elements,
     * so out[i] depends only on values[0..i] and seed. A null array yields a zero-length array.
     */
    public int[] mixArray(int[] values) {
        int a = seed;
        int b = 567845269;
        int c = Integer.bitCount(a) ^ 0x21d8a195;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            Integer.bitCount(b);
            for (int j = 0; j < 2; j++) {
                b ^= (c | c) ^ c & 0xfc;
            }
            int d = a + b + (b + seed) * 875;
            int e = b + (v + c - (Integer.bitCount(seed) ^ d));
            int f = e + ((e | e) ^ e & 0x1ec);
            for (int j = 3; j > 0; j--) {
                // Three rounds that compare f with its own rotation. The distance c & 0x1f is
                // fixed for this element because c does not change inside the loop.
                if (Integer.rotateRight(f, c & 0x1f) >= f) d ^= Integer.lowestOneBit(d) ^ f ^ c * c;
                else f ^= seed;
            }
            a = d ^ Integer.rotateRight(c, seed & 0x1f) + (f << (d & 0x1f));
            b = f - (Integer.highestOneBit(a) ^ a);
            // Parsed as (rotateLeft(b, 18) + c) ^ a.
            out[i] = Integer.rotateLeft(b, 18) + c ^ a;
        }
        return out;
    }

    /**
     * Reads the first 64 characters in order and adds a weight of 1 to 4 to one of ten buckets per
     * character. The branch compares c ^ seed with the character code, and the rest of the update
     * runs either way.
     */
    public int[] bucketChars(String input) {
        int a = seed;
        int b = 567845396;
        int c = Integer.reverse(a) ^ 0x21d8a214;
        String safe = input == null ? "" : input;
        int n = Math.min(safe.length(), 64);
        int[] out = new int[10];
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(i);
            int d = a + (a * a ^ Integer.rotateLeft(a, ch & 0x1f));
            int e = d + ((d ^ b) - (b - seed));
            if ((c ^ seed) == ch) {
                e += b - b;
                c += (Integer.highestOneBit(e) ^ b) + ((c | e) ^ c & 0x3df);
            } else {
                c ^= Integer.rotateLeft(c, e & 0x1f) + (ch + c);
            }
            int f = b - (seed ^ b);
            a = e ^ (c ^ c) - (e ^ e);
            b = f ^ (Integer.bitCount(a) ^ c) - (a + c);
            // Clearing the sign bit keeps the index in 0..9. For example, a mixed value of -7
            // becomes 0x7ffffff9, which is 2147483641, and 2147483641 % 10 is 1.
            out[((Integer.rotateLeft(b, 7) + c ^ a) & 0x7fffffff) % 10] += (c & 3) + 1;
        }

        return out;
    }

    /**
     * Folds the first 32 longs into one long, packing (rotateLeft(b, 4) - c) ^ a high and b
     * unsigned low. A null or empty array returns the packed starting state.
     */
    public long foldLongs(long[] values) {
        int a = seed;
        int b = 567845336;
        int c = Integer.reverse(a) ^ 0x21d8a1d8;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            // Precedence makes this v ^ (v >>> 32), and the cast keeps its low 32 bits: the xor of
            // the two halves. So 0x100000000L and 1L both reduce to 1 and enter identically.
            int d = (int) (v ^ v >>> 32);
            a += (b + a) * 505;
            int e = (b ^ seed) + c * c;
            b = b + (((e | d) ^ e & 0x2ac) + a * d) - ((e ^ e) - (d + a) * 815);
            int f = (e + seed) * 403;
            c = Integer.rotateRight(f, seed & 0x1f) ^ f;
        }

        return (long) (Integer.rotateLeft(b, 4) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Passes value through scrambleInt on a new HashMixer12 instance, built on every call, before
     * mixing the result with seed. The outcome depends on that class as well as on this one. A
     * switch picks one of three ways to derive e, then four conditional rounds update c.
     */
    public int mixWithHelper(int value) {
        HashMixer12 helper = new HashMixer12();
        int a = helper.scrambleInt(value);
        int b = seed ^ a;
        int c = 567845343;
        int d = Integer.reverseBytes(b) ^ 0x21d8a1df;
        int e;
        // Subtraction binds tighter than &, so the key is (567845343 - d) & 3. Keys 2 and 3 both
        // take the default.
        switch (567845343 - d & 3) {
            case 0:
                e = d + b * a;
                break;
            case 1:
                e = d - d * a;
                break;
            default:
                e = d ^ d - d - ((b | b) ^ b & 0x2eb);
                break;
        }

        int f = e - (567845343 >>> (e & 0x1f) ^ e >>> (seed & 0x1f));
        for (int i = 4; i > 0; i--) {
            // b * b is the wrapped square and can be negative, so the branch does not follow the
            // size of b.
            if (b * b > c) c ^= c * b + (c << (a & 0x1f));
            else c = (Integer.reverse(f) ^ c) + (c - i);
        }

        return b ^ (Integer.highestOneBit(c) ^ c) ^ Integer.rotateLeft(c, 13) + (c + b ^ f >>> (c & 0x1f));
    }

    /**
     * Splits the first 64 characters, read last to first, into non-empty pieces. Within each
     * piece, and from piece to piece, the order is reversed, so the list joins to the prefix
     * backwards: "abc" yields pieces that join to "cba". A cut follows a character when bits 1 and
     * 2 of a mixed value are both zero. The last character read always closes a piece. A null or
     * empty string gives an empty list.
     */
    public List<String> tokenize(String input) {
        int a = seed;
        int b = 567845470;
        int c = Integer.bitCount(a) ^ 0x21d8a25e;
        String safe = input == null ? "" : input;
        int n = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // A fresh three-slot array per character supplies three successive updates of c. Each
            // slot is computed before any of those updates runs.
            int[] arr = new int[3];
            char ch = safe.charAt(n - 1 - i);
            arr[0] = c * b;
            arr[1] = b ^ c;
            arr[2] = Integer.bitCount(ch) ^ c;
            for (int j = 0; j < 3; j++) {
                c ^= (arr[j] + c) * 225;
            }
            int d = c ^ ((a | c) ^ a & 0xc) - a * a;
            a += d - a;
            c = d + ((a + ch) * 687 - (a + a) * 209);
            b = (c | ch) ^ c & 0x208;
            switch (a - ch & 3) {
                case 0:
                    b -= seed * a - Integer.rotateRight(c, b & 0x1f);
                    break;
                case 1:
                    c = ((a | c) ^ a & 0x74) + (c + b);
                    break;
                case 2:
                    b ^= (Integer.reverse(seed) ^ b) - Integer.rotateRight(b, c & 0x1f);
                    break;
                default:
                    c -= b - b;
                    break;
            }
            current.append(ch);
            // & 6 tests bits 1 and 2 together; both must be zero for a cut before the last
            // character.
            if (((Integer.rotateLeft(b, 23) - c ^ a) & 6) == 0 || i == n - 1) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }

        return out;
    }

    /**
     * Returns prefix xors. Each step packs a long from b, c and a and xors it into acc. So out[0]
     * is the first step's value and out[i] ^ out[i - 1] gives step i's own value. Only the first
     * 32 values are read.
     */
    public long[] cumulativeLongs(int[] values) {
        int a = seed;
        int b = 567845446;
        int c = Integer.reverseBytes(a) ^ 0x21d8a246;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int d = (Integer.lowestOneBit(b) ^ c) - ((a | c) ^ a & 0x228);
            // Three rounds, for j = 2, 1 and 0. (c ^ j) == 31 is an exact equality, so the first
            // branch runs only for those particular c values.
            for (int j = 2; j >= 0; j--) {
                if ((c ^ j) == 31) c += a >>> (a & 0x1f) ^ c - d;
                else c = (d + j) * 593;
            }
            // lowestOneBit keeps only v's lowest set bit: 12 (binary 1100) contributes 4, and 0
            // contributes 0.
            a += Integer.lowestOneBit(v) ^ d;
            b = d + c * a;
            acc ^= (long) (Integer.rotateLeft(b, 3) + c ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Hashes the first 64 characters, read in order, into one int keyed by the salt argument and
     * seed. Each step overwrites b and a, and the return folds them with a rotated constant. A
     * null or empty string returns a value computed from salt and seed alone.
     */
    public int hashStringSeeded(String input, int salt) {
        int a = salt ^ seed;
        int b = Integer.reverse(a) ^ 0x21d8a207;
        String safe = input == null ? "" : input;
        int n = Math.min(safe.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(i);
            int c = b ^ ((567845383 + ch) * 313 ^ Integer.rotateRight(a, seed & 0x1f));
            int d = c + ((c + a) * 969 ^ Integer.rotateRight(a, a & 0x1f));
            for (int j = 1; j > 0; j--) {
                Integer.bitCount(567845383);
                Integer.rotateRight(a, ch & 0x1f);
                d = a + (j - 1);
            }

            b = d - (a ^ a);
            // highestOneBit keeps only the top set bit of the character code, so 'a' (97) and 'p'
            // (112) both give 64.
            a = Integer.highestOneBit(ch) ^ 0x21d8a207;
        }

        return Integer.rotateLeft(567845383, 12) ^ a ^ b;
    }

    /**
     * Encodes the first 64 characters into a string of the same length. Each output character is
     * six mixed bits plus 32, so it lies in 32..95, from space to underscore. b and c carry
     * between characters, so output i depends on input characters 0 through i.
     */
    public String scrambleChars(String input) {
        int b = 567845387;
        int c = Integer.reverseBytes(seed) ^ 0x21d8a20b;
        String safe = input == null ? "" : input;
        int n = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(i);
            int chShift = ch & 0x1f;
            int rotated = Integer.rotateRight(c, chShift);
            int shift = b & 0x1f;
            b -= (c >>> shift) - (c << shift);
            int d = rotated ^ ((b | ch) ^ b & 0x33b);
            // Four cases on two bits of reverse(seed) ^ d. Case 3 updates b twice, first from seed
            // and then from d.
            switch ((Integer.reverse(seed) ^ d) & 3) {
                case 0:
                    b = ((ch | c) ^ c & 0x299) - Integer.rotateLeft(d, b & 0x1f);
                    break;
                case 1:
                    b += d << chShift;
                    break;
                case 2:
                    b -= b - d;
                    break;
                case 3:
                    b = b & 0xdf ^ (seed | b);
                    b -= (d | d) ^ d & 0x186;
                    break;
                default:
                    d ^= c - ch;
                    break;
            }

            int e = c ^ d + d;
            c = e + (d - seed ^ d + e);
            // (x & 0x3f) + 32 maps any int into 32..95. A mixed value of 0x41 gives 1 + 32 = 33,
            // the character '!'.
            out.append((char) (((Integer.rotateLeft(b, 18) ^ d ^ c) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Produces the same output shape as scrambleChars: one character in 32..95 for each of at most
     * 64 input characters, read forward. The registers follow a different schedule. The switch key
     * is (b - ch) & 3, so the character itself selects the branch.
     */
    public String toAsciiWindow(String input) {
        int a = seed;
        int b = 567845002;
        int c = Integer.reverse(a) ^ 0x21d8a08a;
        String safe = input == null ? "" : input;
        int n = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(i);
            b ^= Integer.bitCount(a) ^ a;
            switch (b - ch & 3) {
                case 0:
                    c -= (a + a) * 153 ^ a - ch;
                    break;
                case 1:
                    a ^= (Integer.reverseBytes(seed) ^ a) + (a ^ b);
                    break;
                case 2:
                    a ^= c - a - (c ^ b);
                    break;
                default:
                    c ^= (seed | a) ^ a & 0xb6;
                    break;
            }

            a -= seed + c + (Integer.bitCount(a) ^ b);
            c += ch * a;
            for (int j = 0; j < 2; j++) {
                // (c + seed) * 217 > j uses the wrapped product, so the sign of the overflowed
                // product decides the branch.
                if ((c + seed) * 217 > j) a += a - seed ^ (c ^ c);
                else a ^= Integer.bitCount(a);
            }

            out.append((char) (((Integer.rotateLeft(b, 21) + c ^ a) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Returns prefix xors. out[i] ^ out[i - 1] is step i's packed long, with (rotateLeft(b, 6) +
     * c) ^ a high and b low. Only the first 32 values are read, and null gives an empty array.
     */
    public long[] longsFromInts(int[] values) {
        int a = seed;
        int b = 567845082;
        int c = Integer.reverse(a) ^ 0x21d8a0da;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            a += (a + c) * 595 - (b - seed);
            int d = b & 0x5f ^ (b | v);
            for (int j = 4; j > 0; j--) {
                int shift = d & 0x1f;
                c ^= (d >>> shift) + (Integer.bitCount(d) ^ a);
                a -= Integer.rotateRight(d, shift) ^ a >>> shift;
            }

            int e = c - ((c + d) * 761 + (d & 0x3d3 ^ (d | d)));
            b = e + v;
            c = e - (b ^ b);
            // (c ^ a) != a holds exactly when c is non-zero, so the else branch runs only when c
            // has just come out as zero.
            if ((c ^ a) != a) {
                c = (c + v) * 171;
                a = (seed | c) ^ c & 0x376;
            } else {
                b ^= (b + b) * 7 - (a + c) * 205;
            }
            acc ^= (long) (Integer.rotateLeft(b, 6) + c ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Counts the first 32 tokens under keys made of the trimmed token text plus a tag of one or
     * two hex digits in 0..1f, taken from the running state. A null token contributes empty text.
     * The LinkedHashMap keeps keys in first-seen order. Equal tokens are counted together only
     * when their tags also match.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int a = seed;
        int b = 567845757;
        int c = Integer.reverse(a) ^ 0x21d8a37d;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            // A null token enters as hash 0 here.
            int d = (tokens[i] == null ? 0 : tokens[i].hashCode()) * b + (b + c) * 173;
            for (int j = 3; j > 0; j--) {
                d = (Integer.reverse(a) ^ c) + (a - c - a * a);
            }

            b = Integer.bitCount(d) ^ a ^ a - d;
            a += (a | a) ^ a & 0x136;
            String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 12) - c ^ a) & 0x1f);
            Integer n = out.get(key);
            // The first occurrence of a key stores 1 and each repeat stores the old count plus
            // one. Two tokens that trim to "a" with the same tag end with a count of 2.
            out.put(key, n == null ? 1 : 1 + n.intValue());
        }

        return out;
    }

    /**
     * Splits the first 64 characters, read forward, into consecutive non-empty pieces that join
     * back to that prefix. A cut follows a character when bit 1 of a mixed value is zero. The last
     * character always ends a piece.
     */
    public String[] splitTokens(String input) {
        int a = seed;
        int b = 567844863;
        int c = Integer.bitCount(a) ^ 0x21d89fff;
        String safe = input == null ? "" : input;
        int n = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(i);
            b += (c ^ seed) + (a + c);
            a -= Integer.lowestOneBit(seed) ^ a;
            int d = c + Integer.rotateLeft(b, c & 0x1f);
            for (int j = 0; j < 4; j++) {
                if (a - d > b) d = d ^ a ^ ((b | a) ^ b & 0x287);
                else d ^= (seed + a) * 573;
            }

            Integer.rotateLeft(d, d & 0x1f);
            Integer.rotateLeft(a, ch & 0x1f);
            for (int j = 0; j < 4; j++) {
            }

            c = Integer.highestOneBit(b) ^ b ^ Integer.rotateRight(a, a & 0x1f);
            current.append(ch);
            if (((Integer.rotateLeft(b, 23) - c ^ a) & 2) == 0 || i == n - 1) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }

        return out.toArray(new String[0]);
    }

    /**
     * Maps the first 32 ints one to one, carrying a, b and c forward so out[i] reflects
     * values[0..i]. The first update is chosen by (lowestOneBit(a) ^ b) & 3, and keys 2 and 3
     * share the default.
     */
    public int[] mixInts(int[] values) {
        int a = seed;
        int b = 567845543;
        int c = Integer.reverse(a) ^ 0x21d8a2a7;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            switch ((Integer.lowestOneBit(a) ^ b) & 3) {
                case 0:
                    a -= c - v;
                    break;
                case 1:
                    // Unsigned right shift by c's low five bits; when those bits are zero, b is
                    // unchanged.
                    b >>>= c & 0x1f;
                    break;
                default:
                    a = Integer.bitCount(b) ^ b;
                    break;
            }

            for (int j = 2; j > 0; j--) {
                // (c ^ a) > 24 is a signed comparison, so any value with the top bit set takes the
                // else branch.
                if ((c ^ a) > 24) b += c * b + (Integer.bitCount(v) ^ b);
                else a -= seed + c + (b >>> (j & 0x1f));
            }

            int d = c ^ a * c - a * v;
            b = b + ((d + b) * 941 ^ (a ^ d)) ^ (v + a) * 275;
            c = (seed + b) * 803;
            out[i] = Integer.rotateLeft(b, 5) + c ^ a;
        }

        return out;
    }

    /**
     * Counts the first 32 tokens as countTokens does, keyed by trimmed text plus a tag in 0..1f
     * from rotateLeft(b, 21) ^ a ^ c. The token's hashCode enters through v. The map keeps
     * first-seen order, and a null token counts under its tag alone.
     */
    public Map<String, Integer> countTrimmed(String[] tokens) {
        int a = seed;
        int b = 567845164;
        int c = Integer.reverseBytes(a) ^ 0x21d8a12c;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            int v = tokens[i] == null ? 0 : tokens[i].hashCode();
            int d = a ^ b * b - a * b;
            int e = Integer.bitCount(v) ^ b;
            int f = b + (e ^ (d ^ seed));
            c -= f - seed;
            a = d ^ (c + f) * 611;
            b = f - (Integer.highestOneBit(f) ^ c);
            Integer.rotateRight(a, c & 0x1f);
            for (int j = 0; j < 2; j++) {
                c = c - a - (c >>> (b & 0x1f));
            }

            for (int j = 3; j > 0; j--) {
                a -= (b | v) ^ b & 0x12b;
                c += b >> (seed & 0x1f);
            }

            // String.trim removes leading and trailing characters up to the space code, so " go"
            // and "go " share the text part of the key.
            String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 21) ^ a ^ c) & 0x1f);
            Integer n = out.get(key);
            out.put(key, n == null ? 1 : 1 + n.intValue());
        }

        return out;
    }

    /**
     * Returns one running total for each of at most the first 32 values, with null giving an empty
     * array. Each step subtracts a packed long from acc and stores the result, so out[i] - out[i -
     * 1] is step i's contribution modulo 2^64.
     */
    public long[] longAccumulate(int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x21d8a1f8;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int c = (b ^ (Integer.highestOneBit(a) ^ b ^ a - a) | 0x21d8a1f8) ^ 0x68;
            for (int j = 2; j > 0; j--) {
                int d = c ^ a;
                // Two rounds. d > 567845368 is a signed comparison on the wrapped xor of c and a.
                if (d > 567845368) c += (c | 0x21d8a1f8) ^ c & 9 ^ ((a | 0x21d8a1f8) ^ a & 0x112);
                else c -= d;
            }

            b = c - ((0x21d8a1f8 ^ a) - ((seed | a) ^ a & 0x21e));
            a -= (b >> (a & 0x1f)) - 1460019136;
            acc -= (long) (Integer.rotateLeft(567845368, 29) ^ a ^ b) << 32 ^ 567845368 & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Counts the first 32 tokens under trimmed text plus a tag in 0..1f from (rotateLeft(b, 27) -
     * c) ^ a. The test (bitCount(seed) ^ b) != a decides whether c is rebuilt from seed or from
     * the token's hash v.
     */
    public Map<String, Integer> countKeys(String[] tokens) {
        int a = seed;
        int b = 567845618;
        int c = Integer.reverseBytes(a) ^ 0x21d8a2f2;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            int v = tokens[i] == null ? 0 : tokens[i].hashCode();
            a += b + seed ^ b + v;
            int d = c ^ ((c | v) ^ c & 0x352) - (a >>> (seed & 0x1f));
            int e = b ^ d >> (d & 0x1f);
            for (int j = 3; j > 0; j--) {
                // Three rounds. Each one rebuilds e from the previous round's e, with d and seed
                // fixed throughout.
                int f = e - seed + (d + seed) * 875;
                e = f - (((f | d) ^ f & 0x1e4) + (f ^ d));
            }

            b = e & 0x34d ^ (e | seed);
            int g = d + ((b | d) ^ b & 0x1bc);
            if ((Integer.bitCount(seed) ^ b) != a) {
                c = g + b + ((seed | b) ^ b & 0x15a);
                a -= (c >> (a & 0x1f)) + ((b | b) ^ b & 0x12d);
            } else {
                c = g + (v ^ g ^ b * v);
            }
            String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 27) - c ^ a) & 0x1f);
            Integer n = out.get(key);
            out.put(key, n == null ? 1 : 1 + n.intValue());
        }

        return out;
    }

    /**
     * Produces one output for each of at most 32 ints. a first advances by b * b. The element
     * itself enters only as the rotation distance v & 0x1f, so values that agree in their low five
     * bits, such as 3 and 35, enter identically.
     */
    public int[] mixIntArray(int[] values) {
        int a = seed;
        int b = 567845088;
        int c = Integer.reverse(a) ^ 0x21d8a0e0;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            a += b * b;
            int d = c - seed;
            int e = b ^ (Integer.rotateRight(a, v & 0x1f) ^ d);
            c -= Integer.rotateRight(e, c & 0x1f) ^ (seed ^ e);
            b = e ^ (Integer.rotateLeft(a, a & 0x1f) ^ (e + e) * 331);
            for (int j = 2; j > 0; j--) {
                // Picks between subtracting a - b, which sets a to b, and subtracting reverse(c) ^
                // a. Which one runs depends on a masked test of c against j.
                a -= ((c | j) ^ c & 0x30b) > j ? a - b : Integer.reverse(c) ^ a;
            }

            for (int j = 0; j < 3; j++) {
                b ^= a ^ c;
            }

            out[i] = Integer.rotateLeft(b, 30) - c ^ a;
        }

        return out;
    }

    /**
     * Mixes one int with seed. bits < a compares the population count of seed ^ value (0..32) with
     * that value as a signed int. So a negative a, or one no larger than its own bit count such as
     * 0 or 1, takes the else branch.
     */
    public int mixOne(int value) {
        int a = seed ^ value;
        int bits = Integer.bitCount(a);
        int b = 567845478;
        int c = bits ^ 0x21d8a266;
        if (bits < a) {
            a ^= a + c + c * a;
            b = seed * 567845478 + (Integer.highestOneBit(value) ^ 0x21d8a266);
        } else {
            c = (c | c) ^ c & 0x2d3;
        }

        int d = b - seed ^ b;
        int e = (c >> (seed & 0x1f)) - ((a | seed) ^ a & 0x25a) ^ c;
        int f = d - (d >> (seed & 0x1f));
        // Two rounds that feed e and f into a and then shrink f. The shifts use seed & 0x1f, so
        // both rounds shift by the same distance.
        for (int k = 0; k < 2; k++) {
            a ^= (f | e) ^ f & 0x3b7;
            f -= (e << (seed & 0x1f)) + (seed ^ f);
        }

        int g = a + (e * a ^ Integer.rotateLeft(e, e & 0x1f));
        return Integer.rotateLeft(f, 3) - e ^ g;
    }

    /**
     * Combines two ints with seed. They first meet as b ^ a ^ seed, but a is used again in the
     * second loop, so combine(x, y) and combine(y, x) need not agree.
     */
    public int combine(int a, int b) {
        int c = b ^ a ^ seed;
        int d = Integer.reverseBytes(c) ^ 0x21d8a20c;
        int e = (c ^ 567845388 - d) - (d - 567845388);
        for (int k = 3; k > 0; k--) {
            // e << (d & 0x1f) can push bits off the top, so the signed comparison sees the wrapped
            // result.
            if (e << (d & 0x1f) <= 567845388) d ^= (d + d) * 873 - e * d;
            else d = (Integer.reverse(567845388) ^ 0x21d8a20c) + (d - 567845388);
        }

        // Precedence gives 0x21d8a20c ^ (567845388 + e - seed * d).
        int f = 0x21d8a20c ^ 567845388 + e - seed * d;
        for (int k = 0; k < 3; k++) {
            if (((d | d) ^ d & 0x324) >= d) e ^= seed ^ e ^ ((d | a) ^ d & 0x25b);
            else e = Integer.rotateLeft(f, d & 0x1f) - ((d | f) ^ d & 0xc3);
        }

        int g = (e | d) ^ e & 0x30 ^ d;
        return e ^ Integer.rotateLeft(f, 24) - (g + (g + g + (g ^ e)));
    }

    /**
     * Returns min(length, 64) characters, each in 32..95. Each one is six bits of rotateLeft(b,
     * 17) ^ a ^ c taken from a state that advances once per step. A null or empty input gives an
     * empty string.
     */
    public String encodeString(String input) {
        int a = seed;
        int b = 567844880;
        int c = Integer.reverseBytes(a) ^ 0x21d8a010;
        String safe = input == null ? "" : input;
        int n = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            safe.charAt(n - 1 - i);
            int d = c ^ (c >>> (c & 0x1f) ^ (Integer.highestOneBit(b) ^ a));
            a = d - b - (a - seed);
            Integer.rotateLeft(b, b & 0x1f);
            for (int j = 0; j < 4; j++) {
                b = seed + a;
            }
            if ((b + seed) * 863 != 14) {
                b -= Integer.reverseBytes(seed) ^ a;
                d += d + b;
            } else {
                b = ((a | b) ^ a & 0x26f) + (b + d) * 933;
            }
            int e = d ^ (b + seed) * 995;
            c = e + (e - seed + (b + b) * 811);
            out.append((char) (((Integer.rotateLeft(b, 17) ^ a ^ c) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Reads the first 64 characters backward and splits them into non-empty pieces, like tokenize,
     * but returns an array; joined, the pieces give the prefix reversed. A cut follows a character
     * when bits 0 and 2 of a mixed value are both zero. The last character read always ends a
     * piece.
     */
    public String[] splitEncoded(String input) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x21d8a065;
        String safe = input == null ? "" : input;
        int n = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(n - 1 - i);
            // The condition reads only a constant and seed, so within one call every character
            // takes the same branch.
            if (((0x21d8a065 | seed) ^ 0x40) == 17) a += 567844965 >> (seed & 0x1f) ^ ((a | ch) ^ a & 0x2f2);
            else a ^= a + a;
            int[] arr = new int[4];
            int c = b + (seed ^ a);
            arr[0] = Integer.reverse(a) ^ a;
            arr[1] = (c + 567844965) * 103;
            arr[2] = (seed + c) * 83;
            arr[3] = c * ch;
            // Each slot supplies an unsigned shift distance for a += a >>> distance. A distance of
            // zero doubles a.
            for (int j = 0; j < 4; j++) {
                a += a >>> (arr[j] & 0x1f);
            }

            b = (c ^ ((a | a) ^ a & 0xf5 ^ (567844965 + a) * 953)) + ((0x21d8a065 | ch) ^ 0x44);
            current.append(ch);
            if ((5 & (Integer.rotateLeft(567844965, 5) ^ a ^ b)) == 0 || i == n - 1) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }

        return out.toArray(new String[0]);
    }

    /**
     * Counts the first 32 tokens under trimmed text plus a tag in 0..1f from (rotateLeft(b, 7) +
     * c) ^ a. The token's hash v enters b before the tag is taken, so the tag depends on the
     * current token as well as on earlier ones.
     */
    public Map<String, Integer> countWithHex(String[] tokens) {
        int a = seed;
        int b = 567845590;
        int c = Integer.reverseBytes(a) ^ 0x21d8a2d6;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            int v = (tokens[i] == null ? 0 : tokens[i].hashCode());
            int[] arr = new int[4];
            int d = b + (Integer.rotateRight(b, seed & 0x1f) ^ c - c);
            arr[0] = (d | d) ^ d & 0x330;
            arr[1] = c + c;
            arr[2] = Integer.rotateLeft(d, d & 0x1f);
            arr[3] = seed * a;
            // d is updated from all four slots in order. arr[3] holds seed * a as it was before
            // this element changes a.
            for (int j = 0; j < 4; j++) {
                d -= a - arr[j] - (c + d);
            }

            int e = d * a;
            c = e + (Integer.highestOneBit(d) ^ e ^ ((a | e) ^ a & 0x3a1));
            b = d - ((a ^ d) - (v ^ a));
            a += seed ^ b;
            String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 7) + c ^ a) & 0x1f);
            Integer n = out.get(key);
            out.put(key, n == null ? 1 : 1 + n.intValue());
        }

        return out;
    }

    /**
     * Computes the greatest common divisor of |left| and |right|, each raised by a small offset,
     * then xors it with a seed-dependent int. Taking Math.abs on the long form avoids the int
     * overflow of Math.abs(Integer.MIN_VALUE): the long result is 2147483648.
     */
    public long gcdHash(int left, int right) {
        int a = left ^ right ^ seed;
        int b = Integer.bitCount(a) ^ 0x21d8a13b;
        int c = b - (Integer.rotateLeft(567845179, b & 0x1f) + (Integer.bitCount(567845179) ^ b));
        int rotated = Integer.rotateRight(567845179, 27);
        int d = c ^ a >> (a & 0x1f);
        for (int j = 0; j < 4; j++) {
            d += d - d;
        }
        // Each offset is the low byte of a mixed value plus one, so it lies in 1..256. x and y are
        // therefore at least 1, and the loop ends with x holding a positive gcd.
        long x = Math.abs((long) left) + (a & 0xff) + 1L;
        long y = Math.abs((long) right) + (rotated & 0xff) + 1L;
        // Euclid's algorithm. If both offsets came out as 1 for left = 3 and right = 5, then x = 4
        // and y = 6, and the pairs run (6, 4), (4, 2), (2, 0), leaving x = 2.
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }

        // The int operand is sign-extended to long before the xor, so when it is negative, the
        // upper 32 bits of the gcd are inverted too.
        return x ^ (a ^ Integer.rotateLeft(rotated, 14) ^ d);
    }

    /**
     * Returns running sums. Each step adds a packed long, (rotateLeft(b, 24) - c) ^ a high and b
     * low, to acc, so out[i] - out[i - 1] is step i's value modulo 2^64. An if-else chain on two
     * bits of a rotation of b picks one of four updates, and hit == 3 falls through to the final
     * else.
     */
    public long[] accumulateLongs(int[] values) {
        int a = seed;
        int b = 567845649;
        int c = Integer.reverse(a) ^ 0x21d8a311;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Parsed as (b + v) ^ ((seed + a) * 253).
            b = b + v ^ (seed + a) * 253;
            int d = c + (c + c) * 737;
            int e = d ^ (a ^ d) + d * d;
            int hit = Integer.rotateLeft(b, a & 0x1f) & 3;
            if (hit == 0) b += e + a - ((e | a) ^ e & 0x156);
            else if (hit == 1) b ^= a ^ e ^ (Integer.reverseBytes(seed) ^ b);
            else if (hit == 2) e -= b + e;
            else b -= seed + e - (v ^ e);
            c = e - (b + e) * 869 + (seed + a);
            acc += (long) (Integer.rotateLeft(b, 24) - c ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Returns prefix xors like cumulativeLongs. Each packed long holds rotateLeft(b, 1) ^ a ^ c
     * high and b low. Only the first 32 values are read.
     */
    public long[] chainLongs(int[] values) {
        int a = seed;
        int b = 567845172;
        int c = Integer.reverse(a) ^ 0x21d8a134;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int d = a + (b + c);
            // Parsed as c += c ^ v ^ (c + d), because + binds tighter than ^.
            c += c ^ v ^ c + d;
            int e = d ^ b >> (d & 0x1f);
            // Three rounds, for j = 2, 1 and 0. In the last round, the c * j term adds nothing to
            // e.
            for (int j = 2; j >= 0; j--) {
                b -= (e & 0x236 ^ (e | v)) - (c ^ b);
                e = (c + b) * 665 + c * j;
            }

            int f = e - Integer.rotateLeft(c, b & 0x1f);
            a = f + (f + f) * 707;
            acc ^= (long) (Integer.rotateLeft(b, 1) ^ a ^ c) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Like expandLongs, it clamps input to 0..64 for the entry count and seeds a with seed ^
     * input. remaining counts down from limit - 1 to 0 and feeds two cases and the c update. So
     * asking for 5 entries or for 6 changes what every position sees.
     */
    public List<Long> listLongs(int input) {
        int a = seed ^ input;
        int b = 567845344;
        int c = Integer.bitCount(a) ^ 0x21d8a1e0;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, input));
        for (int i = 0; i < limit; i++) {
            int remaining = limit - 1 - i;
            b = Integer.rotateRight(c, b - (c ^ b) & 0x1f);
            // Odd multiplier 223 leaves 3 as the remainder of 4, so the key maps the low two bits
            // of c + seed 0, 1, 2, 3 to 0, 3, 2, 1. Every key has a case.
            switch ((c + seed) * 223 & 3) {
                case 0:
                    b += Integer.rotateLeft(c, c & 0x1f);
                    break;
                case 1:
                    c += (seed ^ a) + ((a | b) ^ a & 0xe2);
                    break;
                case 2:
                    a -= b - remaining;
                    break;
                case 3:
                    a = ((b | remaining) ^ b & 0x37) + Integer.rotateLeft(b, c & 0x1f);
                    break;
                default:
                    c += Integer.reverseBytes(seed) ^ c;
                    break;
            }

            c = c - remaining ^ ((seed | c) ^ c & 0x2c7);
            for (int j = 0; j < 2; j++) {
                b ^= c - a + ((b | c) ^ b & 0x65);
            }

            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 31) - c ^ a) << 32 ^ b & 0xffffffffL));
        }

        return out;
    }

    /**
     * Encodes the first 64 characters in reverse: output character i is computed while reading
     * input character n - 1 - i. Every output character lies in 32..95.
     */
    public String encodeReverse(String input) {
        int a = seed;
        int b = 567845636;
        int c = Integer.reverse(a) ^ 0x21d8a304;
        String safe = input == null ? "" : input;
        int n = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(n - 1 - i);
            int d = c + (a >> (seed & 0x1f));
            int e = a ^ (Integer.bitCount(seed) ^ a);
            int f;
            // With wrapping, d + b < d holds for a negative b unless the sum wraps, and for a
            // positive b only when the sum wraps past Integer.MAX_VALUE.
            if (d + b < d) {
                f = (b << (b & 0x1f)) - (b ^ ch);
                e = (e ^ d) - (Integer.highestOneBit(ch) ^ d);
            } else {
                f = b - ((b >> (ch & 0x1f)) + (e + ch) * 981);
            }

            int shift = ch & 0x1f;
            b = (Integer.rotateLeft(f, shift) ^ f << (f & 0x1f)) + f;
            for (int j = 0; j < 2; j++) {
                // Compares the rotation with exactly 9; in every other case the else update runs.
                if (Integer.rotateRight(b, seed & 0x1f) == 9) e = (e ^ b) - (e << (seed & 0x1f));
                else e += (e << (d & 0x1f)) - (b - seed);
            }

            int g = d - seed;
            c = d - (Integer.rotateRight(e, shift) ^ g);
            a = e - e * b;
            out.append((char) (((Integer.rotateLeft(b, 13) + c ^ a) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Maps each of at most 32 bytes to one output byte, keyed by key and seed. State carries
     * between bytes, so output i depends on bytes 0 through i. Null gives an empty array.
     */
    public byte[] mixBytesKeyed(byte[] input, int key) {
        int a = key ^ seed;
        int b = 567845431;
        int c = Integer.bitCount(a) ^ 0x21d8a237;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = input[i];
            c -= (a + c) * 487 ^ ((b | a) ^ b & 0x7c);
            // With wrapping, b - v > b holds for negative v (bytes 0x80 to 0xff) unless b - v
            // overflows, and for positive v only when it wraps.
            if (b - v > b) b = b ^ a * b ^ (Integer.highestOneBit(c) ^ a);
            else c ^= a << (v & 0x1f);
            b = b * b - (Integer.highestOneBit(b) ^ c);
            int d = a + (a + c ^ (b ^ a));
            // The key is ((b + seed) * 589) & 3, and keys 2 and 3 both take the default.
            switch ((b + seed) * 589 & 3) {
                case 0:
                    b = Integer.rotateRight(b, v & 0x1f) ^ (seed ^ c) ^ b;
                    break;
                case 1:
                    d += Integer.rotateLeft(c, seed & 0x1f) ^ ((seed | c) ^ c & 0x1cd);
                    break;
                default:
                    b = (seed | b) ^ (b & 0x1fd) ^ b;
                    break;
            }

            a = d + (d * c - (d + b));
            out[i] = (byte) (Integer.rotateLeft(b, 6) ^ a ^ c);
        }

        return out;
    }

    /**
     * Mixes the first 32 ints into out, then sorts out itself, that is the mixed values and not
     * the inputs. The order is ascending, or descending when reverse is true. Null gives an empty
     * array.
     */
    public int[] sortInts(int[] values, boolean reverse) {
        int a = seed;
        int b = 567845468;
        int c = Integer.reverse(a) ^ 0x21d8a25c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int[] arr = new int[4];
            int v = values[i];
            b += c - a;
            a = c * b;
            c -= b >> (seed & 0x1f) ^ (c ^ seed);
            arr[0] = (c + c) * 781;
            arr[1] = Integer.highestOneBit(c) ^ a;
            arr[2] = (a + b) * 287;
            arr[3] = (v | c) ^ c & 0x210;
            // Four rounds. Each rotates c by a distance from one slot and xors in a multiple of
            // 2a. a is fixed during the loop.
            for (int j = 0; j < 4; j++) {
                c = Integer.rotateRight(c, arr[j] & 0x1f) ^ (a + a) * 985;
            }

            for (int j = 2; j > 0; j--) {
                if (c - a >= b) a = seed * c;
                else b = ((c | c) ^ c & 0x42) - (Integer.highestOneBit(a) ^ a);
            }

            out[i] = Integer.rotateLeft(b, 2) ^ a ^ c;
        }

        // insertion sort, descending when reverse is set
        for (int i = 1; i < len; i++) {
            // pick is the value being inserted; everything to its left is already in order.
            int pick = out[i];
            int pos;
            // The comparisons are strict, so the scan stops at an equal value and equal elements
            // keep their relative order. Ascending example on {3, 1, 2}: i = 1 shifts 3 right and
            // places 1 first, giving {1, 3, 2}; i = 2 shifts 3 and stops at 1, giving {1, 2, 3}.
            for (pos = i - 1; pos >= 0 && (reverse ? out[pos] < pick : out[pos] > pick); pos--) {
                out[pos + 1] = out[pos];
            }
            // The loop ends one slot left of the insertion point, at -1 when pick is the smallest
            // value so far, so pos moves right once.
            pos++;
            out[pos] = pick;
        }

        return out;
    }

    /**
     * Same contract as hashMapKeys: a new LinkedHashMap, keys built as prefix + key + hex suffix,
     * values stored as text, and an empty map for a null input. The state schedule differs, and
     * the suffix is (rotateLeft(b, 26) + c) ^ a, taken after two conditional rounds.
     */
    public Map<String, String> prefixMap(Map<String, String> input, String prefix) {
        int a = seed;
        int b = 567845643;
        int c = Integer.reverseBytes(a) ^ 0x21d8a30b;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        } else {
            String safePrefix = prefix == null ? "" : prefix;
            for (Map.Entry<String, String> e : input.entrySet()) {
                String key = String.valueOf(e.getKey());
                int kh = key.hashCode();
                int d = b - (Integer.reverseBytes(c) ^ b ^ Integer.rotateRight(b, c & 0x1f));
                int shift = kh & 0x1f;
                int rotated = Integer.rotateLeft(a, shift);
                b = d - ((kh + c) * 985 ^ Integer.rotateLeft(d, shift));
                a = rotated - (b - rotated);
                c ^= Integer.rotateRight(a, seed & 0x1f);
                // Two rounds, for j = 1 and then 0. When the else branch runs with j = 0, a is
                // xored with b alone.
                for (int j = 1; j >= 0; j--) {
                    if ((Integer.bitCount(c) ^ a) < b) b = b * c + ((seed | a) ^ a & 0x2fb);
                    else a ^= b ^ j;
                }
                out.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(b, 26) + c ^ a), String.valueOf(e.getValue()));
            }

            return out;
        }
    }

    /**
     * Returns min(length, 64) characters in 32..95. Each one is six bits of (rotateLeft(d, 10) -
     * b) ^ a, from a state that advances once per character.
     */
    public String scrambleString(String input) {
        int a = seed;
        int b = 0x21d8a1b2 ^ Integer.bitCount(a);
        String safe = input == null ? "" : input;
        int n = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            safe.charAt(n - 1 - i);
            for (int j = 0; j < 2; j++) {
                b = a - b;
                Integer.reverse(j);
            }

            int c = b * a;
            a += Integer.rotateLeft(c, b & 0x1f);
            int d = c - (a * b - ((c | a) ^ c & 0x374));
            // Three subtractions of the same amount, since seed and d stay fixed here; b drops by
            // three times highestOneBit(seed) ^ d, with wrapping.
            for (int j = 0; j < 3; j++) {
                b -= Integer.highestOneBit(seed) ^ d;
            }

            out.append((char) (((Integer.rotateLeft(d, 10) - b ^ a) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * No line breaks are looked for. The first 64 characters, read forward, are cut into non-empty
     * pieces wherever bit 1 of a mixed value is zero, and after the last character, so joining the
     * list gives the prefix back.
     */
    public List<String> splitLines(String input) {
        int a = seed;
        int b = 567845108;
        int c = Integer.reverse(a) ^ 0x21d8a0f4;
        String safe = input == null ? "" : input;
        int n = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(i);
            for (int j = 4; j > 0; j--) {
                b += c;
                c ^= b + c - seed * b;
            }
            int d = a + (a - a);
            int e = (c + seed) * 29;
            a = d - (c ^ d);
            // e << k == e holds exactly when k is zero or e is zero, because 2^k - 1 is odd for k
            // of at least 1. Here k is c's low five bits.
            if (e << (c & 0x1f) == e) {
                a -= a >>> (a & 0x1f);
                b = e - (a + e);
            } else {
                b = e + Integer.rotateLeft(a, seed & 0x1f);
            }
            current.append(ch);
            if (((Integer.rotateLeft(b, 10) - c ^ a) & 2) == 0 || i == n - 1) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }

        return out;
    }

    /**
     * Groups the first 32 values, processed from last to first, into slots 0..14 of a TreeMap, so
     * keys iterate in ascending slot order. Each bin stores v ^ c rather than v, in processing
     * order, so a bin runs from later input positions to earlier ones. Slots that receive nothing
     * are absent, not present as empty lists.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int a = seed;
        int b = 567845019;
        int c = Integer.bitCount(a) ^ 0x21d8a09b;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            // values[len - 1 - i] walks backward over the capped range only: for 40 values,
            // indices 31 down to 0 are read.
            int v = values[len - 1 - i];
            b += c;
            int d = (c + v) * 305;
            switch ((a ^ a) & 3) {
                case 0:
                    a -= (a | v) ^ a & 0x232;
                    break;
                case 1:
                    a -= b * b;
                    break;
                case 2:
                    a ^= d * a;
                    break;
                case 3:
                    a = (a | d) ^ d & 3 ^ (Integer.highestOneBit(b) ^ d);
                    break;
                default:
                    d += Integer.rotateRight(b, b & 0x1f) - (b - a);
                    break;
            }
            c = d - (d + b) * 23;
            // Clearing the sign bit before % 15 keeps slot in 0..14.
            int slot = ((Integer.rotateLeft(b, 9) ^ a ^ c) & 0x7fffffff) % 15;
            List<Integer> bin = out.get(slot);
            // A bin is created on first use and stored before the add, so later values for the
            // same slot append to the same list.
            if (bin == null) {
                bin = new ArrayList<Integer>();
                out.put(slot, bin);
            }

            bin.add(Integer.valueOf(v ^ c));
        }

        return out;
    }

    /**
     * Counts the first 32 tokens under trimmed text plus a tag in 0..1f from rotateLeft(b, 29) ^ a
     * ^ c. The branch on b + d <= 1 uses wrapped addition.
     */
    public Map<String, Integer> countTokensAlt(String[] tokens) {
        int a = seed;
        int b = 567845769;
        int c = Integer.bitCount(a) ^ 0x21d8a389;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            if (tokens[i] != null) tokens[i].hashCode();
            int d = a + (Integer.rotateRight(a, b & 0x1f) - (Integer.reverseBytes(seed) ^ b));
            int e;
            if (b + d <= 1) {
                d ^= ((b | c) ^ b & 0x30f) - seed * b;
                e = d ^ d;
            } else {
                b = c << (c & 0x1f);
                e = seed * c;
            }
            int f = b + e;
            int shift = c & 0x1f;
            b = f + (Integer.rotateLeft(f, shift) + (c << shift));
            a = d ^ c >> (b & 0x1f);
            String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 29) ^ a ^ c) & 0x1f);
            Integer n = out.get(key);
            out.put(key, n == null ? 1 : 1 + n.intValue());
        }

        return out;
    }

    /**
     * Hashes the first 64 characters, read last to first, into one int keyed by salt and seed.
     * Each character sets the rotation distance ch & 0x1f, so codes that agree in their low five
     * bits, like 'a' (97) and 'A' (65), rotate by the same amount.
     */
    public int hashSeeded(String input, int salt) {
        int a = salt ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x21d8a156;
        String safe = input == null ? "" : input;
        int n = Math.min(safe.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(n - 1 - i);
            // Parsed as (b - (2002297174 - b)) ^ ((reverseBytes(567845206) ^ a) + 567845142).
            b = b - (2002297174 - b) ^ (Integer.reverseBytes(567845206) ^ a) + 567845142;
            for (int j = 4; j > 0; j--) {
                b = b - ((b | b) ^ b & 0x5e) - (a + 567845206);
            }

            a = Integer.rotateLeft(b, ch & 0x1f) ^ a;
            for (int j = 3; j > 0; j--) {
                Integer.rotateLeft(567845206, b & 0x1f);
                b = (seed ^ a) + (a + a) * 485;
            }
        }

        return Integer.rotateLeft(567845206, 20) + b ^ a;
    }

    /**
     * Counts the first 32 tokens under trimmed text plus a tag in 0..1f from rotateLeft(b, 10) ^ a
     * ^ c. A switch decides whether c or b moves first.
     */
    public Map<String, Integer> countUnique(String[] tokens) {
        int a = seed;
        int b = 567845037;
        int c = Integer.bitCount(a) ^ 0x21d8a0ad;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            if (tokens[i] != null) tokens[i].hashCode();
            // A square is always 0 or 1 modulo 4, even with wrapping, so an even b takes case 0
            // and an odd b takes case 1.
            switch (b * b & 3) {
                case 0:
                    c += seed;
                    break;
                case 1:
                    c += c ^ a;
                    break;
                default:
                    b ^= a + c;
                    break;
            }

            int d = b - a;
            int e = Integer.rotateLeft(a, seed & 0x1f) ^ d;
            int f = e - (e ^ b);
            a = f ^ (f >>> (b & 0x1f)) + ((f | b) ^ f & 0xd6);
            b = b - (seed + a + ((a | b) ^ a & 0x265)) ^ c * c - (c << (a & 0x1f));
            String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 10) ^ a ^ c) & 0x1f);
            Integer n = out.get(key);
            out.put(key, n == null ? 1 : 1 + n.intValue());
        }

        return out;
    }

    /**
     * Mixes two ints with seed. a and b enter only as a ^ b ^ seed, so mixPair(x, y) equals
     * mixPair(y, x). Pairs with the same xor, such as (1, 2) and (0, 3), give the same result.
     */
    public int mixPair(int a, int b) {
        int c = a ^ b ^ seed;
        int d = Integer.bitCount(c) ^ 0x21d8a20b;
        int e = 567845387 + (Integer.reverseBytes(seed) ^ c);
        // d ^ d is zero, so this tests whether c is non-negative.
        if ((d ^ d) <= c) {
            e += d - e;
        } else {
            d ^= 0 - ((seed | e) ^ e & 0x30);
        }
        int f = e + ((c ^ c) + (e << (c & 0x1f)));
        int g = d + (d + f) * 553;
        // Four rounds. c - c is zero, so f grows by f * c each time and c absorbs f + c, with
        // wrapping.
        for (int j = 4; j > 0; j--) {
            f += f * c + (c - c);
            c ^= f + c;
        }

        return c ^ Integer.rotateLeft(f, 2) + g;
    }

    /**
     * Mixes one int with seed into one int. b is a arithmetically shifted right by seed's low five
     * bits, so a negative a keeps its sign bit.
     */
    public int mixSingle(int value) {
        int a = seed ^ value;
        Integer.reverseBytes(a);
        int b = a >> (seed & 0x1f);
        int c = b + (((0x21d8a1e7 | b) ^ b & 0x293) + (value ^ b));
        int d = a - seed;
        // d - d is zero, so e equals a.
        int e = a - (d - d);
        Integer.rotateRight(c, seed & 0x1f);
        Integer.rotateRight(d, d & 0x1f);
        // Four rounds. Each adds e unsigned-shifted right by d's current low five bits, so the
        // distance changes as d grows.
        for (int j = 0; j < 4; j++) {
            d += e >>> (d & 0x1f);
        }

        return Integer.rotateLeft(d + (seed + e) * 851, 13) ^ e ^ c;
    }

    /**
     * Mixes two ints with seed. They first meet as b ^ a ^ seed, but a is used again in the
     * comparison and in the return, so the two arguments do not play symmetric roles.
     */
    public int mixPairAlt(int a, int b) {
        int c = b ^ a ^ seed;
        int bits = Integer.bitCount(c);
        int d = 567845665;
        int e = bits ^ 0x21d8a321;
        int f = c + (Integer.reverseBytes(seed) ^ 0x21d8a321);
        int g = e ^ f - e + (Integer.reverseBytes(f) ^ f);
        int h = g ^ Integer.rotateRight(g, 1) - (f + g);
        int k = h + ((h | seed) ^ h & 0x29e);
        // The key is (f * seed) & 3, and keys 2 and 3 share the default.
        switch (f * seed & 3) {
            case 0:
                d = k - f + k * f;
                break;
            case 1:
                k ^= 567845665 >> (seed & 0x1f);
                break;
            default:
                k += f + 567845665;
                break;
        }

        // Signed comparison with a; f is adjusted only when the rotated k is smaller than a.
        if (Integer.rotateRight(k, d & 0x1f) < a) {
            f = f - (f - a - (d >> (f & 0x1f))) ^ Integer.highestOneBit(a);
        }

        // f ^ f is zero, so the rotated part is rotateLeft(a + k, 9).
        return Integer.rotateLeft(a + k ^ (f ^ f), 9) ^ f ^ k;
    }

    /**
     * Same contract as hashMapKeys, but it walks the entries with an explicit Iterator and takes
     * the suffix from (rotateLeft(b, 17) - c) ^ a. A fresh four-slot array per entry feeds c, and
     * slots 2 and 3 both hold b * kh.
     */
    public Map<String, String> prefixMapIter(Map<String, String> input, String prefix) {
        int a = seed;
        int b = 567845089;
        int c = Integer.reverse(a) ^ 0x21d8a0e1;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        } else {
            String safePrefix = prefix == null ? "" : prefix;
            Iterator<Map.Entry<String, String>> it = input.entrySet().iterator();
            while (it.hasNext()) {
                int[] arr = new int[4];
                Map.Entry<String, String> e = it.next();
                String key = String.valueOf(e.getKey());
                int kh = key.hashCode();
                int d = b + (a << (kh & 0x1f));
                c -= (a + kh) * 49 - (d << (a & 0x1f));
                b = d ^ Integer.rotateLeft(a, seed & 0x1f) - (d - d);
                arr[0] = a - b;
                arr[1] = a * a;
                arr[3] = arr[2] = b * kh;
                for (int j = 0; j < 4; j++) {
                    c += ((arr[j] | c) ^ c & 0x15f) - (c ^ c);
                }

                a = kh + b;
                // Two rounds that compare a rotation of b with 3. c - c is zero, so the first
                // branch sets a to 0.
                for (int j = 2; j > 0; j--) {
                    if (Integer.rotateLeft(b, a & 0x1f) != 3) a = c - c;
                    else a += a * a;
                }

                out.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(b, 17) - c ^ a), String.valueOf(e.getValue()));
            }

            return out;
        }
    }

    /**
     * Same contract as hashMapKeys. The suffix is rotateLeft(b, 15) ^ a ^ c in hex, from state
     * that advances once per entry: c is rebuilt from b first, then a and b move.
     */
    public Map<String, String> prefixMapLoop(Map<String, String> input, String prefix) {
        int a = seed;
        int b = 567844823;
        int c = Integer.reverseBytes(a) ^ 0x21d89fd7;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        } else {
            String safePrefix = prefix == null ? "" : prefix;
            for (Map.Entry<String, String> e : input.entrySet()) {
                String key = String.valueOf(e.getKey());
                Integer.reverse(c);
                c = (b + b) * 25;
                a = c + a - (a ^ b);
                for (int j = 2; j > 0; j--) {
                    a = a - (Integer.lowestOneBit(seed) ^ b) + (b >>> (j & 0x1f));
                }

                b ^= Integer.reverseBytes(b) ^ c;
                out.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(b, 15) ^ a ^ c), String.valueOf(e.getValue()));
            }

            return out;
        }
    }

}
