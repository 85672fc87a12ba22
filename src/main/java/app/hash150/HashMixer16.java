/*
 * Seeded integer mixing routines that turn strings, ints, arrays and maps into hashes, split
 * points, bucket counts, rewritten keys or scaled values. Each method builds its own local
 * registers from the public seed field and fixed constants. It walks a capped prefix of its input
 * (64 chars, 32 elements, or 16×16 for a matrix) and folds each element into those registers. It
 * then reads its result off them. No method writes any field, so calls do not affect one another.
 * Apart from mixIntViaMixer, which also goes through HashMixer9, each result is fixed by seed and
 * the arguments, including a map's iteration order. Null inputs yield empty or default results
 * instead of throwing.
 */
package app.hash150;

import app.hash18.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer16 {
    /**
     * Public and mutable, and read by every method here, so assigning it changes every output that
     * comes after. Its low five bits (148815 & 0x1f = 15) are used as a shift or rotate count in
     * many places.
     */
    public int seed = 148815;
    public final long salt;

    /**
     * Only salt is assigned here, and seed keeps its initializer value, so two fresh instances
     * produce identical results.
     */
    public HashMixer16() {
        salt = 105852394L;
    }

    /**
     * Splits a string into pieces, walking it from the last character back. Each piece therefore
     * holds characters in reversed order: when input "abc" produces no cut, the single piece is
     * "cba". Concatenating all pieces gives the reversed first 64 characters.
     */
    public List<String> splitByHash(final String input) {
        int h = seed;
        int t0 = 105852867;
        int t1 = Integer.reverseBytes(h) ^ 0x64f2fc3;
        // A null input is treated as the empty string, so the result is an empty list. Longer
        // strings are cut to 64 characters before mixing.
        final String safe = input == null ? "" : input;
        final int n = Math.min(safe.length(), 64);
        final List<String> out = new ArrayList<String>();
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reading index n-1-i makes i=0 take the last kept character; for n=3 the order is
            // indexes 2, 1, 0.
            final char c = safe.charAt(n - 1 - i);
            final int t2 = t1 - ((h + c) * 529 + (Integer.bitCount(c) ^ t1));
            for (int j = 0; j < 2; j++) {
                t0 += t0 ^ t0 ^ (Integer.reverse(t2) ^ t0);
                h ^= t2 + t0;
            }
            t1 = t2 + (h + t2) + (h * c - (t0 + t0) * 655) ^ t0 - h - h * h;
            h ^= (t0 | h) ^ t0 & 0x64;
            // The shift binds before the mask, so this is (t0 >> (h & 31)) & 3. For example, t0=12
            // and h=2 give 3, which takes the default branch.
            final int mode = t0 >> (h & 0x1f) & 3;
            switch (mode) {
                case 0: h ^= h + t1 + ((h | t0) ^ h & 0x309); break;
                case 1: h = ((h | h) ^ h & 0x22d) - (h ^ t1); break;
                default: t0 = Integer.highestOneBit(seed) ^ h; break;
            }
            // The character is appended before the cut test, so a piece always ends with the
            // character that triggered the cut and is never empty.
            sb.append(c);
            // A cut happens when the low three bits of the mixed value are all zero.
            if (((Integer.rotateLeft(t0, 5) ^ h ^ t1) & 7) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // The trailing characters after the last cut are kept as the final piece. Nothing is added
        // when the last character closed a piece.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Hashes an int matrix row by row into a 64-bit value. At most 16 rows and 16 columns per row
     * are read, so a ragged matrix contributes only the cells it has.
     */
    public long hashMatrix(final int[][] m) {
        int h = seed;
        int t0 = 105852845;
        int t1 = Integer.reverse(h) ^ 0x64f2fad;
        // A null matrix gives rows=0, so the method returns the hash of the seeded start state
        // without reading any cells.
        final int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            final int[] row = m[i];
            // A null row is skipped entirely and leaves the registers untouched, as if the row
            // were absent.
            if (row == null) continue;
            final int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                final int v = m[i][j];
                // The & binds before the ^, so this reads ((h | v) ^ (h & 0x389)) and compares it
                // to t0 as a signed int.
                if (((h | v) ^ h & 0x389) > t0) {
                    t0 = Integer.reverseBytes(t1) ^ h;
                    h = h + h + (t1 + t1) * 787;
                } else {
                    t1 = t1 + seed + h * seed;
                }
                final int shift = t1 & 0x1f;
                final int t2 = h ^ (h + t0) * 939 - (t1 >> shift);
                final int t3 = t2 - v ^ Integer.rotateLeft(t2, shift);
                t0 = (t0 ^ t2) - (v + t3);
                t1 = t3 ^ (Integer.reverse(t2) ^ t3);
                h = (Integer.reverseBytes(t1) ^ t0) - ((t2 | t1) ^ t1 & 0x2b7);
            }
        }
        // High 32 bits are ((rotateLeft(t0,5) - t1) ^ h) and low 32 bits are t0. The mask on t0
        // stops its sign bit from spreading into the high half, and the int's own sign extension
        // is shifted out by the << 32.
        return (long) (Integer.rotateLeft(t0, 5) - t1 ^ h) << 32 ^ t0 & 0xffffffffL;
    }

    /**
     * Spreads the characters, read last to first, over 16 buckets and adds a weight of 1 to 4 per
     * character. The bucket totals therefore sum to between n and 4n.
     */
    public int[] bucketCounts(final String input) {
        int t0 = 105853389;
        int t1 = Integer.bitCount(seed) ^ 0x64f31cd;
        final String safe = input == null ? "" : input;
        final int n = Math.min(safe.length(), 64);
        // Exactly 16 buckets are always returned; an empty or null string gives all zeros.
        final int[] buckets = new int[16];
        for (int i = 0; i < n; i++) {
            final char c = safe.charAt(n - 1 - i);
            final int t2 = t1 ^ t1 - c;
            final int t3 = t0 ^ (Integer.bitCount(t0) ^ t0) + (Integer.bitCount(t2) ^ t2);
            int t4 = t3 * t2;
            for (int j = 0; j < 3; j++) {
                t4 += t2 - seed - Integer.rotateLeft(t2, t4 & 0x1f);
            }
            t0 = t3 - ((t2 << (c & 0x1f)) + (t2 ^ t4));
            t1 = t2 - (t2 + t2 + (t4 - seed));
            // Clearing the sign bit keeps the modulus non-negative: a mixed value of -5 becomes
            // 2147483643, and 2147483643 % 16 = 11. The weight is (t1 & 3) + 1, so t1=6 adds 3.
            buckets[((Integer.rotateLeft(t0, 16) + t1 ^ t4) & 0x7fffffff) % 16] += (t1 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Copies the map into a new insertion-ordered map, with each key rewritten as prefix + key +
     * hex mix. The hex part comes from running state that changes with each entry, so it depends
     * on the entry's position as well as on seed.
     */
    public Map<String, String> rekeyMap(final Map<String, String> map, final String prefix) {
        int h = seed;
        int t0 = 0x64f31a8 ^ Integer.reverse(h);
        final Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty map; a null prefix counts as no prefix.
        if (map == null) return out;
        final String p = prefix == null ? "" : prefix;
        for (final Map.Entry<String, String> e : map.entrySet()) {
            // A null key becomes the text "null". The value is converted in the same way further
            // down, so null values come out as "null" too.
            final String k = String.valueOf(e.getKey());
            for (int j = 0; j < 3; j++) {
                h -= t0 ^ h;
            }
            final int t1 = t0 + h;
            final int t2 = Integer.rotateLeft(t1, t1 & 0x1f) + t1;
            t0 = t1 * 183 + (h + seed);
            h ^= Integer.reverseBytes(seed) ^ t2;
            // toHexString prints the bits unsigned, without leading zeros, as 1 to 8 characters
            // (-1 gives "ffffffff"). If two rewritten keys coincide, the later entry overwrites
            // the earlier one.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(t2, 27) + t0 ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to the last 64 characters of input, read last to first, under an extra
     * caller-supplied seed that is XORed with the field seed.
     */
    public int hashString(final String input, final int seedX) {
        // Because seedX is XORed with seed, any pair whose XOR is the same starts the same way.
        int t1 = seedX ^ seed;
        int t0 = 105852557;
        int t2 = Integer.reverseBytes(t1) ^ 0x64f2e8d;
        final String safe = input == null ? "" : input;
        final int n = Math.min(safe.length(), 64);
        for (int i = 0; i < n; i++) {
            final char c = safe.charAt(n - 1 - i);
            t2 = Integer.rotateLeft(t2, t2 & 0x1f) + Integer.rotateRight(t1, t1 & 0x1f);
            // Addition binds before &, so the mode is (t1 + t2) & 3 and selects one of four
            // branches.
            final int mode = t1 + t2 & 3;
            switch (mode) {
                case 0: t0 += (t1 + t0) * 543; break;
                case 1: t0 += t2 * t2; break;
                case 2: t2 ^= t2 * c - (t1 ^ Integer.bitCount(seed)); break;
                default: Integer.highestOneBit(seed); break;
            }
            final int t3 = t0 + c - (t0 + t0);
            t1 = t3 ^ ((c | t3) ^ t3 & 0x1bc ^ (t0 + t3) * 123);
            t0 ^= t0 - seed - (t1 + t2) * 763;
        }
        // Addition binds before ^, so the result is (rotateLeft(t0,5) + t2) ^ t1. An empty input
        // returns this expression on the seeded start values.
        return Integer.rotateLeft(t0, 5) + t2 ^ t1;
    }

    /**
     * Like splitByHash, but it walks the string forward, so the pieces concatenate back to the
     * first 64 characters in their original order.
     */
    public List<String> splitOnHash(final String input) {
        int h = seed;
        int t0 = 105852783;
        int t1 = Integer.reverseBytes(h) ^ 0x64f2f6f;
        final String safe = input == null ? "" : input;
        final int n = Math.min(safe.length(), 64);
        final List<String> out = new ArrayList<String>();
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read in forward order here, unlike the reversed walk in splitByHash.
            final char c = safe.charAt(i);
            if ((h + t0) * 991 <= t0) {
                t1 -= t1 * t1 - (h + c) * 867;
                t0 += seed + t0;
            } else {
                t0 -= h + t1;
            }
            h -= t1 ^ t1;
            t1 = t1 + (t0 + t1) * 373 - (h + c);
            sb.append(c);
            // This cut test uses only two low bits, so a cut happens whenever both are zero.
            if (((Integer.rotateLeft(t0, 15) ^ h ^ t1) & 3) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Produces one printable character for each of the first 64 input characters. Output index i
     * corresponds to input index n-1-i, so the output has the same length as the capped input.
     */
    public String scrambleString(final String input) {
        int h = seed;
        int t0 = 105852904;
        int t1 = Integer.bitCount(h) ^ 0x64f2fe8;
        final String safe = input == null ? "" : input;
        final int n = Math.min(safe.length(), 64);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            final char c = safe.charAt(n - 1 - i);
            final int t2 = (h + h) * 189 + (t0 - t0);
            int t3 = t0 >>> (t1 + (t0 >>> (t0 & 0x1f)) & 0x1f) ^ (Integer.reverseBytes(t0) ^ t2);
            // t0 is cleared here, so the four-round loop below starts from zero for each
            // character. The earlier state reaches it only through t2 and t3.
            t0 ^= t0;
            for (int j = 0; j < 4; j++) {
                t3 ^= Integer.lowestOneBit(t0) ^ t2;
                t0 ^= (t2 | t3) ^ t2 & 0x242;
            }
            h = t2 ^ t2;
            t1 = t3 ^ (t3 >>> (t0 & 0x1f)) - Integer.rotateLeft(t0, c & 0x1f);
            // Masking to six bits and adding 32 puts every output character in the range 32 to 95,
            // from space through underscore.
            sb.append((char) (((Integer.rotateLeft(t0, 20) - t1 ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Groups up to 32 ints, read last to first, into at most seven buckets numbered 0 to 6. Each
     * list stores the mixed value v ^ t1, not the original int.
     */
    public Map<Integer, List<Integer>> groupByBucket(final int[] input) {
        int h = seed;
        int t0 = 105853331;
        int t1 = Integer.bitCount(h) ^ 0x64f3193;
        final int n = input == null ? 0 : Math.min(input.length, 32);
        final Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // The reversed index means the last array element is processed first, and within a
            // bucket it is stored first.
            final int v = input[n - 1 - i];
            // (t0 | t0) is t0, and & binds before ^, so the inner expression is t0 with bits 3, 7
            // and 8 cleared. The low two bits are untouched, so the mode equals t0 & 3. For
            // example, t0=6 gives mode 2, which takes the default branch.
            final int mode = ((t0 | t0) ^ t0 & 0x188) & 3;
            switch (mode) {
                case 0: t0 -= t1 * v - (Integer.reverseBytes(h) ^ h); break;
                case 1: t1 = (t1 + t0) * 249 + (seed + t0) * 265; break;
                default: t0 -= t1 ^ h; break;
            }
            // t0 - seed == t0 holds exactly when seed is zero, so with the default seed the else
            // branch runs.
            if (t0 - seed == t0) t0 = (t0 ^ ((t0 | seed) ^ t0 & 0x2d0)) - (t1 >>> (seed & 0x1f));
            else t0 += seed ^ t0 ^ h * v;
            final int t2 = t1 + (t1 ^ h) + (Integer.highestOneBit(v) ^ t0 ^ (t0 ^ v));
            h += Integer.lowestOneBit(v) ^ h;
            t1 = t2 + t2 * h;
            // Sign-clearing before % 7 keeps the bucket key between 0 and 6.
            final int b = ((Integer.rotateLeft(t0, 22) ^ h ^ t1) & 0x7fffffff) % 7;
            List<Integer> list = map.get(b);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(b, list);
            }
            // The map is insertion-ordered, so buckets appear in the order they were first hit,
            // not in numeric order.
            list.add(Integer.valueOf(v ^ t1));
        }
        return map;
    }

    /**
     * Encodes each of the first 64 characters, read forward, into one character in the range 32 to
     * 95. The output has exactly as many characters as the capped input.
     */
    public String encodeText(final String input) {
        int h = seed;
        int t0 = 105852827;
        int t1 = Integer.reverse(h) ^ 0x64f2f9b;
        final String safe = input == null ? "" : input;
        final int n = Math.min(safe.length(), 64);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            final char c = safe.charAt(i);
            final int t2 = t0 * t0 + (t1 ^ Integer.highestOneBit(t1));
            final int t3 = t2 - ((c + t2) * 299 + (seed + t0) * 229);
            t1 = (Integer.rotateRight(h, h & 0x1f) ^ (seed + t3) * 795 ^ t3) + ((t0 | t0) ^ t0 & 0x1af);
            for (int j = 0; j < 4; j++) {
                t1 += h ^ t0;
                h += seed ^ t0;
            }
            final int t4;
            final int t5;
            // This is a signed test on a doubled value that wraps. t1=1 gives 2 < 4 and takes the
            // first branch, t1=2 gives 4 and takes the second, and any negative doubled value
            // takes the first.
            if (t1 + t1 < 4) {
                t4 = h - ((seed | t0) ^ t0 & 0x20a ^ t0 >>> (t1 & 0x1f));
                t5 = Integer.bitCount(t0) ^ t4;
            } else {
                t4 = t1 << (t0 & 0x1f);
                t5 = (t0 + t1) * 455;
            }
            h = t4 + t5;
            t0 -= Integer.rotateLeft(t1, seed & 0x1f);
            // As in scrambleString, the six-bit mask plus 32 keeps each character printable.
            sb.append((char) (((Integer.rotateLeft(t0, 2) ^ h ^ t1) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Forward-order splitter that returns an array. A cut is made after a character when bits 0
     * and 2 of the mixed value are both zero (mask 5).
     */
    public String[] splitTokens(final String input) {
        int h = seed;
        int t0 = 105852589;
        int t1 = Integer.reverse(h) ^ 0x64f2ead;
        final String safe = input == null ? "" : input;
        final int n = Math.min(safe.length(), 64);
        final List<String> out = new ArrayList<String>();
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            final char c = safe.charAt(i);
            final int t2 = t1 * t1;
            final int t3 = h - (t0 + t0 + t2);
            t1 = t2 + (Integer.bitCount(c) ^ t3 ^ t3 * t0);
            for (int j = 0; j < 2; j++) {
                t0 += t3 + c;
                t1 = t1 * t3 ^ t3 - t0;
            }
            if (Integer.rotateLeft(t3, t1 & 0x1f) != t1) {
                t0 += (t0 | c) ^ t0 & 0x1c;
                t1 -= ((t0 | t3) ^ t0 & 0x359) - (t3 + c);
            }
            final int t4 = t1 ^ c;
            h = t4 - (t0 - c - (Integer.reverse(t4) ^ t1));
            sb.append(c);
            // Mask 5 ignores bit 1, so values such as 2 and 0 both trigger a cut.
            if (((Integer.rotateLeft(t0, 9) ^ h ^ t1) & 5) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // The list is copied into a correctly sized array, so an empty input gives a zero-length
        // array, not null.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes a single int with seed using fixed arithmetic and two rounds of rotate-subtract and
     * multiply. There is no loop over input length.
     */
    public int hashInt(final int x) {
        final int t0 = x ^ seed;
        final int t1 = Integer.reverse(t0) ^ 0x64f3095;
        int t2 = t0 - ((105853077 >>> (t1 & 0x1f)) + seed * t0);
        final int t3 = t1 ^ t1 * t1;
        int t4 = 0x64f3095 ^ (t3 << (t3 & 0x1f) ^ t2 >>> (t2 & 0x1f));
        for (int i = 0; i < 2; i++) {
            t4 -= Integer.rotateLeft(t4, t2 & 0x1f);
            t2 *= t3;
        }
        return t2 ^ Integer.rotateLeft(t4, 13) + t3;
    }

    /**
     * Mixes one int with seed through three rounds that count down from 3 to 1, then through a
     * chain of dependent temporaries.
     */
    public int mixInt(final int input) {
        final int t0 = seed ^ input;
        int t1 = 105852856;
        int t2 = Integer.reverseBytes(t0) ^ 0x64f2fb8;
        // Each round compares the signed difference t1 - t2 with the round number j (3, 2, 1).
        // That decides whether t2 or t1 absorbs t0.
        for (int j = 3; j > 0; j--) {
            if (t1 - t2 < j) {
                t2 ^= t0 >>> (t2 & 0x1f);
            } else {
                t1 ^= (t0 | t1) ^ t0 & 0x2de;
            }
        }
        final int t3 = t1 ^ (t0 >>> (t0 & 0x1f)) + (t1 + t2) * 233;
        final int t4 = t2 ^ (Integer.rotateRight(t2, seed & 0x1f) ^ t3 + t2);
        final int t5 = t0 ^ t3 - seed - t0 + Integer.rotateLeft(t0, input & 0x1f);
        int t6 = t4 * t4;
        Integer.rotateLeft(t4, t6 & 0x1f);
        for (int j = 0; j < 3; j++) {
            t6 -= t5 + t5;
        }
        // The return value XORs three independently derived terms: t5, t6 rotated by 21, and t4.
        return t5 ^ Integer.rotateLeft(t6, 21) ^ t4;
    }

    /**
     * Rewrites map keys like rekeyMap. Here each key's String.hashCode also feeds the mix, so
     * equal keys at different positions can still get different suffixes.
     */
    public Map<String, String> prefixMapKeys(final Map<String, String> map, final String prefix) {
        int h = seed;
        int t0 = 105853089;
        int t1 = Integer.bitCount(h) ^ 0x64f30a1;
        final Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        final String p = prefix == null ? "" : prefix;
        for (final Map.Entry<String, String> e : map.entrySet()) {
            final String k = String.valueOf(e.getKey());
            // For a null key, k is "null", so this is the hash code of that text.
            final int code = k.hashCode();
            t1 -= (Integer.reverse(code) ^ h) - (Integer.highestOneBit(seed) ^ h);
            final int t2 = t0 - code + (seed + h);
            final int t3 = Integer.highestOneBit(h) ^ h;
            final int t4 = h - (t3 + (h ^ seed));
            t0 = t2 ^ (t2 + seed ^ (t4 ^ seed));
            if ((t1 + seed) * 541 >= t0) {
                h = t4 + (Integer.rotateLeft(t0, t4 & 0x1f) + t1 * t4);
                t1 += (h + h) * 561;
            } else {
                h = (seed + t1) * 675;
            }
            for (int j = 0; j < 2; j++) {
                if (t0 + h == h) t1 ^= t1 * t0 ^ (h + h) * 79;
                else t1 -= h - h + ((seed | h) ^ h & 0x3a);
            }
            // Keys that collide after rewriting keep only the last value put.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(t0, 12) + t1 ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a factor between 1/(|t1|+1) and 128/(|t1|+1). The factor is
     * always positive, so each result keeps its input's sign, and NaN or infinite inputs stay NaN
     * or infinite.
     */
    public double[] scaleDoubles(final double[] values) {
        int h = seed;
        int t0 = 105852611;
        int t1 = Integer.bitCount(h) ^ 0x64f2ec3;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        final double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The long-to-int cast keeps only the low 32 bits of the IEEE 754 pattern, so doubles
            // that differ only in their high bits give the same bits here.
            final int bits = (int) Double.doubleToLongBits(values[i]);
            final int t2 = t1 ^ ((h | t1) ^ h & 0xfd);
            Integer.reverseBytes(t2);
            Integer.highestOneBit(h);
            for (int j = 0; j < 3; j++) {
                h ^= h - t2 ^ (h ^ t2);
            }
            final int t3 = h ^ (h + h) * 807 + (t2 - t0);
            t1 = t2 ^ bits;
            t0 = t1 - t0;
            h = t3 + (t3 + t0 - (Integer.lowestOneBit(t3) ^ t0));
            // Mask 0x7f gives 0 to 127, so the numerator is 1 to 128. Casting t1 to double before
            // Math.abs avoids the int overflow of abs(Integer.MIN_VALUE). For example, 2.0 with
            // mask 3 and t1=-7 gives 2*4/8 = 1.0.
            out[i] = values[i] * (((Integer.rotateLeft(t0, 20) ^ h ^ t1) & 0x7f) + 1.0) / (Math.abs((double) t1) + 1.0);
        }
        return out;
    }

    /**
     * Like bucketCounts, but with nine buckets. Each character, read last to first, adds 1 to 4 to
     * a single bucket.
     */
    public int[] bucketHistogram(final String input) {
        int h = seed;
        int t0 = 105852615;
        int t1 = Integer.bitCount(h) ^ 0x64f2ec7;
        final String safe = input == null ? "" : input;
        final int n = Math.min(safe.length(), 64);
        // Nine buckets are always returned, all zero for an empty input.
        final int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            final char c = safe.charAt(n - 1 - i);
            final int t2;
            if ((t1 ^ h) >= c) {
                h ^= h - h;
                t2 = t1 * h;
            } else {
                t2 = t1 * c - (Integer.highestOneBit(seed) ^ h);
            }
            t0 = t0 - t2 - (h >>> (c & 0x1f));
            h -= ((t0 | t0) ^ t0 & 0x373) - (t1 ^ h);
            t1 -= (t1 | t1) ^ t1 & 0x329;
            // Minus binds before ^, so the bucket is ((rotateLeft(t0,9) - t1) ^ h), sign-cleared,
            // then taken % 9.
            buckets[((Integer.rotateLeft(t0, 9) - t1 ^ h) & 0x7fffffff) % 9] += (t1 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a hex suffix. The suffix
     * comes from running state and the token's hash code, so the same token can land under
     * different keys at different positions.
     */
    public Map<String, Integer> countHashedTokens(final String[] tokens) {
        int h = seed;
        int t0 = 0x64f2ee8 ^ Integer.reverse(h);
        final int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        final Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            final String k = tokens[i];
            // A null token adds 0 in place of a hash code, so it mixes like a token whose hash is
            // zero.
            final int t1 = (t0 ^ h) + (h + h)
                    + (((k == null ? 0 : k.hashCode()) | t0) ^ t0 & 0x77 ^ Integer.rotateLeft(t0, seed & 0x1f));
            final int t2;
            if (((h | t0) ^ h & 0xf9) < t1) {
                t2 = t1 - (t0 - t1 + Integer.rotateRight(h, t1 & 0x1f));
                h += (h | h) ^ h & 0x381;
            } else {
                t2 = t1 ^ (Integer.reverse(t0) ^ t0);
            }
            final int t3 = t2 - h;
            for (int j = 0; j < 2; j++) {
                h ^= (Integer.bitCount(seed) ^ h) + (t0 - h);
                t0 += t3 ^ t0 ^ (Integer.highestOneBit(h) ^ h);
            }
            final int t4 = h - (Integer.bitCount(h) ^ t0);
            h = t4 ^ t0 * t3 + (t4 << (t4 & 0x1f));
            // Trimming happens only when the key text is built; the hash above used the untrimmed
            // token.
            final String base = k == null ? "" : k.trim();
            // The 0x1f mask limits the suffix to 0 through 31, printed as one or two hex digits,
            // "0" through "1f".
            final String key = base + Integer.toHexString((Integer.rotateLeft(t3, 11) - t0 ^ h) & 0x1f);
            final Integer prev = map.get(key);
            // The first time a key appears it gets 1, and each repeat adds 1. The map keeps
            // first-appearance order.
            map.put(key, Integer.valueOf(prev == null ? 1 : prev.intValue() + 1));
        }
        return map;
    }

    /**
     * First passes the input through a new HashMixer9's mixInt, then mixes that result with seed.
     * A new HashMixer9 is created on each call.
     */
    public int mixIntViaMixer(final int input) {
        final int m = new HashMixer9().mixInt(input);
        final int t0 = seed ^ m;
        int t1 = Integer.bitCount(t0) ^ 0x64f3142;
        final int t2 = t0 - ((t0 >>> (seed & 0x1f)) - (t1 >> 2));
        int t3 = 0x64f3142 ^ ((t1 | seed) ^ t1 & 0x1dd ^ ((0x64f3142 | t2) ^ 0x102));
        int t4 = t2 - ((t1 ^ seed) - (seed + t3) * 925);
        int shift = 0;
        for (int j = 0; j < 2; j++) {
            shift = t4 & 0x1f;
            t3 -= Integer.rotateLeft(t4, shift) + ((t1 | m) ^ t1 & 0xfe);
            t1 = t1 >>> (t3 & 0x1f) ^ (t3 ^ seed);
        }
        final int t5 = t1 + (t4 << (seed & 0x1f) ^ ((t3 | t3) ^ t3 & 0x3b));
        int t6 = t3 + ((t3 << (seed & 0x1f)) + t4 * t3);
        // highestOneBit(t6) ^ t6 clears the top set bit, and & 3 then picks one of four branches.
        // The top bit is included in the low two bits only when t6 is 1, 2 or 3, or negative with
        // its only set bit in the sign.
        final int mode = (Integer.highestOneBit(t6) ^ t6) & 3;
        switch (mode) {
            case 0: t4 = t6 * t6; break;
            // shift still holds the value from the second loop round, taken from the t4 of that
            // time.
            case 1: t6 -= (t4 >> (seed & 0x1f)) - (t4 >> shift); break;
            case 2: t4 -= m * t5; break;
            default: t4 += t5 + t5; break;
        }
        return Integer.rotateLeft(t6, 10) + t5 ^ t4;
    }

    /**
     * Mixes one int with seed. A four-way switch is followed by three count-down rounds.
     */
    public int scrambleInt(final int x) {
        int t0 = seed ^ x;
        int t1 = 105852991;
        int t2 = Integer.reverseBytes(t0) ^ 0x64f303f;
        // Minus binds before &, so the selector is (t2 - seed) & 3.
        switch (t2 - seed & 3) {
            case 0: t1 = 105852991 - ((t0 ^ t0) - -939356226); break;
            case 1: t0 = t0 & 0x98 ^ (t0 | t0) ^ (Integer.reverseBytes(x) ^ 0x64f303f); break;
            case 2: t2 += (t0 ^ 0x64f303f) + (Integer.highestOneBit(seed) ^ t0); break;
            default: t0 += Integer.rotateRight(105852991, seed & 0x1f) + Integer.rotateLeft(t0, 31); break;
        }
        final int t3 = t0 ^ t0 << (seed & 0x1f);
        final int t4 = t2 ^ Integer.rotateLeft(t3, t2 & 0x1f) + ((t1 | x) ^ t1 & 0xbc);
        int t5 = t3 - (seed * t3 ^ (Integer.highestOneBit(t3) ^ t1));
        for (int j = 3; j > 0; j--) {
            // t4 * j == j is true when t4 is 1. In that case t1 absorbs t5; otherwise t5 is
            // recomputed from t4 and t1.
            if (t4 * j == j) t1 ^= t5;
            else t5 = (Integer.reverseBytes(t4) ^ t1) - (t4 >> (t5 & 0x1f));
        }
        final int t6 = t1 + ((t1 >>> (t5 & 0x1f)) + t5 * t5);
        return Integer.rotateLeft(t6 - Integer.rotateLeft(t6, x & 0x1f), 8) + t4 ^ t5;
    }

    /**
     * Forward-order splitter that returns an array. The mix includes seed reversed by bytes and
     * the character reversed by bytes.
     */
    public String[] splitBySeed(final String input) {
        int h = seed;
        int t0 = 105853014;
        int t1 = Integer.reverseBytes(h) ^ 0x64f3056;
        final String safe = input == null ? "" : input;
        final int n = Math.min(safe.length(), 64);
        final List<String> out = new ArrayList<String>();
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            final char c = safe.charAt(i);
            h += Integer.reverseBytes(seed) ^ h;
            t0 += Integer.rotateLeft(h, t0 & 0x1f);
            for (int j = 0; j < 2; j++) {
                if ((Integer.lowestOneBit(h) ^ h) >= h) {
                    t1 = ((t0 | t1) ^ t0 & 0x138) + (t1 ^ Integer.reverseBytes(c));
                } else {
                    h ^= h * j - (seed + h);
                }
            }
            // The shift binds before &, so with the default seed's shift of 15 the low two bits
            // are zero and case 0 is taken.
            switch (t1 << (seed & 0x1f) & 3) {
                case 0: t1 ^= h ^ t0 ^ t0 - seed; break;
                case 1: t1 = h ^ c; break;
                case 2: h += t1 * t1; break;
                case 3: h ^= t0 + seed + t0 * t1; break;
                default: h -= (t1 | h) ^ t1 & 0x10b; break;
            }
            final int t2 = t1 + seed * h;
            // In wrapping arithmetic, t2 - (t2 - h) equals h, so t1 ends up equal to h.
            t1 = t2 - (t2 - h);
            sb.append(c);
            // A cut is made when ((rotateLeft(t0,5) + t1) ^ h) has its low three bits clear.
            if (((Integer.rotateLeft(t0, 5) + t1 ^ h) & 7) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the last index among the first 32 positions where the running mixed value equals
     * target. It returns -1 when there is no match or the array is null or empty.
     */
    public int searchIndex(final int[] values, final int target) {
        int t0 = seed ^ target;
        int t1 = 105852818;
        int t2 = Integer.reverseBytes(t0) ^ 0x64f2f92;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        int bestI = -1;
        for (int i = 0; i < n; i++) {
            final int t3 = t0 - Integer.rotateRight(t0, seed & 0x1f);
            final int t4 = t3 - (t1 - t3);
            t1 += Integer.lowestOneBit(seed) ^ t4;
            final int t5 = t4 + (t1 - t1 - (t4 ^ t4));
            for (int j = 0; j < 4; j++) {
                if (t1 + j == j) t1 -= Integer.highestOneBit(seed) ^ t2 ^ t2 + t2;
                else t2 ^= t2 - seed;
            }
            final int[] shifts = new int[2];
            t0 = Integer.rotateLeft(t1, t1 & 0x1f) - (t5 ^ t1);
            shifts[0] = t2 + t0;
            shifts[1] = t2 * t0;
            for (int j = 0; j < 2; j++) {
                t0 += (t0 << (shifts[j] & 0x1f)) - (t0 << (seed & 0x1f));
            }
            // bestI is overwritten on each match, so matches at 2 and 7 return 7.
            if ((Integer.rotateLeft(t1, 4) - t2 ^ t0) == target) bestI = i;
        }
        return bestI;
    }

    /**
     * Finalizes one int with seed through three branching rounds and then a chain of five
     * dependent steps.
     */
    public int finalizeInt(final int input) {
        final int t0 = seed ^ input;
        int t1 = 105853147;
        final int t2 = Integer.bitCount(t0) ^ 0x64f30db;
        for (int j = 0; j < 3; j++) {
            // This is a signed compare on a product that wraps. When it holds, t1 collapses to a
            // bit count XOR t2; otherwise t1 is rebuilt from t0's byte-reversed value.
            if ((t0 + t1) * 341 < t0) t1 = Integer.bitCount(t1) ^ t2;
            else t1 = (Integer.reverseBytes(t0) ^ t0) + ((t1 | t0) ^ t0 & 0x3d9);
        }
        final int t3 = t2 - ((input | t1) ^ t1 & 0x18b);
        final int t4 = (t3 + t0) * 47 ^ t1;
        final int t5 = t0 + (Integer.reverseBytes(t4) ^ t3);
        final int t6 = t5 >>> (seed & 0x1f) ^ t3 - seed;
        final int t7 = t3 - (Integer.reverseBytes(t6) ^ t6);
        return Integer.rotateLeft(t4, 20) - t7 ^ t6;
    }

    /**
     * Reverse-order splitter like splitByHash, so its pieces hold characters last to first. The
     * cut test uses t0 rotated by 28.
     */
    public List<String> splitByRotation(final String input) {
        int h = seed;
        int t0 = 105853159;
        int t1 = Integer.reverseBytes(h) ^ 0x64f30e7;
        final String safe = input == null ? "" : input;
        final int n = Math.min(safe.length(), 64);
        final List<String> out = new ArrayList<String>();
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The last kept character is read first.
            final char c = safe.charAt(n - 1 - i);
            h ^= t0 + seed ^ (t0 ^ t1);
            final int t2 = t1 + (t1 - seed);
            int t3 = t2 + ((t0 + t2) * 881 + (Integer.highestOneBit(t2) ^ h));
            for (int j = 2; j >= 0; j--) {
                t3 ^= seed * h ^ t0 * c;
                h -= t3 ^ j;
            }
            switch (t0 + h & 3) {
                case 0: t0 ^= t3 ^ h; break;
                case 1: t3 += t3 - c; break;
                case 2: t0 -= h >> (h & 0x1f); break;
                case 3: h += (h | h) ^ h & 0x2d5; break;
                default: t0 -= t3 >>> (c & 0x1f); break;
            }
            t1 = t3 - ((t0 >> (seed & 0x1f)) + h * h);
            sb.append(c);
            // Minus binds before ^, so a cut needs the low three bits of ((rotateLeft(t0,28) - t1)
            // ^ h) to be zero.
            if (((Integer.rotateLeft(t0, 28) - t1 ^ h) & 7) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Counts strings under a trimmed key plus a 0 to 31 hex suffix. Both the string's hash code
     * and running state feed the suffix.
     */
    public Map<String, Integer> countHashedStrings(final String[] values) {
        int h = seed;
        int t0 = 105852465;
        int t1 = Integer.reverse(h) ^ 0x64f2e31;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        final Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            final String k = values[i];
            final int id = k == null ? 0 : k.hashCode();
            int t2 = t0 + (t1 - t1 - (Integer.highestOneBit(t0) ^ h));
            final int idShift = id & 0x1f;
            // The arithmetic shift keeps the sign, so a negative h stays negative; for example,
            // h=-8 shifted by 1 gives -4, and h becomes -4.
            h -= h >> idShift;
            int t3 = t1 - (Integer.reverseBytes(seed) ^ h);
            final int shift = h & 0x1f;
            switch (Integer.rotateLeft(h, shift) & 3) {
                case 0: t2 += Integer.lowestOneBit(id) ^ h; break;
                case 1: t2 -= (Integer.reverseBytes(seed) ^ h) + (h + t2); break;
                case 2: t3 -= Integer.rotateLeft(t3, shift) - h * t3; break;
                case 3: t3 += (id | h) ^ h & 0x193; break;
                default: t2 ^= (t3 | t3) ^ t3 & 0x175 ^ (Integer.bitCount(seed) ^ h); break;
            }
            final int rotated = Integer.rotateRight(t3, shift);
            t1 = (t3 ^ seed) + rotated;
            t0 = t2 ^ (h ^ t2);
            for (int j = 0; j < 4; j++) {
                final int s = h & 0x1f;
                // h >> s equals 25 only for particular h values. Otherwise t0 absorbs t1 shifted
                // by h's low five bits.
                if (h >> s == 25) h ^= t1 + h + (t1 << idShift);
                else t0 ^= t1 << s;
            }
            final String base = k == null ? "" : k.trim();
            // The & 0x1f applies to the whole XOR, so the suffix is one or two hex digits.
            final String key = base + Integer.toHexString((Integer.rotateLeft(t0, 20) + t1 ^ h) & 0x1f);
            final Integer prev = map.get(key);
            map.put(key, Integer.valueOf(prev == null ? 1 : prev.intValue() + 1));
        }
        return map;
    }

    /**
     * Counts up to 32 strings under a trimmed key plus a 5-bit hex suffix taken from their hash
     * code and running state.
     */
    public Map<String, Integer> countTrimmedHashes(final String[] values) {
        int h = seed;
        int t0 = 105853320;
        int t1 = Integer.reverse(h) ^ 0x64f3188;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        final Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            final String k = values[i];
            final int id = k == null ? 0 : k.hashCode();
            t1 ^= (h + seed) * 989 + ((t1 | t1) ^ t1 & 0x79);
            // A null string has id 0, so h becomes the rotation of t1 by 0, which is t1.
            h = t1 * id ^ Integer.rotateLeft(t1, id & 0x1f);
            t0 += Integer.rotateLeft(h, h & 0x1f) ^ ((h | h) ^ h & 0x233);
            for (int j = 2; j > 0; j--) {
                if (h << (j & 0x1f) != h) h += Integer.rotateRight(h, t1 & 0x1f);
                else t0 = t1 * t0 - (Integer.bitCount(t0) ^ h);
            }
            final String base = k == null ? "" : k.trim();
            // Identical input strings at different positions may still get different suffixes,
            // because t0 and t1 carry over between iterations.
            final String key = base + Integer.toHexString((Integer.rotateLeft(t0, 19) + t1 ^ h) & 0x1f);
            final Integer prev = map.get(key);
            map.put(key, Integer.valueOf(prev == null ? 1 : prev.intValue() + 1));
        }
        return map;
    }

    /**
     * Histogram over seven buckets, with each character, read last to first, adding 1 to 4.
     */
    public int[] bucketHistogramSeven(final String input) {
        // h is final here and stays equal to seed for the whole loop, unlike the other methods,
        // which update h.
        final int h = seed;
        int t0 = 105853040;
        int t1 = Integer.reverseBytes(h) ^ 0x64f3070;
        final String safe = input == null ? "" : input;
        final int n = Math.min(safe.length(), 64);
        final int[] buckets = new int[7];
        for (int i = 0; i < n; i++) {
            final char c = safe.charAt(n - 1 - i);
            final int t2 = (h >> (h & 0x1f)) + (t1 + t1) * 941;
            final int t3 = (t2 | t0) ^ t2 & 0x257;
            t1 = (t2 ^ t2) + (t2 ^ Integer.reverse(h));
            int t4 = t3 - (t3 * h ^ ((seed | t3) ^ t3 & 0x34));
            for (int j = 0; j < 3; j++) {
                t1 += t4 ^ t4;
                t4 += h ^ t1;
            }
            t0 = t4 ^ (Integer.reverse(seed) ^ t1) + (c + t1) * 869;
            // Sign-clearing keeps the % 7 index between 0 and 6.
            buckets[((Integer.rotateLeft(t0, 2) ^ h ^ t1) & 0x7fffffff) % 7] += (t1 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales up to 32 doubles by a positive factor, as scaleDoubles does. The multiplier uses t0
     * rotated by 19 and the bit input is mixed differently.
     */
    public double[] weightDoubles(final double[] values) {
        int h = seed;
        int t0 = 105853030;
        int t1 = Integer.reverse(h) ^ 0x64f3066;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        final double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // As in scaleDoubles, only the low 32 bits of the double's bit pattern enter the mix.
            final int x = (int) Double.doubleToLongBits(values[i]);
            final int t2 = Integer.rotateRight(t1, x & 0x1f) + (t0 ^ seed);
            t0 = t2 - (Integer.rotateLeft(t2, t2 & 0x1f) ^ (t2 ^ x)) - (t1 - seed + (h + h));
            for (int j = 3; j > 0; j--) {
                if (h << (t1 & 0x1f) >= j) t1 ^= (seed + t0) * 787 - (h - x);
                else t0 += Integer.bitCount(j) ^ t0 ^ t1 * t1;
            }
            Integer.rotateLeft(h, t1 & 0x1f);
            for (int j = 0; j < 2; j++) {
                h ^= Integer.lowestOneBit(t0) ^ t0;
            }
            // The factor lies between 1/(|t1|+1) and 128/(|t1|+1), so signs are kept and the
            // denominator never falls below 1.
            out[i] = values[i] * (((Integer.rotateLeft(t0, 19) ^ h ^ t1) & 0x7f) + 1.0) / (Math.abs((double) t1) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys of the trimmed text plus a hex suffix. The suffix comes
     * from t0 and h, which start from seed and change with each element.
     */
    public Map<String, Integer> countTokensHashed(final String[] values) {
        int h = seed;
        int t0 = Integer.reverseBytes(h) ^ 0x64f2ea2;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        final Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            final String k = values[i];
            if (k != null) {
                k.hashCode();
            }
            // t1 is rebuilt for each element from h and a seed-rotated constant, so it carries
            // nothing from the previous element's t1.
            int t1 = h - Integer.rotateLeft(105852578, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                if ((t0 + t1) * 751 >= t1) {
                    t0 += ((t1 | t1) ^ t1 & 0xad) - (t0 >>> (t0 & 0x1f));
                } else {
                    t1 -= t1 - t0;
                }
            }
            h = t0 + 105852578;
            t0 ^= h * 345 ^ Integer.rotateRight(h, h & 0x1f);
            final String base = k == null ? "" : k.trim();
            // The mask limits the suffix to 0 through 31, and a null string contributes an empty
            // base.
            final String key = base + Integer.toHexString((Integer.rotateLeft(105852578, 1) - t0 ^ h) & 0x1f);
            final Integer prev = map.get(key);
            map.put(key, Integer.valueOf(prev == null ? 1 : prev.intValue() + 1));
        }
        return map;
    }

    /** GCD of |x| and |y| after mixing both with the seed. */
    public long mixGcd(final int x, final int y) {
        // The result is the GCD of |x| + (t6 & 0xff) + 1 and |y| + (t5 & 0xff) + 1, XORed with a
        // mixed int. Both operands are at least 1, so the loop always ends.
        final int t0 = x ^ y ^ seed;
        final int t1 = Integer.bitCount(t0) ^ 0x64f2f1e;
        final int t2 = 105852702 + (Integer.rotateRight(t1, 30) + ((t1 | t1) ^ t1 & 0x366));
        final int t3 = t1 ^ (Integer.lowestOneBit(t2) ^ t2);
        int t4 = t3 ^ t0 >>> (t3 & 0x1f);
        final int t5 = t2 + (t0 << (t2 & 0x1f));
        int t6 = t0 + ((seed ^ t4) - ((t5 | t5) ^ t5 & 0x270));
        for (int m = 0; m < 3; m++) {
            t6 += t4 * t4;
            t4 += (t5 + t5) * 475 - (t5 + t4);
        }
        // Widening to long before abs keeps Integer.MIN_VALUE positive (2147483648) and leaves
        // room for the added byte without overflow.
        long gcd1 = Math.abs((long) x) + (t6 & 0xff) + 1L;
        long gcd2 = Math.abs((long) y) + (t5 & 0xff) + 1L;
        // Euclid's algorithm: operands 6 and 10 step through (10,6), (6,4), (4,2) and (2,0),
        // leaving gcd1 = 2.
        while (gcd2 != 0L) { final long tmp = gcd1 % gcd2; gcd1 = gcd2; gcd2 = tmp; }
        // The int expression is sign-extended to long before the XOR, so a negative mix flips all
        // of the high 32 bits of the GCD.
        return gcd1 ^ (t6 ^ Integer.rotateLeft(t5, 27) - t4);
    }

    /**
     * Returns running sums: out[i] is the wrapping sum of the 64-bit mixes of elements 0 through
     * i. A null or empty array gives an empty result.
     */
    public long[] cumulativeHashes(final int[] values) {
        int t0 = 105852977;
        int t1 = Integer.bitCount(seed) ^ 0x64f3031;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        final long[] out = new long[n];
        // acc wraps on long overflow and is never reset, so each entry depends on every earlier
        // element.
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            final int v = values[i];
            t0 ^= Integer.reverse(seed) ^ t1 ^ t1 + t1;
            final int t2 = t0 ^ t0 ^ (t1 + t0) * 997;
            final int t3;
            if (Integer.rotateLeft(t1, seed & 0x1f) <= t1) {
                final int t4 = t2 + (Integer.rotateRight(t2, v & 0x1f) + v * t0);
                t3 = t4 - ((seed + t0) * 311 - (t0 >> (t4 & 0x1f)));
            } else {
                t3 = t2 ^ seed + t1 - (t0 ^ t2);
            }
            final int t5 = t3 - (t3 ^ t0);
            t1 += (t5 >>> (t1 & 0x1f)) - Integer.rotateRight(t5, t5 & 0x1f);
            final int t6 = t5 - seed * t5;
            // Each step's 64-bit value is built like the one in hashMatrix, with
            // ((rotateLeft(t0,29) + t1) ^ t6) as the high half and t0 unsigned as the low half.
            acc += (long) (Integer.rotateLeft(t0, 29) + t1 ^ t6) << 32 ^ t0 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to a mixed value, then selection-sorts those mixed values, not
     * the inputs. desc=true gives descending order.
     */
    public int[] sortInts(final int[] values, final boolean desc) {
        int h = seed;
        int t0 = 105853003;
        int t1 = Integer.bitCount(h) ^ 0x64f304b;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int v = values[i];
            if (t0 - t0 == t0) {
                t1 += Integer.rotateRight(t0, h & 0x1f);
                t0 -= (t0 + t1) * 599 ^ (seed ^ h);
            } else {
                h = t0 - v;
            }
            final int t2 = t1 + h;
            t1 = t2 ^ t2;
            t0 = t0 + Integer.rotateRight(t0, v & 0x1f) + v;
            // out[i] holds the mixed value for element i; the loop below only reorders these
            // values.
            out[i] = Integer.rotateLeft(t0, 5) - t1 ^ h;
        }
        // Selection sort in O(n²), which is bounded because n is at most 32. For example, [5,1,3]
        // ascending becomes [1,5,3] and then [1,3,5].
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest index among equal values as best, so
                // ties are not swapped past one another within a pass.
                final boolean better = desc ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Rewrites map keys as prefix + key + hex mix, like rekeyMap. It also mixes in each key's hash
     * code and switches on the square of h.
     */
    public Map<String, String> hashMapKeys(final Map<String, String> values, final String prefix) {
        int h = seed;
        int t0 = 105852805;
        int t1 = Integer.reverse(h) ^ 0x64f2f85;
        final Map<String, String> out = new LinkedHashMap<String, String>();
        if (values == null) return out;
        final String p = prefix == null ? "" : prefix;
        for (final Map.Entry<String, String> e : values.entrySet()) {
            final String k = String.valueOf(e.getKey());
            final int id1 = k.hashCode();
            final int t2 = t1 - (t0 * t0 + (h ^ id1));
            t1 = t2 - (Integer.reverse(h) ^ t0 ^ t0 + t2);
            // A square is always 0 or 1 modulo 4, even when it wraps, so an even h gives 0 and an
            // odd h gives 1; for example, h=3 gives 9 & 3 = 1.
            switch (h * h & 3) {
                case 0: t1 -= (t1 + t0) * 405; break;
                case 1: t1 ^= (seed + h) * 193; break;
                case 2: t1 -= (h >>> (t1 & 0x1f)) - (t1 - t1); break;
                case 3: t0 -= (t0 >> (id1 & 0x1f)) - ((t1 | t1) ^ t1 & 0x1a7); break;
                default: h += (h + t1) * 295 - ((h | t1) ^ h & 0x2f); break;
            }
            Integer.highestOneBit(t0);
            for (int j = 0; j < 3; j++) {
                h = seed + t0 - h * t1;
            }
            h -= (id1 + t0) * 209 ^ Integer.rotateLeft(t1, t1 & 0x1f);
            // Output keeps input order; rewritten keys that collide keep only the last value.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(t0, 2) + t1 ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 where the running mix equals target, or -1.
     */
    public int findHashIndex(final int[] values, final int target) {
        int t0 = seed ^ target;
        int t1 = 105852429;
        int t2 = Integer.reverse(t0) ^ 0x64f2e0d;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            final int v = values[i];
            final int t3 = t2 >>> (seed & 0x1f);
            final int t4 = (t1 >> (seed & 0x1f)) - (Integer.highestOneBit(v) ^ t3) + t3 * t0;
            t2 = t3 + (seed ^ t3);
            final int shift = t2 & 0x1f;
            t1 = t4 ^ Integer.rotateRight(t0, shift) + Integer.rotateLeft(t2, shift);
            for (int j = 4; j > 0; j--) {
                if ((t0 ^ t1) <= 1) t0 += seed;
                else t2 = t0 + j;
            }
            if (t2 << (t0 & 0x1f) > t1) {
                t1 = (t1 + t1) * 119 ^ Integer.rotateRight(t2, t2 & 0x1f);
                // This is an arithmetic shift, so a negative t0 stays negative while it shrinks.
                t0 >>= t1 & 0x1f;
            } else {
                t0 ^= t2 ^ t1;
            }
            // Each match overwrites found, so the last matching position wins.
            if ((Integer.rotateLeft(t1, 22) - t2 ^ t0) == target) found = i;
        }
        return found;
    }

    /**
     * Same search pattern as findHashIndex, but with a different register update. It returns the
     * last matching index, or -1 for no match or an empty array.
     */
    public int matchIndex(final int[] values, final int target) {
        final int t0 = seed ^ target;
        int t1 = 105852974;
        int t2 = Integer.bitCount(t0) ^ 0x64f302e;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            final int t3 = t1 - (t2 + t1) * 927;
            t2 -= t2 - t0 - (seed ^ t3);
            Integer.reverse(t2);
            Integer.rotateLeft(t3, t2 & 0x1f);
            for (int j = 0; j < 2; j++) {
                t2 += t2 * t3;
            }
            t1 = t3 - (seed + t2 + Integer.rotateLeft(t2, t3 & 0x1f));
            // A match compares (rotateLeft(t1,17) + t2) ^ t0 with target, and a later match
            // replaces an earlier one.
            if ((Integer.rotateLeft(t1, 17) + t2 ^ t0) == target) found = i;
        }
        return found;
    }
}
