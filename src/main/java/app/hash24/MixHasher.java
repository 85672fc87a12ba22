/*
 * Turns arrays, strings, maps and int matrices into mixed int, long and double values. Each method
 * runs a few int registers across its input and reads the result out of them; the registers start
 * from the mutable seed field and a per-method constant. Inputs are capped before mixing, at 32
 * array elements, 64 characters or 16 by 16 matrix cells, and a null array, string, map or matrix
 * is treated like an empty one. On top of the mixing, some methods sort the mixed values, cut text
 * into pieces where a state bit is zero, bucket values under keys 0 to 10, rename map keys, or
 * count tagged tokens. Calls share no state except reading seed. Apart from hashInt, which also
 * relies on HashMixer, each result depends only on the arguments and the current seed.
 */
package app.hash24;

import app.hash124.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher {
    /**
     * Starting value for the mixing state; every method reads it on each call, so assigning a new
     * value changes all later results.
     */
    public int seed = 203343;
    public final long baseKey;

    public MixHasher() {
        baseKey = 950000110L;
    }

    /**
     * Mixes each of the first 32 values into running state a, b and c, then sorts the resulting
     * mixed ints rather than the inputs. The state carries from one element to the next, so each
     * mixed value can depend on earlier inputs as well.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int a = seed;
        int c = 950001047;
        int b = Integer.reverse(a) ^ 0x389fdd97;
        // Clamps the work size: null gives 0, and an array of 40 elements gives 32, so elements
        // past index 31 are ignored and the output length is n.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] tmp = new int[3];
            int x = values[i];
            // Java binds & tighter than ^, so the second term is (seed | a) ^ (a & 0x29), not
            // ((seed | a) ^ a) & 0x29; every x ^ y & mask pattern in this class groups the same
            // way.
            int t = (c ^ x) - ((seed | a) ^ a & 0x29);
            tmp[0] = b + b;
            tmp[1] = Integer.bitCount(x) ^ b;
            tmp[2] = t * x;
            for (int k = 0; k < 3; k++) {
                t = (b ^ b) - (tmp[k] + a);
            }
            a ^= a + x;
            c = t + (b + t) * 747;
            // Addition binds tighter than &, so the selector is (b + seed) & 3, a value from 0 to
            // 3, and default covers exactly 3.
            switch (b + seed & 3) {
                case 0: c -= (c | a) ^ c & 0x240; break;
                case 1: a -= (x | b) ^ b & 0x3a3 ^ (Integer.bitCount(seed) ^ c); break;
                case 2: b -= c - c; break;
                default: c -= x ^ a; break;
            }
            // Parsed as (rotateLeft(c, 9) + b) ^ a, since + binds tighter than ^.
            out[i] = Integer.rotateLeft(c, 9) + b ^ a;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            // best ends as the index of the smallest value in out[i..n-1], or the largest when
            // descending, and the swap settles slot i. Example, ascending on {5, 2, 9}: i = 0
            // picks index 1 and gives {2, 5, 9}, and later passes swap a slot with itself. The
            // quadratic scan stays small because n is at most 32.
            int best = i;
            for (int j = i + 1; j < n; j++) {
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
     * Same clamp, state mixing and selection sort as sortInts, with its own constants and update
     * steps; the returned ints are the sorted mixed values.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int a = seed;
        Integer.reverseBytes(a);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int c = 950000571;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            a += seed + c;
            Integer.reverse(x);
            c -= c - c;
            int y = Integer.lowestOneBit(seed) ^ a;
            int k = 3;
            // The body runs for k = 3, 2 and 1. Each pass compares a - seed with k to choose
            // between growing a and recomputing c.
            do {
                if (a - seed >= k) {
                    a = (a + y) * 859;
                } else {
                    c = (Integer.reverseBytes(seed) ^ a) - (seed + y) * 107;
                }
            } while (--k > 0);
            // + and - bind tighter than ^, so this is (y - (...)) ^ (rotateLeft(c, 4) ^ a).
            out[i] = y - ((Integer.reverseBytes(seed) ^ a) - (y + a) * 557) ^ (Integer.rotateLeft(c, 4) ^ a);
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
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
     * Mixes the first 32 values the way the other sort methods do, then orders the mixed ints with
     * an insertion sort; a null array gives an empty result.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int a = seed;
        int c = 950000541;
        int b = Integer.reverse(a) ^ 0x389fdb9d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int y = c - (c - x ^ (Integer.reverseBytes(b) ^ c));
            a ^= a - b ^ ((a | b) ^ a & 0x2b0);
            int z = b + ((x + a) * 109 + ((y | y) ^ y & 0x12b));
            // Selector is (bitCount(z) ^ y) & 3; cases 0 and 1 are explicit and default takes both
            // 2 and 3.
            switch ((Integer.bitCount(z) ^ y) & 3) {
                case 0: z += z >> (seed & 0x1f); break;
                case 1: a ^= z; break;
                default: a ^= y * y - (a + a); break;
            }
            c = y - y * y;
            for (int k = 0; k < 4; k++) {
                // c ^ c is 0, so this test is false only for k = 0. The else branch adjusts z on
                // the first pass, and the if branch resets a on the other three.
                if ((c ^ c) != k) {
                    a = (seed | c) ^ c & 0x241;
                } else {
                    z -= (c << (z & 0x1f)) + (Integer.bitCount(a) ^ z);
                }
            }
            b = (Integer.lowestOneBit(z) ^ c) - (Integer.reverse(z) ^ a);
            out[i] = Integer.rotateLeft(c, 2) ^ a ^ b;
        }
        // insertion sort, largest first when descending
        for (int i = 1; i < n; i++) {
            // Shifts each element that belongs after key one slot right, then drops key into the
            // gap; the strict comparisons keep equal values in their existing order. Example,
            // descending on {5, 2, 9}: i = 1 leaves {5, 2, 9}, and i = 2 shifts 2 and 5 right to
            // give {9, 5, 2}.
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }
    
    /**
     * Cuts the first 64 characters of text into consecutive pieces; after each appended character,
     * a bit of the running state decides whether the current piece closes. Every character lands
     * in exactly one piece and no piece is empty, so joining the list gives back that prefix. Null
     * or empty text gives an empty list.
     */
    public List<String> splitByMask(String text) {
        int a = seed;
        int c = 950000884;
        int b = Integer.reverseBytes(a) ^ 0x389fdcf4;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int x = a - (Integer.highestOneBit(c) ^ b);
            int y = x + (Integer.rotateRight(b, x & 0x1f) + (b + ch) * 909);
            a = y + (b - b - (seed ^ y));
            c ^= (c | ch) ^ c & 0x3b0 ^ (Integer.bitCount(b) ^ a);
            // Runs exactly once, with k = 0, because k-- then takes k below zero. With k = 0 the
            // else branch reduces to c += c >>> (b & 0x1f).
            for (int k = 0; k >= 0; k--) {
                if ((a + b) * 657 == 13) {
                    b += b - c;
                } else {
                    c -= c * k - (c >>> (b & 0x1f));
                }
            }
            cur.append(ch);
            // A piece closes when bit value 4 of (rotateLeft(c, 24) + b) ^ a is clear, so the
            // boundaries depend on the characters seen so far and on seed.
            if (((Integer.rotateLeft(c, 24) + b ^ a) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the unfinished last piece; the length check keeps an empty piece out when the
        // final character already closed one.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }
    
    /**
     * Cuts text like splitByMask, but reads the first 64 characters from last to first, so each
     * piece holds reversed text and joining the list gives the reverse of that prefix. For "abc"
     * the characters arrive as c, b, a. Longer text is cut to its first 64 characters before the
     * reversal.
     */
    public List<String> splitReversed(String text) {
        int a = seed;
        int c = 950000892;
        int b = Integer.bitCount(a) ^ 0x389fdcfc;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int x = b ^ a >>> (ch & 0x1f);
            int shift = c & 0x1f;
            Integer.rotateLeft(x, shift);
            for (int k = 0; k < 2; k++) {
                // a ^ a is 0, so each pass sets a to a + 922 * a, that is a * 923 with int
                // wraparound; after both passes a has been multiplied by 923 twice.
                a += a ^ a ^ (a + a) * 461;
            }
            b = x + (c >> shift) ^ c - c + (a + c) * 747;
            a ^= (a | a) ^ a & 0x389;
            // Shifts bind tighter than &, so the selector is (c >>> (a & 0x1f)) & 3, and only the
            // values 0 to 3 occur.
            switch (c >>> (a & 0x1f) & 3) {
                case 0: b = c + a - (b - b); break;
                case 1: c += Integer.rotateRight(b, b & 0x1f) - (Integer.lowestOneBit(c) ^ a); break;
                case 2: a ^= Integer.reverseBytes(a) ^ b; break;
                case 3: a = c << (b & 0x1f); break;
                default: c -= Integer.reverse(b) ^ b; break;
            }
            cur.append(ch);
            // Closes a piece when bit value 4 of rotateLeft(c, 21) ^ a ^ b is clear.
            if (((Integer.rotateLeft(c, 21) ^ a ^ b) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }
    
    /**
     * Cuts the first 64 characters into pieces like splitByMask, with a different state update and
     * a cut test on bit 0 instead of bit 2.
     */
    public List<String> splitByBits(String text) {
        int a = seed;
        int c = 950000636;
        int b = Integer.bitCount(a) ^ 0x389fdbfc;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            switch (b * b & 3) {
                case 0: a += (Integer.reverseBytes(c) ^ a) - (a - b); break;
                case 1: c ^= (c | ch) ^ c & 0x306 ^ a - b; break;
                default: c = (c + ch) * 191; break;
            }
            // All four entries are computed from the same a and c before the loop below subtracts
            // them from c. Wrapping subtraction is order-free, so the order of the four steps does
            // not change the result.
            int[] t = new int[4];
            int x = Integer.rotateRight(b, ch & 0x1f) + (b + ch) * 199;
            c = c ^ b >> (c & 0x1f) ^ x - x;
            a += c - ch;
            t[0] = a ^ c;
            t[1] = c << (c & 0x1f);
            t[2] = (c + c) * 555;
            t[3] = c - seed;
            for (int k = 0; k < 4; k++) {
                c -= t[k];
            }
            b = Integer.lowestOneBit(c) ^ c ^ (a ^ ch);
            cur.append(ch);
            // A piece closes when the lowest bit of rotateLeft(c, 23) ^ a ^ b is zero.
            if (((Integer.rotateLeft(c, 23) ^ a ^ b) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }
    
    /**
     * Cuts the first 64 characters into pieces like splitByMask. Here a piece closes when the
     * tested state value has its low three bits clear, that is, when it is a multiple of 8.
     */
    public List<String> splitByHash(String text) {
        int a = seed;
        int c = 950000452;
        int b = Integer.reverseBytes(a) ^ 0x389fdb44;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int x = a ^ b - a;
            for (int k = 0; k < 4; k++) {
                b = Integer.highestOneBit(seed) ^ c;
            }
            c += c + seed + ((seed | c) ^ c & 0x1cb);
            int j = 3;
            // Runs for j = 3, 2 and 1; a masked compare against c decides whether the pass folds
            // seed + b into c or remixes b from x.
            do {
                if (((b | j) ^ b & 0x25d) == c) {
                    c ^= seed + b;
                } else {
                    b ^= x >>> (c & 0x1f) ^ (x + b) * 227;
                }
            } while (--j > 0);
            b = c >> (x & 0x1f);
            // ch & 0x1f makes the character pick the shift of b, so characters with equal low five
            // bits shift alike; 'A' (65) and 'a' (97) both give 1.
            a = (x ^ (b + c) * 531) + (b << (ch & 0x1f));
            cur.append(ch);
            // Parsed as ((rotateLeft(c, 19) - b) ^ a) & 7; a zero result closes the current piece.
            if (((Integer.rotateLeft(c, 19) - b ^ a) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }
    
    /**
     * Mixes each of the first 32 values into a 64-bit value and returns the running XOR, so out[i]
     * is v0 ^ v1 ^ ... ^ vi and the last entry folds in every processed element. Example: if v0 is
     * 5 and v1 is 3, the output is {5, 6}. A null array gives an empty result.
     */
    public long[] hashToLongs(int[] values) {
        int a = seed;
        int c = 950001099;
        int b = Integer.bitCount(a) ^ 0x389fddcb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            for (int k = 0; k < 4; k++) {
                b ^= a + a - (Integer.reverseBytes(b) ^ a);
            }
            int y = c + (a + b - (Integer.reverseBytes(a) ^ b));
            a -= Integer.lowestOneBit(b) ^ y;
            switch ((Integer.lowestOneBit(x) ^ b) & 3) {
                case 0: y += (a | b) ^ a & 0x13a; break;
                // >>= is an arithmetic shift, so a negative a stays negative and fills from the
                // left with ones.
                case 1: a >>= b & 0x1f; break;
                case 2: b -= ((a | x) ^ a & 0x78) + (b >> (y & 0x1f)); break;
                default: a ^= b * x; break;
            }
            int z = y + ((b + b) * 451 ^ ((y | x) ^ y & 0x379));
            c = (z ^ b + seed + (Integer.lowestOneBit(seed) ^ b)) + Integer.rotateLeft(a, x & 0x1f);
            // Puts the mixed int in the high word and c in the low word. The cast widens before
            // the shift, and the 0xffffffffL mask stops c's sign from spreading into the high
            // word. Example: with both ints equal to -1 the result is all ones; without the mask
            // the XOR would clear the high word and leave 0x00000000ffffffffL.
            long v = (long) (Integer.rotateLeft(c, 31) - b ^ a) << 32 ^ c & 0xffffffffL;
            acc ^= v;
            out[i] = acc;
        }
        return out;
    }
    
    /**
     * Produces min(64, max(0, count)) longs, so a negative count gives an empty list and counts
     * above 64 give 64. count also enters the starting x, so it changes the values as well as the
     * length, and a shorter list need not be a prefix of a longer one.
     */
    public List<Long> expandToLongs(int count) {
        int x = seed ^ count;
        int c = 950000176;
        int d = Integer.reverseBytes(x) ^ 0x389fda30;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // The selector mixes in the loop index i, so the branch can vary by position even when
            // x repeats.
            switch ((x ^ i) & 3) {
                case 0: c ^= d ^ x; break;
                case 1: d -= x + x; break;
                case 2: d += Integer.rotateRight(c, seed & 0x1f); break;
                default: c -= (seed | d) ^ d & 0x5f; break;
            }
            int y;
            // On the first pass i is 0, so d * i is 0 and this branch is taken exactly when x is
            // positive.
            if (d * i < x) {
                c += x * x - (x + i);
                y = x - (seed + c);
            } else {
                y = x ^ seed * d;
            }
            int z = Integer.highestOneBit(d) ^ c;
            c += z + (y ^ seed);
            d ^= y << (y & 0x1f);
            x = y ^ c + y + (Integer.highestOneBit(seed) ^ d);
            // Packs the mixed int into the high word and c, masked to 32 bits, into the low word.
            long v = (long) (Integer.rotateLeft(c, 21) ^ x ^ d) << 32 ^ c & 0xffffffffL;
            out.add(v);
        }
        return out;
    }
    
    /**
     * Same length rule as expandToLongs: count is clamped to 0..64 and also seeds x, so both the
     * length and the values depend on it.
     */
    public List<Long> expandToLongsAlt(int count) {
        int x = seed ^ count;
        int c = 950000883;
        int d = Integer.reverseBytes(x) ^ 0x389fdcf3;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int y = x - ((d | c) ^ d & 0x204);
            c = (c >> (d & 0x1f)) - c * d;
            x = y - (c ^ d ^ ((y | c) ^ y & 0xe8));
            // Two passes, with k = 0 and then 1. + and - bind tighter than ^, so each pass
            // computes (x + (d + i)) ^ ((d - k) - (d ^ k)).
            for (int k = 0; k < 2; k++) {
                x = x + (d + i) ^ d - k - (d ^ k);
            }
            long v = (long) (Integer.rotateLeft(c, 28) ^ x ^ d) << 32 ^ c & 0xffffffffL;
            out.add(v);
        }
        return out;
    }
    
    /**
     * Mixes each of the first 32 values, derives a key from 0 to 10 from the state, and appends
     * the input XOR the current b to that key's bucket. The TreeMap iterates keys in ascending
     * order, only keys that received a value are present, and each bucket keeps input order.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int a = seed;
        int c = 950000474;
        int b = Integer.bitCount(a) ^ 0x389fdb5a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = values[i];
            b -= b - b ^ (a + seed) * 769;
            int y = a - (b + c);
            a = y - ((c | y) ^ y & 0x16b);
            Integer.bitCount(seed);
            for (int k = 0; k < 3; k++) {
                b += Integer.highestOneBit(seed) ^ b;
            }
            int shift = b & 0x1f;
            int z = Integer.rotateLeft(a, shift) - (seed + b) * 835;
            c = z >> shift ^ (Integer.highestOneBit(z) ^ z) ^ z;
            // Clearing the sign bit before % keeps the key in 0..10, because Java's % keeps the
            // sign of a negative dividend. Example: a mixed value of -5 masks to 2147483643, which
            // gives key 8, whereas -5 % 11 would be -5.
            int key = ((Integer.rotateLeft(c, 29) - b ^ a) & 0x7FFFFFFF) % 11;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(key, bucket);
            }
            bucket.add(x ^ b);
        }
        return out;
    }
    
    /**
     * Cuts the first 64 characters into pieces like splitByMask and returns them as an array. A
     * piece closes when the tested value has its low three bits clear, and null or empty text
     * gives an empty array.
     */
    public String[] splitChunks(String text) {
        int a = seed;
        int c = 950000299;
        int b = Integer.bitCount(a) ^ 0x389fdaab;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int k = 2;
            // Runs for k = 2 and k = 1. The ternary compares c * k, which can wrap, with a to pick
            // the value XORed into a.
            do {
                a ^= c * k > a ? (Integer.highestOneBit(a) ^ b) + a * b : Integer.lowestOneBit(k) ^ c;
            } while (--k > 0);
            c -= b + ((a | c) ^ a & 0x201) + c - Integer.rotateRight(a, c & 0x1f);
            b = a >> (seed & 0x1f);
            // Compares a state value with the character's code, so the branch taken depends on the
            // character as well as the state.
            if ((b ^ c) != ch) {
                c -= c * b;
                b = c + a ^ b;
            } else {
                a -= a - seed ^ c * c;
            }
            a = Integer.rotateLeft(a, c & 0x1f);
            cur.append(ch);
            if (((Integer.rotateLeft(c, 20) ^ a ^ b) & 7) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }
    
    /**
     * Copies m into a new LinkedHashMap in m's iteration order, renaming each key to prefix + key
     * + a hex tag. The tag is mixed from the key's hashCode and the state left by earlier entries,
     * so the same key can get a different tag at another position. If two renamed keys coincide,
     * the later put replaces the earlier value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int x = 950000860;
        int y = Integer.reverse(seed) ^ 0x389fdcdc;
        Map<String, String> result = new LinkedHashMap<String, String>();
        // A null map yields an empty map; this check runs before prefix is read.
        if (m == null) {
            return result;
        }
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key, and below a null value, into the text null, so such
            // entries are kept rather than rejected.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int a = x - y;
            int b = x ^ a * a;
            // Selector is (a >>> (y & 0x1f)) & 3. Cases 0 and 1 adjust y, and default takes values
            // 2 and 3 and grows b.
            switch (a >>> (y & 0x1f) & 3) {
                case 0: {
                    y += (b + hash) * 587 + ((y | y) ^ y & 0x1d);
                    break;
                }
                case 1: {
                    y -= (b + a) * 937;
                    break;
                }
                default: {
                    b += b * b;
                    break;
                }
            }
            int c = b + (a - seed);
            x = c - Integer.rotateLeft(y, c & 0x1f);
            y ^= (seed + a) * 635 - Integer.rotateRight(x, hash & 0x1f);
            // Integer.toHexString writes the mixed int as unsigned lowercase hex without leading
            // zeros, 1 to 8 digits. Example: prefix p_, key id and a mixed value of 26 give the
            // key p_id1a.
            String combined = pref + k + Integer.toHexString(Integer.rotateLeft(x, 10) ^ a ^ y);
            result.put(combined, String.valueOf(e.getValue()));
        }
        return result;
    }
    
    /**
     * Returns one mixed int for each of the first 32 entries, with state a and b carried from one
     * element to the next; a null array gives an empty result.
     */
    public int[] scrambleInts(int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x389fdd7c;
        int y = 950001020;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            y -= y - y;
            for (int k = 0; k < 4; k++) {
                y = (y ^ (a ^ b) + y * y) * a + Integer.rotateLeft(a, k & 0x1f);
            }
            // d[2] is b - b, which is 0, so the third pass below reduces to y = y * y.
            int[] d = {(a + y) * 619, Integer.reverseBytes(b) ^ y, b - b};
            for (int k = 0; k < 3; k++) {
                y = y * d[k] ^ y * y;
            }
            int t = y + b;
            a = a << (y & 0x1f) ^ t;
            b = b + seed - t * 9;
            // Parsed as (rotateLeft(y, 19) + b) ^ a.
            out[i] = Integer.rotateLeft(y, 19) + b ^ a;
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 values by a positive factor (k + 1) / (|b| + 1), with k in
     * 0..127. k and b come from running state, which the low bits of each input can feed through
     * z. The factor is positive, so signs are kept, zero stays zero, NaN stays NaN and infinities
     * stay infinite. A null array gives an empty result.
     */
    public double[] scrambleDoubles(double[] values) {
        int a = seed;
        int b = 0x389fdcbf ^ Integer.reverse(a);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast to int keeps only the low 32 bits of the double's 64-bit pattern; 1.0, for
            // example, has all of those bits zero, so z is 0 for it.
            int z = (int) Double.doubleToLongBits(values[i]);
            int m = seed * a;
            a ^= m + m + ((b | m) ^ b & 0x2a0);
            int k = 3;
            do {
                // Runs for k = 3, 2 and 1; each pass either remixes b, taking in z, or multiplies
                // a by m.
                if (Integer.rotateRight(a, m & 0x1f) >= b) {
                    b ^= b >> (seed & 0x1f) ^ ((m | z) ^ m & 0x316);
                } else {
                    a *= m;
                }
            } while (--k > 0);
            int[] t = new int[2];
            b += a + a ^ (m ^ a);
            t[0] = Integer.rotateRight(m, seed & 0x1f);
            t[1] = b - a;
            for (int j = 0; j < 2; j++) {
                b -= (seed + a) * 251 + (t[j] ^ b);
            }
            // Casting b to double before Math.abs avoids int abs, which returns a negative number
            // for Integer.MIN_VALUE, so the divisor is at least 1. Example: value 2.0 with k = 3
            // and b = -7 gives 2.0 * 4 / 8 = 1.0.
            out[i] = values[i] * (((Integer.rotateLeft(m, 30) + b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }
    
    /**
     * Scales each of the first 32 values by (k + 1) / (|b| + 1), with k in 0..127, like
     * scrambleDoubles, here with the factor computed from the running a, b and c state.
     */
    public double[] scrambleDoublesAlt(double[] values) {
        int a = seed;
        int c = 950000190;
        int b = Integer.reverse(a) ^ 0x389fda3e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            int k = 3;
            // Runs for k = 3, 2 and 1; comparing a rotated a with k chooses between updating b and
            // adding into a.
            do {
                if (Integer.rotateLeft(a, k & 0x1f) >= k) {
                    b ^= b * b + (b - b);
                } else {
                    a += seed ^ b;
                }
            } while (--k > 0);
            a ^= c >> (c & 0x1f);
            int y = Integer.highestOneBit(b) ^ c;
            for (int j = 0; j < 3; j++) {
                // Three passes, each comparing y - c, which can wrap, with a to decide whether a
                // or c changes.
                if (y - c < a) {
                    a += (a >>> (a & 0x1f)) + (y ^ y);
                } else {
                    c ^= Integer.highestOneBit(y) ^ y ^ ((y | c) ^ y & 0x2c4);
                }
            }
            b = y - ((a | y) ^ a & 0x2d6 ^ (a + y) * 285);
            // Same factor shape as scrambleDoubles, taken from (rotateLeft(c, 20) + b) ^ a; b may
            // be negative, and the double abs keeps the divisor at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(c, 20) + b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }
    
    /**
     * Returns one mixed int for each of the first 32 values, with a, b and c carried from element
     * to element. Each input v feeds t and c, so an output can depend on its own element and on
     * every earlier one.
     */
    public int[] mixInts(int[] values) {
        int a = seed;
        int c = 950000811;
        int b = Integer.bitCount(a) ^ 0x389fdcab;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int y;
            if ((a + a) * 159 < 31) {
                y = b ^ (a ^ b) - ((c | b) ^ b & 0x1ef);
                Integer.rotateRight(y, seed & 0x1f);
            } else {
                y = b - ((c + v) * 573 ^ (b + c) * 209);
            }
            int m = a ^ Integer.reverseBytes(a);
            // t combines y and v, and then feeds both the next b, through reverse(t) ^ t, and the
            // next a.
            int t = y * v - ((y | v) ^ y & 0x39c);
            b = y ^ (y * m ^ (Integer.reverse(t) ^ t));
            a = t + (m >> (seed & 0x1f));
            c = m + (m - v);
            // Parsed as (rotateLeft(c, 26) - b) ^ a.
            out[i] = Integer.rotateLeft(c, 26) - b ^ a;
        }
        return out;
    }

    /**
     * Mixes the first 32 values like mixInts, but picks a branch from (b ^ v) & 3, so the input's
     * low two bits help choose how the state updates before the output is formed.
     */
    public int[] mixIntsAlt(int[] values) {
        int a = seed;
        int c = 950000931;
        int b = Integer.bitCount(a) ^ 0x389fdd23;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            switch ((b ^ v) & 3) {
                case 0: c ^= Integer.rotateRight(a, seed & 0x1f) + (a + a) * 741; break;
                case 1: c ^= (a ^ v) + (seed + b) * 597; break;
                case 2: b += c - v ^ (Integer.lowestOneBit(b) ^ b); break;
                default: b += (b >>> (v & 0x1f)) - (c - b); break;
            }
            c = c & 0xe5 ^ (seed | c) ^ b - v;
            // Two passes, j = 1 and then j = 0. On the second pass b * j is 0, so there the if
            // branch runs only when c is 0.
            for (int j = 1; j >= 0; j--) {
                if (b * j == c) {
                    c += a + c;
                } else {
                    a = b + a - (a & 0xc4 ^ (seed | a));
                }
            }
            a = Integer.highestOneBit(a) ^ c ^ (b + a) * 757;
            b ^= b + a - (Integer.highestOneBit(a) ^ b);
            // Parsed as (rotateLeft(c, 21) + b) ^ a.
            out[i] = Integer.rotateLeft(c, 21) + b ^ a;
        }
        return out;
    }

    /**
     * Hashes one int. value enters only through HashMixer.mix, so two values that map to the same
     * m hash alike. The rest is a fixed run of shifts, rotations and two short loops over seed and
     * m.
     */
    public int hashInt(int value) {
        int[] parts = new int[3];
        int m = new HashMixer().mix(value);
        int x = seed ^ m;
        int c = 950000695;
        int d = Integer.reverseBytes(x) ^ 0x389fdc37;
        int y = ((x | seed) ^ x & 0xf5) - Integer.rotateRight(x, seed & 0x1f);
        // The low five bits of m set the shift used for d and for parts[2], keeping it within
        // 0..31.
        int s = m & 0x1f;
        int z = y + (950000695 + y + (d >>> s));
        int w = (d | z) ^ d & 0x1c4 ^ (z + m) * 379 ^ d;
        parts[0] = Integer.highestOneBit(seed) ^ 0x389fdc37;
        // z ^ z is 0 and Integer.highestOneBit(0) is 0, so the pass over parts[1] adds just w to
        // c.
        parts[1] = z ^ z;
        parts[2] = z << s;
        for (int i = 0; i < 3; i++) {
            c += Integer.highestOneBit(parts[i]) ^ w;
        }

        // Three passes; each either subtracts from c or replaces z with a rotation of w, and a
        // replaced z changes the next pass's test.
        for (int q = 0; q < 3; q++) {
            if ((z + q) * 427 <= w) {
                c -= (w ^ m) + (w + z);
            }
            else {
                z = Integer.rotateRight(w, z & 0x1f);
            }
        }

        // Parsed as (rotateLeft(c, 22) + w) ^ z.
        return Integer.rotateLeft(c, 22) + w ^ z;
    }

    /**
     * Combines two ints only through base = a ^ b ^ seed. The result is symmetric, combinePair(a,
     * b) equals combinePair(b, a), and any pairs with the same XOR hash alike; (3, 5) and (1, 7)
     * both have XOR 6.
     */
    public int combinePair(int a, int b) {
        int base = a ^ b ^ seed;
        int c = 950000712;
        int x = (Integer.reverseBytes(base) ^ 0x389fdc48) - seed * 950000712;
        for (int i = 0; i < 4; i++) {
            c = x + x - (seed + x);
        }
        int y = c ^ base;
        int z = (x ^ (base + base) * 885 - x * base) + (y - seed - (Integer.reverse(base) ^ base));
        // * and + bind tighter than ^, so this is rotateLeft(y, 7) ^ ((y + z) * 659 + (base + y) *
        // 561) ^ z.
        return Integer.rotateLeft(y, 7) ^ (y + z) * 659 + (base + y) * 561 ^ z;
    }

    /**
     * Mixes up to 16 rows, and up to 16 columns per row, into one long, reading each row from its
     * last kept column to its first. Null rows are skipped and rows may differ in length. A null
     * matrix returns the packing of the starting state.
     */
    public long hashMatrix(int[][] m) {
        int a = seed;
        int c = 950000949;
        int b = Integer.reverseBytes(a) ^ 0x389fdd35;
        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols - 1 - j walks the capped row backwards: for a row of 20 elements, cols is
                // 16 and j = 0 reads element 15.
                int v = m[i][cols - 1 - j];
                c ^= seed + c;
                for (int k = 0; k < 3; k++) {
                    // Three rounds of the same update; v enters each round through (a + v) * 673.
                    b = b + ((Integer.reverse(a) ^ c) - (a + v) * 673) + Integer.rotateLeft(a, c & 0x1f);
                }
                int t = b - (b + c) * 797;
                Integer.reverse(v);
                for (int k = 0; k < 2; k++) {
                    t += t + a ^ (Integer.reverseBytes(c) ^ c);
                }
                b = t + (a + c);
            }
        }

        // High word is rotateLeft(c, 29) ^ a ^ b, and the low word is c, masked so its sign does
        // not reach the high word.
        return (long) (Integer.rotateLeft(c, 29) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Hashes one int in straight-line code: x = seed ^ value is spread through reversals and
     * rotations. The return picks one of two forms by comparing z ^ 1 with y.
     */
    public int mixIntAlt(int value) {
        int x = seed ^ value;
        int c = Integer.reverse(x) ^ 0x389fda23;
        int d = c ^ Integer.rotateRight(950000163, c & 0x1f);
        int y = 950000163 + ((Integer.highestOneBit(value) ^ x) + (Integer.reverse(value) ^ x));
        int z = x + (y >>> (y & 0x1f) ^ (Integer.reverse(d) ^ x));
        int w = z + y ^ Integer.rotateLeft(y, d & 0x1f);
        // Both forms are XORed with z ^ rotateLeft(y, 17); in the first, w & 0x1f bounds the
        // unsigned shift of y.
        return ((z ^ 1) < y ? w - (y >>> (w & 0x1f) ^ z - seed) : w ^ Integer.reverseBytes(y))
                ^ (z ^ Integer.rotateLeft(y, 17));
    }

    /**
     * Hashes one int from x = value ^ seed. A two-pass loop and one branch, each chosen by signed
     * comparisons on wrapped sums and products, decide how y, c and d evolve before the final
     * combine.
     */
    public int mixIntAltTwo(int value) {
        int x = value ^ seed;
        int d = Integer.reverseBytes(x) ^ 0x389fdccb;
        int c = x + (((0x389fdccb | d) ^ 0xc8) + (d - 950000843));
        int y = 950000843 + (seed + d);
        // Runs with k = 1 and then k = 0; the else branch triples y, with wraparound.
        for (int k = 1; k >= 0; k--) {
            if (c + k >= y) {
                y = (y | c) ^ c & 0x2f ^ d + d;
            } else {
                y += y + y;
            }
        }
        int z = y ^ (y + seed) * 867;
        if ((c + d) * 275 > d) {
            c += seed ^ d ^ (c + z) * 511;
        } else {
            d = Integer.rotateRight(c, d & 0x1f);
        }
        int w = c - (Integer.highestOneBit(c) ^ d ^ ((d | z) ^ d & 0x288));
        // - binds tighter than ^, so the return is w ^ (rotateLeft(...) - d). Inside, z ^ z
        // cancels, leaving rotateLeft(w ^ (z << (seed & 0x1f)), 5).
        return w ^ Integer.rotateLeft(z ^ (w ^ z ^ z << (seed & 0x1f)), 5) - d;
    }

    /**
     * Hashes the first 64 characters of text, starting from salt ^ seed, so one text under two
     * salts starts from different state. Texts that share their first 64 characters hash alike,
     * and null text hashes like empty text.
     */
    public int hashString(String text, int salt) {
        int x = salt ^ seed;
        int c = 950000727;
        int d = Integer.reverse(x) ^ 0x389fdc57;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int y = c ^ (x + c) * 613;
            int z = x ^ x + x;
            int shift = ch & 0x1f;
            // ch & 0x1f makes the character's low five bits choose how far d is shifted.
            c = ((y + seed) * 733 ^ (y + z) * 473) + ((d >> shift) - (d + d));
            // Selector is (z + seed) & 3, one of 0 to 3; cases 1 and 3 change only z, which feeds
            // x below.
            switch (z + seed & 3) {
                case 0: c += z ^ ch ^ (Integer.lowestOneBit(seed) ^ c); break;
                case 1: z ^= d; break;
                case 2: z -= (d + c) * 349; break;
                case 3: z = Integer.rotateRight(z, shift); break;
                default: c -= d ^ seed ^ z - z; break;
            }
            // Each character reaches the next round through x, where it is added to z and d.
            x = z + (ch + d);
        }
        // Parsed as (rotateLeft(c, 14) - d) ^ x.
        return Integer.rotateLeft(c, 14) - d ^ x;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int findIndex(int[] values, int target) {
        // The comparison is against the mixed state, not values[i], and target also seeds x. The
        // loop keeps going after a match, so a later match replaces an earlier one.
        int x = seed ^ target;
        int c = 950000213;
        int d = Integer.reverseBytes(x) ^ 0x389fda55;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int y = x ^ Integer.bitCount(c);
            int z = y + (c + y);
            // When this test holds, the current value v is folded into d; otherwise this element
            // does not change d here.
            if ((seed + d) * 415 >= c) {
                d ^= c + c ^ ((v | c) ^ c & 0x1e9);
            } else {
                Integer.lowestOneBit(d);
            }
            int shift = z & 0x1f;
            c = Integer.rotateRight(d, shift);
            int w = d | c;
            d ^= w ^ d & 0x47 ^ (d & 0x361 ^ w);
            x = z ^ Integer.rotateRight(c, c & 0x1f) - (z >>> shift);
            // Only the first 32 elements are checked, so a match past index 31 is not reported.
            if ((Integer.rotateLeft(c, 23) ^ x ^ d) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Scales each of the first 32 values by (k + 1) / (|b| + 1), where k is the low seven bits of
     * rotateLeft(c, 26) ^ a ^ b, so the input's sign is kept. The low 32 bits of each input's bit
     * pattern feed c, and in case 0 also b.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int c = 950000206;
        int b = Integer.reverseBytes(a) ^ 0x389fda4e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int z = (int) Double.doubleToLongBits(values[i]);
            int y = c + ((Integer.bitCount(seed) ^ c) - (a - c));
            c = y - y * z;
            int r = Integer.rotateRight(b, a & 0x1f);
            b ^= r ^ b >> (seed & 0x1f);
            int m = a + (a << (c & 0x1f));
            switch (b * seed & 3) {
                case 0: b ^= b ^ z; break;
                case 1: b ^= c; break;
                case 2: b += b + seed + (c - b); break;
                case 3: m ^= c + c; break;
                default: m += b * seed - (b - m); break;
            }
            // m ^ m is 0, so the first branch runs whenever c is non-zero and the second only when
            // c is 0.
            if ((m ^ m) != c) {
                m -= c - m ^ ((m | m) ^ m & 0x234);
                b += c ^ seed;
            } else {
                c -= Integer.rotateLeft(c, z & 0x1f);
            }
            a = m ^ Integer.rotateRight(c, b & 0x1f) - c * c;
            out[i] = values[i] * (((Integer.rotateLeft(c, 26) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int findIndexAlt(int[] values, int target) {
        // As in findIndex, target seeds x, the comparison is against mixed state rather than
        // values[i], and a later match overwrites found.
        int x = seed ^ target;
        int c = 950000736;
        int d = Integer.bitCount(x) ^ 0x389fdc60;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int k = 4;
            do {
                // Four passes; c ^ c is 0, so each pass sets d to d - (d ^ x).
                d = d - (d ^ x) ^ (c ^ c);
            } while (--k > 0);
            int y = x - (x - x + Integer.rotateLeft(x, c & 0x1f));
            // v's low five bits set the shift applied to y here and to w below; v also enters
            // through highestOneBit(v).
            int shift = v & 0x1f;
            x = y + (y >> shift ^ y * d);
            int xs = x & 0x1f;
            for (int j = 0; j < 3; j++) {
                c ^= Integer.rotateRight(d, d & 0x1f) + Integer.rotateLeft(d, xs);
            }
            int w = (seed + c) * 193;
            d = w + ((Integer.highestOneBit(v) ^ x) + (w >> shift));
            // Parsed as ((rotateLeft(c, 23) - d) ^ x) == target.
            if ((Integer.rotateLeft(c, 23) - d ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Hashes one int through reversals of seed ^ value, a branch chosen by seed, and a final
     * rotate-and-add.
     */
    public int scrambleInt(int value) {
        int c = 950000957;
        int d = Integer.reverse(seed ^ value) ^ 0x389fdd3d;
        int x = Integer.reverseBytes(seed) ^ d;
        // seed ^ x equals seed ^ reverseBytes(seed) ^ d, so this test holds exactly when seed
        // differs from its byte-reversed form. With the initial seed 203343 (0x00031A4F against
        // 0x4F1A0300), the first branch runs.
        if ((seed ^ x) != d) {
            int shift = value & 0x1f;
            c = 950000957 + (x + x + Integer.rotateLeft(950000957, shift)) ^ Integer.rotateRight(x, shift);
        } else {
            x = (x + 950000957) * 353 ^ d >>> (x & 0x1f);
        }
        // Parsed as ((x << (c & 0x1f)) - ((c | c) ^ (c & 0xed))) ^ x.
        int y = (x << (c & 0x1f)) - ((c | c) ^ c & 0xed) ^ x;
        int z = c - (c + c + (c + y));
        int r = Integer.rotateLeft(z, value & 0x1f);
        // + binds tighter than ^, so the return is y ^ (rotateLeft(z, 11) + r), where r rotates z
        // by value's low five bits.
        return y ^ Integer.rotateLeft(z, 11) + r;
    }

    /** Counts tokens, each trimmed and tagged with a mixed hex suffix. */
    public Map<String, Integer> countTokens(String[] tokens) {
        // Each key is the trimmed token plus a hex tag, and the tag comes from state carried
        // across tokens, so one token can be counted under different keys at different positions.
        // Keys iterate in order of first appearance, and only the first 32 tokens are read.
        int a = seed;
        int c = 950000738;
        int b = Integer.bitCount(a) ^ 0x389fdc62;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            // A null token gets hash 0 and a base of "", so it is counted rather than rejected.
            int h = token == null ? 0 : token.hashCode();
            b = (b & 0x2bd ^ (b | a)) - (c << (h & 0x1f));
            int x = c ^ (c ^ h);
            int z = b - b;
            for (int k = 0; k < 2; k++) {
                a -= b * b;
            }
            for (int k = 0; k < 4; k++) {
                int y = x ^ seed + b;
                x = y ^ z - (b + y) * 531;
            }
            c = x - b ^ h + a;
            // & 0x1f limits the tag to 0..31, so toHexString writes one or two lowercase digits.
            // Example: token " ab " with tag value 28 becomes key ab1c.
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(c, 23) + b ^ a) & 0x1f);
            Integer count = counts.get(key);
            int next = 1;
            // A first sighting stores 1, and each repeat stores the previous count plus one;
            // re-putting an existing key keeps its place in LinkedHashMap order.
            if (count != null) {
                next = 1 + count.intValue();
            }
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Folds each of the first 32 longs into int state and packs a, b and c into one long; null
     * input returns the packing of the starting state.
     */
    public long hashLongs(long[] values) {
        int a = seed;
        int c = 950000946;
        int b = Integer.bitCount(a) ^ 0x389fdd32;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // >>> binds tighter than ^, so (int) (v ^ v >>> 32) XORs v's high and low words; for v
            // = 0x0000000100000002L it is 3.
            a += a - (int) (v ^ v >>> 32) + (a + c) * 771;
            b += Integer.rotateRight(b, seed & 0x1f) - (c - seed);
            c = (a << (a & 0x1f)) + (c ^ Integer.highestOneBit(c));
            for (int k = 0; k < 4; k++) {
                c += (c | a) ^ c & 0x19f;
            }
        }
        return (long) (Integer.rotateLeft(c, 12) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Folds longs like hashLongs but reads the first 32 entries backwards: for a 40-element array
     * it starts at index 31, not 39. The state carries between elements, so reading order affects
     * the result.
     */
    public long hashLongsReversed(long[] values) {
        int a = seed;
        int c = 950000585;
        int b = Integer.bitCount(a) ^ 0x389fdbc9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int h = (int) (v ^ v >>> 32);
            int y = b + a * a;
            // & binds tighter than ^, and c | c is c, so t[1] is c ^ (c & 0x2eb).
            int[] t = {Integer.rotateRight(a, seed & 0x1f), (c | c) ^ c & 0x2eb};
            for (int k = 0; k < 2; k++) {
                c -= ((t[k] | c) ^ c & 0x35d) - (c - y);
            }
            int z = Integer.lowestOneBit(h) ^ a;
            int w = Integer.bitCount(seed) ^ c;
            b = Integer.rotateRight(c, y + (z - (c + seed) * 517) & 0x1f) + w;
            a += (b + c) * 935;
            c ^= (Integer.bitCount(c) ^ c) - (Integer.lowestOneBit(seed) ^ b);
        }
        // High word is (rotateLeft(c, 17) - b) ^ a, and the low word is c masked to 32 bits.
        return (long) (Integer.rotateLeft(c, 17) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Hashes one int from x = seed ^ value through two fixed rounds, then mixes value in again
     * through z and combines z, d and x.
     */
    public int foldInt(int value) {
        int x = seed ^ value;
        int d = Integer.reverseBytes(x) ^ 0x389fd9fc;
        for (int k = 1; k >= 0; k--) {
            // y depends only on seed, so both rounds add the same amount to x.
            int y = 950000124 >> (seed & 0x1f);
            x = (x ^ Integer.lowestOneBit(950000124)) + y;
            d += x - k;
        }
        int z = (value | x) ^ x & 0x1e6 ^ 0x389fd9fc;
        // Parsed as (rotateLeft(z - (z << (d & 0x1f)), 22) + d) ^ (x - (d + d)).
        return Integer.rotateLeft(z - (z << (d & 0x1f)), 22) + d ^ x - (d + d);
    }

    /** Maps the reversed text to printable characters from ' ' to '_'. */
    public String scrambleString(String text) {
        // Emits one character per input character, up to 64, and output position i comes from
        // input position n - 1 - i. The character code enters the state through the default branch
        // and through the shift of b below.
        int a = seed;
        int c = 950000116;
        int b = Integer.bitCount(a) ^ 0x389fd9f4;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int k = 0; k < 3; k++) {
                c -= (b + a) * 915;
                a -= (a ^ b) - (b + b) * 415;
            }
            switch (Integer.rotateLeft(b, seed & 0x1f) & 3) {
                case 0: a ^= (b + b) * 49 - Integer.rotateRight(a, a & 0x1f); break;
                case 1: a ^= b + a; break;
                case 2: a += c - a + (Integer.reverseBytes(a) ^ b); break;
                default: b += (c + ch) * 317 ^ Integer.rotateRight(b, ch & 0x1f); break;
            }
            int y = c + seed - (b << (ch & 0x1f));
            int r = Integer.rotateLeft(y, seed & 0x1f);
            c = y - (r ^ b - seed) + (Integer.reverse(seed) ^ a);
            a += ((a | b) ^ a & 0x19d) + ((c | c) ^ c & 0x268);
            b = (b + seed) * 679 - (Integer.reverse(c) ^ c);
            // The six low bits give 0..63, and adding 32 maps them to codes 32..95; a state value
            // ending in 0x21 gives code 65.
            out.append((char) (((Integer.rotateLeft(c, 29) - b ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes up to 16 rows, and 16 columns per row, reading each row left to right and skipping
     * null rows. A null or empty matrix returns the packing of the starting c and seed.
     */
    public long hashMatrixAlt(int[][] m) {
        int a = seed;
        int c = Integer.reverseBytes(a) ^ 0x389fda42;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                // c ^ c is 0, so y starts as c + v.
                int y = c + (c ^ c ^ v);
                for (int k = 0; k < 2; k++) {
                    y ^= 950000194 - a;
                }
                for (int k = 0; k < 3; k++) {
                    int t = (0x389fda42 ^ a) - ((a | a) ^ a & 0x1e1) + a;
                    y += t + t * 331;
                }
                int z = 950000192 - (y ^ Integer.reverse(a));
                // c is rebuilt from z and seed-derived terms at each cell, so one cell reaches the
                // next only through c.
                c = Integer.highestOneBit(seed) ^ 0x389fda42 ^ z;
            }
        }
        return (long) (Integer.rotateLeft(950000194, 30) - c ^ a) << 32 ^ c & 0xffffffffL;
    }
}
