/*
 * Provides seeded mixing routines that turn ints, longs, strings, byte and double arrays, int
 * matrices and string maps into hashes, mixed arrays, buckets, splits, counts and running sums.
 * Each method starts its local registers from the seed field, walks at most a fixed number of
 * input elements (32 array entries, 64 characters, 16 by 16 matrix cells or 64 list entries),
 * folds each element into a few int registers and finishes by combining those registers into its
 * result. No method writes a field, so calls share nothing except the current seed. Some methods
 * then sort, bucket, split, count or accumulate the mixed values. Four methods also run Euclid's
 * algorithm on their two int arguments, each offset by a mixed byte.
 */
package app.hash58;

import app.hash133.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HashMixer8 - deterministic hashing and mixing utilities for arrays, strings and maps, keyed by {@link #seed}.
 */
public final class HashMixer8 {
    /**
     * Public and mutable, and read afresh on each call rather than cached, so assigning a new
     * value changes the results of later calls.
     */
    public int seed;
    public final long salt;

    /**
     * Every instance built here starts from the same seed and salt values, so two fresh instances
     * begin in identical states.
     */
    public HashMixer8() {
        this.seed = 220873;
        this.salt = 618247115L;
    }

    /**
     * Folds up to 32 longs into the registers h, a and k, visiting them from last to first, then
     * packs the registers into one long. Null or empty input skips the loop, so the result then
     * depends only on seed.
     */
    public long hashLongs(long[] values) {
        int h = seed;
        int a = 618248015;
        int k = Integer.bitCount(h) ^ 0x24D9B74F;
        // n is fixed before the loop, so for a 40-element array only indices 0 to 31 take part,
        // and because values[n - 1 - i] is read they are visited in the order 31, 30, ..., 0.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Folds the high word onto the low word in the same way as Long.hashCode; for v =
            // 0x0000000100000002 this gives lo = 3, and only lo reaches the mix from here on.
            int lo = (int) (v ^ (v >>> 32));
            // Java binds & tighter than ^ and ^ tighter than |, so this reads h ^ ((h | lo) ^ (h &
            // 0xD4)). Adding parentheses that change this grouping would change every hash.
            int t = h ^ ((h | lo) ^ h & 0xD4);
            // Rotating k by the low five bits of t and keeping two bits selects one of four
            // updates. t depends on lo, so different inputs can take different branches.
            int branch = Integer.rotateLeft(k, t & 31) & 3;
            if (branch == 0) {
                a -= a + k;
            } else if (branch == 1) {
                t += (t + a) * 903;
            } else if (branch == 2) {
                t -= ((a | t) ^ a & 0x203) - (t + k) * 243;
            } else {
                k ^= a - t;
            }
            // The two rounds apply the same update twice, and the round count is part of the
            // output definition.
            for (int j = 0; j < 2; j++) {
                k ^= k + lo - (k ^ lo);
                t -= a + t;
            }
            a = ((t | k) ^ t & 0x13E) - (a - ((seed + k) * 575 - (a ^ k)) ^ k);
            h = t ^ (Integer.highestOneBit(a) ^ t ^ (Integer.reverseBytes(t) ^ t));
        }
        // The high word mixes all three registers. The low word is exactly a, because the shifted
        // part has zero low bits and the mask stops sign extension: a = -1 contributes
        // 0x00000000FFFFFFFF, not -1L.
        return ((long) (Integer.rotateLeft(a, 24) + k ^ h) << 32) ^ (a & 0xFFFFFFFFL);
    }

    /**
     * Places up to 32 values, visited last to first, into buckets keyed 0 to 3. Each value is
     * stored XORed with the k of that step. LinkedHashMap keeps the keys in first-use order, and
     * only buckets that received a value appear, so null or empty input returns an empty map.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] data) {
        int h = seed;
        int a = 618247280;
        int k = Integer.reverseBytes(h) ^ 0x24D9B470;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[n - 1 - i];
            int t = k - (Integer.reverse(seed) ^ k) + Integer.rotateRight(h, h & 31);
            int acc = 0;
            // j runs 2 and then 1, and acc is overwritten on each pass, so the j = 1 pass alone
            // sets acc.
            for (int j = 2; j > 0; j--) {
                acc = (a >> (t & 31)) - (t + j);
            }
            int branch = Integer.rotateLeft(acc, seed & 31) & 3;
            if (branch == 0) {
                acc -= (seed | a) ^ a & 0x28A ^ acc - t;
            } else if (branch == 1) {
                t += Integer.rotateLeft(a, acc & 31);
            } else {
                acc += (a ^ a) + a * t;
            }
            a = (t >> (seed & 31)) + ((seed | t) ^ t & 0x1BA);
            int shift = t & 31;
            k = t ^ (Integer.rotateRight(a, shift) ^ acc >>> shift);
            h = (acc + v) * 273 - (Integer.lowestOneBit(k) ^ a) + acc;
            // Clearing the sign bit before % keeps the key in 0 to 3. Without it a negative mix
            // would produce a negative key such as -3.
            int bucket = ((Integer.rotateLeft(a, 13) - k ^ h) & 0x7FFFFFFF) % 4;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored number depends on k from this step, so equal inputs at different
            // positions are generally stored as different numbers.
            list.add(v ^ k);
        }
        return buckets;
    }

    /**
     * Combines two ints and seed into one int. a and b first enter only through their XOR, so
     * swapping them leaves h, k and m unchanged. Only the reverseBytes(a) term in t tells the two
     * orders apart.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ seed;
        int k = Integer.bitCount(h) ^ 0x24D9B45C;
        int m = k + (h * 618247260 - 618247260 * k);
        // Two passes, with i = 2 and then i = 1. Each pass compares a value derived from i with
        // the running m, so which update runs depends on m.
        for (int i = 2; i > 0; i--) {
            if ((Integer.reverse(i) ^ 0x24D9B45C) < m) {
                m = seed + m + (m >>> (h & 31));
            } else {
                m -= ((h | i) ^ h & 0x9A) - ((seed | h) ^ h & 0xD7);
            }
        }
        int t = h + (Integer.reverseBytes(a) ^ h ^ ((0x24D9B45C | h) ^ 0x58));
        // Shifts and + bind before ^, so the first operand is t >> (t & 31). The whole XOR is
        // rotated left by 8 bits and then XORed with t and m.
        return Integer.rotateLeft(t >> (t & 31) ^ ((618247260 + t) * 287 ^ 618247260 + seed) * seed, 8) ^ t ^ m;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the source's iteration order. Each key is
     * renamed to prefix + original key + a hex suffix taken from running state. A null map gives
     * an empty map, and a null prefix is treated as the empty string.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int h = seed;
        int a = 0x24D9B405 ^ Integer.bitCount(h);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            // Values also pass through String.valueOf, so a null value is stored as the string
            // "null".
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            int t = seed ^ a ^ a >> (h & 31);
            int u = h + (a >> (hk & 31) ^ ((t | h) ^ t & 0x134));
            // a and h carry over from entry to entry, so a key's suffix depends on every earlier
            // entry. Iterating the same entries in another order changes the output keys.
            a += Integer.rotateRight(a, t & 31) ^ a * u;
            h = u - ((a | t) ^ a & 0x2DE) + t * t;
            for (int i = 3; i > 0; i--) {
                a -= (seed | a) ^ a & 0x82;
                h = (h & 0x1DD ^ (h | h)) + (t + h);
            }
            // toHexString prints the int as unsigned: 1 to 8 lowercase hex digits and never a
            // minus sign. If two entries produce the same output key, the later put replaces the
            // earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(t, 24) - a ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Visits at most 16 rows and at most 16 columns per row in row-major order. Each row's own
     * length is capped, so ragged rows are fine, and null rows are skipped without touching the
     * registers.
     */
    public long hashMatrix(int[][] m) {
        int h = seed;
        int k = Integer.reverse(h) ^ 0x24D9B450;
        int a = 618247248;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // m[i][j] is the same element as row[j], and j < cols <= row.length keeps the
                // index in range.
                int val = m[i][j];
                k ^= a;
                // t always equals seed here, because h - (h - seed) cancels exactly under wrapping
                // int arithmetic.
                int t = h - (h - seed);
                int u;
                // The branch depends on a signed comparison between a and a rotated copy of
                // itself. Only the first branch updates a before u is computed.
                if (Integer.rotateRight(a, k & 31) > a) {
                    a += (t + val) * 133 + (k + k) * 635;
                    u = Integer.rotateLeft(a, t & 31) - (Integer.reverse(seed) ^ k);
                } else {
                    u = (k + val) * 219 + (k >>> (a & 31));
                }
                h = t + u - ((val + k) * 195 + (a - a));
                a = (a ^ Integer.rotateRight(h, a & 31) + (seed + h)) - (h + k) * 401;
            }
        }
        // Uses the same packing as the other long hashes, so the low 32 bits of the result equal
        // the final a.
        return ((long) (Integer.rotateLeft(a, 21) - k ^ h) << 32) ^ (a & 0xFFFFFFFFL);
    }

    /**
     * Mixes a, b and seed into several ints, then takes the gcd of two operands built from |a| and
     * |b| plus mixed bytes, and XORs that gcd with a final mix.
     */
    public long gcdMix(int a, int b) {
        int s = a ^ b ^ seed;
        int acc = 618247977;
        int c = Integer.bitCount(s) ^ 0x24D9B729;
        int d = c - ((s + a) * 935 ^ 618247977 + c);
        int e = d ^ (s + d) * 181;
        int f = s + (618247977 - e - (e + seed) * 315);
        // & 3 keeps two bits, so g is 0 to 3. For example, f * seed = 6 gives g = 2, which selects
        // the rotated constant.
        int g = f * seed & 3;
        int r;
        int h;
        if (g == 0) {
            // >>> and >> bind before ^, so r = (f >>> (f & 31)) ^ (f >> 9).
            r = f >>> (f & 31) ^ f >> 9;
            h = e ^ r;
        } else if (g == 1) {
            h = e + ((f | a) ^ f & 0x2C9);
        } else if (g == 2) {
            h = Integer.rotateLeft(618247977, seed & 31);
        } else {
            r = g != 3 ? 618247977 + f - (Integer.reverseBytes(seed) ^ f) : f ^ seed;
            h = e ^ r;
        }
        int[] parts = new int[4];
        int p = f * a;
        parts[0] = 618247977 * seed;
        parts[1] = (seed | h) ^ h & 0x35A;
        parts[2] = Integer.bitCount(h) ^ p;
        parts[3] = seed * p;
        // acc starts from its constant and adds the four parts with wrapping int addition.
        for (int i = 0; i < 4; i++) {
            acc += parts[i];
        }
        // Math.abs on the long avoids the overflow of Math.abs(Integer.MIN_VALUE): a = -2147483648
        // becomes 2147483648. Adding the low byte of p plus 1 keeps gx between 1 and 2147483904,
        // and gy likewise, so the loop divides by a nonzero value first and always ends.
        long gx = Math.abs((long) a) + (p & 0xFF) + 1L;
        long gy = Math.abs((long) b) + (acc & 0xFF) + 1L;
        // Euclid's algorithm on the two adjusted inputs.
        while (gy != 0) {
            // Example: gx = 12 and gy = 8 give the remainders 4 and then 0, which leaves gx = 4,
            // the gcd.
            long t = gx % gy;
            gx = gy;
            gy = t;
        }
        // The int on the right is widened to long with sign extension, so a negative mix flips all
        // high 32 bits of the gcd. Subtraction binds before ^, so the mix is p ^ (rotateLeft(acc,
        // 13) - h).
        return gx ^ (p ^ Integer.rotateLeft(acc, 13) - h);
    }

    /**
     * Hashes up to the first 64 characters, visiting them from last to first, with seed2 XORed
     * into seed. Null text hashes like the empty string, and strings that agree in their first 64
     * characters get the same hash.
     */
    public int hashString(String text, int seed2) {
        int k = seed2 ^ seed;
        int a = 618248004;
        int h = Integer.reverse(k) ^ 0x24D9B744;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            k += (h + h) * 845;
            h -= h ^ h ^ ((h | k) ^ h & 0x1DA);
            int t = a - (a ^ k);
            for (int j = 2; j > 0; j--) {
                k = h << (t & 31);
            }
            // c & 31 keeps the low five bits of the character as a shift count. For example, 'A'
            // (65) gives a shift of 1.
            a = t ^ (h + k) * 203 + (k << (c & 31));
        }
        return Integer.rotateLeft(a, 24) - h ^ k;
    }

    /**
     * Derives one mixed int from each of up to 32 inputs, then selection-sorts these derived
     * values, ascending unless desc is true. The result holds mixed values, not the inputs, and
     * the input array is only read.
     */
    public int[] sortInts(int[] data, boolean desc) {
        int h = seed;
        int a = 618247362;
        int k = Integer.reverse(h) ^ 0x24D9B4C2;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = a - (k - a ^ Integer.rotateRight(a, a & 31));
            int u = k * t;
            int w = t ^ (u ^ u);
            int x = (w >>> (h & 31)) - (k ^ Integer.bitCount(w));
            k = (Integer.highestOneBit(x) ^ h) - (x + x) * 535 ^ x;
            h += Integer.rotateLeft(k, v & 31) ^ h - w;
            a = w + (k * w + (seed + k));
            out[i] = Integer.rotateLeft(a, 26) + k ^ h;
        }
        // Selection sort. Ascending on [3, 1, 2]: at i = 0 the minimum 1 is swapped in, giving [1,
        // 3, 2]; at i = 1 the 2 is swapped in, giving [1, 2, 3]. The strict comparison keeps the
        // first of several equal values as best.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) {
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
     * Maps each of up to 32 inputs, in input order, to one mixed int. h, a and k carry over
     * between steps, so out[i] depends on data[0] through data[i], not on data[i] alone.
     */
    public int[] transformInts(int[] data) {
        int h = seed;
        int a = 618247997;
        int k = Integer.bitCount(h) ^ 0x24D9B73D;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = h - k * v;
            a = a + t ^ Integer.rotateLeft(k, seed & 31);
            int u = t ^ (t ^ v ^ (k ^ t));
            int b = u & 0x315 ^ (u | a) ^ (Integer.lowestOneBit(v) ^ u);
            k ^= (Integer.highestOneBit(a) ^ a) - (a - v);
            // v * k can overflow; the comparison uses the wrapped int product.
            if (v * k <= b) {
                h = b ^ k >>> (a & 31);
                a ^= Integer.rotateRight(a, seed & 31);
            } else {
                h = b + ((k | b) ^ k & 0x1AD);
            }
            out[i] = (Integer.rotateLeft(a, 4) ^ h ^ k);
        }
        return out;
    }

    /**
     * Same fold and packing as hashLongs, but visits the longs in forward order and chooses among
     * three updates per element.
     */
    public long hashLongArray(long[] data) {
        int h = seed;
        int a = 618247431;
        int k = Integer.bitCount(h) ^ 0x24D9B507;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[i];
            int lo = (int) (v ^ (v >>> 32));
            int t = k + k * seed;
            int u = a + (seed + h) * 493;
            h += Integer.rotateLeft(u, u & 31);
            // Multiplication binds before &, so this is ((t + lo) * 451) & 3. For example, t + lo
            // = 1 gives 451 & 3 = 3, which takes the final else branch, the same one used for 2.
            int branch = (t + lo) * 451 & 3;
            if (branch == 0) {
                t = Integer.rotateRight(t, t & 31) - (t - lo);
            } else if (branch == 1) {
                u = (u ^ Integer.reverseBytes(seed)) + (Integer.lowestOneBit(lo) ^ t);
            } else {
                t += (h ^ t) + (h - seed);
            }
            a = u - ((seed + t) * 471 + ((t | t) ^ t & 0x364));
            k = t + (t - lo);
        }
        return ((long) (Integer.rotateLeft(a, 23) ^ h ^ k) << 32) ^ (a & 0xFFFFFFFFL);
    }

    /**
     * Splits the first 64 characters into pieces, reading them from last to first. Each piece, and
     * the list as a whole, are therefore in reverse order: joining the pieces gives the reversed
     * prefix. Null or empty text returns an empty list.
     */
    public List<String> splitByParity(String text) {
        int h = seed;
        int a = 618247410;
        int k = Integer.bitCount(h) ^ 0x24D9B4F2;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            h -= (seed + a) * 637;
            for (int j = 3; j > 0; j--) {
                int t = Integer.reverseBytes(c) ^ h;
                h = (Integer.reverse(h) ^ a) + t;
                a -= seed;
            }
            k = ((h | seed) ^ h & 0x3F) - k * c;
            a ^= (Integer.highestOneBit(c) ^ k) - Integer.rotateLeft(k, a & 31);
            cur = cur.append(c);
            // A cut happens when bit 0 of the mix is 0. The test follows the append, so every
            // piece holds at least one character.
            if (((Integer.rotateLeft(a, 11) + k ^ h) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters after the last cut still form a final piece, so no character is dropped.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters in forward order, starting k from seed2 XORed with the
     * seed field. Null text hashes like the empty string.
     */
    public int hashStringSeeded(String text, int seed2) {
        int k = seed2 ^ this.seed;
        int a = 618247668;
        int h = Integer.reverseBytes(k) ^ 0x24D9B5F4;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            h += k * h;
            // h * h wraps, so the test compares the wrapped square with a.
            if (h * h != a) {
                int t = a - (a + a);
                a = t + (k ^ t);
            } else {
                h = k ^ a;
            }
            k += k >>> (c & 31) ^ h + this.seed;
            a += Integer.highestOneBit(this.seed) ^ k;
        }
        return Integer.rotateLeft(a, 23) - h ^ k;
    }

    /**
     * Like sortInts, this derives up to 32 mixed values and selection-sorts them, ascending unless
     * desc is true. The returned array holds the derived values.
     */
    public int[] sortTransformed(int[] data, boolean desc) {
        int h = seed;
        int a = 618248010;
        int k = Integer.bitCount(h) ^ 0x24D9B74A;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int x = (k + v) * 549;
            // The sum wraps as an int. For example, k = 0 and v = 0 give x = 0; since 0 > 21 is
            // false, the else branch folds h into x.
            if (x + v > 21) {
                int t = h ^ ((seed | h) ^ h & 0x2F3);
                h = t + Integer.rotateRight(t, a & 31);
            } else {
                x += h ^ x;
            }
            a += a - seed;
            h += seed;
            // Four rounds. Each checks whether x is nonzero by testing h + x != h, which holds
            // under wrapping exactly when x != 0.
            for (int j = 0; j < 4; j++) {
                if (h + x != h) {
                    h -= Integer.reverse(x) ^ h;
                } else {
                    h ^= a + x - (Integer.highestOneBit(a) ^ x);
                }
            }
            k = Integer.rotateLeft(h, h & 31) + (v ^ a);
            out[i] = Integer.rotateLeft(a, 5) ^ h ^ k;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) {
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
     * Splits the first 64 characters into pieces in forward order, so joining the pieces restores
     * the prefix. A cut follows any character after which the low three bits of the mix are all
     * zero.
     */
    public String[] splitWords(String text) {
        int h = seed;
        int a = 618247673;
        int k = Integer.reverse(h) ^ 0x24D9B5F9;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> outList = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int shift = c & 31;
            int t = k + Integer.rotateRight(k, shift);
            a ^= a * a;
            k = t + (t >>> shift ^ t + seed);
            // Multiplication binds before &, so mode = (seed * a) & 3. For example, seed * a = 7
            // gives mode 3.
            int mode = seed * a & 3;
            if (mode == 0) {
                h ^= h + k;
            } else if (mode == 1) {
                k += h ^ a;
            } else if (mode == 2) {
                h += Integer.bitCount(a) ^ k ^ k << (seed & 31);
            } else {
                a = (a + k) * 63 ^ h >>> (h & 31);
            }
            cur = cur.append(c);
            if (((Integer.rotateLeft(a, 1) + k ^ h) & 7) == 0) {
                outList.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            outList.add(cur.toString());
        }
        // toArray fills the presized array and returns it, so empty or null text gives a
        // zero-length array, not null.
        String[] out = new String[outList.size()];
        return outList.toArray(out);
    }

    /**
     * Counts up to 32 keys after turning each into its trimmed text plus a hex suffix from running
     * state. Null entries count as "" plus a suffix. The map keeps first-seen order.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int h = seed;
        Integer.reverseBytes(h);
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int acc = 618247312;
        for (int i = 0; i < n; i++) {
            String ks = keys[i];
            int kh = (ks == null) ? 0 : ks.hashCode();
            int r = Integer.rotateRight(h, acc & 31);
            int t = r ^ Integer.rotateRight(r, kh & 31);
            // Additive operators bind before ^, so the last term is h + t, XORed in after the
            // rest.
            int b = acc ^ (Integer.reverseBytes(kh) ^ t ^ h + t);
            for (int j = 2; j >= 0; j--) {
                if (h * h >= j) {
                    t += h * kh ^ seed * h;
                } else {
                    t = h - t ^ (h ^ h);
                }
            }
            int con = 3 & (Integer.reverseBytes(t) ^ b);
            if (con == 0) {
                h = t ^ t;
            } else if (con == 1) {
                h -= (Integer.reverse(b) ^ b) - Integer.rotateRight(h, t & 31);
            } else if (con == 2) {
                b += Integer.reverse(seed) ^ t;
            } else {
                t ^= (kh ^ h) - seed * t;
            }
            acc = b + (Integer.lowestOneBit(t) ^ b ^ Integer.rotateRight(b, t & 31));
            h -= Integer.rotateRight(h, seed & 31) - (Integer.reverseBytes(acc) ^ t);
            String base = ks == null ? "" : ks.trim();
            // & 31 limits the suffix to 0 to 31, printed as "0" to "1f". For example, " ab " with
            // a suffix of 26 becomes "ab1a".
            String sk = base + Integer.toHexString((Integer.rotateLeft(acc, 31) ^ h ^ t) & 31);
            Integer old = out.get(sk);
            // A first sighting stores 1 and each repeat adds 1, so the counts sum to the number of
            // keys processed.
            out.put(sk, (old == null ? 1 : old + 1));
        }
        return out;
    }

    /**
     * Folds up to 32 longs from last to first. Each step builds three parts from the current h and
     * t and applies them in turn.
     */
    public long hashLongsAlt(long[] data) {
        int h = seed;
        int a = 618247785;
        int k = Integer.bitCount(h) ^ 0x24D9B669;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            long v = data[n - 1 - i];
            int lo = (int) (v ^ (v >>> 32));
            int t = (k & 0x3BE ^ (k | seed)) + (h + lo);
            parts[0] = seed ^ h;
            parts[1] = (h + t) * 971;
            parts[2] = (h + h) * 683;
            // Each part multiplies the t left by the previous pass, so the order of the parts
            // matters to the result.
            for (int j = 0; j < 3; j++) {
                t -= parts[j] * t;
            }
            a = a + (h - seed) + (t >> (lo & 31));
            if (t - lo != lo) {
                k = ((h | seed) ^ h & 0x27C) - (a + h) * 119;
                h ^= (seed + k) * 773 - (lo + a) * 995;
            } else {
                k = t + (h - a);
            }
        }
        return ((long) (Integer.rotateLeft(a, 2) - k ^ h) << 32) ^ (a & 0xFFFFFFFFL);
    }

    /**
     * Derives up to 32 mixed values in input order, then selection-sorts them, ascending unless
     * desc is true.
     */
    public int[] sortMixed(int[] data, boolean desc) {
        int h = seed;
        int a = 618247231;
        int k = Integer.reverseBytes(h) ^ 0x24D9B43F;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = a + (h + h);
            int u = k ^ ((k | h) ^ k & 0x21C);
            a = t - v + (t + u) * 975;
            // Four rounds, and h nearly doubles in each one, so a late change in a spreads into
            // the high bits.
            for (int j = 0; j < 4; j++) {
                h += h + a;
                u ^= (a << (a & 31)) - (seed ^ a);
            }
            h = (u >> (u & 31)) - (a - h);
            k = u + (h - seed);
            out[i] = Integer.rotateLeft(a, 25) - k ^ h;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) {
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
     * Feeds v through mixSmallInt of a new IntMixer created on each call, then combines that
     * result with seed in two passes and a final rotation.
     */
    public int mixRound(int v) {
        int[] parts = new int[2];
        IntMixer mixer = new IntMixer();
        int t = mixer.mixSmallInt(v);
        int k = seed ^ t;
        int a = 618247922;
        int h = Integer.reverseBytes(k) ^ 0x24D9B6F2;
        parts[0] = Integer.lowestOneBit(h) ^ k;
        parts[1] = k >> (seed & 31);
        for (int j = 0; j < 2; j++) {
            a -= seed + k ^ k - parts[j];
        }
        int b = a - (k - t ^ h + h);
        int c = h + ((b | h) ^ b & 0x185);
        int d = (b + k) * 729;
        return Integer.rotateLeft(Integer.rotateLeft(c, k & 31) + (c - d) ^ d, 19) ^ k ^ c;
    }

    /**
     * Groups up to 32 values, visited last to first, under keys 0 to 8, storing each value XORed
     * with that step's k. TreeMap returns the keys in ascending order, and only keys that received
     * a value appear.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] data) {
        int h = seed;
        int a = 618247138;
        int k = Integer.bitCount(h) ^ 0x24D9B3E2;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            int v = data[n - 1 - i];
            k ^= a - seed;
            int t = h + k * v;
            int b = t - (t - seed);
            a -= b - b;
            parts[0] = k - v;
            parts[1] = Integer.rotateRight(k, a & 31);
            parts[2] = Integer.bitCount(b) ^ b;
            parts[3] = k - b;
            for (int j = 0; j < 4; j++) {
                b += Integer.rotateLeft(k, parts[j] & 31);
            }
            h = a - b + Integer.rotateRight(a, v & 31);
            // Clearing the sign bit keeps the key non-negative. For example, a masked mix of 20
            // gives 20 % 9 = 2.
            int idx = ((Integer.rotateLeft(a, 24) ^ h ^ k) & 0x7FFFFFFF) % 9;
            List<Integer> list = out.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                out.put(idx, list);
            }
            list.add(v ^ k);
        }
        return out;
    }

    /**
     * Like gcdMix, this mixes a, b and seed, takes the gcd of |a| and |b| each offset by a mixed
     * byte plus 1, and XORs that gcd with a final sign-extended mix.
     */
    public long gcdMixLong(int a, int b) {
        int s = a ^ b ^ seed;
        int c = Integer.bitCount(s) ^ 0x24D9B549;
        int d = ((s | c) ^ s & 0x107) + (c - 618247497);
        int e;
        // The comparison is signed: any negative shifted s is <= 22 and takes the first branch.
        if (s >> (d & 31) <= 22) {
            int t = 618247497 - (Integer.reverseBytes(seed) ^ s ^ (618247497 + a) * 865);
            e = (Integer.reverse(t) ^ s) - (t ^ s) ^ d;
        } else {
            e = d - (s + a - ((0x24D9B549 | seed) ^ 0x148));
        }
        int f = Integer.highestOneBit(s) ^ e;
        int g = (seed | e) ^ e & 0x2F5;
        int m = Integer.rotateRight(s, e & 31) ^ g;
        int p = f - (f >> (seed & 31) ^ s * seed);
        long gx = Math.abs((long) a) + (s & 0xFF) + 1L;
        long gy = Math.abs((long) b) + (p & 0xFF) + 1L;
        // Euclid's algorithm on the two adjusted inputs.
        while (gy != 0) {
            long t = gx % gy;
            gx = gy;
            gy = t;
        }
        return gx ^ (s ^ Integer.rotateLeft(p, 30) - m);
    }

    /**
     * Mixes one int with seed. The conditional rounds and the branch depend only on v and seed.
     */
    public int mixInt(int v) {
        int k = this.seed ^ v;
        int h = (Integer.reverse(k) ^ 0x24D9B6E8) - (618247912 + v);
        // Each of the three rounds subtracts the constant only while its test holds, so k drops by
        // zero to three times that amount.
        for (int j = 0; j < 3; j++) {
            if (((k | 0x24D9B6E8) ^ k & 0x102) != h) {
                k -= 615832882;
            }
        }
        // Subtraction binds before ^, so f = 0x24D9B6E8 ^ (618247912 - v).
        int f = 0x24D9B6E8 ^ 618247912 - v;
        int a;
        if (f << (f & 31) > k) {
            a = f >>> (this.seed & 31);
        } else {
            a = ((h | f) ^ f & 0x3D5) - Integer.rotateRight(k, this.seed & 31);
        }
        int t = v + k;
        int u = t - ((t ^ t) - ((t | t) ^ t & 0x1BB));
        return k + (a + a + (a << (a & 31))) ^ Integer.rotateLeft(a, 7) + u;
    }

    /**
     * Scales each of up to 32 doubles by a factor in 1 to 128, divided by |k| + 1. The divisor is
     * at least 1, so the division is never by zero.
     */
    public double[] scaleDoubles(double[] data) {
        int h = seed;
        int a = 618247764;
        int k = Integer.reverseBytes(h) ^ 0x24D9B654;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting to int keeps the low 32 bits of the IEEE 754 bit pattern. Values such as 1.0
            // and 2.0, whose low bits are zero, give dbl = 0.
            int dbl = (int) Double.doubleToLongBits(data[i]);
            for (int j = 1; j >= 0; j--) {
                a -= h >> (j & 31) >= j ? Integer.rotateRight(h, k & 31) - (h - this.seed) : (h + k) * 717;
            }
            int t = k ^ (h ^ k) - (Integer.reverse(seed) ^ k);
            h -= (a + dbl) * 15;
            int u = t + (Integer.rotateLeft(t, dbl & 31) ^ h + dbl);
            int shift = u & 31;
            k = u + (u << shift ^ a << shift);
            int mask = Integer.rotateLeft(a, 2) ^ h ^ k;
            // Converting k to double before Math.abs avoids the int overflow at Integer.MIN_VALUE.
            // NaN inputs stay NaN, and a zero input gives a zero of the same sign.
            double scaled = (data[i] * ((mask & 0x7F) + 1.0)) / (Math.abs((double) k) + 1.0);
            out[i] = scaled;
        }
        return out;
    }

    /**
     * Produces one byte per input byte, for up to 32 bytes. Each input byte feeds k, a and h, so
     * output byte i depends on key and on data[0] through data[i].
     */
    public byte[] xorBytes(byte[] data, int key) {
        int k = key ^ seed;
        int a = 618247721;
        int h = Integer.reverseBytes(k) ^ 0x24D9B629;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // + binds before &, so mode = (h + k) & 3, which is always 0 to 3.
            int mode = h + k & 3;
            int t;
            if (mode == 0) {
                t = h - (k + seed + (seed + h) * 373);
            } else if (mode == 1) {
                t = (h ^ Integer.reverse(h)) + (a ^ k);
            } else if (mode == 2) {
                t = h - ((a ^ h) - ((a | a) ^ a & 0x27E));
            } else if (mode == 3) {
                t = h ^ a >>> (seed & 31);
            } else {
                t = h + (h - seed);
            }
            // b is a signed byte widened to int, so the input byte 0xFF contributes -1 here.
            k -= t * b;
            int u = t + ((t + a) * 49 + (k + t));
            int w = a + (a - k + (Integer.reverseBytes(b) ^ u));
            h = u ^ u - w - (u ^ b);
            a = w + (w - k - ((b | w) ^ w & 0x23A));
            // The cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(a, 6) - h ^ k);
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters in forward order. Each character is added to h as its
     * UTF-16 code unit, and a two-pass update follows.
     */
    public int hashStringAlt(String text, int seed2) {
        int k = seed2 ^ this.seed;
        int a = 618247384;
        int h = Integer.reverse(k) ^ 0x24D9B4D8;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = a & 0x69 ^ (a | a) ^ k + a;
            int r = Integer.rotateRight(h, h & 31);
            // The character's code unit is added before the multiply, so every bit of c reaches h.
            h = (h + seed + c) * 577 ^ r;
            int u = k - (h ^ h);
            k = u - (u + h);
            Integer.rotateRight(k, seed & 31);
            for (int j = 0; j < 2; j++) {
                t += t - h + (k + k);
            }
            a = t - (Integer.reverse(h) ^ h ^ (this.seed + t) * 155);
        }
        return Integer.rotateLeft(a, 27) - h ^ k;
    }

    /**
     * Emits one character per input character, for up to 64, so the result's length equals n.
     */
    public String toAsciiChars(String text) {
        int h = seed;
        int a = 618247743;
        int k = Integer.bitCount(h) ^ 0x24D9B63F;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = seed ^ k;
            int u = a ^ Integer.highestOneBit(a) ^ t;
            h += (k + c) * 163 - (k + u);
            for (int j = 3; j > 0; j--) {
                if ((Integer.highestOneBit(seed) ^ h) < h) {
                    u = (h | h) ^ h & 0x15C;
                } else {
                    h = (u << (h & 31)) - (h & 0x1EE ^ (seed | h));
                }
            }
            int w = u - Integer.rotateLeft(u, u & 31);
            a = w - (w + w - c * k);
            // & 63 gives 0 to 63, and adding 32 maps that to the printable ASCII codes 32 to 95,
            // from space to underscore. For example, a low mix of 33 gives 'A' (65).
            out.append((char) (((Integer.rotateLeft(a, 13) - k ^ h) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Spreads up to 64 characters over 16 bins. Each character adds a weight of 1 to 4 to one bin,
     * so the bins total between n and 4n.
     */
    public int[] histogram16(String text) {
        int h = seed;
        int a = 618248032;
        int k = Integer.reverseBytes(h) ^ 0x24D9B760;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] bins = new int[16];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = a - (a + a) * 817;
            k -= seed * t - (Integer.lowestOneBit(h) ^ t);
            a = t + (t >> (c & 31) ^ t + k) ^ ((k | c) ^ k & 0x1F);
            for (int j = 0; j < 2; j++) {
                if (a - seed == k) {
                    h += h << (seed & 31) ^ a - c;
                } else {
                    k = a - h;
                }
            }
            // The masked mix % 16 picks a bin from 0 to 15, and (k & 3) + 1 is the weight.
            bins[((Integer.rotateLeft(a, 26) ^ h ^ k) & 0x7FFFFFFF) % 16] += (k & 3) + 1;
        }
        return bins;
    }

    /**
     * Mixes x, y and seed in a few steps, then takes the gcd of |x| and |y|, each offset by a
     * mixed byte plus 1, and XORs it with a final sign-extended mix.
     */
    public long gcdCombine(int x, int y) {
        int s = x ^ y ^ seed;
        int c = Integer.reverseBytes(s) ^ 0x24D9B721;
        int d = c + (Integer.highestOneBit(seed) ^ c) + ((0x24D9B721 | s) ^ s & 0x2BE);
        int e = d ^ d - seed;
        int f = e * s ^ 1835719011 + e;
        // The shift binds before &, so this is (e >> (x & 31)) & 3.
        int mode = e >> (x & 31) & 3;
        if (mode == 0) {
            e += e + e - (s - s);
        } else if (mode == 1) {
            e ^= (f ^ e) + (f ^ f);
        } else if (mode == 2) {
            s ^= Integer.highestOneBit(x) ^ s;
        } else if (mode == 3) {
            s ^= e * x;
        } else {
            e = (e + s) * 667 ^ e * e;
        }
        int g = f + (f + s);
        // The +1 keeps both operands at least 1, so Euclid's loop below always ends.
        long x0 = Math.abs((long) x) + (s & 0xFF) + 1L;
        long y0 = Math.abs((long) y) + (g & 0xFF) + 1L;
        // Euclid's algorithm on the two adjusted inputs.
        while (y0 != 0) {
            long t = x0 % y0;
            x0 = y0;
            y0 = t;
        }
        return x0 ^ (s ^ Integer.rotateLeft(g, 13) + e);
    }

    /**
     * Produces one byte per input byte, for up to 32. The key is XORed with seed to start k, and
     * each step's byte feeds a before the output is taken.
     */
    public byte[] mapBytes(byte[] data, int key) {
        int k = key ^ seed;
        int a = 618247518;
        int h = Integer.reverseBytes(k) ^ 0x24D9B55E;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // b is sign-extended, so negative bytes flip the high bits of k ^ b.
            a += k ^ b;
            int t = k + (a - k);
            h += h - t;
            int u = t ^ (Integer.lowestOneBit(seed) ^ h) - t * h;
            Integer.rotateRight(h, b & 31);
            Integer.rotateRight(u, a & 31);
            for (int j = 0; j < 2; j++) {
                a += (u + h) * 775;
            }
            k = u ^ u * h;
            out[i] = (byte) (Integer.rotateLeft(a, 20) + h ^ k);
        }
        return out;
    }

    /**
     * Returns one packed long per index for min(64, max(0, n)) indices. For example, n = 100 gives
     * 64 entries, and n = -5 gives an empty list. n is also XORed into k, so it affects the values
     * as well as the count.
     */
    public List<Long> listLongs(int n) {
        int k = seed ^ n;
        int a = 618248059;
        int h = Integer.reverse(k) ^ 0x24D9B77B;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            a += a + seed - (h ^ i);
            h -= ((h | i) ^ h & 0x1A7) - (a << (a & 31));
            if (k + k >= k) {
                h = k - (h + (Integer.highestOneBit(h) ^ k)) + (k - k);
            } else {
                a += k >> (seed & 31);
            }
            k -= h - h + (k - a);
            // The low 32 bits of each entry equal that step's a, and the high bits mix a, h and k.
            out.add(((long) (Integer.rotateLeft(a, 3) + h ^ k) << 32) ^ (a & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints in input order. The branch depends on a signed comparison
     * of the mix with the current value.
     */
    public int[] mixInts(int[] data) {
        int h = seed;
        int a = 618247605;
        int k = Integer.reverseBytes(h) ^ 0x24D9B5B5;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = h - (k - v);
            h = t + ((t >>> (a & 31)) + ((a | v) ^ a & 0x3AD));
            a ^= Integer.reverseBytes(a) ^ k;
            if ((Integer.reverse(k) ^ a) <= v) {
                h = k - h;
                k += Integer.rotateRight(h, v & 31);
            } else {
                k = seed + h;
            }
            out[i] = (Integer.rotateLeft(a, 14) ^ h ^ k);
        }
        return out;
    }

    /**
     * Returns running totals: out[i] holds the total after i + 1 steps. Each step subtracts a
     * packed long from sum, and long arithmetic wraps on overflow.
     */
    public long[] cumulativeLongs(int[] data) {
        int h = seed;
        int a = Integer.bitCount(h) ^ 0x24D9B3F5;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long sum = 0;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = a - ((0x24D9B3F5 ^ this.seed) + (h >>> (v & 31)));
            int u = 0x24D9B3F5 ^ v;
            int mode = u & 3;
            if (mode == 0) {
                t ^= Integer.rotateRight(618247157, t & 31);
            } else if (mode == 1) {
                h = 618247157 - v - (this.seed + 618247157) * 401;
            } else {
                h += t - 618247157;
            }
            int w = h + (t - 618247157);
            // w * w wraps, so the test compares the wrapped square with the constant.
            if (w * w == 618247157) {
                w -= this.seed ^ t;
            } else {
                t = 1236494314;
            }
            int x = w ^ (t ^ w ^ t * w);
            int p = this.seed * t;
            a = t + (Integer.bitCount(v) ^ 0x24D9B3F5 ^ p);
            h = x - (u - (618247157 - a));
            sum -= ((long) (Integer.rotateLeft(618247157, 30) ^ h ^ a) << 32) ^ (618247157 & 0xFFFFFFFFL);
            out[i] = sum;
        }
        return out;
    }

    /**
     * Visits at most 16 by 16 cells in row-major order and skips null rows. Modes 0 and 1 leave k
     * unchanged, and every mode then folds the cell value into h.
     */
    public long hashMatrixAlt(int[][] m) {
        int h = seed;
        int k = Integer.reverse(h) ^ 0x24D9B7A1;
        int p = 618248097;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                // The low two bits of (h + p) * 403 choose the mode.
                int mode = ((h + p) * 403) & 3;
                if (mode != 0 && mode != 1) {
                    if (mode == 2) {
                        k -= h >> (p & 31);
                    } else if (mode != 3) {
                        k += Integer.rotateRight(p, seed & 31);
                    }
                }
                int t = p + seed * k;
                Integer.reverse(t);
                h ^= k * t ^ v;
                p = Integer.highestOneBit(h) ^ k ^ (seed ^ k);
            }
        }
        return ((long) (Integer.rotateLeft(p, 14) - k ^ h) << 32) ^ (p & 0xFFFFFFFFL);
    }

    /**
     * Derives up to 32 mixed values, then insertion-sorts them, ascending unless desc is true.
     */
    public int[] insertionSortInts(int[] data, boolean desc) {
        int h = seed;
        int a = 618247355;
        int k = Integer.bitCount(h) ^ 0x24D9B4BB;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int[] parts = {k ^ k, Integer.reverseBytes(a) ^ h};
            for (int j = 0; j < 2; j++) {
                h ^= (parts[j] | a) ^ a & 0x4D;
            }
            h = h + (k - a ^ (Integer.bitCount(v) ^ h))
                    - ((k >> (k & 31)) + Integer.rotateLeft(k, seed & 31));
            a -= (h << (v & 31)) + (seed ^ k);
            k ^= a * k - (a >> (h & 31));
            out[i] = Integer.rotateLeft(a, 27) - k ^ h;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison leaves equal values in their derived order, so the sort is
            // stable. Ascending on [2, 1, 3]: at i = 1 the key 1 shifts the 2 right, giving [1, 2,
            // 3]; at i = 2 the key 3 stays.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order, cutting after any character where the low
     * three bits of the mix are zero. Any remaining characters form a final piece.
     */
    public List<String> splitByHash(String text) {
        int h = seed;
        int a = 618247429;
        int k = Integer.reverseBytes(h) ^ 0x24D9B505;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // A fresh parts array each step keeps the three terms from depending on the previous
            // character's parts.
            int[] parts = new int[3];
            char c = s.charAt(i);
            int r = Integer.rotateRight(h, c & 31);
            int t = r - (k ^ h ^ (h ^ a) ^ seed);
            parts[0] = a * t;
            parts[1] = seed * a;
            parts[2] = (h + h) * 651;
            for (int j = 0; j < 3; j++) {
                t += Integer.bitCount(parts[j]) ^ a;
            }
            int u = h - (Integer.reverseBytes(t) ^ h);
            h = u ^ Integer.reverse(u);
            if (Integer.rotateLeft(h, seed & 31) != t) {
                t = (t + t) * 663 - (h - a);
            } else {
                a -= t - t;
            }
            k = (h >> (t & 31)) + (h + a) * 953;
            cur = cur.append(c);
            if (((Integer.rotateLeft(a, 17) ^ h ^ k) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Folds up to 32 longs in forward order into h, k and a, then packs them with a in the low
     * word.
     */
    public long hashLongsMix(long[] data) {
        int h = seed;
        int a = 618247212;
        int k = Integer.bitCount(h) ^ 0x24D9B42C;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[i];
            int lo = (int) (v ^ (v >>> 32));
            for (int j = 1; j > 0; j--) {
            }
            int t = h - lo ^ ((h | seed) ^ h & 0x27C);
            int shift = t & 31;
            // >> is arithmetic, so a negative k or h keeps its sign bits during the shift.
            h -= (k >> (k & 31)) + (h >> shift);
            k -= Integer.rotateRight(h, seed & 31) + (t << shift);
            a = t ^ h * h + (t ^ k);
        }
        return ((long) (Integer.rotateLeft(a, 12) ^ h ^ k) << 32) ^ (a & 0xFFFFFFFFL);
    }

    /**
     * Mixes x, y and seed, takes the gcd of |x| and |y| each offset by a mixed byte plus 1, and
     * XORs it with a final sign-extended mix.
     */
    public long gcdMixWide(int x, int y) {
        int s = x ^ y ^ seed;
        int c = Integer.reverseBytes(s) ^ 0x24D9B67D;
        int d = s ^ 1236495610 - (618247805 - c);
        int e = c - (c + d) * 231;
        int f = (Integer.lowestOneBit(x) ^ e) - (e >> (e & 31));
        int shift = d & 31;
        // The low two bits of d rotated by its own low five bits choose how f or e is adjusted.
        int mode = Integer.rotateLeft(d, shift) & 3;
        if (mode == 0) {
            f ^= f << shift;
        } else if (mode == 1) {
            f -= f * e - (seed + f);
        } else if (mode == 2) {
            f += Integer.lowestOneBit(seed) ^ d;
        } else {
            e ^= mode != 3 ? (d ^ f) - ((d | x) ^ d & 0x2A5) : (e | x) ^ e & 0x17D;
        }
        int g = f ^ f * x + ((e | x) ^ e & 0xD7);
        long x0 = Math.abs((long) x) + (d & 0xFF) + 1L;
        long y0 = Math.abs((long) y) + (g & 0xFF) + 1L;
        // Euclid's algorithm on the two adjusted inputs.
        while (y0 != 0) {
            long t = x0 % y0;
            x0 = y0;
            y0 = t;
        }
        return x0 ^ (d ^ Integer.rotateLeft(g, 12) - e);
    }

    /**
     * Scales each of up to 32 doubles by a mixed factor in 1 to 128, divided by |k| + 1, which is
     * never below 1.
     */
    public double[] scaleDoublesAlt(double[] data) {
        int h = seed;
        int a = 618247237;
        int k = Integer.reverseBytes(h) ^ 0x24D9B445;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(data[i]);
            int t = a - (k - a);
            h -= h + bits;
            int u = t + ((bits ^ h) - t * k);
            a = u ^ this.seed + u;
            if ((Integer.bitCount(k) ^ k) == k) {
                int w = a + h;
                k = k - k ^ w * 391;
                a += w * 205 + this.seed * k;
            } else {
                k += a - this.seed ^ (a ^ h);
            }
            // Four passes with j from 4 down to 1. In each pass k is either rebuilt from h and a
            // or reduced by a - j.
            for (int j = 4; j > 0; j--) {
                if ((a ^ k) != j) {
                    k = (h | a) ^ h & 0x114;
                } else {
                    k -= a - j;
                }
            }
            // Multiplication and division go left to right, so data[i] is multiplied by the factor
            // first and then divided.
            out[i] = data[i] * (((Integer.rotateLeft(a, 24) ^ h ^ k) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Visits up to 16 rows and 16 columns, reading each row from its last capped column to its
     * first and skipping null rows.
     */
    public long hashMatrixRows(int[][] m) {
        int h = seed;
        int a = 618247589;
        int k = Integer.bitCount(h) ^ 0x24D9B5A5;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                // r runs from 3 down to 0, so the rotation amounts are 3, 2, 1 and 0 unless the
                // equality branch runs instead.
                for (int r = 3; r >= 0; r--) {
                    if (k + k == h) {
                        h ^= ((k | v) ^ k & 0x115) + (k ^ k);
                    } else {
                        int shift = r & 31;
                        h = Integer.rotateLeft(h, shift) - (k >>> shift);
                    }
                }
                h = h + (a << (Integer.rotateRight(h, a & 31) & 31)) - (Integer.highestOneBit(seed) ^ a);
                for (int r = 3; r > 0; r--) {
                    k = Integer.rotateLeft(a, v & 31) + ((a | v) ^ a & 0x341);
                    a ^= Integer.reverse(k) ^ h;
                }
            }
        }
        return ((long) (Integer.rotateLeft(a, 11) + k ^ h) << 32) ^ (a & 0xFFFFFFFFL);
    }

    /**
     * Folds up to 32 longs from last to first. Three conditional rounds on k or a run before each
     * value is mixed in.
     */
    public long hashLongsMixed(long[] data) {
        int h = seed;
        int a = 618247566;
        int k = Integer.bitCount(h) ^ 0x24D9B58E;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[n - 1 - i];
            int lo = (int) (v ^ (v >>> 32));
            for (int j = 3; j > 0; j--) {
                if (h * k != j) {
                    k -= (a + h) * 321;
                } else {
                    a += ((seed | a) ^ a & 0x128) + (k - j);
                }
            }
            int t = k + (k + k ^ (h + h) * 889);
            if ((Integer.reverseBytes(seed) ^ h) > a) {
                int u = t ^ t + lo;
                t = u + u;
            } else {
                h ^= (h | a) ^ h & 0x27C;
            }
            a -= (lo | t) ^ t & 0x1BD ^ ((a | lo) ^ a & 0x349);
            k = t + (Integer.rotateRight(t, seed & 31) + (h ^ t));
        }
        return ((long) (Integer.rotateLeft(a, 15) ^ h ^ k) << 32) ^ (a & 0xFFFFFFFFL);
    }

    /**
     * Folds up to 32 longs in forward order, adding each folded long to h before the three-way
     * mode update.
     */
    public long hashLongsRotate(long[] data) {
        int h = seed;
        int a = 618247868;
        int k = Integer.reverseBytes(h) ^ 0x24D9B6BC;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[i];
            h += a + (int) (v ^ (v >>> 32));
            int t = a + (a << (seed & 31));
            int shift = h & 31;
            int x = Integer.rotateLeft(t, shift);
            int mode = (Integer.reverse(seed) ^ x) & 3;
            if (mode == 0) {
                h ^= (x + x) * 527 ^ k - seed;
            } else if (mode == 1) {
                k = Integer.rotateLeft(k, shift);
            } else {
                h -= h - x - (k + h);
            }
            a = x + (Integer.bitCount(h) ^ k ^ h >>> (h & 31));
        }
        return ((long) (Integer.rotateLeft(a, 23) - k ^ h) << 32) ^ (a & 0xFFFFFFFFL);
    }

    /**
     * Builds a new map like prefixMapKeys, with the same handling of a null map, a null prefix,
     * null keys and values, and duplicate output keys. The suffix comes from a different register
     * chain.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> map, String prefix) {
        int h = seed;
        int a = 618247590;
        int k = Integer.reverse(h) ^ 0x24D9B5A6;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            int t = (a + h) * 685;
            if ((t ^ h) < h) {
                h -= k >> (hk & 31);
                t += (Integer.bitCount(h) ^ k) + (k ^ hk);
            }
            a = t + (t + t);
            k = (h ^ t ^ t - h) - (h + a);
            Integer.reverse(seed);
            for (int j = 0; j < 4; j++) {
                // Four rounds. Each rotates a by its own low five bits, and a is not changed
                // inside the loop.
                k = k + a ^ Integer.rotateLeft(a, a & 31);
            }
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(a, 17) + k ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters in forward order. Null text hashes like the empty
     * string.
     */
    public int hashStringMix(String text, int seed2) {
        int k = seed2 ^ seed;
        int a = 618247986;
        int h = Integer.reverseBytes(k) ^ 0x24D9B732;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            k = k & 0x286 ^ (k | a) ^ Integer.rotateLeft(h, k & 31);
            for (int j = 4; j > 0; j--) {
                k += a ^ k;
                // >>= is arithmetic, so four shifts can drive h to 0 or, if h is negative, to -1.
                h >>= k & 31;
            }
            a -= h << (k & 31);
            int t = h + (((seed | k) ^ k & 0xF9) - (h ^ a));
            if ((Integer.reverse(a) ^ a) == 0) {
                a ^= t << (31 & c) ^ a * k;
            } else {
                t *= t;
            }
            h = t - a;
        }
        return Integer.rotateLeft(a, 31) + h ^ k;
    }

    /**
     * Mixes two ints and seed. a and b first enter only through their XOR; a then appears on its
     * own in w, so swapping the arguments can change the result.
     */
    public int mixPairXor(int a, int b) {
        int m = b ^ a ^ this.seed;
        int f = Integer.reverse(m);
        int k = 618247223;
        int h = (f ^ 0x24D9B437) - ((0x24D9B437 | this.seed) ^ 0x22);
        int t = m ^ h * this.seed;
        int j = h + (0x24D9B437 ^ h);
        // The multiply wraps, so the test compares the wrapped product with 26.
        if (618247223 * t == 26) {
            int u = t + j + (0x24D9B437 ^ j);
            t = u + ((j ^ a) + (j + u) * 295);
        } else {
            k = 618247223 + (this.seed ^ 0x24D9B437);
        }
        int w = j ^ k * a + (j - a);
        return t ^ Integer.rotateLeft(k, 20) - w;
    }

    /**
     * Mixes one int with seed. Only modes 1 and 3 adjust t, while modes 0 and 2 leave it as
     * computed.
     */
    public int mixSingle(int v) {
        int k = this.seed ^ v;
        int h = Integer.reverse(k) ^ 0x24D9B455;
        int t = h + h * v;
        int mode = (t ^ 0x24D9B455) & 3;
        if (mode == 1) {
            t -= (0x24D9B455 | this.seed) ^ 0x10;
        } else if (mode == 3) {
            t += (t | t) ^ t & 0x229;
        }
        int u = (t ^ t) * v;
        int w = (k + t) * 589;
        int x = t - (w - ((u | this.seed) ^ u & 0xA1));
        int y;
        if (x - this.seed == v) {
            y = k >> (this.seed & 31);
            u ^= u >>> (this.seed & 31) ^ u - y;
        } else {
            y = x - (k - v);
        }
        return k ^ Integer.rotateLeft(u, 4) - y;
    }

    /**
     * Mixes two ints and seed. x also enters on its own through (m + x), so the order of the
     * arguments matters.
     */
    public int mixPairRotate(int x, int y) {
        int m = y ^ x ^ this.seed;
        Integer.reverse(m);
        int t = m + 1223995056 + (m + this.seed);
        int u = 0x48F4AEB0 ^ (m + x) * 295;
        int w = (t ^ t) + (this.seed + t) * 715;
        int r = Integer.rotateRight(u, t & 31) ^ t - t;
        int z = w ^ this.seed + u + (w >> (r & 31));
        return Integer.rotateLeft(u - (r ^ r ^ u << (z & 31)), 31) ^ z ^ r;
    }

    /**
     * Hashes up to the first 64 characters in forward order, with three rounds on k and four on a
     * and h for each character.
     */
    public int hashStringChain(String text, int seed2) {
        int k = seed2 ^ seed;
        int a = 618247608;
        int h = Integer.bitCount(k) ^ 0x24D9B5B8;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            k ^= (Integer.reverse(k) ^ a) + (h ^ a);
            for (int j = 0; j < 3; j++) {
                k -= k * a;
            }
            int t = h ^ c ^ h + a;
            int u = t ^ a + t + (k >>> (seed & 31));
            h = u + (u + u);
            for (int j = 0; j < 4; j++) {
                a += (a >> (c & 31)) - (k + a) * 473;
                h += ((a | j) ^ a & 0x1DA) - ((k | j) ^ k & 0xC6);
            }
            // A left shift by a's own low five bits discards that many high bits of h.
            a = h << (a & 31);
        }
        return Integer.rotateLeft(a, 7) + h ^ k;
    }

    /**
     * Mixes two ints and seed. The loop runs once, with j = 1.
     */
    public int mixLoop(int x, int y) {
        int m = y ^ x ^ this.seed;
        int c = Integer.reverseBytes(m) ^ 0x24D9B785;
        int shift = x & 31;
        int d = 618248069 - (Integer.rotateRight(618248069, shift) ^ c << (this.seed & 31));
        int e = c - (((m | m) ^ m & 0xB1) - (x + c) * 893);
        int f = e * m - (d >> shift) ^ d;
        for (int j = 1; j > 0; j--) {
            f ^= (m + e) * 105;
            m ^= (f + m) * 225 - ((this.seed | m) ^ m & 0x28E);
        }
        return Integer.rotateLeft(f, 4) ^ m ^ e;
    }

    /**
     * Splits the first 64 characters in forward order, cutting after any character where bit 2
     * (value 4) of the mix is clear. Any remaining characters form a final piece.
     */
    public List<String> splitOnMask(String text) {
        int h = seed;
        int a = 618247371;
        int k = Integer.reverseBytes(h) ^ 0x24D9B4CB;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = a + (Integer.reverse(seed) ^ k ^ k * seed);
            a = t - (((t | h) ^ t & 0x1FC) + (h >>> (h & 31)));
            Integer.lowestOneBit(a);
            for (int j = 0; j < 4; j++) {
                k -= h * a;
            }
            k ^= h * a;
            h -= a + a;
            cur = cur.append(c);
            if (((Integer.rotateLeft(a, 3) ^ h ^ k) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Returns running totals of packed longs: out[i] is the sum of the first i + 1 packed terms,
     * with wrapping long addition.
     */
    public long[] cumulativeSums(int[] data) {
        int h = seed;
        int a = 618247440;
        int k = Integer.reverseBytes(h) ^ 0x24D9B510;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long sum = 0;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int v = data[i];
            int t = (h ^ Integer.lowestOneBit(seed)) + (a + v) * 105 ^ a;
            a = t - (Integer.reverse(k) ^ t);
            h = (k >> (k & 31)) - ((k + a) * 245 - (k ^ seed));
            parts[0] = Integer.rotateRight(k, seed & 31);
            parts[1] = seed + h;
            parts[2] = (v | h) ^ h & 0x129;
            for (int j = 0; j < 3; j++) {
                a ^= k & 0x323 ^ (k | k) ^ (parts[j] ^ k);
            }
            // The packed term has its low 32 bits equal to a, so the totals' low words carry the
            // sum of the a values.
            sum += ((long) (Integer.rotateLeft(a, 12) + k ^ h) << 32) ^ (a & 0xFFFFFFFFL);
            out[i] = sum;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor in 1 to 128 over |k| + 1, with the registers
     * driven by the low 32 bits of each value's bit pattern.
     */
    public double[] scaleDoublesMod(double[] data) {
        int h = seed;
        int a = 618247748;
        int k = Integer.reverse(h) ^ 0x24D9B644;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(data[i]);
            int t = k - (h - bits);
            h = (a | bits) ^ a & 0x107;
            // The shift count comes from seed, and the comparison is signed.
            if (t << (this.seed & 31) <= h) {
                h += Integer.rotateLeft(t, bits & 31);
            } else {
                t ^= 1;
            }
            for (int j = 3; j >= 0; j--) {
                if (h + h <= j) {
                    a += Integer.rotateLeft(a, bits & 31) + (h - this.seed);
                } else {
                    t = h * h;
                }
            }
            k = t + (h - bits - (Integer.lowestOneBit(bits) ^ a));
            a = (a + bits) * 173;
            out[i] = data[i] * (((Integer.rotateLeft(a, 20) - k ^ h) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 32 keys under their trimmed text plus a 0 to 31 hex suffix. Null entries count
     * as "" plus a suffix. Counts start at 1, and the map keeps first-seen order.
     */
    public Map<String, Integer> countKeysTrimmed(String[] keys) {
        int h = seed;
        int a = 618247545;
        int k = Integer.reverse(h) ^ 0x24D9B579;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String ks = keys[i];
            int kh = (ks == null) ? 0 : ks.hashCode();
            k = a + a - (h - (k + ((a + h) * 405 + (Integer.reverseBytes(seed) ^ h))));
            // (a + seed) * 833 is taken first, then & 3. Modes 2 and 3 share the last branch.
            int mode = (a + seed) * 833 & 3;
            if (mode == 0) {
                k = Integer.highestOneBit(k) ^ h;
            } else if (mode == 1) {
                a ^= a - k + (Integer.reverse(a) ^ a);
            } else {
                h -= Integer.highestOneBit(seed) ^ k;
            }
            int t = h ^ k + k;
            a ^= kh * a;
            h = t - (a * k ^ (Integer.highestOneBit(t) ^ k));
            String sk = (ks == null ? "" : ks.trim()) + Integer.toHexString((Integer.rotateLeft(a, 24) + k ^ h) & 31);
            Integer old = out.get(sk);
            out.put(sk, (old == null ? 1 : old + 1));
        }
        return out;
    }

    /**
     * Mixes one int with seed. A signed comparison between k rotated left by 21 and r picks how k
     * and h are set before the final mix.
     */
    public int mixSingleRotate(int v) {
        int k = this.seed ^ v;
        int r = Integer.rotateRight(Integer.reverse(k) ^ 0x24D9B575, k & 31);
        int h;
        if (Integer.rotateLeft(k, 21) < r) {
            k = (r | 0x24D9B575) ^ r & 0x31A;
            h = -1649556101;
        } else {
            h = (0x24D9B575 ^ Integer.reverseBytes(k)) + (0x24D9B575 ^ v);
        }
        int t = h ^ Integer.rotateRight(k, h & 31);
        int u = (t & 0x1B6 ^ (seed | t)) - (v + r);
        return Integer.rotateLeft(u + r * u, 2) ^ k ^ r;
    }
}
