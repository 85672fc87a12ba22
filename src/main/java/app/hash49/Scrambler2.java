/*
 * Turns ints, strings, byte, long and double arrays, int matrices and string maps into
 * deterministic mixed outputs: mixed arrays, packed 64-bit values, chunk lists, counters, buckets
 * and rewritten keys. Each method is a self-contained pass that starts from fixed constants and
 * the public seed field, keeps a few int accumulators, and feeds each element's updated
 * accumulators into the next element. Apart from the two map-prefixing methods, every method that
 * walks a string, array or matrix stops at a capped prefix. No method writes a field, so calls may
 * come in any order and inputs are only read, while assigning seed changes the results of later
 * calls.
 */
package app.hash49;

import app.hash32.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over ints, strings and arrays, all driven by {@link #seed}.
 * Every routine reads at most a fixed number of input elements (32 array entries, 64 chars, 16x16 matrix cells).
 */
public final class Scrambler2 {
    /**
     * Public and mutable; methods read it at each call as a xor mask, addend and shift distance.
     * With the default 48955, seed & 0x1F is 27.
     */
    public int seed = 48955;
    public final long salt;

    public Scrambler2() {
        salt = 310058274L;
    }

    /**
     * Produces one byte per input byte for the first 32 bytes, with running state x, y and acc
     * seeded by key ^ seed. State carries forward, so output byte i depends only on bytes 0..i and
     * changing a byte can alter its own output and later ones, never earlier ones. Null or empty
     * data gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int x = key ^ seed;
        int bits = Integer.bitCount(x);
        int acc = 310058915;
        int y = bits ^ 0x127B1FA3;
        // A 40-byte input yields a 32-byte result and bytes 32..39 are never read.
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] r = new byte[len];
        for (int i = 0; i < len; i++) {
            // b is sign-extended in the int arithmetic below, so the byte 0xFF adds -1 to acc, not
            // 255.
            byte b = data[i];
            Integer.rotateRight(y, x & 0x1F);
            int d = acc + acc;
            acc += b;
            int t = d ^ (b + d) * 271 - (acc + y);
            x = (t + t) * 853;
            for (int q = 0; q < 3; q++) {
                if ((y + x) * 395 <= 25) {
                    y = (seed | x) ^ x & 0x3C;
                } else {
                    x ^= x - x;
                }
            }
            // + binds tighter than ^, so this is (rotateLeft(acc, 20) + y) ^ x; the cast keeps
            // only the low 8 bits.
            r[i] = (byte) (Integer.rotateLeft(acc, 20) + y ^ x);
        }
        return r;
    }

    /**
     * Splits the first 64 chars of s into chunks, walking from the last of them toward the first,
     * so each chunk holds its characters reversed. After each char the state decides whether to
     * close the current chunk, and a leftover partial chunk is appended at the end. Example: "abc"
     * with no cut yields {"cba"}; null or "" yields an empty array.
     */
    public String[] splitChunks(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 310058930;
        int k = bits ^ 0x127B1FB2;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // With len capped at 64, a 100-char string is read at indices 63 down to 0; chars past
            // index 63 never appear in any chunk.
            char c = s.charAt(len - 1 - i);
            int t = h ^ acc - acc;
            Integer.lowestOneBit(seed);
            Integer.rotateRight(acc, seed & 0x1F);
            int spin = 3;
            while (--spin > 0) {
            }
            h = t + ((k | k) ^ k & 0xA6);
            acc = h - c ^ (Integer.bitCount(h) ^ k);
            sb.append(c);
            // The chunk closes when bits 0 and 2 of the mixed value are both zero; the char is
            // appended first, so no returned chunk is empty.
            if (((Integer.rotateLeft(acc, 16) + k ^ h) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the characters after the last cut, so joining the chunks always gives the reversed
        // 64-char prefix.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Maps each of the first 32 ints to a mixed int; h, k and acc carry from element to element,
     * so output i depends on inputs 0..i. The result has the capped length and arr is left
     * unmodified.
     */
    public int[] mixInts(int[] arr) {
        int h = seed;
        int rev = Integer.reverse(h);
        int acc = 310059126;
        int k = rev ^ 0x127B2076;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] r = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int q = 2;
            // The do-while runs exactly twice, with q = 2 and then 1 as shift distances.
            do {
                h = h * k - ((k >> (q & 0x1F)) - (k + k));
            } while (--q > 0);
            int m = ((h | h) ^ h & 7) + k * k;
            h -= (acc + v) * 637;
            k = (acc + m) * 683;
            acc = Integer.rotateLeft(h, h & 0x1F);
            // Signed comparison; the branch taken decides which state word absorbs this element,
            // so later outputs diverge from here.
            if ((Integer.reverse(h) ^ k) > acc) {
                acc += Integer.rotateLeft(k, acc & 0x1F) - Integer.rotateLeft(acc, k & 0x1F);
                k ^= v * k;
            } else {
                h ^= Integer.rotateLeft(acc, seed & 0x1F);
            }
            // Parsed as (rotateLeft(acc, 11) + k) ^ h.
            r[i] = Integer.rotateLeft(acc, 11) + k ^ h;
        }
        return r;
    }

    /**
     * Scales each of the first 32 doubles by a factor drawn from running state; the low 32 bits of
     * each value's IEEE bit pattern feed that state, so later factors depend on earlier values.
     */
    public double[] mixDoubles(double[] values) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int acc = 310058740;
        int k = rb ^ 0x127B1EF4;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int q = 1; q-- > 0; ) {
                if (acc + h > k) {
                    // Arithmetic shift of k by seed & 0x1F; with the default seed that is a shift
                    // by 27.
                    h += k >> (seed & 0x1F);
                } else {
                    k = acc - acc - (Integer.highestOneBit(h) ^ acc);
                }
            }
            h ^= Integer.highestOneBit(h);
            int sh = h & 0x1F;
            int m = k ^ Integer.rotateRight(h, sh) + Integer.rotateLeft(k, acc & 0x1F);
            acc -= acc - seed - acc * h;
            int t = m ^ acc * bits;
            if (Integer.rotateLeft(t, sh) <= h) {
                acc -= t + acc - ((acc | h) ^ acc & 0x2C6);
            } else {
                t -= Integer.rotateLeft(acc, t & 0x1F) - (h + t);
            }
            k = t - (acc - bits ^ t >> (seed & 0x1F));
            // The multiplier ((... & 0x7F) + 1.0) lies in 1..128 and the divisor |k| + 1.0 is at
            // least 1, so the magnitude never exceeds 128 times the input and there is no division
            // by zero. k is converted to double before Math.abs, so Integer.MIN_VALUE gives
            // 2147483648.0. Zero, NaN and infinite inputs stay zero, NaN and infinite.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 18) ^ h ^ k) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Scans the first 32 entries, deriving a finalKey for each from the entry and running state
     * seeded by seed ^ key, and reports a position where that derived value equals key.
     */
    public int findMatchIndex(int[] arr, int key) {
        int k = seed ^ key;
        int rev = Integer.reverse(k);
        int acc = 310058455;
        int y = rev ^ 0x127B1DD7;
        // Null or empty arr skips the loop, so the result is -1.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int h = acc - (Integer.highestOneBit(seed) ^ k);
            int l = k + y * h;
            // The branch is picked from the low two bits of y * v, since * binds tighter than &.
            switch (y * v & 3) {
                case 0: h ^= l >> (h & 0x1F); break;
                case 1: l += (y + l) + (h - y); break;
                case 2: y = y + h + Integer.rotateRight(y, seed & 0x1F); break;
                case 3: l += (h ^ l) + (Integer.reverse(v) ^ y); break;
                default: l ^= seed; break;
            }
            acc = ((h | y) ^ y & 0x3A1) + (l - seed);
            k = (Integer.reverseBytes(v) ^ acc) + (acc - v);
            int finalKey = (Integer.rotateLeft(acc, 22) ^ k ^ y);
            // There is no break, so a later match overwrites an earlier one: the result is the
            // last matching index, or -1 when nothing matches.
            if (finalKey == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Counts the first 32 strings under a key made of the trimmed string plus a hex suffix from
     * running state. The suffix depends on position and on earlier strings, so equal strings may
     * count under different keys; the LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 310058760;
        int k = bits ^ 0x127B1F08;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // Null entries contribute hash 0 and "" as key text, so they are counted rather than
            // throwing.
            int v = (arr[i] == null) ? 0 : arr[i].hashCode();
            int t = k + (Integer.rotateLeft(k, acc & 0x1F) + ((k | v) ^ k & 0x358)) + h;
            for (int q = 1; q-- > 0; ) {
                acc ^= h ^ t;
                t = (t >> (acc & 0x1F)) - (t & 0xEA ^ (t | t));
            }
            // A fresh four-slot array per element; each slot is a different blend, all added into
            // h by the loop below.
            int[] bias = new int[4];
            k = (t + h) * 287 + (seed ^ h);
            bias[0] = (h + v) * 869;
            bias[1] = k ^ acc;
            bias[2] = Integer.lowestOneBit(v) ^ k;
            bias[3] = (h + acc) * 491;
            for (int q = 0; q < bias.length; q++) {
                h += bias[q] + acc;
            }
            acc = acc + k * v >> (v & 0x1F);
            // & 0x1F keeps the suffix in 0..31, printed as "0" through "1f"; for "a " with suffix
            // value 26 the key is "a1a".
            String key = ((arr[i] == null) ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) - k ^ h) & 0x1F);
            Integer prev = map.get(key);
            // First sighting stores 1; each repeat of the same key adds 1.
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Splits the first 64 chars of s, front to back, into a list of chunks; after each char the
     * state is updated and a cut is made when bits 1 and 2 of the test value are both zero. Null
     * or "" gives an empty list, and a trailing partial chunk is kept.
     */
    public List<String> chunkToList(String s) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int acc = 310058333;
        int k = rb ^ 0x127B1D5D;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Read front to back, so joining the returned chunks gives the 64-char prefix
            // unchanged.
            char c = s.charAt(i);
            int[] mix = new int[2];
            int t = (k ^ k) + (acc - acc);
            mix[0] = acc ^ acc;
            mix[1] = t * acc;
            for (int q = 0; q < 2; q++) {
                t += (acc + acc) * 949 + ((mix[q] | t) ^ t & 0xC0);
            }
            for (int q = 3; q-- > 0; ) {
                h = h * acc ^ t + c;
                acc ^= acc + q + (h ^ q);
            }
            int m = t - acc * seed;
            acc = (h | m) ^ h & 0x212;
            k = m ^ (m ^ acc) - (h ^ h);
            sb.append(c);
            int z = Integer.rotateLeft(acc, 5);
            if (((z ^ h ^ k) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Mixes a, b and seed into one int with fixed-count steps; the same three values give the same
     * result.
     */
    public int combineHash(int a, int b) {
        int k = b ^ a ^ seed;
        int l = Integer.reverseBytes(k) ^ 0x127B2044;
        int h = k - ((k * a) ^ (Integer.bitCount(k) ^ 0x127B2044));
        Integer.reverse(l);
        int sh = h & 0x1F;
        Integer.rotateRight(h, sh);
        Integer.rotateLeft(h, sh);
        // l is not changed inside the loop, so h ends as rotateRight(l, l & 0x1F) after the four
        // passes.
        for (int q = 0; q < 4; q++) {
            h = Integer.rotateRight(l, l & 0x1F);
        }
        int t = h - a - (l + h);
        // The rotated term and the t expression are summed first, then the sum is xored with h.
        return Integer.rotateLeft(310059076 + ((a + 310059076) * 829 ^ h * a), 29)
                + (t + ((t + h) * 873 ^ (t ^ h))) ^ h;
    }

    /**
     * Transforms each of the first 32 ints; m and acc carry across elements, so output i depends
     * on inputs 0..i.
     */
    public int[] transformInts(int[] values) {
        int rev = Integer.reverse(seed);
        int acc = 310058792;
        int m = rev ^ 0x127B1F28;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] r = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int p = (m | acc) ^ m & 0x14E;
            int t = p - (acc * m ^ ((m | p) ^ m & 0x1DF));
            if (((t | acc) ^ t & 0xDC) < t) {
                acc += (m + t) * 397;
            } else {
                // A rotation by 0 returns m itself, so t becomes (m ^ acc) + m.
                t = (m ^ acc) + Integer.rotateRight(m, 0);
            }
            int w = (v | t) ^ t & 0x252;
            m -= w ^ acc - seed;
            // Additive operators bind first: this is (t - t + rotateLeft(t, seed & 0x1F)) ^ t ^
            // (rotateLeft(acc, 22) - m).
            r[i] = t - t + Integer.rotateLeft(t, seed & 0x1F) ^ t ^ Integer.rotateLeft(acc, 22) - m;
        }
        return r;
    }

    /**
     * Folds the first 32 longs into one 64-bit value, visiting them from index len - 1 down to 0;
     * the high half is the final mix and the low half is acc.
     */
    public long foldLongs(long[] arr) {
        int h = seed;
        int rev = Integer.reverse(h);
        int acc = 310058729;
        int m = rev ^ 0x127B1EE9;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[len - 1 - i];
            // Same folding as Long.hashCode: v = 0x0000000100000002 gives 1 ^ 2 = 3.
            int x = (int) (v ^ v >>> 32);
            // Runs exactly once: the test sees q = 1, then q = 0.
            for (int q = 1; q-- > 0; ) {
                m ^= (Integer.reverse(m) ^ acc) >= h ? m + x - (seed ^ h) : h + m;
            }
            int p = h - (h + h) * 373;
            h = p - Integer.rotateLeft(m, p & 0x1F);
            if (m + x <= acc) {
                m ^= x * acc + (acc + h);
                h ^= seed ^ h ^ (h ^ seed);
            } else {
                acc += (acc + h) * 125;
            }
            acc = (acc + (seed + acc)) * h;
        }
        // Parsed as ((long) mix << 32) ^ (acc & 0xFFFFFFFFL); the mask stops acc's sign bits from
        // filling the high half. An empty array skips the loop, so the result comes from seed
        // alone.
        return (long) (Integer.rotateLeft(acc, 28) ^ h ^ m) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Sorts the first 32 ints into buckets 0..6 chosen by running state, storing a token v ^ h2
     * rather than the value itself. Buckets enter the map in order of first use and each list
     * keeps input order; unused buckets have no entry.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int h = seed;
        Integer.reverseBytes(h);
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        int acc = 310058880;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = acc ^ (acc ^ acc);
            int k = (h | v) ^ h & 0x2FB;
            // Three passes; each compares k shifted by h's low five bits against t, so which of h
            // or t changes can differ between passes.
            for (int q = 0; q < 3; q++) {
                int sh = h & 0x1F;
                if (k >> sh >= t) {
                    h -= h - t - (seed + h);
                } else {
                    t += Integer.rotateRight(h, sh);
                }
            }
            acc = (k | h) ^ k & 0x32B ^ h * k;
            int h2 = k ^ (acc + k) * 847;
            // The sign mask is needed because Java's % keeps the dividend's sign, so a negative
            // value would give buckets -6..-1. Example: a mixed value of -1 becomes 2147483647,
            // and 2147483647 % 7 = 1.
            int bucket = ((Integer.rotateLeft(acc, 8) - h2 ^ h) & 0x7FFFFFFF) % 7;
            List<Integer> list = map.get(bucket);
            // Lists are created on first use of a bucket, so no list in the map is empty.
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            int token = v ^ h2;
            list.add(token);
        }
        return map;
    }

    /**
     * Hashes up to a 16 by 16 block of the matrix row by row into one 64-bit value; state runs
     * across row boundaries, so moving a value to another cell can change the result. Rows may be
     * ragged.
     */
    public long hashMatrix(int[][] mat) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int acc = 310058628;
        int k = rb ^ 0x127B1E84;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            // Null rows count as zero columns and longer rows are cut at 16, so at most 256 cells
            // are read.
            int cols = (mat[i] == null) ? 0 : Math.min(mat[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][j];
                int d = h - v - (k + seed);
                int t = d - (((d | h) ^ d & 0x364) + (Integer.reverse(h) ^ acc));
                h += (t | acc) ^ t & 0x159;
                for (int x = 0; x < 1; x++) {
                    int step = t + t;
                    if (step >= h) {
                        // acc << (v & 0x1F) shifts by the low five bits of the cell value; a cell
                        // of 33 shifts by 1.
                        acc -= (h ^ acc) + (acc << (v & 0x1F));
                    } else {
                        h += step;
                    }
                }
                int w = t + Integer.rotateRight(acc, h & 0x1F);
                k = w - ((seed ^ h) + Integer.rotateLeft(acc, w & 0x1F));
            }
        }
        // High half is the final mix and low half is acc as unsigned; a null or empty matrix
        // returns a value from seed alone.
        return (long) (Integer.rotateLeft(acc, 30) + k ^ h) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Combines a, b and seed into an int through one signed branch on y; the three-pass loop only
     * rotates u by a fixed amount each time.
     */
    public int mixPair(int a, int b) {
        int t = b ^ a ^ seed;
        int u = Integer.reverse(t) ^ 0x127B209E;
        for (int i2 = 0; i2 < 3; i2++) {
            u = Integer.rotateRight(u, t & 0x1F);
        }
        int y = u + ((t | 0x127B209E) ^ t & 0x186);
        int p;
        int r;
        // (y & 0x15E) ^ y equals y with those mask bits cleared, compared as signed.
        if ((y & 0x15E ^ y) < 310059166) {
            p = y * 310059166;
            r = 310059166 - a;
        } else {
            p = Integer.rotateRight(y, 30);
            r = seed * y;
        }
        int z = 0x127B209E ^ (p ^ r);
        int w = z + (z + seed);
        // Parsed as (((a | y) ^ (y & 0x1F1)) + (seed + w)) ^ t ^ (rotateLeft(w, 22) - y).
        return ((a | y) ^ y & 0x1F1) + (seed + w) ^ t ^ Integer.rotateLeft(w, 22) - y;
    }

    /**
     * Runs Euclid's algorithm on two positive longs formed from a and b plus small state offsets,
     * then xors the gcd with a mixed int.
     */
    public long gcdHash(int a, int b) {
        int t = a ^ b ^ seed;
        int u = Integer.reverse(t) ^ 0x127B1F0E;
        Integer.rotateLeft(u, u & 0x1F);
        for (int i = 0; i < 3; i++) {
            u += ((u | u) ^ u & 0x2CC) - (t - seed);
        }
        int w = t - (t * u ^ u - a);
        int v = 0x127B1F0E ^ (Integer.lowestOneBit(w) ^ u);
        int z = w ^ (u ^ u ^ Integer.rotateRight(v, v & 0x1F));
        int m = (seed + z) * 199;
        // abs is taken on the long, so Integer.MIN_VALUE becomes 2147483648 rather than staying
        // negative; adding (z & 0xFF) + 1 makes x at least 1.
        long x = Math.abs((long) a) + (z & 0xFF) + 1L;
        long y = Math.abs((long) b) + (v & 0xFF) + 1L;
        // y starts at least 1, so the loop ends with x holding the gcd: (12, 18) becomes (18, 12),
        // (12, 6), (6, 0), giving 6.
        while (y != 0) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        // The int on the right is sign-extended to long, so a negative mix sets all 32 high bits
        // of the result.
        return x ^ (z ^ Integer.rotateLeft(v, 22) ^ m);
    }

    /**
     * Produces one byte per input byte for the first 32 bytes, with state seeded by keySalt ^
     * seed; s, k and p carry forward, so earlier bytes influence later output bytes.
     */
    public byte[] scrambleBytes(byte[] bytes, int keySalt) {
        int k = keySalt ^ seed;
        int rev = Integer.reverse(k);
        int p = 310058573;
        int s = rev ^ 0x127B1E4D;
        int max = 32;
        int n = (bytes == null) ? 0 : Math.min(bytes.length, max);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = bytes[i];
            int t = s - (p + seed + (s >> (p & 0x1F)));
            int m = (seed + k) * 973;
            Integer.highestOneBit(m);
            // Two passes, each feeding the updated t back into the next.
            for (int x = 0; x < 2; x++) {
                t -= (k + t) * 381 - (t ^ m);
            }
            // v is the sign-extended byte in -128..127, compared as signed against the wrapped
            // product t * m.
            if (t * m <= v) {
                s = t ^ (m ^ v);
                k += v + m;
            } else {
                s = t ^ k - seed - (k - m);
            }
            p = seed + m;
            // Only the low 8 bits of the mix survive the cast.
            out[i] = (byte) (Integer.rotateLeft(p, 10) ^ k ^ s);
        }
        return out;
    }

    /**
     * Another gcd-based mixer: a switch on two bits of seed + v adjusts u or k, a three-pass loop
     * adjusts k, then Euclid runs on offset absolute values of x and y.
     */
    public long gcdLong(int x, int y) {
        int u = x ^ y ^ seed;
        int bits = Integer.bitCount(u);
        int k = 310059027;
        int v = bits ^ 0x127B2013;
        switch ((seed + v) & 3) {
            case 0:
                u += Integer.rotateRight(310059027, x & 0x1F);
                break;
            case 1:
                k = 310059027 - ((u | v) ^ u & 0x98);
                break;
            case 2:
                u -= 620118054 + (v + u) * 119;
                break;
            case 3:
                break;
            default:
                u ^= 620118054 - Integer.rotateLeft(310059027, u & 0x1F);
        }
        for (int i = 0; i < 3; i++) {
            if (((seed | k) ^ k & 0xF7) == 31) {
                u = v ^ k;
            } else {
                k -= (v | i) ^ v & 0x111;
            }
        }
        int w = u - k - (Integer.lowestOneBit(x) ^ v ^ v * k);
        int z = v >> (k & 0x1F) ^ (k ^ v);
        // Both operands are at least 1, so % never divides by zero; x = 4 and y = 6 with both
        // offsets 1 give gcd(5, 7) = 1.
        long a = Math.abs((long) x) + (w & 0xFF) + 1L;
        long b = Math.abs((long) y) + (z & 0xFF) + 1L;
        while (b != 0) {
            long t2 = a % b;
            a = b;
            b = t2;
        }
        // + binds before ^: the result is gcd ^ (w ^ (rotateLeft(z, 29) + v)), with the int
        // sign-extended to long.
        return a ^ (w ^ Integer.rotateLeft(z, 29) + v);
    }

    /**
     * Mixes the first 32 ints into fresh values, then insertion-sorts those values; the returned
     * array holds the mixed values in order, not the inputs.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int h = seed;
        Integer.reverseBytes(h);
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        int s = 310058941;
        for (int i = 0; i < len; i++) {
            int t = arr[i];
            int k = ((h + h) * 353 ^ ((s | t) ^ s & 0x2B0)) + (s ^ t);
            int m;
            if (seed * k > h) {
                k += Integer.rotateLeft(h, k & 0x1F);
                m = k >>> (s & 0x1F);
            } else {
                m = h - ((h | k) ^ h & 0xCA);
            }
            int sh = k & 0x1F;
            h = m - (k >>> sh);
            s = s + k - (k >> sh);
            int w = (t + h) * 445 ^ h * s;
            out[i] = h ^ Integer.rotateLeft(s, 26) - w;
        }
        // Insertion sort: each out[i] moves left past larger values, or smaller ones when
        // descending. Ascending on {3, 1, 2}: i = 1 gives {1, 3, 2}, i = 2 gives {1, 2, 3}. Strict
        // comparisons keep equal values in place, so the sort is stable; 32 values need at most
        // 496 shifts.
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Combines a, b and seed into an int through a two-bit switch and a fixed four-pass loop.
     */
    public int mixPairReverse(int a, int b) {
        int t = b ^ a ^ seed;
        int u = 0x127B1E10 ^ Integer.reverse(t);
        int w = t - (t ^ u);
        int m = (915218992 + seed) * 933;
        switch (w - u & 3) {
            case 0:
                m ^= u * m;
                break;
            case 1:
                w = (m ^ u) + (m - a);
                break;
            default:
                int sh = u & 0x1F;
                w ^= (m >>> sh) + (m >> sh);
                break;
        }
        int z = u ^ seed;
        int q = 4;
        // The do-while runs four times, with q from 4 down to 1.
        do {
            if (((z | w) ^ z & 0x2B) != m) {
                z -= z >>> (m & 0x1F);
            } else {
                w ^= seed ^ m;
            }
        } while (--q > 0);
        // Parsed as z ^ (w ^ rotateLeft(m, 31)).
        return z ^ (w ^ Integer.rotateLeft(m, 31));
    }

    /**
     * Derives an int from x, y and seed: a switch on two bits of a rotated k picks one adjustment,
     * then four passes update m and k.
     */
    public int mixInt(int x, int y) {
        int t = y ^ x ^ seed;
        int k = Integer.reverse(t) ^ 0x127B1DB5;
        int h = 310058421 + (k * k ^ (310058421 * k));
        switch (Integer.rotateRight(k, k & 0x1F) & 3) {
            case 0: h += Integer.rotateLeft(t, h & 0x1F) ^ seed + h; break;
            case 1: k ^= ((t | x) ^ t & 0xA0) + ((k | x) ^ k & 0x3BB); break;
            case 2: t = (t + h) * 85; break;
            default: k ^= Integer.rotateRight(h, x & 0x1F) ^ ((seed | h) ^ h & 0x169);
        }
        int m = h + (Integer.rotateRight(h, h & 0x1F) ^ seed + h);
        for (int i = 0; i < 4; i++) {
            if (m + k != m) {
                m -= m + m + (k - m);
            } else {
                k += (m ^ m) - (m + i);
            }
        }
        int z = t + (Integer.highestOneBit(x) ^ k);
        // << binds tighter than ^: the rotated word is m ^ ((m - k) ^ (m << (t & 0x1F))).
        return Integer.rotateLeft(m ^ (m - k ^ m << (t & 0x1F)), 19) ^ z ^ k;
    }

    /**
     * Builds an 8-bin histogram over the first 64 chars, read last to first; each char adds 1 to 4
     * to one bin chosen by the state. The bin total lies between charLen and 4 times charLen, and
     * null or empty input gives all zeros.
     */
    public int[] histogramChars(String input) {
        int hash = seed;
        int acc = 0x127B1F1C ^ Integer.reverse(hash);

        if (input == null) input = "";

        int charLen = Math.min(input.length(), 64);
        int[] bins = new int[8];

        for (int idx = 0; idx < charLen; idx++) {
            // Reading backward makes the state, and so the bin choices, start from the end of the
            // string.
            int actualIndex = charLen - 1 - idx;
            char c = input.charAt(actualIndex);

            int x1 = hash + (acc - acc) + c;
            int t = x1 >>> (seed & 0x1F) ^ (x1 + acc) * 195;
            hash = x1 - x1 * x1;

            for (int k = 0; k < 2; k++) {
                t *= hash;
            }

            // & 3 keeps the selector in 0..3 even when acc + seed is negative.
            int selector = (acc + seed) & 3;

            switch (selector) {
                case 0:
                    acc ^= hash * t;
                    break;
                case 1:
                    acc += hash - hash ^ Integer.rotateRight(t, t & 0x1F);
                    break;
                case 2:
                    acc -= hash >>> (seed & 0x1F) ^ t - t;
                    break;
                default:
                    hash ^= hash ^ acc;
                    break;
            }

            // Clearing the sign bit makes % 8 yield 0..7; a negative value would give -7..-1 and
            // fail as an index.
            int positive = (Integer.rotateLeft(t + (Integer.highestOneBit(acc) ^ acc), 26) ^ hash ^ acc) & 0x7FFFFFFF;
            int idxSel = positive % 8;
            // acc & 3 is 0..3, so inc is 1..4.
            int inc = (acc & 3) + 1;
            bins[idxSel] += inc;
        }
        return bins;
    }

    /**
     * Another gcd-based mixer: builds t, v and w from x, y and seed with one branch, runs Euclid
     * on offset absolute values of x and y, and xors the gcd with a mix of t, v and w.
     */
    public long gcdMix(int x, int y) {
        int h = x ^ y ^ seed;
        int k = Integer.reverseBytes(h) ^ 0x127B1DE3;
        int t = h + (k - k);
        int g = t - seed ^ 0x127B1CA3;
        int d = t + t;
        int w = ((seed | g) ^ g & 0x33) - d * 733;
        int v = 310058467 - (Integer.reverse(x) ^ t ^ t - seed);
        if ((w + t) >= v) {
            w = w - (v + v) - (v + x + d * 849);
        } else {
            t = (Integer.reverse(t) ^ v) + (v + x) * 317;
        }
        // Offsets come from the low bytes of t and v, so each operand is |x| or |y| plus 1..256
        // and Euclid starts with both at least 1.
        long a = Math.abs((long) x) + (t & 0xFF) + 1L;
        long b = Math.abs((long) y) + (v & 0xFF) + 1L;
        while (b != 0) {
            long rem = a % b;
            a = b;
            b = rem;
        }
        // Parsed as a ^ (t ^ (rotateLeft(v, 9) + w)), with the int sign-extended to long.
        return a ^ (t ^ Integer.rotateLeft(v, 9) + w);
    }

    /**
     * Splits the first 64 chars, taken last to first, into reversed chunks; a cut follows any char
     * where bits 0 and 1 of the test value are both zero.
     */
    public String[] splitTokens(String s) {
        int h = seed;
        int acc = 0x127B1D6A ^ Integer.reverseBytes(h);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = acc - (h - c ^ h + c);
            int d = t + t;
            int m = d * 799;
            // Values 0 and 1 have their own branches, and 2 and 3 share the default one.
            int switchCase = Integer.rotateLeft(t, t & 0x1F) & 3;
            switch (switchCase) {
                case 0:
                    m -= Integer.rotateRight(t, m & 0x1F) - (Integer.bitCount(m) ^ h);
                    break;
                case 1:
                    h -= d * 227;
                    break;
                default:
                    t ^= (h | c) ^ h & 0x3D6;
                    break;
            }
            int sh = m & 0x1F;
            // Shift by m & 0x1F; bits pushed past bit 31 are lost here, unlike in the rotation on
            // the next line.
            acc = t << sh;
            int k = Integer.rotateRight(acc, sh) - (m - acc);
            for (int j = 0; j < 4; j++) {
                if (((k | h) ^ k & 0xB1) < j) {
                    acc ^= acc ^ acc ^ acc >>> (c & 0x1F);
                } else {
                    k ^= h + acc;
                }
            }
            sb.append(c);
            int v2 = Integer.rotateLeft(k, 22);
            if (((v2 - acc ^ h) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the run after the last cut.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Counts the first 32 strings under keys of trimmed text plus a state-based hex suffix 0..1f;
     * the suffix reads k, which is rotated by the string's hash, so the same text can count under
     * several keys.
     */
    public Map<String, Integer> countHashes(String[] arr) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 310059188;
        int k = bits ^ 0x127B20B4;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Null entries hash as 0 and use "" as key text.
            int t = (arr[i] == null) ? 0 : arr[i].hashCode();
            int ex = k + ((acc >> (k & 0x1F)) + ((k | k) ^ k & 0xBD));
            int g = ex - ((acc >>> (h & 0x1F)) - (acc ^ ex));
            int w = g + (g - seed);
            // Runs twice, with q = 1 and then 0.
            for (int q = 2; q-- > 0; ) {
                acc += h + h;
                h += seed * h;
            }
            k = Integer.rotateRight(w, t & 0x1F);
            String keyStr = ((arr[i] == null) ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 14) ^ h ^ k) & 0x1F);
            Integer prev = map.get(keyStr);
            map.put(keyStr, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Hashes up to 64 chars of s, last to first, into one int with state seeded by key ^ seed;
     * null is treated as "".
     */
    public int hashString(String s, int key) {
        int h = key ^ seed;
        int bits = Integer.bitCount(h);
        int hh = 310058824;
        int k = bits ^ 0x127B1F48;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // The low two bits of k * c pick the branch; values 0, 1 and 2 have their own cases
            // and 3 falls to the default.
            switch (3 & k * c) {
                case 0:
                    hh += (hh + h) * 905;
                    break;
                case 1:
                    k -= k << (hh & 0x1F);
                    break;
                case 2:
                    k += Integer.rotateLeft(h, h & 0x1F) ^ ((h | h) ^ h & 0x372);
                    break;
                default:
                    hh = hh & 0x246 ^ (hh | h);
            }
            // Shift distance is the char's low five bits: 'a' (97) shifts by 1.
            hh ^= hh >> (c & 0x1F);
            k = (k ^ (h ^ h)) + (hh ^ hh);
            // Two passes; the second reads the hh written by the first.
            int q = 2;
            do {
                k -= (hh | h) ^ h & 0x3C3;
                hh = k + k;
            } while (--q > 0);
        }
        return Integer.rotateLeft(hh, 3) ^ h ^ k;
    }

    /**
     * Counts the first 32 strings by trimmed text plus a hex suffix 0..1f from evolving state,
     * keeping keys in first-seen order like the other counters.
     */
    public Map<String, Integer> countKeys(String[] arr) {
        int h = seed;
        int rev = Integer.reverse(h);
        int acc = 310058424;
        int k = rev ^ 0x127B1DB8;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = (arr[i] == null) ? 0 : arr[i].hashCode();
            int d = k + k;
            int w = acc ^ acc + acc + d * 673;
            int t = w - (k - seed + (h - w));
            Integer.rotateLeft(t, v & 0x1F);
            // Three passes, each clearing and flipping bits of h against seed.
            for (int q = 0; q < 3; q++) {
                h -= (seed | h) ^ h & 0x3CD;
            }
            int x = t - (t - h);
            acc = (x & 0x13D ^ (seed | x)) + (h - v - Integer.rotateRight(h, h & 0x1F))
                    ^ Integer.rotateLeft(h, k & 0x1F) + d * 175;
            h ^= k * k + (h ^ k);
            // Null entries use "" as text; "x" with suffix value 31 gives the key "x1f".
            String key = ((arr[i] == null) ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 21) + k ^ h) & 0x1F);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Combines a, b and seed into an int; the switch picks one of three tweaks to k, p or s from
     * two bits of p.
     */
    public int mixPairAlt(int a, int b) {
        int p = b ^ a ^ seed;
        int bits = Integer.bitCount(p);
        int k = 310058956;
        int s = bits ^ 0x127B1FCC;
        switch (((p | p) ^ p & 0x15D) & 3) {
            case 0: k = 310058956 + ((Integer.reverse(310058956) ^ 0x127B1FCC) + ((s | a) ^ s & 0xDC)); break;
            case 1: p ^= Integer.bitCount(p) ^ 0x5380155C; break;
            // Shift by a & 0x1F; bits moved past bit 31 are dropped.
            default: s -= 310058956 << (a & 0x1F);
        }
        int t = p + (seed ^ k);
        // Runs twice, with i = 1 and then 0.
        for (int i = 2; i-- > 0; ) {
            int u = t + (k >> (t & 0x1F));
            t = u - (Integer.lowestOneBit(u) ^ k);
        }
        int d = t + t;
        int out = (t + seed) * 799 + d;
        // Parsed as (rotateLeft(...) - s) ^ out.
        return Integer.rotateLeft(a * t ^ d * 785 ^ k, 12) - s ^ out;
    }

    /**
     * Scales each of the first 32 doubles; the state h advances once per element without reading
     * the values, so the factor at position i comes from seed and i alone.
     */
    public double[] scaleDoubles(double[] values) {
        int h = seed;
        Integer.reverse(h);
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] table = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            int t = h + Integer.rotateRight(h, 0);
            int c = Integer.highestOneBit(1) ^ 0x127B2060;
            int m = c + (t >>> (seed & 0x1F) ^ 310059104 - c);
            h = t - ((t | 0x127B2060) ^ t & 0xB0);
            int k = m ^ m + seed + (Integer.bitCount(seed) ^ h) ^ h;
            // The factor is 1..128 over a divisor of at least 1, as in the other scalers; zero
            // stays zero.
            table[i] = values[i] * (((Integer.rotateLeft(310059104, 1) + k ^ h) & 0x7F) + 1.0)
                    / (Math.abs((double) k) + 1.0);
        }
        return table;
    }

    /**
     * Generates min(64, max(0, n)) longs from seed ^ n; n = -5 gives an empty list and n = 100
     * gives 64 values. Each long packs a mixed word in the high half and x in the low half, and a
     * carries into the next value.
     */
    public List<Long> generateLongs(int n) {
        int a = seed ^ n;
        int rb = Integer.reverseBytes(a);
        int x = 310058431;
        int b = rb ^ 0x127B1DBF;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            x ^= (Integer.reverse(a) ^ a) + (x + x) * 229;
            int y = a + (Integer.bitCount(seed) ^ b);
            b = (seed ^ b) + (b - y);
            // Four passes; x is overwritten each time, so only the last pass's x survives.
            for (int q = 0; q < 4; q++) {
                x = Integer.rotateRight(y, b & 0x1F) + (y ^ b);
                y -= (b + y) * 605;
            }
            for (int q = 3; q-- > 0; ) {
                y += (b + b) * 613;
                b ^= Integer.highestOneBit(b) ^ y;
            }
            a = (y + b) * 101 ^ (b + x) * 259;
            // x is masked to unsigned so its sign does not spill into the high half.
            long out = (long) (Integer.rotateLeft(x, 7) - b ^ a) << 32 ^ x & 0xFFFFFFFFL;
            list.add(Long.valueOf(out));
        }
        return list;
    }

    /**
     * Mixes the first 32 ints with carried state h, p and s, then insertion-sorts the mixed values
     * ascending or descending; inputs are only read.
     */
    public int[] sortIntsCopy(int[] values, boolean descending) {
        int p = seed;
        int bits = Integer.bitCount(p);
        int h = 310058688;
        int s = bits ^ 0x127B1EC0;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] arr = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            h -= seed ^ p ^ (Integer.lowestOneBit(v) ^ h);
            int t = p + (Integer.highestOneBit(p) ^ h);
            p = t ^ (s + seed) * 287 + (t - seed);
            if ((h >>> (seed & 0x1F)) > s) {
                int u = s + p;
                h = h - u - u * 327;
            } else {
                s ^= (v | h) ^ h & 0x71;
            }
            arr[i] = Integer.rotateLeft(h, 6) - s ^ p;
        }
        for (int i = 1; i < len; i++) {
            int key = arr[i];
            int j = i - 1;
            // Strict comparisons stop at equal values, so equal mixed values keep their relative
            // order.
            while (j >= 0 && (descending ? arr[j] < key : arr[j] > key)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
        }
        return arr;
    }

    /**
     * Same shape as sortIntsCopy: a mixing pass with state t, u and v, then a stable insertion
     * sort of the mixed array.
     */
    public int[] sortIntsSelect(int[] values, boolean descending) {
        int t = seed;
        int rb = Integer.reverseBytes(t);
        int u = 310058883;
        int v = rb ^ 0x127B1F83;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] arr = new int[len];
        for (int i = 0; i < len; i++) {
            // << binds tighter than ^: u ^ (u << (values[i] & 0x1F)).
            int w = u ^ u << (values[i] & 0x1F);
            for (int q = 0; q < 4; q++) {
                if ((Integer.bitCount(seed) ^ v) <= q) {
                    t = t & 0x10 ^ (t | v);
                } else {
                    w = t >> (w & 0x1F) ^ (t + q) * 301;
                }
            }
            u = w ^ (seed + t) * 267;
            Integer.rotateRight(t, v & 0x1F);
            Integer.bitCount(v);
            // Four passes, each feeding the new v into the next.
            for (int r = 0; r < 4; r++) {
                v += t + v - (Integer.highestOneBit(t) ^ v);
            }
            t ^= Integer.rotateRight(t, v & 0x1F) ^ t - v;
            v = u * u;
            arr[i] = Integer.rotateLeft(u, 1) - v ^ t;
        }
        for (int i = 1; i < len; i++) {
            int key = arr[i];
            int j = i - 1;
            while (j >= 0 && (descending ? arr[j] < key : arr[j] > key)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
        }
        return arr;
    }

    /**
     * Folds the first 32 longs, from last to first, into one 64-bit value; each long is reduced to
     * the xor of its halves and enters only through k, after h and acc are updated.
     */
    public long foldLongsAlt(long[] arr) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 310059122;
        int k = bits ^ 0x127B2072;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[len - 1 - i];
            int t = k + (h >>> (acc & 0x1F));
            int m = h + (((acc | t) ^ acc & 0x35C) + ((h | t) ^ h & 0x2C0));
            int d = acc - (m + acc);
            int w = t - Integer.rotateLeft(m, t & 0x1F);
            h = m + (m - m);
            acc = d ^ (w >>> (h & 0x1F)) - Integer.rotateRight(d, 0);
            // Because the long enters last, the element visited last (index 0) affects only k
            // before packing.
            k = w + (acc * acc - (int) (v ^ v >>> 32) * acc);
        }
        // Parsed as ((long) ((rotateLeft(acc, 13) - k) ^ h) << 32) ^ (acc & 0xFFFFFFFFL).
        return (long) (Integer.rotateLeft(acc, 13) - k ^ h) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Folds the first 32 longs front to back into one 64-bit value; each long, reduced to the xor
     * of its halves, is xored into acc.
     */
    public long hashLongs(long[] arr) {
        int h = seed;
        int acc = Integer.reverse(h) ^ 0x127B1E6A;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long value = arr[i];
            int t = h ^ ((acc | h) ^ acc & 0x37F) - (h >> 10);
            for (int q = 0; q < 3; q++) {
                // Three passes; the right-hand term shifts the constant by seed & 0x1F and by q.
                t = t - (t << (acc & 0x1F)) - (310058602 >>> (seed & 0x1F) ^ 310058602 >> (q & 0x1F));
            }
            acc ^= (Integer.lowestOneBit(t) ^ acc) - (t - 310058602) ^ (int) (value ^ value >>> 32);
            int w = t + ((seed + 310058602) * 221 ^ t + t);
            int m = w - acc * w;
            h = m ^ Integer.rotateRight(m, m & 0x1F);
        }
        // High half mixes acc and h with a constant; low half is acc read as unsigned.
        return (long) (Integer.rotateLeft(310058602, 22) - acc ^ h) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Copies every entry of input into a new insertion-ordered map, rewriting each key as prefix +
     * key + a hex mix of state and key hash, and turning each value into a string. Entries are
     * visited in input's own iteration order and there is no size cap.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int bits = Integer.bitCount(seed);
        int h = 310058572;
        int k = bits ^ 0x127B1E4C;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result; a null prefix becomes "".
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key is rewritten rather than
            // throwing.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int r = Integer.rotateLeft(h, k & 0x1F);
            h -= (r << (keyHash & 0x1F)) + ((h | k) ^ h & 0x7C);
            for (int i = 0; i < 2; i++) {
                if (((r | k) ^ r & 0x22B) < h) {
                    r -= seed + h - r * h;
                } else {
                    k ^= h - r - Integer.rotateLeft(r, r & 0x1F);
                }
            }
            for (int j = 2; j > 0; j -= 1) {
                int sh = k & 0x1F;
                if (h >>> sh >= h) {
                    k += (k + h) * 129;
                } else {
                    r = Integer.rotateRight(h, sh) ^ Integer.rotateRight(h, seed & 0x1F) ^ r;
                }
            }
            k = k - r ^ ((h | h) ^ h & 0x1FE);
            int m = r - ((seed | r) ^ r & 0xB9);
            // toHexString prints the unsigned form in 1 to 8 digits. If two rewritten keys
            // coincide, put keeps the later value at the first key's position; null values become
            // "null".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 9) ^ m ^ k), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with seed; the first loop runs once and the second subtracts seed ^ x three
     * times, so t ends as its start minus 3 times (seed ^ x).
     */
    public int mixSingle(int a) {
        int x = seed ^ a;
        int t = 0x127B1FE6 ^ Integer.reverse(x);
        int u = Integer.highestOneBit(x);
        int loop = 1;
        for (int i = 0; i < loop; i++) {
            u = u - (x >>> (t & 0x1F) ^ ((u | a) ^ u & 0xDE)) - (t + x) * 489;
        }
        int w = u | x;
        for (int i = 0; i < 3; i++) {
            t -= seed ^ x;
        }
        // Parsed as rotateLeft(w ^ (u & 0x44), 16) ^ x ^ (t * x).
        return Integer.rotateLeft(w ^ u & 0x44, 16) ^ x ^ t * x;
    }

    /**
     * Splits up to 64 chars, last to first, into a list of chunks; a cut follows any char where
     * bit 1 of the test value is zero.
     */
    public List<String> splitSegments(String s) {
        int h = seed;
        int k = 0x127B1DE2 ^ Integer.reverseBytes(h);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int m = (seed + k) * 169;
            int t = h ^ Integer.lowestOneBit(k) ^ m;
            int w = t ^ ((seed | t) ^ t & 0x18F ^ k + c);
            // w ^ w is 0, so h restarts at zero here, after its old value has already fed t and w
            // above.
            h = w ^ w;
            int p = k + (h - c - (w - c));
            // Four passes with q from 3 down to 0, rotating w by q each time.
            for (int q = 4; q-- > 0; ) {
                h += h + p;
                p += Integer.rotateLeft(w, q & 0x1F);
            }
            for (int q = 0; q < 3; q++) {
                w = w * h + (((p | seed) ^ p & 0x300) - (seed + p) * 607);
            }
            k = Integer.rotateRight(w, h & 0x1F);
            sb.append(c);
            // The cut test reads only bit 1.
            if (((Integer.rotateLeft(w, 24) + k ^ h) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Splits the first 64 chars, front to back, into chunks; a cut follows any char where bits 0
     * and 1 of v ^ h are both zero.
     */
    public String[] splitWords(String s) {
        int h = seed;
        int rev = Integer.reverse(h);
        int acc = 310058696;
        int k = rev ^ 0x127B1EC8;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = acc + ((acc | c) ^ acc & 0x1EC);
            // The branch comes from the low two bits of (t + seed) * 467.
            switch ((t + seed) * 467 & 3) {
                case 0:
                    h = (t + k) * 635;
                    break;
                case 1:
                    h -= (k + h) * 577 + ((seed | t) ^ t & 0x2A);
                    break;
                case 2:
                    t += seed + k;
                    break;
                case 3:
                    h += Integer.lowestOneBit(h) ^ t ^ (Integer.highestOneBit(h) ^ t);
                    break;
                default:
                    k ^= (h | k) ^ h & 0xFC;
                    break;
            }
            int m = t - (t + seed ^ k * h);
            h = h - Integer.rotateLeft(h, seed & 0x1F) ^ k + m;
            // Rotation by c & 0x1F ties the new acc to this char, so the following cut test
            // depends on it.
            acc = m + Integer.rotateLeft(m, c & 0x1F);
            sb.append(c);
            int v = Integer.rotateLeft(acc, 4) - k;
            if (((v ^ h) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Combines a, b and seed into an int; four passes update t and u, each reading the other's
     * latest value.
     */
    public int mixCombine(int a, int b) {
        int t = b ^ a ^ seed;
        int u = 0x127B1D47 ^ Integer.bitCount(t);
        int v = t * u;
        for (int i = 0; i < 4; i++) {
            t += Integer.highestOneBit(u) ^ u;
            u ^= u - v + (t + i) * 273;
        }
        int w = u ^ ((t + seed) * 827 ^ u + v);
        int k = w - (v * w - (t + t)) + a;
        // >>> binds tighter than ^, so v is shifted before the xor; the rotated value is then
        // xored with t and k.
        return Integer.rotateLeft((a + k) * 927 ^ v >>> (seed & 0x1F) ^ v, 1) ^ t ^ k;
    }

    /**
     * Passes value through a new HashMixer2's mix, then mixes that result with seed; the output
     * therefore also depends on what that call returns.
     */
    public int mixDerived(int value) {
        int p = new HashMixer2().mix(value);
        int x = seed ^ p;
        int t = Integer.reverse(x) ^ 0x127B1FFA;
        int u = 310059002 + ((Integer.reverse(t) ^ t) + (seed ^ x));
        int w = u + ((u >> (t & 0x1F)) - (x - p));
        int m = t + ((x | x) ^ x & 0xC);
        // Two passes; the signed compare picks whether w or m changes.
        for (int i = 0; i < 2; i++) {
            if ((w + x) * 917 <= x) {
                w -= seed * x ^ w * seed;
            } else {
                m ^= (w + i) * 155;
            }
        }
        int z = w + (Integer.lowestOneBit(p) ^ x);
        int y = m + ((z ^ z) + Integer.rotateRight(z, z & 0x1F));
        return Integer.rotateLeft(z, 12) - y ^ x;
    }

    /**
     * Produces one byte per input byte for the first 32 bytes, with x and t seeded by key ^ seed;
     * rotating t by the byte value lets each byte steer the branch taken.
     */
    public byte[] mixBytesRotating(byte[] data, int key) {
        int x = key ^ seed;
        int t = 0x127B1DB6 ^ Integer.reverse(x);
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // b & 0x1F uses the low five bits of the sign-extended byte, so 0xFF (-1) rotates by
            // 31.
            int r = Integer.rotateRight(t, b & 0x1F);
            switch (((r | r) ^ r & 0x6A) & 3) {
                case 0:
                    r -= (t ^ t) - ((t | r) ^ t & 0x38F);
                    break;
                case 1:
                    r -= (seed + r) * 663 + (Integer.reverse(t) ^ r);
                    break;
                case 2:
                    t += (b ^ x) - (x + t);
                    break;
                default:
                    r -= t * x + b * t;
                    break;
            }
            for (int q = 0; q < 3; q++) {
                // r >> (r & 0x1F) keeps the sign, so a negative r always takes the else branch.
                if (r >> (r & 0x1F) > 12) {
                    x ^= Integer.rotateLeft(r, t & 0x1F) - seed * t;
                } else {
                    t ^= ((r | t) ^ r & 0x5B) + Integer.rotateRight(t, q & 0x1F);
                }
            }
            t ^= x - x;
            // Only the low 8 bits of the final mix reach the output.
            out[i] = (byte) (Integer.rotateLeft(r - ((x + r) * 393 ^ ((seed | t) ^ t & 0x29)), 25)
                    - t ^ x);
        }
        return out;
    }

    /**
     * Mixes the first 32 ints, then orders the mixed values with selection sort; the result holds
     * sorted mixed values, not indices.
     */
    public int[] rankInts(int[] values, boolean descending) {
        int h = seed;
        int rev = Integer.reverse(h);
        int acc = 310058498;
        int k = rev ^ 0x127B1E02;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] arr = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = h ^ (h + v) * 957;
            int m = acc * t - (t & 0x8C ^ (t | seed));
            int d = Integer.lowestOneBit(seed) ^ acc;
            acc -= d + (acc >> (seed & 0x1F));
            h = (m + seed) * 179 ^ m;
            k -= (acc ^ seed) - (acc - acc);
            switch ((k ^ h) & 3) {
                case 0:
                    acc = Integer.rotateRight(k, acc & 0x1F);
                    break;
                case 1:
                    h -= Integer.rotateLeft(k, h & 0x1F) + (seed ^ k);
                    break;
                case 2:
                    acc += (v | h) ^ h & 0x159;
                    break;
                case 3:
                    acc ^= v * acc;
                    break;
                default:
                    h ^= acc * acc;
                    break;
            }
            arr[i] = Integer.rotateLeft(acc, 11) + k ^ h;
        }
        // Selection sort: each pass finds the smallest remaining value, or largest when
        // descending, and swaps it into place. Ascending on {5, 2, 9}: pass 0 swaps 2 to the front
        // giving {2, 5, 9}, and later passes swap in place. The swaps can reorder equal values.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? arr[j] > arr[best] : arr[j] < arr[best]) {
                    best = j;
                }
            }
            // When best equals i the element swaps with itself and the array is unchanged.
            int tmp = arr[i];
            arr[i] = arr[best];
            arr[best] = tmp;
        }
        return arr;
    }

    /**
     * Mixes the first 32 ints with carried state h, k and acc; the input enters only as the shift
     * distance v & 0x1F, so inputs agreeing in their low five bits, such as 3 and 35, give the
     * same output at the same position.
     */
    public int[] mixIntsAlt(int[] values) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 310058921;
        int k = bits ^ 0x127B1FA9;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] r = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = acc ^ ((k | h) ^ k & 0x2A0 ^ ((seed | h) ^ h & 0x240));
            int q = 3;
            do {
                // h - h is 0, so this branch runs only while h is 0.
                if (h - h == h) {
                    k = (Integer.reverseBytes(seed) ^ t) + Integer.rotateRight(k, k & 0x1F);
                } else {
                    t -= h + k;
                }
            } while (--q > 0);
            acc = t ^ k;
            h = h - acc + (h >>> (v & 0x1F));
            r[i] = Integer.rotateLeft(acc, 10) + k ^ h;
        }
        return r;
    }

    /**
     * Produces one byte per position for the first 32 bytes, from state p, s and x seeded by key ^
     * seed and carried from position to position.
     */
    public byte[] scrambleBytesAlt(byte[] data, int key) {
        int x = key ^ seed;
        int rb = Integer.reverseBytes(x);
        int p = 310059011;
        int s = rb ^ 0x127B2003;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int t = p ^ (s * x ^ x - p);
            int m = x - ((seed | s) ^ s & 0x372 ^ s + seed);
            for (int q = 0; q < 3; q++) {
                // m - t == m holds only when t is 0; that case reshapes m, otherwise t is reset
                // from s.
                if (m - t == m) {
                    m = m * t + ((m | s) ^ s & 0xF6);
                } else {
                    t = (s | s) ^ s & 0x28E;
                }
            }
            int d = t << (s & 0x1F);
            int w = m - (t >>> (m & 0x1F) ^ d);
            if ((t ^ w) < w) {
                w = (seed | s) ^ s & 0x357;
                p = t + (s ^ s);
            } else {
                p = d - ((t | s) ^ s & 0x118);
            }
            x = w + (Integer.rotateRight(s, seed & 0x1F) - (s << (p & 0x1F)));
            // Low 8 bits of (rotateLeft(p, 12) - s) ^ x.
            out[i] = (byte) (Integer.rotateLeft(p, 12) - s ^ x);
        }
        return out;
    }

    /**
     * Like prefixKeys: copies every input entry into a new insertion-ordered map under prefix +
     * key + a hex state mix, with values turned into strings and no cap on entry count.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> input, String prefix) {
        int h = seed;
        int rev = Integer.reverse(h);
        int acc = 310058386;
        int k = rev ^ 0x127B1D92;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            h = Integer.rotateRight(h, k & 0x1F) - (h + acc) * 569;
            for (int i = 0; i < 4; i++) {
                // Four passes; acc changes inside the loop, so the compare can change between
                // passes.
                if (Integer.rotateRight(acc, seed & 0x1F) != k) {
                    acc += k * h + (k - acc);
                } else {
                    h = k - seed;
                }
            }
            int t = k - (Integer.rotateLeft(acc, h & 0x1F) ^ (k ^ h));
            if (t * h <= t) {
                h -= t * acc;
            } else {
                t -= Integer.rotateRight(acc, 1);
            }
            k = t - (h - seed + Integer.rotateLeft(t, acc & 0x1F));
            // The suffix comes from state alone, which advances once per entry in iteration order.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 3) ^ h ^ k), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a state factor in 1..128 divided by |k| + 1.
     */
    public double[] mixDoublesAlt(double[] values) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 310059088;
        int k = bits ^ 0x127B2050;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Low 32 bits of the IEEE bits; v is read only in the first branch below.
            int v = (int) Double.doubleToLongBits(values[i]);
            int t = h + (k - h - (k - k)) + (acc + k) * 705;
            // Exact int equality after wraparound; otherwise k takes the xor of acc and t.
            if (acc * 507 == 25) {
                t += (Integer.bitCount(v) ^ t) - (acc << (t & 0x1F));
            } else {
                k ^= acc ^ t;
            }
            acc -= t ^ k;
            h = t + (k + t) * 87;
            out[i] = values[i] * (((Integer.rotateLeft(acc, 14) ^ h ^ k) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 chars, last to first, into chunks, cutting where bits 0 and 2 of the
     * test value are both zero.
     */
    public String[] splitChunksAlt(String s) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int acc = 310058365;
        int k = rb ^ 0x127B1D7D;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = k - (acc - c);
            int m = acc ^ (seed ^ acc);
            if (Integer.rotateRight(t, 0) >= m) {
                k = Integer.bitCount(seed) ^ m;
            } else {
                k = (t ^ m) - h;
            }
            int q = 3;
            // Three passes with q = 3, 2, 1; each may overwrite k.
            do {
                if (h + h <= q) {
                    k = Integer.rotateLeft(m, seed & 0x1F);
                } else {
                    k ^= seed * h;
                }
            } while (--q > 0);
            int w = m ^ h * c;
            h ^= (Integer.reverseBytes(w) ^ h) - (Integer.lowestOneBit(h) ^ h);
            acc = w + h * w;
            sb.append(c);
            if (((Integer.rotateLeft(acc, 26) + k ^ h) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the trailing chunk.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Scales each of the first 32 doubles; v, the low 32 bits of the value's bits, feeds h and
     * acc, and the factor is 1..128 over |k| + 1.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 310058425;
        int k = bits ^ 0x127B1DB9;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int[] mix = new int[3];
            int v = (int) Double.doubleToLongBits(values[i]);
            int t = (acc ^ h * seed) << (k & 0x1F);
            int m = h + (k + t);
            h = m ^ ((m | v) ^ m & 0x351);
            mix[0] = h ^ k;
            mix[1] = seed + t;
            mix[2] = h + k;
            // h is not read on the right, so after the loop h is (k >>> (mix[2] & 0x1F)) +
            // (reverseBytes(seed) ^ k).
            for (int q = 0; q < 3; q++) {
                h = (k >>> (mix[q] & 0x1F)) + (Integer.reverseBytes(seed) ^ k);
            }
            acc = t + ((v + h) * 209 - t * k);
            out[i] = values[i] * (((Integer.rotateLeft(acc, 30) ^ h ^ k) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Produces one byte per input byte for the first 32 bytes; each byte enters only as the shift
     * distance b & 0x1F, so bytes sharing their low five bits, such as 1 and 33, give the same
     * output with the same state.
     */
    public byte[] mixBytesConst(byte[] data, int key) {
        int x = key ^ seed;
        int t = Integer.bitCount(x) ^ 0x127B1F69;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int u = t + (x >>> (t & 0x1F));
            t = u + (310058857 + u);
            for (int q = 0; q < 3; q++) {
                if (t + 310058857 == 1) {
                    x = 310058857 - seed;
                } else {
                    t -= 310058857;
                }
            }
            int[] mix = new int[3];
            x = (x ^ (x + seed) * 363) - ((t << (b & 0x1F)) + (310058857 + seed)) ^ (310058857 + t) * 683;
            mix[0] = (310058857 + seed) * 859;
            mix[1] = 310058857 - seed;
            mix[2] = Integer.reverseBytes(x) ^ x;
            for (int q = 0; q < 3; q++) {
                // Each pass overwrites t, so t ends as the constant rotated by mix[2] & 0x1F.
                t = Integer.rotateLeft(310058857, mix[q] & 0x1F);
            }
            // Only the low 8 bits survive the cast.
            out[i] = (byte) (Integer.rotateLeft(310058857, 7) ^ x ^ t);
        }
        return out;
    }

    /**
     * Hashes up to 64 chars of s front to back into one int with state seeded by key ^ seed; null
     * is treated as "".
     */
    public int hashStringAlt(String s, int key) {
        int x = key ^ seed;
        int rb = Integer.reverseBytes(x);
        int p = 310058417;
        int k = rb ^ 0x127B1DB1;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            p = k - p + (p >>> (k & 0x1F)) ^ p;
            int t = k * p ^ Integer.rotateRight(p, p & 0x1F);
            int m = x ^ p - x - (p - seed);
            k = t + (seed + p);
            int q = 3;
            do {
                // m - seed is compared against the loop counter 3, 2 and 1 in turn.
                if (m - seed == q) {
                    k = k + m + (k + seed) * 67;
                } else {
                    k += m ^ p;
                }
            } while (--q > 0);
            x = m + (m + seed + (m + c));
            // k >>> (k & 0x1F) equals k exactly when the low five bits of k are zero, because any
            // real shift changes a nonzero value.
            if (k >>> (k & 0x1F) == k) {
                k = (x | c) ^ x & 0x7D;
            } else {
                x -= ((x | p) ^ x & 0x2B7) - (Integer.bitCount(seed) ^ p);
            }
        }
        return Integer.rotateLeft(p, 29) - k ^ x;
    }

    /**
     * Mixes the first 32 ints and returns running xors: out[i] is the xor of the packed 64-bit
     * mixes of steps 0..i, and out[0] is the first mix itself since running starts at 0.
     */
    public long[] accumulateLongs(int[] values) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int acc = 310058985;
        int k = rb ^ 0x127B1FE9;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long running = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            k -= (k + acc) * 155 ^ acc - k;
            // Branch from the low two bits of k * acc.
            switch (k * acc & 3) {
                case 0:
                    k -= (k | acc) ^ k & 0xD7;
                    break;
                case 1:
                    k ^= (acc << (v & 0x1F)) - (Integer.bitCount(k) ^ acc);
                    break;
                case 2:
                    k ^= h >>> (k & 0x1F);
                    break;
                case 3:
                    acc += h >> (k & 0x1F);
                    break;
                default:
                    h = (h >>> (h & 0x1F)) - (acc >>> (seed & 0x1F));
                    break;
            }
            // Two passes with q = 1 then 0, so bitCount(q) is 1 then 0.
            for (int q = 2; q-- > 0; ) {
                acc = h >> (k & 0x1F);
                k -= seed * acc + (Integer.bitCount(q) ^ h);
            }
            h = h & 0x37B ^ (h | k) ^ ((k | k) ^ k & 0x13C);
            acc = Integer.rotateLeft(acc, acc & 0x1F) - acc * h;
            // running ^= ((long) mix << 32) ^ (acc & 0xFFFFFFFFL).
            running ^= (long) (Integer.rotateLeft(acc, 20) ^ h ^ k) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Mixes the first 32 ints and selection-sorts the mixed values, ordering them like rankInts.
     */
    public int[] sortIntsOrder(int[] arr, boolean descending) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 310059175;
        int k = bits ^ 0x127B20A7;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] a = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            h ^= Integer.rotateRight(k, h & 0x1F);
            int t = acc - (h + acc) * 121;
            int q = 3;
            do {
                if ((Integer.lowestOneBit(seed) ^ t) != 7) {
                    k += Integer.rotateRight(h, k & 0x1F);
                } else {
                    h += (t | k) ^ t & 0x10;
                }
            } while (--q > 0);
            acc = t + t * h;
            // Runs once with u = 0, so h * u is 0 and the test 0 > h is true only for negative h.
            for (int u = 1; u-- > 0; ) {
                if (h * u > h) {
                    int sh = h & 0x1F;
                    int rotateLeft = Integer.rotateLeft(h, sh);
                    acc = Integer.rotateRight(h, sh) ^ rotateLeft;
                } else {
                    h ^= seed * k;
                }
            }
            a[i] = Integer.rotateLeft(acc, 5) + k ^ h;
        }
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? a[j] > a[best] : a[j] < a[best]) {
                    best = j;
                }
            }
            int tmp = a[i];
            a[i] = a[best];
            a[best] = tmp;
        }
        return a;
    }

    /**
     * Splits the first 64 chars, last to first, into a list of chunks, cutting where bit 1 of the
     * test value is zero.
     */
    public List<String> splitRuns(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 310059038;
        int k = bits ^ 0x127B201E;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = k - (h ^ acc ^ (seed + acc) * 739);
            for (int q = 0; q < 3; q++) {
                int m = (seed | h) ^ h & 0x308;
                t = t ^ Integer.highestOneBit(acc) ^ m;
                // h << (seed & 0x1F) drops high bits; with seed & 0x1F equal to 0 this doubles h.
                h += h << (seed & 0x1F);
            }
            int sh = h & 0x1F;
            k = t ^ Integer.rotateRight(t, sh) - h * c;
            // h ^ h is 0, so acc becomes h >>> sh.
            acc = h >>> sh ^ (h ^ h);
            h += k + k;
            sb.append(c);
            int z = Integer.rotateLeft(acc, 11);
            if (((z - k ^ h) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }
}
