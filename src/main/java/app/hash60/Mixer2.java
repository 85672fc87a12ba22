/*
 * Derives scrambled ints, longs, bytes, strings and maps from its inputs. It folds each input
 * element into a few int state words using wrapping add, multiply, XOR, shift and rotate steps.
 * Every method reads the mutable seed field when called and mixes it into that state, and no
 * method assigns seed or any other field, so the same seed and input always give the same result.
 * Inputs are capped before mixing: arrays and string arrays at 32 elements, strings at 64 chars,
 * matrices at 16 by 16, and series lengths clamped to 0..64. State carries from one element to the
 * next, so each output depends on all earlier elements. Some methods then insertion-sort, bucket,
 * count, split or accumulate the mixed values.
 */
package app.hash60;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Final, so it cannot be subclassed; every behaviour lives in instance methods that share only the
 * seed field.
 */
public final class Mixer2 {

    /**
     * Set once in the constructor and final, so it keeps that value for the life of the instance.
     */
    public final long baseKey;
    /**
     * Public and mutable; methods read it at call time and none assign it, so changing it between
     * calls changes every later result. Many steps use seed & 31 as a shift or rotate distance;
     * with the initial value 855032 that distance is 24, since 855032 = 26719 * 32 + 24.
     */
    public int seed = 855032;

    public Mixer2() {
        baseKey = 555846192L;
    }

    /**
     * Mixes each of the first 32 values into an output, then sorts the outputs in place with
     * insertion sort, descending when the flag is set. Because h and a carry over between
     * elements, each output depends on all earlier inputs, not just its own value.
     */
    public int[] mixSortInts(int[] values, boolean descending) {
        int h = seed;
        Integer.reverse(h);
        // A null array gives length 0, so the loop never reads values; longer arrays are cut to
        // 32, e.g. 40 inputs give 32 outputs and indexes 32..39 are ignored.
        int[] out = new int[Math.min(values == null ? 0 : values.length, 32)];
        int a = 555847145;
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int x = a - ((a | v) ^ a & 0x15c ^ a - a);
            int rounds = 3;
            // The do-while runs its body three times: rounds goes 3, 2, 1 and the loop stops when
            // the decrement reaches 0.
            do {
                h ^= (Integer.highestOneBit(seed) ^ x) + Integer.rotateLeft(h, x & 31);
            } while (--rounds > 0);
            int shift = h & 31;
            a = x ^ (x << (v & 31) ^ x >>> shift);
            Integer.rotateLeft(h, shift);
            int diff = h - seed;
            // h ^ a ^ h cancels the two h terms, so this leaves h equal to a.
            h ^= a ^ h;
            // Java precedence puts subtraction before XOR, so this is h ^ (rotateLeft(a, 2) -
            // diff).
            out[i] = h ^ Integer.rotateLeft(a, 2) - diff;
        }
        // Stable insertion sort: strict comparisons stop the shift at equal keys, so equal values
        // keep their order. Ascending example: [3, 1, 2] becomes [1, 3, 2] after key 1 and then
        // [1, 2, 3] after key 2.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Combines two ints and seed into one int by way of an intermediate x and a three-pass round
     * value y; there is no per-call state beyond locals.
     */
    public int mixPair(int a, int b) {
        int h = Integer.reverse(b ^ a ^ seed) ^ 0x21218dad;
        int g = 555847085 - h;
        // Additive operators bind tighter than XOR, so this reads (h * 623) ^ (h + h) ^ (g + (a *
        // h - ((seed | g) ^ (g & 0xed)))).
        int x = h * 623 ^ h + h ^ g + (a * h - ((seed | g) ^ g & 0xed));
        int rounds = 3;
        int y;
        do {
            int t = x | x;
            int u = t ^ x & 0x1c0 ^ (x & 0x391 ^ t);
            y = Integer.rotateLeft(u, seed & 31) - (u + seed) * 537;
        } while (--rounds > 0);
        // Evaluated as x ^ (rotateLeft(y, 21) + h).
        return x ^ Integer.rotateLeft(y, 21) + h;
    }

    /**
     * Counts derived keys for the first 32 strings. Each key is the trimmed string (or "" for
     * null) followed by a hex suffix from 0 to 1f. The same string at two positions can get
     * different suffixes, because h, a and mask change after every element. The LinkedHashMap
     * keeps keys in first-seen order.
     */
    public Map<String, Integer> countMixedKeys(String[] keys) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int a = 555847021;
        int mask = bitCount ^ 0x21218d6d;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            // A null element hashes as 0 and becomes "" in the key, so it is counted rather than
            // throwing.
            int code = k == null ? 0 : k.hashCode();
            // h - h is 0, so x is just h * code, with wrapping multiplication.
            int x = h * code ^ h - h;
            h = x ^ mask - x;
            mask = a + h ^ code + a;
            a += seed ^ h;
            int rounds = 4;
            do {
                // The product wraps, so a large mask or h can turn negative and still take the
                // first branch.
                if (mask * h < 29) {
                    a += a * mask;
                } else {
                    mask += h + h;
                }
            } while (--rounds > 0);
            // The & 31 keeps the suffix to one or two hex digits, e.g. 5 gives "5" and 26 gives
            // "1a", so " ab " with suffix 26 becomes "ab1a".
            String key = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(a, 21) + mask ^ h) & 31);
            // getOrDefault starts a new key at 0, so the first occurrence stores 1 and each repeat
            // adds 1.
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Mixes up to 32 values into outputs and insertion-sorts them by the descending flag, like
     * mixSortInts but with a branch on the rotation of a.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int a = 555846268;
        int mask = bitCount ^ 0x21218a7c;
        int[] out = new int[Math.min(values == null ? 0 : values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            // The rotate distance depends only on seed, so it is the same for the whole call. The
            // rotation equals a when the distance is 0 or when a's bit pattern repeats with that
            // period; in that case a is rebuilt from h and mask.
            if (Integer.rotateLeft(a, seed & 31) != a) {
                h -= a + v;
                mask ^= h << (a & 31) ^ (h ^ mask);
            } else {
                a = a * h + (h + mask);
            }
            // Wrapping multiply; mask is then folded with a rotation by the element's low five
            // bits.
            int x = (mask + h) * 313;
            mask ^= Integer.rotateRight(mask, v & 31) ^ x;
            h = h - (mask + a) + a * mask;
            out[i] = Integer.rotateLeft(a, 13) ^ h ^ mask;
        }
        // Same stable insertion sort as mixSortInts; the flag picks descending or ascending order.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Puts each of the first 32 values into one of seven buckets and stores v ^ mask, not v
     * itself, in that bucket's list. The TreeMap returns buckets in ascending key order. Empty
     * buckets never appear, and null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int a = 555846773;
        int mask = reverseBytes ^ 0x21218c75;
        Map<Integer, List<Integer>> map = new TreeMap<>();
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            int v = values[i];
            mask ^= a ^ a ^ h - h;
            int shift = v & 31;
            // >> on mask sign-extends, so a negative mask feeds ones into the high bits before the
            // XOR with the rotation.
            h ^= mask >> (mask & 31) ^ Integer.rotateRight(mask, shift);
            a -= Integer.rotateLeft(h, seed & 31) - (mask >> (seed & 31));
            for (int t = 0; t < 3; t++) {
                // Shift binds tighter than XOR, so each of the three passes adds ((seed + mask) *
                // 501) ^ (a << shift).
                mask += (seed + mask) * 501 ^ a << shift;
                h ^= a + a;
            }
            // & Integer.MAX_VALUE clears the sign bit, so % 7 always yields 0..6; e.g. a masked
            // value of 20 lands in bucket 6.
            int bucket = ((Integer.rotateLeft(a, 24) ^ h ^ mask) & Integer.MAX_VALUE) % 7;
            // computeIfAbsent creates the list on the first value for a bucket, and later values
            // append in input order.
            map.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ mask);
        }
        return map;
    }

    /**
     * Mixes each of the first 32 values into one output int, keeping input order with no sorting.
     * Running state makes each output depend on all values before it.
     */
    public int[] mixArray(int[] values) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int a = 555846520;
        int mask = bitCount ^ 0x21218b78;
        int[] out = new int[Math.min(values == null ? 0 : values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            a += mask - v;
            Integer.rotateRight(mask, a & 31);
            Integer.rotateRight(a, mask & 31);
            // a is not changed inside this loop, so it subtracts the same quantity four times,
            // which is four times that quantity modulo 2^32.
            for (int k = 0; k < 4; k++) {
                mask -= Integer.reverseBytes(a) ^ a;
            }
            // Parsed as h + (v ^ a ^ (mask - h)).
            int x = h + (v ^ a ^ mask - h);
            // Parsed as x ^ (rotateLeft(x, x & 31) + (lowestOneBit(x) ^ a)); lowestOneBit of 0 is
            // 0.
            h = x ^ Integer.rotateLeft(x, x & 31) + (Integer.lowestOneBit(x) ^ a);
            mask = ((a | h) ^ a & 0x3c8) - (mask + a) * 881;
            out[i] = Integer.rotateLeft(a, 23) ^ h ^ mask;
        }
        return out;
    }

    /**
     * Builds a 14-bin histogram over the first 64 chars. Each char adds between 1 and 4 to one
     * bin, so the bins sum to between n and 4n, e.g. 10 to 40 for a 10-char string. A null or
     * empty string gives all zeros.
     */
    public int[] charHistogram(String s) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int a = 555846914;
        int mask = reverse ^ 0x21218d02;
        String str = s == null ? "" : s;
        int[] hist = new int[14];
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int x = a ^ ((ch | a) ^ a & 0x27);
            int y = (h & 0x182 ^ (h | x) ^ seed + h) + (mask + x);
            mask += y;
            // x ^ x is 0, so h becomes y - y * x, with wrapping arithmetic.
            h = y - (y * x - (x ^ x));
            a = x ^ Integer.rotateRight(mask, mask & 31) - ((x | mask) ^ x & 0x241);
            for (int k = 0; k < 3; k++) {
                mask = Integer.rotateRight(h, a & 31);
            }
            // Clearing the sign bit before % 14 keeps idx in 0..13 even when the mixed value is
            // negative.
            int idx = ((Integer.rotateLeft(a, 20) + mask ^ h) & Integer.MAX_VALUE) % 14;
            // mask & 3 is 0..3, so the weight added is 1..4.
            hist[idx] += (mask & 3) + 1;
        }
        return hist;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, driven by key XOR seed. A null array
     * is treated as empty, so the result is an empty array.
     */
    public byte[] mixBytes(byte[] data, int key) {
        byte[] in = data == null ? new byte[0] : data;
        byte[] out = new byte[Math.min(in.length, 32)];
        int h = key ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int a = 555846607;
        int mask = reverseBytes ^ 0x21218bcf;
        for (int i = 0; i < out.length; i++) {
            byte b = in[i];
            a = Integer.rotateLeft(a, seed & 31) ^ h >>> (mask & 31);
            for (int k = 0; k < 4; k++) {
                // mask ^ mask is 0, so this tests mask != 0.
                if ((mask ^ mask) != mask) {
                    h ^= mask - a + (h << (a & 31));
                } else {
                    h = (h ^ Integer.highestOneBit(h)) + ((seed | a) ^ a & 0xfe);
                }
            }
            int m = mask | h;
            mask += (mask & 0x27a ^ m) - (m ^ h & 0x10);
            int x = h - h * h;
            // b is sign-extended to int, so bytes 0x80..0xff compare as -128..-1.
            if ((a ^ b) >= b) {
                // For a negative byte, the low five bits of its sign-extended int are used, e.g. b
                // = -1 gives shift 31.
                int shift = b & 31;
                int y = x - ((mask ^ x) + (a >>> shift));
                x = y + (y >> shift);
            } else {
                mask ^= mask - seed;
            }
            h = x ^ (a + a) * 247;
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(a, 6) ^ h ^ mask);
        }
        return out;
    }

    /**
     * Produces n = len clamped to 0..64 longs, with len also XORed into the starting h. A negative
     * len gives an empty list and a len of 100 gives 64 entries. j counts down from n - 1 to 0 and
     * feeds the rounds.
     */
    public List<Long> buildLongSeries(int len) {
        int h = seed ^ len;
        Integer.bitCount(h);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, len));
        int a = 555847061;
        for (int i = 0; i < n; i++) {
            int j = n - 1 - i;
            int x = a - (h + j);
            int y = (h >>> (h & 31)) - (x + x - (h + seed) * 147);
            // In 32-bit arithmetic x * x == x only when x is 0 or 1. x(x - 1) must be divisible by
            // 2^32, and one of the two factors is odd, so the other must be 0 modulo 2^32.
            if (x * x == x) {
                h = (h ^ (h * y ^ Integer.rotateRight(x, j & 31))) + ((x | j) ^ x & 0x2bd);
            } else {
                x *= seed;
            }
            a = (x >>> (j & 31)) - Integer.rotateLeft(x, seed & 31);
            // Packs two ints into one long. The int (rotateLeft(a, 6) + y) ^ h is widened and
            // shifted into the high 32 bits, and a & 0xffffffffL zero-extends a into the low 32
            // bits. Because & binds tighter than ^ and the shifted value has zero low bits, the
            // XOR places a there exactly.
            out.add((long) (Integer.rotateLeft(a, 6) + y ^ h) << 32 ^ a & 0xffffffffL);
        }
        return out;
    }

    /**
     * Derives two positive longs from a, b and mixed bytes p and q, takes their greatest common
     * divisor, and returns it XORed with a further mix of p, q and mask. The branches only choose
     * how c and mask are built before that.
     */
    public long gcdMix(int a, int b) {
        int h = a ^ b ^ seed;
        int mask = Integer.reverseBytes(h) ^ 0x21218dc7;
        int c;
        if ((h + a) * 581 > h) {
            h += 4342555;
            c = 0x21218dc7 ^ mask - h - (Integer.highestOneBit(h) ^ h);
        } else {
            c = (555847111 + a) * 223;
        }
        // Subtraction binds tighter than &, so sel is (h - seed) & 3: 0 updates mask from its byte
        // reversal, 1 updates c, and 2 or 3 fold mask with mask - seed.
        int sel = h - seed & 3;
        if (sel != 0) {
            if (sel != 1) {
                mask ^= mask - seed;
            } else {
                c = (c + mask) * 399 - (mask - h);
            }
        } else {
            mask += (Integer.reverseBytes(mask) ^ c) + (mask + a);
        }
        int d = Integer.rotateLeft(h, seed & 31) + (Integer.reverseBytes(seed) ^ c);
        // c - c is 0, so e is c ^ (mask - seed).
        int e = c ^ (mask - seed ^ c - c);
        int f = d + mask * a;
        int shift = mask & 31;
        int p = e ^ (mask + f) * 699 + Integer.rotateRight(f, shift);
        int q = f - (p >>> shift);
        // Widening to long before abs means Integer.MIN_VALUE becomes 2147483648 instead of
        // staying negative. Adding 1 keeps x and y at least 1, so the loop never divides by zero.
        long x = Math.abs((long) a) + (q & 0xff) + 1L;
        long y = Math.abs((long) b) + (p & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            // Worked trace for x = 12, y = 18: the pairs go (18, 12), (12, 6), (6, 0), leaving x =
            // 6.
            long t = x % y;
            x = y;
            y = t;
        }
        // The int on the right is q ^ (rotateLeft(p, 25) - mask); it is sign-extended to long
        // before the XOR with the gcd.
        return x ^ (q ^ Integer.rotateLeft(p, 25) - mask);
    }

    /**
     * Like buildLongSeries, produces len clamped to 0..64 packed longs from h = seed ^ len. Each
     * entry runs two four-pass loops that adjust h and a according to mask, a and the bit count of
     * the countdown index j.
     */
    public List<Long> buildLongList(int len) {
        int h = seed ^ len;
        int reverse = Integer.reverse(h);
        int a = 555846843;
        int mask = reverse ^ 0x21218cbb;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, len));
        for (int i = 0; i < n; i++) {
            int j = n - 1 - i;
            for (int k = 0; k < 4; k++) {
                // The subtraction wraps, so this compares the signed 32-bit difference against 24.
                if (mask - h >= 24) {
                    h = (Integer.bitCount(mask) ^ mask) - (a - seed);
                } else {
                    a ^= Integer.highestOneBit(h);
                }
            }
            for (int t = 0; t < 4; t++) {
                if (a * a != mask) {
                    // Integer.bitCount(j) is 0..6 here, since j is at most 63.
                    a ^= (a >>> (a & 31)) - (Integer.bitCount(j) ^ h);
                } else {
                    h = a * mask;
                }
            }
            int x = a * h + (h ^ Integer.bitCount(a));
            h = x + (((x | seed) ^ x & 0x2eb) + (Integer.bitCount(seed) ^ x));
            a = Integer.rotateLeft(a, a & 31) + (Integer.reverseBytes(seed) ^ mask) + h;
            // Same packing as buildLongSeries: high half (rotateLeft(a, 18) - mask) ^ h, low half
            // a.
            out.add((long) (Integer.rotateLeft(a, 18) - mask ^ h) << 32 ^ a & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes one int with seed through one of two branches, then XORs in a term built from a and
     * its square.
     */
    public int mixInt(int v) {
        int h = seed ^ v;
        int mask = Integer.reverseBytes(h) ^ 0x21218aad;
        int a = 0x21218aad ^ (Integer.bitCount(555846317) ^ h);
        int r;
        // (h + h) * 565 is 1130 * h. Equality with h needs 1129 * h to be 0 modulo 2^32, and 1129
        // is odd, so the first branch runs only when h is 0, that is when v equals seed.
        if ((h + h) * 565 == h) {
            int x = (h + a) * 717 ^ a >>> (h & 31);
            r = x + ((v + x) * 691 + seed * a);
        } else {
            r = h - (a >> (mask & 31) ^ (mask + mask) * 429);
        }
        // sq wraps, and it enters the return value twice: once scaled by seed inside the rotation
        // and once with (seed + sq) * 621.
        int sq = a * a;
        return r ^ Integer.rotateLeft(a ^ sq * seed, 7) + (sq ^ (seed + sq) * 621);
    }

    /**
     * Combines two ints with seed into an int, then uses a four-way switch on mask and seed to
     * adjust either mask or y before the final rotate-and-XOR.
     */
    public int combineInts(int a, int b) {
        int h = b ^ a ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int y = 555847063;
        int mask = reverseBytes ^ 0x21218d97;
        // Parsed as (h - rotateRight(h, seed & 31)) ^ (seed * mask).
        int x = h - Integer.rotateRight(h, seed & 31) ^ seed * mask;
        for (int k = 0; k < 2; k++) {
            x -= (seed + x) * 417;
        }
        // The & 3 limits the selector to 0..3; the default arm handles the value 3.
        switch ((Integer.highestOneBit(seed) ^ mask) & 3) {
            case 0:
                mask += reverseBytes + mask * 555847063;
                break;
            case 1:
                y = 555847063 - ((mask | 0x21218d97) ^ mask & 0x4d);
                break;
            case 2:
                mask += (0x21218d97 | mask) ^ 0x186;
                break;
            default:
                y = 555847063 + (x - seed + (a + x));
                break;
        }
        return Integer.rotateLeft(x, x & 31) ^ Integer.rotateLeft(y, 21) ^ mask;
    }

    /**
     * Returns running XORs: out[i] is the XOR of the packed values for elements 0..i. In each
     * packed value the low half is the same constant, so out[i] has that constant in its low 32
     * bits when i is even and zero there when i is odd.
     */
    public long[] cumulativeLongs(int[] values) {
        int h = seed;
        int a = Integer.reverseBytes(h) ^ 0x21218a37;
        long[] out = new long[Math.min(values == null ? 0 : values.length, 32)];
        long acc = 0;
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int x = a ^ a * v;
            int rounds = 4;
            do {
                // >>> shifts in zeros, but a distance of 0 leaves h unchanged, and a negative h
                // then compares as less than 15.
                if (h >>> (seed & 31) <= 15) {
                    h = 0;
                } else {
                    h -= h * seed;
                }
            } while (--rounds > 0);
            if (x + v == 555846199) {
                h *= seed;
            } else {
                Integer.rotateRight(555846199, h & 31);
            }
            // m depends only on seed, so it has the same value on every iteration.
            int m = seed ^ 0x21218a37;
            a = m + (((h | v) ^ h & 0x15e) + (h + m) * 705);
            // & binds tighter than ^, so only the high half varies with a and h; the low half is
            // the zero-extended constant.
            acc ^= (long) (Integer.rotateLeft(555846199, 1) - a ^ h) << 32 ^ 555846199 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds the first 16 rows of a matrix into one packed long, reading up to 16 columns per row
     * from right to left. Null rows are skipped. A row of 20 columns reads indexes 15 down to 0
     * and ignores 16..19.
     */
    public long mixMatrix(int[][] m) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int a = 555846307;
        int mask = reverse ^ 0x21218aa3;
        int maxR = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < maxR; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int maxC = Math.min(row.length, 16);
            for (int j = 0; j < maxC; j++) {
                // Indexes from the end of the 16-column prefix, so j = 0 reads column maxC - 1.
                int v = m[i][(maxC - 1) - j];
                int x = h ^ (h * h ^ (a ^ h));
                // Parsed as mask ^= (v | a) ^ (a & 0x3b1).
                mask ^= (v | a) ^ a & 0x3b1;
                for (int t = 0; t < 2; t++) {
                    // Both passes change state: mask takes a sign-extending shift of a, and a then
                    // becomes mask - x, which feeds the second pass.
                    mask = a >> (mask & 31);
                    a = mask - x;
                }
                h = x ^ (Integer.lowestOneBit(x) ^ a);
            }
        }
        // Packs (rotateLeft(a, 14) + mask) ^ h into the high half and a into the low half. An
        // empty or null matrix packs the initial a, mask and h.
        return (long) (Integer.rotateLeft(a, 14) + mask ^ h) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Produces one int for each of the first 32 values in input order. It uses a switch on (mask -
     * h) & 3 and a four-pass loop whose branch depends on mask and h.
     */
    public int[] mixArrayShifted(int[] values) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int a = 555846232;
        int mask = reverseBytes ^ 0x21218a58;
        int[] out = new int[Math.min(values == null ? 0 : values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            // Shift binds tighter than XOR, so this is (mask >> (h & 31)) ^ (mask >>> (a & 31));
            // the first term sign-extends and the second zero-fills.
            h = mask >> (h & 31) ^ mask >>> (a & 31);
            a -= mask - a - (Integer.reverse(h) ^ mask);
            switch (mask - h & 3) {
                case 0:
                    mask -= (a | h) ^ a & 0x235;
                    break;
                case 1:
                    mask -= seed + h;
                    break;
                case 2:
                    a ^= mask ^ mask;
                    break;
                case 3:
                    a ^= h - seed + (h + mask);
                    break;
                default:
                    mask ^= (seed + a) * 385 + (a + mask);
                    break;
            }
            // Parsed as mask ^= (v | a) ^ (a & 0x1d4), which is the only place v enters this
            // element's state before the output.
            mask ^= (v | a) ^ a & 0x1d4;
            for (int k = 0; k < 4; k++) {
                // Parsed as ((mask | h) ^ (mask & 0x331)) >= h, a signed comparison.
                if (((mask | h) ^ mask & 0x331) >= h) {
                    a ^= a * a ^ ((a | mask) ^ a & 0x261);
                } else {
                    mask -= a;
                }
            }
            out[i] = Integer.rotateLeft(a, 11) ^ h ^ mask;
        }
        return out;
    }

    /**
     * Returns running negated sums: out[i] is minus the sum of the packed values for elements
     * 0..i, wrapping modulo 2^64. With packed values P0 and P1, out[0] = -P0 and out[1] = -P0 -
     * P1.
     */
    public long[] cumulativeNegLongs(int[] values) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int a = 555846746;
        int mask = reverse ^ 0x21218c5a;
        long[] out = new long[Math.min(values == null ? 0 : values.length, 32)];
        long acc = 0;
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            a ^= Integer.rotateRight(h, v & 31);
            int shift = a & 31;
            mask ^= Integer.rotateRight(h, shift);
            int x = h + ((a << shift) - (Integer.reverse(seed) ^ mask));
            for (int k = 0; k < 2; k++) {
                // With k = 0 the test needs (a + seed) * 963 to be 0; 963 is odd, so that holds
                // only when a equals -seed.
                if ((a + seed) * 963 == k) {
                    x ^= (seed + x) * 771;
                } else {
                    // Multiplication binds first, so at k = 0 the a * k term is 0 and only
                    // reverseBytes(mask) ^ mask is added.
                    a += Integer.reverseBytes(mask) ^ mask ^ a * k;
                }
            }
            // x is XORed with v three times, so it ends as its pre-loop value XOR v; the mask
            // updates see x ^ v, x and x ^ v in turn.
            for (int t = 0; t < 3; t++) {
                x ^= v;
                mask += x + x + Integer.rotateLeft(a, mask & 31);
            }
            h = x * mask;
            acc -= (long) (Integer.rotateLeft(a, 18) ^ h ^ mask) << 32 ^ a & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Copies each entry into a new LinkedHashMap under prefix + key + hex suffix, keeping the
     * input map's order. The suffix comes from a state word a that persists across entries. Null
     * keys and values become "null" through String.valueOf, and a null prefix is treated as "". If
     * two entries produce the same new key, the later put replaces the earlier value.
     */
    public Map<String, String> hashMapKeys(Map<String, String> in, String prefix) {
        Integer.reverse(seed);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String pfx = prefix == null ? "" : prefix;
        int a = 555846777;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            // x starts at 0 for every entry, and y, built only from x, starts at 0 as well.
            int x = a - a;
            int y = Integer.rotateLeft(x, seed & 31) ^ x >> (seed & 31);
            for (int r = 0; r < 4; r++) {
                if (a * a == 22) {
                    x = a * y - (a + y) * 355;
                } else {
                    y -= (seed + a) * 889;
                }
            }
            // Shift binds tighter than &, so the selector is (a << (seed & 31)) & 3. Any distance
            // of 2 or more clears both low bits and picks case 0. A distance of 1 gives 0 or 2,
            // and only a distance of 0 can reach case 1.
            switch (a << (seed & 31) & 3) {
                case 0:
                    x += x << (x & 31);
                    break;
                case 1:
                    x += Integer.highestOneBit(hk) ^ y ^ a - seed;
                    break;
                default:
                    // The arithmetic shift changes a for all later entries, not just this one.
                    a >>= y & 31;
                    break;
            }
            int z = x + a * x;
            int w = z >> (seed & 31) ^ z;
            // toHexString prints the value as unsigned, so negative values give eight hex digits.
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(a, 30) + y ^ w), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Rewrites each key as prefix + key + hex suffix, keeping the input order and the values as
     * strings. h, a and mask carry from entry to entry, so a key's suffix depends on every entry
     * before it in the input map's iteration order.
     */
    public Map<String, String> transformMapKeys(Map<String, String> in, String prefix) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int a = 555847156;
        int mask = reverseBytes ^ 0x21218df4;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            // Parsed as h - (a + hk - ((h | hk) ^ (h & 0xb6))).
            int x = h - (a + hk - ((h | hk) ^ h & 0xb6));
            int y = a - (mask >>> (mask & 31)) + mask;
            // Subtraction binds before &, so this tests ((mask - y) & 3) == 3.
            if ((mask - y & 3) == 3) {
                mask += y ^ x ^ mask >> (seed & 31);
            }
            a = mask * x ^ (x ^ mask);
            h = x ^ ((a | mask) ^ a & 0x386) + ((a | hk) ^ a & 0x24e);
            for (int r = 0; r < 4; r++) {
                if (h + mask != a) {
                    // Runs only while h + mask differs from a; each pass subtracts (a * hk) ^
                    // ((mask | h) ^ (mask & 0x1a7)).
                    a -= a * hk ^ ((mask | h) ^ mask & 0x1a7);
                } else {
                    h -= seed;
                }
            }
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(a, 3) ^ h ^ mask), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 chars into pieces while reading them from last to first, so each piece
     * holds chars in reversed order. Joining the pieces gives the reverse of that prefix: for
     * "abc" with one break after 'b', the result is ["cb", "a"]. An empty or null string gives an
     * empty array.
     */
    public String[] splitString(String s) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int a = 555846987;
        int mask = bitCount ^ 0x21218d4b;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt((n - 1) - i);
            // Parsed as (mask << (mask & 31)) & 3; distances of 2 or more leave 0 and pick case 0.
            switch (mask << (mask & 31) & 3) {
                case 0:
                    a ^= Integer.reverseBytes(seed) ^ h ^ (a + mask) * 863;
                    break;
                case 1:
                    h -= Integer.lowestOneBit(mask) ^ a;
                    break;
                default:
                    a += (h + ch) * 801 + (Integer.lowestOneBit(h) ^ a);
                    break;
            }
            mask = (mask ^ ((seed | mask) ^ mask & 0x368) + ((h | ch) ^ h & 0x151)) - ((a | a) ^ a & 0x17);
            a += mask * mask;
            h ^= (Integer.bitCount(ch) ^ a) + a * a;
            cur.append(ch);
            // A piece ends after the current char when the mixed value is even, so roughly half
            // the chars end a piece.
            if (((Integer.rotateLeft(a, 19) - mask ^ h) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any trailing chars that were not followed by a break become the last piece, so no input
        // char is dropped.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first 64 chars in forward order, ending a piece when the low three bits of the
     * mixed value are all zero, so joining the pieces gives back that prefix. A null string
     * behaves as "" and gives an empty list.
     */
    public List<String> splitByMask(String s) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int a = 555846950;
        int mask = reverse ^ 0x21218d26;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            h -= Integer.rotateLeft(mask, mask & 31);
            a = a + ((h | ch) ^ h & 0x115) - (h - h + (h + ch) * 303);
            // Four passes with j = 3, 2, 1, 0; each shifts x left by j before subtracting, so the
            // passes differ even though mask stays fixed.
            for (int j = 3; j >= 0; j--) {
                int x = Integer.rotateRight(h, ch & 31) - (h & 0x2b1 ^ (h | h));
                h = x - ((mask + x) * 929 - (x << (j & 31)));
            }
            cur.append(ch);
            // Requiring three zero bits makes breaks rarer than the one-bit test in splitString.
            if (((Integer.rotateLeft(a, 13) ^ h ^ mask) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Produces len clamped to 0..64 packed longs from h = seed ^ len. Each step switches on two
     * bits of mask, taken after an arithmetic shift by the countdown index j.
     */
    public List<Long> buildLongSeries2(int len) {
        int h = seed ^ len;
        int bitCount = Integer.bitCount(h);
        int a = 555846516;
        int mask = bitCount ^ 0x21218b74;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, len));
        for (int i = 0; i < n; i++) {
            int j = (n - 1) - i;
            mask += Integer.rotateLeft(h, a & 31) ^ (mask ^ j);
            if ((seed ^ h) == a) {
                h ^= a + mask + ((h | h) ^ h & 0xdd);
            } else {
                a += h - mask ^ (Integer.bitCount(h) ^ h);
            }
            int shift = j & 31;
            // >> then & 3 always yields 0..3, and each case updates a different state word.
            switch (mask >> shift & 3) {
                case 0:
                    h = (h ^ Integer.reverseBytes(seed)) + (h << (a & 31));
                    break;
                case 1:
                    mask = (a + a) * 227;
                    break;
                case 2:
                    h ^= a * mask + (a + j) * 669;
                    break;
                case 3:
                    a += a >>> shift ^ seed + h;
                    break;
                default:
                    h = mask << (h & 31);
                    break;
            }
            // Adds h to itself plus j, so h becomes 2 * h + j with wrapping.
            h += j + h;
            int x = a + h * a;
            // x - x is 0, so a becomes x ^ Integer.reverseBytes(seed).
            a = x ^ x - x ^ Integer.reverseBytes(seed);
            out.add((long) (Integer.rotateLeft(a, 5) + mask ^ h) << 32 ^ a & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of 16 columns in forward order into a packed long, skipping null rows.
     * Each cell's branch depends on whether the mixed mask and h value is at most the cell value.
     */
    public long mixMatrixLong(int[][] m) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int a = 555846930;
        int mask = bitCount ^ 0x21218d12;
        int maxR = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < maxR; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int maxC = Math.min(row.length, 16);
            for (int j = 0; j < maxC; j++) {
                int v = m[i][j];
                int x = a - ((Integer.highestOneBit(h) ^ mask) - (a ^ v));
                int y;
                // Parsed as ((mask | h) ^ (mask & 0x23b)) <= v, a signed comparison against the
                // raw cell value.
                if (((mask | h) ^ mask & 0x23b) <= v) {
                    h -= x >> (v & 31) ^ h * mask;
                    y = mask ^ v;
                } else {
                    y = x ^ (h - v ^ h << (v & 31));
                }
                // steps is filled from a before the loop below, so all three subtractions use
                // values from this cell's a, not from the changing one.
                int[] steps = new int[3];
                int both = h | h;
                a = y - ((mask + v) * 441 - (h & 0x271 ^ both));
                h += (h + a) * 681 - (both ^ h & 0x260);
                mask *= h;
                steps[0] = a >>> (seed & 31);
                steps[1] = v * a;
                steps[2] = (a + a) * 719;
                for (int k = 0; k < 3; k++) {
                    // Each pass sets a to 2 * a - steps[k], wrapping on overflow.
                    a += a - steps[k];
                }
            }
        }
        return (long) (Integer.rotateLeft(a, 21) ^ h ^ mask) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Mixes up to 32 values and insertion-sorts the results by the descending flag.
     */
    public int[] mixSortReverse(int[] values, boolean descending) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int a = 555846829;
        int mask = reverseBytes ^ 0x21218cad;
        int[] out = new int[Math.min(values == null ? 0 : values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int x = h ^ (a ^ h) + (mask - (h ^ mask) ^ a);
            mask = Integer.lowestOneBit(a) ^ x;
            int y = x + (Integer.highestOneBit(x) ^ mask);
            int k = 4;
            // Runs with k = 4, 3, 2, 1. mask is fixed inside the loop, so only the last pass
            // matters: a ends as mask - seed + rotateLeft(mask, 1).
            do {
                Integer.reverse(seed);
                a = mask - seed + Integer.rotateLeft(mask, k & 31);
            } while (--k > 0);
            h = y + (mask * mask ^ Integer.rotateRight(y, v & 31));
            // Parsed as (rotateLeft(a, 14) + mask) ^ h.
            out[i] = Integer.rotateLeft(a, 14) + mask ^ h;
        }
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Like splitString, walks the first 64 chars from last to first and groups them into reversed
     * pieces. Here a piece ends when the low three bits of the mixed value are zero.
     */
    public List<String> splitChunks(String s) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int a = 555846238;
        int mask = reverseBytes ^ 0x21218a5e;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt((n - 1) - i);
            int x = mask - (a * h ^ Integer.rotateRight(mask, seed & 31));
            h ^= (x + a) * 405 ^ x - ch;
            int shift = x & 31;
            int y = a ^ ((x | x) ^ x & 0x86 ^ Integer.rotateRight(x, shift));
            for (int p = 0; p < 2; p++) {
                // y ^ y is 0, so each pass sets y to (h >>> shift) ^ (h - y); the second pass
                // reads the first pass's y.
                y = h >>> shift ^ h - y - (y ^ y);
            }
            a = y ^ seed + x;
            // Parsed as x + (highestOneBit(ch) ^ x); highestOneBit of the char is 0 only for char
            // 0.
            mask = x + (Integer.highestOneBit(ch) ^ x);
            cur.append(ch);
            if (((Integer.rotateLeft(a, 10) ^ h ^ mask) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns the largest index among the first 32 values whose mixed value equals needle, or -1
     * if none does. Later matches overwrite idx, so it is the last match, not the first. needle is
     * also mixed into the starting h, so the values checked depend on it.
     */
    public int indexOfMatch(int[] values, int needle) {
        int h = seed ^ needle;
        int reverseBytes = Integer.reverseBytes(h);
        int a = 555846421;
        int mask = reverseBytes ^ 0x21218b15;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int x = mask + (h - a);
            int y;
            if (h - seed == a) {
                y = h - ((h ^ x) + (x ^ x));
                a = a * x - (y - seed);
            } else {
                y = h ^ Integer.rotateRight(x, h & 31);
            }
            mask = x - (a + v) * 289;
            // mask ^ mask is 0, so z is y - (y >>> (seed & 31)).
            int z = y - (mask ^ mask ^ y >>> (seed & 31));
            h = z ^ Integer.rotateRight(z, mask & 31) + mask * a;
            for (int k = 0; k < 4; k++) {
                if ((seed + mask) * 531 == a) {
                    a += (a | v) ^ a & 0x3d3;
                } else {
                    // When every pass takes this branch, mask goes 0, -1, 2, 1 for k = 0..3, so it
                    // ends at 1 whatever it was before the loop.
                    mask -= mask ^ k;
                }
            }
            // The match is made on the mixed value, not on v, so a value equal to needle does not
            // by itself match.
            if ((Integer.rotateLeft(a, 2) - mask ^ h) == needle) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Rewrites keys as prefix + key + hex suffix in input order, with state carried across
     * entries. Null keys and values become "null" and a null prefix becomes "".
     */
    public Map<String, String> rehashMapKeys(Map<String, String> in, String prefix) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int a = 555847027;
        int mask = reverse ^ 0x21218d73;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int x = h ^ ((mask | a) ^ mask & 0x134) + (seed + a) * 635;
            for (int j = 0; j < 4; j++) {
                // Each of the four passes rebuilds x from the previous x, mask and the key's hash;
                // mask is not changed in the loop.
                x = (seed + mask) * 195 - Integer.rotateLeft(((mask | x) ^ mask & 0x390) - (x + hk), mask & 31);
            }
            a ^= (x | a) ^ x & 0x1a7;
            // mask ^ mask is 0, so y is x + (a >> (hk & 31)).
            int y = x + (a >> (hk & 31)) ^ (mask ^ mask);
            h = y + (seed ^ y ^ (y + y) * 805);
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(a, 21) + mask ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns running sums: out[i] is the wrapping sum of the packed values for elements 0..i.
     */
    public long[] xorLongs(int[] values) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int a = 555846589;
        int mask = reverse ^ 0x21218bbd;
        long[] out = new long[Math.min(values == null ? 0 : values.length, 32)];
        long acc = 0;
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            mask ^= (a | mask) ^ mask & 0x2ac;
            int x = Integer.reverseBytes(mask) ^ h;
            int shift = h & 31;
            a = x ^ Integer.rotateRight(x, shift) - (x >> shift);
            Integer.rotateLeft(a, v & 31);
            Integer.rotateLeft(mask, mask & 31);
            // h is fixed inside this loop, so XORing the same value three times has the effect of
            // XORing it once.
            for (int k = 0; k < 3; k++) {
                mask ^= (seed + h) * 867;
            }
            for (int t = 0; t < 2; t++) {
                // Two passes; a branch that updates h changes the rotation tested in the next
                // pass.
                if (Integer.rotateRight(h, mask & 31) < a) {
                    mask += (mask + mask) * 123 - (h + v);
                } else {
                    h ^= (seed + a) * 637 ^ mask << (a & 31);
                }
            }
            // Same high/low packing as the other long builders, with high half rotateLeft(a, 6) ^
            // h ^ mask.
            acc += (long) (Integer.rotateLeft(a, 6) ^ h ^ mask) << 32 ^ a & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes up to 32 values and sorts them with the same insertion sort; the descending flag alone
     * decides the order.
     */
    public int[] mixSortDesc(int[] values, boolean descending) {
        int h = seed;
        int a = 0x21218ab0 ^ Integer.bitCount(h);
        int[] out = new int[Math.min(values == null ? 0 : values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int x = h >>> (a & 31) ^ a + a;
            int k = 3;
            // Runs for k = 3, 2, 1; each pass rebuilds a from the previous pass's step and from h.
            do {
                int step = (a | x) ^ x & 0x69 ^ a << (v & 31);
                a = step + k + Integer.rotateLeft(h, step & 31);
            } while (--k > 0);
            int y = (a + v) * 853 ^ (Integer.reverse(a) ^ a);
            for (int t = 0; t < 4; t++) {
                int z = a ^ a * a;
                // Each of the four passes uses the bit count of t, which is 0, 1, 1, 2 for t =
                // 0..3.
                a = z - (Integer.bitCount(t) ^ z);
            }
            int w = y - (h ^ a);
            h ^= w * a;
            a ^= Integer.reverse(v) ^ w;
            // Parsed as (rotateLeft(w, 10) - a) ^ h.
            out[i] = Integer.rotateLeft(w, 10) - a ^ h;
        }
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes the first 64 chars with a caller key mixed into h. h is never reassigned inside the
     * loop, so it stays k ^ seed and appears directly in the result. A null or empty string skips
     * the loop and returns the value built from the initial a and mask.
     */
    public int hashStringWithSeed(String s, int k) {
        int h = k ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int a = 555846494;
        int mask = reverseBytes ^ 0x21218b5e;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int x;
            // Signed comparison on a wrapped square, so a * a can be negative and fail even for
            // large a.
            if (a * a > h) {
                x = a - Integer.rotateLeft(a, ch & 31);
                mask -= (Integer.reverse(ch) ^ mask) - ((x | ch) ^ x & 0x26);
            } else {
                // h ^ h is 0, so x is 0 on this path.
                x = h ^ h;
            }
            int shift = mask & 31;
            switch (h >>> shift & 3) {
                case 0:
                    mask = Integer.rotateLeft(x, shift);
                    mask += h << shift;
                    break;
                case 1:
                    mask -= x + ch + (Integer.lowestOneBit(h) ^ x);
                    break;
                case 2:
                    mask += mask - x;
                    break;
                case 3:
                    x ^= Integer.rotateRight(mask, shift);
                    break;
                default:
                    x += h * mask;
                    break;
            }
            int y = x - ((Integer.highestOneBit(x) ^ x) - (mask >>> (mask & 31)));
            int charShift = ch & 31;
            // Parsed as y ^ (mask * h + rotateRight(y, charShift)).
            int z = y ^ mask * h + Integer.rotateRight(y, charShift);
            a = z + Integer.rotateLeft(z, charShift);
            int w = mask + (h + mask);
            mask = w + (w - a + Integer.rotateLeft(h, seed & 31));
        }
        return Integer.rotateLeft(a, 30) + mask ^ h;
    }

    /**
     * Returns running negated sums like cumulativeNegLongs, built with a two-pass conditional
     * round on each element.
     */
    public long[] cumulativeLongsAlt(int[] values) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int a = 555847183;
        int mask = reverseBytes ^ 0x21218e0f;
        long[] out = new long[Math.min(values == null ? 0 : values.length, 32)];
        long acc = 0;
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int x = a + (h * a - (mask + h));
            mask ^= mask >>> (h & 31) ^ (Integer.lowestOneBit(h) ^ h);
            int shift = v & 31;
            h = h - mask ^ mask >> shift;
            int k = 2;
            // Runs its body twice, for k = 2 and k = 1.
            do {
                if ((mask + x) * 993 != h) {
                    x ^= (seed | h) ^ h & 0x256;
                } else {
                    mask ^= seed + mask - (h + h);
                }
            } while (--k > 0);
            // Parsed as ((x + ((h >>> shift) - (x + h))) ^ v) + (h - v).
            a = (x + ((h >>> shift) - (x + h)) ^ v) + (h - v);
            acc -= (long) (Integer.rotateLeft(a, 1) ^ h ^ mask) << 32 ^ a & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Encodes the first 64 chars, read from last to first, as one output char each. Every output
     * char is (6 mixed bits) + 32, so codes run from 32 to 95, from space to underscore.
     */
    public String encodeChars(String s) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int a = 555846825;
        int mask = bitCount ^ 0x21218ca9;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt((n - 1) - i);
            int x = h ^ h >> (seed & 31);
            int y = a - (x + mask) * 511;
            h = x ^ mask ^ (ch + mask) * 503;
            // Signed comparison, so any negative mask ^ h also takes this branch.
            if ((mask ^ h) < 6) {
                h -= (y ^ seed) - (mask ^ mask);
                mask ^= Integer.highestOneBit(y);
            } else {
                y += (h << (y & 31)) - (Integer.reverseBytes(mask) ^ h);
            }
            for (int k = 0; k < 4; k++) {
                // Each pass that multiplies h by mask changes the next pass's test; when mask is
                // 0, h becomes 0.
                if ((y + y) * 877 != h) {
                    h *= mask;
                } else {
                    y += h >>> (mask & 31);
                }
            }
            a = y - (mask * y - (h - y));
            // Example: if the masked value is 33 the appended char is 65, which is 'A'.
            out.append((char) (((Integer.rotateLeft(a, 12) ^ h ^ mask) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Combines two ints with seed in one conditional step and a rotate/XOR/subtract return. mask
     * depends only on seed.
     */
    public int mixPairAlt(int a, int b) {
        int h = b ^ a ^ seed;
        Integer.reverse(h);
        int mask = seed * 555846961 ^ 0x21218d31;
        int x = Integer.reverseBytes(h) ^ h;
        // The loop runs once, with k = 0, so the test is x * 47 >= x with wrapping multiplication.
        for (int k = 0; k < 1; k++) {
            if ((x + k) * 47 >= x) {
                h = x * x;
            } else {
                h += (seed | mask) ^ mask & 0x16b;
            }
        }
        // XOR binds loosest, so this is rotateLeft(mask, 24) ^ h ^ ((x ^ (mask - h)) - (a + h) *
        // 163).
        return Integer.rotateLeft(mask, 24) ^ h ^ (x ^ mask - h) - (a + h) * 163;
    }

    /**
     * Encodes the first 64 chars, read backwards, into chars in the range 32..95, using a
     * four-pass round and a four-way switch.
     */
    public String encodeCharsAlt(String s) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int a = 555846694;
        int mask = bitCount ^ 0x21218c26;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt((n - 1) - i);
            int x = mask + mask;
            a += x * 103 - (a ^ mask);
            int y = mask ^ x * 23 + (a - h);
            for (int k = 0; k < 4; k++) {
                // Each pass multiplies by seed, so if seed is 0 then y is 0 after the first pass.
                y = (y ^ ((y | h) ^ y & 0x2f1)) * seed;
            }
            // Multiplication binds before &, so the selector is ((h + a) * 59) & 3.
            switch ((h + a) * 59 & 3) {
                case 0:
                    h += a - seed;
                    break;
                case 1:
                    y -= (h ^ ch) + ((h | ch) ^ h & 0x4c);
                    break;
                case 2:
                    a ^= (y | h) ^ y & 0xa1;
                    break;
                default:
                    y = seed ^ a;
                    break;
            }
            // The y terms cancel, so mask becomes the lowest set bit of ch: 'a' (97) gives 1, 'b'
            // (98) gives 2, '@' (64) gives 64.
            mask = y ^ (Integer.lowestOneBit(ch) ^ y);
            out.append((char) (((Integer.rotateLeft(a, 11) ^ h ^ mask) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Splits the first 64 chars in forward order, ending a piece after a char when the mixed value
     * is even, and returns the pieces as an array.
     */
    public String[] splitByCondition(String s) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int a = 555846239;
        int mask = bitCount ^ 0x21218a5f;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            for (int j = 0; j < 2; j++) {
                // Shift binds tighter than <, so this compares (a << (mask & 31)) with h as signed
                // ints.
                if (a << (mask & 31) < h) {
                    h ^= a << (seed & 31);
                } else {
                    a += h * h ^ a << (h & 31);
                }
            }
            h ^= (mask >>> (seed & 31)) - (mask ^ a);
            switch (((h | h) ^ h & 0x2d1) & 3) {
                case 0:
                    h += h - h;
                    break;
                case 1:
                    break;
                case 2:
                    a -= (a + ch) * 895 ^ ((a | a) ^ a & 0x1fb);
                    break;
                default:
                    h += mask ^ Integer.reverse(ch);
                    break;
            }
            // a ^ a is 0, so mask is 0 from here until the next char's steps.
            mask = a ^ a;
            a ^= Integer.reverseBytes(seed);
            cur.append(ch);
            // After the line above mask is 0, so the test reduces to the low bit of rotateLeft(a,
            // 22) ^ h.
            if (((Integer.rotateLeft(a, 22) + mask ^ h) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Trailing chars after the last break become the final piece.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts derived keys for the first 32 strings: trimmed string plus a hex suffix of 0..1f from
     * the running state, stored in first-seen order. A null element uses hash 0 and base "".
     */
    public Map<String, Integer> countHashedStrings(String[] strings) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int a = 555846196;
        int mask = reverseBytes ^ 0x21218a34;
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = strings[i];
            int c = s == null ? 0 : s.hashCode();
            int x;
            if (Integer.rotateLeft(h, h & 31) < a) {
                x = a ^ a * c + ((a | c) ^ a & 0x164);
                mask ^= seed * x ^ (mask ^ c);
            } else {
                x = a ^ seed * mask + (mask >> (c & 31));
            }
            // The mask terms cancel, so y is Integer.bitCount(seed), the same on every iteration.
            int y = mask ^ (Integer.bitCount(seed) ^ mask);
            for (int k = 3; k >= 0; k--) {
                // Each pass overwrites h, so only k = 0 counts: h ends as x << (seed & 31), e.g. x
                // << 24 with the initial seed.
                h = x << (seed & 31) << (k & 31);
            }
            // Parsed as (x & 0x23d) ^ x ^ (seed * y), since x | x is x.
            a = x & 0x23d ^ (x | x) ^ seed * y;
            int z = y ^ (a + y) * 21 + ((a | y) ^ a & 0x302);
            int w = z & 0xe9 ^ (c | z) ^ h * c;
            // w - (w - h) equals h even with wrapping, so mask takes h's value.
            mask = w - (w - h);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(a, 12) ^ h ^ mask) & 31);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Walks the first 64 chars from last to first into reversed pieces, ending a piece when the
     * low three bits of the mixed value are zero.
     */
    public String[] splitByRotation(String s) {
        int bitCount = Integer.bitCount(seed);
        int a = 555846213;
        int mask = bitCount ^ 0x21218a45;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt((n - 1) - i);
            int rotated = Integer.rotateRight(mask, mask & 31);
            for (int t = 0; t < 3; t++) {
                // rotated ^ (rotated ^ mask) is mask, so rotated equals mask after the first pass.
                rotated ^= rotated ^ mask;
                // Each pass multiplies a by (1 + mask), so three passes scale a by (1 + mask)
                // cubed, modulo 2^32.
                a += mask * a;
            }
            a += mask;
            int x = a + ch + (rotated ^ seed);
            // Parsed as (mask ^ ch) == a, with ch widened to an int 0..65535.
            if ((mask ^ ch) == a) {
                x = (mask >>> (seed & 31) ^ x) - (mask + mask + ((seed | mask) ^ mask & 0x1dd));
            } else {
                a += Integer.highestOneBit(a) ^ a;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(a, 9) - mask ^ x) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces one byte for each of the first 32 input bytes from key XOR seed, feeding the
     * reversed sign-extended byte into x and the byte's low bits into a rotation.
     */
    public byte[] mixBytesAlt(byte[] data, int key) {
        byte[] in = data == null ? new byte[0] : data;
        byte[] out = new byte[Math.min(in.length, 32)];
        int h = key ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int a = 555846210;
        int mask = reverseBytes ^ 0x21218a42;
        for (int i = 0; i < out.length; i++) {
            byte b = in[i];
            // Integer.reverse of a sign-extended negative byte puts its ones in the low bits, e.g.
            // -1 stays -1.
            int x = mask ^ (Integer.reverse(b) ^ a ^ h * h);
            a ^= a >>> (seed & 31);
            int y = h + (h + a) * 821;
            int z = y + (y * y + x * x);
            for (int t = 0; t < 3; t++) {}
            mask = Integer.rotateRight(z, z & 31) ^ Integer.rotateLeft(a, b & 31);
            int w = z - ((mask ^ 1) - (mask + seed));
            // Parsed as w + ((w + w) ^ (seed + mask)).
            h = w + (w + w ^ seed + mask);
            out[i] = (byte) (Integer.rotateLeft(a, 13) - mask ^ h);
        }
        return out;
    }

    /**
     * Combines two ints with seed through four dependent z/w passes and a final rotate-and-XOR.
     */
    public int mixPairBitwise(int a, int b) {
        int h = b ^ a ^ seed;
        int mask = Integer.reverseBytes(h) ^ 0x21218b20;
        int x = h ^ ((h | mask) ^ h & 0x352);
        int y = mask - (0x21218b20 ^ Integer.lowestOneBit(555846432));
        int z = seed * y;
        int w = (x << (a & 31)) - Integer.rotateLeft(y, z & 31);
        int k = 4;
        // Runs for k = 4 down to 1; each pass rotates z by the previous w and sets w to x + z.
        do {
            z ^= Integer.rotateRight(z, w & 31);
            w = x + z;
        } while (--k > 0);
        // Parsed as x ^ (rotateLeft(z - ((seed | z) ^ (z & 0x2d1)), 22) + w).
        return x ^ Integer.rotateLeft(z - ((seed | z) ^ z & 0x2d1), 22) + w;
    }

    /**
     * Passes key through twistInt on a new app.hash67.Mixer2 and mixes the result c with this
     * instance's seed. Any state in that other class is created fresh for each call.
     */
    public int mixWithIntHasher(int key) {
        int c = new app.hash67.Mixer2().twistInt(key);
        int h = seed ^ c;
        int reverseBytes = Integer.reverseBytes(h);
        int a = 555846913;
        int mask = reverseBytes ^ 0x21218d01;
        int x = h - (Integer.reverse(mask) ^ h);
        for (int r = 0; r < 3; r++) {
            // The ternary is evaluated in each of the three passes; both arms read a or mask, so
            // a's change in one pass affects the next.
            a -= (mask ^ x) > x ? (x | c) ^ x & 0x1e5
                    : (Integer.reverse(mask) ^ x) - Integer.rotateRight(a, a & 31);
        }
        int y = a + (Integer.reverseBytes(mask) ^ x);
        int z = x ^ y - seed + y * c;
        // Parsed as z ^ (rotateLeft(y - seed - rotateRight(z, seed & 31), 12) + ((c | mask) ^
        // (mask & 0x96) ^ (z ^ seed))).
        return z ^ Integer.rotateLeft(y - seed - Integer.rotateRight(z, seed & 31), 12) + ((c | mask) ^ mask & 0x96 ^ (z ^ seed));
    }

    /**
     * Counts trimmed strings plus a 0..1f hex suffix in first-seen order, with the suffix from h,
     * a and mask carried across elements.
     */
    public Map<String, Integer> countHashedStringsAlt(String[] strings) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int a = 555846262;
        int mask = reverseBytes ^ 0x21218a76;
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = strings[i];
            int c = s == null ? 0 : s.hashCode();
            int[] parts = new int[2];
            int x = h ^ a * h;
            parts[0] = a - x;
            parts[1] = Integer.highestOneBit(a) ^ a;
            for (int k = 0; k < 2; k++) {
                // parts[0] and parts[1] are fixed before the loop, so the two passes differ only
                // through x and the mask XOR.
                x ^= x - parts[k] + (Integer.highestOneBit(x) ^ mask);
            }
            h = x + Integer.rotateLeft(mask, mask & 31);
            mask = mask - h ^ mask + c;
            a ^= c + a;
            // The subtraction wraps, so this is a signed test of h - mask against 8.
            if (h - mask > 8) {
                mask = h - seed;
            } else {
                a = (mask << (seed & 31)) + seed * h;
            }
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(a, 29) ^ h ^ mask) & 31);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Rewrites each key as prefix + key + hex suffix while copying the value unchanged as a
     * string. h and mask carry across entries, and a is rebuilt from seed and the previous h at
     * the start of each entry.
     */
    public Map<String, String> rehashMapValues(Map<String, String> in, String prefix) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int a = 555846528;
        int mask = reverseBytes ^ 0x21218b80;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            mask = mask & 0x2f5 ^ (a | mask);
            a = (seed + h) * 699;
            for (int t = 0; t < 1; t++) {
                // The loop runs once with t = 0, so this tests whether (h | a) ^ (h & 0x269) is
                // non-negative.
                if (((h | a) ^ h & 0x269) >= t) {
                    h ^= mask * h;
                } else {
                    h -= h ^ h;
                }
            }
            int sq = mask * mask;
            // sq ^ sq is 0, so h becomes a >>> (hk & 31), an unsigned shift by the key's hash
            // bits.
            h = sq ^ sq ^ a >>> (hk & 31);
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(a, 11) ^ h ^ mask), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 16 rows of 16 columns in forward order into a packed long, skipping null rows,
     * with a four-pass inner round for each cell.
     */
    public long mixMatrixAlt(int[][] m) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int a = 555846321;
        int mask = reverseBytes ^ 0x21218ab1;
        int maxR = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < maxR; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int maxC = Math.min(row.length, 16);
            for (int j = 0; j < maxC; j++) {
                int v = m[i][j];

                int x;
                // mask - mask is 0, so this branch runs only when mask is positive.
                if ((mask - mask) < mask) {
                    mask -= ((v | a) ^ a & 0x3a5) + Integer.rotateLeft(mask, mask & 31);
                    a = (a + mask) * 29;
                    x = seed ^ mask;
                } else {
                    x = (seed + h) * 101;
                }
                a += x;
                mask ^= h;
                // h - (h - h) is h, so y starts each cell at h.
                int y = h - (h - h);
                for (int k = 3; k >= 0; k--) {
                    y = ((seed | mask) ^ mask & 0x2e0) - (y ^ Integer.reverse(a));
                    // Runs for k = 3 down to 0, adding mask + y + (a - k) to a each time.
                    a += mask + y + (a - k);
                }
                h = y ^ (a - y ^ (seed ^ y));
            }
        }
        return (long) (Integer.rotateLeft(a, 20) ^ h ^ mask) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Mixes one int with seed through a four-way switch whose selector is shifted by v's low five
     * bits.
     */
    public int mixInt2(int v) {
        int h = seed ^ v;
        int reverseBytes = Integer.reverseBytes(h);
        int a = 555846359;
        int mask = reverseBytes ^ 0x21218ad7;
        int mask2 = mask - (h >> (mask & 31));
        int shift = v & 31;
        // Shift binds before &, so the selector is (h << (v & 31)) & 3. A distance of 2 or more
        // selects case 0, e.g. v = 5. A distance of 1 gives 0 or 2, and cases 1 and 3 need v & 31
        // == 0.
        switch (h << shift & 3) {
            case 0:
                mask2 -= v;
                break;
            case 1:
                h += v + 555846359;
                break;
            case 2:
                a = 555846359 - (((mask2 | h) ^ mask2 & 0x259) - (mask2 >>> shift));
                break;
            case 3:
                a = 555846359 + ((Integer.lowestOneBit(h) ^ 0x21218ad7) - 555846359 * mask2);
                break;
            default:
                v *= 555846359;
                mask2 -= v;
                break;
        }
        int x = a << (mask2 & 31) ^ h;
        int y = x + (a + x ^ ((seed | a) ^ a & 0x1a9));
        // mask2 - mask2 is 0, so this is y ^ (rotateLeft(a, 2) + ((a | y) ^ (a & 0x1ce))).
        return y ^ Integer.rotateLeft(a, 2) + (((a | y) ^ a & 0x1ce) - (mask2 - mask2));
    }

    /**
     * Returns running negated sums of packed values for the first 32 elements; h and a are rebuilt
     * from x, y and mask on each element.
     */
    public long[] cumulativeLongsB(int[] values) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int a = 555846233;
        int mask = reverseBytes ^ 0x21218a59;
        long[] out = new long[Math.min(values == null ? 0 : values.length, 32)];
        long acc = 0;
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            // The two mask terms cancel, so x is a ^ Integer.reverse(seed).
            int x = a ^ mask ^ (Integer.reverse(seed) ^ mask);
            int y = h * mask - (h - mask);
            // Unsigned shift of x by its own low bits, compared signed with mask; a negative mask
            // never passes.
            if (x >>> (x & 31) < mask) {
                y ^= mask ^ x ^ y + x;
                mask = seed + x ^ mask;
            } else {
                x -= Integer.reverseBytes(seed) ^ y;
            }
            h = x - v ^ (x ^ mask) ^ y;
            // a is derived only from h, so the low half of each packed value depends on h alone.
            a = Integer.reverse(h) ^ h;
            acc -= (long) (Integer.rotateLeft(a, 6) ^ h ^ mask) << 32 ^ a & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns running sums of packed values; v is read but enters no step, so each output depends
     * on the seed and the position only.
     */
    public long[] longSeriesRotated(int[] values) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int a = 555846322;
        int mask = bitCount ^ 0x21218ab2;
        long[] out = new long[Math.min(values == null ? 0 : values.length, 32)];
        long acc = 0;
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            for (int k = 0; k < 3; k++) {
                // Clearing the lowest set bit leaves 10 only when mask is 11, so this branch needs
                // mask == 11. mask is fixed inside the loop, so all three passes take the same
                // branch.
                if ((Integer.lowestOneBit(mask) ^ mask) == 10) {
                    h -= ((seed | h) ^ h & 0x103) + (a ^ a);
                } else {
                    h = Integer.rotateRight(h, mask & 31);
                }
            }
            // Parsed as mask += bitCount(h) ^ mask, which adds a value with mask's high bits and
            // bitCount folded into the low bits.
            mask += Integer.bitCount(h) ^ mask;
            h ^= Integer.reverseBytes(seed);
            a += (mask + h) * 585;
            acc += (long) (Integer.rotateLeft(a, 18) + mask ^ h) << 32 ^ a & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces one byte for each of the first 32 input bytes from key XOR seed, with a rare branch
     * and a mask update for each byte.
     */
    public byte[] mixBytesShift(byte[] data, int key) {
        byte[] in = data == null ? new byte[0] : data;
        byte[] out = new byte[Math.min(in.length, 32)];
        int h = key ^ seed;
        int reverse = Integer.reverse(h);
        int a = 555847001;
        int mask = reverse ^ 0x21218d59;
        for (int i = 0; i < out.length; i++) {
            byte b = in[i];
            int x = h - ((Integer.highestOneBit(b) ^ a) + (h - b));
            // (x + x) * 947 is 1894 * x with wrapping; equality with 30 holds only for specific x,
            // so the else branch is the usual path.
            if ((x + x) * 947 == 30) {
                a ^= Integer.rotateLeft(mask, x & 31) - (Integer.reverseBytes(mask) ^ a);
            } else {
                // mask ^ (mask ^ a) is a, so mask takes a's value.
                mask ^= mask ^ a;
            }
            mask -= x;
            int y = x + (a + a - (Integer.reverse(mask) ^ a));
            h = y + (a - y ^ mask * mask);
            out[i] = (byte) (Integer.rotateLeft(a, 7) ^ h ^ mask);
        }
        return out;
    }

    /**
     * Counts trimmed strings plus a 0..1f hex suffix in first-seen order. mask, h and a are
     * updated in a two-pass loop and a switch before each key is built.
     */
    public Map<String, Integer> countKeysWithSeed(String[] strings) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int a = 555846818;
        int mask = reverse ^ 0x21218ca2;
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = strings[i];
            int c = s == null ? 0 : s.hashCode();
            Integer.rotateLeft(h, seed & 31);
            Integer.rotateLeft(mask, mask & 31);
            for (int k = 0; k < 2; k++) {
                mask += (h + a) * 377 ^ ((seed | mask) ^ mask & 0xd5);
            }
            // Parsed as a ^ (a + mask).
            int x = a ^ a + mask;
            int y = h ^ ((mask | seed) ^ mask & 0x7a);
            h = y + ((y | seed) ^ y & 0xd6);
            switch (mask + mask & 3) {
                case 0:
                    mask ^= h + h + (x + mask) * 889;
                    break;
                case 1:
                    h *= seed;
                    break;
                default:
                    // Wrapping multiply; subtracting the string's hash ties mask to the element.
                    mask = mask * x + (mask - c);
                    break;
            }
            a = x + (x + mask + (x + h) * 411) ^ (Integer.rotateRight(h, h & 31) ^ ((seed | h) ^ h & 0x246));
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(a, 6) ^ h ^ mask) & 31);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Mixes up to 32 values and sorts the results by the descending flag with the same insertion
     * sort as the other sorting methods.
     */
    public int[] mixSortAsc(int[] values, boolean descending) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int a = 555847031;
        int mask = bitCount ^ 0x21218d77;
        int[] out = new int[Math.min(values == null ? 0 : values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            a ^= h ^ mask;
            int x = h + (((seed | a) ^ a & 0x1dc) - ((a | a) ^ a & 0xe7));
            int y = mask + Integer.rotateRight(mask, a & 31);
            mask = y + (v * y + y * a);
            int k = 4;
            // Runs for k = 4 down to 1; x and mask feed each other, and k scales the x term in
            // mask.
            do {
                x += mask - seed;
                mask = (mask ^ Integer.reverse(x)) + x * k;
            } while (--k > 0);
            h = x + (Integer.reverse(x) ^ x ^ ((x | x) ^ x & 0x1ea));
            // Both passes use the same seed but the a updated by the first pass.
            for (int t = 0; t < 2; t++) {
                a += seed * mask - mask * a;
            }
            out[i] = Integer.rotateLeft(a, 15) ^ h ^ mask;
        }
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, subtracting h * b from mask twice,
     * with h rebuilt from mask in between.
     */
    public byte[] mixBytesChain(byte[] data, int key) {
        byte[] in = data == null ? new byte[0] : data;
        byte[] out = new byte[Math.min(in.length, 32)];
        int h = key ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int a = 555846818;
        int mask = reverseBytes ^ 0x21218ca2;
        for (int i = 0; i < out.length; i++) {
            byte b = in[i];
            // two rounds; the second feeds the output
            mask -= h * b;
            h = mask - seed;
            mask -= h * b;
            int x = mask - seed;
            int y = (mask + seed) * 41 ^ x;
            h = y - ((y + seed) * 861 - (mask ^ b));
            // x >> (a & 31) is arithmetic, so negative x keeps its sign in the first term.
            a = a + (x >> (a & 31) ^ (x + b) * 151)
                    + (Integer.highestOneBit(seed) ^ mask ^ ((b | h) ^ h & 0x211));
            // Parsed as (rotateLeft(a, 17) + mask) ^ h, then cut to the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(a, 17) + mask ^ h);
        }
        return out;
    }

    /**
     * Combines two ints with seed through a two-pass h/r round, derived x, y and z, and a
     * three-pass rotation of r.
     */
    public int mixPairShift(int a, int b) {
        int h = b ^ a ^ seed;
        int bitCount = Integer.bitCount(h);
        int r = 555846779;
        // Shift binds before subtraction, so this is (bitCount(h) ^ constant) - ((h >> (a & 31)) -
        // (constant ^ a)).
        int mask = (bitCount ^ 0x21218c7b) - ((h >> (a & 31)) - (0x21218c7b ^ a));
        int k = 2;
        // Runs for k = 2 and k = 1.
        do {
            h += r - a;
            r = h - k - r * k;
        } while (--k > 0);
        int x = mask - (Integer.lowestOneBit(r) ^ r);
        int y = x - (x * r ^ h * h);
        int z = h - (y * h ^ Integer.rotateLeft(r, y & 31));
        Integer.reverseBytes(r);
        for (int t = 0; t < 3; t++) {
            // z is fixed inside this loop; if z & 31 is 0 the rotation returns r itself, so r
            // becomes 0 on the first pass and stays 0.
            r -= Integer.rotateLeft(r, z & 31);
        }
        return Integer.rotateLeft(r, 28) - y ^ z;
    }

    /**
     * Produces one byte for each of the first 32 input bytes. key enters only as bitCount(key ^
     * seed), a value 0..32, so keys whose XOR with seed has the same number of set bits give
     * identical output for the same data.
     */
    public byte[] mixBytesXor(byte[] data, int key) {
        byte[] in = data == null ? new byte[0] : data;
        byte[] out = new byte[Math.min(in.length, 32)];
        int bitCount = Integer.bitCount(key ^ seed);
        int a = 555846267;
        int mask = bitCount ^ 0x21218a7b;
        for (int i = 0; i < out.length; i++) {
            byte b = in[i];
            int alt = (a + seed) * 445;
            // The selector is (seed + alt) & 3, so each byte's branch depends on a through alt.
            switch (seed + alt & 3) {
                case 0:
                    a = (a | alt) ^ alt & 0x83;
                    break;
                case 1:
                    alt -= Integer.rotateRight(a, b & 31) + (a + a) * 379;
                    break;
                case 2:
                    a += Integer.rotateLeft(mask, alt & 31) ^ (Integer.highestOneBit(a) ^ a);
                    break;
                case 3:
                    a -= (a + alt) * 297 - ((mask | a) ^ mask & 0x18b);
                    break;
                default:
                    alt += Integer.rotateLeft(alt, mask & 31);
                    break;
            }
            mask += alt ^ a;
            // mask ^ mask is 0, so the first term is -a * mask. The XORs then combine it with alt
            // - (a * b - rotateRight(mask, b & 31)), rotateLeft(a, 13) and mask before the cast
            // keeps eight bits.
            out[i] = (byte) ((mask ^ mask) - a * mask ^ alt - (a * b - Integer.rotateRight(mask, b & 31))
                    ^ Integer.rotateLeft(a, 13) ^ mask);
        }
        return out;
    }


    /**
     * Folds up to 16 rows in a packed long, reading each row's first 16 columns from right to left
     * and skipping null rows.
     */
    public long mixMatrixLoop(int[][] m) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int a = 555846725;
        int mask = reverse ^ 0x21218c45;
        int maxR = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < maxR; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int maxC = Math.min(row.length, 16);
            for (int j = 0; j < maxC; j++) {
                int v = m[i][(maxC - 1) - j];
                Integer.rotateRight(mask, h & 31);
                for (int k = 0; k < 2; k++) {
                    int x = Integer.reverse(h) ^ mask;
                    // mask cancels against the mask inside x, so each pass sets h to
                    // reverseBytes(h) ^ reverse(h); the two passes apply that twice.
                    h = Integer.reverseBytes(h) ^ mask ^ x;
                }
                // a is rebuilt from mask shifted by the cell's low five bits, so earlier a values
                // reach the result only through h and mask.
                a = mask << (v & 31);
                // The loop runs once, with k = 1.
                for (int k = 1; k > 0; k--) {
                    if (mask - seed == a) {
                        a = (h ^ a) - (a + h) * 275;
                    } else {
                        a ^= (mask + a) * 395 - (h - mask);
                    }
                }
                int y = mask - (h + a - (v ^ h));
                h = h - (Integer.highestOneBit(seed) ^ a ^ Integer.rotateLeft(y, h & 31)) - (y ^ a);
                // y + (h - y) is h, so mask takes h's value for the next cell.
                mask = y + (h - y);
            }
        }
        // Packs (rotateLeft(a, 1) - mask) ^ h into the high half and a into the low half; a null
        // or empty matrix packs the starting values.
        return (long) (Integer.rotateLeft(a, 1) - mask ^ h) << 32 ^ a & 0xffffffffL;
    }
}
