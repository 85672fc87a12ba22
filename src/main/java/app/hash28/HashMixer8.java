/*
 * Turns ints, int pairs, strings, byte and long arrays, int matrices and string maps into
 * scrambled numbers, bucket counts, sorted arrays, index lookups, text segments or rewritten maps.
 * Every method is deterministic: it starts from the public seed field plus its own fixed starting
 * constants, and walks a capped prefix of its input (32 entries, 64 characters, 16 rows by 16
 * columns). Along the way it updates local int state with wrapping arithmetic, then derives its
 * output from that state. No method writes seed or salt, so calls do not affect each other and may
 * come in any order, but assigning a new seed changes all later results. Only mixWithHelper
 * reaches outside the class, feeding a HashMixer3 result into its own mixing. Null inputs behave
 * like empty ones throughout.
 */
package app.hash28;

import app.hash138.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded mixing helpers for ints, strings, bytes, matrices and maps.
 *
 * <p>Inputs are capped (32 array entries, 64 characters, 16x16 matrices).</p>
 */
public final class HashMixer8 {
    /**
     * Every method reads this as the starting point of its mixing. It is public and mutable, and
     * no method here assigns it, so only outside code can change what later calls return.
     */
    public int seed = 462155;
    public final long salt;

    public HashMixer8() {
        salt = 561251829L;
    }

    /**
     * Returns the last position among the first 32 entries whose mixed value
     * equals the needle, or -1.
     */
    public int findIndex(int[] data, int needle) {
        // k and h carry over from one entry to the next, so an entry's mixed value depends on
        // every earlier entry as well as on its own value and the needle.
        int k = seed ^ needle;
        int h = Integer.bitCount(k) ^ 0x21740836;
        int n1;
        // Caps the scan at 32 entries. A null array gives n1 = 0, so the loop is skipped and -1
        // comes back.
        if (data == null) { n1 = 0; } else { if (data.length < 32)n1 = data.length; else n1 = 32; }
        int idx = -1;
        for (int i = 0; i < n1; i++) {
            int value = data[i];
            int t = h ^ ((seed | h) ^ h & 0x2eb ^ Integer.rotateRight(k, 22));
            int u = t ^ (0x21740836 ^ t);
            int v = k + ((k | k) ^ k & 0x87);
            // The branch is chosen by a multiplication that wraps on overflow, so which side runs
            // does not follow the plain size of u.
            if ((561252406 + u) * 905 <= 561252406) {
                int m = seed;
                // m & 0x1f keeps the shift distance in 0..31, the same range Java itself uses for
                // int shifts.
                h = (561252406 >>> (m & 0x1f)) - (u & 0x330 ^ (u | value));
                v += v + 561252406 + (h << (m & 0x1f));
            } else {
                h = u - 561252406 * value;
            }
            int w = seed ^ 0x21740836;
            k = v - (Integer.bitCount(value) ^ h ^ w);
            // By precedence this reads (rotateLeft(...) - h) ^ k. A match does not stop the loop,
            // so with matches at positions 2 and 7 the method returns 7.
            if ((Integer.rotateLeft(561252406, 28) - h ^ k) == needle) {
                idx = i;
            }
        }
        return idx;
    }
    /**
     * Derives one mixed value per entry (first 32 only) and returns them sorted,
     * descending when the flag is set, ascending otherwise.
     */
    public int[] sortIntsCopy(int[] data, boolean descending) {
        int m = seed;
        int h = 0x21740609 ^ Integer.reverse(m);
        int f;
        // Only the first 32 entries produce output. A null array gives a zero-length result, and
        // the sort below is then skipped.
        if (data == null) { f = 0; } else { if (data.length < 32)f = data.length; else f = 32; }
        int[] out = new int[f];
        int i = 0;
        while (i < f) {
            int value = data[i];
            // Wrapping multiplication, so large products silently lose their high bits instead of
            // failing.
            int p = h * value;
            int q = p ^ p;
            h ^= q ^ h;
            if ((Integer.reverse(h) ^ q) >= h) {
                m += Integer.rotateRight(m, value & 0x1f);
            } else {
                h ^= m * m;
            }
            int r = m ^ q >>> (h & 0x1f);
            int t = (seed + q) * 339 ^ q;
            m = r ^ h - t;
            // Each slot is filled exactly once before sorting, so out holds one mixed value per
            // processed entry, in input order at this point.
            out[i] = Integer.rotateLeft(t, 15) - h ^ m;
            i++;
        }
        // insertion sort
        i = 1;
        // Insertion sort over the mixed values. Ascending [5,3,4] becomes [3,5,4] after i = 1 and
        // [3,4,5] after i = 2.
        while (i < f) {
            int v = out[i];
            int j = i - 1;
            while (j >= 0) {
                // The comparisons are strict, so equal values are never moved past each other and
                // the sort is stable. The scan stops at the first neighbour that is already in
                // place.
                boolean move = descending ? out[j] < v : out[j] > v;
                if (!move) { break; }
                out[j + 1] = out[j];
                j--;
            }
            // After the inner loop, j is one slot left of the gap, so incrementing it gives the
            // free slot. If j ran to -1, the value lands at index 0.
            j++;
            out[j] = v;
            i++;
        }
        return out;
    }
    /**
     * Spreads up to 64 characters over 16 weighted buckets.
     */
    public int[] hashBuckets16(String text) {
        int m = seed;
        int h = 561252397;
        int k = Integer.reverse(m) ^ 0x2174082d;
        int[] buckets = new int[16];
        // Null and empty text both give len 0 and sixteen zero buckets. Longer text contributes
        // only its first 64 characters.
        int len = text == null ? 0 : Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // The array is rebuilt for each character, so its second element always uses the
            // current m and ch.
            int[] mix = new int[] { Integer.rotateLeft(m, seed & 31), m ^ ch };
            for (int j = 0; j < 2; j++) {
                m = m * mix[j] ^ k - k;
            }
            int cur = seed;
            int t = k - m * cur;
            h ^= Integer.reverse(cur) ^ h ^ (t + h) * 177;
            k = t - (m - m);
            int u = m - Integer.rotateRight(k, ch & 0x1f);
            m = u + (((h | u) ^ h & 0x219) - ((k | k) ^ k & 0x17f));
            // Clearing the sign bit before % 16 keeps the index in 0..15, because % on a negative
            // int is negative. The weight (k & 3) + 1 is 1 to 4, so the bucket total for n
            // characters lies between n and 4n, for example 3..12 for a 3-character string.
            buckets[((Integer.rotateLeft(h, 20) + k ^ m) & 0x7fffffff) % 16] += (k & 3) + 1;
        }
        return buckets;
    }
    /**
     * Spreads up to 64 characters, read from the end, over 12 weighted buckets.
     */
    public int[] hashBuckets12(String text) {
        int h = 561252588;
        int k = Integer.reverseBytes(seed) ^ 0x217408ec;
        int[] buckets = new int[12];
        int len = text == null ? 0 : Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            // Characters come from the end of the capped prefix. With len 3 the order is index 2,
            // 1, 0, so only the first 64 characters count even though they are read backwards.
            char ch = text.charAt(len - 1 - i);
            Integer.highestOneBit(h);
            int t = k - k - (h ^ h);
            for (int j = 0; j < 3; j++) {
                k = k ^ Integer.bitCount(ch) ^ t - h;
                h = Integer.rotateLeft(k, t & 0x1f);
            }
            k = Integer.rotateRight(h, seed & 0x1f);
            int rounds = 3;
            do {
                int u = k ^ (Integer.lowestOneBit(k) ^ k) - t * h;
                int v = u ^ u;
                k = u + (v - v);
            } while (--rounds > 0);
            // As in the 16-bucket variant, the masked value modulo 12 gives an index in 0..11, and
            // each character adds a weight of 1 to 4.
            buckets[((Integer.rotateLeft(h, 4) + k ^ t * k) & 0x7fffffff) % 12] += (k & 3) + 1;
        }
        return buckets;
    }
    /**
     * Splits up to 64 characters, read from the end, into segments at points
     * chosen by the mixing state.
     */
    public List<String> splitByParity(String text) {
        int m = seed;
        int h = 561252239;
        int k = Integer.reverseBytes(m) ^ 0x2174078f;
        // Null becomes the empty string, so the method returns an empty list without any further
        // null checks.
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        List<String> results = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read from the end, so each segment holds them in reverse order, and
            // joining the segments gives the reversed prefix; "abc" yields pieces of "cba".
            char ch = src.charAt(len - 1 - i);
            h ^= k * ch;
            int t = k + (k >>> (m & 0x1f));
            int cur = seed;
            // By precedence this is (m - cur) & 3, a selector in 0..3 that picks one of the mixing
            // branches below.
            int sel = m - cur & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        h += sel != 3 ? (Integer.reverse(h) ^ m) + (seed + t) : h - t;
                    } else {
                        h = Integer.rotateLeft(t, t & 0x1f);
                    }
                } else {
                    t ^= t - t;
                }
            } else {
                h ^= h - cur;
            }
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(m, seed & 0x1f) < 2) {
                    h -= (Integer.highestOneBit(ch) ^ m) + (m - h);
                } else {
                    t += m - h - (t + h) * 663;
                }
            }
            k = (t & 0x175 ^ (t | t)) + (seed + t);
            // The character is appended before the cut test, so it always closes the current
            // segment rather than opening the next one.
            sb = sb.append(ch);
            // A cut is made when bit 2 of the mixed value is clear. Segments are never empty,
            // because at least one character is appended between cuts.
            if (((Integer.rotateLeft(h, 12) + k ^ m) & 4) == 0) {
                results.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes characters that no cut closed, so every processed character appears exactly once
        // across the result.
        if (sb.length() > 0) { results.add(sb.toString()); }
        return results;
    }
    /**
     * Groups mixed copies of up to 32 entries, read from the end, into 12 buckets.
     */
    public Map<Integer, List<Integer>> groupByBucket12(int[] data) {
        int h = 561251902;
        int k = Integer.reverseBytes(seed) ^ 0x2174063e;
        int n2;
        // Caps the input at 32 entries. A null array leaves the map empty.
        if (data == null) { n2 = 0; } else { if (data.length < 32)n2 = data.length; else n2 = 32; }
        // TreeMap returns bucket keys in ascending order, and only buckets that receive at least
        // one entry appear.
        Map<Integer, List<Integer>> byBucket = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n2; i++) {
            // Entries are visited from index n2 - 1 down to 0, so each bucket list holds its
            // values in reverse of input order.
            int value = data[n2 - 1 - i];
            int m = seed;
            h -= (h ^ m) - (k ^ m);
            int t = k - value;
            // Signed comparison of a wrapping product. Overflow can flip its sign, so the branch
            // does not follow the magnitudes of t and value.
            if (t * value >= h) {
                int u = h - (t + k) * 927;
                h = u ^ (u >> (k & 0x1f) ^ (u + t) * 747);
            } else {
                k ^= m * k - h * k;
            }
            int shift = value & 0x1f;
            k ^= (t << shift) - (h + t);
            int sel = (k ^ k) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t ^= k << (k & 0x1f);
                    } else {
                        h -= Integer.rotateLeft(k, t & 0x1f) - k * k;
                    }
                } else {
                    h ^= (t ^ t) + Integer.rotateRight(k, shift);
                }
            } else {
                k ^= Integer.rotateLeft(t, t & 0x1f) ^ Integer.rotateRight(h, seed & 0x1f);
            }
            // The masked value modulo 12 gives a key in 0..11.
            int key = ((Integer.rotateLeft(h, 30) - k ^ t) & 0x7fffffff) % 12;
            List<Integer> bucketList = byBucket.get(key);
            // Creates a bucket's list on its first hit, so a later entry with the same key appends
            // to the same list.
            if (bucketList == null) { bucketList = new ArrayList<Integer>(); byBucket.put(key, bucketList); }
            // The stored number is value ^ k using the current k, not the original entry.
            bucketList.add(value ^ k);
        }
        return byBucket;
    }
    /**
     * Mixes two ints, then XORs the gcd of two derived positive values with the mixed state.
     */
    public long combineGcd(int x, int y) {
        int h = x ^ y ^ seed;
        int t = 0x217407f0 ^ Integer.reverse(h);
        int u = t & 0xd3 ^ (t | t);
        int v = h ^ x;
        int w;
        if ((u + x) * 269 <= u) {
            int p = u - (v + u ^ ((u | u) ^ u & 0x2c7));
            w = p + (((p | v) ^ p & 0x247) + (Integer.bitCount(seed) ^ v));
        } else {
            w = u - (Integer.bitCount(u) ^ v ^ ((v | u) ^ v & 0x15));
        }
        int r = (w ^ h) + (Integer.reverseBytes(seed) ^ v);
        // Selector in 0..3. Values 2 and 3 share the rotation branch, which reassigns r rather
        // than v.
        int sel = (r ^ h) & 3;
        if (sel != 0) {
            if (sel != 1) {
                int shift = x & 0x1f;
                r = Integer.rotateLeft(v, shift) - Integer.rotateRight(h, shift);
            } else {
                v += (r >>> (v & 0x1f)) + v;
            }
        } else {
            v ^= Integer.rotateRight(r, h & 0x1f) ^ h + x;
        }
        // Widening to long before Math.abs handles Integer.MIN_VALUE: abs gives 2147483648 instead
        // of a negative int. Adding (h & 0xff) + 1 keeps g1 between 1 and 2147483904, so it is
        // never zero.
        long g1 = Math.abs((long) x) + (h & 0xff) + 1L;
        long g2 = Math.abs((long) y) + (v & 0xff) + 1L;
        // Euclid's algorithm. g2 starts at 1 or more and strictly shrinks, so the loop ends with
        // the gcd in g1; 12 and 8 step to (8,4), then (4,0), leaving 4.
        while (g2 != 0L) {
            long tmp = g1 % g2;
            g1 = g2;
            g2 = tmp;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mixed value
        // sets all of the upper 32 bits of the result.
        return g1 ^ (h ^ Integer.rotateLeft(v, 26) ^ r);
    }
    /**
     * Produces one mixed byte for each of the first 32 input bytes.
     */
    public byte[] scrambleBytes(byte[] payload, int token) {
        int k = token ^ seed;
        int h = 561252712;
        int t = Integer.reverse(k) ^ 0x21740968;
        int bound;
        // Output length equals the input length capped at 32. A null payload gives an empty array.
        if (payload == null) { bound = 0; } else { if (payload.length < 32)bound = payload.length; else bound = 32; }
        byte[] out = new byte[bound];
        for (int i = 0; i < bound; i++) {
            // A byte is sign-extended when combined with ints, so 0xFF enters the arithmetic as
            // -1.
            byte value = payload[i];
            for (int j = 0; j < 2; j++) {
                // Two passes feed k and t into each other. Both carry over to later bytes, so
                // equal input bytes at different positions usually give different outputs.
                k -= k * t;
                t -= (t + k) * 315 ^ k - h;
            }
            int u = h + (k - k + (t >> (k & 0x1f)));
            h = u - (k - u);
            if (h - h > value) {
                Integer.reverse(k);
                Integer.lowestOneBit(value);
            }
            t = k ^ value;
            // By precedence this is (rotateLeft(h, 10) - t) ^ k. The (byte) cast keeps only the
            // low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(h, 10) - t ^ k);
        }
        return out;
    }
    /**
     * Mixes two ints, then XORs the gcd of two derived positive values with the mixed state.
     */
    public long mixLongPair(int hi, int lo) {
        int h = hi ^ lo ^ seed;
        int acc = 561251895;
        int t = Integer.bitCount(h) ^ 0x21740637;
        int shift = hi & 0x1f;
        // Runs two passes that depend only on t, so the result after the loop follows from h's bit
        // count and the constants.
        for (int j = 0; j < 2; j++) {
            t += Integer.rotateRight(561251895, 23) - (Integer.highestOneBit(t) ^ 0x21740637);
        }
        int u = (seed + 561251895) * 55;
        int v = h ^ (Integer.rotateRight(t, shift) ^ u);
        int w = t ^ (seed + t) * 39;
        int rounds = 1;
        while (rounds > 0) {
            // XOR with its own highest set bit clears that bit, so the test holds for every
            // nonzero v. The else branch runs only when v is 0.
            if ((Integer.highestOneBit(v) ^ v) != v) {
                acc -= w + hi - (v + acc) * 517;
            } else {
                v += w << (seed & 0x1f);
            }
            rounds--;
        }
        int r = v ^ (w << (w & 0x1f)) - Integer.rotateLeft(acc, acc & 0x1f);
        // Same widening rule as the other gcd helpers: both operands stay positive, even for
        // Integer.MIN_VALUE inputs.
        long g1 = Math.abs((long) hi) + (r & 0xff) + 1L;
        long g2 = Math.abs((long) lo) + (acc & 0xff) + 1L;
        while (g2 != 0L) {
            long tmp = g1 % g2;
            g1 = g2;
            g2 = tmp;
        }
        // The mixed int is sign-extended before XOR with the gcd.
        return g1 ^ (r ^ Integer.rotateLeft(acc, 10) ^ w);
    }
    /**
     * Folds up to 16x16 matrix entries, rows left to right, into a 64-bit value.
     */
    public long hashMatrix(int[][] matrix) {
        int m = seed;
        int h = 561252822;
        int k = Integer.reverseBytes(m) ^ 0x217409d6;
        int r;
        // Only the first 16 rows are read. Null rows are skipped, and each row is cut to 16
        // columns, so ragged arrays work.
        if (matrix == null) { r = 0; } else { if (matrix.length < 16)r = matrix.length; else r = 16; }
        for (int i = 0; i < r; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int val = matrix[i][j];
                    int t = m + m - (h - h);
                    m = t + (k - t ^ ((seed | h) ^ h & 0x1d9));
                    // By precedence this is (k - val) & 3, chosen per element. Values 2 and 3
                    // share a branch.
                    int sel = k - val & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            h -= k + h;
                        } else {
                            m = k - k + (m + val) * 71;
                        }
                    } else {
                        m -= (val + m) * 303;
                    }
                    // k is rebuilt from m and h after every element, so the order of elements
                    // changes the final value.
                    k = Integer.reverseBytes(m) ^ h;
                }
            }
        }
        // Shifts bind tighter than &, and & tighter than ^, so this is (high << 32) ^ (h &
        // 0xffffffffL). The mask stops sign extension: for h = -1 the low part is 4294967295 with
        // zero upper bits, leaving the high word intact.
        return (long) (Integer.rotateLeft(h, 13) + k ^ m) << 32 ^ h & 0xffffffffL;
    }
    /**
     * Splits up to 64 characters into segments at points chosen by the mixing state.
     */
    public List<String> splitByMask(String text) {
        int m = seed;
        int h = 561252758;
        int k = Integer.reverse(m) ^ 0x21740996;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        List<String> results = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read front to back, so joining the segments reproduces the first 64
            // characters.
            char ch = src.charAt(i);
            int t = m ^ (h - ch ^ ((m | ch) ^ m & 0x3bd));
            int rounds = 3;
            int shift;
            // The do-while with a pre-decrement runs the body exactly three times, for rounds 3, 2
            // and 1.
            do {
                shift = k & 0x1f;
                if (h >> shift != t) {
                    t = (t ^ seed) - (h + h);
                } else {
                    h += Integer.reverseBytes(seed) ^ h ^ t * k;
                }
            } while (--rounds > 0);
            int cur = seed;
            int u = t + ((h >> (t & 0x1f)) - (k + cur));
            // Precedence groups this as (h ^ ((k << shift) - (...))) minus the second bracket.
            // shift is whatever the last pass of the loop above left.
            h = (h ^ (k << shift) - ((h | cur) ^ h & 0x34a))
                    - ((Integer.highestOneBit(ch) ^ k) + (k >> (ch & 0x1f)));
            m = u ^ (u - ch ^ (seed ^ h));
            sb = sb.append(ch);
            // A cut is made when the two low bits of the mixed value are both zero.
            if (((Integer.rotateLeft(h, 5) ^ m ^ k) & 3) == 0) {
                results.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) { results.add(sb.toString()); }
        return results;
    }
    /**
     * Mixes two ints, then XORs the gcd of two derived positive values with the mixed state.
     */
    public long gcdHash(int x, int y) {
        int h = x ^ y ^ seed;
        int t = Integer.reverseBytes(h) ^ 0x21740724;
        // By precedence this is (t - x) & 3, giving four branches. Each branch changes either t or
        // h, never both.
        int sel = t - x & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    t += seed ^ t;
                } else {
                    t ^= Integer.rotateLeft(561252132, seed & 0x1f);
                }
            } else {
                h -= Integer.rotateRight(561252132, seed & 0x1f) - (h + h);
            }
        } else {
            h ^= (t + 561252132) * 647;
        }
        Integer.bitCount(t);
        for (int j = 0; j < 2; j++) {
            // Both passes read only t and constants, so after the loop t depends on its value
            // before the loop alone.
            t ^= (t + 561252132) * 343 ^ (t ^ 0x21740724);
        }
        int u = 561252132 + (Integer.lowestOneBit(561252132) ^ t ^ (0x21740724 ^ x));
        int v = u - (t * x - (u - t));
        int w = h - (t ^ h);
        // Operands are widened and offset as in the other gcd helpers, so neither can be zero or
        // negative.
        long g1 = Math.abs((long) x) + (w & 0xff) + 1L;
        long g2 = Math.abs((long) y) + (v & 0xff) + 1L;
        while (g2 != 0L) {
            long tmp = g1 % g2;
            g1 = g2;
            g2 = tmp;
        }
        return g1 ^ (w ^ Integer.rotateLeft(v, 21) - t);
    }
    /**
     * Splits up to 64 characters, read from the end, into segments at points
     * chosen by the mixing state.
     */
    public List<String> splitByRotation(String text) {
        int m = seed;
        int h = 561252613;
        int k = Integer.reverse(m) ^ 0x21740905;
        // A null text gives len 0, and the loop never touches it.
        int len = text == null ? 0 : Math.min(text.length(), 64);
        List<String> results = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Read from the end, so segment contents come out reversed.
            char ch = text.charAt(len - 1 - i);
            int cur = seed;
            int t = m - (k - k - (k ^ cur));
            int u = k ^ k * t + h * cur;
            k = u - u * t;
            m = t ^ t - cur;
            // Taken only when rotating k by the character's low five bits reproduces the character
            // code exactly. Otherwise m is remixed with the character.
            if (Integer.rotateLeft(k, ch & 0x1f) == ch) {
                k -= (m | h) ^ m & 0x1e0;
                h ^= (k + h) * 215;
            } else {
                m ^= (m + ch) * 803 ^ seed + h;
            }
            h = h + k ^ m >> (seed & 0x1f);
            sb = sb.append(ch);
            // A cut is made when the two low bits of the mixed value are zero.
            if (((Integer.rotateLeft(h, 25) + k ^ m) & 3) == 0) {
                results.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) { results.add(sb.toString()); }
        return results;
    }
    /**
     * Derives one mixed value per entry (first 32 only) and returns them sorted,
     * descending when the flag is set, ascending otherwise.
     */
    public int[] sortIntsOrdered(int[] data, boolean descending) {
        int m = seed;
        int h = 561252768;
        int k = Integer.reverseBytes(m) ^ 0x217409a0;
        int n1;
        if (data == null) { n1 = 0; } else { if (data.length < 32)n1 = data.length; else n1 = 32; }
        int[] out = new int[n1];
        int i = 0;
        while (i < n1) {
            int value = data[i];
            int t = h ^ (Integer.highestOneBit(h) ^ m) + (k >>> (value & 0x1f));
            // The selector comes from t rotated by its own low five bits, so each entry's value
            // steers which branch updates m.
            int sel = Integer.rotateLeft(t, t & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    m -= ((t | m) ^ t & 0x3ab) - (t ^ Integer.reverse(k));
                } else {
                    Integer.bitCount(value);
                }
            } else {
                Integer.rotateLeft(k, m & 0x1f);
            }
            h = Integer.rotateRight(m, seed & 0x1f);
            Integer.rotateRight(k, k & 0x1f);
            for (int j = 0; j < 2; j++) {
                m = Integer.rotateLeft(k, seed & 0x1f);
            }
            int u = Integer.lowestOneBit(h) ^ m;
            m = (m ^ Integer.highestOneBit(m)) + u;
            // Each entry's output uses h, k and m after that entry's updates. m carries into the
            // next entry.
            out[i] = Integer.rotateLeft(h, 27) - k ^ m;
            i++;
        }
        // insertion sort
        i = 1;
        // The same stable insertion sort as in sortIntsCopy, with strict comparisons. Equal mixed
        // values keep their generation order.
        while (i < n1) {
            int v = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean move = descending ? out[j] < v : out[j] > v;
                if (!move) { break; }
                out[j + 1] = out[j];
                j--;
            }
            j++;
            out[j] = v;
            i++;
        }
        return out;
    }
    /**
     * Copies the map, turning each key into prefix + key + a hex suffix from the
     * mixing state; values become strings.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int m = seed;
        int h = 561252471;
        int k = Integer.reverseBytes(m) ^ 0x21740877;
        // LinkedHashMap keeps the input map's iteration order in the output.
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null input gives a new empty map, not null.
        if (input == null) { return out; }
        String ns = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> en : input.entrySet()) {
            // String.valueOf turns a null key into the text "null" instead of failing.
            String key = String.valueOf(en.getKey());
            int p = key.hashCode();
            k ^= Integer.lowestOneBit(seed);
            // h, k and m carry across entries, so an entry's suffix depends on the entries
            // iterated before it as well as on its own key hash.
            int t = h + (h * h ^ Integer.rotateRight(k, h & 0x1f));
            int cur = seed;
            h = t ^ ((m + k) * 501 ^ ((k | cur) ^ k & 0xf));
            // The selector mixes the key's hashCode into the branch choice, so different keys can
            // take different branches.
            int sel = ((p | h) ^ h & 0x12c) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h = (m ^ cur) - m * k;
                } else {
                    h += h ^ h;
                }
            } else {
                m -= Integer.rotateLeft(m, cur & 0x1f) + (seed ^ m);
            }
            // toHexString prints the int as unsigned hex without leading zeros, so -1 gives
            // ffffffff and 255 gives ff. If two entries build the same combined key, put keeps
            // only the later value. A null value is stored as the text "null".
            out.put(ns + key + Integer.toHexString(Integer.rotateLeft(h, 21) + k ^ m), String.valueOf(en.getValue()));
        }
        return out;
    }
    /**
     * Groups mixed copies of up to 32 entries into 5 buckets.
     */
    public Map<Integer, List<Integer>> groupByBucket5(int[] data) {
        int m = seed;
        int h = 0x2174073d ^ Integer.reverseBytes(m);
        int n2;
        if (data == null) { n2 = 0; } else { if (data.length < 32)n2 = data.length; else n2 = 32; }
        Map<Integer, List<Integer>> byBucket = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n2; i++) {
            // Entries are visited in input order, so bucket lists keep input order.
            int value = data[i];
            int t = h ^ h;
            int u = h - (Integer.rotateLeft(m, h & 0x1f) + (m + h));
            h = u + (u - t);
            int v = t - seed * t;
            int w = v ^ (Integer.rotateRight(v, m & 0x1f) ^ ((m | m) ^ m & 0x2de));
            int rounds = 1;
            // The loop runs once, with next = 0.
            while (rounds > 0) {
                int next = rounds - 1;
                int mixed = Integer.highestOneBit(next) ^ h;
                w = w + (w << (value & 0x1f)) ^ Integer.highestOneBit(h) ^ mixed;
                rounds = next;
            }
            // The masked value modulo 5 gives a key in 0..4.
            int key = ((Integer.rotateLeft(w, 14) - h ^ m) & 0x7fffffff) % 5;
            List<Integer> bucketList = byBucket.get(key);
            if (bucketList == null) { bucketList = new ArrayList<Integer>(); byBucket.put(key, bucketList); }
            // Stores value ^ h with the h of this entry, not the raw entry.
            bucketList.add(value ^ h);
        }
        return byBucket;
    }
    /**
     * Splits up to 64 characters into segments at points chosen by the mixing state.
     */
    public String[] splitTokens(String text) {
        int m = seed;
        int h = 561252488;
        int k = Integer.reverse(m) ^ 0x21740888;
        int len = text == null ? 0 : Math.min(text.length(), 64);
        List<String> acc = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Read front to back, so joining the tokens reproduces the first 64 characters.
            char ch = text.charAt(i);
            int cur = seed;
            int t = h + ((k >> (m & 0x1f)) + (k + k) * 27) - k * cur;
            m += Integer.bitCount(cur) ^ t ^ k - t;
            Integer.highestOneBit(t);
            Integer.rotateRight(k, k & 0x1f);
            // Three passes, each rotating m by k's current low five bits, so every pass sees the k
            // left by the previous one.
            for (int j = 0; j < 3; j++) {
                k -= Integer.rotateLeft(m, k & 0x1f);
            }
            h = m + m;
            sb = sb.append(ch);
            // A cut needs bits 1 and 2 of the mixed value both clear.
            if (((Integer.rotateLeft(h, 23) + k ^ m) & 6) == 0) {
                acc.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) { acc.add(sb.toString()); }
        // Sizing the array to acc.size() gives an exact-length result. Empty or null text gives a
        // zero-length array.
        return acc.toArray(new String[acc.size()]);
    }
    /**
     * Produces min(n, 64) mixed 64-bit values; none for a negative n.
     */
    public List<Long> hashSeries(int n) {
        int k = seed ^ n;
        int h = 561252389;
        int t = Integer.bitCount(k) ^ 0x21740825;
        List<Long> values = new ArrayList<Long>();
        // Clamps the count to 0..64: n = -5 gives no values, 10 gives 10, and 100 gives 64.
        int limit = Math.min(64, Math.max(0, n));
        for (int step = 0; step < limit; step++) {
            int rounds = 3;
            do {
                int m = seed;
                int u = h - ((t ^ m) + Integer.rotateLeft(h, m & 0x1f));
                // rounds takes the values 3, 2 and 1 here, so each pass subtracts a different
                // amount.
                h = u + (t - u - (t - rounds));
            } while (--rounds > 0);
            k = k + ((Integer.lowestOneBit(step) ^ t) + (t ^ step)) + (t & 0x3df ^ (t | h));
            t = (k + k) * 931;
            // Signed comparison of a wrapping square. Overflow can make k * k negative, sending
            // large k to the else branch.
            if (k * k > step) {
                Integer.rotateRight(k, t & 0x1f);
                t = h >> (k & 0x1f);
            } else {
                k -= (h + t) * 617 ^ (k ^ k);
            }
            h += t + k - h * step;
            // Packs the mixed high word with h in the low word. The mask keeps h's sign from
            // spilling into the upper 32 bits.
            values.add(Long.valueOf((long) (Integer.rotateLeft(h, 15) ^ k ^ t) << 32 ^ h & 0xffffffffL));
        }
        return values;
    }
    /**
     * Mixes two ints into one.
     */
    public int mixInts(int x, int y) {
        int h = y ^ x ^ seed;
        int t = 0x217407a0 ^ Integer.bitCount(h);
        int u = 1122504512 - t;
        int v = t + Integer.rotateLeft(u, t & 0x1f);
        int w = u - seed * u;
        int r = v + ((Integer.reverseBytes(x) ^ w) - (h - v));
        Integer.rotateRight(w, h & 0x1f);
        for (int j = 0; j < 2; j++) {
            h ^= Integer.bitCount(seed) ^ w;
        }
        // Precedence makes this (rotateLeft(...) - r) ^ h. Every value used goes back to x, y and
        // seed, so equal inputs always give the same result.
        return Integer.rotateLeft(w - ((Integer.reverse(r) ^ h) + Integer.rotateLeft(h, h & 0x1f)), 12) - r ^ h;
    }
    /**
     * Folds up to 16x16 matrix entries, rows right to left, into a 64-bit value.
     */
    public long hashMatrixReversed(int[][] matrix) {
        int m = seed;
        int h = 561252625;
        int k = Integer.reverseBytes(m) ^ 0x21740911;
        // Caps at 16 rows. A null matrix gives zero rows.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Rows go top to bottom, but within a row columns go right to left; a row {1,
                    // 2, 3} is read 3, 2, 1.
                    int val = matrix[i][cols - 1 - j];
                    h += seed + k ^ m + m;
                    for (int r = 0; r < 3; r++) {
                        m -= k - k - (seed + m);
                    }
                    for (int r = 0; r < 3; r++) {
                        h ^= Integer.highestOneBit(k);
                        // The loop counter r enters the mixing, so each of the three passes
                        // differs.
                        k ^= (m + r) * 603 ^ m >> (r & 0x1f);
                    }
                    int cur = seed;
                    int t = k + (k >> (cur & 0x1f));
                    k = t - (t - t - Integer.rotateLeft(t, cur & 0x1f));
                }
            }
        }
        // Same packing as hashMatrix, with the low word masked so it cannot overwrite the high
        // word.
        return (long) (Integer.rotateLeft(h, 23) + k ^ m) << 32 ^ h & 0xffffffffL;
    }
    /**
     * Mixes two ints, then XORs the gcd of two derived positive values with the mixed state.
     */
    public long pairGcdHash(int x, int y) {
        int h = x ^ y ^ seed;
        int acc = 561252453;
        int t = Integer.reverseBytes(h) ^ 0x21740865;
        int u = h - h * 561252453;
        for (int j = 0; j < 4; j++) {
            // t - t is 0, so the first pass (j = 0) multiplies and the remaining three XOR.
            if (t - t < j) {
                acc ^= (u + u) * 289;
            } else {
                acc = (acc + u) * 77;
            }
        }
        int v = t ^ (t ^ t ^ ((u | u) ^ u & 0x126));
        // Selector from v and its byte-reversed form. Values 2 and 3 share the branch that changes
        // acc.
        int sel = (Integer.reverseBytes(v) ^ v) & 3;
        if (sel != 0) {
            if (sel != 1) {
                acc -= (acc + u) * 689;
            } else {
                u ^= (acc ^ u) - (u + u) * 101;
            }
        } else {
            v ^= acc - u;
        }
        int w = u - (Integer.highestOneBit(v) ^ acc);
        // Both gcd operands are widened and offset to stay at least 1.
        long g1 = Math.abs((long) x) + (w & 0xff) + 1L;
        long g2 = Math.abs((long) y) + (acc & 0xff) + 1L;
        while (g2 != 0L) {
            long tmp = g1 % g2;
            g1 = g2;
            g2 = tmp;
        }
        return g1 ^ (w ^ Integer.rotateLeft(acc, 18) + v);
    }
    /**
     * Mixes two ints, then XORs the gcd of two derived positive values with the mixed state.
     */
    public long pairGcdFold(int x, int y) {
        int h = x ^ y ^ seed;
        int t = Integer.reverse(h) ^ 0x217408ae;
        int u = 561252526 + ((seed | 0x217408ae) ^ 6);
        int v = t + (h + u - Integer.rotateRight(h, x & 0x1f));
        int w = u ^ h - x;
        Integer.reverseBytes(seed);
        for (int j = 0; j < 3; j++) {
            // Subtracts (w - seed) three times, so h ends lower by three times that difference,
            // modulo 2^32.
            h -= w - seed;
        }
        int r = h - ((v + w) * 595 + (h << (h & 0x1f)));
        // Same positive, nonzero operand rule as the other gcd helpers.
        long g1 = Math.abs((long) x) + (r & 0xff) + 1L;
        long g2 = Math.abs((long) y) + (w & 0xff) + 1L;
        while (g2 != 0L) {
            long tmp = g1 % g2;
            g1 = g2;
            g2 = tmp;
        }
        return g1 ^ (r ^ Integer.rotateLeft(w, 2) ^ v);
    }
    /**
     * Splits up to 64 characters, read from the end, into segments at points
     * chosen by the mixing state.
     */
    public List<String> splitReversed(String text) {
        int m = seed;
        int h = 561252753;
        int k = Integer.reverse(m) ^ 0x21740991;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        List<String> results = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Read from the end, so segments come out reversed.
            char ch = src.charAt(len - 1 - i);
            h += seed;
            int rounds = 1;
            // The loop body runs once, comparing against next = 0.
            while (rounds > 0) {
                int next = rounds - 1;
                if (k >> (h & 0x1f) != next) {
                    h += Integer.rotateRight(k, ch & 0x1f) - ((h | h) ^ h & 0x1a4);
                } else {
                    m = k * next;
                }
                rounds = next;
            }
            k = m * h + (h + ch) * 919 ^ (Integer.bitCount(seed) ^ m ^ m - h);
            m += Integer.lowestOneBit(seed) ^ m;
            int r = 4;
            // The do-while runs four times, for r = 4 down to 1, each pass feeding k into h.
            do {
                k += m - seed + k * m;
                h -= k + k;
            } while (--r > 0);
            sb = sb.append(ch);
            // A cut is made when the two low bits are zero.
            if (((Integer.rotateLeft(h, 22) ^ m ^ k) & 3) == 0) {
                results.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) { results.add(sb.toString()); }
        return results;
    }
    /**
     * Mixes two ints, then XORs the gcd of two derived positive values with the mixed state.
     */
    public long pairGcdRotate(int x, int y) {
        int h = x ^ y ^ seed;
        int t = 0x2174070d ^ Integer.reverse(h);
        int m = seed;
        int u = h - m;
        int v = t - ((m | u) ^ u & 0x1b3);
        // Mixes h with v and u through shifts, then rotates by x's low five bits, so x affects rot
        // directly as well as through h.
        int rot = Integer.rotateLeft(h + ((h >>> (v & 0x1f)) + (h << (u & 0x1f))), x & 0x1f);
        int w = rot - (((seed | v) ^ v & 0x348) + rot * u);
        // u accumulates across the four passes, while w is reassigned each time, so w ends with
        // the value from the j = 3 pass.
        for (int j = 0; j < 4; j++) {
            u ^= v - seed - (u ^ u);
            w = v - u ^ (v + j) * 325;
        }
        // Operands stay at least 1, so the gcd loop ends.
        long g1 = Math.abs((long) x) + (w & 0xff) + 1L;
        long g2 = Math.abs((long) y) + (u & 0xff) + 1L;
        while (g2 != 0L) {
            long tmp = g1 % g2;
            g1 = g2;
            g2 = tmp;
        }
        return g1 ^ (w ^ Integer.rotateLeft(u, 24) + v);
    }
    /**
     * Copies the map, turning each key into prefix + key + a hex suffix from the
     * mixing state; values become strings.
     */
    public Map<String, String> prefixKeysMixed(Map<String, String> input, String prefix) {
        int m = seed;
        Integer.reverseBytes(m);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) { return out; }
        String ns = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> en : input.entrySet()) {
            String key = String.valueOf(en.getKey());
            int p = key.hashCode();
            // m carries between entries, so each suffix depends on the keys iterated before it.
            int t = m + seed * m;
            int u = 561252352 + t;
            int v = u * 691;
            m = t ^ (p ^ v) - u * 1278318592;
            int rounds = 1;
            while (rounds > 0) {
                // The test reads only seed and constants, so for a given seed every entry takes
                // the same branch.
                if ((seed + 561252352) * 901 > 7) {
                    m += Integer.reverse(v) ^ v;
                } else {
                    v -= (0x21740800 | m) + (m + 561252352) * 659;
                }
                rounds--;
            }
            // The suffix is unsigned hex without leading zeros. Duplicate combined keys keep the
            // later value.
            out.put(ns + key + Integer.toHexString(Integer.rotateLeft(561252352, 22) ^ m ^ v),
                    String.valueOf(en.getValue()));
        }
        return out;
    }
    /**
     * Splits up to 64 characters into segments at points chosen by the mixing state.
     */
    public List<String> splitStepwise(String text) {
        int h = 561252026;
        int k = Integer.reverse(seed) ^ 0x217406ba;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        List<String> results = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            // The rotation uses seed's low five bits, so it is the same distance for every
            // character.
            h = Integer.rotateRight(h, seed & 0x1f) - (h & 0x253 ^ (h | h));
            int t = k + (h + ch);
            int rounds = 3;
            // Three passes with next = 2, 1 and 0, each XORing t and next into h.
            while (rounds > 0) {
                int next = rounds - 1;
                h ^= t ^ next;
                rounds = next;
            }
            k = t + h * h;
            sb = sb.append(ch);
            // A cut is made when the lowest bit of the mixed value is zero.
            if ((((t >>> (t & 0x1f)) + (h + t) ^ Integer.rotateLeft(h, 24) - k) & 1) == 0) {
                results.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) { results.add(sb.toString()); }
        return results;
    }
    /**
     * Mixes one int with seed into one int. Its local variables start fresh on each call, so the
     * result follows only from value and seed.
     */
    public int mixSingle(int value) {
        int k = seed ^ value;
        int t = Integer.bitCount(k) ^ 0x217408c3;
        int u = 0x217408c3 ^ (t * k ^ 561252547 * value);
        int v = u + (t ^ u ^ (u ^ u));
        for (int j = 0; j < 3; j++) {
            v ^= k ^ v;
        }
        // Rotated v's low two bits pick one of four updates. Only one branch changes t instead of
        // v.
        int sel = Integer.rotateLeft(v, seed & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        v ^= t + value + (t >> (value & 0x1f));
                    } else {
                        v ^= v >>> (seed & 0x1f);
                    }
                } else {
                    v -= v ^ k;
                }
            } else {
                v = (v + value) * 415;
            }
        } else {
            t = v + v;
        }
        int w = t + ((t + k) * 907 + (v - k));
        // Combines the rotated v with k and w, so both branch outcomes reach the result.
        return Integer.rotateLeft(v, 4) ^ k ^ w;
    }
    /**
     * Splits up to 64 characters into segments at points chosen by the mixing state.
     */
    public List<String> splitSpans(String text) {
        int m = seed;
        int h = 561252584;
        int k = Integer.reverse(m) ^ 0x217408e8;
        int len = text == null ? 0 : Math.min(text.length(), 64);
        List<String> spans = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int t = m + h - (k << (k & 0x1f));
            int u = k + ((h >>> (t & 0x1f)) + (h - k));
            // The array is rebuilt per character, so its entries use the current h, u, t and ch.
            int[] states = new int[] { h * u, Integer.reverse(h) ^ u, (t + ch) * 137 };
            // Folds each state into u in array order, each through the same t.
            for (int s : states) { u ^= t - s; }
            k = u - h ^ (Integer.bitCount(h) ^ h);
            m = t & 0x24e ^ (t | h) ^ (Integer.lowestOneBit(h) ^ k);
            h += Integer.rotateRight(k, seed & 0x1f);
            sb = sb.append(ch);
            // A cut needs the three low bits all zero.
            if (((Integer.rotateLeft(h, 30) + k ^ m) & 7) == 0) {
                spans.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) { spans.add(sb.toString()); }
        return spans;
    }
    /**
     * Produces one mixed byte for each of the first 32 input positions; the
     * bytes are read but do not affect the output.
     */
    public byte[] scrambleBytesKeyed(byte[] data, int key) {
        int k = key ^ seed;
        int h = 561252532;
        int t = Integer.bitCount(k) ^ 0x217408b4;
        int n1;
        // Output length is the input length capped at 32. A null array gives an empty array.
        if (data == null) { n1 = 0; } else { if (data.length < 32)n1 = data.length; else n1 = 32; }
        byte[] out = new byte[n1];
        for (int i = 0; i < n1; i++) {
            byte value = data[i];
            int u = t - (Integer.highestOneBit(h) ^ h);
            k = (h ^ k) - k * u;
            h = u + u;
            if ((Integer.reverseBytes(h) ^ h) <= u) {
                h ^= u - k;
            } else {
                u -= u + k;
            }
            t = u ^ seed * u;
            // The (byte) cast keeps the low 8 bits. The mixed state carries forward, so the output
            // bytes differ from position to position.
            out[i] = (byte) (Integer.rotateLeft(h, 19) - t ^ k);
        }
        return out;
    }
    /**
     * Splits up to 64 characters, read from the end, into segments at points
     * chosen by the mixing state.
     */
    public List<String> splitBits(String text) {
        int m = seed;
        int h = 561252384;
        int k = Integer.bitCount(m) ^ 0x21740820;
        int len = text == null ? 0 : Math.min(text.length(), 64);
        List<String> results = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Read from the end, so segments come out reversed.
            char ch = text.charAt(len - 1 - i);
            // The branch compares seed-derived state with k, and its result feeds back into m or k
            // for the next character.
            if ((Integer.bitCount(seed) ^ m) <= k) {
                k += ((seed | m) ^ m & 0x30e) - (m >> (m & 0x1f));
                h ^= Integer.rotateRight(m, ch & 0x1f);
            } else {
                m ^= Integer.rotateLeft(k, ch & 0x1f);
            }
            h = h & 0x202 ^ (h | k) ^ h * k;
            m = m + (seed + k - (m - h)) + Integer.rotateRight(k, k & 0x1f);
            sb = sb.append(ch);
            // A cut is made when the lowest bit is zero.
            if (((Integer.rotateLeft(h, 14) ^ m ^ k) & 1) == 0) {
                results.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) { results.add(sb.toString()); }
        return results;
    }
    /**
     * Folds up to 16x16 matrix entries, rows right to left, into a 64-bit value.
     */
    public long foldMatrixSum(int[][] matrix) {
        int m = seed;
        int h = 561252609;
        int k = Integer.bitCount(m) ^ 0x21740901;
        int r;
        // Caps at 16 rows, skips null rows, and cuts rows to 16 columns.
        if (matrix == null) { r = 0; } else { if (matrix.length < 16)r = matrix.length; else r = 16; }
        for (int i = 0; i < r; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Columns are read right to left within each row.
                    int val = matrix[i][cols - 1 - j];
                    int t = h + ((Integer.lowestOneBit(h) ^ m) + (val + m));
                    int rounds = 2;
                    // Two rounds, each folding m and seed into t.
                    do {
                        int cur = seed;
                        t = t - ((m + cur) * 347 ^ ((t | m) ^ t & 0x79)) - ((cur | m) ^ m & 0x57);
                    } while (--rounds > 0);
                    h = t + m * m;
                    m ^= h ^ h;
                    k += (k ^ k) - (m + m) * 679;
                }
            }
        }
        // Packs the high and low words. The mask on h keeps the high word from being overwritten.
        return (long) (Integer.rotateLeft(h, 14) + k ^ m) << 32 ^ h & 0xffffffffL;
    }
    /**
     * Runs the value through {@link HashMixer3} first, then mixes the result.
     */
    public int mixWithHelper(int value) {
        // Builds a new HashMixer3 on every call. Its mixIntOnce result replaces the raw value in
        // everything that follows.
        int mixed = new HashMixer3().mixIntOnce(value);
        int k = seed ^ mixed;
        int h = 561252634;
        int t = (Integer.reverse(k) ^ 0x2174091a) * seed;
        // XORs seed twice, which returns k to seed ^ mixed.
        for (int j = 0; j < 2; j++) {
            k ^= seed;
        }
        if ((Integer.bitCount(561252634) ^ k) > 5) {
            h = (0x2174091a ^ k - 561252634) + (Integer.highestOneBit(mixed) ^ t);
        } else {
            k = t ^ t;
        }
        int u = k - k;
        // Precedence: k ^ ((seed + u) * 849 + (u + u)) ^ (rotateLeft(h, 24) + u).
        return k ^ (seed + u) * 849 + (u + u) ^ Integer.rotateLeft(h, 24) + u;
    }
    /**
     * Mixes two ints, then XORs the gcd of two derived positive values with the mixed state.
     */
    public long gcdCombine(int x, int y) {
        // Holds the two values folded into acc, in a fixed order.
        int[] parts = new int[2];
        int h = x ^ y ^ seed;
        int acc = 561252210;
        int t = Integer.reverseBytes(h) ^ 0x21740772;
        parts[0] = Integer.reverseBytes(x) ^ 0x21740772;
        parts[1] = h ^ t;
        // Each pass feeds the previous acc into the next, so swapping the parts would change acc.
        for (int j = 0; j < 2; j++) {
            int p = parts[j] ^ acc;
            acc = (acc + seed) * 663 + p;
        }
        int u = t - (h << (t & 0x1f)) - (t & 0x10e ^ (t | t));
        int v = seed + u;
        int w = (acc | u) ^ u & 0x26;
        // Both gcd operands are widened and offset to be at least 1.
        long g1 = Math.abs((long) x) + (u & 0xff) + 1L;
        long g2 = Math.abs((long) y) + (w & 0xff) + 1L;
        while (g2 != 0L) {
            long tmp = g1 % g2;
            g1 = g2;
            g2 = tmp;
        }
        return g1 ^ (u ^ Integer.rotateLeft(w, 22) ^ v);
    }
    /**
     * Folds one round per entry (first 32, read from the end) into a 64-bit value;
     * the entries are read but do not affect the result.
     */
    public long hashLongs(long[] data) {
        int m = seed;
        int h = 561252182;
        int k = Integer.bitCount(m) ^ 0x21740756;
        int n2;
        // Caps at 32 entries. A null array skips the loop and returns the packed starting state.
        if (data == null) { n2 = 0; } else { if (data.length < 32)n2 = data.length; else n2 = 32; }
        for (int idx = 0; idx < n2; idx++) {
            // Entries are visited from index n2 - 1 down to 0.
            long lv = data[n2 - 1 - idx];
            k = (k + seed) * 173;
            if (h >> 1 != 16) {
                k -= Integer.rotateRight(h, k & 0x1f);
            } else {
                h = (m + m) * 241;
            }
            int t = h - (Integer.reverseBytes(h) ^ m ^ (k + h) * 375);
            h = t - (((m | m) ^ m & 0x2fc) - (k + t)) - ((seed | m) ^ m & 0x43 ^ (Integer.lowestOneBit(m) ^ m));
        }
        // Same high and low word packing as the matrix hashes.
        return (long) (Integer.rotateLeft(h, 5) + k ^ m) << 32 ^ h & 0xffffffffL;
    }
    /**
     * Splits up to 64 characters into segments at points chosen by the mixing state.
     */
    public List<String> splitOnRotation(String text) {
        int m = seed;
        int h = 561252380;
        int k = Integer.reverseBytes(m) ^ 0x2174081c;
        int len = text == null ? 0 : Math.min(text.length(), 64);
        List<String> spans = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // Each character's bit count enters k here, which is why different characters steer
            // the state differently.
            k -= (seed + h) * 571 + (Integer.bitCount(ch) ^ k);
            h += k ^ k;
            int shift = k & 0x1f;
            m ^= Integer.rotateLeft(m, shift);
            // Four passes. The branch is re-tested each time because h or m changes inside it.
            for (int j = 0; j < 4; j++) {
                if (m + k >= h) {
                    h = (k << shift) - (seed + k);
                } else {
                    m -= Integer.rotateRight(k, j & 0x1f);
                }
            }
            int rounds = 2;
            // Two passes with next = 1 and 0 folded into k.
            while (rounds > 0) {
                int next = rounds - 1;
                int t = k ^ (Integer.bitCount(k) ^ k);
                k = t ^ (t ^ next ^ (m + t) * 923);
                rounds = next;
            }
            sb = sb.append(ch);
            // A cut is made when the lowest bit is zero.
            if (((Integer.rotateLeft(h, 23) - k ^ m) & 1) == 0) {
                spans.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) { spans.add(sb.toString()); }
        return spans;
    }
    /**
     * Mixes one int with seed into one int using only local state.
     */
    public int mixShift(int value) {
        int k = seed ^ value;
        Integer.bitCount(k);
        int m = seed;
        int h = 561252134;
        int t = 561252134 + m - m * k;
        for (int j = 0; j < 2; j++) {
            h ^= k;
        }
        int u = k + k ^ h;
        int v = Integer.lowestOneBit(value) ^ t;
        // Three passes. The test is re-evaluated each pass because u may grow in the first branch.
        for (int j = 0; j < 3; j++) {
            if ((Integer.reverse(seed) ^ u) <= 16) {
                u += u + t;
            } else {
                t ^= (u + j) * 825 ^ (t + j) * 479;
            }
        }
        // Precedence makes this (rotateLeft(u, 12) - (t + (...))) ^ v.
        return Integer.rotateLeft(u, 12) - (t + (v - value ^ (v ^ v))) ^ v;
    }
    /**
     * Returns the last position among the first 32 entries whose mixed value
     * equals the target, or -1.
     */
    public int findIndexMasked(int[] data, int target) {
        int k = seed ^ target;
        int h = 561252393;
        int t = Integer.reverse(k) ^ 0x21740829;
        int n2;
        // Caps at 32 entries. A null array gives -1.
        if (data == null) { n2 = 0; } else { if (data.length < 32)n2 = data.length; else n2 = 32; }
        int idx = -1;
        for (int i = 0; i < n2; i++) {
            int value = data[i];
            int m = seed;
            int rounds = 3;
            // By precedence (h - m) & 3. The chosen branch updates k or t before h is rebuilt.
            int sel = h - m & 3;
            if (sel != 0) {
                if (sel != 1) {
                    k += sel != 2 ? (h & 0x170 ^ (h | value)) + (Integer.bitCount(m) ^ k) : (k + t) * 267 ^ t - value;
                } else {
                    k ^= Integer.highestOneBit(value) ^ k;
                }
            } else {
                t = h + h;
            }
            h = seed * t;
            // The do-while runs three times, for rounds 3, 2 and 1.
            do {
                h = h + (k + t) * 941 ^ (seed ^ t);
            } while (--rounds > 0);
            t ^= Integer.reverseBytes(value) ^ k;
            k ^= k;
            // A later match overwrites idx, so the last matching position is returned.
            if ((Integer.rotateLeft(h, 9) ^ k ^ t) == target) {
                idx = i;
            }
        }
        return idx;
    }
    /**
     * Returns the last position among the first 32 entries whose mixed value
     * equals the target, or -1.
     */
    public int findIndexSum(int[] data, int target) {
        int k = seed ^ target;
        int h = 561252578;
        int t = Integer.bitCount(k) ^ 0x217408e2;
        int n1;
        if (data == null) { n1 = 0; } else { if (data.length < 32)n1 = data.length; else n1 = 32; }
        int idx = -1;
        for (int i = 0; i < n1; i++) {
            int value = data[i];
            // h is multiplied by the entry, so a zero entry resets h to t * k.
            h = h * value + t * k;
            t ^= k - value;
            Integer.lowestOneBit(t);
            Integer.highestOneBit(value);
            // Two passes, each using the k left by the previous one.
            for (int j = 0; j < 2; j++) {
                k -= (Integer.reverse(k) ^ k) + seed * k;
            }
            int u = k ^ Integer.rotateRight(k, k & 0x1f);
            int m = seed;
            k = u ^ t + m - (Integer.lowestOneBit(m) ^ h);
            // As in the other lookups, the last matching position wins.
            if ((Integer.rotateLeft(h, 6) + t ^ k) == target) {
                idx = i;
            }
        }
        return idx;
    }
    /**
     * Mixes two ints into one.
     */
    public int mixPair(int x, int y) {
        int h = y ^ x ^ seed;
        int t = Integer.reverseBytes(h) ^ 0x21740763;
        int u = 0x21740763 ^ ((h | t) ^ h & 0x2cb ^ 561252195 - x);
        int v = t + t;
        // Four equal subtractions, so u drops by 4 * (h - t), modulo 2^32.
        for (int j = 0; j < 4; j++) {
            u -= h - t;
        }
        // With v = t + t wrapping, this holds for t from 2^30 up and for t from -2^30 to -1; t =
        // -1 gives -2, which is less than -1. It is false for t from 0 to 2^30 - 1.
        if (v < t) {
            t -= Integer.rotateRight(h, seed & 0x1f) + (Integer.bitCount(seed) ^ t);
        } else {
            Integer.reverseBytes(u);
        }
        int w = (u ^ x) - ((x | t) ^ t & 0x246);
        int r = t + ((u >> (u & 0x1f)) - (Integer.reverse(w) ^ u));
        // Rotates u by seed's low five bits and then by 12 more, and XORs in w and r.
        return Integer.rotateLeft(Integer.rotateLeft(u, seed & 0x1f), 12) ^ w ^ r;
    }

}
