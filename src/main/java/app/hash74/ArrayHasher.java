/*
 * Scrambles arrays, strings, maps, byte arrays and single ints into seed-dependent results. Most
 * methods load the current seed into local registers h1 to h3 and then walk a bounded slice of the
 * input: at most 32 array elements, 64 characters or a 16×16 grid, with null read as empty. Maps
 * are the exception and are walked in full. Each element updates the registers with shifts,
 * rotations and wrapping multiplications, and the result is built from a last combination of them.
 * No method here assigns a field, so calls can come in any order and each result depends only on
 * its arguments and the seed at the time of the call.
 */
package app.hash74;

import app.hash79.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded hashing and scrambling helpers over arrays, strings and maps.
 */
public final class ArrayHasher {

    public final long salt = 120175045L;
    /**
     * Every method reads this at call time and none assigns it. Changing it between calls
     * therefore changes all later results, and because it is public and mutable, every caller
     * sharing one instance sees the change.
     */
    public int seed        = 141233;

    // ── Digest a grid of ints (up to 16×16, each row read back to front) ─────
    public long digest2dInts(int[][] grid) {
        int h1 = seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 120175983;
        int h3 = bitCount ^ 0x729bd6f;
        // Reads at most the first 16 rows, and from each row only its first 16 entries. A null
        // grid gives n = 0 and a null row is skipped, so neither moves the registers.
        int n = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = grid[i];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int j = 0; j < len; j++) {
                    // Indexes from the end of the capped row. With len = 3 the values arrive as
                    // row[2], row[1], row[0]. For a row longer than 16, only row[0..15] is
                    // visited, starting at row[15].
                    int v = grid[i][len - 1 - j];
                    // The wrapped product masked with 3 picks one of four cases, so each element's
                    // effect depends on both v and the current h2.
                    switch ((h2 + v) * 673 & 3) {
                        case 0: {
                            int sum = h3 + h2;
                            h1 = sum + sum * 849;
                            break;
                        }
                        case 1: h1 -= Integer.bitCount(seed) ^ h3; break;
                        // Parsed as (h2 | h1) ^ (h2 & 0x234), because & binds tighter than ^.
                        // Moving parentheses in these expressions changes results.
                        case 2: h2 += (h2 | h1) ^ h2 & 0x234; break;
                        case 3: h2 -= h3 ^ h3; break;
                        default: h3 -= Integer.bitCount(seed) ^ h3; break;
                    }
                    h3 += h3 * h2;
                    // Parsed as (h1 + h3) ^ (v * h3). Overflow wraps as ordinary int arithmetic,
                    // and no step checks it.
                    int mixed = h1 + h3 ^ v * h3;
                    // The low five bits of mixed give a rotation distance from 0 to 31.
                    h1 = mixed + Integer.rotateRight(h3, mixed & 0x1f);
                }
            }
        }
        // Packs two halves. The int expression is cast to long, which sign-extends it, and the
        // shift moves it into the high 32 bits. Then h2 & 0xffffffffL, zero-extended, fills the
        // low 32 bits. Example: a high value of -1 with h2 = 5 gives 0xFFFFFFFF00000005.
        return (long) (Integer.rotateLeft(h2, 14) - h3 ^ h1) << 32 ^ h2 & 0xffffffffL;
    }

    // ── Digest an array of longs (element values are not mixed in) ───────────
    public long digestLongs(long[] values) {
        int h1 = seed;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 120175547;
        int h3 = reversed ^ 0x729bbbb;
        // Visits only the first 32 values. A null or empty array visits none, and the result is
        // just the packed starting state.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            // Parsed as (h3 + (rotation - 0)) ^ (h1 - h2). The rotation distance comes from h1's
            // own low five bits.
            int t = h3 + (Integer.rotateRight(h1, h1 & 0x1f) - (h3 - h3)) ^ h1 - h2;
            for (int round = 1; round > 0; round--) {
                // The first branch runs when XORing t into h1 does not make it smaller as a signed
                // int.
                if ((h1 ^ t) >= h1) {
                    h2 += (Integer.lowestOneBit(h2) ^ t) + t * t;
                } else {
                    t += h2 + h1 ^ t << (h2 & 0x1f);
                }
            }
            h3 = (h2 + seed) * 17 - (h1 + h2) ^ (h1 ^ h1);
            h1 -= (seed | h1) ^ h1 & 0x2d1 ^ h1 + h1;
        }
        // Same packing as the grid digest: the sign-extended expression goes into the high half
        // and h2 into the low half.
        return (long) (Integer.rotateLeft(h2, 31) + h3 ^ h1) << 32 ^ h2 & 0xffffffffL;
    }

    // ── Trimmed key + hex suffix, aggregate counts ───────────────────────────
    public Map<String, Integer> countHexKeys(String[] keys) {
        int h1 = seed;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 120175760;
        int h3 = reversed ^ 0x729bc90;
        // Keys beyond the first 32 are ignored. A null array gives an empty map.
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        // LinkedHashMap keeps combined keys in the order they first appear, so the result follows
        // input order.
        Map<String, Integer> c = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = keys[i];
            // A null key contributes hash 0 to the state and later becomes the empty string in the
            // combined key.
            int hash = key == null ? 0 : key.hashCode();
            int t = h3 - (Integer.rotateRight(h1, h3 & 0x1f) ^ (h1 ^ hash));
            int u = (t >> (h1 & 0x1f)) + (h2 + t);
            h2 += Integer.rotateLeft(h2, t & 0x1f);
            Integer.rotateLeft(t, seed & 0x1f);
            Integer.reverseBytes(h2);
            int shifted = t >> (h2 & 0x1f);
            // Four rounds with shifted fixed, each feeding u's previous value back through
            // subtraction and XOR.
            for (int j = 0; j < 4; j++) {
                u ^= u - seed - shifted;
            }
            h3 = t + ((Integer.reverse(u) ^ u) + Integer.rotateLeft(h2, hash & 0x1f));
            h1 = u - (h2 >> (h3 & 0x1f));
            String raw = keys[i];
            // Trims surrounding whitespace, with null becoming empty. The suffix is the value
            // masked to 0..31 in lowercase hex without padding, so it is one or two characters: 9
            // gives "9", 26 gives "1a". Because its length varies, different inputs can meet: "a1"
            // with suffix "a" and "a" with suffix "1a" both give "a1a" and share one count.
            String k = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h2, 4) - h3 ^ h1) & 0x1f);
            // A missing key starts at 1 and an existing one goes up by one. Each visited key adds
            // exactly one, so the counts sum to n.
            Integer count = c.get(k);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            c.put(k, next);
        }
        return c;
    }

    // ── Bucket ints (read back to front) into 4 sorted groups ────────────────
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int h1 = seed;
        int reversed = Integer.reverse(h1);
        int h2 = 120175697;
        int h3 = reversed ^ 0x729bc51;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap lists bucket keys in ascending order. Only buckets that receive a value appear,
        // so a nonempty input yields one to four entries.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Reads the capped slice back to front, so each bucket's list holds its values in
            // reverse input order.
            int v = values[n - 1 - i];
            int t = h1 - (seed + h2 ^ ((h2 | v) ^ h2 & 0x1e1));
            h2 += (h2 | h3) ^ h2 & 0x37c;
            for (int round = 2; round >= 0; round--) {
                // The loop runs for rounds 2, 1 and 0. The ternary tests (t - round) < h3 and
                // picks which mix to XOR into h2.
                h2 ^= t - round < h3 ? h2 - h3 - t * v : (h3 << (h2 & 0x1f)) + Integer.rotateRight(h3, round & 0x1f);
            }
            h1 = t ^ h2 + t;
            // Masking off the sign bit keeps % non-negative, so the bucket is 0 to 3. Example: -5
            // masks to 2147483643, and 2147483643 % 4 is 3.
            int bucket = ((Integer.rotateLeft(h2, 21) ^ h1 ^ h3) & 0x7fffffff) % 4;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores v XORed with the current h3, so the lists hold scrambled values rather than
            // the inputs.
            list.add(Integer.valueOf(v ^ h3));
        }
        return buckets;
    }

    // ── Int search: last index whose running hash equals target ──────────────
    public int indexOfValue(int[] arr, int target) {
        // Folding target into the starting state makes every running value depend on target, not
        // just the final comparison. Searching one array for two targets follows two different
        // paths.
        int h1 = seed ^ target;
        int reversed = Integer.reverse(h1);
        int h2 = 120175958;
        int h3 = reversed ^ 0x729bd56;
        int n  = arr == null ? 0 : Math.min(arr.length, 32);
        // Stays -1 when nothing matches, including for a null or empty array. Elements past index
        // 31 are never examined.
        int r  = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            h3 = (h3 ^ ((h3 | h1) ^ h3 & 0xfc) + (Integer.highestOneBit(v) ^ h3) ^ ((seed | h2) ^ h2 & 0x271)) - (h1 ^ h2);
            h1 = Integer.bitCount(h2) ^ h3;
            int t = h2 - (Integer.rotateRight(h1, h3 & 0x1f) + (h1 - h3));
            // When v equals this wrapped product, h2 takes v's bit count instead of its
            // byte-reversed form, and h3 gets an extra mix.
            if ((seed + h1) * 427 == v) {
                h2 = t ^ (Integer.bitCount(v) ^ t);
                h3 ^= (v + h2) * 711 ^ (seed + h1) * 889;
            } else {
                h2 = t ^ (Integer.reverseBytes(v) ^ t ^ h3 * v);
            }
            // Parsed as (rotateLeft(h2, 31) - h3) ^ h1. The scan never stops early and r is
            // overwritten on each match, so the result is the last matching index.
            if ((Integer.rotateLeft(h2, 31) - h3 ^ h1) == target) r = i;
        }
        return r;
    }

    // ── Last index whose running hash signature equals target ────────────────
    public int indexOfMatch(int[] arr, int target) {
        int h1 = seed ^ target;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 120175719;
        int h3 = reversed ^ 0x729bc67;
        int n  = arr == null ? 0 : Math.min(arr.length, 32);
        int r  = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = h2 - Integer.rotateRight(h1, h1 & 0x1f);
            int u = (h1 >> (h3 & 0x1f)) + (h3 - h3);
            // v is used only through its low five bits as this shift, so elements that agree
            // modulo 32 drive the state identically. For example, v = 3 and v = 35 give the same
            // h1.
            h1 = u + ((u << (v & 0x1f)) - (u + u));
            h2 = t + ((h1 | h1) ^ h1 & 0x9f);
            int round = 4;
            // Runs four times with round = 4, 3, 2, 1, shifting h2 right by that amount.
            do {
                h3 = h3 - (Integer.highestOneBit(seed) ^ h3) - (h2 >>> (round & 0x1f));
            } while (--round > 0);
            // Keeps the last index whose signature matches, or -1.
            if ((Integer.rotateLeft(h2, 15) + h3 ^ h1) == target) r = i;
        }
        return r;
    }

    // ── Fold longs (read back to front) into one long ────────────────────────
    public long mixLongs(long[] arr) {
        int h1 = seed;
        int reversed = Integer.reverse(h1);
        int h2 = 120175925;
        int h3 = reversed ^ 0x729bd35;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads the first 32 values from the last one toward index 0.
            long v = arr[n - 1 - i];
            // Folds the long to 32 bits by XORing its high half into the low half, and the cast
            // keeps the low 32 bits. Example: 0x0000000100000002 folds to 3.
            int folded = (int) (v ^ v >>> 32);
            int t = h1 + ((Integer.reverse(h2) ^ h1) - Integer.rotateRight(h3, h1 & 0x1f));
            // Parsed as ((h2 + t) * 633 + h2 * folded) ^ h2.
            h2 = (h2 + t) * 633 + h2 * folded ^ h2;
            for (int round = 3; round > 0; round--) {
                // rounds without effect
            }
            h1 = t + (h2 ^ h2 ^ (Integer.reverseBytes(h2) ^ t));
            h3 = h2 + folded - (h2 << (seed & 0x1f));
            // Selects with (h3 >>> (seed & 31)) & 3. The shift amount is fixed for the whole call
            // because seed is.
            switch (h3 >>> (seed & 0x1f) & 3) {
                case 0: h2 = h2 * h1 - (h3 >> (h1 & 0x1f)); break;
                case 1: h2 ^= Integer.reverse(h2) ^ h3; break;
                case 2: h3 = h1 - folded ^ h3; break;
                case 3: h2 -= h2; break;
                default: h3 -= Integer.highestOneBit(h1) ^ h2; break;
            }
        }
        // Packs the rotated-h2 expression high and h2 low.
        return (long) (Integer.rotateLeft(h2, 6) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL;
    }

    // ── Last index whose running hash equals target (values are not mixed) ───
    public int searchInts(int[] arr, int target) {
        int h1 = seed ^ target;
        int reversed = Integer.reverse(h1);
        int h2 = 120175961;
        int h3 = reversed ^ 0x729bd59;
        int n  = arr == null ? 0 : Math.min(arr.length, 32);
        int r  = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = h2 + (h3 + h1);
            // Four rounds. In each, t absorbs its own byte-reversed form and h3 folds in the round
            // counter j.
            for (int j = 0; j < 4; j++) {
                t += Integer.reverseBytes(t) ^ h3;
                h3 ^= (h3 | j) ^ h3 & 0x107;
            }
            int u = h1 - (t - h3 - (Integer.highestOneBit(h1) ^ h1));
            for (int round = 3; round > 0; round--) {
                h3 ^= h3 - h3;
            }
            h2 = h3 * u;
            h1 = u - (Integer.rotateRight(h3, h3 & 0x1f) - ((h2 | u) ^ h2 & 0x1bb));
            h3 -= h1 - h2;
            // Parsed as rotateLeft(h2, 16) ^ h1 ^ h3. A match overwrites r, so the last matching
            // index wins.
            if ((Integer.rotateLeft(h2, 16) ^ h1 ^ h3) == target) r = i;
        }
        return r;
    }

    // ── Fold two ints into one with seed dependency ───────────────────────────
    public int mixPair(int a, int b) {
        // b enters only through this XOR, while a is also used directly further on. The steps
        // therefore do not treat the two arguments the same way.
        int h1 = b ^ a ^ seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 120175933;
        int h3 = bitCount ^ 0x729bd3d;
        int t;
        // Compares the wrapped product (120175933 + h1) * 911 with h1. The else branch runs only
        // for h1 values where the two coincide.
        if ((120175933 + h1) * 911 != h1) {
            t = 120175933 - a;
            h2 = 120175933 - (((h3 | a) ^ h3 & 0x4b) - (Integer.highestOneBit(t) ^ h3));
        } else {
            t = h1 - ((0x729bd3d | h3) ^ 0x11);
        }
        int product = h3 * a;
        int u = h2 - ((product + product) * 437 - (t << (t & 0x1f)));
        int w = (product - Integer.rotateLeft(t, product & 0x1f)) * t;
        // Parsed as (rotateLeft(u, 23) - w) ^ t.
        return Integer.rotateLeft(u, 23) - w ^ t;
    }

    // ── GCD-driven scramble ──────────────────────────────────────────────────
    public long gcdMix(int a, int b) {
        int h1 = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 120175133;
        int h3 = reversed ^ 0x729ba1d;
        int t = (h1 ^ (h1 + h1) * 137) - (120175133 - seed);
        // t >>> 29 keeps the top three bits of t, a value from 0 to 7, which is added back onto t.
        int u = t + (t >>> 29);
        // Masking with 3 gives 0 to 3. Branches 2 and 3 both take the final else.
        int branch = (Integer.reverseBytes(u) ^ 0x729ba1d) & 3;
        if (branch == 0) {
            h2 = 0x729ba1d ^ a ^ (seed + u) * 525;
        } else if (branch == 1) {
            h3 += Integer.rotateLeft(u, 29) + (h3 >> 29);
        } else {
            // An unsigned shift of u by its own low five bits. For example, u = 0x40 has low bits
            // 0 and stays unchanged.
            u >>>= u & 0x1f;
        }
        int w = h2 - ((u | h2) ^ u & 0x3c7) + (h3 ^ a);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive, as 2147483648. Adding
        // the low byte of u plus 1 makes ha at least 1, and hb is built the same way, so neither
        // starts at zero.
        long ha = Math.abs((long) a) + (u & 0xff) + 1L;
        long hb = Math.abs((long) b) + (w & 0xff) + 1L;
        // simple GCD
        long ga = ha, gb = hb;
        // Euclid's algorithm. With ha = 12 and hb = 18 the pairs run (12,18), (18,12), (12,6),
        // (6,0), ending with ga = 6. Both start positive, so the divisor is positive at each
        // remainder and ga ends at least 1.
        while (gb != 0L) {
            long rem = ga % gb;
            ga = gb;
            gb = rem;
        }
        // The int expression u ^ (rotateLeft(w, 2) + h3) is widened to long with sign extension
        // before the XOR. A negative value therefore flips all 32 high bits of the GCD.
        return ga ^ (u ^ Integer.rotateLeft(w, 2) + h3);
    }

    // ── Char histogram → 16 buckets ───────────────────────────────────────────
    public int[] charHistogram(String s) {
        int h1 = seed;
        Integer.bitCount(h1);
        String safe = s == null ? "" : s;
        // Only the first 64 characters count, and a null string counts as empty. The result always
        // has length 16.
        int n = Math.min(safe.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < n; i++) {
            // The char is widened to its UTF-16 code unit, for example 'A' is 65, before the
            // wrapping multiply.
            int scaled = safe.charAt(i) * 120175526;
            int t = scaled * scaled ^ Integer.rotateRight(120175526, scaled & 0x1f);
            int shift = h1 & 0x1f;
            int u = t ^ ((h1 | 1) ^ shift);
            h1 += Integer.rotateLeft(120175526, shift);
            int w = u + (seed + u) * 907;
            // The index is the masked value mod 16, from 0 to 15. Each character adds (w & 3) + 1,
            // between 1 and 4, so the buckets total between n and 4n. For "ab" that is 2 to 8.
            buckets[((Integer.rotateLeft(120175526, 18) - w ^ h1) & 0x7fffffff) % 16] += (w & 3) + 1;
        }
        return buckets;
    }

    // ── Scale doubles by a seed-derived factor ───────────────────────────────
    public double[] scaleDoubles(double[] values) {
        int h1 = seed;
        int h2 = 0x729bd75 ^ Integer.reverse(h1);
        int n = values == null ? 0 : Math.min(values.length, 32);
        // Output length is n, so inputs longer than 32 come back cut to 32 and null gives an empty
        // array.
        double[] r = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE-754 bit pattern, where sign and
            // exponent are absent. For example, 1.0 and 2.0 both give 0 here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            Integer.bitCount(bits);
            for (int j = 0; j < 2; j++) {
                Integer.rotateLeft(h2, h1 & 0x1f);
            }
            int square = h1 * h1;
            // Parsed as h2 -= (h1 * h2) ^ (seed + h1).
            h2 -= h1 * h2 ^ seed + h1;
            // The multiplier is the masked value plus 1, from 1 to 128, and the divisor |h2| + 1
            // is at least 1. Taking abs of the double avoids int abs leaving Integer.MIN_VALUE
            // negative. Each output is its input times a positive finite factor, so zeros, NaN and
            // infinities keep their kind and sign.
            r[i] = values[i] * (((Integer.rotateLeft(square - (bits + square), 2) - h2 ^ h1) & 0x7f) + 1.0)
                    / (Math.abs((double) h2) + 1.0);
        }
        return r;
    }

    // ── Prefix map keys and append a hex tag ─────────────────────────────────
    public Map<String, String> prefixMapKeys(Map<String, String> m, String pfx) {
        int h1 = seed;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 120175980;
        int h3 = reversed ^ 0x729bd6c;
        Map<String, String> r = new LinkedHashMap<>();
        // Returns a new empty map for a null m. Entries are only ever put into r, so m itself is
        // not modified.
        if (m == null) return r;
        // A null prefix acts as no prefix.
        String p = pfx == null ? "" : pfx;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null". The key text never enters the
            // registers, so the tag depends only on the seed and the entry's position in m's
            // iteration order.
            String k = String.valueOf(e.getKey());
            int t = (h2 + h3) * 475;
            h2 = t - (((t | h3) ^ t & 0x1b) - (Integer.reverseBytes(seed) ^ h1));
            h3 ^= (Integer.reverseBytes(seed) ^ h1) + ((seed | h1) ^ h1 & 0x82);
            int round = 4;
            do {
                // The loop runs four times (round = 4 down to 1). Each pass mixes into h2 or into
                // h1, depending on how h2 - round compares with h1.
                if (h2 - round > h1) {
                    h2 ^= (h3 | h2) ^ h3 & 0x14d ^ Integer.rotateLeft(h2, seed & 0x1f);
                } else {
                    h1 ^= h2 * h2 + (h2 - h3);
                }
            } while (--round > 0);
            // The tag is the full int in lowercase hex without a mask: 1 to 8 digits, with
            // negative values giving 8 (-1 gives "ffffffff"). A null value becomes "null". If two
            // entries produce the same combined key, the later value replaces the earlier one, so
            // r can be smaller than m.
            r.put(p + k + Integer.toHexString(Integer.rotateLeft(h2, 21) + h3 ^ h1), String.valueOf(e.getValue()));
        }
        return r;
    }

    // ── Hash driven by string length (chars are read but not mixed in) ───────
    public int hashString(String s, int x) {
        int h1 = x ^ seed;
        int reversed = Integer.reverse(h1);
        int h2 = 120175382;
        int h3 = reversed ^ 0x729bb16;
        String safe = s == null ? "" : s;
        // Only the count n = min(length, 64) affects the result. For the same x, all strings of
        // one length hash alike, and any string longer than 64 hashes like any other such string.
        int n = Math.min(safe.length(), 64);
        for (int i = 0; i < n; i++) {
            safe.charAt(n - 1 - i);
            int tmp = h2 ^ h3 << (h2 & 0x1f);
            int shift = tmp & 0x1f;
            Integer.rotateLeft(tmp, shift);
            for (int j = 0; j < 4; j++) {
                // Four rounds, each adding h1 shifted unsigned by its own low five bits.
                h1 += (h1 >>> (h1 & 0x1f)) - (h3 ^ h3);
            }
            h3 ^= (Integer.bitCount(tmp) ^ h1) - (h3 >>> shift);
            // Parsed as tmp ^ (((seed | tmp) ^ (tmp & 0x35b)) + (tmp ^ h3)).
            h2 = tmp ^ ((seed | tmp) ^ tmp & 0x35b) + (tmp ^ h3);
            for (int j = 0; j < 4; j++) {
                h3 += h3 + h1 - (h3 ^ h2);
                h1 += (h3 | j) ^ h3 & 0x21b;
            }
        }
        // Parsed as (rotateLeft(h2, 19) - h3) ^ h1.
        return Integer.rotateLeft(h2, 19) - h3 ^ h1;
    }

    // ── Fold longs (element values are not mixed in) ─────────────────────────
    public long foldLongs(long[] values) {
        int h1 = seed;
        int reversed = Integer.reverse(h1);
        int h2 = 120175675;
        int h3 = reversed ^ 0x729bc3b;
        // The result depends on the seed and n alone. Arrays of the same capped length give the
        // same long, and every array longer than 32 matches one of length 32.
        int n  = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long l = values[i];
            int t = h2 ^ h1 * h2;
            int u = h3 + h1;
            // Branches 0 and 1 have their own updates; 2 and 3 share the final else.
            int branch = u & 3;
            if (branch == 0) {
                h3 = h1 + t;
            } else if (branch == 1) {
                h1 -= seed * t;
            } else {
                h1 += ((h1 | t) ^ h1 & 0x2b0) - u * 259;
            }
            // x ^ x ^ y equals y, so after this step h3 equals h1.
            h3 ^= h3 ^ h1;
            // Shifts t left by its own low five bits.
            h2 = t << (t & 0x1f);
        }
        // Packs the rotated-h2 expression high and h2 low.
        return (long) (Integer.rotateLeft(h2, 4) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL;
    }

    // ── Two-level array fold ──────────────────────────────────────────────────
    public long foldNestedInts(int[][] grid) {
        int h1 = seed;
        int reversed = Integer.reverse(h1);
        int h2 = 120176023;
        int h3 = reversed ^ 0x729bd97;
        // At most 16 rows of at most 16 entries are read. Null rows are skipped.
        int n  = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = grid[i];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int j = 0; j < len; j++) {
                    // Each row is read back to front, starting at its last capped entry.
                    int v = grid[i][len - 1 - j];
                    int t = h1 * h2 ^ Integer.rotateLeft(h3, seed & 0x1f);
                    // The first branch runs only when v equals h3 - seed exactly.
                    if (h3 - seed == v) {
                        h2 += h2 + t;
                        h3 += t ^ t;
                    } else {
                        t += ((t | seed) ^ t & 0x184) + (h3 - v);
                    }
                    // Parsed as t ^ ((h3 + t) * 759 - rotateRight(h2, seed & 31)).
                    int u = t ^ (h3 + t) * 759 - Integer.rotateRight(h2, seed & 0x1f);
                    int round = 3;
                    do {
                        // Three passes (round = 3, 2, 1). Each compares highestOneBit(h3) ^ h2
                        // with 19, as signed ints.
                        if ((Integer.highestOneBit(h3) ^ h2) >= 19) {
                            u -= u ^ h3;
                        } else {
                            h3 -= Integer.highestOneBit(seed) ^ h2;
                        }
                    } while (--round > 0);
                    h1 = u - (h3 - h3);
                    // Parsed as (h2 | v) ^ (h2 & 0x11b). This is where v reaches h3 for the next
                    // cell.
                    h3 = (h2 | v) ^ h2 & 0x11b;
                }
            }
        }
        // Packs (rotateLeft(h2, 13) + h3) ^ h1 high and h2 low.
        return (long) (Integer.rotateLeft(h2, 13) + h3 ^ h1) << 32 ^ h2 & 0xffffffffL;
    }

    // ── Mix a single int using seed as key ───────────────────────────────────
    public int mixInt(int x) {
        int h1 = seed ^ x;
        int reversed = Integer.reverse(h1);
        int h2 = 120175094;
        int h3 = reversed ^ 0x729b9f6;
        int t = h3 + (Integer.reverseBytes(h1) ^ h3);
        // Three rounds, with round = 2, 1, 0.
        for (int round = 2; round >= 0; round--) {
            // The first branch runs only when the wrapped product h1 * t is exactly 3.
            if (h1 * t == 3) {
                t = h1 - h1 - Integer.rotateLeft(t, x & 0x1f);
            } else {
                h2 = (h1 ^ round) + (Integer.lowestOneBit(round) ^ t);
            }
        }
        int u = t * seed;
        int w = h1 - ((h2 + h2) * 697 ^ Integer.rotateLeft(h1, u & 0x1f));
        int low = Integer.lowestOneBit(x) ^ w;
        // Parsed as rotateLeft(...) ^ (w + (low - (h2 >>> (seed & 31)))) ^ u.
        return Integer.rotateLeft(h2 + Integer.rotateLeft(u, seed & 0x1f), 22) ^ w + (low - (h2 >>> (seed & 0x1f))) ^ u;
    }

    // ── Split string into words at hash boundaries ───────────────────────────
    public List<String> splitWords(String s) {
        int h1 = seed;
        int reversed = Integer.reverse(h1);
        int h2 = 120175815;
        int h3 = reversed ^ 0x729bcc7;
        String safe       = s == null ? "" : s;
        // Characters past index 63 are dropped, and a null string is read as empty.
        int n = Math.min(safe.length(), 64);
        List<String> r    = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);
            // Parsed as h2 ^= reverse(h1) ^ h1 ^ ((h2 | h2) ^ (h2 & 0x23e)).
            h2 ^= Integer.reverse(h1) ^ h1 ^ ((h2 | h2) ^ h2 & 0x23e);
            h3 += (h3 | h1) ^ h3 & 0x278 ^ h2 + c;
            h1 = h3 << (h1 & 0x1f) ^ h2 - seed;
            for (int round = 3; round > 0; round--) {
                // Three rounds that rotate h1 by its own low five bits and multiply the result
                // into h2.
                h2 = (h2 ^ Integer.rotateLeft(h1, h1 & 0x1f)) * h1;
            }
            cur.append(c);
            // Cuts after the current character when the low three bits are all zero. Pieces are
            // nonempty and in order, and joined they give back the first n characters.
            if (((Integer.rotateLeft(h2, 10) - h3 ^ h1) & 7) == 0) {
                r.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last, uncut piece. An empty or null input yields an empty list.
        if (cur.length() > 0) r.add(cur.toString());
        return r;
    }

    // ── Byte mask application ─────────────────────────────────────────────────
    public byte[] xorBytes(byte[] data, int init) {
        int h1 = init ^ seed;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 120175919;
        int h3 = reversed ^ 0x729bd2f;
        int n     = data == null ? 0 : Math.min(data.length, 32);
        // The output has one byte per visited input byte, at most 32.
        byte[] r  = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // b is a signed byte, so input bytes 0x80 to 0xFF enter the arithmetic as -128 to -1.
            int t = h2 - h2 * b;
            h1 -= h3 + seed + (t << (h1 & 0x1f));
            // Only branches 0 and 1 adjust h1 further; 2 and 3 leave it as it is.
            int branch = ((h1 | t) ^ h1 & 0x1a3) & 3;
            if (branch == 0) {
                h1 -= t * b + (h3 ^ Integer.reverseBytes(seed));
            } else if (branch == 1) {
                h1 += (t + t) * 595;
            }
            h2 = t ^ (Integer.bitCount(h1) ^ h1) - (h1 - b);
            // For a negative byte the shift uses its two's-complement low bits: b = -1 shifts by
            // 31.
            h3 = (h2 >>> (b & 0x1f)) - h1 * h1;
            // The cast keeps the low 8 bits of the mixed int.
            r[i] = (byte) (Integer.rotateLeft(h2, 20) ^ h1 ^ h3);
        }
        return r;
    }

    // ── Sequence of up to 64 seed-derived longs ──────────────────────────────
    public List<Long> generateLongs(int count) {
        // count is folded into the start state, so the sequence for one count is computed
        // independently of the sequence for another.
        int h1 = seed ^ count;
        int h2 = Integer.reverseBytes(h1) ^ 0x729bd1e;
        List<Long> r  = new ArrayList<>();
        // Clamps count into 0 to 64: -5 gives an empty list and 100 gives 64 elements.
        int n         = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // j counts down from n - 1 to 0. Used below as a shift masked to five bits, for n = 64
            // it runs 31 down to 0 twice (63 gives 31, 32 gives 0).
            int j = n - 1 - i;
            int t = h1 ^ 120175902 * h1;
            for (int k = 0; k < 4; k++) {
                h2 += (h2 << (t & 0x1f)) + (t ^ t);
                t -= 120175902 - k;
            }
            int u = h2 + (t ^ 0x729bd1e ^ Integer.rotateLeft(h2, seed & 0x1f));
            int w = t + (u >> (j & 0x1f));
            h2 = u - ((j ^ u) - (w ^ w));
            h1 = w + (w >>> 30);
            // Only the high 32 bits carry h1 and h2. The low half is the same masked constant in
            // every element.
            r.add(Long.valueOf((long) (Integer.rotateLeft(120175902, 6) ^ h1 ^ h2) << 32 ^ 120175902 & 0xffffffffL));
        }
        return r;
    }

    // ── Char-driven weights spread over 15 buckets ───────────────────────────
    public int[] charBucketMap(String s) {
        int h1 = seed;
        int reversed = Integer.reverse(h1);
        int h2 = 120175481;
        int h3 = reversed ^ 0x729bb79;
        String safe = s == null ? "" : s;
        int n = Math.min(safe.length(), 64);
        // Always 15 buckets, whatever the input length.
        int[] buckets = new int[15];
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);
            // A fresh array for each character holds four rotation distances taken from the state
            // before this character.
            int[] rotations = new int[4];
            int t = h1 ^ (Integer.reverse(seed) ^ h2);
            rotations[0] = Integer.rotateRight(h3, h2 & 0x1f);
            rotations[1] = h2 - t;
            int shift = h3 & 0x1f;
            rotations[2] = Integer.rotateRight(h3, shift);
            rotations[3] = seed + h3;
            for (int j = 0; j < 4; j++) {
                // Each pass subtracts t rotated by the low five bits of the next distance.
                t -= Integer.rotateLeft(t, rotations[j] & 0x1f);
            }
            h2 += t * seed - (t << (seed & 0x1f));
            h1 = t + Integer.rotateRight(h2, t & 0x1f);
            // The character's low bits, XORed with h1, choose one of four updates.
            switch ((c ^ h1) & 3) {
                case 0: h3 ^= h3 * h3; break;
                case 1: h2 -= h1 << shift; break;
                case 2: h2 -= (seed | h3) ^ h3 & 0x14; break;
                case 3: h1 -= h1 * h2; break;
                default: h2 ^= h3; break;
            }
            // Index in 0 to 14 after clearing the sign bit: a masked value of 30 lands in bucket
            // 0. Each character adds (h3 & 3) + 1, from 1 to 4.
            buckets[((Integer.rotateLeft(h2, 20) - h3 ^ h1) & 0x7fffffff) % 15] += (h3 & 3) + 1;
        }
        return buckets;
    }

    // ── Trimmed key + hex suffix, aggregate counts ───────────────────────────
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x729ba62;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            if (k != null) {
                k.hashCode();
            }
            // Key text never reaches h1 or h2, so the suffix sequence depends only on the seed and
            // the position. The same key at two positions can get different suffixes and be
            // counted under two combined keys.
            int t = h1 - seed + (h1 >> 2);
            h1 = h2 * t + t;
            h2 += Integer.reverseBytes(h2) ^ h1 ^ (seed + h2) * 359;
            Integer.rotateLeft(h2, 2);
            for (int j = 0; j < 2; j++) {
                // Two rounds. Parsed as h2 ^= (h2 * seed) - (seed * 120175202).
                h2 ^= h2 * seed - seed * 120175202;
            }
            String raw = keys[i];
            // Trimmed key, with null as empty, plus a one- or two-digit hex suffix from 0 to 1f.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(120175202, 15) + h2 ^ h1) & 0x1f);
            Integer count = cnt.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            cnt.put(key, next);
        }
        return cnt;
    }

    // ── Chain longs through seed-weighted rounds ─────────────────────────────
    public long chainLongs(long[] longs) {
        int h1 = seed;
        int reversed = Integer.reverse(h1);
        int h2 = 120175746;
        int h3 = reversed ^ 0x729bc82;
        int n = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long x = longs[i];
            // Folds the long's high half into its low half, as in the other long folds.
            int h = (int) (x ^ x >>> 32);
            int t = h1 - (h3 + h3) * 919;
            for (int round = 4; round > 0; round--) {
                int u = h2 + h2 + t * h;
                // Parsed as (t - u) ^ rotateLeft(u, t & 31).
                h3 = t - u ^ Integer.rotateLeft(u, t & 0x1f);
            }
            for (int j = 0; j < 4; j++) {
                // Four rounds, each XORing into h2 a mix of seed, t and h2's current value.
                h2 ^= (seed + t) * 735 - (h2 + t);
            }
            int shift = h2 & 0x1f;
            // Both terms use the same arithmetic right shift, taken from h2's low five bits.
            int w = (h2 >> shift) + (h3 >> shift);
            h2 -= Integer.reverse(seed) ^ h3 ^ w - w;
            h1 = (seed ^ h3) + w;
        }
        // Packs (rotateLeft(h2, 19) - h3) ^ h1 high and h2 low.
        return (long) (Integer.rotateLeft(h2, 19) - h3 ^ h1) << 32 ^ h2 & 0xffffffffL;
    }

    // ── Rolling mix of longs with seed as rotor ──────────────────────────────
    public long rollLongs(long[] v) {
        int h1 = seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 120175233;
        int h3 = bitCount ^ 0x729ba81;
        int n = v == null ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < n; i++) {
            long l = v[i];
            // Only the low five bits of the folded element reach the state. Elements folding to 0
            // and to 32 behave the same, and 0x0000000100000000 folds to 1.
            int shift = (int) (l ^ l >>> 32) & 0x1f;
            h2 -= h1 - h2 ^ Integer.rotateRight(h2, shift);
            for (int j = 0; j < 2; j++) {
                h1 += seed ^ h3;
            }
            // Four rounds (round = 3 down to 0). Each adds to h3 and remixes h1 with the round
            // number.
            for (int round = 3; round >= 0; round--) {
                h3 += h1 >> (h3 & 0x1f);
                h1 += h1 + h1 ^ (h1 + round) * 733;
            }
            int t = h3 + Integer.rotateRight(h3, h1 & 0x1f);
            Integer.rotateLeft(h1, shift);
            Integer.rotateRight(t, shift);
            h3 = t + (h2 + t) * 643;
            h1 = (h2 << (h3 & 0x1f)) - (h3 + h3) * 67;
        }
        // Packs the rotated-h2 expression high and h2 low.
        return (long) (Integer.rotateLeft(h2, 12) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL;
    }

    // ── Last index whose running hash equals target ──────────────────────────
    public int locateValue(int[] arr, int target) {
        int h1 = seed ^ target;
        int bitCount = Integer.bitCount(h1);
        int h2 = 120175888;
        int h3 = bitCount ^ 0x729bd10;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int r = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            h2 -= (Integer.highestOneBit(h3) ^ h3) - seed * h1;
            // v's low five bits set this rotation distance. The full v enters again a few steps
            // later.
            h3 += Integer.rotateRight(h1, v & 0x1f);
            Integer.bitCount(h1);
            for (int j = 0; j < 3; j++) {
                // Three passes, each adding h3 rotated by its own low five bits.
                h1 += Integer.rotateLeft(h3, h3 & 0x1f);
            }
            // Parsed as h1 += (lowestOneBit(h1) ^ h3) - (v ^ h3).
            h1 += (Integer.lowestOneBit(h1) ^ h3) - (v ^ h3);
            // The last index where the combination equals target wins. The result is -1 if none
            // does.
            if ((Integer.rotateLeft(h2, 10) ^ h1 ^ h3) == target) r = i;
        }
        return r;
    }

    // ── Split reversed text into spans at hash boundaries ────────────────────
    public String[] splitSegments(String s) {
        int h1 = seed;
        int reversed = Integer.reverse(h1);
        int h2 = 120175458;
        int h3 = reversed ^ 0x729bb62;
        String safe = s == null ? "" : s;
        int n = Math.min(safe.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first n characters from the end back to the start.
            char c = safe.charAt(n - 1 - i);
            int t = h3 ^ h2 - h3 + ((seed | h3) ^ h3 & 0x1f5);
            int round = 2;
            do {
                // Two passes. Each tests whether the wrapped product (h1 + t) * 815 differs from
                // t.
                if ((h1 + t) * 815 != t) {
                    t -= (h1 + h1) * 89 + (Integer.reverse(seed) ^ h1);
                } else {
                    t ^= (h2 >> (t & 0x1f)) + (seed ^ h2);
                }
            } while (--round > 0);
            int u = t + ((Integer.reverseBytes(t) ^ t) - h2 * c);
            // Rotates h1 by the character's low five bits.
            h1 = Integer.rotateLeft(h1, c & 0x1f);
            h2 = h2 + u ^ (Integer.reverseBytes(u) ^ h1);
            h3 = u - Integer.rotateRight(u, u & 0x1f);
            cur.append(c);
            // & 5 tests bits 0 and 2, so a cut needs both to be zero. Joined, the pieces give the
            // first n characters reversed: for "abc" they join to "cba".
            if (((Integer.rotateLeft(h2, 22) - h3 ^ h1) & 5) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        // Copies the pieces into an array of exactly their count.
        return list.toArray(new String[list.size()]);
    }

    // ── Running XOR of per-element hashes ────────────────────────────────────
    public long[] cumulativeLongs(int[] values) {
        int h1 = seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 120176008;
        int h3 = bitCount ^ 0x729bd88;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // One entry per visited value, at most 32.
        long[] result = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            h1 = (h1 ^ h1 * h3) - (Integer.lowestOneBit(h2) ^ h2);
            int t = h3 ^ h2 + h2 ^ Integer.reverse(h1) ^ (h1 + h2) * 721;
            for (int j = 0; j < 2; j++) {
                // Parsed as ((h2 | t) ^ (h2 & 0x22f)) <= j, a signed comparison with the pass
                // number 0 or 1.
                if (((h2 | t) ^ h2 & 0x22f) <= j) {
                    h2 += h1 - t + (seed ^ h2);
                } else {
                    h1 -= h2 * t;
                }
            }
            h3 = h1 ^ v;
            // The wrapped product masked with 3 picks one of four updates.
            switch ((h2 + seed) * 403 & 3) {
                case 0: h1 ^= Integer.highestOneBit(h3); break;
                case 1: h1 ^= (h1 | v) ^ h1 & 0xf5; break;
                case 2: h3 ^= h2 + h3 - Integer.rotateLeft(h1, v & 0x1f); break;
                case 3:
                    h3 += h1;
                    h3 ^= h2 >>> (v & 0x1f);
                    break;
                default: h2 += Integer.lowestOneBit(seed) ^ h2 ^ v * h3; break;
            }
            // acc holds the XOR of every packed value so far. result[i] ^ result[i - 1] recovers
            // element i's packed value, and result[0] is that value itself because acc starts at
            // 0.
            acc ^= (long) (Integer.rotateLeft(h2, 25) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    // ── Last index whose running hash equals target ──────────────────────────
    public int findMatchIndex(int[] arr, int target) {
        int h1 = seed ^ target;
        int bitCount = Integer.bitCount(h1);
        int h2 = 120175707;
        int h3 = bitCount ^ 0x729bc5b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int r = -1;
        for (int i = 0; i < n; i++) {
            // The element enters the state only through this XOR with h3.
            int t = h3 ^ arr[i];
            h3 = t - (h2 + h2 - ((t | seed) ^ t & 0x3e5));
            h1 = h1 + seed * h1 - ((h2 | h3) ^ h2 & 0x35b);
            int round = 4;
            // Four rounds, each adding seed + h2 to h1 and rotating h2 by its own low five bits.
            do {
                h1 += seed + h2;
                h2 -= Integer.rotateLeft(h2, h2 & 0x1f);
            } while (--round > 0);
            // Parsed as (rotateLeft(h2, 23) - h3) ^ h1. The last matching index is kept.
            if ((Integer.rotateLeft(h2, 23) - h3 ^ h1) == target) r = i;
        }
        return r;
    }

    // ── Split string into tokens at hash boundaries ──────────────────────────
    public List<String> splitTokens(String s) {
        // Here the registers start from fixed values instead of the seed. The seed reaches them
        // only through its bit count and its later direct uses.
        int bitCount = Integer.bitCount(seed);
        int h1 = 120175616;
        int h2 = bitCount ^ 0x729bc00;
        String safe = s == null ? "" : s;
        int n = Math.min(safe.length(), 64);
        List<String> r = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);
            // Parsed as (h1 + h2) ^ (h2 - c).
            int t = h1 + h2 ^ h2 - c;
            int u = ((h2 | seed) ^ h2 & 0x244) - (h1 << (t & 0x1f));
            h1 = (u - seed ^ ((u | t) ^ u & 0x199)) + u;
            int branch = t * t & 3;
            if (branch == 0) {
                h2 ^= h1;
            } else if (branch == 1) {
                int diff = t - c;
                h2 -= diff - diff;
            } else if (branch == 2) {
                t ^= Integer.rotateRight(h2, h1 & 0x1f);
            } else {
                h2 ^= Integer.reverse(t);
            }
            h2 += h1 - h1;
            int mixed = t + t * t;
            cur.append(c);
            // Cuts after this character when bit 2 of the combined value is clear. Joined, the
            // pieces give back the first n characters in order.
            if (((Integer.rotateLeft(h1, 24) ^ mixed ^ h2) & 4) == 0) {
                r.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) r.add(cur.toString());
        return r;
    }

    // ── Scramble a single int using seed as key ──────────────────────────────
    public int scrambleInt(int x) {
        int h1 = seed ^ x;
        int bitCount = Integer.bitCount(h1);
        int h2 = 120175427;
        int h3 = bitCount ^ 0x729bb43;
        // The low five bits of x set the rotation of h3 just below.
        int shift = x & 0x1f;
        int t = h3 ^ Integer.rotateRight(h3, shift);
        int u = h1 + ((seed ^ t) + h1 * t) - (Integer.rotateLeft(120175427, t & 0x1f) ^ 0x117035a6);
        int w = t - (u ^ 0x729bb43);
        int round = 2;
        // Two passes (round = 2, 1).
        do {
            // Parsed as (h2 << (h2 & 31)) >= u, because shifts bind tighter than comparisons.
            if (h2 << (h2 & 0x1f) >= u) {
                h2 = (u + w) * 859;
            } else {
                w += h2 + round ^ w << (round & 0x1f);
            }
        } while (--round > 0);
        int rotated = h2 + Integer.rotateLeft(h2, u & 0x1f);
        int folded;
        // Tests the wrapped product (x + rotated) * 785 as a signed int against 10.
        if ((x + rotated) * 785 <= 10) {
            folded = u - (rotated - u + (u >> shift));
            rotated ^= rotated - w;
        } else {
            folded = u - (w + rotated);
        }
        // Parsed as rotateLeft(rotated, 8) ^ folded ^ w.
        return Integer.rotateLeft(rotated, 8) ^ folded ^ w;
    }

    // ── Map each position to a seed-derived int (values are not mixed in) ────
    public int[] mapInts(int[] src) {
        int h1 = seed;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 120175879;
        int h3 = reversed ^ 0x729bd07;
        int n = src == null ? 0 : Math.min(src.length, 32);
        // One output per visited position. Each entry is fixed by the seed and its index alone.
        int[] dst = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            for (int round = 2; round > 0; round--) {
                // Two passes. Each compares h3 rotated by seed & 31 with 19 as signed ints.
                if (Integer.rotateLeft(h3, seed & 0x1f) <= 19) {
                    h1 ^= (seed + h1) * 99;
                } else {
                    h3 = h3 * seed ^ h1 << (h2 & 0x1f);
                }
            }
            h1 ^= seed * h1;
            int t = Integer.highestOneBit(h2) ^ h1 ^ h1 - h1;
            h2 -= (h1 | t) ^ h1 & 0x15f ^ h2 + h1;
            int u = t - (h1 >>> (t & 0x1f) ^ h2 - h1);
            h3 = (Integer.reverse(h1) ^ u) - (u + h2);
            // Parsed as (rotateLeft(h2, 4) + h3) ^ h1.
            dst[i] = Integer.rotateLeft(h2, 4) + h3 ^ h1;
        }
        return dst;
    }

    // ── Remix an int after passing it through HashMixer3 ─────────────────────
    public int remixInt(int x) {
        // The result depends on x only through HashMixer3.mixHash, and a fresh mixer is created on
        // every call.
        int mixed = new HashMixer3().mixHash(x);
        int h1 = seed ^ mixed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 120175939;
        int h3 = bitCount ^ 0x729bd43;
        // Parsed as h1 ^ ((h1 - h3) ^ (highestOneBit(120175939) ^ h3)).
        int t = h1 ^ (h1 - h3 ^ (Integer.highestOneBit(120175939) ^ h3));
        int u = h3 - 961407512;
        int w = ((mixed ^ u) - (t ^ 0x729bd43) ^ t) - (Integer.reverse(120175939) ^ 0x729bd43 ^ 120175939 << (seed & 0x1f));
        int round = 4;
        do {
            // Four rounds of updates to h2 and w.
            h2 -= ((w | h2) ^ w & 0x26d) - (w + h2);
            w ^= u ^ w;
        } while (--round > 0);
        // Parsed as w ^ (rotateLeft(h2, 23) + u).
        return w ^ Integer.rotateLeft(h2, 23) + u;
    }

    // ── Prefix map keys and append a hex tag ─────────────────────────────────
    public Map<String, String> tagMapKeys(Map<String, String> m, String pfx) {
        int h1 = seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 120175169;
        int h3 = bitCount ^ 0x729ba41;
        Map<String, String> r = new LinkedHashMap<>();
        if (m == null) return r;
        String p = pfx == null ? "" : pfx;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The key's hashCode enters h3 here, so the tag depends on the key text as well as the
            // position. A null key is hashed as "null".
            int hash = k.hashCode();
            h1 -= h1 ^ h2;
            int shift = h2 & 0x1f;
            int t = h3 ^ (h3 >>> shift) - (h2 - h1);
            h3 = t - (hash * t ^ t - t);
            // Parsed as (h1 + seed) & 3, which picks one of four updates.
            int branch = h1 + seed & 3;
            if (branch == 0) {
                h1 ^= (h3 >> (h1 & 0x1f)) - (Integer.reverse(h3) ^ h2);
            } else if (branch == 1) {
                h2 += h3 << shift ^ h3 - h1;
            } else if (branch == 2) {
                h2 += h3 - seed ^ h1 * h1;
            } else {
                h1 += (h1 | h1) ^ h1 & 0x384;
            }
            // Full-width hex tag of 1 to 8 digits. A repeated combined key keeps only its last
            // value.
            r.put(p + k + Integer.toHexString(Integer.rotateLeft(h2, 30) - h3 ^ h1), String.valueOf(e.getValue()));
        }
        return r;
    }

    // ── Trimmed key + hex suffix, aggregate counts ───────────────────────────
    public Map<String, Integer> tallyKeys(String[] keys) {
        int h1 = seed;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 120175114;
        int h3 = reversed ^ 0x729ba0a;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            // A null key contributes hash 0 and becomes the empty string in the combined key.
            int hash = k == null ? 0 : k.hashCode();
            int doubled = h1 + h1;
            int t = h2 - (h2 - seed ^ doubled * 93) + (h1 - seed - Integer.rotateRight(h1, h1 & 0x1f));
            int u = h3 - (t * h1 + (seed ^ t));
            int w = t ^ u + hash;
            h3 = u + (Integer.lowestOneBit(u) ^ w ^ ((w | h1) ^ w & 0x40));
            // Unsigned shift, then a signed comparison with w. The branch also resets h1 from its
            // doubled value.
            if (h1 >>> (seed & 0x1f) <= w) {
                h2 = (w | w) ^ w & 0xf4 ^ w;
                h1 = doubled * 131;
            } else {
                h2 = w ^ ((hash | h3) ^ h3 & 0x24c);
            }
            String raw = keys[i];
            // Suffix from 0 to 1f in hex, appended to the trimmed key.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h2, 30) - h3 ^ h1) & 0x1f);
            Integer count = cnt.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            cnt.put(key, next);
        }
        return cnt;
    }

    // ── Byte mask application ─────────────────────────────────────────────────
    public byte[] maskBytes(byte[] data, int init) {
        int h1 = init ^ seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 120175770;
        int h3 = bitCount ^ 0x729bc9a;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] r = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = h2 - (h3 - seed);
            int round = 2;
            // Two passes (round = 2, 1) that fold h3 and h1 into t.
            do {
                int u = t + ((h3 | h3) ^ h3 & 0x118);
                t = u + (h1 - round - (h1 + u));
            } while (--round > 0);
            // Only b's lowest set bit matters here: b = 12 and b = 4 both give 4, b = 0 gives 0,
            // and b = -128 gives 128.
            h2 = t ^ (Integer.lowestOneBit(b) ^ h1);
            h1 = (h3 ^ h2) - (h1 + h2);
            // Parsed as (h3 + h3) ^ h3.
            h3 = h3 + h3 ^ h3;
            // For the first branch, h1 shifts h3 and h2 by its low five bits. Otherwise h3 >> (b &
            // 31) replaces h1.
            if (h1 - h2 <= h3) {
                int shift = h1 & 0x1f;
                h3 += h3 << shift;
                h2 = h2 >> shift ^ h2;
            } else {
                h1 = h1 - h1 + (h3 >> (b & 0x1f));
            }
            // The cast keeps the low 8 bits of (rotateLeft(h2, 17) - h3) ^ h1.
            r[i] = (byte) (Integer.rotateLeft(h2, 17) - h3 ^ h1);
        }
        return r;
    }

    // ── Fold a grid of ints (cell values are not mixed in) ───────────────────
    public long foldGrid(int[][] grid) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x729bada;
        // At most 16 rows of at most 16 cells are visited. Null rows are skipped.
        int n = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = grid[i];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int j = 0; j < len; j++) {
                    int v = grid[i][j];
                    int t = h1 + (h2 - h2 - (0x729bada ^ h1));
                    int u = t - t;
                    Integer.bitCount(u);
                    for (int k = 0; k < 4; k++) {
                        u += u - h2 + (u + u) * 651;
                    }
                    h1 = u ^ Integer.rotateLeft(h2, 26);
                }
            }
        }
        // The low 32 bits are the same masked constant on every call. Only the high half depends
        // on h1 and h2.
        return (long) (Integer.rotateLeft(120175322, 17) ^ h1 ^ h2) << 32 ^ 120175322 & 0xffffffffL;
    }

    // ── Accumulate longs read back to front ──────────────────────────────────
    public long accumulateLongs(long[] arr) {
        int h1 = seed;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 120175225;
        int h3 = reversed ^ 0x729ba79;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads the first 32 values from the last one back to index 0.
            long v = arr[n - 1 - i];
            int h = (int) (v ^ v >>> 32);
            int[] parts = new int[3];
            // The three parts are taken from the registers before this element changes them.
            int shift = h3 & 0x1f;
            parts[0] = h3 >>> shift;
            parts[1] = h1 >>> shift;
            parts[2] = (h3 + h2) * 953;
            for (int j = 0; j < 3; j++) {
                h2 = h3 * h1 + (Integer.highestOneBit(parts[j]) ^ h3);
            }
            // Two rounds (round = 1, 0) that multiply h3 into h1 and square h3.
            for (int round = 1; round >= 0; round--) {
                h1 -= h1 * h3;
                h3 += Integer.lowestOneBit(round) ^ h3 ^ h3 * h3;
            }
            int t = h2 ^ (Integer.lowestOneBit(h3) ^ h3 ^ (h1 ^ h));
            h2 = t - (h1 - seed + ((t | h1) ^ t & 0x3d7));
            // x ^ x ^ h equals h, so h3 takes the folded element itself.
            h3 ^= h3 ^ h;
            h1 -= h * h1;
        }
        // Packs the rotated-h2 expression high and h2 low.
        return (long) (Integer.rotateLeft(h2, 22) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL;
    }

    // ── Map ints to seed-dependent ints ──────────────────────────────────────
    public int[] transformInts(int[] src) {
        int h1 = seed;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 120175366;
        int h3 = reversed ^ 0x729bb06;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] dst = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            // Three rounds before the element is looked at.
            for (int round = 3; round > 0; round--) {
                h3 ^= (h3 | h2) ^ h3 & 0x26;
                h1 += h2 >>> (h1 & 0x1f);
            }
            h2 += h3 >> (h1 & 0x1f);
            int t = Integer.lowestOneBit(h1) ^ h2;
            int u = t - ((t | t) ^ t & 0xd9);
            // Signed comparison after u + u may wrap: u = 0x40000000 doubles to Integer.MIN_VALUE,
            // which is below every v except MIN_VALUE.
            if (u + u < v) {
                h3 ^= ((h2 | seed) ^ h2 & 0x10) - (h2 ^ u);
                h1 = h3 - seed - (u + h2);
            } else {
                h1 = u ^ (Integer.bitCount(seed) ^ h3) + Integer.rotateLeft(h2, v & 0x1f);
            }
            // Parsed as (rotateLeft(h2, 21) - h3) ^ h1.
            dst[i] = Integer.rotateLeft(h2, 21) - h3 ^ h1;
        }
        return dst;
    }

    // ── Split reversed text into spans at hash boundaries ────────────────────
    public String[] splitReversed(String s) {
        int h1 = seed;
        int reversed = Integer.reverse(h1);
        int h2 = 120175703;
        int h3 = reversed ^ 0x729bc57;
        String safe = s == null ? "" : s;
        int n = Math.min(safe.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first n characters from the end back to the start.
            char c = safe.charAt(n - 1 - i);
            int t = h2 - (Integer.reverse(h2) ^ h2);
            int product = t * h1;
            int u = h3 ^ (product ^ product);
            // Parsed as (h1 >> (h1 & 31)) & 3. Branch 0 has its own update, and 1 and the rest
            // differ only in how w is formed.
            int branch = h1 >> (h1 & 0x1f) & 3;
            if (branch == 0) {
                h2 = h1 - h1 + (u + c) * 415;
            } else {
                int w;
                if (branch == 1) {
                    w = (t ^ u) + (h1 + u) * 539;
                } else {
                    t = u + h1;
                    w = h1 >>> (u & 0x1f);
                }
                h2 = t ^ w;
            }
            h1 ^= h1 - u;
            int folded = Integer.reverseBytes(seed) ^ h1;
            int shift = h1 & 0x1f;
            // Parsed as (folded + rotateLeft(h1, shift)) ^ ((h1 >>> shift) - (seed ^ h2)).
            h3 = folded + Integer.rotateLeft(h1, shift) ^ (h1 >>> shift) - (seed ^ h2);
            cur.append(c);
            // Cuts when bit 2 is clear. Joined, the pieces give the first n characters reversed.
            if (((Integer.rotateLeft(h2, 28) - h3 ^ h1) & 4) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        return list.toArray(new String[list.size()]);
    }

    // ── Combine two ints with seed dependency ────────────────────────────────
    public int combineInts(int a, int b) {
        int h1 = b ^ a ^ seed;
        int h2 = 0x729bc0a ^ Integer.reverse(h1);
        // h3 starts from a alone, so a reaches the result through this path as well as through h1.
        int h3 = 240351252 - a;
        Integer.highestOneBit(h3);
        Integer.reverse(h1);
        // Two rounds, each adding h3 rotated by its own low five bits and subtracting h1 + h2.
        for (int j = 0; j < 2; j++) {
            h1 += Integer.rotateRight(h3, h3 & 0x1f) - (h1 + h2);
        }
        int t = a ^ h1 ^ (h2 + h1) * 343 ^ h3;
        // Parsed as (rotateLeft(...) + h2) ^ h1.
        return Integer.rotateLeft(t + (h2 - t), 4) + h2 ^ h1;
    }

    // ── Split reversed text into chunks at hash boundaries ───────────────────
    public String[] chunkReversed(String s) {
        int h1 = seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 120175170;
        int h3 = bitCount ^ 0x729ba42;
        String safe = s == null ? "" : s;
        int n = Math.min(safe.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first n characters from the end back to the start.
            char c = safe.charAt(n - 1 - i);
            int t = h2 + (h3 * c + (h2 - h3)) ^ Integer.rotateRight(h1, seed & 0x1f);
            h3 += t * seed + (h1 - c);
            // The character's low two bits, XORed with h1, choose one of four updates.
            switch ((h1 ^ c) & 3) {
                case 0: h3 = Integer.reverseBytes(seed) ^ h1; break;
                case 1: t = h3 >> (seed & 0x1f); break;
                case 2: h1 -= t * h3; break;
                case 3: t ^= (seed + t) * 113; break;
                default: h3 += (Integer.highestOneBit(t) ^ h3) - (h3 ^ h1); break;
            }
            h2 = t - (Integer.lowestOneBit(t) ^ h3);
            cur.append(c);
            // Cuts when bit 2 is clear. Joined, the pieces give the first n characters reversed.
            if (((Integer.rotateLeft(h2, 28) - h3 ^ h1) & 4) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        return list.toArray(new String[list.size()]);
    }

    // ── Rolling hash of a string read back to front ──────────────────────────
    public int hashChars(String s, int x) {
        int h1 = x ^ seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 120175437;
        int h3 = bitCount ^ 0x729bb4d;
        String safe = s == null ? "" : s;
        int n = Math.min(safe.length(), 64);
        for (int i = 0; i < n; i++) {
            // Unlike hashString, each character feeds the state, read from the end toward index 0.
            char c = safe.charAt(n - 1 - i);
            h3 ^= (h1 + c) * 567 + h1 * h3;
            // Rotates h3 by a distance built from h1 and h2. The rotated value's low two bits
            // choose among three updates.
            int branch = Integer.rotateRight(h3, ((h2 + h1) * 283 ^ h1 + h1) & 0x1f) & 3;
            if (branch == 0) {
                h3 -= (h1 + h3) * 559;
            } else if (branch == 1) {
                h1 -= Integer.lowestOneBit(h1) ^ h1;
            } else {
                h1 += h3 * h1 ^ (Integer.reverseBytes(seed) ^ h3);
            }
            // h2 is reset from h1 and the character each step, so at the end it reflects only the
            // final h1 and the first character of s.
            h2 = h1 + c;
        }
        return Integer.rotateLeft(h2, 15) ^ h1 ^ h3;
    }

    // ── Blend two ints with seed dependency ──────────────────────────────────
    public int blendPair(int a, int b) {
        int[] shifts = new int[2];
        int h1 = b ^ a ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x729bd65;
        // Shifts the constant by h1's low five bits before subtracting.
        int h3 = 120175973 - h1 - (120175973 << (h1 & 0x1f));
        int t = h2 ^ (h2 + a ^ (h2 ^ h1));
        shifts[0] = Integer.highestOneBit(a) ^ h3;
        // The two shift amounts, taken below as their low five bits.
        shifts[1] = (seed + h3) * 261;
        for (int j = 0; j < 2; j++) {
            // Two rounds of arithmetic right shifts of h3 by those amounts.
            h3 += (h3 >> (shifts[j] & 0x1f)) - (Integer.bitCount(t) ^ h1);
        }
        int u = h1 + (seed + t - (t - h3));
        // Parsed as rotateLeft(h3, 15) ^ u ^ t.
        return Integer.rotateLeft(h3, 15) ^ u ^ t;
    }

    // ── Group ints into up to 15 groups in insertion order ───────────────────
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int h1 = seed;
        int reversed = Integer.reverse(h1);
        int h2 = 120175873;
        int h3 = reversed ^ 0x729bd01;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap lists groups in the order each group first receives a value.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            h2 ^= Integer.reverse(h3);
            h3 += h1 + h2;
            int t = h1 ^ h3 + h1;
            Integer.lowestOneBit(h3);
            for (int j = 0; j < 2; j++) {
                // Two arithmetic right shifts by seed & 31. With the default seed that is 17
                // twice, which leaves only the sign, so h2 becomes 0 or -1.
                h2 >>= seed & 0x1f;
            }
            h1 = (t ^ (h3 + h2) * 359) - (seed ^ h2);
            // Clearing the sign bit keeps the group in 0 to 14.
            int group = ((Integer.rotateLeft(h2, 17) + h3 ^ h1) & 0x7fffffff) % 15;
            List<Integer> list = groups.get(group);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(group, list);
            }
            // Stores v XORed with the current h3, not the raw value.
            list.add(Integer.valueOf(v ^ h3));
        }
        return groups;
    }

    // ── Byte scramble ─────────────────────────────────────────────────────────
    public byte[] scrambleBytes(byte[] data, int init) {
        int h1 = init ^ seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 120175118;
        int h3 = bitCount ^ 0x729ba0e;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] r = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // b is signed, so bytes 0x80 to 0xFF subtract as -128 to -1 inside h2 ^ b.
            h1 -= (h3 >>> (seed & 0x1f)) + (h2 ^ b);
            int t = h3 >>> (h3 & 0x1f);
            int u;
            // Parsed as (t << (h1 & 31)) >= h1.
            if (t << (h1 & 0x1f) >= h1) {
                u = h2 * h2 ^ (h2 + b) * 243;
                h2 -= h2 - b - h2 * u;
            } else {
                u = t + h1 * h2;
            }
            // Two rounds folding h1, h2 and the seed into u.
            for (int round = 2; round > 0; round--) {
                int w = (u ^ h1) + (u ^ seed);
                u = w - (w + w - (h1 + h2));
            }
            // Parsed as u ^ (u + u).
            h3 = u ^ u + u;
            // The cast keeps the low 8 bits.
            r[i] = (byte) (Integer.rotateLeft(h2, 26) ^ h1 ^ h3);
        }
        return r;
    }

    // ── Reduce longs into one long ───────────────────────────────────────────
    public long reduceLongs(long[] values) {
        int h1 = seed;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 120175068;
        int h3 = reversed ^ 0x729b9dc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Folds the element's high half into its low half.
            int h = (int) (v ^ v >>> 32);
            int t;
            // Signed comparison of reverse(h2) ^ h3 with h1. The first branch also mixes the
            // element into h3.
            if ((Integer.reverse(h2) ^ h3) <= h1) {
                t = h2 + h3 + (h3 - h3);
                h3 += h3 * h - (h1 ^ h);
            } else {
                t = h2 * seed - (h2 + seed);
            }
            int u = h3 - (Integer.bitCount(seed) ^ h3 ^ (h1 + t) * 659);
            h2 = (t ^ t) - Integer.rotateRight(h1, t & 0x1f);
            h3 = u - ((Integer.bitCount(h) ^ h2) + (h + h2));
        }
        // Packs (rotateLeft(h2, 28) + h3) ^ h1 high and h2 low.
        return (long) (Integer.rotateLeft(h2, 28) + h3 ^ h1) << 32 ^ h2 & 0xffffffffL;
    }
}
