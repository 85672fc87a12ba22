/*
 * Provides deterministic transforms of ints, longs, doubles, bytes, strings, lists and maps whose
 * results depend on the inputs and on the mutable public field state, which every method reads and
 * none assigns. Each method starts its own local chain (usually named h, k, cur, p, q) from state
 * and fixed constants, runs XOR, add, multiply, rotate and bit-count rounds per element, and
 * derives its result from the final locals, so calls never pass data to one another. Apart from
 * mixValue, which also calls Mixer.mixIntAlt, the same state and input give the same output.
 * Inputs are read only up to a fixed leading count (32 array elements, 64 characters, 16 by 16
 * matrix cells), null inputs act as empty, and array results built from arrays have one slot per
 * element read. Changing state between calls changes every later result.
 */
package app.hash66;

import app.hash13.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines seeded from {@link #state}. Every
 * array or string input is capped to a fixed number of leading elements.
 */
public final class HashMixer9 {
    /**
     * Public constant; the seed parameters of transformBytes and hashString shadow it, so inside
     * those methods seed means the argument.
     */
    public final long seed = 896332143L;
    /**
     * Public and mutable; every method reads it at call time, so assigning it changes all later
     * results.
     */
    public int state = 545577;

    /**
     * Counts trimmed strings tagged by a mixed value: each of the first 32 elements becomes its
     * trimmed text plus a hex suffix from 0 to 1f, and the map records how often each key
     * appeared, in first-seen order. A null array gives an empty map and a null element counts as
     * the empty string with hash 0. Because the suffix has one or two digits, different inputs can
     * share a key, e.g. "a1" with suffix a and "a" with suffix 1a both give "a1a".
     */
    public Map<String, Integer> countTokens(String[] values) {
        int cur = state;
        int reversed = Integer.reverse(cur);
        int h = 896332908;
        int k = reversed ^ 0x356cf46c;
        // Caps the work at 32 elements: a 40-element array contributes only indexes 0 to 31, and a
        // null array runs no rounds.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int code = values[i] == null ? 0 : values[i].hashCode();
            for (int j = 0; j < 3; j++) {
                // h absorbs the element's hash code each round, so the tag for one element also
                // depends on every earlier element through h, k and cur.
                h -= cur ^ code ^ (k + k) * 635;
                cur ^= Integer.bitCount(k) ^ k;
            }
            k -= h - k;
            int p = cur + h * cur;
            int q = h - (k >>> (code & 0x1f));
            h = q + (Integer.reverse(code) ^ q);
            cur = p - ((Integer.reverseBytes(p) ^ k) - (k - state));
            // The & 0x1f keeps the suffix in 0..31, which Integer.toHexString writes as 0 to f or
            // 10 to 1f.
            String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 1) + k ^ cur) & 0x1f);
            // getOrDefault starts a new key at 1 and adds one for a repeat; LinkedHashMap keeps
            // keys in the order first seen.
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Mixes two ints with state into one int; a and b first combine by XOR, but a also feeds the
     * shift and the sums directly, so swapping the arguments can change the result.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ state;
        int reversed = Integer.reverse(h);
        int k = 896332836;
        int m = reversed ^ 0x356cf424;
        // The rotation count is masked to 0..31.
        int rotated = Integer.rotateLeft(h, (m ^ h - m) & 0x1f);
        int shift = a & 0x1f;
        int p = (h ^ h) - Integer.rotateLeft(896332836, shift) + (rotated + a);
        int q = rotated - (((a | rotated) ^ rotated & 0xc8) - ((state | p) ^ p & 0x7e));
        // Four rounds; k changes only in the else branch, so once the rotated k exceeds 21 every
        // later round takes the first branch and keeps subtracting from q.
        for (int i = 0; i < 4; i++) {
            if (Integer.rotateLeft(k, state & 0x1f) > 21) {
                q -= (k >>> shift) + (Integer.lowestOneBit(p) ^ k);
            } else {
                k ^= (q + q) * 77;
            }
        }
        // Operator precedence makes this (rotateLeft(k, 16) - q) ^ p.
        return Integer.rotateLeft(k, 16) - q ^ p;
    }

    /**
     * Returns each of the first 32 values times a factor from the mixing chain: the numerator is a
     * masked value plus one, from 1 to 128, and the denominator |k| + 1, so the factor is finite
     * and positive; e.g. a masked value of 5 with k = -3 gives 6 / 4 = 1.5. Zero stays zero and
     * each value keeps its sign.
     */
    public double[] scaleValues(double[] values) {
        int cur = state;
        int bitCount = Integer.bitCount(cur);
        int h = 896333090;
        int k = bitCount ^ 0x356cf522;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] scaled = new double[limit];
        for (int i = 0; i < limit; i++) {
            // Only the low 32 bits of the IEEE bit pattern reach the mix, so values whose low bits
            // are all zero, such as 1.0, 2.0 and 0.5, all give bits = 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            Integer.reverseBytes(bits);
            Integer.lowestOneBit(state);
            // h absorbs cur * k four times; cur and k do not change inside this loop.
            for (int j = 0; j < 4; j++) {
                h ^= cur * k;
            }
            int base = state;
            int p = cur - bits + (k + base);
            int q = p - (cur ^ p ^ cur >>> (base & 0x1f));
            int r = (cur ^ q) + ((cur | q) ^ cur & 0x3e4) ^ q;
            int t = r - (cur + r ^ (cur ^ base));
            // k becomes the denominator used below and also carries into the next element's round.
            k = t ^ h - base + (t + h) * 357;
            // Casting k to double before Math.abs keeps Integer.MIN_VALUE positive, so the largest
            // denominator is 2147483649 and it is never zero.
            scaled[i] = values[i] * (((Integer.rotateLeft(h, 27) - k ^ cur) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return scaled;
    }

    /**
     * Builds a running total: each of the first 32 ints updates h and the derived p, the resulting
     * term is subtracted from total, and totals[i] holds the total after element i, so totals[i] -
     * totals[i-1] is minus that element's term. Long arithmetic wraps on overflow without error.
     */
    public long[] cumulateLongs(int[] values) {
        int h = Integer.reverseBytes(state) ^ 0x356cf3af;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] totals = new long[limit];
        long total = 0L;
        for (int i = 0; i < limit; i++) {
            int x = values[i];
            // h depends on the element and on its own previous value, so every later total depends
            // on all earlier elements.
            h = h + h - h * x;
            int m = Integer.highestOneBit(x) ^ 0x356cf3af;
            int p = m - ((Integer.reverseBytes(h) ^ h) + (x + m));
            int rounds = 3;
            // The body runs exactly three times, with rounds equal to 3, 2 and 1.
            do {
                int t = h + 896332719;
                if (t * 471 != 31) {
                    h += t;
                } else {
                    p ^= Integer.rotateRight(896332719, rounds & 0x1f);
                }
            } while (--rounds > 0);
            // By precedence the term is (mix << 32) ^ (896332719 & 0xffffffffL): the mixed int
            // fills the high word and the constant the low word before the subtraction.
            total -= (long) (p ^ Integer.rotateLeft(896332719, 8) ^ h) << 32 ^ 896332719 & 0xffffffffL;
            totals[i] = total;
        }
        return totals;
    }

    /**
     * Mixes one int with state; value enters twice, once through a and once in value * c at the
     * end, with three rounds updating b and c from d in between.
     */
    public int mixInt(int value) {
        int a = state ^ value;
        int b = Integer.reverseBytes(a) ^ 0x356cf2ea;
        int c = 1792665044 - (a + 896332522) * 399;
        int d = (c ^ b) - (Integer.bitCount(state) ^ 0x356cf2ea) ^ 0x356cf2ea;
        for (int i = 0; i < 3; i++) {
            b -= (c | c) ^ c & 0x269;
            c += (d + d) * 91 ^ c - d;
        }
        // Evaluates as (rotateLeft(d - value * c, 3) ^ c) ^ b.
        return Integer.rotateLeft(d - value * c, 3) ^ c ^ b;
    }

    /**
     * Same scaling contract as scaleValues, with factors from 1/(|k| + 1) up to 128/(|k| + 1); k
     * is rebuilt from h each element, so each factor depends on all earlier values.
     */
    public double[] weighDoubles(double[] values) {
        int cur = state;
        int reversed = Integer.reverse(cur);
        int h = 896332550;
        int k = reversed ^ 0x356cf306;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] scaled = new double[limit];
        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int p = h - h ^ (Integer.highestOneBit(k) ^ h);
            for (int j = 0; j < 4; j++) {
                p -= (k + cur) * 799;
            }
            int q = k - (cur - p ^ (bits ^ p));
            // Rotating q by its own low five bits makes the rotation amount depend on the data.
            h = Integer.rotateRight(q, q & 0x1f);
            // The first branch runs only when cur rotated by h's low bits equals h; otherwise cur
            // ^= q ^ cur simply sets cur to q.
            if (Integer.rotateLeft(cur, h & 0x1f) == h) {
                cur = (state + h) * 831;
                h += q ^ h;
            } else {
                cur ^= q ^ cur;
            }
            // (h | h) ^ h & 0x2f7 is h with the bits of 0x2f7 cleared; e.g. h = 0x3ff gives k =
            // 0x108.
            k = (h | h) ^ h & 0x2f7;
            scaled[i] = values[i] * (((Integer.rotateLeft(h, 18) + k ^ cur) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return scaled;
    }

    /**
     * Maps each of the first 32 bytes to an output byte using a chain started from the seed
     * argument XOR state, so the same bytes give different output for different seeds. Input bytes
     * enter sign-extended as -128..127 and each output keeps only the low 8 bits of the final mix.
     */
    public byte[] transformBytes(byte[] values, int seed) {
        int h = seed ^ state;
        int bitCount = Integer.bitCount(h);
        int acc = 896332262;
        int k = bitCount ^ 0x356cf1e6;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        byte[] output = new byte[limit];
        for (int i = 0; i < limit; i++) {
            int b = values[i];
            int p = h - ((acc + b) * 991 ^ h * b);
            int q = p + (Integer.rotateRight(acc, state & 0x1f) - Integer.rotateRight(p, p & 0x1f));
            k += (acc + q) * 321;
            if ((Integer.reverseBytes(k) ^ q) > acc) {
                // q ^ (q ^ q) is just q and h ^ h is zero, so this branch sets h to q and k to
                // minus the new h shifted by the old k's low bits.
                h = q ^ (q ^ q);
                k = (h ^ h) - (h << (k & 0x1f));
            } else {
                h = (k + q) * 245 - (q ^ Integer.reverse(q));
            }
            switch (h - h & 3) {
                case 0 -> h -= (state + k) * 973;
                case 1 -> acc = (acc + acc) * 359 ^ (b ^ h);
                default -> acc = (acc + acc) * 101 - (state ^ h);
            }
            // The cast to byte keeps the low 8 bits of (rotateLeft(acc, 19) - k) ^ h.
            output[i] = (byte) (Integer.rotateLeft(acc, 19) - k ^ h);
        }
        return output;
    }

    /**
     * Combines two ints with state; after deriving p, q, r and t, a switch on the low two bits of
     * (q + cur) * 961 applies one of three updates, with values 2 and 3 sharing the default
     * branch, and the result folds q, r and t.
     */
    public int combineInts(int left, int right) {
        int x = right ^ left ^ state;
        int y = ((Integer.reverse(x) ^ 0x356cf3ed) >> (x & 0x1f)) - Integer.rotateRight(896332781, left & 0x1f);
        int cur = state;
        // Precedence reads this as (x | cur) ^ (x & 0x35f); the same pattern recurs throughout the
        // class.
        int p = (x | cur) ^ x & 0x35f;
        int q = p * cur - (p + y);
        int r = (x | q) ^ x & 0x2dd;
        int t = x - (q ^ r);
        switch ((q + cur) * 961 & 3) {
            case 0 -> r -= (left + q) * 67;
            case 1 -> t += (q + t) * 65 - ((q | t) ^ q & 0xa7);
            default -> t -= Integer.rotateLeft(t, cur & 0x1f) + (left + t);
        }
        return Integer.rotateLeft(q, 21) - r ^ t;
    }

    /**
     * Scales the first 32 values like scaleValues; each element runs three conditional rounds
     * where either h absorbs the value bits or k absorbs the reversed h, and the denominator is
     * |k| + 1.
     */
    public double[] rescaleDoubles(double[] values) {
        int cur = state;
        int reversed = Integer.reverse(cur);
        int h = 896332901;
        int k = reversed ^ 0x356cf465;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] scaled = new double[limit];
        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int j = 0; j < 3; j++) {
                if ((h + h) * 861 >= h) {
                    h -= h * bits;
                } else {
                    k -= Integer.reverse(h) ^ cur;
                }
            }
            Integer.rotateLeft(cur, state & 0x1f);
            for (int j = 0; j < 2; j++) {
                h ^= cur + cur;
            }
            int p = k - ((state | h) ^ h & 0x161);
            // The shift amount comes from cur's own low five bits, so it varies per element.
            cur -= cur << (cur & 0x1f) ^ (h ^ p);
            k = p ^ h + p;
            scaled[i] = values[i] * (((Integer.rotateLeft(h, 17) ^ cur ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return scaled;
    }

    /**
     * Folds two ints and state into one; left enters twice, through x and through
     * Integer.reverse(left) when p is formed.
     */
    public int foldPair(int left, int right) {
        int x = right ^ left ^ state;
        Integer.bitCount(x);
        int cur = state;
        int acc = 896332924;
        int y = cur * 896332924 ^ ((x | x) ^ x & 0x2db);
        // Three rounds with j = 2, 1, 0; acc ^ acc is zero, so each round XORs state ^ y into acc
        // and then subtracts acc shifted left by j from y.
        for (int j = 2; j >= 0; j--) {
            acc ^= (state ^ y) + (acc ^ acc);
            y -= acc << (j & 0x1f);
        }
        int rotated = Integer.rotateLeft(x, x & 0x1f);
        int p = x - (Integer.reverse(left) ^ acc ^ rotated);
        int q = (state | p) ^ p & 0x349 ^ Integer.rotateLeft(p, y & 0x1f) ^ acc;
        // Evaluates as (rotateLeft(q, 21) - (q - p)) ^ p.
        return Integer.rotateLeft(q, 21) - (q - p) ^ p;
    }

    /**
     * Folds the first 32 longs into one long, visiting them from index limit - 1 down to 0, so
     * order matters. Each long is reduced to the XOR of its 32-bit halves before mixing, and the
     * result packs h in the low word and a mix of h, k and cur in the high word. Null or empty
     * input returns the packing of the starting values.
     */
    public long foldLongs(long[] values) {
        int cur = state;
        int bitCount = Integer.bitCount(cur);
        int h = 896332909;
        int k = bitCount ^ 0x356cf46d;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[limit - 1 - i];
            // Folds halves: v = 0x0000000100000002 gives fold = 1 ^ 2 = 3.
            int fold = (int) (v ^ (v >>> 32));
            k -= k * h;
            int p;
            if ((Integer.reverseBytes(cur) ^ cur) < fold) {
                p = cur + ((cur >>> (cur & 0x1f)) + (cur ^ k)) - (k ^ fold);
            } else {
                p = cur + (h * h - (k ^ k));
            }
            int q = (h >>> (state & 0x1f)) - (p << (p & 0x1f));
            for (int j = 2; j >= 0; j--) {
                // Each round chooses its subtraction by whether q rotated by state's low bits
                // equals the round number j.
                q -= Integer.rotateLeft(q, state & 0x1f) != j
                        ? Integer.highestOneBit(q) ^ h
                        : (k >> (h & 0x1f)) - (Integer.reverseBytes(h) ^ q);
            }
            h -= (Integer.reverse(q) ^ h) - (h + k);
            int t = q + (Integer.lowestOneBit(fold) ^ k);
            cur = Integer.highestOneBit(k) ^ t ^ t;
        }
        // packed starts with h's unsigned 32 bits; the shifted high part has zero low bits, so the
        // XOR below leaves the low word equal to h.
        long packed = h & 0xffffffffL;
        packed ^= (long) (Integer.rotateLeft(h, 18) - k ^ cur) << 32;
        return packed;
    }

    /**
     * Returns the largest index among the first 32 whose mixed value equals needle, or -1 when
     * none match or the array is null or empty. The test compares a value derived from the chain,
     * not values[i] itself, so an element equal to needle need not match.
     */
    public int lastMatchIndex(int[] values, int needle) {
        int key = state ^ needle;
        int bitCount = Integer.bitCount(key);
        int seed = 896332886;
        int k = bitCount ^ 0x356cf456;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < limit; i++) {
            int x = values[i];
            int cur = state;
            if ((k ^ cur) != seed) {
                int diff = seed - cur;
                // (diff | diff) ^ diff & 0x12f is diff with the bits of 0x12f cleared, and XORing
                // with diff again keeps only those bits, so seed becomes diff & 0x12f.
                seed = diff ^ ((diff | diff) ^ diff & 0x12f);
            } else {
                k += k - k;
            }
            int prev = k - (k ^ key);
            seed -= seed * x;
            k = (Integer.highestOneBit(seed) ^ key) - (prev ^ Integer.bitCount(key));
            int p = key + (key - x ^ (Integer.highestOneBit(key) ^ seed));
            int q = p ^ p * p + (seed ^ p);
            int shift = k & 0x1f;
            switch (Integer.rotateLeft(seed, shift) & 3) {
                case 0 -> key = q ^ ((q | seed) ^ q & 0x1fc);
                case 1 -> key = q + ((k | k) ^ k & 0xb);
                default -> key = q + ((q >>> shift) ^ (k ^ seed));
            }
            if ((Integer.rotateLeft(seed, 23) - k ^ key) == needle) {
                // Later matches overwrite earlier ones, which is why the last matching index is
                // returned.
                index = i;
            }
        }
        return index;
    }

    /**
     * Maps each of the first 32 ints to a mixed value, then sorts those mixed values, not the
     * inputs, ascending or, when descending is true, descending. Each mixed value depends on its
     * element and on the chain carried from earlier elements.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int cur = state;
        int reversed = Integer.reverse(cur);
        int h = 896332959;
        int k = reversed ^ 0x356cf49f;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[limit];
        for (int i = 0; i < limit; i++) {
            int x = values[i];
            int base = state;
            Integer.rotateRight(cur + ((cur + base) * 725 + ((cur | h) ^ cur & 0x9a)), base & 0x1f);
            int p = k + h;
            k += h * p - Integer.rotateRight(k, p & 0x1f);
            int shift = k & 0x1f;
            int rotated = Integer.rotateRight(p, shift);
            cur = p - ((p >> shift) - (k + k) * 605);
            h = ((state | cur) ^ cur & 0x136) + (x ^ k) + rotated;
            // sorted holds the mixed values in input order until the insertion sort below reorders
            // them in place.
            sorted[i] = Integer.rotateLeft(h, 29) ^ cur ^ k;
        }
        // Insertion sort: each key shifts larger (or, for descending, smaller) earlier entries one
        // slot right and drops into the gap; with at most 32 entries the quadratic cost stays
        // small. E.g. descending on [3, 1, 2] yields [3, 2, 1].
        for (int i = 1; i < limit; i++) {
            int key = sorted[i];
            int j = i - 1;
            while (j >= 0 && (descending ? sorted[j] < key : sorted[j] > key)) {
                sorted[j + 1] = sorted[j];
                j--;
            }
            sorted[j + 1] = key;
        }
        return sorted;
    }

    /**
     * Hashes the first 64 characters of value, with null treated as empty, starting from the seed
     * argument XOR state; an empty or null string returns the mix of the starting k, m and h.
     */
    public int hashString(String value, int seed) {
        int h = seed ^ state;
        int bitCount = Integer.bitCount(h);
        int k = 896332903;
        int m = bitCount ^ 0x356cf467;
        String safeValue = value == null ? "" : value;
        int limit = Math.min(safeValue.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = safeValue.charAt(i);
            // Precedence makes this (h + k) ^ k.
            k = h + k ^ k;
            for (int j = 0; j < 2; j++) {
                m -= (h | m) ^ h & 0x6f ^ h - m;
                // h ^ h is zero, so each inner round sets h to (k + k) * 767 with the current k.
                h = h ^ h ^ (k + k) * 767;
            }
            int p = (Integer.lowestOneBit(k) ^ k) - (m + ch);
            int q = h + p * k;
            m = p - ((k | k) ^ k & 0xec);
            h = q ^ (q + k) * 465 - ((state | q) ^ q & 0x2be);
        }
        // Evaluates as (rotateLeft(k, 7) + m) ^ h.
        return Integer.rotateLeft(k, 7) + m ^ h;
    }

    /**
     * Produces one long per element read as a running XOR: each step XORs a mix of h, k and cur
     * into the high word and h into the low word, and mixed[i] records the value after element i.
     */
    public long[] mixToLongs(int[] values) {
        int cur = state;
        int reversed = Integer.reverse(cur);
        int h = 896332725;
        int k = reversed ^ 0x356cf3b5;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] mixed = new long[limit];
        long value = 0L;
        for (int i = 0; i < limit; i++) {
            int x = values[i];
            Integer.rotateLeft(k, cur & 0x1f);
            int p = k ^ h;
            for (int j = 0; j < 4; j++) {
                cur -= cur + cur - p;
            }
            cur += (cur | k) ^ cur & 0x2d2;
            h += (Integer.reverseBytes(k) ^ h) + (k - state);
            k ^= (Integer.reverseBytes(k) ^ k) - (cur + cur) * 209;
            // The high word receives the mix shifted up 32 bits and the low word receives h's
            // unsigned 32 bits, so the two halves change independently.
            value ^= (long) (Integer.rotateLeft(h, 10) + k ^ cur) << 32;
            value ^= h & 0xffffffffL;
            mixed[i] = value;
        }
        return mixed;
    }

    /**
     * Returns a new map whose keys are prefix + original key + a hex tag from the chain, with
     * values passed through String.valueOf, in the source map's iteration order. A null map gives
     * an empty map, a null prefix acts as empty, and null keys or values become the text "null".
     * If two entries produce the same new key, the later one replaces the earlier value.
     */
    public Map<String, String> prefixEntries(Map<String, String> map, String prefix) {
        int cur = state;
        int reversed = Integer.reverse(cur);
        int h = 896332754;
        int k = reversed ^ 0x356cf3d2;
        Map<String, String> updated = new LinkedHashMap<>();
        if (map == null) {
            return updated;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            int shift = k & 0x1f;
            int p = cur - Integer.rotateLeft(cur, shift);
            // p - p is zero, so cur is set to p.
            cur = p ^ p - p;
            h -= h + h ^ cur + h;
            // Switches on the low two bits of (h + cur) * 663; only cases 2 and 3 assign h.
            switch ((h + cur) * 663 & 3) {
                case 0 -> Integer.lowestOneBit(code);
                case 1 -> Integer.rotateRight(k, shift);
                case 2 -> h = h + code ^ (cur ^ cur) ^ h;
                default -> h = h ^ ((k | h) ^ k & 0x1c2) + (k + h) * 141;
            }
            k = Integer.rotateLeft(cur, code & 0x1f);
            // Integer.toHexString writes the tag as unsigned hex without leading zeros, one to
            // eight characters; e.g. -1 becomes ffffffff.
            String mapped = pre + key + Integer.toHexString(Integer.rotateLeft(h, 4) - k ^ cur);
            updated.put(mapped, String.valueOf(entry.getValue()));
        }
        return updated;
    }

    /**
     * Starts from Mixer.mixIntAlt applied to value on a new Mixer, XORed with state, then runs
     * four rounds with i from 4 down to 1 in which c is reset or b is set from c, and returns a
     * mix of the derived d, e and f.
     */
    public int mixValue(int value) {
        int a = new Mixer().mixIntAlt(value) ^ state;
        int b = Integer.reverse(a) ^ 0x356cf422;
        int c = a ^ (b + a) * 729;
        for (int i = 4; i > 0; i--) {
            if ((i + 896332833) * 471 <= c) {
                c = (state + 896332834) * 955;
            } else {
                b = c - 896332834;
            }
        }
        int d = c ^ c - state;
        int e = 896332834 + (Integer.reverseBytes(b) ^ 0x356cf422);
        // b minus (lowestOneBit(b) ^ b); e.g. b = 12 gives 12 - (4 ^ 12) = 12 - 8 = 4.
        int f = b - (Integer.lowestOneBit(b) ^ b);
        return d ^ Integer.rotateLeft(e, 26) - f;
    }

    /**
     * Distributes the first 64 characters over three buckets: each character picks a bucket from
     * the chain and adds a weight of 1 to 4, so the bucket total lies between the character count
     * and four times it. Null or empty text returns {0, 0, 0}.
     */
    public int[] bucketCounts(String value) {
        int cur = state;
        int bitCount = Integer.bitCount(cur);
        int h = 896333102;
        int k = bitCount ^ 0x356cf52e;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int base = state;
            k -= (cur + base) * 53;
            h = (h ^ ((base + k) * 871 ^ ((k | cur) ^ k & 0x155))) + cur;
            int p = cur ^ (Integer.reverseBytes(cur) ^ h) - (h + ch);
            cur = p ^ (p ^ h) - (h >>> (ch & 0x1f));
            int rounds = 3;
            // Three rounds with rounds = 3, 2, 1, the counter also scaling h.
            do {
                k += cur ^ ch;
                h = h ^ cur ^ h * rounds;
            } while (--rounds > 0);
            // Masking with 0x7fffffff clears the sign bit, so % 3 gives 0, 1 or 2 and never a
            // negative index; the weight (k & 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(h, 8) ^ cur ^ k) & 0x7fffffff) % 3] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Blends two ints with state; a signed comparison on q picks one of two ways to form r, the
     * first also folding q into acc, before left is rotated into the result.
     */
    public int blendInts(int left, int right) {
        int x = right ^ left ^ state;
        int y = Integer.bitCount(x) ^ 0x356cf1a3;
        int cur = state;
        int p = y ^ ((x | cur) ^ x & 0x8a) ^ (Integer.highestOneBit(cur) ^ 0x356cf1a3);
        int q = x + (x - left ^ (x ^ p));
        int acc = 896332195 - ((p | 0x356cf1a3) ^ p & 0x1b3 ^ 896332195 * q);
        int r;
        // The first branch runs when XORing q with state's bit count gives a larger signed value
        // than q.
        if ((Integer.bitCount(state) ^ q) > q) {
            int t = q | p;
            r = p - ((q & 0x21d ^ t) + (t ^ p & 0x3c1));
            acc ^= q >>> (state & 0x1f);
        } else {
            r = p - ((state | acc) ^ acc & 0x42);
        }
        return Integer.rotateLeft(left ^ acc, 18) ^ q ^ r;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces: each character is appended to the
     * current piece, and the piece closes after any character where bits 1 and 2 of the mixed
     * value are both zero. Any remainder becomes the last piece, so joining the list rebuilds the
     * first 64 characters; null or empty text gives an empty list.
     */
    public List<String> splitTokens(String value) {
        int cur = state;
        int reversed = Integer.reverse(cur);
        int h = 896332338;
        int k = reversed ^ 0x356cf232;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int p = h + ((h | h) ^ h & 5 ^ Integer.rotateRight(h, ch & 0x1f));
            int q = k + (p - ch ^ (Integer.reverse(k) ^ p));
            int r = q - (q + cur - (p + p));
            h = p + r;
            k = r ^ (Integer.highestOneBit(state) ^ r ^ ((cur | r) ^ cur & 0x1e1));
            // Four rounds; the first branch runs unless cur's bit count XOR k equals 27.
            for (int j = 0; j < 4; j++) {
                if ((Integer.bitCount(cur) ^ k) != 27) {
                    int base = state;
                    k += ((k | base) ^ k & 0x1a2) + (base + cur) * 337;
                } else {
                    k ^= h;
                }
            }
            builder.append(ch);
            if (((Integer.rotateLeft(h, 12) ^ cur ^ k) & 6) == 0) {
                tokens.add(builder.toString());
                // A fresh builder starts the next piece; if the last character closed a piece, it
                // stays empty and the check after the loop adds nothing.
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens;
    }

    /**
     * Folds up to 16 rows of up to 16 values each, row by row, into one long; null rows are
     * skipped, rows may differ in length, and a null matrix returns the packing of the starting
     * values. The result has h in the low word and a mix of h, k and cur in the high word.
     */
    public long foldMatrix(int[][] matrix) {
        int cur = state;
        int reversed = Integer.reverse(cur);
        int h = 896332223;
        int k = reversed ^ 0x356cf1bf;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) {
                continue;
            }
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int x = matrix[i][j];
                int p = (Integer.highestOneBit(k) ^ cur) + (k << (h & 0x1f));
                // cur - h != cur holds exactly when h is nonzero, so the second branch, which sets
                // h from x, runs only when h is zero.
                if (cur - h != cur) {
                    h = Integer.rotateRight(cur, p & 0x1f) ^ h;
                    p = cur - p - (Integer.highestOneBit(p) ^ cur);
                } else {
                    h = Integer.highestOneBit(x) ^ cur ^ (h + cur) * 995;
                }
                k = ((p | cur) ^ p & 0x2ae ^ h * h) + p;
                cur ^= (h | cur) ^ h & 0x2dd;
                // Both terms, x * h and cur shifted by k's low bits, are fixed here from the
                // current cur and then subtracted from cur in turn.
                int[] mix = {x * h, cur >>> (k & 0x1f)};
                for (int t = 0; t < mix.length; t++) {
                    cur -= mix[t] + cur + Integer.rotateRight(h, h & 0x1f);
                }
            }
        }
        long packed = h & 0xffffffffL;
        packed ^= (long) (Integer.rotateLeft(h, 3) + k ^ cur) << 32;
        return packed;
    }

    /**
     * Weights each of the first 32 values like scaleValues, but the denominator is |r| + 1 and the
     * 1-to-128 numerator comes from h, r and cur; h carries across elements.
     */
    public double[] weighValues(double[] values) {
        int cur = state;
        Integer.bitCount(cur);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] weighted = new double[limit];
        int h = 896332361;
        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            cur += cur ^ h;
            int p = (h + cur) * 661 ^ cur + bits;
            // p - p is zero, so q starts as h.
            int q = h - (p - p);
            for (int j = 0; j < 3; j++) {
                q = (q + p) * 513 + (Integer.bitCount(p) ^ cur);
                // p is rotated by state's low five bits after each round, so q sees a different
                // rotation of p each time unless those bits are zero.
                p = Integer.rotateLeft(p, state & 0x1f);
            }
            int r = (cur + q) * 127 - (bits ^ q);
            h = q + (Integer.reverseBytes(r) ^ cur);
            weighted[i] = values[i] * (((Integer.rotateLeft(h, 21) - r ^ cur) & 0x7f) + 1.0)
                    / (Math.abs((double) r) + 1.0);
        }
        return weighted;
    }

    /**
     * Splits the first 64 characters like splitTokens, ending a piece after any character where
     * bit 2 of the mixed value is zero; joining the pieces rebuilds the first 64 characters, and
     * null or empty text gives an empty list.
     */
    public List<String> chunkWords(String value) {
        int cur = state;
        int reversed = Integer.reverse(cur);
        int h = 896333098;
        int k = reversed ^ 0x356cf52a;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int p = h * k;
            int q = cur ^ (k >> (ch & 0x1f)) + (k >>> (state & 0x1f));
            // Rotating by 0 leaves k unchanged, so this is a sign test: nonnegative k updates p,
            // negative k is remultiplied.
            if (Integer.rotateRight(k, 0) >= 0) {
                p += (k | p) ^ k & 0x2f2;
            } else {
                k = (k + k) * 899;
            }
            h = p ^ p >>> (p & 0x1f);
            cur = (q ^ Integer.bitCount(k)) + (state ^ h);
            builder.append(ch);
            if (((Integer.rotateLeft(h, 26) + k ^ cur) & 4) == 0) {
                words.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            words.add(builder.toString());
        }
        return words;
    }

    /**
     * Scales the first 32 values by a factor from 1/(|k| + 1) to 128/(|k| + 1); k keeps its
     * starting value here, so all factors in a call share one denominator fixed by state.
     */
    public double[] scaleSamples(double[] values) {
        int cur = state;
        int reversed = Integer.reverse(cur);
        int h = 896332215;
        int k = reversed ^ 0x356cf1b7;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] scaled = new double[limit];
        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int p = k ^ bits;
            cur = cur - (h + k + (cur + state) * 819) + (Integer.reverse(state) ^ p);
            int q = p + ((cur | state) ^ cur & 0x18e);
            h = q ^ ((state + k) * 651 ^ q - q);
            // The loop body runs once.
            for (int j = 0; j < 1; j++) {
                int t = Integer.bitCount(cur) ^ cur;
                h = (h ^ state) + t;
                cur -= cur + state + (k - state);
            }
            scaled[i] = values[i] * (((Integer.rotateLeft(h, 25) ^ cur ^ k) & 0x7f) + 1.0)
                    / (Math.abs((double) k) + 1.0);
        }
        return scaled;
    }

    /**
     * Folds the first 32 longs into one long from the last index down to the first; each long is
     * reduced to the XOR of its halves, and the result packs h in the low word and a mix of h, k
     * and cur in the high word.
     */
    public long foldLongArray(long[] values) {
        int cur = state;
        int reversedBytes = Integer.reverseBytes(cur);
        int h = 896333089;
        int k = reversedBytes ^ 0x356cf521;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[limit - 1 - i];
            int fold = (int) (v ^ (v >>> 32));
            int acc = k - state + Integer.rotateLeft(cur, cur & 0x1f);
            // acc - acc is zero, so p starts at 0 for every element.
            int p = acc - acc;
            for (int j = 0; j < 2; j++) {
                p -= (p >>> (p & 0x1f)) - ((cur | cur) ^ cur & 0x1da);
            }
            k = p & 0x156 ^ (p | acc) ^ (Integer.reverse(cur) ^ acc);
            cur -= Integer.reverseBytes(cur) ^ cur ^ k * acc;
            h = (acc | k) ^ k & 0x20 ^ (Integer.bitCount(acc) ^ acc);
            for (int j = 3; j >= 0; j--) {
                cur = (h + fold) * 969 + state * h ^ (h ^ j);
            }
        }
        long packed = h & 0xffffffffL;
        packed ^= (long) (Integer.rotateLeft(h, 7) + k ^ cur) << 32;
        return packed;
    }

    /**
     * Produces one running long per element read: each element updates h, the high word is XORed
     * with a mix of h, k and acc and the low word with h, and sums[i] holds the XOR after element
     * i.
     */
    public long[] accumulateLongs(int[] values) {
        int bitCount = Integer.bitCount(state);
        int h = 896332426;
        int k = bitCount ^ 0x356cf28a;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] sums = new long[limit];
        long value = 0L;
        for (int i = 0; i < limit; i++) {
            int x = values[i];
            // k is never reassigned in this method, so acc starts from, and reaches, the same
            // value for every element.
            int acc = Integer.highestOneBit(state) ^ k;
            for (int j = 0; j < 1; j++) {
                h = (h + h) * 389;
                acc += Integer.reverseBytes(k) ^ k;
            }
            // The h terms cancel, so h ends as state + acc - x; this is where the element enters.
            h += state + acc - (x + h);
            value ^= (long) (Integer.rotateLeft(h, 26) - k ^ acc) << 32;
            value ^= h & 0xffffffffL;
            sums[i] = value;
        }
        return sums;
    }

    /**
     * Reduces the first 32 longs, last index first, into one long whose low word is a fixed
     * constant and whose high word mixes h and cur. Each long, as the XOR of its halves, is
     * compared with reverse(state) ^ h to choose how acc and cur are updated.
     */
    public long reduceLongs(long[] values) {
        int cur = state;
        int h = Integer.bitCount(cur) ^ 0x356cf2d3;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[limit - 1 - i];
            int acc;
            if ((Integer.reverse(state) ^ h) < (int) (v ^ (v >>> 32))) {
                acc = h - ((state + cur) * 681 ^ (Integer.lowestOneBit(h) ^ 0x356cf2d3));
                cur -= state + 896332499 - Integer.rotateRight(cur, cur & 0x1f);
            } else {
                acc = h + (h ^ 0x356cf2d3);
            }
            int p = acc + acc * cur;
            cur ^= ((p | cur) ^ p & 0x38b) + (state + 896332499);
            int q = p ^ ((p | cur) ^ p & 0x365);
            h = q + Integer.rotateLeft(q, 19);
        }
        // The low word is the unsigned bits of 896332499 for any input; only the high word carries
        // the fold.
        long packed = 896332499 & 0xffffffffL;
        packed ^= (long) (Integer.rotateLeft(896332499, 22) - h ^ cur) << 32;
        return packed;
    }

    /**
     * Counts the first 32 strings, trimmed and tagged with a hex suffix 0 to 1f from the chain, in
     * first-seen key order; a null array gives an empty map and a null element counts as the empty
     * string with hash 0.
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int cur = state;
        int reversedBytes = Integer.reverseBytes(cur);
        int h = 896332784;
        int k = reversedBytes ^ 0x356cf3f0;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int x = values[i] == null ? 0 : values[i].hashCode();
            int base = state;
            int p = k - (cur ^ base ^ (cur ^ k));
            h += cur * h + (h >>> (base & 0x1f));
            Integer.rotateLeft(p, h & 0x1f);
            // p + p > 16 is a signed test on a value that wraps for large p.
            if (p + p > 16) {
                k = p * h - ((state | p) ^ p & 0x45) ^ p;
                h += x * k;
            } else {
                k = state ^ h ^ x * h;
            }
            cur = state + h;
            String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 29) ^ cur ^ k) & 0x1f);
            Integer previous = counts.get(key);
            // A missing key starts at 1; an existing count rises by one.
            counts.put(key, previous == null ? 1 : previous + 1);
        }
        return counts;
    }

    /**
     * Scales the first 32 values by 1 to 128 over |h| + 1; h and cur carry across elements, and
     * the value bits enter through cur.
     */
    public double[] scaleByMagnitude(double[] values) {
        int cur = state;
        int h = Integer.reverse(cur) ^ 0x356cf3bf;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] scaled = new double[limit];
        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            h = h + (896332735 >>> (h & 0x1f)) ^ ((state + 896332735) * 969 ^ Integer.rotateLeft(cur, cur & 0x1f));
            cur = (cur ^ cur - 896332735) + bits * 896332735;
            if ((896332735 + h) * 769 != h) {
                h ^= state + h;
            } else {
                // Integer.lowestOneBit(0) is 0, so this adds h - h * 561 to cur.
                cur += (Integer.lowestOneBit(0) ^ h) - h * 561;
            }
            scaled[i] = values[i] * (((Integer.rotateLeft(896332735, 22) - h ^ cur) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return scaled;
    }

    /**
     * Scales the first 32 values by a factor from 1/(|k| + 1) to 128/(|k| + 1); k is not
     * reassigned after its start, so every element shares that denominator and only the numerator
     * varies with h and cur.
     */
    public double[] scaleWithBias(double[] values) {
        int cur = state;
        int bitCount = Integer.bitCount(cur);
        int h = 896332995;
        int k = bitCount ^ 0x356cf4c3;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] scaled = new double[limit];
        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            cur ^= h - h + (k - k);
            int base = state;
            int p = h - ((cur | k) ^ cur & 0x270 ^ ((cur | cur) ^ cur & 0x60)) ^ (k + k) * 27 + (k >> (base & 0x1f));
            // p * bits is a wrapping int product; values whose low 32 bits are zero give 0 and
            // take the first branch.
            if (p * bits <= 9) {
                int q = cur ^ p >>> (base & 0x1f);
                cur = q - (Integer.rotateRight(k, q & 0x1f) ^ (Integer.highestOneBit(q) ^ k));
            } else {
                p += Integer.highestOneBit(bits) ^ k;
            }
            h = p + ((p | cur) ^ p & 0x29);
            scaled[i] = values[i] * (((Integer.rotateLeft(h, 26) + k ^ cur) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return scaled;
    }

    /**
     * Mixes the two ints with state into p, t and k, uses them to offset |left| and |right|, takes
     * the greatest common divisor of the offset values, and XORs it with a mix of p, t and k.
     */
    public long gcdMix(int left, int right) {
        int x = left ^ right ^ state;
        int reversed = Integer.reverse(x);
        int h = 896332702;
        int k = reversed ^ 0x356cf39e;
        for (int j = 0; j < 3; j++) {
            int shift = x & 0x1f;
            if (Integer.rotateLeft(k, shift) < x) {
                k -= x << (h & 0x1f);
            } else {
                h += Integer.rotateLeft(x, shift);
            }
        }
        int cur = state;
        int p = x - (k - cur);
        int q = h ^ p * h;
        int r = q + (q * k - Integer.rotateRight(k, cur & 0x1f));
        switch (3 & (p + r) * 369) {
            case 0 -> r += r - r;
            case 1 -> k -= Integer.highestOneBit(left) ^ r;
            case 2 -> p = Integer.reverseBytes(left) ^ r;
            default -> r = (r + k) * 391;
        }
        int t = r + (k ^ r);
        // Math.abs on the long keeps Integer.MIN_VALUE positive and the added 1 to 256 keeps a and
        // b at least 1, so the loop never divides by zero; e.g. left = 4 with p & 0xff = 7 gives a
        // = 12, right = 6 with t & 0xff = 2 gives b = 9, and the gcd is 3.
        long a = Math.abs((long) left) + (p & 0xff) + 1L;
        long b = Math.abs((long) right) + (t & 0xff) + 1L;
        // Euclid's algorithm: a ends as the greatest common divisor
        while (b != 0L) {
            long rem = a % b;
            a = b;
            b = rem;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mix sets the
        // upper 32 bits.
        return a ^ (p ^ Integer.rotateLeft(t, 11) ^ k);
    }

    /**
     * Folds the first 32 longs, in index order, into one long, reducing each to the XOR of its
     * halves first; the result packs h low and a mix of h, k and cur high.
     */
    public long mixLongs(long[] values) {
        int cur = state;
        int reversedBytes = Integer.reverseBytes(cur);
        int h = 896332168;
        int k = reversedBytes ^ 0x356cf188;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[i];
            int fold = (int) (v ^ (v >>> 32));
            int p = ((cur | cur) ^ cur & 0x101) + (cur - fold);
            int acc = cur + ((Integer.reverse(k) ^ p) + (k + cur) * 401);
            k += Integer.lowestOneBit(state) ^ p;
            int rounds = 3;
            // Three rounds with rounds = 3, 2, 1, each either replacing acc or adding (k + rounds)
            // * 869.
            do {
                if ((acc + k) * 549 == k) {
                    acc = Integer.rotateRight(k, state & 0x1f) - (acc + p) * 23;
                } else {
                    acc += (k + rounds) * 869;
                }
            } while (--rounds > 0);
            int q = acc * acc - (Integer.lowestOneBit(state) ^ k);
            h = p ^ (k + q) * 607;
            cur = q * q ^ fold + h;
        }
        long packed = h & 0xffffffffL;
        packed ^= (long) (Integer.rotateLeft(h, 14) + k ^ cur) << 32;
        return packed;
    }

    /**
     * Same contract as prefixEntries with a different chain: new keys are prefix + key + hex tag,
     * values pass through String.valueOf, iteration order is kept, a null map gives an empty map,
     * and a later entry with the same new key replaces an earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int cur = state;
        int reversed = Integer.reverse(cur);
        int h = 896332496;
        int k = reversed ^ 0x356cf2d0;
        Map<String, String> updated = new LinkedHashMap<>();
        if (map == null) {
            return updated;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            h *= cur;
            // h ^ h is zero, so v starts as -(k + code) * 355.
            int v = (h ^ h) - (k + code) * 355;
            int rounds = 2;
            do {
                if (h * cur >= rounds) {
                    v ^= Integer.bitCount(cur) ^ cur;
                } else {
                    cur -= h + h + (cur + h) * 543;
                }
            } while (--rounds > 0);
            // (h ^ v) == h holds exactly when v is zero.
            if ((h ^ v) == h) {
                cur -= Integer.rotateRight(v, h & 0x1f);
                k = cur - cur;
            } else {
                k = v - (state + h) * 199;
            }
            // For code = 0, highestOneBit gives 0 and this doubles cur.
            cur += Integer.highestOneBit(code) ^ cur;
            String mapped = pre + key + Integer.toHexString(Integer.rotateLeft(h, 9) + k ^ cur);
            updated.put(mapped, String.valueOf(entry.getValue()));
        }
        return updated;
    }

    /**
     * Blends two ints with state; a switch on the low two bits of reverse(x) ^ 0x356cf49f picks
     * how z or acc is adjusted, then a signed comparison against left picks how t is formed.
     */
    public int blendPair(int left, int right) {
        int x = right ^ left ^ state;
        int reversedBytes = Integer.reverseBytes(x);
        int acc = 896332959;
        int y = reversedBytes ^ 0x356cf49f;
        int z = y ^ y + 896332959;
        switch ((Integer.reverse(x) ^ 0x356cf49f) & 3) {
            case 0 -> z -= Integer.bitCount(x) ^ x ^ (x + left);
            case 1 -> z -= (x | z) ^ x & 0x21a;
            default -> acc = 0x356cf49f ^ (state ^ z);
        }
        int p = acc + (acc + z) * 449;
        int q = x + ((p | p) ^ p & 0x2b8);
        // Reads as p ^ (p * p - (q >> (q & 0x1f))); the arithmetic shift keeps q's sign.
        int r = p ^ p * p - (q >> (q & 0x1f));
        int t;
        if ((Integer.reverse(state) ^ z) > left) {
            z += Integer.bitCount(left) ^ r ^ ((z | q) ^ z & 0x60);
            t = q - (((r | z) ^ r & 0x251) + (r >> (z & 0x1f)));
        } else {
            t = q - r ^ z * z;
        }
        // Evaluates as (rotateLeft(r * t, 24) - z) ^ t.
        return Integer.rotateLeft(r * t, 24) - z ^ t;
    }

    /**
     * Scales the first 32 values by 1 to 128 over |k| + 1; k keeps its starting value, so the
     * denominator is fixed per call, while h runs four reverse-and-square rounds per element.
     */
    public double[] scaleWeights(double[] values) {
        int cur = state;
        int reversed = Integer.reverse(cur);
        int h = 896332149;
        int k = reversed ^ 0x356cf175;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] weighted = new double[limit];
        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int p = (Integer.highestOneBit(k) ^ h) + (Integer.reverseBytes(h) ^ cur);
            int q = (k + p) * 761 - Integer.rotateLeft(k, bits & 0x1f) ^ p;
            cur += (state + k) * 185;
            h = q ^ (Integer.highestOneBit(bits) ^ k);
            for (int j = 0; j < 4; j++) {
                int t = h - ((k >>> (h & 0x1f)) + (Integer.bitCount(state) ^ h));
                h = Integer.reverse(t) ^ cur ^ t * t;
            }
            weighted[i] = values[i] * (((Integer.rotateLeft(h, 30) + k ^ cur) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return weighted;
    }
}
