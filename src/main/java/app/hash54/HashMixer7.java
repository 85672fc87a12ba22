/*
 * Mixes ints, longs, strings, byte and double arrays and string-keyed maps into hashes, derived
 * number sequences, character pieces, hash buckets and sorted arrays, with every computation
 * seeded by the seed field. Each method keeps its running state in locals (mostly h, t and u),
 * folds input elements into that state one at a time, and builds its results from it. No method
 * assigns a field of this class, so seed is the only state carried between calls. Null inputs act
 * as empty, and work is capped at 32 array elements, 16 by 16 matrix cells, or 64 characters or
 * outputs. Most long results put one mixed int in the high 32 bits and t in the low 32 bits.
 */
package app.hash54;

import app.hash115.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer7 {
    /**
     * Read by every method to form its starting state, so changing this public, mutable value
     * changes all results; no method of the class assigns it.
     */
    public int seed = 528511;
    public final long baseKey = 135528026L;

    /**
     * Hashes at most the first 32 longs, visiting them from the last of those back to the first,
     * so a 40-element array is read at indices 31 down to 0 and indices 32 to 39 never count. A
     * null array skips the loop and returns the packing of the seed-derived start state.
     */
    public long hashLongs(long[] values) {
        int h = seed;
        int t = 135528823;
        int u = Integer.reverse(h) ^ 0x8140177;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[limit - 1 - i];
            // Folds the long to an int by xoring its halves: 0x00000001_00000002 gives 3.
            int fold = (int) (v ^ (v >>> 32));
            int base = u + (u - u);
            int sum = h + base;
            // Multiplication binds tighter than xor, so this is (sum * 927) ^ (sum * 99), with int
            // overflow wrapping.
            h = sum * 927 ^ sum * 99;
            int diff = h - fold;
            int w = base - diff;
            // Only the low five bits of fold choose the rotation amount, a value from 0 to 31.
            int shift = fold & 0x1f;
            int mixed = t - (t ^ w ^ Integer.rotateRight(h, shift));
            if (((h | h) ^ h & 0x1ad) > h) {
                t = mixed ^ (w >> shift) + diff;
                h += t >>> (w & 0x1f);
            } else {
                t = mixed ^ Integer.rotateRight(mixed, seed & 0x1f);
            }
            u = w - Integer.rotateRight(h, shift);
        }
        // The high 32 bits hold rotateLeft(t, 11) ^ h ^ u and the low 32 bits hold t; masking t
        // with 0xffff_ffffL stops its sign bit spreading into the high half, so t = -1 with a high
        // int of 1 gives 0x00000001_FFFFFFFF.
        return (((long) (Integer.rotateLeft(t, 11) ^ h ^ u)) << 32) ^ (t & 0xffff_ffffL);
    }

    /**
     * Hashes a matrix row by row, taking at most 16 rows and 16 columns of each row, so a 20 by 3
     * matrix contributes 48 cells in row-major order. Null rows are skipped without changing
     * state, and rows may differ in length.
     */
    public long hashIntMatrix(int[][] matrix) {
        int h = seed;
        int t = 135528342;
        int u = Integer.reverse(h) ^ 0x813ff96;
        int limit = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < limit; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int i = 0; i < c; i++) {
                int v = matrix[r][i];
                h += u << (seed & 0x1f);
                // The product is computed in wrapping int arithmetic before it is compared with t.
                if ((t + seed) * 605 < t) {
                    t = Integer.lowestOneBit(seed) ^ h;
                    h -= seed * u + Integer.rotateLeft(u, v & 0x1f);
                } else {
                    u += t >>> (h & 0x1f) ^ (t + u) * 871;
                }
                int shift = t & 0x1f;
                u += (t << shift) - Integer.rotateRight(h, shift);
                // Four rounds that each set h to h ^ (h * u) ^ (u + k); u is fixed during the
                // loop, so only h and the round index k change.
                for (int k = 0; k < 4; k++) {
                    h = h ^ h * u ^ u + k;
                }
                // Parsed as t ^= (u << (v & 0x1f)) ^ (t - v), so the cell value enters both as a
                // shift amount and as a subtrahend.
                t ^= u << (v & 0x1f) ^ t - v;
            }
        }
        // Packs as hashLongs does, but rotates t by 9 for the high half.
        return (((long) (Integer.rotateLeft(t, 9) ^ h ^ u)) << 32) ^ (t & 0xffff_ffffL);
    }

    /**
     * Hashes a string under a salt, starting from salt ^ seed; a null string is treated as empty
     * and the loop runs min(length, 64) times.
     */
    public int hashString(String s, int salt) {
        int h = salt ^ seed;
        int t = Integer.bitCount(h) ^ 0x81401b1;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);

        for (int i = 0; i < limit; i++) {
            s.charAt(i);
            int shifted = 135528881 << (t & 0x1f);
            h = shifted ^ (Integer.reverse(135528881) ^ 0x81401b1) - ((0x81401b1 | shifted) ^ 0x180);
            if (t >> 1 != h) {
                Integer.rotateRight(135528881, 17);
                Integer.reverse(135528881);
            }
            t = Integer.reverse(h) ^ h;
        }
        // Evaluated as (rotateLeft(135528881, 9) - t) ^ h, because subtraction binds tighter than
        // xor; for an empty string t and h keep their starting values.
        return Integer.rotateLeft(135528881, 9) - t ^ h;
    }

    /**
     * Scrambles one int: four rounds alternately pull t and u down, then two bits of the rotated t
     * choose one extra tweak before the final combine.
     */
    public int mixInt(int x) {
        int h = seed ^ x;
        int u = Integer.bitCount(h) ^ 0x81401db;
        int t = 135528923 - (Integer.rotateRight(u, seed & 0x1f) + (u + h));
        // h and seed are unchanged in this loop, so each round subtracts highestOneBit(h) xored
        // with the current u from t, and the new t feeds the update of u.
        for (int i = 0; i < 4; i++) {
            t -= (Integer.highestOneBit(h) ^ u);
            u -= (Integer.lowestOneBit(seed) ^ t);
        }
        int w = h + (h + x);
        // Masking with 3 keeps sel in 0 to 3, one value per numbered case below.
        int sel = Integer.rotateLeft(t, u & 0x1f) & 3;
        switch (sel) {
            case 0:
                w = seed + u;
                break;
            case 1:
                w ^= (w ^ t) + (u + u) * 921;
                break;
            case 2:
                u -= t * x;
                break;
            case 3:
                u -= w * u;
                break;
            default:
                u = t * t;
        }

        int r = w - (Integer.lowestOneBit(x) ^ u ^ (Integer.highestOneBit(u) ^ w));
        // Read as (rotateLeft(t, 15) + u) ^ r.
        return Integer.rotateLeft(t, 15) + u ^ r;
    }

    /**
     * Produces min(64, max(0, n)) longs from n and seed: n = -5 gives an empty list and n = 100
     * gives 64 entries. Each output comes from a fresh four-int buffer folded into w, then t and u
     * advance so later entries depend on earlier ones.
     */
    public List<Long> expandToLongs(int n) {
        int h = seed ^ n;
        int t = 135528037;
        int u = Integer.bitCount(h) ^ 0x813fe65;
        List<Long> out = new ArrayList<>();

        int outputCount = Math.min(64, Math.max(0, n));
        for (int i = 0; i < outputCount; i++) {
            int[] buf = new int[4];
            int w = t + (h + t) * 223;
            int m = (w + u) * 69 - (u + h) * 207;
            buf[0] = Integer.rotateRight(h, m & 0x1f);
            buf[1] = w ^ seed;
            // Subtraction binds before xor, so this is the countdown index, running from
            // outputCount - 1 down to 0, xored with h.
            buf[2] = outputCount - 1 - i ^ h;
            buf[3] = m >>> (seed & 0x1f);

            // Four rounds fold the buffer into w in slot order; m stays fixed, so each slot adds
            // its own term.
            for (int j = 0; j < 4; j++) {
                w = w * m + (buf[j] + m) * 651;
            }

            u = h - seed ^ m;
            t = w + Integer.rotateLeft(u, h & 0x1f);

            // High half rotateLeft(t, 10) ^ h ^ u, low half t.
            out.add(((long) (Integer.rotateLeft(t, 10) ^ h ^ u) << 32) ^ (t & 0xffff_ffffL));
        }
        return out;
    }

    /**
     * Returns running totals: out[k] is the negated, wrapping sum of the packed longs for elements
     * 0 through k, so packed values 5 and 7 give {-5, -12}. The result length is min(length, 32),
     * and a null or empty array gives a zero-length array.
     */
    public long[] accumulateLongs(int[] values) {
        int h = seed;
        int t = 135528386;
        int u = Integer.reverseBytes(h) ^ 0x813ffc2;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long sum = 0L;
        for (int k = 0; k < limit; k++) {
            int v = values[k];
            h ^= (Integer.bitCount(h) ^ u) - (Integer.reverseBytes(h) ^ u);
            int w = t + v * t;
            // Parsed as w - (((u | w) ^ (u & 0x1c7)) + (u - seed)), since & binds tighter than ^.
            t = w - (((u | w) ^ u & 0x1c7) + (u - seed));
            int m = u ^ ((u | h) ^ u & 0x3d6) - Integer.rotateRight(t, t & 0x1f);
            u = m ^ ((h | m) ^ h & 0xe6) + seed * m;
            // The packed long has (rotateLeft(t, 3) + u) ^ h in its high half and t in its low
            // half; state carries across elements, so reordering the input changes every later
            // total.
            sum -= (((long) (Integer.rotateLeft(t, 3) + u ^ h)) << 32) ^ (t & 0xffff_ffffL);
            out[k] = sum;
        }
        return out;
    }

    /**
     * Cuts the first min(length, 64) characters into consecutive pieces, ending a piece after any
     * character whose mixed value has its low three bits clear. Joining the pieces in order gives
     * back that prefix exactly, no piece is empty, and an empty or null string gives an empty
     * list.
     */
    public List<String> splitChunks(String s) {
        int t = 135528717;
        int u = Integer.reverseBytes(seed) ^ 0x814010d;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int w = Integer.reverseBytes(t) ^ u;
            int m;
            // The branch depends on whether rotating u by t's low five bits changes it; a shift of
            // 0 always leaves u unchanged.
            if (Integer.rotateLeft(u, t & 0x1f) != u) {
                m = t ^ (Integer.highestOneBit(seed) ^ t);
                w ^= ((u | u) ^ u & 0x22f) - (u << (seed & 0x1f));
            } else {
                m = Integer.rotateRight(w, seed & 0x1f) ^ w + c;
            }
            int prod = w * m;
            t = m - (prod >>> (c & 0x1f));
            u -= seed ^ u;
            // The character is appended before the cut test, so a cut closes a piece that already
            // includes it.
            cur.append(c);
            if (((Integer.rotateLeft(t, 6) - u ^ prod) & 7) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Keeps the trailing characters that followed the last cut.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Like accumulateLongs, returns negated running sums of one packed long per element, for at
     * most 32 elements.
     */
    public long[] foldLongs(int[] values) {
        int h = seed;
        int t = 135528204;
        int u = Integer.reverseBytes(h) ^ 0x813ff0c;

        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long sum = 0L;

        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int w = u + ((h | seed) ^ h & 0x341);
            // Parsed as h ^ (h - v).
            int diff = h ^ h - v;
            // Parsed as diff ^ ((v * t) - (diff + t) * 65).
            int mixed = diff ^ v * t - (diff + t) * 65;
            // mixed >> (mixed & 0x1f) is an arithmetic shift, so a negative mixed keeps its sign
            // bits; everything after the first ^ is a single subtraction.
            int folded = mixed ^ (mixed >> (mixed & 0x1f)) - (Integer.lowestOneBit(seed) ^ w);
            for (int p = 0; p < 4; p++) {
                t = folded - w + (seed ^ w);
            }
            h = Integer.rotateLeft(w, t & 0x1f);
            u = w - ((seed | t) ^ t & 0x1cd);
            // High half (rotateLeft(t, 15) + u) ^ h, low half t, subtracted from the running sum.
            sum -= (((long) (Integer.rotateLeft(t, 15) + u ^ h)) << 32) ^ (t & 0xffff_ffffL);
            out[i] = sum;
        }
        return out;
    }

    /**
     * Scrambles one int; the branch depends only on the low five bits of x, which select a shift
     * of a fixed constant, so x = 0 and x = 32 take the same case.
     */
    public int scrambleInt(int x) {
        int h = seed ^ x;
        int t = 135528589;
        int u = Integer.reverse(h) ^ 0x814008d;
        // Parsed as (135528589 >> (x & 0x1f)) & 3.
        int sel = 135528589 >> (x & 0x1f) & 3;
        switch (sel) {
            case 0:
                t = 0x814008d ^ ((h | x) ^ h & 0x324);
                break;
            case 1:
                u ^= Integer.rotateRight(135528589, u & 0x1f);
                break;
            case 2:
                t = 135528589 + (Integer.rotateRight(h, h & 0x1f) ^ u - u);
                break;
            case 3:
                u += Integer.reverseBytes(u) ^ u;
                break;
            default:
                u += h + u;
        }

        int w = t - (x + u) * 425;
        int m = u - seed * w;
        // Parsed as h - ((reverse(w) ^ h) - h * m).
        int r = h - ((Integer.reverse(w) ^ h) - h * m);
        return Integer.rotateLeft(w, 2) ^ r ^ m;
    }

    /**
     * Maps each of the first 32 inputs to a mixed value, then insertion-sorts those mixed values;
     * the original inputs are not returned. When asc is true larger values go first: for mixed
     * values [1, 3], key 3 finds out[0] = 1 < 3, shifts it right and ends as [3, 1]; when asc is
     * false the result runs from smallest to largest.
     */
    public int[] sortInts(int[] values, boolean asc) {
        int t = 135528259;
        int u = Integer.reverse(seed) ^ 0x813ff43;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int k = 0; k < limit; k++) {
            int v = values[k];
            for (int p = 0; p < 2; p++) {
            }
            // t falls by u - seed for each element, so it carries the history of u across
            // iterations.
            t -= u - seed;
            int w = Integer.rotateRight(u, u & 0x1f) + (t + u) * 589;
            u += v * u;
            out[k] = Integer.rotateLeft(t, 26) + u ^ w;
        }
        // Insertion sort: out[0..a-1] is already ordered, and key slides left past every entry the
        // comparison says should follow it.
        for (int a = 1; a < limit; a++) {
            int key = out[a];
            int b = a - 1;
            // b >= 0 is tested first, so out[-1] is never read when key belongs at the front.
            while (b >= 0 && (asc ? out[b] < key : out[b] > key)) {
                out[b + 1] = out[b];
                b--;
            }
            out[b + 1] = key;
        }
        return out;
    }

    /**
     * Turns a string into printable characters: input characters are visited from last to first
     * and each produces one output character, so the result has min(length, 64) characters.
     */
    public String scrambleString(String s) {
        int h = seed;
        int t = 135528425;
        int u = Integer.bitCount(h) ^ 0x813ffe9;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            // Two rounds, p = 1 then p = 0; each advances either h or t depending on t ^ p
            // compared with u.
            for (int p = 1; p >= 0; p--) {
                if ((t ^ p) <= u) {
                    h += Integer.rotateLeft(h, h & 0x1f) + u * t;
                } else {
                    t ^= ((t | p) ^ t & 0x2f4) + (t ^ u);
                }
            }
            // Only the low five bits of the character set the shift of t.
            int x = t << (c & 0x1f);
            u = x - (Integer.highestOneBit(x) ^ x);
            t ^= (t + t) * 281;
            int out = (Integer.rotateLeft(t, 26) - u ^ h) & 0x3f;
            // The six-bit value plus 32 lies in 32 to 95, the ASCII range from space through
            // underscore; out = 33 appends A.
            sb.append((char) (out + 32));
        }
        return sb.toString();
    }

    /**
     * Produces min(64, max(0, n)) longs; q counts down from outputCount - 1 to 0 and feeds the
     * branch choice and the shifts.
     */
    public List<Long> hashSequence(int n) {
        int h = seed ^ n;
        int t = 135528173;
        int u = Integer.reverse(h) ^ 0x813feed;
        List<Long> out = new ArrayList<>();
        int outputCount = Math.min(64, Math.max(0, n));
        for (int i = 0; i < outputCount; i++) {
            int q = outputCount - 1 - i;
            int w = t - (t + h) * 313;
            h -= u * h;
            // Parsed as (w - q) & 3, giving cases 0 to 3.
            switch (w - q & 3) {
                case 0:
                    u -= (h + w) * 543;
                    break;
                case 1:
                    h += (seed + w) * 943;
                    break;
                case 2:
                    u = u * h + ((w | u) ^ w & 0x1fc);
                    break;
                case 3:
                    // w += h - w leaves w equal to h.
                    w += h - w;
                    break;
                default:
                    u += seed + w;
            }

            t = w ^ Integer.bitCount(seed);
            int m = (h >> (h & 0x1f)) - (u ^ t);
            // h ^ h is zero, so the first branch runs whenever m is non-zero.
            if ((h ^ h) != m) {
                // Shift binds looser than subtraction: the term is (m - (h + q)) << (q & 0x1f),
                // added to t ^ q before being taken from h.
                h -= (t ^ q) + (m - (h + q) << (q & 0x1f));
            } else {
                t += m + q;
            }

            u = seed + h;
            int res = Integer.rotateLeft(t, 9) - u ^ h;
            // res fills the high half and t the low half.
            out.add(((long) res << 32) ^ (t & 0xffff_ffffL));
        }
        return out;
    }

    /**
     * Same piece-building scheme as splitChunks, but a cut follows a character when bits 1 and 2
     * of the mixed value are both zero, and the pieces come back as an array.
     */
    public String[] splitString(String s) {
        int h = seed;
        int t = 135528111;
        int u = Integer.bitCount(h) ^ 0x813feaf;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int w = t - (h ^ u);
            int m = u ^ ((u | 1) ^ u & 0x1d2);
            Integer.rotateLeft(m, seed & 0x1f);
            Integer.rotateLeft(m, seed & 0x1f);
            Integer.rotateLeft(h, m & 0x1f);
            Integer.reverse(h);

            // h does not change inside this loop, so w loses the same rotateLeft(h, h & 0x1f) four
            // times; h - h adds zero.
            for (int p = 0; p < 4; p++) {
                w -= Integer.rotateLeft(h, h & 0x1f) + (h - h);
            }

            // Parsed as w + ((w - seed) ^ ((w | w) ^ (w & 0x81))).
            int x = w + (w - seed ^ ((w | w) ^ w & 0x81));
            u = seed + m - (m + c);
            int y = x + ((h + x) * 581 ^ u + c);
            t = y + Integer.rotateRight(h, y & 0x1f);

            cur.append(c);
            // Mask 6 checks bits 1 and 2 only; bit 0 does not matter, so combined values of 0 and
            // 1 modulo 8 both cut.
            if (((Integer.rotateLeft(t, 25) - u ^ h) & 6) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps each of the first 32 ints to one mixed int; h, t and u carry over between elements, so
     * out[i] depends on values[0] through values[i], and changing values[0] can alter every output
     * while changing the last element alters only the last.
     */
    public int[] mixInts(int[] values) {
        int h = seed;
        int t = 135528391;
        int u = Integer.reverseBytes(h) ^ 0x813ffc7;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int w = u + ((Integer.highestOneBit(v) ^ t) + (Integer.bitCount(seed) ^ h));
            int m = (Integer.lowestOneBit(w) ^ t) - ((t | w) ^ w & 0x254);
            // Four rounds; each shift uses the current w, so the rounds build on one another.
            for (int k = 0; k < 4; k++) {
                w ^= m << (w & 0x1f) ^ ((m | m) ^ m & 0x8e);
            }
            int x = m - h * w;
            h ^= Integer.rotateLeft(w, v & 0x1f) + (h - seed);
            t = (x << (w & 0x1f)) + x;
            u = w - (t + w) * 963;
            // Output combines rotateLeft(t, 8), h and u by xor.
            out[i] = Integer.rotateLeft(t, 8) ^ h ^ u;
        }
        return out;
    }

    /**
     * Puts up to 32 values into buckets keyed 0 to 13; the TreeMap iterates keys in ascending
     * order, and only buckets that receive a value appear. Each list keeps input order and stores
     * v ^ t rather than the raw value.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int h = seed;
        int t = Integer.bitCount(h) ^ 0x813fe67;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int k = 0; k < n; k++) {
            int v = values[k];
            int w = t - (h - t);
            // Parsed as highestOneBit(135528039) ^ 0x813fe67 ^ ((135528039 + v) * 125 - (h ^
            // 0x813fe67)); the previous h enters only through the subtracted term.
            h = Integer.highestOneBit(135528039) ^ 0x813fe67 ^ (135528039 + v) * 125 - (h ^ 0x813fe67);
            for (int p = 0; p < 2; p++) {
                int m = w + (w - 135528039 ^ (seed ^ h));
                w = m - ((m ^ 0x813fe67) - (m ^ p));
            }
            t = w + (Integer.reverse(v) ^ w);
            // Clearing the sign bit keeps the remainder non-negative: a mixed value of -1 becomes
            // 2147483647, and 2147483647 % 14 is 1.
            int bucket = ((Integer.rotateLeft(135528039, 27) ^ h ^ t) & 0x7fffffff) % 14;
            // A list is created the first time its bucket is hit.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ t);
        }
        return buckets;
    }

    /**
     * Copies a map into an insertion-ordered LinkedHashMap, building each new key as prefix +
     * original key + a lowercase hex digest of running state, in input.entrySet() order. Null keys
     * and values become the text null via String.valueOf, a null prefix acts as empty, and a null
     * map gives an empty map. If two entries build the same new key, the later value replaces the
     * earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int h = seed;
        int t = 135528740;
        int u = Integer.reverse(h) ^ 0x8140124;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            // String.hashCode is defined by the text, so a key's digest depends on its text, its
            // position and the keys before it.
            int kh = k.hashCode();
            int w;
            // Equality of h ^ kh with u picks the longer mix; otherwise w depends only on t and u.
            if ((h ^ kh) == u) {
                int m = u - (t * h + (t - kh));
                w = m ^ ((t + m) * 711 ^ Integer.rotateRight(h, seed & 0x1f));
            } else {
                w = u + (t + u);
            }
            int x = w - ((w ^ t) - ((w | h) ^ w & 0x395));
            int y = h + ((h ^ t) + (Integer.bitCount(seed) ^ x));
            int z = y + (Integer.bitCount(y) ^ y);
            // Parsed as z ^ (((x | z) ^ (x & 0x30a)) + (x + kh)).
            h = z ^ ((x | z) ^ x & 0x30a) + (x + kh);
            u = x + (kh + h);
            Integer.reverseBytes(seed);
            // Three rounds, each reading the t left by the round before.
            for (int p = 0; p < 3; p++) {
                t += seed + h + (Integer.highestOneBit(t) ^ t);
            }
            // Integer.toHexString gives unsigned lowercase hex without leading zeros, so -1
            // appends ffffffff and 255 appends ff.
            String keyOut = prefix + k + Integer.toHexString(Integer.rotateLeft(t, 28) ^ h ^ u);
            out.put(keyOut, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scrambles one int through two rounds on u and a product chain on m; no step depends on input
     * size.
     */
    public int mixValue(int v) {
        int h = seed ^ v;
        int t = 0x8140179 ^ Integer.reverseBytes(h);
        int w = (seed + h) * 309;
        int u = w - (w ^ h);
        for (int i = 0; i < 2; i++) {
            u = u - seed ^ (t ^ u);
        }
        // Parsed as (t - v - seed * h) ^ h.
        int m = t - v - seed * h ^ h;
        int x = m ^ m * t - Integer.rotateLeft(m, m & 0x1f);
        // Parsed as x ^ (rotateLeft(u, 23) + ((t * x) ^ t)).
        return x ^ Integer.rotateLeft(u, 23) + (t * x ^ t);
    }

    /**
     * Maps each of the first 64 characters, left to right, to one printable character from 32 to
     * 95, so the output length is min(length, 64).
     */
    public String hashText(String s) {
        int h = seed;
        int t = 135528724;
        int u = Integer.reverse(h) ^ 0x8140114;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            // The character is multiplied into the subtracted term, so its full 16-bit value
            // counts here.
            int w = (Integer.highestOneBit(t ^ h - u) ^ h ^ (u ^ u)) - h * c;
            for (int p = 0; p < 1; p++) {
                if ((u + w) * 3 != p) {
                    // w ^ w cancels, so this branch sets w to reverseBytes(c); the char widens to
                    // an int first, which moves its low byte into the top byte.
                    w ^= Integer.reverseBytes(c) ^ w;
                } else {
                    h += ((w | u) ^ w & 0x74) + (h >> (w & 0x1f));
                }
            }

            int m = h | c;
            t = w - ((u + u) * 729 + (h & 0x27d ^ m));
            u -= ((u | h) ^ u & 0x2d5) - (u ^ c);

            // Rotation leaves h unchanged for a zero shift and for some bit patterns, such as 0 or
            // -1.
            if (Integer.rotateLeft(h, seed & 0x1f) == h) {
                t = t + (u + u) + ((seed | u) ^ u & 0x196 ^ (u ^ u));
            } else {
                u ^= (h & 0x39c ^ m) + ((c | t) ^ t & 0x380);
            }

            // Parsed as ((rotateLeft(t, 16) + u) ^ h) & 0x3f, a value from 0 to 63.
            int out = (Integer.rotateLeft(t, 16) + u ^ h) & 0x3f;
            sb.append((char) (out + 32));
        }
        return sb.toString();
    }

    /**
     * Returns running wrapping sums of one packed long per element, for min(length, 32) elements;
     * out[i] is out[i - 1] plus the packed value of step i.
     */
    public long[] foldIntsToLongs(int[] values) {
        int h = seed;
        int t = 135528740;
        int u = Integer.bitCount(h) ^ 0x8140124;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long sum = 0L;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            // Two rounds that rewrite t from itself and h.
            for (int p = 0; p < 2; p++) {
                t ^= (t + h) * 195 ^ ((t | t) ^ t & 0x2ef);
            }
            h -= u - seed;
            t ^= Integer.reverseBytes(u) ^ u;
            u -= Integer.rotateLeft(t, h & 0x1f) + ((u | t) ^ u & 0x2f6);
            // High half rotateLeft(t, 9) ^ h ^ u, low half t.
            sum += (((long) (Integer.rotateLeft(t, 9) ^ h ^ u)) << 32) ^ (t & 0xffff_ffffL);
            out[i] = sum;
        }
        return out;
    }

    /**
     * Splits the first min(length, 64) characters taken from last to first, so each piece holds
     * characters in reverse order and the joined pieces spell that prefix backwards. A
     * 70-character string is read from index 63 down to 0.
     */
    public String[] splitArray(String s) {
        int h = seed;
        int t = 135528668;
        int u = Integer.bitCount(h) ^ 0x81400dc;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            for (int p = 0; p < 1; p++) {
                // One round with p = 0, so the test is whether h is zero.
                if (h << (p & 0x1f) == p) {
                    t = (u + u) * 949;
                } else {
                    h += (h | p) ^ h & 0x222;
                }
            }

            // t ^ t cancels, leaving h equal to t rotated right by seed's low five bits.
            h = t ^ t ^ Integer.rotateRight(t, seed & 0x1f);
            int w = u - seed;
            u = Integer.highestOneBit(u) ^ h ^ w;
            t ^= (Integer.lowestOneBit(seed) ^ u) - (h + t);

            cur.append(c);
            // A cut follows the character when the low bit of the combined value is zero.
            if (((Integer.rotateLeft(t, 29) ^ h ^ u) & 1) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Groups up to 32 values into buckets 0 to 8 of a TreeMap, ascending by key; each stored entry
     * is v ^ u using the u updated for that element, not the raw value.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] values) {
        int h = seed;
        int t = 135528262;
        int u = Integer.bitCount(h) ^ 0x813ff46;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The value's low five bits shift h left while u's low five bits shift it right
            // without sign, and the two parts are added.
            int shift = v & 0x1f;
            h = (h << shift) + (h >>> (u & 0x1f));
            int w = Integer.lowestOneBit(t ^ u >>> shift) ^ u;
            if ((seed + w) * 61 <= h) {
                int m = u + (Integer.bitCount(w) ^ w);
                int x = w | h;
                u = m - ((w & 0x1c5 ^ x) + (x ^ w & 0x3a2));
            } else {
                w += h * u;
            }
            t = w + (Integer.lowestOneBit(w) ^ h);
            // u is recomputed from v here, so the stored v ^ u uses (u + v) * 449 with the u
            // reached before this line.
            u = (u + v) * 449;
            // The sign bit is cleared before % 9, keeping keys in 0 to 8.
            int bucket = ((Integer.rotateLeft(t, 2) - u ^ h) & 0x7fffffff) % 9;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ u);
        }
        return buckets;
    }

    /**
     * Chunks the first 64 characters left to right, cutting after a character when bit 2 of the
     * combined value is zero; the pieces joined in order give the prefix that was read.
     */
    public List<String> chunkList(String s) {
        int h = seed;
        int t = 135528067;
        int u = Integer.bitCount(h) ^ 0x813fe83;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int cs = c & 0x1f;
            int w = h ^ (h << cs) - (u + h) * 741;
            int ts = t & 0x1f;
            Integer.rotateLeft(t, ts);
            // Three rounds subtract the same u >>> ts, since neither u nor ts changes in the loop.
            for (int p = 0; p < 3; p++) {
                w -= u >>> ts;
            }
            int m = t ^ w >>> cs;
            h = w + (u + m);
            // Parsed as (h * u) & 3; values 2 and 3 both take the default branch.
            switch (h * u & 3) {
                case 0:
                    h ^= u * c ^ Integer.rotateLeft(h, seed & 0x1f);
                    break;
                case 1:
                    m -= h - c ^ (Integer.reverse(m) ^ u);
                    break;
                default:
                    h -= ((m | h) ^ m & 0xb1) + m * m;
            }
            t = m - seed ^ (u ^ c);
            u -= (u ^ h) + ((t | c) ^ t & 0x17b);
            cur.append(c);
            if ((4 & (Integer.rotateLeft(t, 4) ^ h ^ u)) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Hashes up to 32 longs front to back, whereas hashLongs walks its window from the end. Each
     * long is folded to an int by xoring its halves, and the result packs (rotateLeft(t, 25) + u)
     * ^ h over t.
     */
    public long hashLongArray(long[] values) {
        int h = seed;
        int t = 135528436;
        int u = Integer.reverse(h) ^ 0x813fff4;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[i];
            int m = (int) (v ^ (v >>> 32));
            // The wrapped product (u + seed) * 439 compared with u picks whether u or h is
            // stirred.
            if ((u + seed) * 439 > u) {
                int w = u ^ Integer.reverse(seed);
                u = w - ((w ^ t) + (Integer.bitCount(t) ^ w));
            } else {
                h ^= Integer.lowestOneBit(t) ^ h ^ h - t;
            }
            int x = h - (t + t - (t >>> (h & 0x1f)));
            // Only the low five bits of the folded value m set a rotation; x's own low bits set
            // the shift of u.
            h = x - (Integer.rotateRight(x, m & 0x1f) + (u << (x & 0x1f)));
            u += (u >>> (seed & 0x1f)) + (h - t);
            t += (seed | t) ^ t & 0xa3;
        }
        return (((long) (Integer.rotateLeft(t, 25) + u ^ h)) << 32) ^ (t & 0xffff_ffffL);
    }

    /**
     * Scans up to the first 32 values, derives one mixed number per position from running state,
     * and returns the last index whose number equals needle, or -1. The scan never stops early, so
     * matches at indices 2 and 5 give 5; needle also seeds h, so the mixed numbers differ per
     * needle.
     */
    public int indexOfHash(int[] values, int needle) {
        int h = seed ^ needle;
        int t = 135528241;
        int u = Integer.reverseBytes(h) ^ 0x813ff31;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int w = t ^ seed * h;
            u ^= Integer.rotateRight(u, v & 0x1f);
            int us = u & 0x1f;
            int rot = Integer.rotateRight(h, us);
            int m = w + (Integer.rotateRight(u, us) ^ rot);
            t = m - ((seed | m) ^ m & 0x4d ^ u << (seed & 0x1f));
            int k = 3;
            // Runs with k = 3, 2, 1: three rounds.
            do {
                // Parsed as (h - (u - u - t * u)) ^ (t - k); u - u is zero, so the left part is h
                // + t * u.
                h = h - (u - u - t * u) ^ t - k;
            } while (--k > 0);
            int res = Integer.rotateLeft(t, 24) + u ^ h;
            if (res == needle) found = i;
        }
        return found;
    }

    /**
     * Returns running xors of one packed long per element: packed values 5 then 3 give {5, 6}.
     * Length is min(length, 32).
     */
    public long[] foldLongArray(int[] values) {
        int h = seed;
        int t = 135528826;
        int u = Integer.reverse(h) ^ 0x814017a;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long sum = 0L;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int sh = h & 0x1f;
            int w = u ^ (h - t ^ Integer.rotateRight(t, sh));
            // Parsed as ((h + h) * 751) < t in wrapping arithmetic.
            if ((h + h) * 751 < t) {
                w -= (t ^ h) + Integer.rotateLeft(w, sh);
            } else {
                t = (t | h) ^ h & 0x50;
            }
            int m = w ^ v;
            // >>> binds tighter than ^, so t >>> (seed & 0x1f) is xored into m and then w.
            u = w ^ (m ^ t >>> (seed & 0x1f));
            h ^= u - u - (t - h);
            int prod = v * t;
            // The wrapped product v * t compared with h chooses whether u and h or t absorb the
            // element.
            if (prod <= h) {
                u = t - seed + (u - t);
                h += h ^ u;
            } else {
                t += prod;
            }
            // t becomes t + t + t + (bitCount(h) ^ t), computed with wraparound.
            t += t + t + (Integer.bitCount(h) ^ t);
            sum ^= (((long) (Integer.rotateLeft(t, 25) + u ^ h)) << 32) ^ (t & 0xffff_ffffL);
            out[i] = sum;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int, carrying h, t and u forward so out[i]
     * depends on values[0] through values[i].
     */
    public int[] scrambleInts(int[] values) {
        int h = seed;
        int t = 135528681;
        int u = Integer.reverse(h) ^ 0x81400e9;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int w = t ^ (Integer.reverse(t) ^ u) - (Integer.reverseBytes(t) ^ h);
            // Two rounds: the first uses the w computed above, the second uses u - seed, which the
            // first round stores in w.
            for (int p = 0; p < 2; p++) {
                h ^= (w + h) * 151 ^ w - seed;
                w = u - seed;
            }
            // Rotating u by v's low five bits and masking with 3 picks a case; 2 and 3 share the
            // default.
            switch (Integer.rotateLeft(u, v & 0x1f) & 3) {
                case 0:
                    h -= (seed ^ u) + (Integer.highestOneBit(w) ^ w);
                    break;
                case 1:
                    w -= Integer.rotateLeft(w, u & 0x1f) ^ (Integer.bitCount(seed) ^ u);
                    break;
                default:
                    w = Integer.rotateLeft(h, w & 0x1f) + (seed ^ h);
            }
            int mix = h ^ seed ^ w;
            // Parsed as (v + mix) ^ (mix << (u & 0x1f)).
            t = v + mix ^ mix << (u & 0x1f);
            h = u >>> (seed & 0x1f) ^ (t >> (seed & 0x1f)) + (t + u) * 379;
            out[i] = Integer.rotateLeft(t, 31) ^ h ^ u;
        }
        return out;
    }

    /**
     * Combines two ints into a long by mixing, running Euclid's algorithm on |a| and |b| each
     * raised by a mixed byte plus 1, and xoring the resulting divisor with more mix. Math.abs on
     * the widened long turns Integer.MIN_VALUE into 2147483648 instead of overflowing.
     */
    public long pairHash(int a, int b) {
        int h = a ^ b ^ seed;
        int t = Integer.reverseBytes(h) ^ 0x814002f;
        int u = 135528495 + Integer.rotateRight(135528495, 15);
        int w = h ^ ((seed | u) ^ u & 0x38d ^ (Integer.bitCount(a) ^ u));
        if (t >>> (a & 0x1f) == a) {
            int m = (w >>> (t & 0x1f)) + u * a;
            u = (m + w) * 41 + m;
        } else {
            w -= u - u;
        }
        // A single pass with p = 0.
        for (int p = 0; p < 1; p++) {
            u ^= ((t | t) ^ t & 0x105) - u * w;
            w += ((w | w) ^ w & 0x69) + (u + p);
        }
        int x = u + (w + a);
        int y = w - seed * x;
        // Both operands are at least 1, so the loop below ends and never divides by zero.
        long mod = Math.abs((long) a) + (y & 0xff) + 1L;
        long mod2 = Math.abs((long) b) + (x & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (mod2 != 0L) {
            // Trace with mod = 12, mod2 = 18: the pairs become (18, 12), (12, 6), (6, 0), so mod
            // ends as 6, the greatest common divisor.
            long rem = mod % mod2;
            mod = mod2;
            mod2 = rem;
        }
        // The int expression y ^ (rotateLeft(x, 2) + t) is sign-extended to long before the xor
        // with mod, so a negative int sets all high 32 bits.
        return mod ^ (y ^ Integer.rotateLeft(x, 2) + t);
    }

    /**
     * Spreads the first 64 characters, read from last to first, over three counters; each
     * character adds (u & 3) + 1, from 1 to 4, to the counter its mixed value picks. Ten
     * characters give counts summing to between 10 and 40, and an empty or null string gives {0,
     * 0, 0}.
     */
    public int[] countHashes(String s) {
        int h = seed;
        int t = 135528883;
        int u = Integer.reverse(h) ^ 0x81401b3;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] counts = new int[3];

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            // Parsed as (u * seed) & 3; values 2 and 3 share the default.
            switch (u * seed & 3) {
                case 0:
                    h += u + t - t * t;
                    break;
                case 1:
                    u += (t >> (seed & 0x1f)) + (u + t);
                    break;
                default:
                    u ^= (h | h) ^ h & 0x265;
            }
            int us = u & 0x1f;
            int w = h + seed - Integer.rotateLeft(u, us);
            u -= Integer.rotateLeft(t, us) ^ t >> (w & 0x1f);
            // The character enters the state only here, multiplied by t.
            t ^= seed * w + c * t;
            h = w ^ ((u | t) ^ u & 0x159);
            // Two rounds, p = 2 then 1.
            int p = 2;
            do {
                if ((u + u) * 17 >= p) {
                    h += seed;
                } else {
                    h ^= h - seed + (t + t) * 437;
                }
            } while (--p > 0);

            // Clearing the sign bit before % 3 keeps the index at 0, 1 or 2.
            int bucket = ((Integer.rotateLeft(t, 25) + u ^ h) & 0x7fffffff) % 3;
            counts[bucket] += (u & 3) + 1;
        }
        return counts;
    }

    /**
     * Maps the first 32 inputs to mixed values and selection-sorts them; when asc is true each
     * pass moves the largest remaining value forward, so mixed values [2, 5, 1] become [5, 2, 1],
     * and when false the smallest goes first.
     */
    public int[] sortIntsCopy(int[] input, boolean asc) {
        int h = seed;
        int t = Integer.bitCount(h) ^ 0x814009e;
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int v = input[idx];
            int w = h ^ ((t | h) ^ t & 0x2a2 ^ h << (h & 0x1f));
            int rot = Integer.rotateRight(135528606, v & 0x1f);
            int m = t + (rot ^ w >>> (seed & 0x1f));
            int x = w ^ Integer.rotateRight(m, seed & 0x1f) - Integer.rotateLeft(135528606, 30);
            h = x + (v + x);
            int r = 4;
            // Four rounds, r = 4 down to 1, each rebuilding m from y.
            do {
                int y = m ^ (seed ^ m ^ ((h | 0x814009e) ^ h & 0x106));
                m = y + (y + 135528606);
            } while (--r > 0);
            t = m + (Integer.rotateRight(m, 30) ^ ((seed | m) ^ m & 0xbf));
            out[idx] = Integer.rotateLeft(135528606, 9) ^ h ^ t;
        }
        // Selection sort: after pass a, out[0..a] holds the a + 1 extreme values in final order;
        // when best equals a the swap leaves the array unchanged.
        int a = 0;
        while (a < limit) {
            int best = a;
            int j = a + 1;
            while (j < limit) {
                boolean better = asc ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
                j++;
            }
            int tmp = out[a];
            out[a] = out[best];
            out[best] = tmp;
            a++;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) longs; q counts down to 0 and enters shifts and sums.
     */
    public List<Long> longsFromInt(int n) {
        int h = seed ^ n;
        int t = 135528468;
        int u = Integer.reverse(h) ^ 0x8140014;
        List<Long> out = new ArrayList<>();
        int outputCount = Math.min(64, Math.max(0, n));
        for (int i = 0; i < outputCount; i++) {
            int q = outputCount - 1 - i;
            int w = u - (Integer.rotateRight(t, t & 0x1f) + (h + q) * 119);
            // Parsed as ((h | t) ^ (h & 0xb0)) & 3; 2 and 3 share the default.
            switch (((h | t) ^ h & 0xb0) & 3) {
                case 0:
                    t += w - h + (t + q) * 977;
                    break;
                case 1:
                    w ^= (w + w) * 289 - (t >>> (q & 0x1f));
                    break;
                default:
                    w -= (t + w) * 489 + (Integer.reverseBytes(w) ^ t);
            }
            // Three ints whose low five bits become shift amounts in the loop below.
            int[] mix = new int[]{Integer.reverse(t) ^ w, Integer.highestOneBit(seed) ^ h, Integer.reverse(h) ^ w};
            for (int j = 0; j < 3; j++) {
                // Each round sets t to (t >>> shift) - w, since t - (w + t - x) simplifies to x -
                // w with wraparound.
                t -= w + t - (t >>> (mix[j] & 0x1f));
            }
            t -= h >> (q & 0x1f) ^ (w + t) * 651;
            u = w + (h >>> (w & 0x1f));
            int mixLong = Integer.rotateLeft(t, 7) ^ h ^ u;
            // mixLong fills the high half and t the low half.
            out.add(((long) mixLong << 32) ^ (t & 0xffff_ffffL));
        }
        return out;
    }

    /**
     * Maps the first 32 inputs to mixed values and selection-sorts them: descending when keepOnes
     * is true, ascending when false, so [2, 5, 1] becomes [5, 2, 1] or [1, 2, 5].
     */
    public int[] sortDescending(int[] input, boolean keepOnes) {
        int h = seed;
        int t = 135528275;
        int u = Integer.reverseBytes(h) ^ 0x813ff53;
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int v = input[i];
            int w = u + v - (u + h) * 11;
            t -= w + w;
            // Three rounds; the test reads only h, which the loop does not change, so every round
            // takes the same branch.
            for (int p = 3; p > 0; p--) {
                if (((h | h) ^ h & 0xcd) > 3) {
                    w += w * w + (Integer.bitCount(t) ^ w);
                } else {
                    t ^= h * w;
                }
            }
            int m = w + ((t | w) ^ t & 0x289);
            u = Integer.rotateRight(m, v & 0x1f) ^ m;
            h = u - h ^ (Integer.highestOneBit(h) ^ h);
            int sortedVal = Integer.rotateLeft(t, 3) ^ h ^ u;
            out[i] = sortedVal;
        }

        int a = 0;
        // Each pass finds the extreme of out[a..limit-1] and swaps it into position a.
        while (a < limit) {
            int best = a;
            for (int j = a + 1; j < limit; j++) {
                boolean better = keepOnes ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            int tmp = out[a];
            out[a] = out[best];
            out[best] = tmp;
            a++;
        }
        return out;
    }

    /**
     * Copies the map in iteration order into a LinkedHashMap with keys pfx + key + hex digest;
     * null keys and values become the text null, a null prefix acts as empty, and a null map gives
     * an empty map. State carries across entries, so a key's suffix depends on the keys before it,
     * and a repeated built key keeps only the later value.
     */
    public Map<String, String> digestKeys(Map<String, String> map, String pfx) {
        int h = seed;
        int t = 135528267;
        int u = Integer.reverse(h) ^ 0x813ff4b;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (pfx == null) pfx = "";

        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            // Parsed as u ^ (((seed | u) ^ (u & 0x1da)) + (h << (kh & 0x1f))).
            int w = u ^ ((seed | u) ^ u & 0x1da) + (h << (kh & 0x1f));
            u = w - (kh + h + (w + w));
            h = u + t - (u >> (h & 0x1f));
            // Taken only when lowestOneBit(u) ^ h is exactly 12.
            if ((Integer.lowestOneBit(u) ^ h) == 12) {
                // t - t - (h + u) is -(h + u), so this adds h + u to t.
                t -= t - t - (h + u);
                h = Integer.lowestOneBit(t) ^ u ^ h;
            } else {
                u += (seed | t) ^ t & 0x10c ^ ((u | u) ^ u & 0x376);
            }

            int mix = Integer.rotateLeft(t, 11) ^ h ^ u;
            String outKey = pfx + key + Integer.toHexString(mix);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps the first 32 inputs to mixed values and selection-sorts them: descending when countDesc
     * is true, ascending when false.
     */
    public int[] sortAscending(int[] input, boolean countDesc) {
        int h = seed;
        int t = 135528284;
        int u = Integer.bitCount(h) ^ 0x813ff5c;

        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];

        for (int idx = 0; idx < limit; idx++) {
            int v = input[idx];
            t += (Integer.highestOneBit(t) ^ t) - u * h;
            int w = h - (u + u) * 807;
            Integer.lowestOneBit(seed);
            // u is fixed in the loop, so this adds 4 * u * u to w with wraparound.
            for (int p = 0; p < 4; p++) {
                w += u * u;
            }
            int m = u ^ (t << (w & 0x1f)) - (seed + u);
            int vs = v & 0x1f;
            int x = w + (Integer.rotateRight(m, vs) + (m << vs));
            // Compares m rotated by t's low five bits with the raw input value.
            if (Integer.rotateRight(m, t & 0x1f) != v) {
                // x -= x - t leaves x equal to t.
                x -= x - t;
                u = m & 0xd9 ^ (seed | m);
            } else {
                u = t << (x & 0x1f) ^ (t + t) * 539;
            }
            h = x + (u - x + (x + t) * 91);
            int sorted = Integer.rotateLeft(t, 28) + u ^ h;
            out[idx] = sorted;
        }

        int a = 0;
        while (a < limit) {
            int best = a;
            int j = a + 1;
            while (j < limit) {
                boolean better = countDesc ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
                j++;
            }
            int tmp = out[a];
            out[a] = out[best];
            out[best] = tmp;
            a++;
        }
        return out;
    }

    /**
     * Scrambles the first 32 bytes under key k, producing one byte per input byte; a null array
     * gives an empty array.
     */
    public byte[] scrambleBytes(byte[] input, int k) {
        int h = k ^ seed;
        int t = 135528259;
        int u = Integer.reverse(h) ^ 0x813ff43;
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte v = input[i];
            int w = t - ((Integer.reverse(t) ^ u) + (u + h));
            int m = w - ((w + w) * 329 + (u + w) * 903);
            // The byte is sign-extended before the addition, so 0xFF counts as -1.
            int x = (v + m) * 719;
            t = (Integer.highestOneBit(x) ^ h) + (m << (h & 0x1f));
            u = x + ((x >> (x & 0x1f)) + t * x);
            // For p = 0 the test u ^ u == 0 holds and u is reduced; for p = 1 it fails and t is
            // set to u * 1, the current u.
            for (int p = 0; p < 2; p++) {
                if ((u ^ u) == p) {
                    u -= (h | u) ^ h & 0x235;
                } else {
                    t = u * p;
                }
            }
            // The cast keeps the low eight bits of rotateLeft(t, 15) ^ h ^ u.
            out[i] = (byte) (Integer.rotateLeft(t, 15) ^ h ^ u);
        }
        return out;
    }

    /**
     * Copies the map in iteration order into a LinkedHashMap under keys tag + key + hex digest,
     * with the same null handling as prefixKeys: a null map gives an empty map, a null tag acts as
     * empty, and null keys and values become the text null. Later entries with the same built key
     * replace earlier ones.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String tag) {
        int t = 135528966;
        int u = Integer.reverseBytes(seed) ^ 0x8140206;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (tag == null) tag = "";

        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int w = Integer.lowestOneBit(u) ^ u ^ ((t | u) ^ t & 0x320);
            // Compares reverseBytes(t) ^ w with t to choose between stirring u and t together or
            // multiplying t by seed.
            if ((Integer.reverseBytes(t) ^ w) <= t) {
                int m = seed ^ u;
                u = (u ^ Integer.lowestOneBit(kh)) + m;
                t ^= ((w | t) ^ w & 0x151) - (t + w) * 247;
            } else {
                t *= seed;
            }

            for (int p = 0; p < 4; p++) {
                // Four rounds; when the rotated u is below t, u absorbs the key hash through the
                // shift kh & 0x1f.
                if (Integer.rotateLeft(u, u & 0x1f) < t) {
                    u += (u >> (kh & 0x1f)) - (Integer.lowestOneBit(t) ^ u);
                } else {
                    t ^= (u ^ u) + (w ^ w);
                }
            }

            u ^= w ^ w;

            // The suffix is the hex of (rotateLeft(t, 15) - u) ^ (w + (w + w) - (t << (kh &
            // 0x1f))), since additive operators bind tighter than xor.
            String newKey = tag + key
                    + Integer.toHexString(Integer.rotateLeft(t, 15) - u ^ w + (w + w) - (t << (kh & 0x1f)));
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scrambles one int with three rounds on w, three rounds on t, and a rotate-and-add finish.
     */
    public int twistInt(int x) {
        int h = x ^ seed;
        int t = Integer.reverseBytes(h) ^ 0x81401f7;
        int u = 0x81401f7 ^ 271057902 - (t + 135528951);
        int w = h >> (t & 0x1f);
        int p = 3;
        do {
            // Rounds run with p = 3, 2, 1; the wrapped product u * t compared with w picks the
            // update.
            if (u * t != w) {
                w ^= w * u;
            } else {
                t -= t + w;
            }
        } while (--p > 0);
        Integer.rotateRight(t, u & 0x1f);
        Integer.reverseBytes(t);
        for (int r = 0; r < 3; r++) {
            // Each round rotates w by the previous t's low five bits.
            t = Integer.rotateRight(w, t & 0x1f) - (t + w) * 323;
        }
        int m = w + (Integer.bitCount(u) ^ t);
        // Parsed as m ^ (rotateLeft(((u & 0xc3) ^ (u | m)) - (m - t), 4) + t).
        return m ^ Integer.rotateLeft((u & 0xc3 ^ (u | m)) - (m - t), 4) + t;
    }

    /**
     * Returns running xors of one packed long per element for up to 32 elements. u is only ever
     * multiplied by inputs, so after the first value 0 it stays 0 for every later element.
     */
    public long[] xorFoldLongs(int[] values) {
        int h = seed;
        int t = 135528176;
        int u = Integer.bitCount(h) ^ 0x813fef0;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long sum = 0L;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int w = h + (h + seed) * 373;
            Integer.reverse(seed);
            int ws = w & 0x1f;
            // w and ws are fixed inside the loop, so t drops by 4 * rotateLeft(w, ws) with
            // wraparound.
            for (int p = 0; p < 4; p++) {
                t -= Integer.rotateLeft(w, ws);
            }
            // Parsed as (w + u) & 3; value 3 falls to the default.
            switch (w + u & 3) {
                case 0:
                    h = w ^ (w + w + (u + t) * 839);
                    break;
                case 1:
                    h = w ^ (t + w ^ (t + u) * 85);
                    break;
                case 2:
                    h = w + (u ^ v ^ ((w | v) ^ w & 0x1b4));
                    break;
                default:
                    h = w ^ ((seed | u) ^ u & 0x2e8);
            }
            int m = t - (h * v + (seed + t));
            u *= v;
            t = m + ((Integer.highestOneBit(v) ^ h) + ((h | h) ^ h & 0xe9));
            sum ^= (((long) (Integer.rotateLeft(t, 14) ^ h ^ u)) << 32) ^ (t & 0xffff_ffffL);
            out[i] = sum;
        }
        return out;
    }

    /**
     * Mixes a and b, then runs Euclid's algorithm on |a| and |b| each raised by a mixed byte plus
     * 1, returning the divisor xored with more mix; both operands are at least 1, so the loop
     * ends.
     */
    public long pairHashLong(int a, int b) {
        int h = a ^ b ^ seed;
        int t = Integer.reverseBytes(h) ^ 0x813ff1c;
        int prod = 135528220 * a;
        int w = h ^ prod;
        int m = t ^ prod;
        int as = a & 0x1f;
        int x = m + (Integer.rotateLeft(m, as) ^ Integer.rotateLeft(w, seed & 0x1f));
        int y = 135528220 + Integer.rotateRight(w, as);
        int p = 3;
        do {
            // x is fixed, so three xors of highestOneBit(x) leave w xored with it once.
            w ^= Integer.highestOneBit(x);
            // y ^ y cancels, so each round sets y to (w | x) ^ (w & 0x19a) for the current w.
            y = y ^ y ^ ((w | x) ^ w & 0x19a);
        } while (--p > 0);
        int z = w + ((x + a) * 557 - (w - a));
        long g = Math.abs((long) a) + (z & 0xff) + 1L;
        long rem = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (rem != 0L) {
            long next = g % rem;
            g = rem;
            rem = next;
        }
        // Parsed as g ^ (z ^ (rotateLeft(y, 22) + x)), with the int part sign-extended to long.
        return g ^ (z ^ Integer.rotateLeft(y, 22) + x);
    }

    /**
     * Maps the first 32 inputs to mixed values and insertion-sorts them; with asc true larger
     * values come first, with asc false smaller ones do.
     */
    public int[] sortMixedInts(int[] values, boolean asc) {
        int h = seed;
        int t = 135528231;
        int u = Integer.bitCount(h) ^ 0x813ff27;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int k = 0; k < limit; k++) {
            int v = values[k];
            // t - u > t holds when the wrapped subtraction grows t, for example when u is negative
            // and no overflow occurs.
            if (t - u > t) {
                h ^= Integer.rotateRight(t, v & 0x1f) ^ (Integer.reverseBytes(seed) ^ t);
            } else {
                u -= (seed ^ u) - (u - t);
            }
            Integer.bitCount(u);
            Integer.reverseBytes(v);
            // Four rounds of h ^= (t - t) ^ (h + t), which is h ^= h + t since t - t is zero.
            for (int p = 0; p < 4; p++) {
                h ^= t - t ^ h + t;
            }
            int w = t + (h + t);
            int m = u + ((h | w) ^ h & 0x2fe ^ (seed ^ h));
            h = (h ^ Integer.reverseBytes(w)) - (m ^ Integer.reverse(seed));
            t = w ^ (h ^ seed) + ((seed | w) ^ w & 0x1ce);
            // Parsed as (h + h) ^ (h - v).
            u = h + h ^ h - v;
            out[k] = Integer.rotateLeft(t, 20) ^ h ^ u;
        }
        for (int a = 1; a < limit; a++) {
            int key = out[a];
            int b = a - 1;
            while (b >= 0 && (asc ? out[b] < key : out[b] > key)) {
                out[b + 1] = out[b];
                b--;
            }
            out[b + 1] = key;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters left to right into pieces, cutting after a character when bits
     * 1 and 2 of the combined value are zero, and returns them as an array.
     */
    public String[] splitSegments(String s) {
        int h = seed;
        int t = 135528803;
        int u = Integer.reverseBytes(h) ^ 0x8140163;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int w = h - seed + ((t ^ (t + c) * 775) - h);
            t = w - (Integer.reverseBytes(w) ^ w);
            // Holds when seed is negative and the sum does not wrap, or when a positive seed makes
            // the sum wrap.
            if (seed + u < u) {
                t -= u - u + (t - c);
                u += Integer.bitCount(h) ^ h;
            } else {
                h -= t * h;
            }
            cur.append(c);
            if (((Integer.rotateLeft(t, 8) + u ^ h) & 6) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Produces min(64, max(0, n)) longs; w supplies the low half of each packed value and
     * (rotateLeft(w, 28) + u) ^ h the high half.
     */
    public List<Long> deriveLongs(int n) {
        int h = seed ^ n;
        int u = 0x813ffe7 ^ Integer.bitCount(h);
        List<Long> out = new ArrayList<>();
        int outputCount = Math.min(64, Math.max(0, n));
        for (int i = 0; i < outputCount; i++) {
            int q = outputCount - 1 - i;
            int hs = h & 0x1f;
            int w = h << hs ^ (Integer.highestOneBit(q) ^ u);
            u = u ^ (Integer.bitCount(w) ^ u ^ u - u) ^ (h ^ w);
            // Parsed as (h * h) & 3.
            switch (h * h & 3) {
                case 0:
                    w ^= (w >>> (w & 0x1f)) - (h - q);
                    break;
                case 1:
                    u ^= (h + u) * 841 - Integer.rotateRight(u, hs);
                    break;
                case 2:
                    w -= (Integer.highestOneBit(u) ^ u) - u * q;
                    break;
                default:
                    h -= u * w;
            }
            int r = 4;
            // Four rounds, r = 4 down to 1; each rebuilds w from h, q, the previous w, u and r.
            do {
                w = (h << (q & 0x1f)) - (w + u) * 603 - (((u | r) ^ u & 0x2c9) + (u + u));
            } while (--r > 0);
            out.add(((long) (Integer.rotateLeft(w, 28) + u ^ h) << 32) ^ (w & 0xffff_ffffL));
        }
        return out;
    }

    /**
     * Mixes a and b, runs Euclid's algorithm on |a| and |b| each raised by a mixed byte plus 1,
     * and returns the divisor xored with h ^ (rotateLeft(u, 5) + m).
     */
    public long pairGcdHash(int a, int b) {
        int h = a ^ b ^ seed;
        Integer.reverse(h);
        int w = h * h - (135528808 + h);
        int u = Integer.bitCount(135528808 - (h - a)) ^ h;
        int m = w - (w + u) * 735;
        // Four rounds; seed and u are fixed, so the test changes only through m.
        for (int p = 0; p < 4; p++) {
            if ((seed ^ u) == m) {
                m ^= (m + h) * 373 + (u + u);
            } else {
                // Arithmetic shift: a negative h keeps its sign bits.
                h ^= h >> (h & 0x1f);
            }
        }
        long g = Math.abs((long) a) + (h & 0xff) + 1L;
        long rem = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (rem != 0L) {
            long next = g % rem;
            g = rem;
            rem = next;
        }
        return g ^ (h ^ Integer.rotateLeft(u, 5) + m);
    }

    /**
     * Hashes up to 32 longs from last to first. Each element reaches the state only through the
     * low five bits of its folded value, which set the shift of u.
     */
    public long hashLongsReversed(long[] values) {
        int h = seed;
        int t = 135528080;
        int u = Integer.reverse(h) ^ 0x813fe90;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[limit - 1 - i];
            int fold = (int) (v ^ (v >>> 32));
            int w = t ^ seed * t;
            for (int p = 0; p < 4; p++) {
                h += u ^ u;
            }
            h += u >> (fold & 0x1f) ^ (u ^ w);
            t = w ^ (w ^ w) + (w - w);
        }
        // High half (rotateLeft(t, 21) + u) ^ h, low half t.
        return (((long) (Integer.rotateLeft(t, 21) + u ^ h)) << 32) ^ (t & 0xffff_ffffL);
    }

    /**
     * Passes x through a new MixHasher4's mixInt, then mixes that result with seed and constants.
     */
    public int remixInt(int x) {
        int mixed = new MixHasher4().mixInt(x);
        int h = seed ^ mixed;
        int t = 135528678;
        int u = Integer.reverseBytes(h) ^ 0x81400e6;
        int w = h ^ h + seed - (0x81400e6 ^ h);
        int m = u - (Integer.rotateRight(u, seed & 0x1f) + 135528678 * w);
        int y;
        // The wrapped difference is compared with the constant, so the branch depends on the sign
        // of w and on overflow.
        if (135528678 - w > 135528678) {
            w ^= m + 135528678;
            y = m + (Integer.lowestOneBit(135528678) ^ 0x81400e6 ^ ((seed | 0x81400e6) ^ 0x46));
        } else {
            y = 0x81400e6 ^ w;
        }
        int z = y + (y + seed);
        // The selector uses only the constant and seed, so for one seed every call takes the same
        // case whatever x is.
        switch (((0x81400e6 | seed) ^ 0x44) & 3) {
            case 0:
                z = w * w;
                break;
            case 1:
                t = z - w ^ 0x82;
                break;
            case 2:
                w -= Integer.reverseBytes(seed) ^ 0x81400e6;
                break;
            case 3:
                z ^= (w ^ 0x81400e6) + ((0x81400e6 | w) ^ 0xa0);
                break;
            default:
                w += (mixed ^ w) - Integer.rotateLeft(135528678, 6);
        }
        // Parsed as (t - z + (reverseBytes(seed) ^ t)) ^ t.
        int r = t - z + (Integer.reverseBytes(seed) ^ t) ^ t;
        // Parsed as rotateLeft(r ^ (w * r), 2) ^ w ^ z.
        return Integer.rotateLeft(r ^ w * r, 2) ^ w ^ z;
    }

    /**
     * Maps each of the first 32 ints to one output int, carrying h and t forward, so out[i]
     * depends on values[0] through values[i].
     */
    public int[] transformInts(int[] values) {
        int h = seed;
        Integer.bitCount(h);
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        int t = 135528675;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int dbl = h + h;
            // Parsed as t ^= (h - v) + ((dbl ^ ((dbl | t) ^ (dbl & 0x1b0))) >>> (t & 0x1f)).
            t ^= h - v + ((dbl ^ ((dbl | t) ^ dbl & 0x1b0)) >>> (t & 0x1f));
            int w = Integer.lowestOneBit(seed) ^ t ^ t + seed;
            // Runs p = 3, 2, 1, 0; h + p differs from h for p = 3, 2 and 1, so those rounds add to
            // h and only the p = 0 round changes t.
            for (int p = 3; p >= 0; p--) {
                if (h + p != h) {
                    h += Integer.rotateRight(w, v & 0x1f);
                } else {
                    t -= seed + w ^ t + w;
                }
            }
            h = (t << (seed & 0x1f)) - w * w;
            out[i] = Integer.rotateLeft(t, 28) ^ h ^ w;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) longs; q counts down from outputCount - 1 to 0.
     */
    public List<Long> generateLongs(int n) {
        int h = seed ^ n;
        int t = 135528914;
        int u = Integer.bitCount(h) ^ 0x81401d2;
        List<Long> out = new ArrayList<>();
        int outputCount = Math.min(64, Math.max(0, n));
        for (int i = 0; i < outputCount; i++) {
            int q = outputCount - 1 - i;
            int w = u - ((seed + u) * 273 ^ u >> (t & 0x1f));
            int p = 3;
            do {
                // Rounds use p = 3, 2, 1; for p = 1, t * p equals t, so the last round sets h to
                // seed, because h ^ h cancels.
                if (t * p != t) {
                    t += Integer.highestOneBit(t) ^ t ^ (t + q) * 365;
                } else {
                    h ^= seed ^ h;
                }
            } while (--p > 0);
            int m = w - (w >> (q & 0x1f) ^ w >>> (t & 0x1f));
            t -= Integer.rotateLeft(t, m & 0x1f);
            // Two rounds; t is set to seed ^ m in both, so h loses the same term twice.
            for (int r = 0; r < 2; r++) {
                t = seed ^ m;
                h -= (t | m) ^ t & 0x2ce;
            }
            u = m ^ Integer.rotateRight(h, seed & 0x1f) + h * t;
            out.add(((long) (Integer.rotateLeft(t, 7) + u ^ h) << 32) ^ (t & 0xffff_ffffL));
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into pieces that hold
     * characters in reverse order, ending a piece when the low bit of the combined value is zero.
     */
    public String[] splitReversed(String s) {
        int h = seed;
        int t = 135528970;
        int u = Integer.reverse(h) ^ 0x814020a;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int p = 3;
            // Three rounds, p = 3, 2, 1; u ^ u is zero, so h is xored with t * h.
            do {
                h ^= t * h - (u ^ u);
                t -= (t + p) * 19 - (h + h);
            } while (--p > 0);
            t = (seed ^ h) + (h + c) * 167;
            h ^= h ^ h;
            // Four rounds; each rebuilds h from the current t and u, then t takes in h and the
            // round number.
            for (int r = 0; r < 4; r++) {
                h = u + t - (Integer.lowestOneBit(t) ^ u);
                t ^= (h + r) * 747 - (u - t);
            }
            cur.append(c);
            if (((Integer.rotateLeft(t, 30) + u ^ h) & 1) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scrambles one int: a comparison of a seed-shifted constant with h sets t and w, two rounds
     * adjust t, and the return mixes x, h, t and w.
     */
    public int foldInt(int x) {
        int h = seed ^ x;
        Integer.reverse(h);
        int t = 135528312;
        int u = Integer.highestOneBit(x) ^ 0x813ff78;
        int w;
        // The unsigned shift uses seed's low five bits, so the left side is fixed for a given seed
        // and the branch depends on h.
        if (135528312 >>> (seed & 0x1f) > h) {
            t = 0x813ff78 ^ h + u;
            w = u ^ (t ^ h) + (u + x) * 811;
        } else {
            w = u + ((Integer.lowestOneBit(h) ^ u) + (135528312 + x));
        }
        for (int p = 0; p < 2; p++) {
            // Parsed as t + ((seed | h) ^ (h & 0x19b)) - h; h is fixed, so both rounds add the
            // same amount.
            t = t + ((seed | h) ^ h & 0x19b) - h;
        }
        // Parsed as ((x + h) * 321 + (h + h) * 291) ^ (rotateLeft(t, 7) + (w ^ ((t | h) ^ (t &
        // 0x21b)))).
        return (x + h) * 321 + (h + h) * 291 ^ Integer.rotateLeft(t, 7) + (w ^ ((t | h) ^ t & 0x21b));
    }

    /**
     * Mixes a and b, then runs Euclid's algorithm on |a| plus a mixed byte plus 1 and on |b| +
     * 103, returning the divisor xored with more mix. With a = b = 0 the operands are (w & 0xff) +
     * 1 and 103.
     */
    public long pairHashFixed(int a, int b) {
        int h = Integer.reverseBytes(a ^ b ^ seed) ^ 0x813ff66;
        int t = (Integer.reverse(h) ^ 0x813ff66) - (h >> (a & 0x1f));
        for (int p = 0; p < 4; p++) {
            // Four rounds; each compares h rotated right by 0 to 3 with 1.
            if (Integer.rotateRight(h, p & 0x1f) > 1) {
                t += t + 135528294 + Integer.rotateLeft(135528294, h & 0x1f);
            } else {
                t -= Integer.reverseBytes(t) ^ t;
            }
        }
        int prod = 135528294 * a;
        int w = prod ^ (h * a ^ prod * a);
        for (int r = 0; r < 3; r++) {
            // h is fixed, so all three rounds store the same value in w.
            w = Integer.highestOneBit(h) ^ 0x813ff66;
        }
        int m = h + (Integer.reverseBytes(seed) ^ 0x813ff66 ^ w >> (h & 0x1f));
        long g = Math.abs((long) a) + (w & 0xff) + 1L;
        // This operand is at least 103, so the loop ends and never divides by zero.
        long rem = Math.abs((long) b) + 102 + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (rem != 0L) {
            long next = g % rem;
            g = rem;
            rem = next;
        }
        return g ^ (m ^ (Integer.rotateLeft(135528294, 14) ^ w));
    }

    /**
     * Scales the first 32 doubles: each output is input * ((res & 0x7f) + 1) / (|u| + 1), a factor
     * from 1 to 128 over a divisor of at least 1. Input 2.0 with res & 0x7f = 3 and u = -5 gives
     * 2.0 * 4 / 6, about 1.333. Signs are kept, and NaN or infinite inputs stay NaN or infinite.
     */
    public double[] scaleDoubles(double[] input) {
        int h = seed;
        int t = 135528453;
        int u = Integer.bitCount(h) ^ 0x8140005;
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            Double.doubleToLongBits(input[i]);
            // Parsed as (t ^ u) & 3; value 3 falls to the default.
            switch ((t ^ u) & 3) {
                case 0:
                    h ^= (h >> (t & 0x1f)) + ((seed | t) ^ t & 0x2fa);
                    break;
                case 1:
                    u = Integer.rotateRight(h, seed & 0x1f) - Integer.rotateLeft(u, h & 0x1f);
                    break;
                case 2:
                    u -= t + u;
                    break;
                default:
                    // h += u - h leaves h equal to u.
                    h += u - h;
            }
            int w = h - seed * h;
            int ws = w & 0x1f;
            int m = t + (t - w - (w >>> ws));
            t = m ^ (Integer.reverseBytes(u) ^ u) + Integer.rotateLeft(m, m & 0x1f);
            int x = w ^ Integer.rotateLeft(u, ws);
            h = x - ((x | u) ^ x & 0x2ae);
            int res = Integer.rotateLeft(t, 26) ^ h ^ u;
            // The cast to double happens before Math.abs, so u = Integer.MIN_VALUE gives
            // 2147483648.0 rather than a negative divisor.
            double denom = Math.abs((double) u) + 1.0;
            out[i] = input[i] * ((res & 0x7f) + 1.0) / denom;
        }
        return out;
    }

    /**
     * Hashes a string under a salt, starting from salt ^ seed and treating null as empty; the loop
     * runs min(length, 64) times and the return is (rotateLeft(t, 24) - u) ^ h.
     */
    public int hashStringSalted(String s, int salt) {
        int h = salt ^ seed;
        int t = 135528589;
        int u = Integer.reverseBytes(h) ^ 0x814008d;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            s.charAt(i);
            // Three ints computed from the state before the rounds; each round adds one of them,
            // xored with h, to t.
            int[] tmp = new int[3];
            int us = u & 0x1f;
            tmp[0] = u >>> us;
            tmp[1] = (seed + h) * 613;
            tmp[2] = t + u;
            for (int p = 0; p < 3; p++) {
                t += (seed ^ t) + (tmp[p] ^ h);
            }
            // Parsed as t + ((t >> us) ^ (h * t)).
            int w = t + (t >> us ^ h * t);
            h += (seed | h) ^ h & 0x26c;
            t = w - Integer.rotateLeft(u, w & 0x1f);
        }
        return Integer.rotateLeft(t, 24) - u ^ h;
    }
}
