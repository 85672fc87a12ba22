/*
 * Gives deterministic integer mixing routines keyed by the mutable mixKey field. The scalar mixers
 * fold one or two ints into an int or a long. The array, string and matrix routines read a bounded
 * prefix of their input and carry state variables from one element to the next, so element order
 * matters. That state is then turned into sorted arrays, running sums, counting maps, buckets,
 * split segments, character strings or scaled doubles. No method assigns a field, so calls are
 * independent of each other and of call order. Null array, string and map arguments are treated as
 * empty.
 */
package app.hash88;

import app.hash5.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hashing and mixing routines over bounded inputs, all keyed by {@link #mixKey}.
 */
public final class IntHasher {

    public final long baseStamp = 867947534L;
    /**
     * Public and non-final, so any caller can change it between calls. Each method reads its
     * current value every time it is used, and results computed under different values do not
     * match. Rotation and shift distances written as mixKey & 31 depend only on its low five bits.
     */
    public int mixKey = 350508;                   // mixed into every routine below

    /**
     * Mixes two ints into one. The XOR of a, b and mixKey seeds v and t, a three-round loop
     * refines u, and a final rotate combines them. Swapping a and b changes the result, because a
     * is added again on its own when w is formed.
     */
    public int combineInts(int a, int b) {
        int v = b ^ a ^ mixKey;
        int t = Integer.reverse(v) ^ 0x33bbd563;
        // Java applies * and - before ^, so this is the constant XORed with ((v + t) * 447 minus
        // the reversed-bytes term). Any int overflow wraps silently.
        int u = 0x33bbd563 ^ (v + t) * 447 - (Integer.reverseBytes(867947875) ^ t);
        for (int k = 0; k < 3; k++) {
            // Parsed as u = u - ((u - mixKey) ^ (highestOneBit(t) ^ v)). Each round feeds the
            // previous u back in, so three rounds differ from a single one.
            u -= u - mixKey ^ (Integer.highestOneBit(t) ^ v);
        }
        int w = v + (a + u);
        return Integer.rotateLeft(w - u, 5) ^ w ^ t;
    }

    /**
     * Counts the first 32 entries under derived keys. Each key is the trimmed string, with null
     * read as "", followed by a lowercase hex number from 0 to 1f taken from the mixing state.
     * Nothing in the loop updates h, and the string is not mixed in. The suffix is therefore
     * identical for every element of one call, and counts group by trimmed text alone.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int h = Integer.reverse(mixKey) ^ 0x33bbd471;
        // A 40-element array contributes only 32 counts. Null gives an empty map.
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            int x = h ^ h;
            int y = h >> (mixKey & 31);
            int z = y - (Integer.rotateRight(h, y & 31) - ((y | h) ^ y & 194));
            int w = x + ((mixKey ^ z) - ((z | x) ^ z & 522));
            for (int j = 0; j < 3; j++) {
                z ^= z >>> (mixKey & 31);
                w = z - mixKey - w * z;
            }
            for (int j = 2; j > 0; j--) {
                if (Integer.rotateRight(w, z & 31) != 21) {
                    z = h * h + (z + h);
                } else {
                    z = z * j + (h + j);
                }
            }
            // Trimming merges " ab " and "ab" into one base. Because the suffix has one or two hex
            // digits, different pairs can also meet: base "a1" with suffix "f" and base "a" with
            // suffix "1f" both form "a1f".
            String base = (s == null) ? "" : s.trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(w, 9) - h ^ z) & 31);
            Integer prev = counts.get(key);
            // The first sighting stores 1 and later ones add 1. LinkedHashMap keeps keys in
            // first-seen order.
            counts.put(key, (prev == null) ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Scans the first 32 elements and updates state k, u and h on every element. It records i
     * whenever the derived value rotateLeft(u, 17) ^ k ^ h equals key. Later matches overwrite
     * lastIdx, so the result is the highest matching index. It is -1 when nothing matches or the
     * array is null or empty. The test uses a value built from arr[i] and every earlier element,
     * not arr[i] itself, so reordering earlier elements changes which indices match.
     */
    public int lastIndexMatching(int[] arr, int key) {
        int k = mixKey ^ key;
        int u = 867948152;
        int h = Integer.reverseBytes(k) ^ 0x33bbd678;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int lastIdx = -1;
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            switch (u * u & 3) {
            case 0:
                h = Integer.rotateRight(k, v & 31) ^ (u ^ k);
                break;
            case 1:
                h += u - h + (u + v) * 959;
                break;
            default:
                u = (u + v) * 873 - ((mixKey | h) ^ h & 371);
            }
            int delta = u - Integer.rotateRight(u, u & 31);
            h ^= delta ^ h;
            k += h + delta;
            u = delta + (Integer.reverseBytes(v) ^ h);
            for (int j = 3; j > 0; j--) {
                // The three rounds compare u scaled by 3, 2 and then 1 against k. The products can
                // wrap, so each branch is chosen by a signed 32-bit comparison.
                if (u * j < k) {
                    k += (h | k) ^ h & 119;
                } else {
                    k -= u + u;
                }
            }
            if ((Integer.rotateLeft(u, 17) ^ k ^ h) == key) {
                lastIdx = i;
            }
        }
        return lastIdx;
    }

    /**
     * Builds one derived int per input element, at most 32, from state k and h that carries across
     * elements. It then insertion-sorts those derived values. The input values themselves are not
     * returned, and arr is only read.
     */
    public int[] sortInts(int[] arr, boolean asc) {
        int k = mixKey;
        int h = 0x33bbd79d ^ Integer.reverseBytes(k);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int x = h ^ (h + h) * 423;
            int y = (x + k) * 623;
            k = y - k;
            int z = x - y;
            switch (z & 3) {
            case 0:
                k -= k >> (mixKey & 31);
                break;
            case 1:
                k ^= k ^ y;
                break;
            case 2:
                y += (Integer.lowestOneBit(v) ^ k) + (x + v) * 53;
                break;
            default:
                x ^= (k + v) * 785 - z;
            }
            h = x - (k * mixKey - (y ^ v)) - ((v + k) * 243 + (k - mixKey));
            out[i] = Integer.rotateLeft(y, 18) ^ k ^ h;
        }
        // Insertion sort over at most 32 values. The strict > test (or < when descending) stops at
        // equal values, so equal outputs keep their generation order. Ascending example [5, 2, 9]:
        // at i=1, 5 shifts right and 2 lands at 0, giving [2, 5, 9]; at i=2, 5 > 9 is false, so 9
        // stays.
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j = i - 1;
            while (j >= 0 && (asc ? out[j] > v : out[j] < v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Produces running totals. Each element yields a 64-bit contribution, and out[i] holds the sum
     * of contributions 0 through i. The output is as long as the processed prefix, at most 32, and
     * out[0] is the first contribution alone. The sums wrap on long overflow.
     */
    public long[] cumulativeLongs(int[] arr) {
        int k = mixKey;
        int u = 867948321;
        int h = Integer.reverseBytes(k) ^ 0x33bbd721;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.rotateRight(u, h & 31);
            for (int j = 0; j < 2; j++) {
                u = mixKey * k;
            }
            int x = u + u - (u ^ Integer.reverse(k));
            int y;
            if (x + h == 0) {
                y = x + h * v;
            } else {
                y = (x + mixKey) * 299 ^ k;
            }
            int z = y - Integer.rotateRight(y, mixKey & 31);
            int w = (Integer.highestOneBit(mixKey) ^ h) + (z + k) * 471;
            k = w - h;
            u = w ^ ((k | k) ^ k & 957) + (Integer.lowestOneBit(v) ^ k);
            // The high half is a second mix shifted left by 32. The low half is u zero-extended by
            // & 0xFFFFFFFFL; without the mask, a negative u would sign-extend and flip all 32 high
            // bits.
            acc += ((long) (Integer.rotateLeft(u, 23) - h ^ k) << 32) ^ (u & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on two positive longs built from |a| and |b| plus offsets taken from
     * the mix, then XORs the gcd with more mix state. x is |a| + (r & 0xFF) + 1, so it is at least
     * 1. y is |b| + 228, so the loop always starts with a divisor of at least 228.
     */
    public long gcdHash(int a, int b) {
        int v = a ^ b ^ mixKey;
        int t = Integer.bitCount(v) ^ 0x33bbd6e3;
        int h = t + (Integer.reverse(v) ^ t) + (867948259 * a - (v + a));
        int w;
        if ((Integer.reverse(mixKey) ^ h) > 867948259) {
            h += Integer.reverseBytes(867948259) ^ v ^ h + h;
            w = v ^ v + 867948259;
        } else {
            w = v + (h + a) * 417;
        }
        int m = w ^ (Integer.reverse(w) ^ w) - (w >> (a & 31));
        int r = m ^ (Integer.reverseBytes(mixKey) ^ 0x33bbd6e3) - (h + m);
        // Widening to long before Math.abs matters. The int abs of Integer.MIN_VALUE stays
        // negative, but as a long it is 2147483648.
        long x = Math.abs((long) a) + (r & 0xFF) + 1L;
        long y = Math.abs((long) b) + 227 + 1L;
        // Each remainder is smaller than the divisor, so the loop ends with the gcd in x. For x =
        // 12 and y = 8 it steps (12,8) → (8,4) → (4,0) and leaves x = 4.
        while (y != 0) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        long res = x;
        // + binds before ^, so this is res XOR (r XOR (rotated constant + h)). The int on the
        // right is sign-extended to long, so a negative value sets all 32 upper bits of the XOR
        // mask.
        return res ^ (r ^ Integer.rotateLeft(867948259, 4) + h);
    }

    /**
     * Counts the first 32 entries under keys of trimmed text plus a hex suffix from 0 to 1f. Each
     * string's hashCode enters h, and h, k and u carry into the next element. The same string can
     * therefore land under different suffixes depending on the strings before it.
     */
    public Map<String, Integer> tallyHashedStrings(String[] arr) {
        int k = mixKey;
        int u = 867947711;
        int h = Integer.bitCount(k) ^ 0x33bbd4bf;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> sums = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String s = arr[i];
            // null and "" both give code 0 and the base "". Either one at a given position
            // produces the same key.
            int code = (s == null) ? 0 : s.hashCode();
            Integer.rotateRight(h, code & 31);
            for (int j = 0; j < 3; j++) {
                k ^= (u + mixKey) * 423 - (mixKey ^ h);
            }
            for (int j = 3; j > 0; j--) {
                h += k + u ^ (mixKey + k) * 223;
                k = (h >> (u & 31)) + (Integer.bitCount(h) ^ u);
            }
            u += (k + u) * 249;
            h = (h + k) * 975 - (Integer.highestOneBit(code) ^ k) ^ u >>> (k & 31);
            String base = (s == null) ? "" : s.trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(u, 26) ^ k ^ h) & 31);
            Integer prev = sums.get(key);
            sums.put(key, (prev == null) ? 1 : prev + 1);
        }
        return sums;
    }

    /**
     * Sorts the first 32 elements into buckets 0..9 chosen from the mix state. Each bucket
     * receives v ^ h, the element XORed with the state after its step, not the raw element. Only
     * buckets that are used exist, and they appear in first-use order. The bucket index never
     * reads v, so the sequence of chosen buckets depends only on mixKey and position, not on the
     * data.
     */
    public Map<Integer, List<Integer>> bucketByMod10(int[] arr) {
        int k = mixKey;
        int u = 867948343;
        int h = Integer.reverse(k) ^ 0x33bbd737;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            int t = k + (k + k + (h + mixKey));
            if (mixKey * h < 27) {
                u = u - (u + h) ^ h - t;
            } else {
                u = (t + h) * 951 + (t >> (u & 31));
            }
            int x = h + Integer.rotateLeft(u, h & 31);
            int y = t + (Integer.highestOneBit(u) ^ t);
            h = x + ((Integer.lowestOneBit(u) ^ y) + (y ^ y));
            k = y + (Integer.highestOneBit(mixKey) ^ u);
            // Masking with Integer.MAX_VALUE clears the sign bit before %, so the remainder is
            // 0..9. A plain % on a negative int could give -9..-1.
            int mod = ((Integer.rotateLeft(u, 10) ^ k ^ h) & Integer.MAX_VALUE) % 10;
            List<Integer> bucket = buckets.get(mod);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(mod, bucket);
            }
            bucket.add(v ^ h);
        }
        return buckets;
    }

    /**
     * Uses the same Euclid scheme as gcdHash, but both operands get offsets from the mix: x = |a|
     * + (rest & 0xFF) + 1 and y = |b| + (mix & 0xFF) + 1. Both are at least 1, so the loop starts
     * with a nonzero divisor.
     */
    public long gcdHashWide(int a, int b) {
        int v = a ^ b ^ mixKey;
        int wide = 867948453;
        int h = Integer.reverse(v) ^ 0x33bbd7a5;
        // The shift binds before & 3, so the case value is the two bits of h at offset v & 31 and
        // lies in 0..3.
        switch (h >>> (v & 31) & 3) {
        case 0:
            v = h - mixKey;
            v -= (867948453 + a) * 803;
            break;
        case 1:
            // & binds tighter than ^, so the term is (h | v) ^ (h & 997). The same reading applies
            // to every "(a | b) ^ a & N" pattern in this class.
            v -= v ^ h ^ ((h | v) ^ h & 997);
            break;
        case 2:
            v += 867948453 * v - (Integer.lowestOneBit(mixKey) ^ h);
            break;
        case 3:
            v = (h + 867948453) * 95;
            break;
        default:
            wide = 867948453 - (h * h ^ v - mixKey);
        }
        Integer.rotateRight(v, wide & 31);
        for (int j = 0; j < 2; j++) {
            v -= (h | v) ^ h & 164;
        }
        int sum = v + h;
        int mix = (wide + v) * 605 ^ sum;
        int total = h + sum;
        int rest = v - (mix - v);
        long x = Math.abs((long) a) + (rest & 0xFF) + 1L;
        long y = Math.abs((long) b) + (mix & 0xFF) + 1L;
        while (y != 0) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        long res = x;
        // res XOR (rest XOR (rotateLeft(mix, 7) + total)). The int part is sign-extended to long
        // before the XOR.
        return res ^ (rest ^ Integer.rotateLeft(mix, 7) + total);
    }

    /**
     * Counts the first 32 entries under trimmed text plus a hex suffix from 0 to 1f. The string's
     * hashCode (0 for null) is stirred into u and h over four rounds, and all state carries across
     * elements. The suffix therefore reflects the current string and every string before it.
     */
    public Map<String, Integer> countSuffixedStrings(String[] arr) {
        int k = mixKey;
        int u = 867948463;
        int h = Integer.bitCount(k) ^ 0x33bbd7af;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String s = arr[i];
            int code = (s == null) ? 0 : s.hashCode();
            int[] steps = {k ^ u, Integer.rotateLeft(h, u & 31), Integer.lowestOneBit(u) ^ u};
            for (int j = 0; j < 3; j++) {
                u = steps[j] ^ h;
            }
            int m = k & 881 ^ (k | k);
            k = m ^ mixKey * h + m * u ^ h - h + (u + h);
            for (int j = 0; j < 4; j++) {
                u ^= (h + code) * 695;
                h ^= Integer.rotateRight(u, k & 31);
            }
            String base = (s == null) ? "" : s.trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(u, 10) - h ^ k) & 31);
            Integer prev = counts.get(key);
            counts.put(key, (prev == null) ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Walks the first 32 elements from last to first; for a 40-element array that is arr[31] down
     * to arr[0]. Each element's state feeds the ones processed after it. Buckets 0..3 live in a
     * TreeMap, so the map iterates in ascending bucket number whatever the fill order. Each bucket
     * lists v ^ h in processing order, which is reversed relative to arr.
     */
    public Map<Integer, List<Integer>> bucketReversedByMod4(int[] arr) {
        int k = mixKey;
        int u = 867947989;
        int h = Integer.reverseBytes(k) ^ 0x33bbd5d5;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            // The index (limit - 1) - i runs from limit - 1 down to 0, so every processed element
            // is read exactly once.
            int v = arr[(limit - 1) - i];
            int shift = h & 31;
            int x = u - Integer.rotateLeft(k, shift);
            for (int j = 0; j < 4; j++) {
                k -= h + x - (x >>> (x & 31));
            }
            int y = (Integer.highestOneBit(v) ^ h) - (mixKey ^ k);
            int z = y + (y ^ h ^ ((h | v) ^ h & 976));
            // This compares with wraparound, so it is not equivalent to z >= 0 when h - z
            // overflows.
            if (h - z <= h) {
                z += (h + h) * 437 - ((k | h) ^ k & 77);
                h -= k >>> (z & 31);
            } else {
                h += Integer.rotateLeft(z, shift);
            }
            u = z - (k + h) * 803 - (h << (v & 31));
            int mod = ((Integer.rotateLeft(u, 15) - h ^ k) & Integer.MAX_VALUE) % 4;
            List<Integer> bucket = buckets.get(mod);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(mod, bucket);
            }
            bucket.add(v ^ h);
        }
        return buckets;
    }

    /**
     * Multiplies each of the first 32 doubles by m / (|h| + 1). Here m = (mix & 127) + 1 lies in
     * 1..128, and h is the state after that element. The state is driven by the low 32 bits of
     * each value's IEEE bit pattern.
     */
    public double[] scaleDoubles(double[] arr) {
        int k = mixKey;
        int u = 867948459;
        int h = Integer.bitCount(k) ^ 0x33bbd7ab;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits. Values that differ
            // only in sign, exponent or high mantissa bits feed the same v; for example 1.0 and
            // 2.0 both give v = 0.
            int v = (int) Double.doubleToLongBits(arr[i]);
            int x = h - u;
            int y = h + (Integer.reverse(mixKey) ^ x);
            if ((x + y) * 889 > v) {
                int z = y + (x & 143 ^ (x | k) ^ y - k);
                u = Integer.rotateRight(z, v & 31) + (z ^ v);
            } else {
                u = x - y * k;
            }
            h = k + u - (mixKey + u - (v ^ k));
            // h is cast to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0 and the
            // divisor is at least 1.0. NaN stays NaN, zeros keep their sign and infinities stay
            // infinite, since the factor is positive. The product is formed before the division,
            // so a value near Double.MAX_VALUE can overflow to Infinity even when the overall
            // factor is below 1.
            out[i] = arr[i] * (((Integer.rotateLeft(u, 7) + h ^ k) & 127) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Folds a and b into one int. ops is filled once from the starting v and t, and the loop
     * subtracts each entry plus w from v in turn. The return rotates w by 24 and combines it with
     * x, which is v + t.
     */
    public int mixPair(int a, int b) {
        int v = b ^ a ^ mixKey;
        int t = Integer.bitCount(v) ^ 0x33bbd77f;
        int w = 0x33bbd77f ^ (Integer.reverse(t) ^ v) + t * a;
        int[] ops = {t ^ t, (v + mixKey) * 559, (t | a) ^ t & 944, (mixKey + t) * 455};
        for (int i = 0; i < 4; i++) {
            v -= ops[i] + w;
        }
        int x = v + t;
        return Integer.rotateLeft(w, 24) + (t + (w - a + (x >>> (t & 31)))) ^ x;
    }

    /**
     * Splits the first 64 characters, read last to first, into segments. Each character is
     * appended to the current segment, and the segment closes after a character whenever the low
     * bit of the mix is 0. No segment is empty and the leftover is added at the end, so the
     * segments joined give the first 64 characters reversed. For "abc" the order is c, b, a, and a
     * cut after b yields ["cb", "a"]. Null or empty text yields an empty list.
     */
    public List<String> splitByParity(String text) {
        int k = mixKey;
        int u = 867947757;
        int h = Integer.reverseBytes(k) ^ 0x33bbd4ed;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);
            int x = h ^ k ^ (Integer.highestOneBit(u) ^ u);
            for (int j = 4; j > 0; j--) {
                x ^= Integer.rotateLeft(x, u & 31);
                k = (k | u) ^ u & 379;
            }
            int y = u + ((Integer.bitCount(x) ^ k) + (u - u));
            h = x - (y + k);
            // The character enters the state here through the rotation distance c & 31. Characters
            // that share their low five bits differ in this step only by that rotation.
            u = y + (mixKey + k ^ Integer.rotateLeft(k, c & 31));
            k += h * k + (u - k);
            cur.append(c);
            if (((Integer.rotateLeft(u, 15) - h ^ k) & 1) == 0) {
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
     * Mixes one int with mixKey. The rotate test decides whether a is also folded into t. Two
     * rounds then adjust w, and the result combines a, x, t and u.
     */
    public int mixValue(int a) {
        int v = mixKey ^ a;
        int t = Integer.bitCount(v) ^ 0x33bbd576;
        int u = (v + t) * 99 ^ v * mixKey ^ 0x33bbd576;
        // Rotating by mixKey & 31 leaves u unchanged when the distance is 0. It also leaves 0 or
        // -1 unchanged at any distance. In those cases t keeps its bitCount-based value.
        if (Integer.rotateRight(u, mixKey & 31) != u) {
            t = (t + a) * 115;
        }
        int w = Integer.rotateLeft(t, u & 31) ^ mixKey * t;
        for (int j = 0; j < 2; j++) {
            if ((u ^ j) > w) {
                w -= Integer.rotateRight(t, mixKey & 31);
            } else {
                w += Integer.rotateRight(w, mixKey & 31);
            }
        }
        int x = (Integer.bitCount(a) ^ u) - (mixKey ^ t);
        // & binds before ^, so the first term is (a | x) ^ (x & 162). The rest XORs in x * t, t
        // and rotateLeft(u, 24) ^ x.
        return (a | x) ^ x & 162 ^ x * t ^ t ^ (Integer.rotateLeft(u, 24) ^ x);
    }

    /**
     * Mixes one int with mixKey. Three rounds either rotate t or stir u, a squaring loop grows w,
     * and the result XORs the rotated u with y and w.
     */
    public int mixSingle(int a) {
        int v = mixKey ^ a;
        int u = 867948053;
        int t = Integer.reverse(v) ^ 0x33bbd615;
        for (int j = 3; j > 0; j--) {
            // u + v == u holds exactly when v is 0 under 32-bit wraparound, which means a equals
            // mixKey. In that case t is rotated three times; otherwise u is stirred three times.
            if (u + v == u) {
                t ^= Integer.rotateRight(t, v & 31);
            } else {
                u ^= (mixKey + v) * 23;
            }
        }
        int w = (Integer.reverse(a) ^ v) + (t & 769 ^ (t | u));
        Integer.rotateRight(v, mixKey & 31);
        Integer.rotateLeft(v, mixKey & 31);
        for (int j = 0; j < 4; j++) {
            // w * w wraps in 32 bits, and each of the four rounds uses the previous w, so the
            // rounds cannot be reordered.
            w = w - u + w * w;
        }
        int x = (v ^ mixKey) + (u >>> (mixKey & 31));
        int y = x + (x - a - Integer.rotateRight(u, x & 31));
        return Integer.rotateLeft(u, 13) ^ y ^ w;
    }

    /**
     * Folds the first 32 longs into a 64-bit hash. Each long is reduced to an int by XORing its
     * two halves; for example 0x0000000100000002L gives 1 ^ 2 = 3. That int is then mixed into k,
     * u and h, which carry across elements. Longs whose halves XOR to the same int affect the
     * state identically.
     */
    public long hashLongs(long[] arr) {
        int k = mixKey;
        int u = 867947998;
        int h = Integer.bitCount(k) ^ 0x33bbd5de;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < limit; i++) {
            long l = arr[i];
            int v = (int) (l ^ (l >>> 32));
            int w = (u ^ (h + u) * 429 ^ Integer.reverseBytes(mixKey)) - (k >> (v & 31));
            // In signed 32-bit arithmetic with wraparound this is not simply v > 0; it can flip
            // when k - v overflows.
            if (k - v < k) {
                h ^= w;
                u = k * h;
            } else {
                u = w - (Integer.reverse(v) ^ h);
            }
            k = u - v;
            h += mixKey ^ k ^ Integer.rotateRight(h, u & 31);
        }
        // With a null or empty array the loop does not run, and the result comes from the starting
        // state and mixKey alone.
        long res = u & 0xFFFFFFFFL;
        res ^= ((long) (Integer.rotateLeft(u, 17) + h ^ k) << 32);
        return res;
    }

    /**
     * Mixes two ints over two loops. The first loop runs j from 3 down to 0, four rounds that
     * update v and u together. In the second loop, u -= u + j sets u to -j each round, so u is -2
     * at the return whatever came before.
     */
    public int mixRound(int a, int b) {
        int v = b ^ a ^ mixKey;
        int t = (Integer.reverse(v) ^ 0x33bbd5c5) - Integer.rotateLeft(v, 5);
        int u = 867947973 - (Integer.lowestOneBit(a) ^ 0x33bbd5c5);
        for (int j = 3; j >= 0; j--) {
            v += u + mixKey ^ (v + u) * 741;
            u += Integer.rotateRight(t, mixKey & 31) ^ t + j;
        }
        for (int j = 0; j < 3; j++) {
            v += Integer.lowestOneBit(mixKey) ^ t;
            u -= u + j;
        }
        // + binds before ^ and before >>>. The expression is therefore rotateLeft(u + ((u + a) ^
        // (t >>> (a & 31))), 10) XOR (v + (v * v - ((a | v) ^ (v & 907)))) XOR t.
        return Integer.rotateLeft(u + (u + a ^ t >>> (a & 31)), 10) ^ v + (v * v - ((a | v) ^ v & 907)) ^ t;
    }

    /**
     * Sorts the first 32 elements into buckets 0..11 in first-use order, storing v ^ h rather than
     * v. As in bucketByMod10, the bucket index never reads v. The pattern of buckets therefore
     * depends only on mixKey and position.
     */
    public Map<Integer, List<Integer>> bucketByMod12(int[] arr) {
        int k = mixKey;
        int u = 867948093;
        int h = Integer.bitCount(k) ^ 0x33bbd63d;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            k ^= (h ^ k) + Integer.rotateRight(h, mixKey & 31);
            int t = u + (((h | u) ^ h & 524) + (k - mixKey));
            for (int j = 0; j < 3; j++) {
                if ((h ^ mixKey) == t) {
                    int shift = h & 31;
                    k ^= (h >>> shift) - (k >> shift);
                } else {
                    h ^= Integer.reverse(mixKey) ^ k;
                }
            }
            u = t - ((Integer.bitCount(k) ^ t) - (h - k));
            // Clearing the sign bit before % 12 keeps the index in 0..11.
            int mod = ((Integer.rotateLeft(u, 27) + h ^ k) & Integer.MAX_VALUE) % 12;
            List<Integer> bucket = buckets.get(mod);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(mod, bucket);
            }
            bucket.add(v ^ h);
        }
        return buckets;
    }

    /**
     * Scales each of the first 32 doubles by m / (|h| + 1), with m in 1..128. h and u are updated
     * from the low 32 bits of each value's bit pattern and carry across elements. Only h and u
     * form the state here; mixKey enters through h's starting value.
     */
    public double[] scaleDoublesMixed(double[] arr) {
        int u = 867947662;
        int h = Integer.bitCount(mixKey) ^ 0x33bbd48e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(arr[i]);
            h += (u + h) * 147;
            int shift = u & 31;
            // The left shift by u & 31 discards the high bits of h. A distance of 0 keeps h as it
            // is.
            int x = h << shift;
            int y = x ^ x + x - (u + v) * 503;
            for (int j = 2; j > 0; j--) {
                if (Integer.rotateLeft(u, shift) < y) {
                    y += (Integer.reverseBytes(h) ^ h) + Integer.rotateRight(y, v & 31);
                } else {
                    y = h - y;
                }
            }
            int[] steps = {Integer.rotateLeft(u, shift), Integer.bitCount(h) ^ h};
            for (int j = 0; j < 2; j++) {
                u ^= steps[j] + h ^ h >> (h & 31);
            }
            u -= v * u ^ ((h | u) ^ h & 874);
            // + binds before ^, so m is ((y ^ (rotateLeft(u, 7) + h)) & 127) + 1, a value in
            // 1..128.
            out[i] = arr[i] * (((y ^ Integer.rotateLeft(u, 7) + h) & 127) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Counts the first 32 entries under trimmed text plus a hex suffix from 0 to 1f. The string's
     * hashCode enters h in the three-round loop, and u is rebuilt from k and y, so state carries
     * to later elements. null and "" give the same code and base.
     */
    public Map<String, Integer> countSaltedStrings(String[] arr) {
        int k = mixKey;
        int u = 867947994;
        int h = Integer.reverseBytes(k) ^ 0x33bbd5da;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String s = arr[i];
            int code = (s == null) ? 0 : s.hashCode();
            int x = h - (mixKey + u + k * k);
            int y = (x + x) * 53 - (u - k);
            h = x - (y - x + x * k);
            for (int j = 0; j < 4; j++) {
                if ((Integer.reverse(y) ^ y) >= y) {
                    y ^= Integer.reverseBytes(h);
                } else {
                    int shift = y & 31;
                    h += (y >> shift) + Integer.rotateLeft(h, shift);
                }
            }
            for (int j = 3; j > 0; j--) {
                h -= (k | code) ^ k & 561;
                k += (Integer.reverse(k) ^ y) - Integer.rotateRight(k, j & 31);
            }
            k -= ((y | y) ^ y & 396) + (y + h);
            u = (k + k) * 319 + y;
            String base = (s == null) ? "" : s.trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(u, 25) - h ^ k) & 31);
            Integer prev = counts.get(key);
            counts.put(key, (prev == null) ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Scales each of the first 32 doubles by m / (|h| + 1), with m = (mix & 127) + 1 in 1..128. u
     * and h are updated from the low 32 bits of each value's bit pattern and carry across
     * elements. The divisor is at least 1.0 because h is widened to double before abs.
     */
    public double[] scaleDoublesWithBits(double[] arr) {
        int u = 867947556;
        int h = Integer.reverse(mixKey) ^ 0x33bbd424;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(arr[i]);
            int p = u * h;
            for (int j = 4; j > 0; j--) {
                if (((u | h) ^ u & 451) != u) {
                    h -= Integer.reverse(h) ^ h;
                } else {
                    h += (p ^ u) - (p ^ p);
                }
            }
            switch (u + u & 3) {
            case 0:
                u += u + v;
                break;
            case 1:
                u += p * h;
                break;
            case 2:
                h = Integer.rotateRight(h, u & 31) - Integer.rotateRight(p, h & 31);
                break;
            default:
                p = h << (v & 31);
            }
            int x = p - (Integer.rotateLeft(h, v & 31) ^ p << (u & 31));
            int y = Integer.bitCount(u) ^ x ^ x;
            u += (mixKey | y) ^ y & 85;
            h = Integer.rotateRight(y, y & 31);
            out[i] = arr[i] * (((y ^ Integer.rotateLeft(u, 30) ^ h) & 127) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read in forward order, into segments. A segment closes after
     * a character when bits 1 and 2 of the mix are both zero (6 is binary 110), and bit 0 is
     * ignored. The remainder is appended at the end, so the segments joined give back the first 64
     * characters. Null or empty text yields an empty list.
     */
    public List<String> splitByHash(String text) {
        int k = mixKey;
        int u = 867947624;
        int h = Integer.reverse(k) ^ 0x33bbd468;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int x = k + u;
            int y = h + x * 97;
            // - binds before &, so the case is (y - k) & 3, always 0..3.
            switch (y - k & 3) {
            case 0:
                u ^= x * 591;
                break;
            case 1:
                u ^= u - k + (u - c);
                break;
            case 2:
                k -= (k + y) * 921;
                break;
            case 3:
                k = (k ^ k) + (y - mixKey);
                break;
            default:
                y = (y + k) * 459 ^ (Integer.reverseBytes(c) ^ k);
            }
            u = (Integer.reverseBytes(u) ^ k) + (Integer.lowestOneBit(k) ^ k);
            for (int j = 0; j < 4; j++) {
                u = y - y;
                y -= y >>> (u & 31) ^ Integer.rotateRight(u, y & 31);
            }
            h = y ^ (Integer.reverse(mixKey) ^ u);
            cur.append(c);
            if ((6 & (Integer.rotateLeft(u, 6) ^ k ^ h)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Walks the first 32 elements from last to first, with the element feeding state through k = u
     * * v. It buckets v ^ h into keys 0..13. The TreeMap iterates in ascending bucket number, and
     * each bucket lists values in processing order, reversed relative to arr.
     */
    public Map<Integer, List<Integer>> bucketReversedByMod14(int[] arr) {
        int k = mixKey;
        int u = 867947748;
        int h = Integer.bitCount(k) ^ 0x33bbd4e4;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int v = arr[(limit - 1) - i];
            h ^= u - k - (k + h) * 471;
            k = u * v ^ h - h;
            u += (mixKey | u) ^ u & 210;
            for (int j = 4; j > 0; j--) {
                h += (u ^ v) + (h ^ k);
                k += h * h;
            }
            for (int j = 0; j < 3; j++) {
                if (k + u != j) {
                    h -= (mixKey + u) * 441 ^ (Integer.bitCount(k) ^ u);
                } else {
                    k ^= (h ^ k) + Integer.rotateLeft(u, j & 31);
                }
            }
            // Clearing the sign bit before % 14 keeps the index in 0..13.
            int mod = ((Integer.rotateLeft(u, 9) - h ^ k) & Integer.MAX_VALUE) % 14;
            List<Integer> bucket = buckets.get(mod);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(mod, bucket);
            }
            bucket.add(v ^ h);
        }
        return buckets;
    }

    /**
     * Mixes one int. v and t come from a and mixKey, and x folds a in again. Four rounds then
     * update u and w together, each using both previous values, and the return combines w with z
     * and y.
     */
    public int mixWithKey(int a) {
        int v = mixKey ^ a;
        int u = 867948330;
        int t = Integer.reverseBytes(v) ^ 0x33bbd72a;
        int w = v + t * t;
        Integer.lowestOneBit(a);
        for (int j = 0; j < 4; j++) {
        }
        int x = t + (867948330 * t + (a + t) * 995);
        for (int j = 0; j < 4; j++) {
            u ^= x * u;
            w = w + x ^ (x ^ u);
        }
        int y = mixKey + w ^ x;
        int z = ((w | w) ^ w & 419) + (Integer.lowestOneBit(u) ^ y);
        return w ^ Integer.rotateLeft(z ^ (Integer.reverse(z) ^ w), 18) + y;
    }

    /**
     * Hashes the first 64 characters of text, last to first, seeded by key ^ mixKey. Each
     * character enters through x = (c + k) * 647, which sets the next k. Strings that share their
     * first 64 characters hash equal. Null and "" both skip the loop and give the same result for
     * a given key.
     */
    public int hashStringWith(String text, int key) {
        int k = key ^ mixKey;
        int u = 867948127;
        int h = Integer.bitCount(k) ^ 0x33bbd65f;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);
            int w;
            // When mixKey & 31 is 0 the shift is a no-op, so the else branch runs for every
            // character. A zero h also takes the else branch.
            if (h << (mixKey & 31) != h) {
                w = u + Integer.rotateRight(u, mixKey & 31);
                h ^= h + h;
            } else {
                w = u - h * k;
            }
            u = w ^ w + w;
            h -= k;
            int x = (c + k) * 647;
            k = (Integer.lowestOneBit(k) ^ u) + x;
        }
        return Integer.rotateLeft(u, 28) - h ^ k;
    }

    /**
     * Hashes up to 16 rows by 16 columns, reading each row right to left within its first 16
     * entries; a 20-entry row is read from row[15] down to row[0]. Null rows are skipped. The low
     * 32 bits of the result are u zero-extended and the high 32 come from another mix. A null or
     * empty matrix leaves u at its starting value.
     */
    public long hashMatrix(int[][] arr) {
        int k = mixKey;
        int u = 867947770;
        int h = Integer.reverse(k) ^ 0x33bbd4fa;
        int rows = (arr == null) ? 0 : Math.min(arr.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = arr[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = arr[i][(cols - 1) - j];
                int x = h - Integer.rotateRight(h, v & 31);
                h = (Integer.bitCount(x) ^ x) - Integer.rotateLeft(x, mixKey & 31);
                for (int r = 4; r > 0; r--) {
                    h -= ((mixKey | h) ^ h & 203) - (h - k);
                }
                u = ((h | v) ^ h & 536) + (Integer.lowestOneBit(h) ^ h) ^ (Integer.bitCount(v) ^ h);
                for (int r = 0; r < 2; r++) {
                    h = k + k;
                    k ^= (k + mixKey) * 125 + (h >>> (mixKey & 31));
                }
            }
        }
        long res = u & 0xFFFFFFFFL;
        res ^= ((long) (Integer.rotateLeft(u, 13) ^ k ^ h) << 32);
        return res;
    }

    /**
     * Like sortInts, this produces derived values and not the inputs. Each element enters only
     * through u -= v ^ u at the end of its step, alongside state carried from earlier elements.
     * The same stable insertion sort then orders them by asc.
     */
    public int[] sortHashedInts(int[] arr, boolean asc) {
        int k = mixKey;
        int u = 867947882;
        int h = Integer.reverse(k) ^ 0x33bbd56a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int[] steps = {(h | v) ^ h & 587, h ^ h, (u + h) * 7, Integer.bitCount(u) ^ u};
            for (int j = 0; j < 4; j++) {
                u -= (Integer.lowestOneBit(steps[j]) ^ h) + (k + u) * 221;
            }
            int x = h - (h + h);
            k += x + mixKey;
            h = x + ((Integer.reverseBytes(mixKey) ^ k) + (Integer.bitCount(k) ^ x));
            for (int j = 0; j < 3; j++) {
                u = Integer.rotateRight(h, u & 31);
                h ^= u << (u & 31);
            }
            u -= v ^ u;
            // + binds before ^, so the value is (rotateLeft(u, 15) + h) ^ k.
            out[i] = Integer.rotateLeft(u, 15) + h ^ k;
        }
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j = i - 1;
            while (j >= 0 && (asc ? out[j] > v : out[j] < v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Counts the first 32 entries under trimmed text plus a hex suffix from 0 to 1f. The string's
     * hashCode reaches k directly, and in one switch branch reaches it again, and state carries
     * across elements. The switch on (u * h) & 3 chooses which of u, h or k takes the extra step.
     */
    public Map<String, Integer> countTaggedStrings(String[] arr) {
        int k = mixKey;
        int u = 867948453;
        int h = Integer.bitCount(k) ^ 0x33bbd7a5;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String s = arr[i];
            int code = (s == null) ? 0 : s.hashCode();
            Integer.reverse(u);
            for (int j = 0; j < 2; j++) {
                u -= h ^ k ^ (mixKey ^ h);
            }
            h -= Integer.rotateLeft(h, h & 31);
            u -= u + u;
            k -= (Integer.bitCount(mixKey) ^ k) + (k ^ code);
            switch (u * h & 3) {
            case 0:
                u = h - u;
                break;
            case 1:
                u -= mixKey;
                break;
            case 2:
                h -= (u + u) * 807;
                break;
            default:
                k += (Integer.reverseBytes(h) ^ h) - (code + u) * 775;
            }
            String base = (s == null) ? "" : s.trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(u, 20) - h ^ k) & 31);
            Integer prev = counts.get(key);
            counts.put(key, (prev == null) ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters, read last to first, and returns the segments as an array. A
     * segment closes after a character when bit 1 of the mix is 0 (mask 2). Any remainder is
     * added, so the joined segments are the first 64 characters reversed, and null or empty text
     * gives a zero-length array.
     */
    public String[] splitToArray(String text) {
        int k = mixKey;
        int u = 867948436;
        int h = Integer.bitCount(k) ^ 0x33bbd794;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);
            int x = u - Integer.rotateRight(k, mixKey & 31);
            int y;
            if ((Integer.lowestOneBit(c) ^ h) > x) {
                x -= (x + c) * 995 - (x >> (mixKey & 31));
                y = h * h + (h + k) * 813;
            } else {
                y = h - h * c;
            }
            switch (Integer.rotateLeft(k, y & 31) & 3) {
            case 0:
                x ^= Integer.lowestOneBit(mixKey) ^ y;
                break;
            case 1:
                x -= (k << (x & 31)) - (y - c);
                break;
            case 2:
                x += Integer.rotateLeft(k, mixKey & 31) + (x << (c & 31));
                break;
            default:
                y ^= (x | c) ^ x & 663;
            }
            u = x ^ (k ^ y) + (y & 158 ^ (y | x));
            h = (u ^ mixKey) - (k << (mixKey & 31));
            cur.append(c);
            if (((Integer.rotateLeft(u, 1) + h ^ k) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        // Passing an array of exactly out.size() lets toArray fill and return that same array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps each of the first 32 ints to a derived int at the same position without sorting. out[i]
     * depends on elements 0 through i through the carried state k, u and h, so changing one
     * element can alter every later output.
     */
    public int[] mixInts(int[] arr) {
        int k = mixKey;
        int u = 867948160;
        int h = Integer.reverse(k) ^ 0x33bbd680;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            h -= (k + u) * 19 - ((k | h) ^ k & 65);
            int x = u - Integer.rotateRight(k, u & 31);
            u = (x | h) ^ x & 503 ^ x;
            int y = h + mixKey;
            k = y + (Integer.rotateRight(y, mixKey & 31) + Integer.rotateRight(u, u & 31));
            // The shift is arithmetic, so for mixKey & 31 of 0 this compares u itself with h.
            if (u >> (mixKey & 31) != h) {
                int z = (h + v) * 253;
                h = z ^ (u ^ z);
            } else {
                u -= (Integer.highestOneBit(k) ^ k) - (h ^ v);
            }
            for (int j = 3; j > 0; j--) {
                if (Integer.rotateLeft(h, mixKey & 31) > h) {
                    k += k + h - (u ^ v);
                } else {
                    h ^= h + k;
                }
            }
            out[i] = Integer.rotateLeft(u, 20) + h ^ k;
        }
        return out;
    }

    /**
     * Derives one int per element from carried state, then stable insertion-sorts by asc. The
     * element enters at u = x ^ ((v ^ k) + (x - k)), because + binds before ^. x starts from the
     * previous u, so earlier elements still shape later values.
     */
    public int[] sortScrambledInts(int[] arr, boolean asc) {
        int k = mixKey;
        int u = 867948253;
        int h = Integer.reverse(k) ^ 0x33bbd6dd;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int x = u ^ h + u;
            int y = Integer.bitCount(mixKey) ^ k;
            h = h ^ k * k ^ Integer.bitCount(mixKey) ^ y;
            for (int j = 4; j > 0; j--) {
                if ((k + h) * 197 == k) {
                    k += mixKey ^ x;
                } else {
                    k = Integer.rotateRight(h, x & 31);
                }
            }
            for (int j = 0; j < 4; j++) {
                int z = x + ((h + mixKey) * 493 - mixKey * h);
                x = z - z * j;
            }
            u = x ^ (v ^ k) + (x - k);
            out[i] = Integer.rotateLeft(u, 16) + h ^ k;
        }
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j = i - 1;
            while (j >= 0 && (asc ? out[j] > v : out[j] < v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Produces running sums like cumulativeLongs. Each element first becomes v = h + (arr[i] + k)
     * * 863, which wraps on overflow. out[i] is the wrapped long sum of contributions 0 through i.
     */
    public long[] cumulativeMixedLongs(int[] arr) {
        int k = mixKey;
        int u = 867948122;
        int h = Integer.bitCount(k) ^ 0x33bbd65a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = h + (arr[i] + k) * 863;
            int w;
            if ((Integer.reverseBytes(k) ^ u) > v) {
                u = (k << (mixKey & 31)) - (v << (k & 31));
                w = k ^ (mixKey + u ^ (u ^ u));
            } else {
                w = u << (mixKey & 31);
            }
            for (int j = 3; j > 0; j--) {
                w ^= w + w;
                u = u >>> (v & 31) ^ u * u;
            }
            int x = v ^ (Integer.reverse(v) ^ u) - (v - v);
            h = x ^ w * x;
            k = Integer.rotateLeft(u, mixKey & 31);
            // The low 32 bits of each contribution are u zero-extended. The mask stops a negative
            // u from sign-extending into the high half.
            acc += ((long) (Integer.rotateLeft(u, 1) + h ^ k) << 32) ^ (u & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Copies the map into a new LinkedHashMap in the input's iteration order. Each key becomes
     * prefix + key + a lowercase hex suffix of one to eight digits; for example 255 gives "ff" and
     * -1 gives "ffffffff". Keys and values pass through String.valueOf, so null becomes "null". A
     * null map returns an empty map and a null prefix acts as "". If two renamed keys coincide,
     * put keeps the earlier position but stores the later value.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int k = mixKey;
        int u = 867948240;
        int h = Integer.bitCount(k) ^ 0x33bbd6d0;
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            u += k - h;
            Integer.rotateLeft(u, h & 31);
            Integer.lowestOneBit(k);
            for (int j = 0; j < 2; j++) {
                // The two doublings multiply k by 4 per entry with wraparound. After the 16th
                // entry all of k's starting bits have shifted out, and k stays 0 from then on.
                k += k;
            }
            h = (h & 881 ^ (h | mixKey)) + (u + mixKey) - (u - mixKey - (k - mixKey));
            // The suffix state never reads the entry's key or value. The suffixes therefore depend
            // only on mixKey and each entry's position in the iteration order.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(u, 2) + h ^ k), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Uses the same renaming rules as prefixKeys, with a different per-entry state update. The
     * suffix again never reads the entry, so it depends only on mixKey and position. Null map,
     * null prefix, null keys or values and colliding keys behave as in prefixKeys.
     */
    public Map<String, String> prefixKeysRotated(Map<String, String> map, String prefix) {
        int k = mixKey;
        int u = 867948050;
        int h = Integer.reverse(k) ^ 0x33bbd612;
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            h ^= Integer.rotateLeft(h, mixKey & 31) ^ ((k | k) ^ k & 138);
            int x = k ^ (u - u ^ mixKey * u);
            int y = u + ((h | u) ^ h & 60) ^ ((h | x) ^ h & 181) - (Integer.lowestOneBit(h) ^ x);
            int shift = h & 31;
            // For non-negative h this test always holds. For negative h, the unsigned shift gives
            // a non-negative value unless shift is 0, so the else branch runs.
            if (h >>> shift <= h) {
                Integer.reverseBytes(h);
                k = Integer.rotateLeft(h, shift) ^ h - h;
            } else {
                k = (x ^ Integer.reverseBytes(h)) - (h + y) * 921;
            }
            int rotated = Integer.rotateLeft(y, k & 31);
            u = Integer.rotateRight(y, y & 31) ^ rotated;
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(u, 1) + h ^ k), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Scales each of the first 32 doubles by m / (|h| + 1), with m in 1..128. h stays fixed for
     * the whole call, while k carries across elements and takes in the low 32 bits of each value's
     * bit pattern.
     */
    public double[] scaleDoublesShifted(double[] arr) {
        int k = mixKey;
        int h = 0x33bbd5ee ^ Integer.reverseBytes(k);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(arr[i]);
            int rounds = 3;
            int sum;
            // The do-while runs its body exactly three times (rounds 3 → 2 → 1 → 0). Because the
            // body runs before the test, the compiler sees sum as assigned before it is read
            // below.
            do {
                sum = h + k;
                k ^= k * h + ((sum | k) ^ sum & 900);
            } while (--rounds > 0);
            int x = k >> (v & 31) ^ sum;
            k = k + (((v | k) ^ k & 993) + (h >>> (x & 31))) + h * h;
            out[i] = arr[i] * (((Integer.rotateLeft(x, 16) - h ^ k) & 127) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows by 16 columns, reading each row left to right. Null rows are skipped.
     * The result packs u zero-extended into the low 32 bits and another mix into the high 32. With
     * no elements the loop does not run and u keeps its starting value.
     */
    public long hashMatrixRows(int[][] arr) {
        int k = mixKey;
        int u = 867948529;
        int h = Integer.reverse(k) ^ 0x33bbd7f1;
        int rows = (arr == null) ? 0 : Math.min(arr.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = arr[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = arr[i][j];
                Integer.bitCount(h);
                for (int r = 0; r < 2; r++) {
                }
                int x = (k | v) ^ k & 105;
                int y = h + ((mixKey | x) ^ x & 148 ^ ((h | v) ^ h & 860));
                k -= x ^ v;
                // This runs three rounds with r = 2, 1, 0. r scales y in the else branch, so the
                // branch outcomes depend on round order.
                for (int r = 2; r >= 0; r--) {
                    int step;
                    if (y >> (y & 31) >= x) {
                        k = x - k;
                        step = Integer.rotateLeft(y, v & 31);
                    } else {
                        step = y * r + (y - k);
                    }
                    k -= step;
                }
                h = y - (y - mixKey);
                u = (v + h) * 171;
            }
        }
        long res = u & 0xFFFFFFFFL;
        res ^= ((long) (Integer.rotateLeft(u, 16) - h ^ k) << 32);
        return res;
    }

    /**
     * Hashes the first 64 characters, last to first, seeded by k ^ mixKey. Each character sets u
     * through its highest set bit and its low five bits, which serve as a rotation distance. A
     * four-round loop then folds u into h and v. Null and "" give the same result for a given k.
     */
    public int hashStringChars(String s, int k) {
        int v = k ^ mixKey;
        int u = 867947847;
        int h = Integer.reverse(v) ^ 0x33bbd547;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt((n - 1) - i);
            u = (mixKey + v) * 991 + ((Integer.highestOneBit(c) ^ v) - Integer.rotateRight(h, c & 31));
            for (int j = 4; j > 0; j--) {
                h ^= (mixKey | v) ^ v & 770;
                v ^= Integer.rotateRight(h, h & 31) - (u ^ u);
            }
            h -= (u | v) ^ u & 988 ^ v * h;
            v = v ^ (u + h) * 773 ^ (u + u) * 303 - Integer.rotateRight(u, mixKey & 31);
        }
        return Integer.rotateLeft(u, 29) - h ^ v;
    }

    /**
     * Returns 11 bins. Each of the first 64 characters, read last to first, adds 1 to 4, that is
     * (h & 3) + 1, to one bin chosen from the mix. The bin total therefore lies between n and 4n;
     * "ab" gives a total from 2 to 8. Null or empty input gives all zeros.
     */
    public int[] histogramOfString(String s) {
        int k = mixKey;
        int u = 867947576;
        int h = Integer.bitCount(k) ^ 0x33bbd438;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] bins = new int[11];
        for (int i = 0; i < n; i++) {
            char c = str.charAt((n - 1) - i);
            int x = h + (h * k ^ u - mixKey);
            int y = u - (x >>> (mixKey & 31)) ^ (Integer.bitCount(k) ^ x ^ (x + c) * 147);
            h = x - (k + k + (x ^ k));
            int z = y - k ^ (k + h) * 935;
            u = z - (z ^ h);
            int[] opsSet = {u * mixKey, u * k, Integer.reverseBytes(mixKey) ^ u, (c | u) ^ u & 678};
            for (int j = 0; j < 4; j++) {
                k ^= opsSet[j] * u;
            }
            // Clearing the sign bit before % 11 keeps the index in 0..10, inside the array.
            int idx = ((Integer.rotateLeft(u, 13) ^ k ^ h) & Integer.MAX_VALUE) % 11;
            bins[idx] += ((h & 3) + 1);
        }
        return bins;
    }

    /**
     * Uses the same Euclid scheme as gcdHash. The operands are |p| + (v & 0xFF) + 1 and |q| + (t &
     * 0xFF) + 1, so both are at least 1 and the divisor starts nonzero. The long casts before abs
     * keep Integer.MIN_VALUE positive. The gcd is XORed with v ^ (rotateLeft(t, 4) + k),
     * sign-extended to long.
     */
    public long gcdHashMixed(int p, int q) {
        int v = p ^ q ^ mixKey;
        int h = 0x33bbd72a ^ Integer.reverseBytes(v);
        int t = (h + mixKey) * 63 ^ v + h;
        int k = h + (v >>> (t & 31) ^ v + v);
        switch ((t ^ p) & 3) {
        case 0:
            k -= (t ^ k) - ((t | k) ^ t & 636);
            break;
        case 1:
            k ^= mixKey + k - (v + k);
            break;
        default:
            v ^= v + t ^ ((k | k) ^ k & 934);
        }
        long x = Math.abs((long) p) + (v & 0xFF) + 1L;
        long y = Math.abs((long) q) + (t & 0xFF) + 1L;
        while (y != 0) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        long res = x;
        return res ^ (v ^ Integer.rotateLeft(t, 4) + k);
    }

    /**
     * Mixes one int. t is the reversed v XORed with a constant, w combines the rotated t with k,
     * and three rounds grow k. The return XORs t and w terms with a shifted and rotated x.
     */
    public int mixFinal(int a) {
        int v = mixKey ^ a;
        int k = 867948264;
        int t = Integer.reverse(v) ^ 0x33bbd6e8;
        if ((Integer.rotateLeft(867948264, 8) & 3) == 2) {
            k = 867948264 + (v << (a & 31));
        }
        int w = Integer.rotateLeft(t, mixKey & 31) - (k + k);
        for (int j = 0; j < 3; j++) {
            k += k ^ t ^ w - w;
        }
        int x = k ^ (t + t) * 581;
        return t ^ (x ^ x) - (x >>> (a & 31)) ^ (w ^ Integer.rotateLeft(Integer.bitCount(mixKey) ^ w ^ x, 5));
    }

    /**
     * Produces running sums. Each element updates h, u and k, which carry across elements, and
     * adds a 64-bit contribution: a second mix in the high half and u zero-extended in the low
     * half. out[i] is the wrapped long sum of contributions 0 through i.
     */
    public long[] cumulativeHashes(int[] arr) {
        int k = mixKey;
        int u = 867947654;
        int h = Integer.reverseBytes(k) ^ 0x33bbd486;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int x = k ^ u >> (k & 31);
            if ((h + x) * 391 < u) {
                h -= (x + u) * 765;
            } else {
                x -= Integer.rotateRight(u, mixKey & 31) ^ u + mixKey;
            }
            h = (h | x) ^ x & 780;
            u = u - (u + u) + ((mixKey + h) * 807 - (v + x) * 911);
            k = x - (h ^ u);
            for (int j = 2; j > 0; j--) {
                h -= h ^ k;
                u += Integer.rotateLeft(h, u & 31) + ((k | u) ^ k & 370);
            }
            acc += ((long) (Integer.rotateLeft(u, 25) - h ^ k) << 32) ^ (u & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Passes key through hashIntMix on a new HashMixer7 and mixes that result with mixKey. The
     * mixer is created on every call, so this class keeps no mixer between calls. Four rounds then
     * adjust x and w, and the return XORs x with rotateLeft(w, 20) + s.
     */
    public int mixWithScrambler(int key) {
        HashMixer7 scrambler = new HashMixer7();
        int mixed = scrambler.hashIntMix(key);
        int v = mixKey ^ mixed;
        int s = Integer.rotateLeft(v, (Integer.reverse(v) ^ 0x33bbd7c0) & 31);
        int r = v + (Integer.rotateLeft(867948480, v & 31) - (s ^ s));
        int w = 867948480 + Integer.rotateLeft(r, mixed & 31);
        int x = w - mixed - (r + s) ^ r;
        for (int j = 0; j < 4; j++) {
            if (x * x != j) {
                x -= Integer.reverse(w) ^ s;
            } else {
                w -= w ^ w ^ x * j;
            }
        }
        return x ^ Integer.rotateLeft(w, 20) + s;
    }

    /**
     * Mixes one int. Four derived terms, stored in ops, are folded into r, and the sign of w * r
     * <= w then picks one of two final adjustments. The result combines the rotated t, x and r.
     */
    public int mixFour(int key) {
        int[] ops = new int[4];
        int v = mixKey ^ key;
        int r = Integer.bitCount(v) ^ 0x33bbd4d8;
        int t = 0x33bbd4d8 ^ ((r | 0x33bbd4d8) ^ r & 0x200 ^ (Integer.bitCount(867947736) ^ 0x33bbd4d8));
        int w = v - (t + mixKey) * 13;
        ops[0] = Integer.rotateRight(w, mixKey & 31);
        ops[1] = t - mixKey;
        ops[2] = t ^ key;
        ops[3] = w * key;
        for (int j = 0; j < 4; j++) {
            int op = ops[j];
            r += op * t ^ (w + op) * 561;
        }
        if (w * r <= w) {
            r = mixKey + t - (Integer.bitCount(t) ^ w);
            w += Integer.reverse(t) ^ t ^ t - key;
        } else {
            t += Integer.reverseBytes(t) ^ w;
        }
        int x = w - ((key | w) ^ w & 91);
        return Integer.rotateLeft(t, 18) ^ x ^ r;
    }

    /**
     * Emits one character per input character for the first 64, in reversed order, so the output
     * length is min(length, 64). Null or empty input gives "". Each character is chosen from state
     * carried across characters, so earlier output positions influence later ones.
     */
    public String hashToChars(String s) {
        int k = mixKey;
        int u = 867947696;
        int h = Integer.reverseBytes(k) ^ 0x33bbd4b0;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt((n - 1) - i);
            int y = k ^ ((h | u) ^ u & 406 ^ (u ^ c));
            int x = (u >> (c & 31)) + (y + y) * 989;
            int z = u & 31;
            for (int j = 0; j < 4; j++) {
            }
            k = x + x - (mixKey ^ u);
            h = x >>> z ^ x;
            u += h + u - ((h | k) ^ h & 725);
            for (int j = 1; j > 0; j--) {
                u -= (Integer.highestOneBit(mixKey) ^ u) - (h - u);
                int w = k - mixKey;
                h = Integer.rotateRight(h, h & 31) ^ w;
            }
            // maps the mixed state onto printable characters from ' ' to '_'
            sb.append((char) (((Integer.rotateLeft(u, 3) + h ^ k) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes up to 16 rows by 16 columns, reading each row left to right and skipping null rows.
     * The branch on h - k > u is a signed comparison that can flip on wraparound. The result packs
     * u zero-extended into the low 32 bits and another mix into the high 32.
     */
    public long hashMatrixLong(int[][] matrix) {
        int k = mixKey;
        int u = 867947855;
        int h = Integer.bitCount(k) ^ 0x33bbd54f;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = matrix[i][j];
                if (h - k > u) {
                    h += (u + h) * 909 - (Integer.reverse(k) ^ k);
                    u -= Integer.lowestOneBit(u) ^ u ^ (mixKey + k) * 383;
                } else {
                    k -= u + u ^ Integer.rotateRight(u, h & 31);
                }
                int x = k + ((u << (h & 31)) + Integer.rotateLeft(k, val & 31));
                int y = h + (x - u - (val + h) * 383);
                h = y - ((y | y) ^ y & 684);
                u -= (x + h) * 721;
                k = u << (u & 31);
            }
        }
        long ans = u & 0xFFFFFFFFL;
        ans ^= ((long) (Integer.rotateLeft(u, 10) + h ^ k) << 32);
        return ans;
    }

    /**
     * Hashes the first 64 characters, last to first, seeded by seed ^ mixKey. A character reaches
     * the state only through highestOneBit(c), since x cancels in the update of h. Characters with
     * the same highest set bit, such as 'a' (0x61) and 'b' (0x62), both 0x40, therefore have
     * identical effects, and "ab" and "ba" hash equal.
     */
    public int hashStringWithSeed(String s, int seed) {
        int t = seed ^ mixKey;
        int u = 867947854;
        int h = Integer.reverseBytes(t) ^ 0x33bbd54e;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt((n - 1) - i);
            int x = h - (Integer.rotateLeft(t, mixKey & 31) - (h ^ t));
            u -= Integer.rotateRight(t, mixKey & 31);
            for (int j = 3; j > 0; j--) {
                if (x - mixKey != 12) {
                    u += (Integer.highestOneBit(x) ^ t) + (Integer.highestOneBit(mixKey) ^ x);
                } else {
                    x += Integer.highestOneBit(x) ^ u;
                }
            }
            int rotated = Integer.rotateRight(x, t & 31);
            h = x ^ (Integer.highestOneBit(c) ^ x ^ rotated);
        }
        return Integer.rotateLeft(u, 5) - h ^ t;
    }

    /**
     * Maps each of the first 32 ints to a derived int at the same position, with state k, u and h
     * carried across elements. k drops by mixKey at every element, so the k used at position i is
     * mixKey minus i + 1 multiples of mixKey, with wraparound.
     */
    public int[] mixArray(int[] arr) {
        int k = mixKey;
        int u = 867947573;
        int h = Integer.reverse(k) ^ 0x33bbd435;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            u = (k ^ u) + (u + u);
            k -= mixKey;
            if (Integer.rotateRight(u, mixKey & 31) == v) {
                u = ((k | k) ^ k & 518) - (k << (mixKey & 31)) ^ ((mixKey + k) * 681 ^ h * mixKey);
            } else {
                h ^= h - k ^ (v ^ h);
            }
            h += k >> (h & 31);
            for (int j = 3; j >= 0; j--) {
                u ^= Integer.rotateRight(h, u & 31);
                h -= Integer.rotateLeft(h, u & 31) ^ (h ^ j);
            }
            out[i] = Integer.rotateLeft(u, 21) - h ^ k;
        }
        return out;
    }

    /**
     * Mixes two ints. A switch on two bits of reverse(x) ^ t picks one of three updates; cases 2
     * and 3 share the default. The result XORs z, v and rotateLeft(x, 28).
     */
    public int mixTwoValues(int a, int b) {
        int v = b ^ a ^ mixKey;
        int t = Integer.reverse(v) ^ 0x33bbd61d;
        int x = 867948061 + (v + a - (t << (t & 31)));
        switch ((Integer.reverse(x) ^ t) & 3) {
        case 0:
            v = (t + a) * 641 - (v ^ Integer.lowestOneBit(a));
            break;
        case 1:
            x ^= x * x - (x - x);
            break;
        default:
            x -= t * x ^ x - v;
        }
        int y = x - a ^ (x + t) * 635 ^ t;
        int z = y - ((y | v) ^ y & 187);
        for (int j = 0; j < 2; j++) {
            x -= x >> (mixKey & 31);
        }
        return z ^ (v ^ Integer.rotateLeft(x, 28));
    }

    /**
     * Folds the first 32 longs into a 64-bit hash. Each long is reduced by XORing its halves, so,
     * as in hashLongs, longs with equal half-XORs act alike. The result packs u zero-extended into
     * the low 32 bits and a mix of u, k and h into the high 32. A null or empty array yields a
     * value built from the starting state alone.
     */
    public long hashLongArray(long[] arr) {
        int k = mixKey;
        int u = 867948141;
        int h = Integer.reverse(k) ^ 0x33bbd66d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long val = arr[i];
            int v = (int) (val ^ (val >>> 32));
            int shift = h & 31;
            k ^= Integer.rotateLeft(h, shift) ^ k * k;
            for (int j = 0; j < 2; j++) {
                if ((Integer.lowestOneBit(k) ^ h) >= 11) {
                    k -= k * h + (u >> shift);
                } else {
                    u = Integer.rotateLeft(u, j & 31);
                }
            }
            for (int j = 0; j < 1; j++) {
                if (h >> shift < k) {
                    u += h + v - (u ^ u);
                } else {
                    u -= (Integer.lowestOneBit(j) ^ h) + (h - h);
                }
            }
            int w = u ^ ((k | mixKey) ^ k & 135);
            h -= ((w | h) ^ w & 974) - (k + k);
            u = w ^ (Integer.reverseBytes(mixKey) ^ w);
        }
        long x = u & 0xFFFFFFFFL;
        x ^= ((long) (Integer.rotateLeft(u, 14) ^ k ^ h) << 32);
        return x;
    }
}
