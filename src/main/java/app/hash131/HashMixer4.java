/*
 * Turns strings, int, long, byte and double arrays, 2D int arrays and single ints into hashes,
 * histograms, chunk lists, running-sum streams, sorted or scaled arrays and match indices. Each
 * routine starts from the public seed field plus fixed constants. It then runs its own local state
 * (acc, h1, h2 and temporaries) through xor, add, multiply, shift and rotate steps and reads its
 * result off that state. No routine writes a field, so calls share only seed and may come in any
 * order. Inputs are capped at 64 characters, 32 array elements or 16x16 cells, and null is treated
 * as empty.
 */
package app.hash131;

import app.hash123.MixHasher7;
import java.util.ArrayList;
import java.util.List;

/**
 * 64-bit mixing-hash abstraction
 */
public final class HashMixer4 {
    /**
     * Every method reads this value and none assigns it, so changing it changes all later results.
     * With an unchanged seed and the same arguments, each method apart from the helper call in
     * mixViaHelper returns the same output again.
     */
    public int seed = 331934;
    public final long key;

    public HashMixer4() {
        key = 935056244L;
    }

    // ------------------------------------------------------------------
    // Bit-manipulation heavy methods
    // ------------------------------------------------------------------

    /** Produces a histogram of ten buckets from string, read from the end. */
    public int[] histogramTen(String input) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h1 = 935056884;
        int h2 = bits ^ 0x37bbd5f4;
        String s2 = (input == null) ? "" : input;
        // Only the first 64 characters count. With the reversed index below, a 100-character
        // string is read from index 63 down to 0, and indices 64 to 99 are ignored.
        int len = Math.min(s2.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < len; i++) {
            char ch = s2.charAt(len - 1 - i);
            int t1;
            // Java precedence binds & before ^ and ^ before |, so (h1 | ch) ^ h1 & 0x180 means (h1
            // | ch) ^ (h1 & 0x180). The same reading applies to every mask expression in this
            // class.
            if ((Integer.reverseBytes(h2) ^ h1) >= h2) { t1 = ((h1 | ch) ^ h1 & 0x180) - (h1 ^ h1); }
            else { t1 = h2 ^ h2 & 0x1bd; }
            int t2;
            if (acc - ch >= ch) {
                int t3 = (t1 ^ Integer.reverseBytes(ch)) + ((seed | h1) ^ h1 & 0x49);
                t2 = t3 + ((ch | t3) ^ t3 & 0x1de);
            } else { t2 = t1 - (ch ^ acc); }
            h1 += (h1 | seed) ^ h1 & 0x2b9;
            int or = h1 | h1;
            int t4 = Integer.rotateRight(acc - (seed * h1 + (h1 & 0x123 ^ or)), t2 & 0x1f) ^ t2;
            acc = Integer.rotateRight(t4, h1 & 0x1f);
            h2 = t4 ^ (h1 << (t4 & 0x1f) ^ (or ^ h1 & 0x35d));
            // Clearing the sign bit before % 10 keeps the index in 0..9. A mix of -3 becomes
            // 2147483645 and then 5, where -3 % 10 would be -3 and throw
            // ArrayIndexOutOfBoundsException. + binds before ^, so the mix is (rotateLeft(h1, 28)
            // + h2) ^ acc.
            int idx = ((Integer.rotateLeft(h1, 28) + h2 ^ acc) & 0x7fffffff) % 10;
            // Each character adds a weight of 1 to 4 taken from the low two bits of h2, so the
            // bucket total lies between len and 4 * len. Empty or null input returns ten zeros.
            buckets[idx] = buckets[idx] + ((h2 & 0x3) + 1);
        }
        return buckets;
    }

    /** Produces a hash code by folding a list of longs with rotate/xor. */
    public long hashLongs(long[] values) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int h1 = 935056940;
        int h2 = rev ^ 0x37bbd62c;
        // Null counts as empty and only the first 32 elements are folded. With no elements the
        // loop is skipped and the result comes from the starting state alone.
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            // Folds 64 bits into 32 by xoring the halves: 0x0000000100000002L becomes 1 ^ 2 = 3,
            // so values whose halves are swapped fold alike.
            int vv = (int)(v ^ (v >>> 32));
            int j = 3;
            // The post-decrement test runs the body three times, and inside it j reads 2, 1 and 0.
            while (j-- > 0) {
                int t = h1 - ((Integer.bitCount(vv) ^ h2) - Integer.rotateRight(h1, h1 & 0x1f));
                h1 = t ^ ((seed | t) ^ t & 0x67) + (acc - j);
            }
            int hi = Integer.highestOneBit(h2) ^ acc;
            int t = hi + (acc - vv + (hi + acc) * 169);
            h1 = t - (acc ^ t);
        }
        // << binds before ^ and & before ^, so this is (mix << 32) ^ (h1 & 0xffffffffL). The shift
        // discards the sign extension from the cast, so the upper word is the int mix. The mask
        // keeps h1 from sign-extending into that upper word.
        return (long) (Integer.rotateLeft(h1, 23) ^ acc ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /** Splits a string into chunks based on bit-mask criteria. */
    public String[] splitChunks(String input) {
        int acc = seed;
        int rb = Integer.reverseBytes(acc);
        int h1 = 935057193;
        int h2 = rb ^ 0x37bbd729;
        String s2 = (input == null) ? "" : input;
        // Same 64-character cap as the other string routines; here characters are read forward
        // from index 0.
        int len = Math.min(s2.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s2.charAt(i);
            h1 = h1 * acc + (Integer.bitCount(seed) ^ h2);
            int t = h2 + (h2 * acc ^ Integer.rotateRight(acc, acc & 0x1f));
            int j = 4;
            while (j-- > 0) {
                // Four passes, with j reading 3, 2, 1 and 0. The branch taken can change between
                // passes because the else branch updates acc.
                if (acc * seed > j) { t ^= t + acc; }
                else { acc = (acc ^ Integer.bitCount(seed)) + ((h1 | seed) ^ h1 & 0x184); }
            }
            h2 = t + (acc + acc);
            // The character is appended before the boundary test, so it ends the chunk it closes
            // rather than starting the next one.
            cur.append(ch);
            // A chunk closes when the low three bits of (rotateLeft(h1, 3) - h2) ^ acc are all
            // zero; subtraction binds before ^.
            if (((Integer.rotateLeft(h1, 3) - h2 ^ acc) & 0x7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the unfinished tail, so joining the returned chunks rebuilds the first 64
        // characters. Empty or null input returns an empty array.
        if (cur.length() > 0) { out.add(cur.toString()); }
        return out.toArray(new String[out.size()]);
    }

    /** Mixes an int with masks and rotations. */
    public int mixInt(int v) {
        int h = seed ^ v;
        int h2 = Integer.reverseBytes(h) ^ 0x37bbd4aa;
        // Subtraction binds before ^, so h3 = h ^ ((bitCount(h) ^ h2) - (seed ^ h2)).
        int h3 = h ^ (Integer.bitCount(h) ^ h2) - (seed ^ h2);
        int i = 3;
        // The do-while runs its body with i equal to 3, 2 and 1, then stops when --i reaches 0.
        do {
            if (h3 * i != h2) { h2 = (h2 ^ v) - h2 * 935056554; }
            else { h2 -= Integer.reverse(h2) ^ 0x37bbd4aa; }
        } while (--i > 0);
        int r = Integer.rotateRight(935056554, h3 & 0x1f) ^ h2;
        int m = 1;
        // Starting from m = 1, the post-decrement loop runs exactly once.
        while (m-- > 0) {
            if ((r ^ h3) >= 29) { h3 >>>= h3 & 0x1f; }
            else { h3 ^= Integer.lowestOneBit(935056554) ^ h3; }
        }
        return r ^ (h3 - Integer.rotateLeft(h3, seed & 0x1f) ^ Integer.rotateLeft(935056554, 18));
    }

    /** Splits a string into chunks using hash conditions. */
    public List<String> splitWords(String input) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h1 = 935056352;
        int h2 = bits ^ 0x37bbd3e0;
        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // A fresh two-slot array per character holds the two values whose low five bits set
            // the shift distances in the inner loop.
            int[] parts = new int[2];
            char ch = s.charAt(i);
            acc = Integer.rotateRight(acc, seed & 0x1f);
            int t2 = h2 + acc * h2;
            h1 ^= acc - ch + (seed + h1) * 77;
            parts[0] = acc + t2;
            parts[1] = t2 * ch;
            for (int j = 0; j < 2; j++) {
                // Each pass subtracts (acc << (parts[j] & 31)) ^ (t2 >>> (seed & 31)) from h1.
                // Shifts bind before ^, and >>> fills with zeros regardless of sign.
                h1 -= acc << (parts[j] & 0x1f) ^ t2 >>> (seed & 0x1f);
            }
            h2 = t2 ^ Integer.rotateLeft(t2, h1 & 0x1f);
            cur.append(ch);
            // This splitter tests only bit 1 of the mix, and it returns a mutable list rather than
            // an array.
            if (((Integer.rotateLeft(h1, 7) - h2 ^ acc) & 0x2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the tail chunk so joining the list rebuilds the processed prefix; null or empty
        // input gives an empty list.
        if (cur.length() > 0) { out.add(cur.toString()); }
        return out;
    }

    /** Computes prefix sums of bit-mixed values from the input array. */
    public long[] prefixSums(int[] input) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h1 = 935056736;
        int h2 = bits ^ 0x37bbd560;
        // Null gives a zero-length result; longer arrays are cut to their first 32 elements.
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long cur = 0L;
        for (int i = 0; i < len; i++) {
            int x = input[i];
            h1 ^= h1 ^ h2;
            int j = 4;
            // The do-while makes four passes (j = 4, 3, 2, 1). Each pass updates either h2 or acc
            // depending on how h2 - seed compares with acc at that moment.
            do {
                if (h2 - seed <= acc) { h2 ^= h2 - h2 + (acc + acc) * 191; }
                else { acc ^= (acc + acc) * 765 - (h2 ^ acc); }
            } while (--j > 0);
            int t;
            if ((acc ^ h1) != 0) { t = h2 ^ (x + h1) * 659; }
            else { t = h2 + (h1 - h2 - (acc - seed)); }
            h2 = (seed + h1) * 615;
            acc = acc + (t >>> (t & 0x1f)) + (Integer.lowestOneBit(h2) ^ h1) - (h2 - seed);
            // Adds a 64-bit word laid out as (mix << 32) ^ (h1 & 0xffffffffL) to the running
            // total. Long addition wraps silently on overflow, so totals are kept modulo 2^64.
            cur += (long) (Integer.rotateLeft(h1, 3) - h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
            // out[i] is the sum of the words for elements 0..i. If the first two words were 5 and
            // 7, out would begin 5, 12.
            out[i] = cur;
        }
        return out;
    }

    /** Computes a mixed value for each input slot and returns them sorted. */
    public int[] sortInts(int[] input, boolean descending) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int h1 = 935057097;
        int h2 = rev ^ 0x37bbd6c9;
        // The result has min(input.length, 32) entries, or none for null, and holds mixed values
        // rather than the inputs themselves.
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = input[i];
            int j = 3;
            while (j-- > 0) {
                // The inner loop makes three passes with j reading 2, 1 and 0, and j enters the
                // equality test.
                if ((h1 + j) * 207 == acc) {
                    h2 ^= Integer.bitCount(acc) ^ acc ^ (Integer.reverse(seed) ^ h1);
                } else { h2 -= (h1 | h1) ^ h1 & 0x2ca; }
            }
            int shift = acc & 0x1f;
            int rot = Integer.rotateRight(h1, shift);
            if ((Integer.bitCount(acc) ^ rot) < 10) {
                acc += Integer.rotateLeft(h2, shift) ^ rot - rot;
            } else {
                rot -= acc << (seed & 0x1f);
            }
            int t = h2 + (h2 - acc);
            h1 = rot ^ ((t | t) ^ t & 0x22);
            h2 = t - Integer.rotateRight(h1, acc & 0x1f);
            out[i] = Integer.rotateLeft(h1, 1) + h2 ^ acc;
        }
        int[] arr = out;
        // In-place selection sort over out, which arr only aliases. For each i it finds the
        // extreme of the unsorted tail and swaps it to i; this is O(n^2), but n is at most 32.
        // Ascending [3, 1, 2] becomes [1, 3, 2] after i = 0 and [1, 2, 3] after i = 1.
        for (int i = 0; i < arr.length; i++) {
            int m = i;
            for (int j = i + 1; j < arr.length; j++) {
                // Strict comparison keeps the earliest of equal values as m; descending only flips
                // the direction of the comparison.
                if (descending ? arr[j] > arr[m] : arr[j] < arr[m]) { m = j; }
            }
            int tmp = arr[i]; arr[i] = arr[m]; arr[m] = tmp;
        }
        return arr;
    }

    /** Hashes up to 16x16 cells of a matrix, reading each row from the end. */
    public long hashMatrix(int[][] grid) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int h1 = 935056437;
        int h2 = rev ^ 0x37bbd435;
        // Reads at most 16 rows. A null grid means no rows, and the hash comes from the starting
        // state.
        int m = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < m; i++) {
            int[] row = grid[i];
            // Null rows are skipped without touching the state. Since the row index never enters
            // the mixing, a null row hashes like an absent one.
            if (row == null) { continue; }
            int n = Math.min(row.length, 16);
            for (int j = 0; j < n; j++) {
                // Walks the first 16 columns of the row backwards, from n - 1 down to 0; columns
                // past 16 are ignored.
                int v = grid[i][n - 1 - j];
                acc += h2 ^ Integer.bitCount(seed) ^ (seed + h1) * 839;
                int t = 1;
                while (t-- > 0) {
                    int u = acc - (h1 & 0x333 ^ (h1 | h1) ^ h1 + seed);
                    acc = u + seed * u;
                }
                h2 = (acc + acc) * 645 - seed * acc;
                // Two low bits of a rotation of h1 pick the step. Values 0 and 1 have their own
                // branches, and 2 and 3 share the last.
                int r = Integer.rotateLeft(h1, h1 & 0x1f) & 3;
                if (r == 0) { acc -= acc - seed ^ h1 - v; }
                else if (r == 1) { h2 -= Integer.rotateLeft(h1, v & 0x1f) ^ ((h1 | h1) ^ h1 & 0x61); }
                else { acc -= Integer.rotateRight(acc, seed & 0x1f); }
                h1 ^= h2 * h2 + (h1 + h1) * 65;
            }
        }
        // Same layout as hashLongs: the rotated mix in the upper 32 bits and h1 unsigned in the
        // lower 32.
        return (long) (Integer.rotateLeft(h1, 5) ^ acc ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /** Returns the index of the last element whose mixed state equals target, or -1. */
    public int lastMatchIndex(int[] input, int target) {
        int h = seed ^ target;
        int bits = Integer.bitCount(h);
        int h1 = 935056571;
        int h2 = bits ^ 0x37bbd4bb;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        // Stays -1 when nothing matches, including for null or empty input.
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int x = input[i];
            int k = 1;
            while (k-- > 0) {
                int t = h1 - ((Integer.reverseBytes(seed) ^ h) + (h2 + x) * 861);
                h1 = t - ((h | t) ^ h & 0x286 ^ h + t);
            }
            int r = h1 - h1 & 3;
            if (r == 0) { h2 = h1 + h1 ^ h * seed; }
            else if (r == 2) { h2 = h2 * seed + (h1 ^ x); }
            else if (r != 1) { h1 += h * h2; }
            h1 ^= h2 + x;
            h2 ^= h2 >> (x & 0x1f);
            h = h1 >>> (seed & 0x1f);
            // idx is overwritten on every hit, so the highest matching index among the first 32
            // elements is returned. target both seeds h and serves as the compared value.
            if ((Integer.rotateLeft(h1, 26) ^ h ^ h2) == target) { idx = i; }
        }
        return idx;
    }

    /** Splits a string into chunks by evaluating bit patterns of rotations. */
    public String[] splitByMask(String input) {
        int acc = seed;
        // h1 starts from the bit-reversed seed xored with a constant; there is no separate h2
        // here.
        int h1 = 0x37bbd728 ^ Integer.reverse(acc);
        String s2 = (input == null) ? "" : input;
        int len = Math.min(s2.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s2.charAt(i);
            int t = (h1 + ch) * 953;
            // & binds before ^ and - before ^, so w = acc ^ ((acc | acc) ^ (acc & 0x2a7) ^ (t -
            // acc)).
            int w = acc ^ ((acc | acc) ^ acc & 0x2a7 ^ t - acc);
            int u = 1;
            while (u-- > 0) {
                w = (w ^ (w ^ t ^ t - t)) - (t * t + (t - seed));
            }
            acc = w - (seed + w - (t + h1));
            h1 -= (acc | ch) ^ acc & 0x176;
            int low = Integer.lowestOneBit(acc) ^ h1;
            cur.append(ch);
            // The mask 0x5 tests bits 0 and 2 together; a chunk closes only when both are zero.
            if (((Integer.rotateLeft(low, 25) + h1 ^ acc) & 0x5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the tail, so joining the chunks rebuilds the first 64 characters in order.
        if (cur.length() > 0) { out.add(cur.toString()); }
        return out.toArray(new String[out.size()]);
    }

    /** Splits a string, read from the end, into chunks when accumulated hash hits rotation conditions. */
    public String[] splitAlternate(String input) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h1 = 935056987;
        int h2 = bits ^ 0x37bbd65b;
        String s2 = (input == null) ? "" : input;
        int len = Math.min(s2.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are taken from index len - 1 down to 0, so chunks hold reversed text, and
            // joining them gives the first 64 characters reversed. For example, "abc" could come
            // back as ["cb", "a"].
            char ch = s2.charAt(len - 1 - i);
            int t = acc >>> (ch & 0x1f);
            int u = h1 ^ t << 1;
            acc = t - (Integer.highestOneBit(ch) ^ t ^ Integer.rotateRight(u, h2 & 0x1f));
            h2 -= acc - acc - (u + ch) * 589;
            h1 = u + (h2 + seed) * 487;
            // Multiplication wraps, and the else branch runs only when (acc + h1) * 619 lands
            // exactly on h2.
            if ((acc + h1) * 619 != h2) {
                int w = acc - (seed + h2);
                acc = w + (w + w);
            } else { h1 -= h2 * h2; }
            cur.append(ch);
            // Low two bits of rotateLeft(h1, 13) ^ acc ^ h2 decide the boundary; the current
            // character ends the chunk.
            if (((Integer.rotateLeft(h1, 13) ^ acc ^ h2) & 0x3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) { out.add(cur.toString()); }
        return out.toArray(new String[out.size()]);
    }

    /** Applies a transform to bytes and returns the transformed values. */
    public byte[] transformBytes(byte[] input, int sign) {
        // sign is folded into the starting state through t, so the same bytes with a different
        // sign give different output. t is reassigned in the inner loop later.
        int t = sign ^ seed;
        int rb = Integer.reverseBytes(t);
        int h1 = 935057095;
        int h2 = rb ^ 0x37bbd6c7;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            h2 -= h1 - seed;
            // b is a signed byte, so values above 0x7f enter the arithmetic as negatives; for
            // example, (byte) 0xff is -1.
            int u = h1 + (h1 * t + (h2 + b) * 601);
            Integer.lowestOneBit(u);
            Integer.bitCount(b);
            for (int j = 0; j < 2; j++) {
                h2 ^= t + u ^ u - seed;
            }
            h1 = u ^ (Integer.reverseBytes(u) ^ t);
            int m = 4;
            while (m-- > 0) {
                // Four passes; each one either rotates h1 into t or shifts h1 into h2, depending
                // on how h1 ^ t compares with h2.
                if ((h1 ^ t) < h2) { t = Integer.rotateLeft(h1, b & 0x1f); }
                else { h2 = h1 >> (t & 0x1f); }
            }
            // The cast keeps only the low eight bits of (rotateLeft(h1, 30) - h2) ^ t. The output
            // has min(input.length, 32) bytes.
            out[i] = (byte) (Integer.rotateLeft(h1, 30) - h2 ^ t);
        }
        return out;
    }

    /** Folds characters, read from the end, to a bounded range and returns processed string. */
    public String mixString(String input) {
        int acc = seed;
        int rb = Integer.reverseBytes(acc);
        int h1 = 935056400;
        int h2 = rb ^ 0x37bbd410;
        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads the 64-character prefix from its last character back to index 0, so the output
            // string follows that reversed order.
            char ch = s.charAt(len - 1 - i);
            int t1 = h2 ^ ((acc | ch) ^ acc & 0x97);
            int t2 = acc - (Integer.rotateLeft(acc, ch & 0x1f) ^ seed * acc);
            int k = 2;
            while (k-- > 0) {
                // Two passes with k reading 1 then 0. The branch either shrinks h1 by h1 * t1 or
                // rebuilds t2 from t1 and h1.
                if ((h1 + k) * 651 <= t2) { h1 -= h1 * t1; }
                else { t2 = t1 ^ h1 ^ ((t1 | h1) ^ t1 & 0x90); }
            }
            int shift = h1 & 0x1f;
            h2 = t1 - ((t2 << shift) + (h1 + t2));
            acc = h1 - t2;
            Integer.rotateRight(h1, acc & 0x1f);
            for (int j = 0; j < 2; j++) {
                h2 ^= Integer.rotateRight(acc, shift);
            }
            // Masking to six bits and adding 32 keeps each output char in 32..95, the printable
            // ASCII run from space to underscore. A mix of 70 gives 70 & 63 = 6, so char 38, an
            // ampersand. The output length equals the number of characters read.
            out.append((char) (((Integer.rotateLeft(h1, 1) - h2 ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Mixes the gcd of the offset inputs with the mixing state. */
    public long gcdMix(int a, int b) {
        // h itself is symmetric in a and b, but m1 and the gcd offsets below read a and b
        // separately, so swapping them can change the result.
        int h = a ^ b ^ seed;
        int h2 = Integer.bitCount(h) ^ 0x37bbd6f2;
        int h3 = 935057138 + (h - h2);
        int k = 3;
        // The do-while makes three passes (k = 3, 2, 1), rotating h by distances drawn from h2 and
        // from seed.
        do {
            h2 -= Integer.rotateLeft(h, h2 & 0x1f);
            h3 += Integer.rotateRight(h, seed & 0x1f);
        } while (--k > 0);
        int m1 = h + ((h2 + a) * 503 ^ (Integer.highestOneBit(h3) ^ h));
        int m2 = h3 ^ (Integer.lowestOneBit(a) ^ m1) - (h3 << (h2 & 0x1f));
        int m3 = h2 + (h2 ^ m2);
        // Widening to long before Math.abs avoids overflow at Integer.MIN_VALUE, which gives
        // 2147483648. Adding the low byte of m1 plus 1 makes ax at least 1, and ay is at least 1
        // the same way, so the loop never divides by zero.
        long ax = Math.abs((long) a) + (m1 & 0xff) + 1L;
        long ay = Math.abs((long) b) + (m2 & 0xff) + 1L;
        // Euclid's remainder loop leaves the gcd in ax. From (12, 8) it steps to (8, 4), then (4,
        // 0), and stops with 4.
        while (ay != 0) {
            long tmpL = ax % ay;
            ax = ay;
            ay = tmpL;
        }
        // The int mix is sign-extended to long before the xor, so a negative mix also flips all
        // upper 32 bits of the gcd.
        return ax ^ (m1 ^ Integer.rotateLeft(m2, 9) ^ m3);
    }

    /** Returns the index of the last element whose mixed state equals target, or -1. */
    public int lastMatchPosition(int[] input, int target) {
        int x = seed ^ target;
        int rb = Integer.reverseBytes(x);
        int h1 = 935057192;
        int k = rb ^ 0x37bbd728;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = input[i];
            // Subtraction binds before ^, so x becomes (k - x) ^ (x ^ x), which reduces to k - x.
            x = k - x ^ (x ^ x);
            int t2 = h1 - (Integer.rotateLeft(x, x & 0x1f) ^ (h1 ^ v));
            k = ((k ^ (v + x ^ Integer.rotateLeft(k, k & 0x1f))) + x) * 309;
            int s = 2;
            do {
                t2 ^= seed * t2 - (x - k);
                k ^= k * s ^ k + t2;
            } while (--s > 0);
            h1 = t2 ^ ((k | x) ^ k & 0x0b);
            // Every match overwrites idx, so the last matching position among the first 32
            // elements wins; -1 means none.
            if ((Integer.rotateLeft(h1, 16) + k ^ x) == target) { idx = i; }
        }
        return idx;
    }

    /** Maps doubles to scaled doubles using mixing state. */
    public double[] scaleDoubles(double[] input) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int h1 = 935056938;
        int h2 = rev ^ 0x37bbd62a;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE-754 pattern. 1.0, whose pattern is
            // 0x3FF0000000000000, feeds 0 here.
            int bits = (int) Double.doubleToLongBits(input[i]);
            if (h1 - seed < h1) {
                h2 = h2 - ((h1 | h1) ^ h1 & 0x119) - (((bits | acc) ^ acc & 0x32b) - acc * h1);
            } else {
                h1 = (Integer.lowestOneBit(h1) ^ acc) + (bits + h1);
            }
            acc += Integer.bitCount(h1) ^ h1;
            int mix = Integer.bitCount(h2) ^ acc;
            int shift = acc & 0x1f;
            h2 = h2 - (mix - (h1 >>> shift)) + Integer.rotateLeft(acc, shift);
            int t = h1 ^ (h2 ^ h2) - (h1 ^ acc);
            h1 = t ^ (t ^ acc);
            // The factor (mix & 0x7f) + 1 lies in 1..128, and the divisor |h2| + 1 is at least 1;
            // h2 is widened to double first so Integer.MIN_VALUE cannot overflow. Thus |out[i]| is
            // at most 128 * |input[i]|, zero stays zero and NaN stays NaN. Input 2.0 with mix 3
            // and h2 = -3 gives 2.0 * 4 / 4 = 2.0.
            out[i] = input[i] * (((Integer.rotateLeft(h1, 30) ^ acc ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /** Hashes a 2D grid by combining rows and columns with xor/add/rotate. */
    public long hashGrid(int[][] grid) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h1 = 935056857;
        int h2 = bits ^ 0x37bbd5d9;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = grid[i];
            // Null rows are skipped with the state unchanged; at most 16 rows and 16 columns per
            // row are read.
            if (r == null) { continue; }
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                // Columns are read from cols - 1 down to 0.
                int vv = grid[i][cols - 1 - j];
                int mix = h1 - (h1 - acc + (h1 >> (h1 & 0x1f)));
                int t = 4;
                // Four passes that rotate h2 both ways by seed's low five bits and rebuild acc
                // from shifts of h2 and mix.
                while (t-- > 0) {
                    h2 = Integer.rotateRight(h2, seed & 0x1f) - Integer.rotateLeft(h2, seed & 0x1f);
                    acc = (h2 << (mix & 0x1f)) - (mix << (h2 & 0x1f));
                }
                h1 = mix + Integer.rotateLeft(acc, vv & 0x1f);
                h2 += vv * h2 - Integer.rotateLeft(acc, seed & 0x1f);
            }
        }
        // Same 64-bit layout as the other hashes: the rotated mix in the upper word and h1
        // unsigned in the lower word.
        return (long) (Integer.rotateLeft(h1, 19) ^ acc ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /** Returns a seven-bin histogram using mixed hashing and modulo. */
    public int[] histogramSeven(String input) {
        int acc = seed;
        int rb = Integer.reverseBytes(acc);
        int h1 = 935056922;
        int h2 = rb ^ 0x37bbd61a;
        String s2 = (input == null) ? "" : input;
        int len = Math.min(s2.length(), 64);
        int[] out = new int[7];
        for (int i = 0; i < len; i++) {
            // The 64-character prefix is read from its end back to index 0.
            char ch = s2.charAt(len - 1 - i);
            h1 += h1 * seed;
            // Additive terms bind before ^, so t = acc ^ (seed + h2 - rotateRight(h1, ch & 31)).
            int t = acc ^ seed + h2 - Integer.rotateRight(h1, ch & 0x1f);
            acc = t - (h2 + ch + (Integer.reverseBytes(t) ^ h2));
            int u = h2 - ((seed | h1) ^ h1 & 0xb2 ^ acc * h2);
            h2 = u - Integer.rotateLeft(u, u & 0x1f);
            // The addition happens before the mask, so sel = (h2 + acc) & 3. Values 2 and 3 share
            // the last branch.
            int sel = h2 + acc & 3;
            if (sel == 0) { acc += h2 ^ acc; }
            else if (sel == 1) { acc = (h1 | ch) ^ h1 & 0x351; }
            else { h2 ^= (acc | h2) ^ acc & 0x4b; }
            int mix = Integer.rotateLeft(h1, 10) ^ acc ^ h2;
            // The index (mix & 0x7fffffff) % 7 lies in 0..6, and the weight of 1..4 comes from the
            // low bits of h2.
            out[(mix & 0x7fffffff) % 7] += (h2 & 0x3) + 1;
        }
        return out;
    }

    /** Returns a four-bin histogram using mixed hashing and modulo. */
    public int[] histogramFour(String input) {
        int rev = Integer.reverse(seed);
        int h1 = 935056819;
        int h2 = rev ^ 0x37bbd5b3;
        String s2 = (input == null) ? "" : input;
        // Forward read of at most 64 characters; null or empty input returns four zeros.
        int len = Math.min(s2.length(), 64);
        int[] out = new int[4];
        for (int i = 0; i < len; i++) {
            char ch = s2.charAt(i);
            int x = h1 >>> (h2 & 0x1f);
            int y = h1 ^ Integer.rotateLeft(x, ch & 0x1f);
            int k = 3;
            // Three passes that feed x, y and ch into h2 and pull h2 back into x.
            while (k-- > 0) {
                h2 ^= x + seed ^ y - ch;
                x -= h2 - seed;
            }
            h1 = y ^ (Integer.highestOneBit(seed) ^ x) + (x + h2) * 165;
            h2 = h2 & 0x94 ^ (h2 | h1);
            int s3 = Integer.rotateLeft(h1, 7) - h2 ^ x;
            // Clearing the sign bit keeps the index in 0..3 before adding the weight of 1 to 4.
            out[(s3 & 0x7fffffff) % 4] += (h2 & 0x3) + 1;
        }
        return out;
    }

    /** Folds a two-level nested array into a hash. */
    public long hashNested(int[][] nested) {
        int acc = seed;
        int rb = Integer.reverseBytes(acc);
        int h1 = 935057108;
        int h2 = rb ^ 0x37bbd6d4;
        int m = (nested == null) ? 0 : Math.min(nested.length, 16);
        for (int i = 0; i < m; i++) {
            int[] r = nested[i];
            // Null rows are skipped, and at most 16 rows of 16 entries are read, each row from its
            // end.
            if (r == null) { continue; }
            int n = Math.min(r.length, 16);
            for (int j = 0; j < n; j++) {
                int v = nested[i][n - 1 - j];
                int s;
                // h1 - seed equals h1 only when seed is 0, so this branch depends on the field
                // value alone.
                if (h1 - seed == h1) {
                    int u = h1 - ((acc + v) * 73 - (acc + acc));
                    s = u ^ Integer.rotateLeft(h2, u & 0x1f);
                } else {
                    s = h1 + acc ^ (seed ^ h2);
                }
                int t = acc - (h2 + acc) * 419;
                acc = t + ((s >> (h2 & 0x1f)) - (Integer.highestOneBit(h2) ^ t));
                h1 = Integer.lowestOneBit(seed) ^ h2;
                Integer.highestOneBit(v);
                // Three passes, each subtracting ((seed | acc) ^ (acc & 0x308)) - (h1 ^ acc) from
                // acc.
                for (int k = 0; k < 3; k++) {
                    acc -= ((seed | acc) ^ acc & 0x308) - (h1 ^ acc);
                }
                h2 += acc;
            }
        }
        // + binds before ^, so the upper word is (rotateLeft(h1, 14) + h2) ^ acc, and the lower
        // word is h1 unsigned.
        return (long) (Integer.rotateLeft(h1, 14) + h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
    }

    /** Mixes a single integer. */
    public int mixValue(int v) {
        int h = seed ^ v;
        int h2 = Integer.reverseBytes(h) ^ 0x37bbd3d9;
        // Four passes, each subtracting (h | h) ^ (h & 0x2fe) from h.
        for (int i = 0; i < 4; i++) { h -= (h | h) ^ h & 0x2fe; }
        int t0 = 935056345 + h2 * v;
        int t1 = h + (Integer.reverse(t0) ^ h ^ h2 + v);
        int t2 = t1 ^ t1 - t0;
        int t3 = h2 - ((seed ^ t2) - ((v | t2) ^ t2 & 0x2b7));
        // Subtraction binds before ^, so the result is (rotateLeft(t0, 17) - t3) ^ t2.
        return Integer.rotateLeft(t0, 17) - t3 ^ t2;
    }

    /** Mixes two integers via gcd-like loop producing a hash. */
    public long gcdHash(int a, int b) {
        int[] parts = new int[4];
        int h = a ^ b ^ seed;
        int h2 = Integer.reverse(h) ^ 0x37bbd3de;
        int h3 = h2 ^ 935056350 - h2;
        // parts[0] and parts[2] both hold h3 * 935056350 as computed here. The loop below xors h3
        // with h minus each part in order 0..3.
        int first = parts[0] = h3 * 935056350;
        parts[1] = h << (seed & 0x1f);
        parts[2] = first;
        parts[3] = (0x37bbd3de | h) ^ 0x218;
        for (int i = 0; i < 4; i++) {
            h3 ^= h - parts[i];
        }
        int t = 0x37bbd3de ^ (h3 ^ seed ^ h3 + h);
        int u = h3 ^ seed * h;
        for (int i = 0; i < 4; i++) {
            // Each pass sets u to h, since u += h - u, while t loses u * i for i = 0..3.
            u += h - u;
            t -= u * i;
        }
        // As in gcdMix, widening before Math.abs and adding 1 keep both operands at least 1. The
        // offsets come from the low bytes of h and t.
        long gcd = Math.abs((long) a) + (h & 0xff) + 1L;
        long y2 = Math.abs((long) b) + (t & 0xff) + 1L;
        while (y2 != 0) {
            long tmp = gcd % y2;
            gcd = y2;
            y2 = tmp;
        }
        // Subtraction binds before ^: gcd ^ (h ^ (rotateLeft(t, 18) - u)), with the int
        // sign-extended to long.
        return gcd ^ (h ^ Integer.rotateLeft(t, 18) - u);
    }

    /** Produces an eleven-bin histogram. */
    public int[] histogramEleven(String input) {
        int rev = Integer.reverse(seed);
        int h1 = 935056851;
        int h2 = rev ^ 0x37bbd5d3;
        String s2 = (input == null) ? "" : input;
        int len = Math.min(s2.length(), 64);
        int[] out = new int[11];
        for (int i = 0; i < len; i++) {
            char ch = s2.charAt(i);
            Integer.lowestOneBit(ch);
            int t = h2 - h1;
            int u = h1 - h1 * h2;
            h2 -= (t + t) * 459;
            int w = u + u;
            // sel 1 leaves h2 as it is, 0 has its own update, and 2 and 3 share the last one.
            int sel = w & 3;
            if (sel == 0) { h2 ^= t - u ^ h2 + h2; }
            else if (sel != 1) { h2 = (Integer.reverse(ch) ^ t) + w * 349; }
            h1 = Integer.highestOneBit(seed) ^ t;
            int mix = Integer.rotateLeft(h1, 5) ^ t ^ h2;
            // The index (mix & 0x7fffffff) % 11 lies in 0..10, and each character adds a weight of
            // 1 to 4.
            out[(mix & 0x7fffffff) % 11] += ((h2 & 3) + 1);
        }
        return out;
    }

    /** Splits into chunks when a mixed hash hits specific phases. */
    public String[] splitOnBoundary(String input) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h1 = 935057133;
        int h2 = bits ^ 0x37bbd6ed;
        String s2 = (input == null) ? "" : input;
        int len = Math.min(s2.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s2.charAt(i);
            // Two passes that fold acc into h2 and rebuild acc from h2 and its own bit count.
            for (int o = 0; o < 2; o++) {
                h2 += acc + acc;
                acc = Integer.bitCount(acc) ^ h2;
            }
            int t = acc ^ h2;
            int u = h2 ^ Integer.rotateRight(h1, ch & 0x1f);
            h2 = u - ((Integer.lowestOneBit(h1) ^ h1) + (h1 ^ u));
            // h1 is xored with (seed | t) ^ (t & 0x2aa) ^ (h1 >> (h2 & 31)); the arithmetic shift
            // copies h1's sign bit.
            h1 ^= (seed | t) ^ t & 0x2aa ^ h1 >> (h2 & 0x1f);
            acc = t ^ Integer.bitCount(h1);
            cur.append(ch);
            // A chunk closes when the low three bits of (rotateLeft(h1, 2) + h2) ^ acc are zero.
            if (((Integer.rotateLeft(h1, 2) + h2 ^ acc) & 0x7) == 0) {
                segs.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the tail so joining the chunks rebuilds the first 64 characters.
        if (cur.length() > 0) { segs.add(cur.toString()); }
        return segs.toArray(new String[segs.size()]);
    }

    /** Mixes via a helper's result and returns final value. */
    public int mixViaHelper(int v) {
        // A new MixHasher7 is created on every call. All later steps read its foldInt result
        // rather than v.
        MixHasher7 mixer = new MixHasher7();
        int helper = mixer.foldInt(v);

        int h = seed ^ helper;
        int bits = Integer.bitCount(h);
        int h1 = 935056674;
        int h2 = bits ^ 0x37bbd522;
        for (int i = 0; i < 2; i++) {
            // Two passes xoring h1 with (seed | h1) ^ (h1 & 0x3dc).
            h1 ^= (seed | h1) ^ h1 & 0x3dc;
        }
        int t = h2 ^ ((h1 | h) ^ h1 & 0x142) + Integer.rotateLeft(h2, seed & 0x1f);
        int u = h1 ^ (Integer.reverse(h) ^ h) + (Integer.bitCount(t) ^ h);
        return Integer.rotateLeft(helper ^ u ^ u, 28) ^ h ^ (t ^ t * h + (t >>> (u & 0x1f)) ^ (h + helper) * 325);
    }

    /** Folds a long[] by right-to-left mixing operations. */
    public long hashLongsReverse(long[] values) {
        int acc = seed;
        int rb = Integer.reverseBytes(acc);
        int h1 = 935057204;
        int h2 = rb ^ 0x37bbd734;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            // Elements are visited from index len - 1 down to 0 within the first 32.
            long v = values[len - 1 - i];
            int t = h1 + (h1 + h1) * 811;
            int u = t ^ h2 << (t & 0x1f);
            // Two low bits of reverse(acc) ^ h2 choose one of four updates. acc is never
            // reassigned in this loop, so it stays equal to seed.
            int bt = (Integer.reverse(acc) ^ h2) & 3;
            if (bt == 0) {
                h2 = u - h2;
                h2 ^= seed ^ acc;
            }
            else if (bt == 1) { h2 = h2 * h2 ^ Integer.rotateLeft(u, h2 & 0x1f); }
            else if (bt == 2) { u += (seed + h2) * 809 ^ acc >>> (h2 & 0x1f); }
            else { h2 ^= (seed + u) * 681 ^ h2 >>> (h2 & 0x1f); }
            h1 = u + h2;
        }
        // + binds before ^, so the upper word is (rotateLeft(h1, 13) + h2) ^ acc; the lower word
        // is h1 unsigned.
        return (long) (Integer.rotateLeft(h1, 13) + h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
    }

    /** Mixes a seed once per character of a string, up to 64 characters. */
    public int hashStringWithSeed(String input, int seed2) {
        // Only the xor of seed2 and seed matters, so seed2 = 1 with seed 2 starts like seed2 = 2
        // with seed 1.
        int h = seed2 ^ seed;
        int rb = Integer.reverseBytes(h);
        int h1 = 935056668;
        int h2 = rb ^ 0x37bbd51c;
        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);
        // The loop runs once per character of the first 64, so longer strings do not add passes.
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            int t = h * h1;
            h1 -= (t + h1) * 417;
            int k = 4;
            // Four passes with k reading 3, 2, 1 and 0; when the else branch runs, k enters step.
            while (k-- > 0) {
                int step;
                if (h1 + h1 == h) {
                    step = (h + h1) * 129;
                } else {
                    h1 ^= h;
                    step = t ^ k;
                }
                h1 += step;
            }
            h2 = seed * h;
        }
        // Subtraction binds before ^, so the result is (rotateLeft(h1, 24) - h2) ^ h.
        return Integer.rotateLeft(h1, 24) - h2 ^ h;
    }

    /** Splits after particular bit patterns discovered via mixing. */
    public String[] splitAtMarks(String input) {
        int acc = seed;
        int rb = Integer.reverseBytes(acc);
        int h1 = 935056762;
        int h2 = rb ^ 0x37bbd57a;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = h1 - acc;
            int z = t - t;
            int w = acc + ((acc | acc) ^ acc & 0x2b);
            int sel = z * ch & 3;
            if (sel == 0) {
                h2 -= w - w ^ w + ch;
            } else if (sel == 3) {
                h2 = z - w - w * h2;
            } else if (sel != 1 && sel != 2) {
                h2 = Integer.rotateLeft(w, z & 0x1f) ^ h2;
            }
            int half = z >> (z & 0x1f);
            acc = half + half;
            h1 = (h2 + acc) * 121 - (h2 + ch);
            for (int k = 0; k < 2; k++) {
                // Each pass clears the highest set bit of h1, so two passes clear the top two.
                // 0b1011 becomes 0b0011, and 0 stays 0.
                h1 ^= Integer.highestOneBit(h1);
            }
            cur.append(ch);
            // A chunk closes when the low two bits of (rotateLeft(h1, 1) - h2) ^ acc are zero.
            if (((Integer.rotateLeft(h1, 1) - h2 ^ acc) & 3) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the tail chunk so no processed character is dropped.
        if (cur.length() > 0) { res.add(cur.toString()); }
        return res.toArray(new String[res.size()]);
    }

    /** Mixes a single integer through shifts, rotations and a four-way branch. */
    public int scrambleInt(int v) {
        int h = seed ^ v;
        int h2 = 0x37bbd4f4 ^ Integer.reverseBytes(h);
        int t = h - h2;
        // shift is the low five bits of v and is reused for several shifts and rotations below.
        int shift = v & 0x1f;
        int h3 = t + ((h >> shift) + Integer.rotateLeft(t, t & 0x1f));
        int k = 3;
        // Three passes that alternate updating h from h3 and h3 from h.
        while (k-- > 0) {
            h -= (seed + h) * 371 ^ (Integer.bitCount(h2) ^ h3);
            h3 = Integer.lowestOneBit(h3) ^ h2 ^ seed + h;
        }
        int h4 = h >> shift ^ h + h3;
        // & binds before ^, so sel = 3 & ((h4 | h3) ^ (h4 & 0x360)), choosing one of four updates.
        int sel = 3 & ((h4 | h3) ^ h4 & 0x360);
        if (sel == 0) { h2 = Integer.lowestOneBit(h3) ^ h4 ^ h3 - h3; }
        else if (sel == 1) { h4 = h3 - h4; }
        else if (sel == 2) { h4 -= ((h4 | h2) ^ h4 & 0x23c) - (h2 - h4); }
        else { h3 += (h3 ^ h3) + (h2 << shift); }
        int r = Integer.rotateRight(h2, h3 & 0x1f) ^ h3 - h4;
        int r2 = r - (Integer.rotateRight(h3, shift) - (r ^ r));
        // + binds before ^, so the result is (rotateLeft(h3, 13) + r2) ^ h4.
        return Integer.rotateLeft(h3, 13) + r2 ^ h4;
    }

    /** Mixes two integers into one. */
    public int combineInts(int a, int b) {
        int h = b ^ a ^ seed;
        int h2 = Integer.reverseBytes(h) ^ 0x37bbd752;
        int t;
        // The first branch also updates h2 before t is taken from the constant shifted by h2's low
        // five bits.
        if ((h2 ^ a) >= 2) {
            h2 -= (h ^ seed) + (935057234 >>> (h2 & 0x1f));
            t = 935057234 >>> (h2 & 0x1f);
        } else {
            t = h >>> (h & 0x1f);
        }
        // sel depends only on seed, not on a or b, so every call with the same seed takes the same
        // path here; only sel == 1 alters h2.
        int sel = Integer.rotateRight(935057234, seed & 0x1f) & 3;
        if (sel == 1) {
            h2 += (seed + h2) * 961 ^ t >>> (t & 0x1f);
        } else if (sel == 3) {
            Integer.rotateRight(h2, h2 & 0x1f);
        }
        int u = t ^ h2 * a + (a + t) * 193;
        int w = h2 - (h2 - u);
        return u ^ Integer.rotateLeft(u - u, 27) - w;
    }

    /** Produces a 64-bit prefix hash stream. */
    public long[] prefixHashes(int[] input) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int h1 = 935056604;
        int h2 = rev ^ 0x37bbd4dc;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long cur = 0L;
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int j = 3;
            // The do-while makes three passes with j equal to 3, 2 and 1, and j scales h1 in the
            // acc update.
            do {
                h2 ^= h1 - h2;
                acc -= h1 * j ^ Integer.rotateRight(acc, seed & 0x1f);
            } while (--j > 0);
            h1 -= (h1 >>> (seed & 0x1f)) - (h2 + h1);
            int t = h2 ^ (h2 ^ v) ^ (h1 - v ^ ((h1 | acc) ^ h1 & 0x17e));
            acc -= (seed + t) * 459 - (t & 0x273 ^ (t | acc));
            h2 = (acc + h1) * 715;
            // Running 64-bit sum of (mix << 32) ^ (h1 & 0xffffffffL) words; it wraps modulo 2^64
            // on overflow.
            cur += (long) (Integer.rotateLeft(h1, 25) ^ acc ^ h2) << 32 ^ h1 & 0xffffffffL;
            // out[i] holds the total for elements 0..i, so the stream has min(input.length, 32)
            // entries.
            out[i] = cur;
        }
        return out;
    }

    /** Mixes a single integer through shifts and rotations. */
    public int mixTail(int v) {
        int x = seed ^ v;
        int h = Integer.reverseBytes(x) ^ 0x37bbd42a;
        int h2 = 0x37bbd42a ^ Integer.highestOneBit(h);
        // Additive terms bind before ^, so t = x ^ (h - ((x | x) ^ (x & 3)) + 3 * h2), with h2 +
        // (h2 + h2) wrapping like 3 * h2.
        int t = x ^ h - ((x | x) ^ x & 3) + h2 + (h2 + h2);
        // Shifts t left by seed's low five bits. With the default seed 331934 that distance is 30,
        // leaving only t's low two bits.
        int u = t << (seed & 0x1f);
        int w = h2 + ((u + t) * 353 ^ ((h2 | u) ^ h2 & 0x329));
        int y = u + ((Integer.reverseBytes(v) ^ w) - (t - t));
        return t ^ t ^ Integer.rotateLeft(w, 16) + y;
    }
}
