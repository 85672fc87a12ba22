/*
 * Holds a family of deterministic mixing routines that turn ints, longs, doubles, strings and
 * small int matrices into hashes, running totals, bucket maps, chunked text or printable strings.
 * Every method reads the instance field seed into its own locals and writes no fields, so calls
 * are independent of each other and of their order, and changing seed changes every result. Input
 * is always capped: matrices at 16 rows by 16 columns, arrays at 32 elements and strings at 64
 * characters, and a null input acts as empty. Many long results put a mixed word in the high 32
 * bits and h unsigned in the low 32 bits, and every pair method ends with a gcd of two offsets
 * that are both at least 1.
 */
package app.hash136;

import app.hash56.ChecksumMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer10 {
    /**
     * Public and mutable, and read by every method here. Nothing in this class assigns it after
     * initialisation, but callers can, and there is no synchronisation around the reads.
     */
    public int seed = 506985;
    /**
     * Assigned once in the constructor and final afterwards.
     */
    public final long baseKey;

    public HashMixer10() {
        baseKey = 863401801L;
    }

    /**
     * Returns an int built from value1 and seed. It makes four rounds of multiply-subtract on acc,
     * then rotates by an amount taken from seed.
     */
    public int mixInt(int value1) {
        int x0 = seed ^ value1;
        // Since x0 ^ x0 is zero, acc starts as the constant xor the byte-reversed x0.
        int acc = 0x3376776a ^ Integer.reverseBytes(x0) ^ (x0 ^ x0);
        int mix = x0;
        for (int round = 0; round < 4; round++) {
            acc -= (acc + value1) * 933;
            // mix ^ acc ^ mix reduces to acc, so after each round mix simply holds the latest acc.
            mix ^= acc ^ mix;
        }
        // The rotation distance seed & 0x1f always falls in 0..31.
        int t = acc + Integer.rotateRight(acc, seed & 0x1f);
        // Java binds + and - tighter than ^, and & tighter than ^. So this is (rotateLeft(...) -
        // t) ^ (x0 + (x0 ^ (x0 & 0x2ec))), using x0 | x0 == x0.
        return Integer.rotateLeft(seed + t ^ mix, 24) - t ^ x0 + ((x0 | x0) ^ x0 & 0x2ec);
    }

    /**
     * Mixes the pair with seed and then xors the gcd of two derived offsets into the mixed int.
     * The int operand is sign-extended to long, so when it is negative its high 32 bits are set.
     */
    public long mixPairLong(int x, int y) {
        int h = Integer.reverse(x ^ y ^ seed) ^ 0x3376781e;
        int s = seed + h;
        int m = (h + s) * 97;
        for (int round = 0; round < 3; round++) {
            // s and m stay fixed across the three rounds, so only h changes from one round to the
            // next.
            int t = h - ((Integer.lowestOneBit(s) ^ m) + (m + x));
            h = t + Integer.rotateRight(s, t & 0x1f);
        }
        // Widening to long before Math.abs maps Integer.MIN_VALUE to 2147483648 instead of a
        // negative number. Adding the low byte plus 1 makes a at least 1, so the loop below always
        // ends with a gcd of at least 1. For example, x=4 and y=6 with both low bytes 0 give a=5
        // and b=7, and the gcd is 1.
        long a = Math.abs((long) x) + (s & 0xff) + 1L;
        long b = Math.abs((long) y) + (m & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (b != 0L) {
            long t = a % b;
            a = b;
            b = t;
        }
        // This parses as a ^ (s ^ (rotateLeft(m, 27) + h)), because + binds tighter than ^.
        return a ^ (s ^ Integer.rotateLeft(m, 27) + h);
    }

    /**
     * Folds up to 16 rows by 16 columns into one long. Null rows are skipped, and each row is read
     * from its last kept column back to its first. An empty or null matrix leaves state at seed
     * and h at its start value.
     */
    public long hashMatrixA(int[][] matrix) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 863402141;
        int k = rev ^ 0x3376789d;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int[] parts = new int[3];
                    // Reads the row backwards within the first cols entries. With a length-20 row,
                    // cols is 16, so indexes 15 down to 0 are read.
                    int v = row[cols - 1 - c];
                    // The low 5 bits of the cell choose its rotation and shift distance, from 0 to
                    // 31.
                    int shift = v & 0x1f;
                    state = Integer.rotateLeft(k, shift);
                    int kShift = k & 0x1f;
                    int t = h + ((state >> kShift) + (state << shift));
                    int u = t ^ k * v - (t + v) * 681;
                    parts[0] = Integer.highestOneBit(v) ^ u;
                    parts[1] = state + k;
                    parts[2] = state << kShift;
                    for (int p = 0; p < 3; p++) {
                        // Three subtractions, one for each part, all also mixed with the bit count
                        // of seed and with k.
                        u -= Integer.bitCount(seed) ^ k ^ (parts[p] ^ state);
                    }
                    h = u - (Integer.reverseBytes(u) ^ u);
                }
            }
        }
        // Because shift binds tighter than & and & tighter than ^, this is ((long) mix << 32) ^ (h
        // & 0xffffffffL). The mask keeps h from being sign-extended: h = -1 adds
        // 0x00000000ffffffff, not all ones.
        return (long) (Integer.rotateLeft(h, 20) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns one running total per element, up to 32 of them, and a null input gives an empty
     * array. r[i] is the total after element i, with total decreasing by a packed 64-bit value
     * each step and wrapping silently on overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 863402156;
        int k = rev ^ 0x337678ac;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] r = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            for (int j = 0; j < 2; j++) {
                state = (seed | h) ^ h & 0xf2;
            }
            // Both distances come from the low 5 bits of seed, so they stay within 0..31.
            k = (k >>> (seed & 0x1f)) + Integer.rotateLeft(state, seed & 0x1f);
            h ^= Integer.rotateLeft(state, k & 0x1f) - (state >> (h & 0x1f));
            state ^= k + k + (Integer.reverseBytes(seed) ^ k);
            // This is ((state | h) ^ (state & 0x24e)) > state as a signed comparison, and it
            // decides whether k or state absorbs h.
            if (((state | h) ^ state & 0x24e) > state) {
                k -= h + k;
            } else {
                state += h + h;
            }
            // Packs as in the other methods, with the mixed word high and h unsigned low, but here
            // the result is subtracted from the running total.
            total -= (long) (Integer.rotateLeft(h, 10) + k ^ state) << 32 ^ h & 0xffffffffL;
            r[i] = total;
        }
        return r;
    }

    /**
     * Sorts up to 32 values into buckets 0..9 and keeps the buckets in the order they are first
     * hit. Each list stores x ^ k for the k of that step, not the original value. Buckets that get
     * no value are absent from the map, and a null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 863402594;
        int k = rev ^ 0x33767a62;
        int r = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < r; i++) {
            int x = values[i];
            int t = (Integer.highestOneBit(k) ^ h) - (h + h);
            int u = k - (Integer.reverse(x) ^ t ^ (state + t) * 177);
            for (int j = 0; j < 3; j++) {
                // All three passes see the same u and t, but each one starts from the state the
                // pass before left.
                state ^= ((u | state) ^ u & 0x176) + u * t;
            }
            h = t + ((state + seed) * 831 - (u >> (seed & 0x1f)));
            k = u + (Integer.rotateRight(state, seed & 0x1f) ^ u << (x & 0x1f));
            // Masking with 0x7fffffff clears the sign bit before % 10, so the bucket is always
            // 0..9. A mixed value of -7 becomes 2147483641, giving bucket 1.
            int bucket = ((Integer.rotateLeft(h, 31) ^ state ^ k) & 0x7fffffff) % 10;
            // A bucket's list is created on first use and appended to after that, so repeated
            // buckets gather in one list in input order.
            List<Integer> l = m.get(bucket);
            if (l == null) {
                l = new ArrayList<>();
                m.put(bucket, l);
            }
            l.add(x ^ k);
        }
        return m;
    }

    /**
     * Produces a prefix-total array as long as the capped input, with each entry subtracting that
     * step's packed value from the total before it.
     */
    public long[] runningHash(int[] vals) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 863402632;
        int k = rev ^ 0x33767a88;
        int r = vals == null ? 0 : Math.min(vals.length, 32);
        long[] o = new long[r];
        long total = 0L;
        for (int i = 0; i < r; i++) {
            int x = vals[i];
            int t = state ^ h + seed;
            int u = k + ((seed ^ t) + (Integer.lowestOneBit(k) ^ h));
            // Chooses between remixing u with x and adjusting h by u - t. The second branch runs
            // only when u - h equals t exactly.
            if (u - h != t) {
                // The inner xor reduces to u ^ h ^ seed, which is then offset by two multiplied
                // terms, one of them containing x.
                u = (u ^ (u ^ h ^ (u ^ seed))) + ((seed + t) * 283 - (t + x) * 609);
            } else {
                h -= u - t;
            }
            // The do-while runs exactly twice, for j = 2 and j = 1.
            int j = 2;
            do {
                // On each pass, a signed comparison of rotated u against t chooses which
                // expression is xored into t.
                t ^= Integer.rotateLeft(u, seed & 0x1f) < t ? u + u - (u >> (u & 0x1f)) : (u + h) * 851;
            } while (--j > 0);
            state = Integer.rotateRight(u, x & 0x1f) + (Integer.reverse(seed) ^ u);
            k = u + ((h ^ h) + Integer.rotateRight(h, seed & 0x1f));
            total -= (long) (Integer.rotateLeft(h, 2) ^ state ^ k) << 32 ^ h & 0xffffffffL;
            o[i] = total;
        }
        return o;
    }

    /**
     * Folds a matrix, at most 16 by 16 and skipping null rows, in row-major order. The branch
     * taken for each cell comes from h and state at that moment.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 863402462;
        int k = bits ^ 0x337679de;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int b = row[j];
                    int shift = h & 0x1f;
                    int t = k + (k - b ^ Integer.rotateLeft(k, shift));
                    int u = t - ((seed | t) ^ t & 0x33f);
                    int w = u - (state - b - (Integer.bitCount(state) ^ u));
                    // Two bits of h rotated by state pick the case. Case 0 changes nothing, so
                    // that cell affects only t, u, w and the k update after the switch.
                    switch (Integer.rotateRight(h, state & 0x1f) & 3) {
                        case 1:
                            state = Integer.rotateLeft(state, shift) + (w >>> (seed & 0x1f));
                            break;
                        case 2:
                            // This replaces h outright with the cell times state, so everything h
                            // held before is dropped at this step.
                            h = b * state;
                            break;
                        case 3:
                            state -= (w + state) * 155 ^ state - seed;
                            break;
                        default:
                            break;
                    }
                    int rot = Integer.rotateRight(h, h & 0x1f);
                    // The inner expression parses as (state - state) ^ (h + rot), which is h +
                    // rot, so k becomes rot - (h + rot), the two's-complement negation of h.
                    k = rot - (state - state ^ h + rot);
                }
            }
        }
        // Packed the same way, with the mixed word in the high half and h unsigned in the low
        // half.
        return (long) (Integer.rotateLeft(h, 8) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Derives h, w and g from the pair and seed, then xors in the gcd of two offsets built from
     * |x|, |y| and the low bytes of h and w.
     */
    public long combinePair(int x, int y) {
        int[] parts = new int[2];
        int h = x ^ y ^ seed;
        int x0 = Integer.reverseBytes(h) ^ 0x337678b5;
        int w = 0x337678b5 ^ (0x337678b5 ^ x) - (863402165 + x) * 79;
        int f = Integer.rotateLeft(w, x0 & 0x1f) - (seed + h) * 353;
        // w ^ w is zero, so parts[0] is always 0.
        parts[0] = w ^ w;
        parts[1] = Integer.bitCount(x) ^ h;
        for (int i = 0; i < 2; i++) {
            // Each pass overwrites h instead of combining with it, so h leaves the loop as
            // reverse(parts[1]) ^ f.
            h = Integer.reverse(parts[i]) ^ f;
        }
        int g = seed + w + (f - ((f | seed) ^ f & 0x2a9 ^ f + x) + w);
        // Both offsets are at least 1, so the gcd loop ends with a positive a.
        long a = Math.abs((long) x) + (h & 0xff) + 1L;
        long b = Math.abs((long) y) + (w & 0xff) + 1L;
        while (b != 0L) {
            long t = a % b;
            a = b;
            b = t;
        }
        return a ^ (h ^ Integer.rotateLeft(w, 31) + g);
    }

    /**
     * Counts up to 32 strings by a key made of the trimmed string (null becomes "") plus a
     * lowercase hex suffix from 0 to 1f. The suffix changes with position as state evolves. Keys
     * keep first-seen order, and an equal key seen again has its count raised by 1.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = strings[i];
            if (s != null) s.hashCode();
            // state is updated once per element whether or not the string is null, so the suffixes
            // depend on position as well as on content.
            state += 0x33767b0c ^ state ^ 863402764 + state;
            int t = state * state - 863401996;
            int j = 2;
            do {
                // The do-while makes two passes. Each one multiplies state by seed if the scaled
                // state is below the current state in signed int order.
                if ((state + state) * 803 < state) {
                    state *= seed;
                }
            } while (--j > 0);
            String s2 = strings[i];
            s2 = (s2 == null ? "" : s2.trim())
                    + Integer.toHexString((Integer.rotateLeft(863402764, 21) + t ^ state) & 0x1f);
            Integer c = m.get(s2);
            int next = 1;
            if (c != null) {
                next = 1 + c.intValue();
            }
            m.put(s2, next);
        }
        return m;
    }

    /**
     * Returns up to 32 running totals that grow by addition and wrap on overflow. Each step's
     * 64-bit value xors h, unsigned, into the low half and a mixed word into the high half.
     */
    public long[] chainLongs(int[] vals) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 863402152;
        int k = rev ^ 0x337678a8;
        int e = vals == null ? 0 : Math.min(vals.length, 32);
        long[] r = new long[e];
        long total = 0L;
        for (int i = 0; i < e; i++) {
            int x = vals[i];
            state = (Integer.lowestOneBit(h) ^ k) - (state - k);
            int t;
            // A signed comparison picks between shifting k by the low 5 bits of x and mixing in
            // the byte-reversed k.
            if (k + h <= state) {
                int shift = x & 0x1f;
                t = h + (k << shift);
                k -= Integer.rotateLeft(state, shift);
            } else {
                t = h ^ (Integer.reverseBytes(k) ^ k) + (k - state);
            }
            int u = t - k * k;
            int j = 3;
            // Three passes with j = 3, 2, 1. Each pass either folds u into state or adds reversed
            // j to k, depending on a signed test of seed ^ k.
            do {
                if ((seed ^ k) >= 28) {
                    state = state + u ^ state;
                } else {
                    k += (Integer.reverse(j) ^ state) + ((u | k) ^ u & 0x94);
                }
            } while (--j > 0);
            h = u + (state + u - Integer.rotateRight(u, k & 0x1f));
            // Because & binds tighter than ^ and << tighter than &, this is (h & 0xffffffffL) ^
            // ((long) mix << 32).
            total += h & 0xffffffffL ^ (long) (Integer.rotateLeft(h, 10) + k ^ state) << 32;
            r[i] = total;
        }
        return r;
    }

    /**
     * Splits the first 64 characters into consecutive chunks. The chunks joined back together
     * always give exactly those characters, and an empty or null input gives an empty array.
     */
    public String[] splitChunks(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 863402756;
        int k = bits ^ 0x33767b04;
        if (input == null) input = "";
        int lenC = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lenC; i++) {
            int ch = input.charAt(i);
            int x = h - (h - k - ((h | state) ^ h & 0x2ed));
            // This parses as (k - ch) & 3. Values 2 and 3 both go to default, which subtracts x
            // from k.
            switch (k - ch & 3) {
                case 0:
                    x ^= k * k;
                    break;
                case 1:
                    k = (k ^ Integer.lowestOneBit(ch)) - (x >>> (seed & 0x1f));
                    break;
                default:
                    k -= x;
            }
            k = (k - ((state ^ x) + ((x | state) ^ state & 0x2f9)) + seed) * 819;
            h = Integer.reverse(ch) ^ k;
            if ((k ^ state) != 24) {
                int t = k - (h ^ state);
                k = t ^ (t + h ^ (state ^ ch));
            } else {
                state ^= seed ^ k;
            }
            // The character is appended before the split test, so it ends the current chunk and
            // never starts the next one.
            sb.append((char) ch);
            // A chunk ends when bits 0 and 2 of the mixed value are both clear, which the mask 5
            // selects.
            if (((Integer.rotateLeft(h, 14) + k ^ state) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Whatever remains after the last split becomes the final chunk, so no chunk is ever
        // empty.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds a matrix, at most 16 by 16 and skipping null rows, reading each row from its last kept
     * column back to its first.
     */
    public long digestMatrix(int[][] matrix) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 863402237;
        int k = rev ^ 0x337678fd;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = row[cols - 1 - j];
                    int t = state ^ h * v;
                    h = (t + seed) * 333 + (k - v);
                    // t - (t - v) reduces to v, so u begins each cell as the raw cell value.
                    int u = t - (t - v);
                    // This is (h >> (h & 0x1f)) & 3, so the switch value lies in 0..3.
                    switch (h >> (h & 0x1f) & 3) {
                        case 0:
                            k += h + k;
                            break;
                        case 1:
                            u = Integer.rotateLeft(u, v & 0x1f);
                            break;
                        case 2:
                            u ^= (u + v) * 9;
                            break;
                        case 3:
                            h = (seed + u) * 613 - (k + u);
                            break;
                        default:
                            h -= k >> (k & 0x1f);
                    }
                    // h ^ h is zero, so this is u ^ -(u >> (v & 0x1f)).
                    state = u ^ (h ^ h) - (u >> (v & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 31) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters, from the 64th back to the first, starting from seedIn ^
     * seed. A null input hashes as empty, which returns a value made from the start constants
     * alone.
     */
    public int hashString(String input, int seedIn) {
        int a = seedIn ^ seed;
        int bits = Integer.bitCount(a);
        int b = 863401842;
        int e = bits ^ 0x33767772;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            int ch = input.charAt(len - 1 - i);
            // (e + b) & 3 picks the update. Values 2 and 3 leave e unchanged for that character.
            switch (e + b & 3) {
                case 0:
                    e = a * seed;
                    break;
                case 1:
                    e += (b + ch) * 275;
                    break;
                default:
                    break;
            }
            // Since e | e is e, this is e with the bits of 0x337 cleared.
            b = e & 0x337 ^ (e | e);
            Integer.rotateRight(e, seed & 0x1f);
            // An arithmetic shift by the low 5 bits of seed, so a keeps the sign of b.
            a = b >> (seed & 0x1f);
        }
        return Integer.rotateLeft(b, 15) + e ^ a;
    }

    /**
     * Folds a matrix, at most 16 by 16 and skipping null rows, reading each row from its last kept
     * column back to its first.
     */
    public long digestRows(int[][] matrix) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 863402217;
        int k = rev ^ 0x337678e9;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = row[cols - 1 - j];
                    int t = h - (Integer.reverse(seed) ^ k ^ (k ^ v));
                    for (int p = 0; p < 4; p++) {
                        // Four passes with the same t and v, each one building on the state left
                        // by the pass before.
                        state = (state ^ t - v) + (t + t);
                    }
                    // Runs exactly once with l = 1, so the test is whether k >>> (k & 0x1f) is
                    // above zero.
                    for (int l = 1; l > 0; l--) {
                        if (k >>> (k & 0x1f) > l - 1) {
                            k += (t ^ k) + (state ^ t);
                        } else {
                            // state | state is state, so this adds state with the bits of 0x2ab
                            // cleared.
                            t += (state | state) ^ state & 0x2ab;
                        }
                    }
                    int u = t + ((t + t) * 423 ^ state - k);
                    // Because & binds tighter than ^, (k | k) ^ k & 0x3a7 is k with the bits of
                    // 0x3a7 cleared.
                    h = u + (v * u - ((k | k) ^ k & 0x3a7));
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 16) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Folds a matrix, at most 16 by 16 and skipping null rows, in row-major order, with a
     * three-way branch for each cell.
     */
    public long mixRows(int[][] matrix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 863402084;
        int k = bits ^ 0x33767864;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = row[j];
                    h += (state ^ h) + (h - state);
                    int diff = h - v;
                    int t = k * seed ^ diff;
                    // Two bits of the scaled sum pick the branch, and values 2 and 3 both update
                    // state instead of h.
                    switch ((state + t) * 899 & 3) {
                        case 0:
                            h -= (h + h) * 787 ^ state >> (state & 0x1f);
                            break;
                        case 1:
                            h = h >> (h & 0x1f) ^ diff;
                            break;
                        default:
                            state ^= (seed + state) * 609 - Integer.rotateLeft(h, h & 0x1f);
                    }
                    int shift = state & 0x1f;
                    int u = t + ((t >>> shift) - Integer.rotateRight(t, shift));
                    for (int p = 0; p < 2; p++) {
                        int w = state ^ h * state + ((seed | u) ^ u & 0x292);
                        // The second pass adds h, because p is then 1. The first pass, with p = 0,
                        // adds nothing.
                        state = w ^ w * w + h * p;
                    }
                    k = u + ((seed | h) ^ h & 0x2ec);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 13) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes up to 32 longs. Each one is folded to an int by xoring its high and low halves: for
     * 0x0000000100000002 that gives 3.
     */
    public long hashLongs(long[] lvals) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 863402425;
        int y = bits ^ 0x337679b9;
        int k = lvals == null ? 0 : Math.min(lvals.length, 32);
        for (int i = 0; i < k; i++) {
            long x = lvals[i];
            int id = (int) (x ^ x >>> 32);
            y ^= h * id - (state >>> (h & 0x1f));
            // h ^ h is zero, so j starts from state ^ lowestOneBit(state).
            int j = (h ^ h) + (state ^ Integer.lowestOneBit(state));
            // Four passes with l = 3, 2, 1, 0, which are also the rotation distances for j.
            for (int l = 3; l >= 0; l--) {
                h -= y * y;
                j -= h ^ y ^ Integer.rotateLeft(j, l & 0x1f);
            }
            state = j - (seed * y + (id + h));
        }
        return (long) (Integer.rotateLeft(h, 12) - y ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Puts up to 32 values, taken from the 32nd back to the first, into buckets 0..9. The TreeMap
     * returns the buckets in ascending key order, and each list stores x ^ s instead of x.
     */
    public Map<Integer, List<Integer>> groupByTreeBucket(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 863402790;
        int s = bits ^ 0x33767b26;
        int r = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < r; i++) {
            int x = values[r - 1 - i];
            // The case comes from ((seed | state) ^ (state & 0x214)) & 3, and each case changes a
            // different one of h, state or s.
            switch (((seed | state) ^ state & 0x214) & 3) {
                case 0:
                    h += s ^ state;
                    break;
                case 1:
                    state = (h | s) ^ h & 0x312;
                    break;
                case 2:
                    h -= state + h;
                    break;
                default:
                    s -= (Integer.bitCount(h) ^ h) + (h >>> (state & 0x1f));
            }
            int t2 = s + x;
            h = h - t2 * 739 - (t2 - ((state | x) ^ state & 0x324)) ^ ((seed | state) ^ state & 0x20a ^ state + x);
            // Clearing the sign bit before % 10 keeps the bucket id non-negative.
            int id = ((Integer.rotateLeft(h, 27) + s ^ state) & 0x7fffffff) % 10;
            List<Integer> l = m.get(id);
            if (l == null) {
                l = new ArrayList<>();
                m.put(id, l);
            }
            l.add(x ^ s);
        }
        return m;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 and divides it by |j| + 1. The
     * denominator is at least 1, so it is never zero. NaN stays NaN, and an infinity keeps its
     * sign.
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 863402793;
        int j = rev ^ 0x33767b29;
        int k = input == null ? 0 : Math.min(input.length, 32);
        double[] l = new double[k];
        for (int m = 0; m < k; m++) {
            // Only the low 32 bits of the double's bit pattern go into the mix.
            int n = (int) Double.doubleToLongBits(input[m]);
            state -= (state + state) * 579 ^ seed * h;
            j ^= (h + n) * 373 - (state + h);
            for (int o = 0; o < 3; o++) {
                h = h + (state - n - (j >> (n & 0x1f))) + (Integer.highestOneBit(j) ^ j);
            }
            int t = h - state;
            h = t - ((t ^ state) - (j - state));
            // Masking with 0x7f gives 0..127, and adding 1.0 makes the multiplier 1..128. Casting
            // j to double before Math.abs means Integer.MIN_VALUE gives 2147483648.0 rather than a
            // negative number.
            l[m] = input[m] * (((Integer.rotateLeft(h, 27) - j ^ state) & 0x7f) + 1.0) / (Math.abs((double) j) + 1.0);
        }
        return l;
    }

    /**
     * Produces one printable character for each of the first 64 input characters, so the output
     * length equals the capped input length.
     */
    public String mapToPrintable(String input) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 863401866;
        int c = rev ^ 0x3376778a;
        if (input == null) input = "";
        int k = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < k; j++) {
            Integer.rotateLeft(state, input.charAt(j) & 0x1f);
            for (int p = 0; p < 3; p++) {
                h += (c + h) * 937;
            }
            // h ^ h is zero, so state loses (seed + c) * 7 ^ (c - seed).
            state = state - (h ^ h) - ((seed + c) * 7 ^ c - seed);
            int i = 2;
            do {
                // When the test holds, state takes a value built from c alone. Otherwise h is
                // bumped by h ^ i, where i is 2 and then 1.
                if ((Integer.bitCount(c) ^ c) <= 7) {
                    state = (state | c) ^ c & 0x28c ^ c << (c & 0x1f);
                } else {
                    h += h ^ i;
                }
            } while (--i > 0);
            h -= (seed + c) * 241 ^ state + seed;
            // Masking with 0x3f gives 0..63, and adding 32 maps that to the characters from space
            // to underscore.
            sb.append((char) (((Integer.rotateLeft(h, 12) ^ state ^ c) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts up to 32 strings by the trimmed string (null becomes "") plus a hex suffix from 0 to
     * 1f that depends on position. Keys keep first-seen order.
     */
    public Map<String, Integer> countHexKeys(String[] strings) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 863402253;
        int b = rev ^ 0x3376790d;
        int lim = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < lim; i++) {
            String s = strings[i];
            if (s != null) s.hashCode();
            int t = h + (Integer.lowestOneBit(state) ^ state);
            // state is multiplied through b for every element, including null ones, so later
            // suffixes depend on how many elements came before.
            state ^= b * state;
            Integer.highestOneBit(t);
            for (int p = 0; p < 3; p++) {
                b -= state ^ state;
            }
            h = t - (((t | t) ^ t & 0xad) + (seed + b));
            int u = b ^ state * state;
            b = u + (u + state);
            String s2 = strings[i];
            // The suffix is toHexString of a 5-bit value, so it has one or two lowercase hex
            // digits.
            s2 = (s2 == null ? "" : s2.trim()) + Integer.toHexString((Integer.rotateLeft(h, 27) ^ state ^ b) & 0x1f);
            Integer cnt = m.get(s2);
            int next = 1;
            if (cnt != null) {
                next = 1 + cnt.intValue();
            }
            m.put(s2, next);
        }
        return m;
    }

    /**
     * Mixes the pair, xors in the gcd of two offsets built from |x|, |y| and the low bytes of d
     * and e, and returns the result.
     */
    public long mixPairWide(int x, int y) {
        int h = x ^ y ^ seed;
        int bits = Integer.bitCount(h);
        int c = 863401809;
        int b = bits ^ 0x33767751;
        // The loop runs for i = 1 and then i = 0, so b has its low bit flipped exactly once and c
        // is updated twice.
        for (int i = 1; i >= 0; i--) {
            c -= (c + x) * 657;
            b ^= i;
        }
        int d = h ^ Integer.rotateLeft(c, c & 0x1f);
        // The byte-reversed x xored with b selects the case, and values 2 and 3 share the default
        // update of d.
        switch ((Integer.reverseBytes(x) ^ b) & 3) {
            case 0:
                d -= c >> (x & 0x1f);
                break;
            case 1:
                b ^= d + b;
                break;
            default:
                d += (d + d) * 417 - (seed + b);
        }
        int g = b + Integer.rotateLeft(c, x & 0x1f);
        // Since + binds tighter than ^, e is c ^ (c + d + d * c).
        int e = c ^ c + d + d * c;
        long a = Math.abs((long) x) + (d & 0xff) + 1L;
        long l = Math.abs((long) y) + (e & 0xff) + 1L;
        while (l != 0L) {
            long t = a % l;
            a = l;
            l = t;
        }
        return a ^ (d ^ Integer.rotateLeft(e, 18) + g);
    }

    /**
     * Returns an int from the pair and seed. Unlike the long pair methods, it has no gcd step.
     */
    public int reducePair(int x, int y) {
        int h = (y ^ x) ^ seed;
        int c = Integer.reverse(h) ^ 0x337677a1;
        for (int i = 0; i < 2; i++) {
            // Each of the two passes either subtracts from c or replaces c with h - c. Which one
            // runs depends on an exact equality with h.
            if ((Integer.reverseBytes(863401889) ^ c) == h) {
                c -= (863401889 + x) * 899 + (c ^ 0x337677a1);
            } else {
                c = h - c;
            }
        }
        int d = (c + c) * 479;
        int b = h ^ c + h - Integer.rotateLeft(c, d & 0x1f);
        // c - (c - x) reduces to x, so f is x.
        int f = c - (c - x);
        return Integer.rotateLeft(b * f ^ (d ^ Integer.reverse(d)), 6) - f ^ b;
    }

    /**
     * Mixes the pair with seed and xors in the gcd of two offsets built from |x|, |y| and the low
     * bytes of d and e.
     */
    public long euclidMix(int x, int y) {
        int h = (x ^ y) ^ seed;
        int c = Integer.reverseBytes(h) ^ 0x33767903;
        int g = c - ((h << (seed & 0x1f)) + (Integer.bitCount(c) ^ 0x33767903));
        for (int i = 0; i < 4; i++) {
            if (863402243 <= i) {
                g -= g - 863402243;
            } else {
                g = 863402243 + i;
            }
        }
        int e = 0x33767903 ^ 863402243 * h;
        int f = g + (h + x) * 99 ^ e - seed + (Integer.bitCount(h) ^ e);
        int d = h ^ (seed ^ e) - (e + e) * 909;
        // Both offsets are at least 1, so the gcd below is at least 1.
        long b = Math.abs((long) x) + (d & 0xff) + 1L;
        long l = Math.abs((long) y) + (e & 0xff) + 1L;
        while (l != 0L) {
            long t = b % l;
            b = l;
            l = t;
        }
        // This is b ^ (d ^ (rotateLeft(e, 8) - f)), with the int part sign-extended to long.
        return b ^ (d ^ Integer.rotateLeft(e, 8) - f);
    }

    /**
     * Maps each of up to 32 ints to one output int. Output i depends on inputs 0..i through x, y
     * and state, which carry over between elements.
     */
    public int[] transformInts(int[] input) {
        int state = seed;
        int rev = Integer.reverse(state);
        int y = 863402639;
        int x = rev ^ 0x33767a8f;
        int z = input == null ? 0 : Math.min(input.length, 32);
        int[] r = new int[z];
        for (int i = 0; i < z; i++) {
            int v = input[i];
            x ^= x + state;
            state ^= y * v;
            y += Integer.rotateLeft(x, y & 0x1f);
            int t = 0;
            // Two passes. Each pass compares x - y with state as signed ints and updates either x
            // or state.
            while (t < 2) {
                if (x - y > state) {
                    x ^= state - seed;
                } else {
                    state += (Integer.reverse(y) ^ state) + (Integer.bitCount(state) ^ state);
                }
                t++;
            }
            t = 2;
            // Two passes, and each pass rebuilds state as a rotation of the new y.
            do {
                y -= state + x ^ state - v;
                state = Integer.rotateRight(y, y & 0x1f);
            } while (--t > 0);
            r[i] = Integer.rotateLeft(y, 5) - x ^ state;
        }
        return r;
    }

    /**
     * Puts up to 32 values into buckets 0..3 in first-seen order, storing x ^ b instead of x.
     */
    public Map<Integer, List<Integer>> groupByMod4(int[] values) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int c = 863402682;
        int b = rev ^ 0x33767aba;
        int d = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < d; i++) {
            int[] f = new int[4];
            int x = values[i];
            int t = state - (seed + state - (b + state) * 475);
            state = t ^ Integer.rotateLeft(c, c & 0x1f) - ((t | x) ^ t & 0xff);
            c -= (state | seed) ^ state & 0x3d7;
            b = Integer.reverseBytes(seed) ^ state ^ ((state | seed) ^ state & 0x346);
            f[0] = c + x;
            f[1] = (c | c) ^ c & 0x39c;
            f[2] = (seed | state) ^ state & 0x2cc;
            f[3] = (state | b) ^ state & 6;
            for (int p = 0; p < 4; p++) {
                state = Integer.highestOneBit(b) ^ b ^ (Integer.reverseBytes(f[p]) ^ c);
            }
            // Clearing the sign bit before % 4 gives ids 0..3. A masked value of 10, for example,
            // lands in bucket 2.
            int id = ((Integer.rotateLeft(c, 28) - b ^ state) & 0x7fffffff) % 4;
            List<Integer> l = m.get(id);
            if (l == null) {
                l = new ArrayList<>();
                m.put(id, l);
            }
            l.add(x ^ b);
        }
        return m;
    }

    /**
     * Mixes the pair through four rounds on a and c and three part updates, then xors in the gcd
     * of two offsets built from |x|, |y| and the low bytes of b and e.
     */
    public long spreadPair(int x, int y) {
        int h = x ^ y ^ seed;
        int r = Integer.reverse(h) ^ 0x337678d0;
        int a = r + (r >> (r & 0x1f) ^ (r + r) * 549);
        int shift = a & 0x1f;
        // The constant is added to itself rotated right by the low 5 bits of a.
        int c = 863402192 + Integer.rotateRight(863402192, shift);
        int b = h - (c >>> shift);
        for (int i = 0; i < 4; i++) {
            a += c ^ b;
            c += (Integer.reverse(b) ^ a) + (a << (c & 0x1f));
        }
        int[] parts = new int[3];
        int bShift = b & 0x1f;
        int e = c + (b >>> bShift);
        parts[0] = Integer.bitCount(x) ^ e;
        parts[1] = a + b;
        parts[2] = e >> bShift;
        for (int i = 0; i < 3; i++) {
            // Each part is scaled and xored into a together with a term made from seed and b.
            a ^= (parts[i] + b) * 95 ^ (seed + b) * 661;
        }
        long g = Math.abs((long) x) + (b & 0xff) + 1L;
        long l = Math.abs((long) y) + (e & 0xff) + 1L;
        while (l != 0L) {
            long t = g % l;
            g = l;
            l = t;
        }
        // Parsed as g ^ (b ^ (rotateLeft(e, 9) - a)).
        return g ^ (b ^ Integer.rotateLeft(e, 9) - a);
    }

    /**
     * Splits the first 64 characters into consecutive pieces and returns them as a list. The
     * pieces joined back together always give exactly those characters, and none is empty.
     */
    public List<String> splitWords(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 863402423;
        int c = bits ^ 0x337679b7;
        if (input == null) input = "";
        int lim = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            int ch = input.charAt(i);
            // Three passes. Each shifts by the low 5 bits of h, which the loop never changes, so
            // every pass uses the same distance.
            for (int c2 = 0; c2 < 3; c2++) {
                int shift = h & 0x1f;
                int t = c + (c >>> shift);
                c = t + ((h >>> shift) - ((seed | t) ^ t & 0x32f));
            }
            h = (h ^ state + h) - (c - state);
            // An arithmetic shift of state by the low 5 bits of the character, plus the lowest set
            // bit of the character xored with h.
            state = (state >> (ch & 0x1f)) + (Integer.lowestOneBit(ch) ^ h);
            sb.append((char) ch);
            // A piece ends after the current character whenever the low bit of the mixed value is
            // 0.
            if (((Integer.rotateLeft(h, 10) ^ state ^ c) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Maps each of the first 64 characters to a character from space to underscore, so the output
     * length equals the capped input length.
     */
    public String transformText(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 863402429;
        int e2 = bits ^ 0x337679bd;
        int k;
        if (input == null) input = "";
        k = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < k; i++) {
            int ch = input.charAt(i);
            int t = ((h | e2) ^ h & 0x2e9) - (state + h) * 253;
            int u = t + ((h | h) ^ h & 0x153 ^ t - h);
            int x0 = h - ((seed | h) ^ h & 0xc8);
            for (int y = 0; y < 3; y++) {
                // A signed test on byte-reversed seed xor x0 picks, for all three passes, whether
                // e2 or u changes. x0 and seed stay fixed inside the loop.
                if ((Integer.reverseBytes(seed) ^ x0) >= 9) {
                    e2 += x0 << (e2 & 0x1f) ^ e2 * e2;
                } else {
                    u += x0 - e2;
                }
            }
            // Shifting x0 by the low 5 bits of the character is the only place ch enters the mix.
            state = x0 ^ e2 ^ x0 << (ch & 0x1f) ^ u;
            h = x0 + ((Integer.reverse(x0) ^ x0) - (x0 ^ state));
            // Masking to 0..63 and adding 32 gives chars 32..95.
            char out = (char) (((Integer.rotateLeft(h, 9) + e2 ^ state) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Mixes the pair, picks one of four updates from the sum of the constant and k, and xors in
     * the gcd of two offsets built from |x|, |y| and the low bytes of b and f.
     */
    public long skewPair(int x, int y) {
        int h = x ^ y ^ seed;
        int rev = Integer.reverseBytes(h);
        int c = 863402598;
        int k = rev ^ 0x33767a66;
        int b = h + ((h + k) * 329 ^ ((k | h) ^ k & 0x92));
        switch (863402598 + k & 3) {
            case 0:
                // This reduces to c = x.
                c = 863402598 - (863402598 - x);
                break;
            case 1:
                b ^= b * 863402598;
                break;
            case 2:
                c = 0x33767a66 ^ (Integer.reverse(x) ^ b) - (k ^ k);
                break;
            default:
                // Only this case changes k, so k is the rev-based start value in every other case.
                k -= (k + k) * 665 + (b << 6);
        }
        int g = c + (Integer.reverse(x) ^ c ^ b + c);
        int f = (seed + b) * 583 - (g + b) * 813;
        long d = Math.abs((long) x) + (b & 0xff) + 1L;
        long l = Math.abs((long) y) + (f & 0xff) + 1L;
        while (l != 0L) {
            long t = d % l;
            d = l;
            l = t;
        }
        // Parsed as d ^ (b ^ rotateLeft(f, 22) ^ k), since all three operators are xor.
        return d ^ (b ^ Integer.rotateLeft(f, 22) ^ k);
    }

    /**
     * Creates a new ChecksumMixer on every call and passes its mixSingle result on as base, which
     * then seeds every later term.
     */
    public int mixWithDelegate(int value) {
        ChecksumMixer checksum = new ChecksumMixer();
        int base = checksum.mixSingle(value);
        int a = seed ^ base;
        int b = Integer.reverse(a) ^ 0x33767a4f;
        int c = a + ((b ^ a) + (863402575 + base) * 569);
        int f = 863402575 + (c * base - ((seed | 0x33767a4f) ^ 0x209));
        int n = 2;
        // Two passes. Each pass scales b by base and then folds c * b into c together with seed.
        do {
            b -= b * base;
            int w = c * b;
            c = c + seed + w;
        } while (--n > 0);
        int e = b + ((f ^ base) - (base + c) * 339);
        int g = Integer.rotateRight(f, f & 0x1f) ^ c;
        int d = e - Integer.rotateLeft(e, seed & 0x1f);
        for (int i = 0; i < 3; i++) {
            // For each of three passes, an arithmetic shift of g by the low 5 bits of d picks
            // whether g or f changes.
            if (g >> (d & 0x1f) != 30) {
                g += seed ^ d;
            } else {
                f += d - seed;
            }
        }
        // Parsed as g ^ (rotateLeft(f, 16) + d).
        return g ^ Integer.rotateLeft(f, 16) + d;
    }

    /**
     * Mixes the pair and xors in the gcd of two offsets built from |x|, |y| and the low bytes of w
     * and v.
     */
    public long blendPair(int x, int y) {
        int h = x ^ y ^ seed;
        int rev = Integer.reverseBytes(h);
        int acc = 863402465;
        int k = rev ^ 0x337679e1;
        Integer.rotateLeft(h, h & 0x1f);
        for (int i = 0; i < 2; i++) {
            acc += k - h ^ k + acc;
        }
        // acc - acc is zero, so t is k + seed * acc.
        int t = k - (acc - acc - seed * acc);
        int u = acc ^ (acc + acc) * 801;
        int v = u + (u + t ^ h + x);
        int w = h - (v - t) + (t + x) * 873;
        long a = Math.abs((long) x) + (w & 0xff) + 1L;
        long b = Math.abs((long) y) + (v & 0xff) + 1L;
        while (b != 0L) {
            long r = a % b;
            a = b;
            b = r;
        }
        // Parsed as a ^ (w ^ (rotateLeft(v, 25) + t)), with the int part sign-extended.
        return a ^ (w ^ Integer.rotateLeft(v, 25) + t);
    }

    /**
     * Returns up to 32 running totals that grow by addition. Each step's packed value has a mixed
     * word high and h unsigned low, and the total wraps on overflow.
     */
    public long[] accumulateRotated(int[] values) {
        int rev = Integer.reverse(seed);
        int h = 863402263;
        int k = rev ^ 0x33767917;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] r = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int[] parts = new int[2];
            int x = values[i];
            int t = h + (Integer.rotateRight(h, k & 0x1f) + (k + x) * 937);
            int u = k - t;
            parts[0] = Integer.lowestOneBit(seed) ^ k;
            parts[1] = seed + t;
            // Two passes, folding the lowest set bit of seed xored with k in first and then seed +
            // t.
            for (int p = 0; p < 2; p++) {
                t = (t ^ u) - (parts[p] + u) * 179;
            }
            int w = u - ((u + u) * 787 ^ u - t);
            h = t + ((k | w) ^ k & 0x28b ^ seed * t);
            int n = 4;
            // Four passes, in which k and w are updated one after the other.
            do {
                k += h + x - (w << (h & 0x1f));
                w -= k - h;
            } while (--n > 0);
            total += (long) (Integer.rotateLeft(h, 23) - k ^ w) << 32 ^ h & 0xffffffffL;
            r[i] = total;
        }
        return r;
    }

    /**
     * Returns the last index among the first 32 values whose mixed result equals target, or -1
     * when none matches or the input is null. The loop never breaks early, so if indexes 2 and 5
     * both match, the result is 5.
     */
    public int findMatchIndex(int[] values, int target) {
        int h = seed ^ target;
        int rev = Integer.reverseBytes(h);
        int acc = 863401991;
        int k = rev ^ 0x33767807;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            acc += k ^ h;
            k = ((h | h) ^ h & 0x5a) + (acc - v);
            int n = 4;
            do {
                // The test is against acc, which this loop changes, so the branch taken can differ
                // from one of the four passes to the next.
                if (h - seed != acc) {
                    acc ^= h ^ v ^ ((k | k) ^ k & 0x147);
                } else {
                    int shift = k & 0x1f;
                    acc ^= (acc >>> shift) + (k << shift);
                }
            } while (--n > 0);
            for (int p = 0; p < 2; p++) {
                k += (h + v) * 971;
                // Because & binds tighter than ^, this is (h & 0x1ae) ^ (h | acc).
                h = h & 0x1ae ^ (h | acc);
            }
            if ((Integer.rotateLeft(acc, 31) - k ^ h) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Folds up to 32 longs into one packed long, turning each one into an int by xoring its high
     * and low halves.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 863402505;
        int k = bits ^ 0x33767a09;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            switch ((state ^ state) & 3) {
                case 0:
                    state -= (state + k) * 851;
                    break;
                case 1:
                    h ^= folded * state;
                    break;
                default: {
                    int w = k ^ h;
                    state -= w - w;
                }
            }
            int u = k - (Integer.reverse(k) ^ state);
            int dbl = h + h;
            int w = u + dbl;
            int shift = state & 0x1f;
            int r = 0;
            while (r < 3) {
                r++;
                w = dbl;
            }
            // The middle term is w with the bits of 0x360 cleared, since w | w is w.
            k = w - (((w | w) ^ w & 0x360) + (w >> shift));
        }
        return (long) (Integer.rotateLeft(h, 13) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes the pair in two passes, and each pass updates either h or acc based on a signed
     * rotation test. It then xors in the gcd of two offsets built from |x|, |y| and the low bytes
     * of h and u.
     */
    public long twistPair(int x, int y) {
        int h = x ^ y ^ seed;
        int acc = Integer.bitCount(h) ^ 0x33767aec;
        int t = 863402732 - acc - (acc ^ acc);
        for (int i = 0; i < 2; i++) {
            // acc is rotated by its own low 5 bits, and the result is compared with t as a signed
            // int.
            if (Integer.rotateLeft(acc, acc & 0x1f) < t) {
                h = Integer.rotateRight(h, x & 0x1f) ^ (acc ^ h);
            } else {
                acc += t * h - (h ^ acc);
            }
        }
        int u = t - (acc - seed);
        long a = Math.abs((long) x) + (h & 0xff) + 1L;
        long b = Math.abs((long) y) + (u & 0xff) + 1L;
        while (b != 0L) {
            long r = a % b;
            a = b;
            b = r;
        }
        // All three operators are xor, so the int part is sign-extended and xored into the gcd.
        return a ^ (h ^ Integer.rotateLeft(u, 31) ^ acc);
    }

    /**
     * Folds up to 32 longs, taken from the 32nd back to the first, into one packed long.
     */
    public long foldLongsReversed(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 863402500;
        int k = bits ^ 0x33767a04;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int i = 0; i < count; i++) {
            // Reads index count - 1 - i, so only the first 32 values are ever used, even when the
            // array is longer.
            long v = values[count - 1 - i];
            state ^= state - state;
            h = Integer.rotateRight(state, h & 0x1f) - (seed + state) * 277;
            // Each long is folded to an int by xoring its halves, and the result is scaled into k
            // along with a rotation of h.
            k += ((int) (v ^ v >>> 32) + k) * 79 ^ Integer.rotateLeft(h, state & 0x1f);
            Integer.rotateRight(state, k & 0x1f);
            Integer.reverse(h);
            for (int p = 0; p < 4; p++) {
                // Because & binds tighter than ^, each of the four passes sets h to (seed | h) ^
                // (h & 0x114).
                h ^= (seed | h) ^ h & 0x114;
            }
        }
        // Packed with the mixed word high and h unsigned low. When the input is empty or null,
        // state is seed, k is the bit count of seed xored with the constant, and h is its start
        // constant.
        return (long) (Integer.rotateLeft(h, 8) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }
}
