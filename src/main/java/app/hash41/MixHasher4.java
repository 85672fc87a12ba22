/*
 * Turns ints, longs, bytes, strings, string arrays, maps and small matrices into scrambled values,
 * counters, buckets, tokens and tagged keys. Each method runs a few int state words through rounds
 * of wrapping arithmetic, shifts, rotations and bit operations, and derives each output from that
 * state. Each public method starts its state from the seed field and constants and keeps it in
 * locals. Apart from seed, and a HashMixer3 call in mixIndex, calls share nothing and can be made
 * in any order. Array and string inputs are capped, mostly at 32 elements or 64 characters, and
 * null inputs are read as empty.
 */
package app.hash41;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash64.HashMixer3;

public final class MixHasher4 {
    /**
     * Every method folds this public, non-final value into its starting state or its rounds, so
     * reassigning it changes every later result. Two instances with equal seeds give equal results
     * for equal inputs, except that mixIndex also depends on what HashMixer3 returns.
     */
    public int seed = 928326;
    /**
     * Final, so its value is fixed once the constructor has run.
     */
    public final long salt;

    public MixHasher4() {
        salt = 893642750L;
    }

    /**
     * Groups up to the first 32 elements into buckets 0, 1 and 2, choosing each bucket from the
     * mixing state. Elements are stored XORed with the state word mixed, not as given. The TreeMap
     * returns buckets in ascending key order, and only buckets that received an element appear, so
     * null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketizeMod3(int[] arr) {
        int h = seed;
        int mixed = 0x3543EAE1 ^ Integer.bitCount(h);

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> res = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            mixed ^= seed + h;
            // In Java & binds tighter than ^, and ^ binds tighter than |, so this reads (h |
            // mixed) ^ (h & 0x2D2). The same grouping applies to every (x | y) ^ x & MASK term in
            // this class.
            int t = (h | mixed) ^ h & 0x2D2;
            h -= h * h;
            Integer.rotateRight(t, h & 0x1F);

            // x ^= c ^ x leaves x equal to c, so each round sets mixed to the bit count of seed, a
            // value from 0 to 32. Every element is therefore stored XORed with that same count.
            for (int r = 0; r < 4; r++) {
                mixed ^= Integer.bitCount(seed) ^ mixed;
            }

            // Masking with 0x7FFFFFFF clears the sign bit so the remainder is never negative; for
            // example, a state of -1 becomes 2147483647, and 2147483647 % 3 is 1.
            int bucket = ((Integer.rotateLeft(t, 26) + mixed ^ h) & 0x7FFFFFFF) % 3;

            // A bucket's list is created the first time that bucket is chosen, so the map never
            // holds an empty list.
            List<Integer> dst = res.get(bucket);
            if (dst == null) {
                dst = new ArrayList<>();
                res.put(bucket, dst);
            }

            dst.add(v ^ mixed);
        }

        return res;
    }

    /**
     * Like bucketizeMod3 but walks the capped elements from last to first, so within each bucket
     * values appear in reverse input order. Each value is stored XORed with h as it stands after
     * that element's rounds. TreeMap keeps bucket keys ascending.
     */
    public Map<Integer, List<Integer>> bucketizeMod3Reversed(int[] arr) {
        int a = 893643710;
        int h = Integer.reverseBytes(seed) ^ 0x3543EBBE;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> res = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            // With n = 3, i = 0, 1, 2 read indexes 2, 1, 0. Because n is the capped count, a
            // 40-element array is read from index 31 down to 0 and its tail is ignored.
            int v = arr[(n - 1) - i];

            int t0 = (seed + h) * 219;
            int shift = a & 0x1F;
            // The low two bits of a rotated h choose the update. Values 2 and 3 both take the last
            // branch, which adds to t0.
            int sel = Integer.rotateLeft(h, shift) & 3;
            if (sel == 0) h -= (t0 ^ t0) - (h ^ a);
            else if (sel == 1) t0 -= a >> shift;
            else t0 += Integer.reverseBytes(h) ^ t0;

            h += t0 + v ^ t0 * t0;
            int t1 = t0 + (h + h) * 571;

            for (int r = 0; r < 3; r++) {
                if ((a + t1) * 505 == h) {
                    a -= (a + v) * 297 - (Integer.reverseBytes(h) ^ h);
                } else {
                    int base = seed;
                    h ^= h - base + (base + h);
                }
            }

            a ^= a - v;

            // Subtraction binds tighter than ^, so this is t1 ^ (rotateLeft(a, 18) - h) before the
            // sign bit is cleared and the remainder mod 3 is taken.
            int bucket = ((t1 ^ Integer.rotateLeft(a, 18) - h) & 0x7FFFFFFF) % 3;

            List<Integer> dst = res.get(bucket);
            if (dst == null) {
                dst = new ArrayList<>();
                res.put(bucket, dst);
            }

            dst.add(v ^ h);
        }

        return res;
    }

    /**
     * Returns min(64, max(0, k)) longs, so zero or negative k gives an empty list and any k above
     * 64 gives 64. k also enters the starting state through h, so the count and the values both
     * come from the same argument.
     */
    public List<Long> generateLongsA(int k) {
        int h = k ^ seed;
        int x = 893643332;
        int y = Integer.reverse(h) ^ 0x3543EA44;

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, k));

        for (int i = 0; i < count; i++) {
            // Two inner rounds per output stir h with x and y. The shift amount y & 0x1F stays
            // between 0 and 31.
            for (int r = 0; r < 2; r++) {
                h = h - x + (x >>> (y & 0x1F));
                y ^= y * y + (y + y) * 383;
            }

            int u = h ^ ((y + seed) * 923 ^ (y + h) * 447);
            y = x ^ x;
            x += ((x | y) ^ x & 0x1B4) + (u - y);
            h = u ^ (x >>> (u & 0x1F) ^ y + y);

            // The cast and << 32 place the mix of x, h and y in the high half, and the 0xFFFFFFFFL
            // mask puts x alone in the low half. Without the mask, a negative x such as -1 would
            // sign-extend and flip every high bit.
            out.add((long) (Integer.rotateLeft(x, 27) ^ h ^ y) << 32 ^ x & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * a and b reach the result only through h = a ^ b ^ seed, so swapping them gives the same
     * value. Any pair with the same XOR does too: (1, 2) and (0, 3) both give h = 3 ^ seed.
     */
    public int mixPair(int a, int b) {
        int h = a ^ b ^ seed;
        int x = 893643564;
        int base = seed;
        int y = (Integer.bitCount(h) ^ 0x3543EB2C) + 893643564 * base;
        int z = h ^ Integer.rotateRight(y, base & 0x1F);
        int w = y - (Integer.rotateLeft(893643564, seed & 0x1F) + (893643564 - seed));

        // Counts r from 3 down to 1 and feeds the bit-reversed counter into each round;
        // Integer.reverse(1) is 0x80000000.
        for (int r = 3; r > 0; r--) {
            int t = x + (x ^ w);
            x = t ^ (Integer.reverse(r) ^ w) + (t ^ z);
        }

        // Subtraction binds tighter than ^, so the last term is rotateLeft(x, 14) - w, and that
        // difference is XORed with z and the byte-reversed x.
        return z ^ Integer.reverseBytes(x) ^ Integer.rotateLeft(x, 14) - w;
    }

    /**
     * Returns min(length, 32) bytes, each computed from the state after reading v[0] through v[i].
     * A later input byte therefore never changes an earlier output byte. h starts from salt9 ^
     * seed.
     */
    public byte[] transformBytesA(byte[] v, int salt9) {
        int h = salt9 ^ seed;
        int a = 893643394;
        int s = Integer.reverse(h) ^ 0x3543EA82;

        int n = (v == null) ? 0 : Math.min(v.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // A byte is sign-extended when it enters int arithmetic: 0xFF becomes -1, not 255, so
            // a term like a | x then has every bit set.
            byte x = v[i];

            a += (a | x) ^ a & 0x49;
            int base = seed;
            int t = h - ((a | base) ^ a & 0x3CA ^ s >>> (a & 0x1F));
            int u = s ^ s + x;
            s = u - (u + base - (u >> (base & 0x1F)));

            // (s + base) & 3 gives 0 to 3, and each value picks exactly one of the four updates
            // below.
            int k = s + base & 3;
            if (k == 0) s = (s + base) * 113;
            else if (k == 1) t ^= s - a ^ (t ^ t);
            else if (k == 2) a = (a + t) * 39;
            else t += Integer.rotateLeft(a, x & 0x1F) + (x + t) * 209;

            h = t ^ (Integer.reverseBytes(a) ^ s);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(a, 4) + s ^ h);
        }

        return out;
    }

    /**
     * Passes i through a new HashMixer3's mixValue and mixes the returned value with seed. Bits of
     * z then choose one of several update formulas before the final combination.
     */
    public int mixIndex(int i) {
        int mixed = new HashMixer3().mixValue(i);
        int h = seed ^ mixed;
        int x = Integer.reverse(h) ^ 0x3543E9C6;
        int y = 893643206 + Integer.rotateRight(h, 6);
        int z = h - ((h | y) ^ h & 0x92);
        int base = seed;

        // Shifts z right by seed's low five bits and keeps two bits, giving op a value from 0 to
        // 3.
        int op = z >> (base & 0x1F) & 3;
        if (op == 0) x += mixed ^ x;
        else if (op == 1) z -= (mixed + z) * 179;
        else if (op == 2) z += (Integer.reverse(base) ^ x) - (y + z) * 155;
        else if (op == 3) y += x * z;
        else x -= y ^ base;

        int w = Integer.rotateLeft(z, y & 0x1F) ^ x;
        if (z - z >= 2) {
            z -= Integer.rotateRight(y, seed & 0x1F);
            y -= (Integer.reverse(y) ^ z) + Integer.rotateRight(z, w & 0x1F);
        } else {
            w = Integer.rotateLeft(y, w & 0x1F) + ((z | z) ^ z & 0x2CA);
        }

        int t = w + ((z ^ y) + (seed ^ y));
        return z ^ Integer.rotateLeft(y, 8) - t;
    }

    /**
     * Walks up to 32 elements from last to first, one round per element, then packs the state into
     * a long with a in the low 32 bits. Null or empty input skips the loop and packs the starting
     * state.
     */
    public long foldLongsA(long[] arr) {
        int h = seed;
        int a = 893643604;
        int b = Integer.reverseBytes(h) ^ 0x3543EB54;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[(n - 1) - i];

            int t;
            // Grouped as ((a | h) ^ (a & 0x83)) >= h, a signed comparison. The true branch also
            // rewrites a, while the false branch only sets t.
            if (((a | h) ^ a & 0x83) >= h) {
                t = h - Integer.rotateRight(a, b & 0x1F);
                a -= (a + a) * 709 + (Integer.reverse(seed) ^ b);
            } else {
                t = h + seed * h;
            }

            h = a - t;
            b = b - (Integer.lowestOneBit(a) ^ b) - h;

            int op = Integer.rotateLeft(b, b & 0x1F) & 3;
            if (op == 0) a ^= (a + a) * 181;
            else if (op == 1) b ^= a * b - (b << (h & 0x1F));
            else b -= (b | b) ^ b & 0x1A9 ^ h - h;
        }

        // Same packing as generateLongsA: the high half holds (rotateLeft(a, 2) + b) ^ h and the
        // masked low half holds a.
        return (long) (Integer.rotateLeft(a, 2) + b ^ h) << 32 ^ a & 0xFFFFFFFFL;
    }

    /**
     * Returns the index of the last element, among the first 32, whose derived value equals key.
     * It returns -1 when none match or the array is null or empty. found is overwritten on each
     * hit, so later matches win. key also seeds h, so the same array can match at different
     * positions for different keys.
     */
    public int findMatchIndex(int[] arr, int key) {
        int h = seed ^ key;
        int a = 893643741;
        int b = Integer.bitCount(h) ^ 0x3543EBDD;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t0 = a - (Integer.highestOneBit(v) ^ b ^ (b + h) * 237);
            a = (t0 & 0x1D6 ^ (t0 | v)) - h * v;

            int t1;
            if ((seed ^ h) != b) {
                h -= Integer.rotateRight(a, a & 0x1F) ^ ((b | a) ^ b & 0x151);
                t1 = Integer.bitCount(a) ^ a;
            } else {
                t1 = (a >> (v & 0x1F)) - (b - b);
            }

            b ^= t1;
            h += Integer.reverse(b) ^ a;

            // Grouped as (rotateLeft(a, 3) - b) ^ h, compared with key after this element's state
            // update.
            if ((Integer.rotateLeft(a, 3) - b ^ h) == key) found = i;
        }

        return found;
    }

    /**
     * Produces min(length, 32) bytes, each from the state after src[0] through src[i], with k ^
     * seed as the starting h. The byte's value enters through sign-extended arithmetic, as in
     * transformBytesA.
     */
    public byte[] scrambleBytesA(byte[] src, int k) {
        int h = k ^ seed;
        int a = 893643726;
        int b = Integer.reverseBytes(h) ^ 0x3543EBCE;

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] dst = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = src[i];

            int shift = b & 0x1F;
            int t = h ^ (a >>> shift) - (h + v) * 379;
            a = (((a + v) * 283 ^ (b ^ v)) + v) * 677;
            h = t + Integer.rotateLeft(t, shift);

            // In each of four rounds, if (a + h) * 203 differs from a, b loses a copy of itself
            // shifted left by the byte's low five bits. Otherwise a grows.
            for (int r = 0; r < 4; r++) {
                if ((a + h) * 203 != a) b -= b << (v & 0x1F);
                else a += a - r;
            }

            // The low 8 bits of (rotateLeft(a, 2) + b) ^ h become the output byte.
            dst[i] = (byte) (Integer.rotateLeft(a, 2) + b ^ h);
        }

        return dst;
    }

    /**
     * out[i] is the XOR of the packed words from steps 0 through i. out[0] is therefore the first
     * word itself, and out[i] ^ out[i - 1] recovers step i's word. Null or empty input yields an
     * empty array.
     */
    public long[] prefixLongs(int[] arr) {
        int h = seed;
        int a = 893643044;
        int b = Integer.reverse(h) ^ 0x3543E924;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int x = arr[i];

            h += a * b;
            b = b + ((h | a) ^ h & 0xF6) ^ a + h + ((a | x) ^ a & 0x15C);

            for (int r = 0; r < 4; r++) {
                h ^= (h | x) ^ h & 0x1A5;
                a -= a * h;
            }

            // Each step's word has (rotateLeft(a, 28) + b) ^ h in its high half and a in its
            // masked low half, and is folded into the running acc.
            acc ^= (long) (Integer.rotateLeft(a, 28) + b ^ h) << 32 ^ a & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Returns min(length, 32) bytes computed from the evolving state rather than moved from src.
     * The byte at i depends only on src[0] through src[i], seed2 and seed.
     */
    public byte[] shuffleBytes(byte[] src, int seed2) {
        int h = seed2 ^ seed;
        int a = 893642793;
        int b = Integer.reverseBytes(h) ^ 0x3543E829;

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] dst = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = src[i];

            // v is sign-extended, so bytes 0x80 to 0xFF lower h + v and can change which branch
            // runs.
            if (h + v >= a) {
                int t = a + (b << (h & 0x1F));
                a = t + ((t | v) ^ t & 0xB7);
            } else {
                b ^= ((b | b) ^ b & 0x151) + (b ^ h);
            }

            int shift = h & 0x1F;
            b = b + Integer.rotateRight(a, shift) - v * a;
            a = a ^ (a * b ^ (Integer.bitCount(h) ^ b)) ^ b * h;
            // Grouped as h -= (a >> shift) ^ (seed + a), using the arithmetic shift, so a negative
            // a keeps its sign bits.
            h -= a >> shift ^ seed + a;

            dst[i] = (byte) (Integer.rotateLeft(a, 5) - b ^ h);
        }

        return dst;
    }

    /**
     * Hashes the first 64 characters read back to front, starting from loops2 ^ seed. A null
     * string is read as empty, so null and "" give the same result for the same loops2.
     */
    public int hashStringA(String s, int loops2) {
        int h = loops2 ^ seed;
        int a = 893643544;
        int b = Integer.bitCount(h) ^ 0x3543EB18;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        for (int i = 0; i < n; i++) {
            // For "abc" the loop reads c, b, a. For longer strings only the first 64 characters
            // are used, and the 64th is read first.
            char c = t.charAt((n - 1) - i);

            int x = a - (h ^ h);
            b -= h * b ^ Integer.rotateRight(b, x & 0x1F);
            int z = (b | x) ^ b & 0x24F;

            // Runs exactly once, with r = 1, so left is 0.
            for (int r = 1; r > 0; r--) {
                int left = r - 1;
                if ((Integer.lowestOneBit(seed) ^ x) >= 3) x ^= Integer.lowestOneBit(x) ^ b;
                else b ^= z ^ b ^ ((z | left) ^ z & 0x68);
            }

            h = (z + x) * 379 + (x ^ z);
            // The char widens to its int code, so only code c enters a, together with x and the
            // top bit of h.
            a = x + (c ^ x ^ (Integer.highestOneBit(h) ^ x));
        }

        return Integer.rotateLeft(a, 14) + b ^ h;
    }

    /**
     * Returns 7 counters. Each of the first 64 characters, read back to front, adds between 1 and
     * 4 to one counter chosen from the state. The counters sum to between n and 4n; "ab" gives a
     * total from 2 to 8. Null or empty input returns all zeros.
     */
    public int[] countCharsMod7(String s) {
        int a = seed;
        int h = 893643168;
        int b = Integer.reverse(a) ^ 0x3543E9A0;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] cnt = new int[7];

        for (int i = 0; i < n; i++) {
            char c = t.charAt((n - 1) - i);

            int base = seed;
            int x = (a ^ base) + Integer.rotateRight(h, base & 0x1F);
            h = Integer.bitCount(a) ^ x ^ c * x;
            b = (b ^ (h + a) * 209 - (seed + h)) * h + h * a;

            for (int r = 0; r < 3; r++) {
                a ^= a ^ h;
                int inner = seed;
                b -= ((a | inner) ^ a & 0x129) + Integer.rotateRight(b, inner & 0x1F);
            }

            a -= (a >> (a & 0x1F)) + ((a | b) ^ a & 0x222);
            // The index is the masked state mod 7, from 0 to 6, and the weight (b & 3) + 1 runs
            // from 1 to 4.
            cnt[((Integer.rotateLeft(h, 24) + b ^ a) & 0x7FFFFFFF) % 7] += (b & 3) + 1;
        }

        return cnt;
    }

    /**
     * Counts keys built from each trimmed input key plus a hex tag taken from five bits of state.
     * The LinkedHashMap keeps keys in first-seen order, and null entries count as the empty
     * string. The tag may be one or two digits, so "a" tagged "1f" and "a1" tagged "f" both give
     * "a1f" and share a count.
     */
    public Map<String, Integer> countHexKeysA(String[] keys) {
        int a = seed;
        int h = 893643319;
        int b = Integer.reverseBytes(a) ^ 0x3543EA37;

        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String k = keys[i];
            if (k != null) {
                k.hashCode();
            }

            for (int r = 0; r < 4; r++) {
                a ^= a - b + (Integer.lowestOneBit(h) ^ h);
            }

            b = (h >> (b & 0x1F)) + (b - h);
            int y = (a >>> (a & 0x1F)) + a;
            int base = seed;
            int z = y ^ y >>> (base & 0x1F);
            int w;
            if ((b + z) * 539 >= b) {
                z ^= a + base;
                w = Integer.rotateLeft(b, base & 0x1F) - (Integer.highestOneBit(seed) ^ a);
            } else {
                w = Integer.rotateRight(a, base & 0x1F);
            }
            h = z + w;

            String k2 = (k == null) ? "" : k.trim();
            // toHexString of a value from 0 to 31 gives "0" to "1f". For example, " ab " with tag
            // 7 becomes "ab7".
            String key = k2 + Integer.toHexString((Integer.rotateLeft(h, 25) ^ a ^ b) & 0x1F);
            Integer old = cnt.get(key);
            // Starts a new key at 1 and adds 1 for each repeat, so duplicates accumulate instead
            // of overwriting.
            cnt.put(key, (old == null) ? 1 : (old + 1));
        }

        return cnt;
    }

    /**
     * Mixes v with seed in one pass without loops, choosing between two updates by comparing v + h
     * with z.
     */
    public int mixInt(int v) {
        int h = seed ^ v;
        int x = Integer.bitCount(h) ^ 0x3543E9C0;
        int y = x ^ x ^ (h ^ 0x3543E9C0);
        int z = 893643200 + y * v;

        if (v + h != z) y = h + z;
        else h -= h - seed;

        // The shift count is h's low five bits, from 0 to 31, taken after the branch may have
        // changed h.
        int w = y << (h & 0x1F);
        // Grouped as h ^ (rotateLeft((z + w) ^ z, 12) - w).
        return h ^ Integer.rotateLeft(z + w ^ z, 12) - w;
    }

    /**
     * Same scheme as countCharsMod7 but reads characters front to back and uses 13 counters. The
     * first 64 characters each add 1 to 4, and null gives all zeros.
     */
    public int[] countCharsMod13(String s) {
        int a = seed;
        int h = 893643255;
        int b = Integer.reverseBytes(a) ^ 0x3543E9F7;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] cnt = new int[13];

        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);

            // ((a + b) * 685) & 3 picks one of four updates, and only the third reads the
            // character c.
            int op = (a + b) * 685 & 3;
            if (op == 0) h ^= Integer.rotateLeft(a, h & 0x1F);
            else if (op == 1) a += seed * h;
            else if (op == 2) h += b - c - (b << (h & 0x1F));
            else a += Integer.rotateRight(h, b & 0x1F) - (h + b);

            int y = a ^ (Integer.highestOneBit(a) ^ a) + (b + b) * 655;
            h -= y + b ^ y * 447;
            int base = seed;
            int u = (b >> (b & 0x1F)) + (h ^ base);
            a = y + (y - base ^ ((u | u) ^ u & 0x267));
            b = u ^ (c + a) * 641 + Integer.rotateLeft(a, u & 0x1F);

            // Index from 0 to 12, taken after clearing the sign bit; the weight (b & 3) + 1 runs
            // from 1 to 4.
            cnt[((Integer.rotateLeft(h, 17) ^ a ^ b) & 0x7FFFFFFF) % 13] += (b & 3) + 1;
        }

        return cnt;
    }

    /**
     * Returns min(length, 32) bytes, each derived from the state after reading src[0] through
     * src[i], with k ^ seed as the starting h.
     */
    public byte[] mixBytesKey(byte[] src, int k) {
        int h = k ^ seed;
        int b = 893643644;
        int a = Integer.reverse(h) ^ 0x3543EB7C;

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] dst = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = src[i];

            // h >>> (v & 0x1F) >= h holds when h is negative or zero, or when the byte's low five
            // bits are 0. A positive h shifted right by at least one bit becomes smaller and takes
            // the else branch.
            if (h >>> (v & 0x1F) >= h) {
                h += b - h ^ (h + a) * 133;
                b = (b | a) ^ a & 0x2A3;
            } else {
                h -= b - b;
            }

            a = (h | b) ^ h & 0x4A;
            int shift = a & 0x1F;
            b = (a >>> shift) - h * h;

            // a is shifted unsigned by b's low five bits, and two bits pick the update. Values 2
            // and 3 share the last branch.
            int op = a >>> (b & 0x1F) & 3;
            if (op == 0) h = h & 0x336 ^ (h | b);
            else if (op == 1) h -= ((b | v) ^ b & 0x120) - (a + b) * 765;
            else a += (Integer.lowestOneBit(h) ^ h) + Integer.rotateRight(h, shift);

            dst[i] = (byte) (Integer.rotateLeft(b, 3) ^ h ^ a);
        }

        return dst;
    }

    /**
     * Walks the map in its own iteration order. For each entry it puts pre + key + hex of a state
     * word as the key, mapped to the value, into a LinkedHashMap. A null map gives an empty
     * result, and a null prefix acts as "". If two entries produce the same output key, the later
     * value replaces the earlier one but keeps the first position.
     */
    public Map<String, String> prefixMapKeysA(Map<String, String> map, String prefix) {
        int a = seed;
        int h = 893643679;
        int b = Integer.bitCount(a) ^ 0x3543EB9F;

        Map<String, String> res = new LinkedHashMap<>();
        if (map == null) return res;

        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so the hashCode call below always has a
            // string to work on.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            int diff = a - a;
            int t = b + ((h ^ b) + diff);
            int shift = kh & 0x1F;
            int u = Integer.rotateRight(t, shift) + (h << (t & 0x1F));
            if (diff < kh) u = h * kh - ((h + u ^ u) + a);
            else a += seed ^ u;

            int w = Integer.rotateLeft(u, u & 0x1F) ^ Integer.rotateRight(h, shift) ^ h;
            h = (Integer.rotateRight(w, seed & 0x1F) ^ Integer.rotateLeft(a, seed & 0x1F)) + w;

            int op = (h ^ a) & 3;
            int c;
            if (op == 0) c = u - h * h;
            else if (op == 1) c = u - (((seed | a) ^ a & 0x217) + (kh + u) * 707);
            else c = u << (a & 0x1F) ^ (Integer.lowestOneBit(kh) ^ u);

            b = c + (seed + h);
            // toHexString prints the int unsigned: a negative mix gives eight digits, such as -1
            // giving "ffffffff", while 255 gives "ff". String.valueOf turns a null value into
            // "null".
            res.put(pre + k + Integer.toHexString(Integer.rotateLeft(h, 24) + b ^ a), String.valueOf(e.getValue()));
        }

        return res;
    }

    /**
     * Mixes v with seed through three shift-and-rotate rounds and returns the combination. v also
     * sets a final arithmetic shift count.
     */
    public int finalMix(int v) {
        int l = seed ^ v;
        int x = Integer.bitCount(l) ^ 0x3543E8C7;
        int y = l ^ l;
        int z = x - (x - l + y);
        int w = z - 893642951 ^ y;

        for (int i = 0; i < 3; i++) {
            w ^= (w >>> (seed & 0x1F)) + Integer.rotateRight(w, z & 0x1F);
        }

        int base = seed;
        int n = z + (w >>> (base & 0x1F) ^ z >>> (base & 0x1F));
        // Grouped as (rotateLeft(w, 26) - (n - (n >> (v & 0x1F)))) ^ l. When v's low five bits are
        // 0, n - n is 0 and that term drops out.
        return Integer.rotateLeft(w, 26) - (n - (n >> (v & 0x1F))) ^ l;
    }

    /**
     * Splits the first 64 characters, front to back, into consecutive non-empty pieces. A piece
     * closes after any character where the low bit of the mixed state is 0. Joining the pieces in
     * order gives back those characters, and null or "" yields an empty array.
     */
    public String[] tokenizeChars(String s) {
        int h = 893642784;
        int b = Integer.reverse(seed) ^ 0x3543E820;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);

            int a = Integer.lowestOneBit(c) ^ b;
            int x = h ^ a - a;

            for (int r = 2; r >= 0; r--) {
                if ((Integer.reverseBytes(seed) ^ a) < a) x += Integer.rotateRight(x, b & 0x1F) ^ Integer.rotateLeft(a, a & 0x1F);
                else a ^= x >>> (r & 0x1F);
            }

            for (int r = 4; r > 0; r--) {
                if (((b | b) ^ b & 0x37F) >= b) a = seed + b;
                else a += ((a | r) ^ a & 0x297) + (x + x);
            }

            int base = seed;
            int y = b >>> (b & 0x1F) ^ x + base;
            h = x + (((x | y) ^ x & 0x175) - (a + x));
            b = y + ((base | h) ^ h & 0x296 ^ (h ^ c));

            // Appending before the test makes the character that triggers a split end the current
            // piece, so no empty piece is ever added inside the loop.
            cur.append(c);

            if (((Integer.rotateLeft(h, 20) - b ^ a) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Adds the unfinished tail only when it holds characters, so the result never contains an
        // empty string.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts trimmed keys tagged with a 0 to 1f hex suffix, as countHexKeysA does. The key's
     * hashCode, or 0 for null, only sets one shift amount in the first update.
     */
    public Map<String, Integer> countTrimmedKeysA(String[] keys) {
        int a = seed;
        int h = 893643120;
        int b = Integer.reverse(a) ^ 0x3543E970;

        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String k = keys[i];

            // A null key contributes 0, so h >>> 0 leaves h unshifted in that case.
            int t = b + (h >>> ((k == null ? 0 : k.hashCode()) & 0x1F) ^ b * b);
            h += (h + h) * 291;
            int base = seed;
            b = t ^ (h << (base & 0x1F) ^ (a + base) * 787);

            for (int r = 0; r < 2; r++) {
                h ^= h + h - (b >> (h & 0x1F));
                b -= Integer.rotateLeft(h, a & 0x1F);
            }

            a = (a + h) * 173 + Integer.rotateRight(h, seed & 0x1F);

            String k2 = (k == null) ? "" : k.trim();
            // The tag is (rotateLeft(h, 12) + b) ^ a, cut to five bits, so a trimmed key can
            // appear under up to 32 different tags.
            String key = k2 + Integer.toHexString((Integer.rotateLeft(h, 12) + b ^ a) & 0x1F);

            Integer old = cnt.get(key);
            cnt.put(key, (old == null) ? 1 : (old + 1));
        }

        return cnt;
    }

    /**
     * Reads up to 16 rows and up to 16 values per row, each row from right to left. It packs the
     * final state into a long with h in the low 32 bits. Rows may differ in length because each
     * uses its own capped length. Null rows are skipped and leave the state untouched.
     */
    public long foldMatrix(int[][] m) {
        int a = seed;
        int h = 893642973;
        int b = Integer.bitCount(a) ^ 0x3543E8DD;

        int r = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;

            int len = Math.min(row.length, 16);

            for (int j = 0; j < len; j++) {
                // With len = 3, j = 0, 1, 2 read columns 2, 1, 0. Values beyond column 15 are
                // never read.
                int v = m[i][(len - 1) - j];

                // a changes here only when op is 3, and the formula adds a bit mix of h and a.
                int op = (Integer.lowestOneBit(seed) ^ a) & 3;
                if (op == 0) Integer.lowestOneBit(a);
                else if (op == 1) Integer.reverse(seed);
                else if (op != 2) a += (h | a) ^ h & 0x86;

                int t = a * h;
                b = Integer.rotateRight(a, v & 0x1F) + t ^ t;
                int rot = Integer.rotateLeft(b, b & 0x1F);
                int base = seed;
                int u = h ^ rot - (h + base) * 321;
                h = u + ((b ^ u) + (base + u));
            }
        }

        // High half (rotateLeft(h, 11) ^ a ^ b), low half h with sign extension masked off.
        return (long) (Integer.rotateLeft(h, 11) ^ a ^ b) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Mixes v with seed, picking a mode from v's reversed bytes and c. Modes 2 and 3 fall through
     * and leave l as it was.
     */
    public int mixTail(int v) {
        int l = seed ^ v;
        int a = 893643516;
        int b = Integer.reverse(l) ^ 0x3543EAFC ^ Integer.bitCount(893643516);

        for (int i = 0; i < 2; i++) {
            a += l + l;
        }

        int c = b + (a - a - (b + l));

        int mode = (Integer.reverseBytes(v) ^ c) & 3;
        if (mode == 0) l ^= Integer.rotateLeft(c, seed & 0x1F) + ((a | l) ^ l & 0x1C2);
        else if (mode == 1) l -= ((a | c) ^ a & 0x339) - (a & 0x25C ^ (a | a));

        Integer.bitCount(c);
        Integer.bitCount(v);

        int t = l * v + (v ^ l);
        // Grouped as (rotateLeft(t, 18) + (c + (t >>> (t & 0x1F)))) ^ l, where the unsigned shift
        // never yields a negative term.
        return Integer.rotateLeft(t, 18) + (c + (t >>> (t & 0x1F))) ^ l;
    }

    /**
     * Walks up to 32 elements front to back, one round each, and packs h, a and b into a long with
     * h in the low 32 bits.
     */
    public long foldLongsB(long[] arr) {
        int a = seed;
        int h = 893643563;
        int b = Integer.bitCount(a) ^ 0x3543EB2B;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[i];

            h = (b << (b & 0x1F)) - (h ^ b) ^ h;
            int mix = seed ^ b;

            for (int r = 0; r < 1; r++) {
                b -= (h | h) ^ h & 0x4A;
                h -= (mix | h) ^ mix & 0xCE;
            }

            a = (mix + (Integer.lowestOneBit(b) ^ h) + b) * 843 ^ (Integer.bitCount(h) ^ h);
        }

        return (long) (Integer.rotateLeft(h, 1) ^ a ^ b) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Reads the first 64 characters front to back and spreads weights of 1 to 4 over 11 counters.
     * Null gives all zeros.
     */
    public int[] countCharsMod11(String s) {
        int a = seed;
        int h = 893643678;
        int b = Integer.reverseBytes(a) ^ 0x3543EB9E;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] cnt = new int[11];

        for (int i = 0; i < n; i++) {
            int c = t.charAt(i);

            a ^= h ^ a;

            // reverseBytes moves a char's two bytes into the top 16 bits and leaves the low 16
            // bits zero, so op equals h & 3. For example, 'A' (0x41) becomes 0x41000000.
            int op = (Integer.reverseBytes(c) ^ h) & 3;
            if (op == 0) h ^= seed + a;
            else if (op == 1) h += h;
            else if (op == 2) b = seed ^ h;
            else h += (h | h) ^ h & 0x1A;

            h -= h << (h & 0x1F);
            b -= a >> (c & 0x1F) ^ (Integer.reverse(h) ^ a);

            // Index from 0 to 10 after clearing the sign bit; the weight comes from b's low two
            // bits.
            cnt[((Integer.rotateLeft(h, 15) + b ^ a) & 0x7FFFFFFF) % 11] += (b & 3) + 1;
        }

        return cnt;
    }

    /**
     * Walks up to 32 elements from last to first, folding each long into an int, then packs h, a
     * and b with h in the low 32 bits.
     */
    public long foldLongsC(long[] arr) {
        int a = seed;
        int h = 893643213;
        int b = Integer.reverse(a) ^ 0x3543E9CD;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[(n - 1) - i];

            // XORs the high half into the low half. For example, 0x0000000100000002 folds to 1 ^ 2
            // = 3.
            int mix = (int) (v ^ v >>> 32);
            int t = a - mix + (seed + b) * 507;
            b -= b - mix ^ b + h;
            h -= b - b;

            for (int r = 0; r < 2; r++) {
                h = h + ((seed | h) ^ h & 0x18F ^ h * b)
                        + (Integer.rotateLeft(t, t & 0x1F) ^ (Integer.reverse(seed) ^ b));
            }

            for (int k = 0; k < 3; k++) {
                if ((h + t) * 217 < t) t ^= b + mix;
                else b = h ^ k;
            }

            a = t - Integer.rotateLeft(b, b & 0x1F);
        }

        return (long) (Integer.rotateLeft(h, 22) - b ^ a) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Derives key words k1 to k4 from x, y and seed, then computes the gcd of |x| and |y|, each
     * raised by a key's low byte plus 1. It returns that gcd XORed with a mix of the keys.
     */
    public long gcdMix(int x, int y) {
        int h = x ^ y ^ seed;
        int a = 893643486;
        int b = Integer.reverse(h) ^ 0x3543EADE;

        if (893643486 - x != b) {
            int t = b + (seed + b);
            b = t + (h * 893643486 ^ 893643486 << (t & 0x1F));
        } else {
            a = 893643486 - (((0x3543EADE | h) ^ 0x280) + (seed + h));
        }

        for (int i = 0; i < 3; i++) {
            if (b - h >= a) h += h * h - (h << (h & 0x1F));
            else a -= a - a - Integer.rotateLeft(h, h & 0x1F);
        }

        int k1 = h + ((h ^ x) + (Integer.lowestOneBit(seed) ^ b));
        int rot = Integer.rotateRight(a, a & 0x1F);
        int k2 = (b + rot) * 625 - (k1 + seed) * 553;
        int k3 = k2 - b ^ b;
        int k4 = k3 - rot;

        // Euclid's algorithm on the offset absolute values
        long p = Math.abs((long) x) + (k2 & 0xFF) + 1L;
        // Each operand gets an offset from 1 to 256, so p and q are at least 1 and the first pass
        // can't return. Widening to long before Math.abs keeps Integer.MIN_VALUE from overflowing:
        // it becomes 2147483648.
        long q = Math.abs((long) y) + (k4 & 0xFF) + 1L;
        // Each pass moves q into p and replaces q with the remainder. With p = 12 and q = 18 the
        // pairs run (18, 12), (12, 6), (6, 0), and the next pass sees p = 0 and returns prev = 6.
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // The int mix is sign-extended before the XOR. The gcd is at most 2147483904 and
                // has no bits above bit 31, so a negative mix makes the result negative.
                return prev ^ (k3 ^ (Integer.rotateLeft(k4, 19) ^ k2));
            }
            q = prev % p;
        }
    }

    /**
     * Reads the first 64 characters back to front and closes a piece whenever bit 2 (value 4) of
     * the state mix is 0. Pieces therefore hold the characters reversed: for "abc" the pieces
     * joined give "cba". Null or "" yields an empty array.
     */
    public String[] tokenizeByMask(String s) {
        int a = seed;
        int h = 893642909;
        int b = Integer.reverseBytes(a) ^ 0x3543E89D;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = t.charAt((n - 1) - i);

            int x = (h & 0x7A ^ (h | a)) - (a + b) * 381;

            // Grouped as ((seed | a) ^ (a & 0x36F)) & 3. Values 2 and 3 share the last update.
            int op = ((seed | a) ^ a & 0x36F) & 3;
            if (op == 0) a ^= a - c;
            else if (op == 1) b += (x | b) ^ x & 0x25;
            else a ^= Integer.reverseBytes(a) ^ a;

            h = x + (b * c + (a ^ b));
            a = h ^ c;

            cur.append(c);
            // The character is appended first, so the piece being closed always includes it.
            if (((Integer.rotateLeft(h, 27) ^ a ^ b) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns min(length, 32) ints. dst[i] is computed after src[0] through src[i] have gone
     * through the state, so later inputs never alter earlier outputs.
     */
    public int[] transformInts(int[] src) {
        int a = seed;
        int h = 893643684;
        int b = Integer.reverse(a) ^ 0x3543EBA4;

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] dst = new int[n];

        for (int i = 0; i < n; i++) {
            int v = src[i];

            int rot = Integer.rotateRight(b, seed & 0x1F);
            int base = seed;
            int t = h ^ rot + a * base;
            a ^= Integer.rotateRight(b, base & 0x1F);
            h = ((t | a) ^ a & 0x1F3) - Integer.rotateLeft(a, b & 0x1F);

            // Three rounds fold the current value into a and h; the shift count h & 0x1F stays
            // from 0 to 31.
            for (int k = 0; k < 3; k++) {
                a -= seed * h + (h ^ v);
                h += Integer.rotateLeft(a, a & 0x1F) ^ h >> (h & 0x1F);
            }

            for (int r = 2; r > 0; r--) {
                if ((h + r) * 515 <= b) h ^= a * a ^ seed + h;
                else b += Integer.rotateLeft(b, seed & 0x1F);
            }

            b ^= a + h ^ Integer.rotateRight(b, seed & 0x1F);
            // Grouped as (rotateLeft(h, 28) - b) ^ a.
            dst[i] = Integer.rotateLeft(h, 28) - b ^ a;
        }

        return dst;
    }

    /**
     * Reads the first 64 characters back to front into 4 counters. Here the weight (v & 3) + 1,
     * from 1 to 4, is taken from v rather than b.
     */
    public int[] countCharsMod4(String s) {
        int a = seed;
        int b = 893643718;
        int v = Integer.reverseBytes(a) ^ 0x3543EBC6;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] cnt = new int[4];

        for (int i = 0; i < n; i++) {
            char c = t.charAt((n - 1) - i);

            int y = a - Integer.rotateLeft(b, b & 0x1F) ^ Integer.rotateLeft(b, v & 0x1F);

            for (int r = 0; r < 2; r++) {
                b ^= y - seed ^ (b + v) * 237;
                v ^= b * v;
            }

            a = y * b;
            int base = seed;
            int op = (a ^ base) & 3;
            if (op == 0) b ^= c * v + (a << (a & 0x1F));
            else if (op == 1) b += (base + b) * 699;
            else if (op == 2) v = b - b;
            else v = (v + b) * 131;

            // Index from 0 to 3 after clearing the sign bit.
            cnt[((Integer.rotateLeft(b, 1) ^ a ^ v) & 0x7FFFFFFF) % 4] += (v & 3) + 1;
        }

        return cnt;
    }

    /**
     * Like tokenizeByMask, it splits the first 64 characters, read back to front, on bit 2 of a
     * state mix. It returns the reversed pieces as a List.
     */
    public List<String> splitWords(String s) {
        int a = seed;
        int h = Integer.reverseBytes(a) ^ 0x3543E8C1;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = t.charAt((n - 1) - i);

            int x = (Integer.lowestOneBit(893642945) ^ h) - (h - a);
            int z = (seed + h ^ h) + (893642945 + c) * 103;
            h = z - (893642945 + z) * 621;
            a = 0x3543E8C1 ^ h ^ x;

            for (int r = 3; r > 0; r--) {
                if (seed + a <= 893642945) a = h ^ 0x3543E8C1 ^ (Integer.reverse(893642945) ^ 0x3543E8C1);
                else h ^= h - r;
            }

            cur.append(c);
            // A zero bit closes the piece after appending c, so every piece is non-empty.
            if (((Integer.rotateLeft(893642945, 12) + h ^ a) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Derives a, w and c from x, y and seed. It computes the gcd of |x| and |y| raised by the low
     * bytes of a and w plus 1, and returns the gcd XORed with a mix of a, w and c.
     */
    public long gcdCombine(int x, int y) {
        int h = x ^ y ^ seed;
        int t = Integer.reverse(h) ^ 0x3543E880;
        int k = 893642880 - (t ^ x ^ h);
        int a = h ^ h - t + (t + t);
        int b = a + k;
        int z = (seed | a) ^ a & 0x18C ^ b;
        int c = z - (Integer.rotateLeft(a, z & 0x1F) - b);

        int w;
        // c + k < c holds when k is negative and the sum doesn't wrap, or when k is positive and
        // it does. For example, c = 5 with k = -1 gives 4 < 5, and c = 2147483647 with k = 1 wraps
        // to -2147483648.
        if (c + k < c) {
            w = Integer.rotateLeft(k, a & 0x1F) ^ seed * a ^ k;
            // a - (a + x) leaves a equal to -x, wrapping. For example, x = 5 gives a = -5, whose
            // low byte then sets p's offset.
            a -= a + x;
        } else {
            w = seed * a - (c ^ k) ^ k;
        }

        // Euclid's algorithm on the offset absolute values
        long p = Math.abs((long) x) + (a & 0xFF) + 1L;
        // q's offset is w's low byte plus 1, from 1 to 256. Together with p's, this keeps both
        // operands at least 1 so the loop ends.
        long q = Math.abs((long) y) + (w & 0xFF) + 1L;
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // Grouped as prev ^ (a ^ (rotateLeft(w, 25) - c)), with the int sign-extended to
                // long before the XOR.
                return prev ^ (a ^ Integer.rotateLeft(w, 25) - c);
            }
            q = prev % p;
        }
    }

    /**
     * Walks up to 32 elements from last to first and places each, XORed with b, into buckets 0 to
     * 11. The LinkedHashMap lists buckets in the order they were first chosen, not by number.
     */
    public Map<Integer, List<Integer>> bucketizeMod12(int[] arr) {
        int a = seed;
        int h = 893643478;
        int b = Integer.reverse(a) ^ 0x3543EAD6;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> res = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[(n - 1) - i];

            int t = a - (h + b + (b ^ Integer.highestOneBit(h)));
            int base = seed;
            h += h * base - (t + base);
            b = Integer.rotateLeft(h, base & 0x1F);

            for (int r = 0; r < 4; r++) {
                int u = h - (h - h);
                h = u ^ ((t | u) ^ t & 0x39F ^ t >>> (r & 0x1F));
            }

            if (t + t >= b) {
                a = t - (Integer.rotateRight(t, b & 0x1F) + (t ^ v));
                h = (seed + b) * 359 + Integer.rotateLeft(a, h & 0x1F);
            } else {
                a = t - seed * b;
            }

            // Index from 0 to 11 after clearing the sign bit, taken after the branch has set a and
            // h.
            int bucket = ((Integer.rotateLeft(h, 13) ^ a ^ b) & 0x7FFFFFFF) % 12;

            List<Integer> dst = res.get(bucket);
            if (dst == null) {
                dst = new ArrayList<>();
                res.put(bucket, dst);
            }

            dst.add(v ^ b);
        }

        return res;
    }

    /**
     * Returns min(length, 32) ints from a state that advances once per element. Each output is
     * taken after that element's three h rounds.
     */
    public int[] transformIntsB(int[] src) {
        int a = seed;
        int h = 893643467;
        int b = Integer.reverseBytes(a) ^ 0x3543EACB;

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] dst = new int[n];

        for (int i = 0; i < n; i++) {
            int v = src[i];

            int t = b - (Integer.rotateRight(b, h & 0x1F) - b * b);
            b = t - t * t + (seed ^ a);

            for (int r = 0; r < 3; r++) {
                // Grouped as h = (h - seed) ^ (b - a).
                h = h - seed ^ b - a;
            }

            // Grouped as (rotateLeft(h, 26) + b) ^ a.
            dst[i] = Integer.rotateLeft(h, 26) + b ^ a;
        }

        return dst;
    }

    /**
     * Walks up to 32 elements front to back, folding each long's halves into mix, and packs the
     * state with h in the low 32 bits.
     */
    public long foldLongsD(long[] arr) {
        int a = seed;
        int h = 893642971;
        int b = Integer.reverse(a) ^ 0x3543E8DB;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[i];

            // Folds the high half into the low half, as in foldLongsC, before mix feeds t and a.
            int mix = (int) (v ^ v >>> 32);
            int t = ((a | mix) ^ a & 0xF2) + (a & 0x1C6 ^ (b | a));
            int u = h ^ h;
            if (((h | h) ^ h & 0x14) != 7) {
                u ^= t >>> (h & 0x1F);
                int base = seed;
                h = base ^ t ^ h >> (base & 0x1F) ^ h;
            } else {
                h = (h + u) * 291;
            }

            int w = u ^ ((t | u) ^ t & 0x2DB);
            b = w ^ ((w | w) ^ w & 0x161);
            a = t - (w - mix);
        }

        return (long) (Integer.rotateLeft(h, 19) + b ^ a) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Returns min(length, 32) ints, each read from the state after that element's step. The output
     * is grouped as (rotateLeft(h, 10) + b) ^ a.
     */
    public int[] transformIntsC(int[] src) {
        int a = seed;
        int h = 893642978;
        int b = Integer.reverseBytes(a) ^ 0x3543E8E2;

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] dst = new int[n];

        for (int i = 0; i < n; i++) {
            int v = src[i];

            for (int r = 0; r < 2; r++) {
                b ^= (a | h) ^ a & 0x384;
            }

            int t = a - (b - h + (a >>> (h & 0x1F)));
            int u = h ^ (h + t) * 501;
            a = t - (t + b - (seed + t) * 939);
            int rot = Integer.rotateLeft(b, u & 0x1F);
            int w = a + b;
            int z = u - (rot + w);
            h = z - (Integer.lowestOneBit(seed) ^ z ^ w * 151);

            dst[i] = Integer.rotateLeft(h, 10) + b ^ a;
        }

        return dst;
    }

    /**
     * Returns min(length, 32) bytes from a state seeded with salt2 ^ seed. The byte at i reflects
     * only src[0] through src[i].
     */
    public byte[] scrambleBytesB(byte[] src, int salt2) {
        int h = salt2 ^ seed;
        int a = 893643621;
        int b = Integer.reverseBytes(h) ^ 0x3543EB65;

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] dst = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = src[i];

            a ^= a + b;
            h ^= (seed + b) * 865 ^ b - h;
            b -= Integer.reverseBytes(h) ^ h;

            for (int r = 0; r < 2; r++) {
                a ^= (h + a) * 311;
            }

            // When a's low five bits are 2 or more, the left shift clears h's low two bits and op
            // is 0. A shift of 1 allows only 0 or 2, so op is 1 only when the shift is 0 and h & 3
            // is 1.
            int op = h << (a & 0x1F) & 3;
            if (op == 0) b += Integer.rotateLeft(h, v & 0x1F) ^ (Integer.lowestOneBit(seed) ^ a);
            else if (op == 1) h += (seed + a) * 251 + ((b | a) ^ b & 0x179);
            else b += v + h;

            // Low 8 bits of (rotateLeft(a, 8) + b) ^ h.
            dst[i] = (byte) (Integer.rotateLeft(a, 8) + b ^ h);
        }

        return dst;
    }

    /**
     * Builds keys from x ^ y ^ seed, then computes the gcd of |x| and |y| raised by the low bytes
     * of h and k2 plus 1. It returns the gcd XORed with a key mix.
     */
    public long gcdMixB(int x, int y) {
        int h = x ^ y ^ seed;
        int a = Integer.reverseBytes(h) ^ 0x3543E917;

        for (int i = 0; i < 2; i++) {
            a = h - seed - (h >>> (a & 0x1F));
            h += h - h;
        }

        int t = a ^ seed + a;
        int k1 = t - (t + 893643031) * 709;
        int k2 = 893643031 - (((h | k1) ^ h & 0x3A1) - -1954545664);

        // Euclid's algorithm on the offset absolute values
        long p = Math.abs((long) x) + (h & 0xFF) + 1L;
        // Both operands are at least 1 and fit in a long, so the remainder loop ends after
        // finitely many passes.
        long q = Math.abs((long) y) + (k2 & 0xFF) + 1L;
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // Grouped as prev ^ (h ^ (rotateLeft(k2, 4) + k1)).
                return prev ^ (h ^ Integer.rotateLeft(k2, 4) + k1);
            }
            q = prev % p;
        }
    }

    /**
     * Returns min(length, 32) ints. A signed comparison of seed ^ h with each value picks how t0
     * and h start that step.
     */
    public int[] transformIntsD(int[] src) {
        int h = seed;
        int a = 893643502;
        int b = Integer.reverseBytes(h) ^ 0x3543EAEE;

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] dst = new int[n];

        for (int i = 0; i < n; i++) {
            int v = src[i];

            int t0;
            if ((seed ^ h) < v) {
                t0 = b + b + (a ^ v);
                h += Integer.rotateLeft(t0, v & 0x1F) - ((h | b) ^ h & 0xDB);
            } else {
                t0 = a - (b >> (b & 0x1F));
            }

            // The rare case where (h + t0) * 885 equals t0 changes b; every other case rewrites h.
            if ((h + t0) * 885 == t0) b += (Integer.reverseBytes(v) ^ h) - t0 * t0;
            else h ^= (seed + t0) * 327 - (b + b);

            h -= (seed + t0) * 955 ^ (t0 + h) * 641;
            int rot = Integer.rotateRight(h, b & 0x1F);
            a = seed * h ^ t0;
            b = (rot - h ^ h - a) + ((Integer.reverse(a) ^ h) - h * h);

            dst[i] = Integer.rotateLeft(a, 11) - b ^ h;
        }

        return dst;
    }

    /**
     * Returns one character for each of the first 64 input characters, read back to front, so the
     * output is as long as the capped input and null gives "".
     */
    public String encodeAscii(String s) {
        int a = seed;
        int h = 893643294;
        int b = Integer.reverseBytes(a) ^ 0x3543EA1E;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = t.charAt((n - 1) - i);

            int k = a - a ^ h << (b & 0x1F);

            // Only the character's lowest set bit and b choose the update, so characters sharing a
            // lowest set bit go through the same branch for the same b.
            int op = (Integer.lowestOneBit(c) ^ b) & 3;
            if (op == 0) b += (k + c) * 847 - (Integer.reverseBytes(seed) ^ b);
            else if (op == 1) h -= ((b | h) ^ b & 0x16F) - (b + h);
            else if (op == 2) h -= seed + k;
            else k ^= Integer.lowestOneBit(c) ^ h ^ (k + c) * 79;

            for (int r = 2; r > 0; r--) {
                if (Integer.rotateRight(b, b & 0x1F) <= k) h += h * h;
                else b -= Integer.rotateRight(k, r & 0x1F) - (k + h) * 347;
            }

            b -= (seed + h) * 489 + ((c | h) ^ h & 0x12F);
            a = b ^ b;

            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(h, 6) ^ a ^ b) & 0x3F) + 32));
        }

        return sb.toString();
    }

    public Map<String, Integer> countTrimmedKeysB(String[] keys) {
        int a = seed;
        int h = 893643140;
        int b = Integer.reverse(a) ^ 0x3543E984;

        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String k = keys[i];
            // A null key gets hash 0, which also makes it contribute nothing to the shifts below.
            int kh = (k == null) ? 0 : k.hashCode();

            b = b & 0x29F ^ (b | h) ^ h >> (h & 0x1F);

            for (int r = 0; r < 4; r++) {
                a -= a >> (kh & 0x1F);
                // Four arithmetic shifts by h's own low five bits. h = 65 shifts by 1 to 32, then
                // 32 & 31 is 0 and h stays 32.
                h >>= h & 0x1F;
            }

            int x = h ^ (Integer.reverseBytes(a) ^ b) - (Integer.reverseBytes(a) ^ h);
            int y = a ^ (Integer.lowestOneBit(kh) ^ a ^ Integer.rotateRight(a, seed & 0x1F));
            int z = Integer.reverseBytes(b) ^ y;
            int base = seed;
            h = x ^ z - (y + base) * 101;
            a = y ^ b >> (base & 0x1F);

            String k2 = (k == null) ? "" : k.trim();
            // Grouped as ((rotateLeft(h, 13) - b) ^ a) & 0x1F, giving a tag from "0" to "1f".
            String key = k2 + Integer.toHexString((Integer.rotateLeft(h, 13) - b ^ a) & 0x1F);

            Integer old = cnt.get(key);
            cnt.put(key, (old == null) ? 1 : (old + 1));
        }

        return cnt;
    }

    /**
     * Splits the first 64 characters front to back on the low bit of a state mix. It returns
     * non-empty pieces whose concatenation is those characters, as a List.
     */
    public List<String> splitWordsB(String s) {
        int h = 893642979;
        int b = Integer.bitCount(seed) ^ 0x3543E8E3;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);

            int x = seed + h;
            int y = x - (h << (h & 0x1F) ^ Integer.rotateRight(x, b & 0x1F));
            h += h ^ c;
            int a = y + seed ^ (h ^ h);

            for (int r = 0; r < 4; r++) {
                h -= Integer.reverse(a) ^ h;
                b -= ((b | b) ^ b & 0x324) + (b ^ a);
            }

            b ^= (h + a) * 335 + (h ^ c);

            cur.append(c);
            // Grouped as (rotateLeft(h, 27) ^ a ^ b) & 1. A zero closes the piece that now ends
            // with c.
            if (((Integer.rotateLeft(h, 27) ^ a ^ b) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Builds the same pre + key + hex shape as prefixMapKeysA, walking the map in its iteration
     * order. It returns an empty LinkedHashMap for a null map. Null keys and values become "null".
     */
    public Map<String, String> prefixMapKeysB(Map<String, String> map, String prefix) {
        int a = seed;
        int h = 0x3543E845 ^ Integer.reverse(a);

        Map<String, String> res = new LinkedHashMap<>();
        if (map == null) return res;

        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());

            int x = seed ^ h;
            int y = a ^ ((x | h) ^ x & 0x7F) + (a + h) * 891;

            for (int r = 2; r >= 0; r--) {
                if ((x ^ y) <= r) h ^= Integer.reverse(x) ^ y;
                else y -= seed ^ x;
            }

            int base = seed;
            a = y ^ (x ^ y) + ((x | base) ^ x & 0x2E3);
            Integer.rotateRight(x, base & 0x1F);
            Integer.lowestOneBit(a);

            for (int r = 0; r < 4; r++) {
                x += Integer.rotateLeft(x, a & 0x1F);
            }

            // The hex part is ((rotateLeft(...) - h) ^ a), printed unsigned, so negative values
            // give eight digits.
            res.put(pre + k
                    + Integer.toHexString(Integer.rotateLeft(x - (x - seed) + ((h | a) ^ h & 0x81), 22) - h ^ a),
                    String.valueOf(e.getValue()));
        }

        return res;
    }

    /**
     * Computes one mixed int per element, at most 32, and returns those ints sorted, ascending
     * unless descending is true. The input values themselves don't appear in the result.
     */
    public int[] sortIntsA(int[] arr, boolean descending) {
        int a = seed;
        int h = 893643408;
        int b = Integer.bitCount(a) ^ 0x3543EA90;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t = (b ^ a) + (Integer.lowestOneBit(b) ^ a) ^ (a + v) * 507 + (h + a);
            b -= Integer.rotateLeft(t, a & 0x1F) + (Integer.lowestOneBit(t) ^ b);

            for (int r = 3; r > 0; r--) {
                if (b + r < b) b = a - a;
                else b += (a + b) * 379 ^ (Integer.lowestOneBit(r) ^ a);
            }

            h = t + (a << (v & 0x1F));
            a += Integer.reverseBytes(v) ^ b;
            out[i] = Integer.rotateLeft(h, 30) + b ^ a;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort does n(n - 1) / 2 comparisons, which is 496 at the cap of 32.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison moves best only for a strictly smaller value, or a strictly
                // larger one when descending. The first of several equal values is therefore kept.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Returns min(length, 32) ints, each after its element's step. The output is grouped as
     * (rotateLeft(h, 16) - b) ^ a.
     */
    public int[] transformIntsE(int[] src) {
        int a = seed;
        int h = 893642798;
        int b = Integer.reverseBytes(a) ^ 0x3543E82E;

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] dst = new int[n];

        for (int i = 0; i < n; i++) {
            int v = src[i];

            int shift = a & 0x1F;
            b ^= a * b - Integer.rotateRight(h, shift);
            // a * a wraps, so the square can compare below a even for large positive a.
            if (a * a < a) h = (h + a) * 833 ^ h >> shift ^ (b ^ v);
            else a += seed ^ b;

            int t = a - (((a | v) ^ a & 0x2E1) + seed * h);
            int u = t - (Integer.lowestOneBit(v) ^ t);
            h ^= u - u - (u >> (h & 0x1F));
            a = u - ((v | b) ^ b & 0x3D8);

            dst[i] = Integer.rotateLeft(h, 16) - b ^ a;
        }

        return dst;
    }

    /**
     * Counts trimmed keys, with null counted as "", each tagged by a 0 to 1f hex suffix from a and
     * h. The LinkedHashMap keeps first-seen order, and repeats of the same tagged key add 1.
     */
    public Map<String, Integer> countHexKeysB(String[] keys) {
        int a = seed;
        int h = Integer.reverseBytes(a) ^ 0x3543E84F;

        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String k = keys[i];
            // The key's hash decides a rotation amount and is added into a, which carries into the
            // tags of later keys.
            int kh = (k == null) ? 0 : k.hashCode();

            int t = h ^ (h ^ h) + (h + 893642831) * 355;

            for (int r = 2; r > 0; r--) {
                if ((Integer.highestOneBit(t) ^ a) != r) a ^= Integer.rotateLeft(t, kh & 0x1F) - 1141341262;
                else a += Integer.bitCount(r) ^ t;
            }

            h = t - ((0x3543E84F | a) ^ 4);
            a += kh + h;

            String k2 = (k == null) ? "" : k.trim();
            // Grouped as ((rotateLeft(893642831, 25) - h) ^ a) & 0x1F.
            String key = k2 + Integer.toHexString((Integer.rotateLeft(893642831, 25) - h ^ a) & 0x1F);

            Integer old = cnt.get(key);
            cnt.put(key, (old == null) ? 1 : (old + 1));
        }

        return cnt;
    }

    /**
     * Hashes the first 64 characters back to front, starting from v ^ seed, and returns
     * (rotateLeft(a, 3) + b) ^ h. Null reads as "".
     */
    public int hashStringB(String s, int v) {
        int h = v ^ seed;
        int a = 893643585;
        int b = Integer.bitCount(h) ^ 0x3543EB41;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = t.charAt((n - 1) - i);

            b -= b << (b & 0x1F) ^ (a + a) * 215;
            int x = h + c;
            // x * 405 wraps, so the branch follows the wrapped product, not the true one.
            if (x * 405 >= 30) a = (a + b * b) * b;
            else h -= x * 153 - (a >>> (c & 0x1F));

            Integer.lowestOneBit(b);

            for (int r = 0; r < 2; r++) {
                h -= a ^ h;
            }

            h = h - (seed * h + ((c | h) ^ h & 0xB7)) + (b + a) - (b - b);
        }

        return Integer.rotateLeft(a, 3) + b ^ h;
    }

    /**
     * Walks up to 32 elements from last to first into buckets 0 to 12, storing v ^ b. Buckets are
     * listed in first-chosen order.
     */
    public Map<Integer, List<Integer>> bucketizeMod13(int[] arr) {
        int a = seed;
        int h = 893642872;
        int b = Integer.reverse(a) ^ 0x3543E878;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> res = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[(n - 1) - i];

            int t = a ^ Integer.rotateLeft(h, seed & 0x1F) + Integer.rotateRight(h, seed & 0x1F);
            h -= Integer.lowestOneBit(b) ^ t ^ t >> (v & 0x1F);

            // Grouped as (t - v) & 3, picking one of four updates.
            int op = t - v & 3;
            if (op == 0) h = (b + v) * 505;
            else if (op == 1) t = t * v ^ (t ^ h);
            else if (op == 2) b ^= b ^ t ^ b + t;
            else if (op == 3) b += b * b;
            else b -= Integer.rotateRight(b, h & 0x1F) + seed * h;

            b ^= h ^ h;
            int rot = Integer.rotateLeft(b, t & 0x1F);
            a = rot + (((seed | rot) ^ rot & 0x355) + (h ^ b));

            // Index from 0 to 12 after clearing the sign bit.
            int bucket = ((Integer.rotateLeft(h, 5) ^ a ^ b) & 0x7FFFFFFF) % 13;

            List<Integer> dst = res.get(bucket);
            if (dst == null) {
                dst = new ArrayList<>();
                res.put(bucket, dst);
            }

            dst.add(v ^ b);
        }

        return res;
    }

    /**
     * Walks up to 32 elements from last to first and packs h, a and b into a long with h in the
     * low 32 bits.
     */
    public long foldLongsE(long[] arr) {
        int a = seed;
        int h = 893643029;
        int b = Integer.bitCount(a) ^ 0x3543E915;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[(n - 1) - i];

            // Only the low five bits of the folded value are kept. For example, a fold of 35 gives
            // a rotate and shift count of 3.
            int mix = (int) (v ^ v >>> 32) & 0x1F;
            int t = h + Integer.rotateLeft(b, mix);
            int u = t - (t << mix ^ Integer.rotateLeft(a, b & 0x1F));

            for (int k = 0; k < 4; k++) {
                b -= (b | u) ^ b & 0x1F;
                a ^= seed ^ u;
            }

            h = u & 0x32E ^ (u | b);
        }

        return (long) (Integer.rotateLeft(h, 8) + b ^ a) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Same key shape as the other prefixMapKeys methods, walking the map in its iteration order. A
     * null map gives an empty result, and null keys or values become "null".
     */
    public Map<String, String> prefixMapKeysC(Map<String, String> map, String prefix) {
        int a = seed;
        int h = 893643674;
        int b = Integer.reverseBytes(a) ^ 0x3543EB9A;

        Map<String, String> res = new LinkedHashMap<>();
        if (map == null) return res;
        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());

            b ^= h - h;
            int t = h + Integer.rotateRight(b, a & 0x1F);
            if (a * t <= t) Integer.rotateRight(b, b & 0x1F);
            else b -= (a >> (b & 0x1F)) + (a << (t & 0x1F));

            h = b - b + (b + a);

            // The hex suffix of rotateLeft(h, 14) ^ a ^ b is printed unsigned, from 1 to 8 digits.
            res.put(pre + k + Integer.toHexString(Integer.rotateLeft(h, 14) ^ a ^ b), String.valueOf(e.getValue()));
        }

        return res;
    }

    /**
     * Spreads the first 64 characters, front to back, over 14 counters with weights (h & 3) + 1
     * from 1 to 4. Null gives all zeros.
     */
    public int[] countCharsMod14(String s) {
        int a = seed;
        int h = 0x3543E8E3 ^ Integer.bitCount(a);

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] cnt = new int[14];

        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);

            int x = a << (a & 0x1F);
            for (int k = 0; k < 3; k++) {
                int w = h + x;
                x -= w ^ w;
            }

            int y = (h + x) * 583;
            if ((Integer.reverseBytes(y) ^ h) == 19) x ^= h ^ h;
            else h -= h * h;

            h ^= (y + h) * 927;
            a = y - ((Integer.highestOneBit(c) ^ y) - (y ^ x));

            // Index from 0 to 13 after clearing the sign bit.
            cnt[((Integer.rotateLeft(x, 14) ^ a ^ h) & 0x7FFFFFFF) % 14] += (h & 3) + 1;
        }

        return cnt;
    }

    /**
     * Returns min(64, max(0, k)) longs, each packing a mix of a, b and h over a in the low 32
     * bits. Negative k gives an empty list.
     */
    public List<Long> generateLongsB(int k) {
        int h = seed ^ k;
        int a = 893643018;
        int b = Integer.reverseBytes(h) ^ 0x3543E90A;

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, k));

        for (int i = 0; i < count; i++) {
            // The shift uses i & 0x1F, so step 33 shifts b by 1, just as step 1 does.
            int x = b + ((b << (i & 0x1F)) - (a - seed));
            int shift = h & 0x1F;
            int y = x ^ (Integer.rotateLeft(h, shift) ^ (Integer.bitCount(h) ^ x));
            int z = y ^ Integer.rotateLeft(y, shift);
            int w = z - (h * h - (z - h));
            b = w - Integer.rotateRight(h, w & 0x1F);

            if (((a | b) ^ a & 0x280) > b) {
                int t = a - b * i;
                a = t - (h - t ^ (h ^ h));
            } else {
                b -= ((a | h) ^ a & 0x155) + (a >> (b & 0x1F));
            }

            // High half (rotateLeft(a, 13) + b) ^ h; the low half is a, masked against sign
            // extension.
            out.add((long) (Integer.rotateLeft(a, 13) + b ^ h) << 32 ^ a & 0xFFFFFFFFL);
        }

        return out;
    }

    public int mixIntB(int v) {
        int h = seed ^ v;
        int a = Integer.reverseBytes(h) ^ 0x3543E8B4;
        int b = h ^ (h + 893642932) * 521;
        int c = 0x3543E8B4 ^ 893642932 << (seed & 0x1F);

        for (int i = 0; i < 3; i++) {
            b = a - seed;
        }

        int x = c - (Integer.rotateRight(c, c & 0x1F) + (v ^ b));
        int y = Integer.rotateLeft(a, seed & 0x1F) ^ x;
        // Grouped as (rotateLeft(y + (y ^ y ^ (y + y)), 22) - a) ^ b.
        return Integer.rotateLeft(y + (y ^ y ^ y + y), 22) - a ^ b;
    }

    /**
     * Like sortIntsA, it produces one mixed int per element, at most 32, and sorts them, ascending
     * unless descending is true. Here it uses insertion sort.
     */
    public int[] sortIntsB(int[] arr, boolean descending) {
        int a = seed;
        int h = 893643730;
        int b = Integer.bitCount(a) ^ 0x3543EBD2;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int base = seed;
            int u = b - (h * base + (b + h) * 733);
            int t = a + ((Integer.reverseBytes(base) ^ h) + Integer.rotateLeft(u, u & 0x1F));
            if (u * t == h) {
                u -= u - t - (t ^ u);
                a = t + ((u + h) * 809 - Integer.rotateRight(t, u & 0x1F));
            } else {
                a = t ^ seed * h + (h + t) * 381;
            }

            h = (h - ((Integer.reverseBytes(h) ^ h) + ((a | u) ^ a & 0x1F6))) * seed;
            b = (u + h) * 987 ^ v * a;
            out[i] = Integer.rotateLeft(h, 18) ^ a ^ b;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Shifts each element that is strictly greater, or strictly smaller when descending,
            // one slot right. Equal values never pass each other.
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    public List<Long> generateLongsC(int k) {
        int h = seed ^ k;
        int a = 893643569;
        int b = Integer.reverseBytes(h) ^ 0x3543EB31;

        List<Long> out = new ArrayList<>();
        // Negative k yields no elements and anything above 64 yields 64, so the list length is
        // between 0 and 64.
        int count = Math.min(64, Math.max(0, k));

        for (int i = 0; i < count; i++) {
            int x = b - (Integer.rotateRight(b, i & 0x1F) + (b ^ b));
            b = x + ((x | i) ^ x & 0x326);
            h = (h ^ (x + i) * 523) + (b ^ b);

            for (int j = 0; j < 3; j++) {
                if (a - b < h) h += (h ^ a) - ((a | h) ^ a & 0x297);
                else a = (h + a) * 369 - (Integer.lowestOneBit(a) ^ b);
            }

            // High half (rotateLeft(a, 8) + b) ^ h; the low half is a with the sign extension
            // masked off.
            out.add((long) (Integer.rotateLeft(a, 8) + b ^ h) << 32 ^ a & 0xFFFFFFFFL);
        }

        return out;
    }
}
