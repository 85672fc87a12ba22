/*
 * Turns ints, longs, bytes, doubles, strings, int matrices and string maps into scrambled results.
 * It does this by running a few local int registers through shifts, rotations, multiplies and
 * xors, one step per input element, and then reading output bits from those registers. The public
 * seed field is the only instance state any method reads, so reassigning it affects later calls.
 * Null inputs count as empty; arrays are cut to their first 32 elements, strings to 64 chars and
 * matrices to 16 rows by 16 columns, while the two map methods walk every entry. Outputs include
 * per-element arrays, running accumulators, bucket tallies, grouped or counted maps, chunked
 * strings and last-match indices.
 */
package app.hash99;

import app.hash64.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer5 {
    /**
     * Read by every method when it sets up its registers; it is public and not final, so any
     * caller can change it, and no method here assigns it.
     */
    public int seed = 969281;
    public final long salt = 497469830L;

    /**
     * Produces one mixed int per input element and then sorts those results, so out[i] no longer
     * lines up with values[i]. Register z absorbs each value, and x, h and z carry into the next
     * element, so a result also depends on the values before it.
     */
    public int[] mixIntsSorted(int[] values, boolean descending) {
        int h = seed;
        int x = 497470498;
        int z = Integer.reverseBytes(h) ^ 0x1DA6CC22;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            z += (values[i] + x) * 825;
            int[] blend = new int[]{x + x, (h + z) * 939, z * z};
            for (int j = 0; j < 3; j++) {
                // Because & binds tighter than ^, this subtracts (blend[j] | x) ^ (x & 0x191);
                // blend is rebuilt for every element from the current x, h and z.
                z -= (blend[j] | x) ^ x & 0x191;
            }
            // Subtraction and addition bind tighter than ^, so this is (z - z) ^ (z + z), which is
            // 0 ^ 2z: x becomes twice z with int wrap-around, for example z = 5 gives x = 10.
            x = z - z ^ z + z;
            h = x >> (z & 31);
            // The body runs exactly once with j = 1, so h + j - 1 in the else branch is just h.
            for (int j = 1; j > 0; j--) {
                if (h >> (x & 31) < h) z += Integer.bitCount(z) ^ z;
                else x = Integer.rotateLeft(x, z & 31) ^ (h + j - 1) * 943;
            }
            // Parsed as (rotateLeft(x, 25) + z) ^ h.
            out[i] = Integer.rotateLeft(x, 25) + z ^ h;
        }
        // insertion sort, descending or ascending
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons leave equal values in their relative order, and descending flips
            // the test so larger values move left. Trace ascending on [3, 1, 2]: key 1 shifts 3
            // right giving [1, 3, 2], then key 2 shifts 3 and stops at 1, giving [1, 2, 3]. With
            // at most 32 elements the quadratic cost stays small.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds up to 64 chars into one int, starting from seedVal ^ seed. Null and empty strings give
     * the same result, which then depends only on seedVal and seed.
     */
    public int hashString(String s, int seedVal) {
        int h = seedVal ^ seed;
        int x = Integer.reverse(h) ^ 0x1DA6CABB;
        String safe = (s == null) ? "" : s;
        int n = Math.min(safe.length(), 64);
        for (int i = 0; i < n; i++) {
            int u = safe.charAt(i);
            // The two h terms cancel, so y starts each char as reverseBytes(h).
            int y = h ^ (Integer.reverseBytes(h) ^ h);
            x += 0x1DA6CABB ^ u;
            // x is fixed inside this loop, so probe is the same on all three passes; y is replaced
            // by probe * 907 only when it equals probe, and later passes compare against that new
            // y.
            for (int k = 3; k > 0; k--) {
                int probe = 497470139 + x;
                if (probe == y) y = probe * 907;
            }
            for (int k = 0; k < 4; k++) {
                // The product wraps, so this is not a plain sign test on y. In the else branch x -
                // (x - y - K) reduces to y + K with K = (seed | 0x1DA6CABB) ^ 0x8B, so x is
                // overwritten rather than adjusted.
                if (497470139 * y >= 497470139) y ^= seed * 497470139 + (y + u);
                else x -= x - y - ((seed | 0x1DA6CABB) ^ 0x8B);
            }
            h = y + ((u + y) * 875 - (497470139 << (y & 31)));
        }
        // Parsed as (rotateLeft(497470139, 13) + x) ^ h.
        return Integer.rotateLeft(497470139, 13) + x ^ h;
    }

    /**
     * Tallies up to 64 chars into 14 buckets, reading the chars from last to first. Each char adds
     * a weight of 1 to 4 to one bucket, so the bucket total lies between n and 4n; null or empty
     * input returns fourteen zeros.
     */
    public int[] bucketCountsFourteen(String line) {
        int h = seed;
        int x = 497470441;
        int t = Integer.reverseBytes(h) ^ 0x1DA6CBE9;
        String s = (line == null) ? "" : line;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < n; i++) {
            // Index (n - 1) - i walks from the last kept char back to the first, so with a long
            // string only its first 64 chars take part.
            int ch = s.charAt((n - 1) - i);
            // Same as h ^ (2 * h) with wrap-around.
            h ^= h + h;
            int u = t - (x - t ^ t - seed);
            // h ^ h is 0, so x is xored with the negation of highestOneBit(h) ^ h.
            x ^= (h ^ h) - (Integer.highestOneBit(h) ^ h);
            t = h * u + (u ^ ch);
            // Because - binds tighter than &, this is (x - seed) & 3, so m is in 0..3 and selects
            // the branch for that value.
            int m = x - seed & 3;
            if (m == 0) x ^= ((t | t) ^ t & 0x344) + (t << (t & 31));
            else if (m == 1) x ^= (h | h) ^ h & 0x27D;
            else if (m == 2) h ^= h - seed;
            else if (m == 3) h ^= seed * x ^ x - ch;
            else t += Integer.rotateLeft(t, t & 31) - ((seed | x) ^ x & 0x335);
            // Clearing the sign bit before % keeps the slot in 0..13; a negative mix would
            // otherwise give a negative index and an ArrayIndexOutOfBoundsException.
            int slot = ((Integer.rotateLeft(x, 10) + t ^ h) & 0x7fffffff) % 14;
            // The weight is the low two bits of t plus one, so 1 to 4.
            buckets[slot] += (t & 3) + 1;
        }
        return buckets;
    }

    /**
     * Builds a running 64-bit sum: each element yields a 64-bit word, and out[i] is the sum of the
     * words for elements 0..i, wrapping on overflow.
     */
    public long[] cumulativeLongs(int[] values) {
        int s = seed;
        Integer.bitCount(s);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        int h = 497470700;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mix = seed + s;
            // Which update s gets depends on whether s is positive after the previous element; the
            // first pass sees s = seed.
            if (s >= 1) s ^= (h + s) * 275;
            else s -= (s + 1) * 379;
            int t = h + (h >> (mix & 31));
            // When this equality holds, mix grows by 2 * t (mix + t - mix + mix + t); otherwise t
            // is rebuilt from s and mix, and mix keeps its value.
            if ((Integer.reverse(t) ^ mix) == 12) {
                s ^= (mix + seed) * 981 - (seed + mix);
                mix += t - mix + (mix + t);
            } else {
                t = Integer.reverse(s) ^ mix ^ mix * mix;
            }
            // Parsed as (t + (t >> (mix & 31))) ^ v; this is where the input value enters the
            // state.
            h = t + (t >> (mix & 31)) ^ v;
            // The shift puts the int s ^ (rotateLeft(h, 18) + mix) in the high half, and h &
            // 0xFFFFFFFFL fills the low half without sign extension; for a pair (1, 2) the word is
            // 0x0000000100000002. The word is added to acc, so earlier elements carry into later
            // outputs.
            acc += (long) (s ^ Integer.rotateLeft(h, 18) + mix) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes two ints with seed into one int in a fixed number of steps. z takes a and b only as a
     * ^ b, while v and w also read a on its own.
     */
    public int mixPair(int a, int b) {
        int z = b ^ a ^ seed;
        int t = Integer.reverseBytes(z) ^ 0x1DA6CBD9;
        int u = 497470425 - ((t | 0x1DA6CBD9) ^ t & 0x18C ^ (Integer.reverse(z) ^ t));
        int v = t ^ t + a;
        // z ^ v equals z exactly when v is 0, so this replaces a zero v with a value built from z,
        // u and seed.
        if ((z ^ v) == z) v = z - seed ^ Integer.rotateLeft(u, z & 31) ^ (u ^ z);
        int w = a + z ^ v * z;
        // Three rounds fold z, v and the round index into w; the rotateRight of z by seed & 31 is
        // the same in every round.
        for (int i = 0; i < 3; i++) {
            int h = w ^ Integer.rotateRight(z, seed & 31) - (v >>> (z & 31));
            w = h - (((h | i) ^ h & 0x202) - Integer.rotateRight(h, i & 31));
        }
        return Integer.rotateLeft(w, 30) ^ Integer.rotateLeft(w, v & 31) ^ v;
    }

    /**
     * Hashes one int by first passing it through scrambleThird on a fresh IntHasher, then mixing
     * that result with seed and a fixed start value.
     */
    public int mixInt(int v) {
        int x = new IntHasher().scrambleThird(v);
        int h = seed ^ x;
        int t = 497470040;
        int z = Integer.reverseBytes(h) ^ 0x1DA6CA58;
        // The shift by 24 leaves the low 24 bits of w as zero.
        int w = (z ^ 497470040 - seed + (Integer.bitCount(z) ^ h)) << 24;
        int u = w - ((x + w) * 721 ^ Integer.rotateRight(w, 24));
        int r = h << (u & 31) ^ u;
        for (int i = 0; i < 2; i++) {
            // t changes only in the else branch, so the second pass tests against whatever t the
            // first pass left.
            if ((seed + t) * 863 == t) r = r & 0x163 ^ (r | h);
            else t += Integer.rotateRight(t, h & 31);
        }
        // Parsed as r ^ (h + h + (t << (seed & 31))) ^ (h ^ rotateLeft(t, 30)).
        return r ^ h + h + (t << (seed & 31)) ^ (h ^ Integer.rotateLeft(t, 30));
    }

    /**
     * Mixes a, b and seed into one int. The rotation test picks how m is formed and, on one path,
     * also rebuilds t; three ternary rounds then refine z from m and t.
     */
    public int combinePair(int a, int b) {
        int k = b ^ a ^ seed;
        int t = Integer.bitCount(k) ^ 0x1DA6CA25;
        int w = 0x1DA6CA25 ^ t * k + (Integer.lowestOneBit(seed) ^ 0x1DA6CA25);
        int u = w + (w ^ k ^ (k + a) * 785);
        int shift = u & 31;
        int m;
        // shift is reused below in m >> shift, so it is taken from u before either branch runs.
        if (Integer.rotateRight(t, shift) < k) {
            m = k - (t + t + (t ^ Integer.reverse(a)));
            t = (m >> (seed & 31)) + Integer.rotateRight(u, m & 31);
        } else {
            m = (k + u) * 541 + Integer.rotateLeft(u, a & 31);
        }
        int z = u - ((Integer.lowestOneBit(u) ^ t) + (m >> shift));
        for (int i = 0; i < 3; i++) {
            // Each round either reverses z and mixes in m and t - a, or adds m * m; the choice is
            // remade from the new z every round.
            z = (z - m) >= t ? Integer.reverse(z) ^ m ^ t - a : z + m * m;
        }
        int d = t - (seed * m - (Integer.reverse(a) ^ m));
        // Parsed as (rotateLeft(z, 31) - d) ^ m.
        return Integer.rotateLeft(z, 31) - d ^ m;
    }

    /**
     * Combines a, b and seed through one branch chosen by x. a and b appear only through a ^ b, so
     * blendPair(a, b) equals blendPair(b, a).
     */
    public int blendPair(int a, int b) {
        int h = a ^ b ^ seed;
        int t = (Integer.reverse(h) ^ 0x1DA6CB0D) - (Integer.reverse(497470221) ^ h);
        int u = 0x1DA6CB0D ^ (seed ^ t);
        int x = (Integer.bitCount(h) ^ u) + (t ^ u) ^ t;
        int r;
        // bitCount(seed) is 0..32 and cannot set the sign bit, so any negative x keeps the xor
        // negative and takes the else path.
        if ((Integer.bitCount(seed) ^ x) > 26) {
            int y = u - (x + seed + u * u);
            r = y ^ (y + seed) * 651 + (seed + x);
        } else {
            r = seed * x ^ u;
        }
        // s = 142 * x with wrap-around.
        int s = (x + x) * 71;
        // (x ^ r) - (x + r) is added to r before the rotate by 5.
        return x ^ (Integer.rotateLeft(r + ((x ^ r) - (x + r)), 5) ^ s);
    }

    /**
     * Scales each double by a factor k / (|t| + 1) with k in 1..128, taken from the running state
     * and the value's low 32 bits. The factor is always positive and finite, so signs, zeros,
     * infinities and NaN keep their kind.
     */
    public double[] scaleDoubles(double[] values) {
        int h = seed;
        int t = Integer.reverseBytes(h) ^ 0x1DA6CC8D;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The long-to-int cast keeps only the low 32 bits of the IEEE 754 bit pattern, so two
            // doubles that differ only in their high bits give the same d.
            int d = (int) Double.doubleToLongBits(values[i]);
            int w = h - h * d;
            // For the default seed and any non-negative seed the subtraction cannot wrap and the
            // test holds, so only a negative seed can reach the else branch.
            if (497470605 - seed <= 497470605) {
                int u = w ^ (Integer.reverse(497470605) ^ w);
                h = u ^ ((seed | 0x1DA6CC8D) ^ 0x8D) + (Integer.bitCount(d) ^ u);
            } else {
                h = w + (seed ^ t);
            }
            // Parsed as (t + (0x1DA6CC8D ^ d)) ^ (497470605 - d).
            t = t + (0x1DA6CC8D ^ d) ^ 497470605 - d;
            // The mask gives 0..127, and adding one gives 1..128. Casting t to double before
            // Math.abs avoids the int result of Math.abs(Integer.MIN_VALUE) staying negative.
            // Example: values[i] = 3.0, mask 9, t = -4 gives 3.0 * 10 / 5 = 6.0.
            out[i] = values[i] * (((Integer.rotateLeft(497470605, 23) + t ^ h) & 0x7F) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Running fold in which each element's 64-bit word is subtracted from acc; out[i] holds acc
     * after element i, with wrap-around.
     */
    public long[] accumulateLongs(int[] values) {
        int h = seed;
        int y = 497470778;
        int x = Integer.reverse(h) ^ 0x1DA6CD3A;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 2; j++) {
                if (x * x == 8) h -= Integer.rotateRight(h, x & 31) - (x + h) * 255;
                else y -= (seed + h) * 995;
            }
            int u = y - (Integer.highestOneBit(y) ^ h);
            int w = h - (u + u ^ ((seed | x) ^ x & 0x3CB));
            // Parsed as u ^ (((x | w) ^ (x & 0xB9)) + (u ^ v)); here and in the next line the
            // input value enters the state.
            y = u ^ ((x | w) ^ x & 0xB9) + (u ^ v);
            // Parsed as x += (v + y) ^ (y << (w & 31)).
            x += v + y ^ y << (w & 31);
            // w ^ w is 0, so h simply takes w.
            h = w + (w ^ w);
            // The high half is (rotateLeft(y, 15) + x) ^ h and the low half is y without sign
            // extension.
            acc -= (long) (Integer.rotateLeft(y, 15) + x ^ h) << 32 ^ y & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Fills 10 buckets over up to 64 steps, one per char position, each step adding 1 to 4 to a
     * bucket picked from the registers; null or empty input returns ten zeros.
     */
    public int[] bucketCountsTen(String r) {
        int h = seed;
        int y = 497470050;
        int s = Integer.reverseBytes(h) ^ 0x1DA6CA62;
        String line = (r == null) ? "" : r;
        int n = Math.min(line.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < n; i++) {
            line.charAt(i);
            // The branch folds y and seed into s only when this wrapped product equals y;
            // otherwise y absorbs h.
            if ((s + s) * 399 == y) {
                s = (s ^ y >>> (h & 31)) + ((y ^ seed) + (seed ^ y));
            } else {
                y += h;
            }
            s += ((h | s) ^ h & 0x5A) + y * h;
            y ^= s - h + (s >> (s & 31));
            h -= ((y | h) ^ y & 0x291) + (Integer.reverse(h) ^ s);
            // Masking the sign bit keeps the index in 0..9; the weight is (s & 3) + 1.
            buckets[((Integer.rotateLeft(y, 11) - s ^ h) & 0x7fffffff) % 10] += (s & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts the items under derived keys: each key is the trimmed item followed by one or two hex
     * digits taken from a 5-bit value of the running state. Equal items can therefore land under
     * different keys when the state differs. Keys keep the order of their first appearance.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int h = seed;
        int y = 497470067;
        int t = Integer.reverse(h) ^ 0x1DA6CA73;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            // A null item hashes as 0 and has an empty base string. The untrimmed hashCode drives
            // the state, so items that differ only in surrounding spaces share a base but not a
            // hash.
            int v = (item == null) ? 0 : item.hashCode();
            int r;
            if (Integer.rotateLeft(t, t & 31) != y) {
                t = (t + v) * 687 ^ (y ^ v);
                r = h ^ Integer.rotateLeft(t, t & 31);
            } else {
                r = h - Integer.rotateRight(t, y & 31);
            }
            int d = y ^ r - y;
            h = r ^ Integer.rotateRight(r, d & 31);
            for (int j = 4; j > 0; j--) {
                // Compared as signed ints, this is true only for a positive t with a non-zero
                // shift; with the default seed the shift is 1, since 969281 & 31 is 1.
                if (t >>> (seed & 31) < t) d -= h * t;
                else t += Integer.rotateLeft(h, d & 31);
            }
            y = d + ((d + v) * 199 - (v + t) * 619);
            // & 0x1f limits the suffix to 0..31, which toHexString writes as 0 to 1f; for item "
            // ab " and value 26 the key is "ab1a".
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(y, 5) - t ^ h) & 0x1f);
            Integer cur = out.get(key);
            // Missing keys start at 0, so each item adds exactly one and the counts sum to the
            // number of items processed.
            out.put(key, (cur == null ? 0 : cur) + 1);
        }
        return out;
    }

    /**
     * Copies every entry of in into a new insertion-ordered map whose key is prefix + key + a hex
     * suffix, and whose value is the original value as a string. The suffix comes from registers
     * that advance once per entry, so it depends on seed and on the entry's position in in's
     * iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int h = seed;
        int y = 497470597;
        int t = Integer.reverse(h) ^ 0x1DA6CC85;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map, while a null prefix is treated as empty.
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key or value into the text "null".
            String k = String.valueOf(e.getKey());
            int[] twist = new int[2];
            int u = h + (t + y) * 459;
            y -= Integer.reverseBytes(seed) ^ t;
            int w = u - (Integer.rotateLeft(t, t & 31) - (t & 0x13 ^ (t | y)));
            h = w + (w + y) * 887;
            t = Integer.rotateRight(h, h & 31);
            twist[0] = seed ^ h;
            twist[1] = (y + t) * 917;
            // Each of the two twist words is folded into y in turn, and each pass starts from the
            // y left by the one before.
            for (int i = 0; i < twist.length; i++) {
                y = Integer.rotateLeft(t, t & 31) - (y & 0x2F2 ^ (twist[i] | y));
            }
            int suffix = Integer.rotateLeft(y, 17) ^ h ^ t;
            // toHexString writes the suffix unsigned, so a negative suffix gives eight digits. If
            // two built keys are equal, put keeps the later value at the earlier key's position.
            out.put(p + k + Integer.toHexString(suffix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Fills 12 buckets over up to 64 steps, walking positions from last to first, with weights of
     * 1 to 4; null or empty input returns twelve zeros.
     */
    public int[] bucketCountsTwelve(String q) {
        int h = seed;
        int y = 497470192;
        int t = Integer.reverseBytes(h) ^ 0x1DA6CAF0;
        String s = (q == null) ? "" : q;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            // Shift binds tighter than &, so the selector is (t << (t & 31)) & 3.
            switch (t << (t & 31) & 3) {
                case 0:
                    y -= y * t + (h + t) * 423;
                    break;
                case 1:
                    h ^= Integer.rotateRight(y, seed & 31) ^ (t + h) * 253;
                    break;
                case 2:
                    t ^= h >>> (seed & 31);
                    break;
                case 3:
                    t -= (seed + t) * 665 ^ (Integer.highestOneBit(y) ^ y);
                    break;
                default:
                    y ^= y * y ^ y << (h & 31);
                    break;
            }
            y -= (y ^ y) + (y + h);
            int shift = y & 31;
            t = t ^ ((t | t) ^ t & 0x32C ^ ((h | h) ^ h & 0x325)) ^ y << shift;
            // The product wraps, so this is a signed test on the wrapped value: one side rotates y
            // down by the shift taken from y, the other rebuilds t from h * h and y.
            if ((y + t) * 809 > t) y -= Integer.rotateRight(y, shift);
            else t = h * h + (y >>> shift);
            // The sign bit is cleared, so the slot stays in 0..11.
            int slot = ((Integer.rotateLeft(y, 26) + t ^ h) & 0x7fffffff) % 12;
            buckets[slot] += (t & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the gcd of two positive longs built from a and b, xored with an int mix of a, b and
     * seed.
     */
    public long gcdHash(int a, int b) {
        int j = a ^ b ^ seed;
        int k = 0x1DA6CCF9 ^ Integer.reverse(j);
        int v;
        // k - k is 0, so v starts as bitCount(a) ^ k on this path.
        if (seed + k >= 1) v = (Integer.bitCount(a) ^ k) + (k - k);
        else v = (j + 1) * 459;
        v = v + (j ^ k ^ j - v);
        int s = k + ((k | a) ^ k & 0x1E2);
        // Working in long makes Math.abs of Integer.MIN_VALUE give 2^31 rather than a negative
        // int. The + 1 keeps both operands at least 1, so the loop starts with a non-zero divisor
        // and ends with x of at least 1.
        long x = Math.abs((long) a) + (j & 0xFF) + 1L;
        long y = Math.abs((long) b) + (v & 0xFF) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            // Example: x = 6, y = 10 steps through (10, 6), (6, 4), (4, 2), (2, 0), leaving x = 2.
            long t = x % y;
            x = y;
            y = t;
        }
        // The int mix is sign-extended to long before the xor, so a negative mix flips the high 32
        // bits of the gcd.
        return x ^ (j ^ Integer.rotateLeft(v, 23) ^ s);
    }

    /**
     * Maps each input byte to one output byte taken from the registers after absorbing it. Bytes
     * enter sign-extended (-128..127), and each output keeps only the low 8 bits of the final mix.
     */
    public byte[] mixBytes(byte[] data, int seedVal) {
        int h = seedVal ^ seed;
        int y = 497470672;
        int t = Integer.bitCount(h) ^ 0x1DA6CCD0;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int b = data[i];
            // (h - b) & 3 is 0..3, so cases 0, 1, 2 and default (for 3) can each be taken.
            switch ((h - b) & 3) {
                case 0: {
                    int twice = y + y;
                    // twice * 751 - twice is 750 * twice, so t loses 1500 * y with wrap-around.
                    t -= twice * 751 - twice;
                    break;
                }
                case 1: y -= (t ^ h) - (h ^ y); break;
                case 2: y -= (seed + y) * 825; break;
                default: y -= (h + y) * 387 - (h >> (t & 31)); break;
            }
            for (int k = 2; k > 0; k--) {
                // t is fixed in this loop, so only h changes between the two passes.
                if ((Integer.reverse(t) ^ h) != t) h += (Integer.lowestOneBit(t) ^ t) - ((y | b) ^ y & 0x33B);
                else h = t + (k - 1);
            }
            Integer.rotateLeft(y, seed & 31);
            int w = (seed | t) ^ t & 0x2E7;
            int q = y - (y * b - (b + t) * 695);
            h = w - (w - q ^ t * w);
            y = q - (t - q ^ h + q);
            // The byte cast drops all but the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(y, 13) ^ h ^ t);
        }
        return out;
    }

    /**
     * Builds 64-bit words like the other folds but combines them by xor, so out[i] is the xor of
     * the words for elements 0..i and a word that occurs twice cancels.
     */
    public long[] foldLongs(int[] values) {
        int s = seed;
        int y = 497470147;
        int z = Integer.reverse(s) ^ 0x1DA6CAC3;
        long acc = 0L;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 4; j++) {
                s ^= ((y | z) ^ y & 0x244) + (s + y);
                y += z ^ z;
            }
            int w = s ^ Integer.rotateRight(s, y & 31) + (Integer.reverse(s) ^ y);
            z -= w - w - (y & 0xCF ^ (y | seed));
            y = w - seed;
            s = w + ((seed + y) * 255 - (y << (z & 31))) + (y + z);
            // The high half is (rotateLeft(y, 2) + z) ^ s and the low half is y without sign
            // extension.
            acc ^= (long) (Integer.rotateLeft(y, 2) + z ^ s) << 32 ^ y & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Advances the registers once per element and returns the last index whose derived value
     * equals target, or -1 when none does or the array is null or empty.
     */
    public int indexOfHashed(int[] arr, int target) {
        int h = seed ^ target;
        int y = 497470030;
        int z = Integer.reverseBytes(h) ^ 0x1DA6CA4E;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int j = 0; j < 2; j++) {
                y -= h >>> (y & 31);
                h -= y + h;
            }
            // The subtraction wraps, so this is not the same as v > 0: with y = Integer.MIN_VALUE
            // and v = 1, y - v wraps to Integer.MAX_VALUE and the test fails.
            if (y - v < y) {
                z = z - ((h | z) ^ h & 0x2E1) - (y << (v & 31) ^ ((seed | y) ^ y & 0xFB));
            } else {
                h -= Integer.rotateLeft(z, h & 31) + (z + h) * 529;
            }
            int w = y ^ (z ^ seed) - (h + y);
            h = z * seed;
            y = w - (((w | h) ^ w & 0x1A6) - (h + h));
            z ^= (z ^ y) - (z ^ z);
            // ans is overwritten on every match, so the last matching index is kept rather than
            // the first.
            if ((Integer.rotateLeft(y, 3) - z ^ h) == target) ans = i;
        }
        return ans;
    }

    /**
     * Folds up to 32 longs, from last to first, into one long; each long first becomes an int as
     * its high half xor its low half.
     */
    public long foldLongArray(long[] arr) {
        int h = seed;
        int y = 497469852;
        int z = Integer.bitCount(h) ^ 0x1DA6C99C;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // arr[n - 1 - i] reads the kept prefix backwards, so with more than 32 elements it
            // starts at index 31.
            long L = arr[n - 1 - i];
            int w = (h + seed) * 429 + h;
            int u = h - seed - (w >> (seed & 31));
            for (int j = 0; j < 4; j++) {
                // Each pass either leaves y alone (w - w is 0) or, since seed + w - (y + w) is
                // seed - y, turns y into 2 * y - seed; the test is redone on the new y.
                y -= y * seed >= y ? w - w : seed + w - (y + w);
            }
            for (int j = 0; j < 2; j++) {
                if ((y ^ seed) != j) u = Integer.rotateRight(u, w & 31);
                else y = (y + seed) * 495 + ((seed | y) ^ y & 0x396);
            }
            z ^= u ^ y * w;
            // >>> binds tighter than ^, so high xor low lands in the low 32 bits, which the cast
            // keeps; 0x0000000500000003 gives 5 ^ 3 = 6.
            h = w ^ (int) (L ^ L >>> 32);
        }
        // The high half is (rotateLeft(y, 12) - z) ^ h and the low half is y without sign
        // extension.
        return (long) (Integer.rotateLeft(y, 12) - z ^ h) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Emits one char per position of the first 64 chars, so the result length is min(length, 64);
     * null gives the empty string.
     */
    public String mixString(String s0) {
        int h = seed;
        int x = 497469984;
        int y = Integer.bitCount(h) ^ 0x1DA6CA20;
        String s = (s0 == null) ? "" : s0;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt((n - 1) - i);
            x += (h + y) * 287;
            int shift = h & 31;
            int w;
            if (Integer.rotateRight(h, shift) >= x) {
                h -= seed + y + (x + y);
                w = y - (Integer.rotateRight(y, y & 31) ^ x >>> (h & 31));
            } else {
                w = y - ((seed + x) * 135 + Integer.rotateRight(y, shift));
            }
            int u = Integer.bitCount(w) ^ h;
            h = u - (h << (seed & 31));
            y = w + (seed + w) * 487;
            // & 0x3f gives 0..63 and + 32 lifts it into 32..95, so every output char is printable
            // ASCII from space to underscore.
            sb.append((char) (((Integer.rotateLeft(x, 3) - y ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps each input int to one output in the same order; through x, h and y, each output also
     * depends on the values before it.
     */
    public int[] mixInts(int[] arr) {
        int h = seed;
        int x = 497469863;
        int y = Integer.bitCount(h) ^ 0x1DA6C9A7;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int w = y ^ (h + h) * 555 - seed * y;
            y = w ^ w >>> (h & 31);
            // Here the value enters only as its bit count, so values with equal bit counts change
            // x alike; v itself joins in the loop below.
            x ^= Integer.bitCount(v);
            for (int j = 0; j < 2; j++) {
                y ^= x + y + (x - v);
                x ^= Integer.rotateRight(x, j & 31) - (Integer.reverse(h) ^ h);
            }
            for (int k = 3; k > 0; k--) {
                // Three passes with rotations by 3, 2 and 1; each pass either grows h from shifted
                // h and y, or folds h into x.
                if (Integer.rotateLeft(x, k & 31) < h) h += (h >> (seed & 31)) + (y >>> (seed & 31));
                else x -= h ^ x;
            }
            // Parsed as rotateLeft(x, 24) ^ h ^ y.
            out[i] = Integer.rotateLeft(x, 24) ^ h ^ y;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long, reading each row from its last kept
     * column back to the first. Null rows are skipped, and rows may have different lengths.
     */
    public long hashIntMatrix(int[][] m) {
        int h = seed;
        int y = Integer.bitCount(h) ^ 0x1DA6CA08;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // m[r][cols - 1 - c] walks the row backwards within its first cols entries.
                h = (h ^ (m[r][cols - 1 - c] + y ^ (Integer.reverse(h) ^ 0x1DA6CA08)) ^ 497469960 * y)
                        + Integer.rotateRight(y, seed & 31);
                int d = 497469960 - y;
                // y and d do not change inside this loop, so h loses 3 * ((y << (y & 31)) + d) in
                // total.
                for (int k = 0; k < 3; k++) {
                    h -= (y << (y & 31)) + d;
                }
            }
        }
        return (long) (Integer.rotateLeft(497469960, 12) + y ^ h) << 32 ^ 497469960 & 0xFFFFFFFFL;
    }

    /**
     * Same row and column walk as hashIntMatrix, with a switch picking one of four updates of h or
     * x before each element is mixed in.
     */
    public long hashIntMatrixAlt(int[][] m) {
        int h = seed;
        int x = 497470365;
        int y = Integer.reverse(h) ^ 0x1DA6CB9D;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][cols - 1 - c];
                // Parsed as (y - seed) & 3, so all four paths can be taken, with default covering
                // 3.
                switch (y - seed & 3) {
                    case 0:
                        h ^= h + h - y * h;
                        break;
                    case 1:
                        x = x & 0x20B ^ (x | x) ^ Integer.rotateLeft(h, seed & 31);
                        break;
                    case 2:
                        h -= Integer.rotateRight(h, h & 31);
                        break;
                    default:
                        h -= y * h ^ h - x;
                        break;
                }
                int w = x ^ (Integer.reverseBytes(h) ^ x ^ y - v);
                int u = y ^ Integer.rotateRight(y, w & 31) + (h + v);
                y = u + ((Integer.bitCount(h) ^ h) - (u - v));
                x = w + (Integer.rotateRight(h, h & 31) ^ (Integer.lowestOneBit(seed) ^ w));
            }
        }
        // The high half is (rotateLeft(x, 14) - y) ^ h and the low half is x without sign
        // extension.
        return (long) (Integer.rotateLeft(x, 14) - y ^ h) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Produces one int from the registers per element of src and returns them insertion-sorted,
     * ascending or, with desc, descending.
     */
    public int[] sortInts(int[] src, boolean desc) {
        int z = 497470296;
        int y = Integer.bitCount(seed) ^ 0x1DA6CB58;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int mix = y * y - (y + y) * 769 - (y - z ^ (seed ^ y));
            for (int k = 0; k < 2; k++) {
                y += (Integer.lowestOneBit(seed) ^ y) - (mix >> (z & 31));
            }
            z += Integer.lowestOneBit(seed) ^ y;
            out[i] = mix ^ Integer.rotateLeft(z, 10) ^ y;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Same insertion sort as in mixIntsSorted; strict comparisons keep equal values in
            // their relative order.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Same gcd-then-xor shape as gcdHash: v and q supply the low bytes added to |a| and |b|, and
     * the gcd is xored with rotateLeft(q, 15) ^ v ^ u.
     */
    public long gcdHashWide(int a, int b) {
        int j = a ^ b ^ seed;
        int k = (0x1DA6CBB1 ^ Integer.bitCount(j)) + seed;
        int w = j ^ k;
        int shift = a & 31;
        int v = w + a;
        int u;
        // The rotation test decides whether v grows by (seed + k) * 713 before u is built; an a
        // equal to the rotated k takes the other path.
        if (Integer.rotateRight(k, k & 31) != a) {
            v += (seed + k) * 713;
            u = (k | v) ^ v & 0x2CC ^ (w ^ a);
        } else {
            u = k + (Integer.rotateLeft(w, shift) ^ k + w);
        }
        int q = w ^ (w * a ^ (v + w) * 683);
        // The low byte plus one keeps both operands at least 1, so the gcd is at least 1.
        long x = Math.abs((long) a) + (v & 0xFF) + 1L;
        long y = Math.abs((long) b) + (q & 0xFF) + 1L;
        long t;
        while (y != 0) {
            t = x % y;
            x = y;
            y = t;
        }
        return x ^ (Integer.rotateLeft(q, 15) ^ v ^ u);
    }

    /**
     * Returns the last index whose derived value equals target, or -1.
     */
    public int findMatchIndex(int[] arr, int target) {
        int h = seed ^ target;
        int x = 497470395;
        int y = Integer.bitCount(h) ^ 0x1DA6CBBB;
        int rows = (arr == null) ? 0 : Math.min(arr.length, 32);
        int ansIdx = -1;
        for (int r = 0; r < rows; r++) {
            int v = arr[r];
            int w = (y ^ seed) - (y - x);
            // x - (w + x) reduces to -w, so x is replaced by the negation of w.
            x -= w + x;
            h -= Integer.highestOneBit(seed) ^ w ^ (w ^ h);
            // Four identical additions, equal to h += 4 * (seed + w) with wrap-around.
            for (int i = 0; i < 4; i++) h += seed + w;
            y = (w << (h & 31)) + ((x | x) ^ x & 9);
            // Later matches overwrite ansIdx.
            if ((Integer.rotateLeft(x, 7) + y ^ h) == target) ansIdx = r;
        }
        return ansIdx;
    }

    /**
     * Same last-match search with a different update, in which each element v feeds the registers.
     */
    public int locateMatch(int[] arr, int target) {
        int h = seed ^ target;
        int x = 497470342;
        int y = Integer.bitCount(h) ^ 0x1DA6CB86;
        int rows = (arr == null) ? 0 : Math.min(arr.length, 32);
        int ansIdx = -1;
        for (int r = 0; r < rows; r++) {
            int v = arr[r];
            for (int i = 0; i < 3; i++) {
                y ^= x - v - ((seed | x) ^ x & 0x34B);
                x = h - x + Integer.rotateRight(x, x & 31);
            }
            int w;
            // Signed test: when it holds, x is rebuilt as y shifted left by x's low bits and w
            // comes from h and that x; otherwise x is kept and w = h + h * x.
            if ((Integer.highestOneBit(v) ^ x) >= y) {
                x = y << (x & 31);
                w = h - (Integer.reverseBytes(x) ^ y);
            } else {
                w = h + h * x;
            }
            int rotated = Integer.rotateRight(w, v & 31);
            int shift = y & 31;
            h = w ^ rotated - (y >>> shift);
            int u = y - Integer.rotateLeft(x, shift);
            int q = u - (Integer.rotateRight(h, h & 31) + (x << (u & 31))) - (h + v);
            y = q ^ (Integer.bitCount(v) ^ h) - (x - q);
            // Later matches overwrite ansIdx, so the last one is returned.
            if ((Integer.rotateLeft(x, 10) ^ h ^ y) == target) ansIdx = r;
        }
        return ansIdx;
    }

    /**
     * Mixes one int with seed in a fixed sequence of steps.
     */
    public int mixSingle(int v) {
        int h = seed ^ v;
        int x = 497470264;
        int y = Integer.bitCount(h) ^ 0x1DA6CB38;
        int w = h + ((v + h) * 899 ^ y >>> (h & 31));
        // Adds y twice, so x = 497470264 + 2 * y.
        for (int i = 0; i < 2; i++) x += y;
        // Parsed as ((((w + w) * 453) ^ y) - (reverseBytes(seed) ^ w)) ^ (w ^ rotateLeft(x, 24)).
        return ((w + w) * 453 ^ y) - (Integer.reverseBytes(seed) ^ w) ^ (w ^ Integer.rotateLeft(x, 24));
    }

    /**
     * Folds up to 16 by 16 ints into one long, reading each row backwards; after a shared update
     * of x, y and h, each element picks one of four further tweaks.
     */
    public long hashMatrixMixed(int[][] m) {
        int h = seed;
        int x = 497470644;
        int y = Integer.reverseBytes(h) ^ 0x1DA6CCB4;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][cols - 1 - c];
                int w = x ^ (y ^ h);
                int u = h - Integer.rotateRight(y, seed & 31);
                x = w ^ (u >> (y & 31)) + (w >>> (seed & 31));
                int q = y ^ (u + u ^ (Integer.reverse(x) ^ u));
                y = q + (Integer.reverse(u) ^ q);
                h = u + (x + u);
                // lowestOneBit(v) is 0 for v = 0 and a power of two otherwise, so after & 3 it
                // changes the selector only for odd v (bit 0) or v with remainder 2 mod 4 (bit 1).
                int sel = (Integer.lowestOneBit(v) ^ h) & 3;
                if (sel == 0) {
                    y += seed * x + (Integer.highestOneBit(x) ^ h);
                } else if (sel == 1) {
                    h ^= Integer.highestOneBit(x) ^ y;
                } else if (sel == 2) {
                    x ^= Integer.rotateRight(h, v & 31) - v * h;
                } else {
                    y ^= (Integer.highestOneBit(h) ^ y) + (x - v);
                }
            }
        }
        // The high half is rotateLeft(x, 10) ^ h ^ y and the low half is x without sign extension.
        return (long) (Integer.rotateLeft(x, 10) ^ h ^ y) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Assigns each value to one of five slots picked from the registers and stores v ^ x in that
     * slot's list. The TreeMap returns slots in ascending order, each list keeps input order, and
     * slots that no element reaches are absent.
     */
    public Map<Integer, List<Integer>> groupByBucketSorted(int[] arr) {
        int h = seed;
        int y = 497470214;
        int x = Integer.reverseBytes(h) ^ 0x1DA6CB06;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> mp = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // y ^= 2 * y with wrap-around.
            y ^= y + y;
            int shift = x & 31;
            int w = h + (Integer.rotateRight(h, shift) - (seed + y) * 379);
            int u = x + Integer.rotateLeft(y, shift);
            h = w ^ (w + u ^ Integer.rotateLeft(u, w & 31));
            x = u ^ (Integer.highestOneBit(seed) ^ h);
            Integer.rotateLeft(h, v & 31);
            for (int j = 0; j < 4; j++) {
                x -= Integer.bitCount(y) ^ x;
            }
            // The sign bit is cleared, so the slot is 0..4.
            int slot = ((Integer.rotateLeft(y, 3) ^ h ^ x) & 0x7fffffff) % 5;
            // A slot's list is created on its first use.
            List<Integer> lst = mp.get(slot);
            if (lst == null) {
                lst = new ArrayList<>();
                mp.put(slot, lst);
            }
            // The stored number is v xored with the current x, not v itself.
            lst.add(v ^ x);
        }
        return mp;
    }

    /**
     * Emits one char in 32..95 per input char; each char feeds t and u, which carry into the next
     * char through x and h.
     */
    public String mixStringChars(String in) {
        int h = seed;
        int x = 497470624;
        int y = Integer.reverseBytes(h) ^ 0x1DA6CCA0;
        String s = (in == null) ? "" : in;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = s.charAt(i);
            y ^= h - y;
            // x - x is 0, so t starts as x - x * y.
            int t = x + (x - x - x * y);
            int u = h ^ (y - seed ^ (Integer.reverse(t) ^ t));
            for (int k = 3; k > 0; k--) {
                t ^= Integer.rotateRight(y, u & 31) != k ? ((y | u) ^ y & 0x1BB) - ((u | ch) ^ u & 0x221)
                        : seed ^ u;
            }
            for (int k = 1; k >= 0; k--) {
                int r;
                // Runs for k = 1 and then k = 0. With k = 0 the test t >> 0 < t is false, so the
                // second pass always takes the else branch and resets u from y.
                if (t >> (k & 31) < t) {
                    r = ((y | t) ^ y & 0x393) - (u - t);
                } else {
                    u = (y + k) * 793;
                    r = t + y;
                }
                u -= r;
            }
            x = t ^ ((u | y) ^ u & 0x2F9) - (Integer.reverseBytes(y) ^ t);
            h = u ^ (Integer.reverse(x) ^ y) - (y ^ u);
            sb.append((char) (((Integer.rotateLeft(x, 13) + y ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 64 chars into one int, starting from seedVal ^ seed.
     */
    public int mixStringSeed(String in, int seedVal) {
        int h = seedVal ^ seed;
        int x = 497469982;
        int y = Integer.reverse(h) ^ 0x1DA6CA1E;
        String s = (in == null) ? "" : in;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int ch = s.charAt(i);
            int w = y - (h + h) * 257;
            // w and h stay fixed here, so only x's own feedback changes between the four passes.
            for (int k = 0; k < 4; k++) {
                int u = x ^ w ^ (seed ^ h);
                x = u + (u + u ^ (h + u) * 167);
            }
            // Selectors 0 and 1 get their own updates, and 2 and 3 share the last one.
            int sel = (Integer.bitCount(x) ^ h) & 3;
            if (sel == 0) y = (x | w) ^ x & 0x304;
            else if (sel == 1) y = w - h * ch;
            else y = (w >> (ch & 31)) + (Integer.reverse(ch) ^ w) ^ w;
            // y ^ y is 0, so h becomes (seed + x) * 711, no longer tied to its previous value or
            // to y.
            h = (y ^ y) + (seed + x) * 711;
        }
        return Integer.rotateLeft(x, 14) ^ h ^ y;
    }

    /**
     * Same gcd-then-xor shape as gcdHash, with m and s supplying the low bytes added to |a| and
     * |b|.
     */
    public long gcdHashLong(int a, int b) {
        int j = a ^ b ^ seed;
        int k = Integer.reverse(j) ^ 0x1DA6CBA6;
        // Four equal steps, so k drops by 4 * (j - 497470374).
        for (int i = 0; i < 4; i++) k -= j - 497470374;
        // Shift binds tighter than ^, so only the constant is shifted, by k & 31.
        int v = j ^ (k ^ a ^ 497470374 >> (k & 31));
        int s = 0x1DA6CBA6 ^ ((v | k) ^ v & 0x3AD) + (seed + 497470374);
        int m = v + (s ^ v);
        int t = k + (k >>> (s & 31));
        long xx = Math.abs((long) a) + (m & 0xFF) + 1L;
        long yy = Math.abs((long) b) + (s & 0xFF) + 1L;
        long mm;
        while (yy != 0) {
            mm = xx % yy;
            xx = yy;
            yy = mm;
        }
        // Parsed as xx ^ (m ^ (rotateLeft(s, 2) - t)), with the int sign-extended to long.
        return xx ^ (m ^ Integer.rotateLeft(s, 2) - t);
    }

    /**
     * Groups the values into 13 slots, kept in order of first use, and stores v ^ y for each
     * value.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] arr) {
        int h = seed;
        int y = Integer.reverseBytes(h) ^ 0x1DA6CC5D;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> mp = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int w = y + ((497470557 >> (h & 31)) - (y + h) * 601);
            // The same constant is xored in for every element, so this step alone flips the same
            // bits each time.
            h ^= seed ^ 0x1DA6CC5D;
            y = (w + h) * 629;
            for (int j = 0; j < 3; j++) {
                if ((h + j) * 497 >= j) h += y - h;
                else h ^= Integer.highestOneBit(seed) ^ y;
            }
            // Once the sign bit is cleared, the slot is 0..12.
            int slot = ((Integer.rotateLeft(497470557, 12) ^ h ^ y) & 0x7fffffff) % 13;
            List<Integer> lst = mp.get(slot);
            if (lst == null) {
                lst = new ArrayList<>();
                mp.put(slot, lst);
            }
            lst.add(v ^ y);
        }
        return mp;
    }

    /**
     * Splits the first 64 chars of text into chunks, in order. Each char is appended to the
     * current chunk, and the chunk is closed when the two low bits of the register mix are both
     * zero. Joining the result gives back those chars, every chunk is non-empty, and null or empty
     * text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int h = seed;
        int y = 497469889;
        int x = Integer.reverse(h) ^ 0x1DA6C9C1;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = s.charAt(i);
            if (x * x == 26) y = y - x + (y << (c & 31));
            else h -= y - x;
            for (int k = 4; k > 0; k--) {
                // Four passes: the char sets the arithmetic shift and is also mixed in through (h
                // + c) * 909.
                h ^= h >> (c & 31) ^ (h + c) * 909;
                y ^= y + x;
            }
            h += (x | y) ^ x & 0x263;
            int w = x + c ^ (x ^ seed);
            int u = y - (w >>> (c & 31));
            y = u + ((seed + u) * 473 ^ h - h);
            x = w ^ (Integer.highestOneBit(w) ^ y) + (Integer.lowestOneBit(y) ^ y);
            cur.append((char) c);
            // The cut test runs after appending, so the char that triggers it ends its chunk.
            if (((Integer.rotateLeft(y, 12) + x ^ h) & 3) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // A trailing partial chunk is kept.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Folds up to 64 chars into one int, starting from seedVal ^ seed, with a branch on the new y
     * choosing how h is rebuilt.
     */
    public int hashStringAlt(String s0, int seedVal) {
        int h = seedVal ^ seed;
        int y = 497470128;
        int x = Integer.reverseBytes(h) ^ 0x1DA6CAB0;
        String s = (s0 == null) ? "" : s0;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int c = s.charAt(i);
            for (int k = 2; k > 0; k--) {
                // y ^ y is 0, so w is 2 * y, the same on both passes.
                int w = y + y + (y ^ y);
                x = w ^ (Integer.reverse(k) ^ w) - ((w | h) ^ w & 0x1F1);
            }
            int u = y << (seed & 31);
            int q = x * u + Integer.rotateLeft(x, u & 31) ^ y;
            int r = u + (u + c ^ (Integer.reverse(q) ^ u));
            y = q - ((q | c) ^ q & 0x368);
            // y + y wraps, so a large positive y can fail this test and a very negative y can pass
            // it.
            if (y + y >= 28) {
                y = (r >> (x & 31)) - (r << (r & 31));
                h = r - (Integer.lowestOneBit(r) ^ x ^ (c + r) * 883);
            } else {
                h = r + (x ^ x);
            }
        }
        return Integer.rotateLeft(y, 8) - x ^ h;
    }

    /**
     * Produces one int from the registers per element of src and returns them insertion-sorted in
     * the chosen direction.
     */
    public int[] sortIntsMixed(int[] src, boolean desc) {
        int h = seed;
        int y = 497470379;
        int x = Integer.reverse(h) ^ 0x1DA6CBAB;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            for (int k = 0; k < 4; k++) {
                y ^= Integer.highestOneBit(x);
                h = x + k ^ Integer.rotateLeft(y, k & 31);
            }
            for (int j = 2; j > 0; j--) {
                h -= seed + h;
                x -= x + x;
            }
            int w = x ^ (h ^ x);
            int u = h - (h + w) * 659;
            h = u + ((u | u) ^ u & 0x114 ^ ((w | y) ^ w & 0x139));
            int q = w ^ h + w;
            x = q ^ (seed ^ h) - ((q | q) ^ q & 0x4B);
            out[i] = Integer.rotateLeft(y, 29) + x ^ h;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Same insertion sort as above.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts items under keys built as in countStrings: the trimmed item plus a 5-bit hex suffix
     * from the running state.
     */
    public Map<String, Integer> countTrimmedStrings(String[] items) {
        int h = seed;
        int y = 497470471;
        int x = Integer.reverse(h) ^ 0x1DA6CC07;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int v = (item == null) ? 0 : item.hashCode();
            // y >>> (y & 31) == y holds only when the shift is 0 or y is 0; for example y = 32
            // shifts by 0 and passes.
            if (y >>> (y & 31) == y) x -= (y >>> (x & 31)) + (h ^ v);
            else h += x ^ y;
            int shift = v & 31;
            y = y ^ y + y - (y >> shift) ^ h >> (x & 31);
            x = (x >> shift) - (x - h);
            h -= ((x | h) ^ x & 0x2C2) + Integer.rotateLeft(y, x & 31);
            // & 0x1f limits the suffix to one or two hex digits, 0 to 1f.
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(y, 30) + x ^ h) & 0x1f);
            Integer cur = out.get(key);
            out.put(key, (cur == null ? 0 : cur) + 1);
        }
        return out;
    }

    /**
     * Counts items under keys built as in countStrings, with the item's hashCode also deciding a
     * branch.
     */
    public Map<String, Integer> countHexKeys(String[] items) {
        int h = seed;
        int y = 497470190;
        int x = Integer.reverseBytes(h) ^ 0x1DA6CAEE;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int v = (item == null) ? 0 : item.hashCode();
            for (int k = 2; k > 0; k--) {
                if (((h | x) ^ h & 0x2E9) <= h) x ^= y ^ h;
                else y += Integer.highestOneBit(y) ^ h;
            }
            int w = ((h ^ Integer.bitCount(x)) + (y + x) ^ (x + x) * 39) + ((y | x) ^ y & 0x1F8);
            int u;
            // The wrapped product is compared signed against the item's hashCode, so the item
            // picks which of the two u formulas is used.
            if ((w + x) * 599 <= v) {
                u = w - ((y >> (x & 31)) + (w - y));
                x = u - y;
            } else {
                u = w ^ (seed * y ^ Integer.rotateLeft(x, y & 31));
            }
            h = u + (seed ^ u);
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(y, 27) - x ^ h) & 0x1f);
            Integer cur = out.get(key);
            out.put(key, (cur == null ? 0 : cur) + 1);
        }
        return out;
    }

    /**
     * Mixes a, b and seed into one int with a single branch on u.
     */
    public int mixPairAlt(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x1DA6CB97;
        int t = 0x1DA6CB97 ^ (Integer.lowestOneBit(x) ^ x);
        // Runs exactly once.
        for (int i = 1; i > 0; i--) {
            t -= Integer.bitCount(a) ^ x;
            x ^= Integer.highestOneBit(seed);
        }
        int u = t ^ (Integer.bitCount(t) ^ x);
        // & binds tighter than ^, so this compares (u | seed) ^ (u & 0x66) with a.
        if (((u | seed) ^ u & 0x66) != a) {
            y ^= seed ^ y;
            u -= x + a;
        } else {
            x = x & 0x1B6 ^ (x | y);
        }
        Integer.reverseBytes(y);
        // The two x terms cancel, so w is bitCount(a) ^ seed.
        int w = Integer.bitCount(a) ^ x ^ (seed ^ x);
        // Parsed as x ^ (x * u - a * u) ^ rotateLeft(u, 24) ^ w.
        return x ^ x * u - a * u ^ Integer.rotateLeft(u, 24) ^ w;
    }

    /**
     * Like splitChunks, but it reads the first 64 chars from last to first, so the chunks hold
     * those chars reversed; for "abc" the joined chunks read "cba". Returns an array.
     */
    public String[] splitMixed(String k) {
        int h = seed;
        int y = 497470613;
        int x = Integer.reverse(h) ^ 0x1DA6CC95;
        String s = (k == null) ? "" : k;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = s.charAt((n - 1) - i);
            x ^= Integer.reverseBytes(seed) ^ h ^ (h ^ c);
            h ^= y >> (c & 31);
            // This is a signed test, so any negative rotation takes the first branch.
            if (Integer.rotateLeft(y, y & 31) <= 30) {
                int w = h - (h + c);
                h = w + ((w + y) * 595 + (Integer.bitCount(c) ^ x));
            } else {
                x ^= seed ^ x;
            }
            switch (y * x & 3) {
                case 0: x ^= y + x; break;
                case 1: y -= x ^ x; break;
                case 2: h ^= x << (h & 31); break;
                case 3: x += (seed ^ x) + ((h | c) ^ h & 0x11); break;
                default: y -= h + h; break;
            }
            y ^= y * h;
            cur.append((char) c);
            // The chunk is closed when the two low bits of the mix are zero.
            if (((Integer.rotateLeft(y, 17) + x ^ h) & 3) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Scales each double by (mask + 1) / (|x| + 1) with mask 0..127; the value's low 32 bits enter
     * y through reverseBytes.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int h = seed;
        int y = 497470497;
        int x = Integer.reverseBytes(h) ^ 0x1DA6CC21;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int d = (int) Double.doubleToLongBits(values[i]);
            int t = h ^ (h + h) * 869 + (x >> (seed & 31));
            int w = y - ((y >>> (t & 31)) + t * seed);
            h = w ^ w;
            for (int k = 0; k < 2; k++) {
                x -= Integer.rotateLeft(w, seed & 31) - (x + w);
            }
            // The bits of the double reach y here, and y then sets this element's mask.
            y = Integer.reverseBytes(d) ^ x;
            // The factor is positive and finite, so the sign and kind of each value carry over.
            out[i] = values[i] * (((Integer.rotateLeft(y, 19) ^ h ^ x) & 0x7F) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Same scaling scheme, with the mask taken from rotateLeft(y, 7) ^ h ^ x and the divisor from
     * x.
     */
    public double[] scaleDoublesSecond(double[] values) {
        int h = seed;
        int y = 497470505;
        int x = Integer.bitCount(h) ^ 0x1DA6CC29;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int d = (int) Double.doubleToLongBits(values[i]);
            // h ^ h is 0, so y simply loses y ^ x.
            y -= (y ^ x) - (h ^ h);
            int t = Integer.rotateLeft(h, x & 31) - (y + d) * 349;
            int w = t ^ (t << (y & 31)) + (Integer.highestOneBit(h) ^ t);
            for (int k = 3; k > 0; k--) {
                if (Integer.rotateLeft(h, seed & 31) > k) w += h * h;
                else h += (Integer.reverseBytes(k) ^ w) - (h >>> (w & 31));
            }
            h += (Integer.lowestOneBit(d) ^ y) + (h + y) * 647;
            x = w ^ (seed ^ h) - (h >> (w & 31));
            // The mask gives 1..128 after the + 1.0, and the divisor is at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(y, 7) ^ h ^ x) & 0x7F) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 chars in order, closing a chunk whenever bit 1 of the register mix is
     * zero; joining the result gives back those chars.
     */
    public String[] splitChunksAlt(String line) {
        int h = seed;
        int y = 497470654;
        int x = Integer.reverseBytes(h) ^ 0x1DA6CCBE;
        String s = (line == null) ? "" : line;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = s.charAt(i);
            int shift = c & 31;
            int w = h ^ (x << shift) + (Integer.bitCount(c) ^ h);
            x += y * seed;
            // y ^ (y ^ seed) cancels y, so y is reset to seed for every char.
            y ^= y ^ seed;
            if (w - w == 31) {
                y = (w + w) * 391 - (y & 0x2AE ^ (y | x));
                w += x * c - ((y | seed) ^ y & 0x387);
            } else {
                x ^= y - w - (x ^ x);
            }
            h = w ^ (x << shift ^ Integer.rotateRight(w, seed & 31));
            for (int k = 0; k < 3; k++) {
                x ^= ((h | h) ^ h & 0x2E7) + (y + seed);
                y += Integer.rotateLeft(x, h & 31) ^ seed * x;
            }
            cur.append((char) c);
            // Only bit 1 is tested here, unlike the two-bit tests in the other splitters.
            if (((Integer.rotateLeft(y, 14) ^ h ^ x) & 2) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Builds 64-bit words per element and xors them into acc, so out[i] is the xor of the words
     * for elements 0..i.
     */
    public long[] foldIntsToLongs(int[] values) {
        int h = seed;
        int y = 497469912;
        int x = Integer.reverse(h) ^ 0x1DA6C9D8;
        long acc = 0L;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int w = x + (x + seed - ((x | y) ^ x & 0xBB)) + ((h + y) * 385 - (Integer.bitCount(seed) ^ h));
            // The input enters as w * v, so a zero value leaves y unchanged here.
            y ^= w * v;
            x = (w + (((seed | h) ^ h & 0x336) - (Integer.bitCount(w) ^ h)) + y) * 337;
            switch (x * seed & 3) {
                case 0:
                    y -= (x >>> (seed & 31)) - Integer.rotateLeft(x, h & 31);
                    break;
                case 1: {
                    int u = v | x;
                    x += (x & 0x2C3 ^ u) - (u ^ x & 0x3D9);
                    break;
                }
                case 2:
                    h -= h ^ y;
                    break;
                case 3:
                    x ^= v ^ x;
                    break;
                default:
                    y -= (y | y) ^ y & 0x177;
                    break;
            }
            h ^= x + h;
            // The high half is rotateLeft(y, 7) ^ h ^ x and the low half is y without sign
            // extension.
            acc ^= (long) (Integer.rotateLeft(y, 7) ^ h ^ x) << 32 ^ y & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, from last to first, into one long, each first reduced to its high half
     * xor its low half.
     */
    public long foldLongsMix(long[] a) {
        int h = seed;
        int y = 497470658;
        int x = Integer.bitCount(h) ^ 0x1DA6CCC2;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long L = a[(n - 1) - i];
            // As in foldLongArray, >>> binds tighter than ^, so the cast keeps high xor low.
            int folded = (int) (L ^ L >>> 32);
            int w = x ^ ((seed | y) ^ y & 0x1CB);
            for (int j = 0; j < 2; j++) {
                int u = y - seed * h;
                y = u ^ (w >> (u & 31) ^ ((w | j) ^ w & 0x269));
            }
            for (int j = 0; j < 3; j++) {
                h = h ^ Integer.bitCount(seed) ^ y >> (w & 31);
            }
            // x is overwritten with y * folded, so the element's bits reach the later state
            // through this product.
            x = y * folded;
            h ^= ((h | seed) ^ h & 0x4C) - (y - seed);
        }
        return (long) (Integer.rotateLeft(y, 24) ^ h ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 chars in order, closing a chunk when bits 1 and 2 of the register mix
     * are both zero.
     */
    public String[] splitTokens(String line) {
        int h = seed;
        int y = 497470723;
        int x = Integer.bitCount(h) ^ 0x1DA6CD03;
        String s = (line == null) ? "" : line;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // parts is rebuilt for every char from the current registers.
            int[] parts = new int[4];
            int c = s.charAt(i);
            x += x << (x & 31) ^ h * c;
            parts[0] = Integer.highestOneBit(h) ^ x;
            parts[1] = Integer.highestOneBit(y) ^ h;
            parts[2] = seed + y;
            parts[3] = h ^ c;
            for (int k = 0; k < 4; k++) {
                // x - x is 0, so each pass xors y with (parts[k] | h) ^ (h & 0x259).
                y ^= x - x + ((parts[k] | h) ^ h & 0x259);
            }
            y += seed + h - Integer.rotateRight(x, y & 31);
            h -= y - h;
            cur.append((char) c);
            // & 6 tests bits 1 and 2 together.
            if (((Integer.rotateLeft(y, 29) + x ^ h) & 6) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Mixes one int with seed through two fixed loops and a final combination.
     */
    public int mixIntValue(int v) {
        int h = seed ^ v;
        int y = Integer.bitCount(h) ^ 0x1DA6CCB2;
        for (int k = 0; k < 4; k++) {
            // y + (C >>> s) - (y - C) is C + (C >>> s), and h does not change in the loop, so y
            // ends as 497470642 + (497470642 >>> (h & 31)).
            y += (497470642 >>> (h & 31)) - (y - 497470642);
        }
        int x = 497470642 - ((y | 0x1DA6CCB2) ^ 0x80 ^ (Integer.reverse(497470642) ^ 0x1DA6CCB2));
        int w = h >>> (seed & 31) ^ (x + seed) * 109;
        for (int k = 0; k < 4; k++) {
            x += Integer.rotateLeft(h, h & 31);
            // In each pass x adds h rotated by its own low bits before h subtracts its rotation by
            // w's low bits.
            h -= Integer.rotateLeft(h, w & 31);
        }
        int u = x - (((seed | x) ^ x & 0x13C) - (h ^ v));
        // h ^ h is 0, so m is h - rotateRight(w, u & 31) + seed + w + rotateRight(w, v & 31).
        int m = h - ((h ^ h) + Integer.rotateRight(w, u & 31))
                + (seed + w + Integer.rotateRight(w, v & 31));
        return Integer.rotateLeft(u, 5) - w ^ m;
    }

    /**
     * Maps each input byte to one output byte, starting from seedVal ^ seed; only the low 8 bits
     * of each mix are kept.
     */
    public byte[] mixBytesSeeded(byte[] data, int seedVal) {
        int h = seedVal ^ seed;
        int x = 497470206;
        int y = Integer.reverseBytes(h) ^ 0x1DA6CAFE;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int b = data[i];
            // h ^ h is 0, so t starts as y.
            int t = y ^ (h ^ h);
            int w;
            // Taken only when the wrapped (h + h) * 235 equals the sign-extended byte, which lies
            // in -128..127.
            if ((h + h) * 235 == b) {
                t ^= x + t - (b ^ t);
                w = h ^ seed + x;
            } else {
                w = h - (x + t ^ (h + t) * 251);
            }
            int u = ((w | t) ^ t & 0x21D) + Integer.rotateLeft(t, seed & 31);
            int q = t + ((x << (x & 31)) + (t ^ x));
            int r = x ^ Integer.reverseBytes(q);
            h = u - (q - u + Integer.rotateLeft(r, seed & 31));
            x = r - (Integer.highestOneBit(h) ^ h ^ seed + r);
            // q ^ (x ^ q) is x, so y takes the new x, and the output below is rotateLeft(x, 1) ^ h
            // ^ x.
            y = q ^ (x ^ q);
            out[i] = (byte) (Integer.rotateLeft(x, 1) ^ h ^ y);
        }
        return out;
    }

    /**
     * Scales each double by (mask + 1) / (|x| + 1), with the value's bits entering through x and
     * h.
     */
    public double[] scaleDoublesThird(double[] values) {
        int h = seed;
        int y = 497470774;
        int x = Integer.bitCount(h) ^ 0x1DA6CD36;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int d = (int) Double.doubleToLongBits(values[i]);
            // x ^ (x ^ h) is h, so w is the h left by the previous element, or seed for the first.
            int w = x ^ (x ^ h);
            int u = y - (Integer.highestOneBit(h) ^ w);
            x = w + ((h | d) ^ h & 0x2F1);
            int shift = x & 31;
            y = u ^ Integer.rotateRight(u, shift);
            for (int k = 0; k < 4; k++) {
                h += Integer.reverse(d) ^ x;
                // y += y << shift multiplies y by (1 + 2^shift) with wrap-around, four times over.
                y += y << shift;
            }
            int hShift = h & 31;
            h += Integer.rotateLeft(h, hShift) + Integer.rotateRight(y, hShift);
            // The mask gives 1..128 after the + 1.0, and the divisor is at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(y, 20) - x ^ h) & 0x7F) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Copies every entry into an insertion-ordered map keyed by prefix + key + a hex suffix, with
     * the value as a string. The key's hashCode feeds the registers, so the suffix depends on the
     * key and on the entries before it.
     */
    public Map<String, String> prefixMapValues(Map<String, String> in, String prefix) {
        int h = seed;
        int y = 497470710;
        int x = Integer.bitCount(h) ^ 0x1DA6CCF6;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            for (int i = 3; i >= 0; i--) {
                // Runs for i = 3 down to 0; x is fixed in this loop, so the test can change
                // between passes only as i changes.
                h += x - i <= 1 ? y * kh : Integer.reverseBytes(i) ^ x;
            }
            int w = h ^ (kh + h) * 431;
            // y += w - y leaves y equal to w.
            y += w - y;
            if ((Integer.reverse(seed) ^ w) > w) {
                x = x ^ w * y ^ (Integer.reverseBytes(y) ^ y ^ Integer.rotateRight(y, w & 31));
            } else {
                w ^= (x | w) ^ x & 0x36C;
            }
            int u = w ^ w >>> (w & 31);
            h = u ^ (seed ^ u ^ (u ^ seed));
            // A duplicate built key makes put overwrite the earlier value in place.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(y, 26) ^ h ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }
}
