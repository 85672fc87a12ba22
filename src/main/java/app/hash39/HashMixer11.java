/*
 * Collects independent, deterministic mixing routines that turn ints, strings, arrays, matrices
 * and maps into ints, packed longs, index hits, bucket maps or chunk lists. Each routine starts
 * from its own fixed constants and the public seed field, and keeps two or three local int states
 * that it updates once per input element. It then derives its output from those states, either
 * after each element or at the end. No method assigns any field, so results depend only on the
 * arguments and the current seed, and calls can be made in any order. Arrays are read up to 32
 * elements, strings up to 64 characters and matrices up to 16 by 16, while the two map routines
 * visit every entry; null inputs are treated as empty.
 */
package app.hash39;

import app.hash21.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer, string and collection mixing routines keyed by {@link #seed}.
 * Every routine caps its input (32 or 64 elements, 16x16 for matrices).
 */
public final class HashMixer11 {
    /**
     * Read at call time by every routine and assigned by none of them, so changing it changes
     * every later result. Many shift and rotate distances use only its low five bits (seed &
     * 0x1f); for the default 642659 that is 3.
     */
    public int seed = 642659;
    public final long magic = 548883462L;

    /**
     * Cuts the first 64 characters of s into consecutive pieces, ending a piece wherever the mixed
     * state after a character has a clear low bit. Each character is appended before the boundary
     * test, so no piece is empty and joining the pieces gives back the first 64 characters in
     * order. An empty or null string gives an empty array.
     */
    public String[] splitToChunks(String s) {
        int h = seed;
        int p = 548884101;
        int q = Integer.reverse(h) ^ 0x20b74e85;
        if (s == null) {
            s = "";
        }
        int n1 = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i1 = 0; i1 < n1; i1++) {
            char ch = s.charAt(i1);
            // The + binds tighter than ^, so this is p ^= ((p + h) * 365) ^ (p + q).
            p ^= (p + h) * 365 ^ p + q;
            int round = 4;
            // Runs four times, with round taking the values 4, 3, 2 and 1 in turn.
            do {
                if (p >>> (p & 0x1f) == q) {
                    p += (q >> (q & 0x1f)) + (Integer.lowestOneBit(seed) ^ q);
                } else {
                    q += (h + p) * 309 ^ h * round;
                }
            } while (--round > 0);

            if (Integer.rotateLeft(q, p & 0x1f) < h) {
                int t = p - ((Integer.lowestOneBit(ch) ^ h) - Integer.rotateRight(p, seed & 0x1f));
                p = t ^ (Integer.lowestOneBit(ch) ^ t);
            } else {
                h = h * h + (h + q) * 23;
            }

            h = h - (Integer.rotateLeft(p, h & 0x1f) + (p + q) * 663) + p;
            cur.append(ch);

            // A chunk ends whenever the low bit of the mixed state is clear.
            boolean boundary = ((Integer.rotateLeft(p, 26) - q ^ h) & 1) == 0;
            if (boundary) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters after the last boundary still form a final piece, so no input character is
        // dropped.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Scans at most the first 32 elements and returns the index of the last one whose mixed state
     * equals target, or -1. The state depends on every earlier element, so the same value can
     * match at one position and not at another.
     */
    public int findMixIndex(int[] arr, int target) {
        int h = seed ^ target;
        int p = 548883675;
        int q = Integer.reverse(h) ^ 0x20b74cdb;
        // A null array gives limit 0, so the loop is skipped and -1 is returned.
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            int u = h + p;
            h = u - (p >>> (seed & 0x1f) ^ u + seed);

            if (Integer.rotateLeft(h, q & 0x1f) < p) {
                p += (h ^ q) - ((h | q) ^ h & 0x156);
                q -= (p + q) * 705 + Integer.rotateRight(p, seed & 0x1f);
            } else {
                h = h * q + (q + v) * 709;
            }

            q = (p >> ((q ^ Integer.rotateLeft(q, seed & 0x1f) - (Integer.lowestOneBit(v) ^ q)) & 0x1f))
                    + (p >>> (h & 0x1f));

            // Evaluates as ((rotateLeft(p, 7) + q) ^ h) == target. idx is overwritten on each
            // match, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(p, 7) + q ^ h) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Mixes one int with seed using byte reversal, shifts and rotations, and returns the result
     * without touching any collection or field.
     */
    public int mixInt(int x) {
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x20b74fa2;
        int t0 = 548884386 + (b + a) * 215;
        int r = a - (t0 - x ^ ((b | t0) ^ b & 0x202));

        int iter = 1;
        // The post-decrement makes this body run exactly once: 1 > 0 passes and iter becomes 0,
        // then 0 > 0 fails.
        while (iter-- > 0) {
            r ^= r * t0;
            t0 ^= seed + t0;
        }

        for (int i2 = 0; i2 < 4; i2++) {
            if (r - r > i2) {
                t0 += Integer.rotateRight(b, t0 & 0x1f) - (Integer.lowestOneBit(seed) ^ b);
            } else {
                r ^= (b | t0) ^ b & 0x83 ^ Integer.rotateRight(t0, r & 0x1f);
            }
        }

        // Precedence groups this as rotateLeft(t0 - ((b | t0) ^ (b & 0x3e5)), 25) ^ r ^ b, because
        // & binds tighter than ^.
        return Integer.rotateLeft(t0 - ((b | t0) ^ b & 0x3e5), 25) ^ r ^ b;
    }

    /**
     * Returns one running total per input element, for at most 32 elements. Slot i holds the sum
     * of the packed values of elements 0 through i, so the array is a prefix sum of per-step
     * hashes.
     */
    public long[] accumulateLongs(int[] vals) {
        int h = seed;
        int p = 548883645;
        int q = Integer.reverse(h) ^ 0x20b74cbd;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int t = q ^ (h + p) * 253;
            int u = p ^ (t + seed) * 219 - (p << (seed & 0x1f));
            for (int k = 0; k < 2; k++) {
                h += (seed + u) * 209;
                u += h ^ h;
            }

            int w = t ^ (h - v ^ (u + u) * 765);
            for (int k = 0; k < 2; k++) {
                int sh = w & 0x1f;
                if (Integer.rotateLeft(u, sh) != 27) {
                    u -= Integer.rotateLeft(h, sh);
                } else {
                    u ^= w << (u & 0x1f);
                }
            }

            p = u + ((h ^ w) + (w + w) * 295);
            q = w - ((v | p) ^ p & 0x2df);

            // The int expression is widened and shifted into the high 32 bits, and p & 0xffffffffL
            // fills the low 32 bits without sign extension. For example, a high part of -1 and p =
            // 5 give 0xFFFFFFFF00000005.
            acc += (long) (Integer.rotateLeft(p, 27) - q ^ h) << 32 ^ p & 0xffffffffL;
            // The sum wraps on long overflow without error, so later totals are not guaranteed to
            // be larger than earlier ones.
            out[i] = acc;
        }
        return out;
    }

    /**
     * Has the same contract as splitToChunks, with the pieces returned as a list: forward order,
     * the first 64 characters only, no empty pieces, and a boundary where the low bit of the final
     * test is clear.
     */
    public List<String> splitWithMarks(String s) {
        int h = seed;
        int p = 548883912;
        int q = Integer.reverseBytes(h) ^ 0x20b74dc8;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = (Integer.bitCount(seed) ^ q) - (h << (h & 0x1f));
            h = t + (((t | t) ^ t & 0x1af) - ((q | q) ^ q & 0x2fc));
            q ^= (p + p) * 249;
            p = seed + h - ((q | c) ^ q & 0x31);
            // highestOneBit(c) ^ p is masked to 0..3. Values 2 and 3 both take the last branch.
            int mod = (Integer.highestOneBit(c) ^ p) & 3;
            if (mod == 0) {
                q -= p >> (h & 0x1f);
            } else if (mod == 1) {
                h -= (p + p) * 299 ^ q * c;
            } else {
                p = h - p - (p ^ p);
            }

            for (int k = 0; k < 2; k++) {
                if ((Integer.bitCount(p) ^ p) <= q) {
                    int sh = c & 0x1f;
                    q += Integer.rotateRight(p, sh) + Integer.rotateLeft(h, sh);
                } else {
                    h -= (h ^ seed) + (seed + h) * 259;
                }
            }
            cur.append(c);
            // Precedence makes the test ((rotateLeft(p, 18) + q) ^ h) & 1, so a piece ends when
            // that low bit is 0.
            if (((Integer.rotateLeft(p, 18) + q ^ h) & 1) == 0) {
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
     * Produces one output byte for each of the first 32 input bytes, mixed with key and seed. A
     * null array gives an empty result.
     */
    public byte[] mixBytes(byte[] src, int key) {
        int h = key ^ seed;
        int q = Integer.reverse(h) ^ 0x20b74e91;

        int n1 = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] res = new byte[n1];

        for (int i = 0; i < n1; i++) {
            // Java bytes are signed, so 0xFF arrives as -1. In v & 0x1f that gives 31, and in h *
            // v it multiplies by -1.
            byte v = src[i];
            int t = h + (h * v - (h - h));
            q = ((q ^ (Integer.rotateRight(t, seed & 0x1f) ^ (q ^ q))) + v) * 141
                    - (Integer.reverseBytes(548884113) ^ t);

            for (int k = 0; k < 2; k++) {
                q += seed ^ q;
            }

            h = t ^ Integer.rotateRight(q, v & 0x1f) - (t << (q & 0x1f));

            // Casting to byte keeps only the low 8 bits of the mixed int.
            res[i] = (byte) (Integer.rotateLeft(548884113, 29) ^ h ^ q);
        }
        return res;
    }

    /**
     * Folds up to 16 rows and up to 16 columns per row into one packed long. Rows may be ragged,
     * since each row's width is capped on its own.
     */
    public long hashMatrix(int[][] grid) {
        int h = seed;
        int p = 548883726;
        int q = Integer.bitCount(h) ^ 0x20b74d0e;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            // Null rows are skipped without changing the state, so a null row and a missing row
            // hash the same.
            if (grid[i] == null) {
                continue;
            }
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // Walks each row right to left within the capped width. With cols = 3, j = 0 reads
                // index 2 and j = 2 reads index 0; in a 20-wide row, reading starts at index 15.
                int v = grid[i][cols - 1 - j];
                h = Integer.rotateLeft(h, q + ((q + h) * 837 + (p ^ Integer.reverseBytes(h))) & 0x1f) ^ v;
                for (int k = 0; k < 3; k++) {
                }
                q = h * v;
                p = h - p;
            }
        }

        // Packs as in accumulateLongs: the high half comes from the rotated combination and the
        // low half from p.
        return (long) (Integer.rotateLeft(p, 24) + q ^ h) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Returns prefix sums of per-element packed hashes, like accumulateLongs but with a different
     * mixing step, for at most 32 elements.
     */
    public long[] cumulativeHash(int[] arr) {
        int h = seed;
        int p = 548884436;
        int q = Integer.reverseBytes(h) ^ 0x20b74fd4;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            for (int k = 0; k < 4; k++) {
                if (p * p <= 28) {
                    q = h + v;
                } else {
                    q = h - p;
                }
            }
            h = seed + p;

            int kk = 2;
            do {
                // Runs twice, with kk equal to 2 and then 1, because the decrement happens before
                // the loop test.
                if (h << (seed & 0x1f) >= q) {
                    q -= q ^ p;
                } else {
                    h = q - q + q * kk;
                }
            } while (--kk > 0);

            int t = q ^ h - v - (q - h);
            p = (h >>> (v & 0x1f)) + (t ^ seed) ^ Integer.rotateLeft(h, seed & 0x1f);
            q = t + ((p ^ t) + (h >>> (p & 0x1f)));

            // The high half comes from rotateLeft(p, 31) ^ h ^ q and the low half from p. The sum
            // wraps on overflow.
            acc += (long) (Integer.rotateLeft(p, 31) ^ h ^ q) << 32 ^ p & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Like findMixIndex, this returns the last index among the first 32 elements whose mixed state
     * equals key, or -1. Here key also seeds the initial state through seed ^ key.
     */
    public int findLastMixIndex(int[] arr, int key) {
        int h = seed ^ key;
        int p = 548883776;
        int q = Integer.bitCount(h) ^ 0x20b74d40;
        int l = (arr == null) ? 0 : Math.min(arr.length, 32);
        int last = -1;
        for (int i = 0; i < l; i++) {
            int x = arr[i];
            int u = (h >> (h & 0x1f)) + h * seed;
            q = p * u ^ q + q;
            // Masking with 3 gives 0..3, so the default branch handles exactly mode 3.
            int mode = Integer.rotateLeft(u, seed & 0x1f) & 3;
            switch (mode) {
                case 0:
                    q += q ^ p;
                    break;
                case 1:
                    p ^= p + u;
                    break;
                case 2:
                    u += (q ^ x) + (seed ^ u);
                    break;
                default:
                    u -= Integer.bitCount(q) ^ u;
                    break;
            }
            int t = u - (Integer.lowestOneBit(q) ^ q);
            h = t - (t - p);
            p = p + x ^ q + q;
            // Evaluates as (rotateLeft(p, 24) ^ h ^ q) == key. last keeps the latest matching
            // index.
            if ((Integer.rotateLeft(p, 24) ^ h ^ q) == key) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Generates a list of packed longs whose length is k clamped to 0..64. k also enters the
     * starting state, so the sequences for different k start from different states.
     */
    public List<Long> hashSequence(int k) {
        int h = seed ^ k;
        int p = 548883915;
        int q = Integer.reverse(h) ^ 0x20b74dcb;
        List<Long> res = new ArrayList<Long>();
        // For example, k = -3 gives 0 entries, k = 10 gives 10 entries and k = 100 gives 64
        // entries.
        int n = Math.min(64, Math.max(0, k));
        for (int i = 0; i < n; i++) {
            q += Integer.rotateRight(h, q & 0x1f) ^ (h + p) * 269;

            for (int j = 0; j < 3; j++) {
                if ((h ^ h) > p) {
                    p = q >>> (p & 0x1f);
                } else {
                    p -= (p | p) ^ p & 0x243;
                }
            }
            p = p - (h * seed ^ (q + i) * 717) - Integer.rotateLeft(h, seed & 0x1f);
            // Each entry is packed as described at accumulateLongs and boxed into the list.
            res.add(Long.valueOf((long) (Integer.rotateLeft(p, 18) - q ^ h) << 32 ^ p & 0xffffffffL));
        }
        return res;
    }

    /**
     * Copies every entry of src into a new insertion-ordered map, renaming each key to prefix +
     * key + a hex tag from the running state. The tag depends on all earlier keys in iteration
     * order, so the same key gets different tags in different maps. A null src gives an empty map.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String p) {
        int h = seed;
        int x = 548884312;
        int y = Integer.reverse(h) ^ 0x20b74f58;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) {
            return out;
        }
        if (p == null) {
            p = "";
        }
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is never called on
            // null.
            String k = String.valueOf(e.getKey());
            int h1 = k.hashCode();
            h += y - seed ^ x * h1;
            x = (x ^ Integer.highestOneBit(h)) + (((y | y) ^ y & 0x32f) + ((y | h1) ^ y & 0x3e3));

            if (h - h1 < h) {
                y += x + h - (h1 + h) * 517;
                h ^= y + h;
            } else {
                y = h - x ^ Integer.rotateLeft(x, h & 0x1f);
            }

            // Integer.toHexString writes lowercase digits with no leading zeros and treats
            // negative values as unsigned. For example, 255 gives "ff" and -1 gives "ffffffff".
            String g = Integer.toHexString(Integer.rotateLeft(x, 17) - y ^ h);
            // If two renamed keys come out equal, the later put replaces the earlier value. Null
            // values are stored as the text "null".
            out.put(p + k + g, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs into one packed long, reading them from last to first.
     */
    public long foldLongs(long[] in) {
        int h = seed;
        int p = 548884365;
        int acc = Integer.reverseBytes(h) ^ 0x20b74f8d;
        int n = (in == null) ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < n; i++) {
            // With n = 3, i = 0 reads in[2] and i = 2 reads in[0].
            long v = in[n - 1 - i];
            // XORs the two halves of v and keeps the low 32 bits. For example, 0x0000000100000002L
            // gives 1 ^ 2 = 3.
            int lo = (int) (v ^ v >>> 32);
            for (int q = 0; q < 4; q++) {
                p -= seed * acc;
                h = (acc + acc) * 175;
            }
            int sh = lo & 0x1f;
            int z = p + (h >>> sh);
            int w = lo + acc;
            p = z ^ w * 715 + (h - z) ^ w - (h - seed);
            acc += p - h;
            // Shift binds tighter than &, so this is (p << (p & 0x1f)) & 3. Values 2 and 3 both go
            // to default.
            int mode = p << (p & 0x1f) & 3;
            switch (mode) {
                case 0:
                    h += seed + p;
                    break;
                case 1:
                    p -= (p >> sh) + (Integer.bitCount(acc) ^ p);
                    break;
                default:
                    h ^= p ^ p;
                    break;
            }
        }
        // The high half is rotateLeft(p, 18) ^ h ^ acc and the low half is p.
        return (long) (Integer.rotateLeft(p, 18) ^ h ^ acc) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Reduces up to the first 32 longs, last to first, to a packed long using a single subtract,
     * rotate and add per element.
     */
    public long foldLongsSimple(long[] in) {
        int h = seed;
        int p = 548883873;
        int acc = Integer.bitCount(h) ^ 0x20b74da1;
        int n = (in == null) ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < n; i++) {
            long v = in[n - i - 1];
            // Each long is folded into h by XOR-ing its halves, as in foldLongs.
            h -= (int) (v ^ v >>> 32);
            for (int q = 0; q < 4; q++) {
            }
            acc = Integer.rotateRight(h, seed & 0x1f);
            p += (acc ^ h) - (acc - p);
        }
        return (long) (Integer.rotateLeft(p, 23) - acc ^ h) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Mixes x with seed through a fixed sequence of bit counts, reversals, shifts and two
     * subtractive rounds.
     */
    public int mixSeed(int x) {
        int a = x ^ seed;
        int b = Integer.bitCount(a) ^ 0x20b74c42;
        int c0 = 548883522 + Integer.rotateRight(a, seed & 0x1f);
        int d = c0 + ((c0 + a) * 663 + (Integer.reverse(b) ^ c0));
        int k1 = d - b ^ ((b | seed) ^ b & 0xc9);
        int t = k1 - (b << (k1 & 0x1f));
        int c = a - ((a >> (b & 0x1f)) + (t << (seed & 0x1f)));
        // Two rounds. Each round rewrites c from itself, t and b, and then reshapes b.
        for (int k = 0; k < 2; k++) {
            c -= c - t + (b + c);
            b = b & 0x210 ^ (b | b);
        }
        return c ^ Integer.rotateLeft(t, 28) ^ b;
    }

    /**
     * Returns a copy of up to the first 32 values, each multiplied by a positive factor from the
     * mixed state. A null array gives an empty array.
     */
    public double[] scaleDoubles(double[] arr) {
        int h = seed;
        int p = 548883768;
        int q = Integer.reverse(h) ^ 0x20b74d38;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the raw IEEE bit pattern feed the state, so values that
            // differ only in their high bits mix identically.
            int bit = (int) Double.doubleToLongBits(arr[i]);
            int hh = q & 0x1f;
            int cc;
            if (Integer.rotateRight(p, hh) != 15) {
                p += q << (bit & 0x1f);
                cc = h + (h ^ p);
            } else {
                cc = (h & 0x399 ^ (seed | h)) + p * bit;
            }
            h = cc + (cc + seed) * 19;
            p ^= (q >> hh) + (h >> (p & 0x1f));
            int t = q - (q >> (bit & 0x1f));
            q = t + (Integer.rotateRight(p, seed & 0x1f) ^ h * t);
            // Masking with 0x7f gives 0..127, so term is between 1.0 and 128.0.
            double term = ((Integer.rotateLeft(p, 1) ^ h ^ q) & 0x7f) + 1.0;
            // q is converted to double before Math.abs. Integer.MIN_VALUE therefore becomes
            // 2147483648.0 rather than staying negative, and the denominator is always at least
            // 1.0.
            double denom = Math.abs((double) q) + 1.0;
            // The factor is positive, so the sign is kept, 0.0 stays 0.0 and NaN stays NaN. For
            // example, term 128 with q = 0 multiplies the value by 128.
            out[i] = arr[i] * term / denom;
        }
        return out;
    }

    /**
     * Groups up to the first 32 numbers into 8 buckets keyed 0..7, reading the numbers from last
     * to first. Buckets that receive nothing are absent, and map iteration follows the order in
     * which buckets were first filled.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] nums) {
        int h = seed;
        int p = 548884246;
        int q = Integer.bitCount(h) ^ 0x20b74f16;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // With n = 4, the first number processed is nums[3].
            int val = nums[n - 1 - i];
            h = h ^ q ^ p - seed;
            if (q + p != q) {
                h += q;
            } else {
                p = p & 0x176 ^ (p | seed);
            }
            int t;
            if (((q | seed) ^ q & 0x343) < val) {
                t = q + (p ^ seed);
                p += h + t;
            } else {
                t = q - (p >> (h & 0x1f) ^ p + seed);
            }
            int tp = t * p;
            p += tp + tp;
            q = t ^ ((t | p) ^ t & 0x287) - (p << (seed & 0x1f));
            // Clearing the sign bit before % 8 keeps the key in 0..7. Java's % on a negative
            // operand would otherwise give -7..-1.
            int bucket = ((Integer.rotateLeft(p, 6) ^ h ^ q) & 0x7fffffff) % 8;
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                buckets.put(bucket, lst);
            }
            // The stored value is val ^ q, not val itself, so the original number can't be read
            // straight from a bucket.
            lst.add(Integer.valueOf(val ^ q));
        }
        return buckets;
    }

    /**
     * Feeds x through HashMixer6.mixSingle and then mixes that result with seed in the same style
     * as mixSeed.
     */
    public int mixWithHelper(int x) {
        // A new HashMixer6 is created on every call, so no instance of it is kept between calls.
        int a = new HashMixer6().mixSingle(x) ^ seed;
        int p = 548883545;
        int b = Integer.bitCount(a) ^ 0x20b74c59;
        int s1 = a + ((b + a) * 901 ^ 548883545 - a);
        int s2 = s1 + ((548883545 << (seed & 0x1f)) - (548883545 + s1));
        int t = b - (b - s2 - (b ^ seed));
        Integer.reverseBytes(seed);
        for (int r = 0; r < 3; r++) {
            p -= seed + p ^ t << (s2 & 0x1f);
        }
        return s2 ^ Integer.rotateLeft(p, 12) ^ t;
    }

    /**
     * Hashes the first 64 characters of s in forward order, with key and seed setting the starting
     * state. A null or empty string returns a value from the initial state alone.
     */
    public int hashString(String s, int key) {
        int h = key ^ seed;
        int p = 548884174;
        int q = Integer.reverseBytes(h) ^ 0x20b74ece;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int u0 = Integer.rotateRight(p, seed & 0x1f) - (q + q) * 731;
            q += Integer.rotateRight(q, h & 0x1f) ^ (h + u0) * 113;
            int k = 2;
            // The inner step runs for k = 2 and then k = 1. The k = 2 pass may double h before the
            // second pass.
            do {
                if ((u0 + k) * 505 <= q) {
                    h = Integer.highestOneBit(c) ^ q;
                } else {
                    h *= k;
                }
            } while (--k > 0);
            p = u0 ^ Integer.rotateRight(q, u0 & 0x1f);
        }
        return Integer.rotateLeft(p, 11) - q ^ h;
    }

    /**
     * Like bucketByHash, but uses 13 buckets keyed 0..12, processes the values from last to first
     * and stores v ^ k2 for each.
     */
    public Map<Integer, List<Integer>> bucketTree(int[] values) {
        int k1 = seed;
        int k2 = Integer.reverse(k1) ^ 0x20b74c3a;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // The TreeMap keeps bucket keys in ascending numeric order rather than first-seen order.
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int k3 = k2 ^ seed * k2;
            k1 = ((0x20b74c3a | k1) ^ 0x20) + (k1 + k1) * 153;
            int u = k3 - (k3 ^ v);
            // Runs exactly once, with t1 = 0.
            for (int t1 = 0; t1 < 1; t1++) {
                if (Integer.rotateLeft(k1, u & 0x1f) < u) {
                    k1 = (0x20b74c3a | v) ^ 0x38 ^ u * u;
                } else {
                    k1 += k1 - k1 + seed * 548883514;
                }
            }
            int t = u + (u + v) * 635;
            int idx = k1 >>> (t & 0x1f) & 3;
            switch (idx) {
                case 0:
                    k1 = ((k1 | 0x20b74c3a) ^ k1 & 0x35d) + (0x20b74c3a ^ t);
                    break;
                case 1:
                    t ^= k1 + t ^ ((k1 | t) ^ k1 & 0x79);
                    break;
                case 2:
                    k1 += (0x20b74c3a ^ k1) + (k1 + 548883514) * 143;
                    break;
                default:
                    k1 += Integer.lowestOneBit(548883514) ^ 0x20b74c3a ^ t - seed;
                    break;
            }
            k2 = t * seed - (k1 - seed);
            // Clearing the sign bit keeps the key non-negative before % 13, giving 0..12.
            int bucket = ((Integer.rotateLeft(548883514, 7) - k2 ^ k1) & 0x7fffffff) % 13;
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                buckets.put(bucket, lst);
            }
            lst.add(Integer.valueOf(v ^ k2));
        }
        return buckets;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed state equals key, or -1 if
     * none match or arr is null.
     */
    public int findTwoPassIndex(int[] arr, int key) {
        int a = seed ^ key;
        int p = 548883839;
        int b = Integer.reverseBytes(a) ^ 0x20b74d7f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int last = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int tmp = b ^ (p ^ a);
            int shifted = a << (seed & 0x1f);
            int doubled = a + a;
            int mixed = p ^ shifted - doubled;
            int u = mixed + (mixed - tmp - a * mixed);
            Integer.bitCount(v);

            // Four rounds subtract the same derived amount from tmp, since neither seed, a nor u
            // changes inside the loop.
            for (int k = 0; k < 4; k++) {
                tmp -= (seed + a) * 511 + (Integer.reverseBytes(u) ^ u);
            }

            a -= (tmp << (u & 0x1f)) + doubled;
            int rot = Integer.rotateRight(tmp, tmp & 0x1f);
            b = tmp + (rot + ((u | seed) ^ u & 0x293));
            p = u - (a - v ^ b - seed);

            int x = Integer.rotateLeft(p, 6);
            // Evaluates as ((x + b) ^ a) == key. last is overwritten on each match.
            if ((x + b ^ a) == key) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Hashes the first 64 characters of s from last to first, with key and seed setting the
     * starting state.
     */
    public int hashStringReverse(String s, int key) {
        int a = key ^ seed;
        int p = 548883639;
        int b = Integer.bitCount(a) ^ 0x20b74cb7;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // For a 70-character string, this reads indices 63 down to 0, and indices 64..69 are
            // never read.
            char c = s.charAt(n - 1 - i);

            int t = a - ((b + a) * 179 + (a ^ p));
            b += Integer.rotateLeft(p, t & 0x1f) - (b ^ b);
            for (int k = 0; k < 3; k++) {
                int u = b ^ (b ^ c);
                b = p + k - (u & 0x365 ^ (u | k));
            }
            p = (p ^ (seed + p) * 545 - (t ^ b)) - Integer.rotateRight(b, b & 0x1f);
            a = t - (seed + t) * 621;
        }
        return Integer.rotateLeft(p, 18) ^ a ^ b;
    }

    /**
     * Counts tokens from the first 32 array slots under derived keys. Each key is the trimmed
     * token plus a short hex tag, and the map records how many tokens produced each key, in
     * first-seen order.
     */
    public Map<String, Integer> hashTokens(String[] toks) {
        int a = seed;
        int p = 548884446;
        int b = Integer.bitCount(a) ^ 0x20b74fde;
        int n = (toks == null) ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = toks[i];
            // A null token contributes hash 0 to the state and an empty string to its key.
            int h = (s == null) ? 0 : s.hashCode();

            int t = a ^ Integer.rotateLeft(p, p & 0x1f) - (b - h);
            int u = b ^ (t ^ seed);
            a = t + ((seed | p) ^ p & 0x1bf);
            int sq = a * a;
            p += sq - (p + u);
            Integer.lowestOneBit(a);

            for (int k = 0; k < 4; k++) {
                p -= (seed | u) ^ u & 0x3dc;
            }
            b = u ^ (Integer.bitCount(seed) ^ u) + Integer.rotateRight(p, u & 0x1f);
            for (int w = 0; w < 3; w++) {
                b = (p | p) ^ p & 0x27e ^ sq;
            }

            // Masking with 0x1f gives 0..31, so the tag is one or two lowercase hex digits. For
            // example, 10 gives "a" and 31 gives "1f".
            String key = (toks[i] == null ? "" : toks[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(p, 8) - b ^ a) & 0x1f);

            Integer prev = out.get(key);
            // The first occurrence stores 1, and each repeat adds 1 to the stored count.
            out.put(key, prev == null ? 1 : 1 + prev.intValue());
        }
        return out;
    }

    /**
     * Renames every entry's key to pre + key + a hex tag from the running state, in src iteration
     * order. It shares prefixMapKeys' handling of null maps, keys and values but uses a different
     * mixing step.
     */
    public Map<String, String> hashMapKeys(Map<String, String> src, String pre) {
        int a = seed;
        int p = 548884405;
        int b = Integer.bitCount(a) ^ 0x20b74fb5;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) {
            return out;
        }
        if (pre == null) {
            pre = "";
        }

        for (Map.Entry<String, String> ent : src.entrySet()) {
            String k = String.valueOf(ent.getKey());
            int h = k.hashCode();

            // The condition holds when shifting b by a's low five bits leaves it unchanged, for
            // example when that shift is 0.
            int w = b << (a & 0x1f) == b ? p ^ Integer.rotateRight(a, seed & 0x1f) + p * b : p - (p - a);
            int u = a + (a - seed);
            int z = (w + u) * 401;
            a = u - (seed ^ b);
            int m = z + (((b | a) ^ b & 0x165) + ((a | z) ^ a & 0x3b2));
            p = m ^ (Integer.highestOneBit(a) ^ m) + ((h | m) ^ m & 0x18);

            String hx = Integer.toHexString(Integer.rotateLeft(p, 19) + b ^ a);

            // Equal renamed keys overwrite each other, so the output can have fewer entries than
            // src.
            out.put(pre + k + hx, String.valueOf(ent.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters into pieces while walking from the last character to the
     * first. Joining the pieces therefore gives that prefix reversed, and each piece holds its
     * characters in reverse order.
     */
    public List<String> splitByMask(String s) {
        int a = seed;
        int p = 548883557;
        int b = Integer.reverse(a) ^ 0x20b74c65;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // For "abc", the characters are appended as c, b, a.
            char c = s.charAt(n - 1 - i);
            int aa = a ^ a * a;
            int bb;
            if (p + seed >= p) {
                bb = aa - (aa - seed - (p + aa) * 807);
                p += b - p + b * c;
            } else {
                bb = aa ^ p >>> (b & 0x1f);
            }
            int t = p - (b * b ^ b << (c & 0x1f));
            p = t ^ Integer.rotateRight(b, t & 0x1f) + (b + bb) * 907;
            a = bb + seed;

            cur.append(c);
            int test = Integer.rotateLeft(p, 16) ^ a ^ b;
            // A piece ends only when the low three bits of test are all 0.
            if ((test & 7) == 0) {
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
     * Produces one character in the range 32..95 for each of the first 64 input characters, in
     * reverse order. The output length therefore equals min(length, 64).
     */
    public String mapChars(String s) {
        int a = 548883685;
        int b = Integer.reverseBytes(seed) ^ 0x20b74ce5;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // For "ab", the first output character comes from 'b'.
            char c = s.charAt(n - 1 - i);
            int t1 = a ^ (a + b) * 717 - (Integer.bitCount(c) ^ b);
            int t2 = b - t1;
            a = t1 ^ b * t2;
            int code = c + a ^ t2 - Integer.rotateLeft(t2, a & 0x1f);
            b += ((seed | b) ^ b & 0x2fd) - ((b | b) ^ b & 0x177);
            // Maps each character into the printable range 32..95.
            sb.append((char) (((code ^ Integer.rotateRight(a, b & 0x1f) ^ Integer.rotateLeft(a, 9) - b) & 0x3f)
                    + 32));
        }
        return sb.toString();
    }

    /**
     * Combines x, y and seed into one int. Both inputs enter through y ^ x ^ seed, and x is also
     * mixed in again later.
     */
    public int combineInts(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x20b74c48;
        int t = (a + b) * 679;
        int u = t - (t - t + (t + 1) * 585);
        int w = u + (b + b - (u ^ x));
        int z = Integer.lowestOneBit(x) ^ w ^ b + ((b | w) ^ b & 0x238);

        int k = 2;
        // The body runs twice, seeing k = 1 and then k = 0: 2 > 0 passes and k becomes 1, 1 > 0
        // passes and k becomes 0, then 0 > 0 fails.
        while (k-- > 0) {
            if ((Integer.highestOneBit(w) ^ z) <= w) {
                int r = Integer.reverseBytes(z) ^ w;
                w = Integer.rotateLeft(z, w & 0x1f) ^ r;
            } else {
                z ^= w + k - (Integer.highestOneBit(k) ^ z);
            }
        }
        int m = w - Integer.rotateLeft(w, 8);
        return z ^ (m ^ Integer.rotateLeft(548883528 + (((z | m) ^ z & 0x1a1) + (548883528 - m)), 23));
    }

    /**
     * Groups up to the first 32 values, read from last to first, into a TreeMap of 14 buckets
     * keyed 0..13. Each stored entry is v ^ b.
     */
    public Map<Integer, List<Integer>> bucketModulo(int[] values) {
        int a = seed;
        int p = 548883627;
        int b = Integer.bitCount(a) ^ 0x20b74cab;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];

            int cc0 = 4;
            do {
                int t = b - ((a + b) * 485 - (a >>> (a & 0x1f)));
                b = t ^ (t ^ a) - (p ^ p);
            } while (--cc0 > 0);

            p = b >> (p & 0x1f);
            int d = p + p;
            int s = (a + v) * 345 + d;
            b += b + v - ((s | p) ^ s & 0x11e);
            a = d - (s + p) * 177;
            for (int k = 0; k < 4; k++) {
                a = Integer.rotateLeft(b, a - Integer.rotateRight(p, a & 0x1f) & 0x1f) + (p ^ p);
            }

            // Clearing the sign bit before % 14 gives keys 0..13.
            int bucket = ((Integer.rotateLeft(p, 19) - b ^ a) & 0x7fffffff) % 14;

            List<Integer> lst = m.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                m.put(bucket, lst);
            }
            lst.add(Integer.valueOf(v ^ b));
        }
        return m;
    }

    /**
     * Builds a 14-bin weighted histogram over the first 64 characters, read from last to first.
     * The array always has 14 entries, all zero for an empty or null string.
     */
    public int[] charHistogram(String s) {
        int a = seed;
        int p = 548883937;
        int b = Integer.reverse(a) ^ 0x20b74de1;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] hist = new int[14];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int sh = b & 0x1f;
            p = p + ((a >> sh) - Integer.rotateLeft(b, c & 0x1f)) - (b << (seed & 0x1f));
            Integer.rotateLeft(a, sh);
            a ^= (a | c) ^ a & 0x3ae;
            b = (a | seed) ^ a & 0x117;

            int mm = a * a & 3;
            if (mm == 0) {
                a += a - b;
            } else if (mm == 1) {
                b = Integer.highestOneBit(b) ^ a;
            } else if (mm == 2) {
                p ^= b + p - Integer.rotateLeft(p, seed & 0x1f);
            } else {
                b = a * b + (a + b) ^ b;
            }

            int idx1 = ((Integer.rotateLeft(p, 5) - b ^ a) & 0x7fffffff) % 14;
            // Each character adds 1 to 4 to one bin. Ten characters therefore give a total between
            // 10 and 40.
            hist[idx1] += (b & 3) + 1;
        }
        return hist;
    }

    /**
     * Folds up to 16 by 16 cells, row by row and left to right, into one packed long, skipping
     * null rows.
     */
    public long hashMatrixSum(int[][] g) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x20b74cda;
        int rows = (g == null) ? 0 : Math.min(g.length, 16);

        for (int i = 0; i < rows; i++) {
            if (g[i] == null) {
                continue;
            }
            int cols = Math.min(g[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // Cells are read in index order, unlike hashMatrix, which reads each row from
                // right to left.
                int v = g[i][j];
                int tt = (b - ((seed ^ b) + (548883674 >>> (b & 0x1f)))) * 548883674;
                int rot = Integer.rotateRight(a, tt & 0x1f);
                if (rot <= tt) {
                    a = a + (548883674 - tt + (Integer.bitCount(tt) ^ a)) + (seed + tt);
                } else {
                    a ^= Integer.rotateRight(a, a & 0x1f) - (Integer.bitCount(seed) ^ 0x20b74cda);
                }
                b = tt ^ tt - v;
            }
        }
        return (long) (Integer.rotateLeft(548883674, 26) + b ^ a) << 32 ^ 548883674 & 0xffffffffL;
    }

    /**
     * Combines x, y and seed into one int, choosing an extra adjustment of a or b from the low two
     * bits of a - x.
     */
    public int combinePair(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverse(a) ^ 0x20b74fbc;
        int s = 0x20b74fbc ^ ((b | a) ^ b & 0xec);
        // The - binds tighter than &, so q is (a - x) & 3 and lies in 0..3. q = 0 changes b, and q
        // = 1 changes a.
        int q = a - x & 3;

        if (q != 0) {
            if (q != 1) {
                if (q != 2 && q != 3) {
                    a = s + x;
                }
            } else {
                a ^= s - b;
            }
        } else {
            b += Integer.reverseBytes(s) ^ a;
        }

        Integer.bitCount(b);
        for (int loop = 0; loop < 2; loop++) {
            Integer.bitCount(a);
        }
        int w = (x | b) ^ b & 0x1f9;
        int z = b ^ seed + a;

        return Integer.rotateLeft(w - ((b | w) ^ b & 0x2e1), 25) - z ^ a;
    }

    /**
     * Mixes x with seed through four XOR-and-rotate rounds, four conditional add or XOR rounds,
     * and a final rotate-and-combine.
     */
    public int mixBits(int x) {
        int a = seed ^ x;
        int b = Integer.bitCount(a) ^ 0x20b74cef;

        // Runs with t = 4, 3, 2 and 1. x is XOR-ed in again each round through a ^ x.
        for (int t = 4; t > 0; t--) {
            b ^= (a ^ a) + (a ^ x);
            a ^= Integer.rotateLeft(b, a & 0x1f);
        }

        int k = 4;
        do {
            if ((548883695 + a) * 81 < a) {
                a += Integer.rotateRight(a, b & 0x1f);
            } else {
                b ^= seed * a + 548883584;
            }
        } while (--k > 0);

        int v = 548883695 - ((0x20b74cef ^ seed) + ((0x20b74cef | b) ^ 0x4c));
        int l = Integer.rotateLeft(v, seed & 0x1f);
        int right = a + (l - (v - seed));
        int part1 = right + ((seed + right) * 601 - (b - x));
        return Integer.rotateLeft(v + (v + part1) * 371 + (Integer.rotateLeft(b, b & 0x1f) - (x ^ part1)), 4)
                ^ part1 ^ b;
    }

    /**
     * Splits the first 64 characters in forward order into pieces, appending each character before
     * the boundary test. No piece is empty, and joining the pieces gives back the prefix.
     */
    public List<String> splitHashes(String s) {
        int a = seed;
        int p = 548883996;
        int b = Integer.reverseBytes(a) ^ 0x20b74e1c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = b + (seed * b ^ Integer.rotateLeft(a, a & 0x1f));
            int u = a + (a + a ^ a - t);
            p -= u - c ^ p + t;

            for (int k = 0; k < 4; k++) {
                if ((p + p) * 569 > k) {
                    p = p & 0x1e9 ^ (p | p) ^ (seed + t) * 395;
                } else {
                    p ^= Integer.reverseBytes(t) ^ p ^ (Integer.bitCount(p) ^ t);
                }
            }
            b = t ^ (u ^ c) + u * p;
            a = u - (seed + b);

            cur.append(c);
            int r = Integer.rotateLeft(p, 24);
            // A piece ends when bits 0 and 2 of (r + b) ^ a are both clear, which is a stricter
            // test than the single-bit one in splitToChunks.
            if (((r + b ^ a) & 5) == 0) {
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
     * Combines x, y and seed into one int. The first branch is chosen by comparing a scaled a with
     * b.
     */
    public int combineAlt(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverse(a) ^ 0x20b74d25 ^ Integer.rotateLeft(548883749, seed & 0x1f);

        if ((548883749 + a) * 259 >= b) {
            int t = a + (b - x - ((a | 0x20b74d25) ^ a & 0x5a));
            a = t ^ t - b + (548883749 + x);
        } else {
            b += (548883749 + x) * 607 - 1097767498;
        }

        int q = x * a;
        for (int k = 0; k < 2; k++) {
            b += a - seed - (b ^ b);
        }
        return Integer.rotateLeft(q, 15) ^ a ^ b;
    }

    /**
     * Mixes x with seed through two state-dependent branches and then combines the results with
     * rotations and byte reversal.
     */
    public int mixOther(int x) {
        int a = seed ^ x;
        int b = Integer.reverse(a) ^ 0x20b74e32;
        int s1 = 0x20b74e32 ^ (Integer.reverseBytes(b) ^ a);
        int t = s1 - (a + seed ^ ((s1 | s1) ^ s1 & 0x326));

        if (t << (a & 0x1f) == 19) {
            b -= a - x + (b + x) * 469;
            a = (b + t) * 995;
        } else {
            t += t - seed;
        }

        if (b >>> (a & 0x1f) != 1) {
            t -= b * a;
        } else {
            a ^= (t | b) ^ t & 0x8a;
        }

        int f = t + ((a | a) ^ a & 0x107 ^ Integer.rotateLeft(b, b & 0x1f));
        int g = a + ((a << (seed & 0x1f)) - (Integer.reverseBytes(x) ^ a));
        return Integer.rotateLeft(f, 11) - b ^ g;
    }

    /**
     * Mixes x with seed, choosing between adjusting a and replacing c by comparing a with its
     * lowest set bit cleared against a fixed bound.
     */
    public int mixLow(int x) {
        int a = seed ^ x;
        int b = Integer.bitCount(a) ^ 0x20b74f08;
        int c = 548884232;

        if ((Integer.lowestOneBit(a) ^ a) <= 548884232) {
            a -= b + b - 548884232 * b;
        } else {
            c = a - 548884232;
        }

        int d0 = Integer.rotateLeft(b, b & 0x1f);
        int t = a + (x + c) * 209;
        int u = t - (c * d0 ^ t - c);

        // Both rotations use c's low five bits, so w is the difference of two values turned by the
        // same amount.
        int shift = c & 0x1f;
        int left = Integer.rotateRight(u, shift);
        int right = Integer.rotateRight(d0, shift);
        int w = left - right;
        return Integer.rotateLeft(c, 2) + w ^ u;
    }
}
