/*
 * Turns ints, longs, int arrays, matrices, strings and string maps into deterministic hashes,
 * derived number sequences, bucket counts, groupings, sorted mixed values and split or scrambled
 * text. Each method builds its own local mixing state from the seed field and its arguments. Most
 * then walk the capped input once, folding each element into that state, before packing or
 * emitting the result. Nothing is kept between calls and no method assigns a field, so calls may
 * come in any order. Null inputs are read as empty, and arrays, strings, matrices and counts are
 * capped at 32, 64, 16 by 16 and 0 to 64. Several pair methods finish with Euclid's algorithm on
 * offset magnitudes, and one draws an extra value from a separate HashMixer8 instance.
 */
package app.hash80;

import app.hash32.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over ints, longs, arrays and strings, all
 * derived from {@link #seed}. Inputs are capped in length before mixing.
 */
public final class HashMixer3 {
    /**
     * Read by each method as part of its starting mixing state; it is public and not final, and no
     * method here assigns it, so any change comes from callers and shifts the outputs of later
     * calls.
     */
    public int seed = 323155;
    public final long salt = 36492603L;

    /**
     * Returns a new array with one element per leading input, at most 32. Each element is the
     * input times a positive factor (k + 1) / (|c| + 1), where k is a 7-bit mixed value. Signs are
     * kept, zero stays zero, and NaN or infinity pass through; a null input yields an empty array.
     */
    public double[] scaleValues(final double[] xs) {
        int a = seed;
        int b = 36492659;
        int c = Integer.reverseBytes(a) ^ 0x22cd573;
        // The cap is applied before allocating, so only the first 32 values contribute, and since
        // n is 0 for null the loop never indexes a null array.
        final int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        final double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(xs[i]);
            // The body runs exactly once, with j already 0 inside it, so the test below asks
            // whether t * 663, after int overflow, is zero or negative.
            for (int j = 1; j-- > 0; ) {
                int t = b + a;
                if (t * 663 <= j) {
                    t = (b ^ c) - (seed ^ a);
                }
                c += t;
            }
            final int u = b - (Integer.rotateLeft(a, a & 0x1f) ^ (b + a) * 227);
            final int v = a | c;
            a ^= (a & 0x33b ^ v) - (v ^ c & 0x2e2);
            c += (a + u) * 813 - (u & 0x130 ^ (u | a));
            b = a - a;
            // Masking with 0x7f and adding 1 bounds the numerator to 1..128. The cast to double
            // before Math.abs keeps the denominator positive even for Integer.MIN_VALUE, where int
            // abs would stay negative. For example, a masked value of 0 with c = 0 gives factor
            // 1.0, and a masked value of 0x7f with c = -1 gives 128 / 2 = 64.
            out[i] = xs[i] * (((Integer.rotateLeft(b, 26) + c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over five buckets and returns the counts. Each character
     * adds 1 to 4 to one bucket, so the total lies between n and 4n for n characters read, and a
     * null or empty string yields five zeros.
     */
    public int[] countCharBuckets(final String s) {
        final String src = (s == null) ? "" : s;
        int a = seed;
        int b = 36493180;
        int c = Integer.bitCount(a) ^ 0x22cd77c;
        final int n = Math.min(src.length(), 64);
        final int[] buckets = new int[5];
        for (int i = 0; i < n; i++) {
            final char ch = src.charAt(i);
            // Both temporaries are taken from the current c before the loop; the loop XORs each
            // into c together with a, and because a is XORed in twice it cancels, leaving c ^=
            // tmp[0] ^ tmp[1].
            final int[] tmp = {seed * c, a >> (c & 0x1f)};
            for (int j = 0; j < tmp.length; j++) {
                c ^= tmp[j] ^ a;
            }
            final int t = b << (c & 0x1f);
            b = t & 0x298 ^ (t | ch);
            // Runs four times, with k = 4, 3, 2, 1, each pass multiplying c by the character so
            // its value feeds the state repeatedly.
            for (int k = 4; k > 0; k--) {
                final int u = c * ch;
                c = u + (u >> (b & 0x1f) ^ b + k);
            }
            c += (seed ^ c) - b * c;
            // Clearing the sign bit makes the value non-negative before % 5, so the index is
            // always 0 to 4; the increment (c & 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(b, 3) ^ a ^ c) & 0x7fffffff) % 5] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into non-empty pieces
     * wherever the mixed state meets a boundary test. Joining the returned pieces gives those
     * characters reversed; null or empty input returns an empty array.
     */
    public String[] splitChunks(final String s) {
        int a = seed;
        int b = 36492728;
        int c = Integer.bitCount(a) ^ 0x22cd5b8;
        final String src = (s == null) ? "" : s;
        final int n = Math.min(src.length(), 64);
        final List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks the capped prefix backwards, so the first character read is
            // src[n - 1], the last is src[0], and characters past index 63 are never seen.
            final char ch = src.charAt(n - 1 - i);
            // Shifts bind tighter than <, so this compares a shifted left by its own low five bits
            // against b.
            if (a << (a & 0x1f) < b) {
                a -= Integer.rotateLeft(a, ch & 0x1f);
                c ^= Integer.highestOneBit(ch) ^ a;
            } else {
                b += c - seed;
            }
            final int t = c - ((a >> (a & 0x1f)) - (a + b) * 225) ^ a >>> (ch & 0x1f);
            final int u = t ^ t + ch;
            c = u - (((a | u) ^ a & 0x27a) - Integer.rotateLeft(b, seed & 0x1f));
            cur = cur.append(ch);
            // A chunk closes when bits 0 and 2 of the mixed value are both zero; it closes only
            // right after a character is appended, so no empty chunk is added here.
            if (((Integer.rotateLeft(b, 31) + c ^ a) & 5) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes trailing characters that did not end on a boundary; the length check keeps an
        // empty chunk out when the last character already closed one.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Produces a list of min(64, max(0, n)) longs, so zero or negative n gives an empty list. n is
     * also XORed into the starting state, so the sequence for each n starts from its own state.
     */
    public List<Long> deriveLongs(final int n) {
        int a = seed ^ n;
        final int rev = Integer.reverse(a);
        final int b = rev ^ 0x22cd704;
        final List<Long> out = new ArrayList<>();
        final int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            // k counts down from m - 1 to 0, while a carries each step's state into the next.
            final int k = m - 1 - i;
            int t = a - (((0x22cd704 | k) ^ 0x104) - (a + b));
            for (int j = 0; j < 3; j++) {
                final int u = t ^ (Integer.bitCount(k) ^ t ^ t - k);
                t = u ^ seed + u + (36493060 + j);
            }
            final int v = t ^ t >> (seed & 0x1f);
            a = v - ((v + 36493060) * 851 + (seed + 36493060)) + (rev - ((0x22cd704 | b) ^ 0x204))
                    + (b << (b & 0x1f));
            // << binds tighter than ^, and & tighter than ^, so the widened mixed int lands in the
            // upper 32 bits while the lower 32 bits are 36493060 & 0xffffffffL.
            out.add((long) (Integer.rotateLeft(36493060, 29) + b ^ a) << 32 ^ 36493060 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of s under a second seed XORed with the field seed; null and
     * empty strings hash alike, as do strings sharing their first 64 characters.
     */
    public int hashString(final String s, final int seed2) {
        int a = seed2 ^ seed;
        int b = 36493166;
        // c is fixed for the whole call; bitCount gives 0 to 32, so it only alters the low six
        // bits of the constant.
        final int c = Integer.bitCount(a) ^ 0x22cd76e;
        final String src = (s == null) ? "" : s;
        final int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; i++) {
            final char ch = src.charAt(i);
            // Two rounds per character, j = 0 then 1, update a and b before the character itself
            // is folded in below.
            for (int j = 0; j < 2; j++) {
                a += Integer.lowestOneBit(a) ^ c ^ (seed ^ a);
                b -= c ^ j ^ a - c;
            }
            final int t = b ^ a - ch;
            final int u = a - ((t >>> (seed & 0x1f)) - (a + t));
            b = (t ^ ((u | t) ^ u & 0x23f) - t * u) - ch;
            a = u ^ ch + b + (Integer.bitCount(b) ^ c);
        }
        // Subtraction binds before ^, so this is (rotateLeft(b, 3) - c) ^ a.
        return Integer.rotateLeft(b, 3) - c ^ a;
    }

    /**
     * Hashes up to 16 rows of up to 16 values each, reading each row from its last kept element
     * back to its first. Null rows are skipped without touching the state, so a null row and an
     * empty row hash the same.
     */
    public long hashMatrix(final int[][] m) {
        int a = seed;
        int b = 36493398;
        int c = Integer.reverseBytes(a) ^ 0x22cd856;
        final int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            final int[] row = m[i];
            if (row == null) {
                continue;
            }
            final int n = Math.min(row.length, 16);
            for (int j = 0; j < n; j++) {
                // n - 1 - j reverses the order within the row, and since n is capped at 16 only
                // the first 16 elements of a longer row take part.
                final int v = m[i][n - 1 - j];
                // The low two bits of a + b pick which of the updates runs before the common steps
                // below.
                switch ((a + b) & 3) {
                    case 0: {
                        a = seed * c;
                        break;
                    }
                    case 1: {
                        b += seed + b ^ b * a;
                        break;
                    }
                    case 2: {
                        c = Integer.rotateLeft(a, c & 0x1f) + b * v;
                        break;
                    }
                    case 3: {
                        a = b + c;
                        break;
                    }
                    default: {
                        a ^= seed + c - (Integer.reverse(b) ^ c);
                        break;
                    }
                }
                int t = c - (b - c);
                // Runs three times (k = 2, 1, 0), feeding t and b into each other.
                for (int k = 3; k-- > 0; ) {
                    b -= t - seed;
                    t = t - b - (b - t);
                }
                final int u = t ^ b * v;
                c = u - (v + u ^ b * u);
                b -= Integer.rotateLeft(b, seed & 0x1f) ^ (Integer.lowestOneBit(a) ^ c);
            }
        }
        // Packs two ints into one long: the mixed value is shifted into the upper 32 bits, and b,
        // masked as unsigned, fills the lower 32. Several other long-returning methods end the
        // same way.
        return (long) (Integer.rotateLeft(b, 5) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Returns at most 32 mixed values, one per leading input, sorted ascending unless descending
     * is true. The returned numbers come from the mixing, not the inputs themselves, and a null
     * array gives an empty result.
     */
    public int[] selectSortInts(final int[] xs, final boolean descending) {
        int a = seed;
        int b = 36492939;
        final int c = Integer.bitCount(a) ^ 0x22cd68b;
        final int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < out.length; i++) {
            final int v = xs[i];
            // Two rounds, k = 1 then 0, each choosing between two updates of b from the current
            // state.
            for (int k = 2; k-- > 0; ) {
                if (((b | seed) ^ b & 0x171) > b) {
                    b ^= a * a;
                } else {
                    b -= (a + a) * 919 - (b << (seed & 0x1f));
                }
            }
            final int t = ((c | v) ^ c & 0x24d) - Integer.rotateLeft(b, seed & 0x1f);
            final int u = t ^ ((b + v) * 755 ^ Integer.rotateRight(t, seed & 0x1f));
            a = u ^ (v + c) * 215 + (u - b);
            out[i] = Integer.rotateLeft(b, 8) ^ a ^ c;
        }
        // Selection sort: largest first when descending, smallest first otherwise.
        for (int i = 0; i < out.length - 1; i++) {
            // Each pass finds the index of the smallest, or largest, remaining value from i onward
            // and swaps it into slot i, so after pass i the first i + 1 slots are final. For {3,
            // 1, 2} ascending, pass 0 gives {1, 3, 2} and pass 1 gives {1, 2, 3}.
            int bestI = i;
            for (int j = i + 1; j < out.length; j++) {
                if (descending ? out[j] > out[bestI] : out[j] < out[bestI]) {
                    bestI = j;
                }
            }
            final int tmp = out[i];
            out[i] = out[bestI];
            out[bestI] = tmp;
        }
        return out;
    }

    /**
     * Same shape as selectSortInts, but each input affects the state only as a rotation distance
     * through its low five bits, so arrays of the same capped length whose elements agree in those
     * bits produce identical output.
     */
    public int[] mixSortInts(final int[] xs, final boolean descending) {
        int a = seed;
        int b = 36492660;
        final int c = Integer.reverseBytes(a) ^ 0x22cd574;
        final int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < out.length; i++) {
            a = a * b ^ Integer.rotateLeft(c, xs[i] & 0x1f);
            final int t = b - (a + a) * 59;
            b = t - (c + c ^ (t + c) * 977);
            for (int j = 0; j < 2; j++) {
                b = (seed + a) * 11 + (a - a);
            }
            out[i] = Integer.rotateLeft(b, 3) - c ^ a;
        }
        // Selection sort: largest first when descending, smallest first otherwise.
        for (int i = 0; i < out.length - 1; i++) {
            // Same selection sort as in selectSortInts; with at most 32 values the quadratic
            // number of comparisons stays small.
            int bestI = i;
            for (int j = i + 1; j < out.length; j++) {
                if (descending ? out[j] > out[bestI] : out[j] < out[bestI]) {
                    bestI = j;
                }
            }
            final int tmp = out[i];
            out[i] = out[bestI];
            out[bestI] = tmp;
        }
        return out;
    }

    /**
     * Mixes each of the first 32 inputs, with a branch that depends on the input's value, then
     * sorts the mixed values ascending or descending.
     */
    public int[] hashSortInts(final int[] xs, final boolean descending) {
        int a = seed;
        int b = 36493510;
        int c = Integer.reverse(a) ^ 0x22cd8c6;
        final int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < out.length; i++) {
            final int v = xs[i];
            // Two rounds that stir a and c before the input is mixed in.
            for (int k = 2; k-- > 0; ) {
                a -= (c | a) ^ c & 0xd0;
                c -= Integer.rotateRight(a, b & 0x1f) - ((c | a) ^ c & 0x3cb);
            }
            a ^= (a + v) * 209;
            final int t;
            // Compares the input's bit count XORed with c against the input itself, so which
            // formula sets t depends on both the value and the running state.
            if ((Integer.bitCount(v) ^ c) >= v) {
                t = c - (c >> (v & 0x1f)) ^ b ^ ((a | b) ^ a & 0xb4);
            } else {
                t = ((a | a) ^ a & 0x150) - (c ^ seed);
            }
            // c, b and a all carry into the next element, so each output also depends on every
            // earlier input.
            c = (Integer.bitCount((seed + a) * 527 + t * v) ^ a) - (t >>> (a & 0x1f));
            b = a << (v & 0x1f) ^ a + a;
            out[i] = Integer.rotateLeft(b, 26) - c ^ a;
        }
        // Selection sort: largest first when descending, smallest first otherwise.
        for (int i = 0; i < out.length - 1; i++) {
            // Same selection sort pass as in selectSortInts.
            int bestI = i;
            for (int j = i + 1; j < out.length; j++) {
                if (descending ? out[j] > out[bestI] : out[j] < out[bestI]) {
                    bestI = j;
                }
            }
            final int tmp = out[i];
            out[i] = out[bestI];
            out[bestI] = tmp;
        }
        return out;
    }

    /**
     * Returns running totals: each step subtracts one packed 64-bit mixed value from acc, so
     * out[i] is minus the sum of the first i + 1 mixed values, with long wraparound. For mixed
     * values 5 and 7 the output would be {-5, -12}.
     */
    public long[] cumulativeLongs(final int[] xs) {
        int a = seed;
        int b = 36493274;
        int c = Integer.bitCount(a) ^ 0x22cd7da;
        final int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        final long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < out.length; i++) {
            final int v = xs[i];
            final int t = b - (b ^ a) ^ Integer.reverseBytes(seed);
            // Each input affects the result only through its highest set bit, so 9 and 15 (both 8)
            // are interchangeable, 0 contributes 0, and any negative value contributes
            // Integer.MIN_VALUE.
            a = (a ^ Integer.highestOneBit(v)) + t;
            final int u = Integer.rotateRight(a, a & 0x1f) + (Integer.reverse(c) ^ c);
            final int w = c - ((c + seed) * 41 - (c ^ a));
            final int z = u + a * w;
            c = w + (Integer.rotateLeft(z, seed & 0x1f) ^ (w + z) * 793);
            b = z + (Integer.reverseBytes(a) ^ c);
            // acc is a long, so each step subtracts a full 64-bit value, and going past
            // Long.MIN_VALUE wraps silently.
            acc -= (long) (Integer.rotateLeft(b, 31) ^ a ^ c) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Groups up to 32 inputs under keys 0 to 8 in a LinkedHashMap, so keys appear in
     * first-produced order and only keys that received a value are present. Each stored number is
     * the input XORed with the running c, not the input itself.
     */
    public Map<Integer, List<Integer>> groupByModulo9(final int[] xs) {
        int a = seed;
        int b = 36493020;
        int c = Integer.bitCount(a) ^ 0x22cd6dc;
        final int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        final Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            final int v = xs[i];
            final int t = a - ((c | v) ^ c & 0x345);
            final int u = b - (b * b - (t - v));
            final int w;
            // u - seed is computed in int arithmetic and can wrap, so the test is made on the
            // wrapped difference.
            if (u - seed > 11) {
                w = c + (((u | v) ^ u & 0x4e) - (c + t) * 595) - u ^ (t + v) * 921;
            } else {
                w = c + (t << (t & 0x1f));
            }
            a = ((w | u) ^ w & 0x1ba) + Integer.rotateLeft(t, u & 0x1f);
            b = u + (w + w) * 261;
            c = w ^ (Integer.highestOneBit(v) ^ a);
            // Three rounds (k = 2, 1, 0). For b = 0 or b = -1 the sum is 0 or -2 and the else
            // branch runs, while b = 1 gives 2 and the first branch runs.
            for (int k = 3; k-- > 0; ) {
                if (b + b >= 2) {
                    a += a >> (c & 0x1f) ^ ((b | v) ^ b & 0x26e);
                } else {
                    b = Integer.rotateLeft(c, seed & 0x1f);
                }
            }
            // Clearing the sign bit keeps the remainder in 0 to 8.
            final int key = ((Integer.rotateLeft(b, 2) ^ a ^ c) & 0x7fffffff) % 9;
            // A bucket list is created on the first value for its key, so no key ever maps to an
            // empty list.
            List<Integer> list = out.get(key);
            if (list == null) {
                list = new ArrayList<>();
                out.put(key, list);
            }
            list.add(v ^ c);
        }
        return out;
    }

    /**
     * Same grouping as groupByModulo9, with 16 keys and a different mixing path; stored values are
     * again the input XORed with that step's final c.
     */
    public Map<Integer, List<Integer>> groupByModulo16(final int[] xs) {
        int a = seed;
        int b = 36493556;
        int c = Integer.reverse(a) ^ 0x22cd8f4;
        final int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        final Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            final int v = xs[i];
            // Four rounds (j = 3 down to 0), each either squaring into b or shifting b into a,
            // depending on a ^ c.
            for (int j = 4; j-- > 0; ) {
                if ((a ^ c) > 19) {
                    b = b * b - (a - v);
                } else {
                    a = b >> (a & 0x1f);
                }
            }
            b -= ((b | seed) ^ b & 0x22a) - (b + v) * 67;
            final int t = a ^ c + a + (b + seed) * 967;
            final int u = c ^ ((c | t) ^ c & 0x24a) - (t - seed);
            a = t ^ (seed + t) * 421;
            // The branch decides whether c and b both change, or only c is rebuilt from b.
            if (((b | u) ^ b & 0x17f) <= u) {
                c = u ^ (u + b) * 969 - b * v;
                b ^= c * a;
            } else {
                final int w = b | b;
                c = w ^ b & 0x19b ^ (b & 0x57 ^ w);
            }
            // Subtraction binds before ^, and the sign bit is cleared so % 16 gives 0 to 15.
            final int key = ((Integer.rotateLeft(b, 16) - c ^ a) & 0x7fffffff) % 16;
            List<Integer> list = out.get(key);
            if (list == null) {
                list = new ArrayList<>();
                out.put(key, list);
            }
            list.add(v ^ c);
        }
        return out;
    }

    /**
     * Produces one printable character per character read, reading the first 64 characters from
     * last to first. The output length equals that count, and each output char lies between 32
     * (space) and 95 ('_').
     */
    public String scrambleString(final String s) {
        int a = seed;
        Integer.bitCount(a);
        final String src = (s == null) ? "" : s;
        final int n = Math.min(src.length(), 64);
        final StringBuilder cur = new StringBuilder();
        int b = 36493410;
        for (int i = 0; i < n; i++) {
            final char ch = src.charAt(n - 1 - i);
            Integer.bitCount(a);
            int t = (a + seed) * 79 + (b + seed) ^ ch;
            if ((a + a) * 555 <= b) {
                a -= (b + b) * 73;
                b += b * t - ((seed | a) ^ a & 0x1a5);
            } else {
                t += (a | b) ^ a & 0x328;
            }
            // Masking with 0x3f leaves 0 to 63, and adding 32 maps that onto code points 32 to 95.
            cur.append((char) ((((b | a) ^ b & 0x336 ^ t - (a ^ a) ^ (Integer.rotateLeft(b, 30) ^ a)) & 0x3f) + 32));
        }
        return cur.toString();
    }

    /**
     * Copies each entry of m into a new LinkedHashMap in m's iteration order, renaming the key to
     * prefix + key + a hex suffix mixed from the key's hashCode and the running state. A null m
     * gives an empty map; null keys and values become the text "null", and a null prefix becomes
     * "".
     */
    public Map<String, String> prefixMapKeys(final Map<String, String> m, final String prefix) {
        int a = seed;
        int b = 36492699;
        int c = Integer.reverseBytes(a) ^ 0x22cd59b;
        final Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        final String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            final String k = String.valueOf(e.getKey());
            final int hash = k.hashCode();
            // a, b and c carry over between entries, so a key's suffix depends on the entries
            // before it as well as on its own hash.
            if (Integer.rotateRight(b, hash & 0x1f) >= a) {
                b -= c * b;
                a += (a + b) * 457 + Integer.rotateLeft(a, a & 0x1f);
            } else {
                c ^= (b | a) ^ b & 0x317;
            }
            b ^= Integer.rotateRight(c, a & 0x1f) ^ (Integer.bitCount(a) ^ c);
            c = (c & 0x206 ^ (c | b)) + (a - b);
            a = (Integer.lowestOneBit(c) ^ c) + (seed ^ b);
            for (int j = 3; j-- > 0; ) {
                b -= (a + hash) * 915;
                c = a * a;
            }
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // 1 to 8 digits; if two entries end up with the same new key, put keeps the later
            // value.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(b, 31) + c ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) longs, each built from four helper words per step that are folded
     * into a, which carries from step to step. n enters only through b, via the reversed seed ^ n.
     */
    public List<Long> deriveLongList(final int n) {
        final int rev = Integer.reverse(seed ^ n);
        int a = 36492790;
        final int b = rev ^ 0x22cd5f6;
        final List<Long> out = new ArrayList<>();
        final int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            // A fresh four-word buffer per step is filled from t and a, then subtracted into a in
            // order, so each subtraction applies to the a left by the previous one.
            final int[] buf = new int[4];
            final int k = m - 1 - i;
            int t = (a + k) * 297;
            buf[0] = t - a;
            buf[1] = Integer.bitCount(t) ^ t;
            buf[2] = (a | t) ^ a & 0x303;
            buf[3] = b + b;
            for (int j = 0; j < buf.length; j++) {
                a -= (buf[j] | t) ^ t & 0x31c;
            }
            for (int j = 0; j < 2; j++) {
                t = seed ^ a;
                a = (t + b) * 385;
            }
            a = a * seed ^ ((k | b) ^ b & 0x1e8);
            // The upper 32 bits take the XOR of four mixed terms (+ binds before ^), and the lower
            // 32 bits take a as unsigned.
            out.add((long) (Integer.reverseBytes(seed) ^ t ^ t + a ^ Integer.rotateLeft(a, 25) + b)
                    << 32 ^ a & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes up to 32 longs from the last kept element back to the first, folding each long to an
     * int by XORing its halves before it enters b.
     */
    public long hashLongs(final long[] xs) {
        int a = seed;
        int b = 36492862;
        int c = Integer.reverse(a) ^ 0x22cd63e;
        final int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            final long v = xs[n - 1 - i];
            c = (b + a) * 857 ^ b - b;
            for (int j = 2; j-- > 0; ) {
                final int t = a - (c + c) * 173;
                a = t + Integer.rotateRight(t, seed & 0x1f);
            }
            // v ^ v >>> 32 folds the high half onto the low half and the cast keeps the low 32
            // bits, so 0x0000000100000002 folds to 3.
            b ^= a + a ^ (int) (v ^ v >>> 32);
            Integer.rotateRight(a, a & 0x1f);
            for (int k = 0; k < 3; k++) {
                a ^= a - a;
            }
        }
        return (long) (Integer.rotateLeft(b, 27) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Hashes one int against the seed using only fixed-length loops, so the number of rounds never
     * depends on the input.
     */
    public int mixInt(final int v) {
        final int a = seed ^ v;
        int b = 36492904;
        final int c = Integer.bitCount(a) ^ 0x22cd668;
        final int d = c - ((a + c) * 9 - Integer.rotateRight(c, v & 0x1f));
        int e = (d ^ a) + (d ^ 0x22cd668);
        for (int i = 0; i < 4; i++) {
            // Four rounds choose between two updates of b by comparing a, shifted right unsigned
            // by b's low five bits, with b.
            if (a >>> (b & 0x1f) >= b) {
                b = ((b | e) ^ e & 0x19a) - (seed + a);
            } else {
                b = Integer.rotateLeft(a, e & 0x1f);
            }
        }
        // Four more rounds (j = 3 down to 0) rebuild e from a and b and fold its bit count back
        // into b.
        for (int j = 4; j-- > 0; ) {
            e = (b | a) ^ b & 0x13d;
            b = b ^ seed ^ (Integer.bitCount(e) ^ a);
        }
        final int t = e - (e - seed);
        // Subtraction binds before ^, so the last term is rotateLeft(b, 14) - t.
        return a ^ ((seed | t) ^ t & 0xbc) ^ Integer.rotateLeft(b, 14) - t;
    }

    /**
     * Derives offsets f and k from a0, b0 and the seed, and runs Euclid's algorithm on the
     * magnitudes of a0 and b0 plus those offsets. The resulting greatest common divisor is then
     * XORed with further mixed ints.
     */
    public long euclidMix(final int a0, final int b0) {
        final int m = a0 ^ b0 ^ seed;
        final int rev = Integer.reverse(m);
        int c = 36492805;
        final int d = rev ^ 0x22cd605;
        int e = d ^ (Integer.highestOneBit(d) ^ d) + (m - 36492805);
        final int f = m ^ (m >> 5) + ((m | 0x22cd605) ^ m & 0x33f);
        // The low two bits choose the branch; values 2 and 3 both fall to default.
        switch ((Integer.reverseBytes(f) ^ 0x22cd605) & 3) {
            case 0: {
                c = (f + f) * 833 - (e + f) * 993;
                break;
            }
            case 1: {
                e -= f - a0 ^ Integer.rotateLeft(f, e & 0x1f);
                break;
            }
            default: {
                e ^= e + a0;
                break;
            }
        }
        final int g = e - (Integer.rotateRight(f, seed & 0x1f) - (c - seed));
        final int h = c - ((Integer.lowestOneBit(f) ^ f) - (c - c));
        final int k = h + (f >>> (h & 0x1f));
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 rather than
        // leaving it negative. Adding 1 plus an offset of 0 to 255 makes both operands at least 1,
        // so y starts non-zero.
        long x = Math.abs((long) a0) + (f & 0xff) + 1L;
        long y = Math.abs((long) b0) + (k & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes.
        while (y != 0L) {
            // Each step replaces (x, y) by (y, x % y) until y is 0, leaving the divisor in x. For
            // x = 6 and y = 10 the pairs go (10, 6), (6, 4), (4, 2), (2, 0), so x ends as 2.
            final long r = x % y;
            x = y;
            y = r;
        }
        // The int XOR on the right is sign-extended to long before meeting x, so a negative mixed
        // value flips the upper 32 bits of the result.
        return x ^ (f ^ Integer.rotateLeft(k, 3) ^ g);
    }

    /**
     * Like cumulativeLongs, returns running totals that subtract one packed 64-bit mixed value per
     * input, with wraparound, so out[i] - out[i - 1] is the negated value for step i.
     */
    public long[] prefixDiffLongs(final int[] xs) {
        int a = seed;
        int b = 0x22cd8f1 ^ Integer.reverse(a);
        final int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        final long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < out.length; i++) {
            final int v = xs[i];
            final int t = a * b + (a + v);
            Integer.bitCount(seed);
            // Three rounds update b from a and from itself.
            for (int j = 0; j < 3; j++) {
                b -= (a ^ a) + (b ^ a);
            }
            final int u = t + (b * v + (b + b));
            final int w = u - u * a;
            a = w ^ v ^ b - v - (a >> (w & 0x1f));
            // This loop body runs exactly once, with k already 0.
            for (int k = 1; k-- > 0; ) {
                b -= Integer.lowestOneBit(a) ^ b;
                a -= w + a;
            }
            // & binds before ^, and << before &, so w as unsigned forms the lower 32 bits and the
            // mixed int the upper 32.
            acc -= w & 0xffffffffL ^ (long) (Integer.rotateLeft(w, 7) ^ a ^ b) << 32;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes up to 32 inputs into new values and sorts them with insertion sort. a and b carry
     * between elements, and each input enters through w and, on one branch, through a.
     */
    public int[] insertionSortInts(final int[] xs, final boolean descending) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x22cd730;
        final int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < out.length; i++) {
            final int v = xs[i];
            final int t = b ^ (b ^ seed ^ 36493104 * a);
            final int u = t + (Integer.bitCount(seed) ^ t);
            final int w = (seed + u) * 233 - (a ^ v);
            final int z = Integer.rotateLeft(w, 16) ^ u;
            a = Integer.highestOneBit(w) ^ z;
            // The branch is chosen by (z + a) * 163, after int overflow, compared with a fixed
            // bound.
            if ((z + a) * 163 <= 36493104) {
                b = z - (a ^ a);
                a -= (v + b) * 581 ^ seed * b;
            } else {
                b = z - (36493104 >>> (seed & 0x1f));
            }
            out[i] = Integer.rotateLeft(36493104, 14) ^ a ^ b;
        }
        // Insertion sort: largest first when descending, smallest first otherwise.
        for (int i = 1; i < out.length; i++) {
            // Lifts out[i] out and shifts larger elements, or smaller ones when descending, one
            // slot right until its place is found; strict comparisons stop at equal values, so
            // ties keep their order. For {3, 1, 2} ascending, step 1 gives {1, 3, 2} and step 2
            // gives {1, 2, 3}.
            final int key = out[i];
            int j = i - 1;
            for (; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // j + 1 is the first slot not holding a shifted element; it is i itself when nothing
            // moved.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns running sums, adding one packed 64-bit mixed value per input with long wraparound,
     * so out[i] is the sum of the first i + 1 mixed values. For mixed values 5 and 7 the output
     * would be {5, 12}.
     */
    public long[] accumulateLongs(final int[] xs) {
        int a = seed;
        int b = 36492675;
        int c = Integer.reverseBytes(a) ^ 0x22cd583;
        final int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        final long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < out.length; i++) {
            final int v = xs[i];
            int t = b - (c - b);
            c -= (t | t) ^ t & 0x2cd ^ t * c;
            // Two rounds, j = 0 and 1, each either scaling t by the input or updating a, by
            // comparing a + j with t.
            for (int j = 0; j < 2; j++) {
                if (a + j >= t) {
                    t = (t + v) * 507;
                } else {
                    a ^= ((seed | a) ^ a & 0x3cd) + (t ^ c);
                }
            }
            b = t - seed * a;
            a ^= Integer.rotateRight(c, c & 0x1f) - ((seed | a) ^ a & 0x13e);
            acc += (long) (Integer.rotateLeft(b, 3) + c ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 values each, in row-major order from left to right. Null
     * rows are skipped without changing the state, and the final a, b and c are packed into one
     * long.
     */
    public long hashNestedInts(final int[][] m) {
        int a = seed;
        int b = 36493189;
        int c = Integer.bitCount(a) ^ 0x22cd785;
        final int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            final int[] row = m[i];
            if (row == null) {
                continue;
            }
            final int n = Math.min(row.length, 16);
            for (int j = 0; j < n; j++) {
                final int v = m[i][j];
                // An unsigned shift of a by its own low five bits, compared with 9, picks which of
                // two updates runs.
                if (a >>> (a & 0x1f) == 9) {
                    c ^= b * v + (b - a);
                    a *= b;
                } else {
                    b -= (a + v) * 197;
                }
                a += (Integer.bitCount(v) ^ a) - (b ^ c);
                b = b - (a * seed - ((seed | b) ^ b & 0x1ce)) - (c >> (a & 0x1f));
                // Three rounds, k = 0 to 2, each comparing b rotated right by a's low five bits
                // against k.
                for (int k = 0; k < 3; k++) {
                    if (Integer.rotateRight(b, a & 0x1f) >= k) {
                        a = (c | v) ^ c & 0x3da;
                    } else {
                        a += (b + c) * 407;
                    }
                }
                c ^= v * b ^ ((b | c) ^ b & 0x258);
            }
        }
        return (long) (Integer.rotateLeft(b, 24) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters, read in order, into non-empty pieces at mixed boundaries, so
     * joining the returned list gives back that prefix; null or empty input gives an empty list.
     */
    public List<String> chunkList(final String s) {
        int a = seed;
        int b = 36492814;
        int c = Integer.reverseBytes(a) ^ 0x22cd60e;
        final String src = (s == null) ? "" : s;
        final int n = Math.min(src.length(), 64);
        final List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            final char ch = src.charAt(i);
            int t = b ^ (seed + b) * 99;
            for (int j = 0; j < 4; j++) {
                // t - c == t holds exactly when c is 0, so the XOR branch runs only from a zero c.
                if (t - c == t) {
                    c ^= (t | a) ^ t & 0x175;
                } else {
                    c += Integer.rotateLeft(a, j & 0x1f) + (a ^ t);
                }
            }
            // Two rounds, j = 1 then 0, either adding into c or rebuilding t with c shifted left
            // by j.
            for (int j = 2; j-- > 0; ) {
                if (a >>> (a & 0x1f) > t) {
                    c += a - a + ((t | c) ^ t & 0x1bb);
                } else {
                    t = t - seed + (c << (j & 0x1f));
                }
            }
            b = t + ((a >> (ch & 0x1f)) + (c ^ a));
            final int u = Integer.highestOneBit(seed) ^ a;
            c = c ^ Integer.reverseBytes(seed) ^ u;
            cur = cur.append(ch);
            // A piece closes when the low three bits of the mixed value are all zero; as in
            // splitChunks, the close comes right after an append, so pieces are never empty.
            if (((Integer.rotateLeft(b, 14) ^ a ^ c) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Hashes up to 32 longs from the last kept one back to the first, folding each to an int by
     * XORing its halves, and packs a, b and c into the result.
     */
    public long hashLongArray(final long[] xs) {
        int a = seed;
        int b = 36492832;
        int c = Integer.bitCount(a) ^ 0x22cd620;
        final int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            final long v = xs[n - 1 - i];
            final int folded = (int) (v ^ v >>> 32);
            for (int k = 2; k-- > 0; ) {
                a -= (c | c) ^ c & 0x2da;
                b ^= (a + c) * 403;
            }
            c = a * b + b * folded;
            a += Integer.rotateLeft(a, seed & 0x1f) ^ (seed ^ c);
            // Three rounds choose between changing a or changing b, by comparing b ^ c with c.
            for (int j = 0; j < 3; j++) {
                if ((b ^ c) > c) {
                    a += Integer.reverse(a) ^ a;
                } else {
                    b ^= ((c | b) ^ c & 0x383) - ((c | j) ^ c & 0x154);
                }
            }
            b = (b ^ (Integer.highestOneBit(c) ^ b) - (c << (b & 0x1f))) - (folded ^ a);
        }
        return (long) (Integer.rotateLeft(b, 27) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Hashes up to 32 longs in order. Each folded long enters only in the final update of c for
     * its element, after three rounds that update b or u.
     */
    public long mixLongs(final long[] xs) {
        int a = seed;
        int b = 36493374;
        int c = Integer.reverseBytes(a) ^ 0x22cd83e;
        final int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            final long v = xs[i];
            final int t = c * b;
            int u = c ^ t - t;
            for (int j = 3; j-- > 0; ) {
                if ((u + b) * 279 != a) {
                    b = b ^ seed ^ ((b | seed) ^ b & 0x36a);
                } else {
                    u -= b - u;
                }
            }
            // The folded input is XORed in last; + binds before <<, which binds before ^, so the
            // shift applies to a alone.
            c = u + ((Integer.bitCount(b) ^ u) + (a - u)) ^ a << (a & 0x1f) ^ (int) (v ^ v >>> 32);
        }
        return (long) (Integer.rotateLeft(b, 26) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Combines two ints with the seed through one branch picked by (d ^ m) & 3, where value 3
     * takes the default, then finishes with two rotations of d.
     */
    public int combineInts(final int a0, final int b0) {
        int m = b0 ^ a0 ^ seed;
        final int bits = Integer.bitCount(m);
        final int c = bits ^ 0x22cd90f;
        int d = 36493583 + ((Integer.highestOneBit(seed) ^ 0x22cd90f) + bits);
        switch ((d ^ m) & 3) {
            case 0: {
                m -= m * m + (d + d);
                break;
            }
            case 1: {
                d -= d + a0;
                break;
            }
            case 2: {
                m ^= c - m ^ c >>> (d & 0x1f);
                break;
            }
            default: {
                d += d - m + Integer.rotateRight(m, a0 & 0x1f);
                break;
            }
        }
        final int e = ((c | a0) ^ c & 0x15) - (c ^ a0) ^ (Integer.lowestOneBit(a0) ^ m) - (m - a0);
        // Subtraction binds before ^, so the result is rotateLeft(d, a0 & 0x1f) ^ (rotateLeft(d,
        // 18) - e).
        return Integer.rotateLeft(d, a0 & 0x1f) ^ Integer.rotateLeft(d, 18) - e;
    }

    /**
     * Like countCharBuckets but with twelve buckets: each of the first 64 characters adds 1 to 4
     * to one bucket, and null or empty input yields twelve zeros.
     */
    public int[] countBuckets12(final String s) {
        int a = seed;
        Integer.reverse(a);
        final String src = (s == null) ? "" : s;
        final int n = Math.min(src.length(), 64);
        final int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            final char ch = src.charAt(i);
            // Four rounds per character, j = 3 down to 0, each changing a by one of two updates
            // built from fixed constants.
            for (int j = 4; j-- > 0; ) {
                if ((j + 1 + 36492679) * 813 <= j) {
                    a = (a | 0x22cd588) ^ 0x100;
                } else {
                    a ^= Integer.rotateRight(36492680, j & 0x1f);
                }
            }
            final int t = (a ^ seed) + ((ch + 36492680) * 607 ^ (a + 36492680) * 621);
            final int u = t - ((t ^ a) + a * t);
            // The ternary picks a ^ u unless a equals 36492680 - seed, in which case a - 36492680
            // is used.
            final int w = u - (36492680 - seed != a ? a ^ u : a - 36492680);
            // The sign bit is cleared before % 12, so the index is 0 to 11.
            buckets[((Integer.rotateLeft(36492680, 5) ^ a ^ w) & 0x7fffffff) % 12] += (w & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps each of the first 64 characters, in order, to one printable character between 32 and
     * 95, so the output is as long as the prefix read.
     */
    public String mixString(final String s) {
        int a = seed;
        int b = 36492809;
        int c = Integer.reverseBytes(a) ^ 0x22cd609;
        final String src = (s == null) ? "" : s;
        final int n = Math.min(src.length(), 64);
        final StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            final char ch = src.charAt(i);
            b += (seed | b) ^ b & 0x10b;
            for (int j = 3; j-- > 0; ) {
                // a + a == a holds in int arithmetic only when a is 0, so c changes only while a
                // is 0; otherwise a is shifted left by its own low five bits.
                if (a + a == a) {
                    c += (Integer.reverseBytes(c) ^ c) + (seed + a) * 43;
                } else {
                    a <<= a & 0x1f;
                }
            }
            final int t = a + (ch + b) * 353;
            a = t + (t ^ t);
            // Six bits of the mixed value plus 32 give a code point from 32 to 95.
            out.append((char) (((Integer.rotateLeft(b, 10) ^ a ^ c) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Reads the first 64 characters backwards and cuts them into non-empty pieces, returned as an
     * array whose joined text is that prefix reversed.
     */
    public String[] splitString(final String s) {
        int a = seed;
        int b = 36492789;
        int c = Integer.reverseBytes(a) ^ 0x22cd5f5;
        final String src = (s == null) ? "" : s;
        final int n = Math.min(src.length(), 64);
        final List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            final char ch = src.charAt(n - 1 - i);
            final int t = c + (b - b);
            final int u = b ^ Integer.rotateRight(t, seed & 0x1f);
            c = t ^ (t ^ t);
            a -= a;
            for (int j = 0; j < 3; j++) {
                c ^= Integer.rotateRight(c, a & 0x1f) ^ u * u;
            }
            b = u ^ ((u + a) * 943 ^ c + c);
            cur = cur.append(ch);
            // A piece ends when bits 1 and 2 of the mixed value are zero; the length check after
            // the loop keeps a closing boundary from adding an empty piece.
            if (((Integer.rotateLeft(b, 17) + c ^ a) & 6) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Follows euclidMix: mixes a, b and the seed into r and h, runs Euclid's algorithm on |a| + (r
     * & 0xff) + 1 and |b| + (h & 0xff) + 1, and XORs the divisor with r ^ (rotateLeft(h, 14) + q).
     */
    public long ratioMix(final int a, final int b) {
        final int m = a ^ b ^ seed;
        final int c = Integer.reverseBytes(m) ^ 0x22cd680;
        final int d = 36492928 - c * m;
        final int e = c - (m - a);
        // sh serves as both a shift and a rotate distance, from 0 to 31.
        final int sh = m & 0x1f;
        final int f = m + ((d << sh) + Integer.rotateRight(e, sh));
        final int g = e - ((Integer.bitCount(a) ^ d) + (d ^ d));
        // g * g wraps in int arithmetic, so sq can be negative.
        final int sq = g * g;
        final int h = d ^ sq;
        final int p = (f >> (g & 0x1f)) - (d + a) ^ g * h;
        final int q = g - (p - seed - sq);
        final int r = p ^ Integer.rotateLeft(q, a & 0x1f);
        // Both operands are at least 1, so the loop ends with x at least 1. For a = 4, b = 6 and
        // masked offsets 1 and 3, the loop runs on 6 and 10 and yields divisor 2 before the final
        // XOR.
        long x = Math.abs((long) a) + (r & 0xff) + 1L;
        long y = Math.abs((long) b) + (h & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes.
        while (y != 0L) {
            final long t = x % y;
            x = y;
            y = t;
        }
        // The int on the right is sign-extended to long before the XOR with x.
        return x ^ (r ^ Integer.rotateLeft(h, 14) + q);
    }

    /**
     * Derives d, e, f and g from a0, b0 and the seed, runs Euclid's algorithm on |a0| + (g & 0xff)
     * + 1 and |b0| + (e & 0xff) + 1, and XORs the divisor with a mix of e, f and g.
     */
    public long reduceMix(final int a0, final int b0) {
        final int m = a0 ^ b0 ^ seed;
        int c = Integer.reverseBytes(m) ^ 0x22cd5e6;
        Integer.highestOneBit(a0);
        // Each of the three rounds subtracts m + m - (m - 36492774), which equals m + 36492774, so
        // c loses three times that amount overall, with int wraparound.
        for (int i = 0; i < 3; i++) {
            c -= m + m - (m - 36492774);
        }
        final int d = c - 36492544;
        // Subtraction binds before ^, so e is 0x22cd5e6 ^ (36492774 - m).
        final int e = 0x22cd5e6 ^ 36492774 - m;
        final int f = d + ((d + e) * 887 + (e - a0));
        final int g = (f + a0) * 321 + Integer.rotateLeft(m - (m ^ d), seed & 0x1f);
        long x = Math.abs((long) a0) + (g & 0xff) + 1L;
        long y = Math.abs((long) b0) + (e & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes.
        while (y != 0L) {
            final long t = x % y;
            x = y;
            y = t;
        }
        return x ^ (Integer.rotateLeft(e, 23) + f ^ g);
    }

    /**
     * Runs x through mixHash on a fresh HashMixer8 instance on each call, then mixes the returned
     * value with the seed, so the result depends on that call as well as on x and the seed.
     */
    public int mixWithHelper(final int x) {
        final int h = (new HashMixer8()).mixHash(x);
        final int m = seed ^ h;
        int a = 36492842;
        int c = 0x22cd62a ^ h;
        int b = (Integer.bitCount(m) ^ 0x22cd62a) + (m + 36492842 - (m + h)) - ((c | c) ^ c & 0xc6);
        // Two rounds compare a - b with c to choose whether a or b changes.
        for (int j = 2; j-- > 0; ) {
            if (a - b == c) {
                a ^= Integer.rotateLeft(a, a & 0x1f);
            } else {
                b += Integer.highestOneBit(a) ^ c;
            }
        }
        switch ((a + a) & 3) {
            case 0: {
                b ^= b + h;
                break;
            }
            case 1: {
                c += c ^ c;
                break;
            }
            default: {
                a += a * c;
                break;
            }
        }
        // Everything inside the rotation is summed in int arithmetic and may wrap; the rotated sum
        // is then XORed with c and b.
        return Integer.rotateLeft(a + c - (a >>> (seed & 0x1f)) + (h * b ^ c * h), 3) ^ c ^ b;
    }
}
