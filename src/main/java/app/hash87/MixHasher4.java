/*
 * Deterministic mixing routines, each independent of the others. Every method seeds a small set of
 * int registers (usually h, s and m) from the public seed field and fixed constants, walks a
 * capped prefix of its input while folding each element into those registers, and returns arrays,
 * maps, lists or scalars read out of the registers. No method writes seed, so calls can be made in
 * any order; changing seed changes every later result. Null inputs are treated as empty, and only
 * mixWithMixer also depends on another class, HashMixer9.
 */
package app.hash87;

import app.hash129.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing helpers. Every public method folds its input with {@link #seed};
 * arrays are capped at 32 elements (16x16 for matrices) and strings at 64 characters.
 */
public final class MixHasher4 {

    /**
     * Read by every method, often both for the starting state and inside the loop, for example as
     * a rotation amount (seed & 0x1f) or a multiplier. It is public and mutable, so callers that
     * need repeatable output must leave it unchanged between calls.
     */
    public int seed = 120400;
    public final long salt;

    public MixHasher4() {
        salt = 514927791L;
    }

    /** Bucket each character's code into one of 10 buckets, return frequency array. */
    public int[] countBuckets(String text) {
        // h evolves per character while m is computed once here and never reassigned, so the
        // weight (m & 3) + 1 added to a bucket is the same for every character in a call. The
        // bucket totals therefore always sum to n times that weight: ten characters with m & 3 ==
        // 2 give a total of 30.
        int h = seed;
        int m = 0x1eb12d53 ^ Integer.reverse(h);
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters count; null and empty text both return ten zero buckets.
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            for (int k = 0; k < 2; k++) {
                // The rotation amount seed & 0x1f does not change inside the call, so each
                // character subtracts the same rotated m twice from h.
                h -= Integer.rotateLeft(m, seed & 0x1f);
            }
            int base = seed;
            // Java's ^ binds more loosely than + and -, so this is (m - h) ^ (h + base).
            int t = m - h ^ h + base;
            // Arithmetic right shift by the low five bits of the character code; 'A' (65) gives 65
            // & 31 = 1, so h grows by h >> 1.
            h += h >> (c & 0x1f);
            // Masking with 0x7fffffff clears the sign bit before % 10, keeping the index in 0..9;
            // a negative value here would index outside the array and throw.
            buckets[((Integer.rotateLeft(m + m ^ t + (Integer.rotateRight(h, base & 0x1f) - (m + h)), 25) - m ^ h)
                    & 0x7fffffff) % 10] += (m & 3) + 1;
        }
        return buckets;
    }

    /** Scale each double by a mixed factor (finite in, finite out). */
    public double[] mixDoubles(double[] input) {
        // The registers carry over between elements, so each output factor depends on the earlier
        // inputs as well as the current one.
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int s = 514928159;
        int m = bitCount ^ 0x1eb12e1f;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so values such as 1.0
            // or 2.0, whose low mantissa bits are all zero, contribute bits == 0.
            int bits = (int) Double.doubleToLongBits(input[i]);
            h += (s + bits) * 833 ^ s - h;
            int shift = m & 0x1f;
            s ^= Integer.rotateRight(m, shift) ^ Integer.rotateRight(m, bits & 0x1f);
            int k = 2;
            do {
                // m + k > m is false only when adding k overflows past Integer.MAX_VALUE, so the
                // else branch runs only when m is within k of the maximum. The loop runs twice,
                // with k = 2 and then k = 1.
                if (m + k > m) {
                    h += Integer.reverse(s) ^ h;
                } else {
                    h ^= Integer.rotateLeft(s, shift) + ((s | s) ^ s & 0x2d);
                }
            } while (--k > 0);
            m += (bits + h) * 145 ^ (m + h) * 715;
            // The numerator is the low seven mixed bits plus one (1..128) and the denominator is
            // |m| + 1, at least 1, so a finite input stays finite and 0.0 maps to 0.0. With mixed
            // bits 5 and m = -9 the factor is 6 / 10, turning 2.0 into 1.2.
            out[i] = input[i] * (((Integer.rotateLeft(s, 25) ^ h ^ m) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /** Mix each byte with the bias into an output byte. */
    public byte[] scrambleBytes(byte[] input, int bias) {
        // bias is xored into the seed so the same bytes under different biases start from
        // different states; state carries across bytes, so an output byte depends on the preceding
        // input bytes as well as the current one.
        int h = bias ^ seed;
        int bitCount = Integer.bitCount(h);
        int s = 514928374;
        int m = bitCount ^ 0x1eb12ef6;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            // The low two bits of h * s choose one of four register updates for this byte.
            int op = h * s & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        s ^= m + h ^ seed + m;
                    } else {
                        // The byte is sign-extended before masking, so b = -1 gives a shift of 31.
                        h = m >>> (b & 0x1f);
                    }
                } else {
                    s -= h + h;
                }
            } else {
                m += h ^ m ^ s - s;
            }
            s ^= (s + b) * 635 ^ (m ^ m);
            for (int k = 0; k < 2; k++) {
                // Two rounds, each updating either h or m depending on how the reversed s compares
                // with m as signed ints.
                if ((Integer.reverse(s) ^ h) >= m) {
                    h -= m * h - (m + m) * 587;
                } else {
                    m = Integer.rotateLeft(m, m & 0x1f) - (h + s);
                }
            }
            int u = Integer.rotateRight(s, b & 0x1f) ^ (seed ^ s);
            int v = h + b ^ ((h | s) ^ h & 0x2d8);
            h = v ^ (u << (v & 0x1f) ^ (v ^ v));
            m = s * s;
            // The cast keeps only the low 8 bits; precedence makes this (rotateLeft(s, 6) + m) ^
            // h.
            out[i] = (byte) (Integer.rotateLeft(s, 6) + m ^ h);
        }
        return out;
    }

    /** Euclid's gcd of the two inputs (each offset by a mixed amount), xored with a mix value. */
    public long gcd(int a, int b) {
        // The mixing lines only derive the two offsets and the final xor value; the gcd itself is
        // plain Euclid on the offset magnitudes.
        int h = a ^ b ^ seed;
        int m = Integer.reverse(h) ^ 0x1eb12e56;
        int s = m + (Integer.rotateLeft(m, a & 0x1f) ^ Integer.rotateRight(514928214, h & 0x1f));
        // op is taken from the low two bits of the product; op 0 updates s, op 1 and ops 2 or 3
        // update h with two different formulas.
        int op = (514928214 + s) * 707 & 3;
        if (op != 0) {
            h -= op != 1 ? (Integer.reverseBytes(514928214) ^ s) + (s - a)
                    : (Integer.lowestOneBit(seed) ^ s) - (h ^ 0x1eb12e56);
        } else {
            s += (514928214 + a) * 21 - (h + a) * 589;
        }
        int u = 0x1eb12e56 ^ h * h;
        int v = h ^ (h + u) * 909;
        int w = (s | s) ^ s & 0x268;
        int z = (u + seed) * 883 ^ w;
        // Math.abs on a long avoids overflow: for a = Integer.MIN_VALUE this gives 2147483648
        // rather than a negative int. Adding (v & 0xff) + 1 makes each operand at least 1, so the
        // loop below never divides by zero and always ends.
        long x = Math.abs((long) a) + (v & 0xff) + 1L;
        long y = Math.abs((long) b) + (z & 0xff) + 1L;
        // Standard Euclid with the remainder in y: for x = 12, y = 18 the pairs go (18, 12), (12,
        // 6), (6, 0), then x becomes 0 and prev = 6 is returned, xored with the mix.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mix is sign-extended to long before the xor, so a negative mix value
                // also flips the high 32 bits of the gcd.
                return prev ^ (v ^ Integer.rotateLeft(z, 7) + s);
            }
            y = prev % x;
        }
    }

    /** Running accumulator long per position. */
    public long[] accumulateLongs(int[] input) {
        // Each element yields one packed 64-bit word that is subtracted from a running total, so
        // out[i] holds minus the sum of words 0..i, wrapping silently on overflow.
        int h = seed;
        int reverse = Integer.reverse(h);
        int s = 514928526;
        int m = reverse ^ 0x1eb12f8e;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = input[i];
            int t = h ^ s * x - (h ^ x);
            // Because ^, & and ?: bind more loosely than +, this is (s + chosen) & 0x1f, a shift
            // in 0..31; the choice depends on whether the wrapped product seed * t is at most 17.
            int shift = s + (seed * t <= 17 ? m << (m & 0x1f) : Integer.reverseBytes(s) ^ t) & 0x1f;
            m ^= t >>> shift;
            s = m >>> shift ^ (Integer.lowestOneBit(t) ^ t);
            int u = t + s ^ ((m | t) ^ m & 0x2fd);
            // Three rounds feeding s into m and doubling-and-xoring s with itself.
            for (int k = 0; k < 3; k++) {
                m ^= s >>> (m & 0x1f);
                s ^= s + s;
            }
            h = u - (u >> (x & 0x1f));
            // Parsed as ((long) X << 32) ^ (s & 0xffffffffL): the mixed int fills the high word
            // and s, read as unsigned, the low word. For X = 1 and s = 2 the word is
            // 0x0000000100000002.
            acc -= (long) (Integer.rotateLeft(s, 18) + m ^ h) << 32 ^ s & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Mix each byte with the bias into an output byte. */
    public byte[] encodeBytes(byte[] input, int bias) {
        // Same bias handling and byte truncation as scrambleBytes, but with a single branch per
        // byte instead of a four-way choice.
        int h = bias ^ seed;
        int bitCount = Integer.bitCount(h);
        int s = 514928764;
        int m = bitCount ^ 0x1eb1307c;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            // The byte is sign-extended to an int before its bytes are reversed, so b = 1 becomes
            // 0x01000000 while b = -1 stays -1.
            int v = (h ^ (Integer.reverseBytes(b) ^ m)) + s;
            // The branch depends on s shifted left by its own low five bits; only when that equals
            // 22 is m replaced instead of s and v being updated.
            if (s << (s & 0x1f) != 22) {
                s ^= (Integer.lowestOneBit(b) ^ s) + (seed + v);
                v ^= Integer.rotateRight(s, s & 0x1f);
            } else {
                m = Integer.rotateLeft(s, seed & 0x1f);
            }
            h = v ^ (seed ^ s) + ((m | v) ^ m & 0x116);
            // Only the low 8 bits of (rotateLeft(s, 3) - m) ^ h survive the cast.
            out[i] = (byte) (Integer.rotateLeft(s, 3) - m ^ h);
        }
        return out;
    }

    /** Hash a string, read from its end, with a bias; returns a signed int. */
    public int hashStringWithSeed(String str, int bias) {
        // An empty or null string skips the loop, so the result depends only on bias and seed.
        int h = bias ^ seed;
        int reverse = Integer.reverse(h);
        int s = 514928248;
        int m = reverse ^ 0x1eb12e78;
        if (str == null) {
            str = "";
        }
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            // Characters are taken from the end of the 64-character prefix, not of the whole
            // string: for a 100-character string, index 63 is read first and indices 64..99 are
            // ignored.
            char ch = str.charAt(len - 1 - i);
            s -= ch;
            int t;
            // The product may overflow; the branch is taken on its wrapped signed value.
            if (s * h < 10) {
                h = h >>> (s & 0x1f) ^ ((m | h) ^ m & 0x2cd);
                t = h + s;
            } else {
                t = s + h + (m + h) * 321;
            }
            int u = m + t;
            int mm = u - (h + u) * 767;
            h += (Integer.reverse(s) ^ s) - (s >>> (seed & 0x1f));
            // The do-while body runs twice, for q = 2 and q = 1.
            int q = 2;
            do {
                int w = mm ^ (h ^ ch);
                mm = w - (h - w ^ (w + w) * 205);
            } while (--q > 0);
            m = mm + (h - h);
        }
        // Precedence gives (rotateLeft(s, 13) - m) ^ h.
        return Integer.rotateLeft(s, 13) - m ^ h;
    }

    /** Running accumulator long per position with an inner reshuffle. */
    public long[] cumulativeLongs(int[] input) {
        // Same packed-word running subtraction as accumulateLongs, but each element passes through
        // three conditional reshuffle rounds first.
        int h = seed;
        int reverse = Integer.reverse(h);
        int s = 514928022;
        int m = reverse ^ 0x1eb12d96;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = input[i];
            int y = s - ((Integer.reverse(s) ^ m) - Integer.rotateLeft(s, m & 0x1f));
            h ^= (m + y) * 227 - (h ^ y);
            int l5 = y + (m ^ h ^ ((h | x) ^ h & 0x345));
            // Three rounds with k = 2, 1, 0; each round either rotates into l5 or subtracts from
            // h, depending on a wrapped product of l5 + k compared with m.
            for (int k = 2; k >= 0; k--) {
                if ((l5 + k) * 515 <= m) {
                    l5 -= Integer.rotateLeft(h, l5 & 0x1f);
                } else {
                    h -= m - k ^ h - h;
                }
            }
            s = l5 + (((x | m) ^ m & 0x12e) - ((h | m) ^ h & 0x266));
            // The high word comes from the mixed int and the low word from s as unsigned; the word
            // is subtracted from the total.
            acc -= (long) (Integer.rotateLeft(s, 1) ^ h ^ m) << 32 ^ s & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Tally how many times each trimmed string, suffixed with a mixed hex digit, occurs. */
    public Map<String, Integer> countStrings(String[] input) {
        // The LinkedHashMap keeps keys in first-insertion order, and the counts always sum to the
        // number of processed entries, at most 32.
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int s = 514928140;
        int m = reverseBytes ^ 0x1eb12e0c;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null entry contributes hash code 0 and, below, an empty base string.
            int cd = input[i] == null ? 0 : input[i].hashCode();
            int r = s ^ (m ^ s);
            for (int q2 = 0; q2 < 2; q2++) {
                Integer.rotateRight(r, cd & 0x1f);
                r = m >>> (seed & 0x1f);
            }
            s = r + (Integer.reverseBytes(cd) ^ r);
            m += Integer.rotateLeft(m, m & 0x1f);
            String nrm = (input[i] == null ? "" : input[i].trim());
            // The value masked to 0..31 becomes one or two lowercase hex characters ("0".."f" or
            // "10".."1f"), so " ab " with value 26 becomes "ab1a". Because the suffix follows the
            // evolving state, equal strings can land under different keys, and different ones can
            // meet: "a1" + "1" and "a" + "11" are both "a11".
            String key = nrm + Integer.toHexString((Integer.rotateLeft(s, 15) ^ h ^ m) & 0x1f);
            tally.put(key, tally.getOrDefault(key, 0) + 1);
        }
        return tally;
    }

    /** Bucket each character's code into one of 10 buckets, return frequency array. */
    public int[] bucketChars(String text) {
        // Unlike countBuckets, m changes for each character here, so the weight (m & 3) + 1 added
        // to a bucket can differ from one character to the next.
        int h = seed;
        int reverse = Integer.reverse(h);
        int s = 514928583;
        int m = reverse ^ 0x1eb12fc7;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = s + ((m + s) * 945 - (m << (seed & 0x1f)));
            s = t - (Integer.rotateLeft(h, h & 0x1f) ^ t + c);
            // Four rounds, each rotating s by m's low five bits and h by the character's low five
            // bits before adding them into m.
            for (int q = 0; q < 4; q++) {
                m = m + (Integer.rotateLeft(s, m & 0x1f) ^ Integer.rotateLeft(h, c & 0x1f)) + s;
            }
            h = h ^ (s ^ s ^ seed * s) ^ (c + s) * 39;
            // Clearing the sign bit keeps idx % 10 in 0..9.
            int idx = (Integer.rotateLeft(s, 2) + m ^ h) & 0x7FFFFFFF;
            buckets[idx % 10] += (m & 3) + 1;
        }
        return buckets;
    }

    /** Mix each int down to an int (finite in, finite out). */
    public int[] mixInts(int[] input) {
        // The input value enters only through v & 0x1f, the rotation amount below, so two arrays
        // whose elements agree modulo 32 at every position (5 and 37, say) produce the same
        // output.
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int s = 514928421;
        int m = reverseBytes ^ 0x1eb12f25;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // Sets m to 2m - h, with wrapping arithmetic.
            m += m - h;
            s = Integer.rotateRight(s + (Integer.rotateRight(m, v & 0x1f) + (Integer.lowestOneBit(seed) ^ s)),
                    h & 0x1f);
            // Three rounds multiply h by seed each time, so h gains a factor of seed cubed per
            // element: with seed 3 and h 2, h becomes 54.
            for (int q = 0; q < 3; q++) {
                h *= seed;
                m += s >> (m & 0x1f);
            }
            // Precedence gives (rotateLeft(s, 13) + m) ^ h.
            out[i] = Integer.rotateLeft(s, 13) + m ^ h;
        }
        return out;
    }

    /** Mix each int down to an int (finite in, finite out). */
    public int[] transformInts(int[] input) {
        // Each element is folded with the registers; s carries over between elements, so outputs
        // depend on earlier inputs.
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int s = 514928152;
        int m = reverseBytes ^ 0x1eb12e18;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = h - m * v;
            s += ((s | s) ^ s & 0x3a) + (v + t) * 427;
            int u = t - (s - t + (seed ^ t));
            // Each pass overwrites m, so after the loop m equals 3 * s, from the last pass with q
            // = 3.
            for (int q = 0; q < 4; q++) {
                Integer.reverseBytes(seed);
                m = s * q;
            }
            int base = seed;
            // The branch depends on whether the wrapped product (s + seed) * 825 equals s.
            if ((s + base) * 825 != s) {
                m += (s | m) ^ s & 0x160;
                u ^= (s | s) ^ s & 0x1d;
            } else {
                s ^= s - m;
            }
            // In wrapping int arithmetic u - (u - base) is base, so h equals seed after every
            // element.
            h = u - (u - base);
            m ^= base * h ^ h * h;
            out[i] = Integer.rotateLeft(s, 16) + m ^ h;
        }
        return out;
    }

    /** Mix ints, then sort them with a small insertion sort. */
    public int[] sortInts(int[] input, boolean descending) {
        // Builds a buffer of mixed values, then sorts it in place; n is capped at 32, so the
        // quadratic insertion sort stays small.
        int h = seed;
        int reverse = Integer.reverse(h);
        int s = 514928341;
        int m = reverse ^ 0x1eb12ed5;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] buf = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            for (int w = 0; w < 4; w++) {
                // Four rounds of adding s shifted left by h's low five bits.
                s += s << (h & 0x1f);
            }
            for (int q = 0; q < 4; q++) {
                // When the condition holds, h is shifted right by seed's low five bits and
                // reduced; otherwise m absorbs a product of h and seed.
                if (((s | s) ^ s & 0xe3) != m) {
                    int base = seed;
                    h = (h >>> (base & 0x1f)) - ((base | m) ^ m & 0x86);
                } else {
                    m += ((h | q) ^ h & 0x172) + (seed + h) * 767;
                }
            }
            // Precedence gives ((s & 0x143) ^ (s | m)) + (m >>> (h & 0x1f)).
            int hh = (s & 0x143 ^ (s | m)) + (m >>> (h & 0x1f));
            m = seed + hh;
            s = (hh >> (m & 0x1f)) - (h - h);
            buf[i] = Integer.rotateLeft(s, 7) ^ h ^ m;
        }
        // Insertion sort with strict comparisons, so equal values keep their relative order.
        // Ascending on [3, 1, 2]: key 1 shifts 3 right giving [1, 3, 2], then key 2 shifts 3
        // giving [1, 2, 3]; descending flips each comparison.
        for (int i = 1; i < n; i++) {
            int key = buf[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (buf[j] < key) : (buf[j] > key))) {
                buf[j + 1] = buf[j]; j--;
            }
            buf[j + 1] = key;
        }
        return buf;
    }

    /** Mix each int, folding in three auxiliary values. */
    public int[] mixIntsWithPairs(int[] input) {
        // Each element runs two mixing rounds, then folds three auxiliary values derived from the
        // current state into a temporary before updating h.
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int s = 514928398;
        int m = reverseBytes ^ 0x1eb12f0e;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            int c = h + (m * h - (s ^ s));
            // Two rounds, q1 = 1 then 0, each rebuilding m from itself and s + v, then reducing s.
            for (int q1 = 1; q1 >= 0; q1--) {
                m = (m + m) * 195 ^ (s + v) * 629;
                s -= m ^ s ^ ((c | q1) ^ c & 0x31d);
            }

            // A fresh three-slot array per element; its slots mix t, v and seed with the updated
            // m.
            int[] aux = new int[3];
            int t = c - ((m | m) ^ m & 0x362);
            m -= (s ^ m) + s * v;
            aux[0] = t * m;
            aux[1] = v ^ m;
            aux[2] = seed * t;
            // The slots are folded into t in order 0, 1, 2, each step subtracting (slot ^ t) from
            // t.
            for (int e = 0; e < 3; e++) {
                t -= aux[e] ^ t;
            }

            h = t + (t ^ s);
            out[i] = Integer.rotateLeft(s, 5) - m ^ h;
        }

        return out;
    }

    /** Running sum long per position. */
    public long[] sumLongs(int[] input) {
        // Unlike the subtracting accumulators, the packed words here are added, so out[i] is the
        // wrapping sum of words 0..i.
        int h = seed;
        int reverse = Integer.reverse(h);
        int s = 514928550;
        int m = reverse ^ 0x1eb12fa6;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // seg is always zero, so the branch below is decided by the sign of v: zero or
            // negative inputs take the first branch. For positive v the value itself does not
            // enter u, only the branch choice.
            int seg = m - m;
            int u;
            if (seg >= v) {
                h = (m + m) * 149;
                u = v * s;
            } else {
                u = Integer.rotateRight(m, m & 0x1f) ^ seg;
            }
            h = (h ^ u) + Integer.rotateRight(m, seed & 0x1f);
            m -= (h + h) * 163;
            s -= (h + m) * 639;
            // High word from the mixed int, low word from s read as unsigned.
            total += (long) (Integer.rotateLeft(s, 22) + m ^ h) << 32 ^ s & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /** Produce a list of up to 64 mixed longs derived from n. */
    public List<Long> hashSequence(int n) {
        // n both seeds h and sets the length: negative n gives an empty list and anything above 64
        // is capped at 64.
        int h = seed ^ n;
        Integer.reverse(h);
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        int s = 514927925;
        for (int i = 0; i < count; i++) {
            // idx counts down from count - 1 to 0 and is used below as a rotation amount, so each
            // position rotates h differently.
            int idx = count - 1 - i;
            int q = 3;
            int t;
            do {
                int u = (s >> (h & 0x1f)) - (h << (seed & 0x1f));
                t = u ^ Integer.reverseBytes(u);
            } while (--q > 0);
            h -= (h + h) * 605;
            int w = t ^ t - s + Integer.rotateRight(h, idx & 0x1f);
            for (int k = 0; k < 3; k++) {
                h += (h ^ s) + Integer.rotateRight(h, seed & 0x1f);
                // Three rounds of squaring raise s to its eighth power modulo 2^32.
                s *= s;
            }
            // The mixed int forms the high word and s, read as unsigned, the low word of each list
            // entry.
            out.add(Long.valueOf((long) (w + ((s >>> (h & 0x1f)) - (s + h) * 791)
                    ^ (Integer.rotateLeft(s, 10) ^ h)) << 32 ^ s & 0xffffffffL));
        }
        return out;
    }

    /** Mix a single int. */
    public int mixSingle(int x) {
        // op comes only from a constant rotated by seed, so for a given seed every x takes the
        // same branch.
        int h = seed ^ x;
        int bitCount = Integer.bitCount(h);
        int s = 514928568;
        int base = seed;
        int m = bitCount ^ 0x1eb12fb8 ^ (h - h ^ ((h | base) ^ h & 0x1b6));
        int op = Integer.rotateRight(514928568, base & 0x1f) & 3;
        if (op != 0) {
            if (op != 1) {
                if (op != 2) {
                    if (op != 3) {
                        m -= h << (seed & 0x1f);
                    } else {
                        h += (Integer.lowestOneBit(x) ^ 0x1eb12fb8) - (h ^ m);
                    }
                } else {
                    m ^= Integer.reverseBytes(x) ^ m;
                }
            } else {
                m += Integer.reverseBytes(h) ^ h;
            }
        } else {
            s = Integer.lowestOneBit(m) ^ m;
        }
        // Precedence gives h ^ (m - x).
        int lg = h ^ m - x;
        return Integer.rotateLeft(s + x * s, 23) - m ^ lg;
    }

    /** Running XOR accumulator long per position. */
    public long[] xorLongs(int[] input) {
        // Each packed word is xored into the accumulator, so word i can be recovered as out[i] ^
        // out[i - 1] (or out[0] for the first).
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int s = 514927841;
        int m = reverseBytes ^ 0x1eb12ce1;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int shift = s & 0x1f;
            // Parsed as (((m ^ v) + (m - s)) >>> shift) - (s + v), with shift from s's low five
            // bits.
            int u = ((m ^ v) + (m - s) >>> shift) - (s + v);
            // When the condition holds, u and h are remixed; otherwise s absorbs u, v and h
            // instead.
            if (((h | s) ^ h & 0x1b3) == h) {
                u ^= Integer.rotateLeft(s, shift) ^ s << (u & 0x1f);
                h += (u | u) ^ u & 0x60;
            } else {
                s = (u ^ v) + (h + s) * 581 ^ s;
            }
            m = u - s * s;
            h ^= ((m | h) ^ m & 0x3de) + (m - v);
            // High word from the mixed int, low word from s as unsigned.
            acc ^= (long) (Integer.rotateLeft(s, 8) - m ^ h) << 32 ^ s & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Split a string into segments at positions chosen by the mix. */
    public List<String> splitSegments(String s) {
        // The parts, concatenated, always reproduce the first 64 characters; characters beyond 64
        // are dropped, and null or empty input gives an empty list.
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int r = 514928617;
        int m = reverseBytes ^ 0x1eb12fe9;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = ((h | h) ^ h & 0x1e9) - (h & 0x3d4 ^ (h | ch));
            int u = r + (m ^ t);
            int shift = ch & 0x1f;
            // Arithmetic right shift by the character's low five bits; the same shift is reused in
            // the op branches below.
            h = t + ((u >> shift) - (m + u));
            r = u + (h - ch);
            m = Integer.highestOneBit(seed) ^ r;
            // op comes from the low two bits of h * h.
            int op = h * h & 3;
            if (op != 0) {
                if (op == 1) {
                    h += r * ch;
                } else if (op != 2) {
                    if (op != 3) {
                        r += Integer.rotateRight(m, shift) - (Integer.lowestOneBit(r) ^ r);
                    } else {
                        h -= Integer.highestOneBit(m) ^ r ^ h << (r & 0x1f);
                    }
                } else {
                    int w = (r ^ ch) - (m ^ ch);
                    r = w ^ r;
                }
            } else {
                int w = seed + h ^ ((m | ch) ^ m & 0x35d);
                r = w ^ r;
            }
            // The character is appended before the cut test, so a segment is never empty.
            cur.append(ch);
            // A segment closes after this character when the low bit of the mixed value is 0;
            // breaks after 'a' and 'c' in "abc" give ["a", "bc"].
            if (((Integer.rotateLeft(r, 5) + m ^ h) & 1) == 0) { parts.add(cur.toString()); cur.setLength(0); }
        }
        // Any trailing characters that did not end on a break form the final segment.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /** Scale each double by a mixed factor; the input values do not affect the factors. */
    public double[] mixDoubleArray(double[] input) {
        // The registers depend only on seed and position, so the same seed scales position i by
        // the same factor whatever the array holds.
        int h = seed;
        int reverse = Integer.reverse(h);
        int s = 514928432;
        int m = reverse ^ 0x1eb12f30;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(input[i]);
            int t = ((m ^ s >> (s & 0x1f) ^ h + s) + s) * 925;
            // Four rounds, each rebuilding s from t and from twice its previous value.
            for (int q = 0; q < 4; q++) {
                s = ((t | t) ^ t & 0x46) - (s + s) * 463;
            }
            for (int q = 0; q < 3; q++) {
                t += Integer.rotateLeft(t, s & 0x1f) - (s - s);
                h += Integer.reverse(seed) ^ s;
            }
            m = t + (h + h);
            // As in mixDoubles, the factor is (1..128) / (|m| + 1), so finite inputs stay finite
            // and zeros stay zero.
            out[i] = input[i] * (((Integer.rotateLeft(s, 11) + m ^ h) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /** Running accumulator long per position, folding three auxiliary values each step. */
    public long[] foldLongs(int[] input) {
        // Subtracts one packed word per element from a running total, like accumulateLongs, but
        // folds three state-derived values into h first.
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int s = 514928482;
        int m = reverseBytes ^ 0x1eb12f62;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            // Slots hold values from s, m - h and h + v; each is multiplied by s and xored into h
            // in order.
            int[] aux = new int[3];
            int v = input[i];
            int s9 = h - (h + v ^ (Integer.highestOneBit(m) ^ m));
            h = s9 - (seed + m + (s9 >>> (s & 0x1f)));
            aux[0] = (s | s) ^ s & 0x299;
            aux[1] = m - h;
            aux[2] = h + v;
            for (int q = 0; q < 3; q++) {
                h ^= aux[q] * s;
            }
            s = (s ^ (h >> (m & 0x1f)) - (v + m) * 737) - (h - m);
            // Three rounds rebuilding m from t, a rotation of s by seed's low five bits and the
            // bit-reversed h.
            for (int q = 0; q < 3; q++) {
                int t = m ^ (s ^ h);
                m = t ^ (Integer.rotateLeft(s, seed & 0x1f) ^ (Integer.reverse(h) ^ t));
            }
            acc -= (long) (Integer.rotateLeft(s, 17) ^ h ^ m) << 32 ^ s & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Copy a map, prefixing each key and suffixing it with a mixed hex value. */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        // A null map yields an empty map; a null prefix is treated as "". Output order follows the
        // source map's iteration order.
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int s = 514928111;
        int m = reverseBytes ^ 0x1eb12def;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String r = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key or value into "null", so null entries are kept
            // rather than skipped.
            String nm = String.valueOf(e.getKey());
            int code = nm.hashCode();
            int t = (h | m) ^ m & 0x3ac ^ ((m | code) ^ m & 0xa9);
            h = t + ((s | code) ^ s & 0x25c ^ t << (m & 0x1f));
            s -= Integer.rotateLeft(m, code & 0x1f) ^ seed * s;
            for (int q = 0; q < 3; q++) {
                m ^= m + m;
                h += ((h | s) ^ h & 0x13c) + (h - m);
            }
            // The suffix is the full mixed int in unsigned hex without padding, one to eight
            // characters (-1 becomes "ffffffff"). If two entries produce the same key, the later
            // put replaces the earlier, so the result can be smaller than the input.
            String probe = r + nm + Integer.toHexString(Integer.rotateLeft(s, 26) ^ h ^ m);
            out.put(probe, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Euclid's gcd of the two inputs (each offset by a mixed amount), xored with a mix value. */
    public long euclidMix(int p, int q) {
        // Same shape as gcd with different mixing: the offsets (v & 0xff) + 1 and (u & 0xff) + 1
        // keep both operands at least 1 before Euclid runs.
        int h = p ^ q ^ seed;
        int reverse = Integer.reverse(h);
        int s = 514928055;
        int m = reverse ^ 0x1eb12db7;
        int r;
        // The branch compares a rotation of the constant by p's low five bits against m as signed
        // ints.
        if (Integer.rotateRight(514928055, p & 0x1f) <= m) {
            r = Integer.rotateLeft(514928055, seed & 0x1f);
            s = 514928055 + (m - p ^ (seed + m) * 391);
        } else {
            r = h ^ ((m | h) ^ m & 0x18b);
        }
        int t = r ^ (r - r ^ ((m | p) ^ m & 0x4d));
        int u = s - ((s | m) ^ s & 0x133);
        int v = t - m ^ (seed + u) * 315;
        for (int w = 0; w < 2; w++) {
            if ((m ^ m) == 23) {
                u ^= m + v;
            } else {
                m += v + w;
            }
        }
        // Taking abs as a long keeps Integer.MIN_VALUE positive; a and b then run through Euclid
        // until a reaches 0.
        long a = Math.abs((long) p) + (v & 0xff) + 1L;
        long b = Math.abs((long) q) + (u & 0xff) + 1L;
        for (;;) {
            long tt = a;
            a = b;
            // tt holds the gcd here; the int mix, parsed as v ^ (rotateLeft(u, 16) - m), is
            // sign-extended to long before the xor.
            if (a == 0L) return tt ^ (v ^ Integer.rotateLeft(u, 16) - m);
            b = tt % a;
        }
    }

    /** Mix a pair of ints. */
    public int mixPair(int a, int b) {
        // Three rounds with i = 2, 1, 0 each grow t or shrink h depending on (m ^ i) >= i, then
        // the result folds rotations of the derived values.
        int h = b ^ a ^ seed;
        int s = Integer.reverseBytes(h);
        int t = 514927907;
        int m = s ^ 0x1eb12d23;
        for (int i = 2; i >= 0; i--) {
            if ((m ^ i) >= i) t += (t | t) ^ t & 0x135 ^ m + h; else h -= (h + t) * 679;
        }
        int u = t ^ (t ^ t ^ ((t | m) ^ t & 0xe6));
        int v = a * h ^ m;
        int shift = v & 0x1f;
        int w = Integer.rotateRight(u, shift) + (h ^ v);
        int z = u - (u >> shift);
        // Precedence gives w ^ (rotateLeft(..., 25) + v).
        return w ^ Integer.rotateLeft(z - (Integer.rotateRight(z, shift) - (seed + v)), 25) + v;
    }

    /** Mix each int down to an int (finite in, finite out). */
    public int[] mixIntsLinear(int[] input) {
        // Each element runs two mixing rounds and then one of several updates chosen from the
        // current m and v.
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int s = 514927880;
        int m = reverseBytes ^ 0x1eb12d08;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = (h ^ m) + Integer.rotateRight(m, m & 0x1f);
            s = t * s + (t >>> (v & 0x1f)) ^ s;
            for (int q = 0; q < 2; q++) {
                t = ((s | t) ^ s & 0x36f) - (t + v);
                s = s - seed + (Integer.lowestOneBit(t) ^ t);
            }
            // m is rebuilt from h alone each element, shifted left by h's low five bits.
            m = h << (h & 0x1f);
            // op is the low two bits of ((m | v) ^ (m & 0xee)).
            int op = ((m | v) ^ m & 0xee) & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        if (op != 3) {
                            h = h >> (s & 0x1f) ^ seed * s;
                        } else {
                            s ^= (seed ^ m) + (h + h);
                        }
                    } else {
                        h = (s ^ v) + (v + s);
                    }
                } else {
                    h ^= m >>> (m & 0x1f);
                }
            } else {
                h = Integer.highestOneBit(v) ^ m;
            }
            out[i] = Integer.rotateLeft(s, 9) - m ^ h;
        }
        return out;
    }

    /** Hash a string with a bias; the characters contribute only through their low bits. */
    public int hashStringSimple(String str, int bias) {
        // Each character passes through (ch | constant) ^ 0x18, so only character bits not already
        // set in the constant can affect h.
        int h = bias ^ seed;
        int m = Integer.reverse(h) ^ 0x1eb13039;
        if (str == null) {
            str = "";
        }
        int nm = Math.min(str.length(), 64);
        for (int i = 0; i < nm; i++) {
            char ch = str.charAt(i);
            int t = 514928697 + m;
            int u = Integer.rotateRight(m, m & 0x1f) + t - (t ^ ((0x1eb13039 | m) ^ 0x19));
            int v = u - seed - (u - 514928697) ^ u;
            for (int q = 0; q < 4; q++) {
                // The right-hand side uses only seed and constants, so after the first character m
                // is the same value for the rest of the call.
                m = seed * 514928697 + 333933745;
            }
            h = v + ((Integer.lowestOneBit(seed) ^ m) + ((ch | 0x1eb13039) ^ 0x18));
        }
        return Integer.rotateLeft(514928697, 7) - m ^ h;
    }

    /** Bucket characters, read from the end, into one of 11 buckets, return frequency array. */
    public int[] bucketCharsReversed(String text) {
        // Like countBuckets but with eleven buckets, reading the 64-character prefix from its last
        // character to its first.
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int s = 514928428;
        int m = bitCount ^ 0x1eb12f2c;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int base = seed;
            s ^= h - base;
            int t = m - ((m ^ base) - (m + h) * 429);
            int u = h - t;
            m = t - Integer.rotateLeft(u, base & 0x1f);
            h = u + (u - c);
            // Clearing the sign bit keeps idx % 11 in 0..10.
            int idx = (Integer.rotateLeft(s, 14) + m ^ h) & 0x7fffffff;
            // m changes per character, so each addition is a weight from 1 to 4.
            buckets[idx % 11] += (m & 3) + 1;
        }
        return buckets;
    }

    /** Mix each byte with the bias into an output byte. */
    public byte[] mixBytes(byte[] input, int bias) {
        // State carries across bytes, so each output byte depends on the bias, seed and all
        // earlier input bytes.
        int h = bias ^ seed;
        int bitCount = Integer.bitCount(h);
        int s = 514928261;
        int m = bitCount ^ 0x1eb12e85;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            // Sign extension means negative bytes give shifts from their two's-complement low
            // bits: b = -1 gives 31.
            int shift = b & 0x1f;
            s += Integer.rotateLeft(s, shift);
            int t = m ^ h;
            int u = t ^ b * t;
            m = u ^ ((h ^ h) > 0 ? (Integer.highestOneBit(seed) ^ h) + s * u : seed + u);
            h += h << shift;
            // Parsed as (m >>> (m & 0x1f)) & 3; op 2 and op 3 both take the first inner branch.
            int op = m >>> (m & 0x1f) & 3;
            if (op != 0) {
                if (op != 1) {
                    h += (s >> (s & 0x1f)) - (h - h);
                } else {
                    m += (m | m) ^ m & 0x50;
                }
            } else {
                m = Integer.reverse(seed) ^ h;
            }
            // Only the low 8 bits of the three-way xor are kept.
            out[i] = (byte) (Integer.rotateLeft(s, 28) ^ h ^ m);
        }
        return out;
    }

    /** Combine two ints into one. */
    public int combineInts(int a, int b) {
        // The branch below depends only on whether a is positive, since h - h is zero.
        int h = b ^ a ^ seed;
        int m = Integer.bitCount(h) ^ 0x1eb12cdc;
        int s;
        if (h - h < a) {
            int u = m ^ (seed ^ 0x1eb12cdc);
            s = u - ((u | h) ^ u & 0x14d);
        } else {
            s = m + (-819238312 + (seed + h) * 473);
        }
        // s is xored with a fixed constant; c is the bit count of h xored with another constant.
        int r = s ^ 0xa0145d10;
        int c = 0x1eb12cdc ^ Integer.bitCount(h);
        int d = h ^ (r ^ r) + (a ^ c);
        int e = d + (d + r ^ (r ^ c));
        int f = Integer.rotateRight(c, seed & 0x1f) + (e + e) * 491;
        // Precedence gives (rotateLeft(c, 15) - r) ^ f.
        return Integer.rotateLeft(c, 15) - r ^ f;
    }

    /** Apply one pass of bit-mix to a single int. */
    public int mixOne(int x) {
        // Two rounds xor h with the same value, since seed and m do not change inside the loop.
        int h = x ^ seed;
        int m = Integer.reverseBytes(h) ^ 0x1eb1303f;
        for (int q = 0; q < 2; q++) {
            h ^= (Integer.bitCount(seed) ^ 0x1eb1303f) - (m - 514928703);
        }
        Integer.rotateLeft(m, seed & 0x1f);
        // Parsed as (rotateRight(constant, h & 0x1f) - constant) ^ (h * h).
        int t = Integer.rotateRight(514928703, h & 0x1f) - 514928668 ^ h * h;
        return h ^ Integer.rotateLeft(514928703, 26) ^ t;
    }

    /** Group the mixed inputs, read from the end, into up to 7 buckets in first-seen order. */
    public Map<Integer, List<Integer>> groupInts(int[] input) {
        // Inputs are taken from the last to the first; each stored value is v ^ m, not the
        // original input.
        int h = seed;
        int m = Integer.bitCount(h) ^ 0x1eb12d21;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = input[n - 1 - i];
            Integer.reverse(v);
            for (int q = 0; q < 3; q++) {
                // m + h - (m - h) is 2h, so each round triples h, and three rounds multiply it by
                // 27.
                h += m + h - (m - h);
            }
            int t = m - ((0x1eb12d21 ^ h) - (seed + 514927905));
            m = (t << (t & 0x1f)) + ((0x1eb12d21 | h) ^ 0x100);
            // Clearing the sign bit keeps the bucket in 0..6; the LinkedHashMap keeps buckets in
            // the order each first appears.
            int bucket = ((Integer.rotateLeft(514927905, 12) ^ h ^ m) & 0x7fffffff) % 7;
            // A bucket list is created on first use, so only buckets that receive a value appear
            // as keys.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ m));
        }
        return groups;
    }

    /** Mix a single int through one of four branches. */
    public int mixBranching(int x) {
        // The branch is chosen from a constant rotated by the low five bits of u, which depends on
        // x and seed.
        int h = seed ^ x;
        int reverse = Integer.reverse(h);
        int s = 514928263;
        int m = reverse ^ 0x1eb12e87;
        int t = h ^ ((m | 0x1eb12e87) ^ m & 0x37f);
        int u = m + (m ^ t);
        int shift = u & 0x1f;
        int op = Integer.rotateRight(514928263, shift) & 3;
        if (op != 0) {
            if (op != 1) {
                if (op != 2) {
                    if (op != 3) {
                        t += ((t | x) ^ t & 0x3bc) + (seed + u);
                    } else {
                        s = u + 514928263 - Integer.rotateRight(514928263, t & 0x1f);
                    }
                } else {
                    s = (514928263 + seed) * 997 - (u >> shift);
                }
            } else {
                u -= u * 514928263 - (u + x);
            }
        } else {
            u = t ^ 0x1eb12e87;
        }
        int v = u + ((x | t) ^ t & 0x1cc);
        // Two rounds, each subtracting v - s from t.
        for (int q = 0; q < 2; q++) {
            t -= v - s;
        }
        // Precedence gives (rotateLeft(s, 1) + v) ^ t.
        return Integer.rotateLeft(s, 1) + v ^ t;
    }

    /** Tally one of 15 buckets per character position; the character values are not used. */
    public int[] bucketChars15(String text) {
        // The loop runs once per character in the 64-character prefix, so the bucket totals
        // reflect only the prefix length and seed.
        int bitCount = Integer.bitCount(seed);
        int s = 514928288;
        int m = bitCount ^ 0x1eb12ea0;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < n; i++) {
            text.charAt(n - 1 - i);
            int base = seed;
            int t = (m + base) * 675 - s * s;
            int u = m ^ ((t | m) ^ t & 0x5c) - (Integer.bitCount(base) ^ m);
            int q = 2;
            // The body runs twice, for q = 2 and q = 1.
            do {
                if ((Integer.bitCount(s) ^ s) != t) {
                    t -= s ^ s;
                } else {
                    t += (t ^ q) + (t + u);
                }
            } while (--q > 0);
            int v = u + ((t | u) ^ t & 0x151);
            m = v - (v << (seed & 0x1f));
            // Two rounds, each changing s or t depending on whether s + t, possibly wrapped, is at
            // least m.
            for (int k = 0; k < 2; k++) {
                if (s + t >= m) {
                    s ^= ((t | t) ^ t & 0x1b5) - Integer.rotateRight(s, seed & 0x1f);
                } else {
                    t += (seed | t) ^ t & 0x3c7;
                }
            }
            // Clearing the sign bit keeps idx % 15 in 0..14; the added weight is 1 to 4.
            int idx = (Integer.rotateLeft(s, 11) + m ^ t) & 0x7FFFFFFF;
            buckets[idx % 15] += (m & 3) + 1;
        }
        return buckets;
    }

    /** Hash a string, read from its end, with a bias; characters contribute their low 5 bits. */
    public int hashStringWithMix(String text, int bias) {
        // The 64-character prefix is read from its last character back to the first.
        int h = bias ^ seed;
        int reverse = Integer.reverse(h);
        int s = 514928752;
        int m = reverse ^ 0x1eb13070;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            int shift = text.charAt(len - 1 - i) & 0x1f;
            int t = m ^ h >> shift;
            int q = 4;
            int lz;
            // The body runs four times, for q = 4, 3, 2 and 1; lz keeps the value from the last
            // pass for use below.
            do {
                t += Integer.reverseBytes(s) ^ t;
                lz = h & 0x1f;
                s ^= (s << lz) + ((h | h) ^ h & 0x18);
            } while (--q > 0);
            m = t - (h >>> lz);
            s = h - (s ^ (s + m) * 49) + (seed + m);
            h += Integer.rotateRight(h, shift) + (Integer.lowestOneBit(seed) ^ h);
            for (int k = 0; k < 2; k++) {
                // Two rounds, each replacing m by one of two mixes depending on a signed
                // comparison with s.
                if (((s | m) ^ s & 0x88) > s) {
                    m = s - h - (h - seed);
                } else {
                    m ^= (seed + m) * 443 + (s + h);
                }
            }
        }
        // Precedence gives (rotateLeft(s, 27) + m) ^ h.
        return Integer.rotateLeft(s, 27) + m ^ h;
    }

    /** Mix up to 16x16 ints, each row read from its end, into one long. */
    public long mixMatrix(int[][] input) {
        // Reads at most 16 rows and 16 entries per row; null rows are skipped and an empty or null
        // matrix returns the packed starting registers.
        int h = seed;
        int reverse = Integer.reverse(h);
        int s = 514927893;
        int m = reverse ^ 0x1eb12d15;
        int n = input == null ? 0 : Math.min(input.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = input[i];
            if (row != null) {
                int mm = Math.min(row.length, 16);
                for (int j = 0; j < mm; j++) {
                    // Each row's capped prefix is read last to first, so in a longer row entry 15
                    // is read first and entries past 15 are ignored.
                    int v = input[i][mm - 1 - j];
                    int t = h - (h - v);
                    // Four rounds feed s into m by shift and rotation, then fold m back into s.
                    for (int q = 0; q < 4; q++) {
                        m += (s << (t & 0x1f)) - Integer.rotateLeft(s, s & 0x1f);
                        s ^= (Integer.bitCount(s) ^ m) - m * q;
                    }
                    h = t + (Integer.rotateLeft(t, v & 0x1f) + (Integer.bitCount(t) ^ m));
                    for (int q = 0; q < 3; q++) {
                        // Three rounds; h becomes m shifted right by s's low five bits when the
                        // condition holds.
                        if (((seed | s) ^ s & 0x23f) > 2) {
                            h = m >>> (s & 0x1f);
                        } else {
                            int shift = s & 0x1f;
                            int rotated = Integer.rotateRight(s, shift);
                            m ^= Integer.rotateRight(s, shift) ^ rotated;
                        }
                    }
                    s += h * m;
                }
            }
        }

        // High word from the mixed int, low word from s as unsigned.
        return (long) (Integer.rotateLeft(s, 8) ^ h ^ m) << 32 ^ s & 0xffffffffL;
    }

    /** Mix ints, then sort them with a small insertion sort. */
    public int[] sortIntsMode(int[] input, boolean descending) {
        // Mixes each input into a value, then sorts all values with the same stable insertion sort
        // as sortInts.
        int h = seed;
        int reverse = Integer.reverse(h);
        int s = 514928672;
        int m = reverse ^ 0x1eb13020;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = s - (input[i] ^ s);
            int shift = v & 0x1f;
            int vv = m + (m >>> shift);
            int t = v + h;
            Integer.highestOneBit(seed);
            Integer.rotateLeft(vv, shift);
            // Four rounds accumulating v * v and h into vv.
            for (int q = 0; q < 4; q++) {
                vv += v * v - (h ^ vv);
            }
            s = v - t * 271;
            int u = vv ^ (s + h) * 891;
            // The branch follows whether u ^ h, as a signed int, exceeds 15.
            if ((u ^ h) > 15) {
                s += (seed | h) ^ h & 0xa8;
            } else {
                h -= h * h + (s - seed);
            }
            m = u + ((s ^ h) + (seed + s));
            out[i] = Integer.rotateLeft(s, 1) ^ h ^ m;
        }
        // Strict comparisons leave equal values in their mixed order; descending only flips the
        // comparison.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j]; j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Tally how many times each trimmed string, suffixed with a mixed hex digit, occurs.
     */
    public Map<String, Integer> countStringsHashed(String[] input) {
        // Same tally scheme as countStrings, with a different state update; the suffix is again
        // one or two hex characters from a value in 0..31.
        int h = seed;
        int reverse = Integer.reverse(h);
        int s = 514928235;
        int m = reverse ^ 0x1eb12e6b;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int cd = input[i] == null ? 0 : input[i].hashCode();
            int q = 2;
            // The body runs twice, for q = 2 and q = 1.
            do {
                h = h + m * h - ((Integer.reverseBytes(m) ^ m) - ((s | q) ^ s & 0x2f2));
            } while (--q > 0);
            int mult = seed;
            int t = m + m * mult;
            m = t + ((t | mult) ^ t & 0x3e5);
            s -= m * s;
            h ^= s - mult - (m >> (cd & 0x1f));
            // op is the low two bits of bitCount(h) ^ m; ops 2 and 3 take the same update.
            int op = (Integer.bitCount(h) ^ m) & 3;
            if (op != 0) {
                if (op != 1) {
                    s += m >>> (h & 0x1f);
                } else {
                    s ^= h * s;
                }
            } else {
                m = m & 0x28d ^ (cd | m);
            }
            String base = input[i] == null ? "" : input[i].trim();
            // Precedence masks (rotateLeft(s, 18) - m) ^ h to 0..31 before it becomes hex.
            String keyB = base + Integer.toHexString((Integer.rotateLeft(s, 18) - m ^ h) & 0x1f);
            tally.put(keyB, tally.getOrDefault(keyB, 0) + 1);
        }
        return tally;
    }

    /** Mix an int after passing it through {@link HashMixer9#mixInt(int)}. */
    public int mixWithMixer(int x) {
        // A new HashMixer9 is created on each call and x passes through it first, so any change in
        // that mixer changes every result here.
        int h1 = new HashMixer9().mixInt(x);
        int h = h1 ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int m = reverseBytes ^ 0x1eb12ed3;
        int g = h + (Integer.highestOneBit(514928339) ^ m);
        int s = reverseBytes ^ Integer.rotateRight(514928339, m & 0x1f) ^ 0x1eb12ed3;
        int t = m - g * m;
        int r = g - (g >>> (seed & 0x1f) ^ s << (t & 0x1f));
        // Two rounds, q = 1 then 0, adding r squared to s and then setting r to s shifted right by
        // q.
        for (int q = 1; q >= 0; q--) {
            s += r * r;
            r = s >>> (q & 0x1f);
        }
        return r ^ Integer.rotateLeft(s, 18) + t;
    }

    /** List up to 64 mixed longs derived from n. */
    public List<Long> listMixed(int n) {
        // n seeds h and sets the length; negative n gives an empty list and larger values are
        // capped at 64.
        int h = seed ^ n;
        int reverseBytes = Integer.reverseBytes(h);
        int s = 514928013;
        int m = reverseBytes ^ 0x1eb12d8d;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int idx = count - 1 - i;
            int x = s ^ ((h | h) ^ h & 0x3f ^ h + m);
            s = (x >> (x & 0x1f)) + (x ^ h);
            int q = 2;
            // The body runs twice, for q = 2 and q = 1.
            do {
                if (Integer.rotateRight(s, q & 0x1f) >= h) {
                    s += m - h;
                } else {
                    s -= seed ^ h;
                }
            } while (--q > 0);
            // idx counts down with the position, so each entry shifts s by a different amount in
            // these four rounds.
            for (int k = 0; k < 4; k++) {
                int u = s ^ (s >> (idx & 0x1f)) - (h - s);
                s = u + (Integer.bitCount(u) ^ h);
            }
            m += h * m;
            // High word from the mixed int, low word from s as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(s, 13) - m ^ h) << 32 ^ s & 0xffffffffL));
        }
        return out;
    }

    /** Group the mixed inputs, read from the end, into up to 5 buckets sorted by bucket number. */
    public Map<Integer, List<Integer>> groupIntsSorted(int[] input) {
        // Like groupInts but with five buckets in a TreeMap, so keys come out in ascending order
        // 0..4 rather than first-seen order; values within a bucket follow reverse input order and
        // hold v ^ m.
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int s = 514927852;
        int m = bitCount ^ 0x1eb12cec;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = input[n - 1 - i];
            int base = seed;
            m += h * base;
            int shift = v & 0x1f;
            int t = (s + (base + m) * 97 >> shift ^ h * m) + ((m | h) ^ m & 0x1c7 ^ (h ^ v));
            // Four rounds that reduce m unless m shifted left by seed's low five bits equals h.
            for (int q = 0; q < 4; q++) {
                if (m << (seed & 0x1f) != h) {
                    m -= t >> shift ^ h - t;
                } else {
                    t += h * m;
                }
            }
            s = (m + h) * 395;
            // Clearing the sign bit keeps the bucket in 0..4.
            int bucket = ((Integer.rotateLeft(s, 24) ^ h ^ m) & 0x7fffffff) % 5;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ m));
        }
        return groups;
    }

    /** Emit one printable character (32..95) per input position; the character values are not used. */
    public String encodeChars(String text) {
        // The output has one character per character of the 64-character prefix, so its length is
        // min(text length, 64).
        int h = seed;
        int m = Integer.reverse(h) ^ 0x1eb12f1b;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            text.charAt(i);
            int q = 3;
            h ^= seed * 514928411;
            int lg = m + 3 - (h << (h & 0x1f));
            // The body runs three times, for q = 3, 2 and 1, each subtracting one of two x + y
            // pairs from h.
            do {
                int x;
                int y;
                if (((h | lg) ^ h & 0x56) > q) {
                    x = seed * 514928411;
                    y = (lg + 514928411) * 151;
                } else {
                    x = (0x1eb12f1b | lg) ^ 0x101;
                    y = lg << 27;
                }
                h -= x + y;
            } while (--q > 0);
            m = lg + (h - 514928411);
            // Masking with 0x3f gives 0..63 and adding 32 moves that to 32..95, so the output is
            // made of printable ASCII characters.
            sb.append((char) (((Integer.rotateLeft(514928411, 1) ^ h ^ m) & 0x3f) + 32));
        }
        return sb.toString();
    }
}
