/*
 * Turns ints, longs, byte and int arrays, matrices, strings and string maps into deterministic
 * scrambled values, digests, splits and index-driven sequences, all driven by the instance's seed.
 * Each method builds its own local mixing state, usually s from the seed and m and k from fixed
 * constants. It runs that state over a capped prefix of the input and returns a new result without
 * writing the input or any field. No method calls another, and only mixDerived reaches outside the
 * class (to HashMixer3), so calls can come in any order. A null string is treated as empty, and a
 * null array or map gives an empty result.
 */
package app.hash101;

import app.hash146.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HashMixer12 — deterministic, seed-driven scrambling of ints, longs, strings, arrays and maps.
 * Inputs are capped in length (strings at 64 characters, arrays at 32 or 16 entries).
 */
public final class HashMixer12 {

    /**
     * Every method reads this at call time and none writes it, so assigning a new seed changes all
     * later outputs. Apart from mixDerived, two instances with equal seeds return equal results
     * for equal arguments.
     */
    public int seed = 881528;
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its initializer value until a caller overwrites it.
     */
    public HashMixer12() {
        salt = 549554455L;
    }

    /** Deterministic scramble of a string into an ASCII-playable string. */
    public String scrambleText(String input) {
        // s, m and k form the running state, and each character's step leaves them changed for the
        // next, so earlier characters influence later output characters.
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int m = 549555027;
        int k = bitCount ^ 0x20c18b53;
        String t = input == null ? "" : input;
        // Only the first 64 characters are scrambled, so a 100-character input gives a
        // 64-character result; null gives "".
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int rot = Integer.rotateLeft(s, seed & 0x1f);
            int x = s - (rot - (m - seed));
            // Java precedence makes this (k << (m & 0x1f)) & 3, a selector in 0..3: 0 takes the
            // last arm of the conditional below, 1 the rotateRight arm, and 2 or 3 the shift arm.
            int sel = k << (m & 0x1f) & 3;
            int y = sel != 0
                    ? sel != 1 ? m << (x & 0x1f) ^ m << (c & 0x1f)
                    : Integer.rotateRight(m, c & 0x1f) - (m ^ m) : k + ((k ^ seed) - (x + m));
            int[] parts = new int[4];
            s = (x & 0x117 ^ (x | m)) + (m + m);
            k = y ^ ((s | s) ^ s & 0xf4 ^ (Integer.reverseBytes(c) ^ m)) ^ (s ^ m);
            m ^= k * m - (seed + m);
            parts[0] = c * s;
            parts[1] = Integer.reverse(k) ^ s;
            parts[2] = s * m;
            parts[3] = m ^ k;
            // Each pass reassigns k from one part plus the unchanged s, m and seed, so k leaves
            // the loop determined by parts[3].
            for (int j = 0; j < 4; j++) {
                k = parts[j] + s + ((seed | m) ^ m & 0xdc);
            }
            // Masking with 0x3f gives 0..63 and adding 32 moves that to 32..95, so every output
            // character is a printable ASCII code from space through underscore.
            sb.append((char) (((Integer.rotateLeft(m, 17) + k ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Running differences of mixed values, one per input entry (length capped). */
    public long[] runningDifferences(int[] values) {
        int s = seed;
        int m = Integer.reverseBytes(s) ^ 0x20c18c8e;
        // At most 32 entries are processed and null gives an empty array; out has one slot per
        // processed entry.
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Precedence makes this s ^ (549555342 + s); the four rounds below then rewrite x from
            // that start.
            int x = s ^ 549555342 + s;
            for (int r = 0; r < 4; r++) {
                int y = x ^ (seed ^ m) + (x + 549555342) * 41;
                x = y ^ (y ^ 0x20c18c8e) - (y & 0xcc ^ (y | y));
            }
            // The entry v enters only as the shift amount v & 0x1f, so entries that agree in their
            // low five bits, such as 3 and 35, produce the same step.
            int z = m + (((m | m) ^ m & 0x1a8) - ((x | m) ^ x & 0x276))
                    + ((seed ^ x) - (549555342 >> (v & 0x1f)));
            m = z + (z ^ z);
            for (int r = 0; r < 2; r++) {
                m ^= (seed + 549555342) * 411;
            }
            s = x ^ (seed + 549555342) * 769 - (Integer.bitCount(549555342) ^ 0x20c18c8e);
            // Precedence groups this as (X << 32) ^ (549555342 & 0xffffffffL), so the mixed int
            // fills the high word and the constant fills the low word; the long is subtracted from
            // acc, wrapping silently on overflow.
            acc -= (long) (Integer.rotateLeft(549555342, 4) ^ s ^ m) << 32 ^ 549555342 & 0xffffffffL;
            // out[i] holds acc after i + 1 subtractions, so out[0] is the negated first term and
            // each later slot subtracts one more.
            out[i] = acc;
        }
        return out;
    }

    /** Groups mixed values into five buckets chosen by seeded mixing. */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int m = 549554560;
        int k = bitCount ^ 0x20c18980;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap keeps bucket keys ascending, and a bucket exists only once an entry lands in
        // it, so the result has zero to five keys.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            k = k + m ^ k * s;
            s = (s ^ (m - k ^ k >> (s & 0x1f))) + (k - m);
            // With r starting at 1, the body runs exactly once before r reaches 0 and the loop
            // breaks.
            int r = 1;
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                if ((Integer.bitCount(next) ^ m) >= next) {
                    m = Integer.rotateLeft(k, m & 0x1f) + (s - seed);
                } else {
                    k -= s >> (seed & 0x1f);
                }
                r = next;
            }
            // Clearing the sign bit makes the operand non-negative, so % 5 yields 0..4; a negative
            // operand would give a negative bucket.
            int bucket = ((Integer.rotateLeft(m, 18) ^ s ^ k) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored value is v ^ k, not v itself, and within each bucket entries keep their
            // input order.
            list.add(Integer.valueOf(v ^ k));
        }
        return buckets;
    }

    /** Seeded hash of a string, read from its last character back. */
    public int hashStringSeeded(String input, int aSeed) {
        // The caller's aSeed is combined with the instance seed, so the same text hashes
        // differently for different aSeed values.
        int s = aSeed ^ seed;
        int m = 549554655;
        int k = Integer.reverseBytes(s) ^ 0x20c189df;
        String t = input == null ? "" : input;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            // Characters are visited from index n - 1 down to 0. For a 70-character string the
            // walk starts at index 63, and the last six characters never contribute.
            char c = t.charAt(n - 1 - i);
            k = (seed ^ k) + (k & 0x108 ^ (k | c));
            int x = m + c ^ k - c;
            int r = 2;
            // The do-while runs twice, with r at 2 and then 1.
            do {
                m -= (x | c) ^ x & 0x6f;
                x -= k * x - ((x | k) ^ x & 0x249);
            } while (--r > 0);
            m = (Integer.bitCount(m) ^ m) >= c ? Integer.bitCount(k) ^ k : x * m ^ m;
            s = x ^ ((x + k) * 843 ^ (x ^ x));
        }
        return Integer.rotateLeft(m, 13) - k ^ s;
    }

    /** Seeded scramble of a single int. */
    public int scrambleInt(int value) {
        int s = seed ^ value;
        int m = 549555035;
        int k = Integer.reverseBytes(s) ^ 0x20c18b5b;
        // Precedence reads this as (549555035 - value) & 3. Arm 0 adds a rotation of s to k, arm 1
        // shifts k right by value's low five bits, and arms 2 and 3 replace m.
        int sel = 549555035 - value & 3;
        if (sel != 0) {
            if (sel != 1) {
                m = 549555035 - Integer.rotateRight(k, 27);
            } else {
                k >>= value & 0x1f;
            }
        } else {
            k += Integer.rotateRight(s, 27);
        }
        int x = m - (Integer.rotateRight(s, s & 0x1f) ^ (Integer.bitCount(seed) ^ m));
        int y = k ^ ((s | x) ^ s & 0x3b9) + (value + s) * 251;
        int z = s ^ (y + s) * 343;
        int w = Integer.rotateRight(z, seed & 0x1f) - (y & 0x5d ^ (y | y));
        return Integer.rotateLeft(x + (seed + w) * 967, 15) ^ z ^ w;
    }

    /** Hashes a small matrix (caps dimensions, rows read back to front), returning a stable long. */
    public long digestMatrix(int[][] matrix) {
        int s = seed;
        int m = 549555213;
        int k = Integer.reverseBytes(s) ^ 0x20c18c0d;
        // Up to 16 rows are read and a null row is skipped, contributing nothing; within a row up
        // to 16 columns are read.
        int rr = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rr; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cc = Math.min(row.length, 16);
            for (int j = 0; j < cc; j++) {
                // Rows go forward but columns are read from index cc - 1 down to 0, so the first
                // value folded in is the first row's last processed column.
                int v = matrix[i][cc - 1 - j];
                int x = ((s | m) ^ s & 0xe7) + Integer.rotateLeft(m, s & 0x1f);
                k -= k - v ^ x - x;
                int r = 4;
                while (--r > 0) {}
                s = (k | k) ^ k & 0x33e;
                m += Integer.rotateLeft(s, v & 0x1f) + seed * s;
            }
        }
        // The high 32 bits come from the final mix and the low 32 bits are m. The 0xffffffffL mask
        // zero-extends m so its sign cannot spill into the high word; the other long-returning
        // methods pack the same way.
        return (long) (Integer.rotateLeft(m, 30) + k ^ s) << 32 ^ m & 0xffffffffL;
    }

    /** Mixes each array value into a new int array (length capped). */
    public int[] mixArray(int[] input) {
        int s = seed;
        int m = 549554483;
        int k = Integer.bitCount(s) ^ 0x20c18933;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int x = s + s;
            // s changes only in the sel == 1 arm, and x is s + s, so once sel comes out 0, 2 or 3,
            // every later entry takes that same arm.
            int sel = x * 425 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    m += k - seed + (m - v);
                } else {
                    s = Integer.rotateLeft(k, s & 0x1f) - x * 109;
                }
            } else {
                m ^= Integer.rotateRight(k, m & 0x1f);
            }
            int y = (m ^ k * s - ((s | k) ^ s & 0x1b)) - s * s;
            m = y + (((k | seed) ^ k & 0x10c) + (seed + k) * 583);
            // out[i] is computed before entry i + 1 is read, so later entries never affect it.
            out[i] = Integer.rotateLeft(m, 6) ^ s ^ k;
        }
        return out;
    }

    /** Chunk-splits a string using seeded boundary detection, returning substrings. */
    public List<String> splitChunks(String input) {
        int s = seed;
        int m = 549554962;
        int k = Integer.reverseBytes(s) ^ 0x20c18b12;
        String t = input == null ? "" : input;
        int n = Math.min(t.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int shift = s & 0x1f;
            m -= k >>> shift ^ (m ^ k);
            int r = 4;
            // The four passes shift k right by 4, 3, 2 and 1 bits, ten bits in total, and
            // arithmetic shifts keep k's sign.
            do {
                m ^= Integer.rotateLeft(m, shift) + m * seed;
                k >>= r & 0x1f;
            } while (--r > 0);
            int sel = s * s & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        k = Integer.reverse(k) ^ m;
                    } else {
                        s -= s * c;
                    }
                } else {
                    s ^= (k | seed) ^ k & 0x22d;
                }
            } else {
                m = m ^ k ^ m + m;
            }
            int x = s ^ ((s | k) ^ s & 0x2cd) - (k ^ m);
            s = x ^ x >>> (c & 0x1f);
            k -= (Integer.reverse(seed) ^ s) - (k - seed);

            // Each character is appended before the boundary test, so no chunk is empty and the
            // chunks joined in order give back the first n characters.
            cur.append(c);
            // A chunk closes after this character when bit 2 of the mix is clear.
            if (((Integer.rotateLeft(m, 3) - k ^ s) & 4) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters after the last boundary form a final chunk, while empty or null input yields
        // an empty list.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /** Copies a map, appending a seeded hex tag to each prefixed key. */
    public Map<String, String> remapKeys(Map<String, String> input, String prefix) {
        int s = seed;
        int m = 549555415;
        int k = Integer.reverse(s) ^ 0x20c18cd7;
        // A LinkedHashMap keeps output entries in the order the input map iterates them.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map at once, and a null prefix is treated as empty.
        if (input == null) {
            return out;
        }
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", and a null value is copied the
            // same way, so such entries are kept rather than rejected.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // m, k and s carry from one entry to the next, so a key's tag depends on the entries
            // iterated before it and on the input map's order, not only on the key.
            m = m - ((m >> (seed & 0x1f)) + (k + s) * 619) ^ k >> (h & 0x1f);
            for (int r = 0; r < 3; r++) {
                k ^= s + m ^ ((m | h) ^ m & 0x4b);
                m -= (m + k) * 663;
            }
            int x = m * k;
            s = x + (Integer.rotateRight(x, x & 0x1f) ^ (Integer.bitCount(x) ^ m));
            int[] parts = {k - m, Integer.reverseBytes(k) ^ k, h * m, k >>> (k & 0x1f)};
            for (int j = 0; j < 4; j++) {
                m ^= (s | m) ^ s & 0x45 ^ m - parts[j];
            }
            k -= (m | m) ^ m & 0x286;
            // The tag is unsigned hex without leading zeros, one to eight digits; for key "id" and
            // prefix "x_" the new key is "x_id" followed by the tag. If two output keys coincide,
            // put keeps the later value.
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(m, 4) - k ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Seeded hash of a string into a stable 32-bit integer. */
    public int digestString(String input, int aSeed) {
        int s = aSeed ^ seed;
        int m = 549555310;
        int k = Integer.reverse(s) ^ 0x20c18c6e;
        String t = input == null ? "" : input;
        // Only the first 64 characters are read, front to back, and null hashes like the empty
        // string.
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            m = m + ((m << (seed & 0x1f)) + ((m | k) ^ m & 0x202)) + (Integer.reverseBytes(c) ^ s);
            int r = 1;
            // This body runs once: r starts at 1, so the second check sees r == 0 and breaks.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                if ((seed ^ s) <= 6) {
                    m -= m ^ k ^ s << (s & 0x1f);
                } else {
                    m = (m ^ k) + (s ^ k);
                }
                r = next;
            }
            int x = k - (k ^ m) + (m << (m & 0x1f));
            // Three rounds feed x back through its own rotation before k is rebuilt from it.
            for (int j = 0; j < 3; j++) {
                x -= m - seed ^ Integer.rotateLeft(x, s & 0x1f);
            }
            k = x - Integer.rotateRight(s, x & 0x1f);
        }
        return Integer.rotateLeft(m, 26) + k ^ s;
    }

    /** Folds longs (read back to front) into a single long digest. */
    public long digestLongs(long[] values) {
        int s = seed;
        int m = 549554798;
        int k = Integer.reverseBytes(s) ^ 0x20c18a6e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Entries are read from index n - 1 down to 0, and only the first 32 are considered.
            long bits = values[n - 1 - i];
            // Each long is folded to 32 bits by XOR of its halves. For 0x0000000100000002L, bits
            // >>> 32 is 1 and the low word of bits ^ 1 is 3, so v is 3.
            int v = (int) (bits ^ bits >>> 32);
            k -= ((m | seed) ^ m & 0x2ef) - (s << (seed & 0x1f));
            int x = Integer.rotateRight(m + (k ^ m), seed & 0x1f) - k * v;
            int y;
            // x - k differs from x exactly when k is non-zero, so the shift arm runs unless k is
            // 0.
            if (x - k != x) {
                s += s >>> (x & 0x1f);
                y = s << (v & 0x1f);
            } else {
                y = (x | s) ^ x & 0xe8 ^ x + v;
            }
            int z = s ^ y;
            m = x + ((v | z) ^ z & 0x1a2);
            s = z + (Integer.rotateLeft(z, z & 0x1f) - Integer.rotateRight(z, m & 0x1f));
        }
        return (long) (Integer.rotateLeft(m, 12) ^ s ^ k) << 32 ^ m & 0xffffffffL;
    }

    /** Copies a map, appending a seeded hex tag derived from each key's hash to the prefixed key. */
    public Map<String, String> remapKeysHashed(Map<String, String> source, String prefix) {
        int s = seed;
        int m = 549554565;
        int k = Integer.bitCount(s) ^ 0x20c18985;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // Precedence groups this as m ^ ((s + h) - rotateLeft(s, seed & 0x1f)), so the key's
            // hashCode h enters through the sum.
            int x = m ^ s + h - Integer.rotateLeft(s, seed & 0x1f);
            int y = s + ((x ^ s) - (x - h));
            k ^= x - seed + (k + x);
            m = x ^ (Integer.reverseBytes(h) ^ k);
            s = y ^ ((seed | y) ^ y & 0x1c3);
            // Each of the two rounds updates either k or m, chosen by a signed comparison, so the
            // path can differ from key to key.
            for (int r = 0; r < 2; r++) {
                if ((k ^ seed) <= m) {
                    k = (Integer.reverseBytes(k) ^ m) - (k & 0x3cd ^ (k | s));
                } else {
                    m = s ^ r ^ seed * k;
                }
            }
            // As in remapKeys, a null key or value becomes "null", the tag is unsigned hex, and a
            // repeated output key keeps the later value.
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(m, 15) ^ s ^ k), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Splits a string into pieces at seeded boundaries. */
    public List<String> splitWords(String input) {
        int s = seed;
        int m = 549554994;
        int k = Integer.reverseBytes(s) ^ 0x20c18b32;
        String t = input == null ? "" : input;
        int n = Math.min(t.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            // The selector is the low two bits of seed ^ s, and s starts equal to seed, so the
            // first character always takes the arm that rotates s.
            int sel = (seed ^ s) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        k += k << (m & 0x1f);
                    } else {
                        m += (s | s) ^ s & 0xca;
                    }
                } else {
                    m -= k ^ c;
                }
            } else {
                s -= Integer.rotateLeft(s, c & 0x1f);
            }
            m = Integer.rotateLeft(m, k & 0x1f);
            int x = k - (s + k + (k + m));
            k = x ^ Integer.rotateRight(x, m & 0x1f) - (x + c);
            Integer.reverse(s);
            Integer.rotateRight(k, seed & 0x1f);
            for (int r = 0; r < 2; r++) {
                m ^= s - s;
            }

            cur.append(c);
            // A word ends after this character when the mix's two low bits are both zero; words
            // are never empty, and the remainder is added after the loop.
            if (((Integer.rotateLeft(m, 27) ^ s ^ k) & 3) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            words.add(cur.toString());
        }
        return words;
    }

    /** Seeded fold of a single int. */
    public int foldInt(int value) {
        int s = seed ^ value;
        int m = 0x20c18b03 ^ Integer.reverse(s);
        int k = m - value;
        // (s + value) & 3 picks the arm: arms 1 and 2 add a computed x to k, arm 3 rebuilds m from
        // k and s, and arm 0 multiplies m by s.
        int sel = s + value & 3;
        if (sel != 0) {
            int x;
            if (sel != 1) {
                if (sel != 2) {
                    m = (k + m) * 23 - (m + s);
                } else {
                    x = (seed | m) ^ m & 0x1e8 ^ s - seed;
                    k += x;
                }
            } else {
                x = Integer.rotateLeft(m, value & 0x1f) + ((k | s) ^ k & 0xcb);
                k += x;
            }
        } else {
            m *= s;
        }
        int y = k + (seed ^ k);
        return m ^ y ^ (s ^ Integer.rotateLeft(y, 6));
    }

    /** Computes a checksum over matrix rows (caps dimensions), returning a stable long. */
    public long digestRows(int[][] rows) {
        int s = seed;
        int m = 549554501;
        int k = Integer.bitCount(s) ^ 0x20c18945;
        // Rows and columns are both read front to back, each capped at 16, with null rows skipped.
        int rr = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rr; i++) {
            int[] row = rows[i];
            if (row == null) {
                continue;
            }
            int cc = Math.min(row.length, 16);
            for (int j = 0; j < cc; j++) {
                int v = rows[i][j];
                int x = m + ((m | v) ^ m & 0x2e4);
                int y = (k << (k & 0x1f)) - (x & 0x295 ^ (x | s));
                int z;
                // Integer.bitCount(1) is 1, so this is a signed comparison of 1 ^ k with y.
                if ((Integer.bitCount(1) ^ k) >= y) {
                    z = y - k * v;
                } else {
                    z = y - k;
                }
                // The selector mixes the bit-reversed entry with k, so it varies per entry; arm 0
                // is the only one that changes s.
                int sel = (Integer.reverse(v) ^ k) & 3;
                if (sel != 0) {
                    if (sel != 1) {
                        if (sel != 2) {
                            if (sel != 3) {
                                z -= Integer.rotateLeft(z, v & 0x1f) + Integer.rotateRight(z, z & 0x1f);
                            } else {
                                z = s * s + (s - z);
                            }
                        } else {
                            z ^= seed * s + (Integer.lowestOneBit(k) ^ s);
                        }
                    } else {
                        z ^= Integer.rotateLeft(z, v & 0x1f);
                    }
                } else {
                    s -= s ^ v;
                }
                // Nothing in this loop assigns k, so it keeps its starting value from the seed's
                // bit count; only s and m carry state between entries.
                m = s >>> (z & 0x1f) ^ z;
            }
        }
        return (long) (Integer.rotateLeft(m, 15) - k ^ s) << 32 ^ m & 0xffffffffL;
    }

    /** Mixes array values into a new array and returns it. */
    public int[] transformInts(int[] in) {
        // Only m and k are carried as state here; the seed enters through its bit count and its
        // lowest set bit.
        int m = 549554475;
        int k = Integer.bitCount(seed) ^ 0x20c1892b;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int x = m + k;
            int y = x + v + (k - m);
            k += (x | v) ^ x & 0x12c;
            // y appears twice in the XOR chain and cancels, so m becomes lowestOneBit(seed) ^
            // lowestOneBit(v) ^ k.
            m = Integer.lowestOneBit(seed) ^ y ^ (Integer.lowestOneBit(v) ^ k) ^ y;
            int shift = k & 0x1f;
            int z = x ^ Integer.rotateLeft(x, shift) - (m + k) * 601;
            // Either k or m is updated, never both, depending on this signed comparison.
            if (((m | k) ^ m & 0x48) <= k) {
                k = (k ^ z + m - Integer.rotateLeft(m, shift)) + v ^ z - z;
            } else {
                m += Integer.rotateRight(z, shift) + ((z | k) ^ z & 0x2cd);
            }
            out[i] = Integer.rotateLeft(m, 3) ^ z ^ k;
        }
        return out;
    }

    /** Produces one seeded value per array entry; the entries themselves do not affect the result. */
    public int[] mixInts(int[] numbers) {
        int s = seed;
        int m = 549554801;
        int k = Integer.reverseBytes(s) ^ 0x20c18a71;
        int n = numbers == null ? 0 : Math.min(numbers.length, 32);
        int[] out = new int[n];
        // k is never reassigned inside this loop, while s and m advance each step.
        for (int i = 0; i < n; i++) {
            int v = numbers[i];
            int x = s - (Integer.reverse(m) ^ k);
            int y = m - (m + x) * 769;
            int shift = k & 0x1f;
            int z = y + (Integer.rotateRight(x, shift) - (y + y) * 171);
            Integer.rotateRight(z, shift);
            Integer.rotateRight(z, x & 0x1f);
            for (int r = 0; r < 3; r++) {
                x -= (seed + x) * 841 - (z << shift);
            }
            s = x + (seed + x);
            m = z - (k ^ z);
            out[i] = Integer.rotateLeft(m, 4) + k ^ s;
        }
        return out;
    }

    /** Generates up to 64 seeded longs. */
    public List<Long> expandSequence(int count) {
        int s = seed ^ count;
        int m = 549554979;
        int k = Integer.reverse(s) ^ 0x20c18b23;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64, so -5 gives an empty list and 100 gives 64 values. The
        // unclamped count still seeds s, so counts of 64 and 100 start from different state.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            s = ((k | k) ^ k & 0x14c) - (s + Integer.rotateRight(s, seed & 0x1f) - (m - i) >>> (k & 0x1f));
            for (int r = 0; r < 2; r++) {
                m ^= s - k ^ (Integer.lowestOneBit(k) ^ k);
                k += Integer.rotateLeft(m, seed & 0x1f) ^ (k ^ s);
            }
            k = k * s - (s * m + m * m);
            int r = 3;
            do {
                // k - k is 0, so this arm runs when s is negative; the do-while makes three
                // passes.
                if (k - k > s) {
                    k ^= m + k - (Integer.lowestOneBit(m) ^ m);
                } else {
                    s -= Integer.rotateLeft(s, r & 0x1f) + ((m | s) ^ m & 0x373);
                }
            } while (--r > 0);
            out.add(Long.valueOf((long) (Integer.rotateLeft(m, 2) ^ s ^ k) << 32 ^ m & 0xffffffffL));
        }
        return out;
    }

    /** Folds longs (read back to front) into a single long digest. */
    public long compressLongs(long[] values) {
        int s = seed;
        int m = 549554783;
        int k = Integer.reverse(s) ^ 0x20c18a5f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long bits = values[n - 1 - i];
            // Longs are folded to 32 bits and read back to front, as in digestLongs.
            int v = (int) (bits ^ bits >>> 32);
            s ^= s * v ^ Integer.rotateRight(s, seed & 0x1f);
            int x = m - (s << (v & 0x1f));
            // The signed comparison of x - k, which may wrap, with s decides whether k or x
            // absorbs the entry.
            if (x - k > s) {
                int y = k - (x - v);
                k = y ^ x * x + (y + s);
            } else {
                x += s * v + (x + x) * 113;
            }
            m = x - ((v | s) ^ s & 0x204 ^ k + x);
        }
        return (long) (Integer.rotateLeft(m, 2) - k ^ s) << 32 ^ m & 0xffffffffL;
    }

    /** Seeded stir of a single int. */
    public int stirInt(int value) {
        int s = seed ^ value;
        int m = 549554588;
        int k = Integer.reverseBytes(s) ^ 0x20c1899c ^ s * value;
        int r = 3;
        // Three passes, each either growing k by its own rotation or reducing m. The choice is a
        // signed comparison that can flip as m changes.
        do {
            if (s * seed < m) {
                k += Integer.rotateLeft(k, k & 0x1f);
            } else {
                m -= seed * k;
            }
        } while (--r > 0);
        int x = k - (s - m + (m + s) * 475);
        int y = (m ^ (Integer.reverseBytes(seed) ^ s) + ((x | s) ^ x & 0x18c))
                - (value + s - ((x | x) ^ x & 0x20f));
        int z = x - (Integer.rotateRight(x, s & 0x1f) ^ ((y | s) ^ y & 0xb5));
        return Integer.rotateLeft(y, 19) ^ s ^ z;
    }

    /** Seeded twist of a single int. */
    public int twistInt(int value) {
        int s = seed ^ value;
        int k = Integer.reverse(s) ^ 0x20c18ba8;
        int m = 0x20c18ba8 ^ k - k + s * value;
        int x = s + (s >> (value & 0x1f));
        int y = x - (m >> (x & 0x1f) ^ ((m | k) ^ m & 0x26));
        int z = y + (y - k);
        int r = 2;
        // The loop makes two passes, r at 2 then 1, and returns from inside once r reaches 0.
        while (true) {
            int next = r - 1;
            if (r <= 0) {
                return Integer.rotateLeft(m, 6) - (k + (z + m) * 139) ^ z;
            }
            if (z >>> (seed & 0x1f) < m) {
                m += z ^ z;
            } else {
                k += (seed ^ m) + (k - z);
            }
            r = next;
        }
    }

    /** Generates up to 64 seeded longs, mixing in a descending index. */
    public List<Long> expandDescending(int count) {
        int s = seed ^ count;
        int m = 549554802;
        int k = Integer.reverseBytes(s) ^ 0x20c18a72;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // idx runs from n - 1 down to 0, so the first value mixes in the largest index.
            int idx = n - 1 - i;
            int shift = k & 0x1f;
            int x = s + Integer.rotateRight(m, shift);
            int y = x + ((Integer.reverse(seed) ^ x) + Integer.rotateLeft(k, shift));
            int r = 3;
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                int z = (k + k) * 133 - k * seed;
                y = z + ((seed ^ m) + ((z | k) ^ z & 0x2c5));
                r = next;
            }
            k ^= Integer.reverseBytes(y);
            s = y ^ (Integer.reverseBytes(idx) ^ k ^ y * k);
            int w = Integer.highestOneBit(idx) ^ m;
            // With w = highestOneBit(idx) ^ m, the m terms cancel and m drops by lowestOneBit(idx)
            // ^ highestOneBit(idx). For idx 6 that is 2 ^ 4 = 6, and for idx 0 it is 0.
            m -= Integer.lowestOneBit(idx) ^ m ^ w;
            out.add(Long.valueOf((long) (Integer.rotateLeft(m, 20) ^ s ^ k) << 32 ^ m & 0xffffffffL));
        }
        return out;
    }

    /** Scrambles bytes into a new array (length capped). */
    public byte[] scrambleBytes(byte[] data, int key) {
        // Combining key with seed lets one instance give different outputs per key; at most 32
        // bytes are processed and null data gives an empty array.
        int s = key ^ seed;
        int m = 549555371;
        int k = Integer.reverse(s) ^ 0x20c18cab;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Bytes are signed, so b is -128..127 and sign-extends wherever it is added, masked or
            // passed to lowestOneBit.
            byte b = data[i];
            int x;
            if ((m + seed) * 205 < k) {
                x = k << (seed & 0x1f);
                m = Integer.rotateLeft(s, m & 0x1f);
            } else {
                x = (k & 0x1de ^ (k | k)) - (m + b) * 481;
            }
            int y = (x ^ Integer.highestOneBit(seed)) + (seed + s) * 933 ^ (Integer.lowestOneBit(b) ^ s);
            s += Integer.rotateLeft(s, y & 0x1f) - (y ^ s);
            k = s + b;
            m ^= m * m ^ m + k;
            int sel = Integer.rotateRight(m, b & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        m = seed * s;
                    } else {
                        m >>= m & 0x1f;
                    }
                } else {
                    m = (Integer.reverse(m) ^ k) - (k + s) * 595;
                }
            } else {
                k -= m ^ m ^ k >>> (k & 0x1f);
            }
            // The cast keeps only the low eight bits of the final mix.
            out[i] = (byte) (Integer.rotateLeft(m, 9) - k ^ s);
        }
        return out;
    }

    /** Folds longs (read back to front) into a single long digest. */
    public long reduceLongs(long[] values) {
        int s = seed;
        int m = 549555139;
        int k = Integer.reverse(s) ^ 0x20c18bc3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long bits = values[n - 1 - i];
            int v = (int) (bits ^ bits >>> 32);
            m ^= Integer.lowestOneBit(s) ^ s;
            int x = k - ((seed + s) * 643 - (s + v) * 891);
            int y = m + v;
            s = (s ^ v) + y;
            int z = m << (v & 0x1f);
            // z is m shifted left by v's low five bits, so when that shift is 2 or more, z's low
            // two bits are 0 and sel is 0; for example v = 3 always gives sel 0.
            int sel = z & 3;
            int r = 1;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        x -= s + x ^ ((s | s) ^ s & 0x121);
                    } else {
                        m ^= z;
                    }
                } else {
                    x += (s + s) * 491 + (m + s) * 181;
                }
            } else {
                x -= s * s + y * 945;
            }
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                // s - s is 0, so this tests whether x is zero; the surrounding loop makes a single
                // pass.
                if (s - s == x) {
                    x ^= (x + v) * 81 ^ Integer.rotateRight(x, seed & 0x1f);
                } else {
                    m = ((seed | x) ^ x & 0x39) - Integer.rotateRight(s, next & 0x1f);
                }
                r = next;
            }
            k = x - ((m << (seed & 0x1f)) - (seed + m) * 83);
        }
        return (long) (Integer.rotateLeft(m, 12) ^ s ^ k) << 32 ^ m & 0xffffffffL;
    }

    /** Splits the reversed string into tokens at seeded boundaries. */
    public String[] splitTokens(String input) {
        int s = seed;
        int m = 549555203;
        int k = Integer.reverse(s) ^ 0x20c18c03;
        String t = input == null ? "" : input;
        int n = Math.min(t.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are taken from index n - 1 back to 0, so tokens are pieces of the
            // reversed prefix; for "abc" they join to "cba".
            char c = t.charAt(n - 1 - i);
            int x = k - (m + c) * 941;
            int r = 3;
            // Three passes with next at 2, 1 and 0, each either shifting x or folding m into s.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                if ((Integer.reverse(next) ^ m) == s) {
                    x += x >> (seed & 0x1f);
                } else {
                    s ^= m * m + (seed ^ m);
                }
                r = next;
            }
            s += Integer.rotateRight(x, s & 0x1f) + Integer.rotateRight(m, m & 0x1f);
            k = x - ((Integer.highestOneBit(x) ^ x) - (m ^ c));
            int sel = 3 & (s ^ seed);
            if (sel != 0) {
                if (sel != 1) {
                    s += s ^ k;
                } else {
                    m -= s + m - (seed ^ k);
                }
            } else {
                s ^= m << (seed & 0x1f);
            }

            cur.append(c);
            // A token ends when the mix's low three bits are all zero.
            if (((Integer.rotateLeft(m, 6) - k ^ s) & 7) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        // The list is copied into a String array of matching size; empty or null input gives a
        // zero-length array.
        return tokens.toArray(new String[tokens.size()]);
    }

    /** Transforms bytes into a new array (length capped). */
    public byte[] transformBytes(byte[] data, int key) {
        int s = key ^ seed;
        int m = 549554626;
        int k = Integer.reverse(s) ^ 0x20c189c2;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int r = 2;
            // Two passes recompute m from s, k and the previous m.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                int x = Integer.rotateRight(s, m & 0x1f) - (m + seed) * 41;
                m = (s + s) * 779 - (x + k) + x;
                r = next;
            }
            // m is then replaced by an arithmetic shift of s, whose amount is the low five bits of
            // the m just computed.
            m = s >> (m & 0x1f);
            int y = s + m ^ Integer.rotateLeft(s, seed & 0x1f);
            s = y - ((k ^ ((y | k) ^ y & 0x2ab)) + b) * 849;
            k = m >> (s & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(m, 28) + k ^ s);
        }
        return out;
    }

    /** Generates up to 64 seeded longs, mixing in a countdown index. */
    public List<Long> expandCountdown(int count) {
        int s = seed ^ count;
        int m = 549555184;
        int k = Integer.reverse(s) ^ 0x20c18bf0;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // idx counts down from n - 1 to 0 and enters m and the inner rounds directly.
            int idx = n - 1 - i;
            int x = k ^ ((k | s) ^ k & 0x22b) - (seed ^ m);
            int shift = m & 0x1f;
            int y = x ^ (x >>> shift) - (s ^ x);
            s -= m & 0x1bd ^ (m | s);
            k = (s << (s & 0x1f)) - (y >> shift);
            m = (s | k) ^ s & 0x289 ^ (k ^ idx);
            int r = 3;
            // Three rounds alternately update s and m from each other, k and idx.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                s ^= (m + k) * 499 - ((k | idx) ^ k & 0x392);
                m -= (s << (seed & 0x1f)) + (k + k);
                r = next;
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(m, 27) + k ^ s) << 32 ^ m & 0xffffffffL));
        }
        return out;
    }

    /** Counts occurrences of trimmed words tagged with a seeded hex suffix. */
    public Map<String, Integer> countOccurrences(String[] words) {
        int s = seed;
        int m = 549555178;
        int k = Integer.bitCount(s) ^ 0x20c18bea;
        // At most 32 words are read; a null word hashes as 0 and contributes an empty base string.
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            int h = w == null ? 0 : w.hashCode();
            int x = s + (k + s);
            Integer.lowestOneBit(k);
            for (int r = 0; r < 3; r++) {
                k -= m * m + ((x | k) ^ x & 0x203);
            }
            int y = x + (x + x) * 951;
            int z = k ^ h;
            int sel = z & 3;
            if (sel != 0) {
                m = sel != 1 ? ((k | k) ^ k & 0x79) + (Integer.lowestOneBit(m) ^ k) : y + h - z;
            } else {
                m += y & 0x1fe ^ (seed | y) ^ Integer.rotateLeft(k, h & 0x1f);
            }
            s = k >> (m & 0x1f);
            // The tag is the hex of a value in 0..31, one or two digits, so " cat " might become
            // "cat1c". h comes from the untrimmed word, so " cat" and "cat" feed different hashes
            // into the state despite the same base text.
            String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(m, 21) + k ^ s) & 0x1f);
            Integer cur = counts.get(key);
            // A new key starts at 1 and each repeat adds one. Since state moves on per word, the
            // same word can get different tags and be counted under several keys.
            counts.put(key, cur == null ? 1 : (cur + 1));
        }
        return counts;
    }

    /** Seeded word mixing (not cryptographic) for a single int. */
    public int mixWord(int value) {
        int s = seed ^ value;
        int m = Integer.bitCount(s) ^ 0x20c189bd;
        int shift = s & 0x1f;
        // Precedence gives 0x20c189bd ^ (549554621 >>> shift), so x depends on value and seed only
        // through shift.
        int x = 0x20c189bd ^ 549554621 >>> shift;
        int y = x ^ x >> shift;
        int z = m + seed * y;

        // (s + value) & 3 is always 0..3, so one of the four numbered cases runs.
        switch (s + value & 3) {
            case 0:
                y += Integer.reverseBytes(z) ^ z ^ (y ^ s);
                break;
            case 1:
                s = (s + s) * 813 ^ (Integer.lowestOneBit(y) ^ y);
                break;
            case 2:
                y -= value;
                break;
            case 3:
                s += ((y | y) ^ y & 0xf5) + (z ^ z);
                break;
            default:
                z += (s + y) * 77;
        }

        int w = y - (Integer.lowestOneBit(value) ^ s ^ z - value);

        // Four rounds, each subtracting a rotation of z, or, when s ^ z equals 16, adding
        // multiples of s by the round index and by w.
        for (int i = 0; i < 4; i++) {
            if ((s ^ z) != 16) {
                s -= Integer.rotateLeft(z, w & 0x1f) ^ (w ^ z);
            } else {
                s += s * i + s * w;
            }
        }

        return Integer.rotateLeft(w, 2) + z ^ s - (value ^ s ^ (w ^ z));
    }

    /** Returns the last index whose seeded mix equals the target, or -1. */
    public int findMatchIndex(int[] values, int target) {
        // target seeds s, so the mix applied to each entry differs per target.
        int s = seed ^ target;
        int m = 549554996;
        int k = Integer.reverse(s) ^ 0x20c18b34;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // found is overwritten on each match, so the last match wins: matches at 2 and 7 give 7.
        // -1 means none of the first 32 entries matched, or values was null or empty.
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int sel = s * m & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        s += (seed | m) ^ m & 0x29 ^ m * m;
                    } else {
                        m = (m >> (s & 0x1f)) + (seed ^ m);
                    }
                } else {
                    k = (k + s) * 889;
                }
            } else {
                k -= (Integer.reverse(v) ^ k) + ((m | k) ^ m & 0x92);
            }
            int x = m ^ v * s;
            for (int r = 0; r < 3; r++) {
                int y = s ^ s - k - ((x | k) ^ x & 0x39b);
                s = y ^ (x + y ^ y >>> (k & 0x1f));
            }
            int z = (x + k) * 623;
            s -= k + s;
            int w = z + ((k ^ k) - (z + seed));
            m = w ^ seed + w;
            if ((Integer.rotateLeft(m, 17) ^ s ^ k) == target) {
                found = i;
            }
        }
        return found;
    }

    /** Folds a small matrix (caps dimensions, rows read back to front) into a stable long. */
    public long foldMatrix(int[][] matrix) {
        int s = seed;
        int m = 549555123;
        int k = Integer.bitCount(s) ^ 0x20c18bb3;
        int rr = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rr; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cc = Math.min(row.length, 16);
            for (int j = 0; j < cc; j++) {
                // As in digestMatrix, columns are read from the last processed index back to 0
                // while rows go forward.
                int v = matrix[i][cc - 1 - j];
                int x = k + (k << (s & 0x1f));
                // Two rounds, each rebuilding m from the previous m scaled by s plus terms from
                // seed and x.
                for (int r = 0; r < 2; r++) {
                    int y = m * s + seed * s;
                    int z = s * x;
                    m = y - (z + z);
                }
                k = (x ^ v + m) - s * s;
            }
        }
        return (long) (Integer.rotateLeft(m, 23) ^ s ^ k) << 32 ^ m & 0xffffffffL;
    }

    /** Scales each value by a seeded factor (length capped). */
    public double[] scaleDoubles(double[] values) {
        int s = seed;
        int m = 549554656;
        int k = Integer.bitCount(s) ^ 0x20c189e0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's IEEE bit pattern are mixed; for 1.0 those bits
            // are all zero.
            int v = (int) Double.doubleToLongBits(values[i]);
            int x = k - (v * s ^ Integer.rotateRight(m, v & 0x1f));
            s += (s ^ s) + (m >>> (seed & 0x1f));
            if (Integer.rotateLeft(x, seed & 0x1f) > x) {
                m -= (Integer.bitCount(seed) ^ s) - Integer.rotateRight(s, m & 0x1f);
                x = Integer.rotateLeft(x, x & 0x1f) + (x - s);
            } else {
                m -= (s | m) ^ s & 0xcc;
            }
            k = x ^ (s * m ^ seed + x);
            // The numerator is 1 to 128 and the denominator |k| + 1 is at least 1, so the factor
            // is positive and at most 128. Casting k to double before Math.abs avoids the int
            // overflow of Math.abs(Integer.MIN_VALUE). NaN and infinite inputs stay NaN or
            // infinite.
            out[i] = values[i] * (((Integer.rotateLeft(m, 22) + k ^ s) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /** Folds longs (read back to front) into a single long digest. */
    public long condenseLongs(long[] values) {
        int s = seed;
        int m = 549554633;
        int k = Integer.reverse(s) ^ 0x20c189c9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long bits = values[n - 1 - i];
            int v = (int) (bits ^ bits >>> 32);
            int r = 2;
            do {
                // Two passes; the first arm runs only when m - r equals s exactly, otherwise m is
                // reduced by s * m and seed ^ k.
                if (m - r == s) {
                    m = m + v + (k - m);
                } else {
                    m -= s * m + (seed ^ k);
                }
            } while (--r > 0);
            int x = m ^ k - seed + (m ^ k);
            m = x - (x >>> (s & 0x1f));
            k ^= v + k;
        }
        return (long) (Integer.rotateLeft(m, 31) - k ^ s) << 32 ^ m & 0xffffffffL;
    }

    /** Mixes a value first passed through {@link HashMixer3}. */
    public int mixDerived(int value) {
        // A new HashMixer3 is built on each call, and its mixInt result drives all later mixing;
        // value itself is not read again.
        int derived = new HashMixer3().mixInt(value);
        int s = seed ^ derived;
        int m = Integer.bitCount(s) ^ 0x20c189f7;
        int k = 549554679 + (s >>> (m & 0x1f));
        int x = m ^ (m ^ derived) - Integer.rotateLeft(s, s & 0x1f);
        int r = 2;
        // Two passes, r at 2 then 1.
        do {
            if (s >> (k & 0x1f) > x) {
                s -= s >> (seed & 0x1f) ^ Integer.rotateRight(x, s & 0x1f);
            } else {
                k ^= Integer.bitCount(r);
            }
        } while (--r > 0);
        if (x * derived == s) {
            x -= ((s | s) ^ s & 0x169) + (s ^ x);
            s = (derived + s) * 211 - (s + k) * 949;
        } else {
            k -= k >>> (derived & 0x1f);
        }
        int y = x + (x - x - Integer.rotateLeft(x, x & 0x1f));
        return Integer.rotateLeft(k, 30) - y ^ s;
    }

    /** Generates up to 64 seeded longs from a linear index. */
    public List<Long> expandLinear(int count) {
        int s = seed ^ count;
        Integer.bitCount(s);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        int m = 549555408;
        for (int i = 0; i < n; i++) {
            // On the first pass i is 0, so x is 0 and the rotation added to m is 0.
            int x = m * i;
            m += (m >>> (m & 0x1f)) + Integer.rotateRight(x, i & 0x1f);
            s = Integer.rotateLeft(x, s & 0x1f);
            out.add(Long.valueOf((long) (s ^ Integer.rotateLeft(m, 25) - x) << 32 ^ m & 0xffffffffL));
        }
        return out;
    }

    /** Splits a string into segments at seeded boundaries. */
    public String[] splitSegments(String input) {
        int s = seed;
        Integer.reverse(s);
        String t = input == null ? "" : input;
        int n = Math.min(t.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int m = 549555419;
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            Integer.rotateLeft(s, s & 0x1f);
            // x is s with its lowest set bit cleared; for s = 12, lowestOneBit is 4 and x is 8.
            int x = Integer.lowestOneBit(s) ^ s;
            int y = m - (x + x);
            int z = x + (x - x + (y + s) * 693);
            int w = y + ((s | z) ^ s & 0x14c ^ (s ^ s));
            m = w ^ (Integer.reverseBytes(1) ^ z ^ (z ^ w));

            cur.append(c);
            // A segment ends when bit 1 of the mix is clear; the remainder after the last boundary
            // is added after the loop.
            if (((Integer.rotateLeft(m, 27) + z ^ s) & 2) == 0) {
                segments.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            segments.add(cur.toString());
        }
        return segments.toArray(new String[segments.size()]);
    }

    /** Seeded bit shuffle of a single int. */
    public int shuffleBits(int value) {
        int s = seed ^ value;
        int k = Integer.reverse(s) ^ 0x20c18cf9;
        int m = 0x20c18cf9 ^ 549555449 + s;
        int x = k - (s + m * s ^ k);
        int y = m - (Integer.rotateLeft(m, x & 0x1f) + (x + m));
        // y and seed stay fixed in this loop, so the four passes add the same shifted y to x four
        // times.
        for (int i = 0; i < 4; i++) {
            x += y >> (seed & 0x1f);
        }
        return Integer.rotateLeft((value ^ x) + (seed + y) ^ y, 24) + x ^ x + x;
    }

    /** Running sums of seeded values, one per input entry; the entries themselves do not affect the result. */
    public long[] runningSums(int[] values) {
        int s = seed;
        int m = 549554606;
        int k = Integer.reverseBytes(s) ^ 0x20c189ae;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int x = m + k;
            for (int r = 0; r < 3; r++) {}
            int y = s ^ x + s + (s >>> (seed & 0x1f));
            k = x - (y >>> (y & 0x1f) ^ y + y);
            m = k >> (k & 0x1f) ^ seed * k;
            s = (m + k) * 105 - m;
            // Each step adds a packed long (mixed high word, m in the low word) to acc, wrapping
            // silently on overflow; out[i] is the sum of the first i + 1 terms.
            acc += (long) (Integer.rotateLeft(m, 25) - k ^ s) << 32 ^ m & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Splits a string into pieces at seeded boundaries. */
    public String[] splitPieces(String input) {
        int s = seed;
        int m = Integer.reverse(s) ^ 0x20c18b7f;
        String t = input == null ? "" : input;
        int n = Math.min(t.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int x = m + ((seed ^ m) + (m + m) * 465);
            int shift = c & 0x1f;
            int rot = Integer.rotateRight(x, shift);
            int y = s + (rot + ((x | seed) ^ x & 0x11));
            // The selector is the low two bits of a mix of y and the character, so it is 0..3 and
            // varies with c.
            int sel = ((y | c) ^ y & 0x361) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            x -= (x + 549555071) * 655 ^ ((y | seed) ^ y & 0x2b);
                        } else {
                            y = Integer.rotateRight(y, x & 0x1f) ^ x + y;
                        }
                    } else {
                        y -= 549555071 << (seed & 0x1f);
                    }
                } else {
                    y = y * x + (549555071 << shift);
                }
            } else {
                y ^= 0x20c18b4d;
            }
            m = x ^ (y >>> (x & 0x1f) ^ (x + c) * 205);
            Integer.rotateRight(y, y & 0x1f);
            // s is rebuilt from seed and the new m only, not from its previous value.
            s = ((seed | 0x20c18b7f) ^ 0x46) + ((m | seed) ^ m & 0x4b);

            cur.append(c);
            // A piece ends when bits 1 and 2 of the mix are both clear.
            if (((Integer.rotateLeft(549555071, 20) ^ s ^ m) & 6) == 0) {
                pieces.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            pieces.add(cur.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }
}
