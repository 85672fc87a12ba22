/*
 * Turns ints, int pairs, arrays, strings and string maps into scrambled ints, longs, byte arrays,
 * bucket counts, chunk lists or renamed map entries. Each routine reads the public seed field at
 * call time and keeps all of its working state in locals, so calls can come in any order and only
 * a change to seed changes later results. Array inputs are cut to 32 elements, grids to 16 rows of
 * 16 cells and strings to 64 characters, and null inputs count as empty. Many 64-bit results place
 * one mixed int in the high half and another, masked to 32 bits, in the low half.
 */
package app.hash116;

import app.hash106.Hasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, array, string and map mixing routines keyed by {@link #seed}.
 */
public final class HashMixer7 {

    /**
     * Read afresh by every method on each call and never written by any of them, so assigning a
     * new value changes every later result while values already returned stay as they were.
     */
    public int seed = 912506;

    public final long baseKey;

    public HashMixer7() {
        baseKey = 272043904L;
    }

    /**
     * Mixes one int with seed in a fixed straight-line sequence of byte reversal, a data-dependent
     * shift or rotation, then multiplies and rotations. The first if depends only on seed, so for
     * a given seed every input takes the same path.
     */
    public int mixWord(int x) {
        int k = seed ^ x;
        // k ^ k is zero, so s is the byte-reversed k xored with the constant.
        int s = Integer.reverseBytes(k) ^ 0x10371050 ^ (k ^ k);
        int t;
        if ((272044112 + seed) * 451 < 21) {
            t = Integer.rotateLeft(s, 16) - (s & 0x3be ^ (seed | s));
        } else {
            // s >> (s & 0x1f) is an arithmetic shift by the low five bits of s, so a negative s
            // keeps its sign bits; e.g. s = -8 has low bits 24, shifts to -1, and t becomes 7.
            t = s >> (s & 0x1f) ^ s;
        }
        int r = Integer.rotateRight(t, k & 0x1f);
        int u = r ^ r * r - (t + r) * 415;
        int base = seed;
        int v = u + u ^ t * base;
        // Since + and - bind tighter than ^, this is u ^ ((v << n) + (highestOneBit(x) ^ t)) ^
        // (rotateLeft(v, 12) - t).
        return u ^ (v << (base & 0x1f)) + (Integer.highestOneBit(x) ^ t) ^ Integer.rotateLeft(v, 12) - t;
    }

    /**
     * Produces min(64, max(0, n)) longs from three ints k, p and q that carry over from one
     * element to the next, so each element depends on every earlier step. Because k starts as seed
     * ^ n and rev counts down from lim - 1, the list for n = 5 is in general not a prefix of the
     * list for n = 6. A negative n yields an empty list.
     */
    public List<Long> expandToLongs(int n) {
        int k = seed ^ n;
        int p = 272044117;
        int q = Integer.reverseBytes(k) ^ 0x10371055;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int rev = lim - 1 - i;
            // k - k >= k reduces to 0 >= k, so this branch runs only while k is zero or negative;
            // otherwise k is replaced by seed * p.
            if (k - k >= k) {
                q -= q * p + ((k | k) ^ k & 0x3d6);
                p += k * q ^ k >> (k & 0x1f);
            } else {
                k = seed * p;
            }
            int s = q + rev - Integer.rotateLeft(k, q & 0x1f);
            int w = p - (k + k - Integer.rotateLeft(p, rev & 0x1f));
            q = (s + k) * 189 ^ s;
            p = (w ^ rev + w + (k ^ w) | k) ^ k & 0x107;
            // The mixed int, cast and shifted, fills the high 32 bits, and p masked with
            // 0xffffffffL fills the low 32 bits without sign extension; e.g. a high value of 1 and
            // p = -1 give 0x1FFFFFFFF.
            out.add((long) (Integer.rotateLeft(p, 25) - q ^ k) << 32 ^ p & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds one int through reversal, constant xors and a multiply, then two fixed four-round
     * loops over q, and finally combines rotations of b with y.
     */
    public int foldBits(int x) {
        int k = x ^ seed;
        int y = Integer.reverse(k) ^ 0x10371009;
        int z = 0x10371009 ^ ((seed | y) ^ y & 0x157) + (k - 272044041);
        int q = k - ((Integer.lowestOneBit(y) ^ y) - (k + z) * 989);
        int b = z ^ y - q + (Integer.bitCount(z) ^ y);
        int s = b & 0x1f;
        Integer.rotateRight(q, s);
        Integer.lowestOneBit(y);
        for (int i = 0; i < 4; i++) {
            q ^= (b ^ q) + (b + b);
        }
        // b and s do not change inside this loop, so the else branch always assigns the same
        // rotation of b, and the final q depends only on which branch the last round takes.
        for (int i = 0; i < 4; i++) {
            if (y - seed == q) {
                q = q & 0xb0 ^ (q | b);
            } else {
                q = Integer.rotateRight(b, s);
            }
        }
        // + binds tighter than ^, so y is added to rotateLeft(b, 24) before the xor with the
        // q-dependent rotation.
        return Integer.rotateRight(b, q & 0x1f) ^ Integer.rotateLeft(b, 24) + y;
    }

    /**
     * Multiplies each of the first 32 values by a factor taken from a running int state and
     * divides by another. The state t and m carries across elements, so equal values at different
     * positions can be scaled differently. A null array gives an empty result.
     */
    public double[] scaleDoubles(double[] values) {
        int m = seed;
        int t = 0x10371352 ^ Integer.bitCount(m);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The narrowing cast keeps only the low 32 bits of the value's IEEE bit pattern; h is
            // used only to pick the branch below.
            int h = (int) Double.doubleToLongBits(values[i]);
            // Runs exactly once per element.
            for (int r = 1; r > 0; r--) {
                t ^= t * t;
                m >>>= m & 0x1f;
            }
            int base = seed;
            int e = (t | t) ^ t & 0x1ad;
            int q = e - ((m << (base & 0x1f)) - (e >>> (m & 0x1f)));
            int sc;
            if (h * t <= 2) {
                m += q ^ base;
                sc = q - ((m + t) * 485 + ((q | q) ^ q & 0x1e1));
            } else {
                sc = (m >>> (t & 0x1f)) - (q >>> (q & 0x1f));
            }
            int z = t ^ (Integer.reverse(sc) ^ m) + (sc + t) * 457;
            t = z ^ (z ^ z);
            // The multiplier is the masked value plus 1.0, so 1 to 128, and the divisor |t| + 1 is
            // at least 1; t is widened to double before Math.abs, so Integer.MIN_VALUE gives
            // 2147483649 rather than a negative. A finite input keeps its sign, 0.0 stays 0.0 and
            // NaN stays NaN; e.g. 2.0 with mask 0 and t = 0 yields 2.0.
            out[i] = values[i] * (((Integer.rotateLeft(sc, 27) + t ^ m) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Puts up to 32 values into five buckets keyed 0 to 4, updating t and m once per value so that
     * each bucket choice depends on every earlier element. The TreeMap keeps keys ascending, and
     * only buckets that received a value appear.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int m = seed;
        int t = Integer.bitCount(m) ^ 0x1037105e;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < lim; i++) {
            int x = values[i];
            t ^= 272044126 - seed + (0x1037105e ^ x);
            int p = m - (m ^ m);
            // The loop runs for k = 1 and then k = 0, and p is overwritten each time, so only the
            // k = 0 pass, where t | k is t, sets p.
            for (int k = 1; k >= 0; k--) {
                p = ((t | k) ^ t & 0x348) + (t + t) * 801;
            }
            m = p - p * 272044126 - (t + 272044126 + (Integer.reverse(t) ^ 0x1037105e));
            // Masking with 0x7fffffff clears the sign bit before % 5, so the bucket is 0 to 4;
            // e.g. a mixed value of -1 becomes 2147483647, which leaves remainder 2.
            int bucket = ((Integer.rotateLeft(272044126, 16) ^ m ^ t) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores x ^ t rather than x, and t at this point already includes x.
            list.add(x ^ t);
        }
        return buckets;
    }

    /**
     * Mixes two ints with seed, picking an update from the low two bits of a masked value: sel 0
     * replaces acc, sel 1 subtracts a seed-rotated b from t, and sel 2 or 3 both fold t + p into
     * b.
     */
    public int combinePair(int p, int q) {
        int t = q ^ p ^ seed;
        int acc = 272044038;
        int b = Integer.reverseBytes(t) ^ 0x10371006;
        int sel = ((b | t) ^ b & 0x3ab) & 3;
        if (sel == 0) {
            acc = (b | p) ^ b & 0x3af;
        } else if (sel == 1) {
            t -= Integer.rotateLeft(b, seed & 0x1f);
        } else {
            b ^= t + p;
        }
        int d = acc - t;
        // b >> (p & 0x1f) shifts by the low five bits of p; & binds tighter than ^, so d & 0xc5 is
        // taken before the xor with p | d.
        int e = (b ^ b >> (p & 0x1f)) - ((p | d) ^ d & 0xc5);
        return Integer.rotateLeft(d, 28) - e ^ t;
    }

    /**
     * Runs one state update per element over at most 32 elements, walking from the last element to
     * the first; the inner two-round loop either grows w or rewrites t, depending on whether t
     * equals a fixed number.
     */
    public long checksumLongs(long[] arr) {
        int m = seed;
        int t = Integer.bitCount(m) ^ 0x10371199;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < lim; i++) {
            long v = arr[lim - 1 - i];
            int w = Integer.highestOneBit(272044441) ^ t;
            for (int r = 0; r < 2; r++) {
                if (272044169 != t) {
                    w ^= (t + t) * 325;
                } else {
                    t ^= Integer.reverseBytes(t) ^ 0x10371199 ^ Integer.rotateRight(272044441, 25);
                }
            }
            m = (w ^ t - seed) + t * t;
        }
        // The low 32 bits of the result come from a fixed number masked to 32 bits, so only the
        // high half depends on t and m.
        return (long) (Integer.rotateLeft(272044441, 2) + t ^ m) << 32 ^ 272044441 & 0xffffffffL;
    }

    /**
     * Builds a new map whose keys are pre, the key text and a hex suffix from a running state,
     * with each value turned into text. The LinkedHashMap keeps the source's iteration order; a
     * null map gives an empty map and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String pre) {
        int u = seed;
        int p = 272044121;
        int q = Integer.bitCount(u) ^ 0x10371059;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (pre == null) {
            pre = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", whose hashCode then feeds h
            // like any other key.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int r = (Integer.reverse(p) ^ u) + (u ^ u);
            // >>> binds tighter than &, so sel is the low two bits of r shifted right by its own
            // low five bits, giving 0 to 3; 2 and 3 share the last branch.
            int sel = r >>> (r & 0x1f) & 3;
            if (sel == 0) {
                q ^= p >>> (p & 0x1f) ^ Integer.rotateRight(q, q & 0x1f);
            } else if (sel == 1) {
                q ^= r - r;
            } else {
                p = q & 0x171 ^ (q | q);
            }
            u = r - (p - q ^ (q + r) * 249);
            q -= p >>> (h & 0x1f);
            if (q - p >= p) {
                q += (Integer.reverse(p) ^ u) + (h + p);
            } else {
                p -= (u << 1) - (q + 1) * 451;
            }
            // Integer.toHexString prints the unsigned value in lower case without leading zeros,
            // so the suffix is 1 to 8 characters, e.g. 0 gives "0" and -1 gives "ffffffff". When
            // two entries produce the same new key, the later put replaces the earlier value.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(p, 20) ^ u ^ q), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Walks at most 16 rows of at most 16 cells in row-major order, updating m, p and q per cell
     * and packing p into the low half of the result. Null rows are skipped without touching the
     * state, so {a, null, b} gives the same checksum as {a, b}.
     */
    public long checksumMatrix(int[][] matrix) {
        int m = seed;
        int p = 272044275;
        int q = Integer.reverseBytes(m) ^ 0x103710f3;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int x = matrix[i][j];
                // Runs exactly once, with k = 0.
                for (int k = 0; k >= 0; k--) {
                    // Compares m with itself shifted left by the low five bits of p; a shift of
                    // zero makes the test true.
                    if (m << (p & 0x1f) >= m) {
                        m ^= p * x;
                    } else {
                        m = (q + k) * 917;
                    }
                }
                int w = q + ((q ^ m) + Integer.rotateRight(q, x & 0x1f));
                int z = Integer.reverseBytes(m) ^ w;
                int base = seed;
                int s = p + (z + (m - base));
                q = w + base ^ (w + base) * 409;
                p = s + s * q;
            }
        }
        return (long) (Integer.rotateLeft(p, 8) - q ^ m) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Counts up to 64 characters, front to back, into 14 slots; each character adds (t & 3) + 1,
     * from 1 to 4, so the slots for "ab" sum to between 2 and 8. A null string yields 14 zeros.
     */
    public int[] histogramChars(String s) {
        int m = seed;
        int t = 0x103711eb ^ Integer.reverse(m);
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] hist = new int[14];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // The low five bits of the character code set the shift, e.g. 'a' (97) gives 1.
            int sh = ch & 0x1f;
            int w = (t << sh) + m * m;
            int q = t ^ w - w + (t + t) * 301;
            int v = q - ((Integer.reverseBytes(q) ^ w) + ((w | m) ^ w & 0x37f));
            for (int r = 2; r > 0; r--) {
                if ((Integer.reverseBytes(m) ^ m) > r) {
                    m = (v >>> (w & 0x1f)) - (w >> sh);
                } else {
                    w += seed + v - (Integer.highestOneBit(m) ^ m);
                }
            }
            t = v ^ (v + v) * 923 - (Integer.highestOneBit(ch) ^ v);
            m -= Integer.rotateLeft(w, t & 0x1f);
            // Clearing the sign bit before % 14 keeps the index in 0 to 13.
            hist[((Integer.rotateLeft(w, 20) - t ^ m) & 0x7fffffff) % 14] += (t & 3) + 1;
        }
        return hist;
    }

    /**
     * Mixes one int with seed and picks one of four updates from the low two bits of v; only sel 3
     * changes acc, the others change v or t.
     */
    public int deriveInt(int x) {
        int k = seed ^ x;
        int acc = 272044724;
        int t = Integer.bitCount(k) ^ 0x103712b4;
        int base = seed;
        int v = k + (t - k + (272044724 - base));
        int sel = (0x103712b4 ^ v) & 3;
        if (sel == 0) {
            v -= t - base ^ ((t | x) ^ t & 0x287);
        } else if (sel == 1) {
            t ^= ((0x103712b4 | x) ^ 0xb4) + (t >>> (t & 0x1f));
        } else if (sel == 2) {
            // Xoring t with t ^ base leaves base, so this branch sets t to seed.
            t ^= t ^ base;
        } else {
            acc = 272044724 + (v + x) * 407;
        }
        int u = acc ^ t + v - (v ^ v);
        int w = u + ((Integer.lowestOneBit(t) ^ v) - (u + v) * 977);
        return (v ^ (w + w) * 733 - (t >> (x & 0x1f))) + (((t | w) ^ t & 0x1cc) - (t + w) * 907)
                ^ Integer.rotateLeft(w, 27) - t;
    }

    /**
     * Copies each entry into a LinkedHashMap in source order under the key tag + key text + a hex
     * suffix from the running state, with values as text; a null map gives an empty map and a null
     * tag counts as empty.
     */
    public Map<String, String> tagEntries(Map<String, String> map, String tag) {
        int m = seed;
        int p = 272044825;
        int q = Integer.bitCount(m) ^ 0x10371319;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (tag == null) {
            tag = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int r = p + (p ^ p);
            int w = r ^ Integer.rotateLeft(r, h & 0x1f) - (q + m);
            Integer.lowestOneBit(q);
            for (int i = 0; i < 4; i++) {
                m ^= (w | q) ^ w & 0x32f;
            }
            p = w ^ m - seed;
            // Three rounds; the first branch runs only in a round where q + p equals the round
            // number, and otherwise p is rebuilt from m and q.
            for (int i = 0; i < 3; i++) {
                if (q + p == i) {
                    p += p >> (q & 0x1f);
                } else {
                    p = m * q ^ m * m;
                }
            }
            // Distinct source keys can map to the same new key, and the later entry then wins.
            out.put(tag + k + Integer.toHexString(Integer.rotateLeft(p, 24) ^ m ^ q), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Updates m, p and q once per element over at most 32 elements, walking from last to first,
     * then packs a mix of the three into the high half and p into the low half.
     */
    public long foldLongArray(long[] arr) {
        int m = seed;
        int p = 272044472;
        int q = Integer.reverseBytes(m) ^ 0x103711b8;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < lim; i++) {
            long v = arr[lim - 1 - i];
            int w = p + m - Integer.rotateLeft(m, seed & 0x1f);
            // Three rounds in which each new m feeds the next w, so the order of the two updates
            // matters.
            for (int r = 3; r > 0; r--) {
                int z = (m + w) * 739;
                w = w ^ Integer.lowestOneBit(m) ^ z;
                m += (m >>> (w & 0x1f)) + (w + r);
            }
            int sh = q & 0x1f;
            int rot = Integer.rotateRight(m, sh);
            for (int k = 0; k < 2; k++) {
                w ^= rot ^ rot ^ rot + rot;
            }
            p = w + (q * w - (w - rot));
            m = rot + ((rot << sh) - (Integer.highestOneBit(rot) ^ q));
        }
        return (long) (Integer.rotateLeft(p, 19) ^ m ^ q) << 32 ^ p & 0xffffffffL;
    }

    /** Splits the reversed input into chunks at points chosen by the mixing state. */
    public List<String> splitChunks(String s) {
        // Works on the first 64 characters, taken from the 64th back to the first, so joining the
        // returned chunks gives that prefix reversed; e.g. "abc" yields chunks that concatenate to
        // "cba".
        int m = seed;
        int p = 272044309;
        int q = Integer.bitCount(m) ^ 0x10371115;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            p += q ^ m;
            int w = m - (q + m) * 885;
            // Only the low two bits of w * p survive the mask, so sel is 0 to 3.
            int sel = w * p & 3;
            if (sel == 0) {
                q >>>= ch & 0x1f;
            } else if (sel == 1) {
                w += p + w;
            } else if (sel == 2) {
                q += q - seed;
            } else if (sel == 3) {
                q -= Integer.reverseBytes(w) ^ w;
            } else {
                w ^= Integer.rotateLeft(w, q & 0x1f);
            }
            int base = seed;
            m = w - (w - base);
            q = q + ((q + ch) * 555 + ((q | m) ^ q & 0xf3)) ^ base * p;
            cur.append(ch);
            // A chunk ends after the current character whenever the bit of value 4 in the mixed
            // word is clear; a cut only follows an append, so no chunk is empty.
            if (((Integer.rotateLeft(p, 10) + q ^ m) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps a trailing partial chunk; an empty or null input returns an empty list.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Returns one running total per element, up to 32; each step subtracts a packed long built
     * from the state m, and the total wraps on long overflow.
     */
    public long[] runningTotals(int[] nums) {
        int m = seed;
        Integer.reverse(m);
        int end = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[end];
        long acc = 0L;
        for (int i = 0; i < end; i++) {
            int x = nums[i];
            int w = Integer.lowestOneBit(m) ^ m;
            if (m - m >= w) {
                w ^= 272044426 << (m & 0x1f);
            } else {
                Integer.rotateRight(w, w & 0x1f);
            }
            int base;
            int r = 4;
            // The do-while body runs four times and leaves base equal to seed.
            do {
                base = seed;
            } while (--r > 0);
            int z = base * w;
            m = (272044426 + z) * 45 ^ w - z ^ z;
            int d = m + m - (w ^ Integer.highestOneBit(272044426)) - (m * m - (m >>> 10));
            // The low half of each subtracted long is a fixed number, so the low 32 bits of out[i]
            // equal minus (i + 1) times that number, modulo 2^32.
            acc -= (long) (Integer.rotateLeft(272044426, 1) ^ m ^ d) << 32 ^ 272044426 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, n)) longs from k, p and q, started from seed ^ n; op picks one of
     * four updates per step, and i feeds several of them, so an element's position affects its
     * value.
     */
    public List<Long> sequenceLongs(int n) {
        int k = seed ^ n;
        int p = 272044380;
        int q = Integer.bitCount(k) ^ 0x1037115c;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            // + binds tighter than &, so op is (k + p) & 3.
            int op = k + p & 3;
            if (op == 0) {
                p -= Integer.highestOneBit(seed) ^ k;
            } else if (op == 1) {
                k -= (q | i) ^ q & 0x2f5;
            } else if (op == 2) {
                k ^= (p + q) * 543 + (Integer.lowestOneBit(seed) ^ p);
            } else {
                p = (Integer.reverseBytes(i) ^ q) - (p ^ i);
            }
            k -= q - q;
            int w = p ^ q - p + (seed + p) * 397;
            int rot = Integer.rotateRight(q, i & 0x1f);
            int base = seed;
            q -= rot - (q - base);
            p = w ^ Integer.rotateLeft(k, base & 0x1f);
            // Two rounds in which each new q is used by the p update that follows it.
            for (int r = 0; r < 2; r++) {
                q += (Integer.highestOneBit(seed) ^ q) + (p ^ i);
                p -= k * q;
            }
            out.add((long) (Integer.rotateLeft(p, 20) - q ^ k) << 32 ^ p & 0xffffffffL);
        }
        return out;
    }

    /**
     * Produces one int per element, up to 32, from the running state m, p and q, which carries
     * over between elements.
     */
    public int[] transformInts(int[] values) {
        int m = seed;
        int p = 272044255;
        int q = Integer.bitCount(m) ^ 0x103710df;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            for (int k = 0; k < 3; k++) {
                // The test depends only on m and seed, and the else branch leaves m alone, so once
                // the else branch runs it keeps running for the rest of the three rounds.
                if (Integer.rotateRight(m, seed & 0x1f) == 1) {
                    m ^= q * p;
                } else {
                    p ^= q + p + (p - p);
                }
            }
            m += m >>> (q & 0x1f);
            int base = seed;
            p = ((m | base) ^ m & 0xfa) - (q & 0x119 ^ (q | m));
            // q is reset to zero here, so sel reduces to m & 3 and the branches below start from q
            // = 0.
            q = m - m;
            int sel = 3 & m + q;
            if (sel == 0) {
                q -= p << (p & 0x1f);
            } else if (sel == 1) {
                m -= q * q ^ q >>> (q & 0x1f);
            } else {
                q -= base + p ^ q - p;
            }
            out[i] = Integer.rotateLeft(p, 4) ^ m ^ q;
        }
        return out;
    }

    /**
     * Tallies up to 64 characters, taken from the 64th back to the first, into 14 slots, each
     * character adding (q & 3) + 1.
     */
    public int[] hashCharsToBuckets(String s) {
        int m = seed;
        int p = 272044349;
        int q = Integer.reverseBytes(m) ^ 0x1037113d;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            m += m - ch;
            int base = seed;
            p -= (m | ch) ^ m & 0x1b1 ^ ((m | base) ^ m & 0x388);
            int w = q * base;
            q = w - (p + ch - ((w | p) ^ w & 0x28f));
            // >> binds tighter than &, so sel is the low two bits of m shifted right by the low
            // five bits of seed; 2 and 3 share the last branch.
            int sel = m >> (base & 0x1f) & 3;
            if (sel == 0) {
                q = Integer.rotateLeft(m, ch & 0x1f) - ch * p;
            } else if (sel == 1) {
                m -= (base + p) * 823;
            } else {
                q = (Integer.lowestOneBit(base) ^ q) + (q ^ q);
            }
            // The sign bit is cleared before % 14, so the index is 0 to 13.
            buckets[((Integer.rotateLeft(p, 8) ^ m ^ q) & 0x7fffffff) % 14] += (q & 3) + 1;
        }
        return buckets;
    }

    /**
     * Copies the entries into a LinkedHashMap in source order, putting pre and a hex suffix on
     * each key while values pass through String.valueOf; a null source gives an empty map and a
     * null prefix counts as empty.
     */
    public Map<String, String> prefixValues(Map<String, String> src, String pre) {
        int m = seed;
        int p = 272044616;
        int q = Integer.reverse(m) ^ 0x10371248;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        if (pre == null) {
            pre = "";
        }
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int base = seed;
            int r = q - ((p + q) * 497 + (p + base) * 787);
            int w = m & 0x38a ^ (m | base);
            // Three rounds that move r using w and p, neither of which changes inside the loop.
            for (int i = 0; i < 3; i++) {
                int d = w - r;
                r = d + (((seed | p) ^ p & 0x2e7) + (d - p));
            }
            q = r - (r - w + (w - w));
            p = q ^ w;
            // The key's hash enters the state only here, through m, which reaches this entry's
            // suffix and the state used for later entries.
            m = w - h ^ p * p;
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(p, 25) ^ m ^ q), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Splits the reversed input into chunks at points chosen by the mixing state. */
    public String[] chunkString(String s) {
        // Uses the same reversed walk over the first 64 characters as splitChunks, but cuts
        // wherever the low two bits of the mixed word are zero and returns an array.
        int m = seed;
        int p = 272044548;
        int q = Integer.reverseBytes(m) ^ 0x10371204;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            m ^= q * m ^ Integer.rotateLeft(p, seed & 0x1f);
            int w = q + ((q >> (ch & 0x1f)) + (m - seed));
            p -= (Integer.highestOneBit(p) ^ w) + Integer.rotateRight(p, p & 0x1f);
            // Three rounds that each rebuild p from itself and w, scaled by m, which does not
            // change in the loop.
            for (int r = 0; r < 3; r++) {
                int d = p ^ (p - w ^ Integer.rotateLeft(p, w & 0x1f));
                p = d + m * d;
            }
            q = w ^ m - p + ((p | p) ^ p & 0x1a0);
            int sel = q * ch & 3;
            if (sel == 0) {
                p -= seed * m;
            } else if (sel == 1) {
                p ^= seed ^ q;
            } else if (sel == 2) {
                q = (Integer.highestOneBit(m) ^ m) - (q & 0x220 ^ (q | m));
            } else if (sel == 3) {
                q -= (q + p) * 533 + (m + p);
            } else {
                p ^= (Integer.lowestOneBit(p) ^ q) + (m ^ q);
            }
            cur.append(ch);
            // Cuts after the current character when the low two bits are zero; a character is
            // appended first, so no chunk is empty.
            if (((Integer.rotateLeft(p, 11) + q ^ m) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        // A null or empty input returns an empty array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Tallies up to 64 characters, front to back, into eight slots. q is set once from seed and is
     * not reassigned in the loop, so every character adds the same amount, (q & 3) + 1, and the
     * slot totals sum to that amount times the character count.
     */
    public int[] byteBuckets(String s) {
        int m = seed;
        int p = 272044436;
        int q = Integer.bitCount(m) ^ 0x10371194;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            for (int k = 0; k < 2; k++) {
                // Two rounds, each adding p + q to p before subtracting the masked mix with m.
                p += q + p - ((p | m) ^ p & 5);
            }
            p = p - ch + (Integer.reverse(m) ^ m);
            int w = m - ((Integer.bitCount(seed) ^ p) - (seed ^ q));
            m = w + (w << (p & 0x1f));
            buckets[((Integer.rotateLeft(p, 10) ^ m ^ q) & 0x7fffffff) % 8] += (q & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes x, y and seed; the first branch depends only on how many one bits x has, so x = 1 and
     * x = 8 take the same path. A later comparison of c + seed with d decides whether d is also
     * updated before the final combine.
     */
    public int mixPair(int x, int y) {
        int t = y ^ x ^ seed;
        int u = 272043913;
        int v = Integer.reverseBytes(t) ^ 0x10370f89;
        int sel = (Integer.bitCount(x) ^ 0x10370f89) & 3;
        if (sel == 0) {
            v ^= v >> 9;
        } else if (sel == 1) {
            v -= seed + v - (Integer.reverse(t) ^ t);
        } else if (sel == 2) {
            v -= (Integer.reverse(x) ^ t) + ((t | 0x10370f89) ^ t & 0x3ca);
        } else if (sel == 3) {
            v += Integer.rotateLeft(272043913, v & 0x1f);
        } else {
            u = Integer.rotateLeft(t, v & 0x1f) - -271512578;
        }
        int w = t ^ (Integer.highestOneBit(v) ^ v ^ seed * u);
        int z = v + Integer.rotateLeft(u, v & 0x1f);
        int c = z + ((x + z) * 649 + ((w | w) ^ w & 0x176));
        int d = Integer.reverseBytes(seed) ^ u;
        int base = seed;
        int e;
        // This is a signed comparison, and c + base can wrap past Integer.MAX_VALUE into
        // negatives, which changes the branch.
        if (c + base >= d) {
            e = w + ((w >>> (d & 0x1f)) - ((d | d) ^ d & 0xb7));
            d += d * base - ((c | c) ^ c & 0x31d);
        } else {
            e = w + (c - base);
        }
        int f = e ^ (c >>> (e & 0x1f)) - (Integer.bitCount(base) ^ e);
        return Integer.rotateLeft(d, 9) - c ^ f;
    }

    /**
     * Mixes x, y and seed, picks one update from (u - x) & 3, then runs four rounds that fold d
     * and c into v before the final rotate and xor.
     */
    public int blendPair(int x, int y) {
        int t = y ^ x ^ seed;
        int u = Integer.reverseBytes(t) ^ 0x10370fab;
        int v = 272043947 + t * u;
        // - binds tighter than &, so sel is (u - x) & 3.
        int sel = u - x & 3;
        if (sel == 0) {
            t ^= t - x + (t ^ v);
        } else if (sel == 1) {
            t += Integer.bitCount(x) ^ u;
        } else if (sel == 2) {
            int base = seed;
            u = t + base - (base + t) * 443;
        } else if (sel == 3) {
            v += u >> (u & 0x1f);
        } else {
            u -= (u + t) * 231 + (Integer.highestOneBit(u) ^ u);
        }
        int c = t - (v + x) * 305;
        int d = u - ((u + u) * 663 - (c + u));
        Integer.rotateLeft(v, x & 0x1f);
        for (int r = 0; r < 4; r++) {
            v ^= (seed + d) * 805 ^ ((d | c) ^ d & 0x210);
        }
        return Integer.rotateLeft(v, 26) + d ^ c;
    }

    /**
     * Maps each of up to 32 ints through the running state m, p and q; each element changes all
     * three, so equal values at different positions can give different outputs.
     */
    public int[] shuffleInts(int[] values) {
        int m = seed;
        int p = 272044586;
        int q = Integer.reverse(m) ^ 0x1037122a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int y = q - Integer.rotateLeft(m, q & 0x1f);
            // Signed comparison with 10, so any negative mix also takes this branch.
            if ((Integer.reverseBytes(m) ^ y) <= 10) {
                p += Integer.bitCount(y) ^ y ^ m - seed;
                y += (p | y) ^ p & 0x345;
            } else {
                m += p >> (p & 0x1f);
            }
            int d = seed ^ m;
            int e = p ^ Integer.reverseBytes(x) ^ d;
            // >>> uses the low five bits of x as the shift count.
            p = e - ((m >>> (x & 0x1f)) + e * y);
            m += m * m - (m >>> (y & 0x1f));
            q = y ^ (x + m ^ p - seed);
            out[i] = Integer.rotateLeft(p, 7) - q ^ m;
        }
        return out;
    }

    /**
     * Walks at most 16 rows of at most 16 cells, each row from its last cell back, updating m, p
     * and q per cell; null rows are skipped with no state change.
     */
    public long checksumGrid(int[][] grid) {
        int m = seed;
        int p = 272044247;
        int q = Integer.bitCount(m) ^ 0x103710d7;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int x = grid[i][cols - 1 - j];
                int d = m - (seed * m - (q + m));
                int e = q + ((p | d) ^ p & 0x14d);
                // In the k = 0 round d * k drops out and f is not shifted, so p becomes -f ^ f;
                // the k = 1 round adds d and shifts f by one.
                for (int k = 0; k < 2; k++) {
                    int f = (e ^ d) - (p + seed) * 397;
                    p = d * k - (f << (k & 0x1f)) ^ f;
                }
                q = e ^ ((e | e) ^ e & 0x299) + (Integer.reverseBytes(e) ^ d);
                int w = ((q | d) ^ q & 0x29) + (d ^ Integer.lowestOneBit(p));
                // << binds tighter than &, so sel is the low two bits of q shifted left by its own
                // low five bits; a shift of two or more gives 0, and a shift of one gives 0 or 2.
                int sel = q << (q & 0x1f) & 3;
                if (sel == 0) {
                    q += (seed + w) * 159;
                } else if (sel == 1) {
                    p = Integer.rotateLeft(w, w & 0x1f) ^ w >> (p & 0x1f) ^ p;
                } else {
                    p += w + p - ((seed | w) ^ w & 0x392);
                }
                m = q >>> (w & 0x1f) ^ (w + w) * 603 ^ w;
            }
        }
        return (long) (Integer.rotateLeft(p, 25) + q ^ m) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Mixes x, y and seed with three rounds that update either w or u, depending on a signed
     * comparison, then folds v, w and seed into the result.
     */
    public int skewPair(int x, int y) {
        int t = y ^ x ^ seed;
        int u = 272044696;
        int v = Integer.reverse(t) ^ 0x10371298;
        int w = (t >>> (v & 0x1f) ^ ((seed | 0x10371298) ^ 0x90)) + (v - v);
        for (int r = 0; r < 3; r++) {
            if ((Integer.lowestOneBit(v) ^ u) <= w) {
                w ^= u + u + (v + x) * 865;
            } else {
                u ^= Integer.rotateRight(u, u & 0x1f) - (u << (w & 0x1f));
            }
        }
        int base = seed;
        int d = v - base;
        int c = d + ((w + w) * 273 ^ (d ^ w));
        return Integer.rotateLeft(u - (Integer.highestOneBit(base) ^ c), 30) ^ w ^ c;
    }

    /**
     * Produces one character for each of the first 64 input characters, taken from the 64th back
     * to the first, so the output is as long as that prefix. Each output character is the low six
     * bits of a mixed word plus 32, so it lies between ' ' (32) and '_' (95).
     */
    public String scrambleText(String s) {
        int m = seed;
        int p = 272043958;
        int q = Integer.bitCount(m) ^ 0x10370fb6;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int r = p + (((q | p) ^ p & 0x1ee) - (p + m) * 763);
            p = r - (r << (r & 0x1f));
            int w = Integer.rotateRight(m, p & 0x1f) + (m - m);
            q = w ^ (m + w) * 447 - (Integer.lowestOneBit(w) ^ p);
            // Three rounds in which the character's low five bits set the rotation of p, which
            // stays fixed inside the loop.
            for (int k = 0; k < 3; k++) {
                int d = q + Integer.rotateRight(p, ch & 0x1f);
                q = d - (Integer.reverseBytes(p) ^ d ^ (seed + d) * 241);
            }
            m -= Integer.rotateLeft(q, q & 0x1f) ^ ((seed | p) ^ p & 0x3ae);
            sb.append((char) (((Integer.rotateLeft(p, 20) + q ^ m) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int with seed through straight-line steps and then two short loops over v, w and
     * z.
     */
    public int mixSingle(int x) {
        int k = seed ^ x;
        int t = Integer.bitCount(k) ^ 0x10370fe7;
        int u = k ^ t << (k & 0x1f);
        int rot = Integer.rotateRight(t, seed & 0x1f);
        int base = seed;
        int v = (t ^ rot - (u + base)) + ((u ^ x) - Integer.rotateRight(272044007, base & 0x1f));
        int w = u ^ (v + v) * 237 + (0x10370fe7 ^ x);
        int z = 272044007 + x * w;
        for (int i = 0; i < 3; i++) {
            // (v ^ i) == v holds only when i is zero, so the first round updates w and the other
            // two update v.
            if ((v ^ i) == v) {
                w += (v | z) ^ v & 0x39b ^ (Integer.lowestOneBit(seed) ^ w);
            } else {
                v = v * w ^ z + i;
            }
        }
        Integer.highestOneBit(z);
        // Two rounds that subtract a term built from v and z, both fixed in this loop, so w drops
        // by twice that term.
        for (int i = 0; i < 2; i++) {
            w -= ((v | v) ^ v & 0x176) + (v + z) * 375;
        }
        return Integer.rotateLeft(z, 7) + v ^ w;
    }

    /**
     * Produces one byte per input byte, up to 32, from k, seed and a running p, q and t that
     * carries over between bytes; each output byte is the low eight bits of the final mix.
     */
    public byte[] mixBytes(byte[] arr, int k) {
        int t = k ^ seed;
        int p = 272044696;
        int q = Integer.reverse(t) ^ 0x10371298;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte c = arr[i];
            // Compares a rotated q with the byte sign-extended to int, so only a value from -128
            // to 127 can match; on a mismatch q is set to zero.
            if (Integer.rotateRight(q, q & 0x1f) != c) {
                int z = p - p;
                q = z + (z + z);
            } else {
                p -= Integer.lowestOneBit(seed) ^ p ^ q - p;
            }
            // >>> binds tighter than &, so sel is the low two bits of t shifted right by the low
            // five bits of p.
            int sel = t >>> (p & 0x1f) & 3;
            if (sel == 0) {
                t -= p * q + (p ^ p);
            } else if (sel == 1) {
                q += Integer.lowestOneBit(q) ^ p ^ ((seed | q) ^ q & 0x237);
            } else if (sel == 2) {
                p = (p << (c & 0x1f)) - (p + t);
            } else if (sel == 3) {
                q -= (q >>> (t & 0x1f)) - p * t;
            } else {
                t ^= ((p | p) ^ p & 0x77) + (q ^ p);
            }
            int d = p - t;
            int sh = t & 0x1f;
            int e = q ^ Integer.rotateLeft(q, sh) + d;
            q = e + (e << sh) - d;
            // t is rebuilt from p alone here, so the previous t reaches the next byte only through
            // p and q.
            t = p >> (seed & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(p, 19) - q ^ t);
        }
        return out;
    }

    /**
     * Mixes one int with seed in one straight-line pass of reversal, shifts, rotations and
     * multiplies, with no branches or loops.
     */
    public int twistWord(int x) {
        int k = seed ^ x;
        int t = Integer.reverse(k) ^ 0x10371070;
        int u = t - (272044144 >> (t & 0x1f));
        int v = u ^ Integer.rotateLeft(k, u & 0x1f) + (Integer.reverseBytes(u) ^ k);
        int w = k - ((seed + v) * 831 ^ Integer.rotateLeft(272044144, k & 0x1f));
        int z = w ^ (seed * 272044144 ^ ((w | 0x10371070) ^ w & 0x283));
        int r = v ^ v * x + 544088288;
        // + binds tighter than ^, so r is added to the rotated sum before the xor with z.
        return Integer.rotateLeft(272044144 + x + ((x | r) ^ r & 0x2fd), 4) + r ^ z;
    }

    /**
     * Produces one byte per input byte, up to 32, from k and seed; u and t carry over between
     * bytes, while v is recomputed for each byte and stirred in four rounds.
     */
    public byte[] shuffleBytes(byte[] data, int k) {
        int t = k ^ seed;
        int u = 0x1037102b ^ Integer.reverseBytes(t);
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte c = data[i];
            int base = seed;
            // The byte's low five bits, taken after sign extension, set the shift applied to u.
            int sh = c & 0x1f;
            int v = u * base + (u << sh);
            u ^= (Integer.reverse(base) ^ v) + (v ^ v);
            for (int r = 0; r < 4; r++) {
                t += (t + v) * 213;
                v = Integer.rotateLeft(u, v & 0x1f) ^ t * u;
            }
            out[i] = (byte) (Integer.rotateLeft(v - (u - t + Integer.rotateRight(u, sh)), 7) + u ^ t);
        }
        return out;
    }

    /**
     * Scans up to 32 entries and returns the last position where the mixed state equals x, or -1
     * when none does or the array is null or empty. A match comes from the state rather than from
     * comparing values[i] with x; e.g. if positions 3 and 7 both match, 7 is returned.
     */
    public int findIndex(int[] values, int x) {
        int k = seed ^ x;
        int p = 272044801;
        int q = Integer.bitCount(k) ^ 0x10371301;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            for (int r = 0; r < 3; r++) {
                // Three rounds in which q is replaced by p shifted by the low five bits of q ^ k,
                // so each round depends on the previous q.
                q = p >> ((q ^ k) & 0x1f);
            }
            int z = k - k;
            int d = z + z;
            int e = d + q;
            // e * 857 - e * 777 equals e * 80, so p becomes d - 80 * e.
            p = d - (e * 857 - e * 777);
            // q -= p + q leaves q equal to -p.
            q -= p + q;
            int sel = ((q | p) ^ q & 0x68) & 3;
            if (sel == 0) {
                q = (Integer.reverseBytes(p) ^ k) - (q ^ Integer.highestOneBit(k));
            } else if (sel == 1) {
                q += p - p;
            } else if (sel == 2) {
                q = k ^ v;
            } else if (sel == 3) {
                k += k >> (p & 0x1f);
            } else {
                q += (Integer.reverseBytes(q) ^ q) + (q - q);
            }
            if ((Integer.rotateLeft(p, 18) - q ^ k) == x) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Returns running totals for up to 32 elements, each step subtracting a long packed from p, q
     * and m; the element x enters only through p.
     */
    public long[] cumulativeLongs(int[] values) {
        int m = seed;
        int p = 272044340;
        int q = Integer.bitCount(m) ^ 0x10371134;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int w = q - (Integer.reverseBytes(p - (q ^ q ^ ((p | m) ^ p & 0x366))) ^ m);
            q = w + (Integer.rotateLeft(m, m & 0x1f) + (w >>> (seed & 0x1f)));
            int d = m + q ^ m * q;
            for (int r = 0; r < 3; r++) {
                int base = seed;
                // Signed test: with a nonnegative seed it holds unless m + seed overflows, and
                // with a negative seed it holds only when the sum wraps.
                if (m + base >= m) {
                    m = d + q + (q << (d & 0x1f));
                } else {
                    q -= Integer.lowestOneBit(base) ^ q;
                }
            }
            p = d ^ (x ^ d ^ q >> (m & 0x1f));
            acc -= (long) (Integer.rotateLeft(p, 30) - q ^ m) << 32 ^ p & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Walks at most 16 rows of at most 16 cells, each row from its last cell back, folding each
     * cell into m, p and q; null rows are skipped with no state change.
     */
    public long digestGrid(int[][] grid) {
        int m = seed;
        int p = 272044780;
        int q = Integer.reverse(m) ^ 0x103712ec;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int x = grid[i][cols - 1 - j];
                int d = q + ((seed + m) * 17 - (p - q));
                int e;
                if ((Integer.highestOneBit(m) ^ d) != 26) {
                    int base = seed;
                    p ^= (p ^ base) + ((d | base) ^ d & 0x69);
                    e = (p >>> (d & 0x1f)) - (m ^ Integer.highestOneBit(base));
                } else {
                    e = m - (d - d);
                }
                q = Integer.reverseBytes(seed) ^ p ^ d;
                for (int k = 0; k < 2; k++) {
                    // The ?: picks the amount subtracted from q: when q ^ e differs from the round
                    // number, (q - p) xored with e rotated by x's low five bits, otherwise e
                    // shifted right by p's low five bits.
                    q -= (q ^ e) != k ? q - p ^ Integer.rotateLeft(e, x & 0x1f) : e >> (p & 0x1f);
                }
                int sh = e & 0x1f;
                p += q >> sh;
                // The cell's bits enter the state here, reversed and xored with e.
                m = (e << sh ^ (Integer.reverse(x) ^ e)) + e;
            }
        }
        return (long) (Integer.rotateLeft(p, 13) ^ m ^ q) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Starts from Hasher2.mixBits of x xored with seed, then mixes through reversal, a
     * data-dependent shift and two conditional rounds. A new Hasher2 is created on every call.
     */
    public int reflectWord(int x) {
        int k = new Hasher2().mixBits(x) ^ seed;
        int rev = Integer.reverse(k);
        int t = rev ^ 0x10370faf;
        int u = k + (k >>> (k & 0x1f));
        int v = 272043951 - rev;
        int w = u - (v + t ^ (t ^ u));
        for (int r = 2; r > 0; r--) {
            // (t + r) * 469 can wrap, so for large t the signed comparison with w can go either
            // way.
            if ((t + r) * 469 <= w) {
                w += seed + w;
            } else {
                t ^= v + v + (v ^ v);
            }
        }
        int z = w - Integer.rotateRight(w, w & 0x1f);
        return z ^ Integer.rotateLeft(v, 7) - ((z | v) ^ z & 0x326);
    }

    /**
     * Builds two positive magnitudes from |x| and |y| plus the low byte of mixed words, finds
     * their greatest common divisor, and xors it with a further mix.
     */
    public long gcdMix(int x, int y) {
        int t = x ^ y ^ seed;
        int u = Integer.reverse(t) ^ 0x10371310;
        int v = 272044816 + ((0x10371310 | u) ^ 0x210);
        int w = t ^ (v + t) * 863 - (Integer.bitCount(u) ^ t);
        if (Integer.rotateLeft(w, seed & 0x1f) <= 21) {
            w ^= u - v - (u - w);
            v += v * x - (w >> (v & 0x1f));
        } else {
            u += (v + x) * 967;
        }
        int z = u - ((u << (v & 0x1f)) + (u + v) * 773);
        Integer.bitCount(seed);
        for (int i = 0; i < 4; i++) {
            w += z ^ z;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // + 1 makes both values at least 1, so the loop below ends and never divides by zero.
        long p = Math.abs((long) x) + (w & 0xff) + 1L;
        long q = Math.abs((long) y) + (v & 0xff) + 1L;
        // Euclid's algorithm on the two derived magnitudes
        while (q != 0L) {
            // Example: p = 12 and q = 18 step to (18, 12), then (12, 6), then (6, 0), leaving p =
            // 6.
            long r = p % q;
            p = q;
            q = r;
        }
        // The right-hand side is an int, sign-extended to long before the xor, so a negative mix
        // flips the upper 32 bits of the divisor.
        return p ^ (w ^ Integer.rotateLeft(v, 5) + z);
    }

    /**
     * Scans up to 32 entries and returns the last position where the mixed state equals x, or -1
     * if none; each value feeds p, q and k, so earlier entries affect later matches.
     */
    public int findMatch(int[] values, int x) {
        int k = seed ^ x;
        int p = 272044150;
        int q = Integer.bitCount(k) ^ 0x10371076;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            int base = seed;
            p = (p + v) * 183 ^ k * base;
            q ^= q + p - (q >> (p & 0x1f));
            // Compares k with the bits of 0x143 cleared against q to choose between two updates of
            // k, then adds p ^ seed to whichever was chosen.
            k = (((k | k) ^ k & 0x143) > q ? k + (k >> (v & 0x1f) ^ q + q) - (q ^ p) : k + q ^ q + p)
                    + (p ^ base);
            int sel = (q ^ q) & 3;
            if (sel == 0) {
                k += base + p;
            } else if (sel == 1) {
                q += (v + q) * 379 - (Integer.lowestOneBit(q) ^ q);
            } else if (sel == 2) {
                p -= (Integer.lowestOneBit(p) ^ q) - (k ^ q);
            } else {
                k ^= v + p ^ q << (k & 0x1f);
            }
            if ((Integer.rotateLeft(p, 23) - q ^ k) == x) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Mixes x, y and seed, picks one of four updates from (w + v) & 3, then tests t * seed against
     * v to choose a final adjustment.
     */
    public int combineSkew(int x, int y) {
        int t = y ^ x ^ seed;
        int u = Integer.reverse(t) ^ 0x10370fa0;
        int v = 0x10370fa0 ^ 272043936 + u;
        int w = u + (t - x) ^ t * x;
        int sel = w + v & 3;
        if (sel == 0) {
            w += w * w ^ (Integer.reverse(t) ^ t);
        } else if (sel == 1) {
            t = v * x;
        } else if (sel == 2) {
            // Xors in the number of one bits in seed, a value from 0 to 32.
            t ^= Integer.bitCount(seed);
        } else if (sel == 3) {
            w = Integer.lowestOneBit(seed) ^ t ^ ((t | t) ^ t & 0x356);
        } else {
            t += (w ^ w) + Integer.rotateRight(t, seed & 0x1f);
        }
        int base = seed;
        if (t * base == v) {
            v -= t + v + base * t;
        } else {
            w ^= v >> (t & 0x1f);
        }
        int z = w - (w - w);
        return Integer.rotateLeft(v, 3) + z ^ t;
    }

    /** Splits the reversed input into chunks at points chosen by the mixing state. */
    public String[] splitWords(String s) {
        // Works on the first 64 characters in reverse and ends a chunk after a character whenever
        // the bit of value 4 in the mixed word is clear.
        int m = seed;
        int p = 272044623;
        int q = Integer.bitCount(m) ^ 0x1037124f;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int w = q + (p * m ^ ((q | p) ^ q & 0x395));
            int d = p + (m - w ^ w * w) ^ ((seed | w) ^ w & 0x318);
            // Four rounds in which d is updated by w shifted right by d's own low five bits, so
            // each round depends on the last.
            for (int r = 0; r < 4; r++) {
                d = d + (w >> (d & 0x1f)) ^ m;
            }
            p = d - (d + ch - (Integer.lowestOneBit(m) ^ m));
            for (int k = 0; k < 3; k++) {
                // highestOneBit(0) is 0, so in round 0 the test is p > p and the else branch runs;
                // rounds 1 and 2 test p xored with 1 and 2.
                if ((Integer.highestOneBit(k) ^ p) > p) {
                    m ^= Integer.bitCount(p) ^ w;
                } else {
                    p += Integer.lowestOneBit(p) ^ m;
                }
            }
            q = w - (Integer.reverse(p) ^ m);
            cur.append(ch);
            if (((Integer.rotateLeft(p, 2) + q ^ m) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns running totals for up to 32 elements, each step subtracting a long packed from p, m
     * and q; x enters through w, the shift in d and the first branch.
     */
    public long[] runningDiffs(int[] values) {
        int m = seed;
        int p = 272044370;
        int q = Integer.reverse(m) ^ 0x10371152;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[lim];
        long acc = 0L;
        for (int i = 0; i < lim; i++) {
            int x = values[i];
            int w = p - (m ^ x);
            for (int k = 0; k < 4; k++) {
                // w += w + w - q * w sets w to (3 - q) * w, modulo 2^32, before m is rebuilt from
                // it.
                w += w + w - q * w;
                m = q * w - Integer.rotateLeft(w, w & 0x1f);
            }
            int d = w - (Integer.rotateRight(m, q & 0x1f) + (m >>> (x & 0x1f)));
            q ^= ((m | q) ^ m & 0x32) + (m ^ m);
            p = d + d;
            if (m >> (p & 0x1f) >= m) {
                // p ^= reverseBytes(x) ^ p leaves p equal to reverseBytes(x).
                p ^= Integer.reverseBytes(x) ^ p;
                q -= p + p + x * q;
            } else {
                m -= (p | m) ^ p & 0x3be;
            }
            acc -= (long) (Integer.rotateLeft(p, 29) ^ m ^ q) << 32 ^ p & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under derived keys, each the trimmed string plus a hex suffix from 0
     * to 1f taken from the running state, so equal strings can land on different keys and merge
     * only when their suffixes agree. The LinkedHashMap keeps first-seen order; a null element is
     * counted under an empty string plus its suffix.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int m = seed;
        int p = 272044183;
        int q = Integer.reverseBytes(m) ^ 0x10371097;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < lim; i++) {
            String s = arr[i];
            // Uses the untrimmed string's hash, so " a" and "a" put different values into the
            // state even though both trim to "a".
            int hc = s == null ? 0 : s.hashCode();
            int w = q - (((seed | m) ^ m & 0x20) + (p + hc));
            int d = m + ((w + w) * 57 ^ ((w | p) ^ w & 0x3b2));
            q = w - w * p;
            int sh = q & 0x1f;
            m = d - ((d >> sh) - (p ^ p));
            // Two doublings, so p is multiplied by four.
            for (int k = 0; k < 2; k++) {
                p += p;
            }
            int sel = ((p | p) ^ p & 0x158) & 3;
            if (sel == 0) {
                p = (p + hc) * 469 ^ q * hc;
            } else if (sel == 1) {
                p ^= (Integer.lowestOneBit(seed) ^ q) + (q - hc);
            } else if (sel == 2) {
                p ^= Integer.highestOneBit(seed) ^ m;
            } else {
                q ^= (q >> sh) - m * m;
            }
            p ^= ((p | p) ^ p & 0x163) - ((seed | m) ^ m & 0x30c);
            // The mask keeps five bits, so the suffix is one or two characters, from "0" through
            // "f" up to "10" through "1f".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(p, 7) ^ m ^ q) & 0x1f);
            Integer count = freq.get(key);
            freq.put(key, count == null ? 1 : count + 1);
        }
        return freq;
    }

    /**
     * Produces one byte per input byte, up to 32, from seed and a running p that carries over
     * between bytes, with q rebuilt from p and the byte at each step.
     */
    public byte[] xorBytes(byte[] arr, int k) {
        int p = 272044002;
        int q = Integer.reverse(k ^ seed) ^ 0x10370fe2;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = arr[i];
            int w = (p << (p & 0x1f)) + Integer.rotateLeft(p, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                q = (p + x) * 143;
                w ^= q - p + (q + p) * 225;
            }
            int base = seed;
            q = ((q | base) ^ q & 0x1bf) - (q - w);
            p += (p + w) * 679 - ((x | w) ^ w & 0x22f);
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (((q | base) ^ q & 0x146) - (w + w) ^ w ^ Integer.rotateLeft(p, 18) - q);
        }
        return out;
    }

    /**
     * Returns running totals for up to 32 elements, adding a long packed from the per-element
     * state at each step; the totals wrap on long overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int p = 272044519;
        int q = Integer.bitCount(seed) ^ 0x103711e7;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[lim];
        long acc = 0L;
        for (int i = 0; i < lim; i++) {
            int x = values[i];
            q ^= q ^ q;
            int w = (seed + q) * 913 + (p + x) * 805;
            // Four rounds in which q and w feed each other, with x mixed into q on each round.
            for (int r = 0; r < 4; r++) {
                q -= (w | x) ^ w & 0x37 ^ Integer.rotateLeft(q, q & 0x1f);
                w ^= q + w;
            }
            int base = seed;
            p += ((q | x) ^ q & 0x258) - (p - base);
            int d = x ^ q;
            acc += (long) (d + ((d | d) ^ d & 0x3de ^ (Integer.reverse(base) ^ d)) ^ Integer.rotateLeft(p, 1) + q)
                    << 32 ^ p & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes x, y and seed in a fixed chain, then picks one of four updates to v or w from the low
     * two bits of d = c + v.
     */
    public int tweakPair(int x, int y) {
        int t = y ^ x ^ seed;
        int u = Integer.bitCount(t) ^ 0x10371327;
        int base = seed;
        int v = u - ((u | base) ^ u & 0xbf);
        int w = (272044839 - t + v) * 919;
        int sh = v & 0x1f;
        int c = (w + base) * 539 + (t >> sh);
        int d = c + v;
        int sel = d & 3;
        if (sel == 0) {
            v -= Integer.rotateLeft(c, sh) - d * 459;
        } else if (sel == 1) {
            w -= (v << (x & 0x1f)) - ((x | c) ^ c & 0x311);
        } else if (sel == 2) {
            v = ((c | c) ^ c & 0x129) - (w << (w & 0x1f));
        } else {
            v += base + c;
        }
        return Integer.rotateLeft((v | w) ^ v & 0x333 ^ w, 27) + v ^ c;
    }

    /** Splits the reversed input into chunks at points chosen by the mixing state. */
    public String[] splitOnBits(String s) {
        // Works on the first 64 characters in reverse and ends a chunk after a character when the
        // low three bits of the mixed word are all zero.
        int m = seed;
        int p = 272043916;
        int q = Integer.bitCount(m) ^ 0x10370f8c;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int w = q ^ m;
            for (int k = 0; k < 3; k++) {
                p ^= Integer.rotateRight(p, seed & 0x1f);
                m -= (w ^ p) + (Integer.reverse(p) ^ p);
            }
            int d = m + ch;
            p += (w + w) * 85;
            q = (w & 0x36c ^ (w | p)) - (d ^ p);
            // If the low five bits of seed are zero the test always holds; otherwise the unsigned
            // shift makes any negative p non-negative, so it holds exactly when p is zero or
            // negative.
            if (p >>> (seed & 0x1f) >= p) {
                p += p * ch ^ d >> (q & 0x1f);
                q = (q + d) * 571 + (d - p);
            } else {
                d ^= Integer.lowestOneBit(p) ^ q ^ p * d;
            }
            m = d - (Integer.rotateLeft(q, d & 0x1f) - seed * p);
            cur.append(ch);
            if (((Integer.rotateLeft(p, 27) - q ^ m) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    public long[] diffLongs(int[] values) {
        int m = seed;
        int p = 272044325;
        int q = Integer.reverseBytes(m) ^ 0x10371125;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[lim];
        long acc = 0L;
        for (int i = 0; i < lim; i++) {
            int x = values[i];
            p -= q + x - (q + m) * 187;
            int w = q ^ Integer.rotateRight(q, m & 0x1f);
            // Runs once; w - w < w reduces to 0 < w, so a positive w takes the first branch, and
            // otherwise m is reset from w.
            for (int k = 0; k < 1; k++) {
                if (w - w < w) {
                    w ^= m - m;
                } else {
                    m = (w + w) * 637;
                }
            }
            q = w ^ Integer.rotateLeft(m, w & 0x1f);
            m += (q ^ p) - (x + p);
            acc -= (long) (Integer.rotateLeft(p, 22) - q ^ m) << 32 ^ p & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces one int per element, up to 32, from the running state m, p and q, which carries
     * over between elements.
     */
    public int[] rotateInts(int[] nums) {
        int m = seed;
        int p = 272044483;
        int q = Integer.reverse(m) ^ 0x103711c3;
        int lim = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int x = nums[i];
            int w = m ^ m << (seed & 0x1f);
            // Only the low two bits of the rotated w survive, so sel is 0 to 3.
            int sel = Integer.rotateLeft(w, w & 0x1f) & 3;
            if (sel == 0) {
                p += q - w;
            } else if (sel == 1) {
                p ^= p * q + ((w | q) ^ w & 0x2af);
            } else if (sel == 2) {
                // p ^ p cancels, so w becomes p shifted right without sign by the low five bits of
                // q.
                w = p ^ p ^ p >>> (q & 0x1f);
            } else if (sel == 3) {
                q ^= (p | q) ^ p & 0x34b ^ p << (q & 0x1f);
            } else {
                q = Integer.reverseBytes(seed) ^ p;
            }
            q += (seed + w) * 251;
            m = (w ^ (w ^ p)) + (p * q - (Integer.reverse(q) ^ p));
            out[i] = Integer.rotateLeft(p, 16) ^ m ^ q;
        }
        return out;
    }

    /**
     * Produces one int per element, up to 32; m takes in x at each step, and a four-round loop
     * then either rebuilds p from q or lowers it by a masked mix with m.
     */
    public int[] mapInts(int[] values) {
        int m = seed;
        int p = 272044450;
        int q = Integer.bitCount(m) ^ 0x103711a2;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int x = values[i];
            int base = seed;
            m = m + (m - base + ((m | q) ^ m & 0x2c6)) - ((x + q) * 189 - (base + q) * 757);
            for (int k = 3; k >= 0; k--) {
                // (p + k) * 753 can wrap, so for large p the signed comparison with m can flip.
                if ((p + k) * 753 > m) {
                    p = (q >> (p & 0x1f)) + (p ^ p);
                } else {
                    p -= Integer.lowestOneBit(p) ^ m;
                }
            }
            p ^= p ^ m;
            out[i] = Integer.rotateLeft(p, 21) + q ^ m;
        }
        return out;
    }

    /**
     * Builds two magnitudes from |x| and |y| plus the low bytes of z and v, takes their greatest
     * common divisor, and xors it with a further mix.
     */
    public long gcdLong(int x, int y) {
        int t = x ^ y ^ seed;
        int u = Integer.bitCount(t) ^ 0x1037113c;
        int v = 0x1037113c ^ (Integer.reverse(u) ^ t);
        int w = t + (Integer.rotateLeft(v, seed & 0x1f) <= 26 ? seed * v + (Integer.reverseBytes(u) ^ t)
                : v << (v & 0x1f));
        int z = w + Integer.rotateRight(w, x & 0x1f);
        int d = u ^ (v ^ v);
        int e = d ^ z * x - d * v;
        Integer.bitCount(seed);
        for (int i = 0; i < 2; i++) {
            e ^= (v ^ z) + (z + v);
        }
        // Widening before Math.abs turns Integer.MIN_VALUE into 2147483648, and with the + 1 both
        // values are at least 1, so the loop below cannot divide by zero.
        long p = Math.abs((long) x) + (z & 0xff) + 1L;
        long q = Math.abs((long) y) + (v & 0xff) + 1L;
        // Euclid's algorithm on the two derived magnitudes
        while (q != 0L) {
            long r = p % q;
            p = q;
            q = r;
        }
        // The right-hand side is an int, sign-extended to long before the xor, so only a negative
        // mix changes the upper 32 bits of the divisor.
        return p ^ (z ^ Integer.rotateLeft(v, 26) - e);
    }
}
