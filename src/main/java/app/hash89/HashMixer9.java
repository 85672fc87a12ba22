/*
 * Turns ints, longs, doubles, bytes, strings, int matrices and string maps into seed-dependent
 * digests, rescaled or re-encoded copies, sorted digests, buckets, histograms, chunk lists and
 * tagged or counted keys. No method calls another in this class. Each one loads the public seed
 * and fixed constants into local state, commonly mix, x1 and t, and updates that state once per
 * element, so outputs can depend on earlier elements and on their order. No method writes a field,
 * so calls may come in any order, but changing seed changes every later result. Arrays and maps
 * stop after 32 elements, strings after 64 characters and matrices after 16 rows of 16 cells, a
 * null input is handled as an empty one, and all int arithmetic wraps silently.
 */
package app.hash89;

import app.hash150.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded hash mixing routines over ints, longs, doubles, bytes, strings and collections.
 */
public final class HashMixer9 {

    /**
     * Read by every method as a starting point of its mixing state. It is public and mutable, so
     * any change alters all later results; the methods themselves only read it.
     */
    public int seed;

    public final long baseKey;

    /** Constructor — initializes seed and key values. */
    public HashMixer9() {
        // Every construction sets the same seed, so fresh instances start from identical state.
        seed    = 677191;
        baseKey = 183102071L;
    }

    /**
     * Appends a keyed hash tag to every key in the map, after the given prefix.
     */
    public Map<String, String> transformMapKeys(Map<String, String> m, String tagPrefix) {
        // mix, x1 and t carry over from one entry to the next, so the tag a key receives depends
        // on every entry iterated before it and on the map's iteration order.
        int mix = seed;
        int x1 = Integer.reverse(mix) ^ 0xae9ed89;

        int t = 183102857;
        // A LinkedHashMap keeps the output in the input's iteration order; a null map returns this
        // empty map.
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;

        // A null prefix acts as empty, so the new key is then just the key text plus the hex tag.
        String tg = tagPrefix == null ? "" : tagPrefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is hashed and tagged
            // like any other key.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            int sd = seed;
            // Masking with 3 picks one of four cases from the low two bits of x1 - seed.
            switch ((x1 - sd) & 3) {
                case 0: t = t & 0x2b2 ^ (t | mix); break;
                case 1: mix -= t * mix; break;
                case 2: x1 ^= (mix ^ x1) - (t + mix) * 835; break;
                case 3: mix = mix * x1 + x1 * kh; break;
                default: x1 -= (t | t) ^ t & 0xaf ^ mix * t; break;
            }

            int u = mix + (t + sd ^ ((mix | t) ^ mix & 0x27d));

            // The rotation leaves x1 unchanged, for example, when seed's low five bits are zero or
            // when x1 is 0 or -1; then t and x1 are remixed with the key hash, otherwise only u
            // absorbs it.
            if (Integer.rotateLeft(x1, sd & 0x1f) == x1) {
                t -= kh ^ u ^ Integer.rotateRight(x1, x1 & 0x1f);
                x1 ^= t * x1;
            } else {
                u += (kh | t) ^ t & 0x11 ^ (t + u) * 433;
            }

            int sd2 = seed;
            x1 ^= x1 * sd2 + (x1 - t);
            int z = u ^ u;
            t += t >> (sd2 & 0x1f) ^ z >> (z & 0x1f);
            mix = z + (t - x1);

            // Minus binds before XOR, so the tag value is (rotateLeft(t, 23) - x1) ^ mix.
            int finalV = Integer.rotateLeft(t, 23) - x1 ^ mix;
            // Integer.toHexString prints the value as unsigned lowercase hex with no leading
            // zeros, one to eight digits (-1 gives ffffffff), and it is appended with no
            // separator.
            String key = tg + k + Integer.toHexString(finalV);
            // If two entries produce the same key, put keeps the later value; a null value is
            // stored as the text "null".
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces a frequency distribution map by tag-label count.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int mix = seed;
        int x1 = Integer.bitCount(mix) ^ 0xae9ec1e;

        int t = 183102494;
        // Only the first 32 items are read; a null array yields an empty map.
        int limit = items == null ? 0 : Math.min(items.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String s = items[i];
            // A null item contributes hash 0 and an empty label stem, so it is still counted.
            int sh = s == null ? 0 : s.hashCode();

            int u = t + sh;
            int v = x1 ^ Integer.lowestOneBit(mix) ^ u;

            // Two rounds either fold mix into v or fold seed and mix into t, chosen by a signed
            // comparison of a masked mix of v against t.
            for (int round = 0; round < 2; round++) {
                int sd = seed;
                if (((v | sd) ^ v & 0x125) >= t) {
                    v -= Integer.rotateLeft(mix, mix & 0x1f) - t * v;
                } else {
                    t ^= (t << (round & 0x1f)) - ((sd | mix) ^ mix & 0xa9);
                }
            }

            // With w = 2 then 1, r is 1 then 0: the first pass takes the fold branch only when v >
            // 1, and the second always adds seed * t because 0 > 0 is false.
            for (int w = 2; w > 0; w--) {
                int r = w - 1;
                mix += v * r > r ? (Integer.bitCount(v) ^ mix) - (mix ^ sh) : seed * t;
            }

            x1 = v - (Integer.reverse(mix) ^ mix);
            mix += t ^ t;

            StringBuilder sb = new StringBuilder();
            sb.append(s == null ? "" : s.trim());
            int digestByte = Integer.rotateLeft(t, 6) - x1 ^ mix;
            // Masking with 31 keeps five bits, so the suffix is 0 to 1f in hex, one or two
            // characters; 26, for example, gives 1a.
            sb.append(Integer.toHexString(digestByte & 31));
            String label = sb.toString();
            // Each item read raises exactly one count by one, so the counts sum to the number of
            // items read. The same text can land under different labels when the running state
            // gives it a different suffix.
            counts.put(label, counts.getOrDefault(label, 0) + 1);
        }

        return counts;
    }

    /** Mixes two integers and folds in the gcd of two derived values (long). */
    public long mixIntPair(int p, int q) {
        // x1 combines the inputs symmetrically, but later steps use p alone, so swapping p and q
        // can change the result.
        int x1 = p ^ q ^ seed;
        int t  = 183102838;

        int u = (Integer.bitCount(x1) ^ 0xae9ed76) - (Integer.rotateLeft(x1, 22) - ((x1 | 0xae9ed76) ^ 6));
        // shift, p's low five bits, drives both the unsigned shift of the constant into w and the
        // rotation of r that picks the case.
        int shift = p & 0x1f;
        int w = 183102838 >>> shift;
        int r = u + (Integer.reverseBytes(p) ^ u);

        // d is assigned only in cases 0, 1 and 3, and each of those subtracts it from r at once;
        // case 2 adjusts w instead.
        int d;
        switch (Integer.rotateLeft(r, shift) & 3) {
            case 0:
                d = Integer.rotateLeft(183102838, seed & 0x1f) + (r - r);
                r -= d;
                break;
            case 1:
                d = 183102838 - w - ((seed | 0xae9ed76) ^ 0x116);
                r -= d;
                break;
            case 2:
                w += (Integer.bitCount(p) ^ 0xae9ed76) - (183102838 + r) * 439;
                break;
            case 3:
                // Minus and plus bind tighter than XOR, so d = (183102838 - seed) ^ (183102838 +
                // p).
                d = 183102838 - seed ^ 183102838 + p;
                r -= d;
                break;
            default:
                t = 0xae9ed76 ^ w * 183102838 - (w >> 22);
                break;
        }

        int g = ((seed | t) ^ t & 0x271) - (r ^ w);
        int h = t + (Integer.highestOneBit(w) ^ t);

        // Widening p to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // the + 1 makes both operands at least 1, so the loop below never divides by zero.
        long A = Math.abs((long) p) + (w & 0xFF) + 0x1L;
        long B = Math.abs((long) q) + (h & 0xFF) + 0x1L;

        // Euclid's algorithm leaves the greatest common divisor in A: for A = 12 and B = 18 the
        // remainders run 12, 6, 0 and A ends as 6.
        while (B != 0) {
            long r0 = A % B;
            A = B; B = r0;
        }

        // The int w ^ (rotateLeft(h, 14) + g) is sign-extended to long before the XOR, so when it
        // is negative all upper 32 bits of A are flipped.
        return A ^ (w ^ Integer.rotateLeft(h, 14) + g);
    }

    /** Hashes a pair of integers into a 64-bit value (long). */
    public long combineInts(int p, int q) {
        int x1 = p ^ q ^ seed;
        int t = Integer.bitCount(x1) ^ 0xae9ee31 ^ Integer.lowestOneBit(183103025) ^ 0xae9ee31;

        int o = t >>> (seed & 0x1f);

        // Two rounds pull x1 out of t and rebuild o from x1 + t, so o depends on both values of t.
        for (int k = 0; k < 2; k++) {
            t -= x1;
            o = (x1 + t) * 551 - (o & 0xaa ^ (o | x1));
        }

        int w = t + ((t | o) ^ t & 0x102);

        // Both operands lie between 1 and 2^31 + 256, with the low bytes of x1 and w adding 0 to
        // 255 before the GCD.
        long A = Math.abs((long) p) + (x1 & 0xFF) + 0x1L;
        long B = Math.abs((long) q) + (w & 0xFF) + 0x1L;

        while (B != 0) {
            long r0 = A % B;
            A = B; B = r0;
        }
        // Precedence gives A ^ (x1 ^ (rotateLeft(w, 8) + o)), with the int part sign-extended to
        // 64 bits.
        return A ^ (x1 ^ Integer.rotateLeft(w, 8) + o);
    }

    /** Linearly scales a double array using seed-derived factors. */
    public double[] scaleDoubles(double[] data) {
        int mix = seed;
        int x1 = Integer.reverseBytes(mix) ^ 0xae9eb71;

        int t = 183102321;
        // Arrays longer than 32 yield only 32 outputs; a null array yields an empty one.
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];

        int p = 0;
        while (p < n) {
            // Casting the raw 64-bit pattern to int keeps its low 32 bits; for 1.0
            // (0x3FF0000000000000) that is 0.
            int b = (int) Double.doubleToLongBits(data[p]);

            Integer.rotateRight(x1, mix & 0x1f);
            mix = (t ^ x1) + (t - x1);
            int sd = seed;
            x1 ^= (mix + sd) * 421 ^ mix * x1;

            // The unsigned shift by seed's low five bits and & 3 pick the case; values 2 and 3
            // both take the default.
            switch (x1 >>> (sd & 0x1f) & 3) {
                case 0: x1 ^= (mix + x1) * 577; break;
                case 1: t -= t ^ mix; break;
                default: t -= Integer.rotateRight(mix, b & 0x1f) + b * x1; break;
            }

            t ^= (seed | x1) ^ x1 & 0x136;

            // Masking with 0x7f and adding 1.0 puts factor in 1 to 128.
            double factor = ((Integer.rotateLeft(t, 6) + x1 ^ mix) & 0x7f) + 1.0;
            // abs is taken after widening to double, so Integer.MIN_VALUE gives a divisor of
            // 2147483649.0 instead of overflowing. Factor and divisor are both positive, so each
            // output keeps its input's sign, and NaN and infinities come out as NaN and
            // infinities.
            out[p] = data[p] * factor / (Math.abs((double) x1) + 1.0);
            p++;
        }
        return out;
    }

    /** Distributes an integer array into hash buckets using bit-rotation index. */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int mix = seed;
        int x1 = Integer.reverseBytes(mix) ^ 0xae9ed5f;
        int t = 183102815;
        // Only the first 32 elements are bucketed; a null array yields an empty map.
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            int u = x1 - (Integer.rotateRight(mix, t & 0x1f) + (mix + t));
            int w = (seed | t) ^ t & 0x1ba;
            Integer.highestOneBit(t);

            // Three multiplications leave t multiplied by u cubed, wrapping modulo 2^32.
            for (int k = 0; k < 3; k++) {
                t *= u;
            }
            int z = w - (w >>> (w & 0x1f));
            x1 = u ^ t >> (z & 0x1f);
            mix = z + (z - x1 + t * z);

            // Clearing the sign bit before % 8 keeps the key in 0 to 7; -5 & 0x7FFFFFFF is
            // 2147483643, which gives 3.
            int key = ((Integer.rotateLeft(t, 18) ^ mix ^ x1) & 0x7FFFFFFF) % 8;
            // Buckets are created on first use, so only keys that occur appear, in the order they
            // first occur.
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            // The stored value is the element XORed with the state x1 at that step, not the
            // element itself.
            bucket.add(v ^ x1);
        }

        return buckets;
    }

    /** Splits a string into chunks whenever the bit-rotation condition triggers. */
    public List<String> splitString(String s) {
        int mix = seed;
        int x1 = Integer.reverseBytes(mix) ^ 0xae9ee26;
        int t = 183103014;
        String input = s == null ? "" : s;
        // Only the first 64 characters are split; a null string is handled as empty and yields an
        // empty list.
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int u = (Integer.lowestOneBit(x1) ^ mix) + (t ^ Integer.bitCount(mix));
            x1 -= (mix + mix) * 291;
            int sd = seed;
            t = u + (((x1 | sd) ^ x1 & 0x32f) + (u - sd));
            // Four rounds fold seed, t and t's top bit into mix while t stays fixed.
            for (int k = 0; k < 4; k++) { mix = mix + (seed ^ t) + ((Integer.highestOneBit(t) ^ t) - seed * t); }
            mix += (t ^ mix) - Integer.rotateLeft(mix, x1 & 0x1f);
            cur.append(c);

            // A boundary falls where bit 2 of the mixed value is clear; the current character ends
            // the chunk it closes.
            boolean boundary = ((Integer.rotateLeft(t, 3) ^ mix ^ x1) & 4) == 0;
            if (boundary) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Chunks are only added after a character is appended, so none is empty and joining them
        // gives back the first n characters in order.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Hashes an integer array into another using seed-chained mixing. */
    public int[] hashInts(int[] in) {
        int mix = seed;
        int x1 = Integer.reverse(mix) ^ 0xae9eaa5;
        int t = 183102117;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] hashes = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            // u and mix are rebuilt from the previous element's state, and mix = u - (u + x1)
            // reduces to -x1 under wrapping arithmetic.
            int u = mix - (t + x1 + seed * mix);
            mix = u - (u + x1);

            // Three rounds test a rotation of x1 against the round number; the first branch
            // reshapes t, the second folds a rotated x1 into mix.
            for (int k = 0; k < 3; k++) {
                int cond = Integer.rotateLeft(x1, t & 0x1f);
                if (cond > k) {
                    t -= t - x1 - ((t | x1) ^ t & 0x254);
                } else {
                    mix ^= (Integer.highestOneBit(k) ^ mix) - Integer.rotateLeft(x1, x1 & 0x1f);
                }
            }

            x1 ^= x1 ^ x1;
            for (int k = 3; k > 0; k--) {
                // (seed ^ x1) != x1 holds exactly when seed is non-zero; then each pass sets t to
                // highestOneBit(v), e.g. 8 for v = 12 and 0 for v = 0. Otherwise the three passes
                // add 3 * x1 + 6 to t.
                if ((seed ^ x1) != x1) {
                    t ^= Integer.highestOneBit(v) ^ t;
                } else {
                    t += x1 + k;
                }
            }

            // Plus binds before XOR, giving (rotateLeft(t, 16) + x1) ^ mix.
            hashes[i] = Integer.rotateLeft(t, 16) + x1 ^ mix;
        }

        return hashes;
    }

    /** Computes a single integer digest, starting from the companion mixer's output. */
    public int mixInt(int x) {
        // A new companion mixer is built on every call, and its hashInt result stands in for x in
        // all the following steps.
        int base = new HashMixer11().hashInt(x);
        int a = seed ^ base;
        int b = Integer.bitCount(a) ^ 0xae9ed68;
        int c = (183102824 + seed) * 465 ^ ((b | 0xae9ed68) ^ b & 0x181);
        int d = a - (Integer.reverse(b) ^ c ^ Integer.rotateRight(c, a & 0x1f));
        int k = c - base * b;
        int w = d + (k - b ^ b - b);
        int g = b + (Integer.rotateLeft(w, seed & 0x1f) + (Integer.lowestOneBit(w) ^ b));

        // The body runs once with p = 1 and r = 0, so the rotation by r in the else branch leaves
        // rr equal to k.
        for (int p = 1; p > 0; p--) {
            int r = p - 1;
            if (Integer.rotateLeft(k, g & 0x1f) < g) {
                k ^= g ^ g ^ Integer.rotateRight(k, seed & 0x1f);
            } else {
                int rr = Integer.rotateRight(k, r & 0x1f);
                w = (w + seed) * 761 + rr;
            }
        }
        return Integer.rotateLeft(k, 21) ^ w ^ g;
    }

    /** Applies seed-dependent transformation to each integer and returns the result array. */
    public int[] transformInts(int[] src) {
        int mix = seed;
        int x1 = Integer.reverseBytes(mix) ^ 0xae9ecaf;
        int t = 183102639;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            // The first branch runs only when (t + x1) * 107 wraps to exactly x1; it then rebuilds
            // x1 from mix, t and the element.
            if ((t + x1) * 107 == x1) {
                t -= ((t | t) ^ t & 0x6c) + (seed + t) * 677;
                x1 = mix + v + (t + mix);
            } else {
                mix -= (mix | t) ^ mix & 0x203 ^ (Integer.lowestOneBit(t) ^ x1);
            }
            int d = x1 + v;
            // Any negative d passes this signed test, since d | 1 keeps the sign bit and d & 0x1ed
            // cannot set it.
            if (((d | 1) ^ d & 0x1ed) <= 3) {
                mix ^= (d + mix) * 467 ^ (mix ^ mix);
            }
            int f = mix ^ t;
            // When v's low five bits are zero the rotation is by 0, and x1 becomes f ^ f, which is
            // 0.
            x1 = f ^ Integer.rotateRight(f, v & 0x1f);
            // Evaluated as (rotateLeft(t, 23) + x1) ^ mix.
            out[i] = Integer.rotateLeft(t, 23) + x1 ^ mix;
        }
        return out;
    }

    /** Mixes a single integer by scrolling it through a multiply-fold pipeline. */
    public int mixValue(int v) {
        int a = seed ^ v;
        int t = 183102245;
        int b = a ^ Integer.rotateRight(183102245, 5);
        int x = (Integer.bitCount(a) ^ 0xae9eb25) - (b + 183102245) * 43;
        int w = x ^ x * b;
        // Four rounds update t from w and b rotated by v's low five bits, then reduce b by t
        // shifted right arithmetically by t's own low five bits.
        for (int i = 0; i < 4; i++) {
            t -= (t + w) * 167 - Integer.rotateLeft(b, v & 0x1f);
            b -= t >> (t & 0x1f);
        }
        // Precedence groups this as ((w ^ t) + (w - seed)) ^ b ^ rotateLeft(t, 2) ^ w.
        return (w ^ t) + (w - seed) ^ b ^ Integer.rotateLeft(t, 2) ^ w;
    }

    /** Scrambles a single integer via XOR and seed-multiply passes. */
    public int scrambleInt(int v) {
        int t = seed ^ v;
        int a = Integer.reverse(t) ^ 0xae9ec5f;
        // r XORs a with two rotations of itself, one by v's low five bits and one by a's own.
        int r = Integer.rotateLeft(a, v & 0x1f) ^ Integer.rotateLeft(a, a & 0x1f) ^ a;
        int sd = seed;
        int b = t * 183102559;
        // When seed's low five bits are zero the unsigned shift is 0, and w becomes r + r + b.
        int w = r + ((r >>> (sd & 0x1f)) + b);
        int u;
        if ((t ^ t) == 183102559) {
            u = Integer.rotateLeft(t, sd & 0x1f) + (183102559 >>> (seed & 0x1f));
        } else {
            u = w ^ (t & 0x33b ^ (t | 0xae9ec5f) ^ b);
        }
        int sd2 = seed;
        int g = (u + sd2) * 221;
        // Precedence groups this as (u + sd2 * 183102559) ^ (rotateLeft(183102559, 11) ^ (g - ((g
        // | 0xae9ec5f) ^ (g & 0x197)))).
        return u + sd2 * 183102559 ^ (Integer.rotateLeft(183102559, 11) ^ g - ((g | 0xae9ec5f) ^ g & 0x197));
    }

    /** Scales a double array using an alternate self-referencing feedback loop. */
    public double[] scaleDoublesAlt(double[] data) {
        int mix = seed;
        int x1 = Integer.reverseBytes(mix) ^ 0xae9eb8d;
        int t = 183102349;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        int p = 0;
        while (p < n) {
            Double.doubleToLongBits(data[p]);
            int sd = seed;
            // The shift amount is (t + (mix + x1 + t * sd)) & 0x1f because + binds tighter than &;
            // the arithmetic shift keeps mix's sign.
            t = x1 + x1 - (mix >> (t + (mix + x1 + t * sd) & 0x1f));
            mix = Integer.bitCount(sd) ^ x1;
            // Three passes, k = 2, 1, 0, either fold x1 - seed into mix or grow x1, depending on
            // how mix rotated by k compares with x1.
            for (int k = 2; k >= 0; k--) {
                if (Integer.rotateLeft(mix, k & 0x1f) > x1) {
                    mix ^= x1 - seed;
                } else {
                    x1 += (x1 + k) * 933 ^ ((t | t) ^ t & 0x3de);
                }
            }
            // factor lies in 1 to 128 and the divisor is at least 1. Apart from data[p] itself
            // nothing here reads the array, so the multiplier at each position is fixed by seed
            // and p alone.
            double factor = ((Integer.rotateLeft(t, 2) - x1 ^ mix) & 0x7f) + 1.0;
            out[p] = data[p] * factor / (Math.abs((double) x1) + 1.0);
            p++;
        }
        return out;
    }

    /** Hashes a string using a per-character multiply-fold loop keyed by an int. */
    public int hashStringWithSeed(String s, int sd) {
        int x1 = sd ^ seed;
        int t = 183102805;
        int u = Integer.reverse(x1) ^ 0xae9ed55;
        // For a null or empty string the loop is skipped and the result depends only on sd and
        // seed.
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            Integer.rotateRight(x1, seed & 0x1f);
            // Two rounds of u ^= (u + x1) * 397 spread x1 through u before the character is mixed
            // in.
            for (int k = 0; k < 2; k++) {
                u ^= (u + x1) * 397;
            }
            int y = t - ((x1 | c) ^ x1 & 0x324);
            int sv = seed;
            int w = u - ((y << (sv & 0x1f)) - (u - sv));
            int a;
            // A signed comparison picks the branch; only the first rewrites y from w and the
            // character.
            if (((w | x1) ^ w & 0x12b) <= x1) {
                a = x1 + (x1 - w + (Integer.lowestOneBit(c) ^ x1));
                y = (w | c) ^ w & 0x1f8;
            } else {
                a = y + c;
            }
            // Precedence makes this (seed | a) ^ (a & 0x1f1).
            u = (seed | a) ^ a & 0x1f1;
            int g = u | y;
            x1 = u & 0x314 ^ g;
            t = x1 * y + (g ^ y & 0x395);
        }
        return Integer.rotateLeft(t, 30) ^ x1 ^ u;
    }

    /** Derives an integer per element and selection-sorts the results; true sorts descending. */
    public int[] sortInts(int[] src, boolean descending) {
        int mix = seed;
        int x1 = Integer.bitCount(mix) ^ 0xae9ec65;
        int t = 183102565;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            // mix is XORed in twice, so v reduces to the byte-reversed element; 0x01020304 becomes
            // 0x04030201.
            int v = mix ^ (Integer.reverseBytes(src[i]) ^ mix);
            x1 = (x1 | v) ^ v & 0x268 ^ (seed ^ x1);
            t = t - (v - v) + (v + x1) * 229;
            mix = (v + t) * 271 ^ Integer.rotateRight(t, x1 & 0x1f);
            for (int k = 2; k >= 0; k--) {
                int sd = seed;
                mix -= sd + mix ^ mix >>> (sd & 0x1f);
                t -= (t ^ k) + Integer.rotateRight(x1, t & 0x1f);
            }
            // arr holds derived digests, not the inputs; after the sort nothing records which
            // input produced which digest.
            arr[i] = Integer.rotateLeft(t, 17) ^ mix ^ x1;
        }
        // Selection sort: each pass finds the extreme of arr[i..n-1] and swaps it to position i;
        // with at most 32 elements that is at most 496 comparisons.
        int i = 0;
        while (i < n) {
            int best = i;
            int j = i + 1;
            while (j < n) {
                // Strict comparisons keep the first of several equal values as best.
                if (descending) {
                    if (arr[j] > arr[best]) {
                        best = j;
                    }
                } else {
                    if (arr[j] < arr[best]) {
                        best = j;
                    }
                }
                j++;
            }
            // When best equals i the swap leaves the array unchanged.
            int tmp = arr[i];
            arr[i] = arr[best];
            arr[best] = tmp;
            i++;
        }
        return arr;
    }

    /** Normalizes a double array by cumulative fold-based scaling. */
    public double[] normalizeDoubles(double[] data) {
        int mix = seed;
        Integer.reverseBytes(mix);
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        int p = 0;
        // t starts from a constant, and seed enters on the first step through the rotation and the
        // OR below.
        int t = 183103023;
        while (p < n) {
            int b = (int) Double.doubleToLongBits(data[p]);
            int q = Integer.rotateRight(t, seed & 0x1f);
            // mix drops by 2t only when t and its rotation differ in just the lowest bit.
            if ((t ^ q) == 1) {
                mix -= t + t;
            }
            int rv = mix + b - (q - mix);
            rv = rv + Integer.rotateRight(rv, mix & 0x1f);
            // t is rebuilt each step from seed and mix alone, as (seed | mix) ^ (mix & 0x27a).
            t = (seed | mix) ^ mix & 0x27a;
            int w = rv + (b ^ mix ^ Integer.rotateLeft(mix, rv & 0x1f));
            // The int ((rotateLeft(t, 25) + w) ^ mix) & 0x7f, 0 to 127, is widened to double, so
            // factor ends in 1 to 128.
            double factor = (Integer.rotateLeft(t, 25) + w ^ mix) & 0x7f;
            factor = factor + 1.0;
            // t and mix never read the data, so each output depends only on its own element, its
            // position and seed; the divisor |w| + 1 carries the element's low 32 bits.
            out[p] = data[p] * factor / (Math.abs((double) w) + 1.0);
            p++;
        }
        return out;
    }

    /** Encodes a string as a sequence of characters produced by per-char mixing. */
    public String encodeString(String s) {
        int mix = seed;
        int x1 = Integer.reverseBytes(mix) ^ 0xae9ed54;
        int t = 183102804;
        String input = s == null ? "" : s;
        // One output character per input character, up to 64; null gives an empty string.
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        int i = 0;

        while (i < n) {
            char c = input.charAt(i);
            // Four passes, k = 4 to 1, fold the character into mix, weighted by x1, plus t
            // unsigned-shifted by k.
            for (int k = 4; k > 0; k--) {
                mix = mix - x1 * c + (seed + t ^ t >>> (k & 0x1f));
            }
            int u = t - (x1 + c);
            x1 = (x1 ^ mix) + x1 * x1;
            t = u - ((mix >>> (mix & 0x1f)) + u * c);
            int w = mix ^ Integer.rotateLeft(mix, c & 0x1f);
            mix = w + ((w >>> (t & 0x1f)) + (t ^ w));

            // Masking to 0x3f and adding 32 maps every output to code 32 (space) through 95
            // (underscore).
            sb.append((char) (((Integer.rotateLeft(t, 5) + x1 ^ mix) & 0x3f) + 32));
            i++;
        }

        return sb.toString();
    }

    /** Hashes a string together with an int key. */
    public int hashStringMixed(String s, int sd) {
        int x1 = sd ^ seed;
        int u = Integer.reverse(x1) ^ 0xae9edbd;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int w = u + (Integer.lowestOneBit(183102909) ^ x1);
            x1 += 183102909 - seed;
            int rot = Integer.rotateRight(x1, 29);
            int sv = seed;
            int y = w - ((c ^ 0xae9edbd) - (x1 ^ w)) - (rot ^ (183102909 + sv) * 889);

            // The switch value depends only on seed, so every character in one call takes the same
            // case.
            switch (Integer.rotateLeft(183102909, sv & 0x1f) & 3) {
                case 0:
                    break;
                case 1:
                    x1 -= y * seed;
                    break;
                case 2:
                    x1 -= y + seed;
                    break;
                default:
                    Integer.rotateLeft(y, seed & 0x1f);
                    break;
            }

            // Precedence makes this (seed | x1) ^ (x1 & 0x1f1).
            u = (seed | x1) ^ x1 & 0x1f1;
            // The body runs once; m's own low five bits set its rotation.
            for (int k = 1; k > 0; k--) {
                int m = seed * u - (u ^ Integer.reverseBytes(183102909));
                u = Integer.rotateLeft(m, m & 0x1f);
            }
        }

        // Precedence groups this as (rotateLeft(183102909, 27) - u) ^ x1.
        return Integer.rotateLeft(183102909, 27) - u ^ x1;
    }

    /** Returns the index of the last element whose digest equals the given value, or -1. */
    public int indexOfValue(int[] arr, int tv) {
        // The target also seeds the state, so the same array yields different digests for
        // different targets.
        int x1 = seed ^ tv;
        int t = Integer.reverseBytes(x1) ^ 0xae9eaf2;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        // The scan never stops early: each later match overwrites idx, so the last matching index
        // among the first 32 is returned, or -1 for no match, an empty array or null.
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            int y = t ^ x1 + 183102194 + Integer.rotateRight(t, 18);
            int z = x1 ^ 183102194 >>> (x1 & 0x1f);
            int w = y ^ (z ^ 0xae9eaf2);
            x1 = z ^ (w - 183102194 ^ 183102194 + w);
            int sv = seed;
            // Arithmetic shift by seed's low five bits, then a signed comparison; the first branch
            // folds the element into t, the second sets t from w alone.
            if (x1 >> (sv & 0x1f) <= 183102194) {
                x1 += Integer.rotateLeft(w, sv & 0x1f) ^ (x1 ^ 0xae9eaf2);
                t = (v ^ w) - (w + x1) * 803;
            } else {
                t = (w | 0xae9eaf2) ^ 0x272;
            }
            int digest = Integer.rotateLeft(183102194, 29) ^ x1 ^ t;
            if (digest == tv) {
                idx = i;
            }
        }
        return idx;
    }

    /** Buckets an integer array, read back to front, by a 12-slot key. */
    public Map<Integer, List<Integer>> bucketIntsReverse(int[] arr) {
        int mix = seed;
        int x1 = Integer.reverseBytes(mix) ^ 0xae9eabf;
        int t = 183102143;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            // limit is capped before reversing, so with more than 32 elements the first 32 are
            // read from index 31 down to 0, not the last 32.
            int v = arr[limit - 1 - i];
            switch ((mix + mix) * 581 & 3) {
                case 0: x1 ^= mix * x1; break;
                case 1: mix = (seed + x1) * 987; break;
                default: x1 += mix * mix + (t - x1); break;
            }
            x1 = ((x1 | t) ^ x1 & 0xdc) - ((x1 | mix) ^ mix & 0x169);
            mix += (t << (x1 & 0x1f)) - (x1 ^ t);
            int y;
            // Signed comparison after a wrapping multiplication; the first branch also folds x1
            // squared into mix.
            if ((mix + t) * 907 >= mix) {
                y = t * v ^ t - mix;
                mix ^= (mix >>> (v & 0x1f)) + x1 * x1;
            } else {
                y = t ^ (mix + v) * 45;
            }
            t = y + (((y | mix) ^ y & 0x2d7) + (y ^ v));
            // Clearing the sign bit before % 12 keeps the key in 0 to 11.
            int key = ((Integer.rotateLeft(t, 22) ^ mix ^ x1) & 0x7FFFFFFF) % 12;
            List<Integer> lst = map.get(key);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(key, lst);
            }
            // Because of the backward read, each bucket lists its values in reverse input order,
            // XORed with x1.
            lst.add(v ^ x1);
        }
        return map;
    }

    /** Mixes each byte with a keyed, seed-derived state. */
    public byte[] xorBytes(byte[] data, int key) {
        int x1 = key ^ seed;
        int t = 183103054;
        int u = Integer.bitCount(x1) ^ 0xae9ee4e;

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        int i = 0;
        while (i < n) {
            byte b = data[i];
            int k = 3;
            int rot;
            // The do-while runs three times (k = 3, 2, 1); t does not change inside it, so rot is
            // the same each pass and is reused after the loop.
            do {
                // b is a signed byte, so inputs 0x80 to 0xFF enter u * b as -128 to -1.
                int y = u - (seed ^ t ^ u * b);
                rot = t & 0x1f;
                u = y ^ (Integer.rotateRight(x1, rot) ^ t - k);
            } while (--k > 0);
            x1 = (x1 ^ b) + Integer.rotateRight(t, rot);
            int w = t ^ ((t + u) * 689 ^ ((t | t) ^ t & 0x312));
            t = w + (((seed | u) ^ u & 0x13c) - (b + w));
            // Narrowing to byte keeps the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(t, 2) ^ x1 ^ u);
            i++;
        }
        return out;
    }

    /** Builds running 64-bit values from an int array by cumulative subtraction. */
    public long[] cumulativeLongs(int[] src) {
        int mix = seed;
        int x1 = Integer.bitCount(mix) ^ 0xae9ed0a;
        int t = 183102730;
        int n = src == null ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        int i = 0;
        while (i < n) {
            int v = src[i];
            int w = 4;
            int sd;
            // Four passes; sd is assigned inside the loop so it is definitely set for the lines
            // after it.
            do {
                x1 += t - v;
                sd = seed;
                mix -= x1 - sd - (x1 + x1) * 777;
            } while (--w > 0);
            int g = x1 * sd + (x1 << (x1 & 0x1f));
            int h = mix - (((g | sd) ^ g & 0x2a0) + (t + mix) * 535);
            // A signed comparison of lowestOneBit(g) ^ t with the element decides whether mix is
            // rebuilt from h or from g and v.
            if ((Integer.lowestOneBit(g) ^ t) <= v) {
                int sd2 = seed;
                mix = h + ((h | sd2) ^ h & 0x2fb);
                t += (sd2 | g) ^ g & 0x265;
            } else {
                mix = (g | v) ^ g & 0x1d7;
            }
            x1 = (Integer.bitCount(t) ^ t) - Integer.rotateLeft(mix, g & 0x1f) ^ g ^ (v ^ t);
            // Shift binds before &, and & before ^, so each step value has the mixed int in its
            // upper 32 bits and t, zero-extended, in its lower 32; acc subtracts it and wraps on
            // overflow.
            acc -= (long) (Integer.rotateLeft(t, 24) ^ mix ^ x1) << 32 ^ t & 0xffffffffL;
            // Each slot holds the running total, so step i's value is out[i - 1] - out[i], taking
            // the slot before the first as 0.
            out[i] = acc;
            i++;
        }
        return out;
    }

    /** Hashes an integer array into a long array using paired mixing. */
    public long[] hashToLongs(int[] arr) {
        int mix = seed;
        int x1 = Integer.reverseBytes(mix) ^ 0xae9eabb;
        int t = 183102139;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Signed comparison after a wrapping multiplication decides whether t absorbs v or mix
            // is refolded with seed and reversed x1.
            if (t * mix > mix) {
                int sum = t + (t + v);
                t = sum - ((sum | v) ^ sum & 0x60);
            } else {
                mix += mix - seed + (Integer.reverse(x1) ^ mix);
            }
            int w = (mix | mix) ^ mix & 0x2b2;
            // s is 0 to 3; only case 0 XORs the element straight into mix.
            int s = Integer.rotateRight(t, w & 0x1f) & 3;
            switch (s) {
                case 0: mix ^= v; break;
                case 1: mix -= w ^ seed; break;
                default: t += (Integer.reverseBytes(w) ^ mix) - (Integer.reverse(t) ^ mix); break;
            }
            int sd = seed;
            int g = (mix + t) * 409;
            mix ^= sd + mix;
            x1 = g + (v * g + (mix + g));
            // acc is a running XOR of 64-bit values with (rotateLeft(t, 27) + x1) ^ mix in the
            // upper half and t in the lower, so out[i] ^ out[i - 1] recovers step i's value.
            acc ^= (long) (Integer.rotateLeft(t, 27) + x1 ^ mix) << 32 ^ t & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Folds a long array, read back to front, into a single long digest. */
    public long hashLongs(long[] arr) {
        int mix = seed;
        int x1 = Integer.reverse(mix) ^ 0xae9ebc0;
        int t = 183102400;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are read from index n - 1 down to 0, where n is already capped at 32.
            long v0 = arr[n - 1 - i];
            // x1 is reset to 2t at the start of each element.
            x1 = t + t;
            int u = mix + (t + mix) * 287;
            // v0 ^ (v0 >>> 32) folds the high half into the low half before the cast;
            // 0x0000000100000002 gives 1 ^ 2 = 3.
            t += (((int) (v0 ^ v0 >>> 32) | u) ^ u & 0x153) + (u - t);
            mix = u + (u - t);
            // The test fails exactly when x1's low five bits are zero or t is 0, since only then
            // does the shift leave t unchanged.
            if (t << (x1 & 0x1f) != t) {
                x1 += (seed + x1) * 427 - (x1 ^ t);
            } else {
                t += x1 ^ t;
            }
        }
        // The upper 32 bits are (rotateLeft(t, 11) - x1) ^ mix and the lower 32 are t.
        return (long) (Integer.rotateLeft(t, 11) - x1 ^ mix) << 32 ^ t & 0xffffffffL;
    }

    /** Derives a long digest from the length of a long array; element values are not used. */
    public long hashLongArray(long[] arr) {
        int mix = seed;
        int x1 = Integer.reverse(mix) ^ 0xae9eb25;
        int t = 183102245;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            Integer.bitCount(seed); // dummy
            Integer.bitCount(mix);  // dummy
            // Four passes of t -= seed * t multiply t by (1 - seed) to the fourth power, wrapping.
            for (int k = 0; k < 4; k++) { t -= seed * t; }
            int u = t + Integer.rotateLeft(x1, seed & 0x1f);
            x1 += u;
            t = u - ((u << (seed & 0x1f)) + (u + mix));
            mix += x1 + t;
        }
        // The upper half is (rotateLeft(t, 1) - x1) ^ mix and the lower half is t.
        return (long) (Integer.rotateLeft(t, 1) - x1 ^ mix) << 32 ^ t & 0xffffffffL;
    }

    /** Scales a double array using seed-derived factors from the values' bits. */
    public double[] mixDoubles(double[] data) {
        int mix = seed;
        int x1 = Integer.bitCount(mix) ^ 0xae9ecd3;
        int t = 183102675;

        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] arr = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the raw bit pattern.
            int y = (int) Double.doubleToLongBits(data[i]);
            // t -= t * y multiplies t by (1 - y), so a zero low word, as for 1.0, leaves t
            // unchanged.
            t -= t * y;
            mix -= x1 ^ t;

            switch (((x1 | x1) ^ x1 & 0x319) & 3) {
                case 0: x1 += x1 ^ x1; break;
                case 1: t ^= mix - y + (seed ^ mix); break;
                default: mix = (Integer.highestOneBit(seed) ^ mix) + (mix ^ Integer.bitCount(y)); break;
            }

            // Precedence: x1 -= (y * x1) ^ (t >> (seed & 0x1f)).
            x1 -= y * x1 ^ t >> (seed & 0x1f);

            double factor = ((Integer.rotateLeft(t, 25) ^ mix ^ x1) & 0x7f) + 1.0;
            // Factor 1 to 128 and a divisor of at least 1 keep each output's sign and let NaN and
            // infinities through.
            arr[i] = data[i] * factor / (Math.abs((double) x1) + 1.0);
        }
        return arr;
    }

    /** Maps a string to a printable output string of the same length; the characters themselves are not used. */
    public String mixString(String s) {
        int mix = seed;
        int x1 = Integer.reverseBytes(mix) ^ 0xae9eb2e;
        int t = 183102254;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            input.charAt(i);
            int mask = mix ^ (seed ^ t);
            int w = 2;
            while (w > 0) {
                // x1 is fixed in this loop, so the two passes scale mask by x1 squared while t
                // absorbs x1.
                t -= x1 * t ^ ((seed | x1) ^ x1 & 7);
                mask *= x1;
                w--;
            }
            int k = 4;
            // Four passes alternate scaling mask by t and folding mask back into x1.
            while (k > 0) {
                mask ^= t * mask;
                x1 ^= mask * t ^ (Integer.reverseBytes(seed) ^ mask);
                k--;
            }
            int off = x1 ^ x1;
            mix = off ^ off;
            int acc = x1 + (t - mix + (mix - mix));
            t = t ^ seed ^ ((mix | acc) ^ mix & 0x144);
            x1 = acc + Integer.rotateRight(t, mix & 0x1f);
            // Masking to 0x3F and adding 32 keeps each output in codes 32 to 95.
            int out = (Integer.rotateLeft(t, 13) ^ mix ^ x1) & 0x3F;
            out = out + 32;
            sb.append((char) out);
        }
        return sb.toString();
    }

    /** Folds a 2D int matrix into a single long digest. */
    public long hashMatrix(int[][] matrix) {
        int mix = seed;
        int x1 = Integer.reverseBytes(mix) ^ 0xae9eba4;
        int t = 183102372;
        // At most 16 rows and 16 cells per row are read; null rows are skipped and rows may differ
        // in length.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) { continue; }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                mix = Integer.rotateLeft(x1, mix & 0x1f) - (x1 + t) * 93;
                int z = x1 ^ (x1 ^ mix) - (mix + t);

                // Four passes, k = 3 to 0; the first branch fires only when z equals t with t's
                // top bit toggled, otherwise t is rebuilt from shifted t and mix.
                for (int k = 3; k >= 0; k--) {
                    if ((Integer.highestOneBit(t) ^ z) == t) {
                        mix ^= mix - z + (Integer.reverse(z) ^ mix);
                    } else {
                        t = (t >> (z & 0x1f)) + (mix >> (k & 0x1f));
                    }
                }

                x1 = (mix >> (z & 0x1f)) - (t >> (t & 0x1f));

                // Signed comparison of byte-reversed mix XOR x1 with t; one branch rescales mix,
                // the other resets t from mix rotated by seed's low five bits.
                if ((Integer.reverseBytes(mix) ^ x1) <= t) {
                    mix = (seed + mix) * 695 - mix * t;
                } else {
                    t = Integer.rotateRight(mix, seed & 0x1f);
                }
            }
        }

        // The upper half is rotateLeft(t, 2) ^ mix ^ x1 and the lower half is t.
        return (long) (Integer.rotateLeft(t, 2) ^ mix ^ x1) << 32 ^ t & 0xffffffffL;
    }

    /** Counts occurrences of each trimmed string plus hex suffix. */
    public Map<String, Integer> countTrimmedStrings(String[] items) {
        int mix = seed;
        int x1 = Integer.reverseBytes(mix) ^ 0xae9ed61;
        int t = 183102817;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            // A null item hashes as 0 and uses an empty text stem.
            int sh = s == null ? 0 : s.hashCode();
            int u = mix + Integer.rotateLeft(t, t & 0x1f);
            mix = u - (Integer.rotateLeft(u, u & 0x1f) - (t - t));
            x1 ^= ((x1 | sh) ^ x1 & 0xae) - (mix >>> (x1 & 0x1f));
            for (int k = 0; k < 2; k++) {
                t += mix ^ x1;
                x1 += mix + x1 - (mix << (mix & 0x1f));
            }
            for (int k = 3; k > 0; k--) {
                mix += (Integer.reverseBytes(sh) ^ t) - (mix - x1);
                int sd = seed;
                x1 ^= (mix ^ sd) + (Integer.bitCount(sd) ^ t);
            }
            // The key is the trimmed text plus a hex suffix from 0 to 1f, taken from the running
            // state, so equal strings at different positions may count under different keys.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(t, 5) + x1 ^ mix) & 31);
            Integer prev = freq.get(key);
            // A first sighting stores 1 and later ones add 1, so the counts sum to the number of
            // items read.
            freq.put(key, prev == null ? 1 : prev + 1);
        }
        return freq;
    }

    /** Hashes a string, read back to front, together with an int key. */
    public int hashStringInt(String s, int v) {
        int x1 = v ^ seed;
        int t = 183102490;
        int u = Integer.bitCount(x1) ^ 0xae9ec1a;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        int i = 0;
        while (i < n) {
            // Characters are read from last to first.
            x1 += t ^ u ^ input.charAt(n - 1 - i) * u;
            int w = 4;
            // Each pass sets t to 0 and x1 to -x1 * seed, so after four passes t is 0 and x1 has
            // been multiplied by seed to the fourth power, wrapping.
            while (w > 0) {
                t = x1 - x1;
                x1 = x1 * t - x1 * seed;
                w--;
            }
            i++;
        }
        // For a non-empty string t is 0 here, so the result is u ^ x1; for an empty one t keeps
        // its start value.
        return Integer.rotateLeft(t, 23) + u ^ x1;
    }

    /** Builds running 64-bit values from an int array by cumulative subtraction. */
    public long[] hashIntsToLongs(int[] src) {
        int t = 183102484;
        int x1 = Integer.reverse(seed) ^ 0xae9ec14;
        int n = src == null ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        int i = 0;
        while (i < n) {
            int v = src[i];
            int w = 4;
            int d;
            // Four passes; d from the last pass is reused below.
            do {
                d = (Integer.reverse(v) ^ t) - Integer.rotateLeft(x1, seed & 0x1f);
                t = t - d + (Integer.reverseBytes(seed) ^ d);
            } while (--w > 0);
            int r = x1 ^ t * x1;
            // Precedence: d - (d ^ (d & 0x311) ^ (t << (d & 0x1f))).
            int inner = d - ((d | d) ^ d & 0x311 ^ t << (d & 0x1f));
            x1 = r - (r + t) * 419;
            // The upper 32 bits hold the mixed int and the lower 32 hold t; acc subtracts each
            // step value and wraps, and out[i] keeps the running total.
            acc -= (long) (Integer.rotateLeft(t, 2) - x1 ^ inner + ((t | inner) ^ t & 0x37a ^ (x1 ^ t))) << 32
                    ^ t & 0xffffffffL;
            out[i] = acc;
            i++;
        }
        return out;
    }

    /** Applies a seed-weighted tri-step mixing pipeline to an integer. */
    public int mixIntAlt(int x) {
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0xae9ebe5;
        int c = b + ((183102437 + b) * 213 + (a >> (a & 0x1f)));
        // The shift amount is ((a + x) * 787 + (c ^ a)) & 0x1f because + binds tighter than &.
        int d = (c << ((a + x) * 787 + (c ^ a) & 0x1f)) - (c >>> (x & 0x1f));
        int e = a + (d ^ c) + (seed + d) * 515;
        // Each pass sets e to 2e - sd + (lowestOneBit(sd) ^ c), wrapping.
        for (int i = 0; i < 3; i++) {
            int sd = seed;
            e += e - sd + (Integer.lowestOneBit(sd) ^ c);
        }
        return Integer.rotateLeft(d, 14) ^ e ^ c;
    }

    /** Builds running 64-bit values by cumulative XOR; the element values themselves are not used. */
    public long[] prefixLongs(int[] arr) {
        int mix = seed;
        Integer.bitCount(mix);
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        long[] pref = new long[limit];
        int z = 183102700;
        long pv = 0L;
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            // seed and mix stay the same for the whole call, so y is identical at every step; only
            // z changes between elements.
            int y = (Integer.reverseBytes(seed) ^ mix) - (Integer.reverse(mix) ^ mix);
            z -= (y + z) * 419 - (mix ^ mix);
            int w;
            // This branch runs only when z equals seed.
            if ((seed ^ z) == 0) {
                w = y ^ (Integer.lowestOneBit(z) ^ y);
            } else {
                w = y << (y & 0x1f) ^ (y ^ mix);
            }
            // The upper half comes from the mixed int and the lower half is z, so out[i] ^ out[i -
            // 1] is step i's value.
            pv ^= (long) (w ^ (z ^ w) ^ (Integer.rotateLeft(z, 8) ^ mix)) << 32 ^ z & 0xffffffffL;
            pref[i] = pv;
        }
        return pref;
    }

    /** Derives an integer per element and insertion-sorts the results; true sorts descending. */
    public int[] insertionSort(int[] arr, boolean descending) {
        int mix = seed;
        int x1 = Integer.reverse(mix) ^ 0xae9eb6b;
        int t = 183102315;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] a = new int[n];
        int i = 0;
        while (i < n) {
            int v = arr[i];
            // Plus binds before &, so the low two bits of t + v pick the case; 2 and 3 take the
            // default.
            switch (t + v & 3) {
                case 0: x1 = (t | t) ^ t & 0x266; break;
                case 1: t ^= Integer.highestOneBit(x1) ^ mix; break;
                default: mix -= Integer.rotateRight(x1, v & 0x1f) - mix * x1; break;
            }
            x1 += Integer.rotateRight(t, v & 0x1f) + (x1 - x1);
            int u = t + mix * v;
            t = u - ((Integer.bitCount(v) ^ mix) - Integer.rotateRight(u, seed & 0x1f));
            mix ^= (t | t) ^ t & 0xd;
            a[i] = Integer.rotateLeft(t, 21) ^ mix ^ x1;
            i++;
        }
        // Insertion sort: each a[i] is lifted out, larger (or, descending, smaller) predecessors
        // move right one slot, and it drops into the gap; ascending [5, 3, 4] becomes [3, 5, 4]
        // then [3, 4, 5]. Strict comparisons never move equal values past each other.
        i = 1;
        while (i < n) {
            int key = a[i];
            int j = i - 1;
            while (j >= 0 && (descending ? a[j] < key : a[j] > key)) {
                a[j + 1] = a[j];
                j--;
            }
            a[j + 1] = key;
            i++;
        }
        return a;
    }

    /** Hashes a 2D int matrix, each row read back to front, into a single long digest. */
    public long hashMatrixAlt(int[][] matrix) {
        int mix = seed;
        int x1 = Integer.reverse(mix) ^ 0xae9ebc6;
        int t = 183102406;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int ri = 0; ri < rows; ri++) {
            int[] row = matrix[ri];
            if (row == null) {
                continue;
            }
            // Cells of each row are read from column segCount - 1 down to 0, with at most 16 rows
            // of 16 cells.
            int segCount = Math.min(row.length, 16);
            int segIndex = 0;
            while (segIndex < segCount) {
                int v = matrix[ri][segCount - 1 - segIndex];
                int u = t ^ mix >>> (seed & 0x1f);
                int w = u + (mix ^ u);
                if ((w ^ w) >= 30) {
                    w += Integer.rotateLeft(x1, w & 0x1f);
                    x1 ^= mix ^ v;
                }
                // mix is replaced by x1 shifted right unsigned by seed's low five bits.
                mix = x1 >>> (seed & 0x1f);
                x1 -= (w | mix) ^ w & 0x11b;
                t = w - ((x1 | x1) ^ x1 & 0x21a);
                for (int z = 2; z >= 0; z--) {
                    // Three passes, z = 2 to 0: unless t rotated by its own low five bits equals
                    // z, t is multiplied by 1 - v.
                    if (Integer.rotateLeft(t, t & 0x1f) != z) {
                        t -= t * v;
                    } else {
                        x1 ^= (t | z) ^ t & 0x92;
                    }
                }
                segIndex++;
            }
        }
        // The upper half is (rotateLeft(t, 22) - x1) ^ mix and the lower half is t.
        return (long) (Integer.rotateLeft(t, 22) - x1 ^ mix) << 32 ^ t & 0xffffffffL;
    }

    /** Hashes a 2D int matrix, each row read back to front, with staggered multiply-accumulate per cell. */
    public long hashMatrixB(int[][] m) {
        int mix = seed;
        int x1 = Integer.reverseBytes(mix) ^ 0xae9edbe;
        int t = 183102910;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = m[i];
            if (r == null) {
                continue;
            }
            int cols = Math.min(r.length, 16);
            int j = 0;
            while (j < cols) {
                int v = m[i][cols - 1 - j];
                // k, the element's low five bits, is the arithmetic shift applied to x1 when t is
                // rebuilt.
                int k = v & 0x1f;
                Integer.rotateLeft(x1, k);
                // Three passes each subtract x1 squared from t and add t shifted left by its own
                // low five bits.
                for (int z = 0; z < 3; z++) {
                    t -= x1 * x1 - (t << (t & 0x1f));
                }
                int g = Integer.bitCount(t) ^ x1 ^ ((t | t) ^ t & 0x18d);
                int sd = seed;
                // Precedence: mix -= (mix + sd) * 869 - ((mix | v) ^ (mix & 0x3c)).
                mix -= (mix + sd) * 869 - ((mix | v) ^ mix & 0x3c);
                t = (x1 >> k) - (g - sd);
                x1 += (v ^ t) + (x1 - mix);
                j++;
            }
        }
        // Rows run forward and cells backward; the upper half is (rotateLeft(t, 3) + x1) ^ mix and
        // the lower half is t.
        return (long) (Integer.rotateLeft(t, 3) + x1 ^ mix) << 32 ^ t & 0xffffffffL;
    }

    /** Hashes an integer array using a forward inner loop with two-stage accumulation. */
    public int[] hashIntsAlt(int[] arr) {
        int mix = seed;
        int x1 = Integer.reverse(mix) ^ 0xae9ee55;
        int t = 183103061;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Four passes fold t * v and mix into u, then set x1 to u XOR u shifted right unsigned
            // by u's own low five bits; a shift of 0 makes x1 zero.
            for (int k = 4; k > 0; k--) {
                int u = x1 + (Integer.highestOneBit(t) ^ mix ^ t * v);
                x1 = u ^ u >>> (u & 0x1f);
            }
            x1 = x1 + (t * x1 ^ Integer.rotateLeft(mix, seed & 0x1f)) + (mix + mix ^ (seed + t) * 237);
            t = (x1 >> (mix & 0x1f)) - (t ^ t);
            // Evaluated as (rotateLeft(t, 23) + x1) ^ mix.
            out[i] = Integer.rotateLeft(t, 23) + x1 ^ mix;
        }
        return out;
    }

    /** Mixes a string in reverse with an alternate accumulator swap. */
    public String mixStringReverse(String s) {
        int mix = seed;
        int x1 = Integer.bitCount(mix) ^ 0xae9eba7;
        int t = 183102375;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are taken from the end, so output character i is produced from input
            // character n - 1 - i.
            char c = input.charAt(n - 1 - i);
            int u = t + (mix * t - (t + c) * 757);
            int w = mix ^ (u + c) * 647;
            mix = w + (u - w);
            t = x1 << (u & 0x1f) ^ u * x1;
            int g;
            // The first branch runs unless mix ^ (mix & 0x287) equals t, and it subtracts g
            // shifted left by its own low five bits from mix.
            if (((mix | mix) ^ mix & 0x287) != t) {
                g = x1 + (Integer.rotateRight(x1, mix & 0x1f) + (x1 + x1) * 837);
                mix -= g << (g & 0x1f);
            } else {
                g = x1 - (x1 ^ x1);
            }
            x1 = g + (g - c);
            int out = Integer.rotateLeft(t, 27) - x1 ^ mix;
            // Masking to 0x3F and adding 32 keeps output codes in 32 to 95.
            out = (out & 0x3F);
            sb.append((char) (out + 32));
        }
        return sb.toString();
    }

    /** Buckets an integer array via ordered TreeMap with a 9-slot key. */
    public Map<Integer, List<Integer>> bucketIntsTree(int[] arr) {
        int mix = seed;
        int x1 = Integer.bitCount(mix) ^ 0xae9ee02;
        int t = 183102978;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        // A TreeMap returns buckets in ascending key order whatever order they were first filled
        // in.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            x1 = x1 + (Integer.lowestOneBit(x1) ^ mix) ^ Integer.rotateRight(t, seed & 0x1f);
            t ^= x1 ^ x1 ^ (Integer.highestOneBit(v) ^ x1);
            switch (t + t & 3) {
                case 0: x1 += mix >>> (x1 & 0x1f); break;
                case 1: x1 = t * v + Integer.rotateLeft(x1, mix & 0x1f); break;
                case 2: t ^= x1 - x1 - (x1 - t); break;
                default: x1 ^= Integer.rotateRight(mix, mix & 0x1f) + (mix >> (t & 0x1f)); break;
            }
            mix += Integer.rotateLeft(mix, t & 0x1f) ^ x1 + t;
            // Clearing the sign bit before % 9 keeps the key in 0 to 8; 20, for example, gives 2.
            int bk = ((Integer.rotateLeft(t, 12) - x1 ^ mix) & 0x7FFFFFFF) % 9;
            List<Integer> b = buckets.get(bk);
            if (b == null) {
                b = new ArrayList<>();
                buckets.put(bk, b);
            }
            // As in the other bucketers, the element is stored XORed with x1.
            b.add(v ^ x1);
        }
        return buckets;
    }

    /** Iteratively folds multiply-xor passes over an integer input value. */
    public int mixIntThree(int x) {
        int a = seed ^ x;
        int b = Integer.reverse(a) ^ 0xae9ed75;
        int sd = seed;
        int c = b + (Integer.bitCount(sd) ^ 0xae9ed75 ^ b - sd);
        int m = 2;
        // The do-while runs twice, m = 2 then 1; each pass either lowers a by a term built from c
        // and x, or rebuilds c from a rotated by m.
        do {
            if ((Integer.bitCount(seed) ^ 0xae9ed75) <= a) {
                // Precedence: a -= 0xae9ed75 ^ c ^ (183102837 + x).
                a -= 0xae9ed75 ^ c ^ 183102837 + x;
            } else {
                c = Integer.rotateRight(a, m & 0x1f) ^ Integer.rotateLeft(183102837, seed & 0x1f);
            }
        } while (--m > 0);
        int d = c ^ Integer.reverseBytes(x);
        int e = d + (d - 183102837);
        Integer.rotateLeft(e, x & 0x1f);
        // Each of the three passes adds the same constant term to a.
        for (int i = 0; i < 3; i++) {
            a += Integer.reverseBytes(183102837) ^ 0xae9ed75;
        }
        // (seed + e) * 171 is rotated left by 13, then e is subtracted and a is XORed in.
        return Integer.rotateLeft((seed + e) * 171, 13) - e ^ a;
    }

    /** Appends a hex-encoded label to each key, after the given prefix, using per-key hash mixing. */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String pfx) {
        int mix = seed;
        int x1 = Integer.reverseBytes(mix) ^ 0xae9eacd;
        int t = 183102157;
        // A null map returns this empty LinkedHashMap; output follows the input's iteration order.
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) { return out; }
        String p = pfx == null ? "" : pfx;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // A null key becomes the text "null" and is tagged like any other key.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int y = x1 + ((mix ^ mix) + x1 * t);
            // Three passes: y loses mix rotated by the key hash's low five bits, and t absorbs y
            // shifted right by the pass number.
            for (int i = 0; i < 3; i++) {
                y -= Integer.rotateLeft(mix, kh & 0x1f) + ((t | mix) ^ t & 0x1e2);
                t ^= (y >> (i & 0x1f)) + ((seed | t) ^ t & 0x1e3);
            }
            switch ((y + y) * 35 & 3) {
                case 0: t = ((mix | t) ^ mix & 0x2de) - (t + mix); break;
                case 1: t -= mix - y ^ Integer.rotateRight(mix, mix & 0x1f); break;
                default: mix ^= mix * mix - (t + kh) * 779; break;
            }
            int u = t + Integer.rotateLeft(mix, seed & 0x1f);
            // rot, the key hash's low five bits, sets both the arithmetic shift of u and the
            // rotation of x1.
            int rot = kh & 0x1f;
            x1 = y ^ (u >> rot) - (Integer.lowestOneBit(mix) ^ mix);
            t = u - (Integer.rotateRight(x1, rot) ^ mix + mix);
            // The tag is (rotateLeft(t, 2) + x1) ^ mix in unsigned hex, one to eight digits; a
            // repeated key keeps the later value.
            String key = p + k + Integer.toHexString(Integer.rotateLeft(t, 2) + x1 ^ mix);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Derives an integer per element and insertion-sorts the results; true sorts descending. */
    public int[] sortIntsAlt(int[] arr, boolean descending) {
        int mix = seed;
        int x1 = Integer.reverseBytes(mix) ^ 0xae9ea8d;
        int t = 183102093;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int k = 4;
            // The do-while runs four times (k = 4 to 1); the first branch needs x1 rotated by
            // seed's low five bits to equal t exactly.
            do {
                if (Integer.rotateLeft(x1, seed & 0x1f) == t) {
                    t += (t + t) * 125 ^ mix + t;
                } else {
                    x1 += ((t | k) ^ t & 0x177) + (t + mix) * 795;
                }
            } while (--k > 0);
            // Three passes each add x1 squared minus 2t to x1.
            for (int r = 0; r < 3; r++) {
                x1 += x1 * x1 - (t + t);
            }
            int z = t - (mix * mix - (mix + x1) * 127);
            x1 -= seed ^ z;
            int w = z >> (mix & 0x1f);
            mix += Integer.reverseBytes(mix) ^ x1 ^ (mix ^ v);
            t = w ^ (v + mix) * 241;
            a[i] = Integer.rotateLeft(t, 30) + x1 ^ mix;
        }
        // Same insertion sort as above; with at most 32 elements it makes at most 496 shifts.
        int i = 1;
        while (i < n) {
            int k = a[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (a[j] < k) : (a[j] > k))) {
                a[j + 1] = a[j];
                j--;
            }
            a[j + 1] = k;
            i++;
        }
        return a;
    }

    /** Combines two integers via dual-track accumulation initialized from seed. */
    public long combineIntsAlt(int p, int q) {
        int x1 = p ^ q ^ seed;
        int t = Integer.bitCount(x1) ^ 0xae9ee37;
        int d = 183103031 - (183103031 >>> (seed & 0x1f));
        // Four passes lower d by t - p and add d, shifted arithmetically by seed's low five bits,
        // to x1.
        for (int i = 4; i > 0; i--) {
            d -= t - p;
            x1 += d >> (seed & 0x1f);
        }
        // One pass with r = 0, so x1 | r is just x1.
        for (int w = 1; w > 0; w--) {
            int r = w - 1;
            d = (d ^ (x1 + d) * 993 - Integer.rotateLeft(t, d & 0x1f)) - ((x1 | r) ^ x1 & 0x140);
        }
        int v = x1 + (d >>> (p & 0x1f) ^ ((t | p) ^ t & 0xba));
        int sd = seed;
        int y = t - (d + sd) * 199;
        int u = (y ^ sd) - (v + p);
        // Both operands lie between 1 and 2^31 + 256, so the loop below ends with A holding their
        // greatest common divisor.
        long A = Math.abs((long) p) + (v & 0xFF) + 0x1L;
        long B = Math.abs((long) q) + (u & 0xFF) + 0x1L;
        while (B != 0) {
            long r0 = A % B;
            A = B; B = r0;
        }
        // A is XORed with the sign-extended int v ^ rotateLeft(u, 1) ^ y.
        return A ^ (v ^ Integer.rotateLeft(u, 1) ^ y);
    }

    /** Builds a 7-slot histogram from a string with rolling multiply-fold hashing. */
    public int[] histogramString(String s) {
        int mix = seed;
        int x1 = Integer.bitCount(mix) ^ 0xae9ed3b;
        int t = 183102779;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        // Seven bins, indexed 0 to 6; a null or empty string returns all zeros.
        int[] hist = new int[7];
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            mix -= Integer.rotateRight(mix, c & 0x1f) - (t + x1);
            x1 -= (t + mix) * 329 ^ (seed + t) * 371;
            // The first branch runs unless (mix + x1) * 981 wraps to exactly t.
            if ((mix + x1) * 981 != t) {
                mix += t + t;
            } else {
                t -= (x1 + t) * 803;
            }
            t ^= mix - x1;
            // Clearing the sign bit before % 7 keeps the index in 0 to 6.
            int idx = ((Integer.rotateLeft(t, 26) ^ mix ^ x1) & 0x7FFFFFFF) % 7;
            // Each character adds 1 to 4 from x1's low two bits (x1 & 3 = 2 adds 3), so the bins
            // total between n and 4n.
            int incr = ((x1 & 3) + 1);
            hist[idx] = hist[idx] + incr;
        }
        return hist;
    }

    /** Splits a string into tokens at positions where a mixed-state test is true. */
    public String[] splitStringArray(String s) {
        int mix = seed;
        int x1 = Integer.bitCount(mix) ^ 0xae9eda7;
        int t = 183102887;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            // t gains x1 shifted left by x1's own low five bits.
            t += x1 << (x1 & 0x1f);
            // Four passes rebuild x1 either from x1 + mix and byte-reversed t, or from mix, seed
            // and a rotated t, by a signed comparison of mix ^ x1 with t.
            for (int k = 4; k > 0; k--) {
                if ((mix ^ x1) > t) {
                    x1 = (x1 + mix) * 309 + (Integer.reverseBytes(t) ^ mix);
                } else {
                    x1 = mix - seed + Integer.rotateLeft(t, x1 & 0x1f);
                }
            }
            x1 += Integer.rotateLeft(mix, seed & 0x1f);
            int inner = t * c + (Integer.reverse(x1) ^ x1);
            // Four passes either add a rotation of x1 to t or refold inner into x1, depending on
            // whether the signed sum t + x1 is less than t.
            for (int k = 0; k < 4; k++) {
                if (t + x1 < t) {
                    t += Integer.rotateLeft(x1, t & 0x1f);
                } else {
                    x1 ^= Integer.bitCount(inner) ^ x1 ^ inner + inner;
                }
            }
            mix = inner + (Integer.bitCount(c) ^ t);
            cur.append(c);
            // A boundary falls where bit 2 is clear; chunks are never empty and join back to the
            // first n characters.
            boolean boundary = ((Integer.rotateLeft(t, 12) ^ mix ^ x1) & 4) == 0;
            if (boundary) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // toArray with a zero-length array returns a new String[] sized to the list.
        return out.toArray(new String[0]);
    }

    /** Hashes a 2D int matrix row by row into a single long digest. */
    public long hashMatrixC(int[][] matrix) {
        int mix = seed;
        int x1 = Integer.reverseBytes(mix) ^ 0xae9ea9f;
        int t = 183102111;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                // z adds the element weighted by 501 to t; x1 is then reset to z + v for every
                // cell.
                int z = t + (t + v) * 501;
                mix -= (mix + v) * 723;
                x1 = z + v;
                int w;
                // Signed comparison; the first branch mixes byte-reversed z and mix squared, the
                // second adds seed, x1 and 2 * mix to z.
                if ((x1 ^ z) > x1) {
                    w = z ^ (Integer.reverseBytes(z) ^ x1 ^ z + mix) ^ mix * mix;
                } else {
                    w = z + (seed + x1 + (mix + mix));
                }
                t = w - (Integer.rotateLeft(x1, w & 0x1f) ^ (Integer.highestOneBit(mix) ^ w));
                // Each of the two passes shifts mix left by one entry's low five bits and folds it
                // into t together with x1.
                int[] arr = new int[]{mix - seed, (v + x1) * 419};
                for (int i = 0; i < 2; i++) {
                    t ^= mix << (arr[i] & 0x1f) ^ (t ^ x1);
                }
            }
        }
        // The upper half is rotateLeft(t, 18) ^ mix ^ x1 and the lower half is t.
        long out = (long) (Integer.rotateLeft(t, 18) ^ mix ^ x1) << 32;
        out = out ^ (t & 0xFFFFFFFFL);
        return out;
    }

    /** Applies a tri-limb accumulate-and-combine pass over two integer inputs. */
    public int mixIntPairInt(int p, int q) {
        // p and q first enter as p ^ q, but p is used alone later, so swapping them can change the
        // result.
        int a = q ^ p ^ seed;
        int b = Integer.bitCount(a) ^ 0xae9ecf5;
        int c = 183102709 - (Integer.highestOneBit(a) ^ a);
        int x = c & 0x10f ^ (c | b);
        switch (b - b & 3) {
            case 0: { a ^= (x + x) * 443 ^ (x ^ a); break; }
            case 1: { b -= b * b; break; }
            case 2: { b += (x + a) * 233; break; }
            default: { int sd = seed; x ^= Integer.reverseBytes(sd) ^ x ^ (b + sd) * 361; break; }
        }
        int y;
        // Signed comparison of b rotated by seed's low five bits with x; the first branch also
        // adds b rotated by p's low five bits to x.
        if (Integer.rotateRight(b, seed & 0x1f) > x) {
            x += Integer.rotateLeft(b, p & 0x1f);
            y = a + b;
        } else {
            a = (a + seed) * 749;
            y = x - p;
        }
        int h = a ^ y;
        int r = b - (b - b - (b - p)) - ((Integer.lowestOneBit(seed) ^ h) - Integer.rotateRight(h, h & 0x1f));
        // x * h wraps before it is rotated.
        return Integer.rotateLeft(x * h, 28) ^ h ^ r;
    }

    /** Returns the index of the last element whose digest equals the given value, or -1. */
    public int indexOfLast(int[] arr, int tv) {
        int x1 = seed ^ tv;
        int t = 0xae9ebe0 ^ Integer.reverse(x1);
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int i = 0; i < limit; i++) {
            // The element enters only through this shift amount, its low five bits, so elements
            // with equal low five bits give equal v at the same step.
            int v = (t << (arr[i] & 0x1f)) - (x1 - t);
            int d = t - v;
            int e = seed ^ d;
            x1 = Integer.reverse(x1) ^ d ^ e;
            int f = d * x1;
            t = f - (x1 - f);
            int k = 4;
            // Four passes, k = 4 to 1; the first branch runs only when bitCount(v) ^ t equals k
            // exactly.
            do {
                int cmp = Integer.bitCount(v) ^ t;
                if (cmp == k) {
                    v -= (Integer.lowestOneBit(v) ^ x1) + (t - seed);
                } else {
                    v = Integer.rotateRight(x1, t & 0x1f) + (x1 >>> (k & 0x1f));
                }
            } while (--k > 0);
            // Precedence: (rotateLeft(v, 14) + t) ^ x1; each match overwrites out, so the last
            // matching index is returned, or -1.
            int digest = Integer.rotateLeft(v, 14) + t ^ x1;
            if (digest == tv) {
                out = i;
            }
        }
        return out;
    }

    /** Splits a string into chunks where a mixed-state test fires. */
    public List<String> splitStringAlt(String s) {
        int mix = seed;
        int x1 = Integer.reverse(mix) ^ 0xae9ebcb;
        int t = 183102411;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int u = t - ((seed | mix) ^ mix & 0x181 ^ x1 - x1);
            t = u + (u * x1 ^ ((u | c) ^ u & 0x2eb));
            int w = mix ^ mix + mix + (mix >> (c & 0x1f));
            int k = 3;
            // The do-while runs three times (k = 3, 2, 1), folding byte-reversed w and t + k into
            // w.
            do {
                int g = w + (Integer.reverseBytes(w) ^ w);
                w = g ^ ((t + k) * 733 ^ (seed ^ g));
            } while (--k > 0);
            mix = w + c;
            for (int r = 0; r < 2; r++) {
                if (((mix | t) ^ mix & 0xfd) < mix) {
                    t ^= Integer.rotateRight(t, x1 & 0x1f) + ((seed | mix) ^ mix & 0xe9);
                } else {
                    mix -= mix ^ x1;
                }
            }
            cur.append(c);
            // A boundary needs both low bits clear; chunks are never empty and join back to the
            // first n characters.
            boolean boundary = ((Integer.rotateLeft(t, 8) ^ mix ^ x1) & 3) == 0;
            if (boundary) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Builds a 7-slot histogram from a string with an alternate mixing pass. */
    public int[] histogramStringAlt(String s) {
        int mix = seed;
        int x1 = Integer.bitCount(mix) ^ 0xae9ebbe;
        int t = 183102398;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        int[] hist = new int[7];
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            x1 -= (Integer.reverse(mix) ^ t) - x1 * t;
            int sd = seed;
            // Signed comparison; the first branch sets mix to x1, since g ^ (g ^ x1) is x1.
            if (mix - sd >= t) {
                int g = mix ^ Integer.reverse(sd) ^ x1 * sd;
                mix = g ^ (g ^ x1);
            } else {
                x1 ^= mix - mix;
            }
            int u = t + ((Integer.highestOneBit(t) ^ t) - (x1 ^ x1));
            int w = u + (u * x1 - ((c | x1) ^ x1 & 0x14));
            t = w ^ (mix << (x1 & 0x1f)) + (mix + w) * 689;
            // The first branch sets mix to t, as mix + (t - mix) is t; the second sets t to x1.
            if (((seed | mix) ^ mix & 0x2f0) == mix) {
                mix += t - mix;
            } else {
                t = x1;
            }
            // Clearing the sign bit before % 7 keeps the index in 0 to 6.
            int idx = ((Integer.rotateLeft(t, 8) - x1 ^ mix) & 0x7FFFFFFF) % 7;
            // Each character adds 1 to 4 to one bin, so the bins total between n and 4n.
            int delta = ((x1 & 3) + 1);
            hist[idx] = hist[idx] + delta;
        }
        return hist;
    }

    /** Expands each byte through a three-stage multiply and fold sequence. */
    public byte[] mixBytes(byte[] data, int key) {
        // The key enters only through the set-bit count of key ^ seed, 0 to 32, XORed with a
        // constant.
        int a = Integer.bitCount(key ^ seed) ^ 0xae9ebf4;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            a ^= Integer.lowestOneBit(a) ^ 0xae9ebf4;
            // Three passes; while 183102452 + a is at least k, a is XORed with a * v, where v is
            // the signed byte.
            for (int k = 0; k < 3; k++) {
                if (183102452 + a >= k) {
                    a ^= a * v;
                } else {
                    Integer.reverseBytes(183102452);
                }
            }
            // Precedence: lowestOneBit(a) ^ a ^ (rotateLeft(183102452, 4) - a), then narrowed to
            // the low eight bits.
            out[i] = (byte) (Integer.lowestOneBit(a) ^ a ^ Integer.rotateLeft(183102452, 4) - a);
        }
        return out;
    }

    /** Rolls the bytes through a keyed rotate-and-multiply mixing state. */
    public byte[] mixBytesAlt(byte[] data, int key) {
        int a = key ^ seed;
        int b = 183102452;
        int c = Integer.reverseBytes(a) ^ 0xae9ebf4;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = data[i];
            // d starts each byte from b as b ^ (seed + b).
            int d = b ^ seed + b;
            int iter1 = 1;
            while (iter1 > 0) {
                // The loop runs once, rotating d by the byte's low five bits.
                d = Integer.rotateRight(d, x & 0x1f);
                // c ^ (c & 7) clears c's low three bits; 13 becomes 8.
                c = c & 7 ^ (c | c);
                iter1--;
            }
            int[] parts = {Integer.bitCount(x) ^ c, Integer.rotateLeft(d, a & 0x1f), (a | c) ^ c & 0x253};
            for (int k = 0; k < 3; k++) {
                int part = parts[k];
            }
            // a is rebuilt from d and c on every byte.
            a = (d + c) * 425;
            c += (a + c) * 141 - ((d | d) ^ d & 0x302);
            int rot = Integer.rotateLeft(d, d & 0x1f);
            int sd = seed;
            b = rot - (c + sd - (sd + rot) * 573);
            // Narrowing to byte keeps the low eight bits of rotateLeft(b, 3) ^ a ^ c.
            out[i] = (byte) (Integer.rotateLeft(b, 3) ^ a ^ c);
        }
        return out;
    }

    /** Folds a long array into a single long digest. */
    public long hashLongsAlt(long[] arr) {
        int mix = seed;
        int x1 = Integer.reverseBytes(mix) ^ 0xae9eaae;
        int t = 183102126;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v0 = arr[i];
            // The high half is XORed into the low half before the cast.
            int v = (int) (v0 ^ v0 >>> 32);
            switch ((Integer.highestOneBit(mix) ^ t) & 3) {
                case 0: mix = x1 - mix; mix ^= seed ^ t; break;
                case 1: mix ^= t << (v & 0x1f); break;
                case 2: t ^= x1 * v - (x1 >> (t & 0x1f)); break;
                case 3: t ^= (Integer.highestOneBit(v) ^ mix) - (Integer.highestOneBit(x1) ^ mix); break;
                default: mix = (mix + v) * 473; break;
            }
            int w = 2;
            // Two passes each add (mix + x1) * 643 to x1.
            while (w > 0) {
                x1 += (mix + x1) * 643;
                w--;
            }
            int r = Integer.reverse(v) ^ mix;
            int sd = seed;
            x1 = mix - (x1 - (r ^ mix + sd)) ^ (t ^ sd);
            t = (x1 | mix) ^ x1 & 0x306;
        }
        // The upper half is rotateLeft(t, 4) ^ mix ^ x1; the lower half, added next, is t.
        long result = (long) (Integer.rotateLeft(t, 4) ^ mix ^ x1) << 32;
        result = result ^ (t & 0xFFFFFFFFL);
        return result;
    }

    /** Derives an integer per element and insertion-sorts the results; true sorts descending. */
    public int[] sortIntsSecond(int[] arr, boolean descending) {
        int mix = seed;
        int x1 = Integer.bitCount(mix) ^ 0xae9ee53;
        int t = 183103059;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int rot = x1 & 0x1f;
            int z = t ^ Integer.rotateLeft(mix, rot);
            // For v = 0 or any v outside 1 to 3, highestOneBit(v) has clear low bits, so the case
            // is just x1's low two bits.
            int switcher = (Integer.highestOneBit(v) ^ x1) & 3;
            switch (switcher) {
                case 0: x1 += x1 * x1 + (mix + x1) * 11; break;
                case 1: z -= (v + mix) * 731 - (z >>> (seed & 0x1f)); break;
                case 2: x1 ^= (x1 >> rot) + (x1 - v); break;
                case 3: mix += x1 + z; break;
                default: x1 = ((x1 | mix) ^ mix & 0x69) + (z ^ v); break;
            }
            int g = (z + x1) * 345;
            int sd = seed;
            // Precedence: t = (z + (g ^ (x1 + sd))) ^ (mix * x1).
            t = z + (g ^ x1 + sd) ^ mix * x1;
            int h = x1 * t ^ mix >> (t & 0x1f);
            x1 = h + (h - sd);
            a[i] = Integer.rotateLeft(t, 20) - x1 ^ mix;
        }
        // Same insertion sort as above, over the derived digests rather than the inputs.
        int i = 1;
        while (i < n) {
            int k = a[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (a[j] < k) : (a[j] > k))) {
                a[j + 1] = a[j];
                j--;
            }
            a[j + 1] = k;
            i++;
        }
        return a;
    }

    /** Mixes two integers into one via cross-branch substitution. */
    public int mixIntPairSecond(int p, int q) {
        int a = q ^ p ^ seed;
        int c = 183102279;
        int b = Integer.reverseBytes(a) ^ 0xae9eb47;

        // Two passes update c from b, a and itself.
        int i = 2;
        while (i > 0) {
            int g = c - (c - b ^ c * a);
            c = g + (b - a ^ g - b);
            i--;
        }

        int d = b ^ ((c | c) ^ c & 0x161);
        int e = c + ((seed | d) ^ d & 0x1ac);

        // Precedence: (a << (e & 0x1f)) & 3, so a shift of 2 or more clears both bits and case 0
        // is taken.
        int r = a << (e & 0x1f) & 3;
        switch (r) {
            case 0: e += a - d; break;
            case 1: d ^= a << (a & 0x1f); break;
            case 2: e ^= ((d | d) ^ d & 0x37d) + Integer.rotateRight(e, p & 0x1f); break;
            default: a = d & 0x2b0 ^ (d | d); break;
        }

        int f = Integer.rotateLeft(d, a & 0x1f) ^ a;
        int h = d - ((Integer.reverseBytes(seed) ^ e) - ((f | e) ^ f & 0x13c));

        // Precedence: f ^ (rotateLeft(e, 4) - h).
        return f ^ Integer.rotateLeft(e, 4) - h;
    }
}
