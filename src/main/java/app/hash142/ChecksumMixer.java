/*
 * Turns arrays, strings, maps and single numbers into scrambled numbers, bytes, bucket counts,
 * rewritten keys or split pieces, all deterministically. Each method mixes the shared seed field
 * into local running variables. The array, string and map methods carry those variables through a
 * loop, so each element's result depends on the elements before it. No method writes seed or keeps
 * anything between calls, so the same seed and input give the same output. Arrays are capped at 32
 * elements, strings at 64 characters and grids at 16 by 16, and a null array, string or map is
 * treated as empty.
 */
package app.hash142;

import app.hash53.MixHasher2;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Methods only read seed and otherwise work on locals and their arguments, so one call does not
 * change the result of another.
 */
public final class ChecksumMixer {
    /**
     * Read by every method as the starting point of its mixing. It is public and non-final, so
     * assigning it after construction changes every later result.
     */
    public int seed;
    public final long salt;

    /**
     * Fixes seed and salt to constants, so every instance built this way gives identical outputs
     * for identical inputs.
     */
    public ChecksumMixer() {
        this.seed = 822284;
        this.salt = 725492861L;
    }

    /**
     * Scales each of the first 32 values by a factor taken from the running state. The output has
     * the same capped length, and null gives an empty array.
     */
    public double[] mixDoubles(double[] values) {
        int acc = seed;
        int i = Integer.reverse(acc) ^ 0x2b3e25c1;
        // Elements past index 31 are ignored, so out can be shorter than values.
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // Only the low 32 bits of the IEEE 754 bit pattern feed the mix. For example, 1.0 has
            // all-zero low bits, so b is 0 for it and for any value that differs only in the high
            // word.
            int b = (int) Double.doubleToLongBits(values[idx]);
            // Two fixed rounds advance i and acc before the element is folded in, so the state
            // keeps changing even when b repeats.
            for (int k = 0; k < 2; k++) {
                i ^= -725493185 + i;
                acc += 725493185 - i;
            }
            int t = acc ^ ((i | acc) ^ i & 0x2a4 ^ (0x2b3e25c1 ^ b));
            int u = (t + t) * 889;
            int v = u - (139619945 + u);
            int w = v ^ (725493185 + v) * 545;
            // acc is rebuilt from i, b and w, so the next element's factor depends on this one.
            acc = Integer.rotateRight(725493185, w + (i * b - (Integer.highestOneBit(b) ^ w)) & 0x1f)
                    - (Integer.bitCount(seed) ^ i) ^ Integer.rotateLeft(i, b & 0x1f);
            // The multiplier is the low 7 bits of the mix plus one, so it lies in 1 to 128, and
            // the divisor |i| + 1 is at least 1, so there is no division by zero. For example,
            // value 2.0 with mixed bits 3 and i = -4 gives 2.0 * 4 / 5 = 1.6. Widening to double
            // before Math.abs keeps Integer.MIN_VALUE from staying negative. NaN stays NaN and
            // infinities stay infinite.
            out[idx] = values[idx] * (((Integer.rotateLeft(725493185, 19) ^ acc ^ i) & 0x7f) + 1.0)
                    / (Math.abs((double) i) + 1.0);
        }
        return out;
    }

    /**
     * Counts the first 64 characters into 11 weighted buckets, with each character adding 1 to 4
     * to one bucket chosen by the running state. The bucket total therefore lies between n and 4n,
     * and a null or empty string gives all zeros.
     */
    public int[] stringBuckets11(String text) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int i = 725493163;
        int j = reversed ^ 0x2b3e25ab;
        if (text == null) {
            text = "";
        }
        // Characters past index 63 are ignored.
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[11];
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(idx);
            int sd = seed;
            // The product can overflow, so the branch depends on wrapped int arithmetic rather
            // than on the plain sign of acc + seed.
            if ((acc + sd) * 555 <= 7) {
                i += (i | acc) ^ i & 0xa3;
            } else {
                j = (acc + 1) * 591;
            }
            int t = (j - (j * i - (i >> (j & 0x1f)))) * i;
            int u = i ^ (c ^ t);
            j = Integer.rotateLeft(t, sd & 0x1f);
            i = u ^ (j + acc) * 955;
            // Masking with 0x7fffffff clears the sign bit before the remainder, which keeps the
            // index in 0..10. For example, a mix of -5 becomes 2147483643, and 2147483643 % 11 =
            // 8. The weight (j & 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(i, 8) ^ acc ^ j) & 0x7fffffff) % 11] += (j & 3) + 1;
        }
        return buckets;
    }

    /**
     * Copies each entry into a new insertion-ordered map under a derived key made of the salt
     * prefix, the original key and a hex suffix from the running state. The state advances per
     * entry, so a key's suffix depends on the entries visited before it, and the source map's
     * iteration order changes the result.
     */
    public Map<String, String> rekeyMap(Map<String, String> source, String salt) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int i = 725493233;
        int j = reversed ^ 0x2b3e25f1;
        Map<String, String> out = new LinkedHashMap<>();
        // A null source gives an empty map, and a null salt becomes an empty prefix.
        if (source == null) {
            return out;
        }
        String pre = salt == null ? "" : salt;
        for (Map.Entry<String, String> e : source.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            // The mode comes from the low two bits, so one of cases 0 to 3 runs per entry.
            int mode = (Integer.reverseBytes(i) ^ acc) & 3;
            int t;
            switch (mode) {
                case 0 -> t = j ^ acc * i;
                case 1 -> t = j * acc + (i + i);
                case 2 -> t = j ^ ((j | acc) ^ j & 0x3be);
                case 3 -> t = (j & 0x100 ^ (seed | j)) + (i ^ acc);
                default -> t = j + i;
            }
            // Folding hash into j makes the suffix depend on the key text as well as on its
            // position.
            j = t + (i * t + (acc - hash));
            int sd = seed;
            acc -= i >>> (sd & 0x1f);
            i -= (sd + j) * 167;
            // Integer.toHexString writes the unsigned value without leading zeros, so the suffix
            // is 1 to 8 characters long. When two generated keys collide, the later entry replaces
            // the earlier one. Null values are stored as "null".
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(i, 2) - j ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts the first 32 strings under keys built from the trimmed text plus a hex tag from the
     * running state. Equal keys accumulate, so the counts add up to the number of strings
     * processed.
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int i = 725493444;
        int j = reversed ^ 0x2b3e26c4;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = items[idx];
            // A null string hashes as 0 and contributes an empty prefix to its key.
            int h = s == null ? 0 : s.hashCode();
            acc -= acc ^ i;
            // result unused
            Integer.reverseBytes(h);
            // Four rounds feed acc back into itself through a rotation of j by acc's own low five
            // bits.
            for (int k = 0; k < 4; k++) {
                acc -= i + i ^ Integer.rotateRight(j, acc & 0x1f);
            }
            j += i - seed;
            i = (i ^ ((h + i) * 981 ^ (acc + i) * 493)) + (acc + acc - (Integer.highestOneBit(j) ^ acc));
            String s2 = items[idx];
            // The tag is masked to five bits, so it is 0 to 1f in hex. For example, " ab " with
            // tag 26 gives the key "ab1a".
            String key = (s2 == null ? "" : s2.trim()) + Integer.toHexString((Integer.rotateLeft(i, 30) ^ acc ^ j) & 0x1f);
            // getOrDefault starts a new key at 0, so its first occurrence stores 1. The
            // LinkedHashMap keeps keys in first-seen order.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Mixes one int with seed into another int without looping over input. Each of the two fixed
     * rounds picks a branch by comparing x + i with j.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int i = 0x2b3e25a2 ^ Integer.reverse(x) ^ Integer.rotateRight(x, seed & 0x1f);
        int acc = seed;
        int j = ((x | acc) ^ x & 0x179) + Integer.rotateRight(i, acc & 0x1f);
        for (int k = 0; k < 2; k++) {
            // The comparison is signed and on wrapped values, so the branch can differ between the
            // two rounds as i or j changes.
            if (x + i <= j) {
                i -= (Integer.lowestOneBit(seed) ^ x) - ((i | value) ^ i & 0x347);
            } else {
                j = (Integer.reverse(x) ^ i) + Integer.rotateRight(i, x & 0x1f);
            }
        }
        int t = i ^ Integer.reverse(seed);
        // Precedence groups this as (rotateLeft(j ^ ((x - j) + value * j), 28) + t) ^ x.
        return Integer.rotateLeft(j ^ x - j + value * j, 28) + t ^ x;
    }

    /**
     * Follows the same key-rewriting rules as rekeyMap, but each entry runs three fixed rounds
     * that fold the key hash into j before the suffix is computed.
     */
    public Map<String, String> rekeyMapRounds(Map<String, String> source, String salt) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int i = 725493513;
        int j = reversed ^ 0x2b3e2709;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        String pre = salt == null ? "" : salt;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            acc = (acc ^ j) - (j - i) ^ ((i | i) ^ i & 0xdc) + Integer.rotateLeft(i, seed & 0x1f);
            int t = i * i + (i + seed) * 145;
            int rounds = 3;
            // A do-while with a pre-decrement runs the body exactly three times, with rounds at 3,
            // 2 and 1.
            do {
                j += (j >> (hash & 0x1f)) + ((j | hash) ^ j & 0x1f2);
                t -= j - j + ((seed | acc) ^ acc & 0x8c);
            } while (--rounds > 0);
            i = t - (j + j) * 109;
            // When generated keys collide, the last value is kept, as in rekeyMap.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(i, 29) ^ acc ^ j), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales values like mixDoubles, but divides by |j| + 1 and chooses one of four state updates
     * per element from b + acc.
     */
    public double[] mixDoublesRotated(double[] values) {
        int acc = seed;
        int count = Integer.bitCount(acc);
        int i = 725492972;
        int j = count ^ 0x2b3e24ec;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int b = (int) Double.doubleToLongBits(values[idx]);
            int sd = seed;
            int t = j - (acc - b - (acc >>> (acc & 0x1f))) - (acc - sd + (i >> (sd & 0x1f)));
            int u = t + ((t | b) ^ t & 0x7c);
            // Three rounds of multiplying by 281 spread u through acc.
            for (int k = 0; k < 3; k++) {
                acc += (u + acc) * 281;
            }
            int v = u - (((u | u) ^ u & 0xd0) + (i + i));
            j = v + (((acc | acc) ^ acc & 0x108) - (i ^ v));
            // Precedence makes this (b + acc) & 3, so the branch depends on both the element bits
            // and the carried state.
            int mode = b + acc & 3;
            switch (mode) {
                // Unsigned shift by acc's low five bits; a count of 0 leaves i unchanged.
                case 0 -> i >>>= acc & 0x1f;
                case 1 -> i ^= (j + i) * 121 - seed * acc;
                case 2 -> acc ^= (seed + i) * 747 - (Integer.bitCount(j) ^ acc);
                default -> j -= j - i;
            }
            // The factor is 1 to 128 over |j| + 1, so the divisor is never zero.
            out[idx] = values[idx] * (((Integer.rotateLeft(i, 14) + j ^ acc) & 0x7f) + 1.0) / (Math.abs((double) j) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int of the same count, and null gives an empty
     * array.
     */
    public int[] mixInts(int[] values) {
        int reversed = Integer.reverse(seed);
        int i = 725493434;
        int j = reversed ^ 0x2b3e26ba;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = j ^ j;
            i += (seed + i) * 931;
            int u = j + t + Integer.rotateLeft(i, j & 0x1f);
            // t is j ^ j, which is 0, and u appears twice in the XOR, so j ends equal to v. Each
            // output is therefore rotateLeft(i, 6) ^ v, where the sequence of i depends only on
            // seed and the element position.
            j = u ^ v ^ u ^ t;
            out[idx] = Integer.rotateLeft(i, 6) ^ t ^ j;
        }
        return out;
    }

    public long hashGrid(int[][] grid) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int i = 725492962;
        int j = reversed ^ 0x2b3e24e2;
        // Reads at most 16 rows and at most 16 columns per row. Null rows are skipped and rows may
        // differ in length, and a null grid hashes only the initial state.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    int sd = seed;
                    // Precedence gives (i + sd) & 3.
                    int mode = i + sd & 3;
                    switch (mode) {
                        case 0 -> i ^= (sd + acc) * 841;
                        case 1 -> {
                            // state left unchanged
                        }
                        case 2 -> acc -= acc + i;
                        default -> acc += (j + acc) * 119;
                    }
                    // (i ^ i) is 0, so t is the negation of highestOneBit(v) ^ i.
                    int t = (i ^ i) - (Integer.highestOneBit(v) ^ i);
                    acc = t - acc;
                    j = t + (Integer.rotateRight(t, i & 0x1f) + (Integer.reverse(v) ^ i));
                }
            }
        }
        // The cast sign-extends, but shifting by 32 drops the extension. Masking i with
        // 0xffffffffL keeps its bits unsigned, so a negative i cannot set the high word; for
        // example, i = -1 contributes 0x00000000ffffffff.
        return (long) (Integer.rotateLeft(i, 9) - j ^ acc) << 32 ^ i & 0xffffffffL;
    }

    /**
     * Works like stringBuckets11 with 16 buckets, but walks the first 64 characters from last to
     * first, so reversing the text changes the histogram.
     */
    public int[] reverseBuckets16(String text) {
        int acc = seed;
        int i = Integer.reverseBytes(acc) ^ 0x2b3e24bd;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[16];
        for (int idx = 0; idx < n; idx++) {
            // parts are rebuilt for each character from the current acc and character, then folded
            // into i in order.
            int[] parts = new int[4];
            // Visits index n-1 down to 0; for a 100-character string only the first 64 are read,
            // the last of them first.
            char c = text.charAt(n - 1 - idx);
            int doubled = acc + acc;
            parts[0] = doubled * 285;
            parts[1] = (725492925 + acc) * 965;
            parts[2] = Integer.rotateRight(725492925, c & 0x1f);
            parts[3] = acc - seed;
            for (int k = 0; k < 4; k++) {
                i ^= acc - parts[k] - Integer.rotateRight(i, acc & 0x1f);
            }
            int t = i - ((i ^ 0x2b3e24bd) + 725492925 * acc);
            // doubled was taken from acc before this update, so acc grows by a multiple of its
            // pre-update value.
            acc += doubled * 205;
            i = t ^ c;
            // The masked remainder stays in 0..15; for example, a masked 37 lands in bucket 5. The
            // weight (i & 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(725492925, 6) - i ^ acc) & 0x7fffffff) % 16] += (i & 3) + 1;
        }
        return buckets;
    }

    public long mixLongs(long[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int i = 725493164;
        int j = reversed ^ 0x2b3e25ac;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long bits = values[idx];
            // Folds 64 bits into 32 by XORing the high half onto the low half. For example,
            // 0x0000000500000003L gives 5 ^ 3 = 6, and longs whose halves are equal, such as 0L
            // and 0x0000000100000001L, both give 0.
            int p = (int) (bits ^ bits >>> 32);
            int sd = seed;
            int t = (i | sd) ^ i & 0x64;
            acc = ((t | p) ^ t & 0x26b) + (acc + i) * 649;
            // (acc * sd) & 3 picks the update. With an even seed the product is even, so only
            // modes 0 and 2 occur.
            int mode = acc * sd & 3;
            switch (mode) {
                case 0 -> t ^= acc - sd - (acc ^ p);
                case 1 -> t ^= (t >>> (sd & 0x1f)) + (t + sd) * 403;
                case 2 -> acc -= (acc << (p & 0x1f)) - (acc + acc) * 331;
                default -> i ^= i - sd + ((acc | i) ^ acc & 0x2d0);
            }
            // acc - acc is 0, so u is t + 2 * acc.
            int u = t + (acc + acc + (acc - acc));
            i ^= (p | acc) ^ acc & 0x388;
            j = Integer.lowestOneBit(sd) ^ u ^ i + acc ^ u;
        }
        // Packs the mix into the high word and i, unsigned, into the low word, as in hashGrid.
        return (long) (Integer.rotateLeft(i, 14) - j ^ acc) << 32 ^ i & 0xffffffffL;
    }

    /**
     * Builds a weighted 14-bucket histogram over the first 64 characters, read from last to first.
     */
    public int[] stringBuckets14(String text) {
        int acc = seed;
        int count = Integer.bitCount(acc);
        int i = 725493409;
        int j = count ^ 0x2b3e26a1;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        for (int idx = 0; idx < n; idx++) {
            // Reads index n-1 down to 0 within the 64-character cap.
            char c = text.charAt(n - 1 - idx);
            int t = acc - (i + i) * 571;
            acc = t ^ (t ^ t ^ t + j);
            // result unused
            Integer.rotateRight(i - ((t | t) ^ t & 0x2f4), seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Each of the three rounds clears acc's lowest set bit, then subtracts 2j.
                acc = (acc ^ Integer.lowestOneBit(acc)) - (j + j);
            }
            i = (j + acc) * 585 ^ Integer.rotateLeft(j, acc & 0x1f);
            int sd = seed;
            // The branch compares a wrapped product with the character code. The first branch
            // forms j by shifting i left by the character's low five bits.
            if ((acc + sd) * 663 != c) {
                j = i << (c & 0x1f);
                acc += ((acc | i) ^ acc & 0x33a) + ((c | i) ^ i & 0x26d);
            } else {
                j ^= acc - sd ^ i + i;
            }
            // The masked remainder keeps the index in 0..13; for example, 30 lands in bucket 2.
            // Each character adds 1 to 4.
            buckets[((Integer.rotateLeft(i, 12) ^ acc ^ j) & 0x7fffffff) % 14] += (j & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales values like mixDoubles, but divides by |j| + 1 and runs four inner rounds on i per
     * element.
     */
    public double[] mixDoubleBits(double[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int i = 725492990;
        int j = reversed ^ 0x2b3e24fe;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int b = (int) Double.doubleToLongBits(values[idx]);
            for (int k = 0; k < 4; k++) {
                // acc is never reassigned in this method, so it stays equal to seed throughout;
                // each round XORs i with bits of acc and a signed shift of i itself.
                i ^= (acc | acc) ^ acc & 0x2d5 ^ i >> (i & 0x1f);
            }
            int t = j + (Integer.rotateLeft(acc, acc & 0x1f) + (Integer.lowestOneBit(i) ^ j));
            i += Integer.rotateLeft(acc, b & 0x1f);
            j = (t ^ b * t + (i >>> (t & 0x1f))) - ((i | i) ^ i & 0x18);
            // The factor is 1 to 128 over |j| + 1.
            out[idx] = values[idx] * (((Integer.rotateLeft(i, 8) ^ acc ^ j) & 0x7f) + 1.0) / (Math.abs((double) j) + 1.0);
        }
        return out;
    }

    /**
     * Builds a prefix-XOR chain: out[k] is the XOR of the per-element 64-bit words for elements 0
     * through k. out[0] is the first word alone, and the last entry covers all n elements.
     */
    public long[] cumulativeHashes(int[] values) {
        int i = Integer.reverse(seed) ^ 0x2b3e2679;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // acc and j restart from seed and i for every element; only i carries state to the
            // next element.
            int acc = seed;
            int j = i - i + (i ^ acc);
            int t = acc * i ^ (Integer.reverseBytes(i) ^ j);
            int u = t ^ ((t | t) ^ t & 0x4c) + ((seed | j) ^ j & 0x65);
            // Four rounds interleave j and i, and each shifts j by seed's low five bits.
            for (int k = 0; k < 4; k++) {
                j -= (i + u) * 309;
                i = Integer.rotateLeft(i, i & 0x1f) ^ j << (seed & 0x1f);
            }
            int w = u + (i + u);
            i = Integer.rotateRight(j, j & 0x1f) + v * j;
            // Precedence gives (j & 0xffffffffL) ^ (high << 32): the low word comes from j,
            // unsigned, and the high word from the mix.
            total ^= j & 0xffffffffL ^ (long) (Integer.rotateLeft(j, 3) - i ^ w) << 32;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Produces one output byte per input byte, up to 32, keyed by salt ^ seed.
     */
    public byte[] mixBytes(byte[] source, int salt) {
        int x = salt ^ seed;
        int reversed = Integer.reverse(x);
        int i = 725492996;
        int j = reversed ^ 0x2b3e2504;
        int n = source == null ? 0 : Math.min(source.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = source[idx];
            // j ^ (lowestOneBit(seed) ^ j) reduces to lowestOneBit(seed), so t starts each element
            // at that value.
            int t = j ^ (Integer.lowestOneBit(seed) ^ j);
            i += (Integer.reverse(t) ^ t) + (t + i) * 595;
            int rounds = 3;
            // Three passes, with rounds at 3, 2 and 1, fold b into i. b is sign-extended, so a
            // byte of 0xFF enters as -1.
            do {
                i += (x | b) ^ x & 0x3bd ^ x >> (b & 0x1f);
                t -= t - t;
            } while (--rounds > 0);
            j = t ^ (t - seed ^ x * i);
            // The cast keeps only the low 8 bits of the mix.
            out[idx] = (byte) (Integer.rotateLeft(i, 8) - j ^ x);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one printable character chosen by the running state.
     * The output length is min(length, 64), and null gives "".
     */
    public String scrambleString(String text) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int i = 725493265;
        int j = reversed ^ 0x2b3e2611;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(idx);
            // The inner loop runs once per character.
            for (int k = 0; k < 1; k++) {
                i -= (i + c) * 457 - Integer.rotateRight(i, seed & 0x1f);
                acc += (seed | acc) ^ acc & 0x336;
            }
            int rotated = Integer.rotateRight(acc, acc & 0x1f);
            // (i ^ i) is 0, so the first branch runs when j is zero or positive.
            if ((i ^ i) <= j) {
                int sd = seed;
                rotated ^= ((j | sd) ^ j & 0x204) - i * sd;
                i = j >> (c & 0x1f);
            } else {
                j ^= rotated - j;
            }
            acc = (i + rotated) * 635 - (rotated ^ i);
            j = j - (Integer.highestOneBit(seed) ^ j) - (acc - c);
            // Six mixed bits plus 32 give codes 32 to 95, from space to underscore; for example,
            // 33 becomes 'A' (65).
            sb.append((char) (((Integer.rotateLeft(i, 10) - j ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Works byte for byte like mixBytes, but x itself is updated per element, so the key drifts as
     * bytes are processed.
     */
    public byte[] mixBytesAlt(byte[] source, int salt) {
        int x = salt ^ seed;
        int reversed = Integer.reverseBytes(x);
        int i = 725493146;
        int j = reversed ^ 0x2b3e259a;
        int n = source == null ? 0 : Math.min(source.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = source[idx];
            // This reduces to bitCount(seed), which is 0 to 32.
            int t = j ^ (Integer.bitCount(seed) ^ j);
            // The low two bits of t rotated by x select the update.
            int mode = Integer.rotateRight(t, x & 0x1f) & 3;
            switch (mode) {
                case 0 -> {
                    // state left unchanged
                }
                case 1 -> Integer.reverse(b);
                case 2 -> t += Integer.rotateLeft(x, i & 0x1f) ^ ((t | i) ^ t & 0x19b);
                default -> t -= x << (t & 0x1f) ^ t - b;
            }
            int rotated = Integer.rotateLeft(i, i & 0x1f);
            int acc = seed;
            int u = rotated & 0x15d ^ (rotated | acc);
            i -= (u ^ i) - (i - t);
            // u ^ (u ^ t) equals t, so x takes t's value for the next element.
            x = u ^ (u ^ t);
            j = Integer.rotateLeft(t, acc & 0x1f) + (t - i);
            // The cast keeps only the low 8 bits.
            out[idx] = (byte) (Integer.rotateLeft(i, 28) - j ^ x);
        }
        return out;
    }

    /**
     * Mixes value in a fresh MixHasher2 instance on each call, then mixes that result with seed in
     * two fixed rounds.
     */
    public int mixIntViaHelper(int value) {
        int mixed = new MixHasher2().mixInt(value);
        int x = seed ^ mixed;
        int reversed = Integer.reverse(x);
        int i = 725493439;
        int j = reversed ^ 0x2b3e26bf;
        for (int k = 0; k < 2; k++) {
            // i * i wraps, so the branch depends on the overflowed product.
            if (i * i > 8) {
                x -= ((x | mixed) ^ x & 0x340) + ((x | i) ^ x & 0x1d3);
            } else {
                i ^= i + j;
            }
        }
        int t = j - (Integer.rotateLeft(j, mixed & 0x1f) ^ seed + j);
        int u = t - Integer.rotateLeft(t, i & 0x1f);
        // Precedence groups this as rotateLeft(i, 4) ^ x ^ (u + (mixed + u)).
        return Integer.rotateLeft(i, 4) ^ x ^ u + (mixed + u);
    }

    /**
     * Scans up to 32 candidates and derives a value from the running state at each step, recording
     * the index whenever that value equals target. The state evolves from seed, target and the
     * candidate values. The result is the last matching index, or -1 when nothing matches or the
     * array is null or empty.
     */
    public int findIndexMatch(int[] candidates, int target) {
        int x = seed ^ target;
        int reversed = Integer.reverse(x);
        int i = 725493442;
        int j = reversed ^ 0x2b3e26c2;
        int n = candidates == null ? 0 : Math.min(candidates.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = candidates[idx];
            int t = j + (Integer.lowestOneBit(j) ^ j);
            int mode = Integer.rotateLeft(x, i & 0x1f) & 3;
            switch (mode) {
                case 0 -> i ^= seed * i ^ i << (x & 0x1f);
                case 1 -> x -= (v + t) * 585 ^ t * i;
                case 2 -> i += t * t + (v + t) * 71;
                default -> x += (t + i) * 895 - (x - i);
            }
            int acc = seed;
            j = t ^ (i >> (acc & 0x1f)) + (i << (acc & 0x1f));
            x ^= (acc | i) ^ i & 0x322 ^ x + i;
            // There is no break, so a later match overwrites found and the last match wins.
            if ((Integer.rotateLeft(i, 18) + j ^ x) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Counts strings under the same rules as countHashedStrings, but with a different state update
     * and tag.
     */
    public Map<String, Integer> countTrimmedHashes(String[] items) {
        int reversed = Integer.reverse(seed);
        int i = 725493697;
        int j = reversed ^ 0x2b3e27c1;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = items[idx];
            int h = s == null ? 0 : s.hashCode();
            int t = i ^ h;
            int acc = seed;
            int u = i + (t ^ j + acc);
            int w = u * u - (acc + u) * 949;
            j += (j >> (w & 0x1f)) - (u - u);
            i = u ^ w - h + (w >>> (h & 0x1f));
            int rounds = 1;
            // The body runs exactly once, and the post-decrement leaves rounds at 0 inside it.
            while (rounds-- > 0) {
                // rounds holds the number of remaining passes here
                if ((i ^ j) == i) {
                    j -= i >> (w & 0x1f) ^ w + i;
                } else {
                    w += j * rounds - (Integer.lowestOneBit(j) ^ i);
                }
            }
            String s2 = items[idx];
            // The tag is masked to five bits, so it is 0 to 1f in hex.
            String key = (s2 == null ? "" : s2.trim()) + Integer.toHexString((w ^ Integer.rotateLeft(i, 1) - j) & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long; each element chooses one of four acc updates from
     * u and t.
     */
    public long mixLongsAlt(long[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int i = 725493296;
        int j = reversed ^ 0x2b3e2630;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long bits = values[idx];
            int p = (int) (bits ^ bits >>> 32);
            int t = i + (Integer.reverse(p) ^ i);
            int u = j + (acc ^ p);
            // & binds before ^, so this reads ((u | t) ^ (u & 0x2b1)) & 3.
            int mode = ((u | t) ^ u & 0x2b1) & 3;
            switch (mode) {
                case 0 -> {
                    // Both operands shift by one count, taken from acc before acc changes.
                    int shift = acc & 0x1f;
                    acc += (u << shift) - (t << shift);
                }
                case 1 -> acc ^= seed * acc ^ ((t | t) ^ t & 0x13f);
                case 2 -> {
                    // state left unchanged
                }
                default -> acc ^= u + u ^ Integer.rotateLeft(u, u & 0x1f);
            }
            i = t - seed * acc;
            j = acc << (p & 0x1f) ^ (p ^ i);
        }
        // Packs the mix into the high word and i, unsigned, into the low word.
        return (long) (Integer.rotateLeft(i, 12) - j ^ acc) << 32 ^ i & 0xffffffffL;
    }

    /**
     * Mixes each of the first 32 ints into a new value, then selection-sorts the mixed values. The
     * returned array holds the mixed values in order, not the inputs.
     */
    public int[] sortIntsSeeded(int[] values, boolean descending) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int i = 725493299;
        int j = reversed ^ 0x2b3e2633;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            for (int k = 0; k < 3; k++) {
                // Three rounds; the test compares a wrapped product with i.
                if ((j + acc) * 817 != i) {
                    acc ^= Integer.rotateLeft(i, v & 0x1f);
                } else {
                    i >>>= j & 0x1f;
                }
            }
            int sd = seed;
            j -= (acc | sd) ^ acc & 0x35;
            acc = (acc >>> (i & 0x1f)) - (acc ^ i);
            int t = i + ((sd ^ j) - (acc + i) * 213);
            i = t + (t - j + Integer.rotateLeft(acc, j & 0x1f));
            // Precedence gives (rotateLeft(i, 21) + j) ^ acc.
            out[idx] = Integer.rotateLeft(i, 21) + j ^ acc;
        }
        // selection sort, largest first when descending
        for (int pos = 0; pos < n; pos++) {
            // Each pass finds the extreme of out[pos..n-1] and swaps it into pos, and with n at
            // most 32 the quadratic scan stays small. For example, ascending [3, 1, 2] becomes [1,
            // 3, 2] after pos 0 and [1, 2, 3] after pos 1.
            int best = pos;
            for (int other = pos + 1; other < n; other++) {
                // The strict comparison keeps the earliest extreme when values tie.
                if (descending ? out[other] > out[best] : out[other] < out[best]) {
                    best = other;
                }
            }
            // When best equals pos, the swap leaves the array unchanged.
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, ending a piece after any character
     * where the low bit of the mix is 0. Joining the pieces gives back the first min(length, 64)
     * characters. Every piece is non-empty, and a null or empty input gives an empty list.
     */
    public List<String> splitHashed(String input) {
        int acc = seed;
        int count = Integer.bitCount(acc);
        int i = 725493677;
        int j = count ^ 0x2b3e27ad;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = input.charAt(idx);
            int t = j ^ (seed ^ i) - (i + i);
            int rounds = 3;
            // Three passes, with rounds at 3, 2 and 1.
            do {
                int u = t - (acc >> (i & 0x1f));
                t = u + (i * i ^ u >>> (u & 0x1f));
            } while (--rounds > 0);
            // Triples acc with wrapping.
            acc += acc + acc;
            i -= ((acc | i) ^ acc & 0xdc) + seed * i;
            j = t - acc * acc - (acc + acc);
            // The character is appended before the boundary test, so a boundary ends the piece
            // with this character included.
            cur.append(c);
            if (((Integer.rotateLeft(i, 22) + j ^ acc) & 1) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Adds the final piece when it ended without a boundary.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Mixes one int with seed through a fixed sequence and a four-way switch, without looping over
     * input.
     */
    public int mixIntRounds(int value) {
        int[] parts = new int[2];
        int x = seed ^ value;
        int i = Integer.reverseBytes(x) ^ 0x2b3e2552;
        parts[0] = x << 18;
        parts[1] = (x + 725493074) * 135;
        // Each pass overwrites x, so after the loop x comes from parts[1] alone.
        for (int k = 0; k < 2; k++) {
            x = (parts[k] | 0x2b3e2552) ^ 0x2b3e2452;
        }
        int t = 725493074 + (i * i ^ ((i | i) ^ i & 0x141));
        int u = t + (t + x);
        int shifted = x >> (x & 0x1f);
        int w = u ^ (i ^ u ^ shifted);
        // shifted & 3 picks one of cases 0 to 3.
        int mode = shifted & 3;
        switch (mode) {
            case 0 -> x += (i | w) ^ i & 0x152;
            case 1 -> i = x + w - (i ^ Integer.reverse(x));
            case 2 -> x += w;
            case 3 -> x = w >>> (i & 0x1f) ^ (Integer.reverse(w) ^ x);
            default -> x *= value;
        }
        // Combines w, the possibly updated x and i into the result.
        return Integer.rotateLeft(w, 4) ^ x ^ i;
    }

    /**
     * Folds up to 32 longs into one packed long, reading the capped range from its last element
     * back to its first.
     */
    public long mixLongsReversed(long[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int i = 725493023;
        int j = reversed ^ 0x2b3e251f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            // For a 40-element array only indexes 0..31 are read, starting at 31.
            long bits = values[n - 1 - idx];
            int p = (int) (bits ^ bits >>> 32);
            int t = acc ^ i - acc;
            int u = j + (Integer.lowestOneBit(seed) ^ t);
            int w = i - ((i | u) ^ i & 0x3af);
            j = u + (((w | u) ^ w & 0x104) - (w + p));
            acc = t - (j - p);
            // Subtracts w shifted left by its own low five bits from w.
            i = w - (w << (w & 0x1f));
        }
        // Packs the mix into the high word and i, unsigned, into the low word.
        return (long) (Integer.rotateLeft(i, 2) - j ^ acc) << 32 ^ i & 0xffffffffL;
    }

    /**
     * Returns the last index whose derived value equals target, or -1, as findIndexMatch does.
     */
    public int findIndexMatchRounds(int[] candidates, int target) {
        int x = seed ^ target;
        int i = 0x2b3e25a3 ^ Integer.reverse(x);
        int n = candidates == null ? 0 : Math.min(candidates.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = candidates[idx];
            int t = ((i | x) ^ i & 0x112) - (Integer.reverse(i) ^ x);
            int u = t + (x - x ^ (Integer.highestOneBit(t) ^ x));
            int mode = (x ^ u) & 3;
            switch (mode) {
                case 0 -> x = x + v - (x ^ x);
                case 1 -> x ^= Integer.rotateLeft(x, u & 0x1f);
                case 2 -> i ^= Integer.highestOneBit(u) ^ x ^ u * v;
                case 3 -> {
                    int sd = seed;
                    u += (u << (sd & 0x1f)) + (sd + u) * 227;
                }
                default -> x ^= Integer.rotateRight(i, v & 0x1f) ^ Integer.rotateLeft(i, x & 0x1f);
            }
            int rounds = 4;
            // Four passes run with rounds at 4, 3, 2 and 1; the else branch runs only when u +
            // rounds is 10.
            do {
                if (u + rounds != 10) {
                    u += (x + v) * 839;
                } else {
                    i ^= Integer.bitCount(x) ^ u;
                }
            } while (--rounds > 0);
            x += u + u ^ ((u | x) ^ u & 0x323);
            // A later match overwrites found.
            if ((Integer.rotateLeft(u, 12) ^ x ^ i) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Maps each of the first 64 characters to a character in 32..95 like scrambleString, but
     * carries state across characters only in i.
     */
    public String scrambleStringFixed(String text) {
        int acc = seed;
        int i = Integer.bitCount(acc) ^ 0x2b3e276d;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(idx);
            // Both passes reassign acc from the constant without reading it, so acc ends as its
            // rotation right by 1 and nothing from the previous character carries through acc.
            for (int k = 0; k < 2; k++) {
                acc = Integer.rotateRight(725493613, k & 0x1f);
            }
            int t = acc + i - (725493613 - i);
            // i accumulates every character, so each output character depends on all earlier input
            // characters.
            i += (725493613 + c) * 517;
            acc = t ^ 725493613 >>> (c & 0x1f);
            // Six bits plus 32 give codes 32 to 95.
            sb.append((char) (((Integer.rotateLeft(725493613, 10) - i ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Rewrites keys under the same rules as rekeyMap, walking the entries with an explicit
     * iterator.
     */
    public Map<String, String> rekeyMapIter(Map<String, String> source, String salt) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int i = 725493002;
        int j = reversed ^ 0x2b3e250a;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        String pre = salt == null ? "" : salt;
        Iterator<Map.Entry<String, String>> it = source.entrySet().iterator();
        while (it.hasNext()) {
            int[] shifts = new int[2];
            Map.Entry<String, String> e = it.next();
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int sq = acc * acc;
            j = j + acc * i + (Integer.rotateRight(i, hash & 0x1f) + (i + i) * 413);
            acc = sq ^ ((i | sq) ^ i & 0x38);
            // shifts are recomputed per entry. Each pass then reassigns i from acc without reading
            // i, so only the pass using shifts[1] decides i.
            shifts[0] = i << (i & 0x1f);
            shifts[1] = j >> (seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                i = (acc >> (shifts[k] & 0x1f)) - (seed ^ acc);
            }
            // When generated keys collide, the later entry replaces the earlier one.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(i, 23) + j ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one output byte per input byte, up to 32, keyed by salt ^ seed; x, i and j all
     * carry across elements.
     */
    public byte[] mixBytesSeeded(byte[] source, int salt) {
        int x = salt ^ seed;
        int count = Integer.bitCount(x);
        int i = 725493159;
        int j = count ^ 0x2b3e25a7;
        int n = source == null ? 0 : Math.min(source.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = source[idx];
            int rounds = 3;
            // Three passes; i ^ i is 0, so each pass XORs (x + i) * 85 into x.
            do {
                x ^= (x + i) * 85 - (i ^ i);
                i += j - x;
            } while (--rounds > 0);
            int rotated = Integer.rotateLeft(x, seed & 0x1f);
            int acc = seed;
            x = rotated + x * acc - Integer.rotateLeft(i, acc & 0x1f);
            i += j;
            // The subtraction wraps and b is a sign-extended byte, so the branch depends on the
            // overflowed difference.
            if (x - b < j) {
                int sd = seed;
                j += i * sd - ((x | j) ^ j & 0x219);
                x = i + i - (Integer.reverse(sd) ^ j);
            } else {
                i += Integer.highestOneBit(i) ^ j ^ (Integer.bitCount(seed) ^ j);
            }
            // Only the low 8 bits of the mix are kept.
            out[idx] = (byte) (Integer.rotateLeft(i, 7) + j ^ x);
        }
        return out;
    }

    /**
     * Combines x, y and seed through a four-way switch, then returns the greatest common divisor
     * of two offset magnitudes XORed with mixing terms.
     */
    public long gcdMix(int x, int y) {
        int mixed = x ^ y ^ seed;
        int i = Integer.reverseBytes(mixed) ^ 0x2b3e25f1;
        int j = mixed + i;
        int k = 725493233 + i * i;
        int mode = (i ^ x) & 3;
        switch (mode) {
            case 0 -> j = j + x + i * k;
            case 1 -> i -= i << (k & 0x1f) ^ k + k;
            case 2 -> i -= (i + j) * 997 + (k + i) * 297;
            default -> k ^= j - seed;
        }
        int acc = seed;
        int t = i - (k + acc) * 299;
        int u = k - ((acc + j) * 623 ^ Integer.rotateLeft(j, x & 0x1f));
        // Math.abs on the widened long avoids the int overflow of Math.abs(Integer.MIN_VALUE) and
        // gives 2147483648. Adding (j & 0xff) + 1 keeps first at least 1, and the same holds for
        // second.
        long first = Math.abs((long) x) + (j & 0xff) + 1L;
        long second = Math.abs((long) y) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            // Trace with first 12 and second 18: prev 12, first 18, second 12; prev 18, first 12,
            // second 6; prev 12, first 6, second 0; then prev 6 and first 0, so 6 is returned
            // mixed. Both start positive, so the loop ends.
            long prev = first;
            first = second;
            if (first == 0L) {
                // prev holds the last non-zero divisor, which is the gcd.
                return prev ^ (j ^ Integer.rotateLeft(u, 20) ^ t);
            }
            second = prev % first;
        }
    }

    /**
     * Mixes each of the first 32 ints and selection-sorts the mixed values, descending when desc
     * is true, as sortIntsSeeded does.
     */
    public int[] sortIntsOrdered(int[] values, boolean desc) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int i = 725493266;
        int j = reversed ^ 0x2b3e2612;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = i + (i ^ v);
            i = t + (Integer.rotateRight(t, seed & 0x1f) ^ t - v);
            acc ^= i + j ^ acc << (j & 0x1f);
            j = (j | i) ^ i & 0x141 ^ Integer.rotateLeft(j, v & 0x1f);
            for (int k = 0; k < 2; k++) {
                // In wrapped 32-bit arithmetic j * j == j holds only for j equal to 0 or 1.
                if (j * j == j) {
                    acc += Integer.rotateRight(j, i & 0x1f);
                } else {
                    j = j + seed - Integer.rotateRight(i, i & 0x1f);
                }
            }
            out[idx] = Integer.rotateLeft(i, 20) - j ^ acc;
        }
        // selection sort, largest first when desc
        for (int pos = 0; pos < n; pos++) {
            // The same selection pass as sortIntsSeeded: find the extreme of the tail and swap it
            // into pos.
            int best = pos;
            for (int other = pos + 1; other < n; other++) {
                if (desc ? out[other] > out[best] : out[other] < out[best]) {
                    best = other;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Builds a prefix-sum chain: out[k] is the wrapping sum of the per-element 64-bit words for
     * elements 0 through k.
     */
    public long[] cumulativeHashesAltLongs(int[] values) {
        int acc = seed;
        int count = Integer.bitCount(acc);
        int i = 725493362;
        int j = count ^ 0x2b3e2672;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = i ^ acc ^ (Integer.reverse(i) ^ i);
            // The low two bits of t rotated by acc pick one of four updates.
            int mode = Integer.rotateLeft(t, acc & 0x1f) & 3;
            switch (mode) {
                case 0 -> acc -= Integer.rotateLeft(acc, seed & 0x1f);
                case 1 -> j ^= Integer.rotateLeft(acc, j & 0x1f) - (seed + j);
                case 2 -> j -= (j ^ j) - (j >> (j & 0x1f));
                case 3 -> acc ^= Integer.rotateRight(j, t & 0x1f);
                default -> t = Integer.reverseBytes(acc) ^ acc;
            }
            int[] parts = new int[2];
            int u = t + (Integer.rotateRight(acc, v & 0x1f) + (j - acc));
            j += Integer.lowestOneBit(seed) ^ u;
            // parts[0] is 0, so only the parts[1] pass subtracts a term involving acc + j.
            parts[0] = u - u;
            parts[1] = acc + j;
            for (int k = 0; k < 2; k++) {
                j -= parts[k] + u ^ u - seed;
            }
            int shift = acc & 0x1f;
            int w = u ^ Integer.rotateRight(j, shift) + (j << (j & 0x1f));
            int z = Integer.highestOneBit(v) ^ w;
            i = w ^ (Integer.rotateRight(w, shift) ^ z);
            // The addition wraps on long overflow. The low word is i, unsigned, and the high word
            // is the mix.
            total += (long) (Integer.rotateLeft(i, 27) ^ acc ^ j) << 32 ^ i & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long, reading the capped range from its last element
     * back to its first.
     */
    public long mixLongsForward(long[] values) {
        int acc = seed;
        int count = Integer.bitCount(acc);
        int i = 725492976;
        int j = count ^ 0x2b3e24f0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long bits = values[n - 1 - idx];
            int p = (int) (bits ^ bits >>> 32);
            int t;
            // A signed comparison against 11 chooses the branch, and the first branch also feeds p
            // into i.
            if ((Integer.reverse(seed) ^ acc) > 11) {
                i -= j + p;
                t = acc + (Integer.reverseBytes(i) ^ i);
            } else {
                t = acc * j ^ (j ^ acc);
            }
            j += (t | t) ^ t & 0x16c;
            int u = (t + i) * 237;
            acc = u ^ p + u;
            int sq = j * j;
            // (sq ^ sq) is 0, so the new i depends only on the square of j and seed.
            i = sq ^ ((seed | sq) ^ sq & 0x3c1 ^ (sq ^ sq));
        }
        // Packs the mix into the high word and i, unsigned, into the low word.
        return (long) (Integer.rotateLeft(i, 31) - j ^ acc) << 32 ^ i & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into non-empty consecutive pieces and returns them as an array.
     * A piece ends where the low three bits of the mix are all 0, and joining the pieces restores
     * the first min(length, 64) characters.
     */
    public String[] splitChunks(String input) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int i = 725493290;
        int j = reversed ^ 0x2b3e262a;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = input.charAt(idx);
            int t = i ^ acc + j;
            int u = acc ^ (Integer.highestOneBit(t) ^ j);
            // The inner loop runs once per character.
            for (int k = 0; k < 1; k++) {
                if ((Integer.highestOneBit(j) ^ t) >= j) {
                    j -= Integer.reverse(t) ^ u;
                } else {
                    u = (j + j) * 667 - (seed + j);
                }
            }
            i = t ^ t + c;
            j ^= i << (c & 0x1f);
            // Precedence gives ((j | c) ^ (j & 0x2c2)) & 3, which selects the case.
            int mode = ((j | c) ^ j & 0x2c2) & 3;
            switch (mode) {
                case 0 -> j = Integer.bitCount(j) ^ i;
                case 1 -> u -= Integer.lowestOneBit(seed) ^ j;
                case 2 -> j = (j ^ c) + (u - c);
                case 3 -> j ^= (seed | u) ^ u & 0x73;
                default -> u ^= j * j + seed * u;
            }
            acc = u + seed;
            cur.append(c);
            // Tests bits 0 to 2 of the mix together, after the current character is appended.
            if ((7 & (Integer.rotateLeft(i, 7) + j ^ acc)) == 0) {
                chunks.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Adds the final piece when it ended without a boundary.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[0]);
    }

    /**
     * Splits like splitChunks but returns a list, ending a piece when bit 2 of the mix is 0.
     */
    public List<String> chunkString(String input) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int i = 725492983;
        int j = reversed ^ 0x2b3e24f7;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = input.charAt(idx);
            j += Integer.rotateRight(acc, j & 0x1f) ^ i * j;
            int t = i - (Integer.reverse(c) ^ j);
            // Four passes feed t and acc into each other.
            for (int k = 0; k < 4; k++) {
                int sd = seed;
                acc -= ((acc | sd) ^ acc & 0x1c3) - sd * t;
                t = ((t | acc) ^ acc & 0x3de) - (j + j) * 553;
            }
            int sd = seed;
            i = t + (acc + sd) * 995;
            // A signed shift of acc by the character's low five bits, compared with j, decides
            // whether acc is reset from i.
            if (acc >> (c & 0x1f) >= j) {
                j -= (i | i) ^ i & 8;
                acc = sd + i;
            } else {
                i -= (i + i) * 861;
            }
            cur.append(c);
            // The boundary is tested after the character is appended, so no piece is empty.
            if (((Integer.rotateLeft(i, 8) - j ^ acc) & 4) == 0) {
                chunks.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Groups transformed values into at most ten buckets keyed 0 to 9. The key comes from the
     * running state, and the stored value is v ^ j, not v. The TreeMap returns keys in ascending
     * order and holds only buckets that received a value, and each bucket keeps its values in
     * input order.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int i = 725493298;
        int j = reversed ^ 0x2b3e2632;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // shift is reused later in the branch that updates i.
            int shift = v & 0x1f;
            acc += i ^ acc ^ Integer.rotateLeft(acc, shift);
            int t = i + ((acc ^ i) - (acc << (j & 0x1f)));
            i = t + ((acc >>> (acc & 0x1f)) - Integer.rotateLeft(t, seed & 0x1f));
            for (int k = 0; k < 2; k++) {
                acc += i >> (i & 0x1f);
            }
            int u = (j << (seed & 0x1f)) - Integer.rotateRight(j, acc & 0x1f);
            j = Integer.rotateLeft(acc, i & 0x1f) ^ (u & 0x1d7 ^ (u | u));
            if (Integer.rotateLeft(i, seed & 0x1f) <= j) {
                i -= i * v + (i << shift);
            } else {
                j += acc + 1;
            }
            // Masking clears the sign bit, so the key is 0..9; for example, a masked 47 goes to
            // key 7.
            int bucket = ((Integer.rotateLeft(i, 14) + j ^ acc) & 0x7fffffff) % 10;
            List<Integer> list = buckets.get(bucket);
            // Creates a bucket's list the first time its key is seen.
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // j here is the value after this element's update.
            list.add(v ^ j);
        }
        return buckets;
    }

    /**
     * Scales values like mixDoubles, but divides by |j| + 1 and takes a special branch only when j
     * rotated by seed equals i.
     */
    public double[] mixDoublesSeeded(double[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int i = 725493416;
        int j = reversed ^ 0x2b3e26a8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int b = (int) Double.doubleToLongBits(values[idx]);
            int t;
            // The first branch also rewrites i from t; otherwise only t is set.
            if (Integer.rotateRight(j, seed & 0x1f) == i) {
                t = j + ((Integer.reverse(b) ^ j) - acc * b);
                i = (Integer.reverseBytes(t) ^ acc) - (i ^ t);
            } else {
                t = (j ^ Integer.bitCount(seed)) + (acc + b);
            }
            j = ((i | acc) ^ i & 0x2c3) - (t & 0x2b0 ^ (b | t));
            int u = i - (acc >>> (acc & 0x1f));
            i = u + ((u | u) ^ u & 0x3c1 ^ (Integer.bitCount(j) ^ u));
            // The factor is 1 to 128 over |j| + 1, so the divisor is never zero.
            out[idx] = values[idx] * (((Integer.rotateLeft(i, 30) + j ^ acc) & 0x7f) + 1.0) / (Math.abs((double) j) + 1.0);
        }
        return out;
    }
}
