/*
 * Turns ints, longs, strings, int grids and string maps into scrambled values: single int or long
 * hashes, per-element running hashes, weighted bucket counts, value groupings, sorted mixed
 * arrays, printable encodings, chunk splits and re-keyed maps. Every method builds local state
 * from the public seed field and its own constants, then walks its input one element at a time,
 * updating that state with rotations, shifts, multiplies and data-dependent branches. No method
 * writes seed, so repeated calls with equal arguments and an unchanged seed give equal results,
 * except that mixWithSeedSource also depends on IntMixer2. Arrays are capped at 32 elements,
 * strings at 64 characters and grids at 16 by 16, while maps are read in full. Null arrays,
 * strings and grids act as empty, and a null map gives an empty map.
 */
package app.hash63;

import app.hash67.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing functions over ints, strings, arrays and maps,
 * all derived from the mutable {@code seed}.
 */
public final class MixHasher3 {
    public final long stamp = 529926015L;
    /**
     * Read afresh at the start of each method and often again mid-loop, so changing it between
     * calls changes every result; nothing in this class assigns it.
     */
    public int seed = 808020;

    /**
     * Mixes one int with seed in a fixed number of steps; no loop count depends on v, so the cost
     * is constant. In Java, & binds tighter than ^, which binds tighter than |, and shifts bind
     * looser than + and -; the lines below rely on this.
     */
    public int mix(int v) {
        int t = seed ^ v;
        int h = Integer.bitCount(t) ^ 0x1f960828;
        // h comes from bitCount(t), which is 0..32, so h and therefore key can take at most 33
        // distinct values over all inputs.
        int key = 529926184 - (Integer.reverse(529926184) ^ h ^ 0x3f228640);
        for (int i = 0; i < 3; i++) {
            // Groups as ((h | key) ^ (key & 0x32)) plus h rotated right by key's low five bits,
            // repeated three times with key fixed.
            h = ((h | key) ^ key & 0x32) + Integer.rotateRight(h, key & 0x1f);
        }
        // Tests whether t shifted left by key's low five bits is no greater than t as a signed
        // int; e.g. t = 1 with a shift of 3 gives 8, which exceeds 1, so the else branch runs. The
        // first branch groups as (t - (t ^ v)) ^ rotation.
        if (t << (key & 0x1f) <= t) {
            t = t - (t ^ v) ^ Integer.rotateRight(h, v & 0x1f);
        } else {
            key = key * h ^ h << (seed & 0x1f);
        }
        Integer.rotateLeft(h, key & 0x1f);
        // e and f fold the input and the mixed h together; in the return, highestOneBit(f) keeps
        // only f's top set bit, or 0 when f is 0.
        int e = (v | h) ^ h & 0x9c;
        int f = t ^ ((t | e) ^ t & 0x2c5);
        return Integer.rotateLeft(e ^ Integer.highestOneBit(f), 2) ^ f ^ h;
    }

    /**
     * Returns one long per input element, first 32 only, each the running total after that
     * element: acc starts at 0 and each step subtracts a packed long, so outs[i] equals minus the
     * wrapped sum of the first i+1 packed values. m, h and mm carry over, so an element's output
     * depends on all elements before it.
     */
    public long[] hashEachInt(int[] xs) {
        int m = seed;
        int h = 529926724;
        int mm = Integer.reverse(m) ^ 0x1f960a44;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        long[] outs = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int u = xs[i];
            // (h | h) is h, so this adds h ^ (h & 0x153) to m.
            m += (h | h) ^ h & 0x153;
            int t = 2;

            // The counter starts at 2 and the loop exits at 0, so the body runs exactly twice,
            // with z equal to 1 then 0.
            while (true) {
                int z = t - 1;
                if (t <= 0) break;
                if ((mm ^ z) > 27) {
                    h -= (m + u) * 719;
                } else {
                    m ^= (mm ^ h) + (Integer.reverseBytes(mm) ^ m);
                }
                t = z;
            }

            int g = Integer.rotateLeft(m, u & 0x1f);
            int ms = seed;
            mm -= g + ((h | ms) ^ h & 0x27d);
            int x = h ^ (h ^ ms) + (ms + h);
            h = x ^ (Integer.highestOneBit(x) ^ mm);
            // Packs two words: the high word is the rotated mix shifted left 32, which pushes out
            // its sign extension, and the low word is h masked to 32 unsigned bits; e.g. a high
            // word of 1 and h = -1 give 0x1FFFFFFFF. The whole packed value is then subtracted
            // from acc.
            acc -= (long) (Integer.rotateLeft(h, 20) ^ m ^ mm) << 32 ^ h & 0xffffffffL;
            outs[i] = acc;
        }

        return outs;
    }

    /**
     * Spreads up to the first 64 characters over seven buckets and returns weighted counts: each
     * character adds 1 to 4, taken from k's low two bits, to one bucket, so the counts sum to
     * between limit and four times limit. A null string yields seven zeros.
     */
    public int[] charBuckets(String s) {
        int m = seed;
        int h = 529926800;
        int k = Integer.bitCount(m) ^ 0x1f960a90;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[7];

        for (int idx = 0; idx < limit; idx++) {
            k ^= s.charAt(idx);
            int x = 3;

            // Runs three times with z = 2, 1, 0, and z doubles as the rotation distance applied to
            // m.
            while (true) {
                int z = x - 1;
                if (x <= 0) break;
                h ^= Integer.rotateRight(h, h & 0x1f);
                k -= (seed ^ m) - Integer.rotateRight(m, z & 0x1f);
                x = z;
            }

            int d = (h ^ (m - seed ^ (Integer.highestOneBit(h) ^ h))) + (k - m);
            k -= Integer.rotateLeft(m, seed & 0x1f) ^ (d + m) * 467;
            h = d + (Integer.highestOneBit(m) ^ k ^ k - seed);
            for (int round = 0; round < 4; round++) {
                // Four rounds; each either folds seed and k back into k or folds seed + k into h,
                // depending on whether (h | k) ^ (h & 0x56) equals k.
                if (((h | k) ^ h & 0x56) != k) {
                    int ms = seed;
                    k += ((h | ms) ^ h & 0x2b9) + ms * k;
                } else {
                    h ^= (seed + k) * 529;
                }
            }
            // Clearing the sign bit keeps the index in 0..6 before the modulo; e.g. a mix of -1
            // becomes 2147483647, and 2147483647 % 7 is 1.
            buckets[((Integer.rotateLeft(h, 31) ^ m ^ k) & 0x7fffffff) % 7] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes up to 16 rows by 16 columns, skipping null rows and truncating longer rows or grids.
     * m stays equal to seed and h is rebuilt from m and k at each cell, so only k carries
     * information from one cell to the next. The final h is that of the last cell read, or the
     * starting constant when no cell is read.
     */
    public long hashMatrix(int[][] grid) {
        int m = seed;
        int h = 529926109;
        int k = Integer.bitCount(m) ^ 0x1f9607dd;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for(int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if(row == null) continue;

            int cols = Math.min(row.length, 16);

            for(int j = 0; j < cols; j++) {
                int v = grid[i][j];
                // A fresh four-word buffer per cell holds values derived from k, m and h; the loop
                // then adds each, offset by m and multiplied by 495, into h.
                int[] buf = new int[4];
                int sh = k & 0x1f;
                h = Integer.rotateLeft(m, sh);

                buf[0] = k >> (seed & 0x1f);
                buf[1] = Integer.rotateLeft(k, sh);
                buf[2] = h - m;
                buf[3] = m * k;

                for(int t = 0; t < 4; t++) {
                    h += (buf[t] + m) * 495;
                }

                // Precedence makes this (k + (k >>> (v & 0x1f))) ^ (h + m), so the cell value
                // enters only as a shift distance through its low five bits; v = 3 and v = 35 feed
                // k identically.
                k = k + (k >>> (v & 0x1f)) ^ h + m;
            }
        }
        return (long) (Integer.rotateLeft(h, 7) ^ m ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Folds each long to an int by XORing its halves, e.g. 0x0000000100000002 folds to 3, then
     * mixes the folded value into m, h and k; only the first 32 elements are read. Longs whose
     * halves XOR to the same int affect the state alike. The result packs a high word from h, k
     * and m over h as the low word.
     */
    public long hashLongArray(long[] arr) {
        int m = seed;
        int h = 529926714;
        int k = Integer.reverseBytes(m) ^ 0x1f960a3a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int folded = (int)(v ^ (v >>> 32));

            h = ((k | m) ^ k & 0x358) + (h ^ m) + m * k;
            m = h - seed;
            // A signed comparison of k's bit count XOR h against the folded value chooses between
            // feeding folded into m and scrambling h with byte-reversed k.
            if ((Integer.bitCount(k) ^ h) > folded) {
                int t = m + (k + folded ^ Integer.rotateRight(h, 0x1f & seed));
                m = t - (Integer.reverse(t) ^ h ^ t + folded);
            } else {
                h = Integer.reverseBytes(k) ^ m ^ h;
            }
            int round = 4;
            // Four rounds, round counting 4 down to 1, stir m and k with folded.
            do {
                m -= (m >> (h & 0x1f)) - k * folded;
                k ^= (k >>> (k & 0x1f)) + (h ^ k);
            } while (--round > 0);
        }

        return (long) (Integer.rotateLeft(h, 31) + k ^ m) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts up to 32 strings under derived keys: each key is the trimmed string followed by a hex
     * suffix from the running state, so equal strings may be counted under different keys, and
     * each count is how often that exact key arose. The LinkedHashMap keeps keys in the order
     * first seen.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int m = seed;
        int h = 529926387;
        int k = Integer.reverseBytes(m) ^ 0x1f9608f3;
        int max = items == null ? 0 : Math.min(items.length, 32);

        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < max; i++) {
            String item = items[i];
            int t;
            // A null item counts as hash 0 here, so the test becomes 0 <= m.
            if ((item == null ? 0 : item.hashCode()) * k <= m) {
                m += m >> (h & 0x1f);
                t = m * k;
            } else {
                t = (seed + m) * 733;
            }

            h = t - (Integer.lowestOneBit(k) ^ t ^ Integer.rotateRight(m, k & 0x1f));
            k -= Integer.lowestOneBit(k) ^ k;
            m -= Integer.highestOneBit(h) ^ h;

            for (int loop = 0; loop < 3; loop++) {
                m += Integer.rotateLeft(m, seed & 0x1f);
            }

            String code = items[i];
            // The suffix is the mix masked to 0..31 in hex, one or two digits; e.g. " ab " with a
            // mix whose low five bits are 26 gives key "ab1a". Null items contribute an empty
            // base.
            String sb = (code == null ? "" : code.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 2) ^ m ^ k) & 0x1f);
            // A new key stores 1; a repeated key stores one more than its previous count.
            Integer cnt = map.get(sb);
            int count = 1;
            if (cnt != null) {
                count = 1 + cnt.intValue();
            }
            map.put(sb, count);
        }

        return map;
    }

    /**
     * Like hashEachInt but adding instead of subtracting: out[i] is the wrapped sum of the packed
     * longs for elements 0..i, so out[i] - out[i-1] recovers element i's packed value exactly.
     * Elements past 32 are ignored.
     */
    public long[] cumulativeHashes(int[] vs) {
        int m = seed;
        int h = 529926899;
        int k = Integer.reverse(m) ^ 0x1f960af3;
        int n;
        if (vs == null) {
            n = 0;
        } else {
            n = Math.min(vs.length, 32);
        }

        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = vs[i];
            // Precedence: k ^= (k >> (h & 0x1f)) ^ (m * k).
            k ^= k >> (h & 0x1f) ^ m * k;
            m ^= Integer.lowestOneBit(m) ^ k ^ k * v;
            h ^= (Integer.reverse(h) ^ k) + ((m | m) ^ m & 0x25c);

            // Two passes; each uses v's low five bits as the rotation distance of k added into m,
            // then lowers h by m plus the pass number.
            for (int j = 0; j < 2; j++) {
                m = m - seed + Integer.rotateRight(k, v & 0x1f);
                h -= m + j;
            }

            for (int j = 0; j < 2; j++) {
                m += Integer.rotateLeft(h, m & 0x1f) + (k << (h & 0x1f));
            }

            acc += (long) (Integer.rotateLeft(h, 11) - k ^ m) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Reads the capped prefix from last to first, folding each long to an int by XOR of its
     * halves; with 40 elements, index 31 is read first and index 0 last.
     */
    public long hashLongs(long[] vals) {
        int m = seed;
        int h = 529926170;
        int k = Integer.reverse(m) ^ 0x1f96081a;
        int n;
        if (vals == null) {
            n = 0;
        } else {
            n = Math.min(vals.length, 32);
        }

        for (int i = 0; i < n; i++) {
            long v = vals[n - 1 - i];
            int folded = (int)(v ^ (v >>> 32));
            int ms = seed;
            // m - m is 0, so this is (k*m + k*seed) ^ ((h & 0x348) ^ (h | k)).
            h = k * m + k * ms ^ m - m + (h & 0x348 ^ (h | k));
            int grp = m - (k >> (ms & 0x1f));
            int t = (k >> (grp & 0x1f)) + (k ^ Integer.reverse(folded));
            // m becomes grp + grp * grp in int arithmetic, wrapping on overflow.
            m = grp + grp * grp;
            k = ((t + t) * 229 ^ ((folded | m) ^ m & 0xc9)) + t;
        }

        return (long) (Integer.rotateLeft(h, 23) + k ^ m) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes up to 64 characters with q XORed into the starting m, so one string gives different
     * hashes for different q or seed values. A null string hashes as empty and returns the mix of
     * the initial state.
     */
    public int hashStringWithSeed(String s, int q) {
        int m = q ^ seed;
        int h = 529926153;
        int k = Integer.reverse(m) ^ 0x1f960809;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);

            for (int j = 0; j < 3; j++) {
                m ^= h - k;
            }
            int g = k - Integer.rotateRight(h, h & 0x1f);
            int t = h ^ g - m - g * h;
            k = g + (m >>> (g & 0x1f));

            // The case comes from the low two bits of seed * t. The character c enters the state
            // only through case 3, as the rotation distance of t, so only its low five bits matter
            // there.
            switch (seed * t & 3) {
                case 0:
                    t -= m - k;
                    break;
                case 1:
                    k ^= k >> (t & 0x1f);
                    break;
                case 2:
                    t += t ^ t;
                    break;
                case 3:
                    t -= Integer.rotateRight(t, 0x1f & c);
                    break;
                default:
                    k -= k * k;
                    break;
            }

            m ^= (seed + k) * 231;
            h = t ^ (k + k) * 277 + (m - t);
        }

        return Integer.rotateLeft(h, 31) ^ m ^ k;
    }

    /**
     * Reads up to 32 values last to first, hashes each into one of 15 buckets, and records v ^ k
     * rather than v, where k is the running state after that value. The TreeMap returns only
     * buckets that received a value, in ascending key order, and each list keeps processing order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int m = seed;
        int h = 529926360;
        int k = Integer.reverse(m) ^ 0x1f9608d8;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }

        Map<Integer, List<Integer>> mm = new TreeMap<>();

        for (int idx = 0; idx < n; idx++) {
            int v = values[n - 1 - idx];
            int t = h ^ Integer.rotateRight(h, m & 0x1f);
            int round = 2;
            do {
                // Two rounds, round = 2 then 1; the k branch runs only when t * k equals the round
                // number.
                if (t * k != round) {
                    t -= ((seed | t) ^ t & 0x18b) + Integer.rotateRight(m, t & 0x1f);
                } else {
                    k ^= (k + k) * 739;
                }
            } while (--round > 0);

            int ms = seed;
            h = (t ^ (t + ms) * 63 ^ m ^ k << (ms & 0x1f)) + (Integer.rotateLeft(m, ms & 0x1f) + k * v);
            // The sign bit is cleared before % 15, so the key lies in 0..14.
            int bucket = ((Integer.rotateLeft(h, 17) ^ m ^ k) & 0x7fffffff) % 15;

            List<Integer> ret = mm.get(bucket);
            if (ret == null) {
                ret = new ArrayList<>();
                mm.put(bucket, ret);
            }
            ret.add(Integer.valueOf(v ^ k));
        }

        return mm;
    }

    /**
     * Walks up to 64 characters from last to first and adds a weight of 1 to 4 into one of three
     * counters per character, so the counts sum to between max and 4 * max.
     */
    public int[] charHistogram(String str) {
        int m = seed;
        int h = 529926212;
        int k = Integer.reverse(m) ^ 0x1f960844;
        if (str == null) str = "";
        int max = Math.min(str.length(), 64);

        int[] counts = new int[3];

        for (int i = 0; i < max; i++) {
            char c = str.charAt(max - 1 - i);
            int t = h - ((m | h) ^ m & 0x24a);
            m ^= Integer.rotateRight(m, m & 0x1f);

            int cnt = 1;
            // The counter starts at 1, so the body runs once with z = 0; the else branch leaves t
            // equal to m.
            while (true) {
                int z = cnt - 1;
                if (cnt <= 0) break;
                if (k + t > z) {
                    m ^= t * t - (k ^ m);
                } else {
                    t ^= t ^ m;
                }
                cnt = z;
            }

            // The character enters only here, multiplied into t; the character value 0 makes h 0.
            h = t * c;
            k = (k >> (h & 0x1f)) + h * m;
            Integer.lowestOneBit(h);
            for (int round = 0; round < 3; round++) {
                h += (m + k) * 691;
            }

            // Groups as ((rotateLeft(h, 15) - k) ^ m), then the sign bit is cleared and % 3 picks
            // the counter.
            counts[((Integer.rotateLeft(h, 15) - k ^ m) & 0x7fffffff) % 3] += (k & 3) + 1;
        }

        return counts;
    }

    /**
     * Replaces each of the first 32 inputs with a mixed value and sorts those, so the result is
     * not a permutation of the input. h and m carry across elements, so reordering the input can
     * change the outputs.
     */
    public int[] sortInts(int[] arr, boolean up) {
        int m = seed;
        int h = Integer.reverse(m) ^ 0x1f960b21;

        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int sh = v & 0x1f;
            // sh, v's low five bits, serves as this rotation distance and as the unsigned shift
            // distance for h below.
            int t = m + (529926945 * h + Integer.rotateRight(h, sh));
            for (int pass = 1; pass > 0; pass--) {
            }
            Integer.reverseBytes(t);
            // v enters multiplicatively: v = 0 makes bc, h and m all 0, so that output is the
            // rotated constant whatever seed is, and the next element starts from h = 0 and m = 0.
            int bc = t * v;
            h = bc >>> sh;
            m = bc - (Integer.lowestOneBit(h) ^ bc ^ ((bc | bc) ^ bc & 0xec));
            out[i] = Integer.rotateLeft(529926945, 25) ^ m ^ h;
        }

        // insertion sort, descending when up is true
        int j = 1;
        int v;
        int p;

        // Stable insertion sort, O(n squared) in the worst case; with up false, larger values move
        // right, giving ascending order, and equal values keep their relative order because the
        // strict comparison stops at them.
        while (j < n) {
            v = out[j];
            p = j - 1;

            while (p >= 0) {
                boolean cond;
                if (up) cond = out[p] < v;
                else cond = out[p] > v;

                if (!cond) break;

                out[p + 1] = out[p];
                p--;
            }

            out[p + 1] = v;
            j++;
        }

        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks, ending a chunk after a character whose
     * mix has its low three bits zero. Every chunk is non-empty and the chunks joined in order
     * equal that prefix; a null or empty string gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int m = seed;
        int h = 529926699;
        int k = Integer.reverseBytes(m) ^ 0x1f960a2b;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            k ^= h * m - (m ^ h);
            int t = h - (m + m) * 405;
            int ms = seed;
            h = t & 0x3dd ^ (t | ms);
            // sel is the low two bits: 0 updates m, 1 updates h, and 2 or 3 leave k equal to
            // Integer.reverse(m), since k ^= reverse(m) ^ k cancels the old k.
            int sel = ((h | m) ^ h & 0xab) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    k ^= Integer.reverse(m) ^ k;
                } else {
                    h -= (m ^ k) - (k << (ms & 0x1f));
                }
            } else {
                m += (h + k) * 909 - (h >> (h & 0x1f));
            }

            int g = k >>> (m & 0x1f);
            // Three passes; h changes only when h + g equals the pass index 0, 1 or 2, otherwise k
            // drops by 2h because k - k cancels.
            for (int y = 0; y < 3; y++) {
                if (h + g == y) {
                    h ^= seed ^ g;
                } else {
                    k += k - k - (h + h);
                }
            }

            m = g ^ g - seed - ((h | ch) ^ h & 0x3cf);

            // The character is appended before the boundary test, so it always ends the chunk it
            // triggers.
            buffer = buffer.append(ch);

            if (((Integer.rotateLeft(h, 28) - k ^ m) & 7) == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        if (buffer.length() > 0) {
            parts.add(buffer.toString());
        }

        return parts;
    }

    /**
     * h is set once from seed's bit count and not changed in the loop, so m is the only state
     * carried between elements, while k is rebuilt per element. hashes[i] is minus the wrapped sum
     * of the packed values for elements 0..i.
     */
    public long[] hashEachLong(int[] xs) {
        int m = seed;
        int h = 0x1f96097f ^ Integer.bitCount(m);

        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }

        long[] hashes = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int k = m - ((h | h) ^ h & 0x266);
            int prod = x * h;
            Integer.highestOneBit(seed);
            Integer.highestOneBit(prod);

            for (int r = 0; r < 4; r++) {
                k -= Integer.rotateRight(h, seed & 0x1f) ^ (h + k) * 611;
            }

            m = k ^ (h ^ k) - (prod - k);
            // The low word here is prod, x times h, so x = 0 gives a zero low word.
            acc -= (long) (Integer.rotateLeft(prod, 20) + h ^ m) << 32 ^ prod & 0xffffffffL;
            hashes[i] = acc;
        }

        return hashes;
    }

    /**
     * Returns one mixed int per input among the first 32, with m and h carried across elements.
     * The selector q is (m - seed) & 3, so on the first element, where m still equals seed, q is 0
     * and h ^= k * h runs.
     */
    public int[] mixInts(int[] vals) {
        int m = seed;
        int h = 0x1f960820 ^ Integer.reverseBytes(m);

        int n;
        if (vals == null) {
            n = 0;
        } else {
            n = Math.min(vals.length, 32);
        }

        int[] outsi = new int[n];
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int k = Integer.rotateLeft(h, seed & 0x1f);
            int ms = seed;
            int q = m - ms & 3;
            if (q != 0) {
                if (q == 1) {
                    k -= (ms + h) * 433 - (h - v);
                } else if (q != 2) {
                    m += k - ms;
                } else {
                    h ^= Integer.rotateRight(k, ms & 0x1f) ^ (h ^ k);
                }
            } else {
                h ^= k * h;
            }

            int t = Integer.rotateRight(m, k & 0x1f) - (m + m) * 29;
            int zero = h - h;
            int j;
            // t - t is 0, so this tests v >= 0. zero is also 0, so for non-negative v, t becomes t
            // rotated right by v's low five bits; for negative v, j reduces to h - seed - t.
            if (t - t <= v) {
                t = t * zero ^ Integer.rotateRight(t, v & 0x1f);
                j = (t ^ h) + Integer.rotateRight(t, t & 0x1f);
            } else {
                j = zero - (t + zero - (h - seed));
            }
            // m = j + (t * j - (h - j)), which sets the next element's selector.
            m = j + (t * j - (h - j));
            outsi[i] = Integer.rotateLeft(t, 27) + h ^ m;
        }

        return outsi;
    }

    /**
     * Uses the same row and column caps and null-row skipping as hashMatrix, but m, h and k all
     * carry from cell to cell. The branch on m + k < h is a signed comparison, so overflow in the
     * sum can flip it.
     */
    public long hashIntMatrix(int[][] grid) {
        int m = seed;
        int h = 529926237;
        int k = Integer.bitCount(m) ^ 0x1f96085d;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for(int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if(row == null) continue;

            int cols = Math.min(row.length, 16);

            for(int j = 0; j < cols; j++) {
                int v = grid[i][j];
                int t;
                if (m + k < h) {
                    t = m + ((h + m) * 55 - (k + h));
                } else {
                    int mixed = (h | m) ^ h & 0x207;
                    m++;
                    t = m + mixed;
                }
                int u = k ^ ((k | t) ^ k & 0x92) + (h - k);
                h ^= Integer.reverseBytes(u) ^ t ^ Integer.rotateRight(h, h & 0x1f);
                k = u ^ (Integer.reverse(u) ^ u);
                // Precedence: m = t ^ ((t + t) * 579 - (seed + k) * 459).
                m = t ^ (t + t) * 579 - (seed + k) * 459;
            }
        }
        return (long) (Integer.rotateLeft(h, 13) + k ^ m) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes each of the first 32 values with k, which carries across elements while h and m
     * restart per element from k and v. The mixed values are then sorted with the same insertion
     * sort as sortInts.
     */
    public int[] mixAndSort(int[] arr, boolean up) {
        int k = Integer.reverse(seed) ^ 0x1f960811;

        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            Integer.bitCount(seed);
            Integer.rotateLeft(k, k & 0x1f);
            int h = (k + v) * 39;
            int m = k * h;

            for (int j = 0; j < 3; j++) {
                // Three passes grouped as h ^ (h >> (v & 0x1f)) ^ (m * j); on the first pass m * j
                // is 0.
                h = h ^ h >> (v & 0x1f) ^ m * j;
            }

            int lo = 3;
            // Three rounds, lo = 3, 2, 1, feed k and m into each other together with seed and h.
            do {
                int j = (k + m) * 573;
                int ms = seed;
                k ^= j ^ ((k | ms) ^ k & 0x2b7);
                m += k - m ^ ((ms | h) ^ h & 0x62);
            } while (--lo > 0);

            k -= Integer.rotateLeft(m, v & 0x1f);
            out[i] = Integer.rotateLeft(m, 21) + k ^ h;
        }

        // insertion sort, descending when up is true
        int i = 1;
        while (i < n) {
            int v = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cond;
                if (up) {
                    cond = out[j] < v;
                } else {
                    cond = out[j] > v;
                }

                if (!cond) {
                    break;
                }

                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
            i++;
        }

        return out;
    }

    /**
     * Maps each of the first 64 characters to one output character: the mix's low six bits plus 32
     * fall in 32..95, the ASCII range from space to underscore. The output length equals
     * min(length, 64), and a null string gives "".
     */
    public String encodeString(String s) {
        int m = seed;
        int h = 529926351;
        int k = Integer.reverseBytes(m) ^ 0x1f9608cf;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h - (k - m + (Integer.bitCount(m) ^ k));
            h = t - ((t | c) ^ t & 0x382);
            int q = k ^ ((m | k) ^ m & 0x373);
            m = m - q ^ m * h;
            k = (Integer.bitCount(c) ^ m) + (q << (m & 0x1f));
            Integer.reverse(c);
            for (int r = 0; r < 2; r++) {
                h -= (m | m) ^ m & 0x327;
            }

            // A signed comparison of (m | h) ^ (m & 0x22e) with m decides whether m or k absorbs
            // the character again.
            if (((m | h) ^ m & 0x22e) > m) {
                int x = m - (((h | h) ^ h & 0x3c1) + (Integer.lowestOneBit(c) ^ k));
                m = x + (x + h) * 151;
            } else {
                k = k >> (k & 0x1f) ^ (c ^ h) ^ k;
            }

            sb.append((char) (((Integer.rotateLeft(h, 16) + k ^ m) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Produces seedOverride longs, clamped to 0..64, so a negative argument gives an empty list
     * and 100 gives 64. t stays fixed for the whole call; h and k evolve per index, and each long
     * packs a high word from h, k and t over h as the low word.
     */
    public List<Long> generateHashes(int seedOverride) {
        int t = seed ^ seedOverride;
        int h = 529926947;
        int k = Integer.bitCount(t) ^ 0x1f960b23;

        List<Long> outl = new ArrayList<>();

        int n = Math.min(64, Math.max(0, seedOverride));

        for (int idx = 0; idx < n; idx++) {
            // Four rounds of h -= k ^ h, with k unchanged meanwhile.
            for (int bit = 0; bit < 4; bit++) {
                h -= k ^ h;
            }

            // Three rounds; reverseBytes(k) ^ k differs from k exactly when k is non-zero, so a
            // non-zero k takes the branch that mixes in idx.
            for (int j = 0; j < 3; j++) {
                if ((Integer.reverseBytes(k) ^ k) != k) {
                    k ^= (t | idx) ^ t & 0x1f6;
                } else {
                    k -= (t + k) * 927 ^ (seed ^ k);
                }
            }

            // h ^ h is 0, so base = h + rotateRight(t, t & 0x1f).
            int base = h - ((h ^ h) - Integer.rotateRight(t, t & 0x1f));
            int mask = seed;
            int y = base + ((base | mask) ^ base & 0x1ab ^ k * mask);
            // k - k is 0, so h = y - y * t + (seed ^ t).
            h = y - (k - k + y * t) + (mask ^ t);
            outl.add(Long.valueOf((long) (Integer.rotateLeft(h, 3) + k ^ t) << 32 ^ h & 0xffffffffL));
        }

        return outl;
    }

    /**
     * Passes v through IntMixer2.mixIntSecond on a fresh instance per call, then mixes that value
     * src with seed; v reaches the result only through src.
     */
    public int mixWithSeedSource(int v) {
        int src = new IntMixer2().mixIntSecond(v);
        int t = seed ^ src;
        int h = 529926053;
        int k = Integer.bitCount(t) ^ 0x1f9607a5;
        int e = t - ((Integer.bitCount(src) ^ t) - ((t | t) ^ t & 0x7b));
        int f = k - (e + k);
        // Signed comparison against src; in the else branch h keeps its starting constant.
        if (((e | 0x1f9607a5) ^ e & 0x3e2) > src) {
            h = (f + f) * 467;
            e += (h | h) ^ h & 0x312 ^ (seed ^ h);
        } else {
            f -= Integer.rotateRight(529926053, f & 0x1f);
        }
        int sh = src & 0x1f;
        // Shift binds looser than minus, so (h - (...)) is arithmetically shifted right by src's
        // low five bits before the 30-bit rotation; the rotated value minus f is then XORed with
        // e.
        return Integer.rotateLeft(h - (((e | e) ^ e & 0x99) + (h << sh)) >> sh, 30) - f ^ e;
    }

    /**
     * Reads each kept row right to left over its first 16 entries; a row of 20 entries is read
     * from index 15 down to 0. Null rows are skipped, and at most 16 rows are read.
     */
    public long foldMatrix(int[][] grid) {
        int m = seed;
        int h = 529926405;
        int k = Integer.bitCount(m) ^ 0x1f960905;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for(int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if(row == null) continue;

            int cols = Math.min(row.length, 16);

            for(int j = 0; j < cols; j++) {
                int v = grid[i][cols - 1 - j];

                int c = h ^ k + k - ((k | m) ^ k & 0x166);
                // k ^ k is 0, so this branch runs when m is zero or negative.
                if ((k ^ k) >= m) {
                    m *= c;
                    k = c >> (v & 0x1f);
                } else {
                    Integer.rotateRight(m, c & 0x1f);
                }
                h = (k + v) * 543 - Integer.rotateRight(k, seed & 0x1f)
                        + (m - k ^ Integer.rotateRight(k, k & 0x1f));
                // k = v + h - (k ^ h); w = m + k then drives two rounds that lower h.
                k = v + h - (k ^ h);
                int w = m + k;
                for (int r = 0; r < 2; r++) {
                    h -= k >> (h & 0x1f) ^ w;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 18) - k ^ m) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Builds a new map keyed by prefix + key + hex mix, with values turned into strings;
     * String.valueOf turns a null key or value into "null", and a null prefix becomes empty. State
     * carries from entry to entry, so suffixes depend on src's iteration order, and two entries
     * yielding the same new key keep only the later value.
     */
    public Map<String, String> rehashKeys(Map<String, String> src, String prefix) {
        int m = seed;
        int h = 529926789;
        int k = Integer.reverseBytes(m) ^ 0x1f960a85;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int basic = key.hashCode();
            int zero = k ^ k;
            int rounds = 1;

            // k ^ k is 0, so this switch takes case 0, which folds basic, the key's hashCode, into
            // h.
            switch (zero & 3) {
                case 0:
                    h -= (m + k) * 77 ^ (m ^ basic);
                    break;
                case 1:
                    k = zero;
                    break;
                case 2:
                    k += m * m - Integer.rotateLeft(k, h & 0x1f);
                    break;
                default:
                    h += ((seed | h) ^ h & 0x24f) - Integer.rotateRight(m, h & 0x1f);
                    break;
            }

            int sh = basic & 0x1f;
            int g = h + m;
            k = k - ((basic | m) ^ m & 0xee ^ h >>> sh) ^ Integer.reverse(m) ^ g;
            // rounds starts at 1, so the body runs once.
            while (true) {
                int z = rounds - 1;
                if (rounds <= 0) break;
                m ^= Integer.rotateRight(m, sh) + (Integer.lowestOneBit(m) ^ k);
                k = k ^ h ^ ((seed | h) ^ h & 0x2f3);
                rounds = z;
            }
            m -= (h + h) * 875 + ((k | m) ^ k & 0x268);

            // toHexString writes the int as unsigned lowercase hex without leading zeros, one to
            // eight digits.
            String hx = Integer.toHexString(Integer.rotateLeft(h, 27) - k ^ m);
            out.put(prefix + key + hx, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Reads up to 32 values last to first into at most 14 buckets, 0..13. The LinkedHashMap keeps
     * buckets in the order first filled, and each list stores v ^ k in processing order.
     */
    public Map<Integer, List<Integer>> bucketByMix(int[] values) {
        int m = seed;
        int h = 529926086;
        int k = Integer.reverseBytes(m) ^ 0x1f9607c6;

        int n = 0;
        if (values != null) {
            n = values.length;
            n = Math.min(n, 32);
        }
        Map<Integer, List<Integer>> mm = new LinkedHashMap<>();

        for (int idx = 0; idx < n; idx++) {
            int v = values[n - 1 - idx];

            // Four rounds with countdown c = 3, 2, 1, 0: h drops by v unless h equals 2c, in which
            // case h is rebuilt from m and k.
            for (int i = 0; i < 4; i++) {
                if ((h - (3 - i)) != 3 - i)
                    h -= v;
                else
                    h = m * m - (m << (k & 0x1f));
            }

            k = m + v ^ (k ^ h);

            // k ^= bitCount(h) ^ k leaves k equal to bitCount(h), so after these passes k is in
            // 0..32.
            for (int i = 0; i < 2; i++) {
                Integer.rotateLeft(h, seed & 0x1f);
                k ^= Integer.bitCount(h) ^ k;
            }

            m = ((h | v) ^ h & 0x154) - (k + k);
            int q = h - (Integer.rotateLeft(k, seed & 0x1f) + (seed + h)) - (k << (v & 0x1f));
            // k - k is 0 and the two q terms cancel, so h becomes Integer.reverseBytes(v); e.g. v
            // = 0x01020304 gives h = 0x04030201.
            h = q ^ (Integer.reverseBytes(v) ^ q) - (k - k);

            int bucket = ((Integer.rotateLeft(h, 11) ^ m ^ k) & 0x7fffffff) % 14;
            List<Integer> list = mm.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                mm.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ k));
        }

        return mm;
    }

    /**
     * Gives output of the same shape as rehashKeys, with prefix + key + hex keys, String.valueOf
     * values and an empty map for null src, but derived differently: k is recomputed per entry
     * from m and the key's hashCode, while m and h carry between entries.
     */
    public Map<String, String> rehashEntries(Map<String, String> src, String prefix) {
        int m = seed;
        int h = 0x1f960a1b ^ Integer.bitCount(m);

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());

            int basic = key.hashCode();
            int k = m - (m + basic) * 43;
            // k - k is 0, so p starts as Integer.reverse(basic) ^ h.
            int p = k - k ^ (Integer.reverse(basic) ^ h);

            // The low two bits of p + k choose the case; cases 2 and 3 change h, which carries
            // into later entries.
            switch (p + k & 3) {
                case 0:
                    p ^= h - h - (Integer.bitCount(h) ^ h);
                    break;
                case 1:
                    p -= h ^ p;
                    break;
                case 2:
                    h ^= (Integer.highestOneBit(basic) ^ h) + Integer.rotateLeft(k, basic & 0x1f);
                    break;
                default:
                    h ^= Integer.rotateLeft(k, k & 0x1f) + (k + basic) * 895;
                    break;
            }

            int q = p ^ (p << (seed & 0x1f)) - (h + p);
            int qq = basic | h;
            m = k - (qq ^ h & 0x14a ^ (h & 0x180 ^ qq));

            String hx = Integer.toHexString(Integer.rotateLeft(q, 4) + h ^ m);
            out.put(prefix + key + hx, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Reads the first 64 characters last to first and groups them into chunks, closing a chunk
     * after a character whose mix has bits 0 and 2 clear. Each chunk is non-empty and holds
     * characters in reverse order, so joining the chunks gives the reversed prefix, e.g. "abc"
     * could yield ["cb", "a"].
     */
    public String[] splitChunksArray(String s) {
        int m = seed;
        int h = 529926692;
        int k = Integer.reverseBytes(m) ^ 0x1f960a24;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);

        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            // k - k is 0, so t = m + ((h | m) ^ (h & 0x1fe)).
            int t = m + (k - k + ((h | m) ^ h & 0x1fe));
            k -= (k + t) * 759;
            int q = h - k + (seed + k);
            // A rotation by 0 leaves q unchanged.
            int b = t + (Integer.rotateRight(q, 0) ^ seed + k);
            int j = q - ((Integer.highestOneBit(b) ^ q) - q * c);
            int ms = seed;
            h = j - ((k << (c & 0x1f)) - (j << (ms & 0x1f)));
            m = b - (b - k ^ b - ms);

            cur = cur.append(c);

            if ((5 & (Integer.rotateLeft(h, 5) ^ m ^ k)) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) res.add(cur.toString());
        return res.toArray(new String[res.size()]);
    }

    /**
     * Produces one int for each of the first 32 positions from the state m, h and k, all three
     * carried from one position to the next.
     */
    public int[] mixEachInt(int[] a) {
        int m = seed;
        int h = 529926822;
        int k = Integer.reverse(m) ^ 0x1f960aa6;

        int n = 0;
        if (a != null) {
            n = a.length;
            n = Math.min(n, 32);
        }

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];

            for (int loop = 0; loop < 4; loop++) {
                int t = m - ((seed | k) ^ k & 0x1a2 ^ (Integer.lowestOneBit(k) ^ m));
                m = t + Integer.rotateRight(h, t & 0x1f);
            }

            h = (m + m) * 265;
            m = h - m + (k << (h & 0x1f) ^ k + h);
            int q = (seed + m) * 775 + ((k | h) ^ h & 0x3b1);
            // sel is (q ^ m) & 3: 0 adds into m, 1 rotates m into q, and 2 or 3 rebuild h.
            int sel = (q ^ m) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    // h - h is 0, so h becomes (-(bitCount(m) ^ q)) ^ h.
                    h = h - h - (Integer.bitCount(m) ^ q) ^ h;
                } else {
                    q ^= Integer.rotateRight(m, m & 0x1f);
                }
            } else {
                m += h + h + ((q | m) ^ q & 0x134);
            }
            k = q - h * m;
            out[i] = Integer.rotateLeft(h, 19) - k ^ m;
        }

        return out;
    }

    /**
     * Reads up to 32 values last to first into at most nine groups, 0..8, kept in first-filled
     * order, each list storing v ^ k.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int m = seed;
        int h = 529926631;
        int k = Integer.reverseBytes(m) ^ 0x1f9609e7;

        int n = 0;
        if (values != null) {
            n = values.length;
            n = Math.min(n, 32);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int idx = 0; idx < n; idx++) {
            int v = values[n - 1 - idx];
            int ms = seed;
            // Expanding the XORs, this amounts to h ^= seed ^ k.
            h ^= h ^ ms ^ (k ^ h);
            int p = k + (m & 0x21c ^ (m | v) ^ k + ms);
            m = (h | h) ^ h & 0x7d ^ ms + h;
            // Four unsigned-shift subtractions by the same distance p & 0x1f; a distance of 0
            // subtracts m from itself, so m becomes 0 and stays 0.
            for (int loop = 0; loop < 4; loop++) {
                m -= m >>> (p & 0x1f);
            }
            int w = h + v;
            k = p - (((p | m) ^ p & 0x1d) - w) - (Integer.lowestOneBit(h) ^ m);
            // sel is (seed ^ h) & 3: 0 rebuilds k from w and m shifted by v's low five bits, 1
            // rotates m, and 2 or 3 add w to h.
            int sel = (seed ^ h) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h += w;
                } else {
                    m = Integer.rotateLeft(m, k & 0x1f) - (k - k);
                }
            } else {
                k = w + (m << (v & 0x1f));
            }

            int mod = ((Integer.rotateLeft(h, 27) - k ^ m) & 0x7fffffff) % 9;
            List<Integer> list = groups.get(mod);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(mod, list);
            }
            list.add(Integer.valueOf(v ^ k));
        }

        return groups;
    }

    /**
     * Walks up to 64 characters last to first and adds a weight of 1 to 4 into one of 14 counters
     * per character.
     */
    public int[] stringHistogram(String s) {
        int m = seed;
        int h = 529926099;
        int k = Integer.reverse(m) ^ 0x1f9607d3;

        int numbOfBuckets = 14;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        int[] counts = new int[numbOfBuckets];

        for (int bk = 0; bk < n; bk++) {
            char ch = s.charAt(n - 1 - bk);
            int t = m + ((m << (m & 0x1f)) + Integer.rotateRight(k, h & 0x1f));
            Integer.reverseBytes(h);

            for (int i = 0; i < 4; i++) {
                t ^= (Integer.bitCount(seed) ^ k) + (seed + k) * 785;
            }

            // q equals k and m is set to 0 (t ^ t), so the branch leaves either p = k with m =
            // Integer.reverse(seed), or p = 0 with m still 0.
            int q = k ^ (k ^ k);
            m = t ^ t;
            int p;
            if ((q + ch) * 403 <= ch) {
                int ms = seed;
                p = q - ((m << (ms & 0x1f)) + h * m);
                m ^= Integer.reverse(ms) ^ m;
            } else {
                p = q - (q ^ m);
            }

            // When p and m are both 0, k becomes 0 and h is unchanged, so that character adds
            // weight (0 & 3) + 1 = 1.
            int sh = p & 0x1f;
            k = p >> sh ^ m >>> sh;
            h += m;
            counts[((Integer.rotateLeft(h, 4) + k ^ m) & 0x7fffffff) % numbOfBuckets] += (k & 3) + 1;
        }

        return counts;
    }

    /**
     * Hashes up to 64 characters last to first, with seedOverride XORed into the starting m.
     */
    public int hashWithSeedAlt(String text, int seedOverride) {
        int m = seedOverride ^ seed;
        int h = 529926690;
        int k = Integer.reverseBytes(m) ^ 0x1f960a22;

        if (text == null){
            text = "";
        }
        int length = Math.min(text.length(), 64);

        for (int i = 0; i < length; i++) {
            char g = text.charAt(length - 1 - i);
            h += k + h;
            // (seed ^ h) == h holds only when seed is 0; for any other seed, the j = 0 pass
            // multiplies h by 0 and the j = 1 pass keeps it 0.
            for (int j = 0; j < 2; j++) {
                if ((seed ^ h) == h) {
                    h -= (m | g) ^ m & 0x281;
                } else {
                    h *= j;
                }
            }
            int t = m + ((k ^ h) + (m >>> (m & 0x1f)));
            // k -= k - h leaves k equal to h.
            k -= k - h;
            int f = t - Integer.rotateLeft(k, h & 0x1f);
            m = f ^ Integer.rotateLeft(f, f & 0x1f) + (Integer.reverseBytes(k) ^ f);
        }

        return Integer.rotateLeft(h, 21) + k ^ m;
    }

    /**
     * Hashes up to 64 characters last to first with q XORed into the starting m; the result
     * combines rotated h with k and m.
     */
    public int hashStringAlt(String s, int q) {
        int m = q ^ seed;
        int h = 529926725;
        int k = Integer.reverseBytes(m) ^ 0x1f960a45;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            int t = h ^ ((k | ch) ^ k & 0x3e2 ^ Integer.rotateLeft(h, h & 0x1f));
            int round = 2;
            // Two rounds; m - m is 0, so after m absorbs seed and k, each round sets t ^= m + t.
            do {
                m += (seed + k) * 49;
                t ^= m - m + (m + t);
            } while (--round > 0);

            // bound starts at 1, so the body runs once with z = 0.
            int bound = 1;
            while (true) {
                int z = bound - 1;
                if (bound <= 0) break;
                m += k - t;
                k -= seed + t + (k + z) * 719;
                bound = z;
            }

            k = ((m | m) ^ m & 0x2cf) - (m + m) * 641;
            h = t - (Integer.bitCount(ch) ^ k);
            m = k * h;
        }

        return Integer.rotateLeft(h, 8) + k ^ m;
    }

    /**
     * Starts from a ^ b ^ seed, which is the same with a and b swapped, but a enters the final
     * step again on its own, so combine(a, b) and combine(b, a) can differ.
     */
    public int combine(int a, int b) {
        int v = b ^ a ^ seed;
        int h = Integer.reverse(v) ^ 0x1f960a09;
        int res;
        // Signed test of bitCount(h) XOR the constant against v; the first branch rotates h by v's
        // low five bits and then shifts it by the same amount.
        if ((Integer.bitCount(h) ^ 0x1f960a09) > v) {
            int sh = v & 0x1f;
            h = Integer.rotateLeft(h, sh);
            res = v - (h << sh ^ ((v | 0x1f960a09) ^ v & 0x27e));
        } else {
            res = v + (h >>> (h & 0x1f));
        }

        // Precedence groups the return as res ^ rotation ^ (529926665 - a) ^ (rotated constant -
        // h).
        return res ^ Integer.rotateRight(529926665, a & 0x1f) ^
                529926665 - a ^ Integer.rotateLeft(1059853330, 8) - h;
    }

    /**
     * Cuts the first 64 characters into chunks, closing one after a character whose mix has its
     * low two bits zero; chunks are non-empty and join back to the prefix. ch is only appended, so
     * the cut points depend on seed and position alone.
     */
    public List<String> splitOnMarks(String s) {
        int h = Integer.reverseBytes(seed) ^ 0x1f9609c6;

        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);

        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int t = h | h;
            int k = (h & 0x22d ^ t) + Integer.rotateRight(529926598, seed & 0x1f);
            int g = h + (t ^ h & 0x3c0);
            int m = (seed ^ g) - (k ^ Integer.reverseBytes(529926598));
            // h = g - (529926598 - seed) carries into the next character's mix.
            h = g - (529926598 - seed);

            cur = cur.append(ch);

            if (((Integer.rotateLeft(529926598, 15) - h ^ m) & 3) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) res.add(cur.toString());
        return res;
    }

}
