/*
 * Deterministic routines that scramble ints, longs, doubles, strings, arrays and maps by combining
 * the input with the public seed field through XOR, add, multiply, shift and rotate steps. Array
 * inputs are capped at 32 elements, strings at 64 characters and matrices at 16 by 16. The array
 * and string methods carry the mixing state (x, y, z) from one element to the next, so each output
 * depends on every earlier element and on the order of iteration. None of the methods writes a
 * field, so they can be called in any order. The collection methods then count, bucket, split,
 * sort or sum the mixed values.
 */
package app.hash15;

import app.hash134.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer mixer class.
 * Each method mixes values with the seed using XOR, addition, rotation, and masking.
 */
public final class IntMixer {
    /**
     * Read by every method at call time. It is public and not final, so reassigning it changes
     * every later result; no method here assigns it.
     */
    public int seed = 181558;
    /**
     * Set to one fixed value by the only constructor.
     */
    public final long salt;

    public IntMixer() {
        salt = 778267859L;
    }

    /** Combine an int with the seed */
    public int mixInt(int x) {
        // The seed is folded into the input first. t starts from the bit-reversed v XORed with a
        // constant and stays fixed through the loop, while r starts as the population count of v
        // (0 to 32).
        int v = x ^ seed;
        int t = 0x2e636fc2 ^ Integer.reverse(v);
        int r = Integer.bitCount(v);
        // Each of the four passes rebuilds v from t, x and seed and feeds the previous v back in
        // through (t - v), so the passes chain rather than repeat.
        for (int k = 0; k < 4; k++) {
            v = t << (seed & 31) ^ ((t | seed) ^ t & 0x3a) ^ ((t | x) ^ t & 0x193) + (t - v);
        }
        switch ((t - t) & 3) {
            case 0: r += (seed | v) ^ v & 0x21b; break;
            case 1: r ^= (v >>> (seed & 31)) - ((v | r) ^ v & 0x25f); break;
            case 2: t -= t << (v & 31) ^ (seed ^ t); break;
            default: r = (r + r) * 465 + Integer.rotateRight(v, t & 31); break;
        }
        // Rotation amounts are masked to 0..31 throughout, and the wrapping int arithmetic of the
        // final line is part of the mix rather than an error.
        t = (t + Integer.rotateLeft(v, seed & 31));
        return Integer.rotateLeft(((t + t) * 185 + (v - r) ^ r) - (t - seed), 13) + t ^ v;
    }

    /** Count strings keyed by their trimmed text plus a mixed hex suffix. */
    public Map<String, Integer> countStringsHashed(String[] arr) {
        // x and y persist across elements, so two equal strings at different positions can get
        // different suffixes and be counted under separate keys.
        int x = 778268340, y = Integer.reverse(seed) ^ 0x2e636eb4;
        // A null array counts as empty, and at most the first 32 elements are read.
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null element hashes as 0 and contributes empty text to its key.
            int h = (arr[i] == null ? 0 : arr[i].hashCode());
            int[] hs = new int[3];
            hs[0] = seed * x;
            hs[1] = seed * h;
            hs[2] = Integer.rotateLeft(seed, h & 31);
            for (int k : hs) {
                x ^= (y ^ seed) ^ Integer.rotateLeft(x, k & 31);
            }
            int mix = x ^ x * y;
            y -= mix;
            x = mix ^ ((mix | y) ^ mix & 0x329) + Integer.rotateLeft(mix, h & 31);
            // The suffix is the mix masked to 0..31, written as one or two lowercase hex digits
            // (31 gives "1f", 5 gives "5"). Because of this, "a" with suffix 1f and "a1" with
            // suffix f share a key and are counted together.
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 16) ^ seed ^ y) & 31);
            // The LinkedHashMap keeps keys in first-seen order, and the counts always add up to
            // the number of elements read.
            Integer curr = map.get(key);
            map.put(key, (curr == null ? 1 : curr + 1));
        }
        return map;
    }

    /** Transform an array of ints with seeded mixing and rotation */
    public int[] transformInts(int[] arr) {
        // x and y start from the seed and carry across elements, so out[i] depends on arr[0..i].
        // The output length equals the capped input length.
        int x = seed, y = Integer.bitCount(seed) ^ 0x2e636d34;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int k = 4; k-- > 0;) {
                y -= 0x2e636d34 ^ y ^ (y ^ x);
                x += 1422742160;
            }
            int t = x - (x * 778267956 + (x + 778267956) * 229);
            y ^= 778267956 * y;
            x = t - (Integer.rotateRight(y, t & 31) ^ (seed ^ 0x2e636d34));
            // The element enters only here, multiplied into y, and reaches out[i] through y.
            y ^= x * v;
            out[i] = Integer.rotateLeft(778267956, 25) - y ^ x;
        }
        return out;
    }

    /** Fill a 12-bucket histogram with one mixed step per character position */
    public int[] bucketCharCodes(String s) {
        int z = seed;
        int x = 778268336, y = Integer.reverseBytes(z) ^ 0x2e636eb0;
        // At most the first 64 characters are used; a null or empty string returns twelve zero
        // buckets.
        int len = (s == null ? 0 : Math.min(s.length(), 64));
        int[] buckets = new int[12];
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            int sum = y + x;
            int t = z ^ ((z + y) * 941 ^ sum);
            z = t - (Integer.reverse(y) ^ t ^ x - x);
            switch (z * z & 3) {
                case 0: z -= Integer.rotateRight(y, z & 31) - sum * 601; break;
                case 1: y ^= y ^ z ^ Integer.rotateRight(y, x & 31); break;
                default: x ^= sum + sum;
            }
            y -= (x ^ seed) - ((seed | z) ^ z & 0x342);
            // Clearing the sign bit keeps the remainder in 0..11, since % on a negative int would
            // give a negative index.
            int idx = (Integer.rotateLeft(x, 7) - y ^ z) & Integer.MAX_VALUE;
            idx %= 12;
            // Each step adds a weight of 1 to 4 taken from the low two bits of y, so the bucket
            // total lies between len and 4 * len.
            buckets[idx] += ((y & 3) + 1);
        }
        return buckets;
    }

    /** Scramble an array of ints */
    public int[] scrambleInts(int[] arr) {
        int z = seed;
        int x = 778268824, y = Integer.reverse(z) ^ 0x2e637098;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The four modifiers are built from the state before the element is seen and are
            // folded into y in array order.
            int[] mods = new int[4];
            x = x & 0x30c ^ (x | x);
            int t = z + (Integer.reverseBytes(seed) ^ y);
            mods[0] = y << (seed & 31);
            mods[1] = y * y;
            mods[2] = Integer.rotateRight(t, x & 31);
            mods[3] = y + x;
            for (int k : mods) {
                y += k ^ x ^ (y ^ x);
            }
            // The element enters here, together with the bit count of t.
            int mixed = Integer.bitCount(t) ^ y ^ (v ^ x);
            y -= mixed;
            // Three passes either lower y or reset mixed, depending on the signed comparison y +
            // mixed < mixed, which also reacts to int overflow.
            for (int j = 3; j-- > 0;) {
                if (y + mixed < mixed) {
                    y += (mixed ^ mixed) - x * x;
                } else {
                    mixed = x - seed;
                }
            }
            z = mixed - (x + y + Integer.rotateLeft(x, mixed & 31));
            res[i] = Integer.rotateLeft(x, 26) + y ^ z;
        }
        return res;
    }

    /** Tally strings keyed by their trimmed text plus a mixed hex suffix */
    public Map<String, Integer> tallyStrings(String[] arr) {
        int x = 778268315, y = Integer.reverse(seed) ^ 0x2e636e9b;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = (arr[i] == null ? 0 : arr[i].hashCode());
            // The arithmetic shift by y & 31 keeps the sign bits of x; subtracting the string hash
            // is where the element enters the state.
            x = x + (x >> (y & 31)) - h;
            int z = x * seed + (x >>> (x & 31));
            // The branch is picked by a signed compare of the wrapped sum y + seed against 23.
            if (y + seed < 23) {
                x += (y | y) ^ y & 0x264;
                z -= seed * y;
            } else {
                y = (x | h) ^ x & 0x218;
            }
            // The key format matches countStringsHashed: trimmed text (empty for null) followed by
            // a hex suffix from 0 to 1f.
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 17) - y ^ z) & 31);
            Integer curr = map.get(key);
            map.put(key, (curr == null ? 1 : curr + 1));
        }
        return map;
    }

    /** Mix two ints together */
    public int mixPair(int a, int b) {
        // Swapping a and b gives the same v, but later steps use a alone, so the result is not
        // symmetric in its inputs.
        int v = a ^ b ^ seed;
        int x = 0x2e636f41 ^ Integer.reverse(v);
        int y = 778268481;
        // Three passes run with i = 2, 1, 0. Each compares y without its lowest set bit against i
        // to choose between adjusting x and growing y.
        for (int i = 3; i-- > 0;) {
            if ((Integer.lowestOneBit(y) ^ y) > i) {
                x -= (x ^ a) + Integer.rotateRight(v, y & 31);
            } else {
                y = v + seed + y;
            }
        }
        y = (v & 0x38a) ^ (((v | seed) ^ y));
        x = (x ^ (Integer.reverseBytes(a) ^ x));
        int product = y * seed;
        switch (((y ^ y) & 3)) {
            case 0: x += seed * product ^ Integer.rotateRight(product, x & 31); break;
            case 1: x += ((x + x) * 855); break;
            case 2: {
                int diff = product - x;
                y -= diff - diff;
                break;
            }
            default: x ^= x << (y & 31);
        }
        x -= (a + y) * 725 - y * x;
        return Integer.rotateLeft(y, 18) ^ product ^ x;
    }

    /** Mix a single int to produce a scrambled output */
    public int scrambleValue(int x) {
        // The input first goes through MixHasher5.mixSingleValue; y keeps that result and is used
        // again in the final product.
        int y = new MixHasher5().mixSingleValue(x);
        int v = seed ^ y;
        Integer.reverse(v);
        int w = v ^ v;
        int z = 778268379;
        for (int i = 2; i-- > 0;) {
            v ^= v * w + (778268379 + y) * 355;
            w += v >>> (v & 31);
        }
        // Two passes pick high and low parts by a signed compare of the wrapped (v + v) * 79
        // against 23, and XOR both into z.
        for (int i = 2; i-- > 0;) {
            int high;
            int low;
            if ((v + v) * 79 <= 23) {
                high = (v + z) * 211;
                low = Integer.lowestOneBit(y) ^ w;
            } else {
                high = w | z;
                low = w & 0x252;
            }
            z = high ^ low ^ z;
        }
        // + binds tighter than ^, so this is (y * z) ^ (rotateLeft(z, 2) + w).
        return y * z ^ Integer.rotateLeft(z, 2) + w;
    }

    /** Mix a single int with the seed; returns scrambled int */
    public int mixSingle(int x) {
        int v = seed ^ x;
        int w = Integer.reverseBytes(v) ^ 0x2e636fa3;
        int y = 778268579 + (Integer.reverse(x) ^ w);
        int z = v ^ ((y | v) ^ y & 0x10b);
        z = z + (z + x) * 555;
        int r;
        // & binds tighter than ^, so the left side is (z | seed) ^ (z & 0x30a), compared signed
        // against y.
        if (((z | seed) ^ z & 0x30a) > y) {
            r = y + seed * w;
            w ^= (x + r) * 973 ^ z << (z & 31);
        } else {
            r = y - (w << (seed & 31));
        }
        // Parsed as (rotateLeft(r, 8) + w) ^ z; w holds its updated value only when the first
        // branch ran.
        return Integer.rotateLeft(r, 8) + w ^ z;
    }

    /** Split the reversed string into segments at mixed break points */
    public List<String> splitScrambledChars(String s) {
        int z = seed;
        int x = 778268392, y = Integer.reverseBytes(z) ^ 0x2e636ee8;
        int len = (s == null ? 0 : Math.min(s.length(), 64));
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read from the end of the capped prefix, so each segment holds
            // reversed text, and joining all segments gives the first 64 characters in reverse
            // order.
            int c = s.charAt(len - 1 - i);
            y += x + y + (x - c);
            x = (x ^ ((seed | x) ^ x & 0x316) ^ (y + y) * 609 - (Integer.bitCount(c) ^ z)) - seed;
            switch (Integer.rotateLeft(z, c & 31) & 3) {
                case 0 :
                    y ^= (z >>> (seed & 31)) + (z + y) * 343;
                    break;
                case 1 :
                    z = Integer.lowestOneBit(c) ^ x;
                    break;
                case 2 :
                    x ^= z ^ c;
                    break;
                case 3 :
                    x -= seed * x ^ Integer.rotateLeft(z, x & 31);
                    break;
                default :
                    y -= x ^ x ^ x >> (x & 31);
            }
            // The character is appended before the break test, so no segment is empty.
            sb.append((char) c);
            // A segment ends whenever bit 1 of the mix is zero.
            if (((Integer.rotateLeft(x, 20) - y ^ z) & 2) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Text left after the last break becomes the final segment; a null or empty string yields
        // an empty list.
        if (sb.length() > 0) {
            result.add(sb.toString());
        }
        return result;
    }

    /** Map an array of ints through seeded mixing */
    public int[] mapInts(int[] arr) {
        int z = seed;
        int x = 778268662, y = Integer.reverse(z) ^ 0x2e636ff6;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = y * x;
            int w = t ^ t * x + (x + x) * 301;
            // A signed compare of the wrapped (z + seed) * 941 against 13 chooses whether w and x
            // absorb z or z is rotated instead.
            if ((z + seed) * 941 >= 13) {
                w = w + w ^ Integer.rotateLeft(z, v & 31);
                x -= z ^ x;
            } else {
                z -= Integer.rotateRight(z, seed & 31) - (x - x);
            }
            y = w ^ w + seed;
            // The case follows the low two bits of z ^ v, so the element decides whether x or z
            // changes.
            switch (((z ^ v) & 3)) {
                case 0: x = (x ^ Integer.lowestOneBit(v)) + (Integer.lowestOneBit(y) ^ y);
                  break;
                case 1 : z -= x + z - (z ^ x);
				  break;
				case 2 : x -= Integer.rotateRight(x, seed & 31) - (y - seed);
				  break;
                default: x = z - y;
            }
            out[i] = Integer.rotateLeft(x, 2) ^ z ^ y;
        }
        return out;
    }

    /** Scale an array of doubles by a scrambled factor derived from bits */
    public double[] scaleDoubles(double[] arr) {
        int z = seed;
        int x = 778268698, y = Integer.reverse(z) ^ 0x2e63701a;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits, so 1.0 and 2.0,
            // whose low words are both zero, give the same b.
            int b = (int) Double.doubleToLongBits(arr[i]);
            int t = z ^ z - z;
            x += y * b;
            int w = y ^ (y ^ b);
            for (int k = 1; k-- > 0;) {
                if (seed * t <= t) {
                    x -= t - b - (x >>> (w & 31));
                } else {
                    w += Integer.highestOneBit(x) ^ x;
                }
            }
            z = t - t + Integer.rotateLeft(t, seed & 31);
            y = w - (w + w + z * x);
            Integer.reverseBytes(b);
            Integer.reverse(seed);
            for (int k = 0; k < 2; k++) {
                // Two passes each rotate x by the current low five bits of y and fold the result
                // into y.
                int shift = y & 31;
                y += Integer.rotateLeft(x, shift) ^ x >>> shift;
            }
            // The factor is (m + 1) / (|y| + 1) with m in 0..127, so it lies in (0, 128]. Taking
            // the absolute value of y as a double avoids Math.abs(Integer.MIN_VALUE) staying
            // negative. For example, m = 63 and y = -3 give 64 / 4, or 16 times the input, and NaN
            // or infinite inputs stay NaN or infinite.
            out[i] = arr[i] * (((Integer.rotateLeft(x, 10) + y ^ z) & 127) + 1.0)
                    / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /** Build a 64-bit digest from one mixing round per array element */
    public long foldLongs(long[] arr) {
        int z = seed;
        int x = 778268706, y = Integer.bitCount(z) ^ 0x2e637022;
        int len = (arr == null ? 0 : Math.min(arr.length, 32));
        for (int i = 0; i < len; i++) {
            long val = arr[i];
            // val ^ (val >>> 32) folds both halves of the long into the low 32 bits before the int
            // cast, so every input bit can affect x.
            x = x - seed ^ ((z | seed) ^ z & 0x3b) ^ (int) (val ^ (val >>> 32));
            y = y - (y * y - (z + z)) ^ (Integer.bitCount(z) ^ z);
            for (int k = 0; k < 2; k++) {
                int h = (seed + z) * 323;
                int v = Integer.rotateLeft(z, z & 31) ^ h;
                z = v - ((v | v) ^ v & 0x315);
            }
        }
        // The high word is the final mix and the low word is x. Masking with 0xFFFFFFFFL stops
        // sign extension of a negative x from flipping the high word, and a null or empty array
        // still returns a digest of the starting state.
        return (((long) (Integer.rotateLeft(x, 16) - y ^ z) << 32))
                ^ (x & 0xFFFFFFFFL);
    }

    /** Group mixed values into 13 buckets */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int z = seed;
        int x = 778268151, y = Integer.reverse(z) ^ 0x2e636df7;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            z += (z >> (seed & 31)) + (seed + x) * 887;
            int t = (x + z) * 213 - (Integer.reverse(v) ^ y);
            // The case index is the low two bits of z + v, so one of the four numbered cases runs.
            int k = (z + v) & 3;
            switch (k) {
                case 0:
                    t ^= z ^ v ^ ((z | v) ^ z & 0x19b);
                    break;
                case 1:
                    y ^= Integer.lowestOneBit(v) ^ z;
                    break;
                case 2:
                    z ^= Integer.highestOneBit(t) ^ y ^ z + z;
                    break;
                case 3:
                    t -= Integer.rotateLeft(z, t & 31);
                    break;
                default:
                    z += z + z;
            }
            int w = t ^ (seed + t) * 127;
            // Parsed as (w | v) ^ (w & 0x318), compared signed against y.
            if (((w | v) ^ w & 0x318) <= y) {
                y -= y ^ v;
                x = w + (z ^ v);
            } else {
                x = w + w ^ (Integer.lowestOneBit(v) ^ z);
            }
            // Clearing the sign bit keeps idx in 0..12 after the remainder.
            int idx = (Integer.rotateLeft(x, 13) ^ z ^ y) & Integer.MAX_VALUE;
            idx %= 13;
            // Buckets are created on first use, so the map holds only non-empty buckets, in the
            // order they were first hit.
            List<Integer> bucket = groups.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(idx, bucket);
            }
            // Stores the element XORed with the updated y rather than the element itself.
            bucket.add(v ^ y);
        }
        return groups;
    }

    /** Compute a seeded scramble over the provided string */
    public int hashStringSeeded(String s, int seedVal) {
        // Both the caller's seedVal and the seed field go into v, which later changes only in case
        // 2 of the loop.
        int v = seedVal ^ seed;
        int x = 0x2e636d29 ^ Integer.reverse(v);
        int y = 778267945;
        int len = (s == null ? 0 : Math.min(s.length(), 64));
        for (int i = 0; i < len; i++) {
            // Characters are read front to back from the first 64; null or empty input returns the
            // mix of the initial state.
            int c = s.charAt(i);
            y = y ^ x ^ x * v;
            int t = x + ((y ^ y) + (Integer.reverse(c) ^ y));
            int w = t + (y - t);
            x = w + (Integer.reverse(y) ^ w) - (v - c - (seed + v) * 933);
            // The case comes from the low two bits of x * c, so each character decides which of y,
            // x or v changes.
            switch ((x * c) & 3) {
                case 0:
                    y = Integer.rotateRight(y, x & 31) + (y - v); break;
                case 1:
                    x -= (x + y) * 223; break;
                case 2:
                    v += (Integer.reverse(c) ^ v) - (Integer.bitCount(y) ^ y);
                  break;
                default : y += x + y;
            }
        }
        return Integer.rotateLeft(y, 2) ^ v ^ x;
    }

    /** Prefix each map key and append a seeded hex suffix */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int z = seed;
        int x = 778268842, y = Integer.reverseBytes(z) ^ 0x2e6370aa;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix is treated as empty.
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        // Entries are processed in the input map's iteration order, and the state is advanced once
        // per entry, so the suffix depends on the entry's position.
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key or value into the text "null".
            String k = String.valueOf(e.getKey());
            int t = (z >> (x & 31)) + x * y;
            for (int i = 4; i-- > 0;) {
                if ((y >>> (i & 31)) >= 30) {
                    z += Integer.reverse(t) ^ t;
                } else {
                    t ^= Integer.rotateLeft(z, y & 31);
                }
            }
            int u = z + (z >> (t & 31));
            x = t - ((t ^ u) + (t + t));
            int w = u + (Integer.lowestOneBit(y) ^ y);
            z = w + (y ^ w);
            // The suffix is the full unsigned hex of the mix, one to eight digits.
            String hash = Integer.toHexString(Integer.rotateLeft(x, 30) - y ^ z);
            // If two entries build the same output key, the later value replaces the earlier one
            // while the key keeps its first insertion position.
            out.put(prefix + k + hash, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Mix a single int through two looped diffusion stages */
    public int finalizeMix(int x) {
        int v = x ^ seed;
        int y = Integer.bitCount(v) ^ 0x2e63703b;
        int z = 0x2e63703b ^ v + 778268731;
        // Four passes mix v from z and y with the original x, and shift y by z according to the
        // changing v.
        for (int i = 4; i-- > 0;) {
            v ^= (z + x) * 87 - (y + x) * 983;
            y ^= z >>> (v & 31);
        }
        int w = z - z - ((v | v) ^ v & 0x232) ^ (Integer.bitCount(x) ^ y) + (v >> (y & 31));
        // Two passes add y + x to w and fold a rotation of w, by its own low five bits, into v.
        for (int i = 2; i-- > 0;) {
            w += y + x;
            v = v & 0x5d ^ (v | y) ^ Integer.rotateLeft(w, w & 31);
        }
        return Integer.rotateLeft(w, 1) ^ v ^ y;
    }

    /** Perform mixing then gcd-based combine of two ints */
    public long gcdMix(int a, int b) {
        int v = a ^ b ^ seed;
        int x = Integer.bitCount(v) ^ 0x2e636e1f;
        int y = 778268191;
        int z = v ^ ((v | v) ^ v & 0x57);
        int[] mods = new int[2];
        mods[0] = x * seed;
        mods[1] = (seed + 778268191) * 163;
        for (int k : mods) {
            z = Integer.rotateLeft(778268191, k & 31);
        }
        for (int i = 0; i < 2; i++) {
            if (x << (seed & 31) == y) {
                y = y * x - Integer.rotateRight(y, y & 31);
            } else {
                x ^= Integer.lowestOneBit(i) ^ y;
            }
        }
        int w = x - ((y | y) ^ y & 0x38c);
        z -= y - w;
        // Widening to long before taking the absolute value makes Integer.MIN_VALUE give
        // 2147483648 rather than a negative value. Adding 1 plus 0..255 keeps both p and q at
        // least 1.
        long p = Math.abs((long) a) + (z & 255) + 1L;
        long q = Math.abs((long) b) + (y & 255) + 1L;
        // Euclid's algorithm replaces (p, q) with (q, p mod q) until the divisor is zero, leaving
        // the gcd in r. For example, if z & 255 were 2 and y & 255 were 5 with a = 12 and b = 18,
        // then p = 15 and q = 24. The pairs go (24, 15), (15, 9), (9, 6), (6, 3), (3, 0), and 3 is
        // returned mixed with z, y and w.
        while (true) {
            long r = p;
            p = q;
            if (p == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix sets the
                // upper 32 bits of the result.
                return r ^ (z ^ Integer.rotateLeft(y, 7) ^ w);
            }
            q = r % p;
        }
    }

    /** Combine two mixed ints using a simple combine and xor mix */
    public int combinePair(int a, int b) {
        int v = (a ^ b) ^ seed;
        int y = 778268227;
        int x = Integer.bitCount(v) ^ 0x2e636e43 ^ v * v + v * seed;
        int z = x >> (a & 31) ^ v;
        z += 778268227 << (x & 31) ^ Integer.rotateRight(z, seed & 31);
        // z + i != z holds for i = 1 and 2 but not for i = 0, so the else branch runs once and the
        // if branch twice.
        for (int i = 0; i < 3; i++) {
            if (z + i != z) {
                x ^= y >> (z & 31);
            } else {
                y = (y + y) * 119 + (Integer.reverseBytes(i) ^ x);
            }
        }
        int w = (z + y) * 109;
        // Parsed as w ^ (rotateLeft(y, 17) - (x + (w >> (y & 31)))).
        return w ^ Integer.rotateLeft(y, 17) - (x + (w >> (y & 31)));
    }

    /** Fold longs by mixing their xored halves into a 64-bit digest */
    public long foldLongsMixed(long[] arr) {
        int z = seed;
        int x = 778268519, y = Integer.bitCount(z) ^ 0x2e636f67;
        int len = (arr == null ? 0 : Math.min(arr.length, 32));
        for (int i = 0; i < len; i++) {
            long val = arr[i];
            // Folds the two halves of the long into one int, so flipping any input bit changes
            // folded.
            int folded = (int) (val ^ (val >>> 32));
            int t = z + ((x | y) ^ x & 0x2bf);
            // Three passes add x and folded into t while x is pulled down by shifted and rotated
            // copies of y.
            for (int k = 3; k-- > 0;) {
                t += x + folded + ((x | folded) ^ x & 0x79);
                x -= (y >>> (seed & 31)) + Integer.rotateRight(y, x & 31);
            }
            int w = t * x + (t ^ y);
            x ^= folded * x;
            z = (w ^ x) + Integer.rotateRight(w, x & 31);
        }
        // Uses the same 64-bit layout as foldLongs: the mixed value in the high word and the
        // zero-extended x in the low word.
        return (((long) (Integer.rotateLeft(x, 27) + y ^ z) << 32))
                ^ (x & 0xFFFFFFFFL);
    }

    /** Group mixed ints by modulo-7 bucket */
    public Map<Integer, List<Integer>> groupByModSeven(int[] arr) {
        int z = seed;
        int x = 778268151, y = Integer.reverse(z) ^ 0x2e636df7;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Elements are visited from last to first, so buckets fill in reverse input order; idx
            // below lands in 0..6.
            int v = arr[n - 1 - i];
            int t = x - ((y + v) * 805 + (z + y));
            for (int k = 2; k-- > 0;) {
                if ((Integer.bitCount(t) ^ z) <= z) {
                    t ^= seed ^ y;
                } else {
                    y = z ^ t;
                }
            }
            x = t - (((z | z) ^ z & 0xd9) + (Integer.lowestOneBit(t) ^ t));
            z ^= z + x ^ ((z | v) ^ z & 0x36b);
            for (int k = 2; k-- > 0;) {
                y -= y - v ^ (x + z) * 251;
                z = Integer.highestOneBit(z) ^ y;
            }
            int idx = (Integer.rotateLeft(x, 5) - y ^ z) & Integer.MAX_VALUE;
            idx %= 7;
            List<Integer> bucket = groups.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(idx, bucket);
            }
            // Stores v ^ y, using the y updated for this element.
            bucket.add(v ^ y);
        }
        return groups;
    }

    /** Hash a 2D int matrix by mixing each cell */
    public long hashMatrix(int[][] mat) {
        int z = seed;
        int x = 778268414, y = Integer.bitCount(z) ^ 0x2e636efe;
        // At most 16 rows and 16 columns per row are read, and rows may differ in length.
        int rows = (mat == null ? 0 : Math.min(mat.length, 16));
        for (int i = 0; i < rows; i++) {
            // A null row is skipped without touching the state, so it hashes the same as an empty
            // row or no row at all.
            if (mat[i] == null) {
                continue;
            }
            int cols = Math.min(mat[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int[] steps = new int[3];
                // Cells in each row are visited from the last read column back to the first.
                int v = mat[i][cols - 1 - j];
                // The cell's low five bits pick both the rotation for x here and the left shift
                // for z below.
                int shift = v & 31;
                x -= (x >>> (y & 31)) + Integer.rotateRight(x, shift);
                int t = z + (z & 0x1d7 ^ (z | seed) ^ z * z);
                steps[0] = Integer.rotateLeft(y - (y + y ^ (seed + y) * 657), t & 31);
                steps[1] = Integer.lowestOneBit(v) ^ t;
                steps[2] = (t | x) ^ t & 0x1fc;
                // the steps are read but do not feed into the result
                for (int step : steps) {
                }
                y = t + v;
                z = t ^ (Integer.lowestOneBit(x) ^ x ^ x << shift);
            }
        }
        // The final mix forms the high word and the zero-extended x the low word; null or empty
        // input returns the digest of the starting state.
        return (((long) (Integer.rotateLeft(x, 4) - y ^ z) << 32))
                ^ (x & 0xFFFFFFFFL);
    }

    /** Scramble a string into a mixed char sequence */
    public String scrambleString(String s) {
        int z = seed;
        int x = 778268229, y = Integer.reverse(z) ^ 0x2e636e45;
        int len = (s == null ? 0 : Math.min(s.length(), 64));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read from the end, so output position i corresponds to input position
            // len - 1 - i, and the output has as many characters as were read.
            int c = s.charAt(len - 1 - i);
            y = y + y * seed + ((x + c) * 7 + (seed + x) * 523);
            // Four passes alternately fold byte-reversed y into z and multiply y by seed + 1.
            for (int k = 0; k < 4; k++) {
                z -= Integer.reverseBytes(y) ^ z;
                y += seed * y;
            }
            int t = x - (c + y - y * y);
            x = t ^ (t * y ^ (y + t) * 949);
            for (int k = 2; k-- > 0;) {
                x -= Integer.rotateLeft(z, x & 31) ^ (Integer.bitCount(z) ^ x);
                z = (z + x) * 133;
            }
            // Masking to 0..63 and adding 32 keeps every output character in printable ASCII, from
            // space (32) to underscore (95).
            int ch = 32 + ((Integer.rotateLeft(x, 29) ^ z ^ y) & 63);
            sb.append((char) ch);
        }
        return sb.toString();
    }

    /** Derive mixed values from the input and sort them with insertion sort */
    public int[] insertionSort(int[] arr, boolean descending) {
        int z = seed;
        int x = 778268454, y = Integer.reverse(z) ^ 0x2e636f26;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = x ^ (Integer.reverseBytes(x) ^ z ^ z << (z & 31));
            int w = z ^ t + t - (Integer.lowestOneBit(v) ^ y);
            int shift = w & 31;
            x = t + (w >> shift);
            int u = y ^ Integer.rotateRight(x, shift);
            y = u - (w * 161 ^ u);
            z = w + Integer.rotateRight(w, v & 31);
            // out holds mixed values rather than the input, so the result is a sorted permutation
            // of those values.
            out[i] = Integer.rotateLeft(x, 25) ^ z ^ y;
        }
// simple insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Only strictly larger entries (strictly smaller when descending) shift right, so
            // equal values keep their order. Sorting [5, 2, 5] ascending, i = 1 moves 2 to the
            // front to give [2, 5, 5], and i = 2 shifts nothing.
            while (j >= 0 && ((descending ? out[j] < key : out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** Derive mixed values from the input and sort them with selection sort */
    public int[] selectionSort(int[] arr, boolean descending) {
        int x = 778268175, y = Integer.reverseBytes(seed) ^ 0x2e636e0f;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            y ^= Integer.lowestOneBit(x);
            int shift = v & 31;
            Integer.rotateRight(seed, shift);
            Integer.reverse(seed);
            int t = (v | y) ^ y & 0x2a0;
            // The branch tests the wrapped (t + t) * 787 for exact inequality with seed.
            if ((t + t) * 787 != seed) {
                x = seed * t + (Integer.reverse(seed) ^ y) ^ t;
                y ^= x * seed;
            } else {
                x = Integer.rotateRight(t, shift) ^ (y + seed) * 361;
            }
            // Parsed as (rotateLeft(x, 11) + y) ^ seed.
            out[i] = Integer.rotateLeft(x, 11) + y ^ seed;
        }
// selection sort
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) {
                    idx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /** Mix two ints with a different sequence of steps */
    public int mixPairAlt(int a, int b) {
        int v = a ^ b ^ seed;
        int x = 0x2e636d8a ^ Integer.reverseBytes(v);
        int y = 778268042;
        for (int i = 3; i-- > 0;) {
            // Parsed as (y - x) ^ (v << (v & 31)); over three passes x and y feed each other.
            x = y - x ^ v << (v & 31);
            y ^= (Integer.lowestOneBit(x) ^ y) + (v + x);
        }
        int z = Integer.rotateRight(v, y & 31) - (y + v);
        int w = v << (z & 31);
        int u = v + (v - w);
        // Parsed as u ^ (rotateLeft(w, 8) - ((z & 0x57) ^ (z | u))).
        return u ^ Integer.rotateLeft(w, 8) - (z & 0x57 ^ (z | u));
    }

    /** Count strings keyed by their trimmed text plus a mixed hex suffix */
    public Map<String, Integer> countTokensHashed(String[] arr) {
        int z = seed;
        int x = 778267909, y = Integer.reverse(z) ^ 0x2e636d05;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = (arr[i] == null ? 0 : arr[i].hashCode());
            int t;
            // A signed compare of the wrapped (x + y) * 687 against 13 decides whether the string
            // hash enters t here; it always enters through r below.
            if ((x + y) * 687 >= 13) {
                z ^= x ^ x;
                t = (z | z) ^ z & 0x3ad;
            } else {
                t = ((z | h) ^ z & 0x360) + y * y;
            }
            int w = x + t;
            int u = y + (((y | y) ^ y & 0x2b9) + ((w | y) ^ w & 0x2b4));
            int r = w - (h + w) * 467;
            x = r + ((r + r) * 625 - (r >>> (u & 31)));
            y = (u ^ (seed + u) * 45 - (x + z) * 89) - z * z;
            // The key is the trimmed text (empty for null) plus a hex suffix from 0 to 1f, taken
            // from a rotation by 23.
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 23) + y ^ z) & 31);
            Integer curr = tally.get(key);
            tally.put(key, (curr == null ? 1 : curr + 1));
        }
        return tally;
    }

    /** Hash a string into a single int using seed */
    public int hashStringWithSeed(String s, int seedVal) {
        int x = seedVal ^ seed;
        int y = Integer.bitCount(x) ^ 0x2e636d76;
        int z = 778268022;
        int len = (s == null ? 0 : Math.min(s.length(), 64));
        for (int i = 0; i < len; i++) {
            // Unlike hashStringSeeded, this reads characters from the last of the first 64 back to
            // the first.
            int c = s.charAt(len - 1 - i);
            int t = seed * x;
            int shift = x & 31;
            int w = t ^ x >>> shift;
            // Three passes compare a rotation of x against x; only the else branch changes w,
            // XORing in x and the pass number.
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateRight(x, w & 31) > x) {
                    Integer.rotateLeft(w, shift);
                } else {
                    w ^= x + x ^ w - k;
                }
            }
            y = (Integer.lowestOneBit(w) ^ x) + (w + c) * 69;
            z = w + (c + y - Integer.rotateLeft(w, shift));
        }
        return Integer.rotateLeft(z, 17) - y ^ x;
    }

    /** Accumulate mixed 64-bit values as running sums */
    public long[] prefixSumsLong(int[] arr) {
        int len = (arr == null ? 0 : Math.min(arr.length, 32));
        int z = 0x2e636d0c ^ Integer.reverse(seed);
        long acc = 0L;
        long[] out = new long[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // Each element's x is built from z, the seed and the element, then z absorbs x so that
            // later elements depend on earlier ones.
            int x = (z + seed) * 361 - (z ^ z)
                    ^ (z * v ^ (Integer.reverseBytes(seed) ^ z));
            z = z + (x + z) * 695 + (seed ^ x);
            Integer.rotateRight(x, z & 31);
            Integer.rotateRight(z, v & 31);
            for (int k = 4; k-- > 0;) {
                x += (seed + z) * 975 - (seed - seed);
            }
            // & binds tighter than ^, so the addend is the zero-extended x as the low word XORed
            // with the mixed value shifted into the high word. acc wraps silently on long
            // overflow.
            acc += x & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(x, 7) - z ^ seed) << 32;
            // out[i] is the sum of the addends for elements 0..i, so out[0] is the first addend
            // alone.
            out[i] = acc;
        }
        return out;
    }

    /** Another scale routine with different mixing */
    public double[] scaleDoublesAlt(double[] arr) {
        int w = seed;
        Integer.reverse(w);
        int len = (arr == null ? 0 : Math.min(arr.length, 32));
        double[] out = new double[len];
        int x = 778268023;
        for (int i = 0; i < len; i++) {
            // As in scaleDoubles, only the low 32 bits of the bit pattern are kept, and b is used
            // only when the else branch runs.
            int b = (int) Double.doubleToLongBits(arr[i]);
            int z = x >> (w & 31);
            int y = x + Integer.rotateRight(x, x & 31);
            // Four passes with k = 3, 2, 1, 0 subtract seed + y from z and then subtract z rotated
            // by k.
            for (int k = 4; k-- > 0;) {
                int t = z - (seed + y);
                z = t - Integer.rotateLeft(t, k & 31);
            }
            if (w * seed < z) {
                w = (w << (y & 31)) - (w ^ y);
                y ^= Integer.rotateRight(w, seed & 31) - (z + y);
            } else {
                z ^= (w + w) * 721 + ((b | y) ^ y & 0x289);
            }
            x = y - (((y | z) ^ y & 0x28c) - w * z);
            // The factor is (m + 1) / (|z| + 1) with m in 0..127, computed in double so the
            // absolute value of Integer.MIN_VALUE stays positive; a zero input stays zero.
            out[i] = arr[i] * 
                    (((Integer.rotateLeft(x, 24) + z ^ w) & 127) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /** Map each char to a printable char derived from the mixed state */
    public String scrambleChars(String s) {
        int v = seed;
        int x = 778268514, y = Integer.reverseBytes(v) ^ 0x2e636f62;
        int len = (s == null ? 0 : Math.min(s.length(), 64));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read front to back, and a character's own value enters the state only
            // in case 3, through its bit count.
            int c = s.charAt(i);
            x ^= (y + x) * 517 + v * x;
            int z = v - (y - y);
            int w = y ^ y - seed;
            // The case follows the low two bits of z rotated right by the seed's low five bits.
            switch ((Integer.rotateRight(z, seed & 31) & 3)) {
                case 0: x = w + w;
					break;
                case 1: z -= z * w;
				  break;
				case 2 : z -= x - w;
				  break;
                case 3: x += Integer.bitCount(c) ^ w ^ (w + x) * 859;
                  break;
                default: z -= seed + w ^ z * seed;
            }
            v = z ^ (Integer.bitCount(z) ^ x);
            y = w * w;
            // Each output character lies between space (32) and underscore (95), and the output
            // length equals the number of characters read.
            sb.append((char) (32 + ((Integer.rotateLeft(x, 15) ^ v ^ y) & 63)));
        }
        return sb.toString();
    }

    /** Mix a single int with the seed */
    public int mixValue(int x) {
        int v = seed ^ x;
        int y = Integer.bitCount(v) ^ 0x2e636dd5
                ^ (778268117 + x) * 545 + (Integer.reverseBytes(seed) ^ 0x2e636dd5);
        int z = y - (v - 778268117 + (y - seed)) + 1556536234;
        Integer.reverse(v);
        int shift = x & 31;
        // shift is the input's low five bits; w adds z rotated right to z shifted left by that
        // same amount.
        int w = Integer.rotateRight(z, shift) + (z << shift);
        int r;
        // v * v wraps, so this signed compare can go either way even for large v.
        if (v * v <= z) {
            r = (v + v) * 759 - (v - w);
            w = (Integer.lowestOneBit(x) ^ v) + (x ^ v);
        } else {
            r = v + w + (w >>> (v & 31));
        }
        // Parsed as (rotateLeft(r, 29) - w) ^ v; w is recomputed from x and v only when the first
        // branch ran.
        return Integer.rotateLeft(r, 29) - w ^ v;
    }

    /** Split a string into segments at mixed break points */
    public String[] splitWords(String s) {
        int z = seed;
        int x = 778267909, y = Integer.bitCount(z) ^ 0x2e636d05;
        int len = (s == null ? 0 : Math.min(s.length(), 64));
        List<String> words = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read front to back, so joining the returned segments gives back the
            // first 64 characters; null or empty input yields an empty array.
            int c = s.charAt(i);
            int t = x ^ z - seed - (seed ^ z);
            // Each of the four passes either folds seed + t into z or folds a shifted y into t,
            // chosen by a signed compare of rotated z with t.
            for (int k = 4; k-- > 0;) {
                if (Integer.rotateLeft(z, z & 31) >= t) {
                    z ^= seed + t;
                } else {
                    t ^= (y << (y & 31)) - ((z | z) ^ z & 0x272);
                }
            }
            for (int k = 2; k-- > 0;) {
                t -= (z | z) ^ z & 0x191 ^ z - y;
            }
            // Triples z, with int wraparound.
            z += z + z;
            int w = t ^ (Integer.reverse(seed) ^ z) + (y + z);
            x = w + (w >> (seed & 31));
            sb.append((char) c);
            // A segment ends after any character whose mix has its low three bits all zero; the
            // character is appended first, so segments are never empty.
            int k = (Integer.rotateLeft(x, 25) ^ z ^ y) & 7;
            if (k == 0) {
                words.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            words.add(sb.toString());
        }
        return words.toArray(new String[words.size()]);
    }

}
