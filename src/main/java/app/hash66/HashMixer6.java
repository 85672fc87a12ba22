/*
 * Deterministic bit-mixing routines that turn integers, strings, byte, long and double arrays, and
 * string maps into scrambled results driven by the instance's seed. Each method copies seed and
 * some fixed constants into local variables, runs rounds of shifts, rotations, xors and
 * multiplications for each input element, and builds a fresh result from the final mixed values.
 * The methods do not call one another and share no state beyond seed, which none of them writes,
 * so they can be called in any order and repeat their results for the same seed and input. Array
 * inputs are capped at 32 elements and strings at 64 characters, a null array or string is treated
 * as empty, and a null map gives an empty map. delegateHash alone also depends on the result of
 * TokenHasher.mixInt.
 */
package app.hash66;

import app.hash67.TokenHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer6 {

    public final long baseKey = 86794117L;
    /**
     * Starting value for every method's mixing state. No method assigns it, so changing this
     * public field changes every later result, and the same seed and input always give the same
     * output.
     */
    public int seed = 466844;

    /**
     * Seeds h with x, derives g and p from it, applies one of four mixes chosen from the mixed
     * values, then folds h, g and p into the returned int.
     */
    public int mixInt(int x) {
        int h = seed ^ x;
        Integer.bitCount(h);
        int g = 86794169 + h;
        int p = seed * h;

        // Rotating g by p's low five bits before masking makes the branch depend on both values,
        // and the mask leaves 0 to 3, so the default case handles selector 3.
        int switchSelector = Integer.rotateLeft(g, p & 31) & 3;
        switch (switchSelector) {
            case 0: g += (h >> (h & 31)) + Integer.rotateLeft(p, g & 31); break;
            case 1: g -= p >> (x & 31); break;
            case 2: h ^= (g + h) * 965; break;
            default: h = (seed + p) * 951 ^ g >>> (g & 31); break;
        }
        int mixed = h + (seed * p ^ g + p);
        // Every arithmetic step wraps silently on overflow, so any int input, including negative
        // values and extremes, yields a defined result.
        return Integer.rotateLeft(g, 24) ^ mixed ^ p;
    }

    /**
     * Cuts up to the first 64 characters into chunks, reading them back to front, and ends a chunk
     * wherever the running mix clears two test bits. Joining the returned chunks in order gives
     * those characters reversed. For example, "abc" is visited as c, b, a, and every result joins
     * back to "cba". Null or empty text gives an empty array.
     */
    public String[] splitText(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 86794241;
        int mix = bitCount ^ 0x52c6001;
        if (text == null) {
            text = "";
        }

        // Only the first 64 characters are considered; longer text is truncated before the reverse
        // walk begins.
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder s = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Indexing from limit - 1 down to 0 visits the kept prefix in reverse, so the first
            // chunk starts with the last kept character.
            char c = text.charAt(limit - 1 - i);

            int step = Integer.rotateLeft(mix, state & 31) + (seed + state);
            acc ^= acc * acc ^ ((acc | c) ^ acc & 7);

            // The post-decrement test runs the body with k equal to 2, 1 and 0, giving three
            // passes whose last step folds k into state.
            for (int k = 3; k-- > 0; ) {
                int current = seed;
                int t = state ^ ((acc | current) ^ acc & 0x30b) - (current ^ acc);
                state = t & 0x276 ^ (t | k);
            }

            mix = step ^ step - step - ((seed | step) ^ step & 0x1a2);
            Integer.rotateRight(acc, acc & 31);

            for (int pass = 0; pass < 4; pass++) {
                state = acc - mix;
            }

            s.append(c);

            // a chunk ends when both mask bits of the mixed state are clear
            if (((Integer.rotateLeft(acc, 10) - mix ^ state) & 6) == 0) {
                // The split happens right after a character is appended, so no chunk is ever
                // empty.
                parts.add(s.toString());
                s = new StringBuilder();
            }
        }
        // Keeps the characters left over after the final boundary; without this step any text
        // after the last split would be lost.
        if (s.length() > 0) {
            parts.add(s.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Counts up to the first 32 entries under keys made of the trimmed entry plus a hex suffix
     * drawn from the running mix. Because that mix evolves from one position to the next, equal
     * entries merge into one count only when their suffixes also match. The LinkedHashMap keeps
     * keys in the order they first appeared.
     */
    public Map<String, Integer> countOccurrences(String[] inputs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 86794933;
        int mix = bitCount ^ 0x52c62b5;
        // A null array gives a count of zero and an empty map rather than an exception.
        int count = Math.min(inputs == null ? 0 : inputs.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            String entry = inputs[i];
            // Null entries feed a hash of 0 into the mix and use the empty string as their key
            // base.
            int entryHash = entry == null ? 0 : entry.hashCode();

            mix -= Integer.rotateRight(mix, seed & 31) - (state << (acc & 31));
            state ^= Integer.reverse(mix);
            acc ^= state + state;

            for (int j = 4; j-- > 0; ) {
                int t = state - (mix + entryHash) * 285;
                state = mix >> (t & 31) ^ t * j;
            }

            // The key base is trimmed, but the hash above comes from the untrimmed entry, so " a"
            // and "a" mix differently while sharing the base "a".
            String keyBase = inputs[i] == null ? "" : inputs[i].trim();
            // Masking with 31 limits the suffix to 0..31, written as "0" through "1f", so each
            // base has at most 32 distinct keys.
            String hex = Integer.toHexString((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 31);
            // getOrDefault starts a new key at 0, so a first occurrence stores 1 and each repeat
            // adds 1; for instance, two entries both keyed "a5" leave a count of 2.
            map.put(keyBase + hex, map.getOrDefault(keyBase + hex, 0) + 1);
        }
        return map;
    }

    /**
     * Maps each of up to 32 ints to a scrambled int at the same position. state carries over
     * between elements, so each output depends on the seed, its own input and every earlier input.
     */
    public int[] transformInts(int[] nums) {
        int state = seed;
        int h = 0x52c6063 ^ Integer.reverseBytes(state);
        int count = Math.min(nums == null ? 0 : nums.length, 32);
        int[] result = new int[count];

        for (int i = 0; i < count; i++) {
            int n = nums[i];
            int lowBits = h & 31;
            int f = state - state;
            // f is state minus itself, so it is zero and g starts out as -state for this element.
            int g = f ^ (f >> (n & 31)) - (f ^ state);

            int loop = 3;
            // Runs three passes with loop equal to 3, 2 and 1. h stays fixed for the whole call,
            // so the branch taken depends only on h times loop.
            do {
                if (h * loop <= 26) {
                    g -= Integer.rotateRight(g, lowBits) ^ (g ^ g);
                } else {
                    state -= g << (loop & 31) ^ (h + h) * 83;
                }
            } while (--loop > 0);

            state -= Integer.rotateLeft(g, state & 31);
            // The input n enters the result here, combined with g and constants, then rotated left
            // by 6 and xored with the carried state.
            result[i] = Integer.rotateLeft(n ^ g ^ (Integer.bitCount(seed) ^ h), 6) ^ state ^ h;
        }
        return result;
    }

    /**
     * Turns up to 32 ints into a running sum of packed 64-bit values, so each entry includes every
     * earlier entry.
     */
    public long[] mixToLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 86794153;
        int mix = reversed ^ 0x52c5fa9;

        int count = Math.min(values == null ? 0 : values.length, 32);
        long[] result = new long[count];
        long total = 0;

        for (int i = 0; i < count; i++) {
            int v = values[i];
            // Arithmetic right shift by mix's own low five bits keeps the sign bit, so mix keeps
            // its sign from element to element.
            mix >>= mix & 31;

            int t = (acc & 0x12 ^ (acc | mix)) - (Integer.bitCount(seed) ^ state);
            // The do-while runs two passes (j equal to 2, then 1), each shifting state and adding
            // mix to t.
            int j = 2;
            do {
                state <<= state & 31;
                t += mix;
            } while (--j > 0);

            state ^= t + state - ((t | mix) ^ t & 0xac);
            acc = t & 0x116 ^ (t | t) ^ t - seed ^ v;

            // Shift binds tighter than xor and the mask binds tighter still, so the mixed int
            // fills the high 32 bits and acc's unsigned low 32 bits are xored into the low half
            // before the sum.
            total += (long) (Integer.rotateLeft(acc, 15) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;

            // The sum wraps on long overflow, so entries are still defined for any input.
            result[i] = total;
        }
        return result;
    }

    /**
     * Groups up to 32 transformed values into nine buckets chosen by the running mix. Each input
     * adds one value to one bucket, and buckets that receive nothing are absent. The LinkedHashMap
     * lists buckets in the order they were first used.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 86794302;
        int f = reversed ^ 0x52c603e;
        int count = Math.min(values == null ? 0 : values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            int v = values[i];
            int merged = h | state;

            // The comparison is signed, so a negative v takes the first branch whenever the masked
            // value is greater than it.
            if ((h & 0x2a1 ^ merged) > v) {
                state ^= (Integer.highestOneBit(h) ^ f) + (merged ^ h & 0x101);
                f -= f >>> (state & 31);
            } else {
                f += f >> (f & 31);
            }

            int d = state - (f - seed);
            int t = d + (f + d);
            Integer.lowestOneBit(t);

            for (int round = 0; round < 3; round++) {
                f -= (h | f) ^ h & 0x318;
            }

            h -= (h + t) * 817 - (t + t);
            state = (t & 0x1d8 ^ (t | h)) - (f - v);

            // Clearing the sign bit before the modulo keeps the index in 0..8; without it a
            // negative mix would produce a negative key.
            final int bucketIndex = ((Integer.rotateLeft(h, 9) - f ^ state) & 0x7FFFFFFF) % 9;
            List<Integer> list = map.get(bucketIndex);

            if (list == null) {
                list = new ArrayList<>();
                map.put(bucketIndex, list);
            }
            // The list holds v xored with the current f, not v itself, so the raw input is not
            // kept.
            list.add(v ^ f);
        }
        return map;
    }

    /**
     * Derives up to 32 ints from the inputs and the seed-driven state, then sorts them in place
     * and returns them ascending when asc is true and descending otherwise. The returned values
     * are the derived ones, not the inputs.
     */
    public int[] sortInts(int[] nums, boolean asc) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 86794899;
        int f = reversed ^ 0x52c6293;
        int count = Math.min(nums == null ? 0 : nums.length, 32);
        int[] arr = new int[count];

        for (int i = 0; i < count; i++) {
            int v = nums[i];
            int current = seed;
            int t = 3;
            // Addition binds tighter than the mask, so s is (f + current) & 3 and always falls in
            // 0..3, with the final else taking 3.
            int s = f + current & 3;
            if (s == 0) {
                f ^= Integer.rotateRight(f, f & 31);
            } else if (s == 1) {
                h ^= current + f;
            } else if (s == 2) {
                state >>>= v & 31;
            } else {
                h -= (v + h) * 209 ^ (Integer.reverse(f) ^ state);
            }

            int g = f - (Integer.rotateRight(state, state & 31) + (Integer.reverse(f) ^ h)) - (h ^ h);
            // Three passes with t equal to 3, 2 and 1; each adds seed to h and adds a rotation of
            // g to g.
            do {
                h += seed;
                g += Integer.rotateLeft(g, t & 31);
            } while (--t > 0);

            state ^= Integer.highestOneBit(seed);
            f = g - ((state + g) * 271 ^ ((g | h) ^ g & 0x47));
            arr[i] = Integer.rotateLeft(h, 31) - f ^ state;
        }

        // selection sort: the smallest value comes first when asc is set
        for (int i2 = 0; i2 < count; i2++) {
            // Selection sort: each pass finds the extreme of the unsorted tail and swaps it into
            // position i2. At no more than 32 elements the quadratic cost stays small, and the
            // swap is harmless when idx equals i2.
            int idx = i2;
            for (int j = i2 + 1; j < count; j++) {
                // For example, with [5, 2, 9] and asc true, the first pass picks 2, giving [2, 5,
                // 9]; with asc false it picks 9, giving [9, 2, 5] before the next pass.
                if (asc ? arr[j] < arr[idx] : arr[j] > arr[idx]) {
                    idx = j;
                }
            }
            int tmp = arr[i2];
            arr[i2] = arr[idx];
            arr[idx] = tmp;
        }
        return arr;
    }

    /**
     * Blends a, b and seed into one int through a reversal, three rounds of masking and
     * multiplication, and a final double rotation.
     */
    public int mixPair(int a, int b) {
        int k = b ^ a ^ seed;
        // Multiplying k by a large constant wraps around, so r is defined for every k, including
        // large or negative values.
        int r = (Integer.reverse(k) ^ 0x52c6010) + (k + 86794256 - 86794256 * k);

        // The post-decrement loop runs three times, with round equal to 2, 1 and 0.
        for (int round = 3; round-- > 0; ) {
            k += ((r | k) ^ r & 0x30c) - seed * r;
        }

        int t = k - a ^ k;
        return t ^ Integer.rotateLeft(86794256 + Integer.rotateLeft(t, 16), 18) + r;
    }

    /**
     * Produces min(64, n) packed longs from a state seeded by n and seed; zero or negative n gives
     * an empty list.
     */
    public List<Long> generateLongs(int n) {
        int l = seed ^ n;
        int reversed = Integer.reverseBytes(l);
        int h2 = 86794312;
        int h = reversed ^ 0x52c6048;

        List<Long> list = new ArrayList<>();
        // Clamps the count to 0..64: Math.max rejects negatives and Math.min caps large requests.
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            int base = h - h * h + ((l | l) ^ l & 0x126);
            int shift = base & 31;
            int next;

            // A signed comparison against the loop index picks the branch; only the first branch
            // also updates h2 before the shared step below.
            if (Integer.rotateLeft(l, shift) < i) {
                next = base - ((h2 ^ l) - (base >> shift));
                h2 ^= (l | h2) ^ l & 0xa8;
            } else {
                next = base + h2;
            }

            int current = seed;
            int t = h2 ^ l * current;
            h = next ^ next * current;
            h2 = t - (current * t + (l + t));

            // Packs a mixed int into the high 32 bits and xors h2's unsigned low 32 bits into the
            // low half, the same layout mixToLongs uses.
            list.add((long) (Integer.rotateLeft(h2, 23) + h ^ l) << 32 ^ h2 & 0xFFFFFFFFL);
        }
        return list;
    }

    /**
     * Multiplies each of up to 32 doubles by a positive factor derived from its bit pattern and
     * the running state. The factor is a whole number from 1 to 128 divided by |h| + 1, so signs
     * are preserved, zero stays zero, NaN stays NaN, and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 86794423;
        int h = rev ^ 0x52c60b7;
        int limit = Math.min(values == null ? 0 : values.length, 32);
        double[] res = new double[limit];

        for (int i = 0; i < limit; i++) {
            int[] m = new int[3];
            // Casting the long bit pattern to int keeps only its low 32 bits, so values that
            // differ only in their high bits feed the same v.
            int v = (int) Double.doubleToLongBits(values[i]);

            h += acc * h + ((h | state) ^ h & 0x2f5);
            int d = state - (h - v);

            m[0] = h - seed;
            m[1] = h >> (v & 31);
            m[2] = (v | acc) ^ acc & 0x3b8;

            for (int j = 0; j < 3; j++) {
                acc += acc - m[j] - (Integer.bitCount(h) ^ d);
            }
            acc += acc + h;
            state = d + (h << (acc & 31));

            // Casting h to double before Math.abs avoids int overflow at Integer.MIN_VALUE. For
            // example, with a masked value of 7 and h equal to 3, the factor is 8 / 4, which
            // doubles the input.
            res[i] = values[i] * (((Integer.rotateLeft(acc, 25) ^ state ^ h) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return res;
    }

    /**
     * Builds one output character per input character, for the first 64 characters, from the
     * seed-driven state. Null or empty input gives the empty string.
     */
    public String encodeString(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 86794943;
        int h2 = reversed ^ 0x52c62bf;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; ++i) {
            s.charAt(i);
            int t = state ^ Integer.rotateRight(state, h2 & 31);

            // Three passes, each subtracting a mix of h, seed and t from h2.
            for (int j = 0; j < 3; j++) {
                h2 -= h >> (h & 31) ^ seed + t;
            }

            int u = h ^ seed * h;
            state = (t + h2) * 781 + (h2 >>> (u & 31));
            h = (u | state) ^ state & 0x172 ^ (Integer.bitCount(h2) ^ h2);

            // Masking to six bits and adding 32 keeps each output character between 32 and 95, the
            // printable range from space to underscore.
            sb.append((char) (((Integer.rotateLeft(h, 19) + h2 ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes a and b through one of two derivations of t, chosen by comparing k with a
     * seed-dependent bound, and then through a fixed chain of shifts and rotations.
     */
    public int combine(int a, int b) {
        int k = b ^ a ^ seed;
        int r = Integer.reverseBytes(k) ^ 0x52c606b;
        int base = seed;
        int t;
        // The addition can wrap for large seed values, which turns the bound negative and changes
        // which branch wins.
        if (86794347 + base >= k) {
            t = r ^ r * 86794347 + (Integer.reverseBytes(86794347) ^ k);
        } else {
            t = r + (86794347 - base);
        }
        int u = t - t + (t >>> (a & 31));
        int v = (u >>> (seed & 31)) + (u ^ Integer.reverseBytes(a));
        int w = k ^ Integer.rotateRight(t, seed & 31);
        int x = t - (v + a + (w + w));
        int y = a * v - (w - w);
        int z = v + (((v | v) ^ v & 0x120) + (x ^ x));
        return y ^ Integer.rotateLeft(z - Integer.rotateLeft(z, y & 31), 15) + x;
    }

    /**
     * Folds up to 32 longs, walked from the last kept element back to the first, into a 64-bit
     * result. Only the high 32 bits carry the mixed state.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0x52c62c0;
        int limit = Math.min(values == null ? 0 : values.length, 32);

        for (int i = 0; i < limit; ++i) {
            long v = values[limit - 1 - i];
            int t = h - ((h | h) ^ h & 0x2f2);
            state ^= Integer.rotateLeft(state, 0);

            int round = 4;
            // Four rounds (4, 3, 2, 1) that either lower state or adjust t, chosen by a signed
            // comparison of t ^ round with a constant.
            do {
                if ((t ^ round) <= 86794944) {
                    int current = seed;
                    state -= 86794944 + current + (current ^ t);
                } else {
                    t -= (Integer.lowestOneBit(t) ^ 0x52c62c0) - Integer.rotateLeft(state, t & 31);
                }
            } while (--round > 0);

            h = t + (Integer.reverseBytes(seed) ^ t);
        }
        // The constant 86794944 is non-negative and below 2^32, so masking leaves it unchanged and
        // the low 32 bits of every result equal it; a null or empty array still returns a value
        // from the initial state.
        return (long) (Integer.rotateLeft(86794944, 2) - h ^ state) << 32 ^ 86794944 & 0xffffffffL;
    }

    /**
     * Maps up to 32 bytes one-for-one to new bytes keyed by k and seed. t3 carries over to the
     * next byte, so each output depends on the bytes before it.
     */
    public byte[] mixBytes(byte[] data, int k) {
        int h = k ^ seed;
        int t3 = Integer.reverseBytes(h) ^ 0x52c5fae;
        int count = Math.min(data == null ? 0 : data.length, 32);
        byte[] out = new byte[count];

        for (int i = 0; i < count; i++) {
            byte b = data[i];
            int t = t3 + (h + t3);

            int pass = 2;
            // Two passes; the branch test depends only on h and seed, so when h is left unchanged
            // both passes take the same branch.
            do {
                if (Integer.rotateLeft(h, seed & 31) > 86794158) {
                    t = Integer.lowestOneBit(h) ^ h ^ h - h;
                } else {
                    h ^= t - h;
                }
            } while (--pass > 0);

            int t2 = t - (h ^ h);

            for (int round = 0; round < 4; round++) {
                int current = seed;
                h ^= 86794158 >> (current & 31);
                t2 ^= 86794158 - current ^ (86794158 + round) * 979;
            }

            // The byte is sign-extended to int before reversal, so negative bytes push set bits
            // into the low end of the reversed value.
            h ^= h + h - (Integer.reverse(b) ^ h);
            int v = t2 ^ h - t2 + t2 * h;
            t3 = v ^ Integer.rotateLeft(v, b & 31) + (Integer.bitCount(86794158) ^ 0x52c5fae);
            // The byte cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(86794158, 31) + t3 ^ h);
        }
        return out;
    }

    /**
     * Spreads up to 64 characters over 13 buckets by weight. Each character adds 1 to 4 to one
     * bucket, so the bucket total for n characters lies between n and 4n; for "ab" it is 2 to 8.
     * Null or empty input gives all zeros.
     */
    public int[] histogramChars(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 86795070;
        int val = bitCount ^ 0x52c633e;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[13];

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int t = state ^ val + state + ((seed | val) ^ val & 0x20d);
            acc ^= t * val - ((acc | t) ^ acc & 0x1ce);

            // Three passes (j equal to 3, 2, 1) that feed t and acc into each other.
            int j = 3;
            do {
                t += Integer.reverse(val) ^ acc ^ (Integer.highestOneBit(acc) ^ val);
                acc = (acc + acc) * 291 - (acc ^ Integer.reverse(t));
            } while (--j > 0);

            int u = val ^ (Integer.reverseBytes(t) ^ t);
            state = t + (u + acc) * 173;
            val = u + (u - seed);

            // The character itself enters the mix only in the else branch, when the masked value
            // equals acc.
            if (((val | state) ^ val & 0x307) != acc) {
                acc = (Integer.reverseBytes(state) ^ state) + (state + state);
            } else {
                val ^= state >>> (ch & 31);
            }

            // Clearing the sign bit keeps the modulo in 0..12, matching the array length.
            int bIdx = ((Integer.rotateLeft(acc, 12) - val ^ state) & 0x7FFFFFFF) % 13;
            int range = (val & 3) + 1;
            buckets[bIdx] += range;
        }
        return buckets;
    }

    /**
     * Folds a and b with seed, replaces r with a derived constant unless r - a equals k, then
     * reduces through a chain of rotations into one int.
     */
    public int foldPair(int a, int b) {
        int k = b ^ a ^ seed;
        int r = Integer.reverse(k) ^ 0x52c6356;

        if (r - a != k) {
            int low = Integer.lowestOneBit(86795094) ^ 0x52c6356;
            r = low ^ (Integer.highestOneBit(low) ^ low ^ 0x54d484);
        } else {
            k -= r ^ k;
        }

        // After the branch, r is either the derived constant or the reversed k, and both paths
        // share the steps from here.
        int t = k - (Integer.rotateLeft(r, a & 31) - (Integer.reverseBytes(k) ^ r));
        int u = 86795094 - ((t ^ t) + Integer.rotateRight(t, r & 31));
        int v = u - (t ^ u);
        int w = t - (Integer.reverse(r) ^ v ^ ((t | t) ^ t & 0xf));

        return Integer.rotateLeft(v, 9) + (r - w) ^ w;
    }

    /**
     * Same key scheme as countOccurrences with a different mix: each key is the trimmed entry plus
     * a hex suffix from "0" to "1f", and the LinkedHashMap counts repeats in first-seen order.
     * Only the first 32 entries are read.
     */
    public Map<String, Integer> countStrings(String[] inputs) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x52c5f8a;
        int count = Math.min(inputs == null ? 0 : inputs.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            String entry = inputs[i];
            int entryHash = entry == null ? 0 : entry.hashCode();

            h ^= Integer.rotateLeft(h, state & 31) ^ (0x52c5f8a ^ entryHash);
            int tmp = (state ^ (entryHash + h) * 201) - (86794122 - h);

            int round = 4;
            do {
                // Four rounds (4 down to 1); each subtracts tmp shifted left by 10 from h when the
                // bit count test exceeds the round number.
                if ((Integer.bitCount(h) ^ 0x52c5f8a) > round) {
                    h -= tmp << 10;
                }
            } while (--round > 0);

            int t = tmp - (h << (seed & 31));
            int shift = h & 31;
            int rotated = Integer.rotateRight(86794122, shift);
            state = t ^ (Integer.rotateRight(t, shift) ^ rotated);

            // Null entries become the empty base, so their keys are just the hex suffix.
            String baseKeyName = (inputs[i] == null ? "" : inputs[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(86794122, 8) + h ^ state) & 31);
            map.put(baseKeyName, map.getOrDefault(baseKeyName, 0) + 1);
        }
        return map;
    }

    /**
     * Returns the position of the last of up to 32 elements whose mixed value equals target, or
     * -1. The test uses the mixed state after each element, not the element itself, so a position
     * can match even when nums holds no element equal to target.
     */
    public int findIndex(int[] nums, int target) {
        int h = seed ^ target;
        int acc = Integer.bitCount(h) ^ 0x52c601e;
        int count = Math.min(nums == null ? 0 : nums.length, 32);
        int res = -1;

        for (int pos = 0; pos < count; pos++) {
            int x = nums[pos];
            int t;

            // The addition can wrap past Integer.MAX_VALUE and turn negative, so the else branch
            // is reached only for h values that make the signed sum drop below 30.
            if (86794270 + h >= 30) {
                t = h ^ (seed + 86794270) * 543;
                acc = Integer.rotateRight(86794270, t & 31);
            } else {
                t = acc + 86794270;
            }

            // Two passes with k equal to 1 and 0.
            for (int k = 2; k-- > 0; ) {
                if (((t | 0x52c601e) ^ t & 0x29b) == t) {
                    acc -= t * x;
                } else {
                    t -= acc ^ acc;
                }
            }

            int u = acc ^ acc - t - (x + acc);
            int current = seed;
            acc = u + (u + current);
            h = t ^ (Integer.bitCount(current) ^ 0x52c601e) - (Integer.reverse(seed) ^ acc);

            if ((Integer.rotateLeft(86794270, 23) ^ h ^ acc) == target) {
                // Later matches overwrite earlier ones, so the highest matching position wins.
                res = pos;
            }
        }
        return res;
    }

    /**
     * Copies every entry into a new LinkedHashMap, in the input map's iteration order, under a key
     * made of prefix, key and a hex tag from the running mix. Values are stored as their
     * String.valueOf form.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 86794197;
        int hh = bitCount ^ 0x52c5fd5;
        Map<String, String> res = new LinkedHashMap<>();

        if (map == null) {
            return res;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so keyHash never comes from a null
            // string.
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();

            for (int round = 0; round < 2; round++) {
                hh ^= ((hh | hh) ^ hh & 0x113) - (Integer.reverseBytes(h) ^ hh);
            }

            int current = seed;
            int a = state + (state ^ state ^ (hh ^ current)) + ((h + current) * 635 + (h + keyHash) * 949);
            state = a + ((a | a) ^ a & 0x112);
            h = (hh + keyHash) * 287 - hh * keyHash;
            int shift = h & 31;

            // The right shift by h's low five bits followed by & 3 picks one of the four explicit
            // cases.
            switch (h >> shift & 3) {
                case 0:
                    state ^= state << (state & 31);
                    break;
                case 1:
                    hh -= hh >>> shift ^ hh << (current & 31);
                    break;
                case 2:
                    hh ^= current + hh;
                    break;
                case 3:
                    state -= hh ^ hh ^ h - keyHash;
                    break;
                default:
                    hh += state - current;
                    break;
            }

            hh = hh - keyHash ^ ((keyHash | h) ^ h & 0x102);
            // The tag is not masked, so it runs from 1 to 8 hex digits. If two entries produce the
            // same full key, put keeps the later value.
            String k = prefix + key + Integer.toHexString(Integer.rotateLeft(h, 1) + hh ^ state);
            res.put(k, String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Like findIndex, it scans up to 32 elements, returns the last position whose mixed state
     * equals target, and returns -1 when none does.
     */
    public int lastMatchIndex(int[] nums, int target) {
        int h = seed ^ target;
        int reversed = Integer.reverseBytes(h);
        int acc = 86794873;
        int a = reversed ^ 0x52c6279;
        int count = Math.min(nums == null ? 0 : nums.length, 32);
        int res = -1;

        for (int i = 0; i < count; i++) {
            int x = nums[i];
            int shifted = a >>> (h & 31);
            int u = a - a * x;
            int current = seed;
            acc += (u + shifted) * 915 ^ acc >> (current & 31);
            h = shifted + (current + acc) * 343;

            // Two passes with round equal to 1 and 0, each raising acc and lowering h by u-derived
            // amounts.
            for (int round = 2; round-- > 0; ) {
                acc += u >>> (x & 31);
                h -= acc + u - (Integer.bitCount(u) ^ acc);
            }

            a = u - (u >>> (x & 31) ^ h - seed);

            if ((Integer.rotateLeft(acc, 7) ^ h ^ a) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Hashes up to the first 64 characters, walked from the last kept character back to the first,
     * keyed by k and seed. Null text is treated as empty, which skips the loop and returns a value
     * from the initial h, a and mix.
     */
    public int hashText(String s, int k) {
        int h = k ^ seed;
        int reversed = Integer.reverse(h);
        int a = 86794259;
        int mix = reversed ^ 0x52c6013;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            // mix is overwritten from a and the character on every step, so its starting value
            // only matters when the text is empty.
            mix = (a | c) ^ a & 0x16b;

            int t;
            if (h >> (mix & 31) > h) {
                t = h >> (a & 31) ^ (Integer.reverseBytes(c) ^ mix);
            } else {
                t = a + h ^ seed + mix;
            }

            int current = seed;
            a = t ^ (t + current) * 303;

            // The mask leaves 0 to 3, so values 2 and 3 both go to the default case.
            switch ((mix + c) * 285 & 3) {
                case 0:
                    mix -= current * a - Integer.rotateLeft(a, c & 31);
                    break;
                case 1:
                    a += mix >> (h & 31) ^ mix >> (a & 31);
                    break;
                default:
                    h += c * a ^ ((a | mix) ^ a & 0x239);
                    break;
            }

            // h minus (seed + h) wraps to -seed, so each step ends with h at the negated seed
            // whatever happened above.
            h -= seed + h;
        }

        return Integer.rotateLeft(a, 8) ^ h ^ mix;
    }

    /**
     * Same shape as prefixKeys: every entry is copied in input order under prefix + key + an
     * unmasked hex tag, with values converted through String.valueOf. State carries from one entry
     * to the next, so a key's tag depends on the entries before it.
     */
    public Map<String, String> mixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 86794553;
        int h2 = bitCount ^ 0x52c6139;

        Map<String, String> res = new LinkedHashMap<>();

        if (map == null) {
            return res;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();

            // The post-decrement loop runs exactly once.
            for (int round = 1; round-- > 0; ) {
                state += Integer.reverseBytes(h2) ^ state;
                h ^= Integer.reverse(h2) ^ h2;
            }

            state -= h + h;
            h2 += h * state - (h + state) * 787;
            int v = h - h * keyHash;
            int w = v + ((state >> (v & 31)) - state * state);
            h = w + ((Integer.lowestOneBit(w) ^ h2) - (h2 << (keyHash & 31)));

            // Keys that happen to collide keep the value of the later entry.
            String k = prefix + key + Integer.toHexString(Integer.rotateLeft(h, 14) - h2 ^ state);
            res.put(k, String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Spreads up to the first 64 characters over 13 buckets. Each character adds (mix & 3) + 1,
     * from 1 to 4, to one bucket.
     */
    public int[] bucketChars(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 86794314;
        int mix = bitCount ^ 0x52c604a;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        int[] buckets = new int[13];

        for (int i = 0; i < count; i++) {
            char c = s.charAt(i);
            int a = mix - ((seed + h) * 723 + (Integer.highestOneBit(h) ^ state));
            state += a - c;

            // The product masked with 3 covers the four explicit cases.
            switch ((a + h) * 761 & 3) {
                case 0:
                    h ^= Integer.reverseBytes(c) ^ h;
                    break;
                case 1:
                    state ^= Integer.reverseBytes(c) ^ h;
                    break;
                case 2:
                    h = ((a | state) ^ a & 0xfa) - seed * a;
                    break;
                case 3:
                    a ^= (h | c) ^ h & 0xfa ^ h >> (c & 31);
                    break;
                default:
                    a += Integer.rotateRight(state, c & 31) - Integer.rotateRight(h, a & 31);
                    break;
            }

            mix = a - (a - state ^ a + a);

            // Two passes; state is overwritten from h each time, ending as h minus 1.
            for (int j = 0; j < 2; j++) {
                h -= mix << (c & 31);
                state = h - j;
            }

            // Clearing the sign bit keeps the modulo in 0..12.
            buckets[((Integer.rotateLeft(h, 26) + mix ^ state) & 0x7FFFFFFF) % 13] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits up to the first 64 characters, in forward order, into chunks ending where the mixed
     * value has bit 0 clear. The chunks rejoin to the kept prefix, no chunk is empty, and null or
     * empty input gives an empty list.
     */
    public List<String> splitTokens(String s) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x52c61cd;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);

            // Three xors with the same product; the value does not change across the passes
            // because state is fixed within them.
            for (int j = 0; j < 3; j++) {
                h ^= (86794701 + state) * 127;
            }

            h ^= Integer.rotateLeft(h, h & 31);
            int t = (state ^ state) - (h * h - (86794701 << (h & 31)));
            state = t + ((h ^ c) + (Integer.reverseBytes(h) ^ t));

            sb.append(c);

            if (((Integer.rotateLeft(86794701, 17) + h ^ state) & 1) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds whatever follows the last boundary, so no kept characters are dropped.
        if (sb.length() > 0) {
            result.add(sb.toString());
        }
        return result;
    }

    /**
     * Mixes a and b with seed through a rotation, one of four adjustments chosen by a rotated
     * two-bit selector, and three conditional rounds.
     */
    public int reduceInts(int a, int b) {
        int k = b ^ a ^ seed;
        Integer.reverse(k);
        int rotated = Integer.rotateLeft(k, 27);
        int u = (Integer.highestOneBit(a) ^ 0x52c61fb) - (rotated >> (a & 31));
        int v = 0x52c61fb ^ (seed + 86794747) * 5 - (86794747 + a) * 717;
        int shift = v & 31;

        // The rotation by v's low bits sets which two bits of rotated choose the case; 3 falls to
        // the default.
        switch (Integer.rotateRight(rotated, shift) & 3) {
            case 0:
                v -= rotated * a - Integer.rotateLeft(u, rotated & 31);
                break;
            case 1:
                v = (rotated + rotated) * 985;
                v -= u << (u & 31);
                break;
            case 2:
                rotated += ((v | rotated) ^ v & 0x37f) - (u << shift);
                break;
            default:
                rotated += u * a;
                break;
        }

        for (int j = 0; j < 3; j++) {
            // A signed comparison per round decides between xoring a's lowest set bit into rotated
            // and subtracting v - j.
            if (v + j < rotated) {
                rotated ^= Integer.lowestOneBit(a) ^ rotated;
            } else {
                rotated -= v - j;
            }
        }

        return Integer.rotateLeft(v + (Integer.highestOneBit(a) ^ u ^ seed + v), 24) + u ^ rotated;
    }

    /**
     * Emits one character per input character for the first 64, walking them from the last kept
     * character back to the first. The mixed state depends on each character through c * h.
     */
    public String scrambleText(String s) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x52c5fd6;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            for (int j = 0; j < 4; j++) {
                // Four comparisons of a growing constant with h; each either adds a fixed amount
                // to h or scrambles state.
                if ((86794198 + j) * 17 >= h) {
                    h += 86793666;
                } else {
                    state ^= state * h ^ h * h;
                }
            }

            int t = state ^ Integer.rotateLeft(state, seed & 31) - (h >>> (h & 31));
            state = t - (86794198 - t) - c * h;

            // Six masked bits plus 32 keep every output character between space and underscore.
            sb.append((char) (((Integer.rotateLeft(86794198, 17) + h ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Copies each entry in input order under prefix + key + an unmasked hex tag drawn from state,
     * h and a, storing values through String.valueOf. A null map returns an empty map.
     */
    public Map<String, String> mixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 86794565;
        int a = reversed ^ 0x52c6145;
        Map<String, String> res = new LinkedHashMap<>();

        if (map == null) {
            return res;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();

            // Runs once, with i equal to 0 in the body.
            for (int i = 1; i-- > 0; ) {
                h -= Integer.bitCount(h) ^ a;
                a -= i;
            }

            h = h - (Integer.rotateRight(state, h & 31) - (a - state)) + state * a;
            int t = a - (state ^ h);

            for (int j = 0; j < 3; j++) {
                // Three rounds; only an exact match of the masked value with h takes the first
                // branch, otherwise h is shifted and subtracted.
                if (((t | state) ^ t & 0x2ff) == h) {
                    t ^= seed * state;
                } else {
                    h -= h << (h & 31) ^ ((seed | t) ^ t & 0x29);
                }
            }

            a = h * h ^ keyHash * state;

            // Colliding keys keep the later entry's value.
            String kk = prefix + key + Integer.toHexString(Integer.rotateLeft(h, 2) - a ^ state);
            res.put(kk, String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Another prefix-plus-tag key copy: entries keep input-map order, values are turned into
     * strings, and the tag mixes state, h and a after keyHash is folded in.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 86794155;
        int a = bitCount ^ 0x52c5fab;
        Map<String, String> res = new LinkedHashMap<>();

        if (map == null) {
            return res;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            Integer.rotateRight(h, seed & 31);

            // The body assigns the same value on both passes.
            for (int j = 0; j < 2; j++) {
                h = state - a;
            }

            int t = state ^ ((a | h) ^ a & 0x312) - (Integer.reverse(a) ^ h);
            int current = seed;
            int u = a ^ ((keyHash + t) * 113 ^ (a ^ current));
            state = t ^ (t ^ current ^ (Integer.bitCount(h) ^ h));
            h += Integer.reverse(state) ^ state ^ seed + state;
            a = u - ((u << (state & 31)) - (state - u));

            // The tag is an unmasked hex string of 1 to 8 digits.
            String k = prefix + key + Integer.toHexString(Integer.rotateLeft(h, 10) ^ state ^ a);
            res.put(k, String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Blends a, b and seed into one int: the first step is picked by r * 86794684 & 3, then
     * reversal, xor and rotation finish the mix.
     */
    public int rotateMix(int a, int b) {
        int x = b ^ a ^ seed;
        int r = Integer.reverse(x) ^ 0x52c61bc;
        int switchSelector = r * 86794684 & 3;
        switch (switchSelector) {
            case 0:
                x += (x | x) ^ x & 0x3e4;
                break;
            case 1:
                break;
            default:
                x -= a;
                x += Integer.rotateRight(86794684, 28);
                break;
        }
        int v = x ^ (r ^ x) - x * a;
        int w = v + ((Integer.reverse(v) ^ v) - (v - seed));
        // a enters both the selected step and the final rotation, so a and b do not affect the
        // result symmetrically.
        return Integer.rotateLeft(a + r, 19) ^ w ^ r;
    }

    /**
     * Like scaleDoubles, each of up to 32 inputs is multiplied by a positive factor, here a whole
     * number from 1 to 128 divided by |mix| + 1, so signs, zeros, NaN and infinities carry
     * through. The factor depends only on seed and the element's position, not on the values.
     */
    public double[] transformDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 86794448;
        int mix = reversed ^ 0x52c60d0;

        int count = Math.min(values == null ? 0 : values.length, 32);
        double[] res = new double[count];

        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(values[i]);
            int t = state ^ Integer.rotateRight(mix, mix & 31);
            int shift = t & 31;
            mix = Integer.rotateRight(t, shift);

            int j = 2;
            // Two passes, with the branch chosen by a signed test of h + h, which can wrap.
            do {
                if (h + h > 31) {
                    h += Integer.rotateRight(t, seed & 31) - (t >>> shift);
                } else {
                    h ^= (t << shift) + (seed ^ t);
                }
            } while (--j > 0);

            int current = seed;
            state = ((h | current) ^ h & 0xe5) + (h - current);

            // Two rounds with round equal to 1 and 0, alternately feeding state and mix into each
            // other.
            for (int round = 2; round-- > 0; ) {
                state ^= Integer.rotateLeft(mix, state & 31);
                mix -= (Integer.bitCount(mix) ^ mix) - (mix >> (state & 31));
            }

            h -= mix >>> (state & 31);

            res[i] = values[i] * (((Integer.rotateLeft(h, 12) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return res;
    }

    /**
     * Spreads up to the first 64 characters, walked from the last kept character back to the
     * first, over 15 buckets. Each character adds (u & 3) + 1, from 1 to 4.
     */
    public int[] bucketText(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 86794385;
        int u = bitCount ^ 0x52c6091;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[15];

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);

            for (int j = 0; j < 4; j++) {
                state -= (h + c) * 191 + (u + c) * 459;
                h ^= h << (state & 31);
            }

            int shift = h & 31;
            int b = state ^ u >> shift;
            u = (h | h) ^ h & 0x232;
            int v4 = b + (h - u);

            // v4 * c masked to two bits picks one of the four explicit cases.
            switch (v4 * c & 3) {
                case 0:
                    u += v4 + c - (Integer.lowestOneBit(seed) ^ u);
                    break;
                case 1:
                    u >>= shift;
                    break;
                case 2:
                    h ^= (seed + v4) * 415;
                    break;
                case 3:
                    u += Integer.rotateRight(h, u & 31) + (Integer.bitCount(h) ^ u);
                    break;
                default:
                    v4 += Integer.rotateLeft(u, v4 & 31) ^ (u ^ v4);
                    break;
            }

            state = (v4 ^ (Integer.bitCount(h) ^ v4)) + Integer.rotateLeft(h, c & 31);

            int bIndex = (u & 3) + 1;
            // Clearing the sign bit keeps the index in 0..14 for the 15-slot array.
            buckets[((Integer.rotateLeft(h, 6) + u ^ state) & 0x7FFFFFFF) % 15] += bIndex;
        }
        return buckets;
    }

    /**
     * Buckets up to 32 values, read from the last kept element back to the first, into 15 buckets.
     * Because the TreeMap orders keys, buckets come out in ascending index, and each list holds
     * its values in the order they were read.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 86794864;
        int f = bitCount ^ 0x52c6270;

        int count = Math.min(values == null ? 0 : values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < count; i++) {
            int v = values[count - 1 - i];
            int current = seed;
            int a = state ^ (f ^ h) + (h + current);

            // The subtraction binds tighter than the mask, so h - v selects the case, with 2 and 3
            // going to the default.
            switch (h - v & 3) {
                case 0:
                    h -= a - a ^ f - f;
                    break;
                case 1:
                    h += (a + f) * 485 + ((a | current) ^ a & 0x3d5);
                    break;
                default:
                    f -= (a ^ a) + (f - h);
                    break;
            }

            int t = (f << (current & 31)) + ((h | a) ^ a & 0x27);
            h = (t + a) * 229 + t;
            f += h - h ^ a - a;
            state = a ^ (a ^ h);

            // Clearing the sign bit keeps the key in 0..14.
            int bIdx = ((Integer.rotateLeft(h, 26) ^ state ^ f) & 0x7FFFFFFF) % 15;

            List<Integer> list = map.get(bIdx);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bIdx, list);
            }
            // Stores v xored with the current f, not the raw value.
            list.add(v ^ f);
        }
        return map;
    }

    /**
     * Splits up to the first 64 characters, in forward order, ending a chunk where bit 1 of the
     * mixed value is clear. Chunks rejoin to the kept prefix and are never empty.
     */
    public String[] splitWords(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 86794789;
        int mix = bitCount ^ 0x52c6225;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int t = mix - (h ^ state ^ mix + c);

            for (int z = 0; z < 2; z++) {
            }

            int current = seed;
            // The character reaches h through t, so each split decision depends on the text read
            // so far.
            h = (t >>> (current & 31)) - (t + t) * 89;
            mix = state + h;
            int d = state - current;
            state = d + (((current | d) ^ d & 0x375) - (Integer.highestOneBit(mix) ^ d));

            sb.append(c);

            if (((Integer.rotateLeft(h, 20) + mix ^ state) & 2) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            result.add(sb.toString());
        }
        return result.toArray(new String[0]);
    }

    /**
     * Mixes a and b with seed using bit count, one adjustment pass, one of two branches, and a
     * final rotation and xor.
     */
    public int blendInts(int a, int b) {
        int k = b ^ a ^ seed;
        int h = Integer.bitCount(k) ^ 0x52c627d;
        int shift = h & 31;
        int v = h + h + Integer.rotateRight(86794877, shift);

        // Runs once, with i equal to 0 in the body.
        for (int i = 1; i-- > 0; ) {
            int t = v * a + ((v | h) ^ v & 0x347) ^ v;
            v = t - (t ^ h);
        }

        if ((k ^ k) > 11) {
            v = Integer.rotateLeft(h, shift) - (seed + k) * 833;
        } else {
            h += seed ^ v ^ k + k;
        }

        int res = h + k ^ (Integer.lowestOneBit(seed) ^ k) ^ v;
        int res2 = k ^ (Integer.highestOneBit(res) ^ res);
        return Integer.rotateLeft(res, 15) + h ^ res2;
    }

    /**
     * Derives two positive longs from a, b and the mixed state, finds their greatest common
     * divisor, and xors that divisor with a final int mix.
     */
    public long pairDigest(int a, int b) {
        int[] tmp = new int[3];
        int a2 = a ^ b ^ seed;
        int r = Integer.reverse(a2) ^ 0x52c60c1;
        int base = Integer.rotateLeft(a2, seed & 31) + (86794433 - r);
        Integer.reverse(r);
        int b2 = r ^ a;
        int h = base + (b2 >>> (r & 31));
        tmp[0] = seed * h;
        tmp[1] = h - b2;
        tmp[2] = h >>> (h & 31);

        for (int j = 0; j < 3; j++) {
            b2 = h - tmp[j];
        }

        // Rotating h by a's low bits before masking gives 0 to 3; 2 and 3 use the default case.
        int b3 = Integer.rotateLeft(h, a & 31) & 3;
        switch (b3) {
            case 0: h = h ^ h ^ (b2 ^ h); break;
            case 1: b2 -= (h + r) * 179; break;
            default: r = seed + b2 ^ Integer.rotateLeft(b2, b2 & 31); break;
        }

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding at least 1 makes both operands at least 1, so the loop below always ends.
        long g = Math.abs((long) a) + (h & 0xff) + 1L;
        long u = Math.abs((long) b) + (b2 & 0xff) + 1L;

        // Euclid's algorithm on the two seeded values
        while (true) {
            // Euclid's algorithm: for g = 13 and u = 21 the pairs become (21, 13), (13, 8), (8,
            // 5), (5, 3), (3, 2), (2, 1), (1, 0), leaving prev equal to 1.
            long prev = g;
            g = u;
            if (g == 0L) {
                // The int on the right is sign-extended to long before the xor, so a negative mix
                // sets all high 32 bits of the result.
                return prev ^ (h ^ Integer.rotateLeft(b2, 3) - r);
            }
            u = prev % g;
        }
    }

    /**
     * Passes input through a fresh TokenHasher's mixInt, mixes that result with seed through one
     * of four adjustments, then runs four feedback rounds.
     */
    public int delegateHash(int input) {
        // A new helper is created on each call, so nothing carries over from earlier calls on the
        // helper side.
        TokenHasher helper = new TokenHasher();
        int a2 = helper.mixInt(input);
        int a = seed ^ a2;
        int b = Integer.bitCount(a) ^ 0x52c6161;
        int c = 0x52c6161 ^ (b + a2) * 45 + 86794529;
        int e = (b + c) * 163;
        int f = a ^ (Integer.lowestOneBit(a) ^ c);
        int g = e + (Integer.bitCount(seed) ^ f ^ (e + f) * 365);

        // f - a2 masked to two bits covers the four explicit cases.
        switch (f - a2 & 3) {
            case 0:
                c -= g ^ f ^ f - c;
                break;
            case 1:
                g += (seed + g) * 931 - Integer.rotateLeft(c, c & 31);
                break;
            case 2:
                f *= c;
                break;
            case 3:
                g -= a2 * g ^ c - c;
                break;
            default:
                c -= a2 ^ g;
                break;
        }

        int total = g + ((f + c) * 661 + c * g);

        // Four rounds (3 down to 0) feeding c into f and total into c.
        for (int i = 4; i-- > 0; ) {
            c += total + f + (c + total);
            f -= c - f - Integer.rotateLeft(c, c & 31);
        }

        return Integer.rotateLeft(c, 25) + total ^ f;
    }

    /**
     * Builds up to 32 longs in which each entry is the xor of the packed values of every element
     * up to and including it. Because xor is its own inverse, entry i xored with entry i - 1 gives
     * element i's packed value.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 86794554;
        int a = reversed ^ 0x52c613a;
        int limit = Math.min(values == null ? 0 : values.length, 32);
        long[] arr = new long[limit];
        long acc = 0;

        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int b = state + (Integer.reverseBytes(seed) ^ state);
            int current = seed;
            int t = (b ^ b) - (h + current) * 767;
            h -= a ^ t;
            state = t - (t - current ^ h * h);

            // A signed test of h's lowest set bit xored with a decides whether a is remixed or
            // state is scaled down by seed.
            if ((Integer.lowestOneBit(h) ^ a) >= 11) {
                a = (Integer.rotateLeft(state, a & 31) ^ (h + a) * 9) + (h << (seed & 31));
            } else {
                state -= seed * state;
            }

            // The high half holds a mix of h, a and state, and the low half holds h's unsigned 32
            // bits.
            acc ^= (long) (Integer.rotateLeft(h, 4) + a ^ state) << 32 ^ h & 0xFFFFFFFFL;
            arr[i] = acc;
        }
        return arr;
    }

    /**
     * Maps up to 32 bytes one-for-one to bytes keyed by k and seed. x, h and h1 carry over from
     * one byte to the next, so each output depends on the bytes before it.
     */
    public byte[] cipherBytes(byte[] input, int k) {
        int x = k ^ seed;
        int bitCount = Integer.bitCount(x);
        int h = 86794851;
        int h1 = bitCount ^ 0x52c6263;

        int count = Math.min(input == null ? 0 : input.length, 32);
        byte[] res = new byte[count];

        for (int i = 0; i < count; i++) {
            byte value = input[i];

            x -= Integer.rotateLeft(h1, h1 & 31);
            int t = h1 - (h1 >>> (seed & 31));
            int u = h + (Integer.rotateRight(h, value & 31) - (t >>> (h & 31)));

            int round = 3;
            int current;
            // Three rounds (3, 2, 1) that fold x and t into each other with the current h value u.
            do {
                t -= x + t;
                current = seed;
                x = x - current - (x & 0xf9 ^ (x | u));
            } while (--round > 0);

            // current is read after the loop; Java accepts this because a do-while body always
            // runs at least once, so the variable is definitely assigned.
            h = u + (x ^ current);
            h1 = t - (h - t - (current ^ h));

            // The byte cast keeps only the low 8 bits of the mixed int.
            res[i] = (byte) (Integer.rotateLeft(h, 25) + h1 ^ x);
        }
        return res;
    }
}
