/*
 * Turns integers, longs, doubles, strings, arrays, a matrix and string maps into scrambled values,
 * sorted arrays, bucket maps, histograms and text pieces. Each method starts local state words
 * (usually x, m and y) from seed and a per-method constant, then updates them once per element, so
 * each output depends on the earlier elements and their order. Aside from hashInt, which also goes
 * through HashMixer4, a result depends only on the arguments and the current seed. Array inputs
 * are capped at 32 elements, strings at 64 characters and the matrix at 16 by 16, and a null input
 * counts as empty.
 */
package app.hash45;

import app.hash97.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by {@link #seed}.
 */
public final class Mixer {
    /**
     * Public and mutable, and read directly by the methods, so assigning it between calls changes
     * later results. Many methods use only its low five bits (seed & 0x1f) as a shift or rotate
     * distance, while its full value enters the additions and multiplications.
     */
    public int seed = 71114;
    public final long salt;

    /**
     * Only salt is assigned here, so seed keeps its initializer value until a caller overwrites
     * it.
     */
    public Mixer() {
        salt = 11907497L;
    }

    /**
     * Returns one int per input element, at most 32. x, m and y carry over from one element to the
     * next, so the same value at a different position usually gives a different output.
     */
    public int[] mixInts(int[] arr) {
        int x = seed, m = 11907925, y = Integer.reverse(x) ^ 0xb5b355;
        // A null array gives n = 0 and therefore an empty result, and elements past index 31 are
        // ignored.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int j = 0; j < 2; j++) {
                // In wrapping arithmetic, seed + m - (m + v) reduces to seed - v, so this branch
                // lowers y by seed - v. The other branch sets x to y ^ y, which is zero.
                if ((Integer.reverseBytes(m) ^ x) <= m) { y -= seed + m - (m + v); }
                else { x = y ^ y; }
            }
            // Multiplication binds tighter than XOR, so this is ((y + m) * 331) ^ (x * x).
            int t = (y + m) * 331 ^ x * x;
            Integer.bitCount(seed);
            Integer.lowestOneBit(v);
            for (int j = 0; j < 4; j++) {
                // Each of the four passes reads the m left by the pass before, so this step cannot
                // be reduced to a single pass.
                m -= seed * m ^ t * t;
            }
            y = x - seed;
            // Only the low five bits of the element choose the rotation, so elements that differ
            // only in higher bits rotate by the same amount here.
            x -= Integer.rotateRight(y, v & 0x1f);
            // Addition binds tighter than XOR, so the output is (rotateLeft(m, 20) + y) ^ x.
            out[i] = Integer.rotateLeft(m, 20) + y ^ x;
        }
        return out;
    }

    /**
     * a and b enter only through a ^ b ^ seed, so swapping them gives the same result. Every pair
     * with a == b gives the same result, because x is then just seed.
     */
    public int mixPair(int a, int b) {
        int x = a ^ b ^ seed;
        int m = Integer.reverse(x) ^ 0xb5b55f;
        int y = x ^ (11908447 + x) * 367;
        int t;
        // Takes the reverse-based branch only when y equals this exact constant. For every other
        // y, t is (y + seed) * 839.
        if (-120227519 == y) { t = Integer.reverse(11908447) ^ m; }
        else { t = (y + seed) * 839; }
        // & binds tighter than ^, and ^ tighter than |, so the added term is (seed | t) ^ (t &
        // 0x293).
        int w = m + ((seed | t) ^ t & 0x293);
        for (int k = 2; k > 0; k--) {
            if ((11908447 + k) * 809 == 11908447) { t = (t + t) * 211; }
            else { t ^= Integer.highestOneBit(11908447) ^ t ^ ((w | 0xb5b55f) ^ w & 0x2af); }
        }
        return t ^ Integer.rotateLeft(11908447 + (seed ^ 0xb5b55f), 3) ^ w;
    }

    /**
     * Assigns each of up to 32 elements, from the last to the first, to one of 16 buckets and
     * stores v ^ y rather than v itself. Because the map is a LinkedHashMap, bucket keys appear in
     * the order they were first used, and empty buckets are absent.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int x = seed, m = 11908449, y = Integer.reverse(x) ^ 0xb5b561;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> b = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Reads from the end, so the state from later array elements shapes the bucket choice
            // for earlier ones.
            int v = arr[n - 1 - i];
            int t = m ^ Integer.rotateLeft(m, seed & 0x1f) + (x + y) * 885;
            // >> is an arithmetic shift, so a negative x fills the vacated bits with ones.
            int u = x + ((x >> (seed & 0x1f)) - (seed + t));
            x = u ^ Integer.rotateRight(u, v & 0x1f) - (Integer.lowestOneBit(u) ^ t);
            int sh = y & 0x1f;
            m = t ^ x >>> sh;
            switch ((Integer.bitCount(m) ^ y) & 3) {
                // x - x is zero, so case 0 leaves x unchanged.
                case 0: x ^= x - x; break;
                case 1: x += y - v; break;
                // m ^ m is zero, so this XORs x with rotateLeft(m, sh) alone.
                case 2: x ^= (m ^ m) + Integer.rotateLeft(m, sh); break;
                default: y ^= x * y;
            }
            if ((y + 1) * 333 > 9) { y = m + seed + (x >>> (seed & 0x1f)); }
            else { y ^= (seed + m) * 799 + (m + y) * 153; }
            // The mask clears the sign bit so the remainder lands in 0..15. A raw value of -5
            // becomes 2147483643, and 2147483643 % 16 is 11. Without the mask, Java's % would
            // return a negative index.
            int idx = ((Integer.rotateLeft(m, 15) + y ^ x) & 0x7fffffff) % 16;
            List<Integer> list = b.get(idx);
            // Creates each bucket's list lazily on first use, so every list in the result has at
            // least one entry.
            if (list == null) { list = new ArrayList<Integer>(); b.put(idx, list); }
            list.add(Integer.valueOf(v ^ y));
        }
        return b;
    }

    /**
     * Computes up to 32 mixed values in array order, then sorts them, so the output order reflects
     * the sort and not the input positions.
     */
    public int[] sortMixed(int[] arr, boolean descending) {
        int x = seed, m = 11908447, y = Integer.reverse(x) ^ 0xb5b55f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int sh = m & 0x1f;
            x = x + (x >> sh) + (y * x ^ Integer.highestOneBit(v));
            // x and sh do not change inside this loop, so y ends as a single rotateLeft(x, sh).
            for (int k = 4; k > 0; k--) {
                Integer.reverse(x);
                y = Integer.rotateLeft(x, sh);
            }
            // A signed comparison: any negative rotation result also takes the first branch.
            if (Integer.rotateRight(y, seed & 0x1f) <= 28) {
                y = (y + v) * 557;
                m -= x >> (y & 0x1f);
            } else { m = (v + x) * 599; }
            out[i] = Integer.rotateLeft(m, 29) - y ^ x;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            // j holds the index of the best value found so far in out[i..n-1], and the swap moves
            // it to position i. For ascending [3, 1, 2], pass 0 swaps in 1 to give [1, 3, 2], and
            // pass 1 swaps in 2 to give [1, 2, 3]. With n capped at 32, there are at most 496
            // comparisons.
            int j = i, k = i + 1;
            while (k < n) {
                // The strict comparison keeps the earliest of several equal values as j.
                if ((descending ? (out[k] > out[j]) : (out[k] < out[j]))) { j = k; }
                k++;
            }
            int tmp = out[i]; out[i] = out[j]; out[j] = tmp;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, seedI)) longs, so a zero or negative seedI gives an empty list. The
     * values depend on seedI both through the count and through the starting x.
     */
    public List<Long> expandLongs(int seedI) {
        int x = seed ^ seedI, m = 11907625, y = Integer.reverseBytes(x) ^ 0xb5b229;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seedI));
        for (int i = 0; i < n; i++) {
            for (int k = 3; k > 0; k--) {
                // Three passes with a signed comparison. Each pass either doubles and scales m or
                // lowers x by x ^ y, and the result of one pass changes the test in the next.
                if ((Integer.reverse(seed) ^ m) > x) { m = (m + m) * 155 ^ Integer.rotateLeft(y, x & 0x1f); }
                else { x -= x ^ y; }
            }
            int t = m + (y + i ^ Integer.rotateLeft(y, x & 0x1f)) + (x - i);
            for (int k = 3; k > 0; k--) {
                // Subtraction binds tighter than XOR, so this reduces to y = i ^ (y - seed). The
                // loop counter i feeds every step.
                y ^= y ^ i ^ y - seed;
                t = (t + t) * 319 + seed * y;
            }
            m = t ^ (Integer.rotateLeft(x, t & 0x1f) ^ (t + x) * 647);
            // The int is widened and shifted into the high 32 bits, and m & 0xffffffffL fills the
            // low 32 bits without sign extension. For a high word of 1 and m = -1, this gives
            // 0x00000001FFFFFFFF. Without the mask, a negative m would flip every high bit.
            out.add(Long.valueOf((long) (Integer.rotateLeft(m, 20) - y ^ x) << 32 ^ m & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long, packed the same way as expandLongs. A null or empty
     * array returns the packing of the starting state, which depends only on seed.
     */
    public long foldLongs(long[] arr) {
        int x = seed, m = 11907959, y = Integer.reverse(x) ^ 0xb5b377;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // XORs each long's high and low halves into an int. For 0x0000000100000002, this gives
            // 2 ^ 1 = 3.
            long l = arr[i]; int v = (int) (l ^ l >>> 32);
            int sh = v & 0x1f;
            // Shift binds tighter than XOR, so this is y ^ (x << sh), with sh taken from the
            // folded value.
            int t = y ^ x << sh;
            int shx = x & 0x1f;
            // The first branch runs only when m rotated right by x's low five bits equals the
            // folded value exactly. Otherwise, m is reduced by that rotation.
            if (Integer.rotateRight(m, shx) == v) {
                t = x * v - seed * x;
                m = (m + x) * 65 - ((m | x) ^ x & 0x3a8);
            } else { m -= Integer.rotateRight(m, shx); }
            int u = t - Integer.rotateLeft(m, t & 0x1f);
            // The switch value is masked to 0..3, and default covers value 3.
            switch (Integer.rotateLeft(m, sh) & 3) {
                case 0: u += Integer.rotateLeft(u, sh); break;
                // u ^ u is zero, so x is lowered by reverseBytes(seed) ^ x alone.
                case 1: x -= (Integer.reverseBytes(seed) ^ x) - (u ^ u); break;
                case 2: u ^= u << shx ^ u - m; break;
                default: x += Integer.rotateRight(x, seed & 0x1f) - (u - x);
            }
            y = u + u * x - (v + x) * 35;
        }
        // Packs the final state in the same form as expandLongs, with rotateLeft(m, 5) - y ^ x in
        // the high half and m in the low half.
        return (long) (Integer.rotateLeft(m, 5) - y ^ x) << 32 ^ m & 0xffffffffL;
    }

    public int hashInt(int v) {
        // A new HashMixer4 is made on every call, and every result here follows from its finishInt(v).
        int x = new HashMixer4().finishInt(v) ^ seed;
        // y starts from the population count of x, not from x's bit order as in most other
        // methods.
        int m = 11908038, y = Integer.bitCount(x) ^ 0xb5b3c6;
        Integer.rotateLeft(x, 6);
        for (int j = 0; j < 4; j++) {
            // x does not change inside the loop, so each of the four passes shifts m by the same
            // distance.
            m ^= m >> (x & 0x1f);
        }
        // m ^ m is zero, so t is y - (x + m).
        int t = y - (x + m ^ (m ^ m));
        for (int j = 3; j > 0; j--) {
            // Each pass reads the t left by the pass before, and m is updated in the same pass
            // from its own bit count and x.
            t -= (seed | t) ^ t & 0x17f;
            m += Integer.bitCount(m) ^ x;
        }
        Integer.rotateLeft(t, t & 0x1f);
        int u = (seed | x) ^ x & 0x361;
        // Returns x ^ (rotateLeft(m, 1) - u), where u mixes seed into x under the 0x361 mask.
        return x ^ Integer.rotateLeft(m, 1) - u;
    }

    public int hashPair(int a, int b) {
        // Starts from a ^ b ^ seed like mixPair, but a is used again below through t and p, so the
        // order of the arguments can matter here.
        int x = b ^ a ^ seed, m = Integer.reverseBytes(x) ^ 0xb5b313;
        for (int j = 0; j < 3; j++) {
            // x and seed stay fixed in this loop, so m grows by the same amount on each of the
            // three passes.
            m += seed * 11907859 - ((x | 0xb5b313) ^ x & 0x36);
        }
        int t = m + a - Integer.rotateRight(m, 19);
        int p = x * a;
        int q = p * t + 11907859 * t ^ 0xb5b313;
        int r = (p ^ seed) - Integer.rotateLeft(q, a & 0x1f);
        for (int j = 3; j > 0; j--) {
            int next = j - 1;
            // next takes the values 2, 1 and 0. The ternary chooses which expression is XORed into
            // r from a signed comparison between the rotated t and q, which do not change in the
            // loop.
            r ^= Integer.rotateLeft(t, seed & 0x1f) >= q ? ((q | t) ^ q & 0x52) - (q - seed)
                    : (q | q) ^ q & 0x1a6 ^ ((r | next) ^ r & 0x86);
        }
        return Integer.rotateLeft(q, 13) + t ^ r;
    }

    /**
     * Loops over up to 32 positions, starting from the last index, and returns one long packed
     * like foldLongs with a rotation of 22.
     */
    public long foldLongsReverse(long[] arr) {
        int x = seed, m = 11908486, y = Integer.bitCount(x) ^ 0xb5b586;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long l = arr[n - 1 - i];
            for (int j = 2; j > 0; j--) {
                int next = j - 1;
                // (y + seed) * 933 wraps on overflow, so the comparison with m can go either way
                // for large values.
                if ((y + seed) * 933 > m) { y += x * m ^ x + y; }
                else { m += y >>> (seed & 0x1f) ^ x - next; }
            }
            y = y + Integer.rotateLeft(x, y & 0x1f) ^ m + x;
            x ^= (m | seed) ^ m & 0x339;
            m -= ((x | m) ^ x & 0x380) - (seed ^ x);
        }
        return (long) (Integer.rotateLeft(m, 22) - y ^ x) << 32 ^ m & 0xffffffffL;
    }

    /**
     * Builds a string of min(length, 64) characters, each in the range ' ' to '_' (codes 32..95).
     * A null input returns an empty string.
     */
    public String hashString(String s) {
        int x = seed, m = Integer.bitCount(x) ^ 0xb5b3be;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The trailing & 0x1f applies to the whole difference, because & binds more loosely
            // than -, so the first rotation distance is always 0..31.
            int t = Integer.rotateLeft(11908030, m - (Integer.rotateLeft(x, m & 0x1f) + ((m | m) ^ m & 0x31a)) & 0x1f)
                    + Integer.rotateRight(11908030, c & 0x1f);
            for (int j = 0; j < 2; j++) {
                // A signed comparison: x is changed only when the test fails, and t only when it
                // passes.
                if ((seed ^ 0xb5b3be) <= t) { t = (Integer.highestOneBit(x) ^ t) + (t >> (seed & 0x1f)); }
                else { x -= x * 11908030 - ((x | 0xb5b3be) ^ x & 0x1bc); }
            }
            m = t - (Integer.lowestOneBit(c) ^ x);
            // Keeps six bits and adds 32. A masked value of 0 gives ' ', and 63 gives '_'.
            sb.append((char) (((Integer.rotateLeft(11908030, 5) - m ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps up to 32 ints to the same number of outputs, with x, m and y carried from element to
     * element.
     */
    public int[] mixArray(int[] arr) {
        int x = seed, m = 11908348, y = Integer.reverseBytes(x) ^ 0xb5b4fc;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = x - y;
            m ^= (y | m) ^ y & 0x1ab;
            x = t + (t >>> (m & 0x1f));
            for (int j = 0; j < 2; j++) {
                // Tests the sign of the wrapped sum, not of x. With y = Integer.MAX_VALUE and x =
                // 1, y + x wraps to Integer.MIN_VALUE, which fails the test.
                if (y + x > y) { y += Integer.rotateLeft(y, v & 0x1f); }
                else { m += seed + m + (m + j) * 565; }
            }
            // (y + v) * 783 wraps, so the branch depends on the overflowed product compared with v
            // as signed ints.
            if ((y + v) * 783 > v) {
                x += y ^ m;
                y ^= (x >>> (m & 0x1f)) + (Integer.reverse(seed) ^ m);
            } else { y = (y << (seed & 0x1f)) - (y ^ m); }
            out[i] = Integer.rotateLeft(m, 26) ^ x ^ y;
        }
        return out;
    }

    /**
     * a and b enter only through a ^ b ^ seed, so combine(3, 5), combine(5, 3) and combine(6, 0)
     * all return the same value.
     */
    public int combine(int a, int b) {
        int x = a ^ b ^ seed, m = 11908380, y = Integer.reverseBytes(x) ^ 0xb5b51c;
        for (int i = 3; i > 0; i--) {
            // m does not appear on the right, and x, y and seed are fixed here, so m ends with the
            // value that any single pass gives.
            m = (Integer.reverseBytes(seed) ^ y) - Integer.rotateRight(y, x & 0x1f)
                    ^ ((y | x) ^ y & 0x2ea ^ x >>> (y & 0x1f));
        }
        int t = m ^ (m ^ x) + (Integer.bitCount(y) ^ x);
        int u = y + ((t | seed) ^ t & 0x37) + (Integer.rotateRight(t, seed & 0x1f) - ((seed | x) ^ x & 0x2b9));
        return x ^ Integer.rotateLeft(t, 9) + u;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the source map's iteration order. Each key
     * becomes prefix + key + a hex suffix, and each value is copied through String.valueOf. A null
     * map gives an empty map, and a null prefix is treated as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int x = seed, m = 11908101, y = Integer.reverse(x) ^ 0xb5b405;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed and prefixed like
            // any other key.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = y + (x >> (x & 0x1f));
            int u = m - (t + m) * 399;
            // The key's hashCode enters the state only through this product, so keys with equal
            // hash codes affect the state the same way.
            int w = t - h * x;
            for (int j = 4; j > 0; j--) {
                x += Integer.highestOneBit(seed) ^ u;
                // Subtraction and addition bind tighter than XOR, so u is lowered by (x - u) ^ (w
                // + u).
                u -= x - u ^ w + u;
            }
            m = u + (((x | x) ^ x & 0x3e) + (Integer.reverse(x) ^ x));
            y = w + ((Integer.lowestOneBit(m) ^ m) + (m + m));
            // The suffix depends on the running state, so the same key gives a different suffix at
            // a different position. If two generated keys are equal, put keeps only the later
            // value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(m, 13) ^ x ^ y), String.valueOf(e.getValue()));
        }
        return out;
    }

    public int[] mixArrayB(int[] arr) {
        int x = seed, m = 11907922, y = Integer.bitCount(x) ^ 0xb5b352;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // A single pass with next = 0, so the test is whether reverse(x) ^ x is zero or
            // negative.
            for (int j = 1; j > 0; j--) {
                int next = j - 1;
                if ((Integer.reverse(x) ^ x) <= next) { y *= y; }
                else { y += (m | m) ^ m & 0x41; }
            }
            // x is replaced by m ^ seed on each element, so no x value carries over to the next
            // element.
            x = m ^ seed;
            m = (y >>> (x & 0x1f)) - (seed + x);
            out[i] = Integer.rotateLeft(m, 16) + y ^ x;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a running hex suffix, in
     * a LinkedHashMap ordered by first occurrence. A null element adds its suffix to "" and uses
     * hash 0.
     */
    public Map<String, Integer> countStrings(String[] strs) {
        int x = seed, m = 11907527, y = Integer.bitCount(x) ^ 0xb5b1c7;
        int n = (strs == null) ? 0 : Math.min(strs.length, 32);
        Map<String, Integer> c = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = strs[i];
            int v = (s == null) ? 0 : s.hashCode();
            for (int j = 4; j > 0; j--) {
                int next = j - 1;
                // The comparison uses next = 3, 2, 1, 0, and either m or x changes on each pass
                // depending on it.
                if (m + next > y) { m -= m * m + (y + v) * 641; }
                else { x -= seed ^ m; }
            }
            m += y - y;
            int t = y + (v + x ^ x - seed);
            y = t + ((t ^ seed) - (t + x));
            x = ((x | y) ^ y & 0x36e) + (m + m) * 161;
            // The suffix is 0..31 written in hex, so it has one or two characters, and 26 is
            // written as "1a". Because its length varies, "a" + "11" and "a1" + "1" both give the
            // key "a11" and share one count.
            String key = ((strs[i] == null) ? "" : strs[i].trim()) + Integer.toHexString((Integer.rotateLeft(m, 16) + y ^ x) & 0x1f);
            Integer prev = c.get(key);
            // A new key starts at 1, and a repeated key adds one to its count.
            c.put(key, (prev == null) ? 1 : prev + 1);
        }
        return c;
    }

    /**
     * Puts up to 32 elements into buckets 0..10 of a TreeMap, so the keys come back in ascending
     * order regardless of when they were first used.
     */
    public Map<Integer, List<Integer>> bucketTree(int[] arr) {
        int x = seed, m = 11907530, y = Integer.reverseBytes(x) ^ 0xb5b1ca;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> b = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int j = 3; j > 0; j--) {
                // y * y wraps, so the signed test against j can pass for large y whose square
                // overflows to a small or negative value.
                if (y * y <= j) { x += (x + x) * 779; }
                else { y ^= m + m + (seed + x) * 759; }
            }
            // m - m is zero, so the second pass below adds y & ~0xad plus x unrotated.
            int[] parts = {Integer.reverse(x) ^ x, m - m};
            for (int j = 0; j < 2; j++) {
                int p = parts[j];
                y += ((y | p) ^ y & 0xad) + Integer.rotateRight(x, p & 0x1f);
            }
            m = x - (m ^ ((x | m) ^ x & 0x150)) + (y ^ x);
            y += y * x + y * y;
            // Clearing the sign bit keeps the index in 0..10. Without the mask, Java's % could
            // produce negative keys.
            int idx = ((Integer.rotateLeft(m, 19) ^ x ^ y) & 0x7fffffff) % 11;
            List<Integer> list = b.get(idx);
            if (list == null) { list = new ArrayList<Integer>(); b.put(idx, list); }
            list.add(Integer.valueOf(v ^ y));
        }
        return b;
    }

    /**
     * Returns prefix XORs: out[i] is the XOR of the packed longs for elements 0..i. With packed
     * values p0 and p1, the output starts [p0, p0 ^ p1].
     */
    public long[] cumulativeLongs(int[] arr) {
        int x = seed, m = 11908068, y = Integer.reverse(x) ^ 0xb5b3e4;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            int v = arr[i];
            parts[0] = m ^ x;
            parts[1] = Integer.lowestOneBit(v) ^ m;
            parts[2] = m + y;
            parts[3] = m * x;
            for (int j = 0; j < 4; j++) {
                int p = parts[j] + y;
                // Each of the four parts is offset by y and added to x after rotating x by y's low
                // five bits, and y does not change during the loop.
                x = Integer.rotateRight(x, y & 0x1f) + p;
            }
            if (Integer.rotateRight(m, v & 0x1f) > 16) {
                m += m + x - Integer.rotateRight(y, seed & 0x1f);
                y += Integer.lowestOneBit(x) ^ m;
            } else { y -= Integer.rotateRight(x, x & 0x1f); }
            // x - x is zero, so t is m ^ rotateLeft(m, x & 0x1f).
            int t = m ^ Integer.rotateLeft(m, x & 0x1f) - (x - x);
            int u = x ^ (seed + t ^ Integer.rotateRight(t, y & 0x1f));
            m = t + (Integer.reverse(u) ^ y);
            int w = u + Integer.rotateRight(m, u & 0x1f);
            // Addition binds tighter than XOR, so x becomes w ^ (2 * w).
            x = w ^ w + w;
            // Packs the state like the fold methods, with rotateLeft(m, 27) ^ x ^ y in the high
            // half and m in the low half, then XORs the result into the running value.
            acc ^= (long) (Integer.rotateLeft(m, 27) ^ x ^ y) << 32 ^ m & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns running negated sums: out[i] is zero minus the packed longs for elements 0..i, with
     * wrapping. Packed values 5 and 7 give [-5, -12].
     */
    public long[] accumulateLongs(int[] arr) {
        int x = seed, m = 11908053, y = Integer.bitCount(x) ^ 0xb5b3d5;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = x ^ m + m ^ ((m + v) * 471 ^ (Integer.highestOneBit(y) ^ m));
            int u;
            // The first branch runs only on an exact match between the rotated m and t. Otherwise,
            // u is t shifted right by seed's low five bits with zeros filled in.
            if (Integer.rotateLeft(m, y & 0x1f) == t) {
                m += (Integer.bitCount(y) ^ m) - (seed + t) * 941;
                u = t - (m - y);
            } else { u = t >>> (seed & 0x1f); }
            int w = m - ((seed ^ y) - Integer.rotateRight(y, v & 0x1f));
            for (int j = 0; j < 3; j++) {
                // Each pass rebuilds p from the previous u, and w and v are fixed in this loop.
                int p = u + (w - v);
                u = p ^ (Integer.rotateRight(p, w & 0x1f) ^ (seed + p) * 707);
            }
            m = w - (w * v + (w - v));
            x = u ^ (u ^ y) - (y + m);
            acc -= (long) (Integer.rotateLeft(m, 17) - y ^ x) << 32 ^ m & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Walks up to 32 elements from the last to the first and buckets them into keys 0..2 of a
     * TreeMap. Each list holds v ^ y in processing order.
     */
    public Map<Integer, List<Integer>> bucketByHashB(int[] arr) {
        int x = seed, m = 11908058, y = Integer.reverse(x) ^ 0xb5b3da;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> b = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int t = m + y ^ (y ^ v);
            int u = y - (t * y ^ (Integer.reverseBytes(t) ^ y));
            int sh = t & 0x1f;
            y = u + Integer.rotateRight(t, sh);
            // Shift and subtraction bind tighter than XOR, so w is t + ((x >> sh) ^ (x - y)).
            int w = t + (x >> sh ^ x - y);
            m = w - (Integer.bitCount(seed) ^ w);
            switch ((y + y) * 901 & 3) {
                case 0: y += y * v ^ (m + m) * 31; break;
                case 1: m -= y - seed; break;
                case 2: y = (x | m) ^ x & 0x32e; break;
                default: m -= (y >>> (x & 0x1f)) - (x + m) * 815;
            }
            // A signed comparison between m ^ v and x picks which form of x update runs next.
            if ((m ^ v) <= x) {
                x += (x + x) * 629;
                y ^= y + m + (m >> (m & 0x1f));
            } else { x += ((m | m) ^ m & 0xfe) - (m ^ y); }
            int idx = ((Integer.rotateLeft(m, 19) + y ^ x) & 0x7fffffff) % 3;
            List<Integer> list = b.get(idx);
            if (list == null) { list = new ArrayList<Integer>(); b.put(idx, list); }
            list.add(Integer.valueOf(v ^ y));
        }
        return b;
    }

    /**
     * Folds v into seed with XOR, so v and seed change the starting x in the same way, although
     * seed is read again further down.
     */
    public int mixInt(int v) {
        int x = seed ^ v, m = Integer.reverse(x) ^ 0xb5b54c;
        int y = x ^ 11908428 * m - (11908428 >>> (m & 0x1f));
        int t = m - (11908428 + v - (y ^ m));
        // Integer.bitCount(1) is 1, so u is y - ((1 ^ y) + 11908428).
        int u = y - ((Integer.bitCount(1) ^ y) + 11908428);
        // sel is the low two bits of t ^ v. Values 2 and 3 XOR a nonzero-capable w into u.
        int sel = (t ^ v) & 3;
        if (sel != 0) {
            int w;
            if (sel != 1) {
                w = sel != 2 ? (11908428 + u) * 401 + (t >> (t & 0x1f)) : (seed | u) ^ u & 0x324;
            } else {
                int p = u * 11908428;
                w = p ^ p;
            }
            u ^= w;
        } else {
            Integer.rotateRight(u, v & 0x1f);
        }
        int k = u + 11908428;
        int q = (u + k) * 503 - 572748144 ^ 0xb5b54c;
        // Subtraction and addition bind tighter than XOR, so the return value is u ^
        // (rotateLeft(...) - k).
        return u ^ Integer.rotateLeft(q + ((u >> (q & 0x1f)) + (Integer.reverseBytes(k) ^ u)), 10) - k;
    }

    public int[] mixArrayC(int[] arr) {
        int m = 11908434, y = Integer.reverseBytes(seed) ^ 0xb5b552;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.reverseBytes(y);
            // XORs the lowest set bit of m with y and y rotated by its own low five bits.
            int t = Integer.lowestOneBit(m) ^ y ^ Integer.rotateLeft(y, y & 0x1f);
            int u = t - y;
            if ((t ^ u) == y) {
                t += u - t - (Integer.reverse(u) ^ t) + t;
            }
            m = seed ^ t;
            for (int j = 0; j < 4; j++) {
                m = t - seed ^ ((t | t) ^ t & 0x171);
            }
            // Subtraction binds tighter than XOR, so each output is t ^ (rotateLeft(m, 10) - y).
            out[i] = t ^ Integer.rotateLeft(m, 10) - y;
        }
        return out;
    }

    /**
     * Walks up to 32 elements from the last to the first into buckets 0..5 of a LinkedHashMap,
     * which keeps keys in order of first use.
     */
    public Map<Integer, List<Integer>> bucketLinked(int[] arr) {
        int x = seed, m = 11907556, y = Integer.bitCount(x) ^ 0xb5b1e4;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> b = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int t = x ^ x * v - ((m | m) ^ m & 0x1de);
            // Only an exact match rotates y here. Otherwise, m is squared and mixed with y + v.
            if (((m | v) ^ m & 0xb7) == t) {
                y = Integer.rotateRight(y + Integer.rotateLeft(t, y & 0x1f), v & 0x1f);
            } else { m = m * m ^ (y + v) * 393; }
            m ^= (Integer.lowestOneBit(m) ^ t) + (y >>> (seed & 0x1f));
            int u = t + (Integer.rotateLeft(m, t & 0x1f) + (m << (m & 0x1f)));
            x = Integer.rotateLeft(m, u & 0x1f) - (u & 0x27e ^ (u | m));
            // y is reset from m and seed, so the previous y reaches the next element only through
            // m and x.
            y = m - seed;
            int idx = ((Integer.rotateLeft(m, 8) - y ^ x) & 0x7fffffff) % 6;
            List<Integer> list = b.get(idx);
            if (list == null) { list = new ArrayList<Integer>(); b.put(idx, list); }
            list.add(Integer.valueOf(v ^ y));
        }
        return b;
    }

    /**
     * Folds at most 16 rows and, within each row, at most 16 columns, read from the highest kept
     * column down to column 0. The parameter m is the matrix itself, and m2 holds the state.
     */
    public long foldMatrix(int[][] m) {
        int x = seed, m2 = 11908300, y = Integer.bitCount(x) ^ 0xb5b4cc;
        int rr = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rr; r++) {
            int[] row = m[r];
            // A null row is skipped, and rows may differ in length, since each row uses its own
            // capped length.
            if (row != null) {
                int cc = Math.min(row.length, 16);
                for (int c = 0; c < cc; c++) {
                    // Equivalent to row[cc - 1 - c], so a row is read right to left within its
                    // first 16 entries.
                    int v = m[r][cc - 1 - c];
                    int s = m2 + (y + m2 - Integer.rotateLeft(x, x & 0x1f));
                    // y - (y ^ y) is y, so this XORs y with x rotated by s's low five bits.
                    y = y - (y ^ y) ^ Integer.rotateRight(x, s & 0x1f);
                    for (int i = 0; i < 3; i++) {
                        x = (x ^ y) - Integer.rotateLeft(s, v & 0x1f);
                        y += s * seed - (x - seed);
                    }
                    int t = x + y;
                    int u = s - (t * 997 ^ (Integer.bitCount(s) ^ y));
                    m2 = u + (u + x - (u ^ u));
                    // A signed comparison between the rotated m2 and the element chooses whether y
                    // is rebuilt or x is XORed with y * m2.
                    if (Integer.rotateRight(m2, y & 0x1f) < v) {
                        int w = y - (t * 295 ^ (m2 ^ seed));
                        y = w + (seed + w) * 355;
                    } else { x ^= y * m2; }
                }
            }
        }
        // Packs the result like the other fold methods, with rotateLeft(m2, 6) ^ x ^ y in the high
        // half and m2 in the low half.
        return (long) (Integer.rotateLeft(m2, 6) ^ x ^ y) << 32 ^ m2 & 0xffffffffL;
    }

    /**
     * Like accumulateLongs, out[i] is zero minus the wrapped sum of the packed longs for elements
     * 0..i.
     */
    public long[] accumulateLongsB(int[] arr) {
        int x = seed, m = 11907646, y = Integer.reverse(x) ^ 0xb5b23e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int rot = Integer.rotateRight(x, m & 0x1f);
            int dbl = rot + rot;
            int t = y - (m - seed ^ dbl);
            y = t ^ (t >> (v & 0x1f) ^ (Integer.reverseBytes(rot) ^ m));
            // x is rebuilt from the rotated previous x and the element, so each element shifts the
            // rotation used for the next one.
            x = rot + ((rot + v) * 355 + dbl);
            // y - y is zero, so m becomes m ^ ((v | x) ^ (x & 0x11b)).
            m = m + (y - y) ^ ((v | x) ^ x & 0x11b);
            acc -= (long) (Integer.rotateLeft(m, 23) + y ^ x) << 32 ^ m & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public int mixIntB(int v) {
        int x = seed ^ v, y = Integer.reverse(x) ^ 0xb5b20b;
        for (int j = 3; j > 0; j--) {
            // Shifts the constant right by v's low five bits and XORs it with (x | v) ^ (x &
            // 0x11b) before adding, three times with the same v.
            x += 11907595 >>> (v & 0x1f) ^ ((x | v) ^ x & 0x11d);
            y -= ((y | 0xb5b20b) ^ y & 0x25c) - Integer.rotateLeft(y, y & 0x1f);
        }
        int t = x - (x ^ y);
        int u = t + Integer.rotateRight(y ^ (11907595 + t) * 33, seed & 0x1f);
        int sh = u & 0x1f;
        int w = Integer.rotateLeft(u, sh) ^ u << sh;
        int p = u + u + (v + u);
        for (int j = 0; j < 4; j++) {
            // A signed test of seed ^ u against j = 0..3 decides on each pass whether u or p is
            // changed.
            if ((seed ^ u) <= j) { u -= Integer.rotateRight(p, u & 0x1f); }
            else { p -= (Integer.highestOneBit(w) ^ u) + ((seed | p) ^ p & 0x3b4); }
        }
        return Integer.rotateLeft(p, 10) ^ u ^ w;
    }

    /**
     * Despite the three-word parts array, it takes two ints. They enter only through a ^ b ^ seed,
     * so mixTriple(a, b) equals mixTriple(b, a).
     */
    public int mixTriple(int a, int b) {
        int[] parts = new int[3];
        int x = a ^ b ^ seed, m = Integer.bitCount(x) ^ 0xb5b4df;
        // Shift binds tighter than XOR, so y is 0xb5b4df ^ (11908319 >> (x & 0x1f)).
        int y = 0xb5b4df ^ 11908319 >> (x & 0x1f);
        int sh = m & 0x1f;
        int t = (x >> sh) - (x & 0x388 ^ (seed | x));
        parts[0] = t - m;
        parts[1] = Integer.rotateRight(m, sh);
        parts[2] = t << (seed & 0x1f);
        for (int j = 0; j < 3; j++) {
            y += m + t + Integer.rotateRight(t, parts[j] & 0x1f);
        }
        int u = t + (m * t ^ t >>> (y & 0x1f));
        return Integer.rotateLeft(y + seed * u, 6) + m ^ u;
    }

    /**
     * Computes up to 32 mixed values, then orders them with the same selection sort as sortMixed,
     * in ascending or descending order.
     */
    public int[] sortMixedB(int[] arr, boolean descending) {
        int x = seed, m = 11908394, y = Integer.reverseBytes(x) ^ 0xb5b52a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = (y | m) ^ m & 0x1b6 ^ ((x | y) ^ x & 0x344);
            int u = x - (m - seed);
            for (int j = 1; j > 0; j--) {
                // One pass. The first branch runs only when t equals 2 * m in wrapping arithmetic.
                if (t - m == m) { m = (u + v) * 873 - m * u; }
                else { u ^= (Integer.lowestOneBit(m) ^ u) + (u + m); }
            }
            y = t >>> (m & 0x1f) ^ (v ^ t);
            m = ((u | y) ^ u & 0x300) - (y - u);
            x = u + (Integer.rotateRight(y, seed & 0x1f) ^ y - seed);
            out[i] = Integer.rotateLeft(m, 27) ^ x ^ y;
        }
        // Finds the smallest or largest remaining value for each position and swaps it into place,
        // so the result is fully ordered after n passes.
        for (int i = 0; i < n; i++) {
            int j = i, k = i + 1;
            while (k < n) {
                if ((descending ? (out[k] > out[j]) : (out[k] < out[j]))) { j = k; }
                k++;
            }
            int tmp = out[i]; out[i] = out[j]; out[j] = tmp;
        }
        return out;
    }

    /**
     * Buckets up to 32 elements into keys 0..8 of a TreeMap, storing v ^ y in each list.
     */
    public Map<Integer, List<Integer>> bucketTreeB(int[] arr) {
        int x = seed, m = 11908395, y = Integer.reverse(x) ^ 0xb5b52b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> b = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = x & 0x18 ^ (x | seed) ^ m + m;
            int u = (y + (m - y - m * seed)) * v;
            int sh = t & 0x1f;
            // An unsigned shift, so x is non-negative whenever sh is nonzero.
            x = u >>> sh;
            Integer.rotateLeft(t, v & 0x1f);
            Integer.rotateRight(t, sh);
            for (int j = 0; j < 2; j++) {
                int rot = Integer.rotateLeft(t, seed & 0x1f);
                t = (t + seed) * 899 ^ rot;
            }
            // The signed test x - u < u chooses between rebuilding t and adjusting x.
            if (x - u < u) {
                int w = t + ((u >> (u & 0x1f)) - Integer.rotateRight(u, x & 0x1f));
                int p = u * w;
                // p - p is zero, so t becomes w.
                t = w ^ p - p;
            } else { x += u - u - (t ^ x); }
            m = t;
            y = u ^ seed + x;
            int idx = ((Integer.rotateLeft(m, 25) + y ^ x) & 0x7fffffff) % 9;
            List<Integer> list = b.get(idx);
            if (list == null) { list = new ArrayList<Integer>(); b.put(idx, list); }
            list.add(Integer.valueOf(v ^ y));
        }
        return b;
    }

    /**
     * Multiplies each value by a positive factor, (k + 1) / (|y| + 1) with k in 0..127, so signs
     * are kept. Zero stays zero, NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] arr) {
        int m = 11908019, y = Integer.reverseBytes(seed) ^ 0xb5b3b3;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern are used. For 1.0 they are all
            // zero, so v is 0.
            int v = (int) Double.doubleToLongBits(arr[i]);
            int t = Integer.reverse(m) ^ m;
            int u = t - (t ^ t ^ (m + m) * 335);
            m ^= y * y + Integer.rotateLeft(u, u & 0x1f);
            if ((u ^ y) >= u) { m = Integer.rotateRight(m, v & 0x1f) - (seed ^ u); }
            else { u -= m >> (m & 0x1f) ^ ((seed | m) ^ m & 0x29b); }
            // y is not changed in the loop, so every element shares the same divisor. Casting to
            // double before Math.abs gives a correct magnitude even for Integer.MIN_VALUE.
            out[i] = arr[i] * (((Integer.rotateLeft(m, 1) + y ^ u) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Builds up to 32 mixed values and sorts them with the same selection sort as sortMixed.
     */
    public int[] sortMixedC(int[] arr, boolean descending) {
        int x = seed, m = 11908189, y = Integer.bitCount(x) ^ 0xb5b45d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i]; int sh = x & 0x1f;
            // With an arithmetic shift, y >> sh >= y holds for y of zero or less and fails for
            // positive y when sh > 0.
            if (y >> sh >= y) {
                y += m >> sh ^ x * x;
                m ^= Integer.bitCount(y) ^ x ^ x + y;
            } else { x += seed ^ m; }
            for (int j = 3; j > 0; j--) {
                // y * y wraps, so the signed test against m is not the test of the true square.
                if (y * y < m) { m += m * y; }
                else { m = (seed | y) ^ y & 0x338; }
            }
            m ^= Integer.reverse(v) ^ x;
            int t = x ^ (Integer.bitCount(y) ^ x) + Integer.rotateRight(y, m & 0x1f);
            y -= Integer.bitCount(t) ^ m;
            x = m * y - (t ^ t);
            out[i] = Integer.rotateLeft(m, 18) ^ x ^ y;
        }
        for (int i = 0; i < n; i++) {
            int j = i, k = i + 1;
            while (k < n) {
                if ((descending ? (out[k] > out[j]) : (out[k] < out[j]))) { j = k; }
                k++;
            }
            int tmp = out[i]; out[i] = out[j]; out[j] = tmp;
        }
        return out;
    }

    /**
     * Rewrites keys rather than values: each new key is prefix + key + a hex suffix from the
     * running state, and each value goes through String.valueOf. Entries keep the source map's
     * iteration order, and a later put with an equal generated key replaces the earlier one.
     */
    public Map<String, String> prefixValues(Map<String, String> map, String prefix) {
        int x = seed, m = 11908204, y = Integer.bitCount(x) ^ 0xb5b46c;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            for (int j = 2; j > 0; j--) {
                // y -= y - h sets y to h, the key's hash code.
                if ((x ^ y) < j) { y -= y - h; }
                else { x = seed * y; }
            }
            Integer.rotateLeft(x, seed & 0x1f);
            y = (seed | x) ^ x & 0x148;
            m -= m ^ x ^ (x + x) * 985;
            for (int j = 0; j < 3; j++) {
                // The signed test on (y + j) * 139 chooses between growing x and setting m to x.
                if ((y + j) * 139 > y) { x += m + x - (Integer.highestOneBit(seed) ^ x); }
                else { m -= m - x; }
            }
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(m, 19) - y ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Spreads up to the first 64 characters across 16 bins. Each character adds 1 to 4 to one bin,
     * so the bins sum to between n and 4n.
     */
    public int[] charHistogram(String s) {
        int x = seed, m = 11907769, y = Integer.reverseBytes(x) ^ 0xb5b2b9;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] h = new int[16];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            x += (y >> (m & 0x1f)) + (seed + m) * 275;
            int t = m + y * y;
            y = Integer.rotateLeft(y, c & 0x1f);
            for (int j = 4; j > 0; j--) {
                y ^= x;
                t -= y;
            }
            m = t ^ ((x | x) ^ x & 0x2be) + (Integer.lowestOneBit(y) ^ x);
            // The mask keeps the bin index in 0..15, and (y & 3) + 1 sets the weight in 1..4.
            h[((Integer.rotateLeft(m, 3) ^ x ^ y) & 0x7fffffff) % 16] += (y & 3) + 1;
        }
        return h;
    }

    /**
     * Maps up to 32 ints, with m and y carried from element to element and no separate x.
     */
    public int[] mixArrayD(int[] arr) {
        int m = 11907731, y = Integer.reverseBytes(seed) ^ 0xb5b293;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = m + Integer.rotateRight(m, seed & 0x1f);
            int rot = Integer.rotateLeft(y, y & 0x1f);
            // Uses the low two bits of y ^ t. Case 2 multiplies t by rot, and default adds seed +
            // y.
            switch ((y ^ t) & 3) {
                case 0: rot = t - seed - (rot ^ Integer.highestOneBit(seed)); break;
                case 1: rot -= Integer.rotateRight(y, v & 0x1f); break;
                case 2: t *= rot; break;
                default: t += seed + y;
            }
            int u;
            if ((Integer.reverse(rot) ^ y) != rot) {
                t = (rot ^ v) + ((rot | rot) ^ rot & 0x21c);
                u = (seed | t) ^ t & 6 ^ t * seed;
            } else { u = (y | t) ^ y & 0x26; }
            // This is (y - u) ^ (t << (v & 0x1f)). Shift binds tighter than XOR, and subtraction
            // tighter than shift.
            y = y - u ^ t << (v & 0x1f);
            m = t + ((seed + y) * 911 + (y + y) * 485);
            int w = rot + ((Integer.lowestOneBit(m) ^ y) + ((rot | m) ^ rot & 0x61));
            out[i] = Integer.rotateLeft(m, 16) + y ^ w;
        }
        return out;
    }

    public int mixIntC(int v) {
        int x = seed ^ v, m = 11907941, y = Integer.reverseBytes(x) ^ 0xb5b365;
        int t = x + 11907941 + (Integer.lowestOneBit(seed) ^ 0xb5b365);
        int p = y * t;
        // A signed test on the wrapped product y * t, so any negative product also takes the first
        // branch.
        if (p <= 21) {
            y ^= Integer.reverseBytes(y) ^ 0xb5b365;
            t = (t >>> (t & 0x1f)) + ((v | 0xb5b365) ^ 0x140);
        } else { m = 0xb5b365 ^ p - (t - 11907941); }
        // next takes the values 1 and 0, so the first pass adds t to itself before XORing, while
        // the second adds nothing from t * next.
        for (int j = 2; j > 0; j--) {
            int next = j - 1;
            y += m * m;
            t ^= t * next + ((seed | y) ^ y & 0x3d0);
        }
        int u = ((seed | t) ^ t & 0x2a1) - (y ^ Integer.reverseBytes(y));
        return Integer.rotateLeft(y * y, 29) ^ t ^ u;
    }

    /**
     * Hashes up to the first 64 characters, reading forward, and mixes sd into the start with XOR.
     * A null string hashes like an empty one, giving a value that depends only on sd and seed.
     */
    public int hashStringSeeded(String s, int sd) {
        int x = sd ^ seed, m = 11907547, y = Integer.reverseBytes(x) ^ 0xb5b1db;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = x ^ ((m | y) ^ m & 0x25b);
            // The char is widened to an int in 0..65535 and compared with the signed value seed ^
            // t.
            if ((seed ^ t) <= c) {
                y += Integer.rotateRight(m, c & 0x1f) - (t + m);
                m ^= (m | c) ^ m & 0x6a;
            } else { y = y & 0x14b ^ (y | y); }
            int u = m ^ c;
            m = y - seed ^ u;
            int w = Integer.reverse(y) ^ m;
            Integer.reverse(seed);
            for (int j = 0; j < 4; j++) {
                y ^= y ^ y;
            }
            // x is rebuilt from w, m and the character, which carries this character into the next
            // step.
            x = w + ((c + m) * 731 ^ w + m);
        }
        return Integer.rotateLeft(m, 28) ^ x ^ y;
    }

    public int mixPairB(int a, int b) {
        int x = b ^ a ^ seed, m = 11908352, y = Integer.bitCount(x) ^ 0xb5b500;
        int t = y ^ y * y;
        int u = t & 0x280 ^ (t | x);
        int w = x - (11908352 - a + (11908352 + seed) * 219);
        int p = u ^ u * 11908352 - (w + seed);
        int sh = w & 0x1f;
        // For sh of 2 or more, the constant shifted left has its low two bits zero, so case 0
        // runs. Cases 1 to 3 can be chosen only when sh is 0 or 1.
        switch (11908352 << sh & 3) {
            case 0: p -= (p | p) ^ p & 0x20f; break;
            case 1: m = 11908352 + (Integer.rotateLeft(p, seed & 0x1f) + (a ^ p)); break;
            case 2: w ^= Integer.bitCount(p); break;
            case 3: w -= w >>> sh; break;
        }
        return Integer.rotateLeft(m, 14) ^ w ^ p;
    }

    /**
     * Returns the last position among the first 32 where the mixed value equals tgt, since later
     * matches overwrite idx. A null or empty array, or no match, returns -1.
     */
    public int indexOfMatch(int[] hay, int tgt) {
        int x = seed ^ tgt, y = Integer.reverse(x) ^ 0xb5b32d;
        int n = (hay == null) ? 0 : Math.min(hay.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = hay[i];
            int[] parts = {1453, 11907885 * y};
            for (int j = 0; j < 2; j++) {
                x += ((parts[j] | 0xb5b32d) ^ 0x309) + (11907885 - y);
            }
            int t = y - (y << (x & 0x1f));
            int u = x + t * 11907885;
            x = u - (u + t ^ ((t | 0xb5b32d) ^ t & 0x339)) - (0xb5b32d ^ t);
            y = t ^ seed * t;
            // Subtraction binds tighter than XOR, so the value compared with tgt is
            // (rotateLeft(11907885, 10) - y) ^ x.
            if ((Integer.rotateLeft(11907885, 10) - y ^ x) == tgt) { idx = i; }
        }
        return idx;
    }

    /**
     * Reads the first 64 characters backwards, starting from index n - 1. For a 100-character
     * string, these are characters 63 down to 0, not the last 64.
     */
    public int hashStringReverse(String s, int sd) {
        int x = sd ^ seed, m = 11907797, y = Integer.reverse(x) ^ 0xb5b2d5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = m + Integer.rotateLeft(y, seed & 0x1f);
            // (x | y) ^ (x & 0x23f) compared with y picks between changing x and y or changing t.
            if (((x | y) ^ x & 0x23f) != y) {
                x ^= Integer.rotateRight(x, c & 0x1f);
                y -= y + seed + seed * y;
            } else { t -= Integer.rotateRight(x, y & 0x1f); }
            m = t + (Integer.lowestOneBit(c) ^ t);
            y -= (x + c) * 607 + (c ^ y);
            x = m + y;
        }
        return Integer.rotateLeft(m, 6) ^ x ^ y;
    }

    /**
     * Produces prefix + key + hex suffix keys in source iteration order, like prefixKeys, but with
     * its own starting constants and update steps.
     */
    public Map<String, String> prefixKeysB(Map<String, String> map, String prefix) {
        int x = seed, m = 11907536, y = Integer.reverseBytes(x) ^ 0xb5b1d0;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = m + (m + x);
            x ^= Integer.bitCount(t) ^ x;
            Integer.highestOneBit(h);
            for (int j = 0; j < 2; j++) {
                x -= t << (x & 0x1f);
            }
            // t * t wraps, so this signed comparison with the key's hash can go either way for
            // large t.
            if (t * t < h) {
                y ^= seed + y;
                t -= (h | y) ^ y & 0x13b;
            } else { x ^= Integer.reverseBytes(x) ^ t; }
            m = t - ((y + x) * 889 + Integer.rotateLeft(y, t & 0x1f));
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(m, 11) - y ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, ending a piece after any character
     * where bits 1 and 2 of the mixed value are both zero. Joined together, the pieces give back
     * that prefix, and none of them is empty.
     */
    public List<String> splitChunks(String s) {
        int x = seed, m = 11907823, y = Integer.reverse(x) ^ 0xb5b2ef;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // m ^ m is zero, so t is 0 and u equals x for this step.
            int t = m ^ m;
            int u = x - t;
            y += t + (m + m) * 53;
            for (int j = 0; j < 3; j++) {
                // u is fixed in this loop, so m is shifted left by the same u & 0x1f three times,
                // and bits pushed past bit 31 are lost.
                m <<= u & 0x1f;
            }
            if (u + m <= u) {
                m += y - u;
                int sh = u & 0x1f;
                u = Integer.rotateLeft(m, sh) - Integer.rotateLeft(y, sh);
            } else { y += Integer.rotateLeft(u, u & 0x1f); }
            int w = u - ((Integer.reverseBytes(m) ^ u) - (y >> (m & 0x1f)));
            x = w ^ (w >>> (c & 0x1f)) - (m ^ c);
            cur.append(c);
            if (((Integer.rotateLeft(m, 18) + y ^ x) & 6) == 0) { chunks.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Adds the last unfinished piece, if any, so no characters are dropped.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Counts strings under trimmed-string-plus-hex-suffix keys like countStrings, and keys made
     * this way can collide in the same manner.
     */
    public Map<String, Integer> countStringsB(String[] strs) {
        int x = seed, m = 11907697, y = Integer.reverseBytes(x) ^ 0xb5b271;
        int n = (strs == null) ? 0 : Math.min(strs.length, 32);
        Map<String, Integer> c = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = strs[i];
            int v = (s == null) ? 0 : s.hashCode();
            int t;
            if (Integer.rotateLeft(x, x & 0x1f) < m) {
                t = x + ((y >>> (y & 0x1f)) - (x - seed));
                y -= Integer.rotateLeft(t, t & 0x1f) + (t - v);
            } else { t = x + y * x; }
            for (int j = 3; j > 0; j--) {
                int p;
                int q;
                // Compares the rotated t with y as signed ints on each of three passes, choosing
                // which pair is XORed into y.
                if (Integer.rotateLeft(t, seed & 0x1f) >= y) {
                    p = (m + m) * 595;
                    q = t ^ v;
                } else {
                    p = t | m;
                    q = t & 0x391;
                }
                y ^= p ^ q;
            }
            int u = t + ((m + y) * 683 + (Integer.lowestOneBit(y) ^ t));
            int w = u + ((u ^ v) + (y - u));
            x = w ^ m * m - (w ^ v);
            m = (Integer.bitCount(m) ^ y) + (v * y - x * y);
            String key = ((strs[i] == null) ? "" : strs[i].trim()) + Integer.toHexString((Integer.rotateLeft(m, 8) + y ^ x) & 0x1f);
            Integer prev = c.get(key);
            c.put(key, (prev == null) ? 1 : prev + 1);
        }
        return c;
    }

    /**
     * Reads the first 64 characters backwards, so each piece holds characters in reverse order.
     * For "abc", the pieces joined give "cba".
     */
    public List<String> splitChunksB(String s) {
        int x = seed;
        Integer.bitCount(x);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int m = 11907505;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = x - m;
            int u = m + x * m;
            for (int j = 3; j > 0; j--) {
                int sh = x & 0x1f;
                // Compares the rotated t with the pass number 3, 2 or 1, choosing between two ways
                // of adding into x.
                if (Integer.rotateRight(t, sh) != j) { x += t * c ^ ((seed | x) ^ x & 0xc2); }
                else { x += t + t - (x >> sh); }
            }
            x ^= t + c ^ (u ^ x);
            m = u - (x ^ t);
            cur.append(c);
            // Ends a piece when bits 1 and 2 of the mixed value are zero, the same test as
            // splitChunks.
            if (((Integer.rotateLeft(m, 21) + t ^ x) & 6) == 0) { chunks.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    public int mixPairC(int a, int b) {
        int x = b ^ a ^ seed, m = 11907751, y = Integer.bitCount(x) ^ 0xb5b2a7;
        // The two low bits of x * 11907751 pick one of four adjustments to m, x or y.
        switch (x * 11907751 & 3) {
            case 0: m = 11907751 + (y + a); break;
            case 1: x -= 11907751 + a; break;
            case 2: x ^= x - x - ((y | 0xb5b2a7) ^ y & 0x1d5); break;
            case 3: y ^= (y | 0xb5b2a7) ^ y & 0x2fc; break;
            default:
                int low = Integer.lowestOneBit(x) ^ 0xb5b2a7;
                x = Integer.rotateRight(x, seed & 0x1f) ^ low;
        }
        int t = m ^ (Integer.reverseBytes(m) ^ y);
        int u = t ^ (y + y) * 897 - (t >> (x & 0x1f));
        for (int j = 3; j > 0; j--) {
            int next = j - 1;
            // Each of the three passes feeds the updated x back in, and a enters every pass
            // through (u + a).
            x ^= (u + a) * 833 + (seed + x);
            u -= Integer.bitCount(next) ^ y;
        }
        int w = y - seed * x;
        return Integer.rotateLeft(u, 25) + (w + (w + u)) ^ x;
    }

    /**
     * Like accumulateLongs, out[i] is zero minus the wrapped sum of the packed longs for entries
     * 0..i. Each entry acts as a per-step input and sets a shift distance through its low five
     * bits.
     */
    public long[] expandLongsB(int[] seeds) {
        int x = seed, m = 11908341, y = Integer.bitCount(x) ^ 0xb5b4f5;
        int n = (seeds == null) ? 0 : Math.min(seeds.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            int d = seeds[i];
            int t = y + (Integer.bitCount(m) ^ y);
            int u = x ^ (Integer.rotateLeft(t, seed & 0x1f) ^ x >>> (d & 0x1f));
            m += m * u ^ (Integer.lowestOneBit(seed) ^ m);
            parts[0] = Integer.highestOneBit(t) ^ t;
            parts[1] = m ^ t;
            for (int j = 0; j < 2; j++) {
                u ^= (u | parts[j]) ^ u & 0x1f3 ^ (t + u) * 483;
            }
            y = t + (m + m - (t + d));
            x = u - (seed ^ y);
            for (int j = 2; j > 0; j--) {
                int next = j - 1;
                // y ^ y is zero, so m is (y | d) ^ (y & 0xd7).
                m = ((y | d) ^ y & 0xd7) + (y ^ y);
                y -= y * next + Integer.rotateRight(x, m & 0x1f);
            }
            acc -= (long) (Integer.rotateLeft(m, 23) - y ^ x) << 32 ^ m & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters into pieces, so each piece reads backwards. Joined,
     * the pieces give the reverse of that prefix, and none of them is empty.
     */
    public String[] splitWords(String s) {
        int x = seed, m = 0xb5b53d ^ Integer.reverse(x);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> words = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = (Integer.reverseBytes(c) ^ x) - (x + c) * 517;
            int u = t + (t + t - Integer.rotateLeft(t, c & 0x1f));
            for (int j = 3; j > 0; j--) {
                u -= ((m | u) ^ m & 0x3c3) - Integer.rotateRight(x, m & 0x1f);
                // x ^= seed ^ x sets x to seed, so x equals seed after this loop.
                x ^= seed ^ x;
            }
            int w = u - (u + x);
            for (int j = 4; j > 0; j--) {
                int next = j - 1;
                // On each of four passes, a signed test of w ^ next against 25 decides whether w
                // or x changes.
                if ((w ^ next) < 25) { w = w ^ Integer.reverseBytes(x) ^ (m + c) * 363; }
                else { x = (x ^ seed) + ((w | next) ^ w & 0x1c1); }
            }
            int p = x - x ^ (Integer.reverseBytes(c) ^ x);
            x += (seed + p) * 69 - (m + x) * 839;
            cur.append(c);
            // Ends a piece when bits 1 and 2 of the mixed value are zero.
            if (((Integer.rotateLeft(p, 4) - m ^ x) & 6) == 0) { words.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) words.add(cur.toString());
        return words.toArray(new String[words.size()]);
    }

    /**
     * Counts the first 64 characters, read backwards, into 4 bins, adding 1 to 4 per character, so
     * the bins sum to between n and 4n.
     */
    public int[] charCounts(String s) {
        int x = seed, m = 11908075, y = Integer.reverse(x) ^ 0xb5b3eb;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] h = new int[4];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = m ^ (y ^ c);
            x -= (x + t) * 427;
            // Case 2 leaves x and y unchanged for this character apart from the earlier update of
            // x.
            switch (((t | c) ^ t & 0x3e4) & 3) {
                case 0: y += y - seed - (t - x); break;
                case 1: x = (x & 0x302 ^ (x | t)) + (t + y) * 59; break;
                case 2: break;
                default: y ^= Integer.lowestOneBit(c);
            }
            m = (y << (seed & 0x1f)) + ((x ^ x) - (Integer.reverseBytes(seed) ^ y));
            // The mask keeps the bin index in 0..3, and (y & 3) + 1 sets the weight.
            h[((Integer.rotateLeft(m, 2) - y ^ x) & 0x7fffffff) % 4] += (y & 3) + 1;
        }
        return h;
    }

    /**
     * Works like splitWords on the reversed first 64 characters, but tests only bit 1 of the mixed
     * value when deciding where a piece ends.
     */
    public String[] splitWordsB(String s) {
        int x = seed, m = 11908281, y = Integer.reverseBytes(x) ^ 0xb5b4b9;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> words = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = (y ^ m + c) - (x ^ m);
            for (int j = 0; j < 4; j++) {
                int p = Integer.reverseBytes(seed) ^ m;
                m = Integer.rotateLeft(m, x & 0x1f) + p;
                x -= x >> (m & 0x1f);
            }
            int[] parts = new int[3];
            y = (t + m) * 403 + (x + c);
            x += (m + m) * 795;
            parts[0] = y - x;
            parts[1] = (seed + x) * 811;
            parts[2] = Integer.rotateLeft(x, x & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Each of the three parts sets a shift of y, and x is rotated by its own current
                // low five bits on each pass.
                x -= y << (parts[j] & 0x1f) ^ Integer.rotateLeft(x, x & 0x1f);
            }
            cur.append(c);
            if (((Integer.rotateLeft(m, 24) + y ^ x) & 2) == 0) { words.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) words.add(cur.toString());
        return words.toArray(new String[words.size()]);
    }

    /**
     * Scales each double by a positive factor, (k + 1) / (|m| + 1) with k in 0..127. Here m is
     * rebuilt per element, so the divisor changes from element to element.
     */
    public double[] scaleDoublesB(double[] arr) {
        int x = seed, m = 0xb5b1ce ^ Integer.reverseBytes(x);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(arr[i]);
            int t = m + x * v;
            int u = x - (x ^ v ^ t >>> (seed & 0x1f));
            for (int j = 2; j > 0; j--) {
                // Subtraction binds tighter than XOR, and u - u is zero, so each pass lowers u by
                // seed * t.
                u -= u - u ^ seed * t;
            }
            x = u ^ v;
            int w = (t | x) ^ t & 0x173;
            m = t - ((w ^ seed) + (x + seed)) ^ Integer.lowestOneBit(seed);
            out[i] = arr[i] * (((Integer.rotateLeft(w, 9) ^ x ^ m) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Yields min(64, max(0, seedI)) packed longs, like expandLongs, with different steps and a
     * rotation of 11 in the high half.
     */
    public List<Long> expandLongsC(int seedI) {
        int x = seed ^ seedI, m = 11908053, y = Integer.reverseBytes(x) ^ 0xb5b3d5;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seedI));
        for (int i = 0; i < n; i++) {
            int t = x - (y ^ i);
            m ^= m * y - Integer.rotateRight(t, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                t += ((seed | t) ^ t & 0x374) - (y + t) * 9;
            }
            int u = t + (m - t ^ y + y);
            for (int j = 3; j > 0; j--) {
                // sh takes the values 2, 1 and 0. The ternary adds a rotated u term when
                // rotateRight(y, sh) is below 28 as a signed int, and u << sh otherwise.
                int sh = (j - 1) & 0x1f;
                m += Integer.rotateRight(y, sh) < 28
                        ? Integer.rotateRight(u, m & 0x1f) - (Integer.bitCount(y) ^ u) : u << sh;
            }
            x = u - ((Integer.bitCount(u) ^ m) + Integer.rotateRight(m, seed & 0x1f));
            out.add(Long.valueOf((long) (Integer.rotateLeft(m, 11) + y ^ x) << 32 ^ m & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds up to 32 longs, each reduced to the XOR of its halves, into one packed long.
     */
    public long foldLongsB(long[] arr) {
        int x = seed, m = 11908444, y = Integer.bitCount(x) ^ 0xb5b55c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            long l = arr[i]; int v = (int) (l ^ l >>> 32);
            parts[0] = y << (v & 0x1f);
            parts[1] = Integer.rotateRight(x, x & 0x1f);
            parts[2] = y & 0x21 ^ (y | x);
            for (int j = 0; j < 3; j++) {
                m ^= x - parts[j];
            }
            y = (m + x) * 967;
            int t = x ^ (Integer.bitCount(x) ^ m);
            int u = m ^ (v + t) * 877;
            // y ^ y is zero, so x becomes t.
            x = t + (y ^ y);
            for (int j = 3; j > 0; j--) {
                // y + u < u is a signed test after wrapping, true when y is negative and the sum
                // does not wrap, or when y is positive and it does.
                if (y + u < u) { u ^= x >>> (seed & 0x1f); }
                else { u += Integer.reverseBytes(seed) ^ x; }
            }
            m = u - ((u ^ u) - (x + y));
        }
        return (long) (Integer.rotateLeft(m, 19) ^ x ^ y) << 32 ^ m & 0xffffffffL;
    }

    /**
     * Buckets up to 32 elements, in array order, into keys 0..8 of a LinkedHashMap ordered by
     * first use.
     */
    public Map<Integer, List<Integer>> bucketLinkedB(int[] arr) {
        int x = seed, m = 11907505, y = Integer.bitCount(x) ^ 0xb5b1b1;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> b = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = m - ((m >> (x & 0x1f)) - (y + x));
            x ^= x + t;
            for (int j = 3; j > 0; j--) {
                if (y - y != 2) { t -= Integer.rotateRight(t, v & 0x1f) + (seed ^ x); }
                else { y ^= (seed | y) ^ y & 0x223; }
            }
            m = (Integer.bitCount(t) ^ y) + y * x;
            y = Integer.rotateRight(x, v & 0x1f);
            for (int j = 2; j > 0; j--) {
                y ^= x - v;
                m -= (m + m) * 203 + Integer.rotateRight(y, x & 0x1f);
            }
            int idx = ((Integer.rotateLeft(m, 7) ^ x ^ y) & 0x7fffffff) % 9;
            List<Integer> list = b.get(idx);
            if (list == null) { list = new ArrayList<Integer>(); b.put(idx, list); }
            list.add(Integer.valueOf(v ^ y));
        }
        return b;
    }

    /**
     * Walks up to 32 elements from the last to the first into keys 0..10 of a LinkedHashMap.
     */
    public Map<Integer, List<Integer>> bucketLinkedC(int[] arr) {
        int x = seed, m = 11908356, y = Integer.bitCount(x) ^ 0xb5b504;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> b = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            switch ((Integer.reverse(seed) ^ m) & 3) {
                case 0: x -= Integer.reverseBytes(y) ^ y; break;
                case 1: m += m + y; break;
                case 2: m ^= m ^ x; break;
                case 3: m += m ^ m; break;
                default: x -= (m ^ m) + (y - y);
            }
            int t = y ^ v;
            int u = x ^ (t ^ x >> (seed & 0x1f));
            x = u - (m * seed + (seed ^ u));
            m = (m ^ x) + (y - x);
            for (int j = 2; j > 0; j--) {
                // x changes on each pass, so the two passes give y different values.
                y = seed * x - (y ^ m);
                x ^= (m + x) * 955;
            }
            int idx = ((Integer.rotateLeft(m, 5) ^ x ^ y) & 0x7fffffff) % 11;
            List<Integer> list = b.get(idx);
            if (list == null) { list = new ArrayList<Integer>(); b.put(idx, list); }
            list.add(Integer.valueOf(v ^ y));
        }
        return b;
    }

    /**
     * Hashes up to the first 64 characters, reading forward, with sd XORed into the start, and
     * packs the result into one int.
     */
    public int hashStringB(String s, int sd) {
        int x = sd ^ seed, m = 11907518, y = Integer.reverseBytes(x) ^ 0xb5b1be;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int rot = Integer.rotateLeft(m, m & 0x1f);
            for (int j = 2; j > 0; j--) {
                m -= Integer.rotateLeft(rot, x & 0x1f);
                x += (Integer.highestOneBit(x) ^ m) - ((x | j) ^ x & 0x247);
            }
            y = rot + (c + rot) * 25;
            // x ^ x is zero, so m only gains seed here.
            m = m + seed - (x ^ x);
            for (int j = 4; j > 0; j--) {
                if (Integer.rotateLeft(x, m & 0x1f) != x) { y -= y + x - (seed ^ x); }
                else { m = Integer.rotateRight(m, y & 0x1f); }
            }
        }
        return Integer.rotateLeft(m, 6) ^ x ^ y;
    }

    /**
     * Maps up to 32 ints. Each element enters bit-reversed through t.
     */
    public int[] mixArrayE(int[] arr) {
        int x = seed, m = 11908425, y = Integer.bitCount(x) ^ 0xb5b549;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int t = y + (Integer.reverse(arr[i]) ^ y ^ y + m);
            for (int j = 4; j > 0; j--) {
                // Compares t rotated by its own low five bits with x as signed ints, and either
                // replaces t with x * x or folds reverse(x) into x.
                if (Integer.rotateRight(t, t & 0x1f) > x) { t = x * x; }
                else { x ^= Integer.reverse(x) ^ m ^ ((t | x) ^ t & 0x2ad); }
            }
            int u = x ^ (seed + x ^ t + m);
            x = u ^ (Integer.bitCount(m) ^ u);
            y = Integer.rotateRight(x, t & 0x1f);
            m = y - y;
            for (int j = 4; j > 0; j--) {
                if (Integer.rotateLeft(x, y & 0x1f) != j) { y = seed * m; }
                else { x = m - x; }
            }
            out[i] = Integer.rotateLeft(m, 30) - y ^ x;
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters into pieces and ends a piece when the low bit of the
     * mixed value is zero.
     */
    public List<String> splitChunksC(String s) {
        int x = seed, m = 11907560, y = Integer.reverseBytes(x) ^ 0xb5b1e8;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = m + m ^ y >> (m & 0x1f);
            for (int j = 3; j > 0; j--) {
                y -= x >> (seed & 0x1f);
                t += (x << (x & 0x1f)) - (seed ^ t);
            }
            m = t ^ x - x;
            int u = m ^ y;
            if (u >= 19) { y -= (y + y) * 787 ^ u; }
            else { m += Integer.rotateLeft(x, 0) - (x - y); }
            x = (y + y) * 563;
            y -= m * y;
            cur.append(c);
            if (((Integer.rotateLeft(m, 25) - y ^ x) & 1) == 0) { chunks.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

}
