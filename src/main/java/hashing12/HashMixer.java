/*
 * Turns ints, longs, bytes, doubles, strings, string maps and int grids into deterministic hashes,
 * derived arrays, bucket maps, split token lists and counted key maps. Each public method is
 * self-contained: it starts a few local int registers from seed and fixed constants, threads them
 * through one pass over the input, and builds its output from the final or running register
 * values. No method assigns seed, so repeated calls with the same arguments and seed give the same
 * result, except that mixInt also depends on HashMixer6.mixIntSix. Null inputs act as empty. Grids
 * are cut to 16 by 16, arrays to 32 elements, strings to 64 characters and generated lists to 64
 * entries.
 */
package hashing12;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash48.HashMixer6;

/**
 * The only instance state is salt and seed, and both are set before any method can run.
 */
public final class HashMixer {
    /**
     * Being final, salt is fixed when the constructor runs and keeps that value for the life of
     * the instance.
     */
    public final long salt;
    /**
     * Every method reads this value, many of them several times inside their loops, so assigning a
     * new seed changes the output of every method from the next call on.
     */
    public int seed = 685373;

    /**
     * Only salt is set here; seed keeps its field initializer, so any two freshly built instances
     * return identical results for identical arguments.
     */
    public HashMixer() {
        salt = 718465940L;
    }

    /**
     * Walks at most 16 rows and 16 columns, threading a, b and h through every cell, so each cell
     * affects all later ones. A null grid or null row adds nothing, and a null grid returns the
     * packed value of the starting registers.
     */
    public long digestGrid(int[][] grid) {
        int h = seed;
        int a = 718466682;
        int b = Integer.bitCount(h) ^ 0x2AD2EE7A;
        // The row cap and the per-row column cap together bound the work at 256 cells, whatever
        // the size of the grid.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] col = grid[r];
            if (col == null) {
                continue;
            }
            // Each row is capped on its own, so jagged grids are allowed and a short row ends
            // early without touching its neighbours.
            int cols = Math.min(col.length, 16);
            for (int c = 0; c < cols; c++) {
                // each row is read back to front
                int v = grid[r][cols - 1 - c];
                // Multiplication binds tighter than XOR, so this is h ^ ((seed + a) * 641), with
                // int overflow wrapping silently.
                int mix = h ^ (seed + a) * 641;
                int shift = v & 31;
                // This reads (a >> shift) != v. The shift is the low five bits of the cell, and
                // only when the shifted a equals the cell does the else branch fold v into mix.
                if (a >> shift != v) {
                    a = (a + ((a ^ v) + Integer.rotateLeft(a, b & 31))) * b;
                } else {
                    mix ^= (mix + a) * 245 + mix * v;
                }
                b -= Integer.rotateRight(b, shift);
                // Addition binds tighter than the mask, so the selector is (b + mix) & 3, a value
                // in 0..3 that picks which register the step changes.
                switch (b + mix & 3) {
                    case 0:
                        b = Integer.highestOneBit(seed) ^ b;
                        break;
                    case 1:
                        break;
                    case 2:
                        a -= Integer.rotateLeft(b, mix & 31);
                        break;
                    case 3:
                        b = mix + v;
                        break;
                    default:
                        b += a - a;
                        break;
                }
                h = b ^ b;
            }
        }
        // The high 32 bits hold rotateLeft(a, 15) + b ^ h and the low 32 bits hold a, masked so
        // its sign does not spread. For example, a high part of 1 and a = -1 give
        // 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(a, 15) + b ^ h) << 32 ^ a & 0xFFFFFFFFL;
    }

    /**
     * Maps a bucket number in 0..14 to the mixed values v ^ b of the elements that landed there.
     * It does not store the original elements. Buckets appear in the order they were first hit.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] data) {
        int h = seed;
        int a = 718466750;
        int b = Integer.reverseBytes(h) ^ 0x2AD2EEBE;
        // Elements past index 31 are never read, so inputs longer than 32 elements give the same
        // buckets as their first 32.
        int count = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            int v = data[i];
            for (int j = 0; j < 3; j++) {
                b ^= b - b;
                h += (a | b) ^ a & 0x33E ^ (h + a) * 151;
            }
            int mix = h + (a + seed) * 957;
            int mix1 = Integer.rotateLeft(mix, mix & 31);
            int mix2 = Integer.rotateLeft(mix, seed & 31);
            int current = seed;
            a = mix2 ^ ((mix | current) ^ mix & 0x332);
            int t2 = mix1 & 0x109 ^ (mix1 | v);
            h = mix + mix - (t2 - current);
            b = t2 ^ (h * v ^ Integer.rotateLeft(h, v & 31));
            // Clearing the sign bit before the remainder keeps the index non-negative. For
            // example, a mixed value of -1 becomes 2147483647, and 2147483647 % 15 = 7.
            int index = ((Integer.rotateLeft(a, 25) + b ^ h) & 0x7FFFFFFF) % 15;
            // The list for a bucket is made only on its first hit, so the map holds no empty
            // lists.
            List<Integer> list = buckets.get(index);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(index, list);
            }
            // The stored value depends on b after this element's mixing, so the same input value
            // can be stored differently depending on what came before it.
            list.add(v ^ b);
        }
        return buckets;
    }

    /**
     * Emits exactly one character for each of the first 64 input characters, so the output length
     * is min(input length, 64). Null input gives an empty string.
     */
    public String scrambleText(String input) {
        int h = seed;
        int a = 718466511;
        int b = Integer.reverseBytes(h) ^ 0x2AD2EDCF;
        int c = 0;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        while (c < len) {
            char ch = s.charAt(c);
            // Two rounds, with d equal to 2 and then 1. The comparison against d picks which
            // update b gets in each round.
            for (int d = 2; d > 0; d--) {
                if ((b ^ seed) >= d) {
                    b -= (b + b) * 765;
                } else {
                    b += (seed + b) * 845 ^ ((h | h) ^ h & 0x1C2);
                }
            }
            a += (Integer.bitCount(h) ^ a) - (h - h);
            // The low five bits of the character set the shift of h, so characters that differ
            // only above bit 4 differ here only through the other terms.
            h -= b + h - (h >> (ch & 31));
            // The mask applies to the whole XOR, giving a selector in 0..3. Values 2 and 3 both
            // take the default branch.
            switch (((ch | h) ^ h & 0xF) & 3) {
                case 0:
                    b -= seed + h;
                    break;
                case 1:
                    a -= seed ^ h;
                    break;
                default:
                    h ^= (h + b) * 641;
                    break;
            }
            // b is multiplied again after the switch, so the next character starts from a b that
            // depends on this one.
            b = (b + h) * 781;
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(a, 8) ^ h ^ b) & 63) + 32));
            c++;
        }
        return sb.toString();
    }

    /**
     * Starts from HashMixer6.mixIntSix(v), made on a new instance each call, and uses that value k
     * both in the start of h and in acc. The result follows only from v, seed and that helper.
     */
    public int mixInt(int v) {
        int k = new HashMixer6().mixIntSix(v);
        int h = seed ^ k;
        int b = 718466692;
        int x2 = Integer.reverseBytes(h) ^ 0x2AD2EE84;
        int acc = x2 + ((718466692 + k) * 575 + (x2 - k));
        // acc is not changed inside this loop; each of the four rounds moves either h or b,
        // depending on a comparison that uses the current h and b.
        for (int i = 0; i < 4; i++) {
            if ((b + acc) * 129 < h) {
                h ^= Integer.rotateRight(b, acc & 31);
            } else {
                b += (acc + h) * 41;
            }
        }
        int y0 = acc * k;
        int y1 = (acc | h) ^ acc & 0x152;
        int y2 = acc | acc;
        int result;
        // Which formula builds result is decided by comparing a masked acc with k as signed ints.
        if ((acc & 0x47 ^ y2) <= k) {
            int y3 = h - ((y1 ^ h) + y0);
            result = y3 ^ seed * y3 + k * y3;
        } else {
            result = (acc & 0x3E1 ^ y2) + h;
        }
        // Subtraction binds tighter than XOR, so the return is result ^ (rotateLeft(y1, 4) - acc).
        return result ^ Integer.rotateLeft(y1, 4) - acc;
    }

    /**
     * Combines seedValue with seed, then mixes the first 64 characters starting from the 64th and
     * working back to the first. Empty input skips the loop and returns a value built only from
     * the starting registers.
     */
    public int mixStringSeed(String input, int seedValue) {
        int h = seedValue ^ seed;
        int b0 = 718466594;
        int c0 = Integer.reverse(h) ^ 0x2AD2EE22;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        int i = 0;
        while (i < len) {
            // A new three-element array each character holds the shift sources for the c0 loop
            // below.
            int[] t = new int[3];
            // Indexing from len - 1 reads the capped prefix backwards; characters beyond position
            // 63 are never read.
            char d = s.charAt(len - 1 - i);
            int j = b0 - (Integer.bitCount(h) ^ h);
            int k = j + ((h | j) ^ h & 0xEE);
            t[0] = (h + h) * 311;
            t[1] = Integer.rotateLeft(h, seed & 31);
            t[2] = (k + d) * 693;
            // Each of the three rounds adds c0 shifted both arithmetically by seed and logically
            // by one t entry.
            for (int t3 = 0; t3 < 3; t3++) {
                c0 += c0 >> (seed & 31) ^ c0 >>> (t[t3] & 31);
            }
            b0 = k - (Integer.rotateLeft(h, d & 31) + (k - d));
            // Four rounds update c0 and b0 in turn, each reading the other's latest value.
            for (int q = 0; q < 4; q++) {
                c0 ^= h + c0 - (seed + b0);
                b0 ^= b0 - c0;
            }
            i++;
        }
        // Packs the state into one int as (rotateLeft(b0, 20) - c0) ^ h.
        return Integer.rotateLeft(b0, 20) - c0 ^ h;
    }

    /**
     * Visits cells in row-major order from the left, unlike digestGrid, which reads each row from
     * right to left. The caps and null handling are the same as there.
     */
    public long foldGrid(int[][] grid) {
        int h = seed;
        int a = 718466886;
        int b = Integer.reverse(h) ^ 0x2AD2EF46;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] col = grid[r];
            if (col == null) {
                continue;
            }
            int cols = Math.min(col.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                // Shifts bind tighter than XOR, so this is a ^ (b >> (a & 31)).
                int t0 = a ^ b >> (a & 31);
                int t1 = h | t0;
                b += ((v | b) ^ b & 0x38B) + (h & 0x1F9 ^ t1);
                // Each of the four rounds recomputes b from h and t0, which stay fixed in the
                // loop, and from a shift of the previous b.
                for (int j = 0; j < 4; j++) {
                    int k = b >>> (seed & 31);
                    b = (h + t0) * 841 + (k & 0x2AA ^ (k | h));
                }
                a = t1 ^ t0 & 0x93;
                for (int j = 0; j < 3; j++) {
                    h = h ^ b + b ^ a + a;
                }
            }
        }
        // Packs rotateLeft(a, 27) + b ^ h into the high word and a into the low word.
        return (long) (Integer.rotateLeft(a, 27) + b ^ h) << 32 ^ a & 0xFFFFFFFFL;
    }

    /**
     * Reads the first 32 elements from last to first, so reversing the input usually changes the
     * result.
     */
    public long foldLongs(long[] input) {
        int h = seed;
        int a = 718466198;
        int b0 = Integer.bitCount(h) ^ 0x2AD2EC96;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int i = 0;
        while (i < n) {
            long v = input[n - i - 1];
            for (int it = 0; it < 3; it++) {
                b0 += seed + b0;
            }
            // Folds a long into an int by XORing its two halves. For example, 0x0000000100000002
            // becomes 1 ^ 2 = 3.
            b0 ^= Integer.rotateRight((int) (v ^ v >>> 32), seed & 31);
            int t0 = b0 - (a >> (b0 & 31));
            b0 = t0 + (Integer.reverse(t0) ^ a);
            a ^= h ^ b0 ^ b0 << (seed & 31);
            h -= a ^ a;
            i++;
        }
        // Same packing as the other long digests, with rotateLeft(a, 5) - b0 ^ h in the high word.
        return (long) (Integer.rotateLeft(a, 5) - b0 ^ h) << 32 ^ a & 0xFFFFFFFFL;
    }

    /**
     * Returns one int per input element, up to 32, in input order. Because h, a and b carry over,
     * out[i] depends on every element up to i.
     */
    public int[] permuteInts(int[] in) {
        int h = seed;
        int a = 718466732;
        int b = Integer.reverseBytes(h) ^ 0x2AD2EEAC;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int v = in[i];
            // The selector is (h ^ h) & 3, and the switch uses it to pick the first register
            // update for the element.
            switch ((h ^ h) & 3) {
                case 0:
                    h -= a >>> (seed & 31) ^ Integer.rotateRight(a, b & 31);
                    break;
                case 1:
                    b -= (seed | h) ^ h & 0x150 ^ (h ^ seed);
                    break;
                case 2:
                    a -= Integer.rotateRight(b, seed & 31) + (b + h) * 229;
                    break;
                case 3:
                    h += Integer.lowestOneBit(a) ^ h;
                    break;
                default:
                    a ^= a * b;
                    break;
            }
            // Two rounds, with j equal to 2 and then 1. The else branch mixes j into h.
            for (int j = 2; j > 0; j--) {
                if (((a | b) ^ a & 0x4E) > h) {
                    h += b ^ b;
                } else {
                    h ^= h + j ^ a * b;
                }
            }
            int mix = a + (Integer.rotateLeft(h, h & 31) + (a + h));
            b -= v * mix;
            h += mix ^ b;
            a = seed + h ^ h >>> (h & 31);
            // Each output is built from the registers after this element's mixing, not from v
            // directly.
            out[i] = Integer.rotateLeft(a, 4) ^ h ^ b;
            i++;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into pieces whose ends are chosen by the running hash. Joined
     * in order, the pieces give back that prefix exactly. Null or empty input returns an empty
     * list.
     */
    public List<String> splitWords(String input) {
        int h = seed;
        int x = Integer.reverseBytes(h) ^ 0x2AD2ED91;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < len) {
            char ch = s.charAt(i);
            int t0 = h - (h + 718466449);
            int t1 = t0 - (seed + 718466449 + Integer.rotateRight(t0, x & 31));
            int t3 = x + (718466449 << (seed & 31));
            // Shifts bind tighter than XOR, and subtraction tighter than both, so the character
            // enters twice: as a shift amount and as a subtrahend of t3.
            h = t1 + (718466449 >> (ch & 31) ^ t3 - ch);
            // Three rounds, each picking its update to t3 by comparing h with its bit-reversed
            // XOR.
            for (int k = 0; k < 3; k++) {
                if ((Integer.reverse(h) ^ h) < h) {
                    t3 += (t3 >> 17) + 718466433;
                } else {
                    t3 -= 718466193 + (Integer.lowestOneBit(h) ^ 0x2AD2ED91);
                }
            }
            x = t3 - (718466449 >>> (h & 31) ^ (t3 + h) * 631);
            sb.append(ch);
            // A piece ends when bits 0 and 2 of the mix are both clear. The check runs after the
            // character is appended, so the character closes its piece.
            if (((Integer.rotateLeft(718466449, 23) ^ h ^ x) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
            i++;
        }
        // Characters after the last split form the final piece. It is added only if non-empty, so
        // no piece in the list is ever empty.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Scans the first 32 elements, mixing each into h and b, and records a position when the
     * derived value equals the needle. It returns -1 when no position matches. The needle also
     * seeds h, so it affects both the mixing and the test.
     */
    public int indexOfHash(int[] haystack, int needle) {
        int h = seed ^ needle;
        int b = Integer.reverseBytes(h) ^ 0x2AD2EE18;
        // Positions past index 31 are never examined, so a match there cannot be reported.
        int n = haystack == null ? 0 : Math.min(haystack.length, 32);
        int index = -1;
        for (int i = 0; i < n; i++) {
            int v = haystack[i];
            h ^= 718466584 - b ^ h - v;
            int current = seed;
            // Shifts bind tighter than the mask, giving (b >> (seed & 31)) & 3. Values 2 and 3
            // fall to the default branch.
            switch (b >> (current & 31) & 3) {
                case 0:
                    h ^= (h + v) * 201 - ((b | h) ^ b & 0x384);
                    break;
                case 1:
                    b ^= (718466584 << (v & 31)) - (718466584 - current);
                    break;
                default:
                    b += b ^ b;
                    break;
            }
            int mix = b ^ h + b;
            // b takes in the bit-reversed element and h before the match test, so equal elements
            // at different positions usually give different test values.
            b = mix + (Integer.reverse(v) ^ mix ^ (718466584 + h) * 945);
            // the last matching position wins
            if ((Integer.rotateLeft(718466584, 5) + b ^ h) == needle) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Produces one byte per input byte, up to 32, from state seeded by key ^ seed. Changing key or
     * seed changes every byte.
     */
    public byte[] xorBytes(byte[] input, int key) {
        int h0 = key ^ seed;
        int b = 718466908;
        int a = Integer.bitCount(h0) ^ 0x2AD2EF5C;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        int i = 0;
        while (i < n) {
            // The byte is signed, so v lies in -128..127 when compared and multiplied below.
            byte v = input[i];
            a ^= h0 >>> (seed & 31);
            int t = b ^ h0 + h0 - (h0 >> (h0 & 31));
            // The masked expression is compared as a signed int with the signed byte value, which
            // picks one of two updates for t and h0.
            if (((a | t) ^ a & 0x3CE) > v) {
                t -= t + t - v * t;
                h0 += h0 - t;
            } else {
                h0 -= Integer.highestOneBit(a) ^ h0 ^ a - t;
            }
            b = t - (a >>> (seed & 31));
            // The cast keeps only the low eight bits of rotateLeft(b, 18) ^ h0 ^ a.
            out[i] = (byte) (Integer.rotateLeft(b, 18) ^ h0 ^ a);
            i++;
        }
        return out;
    }

    /**
     * Reads the first 32 longs from last to first, folds each to an int and mixes it into a, b0
     * and h. The result packs the final registers into a long.
     */
    public long mixLongs(long[] input) {
        int h = seed;
        int a = 718466902;
        int b0 = Integer.reverseBytes(h) ^ 0x2AD2EF56;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int i = 0;
        while (i < n) {
            long v = input[n - i - 1];
            // Same half-folding as foldLongs: a long whose two halves are equal folds to zero.
            int x = (int) (v ^ v >>> 32);
            b0 ^= ((h | b0) ^ h & 0x1E6) - (h + seed) * 537;
            // The folded value's low five bits serve as the shift for the comparison below and for
            // the rotate of b0 at the end of the step.
            int shift = x & 31;
            int t0;
            if (a << shift < h) {
                t0 = a + (b0 >> (a & 31));
                b0 -= h - seed;
            } else {
                t0 = a ^ Integer.rotateLeft(a, b0 & 31);
            }
            a = t0 ^ t0 - x;
            // Two squaring rounds on a, which wrap on overflow as all int arithmetic here does.
            for (int j = 0; j < 2; j++) {
                a -= a * a ^ (h ^ a);
            }
            h ^= Integer.rotateRight(b0, shift) ^ h >> shift;
            i++;
        }
        // High word rotateLeft(a, 24) + b0 ^ h, low word a.
        return (long) (Integer.rotateLeft(a, 24) + b0 ^ h) << 32 ^ a & 0xFFFFFFFFL;
    }

    /**
     * Returns min(64, max(0, count)) packed longs. count also seeds h, so the first entries for
     * two different counts need not match.
     */
    public List<Long> generateLongs(int count) {
        int h = seed ^ count;
        int a0 = 718465960;
        int b0 = Integer.reverse(h) ^ 0x2AD2EBA8;
        List<Long> out = new ArrayList<Long>();
        // The clamp means -5 gives an empty list and 100 gives 64 entries.
        int count0 = Math.min(64, Math.max(0, count));
        int i = 0;
        while (i < count0) {
            // The low five bits of a0 are taken once per entry and used both to rotate b0 and to
            // shift tmp.
            int k = a0 & 31;
            int mix = h - (Integer.rotateLeft(b0, k) ^ a0 - seed);
            for (int j = 0; j < 2; j++) {
                if (b0 + mix > mix) {
                    mix = ((b0 | b0) ^ b0 & 0x385) + (a0 >> (i & 31));
                } else {
                    b0 ^= seed + a0 + (a0 ^ mix);
                }
            }
            int tmp = mix - (((a0 | mix) ^ a0 & 0x1D1) - b0 * seed);
            b0 = (a0 + a0) * 117;
            h = tmp ^ tmp >> k;
            int u = 0;
            // Three rounds, each updating either b0 or a0 depending on whether a0 + b0 differs
            // from b0.
            while (u < 3) {
                if (a0 + b0 != b0) {
                    b0 = (a0 + a0) * 357;
                } else {
                    a0 ^= ((seed | a0) ^ a0 & 3) - (Integer.bitCount(b0) ^ b0);
                }
                u++;
            }
            a0 -= h << (b0 & 31);
            // Each entry packs rotateLeft(a0, 29) + b0 ^ h over a0's low 32 bits.
            out.add((long) (Integer.rotateLeft(a0, 29) + b0 ^ h) << 32 ^ a0 & 0xFFFFFFFFL);
            i++;
        }
        return out;
    }

    /**
     * Fills 15 counters by reading the first 64 characters from last to first. Each character adds
     * 1 to 4 to one counter, so the counters sum to between len and 4 * len.
     */
    public int[] histogramBuckets(String input) {
        int h = seed;
        int a = 718466208;
        int c = Integer.reverseBytes(h) ^ 0x2AD2ECA0;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        int i = 0;
        while (i < len) {
            char ch = s.charAt(len - 1 - i);
            // Multiplication binds tighter than the mask, so the selector is ((a + a) * 201) & 3.
            // Values 2 and 3 take the default branch, which mixes the character into c.
            switch ((a + a) * 201 & 3) {
                case 0:
                    a = (a & 0x1F7 ^ (a | c)) + (Integer.reverseBytes(h) ^ c);
                    break;
                case 1:
                    a -= Integer.rotateRight(c, h & 31);
                    break;
                default:
                    c = ((h | ch) ^ h & 0x18C) - (c >> (ch & 31));
                    break;
            }
            int t0 = c ^ (Integer.lowestOneBit(ch) ^ a);
            int t1 = (t0 + t0) * 143 - (h + h);
            int t2 = t1 - (t1 + t1 + (seed + a) * 829);
            int fold = h ^ Integer.highestOneBit(h);
            h = fold + ((fold | fold) ^ fold & 0x1D0);
            c = t2 + (Integer.reverse(t2) ^ t2);
            // The sign bit is cleared before the remainder, so the index always falls in 0..14.
            int index = ((Integer.rotateLeft(a, 26) + c ^ h) & 0x7FFFFFFF) % 15;
            // The amount added is (c & 3) + 1. For example, c ending in binary 10 adds 3.
            buckets[index] += (c & 3) + 1;
            i++;
        }
        return buckets;
    }

    /**
     * Maps each of the first 64 characters, read forwards, to one character in 32..95. The output
     * length equals the capped input length, and null input gives an empty string.
     */
    public String encodeChars(String input) {
        int h = seed;
        int a = 718466441;
        int c = Integer.reverseBytes(h) ^ 0x2AD2ED89;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < len) {
            char ch = s.charAt(i);
            int t0 = h - (h >> (c & 31) ^ a - seed);
            int t1 = a ^ Integer.rotateRight(t0, seed & 31);
            // The character enters c here through t1 - ch, before the switch chooses its extra
            // step.
            c += (t1 + t0) * 693 ^ t1 - ch;
            // The selector is ((c + t0) * 983) & 3, so one of the four numbered cases runs.
            switch ((c + t0) * 983 & 3) {
                case 0:
                    c ^= c >> (seed & 31);
                    break;
                case 1:
                    t1 = t1 >>> (t1 & 31) ^ (seed ^ c);
                    break;
                case 2:
                    t0 ^= ((t1 | ch) ^ t1 & 0x11C) - (t1 >> (ch & 31));
                    break;
                case 3:
                    t0 ^= Integer.rotateLeft(t0, t0 & 31) - (c >>> (c & 31));
                    break;
                default:
                    t1 += t1 ^ c ^ Integer.rotateRight(c, ch & 31);
                    break;
            }
            h = t0 + (c - seed);
            a = t1 ^ ch * c + (Integer.lowestOneBit(seed) ^ t1);
            // The low six bits plus 32 pick the output character. For example, 0 gives a space and
            // 33 gives 'A'.
            sb.append((char) (((Integer.rotateLeft(a, 23) ^ h ^ c) & 63) + 32));
            i++;
        }
        return sb.toString();
    }

    /**
     * Emits one int per input element, up to 32, in order. Each output depends on that element and
     * on all earlier ones through a, b and h.
     */
    public int[] mixInts(int[] input) {
        int h = seed;
        int a = 718466525;
        int b = Integer.bitCount(h) ^ 0x2AD2EDDD;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int v = input[i];
            // v's low five bits set a logical shift of b, so the element affects a before the
            // branch.
            a = (a ^ (Integer.reverseBytes(h) ^ h)) + (b >>> (v & 31));
            // The comparison is signed, even though a is first shifted logically by seed's low
            // five bits.
            if (a >>> (seed & 31) <= v) {
                int t0 = Integer.highestOneBit(v) ^ b;
                int t1 = b + (t0 - (h + seed) * 259);
                b = t1 ^ seed + t1;
            } else {
                a -= seed;
            }
            b = Integer.lowestOneBit(b) ^ a;
            // Three rounds alternate updates to h and b, each round reading the other's new value.
            for (int k = 0; k < 3; k++) {
                h ^= a + b + (a - h);
                b -= Integer.rotateRight(b, h & 31);
            }
            // h is rebuilt from a alone at the end of each element, so the next element starts
            // with h tied to this a.
            h = Integer.rotateLeft(a, seed & 31);
            out[i] = Integer.rotateLeft(a, 5) ^ h ^ b;
            i++;
        }
        return out;
    }

    /**
     * Mixes the first 64 characters in order, with the start state from seedValue ^ seed. Empty
     * input returns a value built only from the starting registers.
     */
    public int hashStringWithSeed(String input, int seedValue) {
        int h0 = seedValue ^ seed;
        int b = 718465953;
        int c = Integer.reverse(h0) ^ 0x2AD2EBA1;
        String t = input == null ? "" : input;
        int len = Math.min(t.length(), 64);
        int i = 0;
        while (i < len) {
            char ch = t.charAt(i);
            // A new two-element array each character holds the two shift sources for the g0 loop.
            int[] rot = new int[2];
            h0 ^= c + ch;
            b ^= ch;
            int e0 = c ^ Integer.rotateRight(c, seed & 31);
            int b0 = (seed | b) ^ b & 0x34D;
            int c0 = h0 + b;
            rot[0] = c0 * 67;
            rot[1] = Integer.reverseBytes(b) ^ h0;
            int g0 = e0 + (b0 - c0 * 993);
            for (int j = 0; j < 2; j++) {
                int r = rot[j];
                g0 -= (b << (r & 31)) + Integer.rotateLeft(h0, r & 31);
            }
            // Four rounds, with j from 4 down to 1. j enters b through the (g0 | j) term, so each
            // round changes b differently.
            for (int j = 4; j > 0; j--) {
                h0 ^= (g0 ^ b) + (g0 - seed);
                b ^= (g0 | j) ^ g0 & 0x1B2;
            }
            c = Integer.lowestOneBit(g0) ^ g0 ^ g0;
            i++;
        }
        // Final value (rotateLeft(b, 30) + c) ^ h0.
        return Integer.rotateLeft(b, 30) + c ^ h0;
    }

    /**
     * Mixes the first 64 characters in order into h0, c and b0, starting from seedValue ^ seed.
     */
    public int hashStringSeed(String in, int seedValue) {
        int h0 = seedValue ^ seed;
        int c = 718466431;
        int b0 = Integer.reverseBytes(h0) ^ 0x2AD2ED7F;
        int i = 0;
        String t = in == null ? "" : in;
        int len = Math.min(t.length(), 64);
        while (i < len) {
            char ch = t.charAt(i);
            int k = c ^ b0;
            int j = h0 - (((b0 | k) ^ b0 & 0x362) - (k ^ k));
            c = k - (j * k ^ ((j | j) ^ j & 0x205));
            switch (c - c & 3) {
                case 0:
                    j += j << (seed & 31);
                    break;
                case 1:
                    b0 = (Integer.bitCount(c) ^ j) - (b0 + j) * 47;
                    break;
                case 2:
                    b0 += c + j - (Integer.bitCount(c) ^ b0);
                    break;
                case 3:
                    j -= b0 - seed + Integer.rotateLeft(b0, c & 31);
                    break;
                default:
                    b0 -= (c ^ ch) + (b0 - c);
                    break;
            }
            // The character enters h0 through (ch + b0) * 899, so each character affects the next
            // step's k and j.
            h0 = j + ((ch + b0) * 899 ^ j >>> (b0 & 31));
            i++;
        }
        // Returns (rotateLeft(c, 26) + b0) ^ h0.
        return Integer.rotateLeft(c, 26) + b0 ^ h0;
    }

    /**
     * Splits the first 64 characters, read forwards, into pieces ending where the running mix has
     * its two low bits clear. The pieces joined in order give back that prefix.
     */
    public List<String> splitTokens(String input) {
        int h = seed;
        int a = 718466523;
        int b = Integer.reverse(h) ^ 0x2AD2EDDB;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        while (i < len) {
            char ch = s.charAt(i);
            int t = b + (h + ch);
            h = t * a;
            int t0 = h + h;
            b = t + t0 * 707;
            // Two rounds, each either rotating b by the character's low five bits or folding b and
            // h into a. The choice depends on whether b + a is less than b as signed ints.
            for (int k = 0; k < 2; k++) {
                if (b + a < b) {
                    b = Integer.rotateLeft(b, ch & 31) - t0;
                } else {
                    a -= (Integer.reverseBytes(b) ^ a) - (seed + h) * 917;
                }
            }
            cur.append(ch);
            int end = Integer.rotateLeft(a, 25) + b ^ h;
            // A piece ends after the current character when the low two bits of end are zero.
            if ((end & 3) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
            i++;
        }
        // Characters after the last split form the last piece. An empty buffer is not added, so no
        // piece in the list is empty.
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        return tokens;
    }

    /**
     * Computes one mixed int for each input element, up to 32, then sorts those values. The input
     * array is left untouched and the output is not the input sorted.
     */
    public int[] sortIntsAscending(int[] in, boolean reverse) {
        int h0 = seed;
        int b = 0x2AD2EE36 ^ Integer.reverse(h0);
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int v = in[i];
            int t = b - b;
            // Four rounds rebuild t from h0 and b alone, so t at this point does not depend on v.
            for (int j = 0; j < 4; j++) {
                int t0 = t - ((t | h0) ^ t & 0x193);
                t = t0 - (((b | t0) ^ b & 0x2F5) - Integer.rotateLeft(t0, b & 31));
            }
            b += t >>> (seed & 31);
            h0 += Integer.highestOneBit(v) ^ t ^ h0 >> (h0 & 31);
            // v enters out[i] only through highestOneBit(v) in h0 on the line above.
            out[i] = Integer.rotateLeft(t + b - (Integer.reverse(h0) ^ t) ^ t, 4) - b ^ h0;
            i++;
        }
        // insertion sort, descending when reverse is set
        for (int ii = 1; ii < n; ii++) {
            // Insertion sort: key is moved left past larger values, or past smaller ones when
            // reverse is set. For example, [3, 1, 2] becomes [1, 2, 3], or [3, 2, 1] with reverse.
            int key = out[ii];
            int jj = ii - 1;
            while (jj >= 0 && (reverse ? out[jj] < key : out[jj] > key)) {
                out[jj + 1] = out[jj];
                jj--;
            }
            out[jj + 1] = key;
        }
        return out;
    }

    /**
     * Walks up to 16 by 16 cells in row-major order, with null rows skipped, mixing each cell into
     * b and sometimes h.
     */
    public long digestGridWide(int[][] grid) {
        int h = seed;
        int b = Integer.bitCount(h) ^ 0x2AD2ED09;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = grid[r][c];
                int t = b + (seed ^ b);
                int z = t ^ (t + t ^ h - t);
                int a;
                // Only a cell equal to the XOR of a bit-reversed constant and z takes the branch
                // that rewrites h.
                if ((Integer.reverse(718466313) ^ z) == val) {
                    a = z + ((h ^ seed) + (h >> (seed & 31)));
                    h = 718466313 - a;
                } else {
                    a = (h | h) ^ h & 0x2FA;
                }
                // The cell enters as a shift amount for h and through its bit count. Shifts bind
                // tighter than XOR here.
                int k0 = a ^ (h << (val & 31) ^ seed * a) ^ (Integer.bitCount(val) ^ 0x2AD2ED09);
                b = k0 + (k0 + k0) * 525;
            }
        }
        return (long) (Integer.rotateLeft(718466313, 13) + b ^ h) << 32 ^ 718466313 & 0xFFFFFFFFL;
    }

    /**
     * Copies every entry, with no size cap, into a new map keyed by prefix + key + a hex tag. Keys
     * and values pass through String.valueOf, so null becomes "null". A null map returns an empty
     * map and a null prefix acts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int h = seed;
        int d = 718465995;
        int c = Integer.reverse(h) ^ 0x2AD2EBCB;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int mix = c ^ (h ^ h);
            // d takes in both its old value and h on every entry, so each tag depends on how many
            // entries came before it.
            d = d + (d + h + d * h) + (Integer.rotateLeft(mix, seed & 31) ^ ((h | h) ^ h & 0x10C));
            h ^= mix >> (h & 31);
            // mix shifted logically by d's low five bits is compared as a signed int with 15,
            // which picks one of two ways to update c.
            if (mix >>> (d & 31) > 15) {
                c = mix ^ mix >>> (seed & 31);
                h += h << (seed & 31) ^ d - seed;
            } else {
                c = mix ^ ((h | h) ^ h & 0x187) + Integer.rotateLeft(mix, seed & 31);
            }
            // Integer.toHexString writes the unsigned value in lowercase with no leading zeros.
            // For example, prefix "p", key "k" and a mix of 31 give "pk1f".
            String key = p + k + Integer.toHexString(Integer.rotateLeft(d, 29) ^ h ^ c);
            // If two built keys are equal, the later entry replaces the earlier one, so the result
            // can have fewer entries than the input.
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Emits one int per element, up to 32, in order. c and b carry over between elements.
     */
    public int[] shuffleInts(int[] in) {
        int c = 718466772;
        int b = Integer.bitCount(seed) ^ 0x2AD2EED4;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t0 = b ^ b;
            c ^= (t0 + c) * 811 ^ b * c;
            // The element's low five bits set the shift of t0, so v affects only which branch runs
            // here.
            if (t0 >> (v & 31) <= c) {
                c = c + (b + t0) + ((Integer.highestOneBit(seed) ^ b) + (t0 - seed));
            } else {
                t0 += (b + t0) * 223;
            }
            int t1 = c ^ c ^ t0;
            b += Integer.rotateRight(b, b & 31) ^ (seed ^ b);
            // Each output combines t1 with c and b after the element's mixing.
            out[i] = t1 ^ Integer.rotateLeft(c, 10) ^ b;
        }
        return out;
    }

    /**
     * Runs the slots through a chain of mixing and returns the last index whose derived value
     * equals value, or -1 if none does. value also seeds h, so it affects both the state and the
     * target. Only the first 32 slots are examined.
     */
    public int selectSlot(int[] slots, int value) {
        int h = seed ^ value;
        int c = 718466763;
        int b = Integer.reverse(h) ^ 0x2AD2EECB;
        int n = slots == null ? 0 : Math.min(slots.length, 32);
        int chosen = -1;
        for (int i = 0; i < n; i++) {
            int v = slots[i];
            h -= c >>> (b & 31) ^ b >> (c & 31);
            int t0 = c + (h ^ b);
            int t1 = t0 + Integer.rotateRight(t0, t0 & 31);
            // The selector is (h ^ v) & 3, so the slot's low two bits take part in choosing the
            // branch.
            switch ((h ^ v) & 3) {
                case 0:
                    b ^= Integer.rotateLeft(t1, h & 31);
                    break;
                case 1:
                    t1 ^= Integer.bitCount(seed) ^ h ^ (b + b) * 163;
                    break;
                case 2:
                    b = Integer.reverse(v) ^ t1;
                    b += (seed + t1) * 897;
                    break;
                default:
                    b += (b + h) * 147;
                    break;
            }
            b += (b | v) ^ b & 0x1E8 ^ seed * h;
            c = t1 - ((t1 | v) ^ t1 & 0x80);
            // Two rounds, with j equal to 2 and then 1. Each round compares h >> (b & 31) with c
            // and updates c one of two ways.
            for (int j = 2; j > 0; j--) {
                if (h >> (b & 31) == c) {
                    c = (Integer.bitCount(b) ^ b) - (c & 0x1C3 ^ (c | v));
                } else {
                    c += Integer.rotateLeft(b, h & 31) - (c ^ j);
                }
            }
            // A later match overwrites chosen, so with several matches the highest index is
            // returned.
            if ((Integer.rotateLeft(c, 20) ^ h ^ b) == value) {
                chosen = i;
            }
        }
        return chosen;
    }

    /**
     * Scales each of the first 32 values by a positive factor, so the sign is kept, zero stays
     * zero, and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] in) {
        int h = seed;
        int a = 718466238;
        int k = Integer.reverseBytes(h) ^ 0x2AD2ECBE;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        int i = 0;
        while (i < n) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so values that differ
            // only in their upper bits mix the same way.
            int bi = (int) Double.doubleToLongBits(in[i]);
            int t = h + ((a | h) ^ a & 0x39E);
            for (int j = 0; j < 4; j++) {
                // Four rounds, each growing t by itself plus bi or folding k + t into a, depending
                // on a comparison with k.
                if ((a ^ a) < k) {
                    t += t + bi;
                } else {
                    a ^= k + t;
                }
            }
            h = (k >> (k & 31)) - Integer.rotateRight(a, bi & 31);
            k += (k | bi) ^ k & 0x234 ^ h * h;
            // The selector is (a * h) & 3, so one of the four numbered cases runs.
            switch (a * h & 3) {
                case 0:
                    h += (k ^ a) - (a + a) * 123;
                    break;
                case 1:
                    k += a * k;
                    break;
                case 2:
                    h = (k + a) * 929;
                    break;
                case 3:
                    k ^= (bi + k) * 645 + (k ^ a);
                    break;
                default:
                    a ^= (a + k) * 155 ^ Integer.rotateLeft(h, seed & 31);
                    break;
            }
            // The numerator factor is 1 to 128 and the denominator is at least 1. Taking abs after
            // the cast to double keeps Integer.MIN_VALUE positive as 2147483648.
            out[i] = in[i] * (((Integer.rotateLeft(a, 28) + k ^ h) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Reads the first 64 characters backwards and cuts them into segments. Joined, the segments
     * give that prefix reversed; for example, "abc" can yield ["cb", "a"].
     */
    public String[] splitSegments(String input) {
        int h = seed;
        int a = 718466124;
        int b = Integer.reverseBytes(h) ^ 0x2AD2EC4C;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        int i = 0;
        while (i < len) {
            char ch = s.charAt(len - 1 - i);
            h = h * a + Integer.rotateLeft(h, h & 31);
            // b + a differs from a whenever b is non-zero, which picks the branch that rebuilds h
            // from the character.
            if (b + a != a) {
                int t = (a ^ a) - b * ch ^ h;
                h = (t | t) ^ t & 0x10A;
            } else {
                b ^= b ^ ch;
            }
            b += a * ch ^ a * h;
            a += h ^ a ^ Integer.rotateLeft(h, seed & 31);
            for (int j = 0; j < 2; j++) {
                h = (h ^ seed) - (seed + b);
            }
            buf.append(ch);
            int endmix = Integer.rotateLeft(a, 10) ^ h ^ b;
            // A segment ends after the current character when the low two bits of endmix are zero.
            if ((endmix & 3) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
            i++;
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        // toArray with an empty array returns a new array of the exact size.
        return parts.toArray(new String[0]);
    }

    /**
     * Like indexOfHash, but with its own mixing. It returns the last index up to 31 whose derived
     * value equals needle, or -1.
     */
    public int indexOfMatch(int[] haystack, int needle) {
        int h = seed ^ needle;
        int a = 718466930;
        int c = Integer.reverse(h) ^ 0x2AD2EF72;
        int n = haystack == null ? 0 : Math.min(haystack.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = haystack[i];
            // Three rounds, each updating c or h depending on whether h ^ h is at least h as
            // signed ints.
            for (int j = 0; j < 3; j++) {
                if ((h ^ h) >= h) {
                    c -= (Integer.lowestOneBit(h) ^ h) + (Integer.reverseBytes(v) ^ h);
                } else {
                    h ^= Integer.rotateLeft(c, a & 31) - (Integer.reverse(seed) ^ a);
                }
            }
            int current = seed;
            a = h << (current & 31) ^ c << (current & 31);
            h = (h + (current ^ c) + c) * 799 ^ (Integer.reverseBytes(a) ^ a);
            // Matching runs once per element after mixing, and a later match replaces an earlier
            // one.
            if ((Integer.rotateLeft(a, 3) ^ h ^ c) == needle) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Produces one byte per input byte, up to 32, from state started by base ^ seed. Each output
     * byte depends on all earlier input bytes.
     */
    public byte[] xorBytesWithSeed(byte[] input, int base) {
        int h = base ^ seed;
        int a = 718466097;
        int c = Integer.reverse(h) ^ 0x2AD2EC31;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        int i = 0;
        while (i < n) {
            byte val = input[i];
            // The byte is sign-extended, so values above 127 enter as negatives.
            int t0 = h - (a - val);
            h = t0 + (c ^ (Integer.reverse(t0) ^ a ^ Integer.rotateRight(c, seed & 31)) ^ seed
                    ^ ((a | a) ^ a & 0x2A5)) ^ (Integer.highestOneBit(a) ^ a);
            int j = 0;
            // Three rounds, each computing a from the latest h and val and then h from that a.
            while (j < 3) {
                a = h - val;
                h = a - a - ((h | a) ^ a & 0xD3);
                j++;
            }
            c = (seed + a) * 493 + ((a | h) ^ a & 0x2F6);
            // Addition binds tighter than XOR, so the byte is the low eight bits of (rotateLeft(a,
            // 21) + c) ^ h.
            out[i] = (byte) (Integer.rotateLeft(a, 21) + c ^ h);
            i++;
        }
        return out;
    }

    /**
     * Reads the first 32 longs from last to first. Each folded value affects only which formula
     * sets d.
     */
    public long accumulateLongs(long[] input) {
        int h = seed;
        int a = 718466615;
        int c = Integer.bitCount(h) ^ 0x2AD2EE37;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int i = 0;
        while (i < n) {
            long v = input[n - i - 1];
            int d;
            // The lowest set bit of the folded long is XORed with c and compared with c, which
            // picks the formula for d.
            if ((Integer.lowestOneBit((int) (v ^ v >>> 32)) ^ c) <= c) {
                d = (c << (seed & 31)) - (a ^ a);
            } else {
                d = c + (a * c + h * h);
            }
            a = (seed + h) * 839 + (h >> (h & 31));
            h = d - d;
            int e = d - (a - a);
            c = e - (a >> (e & 31));
            i++;
        }
        // High word rotateLeft(a, 14) ^ h ^ c, low word a.
        return (long) (Integer.rotateLeft(a, 14) ^ h ^ c) << 32 ^ a & 0xFFFFFFFFL;
    }

    /**
     * Returns running XORs: pref[i] is the XOR of the packed values made for elements 0 through i.
     * For example, packed values p0 and p1 give p0, then p0 ^ p1.
     */
    public long[] toCumulativeLongs(int[] input) {
        int h = seed;
        int a = 718466182;
        int b = Integer.reverseBytes(h) ^ 0x2AD2EC86;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] pref = new long[n];
        long acc = 0L;
        int i = 0;
        while (i < n) {
            int v = input[i];
            a ^= seed + a ^ v;
            h ^= (b | h) ^ b & 0xD6;
            b += h ^ a;
            // Shifts bind tighter than the mask, so the selector is (h << (b & 31)) & 3. When b's
            // low five bits are at least 2, the low two bits are zero and case 0 runs.
            switch (h << (b & 31) & 3) {
                case 0:
                    a ^= h >>> (h & 31);
                    break;
                case 1:
                    h ^= (a + h) * 759;
                    break;
                case 2:
                    a -= b ^ b;
                    break;
                default:
                    b = b & 0x3DA ^ (b | h) ^ a + h;
                    break;
            }
            // Each packed value has rotateLeft(a, 23) ^ h ^ b in its high word and a in its low
            // word.
            acc ^= (long) (Integer.rotateLeft(a, 23) ^ h ^ b) << 32 ^ a & 0xFFFFFFFFL;
            pref[i] = acc;
            i++;
        }
        return pref;
    }

    /**
     * Emits one int per element, up to 32. Each element is multiplied by the current b, so its
     * effect depends on the state left by earlier elements.
     */
    public int[] remixInts(int[] in) {
        int h = seed;
        int b = 0x2AD2ED67 ^ Integer.bitCount(h);
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int t = in[i] * b;
            int u = ((seed | b) ^ b & 0x56) + t;
            // Three rounds, with j equal to 2, 1 and then 0. Each round shifts the new h left by
            // j.
            for (int j = 2; j >= 0; j--) {
                h = (h ^ (Integer.reverse(seed) ^ h ^ u >>> (seed & 31))) << (j & 31);
            }
            // The mode is (h << (b & 31)) & 3 and picks how b or u changes.
            int mode = 3 & h << (b & 31);
            if (mode != 0) {
                // Modes 2 and 3 subtract t plus a bit-count term from b; mode 1 subtracts h - b.
                b -= mode != 1 ? t + (Integer.bitCount(b) ^ h) : h - b;
            } else {
                u += b >>> (seed & 31);
            }
            int w = u - (((b | h) ^ b & 0x224) - Integer.rotateLeft(u, h & 31));
            h = (b | w) ^ b & 0x1E3;
            out[i] = Integer.rotateLeft(w, 27) + b ^ h;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) packed longs. count both sets the length and seeds h. The
     * loop index i enters t0 directly, so entries differ even when the other state repeats.
     */
    public List<Long> generateHashes(int count) {
        int h = seed ^ count;
        int a = 718466523;
        int b = Integer.reverseBytes(h) ^ 0x2AD2EDDB;
        List<Long> out = new ArrayList<Long>();
        int m = Math.min(64, Math.max(0, count));
        for (int i = 0; i < m; i++) {
            int current = seed;
            int t0 = h + ((a + i) * 279 ^ h - current);
            a += t0 + current + (a + current);
            h = b << (b & 31);
            int t1 = t0 + ((t0 | b) ^ t0 & 0x100 ^ h) + ((current | b) ^ b & 0x37B);
            // h is replaced by t1 ^ i only when (b + t1) * 649, wrapped to 32 bits, is at most 8.
            if ((b + t1) * 649 <= 8) {
                h = t1 ^ i;
            }
            // Each entry packs rotateLeft(a, 23) - b ^ h over a's low 32 bits.
            out.add((long) (Integer.rotateLeft(a, 23) - b ^ h) << 32 ^ a & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Visits up to 16 by 16 cells in row-major order, with null rows skipped. Each cell enters h
     * at the end of its step.
     */
    public long hashGridSum(int[][] grid) {
        int h = seed;
        int b = Integer.reverse(h) ^ 0x2AD2EF35;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = grid[r][c];
                // Three rounds, each decreasing b by 342 and rotating h right by k, which is 0, 1
                // and then 2.
                for (int k = 0; k < 3; k++) {
                    b -= 342;
                    int d = h - seed;
                    h = Integer.rotateRight(h, k & 31) + d;
                }
                int t0 = b + (b * b + Integer.rotateRight(b, seed & 31));
                int t1 = h - ((h << (seed & 31)) - (seed ^ h)) - (t0 + 718466869) * 167;
                b = t1 * 718466869 ^ (Integer.bitCount(718466869) ^ t1);
                // Two rounds fold t1 and seed into b.
                for (int it = 0; it < 2; it++) {
                    b += (t1 ^ b) + (seed + b) * 133;
                }
                h = t1 + (718467211 - value);
            }
        }
        return (long) (Integer.rotateLeft(718466869, 10) ^ h ^ b) << 32 ^ 718466869 & 0xFFFFFFFFL;
    }

    /**
     * Builds count keys from each trimmed item plus a hex tag from 0 to 1f, then counts how often
     * each key occurs. Null items count as empty strings with hash 0. Only the first 32 items are
     * read, and keys stay in first-seen order.
     */
    public Map<String, Integer> countHashKeys(String[] items) {
        int h = seed;
        int a = 718466218;
        int b = Integer.bitCount(h) ^ 0x2AD2ECAA;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            // String.hashCode brings the item's content into the mixing, so equal strings
            // contribute equally here even though the tag also depends on earlier items.
            int base = s == null ? 0 : s.hashCode();
            int t = Integer.rotateLeft(h, a & 31) + Integer.rotateRight(a, b & 31);
            int t1;
            // The branch depends on whether (t + a) * 567, after wrapping, is at most t.
            if ((t + a) * 567 <= t) {
                t += seed * a;
                t1 = h + t + (a + base) * 857;
            } else {
                t1 = Integer.rotateLeft(t, h & 31);
            }
            int d = h - t1;
            int e = Integer.rotateLeft(a, base & 31) ^ t;
            b = e ^ (e - base ^ ((e | e) ^ e & 0x5B));
            a ^= (d + b) * 519 - (seed + a) * 269;
            h = Integer.bitCount(d) ^ a;
            // The tag is the low five bits in hex, so it is one or two characters. For example, an
            // item "a " with bits 11010 gives the key "a1a".
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString(
                    (Integer.rotateLeft(a, 27) - b ^ h) & 0x1F);
            // A key seen before has its count raised by one; otherwise it starts at 1.
            Integer current = counts.get(key);
            int total = 1;
            if (current != null) {
                total = 1 + current.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Reads the first 32 longs from last to first, folds each to an int and mixes it into t, a and
     * h.
     */
    public long accumulateLongPairs(long[] input) {
        int h = seed;
        int a = 718466611;
        int b = Integer.reverseBytes(h) ^ 0x2AD2EE33;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int i = 0;
        while (i < n) {
            long v = input[n - i - 1];
            int x = (int) (v ^ v >>> 32);
            int t = h - (h - a);
            // Two rounds, with j equal to 1 and then 0. The branch depends on a comparison between
            // b and a's bit count XORed with b.
            for (int j = 1; j >= 0; j--) {
                if ((Integer.bitCount(a) ^ b) <= b) {
                    t -= t - b - (t + b) * 153;
                } else {
                    a -= (a >>> (j & 31)) + (t + j) * 57;
                }
            }
            // Four rounds add a masked mix of t and a plus seed * b to t.
            for (int j = 0; j < 4; j++) {
                t += ((t | a) ^ t & 7) + seed * b;
            }
            int u = a ^ (Integer.rotateRight(t, x & 31) ^ t + b);
            a = (t + u) * 513 - u * x;
            h = t - (a - seed);
            i++;
        }
        // High word rotateLeft(a, 28) - b ^ h, low word a.
        return (long) (Integer.rotateLeft(a, 28) - b ^ h) << 32 ^ a & 0xFFFFFFFFL;
    }

    /**
     * Returns min(64, max(0, count)) packed longs, each built from mixing that carries over from
     * the previous entry. count also seeds h.
     */
    public List<Long> generateSequence(int count) {
        int h = seed ^ count;
        int a = 718466440;
        int b = Integer.reverse(h) ^ 0x2AD2ED88;
        List<Long> seq = new ArrayList<Long>();
        int m = Math.min(64, Math.max(0, count));
        int i = 0;
        while (i < m) {
            int mix = h * b + (h - i);
            Integer.rotateRight(mix, seed & 31);
            // Four rounds subtract the same amount from mix, since a does not change inside the
            // loop.
            for (int j = 0; j < 4; j++) {
                mix -= Integer.lowestOneBit(seed) ^ a;
            }
            a = mix + mix;
            int current = seed;
            b = b ^ (mix - current ^ (mix + i) * 487) ^ mix - current + (mix - mix);
            // Four rounds alternate changes to a and b, with the index i mixed into both.
            for (int k = 0; k < 4; k++) {
                a ^= ((b | i) ^ b & 0x36) + (mix ^ i);
                b += (mix | b) ^ mix & 0x380;
            }
            h = mix - seed - a * a ^ mix;
            // Each entry packs rotateLeft(a, 22) - b ^ h over a's low 32 bits.
            seq.add((long) (Integer.rotateLeft(a, 22) - b ^ h) << 32 ^ a & 0xFFFFFFFFL);
            i++;
        }
        return seq;
    }

    /**
     * Emits one int per element, up to 32. v's low five bits rotate b inside t0, and v itself
     * enters t1.
     */
    public int[] transformInts(int[] in) {
        int h = seed;
        int b = 0x2AD2EE40 ^ Integer.reverseBytes(h);
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t0 = (b + b) * 257 ^ (b + h ^ Integer.rotateLeft(b, v & 31));
            // Two rounds update b from seed and t0 from h, with j from 0 to 1.
            for (int j = 0; j < 2; j++) {
                b += (seed + b) * 293;
                t0 += (h ^ j) - (t0 ^ j);
            }
            int t1 = t0 + (v + b) * 279;
            // h is rebuilt from b and t1 unless (h + h) * 227 equals h after wrapping.
            if ((h + h) * 227 != h) {
                h = h + (b ^ t1) ^ ((t1 | b) ^ t1 & 0x323);
            } else {
                b -= h - b;
            }
            // The output is (rotateLeft(t1, 26) + b) ^ h.
            out[i] = Integer.rotateLeft(t1, 26) + b ^ h;
        }
        return out;
    }

    /**
     * Reads the first 64 characters backwards and cuts them into pieces whose ends come from the
     * running mix, returning them as an array. Joined, the pieces give that prefix reversed.
     */
    public String[] splitAndTrim(String input) {
        int h = seed;
        int a = 718466541;
        int b = Integer.bitCount(h) ^ 0x2AD2EDED;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        int i = 0;
        while (i < n) {
            char ch = s.charAt(n - 1 - i);
            b += (b + ch) * 493 + (a >> (a & 31));
            int t = h ^ (h >>> (seed & 31)) - (b + seed);
            // The branch depends on t * a, after wrapping, compared with b as signed ints.
            if (t * a > b) {
                b = b << (t & 31) ^ b;
                t = (a + b) * 491 - seed * a;
            } else {
                a += a + ch + (b >>> (b & 31));
            }
            a = Integer.rotateRight(a, a & 31) ^ (Integer.highestOneBit(b) ^ b);
            int u = t ^ (b + ch ^ (Integer.reverseBytes(b) ^ t));
            h = u - ((u + u) * 185 ^ (u ^ b));
            buf.append(ch);
            // A piece closes after the current character when (rotateLeft(a, 6) - b ^ h) has its
            // two low bits clear.
            if (((Integer.rotateLeft(a, 6) - b ^ h) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
            i++;
        }
        // The leftover buffer is added only if non-empty.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Keeps a running total that subtracts each packed value with wraparound. For example, packed
     * values 5 and 3 give -5, then -8.
     */
    public long[] cumulativeLongs(int[] in) {
        int h = seed;
        int a = 718466418;
        int b = Integer.reverse(h) ^ 0x2AD2ED72;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long cur = 0L;
        for (int i = 0; i < n; i++) {
            // A new three-element array each element holds the rotation sources for h.
            int[] pres = new int[3];
            int v = in[i];
            int t = a + (b - a);
            h = t - h + (b >> (v & 31));
            pres[0] = t - t;
            pres[1] = b - t;
            pres[2] = t - h;
            // Three rounds rotate h right by the low five bits of each pres entry, XORing each
            // result into h.
            for (int j = 0; j < 3; j++) {
                h ^= Integer.rotateRight(h, pres[j] & 31);
            }
            a = t - Integer.rotateLeft(t, b & 31);
            // The value subtracted packs rotateLeft(a, 21) + b ^ h over a's low 32 bits.
            cur -= (long) (Integer.rotateLeft(a, 21) + b ^ h) << 32 ^ a & 0xFFFFFFFFL;
            out[i] = cur;
        }
        return out;
    }

    /**
     * Counts trimmed items tagged with a hex suffix from 0 to 1f, as countHashKeys does but with
     * its own mixing. Only the first 32 items are read, and null items act as empty strings with
     * hash 0.
     */
    public Map<String, Integer> countKeys(String[] items) {
        int h = seed;
        int a = 718466373;
        int b = Integer.bitCount(h) ^ 0x2AD2ED45;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        int i = 0;
        while (i < n) {
            String s = items[i];
            int k = s == null ? 0 : s.hashCode();
            b -= b - b;
            // Three rounds, with j equal to 3, 2 and then 1. Each round updates b or a depending
            // on whether b ^ a equals j.
            for (int j = 3; j > 0; j--) {
                if ((b ^ a) != j) {
                    b ^= seed + b ^ h * h;
                } else {
                    a += (b ^ h) + (b >>> (seed & 31));
                }
            }
            // The item's hashCode enters only here, through a - (k + a).
            int t = a - (k + a) ^ (h ^ b ^ (h + b) * 803);
            h ^= (t ^ Integer.reverseBytes(t)) + (h ^ h);
            a = h + b;
            // The tag is (rotateLeft(a, 14) - b ^ h) & 0x1F in hex, so keys differ from the
            // trimmed text by one or two trailing characters.
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString(
                    (Integer.rotateLeft(a, 14) - b ^ h) & 0x1F);
            Integer current = out.get(key);
            int total = 1;
            if (current != null) {
                total = 1 + current.intValue();
            }
            out.put(key, total);
            i++;
        }
        return out;
    }

    /**
     * Mixes a single int with seed in a fixed number of steps and no loop that depends on the
     * input.
     */
    public int mixSingle(int x) {
        int h = x ^ seed;
        int d = 718466211;
        int k = Integer.reverse(h) ^ 0x2AD2ECA3;
        int p = h - Integer.rotateLeft(k, seed & 31);
        int i = 0;
        // Two rounds update d from p. Since p comes from x, d depends on the input.
        while (i < 2) {
            d -= (d + p) * 205;
            i++;
        }
        // XOR binds loosest, so the result is three terms XORed: p - rotateLeft(k, seed & 31), a
        // rotated mix of d, k and p, and k.
        return p - Integer.rotateLeft(k, seed & 31) ^ Integer.rotateLeft(d + k - p * k, 25) ^ k;
    }

    /**
     * Counts trimmed items tagged with a hex suffix from 0 to 1f, with a four-way choice of mixing
     * per item. Only the first 32 items are read, and keys stay in first-seen order.
     */
    public Map<String, Integer> countHexKeys(String[] items) {
        int h = seed;
        int a = 718466787;
        int b = Integer.reverseBytes(h) ^ 0x2AD2EEE3;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        int i = 0;
        while (i < n) {
            String s = items[i];
            int k = s == null ? 0 : s.hashCode();
            int t = h + (seed * a ^ Integer.rotateRight(b, h & 31));
            int total = 1;
            int m;
            // The selector is (t >>> (t & 31)) & 3. Only case 1 brings in the item's hashCode
            // through its bit-reversed value.
            switch (t >>> (t & 31) & 3) {
                case 0:
                    m = t - (Integer.highestOneBit(t) ^ t);
                    break;
                case 1:
                    m = (t ^ Integer.reverse(k)) + (b - b);
                    break;
                case 2:
                    m = (b + b) * 699;
                    break;
                default:
                    m = t + (Integer.rotateRight(t, seed & 31) ^ (Integer.reverseBytes(seed) ^ t));
                    break;
            }
            int z = b ^ ((k | m) ^ m & 0x3C) - (b + a);
            a -= a * m;
            // The branch is taken only when z + a equals m exactly.
            if (z + a == m) {
                z -= m - m + m * a;
            } else {
                a ^= z - a;
            }
            h = m * z;
            b = z ^ seed + h - (a - z);
            String base = items[i] == null ? "" : items[i].trim();
            // The tag is (rotateLeft(a, 4) - b ^ h) & 0x1F in hex, added to the trimmed item.
            String key = base + Integer.toHexString((Integer.rotateLeft(a, 4) - b ^ h) & 0x1F);
            Integer current = out.get(key);
            if (current != null) {
                total = 1 + current.intValue();
            }
            out.put(key, total);
            i++;
        }
        return out;
    }

    /**
     * Groups the first 32 elements, read from last to first, into buckets 0..9. Each bucket stores
     * the mixed values val ^ b, not the elements, in the order they were seen.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] in) {
        int h = seed;
        int a = 718466768;
        int b = Integer.reverse(h) ^ 0x2AD2EED0;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // A new four-element array each element holds the operands for the b rounds below.
            int[] parts = new int[4];
            int val = in[n - i - 1];
            a += (a ^ h) - (b + seed) * 247;
            int t = h ^ b + b;
            b ^= Integer.rotateRight(a, seed & 31);
            int v = t - ((Integer.reverse(b) ^ a) - (t - a));
            parts[0] = Integer.rotateLeft(b, v & 31);
            parts[1] = Integer.reverse(val) ^ v;
            parts[2] = a - a;
            parts[3] = v * v;
            // Four rounds each fold one parts entry and v into b.
            for (int j = 0; j < 4; j++) {
                b -= b * v ^ (parts[j] ^ b);
            }
            for (int j = 0; j < 2; j++) {
                b += a + a - (v ^ val);
                a ^= (a | seed) ^ a & 0x8C;
            }
            h = v - (b - seed - a * val);
            // The sign bit is cleared before % 10, so the index is in 0..9. For example, a mix of
            // -1 becomes 2147483647, which gives 7.
            int idx = ((Integer.rotateLeft(a, 4) + b ^ h) & 0x7FFFFFFF) % 10;
            List<Integer> perBucket = buckets.get(idx);
            if (perBucket == null) {
                perBucket = new ArrayList<Integer>();
                buckets.put(idx, perBucket);
            }
            // The stored value uses b after this element's mixing, so equal elements can store
            // different values.
            perBucket.add(val ^ b);
        }
        return buckets;
    }

    /**
     * Computes up to 32 mixed ints, one per element, then orders them with a selection sort. The
     * input array is not changed.
     */
    public int[] sortIntsSelection(int[] in, boolean desc) {
        int h = seed;
        int a = 718466583;
        int b = Integer.reverseBytes(h) ^ 0x2AD2EE17;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t0 = b ^ h;
            int t1 = h - (Integer.rotateLeft(t0, t0 & 31) ^ t0 + h);
            int t2 = t0 + t0;
            Integer.rotateRight(t0, a & 31);
            for (int j = 0; j < 2; j++) {
                t1 += t2;
            }
            b = (t0 ^ a) - (a - v);
            int z = Integer.reverseBytes(a) ^ b ^ b * v;
            h = t1 - (((t1 | t1) ^ t1 & 0x384) - ((seed | b) ^ b & 0xDD));
            a = z ^ v + b;
            out[i] = Integer.rotateLeft(a, 19) ^ h ^ b;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < n; i++) {
            // m tracks the index of the smallest remaining value, or of the largest when desc is
            // set. For example, [2, 3, 1] becomes [1, 2, 3], or [3, 2, 1] with desc.
            int m = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? out[j] > out[m] : out[j] < out[m]) m = j;
            }
            // The swap runs even when m equals i, which leaves the array as it was.
            int tmp = out[i]; out[i] = out[m]; out[m] = tmp;
        }
        return out;
    }

    /**
     * Computes up to 32 mixed ints and sorts them ascending, or descending when desc is set.
     */
    public int[] sortIntsSwap(int[] in, boolean desc) {
        int h = seed;
        int a = 718466231;
        int b = Integer.reverse(h) ^ 0x2AD2ECB7;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            h -= Integer.reverseBytes(a) ^ h;
            a = a - (((b | v) ^ b & 0x236) + ((h | v) ^ h & 0x20E)) ^ (b ^ h);
            b ^= Integer.bitCount(seed) ^ h;
            // Three rounds, each changing a one of two ways depending on whether h + b is at most
            // a.
            for (int j = 0; j < 3; j++) {
                if (h + b <= a) {
                    a ^= (b | b) ^ b & 0x1E7;
                } else {
                    a += (a >> (seed & 31)) - (h << (b & 31));
                }
            }
            // The selector is (seed ^ a) & 3. Values 2 and 3 set b to h ^ a.
            switch (3 & (seed ^ a)) {
                case 0:
                    a ^= v + a + b * h;
                    break;
                case 1:
                    b = b & 0x2A7 ^ (v | b) ^ h * a;
                    break;
                default:
                    b = h ^ a;
                    break;
            }
            out[i] = Integer.rotateLeft(a, 9) ^ h ^ b;
        }
        // Same selection sort as sortIntsSelection: each pass swaps the extreme remaining value
        // into position i.
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) if (desc ? out[j] > out[m] : out[j] < out[m]) m = j;
            int tmp = out[i]; out[i] = out[m]; out[m] = tmp;
        }
        return out;
    }

    /**
     * Computes up to 32 mixed ints and sorts them ascending, or descending when desc is set.
     */
    public int[] sortIntsDirected(int[] in, boolean desc) {
        int h = seed;
        int a = 718466256;
        int b = Integer.bitCount(h) ^ 0x2AD2ECD0;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // The branch depends on whether b ^ seed exceeds b as signed ints.
            if ((b ^ seed) > b) {
                h += Integer.rotateRight(h, v & 31);
                a = seed + h + Integer.rotateLeft(h, b & 31);
            } else {
                b -= Integer.lowestOneBit(seed) ^ a;
            }
            // Two rounds, each folding a into b or replacing a with h * seed, depending on a
            // comparison involving h.
            for (int j = 0; j < 2; j++) {
                if ((h + seed) * 171 > h) {
                    b ^= (a | b) ^ a & 0x39F;
                } else {
                    a = h * seed;
                }
            }
            h ^= (Integer.reverseBytes(v) ^ b) + (h >> (h & 31));
            b += h * a + (h ^ a);
            int t = a ^ (b + h) * 513;
            a = t ^ t - v - Integer.rotateLeft(t, t & 31);
            // The output is (rotateLeft(a, 16) + b) ^ h.
            out[i] = Integer.rotateLeft(a, 16) + b ^ h;
        }
        // Selection sort: the smallest remaining value, or the largest when desc is set, is
        // swapped into position i.
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) if (desc ? out[j] > out[m] : out[j] < out[m]) m = j;
            int tmp = out[i]; out[i] = out[m]; out[m] = tmp;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, x)) packed longs. x both sets the length and seeds h, and the index i
     * enters q and h.
     */
    public List<Long> expandLongs(int x) {
        int h = seed ^ x;
        int p = 718466393;
        int q = Integer.reverseBytes(h) ^ 0x2AD2ED59;
        List<Long> out = new ArrayList<Long>();
        // For example, x = 10 gives 10 entries and x = -1 gives none.
        int lim = Math.min(64, Math.max(0, x));
        int i = 0;
        while (i < lim) {
            int t = p - (seed + q);
            int u = q ^ (Integer.lowestOneBit(q) ^ h);
            h -= t - t;
            p = t + (Integer.lowestOneBit(u) ^ t ^ ((u | t) ^ u & 0x2C7));
            q = u - (Integer.bitCount(i) ^ h ^ u + i);
            // Shifts bind tighter than the mask, so the selector is (p << (p & 31)) & 3. When p's
            // low five bits are at least 2, case 0 runs.
            switch (p << (p & 31) & 3) {
                case 0:
                    h = Integer.rotateRight(h, h & 31);
                    break;
                case 1:
                    h += Integer.reverseBytes(i) ^ h;
                    break;
                default:
                    p = Integer.highestOneBit(seed) ^ h;
                    break;
            }
            // Each entry packs rotateLeft(p, 10) ^ h ^ q over p's low 32 bits.
            out.add((long) (Integer.rotateLeft(p, 10) ^ h ^ q) << 32 ^ p & 0xFFFFFFFFL);
            i++;
        }
        return out;
    }

    /**
     * Mixes one int in a fixed run of steps: three start values from x and seed, a three-way
     * switch, and four rounds on d.
     */
    public int mixBits(int x) {
        int h = seed ^ x;
        int q = Integer.reverse(h) ^ 0x2AD2EDEC;
        int b = q ^ q - x;
        int c = h - ((h | b) ^ h & 0x2B);
        int d = 0x2AD2EDEC ^ ((b | b) ^ b & 0x98);
        // The selector is ((c | x) ^ c & 0x10B) & 3. Values 2 and 3 both take the default branch.
        switch (((c | x) ^ c & 0x10B) & 3) {
            case 0:
                c ^= d + x;
                break;
            case 1:
                d ^= d ^ c;
                break;
            default:
                c += (seed + d) * 147 - (b - c);
                break;
        }
        int e = c - Integer.rotateRight(d, c & 31);
        // Four rounds, with j from 3 down to 0. Each round picks its update to d by comparing (e +
        // b) * 141 with j.
        for (int j = 3; j >= 0; j--) {
            if ((e + b) * 141 > j) {
                d ^= d - b ^ d * d;
            } else {
                d += Integer.rotateRight(b, seed & 31) + (Integer.reverseBytes(d) ^ e);
            }
        }
        // Addition binds tighter than shifts and XOR, so the result XORs three parts:
        // rotateLeft(d, 6) + b, then e + ((x + d) * 673 ^ b << (d & 31)).
        return Integer.rotateLeft(d, 6) + b ^ e + ((x + d) * 673 ^ b << (d & 31));
    }

}
