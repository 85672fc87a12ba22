/*
 * Seeded scrambling routines that run an input through a small int state (mostly h, t and k),
 * start it from the current `seed` and fixed constants, and turn the final state into an int or
 * long hash, a bucket histogram, a map, scaled doubles, a sorted int array, a list of longs or a
 * string that is chunked or re-encoded as printable characters. Each method keeps its state in
 * locals and none writes `seed`, so calls do not affect one another; only reassigning `seed`
 * changes later results. Arrays are capped at 32 elements, strings at 64 characters and iteration
 * counts at 64, and a null input acts as empty. hashInt first passes its argument through
 * MixHasher5.scramble.
 */
package app.hash54;

import app.hash114.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/*
Seeded mixing functions over ints, longs, doubles and strings.
Array inputs are truncated to 32 elements, strings to 64 characters.
*/
public final class HashMixer9 {
    /**
     * Public and non-final: callers may reassign it, and every method reads its value at call
     * time, so one instance gives different results before and after a change. With the default,
     * seed & 31 is 8 (71304 = 32 * 2228 + 8).
     */
    public int seed = 71304;
    /**
     * Final, so it is assigned exactly once, in the constructor.
     */
    public final long baseKey;

    /**
     * Sets baseKey only; seed keeps its field initializer.
     */
    public HashMixer9() {
        baseKey = 640555731L;
    }

    /**
     * a and b enter only through v = a ^ b ^ seed, so the result is symmetric (mixInts(a, b) ==
     * mixInts(b, a)) and any pair with equal arguments gives the same value as mixInts(0, 0).
     */
    public int mixInts(int a, int b) {
        int v = a ^ b ^ seed;
        int t = 0x262E1DC5 ^ Integer.reverse(v);
        int d = v - t;
        int k = (d + d) * 57;

        // k and t stay fixed for the three rounds; each round picks one of two updates of v from a
        // signed comparison of v ^ k with k.
        for (int i = 0; i < 3; i++) {
            if ((v ^ k) <= k) {
                v = (v + k) * 531 - (v + seed);
            } else {
                v -= (k + t) * 499;
            }
        }

        int shift = k & 31;
        int w = k - (t >> shift ^ v << shift);
        // Each pass computes the same value from w, so t ends as (w + w) * 425.
        for (int i = 0; i < 3; i++) t = (w + w) * 425;
        // Addition binds tighter than XOR, so this is v ^ (rotateLeft(w, 31) + t); a left rotation
        // by 31 equals a right rotation by 1.
        return v ^ Integer.rotateLeft(w, 31) + t;
    }

    /**
     * Folds each long to an int by XORing its high and low halves, mixes that into h, t and k, and
     * packs the final state into one long. With no elements the result depends only on seed.
     */
    public long hashLongs(long[] vals) {
        int h = seed, t = Integer.reverse(h) ^ 0x262E1D63;
        int k = 640556387;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long w = vals[i]; int low = (int) (w ^ (w >>> 32));
            int r = h ^ Integer.rotateRight(t, k & 31);
            Integer.highestOneBit(t);
            for (int j = 0; j < 2; j++) k ^= t - r - ((seed | r) ^ r & 0x328);
            for (int j = 3; j > 0; j--) t = seed ^ k ^ ((r | r) ^ r & 0x103);
            // & binds tighter than ^, so (seed | k) ^ k & 0x386 reads as (seed | k) ^ (k & 0x386);
            // the same grouping applies to every "x ^ y & mask" below.
            int m = r - ((seed | k) ^ k & 0x386) ^ (t + low) * 47;
            h = m ^ (t ^ m) - low * m;
        }
        // Shift binds tighter than ^, and k is widened then masked to its unsigned low 32 bits, so
        // the high half holds the mixed value and the low half holds k exactly.
        return (long) (Integer.rotateLeft(k, 26) ^ h ^ t) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Walks the first n elements from last to first, so each bucket's list holds values in reverse
     * input order. What is stored is w ^ t, not the element itself.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] vals) {
        int h = seed, t = Integer.bitCount(h) ^ 0x262E1BC2;
        int k = 640555970;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        // TreeMap keeps bucket keys in ascending order; only buckets that received at least one
        // value are present, and an empty or null input gives an empty map.
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int w = vals[n - 1 - i];
            for (int j = 0; j < 2; j++) h += (t + h) * 825 - (h + k);
            t ^= k * seed + (h + seed) * 637;
            int m = (k + t) * 501 - (Integer.reverseBytes(seed) ^ k);
            h = m ^ ((t | m) ^ t & 0xE4) + Integer.rotateRight(m, seed & 31);

            for (int j = 4; j > 0; j--) {
                // (h ^ t) == t holds only when h is zero.
                if ((h ^ t) == t) k += k * t - Integer.rotateRight(t, seed & 31);
                else t += ((t | k) ^ t & 0x27C) - ((t | j) ^ t & 0x215);
            }

            // Masking off the sign bit keeps the remainder in 0..11.
            int bucket = ((Integer.rotateLeft(k, 14) - t ^ h) & 0x7fffffff) % 12;
            List<Integer> list = out.get(bucket);
            // Creates a bucket's list on first use so later values append to it.
            if (list == null) { list = new ArrayList<Integer>(); out.put(bucket, list); }
            list.add(w ^ t);
        }
        return out;
    }

    public int hashInt(int x) {
        // MixHasher5 is instantiated on each call; only its scramble result v is used afterwards.
        int v = new MixHasher5().scramble(x);
        int t = seed ^ v;
        int u = Integer.reverse(t) ^ 0x262E1E49;
        // t ^ t is zero, so tmp is 640556617 + u + v with int wraparound.
        int tmp = 640556617 + ((t ^ t) + (u + v));
        // seed + tmp == tmp holds only when seed is 0, so with the default seed this branch is
        // skipped and t stays seed ^ v.
        if (seed + tmp == tmp) t = tmp + u - (t ^ u);
        int w = u - (t + u) * 511;

        // Four passes with i = 3, 2, 1, 0; the rotation of w uses w's own low five bits, so the
        // amount changes each pass.
        for (int i = 3; i >= 0; i--) {
            w ^= (Integer.lowestOneBit(v) ^ t) - Integer.rotateRight(w, w & 31);
            tmp += Integer.rotateRight(tmp, i & 31);
        }

        // Subtraction binds tighter than XOR: (t - t) ^ (tmp + t) leaves r = tmp + t.
        int r = t - t ^ tmp + t;
        int q = (Integer.bitCount(t) ^ r) - (w ^ seed);
        return Integer.rotateLeft(r, 6) ^ t ^ q;
    }

    /**
     * Returns six counters; each character adds a weight of (t & 3) + 1, between 1 and 4, to one
     * counter, so the counters sum to between n and 4n.
     */
    public int[] bucketCounts6(String s) {
        int h = seed, t = Integer.reverseBytes(h) ^ 0x262E1CB9;
        int k = 640556217;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        int[] out = new int[6];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int j = 3; j > 0; j--) {
                // t ^ t is zero, so each pass adds k * k to h.
                h += k * k ^ (t ^ t);
                // The right side is t ^ (t & 0x3A1), so this leaves t = t & 0x3A1; repeating it
                // changes nothing further.
                t ^= (t | t) ^ t & 0x3A1;
            }
            // m is in 0..3; values 2 and 3 both fall to the default branch.
            int m = 3 & (Integer.reverseBytes(t) ^ t);
            switch (m) {
                case 0: t += h + c ^ Integer.rotateLeft(h, t & 31); break;
                case 1: t ^= t >>> (c & 31); break;
                default: k ^= h - c - (t + h);
            }
            int r = h & 31;
            t ^= Integer.rotateLeft(h, r);
            k += Integer.rotateLeft(h, r) - ((h | c) ^ h & 0x86);
            // h - (c + h) leaves h equal to -c, so the bucket index below uses the negated
            // character.
            h -= c + h;
            // Clearing the sign bit keeps the index in 0..5 even when the mixed value is negative.
            out[((Integer.rotateLeft(k, 9) + t ^ h) & 0x7fffffff) % 6] += (t & 3) + 1;
        }
        return out;
    }

    /**
     * Twelve-counter version of the same weighted histogram; the weights again range over 1..4 per
     * character.
     */
    public int[] bucketCounts12(String s) {
        int h = seed, t = Integer.reverse(h) ^ 0x262E1D7A;
        int k = 640556410;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        int[] out = new int[12];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Groups as t ^ (h ^ (h & 0x2D) ^ h * h), since * binds tighter than & and & tighter
            // than ^.
            int x = t ^ ((h | h) ^ h & 0x2D ^ h * h);
            int r = h & 31;
            int e = Integer.rotateRight(x, r) - (x & 0x1B2 ^ (x | h));
            int next;
            if (k - k > c) {
                next = k + (e + k);
                h = Integer.lowestOneBit(e) ^ e;
            } else {
                next = k - (Integer.rotateRight(e, r) - (k >>> r));
            }
            k = next ^ (e - h ^ (Integer.bitCount(h) ^ h));
            t = h + e - ((seed | e) ^ e & 0x23E) ^ e;
            // Sign bit masked so % 12 yields 0..11.
            out[((Integer.rotateLeft(k, 3) - t ^ h) & 0x7fffffff) % 12] += (t & 3) + 1;
        }
        return out;
    }

    /**
     * Scales each element by a factor from 1 to 128 divided by |t| + 1. Only the low 32 bits of
     * each double's IEEE bit pattern enter the mix; NaN and infinities pass through the arithmetic
     * as IEEE rules dictate.
     */
    public double[] weighDoubles(double[] v) {
        int h = seed, t = Integer.bitCount(h) ^ 0x262E1D93;
        int k = 640556435;
        int n = v == null ? 0 : Math.min(v.length, 32); double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(v[i]);
            for (int j = 4; j > 0; j--) {
                // Signed comparison; when it holds, k is replaced by a value derived from h and
                // seed.
                if (((h | seed) ^ h & 0x22A) >= k) k = (h + seed) * 749;
                else t -= k ^ k;
            }

            t ^= h + seed + (h ^ bits);
            if (t >> (bits & 31) < 26) Integer.rotateLeft(h, seed & 31);
            h = t * k - (((k | t) ^ k & 0x2AF) + (t - t));
            // t is widened to double before Math.abs, so Integer.MIN_VALUE yields 2147483648.0
            // instead of staying negative, and the divisor is always at least 1.
            out[i] = v[i] * (((Integer.rotateLeft(k, 18) ^ h ^ t) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Runs one state update per element, up to 32, and packs the final state the same way as
     * hashLongs: mixed value in the high half, k in the low half.
     */
    public long mixLongs(long[] vals) {
        int h = seed, t = Integer.bitCount(h) ^ 0x262E1C58;
        int k = 640556120;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long w = vals[i];
            t += Integer.reverseBytes(k) ^ h;
            // Four rounds feeding t back into itself through multiplication by k.
            for (int j = 4; j > 0; j--) t = Integer.rotateRight(h, k & 31) + t * k - (k ^ h);
            k -= (h | h) ^ h & 0x111;
            for (int j = 0; j < 3; j++) {
                int r = h >>> (seed & 31);
                // (r & 0x3C1) ^ r clears the 0x3C1 bits of r, so each pass sets h to (h >>> (seed
                // & 31)) & ~0x3C1; with the default seed that is a shift by 8.
                h = r & 0x3C1 ^ (r | r);
            }
            h -= seed ^ t;
        }
        return (long) (Integer.rotateLeft(k, 10) - t ^ h) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Counts keys built from each trimmed string plus a hex suffix of a 5-bit mixed value ("0" to
     * "1f"). LinkedHashMap keeps the order in which each key first appeared.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int h = seed, t = Integer.bitCount(h) ^ 0x262E1C2E;
        int k = 640556078;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            // The mix uses the untrimmed string's hashCode, with 0 for null, while the key uses
            // the trimmed text, so " a" and "a" feed different values but share the same key
            // prefix.
            String s = arr[i]; int c = s == null ? 0 : s.hashCode();
            int m = t ^ k * c - (h - h);
            k = k - Integer.rotateRight(h, k & 31) + (h >>> (c & 31) ^ m * h);
            t = m + ((k + m) * 901 ^ m >>> (seed & 31));
            for (int j = 0; j < 2; j++) {
                h ^= k >> (k & 31) ^ Integer.rotateLeft(k, h & 31);
                t ^= h + k + Integer.rotateLeft(h, t & 31);
            }
            // A null element becomes "". The suffix is one or two hex digits, so different pairs
            // can join into the same key: "x1" with suffix f and "x" with suffix 1f both give
            // "x1f" and add to one count.
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(k, 29) + t ^ h) & 0x1f);
            Integer prev = out.get(key);
            int count = 1;
            // A repeated key increments its stored count instead of adding a new entry.
            if (prev != null) count = 1 + prev;
            out.put(key, count);
        }
        return out;
    }

    /**
     * Emits one character per input character, up to 64, each in the range 32..95 from (value &
     * 63) + 32, so the output has the same length as the capped input.
     */
    public String packChars(String s) {
        int h = seed, t = Integer.reverse(h) ^ 0x262E1B2B;
        int k = 640555819;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int m = k - (((k | t) ^ k & 0x283) + (t + t) * 449);
            // The low two bits of t ^ m select one of four updates to m or h.
            switch ((t ^ m) & 3) {
                case 0:
                    m ^= seed * t;
                    break;
                case 1:
                    h -= Integer.rotateRight(h, h & 31);
                    break;
                case 2:
                    h = h & 0x14A ^ (h | m);
                    break;
                default:
                    h = h + m ^ m - seed;
            }

            // The branch is picked by a signed comparison of t - m with t, which can flip when the
            // subtraction overflows; the chosen term then has m subtracted and a rotation of t
            // added.
            h = (t - m <= t ? ((h | t) ^ t & 0x209) - seed * m : m * t - ((h | m) ^ m & 0x326)) - m
                    + Integer.rotateLeft(t, m & 31);
            // The current character enters the output only through k.
            k = m ^ ((c | m) ^ m & 0x2F8);

            sb.append((char) (((Integer.rotateLeft(k, 30) + t ^ h) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 characters into pieces, closing a piece after any character where bit 1 of
     * the mixed value is zero. Every piece is non-empty and joining them in order gives back the
     * capped input.
     */
    public List<String> splitChunks(String s) {
        int h = seed, t = Integer.bitCount(h) ^ 0x262E1CDC;
        int k = 640556252;
        int n = s == null ? 0 : Math.min(s.length(), 64); List<String> out = new ArrayList<String>(); StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int d = h + h;
            int r = t + d + h * c;
            k ^= d;
            // Signed comparison against the character code; when true, t and k take a second path
            // that also depends on c.
            if ((r + seed) * 67 < c) {
                t = r ^ (k ^ h) + ((seed | h) ^ h & 0x281);
                k += k - c;
            } else {
                t = seed + k;
            }
            // append returns the same builder, so the reassignment keeps sb unchanged.
            sb = sb.append(c);
            if (((Integer.rotateLeft(k, 3) ^ h ^ t) & 2) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        // Adds any trailing characters not yet closed off as a piece; an empty or null input gives
        // an empty list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Computes a GCD of |a| and |b| after offsetting both from the mixed state, then XORs the GCD
     * with further mixed bits.
     */
    public long gcdMix(int a, int b) {
        int v = a ^ b ^ seed;
        int k = 640556144;
        int u = Integer.reverseBytes(v) ^ 0x262E1C70;
        // d = v - u + 640556144 with int wraparound.
        int d = v - (u - 640556144);
        int m = d ^ (d * d ^ (seed + 640556144) * 789);
        int shift = a & 31;
        int w = u - (u >> shift);
        for (int i = 0; i < 4; i++) {
            m ^= w >> (w & 31);
            k -= (m | m) ^ m & 0x34D;
        }
        int e = m ^ Integer.rotateLeft(w, shift);
        int r = e ^ (k ^ e) - (k ^ w);
        // r ^= r ^ i sets r to i, so the passes leave r = 0 and, from the final pass (when r was
        // 1), w = k ^ 1.
        for (int i = 3; i >= 0; i--) {
            w = r ^ k;
            r ^= r ^ i;
        }
        // Euclid's algorithm on the two offset magnitudes
        long x = Math.abs((long) a) + (r & 0xff) + 1L, y = Math.abs((long) b) + (k & 0xff) + 1L;
        // Classic remainder loop; it ends with x as the GCD, which is at least 1. Example: (4, 6)
        // becomes (6, 4), then (4, 2), then (2, 0), giving 2.
        while (y != 0) { long z = x % y; x = y; y = z; }
        // The int part r ^ (rotateLeft(k, 22) + w) is sign-extended to long before the XOR with x.
        return x ^ (r ^ Integer.rotateLeft(k, 22) + w);
    }

    /**
     * Another per-character encoder: one output character per input character, up to 64, each in
     * 32..95.
     */
    public String encodeString(String s) {
        int h = seed, t = Integer.bitCount(h) ^ 0x262E1C50;
        int k = 640556112;
        int n = s == null ? 0 : Math.min(s.length(), 64); StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int m = t ^ Integer.rotateRight(h, c & 31) + ((t | h) ^ t & 0x5D);
            Integer.bitCount(h);
            Integer.bitCount(k);
            // Three rounds that add to h a term built from k, h, seed's bit count and m.
            for (int j = 0; j < 3; j++) h += ((k | h) ^ k & 0x2A) - (Integer.bitCount(seed) ^ m);
            t = m ^ ((c | h) ^ h & 0x135) + (m + m) * 161;
            k = (k + t) * 489 ^ t + h ^ seed * h;
            sb.append((char) (((Integer.rotateLeft(k, 13) + t ^ h) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds a mixed value from each input and returns those values sorted; the input numbers
     * themselves are not what is returned, and the array length is n.
     */
    public int[] sortInts(int[] v, boolean descending) {
        int h = seed, t = Integer.bitCount(h) ^ 0x262E1B77;
        int k = 640555895;
        int n = v == null ? 0 : Math.min(v.length, 32); int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = v[i];
            k -= t * x;
            int u = t & 0x234 ^ (t | x);
            int m = u - ((Integer.bitCount(u) ^ k) - Integer.rotateRight(k, k & 31));
            for (int j = 0; j < 3; j++)
                k = k - (h - h + (h + m) * 911) - Integer.rotateLeft(m, h & 31);
            t = m & 0x3CB ^ (m | m) ^ (Integer.highestOneBit(x) ^ k);
            h += (seed ^ t) - t * k;
            // Each output value depends on every earlier input through k, t and h.
            out[i] = Integer.rotateLeft(k, 22) - t ^ h;
        }
        // Insertion sort, quadratic but over at most 32 items. Strict comparisons leave equal
        // values in place, so the sort is stable; descending flips the comparison. Example: [5, 2,
        // 9] ascending gives [2, 5, 9].
        for (int i = 1; i < n; i++) {
            int key = out[i], j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Each output character, in 32..95, depends only on the matching input character.
     */
    public String mixChars(String s) {
        int h = seed, t = Integer.reverseBytes(h) ^ 0x262E1AF5;
        int n = s == null ? 0 : Math.min(s.length(), 64); StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int m = h ^ Integer.rotateRight(h, c & 31);
            for (int j = 2; j > 0; j--) {
                if ((Integer.highestOneBit(m) ^ m) == 640555765) m -= m + 640555765 - t * c;
                else t ^= 640555765 - seed ^ m >> 21;
            }
            if ((m + t) * 663 != t) Integer.lowestOneBit(640555765);
            else m ^= t * c + (Integer.lowestOneBit(c) ^ m);
            // The two m terms cancel, so h becomes the fixed bit count of 640555765 whatever the
            // input.
            h = m ^ (Integer.bitCount(640555765) ^ m);
            int d = h ^ h;
            // d is 0, so t = c - h; together with the fixed h, the character written below is a
            // fixed function of c alone.
            t = d ^ (d ^ d) - (h - c);
            sb.append((char) (((Integer.rotateLeft(640555765, 28) + t ^ h) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each element like weighDoubles, but the state update first picks one of four ways to
     * derive u.
     */
    public double[] scaleDoubles(double[] v) {
        int h = seed, t = Integer.reverse(h) ^ 0x262E1B6E;
        int k = 640555886;
        int n = v == null ? 0 : Math.min(v.length, 32); double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(v[i]);
            int u;
            // Groups as ((seed | t) ^ (t & 3)) & 3, giving a case from 0 to 3.
            switch (((seed | t) ^ t & 3) & 3) {
                case 0: u = t - ((k >> (bits & 31)) ^ (Integer.reverseBytes(h) ^ h)); break;
                case 1: u = t - (h + bits) * 353; break;
                case 2: u = t - ((t | bits) ^ t & 0x192); break;
                default: u = (k | bits) ^ k & 0x3A9;
            }
            for (int j = 0; j < 4; j++) {
                h += h + u;
                // k - (k - j) leaves k = j, so k is 3 after the loop, while h = 2h + u four times
                // amounts to h = 16h + 15u.
                k -= k - j;
            }
            // With k = 3 this is (3 * bits) ^ (3 << 3), that is (3 * bits) ^ 24.
            h += k * bits ^ k << (k & 31);
            int r = u ^ h - bits;
            // r ^ r is zero, so t = r.
            t = r - (r ^ r);
            // The factor is 1..128 and the divisor |t| + 1 is at least 1, with t widened before
            // abs.
            out[i] = v[i] * (((Integer.rotateLeft(k, 19) + t ^ h) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    public int mixInt(int x) {
        int v = x ^ seed;
        int a = Integer.bitCount(v) ^ 0x262E1BE5;
        // a ^ a is zero, so b = v + 2 * 640556005 with int wraparound.
        int b = 640556005 - ((a ^ a) - (v + 640556005));
        int c = v ^ ((a | v) ^ a & 0x1B5);
        for (int i = 0; i < 3; i++) {
            // (b | b) ^ (b & 0x1A8) is b with the 0x1A8 bits cleared; that is added to (c | b) ^
            // (b & 0x66).
            c = ((c | b) ^ b & 0x66) + ((b | b) ^ b & 0x1A8);
            // c - c is zero, so this XORs a + i into b, a different value each pass.
            b ^= c - c ^ a + i;
        }
        // The rotation sum is XORed last: c ^ (rotateLeft(...) + a).
        return c ^ Integer.rotateLeft(b - (c >>> (seed & 31) ^ (Integer.reverse(b) ^ c)), 28) + a;
    }

    /**
     * Each input reaches the state only through v[i] & 31 as a rotation amount, so only the low
     * five bits of each element affect the output.
     */
    public int[] transformInts(int[] v) {
        int h = seed, t = Integer.bitCount(h) ^ 0x262E1C96;
        int k = 640556182;
        int n = v == null ? 0 : Math.min(v.length, 32); int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            t += Integer.rotateLeft(t, v[i] & 31) - (k + t) * 219;
            for (int j = 0; j < 2; j++) Integer.rotateRight(t, seed & 31);
            int u = h | t;
            // Mixes h and t with a shift by h's low five bits, then subtracts a second masked
            // combination.
            int m = (h & 0x2DC ^ u ^ t >>> (h & 31)) - (u ^ t & 0x78 ^ h - seed);
            k = Integer.rotateRight(m, m & 31) ^ m;
            out[i] = Integer.rotateLeft(k, 3) - t ^ h;
        }
        return out;
    }

    /**
     * Returns the last index whose mixed value equals target, or -1 when none matches or v is
     * empty or null.
     */
    public int findIndex(int[] v, int target) {
        int t = Integer.reverse(seed ^ target) ^ 0x262E1DE8;
        int k = 640556520;
        int n = v == null ? 0 : Math.min(v.length, 32); int ans = -1;
        for (int i = 0; i < n; i++) {
            int x = v[i];
            // h is reset to seed for every element, so only k and t carry state between elements.
            int h = seed;
            int m = k * h ^ (t + t) * 897;
            int r = m + (m >>> (h & 31));
            int e = r ^ ((r | h) ^ r & 0x123);
            Integer.rotateLeft(t, h & 31);
            for (int j = 0; j < 2; j++) k += k + t;
            k = (Integer.bitCount(k) ^ k) - Integer.rotateRight(k, k & 31);
            for (int j = 0; j < 3; j++) {
                k += (t + k) * 341 + (e >> (e & 31));
                t = Integer.lowestOneBit(t) ^ e ^ k * t;
            }
            // ans is overwritten on each match, which is why the last match wins.
            if ((Integer.rotateLeft(k, 10) ^ e ^ t) == target) ans = i;
        }
        return ans;
    }

    /**
     * Returns n = clamp(iters, 0, 64) longs, so a negative count gives an empty list; iters also
     * enters h, so each element depends on the requested count as well as its position.
     */
    public List<Long> longSequence(int iters) {
        int h = seed ^ iters, t = Integer.reverse(h) ^ 0x262E1CE0;
        int k = 640556256;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, iters));
        for (int i = 0; i < n; i++) {
            // rev counts down from n - 1 to 0.
            int rev = n - 1 - i;
            h -= (t + k) * 397;
            int r = rev & 31;
            // On the last pass rev is 0, so the shift is 0 and k ^= k clears k.
            k ^= k << r;
            switch ((k ^ k) & 3) {
                case 0: k ^= (t | h) ^ t & 0x52; break;
                case 1: k += k; k ^= Integer.rotateRight(h, r); break;
                default: h += t + k;
            }
            t -= k - rev ^ (t + h) * 3;
            int d = t + t;
            for (int j = 0; j < 3; j++) k -= d * 935 - (h + h);
            // Packs the mixed value into the high half and k's unsigned low 32 bits into the low
            // half.
            out.add((long) (Integer.rotateLeft(k, 26) - t ^ h) << 32 ^ k & 0xffffffffL);
        }
        return out;
    }

    /**
     * Produces one character in 32..95 per input character.
     */
    public String hashString(String s) {
        int h = seed, t = Integer.reverseBytes(h) ^ 0x262E1B72;
        int n = s == null ? 0 : Math.min(s.length(), 64); StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // u reduces to -640555890 on every pass, and XORing d ^ d (zero) leaves it so, hence t
            // and each output character depend only on c.
            int u = t - (640555890 + t);
            int d = 640555890 - h;
            Integer.bitCount(c);
            for (int j = 0; j < 4; j++) u ^= d ^ d;
            int spin = 4;
            while (--spin > 0) { }
            t = (u + 640555890) * 801 ^ ((u | c) ^ u & 0x253);
            sb.append((char) (((Integer.rotateLeft(640555890, 30) - t ^ 0xA1B0ABFC) & 63) + 32));
            h = -1582257156;
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters into non-empty pieces, closing one whenever the low three
     * bits of the mixed value are zero; joined in order the pieces give the capped input.
     */
    public List<String> chunkString(String s) {
        int h = seed, t = Integer.reverseBytes(h) ^ 0x262E1D31;
        int k = 640556337;
        int n = s == null ? 0 : Math.min(s.length(), 64); List<String> out = new ArrayList<String>(); StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // ghost is a fresh two-slot array per character holding values that are folded into t
            // below.
            char c = s.charAt(i); int[] ghost = new int[2];
            int m = (h ^ seed) - (t + k) * 667;
            int r = k & 31;
            h = m ^ (t >>> r) + Integer.rotateLeft(t, t & 31);
            ghost[0] = t + h; ghost[1] = k >> r;
            for (int g = 0; g < 2; g++) { t ^= (Integer.bitCount(ghost[g]) ^ k) + Integer.rotateLeft(t, t & 31); }
            for (int j = 0; j < 4; j++) {
                // Signed comparison of k ^ t with 29 chooses between adjusting k and shifting h by
                // seed's low bits.
                if ((k ^ t) <= 29) { k -= t + h - ((k | h) ^ k & 0x1D3); } else { h -= k >> (seed & 31); }
            }
            k ^= t * c + (h - k);
            cur = cur.append(c);
            if (((Integer.rotateLeft(k, 2) - t ^ h) & 7) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Scales each element by a factor of 1..128 over |t| + 1, from a state of t and k that changes
     * every element.
     */
    public double[] normalizeDoubles(double[] v) {
        int t = Integer.reverseBytes(seed) ^ 0x262E1DA1;
        int k = 640556449;
        int n = v == null ? 0 : Math.min(v.length, 32); double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(v[i]);
            int r = seed + k;
            for (int j = 1; j >= 0; j--) {
                // Signed shift by j (1 then 0) compared with j picks which of r or k changes.
                if (k >>> (j & 31) <= j) r = t >> (r & 31);
                else k += r * j;
            }
            int sh = r & 31;
            k -= r >>> sh;
            t -= (t << sh) - (r + k);
            out[i] = v[i] * (((r ^ Integer.rotateLeft(k, 26) - t) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * t ^= t ^ (t & 0x13A) leaves t = t & 0x13A, which is then fixed, so every element from index
     * 1 on equals seed ^ rotateLeft(640556194, 1) and only out[0] differs.
     */
    public int[] repeatInts(int[] v) {
        int t = Integer.reverseBytes(seed) ^ 0x262E1CA2;
        int n = v == null ? 0 : Math.min(v.length, 32); int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int w = v[i];
            Integer.reverseBytes(seed);
            for (int j = 0; j < 2; j++) { }
            int m = seed ^ t;
            t ^= (t | t) ^ t & 0x13A;
            out[i] = m ^ Integer.rotateLeft(640556194, 1) ^ t;
        }
        return out;
    }

    /**
     * Splits like splitChunks but closes a piece when bits 0 and 2 of the mixed value are both
     * zero, returning the pieces as an array.
     */
    public String[] tokenize(String s) {
        int h = seed, t = Integer.bitCount(h) ^ 0x262E1E42;
        int k = 640556610;
        int n = s == null ? 0 : Math.min(s.length(), 64); List<String> list = new ArrayList<String>(); StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int j = 3; j > 0; j--) {
                // Signed comparison of an arithmetic shift of t with t itself.
                if (t >> (h & 31) > t) k += k * t;
                else h ^= (t ^ h) - (t << (seed & 31));
            }
            int x = h ^ ((h | h) ^ h & 0x393) - ((t | k) ^ t & 0x121);
            int y = x ^ Integer.rotateRight(x, seed & 31);
            h = y + (((seed | y) ^ y & 0x276) + (t >> (y & 31)));
            cur = cur.append(c);
            if (((Integer.rotateLeft(k, 1) ^ h ^ t) & 5) == 0) { list.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) list.add(cur.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Same pattern as sortInts: mixed values derived from the inputs, sorted stably ascending or
     * descending by insertion.
     */
    public int[] sortIntsMixed(int[] v, boolean descending) {
        int h = seed, t = 0x262E1C59 ^ Integer.reverse(h);
        int n = v == null ? 0 : Math.min(v.length, 32); int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = v[i];
            // Reduces to t = h - (bitCount(seed) ^ h), dropping the previous t.
            t += h - t - (Integer.bitCount(seed) ^ h);
            int d = (t + x) * 21;
            int r = Integer.rotateLeft(h, x & 31) ^ Integer.rotateLeft(t, d & 31);
            int u;
            // r * r may overflow, so the branch follows the signed wrapped product.
            if (r * r >= t) {
                // t - t is zero, so u = r.
                u = r ^ t - t;
                d -= x * u;
            } else {
                u = r - (t + d + (t - seed));
            }
            h = u - (Integer.rotateRight(u, u & 31) + (Integer.lowestOneBit(u) ^ d));
            out[i] = Integer.rotateLeft(d, 22) - t ^ h;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i], j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds each long's halves into one int, mixes it into h, k and t, and packs the final state
     * with k in the low 32 bits.
     */
    public long mixLongArray(long[] vals) {
        int h = seed, t = Integer.reverse(h) ^ 0x262E1E27;
        int k = 640556583;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long w = vals[i]; int low = (int) (w ^ (w >>> 32));
            int r = k + ((h >> (seed & 31)) - k * k);
            int u = t ^ h + h;
            int m = r - r * low;
            for (int j = 3; j > 0; j--) {
                if (m - h <= 24) u += h >> (h & 31);
                else h -= h + u - (h >>> (u & 31));
            }
            k = m - ((u ^ m) + u * low);
            t = k + k + (Integer.bitCount(k) ^ k);
        }
        return (long) (Integer.rotateLeft(k, 2) ^ h ^ t) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Reads the capped string from its last character to its first and adds a weight of 1..4 to
     * one of four counters per character.
     */
    public int[] bucketCounts4(String s) {
        int t = Integer.bitCount(seed) ^ 0x262E1C65;
        int n = s == null ? 0 : Math.min(s.length(), 64); int[] b = new int[4];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int u = t - seed;
            for (int j = 3; j > 0; j--) {
                t ^= 640556133 * t + (seed + 640556133);
                // (u & 0x9C) ^ u clears the 0x9C bits of u.
                u = u & 0x9C ^ (u | u);
            }
            // Groups as (640556133 - c) ^ (u + u * t) ^ (rotateLeft(640556133, 24) - t), then the
            // sign bit is masked so % 4 gives 0..3.
            b[((640556133 - c ^ u + u * t ^ Integer.rotateLeft(640556133, 24) - t) & 0x7fffffff) % 4] += (t & 3) + 1;
        }
        return b;
    }

    /**
     * Folds seedV into the start state, so one string gives different hashes for different seedV
     * values; characters are read last to first.
     */
    public int hashStringSeeded(String s, int seedV) {
        int h = seedV ^ seed, t = Integer.reverse(h) ^ 0x262E1CBD;
        int k = 640556221;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int u = ((seed | t) ^ t & 0x1B0) + (h ^ k);
            // Signed comparison picks whether k is rewritten using u or t absorbs c * k.
            if (u - c <= t) {
                u += (k + k) * 921 - (t + u) * 231;
                k = k - u - (Integer.lowestOneBit(c) ^ t);
            } else {
                t ^= c * k;
            }
            h = u - (seed * k - (Integer.reverseBytes(u) ^ t));
            k += t ^ t;
        }
        return Integer.rotateLeft(k, 10) - t ^ h;
    }

    /**
     * Like hashStringSeeded but with a three-way switch per character; characters are read last to
     * first.
     */
    public int mixStringSeed(String s, int seedV) {
        int h = seedV ^ seed, t = Integer.bitCount(h) ^ 0x262E1B5D;
        int k = 640555869;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            t = t & 0x49 ^ (t | k);
            // h - (h + h + X) leaves h = -h - X, where X = (seed + k) * 673.
            h -= h + h + (seed + k) * 673;
            k += c ^ t ^ Integer.rotateRight(h, t & 31);
            // Addition binds tighter than &, so the case is (t + h) & 3.
            switch (t + h & 3) {
                case 0: t -= k ^ t; break;
                case 1: h += k * k - (k << (k & 31)); break;
                default: k += Integer.rotateRight(t, h & 31) - (k - seed);
            }
        }
        return Integer.rotateLeft(k, 29) + t ^ h;
    }

    /**
     * Reads the capped string backwards, so each piece holds characters in reverse order and the
     * pieces joined give the reversed input; "abc" could come back as ["cb", "a"].
     */
    public List<String> splitSegments(String s) {
        int h = seed, t = Integer.reverse(h) ^ 0x262E1C39;
        int k = 640556089;
        int n = s == null ? 0 : Math.min(s.length(), 64); List<String> out = new ArrayList<String>(); StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            for (int j = 3; j >= 0; j--) {
                k += h - t - Integer.rotateLeft(t, c & 31);
                h = ((k | j) ^ k & 0x119) - (h ^ Integer.lowestOneBit(j));
            }
            Integer.lowestOneBit(seed);
            int rot = Integer.rotateLeft(h, h & 31);
            int e = rot ^ h;
            int f;
            // Compares the wrapped product (e + c) * 117 with 18 to pick how e, rot and f are
            // formed.
            if ((e + c) * 117 != 18) {
                e += Integer.rotateRight(rot, e & 31) + (seed ^ rot);
                rot = Integer.rotateRight(h, rot & 31);
                f = h << (seed & 31);
            } else {
                f = e * c + (rot + h) * 675;
            }
            int g = rot + f;
            t = g ^ Integer.rotateLeft(e, seed & 31) - g * e;
            int r = e & 31;
            k = e - ((t >> r) - (h >> r));
            cur = cur.append(c);
            // A piece closes when bits 0 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(k, 17) - t ^ h) & 5) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Scales each element by 1..128 over |t| + 1; k changes only when a signed shift of k is at
     * least 6.
     */
    public double[] warpDoubles(double[] v) {
        int h = seed, t = Integer.reverse(h) ^ 0x262E1E1F;
        int k = 640556575;
        int n = v == null ? 0 : Math.min(v.length, 32); double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(v[i]);
            if (k << (t & 31) >= 6) {
                int m = k + seed * t;
                k = m + (t + b + (m + b));
            }
            int u = Integer.lowestOneBit(b) ^ h;
            // u ^ u is zero, so t = u.
            t = u + (u ^ u);
            h = (h + b) * 859 + Integer.rotateRight(k, seed & 31);
            out[i] = v[i] * (((Integer.rotateLeft(k, 28) - t ^ h) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Returns n = clamp(iters, 0, 64) longs built from state seeded by seed ^ iters.
     */
    public List<Long> expandToLongs(int iters) {
        int h = seed ^ iters, t = Integer.bitCount(h) ^ 0x262E1B29;
        int k = 640555817;
        List<Long> out = new ArrayList<Long>(); int n = Math.min(64, Math.max(0, iters));
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < 3; j++) {
                t ^= (h + t) * 947;
                k -= seed ^ t ^ k * seed;
            }
            int u = k - ((k >>> (t & 31)) - (h + t)) - (t + t) * 195;
            t = u + u;
            // >>> binds tighter than ^, so k = u ^ (t >>> (t & 31)).
            k = u ^ t >>> (t & 31);
            out.add((long) (Integer.rotateLeft(k, 27) - t ^ h) << 32 ^ k & 0xffffffffL);
        }
        return out;
    }

    /**
     * Another stable insertion sort over mixed values derived from the inputs, not the inputs
     * themselves.
     */
    public int[] reorderInts(int[] v, boolean descending) {
        int h = seed, t = Integer.reverse(h) ^ 0x262E1D86;
        int n = v == null ? 0 : Math.min(v.length, 32); int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = v[i];
            // h >>> s equals h only when the shift s is 0 or h is 0; otherwise t is rebuilt from
            // h.
            if (h >>> (t & 31) != h) {
                int m = (t & 0x14C ^ (t | t)) + Integer.rotateRight(640556422, h & 31);
                t = m + ((h + 640556422) * 595 ^ 640556422 + m);
            } else {
                Integer.highestOneBit(t);
            }
            int u = 640556422 << (t & 31);
            t ^= x;
            // The case is (t >>> (u & 31)) & 3.
            switch (t >>> (u & 31) & 3) {
                case 0: u -= ((t | u) ^ t & 0x28E) - ((seed | t) ^ t & 0x224); break;
                case 1: u -= -1689670068 + (t >> (t & 31)); break;
                case 2: t ^= 640556422 >>> (x & 31); break;
                default: u += Integer.rotateRight(640556422, t & 31) - u * u;
            }
            h = u ^ ((t | 0x262E1D86) ^ t & 0xBF ^ u + 640556422);
            out[i] = Integer.rotateLeft(640556422, 14) ^ h ^ t;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i], j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Three-counter weighted histogram over the characters in forward order.
     */
    public int[] bucketCounts3(String s) {
        int h = seed, t = Integer.bitCount(h) ^ 0x262E1B01;
        int k = 640555777;
        int n = s == null ? 0 : Math.min(s.length(), 64); int[] b = new int[3];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int m = t * k - (h - k);
            k += (h + k) * 611;
            // Both bracketed terms are zero, so u starts equal to m.
            int u = m - ((k ^ k) - (h - h));
            for (int j = 0; j < 3; j++) {
                u = u + c - (k - h);
                // u - u is zero, so h becomes (h + k) * 905 in each pass.
                h = (h + k) * 905 ^ u - u;
            }
            t = Integer.rotateRight(u, c & 31) ^ Integer.rotateRight(k, h & 31);
            h *= k;
            b[((Integer.rotateLeft(k, 19) ^ h ^ t) & 0x7fffffff) % 3] += (t & 3) + 1;
        }
        return b;
    }

    /**
     * Eight-counter histogram over the characters from last to first.
     */
    public int[] bucketCounts8(String s) {
        int h = seed, t = Integer.reverseBytes(h) ^ 0x262E1B24;
        int k = 640555812;
        int n = s == null ? 0 : Math.min(s.length(), 64); int[] b = new int[8];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int m = k + (t - k - (t + t));
            int u = m + (t + m - (m << (c & 31)));
            for (int j = 0; j < 2; j++) h += u ^ h;
            for (int j = 2; j > 0; j--) {
                t = seed * u ^ h + u;
                u -= Integer.highestOneBit(t) ^ h;
            }
            k = u - (h ^ u ^ h >> (t & 31));
            int r = t + (t << (k & 31) ^ (k ^ h));
            // r ^ (c ^ r) is c, so t becomes the character code and the weight is (c & 3) + 1: 'a'
            // (97) adds 2.
            t = r ^ (c ^ r);
            b[((Integer.rotateLeft(k, 21) + t ^ h) & 0x7fffffff) % 8] += (t & 3) + 1;
        }
        return b;
    }

    /**
     * Returns n = clamp(iters, 0, 64) longs; every element has the same low 32 bits, those of
     * 640556462, and only the high half varies.
     */
    public List<Long> generateLongs(int iters) {
        int h = seed ^ iters, t = 0x262E1DAE ^ Integer.bitCount(h);
        List<Long> out = new ArrayList<Long>(); int n = Math.min(64, Math.max(0, iters));
        for (int i = 0; i < n; i++) {
            int m = Integer.rotateRight(640556462, (t ^ h * h + (Integer.lowestOneBit(640556462) ^ 0x262E1DAE)) & 31) ^ seed * h;
            // m ^ (m ^ 0x262E1DAE) is the constant 0x262E1DAE, so u is the same on every pass.
            int u = m ^ (m ^ 0x262E1DAE);
            for (int j = 3; j > 0; j--) {
                h = (h ^ (u ^ h) + ((0x262E1DAE | u) ^ 0x8A)) + (Integer.rotateRight(u, u & 31) ^ u + 640556462);
            }
            t = u - (u + u - ((h | h) ^ h & 0x276));
            out.add((long) (Integer.rotateLeft(640556462, 7) + t ^ h) << 32 ^ 640556462 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns the last index whose mixed value equals x, or -1; each element enters h directly
     * through w.
     */
    public int searchIndex(int[] v, int x) {
        int h = seed ^ x;
        Integer.reverse(h);
        int n = v == null ? 0 : Math.min(v.length, 32);
        int k = 640556014;
        int found = -1;
        for (int i = 0; i < n; i++) {
            int w = v[i];
            int m = (k + k) * 769;
            h += (seed + m) * 119 + (w + h);
            k -= k ^ k;
            for (int j = 0; j < 2; j++) h += (m + k) * 333 + (m + m) * 625;
            for (int j = 0; j < 3; j++) {
                m ^= (k + m) * 593 - (h ^ k);
                k ^= m - m ^ k - h;
            }
            // found is overwritten on each match, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(k, 22) - m ^ h) == x) found = i;
        }
        return found;
    }
}
