/*
 * Computes deterministic mixed values by running integer inputs, strings, doubles or a seed
 * through short loops of shifts, rotations, multiplies and XORs on a few local words. Each method
 * starts those words from the field state and turns the final words into its result: a packed
 * long, an int, lists or arrays of mixed words, string pieces, counted or grouped maps, or scaled
 * doubles. Input is bounded. Array inputs are read up to 32 elements, matrices up to 16 rows by 16
 * columns, and strings up to 64 characters. Seed-driven sequences hold 0 to 64 items, and a null
 * input acts as empty. No method keeps anything between calls, so call order does not change
 * results while state stays the same.
 */
package app.hash6;

import hashing16.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by a mutable state word.
 */
public final class IntMixer {
    /**
     * Every method below reads this word as its starting point, and none of them assigns it. For
     * fixed arguments, a result therefore changes only when this value is changed from outside.
     */
    public int state = 176466;
    public final long seed = 755640492L;

    /**
     * Folds the first 32 longs, front to back, into one long. The low 32 bits are the final x; the
     * high 32 bits are (rotl(x, 31) - k) ^ h. A null or empty array skips the loop and packs the
     * starting words. Each element is reduced to an int by XOR-ing its halves, so
     * 0x0000000100000002L and 0x0000000200000001L both give part 3 and mix the same way at a given
     * position.
     */
    public long mixLongs(long[] values) {
        int h = state;
        int bits = Integer.bitCount(h);
        int x = 755640997;
        int k = bits ^ 0x2d0a2aa5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long v = values[index];
            int part = (int) (v ^ (v >>> 32));
            int t = h + (Integer.rotateRight(k, k & 0x1f) ^ (x ^ k));
            int mixed;
            // lowestOneBit(part) is 0 or a single set bit, and this is Integer.MIN_VALUE when only
            // bit 31 is set. The comparison is signed and made after the XOR with x, so the branch
            // does not follow part's size.
            if ((Integer.lowestOneBit(part) ^ x) >= 26) {
                int u = (state ^ x) - (k + part);
                mixed = u ^ (Integer.bitCount(u) ^ x) - (k << (part & 0x1f));
            } else {
                mixed = t + (state + k ^ k * k);
            }
            // Arithmetic shift by x's own low five bits, so a negative x stays negative and fills
            // with ones.
            x >>= x & 0x1f;
            h = mixed + ((k | k) ^ k & 0x3b) ^ Integer.highestOneBit(x);
            // Four feedback rounds on x. They read the h just updated above, so moving this loop
            // before that update would change every result.
            for (int r = 4; r > 0; r--) {
                int u = x ^ k;
                x = u ^ (k >> (u & 0x1f)) - (state ^ h);
            }
        }
        // Subtraction binds before ^, so this is (rotl(x, 31) - k) ^ h.
        int outLow = Integer.rotateLeft(x, 31) - k ^ h;
        // Masking x to an unsigned long keeps its sign bits out of the high half. The XOR then
        // simply joins the two 32-bit halves.
        return ((long) outLow << 32) ^ (x & 0xffffffffL);
    }

    /**
     * Mixes two ints and state into one int through a four-way switch and then three conditional
     * rounds. left also feeds the switch selector, shift counts and u, so swapping left and right
     * generally changes the result even though h itself is symmetric.
     */
    public int mixPair(int left, int right) {
        int h = right ^ left ^ state;
        int k = Integer.bitCount(h) ^ 0x2d0a295b;
        // Shift binds tighter than ^, so this is h ^ (755640667 << (k & 0x1f)).
        int m = h ^ 755640667 << (k & 0x1f);
        // Subtraction binds before ^, so s starts as 0x2d0a295b ^ (755640667 - state).
        int s = 0x2d0a295b ^ 755640667 - state;
        // The & 3 keeps the selector in 0..3 even when the product overflows or is negative.
        // Selector 3 takes the default arm.
        switch ((m + left) * 377 & 3) {
            case 0: s = (m ^ k) - (Integer.lowestOneBit(m) ^ k); break;
            case 1: k -= m - m; break;
            case 2: k ^= Integer.rotateLeft(k, s & 0x1f); break;
            default: m -= m ^ m;
        }
        int t = k ^ (Integer.bitCount(s) ^ s);
        int u = m - (t - left + ((t | t) ^ t & 0x37c));
        for (int i = 0; i < 3; i++) {
            // s is shifted by its own low bits and then compared signed with u. Both arms change u
            // or t, so each of the three passes can take a different arm.
            if (s >>> (s & 0x1f) <= u) {
                u -= (u << (left & 0x1f)) + ((state | t) ^ t & 0x2cb);
            } else {
                t ^= s * i + (Integer.reverse(t) ^ s);
            }
        }
        // Evaluated as (rotl(s, 25) + t) ^ u.
        return Integer.rotateLeft(s, 25) + t ^ u;
    }

    /**
     * Returns the greatest common divisor of two positive longs derived from a and b, XOR-ed with
     * a mix of num, w and z. The loop always ends: both operands start at 1 or more, and each
     * remainder is smaller than its divisor.
     */
    public long combineGcd(int a, int b) {
        int h = a ^ b ^ state;
        int reversed = Integer.reverseBytes(h);
        int k = 755640752;
        int m = reversed ^ 0x2d0a29b0;
        Integer.rotateRight(755640752, 16);
        Integer.reverse(a);
        // Each pass assigns the same value, so k equals state ^ h after the loop.
        for (int i = 0; i < 2; i++) {
            k = state ^ h;
        }
        // h - h is zero and + binds before ^, so p is m ^ (h << (h & 0x1f)).
        int p = m ^ (h << (h & 0x1f)) + (h - h);
        int q = p - a;
        int r = h - q;
        int num = r ^ q - Integer.rotateLeft(k, r & 0x1f);
        int s = (state + num) * 191;
        int den = p + num;
        int w = s - den * 537;
        // w - w is zero, so this arm runs exactly when a is zero or positive. It also replaces num
        // with den, which changes both x below and the returned value.
        if (w - w <= a) {
            w += den * w + (den + w);
            num = den;
        } else {
            Integer.rotateRight(w, p & 0x1f);
        }
        int z = w - state;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE as +2^31. Adding num's low byte
        // plus 1 keeps x between 1 and 2^31 + 256.
        long x = Math.abs((long) a) + (num & 0xff) + 1L;
        long y = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            // Trace for x = 12, y = 18. The pairs go (18, 12), (12, 6), (6, 0), and the loop
            // returns 6 XOR the mix.
            if (x == 0L) {
                return prev ^ (num ^ Integer.rotateLeft(w, 9) ^ z);
            }
            y = prev % x;
        }
    }

    /**
     * Cuts the first 64 characters, taken last to first, into non-empty pieces. A piece ends after
     * a character whenever the low three bits of the mixed word are zero. Joining the pieces gives
     * that prefix reversed, so "abc" yields pieces joining to "cba", split where state dictates.
     * Null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int rev = Integer.reverse(state);
        int x = 755641452;
        int k = rev ^ 0x2d0a2c6c;
        if (text == null) { text = ""; }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Indexing is from the end of the 64-character window, not of the whole text. For a
            // 100-character string, the first character taken is at index 63.
            char c = text.charAt(n - 1 - i);
            Integer.rotateLeft(k, state & 0x1f);
            int t = Integer.rotateRight(Integer.reverseBytes(k) ^ k, k & 0x1f) ^ state * k;
            x ^= (x + x) * 171;
            for (int j = 1; j > 0; j--) {
                x += state * t;
                t += x;
            }
            cur.append(c);
            // The split test reads only the three low bits of (rotl(x, 13) - k) ^ t. Pieces have
            // no length limit other than the 64-character window.
            if (((Integer.rotateLeft(x, 13) - k ^ t) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the tail after the last split. The length check avoids adding an empty piece when
        // the final character closed one.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Splits the first 64 characters, front to back, into non-empty pieces returned as an array. A
     * piece closes when the low bit of the mixed word is zero. Joining the array gives back text's
     * first 64 characters. Null or empty text gives an empty array.
     */
    public String[] splitTokens(String text) {
        int h = state;
        int k = Integer.reverse(h) ^ 0x2d0a2bf5;
        if (text == null) { text = ""; }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = (k ^ Integer.reverseBytes(h)) + h * h;
            int u = (755641333 + h) * 379 + (t + state) * 921;
            // The test is (u | state) ^ (u & 0x2fa), compared signed with u. Only the first arm
            // reads c, but c still reaches h through the shift in w either way.
            k = ((u | state) ^ u & 0x2fa) < u
                    ? Integer.highestOneBit(c) ^ 0x2d0a2bf5 ^ Integer.rotateRight(755641333, c & 0x1f)
                    ^ u + (h ^ 0x2d0a2bf5 ^ 755641333 >>> (state & 0x1f)) : (u << (state & 0x1f)) - ((u | state) ^ u & 0x2b);
            int w = 755641333 - k ^ k >> (c & 0x1f);
            h = w + ((w ^ 0x2d0a2bf5) + (Integer.bitCount(k) ^ w));
            cur.append(c);
            if (((Integer.rotateLeft(755641333, 28) + k ^ h) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns min(64, max(0, seed)) longs, so a zero or negative seed gives an empty list and 100
     * gives 64 items. seed also sets the start word h. Each item packs (rotl(x, 3) - k) ^ h over x
     * as the unsigned low half.
     */
    public List<Long> sequenceLongs(int seed) {
        int h = state ^ seed;
        int bits = Integer.bitCount(h);
        int x = 755640916;
        int k = bits ^ 0x2d0a2a54;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            // step counts down from n - 1 to 0 and enters t and h. The same words therefore mix
            // differently at each position.
            int step = n - 1 - i;
            int t = h - ((Integer.bitCount(state) ^ x) + (k + step));
            // The selector is (k + state) & 3. Values 2 and 3 both take the default arm.
            switch (k + state & 3) {
                case 0: t += state * x; break;
                case 1: k = t * t ^ (state ^ x); break;
                default: k += Integer.lowestOneBit(x) ^ x ^ x * step;
            }
            // A fresh array of four shift sources for each item. Only the low five bits of each
            // slot are used as a shift count below.
            int[] shifts = new int[4];
            x = (x << (t & 0x1f)) + k * state;
            shifts[0] = x >>> (k & 0x1f);
            shifts[1] = x * state;
            shifts[2] = (state + t) * 291;
            shifts[3] = t << (x & 0x1f);
            for (int j = 0; j < 4; j++) {
                int shifted = t >>> (shifts[j] & 0x1f);
                t = (t & 0x245 ^ (state | t)) + shifted;
            }
            h = k + state - t * step;
            k = (x ^ state) + x * x;
            // The cast to long applies to the finished int expression before the shift. & binds
            // before ^, so the low half is x read as unsigned.
            long v = (long) (Integer.rotateLeft(x, 3) - k ^ h) << 32 ^ x & 0xffffffffL;
            out.add(Long.valueOf(v));
        }
        return out;
    }

    /**
     * Uses the same length rule and packing as sequenceLongs with a different mix. For each item,
     * (k ^ step) & 3 picks one of four updates to h, k or x, and then h folds in x and the bit
     * count of step.
     */
    public List<Long> sequenceLongsAlt(int seed) {
        int h = state ^ seed;
        int rev = Integer.reverse(h);
        int x = 755641364;
        int k = rev ^ 0x2d0a2c14;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int step = n - 1 - i;
            int t = k ^ ((k | h) ^ k & 0x148);
            k = t - (t + h + Integer.rotateRight(x, x & 0x1f));
            switch ((k ^ step) & 3) {
                case 0: h -= Integer.reverse(state) ^ k; break;
                case 1: k += state ^ x; break;
                case 2: x ^= (Integer.lowestOneBit(x) ^ h) - (h + k) * 397; break;
                case 3: h -= Integer.highestOneBit(state) ^ h ^ k - step; break;
                default: k = (h + h) * 97;
            }
            // bitCount(step) ties each item to its position. For the final item step is 0 and adds
            // 0.
            h ^= (Integer.reverseBytes(x) ^ x) + (Integer.bitCount(step) ^ h);
            long v = (long) (Integer.rotateLeft(x, 19) ^ h ^ k) << 32 ^ x & 0xffffffffL;
            out.add(Long.valueOf(v));
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 values by (1 to 128) / (|k| + 1), with both parts taken from
     * the running mix. The factor is always positive, so zero, infinite and NaN inputs stay zero,
     * infinite with the same sign, or NaN.
     */
    public double[] scaleDoubles(double[] data) {
        int h = state;
        int rb = Integer.reverseBytes(h);
        int x = 755641392;
        int k = rb ^ 0x2d0a2c30;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE bit pattern. For example, 1.0 and 2.0 both
            // have a low word of 0 and give the same v.
            int v = (int) Double.doubleToLongBits(data[i]);
            if (k - state != v) {
                x = x + ((k + x) * 171 ^ h + state) ^ Integer.rotateRight(h, state & 0x1f) - (h ^ v);
            } else {
                k += (Integer.lowestOneBit(state) ^ h) + ((k | x) ^ k & 0x239);
            }
            int rot = Integer.rotateLeft(k, h & 0x1f);
            x = x - state + rot;
            h -= x - k - Integer.rotateLeft(h, x & 0x1f);
            int t = k - ((v + k) * 643 ^ (k ^ k));
            k = Integer.rotateRight(t, t & 0x1f);
            // The cast to double comes before Math.abs, so k = Integer.MIN_VALUE gives 2^31 rather
            // than a negative int. The denominator is therefore at least 1.
            out[i] = data[i] * (((Integer.rotateLeft(x, 14) + k ^ h) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Has the same output layout as mixLongs, but walks the first 32 elements from index n - 1
     * down to 0, so reversing the array changes the result. Each element runs two conditional
     * rounds on h and k, then x takes k rotated by part's low bits.
     */
    public long mixLongsReverse(long[] values) {
        int h = state;
        int bits = Integer.bitCount(h);
        int x = 755640604;
        int k = bits ^ 0x2d0a291c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int part = (int) (v ^ (v >>> 32));
            for (int j = 2; j > 0; j--) {
                // The test is (h | state) ^ (h & 0x1ef), compared signed with h. The second pass
                // sees whatever h or k the first pass changed.
                if (((h | state) ^ h & 0x1ef) > h) {
                    int high = Integer.highestOneBit(state) ^ k;
                    k = (Integer.reverse(k) ^ h) + high;
                } else {
                    h ^= Integer.highestOneBit(x) ^ k;
                }
            }
            int t = h + h + (x << (h & 0x1f));
            int twice = x + x;
            int u = t ^ (h * t ^ twice);
            // Exact equality test. The taken arm changes both k and h, while the other arm changes
            // only k.
            if ((Integer.reverse(state) ^ u) == x) {
                k = u + (twice + u * x);
                h -= (h >>> (k & 0x1f)) + (h ^ part);
            } else {
                k = u - (x * part ^ ((state | u) ^ u & 0x2f8));
            }
            x ^= Integer.rotateLeft(k, part & 0x1f);
        }
        int outLow = Integer.rotateLeft(x, 22) - k ^ h;
        return ((long) outLow << 32) ^ (x & 0xffffffffL);
    }

    /**
     * Starts from HashMixer12's mixSingleInt of num, using a new helper instance on each call. It
     * then mixes that value with state through two signed branch tests, and the value appears
     * again in r at the end.
     */
    public int mixWithHelper(int num) {
        int mixed = new HashMixer12().mixSingleInt(num);
        int h = state ^ mixed;
        int k = Integer.bitCount(h) ^ 0x2d0a298c;
        int m = h - (755640716 + k + k * h);
        // The product can overflow, so the test is on the wrapped signed value. It holds when (k +
        // m) * 103 is zero or negative.
        if ((k + m) * 103 < 1) {
            k -= (755640716 + m) * 499 - state * k;
        } else {
            m -= 755640716 - k;
        }
        int p = k + (((state | 0x2d0a298c) ^ 8) - (m ^ 0x2d0a298c));
        int q = m + Integer.rotateRight(m, m & 0x1f);
        int outV;
        // p is shifted right unsigned by state's low bits and compared exactly. This arm also
        // rewrites p, which then feeds r below.
        if (p >>> (state & 0x1f) == 27) {
            outV = 0x2d0a298c ^ (755640716 + p) * 61;
            p = outV - p - (Integer.bitCount(q) ^ q);
        } else {
            outV = 755640716 + p * q;
        }
        int r = q + (Integer.rotateLeft(p, p & 0x1f) - ((mixed | q) ^ q & 0x2f9));
        return Integer.rotateLeft(outV, 13) + p ^ r;
    }

    /**
     * Walks the first 32 elements from last to first. Each element's folded halves scale u inside
     * the update of h. k then runs two feedback rounds with w before x is rebuilt from rotations
     * of w and k by the same shift.
     */
    public long mixLongsAlt(long[] values) {
        int h = state;
        int rb = Integer.reverseBytes(h);
        int x = 755641106;
        int k = rb ^ 0x2d0a2b12;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int t = h + Integer.rotateRight(h, x & 0x1f);
            int u = x + (k * state - (k + t));
            h = t - (((state | k) ^ k & 0x19f) + (int) (v ^ (v >>> 32)) * u);
            int w = u ^ ((u | k) ^ u & 0xc9) - (h + k);
            Integer.rotateLeft(k, k & 0x1f);
            // The second round reads the k produced by the first, so the two rounds do not reduce
            // to one.
            for (int j = 0; j < 2; j++) {
                k ^= (k + h) * 25 - state * w;
            }
            int shift = h & 0x1f;
            int rotated = Integer.rotateLeft(k, shift);
            x = Integer.rotateRight(w, shift) + rotated;
            // k -= h + k + 2k leaves k = -h - 2k in wrapped int arithmetic.
            k -= h + k + (k + k);
        }
        int outLow = Integer.rotateLeft(x, 4) ^ h ^ k;
        return ((long) outLow << 32) ^ (x & 0xffffffffL);
    }

    /**
     * Hashes the first 64 characters of token, last to first, with seed ^ state as the start word.
     * Null and empty token both skip the loop and give the same value, built from the start words
     * alone.
     */
    public int hashString(String token, int seed) {
        int h = seed ^ state;
        int rb = Integer.reverseBytes(h);
        int x = 755640981;
        int k = rb ^ 0x2d0a2a95;
        if (token == null) { token = ""; }
        int n = Math.min(token.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = token.charAt(n - 1 - i);
            int t = h + (k - c);
            k += k + c - (Integer.reverse(x) ^ k);
            int shift = k & 0x1f;
            // x, shifted left by k's low five bits, is compared signed with k. The first arm
            // changes both k and x; the second changes only t.
            if (x << shift >= k) {
                k ^= (k | t) ^ k & 0x3a1;
                x += Integer.highestOneBit(c) ^ t ^ x << (x & 0x1f);
            } else {
                t += Integer.rotateLeft(x, shift);
            }
            // Four coupled rounds. Each k update uses the x left by the previous round, and each x
            // update uses the new k.
            for (int j = 0; j < 4; j++) {
                k -= x * t;
                x += Integer.bitCount(t) ^ k;
            }
            h = t + (k >>> (t & 0x1f));
        }
        return Integer.rotateLeft(x, 15) + k ^ h;
    }

    /**
     * Counts keys built from the first 32 tokens. Each key is the trimmed token followed by the
     * hex form of a 5-bit mixed value, and a repeated key raises its count. Null tokens hash as 0
     * and use an empty base, so they are counted under hex-digit keys alone. The LinkedHashMap
     * keeps keys in first-seen order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int h = state;
        Integer.bitCount(h);
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        int x = 755641485;
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int tv = t == null ? 0 : t.hashCode();
            int sum = h + state;
            int u = x ^ x + sum;
            // This is ((h | h) ^ (h & 0x3b3)) - (h ^ tv), and h | h is just h.
            h += ((h | h) ^ h & 0x3b3) - (h ^ tv);
            int w;
            // The overflowing product is tested as a signed value.
            if ((state + h) * 759 >= 10) {
                w = tv * u ^ (h * h ^ sum);
            } else {
                w = h * h + sum;
            }
            x = u ^ w << (h & 0x1f);
            String keyBase = t == null ? "" : t.trim();
            // The & 0x1f keeps the suffix in 0..31, so it is one or two hex digits. For example,
            // 10 gives "a" and 26 gives "1a".
            String key = keyBase + Integer.toHexString((h ^ Integer.rotateLeft(x, 27) - w) & 0x1f);
            Integer prev = counts.get(key);
            // A known key gets its count plus 1, and a new key starts at 1. Equal tokens can still
            // land under different keys, because the suffix depends on the running words as well
            // as the token.
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Builds a new map in the input map's iteration order. Each key becomes prefix + original key
     * + hex of a mixed word, and each value is passed through String.valueOf. A null map gives an
     * empty map, a null prefix acts as "", and the input map is only read.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int h = state;
        int k = Integer.reverse(h) ^ 0x2d0a2bad;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key is handled as that text.
            String key = String.valueOf(e.getKey());
            int kv = key.hashCode();
            // k does not change inside this loop, so the three XORs with the same value leave h as
            // if XOR-ed once.
            for (int i = 0; i < 3; i++) {
                h ^= 1123521257 + Integer.rotateRight(k, k & 0x1f);
            }
            h += Integer.reverse(kv) ^ k;
            int rot = Integer.rotateLeft(h, state & 0x1f);
            int t = k + state ^ rot;
            for (int j = 0; j < 3; j++) {
                // Signed compare. When the test fails h changes, so a later pass of the three may
                // take the other arm.
                if ((Integer.reverse(state) ^ h) >= 755641261) {
                    t ^= Integer.highestOneBit(state);
                } else {
                    h -= t ^ h ^ (h + 755641261) * 475;
                }
            }
            k = t ^ ((state | 0x2d0a2bad) ^ 0x381);
            // Integer.toHexString prints the word as unsigned hex without leading zeros, giving a
            // 1 to 8 character suffix. If two entries produce the same new key, the later put
            // replaces the earlier value.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(755641261, 10) + k ^ h);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Walks the first 32 values from last to first and puts v ^ k into buckets 0..3 chosen by a
     * mixed word. The TreeMap lists buckets in ascending key order, and only buckets that received
     * a value appear.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int h = state;
        int rev = Integer.reverse(h);
        int x = 755641163;
        int k = rev ^ 0x2d0a2b4b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            // v's low five bits set the rotation of h, so the value itself steers the mix, not
            // just its position.
            int shift = v & 0x1f;
            int t = k - (k >>> (h & 0x1f) ^ Integer.rotateLeft(h, shift));
            int u = t + (state + t) * 349;
            h ^= x >>> shift;
            x ^= (u + u) * 595 + (u - u);
            k = Integer.rotateRight(x, h & 0x1f) + (h + h) * 805;
            for (int r = 3; r > 0; r--) {
                x += k * x ^ ((x | k) ^ x & 0x1eb);
                h += Integer.highestOneBit(state) ^ x;
            }
            // Masking with 0x7fffffff clears the sign bit before %, so the key is always 0..3. A
            // negative word would otherwise give a negative remainder.
            int key = ((Integer.rotateLeft(x, 21) + k ^ h) & 0x7fffffff) % 4;
            List<Integer> list = groups.get(key);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(key, list);
            }
            // Stores v ^ k rather than v, using the k of this step. That k is not kept.
            list.add(v ^ k);
        }
        return groups;
    }

    /**
     * Mixes num with state in one pass, with no data-dependent branches.
     */
    public int mixInt(int num) {
        int h = num ^ state;
        int rb = Integer.reverseBytes(h);
        int x = 755640900;
        int k = rb ^ 0x2d0a2a44;
        // Neither state nor h changes in the loop, so afterwards x = 755640900 - 4 * (state + h),
        // wrapping on overflow.
        for (int i = 0; i < 4; i++) {
            x -= state + h;
        }
        // k - k is zero, so t equals k.
        int t = k ^ k - k;
        int u = h - (Integer.rotateRight(x, h & 0x1f) - ((state | h) ^ h & 0x264));
        // t - t + t is t, so the rotated operand is t - rotl(t, u & 0x1f). The - binds before ^,
        // giving u ^ (rotl(..., 13) - t).
        return u ^ Integer.rotateLeft(t - t + t - Integer.rotateLeft(t, u & 0x1f), 13) - t;
    }

    /**
     * Returns the last position, among the first 32, where the running mixed word (rotl(x, 20) -
     * k) ^ h equals target, or -1 if none does. The value v is never compared with target
     * directly, but each v changes the words for every later position.
     */
    public int findIndex(int[] values, int target) {
        int h = state ^ target;
        int rev = Integer.reverse(h);
        int x = 755640548;
        int k = rev ^ 0x2d0a28e4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 2; j++) {
                h += h * k;
                k += (h >>> (h & 0x1f)) - (k - j);
            }
            int t = k - (Integer.rotateRight(h, state & 0x1f) + (k - v));
            x = x ^ h - t ^ (Integer.reverse(t) ^ t ^ t * v);
            for (int r = 4; r > 0; r--) {
                int u = h + t;
                t -= u * 421 + u;
                x += t;
            }
            k = x - h;
            h += Integer.rotateRight(k, x & 0x1f) + (Integer.reverseBytes(v) ^ x);
            // There is no break, so a later match overwrites index and the last matching position
            // wins.
            if ((Integer.rotateLeft(x, 20) - k ^ h) == target) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Returns min(length, 32) bytes. Each byte is the low byte of a word mixed from key, state and
     * every input byte so far.
     */
    public byte[] xorBytes(byte[] values, int key) {
        int h = key ^ state;
        int bits = Integer.bitCount(h);
        int x = 755640681;
        int k = bits ^ 0x2d0a2969;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Java sign-extends the byte when it is widened, so 0xFF enters the arithmetic as -1.
            byte v = values[i];
            int t = k - (x - x - (Integer.reverseBytes(state) ^ h));
            k = t + (x + state) * 25;
            x = (x ^ state ^ (k + v) * 869) - (v * h ^ k >> (k & 0x1f));
            for (int j = 3; j > 0; j--) {
                // prev runs 2, 1, 0, so u equals x only in the last pass. The first two passes
                // subtract, and the last XORs in a rotation of k.
                int prev = j - 1;
                int u = x - prev;
                if (u == x) {
                    x ^= Integer.rotateLeft(k, h & 0x1f);
                } else {
                    x -= (Integer.reverseBytes(prev) ^ k) + u;
                }
            }
            // The (byte) cast keeps only the low eight bits of the mixed word.
            out[i] = (byte) (Integer.rotateLeft(x, 8) ^ h ^ k);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, seed)) longs starting from state ^ seed. Each item's high half is
     * (rotl(755641154, 13) + k) ^ h, and its low half is the same constant for every item.
     */
    public List<Long> expandLongs(int seed) {
        int h = state ^ seed;
        int k = Integer.reverse(h) ^ 0x2d0a2b42;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int t = h ^ k * 755641154 + (k + 755641154) * 261;
            int u = k ^ (t + 755641154) * 353;
            // lowestOneBit of the countdown n - 1 - i is 0 for the final item and the lowest set
            // bit otherwise. For example, step 12 gives 4.
            h = t + (Integer.lowestOneBit(n - 1 - i) ^ u);
            k = u ^ (state ^ u);
            Integer.rotateLeft(h, h & 0x1f);
            for (int j = 0; j < 4; j++) {
                h ^= Integer.reverse(755641154) ^ k;
            }
            long v = (long) (Integer.rotateLeft(755641154, 13) + k ^ h) << 32 ^ 755641154 & 0xffffffffL;
            out.add(Long.valueOf(v));
        }
        return out;
    }

    /**
     * Uses the same length rule and packing, with x as the low half, as the other seed sequences.
     * The item index i enters h directly.
     */
    public List<Long> expandLongsTwo(int seed) {
        int h = state ^ seed;
        int rev = Integer.reverse(h);
        int x = 755640750;
        int k = rev ^ 0x2d0a29ae;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int t = h - (Integer.lowestOneBit(k) ^ x);
            for (int j = 0; j < 4; j++) {
                k += t * state;
                // t is recomputed from x and state alone, so every pass after the first adds the
                // same t * state to k.
                t = (Integer.highestOneBit(state) ^ x) - state * x;
            }
            x ^= Integer.highestOneBit(k) ^ k ^ (Integer.lowestOneBit(state) ^ k);
            h = t + (k + i);
            long v = (long) (Integer.rotateLeft(x, 9) ^ h ^ k) << 32 ^ x & 0xffffffffL;
            out.add(Long.valueOf(v));
        }
        return out;
    }

    /**
     * Mixes two ints with state in one pass. The only branch is an exact match of reverse(state) ^
     * m against a constant.
     */
    public int mixTwo(int left, int right) {
        int h = right ^ left ^ state;
        // left enters both h and this subtracted term, so left and right do not play symmetric
        // roles.
        int k = (Integer.reverseBytes(h) ^ 0x2d0a28e8) - (h - left + (Integer.reverse(h) ^ 0x2d0a28e8));
        int m = k + (h + state) * 915;
        int t;
        if ((Integer.reverse(state) ^ m) == 755640552) {
            m ^= Integer.lowestOneBit(left) ^ h;
            t = Integer.highestOneBit(h) ^ h;
        } else {
            // h - h is zero, so t is (m - 755640552) ^ 0, which is m minus the constant.
            t = m - 755640552 ^ h - h;
        }
        int u = t ^ h;
        // Evaluated as ((u + (highestOneBit(u) ^ m)) ^ rotl(755640552, 24)) ^ m.
        return u + (Integer.highestOneBit(u) ^ m) ^ Integer.rotateLeft(755640552, 24) ^ m;
    }

    /**
     * Scans the first 32 values and returns the last position whose mixed word (rotl(x, 21) - k) ^
     * h equals target, or -1 if none does. The test (state ^ k) == 6 decides whether v also
     * multiplies into k.
     */
    public int findLastIndex(int[] values, int target) {
        int h = state ^ target;
        int bits = Integer.bitCount(h);
        int x = 755640947;
        int k = bits ^ 0x2d0a2a73;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t;
            if ((state ^ k) == 6) {
                k ^= k * v;
                t = x - (x << (v & 0x1f) ^ (x ^ h));
            } else {
                // The arithmetic >> keeps h's sign, so a negative h shifts in ones.
                t = (h >> (h & 0x1f)) - (x ^ k);
            }
            k = k - h ^ h >>> (h & 0x1f);
            h ^= k + t;
            x = t - Integer.rotateRight(k, v & 0x1f);
            if ((Integer.rotateLeft(x, 21) - k ^ h) == target) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Runs Euclid on |a| + (w & 0xff) + 1 and |b| + 1, then XORs the gcd with k ^ w. For example,
     * a = 0, b = 5 and w & 0xff = 3 give 4 and 6, so the gcd is 2.
     */
    public long gcdLongs(int a, int b) {
        int h = a ^ b ^ state;
        int bits = Integer.bitCount(h);
        int m = 755640892;
        int k = bits ^ 0x2d0a2a3c;
        int t = h - Integer.rotateRight(755640892, 28);
        for (int i = 2; i > 0; i--) {
            Integer.lowestOneBit(state);
            // t ^ t is zero, so m is 0 once the loop has run. The b side then starts at |b| + 1.
            m = t ^ t;
        }
        int u = k - Integer.rotateRight(m, state & 0x1f);
        int w = state * t - t * t;
        long x = Math.abs((long) a) + (w & 0xff) + 1L;
        long y = Math.abs((long) b) + (m & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long z = x;
            x = y;
            if (x == 0L) {
                // With m = 0, u = k - rotateRight(0, ...) = k, so the extra term is k ^ w.
                return z ^ (Integer.rotateLeft(m, 29) + u ^ w);
            }
            y = z % x;
        }
    }

    /**
     * Builds one mixed word per input, for the first 32 inputs, from state and the running words.
     * It then sorts those words, not the inputs, with a selection sort in the output array.
     */
    public int[] sortInts(int[] values, boolean ascending) {
        int h = state;
        int rev = Integer.reverse(h);
        int x = 755640622;
        int k = rev ^ 0x2d0a292e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            x ^= (k + x) * 345 + (k - h);
            k -= (x >> (x & 0x1f)) + Integer.rotateRight(x, k & 0x1f);
            int t = h - ((k ^ x) - ((state | x) ^ x & 0x25f));
            for (int j = 2; j > 0; j--) {
                k += k - state;
                t = (t ^ x) + (k + k);
            }
            h = t - k + (x >> (state & 0x1f));
            out[i] = Integer.rotateLeft(x, 5) ^ h ^ k;
        }
        // selection sort; a true flag puts the largest values first
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // With ascending false the smallest remaining word moves to position i, so words
                // {3, 1, 2} come out as {1, 2, 3}.
                if (ascending ? out[j] > out[best] : out[j] < out[best]) {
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
     * Maps each of the first 32 ints to rotl(x, 23) ^ h ^ k. x, h and k carry from one element to
     * the next, so out[i] depends on all earlier inputs.
     */
    public int[] transformInts(int[] values) {
        int h = state;
        int rb = Integer.reverseBytes(h);
        int x = 755641039;
        int k = rb ^ 0x2d0a2acf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // k * h == k holds when k is 0 or h is 1, and for some other pairs under wrapped
            // arithmetic. Only then is k rebuilt before the shared steps.
            if (k * h == k) {
                // Precedence gives (x | k) ^ (x & 0x2f2) ^ (k >>> (state & 0x1f)).
                int m = k - ((x | k) ^ x & 0x2f2 ^ k >>> (state & 0x1f));
                k = m - (h ^ m);
            } else {
                Integer.rotateRight(k, x & 0x1f);
                Integer.highestOneBit(state);
            }
            int t = k + k + (x + k) * 487;
            x = (t ^ v) - ((state | t) ^ t & 0x43) + t;
            int shift = k & 0x1f;
            h = Integer.rotateLeft(x, shift);
            // k's own left shift uses the same shift count as h's rotation above.
            k -= Integer.rotateRight(x, v & 0x1f) - (k << shift);
            out[i] = Integer.rotateLeft(x, 23) ^ h ^ k;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to (rotl(755640709, 31) - k) ^ h, where k and h carry between
     * elements.
     */
    public int[] rotateInts(int[] values) {
        int h = state;
        int k = Integer.reverse(h) ^ 0x2d0a2985;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.lowestOneBit(h + 755640709 ^ Integer.rotateRight(755640709, state & 0x1f));
            int rot = Integer.rotateRight(k, v & 0x1f);
            // The sum wraps, so it is at most 14 when v <= -755640695, or when v >= 1391842939 and
            // the sum overflows to negative. Only this arm changes k.
            if (v + 755640709 <= 14) {
                k += rot - state + rot * 755640709;
                h = rot - (Integer.lowestOneBit(rot) ^ rot);
            } else {
                // With state's low five bits all zero, h is simply k.
                h = k << (state & 0x1f);
            }
            out[i] = Integer.rotateLeft(755640709, 31) - k ^ h;
        }
        return out;
    }

    /**
     * Computes one mixed word per input, for the first 32 inputs, then insertion-sorts the words
     * rather than the inputs.
     */
    public int[] insertionSortInts(int[] values, boolean ascending) {
        int h = state;
        int bits = Integer.bitCount(h);
        int x = 755640664;
        int k = bits ^ 0x2d0a2958;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Both passes compute the same h from unchanged k and v, so x grows by 2 * (h - k).
            for (int j = 2; j > 0; j--) {
                h = (k | v) ^ k & 0x3df;
                x += h - k;
            }
            // h ^ (state ^ h) is state, so h restarts from state for each element after x has used
            // the loop's h.
            h ^= state ^ h;
            x += (h + x) * 375;
            k = (h ^ k) - (k + x) * 847;
            out[i] = Integer.rotateLeft(x, 19) + k ^ h;
        }
        // insertion sort; a true flag puts the largest values first
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // j stops at -1 or at the first word that should stay before key. Equal words are not
            // moved past, so the sort is stable.
            while (j >= 0 && (ascending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns running totals of negated mixed longs: out[i] = -(w0 + ... + wi) in wrapped 64-bit
     * arithmetic. Each wi packs (rotl(x, 16) - k) ^ h over x.
     */
    public long[] prefixSumLongs(int[] values) {
        int h = state;
        int rev = Integer.reverse(h);
        int x = 755640508;
        int k = rev ^ 0x2d0a28bc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = (h + (Integer.reverse(k) ^ h) + k) * 971;
            // (k ^ x) != k is the same test as x != 0.
            if ((k ^ x) != k) {
                k = Integer.rotateRight(k, t & 0x1f);
                t -= Integer.rotateRight(t, x & 0x1f);
            } else {
                x = (Integer.lowestOneBit(v) ^ k) + (t ^ v);
            }
            k ^= (state ^ t) - (t - k);
            h = t + (((v | x) ^ x & 0x397) - (k << (k & 0x1f)));
            // x ^ x is zero, so x -= x + h leaves x = -h.
            x -= x + h ^ (x ^ x);
            // acc subtracts each packed word, so a single word 5 gives out[0] = -5. A long
            // overflow wraps without error.
            acc -= ((long) (Integer.rotateLeft(x, 16) - k ^ h) << 32) ^ ((x & 0xffffffffL));
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps the first 32 ints to rotl(x, 20) + k XOR h. h, x and k carry across elements.
     */
    public int[] transformIntsPair(int[] values) {
        int h = state;
        int rb = Integer.reverseBytes(h);
        int x = 755640858;
        int k = rb ^ 0x2d0a2a1a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] tmp = new int[2];
            int v = values[i];
            h += h + x - (h >>> (k & 0x1f));
            tmp[0] = Integer.rotateRight(k, v & 0x1f);
            tmp[1] = x + h;
            for (int j = 0; j < 2; j++) {
                k = Integer.bitCount(tmp[j]) ^ x ^ state * x;
            }
            x = h ^ k;
            // Precedence gives (state | h) ^ (h & 0x55).
            k = (state | h) ^ h & 0x55;
            out[i] = Integer.rotateLeft(x, 20) + k ^ h;
        }
        return out;
    }

    /**
     * Folds a jagged matrix into one packed long. It reads at most 16 rows and 16 columns of each
     * row, each row right to left. Null rows are skipped, and empty rows add nothing.
     */
    public long mixMatrix(int[][] rows) {
        int h = state;
        int rev = Integer.reverse(h);
        int x = 755640910;
        int k = rev ^ 0x2d0a2a4e;
        int r = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = rows[i];
            if (row == null) {
                continue;
            }
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                // rows[i] is row, and the index c - 1 - j walks from the last kept column back to
                // column 0.
                int v = rows[i][c - 1 - j];
                int t = h - ((h + v) * 129 + (v + k));
                for (int s = 1; s > 0; s--) {
                    t -= x >>> (k & 0x1f);
                    // x + x + state + (x - state) makes x three times its value, in wrapped
                    // arithmetic.
                    x += x + state + (x - state);
                }
                int u = t ^ (t ^ x) + (Integer.bitCount(t) ^ k);
                int w = (u - (x + u) | x) ^ x & 0x290;
                h = w - (((k | w) ^ k & 0x41) + (Integer.reverseBytes(w) ^ k));
            }
        }
        int outLow = Integer.rotateLeft(x, 16) - k ^ h;
        return ((long) outLow << 32) ^ (x & 0xffffffffL);
    }

    /**
     * Mixes two ints with state. left also sets a shift count and an added term in case 3 of the
     * switch.
     */
    public int mixPairTwo(int left, int right) {
        int h = right ^ left ^ state;
        int rev = Integer.reverse(h);
        int x = 755641193;
        int k = rev ^ 0x2d0a2b69;
        // Neither arm reads the earlier h: the second arm is h ^ reverseBytes(state) ^ h, which is
        // reverseBytes(state). So h after the loop is set by the final pass, step 1.
        for (int step = 4; step > 0; step--) {
            if ((k + k) * 85 <= step) {
                h = Integer.rotateRight(755641193, state & 0x1f);
            } else {
                h ^= Integer.reverseBytes(state) ^ h;
            }
        }
        // The & 3 yields 0..3, and each value has an arm. Case 2 changes h instead of x, leaving x
        // at its starting constant.
        switch (k * h & 3) {
            case 0: x = 755641193 - (h * h ^ h >> 9); break;
            case 1: x = h * state; break;
            case 2: h = 0x2d0a2b69 ^ Integer.bitCount(state); break;
            case 3: x = 755641193 + ((left + 755641193) * 311 ^ h >>> (left & 0x1f)); break;
            default: k = h * left;
        }
        // h + (k - h) is k in wrapped arithmetic, so t equals k.
        int t = h + (k - h);
        int u = x - (x + k) * 243;
        return (k >>> (k & 0x1f) ^ k) + (t + u) ^ (t ^ Integer.rotateLeft(u, 11));
    }

    /**
     * Maps each of the first 32 ints to (rotl(x, 22) - k) ^ h. A four-way switch on x and h picks
     * how h is updated before t, x and h are rebuilt from v.
     */
    public int[] scrambleInts(int[] values) {
        int h = state;
        int rb = Integer.reverseBytes(h);
        int x = 755641301;
        int k = rb ^ 0x2d0a2bd5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            switch ((Integer.highestOneBit(x) ^ h) & 3) {
                case 0: h ^= h >> (state & 0x1f) ^ x >> (h & 0x1f); break;
                case 1: h = k >> (v & 0x1f); break;
                case 2: h ^= (k + v) * 121; break;
                case 3: h += (x + k) * 837 ^ x + h; break;
                default: x ^= x - x + (x + h) * 255;
            }
            int t;
            // lowestOneBit(x) ^ x clears x's lowest set bit. The compare is signed, so a remainder
            // that keeps the sign bit is negative and also takes this arm.
            if ((Integer.lowestOneBit(x) ^ x) < 4) {
                t = x + ((k ^ k) - (x - h));
                h ^= (k + h) * 761 - ((h | t) ^ h & 0x2a6);
            } else {
                t = x ^ (k + v) * 929 - (k >>> (k & 0x1f));
            }
            int shifted = t << (h & 0x1f);
            int u = shifted - (t ^ state);
            x = t - ((t << (u & 0x1f)) + (u << (t & 0x1f)));
            int w = state + k + Integer.rotateRight(u, x & 0x1f) ^ v;
            // h = w - (v ^ w), so h is 0 whenever v is 0.
            h = w - (v ^ w);
            out[i] = Integer.rotateLeft(x, 22) - k ^ h;
        }
        return out;
    }

    /**
     * Scales the first 32 values by (1 to 128) / (|k| + 1), as scaleDoubles does, but with a
     * different per-element update of x, h and k. The denominator is at least 1.
     */
    public double[] scaleDoublesAlt(double[] data) {
        int h = state;
        int bits = Integer.bitCount(h);
        int x = 755640883;
        int k = bits ^ 0x2d0a2a33;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(data[i]);
            h += x + k;
            k += Integer.highestOneBit(h) ^ k;
            // The selector is (state + k) & 3. Values 0, 1 and 2 have their own arms, and 3 takes
            // the default.
            switch (state + k & 3) {
                case 0: x += (k + h) * 347; break;
                case 1: k -= ((x | x) ^ x & 0x246) + (h >> (k & 0x1f)); break;
                case 2: h -= ((h | x) ^ h & 0x139) - (Integer.highestOneBit(h) ^ x); break;
                default: h -= x + h + (k >> (x & 0x1f));
            }
            x -= Integer.reverse(k) ^ h ^ Integer.rotateLeft(k, state & 0x1f);
            for (int j = 1; j > 0; j--) {
                k ^= Integer.rotateLeft(x, state & 0x1f) + (h ^ h);
                h ^= x - state - state * h;
            }
            out[i] = data[i] * (((Integer.rotateLeft(x, 17) ^ h ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, seed)) packed longs. A branch on the wrapped product h * x decides
     * whether k resets to step + x.
     */
    public List<Long> expandLongsC(int seed) {
        int h = state ^ seed;
        int rb = Integer.reverseBytes(h);
        int x = 755641423;
        int k = rb ^ 0x2d0a2c4f;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int step = n - 1 - i;
            // The arithmetic >> keeps h's sign.
            int t = h >> (state & 0x1f);
            int u = x + h;
            int w = k ^ t - u * 781;
            h ^= u * 563 - (h >>> (h & 0x1f));
            if (h * x > h) {
                k = step + x;
            } else {
                k = w - (Integer.bitCount(x) ^ x ^ state + w);
            }
            x += k * h;
            long v = (long) (Integer.rotateLeft(x, 12) + k ^ h) << 32 ^ x & 0xffffffffL;
            out.add(Long.valueOf(v));
        }
        return out;
    }

    /**
     * Uses the same key scheme as countTokens, counted in first-seen order: the trimmed token plus
     * a hex suffix from 0 to 1f. The mix differs, with h, k and x carried across tokens.
     */
    public Map<String, Integer> countStrings(String[] tokens) {
        int h = state;
        int rb = Integer.reverseBytes(h);
        int x = 755640978;
        int k = rb ^ 0x2d0a2a92;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int tv = t == null ? 0 : t.hashCode();
            int p = (x + k) * 843 ^ Integer.rotateRight(x, x & 0x1f);
            int q = p - (p * k - (Integer.lowestOneBit(state) ^ p));
            int shift = k & 0x1f;
            int m = q - (Integer.rotateLeft(q, shift) - (k - tv));
            switch ((Integer.reverse(k) ^ m) & 3) {
                case 0: m = Integer.rotateRight(m, shift); break;
                case 1: m -= (m + m) * 231 ^ (Integer.bitCount(tv) ^ h); break;
                case 2: h ^= (h | h) ^ h & 0xaa ^ (state ^ m); break;
                default: k += (h + m) * 121 + (h - m);
            }
            int w = k + (Integer.reverseBytes(state) ^ h);
            k = w ^ (Integer.rotateLeft(m, state & 0x1f) ^ (w ^ w));
            x = m + Integer.rotateLeft(h, k & 0x1f);
            h ^= k * k + (tv + k) * 461;
            String keyBase = t == null ? "" : t.trim();
            String key = keyBase + Integer.toHexString((Integer.rotateLeft(x, 10) - k ^ h) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Walks the first 32 values from last to first and puts v ^ k into buckets 0..15. The
     * LinkedHashMap lists buckets in the order they first receive a value.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int h = state;
        int rb = Integer.reverseBytes(h);
        int x = 755641385;
        int k = rb ^ 0x2d0a2c29;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            // (k - k) ^ (k + k) is 2k, so m is h ^ 2k.
            int m = h ^ (k - k ^ k + k);
            int t = k ^ state * m;
            k = t ^ (t + v) * 43;
            switch ((Integer.reverse(x) ^ x) & 3) {
                case 0: k += x * v ^ x << (state & 0x1f); break;
                case 1: x = x + state ^ Integer.rotateLeft(x, v & 0x1f); break;
                case 2: m = x * v; break;
                default: m -= (k | x) ^ k & 0x1ba ^ Integer.rotateRight(m, m & 0x1f);
            }
            x = x - k - Integer.rotateLeft(m, v & 0x1f);
            h = x + v;
            // The sign bit is cleared before %, so keys are 0..15.
            int key = ((Integer.rotateLeft(x, 8) - k ^ h) & 0x7fffffff) % 16;
            List<Integer> list = groups.get(key);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(key, list);
            }
            list.add(v ^ k);
        }
        return groups;
    }

    /**
     * Folds the first 32 longs from last to first into a packed long. Each element runs three
     * conditional rounds in which k or x changes, then x -= h + k.
     */
    public long mixLongsB(long[] values) {
        int h = state;
        int rb = Integer.reverseBytes(h);
        int x = 755640780;
        int k = rb ^ 0x2d0a29cc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int part = (int) (v ^ (v >>> 32));
            int t = h + ((state + x) * 221 + (h - part));
            int u = t - ((k | t) ^ k & 0x78);
            h = u - ((u ^ part) - Integer.rotateLeft(u, part & 0x1f));
            for (int i2 = 3; i2 > 0; i2--) {
                int prev = i2 - 1;
                // Signed compare. Only one of k and x changes per round, and the next round sees
                // that change.
                if ((h ^ x) >= x) {
                    k += ((state | x) ^ x & 0x2dd) + (h ^ k);
                } else {
                    x ^= h * k ^ (x + prev) * 939;
                }
            }
            x -= h + k;
        }
        int outLow = Integer.rotateLeft(x, 16) + k ^ h;
        return ((long) outLow << 32) ^ (x & 0xffffffffL);
    }

    /**
     * Folds the first 32 longs, front to back, into rotl(x, 31) ^ h ^ k over x. Each element's
     * folded halves set the rotation subtracted from h.
     */
    public long foldLongs(long[] values) {
        int h = state;
        int rev = Integer.reverse(h);
        int x = 755641207;
        int k = rev ^ 0x2d0a2b77;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int part = (int) (v ^ (v >>> 32));
            // Runs once with prev = 0, so the else arm XORs in k unrotated.
            for (int iter = 1; iter > 0; iter--) {
                int prev = iter - 1;
                // The test is ((x | k) ^ (x & 0xd3)) != h.
                if (((x | k) ^ x & 0xd3) != h) {
                    x += state * x;
                } else {
                    x ^= Integer.rotateLeft(k, prev & 0x1f);
                }
            }
            h = Integer.rotateRight(k, state & 0x1f);
            int t = x ^ (h ^ x) - Integer.rotateLeft(h, 0x1f & part);
            x = t ^ (k - t ^ (t ^ t));
        }
        int outLowFinal = Integer.rotateLeft(x, 31) ^ h ^ k;
        return ((long) outLowFinal << 32) ^ (x & 0xffffffffL);
    }

    /**
     * Returns one character per input character, up to 64, each taken from the low six bits of the
     * running words.
     */
    public String encodeString(String text) {
        int h = state;
        int rb = Integer.reverseBytes(h);
        int x = 755640840;
        int k = rb ^ 0x2d0a2a08;
        if (text == null) { text = ""; }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            text.charAt(i);
            x ^= h * h + (k + k) * 525;
            Integer.reverseBytes(state);
            for (int j = 4; j > 0; j--) {
                x ^= Integer.rotateLeft(k, h & 0x1f);
            }
            k -= h << (h & 0x1f);
            int t = h ^ Integer.rotateLeft(h, x & 0x1f);
            // x drives both rotations and the output, so a change to any earlier step alters every
            // later character.
            h = Integer.rotateLeft(x, state & 0x1f) - Integer.rotateRight(x, t & 0x1f);
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(x, 18) ^ h ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds the first 32 longs front to back. A switch on (t ^ x) & 3 picks one of four updates,
     * then k accumulates four x * t terms.
     */
    public long foldLongsAlt(long[] values) {
        int h = state;
        int bits = Integer.bitCount(h);
        int x = 755640716;
        int k = bits ^ 0x2d0a298c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int part = (int) (v ^ (v >>> 32));
            int t = h - (Integer.lowestOneBit(k) ^ k ^ (k ^ part));
            switch ((t ^ x) & 3) {
                case 0: t -= t * k; break;
                case 1: x += t - x - (state + t); break;
                case 2: x ^= (t | part) ^ t & 0x1f6; break;
                case 3: k += Integer.reverseBytes(k) ^ k; break;
                default: t = Integer.rotateRight(k, k & 0x1f);
            }
            for (int j = 4; j > 0; j--) {
                // x and t are unchanged here, so the loop adds 4 * x * t to k.
                k += x * t;
            }
            k = k + (x ^ part) - ((state | x) ^ x & 0x3df);
            x -= x - x;
            // t + part * t is t * (part + 1) in wrapped arithmetic.
            h = t + part * t;
        }
        int outLow = Integer.rotateLeft(x, 18) ^ h ^ k;
        return ((long) outLow << 32) ^ (x & 0xffffffffL);
    }

    /**
     * Walks the first 32 values from last to first and puts v ^ k into buckets 0..2, listed in
     * first-use order.
     */
    public Map<Integer, List<Integer>> groupByMod3(int[] values) {
        int h = state;
        int rb = Integer.reverseBytes(h);
        int x = 755641011;
        int k = rb ^ 0x2d0a2ab3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int[] temp = new int[3];
            // x ^ x is zero, so the first slot is always 0.
            temp[0] = x ^ x;
            int shift = h & 0x1f;
            temp[1] = Integer.rotateLeft(x, shift);
            temp[2] = (h + x) * 799;
            for (int t = 0; t < temp.length; t++) {
                x = x >> (x & 0x1f) ^ (Integer.reverseBytes(temp[t]) ^ h);
            }
            k ^= k >> (v & 0x1f);
            int m = x - Integer.rotateLeft(k, shift);
            // m ^ m is zero and prev runs 3, 2, 1, 0, so the loop lowers h by 6.
            for (int r = 4; r > 0; r--) {
                int prev = r - 1;
                h = h + (m ^ m) - prev;
            }
            x = m + (h + h) * 57;
            // The sign bit is cleared before % 3, so keys are 0, 1 or 2.
            int key = ((Integer.rotateLeft(x, 23) ^ h ^ k) & 0x7fffffff) % 3;
            List<Integer> list = groups.get(key);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(key, list);
            }
            list.add(v ^ k);
        }
        return groups;
    }

    /**
     * Splits the first 64 characters, front to back, into non-empty pieces returned as an array. A
     * piece closes when the two low bits of the mixed word are zero. Null or empty text gives an
     * empty array.
     */
    public String[] splitChunksAlt(String text) {
        int h = state;
        int rb = Integer.reverseBytes(h);
        int x = 755641416;
        int k = rb ^ 0x2d0a2c48;
        if (text == null) { text = ""; }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            for (int anchor = 1; anchor > 0; anchor--) {
                if ((k ^ h) >= h) {
                    h -= (h | h) ^ h & 0x147;
                } else {
                    x += (x + k) * 11;
                }
            }
            x ^= ((k | h) ^ k & 0xf) + h * state;
            int t = k ^ k * x;
            h = (h ^ (t ^ h ^ (h + x) * 895)) * state ^ x + state;
            k = t + (state + t) * 869;
            for (int round = 3; round > 0; round--) {
                // Signed compare against 12. Each arm changes k or x, so later rounds may take the
                // other arm.
                if (((h | k) ^ h & 0x13b) <= 12) {
                    x ^= (h | x) ^ h & 0x155;
                } else {
                    k ^= Integer.reverse(h) ^ h ^ x * h;
                }
            }
            cur.append(c);
            if (((Integer.rotateLeft(x, 30) + k ^ h) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }
}
