/*
 * Deterministic mixing routines that turn ints, strings, byte arrays, long arrays, int matrices
 * and doubles into hashes, encoded strings, split pieces, buckets or histograms. Each method
 * starts its own local state words from the public seed, a fixed constant and sometimes a caller
 * value. It walks a capped part of the input: up to 64 chars, 32 array elements, or 16 rows of 16
 * ints. Along the way it updates the state with wrapping adds, multiplies, shifts, rotations and
 * xors, then packs the state into its result. Null inputs are treated as empty. Methods share
 * nothing but seed, which none of them writes, so results change only when a caller reassigns
 * seed.
 */
package app.hash57;

import hashing14.MixHash;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing functions over ints, strings and arrays, all driven by {@link #seed}.
 */
public final class HashMixer3 {
    /**
     * Read by every method to set up its starting state; reassigning it changes all later results
     * of this instance, while no method here ever assigns it.
     */
    public int seed;
    /**
     * Final and set only by the constructor, so it stays fixed for the life of the instance.
     */
    public final long salt;

    /**
     * Fixes seed and salt to constant values, so two freshly built instances return identical
     * results for identical inputs until one of them gets a new seed.
     */
    public HashMixer3() {
        this.seed = 75195;
        this.salt = 274365915L;
    }

    /**
     * Folds at most the first 64 chars into three int words, seeded by initialState xor seed, and
     * returns (rotateLeft(b,18)+c)^a. Java precedence is what decides the math here: + and - bind
     * before ^, and & binds before ^. So a + seed ^ c means (a+seed)^c, and (byteVal | a) ^ a &
     * 0x3B means (byteVal|a) ^ (a & 0x3B).
     */
    public int hashString(String input, int initialState) {
        int a = initialState ^ seed;
        int mask = Integer.bitCount(a);
        int b = 274366587;
        int c = mask ^ 0x105a807b;
        final int limit = 64;
        String source = (input == null) ? "" : input;
        int n = Math.min(source.length(), limit);
        for (int i = 0; i < n; i++) {
            char byteVal = source.charAt(i);
            int t = a + seed ^ c;
            int u = Integer.bitCount(seed) ^ t;
            int v = t + (u + byteVal);
            for (int j = 0; j < 2; j++) {
                v -= b;
            }
            // The rotation distance is the char's low five bits, so 'A' (65) rotates by 1; each
            // character therefore shapes both the value and the bit layout of a.
            a = u + Integer.rotateRight(v, byteVal & 0x1F);
            c = v + (b + v - ((byteVal | a) ^ a & 0x3B));
            b += c;
        }
        return Integer.rotateLeft(b, 18) + c ^ a;
    }

    /**
     * Reads at most 32 longs from the last kept element back to the first, so for five values the
     * order is values[4] down to values[0]. A null array runs no steps, and the result then comes
     * from the seeded start state alone.
     */
    public long hashLongs(long[] values) {
        int a = seed;
        int mask = Integer.reverse(a);
        int b = 274366832;
        int c = mask ^ 0x105a8170;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            // Folds a long to an int by xoring its high and low halves before truncating;
            // 0x0000000100000002L becomes 2 ^ 1 = 3.
            int word = (int) (value ^ (value >>> 32));
            b -= Integer.rotateRight(c, seed & 0x1F);
            int shift = b & 0x1F;
            int shiftA = a & 0x1F;
            int rsum = Integer.rotateRight(a, shift) + Integer.rotateLeft(a, shiftA);
            int sel = (a - a) & 3;
            if (sel == 0) {
                b -= Integer.rotateRight(a, shiftA);
            } else if (sel == 1) {
                b ^= a * b ^ seed * rsum;
            } else {
                a -= rsum << shift;
            }
            a -= b - rsum;
            c = Integer.rotateLeft(rsum, seed & 0x1F);
            for (int j = 0; j < 2; j++) {
                if ((a + a) * 85 == 24) {
                    b += (a | word) ^ a & 0x2EA ^ (Integer.reverse(c) ^ a);
                } else {
                    b -= Integer.bitCount(seed) ^ b ^ (c + seed) * 171;
                }
            }
        }
        // The high 32 bits hold the final combine and the low 32 bits equal b exactly: the shifted
        // value has zero low bits, and masking b to an unsigned long keeps its sign out of the
        // high half.
        return ((long) (Integer.rotateLeft(b, 2) ^ a ^ c) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Visits at most 16 rows, skipping null ones, and at most 16 elements per row, read from the
     * last kept index back to 0. A row of length 20 is read at indexes 15 down to 0, and its last
     * four elements never affect the hash.
     */
    public long hashNestedInts(int[][] matrix) {
        int a = seed;
        int mask = Integer.reverseBytes(a);
        int b = 274366911;
        int c = mask ^ 0x105a81bf;
        int n = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int value = matrix[i][m - 1 - j];
                int k = 3;
                // The do-while runs three times (k = 3, 2, 1) before the element enters the state.
                // The >> is an arithmetic shift, so a negative c fills with ones.
                do {
                    c ^= c >> (b & 0x1F);
                    a ^= Integer.reverse(b) ^ b ^ (c + b) * 305;
                } while (--k > 0);
                int shift = a & 0x1F;
                b = b - Integer.rotateRight(b, shift) + (a >>> (c & 0x1F)) + value;
                c -= Integer.rotateRight(a, shift) - (c + a) * 609;
            }
        }
        return ((long) (Integer.rotateLeft(b, 22) + c ^ a) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Uses the same row and element bounds and the same backward order as hashNestedInts. The
     * mixing differs: each element feeds b through both a shift and a multiply, and a sign test
     * then chooses how a and b move.
     */
    public long hashMatrix(int[][] matrix) {
        int a = seed;
        int mask = Integer.bitCount(a);
        int b = 274366458;
        int c = mask ^ 0x105a7ffa;
        int n = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int value = matrix[i][m - 1 - j];
                int t = c - (c >> (seed & 0x1F));
                // value & 0x1F keeps the shift between 0 and 31 whatever the element's sign; -1
                // shifts a left by 31, and 40 shifts it by 8.
                b = ((t | a) ^ t & 0x32E) + (b - ((a << (value & 0x1F)) + (b + value) * 71)) * t;
                c = t + (Integer.highestOneBit(a) ^ t);
                if ((Integer.reverse(b) ^ b) < b) {
                    a += b - value ^ (c ^ b);
                } else {
                    b ^= b;
                }
            }
        }
        return ((long) (Integer.rotateLeft(b, 9) + c ^ a) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Reads at most 32 longs from last to first, folding each to an int word. The inner do-while
     * runs four times with k = 4, 3, 2, 1, and k is both the rotation distance and the threshold t
     * is compared with.
     */
    public long foldLongs(long[] values) {
        int a = seed;
        int mask = Integer.reverseBytes(a);
        int b = 274365999;
        int c = mask ^ 0x105a7e2f;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            int word = (int) (value ^ (value >>> 32));
            int t = b - (c ^ word);
            int k = 4;
            do {
                if (Integer.rotateLeft(t, k & 0x1F) > k) {
                    t -= (t + c) * 667;
                } else {
                    a = c ^ t;
                }
            } while (--k > 0);
            int u;
            // Signed comparison between a wrapped sum and the folded word; which branch runs
            // decides whether a gets its extra update this step.
            if (c + seed <= word) {
                u = t + (a * t - (a + c));
                a += a - u - ((a | seed) ^ a & 0x3E5);
            } else {
                u = t ^ t + a;
            }
            int v = u - (seed * a ^ c - word);
            a -= c;
            int w = Integer.rotateLeft(a, v & 0x1F) + v * word;
            b = Integer.rotateRight(w, seed & 0x1F) ^ w;
        }
        return ((long) (Integer.rotateLeft(b, 3) + c ^ a) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Emits one char per processed position, so the output length is min(length, 64) and null
     * gives an empty string. Each char is 32 plus six state bits, which keeps it in 32..95, the
     * printable range from space to underscore.
     */
    public String scrambleText(String text) {
        int a = seed;
        int mask = Integer.reverseBytes(a);
        int b = 274366269;
        int c = mask ^ 0x105a7f3d;
        final int limit = 64;
        String source = (text == null) ? "" : text;
        int n = Math.min(source.length(), limit);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            source.charAt(i);
            int t = a ^ (c << (b & 0x1F) ^ (c ^ seed));
            a = t ^ (c << (seed & 0x1F)) + (b >> (t & 0x1F));
            int j = 2;
            do {
                c += (seed + b) * 131;
                b = (b + b) * 207;
            } while (--j > 0);
            b = a - c ^ a * c - (Integer.reverseBytes(a) ^ a);
            // & 0x3F leaves 0..63; adding 32 moves that into 32..95, so a state value of 33 prints
            // as 'A' (65).
            out.append((char) (((Integer.rotateLeft(b, 8) ^ a ^ c) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Walks the capped prefix from its last char to its first and appends each char to a buffer. A
     * piece closes when the low three bits of (rotateLeft(b,22)+c)^a are all zero. The pieces
     * therefore hold the prefix reversed: for "abc", joining the pieces always gives "cba".
     */
    public String[] splitTokens(String text) {
        int a = seed;
        int mask = Integer.reverse(a);
        int b = 274366115;
        int c = mask ^ 0x105a7ea3;
        final int limit = 64;
        String source = (text == null) ? "" : text;
        int n = Math.min(source.length(), limit);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = source.charAt(n - 1 - i);
            int t = c + (b ^ b);
            for (int j = 0; j < 2; j++) {
                a = a - (t - seed) ^ j;
            }
            b -= b + a ^ (Integer.reverseBytes(t) ^ b);
            int u = (t ^ (Integer.highestOneBit(ch) ^ a) - (t >> (ch & 0x1F)))
                    + (Integer.reverseBytes(ch) ^ a);
            c = u + a * u;
            buf.append(ch);
            // The char is appended before this test, so every piece holds at least one char and
            // the list never contains an empty string.
            if (((Integer.rotateLeft(b, 22) + c ^ a) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Keeps the unfinished tail; an empty or null input gives an empty array.
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Processes chars in forward order and closes a piece whenever bit 1 of (rotateLeft(b,1)^a^c)
     * is zero. Joining the returned pieces gives back the first min(length, 64) chars exactly.
     */
    public List<String> tokenize(String input) {
        int a = seed;
        int mask = Integer.reverse(a);
        int b = 274366389;
        int c = mask ^ 0x105a7fb5;
        final int limit = 64;
        String source = (input == null) ? "" : input;
        int n = Math.min(source.length(), limit);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = source.charAt(i);
            b -= b << (c & 0x1F);
            if (a - 1 >= c) {
                a ^= (b ^ b) - (seed ^ b);
            } else {
                b += Integer.rotateLeft(c, 1) + b;
            }
            c -= a ^ b;
            int t = c * b;
            // The char widens to an int in 0..65535 for this signed comparison, so chars with
            // large codes take the else branch more often.
            if (((c | seed) ^ c & 0x266) > ch) {
                a = t + (b - seed ^ c + seed);
                c ^= a + c - (seed ^ b);
            } else {
                a = t >>> (b & 0x1F);
            }
            buf.append(ch);
            if (((Integer.rotateLeft(b, 1) ^ a ^ c) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Splits the capped prefix in forward order using only the two state words a and c, with
     * constants standing in for a third word. A piece closes when bits 0 and 2 of the final
     * combine are both clear, which is what the mask 5 tests.
     */
    public String[] splitSegments(String value) {
        int a = seed;
        int c = Integer.bitCount(a) ^ 0x105a7fc5;
        final int limit = 64;
        String source = (value == null) ? "" : value;
        int n = Math.min(source.length(), limit);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char byteVal = source.charAt(i);
            for (int j = 0; j < 4; j++) {
                c -= (seed | 0x105a7fc5) ^ 0x304;
                a -= c + 274366405 - ((0x105a7fc5 | c) ^ 0x41);
            }
            int t = c ^ c - byteVal + ((seed | a) ^ a & 0x96);
            // reverseBytes moves the char's low byte into the top byte, so 'A' (0x41) contributes
            // 0x41000000.
            c = t + ((Integer.reverseBytes(byteVal) ^ a) - (t - t));
            int k = 3;
            do {
                int u = (c ^ 0x105a7fc5) + (a + seed) * 31;
                // Three rounds with k = 3, 2, 1; k sets how far u is rotated right in each round.
                a = u - (Integer.rotateLeft(c, 5) + Integer.rotateRight(u, k & 0x1F));
            } while (--k > 0);
            a = a + a + (Integer.reverse(274366405) ^ c) ^ a;
            buf.append(byteVal);
            if ((5 & (Integer.rotateLeft(274366405, 11) + c ^ a)) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Forward split of the capped prefix, closing a piece whenever bit 1 of (rotateLeft(b,28)-c)^a
     * is zero; a null input returns an empty array.
     */
    public String[] splitWords(String value) {
        int a = seed;
        int mask = Integer.bitCount(a);
        int b = 274366360;
        int c = mask ^ 0x105a7f98;
        final int limit = 64;
        String source = (value == null) ? "" : value;
        int n = Math.min(source.length(), limit);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char byteVal = source.charAt(i);
            int t = c - ((a | a) ^ a & 0x337);
            int u = b - (((t | b) ^ t & 0xAA) + a * seed);
            c = t ^ u - seed;
            for (int k = 0; k < 2; k++) {
                u = ((u | c) ^ c & 0x225) + (u + c) * 727;
            }
            b = u - (Integer.rotateRight(u, seed & 0x1F) ^ c - u);
            // Four rounds in which c and b feed each other: b becomes a unsigned-shifted right by
            // c's low five bits, so a shift of 31 leaves only a's top bit.
            for (int k = 0; k < 4; k++) {
                c ^= c - b;
                b = a >>> (c & 0x1F);
            }
            a ^= Integer.rotateRight(a, a & 0x1F);
            buf.append(byteVal);
            if (((Integer.rotateLeft(b, 28) - c ^ a) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Splits the capped prefix read from its last char to its first, so the pieces joined give
     * that prefix reversed. A piece closes when the low three bits of (rotateLeft(b,22)-c)^a are
     * zero.
     */
    public List<String> chunkString(String value) {
        int a = seed;
        int mask = Integer.reverse(a);
        int b = 274365936;
        int c = mask ^ 0x105a7df0;
        final int limit = 64;
        String source = (value == null) ? "" : value;
        int n = Math.min(source.length(), limit);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char itemVal = source.charAt(n - 1 - i);
            int t = c + (a + c);
            int u = t + (Integer.rotateRight(b, t & 0x1F) ^ (Integer.reverseBytes(b) ^ t));
            int doubled = b + b;
            c = u ^ doubled;
            int step;
            // The wrapping product doubled*589 can be negative, and that is compared with the char
            // code, so which branch runs depends on signed overflow.
            if (doubled * 589 > itemVal) {
                c ^= (seed | a) ^ a & 0xCF;
                step = b * itemVal;
            } else {
                step = ((a | a) ^ a & 0x29) + (b ^ c);
            }
            a += step;
            int v = seed + a - (a >> (b & 0x1F));
            b = (Integer.reverse(a) ^ v) - (a ^ a) ^ v;
            buf.append(itemVal);
            if (((Integer.rotateLeft(b, 22) - c ^ a) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Returns one byte per input byte for at most 32 bytes; null gives an empty array. startX xor
     * seed starts the state, so the same startX under a different seed gives other bytes. Each
     * step fills four derived values and folds each of them into x before updating p and q.
     */
    public byte[] transformBytes(byte[] data, int startX) {
        int x = startX ^ seed;
        int mask = Integer.reverseBytes(x);
        int p = 274366367;
        int q = mask ^ 0x105a7f9f;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int[] dst = new int[4];
            byte item = data[i];
            int base = p - (Integer.reverse(q) ^ x);
            int mixed = base + (Integer.rotateRight(q, base & 0x1F) ^ x * x);
            // item is a signed byte, but & 0x1F maps either sign into 0..31; byte -1 shifts by 31,
            // and byte 8 by 8.
            int shifted = mixed >>> (item & 0x1F);
            dst[0] = shifted - x;
            dst[1] = Integer.reverseBytes(mixed) ^ x;
            dst[2] = x - x;
            dst[3] = Integer.rotateRight(x, seed & 0x1F);
            for (int d = 0; d < 4; d++) {
                int value = dst[d];
                x ^= (seed | x) ^ (x & 983) ^ ((value | shifted) ^ (shifted & 370));
            }
            x ^= mixed << (shifted & 0x1F);
            p = mixed ^ (Integer.reverse(seed) ^ mixed) - (shifted ^ mixed);
            q = shifted - (seed + p);
            // The cast keeps only the low eight bits of the combined state word.
            out[i] = (byte) (Integer.rotateLeft(p, 25) - q ^ x);
        }
        return out;
    }

    /**
     * The list length is start clamped to 0..64: -5 gives an empty list, 10 gives ten longs, and
     * 100 gives 64. start also seeds x, so two different starts give different sequences even when
     * both clamp to 64.
     */
    public List<Long> sequenceLongs(int start) {
        int x = seed ^ start;
        int mask = Integer.reverseBytes(x);
        int h = 274366635;
        int t = mask ^ 0x105a80ab;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, start));
        for (int i = 0; i < total; i++) {
            // Counts down from total-1 to 0, so the first element is built with the highest
            // position.
            int posVal = total - 1 - i;
            int u = x - (Integer.bitCount(x) ^ t ^ (h + posVal) * 411);
            // lowestOneBit(6) is 2, so h flips bit 1 at position 6. At position 0 it is 0 and
            // leaves h unchanged.
            h ^= Integer.lowestOneBit(posVal);
            x = u - ((h + u) * 103 - (t - h));
            int k = 1;
            // Runs exactly once, and k is already 0 inside the body because of the post-decrement.
            while (k-- > 0) {
                h = h ^ Integer.reverse(seed) ^ h - x;
                x += (x + k) * 643;
            }
            out.add(((long) (Integer.rotateLeft(h, 1) + t ^ x) << 32) ^ (h & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * out[i] is the XOR of the packed step words 0..i, so out[0] is the first word alone, and
     * out[i-1] ^ out[i] gives back step i's word. Output length is min(length, 32).
     */
    public long[] cumulativeLongs(int[] values) {
        int a = seed;
        int mask = Integer.reverse(a);
        int b = 274366463;
        int c = mask ^ 0x105a7fff;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long rollHash = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int k = 2;
            // Runs twice. Each pass updates either b or a depending on a signed gap between c and
            // b, so the branch can change between passes.
            while (k-- > 0) {
                if (c - b >= 21) {
                    int muxed = seed * b;
                    b = Integer.rotateLeft(c, b & 0x1F) ^ muxed;
                } else {
                    a = a << (b & 0x1F) ^ ((c | b) ^ c & 0x14E);
                }
            }
            if ((seed + c) * 583 >= 31) {
                c += (Integer.reverseBytes(value) ^ a) - (Integer.bitCount(seed) ^ a);
            }
            a ^= seed ^ a;
            Integer.highestOneBit(c);
            b = (seed + a) * 209 ^ (Integer.highestOneBit(value) ^ a);
            rollHash ^= ((long) (Integer.rotateLeft(b, 28) + c ^ a) << 32) ^ (b & 0xFFFFFFFFL);
            out[i] = rollHash;
        }
        return out;
    }

    /**
     * out[i] is the running sum of packed step words 0..i, and long overflow wraps silently in
     * two's complement. out[i] - out[i-1] gives back step i's word.
     */
    public long[] runningSumLongs(int[] values) {
        int a = seed;
        int mask = Integer.bitCount(a);
        int b = 274366484;
        int c = mask ^ 0x105a8014;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int shift = c & 0x1F;
            int t = a ^ c >>> shift;
            // The low two bits give 0..3; values 2 and 3 both take the last branch.
            int sel = (b ^ t) & 3;
            if (sel == 0) {
                b ^= t * c;
            } else if (sel == 1) {
                c -= t - b;
            } else {
                t = (c + b) * 101 - (b << shift);
            }
            c += (c | t) ^ c & 0x34F;
            int u = t - (value ^ t ^ (b ^ b));
            a = u + (u ^ b);
            sum += ((long) (Integer.rotateLeft(b, 7) ^ a ^ c) << 32) ^ (b & 0xFFFFFFFFL);
            out[i] = sum;
        }
        return out;
    }

    /**
     * Unlike foldLongs and reduceLongs, this reads the values in forward order; each long is
     * folded by xoring its halves inside the first update.
     */
    public long digestLongs(long[] values) {
        int a = seed;
        int mask = Integer.reverse(a);
        int b = 274366891;
        int c = mask ^ 0x105a81ab;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            a ^= (Integer.reverse(a) ^ b) - ((int) (value ^ value >>> 32) + b);
            int t = (b >> (seed & 0x1F)) - a * seed;
            c = t ^ ((t | a) ^ t & 0x120);
            // >> binds before &, so this is (c >> (a & 0x1F)) & 3 and always lies in 0..3.
            int sel = c >> (a & 0x1F) & 3;
            if (sel == 0) {
                b = (b + b) * 719 ^ b;
            } else if (sel == 1) {
                a ^= Integer.rotateRight(a, seed & 0x1F);
            } else if (sel == 2) {
                b += c;
                b -= a * c;
            } else if (sel == 3) {
                b -= (a + c) * 137 ^ b + a;
            } else {
                a = b >> (seed & 0x1F);
            }
        }
        return ((long) (Integer.rotateLeft(b, 21) ^ a ^ c) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Reads at most 32 longs from last to first. For each value it runs three rounds that pull the
     * folded word into c and c into b, then re-masks c against a.
     */
    public long reduceLongs(long[] values) {
        int a = seed;
        int mask = Integer.reverseBytes(a);
        int b = 274366863;
        int c = mask ^ 0x105a818f;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            int word = (int) (value ^ (value >>> 32));
            int t = (a ^ ((c | b) ^ c & 0x329 ^ c + word)) + (c + c ^ b >> (b & 0x1F));
            a = t + (t - seed);
            for (int k = 0; k < 3; k++) {
                c -= a + word + (c >> (seed & 0x1F));
                b += (a ^ a) - (b + c) * 593;
            }
            c = (c | a) ^ a & 0x1BB;
        }
        return ((long) (Integer.rotateLeft(b, 23) - c ^ a) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Encodes the capped prefix read from its last char to its first, so the first output char is
     * computed while the last input char is current. Output length is min(length, 64), with chars
     * in 32..95.
     */
    public String encodeText(String text) {
        int a = seed;
        int mask = Integer.reverse(a);
        int b = 274366656;
        int c = mask ^ 0x105a80c0;
        final int limit = 64;
        String source = (text == null) ? "" : text;
        int n = Math.min(source.length(), limit);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char item = source.charAt(n - 1 - i);
            int delta = b - (c - c + Integer.rotateRight(c, item & 0x1F));
            int shift = a & 0x1F;
            // Takes the low two bits of a rotated copy of a, giving 0..3; only 1 and 2 have
            // branches of their own.
            int mux = Integer.rotateLeft(a, shift) & 3;
            if (mux == 1) {
                Integer.rotateLeft(a, shift);
            } else if (mux == 2) {
                c -= delta ^ delta;
            } else if (mux != 0 && mux != 3) {
                c += c + a - ((delta | a) ^ a & 0xA8);
            }
            b = seed * c;
            a += b - b;
            out.append((char) (((Integer.rotateLeft(b, 30) + c ^ a) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Returns min(length, 32) bytes, starting from seedX xor seed. Each input byte is
     * sign-extended and folded into acc four times through z ^ item while y is re-masked against
     * z.
     */
    public byte[] encodeBytes(byte[] input, int seedX) {
        int x = seedX ^ seed;
        int mask = Integer.reverse(x);
        int y = 274366533;
        int z = mask ^ 0x105a8045;
        int m = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[m];
        for (int i = 0; i < m; i++) {
            byte item = input[i];
            int acc = x + (Integer.rotateLeft(z, seed & 0x1F) ^ y - y);
            y = (y + seed) * 351;
            for (int j = 0; j < 4; j++) {
                acc -= z ^ item;
                y = y & 276 ^ (y | z);
            }
            x = acc ^ acc + y + (z >>> (seed & 0x1F));
            out[i] = (byte) (Integer.rotateLeft(y, 5) - z ^ x);
        }
        return out;
    }

    /**
     * Scales each of at most 32 doubles by a factor in 1..128 and divides by |c|+1. The divisor is
     * at least 1, so it is never zero, and finite results keep the sign of their input. NaN stays
     * NaN.
     */
    public double[] scaleDoubles(double[] input) {
        int a = seed;
        int mask = Integer.reverseBytes(a);
        int b = 274365981;
        int c = mask ^ 0x105a7e1d;
        final int limit = 32;
        int n = (input == null) ? 0 : Math.min(input.length, limit);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double value = input[i];
            // The cast keeps only the low 32 bits of the IEEE bit pattern. 1.0 and 2.0 both have
            // zero low halves, so they feed identical bits into the mix.
            int bits = (int) Double.doubleToLongBits(value);
            int sum = a + c;
            int delta = b * sum - Integer.rotateRight(b, c & 0x1F);
            int mixed = delta + (((delta | sum) ^ delta & 405) + (bits ^ delta));
            b = mixed - (mixed + mixed) * 563;
            a = sum ^ (Integer.reverseBytes(sum) ^ b ^ Integer.rotateLeft(c, seed & 0x1F));
            int rounds = 2;
            do {
                b = b ^ Integer.rotateLeft(c, a & 0x1F);
                // Two rounds with rounds = 2 and then 1, so c first adds itself shifted right by 2
                // and then by 1.
                c = c + (c >>> (rounds & 0x1F));
            } while (--rounds > 0);

            long stateLong = (Integer.rotateLeft(b, 31) ^ a ^ c);
            // & 127 leaves 0..127, so factor ranges from 1.0 to 128.0.
            double factor = 1.0 + (stateLong & 127);
            // Converting to double before abs keeps Integer.MIN_VALUE positive (2147483648.0).
            // Example: value 2.0, factor 5, c = -3 gives denom 4 and a result of 2.5.
            double denom = Math.abs((double) c) + 1.0;
            double res = (value * factor) / denom;
            out[i] = res;
        }
        return out;
    }

    /**
     * Derives x, z and v from the bit count of aVal^bVal^seed and from aVal. It then takes the gcd
     * of two positive longs built from the inputs plus low state bytes, and xors that gcd with a
     * last int mix.
     */
    public long mixLongPair(int aVal, int bVal) {
        int y = Integer.bitCount(aVal ^ bVal ^ seed) ^ 0x105a7eb0;
        Integer.rotateLeft(274366128, 16);
        for (int j = 0; j < 2; j++) {
            Integer.reverse(seed);
        }
        int t = (y | 0x105a7eb0) ^ y & 0x1a9;
        int x = (t ^ t - aVal) - (274366128 + y) * 601;
        int z = 0x105a7eb0 ^ (0x105a7eb0 | x);
        int w = y ^ ((seed | y) ^ y & 0x185) - (x - aVal);
        int v;
        if ((Integer.reverse(x) ^ z) < x) {
            v = w - (Integer.rotateRight(w, x & 0x1F) + x * w);
            z += z - aVal ^ (Integer.reverseBytes(x) ^ v);
        } else {
            v = w * aVal;
        }
        // Both operands are at least 1: the absolute value of a widened int is never negative,
        // even for Integer.MIN_VALUE, and a low byte plus one is added. That keeps the loop finite
        // and the gcd at least 1.
        long a = Math.abs((long) aVal) + (x & 0xFF) + 1L;
        long b = Math.abs((long) bVal) + (z & 0xFF) + 1L;

        // Euclid's loop: for a = 12 and b = 18 the pairs go (18,12), (12,6), (6,0), leaving a = 6.
        while (b != 0L) {
            long r = a % b;
            a = b;
            b = r;
        }
        // The int expression is sign-extended to long before the xor, so a negative mix flips all
        // high 32 bits of the gcd.
        return a ^ (x ^ Integer.rotateLeft(z, 3) - v);
    }

    /**
     * Mixes two ints with seed into one int. i also enters separately from the combined xor, so
     * swapping i and j generally changes the result.
     */
    public int combineInts(int i, int j) {
        int y = j ^ i ^ seed;
        int z = (Integer.reverseBytes(y) ^ 0x105a819f) + Integer.rotateRight(y, y & 0x1F);
        int w;
        if ((y + i) * 791 < 29) {
            w = y - ((i | z) ^ z & 412);
        } else {
            w = y + ((y | 0x105a819f) ^ y & 0x141 ^ 0xddd78bf2);
        }
        int v = w << (seed & 0x1F);
        int u = z + (Integer.highestOneBit(w) ^ v);
        return Integer.rotateLeft(v, 25) ^ w ^ u;
    }

    /**
     * i and j enter only through i ^ j ^ seed. Swapping them gives the same result, and so does
     * any pair with the same xor, such as (1,2) and (0,3).
     */
    public int mixIntPair(int i, int j) {
        int y = Integer.reverse(i ^ j ^ seed) ^ 0x105a7eb4;
        int rot = Integer.rotateRight(274366132, y & 0x1F);
        int t = 274366132 - (y ^ y);
        int u = t + ((t | rot) ^ t & 0x394);
        int s = seed;
        int v = Integer.lowestOneBit(s) ^ u;
        return (rot + rot) * 787 ^ s ^ rot ^ Integer.rotateLeft(u, 31) ^ v;
    }

    public int blendInts(int i, int j) {
        int y = j ^ i ^ seed;
        Integer.bitCount(y);
        int s = seed;
        int v = 274366194;
        int x = y + s ^ y - 274366194;
        // The branch depends on i alone: the wrapping product's low two bits pick 0, 1, or the
        // shared branch for 2 and 3.
        int sel = (274366194 + i) * 395 & 3;
        if (sel == 0) {
            v = Integer.rotateLeft(x, x & 0x1F) + 1305992574;
        } else if (sel == 1) {
            y = Integer.lowestOneBit(y) ^ 0x105a7ef2;
        } else {
            v = 274366194 - (x << (s & 0x1F) ^ 274366194 - i);
        }
        int w = v + (Integer.rotateLeft(x, v & 0x1F) + (y + x) * 295);
        int k = 4;
        // Four rounds with k = 4, 3, 2, 1. Each compares w arithmetic-shifted by seed's low five
        // bits against k, then updates either w or x.
        do {
            if (w >> (seed & 0x1F) >= k) {
                w -= x ^ x ^ y * i;
            } else {
                x ^= Integer.rotateRight(w, seed & 0x1F);
            }
        } while (--k > 0);
        int z = x - (Integer.highestOneBit(i) ^ x ^ (x ^ i));
        return Integer.rotateLeft(w - (w + w - (w ^ w)), 25) + z ^ y;
    }

    /**
     * Mixes one int: it runs three fixed rounds between x and y, then a signed test on a wrapped
     * product picks whether y absorbs input or z absorbs x and y.
     */
    public int mixInt(int input) {
        int x = seed ^ input;
        int y = (Integer.reverseBytes(x) ^ 0x105a7e9f) * x ^ ((x | 0x105a7e9f) ^ x & 0x143);
        for (int i = 0; i < 3; i++) {
            x ^= 274366111 + y;
            y -= x + 274366111;
        }
        int t = (x ^ input) + (y + 274366111) * 649;
        int z = 274366111 + t;
        if ((t + 274366112) * 517 >= 1) {
            y = y * input;
        } else {
            z += y + x;
        }
        int v = (y | x) ^ y & 0x219;
        int w = v * z + (y >>> (v & 0x1F));
        return Integer.rotateLeft(z, 8) - y ^ w;
    }

    /**
     * Returns min(length, 32) ints. The state words a and y carry over from element to element, so
     * out[k] depends on every input up to k and not only on inputs[k].
     */
    public int[] mixInts(int[] inputs) {
        int a = seed;
        int mask = Integer.bitCount(a);
        int x = 274366750;
        int y = mask ^ 0x105a811e;
        int n = (inputs == null) ? 0 : Math.min(inputs.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = inputs[k];
            y -= (a + seed) * 71;
            int t = x ^ (seed + a) * 193;
            for (int z = 0; z < 2; z++) {
                y ^= (t + y) * 795 ^ (Integer.highestOneBit(t) ^ y);
            }
            int zero = y - y;
            a += Integer.highestOneBit(v) ^ zero;
            int shift = y & 0x1F;
            x = zero ^ zero << shift;
            if (Integer.rotateLeft(x, shift) != 9) {
                y += (v | y) ^ (y & 713);
                a ^= Integer.rotateLeft(a, y & 0x1F) - (Integer.highestOneBit(seed) ^ a);
            } else {
                x = x + (x + x) * 549;
            }
            out[k] = Integer.rotateLeft(x, 13) + y ^ a;
        }
        return out;
    }

    /**
     * Follows the same pattern as mixLongPair: set up state from aVal^bVal^seed, branch on an
     * opcode, run three rounds, then take the gcd of two positive longs and xor the result with a
     * final int mix.
     */
    public long gcdMix(int aVal, int bVal) {
        int x = aVal ^ bVal ^ seed;
        int y = Integer.reverse(x) ^ 0x105a80c9;
        int v = 274366665;
        int rounds = 3;
        // << binds before &, so the opcode is the low two bits of the shifted constant, always
        // 0..3.
        int opcode = 274366665 << (x & 0x1F) & 3;
        if (opcode == 0) {
            v = 274366665 + (274366665 + x) * 71;
        } else if (opcode == 1) {
            y -= y - x;
        } else if (opcode == 2) {
            y ^= (Integer.bitCount(seed) ^ 0x105a80c9) - (y >> (seed & 0x1F));
        } else if (opcode == 3) {
            x = (x & 0x3d8 ^ (x | x)) + (x - x);
        } else {
            x = x ^ (y ^ y);
        }
        int zero = y ^ y;
        int p = v ^ (Integer.reverse(y) ^ v ^ zero);
        int q = y ^ (zero ^ ((seed | x) ^ x & 0x352));
        int w = p ^ p + q;
        while (rounds-- > 0) {
            // Three rounds; in each, the ternary picks either a product with aVal or a plain xor
            // with seed, based on a signed comparison of q shifted by w's low five bits.
            w ^= q >> (w & 0x1F) >= q ? q * aVal + ((w | q) ^ w & 0x6B) : seed ^ w;
        }
        int r = w + (w + x) * 335 - seed * x;
        long a = Math.abs((long) aVal) + (x & 0xFF) + 1L;
        // Both operands are at least 1 for the same reason as in mixLongPair, so the gcd loop ends
        // with a result of at least 1.
        long b = Math.abs((long) bVal) + (r & 0xFF) + 1L;
        while (b != 0L) {
            long t = a % b;
            a = b;
            b = t;
        }
        return a ^ (x ^ Integer.rotateLeft(r, 7) + q);
    }

    /**
     * Reads at most 32 values from last to first and puts each one into one of 11 buckets keyed
     * 0..10. The stored entry is v ^ g1, not v itself. The LinkedHashMap keeps keys in the order
     * they were first filled, every list is non-empty, the list sizes add up to the number
     * processed, and null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] data) {
        int g0 = seed;
        int mask = Integer.bitCount(g0);
        int b = 274366547;
        int g1 = mask ^ 0x105a8053;
        final int MOD = 11;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[n - 1 - i];
            int t = b ^ b - v;
            Integer.bitCount(seed);
            for (int k = 0; k < 3; k++) {
                g1 += (g1 + t) * 369 ^ g1 - t;
            }
            Integer.highestOneBit(g0);
            int rot = Integer.rotateLeft(g1, v & 0x1F);
            b = rot - (rot - seed);
            // Clearing the sign bit keeps the remainder non-negative, so a combine of 25 lands in
            // bucket 3 and never in a negative key.
            int hh = ((Integer.rotateLeft(b, 17) ^ g0 ^ g1) & 0x7fffffff) % MOD;
            List<Integer> lst = buckets.get(hh);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(hh, lst);
            }
            lst.add(v ^ g1);
        }
        return buckets;
    }

    /**
     * Spreads at most 64 chars over 7 bins. h1 is set only before the loop, so every step adds the
     * same weight (h1 & 3) + 1, which lies in 1..4. The bins therefore sum to n times that weight:
     * ten chars at weight 3 give 30.
     */
    public int[] histogramText(String text) {
        int a = seed;
        int mask = Integer.reverseBytes(a);
        int h0 = 274366797;
        int h1 = mask ^ 0x105a814d;
        final int B = 7;
        final int limit = 64;
        String base = (text == null) ? "" : text;
        int n = Math.min(base.length(), limit);
        int[] hist = new int[B];
        for (int i = 0; i < n; i++) {
            char ch0 = base.charAt(i);
            int t = a + (a + h1 + ((h0 | h0) ^ h0 & 694));
            int j = 2;
            while (j-- > 0) {
                // Runs twice, with j = 1 and then 0 inside the body; j only matters in the second
                // arm of the ternary.
                t ^= (h0 + h1) * 265 > h1 ? h0 * ch0 : h1 + j + (t - h1);
            }
            int u = t + ((t | seed) ^ t & 0x2F4);
            int v = u ^ (h1 >> (seed & 0x1F)) - (u >> (seed & 0x1F));
            a = v ^ seed + h0 + (h0 >>> (v & 0x1F));
            h0 = Integer.bitCount(a) ^ a;
            int idx = ((Integer.rotateLeft(h0, 15) ^ a ^ h1) & 0x7fffffff) % B;
            hist[idx] += ((h1 & 3) + 1);
        }
        return hist;
    }

    /**
     * Spreads at most 64 chars over 16 bins, each step adding (c & 3) + 1 using the c left after
     * that step. The bins sum to between n and 4n.
     */
    public int[] histogramChars(String text) {
        int a = seed;
        int mask = Integer.reverse(a);
        int b = 274366247;
        int c = mask ^ 0x105a7f27;
        final int limit = 64;
        String base = (text == null) ? "" : text;
        int n = Math.min(base.length(), limit);
        int[] hist = new int[16];
        for (int i = 0; i < n; i++) {
            char ch = base.charAt(i);
            int t = b + (seed + c + (a + b) * 959);
            for (int k = 0; k < 2; k++) {
                a -= c ^ a;
            }
            int u = Integer.bitCount(ch) ^ a;
            int v = c ^ Integer.lowestOneBit(c) ^ u;
            int w = t - (ch + v) * 341;
            c = v ^ v ^ (a + a) * 845;
            b = w - ((w | a) ^ w & 0xC7 ^ c >> (a & 0x1F));
            int sel = a - b & 3;
            if (sel == 0) {
                b -= c - b;
            } else if (sel == 1) {
                c = (b >>> (seed & 0x1F)) + (c >> (b & 0x1F));
            } else {
                c += (Integer.bitCount(c) ^ c) - ((a | c) ^ a & 0x84);
            }
            // Masking the sign bit before % 16 keeps the index in 0..15.
            hist[((Integer.rotateLeft(b, 19) - c ^ a) & 0x7fffffff) % 16] += (c & 3) + 1;
        }
        return hist;
    }

    /**
     * Returns min(length, 32) bytes, starting from start xor seed. The inner loop runs four times
     * with rounds = 3, 2, 1, 0 in its body, so the else branch sets q to 0 when it runs on the
     * last pass.
     */
    public byte[] shiftBytes(byte[] data, int start) {
        int k = start ^ seed;
        int mask = Integer.bitCount(k);
        int q = 274366192;
        int r = mask ^ 0x105a7ef0;
        int s = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[s];
        for (int i = 0; i < s; i++) {
            byte cur = data[i];
            // cur is sign-extended, but & 0x1F still gives 0..31; >> keeps r's sign while it
            // shifts.
            int acc = k - (r << (q & 0x1F)) ^ r >> (cur & 0x1F);
            int rounds = 4;
            while (rounds-- > 0) {
                if ((r + r) * 697 != q) {
                    acc += (Integer.reverse(r) ^ q) - (q - cur);
                } else {
                    q = r * rounds;
                }
            }
            int shift = r & 0x1F;
            int t = acc + (Integer.rotateRight(r, shift) - q * r);
            q += (r | seed) ^ r & 0x69;
            if ((t ^ t) >= 18) {
                k = t - ((q << (seed & 0x1F)) - (t >> shift));
                q += Integer.reverseBytes(q) ^ q;
            } else {
                k = t + ((r >>> (t & 0x1F)) + (r >>> (seed & 0x1F)));
            }
            out[i] = (byte) (Integer.rotateLeft(q, 28) - r ^ k);
        }
        return out;
    }

    /**
     * Returns min(length, 32) bytes, starting from startA xor seed. Each byte is sign-extended, so
     * 0xFF takes part in the arithmetic as -1.
     */
    public byte[] xorBytes(byte[] data, int startA) {
        int a = startA ^ seed;
        int k = 0x105a7fb9 ^ Integer.reverseBytes(a);
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int sq = a * a;
            int t = sq + (sq * b - (Integer.reverseBytes(b) ^ k));
            // The wrapping test holds at least when b is 0 or a is 1; then a and t get extra
            // updates, and otherwise only k moves.
            if (a * b == b) {
                a ^= (a ^ t) - (k - k);
                t += (t | b) ^ t & 0x3AF ^ (t + t) * 485;
            } else {
                k += t >> (t & 0x1F);
            }
            int u = b + t;
            int v = k + (u ^ (t + seed) * 225);
            k = v + (v ^ seed);
            out[i] = (byte) (Integer.rotateLeft(t, 24) ^ a ^ k);
        }
        return out;
    }

    /**
     * Runs input through mixSingle on a new MixHash each call and then mixes the result with seed.
     * The final value therefore depends on both that call and this instance's seed.
     */
    public int scrambleInt(int input) {
        int a = new MixHash().mixSingle(input);
        int b = seed ^ a;
        int mask = Integer.reverseBytes(b);
        int d = 274366846;
        int e = mask ^ 0x105a817e;
        int c = seed;
        if (((0x105a817e | c) ^ 0x72) >= a) {
            b += e + c;
            d = b ^ c;
        } else {
            e = Integer.rotateLeft(b, 30) ^ 274366846 - a;
        }
        int f = b ^ e;
        int g = (e - (e + e) ^ f) + f * f;
        return f ^ Integer.rotateLeft(d * seed, 28) + g;
    }

    /**
     * The list length is n clamped to 0..64, and n also seeds a. q counts down from k-1 to 0, and
     * each element packs its final combine into the high 32 bits and c into the low 32 bits.
     */
    public List<Long> listLongs(int n) {
        int a = seed ^ n;
        int mask = Integer.bitCount(a);
        int c = 274366204;
        int d = mask ^ 0x105a7efc;
        List<Long> out = new ArrayList<>();
        int k = Math.min(64, Math.max(0, n));
        for (int i = 0; i < k; i++) {
            int q = k - 1 - i;
            int e = a + (Integer.rotateRight(c, a & 0x1F) ^ (a ^ c));
            int j = 2;
            while (j-- > 0) {
                // Runs twice with j = 1 and then 0; the sign of the wrapped test (d+d)*55 > d
                // picks the update form on each pass.
                e ^= (d + d) * 55 > d ? seed + e ^ c * e : d - e - (Integer.lowestOneBit(j) ^ e);
            }
            int f = e + ((d + c) * 45 + (Integer.bitCount(seed) ^ d));
            d ^= d;
            a = f ^ f >> (seed & 0x1F);
            int g = c - (((q | d) ^ d & 0x7A) + (a + c) * 525);
            if (d >>> (seed & 0x1F) != g) {
                c = g - a * a;
                d += c - c;
            } else {
                c = g ^ (a ^ g);
            }
            out.add(((long) (Integer.rotateLeft(c, 13) - d ^ a) << 32) ^ (c & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Splits the capped prefix read from its last char to its first, so joined pieces give that
     * prefix reversed. A piece closes when bit 1 of (rotateLeft(c,14)+d)^a is zero.
     */
    public List<String> chunkText(String text) {
        int a = seed;
        int mask = Integer.reverse(a);
        int c = 274366531;
        int d = mask ^ 0x105a8043;
        String base = (text == null) ? "" : text;
        int n = Math.min(base.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch1 = base.charAt(n - 1 - i);
            int t = c - (c + d ^ Integer.rotateLeft(d, ch1 & 0x1F));
            int u = d - (Integer.lowestOneBit(seed) ^ t ^ (a ^ seed));
            a += t - u - t * u;
            if ((Integer.bitCount(a) ^ t) > t) {
                t ^= a + u + (Integer.reverse(seed) ^ a);
                u -= t >> (t & 0x1F);
            } else {
                a ^= (seed + u) * 83 ^ (t + t) * 207;
            }
            int j = 2;
            while (j-- > 0) {
                // Two passes; each either pulls the char into a or squares u into itself, based on
                // a signed comparison with a.
                if (((seed | a) ^ a & 71) >= a) {
                    a -= (t ^ ch1) + a * ch1;
                } else {
                    u ^= u * u;
                }
            }
            d = u ^ a - seed;
            c = t + t * ch1;
            buf.append(ch1);
            if (((Integer.rotateLeft(c, 14) + d ^ a) & 2) == 0) {
                out.add(buf.toString());
                // toString has already copied the piece into a new String, so clearing and reusing
                // the one builder leaves the stored pieces untouched.
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }
}
