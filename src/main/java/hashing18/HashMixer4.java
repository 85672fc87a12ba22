/*
 * Provides many independent, deterministic scramblers that turn ints, longs, strings, byte and
 * double arrays, ragged int matrices and string maps into ints, longs, arrays, lists or maps. Each
 * method starts from a few locals derived from the public seed field and fixed constants. It then
 * walks a bounded prefix of its input, usually at most 32 elements, 64 characters or 16 by 16
 * matrix cells, updating those locals as it goes, and builds its result from them. No method
 * writes seed or any other field, so calls need no particular order. Null arrays, strings and maps
 * are treated as empty rather than rejected.
 */
package hashing18;

import app.hash87.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing functions over ints, strings, arrays and maps, all driven by {@link #seed}.
 */
public final class HashMixer4 {
    public final long salt = 199_503_960L;
    /**
     * Every method reads this as the starting point of its mixing state. It is public and mutable,
     * and no method writes it, so its value at call time is the only field of this class that a
     * result depends on.
     */
    public int seed = 372_031;

    /**
     * Hashes at most the first 64 characters of s together with mode, treating null s as empty.
     * With no characters the loop is skipped, so acc stays at the bit count of mode ^ seed XORed
     * with a constant. Each character only supplies a rotation distance, its low 5 bits, to the
     * test that decides whether h is stirred. Characters that agree in those bits therefore act
     * alike: 'A' (65) and 'a' (97) both give 1.
     */
    public int hashStringSeeded(String s, int mode) {
        int h = mode ^ seed;
        int acc = Integer.bitCount(h) ^ 0xBE4_3202;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            if (Integer.rotateRight(Integer.reverse(h) ^ h, c & 31) <= h) {
                h -= (h + 199_504_386) * 147;
            }
            // Java precedence groups this as (seed + h) ^ ((199_504_386 + seed) * 703), and int
            // overflow wraps silently.
            acc = seed + h ^ (199_504_386 + seed) * 703;
        }
        // Subtraction binds tighter than XOR, so this evaluates as (rotateLeft(...) - acc) ^ h.
        return Integer.rotateLeft(199_504_386, 10) - acc ^ h;
    }

    /**
     * Hashes a ragged int matrix into a long, visiting at most 16 rows and at most 16 columns per
     * row. A null matrix leaves the result to the initial state alone, and null rows are skipped
     * without touching the state.
     */
    public long hashMatrixWide(int[][] m) {
        int a = seed, c = Integer.reverseBytes(a) ^ 0xBE4_324A, d = 199_504_458;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) continue;
            int cols = Math.min(m[r].length, 16);
            for (int k = 0; k < cols; k++) {
                // Columns are read right to left. With cols = 3, k = 0, 1, 2 reads indices 2, 1,
                // 0, so each row feeds the state in reverse order.
                int v = m[r][cols - 1 - k];

                int t;
                if (d - c != c) {
                    t = a - (((d | seed) ^ d & 0x2AB) - ((d | seed) ^ d & 0x357)) ^ c * seed;
                } else {
                    t = a + (a + a) * 803;
                }
                d = d ^ v ^ (t + d) * 589;
                a = t ^ Integer.reverseBytes(v);
                int p = d * seed;
                // Shift distances are masked to 0..31 here, but Java uses only the low 5 bits of
                // an int shift count anyway, so the masks do not change the value.
                c = (p ^ (d << (p & 31) ^ d << (d & 31))) - (a << (seed & 31));
            }
        }
        // Packs two ints into one long. The cast and << 32 put the mixed value in the upper half,
        // and d & 0xFFFFFFFFL zero-extends d into the lower half before the XOR. For example, a
        // high int of 1 and d = -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(d, 19) + c ^ a) << 32 ^ d & 0xFFFFFFFFL;
    }

    /**
     * Produces a list of pseudo-random longs from a running state, with the length clamped to
     * 0..64. A zero or negative count gives an empty list.
     */
    public List<Long> expandLongs(int count) {
        // The state is seeded with the unclamped count, so count 64 and count 100 both yield 64
        // elements but with different values.
        int a = seed ^ count, b = Integer.bitCount(a) ^ 0xBE4_309C, c = 199_504_028;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // j counts down from n - 1 to 0 and is mixed into t, so the step index influences
            // every element.
            int j = n - 1 - i;
            b -= (a | b) ^ a & 0x3E3;
            int t = (Integer.reverse(a) ^ b) + (Integer.reverse(j) ^ c);
            c -= ((b | c) ^ b & 0xFC) - (c + t) * 893;
            a = t + ((j | b) ^ b & 0x2DC ^ t * b) ^ (b + 1) * 25;
            // The body runs once, with k already decremented to 0, so rotateLeft(c, 0) - c * 0
            // leaves b equal to c.
            for (int k = 1; k-- > 0; ) {
                c += (b >> (a & 31)) - (a - b);
                b = Integer.rotateLeft(c, k & 31) - c * k;
            }
            // Uses the same two-int packing as hashMatrixWide: the mixed value goes in the high 32
            // bits and c, zero-extended, in the low 32.
            list.add((long) (Integer.rotateLeft(c, 20) + b ^ a) << 32 ^ c & 0xFFFFFFFFL);
        }
        return list;
    }

    /**
     * Groups up to 32 input values into buckets keyed 0..6. Each value is stored XORed with the
     * current c, not as the raw input. The TreeMap returns keys in ascending order and holds only
     * buckets that received a value.
     */
    public Map<Integer, List<Integer>> bucketIntsMod7(int[] arr) {
        int a = seed, b = 199_504_562, c = Integer.reverse(a) ^ 0xBE4_32B2;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t = c + (Integer.lowestOneBit(a) ^ b ^ (b + a) * 171);
            a -= Integer.rotateLeft(b, b & 31) + (t - b);
            c = t - ((a | t) ^ a & 0x37F ^ b << (t & 31));
            b = b - c * a ^ Integer.rotateLeft(c, c & 31);
            // Adds seed twice, which amounts to a += 2 * seed with wrap-around.
            for (int r = 0; r < 2; r++) {
                a += seed;
            }
            // Clearing the sign bit before % 7 keeps the key in 0..6. For example, a mixed value
            // of -1 becomes 2147483647, and 2147483647 % 7 = 1.
            int key = ((Integer.rotateLeft(b, 23) + c ^ a) & 0x7fffffff) % 7;
            // A bucket is created on first use, and values inside a bucket keep input order.
            out.computeIfAbsent(key, k -> new ArrayList<>()).add(v ^ c);
        }
        return out;
    }

    /**
     * Scans up to 32 elements, advancing a mixing state per element, and returns the last index
     * whose derived value equals target. It returns -1 for no match, for a null or empty array, or
     * when the only matches lie beyond index 31.
     */
    public int findIndexOfMatch(int[] arr, int target) {
        int x = seed ^ target, y = 199_504_915;
        int u = Integer.reverse(x) ^ 0xBE4_3413;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.rotateLeft(x, y & 31);
            for (int j = 0; j < 2; j++) {
                y -= u + x + (Integer.lowestOneBit(seed) ^ y);
            }
            // Selects on the low two bits, 0 to 3; values 2 and 3 both go to the default arm.
            switch (((y | seed) ^ y & 0x1D8) & 3) {
                case 0 -> u += Integer.highestOneBit(v) ^ y;
                // Because - binds tighter than ^, this is x -= (x - v) ^ 0, which sets x to v.
                case 1 -> x -= x - v ^ x - x;
                default -> y += x >> (seed & 31) ^ x * u;
            }
            x -= ((v | u) ^ u & 0x2B9) + Integer.rotateRight(u, y & 31);
            y -= x ^ u;
            u ^= y + x ^ x - y;
            // idx is overwritten on each hit, so later matches win over earlier ones.
            if ((Integer.rotateLeft(y, 4) + u ^ x) == target) idx = i;
        }
        return idx;
    }

    /**
     * Copies src into a new insertion-ordered map whose keys are prefix + key + a hex tag. The tag
     * comes from a state that advances per entry, so it depends on every earlier entry in src's
     * iteration order. Null src gives an empty map, null prefix counts as empty, and null keys or
     * values become the text "null".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int a = seed, c = Integer.reverse(a) ^ 0xBE4_32D1, d = 199_504_593;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String pref = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> en : src.entrySet()) {
            String k = String.valueOf(en.getKey());
            d += a ^ seed ^ ((a | c) ^ a & 0x255);
            int t = c + ((seed + d) * 531 + (c + a));
            a += Integer.rotateLeft(d, d & 31);
            int u = t + d;
            c = (t ^ u + u) + (a - a);

            // r takes 2, 1 and 0, so the body runs three times; r itself is read only in the else
            // arm.
            for (int r = 3; r-- > 0; ) {
                int shift = c & 31;
                if (c << shift != d) {
                    d += Integer.rotateRight(d, shift);
                } else {
                    c += a ^ r;
                }
            }

            // Integer.toHexString prints the value as unsigned without leading zeros, giving 1 to
            // 8 characters. Keys can collide: key "a" with tag "1f" and key "a1" with tag "f" both
            // give "a1f", and the later put then replaces the earlier value.
            String kh = pref + k + Integer.toHexString(Integer.rotateLeft(d, 26) + c ^ a);
            out.put(kh, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Works like prefixMapKeys but feeds each key's String.hashCode into the state, hashing a null
     * key as the string "null". Tags still depend on earlier entries because a and c carry over
     * from entry to entry.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> src, String prefix) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0xBE4_3436, c = 199_504_950;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String pref = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> en : src.entrySet()) {
            String k = String.valueOf(en.getKey());
            int hash = k.hashCode();
            // The shift uses the low 5 bits of the key's hash, so keys whose hashes share those
            // bits shift c by the same amount.
            int t = c ^ c >> (hash & 31);
            int shift = b & 31;
            a += t << shift;

            for (int r = 0; r < 4; r++) {
                t ^= b * hash;
                a ^= Integer.rotateRight(b, a & 31);
            }
            c = t + Integer.rotateRight(b, shift);

            String kh = pref + k + Integer.toHexString(Integer.rotateLeft(c, 4) - b ^ a);
            out.put(kh, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with seed in a fixed number of steps; no loop depends on input size, so the
     * result is a pure function of val and seed.
     */
    public int mixInt(int val) {
        int x = seed ^ val;
        int h = Integer.reverseBytes(x) ^ 0xBE4_33F8;
        int k = 199_504_888 + Integer.rotateRight(h, seed & 31);
        int s = x - (((k | x) ^ k & 0x52) - x * x);

        // Runs four rounds. Each round either stirs h or, when h * k equals s under wrap-around,
        // resets k from s and the lowest set bit of seed.
        for (int j = 0; j < 4; j++) {
            if (h * k != s) {
                h -= ((k | h) ^ k & 0x20C) - (h >> (k & 31));
            } else {
                k = Integer.lowestOneBit(seed) ^ s;
            }
        }

        // The body runs once, with r = 0.
        for (int r = 1; r-- > 0; ) {
            s ^= Integer.rotateRight(k, k & 31) - (k ^ s);
            h += h + s - (k - r);
        }

        // highestOneBit keeps only the top set bit of val: 10 gives 8, 0 gives 0, and any negative
        // val gives Integer.MIN_VALUE.
        int m = s + (Integer.highestOneBit(val) ^ h);
        return Integer.rotateLeft(k, 22) ^ m ^ h;
    }

    /**
     * Hashes up to 32 longs into one long, visiting the first n from last to first.
     */
    public long hashLongs(long[] arr) {
        int a = seed, c = 199_504_783, d = Integer.bitCount(a) ^ 0xBE4_338F;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // Folds 64 bits to 32 by XORing the halves. For example, 0x0000000100000002L gives 1 ^
            // 2 = 3. vmix is the only way v reaches the state, so longs with the same folded value
            // feed in identically.
            int vmix = (int) (v ^ (v >>> 32));

            int t = c + (((seed | c) ^ c & 0x2BC) - (Integer.highestOneBit(a) ^ c));
            int shift = d & 31;
            c = (d >>> shift) - (a - a) + t;
            a = Integer.rotateLeft(c, shift);

            // k runs 4, 3, 2, 1. The comparison is signed, and c * c can wrap to a negative
            // number.
            for (int k = 4; k > 0; k--) {
                if (c * c <= d) {
                    a ^= (c + c) * 113;
                } else {
                    d -= a ^ k;
                }
            }

            for (int r = 0; r < 4; r++) {
                d = (d >>> (d & 31)) - (c - vmix);
                a ^= Integer.rotateRight(d, a & 31);
            }
        }
        // Packs rotateLeft(c, 20) + d ^ a into the high half and c, zero-extended, into the low
        // half.
        return (long) (Integer.rotateLeft(c, 20) + d ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Counts weighted hits of up to 64 characters, read from last to first, over 11 buckets. Each
     * character adds 1 to 4, taken from the low two bits of d, to one bucket, so the bucket sum
     * lies between n and 4n. Null or empty text gives eleven zeros.
     */
    public int[] countCharBuckets11(String text) {

        int a = seed, c = 199_504_111, d = Integer.reverse(a) ^ 0xBE4_30EF;

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);

        int[] b11 = new int[11];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            c = c - (seed * c + (d - d)) ^ ch;
            Integer.rotateRight(d, d & 31);

            for (int t = 0; t < 2; t++) {
                d = c ^ a;
            }

            a -= d >> (d & 31);
            // Clearing the sign bit keeps k non-negative, so k % 11 is a valid index 0..10.
            int k = (Integer.rotateLeft(c, 6) ^ a ^ d) & 0x7fffffff;
            b11[k % 11] += (d & 3) + 1;
        }

        return b11;
    }

    /**
     * Returns one byte for each of the first 32 input bytes. Each output byte is the low 8 bits of
     * a mixed int and depends on key, seed and all earlier input bytes.
     */
    public byte[] transformBytesKeyed(byte[] data, int key) {
        int keyMix = key ^ seed;
        int b = Integer.reverse(keyMix) ^ 0xBE4_307C;
        int c = 199_503_996;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = data[i];

            b = Integer.highestOneBit(b) ^ c;

            // Compares an int product with the byte widened to int, whose range is -128..127. This
            // arm can run only when the product falls in that range.
            if (keyMix * seed == v) {
                c -= (c | v) ^ c & 0x13B;
                keyMix = c >> (seed & 31);
            } else {
                b += (seed | b) ^ b & 0x190 ^ (c ^ v);
            }

            int t = c - keyMix ^ c;
            int u = (b + t) * 951 - Integer.rotateRight(t, v & 31);
            c = (t + u) * 817 ^ (u + b) * 459;
            keyMix = u - ((b | b) ^ b & 0x218);

            // The cast keeps only the low 8 bits; precedence makes the expression (rotateLeft(c,
            // 4) - b) ^ keyMix.
            out[i] = (byte) (Integer.rotateLeft(c, 4) - b ^ keyMix);
        }

        return out;
    }

    /**
     * Spreads up to 64 characters, read from last to first, over 9 buckets. Because c is a ^ a,
     * which is 0, each character adds exactly (0 & 3) + 1 = 1, so the counts sum to the number of
     * characters processed.
     */
    public int[] charHistogram9(String text) {
        int a = seed;
        Integer.reverseBytes(a);

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);

        int[] h = new int[9];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            // b is fixed for the character before the three inner rounds, while a is updated in
            // each round using ch.
            int b = a >>> (seed & 31);

            for (int t = 0; t < 3; t++) {
                int u = (a ^ 0xBE4_3362) - (b - ch);
                a = u ^ (b ^ b) + (b + u);
            }

            int c = a ^ a;

            int m = (Integer.rotateLeft(199_504_738, 13) + c ^ a) & 0x7fffffff;
            h[m % 9] += (c & 3) + 1;
        }

        return h;
    }

    /**
     * Maps up to 32 ints to the same number of outputs. State carries across elements, so out[i]
     * depends on arr[0..i], not on arr[i] alone.
     */
    public int[] transformInts(int[] arr) {
        int a = seed, c = Integer.reverse(a) ^ 0xBE4_3258, d = 199_504_472;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // Makes a signed comparison of d ^ v with d. The first arm updates a from v's lowest
            // set bit, which is 0 for v = 0; the other folds a into d.
            if ((d ^ v) > d) {
                int m = a ^ (Integer.lowestOneBit(v) ^ c);
                a = m + (m << (c & 31));
            } else {
                d = (d + a) * 221 + (seed + a);
            }

            int t = d ^ (c >>> (seed & 31) ^ (Integer.reverseBytes(c) ^ d));
            c -= Integer.rotateLeft(c, c & 31) ^ c >> (t & 31);

            // Runs three times, with k = 2, 1, 0. Each pass rebuilds c from p = t + a, which does
            // not change inside the loop, so c ends as 2 * (t + a) with wrap-around.
            for (int k = 3; k-- > 0; ) {
                int p = t + a;
                c = p + (p + k);
            }

            a = a - ((c | c) ^ c & 0x1F5) + (t ^ c);
            d = t ^ (Integer.lowestOneBit(t) ^ a ^ seed + t);
            out[i] = Integer.rotateLeft(d, 3) - c ^ a;
        }

        return out;
    }

    /**
     * Generates up to 64 longs, with count clamped to 0..64 and the state seeded with the
     * unclamped count, like expandLongs but with different update rules.
     */
    public List<Long> expandLongsChained(int count) {
        int b = seed ^ count, c = Integer.bitCount(b) ^ 0xBE4_331B, d = 199_504_667;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int t = d - (((b | d) ^ b & 0x312) - ((c | c) ^ c & 0x72));
            b = b - ((b + c) * 779 + (t << (t & 31))) + (c ^ c);
            // Tests whether the low two bits of the combined value equal 1; precedence makes the
            // inner expression (t & 0x136) ^ (t | c).
            if (((t & 0x136 ^ (t | c)) & 3) == 1) {
                c ^= b * c;
            }
            d = c - c;
            if (d * i > d) {
                c = c + ((d >> (d & 31)) + (d + i)) - (Integer.bitCount(seed) ^ d ^ b >>> (i & 31));
            } else {
                b += (b | d) ^ b & 0x3D4;
            }
            out.add((long) (Integer.rotateLeft(d, 25) + c ^ b) << 32 ^ d & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Maps up to 32 ints element by element, while a and b carry into later elements.
     */
    public int[] mapInts(int[] arr) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0xBE4_3205, c = 199_504_389;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = c - (c + a) * 161;
            Integer.reverse(t);

            for (int r = 0; r < 4; r++) {
                t ^= (Integer.highestOneBit(b) ^ b) - b * a;
            }

            b = b ^ Integer.rotateRight(a, a & 31) - ((a | b) ^ a & 0x29A) ^ t * v ^ a + v;
            c = (v + b) * 513 - t * b;

            // sel is 0..3. Values 2 and 3 XOR c with a + b, and 1 XORs it with a - a, which is 0,
            // leaving c unchanged. Value 0 updates b instead.
            int sel = (Integer.highestOneBit(c) ^ c) & 3;
            if (sel != 0) {
                c = (sel != 1 ? a + b : a - a) ^ c;
            } else {
                b ^= (seed | a) ^ a & 0x3B4;
            }

            // Precedence makes this (rotateLeft(c, 16) - b) ^ a.
            out[i] = Integer.rotateLeft(c, 16) - b ^ a;
        }

        return out;
    }

    /**
     * Pure function of val and seed, built from fixed steps with one four-way switch and one
     * two-way branch.
     */
    public int mixValue(int val) {
        int x = seed ^ val;
        int b = Integer.reverse(x) ^ 0xBE4_31B7;
        int diff = x - val;
        int c = b - (b * seed + diff);
        int d = 199_504_311 + (199_504_311 + b) * 789 - (x + seed) ^ x >> (seed & 31);

        // Rotating c by its own low 5 bits and keeping the low two bits selects one of four
        // updates; 3 goes to the default arm.
        switch (Integer.rotateLeft(c, c & 31) & 3) {
            case 0 -> c ^= d - val - Integer.rotateLeft(c, val & 31);
            case 1 -> d -= Integer.reverseBytes(seed) ^ d;
            case 2 -> x -= (Integer.reverse(val) ^ d) + (x ^ val);
            default -> x = c + c ^ diff;
        }

        int e;
        // When this arm runs, x is overwritten, which discards whatever the switch did to x.
        if ((x ^ c) > c) {
            x = (seed + c) * 917;
            e = (val + c) * 405;
        } else {
            e = seed ^ c;
        }
        int sum = x + e;
        return Integer.rotateLeft(d, 26) ^ sum ^ c;
    }

    /**
     * Buckets up to 32 values into keys 0..14, storing v ^ s2. Unlike bucketIntsMod7, the
     * LinkedHashMap lists keys in the order each bucket was first filled.
     */
    public Map<Integer, List<Integer>> bucketIntsMod15(int[] arr) {
        int s1 = seed, s2 = Integer.reverse(s1) ^ 0xBE4_32B0, s3 = 199_504_560;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int sel = Integer.rotateRight(s2, seed & 31) & 3;
            if (sel != 0) {
                // sel 2 and 3 take the first formula of the ternary and sel 1 the second; sel 0
                // updates s2 instead.
                s1 += sel != 1 ? (s1 + s3) * 269 : s2 - s3 ^ seed + s3;
            } else {
                s2 = (s2 + s1) * 367;
            }

            s1 ^= seed ^ s3;
            int t = s3 ^ s1;
            s3 = t ^ (s2 ^ t ^ ((s2 | t) ^ s2 & 0x377));
            // Clearing the sign bit before % 15 keeps the key in 0..14.
            int key = ((Integer.rotateLeft(s3, 8) - s2 ^ s1) & 0x7fffffff) % 15;

            out.computeIfAbsent(key, k -> new ArrayList<>()).add(v ^ s2);
        }

        return out;
    }

    /**
     * Steps the state a, c, d once per element for up to 32 elements, visited from last to first,
     * and packs it into a long. A null or empty array gives a value from the initial state alone.
     */
    public long hashLongsWide(long[] arr) {
        int a = seed, c = Integer.reverseBytes(a) ^ 0xBE4_342F, d = 199_504_943;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];

            int u = ((a | d) ^ a & 0xA4) - c * c;
            a += ((seed | u) ^ u & 0x23B) + (u ^ Integer.highestOneBit(a));
            int t = Integer.reverseBytes(seed) ^ a;

            for (int r = 0; r < 2; r++) {
                t += Integer.rotateLeft(a, d & 31) + (t + d);
                d += t;
            }

            // This is a signed comparison on wrapped sums. When it holds, a ^ seed ^ a reduces to
            // seed, so a becomes seed.
            if (d + a > t) {
                d -= a * seed - (d - t);
                a = a ^ seed ^ a;
            }
            c = ((d | a) ^ d & 0x1E6) - (d + d) * 569;
        }

        // Packs rotateLeft(d, 11) + c ^ a into the high half and d, zero-extended, into the low
        // half.
        return (long) (Integer.rotateLeft(d, 11) + c ^ a) << 32 ^ d & 0xFFFFFFFFL;
    }

    /**
     * Hashes up to 16 by 16 entries of a ragged matrix, reading each row right to left and
     * skipping null rows.
     */
    public long hashIntMatrix(int[][] m) {
        int a = seed, c = Integer.reverse(a) ^ 0xBE4_31DD, d = 199_504_349;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) continue;
            int cols = Math.min(m[r].length, 16);
            for (int k = 0; k < cols; k++) {
                // c - (v + c) simplifies to -v with wrap-around, so c restarts from the negated
                // element; Integer.MIN_VALUE stays Integer.MIN_VALUE.
                c -= m[r][cols - 1 - k] + c;
                int t = d ^ ((d | d) ^ d & 0x18E) + (c << (c & 31));
                int u = t + a;

                for (int j = 0; j < 2; j++) {
                    c -= a * c - (c >>> (a & 31));
                }

                int w = t + (u + (a - t));
                d = w + (c - w);
            }
        }

        // Packs rotateLeft(d, 14) ^ a ^ c into the high half and d into the low half.
        return (long) (Integer.rotateLeft(d, 14) ^ a ^ c) << 32 ^ d & 0xFFFFFFFFL;
    }

    /**
     * Runs v through the mixOnce method of a newly created MixHasher, then mixes that result with
     * seed in fixed steps.
     */
    public int mixWithHelper(int v) {
        var mixer = new MixHasher();
        int x = mixer.mixOnce(v);

        int b = seed ^ x;
        int c = Integer.reverseBytes(b) ^ 0xBE4_3356;
        int d = b ^ (b + x) * 191;
        int e = c - (Integer.bitCount(d) ^ c);
        int f = 199_504_726 - (Integer.lowestOneBit(e) ^ 0xBE4_3356);

        // j takes 2, 1 and 0, so three rounds each fold j into d.
        for (int j = 3; j-- > 0; ) {
            d = d + Integer.rotateRight(f, seed & 31) ^ (f ^ j) + (f + e);
        }

        // Three rotation distances are derived from d, and each is cut to its low 5 bits where it
        // is used.
        int[] shifts = new int[3];
        shifts[0] = d << (seed & 31);
        shifts[1] = Integer.rotateRight(d, seed & 31);
        shifts[2] = (x + d) * 511;
        for (int j = 0; j < 3; j++) {
            e -= Integer.rotateRight(d, shifts[j] & 31);
        }

        // Precedence makes this (rotateLeft(f, 23) + e) ^ d.
        return Integer.rotateLeft(f, 23) + e ^ d;
    }

    /**
     * Cuts the first 64 characters of s into consecutive pieces. Each character is appended to the
     * current piece, and the piece is closed when bit 2 of the mixed value is clear. Joining the
     * pieces gives back those characters, no piece is empty, and null or empty s gives an empty
     * list.
     */
    public List<String> splitByHash(String s) {
        int a = seed, b = Integer.reverse(a) ^ 0xBE4_3296, c = 199_504_534;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int d = b - (((a | a) ^ a & 0x1FA) + ((seed | b) ^ b & 0x2C7));
            a ^= a * a + c * ch;

            for (int t = 0; t < 4; t++) {
                d ^= Integer.rotateRight(c, d & 31) - (c + a) * 547;
                a += a - seed + (d + c) * 667;
            }

            b = d & 0x277 ^ (d | ch);

            for (int t = 0; t < 2; t++) {
                c -= seed + a;
                a -= (c >>> (c & 31)) + (a ^ a);
            }

            sb.append(ch);

            // Only bit 2 (mask 4) decides the cut: a mixed value of 8 cuts, while 12 does not.
            if (((Integer.rotateLeft(c, 17) - b ^ a) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes a trailing piece that no cut closed; the length check keeps empty pieces out.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Like findIndexOfMatch but with different mixing: returns the last index among the first 32
     * whose derived value equals target, or -1.
     */
    public int findMatchingIndex(int[] arr, int target) {
        int c = seed ^ target, b = 199_504_077, d = Integer.bitCount(c) ^ 0xBE4_30CD;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            d -= d * b;
            int t = c - (((d | seed) ^ d & 0x29C) - seed * b);
            // t * t is int arithmetic and can wrap. For example, t = 65536 gives 2^32, which wraps
            // to 0 and takes the else arm.
            if (t * t > 9) {
                b = d + d + (t - t);
            } else {
                d = Integer.rotateRight(t, t & 31);
            }
            c = Integer.rotateRight(t, t & 31);

            for (int r = 0; r < 4; r++) {
                // c * d can also wrap, so the sign of the wrapped product picks the arm.
                if (c * d <= 5) {
                    d -= b ^ d ^ b >>> (seed & 31);
                } else {
                    d += (d ^ seed) + (d >>> (seed & 31));
                }
            }

            b ^= (b + d) * 479;

            // idx is reassigned on every hit, so the last matching index is returned.
            if ((Integer.rotateLeft(b, 12) + d ^ c) == target) idx = i;
        }

        return idx;
    }

    /**
     * Copies the map like prefixMapKeys, advancing a, c and d per entry and appending the hex of
     * rotateLeft(d, 20) ^ a ^ c. The key's hashCode enters only in switch case 1. Ordering, null
     * handling and key collisions behave as in prefixMapKeys.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> in, String prefix) {
        int a = seed, c = Integer.reverse(a) ^ 0xBE4_322B, d = 199_504_427;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();

            a -= c ^ c ^ a << (a & 31);

            // Multiplication binds tighter than &, so this is ((c + a) * 527) & 3, giving 0..3,
            // with 3 taking the default arm.
            switch ((c + a) * 527 & 3) {
                case 0 -> d = c >> (seed & 31);
                case 1 -> d -= d ^ hash ^ d + a;
                // Both steps run in this order: d is multiplied by c before seed * a is
                // subtracted.
                case 2 -> {
                    d *= c;
                    d -= seed * a;
                }
                default -> c ^= (a + a) * 519 ^ a * c;
            }

            d += Integer.rotateRight(d, seed & 31) ^ (Integer.reverse(d) ^ d);
            c -= c >> (c & 31);
            Integer.reverse(d);
            Integer.highestOneBit(hash);

            for (int t = 0; t < 4; t++) {
                d -= (Integer.bitCount(seed) ^ c) - (d << (c & 31));
            }

            String kh = pre + k + Integer.toHexString(Integer.rotateLeft(d, 20) ^ a ^ c);
            out.put(kh, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Combines x and y with seed into one int in fixed steps. x is also used on its own after z =
     * y ^ x ^ seed, so the two inputs are not treated symmetrically.
     */
    public int combineInts(int x, int y) {
        int z = y ^ x ^ seed;
        int r = Integer.reverse(z) ^ 0xBE4_3319;
        int p;
        // (z + z) * 231 == z reduces to 461 * z == 0 mod 2^32. Since 461 is odd, this holds only
        // for z = 0, that is when x ^ y equals seed, and that case alone takes the else arm.
        if ((z + z) * 231 != z) {
            p = z - ((r ^ z) + (r >>> (z & 31)));
        } else {
            p = z ^ (r ^ z ^ z + x);
        }
        int q = p ^ x;
        int s = p ^ q + p;
        int rot = Integer.rotateRight(199_504_665, 25);
        int t = 199_504_665 - (Integer.bitCount(x) ^ 0xBE4_3319 ^ rot);
        // Precedence makes this (rotateLeft(..., 24) - q) ^ s.
        return Integer.rotateLeft((seed | q) ^ q & 0x2CB ^ (Integer.reverseBytes(t) ^ t) ^ t, 24) - q ^ s;
    }

    /**
     * Splits the first 64 characters in order, like splitByHash, closing a piece whenever bits 0
     * and 2 of the mixed value are both clear.
     */
    public List<String> splitByMarker(String s) {
        int a = seed, c = Integer.reverse(a) ^ 0xBE4_30A6, d = 199_504_038;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            c -= a >>> (d & 31) ^ ((c | ch) ^ c & 0xF5);
            int mask = c | a;
            d -= (c & 0x384 ^ mask) + (a - seed);
            for (int t = 0; t < 2; t++) {
                // Compares seed + c with the round index 0 or 1, using signed, wrapping
                // arithmetic.
                if (seed + c <= t) {
                    d -= c & 0x3AB ^ mask;
                } else {
                    d = d >>> (c & 31) ^ c * c;
                }
            }
            int t = d - d + (d + c) * 63;
            a = t + d * t;
            sb.append(ch);
            // With mask 5, a mixed value of 2 cuts because 2 & 5 = 0, while 4 does not.
            if ((5 & (Integer.rotateLeft(d, 5) ^ a ^ c)) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Counts up to 32 strings under derived keys. Each key is the trimmed string, or empty for
     * null, followed by one or two hex digits from the low 5 bits of the running state. Equal
     * strings can therefore be counted under different keys.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int a = seed, c = Integer.reverse(a) ^ 0xBE4_329E, d = 199_504_542;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null entry hashes as 0 here and later becomes an empty base key.
            int h = (s == null) ? 0 : s.hashCode();

            if (Integer.rotateRight(a, a & 31) <= c) {
                c = (c >>> (seed & 31)) + ((c | h) ^ c & 0x201);
                d = a ^ a;
            } else {
                a = a ^ h ^ Integer.rotateLeft(d, seed & 31);
            }

            d += a * h;
            int twice = a + a;
            c = c - (c >>> (d & 31)) - twice;

            switch (Integer.rotateRight(d, a & 31) & 3) {
                case 0 -> d -= (seed | c) ^ c & 0x340;
                case 1 -> a += Integer.bitCount(a) ^ a;
                case 2 -> c = Integer.rotateLeft(c, h & 31) + twice;
                default -> a ^= (a ^ a) - (a + c) * 47;
            }

            a = a ^ Integer.rotateLeft(d, seed & 31) ^ c - h;

            String raw = arr[i];
            // The suffix is 0..31 printed in hex, "0" to "1f". For example, " x " with suffix
            // value 26 gives the key "x1a".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(d, 15) ^ a ^ c) & 31);

            // A missing key counts from 0, so a first occurrence stores 1; the LinkedHashMap keeps
            // keys in first-seen order.
            int prev = out.containsKey(key) ? out.get(key) : 0;
            int val = prev + 1;
            out.put(key, val);
        }

        return out;
    }

    /**
     * Returns the gcd of two positive longs built from |x| and |y|, XORed with a mixed int. The
     * mixing supplies the small offsets added before the gcd and the final XOR term.
     */
    public long hashPair(int x, int y) {
        int z = x ^ y ^ seed;
        int w = Integer.reverse(z) ^ 0xBE4_3391;
        int p;
        if (w + z > z) {
            w = seed + z;
            p = 199_504_785 + (z + w - (w + w));
        } else {
            p = 0xBE4_3391 ^ ((z | x) ^ z & 0x29D);
        }
        int q = z + (z ^ w) ^ (w + x) * 661;

        // Four rounds, each updating q or p depending on whether p - q, with wrap-around, exceeds
        // 10.
        for (int t = 0; t < 4; t++) {
            if (p - q > 10) {
                q ^= w * x;
            } else {
                p = p >>> (q & 31) ^ q + w;
            }
        }

        int r = w - seed;
        int s = p - p - q * q;
        int u = r - (s ^ r);

        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. Adding
        // the low byte of q plus 1 makes a at least 1, and the same is done for b, so the gcd is
        // at least 1.
        long a = Math.abs((long) x) + (q & 0xFF) + 1L;
        long b = Math.abs((long) y) + (s & 0xFF) + 1L;

        // Euclid's algorithm. For example, a = 12, b = 18 steps to (18, 12), (12, 6), (6, 0),
        // leaving a gcd of 6.
        while (b != 0) {
            long t = a % b;
            a = b;
            b = t;
        }

        long gcd = a;
        // The int term is sign-extended to long, so a negative mix flips all upper 32 bits of the
        // gcd.
        return gcd ^ (q ^ Integer.rotateLeft(s, 31) ^ u);
    }


    /**
     * Splits the first 64 characters of s, reading them from last to first, so the pieces hold
     * reversed text and join to the reversed prefix; "abc" yields pieces that join to "cba". The
     * pieces are returned as an array.
     */
    public String[] splitStrings(String s) {

        int a = seed, c = 0xBE4_338B ^ Integer.reverse(a);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int rot = Integer.rotateLeft(a, ch & 31);
            int b = c - ((a | c) ^ a & 0xA4);
            a = a + a ^ b - seed;
            int t = rot + (rot + b) * 307;
            int u = t ^ a + t + (t + t);

            for (int r = 0; r < 3; r++) {
                // Makes a signed comparison of b ^ a with the round index 0, 1 or 2.
                if ((b ^ a) < r) {
                    a ^= (b + a) * 203;
                } else {
                    b -= ((u | a) ^ u & 0x1EF) + ((seed | u) ^ u & 0x102);
                }
            }

            c = (b + b) * 665 - (b + seed) * 235;

            sb.append(ch);

            // A cut happens when the lowest bit of the mixed value is 0.
            if (((Integer.rotateLeft(u ^ (b + seed) * 89 - u * u, 9) - c ^ a) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Copies the map with prefixed keys like prefixMapKeys, but builds each tag from the key's
     * hashCode and seed.
     */
    public Map<String, String> prefixMapKeysSeeded(Map<String, String> in, String prefix) {
        int a = seed, d = Integer.reverse(a) ^ 0xBE4_3254;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            for (int t = 0; t < 4; t++) {
                d -= 199_504_468 - a;
            }
            int c = 0xBE4_3254 ^ d;
            for (int r = 0; r < 3; r++) {
                if (199_504_468 + c < 23) {
                    c = Integer.bitCount(hash) ^ d;
                } else {
                    d += Integer.rotateRight(c, seed & 31) - (Integer.reverse(d) ^ c);
                }
            }

            int t = Integer.rotateRight(199_503_952, seed & 31) ^ (seed + 199_504_468) * 287;
            // d is reassigned from t, which depends only on seed, and from the key's hash. The tag
            // for a key therefore does not depend on its position among the entries, and keys with
            // equal hashCode get equal tags.
            d = t ^ (hash + t) * 835 + 963_760_364;

            String key = pre + k + Integer.toHexString(Integer.rotateLeft(199_504_468, 4) + d ^ 0xBE4_3050);
            out.put(key, String.valueOf(e.getValue()));
            a = 199_503_952;
        }
        return out;
    }

    /**
     * Another generator with count clamped to 0..64 and the state seeded with the unclamped count.
     */
    public List<Long> expandLongsAlt(int count) {
        int a = seed ^ count, b = Integer.bitCount(a) ^ 0xBE4_30BA, c = 199_504_058;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int j = n - 1 - i;
            int t = b >>> (c & 31);
            int u = (a | t) ^ t & 0x1DD ^ t - j;
            c = t - (b >> (b & 31) ^ ((b | u) ^ b & 0xED));
            b ^= Integer.rotateRight(u, c & 31) - (j + u) * 929;
            a = u ^ (seed ^ u) + (c + u);
            // Packs rotateLeft(c, 20) ^ a ^ b into the high half and c, zero-extended, into the
            // low half.
            out.add((long) (Integer.rotateLeft(c, 20) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Generator variant with a two-round inner branch, followed by a branch that compares (d + c)
     * * 585 with the countdown index k.
     */
    public List<Long> expandLongsBeta(int count) {
        int b = seed ^ count, c = 199_504_709, d = Integer.reverse(b) ^ 0xBE4_3345;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int k = n - 1 - i;
            int t = c ^ c + seed;
            b = b + k ^ seed + b;
            for (int r = 0; r < 2; r++) {
                // b << (t & 31) drops the high bits of b, so this signed test compares a truncated
                // value with d.
                if (b << (t & 31) <= d) {
                    b ^= (b + k) * 945;
                } else {
                    d += seed * b;
                }
            }
            c = t ^ t * k - (b + k) * 707;

            if ((d + c) * 585 != k) {
                int u = Integer.rotateRight(c, k & 31) + (d + seed) * 455;
                d = u + (Integer.lowestOneBit(u) ^ u ^ u + u);
            } else {
                b -= ((c | b) ^ c & 0x111) - Integer.rotateLeft(c, b & 31);
            }

            out.add((long) (Integer.rotateLeft(c, 5) + d ^ b) << 32 ^ c & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Generator variant whose per-step switch reads the low two bits of a mix of d and seed.
     */
    public List<Long> expandLongsGamma(int count) {
        int b = seed ^ count, c = Integer.bitCount(b) ^ 0xBE4_30A8, d = 199_504_040;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int k = n - 1 - i;
            int t = b ^ b - seed;
            switch (((d | seed) ^ d & 0x1D9) & 3) {
                case 0 -> c += seed ^ t;
                case 1 -> c += t * t + (d - c);
                case 2 -> t += (t | c) ^ t & 0x63;
                case 3 -> t = t & 0x151 ^ (t | t);
                default -> d -= Integer.lowestOneBit(t) ^ t;
            }
            // k runs from n - 1 down to 0, and & 31 folds indices 32..63 into 0..31; for example,
            // k = 40 gives shift 8.
            int shift = k & 31;
            int u = t - ((t << shift) - ((d | t) ^ d & 0x1B));
            d ^= seed * c;
            for (int r = 0; r < 4; r++) {
                if (((seed | c) ^ c & 0x252) != d) {
                    d ^= d >> shift ^ Integer.rotateRight(d, u & 31);
                } else {
                    u >>= c & 31;
                }
            }
            b = u ^ u + d + (seed + u) * 189;
            out.add((long) (Integer.rotateLeft(d, 16) - c ^ b) << 32 ^ d & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Uses the same gcd construction as hashPair, with offsets taken from the low bytes of r and
     * u.
     */
    public long hashPairMod(int x, int y) {
        int w = Integer.bitCount(x ^ y ^ seed) ^ 0xBE4_32F5;
        for (int t = 0; t < 4; t++) {
            Integer.lowestOneBit(199_504_629);
        }

        int p = (w + w) * 41 ^ w - w;
        int q = 199_504_629 - (p * w ^ p << (seed & 31));
        int r = p - (Integer.highestOneBit(p) ^ p);
        int s = q + (w ^ x);
        int u = s + (s << (r & 31) ^ s >> (w & 31));

        // Both operands are at least 1, so the gcd is at least 1.
        long a = Math.abs((long) x) + (r & 0xFF) + 1L;
        long b = Math.abs((long) y) + (u & 0xFF) + 1L;

        while (b != 0) {
            long t = a % b;
            a = b;
            b = t;
        }

        long gcd = a;
        // Subtraction binds before XOR, so the term is r ^ (rotateLeft(u, 24) - w), sign-extended
        // to long.
        return gcd ^ (r ^ Integer.rotateLeft(u, 24) - w);
    }

    /**
     * Builds a running total over up to 32 steps. out[i] holds acc after i + 1 subtractions, so
     * each output is the previous one minus a packed long derived from a and c.
     */
    public long[] accumulateLongs(int[] arr) {
        int a = seed, c = Integer.reverse(a) ^ 0xBE4_32CE;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        long[] out = new long[n];
        long acc = 0;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t = a - ((c << 14) + (199_504_590 >>> (seed & 31)));
            int u = c - (Integer.rotateRight(199_504_590, 0) - (199_504_590 >> (c & 31)));
            a = t + (t - 199_504_590);
            int w = u ^ Integer.bitCount(seed);
            c = w + (w * w - seed * 199_504_590);

            // long arithmetic wraps silently. Precedence makes the amount subtracted ((long) x <<
            // 32) ^ (199_504_590 & 0xFFFFFFFFL).
            acc -= (long) (Integer.rotateLeft(199_504_590, 25) + c ^ a) << 32 ^ 199_504_590 & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Produces up to 32 output bytes, each the low 8 bits of a mix of c, keyMix and b. key enters
     * only through keyMix = key ^ seed.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int keyMix = key ^ seed;
        int b = Integer.bitCount(keyMix) ^ 0xBE4_341E;
        int c = 199_504_926;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = data[i];

            // Rotating keyMix by c's low 5 bits and keeping two bits chooses the arm; 2 and 3
            // share the default.
            switch (Integer.rotateRight(keyMix, c & 31) & 3) {
                case 0 -> c ^= (v | c) ^ c & 0x285;
                case 1 -> {
                    int rot = Integer.rotateLeft(b, b & 31);
                    b = b ^ Integer.bitCount(seed) ^ rot;
                }
                default -> c ^= (keyMix ^ b) + v * keyMix;
            }

            c ^= b - b;
            int t = keyMix ^ (Integer.lowestOneBit(seed) ^ keyMix) + ((keyMix | c) ^ keyMix & 0xBD);
            int shift = c & 31;
            // shift is c's low 5 bits. >> keeps c's sign, while >>> fills b's top bits with zeros.
            keyMix = t - (c >> shift ^ b >>> shift);

            out[i] = (byte) (Integer.rotateLeft(c, 14) ^ keyMix ^ b);
        }

        return out;
    }

    /**
     * Hashes up to 64 characters, read from last to first, with key folded into the initial b.
     */
    public int hashStringReversed(String text, int key) {
        int b = key ^ seed, c = 199_504_013, d = Integer.bitCount(b) ^ 0xBE4_308D;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int t = d + (((c | ch) ^ c & 0x1AC) + (b ^ Integer.reverse(c)));
            b = t + t;

            // Precedence makes this (c >>> (c & 31)) & 3.
            switch (c >>> (c & 31) & 3) {
                case 0 -> t -= seed + b;
                case 1 -> b *= c;
                default -> b += c * ch;
            }

            Integer.highestOneBit(seed);
            // Two rounds, each shifting b by its own low 5 bits before XORing it into c.
            for (int j = 0; j < 2; j++) {
                c ^= b << (b & 31);
            }
            c -= (seed + c) * 373;
            d = t + ((t << (c & 31)) - ch * c);
        }

        return Integer.rotateLeft(c, 13) + d ^ b;
    }

    /**
     * Hashes up to 16 by 16 entries, rows top to bottom and each row right to left, skipping null
     * rows.
     */
    public long hashMatrixReversed(int[][] m) {
        int a = seed, c = Integer.reverseBytes(a) ^ 0xBE4_32C4, d = 199_504_580;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) continue;
            int cols = Math.min(m[r].length, 16);
            for (int k = 0; k < cols; k++) {
                int v = m[r][cols - 1 - k];

                // d + a can overflow, so the wrapped sign picks the arm.
                if (d + a < 0) {
                    a ^= (d | a) ^ d & 0x9F;
                } else {
                    c -= Integer.rotateRight(d, d & 31) + seed * d;
                }

                int t = a - ((c >>> (c & 31)) - (c + v) * 973);
                int rot = Integer.rotateLeft(d, t & 31);
                int u = rot + (c + seed);
                d = d << (seed & 31) ^ d;

                // j takes 1 and then 0.
                for (int j = 2; j-- > 0; ) {
                    if (Integer.rotateRight(u, seed & 31) != j) {
                        t = t - t + (d >>> (d & 31));
                    } else {
                        d ^= d ^ d;
                    }
                }

                // v reaches u through the rotation distance taken from t, and is used again here
                // as u's rotation distance.
                c = Integer.rotateLeft(u, v & 31) ^ u * d;
                a = t ^ d + c;
            }
        }

        return (long) (Integer.rotateLeft(d, 18) + c ^ a) << 32 ^ d & 0xFFFFFFFFL;
    }

    /**
     * Element-wise transform of up to 32 ints in which a, c and d carry over, so out[i] depends on
     * all earlier inputs.
     */
    public int[] transformIntsChained(int[] arr) {
        int a = seed, c = Integer.bitCount(a) ^ 0xBE4_339E, d = 199_504_798;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = d ^ c - a;
            int u = a - (seed ^ c);

            for (int r = 0; r < 3; r++) {
                if (((t | t) ^ t & 0x34A) >= u) {
                    c += u * c ^ (c ^ c);
                } else {
                    u += (u + c) * 749;
                }
            }

            int w = u + c ^ c - seed;
            a = u - (c - seed - (u + w));

            for (int r = 0; r < 3; r++) {
                // v enters the computation only as this shift distance. Inputs that agree in their
                // low 5 bits, such as 3 and 35, therefore produce the same outputs when the
                // earlier inputs agree in the same way.
                c = (c >>> (v & 31)) + (a + w) * 667;
                w -= (c >>> (seed & 31)) - (c >>> (a & 31));
            }

            d = c - w;
            out[i] = Integer.rotateLeft(d, 3) + c ^ a;
        }

        return out;
    }

    /**
     * Scales up to 32 doubles. Each output is values[i] times a factor of 1..128, divided by |t| +
     * 1, where t comes from the low 32 bits of the value's raw bits and the running state.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        Integer.reverse(a);

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        int c = 199_504_129;

        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE bits. For example, 1.0 is
            // 0x3FF0000000000000L, whose low half is 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = Integer.rotateRight(c, a & 31) - (c - bits);
            c = c + (t - t - (t >>> (bits & 31))) - (Integer.reverseBytes(t) ^ a);

            for (int r = 0; r < 4; r++) {
                if (c >> (t & 31) != t) {
                    c = a >>> (c & 31) ^ (Integer.bitCount(a) ^ a);
                } else {
                    c = a - seed + (c + t) * 897;
                }
            }

            // The factor is 1 to 128 and the divisor is at least 1, so zero keeps its sign, NaN
            // stays NaN and infinities keep their sign.
            out[i] = values[i] * (((Integer.rotateLeft(c, 14) + t ^ a) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }

        return out;
    }

    /**
     * Buckets up to 32 values, read last to first, into keys 0..15, storing v ^ c and listing keys
     * in first-filled order.
     */
    public Map<Integer, List<Integer>> bucketIntsMod16(int[] arr) {
        int a = seed, c = Integer.bitCount(a) ^ 0xBE4_31DE, d = 199_504_350;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int v = arr[n - 1 - i];

            a = a & 0x2B7 ^ (a | v);
            d ^= a + c ^ d >>> (c & 31);
            parts[0] = Integer.reverse(v) ^ c;
            parts[1] = (c + v) * 421;
            parts[2] = d * a;

            for (int j = 0; j < 3; j++) {
                c = (parts[j] | a) ^ a & 0x1B4;
            }

            int t = c - (c - c);
            c = t ^ a + t;
            // For 16, % on a non-negative number keeps the low 4 bits; for example, 0x2F gives 15.
            int key = ((Integer.rotateLeft(d, 22) ^ a ^ c) & 0x7fffffff) % 16;

            out.computeIfAbsent(key, k -> new ArrayList<>()).add(v ^ c);
        }

        return out;
    }

    /**
     * Transforms up to 32 ints with carried state, then sorts the outputs in place, so output
     * positions no longer match input positions.
     */
    public int[] sortedTransform(int[] arr, boolean descending) {
        int a = seed, c = Integer.reverseBytes(a) ^ 0xBE4_33F1, d = 199_504_881;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int shift = v & 31;
            int t = Integer.rotateLeft(a, shift) - Integer.rotateRight(c, seed & 31);
            int u = Integer.reverseBytes(seed) ^ a;
            int w = d + (u ^ d + seed);
            c = t + (t - a);
            int x = (c >>> (seed & 31)) + (w - c) ^ w;

            // Two bits of a, rotated by v's low 5 bits, pick one of the arms 0..3.
            switch (Integer.rotateRight(a, shift) & 3) {
                case 0 -> a ^= a - x ^ v + c;
                case 1 -> a ^= x + a;
                case 2 -> c = a + a - Integer.rotateLeft(c, c & 31) ^ c;
                case 3 -> a = c - a;
                default -> x += (seed + x) * 493;
            }

            d = x - (x + a);
            out[i] = Integer.rotateLeft(d, 27) + c ^ a;
        }

        // selection sort: largest first when descending, smallest first otherwise
        for (int i = 0; i < n; i++) {
            // best starts at i. The strict comparison keeps the earlier index on ties, and with n
            // at most 32 the quadratic scan stays small.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // Swaps even when best equals i. For example, [3, 1, 2] sorted descending becomes [3,
            // 2, 1], with the only real swap at i = 1.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Steps a and c once per visited entry of a ragged matrix, at most 16 by 16 and skipping null
     * rows, then packs them into a long.
     */
    public long hashMatrixSimple(int[][] m) {
        int a = seed, c = Integer.reverse(a) ^ 0xBE4_3122;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) continue;
            int cols = Math.min(m[r].length, 16);
            for (int k = 0; k < cols; k++) {
                int v = m[r][cols - 1 - k];

                for (int j = 0; j < 2; j++) {
                    // Runs twice, each time adding seed * a to c with wrap-around.
                    c += seed * a;
                }

                a = a - (199_504_162 + c ^ ((a | a) ^ a & 0x3AF)) ^ c * 199_504_162;
                Integer.rotateLeft(199_504_162, c & 31);
                c = (seed + 199_504_162) * 199;
            }
        }

        return (long) (Integer.rotateLeft(199_504_162, 8) ^ a ^ c) << 32 ^ 199_504_162 & 0xFFFFFFFFL;
    }

    /**
     * Uses the same gcd construction as hashPair, with offsets from the low bytes of r and c.
     */
    public long hashPairGcd(int x, int y) {
        int z = x ^ y ^ seed;
        int c = 199_504_191;
        int w = Integer.reverse(z) ^ 0xBE4_313F;

        // w >> 31 is 0 for non-negative w and -1 for negative w, and -1 & 3 is 3. Non-negative w
        // therefore takes case 0 and negative w takes the default arm.
        switch (w >> 31 & 3) {
            case 0 -> z ^= 0 - ((0xBE4_313F | x) ^ 0x120);
            case 1 -> c = 199_504_191 + (199_504_191 * w ^ w - w);
            default -> z = Integer.bitCount(x) ^ w;
        }

        int p = w - (z + z);
        int q = p - (Integer.rotateLeft(p, c & 31) ^ p + p);
        int r = z + (Integer.bitCount(c) ^ z);

        long a = Math.abs((long) x) + (r & 0xFF) + 1L;
        long b = Math.abs((long) y) + (c & 0xFF) + 1L;

        while (b != 0) {
            long t = a % b;
            a = b;
            b = t;
        }

        long gcd = a;
        // Precedence XORs r with rotateLeft(c, 3) + q, then sign-extends that int into the XOR
        // with gcd.
        return gcd ^ (r ^ Integer.rotateLeft(c, 3) + q);
    }

    /**
     * Hashes up to 64 characters, read from last to first, starting from key ^ seed.
     */
    public int hashStringKeyed(String text, int key) {
        int b = key ^ seed, d = Integer.reverse(b) ^ 0xBE4_33F3, c = 199_504_883;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int t = (c ^ ch) + (Integer.bitCount(b) ^ d);
            int u = c + ((seed | c) ^ c & 0x228);
            // Four rounds, each making a signed comparison of u + j with d.
            for (int j = 0; j < 4; j++) {
                if (u + j < d) {
                    // t ^ (reverse(u) ^ t) cancels t, so this sets t to Integer.reverse(u).
                    t ^= Integer.reverse(u) ^ t;
                } else {
                    u -= Integer.reverse(d) ^ u;
                }
            }
            b = t ^ ch * d;
            c = u - (d - u);
        }

        return Integer.rotateLeft(c, 20) - d ^ b;
    }

    /**
     * Splits the first 64 characters in order, cutting whenever the lowest bit of the mixed value
     * is 0.
     */
    public List<String> splitTokens(String s) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0xBE4_3432, c = 199_504_946;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = c << (seed & 31);
            b = (Integer.rotateLeft(a, b & 31) ^ t) - ((a | ch) ^ a & 0xEE);
            int shift = ch & 31;
            int u = a ^ c >>> shift;
            c ^= (Integer.bitCount(seed) ^ b) - (Integer.reverse(b) ^ b);

            for (int r = 0; r < 1; r++) {
                b = (b & 0x285 ^ (b | c)) - (c >>> shift);
                c = (c ^ Integer.reverse(b)) + (u - c);
            }

            a = u ^ (u + ch) * 297;

            if (b >>> (b & 31) >= b) {
                c = c - (seed + b) * 469 - a;
            } else {
                // ch is widened to int, and reverseBytes moves its low byte into the top byte; for
                // example, 'A' (0x41) becomes 0x41000000.
                b ^= b - b + (Integer.reverseBytes(ch) ^ b);
            }

            sb.append(ch);
            if (((Integer.rotateLeft(c, 21) - b ^ a) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Scales up to 32 doubles by a factor of 1..128 over |b| + 1, both taken from state that
     * advances per element, starting from seed.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0xBE4_33E1, c = 199_504_865;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            c = (c + a) * 215;
            a = (a ^ b * b) - (seed * b ^ (c ^ c));
            int shift = c & 31;
            Integer.rotateRight(b, shift);

            for (int r = 0; r < 2; r++) {
                a -= (c >>> shift) + (a + a) * 285;
            }

            b -= (seed | c) ^ c & 0x3BD ^ ((c | c) ^ c & 0xEA);
            out[i] = values[i] * (((Integer.rotateLeft(c, 21) + b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Running sum: out[i] equals the sum of the first i + 1 packed contributions, and long
     * overflow wraps.
     */
    public long[] accumulateLongsAlt(int[] arr) {
        int a = seed, c = Integer.reverseBytes(a) ^ 0xBE4_3120, d = 199_504_160;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        long[] out = new long[n];
        long acc = 0;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // d * c can wrap, so the signed comparison with v uses the wrapped product.
            if (d * c <= v) {
                a += d * d;
                c ^= c - c - (c - d);
            } else {
                d = Integer.rotateLeft(c, d & 31) ^ (d ^ c);
            }

            int t = c + (d - d);
            for (int r = 0; r < 4; r++) {
                if (a * t == t) {
                    a -= t * v;
                } else {
                    d ^= Integer.rotateLeft(t, t & 31);
                }
            }

            c = t - ((Integer.reverse(a) ^ d) - Integer.rotateRight(d, seed & 31));
            d -= d + c;
            // a restarts from v and d for each element, mixing in v with its bytes reversed.
            a = (d | v) ^ d & 0x2EC ^ Integer.reverseBytes(v);

            acc += (long) (Integer.rotateLeft(d, 2) ^ a ^ c) << 32 ^ d & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }
}
