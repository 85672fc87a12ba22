/*
 * Provides deterministic bit-mixing routines that turn ints, longs, doubles, bytes, strings,
 * string arrays and maps into scrambled ints, packed longs, arrays, strings, split pieces, counts,
 * groups or sorted results. No method assigns seed, and every method otherwise works only on its
 * own locals. The same seed and arguments therefore give the same result, calls can run in any
 * order, and changing seed changes every output. Inputs are capped at 32 elements, 64 characters,
 * 64 generated values or 16 by 16 matrix cells. Null arrays, strings and maps act as empty, and
 * all int arithmetic wraps in two's complement.
 */
package app.hash104;

import app.hash117.StateHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, strings, arrays and maps, driven by {@link #seed}.
 */
public final class MixHasher4 {
    /**
     * Every method reads this as part of its starting state. It is public and mutable, so
     * assigning it changes all later results of this instance.
     */
    public int seed = 11100;
    /**
     * Set once by the constructor and fixed for the lifetime of the instance.
     */
    public final long key;

    public MixHasher4() {
        key = 928794884L;
    }

    /**
     * Mixes one int with seed using reverse, popcount and variable shifts. The shift c >> (x & 31)
     * uses only the low five bits of x, which are the same bits Java itself uses for an int shift.
     * The branch on b + seed > d compares wrapped sums, so overflow can decide which path runs.
     */
    public int scrambleInt(int x) {
        int a = seed ^ x;
        int b = Integer.reverse(a) ^ 0x375c4c02;
        int c = a + ((a ^ 0x375c4c02) + (Integer.bitCount(x) ^ 0x375c4c02));
        int d = 928795650 - ((b ^ c) - (c >> (x & 31))) + (x + b ^ ((c | c) ^ c & 0x1FA));

        // The body reduces to c = 2c - d on each pass. For c = 5 and d = 1, the two passes give 9
        // and then 17.
        for (int i = 0; i < 2; i++) {
            c += c + c - (c + d);
        }

        int e;
        if (b + seed > d) {
            b ^= d * b ^ ((c | c) ^ c & 0xA7);
            e = d - (d + b ^ b + b);
        } else {
            e = b + seed;
        }

        return Integer.rotateLeft(e, 1) ^ c ^ b;
    }

    /**
     * x and y are combined symmetrically only in the first step. Later shift amounts use x alone,
     * so swapping the arguments generally changes the result.
     */
    public int scramblePair(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x375c49e2;
        int c = seed + 928795106 - (a + 928795106) * 27;
        int d = 928795106;

        // Each pass adds c, shifted by the low five bits of x, to d and folds d back into b, so b
        // absorbs three successively larger copies of d.
        for (int i = 0; i < 3; i++) {
            d += c << (x & 31);
            b ^= b - seed ^ d + seed;
        }

        int e = c - ((d | x) ^ d & 0x1D);
        int f = (b >>> (x & 31)) - b * e;
        int g = f ^ d;
        return f - (Integer.reverse(f) ^ g ^ (g ^ g)) ^ (Integer.rotateLeft(g, 24) ^ e);
    }

    /**
     * Produces one long for each processed element, at most 32. Each entry is the XOR of every
     * packed word so far, so out[i] depends on elements 0 through i. A null or empty array yields
     * a zero-length array.
     */
    public long[] mixLongs(int[] values) {
        int c = seed;
        int b = 928795807;
        int a = Integer.reverse(c) ^ 0x375c4c9f;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int d = c ^ (a ^ c ^ a - c);
            a += Integer.highestOneBit(seed) ^ b ^ (d ^ a);
            int e = d + b;

            // The else branch runs only when e * 541, wrapped to 32 bits, equals the element
            // exactly; otherwise a is remixed.
            if (e * 541 != v) {
                a = a ^ (Integer.reverseBytes(b) ^ a) + (Integer.reverse(a) ^ b) ^ (d ^ d) - e;
            } else {
                b = b & 0x122 ^ (b | b);
            }

            c = d ^ (a ^ a) + Integer.rotateLeft(d, a & 31);
            // Precedence makes this ((long) high << 32) ^ (b & 0xFFFFFFFFL). The high half comes
            // from the rotate, add and xor expression. The low half is b, masked so that sign
            // extension cannot touch the upper 32 bits.
            acc ^= (long) (Integer.rotateLeft(b, 21) + a ^ c) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Returns one int per processed element, capped at 32. Through a, b and c, each entry depends
     * on its own element and on all earlier ones.
     */
    public int[] mixInts(int[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x375c4ce7;
        int c = 928795879;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = values[i];
            // seed does not change during the call, so c << (seed & 31) shifts by the same amount
            // for every element.
            int d = c + ((Integer.highestOneBit(c) ^ c) + (c << (seed & 31)));
            a ^= a + d - d * b;

            for (int j = 0; j < 4; j++) {
                a ^= b * b - ((d | a) ^ d & 0x22C);
                b ^= Integer.rotateLeft(d, b & 31);
            }

            c = d - ((a << (seed & 31)) - Integer.rotateLeft(a, d & 31)) ^ a + v;

            // t is a shifted right, unsigned, by the element's low five bits. An element of 32
            // shifts by 0, leaving a unchanged before b ^ seed is added.
            for (int k = 0; k < 3; k++) {
                int t = a >>> (v & 31);
                a = t + (b ^ seed);
                b -= Integer.rotateLeft(c, seed & 31) ^ (c ^ a);
            }

            out[i] = Integer.rotateLeft(c, 13) - b ^ a;
        }

        return out;
    }

    /**
     * Walks the capped array from the last processed element back to the first. It stores each
     * element XOR the running state, not the element itself, and groups the stored values under
     * bucket keys 0 to 13. The TreeMap yields keys in ascending order and holds only buckets that
     * received a value; within a bucket, values keep the order they were visited.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int a = Integer.bitCount(seed) ^ 0x375c4966;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            for (int j = 0; j < 4; j++) {
                a += (Integer.reverseBytes(seed) ^ 0x375c4966) + Integer.rotateLeft(928794982, 6);
            }

            Integer.reverse(a);
            a ^= a >> (v & 31);
            int b = v ^ a;
            // Masking with 0x7FFFFFFF clears the sign bit, so % 14 gives 0 to 13. For example, a
            // masked value of 30 lands in bucket 2.
            int bucket = ((Integer.rotateLeft(928794982, 1) ^ b ^ a) & 0x7FFFFFFF) % 14;
            List<Integer> group = map.get(bucket);

            if (group == null) {
                group = new ArrayList<>();
                map.put(bucket, group);
            }

            group.add(b);
        }

        return map;
    }

    /**
     * Hashes at most the first 64 characters, reading from the last of them back to the first. A
     * null string hashes like an empty one: the loop is skipped and the initial state is combined
     * directly.
     */
    public int hashString(String s, int seedInput) {
        int a = seedInput ^ seed;
        int b = Integer.reverse(a) ^ 0x375c4aea;
        int c = 928795370;

        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int d = (b ^ (Integer.lowestOneBit(a) ^ c) - (c + b) * 575) - Integer.rotateLeft(c, c & 31)
                    + (c ^ ch);
            // Subtraction binds tighter than &, so mod is (a - seed) & 3, always 0 to 3. Values 2
            // and 3 both reach the default, which replaces d instead of updating a or c.
            int mod = 3 & a - seed;

            switch (mod) {
                case 0:
                    a ^= seed * d;
                    break;
                case 1:
                    c ^= Integer.reverseBytes(ch) ^ d;
                    break;
                default:
                    d = (c | ch) ^ c & 0x30C;
            }

            c += ((d | a) ^ d & 0x3BF) + ((a | c) ^ a & 0x110);
            b = d + (Integer.rotateLeft(a, d & 31) - Integer.rotateLeft(d, ch & 31));
        }

        return Integer.rotateLeft(c, 3) ^ a ^ b;
    }

    /**
     * Seeds a, b and c from the pair, adjusts b in a two-pass branch, then takes one of four paths
     * chosen by a * seed & 3 before a closing rotate.
     */
    public int combinePair(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.bitCount(a) ^ 0x375c4c82;
        int c = 0x375c4c82 ^ a << (seed & 31);

        for (int i = 0; i < 2; i++) {
            // a >> (i & 31) shifts by 0 and then by 1. The else branch runs when a is 12 on the
            // first pass, or when a is 24 or 25 on the second.
            if (a >> (i & 31) != 12) {
                b += (Integer.bitCount(seed) ^ b) - (c << (c & 31));
            } else {
                b ^= (seed | a) ^ a & 0x249;
            }
        }

        int d = c ^ ((a | x) ^ a & 0x120) + (c + c) * 913;

        int mod = a * seed & 3;
        // The & 3 gives only 0 to 3, and each of those values has its own case.
        switch (mod) {
            case 0:
                d -= (Integer.highestOneBit(b) ^ d) - (x + a) * 501;
                break;
            case 1:
                d = b & 0x16C ^ (b | a);
                break;
            case 2:
                b += ((a | seed) ^ a & 0x85) - (b + a) * 545;
                break;
            case 3:
                b += a + a;
                break;
            default:
                d -= (x ^ d) - (seed + d) * 721;
        }

        return Integer.rotateLeft((a | d) ^ a & 0x3C ^ d, 17) - b ^ a;
    }

    /**
     * Follows the same shape as hashString but reads the capped string front to back. The
     * character enters only through the branch choice and the default case.
     */
    public int foldString(String s, int seedInput) {
        int a = seedInput ^ seed;
        int b = Integer.reverse(a) ^ 0x375c4b46;
        int c = 928795462;

        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            b -= (b | a) ^ b & 0x2B5 ^ (Integer.reverseBytes(b) ^ b);

            int shift = 0;
            // Every pass recomputes shift and c from the same a and b. After the loop, shift is a
            // & 31 and c is rotateLeft(b, shift) ^ seed * b; cases 0 and 2 reuse that shift.
            for (int j = 0; j < 4; j++) {
                Integer.bitCount(a);
                shift = a & 31;
                c = Integer.rotateLeft(b, shift) ^ seed * b;
            }

            // Precedence gives (b - ch) & 3. For b = 10 and ch = 'a' (97) this is -87 & 3 = 1,
            // which selects the self-rotation of c.
            int mod = b - ch & 3;
            switch (mod) {
                case 0:
                    a ^= Integer.rotateLeft(b, shift) ^ Integer.rotateRight(a, b & 31);
                    break;
                case 1:
                    c = Integer.rotateLeft(c, c & 31);
                    break;
                case 2:
                    c += Integer.rotateRight(c, shift);
                    break;
                default:
                    a += (b + ch) * 385 - (Integer.reverseBytes(ch) ^ a);
            }
        }

        return Integer.rotateLeft(c, 10) ^ a ^ b;
    }

    /**
     * Writes one output byte per processed input byte, at most 32. Each input byte only sets the
     * rotation of b through its low five bits, and the cast keeps just the low eight bits of the
     * mixed int.
     */
    public byte[] transformBytes(byte[] bytes, int seedInput) {
        int a = seedInput ^ seed;
        int b = 0x375c4a08 ^ Integer.bitCount(a);
        int len = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            // bytes[i] is sign-extended before the & 31, but only its low five bits survive, so
            // bytes 5 and 37 rotate b by the same amount.
            int c = Integer.rotateLeft(b, bytes[i] & 31);
            a = (a * a + (Integer.lowestOneBit(c) ^ b) + seed) * 707 ^ b + c;

            for (int j = 0; j < 4; j++) {
                b -= a * seed + ((c | b) ^ c & 0x2C1);
                a -= seed * b;
            }

            int shift = b & 31;
            b ^= (a << shift) - (shift ^ (b | a));
            out[i] = (byte) (Integer.rotateLeft(c, 10) + b ^ a);
        }

        return out;
    }

    /**
     * Runs a keyed state over the capped array and records i whenever the derived value equals
     * target. A later match overwrites an earlier one, so the result is the highest matching
     * index. It is -1 when nothing matches or the input is null or empty.
     */
    public int indexOfMatch(int[] values, int target) {
        int a = seed ^ target;
        int b = Integer.reverseBytes(a) ^ 0x375c49aa;
        int c = 928795050;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int d = a - Integer.rotateRight(a, v & 31);
            c -= b;
            int e = d ^ (b + c ^ (c + v) * 751);
            b -= (b >>> (seed & 31)) + (c - e);
            int mod = Integer.rotateRight(b, seed & 31) & 3;

            switch (mod) {
                case 0:
                    b ^= c << (c & 31);
                    break;
                case 1:
                    b += c ^ c;
                    break;
                default:
                    c ^= seed;
            }

            a = e - (Integer.rotateLeft(b, e & 31) + (c - v));

            // Precedence reads this as (rotateLeft(c, 2) ^ a ^ b) == target.
            if ((Integer.rotateLeft(c, 2) ^ a ^ b) == target) {
                result = i;
            }
        }

        return result;
    }

    /**
     * Folds up to 32 longs, last processed element first, into one long. The high half comes from
     * c, b and a; the low half is c.
     */
    public long foldLongs(long[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x375c4caf;
        int c = 928795823;
        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];

            int d = b & 0x38A ^ (seed | b);
            // The comparison is signed: a negative a shifted right stays negative and always takes
            // the first branch against a positive c.
            if (a >> (c & 31) < c) {
                c += c ^ a;
            } else {
                d = (a | a) ^ a & 0x284;
            }
            // v ^ (v >>> 32) folds both halves of the long into 32 bits before the cast, so a
            // change in either half reaches c.
            c += (d + c) * 201 ^ (int) (v ^ (v >>> 32));
            int e = d + Integer.rotateRight(a, d & 31);
            int f = e - (e ^ seed);
            b = f ^ seed * f;
        }

        return (long) (Integer.rotateLeft(c, 15) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Returns 11 counters. Each of the first 64 characters, read backwards, adds between 1 and 4
     * to one slot. The slots therefore sum to between len and 4 * len, and null or empty input
     * gives all zeros.
     */
    public int[] charHistogram(String input) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x375c49cd;
        int c = 928795085;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);
        int[] result = new int[11];

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int mod = ((b | seed) ^ b & 0x2BA) & 3;

            switch (mod) {
                case 0:
                    c = c + c + c * ch;
                    break;
                case 1:
                    a += (seed | a) ^ a & 0x7B;
                    break;
                case 2:
                    a += (c + a) * 621 ^ (a + ch);
                    break;
                default:
                    a ^= Integer.rotateLeft(b, seed & 31);
            }

            int d = c - (a << (ch & 31));
            a -= Integer.reverse(ch) ^ a;
            c = d ^ a * b - b * seed;
            b ^= Integer.rotateLeft(a, seed & 31) + (c >>> (seed & 31));

            // Clearing the sign bit before % 11 keeps idx between 0 and 10, always inside the
            // array.
            int idx = ((Integer.rotateLeft(c, 18) ^ a ^ b) & 0x7FFFFFFF) % 11;
            // (b & 3) + 1 ranges from 1 to 4; for example, b = 6 adds 3.
            result[idx] += (b & 3) + 1;
        }

        return result;
    }

    /**
     * Scrambles one int through a single conditional remix and a closing rotate and xor.
     */
    public int mixSingle(int a) {
        int b = a ^ seed;
        int c = Integer.reverse(b) ^ 0x375c4a52;
        int x;
        int z;
        int out;

        // The remix runs unless (928795218 + c) * 367 wraps to exactly c.
        if ((928795218 + c) * 367 != c) {
            x = 928795218 + (c + b ^ (Integer.lowestOneBit(928795218) ^ b));
            c ^= Integer.rotateRight(c, c & 31) - ((c | x) ^ c & 0x276);
        } else {
            x = c * b;
        }

        z = (c << (seed & 31)) - (b ^ x);
        out = x - (c ^ z ^ c + x);

        // Addition binds tighter than ^, so this is rotateLeft(out, 30) ^ (z + the three bracketed
        // terms) ^ c.
        return Integer.rotateLeft(out, 30)
                ^ z + (((c | c) ^ c & 0x1D9) - (c + out)) + ((c | out) ^ c & 0x9A) + (c - c) ^ c;
    }

    /**
     * Mixes the inputs into offsets e and d. It adds their low bytes, plus one, to |x| and |y|,
     * then XORs the greatest common divisor of the two longs with a mixed int.
     */
    public long gcdFold(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverse(a) ^ 0x375c4c67;
        long l1, l2;

        for (int i = 0; i < 3; i++) {
            int t = a - (Integer.bitCount(a) ^ a);
            a = t + t * 928795751;
        }

        int c = a ^ Integer.reverseBytes(b) ^ ((b | b) ^ b & 0x2D7);
        int d = 0x375c4c67 ^ c + 928795751;
        int e = c - (d ^ c);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. The + 1
        // makes both operands at least 1, so the first Euclid divisor is never zero and the gcd is
        // at least 1.
        l1 = Math.abs((long) x) + (e & 0xFF) + 1L;
        l2 = Math.abs((long) y) + (d & 0xFF) + 1L;

        // Euclid's algorithm
        while (l2 != 0) {
            // Each step replaces (l1, l2) with (l2, l1 % l2). For 13 and 20 the pairs run (20,
            // 13), (13, 7), (7, 6), (6, 1) and (1, 0), leaving gcd 1 in l1.
            long temp = l1;
            l1 = l2;
            l2 = temp % l2;
        }

        // The int on the right is sign-extended before the XOR with the long gcd, so a negative
        // mix sets all 32 high bits.
        return l1 ^ (e ^ Integer.rotateLeft(d, 19) + b);
    }

    /**
     * Returns the last index whose derived value equals target, or -1. Its state update differs
     * from indexOfMatch, so the two methods generally report different matches for the same input.
     */
    public int lastIndexOfMatch(int[] values, int target) {
        int a = seed ^ target;
        int b = Integer.bitCount(a) ^ 0x375c49db;
        int c = 928795099;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int d = c ^ (a >>> (b & 31)) + Integer.rotateLeft(a, c & 31);
            c = d + (Integer.rotateRight(a, v & 31) ^ (d ^ v));
            Integer.rotateLeft(a, a & 31);

            // Every pass assigns the same c * a, so after the loop b equals c * a.
            for (int j = 0; j < 4; j++) {
                b = c * a;
            }

            // This is a signed shift, so a negative a never reaches 21 and always takes the else
            // branch.
            if (a >> (c & 31) >= 21) {
                c -= Integer.rotateLeft(c, seed & 31);
                a ^= Integer.bitCount(seed) ^ a;
            } else {
                b += b - b - (a + a) * 771;
            }

            a = (a + a) * 879;
            int e = (b >> (a & 31)) - (b ^ Integer.reverse(c));
            b = a + e ^ ((e | a) ^ a & 0x3CC);

            if ((Integer.rotateLeft(c, 10) - b ^ a) == target) {
                result = i;
            }
        }

        return result;
    }

    /**
     * Works like mixLongs but accumulates by addition. out[i] is the wrapped 64-bit sum of the
     * packed words for elements 0 through i.
     */
    public long[] prefixLongs(int[] nums) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x375c49a0;
        int z = 928795040;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[len];
        long acc = 0;

        for (int i = 0; i < len; i++) {
            int v = nums[i];
            int w = x + (z >> (v & 31) ^ (Integer.lowestOneBit(seed) ^ y));
            y += z ^ z;

            // The comparison is signed: any rotation with the sign bit set is negative, so it is
            // below 29.
            if (Integer.rotateLeft(y, w & 31) < 29) {
                int r = Integer.rotateLeft(y, y & 31);
                y -= Integer.bitCount(v) ^ w ^ r;
                z += w * w - (w ^ w);
            } else {
                w = (w + seed) * 199 ^ (v + z) * 137;
            }

            int t = y >>> (z & 31);
            x = w + seed ^ t;
            z -= z * z + (y + y) * 835;

            acc += (long) (Integer.rotateLeft(z, 24) + y ^ x) << 32 ^ z & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Emits min(64, max(0, n)) packed longs, so a negative n gives an empty list and n = 100 gives
     * 64. v counts down from limit - 1 to 0 and drives the mix together with a, b and c.
     */
    public List<Long> generateLongs(int n) {
        int a = seed ^ n;
        int b = Integer.reverse(a) ^ 0x375c4afe;
        int c = 928795390;
        List<Long> results = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            int v = limit - 1 - i;

            // Compares a - seed with b as signed ints. Each pass re-tests after b changes, so the
            // three passes can alternate between the branches.
            for (int j = 0; j < 3; j++) {
                if (a - seed <= b) {
                    b = a ^ v;
                } else {
                    b += a + c;
                }
            }

            int d = ((b | v) ^ b & 0xDA) - (c - v);
            b += Integer.highestOneBit(v) ^ d;
            a ^= d - d + b * d;
            int e = d - (Integer.reverseBytes(a) ^ b);

            if (seed + a > v) {
                int f = b | e;
                a = a - (b & 0x2B3 ^ f) + (f ^ b & 0x3D);
            } else {
                e ^= b >> (a & 31);
            }

            c = (b >> (v & 31)) + e;
            // The high half is rotateLeft(c, 8) - b ^ a; the low half is c masked to its unsigned
            // 32 bits.
            results.add((long) (Integer.rotateLeft(c, 8) - b ^ a) << 32 ^ c & 0xFFFFFFFFL);
        }

        return results;
    }

    /**
     * Produces one character per processed position, up to 64. Each character is built from the
     * running state alone, so the text is fixed by seed and by the number of characters processed.
     */
    public String encodeText(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x375c4b01;
        int c = 928795393;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            str.charAt(i);
            int d = b + (b + a) * 699;
            int e = c ^ a - a;

            for (int j = 0; j < 4; j++) {
                d = (e + e) * 731;
                e -= d ^ e;
            }

            for (int k = 0; k < 2; k++) {
                if (Integer.rotateRight(d, a & 31) < a) {
                    a += ((seed | d) ^ d & 0x21E) - Integer.rotateRight(e, d & 31);
                } else {
                    e -= (Integer.bitCount(seed) ^ d) - (a + d) * 679;
                }
            }

            b = a - a - (e + d) * 283;
            int f = (a + b) * 559;
            c = f ^ f - a;

            // Masking with 63 and adding 32 keeps every output char between ' ' (32) and '_' (95);
            // for example, a masked value of 33 gives 'A'.
            sb.append((char) (((Integer.rotateLeft(c, 9) - b ^ a) & 63) + 32));
        }

        return sb.toString();
    }

    /**
     * Reads the first 64 characters from last to first and cuts after any character whose flag has
     * bits 1 and 2 both clear. The pieces joined in order spell that prefix reversed. A leftover
     * piece is kept, and empty input gives an empty list.
     */
    public List<String> splitByFlag(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x375c4a5f;
        int c = 928795231;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            c -= a - b ^ c >> (c & 31);

            // j runs 2 and then 1, so the tests are b - 2 > 2 and b - 1 > 1, evaluated after
            // wraparound.
            for (int j = 2; j > 0; j--) {
                if (b - j > j) {
                    c = c + seed ^ a >>> (c & 31);
                } else {
                    b += (c >> (c & 31)) - ((c | j) ^ c & 0x3F);
                }
            }

            b -= c - b - ((b | c) ^ b & 0xCC);
            a ^= Integer.rotateRight(c, c & 31);
            sb.append(ch);

            if (((Integer.rotateLeft(c, 29) - b ^ a) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            parts.add(sb.toString());
        }

        return parts;
    }

    /**
     * Returns one int per processed element. Each element only sets the rotation that updates c; d
     * keeps its initial value throughout the call.
     */
    public int[] mixIntArray(int[] values) {
        int b = seed;
        int d = Integer.bitCount(b) ^ 0x375c4953;
        int c = 928794963;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[len];

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int e = c + (d + d);
            c = e - Integer.rotateRight(e, v & 31);
            Integer.bitCount(d);

            for (int j = 0; j < 4; j++) {
                b += Integer.rotateRight(c, c & 31);
            }

            // Precedence gives (b - b) ^ (d - d), which is 0, so result[i] depends only on c and
            // d.
            b = b - b ^ d - d;

            result[i] = Integer.rotateLeft(c, 24) ^ b ^ d;
        }

        return result;
    }

    /**
     * Emits up to 64 packed longs. The byte-reversed loop index is mixed into a on every step, so
     * successive entries differ even though n is fixed.
     */
    public List<Long> generateLongsAlt(int n) {
        int a = seed ^ n;
        int b = 0x375c4935 ^ Integer.reverseBytes(a);
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            int c = Integer.reverseBytes(i) ^ a;
            a -= a * c;
            int d = c ^ (Integer.reverse(a) ^ b);
            int e = b - ((b | a) ^ b & 0x27);
            b = e + e;

            // The high half is rotateLeft(d, 13) + b ^ a; the low half is d masked to its unsigned
            // 32 bits.
            result.add((long) (Integer.rotateLeft(d, 13) + b ^ a) << 32 ^ d & 0xFFFFFFFFL);
        }

        return result;
    }

    /**
     * Scrambles one int through a branch on a wrapped product and a switch on (input ^ a) & 3,
     * where values 2 and 3 share the default path.
     */
    public int mixFinal(int input) {
        int a = seed ^ input;
        int b = Integer.bitCount(a) ^ 0x375c4c7a;
        int c = 928795770;
        int d = (b & 0x127 ^ (b | b)) + ((0x375c4c7a | a) ^ 0x62) - (928795770 + seed);

        // The product wraps before the comparison. With input 1 the test is false; with input 0 it
        // holds only when d is positive.
        if (d * input < d) {
            a -= ((d | 0x375c4c7a) ^ d & 0x2F2) - a * a;
            c = 928795770 + (928795770 << (a & 31));
        } else {
            d = (d ^ d) + (928795770 + seed) * 369;
        }

        int e = c + (c - seed);
        int f = e - (d + e) - ((Integer.lowestOneBit(input) ^ d) + Integer.rotateLeft(a, d & 31));

        switch ((input ^ a) & 3) {
            case 0:
                d -= (d + f) * 923;
                break;
            case 1:
                d ^= f * f ^ f >>> (f & 31);
                break;
            default:
                f -= (seed | d) ^ d & 0x15C ^ ((a | f) ^ a & 0xB8);
        }

        return Integer.rotateLeft(f, 20) + d ^ a;
    }

    /**
     * Counts strings under keys made of the trimmed text plus a hex suffix taken from a 5-bit
     * state value, in first-seen order. A null entry counts under empty text and hashes as 0.
     * Equal keys increment the same count.
     */
    public Map<String, Integer> countHexKeys(String[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x375c492a;
        int c = 928794922;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int r = 0; r < len; r++) {
            int x = arr[r] == null ? 0 : arr[r].hashCode();

            if (b + seed <= 14) {
                b ^= a + b;
                c -= ((b | seed) ^ b & 0xCE) + (b + c) * 623;
            } else {
                a += (a + a) * 271 ^ ((c | b) ^ c & 0x2D5);
            }

            c += Integer.rotateLeft(c, seed & 31);
            int d = a - ((Integer.bitCount(x) ^ b) - seed * c);
            int e = b + (b >> (x & 31) ^ Integer.rotateLeft(b, c & 31));
            int f = Integer.highestOneBit(c) ^ c;
            int g = d - c;
            b = e - (f + g);
            a = d - (c * b ^ g);

            // toHexString of a value masked to 31 gives one or two lowercase digits, from 0 to 1f.
            // For " ab " with a masked value of 26, the key is ab1a.
            String key = (arr[r] == null ? "" : arr[r].trim()) + Integer.toHexString((Integer.rotateLeft(c, 24) + b ^ a) & 31);
            Integer count = map.get(key);
            map.put(key, count == null ? 1 : count + 1);
        }

        return map;
    }

    /**
     * Starts from the int returned by mixInt on a fresh StateHasher and mixes it with seed, so the
     * result depends on what that call returns for the input.
     */
    public int mixViaHelper(int input) {
        int a = new StateHasher().mixInt(input);
        int b = seed ^ a;
        int c = 0x375c4a4e ^ Integer.reverseBytes(b);
        int d = Integer.rotateLeft(Integer.reverseBytes(a) ^ b, seed & 31) - seed * b;

        // Each pass sets b -= d - c and then c = b - d, so c follows b at a fixed distance of d.
        for (int i = 0; i < 3; i++) {
            b -= d - c;
            c = b - d;
        }

        for (int i = 0; i < 2; i++) {
            b ^= (b | c) ^ b & 0x166;
        }

        return Integer.rotateLeft(d, 12) ^ b ^ c;
    }

    /**
     * Counts trimmed strings in first-seen order under keys with a 5-bit hex suffix. Each string's
     * hashCode chooses which of two state updates runs, so the suffix depends on the earlier
     * entries as well as the current one.
     */
    public Map<String, Integer> countTrimmedHex(String[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x375c4c03;
        int c = 928795651;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int v = arr[i] == null ? 0 : arr[i].hashCode();

            // When seed & 31 is not zero, a >>> shift is non-negative, so a negative hash then
            // always takes the else branch.
            if (a >>> (seed & 31) <= v) {
                a += Integer.rotateLeft(b, b & 31) - (seed ^ a);
            } else {
                c ^= b + c;
            }

            Integer.reverseBytes(seed);
            int r = Integer.rotateRight(c, a & 31);
            a += c + r;
            c = (Integer.reverseBytes(0) ^ a) + Integer.rotateRight(r, r & 31);
            b = r - ((a >>> (a & 31)) - c * r);

            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(c, 15) + b ^ a) & 31);
            Integer count = map.get(key);
            map.put(key, count == null ? 1 : count + 1);
        }

        return map;
    }

    /**
     * Writes one output byte per processed input byte, at most 32. Each byte enters e as (v + c) *
     * 227 with v sign-extended, so the byte 0xFF counts as -1.
     */
    public byte[] transformBytesAlt(byte[] bytes, int input) {
        int a = input ^ seed;
        Integer.reverseBytes(a);
        int len = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];
        int c = 928795465;

        for (int i = 0; i < len; i++) {
            byte v = bytes[i];
            int d = 0;

            // Both passes compute d from the same a and c, so the loop leaves d as a single pass
            // would.
            for (int j = 0; j < 2; j++) {
                if (a - seed > c) {
                    d = a * a;
                } else {
                    d = Integer.rotateRight(a, a & 31) - ((seed | a) ^ a & 0xA6);
                }
            }

            a -= c * c ^ ((seed | d) ^ d & 0x17D);
            int shift = d & 31;

            // Each pass sets c to c + a + rotateRight(c, shift), using the same shift both times.
            for (int k = 0; k < 2; k++) {
                c = c + a + Integer.rotateRight(c, shift);
            }

            int e = d + ((v + c) * 227 + ((a | d) ^ a & 0x122));

            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) ((e + e) * 33 - (e + c) ^ e ^ (Integer.rotateLeft(c, 13) ^ a));
        }

        return out;
    }

    /**
     * Applies one of three adjustments chosen by (c ^ b) & 3, where 2 and 3 share the last. It may
     * then remix b before the closing shift and rotate.
     */
    public int finalizeInt(int a) {
        int b = seed ^ a;
        int c = Integer.reverse(b) ^ 0x375c4a3b;
        int d = 928795195;
        int tmp = (c ^ b) & 3;
        if (tmp == 0) {
            c -= Integer.rotateLeft(c, b & 31);
        } else if (tmp == 1) {
            d = Integer.rotateRight(928795195, 27);
        } else {
            c += Integer.bitCount(a) ^ b;
        }

        // Parsed as (d | 1) ^ (d & 0x69); b is remixed whenever that value differs from 13.
        if (((d | 1) ^ d & 0x69) != 13) {
            b = (seed + c) * 847 ^ (d + c) * 23;
        }

        int e = a + b + c ^ b;
        // e >> (e & 31) shifts e by its own low five bits. The nested rotates total (seed & 31) +
        // 29 positions, taken modulo 32.
        return e + (e >> (e & 31)) ^ Integer.rotateLeft(Integer.rotateLeft(e, seed & 31), 29) - c;
    }

    /**
     * Folds up to 16 rows by 16 columns, row by row, into one packed long. Null rows are skipped,
     * and a shorter row contributes only its own length.
     */
    public long foldMatrix(int[][] matrix) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x375c4bf7;
        int z = 928795639;
        int h = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < h; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int limit = Math.min(row.length, 16);

            for (int j = 0; j < limit; j++) {
                int val = matrix[i][j];

                // (z ^ x) & 3 gives 0 to 3, so each value has its own case; only case 2 reads the
                // cell value.
                switch ((z ^ x) & 3) {
                    case 0:
                        x -= x >> (y & 31);
                        break;
                    case 1:
                        x ^= Integer.rotateLeft(x, z & 31) + (Integer.bitCount(x) ^ z);
                        break;
                    case 2:
                        x += (val + x) * 219 ^ seed * z;
                        break;
                    case 3:
                        x -= x + x;
                        break;
                    default:
                        z ^= (val + z) * 335;
                }

                x = y >> (x & 31) ^ y + y;
                int t = z ^ x >>> (z & 31);
                int u = t + seed * t;
                z = (x ^ y + u + (u + u) * 279) + x * y;
            }
        }

        // The high half is rotateLeft(z, 23) - y ^ x; the low half is z masked to its unsigned 32
        // bits.
        return (long) (Integer.rotateLeft(z, 23) - y ^ x) << 32 ^ z & 0xFFFFFFFFL;
    }

    /**
     * Reads the first 64 characters backwards and cuts after each character whose flag has its two
     * low bits clear. The pieces joined spell the prefix reversed, and a leftover piece is kept.
     */
    public List<String> splitWords(String input) {
        int b = seed;
        Integer.bitCount(b);
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder word = new StringBuilder();

        int a = 928795212;
        for (int i = 0; i < len; i++) {
            int[] steps = new int[2];
            char c = str.charAt(len - 1 - i);
            // x is the character's low five bits; for 'a' (97) it is 1. It serves as both a rotate
            // distance and an arithmetic shift amount.
            int x = c & 31;

            a -= Integer.rotateLeft(a, x) - (a >> x);
            int d = b << (a & 31);
            steps[0] = (seed | b) ^ b & 0x2A3;
            steps[1] = Integer.highestOneBit(a) ^ d;

            for (int j = 0; j < 2; j++) {
                a -= Integer.rotateLeft(b, steps[j] & 31) - (a - steps[j]);
            }

            b = (b ^ (b + a ^ (seed ^ a))) + Integer.rotateLeft(d, x);
            word.append(c);

            if (((Integer.rotateLeft(a, 9) - d ^ b) & 3) == 0) {
                result.add(word.toString());
                word = new StringBuilder();
            }
        }
        if (word.length() > 0) {
            result.add(word.toString());
        }

        return result;
    }

    /**
     * Produces one printable output character per processed input character, up to 64, in reverse
     * input order. Each character sets one rotation of the running state.
     */
    public String scrambleString(String str) {
        int b = seed;
        int z = Integer.reverse(b) ^ 0x375c4afe;
        String normalized = str == null ? "" : str;
        int len = Math.min(normalized.length(), 64);
        StringBuilder out = new StringBuilder();

        int a = 928795390;
        for (int i = 0; i < len; i++) {
            char c = normalized.charAt(len - 1 - i);
            Integer.rotateRight(z, a & 31);

            for (int j = 0; j < 3; j++) {
                a = a * b + ((z | z) ^ z & 0x15E);
            }

            int x = z + ((a | a) ^ a & 0xBD);
            int d = a ^ a - seed + x * b;
            a = d + (d + x) * 391;
            z = x - Integer.rotateLeft(a, c & 31);
            // Masking with 63 and adding 32 keeps every output char between 32 and 95.
            out.append((char) (((Integer.rotateLeft(a, 10) ^ b ^ z) & 63) + 32));
        }

        return out.toString();
    }

    /**
     * Builds a map in the input's iteration order. Each key becomes prefix + original key + a hex
     * suffix from the running state, and each value is converted with String.valueOf. A null map
     * gives an empty result, and a null prefix becomes empty text.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int h = seed;
        int z = Integer.bitCount(h) ^ 0x375c4923;
        Map<String, String> changed = new LinkedHashMap<>();

        if (input == null) return changed;

        prefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text null, so s.hashCode() below always has
            // a string to work on.
            String s = String.valueOf(entry.getKey());

            int a = z + (h - s.hashCode());

            for (int j = 0; j < 3; j++) {
                h ^= (a + a) * 757 ^ seed * h;
            }

            z = a + ((h | seed) ^ h & 0x26);
            h ^= Integer.rotateLeft(h, seed & 31) - ((seed | z) ^ z & 0xB1);

            // toHexString prints the full int as unsigned, in one to eight digits. If two entries
            // produce the same new key, the later put replaces the earlier value.
            String newKey = prefix + s + Integer.toHexString(Integer.rotateLeft(928794915, 27) ^ h ^ z);
            changed.put(newKey, String.valueOf(entry.getValue()));
        }

        return changed;
    }

    /**
     * Reads the first 64 characters front to back and cuts after any character whose flag has bit
     * 1 clear, so the pieces joined give that prefix unchanged.
     */
    public List<String> splitOnFlag(String s) {
        int h = seed;
        int z = Integer.reverseBytes(h) ^ 0x375c4c15;
        String input = s == null ? "" : s;
        int len = Math.min(input.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder piece = new StringBuilder();

        int i = 928795669;

        for (int pos = 0; pos < len; pos++) {
            char c = input.charAt(pos);
            // i is rebuilt from h and the character on each pass without using its previous value.
            // It ends as (highestOneBit(seed) ^ h) - h * c.
            for (int j = 0; j < 4; j++) {
                i = (Integer.highestOneBit(seed) ^ h) - h * c;
                z = z - h ^ z + z;
            }

            int x = h ^ Integer.rotateRight(z, h & 31);
            int d;
            // z ^ z is 0, so the test is 0 >= i: this branch runs exactly when i is zero or
            // negative.
            if ((z ^ z) >= i) {
                d = x - ((seed ^ x) - Integer.rotateLeft(x, x & 31));
                z += (i + z) * 827 + (seed + i) * 729;
            } else {
                d = x ^ (Integer.lowestOneBit(seed) ^ z);
            }

            h = d ^ d * i;
            z += seed * h - (Integer.highestOneBit(i) ^ i);

            piece.append(c);
            if (((Integer.rotateLeft(i, 30) ^ h ^ z) & 2) == 0) {
                pieces.add(piece.toString());
                piece = new StringBuilder();
            }
        }

        if (piece.length() > 0) {
            pieces.add(piece.toString());
        }
        return pieces;
    }

    /**
     * Writes one output byte per processed input byte, at most 32. Each byte only sets the rotate
     * distance for z through its low five bits.
     */
    public byte[] mixBytes(byte[] bytes, int s) {
        int z = Integer.reverse(s ^ seed) ^ 0x375c4ae7;
        int i = 928795367;

        int len = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];

        for (int k = 0; k < len; k++) {
            byte b = bytes[k];
            Integer.bitCount(b);

            for (int j = 0; j < 3; j++) {
                // Every pass XORs the same value (seed + i) * 429, so three passes leave z as one
                // pass would.
                z ^= (seed + i) * 429;
            }

            i += Integer.rotateRight(z, b & 31) - (z << (i & 31));

            for (int j = 0; j < 1; j++) {
                if (((seed | z) ^ z & 0x2B3) == 9) {
                    Integer.reverseBytes(z);
                }
            }

            int d = i + i;
            int e = d - Integer.rotateLeft(i, d & 31);

            // The cast keeps only the low eight bits of the mixed int.
            out[k] = (byte) (e - (e - seed - (e + z)) ^ Integer.rotateLeft(i, 4) - z);
        }

        return out;
    }

    /**
     * Mixes each of up to 32 elements into a new int and then sorts those mixed values. Output
     * positions therefore no longer match input positions. With descending true the largest value
     * comes first.
     */
    public int[] sortMixed(int[] arr, boolean descending) {
        int h = seed;
        int z = Integer.reverse(h) ^ 0x375c4955;
        int a = 928794965;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] outArr = new int[len];

        for (int b = 0; b < len; b++) {
            int c = arr[b];
            int d = h + (z >>> (z & 31));
            int e = d + (d << (seed & 31));

            for (int j = 3; j > 0; j--) {
                a = (a & 0x25B ^ (a | e)) + z * e;
                z -= e ^ j;
            }

            h = Integer.rotateRight(a, c & 31) - c * z;

            switch (h * h & 3) {
                case 0:
                    z -= Integer.rotateRight(z, z & 31) + ((seed | h) ^ h & 0xBF);
                    break;
                case 1:
                    a -= h * a;
                    break;
                default:
                    z = (z ^ Integer.reverse(h)) + (h + h);
            }

            outArr[b] = Integer.rotateLeft(a, 3) ^ h ^ z;
        }

        // selection sort
        for (int x = 0; x < len; x++) {
            // Selection sort: finds the smallest remaining value from x onward (largest when
            // descending) and swaps it into x. With at most 32 elements the quadratic cost stays
            // small.
            int best = x;
            for (int y = x + 1; y < len; y++) {
                if (descending ? outArr[y] > outArr[best] : outArr[y] < outArr[best]) {
                    best = y;
                }
            }
            int tmp = outArr[x];
            outArr[x] = outArr[best];
            outArr[best] = tmp;
        }

        return outArr;
    }

    /**
     * Counts trimmed strings under keys with a 5-bit hex suffix, in first-seen order. The state
     * advances the same way for every entry, so the suffix depends on position and seed, not on
     * the string's contents.
     */
    public Map<String, Integer> countNormalized(String[] arr) {
        int h = seed;
        int z = Integer.bitCount(h) ^ 0x375c4bbe;
        int i = 928795582;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> outMap = new LinkedHashMap<>();

        for (int b = 0; b < len; b++) {
            String s = arr[b];
            if (s != null) {
                s.hashCode();
            }

            int d = i - (z ^ z);
            int e = d - (seed + d - (h + z));
            i = e - z - (Integer.bitCount(e) ^ z);
            Integer.lowestOneBit(z);

            for (int j = 0; j < 3; j++) {
                z = (z | h) ^ h & 0x332 ^ (Integer.reverse(h) ^ h);
            }

            String trimmed = s == null ? "" : s.trim();
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(i, 20) + z ^ h) & 31);

            Integer count = outMap.get(key);
            outMap.put(key, count == null ? 1 : count + 1);
        }

        return outMap;
    }

    /**
     * Splits the first 64 characters front to back, cutting after any character whose flag has
     * bits 0 and 2 both clear. The pieces are copied into a String array of exactly their count.
     */
    public String[] splitTokens(String input) {
        int h = seed;
        int z = Integer.reverseBytes(h) ^ 0x375c4bc0;
        int e = 928795584;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder tok = new StringBuilder();

        for (int a = 0; a < len; a++) {
            char c = s.charAt(a);
            h ^= (z | h) ^ z & 0x1BD;

            // q runs 3, 2, 1, 0, and the last pass sets e = h - 0, so after the loop e equals h.
            for (int q = 3; q >= 0; q--) {
                h -= Integer.rotateRight(e, z & 31) + (h ^ h);
                e = h - q;
            }

            z = h - h + (Integer.highestOneBit(h) ^ h);

            tok.append(c);

            if (((Integer.rotateLeft(e, 21) ^ h ^ z) & 5) == 0) {
                tokens.add(tok.toString());
                tok = new StringBuilder();
            }
        }

        if (tok.length() > 0) {
            tokens.add(tok.toString());
        }

        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Works like gcdFold, but the second operand's offset is fixed: l2 is |y| + 242, so the gcd
     * always divides |y| + 242.
     */
    public long modPairMix(int x, int y) {
        int[] d = new int[2];
        int a = x ^ y ^ seed;
        int r = Integer.reverseBytes(a) ^ 0x375c49f1
                ^ Integer.rotateRight(928795121, 17) - Integer.rotateRight(a, x & 31);

        d[0] = 928795121 - r;
        d[1] = Integer.rotateLeft(a, seed & 31);

        for (int j = 0; j < 2; j++) {
            a -= Integer.rotateRight(r, d[j] & 31);
        }

        int b = r - (((r | 0x375c49f1) ^ r & 0x1B7) - (928795121 >>> (seed & 31))) + (a * 928795121 - 1164181250);
        int c = a - (b ^ x);
        int z = b - b;

        long l1 = Math.abs((long) x) + (c & 0xFF) + 1L;
        // For y = -10 this gives 252. With l1 = 36, Euclid runs (252, 36) and then (36, 0), giving
        // 36.
        long l2 = Math.abs((long) y) + 241 + 1L;

        // Euclid's algorithm
        while (l2 != 0) {
            long temp = l1;
            l1 = l2;
            l2 = temp % l2;
        }

        return l1 ^ (c ^ Integer.rotateLeft(928795121, 12) ^ z);
    }

    /**
     * Returns one int per processed element. Each element's low five bits give sh, which feeds
     * both the first branch test and the inner update of z.
     */
    public int[] mixArray(int[] values) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x375c4b68;
        int z = 928795496;

        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int idx = 0; idx < len; idx++) {
            int b = values[idx];
            int sh = b & 31;
            int q;

            if (Integer.rotateLeft(z, sh) < x) {
                y ^= x >> (y & 31) ^ ((seed | y) ^ y & 0x1E8);
                q = x + b * x;
            } else {
                q = x - ((b ^ y) + (z >> (seed & 31)));
            }

            for (int j = 0; j < 4; j++) {
                // The rotation leaves y unchanged when z & 31 is 0 or y's bit pattern repeats
                // under it, as with 0 or -1. In those cases the else branch runs.
                if (Integer.rotateRight(y, z & 31) != y) {
                    z -= y << sh ^ (Integer.highestOneBit(z) ^ q);
                } else {
                    q ^= y - seed - (y + z);
                }
            }

            z += seed;
            x = q - (q << (q & 31) ^ y - q);
            y -= x * y + (x - z);

            out[idx] = Integer.rotateLeft(z, 30) + y ^ x;
        }

        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 and divides by |z| + 1. The
     * divisor is at least 1, so no division by zero occurs. NaN stays NaN and infinities stay
     * infinite with their sign.
     */
    public double[] scaleDoubles(double[] arr) {
        int h = seed;
        int z = Integer.reverse(h) ^ 0x375c4b4c;
        int i = 928795468;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] outArr = new double[len];

        for (int b = 0; b < len; b++) {
            Double.doubleToLongBits(arr[b]);
            int d = z ^ (i + i) * 993;
            Integer.bitCount(seed);

            for (int j = 0; j < 4; j++) {
                h ^= (i >>> (seed & 31)) + Integer.rotateLeft(d, i & 31);
            }

            int e = i ^ (Integer.lowestOneBit(h) ^ h);
            // Every pass assigns the same rotateRight(d, seed & 31), so e ends with that value.
            for (int j = 0; j < 4; j++) {
                e = Integer.rotateRight(d, seed & 31);
            }

            z = d ^ h >>> (e & 31);
            i = (Integer.lowestOneBit(h) ^ z) - (e + h) * 909;

            outArr[b] = arr[b] * (((Integer.rotateLeft(i, 15) - z ^ h) & 127) + 1.0)
                    / (Math.abs((double) z) + 1.0);
        }

        return outArr;
    }

    public String[] splitSegments(String input) {
        int h = seed;
        int b = Integer.reverse(h) ^ 0x375c4bf9;
        int z = 928795641;
        String t = input == null ? "" : input;
        int len = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int pos = 0; pos < len; pos++) {
            char c = t.charAt(pos);

            for (int j = 0; j < 3; j++) {
                int d = b - ((Integer.highestOneBit(z) ^ z) + (b + b));
                b = d - ((h + d) * 909 + (d + seed));
            }

            h = z - b ^ seed + z;

            for (int j = 0; j < 2; j++) {
                int r = Integer.rotateRight(h, h & 31);
                z = r - (((h | b) ^ h & 0x3A9) + (h + r));
            }

            z = (z + b) * 847;
            cur.append(c);
            // & 6 tests bits 1 and 2: a flag of 8 splits, and a flag of 2 does not.
            boolean split = ((Integer.rotateLeft(z, 31) + b ^ h) & 6) == 0;
            if (split) {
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
     * Groups up to 32 values, in input order, under keys 0 to 10 of a TreeMap. b keeps its initial
     * value for the whole call, so every stored value is the input XOR one fixed mask, and XOR
     * with b restores it.
     */
    public Map<Integer, List<Integer>> groupByMod11(int[] nums) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x375c4a98;
        int y = 928795288;
        int cnt = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();

        for (int i = 0; i < cnt; i++) {
            int v = nums[i];
            int c = a ^ ((a | y) ^ a & 0x36C);
            int idx = (Integer.highestOneBit(b) ^ y) & 3;

            switch (idx) {
                case 0:
                    c = Integer.rotateLeft(c, v & 31) - (y - c);
                    break;
                case 1:
                    c += b ^ y;
                    break;
                case 2:
                    c = b * b;
                    break;
                default:
                    y -= c + c;
            }

            int[] parts = new int[4];
            y ^= c * seed;
            parts[0] = b >> (c & 31);
            parts[1] = (seed | b) ^ b & 0x156;
            parts[2] = Integer.highestOneBit(y) ^ y;
            parts[3] = seed + c;

            for (int j = 0; j < 4; j++) {
                int p = parts[j];
                c ^= y - p + (p + b);
            }

            a = c + ((seed | b) ^ b & 0x18A ^ (c + b) * 455);

            // Clearing the sign bit before % 11 keeps the bucket between 0 and 10.
            int bucket = ((Integer.rotateLeft(y, 15) + b ^ a) & 0x7FFFFFFF) % 11;

            List<Integer> list = m.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                m.put(bucket, list);
            }

            list.add(v ^ b);
        }

        return m;
    }

    /**
     * XORs the gcd of |x| + (e & 0xFF) + 1 and |y| + (c & 0xFF) + 1 with a mixed int. Both
     * operands are at least 1, so Euclid's loop is well defined.
     */
    public long pairFold(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverse(a) ^ 0x375c49b8;
        int c = (928795064 + a) * 693;
        int d = b * x;

        switch (d & 3) {
            case 0:
                c ^= b;
                break;
            case 1:
                c = Integer.rotateRight(c, seed & 31) ^ d;
                break;
            default:
                a = c - c;
        }

        for (int i = 0; i < 3; i++) {
            // For i = 0, 1 and 2 the test amounts to b <= 0, b <= 2 and b <= 4, evaluated after
            // wraparound.
            if (b - i <= i) {
                b -= Integer.rotateRight(a, seed & 31);
            } else {
                c ^= Integer.rotateRight(c, b & 31) ^ Integer.rotateRight(c, c & 31);
            }
        }

        Integer.rotateRight(c, x & 31);
        int e = Integer.rotateRight(b, seed & 31) - (Integer.reverse(c) ^ b) + b;

        long l1 = Math.abs((long) x) + (e & 0xFF) + 1L;
        long l2 = Math.abs((long) y) + (c & 0xFF) + 1L;

        // Euclid's algorithm
        while (l2 != 0) {
            long temp = l1;
            l1 = l2;
            l2 = temp % l2;
        }

        return l1 ^ (e ^ Integer.rotateLeft(c, 10) - b);
    }

    /**
     * Mixes each of up to 32 elements into a new int and then sorts the mixed values, ascending or
     * descending.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int h = seed;
        int z = Integer.bitCount(h) ^ 0x375c4bc6;
        int a = 928795590;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int b = 0; b < len; b++) {
            int c = arr[b];
            int d = h ^ ((a | seed) ^ a & 0x18);

            switch (a + c & 3) {
                case 0:
                    z -= (z + z) * 525 ^ a - d;
                    break;
                case 1:
                    d += Integer.reverse(a) ^ a ^ (Integer.reverseBytes(d) ^ z);
                    break;
                case 2:
                    d += (seed + a) * 939 - (a - a);
                    break;
                default:
                    d = d & 0x2ED ^ (d | seed);
            }

            h = d + ((z | a) ^ z & 0x115);
            int t = a * c;
            a = ((t ^ (t ^ seed)) + seed) * 259 + (h - c);
            out[b] = Integer.rotateLeft(a, 24) ^ h ^ z;
        }

        // insertion sort
        for (int x = 1; x < len; x++) {
            // Insertion sort: shifts earlier values that are larger (smaller when descending) one
            // place right and drops cur into the gap. The strict comparison leaves equal values
            // where they are.
            int cur = out[x];
            int y;
            for (y = x - 1; y >= 0 && (descending ? out[y] < cur : out[y] > cur); y--) {
                out[y + 1] = out[y];
            }
            out[y + 1] = cur;
        }
        return out;
    }

    /**
     * Emits min(64, max(0, n)) packed longs. base counts up and feeds the rotation of d into a.
     */
    public List<Long> generateLongsB(int n) {
        int a = seed ^ n;
        int c = Integer.reverseBytes(a) ^ 0x375c4a2c;
        int b = 928795180;
        List<Long> r = new ArrayList<>();
        int m = Math.min(64, Math.max(0, n));

        for (int base = 0; base < m; base++) {
            c ^= Integer.rotateLeft(b, b & 31) ^ b - base;
            int d = b + (b ^ c);

            for (int i = 0; i < 3; i++) {
                if (c << (d & 31) >= c) {
                    c ^= Integer.lowestOneBit(d);
                } else {
                    d ^= a + d;
                }
            }

            a = Integer.rotateLeft(d, base & 31);
            b = d * a;

            for (int i = 0; i < 3; i++) {
                // The comparison is signed, so any shift result with the sign bit set counts as
                // below i.
                if (c << (c & 31) < i) {
                    c = b - c;
                } else {
                    b += (seed | a) ^ a & 0xA8;
                }
            }

            r.add((long) (Integer.rotateLeft(b, 21) + c ^ a) << 32 ^ b & 0xFFFFFFFFL);
        }

        return r;
    }

    /**
     * Mixes each of up to 32 elements and then selection-sorts the mixed values. descending picks
     * the largest remaining value on each step.
     */
    public int[] sortFolded(int[] values, boolean descending) {
        int h = seed;
        int z = Integer.bitCount(h) ^ 0x375c49fc;
        int a = 928795132;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int b = 0; b < len; b++) {
            int c = values[b];
            a += (z ^ a) + (h ^ seed);

            // a += a - q doubles a and subtracts q. For a = 5 the passes give 8, 15 and then 30.
            for (int q = 2; q >= 0; q--) {
                z += (a | c) ^ a & 0x205;
                a += a - q;
            }

            h = (Integer.bitCount(z) ^ a) + c * a;
            out[b] = Integer.rotateLeft(a, 9) + z ^ h;
        }

        // selection sort
        for (int x = 0; x < len; x++) {
            int best = x;
            for (int y = x + 1; y < len; y++) {
                if (descending ? out[y] > out[best] : out[y] < out[best]) {
                    best = y;
                }
            }
            int tmp = out[x];
            out[x] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Emits up to 64 packed longs while v counts down from limit - 1 to 0. A switch on (b + seed)
     * & 3 picks which of a, b or c is disturbed first.
     */
    public List<Long> generateLongsReversed(int n) {
        int a = seed ^ n;
        int c = Integer.reverseBytes(a) ^ 0x375c4a66;
        int b = 928795238;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            int v = limit - 1 - i;

            switch (b + seed & 3) {
                case 0:
                    c += seed * a;
                    break;
                case 1:
                    c += Integer.highestOneBit(b) ^ a;
                    break;
                case 2:
                    a = (a | c) ^ c & 0x280;
                    break;
                case 3:
                    b = (Integer.reverse(b) ^ a) - Integer.rotateLeft(c, c & 31);
                    break;
                default:
                    b += (v + b) * 511 + ((c | b) ^ c & 0x223);
            }

            int d = b - (c + seed);
            int e = d ^ c * c + (c ^ d);
            int f = c ^ seed + c;
            Integer.reverseBytes(a);

            for (int j = 0; j < 2; j++) {
                // Each pass sets e ^= f - e using the current e, so the second pass works on the
                // first pass's result.
                e ^= f - e;
            }

            c = f + (Integer.rotateRight(a, f & 31) + (seed + f));
            b = e + (a ^ c);
            list.add((long) (Integer.rotateLeft(b, 18) - c ^ a) << 32 ^ b & 0xFFFFFFFFL);
        }

        return list;
    }

    public int finalizeToInt(int inp) {
        int a = seed ^ inp;
        int b = Integer.reverseBytes(a) ^ 0x375c494f;
        int c = 928794959;
        int mod = b + a & 3;

        switch (mod) {
            case 0:
                c = b - inp;
                c -= Integer.rotateRight(b, a & 31);
                break;
            case 1:
                b = 928794959 + a;
                break;
            case 2:
                c -= a + inp + 1857589918;
                break;
            default:
                // The default is reached only when mod is 3, so b gains 614957056 - (b >> 15).
                b += mod != 3 ? a ^ b : 614957056 - (b >> 15);
        }

        int d = c ^ (Integer.highestOneBit(inp) ^ b);
        // Each pass overwrites b from d, a and seed alone, so only the last pass (j = 3) decides
        // it. b becomes seed * d when ((a | 3) ^ (a & 0x1AE)) >= 3, and a - seed otherwise.
        for (int j = 0; j < 4; j++) {
            if (((a | j) ^ a & 0x1AE) >= j) {
                b = seed * d;
            } else {
                b = a - seed;
            }
        }

        int e = a << (b & 31);
        int f = a + (Integer.rotateRight(e, e & 31) - (Integer.reverse(inp) ^ b));
        int g = b + ((b ^ f) - (Integer.reverseBytes(inp) ^ b));
        return Integer.rotateLeft(e, 20) ^ f ^ g;
    }

    /**
     * c = a + (b - a) wraps back to b, and the loop repeats one rotation. The result is
     * (rotateLeft(d, 3) + b) ^ c with d = rotateRight(b, b & 31).
     */
    public int rotateMix(int x) {
        int a = seed ^ x;
        int b = (0x375c49ce ^ Integer.reverse(a)) - x;
        int c = a + (b - a);
        Integer.lowestOneBit(c);
        int d = 0;
        for (int j = 0; j < 4; j++) {
            d = Integer.rotateRight(c, c & 31);
        }
        return Integer.rotateLeft(d, 3) + b ^ c;
    }

    /**
     * Splits the first 64 characters front to back, cutting after any character whose flag has its
     * low three bits clear. The pieces are returned as an exact-size array.
     */
    public String[] splitPieces(String input) {
        int h = seed;
        int z = Integer.reverseBytes(h) ^ 0x375c4c73;
        int e = 928795763;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder tok = new StringBuilder();

        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(pos);
            int c = z + e;
            int d = h + (c * 193 - Integer.rotateRight(e, h & 31));
            int f = d ^ Integer.rotateRight(z, d & 31) + seed * z;

            if ((Integer.lowestOneBit(1) ^ z) != z) {
                h = f + ((Integer.lowestOneBit(seed) ^ z) + seed * z);
            } else {
                h = (e + e) * 903 + (f ^ e);
            }

            e ^= c ^ e - seed;
            tok.append(ch);

            if (((Integer.rotateLeft(e, 8) + z ^ h) & 7) == 0) {
                tokens.add(tok.toString());
                tok = new StringBuilder();
            }
        }

        if (tok.length() > 0) {
            tokens.add(tok.toString());
        }

        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 and divides by |z| + 1. The
     * value's low 32 raw bits feed the mixing.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int h = seed;
        int z = Integer.bitCount(h) ^ 0x375c4919;
        int e = 928794905;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // Casting the long bits to int keeps only the low 32 bits. Doubles that differ only in
            // exponent or high mantissa bits, such as 1.0 and 2.0, give the same bits value of 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            h += Integer.reverseBytes(z) ^ e;
            int d = z ^ (h + seed) * 571 + z * e;
            e = ((d | seed) ^ d & 0x20A) + (e + seed);
            z = d + Integer.rotateRight(e, bits & 31);

            for (int j = 0; j < 3; j++) {
                e ^= (h >>> (seed & 31)) + (h + h) * 473;
                z ^= Integer.reverseBytes(e) ^ e;
            }

            if (h + h <= 9) {
                e = (z | e) ^ z & 0x57 ^ bits * z;
            } else {
                z ^= z * z ^ e - z;
            }

            // The divisor |z| + 1 is at least 1, so no division by zero occurs; NaN and infinite
            // inputs stay NaN and infinite.
            out[i] = values[i] * (((Integer.rotateLeft(e, 1) ^ h ^ z) & 0x7F) + 1.0) / (Math.abs((double) z) + 1.0);
        }

        return out;
    }
}
