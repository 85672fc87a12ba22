/*
 * Deterministic mixers turn ints, longs, bytes, doubles, strings, int grids and string maps into
 * scrambled scalars, packed longs, per-element arrays, token splits, bucket groupings and sorted
 * arrays. Each method starts a few local int state words from its arguments, seed and fixed
 * constants, and updates them with shifts, rotations, wrapping multiplications and branches chosen
 * from low bits. The array and string methods carry that state from one element to the next, so an
 * element's output can depend on every element before it. No method calls another method of the
 * class, and none writes a field, so calls may come in any order. Every method reads seed, so
 * reassigning it can change later results. mixWithHelper is the one method that reaches outside
 * the class, through MixingHasher.
 */
package app.hash99;

import app.hash47.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, longs, bytes, strings and maps,
 * all keyed by {@link #seed}. Inputs are capped (32 array elements, 16x16 grid
 * cells, 64 string characters) and null inputs are treated as empty.
 */
public final class HashMixer11 {
    /**
     * Public and non-final, so callers may reassign it between calls; each method reads its
     * current value at call time rather than a copy taken at construction.
     */
    public int seed = 728427;
    public final long salt;

    /**
     * Leaves seed at its field initializer, so two freshly built instances give identical results
     * for identical inputs until one of them has seed reassigned.
     */
    public HashMixer11() {
        salt = 449267815L;
    }

    /**
     * Maps one int to one int in straight-line code plus a fixed three-round loop, so its cost
     * does not depend on value. The loop branch compares Integer.reverse(round) with h; round 0
     * reverses to 0, and round 1 reverses to Integer.MIN_VALUE.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int reversed = Integer.reverseBytes(x);
        int h = 449268714;
        int s = reversed ^ 0x1ac74bea;
        int t = (x | 0x1ac74bea) ^ 0x3a0;
        for (int round = 0; round < 3; round++) {
            if ((Integer.reverse(round) ^ h) >= t) {
                h += (h + s) * 71;
            } else {
                s -= Integer.bitCount(h) ^ s ^ t + h;
            }
        }
        // Java binds >> tighter than ^, so this is s ^ ((seed * h) ^ (s >> (t & 0x1f))); the shift
        // is arithmetic, so a negative s fills with ones.
        int u = s ^ (seed * h ^ s >> (t & 0x1f));
        // & binds tighter than ^, so the left side is (h | value) ^ (h & 0x3a3), not ((h | value)
        // ^ h) & 0x3a3.
        if (((h | value) ^ h & 0x3a3) <= u) {
            t += h;
            u += h ^ value ^ (h ^ h);
        }
        // >>> shifts in zeros, unlike >>, so t = -8 shifted by 1 gives 0x7FFFFFFC rather than -4.
        int v = (t >>> (value & 0x1f)) + u * t;
        int w = t - (u + v);
        return Integer.rotateLeft(v, 27) - u ^ w;
    }

    /**
     * Derives one int per input element from state (mix, h, k) carried across elements, then sorts
     * those derived values. The returned array holds the derived values, not the inputs, and its
     * length is the capped input length. Because state carries over, reordering the input can
     * change every later output.
     */
    public int[] sortInsertion(int[] data, boolean descending) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 449268321;
        int k = reversed ^ 0x1ac74a61;
        // n is 0 for null, so the new array is empty and both loops are skipped.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            h ^= (mix + h) * 373;
            int t = mix ^ (k - h ^ (k ^ k));
            int u = t + (t ^ k ^ h + t);
            mix = u - ((Integer.lowestOneBit(h) ^ u) - ((k | v) ^ k & 0xe7));
            int round = 2;
            do {
                // Runs for round 2, then 1; the element enters as the rotate count v & 0x1f, which
                // keeps its low five bits, so 37 rotates by 5.
                k = k + (h * mix ^ Integer.rotateLeft(mix, v & 0x1f)) - (Integer.highestOneBit(round) ^ h);
            } while (--round > 0);
            arr[i] = Integer.rotateLeft(h, 27) ^ mix ^ k;
        }
        // Insertion sort: each key moves left past every larger value (smaller, when descending),
        // so equal values keep their order. Ascending on [5, 2, 4]: i = 1 shifts 5 right, giving
        // [2, 5, 4]; i = 2 shifts 5 again, giving [2, 4, 5].
        for (int i = 1; i < n; i++) {
            int key = arr[i];
            int j;
            // The j >= 0 test is evaluated first, so arr[-1] is never read; when the loop stops, j
            // + 1 is the slot the key belongs in.
            for (j = i - 1; j >= 0 && (descending ? arr[j] < key : arr[j] > key); j--) {
                arr[j + 1] = arr[j];
            }
            arr[j + 1] = key;
        }
        return arr;
    }

    /**
     * Hashes up to the first 64 characters of text under both seedIn and seed; x, h and r carry
     * over between characters, so character order affects the result. A character reaches the
     * state through Integer.bitCount(c) and Integer.highestOneBit(c); for 'a' (0x61) those are 3
     * and 0x40.
     */
    public int hashString(String text, int seedIn) {
        int x = seedIn ^ seed;
        int reversed = Integer.reverseBytes(x);
        int h = 449268547;
        int r = reversed ^ 0x1ac74b43;
        // Replaced before length is read, so a null text runs zero rounds and the result comes
        // from the initial x, h and r.
        if (text == null) {
            text = "";
        }
        int run = Math.min(text.length(), 64);
        for (int i = 0; i < run; i++) {
            char c = text.charAt(i);
            for (int j = 0; j < 4; j++) {
                if ((x ^ x) != h) {
                    r -= Integer.reverseBytes(r) ^ h;
                } else {
                    h ^= h - j + (Integer.bitCount(seed) ^ r);
                }
            }
            int bucket = h ^ (r + r) * 807;
            int[] pair = new int[2];
            pair[0] = r + seed;
            pair[1] = r - seed;
            for (int j = 0; j < 2; j++) {
                int value = pair[j];
            }
            r = (x + bucket) * 35;
            h = bucket ^ Integer.bitCount(c);
            x = h ^ h ^ (Integer.highestOneBit(c) ^ r);
        }
        return Integer.rotateLeft(h, 29) + r ^ x;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces in their original order. Each character
     * is appended to the current piece, and the piece closes when bit 1 of the mixed state is
     * clear. Joining the returned strings gives back that prefix, no piece is empty, and a null or
     * empty text yields an empty array.
     */
    public String[] splitTokens(String text) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int h = 449268467;
        int k = reversed ^ 0x1ac74af3;
        if (text == null) {
            text = "";
        }
        int run = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < run; i++) {
            char c = text.charAt(i);
            int t = mix + (mix - mix);
            k -= (h + h) * 145;
            for (int round = 3; round > 0; round--) {
                t -= (t | t) ^ t & 0x32d;
                k = (k ^ k) + t * h;
            }
            h += t * h ^ (k ^ k);
            // The character enters here through Integer.reverse(c), and below as the shift c &
            // 0x1f; for ' ' (0x20) that shift is 0.
            mix = Integer.rotateLeft(k, k & 0x1f) - (Integer.reverse(c) ^ k);
            int round = 4;
            do {
                k += mix << (c & 0x1f) ^ (mix ^ k);
                mix = h * round + (k + round) * 973;
            } while (--round > 0);
            cur.append(c);
            // Tested after the append, so the current character ends its piece; a masked value of
            // 2 keeps the piece open, and 0 or 1 closes it.
            if (((Integer.rotateLeft(h, 18) + k ^ mix) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Emits the trailing piece that no split closed; the length check keeps an empty builder
        // from adding an empty string.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Builds a list of pseudo-random longs whose length is count clamped to 0..64, so a negative
     * count gives an empty list and 100 gives 64. count also enters the state through seed ^
     * count, so lists for different counts can differ in their elements, not only in length.
     */
    public List<Long> makeLongList(int count) {
        int x = seed ^ count;
        int bits = Integer.bitCount(x);
        int h = 449267936;
        int s = bits ^ 0x1ac748e0;
        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, count));
        for (int i = 0; i < m; i++) {
            int t = x + (x + i + (x - h)) - h;
            int u = t + t;
            h ^= s - i ^ (s ^ h);
            int w = u - u * u;
            x = w - ((s << (s & 0x1f)) + (seed + w));
            // Java binds + tighter than &, so this is (x + x) & 3.
            int branch = x + x & 3;
            if (branch == 0) {
                x -= s - s ^ h << (h & 0x1f);
            } else if (branch == 1) {
                x -= (h + i) * 669 + (Integer.reverse(h) ^ s);
            } else if (branch == 2) {
                h -= Integer.rotateLeft(x, h & 0x1f) - (s - x);
            } else {
                s ^= s - h;
            }
            // The cast to long comes before << 32; an int shifted by 32 would be shifted by 0,
            // since Java masks int shift counts to five bits. Masking h with 0xffffffffL
            // zero-extends it, so h = -1 fills only the low word with 0xFFFFFFFF instead of
            // setting all 64 bits.
            out.add(((long) (Integer.rotateLeft(h, 17) ^ x ^ s) << 32) ^ (h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Assigns each of up to 32 elements to a bucket 0..14 chosen from the running state, and
     * stores v ^ k in that bucket's list. LinkedHashMap keeps buckets in first-use order, and each
     * list keeps input order. Buckets that receive nothing are absent, so null or empty data
     * returns an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] data) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int h = 449268667;
        int k = reversed ^ 0x1ac74bbb;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = data[i];
            h = h + (k + mix) * 267 + (Integer.highestOneBit(v) ^ mix);
            k ^= h - k - mix * h;
            int round = 4;
            do {
                if (((k | mix) ^ k & 0x1f1) < round) {
                    h = h ^ Integer.reverse(seed) ^ mix << (k & 0x1f);
                } else {
                    mix ^= (k + k) * 7 + (h + round) * 337;
                }
            } while (--round > 0);
            // Clearing the sign bit before % keeps the bucket non-negative, since Java's % takes
            // the sign of the dividend; a mixed value of -1 becomes 2147483647, and 2147483647 %
            // 15 is 7.
            int bucket = ((Integer.rotateLeft(h, 14) + k ^ mix) & 0x7fffffff) % 15;
            // The list is created on a bucket's first use and reused afterwards, so every element
            // with the same bucket lands in one list.
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bucket, lst);
            }
            // k changes from element to element, so two equal inputs can be stored as different
            // values.
            lst.add(v ^ k);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows and 16 cells per row into one long, row by row and left to right, with
     * state carried across cells and rows. Rows may have different lengths, and each is capped by
     * its own length. Null rows are skipped without touching the state, and a null grid returns
     * the value packed from the initial state.
     */
    public long hashGrid(int[][] grid) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int h = 449268183;
        int k = reversed ^ 0x1ac749d7;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // j stays below cols, which never exceeds row.length, so this read stays in
                    // bounds even for short rows.
                    int v = grid[i][j];
                    int round = 4;
                    do {
                        if (((mix | round) ^ mix & 0x12a) != k) {
                            k -= Integer.lowestOneBit(v) ^ k;
                        } else {
                            mix -= h * k ^ h << (mix & 0x1f);
                        }
                    } while (--round > 0);
                    int rotated = Integer.rotateLeft(mix, mix & 0x1f);
                    int t = rotated + (mix - seed);
                    int u = k + ((Integer.lowestOneBit(seed) ^ k) - (Integer.bitCount(k) ^ mix));
                    for (int step = 0; step < 2; step++) {
                        mix += Integer.rotateRight(u, u & 0x1f) ^ Integer.rotateLeft(u, t & 0x1f);
                        t -= (seed | mix) ^ mix & 0x2d2 ^ u * u;
                    }
                    mix = t ^ t;
                    int shift = t & 0x1f;
                    // >> is arithmetic, so a negative t fills with ones; the same count t & 0x1f
                    // drives the rotate, so t = 33 shifts and rotates by 1.
                    h = (t >> shift) + Integer.rotateLeft(t, shift);
                    k = u ^ (mix + h) * 185;
                }
            }
        }
        // Packs the combined word into the high 32 bits and h, zero-extended, into the low 32
        // bits, so the low half equals h bit for bit.
        return ((long) (Integer.rotateLeft(h, 14) ^ mix ^ k) << 32) ^ (h & 0xffffffffL);
    }

    /**
     * Derives one value per element from state carried across elements, then selection-sorts the
     * derived values in place. The output has the capped input length and holds derived values,
     * not the inputs.
     */
    public int[] sortSelection(int[] data, boolean descending) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int h = 449268201;
        int k = reversed ^ 0x1ac749e9;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        int[] res = new int[len];
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int round = 2;
            // Runs for round 2, then round 1. next is computed before the break test so the else
            // branch can use it: Integer.reverse(1) is Integer.MIN_VALUE, and Integer.reverse(0)
            // is 0.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // Compares mix shifted by h & 0x1f with mix itself; when that count is 0 the two
                // are equal and the first branch runs.
                if (mix << (h & 0x1f) <= mix) {
                    int masked = (seed | h) ^ h & 0x17e;
                    k = Integer.rotateLeft(k, k & 0x1f) ^ masked;
                } else {
                    mix = mix ^ Integer.reverse(next) ^ k << (k & 0x1f);
                }
                round = next;
            }
            h -= k ^ mix;
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateLeft(k, j & 0x1f) <= mix) {
                    k += seed;
                } else {
                    mix ^= ((k | mix) ^ k & 0x2c0) + ((k | h) ^ k & 0x23a);
                }
            }
            int t = mix * v;
            k -= t << (h & 0x1f);
            mix = t + ((Integer.reverse(h) ^ h) + (h ^ h));
            res[i] = Integer.rotateLeft(h, 15) + k ^ mix;
        }
        // Selection sort: each pass finds the smallest value from i onward (the largest, when
        // descending) and swaps it into position i. Ascending on [3, 1, 2]: pass 0 swaps 1 to the
        // front, giving [1, 3, 2]; pass 1 swaps 2 forward, giving [1, 2, 3].
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? res[j] > res[best] : res[j] < res[best]) best = j;
            }
            // When best equals i, the swap writes the same value back, so no separate check is
            // needed.
            int tmp = res[i];
            res[i] = res[best];
            res[best] = tmp;
        }
        return res;
    }

    /**
     * Same shape as sortSelection, but the state is mix and h. The element enters through the
     * shift v & 0x1f and through z - v, and the results are selection-sorted in a new array of the
     * capped length.
     */
    public int[] sortSelectionCopy(int[] data, boolean descending) {
        int mix = seed;
        Integer.reverse(mix);
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        int[] arr = new int[len];
        int h = 449268393;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int t = (mix + seed) * 527;
            Integer.bitCount(seed);
            for (int j = 0; j < 3; j++) {
                // t + t - (t - mix) equals t + mix in wrapping int arithmetic, so the three rounds
                // add 3 * mix to t.
                t = t + t - (t - mix);
            }
            int u = (t >> (h & 0x1f)) + (t + h);
            int w = h - seed * t;
            int shift = v & 0x1f;
            int z = w * u - (t + Integer.rotateLeft(t, shift) + w);
            mix = u ^ z - v;
            h = Integer.reverse(w) ^ mix ^ z >> shift;
            arr[i] = Integer.rotateLeft(h, 15) - z ^ mix;
        }
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? arr[j] > arr[best] : arr[j] < arr[best]) best = j;
            }
            int tmp = arr[i];
            arr[i] = arr[best];
            arr[best] = tmp;
        }
        return arr;
    }

    /**
     * Walks the grid like hashGrid, up to 16 by 16 cells in row order with null rows skipped. Here
     * k starts from the bit count of seed, and each cell enters through (v + mix) * 877. mix is
     * never reassigned in the loop, so h and k alone carry state between cells.
     */
    public long hashRows(int[][] grid) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 449268324;
        int k = bits ^ 0x1ac74a64;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = grid[i][j];
                    int t = k - h;
                    int u = k + (seed + k + (v + mix) * 877);
                    int w = t ^ Integer.rotateLeft(mix, t & 0x1f);
                    k = u ^ Integer.rotateLeft(mix, u & 0x1f);
                    h = w - (mix * mix ^ (seed ^ w));
                    for (int step = 0; step < 3; step++) {
                        // k * k wraps on overflow and can be zero or negative, so k = 65536 gives
                        // k * k = 0.
                        if (k * k <= mix) {
                            k = ((k | h) ^ h & 0x38) + Integer.rotateRight(h, h & 0x1f);
                        } else {
                            h += (mix >> (k & 0x1f)) + (h + h);
                        }
                    }
                }
            }
        }
        // Same packing as hashGrid: a combined word in the high 32 bits and h, zero-extended, in
        // the low 32 bits.
        return ((long) (Integer.rotateLeft(h, 15) + k ^ mix) << 32) ^ (h & 0xffffffffL);
    }

    /**
     * Hashes up to 32 longs, each folded to an int first; h and mix carry state between elements,
     * and a null array returns the value built from the initial state.
     */
    public long hashLongs(long[] data) {
        int mix = seed;
        int h = Integer.reverse(mix) ^ 0x1ac74b92;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long v = data[i];
            // >>> binds tighter than ^, so the high half is XORed into the low half before the
            // cast keeps the low 32 bits; 0x0000000300000005L folds to 3 ^ 5 = 6.
            int folded = (int) (v ^ v >>> 32);
            int t = mix + (h - seed);
            // h * t wraps on overflow, so the threshold is compared against the wrapped product.
            if (h * t <= 449268626) {
                int shifted = h - ((seed + 449268626) * 783 ^ h << (folded & 0x1f));
                h = shifted - Integer.rotateLeft(shifted, t & 0x1f);
            } else {
                t ^= seed ^ h;
            }
            // All four terms are fixed before the loop below starts, so the loop's updates to h do
            // not feed back into them.
            int[] terms = {seed + 449268626, h << (folded & 0x1f), Integer.lowestOneBit(folded) ^ t, (t + h) * 193};
            for (int j = 0; j < 4; j++) {
                int term = terms[j];
                h += h - term - term * h;
            }
            int u = t - (Integer.highestOneBit(t) ^ t);
            mix = u & 4 ^ (u | seed);
            h -= Integer.bitCount(folded) ^ mix ^ ((seed | mix) ^ mix & 0x2ad);
        }
        return ((long) (Integer.rotateLeft(449268626, 29) + h ^ mix) << 32) ^ (449268626 & 0xffffffffL);
    }

    /**
     * Walks the first 64 characters from the last one back to the first. For each character it
     * adds 1 to 4 to one of three counters chosen by the mixed state, so the counters sum to
     * between run and 4 * run. A 10-character string gives a total of 10 to 40, and null or empty
     * input gives {0, 0, 0}.
     */
    public int[] countChars(String s) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 449267838;
        int k = bits ^ 0x1ac7487e;
        if (s == null) s = "";
        int run = Math.min(s.length(), 64);
        int[] counts = new int[3];
        for (int i = 0; i < run; i++) {
            // Index run - 1 is read first, so for a 100-character string the walk covers indexes
            // 63 down to 0, not the last 64 characters.
            char c = s.charAt(run - 1 - i);
            h ^= c * h ^ (mix + seed) * 811;
            mix += k + k + ((h | h) ^ h & 0x3b1);
            k = Integer.rotateRight(k - (mix + mix ^ ((mix | h) ^ mix & 0x255)), seed & 0x1f) + (h + h);
            for (int j = 0; j < 3; j++) {
                int shift = k & 0x1f;
                if (Integer.rotateRight(h, shift) > mix) {
                    k += (seed + k) * 535;
                } else {
                    mix = (mix + j) * 841 + Integer.rotateLeft(h, shift);
                }
            }
            // (k & 3) + 1 gives 1..4, and the sign-cleared value % 3 picks slot 0..2; -1 becomes
            // 2147483647, which % 3 is 1.
            counts[((Integer.rotateLeft(h, 23) ^ mix ^ k) & 0x7fffffff) % 3] += (k & 3) + 1;
        }
        return counts;
    }

    /**
     * Produces one byte per input byte, up to 32, from state started from x ^ seed and carried
     * across bytes. The result goes into a new array, and data is only read.
     */
    public byte[] mixBytes(byte[] data, int x) {
        int k = x ^ seed;
        int bits = Integer.bitCount(k);
        int h = 449268211;
        int s = bits ^ 0x1ac749f3;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int t = h - (h + h - Integer.rotateRight(k, seed & 0x1f)) ^ (s + s ^ (s + k) * 747);
            s = (s + t) * 957 - (k - t);
            Integer.rotateLeft(k, b & 0x1f);
            Integer.highestOneBit(b);
            for (int j = 0; j < 3; j++) {
                // Each round multiplies t by the current k and XORs the product in, so k changes
                // three times per byte.
                k ^= t * k;
            }
            int round = 2;
            do {
                t = t & 0x35e ^ (t | s) ^ s * k;
                s ^= t - t;
            } while (--round > 0);
            h = (t ^ (seed ^ t) - (Integer.highestOneBit(t) ^ s)) - (((k | k) ^ k & 0x393) - (s - seed));
            // The (byte) cast keeps only the low 8 bits, so 0x1FF becomes 0xFF, which is -1.
            bytes[i] = (byte) (Integer.rotateLeft(h, 22) - s ^ k);
        }
        return bytes;
    }

    /**
     * Hashes the first 64 characters of text under seedIn and seed into one int. x, h and s carry
     * over between characters, and each character enters through x + c and as the rotate count c &
     * 0x1f, so the order of characters affects the result.
     */
    public int mixString(String text, int seedIn) {
        int x = seedIn ^ seed;
        int reversed = Integer.reverseBytes(x);
        int h = 449267884;
        int s = reversed ^ 0x1ac748ac;
        if (text == null) text = "";
        int run = Math.min(text.length(), 64);
        for (int i = 0; i < run; i++) {
            char c = text.charAt(i);
            int[] terms = new int[4];
            int shift = h & 0x1f;
            // The shift count h & 0x1f also comes from h, so h = 3 subtracts 3 << 3 = 24.
            x -= h << shift;
            terms[0] = x >>> shift;
            terms[1] = h * seed;
            terms[2] = seed ^ x;
            terms[3] = x * s;
            for (int j = 0; j < 4; j++) {
                int term = terms[j];
            }
            // Parses as (x << (s & 0x1f)) ^ (x + c), because + binds tighter than <<, and both
            // bind tighter than ^.
            int t = x << (s & 0x1f) ^ x + c;
            h = t + (t ^ s);
            for (int step = 3; step >= 0; step--) {
                s += Integer.rotateRight(s, c & 0x1f);
                // step runs 3, 2, 1, 0; at step 0 this leaves x * 903.
                x = (x + step) * 903 - x * step;
            }
        }
        return Integer.rotateLeft(h, 11) ^ x ^ s;
    }

    /**
     * Returns running totals: arr[i] holds the total after subtracting one term for each element
     * 0..i, so the last slot holds the whole sum of subtractions. long arithmetic wraps silently
     * on overflow. The element reaches its term through Integer.bitCount(v) in the comparison
     * below.
     */
    public long[] longsFromInts(int[] data) {
        int h = Integer.reverse(seed) ^ 0x1ac7496d;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        long[] arr = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            Integer.rotateLeft(h, seed & 0x1f);
            Integer.reverseBytes(449268077);
            for (int j = 0; j < 3; j++) {
                // Three rounds of h ^= h << 9 advance h once per element, whatever the element's
                // value, so h depends only on how many elements came before.
                h ^= h << 9;
            }
            // << and & bind tighter than ^, so the subtrahend is (term << 32) ^ (449268077 &
            // 0xffffffffL). The long cast comes before the shift, so the term lands in the high 32
            // bits.
            total -= (long) (((Integer.bitCount(v) ^ h) != 1619351657 ? Integer.rotateLeft(449268077, h & 0x1f)
                    : (h ^ 0x60855869) + 1619351657) ^ Integer.rotateLeft(449268077, 25) ^ h) << 32
                    ^ 449268077 & 0xffffffffL;
            // Stored after the subtraction, so arr[0] already includes the first element's term.
            arr[i] = total;
        }
        return arr;
    }

    /**
     * Passes value through MixingHasher.scrambleValue on a new helper instance each call, then
     * mixes that result with seed through one branch and a final combine.
     */
    public int mixWithHelper(int value) {
        int b = new MixingHasher().scrambleValue(value);
        int x = seed ^ b;
        int s = 0x1ac7497c ^ Integer.bitCount(x);
        int t = (s | x) ^ s & 0x10d;
        // x + t wraps on overflow, so a large positive sum can become negative and take the first
        // branch.
        if (x + t < 24) {
            t ^= (t | s) ^ t & 0xef ^ (seed ^ x);
        } else {
            x -= Integer.highestOneBit(t) ^ s;
        }
        int r = b * t ^ x * s;
        return r - (t - seed + ((t | t) ^ t & 0x1bf)) ^ Integer.rotateLeft(t, 15) + (s ^ (r ^ seed));
    }

    /**
     * Derives one value per position from state carried across positions, then insertion-sorts the
     * derived values. The output length equals the capped input length.
     */
    public int[] sortInsertionAlt(int[] data, boolean descending) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int h = 449268126;
        int k = reversed ^ 0x1ac7499e;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = data[i];
            for (int j = 0; j < 3; j++) {
                if (seed + mix >= 24) {
                    k = mix - mix - ((h | mix) ^ h & 0x196);
                } else {
                    h -= (mix + mix) * 483;
                }
            }
            int t = (h + seed) * 121 - (k + seed) * 553;
            h = t ^ (t + t) * 559 - ((mix | k) ^ mix & 0x1b8);
            k -= Integer.rotateLeft(h, seed & 0x1f);
            out[i] = Integer.rotateLeft(h, 2) - k ^ mix;
        }
        // Same stable insertion sort as sortInsertion, with the comparison reversed for descending
        // order.
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds each of up to 32 longs to an int, mixes it into h, k and mix with one of four updates
     * per element, and finally packs h and the combined state into one long.
     */
    public long mixLongs(long[] arr) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int h = 449268805;
        int k = reversed ^ 0x1ac74c45;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            // Same fold as hashLongs: the high half is XORed into the low half, then the low 32
            // bits are kept.
            int folded = (int) (v ^ v >>> 32);
            int t = mix + (mix - folded);
            for (int j = 0; j < 3; j++) {
                // Adds k - folded when rotating h by k & 0x1f changes h, and (h + t) * 843
                // otherwise; a rotation leaves h unchanged when the count is 0 or h is 0 or -1.
                h += Integer.rotateRight(h, k & 0x1f) != h ? k - folded : (h + t) * 843;
            }
            // Precedence makes this (h * k) & 3, a value 0..3, so exactly one of the four branches
            // below runs per element.
            int branch = h * k & 3;
            if (branch == 0) {
                t -= h << (h & 0x1f) ^ (Integer.reverseBytes(h) ^ t);
            } else if (branch == 1) {
                h += h + k - (Integer.lowestOneBit(h) ^ t);
            } else if (branch == 2) {
                h = t - folded;
            } else {
                h ^= Integer.rotateRight(t, k & 0x1f) + (h - k);
            }
            mix = t ^ ((k | h) ^ k & 0xa7) + (k >> (seed & 0x1f));
            h = (h ^ (Integer.lowestOneBit(h) ^ mix) - ((mix | k) ^ mix & 0x3b3)) - (Integer.lowestOneBit(seed) ^ k);
        }
        return ((long) (Integer.rotateLeft(h, 20) - k ^ mix) << 32) ^ (h & 0xffffffffL);
    }

    /**
     * Combines x, i and seed into one int in straight-line code with no loops, so its cost does
     * not depend on the inputs.
     */
    public int combinePair(int x, int i) {
        int k = i ^ x ^ seed;
        int reversed = Integer.reverse(k);
        int h = 449267858;
        int t = k + (reversed ^ 0x1ac74892) * seed;
        int u = t + 449267858;
        int branch = (t ^ t) & 3;
        if (branch == 0) {
            t ^= Integer.lowestOneBit(seed) ^ t;
        } else if (branch == 1) {
            h = (x ^ u) - Integer.rotateLeft(u, u & 0x1f);
        } else if (branch == 2) {
            t -= Integer.rotateRight(449267858, seed & 0x1f);
        } else if (branch == 3) {
            t -= t ^ u;
        } else {
            h = 0x1ac74892 ^ 449267858 * t;
        }
        return Integer.rotateLeft(h, 31) ^ t ^ u;
    }

    /**
     * Walks the grid like hashGrid, up to 16 rows and 16 cells with null rows skipped, but reads
     * each row from its last capped cell back to the first. A 20-cell row is read at indexes 15
     * down to 0, so reversing a row can change the hash.
     */
    public long hashGridReversed(int[][] grid) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 449268251;
        int k = bits ^ 0x1ac74a1b;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = grid[i][cols - 1 - j];
                    for (int round = 3; round > 0; round--) {
                        h -= Integer.bitCount(mix) ^ k;
                        k += (h + mix) * 191 ^ h >> (mix & 0x1f);
                    }
                    int t = mix - ((seed + h) * 53 + (k + v));
                    int u = h + (Integer.rotateLeft(t, t & 0x1f) + t * h);
                    int w = t - t * v;
                    // (w ^ seed) & 3 is 0..3, so one of the four numbered branches runs for each
                    // cell.
                    int branch = (w ^ seed) & 3;
                    if (branch == 0) {
                        u = (u & 0x1b9 ^ (u | k)) + ((k | k) ^ k & 0x1fc);
                    } else if (branch == 1) {
                        k -= u + k - (u ^ w);
                    } else if (branch == 2) {
                        k ^= Integer.reverseBytes(seed);
                    } else if (branch == 3) {
                        k = k + w ^ Integer.rotateLeft(u, k & 0x1f);
                    } else {
                        k += k * u;
                    }
                    h = u - ((v | w) ^ w & 0x1be);
                    mix = w - (Integer.lowestOneBit(k) ^ w);
                }
            }
        }
        return ((long) (Integer.rotateLeft(h, 8) + k ^ mix) << 32) ^ (h & 0xffffffffL);
    }

    /**
     * Combines x, i and seed into one int, choosing one of four updates from (seed ^ t) & 3, then
     * folding s, h and w together.
     */
    public int combineIndexed(int x, int i) {
        int k = i ^ x ^ seed;
        int reversed = Integer.reverse(k);
        int h = 449268033;
        int s = reversed ^ 0x1ac74941;
        // Integer.highestOneBit of the positive constant is a fixed power of two, so t here
        // depends only on k.
        int t = k - (Integer.highestOneBit(449268033) ^ k);
        int branch = (seed ^ t) & 3;
        if (branch == 0) {
            t = Integer.lowestOneBit(t) ^ s;
        } else if (branch == 1) {
            t += (s | x) ^ s & 0x9e;
        } else if (branch == 2) {
            h = 449268033 - (s * 449268033 + (t + 449268033));
        } else if (branch == 3) {
            s += s - x - (s - t);
        } else {
            h = 449268033 - 449268033 * x;
        }
        int u = t + (s >> (x & 0x1f)) - s;
        int w = u - (s ^ u);
        return Integer.rotateLeft(s - seed ^ h + x, 5) + s ^ w;
    }

    /**
     * Maps value to one int: value is folded with seed, bit-reversed, and passed through a
     * threshold branch and two multiply rounds. value is also added again directly in the final
     * combine.
     */
    public int scrambleInt(int value) {
        int x = seed ^ value;
        int s = Integer.reverse(x) ^ 0x1ac74b77;
        int t = s - (449268599 - seed);
        int u = x - (t + t) * 257;
        int w;
        // The shift can push bits out of t and flip its sign; t = 1 shifted by 31 gives
        // Integer.MIN_VALUE, which is <= 1.
        if (t << (seed & 0x1f) <= 1) {
            w = 449268599 - (Integer.rotateRight(t, 23) - 1790906031);
        } else {
            w = Integer.bitCount(u) ^ t;
        }
        Integer.rotateRight(u, t & 0x1f);
        for (int j = 0; j < 2; j++) {
            // Two rounds of (w + t) * 769, each wrapping on overflow.
            w = (w + t) * 769;
        }
        return Integer.rotateLeft(w, 20) ^ u + ((value + t) * 297 ^ u - w) ^ t;
    }

    /**
     * Emits one character per input character, up to 64, each taken from the running state. The
     * output length equals min(s.length(), 64), and null or empty input gives an empty string.
     */
    public String encodeAscii(String s) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int h = 449268019;
        int k = reversed ^ 0x1ac74933;
        if (s == null) s = "";
        int run = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < run; i++) {
            s.charAt(i);
            mix ^= Integer.rotateRight(k, mix & 0x1f);
            h -= k & 0x1d2 ^ (k | seed);
            k = mix - seed + (h ^ h);
            for (int j = 0; j < 3; j++) {
                if ((k + k) * 827 <= k) {
                    k ^= (h + k) * 333;
                } else {
                    h -= seed * h;
                }
            }
            // Maps into the printable range ' '..'_'
            out.append((char) (((Integer.rotateLeft(h, 5) - k ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Cuts the first 64 characters into pieces while walking from index run - 1 back to 0, so each
     * piece holds characters in that reversed order. Joining the pieces gives the prefix reversed:
     * "abc" joins back to "cba". A piece closes when bits 0 and 2 of the mixed value are both
     * clear, and no piece is empty.
     */
    public String[] splitTokensReversed(String s) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 449268790;
        int k = bits ^ 0x1ac74c36;
        if (s == null) s = "";
        int run = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < run; i++) {
            char c = s.charAt(run - 1 - i);
            int t = k - ((k ^ c) - (Integer.lowestOneBit(mix) ^ mix));
            int rotated = Integer.rotateLeft(mix, t & 0x1f);
            mix = rotated + (h - h + (rotated + h) * 201);
            h = h & 0x2db ^ (h | mix);
            k = t - (h + c) * 523;
            // A single round with next = 0, so k += k - next doubles k.
            for (int round = 1; round > 0; round--) {
                int next = round - 1;
                h ^= mix * k - (mix - h);
                k += k - next;
            }
            cur.append(c);
            if (((Integer.rotateLeft(h, 25) - k ^ mix) & 5) == 0) {
                result.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) result.add(cur.toString());
        return result.toArray(new String[result.size()]);
    }

    /**
     * Groups like groupByBucket but with three buckets, 0..2, in a TreeMap, so keys come back in
     * ascending order whichever bucket was used first. Each list keeps input order and stores v ^
     * k.
     */
    public Map<Integer, List<Integer>> groupTreeByBucket(int[] data) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int h = 449268368;
        int k = reversed ^ 0x1ac74a90;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = data[i];
            // >> is arithmetic, so a negative h stays negative after the shift and takes the first
            // branch.
            if (h >> (seed & 0x1f) <= 1) {
                mix = (h << (k & 0x1f)) - (mix >> (mix & 0x1f));
            } else {
                k += (h << (k & 0x1f)) + (Integer.reverse(k) ^ k);
            }
            k += Integer.rotateLeft(mix, mix & 0x1f) + (mix - mix);
            mix = (h + v) * 337;
            h -= h * k;
            // The sign-cleared value % 3 gives 0..2; 2147483647 gives 1.
            int key = ((Integer.rotateLeft(h, 23) - k ^ mix) & 0x7fffffff) % 3;
            List<Integer> list = out.get(key);
            if (list == null) {
                list = new ArrayList<>();
                out.put(key, list);
            }
            list.add(v ^ k);
        }
        return out;
    }

    /**
     * Maps x with seed to one int through a threshold branch on u > k and a closing four-round
     * loop.
     */
    public int mixSeed(int x) {
        int k = seed ^ x;
        int s = Integer.reverse(k) ^ 0x1ac749e4;
        // Precedence makes this s ^ (449268196 >> (s & 0x1f)), so the shift applies to the
        // constant, not to s.
        int t = s ^ 449268196 >> (s & 0x1f);
        int u = t - 449268196;
        int w;
        if (u > k) {
            t -= (k + 449268196) * 809 + u;
            w = 0x1ac749e4 ^ t ^ (t ^ k);
        } else {
            w = k + x - (k + k);
        }
        int diff = 449268196 - w;
        int p = t ^ diff;
        int q = diff ^ Integer.rotateRight(k, seed & 0x1f) + (x ^ k);
        Integer.highestOneBit(p);
        for (int j = 0; j < 4; j++) {
            k ^= p - q;
        }
        return Integer.rotateLeft(q, 29) - p ^ k;
    }

    /**
     * Maps each of up to 32 elements to one output int from state carried across elements. One of
     * four updates is chosen per element from (h * seed) & 3, and the element is read inside the
     * branches.
     */
    public int[] transformInts(int[] data) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 449268535;
        int k = bits ^ 0x1ac74b37;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] result = new int[n];
        for (int j = 0; j < n; j++) {
            int v = data[j];
            for (int round = 1; round > 0; round--) {
                // - binds tighter than >>>, so this is (h - (...)) >>> (k & 0x1f), a logical shift
                // that fills with zeros.
                h = h - (Integer.reverseBytes(mix) ^ mix) >>> (k & 0x1f);
            }
            int t = mix ^ k + k - (k >> (h & 0x1f));
            h -= Integer.rotateLeft(h, t & 0x1f) - Integer.rotateRight(t, k & 0x1f);
            int branch = h * seed & 3;
            if (branch == 0) {
                k += t << (v & 0x1f) ^ t * k;
            } else if (branch == 1) {
                t ^= v + h ^ (seed + k) * 737;
            } else if (branch == 2) {
                k -= (t | k) ^ t & 0x2ab ^ Integer.rotateRight(k, h & 0x1f);
            } else {
                t += (t << (seed & 0x1f)) + (t >> (v & 0x1f));
            }
            mix = t - (((k | h) ^ k & 0x160) + (t >> (t & 0x1f)));
            result[j] = Integer.rotateLeft(h, 27) + k ^ mix;
        }
        return result;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b|, each raised by a state-derived amount, and XORs the
     * gcd with a mixing term. Both operands are at least 1 and each remainder is smaller than its
     * divisor, so the loop ends for any input.
     */
    public long gcdMix(int a, int b) {
        int mix = a ^ b ^ seed;
        int rev = Integer.reverse(mix) ^ 0x1ac74ada;
        int t = 449268442 - seed + (seed + mix);
        int t2 = t + (Integer.bitCount(rev) ^ t);
        int t3 = rev + mix;
        int tmp;
        if (t3 > t2) {
            tmp = seed * mix;
        } else {
            tmp = rev - mix + t2;
        }
        int tmp2 = tmp ^ t3 * tmp;
        // Math.abs is applied after widening to long, so Integer.MIN_VALUE gives 2147483648
        // instead of staying negative; adding (mix & 0xff) + 1 puts the operand 1..256 above |a|.
        long first = Math.abs((long) a) + (mix & 0xff) + 1L;
        long second = Math.abs((long) b) + (tmp2 & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            // Trace with first = 13 and second = 19: the pairs go (19, 13), (13, 6), (6, 1), (1,
            // 0), and once first is 0 the method returns prev = 1, the gcd, XORed with the mixing
            // term.
            long prev = first;
            first = second;
            if (first == 0L) {
                return prev ^ (mix ^ Integer.rotateLeft(tmp2, 18) - t3);
            }
            second = prev % first;
        }
    }

    /**
     * Same output shape as makeLongList, with length clamped to 0..64. Here the state starts from
     * seed ^ length byte-reversed, and the low 32 bits of each long come from v28.
     */
    public List<Long> makeLongListAlt(int length) {
        int v18 = seed ^ length;
        int v20 = 0x1ac749db ^ Integer.reverseBytes(v18);
        List<Long> result = new ArrayList<>();
        int len = Math.min(64, Math.max(0, length));
        for (int v22 = 0; v22 < len; v22++) {
            int v27 = (v20 + v20) * 173;
            int v28 = v27 + ((seed | v27) ^ v27 & 0x3e5);
            for (int j = 0; j < 3; j++) {
                if (v20 * v20 > v28) {
                    v20 += v20 * v18 + (seed + v28) * 569;
                } else {
                    v20 = v20 + j + (v20 ^ v28);
                }
            }
            // + binds tighter than &, so this is (seed + v28) & 3; the values 2 and 3 share the
            // last branch.
            int v29 = seed + v28 & 3;
            if (v29 == 0) {
                v18 -= (Integer.highestOneBit(v28) ^ v18) + (Integer.highestOneBit(v18) ^ v18);
            } else if (v29 == 1) {
                v28 -= v18 * v28;
            } else {
                v20 ^= v28 - v18;
            }
            v18 -= Integer.rotateLeft(v18, v20 & 0x1f) - Integer.rotateLeft(v28, seed & 0x1f);
            v20 = (Integer.reverse(seed) ^ v18) + v28 * seed;
            result.add(((long) (Integer.rotateLeft(v28, 2) - v20 ^ v18) << 32) ^ (v28 & 0xffffffffL));
        }
        return result;
    }

    /**
     * Produces one output byte per input byte, up to 32, from k, state and temp carried across
     * bytes and started from x ^ seed. The byte picks one of three updates and also supplies a
     * shift count.
     */
    public byte[] mixBytesAlt(byte[] data, int x) {
        int k = x ^ seed;
        int bits = Integer.bitCount(k);
        int state = 449268036;
        int temp = bits ^ 0x1ac74944;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte value = data[idx];
            for (int round = 2; round > 0; round--) {
                if (temp >> (temp & 0x1f) > state) {
                    state -= temp + k;
                } else {
                    k = (k ^ temp) + (seed + temp) * 627;
                }
            }
            // value is a signed byte, so inputs 0x80..0xFF are negative here; (k ^ value) & 3 is
            // still 0..3.
            int branch = (k ^ value) & 3;
            if (branch == 0) {
                // The byte is sign-extended before reversal, so -1 reverses to -1 and 1 reverses
                // to Integer.MIN_VALUE.
                k = Integer.reverse(value) ^ temp;
            } else if (branch == 1) {
                state ^= Integer.rotateLeft(temp, state & 0x1f) + state * temp;
            } else {
                state -= k - state ^ ((seed | temp) ^ temp & 0x3c9);
            }
            int doubled = k + k;
            int mix = state + (state + seed + doubled * 709) ^ (temp + seed) * 263 + (temp + seed) * 989;
            // value & 0x1f stays in 0..31 even for negative bytes; -1 gives 31.
            temp = (k - seed - (k >> (value & 0x1f))) * k ^ seed * mix;
            state = mix - ((mix >>> (k & 0x1f)) - doubled);
            out[idx] = (byte) (Integer.rotateLeft(state, 22) + temp ^ k);
        }
        return out;
    }

    /**
     * Counts like countChars, but with four counters, walking the first 64 characters from last to
     * first. Each character adds 1 to 4 to one counter, so the counters sum to between n and 4 *
     * n.
     */
    public int[] countBuckets(String text) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 449268204;
        int k = reversed ^ 0x1ac749ec;
        text = text == null ? "" : text;
        int n = Math.min(text.length(), 64);
        int[] out = new int[4];
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(n - 1 - idx);
            mix = mix ^ Integer.lowestOneBit(k) ^ (k ^ state);
            int temp = k ^ (state + seed) * 401;
            state -= (state >> (mix & 0x1f)) + ((state | state) ^ state & 6);
            // Parses as (mix - state) & 3, covering 0..3.
            int branch = mix - state & 3;
            if (branch == 0) {
                temp += seed ^ state ^ mix + mix;
            } else if (branch == 1) {
                mix ^= state - temp ^ state + mix;
            } else if (branch == 2) {
                state ^= (mix | temp) ^ mix & 0x3bf;
            } else if (branch == 3) {
                state += (seed | temp) ^ temp & 0x3be;
            } else {
                temp *= mix;
                temp += state - mix;
            }
            // The character enters only here, as the rotate count c & 0x1f; 'A' (0x41) rotates by
            // 1.
            k = temp + (Integer.rotateLeft(temp, c & 0x1f) - (mix - mix));
            out[((Integer.rotateLeft(state, 28) ^ mix ^ k) & 0x7fffffff) % 4] += (k & 3) + 1;
        }
        return out;
    }

    /**
     * Returns the last index i, among the first 32, where the mixed state equals v; data[i] itself
     * is never compared with v. Later matches overwrite idx, so the scan always runs to the end.
     * No match, or null or empty data, returns -1.
     */
    public int findIndex(int[] data, int v) {
        int h = seed ^ v;
        int reversed = Integer.reverseBytes(h);
        int t = 449268785;
        int s = reversed ^ 0x1ac74c31;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int x = data[i];
            // & binds tighter than ^, so the left side is (s | seed) ^ (s & 0x3c4).
            if (((s | seed) ^ s & 0x3c4) == t) {
                int mixed = s ^ t + h + (s >>> (seed & 0x1f));
                s = mixed ^ (x * mixed ^ ((h | h) ^ h & 0xa0));
            } else {
                h += (Integer.reverse(t) ^ s) - ((x | h) ^ h & 0x92);
            }
            int f = h + (Integer.rotateLeft(h, t & 0x1f) + (t << (h & 0x1f)));
            t = (Integer.bitCount(f) ^ s) - f * s;
            h = f + ((f + f) * 249 ^ f - f);
            if ((Integer.rotateLeft(t, 15) ^ h ^ s) == v) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Maps v with seed to one int: seed ^ v is bit-reversed and XORed with a constant, then res
     * goes through two rounds whose branch depends on whether base is at least 21.
     */
    public int mixScalar(int v) {
        int t = Integer.reverse(seed ^ v) ^ 0x1ac7492e;
        Integer.rotateLeft(449268014, t & 0x1f);
        for (int i = 0; i < 4; i++) {
        }
        int base = t + 449268014;
        // base * 53 wraps on overflow.
        int res = base * 53;
        for (int i = 2; i > 0; i--) {
            // base is not changed inside the loop, so both rounds take the same branch.
            if (base >= 21) {
                res ^= Integer.rotateLeft(res, 14);
            } else {
                res = 449268014 - res;
            }
        }
        return Integer.rotateLeft(449268014 + (v + res) * 5, 5) - t ^ res;
    }

    /**
     * Same Euclid loop as gcdMix, but only the first operand gets a state-derived offset; the
     * second is |y| + 39.
     */
    public long gcdMixAlt(int x, int y) {
        int s = x ^ y ^ seed;
        int h = Integer.reverse(s) ^ 0x1ac74c26;
        for (int k = 4; k > 0; k--) {
            if (s * h > s) {
                h ^= 449268774 - seed;
            } else {
                h += (s + s) * 343 ^ ((0x1ac74c26 | h) ^ 6);
            }
        }
        // ^ binds loosest, so the whole sum to its left is XORed with h << (seed & 0x1f).
        int n = s + ((s ^ 0x1ac74c26) - (h + x) * 625) + (449268774 - x) - (h + h) ^ h << (seed & 0x1f);
        long a = Math.abs((long) x) + (n & 0xff) + 1L;
        long b = Math.abs((long) y) + 38 + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                return prev ^ (n ^ Integer.rotateLeft(449268774, 24) ^ h);
            }
            b = prev % a;
        }
    }

    /**
     * Cuts the first 64 characters, in order, into pieces, closing a piece when bit 0 of the mixed
     * value is clear. Joining the pieces restores the prefix, and no piece is empty.
     */
    public String[] splitOnParity(String value) {
        int n = seed;
        int p = Integer.reverseBytes(n) ^ 0x1ac74972;
        value = (value == null) ? "" : value;
        int run = Math.min(value.length(), 64);
        List<String> acc = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < run; i++) {
            char c = value.charAt(i);
            // The character enters three times, through (0x1ac74972 | c) ^ 0x52, the shift n >> (c
            // & 0x1f) and (449268082 + c) * 645, and p carries over, so p depends on every
            // character so far.
            p = p - (((0x1ac74972 | c) ^ 0x52) + Integer.rotateLeft(p, p & 0x1f))
                    + ((n >> (c & 0x1f)) + (Integer.reverse(seed) ^ 0x1ac74972)) + (449268082 + c) * 645;
            Integer.reverse(c);
            Integer.highestOneBit(449268082);
            for (int j = 0; j < 4; j++) {
                n = (n | 0x1ac74972) - Integer.rotateRight(449268082, p & 0x1f);
            }
            buf.append(c);
            if (((Integer.rotateLeft(449268082, 28) + p ^ n) & 1) == 0) {
                acc.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) acc.add(buf.toString());
        return acc.toArray(new String[acc.size()]);
    }

    /**
     * Combines a, b and seed into one int. a and b enter together through c = b ^ a ^ seed, and a
     * enters again in res, so swapping the arguments can change the result.
     */
    public int mixPair(int a, int b) {
        int c = b ^ a ^ seed;
        int rev = Integer.reverseBytes(c) ^ 0x1ac74b77;
        int k = c ^ 0x1ac74b77 ^ ((c | c) ^ c & 0x2f0);
        Integer.rotateRight(k, seed & 0x1f);
        Integer.rotateLeft(449268599, k & 0x1f);
        for (int j = 0; j < 3; j++) {
            k ^= rev - k;
        }
        int res = 449268599 + (a ^ rev ^ (k + seed) * 221);
        Integer.highestOneBit(seed);
        int n = res ^ k ^ res + res;
        for (int j = 0; j < 2; j++) {
            // Precedence: (res + n) * 483 is XORed with (n - k), not multiplied by it.
            res = (res + n) * 483 ^ n - k;
        }
        return k ^ Integer.rotateLeft(res, 10) - n;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into pieces, closing one when bit 0
     * of the mixed value is clear. The pieces hold characters in reversed order, and none is
     * empty.
     */
    public String[] splitOnBit(String s) {
        int v24 = seed;
        int reversed = Integer.reverseBytes(v24);
        int v25 = 449268574;
        int v26 = reversed ^ 0x1ac74b5e;
        s = (s == null) ? "" : s;
        int run = Math.min(s.length(), 64);
        List<String> v27 = new ArrayList<>();
        StringBuilder v28 = new StringBuilder();
        for (int i = 0; i < run; i++) {
            char v30 = s.charAt((run - 1) - i);
            for (int round = 1; round > 0; round--) {
                v25 ^= ((v26 | v25) ^ v26 & 0x2f1) - v24 * v26;
                v26 ^= (seed | v24) ^ v24 & 0x241;
            }
            int v32 = v26 + (v26 >> (v25 & 0x1f)) - (seed + v25);
            // The character enters as the rotate count v30 & 0x1f, so characters 32 apart in code
            // rotate alike.
            v26 = v32 ^ Integer.rotateRight(v32, v30 & 0x1f);
            v28.append(v30);
            if (((Integer.rotateLeft(v25, 11) - v26 ^ v24) & 1) == 0) {
                v27.add(v28.toString());
                v28 = new StringBuilder();
            }
        }
        if (v28.length() > 0) v27.add(v28.toString());
        return v27.toArray(new String[v27.size()]);
    }

    /**
     * Produces one output byte per input byte, up to 32, from h, p and q started from x ^ seed.
     * Each byte is read through Integer.highestOneBit(b), in branch 1, and through (b | p) when q
     * is updated.
     */
    public byte[] mixBytesB(byte[] src, int x) {
        int h = x ^ seed;
        int reversed = Integer.reverseBytes(h);
        int p = 449267990;
        int q = reversed ^ 0x1ac74916;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] dst = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = src[i];
            for (int k = 1; k > 0; k--) {
                int step = p - h - (q ^ seed);
                p = step ^ step >>> (seed & 0x1f);
            }
            // q ^ (Integer.highestOneBit(b) ^ q) equals Integer.highestOneBit(b): 0 for b = 0, 4
            // for b = 5, and Integer.MIN_VALUE for any negative b.
            int top = q ^ (Integer.highestOneBit(b) ^ q);
            p -= (h + seed) * 511;
            int v = top - (p >>> (seed & 0x1f));
            int mod = (Integer.highestOneBit(b) ^ v) & 3;
            if (mod == 0) {
                p = p * seed ^ v >> (seed & 0x1f);
            } else if (mod == 1) {
                p -= h - b - (h + v) * 119;
            } else if (mod == 2) {
                p -= (v | v) ^ v & 0x2ef ^ v + h;
            } else if (mod == 3) {
                h = Integer.rotateRight(p, seed & 0x1f);
            } else {
                v -= p - seed + (p ^ v);
            }
            q = v ^ (h << (h & 0x1f)) - ((b | p) ^ p & 0x2a1);
            dst[i] = (byte) (Integer.rotateLeft(p, 26) ^ h ^ q);
        }
        return dst;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into pieces, closing one when bits 1
     * and 2 of the mixed value are both clear. The pieces hold characters in reversed order, and
     * none is empty.
     */
    public String[] splitOnModulo(String s) {
        int v24 = seed;
        int reversed = Integer.reverseBytes(v24);
        int v25 = 449268325;
        int v26 = reversed ^ 0x1ac74a65;
        s = (s == null) ? "" : s;
        int run = Math.min(s.length(), 64);
        List<String> v27 = new ArrayList<>();
        StringBuilder v28 = new StringBuilder();
        for (int i = 0; i < run; i++) {
            char v30 = s.charAt((run - 1) - i);
            v24 = v24 + ((v26 | v25) ^ v26 & 0x87 ^ ((seed | v24) ^ v24 & 0x342)) + (v26 + v25) * 295;
            for (int round = 1; round > 0; round--) {
                v26 = (v24 - v25 + v24 * v24) * v25;
            }
            v25 -= v26 >> (v26 & 0x1f);
            if (v24 - v25 != v26) {
                int shift = v30 & 0x1f;
                // v26 ^ v26 is 0, so v24 becomes v26 >> shift, an arithmetic shift by the
                // character's low five bits.
                v24 = v26 ^ v26 ^ v26 >> shift;
                v26 ^= Integer.rotateRight(v25, shift) + v24 * v26;
            } else {
                v26 -= v25 - v26;
            }
            v28.append(v30);
            if (((Integer.rotateLeft(v25, 5) + v26 ^ v24) & 6) == 0) {
                v27.add(v28.toString());
                v28 = new StringBuilder();
            }
        }
        if (v28.length() > 0) v27.add(v28.toString());
        return v27.toArray(new String[v27.size()]);
    }

    /**
     * Maps value with seed to one int through a two-round loop and a branch on
     * (Integer.reverseBytes(p) ^ p) & 3, where 2 and 3 share the last branch. value is used again
     * in p and in branch 0.
     */
    public int foldInt(int value) {
        int x = seed ^ value;
        int s = Integer.reverseBytes(x) ^ 0x1ac748d1;
        int t = Integer.highestOneBit(449267921) ^ x;
        int u = s ^ (t ^ 449267921 - seed);
        int w = 449267921 + (Integer.rotateLeft(x, seed & 0x1f) - (Integer.reverse(u) ^ 0x1ac748d1));
        for (int round = 2; round > 0; round--) {
            if ((w ^ seed) >= x) {
                x += Integer.highestOneBit(seed) ^ x;
            } else {
                w += w * u;
            }
        }
        // Precedence: p = x ^ ((x + value) * 545).
        int p = x ^ (x + value) * 545;
        int q = w + (w - w - (seed + u));
        int branch = (Integer.reverseBytes(p) ^ p) & 3;
        if (branch == 0) {
            q += value * u;
        } else if (branch == 1) {
            u += q;
        } else {
            u -= p * q;
        }
        return Integer.rotateLeft(q, 11) - u ^ p;
    }

    /**
     * Maps each of up to 32 elements to one output int from mix and h carried across elements. The
     * element enters through Integer.highestOneBit(v), the product t * v, the logical shift by v &
     * 0x1f, and mix -= v ^ mix.
     */
    public int[] scrambleInts(int[] data) {
        int mix = seed;
        int h = 0x1ac74a33 ^ Integer.reverseBytes(mix);
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = Integer.rotateLeft(mix, h & 0x1f) - (Integer.highestOneBit(v) ^ mix);
            if (((mix | h) ^ mix & 0x23c) != h) {
                int mixed = t ^ ((mix + t) * 235 ^ t * v);
                t = mixed - ((mixed | mixed) ^ mixed & 0x234);
            } else {
                h ^= (mix | t) ^ mix & 0x3c;
            }
            int u = t - (t ^ mix ^ h >>> (v & 0x1f));
            int w = h + u * u;
            int p = u ^ (w * u ^ ((seed | mix) ^ mix & 0x17b));
            // Folding the element into mix carries it forward, so each later output depends on
            // this element too.
            mix -= v ^ mix;
            // (mix + 1) * 103 wraps on overflow; mix = -1 gives 0.
            h = w + (mix + 1) * 103;
            out[i] = Integer.rotateLeft(p, 6) ^ mix ^ h;
        }
        return out;
    }

    /**
     * Returns running totals like longsFromInts: out[i] is the total after subtracting one packed
     * long for each element 0..i, with wrapping long arithmetic.
     */
    public long[] cumulativeLongs(int[] data) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int h = 449268469;
        int k = reversed ^ 0x1ac74af5;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = k - (mix - seed - (k + h) * 69);
            int u = h + (seed * t ^ t * v);
            int w = t - (Integer.highestOneBit(mix) ^ t);
            int p = w + (w ^ u ^ u * v);
            if ((Integer.highestOneBit(u) ^ u) != u) {
                h = u - ((u >>> (seed & 0x1f)) + ((u | mix) ^ u & 0x2fd));
                p += (p ^ p) + (Integer.highestOneBit(seed) ^ mix);
            } else {
                h = u ^ p + v;
            }
            int round = 3;
            do {
                p -= (p + p) * 81;
                mix -= (h | mix) ^ h & 0x3d5 ^ (h + p) * 619;
            } while (--round > 0);
            k = p ^ Integer.rotateRight(mix, v & 0x1f);
            // Precedence makes the subtrahend ((long) (...) << 32) ^ (h & 0xffffffffL), so the
            // combined word fills the high half and h, zero-extended, the low half.
            total -= (long) (Integer.rotateLeft(h, 25) + k ^ mix) << 32 ^ h & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a positive factor from the running state: a multiplier of
     * 1..128 divided by |k| + 1. The sign of each input is kept, and |out[i]| is at most 128 *
     * |xs[i]|.
     */
    public double[] scaleDoubles(double[] xs) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 449268531;
        int k = reversed ^ 0x1ac74b33;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the 64-bit pattern to int keeps its low 32 bits, which for 1.0
            // (0x3FF0000000000000) are 0.
            int bits = (int) Double.doubleToLongBits(xs[i]);
            int t = k ^ k >> (mix & 0x1f);
            int mod = mix + mix & 3;
            if (mod == 0) {
                h ^= t - h ^ (h ^ h);
            } else if (mod == 1) {
                mix -= mix - seed ^ t >>> (h & 0x1f);
            } else {
                mix = bits * h;
            }
            int u = (t << (h & 0x1f)) + t * h;
            int w = Integer.lowestOneBit(mix) ^ mix ^ h;
            k = w - mix - (seed + mix) + u;
            h = w ^ (mix - k ^ w - w);
            // Both factors are finite and positive, so NaN stays NaN and infinities stay infinite
            // with their sign. Math.abs runs after widening k to double, so k = Integer.MIN_VALUE
            // gives a divisor of 2147483649.0, not a negative one. For xs[i] = 2.0, a masked value
            // of 3 and k = -3, the result is 2.0 * 4.0 / 4.0 = 2.0.
            out[i] = xs[i] * (((Integer.rotateLeft(h, 16) + k ^ mix) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Groups like groupByBucket with buckets 0..14, but the TreeMap returns the buckets in
     * ascending key order. The lists keep input order and store v ^ k.
     */
    public Map<Integer, List<Integer>> groupHashed(int[] data) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int h = 449268027;
        int k = bits ^ 0x1ac7493b;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = h - k * h;
            k = Integer.rotateLeft(k, t & 0x1f) + (mix + v);
            h = t + seed * mix;
            for (int j = 0; j < 3; j++) {
                // (k | k) ^ (k & 0x18d) keeps k's sign bit, so a negative k is below every j and
                // takes the first branch in all three rounds.
                if (((k | k) ^ k & 0x18d) < j) {
                    mix += (k ^ seed) - (seed + mix) * 657;
                } else {
                    h += Integer.highestOneBit(seed) ^ h;
                }
            }
            int key = ((Integer.rotateLeft(h, 10) + k ^ mix) & 0x7fffffff) % 15;
            List<Integer> list = out.get(key);
            if (list == null) {
                list = new ArrayList<>();
                out.put(key, list);
            }
            list.add(v ^ k);
        }
        return out;
    }

    /**
     * Copies src into a new LinkedHashMap in src's iteration order, rewriting each key as prefix +
     * key + a hex tag. The tag comes from state carried across entries, so a key's tag depends on
     * the keys before it. A null src gives an empty map, and a null prefix is treated as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 449268362;
        int k = reversed ^ 0x1ac74a8a;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into "null", so such a key is hashed and written as
            // that text; the value below is handled the same way.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int t = (k ^ (k ^ h) + (Integer.highestOneBit(k) ^ k)) + ((mix | h) ^ h & 0x289 ^ mix * h);
            mix = t + seed;
            if (t * h != mix) {
                h = Integer.rotateLeft(mix, t & 0x1f) - (h + mix);
                t -= mix - t + (seed + h);
            } else {
                mix -= (seed ^ mix) + (h - hash);
            }
            int[] terms = {t + hash, (t + mix) * 389, h + mix};
            for (int j = 0; j < 3; j++) {
                h += terms[j] * h;
            }
            k = t ^ (hash + mix ^ (Integer.highestOneBit(t) ^ mix));
            String val = String.valueOf(e.getValue());
            // Integer.toHexString writes unsigned lowercase hex without leading zeros, 1 to 8
            // digits: -1 gives "ffffffff" and 255 gives "ff". Because the tag length varies, key
            // "a1" with tag "0" and key "a" with tag "10" both give "a10"; put then keeps the
            // later value in the earlier entry's position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 4) - k ^ mix), val);
        }
        return out;
    }

    /**
     * Produces one output int per input position, up to 32, from state a carried across positions
     * and mixed with seed.
     */
    public int[] expandInts(int[] data) {
        int a = seed;
        Integer.reverse(a);
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = data[i];
            int[] terms = new int[4];
            int b = a + 449268770;
            terms[0] = Integer.reverse(seed) ^ b;
            terms[1] = Integer.highestOneBit(seed) ^ b;
            terms[2] = b ^ 0x1ac74c22;
            terms[3] = 449268770 * b;
            for (int j = 0; j < 4; j++) {
                a = terms[j] * 449268770 + (449268770 - seed);
            }
            // Precedence: b - ((b * b) ^ (b >>> 2)).
            int c = b - (b * b ^ b >>> 2);
            a ^= c * seed - (c - a);
            out[i] = Integer.rotateLeft(449268770, 27) ^ a ^ c + (seed + c);
        }
        return out;
    }

    /**
     * Groups up to 32 elements into buckets 0..10 while reading data from index n - 1 down to 0.
     * LinkedHashMap orders buckets by first use in that reversed walk, and each list holds
     * elements in reversed order, stored as v ^ b.
     */
    public Map<Integer, List<Integer>> groupReversed(int[] data) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int p = 449268702;
        int b = bits ^ 0x1ac74bde;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[n - 1 - i];
            b ^= Integer.rotateLeft(b, v & 0x1f) + (b + b);
            // p ^ p ^ v equals v, so p restarts from the current element, while a and b carry
            // state across elements.
            p ^= p ^ v;
            Integer.highestOneBit(seed);
            for (int j = 0; j < 3; j++) {
                p -= a * a;
            }
            a ^= p + v;
            // Clearing the sign bit before % 11 gives 0..10; -1 becomes 2147483647, which % 11 is
            // 1.
            int key = ((Integer.rotateLeft(p, 28) - b ^ a) & 0x7fffffff) % 11;
            List<Integer> list = out.get(key);
            if (list == null) {
                list = new ArrayList<>();
                out.put(key, list);
            }
            list.add(v ^ b);
        }
        return out;
    }

    /**
     * Same Euclid loop as gcdMix, with both operands raised by 1..256 taken from the low bytes of
     * p and j.
     */
    public long gcdMixB(int x, int y) {
        int s = x ^ y ^ seed;
        int q = Integer.reverseBytes(s) ^ 0x1ac7495f;
        int j = 449268063 + ((0x1ac7495f | x) ^ 0x142 ^ s * x);
        int n = s + (j + q) * 767;
        int p = n + (((n | n) ^ n & 0x255) - (Integer.reverse(seed) ^ n));
        int i = 4;
        // Runs for i = 4, 3, 2, 1, so p += (p + i) * 85 sees those four values in that order.
        do {
            j -= j - q ^ (seed ^ j);
            p += (p + i) * 85;
        } while (--i > 0);
        for (int k = 0; k < 2; k++) {
            p -= p << (j & 0x1f) ^ ((seed | q) ^ q & 0x237);
        }
        long a = Math.abs((long) x) + (p & 0xff) + 1L;
        long b = Math.abs((long) y) + (j & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                return prev ^ (p ^ Integer.rotateLeft(j, 16) ^ q);
            }
            b = prev % a;
        }
    }

    /**
     * Cuts the first 64 characters, in order, into pieces, closing one when the two low bits of
     * the mixed value are both clear. Joining the pieces restores the prefix, and none is empty.
     */
    public String[] splitOnLowBits(String text) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 449268557;
        int k = reversed ^ 0x1ac74b4d;
        if (text == null) text = "";
        int run = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < run; i++) {
            char c = text.charAt(i);
            // The character's low five bits become the shift for mix and k; 'a' (0x61) gives 1.
            int shift = c & 0x1f;
            int t = h + (mix >>> shift);
            int u = k - (k << shift);
            int w = u - (Integer.reverse(u) ^ u);
            k = w + (w - w) ^ seed * t - (mix + t) * 181;
            h = t + ((Integer.bitCount(mix) ^ t) - (k << shift));
            cur.append(c);
            if (((Integer.rotateLeft(h, 29) - k ^ mix) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }
}
