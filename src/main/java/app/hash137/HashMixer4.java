/*
 * Derives ints, longs, byte and double arrays, string pieces, bucket counts, sorted arrays and
 * keyed maps from caller input by running 32-bit mixing steps that start from the public seed
 * field and fixed constants. Each method copies seed into local state and reads at most the first
 * 32 array elements or the first 64 characters. It updates that state element by element, so later
 * outputs and cut decisions carry what earlier elements did, and it returns a newly built result.
 * No method assigns a field, so calls need no order, and apart from the IntScrambler step in
 * remixInt, results depend only on the arguments and the current seed. Several int methods finish
 * with Euclid's algorithm on offset copies of their two arguments.
 */
package app.hash137;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash114.IntScrambler;

/**
 * Integer, string and array mixing routines keyed by {@link #seed}.
 * Inputs are capped at 32 elements or 64 characters.
 */
public final class HashMixer4 {

    /**
     * Every method reads this value, either at entry or inside its loops, and no method assigns
     * it, so results change only when a caller sets this public field between calls.
     */
    public int seed = 914505;

    /**
     * Final and set once in the constructor, so it cannot differ between calls on one instance.
     */
    public final long baseKey;

    public HashMixer4() {
        baseKey = 555312940L;
    }

    /**
     * Mixes both arguments with seed into x, y and u, then returns the greatest common divisor of
     * two positive offsets built from lhs and rhs, XORed with a word drawn from that state.
     */
    public long euclidMix(int lhs, int rhs) {
        int x = lhs ^ rhs ^ seed;
        int bitCount = Integer.bitCount(x);
        int y = 555313601;
        int z = bitCount ^ 0x211969c1;
        // Java binds - before ^ and z - z is zero, so w is (z - (x >> (z & 31))) XOR
        // rotateRight(555313601, 1).
        int w = z - ((x >> (z & 0x1f)) + (z - z)) ^ Integer.rotateRight(555313601, 1);
        Integer.bitCount(x);
        // The body reads only x and w, which do not change inside the loop, so y ends as (x + x) ^
        // (w + w).
        for (int round = 0; round < 4; round++) {
            y = x + x ^ w + w;
        }
        int v = w - Integer.rotateRight(w, seed & 0x1f);
        // The unsigned shift is never negative, so the else branch runs only when the shift
        // empties y: y = 1 gives 1 >>> 1 = 0, while any negative y keeps its top bit and takes the
        // first branch.
        if (y >>> (y & 0x1f) >= 1) {
            x += y >>> (x & 0x1f);
        } else {
            v ^= (y >>> (x & 0x1f)) + (Integer.highestOneBit(seed) ^ y);
        }
        // & binds tighter than ^, so this is v - ((v | y) ^ (v & 0x2bb)); every (p | q) ^ p & mask
        // term in the class groups the same way.
        int u = v - ((v | y) ^ v & 0x2bb);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648 instead of
        // negative, and adding the low byte plus 1 makes each offset at least 1, so the loop
        // starts with a nonzero divisor and ends.
        long p1 = Math.abs((long) lhs) + (x & 0xff) + 1L;
        long p2 = Math.abs((long) rhs) + (y & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            // With offsets 12 and 18 the pair goes (12,18) to (18,12) to (12,6) to (6,0), so prev
            // holds 6 when p1 reaches zero; when p1 < p2 the first step simply swaps them.
            long prev = p1;
            p1 = p2;
            if (p1 == 0L) {
                // The gcd is below 2^32, and the int mask is sign-extended to long before the XOR,
                // so a negative mask sets all upper 32 bits of the result.
                return prev ^ (x ^ Integer.rotateLeft(y, 30) ^ u);
            }
            p2 = prev % p1;
        }
    }

    /**
     * Reads the first min(length, 64) characters from last to first and cuts that reversed run
     * into non-empty pieces whose concatenation is the run itself. For a 100-character text only
     * indexes 63 down to 0 are read. Null or empty text gives an empty array.
     */
    public String[] splitReversed(String text) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int x = 555313891;
        int y = bitCount ^ 0x21196ae3;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            a ^= (x | ch) ^ x & 0x19e;
            x += (y ^ y) - x * a;
            y -= x - y;
            int rounds = 3;
            // Declared outside the do-while so the mode 0 branch below can use the value from the
            // last round.
            int fieldSeed;
            // The body runs three times, with rounds at 3, 2 and 1 before the test.
            do {
                fieldSeed = seed;
                x -= x + fieldSeed;
                a -= x ^ a;
            } while (--rounds > 0);
            // + binds before &, so mode is the low two bits of x + y, one of 0 to 3.
            int mode = x + y & 3;
            if (mode != 0) {
                if (mode != 1) {
                    a ^= (a ^ x) + (Integer.reverse(a) ^ x);
                } else {
                    x ^= x - y + (y + a) * 579;
                }
            } else {
                y = x - x + (a >> (fieldSeed & 0x1f));
            }
            cur.append(ch);
            // A piece closes after the current character whenever the low two bits of the mixed
            // word are zero; any leftover run is added once the loop ends.
            if (((Integer.rotateLeft(x, 23) + y ^ a) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Uses the same piece rule as splitReversed but reads the first 64 characters front to back
     * and closes a piece whenever bit 0 of the mixed word is clear.
     */
    public String[] splitParity(String text) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int x = 555313644;
        int y = reverse ^ 0x211969ec;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            // x - x is zero, so a becomes the XOR term plus the character code.
            a = x - x + ((a ^ ((x + y) * 729 ^ (Integer.bitCount(ch) ^ y))) + ch);
            for (int k = 0; k < 2; k++) {
                x -= (x + y) * 751 ^ x - a;
                a -= (seed | x) ^ x & 0x3c0;
            }
            x += x - x;
            y -= (a + a) * 469 ^ Integer.rotateRight(y, x & 0x1f);
            cur.append(ch);
            if (((Integer.rotateLeft(x, 17) + y ^ a) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Returns one mixed int for each of the first 32 elements. x, y and a carry over between
     * elements, so each output also depends on every earlier input. Null gives an empty array.
     */
    public int[] scrambleInts(int[] values) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int x = 555313121;
        int y = reverse ^ 0x211967e1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int w = y + ((Integer.highestOneBit(a) ^ a) - (x >> (a & 0x1f)));
            for (int k = 0; k < 3; k++) {
                int shift = k & 0x1f;
                // shift equals k, so the rounds rotate x by 0, 1 and 2 bits before a signed
                // comparison with w.
                if (Integer.rotateRight(x, shift) < w) x += v; else w += Integer.rotateLeft(w, shift);
            }
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateRight(w, x & 0x1f) < a) w -= a * w; else w ^= w + w ^ (w ^ x);
            }
            a = x + w;
            int fieldSeed = seed;
            x += (w | fieldSeed) ^ w & 0x279;
            y = w ^ Integer.bitCount(fieldSeed);
            // + binds before ^, so the output is (rotateLeft(x, 25) + y) ^ a.
            out[i] = Integer.rotateLeft(x, 25) + y ^ a;
        }
        return out;
    }

    /**
     * Fills one output slot for each of the first 32 slots, chaining x, y and a from slot to slot;
     * null gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int x = 555313298;
        int y = bitCount ^ 0x21196892;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 0; k < 3; k++) {
                // (x ^ x) is zero, so the first branch runs only when y is zero or negative.
                if ((x ^ x) >= y) y ^= (x | y) ^ x & 0x1b6 ^ x + y; else x += (Integer.reverseBytes(seed) ^ x) + a * k;
            }
            y -= Integer.rotateRight(y, x & 0x1f) - (x + x) * 795;
            a ^= y * y - (Integer.lowestOneBit(y) ^ y);
            x = seed ^ y;
            out[i] = Integer.rotateLeft(x, 10) ^ a ^ y;
        }
        return out;
    }

    /**
     * Mixes one int: the argument is first scrambled, then combined with seed, folded through a
     * three-round loop and a four-way branch, and packed into the result.
     */
    public int remixInt(int value) {
        // A new IntScrambler is built on every call, and its result feeds x and several later
        // terms.
        int scrambled = new IntScrambler().scramble(value);
        int x = seed ^ scrambled;
        int reverse = Integer.reverse(x);
        int y = 555313007;
        int z = reverse ^ 0x2119676f;
        for (int k = 0; k < 3; k++) {
            if (y >>> (z & 0x1f) != 6) {
                y += Integer.lowestOneBit(x) ^ y;
            } else {
                y ^= ((seed | y) ^ y & 0x1c2) - (y ^ x);
            }
        }
        int w = y + Integer.rotateRight(z, scrambled & 0x1f);
        // The shift binds before &, so mode is (x << s) & 3 with s = z & 31. Any s of 2 or more
        // clears both low bits and gives mode 0, s = 1 gives 0 or 2, and modes 1 and 3 occur only
        // when s is 0.
        int mode = x << (z & 0x1f) & 3;
        if (mode == 0) {
            int t = (w | scrambled) ^ w & 0x1f ^ ((x | w) ^ x & 0x108);
            z ^= t;
        } else if (mode == 1) {
            x += w - z + ((w | x) ^ w & 0x32f);
        } else if (mode == 2) {
            z = x + x;
        } else {
            int t = Integer.reverseBytes(z) ^ w;
            z ^= t;
        }
        int u = z - ((w | x) ^ w & 0x1a9 ^ (seed ^ w));
        int p = w + (Integer.lowestOneBit(u) ^ x);
        int q = (x ^ (Integer.reverseBytes(scrambled) ^ u)) - ((scrambled | u) ^ u & 0x2cd ^ (Integer.highestOneBit(p) ^ u));
        // Grouping is (rotateLeft(p, 20) - u) ^ q, since - binds before ^.
        return Integer.rotateLeft(p, 20) - u ^ q;
    }

    /**
     * Reads the first 64 characters last to first and closes a piece whenever bit 0 of the test
     * word is clear.
     */
    public String[] splitReversedParity(String text) {
        int a = seed;
        int x = Integer.bitCount(a) ^ 0x21196a42;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            // x ^= seed ^ x sets x to seed at the start of each character.
            x ^= seed ^ x;
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateLeft(a, a & 0x1f) == x) {
                    // a ^ a is zero, so after a match the remaining rounds for this character
                    // compare against zero.
                    x = a ^ a;
                } else {
                    int fieldSeed = seed;
                    a -= ((0x21196a42 | fieldSeed) ^ 0x240) + (555313730 >> (fieldSeed & 0x1f));
                }
            }
            cur.append(ch);
            // Only x varies in this test, and x is either seed or zero, so each cut depends on
            // which of those two values x holds.
            if (((Integer.rotateLeft(555313730, 25) ^ 0xe283fe64 ^ x) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
            // a restarts from a fixed value before the next character is read.
            a = -494666140;
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Emits one character for each of the first 64 input characters, taken last to first, so the
     * output length is min(length, 64); null or empty text gives an empty string.
     */
    public String encodeText(String text) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int x = 555313710;
        int y = reverseBytes ^ 0x21196a2e;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            a += a * y;
            for (int k = 0; k < 3; k++) {
                y += (x | c) ^ x & 0x1f2;
                a ^= x * x ^ x - seed;
            }
            Integer.rotateLeft(a, y & 0x1f);
            Integer.highestOneBit(seed);
            // x takes y rotated right by seed's low five bits, and the next character is built
            // from it. Low six bits of 0 give a space, and 63 gives an underscore.
            x = Integer.rotateRight(y, seed & 0x1f);
            // printable character in the range 32..95
            out.append((char) (((Integer.rotateLeft(x, 25) - y ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Spreads the first 64 characters over 11 counters. Each character adds a weight of 1 to 4
     * from the low two bits of x, so for n characters the counters sum to between n and 4n. Null
     * or empty text gives all zeros.
     */
    public int[] elevenBucketCounts(String text) {
        int a = seed;
        int x = 0x21196a21 ^ Integer.reverse(a);
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        int[] counts = new int[11];
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int fieldSeed = seed;
            int u = x * fieldSeed - (a + ch);
            a += u - ch ^ x * fieldSeed;
            int w = u - (x - fieldSeed);
            for (int k = 0; k < 3; k++) {
                if ((x + x) * 375 < x) {
                    w = Integer.rotateRight(a, w & 0x1f) ^ w;
                } else {
                    x = x ^ a ^ ((x | a) ^ x & 0x23d);
                }
            }
            for (int k = 0; k < 2; k++) {
                x += seed + x - (x + x) * 153;
            }
            // Clearing the sign bit before % 11 keeps the index in range, because Java's remainder
            // of a negative int is negative. A word of -1 masks to 2147483647, and 2147483647 % 11
            // is 1.
            counts[((Integer.rotateLeft(w, 18) - x ^ a) & 0x7fffffff) % 11] += (x & 3) + 1;
        }
        return counts;
    }

    /**
     * Like elevenBucketCounts but with six counters, and each character's weight of 1 to 4 comes
     * from the low two bits of y.
     */
    public int[] sixBucketCounts(String text) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int x = 555313238;
        int y = bitCount ^ 0x21196856;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        int[] counts = new int[6];
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            y = y >>> (seed & 0x1f) ^ a >> (x & 0x1f);
            for (int k = 0; k < 2; k++) {
                int sum = y + x;
                y = sum * 997 ^ sum * 453;
            }
            // a - a binds first and is zero, so u equals a.
            int u = a ^ a - a;
            int w = x * y;
            a = u - u * w;
            x = w ^ (Integer.highestOneBit(ch) ^ a ^ y + w);
            // The masked word modulo 6 picks a counter from 0 to 5.
            counts[((Integer.rotateLeft(x, 23) ^ a ^ y) & 0x7fffffff) % 6] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Reads the first 64 characters front to back and returns the pieces as a List, closing one
     * whenever the bit of value 2 in the test word is clear.
     */
    public List<String> splitByBits(String text) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int x = 555313160;
        int y = bitCount ^ 0x21196808;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            x -= a << (a & 0x1f) ^ (seed ^ a);
            int u = (y + x) * 541;
            if (((x | a) ^ x & 0x23d) < u) {
                int w = a * x;
                u -= w - (a - ch);
                a ^= Integer.rotateRight(x, u & 0x1f) - w;
            } else {
                a += x;
            }
            int v = u & 0x109 ^ (u | a);
            int fieldSeed = seed;
            int q = v - (x - fieldSeed);
            y = Integer.rotateLeft(q, fieldSeed & 0x1f) ^ q + x;
            cur.append(ch);
            // Only bit 1 is tested here, unlike bit 0 or the low two bits in the other splitters.
            if (((Integer.rotateLeft(x, 17) + y ^ a) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Hashes one int without a data loop: four derived words are folded Horner style, with seed as
     * the multiplier and d as a per-word scale.
     */
    public int hashInt(int value) {
        int x = value ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 555312999;
        int y = reverseBytes ^ 0x21196767;
        int z = x ^ 0xe9e20b71;
        int w = z + ((Integer.bitCount(seed) ^ z) + ((y | z) ^ y & 0x3e3));
        int a = seed;
        int u = w - (y * a - (w << (a & 0x1f)));
        int d = y + (y - 555312999);
        // The four passes add u - 3, u - 2, u - 1 and u, so d grows by 4u - 6 in all, with int
        // wraparound.
        for (int k = 3; k >= 0; k--) d = d + u - k;
        // (d | d) ^ d & 0x160 is d with bits 0x160 cleared.
        int[] units = {u << (u & 0x1f), (d | d) ^ d & 0x160, Integer.rotateRight(u, 7), d ^ 0x21196767};
        // After four passes h is h0·s^4 + d·(t0·s^3 + t1·s^2 + t2·s + t3) mod 2^32, where s is
        // seed and t0 to t3 are the units.
        for (int i = 0; i < 4; i++) h = h * seed + units[i] * d;
        return h * d ^ Integer.rotateLeft(h, 25) - d;
    }

    /**
     * out[i] is the wrapping 64-bit sum of the packed words for elements 0 to i, so the last entry
     * is the total and out matches the capped input length.
     */
    public long[] prefixHashes(int[] values) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int x = 555313475;
        int y = reverseBytes ^ 0x21196943;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = y & 0x1f;
            x -= x >>> shift;
            for (int k = 0; k < 2; k++) {
                int u = x ^ x + x - (x + a) * 597;
                x = u - (seed + u) * 477;
            }
            Integer.rotateRight(a, seed & 0x1f);
            int diff = x - v;
            int w = y ^ x ^ (Integer.reverseBytes(x) ^ x) ^ diff;
            if (Integer.rotateRight(w, shift) <= v) {
                int q = y - v * w;
                y = (x + q) * 497 ^ q;
            } else {
                w = Integer.rotateLeft(x, v & 0x1f) + diff;
            }
            a = y - y + (w + w) ^ w;
            // << and & bind before ^, so the mixed int fills the upper half and x fills the lower
            // half; masking with the long constant zero-extends x instead of sign-extending it.
            acc += (long) (Integer.rotateLeft(x, 16) ^ a ^ y) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts derived keys for the first 32 items. LinkedHashMap keeps keys in the order they are
     * first produced, and a repeated key increments its count.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int x = 555312972;
        int y = reverseBytes ^ 0x2119674c;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            // A null item contributes hash 0 here and empty text to its key.
            x += (s == null ? 0 : s.hashCode()) + a + (x + y);
            // a ^= reverseBytes(y) ^ a leaves a equal to reverseBytes(y).
            a ^= Integer.reverseBytes(y) ^ a;
            for (int k = 0; k < 3; k++) a -= Integer.reverseBytes(seed) ^ a;
            y = (seed | a) ^ a & 0x318;
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateLeft(a, y & 0x1f) <= x) a = a - y + (x ^ y); else x = a * a;
            }
            // The suffix is masked to 0..31, so toHexString appends one or two lowercase digits. A
            // value of 26 gives "1a", so " abc " becomes the key "abc1a".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(x, 31) - y ^ a));
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 and divides by |y| + 1, which
     * is at least 1. Only the low 32 bits of each value's bit pattern feed the state.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int x = 555313566;
        int y = reverse ^ 0x2119699e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int low = (int) Double.doubleToLongBits(values[i]);
            a += y - a - (x + a);
            int w = x ^ seed + y + Integer.rotateRight(y, a & 0x1f);
            int u = y + ((a + a) * 113 ^ (a + y) * 409);
            y = u + (a + u);
            for (int k = 0; k < 3; k++) {
                w += y + a;
                y -= a ^ a;
            }
            x = w - ((a >>> (w & 0x1f)) + (w ^ low));
            for (int k = 0; k < 4; k++) {
                int q = x + (((y | low) ^ y & 0x2f7) - (Integer.lowestOneBit(a) ^ x));
                x = q - (y ^ y ^ y + q);
            }
            // Factor and divisor are both positive, so the sign is kept, zeros stay zero, NaN
            // stays NaN and infinities stay infinite. Casting y to double before Math.abs keeps
            // Integer.MIN_VALUE positive.
            out[i] = values[i] * (((Integer.rotateLeft(x, 12) + y ^ a) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Ends the same way as euclidMix, with q and v giving the offsets' low bytes and, with w, the
     * final mask.
     */
    public long gcdMix(int lhs, int rhs) {
        int x = lhs ^ rhs ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x211969cb;
        int z;
        if (((0x211969cb | y) ^ 0x1c2) > x) {
            y = 0 - (Integer.highestOneBit(lhs) ^ 0x211969cb);
            // + binds before ^, so z is the constant XOR (1110627222 plus y with bits 0x2cd
            // cleared).
            z = 0x211969cb ^ 1110627222 + ((y | y) ^ y & 0x2cd);
        } else {
            // << binds before ^, so the constant is shifted left by x's low five bits and then
            // XORed.
            z = 555313611 << (x & 0x1f) ^ 0x211968c1;
        }
        int w = y ^ Integer.rotateLeft(x, x & 0x1f);
        int u = x + ((w | lhs) ^ w & 0x10e);
        int v = z ^ u - w;
        int q = u - u * v;
        long p1 = Math.abs((long) lhs) + (q & 0xff) + 1L;
        long p2 = Math.abs((long) rhs) + (v & 0xff) + 1L;
        while (true) {
            long prev = p1;
            p1 = p2;
            if (p1 == 0L) {
                return prev ^ (q ^ Integer.rotateLeft(v, 21) - w);
            }
            p2 = prev % p1;
        }
    }

    /**
     * Maps each of the first 32 values to a mixed int and sorts those mixed values, not the
     * inputs, in ascending or descending order; null gives an empty array.
     */
    public int[] selectionSort(int[] values, boolean descending) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int x = 555313366;
        int y = reverse ^ 0x211968d6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            y += a - a;
            x = (a - ((x >>> (v & 0x1f)) + seed * a) ^ ((y | a) ^ y & 0x175)) >>> (y & 0x1f);
            for (int k = 0; k < 2; k++) {
                x ^= (x << (y & 0x1f)) - (x + v);
                y -= y + x - (a ^ a);
            }
            arr[i] = Integer.rotateLeft(x, 22) - y ^ a;
        }
        // Each pass swaps the best remaining value into slot i; ascending [3,1,2] becomes [1,3,2]
        // and then [1,2,3].
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean take = descending ? arr[j] > arr[best] : arr[j] < arr[best];
                if (take) best = j;
            }
            int tmp = arr[i];
            arr[i] = arr[best];
            arr[best] = tmp;
        }
        return arr;
    }

    /**
     * Puts each of the first 32 values into one of six buckets chosen by the mixed state and
     * returns the buckets keyed 0 to 5.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int x = 555313799;
        int y = bitCount ^ 0x21196a87;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int r = Integer.rotateLeft(x, seed & 0x1f);
            int shift = v & 0x1f;
            int w = x ^ r - (a << shift);
            x = w ^ (w << shift) + (w ^ y);
            // (a + x) * 305 can wrap, so this signed test does not order a against x directly.
            if ((a + x) * 305 < a) {
                int u = x - (Integer.bitCount(a) ^ a);
                x = u + ((u >>> shift) - (a ^ v));
            } else {
                a += (Integer.bitCount(x) ^ x) - (y >>> (x & 0x1f));
            }
            int fieldSeed = seed;
            int m = (y ^ fieldSeed) & 3;
            if (m == 0) a += (x | v) ^ x & 0x172 ^ y * y;
            else if (m == 1) y += fieldSeed + a ^ a << shift;
            else if (m == 2) x -= (x + x) * 135 - (y << shift);
            else y += Integer.reverseBytes(x) ^ y;
            y -= (a | y) ^ a & 0x128 ^ x << (seed & 0x1f);
            // Clearing the sign bit before % 6 keeps the bucket between 0 and 5.
            int bucket = ((Integer.rotateLeft(x, 20) ^ a ^ y) & 0x7fffffff) % 6;
            // TreeMap iterates buckets in ascending order. A list is created on its first use, so
            // only buckets that receive a value appear, and each list keeps input order.
            List<Integer> arr = out.get(bucket);
            if (arr == null) {
                arr = new ArrayList<>();
                out.put(bucket, arr);
            }
            // The stored number is v ^ y with the freshly updated y, not v itself.
            arr.add(v ^ y);
        }
        return out;
    }

    /**
     * Folds the first 32 values, read from index n-1 down to 0, into three ints packed into one
     * long. Null or empty input returns the pack of the starting state, which depends only on
     * seed.
     */
    public long foldLongs(long[] values) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int x = 555313451;
        int y = reverse ^ 0x2119692b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int[] shifts = new int[2];
            int w = y ^ x * a + (a + x);
            // >>> binds before ^, so bitCount sees the low half of v XOR its high half.
            a = a - (Integer.bitCount((int) (v ^ v >>> 32)) ^ x ^ seed * a)
                    - (((x | x) ^ x & 0x20b) - Integer.rotateLeft(x, w & 0x1f));
            y = w + (Integer.reverse(w) ^ x);
            shifts[0] = y >>> (y & 0x1f);
            shifts[1] = x - y;
            for (int k = 0; k < 2; k++) {
                // shifts[0] is y shifted by its own low five bits and shifts[1] is x - y; each
                // round adds a shifted by one of them.
                x = (x + a) * 181 + (a << (shifts[k] & 0x1f));
            }
            x -= x ^ x;
            for (int k = 0; k < 2; k++) {
                y = (y & 0x3c7 ^ (seed | y)) + (x + a) * 951;
                x ^= x << (y & 0x1f);
            }
        }
        // Packs (rotateLeft(x, 10) ^ a ^ y) into the upper 32 bits and zero-extended x into the
        // lower 32.
        return (long) (Integer.rotateLeft(x, 10) ^ a ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Ends the same way as euclidMix, with b and c giving the offsets' low bytes and the final
     * mask.
     */
    public long combineGcd(int lhs, int rhs) {
        int x = lhs ^ rhs ^ seed;
        int y = Integer.reverse(x) ^ 0x21196a8a;
        int z = 555313802 - (y + y);
        int w = y + (((z | lhs) ^ z & 0x261) + y * y);
        int c;
        if (Integer.rotateLeft(w, z & 0x1f) == z) {
            // z - (z - x) reduces to x, so on this branch c equals x.
            c = z - (z - x);
            w ^= Integer.highestOneBit(lhs) ^ c;
        } else {
            c = z + ((w | z) ^ w & 0xa9 ^ (w ^ lhs));
        }
        int rotated = Integer.rotateRight(c, w & 0x1f);
        int b = x ^ x + rotated;
        // (b ^ b) is zero, so mixed is b shifted left by rotated's low five bits.
        int mixed = (b ^ b) + (b << (rotated & 0x1f));
        long p1 = Math.abs((long) lhs) + (b & 0xff) + 1L;
        long p2 = Math.abs((long) rhs) + (c & 0xff) + 1L;
        while (true) {
            long prev = p1;
            p1 = p2;
            if (p1 == 0L) {
                return prev ^ (b ^ Integer.rotateLeft(c, 11) - mixed);
            }
            p2 = prev % p1;
        }
    }

    /**
     * Spreads the first 64 characters over three counters, each gaining a weight of 1 to 4 from
     * the low two bits of y.
     */
    public int[] threeBucketCounts(String text) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int x = 555313444;
        int y = bitCount ^ 0x21196924;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        int[] counts = new int[3];
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            y -= ((y | ch) ^ y & 0x3b4) - a * a;
            // This holds unless a and x differ in exactly bits 1, 2 and 3, since 14 is binary
            // 1110.
            if ((a ^ x) != 14) {
                a += ((seed | a) ^ a & 0x4e) - (a - y);
                x = (x + a) * 597 - (a - a);
            } else {
                y ^= (a >> (y & 0x1f)) - (x + y) * 383;
            }
            x = x ^ (a ^ x) ^ ((a | ch) ^ a & 0x1d6 ^ (a + a) * 597) ^ ((a | y) ^ a & 0x163) - y * a;
            int mode = (a ^ y) & 3;
            if (mode != 0) {
                // Modes 2 and 3 subtract a >>> (x & 31); mode 1 subtracts rotateRight(y, ch & 31)
                // ^ (x - ch).
                y -= mode != 1 ? a >>> (x & 0x1f) : Integer.rotateRight(y, ch & 0x1f) ^ x - ch;
            } else {
                x -= a >> (a & 0x1f);
            }
            // The masked word modulo 3 picks counter 0, 1 or 2.
            counts[((Integer.rotateLeft(x, 9) ^ a ^ y) & 0x7fffffff) % 3] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes one int with seed; value's low five bits also set the rotation and shift used for c.
     */
    public int mixInt(int value) {
        int a = seed ^ value;
        int b = Integer.reverseBytes(a) ^ 0x21196abf;
        int d = 555313855;
        int shift = value & 31;
        // - binds before ^, so the first term is rotateRight(a, shift) XOR (1137752705 -
        // (555313855 << shift)), and b ^ b adds zero.
        int c = (Integer.rotateRight(a, shift) ^ 1137752705 - (555313855 << shift))
                - ((Integer.highestOneBit(b) ^ 0x21196abf) + (b ^ b));
        c = c - ((Integer.highestOneBit(c) ^ c) - (value + b) * 795);
        // The loop body runs once, so d and b are each updated a single time.
        for (int i = 0; i < 1; i++) {
            d = Integer.rotateLeft(d, d & 31) + (c * c);
            b += (Integer.highestOneBit(b) ^ d) + (c - seed);
        }
        Integer.rotateRight(d, d & 31);
        // Each pass assigns the same d - seed, so c ends as d - seed.
        for (int i = 0; i < 3; i++) {
            c = d - seed;
        }
        return Integer.rotateLeft(d, 10) ^ c ^ b;
    }

    /**
     * Returns one byte for each of the first 32 input bytes, with key folded into x at the start;
     * null gives an empty array.
     */
    public byte[] scrambleBytes(byte[] bytes, int key) {
        int x = key ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 555313230;
        int y = reverseBytes ^ 0x2119684e;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            int w = h ^ Integer.lowestOneBit(seed);
            if (Integer.rotateLeft(y, y & 0x1f) <= w) {
                // b is a signed byte from -128 to 127, so for a negative byte w - b adds its
                // magnitude.
                y -= w * w + (w - b);
            } else {
                x += (x + y) * 995 ^ (Integer.highestOneBit(1) ^ x);
            }
            x += (Integer.lowestOneBit(w) ^ w) - (w - y);
            y = (x + x ^ x + w) + (((x | x) ^ x & 0x223) - (y ^ Integer.reverseBytes(seed)) + (x - seed));
            h = w - (Integer.rotateRight(y, y & 0x1f) ^ Integer.rotateRight(x, seed & 0x1f));
            // The cast keeps only the low 8 bits of the mixed int; 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(h, 20) - y ^ x);
        }
        return out;
    }

    /**
     * Reads the first 64 characters last to first and closes a piece whenever bit 2 of the test
     * word is clear.
     */
    public String[] splitOnMask(String text) {
        int a = seed;
        int x = Integer.reverseBytes(a) ^ 0x21196b11;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int w = x ^ Integer.highestOneBit(555313937) ^ ((0x21196b11 | ch) ^ 0x101);
            int fieldSeed = seed;
            int u = w & 0x1c9 ^ (w | 0x21196b11) ^ (0x21196b11 ^ fieldSeed);
            // With the default seed the left side is 914505 + 555313937 = 556228442, above any
            // char value of at most 65535, so the first branch needs a seed whose sum with the
            // constant wraps to 65535 or less.
            if (fieldSeed + 555313937 <= ch) {
                a -= (a << 17) + 2014918433;
            } else {
                Integer.reverse(ch);
                Integer.rotateLeft(a, u & 0x1f);
            }
            a = (a + 555313937) * 489;
            // a ^ a is zero, so x is zero whenever the cut test runs, and the test then depends on
            // a alone.
            x = a ^ a;
            cur.append(ch);
            if (((Integer.rotateLeft(555313937, 25) + x ^ a) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * out[i] is zero minus the wrapping sum of the packed words for elements 0 to i, so the array
     * holds running differences.
     */
    public long[] accumulateLongs(int[] values) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int x = 555313276;
        int y = reverseBytes ^ 0x2119687c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int w = a + (y * a ^ ((x | a) ^ x & 0xaf));
            x ^= w + y;
            int shift = x & 0x1f;
            y -= x >>> shift;
            for (int k = 0; k < 4; k++) {
                y ^= Integer.rotateRight(w, v & 0x1f);
                w ^= w - seed ^ w - y;
            }
            int[] parts = {(w | x) ^ w & 0x384, x + y, x << shift, seed + y};
            // Each pass overwrites x, so after the loop x is parts[3] ^ y, that is (seed + y) ^ y;
            // parts was filled from the earlier x.
            for (int k = 0; k < 4; k++) {
                x = parts[k] ^ y;
            }
            int fieldSeed = seed;
            int u = w + (((w | fieldSeed) ^ w & 0x2d) + (fieldSeed + w) * 343);
            a = u ^ (u >> (x & 0x1f) ^ (Integer.reverse(y) ^ x));
            // Packs the mixed int into the upper half and zero-extended x into the lower half
            // before subtracting from acc.
            acc -= (long) (Integer.rotateLeft(x, 22) + y ^ a) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Returns the index of the last element whose mixed value equals {@code needle}, or -1. */
    public int indexOfMatch(int[] values, int needle) {
        // x starts from needle, so each compared value depends on needle and on every earlier
        // element. Each match overwrites idx, and null or empty input returns -1.
        int x = seed ^ needle;
        int reverse = Integer.reverse(x);
        int h = 555313037;
        int y = reverse ^ 0x2119678d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // parts is rebuilt for each element from the current x, y and h before the three h
            // rounds read it.
            int[] parts = {seed * x, Integer.rotateLeft(y, y & 0x1f), (x | h) ^ x & 0x118};
            for (int k = 0; k < 3; k++) {
                h -= (parts[k] + h) * 145;
            }
            x = x + Integer.rotateLeft(x, seed & 0x1f) + (Integer.reverse(h) ^ y);
            y ^= y - v + (h - x);
            for (int k = 0; k < 2; k++) {
                x ^= Integer.highestOneBit(x) ^ h ^ Integer.rotateRight(h, y & 0x1f);
                h += seed + x - (Integer.lowestOneBit(h) ^ x);
            }
            h += x * y + (Integer.bitCount(v) ^ x);
            // - binds before ^, so the compared value is (rotateLeft(h, 8) - y) ^ x.
            if ((Integer.rotateLeft(h, 8) - y ^ x) == needle) idx = i;
        }
        return idx;
    }

    /** Returns the index of the last element whose mixed value equals {@code needle}, or -1. */
    public int indexOfRotatedMatch(int[] values, int needle) {
        // Each element is read only through its low five bits, so inputs that agree there give the
        // same result.
        int x = seed ^ needle;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 555313763;
        int y = reverseBytes ^ 0x21196a63;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int shift = values[i] & 0x1f;
            Integer.rotateRight(h, shift);
            for (int k = 0; k < 4; k++) {
                h ^= (h | h) ^ h & 0x361 ^ h << (h & 0x1f);
            }
            y ^= x >> (x & 0x1f);
            int w = y + h;
            // w cancels, so x becomes the negated rotation of h, with int wraparound.
            x = w - (Integer.rotateLeft(h, y & 0x1f) + w);
            h = y * y + Integer.rotateRight(x, shift);
            if ((Integer.rotateLeft(h, 20) + y ^ x) == needle) idx = i;
        }
        return idx;
    }

    /**
     * Folds the first 32 longs from last to first into three ints packed into one long; each value
     * enters as the XOR of its high and low halves.
     */
    public long foldLongsReversed(long[] values) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int x = 555313055;
        int y = reverseBytes ^ 0x2119679f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int w = y + (Integer.reverse(a) ^ y) - Integer.rotateLeft(a, seed & 0x1f) + (int) (v ^ v >>> 32);
            x -= a * x - (w - w);
            y = w - ((seed | w) ^ w & 0x4a);
            for (int k = 0; k < 2; k++) {
                // (x ^ x) is zero, so the first branch runs only when y is negative.
                if ((x ^ x) > y) {
                    y = (y + seed) * 709;
                } else {
                    y ^= seed ^ a ^ (Integer.lowestOneBit(a) ^ a);
                }
            }
        }
        // Packs (rotateLeft(x, 16) + y) ^ a into the upper half and zero-extended x into the lower
        // half.
        return (long) (Integer.rotateLeft(x, 16) + y ^ a) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Builds keys the same way as countOccurrences, from trimmed text plus a hex suffix of 0..31,
     * but the suffix comes from a different mix; null items hash as 0 and give empty text.
     */
    public Map<String, Integer> countTrimmedKeys(String[] items) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int x = 555313428;
        int y = bitCount ^ 0x21196914;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int c = s == null ? 0 : s.hashCode();
            y ^= (x | a) ^ x & 0x1a2 ^ x * x;
            int w = Integer.reverse(seed) ^ a;
            int shift = a & 0x1f;
            int u = x - (w + Integer.rotateRight(y, shift));
            // y * c wraps, so this signed test compares a wrapped product with y.
            if (y * c < y) {
                int q = u - (c ^ a);
                a -= q ^ Integer.highestOneBit(q) ^ Integer.rotateLeft(a, seed & 0x1f);
            } else {
                Integer.rotateRight(u, shift);
                Integer.rotateRight(u, y & 0x1f);
            }
            x = y + a + (y >> (a & 0x1f));
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 26) + y ^ a) & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Reads the first 64 characters last to first, returns a List, and closes a piece whenever bit
     * 2 of r is clear.
     */
    public List<String> splitOnMaskList(String text) {
        int a = seed;
        Integer.reverseBytes(a);
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        // seedWord is a local word that changes with each character alongside a and c.
        int seedWord = 555313461;
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int c = seed * a ^ seedWord - ch + (Integer.reverseBytes(ch) ^ a);
            // - binds before &, so m is (c - a) & 3, and values 2 and 3 both take the last branch.
            int m = c - a & 3;
            if (m == 0) c -= (c + seedWord) * 847;
            else if (m == 1) seedWord += c >>> (a & 0x1f) ^ Integer.rotateRight(seedWord, seed & 0x1f);
            else c += (Integer.highestOneBit(seedWord) ^ c) - (a & 0x189 ^ (seed | a));
            a = c - ch + (seedWord + c);
            seedWord -= Integer.rotateRight(seedWord, seed & 0x1f) - ((seedWord | ch) ^ seedWord & 0xf2);
            cur.append(ch);
            int r = Integer.rotateLeft(seedWord, 7) + (c - (seedWord ^ ch)) ^ a;
            if ((r & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * out[i] is the wrapping 64-bit sum of the packed words for elements 0 to i; null gives an
     * empty array.
     */
    public long[] prefixSums(int[] values) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int x = 555313203;
        int y = reverse ^ 0x21196833;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 0; k < 3; k++) {
                x ^= Integer.reverseBytes(x);
            }
            // x ^ (x ^ y) simplifies to y, so u is y + y * y.
            int w = x ^ (x ^ y);
            int u = w + y * w;
            a = Integer.rotateLeft(y, (a ^ a - u) & 0x1f) ^ Integer.rotateLeft(y, seed & 0x1f);
            x = u ^ (y - a ^ ((seed | y) ^ y & 0x52));
            acc += (long) (Integer.rotateLeft(x, 12) + y ^ a) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reads the first 64 characters front to back and returns pieces in an array, using each
     * character's low five bits as a rotation and shift amount.
     */
    public String[] splitByLowBits(String text) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int x = 555313289;
        int y = bitCount ^ 0x21196889;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int shift = ch & 31;
            int w = x * y;
            a = (a ^ (y << shift) - ((x | ch) ^ x & 0x49)) - w;
            x ^= w + (x - ch);
            for (int k = 0; k < 3; k++) {
                int u = x - (Integer.highestOneBit(ch) ^ x ^ seed * y);
                x = u ^ y >> (u & 0x1f);
            }
            // The mask limits flag to 0 to 3, and each value picks one of the updates below.
            int flag = Integer.rotateRight(y, shift) & 3;
            if (flag == 0) x ^= (seed + x) * 31;
            else if (flag == 1) y += y ^ ch ^ ((x | ch) ^ x & 0x81);
            else if (flag == 2) x = Integer.rotateRight(y, a & 0x1f) - (x - x);
            else if (flag == 3) y = Integer.rotateLeft(a, shift);
            else x -= a * a;
            cur.append(ch);
            int r = Integer.rotateLeft(x, 13) - y ^ a;
            // A piece closes when the low three bits of r are all zero.
            if ((r & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Copies each entry into a new LinkedHashMap under prefix + key text + a hex suffix from the
     * running state. Output order and every suffix follow the input map's iteration order. A null
     * map gives an empty map, and a null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int x = 555313869;
        int b = bitCount ^ 0x21196ACD;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            String k = String.valueOf(e.getKey());
            int c = k.hashCode();
            // The loop runs once; (b ^ b) is zero, so the first branch needs a to be zero.
            for (int i = 0; i < 1; i++) {
                if ((b ^ b) == a) a = (seed + x) * 933;
                else a += Integer.rotateLeft(b, x & 31);
            }
            int fieldSeed = seed;
            x ^= (x ^ b) + (b ^ fieldSeed);
            a ^= (b - (((x | a) ^ x & 0xfd) - (x << (b & 0x1f))) + a) * 797;
            int w = (fieldSeed + a) * 61;
            b = w - (x + w);
            for (int i = 0; i < 3; i++) {
                b ^= Integer.reverse(c);
                a ^= (b | a) ^ b & 0x24a;
            }
            // toHexString gives 1 to 8 lowercase digits with no leading zeros.
            String h = Integer.toHexString(Integer.rotateLeft(x, 10) - b ^ a);
            // Values pass through String.valueOf, so a null value becomes "null"; if two entries
            // build the same key, the later put replaces the earlier value.
            out.put(p + k + h, String.valueOf(e.getValue()));
        }
        return out;
    }

}
