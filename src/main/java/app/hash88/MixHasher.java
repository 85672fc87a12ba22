/*
 * Provides deterministic mixing routines that turn ints, arrays of ints, longs, doubles and bytes,
 * strings, string arrays, 2D int grids and string maps into scrambled ints, packed longs, bucket
 * counts, groupings, split pieces or re-keyed maps. Every method seeds its local mixers from the
 * shared state field. It keeps all other working values in locals, so each result depends only on
 * the arguments and state, and one call never changes another's result. Inputs are capped: arrays
 * to 32 elements, strings to 64 characters, grids to 16 by 16, and sequence lengths to 0..64. Null
 * inputs give empty or seed-only results. All int arithmetic wraps on overflow without any check.
 * Packed long results put one mixed int in the high 32 bits and the c mixer, zero-extended, in the
 * low 32 bits.
 */
package app.hash88;

import app.hash14.HashEngine;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing functions over ints, arrays, strings and maps, all seeded
 * from {@link #state}. Array and string inputs are truncated to small fixed lengths.
 */
public final class MixHasher {
    /**
     * Seed read by every method; no method here writes it. It is public and mutable, so assigning
     * it between calls changes every later result. Two instances with equal state give equal
     * outputs for equal inputs.
     */
    public int state = 609217;
    public final long goldenMixConstant;

    public MixHasher() {
        goldenMixConstant = 157924114L;
    }

    /**
     * Mixes x with state in a fixed two-pass loop and returns rotl(m, 4) ^ y ^ c. There is no
     * input range limit; every int maps to some int.
     */
    public int mixBits(int x) {
        int y = state ^ x;
        int base = 0x969bcd6 ^ Integer.bitCount(y);
        int c = base - (Integer.bitCount(x) ^ base ^ Integer.rotateLeft(y, base & 0x1f));
        int m = (y + x) * 135;
        int loops = 2;
        do {
            // Unsigned shift binds tighter than ==, so this compares c >>> 2 (first pass) and c
            // >>> 1 (second pass) with c itself. That holds only when c is zero. Otherwise the
            // else branch sets m to -(state + c) * 445, since m - m cancels.
            if (c >>> (loops & 0x1f) == c) {
                y += (c << (m & 0x1f)) - (Integer.reverseBytes(x) ^ m);
            } else {
                m = m - m - (state + c) * 445;
            }
        } while (--loops > 0);
        return Integer.rotateLeft(m, 4) ^ y ^ c;
    }

    /**
     * Returns one long per input element, at most 32. Each entry is a running sum: out[i] is the
     * wrapped sum of the packed values of elements 0..i. The mixers c, k and y carry over between
     * elements, so every entry depends on all earlier elements as well as on state. A null or
     * empty array gives an empty result.
     */
    public long[] hashIntsToLongs(int[] arr) {
        int y = state;
        int bitCount = Integer.bitCount(y);
        int c = 157925053;
        int k = bitCount ^ 0x969bebd;
        // Only the first 32 elements are read; longer arrays are truncated and null counts as
        // length zero. The same cap appears in every array method below.
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[count];
        long pack = 0L;
        for (int idx = 0; idx < count; idx++) {
            int v = arr[idx];
            int rot = Integer.rotateRight(c, k & 0x1f);
            int sh = v & 0x1f;
            int t = rot - (k << sh);
            int u = c - ((c << (c & 0x1f)) + t * state);
            y -= (u + y) * 399;
            int w = t + (y >>> (state & 0x1f) ^ t * u);
            k = w + ((y >> sh) - (w - y));
            for (int j = 0; j < 4; j++) {
                k = (k + y) * 665;
            }
            // Signed comparison: any negative value of bitCount(y) ^ k also passes. So this branch
            // is not limited to small bit counts.
            if ((Integer.bitCount(y) ^ k) <= 2) {
                y = Integer.rotateRight(y, y & 0x1f) + (y + y) * 805;
                c = u - state * k;
            } else {
                // y ^ y is zero and subtraction binds tighter than XOR, so c becomes u ^ (v - y).
                c = u ^ (y ^ y) - (y - v);
            }
            // high word: mixed state, low word: c
            pack += (long) (Integer.rotateLeft(c, 16) + k ^ y) << 32 ^ c & 0xffffffffL;
            // pack accumulates, so out[idx] equals out[idx - 1] plus this element's packed value.
            // The c & 0xffffffffL mask zero-extends c so its sign bit cannot spread into the high
            // word.
            out[idx] = pack;
        }
        return out;
    }

    /**
     * Works like hashIntsToLongs but combines packed values with XOR, so out[i] is the XOR of the
     * packed values for elements 0..i. Each element reaches the mixers only as the shift amount
     * arr[idx] & 0x1f. Two arrays that agree in the low five bits of every element therefore give
     * the same output.
     */
    public long[] checksumInts(int[] arr) {
        int y = state;
        int bitCount = Integer.bitCount(y);
        int c = 157924603;
        int k = bitCount ^ 0x969bcfb;
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[count];
        long pack = 0L;
        for (int idx = 0; idx < count; idx++) {
            int t = k - (c >>> (arr[idx] & 0x1f));
            c = Integer.rotateLeft(y, c & 0x1f) - t * t;
            int u = t - (Integer.reverseBytes(state) ^ t);
            int mode = y - y & 3;
            if (mode != 0 && mode == 1) {
                c += (state ^ c) - (u + c);
            }
            Integer.rotateRight(c, c & 0x1f);
            k = Integer.rotateLeft(c, state & 0x1f);
            // y is never reassigned in this loop, so it stays equal to state throughout. The high
            // word is rotl(c, 24) ^ state ^ k.
            pack ^= (long) (Integer.rotateLeft(c, 24) ^ y ^ k) << 32 ^ c & 0xffffffffL;
            out[idx] = pack;
        }
        return out;
    }

    /**
     * Maps one int to another in a single pass with a four-way choice. mode takes the low two bits
     * of (base + x) * 337, so each value 0..3 picks exactly one branch. m starts equal to c,
     * because c ^ c is zero.
     */
    public int scrambleInt(int x) {
        int y = state ^ x;
        int base = 0x969bb90 ^ Integer.bitCount(y);
        int c = y - (base + base ^ (y + x) * 535);
        int m = c + (c ^ c);
        // m - m is zero and & binds tighter than ^, so t is (m | state) ^ (m & 0x1e7).
        int t = m - m ^ ((m | state) ^ m & 0x1e7);
        int mode = (base + x) * 337 & 3;
        if (mode == 0) {
            t ^= Integer.highestOneBit(x) ^ m;
        } else if (mode == 1) {
            m = m ^ x ^ ((x | m) ^ m & 0x2c2);
        } else if (mode == 2) {
            m -= state + t - x * m;
        } else {
            m ^= t;
        }
        // Subtraction binds tighter than XOR, so the result is (rotl(t, 12) - base) ^ m.
        return Integer.rotateLeft(t, 12) - base ^ m;
    }

    /**
     * Scans up to 32 elements, updating the mixers after each one. It returns the last index where
     * the mixed value equals target, or -1 if none does or the array is null or empty. found is
     * overwritten rather than the loop ending, so a later match wins. The mixed value at a
     * position depends on all earlier elements, so this is not a search for target among the raw
     * elements.
     */
    public int indexOfHashed(int[] arr, int target) {
        int y = state ^ target;
        int bitCount = Integer.bitCount(y);
        int c = 157924416;
        int k = bitCount ^ 0x969bc40;
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int v = arr[idx];
            // Signed test of c ^ y against the element. It chooses between stirring c and y
            // together or just adding the element into k.
            if ((c ^ y) <= v) {
                c -= state * y;
                y += Integer.rotateLeft(k, y & 0x1f) + ((c | k) ^ c & 0x204);
            } else {
                k += v;
            }
            int t = y + (c >>> (k & 0x1f));
            int u = (c + k) * 401;
            k += Integer.rotateLeft(t, t & 0x1f) + v * k;
            c = u - (k + t);
            y = t + (c + t);
            // Addition binds tighter than XOR: the value compared is (rotl(c, 17) + k) ^ y.
            if ((Integer.rotateLeft(c, 17) + k ^ y) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Pre-mixes x with a new HashEngine on each call, then mixes that result pre with state. The
     * output depends on what HashEngine.mixScalar returns as well as on x and state.
     */
    public int mixWithCounter(int x) {
        int pre = new HashEngine().mixScalar(x);
        int y = state ^ pre;
        int rot = Integer.rotateLeft(Integer.reverse(y) ^ 0x969bc6b, pre & 0x1f);
        int c = (0x969bc6b ^ Integer.rotateLeft(157924459, rot & 0x1f)) - y * pre;
        Integer.highestOneBit(state);
        // Each round XORs y with its own highest set bit, which clears that bit when y is
        // non-zero, and then folds in rot. Four rounds run regardless of the input.
        for (int j = 0; j < 4; j++) {
            y ^= Integer.highestOneBit(y) ^ rot;
        }
        int t = y - pre;
        // Subtraction binds tighter than XOR, so this is rotl(c, 28) ^ (t - (pre ^ c ^ (rot + t) *
        // 739)) ^ rot.
        return Integer.rotateLeft(c, 28) ^ t - (pre ^ c ^ (rot + t) * 739) ^ rot;
    }

    /**
     * Spreads the first 64 characters of s over 13 buckets and returns weighted counts. Each
     * character adds between 1 and 4, the low two bits of k plus one, to one bucket. So the bucket
     * total always lies between len and 4 * len. A null string is treated as empty and yields
     * thirteen zeros.
     */
    public int[] bucketCounts(String s) {
        int y = state;
        int bitCount = Integer.bitCount(y);
        int c = 157924883;
        int k = bitCount ^ 0x969be13;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        final int mods = 13;
        int[] buckets = new int[mods];
        for (int idx = 0; idx < len; idx++) {
            // Indexing with len - 1 - idx walks the first 64 characters backwards. For a
            // 70-character string, index 63 is read first and characters 64..69 are never read.
            char ch = s.charAt(len - 1 - idx);
            for (int j = 0; j < 3; j++) {
                // In each of three passes, k is either rebuilt from state, y, c and the character,
                // or, when k + state is exactly 15, folded with its byte-reversed form.
                if (k + state != 15) {
                    k = state * y + (c + ch);
                } else {
                    k -= Integer.reverseBytes(k) ^ k ^ y >> (k & 0x1f);
                }
            }
            // mode is in 0..3; values 2 and 3 both take the last branch.
            int mode = Integer.rotateLeft(k, k & 0x1f) & 3;
            if (mode == 0) {
                y ^= state ^ y;
            } else if (mode == 1) {
                k -= y - k;
            } else {
                k ^= ((c | k) ^ c & 0x1c0) - (Integer.reverseBytes(c) ^ y);
            }
            int t = c - ((Integer.bitCount(c) ^ y) + (c >> (state & 0x1f)));
            c = t + ((k | t) ^ t & 0x17d ^ ((y | t) ^ y & 0x9a));
            k = (y + c) * 425 + (c - y);
            // Masking with 0x7fffffff clears the sign bit before the modulo, so the index is
            // always 0..12. For example, a mixed value of -1 becomes 2147483647, and 2147483647 %
            // 13 is 10.
            buckets[((Integer.rotateLeft(c, 5) ^ y ^ k) & 0x7fffffff) % mods] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Assigns each of up to 32 elements to one of 14 buckets. The result is a TreeMap, so keys
     * iterate in ascending order and only buckets that received an element appear. Stored values
     * are v ^ k, not the element itself. k is never changed inside the loop, so every stored value
     * is the element XORed with the same state-derived constant, and XOR with that constant
     * recovers it.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int rev = Integer.reverse(state);
        int c = 157924162;
        int k = rev ^ 0x969bb42;
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int v = arr[idx];
            // t depends only on state and c. c changes per element through c += w + c, which
            // doubles c and adds w.
            int t = Integer.reverse(state) ^ c;
            int u = t - (((c | k) ^ c & 0x2f7) + (t + v)) + (Integer.rotateRight(k, k & 0x1f) + (k - v));
            int w = u ^ Integer.reverseBytes(u) ^ c >>> (u & 0x1f);
            for (int j = 0; j < 4; j++) {
                int p = w - (k + v) * 895;
                w = p - (state ^ p);
            }
            c += w + c;
            // The sign bit is cleared before % 14, so h is in 0..13.
            int h = ((w ^ Integer.rotateLeft(c, 27) ^ k) & 0x7fffffff) % 14;
            // A bucket list is created on first use. Later elements with the same h are appended
            // in input order.
            List<Integer> bucket = m.get(h);
            if (bucket == null) {
                bucket = new ArrayList<>();
                m.put(h, bucket);
            }
            bucket.add(Integer.valueOf(v ^ k));
        }
        return m;
    }

    /**
     * Counts strings under keys made from the trimmed string plus a hex suffix from 0 to 1f. The
     * result is a LinkedHashMap in order of first appearance. The suffix comes from mixers carried
     * across elements, so the same string at different positions can land under different keys. A
     * null element counts under the empty string plus its suffix and uses hash code 0.
     */
    public Map<String, Integer> countStringHashes(String[] arr) {
        int y = state;
        int bitCount = Integer.bitCount(y);
        int c = 157924439;
        int k = bitCount ^ 0x969bc57;
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String s = arr[idx];
            int hc = (s == null) ? 0 : s.hashCode();
            // tmp holds three shift sources for the loop below; only the low five bits of each
            // entry are used.
            int[] tmp = new int[3];
            int t = y - (k + state) * 549;
            int u = k ^ (c << (hc & 0x1f) ^ Integer.rotateRight(c, state & 0x1f));
            y = t + (((state | t) ^ t & 0x13d) - Integer.rotateRight(t, c & 0x1f));
            k = u ^ (y ^ y);
            int w = tmp[0] = k * y;
            tmp[1] = c - state;
            tmp[2] = w;
            // Each pass overwrites c with a value that does not read the old c. So the last pass,
            // shifting by tmp[2] & 0x1f (the low bits of w), alone decides c.
            for (int j = 0; j < 3; j++) {
                c = (k << (tmp[j] & 0x1f)) + (k << (k & 0x1f));
            }
            // toHexString of a value masked to 0x1f gives one or two lowercase digits, "0" to
            // "1f". For input "ab " with suffix 0x1a, the key is "ab1a".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 14) + k ^ y) & 0x1f);
            Integer prev = m.get(key);
            // A repeated key has its count incremented. The map keeps the position of the key's
            // first occurrence.
            m.put(key, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Combines a, b and state into one int. The branch test below depends only on state, so for a
     * given state every call takes the same path.
     */
    public int combineInts(int a, int b) {
        int t = b ^ a ^ state;
        int y = Integer.reverse(t) ^ 0x969be60;
        int m;
        if (((0x969be60 | state) ^ 0x40) >= 9) {
            t ^= (state + t) * 847;
            // rotateLeft by 0 returns y unchanged, and (y | y) is y, so m is y + (y & ~0x233).
            m = Integer.rotateLeft(y, 0) + ((y | y) ^ y & 0x233);
        } else {
            m = ((t | t) ^ t & 0x2f2) - (t + y) * 815;
        }
        int z = (157924960 - m + (y - t + state * t) | t) ^ t & 0x122 ^ ((t | y) ^ t & 0x38c);
        int w = y - (Integer.reverse(a) ^ t ^ (z + a) * 107);
        // The result is (rotl(z, 16) + w) ^ t, since addition binds tighter than XOR.
        return Integer.rotateLeft(z, 16) + w ^ t;
    }

    /**
     * Cuts the first 64 characters of s, read from last to first, into consecutive pieces. A piece
     * ends after any character whose mixed test value has bits 0 and 2 clear. Each piece holds its
     * characters in reverse order; for the window "abcd" a result could be ["dc", "ba"]. Joining
     * the pieces always gives the reversed window. A null or empty string gives an empty list.
     */
    public List<String> splitByHash(String s) {
        int y = state;
        int reverseBytes = Integer.reverseBytes(y);
        int c = 157924910;
        int k = reverseBytes ^ 0x969be2e;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(len - 1 - idx);
            int t;
            // Signed product test. Wrap-around can make the product of two positive values
            // negative, so this is not a magnitude check.
            if (c * y > 13) {
                k ^= k + k;
                t = y - (c ^ ch);
            } else {
                t = state + k;
            }
            int u = c ^ (c ^ c) + Integer.rotateLeft(k, ch & 0x1f);
            int w = k + (((t | ch) ^ t & 0x2e3) - (u ^ k));
            c = u - (w + ch);
            int hb = Integer.highestOneBit(w) ^ w;
            k = w - (hb + ((t | state) ^ t & 0x6c));
            y = t - ((c + c) * 927 - (state + t) * 389);
            for (int j = 2; j >= 0; j--) {
                // j runs 2, 1, 0. Each pass chooses its XOR term from a signed comparison
                // involving y, so the choice can differ between passes.
                y ^= (Integer.bitCount(j) ^ y) >= y ? ((c | c) ^ c & 0x6e) + (state ^ c) : (c + j) * 959;
            }
            buf.append(ch);
            if (((Integer.rotateLeft(c, 8) ^ y ^ k) & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Characters after the last cut are kept as a final piece rather than dropped.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Maps each of up to 32 elements to one output int in the same position. y and c carry
     * forward, so out[i] depends on arr[0..i] and state. The output has the length of the
     * truncated input and is not sorted.
     */
    public int[] transformInts(int[] arr) {
        int y = state;
        Integer.bitCount(y);
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        int c = 157925078;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            y += c + v;
            // The two c terms cancel, so x is y with its highest set bit cleared.
            int x = c ^ y ^ (Integer.highestOneBit(y) ^ c);
            c = Integer.rotateRight(x, y & 0x1f);
            // Signed comparison. It chooses between feeding x squared back into y or refreshing c
            // from the element and x.
            if ((y ^ v) >= c) {
                x ^= Integer.rotateLeft(x, c & 0x1f) - (y - state);
                y -= x * x;
            } else {
                c = (v + x) * 617 ^ c;
            }
            out[i] = x ^ (Integer.rotateLeft(c, 14) ^ y);
        }
        return out;
    }

    /**
     * Reduces a grid of at most 16 rows by 16 columns to one packed long. Null rows are skipped
     * and rows may have different lengths. Each row is read from its last kept column to its
     * first, so for a 20-wide row reading starts at index 15.
     */
    public long digest2D(int[][] grid) {
        int y = state;
        int reverseBytes = Integer.reverseBytes(y);
        int c = 157924509;
        int k = reverseBytes ^ 0x969bc9d;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r]; if (row == null) continue; int cols = Math.min(row.length, 16);
            for (int i = 0; i < cols; i++) {
                int v = row[cols - 1 - i];
                y ^= c + c ^ (Integer.reverse(y) ^ y);
                // These three updates read only k and state, never the element. So k follows the
                // same sequence for every grid with the same number of cells read.
                for (int j = 0; j < 3; j++) {
                    int t = k - (state + k) * 961;
                    k = t + t;
                }
                // XOR binds looser than + and *, so u is (y * k) ^ (v + k).
                int u = y * k ^ v + k;
                c = u - (k * u ^ (state + u) * 875);
            }
        }
        // For a null or empty grid the loops never run, and the packed seed values are returned.
        return (long) (Integer.rotateLeft(c, 16) ^ y ^ k) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Buckets up to 32 elements under keys 0..9 of a TreeMap. It walks from the last kept element
     * to the first, so each bucket lists elements in reverse input order. Stored values are v ^ k
     * using k as updated for this element, so the XOR mask differs per element.
     */
    public Map<Integer, List<Integer>> groupByRemainder(int[] arr) {
        int y = state;
        int reverseBytes = Integer.reverseBytes(y);
        int c = 157924499;
        int k = reverseBytes ^ 0x969bc93;
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int v = arr[count - 1 - i];
            // mode is in 0..3, and each value picks exactly one branch.
            int mode = (y ^ k) & 3;
            if (mode == 0) {
                k = Integer.rotateRight(y, k & 0x1f);
                k -= c * v;
            } else if (mode == 1) {
                k -= c >>> (state & 0x1f);
            } else if (mode == 2) {
                y += y * y - (k + k);
            } else {
                c ^= (c ^ y) + k * v;
            }
            int t = c - ((k >> (state & 0x1f)) + (c - y));
            for (int j = 0; j < 4; j++) {
                int step;
                // Four passes each XOR k with a step. The step is rebuilt from state, k and t,
                // unless (t + state) * 507 equals k exactly, in which case k is reset to y.
                if ((t + state) * 507 != k) {
                    step = (state + k) * 185 + (t + t) * 727;
                } else {
                    k = y | y;
                    step = y & 0x2e1;
                }
                k ^= step;
            }
            int low = Integer.lowestOneBit(v) ^ y;
            int sh = v & 0x1f;
            y = low - Integer.rotateRight(y, sh);
            int w = k ^ (y - t ^ Integer.rotateRight(t, state & 0x1f));
            c = t ^ ((t | v) ^ t & 0xe9) + w * v;
            k = w + (c + v ^ Integer.rotateRight(w, sh));
            // The sign bit is cleared before % 10, so h is in 0..9.
            int h = ((Integer.rotateLeft(c, 17) + k ^ y) & 0x7fffffff) % 10;
            List<Integer> bk = m.get(h);
            if (bk == null) {
                bk = new ArrayList<>();
                m.put(h, bk);
            }
            bk.add(Integer.valueOf(v ^ k));
        }
        return m;
    }

    public int findMatchingIndex(int[] arr, int target) {
        int y = state ^ target;
        int c = Integer.reverseBytes(y) ^ 0x969bb1f;
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            Integer.highestOneBit(c);
            for (int j = 0; j < 2; j++) {
                // Two passes each add y rotated by c's low five bits back into y.
                y += Integer.rotateLeft(y, c & 0x1f);
            }
            int t = y + Integer.rotateLeft(y, c & 0x1f);
            int u = t - (0x941905c2 ^ Integer.rotateLeft(t, 31));
            int w = c - (157924127 >>> (v & 0x1f));
            int p = (Integer.highestOneBit(u) ^ w) + (w ^ 0x969bb1f);
            y = u ^ u - 157924127;
            int q = p - (Integer.reverseBytes(y) ^ p) + 157924127;
            c = Integer.highestOneBit(157924127) ^ y ^ q;
            // Matches overwrite idx, so the last matching position wins.
            if ((Integer.rotateLeft(157924127, 16) + c ^ y) == target) idx = i;
        }
        return idx;
    }

    /**
     * Derives one mixed int per element, at most 32, then sorts the derived values with selection
     * sort. The output holds the sorted mixed values, not the input values. With descending false
     * the smallest comes first. Ties compare equal, and their relative order is not tracked.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int y = state;
        int reverseBytes = Integer.reverseBytes(y);
        int z = 157924130;
        int shift = reverseBytes ^ 0x969bb22;
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            int t = z << (y & 0x1f) ^ (shift + state) * 365;
            z = t ^ ((t | v) ^ t & 0x326) + (y + v) * 507;
            // rot is masked to 0..3, so each value picks one of the first four branches.
            int rot = (z + shift) * 521 & 3;
            if (rot == 0) z = Integer.highestOneBit(z) ^ shift;
            else if (rot == 1) y = (y ^ Integer.lowestOneBit(v)) - Integer.rotateRight(z, shift & 0x1f);
            else if (rot == 2) shift = (z >>> (z & 0x1f)) + (shift ^ y);
            else if (rot == 3) shift = Integer.rotateRight(y, state & 0x1f);
            else shift += ((shift | z) ^ shift & 0x25) + (v ^ y);
            // Addition and subtraction bind tighter than XOR, so y drops by (bitCount(state) ^
            // shift) + (y - state).
            y -= (Integer.bitCount(state) ^ shift) + (y - state);
            out[i] = Integer.rotateLeft(z, 11) + shift ^ y;
        }
        // selection sort, largest first when descending is set
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            // The swap also runs when best equals i, which leaves the array unchanged. Sorting
            // takes O(count squared) comparisons, at most 496 for 32 elements.
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) packed longs; a negative n gives an empty list and any n above
     * 64 gives 64. The seed mixes in the full n, so n = 70 and n = 80 both give 64 elements but
     * start from different seeds. id counts down from limit - 1 to 0 and feeds the mode choice and
     * the shift update.
     */
    public List<Long> sequenceLongs(int n) {
        int y = state ^ n;
        int rev = Integer.reverse(y);
        int c = 157924611;
        int shift = rev ^ 0x969bd03;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int id = limit - 1 - i;
            // mode 3 matches no branch and leaves y and shift unchanged for this step.
            int mode = (Integer.reverse(id) ^ y) & 3;
            if (mode == 0) y -= (shift | shift) ^ shift & 0x1d5;
            else if (mode == 1) shift ^= Integer.rotateRight(y, shift & 0x1f);
            else if (mode == 2) y = Integer.bitCount(state) ^ c;
            Integer.highestOneBit(shift);
            // y += y + y triples y, wrapping modulo 2^32.
            y += y + y;
            shift += id * shift - (Integer.reverse(y) ^ shift);
            c = shift - y;
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 24) ^ y ^ shift) << 32 ^ c & 0xffffffffL));
        }
        return out;
    }

    /**
     * Copies each entry of in into a new LinkedHashMap under prefix + key + a hex suffix, with the
     * value converted by String.valueOf. Entries follow in's iteration order and the mixers carry
     * across entries, so each suffix depends on every entry before it. A null map gives an empty
     * map and a null prefix is treated as empty. Null keys or values become "null". If two new
     * keys collide, the later put replaces the earlier value.
     */
    public Map<String, String> rekeyMap(Map<String, String> in, String prefix) {
        int y = state;
        int reverseBytes = Integer.reverseBytes(y);
        int c = 157924951;
        int shift = reverseBytes ^ 0x969be57;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            int[] tmp = new int[3];
            // These three entries are rebuilt from the current c, shift, y and state for each map
            // entry. Only their lowest set bits are folded into shift below.
            tmp[0] = (c | state) ^ c & 0x223;
            tmp[1] = c << (shift & 0x1f);
            tmp[2] = ((shift ^ shift) + (y + y) * 587) * state;
            for (int j = 0; j < 3; j++) {
                shift ^= Integer.lowestOneBit(tmp[j]) ^ c;
            }
            c -= shift;
            int z = Integer.rotateLeft(shift, c & 0x1f) ^ (Integer.lowestOneBit(shift) ^ shift)
                    ^ ((shift | state) ^ shift & 0x327) - (state + c);
            int w = z - (((shift | hc) ^ shift & 0x145) - (Integer.reverse(c) ^ z));
            y = w + (w - hc);
            // toHexString prints the int as unsigned, so the suffix is one to eight lowercase hex
            // digits with no minus sign.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(c, 27) + shift ^ y), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with state. Both loops involve only c, m, j and state, so x reaches them
     * solely through r and m.
     */
    public int shuffleInt(int x) {
        int y = state ^ x;
        int bitCount = Integer.bitCount(y);
        int c = 157924352;
        int r = y + (x + 157924352 ^ 157924352 * x);
        int m = state + r ^ Integer.rotateRight(r, (bitCount ^ 0x969bc00) & 0x1f);
        int u = state + r - (r + m);
        for (int j = 0; j < 3; j++) {
            c = Integer.rotateRight(c - (m ^ c), m & 0x1f);
        }
        int w = u + (m ^ u);
        for (int j = 2; j >= 0; j--) {
            int p = m ^ ((c | state) ^ c & 0x77);
            m = p + (c - j - (Integer.reverseBytes(state) ^ p));
        }
        // c - (c - c) is just c, so the result is m ^ rotl(c, 7) ^ w.
        return m ^ (Integer.rotateLeft(c - (c - c), 7) ^ w);
    }

    /**
     * Returns one byte per input byte, up to 32, each the low 8 bits of a mixed int seeded by key
     * and state. The input byte is sign-extended in int arithmetic, so 0xFF acts as -1.
     */
    public byte[] xorBytes(byte[] arr, int key) {
        int x1 = key ^ state;
        int reverseBytes = Integer.reverseBytes(x1);
        int c = 157924694;
        int sh = reverseBytes ^ 0x969bd56;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = arr[i];
            int t = sh - (x1 + v + (state + c));
            for (int j = 0; j < 1; j++) {
                c -= Integer.rotateRight(x1, state & 0x1f);
                x1 = (t + c) * 951;
            }
            x1 = x1 - (t + x1) * 489 ^ (Integer.rotateRight(c, state & 0x1f) ^ (t ^ v));
            sh = t + (x1 + t + v * t);
            // The cast keeps only the low 8 bits of the mixed value.
            out[i] = (byte) (Integer.rotateLeft(c, 23) ^ x1 ^ sh);
        }
        return out;
    }

    /**
     * Counts strings under keys made from the trimmed string plus a one- or two-digit hex suffix
     * ("0" to "1f"). Keys keep first-appearance order in a LinkedHashMap. As in countStringHashes,
     * the suffix depends on earlier elements, so repeats of the same string can be split across
     * keys. Null elements use the empty string and hash code 0.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int y = state;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 157924913;
        int shift = reverseBytes ^ 0x969be31;
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = arr[i];
            int hv = (s == null) ? 0 : s.hashCode();
            int t;
            // y * y can wrap negative, so this signed test does not compare magnitudes.
            if (y * y < x) {
                t = shift ^ ((x | hv) ^ x & 0x35c) - (x + x) * 35;
                x = x - t - (x ^ t);
            } else {
                t = shift + (x + x);
            }
            int z = y ^ (Integer.reverseBytes(t) ^ y);
            y = z + (hv * t ^ x * z);
            shift = t + (state ^ x) ^ y + x;
            // x | x is x, and (x & 0x2ed) ^ x clears exactly the bits of 0x2ed. So x becomes x &
            // ~0x2ed.
            x = x & 0x2ed ^ (x | x);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 2) + shift ^ y) & 0x1f);
            Integer prev = m.get(key);
            m.put(key, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Produces one byte per input position, up to 32, from mixers seeded by key and state. c, x
     * and base carry across positions.
     */
    public byte[] scrambleBytes(byte[] arr, int key) {
        int x = key ^ state;
        int reverseBytes = Integer.reverseBytes(x);
        int c = 157924671;
        int base = reverseBytes ^ 0x969bd3f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = arr[i];
            int loop = 4;
            // The do-while runs exactly four times, since loop counts down from 4 and stops at 0.
            do {
                x += Integer.lowestOneBit(x) ^ c;
                base ^= c - state ^ c + c;
            } while (--loop > 0);
            for (int j = 0; j < 3; j++) {
                int t = c ^ Integer.rotateLeft(c, c & 0x1f);
                c = t + (t >> (x & 0x1f));
            }
            c += state * base;
            base = base - c + (x - c) ^ c + x;
            // The low 8 bits of rotl(c, 21) ^ x ^ base form the output byte.
            out[i] = (byte) (Integer.rotateLeft(c, 21) ^ x ^ base);
        }
        return out;
    }

    /**
     * Copies each entry into a new LinkedHashMap under prefix + key + an unsigned hex suffix, with
     * values passed through String.valueOf. It handles null map, null prefix and null keys or
     * values like rekeyMap. The suffix depends on c, shift and y carried from earlier entries.
     * Colliding new keys keep the last value.
     */
    public Map<String, String> renameMapKeys(Map<String, String> in, String prefix) {
        int y = state;
        int reverseBytes = Integer.reverseBytes(y);
        int c = 157924261;
        int shift = reverseBytes ^ 0x969bba5;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int[] tmp = new int[3];
            int z = (Integer.reverse(c) ^ y) - (y ^ Integer.reverse(state));
            tmp[0] = (shift | z) ^ shift & 0xfb;
            // shift ^ shift and c - c are zero. So the last two passes XOR c with (z - shift) ^
            // shift, since + and - bind tighter than ^.
            tmp[1] = shift ^ shift;
            tmp[2] = c - c;
            for (int j = 0; j < 3; j++) {
                c ^= z - shift ^ tmp[j] + shift;
            }
            for (int j = 0; j < 2; j++) {
                // Up to two passes. Each replaces c with c XOR shift's lowest set bit plus a
                // rotation of shift, while the masked value is below c in signed order.
                if (((c | state) ^ c & 0x3bb) < c) {
                    int rot = Integer.rotateLeft(shift, state & 0x1f);
                    c = (c ^ Integer.lowestOneBit(shift)) + rot;
                }
            }
            y = Integer.rotateRight(c, state & 0x1f);
            c += c * y;
            // The suffix is toHexString of (rotl(c, 21) - shift) ^ y, one to eight digits.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(c, 21) - shift ^ y), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Emits min(64, max(0, n)) packed longs; the seed uses the full n. idx counts down from limit
     * - 1 to 0.
     */
    public List<Long> generateLongSeq(int n) {
        int y = state ^ n;
        int rev = Integer.reverse(y);
        int c = 157924862;
        int z = rev ^ 0x969bdfe;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;
            if (z << (c & 0x1f) <= y) c = Integer.rotateLeft(y, y & 0x1f) ^ c;
            // t is always zero here. So z becomes z ^ c and y becomes -idx; for idx = 5, y is -5.
            int t = z - z;
            z = z - (t >>> (state & 0x1f)) ^ (Integer.bitCount(t) ^ c);
            y = t - ((Integer.highestOneBit(t) ^ t) + ((idx | t) ^ t & 0x289));
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 31) ^ y ^ z) << 32 ^ c & 0xffffffffL));
        }
        return out;
    }

    /**
     * Spreads the first 64 characters of s, read front to back, over three buckets. Each character
     * adds between 1 and 4, the low two bits of z plus one. A null string is treated as empty and
     * gives [0, 0, 0].
     */
    public int[] charHistogram(String s) {
        int x = state;
        int z = 0x969bc23 ^ Integer.reverse(x);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        final int mods = 3;
        int[] buckets = new int[mods];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = x - x ^ (Integer.lowestOneBit(x) ^ x) + z;
            int u = z ^ Integer.rotateRight(x, x & 0x1f) - Integer.rotateLeft(t, z & 0x1f);
            int w = Integer.lowestOneBit(t) ^ u;
            // Only the character's low five bits are used, as a rotation amount. So characters 32
            // apart, such as 'A' and 'a', rotate x the same way.
            int sh = ch & 0x1f;
            int y = Integer.rotateLeft(x, sh) ^ w;
            z = u ^ y - state + (u + u) ^ Integer.rotateRight(t, sh);
            x = y - (state + t) * 399;
            // The sign bit is cleared before % 3, so the index is 0..2.
            buckets[((Integer.rotateLeft(t, 22) ^ x ^ z) & 0x7fffffff) % mods] += (z & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters of s, in forward order, into pieces. A piece ends after a
     * character whose mixed test value has bit 2 clear. Joining the pieces gives back the first 64
     * characters, and a null or empty string gives an empty array.
     */
    public String[] splitWords(String s) {
        int y = state;
        int bitCount = Integer.bitCount(y);
        int z = 157925109;
        int shift = bitCount ^ 0x969bef5;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = shift + (y * ch - Integer.rotateLeft(y, shift & 0x1f));
            int u = z ^ t - z + (z - ch);
            y -= (u + t) * 681 + (y << (t & 0x1f));
            // mode is in 0..3, and each value picks one of the four explicit branches.
            int mode = (Integer.bitCount(state) ^ u) & 3;
            if (mode == 0) u -= Integer.rotateRight(u, u & 0x1f);
            else if (mode == 1) u ^= Integer.lowestOneBit(y) ^ u ^ ((u | t) ^ u & 0x8d);
            else if (mode == 2) y += y - u;
            else if (mode == 3) y ^= t >> (ch & 0x1f);
            else u ^= y >>> (ch & 0x1f);
            shift = t + (t + t);
            z = u - ((shift | shift) ^ shift & 0x2cf);
            buf.append(ch);
            if (((Integer.rotateLeft(z, 23) + shift ^ y) & 4) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Trailing characters without a cut become the last piece.
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds up to 32 longs into one packed long, reading from the last kept element to the first.
     * Each long is reduced to an int by XOR of its halves before mixing.
     */
    public long foldLongs(long[] arr) {
        int y = state;
        int reverse = Integer.reverse(y);
        int c = 157924450;
        int shift = reverse ^ 0x969bc62;
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < count; i++) {
            long x = arr[count - 1 - i];
            // XOR of the high and low 32-bit halves, so 0x0000000100000002L folds to 3. Any long
            // whose halves are equal folds to 0.
            int v = (int) (x ^ x >>> 32);
            // When c equals y, c is replaced by a rotation of y. Otherwise y drops by its
            // highest-bit remainder and shifted shift terms.
            if (c == y) c = Integer.rotateLeft(y, y & 0x1f);
            else y += (Integer.lowestOneBit(y) ^ y) - (shift << (y & 0x1f));
            int t = y + (y + y - Integer.rotateLeft(shift, c & 0x1f));
            int u = v * t ^ (t ^ c) ^ t;
            int loops = 2;
            do {
                // Signed test, so any negative value also goes to the else branch. Two passes run
                // for each element.
                if ((Integer.highestOneBit(c) ^ u) >= 18) {
                    c = shift + c + (c + state) * 229;
                } else {
                    shift -= u ^ shift ^ shift >> (c & 0x1f);
                }
            } while (--loops > 0);
            y = shift - c;
        }
        // With no elements the packed seed values are returned.
        return (long) (Integer.rotateLeft(c, 29) - shift ^ y) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Re-keys every entry of in as prefix + key + an unsigned hex suffix in a new LinkedHashMap.
     * Values pass through String.valueOf. Null map, null prefix, null keys and colliding keys
     * behave as in rekeyMap.
     */
    public Map<String, String> hashMapKeys(Map<String, String> in, String prefix) {
        int y = state;
        int reverse = Integer.reverse(y);
        int c = 157924419;
        int base = reverse ^ 0x969bc43;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int z = base - (Integer.rotateRight(y, state & 0x1f) + (base >>> (base & 0x1f)));
            int u = y + (Integer.rotateRight(y, y & 0x1f) - Integer.rotateRight(z, c & 0x1f));
            // mode is rotr(c, z & 0x1f) & 3. Mode 1 computes a bit count and leaves c and z
            // unchanged for this entry.
            int mode = Integer.rotateRight(c, z & 0x1f) & 3;
            if (mode == 0) z ^= Integer.bitCount(c) ^ c;
            else if (mode == 1) Integer.bitCount(u);
            else if (mode == 2) c -= (z + z) * 951;
            else if (mode == 3) c += u + z;
            else c = state + z ^ ((z | z) ^ z & 0x2ab) ^ c;
            // y is rebuilt from c alone, so the previous y affects later entries only through c, z
            // and base.
            y = (c + c) * 959;
            base = z + (Integer.highestOneBit(c) ^ y);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(c, 3) - base ^ y), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Spreads the first 64 characters of s, read last to first, over 13 buckets. Each character
     * adds (shift & 3) + 1, between 1 and 4, using the shift value from before this character. A
     * null string gives thirteen zeros.
     */
    public int[] charSlotCounts(String s) {
        int x = state;
        int reverse = Integer.reverse(x);
        int c = 157924660;
        int shift = reverse ^ 0x969bd34;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        final int mods = 13;
        int[] buckets = new int[mods];
        for (int i = 0; i < len; i++) {
            // + binds tighter than &, so the right shift is by (c + rotr(shift, ch & 0x1f)) &
            // 0x1f. Then the product state * x is XORed in.
            int t = x ^ (shift >> (c + Integer.rotateRight(shift, s.charAt(len - 1 - i) & 0x1f) & 0x1f) ^ state * x);
            int sh = shift & 0x1f;
            int u = Integer.rotateLeft(t, sh) ^ ((shift | shift) ^ shift & 0x2d1);
            x = t - ((state ^ shift) + Integer.rotateLeft(t, sh));
            int w = shift * x;
            for (int j = 0; j < 2; j++) {
                u += (x + shift) * 661 + w;
            }
            c = Integer.rotateLeft(x, sh) + u;
            // The sign bit is cleared before % 13, so the index is 0..12.
            buckets[((Integer.rotateLeft(c, 13) + shift ^ x) & 0x7fffffff) % mods] += (shift & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds a grid of at most 16 by 16 cells into one packed long. Null rows are skipped, and each
     * row is read from its last kept column backward.
     */
    public long hashMatrixLongs(int[][] grid) {
        int y = state;
        int bitCount = Integer.bitCount(y);
        int c = 157924658;
        int shift = bitCount ^ 0x969bd32;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r]; if (row == null) continue; int cols = Math.min(row.length, 16);
            for (int i = 0; i < cols; i++) {
                int v = row[cols - 1 - i];
                for (int j = 0; j < 4; j++) {
                    // Every pass overwrites c with a value that does not read c. So the four
                    // passes all give the same c.
                    c = ((shift | v) ^ shift & 0x2f0) + (Integer.reverseBytes(state) ^ shift ^ y >>> (y & 0x1f));
                }
                shift ^= (shift + v) * 997;
                y ^= Integer.reverseBytes(shift) ^ shift;
                c += y * shift + shift * v;
                // Signed comparison of a masked mix of shift and c against the cell value chooses
                // between cross-mixing shift and y or rebuilding c from state and shift.
                if (((shift | c) ^ shift & 0x35f) > v) {
                    shift ^= y ^ shift;
                    y ^= c ^ shift;
                } else {
                    c = (c ^ c) + (state + shift) * 177;
                }
            }
        }
        return (long) (Integer.rotateLeft(c, 9) - shift ^ y) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Scales each of up to 32 doubles by a factor whose numerator is 1 plus a 7-bit mixed value
     * (1..128) and whose denominator is |x| + 1 (at least 1). For finite input the magnitude can
     * grow at most about 128 times. Zero stays zero, the sign is kept, and NaN or infinite input
     * stays NaN or infinite.
     */
    public double[] scaleDoubles(double[] arr) {
        int y = state;
        int reverseBytes = Integer.reverseBytes(y);
        int c = 157924221;
        int x = reverseBytes ^ 0x969bb7d;
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // The int cast keeps only the low 32 bits of the bit pattern. So doubles that differ
            // only in sign, exponent or upper mantissa bits give the same v.
            int v = (int) Double.doubleToLongBits(arr[i]);
            for (int j = 0; j < 4; j++) {
                // c ^ c is zero, so this tests x == 0. The branch then taken is fixed for all four
                // passes.
                if ((c ^ c) == x) {
                    y += state + c - (y + y);
                } else {
                    y -= x << (c & 0x1f);
                }
            }
            if ((y + c) * 427 > x) {
                y = x ^ x;
            } else {
                c = x - y - (c & 0x277 ^ (c | c));
            }
            int rot = Integer.rotateRight(x, c & 0x1f);
            int sh = v & 0x1f;
            x = x - (rot + Integer.rotateRight(c, sh)) ^ (y + v) * 677;
            y = Integer.rotateRight(c, sh) - (x + c);
            c += (y + c) * 815;
            // Converting x to double before Math.abs keeps Integer.MIN_VALUE positive, so the
            // divisor is always at least 1.
            out[i] = arr[i] * (((Integer.rotateLeft(c, 22) - x ^ y) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Folds a grid of at most 16 by 16 cells into one packed long. It skips null rows and reads
     * each row from its last kept column backward.
     */
    public long hashGridAlt(int[][] grid) {
        int y = state;
        int bitCount = Integer.bitCount(y);
        int c = 157924408;
        int shift = bitCount ^ 0x969bc38;
        int count = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < count; r++) {
            int[] row = grid[r]; if (row == null) continue; int cols = Math.min(row.length, 16);
            for (int i = 0; i < cols; i++) {
                int v = row[cols - 1 - i];
                c += (c >>> (v & 0x1f)) + (Integer.reverse(c) ^ shift);
                // mode is the low two bits of (shift + v) * 985, so every value 0..3 picks one
                // branch.
                int mode = (shift + v) * 985 & 3;
                if (mode == 0) shift = state ^ c;
                else if (mode == 1) c = v * y - state * y;
                else if (mode == 2) shift ^= c - v;
                else shift -= c >>> (state & 0x1f);
                y -= shift >>> (y & 0x1f) ^ Integer.rotateRight(shift, c & 0x1f);
                // Unsigned shift keeps the added term non-negative whenever the shift amount is
                // non-zero.
                shift += y >>> (state & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(c, 16) - shift ^ y) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Folds a grid of at most 16 by 16 cells into one packed long, reading each row front to back
     * and skipping null rows.
     */
    public long hashMatrixWide(int[][] grid) {
        int y = state;
        int reverseBytes = Integer.reverseBytes(y);
        int c = 157924815;
        int shift = reverseBytes ^ 0x969bdcf;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r]; if (row == null) continue; int cols = Math.min(row.length, 16);
            for (int i = 0; i < cols; i++) {
                int v = row[i];
                int t = shift - c;
                int c2 = y - ((t + shift) * 931 - ((t | state) ^ t & 0xfd)) - (t & 0x27c ^ (v | t) ^ shift - v);
                c = (c2 << (c2 & 0x1f)) - shift * state;
                int sh = c & 0x1f;
                shift ^= c2 << sh;
                // Signed comparison. The branch depends on whether XOR with state raises c2 in
                // signed order.
                if ((c2 ^ state) > c2) {
                    shift = Integer.rotateLeft(shift, sh);
                    y = (Integer.reverseBytes(c) ^ c) + Integer.rotateRight(c2, sh);
                } else {
                    y = shift << (state & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(c, 25) + shift ^ y) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Re-keys each entry as prefix + key + an unsigned hex suffix in a new LinkedHashMap, with
     * values passed through String.valueOf. Null handling and key collisions match rekeyMap.
     */
    public Map<String, String> hashMapEntries(Map<String, String> in, String prefix) {
        int y = state;
        int c = 0x969bb2b ^ Integer.bitCount(y);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kc6 = k.hashCode();
            // y2 restarts at zero for every entry. So sh and mode are zero below and the first
            // branch applies, with w equal to c - y.
            int y2 = c - c;
            int w = c - (y2 ^ y ^ y2 * c);
            int sh = y2 & 0x1f;
            int mode = Integer.rotateRight(y2, sh) & 3;
            if (mode == 0) y += Integer.reverse(state) ^ y2 ^ y + w;
            else if (mode == 1) y ^= state ^ y;
            else if (mode == 2) y ^= (Integer.lowestOneBit(kc6) ^ y2) + (y << (y & 0x1f));
            else w = w + y2 + y * w;
            y += w - y + w * w;
            c = w - (Integer.rotateLeft(y2, sh) ^ (Integer.reverse(kc6) ^ w));
            // This test depends only on state and y2 (zero here). So for a given state every entry
            // takes the same branch.
            if ((Integer.highestOneBit(state) ^ y2) != 10) {
                int v = y2 ^ y2 - state;
                y2 = v + ((kc6 ^ v) - ((y | v) ^ y & 0x184));
            } else {
                c ^= Integer.rotateRight(c, state & 0x1f) + (y + y);
            }
            // The suffix mixes state ^ y2, c and y into an unsigned hex string of one to eight
            // digits.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(state ^ y2, 19) - c ^ y), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts strings under keys of trimmed string plus a hex suffix "0" to "1f", in
     * first-appearance order. The suffix depends on z, y and c carried from earlier strings, so
     * repeats can fall under different keys. Null elements use "" and hash 0.
     */
    public Map<String, Integer> hashStringsCounted(String[] arr) {
        int z = state;
        int rev = Integer.reverse(z);
        int y = 157924659;
        int c = rev ^ 0x969bd33;
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            int t = z + h;
            y += t;
            // XOR binds looser than *, so c drops by (t * 787) ^ ((z + c) * 379).
            c -= t * 787 ^ (z + c) * 379;
            for (int j = 0; j < 3; j++) {
                // Three passes rework z from state, c and y without reading the string again.
                z = z ^ state + z ^ c ^ ((y | c) ^ y & 0x18f);
            }
            z ^= (h | y) ^ y & 0x3b8 ^ (Integer.highestOneBit(state) ^ z);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(y, 12) ^ z ^ c) & 0x1f);
            Integer prev = m.get(key);
            m.put(key, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Folds up to 32 longs, in forward order, into one packed long. Each long is first reduced to
     * an int by XORing its halves. A null or empty array returns the packed seed.
     */
    public long foldLongArray(long[] arr) {
        int y = state;
        int bitCount = Integer.bitCount(y);
        int c = 157924715;
        int z = bitCount ^ 0x969bd6b;
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < count; i++) {
            long x = arr[i];
            int v = (int) (x ^ x >>> 32);
            int t = y - c - (y - v);
            int mod = (t + c) * 361 & 3;
            // mod is in 0..3, and every value picks one branch.
            if (mod == 0) c -= Integer.highestOneBit(t) ^ y;
            else if (mod == 1) t ^= c << (t & 0x1f) ^ (Integer.reverse(v) ^ c);
            else if (mod == 2) t ^= (y ^ y) ^ (Integer.bitCount(state) ^ y);
            else c += c * y + Integer.rotateRight(c, c & 0x1f);
            c += t * y ^ (Integer.highestOneBit(t) ^ t);
            int u = t ^ (y << (y & 0x1f) ^ t + state);
            int w = y + (y ^ state);
            // w ^ w is zero, so y becomes w, which is y + (y ^ state).
            y = w - (w ^ w);
            z = ((v + u) * 499 ^ (u + c) * 417) + u;
        }
        // The high word is (rotl(c, 9) + z) ^ y; the low word is c zero-extended.
        return (long) (Integer.rotateLeft(c, 9) + z ^ y) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Maps each of up to 32 elements to one output int in place order. y, c and shift carry across
     * elements, so out[i] depends on all earlier elements.
     */
    public int[] mapInts(int[] arr) {
        int y = state;
        int reverse = Integer.reverse(y);
        int c = 157924583;
        int shift = reverse ^ 0x969bce7;
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            y += Integer.rotateLeft(shift, state & 0x1f) ^ (Integer.reverse(y) ^ c);
            int t;
            // Signed test whether an arithmetic right shift of c leaves it at least as large,
            // which depends on c's sign and the shift amount.
            if (c >> (y & 0x1f) >= c) {
                y = y + c ^ Integer.rotateRight(c, c & 0x1f);
                t = (y + y) * 261 ^ (shift + y) * 933;
            } else {
                c = y >> (v & 0x1f);
                t = y * v;
            }
            c -= t;
            // c -= c sets c to zero in the first pass. So the later passes XOR shift with zero,
            // and c is zero when the loop ends.
            for (int j = 0; j < 4; j++) {
                shift ^= shift * c + (c << (v & 0x1f));
                c -= c;
            }
            shift = (Integer.highestOneBit(state) ^ y) + Integer.rotateRight(c, c & 0x1f)
                    + (((c | v) ^ c & 0x12c) - (shift + v) * 717 + (c + c));
            out[i] = Integer.rotateLeft(c, 31) + shift ^ y;
        }
        return out;
    }

    /**
     * Computes the greatest common divisor of two offset operands derived from |a| and |b|. It
     * then XORs that divisor with a state-dependent int mix and returns the result as a long. The
     * offsets come from mixers seeded by a ^ b ^ state.
     */
    public long gcd(int a, int b) {
        int t = a ^ b ^ state;
        int reverse = Integer.reverse(t);
        int c = 157925066;
        int r = reverse ^ 0x969beca;
        for (int j = 0; j < 4; j++) {
            t -= r - state;
        }
        int u = r + ((157925066 << (r & 0x1f)) - (r << 10));
        int w = t + 157925066 * a;
        // >> binds tighter than &, so mode is (w >> (w & 0x1f)) & 3, and each value 0..3 picks one
        // branch.
        int mode = w >> (w & 0x1f) & 3;
        if (mode == 0) {
            w += Integer.rotateRight(157925066, 10);
        } else if (mode == 1) {
            w += (u + 157925066) * 619;
        } else if (mode == 2) {
            u ^= (u | 0x969beca) ^ u & 0x85;
        } else {
            // c - (c - w) is w, so in this branch c becomes w.
            c = 157925066 - (157925066 - w);
        }
        int p = c + (c >>> (state & 0x1f));
        // Euclid's algorithm on the offset magnitudes
        long x = Math.abs((long) a) + (w & 0xff) + 1L;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. Adding
        // 1 plus a low byte makes both operands at least 1, so the loop below always ends.
        long y2 = Math.abs((long) b) + (p & 0xff) + 1L;
        // Example with x = 12 and y2 = 18: the passes give (18, 12), then (12, 6), then (6, 0).
        // The next pass sees x == 0 and returns with prev = 6.
        while (true) {
            long prev = x;
            x = y2;
            if (x == 0L) {
                // The int mix is sign-extended to long before the XOR. Its sign can therefore set
                // all high bits of the returned value.
                return prev ^ (w ^ Integer.rotateLeft(p, 15) + u);
            }
            y2 = prev % x;
        }
    }

    /**
     * Finalizes one int by mixing x and state through four table entries.
     */
    public int finalizeInt(int x) {
        int[] tmp = new int[4];
        int t = state ^ x;
        int s = Integer.reverseBytes(t) ^ 0x969bdd4;
        int c = s ^ s - 157924820 + (s + x);
        int y = t ^ Integer.reverseBytes(x);
        int rot = 157924820 - (c ^ c ^ (Integer.bitCount(157924820) ^ y));
        int z = c - (c + rot);
        // z ^ z is zero and the two rot terms cancel, so w starts as the highest set bit of x
        // (zero when x is zero).
        int w = Integer.highestOneBit(x) ^ rot ^ (z ^ z) ^ rot;
        tmp[0] = y - state;
        tmp[1] = (z | y) ^ z & 0x3a0;
        tmp[2] = w << (z & 0x1f);
        tmp[3] = w * y;
        // Each entry folds into w in order, so reordering the table changes the result.
        for (int i = 0; i < 4; i++) {
            int e = tmp[i];
            w ^= (e | z) ^ z & 0x33f ^ w - e;
        }
        return Integer.rotateLeft(w, 20) + z ^ y;
    }

    /**
     * Groups up to 32 elements under keys 0..6 in a LinkedHashMap, so keys appear in order of
     * first use. Stored values are v ^ x, using x as updated for that element.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] arr) {
        int y = state;
        int x = 0x969beea ^ Integer.reverseBytes(y);
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            int k = (x + x) * 337;
            // Three passes XOR y with terms built from x, k and y itself.
            for (int j = 0; j < 3; j++) {
                y ^= x - k + ((y | x) ^ y & 0x3bf);
            }
            int u = x + k * v;
            x = (u >>> (u & 0x1f)) - (u & 0xe ^ (u | state));
            int z = k - ((k + v) * 857 + k * x);
            if ((y + z) * 717 >= x) {
                y ^= state + x - (y - x);
                z = Integer.rotateRight(x, z & 0x1f);
            } else {
                y = Integer.rotateRight(y, x & 0x1f);
            }
            // The sign bit is cleared before % 7, so key is 0..6.
            int key = ((Integer.rotateLeft(z, 12) ^ y ^ x) & 0x7fffffff) % 7;
            List<Integer> b = m.get(key);
            if (b == null) {
                b = new ArrayList<>();
                m.put(key, b);
            }
            b.add(Integer.valueOf(v ^ x));
        }
        return m;
    }

    /**
     * Derives one mixed int per element, at most 32, then sorts the derived values with selection
     * sort, ascending unless descending is true. The sorted output does not contain the input
     * values.
     */
    public int[] selectionSort(int[] arr, boolean descending) {
        int y = state;
        Integer.reverse(y);
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        int c = 157924314;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            // (y | y) is y, so t is y with the bits of 0x14f cleared.
            int t = (y | y) ^ y & 0x14f;
            c = c & 0x37b ^ (c | y) ^ (c + state) * 257;
            Integer.rotateLeft(c, state & 0x1f);
            for (int j = 0; j < 2; j++) {
                t ^= y + c;
            }
            int z = t - c;
            for (int j = 0; j < 2; j++) {
                z ^= z * v;
                y += (c ^ j) - Integer.rotateLeft(y, z & 0x1f);
            }
            out[i] = Integer.rotateLeft(c, 5) + z ^ y;
        }
        // selection sort, largest first when descending is set
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            // This swaps the chosen extreme into position i; when best is i the swap changes
            // nothing.
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns one long per input element, at most 32. Each entry is a running difference: out[i]
     * is 0 minus the packed values of elements 0..i, with wrapping.
     */
    public long[] prefixSumsLongs(int[] arr) {
        int y = state;
        int rev = Integer.reverse(y);
        int z = 157924293;
        int shift = rev ^ 0x969bbc5;
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[count];
        long pack = 0L;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            int t = shift + (shift - state ^ shift * shift);
            shift = z + z;
            int u = t - (state ^ t ^ shift * 311);
            int t6;
            // Signed test of y * u against u. Wrap-around can make the product compare either way.
            if (y * u >= u) {
                int sh = v & 0x1f;
                int rot = Integer.rotateRight(u, sh);
                t6 = rot - (((rot | z) ^ rot & 0x33a) + (rot >> sh));
            } else {
                t6 = y - (z - u);
            }
            int sh2 = shift & 0x1f;
            y = t6 ^ Integer.rotateLeft(z, sh2) + (shift >> sh2);
            z += y - shift ^ Integer.rotateLeft(shift, v & 0x1f);
            // pack decreases by this element's packed value, so out[i] = out[i - 1] - packed(i).
            pack -= (long) (Integer.rotateLeft(z, 16) + shift ^ y) << 32 ^ z & 0xffffffffL;
            out[i] = pack;
        }
        return out;
    }

    /**
     * Emits min(64, max(0, n)) packed longs seeded by state ^ n. idx runs from limit - 1 down to
     * 0.
     */
    public List<Long> generateMixedLongs(int n) {
        int y = state ^ n;
        int rev = Integer.reverse(y);
        int c = 157924847;
        int shift = rev ^ 0x969bdef;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;
            // mode reads only state and shift, and each value 0..3 picks one branch.
            int mode = (state ^ shift) & 3;
            if (mode == 0) c -= shift * y - shift * idx;
            else if (mode == 1) shift = y ^ y;
            else if (mode == 2) y ^= ((y | shift) ^ y & 0x278) - (c + y);
            else y -= (c << (c & 0x1f)) - (y - idx);
            for (int j = 1; j >= 0; j--) {
                if ((shift ^ state) != c) {
                    y ^= (c + y) * 73 - (y >> (idx & 0x1f));
                } else {
                    y -= (c + j) * 873 + (state + y);
                }
            }
            shift ^= (y ^ c) + Integer.rotateRight(c, shift & 0x1f);
            int t = c - state;
            y = t + ((c ^ t) + ((c | idx) ^ c & 0x1ec));
            // c grows by itself shifted left by idx & 0x1f; at idx 0 this doubles c.
            c += c << (idx & 0x1f);
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 10) + shift ^ y) << 32 ^ c & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds up to 32 longs, read from last to first, into one packed long, after XORing each
     * long's halves into an int.
     */
    public long foldLongsMix(long[] arr) {
        int y = state;
        int base = Integer.bitCount(y);
        int c = 157924717;
        int shift = base ^ 0x969bd6d;
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < count; i++) {
            long x = arr[count - 1 - i];
            int v = (int) (x ^ x >>> 32);
            int t = c - ((Integer.bitCount(shift) ^ c) + (y ^ shift));
            // The else branch runs only when (shift + y) * 897 equals shift exactly after
            // wrap-around.
            if ((shift + y) * 897 != shift) {
                shift = shift - (y - y) ^ (y - v ^ state * y);
            } else {
                y += Integer.rotateLeft(y, v & 0x1f) ^ shift - state;
            }
            int sh = v & 0x1f;
            int u = y - ((t << sh) - (t ^ shift));
            y = u - (u * v + Integer.rotateLeft(u, state & 0x1f));
            c = t + (Integer.rotateRight(t, sh) - (v + t));
        }
        return (long) (Integer.rotateLeft(c, 20) + shift ^ y) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Returns one byte per input byte, up to 32, from mixers seeded by key and state. Each output
     * is the low 8 bits of rotl(c, 11) ^ y ^ x.
     */
    public byte[] mixBytes(byte[] arr, int key) {
        int y = key ^ state;
        int reverse = Integer.reverse(y);
        int c = 157924414;
        int x = reverse ^ 0x969bc3e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = arr[i];
            int z = y - (x + state) + (Integer.reverse(state) ^ x ^ ((x | c) ^ x & 0x2f7));
            if (Integer.rotateRight(c, state & 0x1f) != x) {
                z -= x + x;
                int sh = c & 0x1f;
                c -= (z >> sh) - Integer.rotateLeft(z, sh);
            } else {
                c -= (z >> (x & 0x1f)) - (z ^ v);
            }
            // mode is (x >>> (state & 0x1f)) & 3. Modes 0, 1 and 3 leave x as it is at this step.
            int mode = x >>> (state & 0x1f) & 3;
            if (mode == 1) {
                Integer.rotateRight(x, v & 0x1f);
            } else if (mode == 2) {
                x -= state * c + (z - c);
            }
            // y is rebuilt from state and c alone for each byte.
            y = state * c;
            x ^= c + y;
            out[i] = (byte) (Integer.rotateLeft(c, 11) ^ y ^ x);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, read from last to first, into one packed long. Each long is first
     * reduced to an int by XORing its halves.
     */
    public long accumulateLongArray(long[] arr) {
        int y = state;
        int reverse = Integer.reverse(y);
        int c = 157924207;
        int z = reverse ^ 0x969bb6f;
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < count; i++) {
            long x = arr[count - 1 - i];
            int v = (int) (x ^ x >>> 32);
            y += c ^ z ^ z + v;
            int t = z + (Integer.rotateLeft(y, state & 0x1f) + ((y | y) ^ y & 0x75));
            z = t + (t + t - (t + y));
            // Signed test. Wrap-around in z * c decides which c update applies.
            if (z * c >= c) {
                c = c + ((Integer.lowestOneBit(state) ^ z) + (v ^ c)) ^ (Integer.reverse(z) ^ y);
            } else {
                c = z - v;
            }
        }
        return (long) (Integer.rotateLeft(c, 23) ^ y ^ z) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters of s, read from last to first, into pieces. A piece ends where
     * the mixed value has bits 0 and 2 clear, so each piece holds reversed characters. Joining the
     * pieces gives the reversed window.
     */
    public List<String> splitChunks(String s) {
        int y = state;
        int bitCount = Integer.bitCount(y);
        int c = 157924966;
        int z = bitCount ^ 0x969be66;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t;
            // Tests state * y == y after wrap-around. This holds when y is zero or state is 1.
            if (state * y == y) {
                t = y & 0x188 ^ (y | ch) ^ z >>> (ch & 0x1f) ^ z;
                Integer.rotateLeft(t, c & 0x1f);
            } else {
                t = z - (y - z);
            }
            int u = c + state;
            c ^= ((u | u) ^ u & 0x1d1) - (c + ch) * 387;
            y = u + (t + state) * 873;
            int w = y | t;
            // XOR binds looser than &, so mode is ((y & 0x40) ^ w) & 3, always 0..3.
            int mode = (y & 0x40 ^ w) & 3;
            if (mode == 0) y = (state ^ t) + (w ^ y & 0x1be) ^ y;
            else if (mode == 1) t += (state | y) ^ y & 0x2aa ^ y >> (state & 0x1f);
            else if (mode == 2) y -= Integer.reverseBytes(y) ^ t ^ (y ^ y);
            else if (mode == 3) t ^= t * ch;
            else c += Integer.rotateRight(t, t & 0x1f);
            z = (y << (state & 0x1f)) + (t - c) ^ t;
            buf.append(ch);
            if (((Integer.rotateLeft(c, 28) ^ y ^ z) & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Characters after the last cut become a final piece.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Scales each of up to 32 doubles by (1 + a 7-bit mixed value) / (|x| + 1). The numerator is
     * 1..128 and the divisor is at least 1, so zero stays zero and the sign is kept.
     */
    public double[] weightDoubles(double[] arr) {
        int y = state;
        Integer.reverse(y);
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[count];
        int z = 157924890;
        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(arr[i]);
            Integer.highestOneBit(z);
            int x = z ^ y;
            for (int j = 0; j < 2; j++) {
                // Two passes. Each either sets y to the byte-reversed state (y ^ y cancels) or
                // rebuilds y from masked mixes of x and z.
                if (x - state >= z) {
                    y ^= Integer.reverseBytes(state) ^ y;
                } else {
                    y = ((y | x) ^ x & 0x2cc) + ((x | z) ^ x & 0x2ff);
                }
            }
            z = y - state;
            // Converting x to double before Math.abs keeps the divisor at least 1 even for
            // Integer.MIN_VALUE.
            out[i] = arr[i] * (((Integer.rotateLeft(z, 31) + x ^ y) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters of s, in forward order, over six buckets. Each character
     * adds (shift & 3) + 1, between 1 and 4. A null string gives six zeros.
     */
    public int[] charSlots(String s) {
        int y = state;
        int reverseBytes = Integer.reverseBytes(y);
        int c = 157924954;
        int shift = reverseBytes ^ 0x969be5a;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        final int mods = 6;
        int[] buckets = new int[mods];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = c - ((y ^ c) + (c ^ c));
            y = t >> (state & 0x1f);
            for (int j = 0; j < 3; j++) {
                // t + t == 14 holds for t = 7 and also for t = 7 + 2^31, since doubling wraps. In
                // that case t is rotated instead of y being reduced.
                if (t + t == 14) {
                    t = Integer.rotateRight(t, state & 0x1f);
                } else {
                    y -= t >> (t & 0x1f);
                }
            }
            shift -= y + ch ^ shift << (t & 0x1f);
            c = t - (Integer.bitCount(ch) ^ shift);
            for (int j = 0; j < 1; j++) {
                shift ^= (c ^ ch) - y * c;
                y = y * shift ^ (state + shift) * 461;
            }
            // The sign bit is cleared before % 6, so the index is 0..5.
            buckets[((Integer.rotateLeft(c, 14) ^ y ^ shift) & 0x7fffffff) % mods] += (shift & 3) + 1;
        }
        return buckets;
    }

    /**
     * Combines a, b and state into one int. The result is (rotl(d, 20) - c) ^ (t + d + c).
     */
    public int combinePair(int a, int b) {
        int t = b ^ a ^ state;
        int t2 = Integer.bitCount(t) ^ 0x969bd53;
        int d = (Integer.lowestOneBit(157924691) ^ t2) + (Integer.bitCount(t2) ^ t2);
        int c = t2 - (t + d - t * t2);
        // Signed comparison of a masked mix of t and state against d chooses whether d absorbs a
        // or t loses a mix of a and c.
        if (((t | state) ^ t & 0x1d4) >= d) {
            d = (d - (Integer.reverseBytes(a) ^ t) + c) * 663;
        } else {
            int rot = Integer.rotateLeft(c, state & 0x1f);
            t -= Integer.highestOneBit(a) ^ c ^ rot;
        }
        int sum = t + (d + c);
        return Integer.rotateLeft(d, 20) - c ^ sum;
    }

    /**
     * Emits min(64, max(0, n)) packed longs seeded by state ^ n; a negative n gives an empty list.
     * Unlike the other sequence methods, the loop index i counts upward and feeds the shift of y.
     */
    public List<Long> expandLongs(int n) {
        int y = state ^ n;
        int reverse = Integer.reverse(y);
        int c = 157924976;
        int shift = reverse ^ 0x969be70;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            for (int j = 0; j < 1; j++) {
                // This single-pass loop recomputes c from shift and y, then folds state, c and y
                // into shift.
                c = Integer.rotateRight(shift, c & 0x1f) - (y >>> (i & 0x1f));
                shift ^= Integer.bitCount(shift) ^ y ^ ((state | c) ^ c & 0x2b7);
            }
            c = Integer.rotateLeft(shift, c & 0x1f) - (y + shift) * 723;
            shift = (y ^ c) - (shift << (c & 0x1f));
            // y ^ y-style cancelling does not occur here: y grows by reverse(state) ^ y, so it
            // changes on every element.
            y += Integer.reverse(state) ^ y;
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 21) ^ y ^ shift) << 32 ^ c & 0xffffffffL));
        }
        return out;
    }

}
