/*
 * Seeded, deterministic integer, string, array and long mixing routines that share nothing but the
 * instance field seed. Each method starts its own local x/y/z style state from seed and a
 * method-specific constant, folds each bounded input element into that state, and reduces the
 * final state to its result. No method assigns a field, so calls may come in any order and give
 * the same answer for the same arguments until seed is changed. Inputs are read up to 32 array
 * elements or 64 characters, and null is handled as empty. Only mixWithHelper reaches another
 * class.
 */
package app.hash148;

import app.hash80.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded mixing routines over ints, strings and arrays.
 * Array inputs are capped at 32 elements and strings at 64 characters.
 */
public final class HashMixer6 {
    /**
     * Public and non-final: every method reads it at the start and again inside its loops, so
     * writing a new value changes the output of every later call.
     */
    public int seed = 392826;
    public final long salt;

    public HashMixer6() {
        // Field initializers run before this body, so seed already holds its initial value here;
        // salt, being final, gets its single assignment here.
        salt = 886806766L;
    }

    /* Transforms up to 32 ints. */
    public int[] transformInts(int[] values) {
        int x = seed;
        int y = 886807007;
        int z = Integer.reverse(x) ^ 0x34db99df;
        // At most 32 elements are read, so a 40-element input ignores entries 32 to 39; null or
        // empty gives a zero-length array, and the output length is always min(length, 32).
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = x + (y ^ Integer.highestOneBit(z));
            // Java's & binds tighter than ^, which binds tighter than |, so (z | seed) ^ z & 0x32a
            // means (z | seed) ^ (z & 0x32a); every similar expression in this class reads the
            // same way.
            y = (t + seed) * 987 + ((z | seed) ^ z & 0x32a);
            x = t ^ (y ^ seed) - y * y;
            // Masking with 3 keeps branch in 0..3.
            int branch = ((z | x) ^ z & 0x1ba) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    Integer.rotateRight(x, x & 0x1f);
                }
            } else {
                x += z & 0x3f ^ (seed | z);
            }
            // z carries the current input into the next iteration, so each out[i] depends on every
            // earlier element as well as values[i].
            z = x + v;
            out[i] = Integer.rotateLeft(y, 8) - z ^ x;
        }
        return out;
    }

    /* Mixes two ints into one. */
    public int mixPair(int first, int second) {
        // The inputs meet first through xor, so swapping them leaves x unchanged; order still
        // matters because first is used alone in the shift of u and in w.
        int x = second ^ first ^ seed;
        int y = 886807436;
        int z = Integer.reverseBytes(x) ^ 0x34db9b8c;
        int acc = (x ^ x) + ((seed | z) ^ z & 0xae);
        int k = 3;
        // The do-while runs exactly three times, for k = 3, 2 and 1.
        do {
            // The & 0x1f keeps the shift count in 0..31, the same range Java uses for int shifts,
            // so the mask makes that range explicit.
            if (y << (y & 0x1f) < k) {
                y -= Integer.reverse(acc) ^ y;
            } else {
                acc += (y << (seed & 0x1f)) + (seed + acc);
            }
        } while (--k > 0);
        int u = acc >> (first & 0x1f) ^ z;
        int w = y - seed - first * u;
        return Integer.rotateLeft(y - ((y << (w & 0x1f)) + (w - y)), 1) + u ^ w;
    }

    /* Scrambles a single int. */
    public int scrambleInt(int value) {
        int[] shifts = new int[2];
        // value enters only here and in the final rotate by value & 0x1f.
        int x = seed ^ value;
        int y = Integer.reverse(x) ^ 0x34db9bf0;
        int z = x - x - (x + seed) * 89;
        shifts[0] = 886807536 << (y & 0x1f);
        // y - y is always 0, so the second pass of the loop subtracts the unrotated constant.
        shifts[1] = y - y;
        for (int i = 0; i < 2; i++) {
            z -= Integer.rotateRight(886807536, shifts[i] & 0x1f);
        }
        int w = z - (Integer.bitCount(z) ^ 0x34db9bf0);
        int u = w + w * y;
        int r = Integer.rotateLeft(y, seed & 0x1f);
        return Integer.rotateLeft(886807536 - (Integer.rotateRight(u, value & 0x1f) ^ ((r | u) ^ r & 0x37)), 6) + r ^ u;
    }

    /* Hashes a String, read from its end, with the given seed. */
    public int hashString(String s, int seedX) {
        // seedX is folded into the instance seed by xor; seed is read again inside the loop.
        int x = seedX ^ seed;
        int z = 886807512;
        int y = Integer.bitCount(x) ^ 0x34db9bd8;
        // null is handled like "", which skips the loop and returns the mix of the starting state.
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters count, so two strings that agree on their first 64
        // characters hash alike.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // The 64-character prefix is read last to first: for a 100-character string the loop
            // visits indices 63 down to 0, not the string's final 64 characters.
            char c = s.charAt(n - 1 - i);
            int t;
            if ((x ^ y) >= 14) {
                t = x + (y + z);
                y -= (z + t) * 877;
            } else {
                t = x ^ x;
            }
            y -= z * c;
            z = t & 0x10e ^ (t | seed) ^ z;
            x = (z ^ c) - (y ^ y) ^ (seed * z ^ ((y | z) ^ y & 0xfd));
            int k = 2;
            // Runs twice, with k = 2 and then 1 as the comparison bound and multiplier.
            do {
                if (seed * x > k) {
                    z ^= ((z | z) ^ z & 0x332) + (x + x) * 211;
                } else {
                    z = x * k;
                }
            } while (--k > 0);
        }
        return Integer.rotateLeft(z, 9) - y ^ x;
    }

    /* Returns the last index whose derived value equals key, or -1. */
    public int lastIndexMatching(int[] values, int key) {
        // key seeds the state as well as being the comparison target, so the same array yields a
        // different derived sequence for each key.
        int x = seed ^ key;
        Integer.reverse(x);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int st = 886807411;
        // idx is overwritten on each match and the loop never exits early, so the last matching
        // position wins; with no match, or a null or empty array, -1 is returned.
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int y = x + (st + x) * 305;
            int w = (seed ^ st) - Integer.rotateRight(y, v & 0x1f);
            int t;
            if (st - v >= y) {
                st = Integer.rotateRight(st, seed & 0x1f) ^ (st ^ seed);
                t = y + st;
            } else {
                t = (y | y) ^ y & 0x3af ^ (Integer.bitCount(y) ^ st);
            }
            st += t;
            x = y - ((st >>> (w & 0x1f)) - (st - w));
            // The test compares a value derived from the running state with key, not values[i]
            // itself.
            if ((Integer.rotateLeft(st, 19) ^ x ^ w) == key) idx = i;
        }
        return idx;
    }

    /* Mixes up to 32 ints into a new array. */
    public int[] mixArray(int[] values) {
        int x = seed;
        int st = 886807567;
        int y = Integer.reverseBytes(x) ^ 0x34db9c0f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = x + (Integer.reverse(y) ^ y);
            // Four rounds with k = 3 down to 0, each also subtracting k.
            for (int k = 3; k >= 0; k--) {
                t = t - st * seed ^ y - k + Integer.rotateRight(st, seed & 0x1f);
            }
            for (int k = 0; k < 2; k++) {
                // Two rounds fold the current input v into st, which is carried to the next
                // element.
                st -= st + t ^ (st + v) * 49;
                y ^= y >> (seed & 0x1f);
            }
            y ^= y << (v & 0x1f) ^ st - seed;
            x = t - ((y ^ st) + ((st | st) ^ st & 0x8b));
            // Each output mixes st, y and x after v has been consumed, so it depends on all
            // earlier inputs too.
            out[i] = Integer.rotateLeft(st, 22) - y ^ x;
        }
        return out;
    }

    /* Hashes a String, read from its start, with the given seed. */
    public int hashStringSeeded(String s, int seedX) {
        int x = seedX ^ seed;
        int z = 886807054;
        int y = Integer.bitCount(x) ^ 0x34db9a0e;
        // null is handled like "" and returns the mix of the starting state.
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Characters are read first to last, unlike hashString.
            char c = s.charAt(i);
            int t = z + (Integer.rotateLeft(z, seed & 0x1f) ^ (z ^ x));
            for (int k = 0; k < 4; k++) {
                int u = x + seed - (t ^ c);
                // Each round computes y only from x, seed, t and c.
                y = u - ((seed | u) ^ u & 0x211);
            }
            z = t ^ (x ^ t ^ y + t);
            x = x ^ (seed + z) * 687 ^ ((c | y) ^ y & 0x291);
        }
        return Integer.rotateLeft(z, 16) + y ^ x;
    }

    /* Transforms up to 32 ints, then insertion-sorts them (descending if requested). */
    public int[] sortInts(int[] values, boolean descending) {
        int x = seed;
        int z = 886807320;
        int y = Integer.bitCount(x) ^ 0x34db9b18;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        // The first phase derives one value per input from running state; the sort below reorders
        // those derived values, not the inputs.
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.rotateLeft(y, z & 0x1f);
            for (int k = 0; k < 3; k++) {
                x += ((z | x) ^ z & 0x34a) - (y + y) * 3;
            }
            z = y * x - (z ^ seed);
            x ^= Integer.rotateLeft(y, x & 0x1f);
            y = Integer.reverse(x) ^ x;
            int k = 3;
            do {
                // Three passes, for k = 3, 2 and 1.
                if (y * z == 16) {
                    y -= x + v;
                } else {
                    x ^= (y ^ z) + Integer.rotateLeft(z, z & 0x1f);
                }
            } while (--k > 0);
            out[i] = Integer.rotateLeft(z, 5) + y ^ x;
        }
        // Insertion sort: a strict comparison leaves equal values in their order, and descending
        // flips it. Ascending, [3, 1, 2] becomes [1, 3, 2] at i = 1 and [1, 2, 3] at i = 2; at
        // most 32 elements keep the quadratic cost small.
        for (int i = 1; i < n; i++) {
            int key = out[i], j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j+1] = out[j]; j--; }
            out[j+1] = key;
        }
        return out;
    }

    /* Scales up to 32 doubles by seed-derived factors. */
    public double[] scaleDoubles(double[] values) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x34db9b25;
        // Capped at 32 elements; null yields an empty array.
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            for (int k = 0; k < 3; k++) {
                // Three rounds that choose between updating y and updating x.
                if (y - k >= 886807333) {
                    y += x - 886807333;
                } else {
                    x += seed ^ y;
                }
            }
            int t = x - (0x34db9b25 ^ x);
            int u = 0x34db9b25 ^ t;
            y = u - u * t;
            x = t - (Integer.rotateLeft(t, 5) - (t + 886807333) * 851);
            // The multiplier ((…) & 0x7f) + 1.0 lies in 1 to 128 and the divisor |y| + 1 is at
            // least 1, so there is no division by zero and every value keeps its sign; 0 stays 0
            // and NaN stays NaN. Taking abs of a double avoids the int case where
            // Math.abs(Integer.MIN_VALUE) stays negative.
            out[i] = values[i] * (((Integer.rotateLeft(886807333, 6) - y ^ x) & 0x7f) + 1.0)
                    / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /* Distributes the characters of a String into 6 weighted bins. */
    public int[] charHistogram(String s) {
        int x = seed;
        int y = 886807081;
        int z = Integer.reverse(x) ^ 0x34db9a29;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        // Six bins start at zero, so a null or empty string returns six zeros.
        int[] cnt = new int[6];
        for (int i = 0; i < n; i++) {
            // Reads the 64-character prefix from its last character to its first.
            char c = s.charAt(n - 1 - i);
            int t = z ^ x + z + ((z | z) ^ z & 0x242);
            // The selector keeps the low two bits, so it is 0..3 and default handles 3.
            switch ((y + c) * 943 & 3) {
                case 0: y ^= Integer.rotateRight(x, t & 0x1f) ^ y * y; break;
                case 1: t ^= t + t ^ ((t | x) ^ t & 0x3cf); break;
                case 2: t -= t + y; break;
                default: y ^= x * c;
            }
            int w = x ^ (Integer.lowestOneBit(t) ^ t) - (y + c);
            y = w - c;
            z = t - w ^ ((y | c) ^ y & 0x95);
            for (int k = 0; k < 2; k++) {
                w += w ^ w;
            }
            x = w - (c + y + (z + z) * 511);
            // Clearing the sign bit keeps the bin index in 0..5: -1 & 0x7fffffff is 2147483647,
            // and 2147483647 % 6 is 1. Each character adds (z & 3) + 1, from 1 to 4, so 10
            // characters give bin totals summing to between 10 and 40.
            cnt[((Integer.rotateLeft(y, 21) - z ^ x) & 0x7fffffff) % 6] += (z & 3) + 1;
        }
        return cnt;
    }

    /* Counts tokens keyed by the trimmed token plus a derived hex digit. */
    public Map<String, Integer> countTokens(String[] toks) {
        int x = seed;
        int r = 886807213;
        int y = Integer.reverseBytes(x) ^ 0x34db9aad;
        // Reads at most 32 tokens; null yields an empty map.
        int n = toks == null ? 0 : Math.min(toks.length, 32);
        // Insertion order keeps keys in the order they first appear.
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null token contributes hash 0 here and the empty string as its key prefix below.
            int h = toks[i] == null ? 0 : toks[i].hashCode();
            y ^= y * x ^ (Integer.reverse(y) ^ y);
            x += (Integer.reverseBytes(h) ^ r) + Integer.rotateLeft(r, r & 0x1f);
            int t = r ^ (x + h) * 429 + ((r | r) ^ r & 0x9f);
            // A single iteration, so t is set exactly once from y, m and x.
            for (int k = 0; k < 1; k++) {
                int m = seed * y;
                t = y << (m & 0x1f) ^ m >>> (x & 0x1f);
            }
            int shift = y & 0x1f;
            r = t + Integer.rotateRight(x, shift) + (Integer.lowestOneBit(h) ^ x);
            // Low two bits of y - x choose among three updates; values 2 and 3 share the last one.
            int branch = y - x & 3;
            if (branch == 0) {
                x = Integer.highestOneBit(r) ^ r;
            } else if (branch == 1) {
                r += (r | r) ^ r & 0xb6;
            } else {
                r += (seed | r) ^ r & 0x315 ^ y << shift;
            }
            String key = (toks[i] == null) ? "" : toks[i].trim();
            // The 5-bit value 0..31 prints as "0" to "1f", so the suffix is one or two characters.
            // Different tokens can therefore build the same key: "a" with suffix "1f" and "a1"
            // with suffix "f" both give "a1f" and share one count.
            key += Integer.toHexString((Integer.rotateLeft(r, 26) ^ x ^ y) & 0x1f);
            // A new key starts at 1; a repeated key adds 1.
            Integer c = map.get(key); map.put(key, (c == null) ? 1 : c + 1);
        }
        return map;
    }

    /* Running long accumulator, one entry per input element. */
    public long[] longHashes(int[] values) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x34db9a33;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        // acc runs across the whole array, so out[i] holds the total after i + 1 subtractions and
        // depends on every earlier input.
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = x + (y ^ 0x34db9a33);
            // Each element's update depends only on the carried x and y; v is read but takes no
            // part in it.
            x = (t ^ (t >>> (y & 0x1f)) - t * y) + (((0x34db9a33 | y) ^ 0x232) - (y + y) * 299);
            y -= 886807091 - x;
            int k = 3;
            do {
                int shift = x & 0x1f;
                y = (y ^ Integer.rotateRight(x, shift) + (886807091 >>> shift)) - -400333271;
            } while (--k > 0);
            // Casting to long before the shift matters, because an int shifted by 32 is unchanged
            // in Java. By precedence the term is ((long) mix << 32) ^ (constant & 0xffffffffL),
            // and the subtraction wraps in 64-bit arithmetic.
            acc -= (long) (Integer.rotateLeft(886807091, 27) ^ x ^ y) << 32 ^ 886807091 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /* Groups masked values into 11 sorted buckets. */
    public Map<Integer, List<Integer>> groupByMod11(int[] values) {
        int x = seed;
        int y = 886807251;
        int z = Integer.reverse(x) ^ 0x34db9ad3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap returns bucket keys in ascending order; only buckets that received a value
        // exist, and each list keeps input order.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            y += z - z - (x + x) * 403;
            int branch = z * x & 3;
            // The low two bits of z * x select one of three ways to form t; values 2 and 3 share
            // the first.
            int t = branch != 0
                    ? z - (branch != 1 ? ((x | y) ^ x & 0x139) - seed * y : Integer.reverse(y) ^ z)
                    : z + (x >> (x & 0x1f));
            int shift = y & 0x1f;
            z = t - (Integer.rotateRight(y, shift) ^ Integer.rotateLeft(x, shift));
            x ^= (x + y) * 77;
            // Clearing the sign bit before % 11 keeps b in 0..10.
            int b = ((Integer.rotateLeft(y, 6) - z ^ x) & 0x7fffffff) % 11;
            // The stored entry is v ^ z, not v; computeIfAbsent creates the list the first time a
            // bucket is used.
            map.computeIfAbsent(b, key -> new ArrayList<>()).add(v ^ z);
        }
        return map;
    }

    /* Returns the last index whose derived value equals key, or -1. */
    public int lastIndexMatchingAlt(int[] values, int key) {
        // key enters through y, so the derived sequence depends on it.
        int y = seed ^ key;
        int x = 886807151;
        int z = Integer.reverse(y) ^ 0x34db9a6f;
        int n = (values == null) ? 0 : Math.min(values.length, 32), idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Each input v enters x and, through t, z.
            x += z * v + (y + y);
            Integer.lowestOneBit(seed);
            for (int k = 0; k < 4; k++) {
                x = y + z - (x ^ Integer.lowestOneBit(y));
            }
            int t = z + (y + v);
            z = t + t;
            for (int k = 0; k < 2; k++) {
                y = y & 0x78 ^ (y | x) ^ z >>> (v & 0x1f);
                x = Integer.rotateRight(x, y & 0x1f);
            }
            y += y >>> (x & 0x1f) ^ (seed + y) * 741;
            // Overwriting idx on each match makes the last match win; -1 means none.
            if ((Integer.rotateLeft(x, 18) + z ^ y) == key) idx = i;
        }
        return idx;
    }

    /* Groups masked values, taken from the end, into 6 sorted buckets. */
    public Map<Integer, List<Integer>> groupByMod6(int[] values) {
        int x = seed;
        int z = 886807024;
        int y = Integer.bitCount(x) ^ 0x34db99f0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Visits the first n values from last to first, so each bucket's list holds values in
            // reverse input order.
            int v = values[n - 1 - i];
            int t = z ^ (x ^ z);
            x ^= y - y;
            // The low two bits of the rotated y select one of four updates.
            switch (Integer.rotateLeft(y, t & 0x1f) & 3) {
                case 0: x ^= y - t; break;
                case 1: t -= x >>> (seed & 0x1f) ^ y + seed; break;
                case 2: t = y * y; break;
                default: t = seed ^ y;
            }
            z = t + ((y ^ x) - x * x);
            // b is kept in 0..5; the TreeMap returns buckets in ascending key order.
            int b = ((Integer.rotateLeft(z, 30) + y ^ x) & 0x7fffffff) % 6;
            m.computeIfAbsent(b, key -> new ArrayList<>()).add(v ^ y);
        }
        return m;
    }

    /* Transforms up to 32 ints, then insertion-sorts them (descending if requested). */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        // y is the only state carried from one element to the next.
        int y = Integer.bitCount(seed) ^ 0x34db9b9d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // Subtraction binds tighter than ^, so this is the constant xor (1698004553 - y -
            // (886807453 - values[i])).
            int t = 0x65357e49 ^ 1698004553 - y - (886807453 - values[i]);
            int k = 3;
            // Three passes, for k = 3, 2 and 1.
            do {
                if ((Integer.bitCount(886807453) ^ y) >= y) {
                    y ^= t >>> (y & 0x1f);
                } else {
                    t ^= (seed + t) * 343;
                }
            } while (--k > 0);
            out[i] = t * 886807453 + Integer.rotateLeft(y, seed & 0x1f) ^ Integer.rotateLeft(886807453, 13) ^ y;
        }
        // Same stable insertion sort as sortInts, applied to the derived values.
        for (int i = 1; i < n; i++) {
            int key = out[i], j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j+1] = out[j]; j--; }
            out[j+1] = key;
        }
        return out;
    }

    /* Encodes a String, read from its end, into printable characters. */
    public String encodePrintable(String s) {
        int x = seed;
        int z = 886807161;
        int y = Integer.bitCount(x) ^ 0x34db9a79;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        // The result has one character per character read: min(length, 64) in all.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The first output character comes from the last character of the 64-character prefix.
            char c = s.charAt(n - 1 - i);
            z = seed + z + Integer.rotateLeft(z, x & 0x1f);
            for (int k = 0; k < 1; k++) {
                x = y - c + (z - c);
                z ^= (x + y) * 329;
            }
            int t = x + z * z;
            int k = 4;
            // Four passes with k = 4 down to 1; k is both a rotation distance and an addend.
            do {
                if (y - t == 28) {
                    z = (z + y) * 103 ^ z;
                } else {
                    y ^= Integer.rotateLeft(y, k & 0x1f) + (t + k);
                }
            } while (--k > 0);
            x = t + (Integer.lowestOneBit(t) ^ z);
            // & 0x3f gives 0..63, and adding 32 maps it to 32..95, the ASCII range from space to
            // '_'.
            b.append((char) (((Integer.rotateLeft(z, 14) - y ^ x) & 0x3f) + 32));
        }
        return b.toString();
    }

    /* Returns the last index whose derived value equals key, or -1. */
    public int indexOfMatch(int[] values, int key) {
        int x = key ^ seed;
        int z = 886807072;
        int y = Integer.bitCount(x) ^ 0x34db9a20;
        // idx starts at -1 and is overwritten on each match, so the last matching index is
        // returned.
        int n = (values == null) ? 0 : Math.min(values.length, 32), idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = x + ((seed | y) ^ y & 0x300);
            y ^= Integer.rotateRight(z, y & 0x1f) + (t + seed);
            // The low two bits of z + v select one of four updates to y or z.
            switch ((z + v) & 3) {
                case 0: y ^= z >> (t & 0x1f); break;
                case 1: z -= z >>> (seed & 0x1f); break;
                case 2: y -= (t + t) * 117 ^ (z ^ z); break;
                case 3: z -= (t + z) * 463 - ((z | t) ^ z & 0x6d); break;
                default: t = (z << (seed & 0x1f)) - (t ^ v);
            }
            // z - (t + z) wraps to -t, so z leaves this line as the negation of t.
            z -= t + z;
            x = t ^ (t >>> (v & 0x1f) ^ ((z | t) ^ z & 0x297));
            if ((Integer.rotateLeft(z, 6) - y ^ x) == key) idx = i;
        }
        return idx;
    }

    /* Splits a reversed String at positions chosen by the mixed state. */
    public String[] splitMixed(String s) {
        int x = seed;
        int y = 886807561;
        int z = Integer.reverse(x) ^ 0x34db9c09;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are split.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are visited in reverse, so "abc" is handled as c, b, a, and the pieces
            // together spell the reversed prefix.
            char c = s.charAt(n - 1 - i);
            int t = x * y;
            y -= t ^ t;
            for (int k = 0; k < 4; k++) {
                x ^= (y + y) * 481;
            }
            x = Integer.rotateRight(y >> (x & 0x1f), seed & 0x1f) ^ y << (y & 0x1f);
            for (int k = 0; k < 2; k++) {
                if ((z ^ seed) <= 30) {
                    z += (y | x) ^ y & 0x3d5;
                } else {
                    y += (x + y) * 793 - (seed + y);
                }
            }
            // The character is appended before the test, so a cut closes a piece that ends with it
            // and no piece is ever empty.
            cur.append(c);
            if (((Integer.rotateLeft(y, 19) + z ^ x) & 1) == 0) {
                out.add(cur.toString()); cur = new StringBuilder();
            }
        }
        // Whatever follows the last cut becomes the final piece; an empty or null input gives an
        // empty array.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /* Groups masked values, taken from the end, into 13 buckets. */
    public Map<Integer, List<Integer>> groupByMod13(int[] values) {
        int x = seed;
        int z = 886806777;
        int y = Integer.bitCount(x) ^ 0x34db98f9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps buckets in order of first use, not sorted.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Reads values from last to first.
            int v = values[n - 1 - i];
            int t;
            if (Integer.rotateRight(z, x & 0x1f) < 22) {
                y -= (y + z) * 287 + (z + v);
                t = x ^ x << (z & 0x1f);
            } else {
                t = x - x * x;
            }
            z += z >>> (seed & 0x1f) ^ Integer.rotateRight(y, v & 0x1f);
            // t + (y - t) wraps back to y, so x takes y's value.
            x = t + (y - t);
            y += x * z;
            // b is kept in 0..12, and each list stores v ^ y.
            int b = ((Integer.rotateLeft(z, 10) + y ^ x) & 0x7fffffff) % 13;
            map.computeIfAbsent(b, key -> new ArrayList<>()).add(v ^ y);
        }
        return map;
    }

    /* Splits a String at positions chosen by the mixed state. */
    public String[] splitBits(String s) {
        int x = seed;
        int z = 886806858;
        int y = Integer.bitCount(x) ^ 0x34db994a;
        if (s == null) {
            s = "";
        }
        // Reads the first 64 characters forward; pieces concatenate back to that prefix.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = x + (x * c + (seed + y) * 895);
            for (int k = 0; k < 1; k++) {
                // Runs once, with k = 0.
                y = (t >>> (z & 0x1f)) - (y - t) - ((t ^ t) - ((t | k) ^ t & 0x3d1));
            }
            y ^= seed + y - Integer.rotateLeft(t, y & 0x1f);
            int u = y ^ z;
            z += (Integer.lowestOneBit(seed) ^ y) - y * z;
            x = u + (u ^ u ^ Integer.rotateLeft(z, seed & 0x1f));
            cur.append(c);
            // A piece ends after any character where the low two bits of the mix are zero.
            if (((Integer.rotateLeft(z, 25) ^ x ^ y) & 3) == 0) {
                out.add(cur.toString()); cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /* Mixes two ints into one. */
    public int mixPairAlt(int first, int second) {
        // The inputs meet first through xor, so swapping them leaves x unchanged; first is used
        // alone later in w.
        int x = second ^ first ^ seed;
        int y = Integer.reverse(x) ^ 0x34db9930;
        int shift = x & 0x1f;
        // << binds tighter than & and ^, so only the constant is shifted by shift.
        int z = y ^ ((x | 0x34db9930) ^ x & 0x3e3 ^ 886806832 << shift);
        int t = (z >>> 16) + (0x34db9930 ^ x);
        int w = t - (t * first + (t - first));
        // Three passes with k = 2, 1, 0, for which Integer.highestOneBit(k) is 2, 1, 0.
        for (int k = 2; k >= 0; k--) {
            if ((Integer.highestOneBit(k) ^ x) < k) {
                w += Integer.rotateRight(z, shift);
            } else {
                z -= (seed + z) * 419;
            }
        }
        for (int k = 0; k < 2; k++) {
            // Each pass sets w to z - x, so w leaves the loop as z - x.
            w = z - x;
        }
        return Integer.rotateLeft(w, 25) + z ^ x;
    }

    /* Mixes a single int. */
    public int mixSingle(int value) {
        // value enters through x = seed ^ value and again in the final rotate expression.
        int x = seed ^ value;
        int y = Integer.bitCount(x) ^ 0x34db99f5;
        int z = x - (seed ^ y);
        int r = 0x34db99f5 ^ (y * value ^ y - y);
        int t;
        // Chooses how t and r are formed; only the first branch changes r.
        if (y - value >= r) {
            r += r * r - (Integer.lowestOneBit(y) ^ y);
            t = y ^ (y + y ^ ((y | y) ^ y & 0x160));
        } else {
            t = y + (Integer.lowestOneBit(r) ^ y);
        }
        int u = t ^ (z + z) * 277 - Integer.rotateRight(r, seed & 0x1f);
        return Integer.rotateLeft(r + ((value | r) ^ r & 0x23a ^ seed + u), 28) ^ z ^ u;
    }

    /* Splits a reversed String at positions chosen by the mixed state. */
    public List<String> splitByParity(String s) {
        int x = seed;
        int z = 886806904;
        int y = Integer.reverseBytes(x) ^ 0x34db9978;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are split, read from the end.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = z - y + (x - c);
            z += (Integer.bitCount(z) ^ z) + (z + c) * 283;
            // d is y doubled with wrap-around, so the test depends on sign and overflow: y = 5
            // gives 10 > 5 and the else branch, and y = -5 gives -10 <= -5 and the first branch.
            int d = y + y;
            int u;
            if (d <= y) {
                int w = t - (z >>> (c & 0x1f) ^ y - t);
                u = w - (Integer.reverse(y) ^ w);
            } else {
                u = (t + c) * 521;
            }
            x = d + u;
            cur.append(c);
            // A piece ends after any character where bit 2 of the mix is zero; the method returns
            // a List rather than an array.
            if (((Integer.rotateLeft(z, 8) + y ^ x) & 4) == 0) {
                out.add(cur.toString()); cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /* Produces up to 64 longs derived from start. */
    public List<Long> longSequence(int start) {
        int x = seed ^ start;
        int acc = 886806843;
        int y = Integer.reverse(x) ^ 0x34db993b;
        List<Long> out = new ArrayList<>();
        // start sets the count as well as seeding x: start -3 gives no elements, 10 gives 10, and
        // 100 gives 64.
        int n = Math.min(64, Math.max(0, start));
        for (int i = 0; i < n; i++) {
            int z;
            if (y - x > acc) {
                z = acc + Integer.rotateRight(x, acc & 0x1f);
                y = z << (seed & 0x1f);
            } else {
                z = acc - ((acc + seed) * 141 + ((seed | y) ^ y & 0xfe));
            }
            int p = x * y;
            int w = z + ((z | y) ^ z & 0xa6 ^ p >> (p & 0x1f));
            acc = w + (y * i + (w + i));
            x = p + (acc - y + Integer.rotateRight(acc, i & 0x1f));
            // The high word comes from the mix and the low word from acc; masking acc with
            // 0xffffffffL stops a negative acc from sign-extending over the high word.
            out.add((long) (Integer.rotateLeft(acc, 7) - y ^ x) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /* Produces up to 64 longs derived from start. */
    public List<Long> longSequenceAlt(int start) {
        int x = seed ^ start;
        int acc = 886807442;
        int y = Integer.reverse(x) ^ 0x34db9b92;
        List<Long> out = new ArrayList<>();
        // Same count rule as longSequence: min(64, max(0, start)).
        int n = Math.min(64, Math.max(0, start));
        for (int i = 0; i < n; i++) {
            // Because i runs up to 63, i = 32 gives shift 0 again.
            int shift = i & 0x1f;
            // >>> binds tighter than &, so the selector is (y >>> shift) & 3, one of four updates.
            switch (y >>> shift & 3) {
                case 0: y -= acc * i + (y << shift); break;
                case 1: y -= y + i - (acc - acc); break;
                case 2: x += (seed + y) * 63; break;
                default: y -= Integer.rotateRight(x, shift) ^ seed * acc;
            }
            int z = acc ^ y ^ x << (y & 0x1f);
            int v = y - (x + z ^ x + i);
            int w = z ^ v + i + (Integer.highestOneBit(i) ^ z);
            int wShift = w & 0x1f;
            int g;
            // Chooses how g is formed from v and x.
            if (Integer.rotateRight(w, wShift) > 28) {
                g = v ^ x + x ^ x >>> wShift;
            } else {
                g = v - (x ^ v);
            }
            acc = w + (g + w) * 857;
            y = (g ^ seed) + Integer.rotateRight(x, g & 0x1f);
            // Packs two 32-bit values into one long: the mix shifted into the high word and acc,
            // masked, in the low word.
            out.add((long) (Integer.rotateLeft(acc, 25) + y ^ x) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /* Mixes a single int. */
    public int mixTail(int value) {
        int y = 886806843;
        // seed ^ value has its bytes reversed before mixing.
        int x = Integer.reverseBytes(seed ^ value) ^ 0x34db993b;
        int z = 886806843 * value;
        // Two passes, for k = 1 and 0; k is the rotation distance for x.
        for (int k = 1; k >= 0; k--) {
            y -= (seed + y) * 333 - (y >>> (value & 0x1f));
            z -= Integer.rotateLeft(x, k & 0x1f);
        }
        int t = z >> (seed & 0x1f) ^ z * seed ^ y;
        int u = x - (t >>> (t & 0x1f));
        // The result combines t, t * u and u.
        return Integer.rotateLeft(t, 5) ^ t * u ^ u;
    }

    /* Scales up to 32 doubles by factors derived from their bits. */
    public double[] scaleDoublesAlt(double[] values) {
        int x = seed;
        int y = 886807366;
        int z = Integer.reverse(x) ^ 0x34db9b46;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so 1.0 and 2.0 (both
            // with zero low bits) give the same c.
            int c = (int) Double.doubleToLongBits(values[i]);
            int t;
            // The branch chooses whether y shifts and how t is derived.
            if (((y | c) ^ y & 0x229) > x) {
                y ^= y >> (seed & 0x1f);
                t = z ^ (Integer.highestOneBit(c) ^ y);
            } else {
                t = z - Integer.rotateLeft(z, x & 0x1f);
            }
            int w;
            // (y ^ seed) & 3 selects one of four ways to form w.
            switch ((y ^ seed) & 3) {
                case 0: w = x - (t + y - (t >>> (y & 0x1f))); break;
                case 1: w = x ^ (Integer.reverseBytes(y) ^ t); break;
                case 2: w = x ^ (x - seed); break;
                case 3: w = x * c + ((y | y) ^ y & 0xd); break;
                default: w = t + y;
            }
            int u = w ^ w - c - (Integer.lowestOneBit(t) ^ y);
            z = t + ((t ^ y) + (t + y) * 89);
            x = u ^ (Integer.bitCount(c) ^ z);
            int d = y - y;
            y = d ^ d * z + (seed + x) * 511;
            // Same bounds as scaleDoubles: a multiplier from 1 to 128 over a divisor of at least
            // 1, so every value keeps its sign.
            out[i] = values[i] * (((Integer.rotateLeft(y, 6) - z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /* Mixes an int after passing it through HashMixer2. */
    public int mixWithHelper(int value) {
        // A new HashMixer2 is built on every call, and value reaches this method only through its
        // mixIntOnce result, so the output depends on that class as well as on seed.
        int h2 = new HashMixer2().mixIntOnce(value);
        int x = seed ^ h2;
        int y = Integer.reverseBytes(x) ^ 0x34db9b9b;
        int z = 886807451 + h2 + (y ^ y);
        // The low two bits of (z + h2) * 649 select an update; values 2 and 3 share the default.
        switch ((z + h2) * 649 & 3) {
            case 0: y ^= z - y; break;
            case 1: x ^= (x + x) * 587 + (Integer.lowestOneBit(h2) ^ z); break;
            default: y += (z + x) * 855 ^ (Integer.highestOneBit(y) ^ x);
        }
        int t = z + (x >> (y & 0x1f));
        int u = (t + y) * 515 ^ (x + y) * 693 ^ t;
        int w = x + (y ^ u);
        // Combines the rotated u with w and y.
        return Integer.rotateLeft(u, 20) ^ w ^ y;
    }

    /* Splits a String at positions chosen by the mixed state. */
    public List<String> splitTokens(String s) {
        int x = seed;
        int z = 886807377;
        int y = Integer.reverse(x) ^ 0x34db9b51;
        if (s == null) {
            s = "";
        }
        // Reads the first 64 characters forward; pieces concatenate back to that prefix.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = z + (z + x) * 135 + ((x + x) * 531 ^ (y + c) * 307);
            int u = t ^ (y ^ t);
            // Only when y shifted by u & 0x1f equals x is u multiplied by x; otherwise y absorbs a
            // rotation of x.
            if (y << (u & 0x1f) == x) {
                u *= x;
            } else {
                y -= Integer.rotateRight(x, x & 0x1f) - (u ^ u);
            }
            y += Integer.rotateRight(y, y & 0x1f) ^ (y ^ u);
            z = u ^ (seed ^ y);
            cur.append(c);
            // A piece ends after any character where the low two bits of the mix are zero.
            if (((Integer.rotateLeft(z, 29) - y ^ x) & 3) == 0) {
                out.add(cur.toString()); cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /* Encodes a String into printable characters based on the bit counts of its characters. */
    public String encodeChars(String s) {
        int x = seed;
        int z = 886807381;
        int y = Integer.reverseBytes(x) ^ 0x34db9b55;
        if (s == null) {
            s = "";
        }
        // One output character per input character, up to 64, in forward order.
        int n = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Only the bit count of each character enters the state, so characters with equal
            // counts are interchangeable: 'a' (0x61) and 'b' (0x62) both have three bits set, and
            // "ab" and "ba" encode alike.
            int t = x + (Integer.bitCount(s.charAt(i)) ^ z);
            x = t + (Integer.rotateRight(t, t & 0x1f) ^ t >>> (y & 0x1f)) + y * y;
            for (int k = 0; k < 2; k++) {
                if (((y | seed) ^ y & 0x22a) > y) {
                    x -= (y | x) ^ y & 0x341;
                } else {
                    z += ((y | x) ^ y & 0x28e) + (seed ^ y);
                }
            }
            // Maps a 6-bit value into 32..95, as in encodePrintable.
            b.append((char) (((Integer.rotateLeft(z, 14) + y ^ x) & 0x3f) + 32));
        }
        return b.toString();
    }

    /* Mixes two ints into one. */
    public int mixPairB(int first, int second) {
        int x = second ^ first ^ seed;
        int y = Integer.reverse(x) ^ 0x34db9bd4;
        int k = 4;
        // Four passes, for k = 4 down to 1.
        do {
            if ((Integer.lowestOneBit(k) ^ x) < y) {
                y -= y ^ first;
            } else {
                x ^= y >> 20 ^ y * y;
            }
        } while (--k > 0);
        int z = x ^ x * x ^ Integer.rotateRight(y, 20);
        // The y == 0 case rebuilds z from first; any other y is replaced by z with its top set bit
        // cleared.
        if (y == 0) {
            z = y + y + (z - first ^ z);
        } else {
            y = z ^ Integer.highestOneBit(z);
        }
        int w = y + (Integer.rotateLeft(886807508, 20) - y * 886807508);
        return Integer.rotateLeft(886807508, 4) - w ^ z;
    }

    /* Counts tokens keyed by the trimmed token plus a derived hex digit. */
    public Map<String, Integer> countTokensAlt(String[] toks) {
        int x = seed;
        int z = 886806873;
        int y = Integer.reverseBytes(x) ^ 0x34db9959;
        // Same cap and null rule as countTokens.
        int n = (toks == null) ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = toks[i] == null ? 0 : toks[i].hashCode();
            // A fresh four-term array is built for each token; its terms are xored into y in
            // order.
            int[] mix = new int[4];
            int t = y - (seed * z ^ (z ^ y));
            int u = z ^ ((h | t) ^ t & 0x16a) + (Integer.reverseBytes(x) ^ z);
            y = t - (Integer.rotateLeft(u, t & 0x1f) + x * t);
            z = u + (u - seed);
            mix[0] = x << (seed & 0x1f);
            mix[1] = z - z;
            mix[2] = y - seed;
            mix[3] = seed + x;
            for (int k = 0; k < 4; k++) {
                y ^= mix[k] * x;
            }
            // The key has the same form as in countTokens: trimmed token, or "" for null, plus a
            // one- or two-character hex suffix, so different tokens can share a key.
            String key = (toks[i] == null ? "" : toks[i].trim()) + Integer.toHexString((Integer.rotateLeft(z, 20) ^ x ^ y) & 0x1f);
            Integer c = map.get(key);
            // A new key starts at 1; a repeated key adds 1.
            map.put(key, (c == null) ? 1 : c+1);
        }
        return map;
    }

    /* Mixes a single int. */
    public int mixScalar(int value) {
        // value enters through the bit count of seed ^ value and in the setup of x.
        int y = Integer.bitCount(seed ^ value) ^ 0x34db9969;
        int x = ((y | value) ^ y & 0x139) + (886806889 + value);
        int t = x << (value & 0x1f);
        int z = t + ((x >> (x & 0x1f)) - t * t);
        int k = 2;
        // Two passes, for k = 2 and 1.
        do {
            if (z << (k & 0x1f) != x) {
                z += z >>> (y & 0x1f) ^ y - value;
            } else {
                x -= (y + z) * 577;
            }
        } while (--k > 0);
        return x ^ Integer.rotateLeft(z, 3) + (x + x);
    }

    /* Hashes up to 32 longs into one long. */
    public long hashLongs(long[] values) {
        int x = seed;
        int z = 886807402;
        int y = Integer.reverseBytes(x) ^ 0x34db9b6a;
        // Capped at 32 longs; null or empty returns a value that depends only on seed.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long s = values[i];
            // Folds the two 32-bit halves by xor, as Long.hashCode does: 0x100000001L and 0L both
            // give lo = 0, so such longs enter the mix identically.
            int lo = (int) (s ^ s >>> 32);
            int t = y + (y >> (seed & 0x1f));
            int k = 3;
            // Three passes, for k = 3, 2 and 1.
            do {
                if ((Integer.lowestOneBit(x) ^ x) == z) {
                    z ^= (t >>> (x & 0x1f)) + (x - x);
                } else {
                    t -= (x + k) * 835;
                }
            } while (--k > 0);
            z = lo + z - z * seed;
            y = t + (x - z + (Integer.bitCount(seed) ^ z));
        }
        // Packs the final mix into the high word and z, masked against sign extension, into the
        // low word.
        return (long) (Integer.rotateLeft(z, 17) + y ^ x) << 32 ^ z & 0xffffffffL;
    }

    /* Returns the last index whose derived value equals key, or -1. */
    public int indexOfMatchAlt(int[] values, int key) {
        int x = seed ^ key;
        int z = 886807181;
        int y = Integer.bitCount(x) ^ 0x34db9a8d;
        // idx starts at -1 and is overwritten on each match, so the last match wins.
        int n = values == null ? 0 : Math.min(values.length, 32), idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = y - (y * x - (x ^ z));
            int u = t ^ (Integer.lowestOneBit(t) ^ t);
            int w = z - (x << (x & 0x1f));
            // Three passes either multiply u by x or fold u back into x, depending on a rotation
            // of x.
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateRight(x, w & 0x1f) != k) {
                    u *= x;
                } else {
                    x += u - x - Integer.rotateLeft(u, seed & 0x1f);
                }
            }
            y = Integer.rotateLeft(x, u & 0x1f) ^ ((w | w) ^ w & 0x1b4);
            // Three terms are xored into y in the order shown; only the third involves v.
            int[] terms = {w - seed, x + x, x ^ v};
            for (int k = 0; k < 3; k++) {
                int term = terms[k];
                y ^= y * term - (y << (term & 0x1f));
            }
            z = w + (x - v);
            // The test uses the derived state, not values[i] itself.
            if ((Integer.rotateLeft(z, 8) - y ^ x) == key) idx = i;
        }
        return idx;
    }

    /* Splits a String at positions chosen by the mixed state. */
    public String[] splitSegments(String s) {
        int x = seed;
        int z = 886806937;
        int y = Integer.bitCount(x) ^ 0x34db9999;
        if (s == null) {
            s = "";
        }
        // Reads the first 64 characters forward; pieces concatenate back to that prefix.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = z + (Integer.bitCount(seed) ^ z);
            for (int k = 0; k < 3; k++) {
                x ^= seed + t ^ (x + y) * 163;
                t += y - t ^ t * x;
            }
            z = t - (seed + t ^ ((x | x) ^ x & 0x30));
            y = y + (z - c) + x * c;
            cur.append(c);
            // A piece ends after any character where bit 0 of the mix is zero.
            if (((Integer.rotateLeft(z, 21) ^ x ^ y) & 1) == 0) {
                out.add(cur.toString()); cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /* Splits a String at positions chosen by the mixed state. */
    public List<String> splitChunks(String s) {
        int x = seed;
        int z = 886807038;
        int y = Integer.reverse(x) ^ 0x34db99fe;
        if (s == null) {
            s = "";
        }
        // Reads the first 64 characters forward; pieces concatenate back to that prefix.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Four passes that update y unless seed + z equals y, in which case x changes.
            for (int k = 0; k < 4; k++) {
                if (seed + z != y) {
                    y ^= ((y | x) ^ y & 0x199) + (Integer.bitCount(y) ^ y);
                } else {
                    x -= y * k + (y + k);
                }
            }
            int t = y + (Integer.rotateLeft(z, x & 0x1f) - (y + y) * 619);
            y = t + ((Integer.lowestOneBit(z) ^ z) + t * z);
            z ^= y * y;
            cur.append(c);
            // A piece ends after any character where bit 1 of the mix (value 2) is zero.
            if (((Integer.rotateLeft(z, 5) - y ^ x) & 2) == 0) {
                out.add(cur.toString()); cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /* Hashes up to 32 longs, taken from the end, into one long. */
    public long hashLongsReversed(long[] values) {
        int x = seed;
        int z = 886807337;
        int y = Integer.reverse(x) ^ 0x34db9b29;
        // Capped at 32; elements are consumed from values[n - 1] down to values[0].
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            int[] mix = new int[2];
            long s = values[n - 1 - i];
            // Folds both halves of the long into 32 bits before mixing.
            int lo = (int) (s ^ s >>> 32);
            int shift = z & 0x1f;
            int t = y ^ y >>> shift;
            int u = x + (((t | x) ^ t & 0x1f1) + Integer.rotateRight(x, shift));
            int w = t ^ (seed + t) * 507;
            x = u - ((z >>> (u & 0x1f)) + Integer.rotateLeft(z, lo & 0x1f));
            mix[0] = x >> (w & 0x1f);
            mix[1] = (lo | z) ^ z & 0x3bc;
            for (int k = 0; k < 2; k++) {
                x ^= z - mix[k];
            }
            y = w ^ (seed ^ x);
            // Four passes, for k = 4 down to 1, each updating z from seed, y and x.
            int k = 4;
            do {
                if (y >> (y & 0x1f) > z) {
                    z = seed + z ^ z;
                } else {
                    z -= seed * y + (y + x);
                }
            } while (--k > 0);
        }
        // High word from the mix, low word from z, masked against sign extension.
        return (long) (Integer.rotateLeft(z, 10) + y ^ x) << 32 ^ z & 0xffffffffL;
    }

    /* Returns the last index whose derived value equals key, or -1. */
    public int lastIndexMatchingB(int[] values, int key) {
        int x = seed ^ key;
        int y = 886807389;
        int z = Integer.bitCount(x) ^ 0x34db9b5d;
        // idx starts at -1 and is overwritten on each match, so the last match wins.
        int n = values == null ? 0 : Math.min(values.length, 32); int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = ((x | z) ^ x & 0x1bb) + (x ^ Integer.highestOneBit(z));
            // Four rounds exchange bits between z and y.
            for (int k = 0; k < 4; k++) {
                z ^= Integer.reverse(y) ^ y ^ y << (seed & 0x1f);
                y ^= z >>> (t & 0x1f);
            }
            int u = t << (y & 0x1f) ^ t;
            // & binds before ^; the low two bits select an update, and values 2 and 3 share the
            // default.
            switch ((u & 0xc3 ^ (u | u)) & 3) {
                case 0: y -= Integer.rotateRight(z, z & 0x1f); break;
                case 1: Integer.highestOneBit(v); break;
                default: z = y - y;
            }
            x = Integer.rotateLeft(y, v & 0x1f);
            int w = y + Integer.rotateRight(y, seed & 0x1f);
            y = w ^ z * w;
            // Compares the derived state with key.
            if ((Integer.rotateLeft(y, 25) - z ^ x) == key) idx = i;
        }
        return idx;
    }

    /* Groups masked values into 10 buckets. */
    public Map<Integer, List<Integer>> groupByMod10(int[] values) {
        int x = seed;
        int z = 886807699;
        int y = Integer.reverse(x) ^ 0x34db9c93;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps buckets in order of first use.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = y - x;
            y = t ^ ((seed | z) ^ z & 0x28 ^ (Integer.reverseBytes(t) ^ x));
            x = Integer.bitCount(x) ^ y;
            for (int k = 0; k < 2; k++) {
                z += seed ^ y;
            }
            // b is kept in 0..9, and each list stores v ^ y in input order.
            int b = ((Integer.rotateLeft(z, 30) ^ x ^ y) & 0x7fffffff) % 10;
            map.computeIfAbsent(b, key -> new ArrayList<>()).add(v ^ y);
        }
        return map;
    }

    /* Produces up to 64 longs derived from start. */
    public List<Long> longSequenceB(int start) {
        int x = seed ^ start;
        int z = 886807398;
        int y = Integer.reverse(x) ^ 0x34db9b66;
        List<Long> out = new ArrayList<>();
        // Same count rule as longSequence: min(64, max(0, start)).
        int n = Math.min(64, Math.max(0, start));
        for (int i = 0; i < n; i++) {
            int[] terms = new int[3];
            int shift = x & 0x1f;
            z = z * z - Integer.rotateRight(x, shift) - ((Integer.highestOneBit(i) ^ x) + (x + x) * 241);
            int acc = y + (Integer.rotateLeft(y, shift) - (x >>> (i & 0x1f)));
            terms[0] = (acc + acc) * 525;
            terms[1] = x - i;
            terms[2] = seed + z;
            // Subtracts three terms from acc in order; only their top set bits reach acc.
            for (int k = 0; k < 3; k++) {
                acc -= x - z + (Integer.highestOneBit(terms[k]) ^ z);
            }
            // Low two bits select how acc or x is adjusted; values 2 and 3 share the default.
            switch (((z | i) ^ z & 0x3ac) & 3) {
                case 0: acc ^= z >>> (z & 0x1f); break;
                case 1: x += x << shift; break;
                default: acc -= Integer.lowestOneBit(z) ^ x;
            }
            y = acc + (z ^ x);
            // High word from the mix, low word from z, masked against sign extension.
            out.add((long) (Integer.rotateLeft(z, 13) ^ x ^ y) << 32 ^ z & 0xffffffffL);
        }
        return out;
    }

    /* Splits a reversed String at positions chosen by the mixed state. */
    public List<String> splitOnPattern(String s) {
        int x = seed;
        int z = 886806928;
        int y = Integer.reverseBytes(x) ^ 0x34db9990;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are split, read from the end.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = y >> (z & 0x1f);
            y -= y * t - (Integer.reverse(seed) ^ y);
            int k = 2;
            // Only when y - seed is exactly 2 does t get the extra mix; otherwise x is shifted
            // into itself.
            if (y - seed == 2) {
                t = (t ^ (y << (y & 0x1f) ^ (Integer.bitCount(t) ^ y))) + y ^ y + y;
            } else {
                x ^= x >> (x & 0x1f);
            }
            // Two passes, for k = 2 and 1.
            do {
                x = (x ^ y - c) - k - t * k;
            } while (--k > 0);
            z = y >> (y & 0x1f);
            cur.append(c);
            // A piece ends after any character where bit 4 of the mix is zero; leftovers become
            // the last piece.
            if (((Integer.rotateLeft(z, 8) ^ x ^ y) & 4) == 0) {
                out.add(cur.toString()); cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }
}
