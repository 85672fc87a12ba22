/*
 * Maps strings, byte arrays, int and long arrays, matrices and plain counts to scrambled strings,
 * bytes, ints and longs, and also to sorted arrays, split pieces, bucket maps, token counts,
 * histograms and index lookups. Each method starts its local int registers from the public state
 * field and its own constants, walks a capped part of its input, and builds a fresh return value.
 * That part is at most 64 chars, 32 elements, 16 by 16 cells or 64 generated items. No method
 * assigns state or seed, so for equal state and input every method except mixInt returns equal
 * output; mixInt also depends on HashMixer16. Null strings and arrays act as empty input.
 */
package app.hash106;

import app.hash111.HashMixer16;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic integer mixing routines over bounded inputs. */
public final class HashMixer8 {

    /**
     * Starting value that each method reads when it seeds its registers. It is public and mutable
     * and no method here writes it, so a caller who assigns it changes every later result.
     */
    public int state = 510780;

    /**
     * Set once by the constructor and final, so it keeps that value for the object's life.
     */
    public final long seed;

    public HashMixer8() {
        seed = 544921394L;
    }

    /**
     * Emits one char per input char over the first min(length, 64) chars, read from the last of
     * those back to the first, so the output is exactly as long as that prefix. Null is replaced
     * by the empty string and gives an empty result. h, j and k carry over from char to char, so
     * an output char can depend on every char read before it.
     */
    public String scramble(String in) {
        int h = state;
        int reversed = Integer.reverse(h);
        int j = 544921825;
        int k = reversed ^ 0x207ad8e1;
        if (in == null) {
            in = "";
        }
        int n = Math.min(in.length(), 64);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = in.charAt(n - 1 - i);
            // While the first branch runs, j and state do not change, so all remaining rounds for
            // this char take it too. The second branch rewrites j, so a later round may switch to
            // the first branch.
            for (int r = 4; r > 0; r--) {
                if ((j ^ state) <= 15) {
                    // Java gives & a higher precedence than ^, so this is (state | k) ^ (k &
                    // 0x210), not ((state | k) ^ k) & 0x210. The same reading applies to every "(x
                    // | y) ^ x & C" pattern in this class.
                    h -= (h ^ c) + ((state | k) ^ k & 0x210);
                } else {
                    j -= (state + h) * 65 ^ (h + h) * 283;
                }
            }
            int m = k ^ h;
            int mixed;
            if ((m + state) * 41 <= c) {
                // Masking a rotate distance or shift count with 0x1f keeps it in 0..31. These are
                // the only five bits Java uses for an int shift, so the mask doesn't change the
                // result.
                h ^= Integer.rotateRight(m, state & 0x1f);
                mixed = m + (Integer.reverseBytes(state) ^ k ^ (m + h) * 687);
            } else {
                mixed = m ^ ((m | h) ^ m & 0x37c ^ m * h);
            }
            k += (h + mixed) * 599 ^ k + c;
            j = mixed ^ ((c | mixed) ^ mixed & 0x1d9);
            // (bits & 0x3f) + 32 always lands in 32..95, the ASCII range from space to underscore.
            // For example, low six bits 0x21 (33) give char 65, 'A'.
            result.append((char) (((Integer.rotateLeft(j, 25) ^ h ^ k) & 0x3f) + 32));
        }
        return result.toString();
    }

    /**
     * Returns min(64, max(0, count)) longs, so count -5 gives an empty list and count 100 gives 64
     * entries. h = state ^ count is the only value that differs between counts.
     */
    public List<Long> longSequence(int count) {
        int h = state ^ count;
        Integer.reverse(h);
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        int a = 544922210;
        for (int i = 0; i < limit; i++) {
            int j = 3;
            // The do-while runs three times and each pass sets a to a - a, so a is 0 from the
            // first pass on, and chunk = a ^ a is 0 too.
            do {
                a -= a;
            } while (--j > 0);
            int chunk = a ^ a;
            // Precedence makes this ((long) x << 32) ^ (a & 0xffffffffL): the int x fills the high
            // half, and the masked int fills the low half without sign extension. With a and chunk
            // both 0, x reduces to h, so each entry here is h in the high 32 bits and zero in the
            // low 32.
            out.add(Long.valueOf((long) (chunk ^ a + chunk ^ (Integer.rotateLeft(a, 18) ^ h)) << 32 ^ a & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns a new array of min(length, 32) bytes, one per input byte in forward order; null
     * gives an empty array. k starts as salt ^ state and u from the bit count of k. Every input
     * byte feeds into k, which carries to the next byte, so each output can depend on all bytes
     * before it.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int k = salt ^ state;
        int bits = Integer.bitCount(k);
        int t = 544921827;
        int u = bits ^ 0x207ad8e3;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int m = u ^ (Integer.reverse(k) ^ t);
            // p, q, u, r, k and t must be updated in this order. Each line reads values the line
            // before has just written, so reordering these lines changes every output byte.
            int p = t + ((t + state) * 919 - (t + m) * 7);
            int q = k + (state + p);
            u = m + q;
            int r = q - (b + p);
            k = r - ((Integer.bitCount(u) ^ p) - (r + p));
            t = p + (k - state);
            // The (byte) cast keeps only the low eight bits of the mixed int. For example,
            // 0x12345678 becomes 0x78.
            out[i] = (byte) (Integer.rotateLeft(t, 20) - u ^ k);
        }
        return out;
    }

    /**
     * Emits one char in 32..95 for each of the first min(length, 64) chars, in forward order; null
     * acts as empty. h, k and t carry across chars, so an output char depends on the chars before
     * it.
     */
    public String mixChars(String in) {
        int h = state;
        int reversed = Integer.reverse(h);
        int t = 544922042;
        int k = reversed ^ 0x207ad9ba;
        if (in == null) {
            in = "";
        }
        int n = Math.min(in.length(), 64);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // A new three-slot array is built for each char. Each loop pass sets m from p, tmp[j]
            // and t only, without its own previous value, so after the loop m is decided by
            // tmp[2].
            int[] tmp = new int[3];
            char c = in.charAt(i);
            int m = k ^ (Integer.highestOneBit(state) ^ h) - (t + c) * 235;
            int p = h - t * t;
            tmp[0] = Integer.reverseBytes(c) ^ p;
            tmp[1] = (t + p) * 501;
            tmp[2] = (m | p) ^ m & 0x3e2;
            for (int j = 0; j < 3; j++) {
                int v = tmp[j];
                m = p - v - (v + t);
            }
            k = m ^ m + p;
            t ^= k - c;
            h = p * p ^ t + state;
            // This parses as (t << (h & 0x1f)) & 3. Whenever h & 0x1f is 2 or more, the shift
            // clears both low bits and sel is 0. For example, h & 0x1f = 5 always picks the last
            // branch, the one that shifts t down.
            int sel = t << (h & 0x1f) & 3;
            if (sel != 0) {
                // sel 2 and sel 3 both run this multiply step. Only sel 1 rotates k by the current
                // char's low five bits.
                if (sel != 1) {
                    t += (h + t) * 99;
                } else {
                    k += Integer.rotateLeft(t, c & 0x1f);
                }
            } else {
                t -= h >>> (state & 0x1f);
            }
            result.append((char) (((Integer.rotateLeft(t, 27) - k ^ h) & 0x3f) + 32));
        }
        return result.toString();
    }

    /**
     * Visits at most the first 16 rows. In each non-null row it visits at most the first 16
     * columns; null rows are skipped, and a null matrix skips the loop. h is reset to the same
     * constant before each cell, so only k carries information from one cell to the next.
     */
    public long foldMatrix(int[][] m) {
        int h = state;
        int k = Integer.reverse(h) ^ 0x207ad8a2;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // cols - 1 - j walks the capped width from right to left. A row of 20 ints is
                    // read at indices 15 down to 0; indices 16 to 19 are never read.
                    int v = m[i][cols - 1 - j];
                    Integer.rotateRight(k, 2);
                    int x = k ^ Integer.rotateLeft(544921762, state & 0x1f);
                    k = x + (x - state);
                    h = 1862725124;
                    // In each of the two rounds the test compares k ^ h against the constant. The
                    // first branch folds the cell value v into k, and the second only moves h, so
                    // a cell counts only if some round takes the first branch.
                    for (int r = 0; r < 2; r++) {
                        if ((k ^ h) > 544921762) {
                            k -= 544921762 * v + (k & 0x275 ^ (state | k));
                        } else {
                            h += state ^ 0x207ad8a2;
                        }
                    }
                }
            }
        }
        // The high half comes from the mixed k and h. The low half is the masked constant
        // 544921762, so the low 32 bits are the same for every matrix.
        return (long) (Integer.rotateLeft(544921762, 30) + k ^ h) << 32 ^ 544921762 & 0xffffffffL;
    }

    /**
     * Fills a new array of min(length, 32) mixed values and returns it sorted. The input array is
     * only read. A null input gives an empty array.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int h = state;
        int swapped = Integer.reverseBytes(h);
        int t = 544921825;
        int k = swapped ^ 0x207ad8e1;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            t += h - k;
            h ^= (h + k) * 767;
            for (int j = 0; j < 3; j++) {
                Integer.bitCount(k);
                h = Integer.rotateRight(t, k & 0x1f) - (t - j);
            }
            int m = k + (h - state + k * t);
            Integer.rotateLeft(t, m & 0x1f);
            for (int j = 0; j < 3; j++) {
                m = h + t;
            }
            k = m - ((state ^ t) + (t + m) * 725);
            out[i] = Integer.rotateLeft(t, 2) + k ^ h;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            int tmp = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal numbers keep their relative
            // order; descending reverses the test to out[j] < tmp. Ascending example on [5, 2, 9]:
            // 2 shifts 5 one place right to give [2, 5, 9], and 9 stops at once because 5 > 9 is
            // false.
            while (j >= 0 && (descending ? out[j] < tmp : out[j] > tmp)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = tmp;
        }
        return out;
    }

    /**
     * Builds two positive longs from a, b and the mixed values and runs Euclid's algorithm on
     * them. It returns their greatest common divisor XORed with a final mix of q, t and p.
     */
    public long combineLongs(int a, int b) {
        int h = a ^ b ^ state;
        int k = Integer.reverse(h) ^ 0x207ad826;
        int r = 2;
        // The do-while body runs twice, r = 2 then r = 1. The precedence reads h ^ a ^ (h - h), so
        // the middle term is h ^ a.
        do {
            int m = k ^ (h ^ a ^ h - h);
            k = m ^ m * m - (m ^ m);
        } while (--r > 0);
        int t = 544921638 - (k * k - (h + a) * 223) + (k << (a & 0x1f));
        // Four passes. Each pass picks its branch from the current k and t, and the second branch
        // changes t, so one call can update h on some passes and t on others.
        for (int i = 0; i < 4; i++) {
            if ((Integer.lowestOneBit(k) ^ k) < t) {
                h = (h + t) * 681 ^ t * a;
            } else {
                t += (k + t) * 599;
            }
        }
        int p = k - h * t;
        int q = h - (state * p + (p + h));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. Adding
        // (q & 0xff) + 1, which is 1 to 256, makes x at least 1. For example, a = -7 with q & 0xff
        // = 3 gives x = 7 + 3 + 1 = 11.
        long x = Math.abs((long) a) + (q & 0xff) + 1L;
        long y = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Because x and y both start at least 1, the remainders strictly fall and reach zero,
            // so the loop ends. Trace x = 12, y = 8: x becomes 8 and y 4, then x 4 and y 0, then x
            // becomes 0 and prev 4 is the divisor returned.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int on the right is sign-extended to long before the XOR, so a negative mix
                // flips all 32 upper bits of the divisor.
                return prev ^ (q ^ Integer.rotateLeft(t, 21) ^ p);
            }
            y = prev % x;
        }
    }

    /**
     * Folds up to 32 longs in forward order into int registers. A null array skips the loop, and
     * the result comes from the seeded registers alone.
     */
    public long foldLongs(long[] arr) {
        int h = state;
        int reversed = Integer.reverse(h);
        int t = 544921578;
        int k = reversed ^ 0x207ad7ea;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Combines the two halves of the long as low ^ high. For example, 0x0000000100000002L
            // folds to 1 ^ 2 = 3, so any long whose halves XOR to 3 gives the same folded value.
            int folded = (int) (v ^ v >>> 32);
            int top = Integer.highestOneBit(k) ^ k;
            k ^= top - k * state;
            int m = t + (state + k - (k - k)) ^ h >>> (k & 0x1f);
            // The first branch runs only when (h + folded) * 527 equals exactly 16 after int
            // wraparound. Every other value takes the rotate branch.
            if ((h + folded) * 527 == 16) {
                k = h - folded;
                m ^= m ^ m;
            } else {
                h -= Integer.rotateLeft(m, h & 0x1f);
            }
            t = m - (k >>> (state & 0x1f));
            h += h * state - (Integer.reverse(state) ^ h);
        }
        // The high 32 bits are the mix of t, k and h, and the low 32 bits are t, masked so that it
        // does not sign-extend over the high half.
        return (long) (Integer.rotateLeft(t, 21) + k ^ h) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Counts labels for the first 32 tokens. A label is the trimmed token, or "" for null,
     * followed by the lowercase hex form of a 5-bit mixed value. The LinkedHashMap keeps labels in
     * first-seen order, and a repeated label raises its count, so two tokens that both yield "ab3"
     * give {ab3=2}. The registers carry across tokens, so equal tokens at different positions may
     * get different suffixes.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int h = state;
        int swapped = Integer.reverseBytes(h);
        int t = 544922387;
        int k = swapped ^ 0x207adb13;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            // A null token uses hash 0 here and the empty string as the label base below, so it
            // still takes part in the mixing and the count.
            int code = token == null ? 0 : token.hashCode();
            int p = h - ((k | code) ^ k & 0x35 ^ (t + code) * 525);
            int q = k - (p - (t - (t << (code & 0x1f))) - (Integer.lowestOneBit(p) ^ p));
            t = q - q;
            h = p - (Integer.rotateLeft(t, state & 0x1f) ^ t - state);
            k = q + (code * t ^ h >> (t & 0x1f));
            // The value masked with 0x1f is 0 to 31. toHexString gives one digit for 0 to 15 and
            // two for 16 to 31; for example, 26 becomes "1a", so the label "x" plus 26 is "x1a".
            String lbl = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(t, 2) + k ^ h) & 0x1f);
            Integer c = m.get(lbl);
            int next = 1;
            if (c != null) {
                next = 1 + c.intValue();
            }
            m.put(lbl, next);
        }
        return m;
    }

    /**
     * Hashes the first min(length, 64) chars of s from the last back to the first, starting h from
     * seed2 ^ state. Null acts as empty, so the result then comes from the seeded k, h and t
     * alone.
     */
    public int hashStringSeeded(String s, int seed2) {
        int h = seed2 ^ state;
        int reversed = Integer.reverse(h);
        int k = 544922074;
        int t = reversed ^ 0x207ad9da;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Integer.reverseBytes(0) is 0 and Integer.reverseBytes(1) is 0x01000000. So the first
            // pass compares h with k, and the second compares h with bit 24 flipped.
            for (int j = 0; j < 2; j++) {
                if ((Integer.reverseBytes(j) ^ h) <= k) {
                    k = t ^ c;
                } else {
                    t -= t + t;
                }
            }
            k = state + h - (k - h) + k;
            int p = h - (h - c - (k + k));
            t = t - c ^ t ^ Integer.bitCount(p);
            int r = 3;
            // The do-while body runs three times, with r at 3, 2 and 1, multiplying t by 369 each
            // time under int wraparound.
            do {
                t = (t - (Integer.lowestOneBit(t) ^ p) + k) * 369;
            } while (--r > 0);
            h = Integer.reverseBytes(k) ^ p ^ p << (t & 0x1f);
        }
        return Integer.rotateLeft(k, 12) ^ h ^ t;
    }

    /**
     * Returns a running total: out[i] is 0 minus the sum of the first i + 1 packed terms, all in
     * wrapping long arithmetic. A null array gives an empty array.
     */
    public long[] prefixLongs(int[] arr) {
        int h = state;
        int reversed = Integer.reverse(h);
        int t = 544922369;
        int k = reversed ^ 0x207adb01;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // m ^ (Integer.reverseBytes(j) ^ m) cancels m, so t becomes reverseBytes(j). After the
            // two passes t is always 0x01000000 (16777216), whatever it held before. Then t & 0x1f
            // is 0, so shift below is 0.
            for (int j = 0; j < 2; j++) {
                int m = t ^ (h + t) * 877;
                t = m ^ (Integer.reverseBytes(j) ^ m);
            }
            int shift = t & 0x1f;
            k = k - (k >> shift) ^ h - t;
            t += Integer.rotateLeft(k, shift);
            h -= h * t - (Integer.reverse(t) ^ k);
            // Each packed term has the mixed value in its high half and t in its low half.
            // Subtracting it from acc means out[i] - out[i - 1] is minus the term for element i.
            acc -= (long) (Integer.rotateLeft(t, 6) - k ^ h) << 32 ^ t & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Walks the first min(length, 32) elements from the last back to the first and groups v ^ k
     * under bucket keys 0, 1 or 2. The LinkedHashMap lists buckets in the order each first
     * receives a value, and each list keeps insertion order.
     */
    public Map<Integer, List<Integer>> bucketByResidue(int[] arr) {
        int swapped = Integer.reverseBytes(state);
        int t = 544921560;
        int k = swapped ^ 0x207ad7d8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            t = t >> (t & 0x1f) ^ k * v;
            int p = t ^ k;
            // sel is 0 to 3 and picks one of four updates. Only sel 0 and sel 3 rewrite k, so the
            // other two cases leave k for the next element as it was.
            int sel = (p ^ v) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        k ^= sel != 3 ? t - p : k + t;
                    } else {
                        t = p;
                    }
                } else {
                    p ^= Integer.rotateLeft(k, p & 0x1f);
                }
            } else {
                k = (p >> (state & 0x1f)) + p * v;
            }
            // Masking with 0x7fffffff clears the sign bit so that % 3 can't be negative. For
            // example, a mixed value of -1 masks to 2147483647, whose remainder mod 3 is 1.
            int bucket = ((p + (p * t ^ (Integer.highestOneBit(k) ^ t)) ^ Integer.rotateLeft(t, 1) ^ k) & 0x7fffffff)
                    % 3;
            List<Integer> bucketList = m.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                m.put(bucket, bucketList);
            }
            // The value stored is the element XORed with k after this step's update, not the raw
            // element.
            bucketList.add(Integer.valueOf(v ^ k));
        }
        return m;
    }

    /**
     * Emits one char in 32..95 for each of the first min(length, 64) chars, read from the last
     * back to the first. h starts as state, and t from the bit count of state.
     */
    public String scrambleStringB(String seed2) {
        int h = state;
        int t = Integer.bitCount(h) ^ 0x207ada33;
        if (seed2 == null) {
            seed2 = "";
        }
        int n = Math.min(seed2.length(), 64);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = seed2.charAt(n - 1 - i);
            int p = h ^ (h << (h & 0x1f)) - (Integer.highestOneBit(544922163) ^ 0x207ada33);
            int q = t - (544922163 + t - (t + t) * 453);
            // The low two bits of q * 544922163 pick the branch. The constant is odd, so these
            // bits are a fixed function of q's low two bits.
            int sel = q * 544922163 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        p -= state * p + (c ^ q);
                    } else {
                        q -= q - q;
                    }
                } else {
                    p += c * q - (p >>> 19);
                }
            } else {
                p ^= (544922163 >> (c & 0x1f)) - Integer.rotateRight(p, p & 0x1f);
            }
            h = p + q - (p + 544922163) * 65;
            t = q ^ 544922163 * q;
            // The rotated constant is the same on every pass, so the output char varies only
            // through h and t.
            result.append((char) (((Integer.rotateLeft(544922163, 27) ^ h ^ t) & 0x3f) + 32));
        }
        return result.toString();
    }

    /**
     * Returns min(length, 32) bytes, one per input byte in forward order; null gives an empty
     * array. Registers start from salt ^ state, and each byte picks one of four register updates
     * before the shared mixing steps.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int k = salt ^ state;
        int reversed = Integer.reverse(k);
        int t = 544921682;
        int u = reversed ^ 0x207ad852;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // branch is 0 to 3. Value 3 fails the == 2 test and runs the k -= u - k - k * t
            // update.
            int branch = (k + b) * 649 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        t += u * u - (state + t) * 425;
                    } else {
                        k -= u - k - k * t;
                    }
                } else {
                    k -= u * k;
                }
            } else {
                t ^= Integer.rotateRight(u, t & 0x1f) ^ t << (b & 0x1f);
            }
            // A new four-word array is built for each byte. Each word adds a term to k that
            // depends on t, u and that word alone, so with wrapping int addition the order of the
            // four additions doesn't change the sum.
            int[] tmp = new int[4];
            u += state ^ k;
            t = t ^ Integer.rotateLeft(u, k & 0x1f) ^ Integer.highestOneBit(u);
            tmp[0] = (u | k) ^ u & 0x137;
            tmp[1] = u >>> (state & 0x1f);
            tmp[2] = (state | t) ^ t & 0x2cb;
            tmp[3] = u * b;
            for (int j = 0; j < 4; j++) {
                k += Integer.rotateRight(t, tmp[j] & 0x1f) + (tmp[j] + u) * 45;
            }
            k ^= b * k ^ Integer.rotateLeft(t, k & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(t, 24) - u ^ k);
        }
        return out;
    }

    /**
     * Maps the first min(length, 32) ints in order to one output int each. h, k and t carry over,
     * so each output depends on earlier elements as well as the current one. Null gives an empty
     * array.
     */
    public int[] mapInts(int[] arr) {
        int h = state;
        int bits = Integer.bitCount(h);
        int t = 544921696;
        int k = bits ^ 0x207ad860;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The inner expression t ^ (t & 0x1e1) clears the 0x1e1 bits of t, and XOR with t
            // again leaves t & 0x1e1. So only those bits of t are rotated and subtracted from h.
            h -= Integer.rotateRight(t ^ ((t | t) ^ t & 0x1e1), k & 0x1f);
            int p = k & 0x3dc ^ (k | v);
            int q = (p - p ^ (Integer.reverse(state) ^ h)) - (p + h) * 845;
            k = p - h ^ Integer.rotateLeft(q, v & 0x1f);
            t = q - (q + h - (Integer.lowestOneBit(q) ^ q));
            out[i] = Integer.rotateLeft(t, 25) + k ^ h;
        }
        return out;
    }

    /**
     * Reduces up to 32 longs in forward order to one packed long, with the mixed t, h and k in the
     * high half and t in the low half.
     */
    public long reduceLongs(long[] arr) {
        int h = state;
        int bits = Integer.bitCount(h);
        int t = 544921459;
        int k = bits ^ 0x207ad773;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int p = k - (h * k ^ (state ^ t));
            if (Integer.rotateRight(p, h & 0x1f) >= h) {
                // p - (highestOneBit(p) ^ p) leaves just p's highest set bit. For example, p = 12
                // (1100) becomes 8; p = 0 stays 0; a negative p becomes Integer.MIN_VALUE.
                p -= Integer.highestOneBit(p) ^ p;
            } else {
                t ^= state + h ^ (Integer.reverseBytes(t) ^ t);
            }
            k = p - Integer.rotateRight(t, p & 0x1f);
            int q = t ^ state;
            // q ^ q is 0, so t starts the next element at 0 and ends the loop at 0 unless no
            // element is read.
            t = q ^ q;
        }
        return (long) (Integer.rotateLeft(t, 21) ^ h ^ k) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Emits one char in 32..95 for each of the first min(length, 64) chars, in forward order. Null
     * acts as empty, and h is the only register that carries from char to char.
     */
    public String scrambleChars(String seed2) {
        int h = state;
        int t = 0x207adaf5 ^ Integer.bitCount(h);
        if (seed2 == null) {
            seed2 = "";
        }
        int n = Math.min(seed2.length(), 64);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = seed2.charAt(i);
            Integer.highestOneBit(c);
            int p = (h >> (h & 0x1f)) + h * h;
            int deg = p * t;
            t += t ^ t;
            int q = p ^ Integer.rotateRight(p, c & 0x1f);
            int v = q ^ (Integer.lowestOneBit(q) ^ t ^ t - c);
            // The first branch runs only when twice deg equals v exactly under int wraparound; all
            // other cases set h from v, c and t.
            if (deg + deg == v) {
                int w = v + (t + v);
                h = deg * deg + (w + w) * 49;
            } else {
                h = v - (c + t);
            }
            result.append((char) (((Integer.rotateLeft(deg, 20) - t ^ h) & 0x3f) + 32));
        }
        return result.toString();
    }

    /**
     * Returns the index of the last element, among the first 32, whose mixed value equals target,
     * or -1 if there is none. Each match overwrites idx, so the last one wins. The mixed value
     * depends on earlier elements through k, t and u, so an equal element at another position may
     * not match.
     */
    public int findLastIndex(int[] arr, int target) {
        int k = state ^ target;
        int reversed = Integer.reverse(k);
        int t = 544922152;
        int u = reversed ^ 0x207ada28;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = u - (u << (state & 0x1f));
            u = p + (t - p);
            int q = (u | v) ^ u & 0x30e;
            t = q - (k >>> (state & 0x1f) ^ q * k);
            // Two passes. Each multiplies u by the element and XORs t with its own byte-reversed
            // form.
            for (int j = 0; j < 2; j++) {
                u = u * v ^ ((k | k) ^ k & 0x26e);
                t ^= Integer.reverseBytes(t);
            }
            k += t - t ^ t + u;
            if ((Integer.rotateLeft(t, 16) + u ^ k) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Groups v ^ k for the first min(length, 32) elements under bucket keys 0 to 10. The TreeMap
     * returns buckets in ascending key order whatever the input order.
     */
    public Map<Integer, List<Integer>> bucketTree(int[] arr) {
        int h = state;
        int bits = Integer.bitCount(h);
        int t = 544921670;
        int k = bits ^ 0x207ad846;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = h ^ k >> (h & 0x1f);
            Integer.rotateRight(k, v & 0x1f);
            // Four rounds feed p back into itself through a multiply by 367 that wraps on
            // overflow.
            for (int j = 0; j < 4; j++) {
                p ^= k + p - (p + p) * 367;
            }
            int q = p - Integer.rotateLeft(p, state & 0x1f);
            h = q - (t + q) * 553;
            t -= h ^ t;
            // Clearing the sign bit before % 11 keeps the key in 0..10. For example, a masked
            // value of 25 goes to bucket 3.
            int bucket = ((Integer.rotateLeft(t, 4) + k ^ h) & 0x7fffffff) % 11;
            List<Integer> bucketList = m.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                m.put(bucket, bucketList);
            }
            bucketList.add(Integer.valueOf(v ^ k));
        }
        return m;
    }

    /**
     * Folds up to 32 longs in forward order, each reduced to low ^ high 32 bits. h changes only
     * when p * h is at least the folded value under signed comparison.
     */
    public long foldLongsAlt(long[] arr) {
        int h = state;
        int reversed = Integer.reverse(h);
        int t = 544921761;
        int k = reversed ^ 0x207ad8a1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int folded = (int) (v ^ v >>> 32);
            int p = t + ((k ^ k) + Integer.rotateLeft(t, k & 0x1f));
            int q = p * h;
            if (q >= folded) {
                h += Integer.rotateRight(p, folded & 0x1f) ^ q;
            }
            int r = k + (Integer.reverse(state) ^ k);
            t = r >>> (state & 0x1f) ^ r + h;
            k = r + (Integer.rotateRight(r, folded & 0x1f) + (t + t) * 507);
        }
        // The high half mixes t, k and h; the low half is t masked to 32 bits.
        return (long) (Integer.rotateLeft(t, 25) - k ^ h) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Returns min(length, 32) bytes in forward order, seeded from mix ^ state; null gives an empty
     * array. For each byte one of four register updates runs, then three rounds of mixing into u.
     */
    public byte[] mixBytesAlt(byte[] arr, int mix) {
        int k = mix ^ state;
        int reversed = Integer.reverse(k);
        int t = 544921828;
        int u = reversed ^ 0x207ad8e4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            // lowestOneBit(k) ^ k clears k's lowest set bit before the & 3. For example, k = 6
            // (110) becomes 4 (100), so branch is 0.
            int branch = (Integer.lowestOneBit(k) ^ k) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            t -= (state ^ t) + ((k | k) ^ k & 0x32a);
                        } else {
                            int d = t + t;
                            u = d * 375 + d * 903;
                        }
                    } else {
                        k -= state + t;
                    }
                } else {
                    t = k - b;
                }
            } else {
                u ^= Integer.rotateLeft(k, t & 0x1f) + (u >> (state & 0x1f));
            }
            t += t >> (u & 0x1f);
            k = (k - (u ^ k) + b) * 219 ^ ((state | u) ^ u & 0x2e1);
            // Three rounds, each rebuilding u from t, k and the previous u. The byte b is not used
            // inside them.
            for (int j = 0; j < 3; j++) {
                int t0 = u - ((t | k) ^ t & 0x93);
                u = t0 ^ t - t0 + (t0 + t) * 223;
            }
            int q = u - (k >> (b & 0x1f) ^ u - state);
            u = q - (t - b ^ (Integer.bitCount(state) ^ q));
            out[i] = (byte) (Integer.rotateLeft(t, 14) + u ^ k);
        }
        return out;
    }

    /**
     * Cuts the first min(length, 64) chars, in forward order, into pieces, ending a piece after
     * any char whose mixed value has bits 0 and 2 both clear. The pieces joined back together
     * equal that prefix. A null or empty input gives a zero-length array.
     */
    public String[] splitByHash(String seed2) {
        int h = state;
        int bits = Integer.bitCount(h);
        int t = 544922224;
        int k = bits ^ 0x207ada70;
        if (seed2 == null) {
            seed2 = "";
        }
        int n = Math.min(seed2.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] tmp = new int[3];
            char c = seed2.charAt(i);
            tmp[0] = k + c;
            tmp[1] = state * k;
            tmp[2] = Integer.lowestOneBit(t) ^ t;
            for (int j = 0; j < 3; j++) {
                h -= k - tmp[j] - (Integer.lowestOneBit(t) ^ t);
            }
            h ^= Integer.rotateLeft(k, state & 0x1f);
            t = t + Integer.rotateLeft(t, c & 0x1f) + Integer.rotateRight(k, state & 0x1f);
            cur = cur.append(c);
            // The & 5 test is true when the mixed value has bits 0 and 2 both clear. For example,
            // a value ending in binary 010 cuts here and one ending in 001 does not.
            if (((Integer.rotateLeft(t, 31) + k ^ h) & 5) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // A tail with no cut after its last char is still added, so no char is lost. Because this
        // check skips an empty builder, no empty piece is added.
        if (cur.length() > 0) {
            res.add(cur.toString());
        }
        return res.toArray(new String[res.size()]);
    }

    /**
     * Returns min(length, 32) bytes seeded from seed2 ^ state, in forward order; null gives an
     * empty array.
     */
    public byte[] scrambleBytesAlt(byte[] data, int seed2) {
        int k = seed2 ^ state;
        int bits = Integer.bitCount(k);
        int t = 544922006;
        int u = bits ^ 0x207ad996;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int p = t - (k * state + state * u);
            // Two passes, each subtracting the same amount, since k, p and state don't change
            // inside the loop.
            for (int j = 0; j < 2; j++) {
                u -= (Integer.reverseBytes(k) ^ p) - (state + k) * 993;
            }
            t = p - k ^ (u + p) * 375;
            u = Integer.rotateRight(t, k & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(t, 6) ^ k ^ u);
        }
        return out;
    }

    /**
     * Walks the first min(length, 32) elements from the last back to the first and stores v ^ k
     * under keys 0 to 10. The TreeMap keeps keys in ascending order.
     */
    public Map<Integer, List<Integer>> bucketMod(int[] arr) {
        int h = state;
        int bits = Integer.bitCount(h);
        int t = 544921407;
        int k = bits ^ 0x207ad73f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int j = 4;
            // The do-while body runs four times, with j = 4, 3, 2 and 1. Each pass picks its
            // update of t by the signed test t * k > k.
            do {
                if (t * k > k) {
                    t ^= h << (k & 0x1f) ^ state * k;
                } else {
                    t = (Integer.reverse(t) ^ h) - (state + k);
                }
            } while (--j > 0);
            // k is rebuilt from h alone, so the k from the previous element only reaches this one
            // through t and h.
            k = h >> (state & 0x1f);
            int rotated = Integer.rotateRight(h, state & 0x1f);
            if (rotated - h >= h) {
                h += (h | k) ^ h & 0x2be;
                t = rotated + (h - rotated);
            } else {
                t = h + k - (h >>> (rotated & 0x1f));
            }
            // The sign bit is cleared before % 11, so b is in 0..10.
            int b = ((Integer.rotateLeft(t, 18) - k ^ h) & 0x7fffffff) % 11;
            List<Integer> bucketList = m.get(b);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                m.put(b, bucketList);
            }
            bucketList.add(Integer.valueOf(v ^ k));
        }
        return m;
    }

    /**
     * Reduces up to 32 longs, from the last of them back to the first, to one packed long. Each is
     * first folded to low ^ high 32 bits.
     */
    public long reduceLongsAlt(long[] arr) {
        int h = state;
        int reversed = Integer.reverse(h);
        int t = 544922390;
        int k = reversed ^ 0x207adb16;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            h = Integer.bitCount(t) ^ h;
            t = (t + h) * 85 + Integer.rotateRight(k, folded & 0x1f);
            Integer.bitCount(state);
            Integer.reverseBytes(k);
            int p = h + h + (h - folded);
            int j = 4;
            // The body runs four times, with j = 4, 3, 2 and 1. j also takes part in the test t *
            // h > j, so the chosen arm can change between passes even with t and h fixed.
            do {
                p ^= t * h > j ? t - folded + Integer.rotateLeft(h, state & 0x1f)
                        : (h + t) * 87 ^ (Integer.bitCount(t) ^ h);
            } while (--j > 0);
            k = Integer.rotateLeft(p, h & 0x1f) ^ (Integer.highestOneBit(h) ^ h);
            Integer.rotateRight(h, t & 0x1f);
            // Adds t + h to k twice, the same as adding 2 * (t + h) under wraparound.
            for (int r = 0; r < 2; r++) {
                k += t + h;
            }
        }
        return (long) (Integer.rotateLeft(t, 22) ^ h ^ k) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Returns the last index, among the first 32 elements, whose mixed value equals target, or -1
     * if none matches. idx is overwritten on each match, so later matches win over earlier ones.
     */
    public int findIndex(int[] arr, int target) {
        int k = state ^ target;
        int bits = Integer.bitCount(k);
        int t = 544922078;
        int u = bits ^ 0x207ad9de;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int q = k ^ t << (k & 0x1f);
            t = (q << (t & 0x1f)) + (u - u) ^ Integer.rotateRight(q, v & 0x1f) - (u + q) * 829;
            u ^= u * t;
            // The test compares q with its byte-reversed form, XORed, against t as signed ints.
            // Only the first branch adds the element v into t directly.
            if ((Integer.reverseBytes(q) ^ q) < t) {
                k = q - (u - t + Integer.rotateRight(t, q & 0x1f));
                t += v;
            } else {
                k = (q + t) * 167 ^ (u ^ t);
            }
            if ((Integer.rotateLeft(t, 15) + u ^ k) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Scans at most 16 rows, and 16 columns of each non-null row from right to left, carrying h
     * and k across cells. A null matrix or null row is skipped.
     */
    public long foldMatrixAlt(int[][] m) {
        int h = state;
        int k = Integer.reverseBytes(h) ^ 0x207ad7ce;
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    int v = m[i][c - 1 - j];
                    // The second branch runs only when the cell equals 544921550 - h exactly under
                    // int wraparound. Otherwise k is remixed from h.
                    if (544921550 - h != v) {
                        int p = k ^ (Integer.reverseBytes(h) ^ 0x207ad7ce);
                        k = p + ((p >> (state & 0x1f)) - (h >> (state & 0x1f)));
                    } else {
                        h = Integer.rotateRight(544921550, h & 0x1f) - 1242709068;
                    }
                    k ^= Integer.rotateLeft(544921550, v & 0x1f);
                    h = h - (((k | h) ^ k & 0x263) - (544921550 + h) * 81)
                            + ((Integer.bitCount(k) ^ k) - (state + 544921550) * 903);
                }
            }
        }
        // The low 32 bits are the masked constant 544921550, so only the high half varies with the
        // matrix and state.
        return (long) (Integer.rotateLeft(544921550, 23) - k ^ h) << 32 ^ 544921550 & 0xffffffffL;
    }

    /**
     * Creates a new HashMixer16 on each call and XORs its scramble of x with state to seed h. The
     * rest mixes h and k with fixed constants.
     */
    public int mixInt(int x) {
        int h = new HashMixer16().scramble(x) ^ state;
        int k = Integer.reverse(h) ^ 0x207adaa5;
        if (h >> (k & 0x1f) <= k) {
            int t = h * 544922277 ^ 544922277 + h;
            h = t + (Integer.lowestOneBit(state) ^ t);
        } else {
            k += 544922277 >> (h & 0x1f);
        }
        // Four rounds, each XORing h with a term built from h, k and the reversed state.
        for (int i = 0; i < 4; i++) {
            h ^= ((h | k) ^ h & 0x1a0) - (Integer.reverse(state) ^ 0x207adaa5);
        }
        // t and u are built from constants and state only, so for a fixed state they are the same
        // on every call.
        int t = Integer.bitCount(544922277) ^ 0x207adaa5 ^ Integer.rotateRight(544922277, 5);
        int u = (state ^ t) + Integer.rotateLeft(t, 5);
        return h >> (h & 0x1f) ^ Integer.rotateLeft(544922277, 20) ^ u;
    }

    /**
     * Returns min(64, max(0, count)) longs seeded from state ^ count; a negative count gives an
     * empty list. The loop index i feeds into t on each step, so equal register states at
     * different positions still give different entries.
     */
    public List<Long> hashSequence(int count) {
        int k = state ^ count;
        int reversed = Integer.reverse(k);
        int t = 544921580;
        int u = reversed ^ 0x207ad7ec;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // This for loop runs exactly once, with j = 1.
            for (int j = 1; j > 0; j--) {
                if ((u + state) * 127 != t) {
                    u += t * t ^ (u ^ t);
                } else {
                    k ^= (Integer.reverse(state) ^ t) + (k ^ u);
                }
            }
            int p = u << (k & 0x1f);
            int rotated = Integer.rotateRight(k, state & 0x1f);
            k = k ^ Integer.highestOneBit(u) ^ rotated;
            t = p - (p ^ i ^ (Integer.highestOneBit(i) ^ k));
            u -= (k + t) * 69 ^ Integer.rotateLeft(u, u & 0x1f);
            int l = 2;
            // The do-while runs twice. When (k + k) * 923 is not below 7, t is set to k ^ k, which
            // is 0.
            do {
                if ((k + k) * 923 < 7) {
                    t -= u ^ t;
                } else {
                    t = k ^ k;
                }
            } while (--l > 0);
            out.add(Long.valueOf((long) (Integer.rotateLeft(t, 4) ^ k ^ u) << 32 ^ t & 0xffffffffL));
        }
        return out;
    }

    /**
     * Like prefixLongs, each out[i] is acc after subtracting the packed term for element i, with
     * the mixed value in the high half and t in the low half, using wrapping long arithmetic.
     */
    public long[] prefixLongsAlt(int[] arr) {
        int h = state;
        int swapped = Integer.reverseBytes(h);
        int t = 544921783;
        int k = swapped ^ 0x207ad8b7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            h = h + (h * k + Integer.rotateRight(t, v & 0x1f)) + (Integer.reverse(k) ^ k);
            t += state ^ h;
            if (Integer.rotateRight(t, t & 0x1f) <= h) {
                k = k - t * t + (h - state);
            } else {
                h -= t << (k & 0x1f);
            }
            // sel is 0 to 3, so the innermost else, the sel 3 update of k using the element v, is
            // the deepest arm taken.
            int sel = (h ^ state) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            h -= t ^ t;
                        } else {
                            k += t * h - (v + k) * 465;
                        }
                    } else {
                        t -= ((t | state) ^ t & 0x34f) - Integer.rotateLeft(t, state & 0x1f);
                    }
                } else {
                    k ^= t ^ k;
                }
            } else {
                h += t - t + (Integer.reverseBytes(t) ^ k);
            }
            acc -= (long) (Integer.rotateLeft(t, 20) - k ^ h) << 32 ^ t & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps the first min(length, 32) ints in order to one mixed int each; null gives an empty
     * array.
     */
    public int[] transformInts(int[] arr) {
        int h = state;
        int reversed = Integer.reverse(h);
        int t = 544921550;
        int k = reversed ^ 0x207ad7ce;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = h + Integer.rotateLeft(h, state & 0x1f);
            for (int j = 0; j < 2; j++) {
                p -= t << (k & 0x1f) ^ (state + p) * 959;
            }
            k ^= p - state;
            // This is (t << (k & 0x1f)) & 3. When k & 0x1f is 2 or more, sel is 0 and the k update
            // runs.
            int sel = t << (k & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t += (p + p) * 709;
                } else {
                    t ^= t >> (state & 0x1f);
                }
            } else {
                k += (p >> (state & 0x1f)) + (k ^ t);
            }
            h = p - (p - k + (t >> (state & 0x1f)));
            out[i] = Integer.rotateLeft(t, 24) ^ h ^ k;
        }
        return out;
    }

    /**
     * Fills up to 32 mixed values and returns them sorted in a new array, using the same stable
     * insertion sort as sortInts.
     */
    public int[] sortIntsAlt(int[] arr, boolean descending) {
        int h = state;
        int bits = Integer.bitCount(h);
        int t = 544921991;
        int k = bits ^ 0x207ad987;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = (h | t) ^ t & 0x2fb ^ h + k;
            // p - p is 0, so h is zero at this point on every pass.
            h = p - p;
            t += t + h - (k + h) * 977;
            Integer.reverseBytes(h);
            for (int j = 0; j < 2; j++) {
                t += state + t;
            }
            k += Integer.rotateRight(k, t & 0x1f) + (Integer.lowestOneBit(state) ^ h);
            out[i] = Integer.rotateLeft(t, 31) - k ^ h;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            int tmp = out[i];
            int j = i - 1;
            // Equal values stop the shift, so ties keep their relative order in either direction.
            while (j >= 0 && (descending ? out[j] < tmp : out[j] > tmp)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = tmp;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) packed longs, with the mixed t, k and u in the high half and
     * t in the low half. The start is the bit count of state ^ count, so counts whose XOR with
     * state has the same bit count start u from the same value.
     */
    public List<Long> longSequenceAlt(int count) {
        int k = state ^ count;
        int bits = Integer.bitCount(k);
        int t = 544921823;
        int u = bits ^ 0x207ad8df;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            k += (t << (state & 0x1f)) + u * u;
            int p = t - u;
            // This parses as (t + k) & 3, so the sum's low two bits choose the branch, and values
            // 2 and 3 both take the rotate-and-mask update.
            int sel = t + k & 3;
            if (sel != 0) {
                if (sel != 1) {
                    k += Integer.rotateLeft(p, p & 0x1f) ^ ((t | i) ^ t & 0x318);
                } else {
                    p += Integer.rotateRight(p, i & 0x1f);
                }
            } else {
                k -= (k >>> (p & 0x1f)) + (p + t) * 81;
            }
            if ((Integer.reverse(state) ^ p) != t) {
                k ^= t * t + (k - state);
                p -= p * k - k * t;
            } else {
                t -= t * t - (k >>> (p & 0x1f));
            }
            u = p - (t >>> (state & 0x1f));
            out.add(Long.valueOf((long) (Integer.rotateLeft(t, 27) ^ k ^ u) << 32 ^ t & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds up to 32 longs in forward order. The do-while runs three times, for j = 3, 2 and 1,
     * and rotated keeps the value from the last pass.
     */
    public long foldLongsB(long[] arr) {
        int h = state;
        int bits = Integer.bitCount(h);
        int t = 544921443;
        int k = bits ^ 0x207ad763;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int folded = (int) (v ^ v >>> 32);
            int j = 3;
            int rotated;
            do {
                int shift = k & 0x1f;
                rotated = Integer.rotateLeft(t, shift);
                t = Integer.rotateRight(t, j & 0x1f) - (t >>> shift);
            } while (--j > 0);
            // The first branch needs rotated * t to equal the folded long exactly. Otherwise
            // rotated is replaced by t * state before the shared steps.
            if (rotated * t == folded) {
                int p = k ^ rotated;
                int q = t + p;
                k ^= (q & 0x32d ^ (q | rotated)) - p;
            } else {
                rotated = t * state;
            }
            int spun = Integer.rotateRight(rotated, k & 0x1f);
            int shift = rotated & 0x1f;
            t = spun ^ Integer.rotateRight(rotated, shift) + Integer.rotateLeft(rotated, shift);
            k ^= (folded + rotated) * 535;
            // k ^ k is 0, so h becomes rotated + state.
            h = (k ^ k) + (rotated + state);
        }
        return (long) (Integer.rotateLeft(t, 9) ^ h ^ k) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Mixes one int with state through a fixed sequence; there are no loops over data.
     */
    public int mixSingle(int x) {
        int k = state ^ x;
        int t = Integer.bitCount(k) ^ 0x207ada87;
        int p = ((t | x) ^ t & 0x55) - (k + t);
        int q = Integer.rotateRight(544922247, x & 0x1f) - 1019858127;
        int r = q - ((q | t) ^ q & 0x2a1);
        // The loop body runs once. With rounds = 1, next is 0, the body runs and sets rounds to 0,
        // and the next check breaks. So the shift arm is p << 0, which is just p.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            p += r * t > t ? r * r : p << (next & 0x1f);
            rounds = next;
        }
        int s = p + (Integer.rotateRight(t, x & 0x1f) - (state ^ r));
        return Integer.rotateLeft(r, 29) - t ^ s;
    }

    /**
     * Mixes one int with state in a few straight-line steps.
     */
    public int mixSingleAlt(int x) {
        int k = x ^ state;
        int t = Integer.reverseBytes(k) ^ 0x207ad88a;
        int p = k ^ k << (k & 0x1f);
        // Precedence reads this as (p - p) ^ (t >>> (t & 0x1f)), so q is just t shifted right by
        // its own low five bits. For example, t & 0x1f = 4 shifts t right by 4.
        int q = p - p ^ t >>> (t & 0x1f);
        return q - (state + q) * 947 ^ Integer.rotateLeft(544921738, 13) - t;
    }

    /**
     * Builds token labels like countTokens, from the trimmed token plus a hex suffix of 0 to 1f,
     * over the first 32 tokens. It keeps first-seen order and counts repeats. A null token acts as
     * "" with hash 0.
     */
    public Map<String, Integer> countTokensAlt(String[] tokens) {
        int h = state;
        int reversed = Integer.reverse(h);
        int t = 544921511;
        int k = reversed ^ 0x207ad7a7;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            int code = token == null ? 0 : token.hashCode();
            int p;
            if (((state | h) ^ h & 0x19b) != t) {
                p = h + (h + k) * 23;
            } else {
                p = h - ((Integer.reverseBytes(t) ^ t) + Integer.rotateRight(h, state & 0x1f));
            }
            // The second branch runs only when the token's hash equals highestOneBit(p) ^ t
            // exactly. Otherwise p and k are updated with the hash.
            if ((Integer.highestOneBit(p) ^ t) != code) {
                p ^= t << (state & 0x1f) ^ ((t | state) ^ t & 0x178);
                k += p * p + (t + code) * 925;
            } else {
                t += Integer.rotateLeft(t, p & 0x1f) - ((k | k) ^ k & 0x306);
            }
            int q = p + p;
            k = k - state + q;
            Integer.rotateRight(k, t & 0x1f);
            h = p + (state ^ p);
            t = h - code;
            String lbl = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(t, 19) + k ^ h) & 0x1f);
            Integer c = m.get(lbl);
            int next = 1;
            if (c != null) {
                next = 1 + c.intValue();
            }
            m.put(lbl, next);
        }
        return m;
    }

    /**
     * Returns min(length, 32) bytes; null gives an empty array. k starts from the bit count of
     * seed2 ^ state, which is 0 to 32, so seeds whose XOR with state has the same bit count
     * produce the same bytes.
     */
    public byte[] scrambleBytesB(byte[] data, int seed2) {
        int k = Integer.bitCount(seed2 ^ state) ^ 0x207adae7;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int r = Integer.rotateLeft(k, state & 0x1f);
            // Three rounds feed the byte into r through (544922343 + b) * 539, with wraparound.
            for (int j = 0; j < 3; j++) {
                r = r - (r * k ^ (544922343 + b) * 539) + (state ^ 0x207adae7);
            }
            int[] tmp = new int[3];
            int p = k >> 7 ^ ((k | b) ^ k & 0x13e);
            tmp[0] = p + 544922343;
            tmp[1] = r + b;
            tmp[2] = Integer.highestOneBit(state) ^ p;
            // Each of the three rounds subtracts a term built from one tmp word, r and p. Each
            // round reads the r left by the one before, so the order matters.
            for (int j = 0; j < 3; j++) {
                r -= Integer.highestOneBit(tmp[j]) ^ r ^ Integer.rotateLeft(p, r & 0x1f);
            }
            Integer.reverse(b);
            k = r - 544922343;
            out[i] = (byte) (Integer.rotateLeft(544922343, 31) - k ^ r);
        }
        return out;
    }

    /**
     * Returns the last index, among the first 32 elements, whose mixed value equals target, or -1.
     * Later matches overwrite earlier ones.
     */
    public int indexOfMatchAlt(int[] arr, int target) {
        int k = state ^ target;
        int reversed = Integer.reverse(k);
        int t = 544921409;
        int u = reversed ^ 0x207ad741;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int rounds = 1;
            // Like mixSingle, the body runs once, with next = 0, so t - next is just t.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateRight(u, t & 0x1f) < k) {
                    k -= ((k | v) ^ k & 0x20d) - (u ^ u);
                } else {
                    k ^= t - k + (t - next);
                }
                rounds = next;
            }
            // sel 0 leaves t unchanged, and sel 2 changes no register.
            int sel = Integer.rotateLeft(t, state & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t ^= ((u | k) ^ u & 0x199) - (u + k);
                    } else {
                        Integer.reverse(u);
                    }
                } else {
                    t -= Integer.rotateLeft(t, t & 0x1f);
                }
            }
            u = Integer.rotateLeft(t, v & 0x1f);
            int r = Integer.rotateLeft(t, state & 0x1f);
            k = r ^ (u + r) * 647;
            if ((Integer.rotateLeft(t, 22) - u ^ k) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Folds up to 32 longs, each first reduced to low ^ high 32 bits. The four-way branch on
     * (lowestOneBit(folded) ^ t) & 3 updates h, a or t.
     */
    public long foldLongsC(long[] arr) {
        int h = state;
        int reversed = Integer.reverse(h);
        int t = 544921838;
        int k = reversed ^ 0x207ad8ee;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int folded = (int) (v ^ v >>> 32);
            int a = k - (h - h);
            int sel = (Integer.lowestOneBit(folded) ^ t) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        h ^= sel != 3 ? t >> (t & 0x1f) : a ^ a;
                    } else {
                        a += (a | a) ^ a & 0x390;
                    }
                } else {
                    a ^= (a ^ folded) + (a - h);
                }
            } else {
                t ^= Integer.rotateRight(t, a & 0x1f) - (h - t);
            }
            k = a ^ a * folded ^ folded;
            int q = h + k * k;
            h = q ^ q << (state & 0x1f);
            // Each of the four passes gives t the same value, bitCount(state) ^ k, so the result
            // is that of a single assignment.
            for (int j = 0; j < 4; j++) {
                t = Integer.bitCount(state) ^ k;
            }
        }
        return (long) (Integer.rotateLeft(t, 21) - k ^ h) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Emits one char in 32..95 for each of the first min(length, 64) chars, read from the last
     * back to the first; null acts as empty.
     */
    public String scrambleStringC(String seed2) {
        int h = state;
        int bits = Integer.bitCount(h);
        int t = 544921505;
        int k = bits ^ 0x207ad7a1;
        if (seed2 == null) {
            seed2 = "";
        }
        int n = Math.min(seed2.length(), 64);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = seed2.charAt(n - 1 - i);
            int shift = t & 0x1f;
            int p = Integer.rotateLeft(t, shift) + (k + t);
            int q = Integer.lowestOneBit(h) ^ p;
            t -= Integer.rotateLeft(h, shift);
            k = q + (h - state - (Integer.bitCount(t) ^ h));
            // sel is ((h | c) ^ (h & 0x237)) & 3. Values 2 and 3 both take the first arm, which
            // rebuilds h from two shifts of itself.
            int sel = ((h | c) ^ h & 0x237) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h = (h >>> (state & 0x1f)) - (h >> (k & 0x1f));
                } else {
                    t += (k >> (k & 0x1f)) + ((k | h) ^ k & 0x21b);
                }
            } else {
                t ^= h - h + (Integer.highestOneBit(h) ^ k);
            }
            if (h << (c & 0x1f) >= c) {
                int r = t - (t ^ h);
                t = r << (r & 0x1f);
            } else {
                h ^= (t ^ k) + (c ^ t);
            }
            result.append((char) (((Integer.rotateLeft(t, 20) ^ h ^ k) & 0x3f) + 32));
        }
        return result.toString();
    }

    /**
     * Returns min(64, max(0, count)) packed longs, seeded from the bit count of state ^ count.
     * back counts down from limit - 1 to 0 and is mixed into u, so the last entry always mixes in
     * back = 0.
     */
    public List<Long> longSequenceB(int count) {
        int k = state ^ count;
        int bits = Integer.bitCount(k);
        int t = 544921582;
        int u = bits ^ 0x207ad7ee;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int back = limit - 1 - i;
            for (int j = 0; j < 4; j++) {
                k ^= ((k | u) ^ k & 0x129) - (Integer.bitCount(u) ^ k);
            }
            // Adds state plus the current t, doubling t before adding state.
            t += state + t;
            u = u + k ^ (back + t ^ (t ^ k));
            out.add(Long.valueOf((long) (Integer.rotateLeft(t, 23) - u ^ k) << 32 ^ t & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes the first min(length, 64) chars of seed2 from the last back to the first, starting k
     * from seed3 ^ state; null acts as empty.
     */
    public int hashStringAlt(String seed2, int seed3) {
        int k = seed3 ^ state;
        int reversed = Integer.reverse(k);
        int t = 544921426;
        int u = reversed ^ 0x207ad752;
        if (seed2 == null) {
            seed2 = "";
        }
        int n = Math.min(seed2.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = seed2.charAt(n - 1 - i);
            int p = (t | t) ^ t & 0x3a5 ^ k >> (state & 0x1f);
            int shift = t & 0x1f;
            u = p + Integer.rotateLeft(k, shift);
            int q;
            // The signed compare of the rotated k against the char decides whether t absorbs u and
            // k before q is taken. When it doesn't, t is unchanged for this char.
            if (Integer.rotateRight(k, shift) > c) {
                t += state ^ u ^ (u + k) * 687;
                q = t - c;
            } else {
                q = u >>> (u & 0x1f) ^ (state ^ t);
            }
            int r = k ^ q;
            k = r ^ Integer.rotateRight(t, r & 0x1f) + t * t;
        }
        return Integer.rotateLeft(t, 8) ^ k ^ u;
    }

    /**
     * Returns the last index, among the first 32 elements, whose mixed value equals target, or -1
     * if none does.
     */
    public int findIndexB(int[] arr, int target) {
        int k = state ^ target;
        int swapped = Integer.reverseBytes(k);
        int t = 544921688;
        int u = swapped ^ 0x207ad858;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // k ^ (k ^ t) cancels k, so p starts as t.
            int p = k ^ (k ^ t);
            int q = t + Integer.rotateLeft(u, state & 0x1f);
            int sel = (Integer.bitCount(p) ^ u) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    q += u - p;
                } else {
                    p -= (state + q) * 695 ^ (u ^ v);
                }
            } else {
                u ^= p - q;
            }
            k = p + (Integer.rotateRight(u, q & 0x1f) + (q >>> (v & 0x1f)));
            int r = q + (q << (u & 0x1f));
            // r ^ r and u ^ u are both 0, so t becomes r + 0, which is r.
            t = r + (r ^ r ^ (u ^ u));
            if ((k ^ t) <= u) {
                k -= t + k - ((u | t) ^ u & 0xf3);
                t += k + t;
            } else {
                u += (t + k) * 259 - (Integer.reverseBytes(state) ^ u);
            }
            if ((Integer.rotateLeft(t, 13) - u ^ k) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Scales each of the first 32 doubles by a factor (m + 1) / (|k| + 1). Here m = value & 0x7f,
     * so the numerator is 1 to 128, and the denominator is at least 1. A zero element stays zero
     * with its sign, and NaN stays NaN. Only the low 32 bits of each element's bit pattern enter
     * the mixing.
     */
    public double[] weightDoubles(double[] arr) {
        int h = state;
        int bits = Integer.bitCount(h);
        int t = 544921871;
        int k = bits ^ 0x207ad90f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int low = (int) Double.doubleToLongBits(arr[i]);
            k = (k << (t & 0x1f)) + (k ^ Integer.highestOneBit(h));
            int rounds = 1;
            // The body runs once with next = 0, so h becomes (k | 0) ^ (k & 0x156), which is k
            // with bits 0x156 cleared.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                k = h ^ low ^ h * h;
                h = (k | next) ^ k & 0x156;
                rounds = next;
            }
            int p = h * h - (k - h);
            t -= (t + k) * 3 + k * k;
            h = p + ((k << (low & 0x1f)) - (t ^ p));
            for (int j = 0; j < 2; j++) {
                if (((t | t) ^ t & 0x2f6) != t) {
                    h <<= k & 0x1f;
                } else {
                    h -= h + h ^ t * t;
                }
            }
            // (double) k is used before Math.abs, so k = Integer.MIN_VALUE gives 2147483649.0 as
            // the divisor, not a negative number.
            out[i] = arr[i] * (((Integer.rotateLeft(t, 16) - k ^ h) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first min(length, 64) chars into pieces, reading from the last back to the first.
     * Each piece holds chars in reverse order, and all pieces joined give the prefix reversed:
     * "abc" joins back to "cba". A cut follows any char whose mixed value has bit 2 clear. Null or
     * empty input gives an empty list.
     */
    public List<String> splitString(String seed2) {
        int h = state;
        int bits = Integer.bitCount(h);
        int t = 544921440;
        int k = bits ^ 0x207ad760;
        if (seed2 == null) {
            seed2 = "";
        }
        int n = Math.min(seed2.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = seed2.charAt(n - 1 - i);
            for (int j = 0; j < 2; j++) {
                // t ^ t ^ h leaves t equal to h. The shift uses j & 0x1f, so h shifts by 0 then by
                // 1 in each pair of passes.
                t ^= t ^ h;
                h >>>= j & 0x1f;
            }
            int p = t - Integer.rotateLeft(k, k & 0x1f) + h * h;
            t = p + (p + state - (state + h));
            k ^= ((t | k) ^ t & 0x29c) - (k ^ k);
            cur = cur.append(c);
            if (((Integer.rotateLeft(t, 28) + k ^ h) & 4) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // A non-empty tail after the last cut is added, so every char read appears in exactly one
        // piece.
        if (cur.length() > 0) {
            res.add(cur.toString());
        }
        return res;
    }

    /**
     * Mixes one int with state in straight-line steps using a three-word table.
     */
    public int mixIntB(int z) {
        int[] tmp = new int[3];
        int k = state ^ z;
        int t = Integer.bitCount(k) ^ 0x207ad8ab;
        int p = k ^ (state + 544921771) * 291;
        tmp[0] = Integer.rotateRight(544921771, t & 0x1f);
        tmp[1] = t + t;
        tmp[2] = (p + t) * 77;
        for (int j = 0; j < 3; j++) {
            t -= (Integer.lowestOneBit(tmp[j]) ^ t) + (p << 11);
        }
        int q = 544921771 - ((p | t) ^ p & 0x3bb ^ (Integer.bitCount(544921771) ^ 0x207ad8ab));
        int r = p - (t + p) * 219;
        // q ^ q is 0, so s equals 2 * r + z under int wraparound.
        int s = r + (z + r - (q ^ q));
        return s ^ Integer.rotateLeft(q, 11) + (s >> (q & 0x1f));
    }

    /**
     * Fills up to 32 mixed values and returns them sorted in a new array, using the same stable
     * insertion sort as sortInts.
     */
    public int[] sortIntsB(int[] arr, boolean descending) {
        int h = state;
        int reversed = Integer.reverse(h);
        int t = 544921879;
        int k = reversed ^ 0x207ad917;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            k = ((k ^ Integer.rotateLeft(k, state & 0x1f)) + h ^ h >>> (v & 0x1f)) + (t - v);
            int p = Integer.reverseBytes(k) ^ k;
            int shift = h & 0x1f;
            int q = p ^ Integer.rotateRight(h, shift);
            // h ^ h is 0, so the test is just k <= 0. Non-positive k is rebuilt from h, and
            // positive k sets h to 2 * k.
            if ((h ^ h) >= k) {
                k = h << shift;
            } else {
                h = k + k;
            }
            t = q + (k + h) * 483;
            out[i] = Integer.rotateLeft(t, 31) - k ^ h;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            int tmp = out[i];
            int j = i - 1;
            // Equal values stop the shift, so ties stay in generation order.
            while (j >= 0 && (descending ? out[j] < tmp : out[j] > tmp)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = tmp;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) packed longs seeded from the byte-reversed state ^ count.
     * Each step mixes u four times before it updates t and k.
     */
    public List<Long> longSequenceC(int count) {
        int k = state ^ count;
        int swapped = Integer.reverseBytes(k);
        int t = 544921880;
        int u = swapped ^ 0x207ad918;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            u ^= (u + u) * 147 + ((t | t) ^ t & 0x24d);
            int j = 4;
            // The do-while runs four times, with j = 4, 3, 2 and 1. Each pass compares the
            // bit-reversed u, XORed with t, against k.
            do {
                if ((Integer.reverse(u) ^ t) > k) {
                    k = (k ^ Integer.highestOneBit(u)) + Integer.rotateRight(u, u & 0x1f);
                } else {
                    u ^= (k + t) * 371 - (t >> (state & 0x1f));
                }
            } while (--j > 0);
            int p = t ^ (k ^ t) - Integer.rotateLeft(u, u & 0x1f);
            t = p - (p * p - (u + p));
            k -= k * t;
            out.add(Long.valueOf((long) (Integer.rotateLeft(t, 19) - u ^ k) << 32 ^ t & 0xffffffffL));
        }
        return out;
    }

    /**
     * Spreads the first min(length, 64) chars, read from the last back to the first, over seven
     * bins. Each char adds 1 to 4 to one bin, so the bins always sum to between n and 4 * n. A
     * null or empty string gives seven zeros.
     */
    public int[] histogram(String s) {
        int h = state;
        int reversed = Integer.reverse(h);
        int t = 544922297;
        int k = reversed ^ 0x207adab9;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] out = new int[7];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            if (k + t > t) {
                h -= ((k | t) ^ k & 0x319) + (c + k);
            } else {
                int shift = t & 0x1f;
                t -= (k >>> shift) - Integer.rotateLeft(k, shift);
            }
            int p = h - (t - k);
            k = state + p;
            t = (t ^ p * t) + k;
            Integer.lowestOneBit(k);
            Integer.rotateRight(k, p & 0x1f);
            for (int j = 0; j < 3; j++) {
                p += Integer.highestOneBit(p) ^ k;
            }
            h = p ^ p + t;
            // Clearing the sign bit keeps the index in 0..6. (k & 3) + 1 is the weight: for
            // example, k & 3 = 2 adds 3 to the chosen bin.
            out[((Integer.rotateLeft(t, 25) - k ^ h) & 0x7fffffff) % 7] += (k & 3) + 1;
        }
        return out;
    }

    /**
     * Hashes the first min(length, 64) chars of s, read from the last back to the first, starting
     * k from seed2 ^ state; null acts as empty.
     */
    public int hashStringB(String s, int seed2) {
        int k = seed2 ^ state;
        int swapped = Integer.reverseBytes(k);
        int t = 544922164;
        int u = swapped ^ 0x207ada34;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int p = t - ((u ^ t) - (k + t)) + c;
            u = Integer.rotateRight(k, u & 0x1f);
            Integer.reverseBytes(k - (p + k + Integer.rotateRight(p, u & 0x1f)));
            // Three rounds, each scaling p by 25 under wraparound together with u and state.
            for (int j = 0; j < 3; j++) {
                p -= state + u - (p + u) * 25;
            }
            t = p + p ^ (Integer.bitCount(u) ^ u);
            k = u + u;
            for (int j = 0; j < 2; j++) {
                k = k - ((u | t) ^ u & 0x172) + (t ^ j);
            }
        }
        return Integer.rotateLeft(t, 23) ^ k ^ u;
    }

    /**
     * Groups v ^ k for the first 32 elements under bucket keys 0 to 5. The LinkedHashMap lists
     * buckets in the order each is first used.
     */
    public Map<Integer, List<Integer>> bucketByValue(int[] arr) {
        int h = state;
        int swapped = Integer.reverseBytes(h);
        int t = 544922079;
        int k = swapped ^ 0x207ad9df;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = k * t;
            int q = t + (p + p);
            t = q ^ (h + v) * 507 - (q - v);
            int shift = t & 0x1f;
            h = (h << shift) + Integer.rotateRight(h, state & 0x1f);
            k = q * state - (state + t - (t + v) * 627);
            // The low two bits of h, rotated by the element, choose the branch. Values 2 and 3
            // both run the rotate-and-multiply update of h.
            int sel = Integer.rotateLeft(h, v & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h = Integer.rotateRight(h, shift) + h * v ^ h;
                } else {
                    t = k - v + (k - t) ^ t;
                }
            } else {
                h = state + t;
            }
            int bucket = ((Integer.rotateLeft(t, 5) ^ h ^ k) & 0x7fffffff) % 6;
            List<Integer> bucketList = m.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                m.put(bucket, bucketList);
            }
            bucketList.add(Integer.valueOf(v ^ k));
        }
        return m;
    }

    /**
     * Builds token labels like countTokens, over the first 32 tokens: the trimmed token, or "" for
     * null, plus a hex suffix of 0 to 1f. Repeats are counted in first-seen order.
     */
    public Map<String, Integer> countTokensB(String[] tokens) {
        int h = state;
        int reversed = Integer.reverse(h);
        int t = 544922140;
        int k = reversed ^ 0x207ada1c;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            if (token != null) {
                token.hashCode();
            }
            // The token's hash is not used in this mixing, so every suffix comes from state and
            // position alone. Two tokens whose trimmed text matches at the same index would get
            // the same label.
            int p = t + (Integer.rotateRight(t, state & 0x1f) - (t << (k & 0x1f)));
            for (int j = 0; j < 2; j++) {
                h ^= k >> (h & 0x1f);
                p -= h + h - (k + h) * 373;
            }
            int q = Integer.highestOneBit(h) ^ h;
            k -= q + (k + state);
            int r = (p ^ (h ^ state) - (h - k)) + (k + k + ((state | h) ^ h & 0x2d4));
            t = r - (Integer.highestOneBit(r) ^ h ^ (r ^ k));
            // The suffix is two hex digits when the masked value is 16 or more. For example, 31
            // gives "1f", so the token " a " with that value is labelled "a1f".
            String lbl = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(t, 31) + k ^ h) & 0x1f);
            Integer c = m.get(lbl);
            int next = 1;
            if (c != null) {
                next = 1 + c.intValue();
            }
            m.put(lbl, next);
        }
        return m;
    }
}
