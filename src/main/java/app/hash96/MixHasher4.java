/*
 * Deterministic integer mixers turn ints, longs, doubles, bytes, strings, grids and string maps
 * into scrambled numbers, counts, chunks, sorted arrays or rewritten maps. Each method builds its
 * working registers a, b and c as locals from the public seed field plus fixed constants, so the
 * methods share no state but seed and need no particular call order. Changing seed changes what
 * the methods compute from then on. Inputs are null-tolerant and capped: arrays and key lists at
 * 32 items, strings at 64 chars, grids at 16 by 16, with anything past the cap ignored. Within one
 * call the registers carry over from item to item, so an item's result can change with what came
 * before it.
 */
package app.hash96;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.mixing.IntMixer;

public final class MixHasher4 {

    /**
     * Plain mutable field read by the methods on each call; reassigning it between calls changes
     * their results, and the low five bits (seed & 31) are used throughout as a shift or rotate
     * distance.
     */
    public int seed = 355117;
    public final long salt;

    public MixHasher4() {
        salt = 653769056L;
    }

    /**
     * Returns one long per input value, up to 32, where out[i] is a running total: each step
     * subtracts that step's packed 64-bit mix from acc, so out[i] depends on values[0..i] and a
     * longer input with the same prefix yields the same leading entries. Null gives an empty
     * array.
     */
    public long[] hashIntsToLongs(int[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x26F7BB31;
        int c = 0x26F7BB31;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        long acc = 0L;
        long[] out = new long[limit];

        for (int i = 0; i < limit; i++) {
            int v = values[i];

            // Both inner loops stir c four times each before the value is mixed in, and their work
            // depends only on the carried registers, not on v.
            for (int j = 0; j < 4; j++) {
                c = c + (b + c) * 49;
            }
            for (int j = 0; j < 4; j++) {
                int t = c + (c >> (seed & 31));
                c = (t << (a & 31)) + (t + t);
            }

            int shift = a & 31;
            // Shift binds tighter than XOR, so this is c ^ (b >> shift); Java masks int shift
            // counts to five bits anyway, so the explicit & 31 only makes that visible.
            int d = c ^ b >> shift;
            b += (a << shift) - (a >>> (seed & 31));
            a ^= (b + d + v) * 393;
            c = d & 0x2d0 ^ (d | a) ^ (b + a) * 883;

            // Precedence groups this as (mix << 32) ^ (c & 0xFFFFFFFFL): the high word is the
            // rotated mix and the low word is c read unsigned, and no sign bits spill into the
            // high word because the shifted term has zero low bits.
            acc -= (long) (Integer.rotateLeft(c, 27) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts keys under a label made of the trimmed key plus a hex suffix of a value from 0 to 31,
     * so one or two lowercase digits (26 becomes "1a"). The registers advance with each key, so
     * two equal keys can get different suffixes and be counted apart; a count above 1 needs both
     * text and suffix to match. Only the first 32 keys are read, null yields an empty map, and the
     * LinkedHashMap keeps first-seen order.
     */
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x26F7BAC8;
        int c = 653769416;

        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = keys[i];
            // A null key contributes hash 0 here and an empty text part below, so it still
            // produces an entry.
            int h = s == null ? 0 : s.hashCode();

            int d = a - (seed + c);
            int e = c ^ (Integer.reverse(c) ^ d ^ (Integer.bitCount(seed) ^ d));

            // Only the low two bits pick a branch; values 2 and 3 both fall to the default.
            int m = Integer.rotateLeft(e, h & 31) & 3;
            switch (m) {
                case 0:
                    // b ^ b is zero, so this adds only the shifted d.
                    b += d << (e & 31) ^ (b ^ b);
                    break;
                case 1:
                    b ^= (b >> (b & 31)) - (e + b);
                    break;
                default:
                    d -= Integer.rotateRight(b, d & 31);
                    break;
            }

            c = (b >>> (seed & 31)) - ((h | b) ^ b & 0x118);
            a = d ^ (Integer.reverseBytes(b) ^ d ^ b >>> (b & 31));

            int shifted = c >>> (seed & 31);
            // The difference a - c wraps on overflow, so a large positive a and a negative c can
            // yield a negative value and take the else branch.
            if (a - c >= 30) {
                int f = shifted ^ c;
                b = Integer.rotateLeft(f, seed & 31) ^ (c ^ a) ^ f;
            } else {
                b = shifted - ((c >> (shifted & 31)) + (shifted >>> (seed & 31)));
            }

            // Trimming applies only to the text part; h above came from the untrimmed string, so "
            // x" and "x" share text but feed different hashes.
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 13) + b ^ a) & 31);

            Integer old = out.get(key);
            out.put(key, old == null ? 1 : old + 1);
        }
        return out;
    }

    /**
     * Mixes two ints into one. y enters only through the initial x ^ y ^ seed, while x is used
     * again on its own in c = a - x and in the final expression, so the two arguments are not
     * treated alike.
     */
    public int mixPair(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.bitCount(a) ^ 0x26F7BCF0;
        int c = 653769968;

        for (int i = 0; i < 3; i++) {
            b ^= (b | a) ^ b & 0x29c ^ b << (b & 31);
        }
        for (int i = 0; i < 3; i++) {
            // b does not change inside this loop, so all three passes compare the same rotated b;
            // only c evolves, either replaced by a - x or folded with a + c.
            if (Integer.rotateRight(b, seed & 31) < c) {
                c = a - x;
            } else {
                c ^= a + c;
            }
        }

        int d = c - (a ^ ((b | c) ^ b & 0x1e7));
        // Precedence makes the final value rotateLeft(...) ^ d ^ b, with the rotation by 16
        // swapping the two halves of its argument.
        return Integer.rotateLeft(c - ((x ^ d) + (Integer.reverseBytes(c) ^ c)), 16) ^ d ^ b;
    }

    /**
     * Produces one output character per input character, up to 64; each is 32 plus a 6-bit value,
     * so every result lies in the ASCII range from space (32) to underscore (95). Null input gives
     * an empty string.
     */
    public String scrambleString(String x) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x26F7BD13;
        int c = 653770003;

        String s = x == null ? "" : x;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            c ^= (b * b);

            // A fresh four-entry array per character feeds a's update; highestOneBit keeps only
            // the top set bit of each entry, so any entry from 64 to 127 contributes 64.
            int[] z = new int[4];
            z[0] = 739 * (a + a);
            z[1] = b * ch;
            z[2] = a >>> (ch & 31);
            z[3] = a ^ ch;

            for (int j = 0; j < 4; j++) {
                a = a - (b ^ Integer.highestOneBit(z[j]));
            }

            int d2 = a - ((b * seed) ^ ((c | b) ^ (c & 766)));
            for (int j = 0; j < 3; j++) {
                int t = c + d2 ^ (seed ^ b);
                c = t + ((d2 | t) ^ d2 & 0x1c5);
            }

            // d2 ^ d2 is zero, so a simply becomes d2.
            a = d2 + (d2 ^ d2);
            sb.append((char) (32 + ((Integer.rotateLeft(c, 26) ^ (a ^ b)) & 63)));
        }
        return sb.toString();
    }

    /**
     * Folds up to 16 rows by 16 columns into one long. Null rows are skipped without touching the
     * state, so within 16 rows a grid with a null or empty row hashes the same as the grid with
     * that row removed. A null or empty grid returns a value built from the starting registers
     * alone.
     */
    public long hashMatrix(int[][] matrix) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x26F7BCA8;
        int c = 653769896;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int cidx = 0; cidx < cols; cidx++) {
                int v = matrix[r][cidx];

                int d = c - (b + c - (a + v) * 675) ^ (b - v ^ ((b | v) ^ b & 0x3c9));
                c = d + (v + d) * 645;
                // The else branch runs unless c ^ a is exactly 4.
                if ((c ^ a) == 4) {
                    c += a + c;
                    b += Integer.rotateRight(a, a & 31) + Integer.rotateLeft(a, c & 31);
                } else {
                    b ^= ((a | c) ^ a & 0x21b) - ((c | c) ^ c & 0x67);
                }
                int t = (a + a) * 995;
                a = t + ((seed | t) ^ t & 0x2fc ^ t >>> (b & 31));
            }
        }

        // High word is (rotateLeft(c, 30) + b) ^ a and low word is c read unsigned, the same
        // packing as the other long-returning hashes.
        return ((long) ((Integer.rotateLeft(c, 30) + b) ^ a) << 32) ^ (0x00000000FFFFFFFFL & c);
    }

    /**
     * Same label-and-count scheme as countHashedKeys, but a is lowered by seed before each key is
     * mixed, so a key's position in the array shifts its suffix.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x26F7BBD0;
        int c = 653769680;

        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = keys[i];
            int h = s == null ? 0 : s.hashCode();

            a -= seed;
            int d = c - a * seed ^ a + seed - (a + seed);
            if (((b | a) ^ b & 0x85) == d) {
                b ^= (h + d) * 831;
                c = d - (b - seed + (b + d));
            } else {
                c = d + ((h | a) ^ a & 0xae);
            }

            // Only the low five bits of the whole difference survive & 31, and that becomes the
            // distance a is rotated by to form the new b.
            b = Integer.rotateRight(a, b - (Integer.reverse(a) ^ (a ^ (Integer.bitCount(c) ^ a))) & 31);

            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 29) ^ a ^ b) & 31);
            Integer old = out.get(key);
            out.put(key, old == null ? 1 : old + 1);
        }
        return out;
    }

    /**
     * Mixes one int with no loop over input data: v seeds a through v ^ seed and is used again
     * directly in d and as a shift source in f.
     */
    public int mixIntValue(int v) {
        int a = v ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x26F7BC8F;
        int c = 653769871;

        // When the logically shifted constant differs from b, c is replaced by b shifted by seed's
        // low five bits; otherwise c keeps its value and b is stirred instead.
        if (c >>> (a & 31) != b) {
            Integer.bitCount(a);
            Integer.lowestOneBit(c);
            c = b << (seed & 31);
        } else {
            b ^= (b + b) * 281 ^ ((a | a) ^ a & 0x8b);
        }
        for (int i = 0; i < 3; i++) {
            b ^= c + b + (Integer.bitCount(a) ^ b);
            c += ((b | seed) ^ b & 0x306) - (b >> (c & 31));
        }

        int d = a * c - (c + v);
        int e = a + (a << (seed & 31)) + Integer.rotateRight(b, d & 31);
        int f = b - (e >>> (v & 31));
        int g = f - ((d << (f & 31)) + (Integer.highestOneBit(seed) ^ e));

        // Precedence groups the result as rotateLeft(d, 3) ^ e ^ g.
        return Integer.rotateLeft(d, 3) ^ e ^ g;
    }

    /**
     * Mixes each value and returns the results sorted, descending when desc is true.
     */
    public int[] sortInts(int[] xs, boolean desc) {
        int a = seed;
        Integer.reverse(a);
        int c = 653769200;

        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] ys = new int[n];

        for (int i = 0; i < n; i++) {
            int v = xs[i];

            int m = ((c | c) ^ c & 0x392) & 3;
            switch (m) {
                case 0:
                    a = Integer.rotateRight(a, v & 31) ^ ((seed | c) ^ c & 0x2cc);
                    break;
                case 1:
                    a = a - (a * c);
                    break;
                default:
                    c ^= (seed + a) * 137;
                    break;
            }

            // w is reassigned on each pass with t = 3, 2, 1, so only the t = 1 value survives,
            // while a accumulates all three updates.
            int w;
            int t = 3;
            do {
                a = (seed + a) * 229 - (a ^ c);
                w = (a >>> (t & 31)) - (Integer.bitCount(t) ^ c);
                t--;
            } while (t > 0);

            int rot = Integer.rotateRight(c ^ Integer.rotateLeft(c, c & 31), a & 31);
            int sum = v + a;
            c = a - rot + sum * 783;
            // Addition binds tighter than XOR: this is a ^ (rotateLeft(c, 20) + (w - sum)).
            ys[i] = a ^ Integer.rotateLeft(c, 20) + (w - sum);
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            // goal is lifted out, predecessors that are larger (ascending) or smaller (descending)
            // shift one slot right, and goal drops into the gap at j + 1. Strict comparisons keep
            // equal values in order. Ascending [5, 2, 9]: 2 moves 5 right, giving [2, 5, 9]; 9
            // finds 5 not greater and stays.
            int goal = ys[i];
            int j = i - 1;
            for (; j >= 0; j--) {
                boolean shouldMove = desc ? (ys[j] < goal) : (ys[j] > goal);
                if (!shouldMove) break;
                ys[j + 1] = ys[j];
            }
            // When the scan runs off the front, j is -1 and goal lands at index 0.
            ys[j + 1] = goal;
        }

        return ys;
    }

    /**
     * Splits a string into chunks based on a mixed parity test.
     */
    public List<String> splitChunks(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x26F7BD1D;
        int c = 653770013;

        String s = text == null ? "" : text;
        // Characters beyond the first 64 are dropped, not appended to the last chunk.
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int d = a ^ ((a | b) ^ a & 0x2eb);
            for (int j = 0; j < 3; j++) {
                c += (b + b) * 801;
                d = (Integer.highestOneBit(d) ^ b) + (b - d);
            }

            int e = (b + b) * 313 - ((d | ch) ^ d & 0x83);
            b = e ^ (d + d) * 879 - (e + d);
            c ^= d - c;
            a = d - ((c + ch) * 117 - (d >>> (d & 31)));

            sb.append(ch);
            // A chunk closes after the current character when bits 1 and 2 of the mix are both
            // zero, so each chunk is non-empty and joining the chunks gives back the first 64
            // characters.
            if (((Integer.rotateLeft(c, 1) ^ a ^ b) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Characters that never hit the split test form the last chunk; null or empty input
        // returns an empty list.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Copies entries into a new insertion-ordered map keyed prefix + key + the hex of a mixed int,
     * up to eight digits. Keys and values go through String.valueOf, so null becomes the text
     * "null". Register a carries across entries, so a key's suffix depends on the entries iterated
     * before it, and if two built keys coincide the later entry overwrites the earlier.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int a = Integer.reverse(seed) ^ 0x26F7BBAA;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map before any mixing.
        if (in == null) return out;

        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            int b = a + 653769642 - (seed + 653769642) * 919;
            int d = b ^ Integer.rotateRight(a, b & 31);
            int f = d ^ ((0x26F7BBAA | d) ^ 0x180) - ((kh | 0x26F7BBAA) ^ 0x288);
            f = f + ((Integer.reverseBytes(653769642) ^ a) + ((a | f) ^ a & 0x25d));

            for (int j = 0; j < 2; j++) {
                a -= f + a - (653769642 << (a & 31));
                f -= Integer.reverseBytes(seed) ^ 0x26F7BBAA ^ a + a;
            }

            a = a + Integer.rotateRight(653769642, a & 31);
            // toHexString renders the int as unsigned, so a negative mix gives eight digits and no
            // minus sign.
            String key = pre + k + Integer.toHexString(Integer.rotateLeft(653769642, 12) ^ f ^ a);
            out.put(key, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Tallies up to 64 characters into six weighted buckets: each character adds 1 to 4 to one
     * bucket, so the totals sum to between n and 4n for n characters read. Null or empty text
     * gives six zeros.
     */
    public int[] bucketCounts(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x26F7BA23;
        int c = 653769251;

        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        int[] buckets = new int[6];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int[] z = new int[3];
            z[0] = a << (seed & 31);
            z[1] = a - b;
            z[2] = Integer.reverse(ch) ^ c;

            for (int j = 0; j < 3; j++) {
                c += ((seed + b) * 381) ^ (z[j] + a);
            }

            Integer.rotateLeft(c, ch & 31);
            int d = a - ch;
            c = c + c - (a - c);
            a ^= d - ch ^ Integer.rotateLeft(d, seed & 31);
            b = d ^ (c - ch ^ d - a);

            // Clearing the sign bit keeps v non-negative, so v % 6 is an index from 0 to 5; v = 13
            // picks bucket 1.
            int v = (Integer.rotateLeft(c, 22) ^ b ^ a) & 0x7FFFFFFF;
            // The weight is 1 plus b's low two bits, so b & 3 = 2 adds 3.
            buckets[v % 6] += (1 + (b & 3));
        }

        return buckets;
    }

    public int mixValue(int v) {
        int a = v ^ seed;
        int b = Integer.bitCount(a) ^ 0x26F7BA44;
        int c = 653769284;

        int d = a - a * 653769284;
        for (int j = 0; j < 3; j++) {
            // By precedence this is (c | b) ^ (b & 0x16a) ^ (seed + b); b is fixed inside the
            // loop, so the passes differ only through c.
            c = (c | b) ^ b & 0x16a ^ seed + b;
        }

        int f = b + ((v ^ d) - (d - seed));
        int e = c + (c >> (c & 31));
        int shift = f & 31;
        int g = d - (f >> shift) - ((f << (e & 31)) - Integer.rotateRight(e, shift));

        // Grouped by precedence as (e * g - f * 759) ^ g ^ (rotateLeft(e, 27) - f).
        return e * g - f * 759 ^ g ^ Integer.rotateLeft(e, 27) - f;
    }

    /**
     * Maps each of the first 32 values to one output in input order; the registers carry over, so
     * ys[i] depends on xs[0..i].
     */
    public int[] transformInts(int[] xs) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x26F7BC4A;
        int c = 653769802;

        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] ys = new int[n];

        for (int i = 0; i < n; i++) {
            int v = xs[i];

            // b + v wraps on overflow before the comparison, so a large v can make the sum
            // negative and send control to the else branch.
            boolean flag = (b + v) > 21;
            if (flag) {
                c = c + ((a * seed) + (Integer.rotateLeft(a, seed & 31)));
                c = c ^ (b ^ a) ^ Integer.rotateRight(c, a & 31);
            } else {
                a = a + (a * c - (b + seed) * 247);
            }

            b = a + (a >>> (v & 31)) + seed;
            a = c << (seed & 31);

            // Four passes with t from 4 down to 1; the else branch runs only on a pass where b ^ t
            // is exactly 13.
            int t = 4;
            do {
                if ((b ^ t) != 13) {
                    b ^= (b + c) * 659 + (a ^ b);
                } else {
                    c = c + (((b + b) * 231) + (a >> (seed & 31)));
                }
                t--;
            } while (t > 0);

            ys[i] = (b ^ a) ^ Integer.rotateLeft(c, 17);
        }

        return ys;
    }

    /**
     * Derives one int from v and seed with no data loop; v also picks how far the constant is
     * rotated when c is built.
     */
    public int deriveInt(int v) {
        int a = Integer.reverse(seed ^ v) ^ 0x26F7B9AC;
        int b = (a | a) ^ a & 0x338;
        int c = a + ((b - 653769132) - Integer.rotateLeft(653769132, v & 31));
        c = c - ((b + b) * 961 - ((c | 0x26F7B9AC) ^ 0x128));

        Integer.highestOneBit(b);
        for (int j = 0; j < 2; j++) {
            b += (b | c) ^ b & 0x236;
        }

        int d = (v + b) * 87;
        return d ^ (Integer.rotateLeft(653769132, 20) ^ b - b * d);
    }

    /**
     * Same trimmed-key-plus-hex-suffix counting as the other count methods; here the key's hash
     * enters several times, plain, byte-reversed and bit-reversed, before the suffix is taken.
     */
    public Map<String, Integer> countDerivedKeys(String[] keys) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x26F7B9B8;
        int c = 653769144;

        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = keys[i];
            int h = s == null ? 0 : s.hashCode();

            for (int j = 0; j < 3; j++) {
                int shift = a & 31;
                // c << shift can wrap to a negative number, which passes the <= 5 test.
                if (c << shift <= 5) {
                    b = (b + c) * 461;
                } else {
                    c -= Integer.rotateRight(c, shift) + Integer.rotateRight(b, seed & 31);
                }
            }

            c -= (a | h) ^ (a & 367);

            int d = a - (Integer.reverseBytes(h) ^ c);
            int e = d + (((d | h) ^ d & 0x2ba) + Integer.rotateLeft(c, d & 31));

            // The four cases cover every value of the two-bit selector.
            int m = (Integer.lowestOneBit(seed) ^ c) & 3;
            switch (m) {
                case 0:
                    e -= ((b | c) ^ b & 9) - ((b | e) ^ b & 0xd5);
                    break;
                case 1:
                    e ^= c + e ^ Integer.rotateLeft(e, h & 31);
                    break;
                case 2:
                    c += ((b | h) ^ b & 0xfc) - (e + b) * 665;
                    break;
                default:
                    c -= Integer.rotateRight(e, b & 31) ^ (Integer.reverse(h) ^ b);
                    break;
            }

            int rotated = Integer.rotateLeft(e, seed & 31);
            int f = e - (Integer.reverseBytes(h) ^ b ^ rotated);
            a = f - ((f + f) * 167 ^ c + f);

            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 22) ^ a ^ b) & 31);

            Integer old = out.get(key);
            out.put(key, old == null ? 1 : old + 1);
        }

        return out;
    }

    /**
     * Splits a string into chunks where a mixed hash test passes.
     */
    public String[] tokenize(String text) {
        int a  = seed;
        int b = Integer.reverseBytes(a) ^ 0x26F7BBA6;
        int c = 653769638;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);

        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            b ^= (c << (a & 31)) - (a + b) * 549;
            int d = a | b;
            c = (a & 0x2f9 ^ d) - ((d ^ a & 0x16b) - (b ^ ch)) + a * a;
            for (int k = 2; k > 0; k--) {
                // k runs 2 then 1, and the test asks whether folding k into b leaves b unchanged
                // after the mask.
                if (((b | k) ^ b & 0x252) == b) {
                    c += (seed + a) * 955;
                } else {
                    a -= (c | a) ^ c & 0x325;
                }
            }

            sb.append(ch);

            // The split comes after the current character when bits 0 and 2 of the mix are clear,
            // so tokens are non-empty and join back into the first 64 characters; null or empty
            // text returns an empty array.
            if (((Integer.rotateLeft(c, 16) - b ^ a) & 5) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Hashes an array of longs with interleaved branching.
     */
    public long hashLongs(long[] xs) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x26F7BC47;
        int c = 653769799;

        int n = xs == null ? 0 : Math.min(xs.length, 32);

        for (int i = 0; i < n; i++) {
            long v = xs[i];
            // Folds the high 32 bits onto the low 32 so both halves of the long matter: v =
            // 0x0000000100000002L gives 3.
            int mix = (int) (v ^ (v >>> 32));

            c = c - (Integer.rotateRight(c, a & 31) - ((c | a) ^ (c & 741)));
            a = a - ((a + c) * 867 - (a << (c & 31)));
            c = Integer.rotateRight(c, mix & 31) ^ (Integer.bitCount(a) ^ a);
            b = Integer.rotateRight(a, b & 31);
            a = a + (mix + a - (a - b));

            for (int j = 3; j >= 0; j--) {
                if (a - j != b) b = b - Integer.rotateLeft(c, a & 31);
                else c = c + (Integer.lowestOneBit(a) ^ b);
            }

            // Each pass sets b to the same rotation of c, and a ^= c ^ a leaves a equal to c, so
            // after the loop a equals c and b is c rotated by mix & 31.
            for (int k = 0; k < 3; k++) {
                b = Integer.rotateLeft(c, mix & 31);
                a ^= c ^ a;
            }
        }

        return ((long) ((Integer.rotateLeft(c, 23) + b) ^ a) << 32) ^ (0x00000000FFFFFFFFL & c);
    }

    /**
     * Mixes each value and returns the results selection-sorted, descending when desc is true.
     */
    public int[] selectionSortInts(int[] xs, boolean desc) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x26F7BC06;
        int c = 653769734;

        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] ys = new int[n];

        for (int i = 0; i < n; i++) {
            int v = xs[i];

            b ^= (seed | c) ^ c & 0x275;
            // c - (c - v) is v even with wrapping, so c restarts at the current value before the
            // three mixing passes.
            c -= c - v;
            for (int j = 0; j < 3; j++) {
                c = c ^ ((c + a) * 477 + ((a | seed) ^ (a & 63)));
            }
            for (int k = 0; k < 4; k++) {
                int d;
                int e;
                // b * k == b always holds on the k = 1 pass, and on every pass when b is 0.
                if (b * k == b) {
                    d = a ^ v;
                    e = Integer.lowestOneBit(a) ^ a;
                } else {
                    d = b | c;
                    e = b & 0x24d;
                }
                b ^= d ^ e;
            }

            a ^= c * b;
            ys[i] = Integer.rotateLeft(c, 30) ^ a ^ b;
        }

        // Each pass finds the extreme of the unsorted tail and swaps it into slot i. The strict
        // comparison keeps the first of equal extremes, but a swap can carry another element past
        // its equals, so equal values may change order.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = desc ? (ys[j] > ys[best]) : (ys[j] < ys[best]);
                if (better) best = j;
            }
            if (best != i) {
                int tmp = ys[i];
                ys[i]  = ys[best];
                ys[best] = tmp;
            }
        }

        return ys;
    }

    /**
     * Mixes each value with its own register steps, then sorts with the same insertion sort as
     * sortInts, so the output is sorted mixed values, not the inputs.
     */
    public int[] sortIntsMixed(int[] xs, boolean desc) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x26F7B9EC;
        int c = 653769196;

        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] ys = new int[n];

        for (int i = 0; i < n; i++) {
            int v = xs[i];

            // Two passes with k = 1 then 0, so b is added to a once doubled and once as is.
            for (int k = 1; k >= 0; k--) {
                b += c - v;
                a += b << (k & 31);
            }

            int d = b - c;
            a ^= (c + d) * 377;
            c ^= Integer.rotateLeft(c, d & 31);
            b = d + (c + d + (Integer.bitCount(d) ^ c));

            for (int j = 0; j < 4; j++) {
                if (((b | j) ^ (b & 324)) == j) b ^= a + b - b * a;
                else a -= (c >> (b & 31)) - ((seed | c) ^ c & 0x392);
            }

            // Precedence makes this (rotateLeft(c, 17) + b) ^ a.
            ys[i] = Integer.rotateLeft(c, 17) + b ^ a;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            int goal = ys[i];
            int j = i - 1;
            for (; j >= 0; j--) {
                boolean shouldMove = desc ? (ys[j] < goal) : (ys[j] > goal);
                if (!shouldMove) break;
                ys[j + 1] = ys[j];
            }
            ys[j + 1] = goal;
        }

        return ys;
    }

    /**
     * Multiplies each value by a factor from 1 to 128 and divides by |b| + 1, a finite positive
     * ratio, so zero keeps its sign and NaN and infinities pass through as IEEE arithmetic
     * dictates.
     */
    public double[] scaleDoubles(double[] xs) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x26F7BBAD;
        int c = 653769645;

        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] ys = new double[n];

        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits, so 1.0 and 2.0,
            // whose low 32 bits are all zero, both feed 0 here.
            int bits = (int) Double.doubleToLongBits(xs[i]);

            int d = c ^ (c + c ^ ((b | bits) ^ b & 0x2d0));
            int e = ((b | d) ^ b & 0x30) - (b >>> (b & 31));
            int f = a >>> (d & 31) ^ (a ^ a) ^ d;

            if ((f ^ e) == bits) {
                b = a >> (e & 31) ^ e;
                f -= seed ^ f;
            } else {
                b = Integer.rotateRight(e, bits & 31) ^ seed + f ^ e;
            }

            c = f - (f << (b & 31)) ^ Integer.highestOneBit(bits) ^ a * b;
            // Converting b to double before Math.abs keeps Integer.MIN_VALUE positive, so the
            // divisor is at least 1.
            ys[i] = xs[i] * (((Integer.rotateLeft(c, 27) - b ^ a) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }

        return ys;
    }

    /**
     * Scans the first 32 values and returns the last index whose mixed result equals target, or -1
     * when none does or the array is null or empty. target also seeds a, so the same array can
     * match at different places for different targets.
     */
    public int lastIndexOfMatch(int[] xs, int target) {
        int a = seed ^ target;
        int b = 0x26F7B9A9 ^ Integer.reverseBytes(a);

        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int last = -1;

        for (int i = 0; i < n; i++) {
            int v = xs[i];

            int d = a - (Integer.reverse(a) ^ b);
            a = Integer.rotateRight(b, seed & 31) + (d >>> (b & 31));
            // b ^ b is zero, so e starts each step at 0.
            int e = b ^ b;

            // With e at zero the test reduces to v != b.
            if ((e ^ v) != b) {
                int f = e - (Integer.bitCount(v) ^ a);
                e = f - (((v | f) ^ f & 0xb1) + (a + b));
            } else {
                a += v + e;
            }

            if ((Integer.rotateLeft(e, 2) ^ a ^ b) == target) last = i;
        }

        return last;
    }

    public long gcdMix(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.bitCount(a) ^ 0x26F7BB8F;
        int c = 653769615;

        if (653769357 < a) {
            int t = a ^ (a + x) * 333;
            a = t ^ t + 653769615 + (t + t) * 703;
        } else {
            c = (653769615 << (b & 31)) + 1307538330;
        }

        int d = c - (c ^ c);
        int e = b + (b + b) * 969;
        int f = a ^ ((e | a) ^ e & 0x32e);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and adding 1 plus a
        // byte-sized offset makes both operands at least 1, so Euclid's loop ends. With x = 12, y
        // = 18 and offsets 3 and 5, the pairs go (16,24), (24,16), (16,8), (8,0), leaving 8.
        long nx = Math.abs((long) x) + (f & 255) + 1L;
        long ny = Math.abs((long) y) + (d & 255) + 1L;

        // Euclid's algorithm
        while (ny != 0) {
            long tmp = nx % ny;
            nx = ny;
            ny = tmp;
        }

        int mix = f ^ Integer.rotateLeft(d, 7) ^ e;
        // The int mix is sign-extended when widened, so a negative mix flips all 32 high bits of
        // the gcd.
        return nx ^ (long) mix;
    }

    /**
     * Same key-rewriting scheme as prefixKeys with tag in front; a, b and c all carry across
     * entries, so each suffix depends on iteration order.
     */
    public Map<String, String> tagKeys(Map<String, String> in, String tag) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x26F7B9B9;
        int c = 653769145;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        String t = tag == null ? "" : tag;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            int d = c + (a ^ h);
            a ^= h + a;
            int f;
            // b >> (b & 31) is an arithmetic shift, so a negative b stays negative and the
            // comparison with d is signed.
            if (b >> (b & 31) > d) {
                b += a * b + ((d | b) ^ d & 0xe3);
                f = d ^ (d + seed) * 573 - (seed + a);
            } else {
                f = d + d;
            }
            c = (f + b) * 575 ^ seed * b;

            for (int j = 0; j < 4; j++) {
                // The product wraps on overflow, so the test can pass or fail regardless of the
                // sign of b.
                if ((b + c) * 457 <= b) {
                    b += (seed + b) * 543 - ((b | b) ^ b & 0x1f4);
                } else {
                    a ^= Integer.rotateLeft(c, seed & 31);
                }
            }
            b += (a | a) ^ a & 0xa1 ^ ((c | a) ^ c & 0x7f);

            String key = t + k + Integer.toHexString(Integer.rotateLeft(c, 9) - b ^ a);
            out.put(key, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Same mix-then-insertion-sort shape as sortInts, with its own mixing; the returned values are
     * sorted mixed values, not the inputs.
     */
    public int[] insertionSortInts(int[] xs, boolean desc) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x26F7BC60;
        int c = 653769824;

        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] ys = new int[n];

        for (int i = 0; i < n; i++) {
            int v = xs[i];

            int d = b + (c - v);
            int e = c + (d - c ^ (Integer.highestOneBit(d) ^ c));
            int m = ((d | seed) ^ d & 0x354) & 3;
            switch (m) {
                case 0:
                    d -= ((a | v) ^ a & 0x47) + (d << (v & 31));
                    break;
                case 1:
                    d ^= (a | seed) ^ a & 0x2e1;
                    break;
                default:
                    e ^= d * seed;
                    break;
            }

            int f = d + (a + d);
            int g = e + (a << (seed & 31));
            int r;
            if ((a ^ g) >= f) {
                g += f ^ v;
                r = a - seed;
            } else {
                r = (Integer.reverse(seed) ^ a) + ((g | f) ^ g & 0x1b6);
            }

            b = f + r;
            c = g - ((b ^ g) - (a ^ a));
            ys[i] = Integer.rotateLeft(c, 31) ^ a ^ b;
        }

        for (int i = 1; i < n; i++) {
            int goal = ys[i];
            int j = i - 1;
            for (; j >= 0; j--) {
                boolean shouldMove = desc ? (ys[j] < goal) : (ys[j] > goal);
                if (!shouldMove) break;
                ys[j + 1] = ys[j];
            }
            ys[j + 1] = goal;
        }

        return ys;
    }

    public long hashLongsReversed(long[] xs) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x26F7BC62;
        int c = 653769826;

        int n = xs == null ? 0 : Math.min(xs.length, 32);

        for (int i = 0; i < n; i++) {
            // Reads the first min(length, 32) longs from last to first, so elements past index 31
            // are ignored rather than the leading ones; each long is folded to 32 bits as in
            // hashLongs.
            long v = xs[n - 1 - i];
            int mix = (int) (v ^ (v >>> 32));

            for (int j = 2; j > 0; j--) {
                a = a + ((Integer.reverse(seed) ^ c) + (a + c)) - b * j;
            }

            int d = a + ((b >>> (b & 31)) + (a << (mix & 31))) + (Integer.reverse(seed) ^ b);
            // b - b is zero, so a becomes d plus b rotated by d & 31.
            a = d + (b - b ^ Integer.rotateLeft(b, d & 31));
            int e = b + (Integer.highestOneBit(a) ^ a);
            if (((seed | c) ^ c & 0x180) <= c) {
                b = e + ((c | a) ^ c & 0x1db);
                c -= a - a;
            } else {
                b = e * mix + (Integer.bitCount(a) ^ a);
            }
        }

        // Packing matches the other long hashes: mixed high word, c unsigned in the low word.
        return ((long) ((Integer.rotateLeft(c, 18) + b) ^ a) << 32) ^ (0x00000000FFFFFFFFL & c);
    }

    public int[] mixArray(int[] xs) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x26F7BC36;
        int c = 653769782;

        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] ys = new int[n];

        // Maps each of the first 32 values to one output in order; b is rebuilt from c and e each
        // step while c accumulates.
        for (int i = 0; i < n; i++) {
            int v = xs[i];

            int[] z = new int[3];
            z[0] = Integer.reverseBytes(c) ^ c;
            z[1] = (v * b);
            z[2] = (b + b);
            for (int j = 0; j < 3; j++) {
                // b - (b + c + t) is -(c + t), so each pass discards b's old value.
                b -= b + c + ((z[j] | c) ^ c & 0x164);
            }

            int d = b - ((seed | c) ^ c & 0x42) ^ v;
            int e = (Integer.reverseBytes(d) ^ d) + (d + c);
            b = c + c + ((a | e) ^ a & 0x15c) + e;
            int f = b + a;
            c += f * 625 ^ f * 755;

            ys[i] = Integer.rotateLeft(c, 9) + b ^ a;
        }

        return ys;
    }

    /**
     * Same label-and-count scheme; the key hash is multiplied into c on each of the three do-while
     * passes with t = 3, 2, 1.
     */
    public Map<String, Integer> countSaltedKeys(String[] keys) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x26F7BB61;
        int c = 653769569;

        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = keys[i];
            int h = s == null ? 0 : s.hashCode();

            c -= Integer.reverse(c) ^ b;
            int d = b - (seed * a ^ ((a | a) ^ a & 0x69));
            int t = 3;
            do {
                c = (c ^ (d * h ^ (Integer.bitCount(seed) ^ c))) - ((d | t) ^ d & 0x203);
                t--;
            } while (t > 0);

            if ((Integer.reverseBytes(d) ^ a) < c) {
                a = d - a + (d - d);
                c -= (a + c) * 633 + (d >> (d & 31));
            } else {
                a ^= seed * c ^ a + a;
            }

            b = seed * c;

            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 4) ^ a ^ b) & 31);

            Integer old = out.get(key);
            out.put(key, old == null ? 1 : old + 1);
        }

        return out;
    }

    /**
     * Same scan as lastIndexOfMatch: last index whose mix equals target, else -1, with target
     * folded into the starting a.
     */
    public int lastIndexOfMixedMatch(int[] xs, int target) {
        int a = seed ^ target;
        int b = Integer.reverseBytes(a) ^ 0x26F7BD3C;

        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int last = -1;

        for (int i = 0; i < n; i++) {
            int d = a + (xs[i] + b ^ b + b);
            a = d ^ (b ^ seed);
            // a ^ a is zero, so b starts as a - seed.
            b = (a ^ a) + (a - seed);
            for (int j = 0; j < 3; j++) {
                // a is fixed inside the loop, so all three passes subtract the same wrapped
                // amount.
                b -= (653770044 + a) * 317;
            }

            if ((Integer.rotateLeft(653770044, 22) - b ^ a) == target) last = i;
        }

        return last;
    }

    /**
     * Same key-rewriting scheme as prefixKeys with label in front; the registers carry across
     * entries, so results follow iteration order.
     */
    public Map<String, String> labelKeys(Map<String, String> in, String label) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x26F7BBEB;
        int c = 653769707;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        String pre = label == null ? "" : label;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            int[] z = {Integer.rotateLeft(c, seed & 31), seed ^ b, Integer.bitCount(b) ^ b};
            for (int j = 0; j < 3; j++) {
                a ^= (Integer.reverseBytes(z[j]) ^ c) + ((seed | b) ^ b & 0x5a);
            }

            c = a - seed;
            int d = b ^ b * c + (Integer.lowestOneBit(c) ^ c);
            b = d + ((d + c) * 879 + ((c | c) ^ c & 0x1c6));

            // When b & 31 is 2 or more the low two bits are shifted-in zeros, so m is 0 and the
            // first case runs; cases 1 to 3 need a shift of 0 or 1.
            int m = c << (b & 31) & 3;
            switch (m) {
                case 0:
                    c ^= b ^ a;
                    break;
                case 1:
                    a = b * h;
                    break;
                case 2:
                    a -= Integer.rotateLeft(c, seed & 31);
                    break;
                default:
                    a ^= (seed + c) * 859 + (c + a);
                    break;
            }

            // The rotation distance is the low five bits of a long expression mixing a with the
            // key hash.
            a = ((c | b) ^ c & 0x18f)
                    - Integer.rotateLeft(c, (a ^ (a >>> (h & 31)) - ((h | a) ^ a & 0x1fc)) & 31);

            String key = pre + k + Integer.toHexString(Integer.rotateLeft(c, 23) - b ^ a);
            out.put(key, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Same Euclid pattern as gcdMix: operands are |x| and |y| as longs plus 1 plus a byte offset,
     * and the gcd is XORed with a sign-extended mix.
     */
    public long gcdBlend(int x, int y) {
        int a = x ^ y ^ seed;
        int b = 0x26F7BC55 ^ Integer.bitCount(a);
        int c = (seed | a) ^ a & 0x2b9;

        for (int j = 0; j < 3; j++) {
            if ((Integer.lowestOneBit(b) ^ a) < b) {
                b = c * x;
            } else {
                a = Integer.rotateLeft(a, c & 31) + (a + c);
            }
        }

        int[] z = new int[2];
        int d = c - (Integer.rotateLeft(a, c & 31) ^ a + a);
        int e = (Integer.lowestOneBit(b) ^ a) - d * d;
        z[0] = Integer.reverse(b) ^ b;
        z[1] = (e + e) * 53;
        for (int j = 0; j < 2; j++) {
            // e - (e - a - t) is a + t, so each pass overwrites e; only the second pass, using
            // z[1], decides the final e, though z[1] was built from the earlier e.
            e -= e - a - ((z[j] | b) ^ b & 0x31d);
        }

        int f = a + ((a | a) ^ a & 0x52);
        long nx = Math.abs((long) x) + (f & 255) + 1L;
        long ny = Math.abs((long) y) + (e & 255) + 1L;

        // Euclid's algorithm
        while (ny != 0) {
            long tmp = nx % ny;
            nx = ny;
            ny = tmp;
        }

        int mix = f ^ Integer.rotateLeft(e, 19) ^ b;
        return nx ^ (long) mix;
    }

    public int blendPair(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverse(a) ^ 0x26F7BBA5;
        int shift = a & 31;
        int d = a << shift ^ Integer.rotateLeft(a, shift);
        int c = 653769637 - d * 653769637;
        int e = d ^ b;

        for (int j = 0; j < 3; j++) {
            // The product wraps, so this is not a plain sign test of seed.
            if (b * seed < b) {
                c ^= e - seed - ((seed | b) ^ b & 0x45);
            } else {
                b ^= (Integer.bitCount(b) ^ b) + seed * c;
            }
        }

        return e ^ Integer.rotateLeft(c, 11) ^ b;
    }

    public int mixViaHelper(int v) {
        // A new IntMixer is created on each call, and its result for v becomes base, which every
        // later step builds on together with seed.
        int base = new IntMixer().mix(v);
        int a = seed ^ base;
        int b = Integer.reverse(a) ^ 0x26F7BB72;
        int c = 0x26F7BB72 ^ seed * a - (b + b) * 497;
        int d = b - (Integer.rotateLeft(a, base & 31) - c * c);
        int e = a - ((d >> (c & 31)) + (c + a));
        int shift = e & 31;
        // c >>> shift is zero only when all bits of c at or above position shift are clear; with
        // shift 0 that means c is 0.
        if (c >>> shift == 0) {
            c -= (base + c) * 653 ^ c - c;
        } else {
            int f = (seed | d) ^ d & 0x109;
            e = Integer.rotateLeft(d, shift) + f;
        }

        int g;
        if ((e ^ c) >= 26) {
            c -= Integer.rotateLeft(c, c & 31) - (d ^ d);
            g = seed + d;
        } else {
            g = (e >> (d & 31)) + e;
        }

        return g ^ Integer.rotateLeft(c, 27) ^ d;
    }

    /**
     * Groups transformed values into at most six lists keyed 0 to 5; the TreeMap returns buckets
     * in ascending key order, and a bucket is absent if nothing landed in it. The first 32 values
     * are read from last to first, and each stored value is v ^ b, not v.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] xs) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x26F7BAEB;
        int c = 653769451;

        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = xs[n - 1 - i];
            // b - b is zero, so d starts as b ^ v.
            int d = b - (b - b) ^ v;

            for (int j = 0; j < 2; j++) {
                if (Integer.rotateRight(a, seed & 31) == d) {
                    d -= ((d | c) ^ d & 0x1b3) + (Integer.reverseBytes(v) ^ c);
                } else {
                    c ^= Integer.rotateRight(a, d & 31);
                }
            }

            c = (c | d) ^ d & 0xce;
            b = d * seed;

            // Clearing the sign bit makes the remainder 0 to 5.
            int bucket = ((Integer.rotateLeft(c, 4) ^ a ^ b) & 0x7FFFFFFF) % 6;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ b);
        }

        return out;
    }

    public double[] rescaleDoubles(double[] xs) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x26F7BB78;
        int c = 653769592;

        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] ys = new double[n];

        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(xs[i]);
            // Unlike scaleDoubles, both 32-bit halves of the double's bits are XORed in here, so
            // high-bit differences such as 1.0 versus 2.0 reach b.
            b = b + ((seed ^ b) - (Integer.highestOneBit(b) ^ b)) + c - (a + c) ^ (int) (bits ^ (bits >>> 32));
            for (int j = 0; j < 2; j++) {
                if (a + a != c) {
                    c -= Integer.rotateRight(a, b & 31) ^ a * a;
                } else {
                    a = (c + c) * 193;
                }
            }
            a -= c - seed;
            // The factor is 1 to 128 and the divisor, from b widened before Math.abs, is at least
            // 1, as in scaleDoubles.
            ys[i] = xs[i] * (((Integer.rotateLeft(c, 17) ^ a ^ b) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }

        return ys;
    }

    /**
     * Returns one long per value, up to 32, where out[i] XORs together the packed mixes of steps
     * 0..i, so a longer input with the same prefix yields the same leading entries.
     */
    public long[] chainIntsToLongs(int[] xs) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x26F7B9A3;
        int c = 653769123;

        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = xs[i];

            int d = b + (Integer.rotateRight(b, seed & 31) - (c << (b & 31)));
            // For v & 31 of 2 or more the low two bits are zero, so case 0 runs; v = 5 gives m =
            // 0.
            int m = d << (v & 31) & 3;
            switch (m) {
                case 0:
                    a -= Integer.rotateLeft(a, a & 31) - (Integer.bitCount(d) ^ a);
                    break;
                case 1:
                    d = d ^ a ^ a * a;
                    break;
                default:
                    c = (c & 0x1fc ^ (c | d)) - (Integer.bitCount(v) ^ d);
                    break;
            }

            b = d + v ^ (d ^ c);
            for (int j = 0; j < 4; j++) {
                a ^= c - seed + seed * b;
                b ^= c - a;
            }
            c = c * a ^ a - b;

            acc ^= (long) (Integer.rotateLeft(c, 2) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    public int foldValue(int v) {
        int a = seed ^ v;
        int b = Integer.bitCount(a) ^ 0x26F7BC5E;
        int c = b + Integer.rotateRight(653769822, b & 31);
        int d = 653769822 - (seed ^ 0xe);

        // Four passes with k from 4 down to 1; a * k can wrap, so the > 28 test is not a plain
        // bound on a.
        for (int k = 4; k > 0; k--) {
            if (a * k > 28) {
                a = (d >>> (seed & 31)) + (c >>> (c & 31)) ^ v;
            } else {
                c -= ((c | d) ^ c & 0x337) - (d - seed);
            }
        }

        int e = d ^ c - a;
        int f;
        if (Integer.rotateLeft(a, e & 31) < v) {
            int g = c + (Integer.rotateLeft(a, a & 31) - a * e);
            f = a ^ a ^ (seed + g) * 821 ^ g;
        } else {
            f = c - (a >>> (a & 31) ^ ((a | c) ^ a & 0x214));
        }

        return f ^ (a ^ Integer.rotateLeft(e, 12));
    }

    /**
     * The suffix never reads the key's text or hash: it depends only on seed and how many entries
     * came before, so for a given seed the n-th entry of any map gets the same suffix.
     */
    public Map<String, String> markKeys(Map<String, String> in, String mark) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x26F7BA89;
        int c = 653769353;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        String pre = mark == null ? "" : mark;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());

            int d = b + (a - c);
            for (int j = 0; j < 3; j++) {
                c ^= a * d;
                a ^= d;
            }
            a += Integer.lowestOneBit(seed) ^ c;
            b = d + ((seed ^ c) - (a ^ c));

            String key = pre + k + Integer.toHexString(Integer.rotateLeft(c, 5) - b ^ a);
            out.put(key, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Same label-and-count scheme as the other count methods, with the key hash entering through
     * e's reversed bits and again in b.
     */
    public Map<String, Integer> countShiftedKeys(String[] keys) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x26F7BCC1;
        int c = 653769921;

        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = keys[i];
            int h = s == null ? 0 : s.hashCode();

            int d = a >> (c & 31);
            int e = c + seed ^ d;
            int f;
            // a - e != a holds exactly when e is non-zero.
            if (a - e != a) {
                f = (b >> (e & 31)) - (a ^ a);
                e += (Integer.reverse(h) ^ e) - ((f | a) ^ f & 0x222);
            } else {
                f = b * a;
            }
            c = e - (a - f - Integer.rotateLeft(f, e & 31));

            for (int j = 0; j < 2; j++) {
                int g;
                if ((Integer.reverse(a) ^ f) < 4) {
                    a = Integer.rotateRight(f, f & 31);
                    g = Integer.lowestOneBit(f) ^ f;
                } else {
                    g = a - seed ^ ((c | a) ^ c & 0x6d);
                }
                a ^= g;
            }
            b = f + (h + a) * 109;

            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 20) + b ^ a) & 31);

            Integer old = out.get(key);
            out.put(key, old == null ? 1 : old + 1);
        }

        return out;
    }

    /**
     * Hashes up to 64 characters starting from v ^ seed; null or empty text returns a value from
     * the starting registers alone.
     */
    public int hashString(String text, int v) {
        int a = v ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x26F7BA50;
        int c = 653769296;

        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int d;
            // The first branch runs unless seed's low five bits are 0 or b is 0, the only cases
            // where a left shift leaves b unchanged.
            if (b << (seed & 31) != b) {
                int e = a - (c >> (ch & 31));
                d = e ^ e - b;
            } else {
                d = a - ((seed | a) ^ a & 0xc3 ^ c * b);
            }
            a = d - (b * b + (ch ^ c));
            int shift = a & 31;
            b = Integer.rotateLeft(c, shift);
            c += (seed + b) * 663 + (c >> shift);
        }

        return Integer.rotateLeft(c, 22) ^ a ^ b;
    }

    public int[] scrambleInts(int[] xs) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x26F7BA21;
        int c = 653769249;

        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] ys = new int[n];

        for (int i = 0; i < n; i++) {
            int v = xs[i];

            int d = c ^ ((a | b) ^ a & 0x246 ^ b >>> (seed & 31));
            a = a - (d - b) ^ Integer.rotateRight(d, d & 31);
            for (int j = 0; j < 2; j++) {
                // With wrapping, a + d < a holds when d is negative and no overflow occurs, or
                // when d is positive and the sum wraps.
                if (a + d < a) {
                    b -= a + a - (b + a) * 725;
                } else {
                    a -= Integer.rotateLeft(a, j & 31) - (b - b);
                }
            }
            c = d + (b + b + Integer.rotateLeft(a, v & 31));

            ys[i] = Integer.rotateLeft(c, 24) - b ^ a;
        }

        return ys;
    }

    public long hashGrid(int[][] grid) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x26F7BCA3;
        int c = 653769891;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int k = 0; k < cols; k++) {
                int v = grid[r][k];

                // b changes only here, so after k cells it is the starting b times 2^k with
                // wrapping, and from the 32nd cell on it is 0.
                b += b;
                int d = (v + c) * 285 - (a & 0x7d ^ (a | a));
                for (int t = 4; t > 0; t--) {
                    int e = c + (d >> (b & 31));
                    c = e + (d - t ^ e - b);
                }
                a = (seed + b) * 893 + c * b;
            }
        }

        // Same packing as hashMatrix, with the rotated c minus b in the high word.
        return (long) (Integer.rotateLeft(c, 22) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Produces one byte per input byte for the first 32, starting from key ^ seed; each output is
     * the low 8 bits of the mix.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int a = key ^ seed;
        int b = Integer.bitCount(a) ^ 0x26F7BBFC;
        int c = 653769724;

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // The byte is sign-extended when used as an int, so 0xFF counts as -1 in the
            // arithmetic.
            byte value = data[i];

            int d = b + (c ^ a ^ c << (seed & 31));
            int e = c + (c - value ^ (seed ^ c));
            b = d + (a + d ^ Integer.rotateRight(a, d & 31));
            if (((e | b) ^ e & 0x298) == e) {
                b ^= (value + a) * 897 + a * a;
            } else {
                e = a >>> (a & 31);
            }
            c = e - e * b;

            out[i] = (byte) (Integer.rotateLeft(c, 17) + b ^ a);
        }

        return out;
    }

    public Map<String, String> stampKeys(Map<String, String> in, String stamp) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x26F7BD37;
        int c = 653770039;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        String pre = stamp == null ? "" : stamp;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            c ^= ((b | c) ^ b & 0x7b) + Integer.rotateRight(b, seed & 31);
            for (int j = 0; j < 4; j++) {
                // (c | c) ^ (c & 0x323) is c with the mask bits cleared.
                a = ((c | c) ^ c & 0x323) - (c - h);
                c = (a + c) * 885 - (c ^ a);
            }
            a += Integer.rotateRight(c, h & 31);
            Integer.reverseBytes(b);
            b = (a | c) ^ a & 0xd7;

            String key = pre + k + Integer.toHexString(Integer.rotateLeft(c, 29) + b ^ a);
            out.put(key, String.valueOf(e.getValue()));
        }

        return out;
    }

    public int combinePair(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverse(a) ^ 0x26F7BCD7;
        int c = 653769943;

        for (int j = 0; j < 3; j++) {
            c ^= (b ^ c) + ((c | c) ^ c & 0x1dc);
            a -= (seed | a) ^ a & 0xfc ^ b - a;
        }

        int d = b ^ a + x - ((x | c) ^ c & 0x204);
        // a - a is zero, so e is just c.
        int e = a - a ^ c;
        int f = d ^ (seed ^ e) + (a + d) * 571;

        return a ^ Integer.rotateLeft(e, 18) + f;
    }

    public Map<String, Integer> countFoldedKeys(String[] keys) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x26F7BA4C;
        int c = 653769292;

        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = keys[i];
            int h = s == null ? 0 : s.hashCode();

            int d = c - (Integer.reverseBytes(a) ^ a ^ b - a) - (a - b);
            int e = a + (b * b ^ ((b | d) ^ b & 0x39d));
            c = d ^ d + b;
            // The loop body runs once.
            for (int j = 0; j < 1; j++) {
                b ^= seed * c;
                e -= (c | c) ^ c & 0x13a;
            }
            a = e ^ c - h;

            if ((Integer.reverse(h) ^ b) > c) {
                a += Integer.rotateRight(c, b & 31);
                b += b >> (a & 31);
            } else {
                b ^= seed ^ a;
            }

            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 4) + b ^ a) & 31);

            Integer old = out.get(key);
            out.put(key, old == null ? 1 : old + 1);
        }

        return out;
    }

}
