/*
 * Turns ints, strings, byte, int and double arrays, int matrices and string maps into scrambled
 * ints and longs, reordered arrays, bucket counts, rekeyed maps or split pieces. Each method seeds
 * local lanes from the public mutable state field, fixed constants and its arguments, then threads
 * those lanes from one element to the next. As a result, a result for given arguments holds only
 * while state keeps its value, and none of these methods assigns state itself. Inputs are bounded
 * before mixing: arrays use at most 32 elements, strings at most 64 chars, seeded sequences at
 * most 64 items and matrices at most 16 by 16. All int arithmetic wraps silently on overflow, and
 * hashInt also depends on HashMixer13.
 */
package app.hash95;

import app.hash25.HashMixer13;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mixing hash utilities for primitives and collections; salt {@code 659139783}.
 */
public final class MixHasher5 {

    public final long salt;
    /**
     * Shared seed read by every method; it is public and not final, so callers may reassign it,
     * and the outputs for the same arguments then differ.
     */
    public int state = 932371;

    public MixHasher5() {
        salt = 659139783L;
    }

    /**
     * Builds an {@link java.util.ArrayList} of up to 64 mixed longs. A non-positive seed returns empty.
     */
    public List<Long> mixLongs(int seed) {
        // The lanes start from state and seed, so each output long depends on the seed and on
        // every earlier step of the loop.
        int h = state ^ seed;
        int a = Integer.bitCount(h);
        a = a ^ 0x2749AF6F;
        int b = 659140463;
        List<Long> list = new ArrayList<Long>();
        // n clamps the seed into 0..64: seed -5 gives 0 items and an empty list, seed 10 gives 10
        // items, and seed 1000 gives 64.
        for (int i = 0, n = Math.min(64, Math.max(0, seed)); i < n; i++) {
            a = a ^ (a - b);
            a = a + ((a ^ b) + (a - b));
            // Masking with 31 keeps the rotation distance in 0..31, and h * h wraps on overflow.
            b = b + (Integer.rotateRight(b, state & 31) ^ (h * h));
            h = h ^ (h >>> (a & 31));
            // The arithmetic shift keeps the sign of b, so a negative b stays negative in this
            // signed comparison with a.
            if ((b >> (h & 31)) < a) {
                h -= ((i | a) ^ (a & 0x253));
            } else {
                h += ((state * a) + (a * h));
            }
            Integer.reverse(state);
            for (int t = 0; t < 2; t++) { b += ((state + h) * 627); }
            // The high word is rotateLeft(b, 2) ^ h ^ a shifted up by 32, which drops the sign
            // extension of the int-to-long cast. The low word masks b with 0xFFFFFFFFL, so b = -1
            // adds only 0xFFFFFFFF and does not fill the high half with ones.
            long v = (((long) (Integer.rotateLeft(b, 2) ^ h ^ a)) << 32) ^ (b & 0xFFFFFFFFL);
            list.add(v);
        }
        return list;
    }

    /**
     * Maps an int array via an xorshift-style mixer. At most 32 values are used; null input returns empty.
     */
    public int[] mixInts(int[] values) {
        // s, a and t are three lanes carried from one element to the next, so each output depends
        // on its own element and on every earlier one.
        int s = state, a = 659140194, t = 0x2749AE62 ^ Integer.reverse(s);
        // Null gives a zero-length array, and longer arrays are cut, so a 40-element array yields
        // 32 outputs and elements 32 to 39 never affect them.
        int n = (null == values) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Precedence makes this a ^ s ^ ((s + v) * 583), because the multiplication binds
            // tighter than the XORs.
            int mixed = a ^ s ^ (s + v) * 583;
            s += Integer.rotateRight(mixed, s & 31);
            a = mixed ^ (s + v) * 607 - (s * s);
            // The low two bits of a ^ s pick one of four lane updates, so which lane changes
            // depends on the data.
            int mode = (a ^ s) & 3;
            switch (mode) {
                case 0: t -= (Integer.rotateLeft(s, (t & 31)) + (s - t)); break;
                case 1: s ^= (v + t) * 605; break;
                case 2: t ^= Integer.highestOneBit(v) ^ a; break;
                default: a = Integer.rotateRight(t, t & 31) + a * a; break;
            }
            // Each output combines all three lanes after this element's update.
            out[i] = Integer.rotateLeft(a, 20) ^ s ^ t;
        }
        return out;
    }

    /**
     * Groups sequence items into eight buckets. At most 32 values are used; null input returns empty.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int s = state, a = 0x2749AD8E ^ Integer.reverse(s), b = 659139982;
        int n = (null == values) ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps buckets in order of first use. A bucket that no element reaches has
        // no key at all, so callers cannot expect all eight keys.
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];

            // Stir internal state
            for (int k = 3; k >= 0; k--) {
                a ^= ((a + b) * 715) + (b * a);
                b ^= ((b + b) * 157) - (Integer.rotateLeft(a, k & 31));
            }

            // sh is read once from s, so the shift and both rotations below use the same distance.
            int sh = s & 31;
            int t = b ^ ((a >> sh) - Integer.rotateRight(s, sh));
            b = Integer.rotateRight(t, sh) - (t << sh);
            a = a + b ^ (Integer.reverseBytes(b) ^ s);
            // Each value feeds s as s - s * v, so v = 1 sets s to 0 and v = 0 leaves s unchanged
            // for the next element.
            s -= s * v;

            int h = (Integer.rotateLeft(b, 31) + a) ^ s;
            // Clearing the sign bit makes the remainder non-negative: h = -5 becomes 0x7FFFFFFB,
            // and 0x7FFFFFFB % 8 is 3, so key always lies in 0..7.
            int bucket = h & 0x7FFFFFFF;
            int key = bucket % 8;

            List<Integer> list = map.get(key);
            if (list == null) { list = new ArrayList<Integer>(); map.put(key, list); }
            // The stored entry is v ^ a, not v, so each bucket's list holds mixed values in input
            // order.
            list.add(v ^ a);
        }
        return map;
    }

    /**
     * Adjusts a double array using a mix hash. At most 32 values are used; null input returns empty.
     */
    public double[] mixDoubles(double[] values) {
        int s = state, a = 659140766, b = 0x2749B09E ^ Integer.reverse(s);
        double[] out;
        if (values == null) {
            out = new double[0];
        } else {
            // Null gives an empty array, otherwise the length is capped at 32. Looping to
            // out.length keeps values[i] in range.
            out = new double[Math.min(values.length, 32)];
        }

        for (int i = 0; i < out.length; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so 1.0 and 2.0,
            // whose low words are both zero, give the same bits.
            int bits = (int) Double.doubleToLongBits(values[i]);

            int[] keys = new int[]{b - s, b + a, Integer.rotateRight(s, b & 31)};
            for (int k = 0; k < keys.length; k++) {
                Integer.bitCount(state);
                int key = keys[k];
            }
            Integer.reverseBytes(state);
            Integer.rotateRight(a, b & 31);

            // s is reset from b and the current bits for each element, while a and b carry over.
            s = b - bits;
            int rounds = 3;
            do {
                // Parsed as ((a | s) ^ (a & 0x21F)) > 4, because & binds tighter than ^.
                if (((a | s) ^ a & 0x21F) > 4) {
                    // Parsed as (b + a) ^ (s << (s & 31)): addition binds tighter than the shift,
                    // and the shift binds tighter than XOR.
                    b = b + a ^ s << (s & 31);
                } else {
                    a ^= b;
                }
            } while (--rounds > 0);
            int t = ((s | a) ^ s & 0x3B6) - Integer.rotateLeft(a, a & 31);
            b = t + ((Integer.highestOneBit(t) ^ s) + (state * a));

            int mix = (Integer.rotateLeft(a, 18) ^ s ^ b);
            // mod is the low seven bits of mix plus one, so it lies in 1..128.
            double mod = 1.0 + (mix & 0x7F);
            // Converting b to double before Math.abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE), and adding 1.0 keeps norm at least 1, so the division
            // never divides by zero.
            double norm = Math.abs((double) b) + 1.0;
            // For value 3.0 with mod 2 and b = 5, the result is 3.0 * 2 / 6 = 1.0. NaN stays NaN,
            // and an infinite input stays infinite with its sign.
            out[i] = values[i] * mod / norm;
        }
        return out;
    }

    /**
     * Transforms byte-oriented input via iterative mixing. At most 32 bytes are used; null input returns empty.
     */
    public byte[] mixBytes(byte[] values, int seed) {
        int n, a, b;

        // Initialize and produce non-linear state from seed for subsequent mix steps
        a = seed ^ state;
        b = Integer.bitCount(a);
        b = b ^ 0x2749B01F;
        int counter = 659140639;

        // Null gives an empty array, and at most 32 bytes are read.
        n = (null == values) ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte x = values[i];

            // The selector is the low two bits of b shifted left by x & 31. Any shift of 2 or more
            // zeroes those bits and takes case 0, a shift of 1 can reach case 2, and only a shift
            // of 0 reaches cases 1 and 3. A negative byte is sign-extended, so x = -1 shifts by
            // 31.
            switch (((b << (x & 31)) & 0x3)) {
                case 0 : b ^= Integer.rotateLeft(counter, b & 0x1F); break;
                case 1 : counter -= Integer.bitCount(b) ^ b; break;
                case 2 : counter -= Integer.highestOneBit(b) ^ a; break;
                // a += a + a triples a modulo 2^32.
                default: a += a + a; break;
            }

            // Pseudo-hash the byte
            int t = counter - (Integer.bitCount(a) ^ counter);
            int u = t + ((t | a) ^ t & 0x76 ^ a - a);
            counter = u + ((a >>> (state & 31)) - Integer.rotateRight(u, a & 31));
            Integer.rotateLeft(a, counter & 31);

            for (int j = 0; j < 2; j++) {
                // The sign-extended byte x enters b only through b | x here, and b then feeds
                // counter on each of the two passes.
                b = (b & 0x3AE) ^ (b | x) ^ ((b | state) ^ (b & 0x20C));
                counter += Integer.rotateRight(b, state & 31);
            }

            a = b >> (state & 31);
            // Parsed as (rotateLeft(counter, 27) - b) ^ a. The byte cast keeps the low eight bits,
            // so 0x1FF is stored as -1.
            out[i] = (byte) (Integer.rotateLeft(counter, 27) - b ^ a);
        }
        return out;
    }

    /**
     * Derives a new map whose keys carry the prefix and a mixed hex suffix. Null input returns empty; null prefix is empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int s = state, a = Integer.reverseBytes(s) ^ 0x2749AD9B, b = 659139995;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns a new empty LinkedHashMap before any mixing. The result is always a
        // new map, never the argument.
        if (null == map) return out;
        if (null == prefix) prefix = "";
        // s, a and b carry over from one entry to the next, so an entry's suffix depends on the
        // input map's iteration order and on every earlier key.
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text null, so hashCode and the output key
            // are well defined.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode(), j = 0;
            while (j++ < 4) {
                s -= ((s + state) * 413) - (Integer.bitCount(state) ^ s);
                a -= (s ^ b);
            }
            int m = s ^ (Integer.rotateRight(b, s & 31) - (a * b));
            int t = b ^ (Integer.bitCount(b) ^ m);
            b = t - (m * m ^ Integer.rotateLeft(t, t & 31));
            // Parsed as ((b | m) ^ (b & 0x7C)) >= m, a signed comparison.
            if (((b | m) ^ b & 0x7C) >= m) {
                a = Integer.rotateRight(b, m & 31) ^ h * m;
                b -= Integer.rotateRight(a, m & 31);
            } else {
                a += Integer.rotateLeft(a, b & 31) + (a - h);
            }
            s = Integer.rotateRight(a, b & 31) - (b - b);
            int outId = Integer.rotateLeft(b, 26) ^ s ^ a;
            // Integer.toHexString prints the unsigned value in lower-case hex without leading
            // zeros, so -1 appends ffffffff and 255 appends ff. If two entries build the same
            // string, the later put replaces the earlier value, and null values are stored as the
            // text null.
            out.put(prefix + k + Integer.toHexString(outId), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits a string into chunks. Trims to 64 chars. Null input treated as empty.
     */
    public List<String> splitChunks(String s) {
        int h = state, a = Integer.reverse(h) ^ 0x2749AE4E, b = 659140174, i;
        if (null == s) s = "";
        // Only the first 64 chars are read, and a null or empty string yields an empty list.
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (i = 0; i < len; i++) {
            char c = s.charAt(i);
            int seed = h - ((h ^ c) - (a + c) * 645);
            int distribute = b + (seed >>> (seed & 31) ^ (seed ^ c));
            // The branch test XORs distribute with its byte-reversed form and compares the result
            // as a signed int with 23.
            if ((Integer.reverseBytes(distribute) ^ distribute) > 23) {
                a = distribute << (a & 31);
                h = seed + c;
            } else {
                h = seed ^ (Integer.rotateRight(a, state & 31) + (distribute * c));
            }
            b = (a >> (c & 31)) - (h ^ h);
            cur.append(c);
            // A chunk closes after the current char whenever bit 2 of the derived value is zero,
            // so no chunk is ever empty.
            if ((((Integer.rotateLeft(b, 11) - a) ^ h) & 0x4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes trailing chars that did not end on a boundary, so joining the list in order
        // reproduces the first 64 chars of the input.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Returns a sorted sequence of mixed values. At most 32 values are used; null input returns empty.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int a = state, b = 659139914, A = 0x2749AD4A ^ Integer.reverse(a);
        int n = (null == values) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];

            A = A - b - (a - A);
            b = b - (Integer.rotateLeft(a, a & 31) ^ a + a);
            // x enters only through (x + b) * 47. The mixed output is what gets sorted, so the
            // result order says nothing about the order of the inputs.
            int L = A - ((x + b) * 47 - (a - b));

            // Stir using both state and offsets
            for (int t = 0; t < 2; t++) {
                b = b ^ (((L + a) * 549) + ((b + a) * 925));
            }

            A = L - state + L;

            // Parsed as (rotateLeft(b, 8) - A) ^ a. a is not reassigned in this loop, so it stays
            // equal to state.
            out[i] = Integer.rotateLeft(b, 8) - A ^ a;
        }
        // Selection sort over at most 32 values. Each pass finds the smallest remaining value, or
        // the largest when descending, and swaps it to position i. For ascending [5, 2, 9], the
        // first pass swaps 2 to the front, giving [2, 5, 9], and the later passes keep that order.
        for (int i = 0, len = out.length; i < len; i++) {
            int min = i;
            for (int j = i + 1; j < len; j++) {
                // min tracks the extreme found so far in either direction, and the strict
                // comparison keeps the first of several equal values.
                if (descending ? (out[j] > out[min]) : (out[j] < out[min])) {
                    min = j;
                }
            }
            int tmp = out[i];
            out[i] = out[min];
            out[min] = tmp;
        }
        return out;
    }

    /**
     * Mixes an int value.
     */
    public int hashInt(int value) {
        // A fresh HashMixer13 is made on every call, and its mixRounds result drives every later
        // step.
        int mixRounds = new HashMixer13().mixRounds(value);
        int h = Integer.reverseBytes(state ^ mixRounds) ^ 0x2749AEF0;
        int base = 659140336;
        int a = (659140336 + mixRounds) * 691;
        a = a + (659140336 - mixRounds - (Integer.reverse(659140336) ^ a));
        h ^= h + mixRounds;

        int update = h ^ (0x2749AEF0);
        // The low two bits of update choose whether a, h or base changes before the final
        // combination. In cases 0 and 1, base keeps its starting constant.
        switch (update & 3) {
            case 0: a -= update; break;
            case 1: h -= (0x2749AEF0 | h) ^ 0x30; break;
            // Parsed as ((a | a) ^ (a & 0x11A)) ^ ((mixRounds | h) ^ (h & 0x9D)).
            case 2: base = (a | a) ^ a & 0x11A ^ ((mixRounds | h) ^ h & 0x9D); break;
            default: base = h * mixRounds; break;
        }

        // Final mixing state
        return (Integer.rotateLeft(base, 15) - h) ^ a;
    }

    /**
     * Mixes a string using multiplier lanes. Trims to 64 chars. Null input treated as empty.
     */
    public int hashString(String s, int seed) {
        int a, b, h, i, len;

        // The seed and state are combined first, so the same string hashes differently for each
        // seed.
        h = seed ^ state;
        b = Integer.reverseBytes(h) ^ 0x2749AD88;
        a = 659139976;
        if (null == s) { s = ""; }
        // Chars beyond the first 64 are ignored, so two strings sharing a 64-char prefix hash the
        // same for the same seed and state.
        len = Math.min(s.length(), 64);
        for (i = 0; i < len; i++) {
            char c = s.charAt(i);
            // a + b is multiplied by 0x3D5 with wrapping and compared signed, so either branch can
            // follow whatever the true sum's size.
            if ((a + b) * 0x3D5 >= 30) { b -= h - state - (c + h) * 0xD9; } else { a -= (a - h ^ (b >>> (b & 0x1F))); }

            int mix = a - (a * h ^ (Integer.lowestOneBit(state) ^ b)) + (h ^ h); b = b - ((h + mix) * 0x10F); a = mix + (h - h);
        }

        // Parsed as (rotateLeft(a, 8) + b) ^ h. An empty string skips the loop and returns this
        // combination of the seeded lanes alone.
        return Integer.rotateLeft(a, 8) + b ^ h;
    }

    /**
     * Mixes a string with a seed into an int. Trims to 64 chars. Null input treated as empty.
     */
    public int mixStringSeed(String s, int seed) {
        int a = seed ^ state;
        int b = Integer.reverse(a) ^ 0x2749AD43;
        if (null == s) { s = ""; }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            b = b ^ ((a | a) ^ (a & 0x17D)) ^ (Integer.rotateRight(b, a & 31));
            a = (a ^ (a + state)) + (Integer.rotateLeft(b, state & 31));
            // a + a wraps, so a large positive a can double into a negative value and take the
            // else branch.
            if (a + a > 659139907) {
                a -= (b + b) * 173 - (a >> (c & 31));
            } else {
                b -= b ^ 0x2749AD43;
            }
        }
        // Both lanes are XORed with a fixed rotated constant, so an empty string returns a value
        // set only by seed and state.
        return a ^ b ^ (Integer.rotateLeft(659139907, 29));
    }

    /**
     * Adjusts a double array using a mix hash. At most 32 values are used; null input returns empty.
     */
    public double[] scaleDoubles(double[] values) {
        int s = state, a = 659140591 ^ Integer.reverseBytes(s), b = 659140591;
        int n = (null == values) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            s = s ^ (b ^ a);
            // b is recomputed from s and state for each element, not accumulated.
            b = s * state;
            a = a ^ ((state ^ s) - Integer.rotateRight(b, (s & 31)));
            Integer.highestOneBit(bits);
            Integer.reverseBytes(state);
            for (int t = 0; t < 4; t++) {
                s -= (a ^ a) - (b >> (state & 31));
            }
            // k is 1 plus the low seven bits of the mix, so it lies in 1..128.
            double k = 1.0 + (((Integer.rotateLeft(b, 1) + a) ^ s) & 0x7F);
            // Converting a to double before the absolute value keeps Integer.MIN_VALUE positive,
            // and the added 1.0 keeps d at least 1.
            double d = 1.0 + (Math.abs((double) a));
            // The input is scaled by k / d; for example, 10.0 with k = 4 and a = 7 gives 10.0 * 4
            // / 8 = 5.0.
            out[i] = k * values[i] / d;
        }
        return out;
    }

    /**
     * Counts characters of a bounded string into ten buckets. Trims to 64 chars. Null input treated as empty.
     */
    public int[] histogramTen(String s) {
        int key, h, k, i, j, len, lane1, lane2;
        h = state; key = 0x2749AF01 ^ Integer.reverse(h);
        if (null == s) { s = ""; }
        len = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        for (i = 0; i < len; i++) {
            // Chars are visited from index len - 1 down to 0, so each char's mix depends on the
            // chars after it in the string.
            char x = s.charAt((len - 1) - i);
            lane1 = (key ^ key) + (h << (key & 31)); lane2 = h + (Integer.bitCount(h) ^ key);
            lane2 = lane2 ^ Integer.rotateLeft(lane2, lane1 & 31);
            h = lane2 + ((lane1 ^ x) - (key >>> (lane2 & 31)));
            k = lane1 ^ ((key + key) * 315 ^ h * lane1);
            for (j = 0; j < 2; j++) {
                int t = k - (Integer.rotateLeft(key, x & 31) + (key + x));
                k = t ^ (Integer.bitCount(h) ^ t);
            }
            Integer.rotateRight(key, x & 31);
            for (j = 0; j < 3; j++) {
                h ^= Integer.rotateRight(key, k & 31) - ((state | key) ^ key & 0x214);
            }

            // Masking the sign bit and taking % 10 keeps the index in 0..9. key is set before the
            // loop and not reassigned inside it, so every char adds the same weight (key & 3) + 1,
            // between 1 and 4. The buckets therefore sum to len times that weight; 64 chars with
            // weight 3 sum to 192.
            buckets[((Integer.rotateLeft(k, 26) ^ h ^ key) & 0x7FFFFFFF) % 10] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes an int value.
     */
    public int hashIntValue(int value) {
        int x = value ^ state, h;

        h = Integer.reverseBytes(x) ^ 0x2749AD50;
        h -= (Integer.lowestOneBit(659139920) ^ h);
        int b = (h ^ h);
        int a = (x + b);

        // Parsed as 0x2749AD50 ^ ((h * a) + b), because addition binds tighter than XOR.
        int mixer = 0x2749AD50 ^ (h * a) + b;
        int j = 4;
        // Four rounds. mixer stays fixed while a absorbs it, and h absorbs the new a on each
        // round.
        while (j-- > 0) {
            a ^= state * a + (Integer.reverse(mixer) ^ mixer);
            h ^= Integer.bitCount(mixer) ^ a;
        }

        // The result combines the final a and h with mixer rotated left by 20.
        return a ^ Integer.rotateLeft(mixer, 20) ^ h;
    }

    /**
     * Mixes a string using multiplier lanes. Trims to 64 chars. Null input treated as empty.
     */
    public int hashStringMixed(String s, int seed) {
        int i, len, h, key, lhs;

        lhs = seed ^ state;
        h = 659139983;
        key = Integer.reverse(lhs) ^ 0x2749AD8F;
        if (null == s) { s = ""; }
        len = Math.min(s.length(), 64);
        for (i = 0; i < len; i++) {
            char c = s.charAt(i);
            // sh is taken from key before key is updated for this char.
            int sh = key & 31;
            int k = (h << sh) - (lhs ^ c);
            h -= Integer.lowestOneBit(h) ^ k;
            if ((k ^ c) < h) {
                Integer.rotateLeft(key, sh);
            }
            // lhs is rebuilt from h and the char on each step, so after the first char the seed
            // acts only through h and key.
            lhs = h + c;
            int t = key - (key ^ h ^ lhs * 483);
            key = t + (state * h ^ t * h);
        }
        // Parsed as (rotateLeft(h, 28) + key) ^ lhs.
        return Integer.rotateLeft(h, 28) + key ^ lhs;
    }

    /**
     * Splits a string into chunks. Trims to 64 chars. Null input treated as empty.
     */
    public List<String> splitChunksAlt(String s) {
        // The local state shadows the field; this.state reads the field, which this method does
        // not write.
        int state, h, a;
        h = this.state;
        state = Integer.reverse(h) ^ 0x2749AD5F;
        a = 659139935;
        if (null == s) { s = ""; }
        final int max = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = s.charAt(i);

            // Two rounds fold this.state and the local lanes into h before the char is used.
            for (int t = 0; t < 2; t++) { h = h ^ (h - this.state ^ (a ^ state)); }

            int doubled = state + state;
            int mask = doubled * 459 ^ doubled * 591;
            int bitmask;
            // mask * h wraps and is compared signed with mask, choosing between two ways to derive
            // bitmask from a and the char.
            if (mask * h <= mask) {
                int m = a ^ (mask + c) * 747;
                bitmask = m ^ (mask - c ^ (Integer.lowestOneBit(h) ^ m));
            } else {
                bitmask = a + (a ^ c);
            }

            h += (bitmask + c) * 81;
            a = bitmask - this.state * bitmask;
            state = mask - (h ^ c ^ h - mask);

            cur.append(c);
            // Parsed as ((rotateLeft(a, 8) - state) ^ h) & 5, so a chunk closes only when bits 0
            // and 2 are both zero.
            if (((Integer.rotateLeft(a, 8) - state ^ h) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the remaining chars so that joining the list reproduces the first 64 chars.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Combines value pairs via a multi-step mix.
     */
    public int mixPair(int a, int b) {
        // b enters only through a ^ b, while a is used again below, so mixPair(x, y) and
        // mixPair(y, x) can differ.
        int s = (a ^ b) ^ state;
        int h = Integer.reverse(s) ^ 0x2749AD66;
        int secret = 659139942;

        int j = s - ((state | s) ^ s & 0x17);
        // The loop runs once with i = 1: secret drops by j ^ h, and j ends equal to h.
        for (int i = 1; i > 0; i--) {
            secret -= secret - secret + (j ^ h);
            j = h + (i - 1);
        }

        int rev = Integer.reverseBytes(j) ^ j;
        int ix = h + (rev - ((h | state) ^ h & 0xEC));
        // Parsed as ((j >> (ix & 31)) ^ (secret * ix)) * j.
        int m = (j >> (ix & 31) ^ secret * ix) * j;
        s = m ^ ((secret + m) * 763 ^ secret + a);

        switch ((j ^ j) & 3) {
            case 0: secret ^= j * j ^ (Integer.reverse(s) ^ s); break;
            case 1: j ^= s + secret + (j << (a & 31)); break;
            case 2: s -= Integer.reverse(secret) ^ s ^ s * j; break;
            default: s += secret - state; break;
        }

        // Parsed as (rotateLeft(secret, 12) - s) ^ j.
        return Integer.rotateLeft(secret, 12) - s ^ j;
    }

    /**
     * Builds an {@link java.util.ArrayList} of up to 64 mixed longs. A non-positive seed returns empty.
     */
    public List<Long> mixLongSeq(int seed) {
        int h = state ^ seed;
        int a = 659140567;
        int b = 0x2749AFD7 ^ Integer.reverseBytes(h);
        List<Long> seq = new ArrayList<Long>();
        // Same clamp as mixLongs: a negative seed gives an empty list, and seeds above 64 give 64
        // items.
        for (int i = 0, n = Math.min(64, Math.max(0, seed)); i < n; i++) {
            int t = b ^ Integer.rotateRight(h, b & 31);
            b = t ^ state * t;
            // a * i is 0 when i = 0, so the first element takes this branch only when a <= 0; with
            // the positive starting constant it takes the else branch.
            if (a * i >= a) {
                a -= (b | i) ^ b & 0x33B ^ a + b;
                h ^= (Integer.highestOneBit(h) ^ h) + (state ^ h);
            } else {
                h -= (a << (h & 31)) - Integer.rotateLeft(b, b & 31);
            }
            a -= (Integer.bitCount(b) ^ a) + h * a;
            // The high word is (rotateLeft(a, 3) - b) ^ h, and the low word is a masked to its
            // unsigned 32 bits.
            long packed = ((long) (Integer.rotateLeft(a, 3) - b ^ h) << 32) ^ (a & 0xFFFFFFFFL);
            seq.add(packed);
        }
        return seq;
    }

    /**
     * Hashes a string with a key. Trims to 64 chars. Null input treated as empty.
     */
    public int hashStringKeyed(String s, int seed) {
        int b, i, len;
        int h = seed ^ state;
        int a = Integer.reverse(h) ^ 0x2749ADEB;
        int C = 659140075;

        if (null == s) { s = ""; }
        len = Math.min(s.length(), 64);
        for (i = 0; i < len; i++) {
            char c = s.charAt(i);

            // Parsed as ((h | C) ^ (h & 0x216)) < 12. When true, h and a are reseeded from C and
            // state, and the previous h is discarded.
            if ((((h | C) ^ (h & 0x216)) < 12)) {
                h = Integer.rotateRight(C, state & 31);
                a = (((state | C) ^ (C & 0x30E)) - (a + h));
            } else {
                C += C * h ^ C * c;
            }

            // reverseBytes moves the char's low byte into the top byte of the int, so the char
            // reaches high bits here.
            b = h - ((Integer.reverseBytes(c) ^ h) - (a - C));
            C = C - ((state | C) ^ (C & 0x3D5));
            b = b - (c + b ^ ((a | a) ^ (a & 0x2D2)));
            int mixed = b & 0x16D ^ (b | C);
            h = mixed ^ mixed * a - C * mixed;
        }

        // Parsed as (rotateLeft(C, 19) + a) ^ h.
        return Integer.rotateLeft(C, 19) + a ^ h;
    }

    /**
     * Builds an {@link java.util.ArrayList} of up to 64 mixed longs. A non-positive seed returns empty.
     */
    public List<Long> mixLongSeqAlt(int seed) {
        int a, b, key, i;

        key = seed ^ state;
        b = Integer.bitCount(key) ^ 0x2749AEA3;
        a = 659140259;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seed));
        for (i = 0; i < n; i++) {
            // rev counts down from n - 1 to 0, the element's distance from the end, and feeds both
            // the rotation and pool[1].
            int rev = n - 1 - i;
            int mixed = key ^ b * b;
            int step = a + (state + b) * 419;
            int shift = step & 31;
            // step << shift uses the low five bits of step as its own shift count.
            b += step << shift;
            key = mixed - (b - b - (step + mixed));

            // Two low bits of the rotated b pick the case, and values 2 and 3 both go to default.
            switch (Integer.rotateRight(b, rev & 31) & 3) {
                case 0: key = state * step; break;
                case 1: b = Integer.rotateLeft(step, b & 31); break;
                default: step = Integer.rotateLeft(b, shift); break;
            }

            int[] pool = new int[2];
            a = step + state * step;
            pool[0] = a - b;
            pool[1] = (rev + key) * 333;
            for (int t = 0; t < 2; t++) {
                // Each pass computes b + pool[t] * b, which is b * (1 + pool[t]) modulo 2^32.
                b += pool[t] * b;
            }

            out.add(((long) (Integer.rotateLeft(a, 22) - b ^ key)) << 32 ^ (a & 0xFFFFFFFFL)); // mask low 32
        }
        return out;
    }

    /**
     * Mixes a string into an eight-bucket histogram. Trims to 64 chars. Null input treated as empty.
     */
    public int[] histogramEight(String s) {
        int a, u, i, j, len, real_idx;
        u = state;
        real_idx = ((Integer.bitCount(u) ^ 0x2749AE8E));
        a = 659140238;
        if (null == s) { s = ""; }
        len = Math.min(s.length(), 64);
        int[] buckets = new int[8];

        for (i = 0; i < len; i++) {
            char c = s.charAt(i);
            for (j = 0; j < 3; j++) {
                // reverseBytes moves the char's low byte to the top byte. j does not appear here,
                // so this value is the same on all three passes.
                int reverse = Integer.reverseBytes(c);
                a -= (reverse ^ real_idx) + Integer.rotateLeft(a, state & 31);
                u += real_idx ^ j;
            }

            int mixed = u - ((real_idx + u) * 833 + (a ^ u));
            Integer.rotateLeft(mixed, a & 31);
            for (j = 0; j < 2; j++) {
                real_idx += (state | mixed) ^ mixed & 0x3CF ^ (a + a) * 587;
            }

            int k = mixed ^ (mixed * state ^ mixed + real_idx);
            u = (k ^ a - state - (k + k) * 551) + (real_idx + a ^ Integer.rotateRight(real_idx, real_idx & 31));
            a += state + a;
            // The index is masked non-negative and reduced mod 8 into 0..7. The weight (real_idx &
            // 3) + 1 lies in 1..4 and can change per char because real_idx is updated in the loop,
            // so the buckets sum to between len and 4 * len.
            buckets[((Integer.rotateLeft(a, 8) ^ u ^ real_idx) & 0x7FFFFFFF) % 8] += (real_idx & 3) + 1;
        }

        return buckets;
    }

    /**
     * Returns the last index whose mixed value equals the target, or -1. At most 32 values are used; null or empty input returns -1.
     */
    public int indexOfMatch(int[] values, int target) {
        int a = state ^ target;
        int s = 0x2749AE58 ^ Integer.reverse(a);
        int current = 659140184;

        // Null or zero-length input skips the loop and returns -1.
        int n = (null == values) ? 0 : Math.min(values.length, 32);
        int out = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // a is multiplied by current on every step with wrapping, and s carries the values
            // forward, so earlier elements shift later comparisons.
            a = a * current;
            int mix = (current | state) ^ current & 0x15;
            mix &= 3;

            switch (mix) {
                case 0: s = Integer.lowestOneBit(current) ^ a; break;
                case 1: current -= Integer.reverseBytes(state) ^ s ^ state * current; break;
                case 2: s += Integer.reverseBytes(current) ^ current; break;
                default: a = a ^ (s + v) * 595; break;
            }

            int t = s - ((current + a) * 197 - Integer.rotateRight(s, s & 31));
            int rem = t + ((t >>> (v & 31)) - (current - current));
            s = rem + ((rem + a) * 411 ^ a - a);
            // A match overwrites out without stopping the loop, so matches at positions 2 and 5
            // return 5. The mixed value is compared with target, not v itself.
            if ((Integer.rotateLeft(current, 20) ^ a ^ s) == target) {
                out = i;
            }
        }

        return out;
    }

    /**
     * Mixes an integer into a folded hash.
     */
    public int mixIntFold(int value) {
        int h, a, b;
        a = state ^ value;
        h = Integer.reverseBytes(a) ^ 0x2749AF6C;
        b = 659140460;
        // The signed test chooses between re-deriving b and h from a and h, or replacing a with a
        // fixed value.
        if ((Integer.lowestOneBit(h) ^ 0x2749AF6C) <= 16) {
            int sum = h + a;
            b = 659140460 - ((a >>> 12) + sum);
            h += sum + (Integer.highestOneBit(a) ^ a);
        } else {
            // In this branch a becomes a constant, so the input then reaches the result only
            // through h and the later use of value.
            a = 160922;
        }
        Integer.rotateRight(a, h & 31);
        int t = (state + h) * 177;
        // Parsed as (value * b) ^ (t + h) ^ b.
        int u = value * b ^ t + h ^ b;
        int v = u + (u << (t & 31));
        int w = v - (v ^ h);
        int x = t + (w ^ t);
        // Parsed as (rotateLeft(w, 2) + (h ^ (x ^ w))) ^ x.
        return Integer.rotateLeft(w, 2) + (h ^ (x ^ w)) ^ x;
    }

    /**
     * Splits a reversed string into words. Trims to 64 chars. Null input treated as empty.
     */
    public String[] splitWords(String s) {
        int h;
        int b = 659140122;
        int a = this.state;
        h = ((Integer.bitCount(a) ^ 0x2749AE1A));
        if (null == s) { s = ""; }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads from the end, so for abc the chars arrive as c, b, a. Every word holds
            // reversed text, and joining the array gives the first 64 chars reversed.
            char x = s.charAt((len - 1) - i);
            int m;
            // a * this.state wraps and is compared for equality with h to choose how m is built.
            if (a * this.state == h) {
                int k = b + ((a | this.state) ^ a & 0x1A);
                m = k + (Integer.rotateLeft(h, this.state & 31) + ((k | k) ^ k & 0x312));
            } else {
                m = (this.state + a) * 155;
            }
            int t = m - (Integer.lowestOneBit(h) ^ m ^ (Integer.reverse(this.state) ^ h));
            b = t - (a - h ^ h - t);
            a = a - (h >>> (h & 31) ^ a << (this.state & 31)) + (Integer.reverse(b) ^ h) + ((this.state | b) ^ b & 0x362);
            cur.append(x);
            int score = (Integer.rotateLeft(b, 16) - h ^ a);
            // A word closes when bits 0 and 2 of score are both zero.
            if ((score & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        // Converts to an array sized exactly to the word count; an empty input gives a zero-length
        // array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Accumulates mixed values across inputs. At most 32 values are used; null input returns empty.
     */
    public long[] cumulativeLongs(int[] values) {
        int s = state, a = 659140672 ^ Integer.bitCount(s), b = 659140672;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            a += s + b;
            Integer.reverseBytes(b);
            b = s + a ^ (Integer.bitCount(state) ^ a);
            s += a - s ^ (Integer.reverseBytes(s) ^ s);
            int sh = a & 31;
            Integer.rotateLeft(s, s & 31);
            for (int j = 0; j < 4; j++) {
                s = b << sh ^ (b - state);
            }
            // The mix goes into the high 32 bits, and b, masked as unsigned, goes into the low 32
            // bits.
            long term = ((long) (Integer.rotateLeft(b, 18) + a ^ s)) << 32;
            term ^= b & 0xFFFFFFFFL;
            // acc is a long running sum that wraps on overflow, so out[i] holds the sum of the
            // first i + 1 terms; terms 5, 7 and 1 give 5, 12 and 13.
            acc += term;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Aggregates a matrix of up to 16 by 16 values into a single hash. Null rows are skipped.
     */
    public long hashMatrix(int[][] matrix) {
        int s = state, a = Integer.bitCount(s) ^ 0x2749AF56, b = 659140438, cap = 16;
        // Only the first 16 rows are visited, and cap also limits each row to 16 columns.
        int n = (null == matrix) ? 0 : Math.min(matrix.length, cap);
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            // A null row is skipped without touching s, a or b, so the matrix hashes as if that
            // row were absent.
            if (row == null) continue;
            int rowMax = Math.min(row.length, cap);
            for (int j = 0; j < rowMax; j++) {
                // Columns are read right to left within the first rowMax entries. For a row of 20
                // values, j = 0 reads index 15 and j = 15 reads index 0, and indices 16 to 19 are
                // ignored.
                int v = matrix[i][rowMax - 1 - j];
                int x = v;

                int t = (a ^ (s + a) * 335) >> (s & 31);
                Integer.bitCount(x);
                for (int k = 0; k < 2; k++) {
                    t = (t + b) * 217 - (t - s);
                }

                a = t + (Integer.reverse(b) ^ b);
                s += a << (state & 31) ^ (b + s) * 73;

                // Shifting b right by x & 31 and keeping two bits makes the case depend on both
                // the value and the running b.
                switch ((b >> (x & 31)) & 3) {
                    case 0 : b -= (x + s) * 873; break;
                    case 1 : s += s + s; break;
                    case 2 : a -= (b >> (state & 31)) - (state ^ s); break;
                    default: s -= (x | b) ^ b & 0x29C; break;
                }
            }
        }
        // Packs the mix into the high word and b, as unsigned, into the low word. A null or empty
        // matrix returns this packing of the starting lanes.
        return ((long) (Integer.rotateLeft(b, 29) ^ s ^ a) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Produces running signed differences. At most 32 values are used; null input returns empty.
     */
    public long[] subtractLongs(int[] values) {
        int s = state, a = 659140306 ^ Integer.reverse(s), b = 659140306;
        long acc = 0L;
        int n = (null == values) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            a ^= ((Integer.bitCount(a) ^ a) ^ (b - b));
            for (int t = 0; t < 2; t++) { a = (s + s); }
            b = b - (Integer.bitCount(b) ^ b);
            // Signed comparison of the bit count of b XOR s with a decides which lane is updated.
            if ((Integer.bitCount(b) ^ s) <= a) {
                int k = Integer.bitCount(s) ^ b;
                s = (k >> (b & 31)) - k * a;
            } else {
                a += ((s | b) ^ s & 0x3E) + (b + a) * 531;
            }
            b = b ^ Integer.highestOneBit(state);
            // v enters the lanes only here, byte-reversed and XORed with s.
            s -= ((state | a) ^ a & 0x3AC) + (Integer.reverseBytes(v) ^ s);
            long term = (((long) (Integer.rotateLeft(b, 12) + a ^ s))) << 32;
            term ^= b & 0xFFFFFFFFL;
            // acc subtracts each term, so out[i] is the negated running sum: terms 5 and 7 give -5
            // and -12, and long overflow wraps.
            acc -= term;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes a byte array with a seed. At most 32 bytes are used; null input returns empty.
     */
    public byte[] mixBytesAlt(byte[] values, int seed) {
        int s, a, b, n;
        s = seed ^ state;
        a = Integer.reverse(s) ^ 0x2749B00B;
        b = 659140619;
        if (null == values) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte c = values[i];

            // Rotating a by s & 31 and keeping two bits picks the case, and values 2 and 3 both go
            // to default.
            switch (Integer.rotateLeft(a, s & 31) & 3) {
                case 0: s -= (state ^ b) + a * s; break;
                case 1: a += (b ^ a) + ((a | c) ^ a & 0x2FE); break;
                default: b = (s + c) * 793 - (a + s); break;
            }

            // c is a sign-extended byte, so c & 31 is a shift in 0..31 even for negative bytes; -1
            // gives 31.
            int t = a + (((b | a) ^ b & 0x3B0) + (b << (c & 31)));
            a = t ^ (t * c ^ Integer.rotateLeft(s, s & 31));
            int u = b ^ (s + 1) * 967;
            b = u + (u - state + (s ^ u));
            s += (Integer.bitCount(c) ^ s) - (s - b);
            // The byte cast keeps the low eight bits of the combined lanes.
            out[i] = (byte) ((Integer.rotateLeft(b, 7) ^ s ^ a));
        }
        return out;
    }

    /**
     * Splits a reversed string into chunks. Trims to 64 chars. Null input treated as empty.
     */
    public List<String> splitChunksSeeded(String s) {
        int h, x;
        int a = this.state;
        h = Integer.bitCount(a) ^ 0x2749B060;
        x = 659140704;
        if (null == s) { s = ""; }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] pool = new int[4];
            // Reads the string from its end, so chunk contents come out reversed.
            char c = s.charAt((len - 1) - i);
            int m = (h + (x + c) * 345 ^ x - x) - (a + this.state) * 805;
            x += (x | this.state) ^ x & 0x25F;
            pool[0] = x >> (this.state & 31);
            pool[1] = this.state + a;
            pool[2] = m >> (m & 31);
            int rIdx = a & 31;
            pool[3] = Integer.rotateLeft(x, rIdx);
            for (int j = 0; j < 4; j++) {
                m ^= (pool[j] ^ m) - Integer.rotateRight(x, this.state & 31);
            }
            h = m + x * m;
            for (int k = 0; k < 3; k++) {
                // h leaves this loop as a function of a, x and rIdx only, replacing the value
                // built from m.
                h = (a ^ x) < a ? (x + a) * 735 : Integer.rotateRight(a, rIdx) + x * a;
            }
            cur.append(c);
            int b = (Integer.rotateLeft(x, 16) + h);
            // A chunk closes when the low two bits of b ^ a are zero.
            if (((b ^ a) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the last partial chunk, so joining the list gives the first 64 chars reversed.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Mixes two values and folds in the GCD of two derived magnitudes.
     */
    public long mixGcd(int a, int b) {
        // Mix the pair of input values with current internal state
        int s = a ^ b ^ state;
        int h = Integer.reverse(s) ^ 0x2749B0A0;
        int pw = 31;
        int acc = 659140768;

        // blend is two bits of s after an unsigned shift by s's own low five bits, and it chooses
        // one of four ways to seed acc or h.
        int blend = (s >>> (s & pw)) & 0x3;
        switch (blend) {
            case 0: acc = s + h; break;
            case 1: h -= 659140768; break;
            case 2: h += (h >> (state & pw)); break;
            default: acc = 0x2749B0A0 ^ (state ^ s); break;
        }

        int[] pool = new int[2];
        // Parsed as s ^ ((h >> (acc & pw)) + (acc ^ h)); pw = 31 keeps shift counts in 0..31.
        int mix = s ^ (h >> (acc & pw)) + (acc ^ h);
        int sh = mix & pw;
        int fold = acc ^ acc << sh;
        int diff = h - (h - a + (h + fold) * 55);
        pool[0] = (diff + a) * 467;
        pool[1] = diff - state;
        for (int k = 0; k < 2; k++) {
            fold -= Integer.rotateRight(diff, sh) ^ (pool[k] + fold) * 827;
        }

        // Euclid's algorithm on two strictly positive magnitudes
        long x = Math.abs((long) a) + (mix & 0xFF) + 1L;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive. Adding 1 plus up to
        // 255 makes both x and y at least 1, so the modulo never divides by zero.
        long y = Math.abs((long) b) + (fold & 0xFF) + 1L;
        // Euclid's loop leaves the gcd in x. For x = 13 and y = 26, 13 % 26 = 13 swaps to x = 26,
        // y = 13, then 26 % 13 = 0 leaves x = 13.
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        // The int expression mix ^ (rotateLeft(fold, 2) + diff) is sign-extended to long before
        // the XOR, so a negative value of it sets the high 32 bits of the result.
        return x ^ (mix ^ Integer.rotateLeft(fold, 2) + diff);
    }

    /**
     * Combines value pairs via a multi-step mix.
     */
    public int mixPairAlt(int a, int b) {
        // Scramble the pair with current internal state
        int s = a ^ b ^ state;
        int h = Integer.bitCount(s) ^ 0x2749AD5B;
        final int SALT = 659139931;

        for (int k = 0; k < 4; k++) {
            // s is rebuilt from SALT, h and state on each pass, so afterwards it depends on the
            // inputs only through h, the bit count of a ^ b ^ state.
            s = (SALT + h) * 479 + state * h;
        }

        // a is used again here, so the result depends on a beyond a ^ b, while b enters only
        // through that XOR.
        int nh = h - (a * SALT ^ SALT + h);
        int sh = s & 31;
        h = nh + (Integer.rotateLeft(nh, sh) - SALT * nh);

        int bitMask = s ^ (SALT + s) * 673 + Integer.rotateLeft(s, sh);

        // Parsed as bitMask ^ ((bitMask ^ 0x2749AD5B) - rotateRight(bitMask, state & 31)) ^
        // rotateLeft(SALT, 12) ^ h.
        return bitMask ^ (bitMask ^ 0x2749AD5B) - Integer.rotateRight(bitMask, state & 31) ^ Integer.rotateLeft(SALT, 12) ^ h;
    }

    /**
     * Returns a copied map with transformed keys. Null input returns empty; null prefix is empty.
     */
    public Map<String, String> prefixMapValues(Map<String, String> map, String prefix) {
        // Rewrites keys, not values: each new key is the prefix, the key text and a hex suffix,
        // and each value is copied as its String.valueOf text.
        int s = state, a = Integer.reverse(s) ^ 0x2749ADCF, b = 659140047;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (null == map) {
            return out;
        }
        if (null == prefix) {
            prefix = "";
        }
        // The lanes carry across entries, so each suffix depends on the input map's iteration
        // order.
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            b += Integer.rotateRight(b, a & 31);
            a = a ^ ((a + b) * 619);
            int x = (h + a) * 27 + (s & 0x7E ^ (s | a));
            // A signed comparison of the rotated x with a picks which lanes absorb x.
            if (Integer.rotateRight(x, state & 31) <= a) {
                x -= ((a * b) - (a >>> (a & 31)));
                b -= Integer.rotateLeft(b, state & 31);
            } else {
                a = a >> (x & 31) ^ ((x | x) ^ x & 0x15B);
            }
            s = x >>> (b & 31) ^ x;
            int outId = Integer.rotateLeft(b, 16) ^ s ^ a;
            // Same key shape as prefixMapKeys. If two entries build the same string, the later
            // value replaces the earlier one.
            out.put(prefix + k + Integer.toHexString(outId), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes an int array and sorts it by insertion. At most 32 values are used; null input returns empty.
     */
    public int[] sortIntsInsertion(int[] values, boolean descending) {
        int a = state, b = 659139907, c = 0x2749AD43 ^ (Integer.reverse(a));
        int n = (null == values) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parsed as ((a | b) ^ (a & 0x27E)) & 3.
            int mix = ((a | b) ^ a & 0x27E) & 3;
            switch (mix) {
                case 0: b -= (b | c) ^ b & 0x2BC; break;
                case 1: a = Integer.rotateLeft(c, c & 31); break;
                case 2: a = a ^ ((Integer.highestOneBit(a) ^ c) + (c * v)); break;
                default: b += c >>> (state & 31) ^ (Integer.bitCount(c) ^ b); break;
            }
            int t = b + (a >>> (state & 31)) - a;
            for (int k = 0; k < 2; k += 1) {
                a = (a >>> (t & 31)) + (state ^ c);
            }
            int m = t - (a - v);
            b = m ^ m - m;
            // v also sets the final rotation distance through v & 31.
            a = Integer.rotateRight(b, v & 31);
            out[i] = Integer.rotateLeft(b, 30) ^ a ^ c;
        }
        // Insertion sort: each key shifts larger elements, or smaller ones when descending, one
        // slot right and then drops into the gap. Ascending [3, 1, 2] becomes [1, 3, 2], then [1,
        // 2, 3]. The strict comparison leaves equal values in place, so the sort is stable.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                if (descending ? (out[j] < key) : (out[j] > key)) {
                    out[j + 1] = out[j];
                    j--;
                } else {
                    break;
                }
            }
            // When the loop breaks or j reaches -1, j + 1 is the gap left by the shifts.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Splits a string into words. Trims to 64 chars. Null input treated as empty.
     */
    public String[] splitWordsAlt(String s) {
        int h, x;
        int key = 659140010;
        x = this.state;
        h = ((Integer.bitCount(x) ^ 0x2749ADAA));
        if (null == s) { s = ""; }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int k = key - ((h + this.state) * 991 - ((x | x) ^ x & 0x21A));
            int d = x ^ k - c - (h >> (this.state & 31));
            key = k + (d + k) * 185;
            int e;
            // key * c wraps and is compared signed with c; a zero char makes the product 0, which
            // is <= 0, so it takes the first branch.
            if (key * c <= c) {
                h ^= (key ^ h) + (d + key) * 437;
                e = d * key;
            } else {
                e = d + key - (d - h);
            }
            x = d ^ e;
            switch ((h ^ h) & 3) {
                case 0 : h = (x + key) * 455; break;
                case 1 : h += Integer.rotateRight(h, x & 31) - Integer.rotateRight(h, h & 31); break;
                default: x = key << (key & 31); break;
            }
            cur.append(c);
            int idx = (Integer.rotateLeft(key, 31) + h ^ x);
            // A word closes when bit 2 of idx is zero. The string is read forwards, so words keep
            // the original char order.
            if ((idx & 4) == 0) {
                String word = cur.toString();
                out.add(word);
                cur = new StringBuilder();
            }
        }

        // Flushes the last partial word so that joining the array reproduces the first 64 chars.
        if (cur.length() > 0) { out.add(cur.toString()); }
        return out.toArray(new String[out.size()]);
    }
}
