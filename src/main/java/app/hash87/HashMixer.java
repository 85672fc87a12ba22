/*
 * Seeded integer mixing that turns strings, int and long arrays, int grids, byte arrays, string
 * maps and single ints into hashes, derived arrays, keyed counts, bucket histograms, generated
 * sequences and index lookups. Each method starts fresh local state such as acc, ctr and x from
 * the public seed field, often combined with an argument such as salt, target or seedVal. It then
 * folds a capped prefix of the input through wrapping int arithmetic: 64 characters, 32 elements,
 * 16 by 16 grid cells or 64 generated items. Calls share no state except seed, which every method
 * reads and none writes, so calls may come in any order. Equal inputs and seed give equal results,
 * with mixWithRemote also depending on what SeededHasher returns. Most methods returning long put
 * one state word in the upper 32 bits and another in the lower 32.
 */
package app.hash87;

import app.hash98.SeededHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Seeded mixing hasher (seed 283713). */
public final class HashMixer {
    /**
     * Starting value folded into every method's state; the field is public and mutable, so
     * assigning it changes the output of each later call on this instance.
     */
    public int seed = 283713;
    public final long magic = 848753964L;

    /**
     * Splits the first 64 characters, read from the end backwards, into chunks whose boundaries
     * come from the mixing state. Each character is appended before the boundary test, and the
     * tail is added only when non-empty, so no chunk is empty. The chunks joined in order give the
     * reversed prefix: "abc" yields pieces that join to "cba". Null or empty input returns an
     * empty array.
     */
    public String[] chunkString(String s) {
        int acc = seed;
        int ctr = 848754771;
        int x = Integer.bitCount(acc) ^ 0x3296f853;
        String v = (s == null) ? "" : s;
        int n = Math.min(v.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = v.charAt(n - 1 - i);
            acc -= (Integer.bitCount(c) ^ ctr) + Integer.rotateLeft(acc, acc & 31);
            Integer.rotateLeft(x, seed & 31);
            for (int j = 0; j < 4; j++) { x ^= (ctr | x) ^ (ctr & 549); }
            int base = (acc + acc) * 723 + (ctr ^ Integer.reverseBytes(seed));
            int shift = x & 31;
            int mixed = base + (Integer.rotateRight(x, shift) + Integer.rotateRight(acc, shift));
            ctr = mixed - ((x + mixed) * 947 + x * c);
            // The boundary test below parses as ((rotateLeft(ctr, 7) + x) ^ acc) & 7, since +
            // binds tighter than ^.
            cur.append(c);
            // close the current chunk when the low three bits of the state are zero
            if ((7 & (Integer.rotateLeft(ctr, 7) + x ^ acc)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the characters gathered since the last boundary; the length check keeps an empty
        // trailing chunk out when the last character already closed one.
        if (cur.length() > 0) { out.add(cur.toString()); }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes at most the first 16 rows, and at most the first 16 entries of each row, in row-major
     * order. Null rows are skipped without touching the state, and ragged rows are read only up to
     * their own length. A null or empty grid returns a value built from the starting state alone.
     */
    public long hashIntGrid(int[][] grid) {
        int acc = seed;
        int ctr = 848754943;
        int x = Integer.reverseBytes(acc) ^ 0x3296f8ff;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) { continue; }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int k = grid[r][c];
                for (int i = 0; i < 2; i++) {
                    if ((Integer.highestOneBit(acc) ^ ctr) <= 1) {
                        acc ^= (seed | x) ^ (x & 964);
                    } else {
                        ctr ^= x - x;
                    }
                }
                acc = (acc ^ Integer.rotateLeft(x, seed & 31) + ((acc | ctr) ^ (acc & 664))) - (ctr ^ k);
                ctr ^= Integer.reverse(seed) ^ x;
                x ^= x - k;
            }
        }
        // The int is sign-extended to long and shifted by 32, so its bits fill exactly the upper
        // half; the masked ctr fills the lower half, so the low 32 bits always equal the final
        // ctr. The upper expression parses as (rotateLeft(ctr, 6) + x) ^ acc.
        return ((long) (Integer.rotateLeft(ctr, 6) + x ^ acc) << 32) ^ (ctr & 0xFFFFFFFFL);
    }

    /**
     * Folds at most 32 longs, taking them from last to first, so reordering the array changes the
     * hash. Each long is reduced to an int by XOR of its two halves, the same fold Long.hashCode
     * uses: 0x0000000100000002L gives 2 ^ 1 = 3.
     */
    public long hashLongs(long[] data) {
        int acc = seed;
        int ctr = 848754406;
        int x = Integer.bitCount(acc) ^ 0x3296f6e6;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[(n - 1) - i];
            int h = (int) (v ^ (v >>> 32));
            for (int j = 0; j < 3; j++) {
                // (x - x) is 0, so this tests ctr <= 0; neither arm changes ctr, so all three
                // passes take the same arm.
                if ((x - x) >= ctr) {
                    acc ^= ctr + h ^ ((ctr | ctr) ^ (ctr & 710));
                } else {
                    x = x * x ^ (seed + x) * 291;
                }
            }
            int t = acc + (ctr * seed - acc * ctr);
            acc = t - (seed + t) * 543;
            ctr = ctr * x ^ x + ctr;
            for (int j = 0; j < 4; j++) {
                acc += (acc ^ acc);
            }
        }
        // Low 32 bits hold ctr; the upper half is (rotateLeft(ctr, 14) + x) ^ acc.
        return ((long) (Integer.rotateLeft(ctr, 14) + x ^ acc) << 32) ^ (ctr & 0xFFFFFFFFL);
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text plus a hex tag of the state
     * masked to 0..31, so each tag is "0" to "1f". Null entries count as the empty string. The
     * state mixes the untrimmed hashCode and changes per element, so equal strings, or strings
     * differing only in surrounding spaces, can land under different keys. LinkedHashMap keeps
     * keys in first-seen order.
     */
    public Map<String, Integer> countTrimmedStrings(String[] data) {
        int acc = seed;
        int ctr = 848754676;
        int x = Integer.bitCount(acc) ^ 0x3296f7f4;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String v = (data[i] == null) ? "" : data[i];
            int h = v.hashCode();
            int mixed = acc ^ ctr * acc;
            int e = mixed | h;
            x += (mixed & 978) ^ e;
            for (int j = 0; j < 4; j++) {
                if ((ctr * seed) != x) {
                    ctr = mixed * mixed;
                } else {
                    x ^= ctr - mixed;
                }
            }
            ctr ^= Integer.rotateLeft(mixed, seed & 31) - (e ^ (mixed & 128));
            acc = Integer.rotateRight(mixed, x & 31) - (h + x) * 761;
            String key = (data[i] == null ? "" : data[i].trim()) + Integer.toHexString((Integer.rotateLeft(ctr, 15) ^ acc ^ x) & 31);
            Integer c = out.get(key);
            // A missing key starts at 1 and an existing count is incremented, so the values sum to
            // the number of elements read.
            out.put(key, (c == null) ? 1 : (c + 1));
        }
        return out;
    }

    /**
     * Produces one output per input for at most 32 ints. acc, ctr and x carry over between
     * elements, so out[i] depends on data[0..i], and the same value at two positions usually maps
     * differently. A null array gives an empty result.
     */
    public int[] transformInts(int[] data) {
        int acc = seed;
        int ctr = 848754552;
        int x = Integer.reverse(acc) ^ 0x3296f778;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = x + (x + acc);
            // The input value helps pick the branch through (acc ^ v) & 3: with acc a multiple of
            // 4, v = 2 takes case 2.
            switch ((acc ^ v) & 3) {
                case 0: t ^= Integer.rotateRight(acc, t & 31); break;
                case 1: acc ^= (acc | ctr) ^ (acc & 248); break;
                case 2: ctr = (ctr & 146) ^ (v | ctr); break;
                case 3: t -= (t + acc) * 17; break;
                default: acc -= t + ctr + (Integer.bitCount(acc) ^ t);
            }
            acc -= (t + acc) * 657 + (seed ^ acc);
            // x becomes twice ctr, so the next element's t = x + (x + acc) starts from ctr rather
            // than the old x.
            x = ctr + ctr;
            // Parses as (rotateLeft(ctr, 30) - x) ^ acc.
            out[i] = Integer.rotateLeft(ctr, 30) - x ^ acc;
        }
        return out;
    }

    /**
     * Like hashLongs, walks up to 32 longs last to first and folds each to an int with v ^ (v >>>
     * 32). Here every element rewrites acc, x and ctr through the p, q and r intermediates without
     * branches. The result packs (rotateLeft(ctr, 10) - x) ^ acc above the final ctr.
     */
    public long mixLongs(long[] data) {
        int acc = seed;
        int ctr = 848754081;
        int x = Integer.reverseBytes(acc) ^ 0x3296f5a1;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[(n - 1) - i];
            int h = (int) (v ^ (v >>> 32));
            int p = x - (((h + acc) * 139) ^ (acc + acc));
            // Integer.lowestOneBit(ctr) is 0 when ctr is 0 and otherwise its lowest set bit alone,
            // e.g. 12 gives 4.
            int q = acc - ((p << 1) ^ (Integer.lowestOneBit(ctr) ^ p));
            int r = Integer.lowestOneBit(q) ^ p;
            acc = Integer.rotateRight(p, q & 31) + r;
            int w = ctr ^ acc + ctr - ctr * p;
            x = p ^ (p ^ seed);
            ctr = w + (Integer.bitCount(seed) ^ acc ^ (w ^ seed));
        }
        return ((long) (Integer.rotateLeft(ctr, 10) - x ^ acc) << 32) ^ (ctr & 0xFFFFFFFFL);
    }

    /**
     * Returns seedVal items clamped to 0..64: a negative or zero seedVal gives an empty list, and
     * 100 gives 64. seedVal also enters the starting acc, so it shapes the values as well as the
     * length.
     */
    public List<Long> generateSequence(int seedVal) {
        int acc = seed ^ seedVal;
        int ctr = Integer.reverseBytes(acc) ^ 0x3296f72f;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < len; i++) {
            for (int j = 0; j < 4; j++) {
                ctr = ctr ^ ((acc | i) ^ (acc & 113));
                acc = acc ^ ((seed + acc) * 799);
            }
            acc -= ctr ^ i;
            ctr = ctr + ((0x3296f72f | acc) ^ 513 ^ ((acc | i) ^ (acc & 41))) + (848754479 + acc);
            // The masked low term never changes, so the low 32 bits of every item are the same;
            // only the upper half, (rotateLeft of that constant by 2) ^ acc ^ ctr, varies from
            // step to step.
            out.add(((long) (Integer.rotateLeft(848754479, 2) ^ acc ^ ctr) << 32) ^ (848754479 & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters front to back, starting from salt ^ seed, so the same text
     * under different salts yields different values. Null is treated as the empty string, which
     * returns a value from the initial state only.
     */
    public int hashStringSeeded(String str, int salt) {
        int acc = salt ^ seed;
        int ctr = Integer.reverse(acc) ^ 0x3296f62f;
        int x = 848754223;
        String v = (str == null) ? "" : str;
        int n = Math.min(v.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = v.charAt(i);
            x -= x - seed;
            ctr = acc * seed;
            int t = acc ^ Integer.rotateRight(x, seed & 31) - (x - c);
            for (int j = 2; j > 0; j--) {
                if (Integer.rotateRight(x, j & 31) > x) {
                    x -= (t + c) * 173 - ((t | x) ^ (t & 738));
                } else {
                    t = t + ctr + (x << (t & 31));
                }
            }
            int p = ctr << (seed & 31);
            int q = Integer.reverse(ctr) ^ ctr;
            int r = x + c;
            acc = p + (q - r * 93);
            // The comparison is signed, and seed * acc can wrap, so the branch follows the
            // overflowed product rather than the mathematical one.
            if (seed * acc > acc) {
                ctr -= x ^ x ^ (ctr - x);
                x += r ^ (c * x);
            } else {
                acc = acc + ((x | x) ^ (x & 980));
            }
        }
        // Parses as (rotateLeft(x, 12) + ctr) ^ acc.
        return Integer.rotateLeft(x, 12) + ctr ^ acc;
    }

    /**
     * Mixes a, b and seed into m, z and ctr, then runs Euclid's algorithm on |a| and |b|, each
     * raised by a state-derived byte plus one. The gcd is then XORed with further mixed bits. The
     * additions keep both operands at least 1, so the loop always ends and the gcd is at least 1.
     */
    public long gcdMix(int a, int b) {
        int acc = a ^ b ^ seed;
        int rev = Integer.reverse(acc);
        int x = rev ^ 0x3296f6f5;
        int ctr = 848754421;
        // The branch follows (acc + seed) & 3, and the value 3 falls to default.
        switch ((acc + seed) & 3) {
            case 0: ctr = 848754421 - ((acc >>> (seed & 31)) - (x + acc) * 753); break;
            case 1: ctr = 0x3296f6f5 ^ Integer.rotateRight(848754421, acc & 31) - (Integer.lowestOneBit(acc) ^ 0x3296f6f5); break;
            case 2: x ^= rev + Integer.rotateRight(acc, 21); break;
            default: acc ^= (acc + a) * 989 + ((acc | x) ^ (acc & 816));
        }
        int m = acc ^ ((acc - seed) ^ (acc - ctr));
        int y = (x + a) * 265 ^ x;
        // Rotating a nonzero int never gives 0, so the test is true exactly when m != 0; the
        // second formula is used only when m == 0.
        int rot = (Integer.rotateLeft(m, ctr & 31) != 0)
                ? Integer.rotateRight(m, a & 31)
                : (y + (y - m - (seed ^ y)));
        int shifted = rot << (rot & 31);
        int z = m ^ (m >>> (seed & 31));
        // Casting to long before Math.abs lets a = Integer.MIN_VALUE become 2147483648 instead of
        // staying negative; z & 0xFF adds 0..255.
        long u = Math.abs((long) a) + (z & 0xFF) + 1L;
        long v = Math.abs((long) b) + (ctr & 0xFF) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (v != 0L) {
            // For u = 12 and v = 8: 12 % 8 = 4, then 8 % 4 = 0, leaving u = 4.
            long t = u % v;
            u = v;
            v = t;
        }
        // The int z ^ (rotateLeft(ctr, 10) - shifted) is sign-extended to long before the XOR, so
        // a negative value also flips the upper 32 bits of the gcd.
        return u ^ (z ^ Integer.rotateLeft(ctr, 10) - shifted);
    }

    /**
     * Reduces the first 64 characters, read last to first, to one int seeded by salt ^ seed; null
     * counts as empty.
     */
    public int scrambleString(String s, int salt) {
        int acc = salt ^ seed;
        int ctr = 848754301;
        int x = Integer.bitCount(acc) ^ 0x3296f67d;
        String v = (s == null) ? "" : s;
        int n = Math.min(v.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = v.charAt(n - 1 - i);
            acc = acc ^ Integer.rotateRight(acc, x & 31);
            // reverse(acc) ^ ctr differs from ctr exactly when reverse(acc) is nonzero, that is
            // when acc != 0, so only acc == 0 reaches the else arm.
            if ((Integer.reverse(acc) ^ ctr) != ctr) {
                x += (ctr * ctr) ^ (acc ^ ctr);
                ctr ^= (acc >>> (acc & 31)) + (Integer.lowestOneBit(acc) ^ acc);
            } else {
                acc = acc - (x - acc);
            }
            int t = c + ctr - (acc - x);
            x = ctr + ctr ^ t * ctr ^ t;
        }
        return Integer.rotateLeft(ctr, 15) ^ acc ^ x;
    }

    /**
     * Uses the same length rule as generateSequence, with seedVal clamped to 0..64. Each item's
     * low 32 bits are that step's x, and the upper half is (rotateLeft(x, 8) + ctr) ^ acc.
     */
    public List<Long> generateSeries(int seedVal) {
        int acc = seed ^ seedVal;
        int ctr = Integer.reverseBytes(acc) ^ 0x3296f76e;
        int x = 848754542;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < len; i++) {
            x -= (x >>> (x & 31)) ^ Integer.rotateRight(x, acc & 31);
            // The shifted acc is compared signed with 15, so a bit shifted into the sign position
            // makes it negative and selects the else arm.
            if ((acc << (x & 31)) > 15) {
                x = Integer.highestOneBit(acc) ^ ctr;
                acc = ctr - acc + (acc ^ i);
            } else {
                ctr = ctr + ((seed | x) ^ (x & 595) ^ (acc << (ctr & 31)));
            }
            int shifted = acc << (acc & 31);
            ctr = ctr - (Integer.rotateRight(x, x & 31) ^ shifted) + shifted;
            out.add(((long) (Integer.rotateLeft(x, 8) + ctr ^ acc) << 32) ^ (x & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Scans up to 32 ints and returns the last position whose state value equals target, or -1
     * when nothing matches or the array is null or empty. Elements are not compared with target
     * directly: v feeds the state, and target also seeds acc, so the same array can match at
     * different positions for different targets.
     */
    public int findLastIndex(int[] data, int target) {
        int acc = seed ^ target;
        int ctr = Integer.bitCount(acc) ^ 0x3296f6ef;
        int x = 848754415;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int m;
            if (seed + ctr >= v) {
                ctr -= Integer.rotateRight(x, ctr & 31) + (acc - seed);
                m = ctr * v;
            } else {
                m = (Integer.highestOneBit(v) ^ ctr) - ctr * acc;
            }
            int t = ctr + m;
            acc -= acc ^ acc ^ (acc - x);
            ctr = t ^ ((Integer.bitCount(v) ^ t) - (t << (x & 31)));
            x = (acc >> (v & 31)) ^ Integer.rotateLeft(ctr, ctr & 31);
            if ((Integer.rotateLeft(x, 10) - ctr ^ acc) == target) {
                // Later matches overwrite earlier ones, so the last qualifying index wins.
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Combines two ints into one through fixed steps. a and b appear only in acc = a ^ b ^ seed,
     * so swapping them, or any pair with the same XOR, gives the same result.
     */
    public int mixPair(int a, int b) {
        int acc = a ^ b ^ seed;
        int ctr = 848754372;
        int x = Integer.reverseBytes(acc) ^ 0x3296f6c4;
        // ctr is a constant here, so the selector is the same on every call: rotating left by 4
        // moves its top hex digit 3 into the low bits, and & 3 gives 3, the default arm.
        switch (Integer.rotateLeft(ctr, 4) & 3) {
            case 0: acc += (ctr * acc) ^ (seed * ctr); break;
            case 1: acc = seed * x; break;
            case 2: x ^= x + ctr; break;
            default: x += (Integer.reverseBytes(seed) ^ 0x3296f6c4) + (acc + x);
        }
        for (int i = 0; i < 4; i++) {
            int t = x ^ (acc ^ seed);
            x = t ^ ((Integer.lowestOneBit(seed) ^ 0x3296f6c4) - (ctr >>> (t & 31)));
        }
        int p = x + Integer.rotateRight(x, 4);
        int q = ctr + p;
        return (acc + q * 21 + q) ^ (Integer.rotateLeft(ctr, 8) + p);
    }

    /**
     * Distributes the first 64 characters over 9 buckets. Each character adds (ctr & 3) + 1, that
     * is 1 to 4, to one bucket, so the total across buckets lies between n and 4n, e.g. 10 to 40
     * for a 10-character string. Null gives nine zeros.
     */
    public int[] bucketCounts(String s) {
        int acc = seed;
        int ctr = Integer.reverseBytes(acc) ^ 0x3296f651;
        int x = 848754257;
        String v = (s == null) ? "" : s;
        int n = Math.min(v.length(), 64);
        int[] out = new int[9];
        for (int i = 0; i < n; i++) {
            char c = v.charAt(i);
            int t = x ^ (c + acc) * 883;
            for (int j = 2; j >= 0; j--) {
                if (t + j != acc) {
                    ctr -= (acc - acc);
                } else {
                    int m = (seed + acc) * 433;
                    ctr = Integer.rotateLeft(ctr, acc & 31) ^ m;
                }
            }
            x = t - ((t | acc) ^ (t & 78));
            int sum = x + acc;
            ctr -= ctr * ctr + sum;
            acc += sum * 829;
            // Masking with Integer.MAX_VALUE clears the sign bit, so k % 9 is always 0..8 and
            // never a negative index.
            int k = (Integer.rotateLeft(x, 23) + ctr ^ acc) & Integer.MAX_VALUE;
            out[k % 9] += (ctr & 3) + 1;
        }
        return out;
    }

    /**
     * Returns the last index whose state check equals target, or -1. Each element reaches the
     * state only through its low five bits (data[i] & 31), so values that agree modulo 32, such as
     * 3 and 35, behave identically.
     */
    public int findLastIndexMasked(int[] data, int target) {
        int acc = seed ^ target;
        int ctr = Integer.bitCount(acc) ^ 0x3296f891;
        int x = 848754833;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int shift = data[i] & 31;
            x -= Integer.rotateLeft(acc, shift);
            int t = ctr + ((ctr - acc) ^ Integer.rotateRight(acc, seed & 31));
            Integer.rotateLeft(x, shift);
            Integer.bitCount(acc);
            Integer.reverseBytes(acc);
            for (int j = 0; j < 4; j++) {
                x += (acc | acc) ^ (acc & 177);
            }
            ctr = t - Integer.rotateLeft(t, seed & 31);
            if ((Integer.rotateLeft(x, 9) + ctr ^ acc) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Copies every entry of data, in its iteration order, into a new LinkedHashMap and renames
     * each key to prefix + key + a hex tag of the mixing state. Keys and values go through
     * String.valueOf, so a null becomes "null". A null map gives an empty map, and a null prefix
     * counts as empty. If two built keys coincide, the later entry replaces the earlier one.
     */
    public Map<String, String> prefixKeysMap(Map<String, String> data, String prefix) {
        int acc = seed;
        int ctr = Integer.bitCount(acc) ^ 0x3296f77f;
        int x = 848754559;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (data == null) { return out; }
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> en : data.entrySet()) {
            String k = String.valueOf(en.getKey());
            int h = k.hashCode();
            int t = ctr - ((acc + x) * 529 + (Integer.highestOneBit(acc) ^ ctr));
            int u = x - h;
            ctr = t - ((t << (u & 31)) + (x + u) * 109);
            acc = u ^ ((ctr + u) ^ (Integer.lowestOneBit(ctr) ^ u));
            int w = (x - ctr) ^ (Integer.reverseBytes(0) ^ x);
            for (int i = 4; i > 0; i--) {
                int q = acc - ctr * ctr;
                acc = q + (q + i) * 55;
            }
            int r = w - (acc + seed);
            x = r + ((acc - seed) ^ (r ^ ctr));
            // toHexString writes the tag in lowercase without leading zeros, 1 to 8 digits, and
            // shows negative ints in two's complement, e.g. -1 gives ffffffff.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(x, 6) ^ acc ^ ctr), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Maps up to 32 ints to outputs one by one, carrying acc, ctr and x across elements, so each
     * output depends on all earlier inputs.
     */
    public int[] scrambleInts(int[] data) {
        int acc = seed;
        int ctr = Integer.reverse(acc) ^ 0x3296f8f3;
        int x = 848754931;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int shift = ctr & 31;
            // ctr >> shift is an arithmetic shift, so a negative ctr keeps its sign bits and can
            // yield -1.
            int t = x ^ ((x ^ v) + (ctr >> shift));
            int u = acc ^ (Integer.rotateLeft(t, shift) + (Integer.highestOneBit(v) ^ ctr));
            acc = u + ctr * u;
            x = t ^ (((t | acc) ^ (t & 968)) - ((acc | acc) ^ (acc & 105)));
            Integer.rotateRight(ctr, x & 31);
            for (int j = 0; j < 4; j++) {
                acc -= Integer.reverse(acc) ^ x ^ (seed + ctr);
            }
            ctr += Integer.rotateRight(x, v & 31) + (acc - ctr);
            // Parses as (rotateLeft(x, 2) - ctr) ^ acc.
            out[i] = Integer.rotateLeft(x, 2) - ctr ^ acc;
        }
        return out;
    }

    /**
     * Mixes two ints into one. Unlike mixPair, a is used again after the initial XOR, so swapping
     * a and b can change the result.
     */
    public int mixInts(int a, int b) {
        int acc = a ^ b ^ seed;
        int ctr = Integer.reverse(acc) ^ 0x3296f8ff;
        int x = 0x3296f8ff ^ (acc + a);
        for (int j = 2; j > 0; j--) {
            // ctr - ctr is 0, so this asks whether x <= 0.
            if (ctr - ctr >= x) {
                ctr += ctr * acc + (x - seed);
            } else {
                acc ^= Integer.reverseBytes(seed) ^ x ^ ((x | j) ^ (x & 799));
            }
        }
        int m = acc - ((acc ^ x) - (ctr - seed));
        if (ctr - a != x) {
            int t = m - x * m;
            m = t ^ (ctr << (t & 31));
        } else {
            x = x ^ (x + a);
        }
        return Integer.rotateLeft(x - a + (x ^ m), 13) - ctr ^ m;
    }

    /**
     * Builds one derived value per position for up to 32 positions from the running state, then
     * sorts those values. The returned array holds the sorted derived values, not the sorted
     * inputs. A null array gives an empty result.
     */
    public int[] sortInts(int[] data, boolean desc) {
        int acc = seed;
        int ctr = Integer.reverseBytes(acc) ^ 0x3296f73d;
        int x = 848754493;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int a = (ctr << (x & 31)) - ((ctr | acc) ^ (ctr & 591));
            if (acc * acc >= acc) {
                a = a - (a ^ a);
                acc -= (acc + ctr) * 191 - ctr * ctr;
            } else {
                ctr ^= ((ctr | a) ^ (ctr & 273)) - (acc >>> (seed & 31));
            }
            int sel = (ctr * a) & 3;
            if (sel != 0) {
                if (sel != 1) { ctr -= a + a; }
                else { ctr |= acc; ctr ^= acc & 287; }
            } else { ctr ^= seed * ctr; }
            acc -= (a ^ seed) - (a << (a & 31));
            x = a ^ (seed + ctr);
            out[i] = Integer.rotateLeft(x, 3) ^ acc ^ ctr;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Comparisons are signed and strict, so among equal values the earliest remaining
                // one is chosen. With desc set, the largest value comes first. For n = 32 this
                // makes 496 comparisons.
                if (desc ? out[j] > out[best] : out[j] < out[best]) { best = j; }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Counts up to 32 strings in the same way as countTrimmedStrings. Each key is the trimmed
     * text, with null as empty, plus a hex tag "0".."1f" from the state. Counts keep first-seen
     * key order. The state here starts from ctr and x only and mixes in each untrimmed hashCode.
     */
    public Map<String, Integer> tallyStrings(String[] data) {
        int ctr = 848754803;
        int x = Integer.reverseBytes(seed) ^ 0x3296f873;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String v = (data[i] == null) ? "" : data[i];
            int h = v.hashCode();
            int shift = ctr & 31;
            int t = x - ctr - (ctr - seed);
            int m = t ^ (t ^ ctr);
            // The branch depends on the string through h, so different strings at the same
            // position can update different parts of the state.
            switch ((m ^ h) & 3) {
                case 0: m -= (m ^ ctr) + Integer.rotateRight(m, x & 31); break;
                case 1: x ^= h * ctr; break;
                case 2: m += (ctr + m) * 289 + (Integer.lowestOneBit(m) ^ m); break;
                default: ctr -= Integer.rotateLeft(x, shift);
            }
            int w = (x >>> (seed & 31)) - m * x;
            ctr = (Integer.reverse(ctr) ^ x) + (x + ctr) * 295;
            // The tag parses as (w ^ (rotateLeft(ctr, 18) - x)) & 31, giving 0..31.
            String key = (data[i] == null ? "" : data[i].trim()) + Integer.toHexString((w ^ Integer.rotateLeft(ctr, 18) - x) & 31);
            Integer c = out.get(key);
            out.put(key, (c == null) ? 1 : (c + 1));
        }
        return out;
    }

    /**
     * Produces one output per input for up to 32 ints, with state carried across elements; v
     * enters through x, and through highestOneBit(v) in one arm.
     */
    public int[] transformPairs(int[] data) {
        int acc = seed;
        int ctr = Integer.reverse(acc) ^ 0x3296f615;
        int x = 848754197;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int p = acc - (ctr + x) * 5;
            int q = p + (x + p) * 473;
            x += ctr + ctr + (x + v);
            // The test depends on ctr and seed, not on v: it holds when OR-ing in seed and XOR-ing
            // the masked ctr bits leaves ctr unchanged.
            if (((ctr | seed) ^ (ctr & 609)) == ctr) {
                acc = (q + seed) * 941 ^ (Integer.highestOneBit(v) ^ ctr);
                x = ((acc | ctr) ^ (acc & 81)) + (Integer.highestOneBit(ctr) ^ acc);
            } else {
                acc = q + (Integer.lowestOneBit(ctr) ^ x);
            }
            int[] idx = new int[2];
            ctr -= (x | acc) ^ (x & 852);
            idx[0] = (x + ctr) * 479;
            idx[1] = x - x;
            for (int j = 0; j < 2; j++) {
                // Each pass adds one idx entry and then multiplies by 233, wrapping on overflow.
                ctr = (ctr + idx[j]) * 233;
            }
            out[i] = Integer.rotateLeft(x, 24) - ctr ^ acc;
        }
        return out;
    }

    /**
     * Mixes two ints into one over four rounds counted j = 3 down to 0; on the last round the ctr
     * * j term is 0.
     */
    public int mixWithSeed(int a, int b) {
        int acc = a ^ b ^ seed;
        int ctr = Integer.bitCount(acc) ^ 0x3296f540;
        int rot = Integer.rotateRight(acc, ctr & 31);
        int x = 848753984 + (ctr ^ a);
        int y = rot * a;
        for (int j = 3; j >= 0; j--) {
            ctr ^= ((ctr | ctr) ^ (ctr & 173)) ^ (x >>> (y & 31));
            x -= ctr * j + (y - y);
        }
        return Integer.rotateLeft(x, 1) - ctr ^ y;
    }

    /**
     * Returns seedVal clamped to 0..64 items. n counts down from len - 1 to 0 and is read only in
     * the p + q <= q arm. Each item packs (rotateLeft(x, 23) - ctr) ^ acc above that step's x.
     */
    public List<Long> generateChain(int seedVal) {
        int acc = seed ^ seedVal;
        int ctr = Integer.bitCount(acc) ^ 0x3296f839;
        int x = 848754745;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < len; i++) {
            int n = len - 1 - i;
            int t = ctr + ((x | ctr) ^ (x & 193));
            int u = x ^ ((Integer.reverse(seed) ^ t) + (Integer.highestOneBit(seed) ^ x));
            for (int j = 2; j > 0; j--) {
                // (seed + acc) * 927 can overflow, and the signed comparison with j uses the
                // wrapped product.
                if ((seed + acc) * 927 >= j) {
                    t += acc;
                } else {
                    acc = acc ^ (u - t - (acc >> (t & 31)));
                }
            }
            int p = u + (Integer.reverseBytes(t) ^ acc);
            int q = (p + p) * 579 + t * acc;
            int r;
            if (p + q <= q) {
                p += Integer.reverseBytes(acc) ^ acc ^ (q - n);
                r = q - p + p * p;
            } else {
                r = Integer.highestOneBit(seed) ^ p;
            }
            x = r ^ p;
            ctr = q - Integer.rotateRight(x, acc & 31);
            out.add(((long) (Integer.rotateLeft(x, 23) - ctr ^ acc) << 32) ^ (x & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Uses the same traversal and limits as hashIntGrid: 16 by 16, null rows skipped, row-major
     * order. Each cell value enters only through the ctr update, after acc, x and the p, q, r
     * terms are refreshed.
     */
    public long hashIntMatrixRows(int[][] matrix) {
        int acc = seed;
        int ctr = 848754858;
        int x = Integer.reverseBytes(acc) ^ 0x3296f8aa;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) { continue; }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                for (int k = 2; k > 0; k--) {
                    acc = ((acc >>> (acc & 31)) ^ (x ^ x)) + (x >>> (k & 31));
                }
                int p = ctr - (acc + seed) * 983;
                int q = x - ((p << (seed & 31)) + (acc + acc));
                int r = p + ((q * p) ^ (q >> (p & 31)));
                x = q ^ (seed + r);
                ctr = (r ^ ((v + x) * 51 - (acc + x))) + ((acc >>> (acc & 31)) - acc * acc);
            }
        }
        // Low 32 bits hold ctr; the upper half is (rotateLeft(ctr, 15) - x) ^ acc.
        return ((long) (Integer.rotateLeft(ctr, 15) - x ^ acc) << 32) ^ (ctr & 0xFFFFFFFFL);
    }

    /**
     * Uses the same gcd scheme as gcdMix with different mixing. Each operand is |a| or |b| widened
     * to long, plus a state byte, plus one, so the gcd is at least 1 and the loop ends.
     */
    public long euclidMix(int a, int b) {
        int acc = a ^ b ^ seed;
        int x = Integer.reverse(acc) ^ 0x3296f645;
        int ctr = 848754245;
        int p = acc - ((acc ^ acc) - (x + x));
        int q = x - (Integer.bitCount(848754245) ^ p);
        for (int i = 0; i < 2; i++) {
            ctr ^= (p ^ q) - (Integer.lowestOneBit(ctr) ^ p);
            p -= q ^ ctr;
        }
        int r = ctr ^ ((seed + p) * 73 + (ctr ^ a));
        // (p | p) is p, so z reduces to p ^ p ^ (p & 706), that is p & 706.
        int z = p ^ ((p | p) ^ (p & 706));
        long u = Math.abs((long) a) + (z & 0xFF) + 1L;
        long v = Math.abs((long) b) + (r & 0xFF) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (v != 0L) {
            long t = u % v;
            u = v;
            v = t;
        }
        // The int z ^ (rotateLeft(r, 14) - q) is sign-extended before the XOR with the long gcd.
        return u ^ (z ^ Integer.rotateLeft(r, 14) - q);
    }

    /**
     * Like findLastIndex, returns the last position whose state value (rotateLeft(x, 13) - ctr) ^
     * acc equals target, or -1. v reaches the state only through acc.
     */
    public int indexOfHashed(int[] data, int target) {
        int acc = seed ^ target;
        int ctr = Integer.reverseBytes(acc) ^ 0x3296f8fe;
        int x = 848754942;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = acc - (ctr >>> (ctr & 31));
            for (int j = 0; j < 2; j++) {
                x += ctr * ctr;
                t += Integer.rotateLeft(ctr, t & 31);
            }
            x ^= ctr + x;
            acc = t - ((ctr ^ x) + (v + ctr));
            if ((Integer.rotateLeft(x, 13) - ctr ^ acc) == target) { idx = i; }
        }
        return idx;
    }

    /**
     * Encodes the first 64 characters, read last to first, as a string of the same length whose
     * characters all lie in 32..95. Null gives the empty string.
     */
    public String scrambleText(String s) {
        int acc = seed;
        int ctr = Integer.bitCount(acc) ^ 0x3296f89e;
        int x = 848754846;
        String v = (s == null) ? "" : s;
        int n = Math.min(v.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = v.charAt(n - 1 - i);
            x ^= acc * c;
            acc += (x + x) * 257 ^ ((ctr | seed) ^ (ctr & 330));
            ctr -= acc - x + ((x | ctr) ^ (x & 278));
            switch (((ctr + ctr) * 841) & 3) {
                case 0: ctr ^= ((ctr | c) ^ (ctr & 255)) - (Integer.reverseBytes(c) ^ ctr); break;
                case 1: x -= (x + acc) ^ (x - ctr); break;
                case 2: acc -= (Integer.lowestOneBit(x) ^ x) - (seed ^ ctr); break;
                case 3: ctr += (seed + x) * 361; break;
                default: x -= (acc ^ acc) + (c + x) * 393;
            }
            if (((acc | acc) ^ (acc & 762)) < acc) {
                int t = x ^ ctr;
                acc -= t ^ t;
            } else {
                x ^= (seed + ctr) ^ (x ^ ctr);
            }
            // The mask keeps 0..63, and adding 32 lands between space and underscore; e.g. a
            // masked 33 gives 65, 'A'.
            int k = 32 + ((Integer.rotateLeft(x, 13) + ctr ^ acc) & 63);
            out.append((char) k);
        }
        return out.toString();
    }

    /**
     * Hashes at most 16 rows of at most 16 values each, skipping null rows. Inside a row it reads
     * the first cn entries right to left, so row {1, 2, 3} is read 3, 2, 1. Unlike hashIntGrid,
     * the low 32 bits of the result are the final x.
     */
    public long hashIntRowsShift(int[][] rows) {
        int acc = seed;
        int ctr = Integer.bitCount(acc) ^ 0x3296f6af;
        int x = 848754351;
        int rn = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rn; r++) {
            int[] row = rows[r];
            if (row == null) { continue; }
            int cn = Math.min(row.length, 16);
            for (int c = 0; c < cn; c++) {
                int k = rows[r][cn - 1 - c];
                for (int i = 0; i < 4; i++) {
                    if (acc + ctr > ctr) {
                        acc = (acc >> (seed & 31)) ^ (ctr - ctr);
                    } else {
                        x = Integer.rotateRight(acc, acc & 31) - ((seed | acc) ^ (acc & 64));
                    }
                }
                int shift = x & 31;
                x = ((ctr >>> shift) ^ Integer.rotateLeft(acc, shift)) - ((acc << (seed & 31)) ^ acc * ctr);
                Integer.reverse(acc);
                for (int j = 0; j < 2; j++) {
                    acc += acc - acc;
                }
                ctr ^= (acc >>> (acc & 31)) - (k ^ ctr);
            }
        }
        return ((long) (Integer.rotateLeft(x, 26) - ctr ^ acc) << 32) ^ (x & 0xFFFFFFFFL);
    }

    /**
     * Assigns up to 32 values to buckets 0..7 chosen by the state. The TreeMap returns buckets in
     * ascending key order and holds only buckets that received a value, each list in input order.
     * Stored entries are v ^ ctr for that step, not the original values.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] data) {
        int acc = seed;
        int ctr = Integer.bitCount(acc) ^ 0x3296f55e;
        int x = 848754014;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = data[i];
            acc += (acc >>> (ctr & 31));
            ctr += Integer.rotateLeft(ctr, acc & 31);
            for (int j = 0; j < 2; j++) {
                if (x + ctr != x) {
                    acc ^= x * acc;
                } else {
                    acc = (seed + x) * 691 - ctr * x;
                }
            }
            switch (((acc | acc) ^ (acc & 532)) & 3) {
                case 0: x ^= x ^ ctr; break;
                case 1: ctr += (ctr + ctr) * 41; break;
                case 2: acc -= seed * acc; break;
                default: x += (Integer.highestOneBit(ctr) ^ acc) - (ctr ^ ctr);
            }
            x ^= (ctr - acc) ^ (ctr + x);
            // Clearing the sign bit before % 8 keeps the bucket in 0..7.
            int bucket = ((Integer.rotateLeft(x, 4) - ctr ^ acc) & Integer.MAX_VALUE) % 8;
            List<Integer> bucketList = groups.get(bucket);
            // Lists are created on first use, so no empty list is ever stored.
            if (bucketList == null) { bucketList = new ArrayList<Integer>(); groups.put(bucket, bucketList); }
            bucketList.add(v ^ ctr);
        }
        return groups;
    }

    /**
     * Scales each of up to 32 doubles by a factor of 1 to 128 divided by |ctr| + 1; both come from
     * state mixed with the low 32 bits of the value's IEEE bit pattern. Factor and divisor are
     * positive, so signs are kept, zero stays zero, and NaN and infinities carry through.
     */
    public double[] scaleDoubles(double[] data) {
        int acc = seed;
        int ctr = Integer.reverse(acc) ^ 0x3296f90d;
        int x = 848754957;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double v = data[i];
            int[] arr = new int[4];
            // The int cast keeps only the low 32 bits of the bit pattern, so doubles that differ
            // only in sign, exponent or high mantissa bits feed the same lo.
            int lo = (int) Double.doubleToLongBits(v);
            int p = acc ^ (ctr >> (ctr & 31));
            int q = x - ((x + seed) ^ (p + lo));
            acc = p - (q + ctr);
            int r = q + (acc ^ seed);
            x = r ^ ((seed + r) ^ (Integer.highestOneBit(acc) ^ r));
            arr[0] = acc << (lo & 31);
            arr[1] = (ctr + lo) * 757;
            arr[2] = (ctr | ctr) ^ (ctr & 898);
            arr[3] = x * ctr;
            for (int j = 0; j < 4; j++) {
                acc = (acc + arr[j]) * 425;
            }
            for (int j = 2; j > 0; j--) {
                if ((ctr >> (x & 31)) > j) {
                    ctr = Integer.rotateRight(x, ctr & 31) - (Integer.highestOneBit(lo) ^ x);
                } else {
                    acc -= (x + j) * 895 ^ (ctr ^ acc);
                }
            }
            // ctr is cast to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0, and
            // the + 1.0 keeps the divisor at least 1.
            double denom = (Math.abs((double) ctr) + 1.0);
            // Example: v = 2.0, a masked value of 63 gives factor 64, and ctr = -3 gives divisor
            // 4, so the result is 2.0 * 64 / 4 = 32.0.
            out[i] = v * (((Integer.rotateLeft(x, 10) ^ acc ^ ctr) & 127) + 1.0) / denom;
        }
        return out;
    }

    /**
     * Mixes one int with seed through fixed rounds and one branch; v enters acc, ctr and x at the
     * start and r in one arm.
     */
    public int mixSingle(int v) {
        int acc = seed ^ v;
        int ctr = Integer.reverseBytes(acc) ^ 0x3296f7ec;
        int x = ctr + ((848754668 - v) ^ ctr * v);
        for (int i = 0; i < 2; i++) {
            int t = acc - 848754668;
            x ^= t;
            acc += t + (848754668 - x);
        }
        int m = 0x3296f7ec ^ Integer.rotateLeft(848754668, x & 31);
        int w = acc - ((acc + x) * 705 - (acc + acc) * 925);
        int r;
        if (((x | x) ^ (x & 928)) > x) {
            x = (x ^ Integer.reverse(w)) + (x + w);
            r = (v + w) * 547 ^ ((m & 357) ^ (m | m));
        } else {
            r = Integer.rotateLeft(x, m & 31);
        }
        return Integer.rotateLeft(r, 5) + x ^ w;
    }

    /**
     * Folds up to 32 longs last to first, each reduced with v ^ (v >>> 32). The switch lists cases
     * 0 and 1, and selector values 2 and 3 both take the default. The low 32 bits of the result
     * hold the final x.
     */
    public long hashLongsAlt(long[] data) {
        int acc = seed;
        int ctr = Integer.reverseBytes(acc) ^ 0x3296f857;
        int x = 848754775;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[(n - 1) - i];
            int h = (int) (v ^ (v >>> 32));
            int k = (x >>> (seed & 31)) - (ctr ^ Integer.highestOneBit(h));
            switch ((k - x) & 3) {
                case 0: x = acc >> (x & 31); break;
                case 1: acc += k * acc - x * h; break;
                default: acc ^= seed * acc;
            }
            Integer.rotateRight(acc, seed & 31);
            int z = Integer.highestOneBit(seed) ^ x;
            int m = k | k;
            ctr = k - (((k & 90) ^ m) - (m ^ (k & 720)));
            if ((ctr ^ h) <= x) {
                acc = z - (h + ctr) * 31;
                x -= (acc | acc) ^ (acc & 139);
            } else {
                acc = z ^ ((Integer.highestOneBit(x) ^ x) + (ctr + x));
            }
        }
        return ((long) (Integer.rotateLeft(x, 21) ^ acc ^ ctr) << 32) ^ (x & 0xFFFFFFFFL);
    }

    /**
     * Folds up to 32 longs last to first. Each element enters only through ctr, which is then
     * XOR-shifted right twice by amounts taken from x and seed. The low 32 bits of the result are
     * the final x.
     */
    public long hashLongsMix(long[] data) {
        int acc = seed;
        int ctr = Integer.bitCount(acc) ^ 0x3296f817;
        int x = 848754711;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[(n - 1) - i];
            int[] idx = new int[2];
            x ^= Integer.rotateRight(acc, acc & 31) ^ x * ctr;
            int p = x + acc;
            int q = ctr + (p - (ctr ^ ctr));
            int r = (q ^ ((q | seed) ^ (q & 216))) - (p * 197 ^ (x ^ acc));
            ctr = r ^ ((int) (v ^ (v >>> 32)) + r) * 103;
            idx[0] = x ^ seed;
            idx[1] = (x | seed) ^ (x & 520);
            for (int j = 0; j < 2; j++) {
                // A shift amount of 0 makes this ctr ^ ctr, which sets ctr to 0.
                ctr ^= ctr >>> (idx[j] & 31);
            }
        }
        return ((long) (Integer.rotateLeft(x, 17) ^ acc ^ ctr) << 32) ^ (x & 0xFFFFFFFFL);
    }

    /**
     * Works like bucketCounts but with 12 buckets and characters read front to back; each
     * character adds 1 to 4 to the bucket k % 12.
     */
    public int[] histogramChars(String s) {
        int acc = seed;
        int ctr = Integer.reverse(acc) ^ 0x3296f68b;
        int x = 848754315;
        String v = (s == null) ? "" : s;
        int n = Math.min(v.length(), 64);
        int[] out = new int[12];
        for (int i = 0; i < n; i++) {
            char c = v.charAt(i);
            int t = x ^ (ctr - x);
            acc = (acc - ctr) ^ Integer.rotateLeft(t, c & 31);
            int m;
            if ((t + acc) * 201 == 28) {
                int w = ctr ^ ((t << (seed & 31)) + (Integer.lowestOneBit(t) ^ acc));
                m = w ^ (w * w + ((w | c) ^ (w & 358)));
            } else {
                m = ctr + ((Integer.bitCount(acc) ^ ctr) + (t - acc));
            }
            ctr = m + acc * acc;
            x = t * acc + (c ^ ctr);
            int k = (Integer.rotateLeft(x, 26) - ctr ^ acc) & Integer.MAX_VALUE;
            out[k % 12] += (ctr & 3) + 1;
        }
        return out;
    }

    /**
     * Maps the first 64 characters, front to back, to a string of the same length with characters
     * in 32..95. Each output character depends on the current character and all earlier ones
     * through the carried state.
     */
    public String transformText(String s) {
        int acc = seed;
        int ctr = Integer.reverse(acc) ^ 0x3296f848;
        int x = 848754760;
        String v = (s == null) ? "" : s;
        int n = Math.min(v.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = v.charAt(i);
            int t = acc ^ (acc + ctr) * 235;
            int u = t + (((t | ctr) ^ (t & 344)) + (ctr + t));
            for (int step = 0; step < 4; step++) {
                int d = x - u;
                ctr = d - ((u ^ x) + (u ^ d));
            }
            acc = u ^ (Integer.reverseBytes(seed) ^ ctr ^ (ctr ^ x)) ^ c;
            x += ((ctr | acc) ^ (ctr & 836)) ^ (seed + ctr);
            int k = 32 + ((Integer.rotateLeft(x, 12) - ctr ^ acc) & 63);
            out.append((char) k);
        }
        return out.toString();
    }

    /**
     * Seven-bucket variant that reads characters last to first; each character adds 1 to 4 to
     * bucket k % 7, with k masked non-negative.
     */
    public int[] histogramChars7(String s) {
        int acc = seed;
        int ctr = Integer.reverse(acc) ^ 0x3296f854;
        int x = 848754772;
        String v = (s == null) ? "" : s;
        int n = Math.min(v.length(), 64);
        int[] out = new int[7];
        for (int i = 0; i < n; i++) {
            char c = v.charAt(n - 1 - i);
            int a = acc ^ acc >>> (acc & 31);
            int y = (ctr >>> (seed & 31)) + (a << (a & 31));
            acc = a ^ ((a >> (c & 31)) ^ a * a);
            for (int j = 0; j < 4; j++) {
                // (x - x) is 0, so this tests y > 0; y does not change within the loop, so all
                // four passes take the same arm.
                if ((x - x) < y) {
                    acc -= seed;
                } else {
                    x = x ^ (acc * acc);
                }
            }
            ctr = y + ((acc >> (x & 31)) ^ (Integer.bitCount(y) ^ y));
            for (int j = 0; j < 3; j++) {
                x -= (ctr | acc) ^ (ctr & 240);
                ctr ^= (x + x) * 819;
            }
            int k = (Integer.rotateLeft(x, 30) - ctr ^ acc) & Integer.MAX_VALUE;
            out[k % 7] += (ctr & 3) + 1;
        }
        return out;
    }

    /**
     * Turns up to 32 bytes into as many output bytes, seeded by salt ^ seed, with state carried
     * between bytes; each output is the low 8 bits of a mixed int.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int acc = salt ^ seed;
        int ctr = Integer.bitCount(acc) ^ 0x3296f81a;
        int x = 848754714;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // b is signed, so 0xFF adds -1 here. Integer.bitCount on the next line sees the
            // sign-extended int, so b = -1 counts 32 bits while b = 127 counts 7.
            int t = x + b + ((ctr ^ x - ctr + (Integer.reverse(x) ^ acc)) - acc * x + acc) * 7;
            ctr = Integer.bitCount(b) ^ x ^ t;
            if ((ctr ^ 1) != x) {
                acc -= (ctr + b) * 731;
            } else {
                x ^= (x | 1) ^ (x & 396);
            }
            // For negative bytes, b & 31 still gives 0..31, e.g. -1 rotates by 31.
            int sel = Integer.rotateLeft(ctr, b & 31) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    x = acc + seed - (seed ^ ctr);
                } else {
                    x ^= Integer.rotateLeft(acc, ctr & 31) ^ (x + acc) * 361;
                }
            } else {
                ctr = Integer.rotateRight(acc, x & 31) - Integer.rotateRight(ctr, seed & 31);
            }
            x += ((acc | x) ^ (acc & 197)) + (ctr << (ctr & 31));
            // The cast keeps the low 8 bits of (rotateLeft(x, 23) - ctr) ^ acc.
            out[i] = (byte) (Integer.rotateLeft(x, 23) - ctr ^ acc);
        }
        return out;
    }

    /**
     * Passes value through mixIntTwo of a newly created SeededHasher, then mixes that result h
     * with seed and constants, so the output depends on value only through h.
     */
    public int mixWithRemote(int value) {
        int h = new SeededHasher().mixIntTwo(value);
        int acc = seed ^ h;
        int ctr = Integer.reverse(acc) ^ 0x3296f8a3;
        for (int i = 1; i >= 0; i--) {
            if (848754851 - i <= i) {
                acc -= ctr << (acc & 31);
            } else {
                acc = 848754851 + ctr;
            }
        }
        // acc >> (h & 31) is an arithmetic shift, so a negative acc stays negative.
        int x = 0x3296f8a3 ^ ((acc >> (h & 31)) + h * acc);
        int y = acc + (Integer.rotateLeft(x, x & 31) - (x - seed));
        // Minus binds before ^, so the tail is ctr - ((848754851 + h) * 813 ^ ...), and that
        // difference is XORed with rotateLeft(x, 4) ^ y.
        return Integer.rotateLeft(x, 4) ^ y ^ ctr - ((848754851 + h) * 813 ^ ((ctr | h) ^ (ctr & 774)));
    }
}
