/*
 * Derives hashes, splits, counts, sorted lists, and byte or string transforms from inputs, using
 * integer mixing states that start from the public seed field. Each method starts fresh locals
 * from seed and fixed constants, steps them once per input element, and reads a result from them.
 * seed is read but never written, so calls share no state, and every method except hashViaHelper
 * gives equal results for equal inputs and seed. Strings are cut to their first 64 chars, arrays
 * to 32 elements, and grids to 16 rows by 16 columns, and null inputs act as empty.
 */
package app.hash137;

import hashing12.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BitMixer3 {

    /**
     * Mutable and public; every method reads it at call time, so changing it changes every later
     * result. hashString also takes a parameter of the same name, which shadows this field there.
     */
    public int seed = 875095;
    public final long baseKey = 589190566L;

    /**
     * Splits the first 64 chars of s into pieces, reading from the last toward the first. Each
     * piece therefore holds its characters in reverse, and joining the pieces gives the reversed
     * prefix. After each char the piece closes when bit 2 of the mixed word is zero, and a null or
     * empty s gives an empty array. Example: for "abc" the chars are seen as c, b, a, and a cut
     * after b yields ["cb", "a"].
     */
    public String[] chunkString(String s) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x231e5893;
        int h = 589191315;
        if (s == null) {
            s = "";
        }
        // Only the first 64 chars take part; since reading starts at n - 1, a longer string
        // contributes its prefix, not its tail.
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            // The branch comes from wrapped int arithmetic on b and the char, so which side runs
            // depends on earlier chars through b.
            if (b - ch > ch) {
                h += Integer.reverseBytes(b) ^ h;
                b = (b + ch) * 735;
            } else {
                a -= (h >>> (b & 0x1f)) + (h ^ b);
            }

            // Four fixed rounds feed a and h into each other; t > h is a signed comparison on the
            // XOR.
            for (int q = 4; q > 0; q--) {
                int t = h ^ a;
                if (t > h)
                    a -= (Integer.highestOneBit(ch) ^ a) - t;
                else
                    h += (h | a) ^ h & 0x17c;
            }

            b -= a;
            int x = a ^ (h + this.seed) * 481;
            x = x - ((this.seed | x) ^ x & 0x27c);
            a = x - (Integer.rotateLeft(x, b & 0x1f) ^ h * x);

            cur.append(ch);
            // A piece ends here when bit 2 of the combined word is clear; otherwise the char stays
            // in cur and the piece grows.
            if (((Integer.rotateLeft(h, 20) ^ a ^ b) & 4) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Keeps the trailing chars that no cut closed, so every read char lands in exactly one
        // piece.
        if (cur.length() > 0)
            chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Hashes up to 16 rows by 16 columns of g, skipping null rows and reading each row from its
     * last kept column back to its first. State a, b, h carries across rows, so moving a value to
     * another cell changes the result. A null or empty grid returns the packing of the starting
     * state.
     */
    public long hashGrid(int[][] g) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x231e57de;
        int h = 589191134;
        int rows = g == null ? 0 : Math.min(g.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = g[i];
            if (row == null)
                continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols - 1 - j walks the row right to left within the first 16 entries; for a row
                // of 20 ints, entries 15 down to 0 are read and 16 to 19 never are.
                int v = g[i][cols - 1 - j];

                b -= h * a;
                int shift = v & 0x1f;
                // v only picks the rotation amount here, through its low five bits, so values that
                // agree in those bits act the same in this step.
                int t = h + (Integer.rotateLeft(b, shift) - (a + b)) - Integer.rotateRight(b, shift);
                h = t + (b + t) + ((a | b) ^ a & 0xaa);

                for (int z = 4; z > 0; z--) {
                    // Compares the wrapped product b * h with b, so overflow decides the branch as
                    // much as magnitude does.
                    if (b * h < b) {
                        b += h + a;
                    } else {
                        b = ((h | (z - 1)) ^ h & 0x35) - (h - h);
                    }
                }
            }
        }

        // Packs two ints into a long. Shifting the widened high word left 32 clears its low half,
        // and h & 0xffffffffL is h zero-extended, so the XOR places h's bits exactly in the low 32
        // bits. The high word is (rotateLeft(h, 2) + b) ^ a, since + binds tighter than ^.
        return (long) (Integer.rotateLeft(h, 2) + b ^ a) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Same walk as hashGrid (16 by 16 cap, null rows skipped, rows read right to left), but with
     * its own starting state and per-cell mixing in which v enters h directly; the long again
     * packs a mixed word above h.
     */
    public long hashGridAlt(int[][] g) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x231e571d;
        int h = 589190941;
        int rows = g == null ? 0 : Math.min(g.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = g[i];
            if (row == null)
                continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = g[i][cols - 1 - j];

                // Parsed as a += (a + h) ^ (seed * a), since + and * bind tighter than ^.
                a += a + h ^ this.seed * a;
                h = a + v ^ h;
                b = (b + a) * 163 ^ (Integer.lowestOneBit(h) ^ h);

                // Two rounds; the shift amount seed & 0x1f stays fixed for the whole call.
                for (int k = 0; k < 2; k++) {
                    a += ((h | this.seed) ^ h & 0x69) - Integer.rotateRight(b, this.seed & 0x1f);
                    b += a << (this.seed & 0x1f);
                }

                // A signed shift of b compared with a picks whether a or h absorbs this cell.
                if ((b >> (this.seed & 0x1f)) >= a) {
                    a = (a - (b * this.seed - (h - this.seed)) + b) * 407;
                } else {
                    h = b - v ^ h;
                }
            }
        }

        // The high word is rotateLeft(h, 13) ^ a ^ b; the low word is h unsigned, as in hashGrid.
        return (long) (Integer.rotateLeft(h, 13) ^ a ^ b) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Cuts the first 64 chars of s into pieces in reading order, so joining the pieces returns
     * that prefix unchanged. A piece closes after a char when bit 1 of the mixed word is clear.
     * The state depends on every char so far, so the same letter can cut in one place and not in
     * another.
     */
    public String[] tokenizeString(String s) {
        int a = this.seed;
        int b = 0x231e5632 ^ Integer.bitCount(a);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            // Parsed as ((a + seed) * 495) ^ (b * ch); ch is widened to int before the multiply.
            int t = (a + this.seed) * 495 ^ b * ch;
            a ^= this.seed * b ^ (a ^ this.seed);

            for (int q = 0; q < 2; q++) {
                a = (Integer.highestOneBit(a) ^ t) - this.seed * b;
            }

            int u = t + (b * t ^ (Integer.reverseBytes(this.seed) ^ t));
            b += u ^ ch ^ a >> (this.seed & 0x1f);

            // a - a is zero, so this tests a != 0; the else branch runs only when a is zero.
            if (a - a != a) {
                u ^= u - u;
            } else {
                b += (b & 0x56 ^ b) - (Integer.bitCount(b) ^ a);
            }

            cur.append(ch);
            // The cut rule for this method is bit 1 of rotateLeft(u, 5) ^ a ^ b.
            if (((Integer.rotateLeft(u, 5) ^ a ^ b) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0)
            out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns running sums of per-element 64-bit words for the first 32 ints, so out[i] is the
     * wrapped sum of words 0..i. Each word packs a mixed int above h, and a null or empty array
     * gives an empty result. Example: words 5 and 7 give out = [5, 12].
     */
    public long[] cumulativeHashes(int[] nums) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x231e5622;
        int h = 589190690;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = nums[i];

            a += h + h ^ h << (b & 0x1f);
            for (int q = 0; q < 2; q++)
                a = b * h;
            int t = (b + b) * 215 - (b ^ b);
            int u = t + ((t ^ h) + (t + v));
            b = u + ((a | u) ^ a & 0x17c ^ Integer.rotateLeft(h, u & 0x1f));

            // Wrapped product compared with v; for v = 0 the test becomes a * 759 <= 0, true when
            // that product is zero or negative.
            if ((a + v) * 759 <= v) {
                int w = Integer.highestOneBit(this.seed) ^ b;
                b = w ^ a - this.seed ^ b;
                h -= b - this.seed - b * h;
            } else {
                h = (a >>> (v & 0x1f)) + (Integer.bitCount(h) ^ h) ^ h;
            }

            // Adds this element's word, with (rotateLeft(h, 16) + b) ^ a as the high half and h
            // unsigned as the low half; long addition wraps silently past Long.MAX_VALUE.
            acc += (long) (Integer.rotateLeft(h, 16) + b ^ a) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Maps each of the first 32 ints to one mixed int at the same index, and no values are merged.
     * Since a, b and h carry over, out[i] depends on xs[0..i], so equal inputs at different
     * positions usually give different outputs.
     */
    public int[] groupByKey(int[] xs) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x231e5871;
        int h = 589191281;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int k = xs[i];
            a += h - k;
            if ((Integer.bitCount(h) ^ a) > 1) {
                // a - a is zero, so this resets h to 0 before b and the final h update use it.
                h = a - a;
                b -= Integer.lowestOneBit(b) ^ h;
            } else {
                a += (a + h) * 41 ^ Integer.rotateRight(a, h & 0x1f);
            }
            h = h + Integer.rotateRight(a, h & 0x1f) ^ (k + a) * 53;
            // The output word is (rotateLeft(h, 8) - b) ^ a; - binds tighter than ^.
            out[i] = Integer.rotateLeft(h, 8) - b ^ a;
        }

        return out;
    }

    /**
     * Splits the first 64 chars of s in reading order, closing a piece whenever the low three bits
     * of the mixed word are all zero, and returns the pieces, not counts. Joining them gives back
     * the prefix; a null or empty s gives an empty array.
     */
    public String[] countHashedTokens(String s) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x231e5957;
        int h = 589191511;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // reverseBytes moves the char's two bytes into the top half of the int, so each char
            // changes a's high bits.
            a ^= Integer.reverseBytes(ch) ^ b;
            b += h - ch;
            h = this.seed ^ b;

            for (int q = 0; q < 4; q++) {
                // Compares whole words; reverseBytes puts q in the top byte, so each round tests a
                // different value.
                if ((Integer.reverseBytes(q) ^ a) == b) {
                    a = a ^ h ^ Integer.rotateRight(b, h & 0x1f);
                } else {
                    a = (h ^ q) + (a - h);
                }
            }

            cur.append(ch);
            // Closes a piece only when ((rotateLeft(h, 3) - b) ^ a) has its low three bits clear.
            if (((Integer.rotateLeft(h, 3) - b ^ a) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0)
            out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes x, y and seed into three ints p, q and r, then returns the gcd of two adjusted
     * magnitudes XORed with a mix of p, q and r. Swapping x and y keeps m but changes every term
     * that uses x alone, so the result need not match.
     */
    public long pairHash(int x, int y) {
        int m = x ^ y ^ this.seed;
        int last = Integer.bitCount(m) ^ 0x231e5797;

        for (int r = 2; r > 0; r--) {
            int t = (589191063 + last) * 41 - (m + x) * 59;
            m = last + t + 589191063 * last + t;
        }

        int p = m - (m * m + (m >> (this.seed & 0x1f)));
        int q = last - ((p | this.seed) ^ p & 0x31d);
        int r = 589191063 - (Integer.bitCount(this.seed) ^ p ^ Integer.rotateRight(p, q & 0x1f));

        // Math.abs on a long avoids the overflow of Math.abs(Integer.MIN_VALUE), and adding (p &
        // 0xff) + 1 keeps both operands at least 1, so the loop ends with a positive gcd.
        long ax = Math.abs((long) x) + (p & 0xff) + 1L;
        long ay = Math.abs((long) y) + (r & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (ay != 0L) {
            // Example: ax = 13, ay = 19 steps through (19, 13), (13, 6), (6, 1), (1, 0), leaving
            // gcd 1 in ax.
            long rem = ax % ay;
            ax = ay;
            ay = rem;
        }

        // The int term p ^ (rotateLeft(r, 27) + q) is sign-extended to long before the XOR, so a
        // negative mix flips all high 32 bits of the gcd.
        return ax ^ (p ^ Integer.rotateLeft(r, 27) + q);
    }

    /**
     * Scans the first 32 elements and returns the last index where rotateLeft(h, 18) ^ a ^ b
     * equals target, or -1. The state starts from target and steps once per element, so a hit
     * depends on every earlier element as well as arr[i]. A null or empty array returns -1.
     */
    public int findIndex(int[] arr, int target) {
        int a = this.seed ^ target;
        int b = Integer.bitCount(a) ^ 0x231e55e2;
        int h = 589190626;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int chosen = -1;

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int shift = a & 0x1f;
            int t = h ^ Integer.rotateLeft(b, shift);

            int k;
            // An unsigned shift of a, compared signed with x; the shift amount is a's own low five
            // bits.
            if (a >>> shift <= x) {
                b -= (b | a) ^ b & 0x81;
                k = (Integer.reverse(t) ^ a) - (a & 0x2ba ^ (a | b));
            } else {
                k = a + (b + t - (x ^ a));
            }

            h = t ^ (Integer.lowestOneBit(k) ^ k);
            b += (this.seed + b) * 509 - (b + h) * 249;
            for (int r = 2; r > 0; r--) {
                int s = k & 0x1f;
                b = k + k ^ (h + k) * 857 ^ Integer.rotateLeft(h, s) - Integer.rotateLeft(b, s);
            }
            a = (b << (this.seed & 0x1f)) + k;

            // Overwrites chosen on each hit instead of stopping, so later matches replace earlier
            // ones.
            if ((Integer.rotateLeft(h, 18) ^ a ^ b) == target)
                chosen = i;
        }
        return chosen;
    }

    /**
     * Hashes the first 64 chars of s, read from last to first, starting from the parameter seed
     * XORed with the field this.seed. A null s hashes as empty and returns the mix of the starting
     * state.
     */
    public int hashString(String s, int seed) {
        int a = seed ^ this.seed;
        int b = Integer.reverseBytes(a) ^ 0x231e5620;
        int h = 589190688;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            // Reads backward from n - 1, so for strings longer than 64 chars only the first 64
            // count.
            char ch = s.charAt(n - 1 - i);
            int t = h ^ b ^ b - ch;
            int phase = t + ch & 3;

            if (phase == 2) {
                Integer.highestOneBit(ch);
                Integer.rotateRight(t, a & 0x1f);
            }

            // The parameter seed only enters through a; the shifts below use the field's low five
            // bits.
            int u = b >>> (a & 0x1f);
            for (int r = 4; r > 0; r--) {
                u += (u + b) * 737;
                a -= (u + a) * 685 - Integer.rotateRight(b, this.seed & 0x1f);
            }
            b -= u >>> (this.seed & 0x1f);
            // h is rebuilt from u and the char each step; earlier chars reach it only through u,
            // which comes from a and b.
            h = u + (ch ^ u);
        }

        // Parsed as (rotateLeft(h, 6) - b) ^ a.
        return Integer.rotateLeft(h, 6) - b ^ a;
    }

    /**
     * Like findIndex, returns the last of the first 32 indices whose word rotateLeft(h, 5) ^ a ^ b
     * equals target, or -1; arr[i] enters only near the end of each step, through b.
     */
    public int findMatchIndex(int[] arr, int target) {
        int a = this.seed ^ target;
        int b = Integer.bitCount(a) ^ 0x231e5658;
        int h = 589190744;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int match = -1;

        for (int i = 0; i < n; i++) {
            int val = arr[i];

            // The left shift drops a's top (h & 0x1f) bits and fills zeros below.
            a <<= h & 0x1f;
            h ^= h >>> (b & 0x1f);
            int sh = h & 0x1f;

            if (h >>> sh >= b) {
                a ^= a - b + (Integer.reverseBytes(this.seed) ^ a);
                h -= b >>> sh;
            } else {
                b -= a * h;
            }

            // Two rotation amounts for the loop below, each used through its low five bits.
            int[] perm = {(b + h) * 251, h >> (a & 0x1f)};
            for (int k = 0; k < 2; k++) {
                a ^= Integer.rotateRight(h, perm[k] & 0x1f) + (b - a);
            }
            b -= (val + a) * 745 ^ h * h;

            if ((Integer.rotateLeft(h, 5) ^ a ^ b) == target)
                match = i;
        }

        return match;
    }

    /**
     * Cuts the first 64 chars of s into pieces in reading order, closing a piece when bits 1 and 2
     * of the mixed word are both clear (mask 6). Joining the pieces restores the prefix; null or
     * empty input gives an empty array.
     */
    public String[] splitSegments(String s) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x231e5899;
        int h = 589191321;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> outs = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int r = 4; r > 0; r--) {
                b ^= (this.seed + h) * 497;
                // A shift and a rotation by amounts taken from a and h; the shift discards a's top
                // bits each round.
                a = a << (a & 0x1f) ^ Integer.rotateLeft(a, h & 0x1f);
            }

            // The unsigned shift pulls h toward zero; with b & 0x1f = 31 only h's sign bit
            // survives, as 0 or 1.
            h >>>= b & 0x1f;
            int t = b + (b + ch) * 819;

            for (int q = 0; q < 3; q++) {
                a = t ^ h ^ t >> (this.seed & 0x1f);
            }

            b = (a >>> (this.seed & 0x1f)) - (t ^ Integer.highestOneBit(this.seed));
            a ^= Integer.rotateLeft(a, this.seed & 0x1f);
            cur.append(ch);

            // Parsed as ((rotateLeft(h, 13) - b) ^ a) & 6.
            if (((Integer.rotateLeft(h, 13) - b ^ a) & 6) == 0) {
                outs.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0)
            outs.add(cur.toString());
        return outs.toArray(new String[outs.size()]);
    }

    /**
     * Builds one mixed int per input element (the first 32) and returns them sorted; the input
     * values are not copied into the output. Each pass moves the best remaining value to position
     * p. With asc true that is the largest, so the result is non-increasing; asc false gives
     * non-decreasing order. Example with asc true: [3, 1, 2] becomes [3, 2, 1] once the p = 1 pass
     * swaps 1 and 2.
     */
    public int[] selectionSortCopy(int[] arr, boolean asc) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x231e57ed;
        int h = 589191149;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Parsed as b -= (h | b) ^ (h & 0x39f); & binds tighter than ^.
            b -= (h | b) ^ h & 0x39f;
            a += h * b + (v ^ b);
            h += Integer.rotateLeft(a, h & 0x1f) - (h << (this.seed & 0x1f));
            Integer.reverse(h);
            for (int q = 0; q < 3; q++) {
                b += b * b - (a ^ a);
            }
            // The stored value, rotateLeft(h, 17) ^ a ^ b, is what the sort then orders.
            out[i] = Integer.rotateLeft(h, 17) ^ a ^ b;
        }

        int p = 0;
        while (p < n) {
            int m = p + 1;
            int best = p;
            // Finds the extreme value in out[p..n-1]; the strict comparison keeps the first of
            // equal values as best.
            while (m < n) {
                if (asc ? out[m] > out[best] : out[m] < out[best])
                    best = m;
                m++;
            }
            // Swaps even when best == p, which leaves the array unchanged.
            int tmp = out[p];
            out[p] = out[best];
            out[best] = tmp;
            p++;
        }

        return out;
    }

    /**
     * Sorts each of the first 32 ints into one of five buckets keyed 0 to 4 by the mixed state,
     * storing v ^ b rather than v. The LinkedHashMap keeps keys in the order each bucket first
     * gets a value, and only buckets that got something appear. A null or empty array gives an
     * empty map.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] arr) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x231e5612;
        int h = 589190674;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            for (int k = 0; k < 2; k++) {
                // Signed comparison of a rotated copy of a with 28; in the else branch, b ^= b ^ k
                // sets b to k.
                if (Integer.rotateRight(a, b & 0x1f) >= 28) {
                    h -= Integer.bitCount(this.seed) ^ h;
                } else {
                    b ^= b ^ k;
                }
            }

            b = b + ((a + h) * 593 - (a ^ this.seed)) - this.seed * h - (a + v);
            // Masking with 0x7fffffff clears the sign bit before %, since a negative int gives a
            // negative remainder in Java. Example: a mixed word of -1 becomes 2147483647, and
            // 2147483647 % 5 = 2.
            int key = ((Integer.rotateLeft(h, 15) ^ a ^ b) & 0x7fffffff) % 5;

            // Creates the list on first use, so each key maps to exactly one list.
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }

            bucket.add(v ^ b);
        }

        return buckets;
    }

    /**
     * Counts keys built from each of the first 32 strings, trimmed, plus a hex suffix of a 5-bit
     * mix, so the same string can count under several keys depending on its position. A null
     * element counts as the empty string plus its suffix, and keys appear in first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x231e57da;
        int h = 589191130;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0; the hash only sets a shift amount, through its low five
            // bits.
            int hash = s == null ? 0 : s.hashCode();

            int m = a ^ ((h | b) ^ h & 0x112);
            int shift = hash & 0x1f;
            h += m >>> shift;

            // Two bits of m choose one of three updates; modes 2 and 3 share the last branch.
            int mode = m >> shift & 3;
            if (mode == 0) {
                m ^= h - b - h * h;
            } else if (mode == 1) {
                h -= (this.seed + b) * 585;
            } else {
                b ^= (m ^ m) - (b << (m & 0x1f));
            }

            a = m + (Integer.lowestOneBit(b) ^ h ^ h * h);

            // The suffix value is 0 to 31, written without leading zeros: for the string "ab ", 26
            // gives "ab1a" and 5 gives "ab5".
            String key = (arr[i] != null ? arr[i].trim() : "")
                    + Integer.toHexString((Integer.rotateLeft(h, 30) - b ^ a) & 0x1f);

            Integer prev = counts.get(key);
            // The first sighting stores 1; later ones add 1 to the stored count.
            int after = (prev == null ? 1 : prev + 1);
            counts.put(key, after);
        }

        return counts;
    }

    /**
     * Produces one byte per position for the first 32 bytes, from a state started from mask and
     * seed. Each output is the low eight bits of rotateLeft(c, 17) ^ a ^ b, and a null or empty
     * array gives an empty result.
     */
    public byte[] maskBytes(byte[] bytes, int mask) {
        int a = mask ^ this.seed;
        int b = Integer.reverseBytes(a) ^ 0x231e5914;
        int c = 589191444;

        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = bytes[i];

            int m = a * b;
            for (int k = 2; k > 0; k--) {
                // shift is 1 in the first round and 0 in the second.
                int shift = (k - 1) & 0x1f;
                if (m >>> shift <= b) {
                    b ^= (b | c) ^ b & 0x32e ^ b * b;
                } else {
                    c = Integer.rotateRight(c, shift) ^ m - (k - 1);
                }
            }

            // Shifts left by seed's low five bits; when those bits are 0, m << 0 = m and a becomes
            // 0.
            a = m - (m << (this.seed & 0x1f));
            b ^= (c ^ b) - (b - a);

            // The (byte) cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(c, 17) ^ a ^ b);
        }

        return out;
    }

    /**
     * Checksums up to 16 by 16 cells of g, skipping null rows and reading rows right to left, and
     * packs rotateLeft(h, 21) ^ a ^ b above h in a long. v enters only through b += b - v, so each
     * cell doubles b and subtracts its value.
     */
    public long checksumGrid(int[][] g) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x231e58e5;
        int h = 589191397;
        int rows = g == null ? 0 : Math.min(g.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = g[i];
            if (row == null)
                continue;
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int v = g[i][cols - 1 - j];
                // h is reset from seed and a on every cell, so it carries history only through a.
                h = this.seed * a;
                int t = a - (a ^ a ^ a + h);
                Integer.rotateRight(b, t & 0x1f);
                Integer.rotateRight(h, v & 0x1f);

                for (int k = 0; k < 3; k++) {
                    h ^= t - t;
                }

                a = t ^ t >> (b & 0x1f);
                // Sets b to 2b - v with wraparound; for b = 5 and v = 3, b becomes 7.
                b += b - v;

                for (int k = 0; k < 2; k++) {
                    int u = a - a ^ b + this.seed;
                    a = u + Integer.rotateLeft(u, this.seed & 0x1f);
                }
            }
        }

        return (long) (Integer.rotateLeft(h, 21) ^ a ^ b) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Like cumulativeHashes but subtracts each element's word, so out[i] is the wrapped negative
     * sum of words 0..i. Example: words 5 and 7 give out = [-5, -12].
     */
    public long[] accumulateHashes(int[] nums) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x231e55d8;
        int h = 589190616;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = nums[i];

            int m = a ^ (this.seed + b) * 479 + Integer.rotateLeft(a, h & 0x1f);
            int d = h - b;
            // XORing m with its bit-reversed copy makes r symmetric: bit k and bit 31 - k of r are
            // always equal.
            int r = Integer.reverse(m) ^ m;
            int shift = v & 0x1f;
            int t = h ^ r - (m >> shift);
            h = t - (Integer.rotateRight(t, shift) + (t >> (this.seed & 0x1f)));
            b = d ^ (m ^ h);

            // Compares the whole word bitCount(m) ^ h with m; the else branch runs only on exact
            // equality.
            if ((Integer.bitCount(m) ^ h) != m) {
                a = m - ((m | h) ^ m & 0x27c);
                h ^= h - a;
            } else {
                a = m + ((b + h) * 863 + (Integer.highestOneBit(m) ^ h));
            }

            // Subtracts the packed word, with (rotateLeft(h, 29) - b) ^ a as the high half and h
            // unsigned as the low half; long arithmetic wraps.
            acc -= (long) (Integer.rotateLeft(h, 29) - b ^ a) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Works like pairHash: mixes x, y and seed into p, q and r, takes the gcd of |x| + (p & 0xff)
     * + 1 and |y| + (r & 0xff) + 1, and XORs it with a sign-extended mix of p, q and r.
     */
    public long pairMix(int x, int y) {
        int m = x ^ y ^ this.seed;
        int b = Integer.reverse(m) ^ 0x231e570a;
        int h = 589190922;

        // Parsed as a = m ^ ((m + b) - (seed + m)); + and - bind tighter than ^.
        int a = m ^ m + b - (this.seed + m);

        for (int k = 2; k > 0; k--) {
            if (((a | b) ^ a & 0x2f1) >= 25) {
                h -= b ^ h;
            } else {
                a ^= Integer.rotateRight(b, b & 0x1f) - (h - this.seed);
            }
        }

        int p = (a ^ h) - (b << (b & 0x1f));
        int q = b - (Integer.rotateRight(p, h & 0x1f) ^ p - p);
        // h + (p - h) wraps back to p, so r equals p and both adjusted magnitudes draw on the same
        // low byte.
        int r = h + (p - h);

        // Both operands are at least 1, so the Euclid loop ends; for example t = 12, u = 8 steps
        // through (8, 4), (4, 0), giving gcd 4.
        long t = Math.abs((long) x) + (p & 0xff) + 1L;
        long u = Math.abs((long) y) + (r & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (u != 0L) {
            long rem = t % u;
            t = u;
            u = rem;
        }

        // The int term is sign-extended to long before the XOR with the gcd.
        return t ^ (p ^ Integer.rotateLeft(r, 19) + q);
    }

    /**
     * Cuts the first 64 chars of s into pieces in reading order, closing one when the low three
     * bits of rotateLeft(h, 3) ^ a ^ b are all clear. The pieces join back to the prefix; null or
     * empty input gives an empty array.
     */
    public String[] segmentText(String s) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x231e55a9;
        int h = 589190569;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> outs = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            a ^= Integer.highestOneBit(b) ^ b;
            int t = b + (((h | ch) ^ h & 0x28c) - (h + b));
            int u = t + ((a >> (a & 0x1f)) + (h + t));
            Integer.rotateRight(u, ch & 0x1f);

            for (int q = 0; q < 2; q++) {
                // Left shift by u's low five bits, then XOR with h's lowest set bit and a; runs
                // twice with the same u.
                h = h << (u & 0x1f) ^ (Integer.lowestOneBit(h) ^ a);
            }

            for (int r = 3; r > 0; r--) {
                // Signed comparison of h rotated by r with h itself; r takes 3, 2, 1.
                if (Integer.rotateLeft(h, r & 0x1f) <= h) {
                    h = (h + h) * 803;
                } else {
                    a ^= h >> (this.seed & 0x1f) ^ (u ^ h);
                }
            }

            b = u ^ (a ^ ch) - (a + a) * 795;
            h ^= (h | a) ^ h & 0xf;

            cur.append(ch);

            if (((Integer.rotateLeft(h, 3) ^ a ^ b) & 7) == 0) {
                outs.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0)
            outs.add(cur.toString());
        return outs.toArray(new String[outs.size()]);
    }

    /**
     * Maps one int to another through four fixed rounds and a final combine; x enters through a =
     * seed ^ x and again in d.
     */
    public int scrambleInt(int x) {
        int a = this.seed ^ x;
        int b = Integer.bitCount(a) ^ 0x231e55ea;
        for (int i = 4; i > 0; i--) {
            // a - (i - 1) subtracts 3, 2, 1 and then 0 over the rounds before the signed
            // comparison.
            if (a - (i - 1) <= 589190634)
                a = Integer.rotateRight(b, this.seed & 0x1f);
            else
                b -= Integer.lowestOneBit(this.seed) ^ 0x231e55ea;
        }
        int c = a - ((b | a) ^ b & 0x34b ^ (b + a) * 367);
        int d = (b ^ Integer.rotateLeft(c, 10)) + (((x | 0x231e55ea) ^ 0x182) - 589190506);

        // Parsed as (rotateLeft(constant, 2) + d) ^ c; the rotated constant is the same on every
        // call.
        return Integer.rotateLeft(589190634, 2) + d ^ c;
    }

    /**
     * Builds one mixed int per input element (the first 32) and insertion-sorts them; the outputs
     * are derived values, not the input values. With asc true the loop shifts smaller earlier
     * entries right, so the result is non-increasing; asc false gives non-decreasing order.
     * Example with asc true: [1, 3, 2] becomes [3, 1, 2] and then [3, 2, 1].
     */
    public int[] insertionSortCopy(int[] arr, boolean asc) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x231e57e7;
        int h = 589191143;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // Parsed as ((b | a) ^ (a & 0x1cc)) ^ ((b | h) ^ (b & 0x296)).
            int m = (b | a) ^ a & 0x1cc ^ ((b | h) ^ b & 0x296);

            for (int k = 0; k < 4; k++) {
                if ((a + a) * 701 > 11) {
                    a ^= (this.seed | h) ^ h & 0x1ef;
                } else {
                    a = Integer.highestOneBit(this.seed) ^ m;
                }
            }

            int t = h ^ (v ^ m) + (this.seed + h);
            int u = m - a;
            b = u - ((Integer.reverse(t) ^ u) + ((this.seed | u) ^ u & 0x330));
            h = t ^ (b ^ t);

            out[i] = Integer.rotateLeft(h, 24) - b ^ a;
        }

        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal outputs keep their relative
            // order.
            while (j >= 0 && (asc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            // Drops key into the gap left by the shifting; j + 1 is 0 when key goes first.
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Produces one byte per position for the first 32 bytes. Each input byte only sets the shift
     * amount in the inner loop, through its low five bits, and a null or empty array gives an
     * empty result.
     */
    public byte[] mixBytes(byte[] bytes, int mask) {
        int a = mask ^ this.seed;
        int b = Integer.bitCount(a) ^ 0x231e5851;

        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        int i = 0;

        while (i < n) {
            byte val = bytes[i];

            // low and the first part of t depend only on seed and a, not on the byte.
            int low = Integer.lowestOneBit(this.seed) ^ 0x231e5851;
            int t = (a ^ (low ^ 589191249 * this.seed)) - (this.seed + 589191249);

            int r = 4;
            while (r > 0) {
                r--;
                // val & 0x1f is 0 to 31 even for negative bytes, since the mask drops the
                // sign-extended high bits.
                b += b >>> (val & 0x1f);
                t ^= (0x231e5851 | r) ^ 0x50;
            }

            b ^= t;
            a = t + t;

            // The output is the low eight bits of (rotated constant + b) ^ a.
            out[i] = (byte) (Integer.rotateLeft(589191249, 1) + b ^ a);

            i++;
        }

        return out;
    }

    /**
     * Uses the same key scheme as countOccurrences with its own mixing. Each of the first 32
     * strings is trimmed (null as empty) and given a 0 to 1f hex suffix from the state, and the
     * map counts keys in first-seen order.
     */
    public Map<String, Integer> countTrimmedHex(String[] arr) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x231e5691;
        int h = 589190801;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hash = s == null ? 0 : s.hashCode();

            // reverseBytes(h) ^ a compared signed with h decides between resetting b and stirring
            // h.
            if ((Integer.reverseBytes(h) ^ a) < h) {
                b = a + h;
            } else {
                h ^= (this.seed + b) * 563 ^ ((h | a) ^ h & 0x2d0);
            }

            int k = 4;
            while (k > 0) {
                k--;
                if (((b | this.seed) ^ b & 0x256) == a) {
                    h -= (a | b) ^ a & 0x15d;
                } else {
                    a ^= Integer.bitCount(this.seed) ^ h;
                }
            }

            int m = ((a | a) ^ a & 0x2cf) - h * a;
            // The string hash sets the shift amount for b through its low five bits, and enters a
            // directly below.
            b ^= b << (hash & 0x1f);
            // m ^ m ^ m equals m, so this adds m rotated by a's low five bits.
            a += a - hash + Integer.rotateLeft(m ^ m ^ m, a & 0x1f);
            h = (this.seed + a) * 459;

            String key = (arr[i] != null ? arr[i].trim() : "")
                    + Integer.toHexString((Integer.rotateLeft(h, 21) + b ^ a) & 0x1f);

            Integer prev = counts.get(key);
            int after = (prev == null ? 1 : prev + 1);
            counts.put(key, after);
        }

        return counts;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 and divides by |b| + 1, where
     * b comes from the mixing state. Zero stays zero, NaN stays NaN, and the sign never changes,
     * since the factor and divisor are positive. Example: 10.0 with factor 4 and b = -9 gives 10 *
     * 4 / 10 = 4.0.
     */
    public double[] scaleDoubles(double[] arr) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x231e575f;
        int h = 589191007;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Casting the long to int keeps the low 32 bits of the IEEE 754 bit pattern.
            int low = (int) Double.doubleToLongBits(arr[i]);
            int t = a + ((b + low) * 587 + (h ^ b));
            int shift = t & 0x1f;
            Integer.rotateLeft(t, shift);
            for (int q = 0; q < 3; q++) {
                h ^= Integer.rotateRight(h, shift) ^ t >> shift;
            }
            a = t >> (low & 0x1f);
            b += (a + a) * 37 - (b ^ b);
            h ^= a - h ^ this.seed + b;

            // (... & 0x7f) + 1.0 gives 1.0 to 128.0, and Math.abs((double) b) + 1.0 is at least
            // 1.0; widening b first also avoids the int overflow of Math.abs(Integer.MIN_VALUE).
            out[i] = arr[i] * (((Integer.rotateLeft(h, 31) ^ a ^ b) & 0x7f) + 1.0)
                    / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Same scheme as selectionSortCopy with its own mixing: builds one int per input from the
     * input's bit-reversed value, then selection-sorts, so asc true gives non-increasing and asc
     * false non-decreasing order.
     */
    public int[] sortIntsSelection(int[] arr, boolean asc) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x231e57f7;
        int h = 589191159;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int t = b ^ (Integer.reverse(arr[i]) ^ h);

            for (int k = 0; k < 4; k++) {
                // t - t is zero and k is never negative, so this test is false and each of the
                // four rounds takes the else branch.
                if (t - t > k) {
                    a ^= a - h;
                } else {
                    h = (h ^ a) - (h + h) * 417;
                }
            }

            int shift = a & 0x1f;
            b = t + (h * t - Integer.rotateLeft(a, shift));
            a ^= h << (b & 0x1f) ^ b << shift;

            // Parsed as (rotateLeft(h, 4) - b) ^ a.
            out[i] = Integer.rotateLeft(h, 4) - b ^ a;
        }

        int p = 0;
        while (p < n) {
            int m = p + 1;
            int best = p;
            while (m < n) {
                if (asc ? out[m] > out[best] : out[m] < out[best])
                    best = m;
                m++;
            }

            int tmp = out[p];
            out[p] = out[best];
            out[best] = tmp;
            p++;
        }

        return out;
    }

    /**
     * Returns the last of the first 32 indices whose word (rotateLeft(h, 18) + b) ^ a equals
     * target, or -1 when none does or arr is null or empty.
     */
    public int findLastIndex(int[] arr, int target) {
        int a = this.seed ^ target;
        int b = Integer.reverse(a) ^ 0x231e5935;
        int h = 589191477;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int match = -1;

        for (int i = 0; i < n; i++) {
            int t = arr[i];

            // Parsed as (h - t) & 3, giving 0 to 3; each value picks one update of a or b.
            int phase = h - t & 3;
            if (phase == 0) {
                b += b ^ t;
            } else if (phase == 1) {
                a += h & 0x108 ^ (h | b);
            } else if (phase == 2) {
                Integer.reverseBytes(b);
            } else {
                b -= (b + b) * 957;
            }

            int u = b ^ t;
            int w = a * b;
            a = w ^ b - this.seed;
            b -= b - u + (this.seed ^ b);

            // Applies an extra stir of a only when the wrapped sum a + b is at most 1.
            if (a + b <= 1) {
                a -= ((b | a) ^ b & 0x1ea) - Integer.rotateRight(a, a & 0x1f);
            }

            // Parsed as h = (seed + a) ^ (b << (a & 0x1f)).
            h = this.seed + a ^ b << (a & 0x1f);

            if ((Integer.rotateLeft(h, 18) + b ^ a) == target)
                match = i;
        }

        return match;
    }

    /**
     * Produces one byte per position for the first 32 bytes, from a state started from mask and
     * seed. Each input byte, sign-extended, enters h, and the low eight bits of (rotateLeft(h, 6)
     * - b) ^ a are stored.
     */
    public byte[] encodeBytes(byte[] bytes, int mask) {
        int a = mask ^ this.seed;
        int b = Integer.reverseBytes(a) ^ 0x231e56e5;
        int h = 589190885;

        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte val = bytes[i];

            int t = h ^ (a + h) * 691 + h * a;
            b ^= a >>> (b & 0x1f);
            // val is sign-extended when added, so byte 0xFF counts as -1 here.
            h = (t + val) * 889 + t * this.seed;
            Integer.rotateRight(h, a & 0x1f);

            for (int r = 0; r < 4; r++) {
                a += Integer.lowestOneBit(b) ^ a;
            }

            // The low two bits of h rotated by the byte's low five bits; phases 2 and 3 share the
            // last branch.
            int phase = Integer.rotateLeft(h, val & 0x1f) & 3;
            if (phase == 0) {
                a += (b | b) ^ b & 0x308;
            } else if (phase == 1) {
                b = b + h - (h - h);
            } else {
                h -= b + a ^ h * a;
            }

            out[i] = (byte) (Integer.rotateLeft(h, 6) - b ^ a);
        }

        return out;
    }

    /**
     * Replaces each of the first 64 chars with one char from 32 to 95, keeping the same order, so
     * the output has min(length, 64) chars; null or empty input gives an empty string.
     */
    public String obscureString(String s) {
        int a = this.seed;
        Integer.reverse(a);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        int h = 589191456;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int m = (a | this.seed) ^ a & 0x174 ^ a + ch;
            a ^= m;
            // Parsed as (m - seed) & 3.
            int phase = m - this.seed & 3;
            if (phase == 0) {
                a -= a << (a & 0x1f);
            } else if (phase == 1) {
                m -= ch * h;
            } else {
                h += ch + m + (a + a);
            }

            h ^= Integer.rotateLeft(a, this.seed & 0x1f) - m * a;
            Integer.rotateRight(m, m & 0x1f);

            for (int q = 0; q < 3; q++) {
                // Each pass sets a to h + h, so after the loop a is 2h, wrapped.
                a = h + h;
            }

            // Six mixed bits plus 32 give codes 32 to 95; for example 0 becomes ' ' and 33 becomes
            // 'A'.
            sb.append((char) (((Integer.rotateLeft(h, 21) ^ a ^ m) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Maps each of the first 32 ints to a mixed int at the same index; a and b carry across
     * elements, so out[i] depends on arr[0..i].
     */
    public int[] mixInts(int[] arr) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x231e5645;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int t = arr[i];

            for (int k = 0; k < 4; k++) {
                // Signed comparison; the branch taken can change between the four rounds as a and
                // b move.
                if ((b ^ 0x231e5645) >= a) {
                    b ^= Integer.rotateRight(589190725, 5) + a * b;
                } else {
                    a = (b ^ this.seed) - Integer.rotateRight(b, this.seed & 0x1f);
                }
            }

            // t only sets a rotation amount, through its low five bits, so inputs that share those
            // bits act the same here.
            b += Integer.rotateRight(b, t & 0x1f) - (Integer.lowestOneBit(589190725) ^ a);
            int u = a - ((b | a) ^ b & 0x117 ^ (this.seed ^ b));
            a = u + Integer.rotateRight(589190725, u & 0x1f);

            // Parsed as (rotated constant + b) ^ a.
            out[i] = Integer.rotateLeft(589190725, 15) + b ^ a;
        }

        return out;
    }

    /**
     * Splits the first 64 chars of s, read from last to first, into a list of pieces with reversed
     * chars. A piece closes when bits 0 and 2 of the mixed word are both clear (mask 5). Joining
     * the pieces gives the reversed prefix; null or empty input gives an empty list.
     */
    public List<String> splitList(String s) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x231e566b;
        int h = 589190763;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            // Runs once, with j = 1, so h is set to a ^ 0, which is a.
            for (int j = 1; j > 0; j--) {
                b -= this.seed ^ a;
                h = a ^ (j - 1);
            }

            Integer.reverseBytes(ch);
            a = this.seed * h;
            int t = (h >> (b & 0x1f)) - (b ^ b);

            // Parsed as (h + t) & 3, picking one of four updates.
            int phase = h + t & 3;
            if (phase == 0) {
                h ^= t ^ h ^ a - a;
            } else if (phase == 1) {
                a += h << (t & 0x1f) ^ h + a;
            } else if (phase == 2) {
                t >>>= a & 0x1f;
            } else {
                a -= Integer.rotateLeft(t, h & 0x1f);
            }

            h -= (a ^ t) + (a >> (ch & 0x1f));
            b = (Integer.lowestOneBit(ch) ^ h) + (t >> (t & 0x1f)) ^ t;
            buf.append(ch);

            if (((Integer.rotateLeft(h, 7) + b ^ a) & 5) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0)
            parts.add(buf.toString());
        return parts;
    }

    /**
     * Returns the last of the first 32 indices whose mixed word equals key, or -1. Only a carries
     * from one element to the next, and each x enters both u and w.
     */
    public int searchIndex(int[] arr, int key) {
        int a = this.seed ^ key;
        Integer.reverseBytes(a);

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int x = arr[i];

            // Parsed as a ^ (constant + (a >>> 5)).
            int t = a ^ 1178382026 + (a >>> 5);
            // The low two bits of t shifted left by seed's low five bits. When those five bits are
            // 2 or more, the shift clears both low bits, phase is 0, and t is never replaced.
            int phase = t << (this.seed & 0x1f) & 3;
            if (phase != 0 && phase != 1) {
                t = 589191013 * this.seed;
            }

            int u = t + x;
            a = t - ((this.seed + u) * 517 ^ (t ^ this.seed));
            int w = u ^ (a ^ x) - x * 589191013;

            // Parsed as a ^ (rotated constant - w).
            if ((a ^ Integer.rotateLeft(589191013, 17) - w) == key)
                found = i;
        }

        return found;
    }

    /**
     * Returns the last of the first 32 indices whose word (rotateLeft(c, 14) - b) ^ a equals key,
     * or -1.
     */
    public int searchLastIndex(int[] arr, int key) {
        int a = this.seed ^ key;
        int b = Integer.reverseBytes(a) ^ 0x231e5785;
        int c = 589191045;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            b -= this.seed * a;
            // (a & 0x213) ^ a clears exactly the bits of 0x213 in a.
            a = a & 0x213 ^ (a | a);
            int t = c - ((a ^ a) + (Integer.reverseBytes(c) ^ a));

            for (int r = 4; r > 0; r--) {
                // Signed test on t shifted by r, which takes 4, 3, 2, 1.
                if (t << (r & 0x1f) <= t) {
                    t -= (a | t) ^ a & 0x2a;
                } else {
                    b -= b + t;
                }
            }

            c = t ^ (b + this.seed) * 37;
            // The signed comparison of the wrapped (b + b) * 541 with the element decides whether
            // b or a absorbs it; x enters a only in the else branch.
            if ((b + b) * 541 > x) {
                b = a * a ^ (Integer.highestOneBit(a) ^ a) + (b + c) * 311;
            } else {
                a = a + x + Integer.rotateRight(b, this.seed & 0x1f);
            }

            if ((Integer.rotateLeft(c, 14) - b ^ a) == key)
                found = i;
        }

        return found;
    }

    /**
     * Splits the first 64 chars of s, read from last to first, into pieces with reversed chars,
     * closing one when the low two bits of (rotateLeft(c, 27) - b) ^ a are clear. Joining the
     * pieces gives the reversed prefix; null or empty input gives an empty array.
     */
    public String[] splitParts(String s) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x231e5925;
        int c = 589191461;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            for (int k = 3; k > 0; k--) {
                if (Integer.rotateRight(a, this.seed & 0x1f) != b) {
                    a = Integer.bitCount(b) ^ b;
                } else {
                    c = c & 0x3c0 ^ (c | k) ^ b * k;
                }
            }

            // The shift amount is (a * b + b * ch) & 0x1f, so the char steers b's contribution.
            c = c - a - (a - b) + (b >>> (a * b + b * ch & 0x1f));

            // a is rebuilt from c each step, shifted unsigned by the char's low five bits.
            a = c >>> (ch & 0x1f);
            cur.append(ch);

            if (((Integer.rotateLeft(c, 27) - b ^ a) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }

        }
        if (cur.length() > 0)
            out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts each of the first 32 strings, trimmed with null as empty, under a key that appends a
     * 0 to 1f hex suffix from the mixing state; keys keep first-seen order.
     */
    public Map<String, Integer> countTrimmedTokens(String[] arr) {
        int b = Integer.bitCount(this.seed) ^ 0x231e5609;
        int h = 589190665;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hash = s == null ? 0 : s.hashCode();

            int m = b + b;
            int t = h ^ (h + m) * 213 + (Integer.lowestOneBit(m) ^ m);
            // b -= b - hash leaves b equal to the string's hash (0 for null).
            b -= b - hash;

            if ((t + t) * 529 > m) {
                h = (t + m) * 993;
            } else {
                h = t + Integer.rotateRight(t, t & 0x1f);
            }

            int phase = Integer.rotateRight(h, this.seed & 0x1f) & 3;
            if (phase != 0) {
                // Phase 1 adds m - hash; phases 2 and 3 add (b + h) * 571.
                b += phase != 1 ? (b + h) * 571 : m - hash;
            } else {
                m += hash + b - (Integer.highestOneBit(this.seed) ^ m);
            }

            String key = (arr[i] != null ? arr[i].trim() : "")
                    + Integer.toHexString((Integer.rotateLeft(h, 27) - b ^ m) & 0x1f);

            Integer prev = counts.get(key);
            int after = (prev == null ? 1 : prev + 1);
            counts.put(key, after);
        }

        return counts;
    }

    /**
     * Scans the first 32 elements and returns the largest index whose word (rotateLeft(c, 19) + b)
     * ^ a equals key, since each hit overwrites found; -1 when none matches.
     */
    public int searchFirst(int[] arr, int key) {
        int a = this.seed ^ key;
        int b = Integer.bitCount(a) ^ 0x231e5957;
        int c = 589191511;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int p = a - Integer.rotateRight(c, this.seed & 0x1f);
            b = (b ^ p * p) + (p >>> (c & 0x1f));
            Integer.rotateLeft(p, b & 0x1f);
            // Three subtractions of the same c ^ b, so p drops by 3 * (c ^ b), wrapped.
            for (int z = 3; z > 0; z--)
                p -= c ^ b;
            c -= (Integer.highestOneBit(c) ^ b) - ((p | x) ^ p & 0x386);
            // Parsed as a = p ^ (x + c).
            a = p ^ x + c;

            if ((Integer.rotateLeft(c, 19) + b ^ a) == key)
                found = i;
        }

        return found;
    }

    /**
     * Returns running sums of packed 64-bit words for the first 32 ints, so out[i] is the wrapped
     * sum of words 0..i; an empty or null array gives an empty result.
     */
    public long[] prefixHashes(int[] nums) {
        int a = this.seed;
        int b = 0x231e585e ^ Integer.reverse(a);

        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long cur = 0L;

        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int t = (a | v) ^ a & 0x310;

            Integer.lowestOneBit(b);
            // Four multiply-add rounds that use only b and seed.
            for (int z = 4; z > 0; z--)
                b = (b + this.seed) * 589;
            a += a - t;
            b ^= (v | t) ^ t & 0x6a ^ (Integer.reverse(this.seed) ^ a);

            // Each word has t zero-extended in the low half and (rotateLeft(t, 7) + b) ^ a in the
            // high half; & and << bind tighter than ^.
            cur += t & 0xffffffffL ^ (long) (Integer.rotateLeft(t, 7) + b ^ a) << 32;
            out[i] = cur;
        }

        return out;
    }

    /**
     * Passes x through a new HashMixer4's mixInt, then mixes that value with seed through one
     * three-way and one two-way branch into an int.
     */
    public int hashViaHelper(int x) {
        int v = new HashMixer4().mixInt(x);
        int a = this.seed ^ v;
        int b = Integer.bitCount(a) ^ 0x231e5946;
        int c = 0x231e5946 ^ a - b;
        int d = a + (((b | b) ^ b & 0x1a6) - (Integer.reverse(v) ^ a));

        // Parsed as (c + d) & 3; phases 2 and 3 share the last branch.
        int phase = c + d & 3;
        if (phase == 0) {
            c ^= Integer.highestOneBit(this.seed) ^ c ^ b + v;
        } else if (phase == 1) {
            b ^= (this.seed ^ d) - (Integer.reverseBytes(d) ^ c);
        } else {
            c += c + v;
        }

        if (((d | 1) ^ d & 0x14d) > b) {
            b = b * v - (Integer.highestOneBit(v) ^ c);
        } else {
            c ^= Integer.rotateRight(b, d & 0x1f) - (d ^ d);
        }

        // Operators apply as (rotateRight(b, b & 0x1f) + (d + c) * 89) ^ d ^ (rotateLeft(c, 1) +
        // b).
        return Integer.rotateRight(b, b & 0x1f) + (d + c) * 89 ^ d ^ Integer.rotateLeft(c, 1) + b;
    }

    /**
     * Replaces the first 64 chars, read from last to first, with one char each from 32 to 95. The
     * output is min(length, 64) chars in reversed input order; null or empty input gives an empty
     * string.
     */
    public String scrambleString(String s) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x231e55d7;
        int c = 589190615;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int t = a ^ (a ^ c ^ b + c);
            int u = b - ((this.seed | t) ^ t & 0x4e ^ (Integer.lowestOneBit(ch) ^ c));
            b = u ^ (u + c) * 437 - ((u | c) ^ u & 0x2f);

            int p = 2;
            // Each round sets b to -1887 * b (wrapped) and t to -t, so after two rounds t is back
            // at its starting value.
            while (p > 0) {
                p--;
                int d = b + b;
                b -= d + d * 943;
                t -= t + t;
            }

            a = t + ch ^ Integer.rotateLeft(c, this.seed & 0x1f);
            c ^= a + b;

            if (((a | b) ^ a & 0x125) >= 12) {
                b = (b - ch ^ (a + a) * 291) + (a + c - a * c);
            } else {
                c += a - ch - ch * b;
            }

            // Six bits plus 32 keep output codes in 32 to 95.
            sb.append((char) (((Integer.rotateLeft(c, 21) + b ^ a) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Mixes x, y and seed into one int through two conditional rounds; x also enters d and the
     * final rotation amount.
     */
    public int combineInts(int x, int y) {
        int m = y ^ x ^ this.seed;
        int b = Integer.reverseBytes(m) ^ 0x231e58fa;
        int c = 589191418;
        // m >>> 26 keeps m's top six bits, a value from 0 to 63.
        int a = m + ((m >>> 26) - (589191418 + b) * 593);
        int d = b - (589191426 + x);
        int z = 2;

        while (z > 0) {
            z--;

            if (((a | this.seed) ^ a & 0x326) >= 17) {
                a ^= (d + d) * 673 + (a << (d & 0x1f));
            } else {
                c += this.seed ^ d;
            }
        }

        int t = d - (this.seed + d + (a + d));
        int u = Integer.rotateLeft(a, x & 0x1f) ^ t;
        // Parsed as a ^ (rotateLeft(c, 17) - u).
        return a ^ Integer.rotateLeft(c, 17) - u;
    }

    /**
     * Hashes up to 16 by 16 cells of g, skipping null rows and reading rows right to left, and
     * packs (rotateLeft(h, 2) - b) ^ a above h in a long.
     */
    public long mixGrid(int[][] g) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x231e55aa;
        int h = 589190570;
        int rows = g == null ? 0 : Math.min(g.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = g[i];
            if (row == null)
                continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = g[i][cols - 1 - j];

                int t = b ^ ((b | v) ^ b & 0x28b) + (Integer.reverseBytes(a) ^ h);
                Integer.reverseBytes(a);
                for (int k = 0; k < 4; k++) {
                    t ^= a * h;
                }

                int u = t ^ t * t - (t ^ a);
                b = u ^ u + u;
                int s = 2;
                // Two rounds: b ^= h + v, then h ^= b ^ h, which sets h to b.
                while (s > 0) {
                    s--;
                    b ^= h + v;
                    h ^= b ^ h;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 2) - b ^ a) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Produces one byte per position for the first 32 bytes, from a state started from mask and
     * seed; each byte, multiplied by a, picks one of the updates through its low two bits.
     */
    public byte[] transformBytes(byte[] bytes, int mask)
    {
        int a = mask ^ this.seed;
        int b = Integer.reverseBytes(a) ^ 0x231e56f0;
        int c = 589190896;

        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // Parsed as (bytes[i] * a) & 3; the byte is sign-extended first, and the mask keeps
            // the result in 0 to 3.
            int r = bytes[i] * a & 3;

            if (r == 0) {
                b += a ^ c ^ c << (c & 0x1f);
            } else if (r == 1) {
                int d = c - a - (c ^ a);
                a -= d;
            } else if (r == 2) {
                b ^= (a | b) ^ a & 0xc6;
            } else if (r != 3) {
                a ^= Integer.rotateRight(b, a & 0x1f);
            } else {
                int d = (this.seed + a) * 805 ^ a - c;
                a -= d;
            }

            int t = c - a;
            // c ^ c is zero, so u is b ^ (t + (c ^ seed)).
            int u = (b ^ t + (c ^ this.seed)) + (c ^ c);
            b = u - (c >>> (c & 0x1f) ^ c + u);
            c ^= a + a + ((b | a) ^ b & 0x78);
            a -= (b + b) * 335 + (a - b);
            Integer.rotateRight(b, this.seed & 0x1f);

            for (int s = 0; s < 2; s++) {
                b = Integer.lowestOneBit(b) ^ c;
            }

            // The stored byte is the low eight bits of (rotateLeft(c, 22) - b) ^ a.
            out[i] = (byte) (Integer.rotateLeft(c, 22) - b ^ a);
        }

        return out;
    }
}
