/*
 * Seeded mixers that turn ints, longs, strings, byte arrays, string arrays and maps into scrambled
 * ints, longs, arrays, chunk lists, histograms, buckets and rekeyed maps. Each method starts from
 * the public seed field plus its own constants. It then threads a few int state variables through
 * a per-element loop, so each output depends on the element and on every element processed before
 * it. Arrays are read up to 32 elements, strings up to 64 characters, counts are clamped to 0..64,
 * and null inputs behave as empty. No method writes to the instance, so calls are independent of
 * each other, but assigning seed between calls changes every later result.
 */
package app.hash123;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash53.IntMixer;

/** Seeded mixing functions over integers, strings, arrays and maps. */
public final class MixHasher7 {
    /**
     * Read by every method as the base of its state. The field is public and mutable, so two
     * instances give equal results only while their seeds match.
     */
    public int seed = 200079;

    public final long salt;

    /**
     * Sets only salt; seed keeps its field initializer value.
     */
    public MixHasher7() {
        salt = 637571942L;
    }

    /**
     * Maps each of the first 32 values to one int, in input order. Because k, h and n carry over
     * between elements, the same value at two positions usually maps to different outputs, and
     * changing one input changes every later output. Null or empty input gives an empty array.
     */
    public int[] mixIntArray(int[] values) {
        int k = seed;
        int h = 637572692;
        // Integer.reverse flips the bit order, moving the seed's low bits to the high end before
        // the xor.
        int n = Integer.reverse(k) ^ 0x26009654;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int rounds = 1;
            // rounds starts at 1, so the post-decrement test lets the body run exactly once.
            while (rounds-- > 0) {
                n -= n - v - (n + h) * 941;
                k += (h ^ seed) - ((seed | h) ^ h & 0x281);
            }
            // Since & binds tighter than ^, (n | n) ^ n & 0x39d is n ^ (n & 0x39d), which is n
            // with the 0x39d bits cleared. The same pattern with other masks recurs throughout the
            // class.
            int mixed = n - (((n | n) ^ n & 0x39d) - ((n | k) ^ n & 0x167));
            // Compares h, with the 0xce bits cleared, against the input value. When they are equal
            // only k changes; otherwise h absorbs the value's bit count and mixed is adjusted.
            if (((h | h) ^ h & 0xce) != v) {
                h -= (seed ^ h) - (Integer.bitCount(v) ^ mixed);
                mixed -= (k | h) ^ k & 0x22;
            } else {
                k ^= mixed << (seed & 0x1f);
            }
            n = mixed - (h * h + (mixed ^ k)) ^ Integer.highestOneBit(v);
            k ^= Integer.rotateRight(n, n & 0x1f) - (Integer.bitCount(h) ^ k);
            h -= (v + h) * 87;
            // + binds before ^, so the stored word is (rotateLeft(h, 15) + n) ^ k.
            out[idx] = Integer.rotateLeft(h, 15) + n ^ k;
        }
        return out;
    }

    /**
     * Hashes a string under a caller-supplied n combined with the field as n ^ seed. A null string
     * is treated as "", and the loop runs once per position for at most 64 positions. With an
     * empty string the loop is skipped and the result comes straight from the initial x, h and k.
     */
    public int mixStringSeeded(String s, int n) {
        int k = n ^ seed;
        int x = 637572819;
        int h = Integer.reverseBytes(k) ^ 0x260096d3;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        for (int j = 0; j < m; j++) {
            s.charAt(m - 1 - j);
            k ^= seed ^ k;
            x = k - h - ((h | h) ^ h & 0x23d);
            h = (h + x) * 953;
            // rotateRight returns a signed int, so any rotation that lands a set bit in the top
            // position is negative and also takes the first branch.
            if (Integer.rotateRight(k, x & 0x1f) < 16) {
                x = x ^ ((h | x) ^ h & 0x272 ^ h - x) ^ k * seed + (k >> (seed & 0x1f));
            } else {
                h ^= Integer.reverse(seed) ^ h ^ (h ^ h);
            }
        }
        return Integer.rotateLeft(x, 3) - h ^ k;
    }

    /**
     * Derives two positive longs from a and b, runs Euclid's algorithm on them and returns their
     * gcd xored with a word built from the seeded state. Swapping a and b changes the result,
     * because only a enters the mixing rounds and the two derived values get different offsets.
     */
    public long gcdPair(int a, int b) {
        int p1 = a ^ b ^ seed;
        int p2 = Integer.reverse(p1) ^ 0x2600940d;
        int p3 = 0x2600940d ^ Integer.rotateRight(p2, p2 & 0x1f);
        int rounds = 4;
        // Runs four times; rounds is 3, 2, 1, 0 inside the body and feeds into p3.
        while (rounds-- > 0) {
            p2 -= Integer.rotateLeft(p2, p3 & 0x1f) - (p2 + a);
            p3 += p3 + p1 + ((p1 | rounds) ^ p1 & 0x1cb);
        }
        int sum = p3 + p2;
        int low = p1 - ((p1 | p2) ^ p1 & 0x1d4);
        // Widening to long before Math.abs handles Integer.MIN_VALUE, whose absolute value
        // 2147483648 fits only in a long. Adding the low byte of low and 1 makes x at least 1, so
        // Euclid's loop never starts from zero.
        long x = Math.abs((long) a) + (low & 0xff) + 1L;
        long y = Math.abs((long) b) + (sum & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Each pass turns (x, y) into (y, x mod y) until the new x is zero, leaving the gcd in
            // prev. Example x = 12, y = 18: (18, 12), then (12, 6), then (6, 0), so 6 is returned
            // xored with the mix.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mix low ^ (rotateLeft(sum, 14) + p2) is sign-extended to long, so a
                // negative mix also flips all 32 upper bits of the gcd.
                return prev ^ (low ^ Integer.rotateLeft(sum, 14) + p2);
            }
            y = prev % x;
        }
    }

    /**
     * Passes a through a new IntMixer's mixValue on every call, then through fixed
     * shift-and-rotate steps and two conditional rounds.
     */
    public int rehashInt(int a) {
        IntMixer mixer = new IntMixer();
        int k = mixer.mixValue(a) ^ seed;
        int z = Integer.bitCount(k) ^ 0x26009543;
        int y = 637572419 + ((seed | 0x26009543) ^ 0x100);
        int shift = z & 0x1f;
        // Shift binds tighter than ^, so this is k ^ (y >>> shift).
        int p = k ^ y >>> shift;
        int q = z + Integer.rotateLeft(y, shift);
        int r = p - (y + p) * 353;
        int shift2 = y & 0x1f;
        int w = (y << shift2) + Integer.rotateLeft(q, shift2);
        int rounds = 2;
        while (rounds-- > 0) {
            // An arithmetic shift moves a negative value toward -1 and a non-negative one toward
            // 0. So this test holds only for r below -1 with a nonzero shift, which rotates and
            // subtracts w. Otherwise r absorbs r ^ q.
            if (r >> (w & 0x1f) > r) {
                w -= Integer.rotateLeft(w, r & 0x1f);
            } else {
                r += r ^ q;
            }
        }
        return r ^ Integer.rotateLeft(w, 26) ^ q;
    }

    /**
     * Mixes a with the seed through four data-dependent shift rounds, folds in a byte-reversed
     * copy, and feeds a back in at the final step.
     */
    public int finalizeInt(int a) {
        int k = seed ^ a;
        int h = Integer.reverseBytes(k) ^ 0x260095bf;
        Integer.rotateRight(637572543, 31);
        for (int round = 0; round < 4; round++) {
            int shift = k & 0x1f;
            // Each round takes its shift from the current k, so the amount changes between rounds.
            // With a shift of 0 the round computes k ^= k + k.
            k ^= (k >>> shift) + Integer.rotateLeft(k, shift);
        }
        int m = h - (Integer.rotateLeft(k, 31) + (637572543 + k) * 17);
        Integer.lowestOneBit(m);
        // (m & 0x3a8) ^ m, which is m with its 0x3a8 bits cleared.
        int folded = m & 0x3a8 ^ (m | m);
        // - binds before ^, so this is k ^ (rotateLeft(folded, 25) - (folded - a)).
        return k ^ Integer.rotateLeft(folded, 25) - (folded - a);
    }

    /**
     * Mixes a, b and the seed for three rounds, builds two positive longs from |a| and |b| plus
     * mixed low bytes, and returns their gcd xored with a word made from k, z and sum. Swapping a
     * and b changes the result, because the offsets differ and a also enters the mixing rounds.
     */
    public long pairHash(int a, int b) {
        int k = a ^ b ^ seed;
        int h = Integer.reverseBytes(k) ^ 0x260093ad;
        for (int round = 0; round < 3; round++) {
            // The signed test is true for every negative value and for small non-negative ones up
            // to 14.
            if ((0x260093ad ^ h) <= 14) {
                h ^= 637572013 + a;
            } else {
                k ^= (Integer.reverse(seed) ^ k) + (h + 637572013) * 851;
            }
        }
        int z;
        if ((0x260093ad ^ k) > k) {
            k ^= h - seed;
            z = h + k;
        } else {
            z = (h + seed) * 269 + k * seed;
        }
        Integer.rotateRight(k, k & 0x1f);
        int sum = z + k;
        // As in gcdPair, the long widening keeps Integer.MIN_VALUE positive, and the +1 keeps both
        // operands at least 1.
        long x = Math.abs((long) a) + (k & 0xff) + 1L;
        long y = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Same Euclid loop as gcdPair; prev is the gcd when x reaches zero.
                return prev ^ (k ^ Integer.rotateLeft(z, 24) + sum);
            }
            y = prev % x;
        }
    }

    /**
     * Splits the first 64 characters of s into chunks, reading them from last to first, so joining
     * the chunks gives that prefix reversed. A chunk closes after a character whenever the low
     * three bits of the mix are zero. Any leftover text becomes the final chunk, so no character
     * is dropped and no chunk is empty. Example: "abc" is read as c, b, a; a break after b gives
     * ["cb", "a"]. Null or "" gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int k = seed;
        int h = 637572216;
        int n = Integer.reverse(k) ^ 0x26009478;
        if (s == null) s = "";
        int x = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int j = 0; j < x; j++) {
            char c = s.charAt(x - 1 - j);
            int m = 2;
            // Runs twice, with m equal to 2 and then 1 inside the body.
            do {
                n ^= ((h | h) ^ h & 0x2ab) + seed * k;
                h += (n + m) * 979 + Integer.rotateRight(n, k & 0x1f);
            } while (--m > 0);
            int mixed = (k ^ (h ^ seed)) - (h - seed);
            k = mixed ^ n * mixed;
            b.append(c);
            if (((Integer.rotateLeft(h, 28) + n ^ k) & 7) == 0) {
                out.add(b.toString());
                // toString has already copied the text into the list, so clearing the builder
                // leaves that entry intact.
                b.setLength(0);
            }
        }
        if (b.length() > 0) out.add(b.toString());
        return out;
    }

    /**
     * Maps a single int through two rounds whose branch depends on whether bitCount(k) ^ h equals
     * z. Nothing carries between calls, so equal inputs under the same seed give equal results.
     */
    public int mixInt(int a) {
        int k = Integer.reverse(a ^ seed) ^ 0x26009670;
        int h = 637572720 - k;
        int z = 0x26009670 ^ Integer.rotateRight(k, h & 0x1f) - Integer.rotateLeft(h, k & 0x1f);
        for (int round = 0; round < 2; round++) {
            if ((Integer.bitCount(k) ^ h) == z) {
                k = (k + z) * 835;
            } else {
                k = Integer.rotateRight(z, k & 0x1f) + (z + z);
            }
        }
        int q = k ^ Integer.rotateLeft(h, z & 0x1f) - (Integer.highestOneBit(h) ^ z);
        // - binds before ^, so this returns h ^ (rotateLeft(z, 24) - q).
        return h ^ Integer.rotateLeft(z, 24) - q;
    }

    /**
     * Folds a with the seed through one nonlinear step and a three-pass subtraction, then combines
     * the result with a constant rotation and z.
     */
    public int foldInt(int a) {
        int k = seed ^ a;
        int h = Integer.bitCount(k) ^ 0x26009619;
        // + binds before ^, so this is k ^ (seed + h + (k - a)).
        int m = k ^ seed + h + (k - a);
        int shift = m & 0x1f;
        int z = h - ((m + h) * 605 + (m >>> shift)) + (19 + Integer.rotateLeft(637572633, shift));
        int lim = 3;
        do {
            // Only m changes across the three passes, so each pass subtracts the same seed-derived
            // amount. The loop therefore subtracts it three times, with int wraparound.
            m = m - Integer.rotateRight(637572633, seed & 0x1f) - seed * 637572633;
        } while (--lim > 0);
        return m ^ Integer.rotateLeft(637572633, 16) - z;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed text plus a hex suffix of one or
     * two characters (value 0 to 0x1f). Null elements contribute "" as their text. Equal strings
     * can still land under different keys, because the suffix depends on state carried from
     * earlier elements. LinkedHashMap keeps the keys in first-seen order.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int k = seed;
        Integer.reverseBytes(k);
        int l = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int h2 = 637572268;
        for (int i = 0; i < l; i++) {
            String s = arr[i];
            // Only the lowest set bit of the untrimmed hashCode enters, or 0 for null. Strings
            // that differ only by surrounding spaces share the trimmed prefix, but their suffixes
            // can differ.
            int q = (Integer.lowestOneBit(s == null ? 0 : s.hashCode()) ^ k) + Integer.rotateLeft(k, h2 & 0x1f);
            int m = 3;
            // Runs three times, with m equal to 2, 1 and then 0 inside the body.
            while (m-- > 0) {
                if (Integer.rotateLeft(k, q & 0x1f) >= m) {
                    h2 = q << (seed & 0x1f);
                } else {
                    k -= k + h2;
                }
            }
            h2 -= h2 << (k & 0x1f);
            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((q ^ (Integer.rotateLeft(h2, 17) ^ k)) & 0x1f);
            // merge stores 1 for a new key and otherwise adds 1 to the existing count.
            out.merge(key, 1, Integer::sum);
        }
        return out;
    }

    /**
     * Mixes each of the first 32 inputs into an int, then sorts those mixed ints rather than the
     * inputs. The order is ascending, or descending when the flag is set. Null input gives an
     * empty array.
     */
    public int[] sortIntArray(int[] in, boolean descending) {
        int k = seed;
        int h = 637572932;
        int n = Integer.reverseBytes(k) ^ 0x26009744;
        int idx = 0;
        int[] out = new int[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = in[i];
            // Parsed as h + (k ^ h ^ (k >>> (k & 0x1f))).
            int t = h + (k ^ h ^ k >>> (k & 0x1f));
            n += (k + n) * 753;
            int shift = v & 0x1f;
            Integer.highestOneBit(seed);
            k = v + t;
            // Since - binds before ^, k ^ k - k is k ^ 0, so h becomes t ^ n ^ k.
            h = t ^ (n ^ k ^ k - k);
            int rounds = 1;
            while (rounds-- > 0) {
                if ((Integer.reverseBytes(h) ^ k) < n) {
                    h ^= h >>> shift;
                } else {
                    h -= seed ^ k;
                }
            }
            out[i] = Integer.rotateLeft(h, 11) ^ k ^ n;
        }
        // Selection sort: each pass finds the smallest (or largest) remaining value and swaps it
        // into slot idx - 1. Example [3, 1, 2] ascending: pass 1 swaps 1 to the front, giving [1,
        // 3, 2]; pass 2 swaps 2 and 3, giving [1, 2, 3]; pass 3 swaps the last slot with itself.
        // The cost is quadratic, but n is at most 32.
        while (idx < out.length) {
            int best = idx++;
            for (int j = idx; j < out.length; j++) {
                // The comparison is strict, so an equal value never replaces the current best.
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[idx - 1];
            out[idx - 1] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Same shape as sortIntArray: mixes each of the first 32 inputs, using only the input's bit
     * count, then selection-sorts the mixed ints.
     */
    public int[] sortMixInts(int[] in, boolean descending) {
        int k = seed;
        int h = 637572632;
        int n = Integer.reverseBytes(k) ^ 0x26009618;
        int idx = 0;
        int[] out = new int[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = in[i];
            int m = 2;
            do {
                if (Integer.rotateRight(k, m & 0x1f) <= n) {
                    k -= ((n | h) ^ n & 0x249) - Integer.rotateRight(h, k & 0x1f);
                } else {
                    h ^= n ^ n;
                }
            } while (--m > 0);
            int p = h - h * n;
            int q = n ^ Integer.bitCount(v);
            int r = p + (Integer.reverse(q) ^ q ^ p >>> (p & 0x1f));
            // r ^ (reverse(r) ^ r) reduces to Integer.reverse(r).
            h = r ^ (Integer.reverse(r) ^ r);
            // h ^ h is zero, so n becomes q.
            n = q + (h ^ h);
            out[i] = Integer.rotateLeft(h, 26) + n ^ k;
        }
        while (idx < out.length) {
            int best = idx++;
            for (int j = idx; j < out.length; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[idx - 1];
            out[idx - 1] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Builds min(64, max(0, n)) longs. n is both the count and part of the starting state, so a
     * negative n gives an empty list and any n above 64 gives 64 entries.
     */
    public List<Long> buildLongList(int n) {
        int k = seed ^ n;
        int h = 637572453;
        int m = Integer.reverse(k) ^ 0x26009565;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int p = k ^ ((k + m) * 477 ^ (Integer.reverse(h) ^ h));
            int q = Integer.rotateLeft(m, seed & 0x1f) + m * m;
            int r = seed + q + (q + p) * 867;
            k = p ^ h;
            m = r - ((h >> (r & 0x1f)) + (k ^ k));
            int rounds = 3;
            // Three rounds, each feeding m and the seed into both h and k.
            while (rounds-- > 0) {
                h ^= h - m + m * seed;
                k += (k ^ m) + (seed ^ k);
            }
            // The cast and shift put the mix word in the upper 32 bits. h & 0xffffffffL
            // zero-extends h, and since & binds before ^, h sets only the lower half. Example: h =
            // -1 gives a low word of 0xffffffff and leaves the upper word as mixed.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 13) ^ k ^ m) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Scans the first 32 positions and returns the last index whose state-derived word equals
     * target, or -1 when none match or the array is null or empty. The state advances on every
     * iteration, whether or not a match occurred.
     */
    public int lastIndexHashed(int[] arr, int target) {
        int h = 637572915;
        // bitCount yields 0..32, which perturbs only the low bits of the constant.
        int k = Integer.bitCount(seed ^ target) ^ 0x26009733;
        int l = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < l; i++) {
            int v = arr[i];
            int p = (k | seed) ^ k & 0x398;
            k -= (h >> (k & 0x1f)) - (h - p);
            int q = p - (h - seed ^ p + k);
            Integer.rotateRight(k, h & 0x1f);
            for (int round = 0; round < 3; round++) {
                h ^= q - h ^ Integer.rotateLeft(q, k & 0x1f);
            }
            // A later match overwrites idx, which is why the last match wins.
            if ((Integer.rotateLeft(h, 6) ^ q ^ k) == target) idx = i;
        }
        return idx;
    }

    /**
     * Folds up to 32 longs, in order, into one long whose high word is (rotateLeft(h, 5) - n) ^ k
     * and whose low word is h.
     */
    public long mixLongArray(long[] arr) {
        int k = seed;
        int h = 637572729;
        int n = Integer.reverse(k) ^ 0x26009679;
        int l = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < l; i++) {
            long v = arr[i];
            // XOR of the high and low halves, the same 32-bit fold that Long.hashCode uses.
            int lo = (int) (v ^ v >>> 32);
            // - binds before &, so the case is (k - h) & 3, always 0..3.
            switch (k - h & 3) {
                case 0:
                    n += (h | k) ^ h & 0x26c;
                    break;
                case 1:
                    k -= (k | n) ^ k & 0x1bc;
                    break;
                case 2:
                    n = (n + h) * 749;
                    break;
                case 3:
                    n = seed * h;
                    break;
                default:
                    n -= k * k;
                    break;
            }
            int mixed = n ^ lo;
            int t = k - (mixed + (k + seed));
            // The product wraps on overflow, so the signed test against 13 sees the wrapped value.
            if ((seed + t) * 897 < 13) {
                h -= (n | lo) ^ n & 0x135;
            } else {
                n += Integer.reverseBytes(t) ^ n ^ ((h | lo) ^ h & 0x1fa);
            }
            h ^= n - lo;
            k = (h + h) * 861 + h * h;
        }
        return (long) (Integer.rotateLeft(h, 5) - n ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Splits the reversed first 64 characters into chunks like splitChunks. Here a chunk closes
     * when bits 0 and 2 of the mix (mask 5) are both zero. Leftover text forms the last chunk;
     * null or "" gives an empty list.
     */
    public List<String> splitTokens(String s) {
        int k = seed;
        int h = 637572643;
        int n = Integer.reverse(k) ^ 0x26009623;
        if (s == null) s = "";
        int x = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int j = 0; j < x; j++) {
            char c = s.charAt(x - 1 - j);
            n -= k >> (k & 0x1f);
            int t = h + (Integer.bitCount(k) ^ k);
            for (int round = 0; round < 4; round++) {
                // seed * n wraps and is compared with the round number 0..3; the else branch xors
                // n + round into t.
                if (seed * n == round) {
                    k += t - c ^ (k ^ k);
                } else {
                    t ^= n + round;
                }
            }
            h = (k | n) ^ k & 0x179;
            b.append(c);
            if (((Integer.rotateLeft(h, 17) - n ^ k) & 5) == 0) {
                out.add(b.toString());
                b.setLength(0);
            }
        }
        if (b.length() > 0) out.add(b.toString());
        return out;
    }

    /**
     * The parameter seed shadows the field, so the field is reached as this.seed; the start x =
     * seed ^ this.seed is unchanged if the two are swapped. Characters are read from the last of
     * the first 64 toward the first, and null counts as "".
     */
    public int mixStringAlt(String s, int seed) {
        int x = seed ^ this.seed;
        int h = 637572840;
        int acc = Integer.reverseBytes(x) ^ 0x260096e8;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        for (int j = 0; j < m; j++) {
            char c = s.charAt(m - 1 - j);
            // x is not reassigned inside the loop, so every character takes the same case, chosen
            // once by x * x.
            switch (x * x & 3) {
                case 0:
                    acc += x * acc + Integer.rotateLeft(x, c & 0x1f);
                    break;
                case 1:
                    h ^= Integer.lowestOneBit(x) ^ x;
                    break;
                case 2:
                    acc ^= this.seed + h;
                    break;
                default:
                    acc -= Integer.bitCount(this.seed) ^ acc;
                    break;
            }
            int p = h ^ (Integer.bitCount(h) ^ x);
            // Simplifies to acc + x + p.
            int q = acc - (acc - acc - (x + p));
            h = p - ((x ^ q) - ((x | q) ^ x & 0x14f));
            for (int round = 0; round < 3; round++) {
                h = x + q ^ this.seed * x;
            }
            acc = q - (h + h);
        }
        return Integer.rotateLeft(h, 15) + acc ^ x;
    }

    /**
     * Splits the first 64 characters in forward order, closing a chunk when bit 2 of the mix is
     * zero. Returns the chunks as an array, with leftover text last; null or "" gives an empty
     * array.
     */
    public String[] splitByMask(String s) {
        int k = seed;
        int h = 637572488;
        int n = Integer.reverse(k) ^ 0x26009588;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder bb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            int t = h + n * n;
            for (int round = 0; round < 3; round++) {
                if ((seed ^ t) <= round) {
                    n = k >>> (k & 0x1f);
                } else {
                    k ^= (t + round) * 787 ^ Integer.rotateLeft(k, round & 0x1f);
                }
            }
            n -= (seed + t) * 855 + Integer.rotateLeft(n, t & 0x1f);
            // ch is 0..65535, so n + ch < n holds only when the addition wraps past
            // Integer.MAX_VALUE; it is never true for ch = 0.
            if (n + ch < n) {
                k += (n | k) ^ n & 0x2f3;
                t += (k + t) * 973;
            } else {
                n -= (seed + n) * 27;
            }
            h = t - (k - k - (t >> (seed & 0x1f)));
            bb.append(ch);
            if (((Integer.rotateLeft(h, 6) - n ^ k) & 4) == 0) {
                out.add(bb.toString());
                // A new builder is started instead of clearing the old one, with the same effect
                // on the list.
                bb = new StringBuilder();
            }
        }
        if (bb.length() > 0) out.add(bb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Builds up to 64 longs like buildLongList, but the position term pos runs from count - 1 down
     * to 0 and is mixed into m and k. Negative n gives an empty list.
     */
    public List<Long> buildLongListDesc(int n) {
        int k = seed ^ n;
        int h = 637572732;
        int m = Integer.bitCount(k) ^ 0x2600967c;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int pos = count - 1 - i;
            h ^= (h ^ m) + (m + m) * 71;
            int rounds = 4;
            while (rounds-- > 0) {
                // Unsigned shift by the seed's low five bits, compared with 27; the branch changes
                // how m accumulates.
                if (m >>> (seed & 0x1f) != 27) {
                    m += seed * k ^ k - pos;
                } else {
                    m += m + rounds - (Integer.highestOneBit(seed) ^ k);
                }
            }
            // Additive operators bind before shifts, so the whole difference is shifted right
            // unsigned by k & 0x1f before the xor into k.
            k ^= m - ((h >> (m & 0x1f)) + pos * m) >>> (k & 0x1f);
            m = Integer.reverse(h) ^ k;
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 22) - m ^ k) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns running totals: out[i] is the wrapping long sum of the packed words for elements
     * 0..i, so later entries depend on every earlier input. Null input gives an empty array.
     */
    public long[] prefixSumLongs(int[] in) {
        int k = seed;
        int h = Integer.bitCount(k) ^ 0x26009595;
        int l = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[l];
        long total = 0L;
        for (int i = 0; i < l; i++) {
            k ^= (0x26009595 ^ h) + Integer.rotateLeft(637572501, in[i] & 0x1f);
            h = h ^ ((seed | k) ^ k & 0x24d) ^ (Integer.bitCount(k) ^ k);
            Integer.highestOneBit(637572501);
            for (int round = 0; round < 4; round++) {
                k += h * 637572501 + (h >>> (seed & 0x1f));
            }
            // The low half is the constant masked to 32 bits, so every added term has the same low
            // word. The low 32 bits of total after element i are therefore (i + 1) times that
            // constant mod 2^32, and all input-dependence sits in the carries and the upper word.
            total += (long) (Integer.rotateLeft(637572501, 28) - h ^ k) << 32 ^ 637572501 & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order into a list. A chunk closes when bit 2 of
     * the mix is zero, and leftover text forms the last chunk.
     */
    public List<String> splitChunksForward(String s) {
        int k = seed;
        int h = 637572429;
        int n = Integer.reverse(k) ^ 0x2600954d;
        if (s == null) s = "";
        int x = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int j = 0; j < x; j++) {
            char c = s.charAt(j);
            int[] parts = new int[2];
            k += seed + n - (Integer.highestOneBit(h) ^ h);
            n ^= seed;
            parts[0] = k >> (k & 0x1f);
            parts[1] = n - h;
            for (int round = 0; round < 2; round++) {
                // Each pass overwrites n, so only the pass reading parts[1] determines n.
                n = (parts[round] | k) ^ k & 0x17d;
            }
            h ^= (seed + k) * 257;
            b.append(c);
            if (((Integer.rotateLeft(h, 18) + n ^ k) & 4) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) out.add(b.toString());
        return out;
    }

    /**
     * Copies each entry under a new key: tag, then the original key text, then a hex mix word. The
     * value is stored as its String.valueOf text. State carries across entries, so the same map
     * iterated in a different order yields different keys. Null input gives an empty map, and a
     * null tag becomes "".
     */
    public Map<String, String> rekeyMap(Map<String, String> in, String tag) {
        int k = seed;
        int h = 637572713;
        int n = Integer.bitCount(k) ^ 0x26009669;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (tag == null) tag = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // A null key becomes the text "null" through String.valueOf.
            String keyText = String.valueOf(e.getKey());
            int hash = keyText.hashCode();
            int p = h + (Integer.rotateRight(h, hash & 0x1f) + k * hash);
            int q = k - (p * hash ^ Integer.rotateLeft(p, n & 0x1f));
            h = p ^ (n ^ q);
            int r = q ^ (Integer.bitCount(hash) ^ h);
            int m = 4;
            do {
                n = n + (h - hash + (r ^ hash)) - (h - r);
            } while (--m > 0);
            // The rotation leaves h unchanged when the shift is 0 or h's bits repeat under it, as
            // with h = 0 or -1; this picks which formula reseeds k.
            if (Integer.rotateLeft(h, r & 0x1f) == h) {
                k = r - (h - n + (n - seed));
            } else {
                k = r - (r * seed + Integer.rotateLeft(h, seed & 0x1f));
            }
            // If two entries produce the same new key, the later value replaces the earlier one,
            // so the output can hold fewer entries than the input.
            out.put(tag + keyText + Integer.toHexString(Integer.rotateLeft(h, 24) ^ k ^ n), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs, from the last of them to the first, into a long whose high word is
     * (rotateLeft(h, 13) - n) ^ k and whose low word is h.
     */
    public long mixLongs(long[] arr) {
        int k = seed;
        int h = 637572526;
        int n = Integer.reverse(k) ^ 0x260095ae;
        int l = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < l; i++) {
            long v = arr[l - 1 - i];
            int lo = (int) (v ^ v >>> 32);
            n = ((k | k) ^ k & 0x89) + (h >> (seed & 0x1f));
            int p = k + (k ^ h ^ k * n);
            int q = p + (Integer.highestOneBit(seed) ^ p);
            // Wrapping multiply followed by a signed compare with n; this picks whether h or n
            // absorbs q.
            if ((seed + q) * 189 <= n) {
                h += q * h - (n >> (h & 0x1f));
            } else {
                n -= Integer.highestOneBit(q) ^ q ^ (seed + n) * 273;
            }
            k = q + ((n ^ lo) + (h - q));
            h += ((seed | n) ^ n & 0x34e) + lo * k;
        }
        return (long) (Integer.rotateLeft(h, 13) - n ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs in reverse order; each element passes through four inner rounds and a
     * branch before resetting k and h.
     */
    public long mixLongsAlt(long[] arr) {
        int k = seed;
        int h = 637572143;
        int n = Integer.bitCount(k) ^ 0x2600942f;
        int l = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < l; i++) {
            long v = arr[l - 1 - i];
            int lo = (int) (v ^ v >>> 32);
            int p = (Integer.bitCount(lo) ^ h) - (k + n) * 729 ^ k;
            int m = 4;
            // Runs four times, with m equal to 4, 3, 2 and 1 inside the body, supplying one of the
            // rotation amounts.
            do {
                n += seed * h;
                h -= Integer.rotateRight(n, p & 0x1f) + Integer.rotateRight(h, m & 0x1f);
            } while (--m > 0);
            n += n + h;
            int q = h + (p + seed) * 29;
            int r;
            if (((n | n) ^ n & 0x12a) != p) {
                r = q ^ n - q;
                p -= (seed + n) * 497 + p * n;
            } else {
                r = (Integer.lowestOneBit(p) ^ n) - (q << (n & 0x1f));
            }
            k = p ^ r - lo + p * p;
            // A left shift by the seed's low five bits, so h's low bits are zero whenever that
            // amount is nonzero.
            h = k << (seed & 0x1f);
        }
        return (long) (Integer.rotateLeft(h, 25) ^ k ^ n) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Maps the first 32 bytes to mixed bytes under seed ^ this.seed, where the parameter shadows
     * the field. Each byte is sign-extended to -128..127 in b * m, and only the low 8 bits of the
     * final int are kept.
     */
    public byte[] mixBytes(byte[] in, int seed) {
        int k = seed ^ this.seed;
        int h = 637572247;
        int m = Integer.bitCount(k) ^ 0x26009497;
        int l = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[l];
        for (int i = 0; i < l; i++) {
            byte b = in[i];
            int p = Integer.reverseBytes(h) ^ m;
            // Four rounds comparing bitCount(k) ^ m with the round number.
            for (int round = 0; round < 4; round++) {
                if ((Integer.bitCount(k) ^ m) < round) {
                    m += k * m ^ p - k;
                } else {
                    m ^= (this.seed + m) * 41 ^ (p + this.seed) * 369;
                }
            }
            h = p - this.seed + ((p | p) ^ p & 0x366);
            m ^= (m >>> (k & 0x1f)) + b * m;
            out[i] = (byte) (Integer.rotateLeft(h, 13) - m ^ k);
        }
        return out;
    }

    /**
     * Folds up to 32 longs in forward order into a long whose high word is (rotateLeft(h, 31) + n)
     * ^ k and whose low word is h.
     */
    public long mixLongsFinal(long[] arr) {
        int k = seed;
        int h = 637572505;
        int n = Integer.reverse(k) ^ 0x26009599;
        int l = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < l; i++) {
            long v = arr[i];
            int lo = (int) (v ^ v >>> 32);
            if (n + lo >= h) {
                k = Integer.rotateRight(k, h & 0x1f);
            } else {
                // n ^= n ^ lo sets n to lo.
                n ^= n ^ lo;
            }
            h = (k >>> (k & 0x1f)) + (n - lo);
            int p = k ^ h;
            int q = k ^ (Integer.rotateLeft(k, 0x1f & seed) ^ p);
            k = q - ((h | q) ^ h & 0x362 ^ h * h);
            n = (n & 0x2e7 ^ (n | h)) - (Integer.reverse(h) ^ k);
        }
        return (long) (Integer.rotateLeft(h, 31) + n ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Like prefixSumLongs: out[i] holds the wrapping long sum of the packed words up to element i,
     * and each element's case is chosen from the mixed state.
     */
    public long[] hashLongs(int[] in) {
        int k = seed;
        int h = 637572871;
        int n = Integer.reverseBytes(k) ^ 0x26009707;
        int l = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[l];
        long x = 0L;
        for (int i = 0; i < l; i++) {
            int v = in[i];
            int p = n ^ k + h + (k - v);
            // Masking with 3 keeps the case in 0..3.
            switch (Integer.rotateRight(k, p & 0x1f) & 3) {
                case 0:
                    p -= p - seed;
                    break;
                case 1:
                    h = Integer.rotateRight(p, seed & 0x1f) ^ p * v;
                    break;
                case 2:
                    p = k - p ^ ((seed | k) ^ k & 0x333);
                    break;
                case 3:
                    k ^= (h | k) ^ h & 0x365 ^ ((h | v) ^ h & 0xa5);
                    break;
                default:
                    p += k + v;
                    break;
            }
            h += p * k;
            int q = k - v + Integer.rotateLeft(h, v & 0x1f);
            k -= h * seed;
            n = q ^ ((k | k) ^ k & 0x14d) - ((seed | q) ^ q & 0x257);
            // Packs (rotateLeft(h, 21) ^ k ^ n) into the upper half and h, zero-extended, into the
            // lower half before adding it to the running sum.
            x += (long) (Integer.rotateLeft(h, 21) ^ k ^ n) << 32 ^ h & 0xffffffffL;
            out[i] = x;
        }
        return out;
    }

    /**
     * Distributes the first 32 values, visited from last to first, into buckets 0..6. Each bucket
     * list holds a ^ n rather than the original value, in visiting order. Only buckets that
     * received a value appear, and TreeMap iterates them in ascending bucket order.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] in) {
        int h = 637572121;
        int n = Integer.reverseBytes(seed) ^ 0x26009419;
        int l = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < l; i++) {
            int a = in[l - 1 - i];
            int p = h - a ^ h * a;
            int m = 2;
            int current;
            do {
                // Assigned inside the do-while, which always runs at least once, so current is
                // definitely assigned when the bucket formula reads it after the loop.
                current = seed;
                if (((n | current) ^ n & 0x51) > n) {
                    n = h + current;
                } else {
                    h ^= (p + h) * 727 ^ h - n;
                }
            } while (--m > 0);
            n += h ^ p;
            // Clearing the sign bit makes % 7 non-negative. Example: a mixed value of -1 becomes
            // 2147483647, and 2147483647 % 7 = 1, giving bucket 1.
            int bucket = ((p ^ (h - a ^ (Integer.reverse(current) ^ h)) ^ Integer.rotateLeft(h, 16) + n) & 0x7fffffff) % 7;
            List<Integer> list = out.get(bucket);
            // A bucket's list is created the first time that bucket is hit.
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(a ^ n));
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, read from the last toward the first, under seed ^ this.seed.
     * Each character enters h directly and k through the 559 multiplier.
     */
    public int mixStringWith(String s, int seed) {
        int k = seed ^ this.seed;
        int h = 637572229;
        int m = Integer.bitCount(k) ^ 0x26009485;
        if (s == null) s = "";
        int l = Math.min(s.length(), 64);
        for (int i = 0; i < l; i++) {
            char ch = s.charAt(l - 1 - i);
            h = h + ch + (k + ch) * 559;
            m = (h + this.seed) * 399 + m;
            // Signed compare of a rotated m with the character code 0..65535.
            if (Integer.rotateRight(m, this.seed & 0x1f) <= ch) {
                k = k + (h + h) * 841 ^ ((m | ch) ^ m & 0x22);
            } else {
                h ^= h ^ m;
            }
            int r = 3;
            // Runs three times, with r equal to 3, 2 and 1.
            do {
                if (Integer.rotateRight(k, m & 0x1f) > 9) {
                    h += (m | k) ^ m & 0x287 ^ k + h;
                } else {
                    k ^= (this.seed + k) * 657 + (k + r) * 757;
                }
            } while (--r > 0);
            // k is replaced by a rotation of m, so the old k survives only as the rotation amount.
            k = Integer.rotateLeft(m, k & 0x1f);
        }
        return Integer.rotateLeft(h, 18) - m ^ k;
    }

    /**
     * Maps the first 32 bytes to mixed bytes under seed ^ this.seed; each byte is sign-extended
     * when added to k, and the output keeps the low 8 bits.
     */
    public byte[] mixBytesAlt(byte[] in, int seed) {
        int k = seed ^ this.seed;
        int h = 637572375;
        int m = Integer.reverse(k) ^ 0x26009517;
        int l = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[l];
        for (int i = 0; i < l; i++) {
            byte b = in[i];
            if ((m + h) * 45 != 1) {
                k ^= (k + b) * 435;
            } else {
                Integer.bitCount(this.seed);
            }
            m = Integer.rotateLeft(k, this.seed & 0x1f);
            int shift = k & 0x1f;
            // The shift binds before &, so the case is (k >> shift) & 3; values 2 and 3 both reach
            // the default branch.
            switch (k >> shift & 3) {
                case 0:
                    m += m * k;
                    break;
                case 1:
                    k += h - h - (k >>> shift);
                    break;
                default:
                    h -= k << (b & 0x1f);
                    break;
            }
            int p = h + ((h + h) * 251 + (h - k));
            h = p - (m + p ^ m + k);
            out[i] = (byte) (Integer.rotateLeft(h, 21) - m ^ k);
        }
        return out;
    }

    /**
     * Maps the first 32 ints to mixed ints. The input's low five bits give a shift used in three
     * places, and k and h carry between elements.
     */
    public int[] mixIntsAlt(int[] in) {
        int k = seed;
        int h = 0x26009442 ^ Integer.reverseBytes(k);
        int l = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[l];
        for (int i = 0; i < l; i++) {
            int a = in[i];
            int p = k - (Integer.reverse(k) ^ h ^ (Integer.reverse(h) ^ k));
            int q = Integer.lowestOneBit(seed) ^ p;
            int shift = a & 0x1f;
            k = p + (h >> shift);
            int r = h - (a + h);
            int rounds = 3;
            while (rounds-- > 0) {
                // With rounds equal to 2, 1 and then 0, this tests whether xoring the round number
                // lowers q.
                if ((q ^ rounds) < q) {
                    r = Integer.rotateLeft(q, shift);
                } else {
                    k += (k + r) * 109 + ((k | k) ^ k & 0xa3);
                }
            }
            h = r + Integer.rotateLeft(k, shift);
            out[i] = Integer.rotateLeft(q, 11) - h ^ k;
        }
        return out;
    }

    /**
     * Maps the first 32 ints in order. When k is zero, k is reseeded from h instead of n absorbing
     * k - a.
     */
    public int[] mixIntsSeq(int[] in) {
        int k = seed;
        int h = 637572044;
        int n = Integer.reverse(k) ^ 0x260093cc;
        int l = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[l];
        for (int i = 0; i < l; i++) {
            int a = in[i];
            int p = h - (k - n ^ n + k);
            h = p + (n ^ n ^ (p + a) * 659);
            if (k != 0) {
                n += k - a;
            } else {
                k = h - seed;
            }
            int[] parts = {seed ^ n, n + k};
            for (int round = 0; round < 2; round++) {
                // Two passes that add h minus each part into k.
                k += h - parts[round];
            }
            k += (n >>> (n & 0x1f)) - (k >> (seed & 0x1f));
            out[i] = Integer.rotateLeft(h, 31) ^ k ^ n;
        }
        return out;
    }

    /**
     * Advances a three-part state once for each of the first 32 positions and packs (rotateLeft(h,
     * 26) ^ k ^ n) high and h low.
     */
    public long mixLongsSeq(long[] in) {
        int k = seed;
        int h = 637572285;
        int n = Integer.reverseBytes(k) ^ 0x260094bd;
        int l = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < l; i++) {
            long v = in[i];
            int[] parts = new int[3];
            k ^= Integer.bitCount(k) ^ n;
            h = h + k + (Integer.lowestOneBit(n) ^ k);
            int p = n - n * h;
            n = p - (p + seed + (p >>> (p & 0x1f)));
            parts[0] = k * n;
            parts[1] = Integer.lowestOneBit(seed) ^ n;
            parts[2] = (n | k) ^ n & 0x1a0;
            for (int round = 0; round < 3; round++) {
                n -= ((parts[round] | n) ^ n & 0x19e) - (n - seed);
            }
        }
        return (long) (Integer.rotateLeft(h, 26) ^ k ^ n) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes up to 64 characters, read from the last toward the first, under seed ^ this.seed. On
     * each character a two-bit branch value decides whether the character is folded into k or only
     * h is updated.
     */
    public int mixStringAlt2(String s, int seed) {
        int k = seed ^ this.seed;
        int h = 637572052;
        int m = Integer.reverseBytes(k) ^ 0x260093d4;
        if (s == null) s = "";
        int l = Math.min(s.length(), 64);
        for (int i = 0; i < l; i++) {
            char ch = s.charAt(l - 1 - i);
            k = ((m | k) ^ m & 0x1d8) - (k >>> (k & 0x1f));
            if (h * this.seed < h) {
                m += (k + ch) * 495;
                h -= h * ch + ((m | m) ^ m & 0x2bf);
            } else {
                k += ((this.seed | m) ^ m & 0x222) + (k + ch);
            }
            int p = (Integer.lowestOneBit(k) ^ m) - (h + h) ^ m;
            int q = p ^ h << (this.seed & 0x1f);
            m = q + ((q ^ h) - (h >>> (k & 0x1f)));
            // Masking with 3 keeps branch in 0..3; branches 1 to 3 reassign h and continue,
            // skipping the fold into k.
            int branch = ((h | m) ^ h & 0x2f9) & 3;
            int mixedIn;
            if (branch != 0) {
                if (branch == 1) {
                    h -= this.seed ^ m ^ ch + h;
                    continue;
                }
                if (branch == 2) {
                    h = k * k;
                    continue;
                }
                if (branch == 3) {
                    h = this.seed * m;
                    continue;
                }
                mixedIn = k << (m & 0x1f);
            } else {
                // Branch 0 folds the character's lowest set bit into k, together with m.
                mixedIn = Integer.lowestOneBit(ch) ^ m;
            }
            k = mixedIn ^ k;
        }
        return Integer.rotateLeft(h, 17) ^ k ^ m;
    }

    /**
     * Mixes each of the first 32 inputs, with the input entering h and, bit-reversed, k. Then
     * selection-sorts the mixed ints in the direction given by the flag.
     */
    public int[] sortAndMix(int[] in, boolean descending) {
        int k = seed;
        int h = 637572191;
        int n = Integer.reverse(k) ^ 0x2600945f;
        int idx = 0;
        int[] out = new int[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int a = in[i];
            int p = k + (h - n) ^ seed * n;
            int q = (n + p) * 443;
            n ^= q + n;
            h = q ^ q + a;
            k = p ^ (Integer.reverse(a) ^ n);
            out[i] = Integer.rotateLeft(h, 27) + n ^ k;
        }
        while (idx < out.length) {
            int best = idx++;
            for (int j = idx; j < out.length; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[idx - 1];
            out[idx - 1] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns running wrapping sums of packed words, like hashLongs; element i's word uses the
     * input's low five bits as an unsigned shift.
     */
    public long[] hashLongsAlt(int[] values) {
        int k = seed;
        int h = 637572097;
        int n = Integer.reverseBytes(k) ^ 0x26009401;
        int l = values == null ? 0 : Math.min(values.length, 32);
        long[] ll = new long[l];
        long total = 0L;
        for (int i = 0; i < l; i++) {
            int a = values[i];
            int p = h - ((seed + k) * 599 ^ (n ^ h));
            int q = p + ((p >> (k & 0x1f)) - (p >>> (a & 0x1f)));
            int rounds = 3;
            while (rounds-- > 0) {
                // Three rounds in which q either doubles into k or absorbs n.
                if (((n | q) ^ n & 0x2ee) <= q) {
                    k = q + q;
                } else {
                    q += n;
                }
            }
            int r = k ^ (q ^ n ^ n >>> (q & 0x1f));
            k = r ^ ((a | r) ^ r & 0x2ce) - (Integer.lowestOneBit(q) ^ r);
            h = q ^ ((seed + q) * 605 ^ q - n);
            total += (long) (Integer.rotateLeft(h, 30) + n ^ k) << 32 ^ h & 0xffffffffL;
            ll[i] = total;
        }
        return ll;
    }

    /**
     * Counts the first 32 strings under trimmed-text-plus-hex-suffix keys, like
     * countHashedStrings, but the full hashCode feeds the state.
     */
    public Map<String, Integer> countHashedStringsAlt(String[] arr) {
        int k = seed;
        int h = 637572387;
        int n = Integer.reverse(k) ^ 0x26009523;
        int l = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < l; i++) {
            String s = arr[i];
            int hash = s == null ? 0 : s.hashCode();
            int p = (n ^ (Integer.lowestOneBit(h) ^ h ^ (h ^ h))) << (k & 0x1f);
            h -= (p ^ hash) - (p - p);
            k -= p << (seed & 0x1f);
            n = p ^ Integer.rotateLeft(h, hash & 0x1f);
            // The suffix is the mix masked to 0..0x1f, printed as one or two hex digits.
            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 8) + n ^ k) & 0x1f);
            out.merge(key, 1, Integer::sum);
        }
        return out;
    }

    /**
     * Scrambles one int with the seed through a single pass, two masked xor rounds and a final
     * multiply. Nothing persists between calls.
     */
    public int scrambleIntAlt(int x) {
        int k = seed ^ x;
        int h = 637572504;
        int m = Integer.reverseBytes(k) ^ 0x26009598;
        int rounds = 1;
        // rounds starts at 1, so the body runs once.
        while (rounds-- > 0) {
            if ((k ^ k) != rounds) {
                m += h * k;
            } else {
                h ^= (m | m) ^ m & 0x1ba ^ k - rounds;
            }
        }
        int p = k - (((h | h) ^ h & 0x1f5) + (m >> (m & 0x1f)));
        for (int round = 0; round < 2; round++) {
            h ^= (m | p) ^ m & 0x281;
        }
        int q = h + ((Integer.lowestOneBit(x) ^ p) + (Integer.lowestOneBit(m) ^ m));
        int r = Integer.rotateLeft(p, x & 0x1f) + (q ^ q) ^ p;
        return r ^ Integer.rotateLeft(q, 12) - (m * m ^ p - q) * r;
    }

    /**
     * Scrambles x through four passes that each recompute k from k + x.
     */
    public int scrambleIntB(int x) {
        int k = Integer.reverse(seed ^ x) ^ 0x260095d2;
        int n = 4;
        // Assigned in the do-while body, which always runs, so neg is definitely assigned
        // afterwards and holds the last pass's value.
        int neg;
        do {
            int sum = k + x;
            neg = 0 - sum;
            k = (637572562 - sum) * 47 ^ neg * neg;
        } while (--n > 0);
        int p = 637572562 - (637572562 + k) * 645;
        int q = k + (((p | k) ^ p & 0x123) + (seed ^ k));
        int r = p - ((neg | q) ^ neg & 0x7c);
        return Integer.rotateLeft(r - ((x | r) ^ r & 0x54), 18) - q ^ neg;
    }

    /**
     * Builds a 9-bin histogram from up to 64 characters, read from the last toward the first. Each
     * character adds 1 to 4, namely (n & 3) + 1, to one bin, so the bins sum to between l and 4 *
     * l. Null or "" gives all zeros.
     */
    public int[] histogramNine(String s) {
        int h = 637572054;
        int n = Integer.bitCount(seed) ^ 0x260093d6;
        if (s == null) s = "";
        int l = Math.min(s.length(), 64);
        int[] out = new int[9];
        for (int i = 0; i < l; i++) {
            char c = s.charAt(l - 1 - i);
            int p = n - seed * h;
            int sq = p * p;
            int q = p + ((p ^ sq) - (h ^ h));
            n = (q ^ (Integer.highestOneBit(c) ^ q)) - ((sq | sq) ^ sq & 0x3b4);
            switch ((h ^ sq) & 3) {
                case 0:
                    h += n;
                    h ^= sq ^ sq;
                    break;
                case 1:
                    sq += Integer.rotateLeft(sq, c & 0x1f) ^ sq * n;
                    break;
                case 2:
                    h ^= n - seed;
                    break;
                case 3:
                    n += n - h - ((h | n) ^ h & 0x35);
                    break;
                default:
                    h -= n << (c & 0x1f) ^ seed * sq;
                    break;
            }
            // Clearing the sign bit before % 9 keeps the index in 0..8.
            out[((Integer.rotateLeft(h, 9) + n ^ sq) & 0x7fffffff) % 9] += (n & 3) + 1;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order, closing a chunk when the low two bits of
     * the mix are zero. Leftover text forms the last chunk.
     */
    public List<String> splitChunksB(String s) {
        int k = seed;
        int h = 637572135;
        int n = Integer.reverseBytes(k) ^ 0x26009427;
        if (s == null) s = "";
        int l = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < l; i++) {
            char c = s.charAt(i);
            int p = n ^ ((k | h) ^ k & 0x18e) - (k >> (c & 0x1f));
            int q;
            // The product wraps; a signed compare with p picks whether h absorbs q.
            if ((h + h) * 273 > p) {
                q = p ^ p + c + (p ^ seed);
                h += (seed + q) * 97 - Integer.rotateRight(k, q & 0x1f);
            } else {
                q = p + (Integer.rotateRight(k, k & 0x1f) + (Integer.bitCount(p) ^ k));
            }
            n = q ^ (h + k) * 461 - ((h | c) ^ h & 0x297);
            int r = h - (n ^ c);
            int t = r - (r - seed);
            h = t - (Integer.rotateLeft(t, t & 0x1f) + (Integer.reverseBytes(k) ^ n));
            b.append(c);
            if (((Integer.rotateLeft(h, 26) - n ^ k) & 3) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) out.add(b.toString());
        return out;
    }

    /**
     * Mixes each of the first 32 values, using only each value's low five bits as a shift, then
     * selection-sorts the mixed ints in the chosen direction.
     */
    public int[] sortWithMix(int[] values, boolean descending) {
        int k = seed;
        int h = 637572641;
        int n = Integer.reverseBytes(k) ^ 0x26009621;
        int idx = 0;
        int[] sorted = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < sorted.length; i++) {
            int p = h - k - (n >>> (values[i] & 0x1f));
            k += seed * p - (n - n);
            int q = n - (Integer.lowestOneBit(k) ^ n);
            int r = 3;
            do {
                if ((k ^ r) == p) {
                    p -= k - seed;
                } else {
                    p = (Integer.highestOneBit(seed) ^ k) - Integer.rotateLeft(k, p & 0x1f);
                }
            } while (--r > 0);
            // The ternary picks seed when q - k < k, otherwise a rotation mix; the choice is
            // subtracted from q to give n.
            n = q - (q - k < k ? seed : p ^ k ^ Integer.rotateRight(q, p & 0x1f));
            h = (seed | n) ^ n & 0x249;
            sorted[i] = Integer.rotateLeft(h, 26) - n ^ k;
        }
        while (idx < sorted.length) {
            int best = idx++;
            for (int j = idx; j < sorted.length; j++) {
                if (descending ? sorted[j] > sorted[best] : sorted[j] < sorted[best]) best = j;
            }
            int tmp = sorted[idx - 1];
            sorted[idx - 1] = sorted[best];
            sorted[best] = tmp;
        }
        return sorted;
    }

    /**
     * Folds up to 32 longs in order. A two-bit selector from bitCount(seed) ^ k picks one of four
     * updates before n is recomputed.
     */
    public long mixLongsB(long[] values) {
        int k = seed;
        int h = 637572929;
        int n = Integer.bitCount(k) ^ 0x26009741;
        int l = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < l; i++) {
            long v = values[i];
            int lo = (int) (v ^ v >>> 32);
            int p = n - Integer.rotateRight(n, h & 0x1f);
            int q = h - (k >>> (k & 0x1f));
            int r = q ^ p * q + (k + q);
            h = r - (((r | seed) ^ r & 0x2f5) - ((r | lo) ^ r & 0x129));
            switch ((Integer.bitCount(seed) ^ k) & 3) {
                case 0:
                    k = k & 0x3a ^ (k | p);
                    break;
                case 1:
                    h ^= lo;
                    break;
                case 2:
                    // Case 2 replaces lo with a value derived from k, p and h before xoring it
                    // into h, so that element's own bits do not reach h there.
                    lo = (k + k) * 317 + (p ^ h);
                    h ^= lo;
                    break;
                default:
                    p = p - k - (k ^ k);
                    break;
            }
            n = p ^ (h + p) * 877;
        }
        return (long) (Integer.rotateLeft(h, 25) - n ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Splits the reversed first 64 characters, closing a chunk when bits 1 and 2 of the mix (mask
     * 6) are both zero.
     */
    public List<String> splitTokensB(String s) {
        int k = seed;
        int h = 637572179;
        int n = Integer.reverse(k) ^ 0x26009453;
        if (s == null) s = "";
        int l = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < l; i++) {
            char c = s.charAt(l - 1 - i);
            int p = k + ((h + c) * 281 - (n ^ n));
            int r = 4;
            // Runs four times, with r equal to 4, 3, 2 and 1.
            do {
                if (p + r != h) {
                    h ^= h - h;
                } else {
                    h = ((p | n) ^ p & 0x316) + (p << (r & 0x1f));
                }
            } while (--r > 0);
            int q = n >> (n & 0x1f);
            int t = q - (q + h);
            int rounds = 1;
            while (rounds-- > 0) {
                // Unsigned shift of t by h's low five bits, compared with 14.
                if (t >>> (h & 0x1f) <= 14) {
                    int twice = h + h;
                    n -= twice * 889 - twice;
                } else {
                    n = t * h ^ t >> (rounds & 0x1f);
                }
            }
            k = t ^ h << (h & 0x1f);
            b.append(c);
            if (((Integer.rotateLeft(h, 10) ^ k ^ n) & 6) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) out.add(b.toString());
        return out;
    }

    /**
     * Splits the first 64 characters in forward order, closing a chunk when bit 1 of the mix is
     * zero; the chunks are returned as an array.
     */
    public String[] splitByMaskB(String s) {
        int k = seed;
        int h = 0x260094a1 ^ Integer.reverseBytes(k);
        if (s == null) s = "";
        int l = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < l; i++) {
            char c = s.charAt(i);
            int p = (seed | h) ^ h & 0xe1 ^ h * c;
            int q = p - (p + h - ((k | p) ^ k & 0x128));
            Integer.lowestOneBit(k);
            // k never changes in this method, so the loop subtracts 3 * seed from h on every
            // character.
            for (int round = 0; round < 3; round++) {
                h -= k;
            }
            b.append(c);
            if (((Integer.rotateLeft(q - ((k | q) ^ k & 0x292), 7) + h ^ k) & 2) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) out.add(b.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Counts the first 32 strings under trimmed-text-plus-hex-suffix keys, like
     * countHashedStrings, with a branch on n - h > h altering the state.
     */
    public Map<String, Integer> countHashedB(String[] arr) {
        int k = seed;
        int h = 637572831;
        int n = Integer.reverse(k) ^ 0x260096df;
        int l = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < l; i++) {
            String s = arr[i];
            int hash = s == null ? 0 : s.hashCode();
            int p = h - ((n | hash) ^ n & 0x249);
            int q = n ^ seed + n + Integer.rotateRight(k, p & 0x1f);
            h = p ^ q - p;
            int r = q ^ k + k;
            n = r ^ (h << (hash & 0x1f)) + (r >> (seed & 0x1f));
            if (n - h > h) {
                n -= (n + n) * 713;
                h -= hash * h ^ (Integer.reverseBytes(h) ^ n);
            } else {
                k += n ^ h ^ h - seed;
            }
            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 10) - n ^ k) & 0x1f);
            out.merge(key, 1, Integer::sum);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters in forward order under seed ^ this.seed; each character picks one
     * of four updates through h * this.seed.
     */
    public int mixStringC(String s, int seed) {
        int k = seed ^ this.seed;
        int h = 637572461;
        int m = Integer.bitCount(k) ^ 0x2600956d;
        if (s == null) s = "";
        int l = Math.min(s.length(), 64);
        for (int i = 0; i < l; i++) {
            char c = s.charAt(i);
            h = k - this.seed + (Integer.reverse(k) ^ k);
            for (int round = 0; round < 3; round++) {
                int shift = m & 0x1f;
                if (m >>> shift < round) {
                    h ^= h - c;
                } else {
                    m ^= Integer.rotateLeft(m, shift);
                }
            }
            // Parsed as 3 & (h * this.seed), always 0..3.
            switch (3 & h * this.seed) {
                case 0:
                    k += k - h;
                    break;
                case 1:
                    m -= h << (k & 0x1f);
                    break;
                case 2:
                    m = m * this.seed + (c + h);
                    break;
                default:
                    k -= h << (k & 0x1f);
                    break;
            }
            k = (k ^ (m + k ^ (k ^ m))) + (h << (this.seed & 0x1f));
        }
        return Integer.rotateLeft(h, 25) + m ^ k;
    }

    /**
     * Builds a 3-bin histogram from up to 64 characters in forward order. Each character adds 1 to
     * 4 to one bin, so the bins sum to between l and 4 * l.
     */
    public int[] histogramThree(String s) {
        int k = seed;
        int h = 637572027;
        int n = Integer.reverse(k) ^ 0x260093bb;
        if (s == null) s = "";
        int l = Math.min(s.length(), 64);
        int[] out = new int[3];
        for (int i = 0; i < l; i++) {
            char c = s.charAt(i);
            int m = 4;
            do {
                if (((k | n) ^ k & 0x12c) == h) {
                    k ^= h - seed;
                } else {
                    h -= (Integer.reverse(h) ^ k) + (Integer.highestOneBit(h) ^ k);
                }
            } while (--m > 0);
            int p = (seed + h) * 685;
            int q = n - ((h >>> (h & 0x1f)) + (n - c));
            k = p - ((q + h) * 953 + Integer.rotateRight(p, p & 0x1f));
            n = (q ^ (h * h ^ h - q)) - k * k;
            // Clearing the sign bit before % 3 keeps the index in 0..2.
            out[((Integer.rotateLeft(h, 21) + n ^ k) & 0x7fffffff) % 3] += (n & 3) + 1;
        }
        return out;
    }

    /**
     * Copies entries under tag + key text + a hex mix word, like rekeyMap, with the case chosen
     * from (r - hash) & 3. Iteration order drives the state, and colliding new keys keep the later
     * value.
     */
    public Map<String, String> rekeyMapB(Map<String, String> in, String tag) {
        int h = 637572301;
        int n = Integer.bitCount(seed) ^ 0x260094cd;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (tag == null) tag = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key0 = String.valueOf(e.getKey());
            int hash = key0.hashCode();
            int rotated = Integer.rotateRight(h, n & 0x1f);
            int p = n - (rotated - (n + seed) * 11);
            int q = p ^ seed;
            int r = p + (((h | p) ^ h & 0x1cb) - (h << (p & 0x1f)));
            // - binds before &, so the case is (r - hash) & 3.
            switch (r - hash & 3) {
                case 0:
                    r ^= Integer.rotateLeft(r, h & 0x1f);
                    break;
                case 1:
                    q -= hash ^ q;
                    break;
                case 2:
                    q += r >> (q & 0x1f);
                    break;
                case 3:
                    q ^= seed * h;
                    break;
                default:
                    r ^= q >> (q & 0x1f);
                    break;
            }
            h = (h << (r & 0x1f)) + (r + seed);
            n = r ^ seed;
            String value = String.valueOf(e.getValue());
            out.put(tag + key0 + Integer.toHexString(Integer.rotateLeft(h, 2) ^ q ^ n), value);
        }
        return out;
    }

    /**
     * Maps the first 32 bytes to bytes under seed ^ this.seed. Each byte is sign-extended as it
     * enters h, and the low 8 bits of the mix are kept.
     */
    public byte[] mixBytesB(byte[] in, int seed) {
        int k = seed ^ this.seed;
        int h = 637572180;
        int m = Integer.reverseBytes(k) ^ 0x26009454;
        int l = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[l];
        for (int i = 0; i < l; i++) {
            h -= k - in[i] ^ k - m;
            int p = k ^ (this.seed ^ k) + m * k;
            m += (Integer.highestOneBit(h) ^ p) + (p - p);
            k = p ^ (this.seed ^ p);
            // h - h is 0, so this tests whether k is non-negative.
            if (h - h <= k) {
                m ^= h + m;
            } else {
                h ^= (k | 1) ^ k & 0x3be;
            }
            out[i] = (byte) (Integer.rotateLeft(h, 2) - m ^ k);
        }
        return out;
    }

    /**
     * Folds up to 32 longs in reverse order, packing (rotateLeft(h, 31) + n) ^ k high and h low.
     */
    public long mixLongsC(long[] arr) {
        int k = seed;
        int h = 637572666;
        int n = Integer.bitCount(k) ^ 0x2600963a;
        int m = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < m; i++) {
            long v = arr[m - 1 - i];
            int lo = (int) (v ^ v >>> 32);
            int[] parts = new int[2];
            n = (k + k) * 693;
            parts[0] = seed * h;
            parts[1] = k ^ n;
            for (int round = 0; round < 2; round++) {
                // Adds both parts to h, once each.
                h += parts[round];
            }
            int p = k + ((h + (Integer.highestOneBit(k) ^ h) ^ Integer.rotateRight(k, k & 0x1f)) + lo);
            int q = p + (lo + n - n * seed);
            h = q & 0x3cb ^ (q | seed);
            k = q + q;
        }
        return (long) (Integer.rotateLeft(h, 31) + n ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Like gcdPair: a four-way switch and two rounds mix a, b and the seed, then Euclid runs on
     * |a| and |b| offset by the low bytes of p1 and r, plus 1.
     */
    public long gcdPairAlt(int a, int b) {
        int p1 = a ^ b ^ seed;
        int h = 637572443;
        int p2 = Integer.reverse(p1) ^ 0x2600955b;
        int p3 = p2 + (Integer.reverseBytes(637572443) ^ p2 ^ p1 * 637572443);
        switch ((Integer.bitCount(p1) ^ p1) & 3) {
            case 0:
                h = p3 ^ a;
                break;
            case 1:
                p3 -= (p3 | p3) ^ p3 & 0xe8;
                break;
            case 2:
                h = (637572443 >> (a & 0x1f)) - (Integer.bitCount(p1) ^ p3);
                break;
            default:
                p3 += (p3 + a) * 651 ^ p3 - 637572443;
                break;
        }
        int q = h + ((Integer.highestOneBit(h) ^ p1) + ((h | h) ^ h & 0x2f3));
        int r = q ^ (q + q) * 11 + (Integer.highestOneBit(seed) ^ p1);
        int rounds = 2;
        do {
            // Runs twice; the 611 multiplier and the rotate feed r and p3 back into p1.
            p1 = (p1 + (Integer.rotateRight(r, p3 & 0x1f) ^ p1 - seed) + p3) * 611 + (Integer.lowestOneBit(r) ^ r);
        } while (--rounds > 0);
        long x = Math.abs((long) a) + (p1 & 0xff) + 1L;
        long y = Math.abs((long) b) + (r & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Returns the gcd in prev xored with the sign-extended word p1 ^ rotateLeft(r, 2)
                // ^ p3.
                return prev ^ (p1 ^ Integer.rotateLeft(r, 2) ^ p3);
            }
            y = prev % x;
        }
    }

    /**
     * Builds up to 64 packed longs, like buildLongList, with a three-way switch on (reverse(m) ^
     * m) & 3 and the index i mixed into every step.
     */
    public List<Long> buildLongsB(int n) {
        int k = seed ^ n;
        int h = 637572558;
        int m = Integer.reverseBytes(k) ^ 0x260095ce;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // Values 2 and 3 both reach the default branch, which resets h from k.
            switch ((Integer.reverse(m) ^ m) & 3) {
                case 0:
                    k ^= (h + m) * 307 ^ (Integer.reverseBytes(seed) ^ k);
                    break;
                case 1:
                    m ^= (h ^ i) - (k + k) * 93;
                    break;
                default:
                    h = k - seed;
                    break;
            }
            int p = k ^ i;
            h = h - (m + i) * 543 - (p + k);
            int q = p - (k - k ^ h - p);
            for (int round = 0; round < 3; round++) {
                k -= Integer.rotateLeft(k, q & 0x1f);
            }
            m = q + ((seed | q) ^ q & 0xd9);
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 26) ^ k ^ m) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Distributes the first 32 values, visited from last to first, into buckets 0..7. Each list
     * stores a ^ h, with TreeMap keeping the buckets in ascending order.
     */
    public Map<Integer, List<Integer>> bucketByModuloB(int[] in) {
        int k = seed;
        int h = 0x260095c7 ^ Integer.reverse(k);
        int l = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < l; i++) {
            int a = in[l - 1 - i];
            int p = h * k ^ Integer.rotateLeft(k, a & 0x1f);
            if (Integer.rotateLeft(p, h & 0x1f) < h) {
                h = h + ((Integer.bitCount(seed) ^ h) - (h ^ h)) ^ seed + p;
            } else {
                p -= Integer.lowestOneBit(k) ^ p;
            }
            int q = p ^ ((k | a) ^ k & 0x302) - (h + h) * 5;
            int r = q ^ (k + seed) * 9;
            k += h + seed;
            Integer.reverseBytes(seed);
            for (int round = 0; round < 3; round++) {
                k = (k ^ h) + (k + h) * 141;
            }
            // Clearing the sign bit before % 8 gives the value's low three bits. Example:
            // 0x7fffffff % 8 = 7.
            int bucket = ((Integer.rotateLeft(r, 3) - h ^ k) & 0x7fffffff) % 8;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(a ^ h));
        }
        return buckets;
    }
}
