/*
 * Provides deterministic mixing functions driven by the public seed field. They cover int and long
 * hashes, weighted histograms, keyed index searches, text splitters and encoders, per-element
 * scramblers, and map key rewriters. Each method starts from seed, often XORed with a caller key,
 * plus fixed per-method constants. It then folds inputs through wrapping 32-bit arithmetic,
 * rotations and masks. Apart from seed, no state survives between calls: every working variable is
 * local, so results change only when seed or the inputs change. Arrays are read up to 32 elements,
 * grids up to 16 by 16, and strings or counts up to 64, and collection results are newly built.
 */
package app.hash129;

import app.hash125.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Seeded mixing routines over numbers, strings, arrays and maps; inputs are capped in length.
public final class HashMixer9 {
    /**
     * Every method reads this as the base of its state; it is public and not final, so assigning
     * it between calls changes all later results.
     */
    public int seed = 578194;
    public final long salt = 220076005L;

    /**
     * Returns at most 32 scaled copies. Each output is the input times a factor from 1 to 128,
     * divided by |c| + 1, so signs, zeros, NaN and infinities carry through.
     */
    public double[] mixDoubles(double[] values) {
        int a = seed, b = 220076460, c = Integer.bitCount(a) ^ 0xD1E19AC;
        // A null array gives an empty result; a 40-element array yields 32 outputs and its tail is
        // not read.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        // The int cast keeps only the low 32 bits of the IEEE 754 bit pattern.
        for (int i = 0; i < n; i++) { int bits = (int) Double.doubleToLongBits(values[i]);
            for (int j = 0; j < 4; j++) { b = (a | c) ^ a & 0x192; a -= c - j; }
            c -= (a | b) ^ a & 0x21b ^ c + b;
            int shift = c & 31;
            int t = a - (Integer.rotateLeft(b, shift) ^ a << shift);
            int tShift = t & 31;
            int u = b - Integer.rotateLeft(t, tShift);
            // u ^ (bits ^ u) reduces to bits, so b takes the value's low bits while a advances
            // from t.
            b = u ^ (bits ^ u); a = t + Integer.rotateLeft(t, tShift);
            // The masked term is 0 to 127, so the multiplier is 1.0 to 128.0. Casting c to double
            // before Math.abs makes Integer.MIN_VALUE give 2147483648.0, not a negative int.
            // Example: a mask of 9 with c = -5 gives values[i] * 10.0 / 6.0.
            out[i] = values[i] * (((Integer.rotateLeft(b, 13) ^ a ^ c) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out; }

    /**
     * Folds up to 64 steps into one int, starting from runSeed XOR seed; each step branches on
     * whether the doubled a, which may wrap, reaches 14.
     */
    public int hashTextSeeded(String text, int runSeed) {
        int a = runSeed ^ seed, b = 220076602, c = Integer.reverseBytes(a) ^ 0xD1E1A3A;
        String s = text==null ? "" : text;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) { s.charAt(i);
            int t = b - (Integer.rotateRight(a, seed & 31) + (seed ^ a));
            if (a + a >= 14) {
                int u = t ^ Integer.rotateRight(c, t & 31);
                t = u + Integer.rotateLeft(c, u & 31);
            } else {
                c ^= c << (a & 31);
            }
            int u = c - (c << (a & 31));
            // Since - binds tighter than ^, this is (a - a) ^ t, which is t; the next line then
            // sets a to zero before the rounds rebuild it.
            b = a - a ^ t;
            a = b - b;
            c = Integer.rotateLeft(u, seed & 31) + u;
            // d + d is 4 * b here, so each of the three rounds adds 4 * b to a, modulo 2^32.
            for (int r = 0; r < 3; r++) { b -= (a + c) * 917; int d = b + b; a += d + d; }
        }
        return Integer.rotateLeft(b, 5) ^ a ^ c; }

    /**
     * Builds a 15-slot weighted histogram in which each of up to 64 chars adds 1 to 4 to one slot.
     * For a 3-char string, the slots sum to between 3 and 12.
     */
    public int[] charBuckets(String text) {
        int cnt = 15;
        int a = seed, b = 220076124, c = Integer.bitCount(seed) ^ 0xD1E185C;
        String s = text==null ? "" : text;
        int len = Math.min(s.length(), 64);
        int[] h = new int[cnt];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            for (int k = 0; k < 2; k++) { a += (b + a) * 89; }
            b -= Integer.rotateRight(a, seed & 31) + (Integer.reverseBytes(c) ^ b);
            // The char enters c here, so each character steers the slot choices after it.
            c += (b ^ a) - (ch ^ c); a ^= a - a - ((b | b) ^ b & 0x27A);
            // Masking with 0x7FFFFFFF clears the sign bit before % cnt, which keeps the index in
            // 0..14. A negative mix would otherwise give a negative index and an
            // ArrayIndexOutOfBoundsException.
            h[((Integer.rotateLeft(b, 19) ^ a ^ c) & 0x7FFFFFFF) % cnt] += (c & 0x3) + 1;
        }
        return h;
    }

    /**
     * Yields one int per element for up to 32 elements; e, b and m carry across positions, so each
     * output depends on its index.
     */
    public int[] mixInts(int[] nums) {
        int e = seed, b = 220076923, m = Integer.reverse(e) ^ 0xD1E1B7B, l = Math.min(nums==null ? 0 : nums.length, 32);
        int[] out = new int[l];
        for (int i = 0; i < l; i++) {
            int v = nums[i];
            // Taken when the wrapped difference e - b exceeds m. With the default seed 578194,
            // seed & 31 is 18, so m becomes b >>> 18.
            if (e - b > m) { Integer.highestOneBit(b); m = b >>> (seed & 31); }
            int x = e - m;
            e = e * e + e * m;
            b = x - Integer.rotateRight(m, m & 31);
            out[i] = Integer.rotateLeft(b, 2) ^ e ^ m;
        }
        return out;
    }

    public int mixPair(int x, int y) {
        // The local salt hides the field of the same name inside this method.
        int salt = 0xD1E1A40, a = y ^ x ^ seed, b = Integer.reverse(a) ^ salt;
        int c = salt + (b - x);
        int d = (c + c) * 553 + (b * b + ((a | b) ^ a & 0x3B8));
        int e = d ^ (seed * a ^ (Integer.highestOneBit(a) ^ d));
        int f = a + (a - x ^ Integer.rotateRight(a, b & 31)) ^ b - b;
        // Grouped as ((reverseBytes(x) ^ f) + (f >>> s)) ^ f ^ (rotateLeft(e, 8) - b), because +
        // and - bind tighter than ^.
        return (Integer.reverseBytes(x) ^ f) + (f >>> (seed & 31)) ^ f ^ Integer.rotateLeft(e, 8) - b; }

    /**
     * Groups up to 32 values into buckets keyed 0 to 8, storing v ^ c rather than v. The TreeMap
     * keeps keys ascending, only buckets that got a value appear, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] nums) {
        int a = seed, b = 220076882, c = Integer.reverse(a) ^ 0xD1E1B52, l = (nums==null?0:Math.min(nums.length,32));
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < l; i++) {
            int v = nums[i];
            int t = a + ((b | c) ^ b & 0x3A7);
            // In each of the two rounds, a signed comparison of c ^ t with t chooses between
            // multiplying b by t and XORing in a rotation of t.
            for (int r = 0; r < 2; r++) { if ((c ^ t) >= t) { b *= t; } else { b ^= Integer.rotateLeft(t, t & 31); } }
            int u = (c - Integer.rotateRight(b, b & 31)) * t;
            a = t + (t + t) * 517;
            c = u + ((b + a) * 95 + (b - b));
            // Masking before % 9 keeps the key non-negative; computeIfAbsent creates a list on
            // first use so later values append to it.
            buckets.computeIfAbsent(((Integer.rotateLeft(b, 16) + c ^ a) & 0x7FFFFFFF) % 9, k -> new ArrayList<>()).add(v ^ c);
        }
        return buckets; }

    public List<String> splitChunks(String text) {
        // Splits the reversed text into seed-dependent chunks
        int e = seed, b = 220076057, m = Integer.reverse(e) ^ 0xD1E1819, l = Math.min(text==null ? 0 : text.length(), 64);
        List<String> out = new ArrayList<>(); StringBuilder cur = new StringBuilder();
        // The index l - 1 - i walks from the last of the first l chars down to index 0, so joining
        // the chunks gives those chars reversed. A null text gives l = 0 and is never read.
        for (int i = 0; i < l; i++) { char ch = text.charAt(l - 1 - i);
            int t = b - (m - m);
            e ^= Integer.rotateRight(t, t & 31) - (Integer.bitCount(t) ^ m);
            int u = t ^ (t ^ t);
            m -= Integer.rotateRight(m, u & 31) + (Integer.lowestOneBit(e) ^ u);
            // Parsed as (m - u) & 3; only case 2 folds the current char into b.
            switch (m - u & 0x3) {
                case 0 -> b = u + (e * m ^ e * u);
                case 1 -> b = (Integer.lowestOneBit(seed) ^ e) - Integer.rotateLeft(e, e & 31);
                case 2 -> b = u - (e + ch - (e >> (e & 31)));
                default -> b = u + (u - m);
            }
            cur.append(ch);
            // A chunk closes when bits 1 and 2 of the mix are both zero; the mask 6 ignores bit 0.
            if (((Integer.rotateLeft(b, 12) + m ^ e) & 6) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Chunks are added only after an append, so none is empty, and empty input yields an empty
        // list.
        if (cur.length() > 0) out.add(cur.toString());
        return out; }

    /**
     * Counts up to 32 strings under keys of trimmed text plus a hex suffix from 0 to 1f. The
     * suffix comes from the running state, so equal strings at different positions may be counted
     * apart.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int a = seed, b = 220076301, c = Integer.reverse(a) ^ 0xD1E190D;
        int l = (arr==null?0:Math.min(arr.length,32));
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < l; i++) {
            // Null entries hash as 0 and trim to "". Hashing happens before trimming, so " a" and
            // "a" share a base key but feed different hashes into the state.
            int hash = arr[i]==null?0:arr[i].hashCode();
            int t = c + c;
            a ^= (b ^ a) + (Integer.reverseBytes(hash) ^ b);
            // Four rounds; the first branch needs the rotated t to equal b exactly, otherwise b
            // loses a * b.
            for (int r = 0; r < 4; r++) { if (Integer.rotateLeft(t, seed & 31) == b) { a += (Integer.reverse(b) ^ t) - (Integer.reverseBytes(a) ^ b); } else { b -= a * b; } }
            b ^= t - t + (a - a);
            c = t ^ Integer.rotateRight(a, hash & 31);
            // Example: trimmed "ab" with a masked value of 26 gives the key "ab1a", since
            // toHexString writes lowercase without padding.
            String key = (arr[i]==null?"":arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 2) - c ^ a) & 31);
            // LinkedHashMap keeps keys in first-seen order; a repeated key increments its count
            // rather than adding an entry.
            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }
        return freq; }

    /**
     * Returns count longs, with count clamped to 0..64: -5 gives an empty list and 100 gives 64.
     * Count is XORed into the start state, so the list for 3 is not the first three of the list
     * for 4.
     */
    public List<Long> generateLongs(int count) {
        int a = seed ^ count, b = Integer.reverse(a) ^ 0xD1E1982, c = 220076418;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, count));
        for (int i = 0; i < total; i++) {
            a = a + Integer.rotateRight(c, b & 31) - Integer.rotateLeft(c, i & 31);
            // This signed test compares the wrapped sum with a. Its outcome depends on the sign of
            // b and on whether a + b overflows.
            if (b + a < a) { c += Integer.rotateRight(a, a & 31); }
            else { a -= (Integer.reverse(seed) ^ a) + (b ^ Integer.lowestOneBit(a)); }
            b = c * a - (c + a) * 101;
            int t = c - (c - a);
            c = t ^ Integer.rotateLeft(t, a & 31);
            // hi is sign-extended when widened, but the shift by 32 drops those bits. Masking c to
            // 32 unsigned bits stops its sign from spreading into the high word.
            long hi = Integer.rotateLeft(c, 31) ^ a ^ b;
            out.add((hi << 32) ^ (c & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Spreads up to 64 chars over 15 slots with weights from 1 to 4. s, h and m carry across
     * chars, so each choice also depends on the chars after it in the text.
     */
    public int[] bucketChars(String text) {
        // Weighted char histogram over the reversed text
        int cnt = 15, m = Integer.bitCount(seed) ^ 0xD1E1A44;
        int s = seed, h = 0xD1E1A44, total = Math.min(text==null ? 0 : text.length(), 64);
        int[] hist = new int[cnt];
        // A null text gives total = 0, so the loop never dereferences it.
        for (int i = 0; i < total; i++) { char ch = text.charAt(total - 1 - i); // reversed walk
            int x = m & 0x296 ^ (m | s);
            int hShift = h & 31;
            // The low two bits of x, rotated by h & 31, decide whether x or h absorbs this step.
            switch (Integer.rotateRight(x, hShift) & 0x3) {
                case 0 -> x -= Integer.reverse(h) ^ x ^ seed * x;
                case 1 -> x += (x + h) * 831 - (Integer.lowestOneBit(ch) ^ x);
                case 2 -> h ^= (h | ch) ^ h & 0x174;
                default -> h ^= Integer.rotateRight(x, s & 31) + Integer.rotateRight(x, hShift);
            }
            // Parsed as h -= (h - x) ^ (h - seed).
            h -= h - x ^ h - seed;
            for (int k = 2; k >= 0; k--) { int t = s + ((h | h) ^ h & 0x3A2); s = t ^ t + k - (seed + t); }
            m = x + (Integer.rotateRight(x, ch & 31) - Integer.rotateRight(h, seed & 31));
            // The index stays in 0..14 once the sign bit is masked, and (m & 3) + 1 gives a weight
            // from 1 to 4.
            hist[((Integer.rotateLeft(h, 28) + m ^ s) & 0x7FFFFFFF) % cnt] += (m & 3) + 1;
        }
        return hist; }

    /**
     * Returns the last index among the first 32 whose derived value equals key, or -1. Later
     * matches overwrite hit, so the scan never stops early.
     */
    public int findLastMatch(int[] arr, int key) {
        int k = seed ^ key, a = Integer.reverseBytes(k) ^ 0xD1E18C5, c = 0xD1E18C5;
        int l = (arr==null ? 0 : Math.min(arr.length, 32)), hit = -1;
        for (int i = 0; i < l; i++) {
            int b = c ^ (a << (c & 31)) - (a - k);
            // r runs 1 then 0, so k drops by 1 per element while a twice absorbs (seed | k) ^ (k &
            // 0x96).
            for (int r = 1; r >= 0; r--) { a -= (seed | k) ^ k & 0x96; k -= r; }
            // The element reaches the state only as this rotation distance, so elements that agree
            // in their low five bits drive the search the same way.
            k += Integer.rotateRight(k, arr[i] & 31);
            c = b ^ ((a | k) ^ a & 0x10) - (Integer.lowestOneBit(a) ^ b);
            if ((Integer.rotateLeft(c, 8) - a ^ k) == key) hit = i;
        }
        return hit; }

    /**
     * pre[i] holds the total after i + 1 steps, so the last entry is the full total; the long
     * subtraction wraps on overflow.
     */
    public long[] prefixSums(int[] vals) {
        // Running long sums, subtracting each keyed step
        int a = seed;
        Integer.bitCount(a);
        int l = (vals==null ? 0 : Math.min(vals.length, 32));
        long[] pre = new long[l];
        int b = 220076148;
        long sum = 0;
        for (int i = 0; i < l; i++) {
            int v = vals[i];
            // v enters only as the shift distance v & 31 applied to a.
            int e = Integer.rotateRight(b, seed & 31) - (a >>> (v & 31));
            b = Integer.rotateRight(a, a & 31) - (seed ^ a);
            // a -= a - seed sets a to seed, so a equals seed after these rounds.
            for (int r = 0; r < 2; r++) { b ^= a + seed + (b + a); a -= a - seed; }
            int c = e - Integer.rotateRight(b, b & 31);
            // Grouped as ((long)(a ^ (rotateLeft(b, 29) + c)) << 32) ^ (b & 0xFFFFFFFFL). The cast
            // applies before the shift and & binds tighter than ^, so b fills the low word
            // unsigned.
            sum -= (long) (a ^ Integer.rotateLeft(b, 29) + c) << 32 ^ b & 0xFFFFFFFFL;
            pre[i] = sum;
        }
        return pre; }

    /**
     * Has the same output rule as mixDoubles with its own state: the input times 1 to 128, divided
     * by |m| + 1.
     */
    public double[] scaleDoubles(double[] vals) {
        int e = seed, m = Integer.bitCount(e) ^ 0xD1E1B0F, o = 0xD1E1B0F;
        int l = (vals==null ? 0 : Math.min(vals.length, 32));
        double[] out = new double[l];
        for (int i = 0; i < l; i++) {
            // The value's low 32 bits enter only as the rotation distance in the else branch.
            int lb = (int)Double.doubleToLongBits(vals[i]);
            int x = m ^ (e - m ^ o - seed);
            o -= (e + e) * 197 ^ ((e | e) ^ e & 0x3DA);
            int p = e - ((o | seed) ^ o & 0x34F) ^ o + o;
            // Compares o shifted unsigned with x as signed ints, choosing between rebuilding m
            // from seed bits and from x rotated by the value's bits.
            if (o >>> (x & 31) <= x) {
                m = x ^ (Integer.highestOneBit(seed) ^ o) + ((x | x) ^ x & 0x17F);
                p -= Integer.reverse(seed) ^ m;
            } else {
                m = x ^ (Integer.rotateLeft(x, lb & 31) ^ ((x | p) ^ x & 0x2E4));
            }
            Integer.reverse(m);
            Integer.rotateRight(p, m & 31);
            for (int r = 0; r < 4; r++) { m ^= (o + m) * 831 ^ (seed ^ m); }
            e = ((m | o) ^ m & 0x2C1) - (o + m) * 311;
            // Casting to double before Math.abs keeps the divisor positive even for m =
            // Integer.MIN_VALUE.
            out[i] = vals[i] * (((Integer.rotateLeft(o, 9) ^ e ^ m) & 0x7F) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out; }

    /**
     * Mixes x with seed through fixed multiply, shift and rotate steps into one int.
     */
    public int mixInt(int x) {
        int y = seed ^ x, m = 0xD1E1A04, n = Integer.reverseBytes(y) ^ m;
        // n - n is zero, so sel & 0x3 is 0 and the first case runs.
        int sel = n - n;
        switch (sel & 0x3) {
            case 0 -> n += n * 0xD1E1A04 + (y + y);
            case 1 -> m = 0xD1E1A04 - (n - y);
            case 2 -> n ^= (0xD1E1A04 | x) - (y >> (y & 31));
            default -> n += y << 4;
        }
        int k = n ^ n - seed + (Integer.lowestOneBit(seed) ^ m);
        int z = (Integer.lowestOneBit(x) ^ m) + (m + y) * 281 ^ y;
        int q = z - (z + k) * 643;
        int w = m + q + (k + q) ^ m;
        // Parsed as q ^ (rotateLeft(w ^ ((reverse(k) ^ w) + (q >> (w & 31))), 12) + k).
        return q ^ Integer.rotateLeft(w ^ (Integer.reverse(k) ^ w) + (q >> (w & 31)), 12) + k; }

    /**
     * Returns the last index in the first 32 elements whose mix equals key, or -1; scanning
     * continues after a hit.
     */
    public int indexOfMixed(int[] arr, int key) {
        int k = seed ^ key, m = Integer.reverseBytes(k) ^ 0xD1E1B3B, t = 0xD1E1B3B;
        int l = (arr==null ? 0 : Math.min(arr.length, 32)), hit = -1;
        for (int i = 0; i < l; i++) {
            t += (m ^ m) + ((seed | k) ^ k & 0x39D);
            Integer.rotateLeft(k, arr[i] & 31);
            // Both passes assign the same value from m and t, so k leaves as (m | t) ^ (m &
            // 0x10F).
            for (int n = 0; n < 2; n++) { k = (m | t) ^ m & 0x10F; }
            m ^= t << (m & 31) ^ t + k;
            // The element's full value enters here, times 65 with wraparound.
            k += (m >>> (seed & 31)) - (arr[i] + m) * 65;
            if ((Integer.rotateLeft(t, 27) ^ k ^ m) == key) hit = i;
        }
        return hit; }

    /**
     * Folds a window of at most 16 by 16 cells into a long, row by row. Null rows leave the state
     * untouched, and ragged rows are read to their own length, up to 16.
     */
    public long hashGrid(int[][] grid) {
        int a = seed, b = 220076295, c = Integer.reverse(a) ^ 0xD1E1907;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                // columns are walked from the right
                for (int j = 0; j < cols; j++) {
                    // For a 20-column row, cols is 16 and j = 0 reads row[15], so columns 15 down
                    // to 0 are read.
                    int v = row[cols - 1 - j];
                    for (int k = 0; k < 4; k++) {
                        // At k = 0, c * k <= k is 0 <= 0, so the first pass always takes the first
                        // branch.
                        if (c * k <= k) { c += (a + v) * 641; } else { c = b ^ k ^ b + b; }
                    }
                    a = ((a | b) ^ b & 0x117) + (b + a) * 49;
                    // The shift on b is (c + b * c) & 31, since & binds looser than + and *.
                    c = (seed ^ a) + ((a << (v & 31)) - (b >>> (c + b * c & 31)));
                    Integer.highestOneBit(a);
                    Integer.rotateRight(c, b & 31);
                    for (int k = 0; k < 3; k++) { b ^= (a + c) * 215; }
                }
            }
        }
        // The high word is rotateLeft(b, 24) ^ a ^ c and the low word is b unsigned; a null or
        // empty grid returns the mix of the starting values.
        return (long) (Integer.rotateLeft(b, 24) ^ a ^ c) << 32 ^ b & 0xFFFFFFFFL; }

    /**
     * Yields one int per element for up to 32 elements, carrying a, b and c forward, so each
     * output depends on its position.
     */
    public int[] scrambleInts(int[] nums) {
        int a = seed, b = 220076608, c = Integer.reverse(a) ^ 0xD1E1A40;
        int l = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[l];
        for (int i = 0; i < l; i++) {
            int v = nums[i];
            // Both sides are wrapped values, so an overflow in a - seed can flip this test.
            if (a - seed >= b) {
                int t = c ^ b;
                int u = a - t;
                a = u - (t - (b + u) * 211);
            }
            b = c >> (seed & 31);
            Integer.rotateLeft(c, c & 31);
            // c += c + c makes c three times itself, so two passes multiply c by 9 modulo 2^32.
            for (int r = 0; r < 2; r++) { c += c + c; }
            c += a + b;
            a = (seed + b) * 719;
            out[i] = Integer.rotateLeft(b, 25) ^ a ^ c;
        }
        return out; }

    /**
     * Copies entries in the source map's iteration order into a new LinkedHashMap, renaming each
     * key to prefix + key + a hex stamp taken from the running state.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int a = seed, b = 220076471, c = Integer.reverse(a) ^ 0xD1E19B7;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map, and a null prefix acts as the empty string.
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below is called on a real
            // string; null values become "null" too.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int t = a + b * a;
            b ^= Integer.lowestOneBit(c) ^ t ^ (Integer.reverse(b) ^ b);
            int u = t + (c - seed - t * hash);
            int w = Integer.lowestOneBit(seed) ^ u;
            c -= w ^ c * seed;
            if ((u + c) * 967 >= hash) { a = Integer.lowestOneBit(seed) ^ c; } else { a = b - u; }
            // toHexString gives 1 to 8 lowercase digits, and any negative stamp gives 8 (-1
            // becomes ffffffff). When two entries yield the same new key, the later value wins.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(b, 29) - c ^ a), String.valueOf(entry.getValue()));
        }
        return out; }

    /**
     * Mixes x with seed through one branch, chosen by a signed comparison of bitCount(u) ^ u with
     * p = u * x.
     */
    public int foldInt(int x) {
        int k = seed ^ x;
        Integer.bitCount(k);
        int t = (0xD1E1B1E ^ k) - ((0xD1E1B1E | k) ^ k & 0x316);
        // t ^ t is zero, so u is the negation of the shifted and masked term.
        int u = (t ^ t) - (k >> (t & 31) ^ (t & 0x23F ^ (t | seed)));
        int p = u * x;
        int q = seed + u;
        int r;
        if ((Integer.bitCount(u) ^ u) >= p) {
            q -= ((q | q) ^ q & 0x5A) - ((p | u) ^ p & 0x171);
            r = x * q ^ (Integer.highestOneBit(u) ^ q);
        } else {
            r = Integer.rotateLeft(q, seed & 31) - (q ^ p);
        }
        int w = r ^ q;
        int z = p + (seed + w - (p >> (p & 31)));
        // Parsed as (rotateLeft(w, 17) + u) ^ z.
        return Integer.rotateLeft(w, 17) + u ^ z; }

    /**
     * Cuts up to 64 chars into consecutive runs in reading order, ending a run whenever bit 1 of
     * the mix is zero; joining the runs gives back those chars.
     */
    public List<String> splitRuns(String text) {
        int a = seed, b = 220076176, c = Integer.reverse(a) ^ 0xD1E1890;
        String s = text==null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>(); StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) { char ch = s.charAt(i);
            b += c + c ^ Integer.rotateRight(a, b & 31);
            // The test uses a wrapping multiply; the first branch folds the char's bit count into
            // c.
            if ((seed + c) * 269 > c) { c ^= Integer.bitCount(ch) ^ b; } else { a -= c & 0x2FD ^ c; }
            a -= (b ^ c) + (a >> (b & 31));
            c += ((b | a) ^ b & 0x48) + ((c | c) ^ c & 0x31B);
            cur.append(ch);
            if (((Integer.rotateLeft(b, 7) - c ^ a) & 2) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        // The last run is added only when non-empty, so null or empty text yields an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out; }

    /**
     * Mixes key, seed and up to 64 steps into an int; each step adds 2b to c, then branches on
     * whether c * seed wraps below c.
     */
    public int hashTextKeyed(String text, int key) {
        int k = key ^ seed, b = 220076442, c = Integer.bitCount(k) ^ 0xD1E199A;
        String s = text==null ? "" : text;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) { s.charAt(i);
            c += b + b;
            if (c * seed < c) {
                int t = b - (Integer.rotateLeft(k, k & 31) ^ Integer.rotateLeft(b, c & 31));
                b = ((seed | k) ^ k & 0x3BE) - ((t | k) ^ k & 0xB5);
            } else {
                k += Integer.highestOneBit(seed) ^ k ^ (seed ^ k);
            }
            b -= c * c;
            k ^= Integer.bitCount(c);
            for (int r = 0; r < 4; r++) {
                // When b ^ c is not 21, b becomes lowestOneBit(c) ^ c ^ (b ^ c), which is
                // lowestOneBit(c) ^ b.
                int t = b ^ c;
                if (t != 21) { b = Integer.lowestOneBit(c) ^ c ^ t; } else { b = Integer.rotateRight(c, b & 31); }
            }
        }
        // Parsed as (rotateLeft(b, 3) - c) ^ k.
        return Integer.rotateLeft(b, 3) - c ^ k; }

    public int blendInt(int x) {
        int k = seed ^ x, c = Integer.bitCount(k) ^ 0xD1E1856;
        // The selector is (220076118 + x) & 3. x = 0 gives 2 (default), x = 1 gives 3 (also
        // default), x = 2 gives 0 and x = 3 gives 1.
        switch (220076118 + x & 3) {
            case 0 -> k -= ((seed | k) ^ k & 0x3A6) + (c + 220076118);
            case 1 -> c = (c >>> (x & 31)) + (c + k) * 335;
            default -> k += 220076118 - x + (seed + c);
        }
        int t = (x ^ k) + ((c | c) ^ c & 0x305) ^ 0xD1E1856;
        int shift = k & 31;
        // shift comes from the k left after the switch, so the chosen case changes both the
        // rotation here and the shift on the next line.
        int u = t - (c ^ t ^ Integer.rotateRight(t, shift));
        int w = (c >> shift) + (k + k) * 763;
        int z = k ^ ((w | u) ^ w & 0x370) - seed * w;
        return Integer.rotateLeft(u, 2) ^ z ^ w; }

    /**
     * Counts up to 32 strings keyed by trimmed text plus a hex suffix from 0 to 1f, using its own
     * state update; order and repeat counting follow LinkedHashMap.
     */
    public Map<String, Integer> tallyTrimmed(String[] arr) {
        int a = seed, b = 220076652, c = Integer.bitCount(a) ^ 0xD1E1A6C;
        int l = (arr==null?0:Math.min(arr.length,32));
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < l; i++) {
            int hash = arr[i]==null?0:arr[i].hashCode();
            // shift comes from the untrimmed string's hash and is reused for the rotation of b and
            // for the shift into c.
            int shift = hash & 31;
            int t = c ^ a + a + Integer.rotateLeft(b, shift);
            if (Integer.rotateLeft(t, b & 31) >= t) {
                b -= (t + a) * 237;
                t ^= Integer.highestOneBit(hash) ^ a ^ seed * t;
            } else {
                a += ((hash | a) ^ a & 7) + b * a;
            }
            a += (a + a) * 229 + (t + t);
            b = (seed + b) * 495 - (Integer.reverseBytes(b) ^ t);
            int u = t ^ a << (b & 31);
            // a ^= (u - seed) ^ (u ^ a) leaves a equal to (u - seed) ^ u in either round.
            for (int r = 0; r < 2; r++) { a ^= u - seed ^ (u ^ a); }
            c = u + (b << shift ^ (u ^ u));
            String key = (arr[i]==null?"":arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 6) ^ a ^ c) & 31);
            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }
        return freq; }

    /**
     * Mixes up to 32 elements, then sorts the mixed values, so out[i] no longer lines up with
     * nums[i].
     */
    public int[] sortedMix(int[] nums, boolean descending) {
        int a = seed, b = 220076295, c = Integer.reverseBytes(a) ^ 0xD1E1907;
        int l = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[l];
        for (int i = 0; i < l; i++) {
            int v = nums[i];
            // v enters only through its bit count, XORed with the other terms.
            c = c - (a + seed + seed * b) ^ b - a ^ (Integer.bitCount(v) ^ b);
            b += seed;
            for (int r = 0; r < 3; r++) { c = c - (Integer.rotateLeft(c, c & 31) ^ (Integer.bitCount(c) ^ b)) ^ seed * b; }
            out[i] = Integer.rotateLeft(b, 6) ^ a ^ c;
        }
        // insertion sort, descending or ascending
        for (int i = 1; i < l; i++) {
            int cur = out[i];
            int j;
            // The strict comparison leaves equal values in place, so the sort is stable. For [3,
            // 1, 2] ascending, 1 moves before 3, then 2 moves before 3, giving [1, 2, 3].
            for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = cur;
        }
        return out; }

    /**
     * Mixes x with seed; a switch on (u - b) & 3 updates u, k or b before the final fold.
     */
    public int shuffleInt(int x) {
        int k = seed ^ x;
        int c = Integer.reverseBytes(k) ^ 0xD1E187C;
        int t = c + (k ^ seed);
        int b = 220076156 + (Integer.rotateLeft(k, seed & 31) - (0xD1E187C ^ seed));
        int u = (t ^ (t + x) * 971) + (seed + k) * 193;
        switch (u - b & 3) {
            case 0 -> u += Integer.rotateRight(k, k & 31) + (Integer.highestOneBit(k) ^ u);
            case 1 -> u += u << (x & 31);
            case 2 -> k += (x + k) * 611;
            default -> b += (x + k) * 799;
        }
        // Parsed as (rotateLeft(b, 10) + u) ^ k.
        return Integer.rotateLeft(b, 10) + u ^ k; }

    /**
     * Returns the last index in the first 32 elements whose mix equals key, or -1.
     */
    public int lastIndexOfKeyed(int[] arr, int key) {
        int k = seed ^ key, b = 220076880, c = Integer.bitCount(k) ^ 0xD1E1B50;
        int l = (arr==null ? 0 : Math.min(arr.length, 32)), hit = -1;
        for (int i = 0; i < l; i++) {
            int v = arr[i];
            k += Integer.rotateRight(b, seed & 31);
            for (int r = 0; r < 3; r++) {
                // Parsed as k = (k & 0x23D) ^ (k | c).
                k = k & 0x23D ^ (k | c);
                b += c ^ k ^ (Integer.highestOneBit(k) ^ c);
            }
            // Any shift of 2 or more clears the low two bits of t, so such elements take case 0.
            int t = k << (v & 31);
            switch (t & 3) {
                case 0 -> c -= c + k + (b ^ k);
                case 1 -> b = (c | c) ^ c & 0xE8;
                case 2 -> k ^= c * k;
                default -> b += t;
            }
            b -= (k ^ k) + (b >> (c & 31));
            int u = (k + v) * 919;
            c -= Integer.reverseBytes(v) ^ c ^ u;
            if ((Integer.rotateLeft(b, 22) ^ k ^ c) == key) hit = i;
        }
        return hit; }

    /**
     * Mixes x with seed, and uses the single rotation distance x & 31 in two places.
     */
    public int twistInt(int x) {
        int k = seed ^ x;
        int c = Integer.reverseBytes(k) ^ 0xD1E1A6D;
        int shift = x & 31;
        int t = k - (Integer.rotateLeft(c, shift) - ((0xD1E1A6D | seed) ^ 0x22C));
        int u = 220076653 - ((t | c) ^ t & 0x1D7);
        int w = t ^ ((t | seed) ^ t & 0x278) + (x + c);
        int y = u - (Integer.reverse(c) ^ w ^ ((u | c) ^ u & 0x30B));
        int z = w - (Integer.highestOneBit(y) ^ c ^ (Integer.reverseBytes(seed) ^ w));
        // The selector is ((z | y) ^ (z & 0x105)) & 3, and each case alters c or z.
        switch (((z | y) ^ z & 0x105) & 3) {
            case 0 -> c ^= z * z;
            case 1 -> c ^= y - seed + (y + c);
            case 2 -> z = z * c ^ (Integer.lowestOneBit(z) ^ c);
            default -> z -= Integer.rotateLeft(c, shift) - (c - seed);
        }
        // Parsed as z ^ (rotateLeft(y, 17) + c).
        return z ^ Integer.rotateLeft(y, 17) + c; }

    /**
     * sums[i] is the total after i + 1 steps. Each added value has high word (rotateLeft(b, 8) +
     * c) ^ a and low word b unsigned, and the long sum wraps.
     */
    public long[] runningSums(int[] nums) {
        int a = seed, b = 220076359, c = Integer.reverse(a) ^ 0xD1E1947;
        int l = nums == null ? 0 : Math.min(nums.length, 32);
        long[] sums = new long[l];
        long sum = 0;
        for (int i = 0; i < l; i++) {
            int v = nums[i];
            // v enters by XOR with c and as the shift distance on b, and again in the branch test
            // below.
            a = a + (b >> (b & 31) ^ (c ^ v)) + (((c | b) ^ c & 0x22D) - (b << (v & 31)));
            switch (Integer.rotateRight(b, seed & 31) & 3) {
                case 0 -> b ^= seed * a;
                case 1 -> b -= (a | b) ^ a & 0x346;
                default -> c = b + a;
            }
            int t;
            // This is a signed test: for v = 0, lowestOneBit is 0, so it reduces to b > 0.
            if ((Integer.lowestOneBit(v) ^ b) > v) {
                a ^= Integer.highestOneBit(c) ^ b;
                t = ((a | b) ^ a & 0x14A) + (a + b);
            } else {
                t = a + a;
            }
            int u = b + t;
            b = u + (u + c);
            sum += (long) (Integer.rotateLeft(b, 8) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
            sums[i] = sum;
        }
        return sums; }

    /**
     * Returns the last index in the first 32 elements whose mix equals key, or -1.
     */
    public int findKeyedIndex(int[] arr, int key) {
        int k = seed ^ key, b = 220076046, c = Integer.bitCount(k) ^ 0xD1E180E;
        int l = (arr==null ? 0 : Math.min(arr.length, 32)), hit = -1;
        for (int i = 0; i < l; i++) {
            int v = arr[i];
            int t = k - (c + c) * 483;
            Integer.bitCount(c);
            // t and b stay fixed through the four rounds, so only c changes.
            for (int r = 0; r < 4; r++) {
                int u = t | b;
                c += (t & 0x9B ^ u) - (u ^ b & 0x395);
            }
            b -= (b | t) ^ b & 0x218 ^ Integer.rotateLeft(t, seed & 31);
            // v enters only here, through (v | c) ^ (c & 0x155).
            k = t ^ c + c + ((v | c) ^ c & 0x155);
            if ((Integer.rotateLeft(b, 30) + c ^ k) == key) hit = i;
        }
        return hit; }

    /**
     * The output has length min(length, 64), and its first char comes from the last char of that
     * window.
     */
    public String encodeReversed(String text) {
        // One printable char per input char, walked from the end
        int a = seed, b = 220076742, c = Integer.reverse(a) ^ 0xD1E1AC6;
        String s = text==null ? "" : text;
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) { char ch = s.charAt(len - 1 - i);
            int t = b ^ (a ^ b);
            int u = t - (Integer.highestOneBit(c) ^ c ^ ((a | t) ^ a & 0x4C));
            Integer.rotateRight(c, a & 31);
            for (int r = 0; r < 3; r++) { a ^= u - c; }
            a += Integer.rotateLeft(c, u & 31) - ((c | ch) ^ c & 0x20A);
            b = a << (ch & 31);
            // Parsed as (a >>> (seed & 31)) & 3.
            switch (a >>> (seed & 31) & 3) {
                case 0 -> c += (Integer.reverseBytes(c) ^ c) - ((a | a) ^ a & 0x2F9);
                case 1 -> a -= c * c + (a + a);
                case 2 -> b -= (b + b) * 519;
                default -> c -= a * b + ((c | b) ^ c & 0x227);
            }
            // Masking to 0..63 and adding 32 gives chars from ' ' to '_'; a masked 33 becomes 'A'.
            out.append((char) (((Integer.rotateLeft(b, 2) ^ a ^ c) & 0x3F) + 32));
        }
        return out.toString(); }

    /**
     * Works like prefixKeys: builds a new LinkedHashMap in source order with keys prefix + key + a
     * hex stamp and values from String.valueOf. A null map gives an empty map, and a null prefix
     * acts as empty.
     */
    public Map<String, String> stampKeys(Map<String, String> map, String prefix) {
        int b = 220076540, c = Integer.reverseBytes(seed) ^ 0xD1E19FC;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int t = (seed | c) ^ c & 0x3C7;
            int u = t + (b - hash ^ (Integer.reverse(t) ^ t));
            int w = b - seed ^ u >>> (seed & 31);
            for (int r = 0; r < 2; r++) {
                // Adding c << s multiplies c by 1 + 2^s modulo 2^32; with the default seed, s is
                // 18.
                c += c << (seed & 31);
                b = (c + w) * 583;
            }
            // A later entry whose new key collides replaces the earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(b, 9) - c ^ w), String.valueOf(entry.getValue()));
        }
        return out; }

    /**
     * Splits up to 64 chars into consecutive non-empty pieces in reading order, closing a piece
     * whenever bit 2 of the mix is zero.
     */
    public String[] splitToArray(String text) {
        int a = seed, b = 220076358, c = Integer.bitCount(a) ^ 0xD1E1946;
        String s = text==null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>(); StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) { char ch = s.charAt(i);
            for (int k = 2; k > 0; k--) {
                // k runs 2 then 1, and the else branch subtracts b times k.
                if (seed + a > 5) { c ^= b - a + Integer.rotateRight(a, c & 31); } else { a -= b * k; }
            }
            b ^= a * seed;
            c ^= b - seed ^ (Integer.highestOneBit(c) ^ a);
            for (int r = 0; r < 3; r++) {
                if (c - a >= c) { b -= a + a; } else { c = Integer.rotateLeft(a, seed & 31) - (b ^ b); }
            }
            a ^= (a ^ b) - ((c | a) ^ c & 0xF6);
            cur.append(ch);
            if (((Integer.rotateLeft(b, 12) + c ^ a) & 4) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        // Passing an exactly sized array lets toArray fill it directly; empty input gives a
        // zero-length array.
        return parts.toArray(new String[parts.size()]); }

    /**
     * Passes x through scramble on a new HashMixer5, then mixes the result with seed, so the
     * output also depends on what scramble returns.
     */
    public int chainInt(int x) {
        int pre = new HashMixer5().scramble(x);
        int k = seed ^ pre;
        int c = Integer.reverseBytes(k) ^ 0xD1E18F1;
        int b = 220076273 - ((Integer.bitCount(k) ^ 0xD1E18F1) - ((0xD1E18F1 | pre) ^ 0x21));
        int t = (Integer.reverseBytes(seed) ^ c) - (pre ^ b);
        int u = k + (t + t) * 507;
        int w;
        if ((u + t) * 943 <= t) {
            w = c ^ seed;
            c ^= seed ^ c;
        } else {
            w = u - (u - seed - (u + c) * 39);
        }
        int z = t + (w + c);
        // Parsed as rotateLeft(z - (z ^ c), 11) ^ w ^ c.
        return Integer.rotateLeft(z - (z ^ c), 11) ^ w ^ c; }

    /**
     * Mixes key, seed and up to 64 chars read from the end; each char enters k as c - ch before
     * the switch picks the next update.
     */
    public int hashTextReversed(String text, int key) {
        int k = key ^ seed, b = 220076982, c = Integer.bitCount(k) ^ 0xD1E1BB6;
        String s = text==null ? "" : text;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            k ^= c - s.charAt(len - 1 - i);
            b += (Integer.reverse(k) ^ b) - Integer.rotateLeft(b, seed & 31);
            int t = c ^ b;
            // The low two bits of c ^ b choose the update.
            switch (t & 3) {
                case 0 -> k = Integer.rotateRight(k, seed & 31);
                case 1 -> b += Integer.rotateRight(k, b & 31);
                case 2 -> k ^= t ^ k * k;
                default -> k ^= Integer.reverseBytes(c) ^ c;
            }
            c ^= b + b;
        }
        return Integer.rotateLeft(b, 7) + c ^ k; }

    /**
     * Returns the last index in the first 32 elements whose mix equals key, or -1.
     */
    public int matchIndex(int[] arr, int key) {
        int b = 220076263, c = Integer.reverseBytes(seed ^ key) ^ 0xD1E18E7;
        int l = (arr==null ? 0 : Math.min(arr.length, 32)), hit = -1;
        for (int i = 0; i < l; i++) {
            int v = arr[i];
            int t = b * v - seed * b;
            for (int r = 1; r >= 0; r--) {
                // r runs 1 then 0, so the threshold on t is 27, then 28. For t = 27, the first
                // pass takes the first branch and the second pass rotates.
                if (t + r >= 28) { b -= (c + b) * 47; } else { b = Integer.rotateLeft(b, t & 31); }
            }
            c -= (t | c) ^ t & 0x273 ^ Integer.rotateRight(c, b & 31);
            for (int r = 2; r > 0; r--) {
                if (c - b >= c) { t -= b * c; } else { c ^= c ^ t ^ Integer.rotateRight(b, r & 31); }
            }
            int u = v + c ^ t;
            b *= seed;
            if ((u ^ ((b | u) ^ b & 0xD3) - (c ^ u) ^ Integer.rotateLeft(b, 8) - c) == key) hit = i;
        }
        return hit; }

    public Map<String, Integer> tallyKeyed(String[] arr) {
        int a = seed, b = 220076232, c = Integer.bitCount(a) ^ 0xD1E18C8;
        int l = (arr==null?0:Math.min(arr.length,32));
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < l; i++) {
            int hash = arr[i]==null?0:arr[i].hashCode();
            int t = (b + c) * 665;
            int u = a + (Integer.rotateRight(c, b & 31) ^ t);
            b = ((c | hash) ^ c & 0x56) - (u + u);
            // (seed + b) & 3 picks the case, and b was just rebuilt from the string's hash.
            switch (seed + b & 3) {
                case 0 -> u += c;
                case 1 -> b = (b | c) ^ c & 0x20;
                case 2 -> c += b * u ^ ((u | b) ^ u & 0x35F);
                default -> c -= (c + u) * 57;
            }
            for (int r = 0; r < 2; r++) {
                if (((u | b) ^ u & 0x1EB) == c) { b -= (u + c) * 619 - (seed + c); } else { c -= c ^ c ^ ((b | c) ^ b & 0x3BA); }
            }
            int w = u - (u ^ b);
            a = w + ((hash | w) ^ w & 0x3AE);
            // The key is the trimmed string plus a suffix from 0 to 1f; nulls become "" and hash
            // as 0.
            String key = (arr[i]==null?"":arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 10) + c ^ a) & 31);
            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }
        return freq; }

    /**
     * Emits one char per position, up to 64, each from ' ' to '_'.
     */
    public String encodeForward(String text) {
        // One printable char per input char; only the length of the input matters
        int a = seed, b = 0xD1E1AF7 ^ Integer.reverse(a);
        String s = text==null ? "" : text;
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) { s.charAt(i);
            int t = a ^ seed;
            a -= b + seed - t * a;
            int u = b ^ Integer.reverseBytes(seed) ^ t * seed;
            int w = t * u;
            int z = u - (u - w + (w >> (w & 31)));
            // Parsed as b = z ^ (w >> (z & 31)).
            b = z ^ w >> (z & 31);
            out.append((char) (((Integer.rotateLeft(w, 25) ^ a ^ b) & 0x3F) + 32));
        }
        return out.toString(); }
}
