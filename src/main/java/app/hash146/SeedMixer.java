/*
 * Supplies deterministic mixing transforms that turn ints, longs, doubles, bytes, strings, string
 * maps and int matrices into seed-dependent ints, longs, arrays, chunk lists, buckets, counts or
 * tagged maps. The methods never call one another; each copies the public seed into local state,
 * runs its own shift, rotate, xor and multiply rounds over capped input (32 array elements, 64
 * characters or steps, 16 by 16 matrices; maps are not capped), and most read seed again
 * mid-computation. No method writes seed or its arguments, null inputs give empty outputs or the
 * untouched starting state, and mixWithHelper also depends on HelperMix.
 */
package app.hash146;

import app.hash36.HelperMix;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing functions driven by {@link #seed}.
 */
public final class SeedMixer {

    /**
     * Mutable, and read by every method below, so the same arguments give the same results only as
     * long as it keeps its value; most methods fold it in repeatedly, not just at the start.
     */
    public int seed = 701_400;

    public final long salt;

    /**
     * Only sets salt; seed keeps its field initializer value, so every new instance starts from
     * the same seed.
     */
    public SeedMixer() {
        salt = 19_272_185L;
    }

    /**
     * Produces max(0, min(count, 64)) longs, so a negative count gives an empty list and any count
     * above 64 gives 64 values. count is also xored into the starting state, so a shorter list
     * need not be a prefix of a longer one.
     */
    public List<Long> generateLongs(int count) {
        int x = seed ^ count;
        int reversed = Integer.reverseBytes(x);
        int h = 19_272_392;
        int y = reversed ^ 0x0126_12c8;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            int t = y - (h >>> (h & 0x1f));
            int u = t + (t - i);
            h = (h & 0x1c9 ^ (seed | h)) + Integer.rotateRight(x, i & 0x1f);
            int rounds = 3;
            // The do-while body runs three times with rounds 3, 2, 1; x += h - x sets x to h
            // exactly, even with wrapping, so each pass mixes h with itself and seed.
            do {
                x += h - x;
                h -= Integer.rotateLeft(h, rounds & 0x1f) ^ (seed ^ x);
            } while (--rounds > 0);
            y = h - u + h * x;
            // Precedence makes this ((long) A << 32) ^ (h & 0xffffffffL): the mixed value A fills
            // the high 32 bits and h, masked so its sign is not extended, fills the low 32. For A
            // = 1 and h = -1 the result is 0x1_FFFF_FFFF; without the mask a negative h would flip
            // the whole high half.
            out.add((long) (Integer.rotateLeft(h, 1) + y ^ x) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Assigns each of the first 32 values to one of 11 buckets keyed 0..10, walking them from the
     * last of those 32 to the first, and stores v ^ y rather than v, so the lists hold transformed
     * numbers. The TreeMap returns buckets in ascending key order and holds no empty buckets;
     * within a bucket, entries keep processing order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] vals) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int h = 19_273_084;
        int y = reversed ^ 0x0126_157c;
        int len = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            // For a 40-element array len is 32, so this reads indices 31 down to 0 and never reads
            // 32..39.
            int v = vals[len - 1 - i];
            int t = h - Integer.rotateRight(h, x & 0x1f);
            x -= x ^ x ^ y + x;
            int u = y ^ ((x | y) ^ x & 0x53);
            int w = t ^ (t + u) * 951;
            // Precedence makes this (w << (v & 31)) & 3. A shift of 2 or more clears both low
            // bits, so sel is 0 whenever v & 31 is at least 2; for v = 5 the first branch runs
            // whatever w is. Only v & 31 of 0 can give sel 1 or 3.
            int sel = w << (v & 0x1f) & 3;
            if (sel == 0) {
                h = w - Integer.rotateRight(x, seed & 0x1f);
            } else if (sel == 1) {
                h = w * seed;
            } else {
                h = w ^ (Integer.bitCount(u) ^ w);
            }
            y = u - (x - v ^ (x ^ v));
            // Clearing the sign bit before the remainder keeps the bucket in 0..10; % 11 on a
            // negative int would give -10..-1.
            int bucket = ((Integer.rotateLeft(h, 22) ^ x ^ y) & 0x7fff_ffff) % 11;
            // Creates a bucket's list on its first value, so a bucket never appears with an empty
            // list.
            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(bucket, lst);
            }
            lst.add(v ^ y);
        }
        return map;
    }

    /**
     * Derives an int for each of the first 32 elements, then sorts those derived values, not the
     * originals, ascending or descending per the flag. The result is a new array of
     * min(src.length, 32) entries; a null src gives an empty array.
     */
    public int[] sortIntArray(int[] src, boolean descending) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int h = 19_272_683;
        int y = reversed ^ 0x0126_13eb;
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = src[i];
            int t = x - ((x | y) ^ x & 0x2ea ^ Integer.rotateLeft(x, seed & 0x1f));
            int u = t + (((y | seed) ^ y & 0xed) - (h - seed));
            x = u ^ h << (u & 0x1f);
            h += (h | h) ^ h & 0x2d9;
            int rounds = 3;
            do {
                y += (x ^ h) + (Integer.highestOneBit(x) ^ h);
                x -= h * rounds;
            } while (--rounds > 0);
            if (seed + h == x) {
                x = Integer.lowestOneBit(x ^ Integer.rotateLeft(h, v & 0x1f) + (x >> (h & 0x1f))) ^ h;
            } else {
                y ^= v;
            }
            // Precedence: (rotateLeft(h, 11) + y) ^ x.
            out[i] = Integer.rotateLeft(h, 11) + y ^ x;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            // Each pass finds the smallest remaining value in out[i..len-1] (largest when
            // descending) and swaps it into position i; the strict comparison keeps the earliest
            // of equal values as best. Ascending on {5, 2, 9}: pass 0 picks index 1 and gives {2,
            // 5, 9}; passes 1 and 2 swap elements with themselves.
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces whose boundaries come from the mixing
     * state; joining the pieces gives back exactly those characters in order. The cut happens
     * after appending, so no piece is empty, and null or empty input gives an empty list.
     */
    public List<String> splitIntoChunks(String s) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int h = 19_272_239;
        int y = reversed ^ 0x0126_122f;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            h ^= (y + h) * 775 + Integer.rotateLeft(x, seed & 0x1f);
            // ch & 0x1f is 0..31 for any char, so the character's low five bits pick the shift and
            // the cut points depend on the text.
            int shift = ch & 0x1f;
            x = h >> shift;
            int t = y ^ (h >> (h & 0x1f)) - Integer.rotateLeft(x, shift) ^ (Integer.lowestOneBit(seed) ^ x);
            y = t + (Integer.rotateRight(t, seed & 0x1f) - (x - seed));
            // The inner for runs twice and the while below runs once; both only feed h and x
            // before the cut test.
            for (int k = 0; k < 2; k++) {
                h += Integer.reverseBytes(h) ^ x;
            }
            int rounds = 1;
            while (rounds-- > 0) {
                h = Integer.rotateRight(x, shift);
                x = (Integer.reverseBytes(x) ^ y) + h * y;
            }
            sb.append(ch);
            // The test looks at the low two bits of (rotateLeft(h, 30) - y) ^ x; a new builder
            // replaces the old one after each cut, so pieces already in the list are not touched
            // by later appends.
            if (((Integer.rotateLeft(h, 30) - y ^ x) & 3) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the tail after the last cut; if the final character triggered a cut the builder is
        // empty and nothing more is added.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Copies every entry into a new insertion-ordered map keyed prefix + key + hex tag, with
     * String.valueOf making null keys and values the text "null". The mixing steps never read the
     * key or value, so the tag depends only on seed and the entry's position in the input map's
     * iteration order. If two new keys are equal, the later entry overwrites the earlier one.
     */
    public Map<String, String> hashKeysWithPrefix(Map<String, String> in, String prefix) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int h = 19_272_188;
        int y = reversed ^ 0x0126_11fc;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        // A null prefix counts as empty instead of producing the text "null".
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int t = x + seed;
            int u = (Integer.reverseBytes(seed) ^ t) - (y ^ Integer.lowestOneBit(seed));
            x = (t | h) ^ h & 0xe8;
            for (int g = 0; g < 4; g++) {
                u += h - h;
                x -= (u >>> (x & 0x1f)) + (Integer.highestOneBit(seed) ^ u);
            }
            y = (x + x) * 131;
            h = h * h ^ y >> (h & 0x1f);
            // Integer.toHexString prints the tag, (rotateLeft(h, 19) + y) ^ x by precedence, as
            // unsigned lowercase hex of 1 to 8 digits with no leading zeros.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(h, 19) + y ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces max(0, min(count, 64)) longs with count xored into the start state, each packing a
     * mixed high word over h as the low word, as in generateLongs.
     */
    public List<Long> deriveLongSequence(int count) {
        int x = seed ^ count;
        int reversed = Integer.reverse(x);
        int h = 19_272_543;
        int y = reversed ^ 0x0126_135f;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // x ^ x is zero, so this branch runs only for i = 0 and every later step takes the
            // else branch.
            if ((x ^ x) >= i) {
                h = h - (y - i - (Integer.highestOneBit(i) ^ y)) + (y - y ^ y - x);
            } else {
                y -= (x >>> (h & 0x1f)) - (h >> (x & 0x1f));
            }
            int[] k = new int[3];
            int c = y - (h ^ h);
            k[0] = c << (c & 0x1f);
            k[1] = c * i;
            k[2] = x << (seed & 0x1f);
            for (int z = 0; z < 3; z++) {
                x -= k[z] ^ x ^ (x ^ h);
            }
            // x ^ (x * 0) is x, so the first step leaves x as it is here.
            x ^= x * i;
            h -= (seed + x) * 49 ^ (c + c) * 939;
            y = c + (Integer.rotateRight(h, x & 0x1f) + (c ^ i));
            out.add((long) (Integer.rotateLeft(h, 21) ^ x ^ y) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 values by (k + 1) / (|w| + 1), with k a 7-bit value in
     * 0..127, so the factor is finite and positive: each result keeps its input's sign, NaN stays
     * NaN, infinities stay infinite and zeros stay zero.
     */
    public double[] scaleDoubles(double[] src) {
        int x = seed;
        Integer.bitCount(x);
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        double[] out = new double[len];
        int h = 19_273_114;
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the IEEE bit pattern enter the mix, so 1.0 and 2.0, whose
            // low 32 bits are both zero, both give v = 0.
            int v = (int) Double.doubleToLongBits(src[i]);
            int t = Integer.bitCount(v) ^ x;
            int u = h ^ Integer.rotateRight(t, x & 0x1f) - (t ^ x);
            if (t + x <= v) {
                t += (x | t) ^ x & 0x1c0;
                x -= t + u;
            } else {
                u += seed + x;
            }
            x += x * x;
            int d = t - u;
            int w = d ^ u - seed;
            h = u ^ ((seed | w) ^ w & 0x14a);
            int swaps = 4;
            do {
                // Precedence makes this (x >>> swaps) != 24; the body runs four times with swaps
                // 4, 3, 2, 1.
                if (x >>> (swaps & 0x1f) != 24) {
                    h += x - h;
                } else {
                    w = w & 0x1f3 ^ (w | h);
                }
            } while (--swaps > 0);
            // Casting w to double before Math.abs avoids Integer.MIN_VALUE, whose int absolute
            // value stays negative; the + 1.0 keeps the divisor at least 1.
            out[i] = src[i] * (((Integer.rotateLeft(h, 22) + w ^ x) & 0x7f) + 1.0) / (Math.abs((double) w) + 1.0);
        }
        return out;
    }

    /**
     * Combines a and b in a fixed number of steps. Swapping them leaves s = b ^ a ^ seed
     * unchanged, but a is also used alone in h, so the result need not be symmetric.
     */
    public int mixTwoInts(int a, int b) {
        int[] parts = new int[2];
        int s = b ^ a ^ seed;
        int y = Integer.bitCount(s) ^ 0x0126_151d;
        int h = s - a ^ 0x0126_151d;
        // The low five bits of s set both distances, so the two parts rotate in opposite
        // directions by the same amount.
        int shift = s & 0x1f;
        parts[0] = Integer.rotateRight(y, shift);
        parts[1] = Integer.rotateLeft(s, shift);
        for (int k = 0; k < 2; k++) {
            h -= parts[k] + y - (y + h) * 781;
        }
        // >> is arithmetic, so a negative s shifts in ones; precedence groups the rotate plus the
        // difference before the final ^ s.
        return Integer.rotateLeft(h & 0x03a8 ^ (seed | h), 10) + (y - (s >> shift)) ^ s;
    }

    /**
     * Derives a value from each of the first 32 elements and the running state and reports a
     * position whose derived value equals target; arr[i] itself is never compared. There is no
     * early exit, so the last match wins, and -1 means no match or a null or empty arr.
     */
    public int indexOfMatch(int[] arr, int target) {
        int x = seed ^ target;
        int reversed = Integer.reverse(x);
        int h = 19_272_778;
        int y = reversed ^ 0x0126_144a;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int foundIndex = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            h = (h ^ (h + x) * 855) - (y >> (x & 0x1f));
            int d = y - x;
            int t = x - (d >> (v & 0x1f));
            x = t - (h + h + ((v | t) ^ t & 0xf9));
            int alt1;
            int alt2;
            // The branch changes both x and the pair mixed into y, so the path taken for one
            // element shapes every later derived value.
            if (d - seed >= x) {
                x += (d | x) ^ d & 0x228;
                alt1 = seed | h;
                alt2 = h & 0x024a;
            } else {
                alt1 = (h | d) ^ h & 0x0011;
                alt2 = Integer.reverse(h) ^ h;
            }
            y = d - (alt1 ^ alt2);
            if ((Integer.rotateLeft(h, 30) + y ^ x) == target) {
                foundIndex = i;
            }
        }
        return foundIndex;
    }

    /**
     * Fills a new array of min(a.length, 32) derived values and sorts it in place with insertion
     * sort; a is only read, and a null a gives an empty array.
     */
    public int[] insertionSortInts(int[] a, boolean descending) {
        int x = seed;
        int h = Integer.reverseBytes(x) ^ 0x0126_14ef;
        int len = (a == null) ? 0 : Math.min(a.length, 32);
        int[] arr = new int[len];
        for (int i = 0; i < len; i++) {
            int v = a[i];
            int t = h ^ ((x | 0x0126_14ef) ^ x & 0x02aa) ^ x - seed;
            Integer.rotateRight(19_272_943, 15);
            for (int m = 0; m < 3; m++) {
                t += (t << 15) - (t >>> (t & 0x1f));
            }
            h = t + ((x + x) * 257 - (x ^ x));
            arr[i] = Integer.rotateLeft(19_272_943, 10) - h ^ x;
        }
        // Each pass takes arr[i] as key and shifts the sorted prefix right while elements are
        // strictly greater (strictly smaller when descending), so equal values keep their order.
        // Ascending on {3, 1, 2}: i = 1 gives {1, 3, 2}; i = 2 moves 3 right and places 2, giving
        // {1, 2, 3}.
        for (int i = 1; i < len; i++) {
            int key = arr[i];
            int j = i - 1;
            while (j >= 0) {
                boolean shift;
                if (descending) {
                    shift = (arr[j] < key);
                } else {
                    shift = (arr[j] > key);
                }
                if (!shift) break;
                arr[j + 1] = arr[j];
                j--;
            }
            // When the scan stops, j is the last element that stays put, or -1 if key is the new
            // first element, so key lands at j + 1.
            arr[j + 1] = key;
        }
        return arr;
    }

    /**
     * Returns one character per input character for at most the first 64, so the length is
     * min(s.length(), 64); null gives an empty string.
     */
    public String scrambleString(String s) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int h = 19_272_487;
        int y = reversed ^ 0x0126_1327;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            str.charAt(i);
            // Masking with 3 keeps sel in 0..3, so one of the four numbered branches runs.
            int sel = ((y | x) ^ y & 0x0358) & 3;
            if (sel == 0) {
                Integer.reverse(seed);
            } else if (sel == 1) {
                Integer.rotateRight(x, h & 0x1f);
            } else if (sel == 2) {
                y += x - seed;
            } else if (sel == 3) {
                y ^= (seed + y) * 655;
            } else {
                x ^= x - x - (y ^ x);
            }
            int t = y - seed + (y >>> (seed & 0x1f));
            int u = t + t * x;
            h = u - x * u;
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(h, 13) + y ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each of the first 32 values by (k + 1) / (|y| + 1) with k in 0..127, the same shape
     * as scaleDoubles with its own state, so signs, NaN, infinities and zeros carry through.
     */
    public double[] transformDoubles(double[] a) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int h = 19_272_637;
        int y = bits ^ 0x0126_13bd;
        int len = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(a[i]);
            x -= y - y;
            Integer.rotateLeft(h, seed & 0x1f);
            for (int z = 0; z < 4; z++) {
                y -= (seed | y) ^ y & 0x01ad ^ ((x | x) ^ x & 0x0083);
            }
            // Masking with 3 keeps sel in 0..3, choosing one of four updates to h, x or y before
            // the common steps.
            int sel = ((h | x) ^ h & 0x260) & 3;
            if (sel == 0) {
                h = (seed + x) * 501;
            } else if (sel == 1) {
                y -= x - x;
            } else if (sel == 2) {
                h -= (y + y) * 683;
            } else {
                x = h >>> (seed & 0x1f) ^ (y ^ y);
            }
            int t = h - (Integer.reverse(y) ^ h);
            h = t ^ (t + y) * 695;
            out[i] = a[i] * (((Integer.rotateLeft(h, 5) + y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 16 rows and 16 cells per row into one long, top to bottom and left to right, so
     * ragged rows work and extra cells are ignored. Null rows are skipped; a null or empty matrix
     * returns the packed starting state.
     */
    public long digestMatrix(int[][] m) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int h = 19_272_322;
        int y = bits ^ 0x0126_1282;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                // Precedence makes this (x + v) & 3; types 2 and 3 both take the last branch.
                int type = x + v & 3;
                y = h ^ h;
                for (int i = 0; i < 4; i++) {
                }
                if (type == 0) {
                    h ^= (v + y) * 83;
                } else if (type == 1) {
                    h += Integer.rotateRight(h, y & 0x1f) ^ (x + x) * 845;
                } else {
                    y = h - h + h * x;
                }
                h ^= (x ^ h) + (y + x) * 981;
            }
        }
        // Packed as in generateLongs: high word rotateLeft(h, 1) ^ x ^ y, low word h as unsigned.
        return (long) (Integer.rotateLeft(h, 1) ^ x ^ y) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Same contract as hashKeysWithPrefix with its own mix: new insertion-ordered map, key prefix
     * + key + hex tag, stringified value, later collisions overwrite. The key text does not enter
     * the mix here either, so the tag follows seed and entry position.
     */
    public Map<String, String> prefixHashedEntries(Map<String, String> m, String pfx) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int h = 19_272_780;
        int y = bits ^ 0x0126_144c;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String prefix = (pfx == null) ? "" : pfx;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            h -= Integer.reverseBytes(x) ^ h;
            int t = x ^ (Integer.rotateLeft(x, y & 0x1f) ^ x + h);
            int v = 3;
            // v-- > 0 tests before decrementing, so the body runs exactly three times.
            while (v-- > 0) {
                if ((Integer.reverseBytes(h) ^ h) == 19) {
                    t = ((t | y) ^ y & 0x0386) - (seed ^ y);
                } else {
                    y += Integer.rotateLeft(h, t & 0x1f);
                }
            }
            x = t ^ t - y + Integer.rotateRight(h, seed & 0x1f);
            String tag = prefix + k + Integer.toHexString(Integer.rotateLeft(h, 18) ^ x ^ y);
            out.put(tag, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters read back to front, so the pieces join to those characters
     * reversed; for "abc" they join to "cba". The cut test uses only the mixing state, which here
     * depends on seed and position, not on the characters.
     */
    public List<String> splitReversedIntoChunks(String s) {
        int x = seed;
        int h = 0x0126_122f ^ Integer.reverse(x);
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // len - 1 - i counts from len - 1 down to 0, so for a string longer than 64 only its
            // first 64 characters are reversed, not its last 64.
            char ch = str.charAt(len - 1 - i);
            x ^= seed + x;
            int t = ((x | h) ^ x & 0x1af) - Integer.rotateRight(x, x & 0x1f);
            h += (x + x) * 625;
            int rounds = 3;
            do {
                if ((Integer.lowestOneBit(seed) ^ t) > x) {
                    h ^= (x + t) * 885 - (x - seed);
                } else {
                    t += Integer.reverse(rounds) ^ t;
                }
            } while (--rounds > 0);
            sb.append(ch);
            // & 6 tests bits 1 and 2 of the mixed value; a cut happens when both are clear.
            if (((Integer.rotateLeft(t, 21) ^ x ^ h) & 6) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, with key xored with seed to form the
     * start state; the result is a new array as long as the processed input.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverseBytes(x);
        int h = 19_272_644;
        int y = reversed ^ 0x0126_13c4;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int[] parts = new int[2];
            byte b = data[i];
            y ^= h - seed;
            // b is sign-extended to int, so & 0x1f still gives 0..31 for negative bytes, while
            // Integer.bitCount(b) below counts the extended ones: b = -1 gives 32, b = 1 gives 1.
            int shift = b & 0x1f;
            int t = x + (y >>> shift);
            x = t ^ (t * h ^ t * t);
            parts[0] = x >> (seed & 0x1f);
            parts[1] = Integer.bitCount(b) ^ y;
            for (int k = 0; k < 2; k++) {
                y += y + x + ((parts[k] | x) ^ x & 0x146);
            }
            h -= b * h - (y << shift);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 2) + y ^ x);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one derived int; each step also carries state from earlier
     * elements, so equal inputs at different positions need not give equal outputs.
     */
    public int[] transformInts(int[] src) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int h = 19_272_314;
        int y = reversed ^ 0x0126_127a;
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = src[i];
            // (y | h) ^ (y & 0x3a3) masked to 0..3 picks one of four state updates before the
            // common mixing below.
            int sel = ((y | h) ^ y & 0x3a3) & 3;
            if (sel == 0) {
                y += Integer.rotateRight(h, x & 0x1f) - (Integer.highestOneBit(x) ^ h);
            } else if (sel == 1) {
                x += Integer.rotateLeft(y, y & 0x1f);
            } else if (sel == 2) {
                h ^= Integer.rotateLeft(h, x & 0x1f) ^ x + v;
            } else if (sel == 3) {
                h = (x + v) * 187 - x * y;
            } else {
                y = (h >>> (x & 0x1f)) - Integer.rotateLeft(x, v & 0x1f);
            }
            int t = x + (y << (y & 0x1f) ^ x + v);
            y += ((h | seed) ^ h & 0x3d3) + (h & 0x3a4 ^ (h | v));
            h = seed * y - (t >> (v & 0x1f) ^ (t + t) * 201);
            x = t + y ^ (Integer.reverseBytes(y) ^ h);
            out[i] = Integer.rotateLeft(h, 5) ^ x ^ y;
        }
        return out;
    }

    /**
     * Folds the first 32 longs, last to first, into a long with high word (rotateLeft(h, 1) - y) ^
     * x and low word h.
     */
    public long foldLongs(long[] src) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int h = 19_272_462;
        int y = reversed ^ 0x0126_130e;
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        for (int i = 0; i < len; i++) {
            long value = src[len - 1 - i];
            // Reduces each long by xoring its two halves, as Long.hashCode does; for 0x1_0000_0001
            // both halves are 1 and v is 0.
            int v = (int) (value ^ value >>> 32);
            y -= Integer.rotateRight(h, v & 0x1f) ^ h + x;
            int t;
            if (y - x > v) {
                t = h - (x ^ x);
                y -= Integer.reverseBytes(y) ^ t;
            } else {
                t = h ^ ((h | v) ^ h & 0x25f);
            }
            int u = x + ((t >> (seed & 0x1f)) - seed * y);
            x = u - ((y << (u & 0x1f)) - (y - y));
            int rounds = 3;
            do {
                t -= (t >>> (seed & 0x1f)) + ((seed | x) ^ x & 0x124);
                y += (Integer.reverse(x) ^ t) - (y - rounds);
            } while (--rounds > 0);
            h = t + (v + y) * 217;
        }
        return (long) (Integer.rotateLeft(h, 1) - y ^ x) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes one int in constant time; n's low five bits also set a shift distance in the final
     * expression, so they act twice.
     */
    public int scrambleInt(int n) {
        int x = seed ^ n;
        int y = Integer.reverse(x) ^ 0x0126_132b;
        int h = 19_272_491 - (Integer.reverse(y) ^ x);
        for (int k = 0; k < 4; k++) {
            h += Integer.rotateRight(x, y & 0x1f) - h * y;
        }
        int t = y - (Integer.reverse(y) ^ x) ^ (h << (h & 0x1f)) - (Integer.lowestOneBit(seed) ^ h);
        return ((t | t) ^ t & 0x10d) - (seed ^ h) ^ x - (x << (n & 0x1f) ^ ((h | seed) ^ h & 0x350))
                ^ Integer.rotateLeft(h, 19) - t;
    }

    /**
     * Builds two positive longs from the arguments and the mix state, takes their greatest common
     * divisor with Euclid's algorithm, and xors the gcd with a mixed int.
     */
    public long gcdDigest(int first, int second) {
        int x = first ^ second ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x0126_1281;
        int rounds = 1;
        while (rounds-- > 0) {
            if (x < 0) {
                x *= x;
            } else {
                y -= 19_272_321 - x - (seed ^ y);
            }
        }
        int t = y + (19_272_321 - x ^ ((y | seed) ^ y & 0xad));
        int u;
        if (((x | x) ^ x & 0x126) > 19_272_321) {
            t ^= (t | first) ^ t & 0xf0;
            u = 19_272_321 + seed * 19_272_321;
        } else {
            u = 19_272_321 - ((0x0126_1281 | x) ^ 0x80);
        }
        int shift = u & 0x1f;
        int p = (t >> shift) + u * u;
        int q = x - ((u >> shift) - Integer.rotateLeft(u, first & 0x1f));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // byte-sized offset plus 1 makes both operands at least 1, so the loop ends with g at
        // least 1.
        long g = Math.abs((long) first) + (q & 0xff) + 1L;
        long r = Math.abs((long) second) + (u & 0xff) + 1L;
        // Euclid's algorithm
        while (r != 0L) {
            // With g = 13 and r = 19 the pairs run (19, 13), (13, 6), (6, 1), (1, 0), giving gcd
            // 1; when g < r the first step only swaps them.
            long tmp = g % r;
            g = r;
            r = tmp;
        }
        // The int on the right is sign-extended when xored into the long, so a negative value
        // flips all upper 32 bits of g.
        return g ^ (q ^ Integer.rotateLeft(u, 26) + p);
    }

    /**
     * Mixes a and b in constant time; a is also used alone, as the rotation distance a & 0x1f and
     * in the final xor, so the result need not be symmetric.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverse(x) ^ 0x0126_1492;
        int h = 19_272_850 * a - (x - 19_272_850 - (y + y) * 795 ^ Integer.reverse(19_272_850));
        int shift = a & 0x1f;
        int t = 19_272_850 - Integer.rotateLeft(h, shift);
        // A signed comparison of rotated values decides whether h is remixed or x is reset to h +
        // a.
        if (Integer.rotateLeft(t, shift) < h) {
            int u = h ^ t - t;
            h = u + (Integer.rotateLeft(u, t & 0x1f) + (x - a));
        } else {
            x = h + a;
        }
        int sum = x - (t + h);
        return Integer.rotateLeft(a ^ sum ^ Integer.rotateLeft(sum, t & 0x1f), 24) ^ sum ^ h;
    }

    /**
     * Folds the first 32 longs, last to first, into a packed long; each long is first reduced to
     * the xor of its halves.
     */
    public long digestLongArray(long[] a) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int h = 19_272_701;
        int y = reversed ^ 0x0126_13fd;
        int len = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < len; i++) {
            long value = a[len - 1 - i];
            int v = (int) (value ^ value >>> 32);
            int shift = v & 0x1f;
            // >>= is arithmetic and shifts by v's low five bits, so a non-negative x shrinks
            // toward 0 and a negative x toward -1.
            x >>= shift;
            int t = y + ((v | h) ^ h & 0x235 ^ Integer.rotateLeft(y, x & 0x1f));
            h += (x + t) * 341;
            for (int j = 0; j < 4; j++) {
                if (t + seed >= t) {
                    h ^= x - x;
                } else {
                    t += seed + x ^ (x ^ h);
                }
            }
            y = (t >> shift) + t;
            int k = 4;
            do {
                int s = y & 0x1f;
                if (Integer.rotateLeft(h, s) < 1) {
                    x ^= x - x;
                } else {
                    h = x >> s;
                }
            } while (--k > 0);
        }
        return (long) (Integer.rotateLeft(h, 19) + y ^ x) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes one int in constant time from seed ^ n; the result xors h with a rotated constant and
     * x.
     */
    public int deriveInt(int n) {
        int y = Integer.reverse(seed ^ n) ^ 0x0126_12bf;
        Integer.rotateLeft(y, n & 0x1f);
        int x = y ^ y >>> (seed & 0x1f);
        int h = Integer.rotateLeft(19_272_383, seed & 0x1f) - Integer.rotateRight(x, seed & 0x1f);
        Integer.rotateLeft(19_272_383, 31);
        for (int idx = 0; idx < 2; idx++) {
            h += Integer.rotateRight(19_272_383, x & 0x1f);
        }
        return h ^ Integer.rotateLeft(19_272_383, 28) ^ x;
    }

    /**
     * Same limits and null handling as digestMatrix, but each row is read right to left: a row {1,
     * 2, 3} arrives as 3, 2, 1.
     */
    public long digestMatrixReversed(int[][] m) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int h = 19_272_425;
        int y = reversed ^ 0x0126_12e9;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c reverses only the first 16 cells of a long row, so cells past index
                // 15 are never read.
                int v = m[r][cols - 1 - c];
                int shift = h & 0x1f;
                int t = y - Integer.rotateLeft(y, shift);
                int u = t >> (x & 0x1f);
                int w = u + (t - u);
                x = w - ((h >>> shift) + (w - v));
                if ((Integer.highestOneBit(t) ^ x) <= x) {
                    x ^= x ^ t ^ (h ^ h);
                    t += t + v;
                } else {
                    h = h ^ x ^ x >>> (x & 0x1f);
                }
                y = t + (v * x + (h - seed));
            }
        }
        return (long) (Integer.rotateLeft(h, 1) ^ x ^ y) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Same search contract as indexOfMatch with a different derivation: compares each derived
     * value with target, keeps the last matching index, and returns -1 when none matches.
     */
    public int findMatchIndex(int[] arr, int target) {
        int x = seed ^ target;
        int reversed = Integer.reverseBytes(x);
        int h = 19_272_958;
        int y = reversed ^ 0x0126_14fe;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int foundIndex = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = x + (h - x + Integer.rotateRight(y, v & 0x1f));
            int sel = ((v | y) ^ y & 0x1e9) & 3;
            if (sel == 0) {
                h += Integer.reverse(h) ^ y ^ Integer.rotateRight(t, seed & 0x1f);
            } else if (sel == 1) {
                t += (h + y) * 343 + ((seed | h) ^ h & 0x301);
            } else {
                t -= (t + t) * 605 ^ (Integer.highestOneBit(h) ^ t);
            }
            Integer.rotateLeft(h, y & 0x1f);
            // Shifts t by its own low five bits three times; after a shift of 5 or more those bits
            // are zero, so the remaining passes shift by 0.
            for (int k = 0; k < 3; k++) {
                t <<= t & 0x1f;
            }
            x = t ^ Integer.rotateLeft(y, h & 0x1f);
            int u = h + (((h | y) ^ h & 0x10b) - (x - y));
            h = u + ((x >> (u & 0x1f)) - ((u | y) ^ u & 0x2f));
            y += (h >>> (x & 0x1f)) - seed * y;
            if ((Integer.rotateLeft(h, 3) ^ x ^ y) == target) {
                foundIndex = i;
            }
        }
        return foundIndex;
    }

    /**
     * Maps each of the first 32 bytes to a new byte; the input byte enters only through s, its low
     * five bits.
     */
    public byte[] encodeBytes(byte[] a, int key) {
        int x = key ^ seed;
        int bits = Integer.bitCount(x);
        int h = 19_272_795;
        int y = bits ^ 0x0126_145b;
        int len = (a == null) ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int s = a[i] & 0x1f;
            h += h - h + Integer.rotateRight(h, s);
            x = (x | y) ^ y & 0x0218 ^ x + y;
            int t;
            // This branch runs only when (x + h) * 827, with int wrapping, equals y exactly.
            if ((x + h) * 827 == y) {
                t = seed * h - (x >>> s);
                h -= Integer.rotateRight(t, s);
            } else {
                t = (y + y) * 331;
            }
            y = t ^ x * t;
            out[i] = (byte) (Integer.rotateLeft(h, 6) - y ^ x);
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 cells, top to bottom and left to right, into a long with high word
     * (rotateLeft(h, 11) + y) ^ x and low word h.
     */
    public long matrixChecksum(int[][] m) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int h = 19_272_876;
        int y = reversed ^ 0x0126_14ac;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                int t = y + (h >>> (y & 0x1f));
                h -= Integer.rotateRight(h, seed & 0x1f);
                int u = x - (t - v);
                int w;
                // >>> treats u as unsigned: u = -1 with shift 1 gives 2147483647, taking the first
                // branch, but with shift 0 it stays -1 and the else branch runs.
                if (u >>> (v & 0x1f) > 17) {
                    w = Integer.reverse(seed) ^ h ^ (seed ^ h);
                    h ^= h * t;
                } else {
                    w = u + (Integer.reverse(v) ^ h);
                }
                int rounds = 2;
                do {
                    // h * t == h holds when t is 1 or h is 0, among other wrapping cases.
                    if (h * t == h) {
                        t += Integer.rotateLeft(h, h & 0x1f) ^ (Integer.bitCount(t) ^ t);
                    } else {
                        w += w + h;
                    }
                } while (--rounds > 0);
                y = t ^ (t ^ w);
                x = w - (seed ^ h ^ ((h | h) ^ h & 0x26c));
            }
        }
        return (long) (Integer.rotateLeft(h, 11) + y ^ x) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes a and b in constant time, starting from b ^ a ^ seed and folding a again through its
     * bit reversal.
     */
    public int blendInts(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x0126_12f3;
        int h = 19_272_435 + ((y ^ x) + (x + seed) * 413);
        int t = Integer.reverse(a) ^ y ^ (y ^ seed);
        int u = (Integer.bitCount(t) ^ h) - (t - seed) ^ h;
        int rounds = 2;
        while (rounds-- > 0) {
            // The loop runs twice; rounds is already decremented in the body, so the else branch
            // sees 1, then 0.
            if (u * seed != x) {
                u = u ^ Integer.bitCount(seed) ^ t + x;
            } else {
                t -= t + x + (t - rounds);
            }
        }
        Integer.bitCount(u);
        for (int k = 0; k < 3; k++) {
            t -= t - seed - (Integer.highestOneBit(x) ^ u);
        }
        int w = t * seed;
        return x ^ Integer.rotateLeft(u ^ Integer.rotateLeft(w, w & 0x1f), 27) + w;
    }

    /**
     * Like groupByBucket but with 9 buckets keyed 0..8 and the first 32 values taken front to
     * back; stores v ^ y, returns buckets in ascending key order, and holds no empty buckets.
     */
    public Map<Integer, List<Integer>> bucketize(int[] vals) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int h = 19_272_890;
        int y = reversed ^ 0x0126_14ba;
        int len = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = vals[i];
            h += y * y;
            // Precedence makes this (h * seed) & 3.
            int sel = h * seed & 3;
            if (sel == 0) {
                x -= (y + h) * 633;
            } else if (sel == 1) {
                x ^= (seed + y) * 371 + ((h | y) ^ h & 0xf);
            } else if (sel == 2) {
                h -= (x + h) * 557 - Integer.rotateLeft(x, seed & 0x1f);
            } else if (sel == 3) {
                y ^= x + v;
            } else {
                y += ((x | x) ^ x & 0x9e) - Integer.rotateLeft(x, seed & 0x1f);
            }
            y ^= ((h | x) ^ h & 0x16b) - seed * x;
            x = (x ^ x) - (y + y) * 123;
            // The sign bit is cleared before % 9, so the bucket is 0..8.
            int bucket = ((Integer.rotateLeft(h, 19) + y ^ x) & 0x7fff_ffff) % 9;
            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(bucket, lst);
            }
            lst.add(v ^ y);
        }
        return map;
    }

    /**
     * Returns prefix sums: out[i] totals the per-element terms for elements 0..i, so out[i] -
     * out[i - 1] recovers element i's term. Long addition wraps on overflow without error.
     */
    public long[] runningSums(int[] vals) {
        int x = seed;
        int h = Integer.reverse(x) ^ 0x0126_14c5;
        int len = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int v = vals[i];
            // sel depends only on h, which the previous element set, so elements before i choose
            // element i's branch.
            int sel = (Integer.reverseBytes(19_272_901) ^ h) & 3;
            int t;
            if (sel == 0) {
                t = h ^ (0x0126_14c5 ^ seed) - seed * x;
            } else if (sel == 1) {
                t = h ^ h * 19_272_901;
            } else if (sel == 2) {
                t = h + Integer.rotateRight(h, x & 0x1f);
            } else if (sel == 3) {
                t = x + 19_272_901;
            } else {
                t = h + ((0x0126_14c5 ^ v) - (h << (seed & 0x1f)));
            }
            int u = t + (x + 19_272_901 + (0x0126_14c5 ^ v));
            int w = Integer.highestOneBit(v) ^ 0x0126_14c5;
            int d = u - (u + v + u * v);
            int doubled = w + w;
            h = d + ((Integer.reverse(seed) ^ d) + doubled);
            // Two passes, each xoring rot into h; rot depends on v's low five bits unless h - seed
            // equals w.
            for (int k = 0; k < 2; k++) {
                int rot;
                if (h - seed != w) {
                    rot = Integer.rotateRight(19_272_901, v & 0x1f);
                } else {
                    h = doubled * 7;
                    rot = (seed + w) * 91;
                }
                h ^= rot;
            }
            x = w ^ (Integer.highestOneBit(seed) ^ 0x0126_14c5);
            // Precedence gives ((long) ((rotateLeft(C, 26) + h) ^ x) << 32) ^ (C & 0xffffffffL)
            // for the constant C, so each term's low word is the same and only its high word
            // varies.
            total += (long) (Integer.rotateLeft(19_272_901, 26) + h ^ x) << 32 ^ 19_272_901 & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Returns running xors: out[i] is the xor of the terms for elements 0..i, so out[i] ^ out[i -
     * 1] gives element i's term and out[0] is the first term itself.
     */
    public long[] runningXors(int[] vals) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int h = 19_272_354;
        int y = bits ^ 0x0126_12a2;
        int len = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = vals[i];
            int t = h + (x - y + (x << (v & 0x1f)));
            h = t + ((Integer.reverseBytes(v) ^ t) - (x + x));
            y ^= Integer.reverseBytes(h);
            if (v + h != y) {
                x += h * y;
                h -= Integer.rotateLeft(y, y & 0x1f);
            } else {
                x ^= (h + h) * 421 - (y ^ h);
            }
            for (int k = 0; k < 2; k++) {
                y -= (x | h) ^ x & 0x209 ^ (x + h) * 227;
                x = (x + k) * 917 - (seed + h);
            }
            acc ^= (long) (Integer.rotateLeft(h, 29) + y ^ x) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes one int in constant time from seed ^ n, with seed and n folded again into x and h by
     * the loop below.
     */
    public int hashInt(int n) {
        int[] parts = new int[3];
        int x = seed ^ n;
        int reversed = Integer.reverse(x);
        int h = 19_273_007;
        int y = reversed ^ 0x0126_152f;
        int t = y - (seed ^ y);
        parts[0] = Integer.rotateLeft(x, n & 0x1f);
        parts[1] = Integer.highestOneBit(t) ^ t;
        parts[2] = t & 0x392 ^ (t | 0x0126_152f);
        for (int k = 0; k < 3; k++) {
            int part = parts[k];
        }
        Integer.rotateRight(19_273_007, seed & 0x1f);
        int rounds = 3;
        // The do-while runs three times with rounds 3, 2, 1.
        do {
            x += x * seed - (h + n);
            h -= x ^ h;
        } while (--rounds > 0);
        int w = (h + x) * 119;
        return w ^ (x ^ Integer.rotateLeft(h + ((seed | h) ^ h & 0xf3 ^ (w + w) * 35), 23));
    }

    /**
     * Runs one mixing step per element for at most 32 elements, starting from the last, and packs
     * (rotateLeft(h, 2) + y) ^ x over h.
     */
    public long reduceLongs(long[] src) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int h = 19_272_638;
        int y = reversed ^ 0x0126_13be;
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        for (int i = 0; i < len; i++) {
            long value = src[len - 1 - i];
            int t = y + (y + h);
            int sel = ((t | h) ^ t & 0x14d) & 3;
            if (sel == 0) {
                h -= t - seed + (Integer.reverseBytes(seed) ^ h);
            } else if (sel == 1) {
                x -= (h ^ seed) + (seed ^ x);
            } else {
                h = t - h;
            }
            int rounds = 4;
            // The body runs four times; rounds is 3, 2, 1, 0 inside it, so
            // Integer.lowestOneBit(rounds) is 1, 2, 1, 0.
            while (rounds-- > 0) {
                if ((Integer.lowestOneBit(rounds) ^ t) < h) {
                    x -= (h | h) ^ h & 0x14;
                } else {
                    x ^= (h | t) ^ h & 0x2bf;
                }
            }
            y = t + (seed + t + Integer.rotateLeft(x, h & 0x1f));
            h += ((h | x) ^ h & 0x80) - (y + x);
        }
        return (long) (Integer.rotateLeft(h, 2) + y ^ x) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Folds up to 16 by 16 cells left to right into a packed long; each cell only sets a rotation
     * distance, v & 0x1f.
     */
    public long matrixFingerprint(int[][] m) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int h = 19_273_182;
        int y = reversed ^ 0x0126_15de;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                int t = h + (Integer.rotateRight(y, seed & 0x1f) + (h << (h & 0x1f)));
                int u = y - (((x | t) ^ x & 0x25d) - t * y);
                h = t ^ Integer.rotateRight(u, v & 0x1f) + Integer.rotateLeft(u, u & 0x1f);
                y = u ^ h * u;
                int rounds = 1;
                // Runs once; after the decrement rounds is 0, so Integer.bitCount(rounds) is 0.
                while (rounds-- > 0) {
                    h += y + x ^ (Integer.bitCount(x) ^ y);
                    x -= (Integer.bitCount(rounds) ^ x) + Integer.rotateRight(x, y & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 4) + y ^ x) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes a and b in constant time; a is also used alone, through its bit reversal and as the
     * shift a & 0x1f.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x0126_1566;
        int h = 19_273_062 - Integer.rotateRight(19_273_062, x & 0x1f);
        if (((seed | x) ^ x & 0x03d9) != 6) {
            h += (x | h) ^ h & 0x35d ^ (h ^ h);
        }
        int m = 1;
        while (m-- > 0) {
        }
        int xval = (h << (seed & 0x1f)) + (Integer.reverse(a) ^ h) ^ y;
        return (h >>> (a & 0x1f)) + (seed + xval) ^ Integer.rotateLeft(h, 16) + xval;
    }

    /**
     * Mixes a and b in constant time from b ^ a ^ seed; the loop folds the high half of x into the
     * low half twice with an arithmetic shift.
     */
    public int hashPair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x0126_15b0;
        int h = y ^ (x + y) * 493;
        for (int k = 0; k < 2; k++) {
            x ^= x >> 16;
        }
        int s = h + x;
        int u = 0x0126_15b0 ^ (s * x ^ Integer.rotateLeft(s, s & 0x1f));
        int w = s - ((s + x) * 981 - (Integer.lowestOneBit(x) ^ x));
        return Integer.rotateLeft(u, 7) ^ x ^ w - ((a | w) ^ w & 0x022b);
    }

    /**
     * Maps each of the first 32 bytes to a new byte; key enters only as Integer.bitCount(key ^
     * seed), a number from 0 to 32.
     */
    public byte[] scrambleBytesKeyed(byte[] arr, int key) {
        int bits = Integer.bitCount(key ^ seed);
        int h = 19_272_523;
        int y = bits ^ 0x0126_134b;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = arr[i];
            int t = (y ^ b) + (h >>> (b & 0x1f));
            int u = t - (h + b - (t >>> (h & 0x1f)));
            h += (y + y) * 383 + (Integer.reverseBytes(seed) ^ u);
            int w = Integer.highestOneBit(u) ^ y;
            int z = w + (w + b);
            int k = 4;
            // Four passes, each subtracting z + b from h and recomputing y from the new h, so only
            // the last y survives.
            while (k-- > 0) {
                h -= z + b;
                y = Integer.bitCount(seed) ^ h;
            }
            // Signed, wrapping comparison: (y + seed) * 571 can overflow to a small or negative
            // value and select this branch.
            if ((y + seed) * 571 <= 25) {
                h -= y << (h & 0x1f);
                y ^= (seed | z) ^ z & 0xf3;
            } else {
                z -= seed + y;
            }
            out[i] = (byte) (Integer.rotateLeft(h, 21) ^ z ^ y);
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by (k + 1) / (|y| + 1) with k in 0..127, so signs, NaN,
     * infinities and zeros carry through; only the low 32 bits of each bit pattern enter the mix.
     */
    public double[] scaleDoublesKeyed(double[] src) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int h = 19_273_057;
        int y = bits ^ 0x0126_1561;
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int v = (int) Double.doubleToLongBits(src[i]);
            for (int k = 0; k < 3; k++) {
                h ^= h - v ^ (Integer.reverseBytes(y) ^ h);
                x = (Integer.lowestOneBit(seed) ^ h) - (x + h) * 941;
            }
            int t = x - ((y ^ v) + (x - seed));
            y += (t + h) * 843 ^ ((t | t) ^ t & 0x9f);
            int u = Integer.highestOneBit(t) ^ y ^ y - h;
            x = u ^ (u ^ y);
            if (x + v > 5) {
                x = (x ^ (h + v) * 159) - (h + y) * 429;
            } else {
                y ^= (seed + h) * 179;
            }
            h ^= v + y ^ (y + x) * 893;
            out[i] = src[i] * (((Integer.rotateLeft(h, 15) + y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int in constant time; the branch depends on whether x * x, with int wrapping, is
     * at most a.
     */
    public int mixSingle(int a) {
        int x = seed ^ a;
        int bits = Integer.bitCount(x);
        int h = 19_273_124;
        int y = bits ^ 0x0126_15a4;
        if (x * x <= a) {
            int s = x + (y + a);
            x = s ^ Integer.rotateLeft(s, y & 0x1f) - Integer.rotateLeft(y, s & 0x1f);
        } else {
            h = -1_707_792_336 + x;
        }
        int t = h ^ y + h;
        int u = t ^ Integer.rotateLeft(t, x & 0x1f);
        int w = x ^ (y + u) * 11;
        return Integer.rotateLeft(u, 12) ^ w ^ y + y * y + (a + u ^ (w ^ w));
    }

    /**
     * Mixes one int in constant time; each of the four loop passes updates either t or h, chosen
     * by h's lowest set bit xored with y.
     */
    public int mixSingleAlt(int a) {
        int x = seed ^ a;
        int bits = Integer.bitCount(x);
        int h = 19_272_433;
        int y = ((bits ^ 0x0126_12f1) + 19_272_433) * 535
                + (Integer.reverseBytes(a) ^ 0x0126_12f1 ^ ((x | 0x0126_12f1) ^ x & 0x19a));
        int t = x - 19_271_905;
        int m = 4;
        do {
            if ((Integer.lowestOneBit(h) ^ y) <= 14) {
                t = Integer.rotateLeft(h, h & 0x1f) - h * a;
            } else {
                h ^= h + h;
            }
        } while (--m > 0);
        return Integer.rotateLeft(h, 12) ^ t ^ y;
    }

    /**
     * Spreads weight over four counters while reading the first 64 characters back to front: each
     * character adds 1 to 4 to one slot, so the slots sum to between n and 4n for n characters,
     * and null or empty input leaves all four zero.
     */
    public int[] histogramOfChars(String s) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int h = 19_272_522;
        int y = reversed ^ 0x0126_134a;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] arr = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int sel = Integer.rotateLeft(h, seed & 0x1f) & 3;
            if (sel == 0) {
                y = x ^ x;
            } else if (sel == 1) {
                y += Integer.rotateRight(h, seed & 0x1f);
            } else if (sel == 2) {
                int shift = y & 0x1f;
                y ^= Integer.rotateLeft(h, shift) + (x >>> shift);
            } else if (sel == 3) {
                x -= y << (x & 0x1f);
            } else {
                h -= y * ch;
            }
            int t = h * y;
            int u = t - (y * seed + seed * t);
            int w = y ^ (Integer.bitCount(u) ^ u);
            int d = x - ch;
            int e;
            // d is x - ch here, so the character code helps choose between the two formulas for e
            // and d.
            if (d > 4) {
                e = w ^ ((seed | w) ^ w & 0x2d8) + (u - x);
                d = (x | u) ^ x & 0x24 ^ (x + u) * 177;
            } else {
                e = seed + u;
            }
            y = e - d;
            h = u ^ ((y | u) ^ y & 0x0387);
            // Clearing the sign bit keeps the index in 0..3; (y & 3) + 1 is the weight 1..4.
            arr[((Integer.rotateLeft(h, 29) - y ^ x) & 0x7fff_ffff) % 4] += (y & 3) + 1;
        }
        return arr;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed text plus a hex tag of 0..1f, so
     * the same text can land under different keys. Null elements count as empty text; counts sum
     * to the number of elements read and keys keep first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int h = 19_272_334;
        int y = reversed ^ 0x0126_128e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String v = arr[i];
            if (v != null) {
                v.hashCode();
            }
            if ((h - seed) >= 13) {
                x = (seed + h) * 963;
            } else {
                y -= x ^ x ^ Integer.rotateLeft(x, y & 0x1f);
            }
            x += (Integer.bitCount(x) ^ x) + (y << (x & 0x1f));
            y = (y + x) * 531;
            for (int r = 0; r < 2; r++) {
                x += (seed + h) * 93;
            }
            h = Integer.highestOneBit(h) ^ x;
            String base = (arr[i] == null) ? "" : arr[i].trim();
            // The 5-bit tag prints as 1 or 2 hex digits, so "a" with tag 1f and "a1" with tag f
            // share the key "a1f".
            String key = base + Integer.toHexString((Integer.rotateLeft(h, 30) - y ^ x) & 0x1f);
            Integer c = freq.get(key);
            // A key starts at 1 when first seen and its Integer is replaced with the next count on
            // each repeat.
            freq.put(key, (c == null) ? 1 : c + 1);
        }
        return freq;
    }

    /**
     * Same shape as gcdDigest: mixes the arguments into t and e, runs Euclid on |first| + (t &
     * 0xff) + 1 and |second| + (e & 0xff) + 1, both at least 1, and xors the gcd with a mixed int.
     */
    public long gcdSignature(int first, int second) {
        int x = first ^ second ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x0126_130a;
        int z = 0x0126_130a | y;
        Integer.reverseBytes(19_272_458);
        for (int k = 0; k < 3; k++) {
            x ^= ((y | x) ^ y & 0x12a) + (y & 0x96 ^ z);
        }
        int t = x - (x - seed) ^ (y >> (seed & 0x1f)) + (y + first);
        int u = (seed + y) * 741;
        int w = y ^ Integer.reverseBytes(t);
        int d;
        // Integer.reverse(w) ^ u equals u only when the reversed w is zero, that is when w is
        // zero.
        if ((Integer.reverse(w) ^ u) == u) {
            d = u + (u * t ^ u >>> (first & 0x1f));
            t = (Integer.bitCount(d) ^ d) - t * w;
        } else {
            d = u + (w + w);
        }
        int e = d + (w * t - (Integer.reverse(first) ^ t));
        long g = Math.abs((long) first) + (t & 0xff) + 1L;
        long r = Math.abs((long) second) + (e & 0xff) + 1L;
        // Euclid's algorithm
        while (r != 0L) {
            long tmp = g % r;
            g = r;
            r = tmp;
        }
        return g ^ (t ^ Integer.rotateLeft(e, 16) - w);
    }

    /**
     * Mixes one int in constant time; x does not change inside the loop, so y loses the same
     * rotation of x three times.
     */
    public int foldInt(int n) {
        int x = n ^ seed;
        int y = Integer.reverse(x) ^ 0x0126_12fa;
        Integer.rotateRight(19_272_442, seed & 0x1f);
        for (int k = 0; k < 3; k++) {
            y -= Integer.rotateLeft(x, 26);
        }
        int t = y & 0x1d6 ^ (y | y);
        int u = x ^ (Integer.bitCount(t) ^ 0x0126_12fa);
        int w = t - seed - Integer.rotateLeft(19_272_442, seed & 0x1f);
        return u ^ Integer.rotateLeft(19_272_442, 1) ^ w;
    }

    /**
     * Folds up to 16 by 16 cells, each row read right to left, into a long with high word
     * rotateLeft(h, 30) ^ x ^ y and low word h.
     */
    public long foldMatrixReversed(int[][] m) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int h = 19_272_192;
        int y = bits ^ 0x0126_1200;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][cols - 1 - c];
                int t = x + (h - y ^ h >> (y & 0x1f));
                int u = y + ((h ^ t) - (t << (v & 0x1f)));
                x = t ^ (v ^ t);
                y = u + (x * u - ((u | seed) ^ u & 0x10)) + (seed + h) * 121;
                // Each pass sets x to h rotated by seed's low five bits and adds it to h, so x
                // ends as the rotation of h from before the last addition.
                for (int k = 0; k < 3; k++) {
                    x = Integer.rotateLeft(h, seed & 0x1f);
                    h += x;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 30) ^ x ^ y) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Runs n through mixInt on a new HelperMix instance, then mixes that result with seed, so the
     * outcome depends on HelperMix as well as on seed and n.
     */
    public int mixWithHelper(int n) {
        int base = new HelperMix().mixInt(n);
        int x = seed ^ base;
        int y = Integer.reverseBytes(x) ^ 0x0126_12ae;
        int h = 19_272_366 + (seed * 19_272_366 ^ ((x | seed) ^ x & 0x1f0));
        int t = x ^ h + base + (Integer.highestOneBit(h) ^ y);
        int u = h + (h >>> (h & 0x1f));
        int w = u - (((u | base) ^ u & 0x370) - (y + y));
        if ((y + base) * 835 < t) {
            t = (t & 0x1a8 ^ (t | w)) + ((seed | y) ^ y & 0x109);
            y ^= w - base - t * w;
        } else {
            int shift = w & 0x1f;
            w += Integer.rotateRight(y, shift) - (w >>> shift);
        }
        int d = y + (Integer.rotateRight(w, base & 0x1f) ^ t - t);
        int rounds = 4;
        do {
            // d += d + d triples d with wrapping on each of four passes, and w absorbs d shifted
            // by its own low five bits.
            d += d + d;
            w += (d << (d & 0x1f)) + Integer.rotateLeft(t, t & 0x1f);
        } while (--rounds > 0);
        return Integer.rotateLeft(w, 22) - d ^ t;
    }

    /**
     * Returns running sums of one long term per step for the first 32 elements; out[i] - out[i -
     * 1] is step i's term, and overflow wraps silently.
     */
    public long[] accumulateLongs(int[] vals) {
        int x = seed;
        int h = 0x0126_1416 ^ Integer.reverse(x);
        int len = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int v = vals[i];
            int t = (h | x) ^ h & 0x6c;
            for (int k = 0; k < 4; k++) {
                x += (h << (t & 0x1f)) + (Integer.reverse(x) ^ x);
            }
            int u = (Integer.highestOneBit(x) ^ h) - (t ^ x);
            h -= Integer.highestOneBit(x) ^ u;
            // Precedence makes each term (u & 0xffffffffL) ^ ((long) (rotateLeft(u, 31) ^ x ^ h)
            // << 32): low word u, high word the mixed value.
            total += u & 0xffffffffL ^ (long) (Integer.rotateLeft(u, 31) ^ x ^ h) << 32;
            out[i] = total;
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to a new byte at the same index; nothing is reordered, and
     * key is xored with seed into the start state.
     */
    public byte[] shuffleBytes(byte[] data, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverse(x);
        int h = 19_272_460;
        int y = reversed ^ 0x0126_130c;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // Precedence makes this (y + x) & 3; values 2 and 3 share the last branch.
            int sel = y + x & 3;
            if (sel == 0) {
                y <<= y & 0x1f;
            } else if (sel == 1) {
                y += (y + b) * 29;
            } else {
                h -= x - b - ((y | y) ^ y & 0x1e7);
            }
            y += x - seed;
            int t = h - (((y | b) ^ y & 0x10e) + (Integer.bitCount(y) ^ y));
            // Four passes; k enters both as t - k and as u + k, so the passes differ even with
            // equal t and b.
            for (int k = 0; k < 4; k++) {
                int u = y + (t + b) * 519;
                y = u ^ (t - k ^ u + k);
            }
            x = Integer.rotateRight(y, x & 0x1f);
            h = (t << (y & 0x1f)) - (t ^ Integer.highestOneBit(seed));
            out[i] = (byte) (Integer.rotateLeft(h, 15) - y ^ x);
        }
        return out;
    }

    /**
     * Produces a new array of min(data.length, 32) bytes, each the low 8 bits of rotateLeft(h, 25)
     * ^ x ^ y after that step's mixing, with key xored with seed into the start state.
     */
    public byte[] maskBytes(byte[] data, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverse(x);
        int h = 19_272_727;
        int y = reversed ^ 0x0126_1417;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int t = x + (Integer.highestOneBit(h) ^ y);
            int rounds = 3;
            // Three passes, each reversing t's bits, xoring h, and subtracting a left shift by
            // seed's low five bits.
            do {
                int u = Integer.reverse(t) ^ h;
                t = u - (u << (seed & 0x1f));
            } while (--rounds > 0);
            for (int k = 0; k < 3; k++) {
                h += (seed | t) ^ t & 0x17c;
                y = (h + h) * 883;
            }
            h += t ^ h;
            x = (seed + y) * 215 - (h + y);
            out[i] = (byte) (Integer.rotateLeft(h, 25) ^ x ^ y);
        }
        return out;
    }

    /**
     * Same Euclid-based shape as gcdDigest, with t and u coming from a branch chosen by sel.
     */
    public long gcdFingerprint(int first, int second) {
        int x = first ^ second ^ seed;
        int bits = Integer.bitCount(x);
        int h = 19_273_116;
        int y = (bits ^ 0x0126_159c) - (19_273_116 + seed) * 167;
        // Precedence makes this (x << (first & 31)) & 3, so when first & 31 is 2 or more sel is 0.
        int sel = x << (first & 0x1f) & 3;
        if (sel == 0) {
            h = Integer.rotateLeft(y, y & 0x1f);
        } else if (sel == 1) {
            y ^= (x | x) ^ x & 0x173;
        } else {
            // sel is 2 or 3 here: 3 adds the first expression, 2 the second.
            y += sel != 2 ? (seed + 19_273_116) * 757 ^ x >> (x & 0x1f) : y - 19_273_116 - (x + 19_273_116);
        }
        int t = x + ((y | first) ^ y & 0x32c);
        int u = h + ((h + h) * 7 - (t + y) * 681) + first;
        long g = Math.abs((long) first) + (t & 0xff) + 1L;
        long r = Math.abs((long) second) + (u & 0xff) + 1L;
        // Euclid's algorithm
        while (r != 0L) {
            long tmp = g % r;
            g = r;
            r = tmp;
        }
        return g ^ (t ^ Integer.rotateLeft(u, 20) + y);
    }

    /**
     * Spreads weight over three counters for the first 64 characters in order: each character adds
     * 1 to 4 to the slot chosen by the sign-cleared mix modulo 3.
     */
    public int[] tallyChars(String s) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int h = 19_272_846;
        int y = bits ^ 0x0126_148e;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] counts = new int[3];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int t = y + (seed * h - (Integer.bitCount(x) ^ h));
            if (h + seed == t) {
                x = t - h - (t + ch + seed * t);
            } else {
                x = Integer.rotateLeft(h, seed & 0x1f) ^ seed * h;
            }
            // A fresh array each step; each part only supplies a rotation distance, its low five
            // bits, in the loop below.
            int[] parts = new int[3];
            y = t + ((h ^ h) - t * t);
            h ^= x;
            parts[0] = x * ch;
            parts[1] = y ^ x;
            parts[2] = ch * h;
            for (int k = 0; k < 3; k++) {
                y += Integer.rotateRight(x, parts[k] & 0x1f) + Integer.rotateRight(y, y & 0x1f);
            }
            counts[((Integer.rotateLeft(h, 6) + y ^ x) & 0x7fff_ffff) % 3] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Same key scheme as countStrings: trimmed text plus a 1- or 2-digit hex tag, null elements as
     * empty text, counts in first-seen order; here each string's hashCode, 0 for null, also feeds
     * the mix.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int h = 19_272_643;
        int y = reversed ^ 0x0126_13c3;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String v = arr[i];
            int hash = (v == null) ? 0 : v.hashCode();
            int t;
            if ((x ^ y) != h) {
                t = x + (y * x ^ ((seed | h) ^ h & 0x1f4));
                h ^= t - t;
            } else {
                t = x + (Integer.rotateRight(y, y & 0x1f) + (x + hash));
            }
            int u = (h * hash + y) * 901;
            y ^= hash * t;
            x = t ^ y * t - (u + t) * 405;
            h = (seed + y) * 815 - (x - y);
            String base = (arr[i] == null) ? "" : arr[i].trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(h, 8) + y ^ x) & 0x1f);
            Integer c = freq.get(key);
            freq.put(key, (c == null) ? 1 : c + 1);
        }
        return freq;
    }

    /**
     * Same output contract as hashKeysWithPrefix, but the key's String.hashCode feeds the mix, so
     * the tag depends on the key text as well as on seed and position.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> src, String pfx) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int h = 19_273_104;
        int y = reversed ^ 0x0126_1590;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String prefix = (pfx == null) ? "" : pfx;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int chash = k.hashCode();
            int t = h - ((x + chash) * 869 + (h + h));
            for (int u = 0; u < 3; u++) {
                // If rotating t right by u leaves it unchanged, as on the first pass where u is 0,
                // the first expression is xored in; otherwise the second is.
                t ^= Integer.rotateRight(t, u & 0x1f) == t ? Integer.rotateRight(t, seed & 0x1f)
                        : Integer.highestOneBit(x) ^ t ^ (seed + x) * 893;
            }
            int w = t + t * y;
            // Precedence makes this ((x - (chash + y)) << (w & 31)) - (w ^ seed).
            h = (x - (chash + y) << (w & 0x1f)) - (w ^ seed);
            x = (y | seed) ^ y & 0x35;
            String tag = prefix + k + Integer.toHexString(Integer.rotateLeft(h, 16) - y ^ x);
            out.put(tag, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same key scheme as countStrings, with each string's hashCode, 0 for null, folded into x;
     * counts keep first-seen order and sum to the number of elements read.
     */
    public Map<String, Integer> tallyStrings(String[] arr) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int h = 19_272_400;
        int y = bits ^ 0x0126_12d0;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String v = arr[i];
            int hash = (v == null) ? 0 : v.hashCode();
            int d = h + h;
            if (d * 965 > h) {
                Integer.rotateLeft(x, h & 0x1f);
            }
            int rot = Integer.rotateLeft(y, seed & 0x1f);
            // d is h + h, so h becomes 74 times its previous value, wrapping.
            h = d * 37;
            int rounds = 1;
            while (rounds-- > 0) {
                if ((y + h) * 553 != 27) {
                    rot = h - hash;
                } else {
                    y = h - y - (y - rot);
                }
            }
            x = rot - hash * y;
            String base = (arr[i] == null) ? "" : arr[i].trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(h, 11) ^ x ^ y) & 0x1f);
            Integer c = freq.get(key);
            freq.put(key, (c == null) ? 1 : c + 1);
        }
        return freq;
    }

    /**
     * Folds up to 16 by 16 cells, top to bottom with each row read right to left, into a long with
     * high word (rotateLeft(h, 6) + y) ^ x and low word h.
     */
    public long matrixSignature(int[][] m) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int h = 19_272_868;
        int y = bits ^ 0x0126_14a4;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][cols - 1 - c];
                h -= y * x + (Integer.reverse(x) ^ x);
                int rounds = 4;
                // Four passes with rounds 3, 2, 1, 0 inside the body; the else branch subtracts x
                // - rounds from h.
                while (rounds-- > 0) {
                    if ((Integer.reverse(seed) ^ x) == h) {
                        x += seed * y;
                    } else {
                        h -= x - rounds;
                    }
                }
                // Works out to x + y - v with wrapping.
                x += x - v - (x - y);
                int t = y ^ (Integer.highestOneBit(y) ^ x ^ (y ^ h));
                y = t - (t >> (v & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(h, 6) + y ^ x) << 32 ^ h & 0xffffffffL;
    }
}
