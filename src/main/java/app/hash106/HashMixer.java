/*
 * Deterministic integer mixers that turn strings, int and long arrays, bytes, doubles, grids and
 * maps into hashes, transformed arrays, bucket maps, key counts or split string pieces. Each
 * public method works alone: it builds local state from constants and, in most cases, the seed
 * field, then folds the input in one element at a time, so each step's state depends on all
 * earlier elements. No method assigns salt or seed, so calls may run in any order, and equal input
 * with an equal seed gives equal results. Inputs are capped before the loop: 32 array elements, 64
 * characters, 16 rows by 16 columns, or a count of 64. Null arrays, strings and maps are treated
 * as empty.
 */
package app.hash106;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// All these methods produce a hash of some kind and are independent calculations.
public final class HashMixer {
    public final long salt = 715809805L;
    /**
     * Most methods start their local state from this value. It is public and mutable, so
     * reassigning it changes their later outputs.
     */
    public int seed = 314978;

    /**
     * Builds a count map keyed by each trimmed line plus a one- or two-digit hex suffix in 0..1f
     * taken from the running mix state. The state carries across lines, so the same text at
     * different positions can get different suffixes and land in separate entries. Equal text with
     * an equal suffix increments one entry, and LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countMixedKeys(String[] lines) {
        int state = seed;
        int mix = 0x2aaa6703 ^ Integer.reverseBytes(state);

        // A null array gives n = 0 and an empty map; with 50 lines, only the first 32 are read.
        int n = (lines == null) ? 0 : Math.min(lines.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = lines[i];
            // A null line contributes hash 0 and, below, an empty base string, so it still
            // produces a key that is only the suffix.
            int sh = (s == null) ? 0 : s.hashCode();

            int rounds = 3;
            int shifted;
            // The body runs exactly three times (rounds 3, 2, 1), and only the shifted value from
            // the last pass survives to the next step.
            do {
                // Shifting by mix & 31 keeps the amount in 0..31, the same range Java itself uses
                // for int shift counts.
                shifted = mix << (mix & 31);
                state ^= (mix | shifted) ^ mix & 0x224;
            } while (--rounds > 0);

            int x = mix >>> (sh & 31) ^ shifted;

            for (int k = 0; k < 2; k++) {
                x -= mix * sh;
                state ^= (seed | state) ^ state & 0x52;
            }

            // state, x and mix are updated from the line's hash, so the next line's key depends on
            // every earlier line.
            state += sh * state + (state + x);
            int t = mix - ((x + seed) * 303 + (mix - seed));
            mix = t ^ t + x + (state + t) * 671;

            String base = (s == null) ? "" : s.trim();
            // The & 31 bounds the suffix to 0..31, so toHexString yields "0" to "1f". For example,
            // a value of 26 gives "1a", and the line " abc " becomes key "abc1a".
            String key = base + Integer.toHexString((Integer.rotateLeft(x
                - (mix >> (seed & 31) ^ (state + x) * 827), 9) + mix ^ state) & 31);

            // The first occurrence stores 1, and each later one adds one to the stored count.
            Integer prev = counts.get(key);
            counts.put(key, (prev == null) ? 1 : prev + 1);
        }

        return counts;
    }

    /**
     * Splits the first 64 characters into consecutive pieces but walks them from last to first, so
     * each piece holds reversed text and the pieces also come in reverse. Concatenating the result
     * for "hello" gives "olleh", wherever the splits fall. A piece ends after a character when
     * bits 1 and 2 of a mixed value are both zero, and null or empty input yields an empty array.
     */
    public String[] splitChunks(String src) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 715809946;
        int mix = reversed ^ 0x2aaa649a;

        String text = (src == null) ? "" : src;
        int n = Math.min(text.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder b2 = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Index n - 1 - i visits positions n - 1 down to 0; with "abc" the order is 'c', 'b',
            // 'a'.
            char c = text.charAt(n - 1 - i);

            int doubled = acc | acc;
            int t = mix - (state + seed ^ (acc & 0x39b ^ doubled));
            mix = t ^ (seed ^ state) - (t + c) * 97;

            int step;
            // The branch depends on acc and mix from earlier characters, and the chosen step is
            // then rotated by seed & 31 into acc.
            if ((acc & 0x165 ^ doubled) <= mix) {
                step = state ^ (Integer.highestOneBit(c) ^ mix ^ state - seed);
                acc ^= step + acc;
            } else {
                step = state + (acc + acc) * 645;
            }
            acc += step - step + Integer.rotateRight(step, seed & 31);

            // The & 3 result is in 0..3 even when mix is negative, so one of the four branches
            // below always runs.
            int mod = (Integer.bitCount(mix) ^ mix) & 3;

            if (mod == 0) {
                int delta = acc - acc;
                mix -= delta;
            } else if (mod == 1) {
                acc = Integer.reverse(mix) ^ acc ^ ((mix | mix) ^ mix & 0xc7);
            } else if (mod == 2) {
                int delta = acc * mix - (mix << (acc & 31));
                mix -= delta;
            } else if (mod == 3) {
                Integer.rotateRight(step, c & 31);
                Integer.rotateRight(acc, seed & 31);
            }

            // state is rebuilt from the lowest set bit of mix and from acc, which links this
            // character's mixing to the next.
            state = Integer.lowestOneBit(mix) ^ acc;

            b2 = b2.append(c);

            // Mask 6 tests bits 1 and 2, so a piece ends after a character when both bits are
            // clear.
            if (((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 6) == 0) {
                parts.add(b2.toString());
                b2 = new StringBuilder();
            }
        }

        // Characters after the last split form a final piece. A piece is closed only right after a
        // character is appended, so the array never holds an empty string.
        if (b2.length() > 0) parts.add(b2.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes the pair with seed into y, aa and t, then returns the greatest common divisor of two
     * values derived from the inputs, XORed with the mixed state. Swapping first and second keeps
     * base the same but not the gcd operands, because each operand gets a different offset.
     */
    public long pairHash(int first, int second) {
        int base = first ^ second ^ seed;

        int swapped = Integer.reverseBytes(base);
        // XORing with swapped twice cancels it, so y starts as the constant alone, and the input
        // reaches y only through the loop below.
        int y = swapped ^ (swapped ^ 0x2aaa678d);
        int aa = 0x2aaa678d ^ Integer.rotateRight(715810701, y & 31) + y * base;

        int i = 3;
        // Three passes (i = 3, 2, 1); each pass feeds base and aa into y before base itself is
        // shifted unsigned by seed & 31 and refilled from aa.
        do {
            y += base * aa + (y >> (aa & 31));
            int shifted = aa >> (base & 31);
            base = (base >>> (seed & 31)) + shifted;
        } while (--i > 0);

        Integer.highestOneBit(base);

        for (int k = 0; k < 4; k++) {
            base = (base ^ aa) + (y + y) * 433;
        }

        int t = base ^ base >>> (seed & 31);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The +1
        // and the masked offset of 0..255 make both operands at least 1, so the gcd loop ends with
        // a positive divisor.
        long x = Math.abs((long) first) + (t & 0xff) + 1L;
        long yy = Math.abs((long) second) + (aa & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (true) {
            // Worked case x = 12, yy = 18: the pairs go (12,18), (18,12), (12,6), (6,0), and prev
            // = 6 goes into the XOR.
            long prev = x;
            x = yy;
            if (x == 0L) {
                // Addition binds tighter than XOR, so this is t ^ (rotated aa + y). That int is
                // sign-extended to long, so a negative value flips the upper 32 bits of the gcd.
                return prev ^ (t ^ Integer.rotateLeft(aa, 12) + y);
            }
            yy = prev % x;
        }
    }

    /**
     * Hashes up to 16 rows by 16 columns of a possibly jagged grid, folding each cell into the
     * running h and r. A null or empty grid still returns a value derived from seed alone.
     */
    public long hashMatrix(int[][] grid) {
        int h = seed;
        int r = Integer.bitCount(h) ^ 0x2aaa65a0;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            // Null rows are skipped without touching state, so a grid with a null row hashes the
            // same as the grid with that row removed.
            if (row == null) continue;

            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                // t is a fresh four-slot array for each cell, and its entries are folded into
                // mixed in order below.
                int[] t = new int[4];
                int q = grid[i][j];

                h ^= Integer.rotateRight(715810208, h & 31) - (Integer.reverse(h) ^ r);
                // The cell value enters only here, bit-reversed, and later steps for the cell
                // depend on it through mixed.
                int mixed = 715810208 + r + (r ^ Integer.reverse(q));

                t[0] = mixed + mixed;
                t[1] = -1596480512;
                t[2] = Integer.lowestOneBit(h) ^ mixed;
                t[3] = Integer.bitCount(h) ^ h;

                for (int k = 0; k < 4; k++) {
                    mixed ^= ((t[k] | h) ^ h & 0x35f) + Integer.rotateRight(715810208, seed & 31);
                }

                // r carries this cell's mix into the next cell.
                r = (h + 715810208 ^ mixed - h) + mixed;
            }
        }

        // Precedence groups this as (high << 32) ^ (715810208 & mask). The shifted part has zero
        // low bits, so the low 32 bits are that constant, and the grid affects the high 32 bits.
        return (long) (Integer.rotateLeft(715810208, 6) - r ^ h) << 32 ^ 715810208 & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints to an array of the same capped length. Each output depends on its element
     * and, through state, mix and c, on every earlier one, so reordering the input changes the
     * values, not just their order.
     */
    public int[] transformInts(int[] in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int c = 715809862;
        int mix = bits ^ 0x2aaa6446;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int t = state ^ (c + seed) * 627 + (c ^ state);
            int u = (t - ((t | mix) ^ t & 0x140)) * mix ^ (Integer.reverse(seed) ^ c);

            state = u - (u - u);

            // Two passes fold the value into state and advance mix by seed + c.
            for (int k = 0; k < 2; k++) {
                state -= mix ^ v;
                mix ^= seed + c;
            }

            // Runs with rounds 2 then 1, and rounds is part of the multiplier.
            int rounds = 2;
            do {
                c += (state | c) ^ state & 0x281;
                mix ^= (state ^ mix) + (c + rounds) * 479;
            } while (--rounds > 0);

            // The value's low five bits choose the left shift of mix here.
            c ^= (state >>> (seed & 31)) + (mix << (v & 31));

            // XOR binds last, so the output is (rotated c + mix) ^ state.
            out[i] = Integer.rotateLeft(c, 4) + mix ^ state;
        }

        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map, keyed by prefix + original key + a hex
     * tag from the running mix state, with values converted to strings. Null keys and values
     * become the text "null". If two entries produce the same new key, the later value replaces
     * the earlier one, and the result has fewer entries than the input.
     */
    public Map<String, String> prefixEntries(Map<String, String> map, String prefix) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 715810381;
        int x = bits ^ 0x2aaa664d;

        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns the empty map before any mixing.
        if (map == null) return out;

        // A null prefix is treated as empty.
        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            int[] t = new int[4];
            String k = String.valueOf(e.getKey());
            // The key's hashCode feeds the rotation in t[3] and, in mode 2, the next x.
            int base = k.hashCode();

            // h, x and acc persist across entries, so the tags depend on the source map's
            // iteration order.
            x -= h >> (seed & 31);
            acc ^= h + x + (Integer.lowestOneBit(acc) ^ x);
            h ^= Integer.rotateLeft(x, acc & 31);

            t[0] = x + x;
            int twice = h + h;
            t[1] = twice * 811;
            t[2] = h - seed;
            t[3] = Integer.rotateLeft(x, base & 31);

            for (int j = 0; j < 4; j++) {
                acc = (t[j] ^ x) - (Integer.highestOneBit(acc) ^ h);
            }

            // mode is the two low bits of (x + h) * 927, so it is in 0..3.
            int mode = (x + h) * 927 & 3;
            if (mode == 0) {
                h = (seed + x) * 267 - (h - acc);
            } else if (mode == 1) {
                h ^= acc - acc;
            } else if (mode == 2) {
                x = Integer.lowestOneBit(base) ^ acc ^ twice;
            } else if (mode == 3) {
                acc -= (seed | h) ^ h & 0x9a;
            } else {
                x += h ^ acc;
            }

            // toHexString gives the unsigned form without leading zeros, so the tag is one to
            // eight hex digits. For example, key "id" with prefix "p_" and a tag value of 255
            // gives "p_idff".
            String keyOut = pre + k + Integer.toHexString(Integer.rotateLeft(acc, 14) ^ h ^ x);
            out.put(keyOut, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Starts from another hasher's mixSingle result for the input, then mixes it with seed through
     * one of four branches chosen from derived bits.
     */
    public int scramble(int in) {
        int base = new app.hash92.Hasher().mixSingle(in);

        int a = Integer.reverse(seed ^ base) ^ 0x2aaa64ed;
        // a ^ (a ^ base) cancels to base, so x starts as the delegated result.
        int x = a ^ (a ^ base);
        int low = Integer.lowestOneBit(seed) ^ x;
        int y = low ^ Integer.rotateRight(low, seed & 31);

        for (int j = 1; j > 0; --j) {
            int next = j - 1;
            if (y * next != next) {
                Integer.reverse(seed);
            }
        }

        int p = x << (x & 31);
        int q = Integer.bitCount(seed) ^ x;
        // & binds before ^, so this is ((p | base) ^ (p & 0x47)) & 3, which is in 0..3.
        int mode = ((p | base) ^ p & 0x47) & 3;

        if (mode == 0) {
            x ^= ((q | p) ^ q & 0x268) - Integer.rotateRight(p, base & 31);
        } else if (mode == 1) {
            q ^= (p | q) ^ p & 0x31f;
        } else if (mode == 2) {
            x += (q + p) * 275 + Integer.rotateRight(x, seed & 31);
        } else if (mode == 3) {
            p = x >>> (p & 31);
        } else {
            q ^= (p >>> (q & 31)) - ((seed | x) ^ x & 0x330);
        }

        // Returns (rotated q - x) ^ p, using whichever of x, q and p the chosen branch changed.
        return Integer.rotateLeft(q, 27) - x ^ p;
    }

    /**
     * Walks up to 16 rows by 16 columns, reads each row from its last capped column back to the
     * first, and skips null rows. h, acc and r are updated once per visited cell and packed into a
     * long at the end.
     */
    public long hashMatrixReversed(int[][] grid) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 715810487;
        int r = reversed ^ 0x2aaa66b7;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                // With a 20-element row, cols is 16, and the visited indices run from 15 down to
                // 0.
                int q = grid[i][cols - 1 - j];

                int rr = r + acc;
                // & binds before ^, so the test is ((acc & 0x261) ^ acc) == 11.
                if ((acc & 0x261 ^ (acc | acc)) == 11) {
                    rr += Integer.rotateLeft(h, rr & 31);
                }

                int[] t = new int[2];
                acc = (seed | rr) ^ rr & 0x3b7;
                t[0] = Integer.lowestOneBit(acc) ^ h;
                t[1] = acc + rr;

                // h is reassigned on both passes, each time from rr shifted by one t entry.
                for (int k = 0; k < 2; k++) {
                    h = rr >>> (t[k] & 31) ^ (Integer.reverseBytes(acc) ^ rr);
                }

                h -= rr ^ rr ^ ((acc | rr) ^ acc & 0x249);
                int s = rr + (h >> (seed & 31));
                // r carries the state into the next cell.
                r = s ^ (seed + s) * 211 + (h + h) * 37;
            }
        }

        // acc & 0xffffffffL zero-extends acc, so the low half holds acc's bits and the high half
        // holds the mixed value. With acc = -1, the low half is 0xffffffff and the high half is
        // unchanged.
        return (long) (Integer.rotateLeft(acc, 5) - r ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces a byte array of the capped input length from mixing state seeded by key ^ seed.
     * Each output byte is the low eight bits of an int built from acc, k and s.
     */
    public byte[] scrambleBytes(byte[] in, int key) {
        int s = key ^ seed;
        int swapped = Integer.reverseBytes(s);
        int acc = 715810671;
        int k = swapped ^ 0x2aaa676f;

        // Null input yields an empty array, and longer input is cut to 32 bytes.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = in[i];

            for (int t = 0; t < 2; t++) {
                // Precedence makes this a signed comparison: ((k | seed) ^ (k & 0x38f)) < k.
                if (((k | seed) ^ k & 0x38f) < k) {
                    acc ^= Integer.reverseBytes(seed) ^ k;
                } else {
                    acc = (acc ^ Integer.reverseBytes(t)) - Integer.rotateRight(k, seed & 31);
                }
            }

            acc = (seed | acc) ^ acc & 0xb;
            // k is rebuilt from acc and s, linking each byte's mixing to the next.
            k = acc + s;

            for (int t = 0; t < 2; t++) {
                acc ^= Integer.reverse(s) ^ s;
            }

            // The cast keeps only the low eight bits; for example, an int 0x1234 becomes byte
            // 0x34.
            out[i] = (byte) (Integer.rotateLeft(acc, 7) - k ^ s);
        }

        return out;
    }

    /**
     * Generates a list of longs whose length is count clamped to 0..64. State starts from seed ^
     * count, so count feeds the values as well as the length.
     */
    public List<Long> deriveLongs(int count) {
        int c = seed ^ count;
        int bits = Integer.bitCount(c);
        int acc = 715810187;
        int a = bits ^ 0x2aaa658b;

        List<Long> out = new ArrayList<Long>();

        // A count of -3 yields 0 and an empty list; a count of 100 yields 64 entries.
        int bound = Math.min(64, Math.max(0, count));

        for (int i = 0; i < bound; i++) {
            // t counts down from bound - 1 to 0 and feeds the branch test and the special-case
            // update below.
            int t = bound - 1 - i;
            Integer.bitCount(t);

            // Three subtractions of the same amount, since a and acc do not change inside this
            // loop.
            for (int j = 0; j < 3; j++) {
                c -= (a << (acc & 31)) + (acc + acc);
            }

            int y;
            // The special path runs only when acc is exactly t + 19.
            if (acc - t == 19) {
                acc -= a - t + (acc + a) * 797;
                y = c ^ a - seed;
            } else {
                y = c - (acc - a);
            }

            int u = y ^ (Integer.rotateLeft(y, seed & 31) ^ a * seed);
            int w = a + u - (u + u) * 277;
            a -= Integer.rotateRight(acc, seed & 31);
            c = w - ((acc + seed) * 285 + (Integer.reverseBytes(seed) ^ w));

            // The high half is the mixed value, and the low half is acc zero-extended by the mask.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 25) - a ^ c) << 32 ^ acc & 0xffffffffL));
        }

        return out;
    }

    /**
     * Hashes up to the first 32 longs, visiting them from last to first. It packs the final acc
     * into the low half and a mix of acc, h and x into the high half.
     */
    public long hashLongs(long[] in) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 715809986;
        int x = bits ^ 0x2aaa64c2;

        int n = (in == null) ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < n; i++) {
            long v = in[n - 1 - i];

            // Folds the long to an int by XORing its halves, the same folding Long.hashCode uses;
            // for example, 0x0000000100000002L becomes 3.
            int k = (int) (v ^ v >>> 32);
            // This is a signed test. When it holds, h rotates by the folded value; otherwise, x is
            // rebuilt from h and acc.
            if ((Integer.highestOneBit(h) ^ x) > 1) {
                h = Integer.rotateRight(h, k & 31);
            } else {
                x = h - seed + (acc + x) * 149;
            }

            x -= k * x + (Integer.reverse(h) ^ h);
            // acc is recomputed from h and x at each step rather than accumulated, so only its
            // final value reaches the result.
            acc = (seed + h) * 883 - ((x | h) ^ x & 0x315);
        }

        return (long) (Integer.rotateLeft(acc, 10) ^ h ^ x) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Like pairHash, this returns the gcd of two values derived from the inputs, XORed with mixed
     * state: here diff, a rotated constant and tail.
     */
    public long mixPairLong(int first, int second) {
        int x = first ^ second ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x2aaa6553;

        int z;
        // Chooses the branch by a signed comparison of bitCount(y) ^ x against 20.
        if ((Integer.bitCount(y) ^ x) <= 20) {
            z = x + (715810131 + y) * 459;
            y += Integer.bitCount(y) ^ 0x2aaa6553;
        } else {
            z = (x + y) * 777 ^ (Integer.lowestOneBit(715810131) ^ y);
        }

        // Shifting the constant by y & 31 keeps the shift count in 0..31.
        int shifted = (y ^ 0x2aaa6553) - (715810131 << (y & 31));
        int diff = z - (z ^ shifted);
        int rotated = shifted - Integer.rotateRight(715810131, seed & 31);
        // tail takes the first arm whenever (diff + 715810131) * 951, with int overflow, differs
        // from diff.
        int tail = (diff + 715810131) * 951 != diff
            ? rotated + (rotated + 715810131)
            : rotated - ((seed | diff) ^ diff & 0x3c5);

        // Both operands are at least 1. first gets 1..256 added, and second always gets 84; for
        // example, second = -5 gives 89.
        long xx = Math.abs((long) first) + (diff & 0xff) + 1L;
        long yy = Math.abs((long) second) + 83 + 1L;

        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = xx;
            xx = yy;
            if (xx == 0L) {
                // Returns gcd ^ (diff ^ rotated constant ^ tail). The int is sign-extended, so a
                // negative value sets the upper 32 bits.
                return prev ^ (diff ^ Integer.rotateLeft(715810131, 16) ^ tail);
            }
            yy = prev % xx;
        }
    }

    /**
     * Groups up to 32 values, read from last to first, into buckets 0..13 chosen by the running
     * mix, and each bucket stores v ^ k rather than v. TreeMap returns buckets in ascending key
     * order, and within a bucket the stored values follow reverse input order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] in) {
        int h = seed;
        int k = Integer.bitCount(h) ^ 0x2aaa67b4;

        int n = (in == null) ? 0 : Math.min(in.length, 32);

        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            // Reverse traversal: for {a, b, c}, the order is c, b, a.
            int v = in[n - 1 - i];

            int d = h * v;
            int t = k - ((715810740 + v) * 511 ^ d);
            k = t - (t - seed);

            // In this signed comparison, the branch updates h when the test holds and k otherwise.
            if ((Integer.reverse(v) ^ k) >= h) {
                h = (h ^ Integer.rotateLeft(h, k & 31) + (715810740 + k)) + (715810740 - seed);
            } else {
                k ^= d + (h >> (seed & 31));
            }

            // Four rounds fold j and seed into h.
            for (int j = 0; j < 4; j++) {
                int u = h + (Integer.highestOneBit(seed) ^ h);
                h = u ^ ((u | j) ^ u & 0x24b) - ((seed | u) ^ u & 0x354);
            }

            h ^= seed * h ^ ((k | k) ^ k & 0x1c0);

            // Masking clears the sign bit, so % 14 is never negative; for example, -7 & 0x7fffffff
            // is 2147483641, which gives bucket 9.
            int key = ((Integer.rotateLeft(715810740, 18) ^ h ^ k) & 0x7fffffff) % 14;
            List<Integer> bucket = buckets.get(key);
            // Buckets are created on first use, so the map holds only keys that received a value.
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(key, bucket);
            }

            // The stored value is v XORed with the current k, so the original can be recovered
            // only with that k.
            bucket.add(Integer.valueOf(v ^ k));
        }

        return buckets;
    }

    /**
     * Hashes up to the first 64 characters, read from last to first, with state seeded from
     * seedExtra ^ seed, and returns one int.
     */
    public int hashString(String s, int seedExtra) {
        int base = seedExtra ^ seed;

        int x = Integer.reverse(base);
        int a = 715809908;
        int y = x ^ 0x2aaa6474;

        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            // Characters are visited from index n - 1 down to 0.
            char code = text.charAt(n - 1 - i);

            base += y - a;

            // Runs twice, with j = 1 then 0. The signed test (seed ^ a) < j decides whether a or
            // base changes on each pass.
            for (int k = 2; k > 0; --k) {
                int j = k - 1;
                if ((seed ^ a) < j) {
                    // Integer.reverseBytes on the char, widened to int, moves its bits into the
                    // upper two bytes.
                    a ^= y * base + (Integer.reverseBytes(code) ^ a);
                } else {
                    base = y * y - (y << (a & 31));
                }
            }

            y ^= (a + y) * 433 + Integer.rotateRight(base, y & 31);
            // a is recomputed from y and base rather than accumulated.
            a = (y + base) * 909;
        }

        return Integer.rotateLeft(a, 15) + y ^ base;
    }

    /**
     * Mixes one int with seed in a fixed sequence of arithmetic and bit steps, with no loops or
     * branches.
     */
    public int mixValue(int in) {
        int s = seed ^ in;
        int c = Integer.reverseBytes(s) ^ 0x2aaa643e;

        int x = (s + s) * 843 + c * c;
        int high = Integer.highestOneBit(seed) ^ c;
        // Precedence puts + and - before & and & before ^, so this reads as (x - (x*c + ((x|c) ^
        // (x & 0x219))) - seed), XORed with high and with the parenthesised term.
        int mixed = x - (x * c + ((x | c) ^ x & 0x219)) - seed ^ high
            ^ (0x2aaa643e ^ s - in - ((c | seed) ^ c & 0x297));
        int rotated = Integer.rotateRight(mixed, seed & 31);

        // c >> (c & 31) is an arithmetic shift, so a negative c stays negative.
        return Integer.rotateLeft((in ^ mixed) - (c >> (c & 31)), 18) + c ^ rotated;
    }

    /**
     * Derives one int per input (up to 32) from the running mix, then sorts those derived values,
     * not the inputs, ascending or descending according to desc.
     */
    public int[] selectionSort(int[] in, boolean desc) {
        int h = seed;
        int r = 0x2aaa6763 ^ Integer.reverse(h);

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int k = r - r;
            int t;
            if (r - k != r) {
                k += h << (v & 31);
                int rotated = Integer.rotateRight(h, k & 31);
                t = h ^ Integer.reverse(v) ^ rotated;
            } else {
                t = h ^ ((r | r) ^ r & 0x131);
            }

            h = t + ((t ^ t) - (Integer.bitCount(v) ^ r))
                ^ Integer.rotateRight(r, seed & 31) + (k >>> (r & 31));
            r = r & 0x19d ^ (seed | r);

            for (int j = 0; j < 2; j++) {
                h -= (seed + k) * 659;
            }

            // Each slot holds a mixed value; the original input is not kept.
            out[i] = Integer.rotateLeft(k + Integer.rotateLeft(k, k & 31), 29) ^ h ^ r;
        }

        // Selection sort: each pass finds the smallest value from i onward (the largest when desc)
        // and swaps it into i. For example, {3, 1, 2} ascending becomes {1, 3, 2}, then {1, 2, 3}.
        for (int i = 0; i < out.length; i++) {
            int mi = i;
            for (int j = i + 1; j < out.length; j++) {
                // The strict comparison keeps the first of several equal values as the pick.
                boolean better = desc ? (out[j] > out[mi]) : (out[j] < out[mi]);
                if (better) mi = j;
            }
            int t = out[i];
            out[i] = out[mi];
            out[mi] = t;
        }

        return out;
    }

    /**
     * Hashes up to 64 characters, read from last to first and seeded by seedExtra ^ seed, with a
     * branch for each character chosen from state bits.
     */
    public int digestString(String s, int seedExtra) {
        int h = seedExtra ^ seed;

        int x = Integer.reverse(h);
        int acc = 715809835;
        int y = x ^ 0x2aaa642b;

        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            char code = text.charAt(n - 1 - i);

            int sum = acc + y;
            int t = sum * 739 + (h ^ acc);
            // Addition binds tighter than XOR, so this is (y*code + rotated t) ^ t.
            int u = y * code + Integer.rotateLeft(t, t & 31) ^ t;

            // y + u == u holds only when y is zero.
            if (y + u == u) {
                acc -= y ^ y;
                y = seed + acc - (u - acc);
            } else {
                u ^= Integer.rotateRight(u, code & 31) - sum;
            }

            h = u ^ acc ^ (u + code) * 121;

            // Subtraction binds before &, so d = (y - seed) & 3, and values 2 and 3 both take the
            // last branch.
            int d = y - seed & 3;
            if (d == 0) {
                h += y - code;
            } else if (d == 1) {
                y = acc + h;
            } else {
                acc += ((y | acc) ^ y & 0x1ed) - (y >> (code & 31));
            }
        }

        return Integer.rotateLeft(acc, 18) + y ^ h;
    }

    /**
     * Builds up to 32 mixed values from the inputs, then sorts them in place by insertion sort,
     * ascending or descending according to desc.
     */
    public int[] insertionSort(int[] in, boolean desc) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 715810423;
        int r = reversed ^ 0x2aaa6677;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            // Three passes (k = 3, 2, 1) update acc from v's lowest set bit and from h.
            int k = 3;
            do {
                int t = (Integer.lowestOneBit(v) ^ h) - (acc + h);
                acc = t * t + t * h;
            } while (--k > 0);

            int t = ((v | acc) ^ acc & 0x394) - (acc ^ acc);
            acc = (t + r) * 161 ^ t;
            h += (r >> (h & 31)) - (Integer.lowestOneBit(seed) ^ r);

            out[i] = Integer.rotateLeft(acc, 15) - r ^ h;
        }

        // Insertion sort: each value moves left past larger ones (smaller ones when desc), and the
        // strict comparison leaves equal values in their original relative order. For example, {3,
        // 1, 2} ascending becomes {1, 3, 2}, then {1, 2, 3}.
        for (int i = 1; i < out.length; i++) {
            int x = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? (out[j] < x) : (out[j] > x))) {
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is where the shifting stopped, which is 0 when x moved past every earlier
            // value.
            out[j + 1] = x;
        }

        return out;
    }

    /**
     * Hashes up to 16 rows by 16 columns, reading each row from its last capped column to its
     * first and skipping null rows. The cell reaches the state through Integer.bitCount(q) in the
     * inner loop.
     */
    public long hashNested(int[][] grid) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 715810490;
        int r = swapped ^ 0x2aaa66ba;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int q = grid[i][cols - 1 - j];

                h -= Integer.rotateRight(r, h & 31);
                int t = Integer.reverse(seed) ^ h;
                int u = Integer.rotateLeft(acc, r & 31) ^ t;
                acc -= h + seed;
                r = u + (Integer.rotateLeft(u, seed & 31) - u * h);

                int k = 2;
                // Two passes; the test compares h, shifted left by its own low five bits, against
                // acc.
                do {
                    int z = h & 31;
                    if (h << z != acc) {
                        r = Integer.rotateLeft(acc, z) + (Integer.bitCount(q) ^ acc);
                    } else {
                        h ^= (h ^ acc) + Integer.rotateRight(h, r & 31);
                    }
                } while (--k > 0);
            }
        }

        // The low half is acc zero-extended, and the high half mixes acc, h and r.
        return (long) (Integer.rotateLeft(acc, 25) ^ h ^ r) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scans up to 32 positions and returns the last index where the mixed value equals target. It
     * returns -1 when none match, including for null or empty input.
     */
    public int indexOfMixed(int[] in, int target) {
        int h = seed ^ target;

        int reversed = Integer.reverse(h);
        int acc = 715809808;
        int r = reversed ^ 0x2aaa6410;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int best = -1;

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int t = acc + (r & 0x26c ^ (r | r));
            r = t - t;
            acc = h - seed;
            Integer.lowestOneBit(acc);

            for (int k = 0; k < 2; k++) {
                r ^= Integer.rotateRight(acc, acc & 31);
            }

            if ((Integer.rotateLeft(acc, 17) + r ^ h) == target) {
                // best is overwritten on each match, so a later match replaces an earlier one.
                best = i;
            }
        }

        return best;
    }

    /**
     * Maps up to 32 ints to a same-length array through a running state, so each output also
     * depends on earlier elements. The element itself enters only as the rotation count v & 31.
     */
    public int[] transformArray(int[] in) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 715810272;
        int r = bits ^ 0x2aaa65e0;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            // tmp is rebuilt from r, seed and acc for each element and folded into acc four times.
            int[] tmp = new int[4];
            tmp[0] = r + r;
            tmp[1] = Integer.highestOneBit(seed) ^ r;
            tmp[2] = r >> (seed & 31);
            tmp[3] = Integer.rotateLeft(acc, seed & 31);

            for (int j = 0; j < 4; j++) {
                acc -= r * r - (tmp[j] + r) * 539;
            }

            int a = acc * h;
            int k = 3;
            // Runs with k = 3, 2, 1, and k is subtracted into h on each pass.
            do {
                a ^= Integer.rotateRight(acc, v & 31) ^ ((seed | h) ^ h & 0x2d1);
                h ^= a - k;
            } while (--k > 0);

            h = acc - h;
            r = a ^ Integer.reverse(acc);

            out[i] = Integer.rotateLeft(acc, 25) ^ h ^ r;
        }

        return out;
    }

    /**
     * Groups up to 32 values into buckets 0..9 by a running mix, storing v ^ r. LinkedHashMap
     * keeps bucket keys in the order each was first filled.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] in) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 715810788;
        int r = swapped ^ 0x2aaa67e4;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> map =
            new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = in[i];

            // The two low bits of (r + seed) * 79 pick one of four updates, and k == 3 takes the
            // final else.
            int k = (r + seed) * 79 & 3;
            if (k == 0) {
                h += r - seed - (r ^ r);
            } else if (k == 1) {
                h = acc - r;
            } else if (k == 2) {
                r -= h - v;
            } else {
                int shift = v & 31;
                // acc shifts arithmetically and h shifts logically, both by v & 31.
                acc = acc >> shift ^ h >>> shift;
            }

            h += r * r + ((acc | v) ^ acc & 0x100);
            r -= h + seed + (acc - acc);
            acc = (h >>> (seed & 31)) - (h + r) * 689;

            // Clearing the sign bit keeps the remainder in 0..9.
            int bucket = ((Integer.rotateLeft(acc, 29) ^ h ^ r) & 0x7fffffff) % 10;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            // r here is the value just updated for this element.
            list.add(Integer.valueOf(v ^ r));
        }

        return map;
    }

    /**
     * Counts up to the first 64 characters into ten bins, adding a weight of 1 to 4 to the bin
     * picked by the running mix, so the total across bins lies between n and 4n. A null or empty
     * string returns all zeros.
     */
    public int[] histogramChars(String s) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 715810761;
        int a = swapped ^ 0x2aaa67c9;

        String q = (s == null) ? "" : s;
        int n = Math.min(q.length(), 64);

        int[] hist = new int[10];

        for (int i = 0; i < n; i++) {
            char c = q.charAt(i);

            h ^= a + acc;
            acc = acc - (h - acc) + ((h + h) * 157 + (a >> (h & 31)));

            int j = 4;
            // Four passes, with j running from 4 down to 1.
            do {
                if (Integer.rotateRight(h, a & 31) != acc) {
                    acc -= acc ^ a;
                } else {
                    h = h ^ Integer.bitCount(acc) ^ a + h;
                }
            } while (--j > 0);

            // (a ^ acc) & 3 picks the update, and only mode 0 uses the character value.
            int mode = (a ^ acc) & 3;
            if (mode == 0) {
                h = h * c ^ Integer.rotateLeft(h, h & 31);
            } else if (mode == 1) {
                a ^= h + acc - (acc + acc);
            } else if (mode == 2) {
                acc += Integer.reverse(seed) ^ h;
            } else {
                a -= a + seed + (seed ^ a);
            }

            // The bin index is the sign-cleared mix mod 10. The weight comes from a after this
            // step's update; for example, a & 3 = 2 adds 3.
            hist[((Integer.rotateLeft(acc, 5) ^ h ^ a) & 0x7fffffff) % 10] += (a & 3) + 1;
        }

        return hist;
    }

    /**
     * Splits the first 64 characters into pieces while reading them from last to first, so each
     * piece and the piece order are reversed. A piece ends after a character when bit 2 of a mixed
     * value is clear.
     */
    public String[] splitTokens(String s) {
        int a = Integer.bitCount(seed) ^ 0x2aaa6764;

        String q = (s == null) ? "" : s;
        int n = Math.min(q.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder b = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            // Reverse index: for "ab", the order is 'b', 'a'.
            char c = q.charAt(n - 1 - i);

            int t = seed * a + 1251057424;
            // The character enters here through the shift c & 31, and below through parts[0].
            a ^= (Integer.reverseBytes(715810660) ^ 0x2aaa6764) - (715810660 >>> (c & 31));
            int u = t ^ t ^ a * a;

            parts[0] = 0x2aaa6764 ^ c;
            parts[1] = seed + a;

            for (int j = 0; j < 2; j++) {
                a ^= (parts[j] + a) * 293;
            }

            b = b.append(c);

            // Mask 4 tests bit 2 only, and XOR binds after +, so the test is ((rotated constant +
            // a) ^ u) & 4.
            if (((Integer.rotateLeft(715810660, 21) + a ^ u) & 4) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }

        // The trailing partial piece is kept. No empty pieces occur, because a piece is closed
        // only right after a character is appended.
        if (b.length() > 0) out.add(b.toString());

        String[] arr = new String[out.size()];
        return out.toArray(arr);
    }

    /**
     * Produces up to 32 output bytes from state seeded by key ^ seed, each byte being the low
     * eight bits of a mix of acc, a and h.
     */
    public byte[] mixBytes(byte[] in, int key) {
        int h = key ^ seed;
        int bits = Integer.bitCount(h);
        int acc = 715810094;
        int a = bits ^ 0x2aaa652e;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = in[i];

            acc -= (a + seed) * 595;
            h ^= acc * seed - (seed ^ a);

            // Three passes; the signed comparison against a chooses whether a absorbs h, acc and
            // the byte's low five bits, or only seed and k.
            for (int k = 0; k < 3; k++) {
                if (((acc | k) ^ acc & 0x337) > a) {
                    a -= h * acc ^ h >>> (v & 31);
                } else {
                    a = ((seed | a) ^ a & 0x26) + (a >>> (k & 31));
                }
            }

            int t = a + (a - acc + (seed + a) * 467);

            int j = 3;
            do {
                acc += Integer.rotateLeft(acc, seed & 31) - Integer.rotateRight(acc, h & 31);
                // h is shifted right arithmetically by 3, then 2, then 1 bits, six in total per
                // byte, keeping its sign.
                h >>= j & 31;
            } while (--j > 0);

            // The byte enters again here through v | t; a negative byte sign-extends to an int
            // with the upper bits set.
            a = t - ((v | t) ^ t & 0x2ed);
            out[i] = (byte) (Integer.rotateLeft(acc, 26) + a ^ h);
        }

        return out;
    }

    /**
     * Hashes up to the first 64 characters in forward order, seeded by salt2 ^ seed, and returns
     * one int.
     */
    public int hashChars(String s, int salt2) {
        int h = salt2 ^ seed;

        int reversed = Integer.reverse(h);
        int acc = 715810039;
        int a = reversed ^ 0x2aaa64f7;

        String q = (s == null) ? "" : s;
        int n = Math.min(q.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = q.charAt(i);

            int t = Integer.reverse(acc) ^ acc;
            h -= (acc + t) * 847;
            // The character enters only here, through (c | acc) ^ (acc & 0x221).
            int u = t - (h + seed + ((c | acc) ^ acc & 0x221));
            a = ((u | u) ^ u & 0x290) - (u - acc) ^ u;

            // k is the two low bits of a ^ (a & 0x63), and values 2 and 3 take the last branch.
            int k = ((a | a) ^ a & 0x63) & 3;
            if (k == 0) {
                h -= (acc >>> (a & 31)) - h * h;
            } else if (k == 1) {
                acc = Integer.rotateRight(acc, a & 31);
            } else {
                acc -= seed * acc + (Integer.bitCount(acc) ^ h);
            }
        }

        return Integer.rotateLeft(acc, 8) ^ h ^ a;
    }

    /**
     * Mixes two ints with seed into one int through four branch-selected rounds. The pair is not
     * symmetric, since first also enters on its own.
     */
    public int mixPair(int first, int second) {
        int x = second ^ first ^ seed;
        Integer.reverse(x);

        int m = Integer.rotateRight(715810278, 6);
        int z = x + (x << 6 ^ (Integer.reverse(first) ^ 0x2aaa65e6));

        int k = 4;
        do {
            // This is a signed comparison with int overflow allowed. When it holds, z becomes m *
            // first; otherwise, m is XORed with a rotation of the constant by z & 31.
            if ((z + 715810278) * 721 < m) {
                z = m * first;
            } else {
                m ^= Integer.rotateRight(715810278, z & 31);
            }
        } while (--k > 0);

        return Integer.rotateLeft(715810278, 7) - m ^ z;
    }

    /**
     * Scales each of up to 32 doubles by a factor of 1..128 from the running mix, then divides by
     * |a| + 1. Both are positive, so each value keeps its sign and zero stays zero.
     */
    public double[] scaleDoubles(double[] in) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 715810079;
        int a = reversed ^ 0x2aaa651f;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits; for 1.0, whose bits
            // are 0x3FF0000000000000, that is 0.
            int k = (int) Double.doubleToLongBits(in[i]);

            h += Integer.rotateLeft(a, seed & 31) ^ (h + acc) * 357;
            a = h + acc - ((a | h) ^ h & 0x302);
            acc *= h;

            // Four passes, with q running from 4 down to 1, and k feeds a through t.
            int q = 4;
            do {
                int t = a - k;
                a -= t - (a + seed) * 91;
                acc -= seed + a;
            } while (--q > 0);

            // Math.abs is applied after widening a to double, so a = Integer.MIN_VALUE gives
            // 2147483648.0 rather than a negative value. The numerator factor is (bits & 0x7f) +
            // 1, in 1..128.
            out[i] = in[i] * (((Integer.rotateLeft(acc, 4) ^ h ^ a) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
        }

        return out;
    }

    /**
     * Same scaling shape as scaleDoubles with a different state update: the factor is 1..128 and
     * the divisor is |a| + 1, so signs and zeros are kept.
     */
    public double[] transformDoubles(double[] in) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 715810753;
        int a = swapped ^ 0x2aaa67c1;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The low 32 bits of the value's bit pattern are multiplied by a and XORed into it.
            a ^= (int) Double.doubleToLongBits(in[i]) * a;
            int t = acc ^ h * h;
            h ^= seed + h ^ h + t;

            int k = 2;
            do {
                // Tests t * k against 25 (signed) for k = 2, then 1; t ^= t sets t to 0.
                if (t * k < 25) {
                    t ^= t;
                } else {
                    h += Integer.reverseBytes(a) ^ a ^ t + a;
                }
            } while (--k > 0);

            // & binds before ^, so acc = (t | a) ^ (a & 0x2e1).
            acc = (t | a) ^ a & 0x2e1;
            out[i] = in[i] * (((Integer.rotateLeft(acc, 4) - a ^ h) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
        }

        return out;
    }

    /**
     * Mixes two ints with seed into one int in straight-line steps. Swapping first and second
     * gives the same result, because both enter only through first ^ second.
     */
    public int mixTwo(int first, int second) {
        int h = first ^ second ^ seed;

        int y = (Integer.bitCount(h) ^ 0x2aaa67d0) + (h + 715810768) * 187;
        for (int i = 0; i < 4; i++) {
            y = (seed + h) * 331;
        }

        int z = y + (Integer.reverse(seed) ^ 0x2aaa67d0) - (Integer.highestOneBit(seed) ^ h);
        int t2 = h ^ Integer.rotateRight(715810768, h & 31);

        // Parses as (t2 - rotated z) ^ rotated constant ^ z.
        return t2 - Integer.rotateLeft(z, t2 & 31) ^ Integer.rotateLeft(715810768, 12) ^ z;
    }

    /**
     * Maps up to 32 ints through a running accumulator that starts from a fixed constant, so each
     * output depends on its value and every earlier one.
     */
    public int[] transformRunning(int[] in) {
        Integer.bitCount(seed);

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        int acc = 715809956;

        for (int i = 0; i < n; i++) {
            int v = in[i];

            // The value enters both directly and as the rotation count v & 31.
            int h = acc + v + Integer.rotateRight(acc, v & 31);
            int sq = acc * acc;

            // Four rounds mix h with the square of acc.
            for (int k = 0; k < 4; k++) {
                h += sq * h ^ Integer.rotateRight(sq, h & 31);
            }

            // acc carries this element into the next.
            acc += (v + h) * 93 ^ sq - h;
            out[i] = Integer.rotateLeft(acc, 7) - sq ^ h;
        }

        return out;
    }

    /**
     * Counts trimmed keys, each tagged with a hex suffix 0..1f from a running mix, in first-seen
     * order. Null keys hash as 0 and become "".
     */
    public Map<String, Integer> countStringKeys(String[] keys) {
        int s = seed;
        Integer.reverse(s);

        int n = (keys == null)
            ? 0
            : Math.min(keys.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        int h = 715809812;

        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int hc = (k == null) ? 0 : k.hashCode();

            // The key's hashCode enters only as a left shift, through hc & 31.
            int a = (h - Integer.rotateRight(h, h & 31) << (hc & 31)) - (s - s);
            int t = (s | a) ^ s & 0x2ab;

            for (int j = 0; j < 3; j++) {
                a ^= t ^ s;
            }

            h = a ^ s - a;
            // s carries the mix into the next key.
            s = h + h - Integer.rotateLeft(h, h & 31);

            // The suffix is the mix masked to 0..31; for example, key " k " with a value of 17
            // becomes "k11".
            String keyOut = (k == null ? "" : k.trim())
                + Integer.toHexString((s ^ Integer.rotateLeft(h, 5) - t) & 31);

            Integer cur = counts.get(keyOut);
            counts.put(keyOut, cur == null ? 1 : cur + 1);
        }

        return counts;
    }

    /**
     * Counts trimmed rows, each tagged with a hex suffix 0..1f from a running mix, in first-seen
     * order. A null row hashes as 0, and its key is only the suffix.
     */
    public Map<String, Integer> countKeyedTokens(String[] rows) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 715810127;
        int s = swapped ^ 0x2aaa654f;

        int n = (rows == null)
            ? 0
            : Math.min(rows.length, 32);

        Map<String, Integer> map = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String row = rows[i];
            int rc = (row == null) ? 0 : row.hashCode();

            int[] parts = new int[4];
            int a = h - (h << (seed & 31));
            int shift = acc & 31;
            // The row's hashCode enters here, scaled by s.
            int z = a + (Integer.rotateRight(acc, shift) + s * rc);
            int rotated = Integer.rotateRight(s, shift);
            acc ^= rotated - (z + seed) * 487;

            parts[0] = acc + s;
            parts[1] = seed ^ acc;
            parts[2] = s - s;
            parts[3] = z - rc;

            for (int j = 0; j < 4; j++) {
                acc ^= s ^ s ^ ((parts[j] | acc) ^ acc & 0x15);
            }

            int sum = s + rc;
            h = z ^ (s << (acc & 31) ^ sum * 607);

            // Branches on whether s * acc, with int overflow, equals the row hash.
            if (s * acc != rc) {
                h ^= sum * 687 + (acc + s) * 493;
                s = Integer.rotateLeft(h, seed & 31) + Integer.rotateRight(acc, s & 31);
            } else {
                s -= Integer.lowestOneBit(rc) ^ s;
            }

            // The suffix is ((rotated acc + s) ^ h), masked to 0..31 and printed as one or two hex
            // digits.
            String tail = (row == null ? "" : row.trim())
                + Integer.toHexString((Integer.rotateLeft(acc, 2) + s ^ h) & 31);

            Integer prev = map.get(tail);
            map.put(tail, (prev == null ? 1 : prev + 1));
        }

        return map;
    }

    /**
     * Produces count longs, with count clamped to 0..64, from state seeded by seed ^ count. Each
     * long packs w in the low half and a mix of w, a and r in the high half.
     */
    public List<Long> deriveHashes(int count) {
        int r = seed ^ count;
        int a = 0x2aaa67a9 ^ Integer.reverseBytes(r);

        List<Long> out =
            new ArrayList<Long>();

        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // q counts down from n - 1 to 0 and is folded into t, a and w.
            int q = n - 1 - i;

            int t = a + r ^ ((seed | r) ^ r & 0x63);
            r ^= r >>> (r & 31);

            int k = 2;
            do {
                // Two passes, with k = 2 then 1; a signed test against 8 chooses whether t or r
                // changes.
                if (((t | seed) ^ t & 0x3b6) < 8) {
                    t -= (seed | a) ^ a & 0x12a ^ (t + q) * 223;
                } else {
                    r -= r + k + (a + t);
                }
            } while (--k > 0);

            int u = t ^ (Integer.lowestOneBit(t) ^ t) - (Integer.reverseBytes(r) ^ a);
            a ^= a ^ q ^ seed + u;
            int w = u - (q + u);

            // w & 0xffffffffL zero-extends w into the low half. The shift binds before & and ^, so
            // the high half is the shifted mix.
            out.add(Long.valueOf(w & 0xffffffffL ^ (long) (Integer.rotateLeft(w, 31) - a ^ r) << 32));
        }

        return out;
    }

    /**
     * Splits the first 64 characters, in forward order, into pieces that end after a character
     * whenever bits 0 and 2 of a mixed value are clear. The pieces concatenate back to those
     * characters.
     */
    public String[] splitByPattern(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int a = 715810709;
        int q = bits ^ 0x2aaa6795;

        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);

        List<String> tokens =
            new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);

            int t = h - (q >> (h & 31));
            h = t + (q - q + q * t);
            a = ((h | h) ^ h & 0x143) - (q >> ((Integer.rotateLeft(a, q & 31) ^ (q + q) * 621) & 31));
            q -= (seed | a) ^ a & 0x53;

            for (int k = 1; k > 0; k--) {
                a -= a;
                h += (Integer.reverseBytes(a) ^ q) + (Integer.reverse(a) ^ h);
            }

            sb = sb.append(ch);

            // Mask 5 tests bits 0 and 2.
            if (((Integer.rotateLeft(a, 29) - q ^ h) & 5) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // The remaining characters form the last piece, so no character within the first 64 is
        // dropped.
        if (sb.length() > 0) tokens.add(sb.toString());

        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Produces up to 32 output bytes from state seeded by key ^ seed. Each input byte enters the
     * mix several times, and each output is the low eight bits of acc, h and a combined.
     */
    public byte[] mixBytesWithKey(byte[] in, int key) {
        int h = key ^ seed;
        int reversed = Integer.reverse(h);
        int acc = 715810542;
        int a = reversed ^ 0x2aaa66ee;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = in[i];

            // A negative byte sign-extends, so h | b sets all upper bits; for example, b = -1
            // makes h | b equal -1.
            int t = a + (((h | b) ^ h & 0x1f6) + (h ^ b));
            a = t - (t - t ^ (acc + seed) * 17);
            h += (h + b) * 473 - (seed + h) * 11;

            // The two low bits of the rotated a pick one of four updates.
            int mode = Integer.rotateLeft(a, h & 31) & 3;
            if (mode == 0) {
                a ^= Integer.rotateRight(h, seed & 31) + (acc + acc) * 767;
            } else if (mode == 1) {
                acc += (seed + h) * 615;
            } else if (mode == 2) {
                a = (Integer.reverse(b) ^ acc) - (a - b);
            } else if (mode == 3) {
                h = h & 0x162 ^ (h | a);
            } else {
                h += (b | acc) ^ acc & 0x1a4;
            }

            acc += h * acc - (h << (seed & 31));

            // Four rounds in which h and a feed each other.
            for (int j = 0; j < 4; j++) {
                h += (h ^ h) - (h ^ a);
                a -= Integer.rotateLeft(h, a & 31);
            }

            out[i] = (byte) (Integer.rotateLeft(acc, 5) ^ h ^ a);
        }

        return out;
    }

    /**
     * Groups up to 32 values into buckets 0..12 chosen by the running mix, storing v ^ a. TreeMap
     * iterates buckets in ascending key order, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] in) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 715809846;
        int a = swapped ^ 0x2aaa6436;

        int n = (in == null) ? 0 : Math.min(in.length, 32);

        Map<Integer, List<Integer>> buckets =
            new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int t = h - (a ^ acc);
            h = t ^ Integer.rotateLeft(a, seed & 31) - (t + acc) * 61;
            int shift = h & 31;
            int u = a - (a << shift ^ acc * a);

            // Three passes, each subtracting acc rotated by h & 31 from u.
            for (int j = 0; j < 3; j++) {
                acc = (seed | h) ^ h & 0x32d;
                u -= Integer.rotateLeft(acc, shift);
            }

            a = u ^ (seed ^ h) - (acc + u);

            // The sign bit is cleared, so the remainder is in 0..12.
            int bucket = ((Integer.rotateLeft(acc, 19) - a ^ h) & 0x7fffffff) % 13;
            List<Integer> list =
                buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ a));
        }

        return buckets;
    }

    /**
     * Splits the first 64 characters, in forward order, into pieces that end after a character
     * when bit 0 of a mixed value is clear. The pieces concatenate back to those characters.
     */
    public String[] splitAtBoundaries(String s) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 715809896;
        int a = swapped ^ 0x2aaa6468;

        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);

        List<String> tokens =
            new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char code = text.charAt(i);

            h ^= (a ^ acc) - (acc + h) * 975;
            // The character enters through acc * code here, and again when a is rebuilt below.
            int t = a ^ acc * code + (h - a);
            int zero = acc - acc;

            int boundary = zero & 3;
            if (boundary == 0) {
                acc += (seed + t) * 657;
            } else if (boundary == 1) {
                acc ^= Integer.lowestOneBit(code) ^ acc;
            } else if (boundary == 2) {
                acc -= acc * t;
            } else if (boundary == 3) {
                t ^= zero + Integer.rotateLeft(t, code & 31);
            } else {
                h = h * t + (acc + t);
            }

            a = t + (acc - code - Integer.rotateRight(acc, t & 31));

            sb = sb.append(code);

            // Mask 1 tests bit 0 only.
            if (((Integer.rotateLeft(acc, 17) + a ^ h) & 1) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) tokens.add(sb.toString());

        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Counts trimmed lines, each tagged with a hex suffix 0..1f from a running mix, in first-seen
     * order. Null lines hash as 0 and become "".
     */
    public Map<String, Integer> countSaltedKeys(String[] lines) {
        int h = seed;

        int a = Integer.reverse(h) ^ 0x2aaa6503;

        int n = (lines == null)
            ? 0
            : Math.min(lines.length, 32);

        Map<String, Integer> counts =
            new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String line = lines[i];
            int cc = (line == null) ? 0 : line.hashCode();

            int t = a - (a << (a & 31));
            h += (Integer.reverse(cc) ^ t) - (Integer.highestOneBit(715810051) ^ 0x2aaa6503);
            a = t - (seed + 715810051) - (((0x2aaa6503 | h) ^ 0x102) + (h - cc));

            for (int j = 0; j < 3; j++) {
                // Three multiplications by the constant, with int overflow wrapping.
                h += h * 715810051;
            }

            String suffix = Integer.toHexString((Integer.rotateLeft(715810051, 22) + a ^ h) & 31);

            String keyOut = (line == null ? "" : line.trim()) + suffix;

            Integer prev = counts.get(keyOut);
            // A missing count starts at 0, so the first occurrence stores 1.
            if (prev == null) prev = 0;
            counts.put(keyOut, prev + 1);
        }

        return counts;
    }
}
