/*
 * Turns strings, ints, int arrays and grids, doubles, bytes and string maps into deterministic
 * mixes: single hashes, packed 64-bit hashes, bucket tallies, chunk lists, sorted hash lists or
 * re-keyed maps. Each method builds its own local state from the shared seed field plus fixed
 * constants, walks its input once (strings up to 64 chars, arrays up to 32 elements, grids up to
 * 16 by 16) and folds each element into that state, so later outputs depend on earlier elements.
 * No method writes seed or baseKey, so calls need no particular order, and null inputs are read as
 * empty. Assigning seed changes the output of every method; hashViaDigest also depends on
 * HashMixer.
 */
package app.hash59;

import app.hash4.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Integer, string, array and map hashing and mixing routines driven by a shared seed. */
public final class Hasher {

    /**
     * Assigned only in the constructor and fixed from then on.
     */
    public final long baseKey;
    /**
     * Public and mutable: every method reads it as its starting key, so changing it between calls
     * changes all later results.
     */
    public int seed = 552683;

    /**
     * Leaves seed at its field initializer; only baseKey is set here.
     */
    public Hasher() {
        baseKey = 427555947L;
    }

    /** Split the first 64 chars of a string into chunks at hash-chosen boundaries. */
    public List<String> splitChunks(String input) {
        // h1 and h2 start from seed and fixed constants and change with each character; their
        // values at each step decide where a chunk ends.
        int h1 = Integer.reverse(seed) ^ 0x197bfd33;
        int h2 = 427556147;
        String s = input == null ? "" : input;
        // Characters past the 64th are dropped, so the chunks concatenate back to exactly the
        // first min(length, 64) characters; null and an empty string both yield an empty list.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            h2 -= (h1 ^ h2) - seed * h2;
            h1 = (h1 - seed + seed) * 241 ^ h2 + c;
            // Runs once with j = 1, so h1 ^ (j - 1) is h1; addition and subtraction bind tighter
            // than xor, so the right side groups as h2 ^ (h2 - seed + ...) ^ (h1 ^ 0).
            for (int j = 1; j > 0; j--) { h2 = h2 ^ h2 - seed + (seed ^ seed) ^ (h1 ^ (j - 1)); }
            // The character joins the current chunk before the boundary test, so every emitted
            // chunk has at least one character.
            cur = cur.append(c);
            // A chunk closes when bit 1 of the mix is clear; for "abc", closing after the 1st and
            // 3rd characters gives ["a", "bc"].
            if (((Integer.rotateLeft(h2, 7) ^ seed ^ h1) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the trailing chunk only when it is non-empty, so a boundary on the last character
        // does not add an empty string.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Split the first 64 chars of a string into chunks at hash-chosen boundaries, as an array. */
    public String[] splitToArray(String input) {
        // Same chunking contract as splitChunks, but a third state word joins h1 and h2 and the
        // boundary test reads bit 2.
        int state = seed;
        int h1 = Integer.reverse(state) ^ 0x197bfd78;
        int h2 = 427556216;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // & binds tighter than ^, so this is (h2 & 0x354) ^ h2, which is h2 with the bits of
            // 0x354 cleared.
            int mixed = h2 & 0x354 ^ (h2 | h2);
            int current = seed;
            int next = state - ((mixed << (mixed & 0x1f)) + ((h1 | current) ^ h1 & 0x303));
            h1 += c;
            state = next - (h1 + mixed) * 505;
            h2 = mixed + (Integer.rotateRight(h1, current & 0x1f) ^ (h1 ^ c));
            // Two passes: the first compares h2 + h1 with 2, the second with 1, so either branch
            // can run on each pass.
            for (int j = 2; j > 0; j--) {
                if (h2 + h1 >= j) {
                    // state - state is zero, so this xors state with its own rotation by h1's low
                    // five bits.
                    state ^= Integer.rotateLeft(state, h1 & 0x1f) ^ state - state;
                } else {
                    h1 ^= (seed | h2) ^ h2 & 0x48;
                }
            }
            // When the scaled h2 reaches state, state is reset to zero; otherwise h2 is rotated by
            // state's low five bits.
            if (h2 * 421 >= state) {
                state -= state;
            } else {
                h2 = Integer.rotateLeft(h2, state & 0x1f);
            }
            cur = cur.append(c);
            // Boundary when bit 2 of the mix is clear; as in splitChunks, no chunk is empty.
            if (((Integer.rotateLeft(h2, 19) - h1 ^ state) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // The array is already the list's size, so toArray fills and returns that array.
        return out.toArray(new String[out.size()]);
    }

    /** Pair hash folded with the gcd of the adjusted inputs. */
    public long pairHash(int a, int b) {
        // Xor treats a and b alike here, but later steps use a alone (z and p) and b alone (q), so
        // their roles are not interchangeable.
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x197bfecb;
        for (int k = 0; k < 3; k++) {
            // x - (x - y) equals y, so each pass sets x to y.
            x -= x - y;
        }
        int z = x + (x ^ a);
        int w = 0x197bfecb ^ y << (y & 0x1f);
        int v = z - (z - z) ^ y ^ y;
        int u = v >>> (seed & 0x1f);
        // Two passes with shift 1 then 0; with shift 0, rotateRight(w, 0) equals w, so the second
        // pass always takes the else branch.
        for (int i = 2; i > 0; i--) {
            int shift = (i - 1) & 0x1f;
            if (Integer.rotateRight(w, shift) > w) {
                v -= (v + u) * 583 ^ ((w | v) ^ w & 0x128);
            } else {
                w += Integer.rotateLeft(u, shift) ^ (v ^ v);
            }
        }
        // Widening to long before abs keeps Integer.MIN_VALUE from overflowing (it gives
        // 2147483648), and adding a byte of u or w plus 1 keeps p and q at least 1, so the gcd
        // loop never divides by zero.
        long p = java.lang.Math.abs((long) a) + (u & 0xff) + 1L;
        long q = java.lang.Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm: q shrinks each step until zero, leaving the gcd in p; p = 13, q = 19
        // runs 19,13 then 13,6 then 6,1 then 1,0, giving 1.
        while (q != 0) { long t = p % q; p = q; q = t; }
        // The int mix is sign-extended when xored into the long gcd, so a negative mix flips all
        // 32 high bits of the result.
        return p ^ (v ^ (u ^ Integer.rotateLeft(w, 27)));
    }

    /** Bucket counts over four buckets. */
    public int[] countBucketsFour(String input) {
        // Starting state comes from seed alone; the input enters only through its characters.
        int h1 = Integer.reverse(seed) ^ 0x197bffb8;
        int h2 = 427556792;
        String s = input == null ? "" : input;
        // Only the first 64 characters are tallied; null or empty input leaves all counts at zero.
        int n = Math.min(s.length(), 64);
        int[] counts = new int[4];
        for (int i = 0; i < n; i++) {
            // By precedence this is (c | h2) ^ (h2 & 0x330) ^ ((h1 >>> (h2 & 0x1f)) ^ (h1 * h2)).
            int m = (s.charAt(i) | h2) ^ h2 & 0x330 ^ (h1 >>> (h2 & 0x1f) ^ h1 * h2);
            for (int j = 3; j > 0; j--) {
                if (h2 - m > h2) {
                    h2 *= h1;
                } else {
                    h2 -= Integer.lowestOneBit(h2) ^ h2 ^ m << (seed & 0x1f);
                }
            }
            // Clearing the sign bit with & 0x7fffffff keeps the % 4 index in 0..3 even for a
            // negative mix; each character adds a weight of 1 to 4 from h1's low two bits, so 10
            // characters give counts summing to between 10 and 40.
            counts[((m - (h1 ^ h1) ^ Integer.rotateLeft(h2, 28) + h1) & 0x7fffffff) % 4] += (h1 & 3) + 1;
        }
        return counts;
    }

    /** Running XOR of per-element hashes. */
    public long[] cumulativeHashes(int[] values) {
        int state = seed;
        int h1 = Integer.reverse(state) ^ 0x197bff0b;
        int h2 = 427556619;
        // Only the first 32 values are read; null gives an empty array.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int m;
            if ((Integer.bitCount(state) ^ h1) >= h1) {
                m = state + (h1 ^ state) ^ h1 - h2;
            } else {
                m = state + (Integer.bitCount(state) ^ state);
            }
            for (int k = 2; k > 0; k--) {
                h2 += Integer.highestOneBit(seed) ^ m;
                m ^= ((h2 | k) ^ h2 & 0x365) - ((m | m) ^ m & 0x295);
            }
            h1 = (seed ^ h2) + (Integer.lowestOneBit(m) ^ m);
            state = m ^ ((seed | h1) ^ h1 & 0x163) - ((h1 | h2) ^ h1 & 0x30c) ^ v;
            // The mix fills the high 32 bits and h2, masked to unsigned, the low 32; acc xors
            // these in, so out[1] is P0 ^ P1 for packed values P0 and P1.
            acc ^= (long) (Integer.rotateLeft(h2, 2) + h1 ^ state) << 32 ^ h2 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Asymmetric pair hash. */
    public long gcdHash(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x197bfd5a;
        int z = 427556186 - 427556186 * x;
        // & binds before ^ and ^ before |, so x becomes (x & 0x2b) ^ (x | a); y absorbs a z- and
        // x-derived term on each of the three passes.
        for (int cnt = 3; cnt > 0; cnt--) {
            x = x & 0x2b ^ (x | a);
            y += ((z | seed) ^ z & 0x39d) + (x ^ seed);
        }
        int w = x | y;
        int v = ((z & 0x3b8 ^ (z | y)) + (x & 0x36f ^ w) + y) * 621;
        int u = y + (w ^ x & 0x7d ^ ((seed | v) ^ v & 0xd));
        // Same gcd scheme as pairHash: the long cast avoids abs overflow and each operand is at
        // least 1.
        long p = java.lang.Math.abs((long) a) + (x & 255) + 1L;
        long q = java.lang.Math.abs((long) b) + (v & 255) + 1L;
        while (q != 0) { long t = p % q; p = q; q = t; }
        // Precedence makes the tail x ^ (rotateLeft(v, 26) + u), and that int is sign-extended
        // before being xored with the gcd.
        return p ^ (x ^ Integer.rotateLeft(v, 26) + u);
    }

    /** Index of the last element whose hash equals the target, or -1. */
    public int indexOfHash(int[] list, int target) {
        // The target itself is folded into the starting state, so the per-element hashes depend on
        // it as well as on the elements.
        int x = Integer.reverseBytes(seed ^ target) ^ 0x197bfcfa;
        int y = 427556090;
        // Only the first 32 elements are scanned; null or empty input returns -1.
        int length = list == null ? 0 : Math.min(list.length, 32);
        int result = -1;
        for (int i = 0; i < length; i++) {
            int v = list[i];
            // x and y carry over between elements, so an element's hash depends on every element
            // before it, not on its own value alone.
            int z = x - y;
            for (int k = 2; k > 0; k--) {
                // k runs 2 then 1, so highestOneBit(k - 1) below is 1 on the first pass and 0 on
                // the second.
                y -= Integer.reverse(v) ^ y;
                x = Integer.highestOneBit(k - 1) ^ y;
            }
            y ^= (v + x) * 933 ^ (y ^ z);
            int t = x ^ x * z;
            x = t ^ (t + y) * 343;
            // y >> (y & 0x1f) is an arithmetic shift, so w keeps y's sign.
            int w = (y >> (y & 0x1f)) + (z ^ z);
            for (int cnt = 3; cnt > 0; cnt--) {
                if (((x | cnt) ^ x & 0x230) < w) {
                    x += x * y;
                } else {
                    w += w - cnt ^ y + w;
                }
            }
            // result is overwritten on each match, so the last match wins; matches at indexes 1
            // and 4 return 4.
            if ((w ^ Integer.rotateLeft(y, 4) ^ x) == target) { result = i; }
        }
        return result;
    }

    /** Mix two ints into one. */
    public int mixPair(int a, int b) {
        // a and b enter symmetrically through xor; a reappears alone in the final a * v term.
        int x = b ^ a ^ seed;
        int y = Integer.reverse(x) ^ 0x197bfe47;
        int z = 427556423;
        int w = x + (Integer.reverseBytes(427556423) ^ x);
        // Three passes, i = 3, 2, 1; the test ((w | i) ^ (w & 0x141)) <= i chooses between
        // reshaping z and resetting y from z.
        for (int i = 3; i > 0; i--) {
            if (((w | i) ^ w & 0x141) <= i) {
                z = z << (z & 0x1f) ^ y + z;
            } else {
                y = z - seed;
            }
        }
        int v = w - (z >>> (y & 0x1f));
        // Groups as (rotateLeft(...) - y) ^ v; the left shift inside uses z's low five bits as its
        // distance.
        return Integer.rotateLeft((v << (z & 0x1f)) - a * v, 9) - y ^ v;
    }

    /** Hash each element, then selection-sort the results. */
    public int[] sortedHashes(int[] v, boolean descending) {
        int state = seed;
        int x = Integer.bitCount(state) ^ 0x197bfffb;
        int y = 427556859;
        // Output holds one hash per element read, so its length is min(length, 32), and empty for
        // null.
        int length = v == null ? 0 : Math.min(v.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int t = v[i];
            Integer.rotateRight(x, y & 0x1f);
            int both = state | state;
            for (int j = 0; j < 4; j++) { y ^= state & 0xda ^ both; }
            x ^= (y + x) * 793;
            // state absorbs each element, so the next element's hash depends on it.
            state += (t | state) ^ state & 0x2ba;
            for (int j = 2; j > 0; j--) {
                x += (y | state) ^ y & 0x318;
                y += Integer.rotateLeft(x, j & 0x1f) + (x + x);
            }
            y += Integer.reverseBytes(y) ^ state;
            // + binds tighter than ^, so this is (rotateLeft(y, 27) + x) ^ state.
            out[i] = Integer.rotateLeft(y, 27) + x ^ state;
        }
        // Selection sort over at most 32 values: each pass finds the smallest remaining value, or
        // the largest when descending, and swaps it into position i; comparisons are signed, so
        // negative hashes come first in ascending order.
        for (int i = 0; i < length; i++) {
            int best = i;
            for (int j = i + 1; j < length; j++) {
                // Strict comparison keeps the earliest of equal values as best, so equal hashes
                // cause no swap.
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            if (best != i) { int tmp = out[i]; out[i] = out[best]; out[best] = tmp; }
        }
        return out;
    }

    /** Count occurrences of trimmed keys tagged with a hash suffix. */
    public Map<String, Integer> countOccurrences(String[] keys) {
        int state = seed;
        int h = 0x197bfcad ^ Integer.bitCount(state);
        int length = keys == null ? 0 : Math.min(keys.length, 32);
        // LinkedHashMap keeps each combined key in the order it first appears.
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < length; i++) {
            String k = keys[i];
            // A null key hashes as 0 and is later counted under the empty string plus its suffix.
            int kh = k == null ? 0 : k.hashCode();
            int x = h ^ kh;
            int y = h ^ (kh ^ state);
            int shift = x & 0x1f;
            // The shift distance is x's low five bits; either branch changes state or y, so a
            // key's suffix depends on the keys before it.
            if (y << shift > x) {
                state = state * x ^ x + x;
            } else {
                y -= Integer.reverseBytes(y) ^ state ^ x;
            }
            for (int j = 0; j < 3; j++) { state ^= y + y ^ ((x | state) ^ x & 0x26d); }
            h = y ^ ((x | x) ^ x & 0x5c) - Integer.rotateRight(y, shift);
            k = keys[i];
            // The suffix is a value 0..31 in hex, one or two digits, appended to the trimmed key:
            // " ab " with suffix value 26 becomes "ab1a". Equal raw keys at different positions
            // need not share a suffix, so counts are per combined key.
            String key = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(x, 20) ^ state ^ h) & 0x1f);
            Integer prev = counts.get(key);
            // The first sighting stores 1 and each repeat adds 1.
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /** Bucket counts over seven buckets. */
    public int[] countBucketsSeven(String input) {
        int state = seed;
        int h1 = Integer.reverse(state) ^ 0x197bff88;
        int h2 = 427556744;
        String s = input == null ? "" : input;
        // Only the first 64 characters are tallied; null or empty input gives seven zeros.
        int n = Math.min(s.length(), 64);
        int[] counts = new int[7];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            h1 ^= state + state;
            int m = state + (h1 >> (seed & 0x1f));
            for (int j = 0; j < 2; j++) {
                h1 += h1 - seed;
                m -= m ^ j;
            }
            state = m - Integer.rotateRight(h1, c & 0x1f);
            if (h2 * c != h1) {
                state ^= ((h2 | h2) ^ h2 & 0x186) - (h1 ^ c);
                h2 -= Integer.bitCount(c) ^ h2;
            } else {
                h2 ^= state;
            }
            // Same sign-clearing and 1 to 4 weighting as countBucketsFour, here over seven buckets
            // 0..6.
            counts[((Integer.rotateLeft(h2, 3) ^ state ^ h1) & 0x7fffffff) % 7] += (h1 & 3) + 1;
        }
        return counts;
    }

    /** Prefix hashes: running hash of first k elements. */
    public long[] runningHashes(int[] values) {
        int state = seed;
        int h1 = Integer.reverseBytes(state) ^ 0x197bfff4;
        int h2 = 427556852;
        // Only the first 32 values are read; null gives an empty array.
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long acc = 0L;
        for (int i = 0; i < length; i++) {
            int v = values[i];
            int shift = v & 0x1f;
            // Groups as state -= (state << shift) ^ (h2 - seed), with the shift taken from the
            // element's low five bits.
            state -= state << shift ^ h2 - seed;
            h1 += (state | h1) ^ state & 0x14b;
            if (Integer.rotateLeft(h1, shift) <= v) {
                h1 += h1 * v;
                state += (v | state) ^ state & 0x132;
            } else {
                h2 = h1 ^ state;
            }
            // Squaring wraps in 32 bits.
            h2 *= h2;
            // The mix fills the high 32 bits and unsigned h2 the low 32; acc adds each packed
            // value with 64-bit wraparound, so out[i] is the running sum over elements 0..i.
            acc += (long) (Integer.rotateLeft(h2, 5) + h1 ^ state) << 32 ^ h2 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Combine an int and another using 4 different mixes. */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int y = 427556877;
        int z = Integer.reverseBytes(x) ^ 0x197c000d;
        // x ^ (lowestOneBit(a) ^ x) cancels to lowestOneBit(a): 0 when a is 0, otherwise a's
        // lowest set bit.
        int w = x ^ (Integer.lowestOneBit(a) ^ x);
        int current = seed;
        // Subtraction binds before &, giving 0..3. With the default seed 552683, a = 0 gives (0 -
        // 552683) & 3 = 1 and an odd a gives (1 - 552683) & 3 = 2.
        switch (w - current & 3) {
            case 0: z -= 427556877 - a; break;
            case 1: break;
            case 2: z -= w ^ Integer.reverseBytes(w) ^ Integer.rotateRight(w, current & 0x1f); break;
            case 3: y = 427556877 + (0x197c000d ^ a ^ ((z | a) ^ z & 0x28e)); break;
            default: z ^= (0x197c000d | z) + (z - z); break;
        }
        int t = y - z;
        int u = t - a ^ y >>> (y & 0x1f) ^ z;
        // Groups as (u - (u - t + (u ^ y))) ^ (t - y) ^ (t ^ rotateLeft(y, 29)).
        return u - (u - t + (u ^ y)) ^ t - y ^ (t ^ Integer.rotateLeft(y, 29));
    }

    /** Bucket counts over three buckets. */
    public int[] countBucketsThree(String input) {
        int state = seed;
        int h1 = Integer.bitCount(state) ^ 0x197bffd6;
        int h2 = 427556822;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[3];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int m = state + h2 * c;
            // Case 0 updates h1, case 1 changes nothing, and 2 and 3 replace m with seed * h2; the
            // character still re-enters below through m * c.
            switch ((h2 * h1) & 3) {
                case 0: h1 ^= (m >>> (seed & 0x1f)) + (seed ^ m); break;
                case 1: break;
                default: m = seed * h2; break;
            }
            int product = m * c;
            int current = seed;
            // Arithmetic shift: a negative m stays negative and always takes the else branch.
            if (m >> (current & 0x1f) >= 4) {
                h1 = (m + product) * 369 + (product + c) * 867;
            } else {
                m ^= (h1 | m) ^ h1 & 0x74;
            }
            state = m + (m >> (h1 & 0x1f) ^ (current + m) * 513);
            h2 = state - h1;
            h1 -= (state >> (c & 0x1f)) + (state - state);
            // Three buckets, with the same sign-clearing and 1 to 4 weighting as the other
            // tallies.
            counts[((Integer.rotateLeft(h2, 18) - h1 ^ state) & 0x7fffffff) % 3] += (h1 & 3) + 1;
        }
        return counts;
    }

    /** Hash every entry in a nested grid (matrix). */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int h1 = Integer.reverse(state) ^ 0x197bff3e;
        int h2 = 427556670;
        // At most 16 rows and 16 columns per row are read; null rows are skipped, and a null or
        // empty grid returns the packing of the starting state.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int i = 0; i < cols; i++) {
                // Columns are read right to left within the first cols entries, so a row of length
                // 3 is read at indexes 2, 1, 0.
                int v = matrix[r][cols - 1 - i];
                int m = h1 - v;
                // Three passes; each one subtracts h1 rotated by state's low bits from m, then
                // makes h1 the square of m.
                for (int j = 3; j > 0; j--) {
                    m = (m ^ Integer.highestOneBit(v)) - Integer.rotateLeft(h1, state & 0x1f);
                    h1 = m * m;
                }
                state -= h1 * v;
                h2 = m + ((v ^ m) + (Integer.lowestOneBit(m) ^ state)) - (h1 ^ Integer.lowestOneBit(h1));
                // h1 restarts from seed and the updated state before the next entry.
                h1 = Integer.reverseBytes(seed) ^ state ^ (h2 ^ h2);
            }
        }
        // The final mix fills the high 32 bits and h2, masked to unsigned, the low 32.
        return (long) (Integer.rotateLeft(h2, 15) ^ state ^ h1) << 32 ^ h2 & 0xffffffffL;
    }

    /** Hash a string mixed with an int seed. */
    public int hashStringWithSeed(String s, int init) {
        int x = init ^ seed;
        int y = Integer.bitCount(x) ^ 0x197bfc93;
        int z = 427555987;
        String input = s == null ? "" : s;
        // Reads the first 64 characters from last to first: "abc" is read as c, b, a.
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            // ops is rebuilt for each character from the freshly updated y and z before the
            // subtraction loop reads it.
            int[] ops = new int[4];
            char c = input.charAt(len - 1 - i);
            // >>> binds looser than +, so the whole three-term sum is shifted right unsigned by
            // x's low five bits, zero-filling y's top bits when that distance is nonzero.
            y = Integer.rotateRight(z, c & 0x1f) + (y + z) + ((z << (z & 0x1f)) - (z ^ z)) >>> (x & 0x1f);
            ops[0] = y * y;
            ops[1] = y << (seed & 0x1f);
            ops[2] = z - c;
            ops[3] = Integer.reverseBytes(seed) ^ y;
            // Each pass uses the y left by the previous one, so the four ops are applied in order
            // 0 to 3.
            for (int j = 0; j < 4; j++) { y -= ops[j] * z + (y - seed); }
            z ^= ((y | c) ^ y & 0x2a5) - (y - c);
        }
        return Integer.rotateLeft(z, 24) ^ x ^ y;
    }

    /** Scramble a single int. */
    public int scrambleInt(int v) {
        int x = seed ^ v;
        int y = Integer.reverseBytes(x) ^ 0x197bfcc9;
        int z = 427556041 + ((0x197bfcc9 ^ x) - y * y);
        int w = x - ((seed + z) * 523 - (x + z));
        Integer.rotateLeft(w, y & 31);
        // Three passes, each subtracting w arithmetically shifted by the low five bits of the
        // current z.
        for (int i = 0; i < 3; i++) { z -= w >> (z & 0x1f); }
        int u = v ^ z ^ z << (seed & 0x1f);
        // Groups as (w - (...) * 545) ^ (rotateLeft(z, 22) - u).
        return w - (y + ((z + w) * 695 ^ (y + w) * 507) + v) * 545 ^ Integer.rotateLeft(z, 22) - u;
    }

    /** Map each element to a mixed hash. */
    public int[] transformInts(int[] data) {
        int x = seed;
        int y = 0x197c0019 ^ Integer.bitCount(x);
        int length = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int t = data[i];
            Integer.rotateRight(y, t & 31);
            // Four passes, each subtracting x, which stays equal to seed, arithmetically shifted
            // by y's low five bits.
            for (int j = 0; j < 4; j++) { y -= x >> (y & 0x1f); }
            // x is never reassigned, so sum is the same for every element; y carries the
            // per-element variation.
            int sum = seed + x;
            // y carries across elements, so each output depends on all earlier inputs.
            y ^= t;
            out[i] = Integer.rotateLeft(sum, 11) - y ^ x;
        }
        return out;
    }

    /** Bucket counts over six buckets, reading the string backwards. */
    public int[] countBucketsSix(String input) {
        int state = seed;
        int h1 = Integer.bitCount(state) ^ 0x197bfeb7;
        int h2 = 427556535;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[6];
        for (int i = 0; i < n; i++) {
            // Reads the first 64 characters from last to first.
            char c = s.charAt(n - 1 - i);
            if ((Integer.reverse(h1) ^ state) <= h2) {
                state += (state | state) ^ state & 0x362 ^ ((seed | h2) ^ h2 & 0x21e);
                h2 ^= Integer.highestOneBit(c) ^ h2 ^ (h1 + c) * 413;
            } else {
                h1 -= h1 - state;
            }
            int current = seed;
            state += state + current ^ h2 << (c & 0x1f);
            int m = h1 * h2 ^ current * h1;
            h1 = m ^ (m ^ c);
            int sq = h1 * h1;
            h2 = sq - Integer.rotateLeft(state, h2 & 0x1f) - sq;
            // (h1 ^ h2) & 3 selects one of four updates, with default handling 3.
            switch ((h1 ^ h2) & 3) {
                case 0: h1 += ((c | h1) ^ h1 & 0x8c) + (seed + state) * 867; break;
                case 1: h2 ^= (state + h1) * 17; break;
                case 2: h2 += Integer.rotateLeft(h1, h2 & 0x1f); break;
                default: h2 ^= state + h1; break;
            }
            // Six buckets 0..5, with the same sign-clearing and 1 to 4 weighting as the other
            // tallies.
            counts[((Integer.rotateLeft(h2, 12) + h1 ^ state) & 0x7fffffff) % 6] += (h1 & 3) + 1;
        }
        return counts;
    }

    /** Scale an array of doubles by a derived factor. */
    public double[] scaleDoubles(double[] data) {
        int state = seed;
        int y = Integer.reverse(state) ^ 0x197bfef4;
        int z = 427556596;
        int length = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 pattern, which hold mantissa
            // bits only, so 1.0 and 2.0 both give 0 here.
            int bits = (int) Double.doubleToLongBits(data[i]);
            int m = z | bits;
            int mixed = y ^ (z & 0x70 ^ m);
            state -= m ^ z & 0x2c1;
            int t = mixed + mixed * mixed;
            y = t + (seed ^ t);
            // Arithmetic shift by state's low five bits.
            if (y >> (state & 0x1f) <= state) {
                state ^= (state + state) * 293 + state * z;
                z ^= bits * y;
            } else {
                z += z << (z & 0x1f);
            }
            // The multiplier is 1 to 128 and the divisor |y| + 1 is at least 1, so |out[i]| is at
            // most 128 * |data[i]|; multiplier 5 with y = -3 gives data[i] * 5 / 4. Casting y to
            // double before abs avoids int overflow, NaN stays NaN and zero stays zero.
            out[i] = data[i] * (((Integer.rotateLeft(z, 30) + y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /** Mix two ints into one via a branch chosen by the intermediate state. */
    public int combineTwo(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverse(x) ^ 0x197c0038;
        int current = seed;
        int z = y * current - (x - 427556920);
        // x >>> 24 keeps only x's top byte, 0..255, before the constant offset.
        int w = (x >>> 24) - 641731648;
        int v = w - current - (Integer.lowestOneBit(x + (w ^ x ^ z + current)) ^ w);
        int doubled = z + z;
        // * binds tighter than &, so the selector is (doubled * 585) & 3.
        switch (doubled * 585 & 3) {
            case 0: z -= (z + w) * 227 ^ (seed ^ v); break;
            case 1: v ^= a * w ^ (z ^ a); break;
            default: z = doubled + (a ^ w); break;
        }
        return Integer.rotateLeft(w, 14) ^ v ^ z;
    }

    /** Bucket counts over thirteen buckets, reading the string backwards. */
    public int[] countBucketsThirteen(String input) {
        int state = seed;
        int h1 = Integer.reverseBytes(state) ^ 0x197bfd55;
        int h2 = 427556181;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[13];
        for (int i = 0; i < n; i++) {
            // Reads the first 64 characters from last to first.
            char c = s.charAt(n - 1 - i);
            // Four passes; each rebuilds h2 from state and h1, with only h2's own low five bits
            // carried over as a shift distance.
            for (int j = 0; j < 4; j++) { h2 = (state << (h2 & 0x1f)) - (h1 << (state & 0x1f)); }
            int m = state - (h2 - c - (h1 + h2));
            h2 += h1 + m - Integer.rotateRight(h2, c & 0x1f);
            int t = h1 - (h1 + h2);
            for (int k = 4; k > 0; k--) {
                m ^= (seed ^ m) + Integer.rotateLeft(h2, h2 & 0x1f);
                // t evolves independently of m in this loop, while m mixes in h2 rotated by h2's
                // own low bits.
                t += (seed + t) * 917 ^ (t + t) * 897;
            }
            h1 = t ^ (Integer.rotateRight(h2, m & 0x1f) ^ (seed ^ m));
            state = m - ((h1 + h1) * 737 - (c ^ h1));
            // Thirteen buckets 0..12, with the same sign-clearing and 1 to 4 weighting as the
            // other tallies.
            counts[((Integer.rotateLeft(h2, 1) ^ state ^ h1) & 0x7fffffff) % 13] += (h1 & 3) + 1;
        }
        return counts;
    }

    /** Per-byte scramble keyed by a salt. */
    public byte[] scrambleBytes(byte[] bytes, int salt) {
        // Only the popcount of salt ^ seed (0..32) enters x, so salt ^ seed equal to 1 or 2 start
        // from the same x.
        int x = Integer.bitCount(salt ^ seed) ^ 0x197bfcf1;
        int y = 427556081;
        // At most 32 bytes are read; the output has one byte per byte read.
        int length = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte b = bytes[i];
            int z = seed;
            int product = y * z;
            // y - y is zero, so x becomes y shifted left by the previous x's low five bits.
            x = y << (x & 0x1f) ^ y - y;
            int m = product - (b + y - ((product | z) ^ product & 0x70));
            int shift = y & 0x1f;
            int t = m * y + (x << shift) ^ m;
            y ^= (y >>> shift) - (x ^ y);
            // The byte cast keeps only the low eight bits of the mix.
            out[i] = (byte) ((t + y) * 171 ^ Integer.rotateRight(y, z & 0x1f) ^ Integer.rotateLeft(y, 13) ^ x);
        }
        return out;
    }

    /** Bucket counts over four buckets, reading the string backwards. */
    public int[] countBucketsTriple(String input) {
        int state = seed;
        int h1 = Integer.bitCount(state) ^ 0x197bfd19;
        int h2 = 427556121;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[4];
        for (int i = 0; i < n; i++) {
            int[] ops = new int[3];
            char c = s.charAt(n - 1 - i);
            // reverseBytes moves the char's two bytes into the top half of the int, so the
            // character lands in h1's upper 16 bits.
            h1 = (state >> (seed & 0x1f)) + (h1 ^ Integer.reverseBytes(c));
            int m = state - (h1 ^ h1);
            int current = seed;
            state = m + (h2 + m) * 597 ^ (h1 ^ c ^ h1 + current);
            ops[0] = (h2 + current) * 269;
            ops[1] = Integer.rotateLeft(state, current & 0x1f);
            ops[2] = c * state;
            for (int j = 0; j < 3; j++) {
                // Subtraction binds before ^, so each pass adds (state - ops[j]) ^ ((h1 | h2) ^
                // (h1 & 0x2ef)).
                h1 += state - ops[j] ^ ((h1 | h2) ^ h1 & 0x2ef);
            }
            h2 ^= Integer.rotateRight(state, state & 0x1f) - ((h1 | state) ^ h1 & 0x368);
            // Four buckets 0..3, with the same sign-clearing and 1 to 4 weighting as the other
            // tallies.
            counts[((Integer.rotateLeft(h2, 24) ^ state ^ h1) & 0x7fffffff) % 4] += (h1 & 3) + 1;
        }
        return counts;
    }

    /** Copy a map, appending a hash suffix to each prefixed key and stringifying values. */
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int h1 = Integer.bitCount(state) ^ 0x197bfebd;
        int h2 = 427556541;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty map; a null prefix is read as empty.
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        // Entries are taken in the input map's iteration order and state carries over, so one
        // key's suffix depends on the entries before it.
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null"; values are converted the same
            // way at the put.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // Four passes, j = 3 down to 0, each comparing h1 rotated by j with 18.
            for (int j = 3; j >= 0; j--) {
                if (Integer.rotateLeft(h1, j & 0x1f) < 18) {
                    h2 = (h2 + state) * 281 + (Integer.highestOneBit(seed) ^ h1);
                } else {
                    state += Integer.rotateRight(h1, h1 & 0x1f) ^ ((h1 | j) ^ h1 & 0x368);
                }
            }
            int m = h1 + (Integer.reverseBytes(kh) ^ h2 ^ (h2 ^ h2));
            int current = seed;
            int branch = h2 + current & 3;
            if (branch != 0) {
                // Picks by branch: 1 adds current * state, 2 adds (h2 | h2) ^ (h2 & 0x226), 3 adds
                // lowestOneBit(state) ^ state.
                m += branch != 1 ? branch != 2 ? Integer.lowestOneBit(state) ^ state : (h2 | h2) ^ h2 & 0x226 : current * state;
            } else {
                h2 = m + current;
            }
            h1 = m * h2;
            state ^= state + h1 - seed * h1;
            h2 = (h2 ^ (h1 << (state & 0x1f)) - (h1 + h1) * 777) - (state - state);
            // toHexString prints the 32-bit value unsigned without padding, 1 to 8 digits: 255
            // gives "ff" and -1 gives "ffffffff".
            String key = p + k + Integer.toHexString(Integer.rotateLeft(h2, 10) ^ state ^ h1);
            // If two entries produce the same new key, the later value replaces the earlier one
            // and the key keeps its first position.
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Bucket counts over three buckets. */
    public int[] tallyThreeWay(String input) {
        int state = seed;
        int h1 = Integer.bitCount(state) ^ 0x197bffa9;
        int h2 = 427556777;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[3];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // h2 - h2 is zero, so m works out to h2 + ((h2 | h1) ^ (h2 & 0x144)).
            int m = h2 - (h2 - h2 - ((h2 | h1) ^ h2 & 0x144));
            int shift = h1 & 0x1f;
            int t = state + (Integer.rotateLeft(m, shift) + state * c);
            if ((m + t) * 279 <= t) {
                t += h1 - h1;
            }
            // Both passes compute the same value from t, h1 and seed, so h2 ends as that value.
            for (int j = 2; j > 0; j--) { h2 = (seed ^ t) + (h1 >>> shift) + h1 * seed; }
            // h1 cancels, leaving lowestOneBit(c): 'a' (97) gives 1 and 'b' (98) gives 2.
            int u = h1 ^ (Integer.lowestOneBit(c) ^ h1);
            state = t ^ Integer.rotateLeft(h2, t & 0x1f) + t * t;
            h1 = u + (Integer.highestOneBit(seed) ^ state ^ state + h2);
            // Three buckets, with the same sign-clearing and 1 to 4 weighting as the other
            // tallies.
            counts[((Integer.rotateLeft(h2, 4) + h1 ^ state) & 0x7fffffff) % 3] += (h1 & 3) + 1;
        }
        return counts;
    }

    /** Copy a map, appending a hash suffix to each prefixed key and stringifying values. */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int h1 = Integer.reverse(state) ^ 0x197bfee2;
        int h2 = 427556578;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int m = state ^ h2 ^ (Integer.bitCount(kh) ^ h1);
            // j is 1 then 0: h2 ^ 1 always differs from h2, so the first pass subtracts the
            // rotation, and the second pass, where h2 ^ 0 equals h2, takes the xor branch.
            for (int j = 1; j >= 0; j--) {
                if ((h2 ^ j) != h2) {
                    h2 -= Integer.rotateRight(h1, seed & 0x1f);
                } else {
                    h2 ^= m ^ h2 ^ m + h2;
                }
            }
            int low = Integer.lowestOneBit(kh) ^ h1;
            // The three entries are built from m before the loop below changes it.
            int[] mix = new int[] { m * kh, Integer.rotateRight(h1, m & 0x1f), Integer.highestOneBit(seed) ^ h1 };
            for (int j = 0; j < 3; j++) { m ^= ((mix[j] | h1) ^ h1 & 0xb3) - (h1 >>> (seed & 0x1f)); }
            state = (m ^ (low >>> (seed & 0x1f)) + (Integer.bitCount(kh) ^ m))
                    - Integer.rotateRight(h1, seed & 0x1f);
            h2 = low ^ ((state + low) * 341 ^ (state + h1) * 269);
            // Same unpadded hex suffix and same collision behavior as hashMapKeys, with a rotation
            // of 31.
            String newKey = p + k + Integer.toHexString(Integer.rotateLeft(h2, 31) ^ state ^ h1);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Hash a string mixed with a salt, reading it backwards. */
    public int hashStringMix(String s, int salt) {
        int x = salt ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x197bfff7;
        int z = 427556855;
        String input = s == null ? "" : s;
        // Reads the first 64 characters from last to first.
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int current = seed;
            int m = x - (x - z + (y + current));
            int t = y ^ (m * m ^ (y ^ m));
            z += t + current + (z + m);
            y = t ^ m * z;
            // The branch depends on the sign of z - current; the else branch changes only m, which
            // then feeds x.
            if (z - current >= 0) z ^= c + z - (z + z);
            else m = m & 0x172 ^ (m | m) ^ m + y;
            x = m ^ Integer.rotateLeft(y, current & 0x1f);
        }
        return Integer.rotateLeft(z, 13) - y ^ x;
    }

    /** Per-byte encoding with a rolling salted state. */
    public byte[] encodeBytes(byte[] bytes, int salt) {
        int x = salt ^ seed;
        int y = 427556008;
        int z = Integer.reverse(x) ^ 0x197bfca8;
        int length = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte b = bytes[i];
            // x changes only here, by a left shift of y's low five bits per byte, so its low bits
            // fill with zeros.
            x <<= y & 0x1f;
            int shift = x & 0x1f;
            int m = y ^ (y << shift) + Integer.rotateLeft(y, shift);
            int current = seed;
            int t = (z + (((b | x) ^ x & 0x1d8) - x * z) ^ m + m) + (x + current);
            y = m + (t - t - (t << shift));
            z = Integer.rotateRight(t, current & 0x1f) ^ t + y;
            // The byte cast keeps only the low eight bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(y, 2) + z ^ x);
        }
        return out;
    }

    /** Bucket counts over four buckets, reading the string backwards. */
    public int[] countBucketsAlt(String input) {
        int state = seed;
        int h1 = Integer.reverseBytes(state) ^ 0x197bfd04;
        int h2 = 427556100;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[4];
        for (int i = 0; i < n; i++) {
            // Reads the first 64 characters from last to first.
            char c = s.charAt(n - 1 - i);
            int m = h1 + (h1 - seed);
            // state ^ state is zero, so this tests whether h2 is nonzero.
            if ((state ^ state) != h2) {
                h2 = (state << (state & 0x1f)) + Integer.rotateRight(m, m & 0x1f);
                m += (h2 + h2) * 209;
            } else {
                state -= state << (c & 0x1f);
            }
            int t = (Integer.lowestOneBit(m) ^ m) + (m & 0x201 ^ (m | h2));
            int u = state ^ (state >>> (seed & 0x1f) ^ t * t);
            state = u - (Integer.bitCount(u) ^ h2);
            h1 = t - (state + t);
            // Four buckets 0..3, with the same sign-clearing and 1 to 4 weighting as the other
            // tallies.
            counts[((Integer.rotateLeft(h2, 18) + h1 ^ state) & 0x7fffffff) % 4] += (h1 & 3) + 1;
        }
        return counts;
    }

    /** Mix a single int. */
    public int mixSingle(int x) {
        int y = seed ^ x;
        int z = Integer.reverseBytes(y) ^ 0x197bff44;
        int w = z ^ (z ^ z);
        int v = 427556676;
        // The selector uses only constants, so every call takes case 0 and rebuilds v from w, y
        // and seed.
        switch ((Integer.lowestOneBit(427556676) ^ 0x197bff44) & 3) {
            case 0: v = 427556676 - (w + y - seed * 427556676); break;
            case 1: y ^= (seed | 0x197bff44) ^ 0x204; break;
            default: break;
        }
        int u = w - (v << (w & 0x1f) ^ w + w);
        // u is overwritten on each pass, so only the second pass's (v + 1) * 793 survives.
        for (int i = 0; i < 2; i++) { v ^= y + x; u = (v + i) * 793; }
        return Integer.rotateLeft(u + v ^ v, 24) - u ^ y;
    }

    /** Map each element to a mixed hash. */
    public int[] transformCopy(int[] data) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x197bfe04;
        int z = 427556356;
        int length = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int t = data[i];
            // m is computed from y and z as they stand before this element changes them.
            int m = y - (Integer.rotateLeft(y, seed & 0x1f) ^ y - z);
            int current = seed;
            x = (x ^ x + t) - (z - current) ^ (z ^ t);
            if ((z ^ current) >= m) {
                y = m ^ current;
                z -= x << (y & 0x1f);
            } else {
                y = x - t + m * x;
            }
            // Three passes; x >>> (x & 0x1f) is an unsigned shift by x's own low five bits.
            for (int j = 0; j < 3; j++) { x -= (x >>> (x & 0x1f)) - (x - y); }
            out[i] = Integer.rotateLeft(z, 3) ^ x ^ y;
        }
        return out;
    }

    /** Hash each element, then insertion-sort the results. */
    public int[] sortedInsertion(int[] data, boolean descending) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x197bff97;
        int length = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int[] ops = new int[4];
            int t = data[i];
            // x and y carry over, so each hash depends on earlier elements as well as t.
            int z = x - (y + 427556759 ^ seed * x);
            y += z + y ^ (z ^ 0x197bff97);
            ops[0] = y - t;
            ops[1] = Integer.rotateRight(z, z & 0x1f);
            ops[2] = Integer.bitCount(427556759) ^ y;
            ops[3] = (y | z) ^ y & 0x274;
            for (int j = 0; j < 4; j++) { y -= (ops[j] + 427556759) * 793 - (z + 427556759) * 99; }
            x = z ^ y + 427556759 + (t ^ y);
            out[i] = Integer.rotateLeft(427556759, 3) ^ x ^ y;
        }
        // Insertion sort: each value is shifted left past larger values, or smaller ones when
        // descending, so ascending [5, 2, 7] becomes [2, 5, 7]; strict comparison stops at equal
        // values, keeping their original order.
        for (int i = 1; i < length; i++) {
            int k = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cmp = descending ? (out[j] < k) : (out[j] > k);
                if (!cmp) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = k;
        }
        return out;
    }

    /** Pre-mix the value with HashMixer.mixInt, then scramble it further. */
    public int hashViaDigest(int value) {
        // A new HashMixer is built on every call; its result x seeds y and also enters the final r
        // term.
        int x = new HashMixer().mixInt(value);
        int y = seed ^ x;
        int z = Integer.bitCount(y) ^ 0x197bfd3e;
        // (y | y) is y and & binds before ^, so w = y ^ (y & 68), which is y with bits 2 and 6
        // cleared.
        int w = (y | y) ^ y & 68;
        // Two passes; the ternary compares rotated z with i, 0 then 1, to choose between
        // subtracting and adding.
        for (int i = 0; i < 2; i++) { z = Integer.rotateRight(z, y & 31) <= i ? z - (Integer.bitCount(seed) ^ y) : z + (Integer.highestOneBit(z) ^ w); }
        int u = y + (w ^ seed);
        int v = u + ((seed | u) ^ u & 0x1c6);
        int t = z + (v << (z & 0x1f));
        int r = (Integer.lowestOneBit(t) ^ v) - (v + x);
        return Integer.rotateLeft(w, 23) - t ^ r;
    }

    /** Hash up to a 16x16 grid, reading each row backwards. */
    public long matrixHash(int[][] matrix) {
        int state = seed;
        int x = Integer.reverse(state) ^ 0x197bfc83;
        int y = 427555971;
        // At most 16 rows and 16 columns per row; null rows are skipped and each row is read right
        // to left.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int i = 0; i < cols; i++) {
                int[] ops = new int[3];
                int v = matrix[r][cols - 1 - i];
                int m = y ^ x - state;
                ops[0] = (x + state) * 17;
                ops[1] = x + v;
                int shift = m & 0x1f;
                ops[2] = Integer.rotateLeft(state, shift);
                // ops and m stay fixed during the loop, so x gains (ops[0] + ops[1] + ops[2]) * m
                // in wrapping arithmetic.
                for (int j = 0; j < 3; j++) { x += ops[j] * m; }
                int t;
                // Taken only when m shifted by v's low five bits exactly equals state.
                if (m << (v & 0x1f) == state) {
                    t = state - (m * v + (m - v));
                    x *= m;
                } else {
                    t = state ^ (x >> shift) + (x - m);
                }
                int u = t + (Integer.highestOneBit(x) ^ x ^ (Integer.reverse(m) ^ x));
                y = (m + x) * 625 ^ u * u;
                int current = seed;
                state = u ^ y - current + (current + x);
            }
        }
        // The final mix fills the high 32 bits and y, masked to unsigned, the low 32.
        return (long) (Integer.rotateLeft(y, 12) ^ state ^ x) << 32 ^ y & 0xffffffffL;
    }

    /** Running sums of per-element hashes. */
    public long[] cumulativeMix(int[] values) {
        int state = seed;
        int x = Integer.reverseBytes(state) ^ 0x197bfd13;
        int y = 427556115;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            x -= state + state;
            int current = seed;
            int m = y - ((x + current) * 789 ^ ((state | state) ^ state & 0x3b9));
            state ^= (current + x) * 43 + (m + x) * 341;
            // The element enters only here, xored into y after the state update.
            y = (m + (Integer.reverse(state) ^ state)) ^ v;
            for (int z = 2; z > 0; z--) {
                // (x ^ state) != state holds exactly when x is nonzero.
                if ((x ^ state) != state) {
                    x = Integer.rotateRight(state, x & 0x1f);
                } else {
                    x += Integer.rotateRight(y, (z - 1) & 0x1f);
                }
            }
            // The packed value is added to acc with 64-bit wraparound, so out[i] is the running
            // sum over elements 0..i.
            acc += (long) (Integer.rotateLeft(y, 14) ^ state ^ x) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Scramble a single int with a branch chosen by its low bits. */
    public int finalizeHash(int x) {
        int y = seed ^ x;
        int z = Integer.bitCount(y) ^ 0x197bfe81;
        int w = 427556481;
        int v = y + (z ^ z ^ (y ^ x));
        // (427556481 + x) & 3 depends only on x's low two bits, so x and x + 4 take the same case.
        switch ((427556481 + x) & 3) {
            case 0: z -= 855112962 + Integer.rotateLeft(v, seed & 0x1f); break;
            case 1: z ^= seed * z ^ ((z | seed) ^ z & 0x2da); break;
            case 2: z ^= Integer.bitCount(seed); break;
            case 3: w = 0x197bfe81 ^ z >>> (x & 0x1f); break;
            default: v += 427556481 >> (z & 0x1f); break;
        }
        int u = v + (z << (x & 0x1f));
        // Groups as ((lowestOneBit(seed) ^ z) - (u + z)) ^ rotateLeft(w, 22) ^ z.
        return (Integer.lowestOneBit(seed) ^ z) - (u + z) ^ Integer.rotateLeft(w, 22) ^ z;
    }

}
