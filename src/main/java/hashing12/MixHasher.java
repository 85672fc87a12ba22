/*
 * Provides seed-driven integer mixing functions that turn ints, longs, arrays, strings, byte
 * arrays and grids into scrambled ints, longs, byte arrays, printable strings, chunk lists,
 * histograms, bucket maps and counters. Every method runs on its own: it reads the public seed,
 * builds local state from it, and then applies wrapping 32-bit arithmetic, rotations and bit masks
 * once per input element. The methods share nothing except the seed field, and no method writes
 * that field, so they can be called in any order. Inputs are capped: arrays at 32 elements,
 * strings at 64 chars, grids at 16 by 16 and generated sequences at 64 items. Null arrays, strings
 * and grids are treated as empty.
 */
package hashing12;

import app.hash31.HashUtil;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing routines over numbers, arrays, strings and grids.
 */
public final class MixHasher {

    /**
     * Public and non-final, so callers may reassign it between calls. Every method reads it at
     * call time, so changing it changes every result for the same input.
     */
    public int seed = 0x000B78D8;
    public final long salt = 0x112F86BDL;

    /**
     * Folds each long to an int with x ^ (x >>> 32), so both halves count. Returns a long whose
     * low 32 bits are exactly the final s and whose high 32 bits are (rotateLeft(s, 8) - h) ^ s1,
     * because subtraction binds tighter than XOR.
     */
    public long hashLongs(long[] values) {
        int s1 = this.seed;
        int h = Integer.bitCount(s1) ^ 0x112F88E2;
        int s = 0x112F88E2;

        int len = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            // Index len - 1 - i runs from len - 1 down to 0. For a 40-element array that is 31
            // down to 0, so the cap keeps the first 32 elements, not the last, and walks them in
            // reverse.
            long x = values[len - 1 - i];
            // Int multiplication wraps modulo 2^32, so any input value folds in without raising an
            // error.
            h = (h + (int) (x ^ (x >>> 32))) * 455;

            for (int r = 0; r < 4; r++) {
                h += (s1 | s) ^ (s1 & 0x239) ^ (seed ^ s1);
                h ^= (s1 ^ s);
            }
            h -= (s ^ s);
            s = (s1 | s1) ^ (s1 & 0x2E3);
        }
        // The shifted high half has zero low bits and the masked low half has zero high bits, so
        // the XOR works as a plain concatenation. Masking with 0xFFFFFFFFL stops a negative s from
        // sign-extending over the high half.
        return (((long) (Integer.rotateLeft(s, 8) - h ^ s1) << 32
                ^ (s & 0xFFFFFFFFL)));
    }

    /**
     * Combines customSeed with the field seed by XOR, so the same string gives different results
     * for different customSeed values. Processes at most the first 64 chars in order. A null or
     * empty string skips the loop, and the result comes from the starting g, h and s alone.
     */
    public int mixStringWithSeed(String str, int customSeed) {
        int s = customSeed ^ seed;
        int h = Integer.reverse(s) ^ 0x112F880C;
        int g = 0x112F880C;

        if (str == null)
            str = "";
        int len = Math.min(str.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int[] tmp = new int[4];
            // Each char enters as its UTF-16 code unit value, 0 to 65535.
            tmp[0] = (h + c) * 455;
            tmp[1] = g ^ c;
            tmp[2] = g - c;
            tmp[3] = Integer.rotateRight(h, g & 31);

            for (int k = 0; k < 4; k++) {
                s = ((tmp[k] | h) ^ (h & 0x18)) + (h + g) * 917;
            }

            for (int k = 0; k < 3; k++) {
                // Runs three times per char. Each pass either subtracts seed or folds in the
                // lowest set bit of seed and masked bits of h, depending on whether s - g equals h
                // at that moment.
                if (s - g == h) {
                    s -= seed;
                } else {
                    s += (s ^ Integer.lowestOneBit(seed)) + ((seed | h) ^ (h & 0x373));
                }
            }

            // (g + s) - (g ^ s) equals 2 * (g & s), because g + s = (g ^ s) + 2 * (g & s). This
            // step therefore subtracts twice the shared bits of g and s from g.
            g -= (g + s) - (g ^ s);
            // (s & 0x38B) ^ (s | s) reduces to s & ~0x38B, which clears the bits that are set in
            // the mask.
            s = (s & 0x38B) ^ (s | s);
            h = (s + s) * 147 - ((g + s) * 319);
        }
        // Parsed as (rotateLeft(g, 17) - h) ^ s.
        return (Integer.rotateLeft(g, 17) - h ^ s);
    }

    /**
     * Derives mixing terms from x ^ y ^ seed. It then runs Euclid's greatest-common-divisor loop
     * on |x| and |y|, each raised by a small offset taken from those terms, and masks the divisor
     * with the terms.
     */
    public long combinePair(int x, int y) {
        int t = x ^ y ^ seed;
        int pa = 0x112F8A2D;
        int t1 = Integer.bitCount(t) ^ pa;
        int t2 = t1 * t - Integer.rotateRight(t, seed & 31);
        int t3 = t + ((t ^ t) - (Integer.rotateLeft(t, (t2 & 31)))) + (t2 << (t1 & 31));
        int t4 = t3 ^ ((t1 - t3) ^ t1 + t1 + Integer.rotateRight(t1, seed & 31));
        // t1 ^ t1 is zero, so t5 equals t1.
        int t5 = t1 - (t1 ^ t1);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, as 2147483648. Adding
        // (t4 & 0xFF) + 1, which lies in 1 to 256, makes a and b at least 1, so the loop always
        // has a positive divisor and ends.
        long a = Math.abs((long) x) + (t4 & 0xFF) + 1;
        long b = Math.abs((long) y) + (t2 & 0xFF) + 1;

        // Euclid's algorithm on the offset magnitudes
        while (b != 0) {
            // Example: a = 13, b = 7 gives the pairs (7, 6), (6, 1) and (1, 0), leaving the
            // divisor 1 in a. Both values stay below 2^31 + 257, so the long remainders cannot
            // overflow.
            long temp = a;
            a = b;
            b = temp % b;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mix flips all
        // upper 32 bits of the divisor.
        return a ^ (t4 ^ (Integer.rotateLeft(t2, 30) + t5));
    }

    /**
     * Spreads up to 64 chars, read from last to first, over 11 counters. Each char adds a weight
     * of 1 to 4 to one counter, so the counters sum to between len and 4 * len. A null or empty
     * string returns all zeros.
     */
    public int[] charBuckets(String str) {
        int s = seed;
        int h = Integer.bitCount(s) ^ 0x112F88B2;
        int pr = 0x112F88B2;

        if (str == null)
            str = "";

        int len = Math.min(str.length(), 64);
        int[] buckets = new int[11];

        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);

            int k = 4;
            // The body runs four times (k = 4, 3, 2, 1), because --k is tested after each pass.
            do {
                int mixed = h | s;
                // Parsed as pr += mixed ^ (s & 0x2A3) ^ ((h & 0x10D) ^ mixed), because & binds
                // tighter than ^.
                pr += mixed ^ s & 0x2A3 ^ (h & 0x10D ^ mixed);
                // Parsed as s = (s - seed) ^ (pr + seed).
                s = s - seed ^ pr + seed;
            } while (--k > 0);

            int t = s + (c ^ pr ^ Integer.rotateLeft(s, pr & 31));
            Integer.rotateLeft(h, h & 31);

            for (k = 0; k < 4; k++) {
                h += t * t + (h ^ t);
            }

            s = t - (pr ^ pr) ^ (h ^ pr);
            h -= (s >> (s & 31)) + s * s;

            // Clearing the sign bit keeps the remainder non-negative. A hash of -5 becomes
            // 2147483643, and 2147483643 % 11 = 8. Without the mask, -5 % 11 would be -5, which is
            // out of range.
            int hash = (Integer.rotateLeft(pr, 15) ^ s ^ h) & 0x7FFFFFFF;
            int idx = hash % 11;
            // (h & 3) + 1 gives a weight from 1 to 4.
            buckets[idx] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Turns up to 32 ints into running sums of 64-bit mixed terms. sums[i] holds the total of
     * terms 0 to i, so sums[i] - sums[i - 1] recovers term i. The long accumulator wraps silently
     * on overflow.
     */
    public long[] cumulativeSums(int[] nums) {
        int h = seed;
        int s = Integer.reverseBytes(h) ^ 0x112F86E0;

        int len = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] sums = new long[len];
        long acc = 0;

        for (int i = 0; i < len; i++) {
            int n = nums[i];
            // Byte-reversing n moves its low byte into the top bits before it enters h.
            h ^= Integer.reverseBytes(n);

            int k = 3;
            int t;
            // The body runs three times (k = 3, 2, 1). Each pass sets t to (h | seed) ^ (h &
            // 0xF8), because & binds tighter than ^.
            do {
                Integer.reverse(seed);
                Integer.highestOneBit(n);
                t = (h | seed) ^ h & 0xF8;
            } while (--k > 0);

            // (t + t) * 523 is 1046 * t, so m = 1047 * t in wrapping int arithmetic.
            int m = t + (t + t) * 523;
            int y = (h ^ seed ^ Integer.rotateRight(s, m & 31) ^ m) + (h - h);
            // y >> (n & 31) is an arithmetic shift, so a negative y keeps its sign bits.
            s -= ((seed | s) ^ (s & 0x2CD)) - (y >> (n & 31));

            // Each term carries y, read as unsigned, in its low 32 bits and (rotateLeft(y, 26) +
            // s) ^ h in its high 32 bits.
            acc += (y & 0xFFFFFFFFL) ^ ((long) (Integer.rotateLeft(y, 26) + s ^ h) << 32);
            sums[i] = acc;
        }
        return sums;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a one- or two-digit
     * lowercase hex suffix from 0 to 1f, taken from the running state. Equal strings can therefore
     * land under different keys, depending on their position and on the strings before them. A
     * null element counts as the empty word with hash 0. The LinkedHashMap keeps keys in
     * first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int s1 = seed;
        int h = Integer.bitCount(s1) ^ 0x112F88C7;
        int s2 = 0x112F88C7;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int ha = (arr[i] == null) ? 0 : arr[i].hashCode();

            int[] terms = new int[3];

            // highestOneBit keeps at most one bit of the rotated h, and XOR with s1 mixes that bit
            // into s2. The rotation distance is (s2 - ((s2 + h) ^ (seed * s1))) & 31, because &
            // binds looser than subtraction.
            s2 = Integer.highestOneBit(Integer.rotateRight(h, s2 - (s2 + h ^ seed * s1) & 31)) ^ s1;

            int d = s2 & 31;
            h += Integer.rotateLeft(s1, d);

            terms[0] = (s1 | ha) ^ s1 & 0x7A;
            terms[1] = s1 + s2;
            terms[2] = (ha | s2) ^ s2 & 0x189;

            for (int k = 0; k < 3; k++) {
                s1 -= (terms[k] + h) * 993 + (h >> d);
            }

            String word = (arr[i] == null) ? "" : arr[i].trim();
            // Example: the word "cat" with a masked value of 26 gives the key "cat1a", and a value
            // of 5 gives "cat5", because toHexString writes no leading zeros.
            String key = word + Integer.toHexString((Integer.rotateLeft(s2, 31) - h ^ s1) & 31);

            // getOrDefault starts a new key at 0, so its first occurrence stores 1 and each repeat
            // adds one.
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Maps up to 32 ints to the same number of outputs in the same order. The state h, s and t
     * carries from one element to the next, so each output depends on all earlier inputs as well
     * as its own.
     */
    public int[] mixArray(int[] nums) {
        int s = seed;
        int h = Integer.bitCount(s) ^ 0x112F86F8;
        int t = 0x112F86F8;

        int len = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int n = nums[i];

            int d = t ^ h;
            // d ^ d is zero, so dr starts equal to h.
            int dr = h ^ (d ^ d);

            // A signed comparison of the wrapped product (n + s) * 317 against t decides whether t
            // or dr is disturbed. In the first branch, s ^= (dr - dr) XORs zero and leaves s as it
            // was.
            if ((n + s) * 317 >= t) {
                s ^= (dr - dr);
                t ^= Integer.rotateLeft(t, seed & 31);

            } else {
                dr -= Integer.rotateRight(t, s & 31) ^ (t + t) * 527;
            }

            h = dr + (s - t);
            s = t ^ h;

            int k = 4;
            do {
                // Parsed as ((t | h) ^ (t & 8)) < 24, so any negative left side also takes the
                // first branch.
                if (((t | h) ^ t & 8) < 24) {
                    t ^= h;
                } else {
                    h += Integer.rotateRight(t, s & 31);
                }
            } while (--k > 0);

            t += (h ^ h) - seed * s;

            // Parsed as (rotateLeft(t, 30) + h) ^ s.
            int y = Integer.rotateLeft(t, 30) + h ^ s;

            out[i] = y;
        }
        return out;
    }

    /**
     * Produces one output byte for each of the first 32 input bytes. The state starts from mask ^
     * seed, and each output is the low 8 bits of that step's y.
     */
    public byte[] scrambleBytes(byte[] input, int mask) {
        int mix = mask ^ seed;
        int h = Integer.reverseBytes(mix) ^ 0x112F87C0;

        int a = 0x112F87C0;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte in = input[i];
            // Two bits of h pick one of four state updates. The low five bits of mix give the
            // arithmetic shift distance that selects those bits.
            int r = (h >> (mix & 31)) & 0x3;

            switch (r) {
                case 0: {
                    a = (seed + mix) * 115;
                    break;
                }

                case 1: {
                    mix -= (h + seed);
                    break;
                }

                case 2: {
                    h -= (mix + seed) * 537;
                    break;
                }
                default: {
                    a -= (mix * mix);
                    break;
                }
            }

            int o = h ^ (Integer.bitCount(mix) ^ a);

            int out2;

            // in is the signed byte value, -128 to 127, so this compares a full int with a
            // sign-extended byte.
            if ((o ^ seed) != in) {
                int shift = a & 31;
                // in & 31 uses the low five bits of the signed byte. For in = -1 that is 31, so a
                // >>> 31 keeps only the top bit of a.
                out2 = mix - (Integer.rotateRight(a, shift) - (a >>> (in & 31)));
                o ^= a >> (o & 31) ^ a >> shift;

            } else {
                out2 = mix + (in + mix ^ (seed * o));
            }
            h = o + ((o | a) ^ o & 0x1D5) - (a - a);

            mix = out2 - (seed ^ h);

            int y = Integer.rotateLeft(a, 12) + h ^ mix;
            // The cast keeps the low 8 bits, so y = 0x1FF stores (byte) 0xFF, which is -1.
            out[i] = (byte) y;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, length)) longs, so a negative length gives an empty list. The local
     * seed starts as this.seed ^ length and shadows the field: inside the loop, seed is the
     * evolving local and this.seed is the unchanged field. Because length also seeds the state,
     * lengths 64 and 100 both give 64 values, but different ones.
     */
    public List<Long> generateLongs(int length) {
        int seed = this.seed ^ length;
        int h = Integer.reverseBytes(seed) ^ 0x112F88A9;
        int s = 0x112F88A9;

        List<Long> result = new ArrayList<>();
        int len = Math.min(64, Math.max(0, length));

        for (int i = 0; i < len; i++) {
            // k counts down from len - 1 to 0 and feeds into y and into the shift below.
            int k = len - 1 - i;

            h ^= seed * this.seed + (h + s);
            // The rotation distance comes only from the field seed, and & 0x3 selects one of the
            // four numbered cases.
            int r = Integer.rotateRight(s, this.seed & 31) & 0x3;

            switch (r) {
                case 0: {
                    s += (h ^ h) ^ ((h | seed) ^ (seed & 0x383));
                    break;
                }

                case 1: {
                    // seed ^ seed is zero, so this case leaves h unchanged.
                    h -= (seed ^ seed);
                    break;
                }

                case 3: {
                    s -= ((s + h) * 281);
                    break;
                }

                case 2: {
                    seed ^= (s + h);
                    break;
                }

                default: {
                    s -= ((h + h) * 37) ^ (h - s);
                    break;
                }
            }

            int x = seed ^ ((s + s) * 297);
            for (int l = 0; l < 4; l++) {
                x += (x - h) - (Integer.bitCount(x) ^ x);
                s += (x + s ^ h + x);
            }

            int y = x + (h - s + (x + k));

            seed = y - ((Integer.lowestOneBit(this.seed) ^ y) + (s >> (k & 31)));

            // The high half is rotateLeft(s, 5) ^ seed ^ h, and the low half is s read as
            // unsigned.
            long q = ((long) (Integer.rotateLeft(s, 5) ^ seed ^ h) << 32)
                    ^ (s & 0xFFFFFFFFL);
            result.add(q);
        }
        return result;
    }

    /**
     * Reads up to 64 chars from last to first and appends each to the current chunk. The chunk
     * closes when the two low bits of the running check are zero. Concatenating the chunks gives
     * the capped text reversed. A null or empty string yields an empty list.
     */
    public List<String> splitChunks(String str) {
        int h = seed;
        int t1 = Integer.reverse(h) ^ 0x112F8834;
        int t2 = 0x112F8834;

        if (str == null)
            str = "";
        int len = Math.min(str.length(), 64);

        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            // Parsed as (t1 - (t1 + c)) ^ (h * t2), which reduces to (-c) ^ (h * t2) in wrapping
            // arithmetic.
            int t3 = t1 - (t1 + c) ^ h * t2;

            // reverseBytes moves the char, which fits in 16 bits, into the top two bytes before
            // the signed comparison.
            if ((Integer.reverseBytes(c) ^ t2) >= t3) {
                // Parsed as (t3 - (...)) ^ (t2 >> (this.seed & 0x1F)), because shifts bind tighter
                // than ^. Inside, t3 ^ t3 is zero.
                t1 = t3 - ((t2 + t3) * 91 - (t3 ^ t3)) ^ t2 >> (this.seed & 0x1F);
            } else {
                t1 = t3 - (Integer.rotateLeft(t2, h & 0x1F) + t2 * t2);
            }

            t2 -= (h + t1) * 757 + (Integer.highestOneBit(t1) ^ h);

            for (int round = 2; round > 0; round--) {
                h += t2 ^ t1;
                t2 += (t2 >>> (seed & 0x1F)) - (t1 >>> (t2 & 31));
            }

            // The char is appended before the split test, so every closed chunk holds at least one
            // char.
            sb.append(c);

            int seedCheck = Integer.rotateLeft(t2, 27) ^ h ^ t1;

            if ((seedCheck & 0x3) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The last partial chunk is kept only if it is not empty, so no empty strings enter the
        // result.
        if (sb.length() > 0)
            result.add(sb.toString());
        return result;
    }

    /**
     * Counts up to 32 strings under the trimmed string plus a hex suffix for a value from 0 to 31,
     * in first-seen order. The string's hashCode enters the state only in case 3, while the
     * trimmed text always forms the key. A null element counts as the empty word.
     */
    public Map<String, Integer> countKeys(String[] arr) {
        int h1 = seed;
        int t1 = Integer.reverse(h1) ^ 0x112F87D7;
        int t2 = 0x112F87D7;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int hash = (arr[i] == null) ? 0 : arr[i].hashCode();

            int t6 = h1 - Integer.rotateRight(t2, t2 & 31);
            t1 = t1 * seed ^ t6 * t6;

            int res = (t6 ^ t1) & 0x3;

            // res lies in 0 to 3, and each value has its own case. Case 1 leaves t1 and t2
            // unchanged.
            switch (res) {
                case 0:
                    t1 += t6 * t1;
                    break;

                case 3:
                    t2 ^= t6 ^ Integer.highestOneBit(t2) ^ (hash ^ t2);
                    break;

                case 1:
                    break;

                case 2:
                    t2 ^= ((t6 | t2) ^ t2 & 0x180) + t2 * t1;
                    break;
            }

            h1 = Integer.reverse(seed) ^ t1;

            for (int l = 0; l < 2; l++) {
                if (Integer.rotateRight(t1, t1 & 31) >= h1) {
                    t1 -= ((t1 << (seed & 31)) + Integer.rotateRight(h1, t2 & 31));
                } else {
                    t1 ^= h1 + t1;
                }
            }

            String word = (arr[i] == null) ? "" : arr[i].trim();
            String key = word + Integer.toHexString((Integer.rotateLeft(t2, 1) ^ h1 ^ t1) & 31);

            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Passes key through HashUtil.mixInt, using a new instance on each call, and then mixes that
     * value with seed in three conditional passes and three linear steps.
     */
    public int mixWithHelper(int key) {
        int z = new HashUtil().mixInt(key);

        int t1 = seed ^ z;
        int t2 = 0x112F8A39 ^ Integer.bitCount(t1);

        int m = Integer.rotateRight(t2, z & 31);
        // Makes three passes. Each pass either lowers t1 or replaces t2, chosen by a signed
        // comparison of rotated t1 against t2.
        for (int l = 0; l < 3; l++) {

            if (Integer.rotateRight(t1, m & 31) < t2) {
                t1 -= (t2 | t1) ^ (t2 & 0x341);
            } else {
                t2 = (t1 + m) * 491;
            }
        }

        t1 += (t1 ^ Integer.bitCount(z));
        Integer.lowestOneBit(z);

        int t3 = seed * t2 + (z + t2) * 983;

        for (int i = 0; i < 3; i++) {
            // t3 -= t2 - t3 sets t3 to 2 * t3 - t2. Three passes give 8 * t3 - 7 * t2 in wrapping
            // arithmetic.
            t3 -= t2 - t3;
        }

        return Integer.rotateLeft(t3, 26) + t2 ^ t1;
    }

    /**
     * Maps up to 64 chars, read from last to first, to the same number of output chars. Output
     * position i therefore belongs to input position len - 1 - i. Each output char lies from ' '
     * (32) through '_' (95), because y keeps six bits and is added to the space character.
     */
    public String scrambleText(String str) {
        int h1 = seed;
        int t1 = Integer.reverseBytes(h1) ^ 0x112F8869;
        int m = 0x112F8869;

        if (str == null)
            str = "";
        int len = Math.min(str.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);

            for (int k = 0; k < 2; k++) {
                h1 ^= ((t1 | m) ^ (m & 0x4C)) ^ Integer.rotateLeft(h1, seed & 0x1F);

                m ^= ((h1 + m) * 415);
            }

            // t1 ^ t1 is zero, so h starts as h1.
            int h = h1 ^ (t1 ^ t1);
            int t = t1 - (t1 - h + m * seed);

            int p = t + (t + m);
            t1 = p - ((p >> (seed & 31)) + (p + p));

            for (int j = 4; j > 0; j--) {

                // highestOneBit(h) ^ m is compared with the pass counter j, which runs from 4 down
                // to 1.
                if ((Integer.highestOneBit(h) ^ m) != j) {
                    h ^= seed + t1;

                } else {
                    m = seed ^ h;
                }
            }

            h1 = h - (Integer.rotateLeft(h, m & 31) + (m - c));

            int y = ((Integer.rotateLeft(m, 17) ^ h1 ^ t1) & 0x3F);
            // Example: y = 0 gives ' ', y = 33 gives 'A', and y = 63 gives '_'.
            char res = (char) (y + ' ');

            sb.append(res);
        }
        return sb.toString();
    }

    /**
     * Reads up to 32 ints from last to first, puts each into one of 8 buckets chosen by the
     * running state, and stores n ^ d rather than n. The TreeMap keeps bucket keys in ascending
     * order, and only buckets that receive a value appear. A null or empty array yields an empty
     * map.
     */
    public Map<Integer, List<Integer>> groupByBucket8(int[] nums) {
        int h = seed;
        int d = Integer.reverseBytes(h) ^ 0x112F8950;
        int p = 0x112F8950;

        int len = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int n = nums[len - 1 - i];

            // q = p - p * p. w equals h, since h ^ h - h parses as h ^ (h - h), which is h ^ 0.
            int q = p - p * p;
            int w = h ^ h - h;

            int sub = (((q ^ d) & 0x3));
            int k = 2;
            switch (sub) {
                case 0:
                    q ^= (q + w) * 723 - seed * w;
                    break;

                case 1:
                    d ^= q * q;
                    break;

                case 2:
                    w += (Integer.rotateLeft(d, q & 31) + (d + d));
                    break;

                default:
                    w = w * d ^ (w + n) * 377;
                    break;
            }

            h = w + ((w << (seed & 0x1F)) + (w + seed));

            int t1 = q ^ ((seed | d) ^ d & 0x1C4) - Integer.rotateRight(h, d & 31);
            // The body runs twice (k = 2, then 1).
            do {
                int val = d + (h + t1);
                // Parsed as val + (lowestOneBit(val) ^ val ^ (h << (k & 31))).
                d = val + (Integer.lowestOneBit(val) ^ val ^ h << (k & 31));

            } while (--k > 0);

            p = (t1 + d) * 181 + ((h | h) ^ (h & 0x39F));
            int idx = (Integer.rotateLeft(p, 12) ^ h ^ d) & 0x7FFFFFFF;
            // Clearing the sign bit before % 8 keeps the bucket in 0 to 7.
            int bucket = idx % 8;

            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Each bucket list keeps processing order, which is the reverse of array order.
            list.add(n ^ d);
        }
        return map;
    }

    /**
     * Produces one output per input for up to 32 ints. Only h carries from one element to the
     * next, and the constant 0x112F884E appears where other methods use a state variable.
     */
    public int[] mixInts(int[] nums) {
        int h = Integer.bitCount(seed) ^ 0x112F884E;
        int len = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int n = nums[i];

            // t1 equals 0x000A for every seed, because X ^ (X ^ 0xA) = 0xA with X = 0x112F884E |
            // seed.
            int t1 = (0x112F884E | seed) ^ ((0x112F884E | seed) ^ 0x000A);
            int t2 = t1 + ((t1 + h) * 461 + ((h | 0x112F884E) ^ (h & 0x381)));
            // With C = 0x112F884E, this parses as h - ((C - t2) ^ (h + t2)) + (((n + C) * 505) ^
            // (seed + t2)), because + and - bind tighter than ^.
            h = h - (0x112F884E - t2 ^ h + t2) + ((n + 0x112F884E) * 505 ^ seed + t2);

            for (int k = 0; k < 2; k++) {
                t2 -= h * h;
                t2 += (t2 | 0x112F884E) ^ (t2 & 0x115);
            }

            out[i] = Integer.rotateLeft(0x112F884E, 1) ^ t2 ^ h;
        }
        return out;
    }

    /**
     * Produces one output byte per input byte for up to 32 bytes, starting from mask ^ seed. Here
     * the signed byte value feeds h and mix on every step rather than through a branch.
     */
    public byte[] scrambleBytesAlt(byte[] input, int mask) {
        int mix = mask ^ seed;
        int h = Integer.reverseBytes(mix) ^ 0x112F8A5B;
        int r = 0x112F8A5B;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] b = new byte[len];

        for (int i = 0; i < len; i++) {
            byte data = input[i];

            int p = mix + ((Integer.reverse(r) ^ h) - (h + h) * 365);
            int s1 = p + (r ^ p);

            for (int k = 0; k < 3; k++) {
                h += (h + s1) * 33 ^ (Integer.reverse(r) ^ s1);
            }

            // r -= (r - h) reduces to r = h.
            r -= (r - h);

            for (int l = 2; l > 0; l--) {
                h = h * r - ((seed | r) ^ (r & 0x289));
            }
            h -= seed * h ^ (r - data);
            // data is sign-extended, so the byte 0x80 contributes -128.
            mix = s1 + (r + data - (data ^ s1));

            int tot = Integer.rotateLeft(r, 7) ^ mix ^ h;
            b[i] = (byte) tot;
        }
        return b;
    }

    /**
     * Mixes n with seed into a single int. The branch depends on a signed comparison of mix
     * rotated by its own low five bits.
     */
    public int mixInt(int n) {
        int mix = seed ^ n;
        int h = Integer.bitCount(mix) ^ 0x112F88C0;
        int shift = mix & 31;
        h -= Integer.rotateLeft(mix, shift);

        int o = h ^ (Integer.reverseBytes(seed) ^ mix ^ (0x112F88C0 + h) * 155);
        int out;
        // Example: mix = 3 rotates right by 3 to 0x60000000, which is above 30 and takes the first
        // branch. mix = 33 rotates right by 1 to 0x80000010, which is negative and takes the else
        // branch.
        if (Integer.rotateRight(mix, shift) > 30) {
            int t = 0x112F88C0 - (Integer.rotateRight(mix, n & 31) + o * o);
            // Parsed as t - (((seed | mix) ^ (mix & 0x2C0)) - mix * t).
            out = t - (((seed | mix) ^ mix & 0x2C0) - mix * t);
        } else {
            out = 0x112F88C0 + ((0x112F88C0 >> (n & 31)) + (mix - seed));
        }
        return (out * mix) ^ (mix ^ Integer.rotateLeft(out, 26));
    }

    /**
     * Hashes at most the first 16 rows and the first 16 cells of each row, skipping null rows, so
     * jagged grids are accepted. Cells are read row by row. The result carries the final s1 in its
     * low 32 bits and (rotateLeft(s1, 4) - h) ^ s in its high 32 bits.
     */
    public long hashGridLong(int[][] grid) {
        int s = seed;
        int h = Integer.reverse(s) ^ 0x112F883D;
        int s1 = 0x112F883D;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null)
                continue;

            // Each row is capped by its own length, so a short row contributes only the cells it
            // has.
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int k = grid[i][j];

                for (int l = 0; l < 2; l++) {
                    // Makes two passes per cell, independent of the cell value.
                    s1 -= (s1 + seed) * 259;
                }
                int s2 = s1 + ((h + s) * 245);

                for (int z = 3; z > 0; z--) {
                    s2 += h - k - ((s2 | h) ^ (s2 & 0x168));
                    // (s ^ h) + (s ^ h) doubles s ^ h.
                    h += (s ^ h) + (s ^ h);
                }

                h -= s2 + s2;
                s1 = (h ^ s) + s2;
            }
        }

        return ((long) (Integer.rotateLeft(s1, 4) - h ^ s) << 32) ^ (s1 & 0xFFFFFFFFL);
    }

    /**
     * Uses the same length rules as generateLongs: min(64, max(0, length)) values, with a local
     * seed starting at this.seed ^ length that shadows the field.
     */
    public List<Long> generateSeries(int length) {
        int seed = this.seed ^ length;
        int h = Integer.reverse(seed) ^ 0x112F88A6;
        int s = 0x112F88A6;

        List<Long> result = new ArrayList<>();
        int len = Math.min(64, Math.max(0, length));

        for (int i = 0; i < len; i++) {
            int k = len - 1 - i;

            int x = s - (Integer.rotateRight(seed, s & 31));
            int y = h ^ x;
            int z = x ^ y - x;

            // z - z is zero, so this tests z < 0, and a negative z takes the first branch.
            if (z - z > z) {
                y += y * k ^ ((seed | k) ^ (seed & 0xD3));
                s = (z - (Integer.reverse(z) ^ z));

            } else {
                s = z ^ (seed * y ^ seed + seed);
            }

            for (int j = 3; j > 0; j--) {
                y = ((s + k) * 881) - Integer.rotateRight(s, s & 31);
                // s ^= y ^ s sets s to y, because s ^ y ^ s = y. Each pass therefore computes the
                // next y from the previous one.
                s ^= y ^ s;
            }

            h = y + (Integer.reverse(s) ^ y ^ (s ^ seed));
            // Because k counts down, the popcount of the remaining count enters the local seed.
            seed += Integer.bitCount(k) ^ seed;
            // The high half is (rotateLeft(s, 11) + h) ^ seed, and the low half is s read as
            // unsigned.
            long out = ((long) (Integer.rotateLeft(s, 11) + h ^ seed) << 32) ^ (s & 0xFFFFFFFFL);
            result.add(out);
        }
        return result;
    }

    /**
     * Spreads up to 64 chars, read from last to first, over 13 counters. Each char adds (t & 3) +
     * 1, a weight from 1 to 4.
     */
    public int[] charHistogram(String str) {
        int h1 = seed;
        int t = Integer.reverseBytes(h1) ^ 0x112F8862;
        int m = 0x112F8862;

        if (str == null)
            str = "";
        int len = Math.min(str.length(), 64);

        int[] buckets = new int[13];

        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);

            int t1 = m + ((Integer.highestOneBit(c) ^ m) - seed * t);
            Integer.lowestOneBit(c);

            for (int k = 0; k < 2; k++) {
                t = h1 << (h1 & 31);
            }

            for (int j = 3; j > 0; j--) {
                h1 -= (h1 - seed) ^ ((h1 + t) * 79);
                t1 -= (t1 - (j - 1));
            }
            // Uses an arithmetic shift, so a negative h1 keeps its sign bits in the subtracted
            // term.
            h1 -= (h1 >> (seed & 31)) - (seed + h1);

            int p = t1 ^ t * t1;
            m = p ^ (h1 ^ t) - ((p | p) ^ (p & 0x20C));

            int tot = Integer.rotateLeft(m, 12) + t ^ h1;
            int idx = (tot & 0x7FFFFFFF);

            // idx is non-negative after the sign bit is cleared, so idx % 13 lies in 0 to 12.
            buckets[idx % 13] += (t & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces min(64, max(0, length)) longs from state seeded with seed ^ length. Each value
     * carries s in its low 32 bits.
     */
    public List<Long> expandLongs(int length) {
        int h1 = seed ^ length;
        Integer.reverseBytes(h1);

        List<Long> result = new ArrayList<>();
        int len = Math.min(64, Math.max(0, length));

        int s = 0x112F86D7;

        for (int i = 0; i < len; i++) {
            int k = len - 1 - i;

            s ^= h1 - s ^ Integer.rotateLeft(h1, s & 31);
            // h1 -= h1 - s sets h1 to s.
            h1 -= h1 - s;

            int tot = h1 + h1 - ((Integer.rotateRight(s, k & 31))) + s;

            for (int m = 3; m > 0; m--) {
                int r = (h1 | h1) ^ (h1 & 0x69);
                s = Integer.rotateRight(s, h1 & 31) + r;
                // Parsed as tot ^= ((tot + m) * 869) + (bitCount(tot) ^ tot).
                tot ^= (tot + m) * 869 + (Integer.bitCount(tot) ^ tot);
            }

            long q = ((long) (Integer.rotateLeft(s, 24) - tot ^ h1) << 32)
                    ^ (s & 0xFFFFFFFFL);
            result.add(q);
        }
        return result;
    }

    /**
     * Replays a mixing chain over up to 32 ints, seeded by seed ^ target, and returns the last
     * index whose derived tot equals target, or -1 if none does. The scan does not stop at a
     * match, so matches at 2 and 5 give 5. Because target also seeds the state, changing it
     * changes every tot, not only the comparison.
     */
    public int indexOfMatch(int[] nums, int target) {
        int s = seed ^ target;
        int h = Integer.reverseBytes(s) ^ 0x112F86D7;
        int p = 0x112F86D7;

        int len = (nums == null) ? 0 : Math.min(nums.length, 32);
        int ans = -1;

        for (int i = 0; i < len; i++) {
            int n = nums[i];

            h = p - h;
            int d = s - (p ^ n ^ (seed ^ p));
            int src = d + (Integer.rotateRight(p, p & 31) ^ d * d);
            p = (p + seed) * 323;

            for (int k = 0; k < 2; k++) {
                src = seed ^ p;
            }
            s = src ^ (n ^ p);

            for (int l = 3; l > 0; l--) {
                // highestOneBit(l) is 2 for l = 3 and l = 2, and 1 for l = 1.
                if ((Integer.highestOneBit(l) ^ h) == s) {
                    s = p - s - (p + h);
                } else {
                    p += (Integer.reverse(p) ^ h) - Integer.rotateRight(s, seed & 31);
                }
            }
            // Parsed as (rotateLeft(p, 28) + h) ^ s.
            int tot = Integer.rotateLeft(p, 28) + h ^ s;
            if (tot == target) {
                ans = i;
            }
        }
        return ans;
    }

    /**
     * Uses the same 16 by 16 cap and null-row skipping as hashGridLong. Each cell updates s1, pr
     * and h in turn, and the result carries pr in its low 32 bits.
     */
    public long hashGrid(int[][] grid) {
        int s1 = seed;
        int h = Integer.reverseBytes(s1) ^ 0x112F8924;
        int pr = 0x112F8924;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] r = grid[i];
            if (r == null)
                continue;

            int cols = Math.min(r.length, 16);

            for (int j = 0; j < cols; j++) {
                int key = grid[i][j];

                int term1 = (s1 ^ (pr * pr));
                int otherTerm = (h ^ key);

                pr ^= Integer.lowestOneBit(seed) ^ pr;
                s1 = term1 - ((Integer.reverseBytes(otherTerm) ^ otherTerm)
                        + (term1 ^ otherTerm));

                // Parsed as otherTerm ^ (otherTerm + otherTerm + (reverse(seed) ^ pr)).
                h = otherTerm ^ otherTerm + otherTerm + (Integer.reverse(seed) ^ pr);
            }
        }
        return (((long) (Integer.rotateLeft(pr, 27) - h ^ s1) << 32) ^ (pr & 0xFFFFFFFFL));
    }

    /**
     * Puts up to 32 ints, in array order, into 5 buckets and stores n ^ s2 rather than n. The
     * TreeMap lists bucket keys in ascending order.
     */
    public Map<Integer, List<Integer>> groupByBucket5(int[] nums) {
        int h = seed;
        int s2 = Integer.reverseBytes(h) ^ 0x112F88BF;
        int p = 0x112F88BF;

        int len = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int n = nums[i];

            int w = s2 - ((s2 | p) ^ (s2 & 0x274));
            int t = h + w - (p ^ Integer.highestOneBit(n));

            // A signed comparison of wrapped sums decides whether s2 absorbs n bitwise or becomes
            // an arithmetic shift of w.
            if (h + n <= t) {
                s2 = w + ((w | n) ^ (w & 0x2ED));
                t += (s2 + s2) * 199;
            } else {
                s2 = w >> (n & 31);
            }

            // h -= h - s2 sets h to s2.
            h -= h - s2;

            int d = t + t & 0x3;
            switch (d) {

                case 0: {
                    t -= t + s2 ^ s2 + h;
                    break;
                }

                case 1: {
                    s2 += t + n - Integer.rotateLeft(s2, n & 31);
                    break;
                }

                case 2: {
                    h ^= h << (n & 31) ^ ((h | n) ^ (h & 0xE9));
                    break;
                }

                case 3: {
                    h += (h | t) ^ (h & 0x1FE);
                    break;
                }
            }

            int s = t - (Integer.rotateLeft(s2, n & 31) - (h ^ s2));

            p = ((s | s2) ^ (s & 0x319)) + s;

            // Masking before % 5 keeps the bucket in 0 to 4.
            int bucket = ((Integer.rotateLeft(p, 7) ^ h ^ s2) & 0x7FFFFFFF) % 5;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // s2 here is the value after all of this element's updates.
            list.add(n ^ s2);
        }
        return buckets;
    }

    /**
     * Reads up to 64 chars in order, so concatenating the chunks gives back the capped text. A
     * chunk closes when bit 2 of outCheck is clear, and the char is appended first, so no chunk is
     * empty.
     */
    public List<String> splitByHash(String str) {
        int s = seed;
        int h = Integer.reverse(s) ^ 0x112F8A4F;
        int m = 0x112F8A4F;

        if (str == null)
            str = "";
        int len = Math.min(str.length(), 64);

        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char x = str.charAt(i);
            // Parsed as m ^ (s << (s & 31)).
            int t = m ^ s << (s & 31);

            for (int k = 0; k < 4; k++) {
                h -= h >>> (s & 31);
                s ^= Integer.bitCount(s);
            }

            for (int j = 4; j > 0; j--) {
                int r = j - 1;
                if ((Integer.rotateRight(t, seed & 31) < h)) {
                    // t ^ t is zero, so this branch leaves t unchanged.
                    t -= (t ^ t);
                } else {
                    t ^= h - r + (Integer.bitCount(r) ^ t);
                }
            }
            h += h - s;
            m = t - (Integer.highestOneBit(t) ^ s);
            s = (s & 0x3AE) ^ (s | m) ^ (h + h);

            sb.append(x);

            int outCheck = (Integer.rotateLeft(m, 3) + h) ^ s;
            // Only the bit with value 4 decides the split.
            if ((outCheck & 4) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
            result.add(sb.toString());
        return result;
    }

    /**
     * Uses the same cap and null-row skipping as the other grid hashes. The result carries s2 in
     * its low 32 bits and rotateLeft(s2, 5) ^ s1 ^ h in its high 32 bits.
     */
    public long hashGridMix(int[][] grid) {
        int s1 = seed;
        int h = Integer.bitCount(s1) ^ 0x112F86D5;
        int s2 = 0x112F86D5;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] r = grid[i];

            if (r == null)
                continue;
            int cols = Math.min(r.length, 16);

            for (int j = 0; j < cols; j++) {
                int k = grid[i][j];

                int t = s2 ^ Integer.rotateRight(s1, k & 31) - (h + h);
                h -= (Integer.reverse(k) ^ t);

                s1 += t << (h & 31);
                int index = (h ^ h) & 0x3;

                switch (index) {
                    case 0: {
                        t += h - t + (seed + h);
                        break;
                    }

                    case 1: {
                        s1 -= h * s1 + (seed + t);
                        break;
                    }

                    default: {
                        h -= s1 ^ h;
                        break;
                    }
                }

                for (int l = 2; l > 0; l--) {
                    // Parsed as (s1 ^ (s1 >> (t & 31))) - (t >> (h & 31)).
                    s1 = (s1 ^ s1 >> (t & 31)) - (t >> (h & 31));
                }

                // Parsed as t ^ ((t + k) * 675 - k * s1).
                s2 = t ^ (t + k) * 675 - k * s1;
            }
        }
        return ((long) (Integer.rotateLeft(s2, 5) ^ s1 ^ h) << 32) ^ (s2 & 0xFFFFFFFFL);
    }

    /**
     * Produces one output per input for up to 32 ints, with t1, t2 and s carried across elements.
     */
    public int[] mixCopy(int[] nums) {
        int s = seed;
        int t1 = Integer.reverse(s) ^ 0x112F896A;
        int t2 = 0x112F896A;

        int len = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int n = nums[i];

            // Reduces to d = seed + (s >> (n & 31)), because s - (s - seed - x) = seed + x.
            int d = s - (s - seed - (s >> (n & 31)));
            t1 -= (t1 | t2) ^ (t1 & 0x19C);

            for (int k = 4; k > 0; k--) {
                t2 = t1 + (((t2 | d) ^ (t2 & 0x13D)) - (t2 + t1) * 539);
            }

            // t1 ^ t1 is zero, so s becomes d.
            s = d - (t1 ^ t1);

            out[i] = (Integer.rotateLeft(t2, 15) ^ s ^ t1);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, length)) longs. o starts as seed ^ length and is a separate local,
     * so the field seed is read directly throughout.
     */
    public List<Long> generateChain(int length) {
        int o = seed ^ length;
        int op1 = Integer.reverse(o) ^ 0x112F8A9F;
        int op2 = 0x112F8A9F;

        List<Long> result = new ArrayList<>();
        int len = Math.min(64, Math.max(0, length));

        for (int i = 0; i < len; i++) {

            int rev = len - 1 - i;
            int term1 = op2 ^ (((o + op2) * 615));
            op2 = term1 + (((Integer.reverse(seed)) ^ term1) - (seed + op1));
            // Parsed as op1 ^ rotateLeft(o, o & 31) ^ (op1 >> (rev & 31)).
            int t = ((op1 ^ Integer.rotateLeft(o, o & 31) ^ op1 >> (rev & 31)));

            o -= (seed + op2) + Integer.rotateLeft(op2, rev & 31);

            int key1 = ((Integer.highestOneBit(o)) ^ t);

            switch (key1 & 0x3) {

                case 0:
                    op2 = o - t;
                    break;

                case 1:
                    o = Integer.lowestOneBit(op2) ^ op2;
                    break;

                case 2:
                    op2 *= o;
                    break;

                default:
                    t += rev;
                    break;
            }

            op1 = t ^ (((op2 | o) ^ (op2 & 0x141)));
            Integer.rotateRight(o, op2 & 31);

            for (int k = 0; k < 4; k++) {
                o -= o ^ op1;
            }

            // The int mix is sign-extended to long, but the shift by 32 pushes the extension bits
            // out. What remains is the high half, and op2 read as unsigned forms the low half.
            long out1 = Integer.rotateLeft(op2, 19) ^ o ^ op1;
            long output = (out1 << 32) ^ (op2 & 0xFFFFFFFFL);
            result.add(output);
        }
        return result;
    }

    /**
     * x and y first meet through x ^ y ^ seed, which is symmetric. The final n * x uses x alone,
     * so swapping the arguments can change the result.
     */
    public int combineTwo(int x, int y) {
        int q5 = y ^ x ^ this.seed;
        int n1 = 0x112F8862;
        int n2 = Integer.reverseBytes(q5) ^ n1;

        int d = (q5 - n2);
        int h = n2 ^ Integer.reverseBytes(seed) ^ (q5 << (this.seed & 31));

        // Picks two bits of d after rotating it by its own low five bits. When t is 0 there is no
        // case, so h and d pass through unchanged.
        int t = Integer.rotateRight(d, d & 31) & 3;

        switch (t) {

            case 1: {
                h ^= (h + d);
                break;
            }

            case 2: {
                h ^= d - seed + Integer.rotateLeft(q5, d & 31);
                break;
            }

            case 3: {
                d ^= Integer.rotateLeft(q5, h & 31);
                break;
            }
        }

        n2 = h - (d ^ h);
        int n = (Integer.reverseBytes(n2) ^ d);

        Integer.rotateLeft(d, d & 31);
        Integer.rotateLeft(d, n2 & 31);

        for (int i = 0; i < 2; i++) {
            // n += n2 - n + L sets n to n2 + L, where L = lowestOneBit(n) ^ d. Each pass therefore
            // keeps only the lowest set bit of the previous n.
            n += n2 - n + (Integer.lowestOneBit(n) ^ d);
        }
        // Parsed as rotateLeft(d, d & 31) ^ (n * x) ^ rotateLeft(d, 23).
        int a = Integer.rotateLeft(d, d & 31) ^ ((n * x) ^ Integer.rotateLeft(d, 23));
        return a ^ n2;
    }

    public int mixSingle(int n) {
        int d, a1, t1, h, out;
        int s = seed ^ n;

        a1 = Integer.reverse(s) ^ 0x112F8856;

        t1 = Integer.rotateLeft(a1, a1 & 31);

        // 288327766 is 0x112F8856 written in decimal, the same constant used for a1.
        d = 288327766 + (t1 ^ (s - seed));
        t1 = d + ((s - a1 + ((d - n))));

        for (int i = 0; i < 3; i++) {

            // For i = 0, 1 and 2, compares the wrapped product with a1. If they differ, s is
            // lowered; otherwise s is XOR-mixed.
            if ((a1 + i) * 203 != a1) {
                s -= (a1 + t1) * 849;

            } else {
                s ^= (t1 + s) * 803;
            }
        }

        // s - s is zero, so s becomes s ^ (a1 * s).
        s = s ^ ((s - s) ^ (a1 * s));

        h = t1 + Integer.rotateRight(s, a1 & 31);

        // Parsed as (rotateLeft((n + h) ^ h, 21) - a1) ^ s.
        out = Integer.rotateLeft(n + h ^ h, 21) - a1 ^ s;
        return out;
    }

    /**
     * Follows the same length rules and local seed shadowing as generateLongs. The field this.seed
     * sets the rotation distance and enters s.
     */
    public List<Long> generateRolling(int length) {
        int seed = this.seed ^ length;
        Integer.reverse(seed);
        int s = 0x112F86C2;

        List<Long> result = new ArrayList<>();
        int len = Math.min(64, Math.max(0, length));

        for (int i = 0; i < len; i++) {
            int k = len - 1 - i;

            int m = Integer.rotateRight(seed, this.seed & 31);
            s += ((s * k ^ (seed ^ s)) - (((m | m) ^ (m & 0x3AE)) + (seed + m) * 127));

            // A signed comparison on the wrapped product decides whether the local seed and s
            // change, or only m.
            if ((s + m) * 899 <= s) {
                seed -= ((s + s) * 541) ^ (s >>> (k & 31));
                s ^= (this.seed + m - (m - seed));
            } else {
                m += (m >> (k & 31)) - (seed >> (m & 31));
            }
            // s - s is zero, so h = m + k + s.
            int h = (m + (k + s + (s - s)));

            // Reduces to h - (s ^ h) + seed + h.
            int out = (h - ((s ^ h) - ((seed + h))));
            long q = ((long) (Integer.rotateLeft(s, 30) - out ^ seed) << 32) ^ (s & 0xFFFFFFFFL);
            result.add(q);
        }
        return result;
    }

    /**
     * Counts up to 32 strings under the trimmed string plus a hex suffix from 0 to 1f, in
     * first-seen order. q, the string's hashCode, sets the shift distance and feeds cases 1 to 3.
     */
    public Map<String, Integer> countHashedHex(String[] arr) {
        int h = seed;
        int m = Integer.reverse(h) ^ 0x112F879D;
        int a = 0x112F879D;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int q = (arr[i] == null) ? 0 : arr[i].hashCode();
            int shift = q & 31;
            // Parsed as (h ^ (h + seed)) - ((m << shift) + (a ^ seed)).
            h = (h ^ h + seed) - ((m << shift) + (a ^ seed));
            int s1 = m ^ (m << (a & 31)) + (h + m);

            // (h * seed) & 0x3 selects one of cases 0 to 3.
            switch (h * seed & 0x3) {
                case 0: {
                    h = Integer.rotateLeft(a, h & 31);
                    break;
                }

                case 1: {
                    a = (s1 ^ h) + ((q | s1) ^ (s1 & 0x7D));
                    break;
                }

                case 3: {
                    a -= Integer.highestOneBit(q) ^ s1;
                    break;
                }

                case 2: {
                    a ^= ((q | a) ^ (a & 0x263)) - (a ^ s1);
                    break;
                }

                default: {
                    h ^= a - seed + (a >> shift);
                    break;
                }
            }

            a ^= Integer.highestOneBit(seed) ^ s1;
            m = s1 - (Integer.rotateLeft(s1, shift) ^ (seed + h) * 551);

            String word = arr[i] == null ? "" : arr[i].trim();
            String key = word + Integer.toHexString((Integer.rotateLeft(a, 15) ^ h ^ m) & 31);

            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Maps up to 64 chars, read from last to first, to output chars from ' ' (32) through '_'
     * (95). The input char enters the state only in case 0.
     */
    public String scrambleString(String str) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x112F8A65;
        int s = 0x112F8A65;

        if (str == null)
            str = "";
        int len = Math.min(str.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);

            // Parsed as h2 ^ (h2 + s).
            int t = h2 ^ h2 + s;
            s = (s ^ h1 * seed + (t << (h1 & 31))) - h1 * t;
            h2 = t - (h1 << (seed & 31));

            // Parsed as (h1 - s) & 0x3.
            switch (h1 - s & 0x3) {

                case 1: {
                    h1 += s ^ h1 ^ Integer.rotateRight(s, s & 31);
                    break;
                }

                case 2: {
                    h2 += s ^ s ^ h1 + s;
                    break;
                }

                case 3: {
                    h2 ^= s >>> (seed & 31);
                    break;
                }

                case 0: {
                    s ^= c * h1 ^ h2 >> (seed & 31);
                    break;
                }

                default: {
                    s ^= (h1 | h2) ^ (h1 & 0x292) ^ h2 >>> (s & 31);
                    break;
                }
            }

            for (int j = 2; j > 0; j--) {
                h1 -= h2 + h1 + Integer.rotateLeft(s, h1 & 31);
                s ^= h1 >> (h1 & 31) ^ Integer.rotateLeft(h2, h2 & 31);
            }
            h1 -= (s + s) * 871;
            // Six bits give 0 to 63, which are added to ' ' (32).
            int outCode = ((Integer.rotateLeft(s, 23) ^ h1 ^ h2) & 0x3F) + ' ';
            sb.append((char) outCode);
        }
        return sb.toString();
    }

    /**
     * Spreads up to 64 chars, read in order, over 15 counters. Each char adds (t1 & 3) + 1, a
     * weight from 1 to 4.
     */
    public int[] letterHistogram(String str) {
        int h = seed;
        int t1 = Integer.reverseBytes(h) ^ 0x112F8797;
        int t2 = 0x112F8797;

        if (str == null)
            str = "";
        int len = Math.min(str.length(), 64);

        int[] freq = new int[15];

        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int s3 = h ^ (Integer.highestOneBit(c) ^ t1);
            int d = (seed ^ s3) + (t1 + t2);

            for (int k = 0; k < 4; k++) {
                s3 = s3 ^ s3 ^ (seed ^ s3);
            }

            // Parsed as ((t2 >>> (s3 & 31)) + rotateLeft(d, d & 31)) ^ d.
            t1 = (t2 >>> (s3 & 31)) + Integer.rotateLeft(d, d & 31) ^ d;
            int m = seed + t1 + t2 * s3;
            t2 = ((t1 | t1) ^ (t1 & 0x25C)) - m * m;
            h = m - ((m | 1) ^ (m & 0x222));

            int idx = Integer.rotateLeft(t2, 6) + t1 ^ h;
            // Clearing the sign bit keeps the index in 0 to 14.
            freq[(idx & 0x7FFFFFFF) % 15] += (t1 & 3) + 1;
        }
        return freq;
    }

    /**
     * The local seed, set to this.seed ^ n, shadows the field. The field is read only through
     * this.seed.
     */
    public int mixOnce(int n) {
        int seed = this.seed ^ n;
        int h = Integer.reverseBytes(seed) ^ 0x112F889B;
        // y = C - (C ^ n), with C = 0x112F889B.
        int y = 0x112F889B - (0x112F889B ^ n);

        if ((h ^ (Integer.lowestOneBit(n))) == y) {
            int x = seed + (h >>> (n & 31));
            seed = x ^ (h << (h & 31) ^ (x + h) * 531);
        } else {
            h ^= Integer.bitCount(seed);
        }

        int s = y - n + (h >> (h & 31)) ^ y;
        int m = h ^ (s ^ s);
        int s1 = s ^ Integer.rotateLeft(m, s & 31);

        // s1 and m do not change inside the loop, so three passes add 3 * 337 * (s1 + m) = 1011 *
        // (s1 + m) to seed in wrapping arithmetic.
        for (int i = 0; i < 3; i++) {
            seed = seed + (s1 + m) * 337;
        }
        // Rotating left by 31 is the same as rotating right by 1.
        int mixed = Integer.rotateLeft(s1, 31) + m;
        return mixed ^ seed;
    }

    public int finalMix(int n) {
        int a1 = seed ^ n;
        int b1 = Integer.reverse(a1) ^ 0x112F8885;

        // Parsed as a1 ^ (a1 - 0x112F8885).
        int x = a1 ^ a1 - 0x112F8885;
        // lowestOneBit(0x112F8885) is 1 because the constant is odd. With C = 0x112F8885, the rest
        // parses as 1 ^ C ^ (C - n).
        int k = b1 + (Integer.lowestOneBit(0x112F8885) ^ 0x112F8885 ^ 0x112F8885 - n);
        // Parsed as C ^ (k >>> 5), using a logical shift.
        int s2 = 0x112F8885 ^ k >>> 5;
        int r = x + (x + n);

        // The body runs exactly once (i = 1).
        for (int i = 1; i > 0; i--) {
            s2 += (k | r) ^ (k & 0x2C6);
            r -= s2 * k;
        }

        // Parsed as k ^ ((reverse(k) ^ s2) + (s2 >> (n & 31))) ^ (r ^ rotateLeft(s2, 9)).
        return k ^ (Integer.reverse(k) ^ s2) + (s2 >> (n & 31)) ^ (r ^ Integer.rotateLeft(s2, 9));
    }

    /**
     * Returns the last index whose derived out equals target, or -1 if none does. The state is
     * seeded by seed ^ target, and the scan continues past a match.
     */
    public int findMatchIndex(int[] nums, int target) {
        int s1 = seed ^ target;
        int h = Integer.reverse(s1) ^ 0x112F8927;
        int pc = 0x112F8927;

        int len = (nums == null) ? 0 : Math.min(nums.length, 32);
        int ans = -1;

        for (int i = 0; i < len; i++) {
            int v = nums[i];

            int s2 = s1 ^ ((Integer.reverseBytes(pc)) ^ pc);
            s1 = s2 ^ v * s2;

            int m = pc - ((pc | s1) ^ (pc & 0x32F));

            // Java dispatches on labels, so listing default before case 2 does not capture the
            // value 2.
            switch ((((h + m) * 449) & 0x3)) {
                case 0:
                    m ^= ((s1 | s1) ^ (s1 & 0x3E));
                    break;

                case 3:
                    h ^= ((m ^ s1) - (m ^ h));
                    break;

                case 1:
                    s1 -= seed * m ^ m + m;
                    break;

                default:
                    m += ((s1 + s1) * 703);
                    break;

                case 2:
                    s1 = h - m;
                    break;

            }
            pc = m ^ (Integer.bitCount(m) ^ h);

            for (int j = 0; j < 2; j++) {
                if ((s1 ^ h) == pc) {
                    h += (h * s1) - (pc << (h & 31));
                } else {
                    s1 += pc + pc;
                }
            }

            int out = (Integer.rotateLeft(pc, 10) + h) ^ s1;
            if (out == target) {
                ans = i;
            }
        }
        return ans;
    }

    /**
     * Reads up to 64 chars in order, appends each to the current chunk, and closes the chunk when
     * bit 2 of out_code is clear. Returns the chunks as an array. Concatenating them gives back
     * the capped text, and a null or empty string yields an empty array.
     */
    public String[] splitTokens(String str) {
        int s = seed;
        int h = Integer.reverseBytes(s) ^ 0x112F8A7B;
        int d = 0x112F8A7B;

        if (str == null)
            str = "";
        int len = Math.min(str.length(), 64);

        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char k = str.charAt(i);

            int t = d - (s - h + (d ^ k));

            // Compares the wrapped t + h with h. For h = 10 and t = 5 the test holds, and for t =
            // -5 it fails. For h = 2147483647 and t = 1, the sum wraps to -2147483648 and the test
            // fails.
            if (t + h >= h) {
                int p = t * h;
                // Parsed as (p + s) ^ (p + h).
                d = p + s ^ p + h;
            } else {
                d = t - (h - seed + (s + s) * 753);
            }

            int w = d * k;
            s = h * h + (h - s) - Integer.rotateLeft(d, seed & 31);

            for (int j = 2; j > 0; j--) {
                w -= Integer.rotateLeft(s, d & 31) + (w + k);
                s -= (seed ^ d) + (w + w) * 909;
            }

            int out_code = Integer.rotateLeft(d, 24) + w ^ s;

            sb.append(k);
            if ((out_code & 4) == 0) {

                result.add(sb.toString());
                sb = new StringBuilder();
            }
            // w becomes h for the next char.
            h = w;
        }
        if (sb.length() > 0)
            result.add(sb.toString());
        return result.toArray(new String[result.size()]);
    }

    /**
     * Produces one output per input for up to 32 ints, with t, st1 and d feeding each step.
     */
    public int[] mixArrayAlt(int[] nums) {
        int h, st1, d, s = seed;
        st1 = Integer.reverse(s) ^ 0x112F88EC;
        int t = 0x112F88EC;

        int len = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int n = nums[i];
            h = t + t - (t >>> (s & 31));

            int res;
            // A signed comparison of the wrapped product against n decides whether h is rebuilt
            // from n.
            if ((t + st1) * 953 < n) {
                res = t - h;
                h = (h & 0xC1 ^ (h | res)) - n * res;
            } else {
                res = ((s | h) ^ (h & 0x6F)) - (t + n);
            }

            int shift = st1 & 31;
            d = h + (h << shift);

            for (int k = 4; k > 0; k--) {
                d += (d | d) ^ (d & 0x15B);
                // st1 >>> shift is a logical shift, so it adds a non-negative amount.
                res += (st1 >>> shift) + (Integer.rotateRight(d, this.seed & 31));
            }

            t = res - this.seed - (Integer.highestOneBit(st1) ^ d);

            out[i] = Integer.rotateLeft(t, 21) + st1 ^ d;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under the trimmed string plus a hex suffix from 0 to 1f, in
     * first-seen order. pc = h * k carries each string's hashCode into the next step.
     */
    public Map<String, Integer> countHashedAlt(String[] arr) {
        int s1 = seed;
        int h = Integer.reverseBytes(s1) ^ 0x112F8826;
        int pc = 0x112F8826;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int k = (arr[i] == null) ? 0 : arr[i].hashCode();

            int s2 = (pc ^ Integer.bitCount(seed)) ^ (Integer.bitCount(k) ^ h);
            for (int j = 0; j < 3; j++) {
                h += Integer.lowestOneBit(s2) ^ h;
                // h ^ h is zero, so each pass adds s1 >> j for j = 0, 1 and 2.
                s1 += (h ^ h) + (s1 >> (j & 31));
            }

            pc = h * k;

            if ((h >> (seed & 31)) == s1) {
                s1 = h - s1 + Integer.rotateLeft(pc, s1 & 31);
                pc = pc * seed - (Integer.reverse(seed) ^ s1);
            } else {
                h = pc ^ k;
            }

            s1 ^= Integer.rotateLeft(h, seed & 31);

            String word = (arr[i] == null) ? "" : arr[i].trim();
            String code = Integer.toHexString((Integer.rotateLeft(pc, 14) ^ s1 ^ h) & 31);
            String key = word + code;

            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Counts up to 32 strings under the trimmed string plus a hex suffix from 0 to 1f, in
     * first-seen order. The hashCode enters only through its lowest set bit.
     */
    public Map<String, Integer> countHexKeys(String[] arr) {
        int t = seed;
        int h = Integer.bitCount(t) ^ 0x112F8731;
        int s = 0x112F8731;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int q = (arr[i] == null) ? 0 : arr[i].hashCode();

            // Makes four passes that update h and s together.
            for (int j = 4; j > 0; j--) {
                h ^= ((h + h) * 249) + (Integer.rotateLeft(s, seed & 31));
                s ^= ((t + t) * 421) - (h ^ seed);
            }

            int s1 = h ^ (s ^ h) - (s ^ t);
            s ^= t - s + (Integer.reverse(seed) ^ s1);
            h = s1 - (s - t ^ (Integer.lowestOneBit(q) ^ s1));
            // h ^ h is zero, so t = s - seed.
            t = (h ^ h) + (s - seed);

            String word = (arr[i] == null) ? "" : arr[i].trim();
            String code = Integer.toHexString((Integer.rotateLeft(s, 10) + h ^ t) & 31);
            String key = word + code;

            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Reads up to 64 chars from last to first and closes a chunk when the low bit of outCode is
     * clear. Concatenating the chunks gives the capped text reversed.
     */
    public List<String> splitOnCondition(String str) {

        int h1 = seed;
        int s = Integer.reverseBytes(h1) ^ 0x112F8A78;
        int h2 = 0x112F8A78;

        if (str == null)
            str = "";
        int len = Math.min(str.length(), 64);

        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - i - 1);

            // Parsed as s ^= (seed * h2) + (h2 >> (c & 31)), so the char's low five bits set the
            // shift distance.
            s ^= seed * h2 + (h2 >> (c & 31));
            // Parsed as h1 -= (h2 * s) ^ (s * h1).
            h1 -= h2 * s ^ s * h1;

            int m = (h1 + h1);
            Integer.rotateRight(h1, s & 31);

            for (int k = 2; k > 0; k--) {
                s += (h1 >>> (seed & 31)) + (h1 ^ s);
            }

            h2 = (m >> (s & 31)) - seed * s;
            sb.append(c);

            int outCode = (Integer.rotateLeft(h2, 20) - s ^ h1);
            if ((outCode & 1) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
            result.add(sb.toString());

        return result;
    }

    /**
     * Reads up to 32 ints from last to first, puts each into one of 5 buckets and stores x ^ s2.
     * The LinkedHashMap lists bucket keys in first-use order, not in ascending order.
     */
    public Map<Integer, List<Integer>> groupByBucketAlt(int[] nums) {
        int a1 = seed;
        int s2 = Integer.reverse(a1) ^ 0x112F86C3;
        int s1 = 0x112F86C3;

        int len = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int x = nums[len - i - 1];

            int c = 2;
            // The body runs twice (c = 2, then 1), comparing rotated a1 with c - 1.
            do {
                if (Integer.rotateRight(a1, s1 & 31) != (c - 1)) {
                    a1 = ((Integer.rotateRight(s1, a1 & 31) + (s1 + s2) * 793));
                } else {
                    a1 ^= s1 + (c - 1);
                }
            } while ((--c) > 0);

            a1 -= (a1 + a1);
            a1 = (a1 + (s2 - a1));
            // Parsed as s1 -= (s1 - seed) ^ ((s2 + s2) * 733).
            s1 -= s1 - seed ^ ((s2 + s2) * 733);

            int shift = s2 & 31;
            int y = Integer.rotateLeft(s2, shift) & 0x3;

            switch (y) {
                case 1:
                    s1 -= (s1 >>> (x & 31)) ^ (s1 * a1);
                    break;

                case 2:
                    s2 = ((a1 + s1) * 455) + (s2 >> shift);
                    break;

                case 0:
                    a1 += (s2 << shift) + (s2 + x);
                    break;

                case 3:
                    a1 -= (s1 ^ a1) - (Integer.rotateRight(s2, seed & 31));
                    break;
                default: {
                    a1 += (a1 + s2) * 427;
                    break;
                }
            }
            int key = (Integer.rotateLeft(s1, 7) - s2 ^ a1) & 0x7FFFFFFF;
            // The key is non-negative after masking, so key % 5 lies in 0 to 4.
            key = key % 5;

            List<Integer> l = m.get(key);
            if (l == null) {

                l = new ArrayList<>();
                m.put(key, l);
            }
            l.add(x ^ s2);
        }
        return m;
    }

    /**
     * Produces one output per input for up to 32 ints, with n and m carried across elements.
     */
    public int[] mixArrayShift(int[] nums) {
        int t1 = seed;
        int n = Integer.bitCount(t1) ^ 0x112F8895;
        int m = 0x112F8895;

        int len = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int x = nums[i];
            int s1 = m + (Integer.lowestOneBit(t1) ^ t1);
            s1 = s1 + ((s1 >> (seed & 31)) + (x ^ t1));

            int s2 = s1 + s1;

            for (int j = 3; j > 0; j--) {
                // Three passes each add s2 = 2 * s1, so n grows by 6 * s1.
                n += s2;
            }

            // Uses an arithmetic shift, so a negative n keeps its sign bits.
            m = n >> (t1 & 31);
            int out1 = Integer.rotateLeft(m, 14) ^ t1;

            out1 ^= n;

            out[i] = out1;
        }
        return out;
    }

    /**
     * Works like cumulativeSums, but subtracts each 64-bit term, so ps[i] = -(term 0 + ... + term
     * i) in wrapping long arithmetic.
     */
    public long[] prefixSumsAlt(int[] nums) {
        int t1 = seed;
        int n = Integer.bitCount(t1) ^ 0x112F8886;
        int cp = 0x112F8886;

        int len = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] ps = new long[len];
        long acc = 0;

        for (int i = 0; i < len; i++) {
            int x = nums[i];
            int s1 = cp - ((cp | t1) ^ (cp & 0x2E3));
            int m = Integer.rotateRight(s1, (s1 & 31));
            s1 = (s1 ^ (m ^ (t1 * seed)));

            int mm = (s1 ^ Integer.reverseBytes(seed));
            switch ((mm & 0x3)) {

                case 1: {
                    // n ^ n is zero, so n becomes s1 * s1.
                    n = (s1 * s1) + (n ^ n);
                    break;
                }

                case 3: {
                    // s1 += n - s1 sets s1 to n.
                    s1 += n - s1;
                    break;
                }

                case 2: {
                    s1 ^= ((s1 + s1) * 991) - (s1 >>> (n & 31));
                    break;
                }

                case 0: {
                    // Parsed as s1 -= (t1 - x) ^ (t1 - seed).
                    s1 -= t1 - x ^ t1 - seed;
                    break;
                }

                default: {
                    t1 ^= s1 + x;
                    break;
                }
            }
            cp = s1 ^ (t1 + s1) * 699;
            t1 = (t1 ^ cp - seed + (n - cp)) - ((x + n) * 857 ^ (seed ^ n));
            int out = Integer.rotateLeft(cp, 11) - n ^ t1;
            // Each term carries out in its high half and cp, read as unsigned, in its low half.
            acc -= ((long) out << 32) ^ (cp & 0xFFFFFFFFL);
            ps[i] = acc;
        }
        return ps;
    }

    /**
     * Replaces each of up to 32 inputs with a mixed value and then sorts those values. The
     * returned array holds the mixed values, not the inputs, and nums itself is only read.
     */
    public int[] sortArray(int[] nums, boolean descending) {
        int t1 = seed;
        int n = Integer.reverse(t1) ^ 0x112F8A1C;
        int cp = 0x112F8A1C;

        int len = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] copy = new int[len];

        for (int i = 0; i < len; i++) {
            int x = nums[i];
            int v = t1 - (cp ^ seed);
            int w = cp - (seed + n - Integer.rotateLeft(v, x & 31));
            // n ^ n is zero, so t1 becomes v.
            t1 = v - (n ^ n);

            int m;
            // t1 ^ n is negative exactly when the sign bits of t1 and n differ.
            if ((t1 ^ n) < 0) {
                w = (n | n);
                m = n & 0x37F;
            } else {
                m = (t1 | w) ^ (t1 & 0xBF);
            }
            cp = w ^ m;
            n -= t1 + cp + (t1 - cp);
            int y = Integer.rotateLeft(cp, 31) + n ^ t1;
            copy[i] = y;
        }
        // selection sort of the mixed values
        for (int i = 0; i < copy.length; i++) {

            // For each i, scans the rest of the array for the smallest value, or the largest when
            // descending, and swaps it into i. For 32 values that is at most 496 comparisons.
            // Strict < and > keep the first of equal values as best, and when best equals i the
            // swap changes nothing.
            int best = i, k = i + 1;
            while (k < copy.length) {
                if (descending ? copy[k] > copy[best] : copy[k] < copy[best]) {
                    best = k;
                }
                k++;
            }

            int tmp = copy[i];
            copy[i] = copy[best];
            copy[best] = tmp;
        }
        return copy;
    }

}
