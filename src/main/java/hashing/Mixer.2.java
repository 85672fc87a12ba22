/*
 * Provides a bank of seeded mixing routines that turn ints, longs, doubles, strings, arrays,
 * string maps and int matrices into hashes, printable strings, split pieces, bucket maps, count
 * maps and running long sequences. Most public methods start from the mutable seed field, walk
 * their capped input once while threading a few int registers (state, h, k and similar) from
 * element to element, and derive each output from those registers, so earlier elements affect
 * later results. No method writes any field, so the order of calls does not matter; a result
 * changes only with its arguments, with seed, and for mixSeeded with the external Hasher. Several
 * string routines read their characters from the end backwards, and all arithmetic relies on
 * wrapping int and long overflow.
 */
package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash95.Hasher;

/**
 * Seeded mixing functions over ints, longs, doubles, strings and collections.
 * Every input is capped (64 chars, 32 elements, 16x16 matrices) before mixing.
 */
public final class Mixer {
    /**
     * Every method starts its mixing from this value; it is public and mutable, so changing it
     * changes every later result, and no method in this class assigns it.
     */
    public int seed = 716775;
    public final long salt;

    public Mixer() {
        salt = 599466102L;
    }

    /**
     * Maps one int to another in constant time; input enters twice, once XORed with seed and once
     * as the shift distance input & 31 applied to x.
     */
    public int scramble(final int input) {
        int x = seed ^ input;
        // The explicit & 31 keeps every shift and rotation distance in 0..31; Java would mask a
        // plain int shift distance to its low five bits anyway.
        int y = (Integer.bitCount(x) ^ 0x23BB213E) - ((x >> (input & 31)) + Integer.rotateRight(599466302, seed & 31));
        int z = x ^ ((599466302 * y == y ? y - ((x ^ y) - ((0x23BB213E | y) ^ 0x112))
                : y + ((y >>> (x & 31)) - x * x)) + seed) * 317 + Integer.rotateLeft(x, x & 31);
        int w = Integer.rotateLeft(599466302, seed & 31) + (seed ^ 0x23BB213E);
        // Subtraction binds tighter than XOR, so this returns z ^ (rotateLeft(599466302, 27) - w).
        return z ^ Integer.rotateLeft(599466302, 27) - w;
    }

    /**
     * Cuts the first 64 chars into consecutive non-empty pieces in their original order, so
     * joining the returned array gives back that prefix exactly; null or empty input returns a
     * zero-length array.
     */
    public String[] splitTokens(String input) {
        int state = seed;
        int h = 0x23BB2149 ^ Integer.bitCount(state);
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> slots = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(idx);
            Integer.lowestOneBit(h);
            int shift = ch & 31;
            // Shifts bind tighter than XOR, so t = (state << shift) ^ (h >> shift), with the shift
            // taken from the character's low five bits.
            int t = state << shift ^ h >> shift;
            for (int r = 3; r >= 0; r--) {
                state = state - ((state << (seed & 31)) + (seed + h)) ^ t + r;
            }
            state ^= h + ch;
            current.append(ch);
            // A piece closes after the current char whenever bit 2 of the mixed value is clear;
            // the char is appended first, so it always ends the piece it closes.
            if (((Integer.rotateLeft(t, 31) - h ^ state) & 4) == 0) {
                slots.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the trailing run, so characters after the last cut are kept and no empty piece
        // is ever added.
        if (current.length() > 0) {
            slots.add(current.toString());
        }
        return slots.toArray(new String[slots.size()]);
    }

    /**
     * Counts items by a derived term, the trimmed item followed by a hex suffix from 0 to 1f,
     * keeping first-seen order; null items count as the empty string.
     */
    public Map<String, Integer> countOccurrences(final String[] items) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 599466715;
        int k = reverseBytes ^ 0x23BB22DB;
        int length = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String s = items[i];
            // The hash comes from the untrimmed string, so " a" and "a" mix differently even
            // though both trim to "a"; null hashes as 0, the same as the empty string.
            int key = s == null ? 0 : s.hashCode();
            for (int j = 0; j < 4; j++) {
                int shift = h & 31;
                if (state << shift != 31) {
                    k -= Integer.rotateLeft(h, shift) ^ h - h;
                } else {
                    h += (Integer.highestOneBit(k) ^ h) + (k - h);
                }
            }
            // state is rebuilt from seed and k for every item, but h and k carry over, so the same
            // item can get different suffixes at different positions.
            state = seed + k;
            int t = h ^ h * key;
            h = t ^ k - t + (key ^ t);
            for (int r = 0; r < 3; r++) {
                int u = k ^ h >>> (state & 31);
                k = u - (Integer.rotateLeft(h, u & 31) + Integer.rotateRight(h, h & 31));
            }
            // Because the suffix has one or two digits, different items can share a term: "a1"
            // with suffix 0 and "a" with suffix 10 both give "a10" and are counted together.
            String term = (items[i] == null ? "" : items[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 20) ^ state ^ k) & 31);
            Integer prev = counts.get(term);
            // A missing term reads as 0, so its first occurrence stores 1.
            counts.put(term, (prev == null ? 0 : prev) + 1);
        }
        return counts;
    }

    /**
     * Returns the mixed values in sorted order, not the input values; mixing runs first in input
     * order with carried registers, so the outputs depend on element order as well as content.
     */
    public int[] sortInts(final int[] values, final boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 599466319;
        int k = reverseBytes ^ 0x23BB214F;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[length];
        for (int i = 0; i < length; i++) {
            int v = values[i];
            // Precedence: & binds tighter than ^, which binds tighter than |, so the last term is
            // (k | v) ^ (k & 0x3CB).
            h = (h + k) * 341 + ((k | v) ^ k & 0x3CB);
            int t = state + (state + state);
            state = t - v * t + ((k ^ h) - (k - k));
            for (int r = 0; r < 3; r++) {
                int u = state + (Integer.rotateLeft(k, h & 31) + (state ^ state));
                state = u + (Integer.rotateLeft(h, u & 31) - (seed ^ u));
            }
            sorted[i] = Integer.rotateLeft(h, 30) + k ^ state;
        }
        // selection sort of the mixed values
        for (int a = 0; a < length; a++) {
            // Picks the extreme of the unsorted tail from a onward and swaps it into slot a; when
            // best stays a the swap changes nothing, and with at most 32 elements the scans make
            // at most 496 comparisons.
            int best = a;
            for (int b = a + 1; b < length; b++) {
                // Strict comparisons mean the first of several equal extremes is taken; descending
                // keeps the largest in front, ascending the smallest.
                if (descending) {
                    if (sorted[b] > sorted[best]) {
                        best = b;
                    }
                } else {
                    if (sorted[b] < sorted[best]) {
                        best = b;
                    }
                }
            }
            int tmp = sorted[a];
            sorted[a] = sorted[best];
            sorted[best] = tmp;
        }
        return sorted;
    }

    /**
     * Emits one mixed int per element for the first 32 elements; h, k and state carry from slot to
     * slot, so each output depends on its position.
     */
    public int[] transformInts(final int[] nums) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 599467097;
        int k = bitCount ^ 0x23BB2459;
        int length = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int v = nums[i];
            int t = k - (Integer.rotateRight(k, k & 31) ^ h - k);
            int u = state ^ (h ^ h);
            h ^= (u + h) * 673 - (t + u);
            k = t + ((h | seed) ^ h & 0x325);
            state = u * k - (u ^ seed) - ((h + k) * 991 - ((h | h) ^ h & 0x3BB));
            out[i] = Integer.rotateLeft(h, 17) + k ^ state;
        }
        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + key + hex suffix; a null
     * map gives an empty map, a null prefix acts as empty, and null keys or values become the text
     * "null" through String.valueOf.
     */
    public Map<String, String> prefixKeys(final Map<String, String> input, final String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 599466170;
        int k = reverseBytes ^ 0x23BB20BA;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) return result;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> pair : input.entrySet()) {
            String key = String.valueOf(pair.getKey());
            int hash = key.hashCode();
            int t = k - (h - seed + Integer.rotateLeft(h, state & 31));
            int u = t - state * t;
            int w = u + (u + hash);
            if ((Integer.reverse(h) ^ state) >= state) {
                int x = (h + hash) * 69 - (h + state) * 73;
                h = x - ((x + w) * 755 + (w + hash) * 353);
            } else {
                h -= state + w ^ (h + state) * 417;
            }
            state ^= (state ^ seed) - ((hash | state) ^ state & 0x9F);
            k = w + (Integer.reverseBytes(seed) ^ state ^ Integer.rotateLeft(state, state & 31));
            // Integer.toHexString prints the int as unsigned lowercase hex of 1 to 8 digits, e.g.
            // -1 becomes ffffffff; if two entries produce the same new key, the later put replaces
            // the earlier value.
            String newKey = pfx + key + Integer.toHexString(Integer.rotateLeft(h, 2) ^ state ^ k);
            result.put(newKey, String.valueOf(pair.getValue()));
        }
        return result;
    }

    /**
     * Hashes up to 16 rows of up to 16 columns into one long; rows may differ in length, and a
     * null matrix returns the packed starting registers.
     */
    public long hashMatrix(final int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 599466178;
        int k = bitCount ^ 0x23BB20C2;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            // A null row is skipped without touching any register, so {null, r} and {r, null} hash
            // the same as {r}.
            if (matrix[r] == null) {
                continue;
            }
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // Each row is read right to left within its first 16 columns: for a 20-column row,
                // c = 0 reads column 15 and c = 15 reads column 0.
                int v = matrix[r][cols - 1 - c];
                int t = state - (h + state) * 87;
                int rotated = Integer.rotateRight(t, seed & 31);
                state = t ^ Integer.rotateLeft(k, seed & 31);
                h = rotated ^ ((k | k) ^ k & 0x190) + Integer.rotateLeft(k, rotated & 31);
                k -= state - v ^ (h + k) * 833;
                for (int n = 0; n < 2; n++) {
                    if (((h | state) ^ h & 0x1D9) < k) {
                        state += h ^ state;
                    } else {
                        state ^= (Integer.lowestOneBit(state) ^ state) + (k + state);
                    }
                }
            }
        }
        // Same packing as the running longs: the high half comes from (rotateLeft(h, 1) - k) ^
        // state and the low half XORs in h as an unsigned value.
        return (long) (Integer.rotateLeft(h, 1) - k ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 chars into non-empty groups but reads them last to first, so each group
     * holds characters in reverse order and joining the list gives the reversed prefix; e.g. "abc"
     * joins back as "cba".
     */
    public List<String> splitWords(final String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int pos = 599466878;
        int h = bitCount ^ 0x23BB237E;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> groups = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t = state + ((Integer.reverseBytes(state) ^ pos) - (pos + h) * 157);
            int u = h ^ pos * h + Integer.rotateRight(t, seed & 31);
            int w = pos + (Integer.reverse(t) ^ u ^ (Integer.reverse(t) ^ u));
            pos = w >>> (w & 31) ^ (w & 0xDC ^ w);
            state = (t ^ u) + u ^ pos + pos;
            h = u ^ (state + ch) * 515 + (state - seed);
            current.append(ch);
            // A group closes after the current char when bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(pos, 4) - h ^ state) & 2) == 0) {
                groups.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            groups.add(current.toString());
        }
        return groups;
    }

    /**
     * Returns a long packed from h1, h3 and state after one mixing round per position among the
     * first 32; a null array returns the packed starting registers.
     */
    public long hashLongs(final long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 599466423;
        int h3 = bitCount ^ 0x23BB21B7;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long v = values[length - 1 - i];
            h3 -= (Integer.lowestOneBit(seed) ^ h1) - (Integer.lowestOneBit(state) ^ h3);
            int h2 = (h1 + state) * 371 - (state + h3) * 565 + ((h3 | h3) ^ h3 & 0x18D);
            for (int k = 0; k < 1; k++) {
                h3 += ((h2 | h1) ^ h2 & 0x2E8) - (h2 << (h2 & 31));
                h1 += (h3 + h3) * 281 + ((h3 | h3) ^ h3 & 0x2DF);
            }
            h1 += seed ^ h1;
            state = (Integer.lowestOneBit(h1) ^ h2) + h2;
        }
        return (long) (Integer.rotateLeft(h1, 6) - h3 ^ state) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 chars in original order into non-empty pieces, cutting after a char when
     * bit 2 of the mix is clear; joining the array restores the prefix.
     */
    public String[] splitChunks(final String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int c = 599466377;
        int a = reverse ^ 0x23BB2189;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> aa = new ArrayList<>();
        StringBuilder bb = new StringBuilder();
        for (int j = 0; j < n; j++) {
            char p = s.charAt(j);
            // c ^ c is zero, so c is rebuilt for each char as (a + p) * 35; a is never reassigned
            // in this loop, so c depends only on the current char.
            c = (c ^ c) + (a + p) * 35;
            for (int m = 0; m < 3; m++) {
                // Three rounds of state += (state + c) * 863; state is the only register that
                // carries history from one char to the next.
                state += (state + c) * 863;
            }
            int shift = p & 31;
            int b = state ^ Integer.rotateLeft(c, shift) + Integer.rotateRight(a, shift);
            state = b + ((c ^ b) + (Integer.bitCount(p) ^ b));
            bb.append(p);
            if (((Integer.rotateLeft(c, 14) + a ^ state) & 4) == 0) {
                aa.add(bb.toString());
                bb = new StringBuilder();
            }
        }
        if (bb.length() > 0) {
            aa.add(bb.toString());
        }
        return aa.toArray(new String[0]);
    }

    /**
     * Reverse-order splitter like splitWords, cutting when bit 1 of the mix is clear; the returned
     * array joins to the capped prefix reversed.
     */
    public String[] splitSegments(final String t) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int c = 599466965;
        int b = bitCount ^ 0x23BB23D5;
        String s = t == null ? "" : t;
        int len = Math.min(s.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char p = s.charAt(len - 1 - i);
            for (int j = 0; j < 2; j++) {
                c = (b + p) * 591 ^ ((state | state) ^ state & 0x280);
                // j & 31 is just j here, so b first gains b >> 0, doubling it, and then gains b >>
                // 1.
                b += b >> (j & 31);
            }
            for (int j2 = 0; j2 < 2; j2++) {
                b += (state >>> (seed & 31)) - ((state | state) ^ state & 0x13);
            }
            int h1 = b * b ^ b >> (b & 31);
            int h2 = h1 - ((h1 | h1) ^ h1 & 0x1C) >> (c & 31);
            b = h2 - (Integer.rotateLeft(h2, p & 31) + (c << (state & 31)));
            // Precedence gives (b | b) ^ (b & 0x3DB), which equals b with the bits of 0x3DB
            // cleared.
            c = (b | b) ^ b & 0x3DB;
            cur.append(p);
            if (((Integer.rotateLeft(c, 7) - b ^ state) & 2) == 0) {
                segs.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            segs.add(cur.toString());
        }
        return segs.toArray(new String[0]);
    }

    /**
     * Emits one char in the range 32..95 per position for the first 64 positions, so the result
     * length is min(t.length(), 64) and null gives an empty string.
     */
    public String scrambleText(final String t) {
        int state = seed;
        Integer.reverseBytes(state);
        String x = t == null ? "" : t;
        int len = Math.min(x.length(), 64);
        StringBuilder sb = new StringBuilder();
        int a = 599466654;
        for (int i = 0; i < len; i++) {
            x.charAt(i);
            a ^= (state + state) * 19;
            int shift = state & 31;
            int b = state >> shift;
            if (a * a >= state) {
                a = (a ^ b << (b & 31)) + ((b >>> shift) + (b + b) * 759);
            } else {
                b += b >> (a & 31);
            }
            state += (seed + a) * 411 - (b ^ state);
            sb.append((char) (((Integer.rotateLeft(a, 5) - b ^ state) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one mixed int per slot for the first 32 elements; a null array gives an empty
     * result.
     */
    public int[] mixArray(final int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int q = 599466848;
        int p = bitCount ^ 0x23BB2360;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] x = new int[n];
        for (int w = 0; w < n; w++) {
            int v = arr[w];
            int i = state - ((Integer.lowestOneBit(p) ^ state) - (state - q));
            int shift = p & 31;
            int j = q - (p >> shift);
            state = i ^ (j - j ^ (Integer.lowestOneBit(i) ^ p));
            int jj = state << (seed & 31);
            for (int s = 0; s < 3; s++) {
                // (p ^ state) == p holds exactly when state is 0.
                if ((p ^ state) == p) {
                    jj -= Integer.rotateRight(jj, jj & 31);
                } else {
                    jj <<= shift;
                }
            }
            for (int s = 0; s < 4; s++) {
                if (jj - p != s) {
                    p ^= p >>> (p & 31);
                } else {
                    state += Integer.rotateLeft(state, seed & 31) - (Integer.reverseBytes(state) ^ state);
                }
            }
            q = jj + (p << (jj & 31) ^ ((p | jj) ^ p & 0x42));
            x[w] = Integer.rotateLeft(q, 1) - p ^ state;
        }
        return x;
    }

    /**
     * Same shape as pairHash: two positive longs built from |a|, |b| and low bytes of the mix go
     * through Euclid's algorithm, and the gcd is XORed with a sign-extended int mix.
     */
    public long gcdHash(final int a, final int b) {
        int x = a ^ b ^ seed;
        int bitCount = Integer.bitCount(x);
        int h = 599467091;
        int k = bitCount ^ 0x23BB2453;
        int t = x ^ 599467088 - (k + seed);
        int shift = t & 31;
        int u = seed + t + ((k ^ (t >> (seed & 31) ^ ((k | t) ^ k & 0x39))) >> shift);
        for (int n = 0; n < 3; n++) {
            if ((Integer.reverseBytes(h) ^ u) >= t) {
                h += h - t + (Integer.bitCount(a) ^ h);
            } else {
                h -= (Integer.highestOneBit(n) ^ u) + h * n;
            }
        }
        int w = t >> (a & 31) ^ h;
        int z = u + (t << shift);
        // Each operand is |x| plus a byte plus 1, so it lies between |x| + 1 and |x| + 256 and the
        // loop never divides by zero; a = b = 0 still gives p and q of at least 1.
        long p = Math.abs((long) a) + (t & 0xFF) + 1L;
        long q = Math.abs((long) b) + (w & 0xFF) + 1L;
        while (q != 0L) {
            long r = p % q;
            p = q;
            q = r;
        }
        // Precedence: t ^ (rotateLeft(w, 9) - z), sign-extended before the XOR with the gcd.
        return p ^ (t ^ Integer.rotateLeft(w, 9) - z);
    }

    /**
     * Running packed longs like cumulativeLongs: out[i] holds the wrapped negative sum of the
     * packed terms for elements 0..i.
     */
    public long[] cumulativeSums(final int[] src) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h3 = 599466709;
        int h1 = reverseBytes ^ 0x23BB22D5;
        int lim = src == null ? 0 : Math.min(src.length, 32);
        long[] out = new long[lim];
        long acc = 0L;
        for (int i = 0; i < lim; i++) {
            int v = src[i];
            state ^= state + h1 - (h3 + state);
            int t = h1 ^ h1 * h3 - h3 * state;
            h1 = t - ((state | h3) ^ state & 0x2CA ^ (t ^ v));
            // Precedence: (h1 - seed) & 3 selects among four register updates.
            int s = h1 - seed & 3;
            if (s == 0) {
                h3 -= h3 << (h3 & 31);
            } else if (s == 1) {
                h3 ^= Integer.reverse(v) ^ h3;
            } else if (s == 2) {
                h1 ^= h1 + h3;
            } else {
                state ^= ((h3 | seed) ^ h3 & 5) + (h1 ^ state);
            }
            // Packs the high half from (rotateLeft(h3, 13) + h1) ^ state and XORs h3 as unsigned
            // into the low half.
            acc -= (long) (Integer.rotateLeft(h3, 13) + h1 ^ state) << 32 ^ h3 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }
}
