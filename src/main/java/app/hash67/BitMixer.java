/*
 * Turns arrays, strings, maps and single numbers into scrambled but repeatable values. Each method
 * seeds local state from the public seed field and fixed constants, then updates that state once
 * per element, so every output depends on all earlier elements in processing order. No method
 * writes to any field, so calls do not affect each other; for the same seed and input, every
 * method except mixWithHelper (which also calls HashMixer) returns the same result. Null inputs
 * count as empty, collections are capped at 32 items (16x16 for matrices), strings at 64 chars and
 * generated lists at 64 entries.
 */
package app.hash67;

import app.hash73.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Deterministic integer mixing routines over arrays, strings and maps.
public final class BitMixer {

    /** Base value mixed into every computation. */
    public int seed = 159526;

    /** Fixed value set at construction; not used by the mixing methods. */
    public final long salt;

    public BitMixer() {
        salt = 384851841L;
    }

    /** Mixes up to 32 items into a new array and sorts it. */
    public int[] sortIntArray(int[] input, boolean descending) {
        // The state a, b and c persists across loop iterations, so reordering the input changes
        // every later output value and not just the swapped positions.
        int a = seed;
        int b = 384852235;
        int c = Integer.bitCount(a) ^ 0x16f0610b;
        // Null gives an empty result and only the first 32 elements are mixed; any further
        // elements are ignored, not passed through.
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = input[i];

            int rounds = 1;
            while (rounds-- > 0) {
                a -= Integer.rotateRight(c, a & 31);
                c ^= b - b ^ (a + b) * 645;
            }

            // The input x enters the state only here and through a, which is advanced from t on
            // the next line.
            int t = c ^ (a ^ b ^ c * c) ^ x;

            a += Integer.bitCount(a) ^ t;

            int s = seed;
            // With the default seed 159526, s & 31 is 6, so folded is t minus t shifted right
            // without sign by 6 bits.
            int folded = t - (t >>> (s & 31));

            // a * b may overflow and wrap, and the comparison is signed, so the branch taken is
            // hard to predict but fixed for a given state.
            if (a * b < folded) {
                b -= (s | folded) ^ folded & 0x186;
                c = folded - ((b | folded) ^ b & 0x3e0);
            } else {
                c = folded + ((s | folded) ^ folded & 0x243);
            }

            // Addition binds tighter than xor, so this is (rotateLeft(b, 10) + c) ^ a.
            out[i] = Integer.rotateLeft(b, 10) + c ^ a;
        }

        // Insertion sort; descending order when requested.
        for (int i = 1; i < n; i++) {
            int j = i - 1;
            int key = out[i];
            // The descending flag only flips the comparison, so true yields largest first and
            // false yields smallest first.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /** Counts trimmed strings, each tagged with a hash-derived suffix. */
    public Map<String, Integer> countStrings(String[] words) {
        // x and z carry across words, so the suffix given to a word depends on its position and on
        // every earlier word.
        int x = seed;
        int z = 0x16f0617b ^ Integer.reverseBytes(x);
        int n = words == null ? 0 : Math.min(words.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = words[i];
            // A null word hashes as 0 and is later stored under the empty token plus a suffix.
            int h = s == null ? 0 : s.hashCode();

            // These four rounds use only x, z and seed, not the word, and advance x before the
            // word's hash h is mixed in.
            for (int r = 0; r < 4; r++) {
                int base = seed;
                x -= base ^ x ^ z - base;
            }

            // Because & binds tighter than ^, this is (x | h) ^ (x & 0x169).
            int m = (x | h) ^ x & 0x169;

            int y = z + ((z + z) * 975 - m * z);
            x -= Integer.rotateLeft(y, x & 31);
            int code = m + (Integer.rotateRight(m, h & 31) + (m ^ y));

            z = y ^ (h + y) * 365;

            String token = s == null ? "" : s.trim();
            StringBuilder builder = new StringBuilder(token);
            // The suffix is the value masked to 0..31 printed in hex, so it is "0" to "1f"; for
            // example, trimmed "ab" with suffix value 26 becomes key "ab1a".
            builder.append(Integer.toHexString((Integer.rotateLeft(code, 12) + z ^ x) & 31));
            String key = builder.toString();
            // Equal words can get different suffixes, so a count above 1 appears only when both
            // the trimmed text and the suffix match; LinkedHashMap keeps first-seen key order.
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }

        return counts;
    }

    /** Generates a dependent sequence based on the given length. */
    public List<Long> longSequence(int length) {
        // q is set only here, so it stays the same for every entry generated in this call.
        int p = seed ^ length, q = 0x16f0600a ^ Integer.bitCount(p);
        List<Long> seq = new ArrayList<>();
        // The length is clamped to 0..64, so negative lengths give an empty list and anything
        // above 64 gives 64 entries.
        int total = Math.min(64, Math.max(0, length));

        for (int i = 0; i < total; i++) {
            int s = seed;
            int u = p * q - (q + s) - (q * q + q * i);
            int v = p ^ Integer.rotateLeft(q, s & 31);
            int w = u ^ (u + u) * 957;
            int lowOrder;
            // v * q may overflow, so this signed comparison can go either way regardless of the
            // sign of v.
            if (v * q <= v) {
                lowOrder = v + (((v | i) ^ v & 0x17c) - Integer.rotateLeft(v, seed & 31));
                w += ((lowOrder | lowOrder) ^ lowOrder & 0x398) + (seed ^ lowOrder);
            } else {
                lowOrder = v ^ Integer.rotateRight(w, seed & 31);
            }

            // q ^ q is always 0, so p becomes lowOrder minus lowOrder rotated left by seed & 31.
            p = lowOrder - ((q ^ q) + Integer.rotateLeft(lowOrder, seed & 31));

            // The high word comes from the rotated w mixed with p and q; without the 0xffffffffL
            // mask below, a negative w would be sign-extended and overwrite all 32 high bits.
            long top = (long) (Integer.rotateLeft(w, 31) ^ p ^ q) << 32;
            long bottom = w & 0xffffffffL;
            seq.add(top ^ bottom);
        }

        return seq;
    }

    /** Mixes a byte array and a twist value to produce a new byte array. */
    public byte[] mixBytes(byte[] data, int twist) {
        // The twist is folded into the starting state, so the same bytes with different twists
        // give different outputs.
        int f = twist ^ seed;
        int g = 384852244;
        int h = Integer.reverse(f) ^ 0x16f06114;
        // At most 32 bytes are mixed and the result length always equals this capped length.
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            // A Java byte is signed, so b ranges from -128 to 127 when widened in the arithmetic
            // below.
            byte b = data[i];

            int mix = f ^ (h + b) * 663;
            int k = h ^ (Integer.bitCount(g) ^ g);
            int s = seed;
            h = k + (mix * g + (b + k)) ^ (mix ^ s);

            // The low two bits of h * h select the branch; the product may overflow, but wrapping
            // does not change those low bits.
            switch (h * h & 3) {
                case 0:
                    mix = h + g;
                    break;
                case 1:
                    g += Integer.rotateRight(h, s & 31) ^ h - mix;
                    break;
                case 2:
                    mix += (g + h) * 725;
                    break;
                case 3:
                    h ^= h >>> (h & 31);
                    break;
                default:
                    h -= h - mix;
                    break;
            }

            f = mix ^ (g << (h & 31) ^ g - seed);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(g, 25) ^ f ^ h);
        }

        return out;
    }

    /** Digests a 2D int matrix into a checksum hash. */
    public long digestMatrix(int[][] m) {
        int r0 = seed, r1 = 384852693, acc = Integer.reverse(r0) ^ 0x16f062d5;
        // Only the first 16 rows and the first 16 columns of each row are read; null rows are
        // skipped and leave the state unchanged.
        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) { continue; }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Cells are read from the right end of the capped width, so for a row of length 3,
                // j = 0 reads index 2.
                int cell = m[i][cols - 1 - j]; // right-to-left order
                r1 = r0 + acc;
                r0 ^= Integer.rotateRight(r0, acc & 31);
                int t;
                if ((r0 ^ r1) > acc) {
                    int shifted = r0 << (seed & 31);
                    t = Integer.reverseBytes(r0 >> (r0 & 31)) ^ r1 ^ shifted;
                } else {
                    t = acc - (acc + r0) * 327;
                }
                // The cell value enters the state only through this term; everything else in the
                // loop mixes the three running registers.
                acc = t - (cell + t) * 489 + (Integer.rotateLeft(r0, r0 & 31) ^ (seed + r1) * 565);
            }
        }

        // With a null or empty matrix, the result comes from the starting state alone and still
        // depends on seed.
        long hi = (long) (Integer.rotateLeft(r1, 9) + acc ^ r0) << 32;
        long lo = r1 & 0xffffffffL;
        return hi ^ lo;
    }

    /** Produces a list of chunks from a string, split at hash-chosen points. */
    public List<String> splitChunks(String src) {
        int k = 384852558, n = 0x16f0624e ^ Integer.bitCount(seed);
        String s = src == null ? "" : src;
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            // base is recomputed from k for each character, so changes to it in the rounds below
            // last only for this character.
            int base = k << (k & 31);

            // Because & binds tighter than ^, the character enters as (base | ch) ^ (base &
            // 0x16b).
            n += (base | ch) ^ base & 0x16b;

            k += k - seed;

            int rounds = 3;
            while (rounds-- > 0) {
                k += Integer.rotateLeft(k, ch & 31) - ((n | base) ^ n & 0x366);
                base ^= Integer.rotateLeft(base, seed & 31);
            }

            // The character is appended before the split test, so no part is empty and joining the
            // parts gives back the first 64 chars.
            sb.append(ch);

            int delimiter = Integer.rotateLeft(k, 9) ^ base ^ n;
            // A part ends after this character when bits 1 and 2 of the delimiter are both clear.
            if ((delimiter & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Leftover characters since the last split become the final part; empty or null input
        // yields an empty list.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }

        return parts;
    }

    /** Builds a small histogram from characters. */
    public int[] charHistogram(String text) {
        int p = seed, q = 0x16f060a2 ^ Integer.reverseBytes(p);
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        // There are ten bins, and the array is returned with all zeros when the text is null or
        // empty.
        int[] bins = new int[10];
        int k = 384852130;

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // p and q are compared as signed ints, so the branch also depends on the sign of p ^
            // q.
            if ((p ^ q) >= q) {
                q = q - (p ^ k) + (p >>> (p & 31) ^ (p ^ ch));
            } else {
                Integer.rotateRight(p, seed & 31);
            }
            int a = q - k * ch;
            k = (k + k) * 689;
            p = (Integer.bitCount(seed) ^ a) + (seed + k);
            int rounds = 1;
            while (rounds-- > 0) {
                // rounds is already 0 inside the body because of the post-decrement, so this
                // compares p with k.
                if (p + rounds > k) {
                    k += Integer.rotateLeft(a, ch & 31);
                } else {
                    p += (a | p) ^ a & 0x268;
                }
            }
            q = a + ((k + ch) * 509 - Integer.rotateLeft(k, ch & 31));
            int lowOrder = Integer.rotateLeft(k, 14) - q ^ p;
            // Clearing the sign bit keeps the modulo non-negative; for example, lowOrder -7 masks
            // to 2147483641, which lands in bin 1.
            int bin = (lowOrder & 0x7fffffff) % bins.length;
            // Each character adds 1 to 4, so the bin total lies between len and 4 * len.
            bins[bin] += (q & 3) + 1;
        }

        return bins;
    }

    /** Scales each double using an integer-based mixer. */
    public double[] scaleDoubles(double[] src) {
        int f = seed;
        int j = Integer.reverse(f) ^ 0x16f0626b;
        int i = 384852587;
        int n = src == null ? 0 : Math.min(src.length, 32);
        double[] out = new double[n];

        for (int idx = 0; idx < n; idx++) {
            double d = src[idx];

            Double.doubleToLongBits(d);
            Integer.rotateRight(j, 11);

            for (int r = 0; r < 3; r++) {
                f ^= Integer.rotateRight(f, seed & 31) ^ i * r;
            }

            // Neither i nor seed changes inside the loop, so j and the denominator below are the
            // same for every element in one call.
            j = i * seed + 384852546;

            // Multiplication binds tighter than &, so the branch is the low two bits of (i + f) *
            // 727.
            int branch = 3 & (i + f) * 727;
            // Branch 0 mixes in seed ^ j, branch 1 mixes in (f + f) * 917, and branches 2 and 3
            // mix in i shifted right without sign by j & 31.
            f ^= branch != 0 ? (branch != 1 ? i >>> (j & 31) : (f + f) * 917) : seed ^ j;

            // Taking the absolute value as a double avoids int overflow at Integer.MIN_VALUE, and
            // adding 1 keeps the divisor at least 1.
            double den = Math.abs((double) j) + 1.0;

            int blend = Integer.rotateLeft(i, 13) - j ^ f;
            // hash is in 1..128, so each value is scaled by a factor from 1 to 128 and then
            // divided; NaN and infinities carry through.
            int hash = (blend & 0x7f) + 1;
            double scaled = d * hash;

            out[idx] = scaled / den;
        }

        return out;
    }

    /** Produces 5 buckets based on character hashing. */
    public int[] hashCharBuckets(String text) {
        int x1 = seed, x2 = Integer.reverseBytes(x1) ^ 0x16f060e4;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[5];

        int x3 = 384852196;

        for (int j = 0; j < limit; j++) {
            char c = s.charAt(j);

            // m is computed from x3 and x2 before either is updated for this character.
            int m = (x3 + x2) * 31 - (x3 & 0x36f ^ (x3 | x2));

            x1 ^= ((x1 | x1) ^ x1 & 0x1b1) + ((x2 | m) ^ x2 & 0x1aa);

            for (int r = 0; r < 2; r++) {
                if ((x2 + x1) * 195 > m) {
                    x1 ^= Integer.rotateLeft(x1, seed & 31) ^ x2 - x1;
                } else {
                    x2 -= (x2 | r) ^ x2 & 0x374;
                }
            }

            // m ^ m is 0, so x3 becomes the bit-reversed char code, which places the character
            // bits in the high half of the int.
            x3 = Integer.reverse(c) ^ m ^ m;
            int hv = Integer.rotateLeft(x3, 5) - x2 ^ x1;
            // Masking off the sign bit keeps the bucket index in 0..4.
            int bucket = (hv & 0x7fffffff) % buckets.length;
            // Each character adds 1 to 4 to one of the five buckets.
            buckets[bucket] += (x2 & 3) + 1;
        }

        return buckets;
    }

    /** Mixes an int using different branches depending on shifted bits. */
    public int mixInt(int val) {
        // val enters at the start through s0 and again in s3, so equal seeds and values always
        // give equal results.
        int s0 = seed ^ val;

        int s1 = Integer.reverse(s0) ^ 0x16f061f3;

        int rotateRight = Integer.rotateRight(384852467, 19);
        int s = seed;
        // s2 depends on val only through s1 shifted left by seed & 31; with the default seed that
        // shift is 6.
        int s2 = 384852467 - (rotateRight - (s1 << (s & 31)));

        int s3 = s1 + (val * s2 - (s0 + s0));

        int shift = s2 & 31;
        // The branch is chosen by two bits of s0 taken after an arithmetic right shift by s2 & 31.
        switch (s0 >> shift & 3) {
            case 0:
                s0 += s2 ^ s;
                break;
            case 1:
                s3 += (s2 | s3) ^ s2 & 0x26c;
                break;
            case 2:
                s3 = s3 + s0 - (s2 + s0);
                break;
            case 3:
                s2 ^= ((s3 | s3) ^ s3 & 0x32d) + s * s2;
                break;
            default:
                s2 = s0 - s0 ^ Integer.rotateRight(s2, shift);
                break;
        }

        int s5 = s3 - (s3 ^ s0);

        // Subtraction binds tighter than xor, so the result is (rotateLeft(s2, 5) - s5) ^ s0.
        return Integer.rotateLeft(s2, 5) - s5 ^ s0;
    }

    /** Walks the string backwards and splits it at hash-chosen points. */
    public List<String> splitReversed(String src) {
        int ka = seed, kb = 0x16f06252 ^ Integer.bitCount(ka);
        String s = src == null ? "" : src;
        // The cap is applied before reversing, so a long string has its first 64 chars walked
        // backwards, not its last 64.
        int max = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        int a = 384852562;

        for (int i = 0; i < max; i++) {
            // Characters are read from index max - 1 down to 0, so each part holds them in
            // reversed order; "abc" is visited as c, b, a.
            char ch = s.charAt(max - 1 - i);

            for (int rep = 0; rep < 1; rep++) {
                // The loop runs once and sets kb from a and ka as they stood before this
                // character.
                kb = a ^ ka;
            }

            // By precedence this is a ^= (a * a) ^ (((kb ^ ch) + (ka ^ highestOneBit(ch))) <<
            // (seed & 31)).
            a ^= a * a ^ (kb ^ ch) + (ka ^ Integer.highestOneBit(ch)) << (seed & 31);

            Integer.reverse(a);
            ka = a << (ch & 31);

            sb.append(ch);

            int iv = Integer.rotateLeft(a, 14) + kb ^ ka;
            // A part ends after this character whenever the low bit of iv is clear.
            if ((iv & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /** Groups ints by a hash-derived bucket in 0..12. */
    public Map<Integer, List<Integer>> groupByModulo(int[] data) {
        int m1 = seed, m2 = 384852739, m3 = Integer.reverse(m1) ^ 0x16f06303;
        int len = data == null ? 0 : Math.min(data.length, 32);

        // TreeMap keeps bucket keys in ascending order, so iteration gives bucket 0 first.
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            // Input is processed from the last capped element to the first, which is also the
            // order of values within each bucket list.
            int val = data[len - 1 - i];
            // Rotating right by one leaves m3 unchanged only when m3 is 0 or -1.
            if (Integer.rotateRight(m3, 1) == m3) {
                m3 ^= seed;
            } else {
                Integer.rotateLeft(m2, m1 & 31);
            }
            int v = m3 - (Integer.rotateLeft(m1, m1 & 31) + Integer.rotateLeft(m3, val & 31));
            m2 = v ^ Integer.bitCount(val);
            m3 = v + (m1 * m1);
            // Clearing the sign bit before % 13 keeps buckets in 0..12.
            int bucket = ((Integer.rotateLeft(m2, 26) ^ m1 ^ m3) & 0x7fffffff) % 13;
            // The stored value is val ^ m3, not the input value, so group members cannot be read
            // back as the original numbers.
            groups.computeIfAbsent(bucket, k -> new ArrayList<>()).add(val ^ m3);
        }

        return groups;
    }

    /** Computes prefix hashes for the given int array. */
    public long[] prefixHashes(int[] arr) {
        int m1 = seed, m2 = Integer.bitCount(m1) ^ 0x16f06362, m3 = 384852834;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            // This branch runs only when the input exactly equals (m1 + m2) * 685 with wrapping
            // arithmetic; otherwise only m2 takes in the value.
            if ((m1 + m2) * 685 == val) {
                m3 ^= ((m3 | m1) ^ m3 & 0x1cd) - (Integer.bitCount(val) ^ m1);
                // m1 - m1 is 0, so m1 advances by seed * m3.
                m1 += seed * m3 + (m1 - m1);
            } else {
                m2 += m3 ^ val;
            }
            int x = m3 - (m2 >> (m2 & 31));
            int y = x - (Integer.reverse(val) ^ x);
            int z = m2 + (y + m2 - m2 * y);
            m3 = y ^ ((m1 | y) ^ m1 & 0x16d) - (m1 + y);
            m2 = z ^ ((z + m3) * 687 ^ (z ^ z));

            // The high word mixes m3, m1 and m2; the masked low word is m3 itself, with no sign
            // extension.
            long cur = (long) (Integer.rotateLeft(m3, 9) ^ m1 ^ m2) << 32;
            cur ^= (m3 & 0xffffffffL);

            // acc is a running xor, so each per-element value can be recovered as out[i] ^ out[i -
            // 1], with out[0] equal to it directly.
            long mix = acc ^ cur;
            acc = mix;
            out[i] = mix;
        }

        return out;
    }

    /** Combines two ints into one using asymmetric logic. */
    public int combine(int x, int y) {
        // x and y enter only through x ^ y, so swapping them gives the same result.
        int combo = x ^ y ^ seed;
        int mask = Integer.reverse(combo) ^ 0x16f05fe6;
        int rotated = Integer.rotateLeft(combo, seed & 31);
        int s = seed;
        // Subtraction binds tighter than xor, so decoy is 0x16f05fe6 ^ (rotated - (384851942 +
        // s)).
        int decoy = 0x16f05fe6 ^ rotated - (384851942 + s);

        // By precedence d is (combo << shiftAmount) ^ (decoy >>> (combo & 31)), where shiftAmount
        // is (mask ^ ((combo << (s & 31)) - (s + mask))) & 31.
        int d = combo << ((mask ^ (combo << (s & 31)) - (s + mask)) & 31) ^ decoy >>> (combo & 31);

        for (int r = 0; r < 3; r++) {
            // combo ^ highestOneBit(d) ^ combo cancels combo, so after the first pass combo is
            // highestOneBit(d): 0, a single bit, or Integer.MIN_VALUE when d is negative.
            combo ^= Integer.highestOneBit(d) ^ combo;
        }

        // Addition binds first, so the result is combo ^ (rotateLeft(decoy, 26) + d).
        return combo ^ Integer.rotateLeft(decoy, 26) + d;
    }

    /** Scales doubles using a mixer fed with their low bits. */
    public double[] weightDoubles(double[] vals) {
        // Only the count of set bits in seed is used, so seeds with the same bit count start from
        // the same state.
        int s = Integer.bitCount(seed);

        int a = 384852243;
        int b = s ^ 0x16f06113;

        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            double v = vals[i];

            // Only the low 32 bits of the IEEE 754 pattern are mixed; values such as 1.0, 2.0 and
            // 0.5 have all-zero low bits and add nothing here.
            int low = (int) Double.doubleToLongBits(v);

            int shift = a & 31;
            int top = b >> shift;
            // The choice between the two terms compares a ^ b with a as signed ints.
            int m = top ^ ((a ^ b) >= a ? (a + a) * 623 : top - seed - (b << 1));
            int k = b - (m - low ^ ((m | a) ^ m & 0x2b6));

            switch (m + m & 3) {
                case 0:
                    a = k - a ^ k * a;
                    break;
                case 1:
                    k += low ^ a;
                    break;
                case 2:
                    m ^= m << shift;
                    break;
                case 3:
                    m += k - k - ((seed | k) ^ k & 0xb8);
                    break;
                default:
                    k -= Integer.rotateRight(k, seed & 31) ^ (seed + m) * 821;
                    break;
            }

            // Because & binds tighter than ^, this subtracts ((a | a) ^ (a & 0x152)) - (a + a) *
            // 723 from m.
            int p = m - (((a | a) ^ a & 0x152) - (a + a) * 723);
            b = k - (p + p) * 583;
            int q = (p + b) * 169 ^ p;

            // alt is in 0..127, so each value is multiplied by 1 to 128 and then divided by |b| +
            // 1, which is at least 1.
            int alt = (q ^ Integer.rotateLeft(a, 18) + b) & 0x7f;

            double blend = v * (alt + 1.0);
            double denom = Math.abs((double) b) + 1.0;
            out[i] = blend / denom;
        }

        return out;
    }

    /** Generates a list of longs whose length depends on the count. */
    public List<Long> mixLongList(int count) {
        int turn = seed ^ count;
        int w = Integer.reverseBytes(turn) ^ 0x16f06178;
        int step = 384852344;

        List<Long> out = new ArrayList<>();
        // The count is clamped to 0..64, so a negative count gives an empty list.
        int iterations = Math.min(64, Math.max(0, count));

        for (int i = 0; i < iterations; i++) {
            // reverse counts down from iterations - 1 to 0 and is used as a per-step offset.
            int reverse = (iterations - 1 - i);
            turn += Integer.rotateRight(step, seed & 31) ^ turn * w;
            step ^= (seed | turn) ^ turn & 0x16b ^ Integer.rotateRight(w, turn & 31);
            if (turn >>> (step & 31) != 26) {
                turn ^= step - seed;
                // step ^ step is 0, so this branch resets w to zero.
                w = step ^ step;
            } else {
                step = (step >>> (w & 31)) + (w + reverse);
            }
            int s = seed;
            int x = w - ((step >>> (s & 31)) + (reverse + step));
            w = x ^ (x + step ^ (s + turn) * 503);
            // The high word mixes step, w and turn; the low word is step masked to avoid sign
            // extension.
            long outcome = (long) (Integer.rotateLeft(step, 11) - w ^ turn) << 32;
            outcome ^= (step & 0xffffffffL);
            out.add(outcome);
        }

        return out;
    }

    /** Counts string values after trimming. */
    public Map<String, Integer> countTrimmedStrings(String[] strs) {
        int r1 = seed, r2 = 384852509, r3 = Integer.reverse(r1) ^ 0x16f0621d;
        int limit = strs == null ? 0 : Math.min(strs.length, 32);

        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String s = strs[i];
            // A null string hashes as 0 and is stored under the empty token plus a suffix.
            int v = (s == null) ? 0 : s.hashCode();

            r2 -= (r1 >>> (v & 31));
            r2 = r2 ^ ((r2 | r2) ^ r2 & 0x1f5) + (v + r2);

            // With wrapping arithmetic r1 + (r3 - r1) equals r3, so r1 takes the previous value of
            // r3.
            r1 += (r3 - r1);
            r3 += ((r2 + r2) * 209);

            int t = 2;
            // The body runs twice, with t equal to 1 and then 0 after the post-decrement.
            while (t-- > 0) {
                r3 -= (r3 * r2) == t
                        ? (r3 + r2) * 633
                        : ((seed | r2) ^ r2 & 0x312) + (r1 ^ r1);
            }

            // The key is the trimmed string followed by a hex suffix from "0" to "1f", so equal
            // strings may be counted under different keys.
            StringBuilder mk = new StringBuilder(
                    s == null ? "" : s.trim()
            ).append(
                    Integer.toHexString((Integer.rotateLeft(r2, 14) ^ r1 ^ r3) & 31)
            );
            String key = mk.toString();
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /** Transforms map keys with a prefix and a computed suffix. */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String p) {
        int seedA = seed;
        Integer.reverseBytes(seedA);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result; otherwise output entries follow the input map's
        // iteration order.
        if (input == null) return out;
        String pref = p == null ? "" : p;
        int seedB = 384851852;

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key and the text "null" share
            // a hash and prefix.
            String k = String.valueOf(e.getKey());
            int kv = k.hashCode();

            int sum = seedA + seedB + (Integer.lowestOneBit(seed) ^ seedA);
            int seedD = sum ^ sum - kv;
            // seedA carries over between entries, so an entry's suffix depends on every earlier
            // key.
            seedA -= seedB * kv ^ seedB * seedB;

            // The low two bits of (seedD + seedD) * 695 pick the branch.
            switch ((seedD + seedD) * 695 & 3) {
                case 0:
                    seedB -= seed ^ seedA ^ (Integer.reverseBytes(seedB) ^ seedA);
                    break;
                case 1:
                    seedD += (seedA ^ seedA) - (kv + seedB);
                    break;
                case 2:
                    seedD = seedB - seedB - Integer.rotateLeft(seedD, seedD & 31);
                    break;
                default:
                    seedD = seedA * seedB;
                    break;
            }

            StringBuilder mk = new StringBuilder(pref);
            // The suffix is a full int in hex with no leading zeros, so it has 1 to 8 digits;
            // negative values always give 8.
            mk.append(k).append(Integer.toHexString(Integer.rotateLeft(seedB, 29) + seedD ^ seedA));
            // If two entries produce the same key, the later value replaces the earlier one and
            // the first position is kept; null values become "null".
            out.put(mk.toString(), String.valueOf(e.getValue()));
        }

        return out;
    }

    /** Returns cumulative hashes from a sequence. */
    public long[] cumulativeHashes(int[] seq) {
        // m is never reassigned, so it acts as a per-call constant derived from seed.
        int y = seed, m = Integer.reverse(y) ^ 0x16f06021, z = 384852001;
        int lim = seq == null ? 0 : Math.min(seq.length, 32);
        long[] out = new long[lim];
        long acc = 0;

        for (int i = 0; i < lim; i++) {
            int val = seq[i];

            int s = seed;
            y = y - (m + y ^ z + s) + ((z | s) ^ z & 0x216);

            int r = 3;
            while (r-- > 0) {
                y -= (z >>> (seed & 31)) + y * y;
            }

            // By precedence z becomes (z | m) ^ (m & 0x3a0) ^ (val * y), so each input enters
            // through its product with y.
            z = (z | m) ^ m & 0x3a0 ^ val * y;

            long cur = (long) (Integer.rotateLeft(z, 7) - m ^ y) << 32;
            cur ^= (z & 0xffffffffL);
            // acc holds the xor of all per-element values so far, so out[i] ^ out[i - 1] gives
            // element i's own value.
            acc ^= cur;

            out[i] = acc;
        }
        return out;
    }

    /** Walks the string backwards and splits it at markers computed from a running hash. */
    public List<String> splitByMixing(String text) {
        int v = seed, z = Integer.reverse(v) ^ 0x16f06017, k = 384851991;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // The first 64 chars are walked from the end, so each part holds characters in reverse
            // order.
            char ch = s.charAt(n - 1 - i);

            k += (v | k) ^ v & 0x361;
            int p = v ^ (z + k) * 859;
            int q = k ^ z;
            int r = z ^ q + q;
            v = p + ((p + k) * 493 ^ ((p | k) ^ p & 0x3ba));
            z = r ^ (v >>> (seed & 31)) + (r + v) * 185;

            int shift = ch & 31;
            // The signed comparison of v shifted by the char's low five bits against k selects the
            // update path.
            if (v << shift > k) {
                v += k ^ v;
                k ^= Integer.rotateLeft(k, shift);
            } else {
                z = (z + ch) * 403 ^ (Integer.reverse(v) ^ k);
            }

            int base = seed;
            // The low two bits of k + seed pick the branch; the default case covers the value 3.
            switch (k + base & 3) {
                case 0:
                    k += k - k - (v >>> (v & 31));
                    break;
                case 1:
                    v ^= k - k ^ (v ^ ch);
                    break;
                case 2:
                    z += base + z;
                    break;
                default:
                    z += z ^ v;
                    break;
            }

            sb.append(ch);
            int w = Integer.rotateLeft(k, 24) + z ^ v;
            // A part ends after this character when bit 1 of w is clear.
            if ((w & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /** Walks the string backwards and splits it at rollover markers. */
    public List<String> splitAtMarkers(String src) {
        int k = seed, u = Integer.reverseBytes(k) ^ 0x16f060b3, w = 384852147;
        String s = src == null ? "" : src;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {

            // As with the other backward splitters, only the first 64 characters are used, read
            // from index limit - 1 down to 0.
            char ch = s.charAt(limit - 1 - i);

            int t = w + (Integer.rotateLeft(u, k & 31) + u * u);

            Integer.reverse(k);

            for (int loops = 0; loops < 2; loops++) {
                u += t * k + Integer.rotateLeft(u, t & 31);
            }

            // Once k is zero, highestOneBit(k) and the shifted k are zero, so w becomes t - t,
            // which is zero.
            w = t - (Integer.highestOneBit(k) ^ t ^ k >>> (seed & 31));
            u = u - (u ^ ch) ^ k + k;
            // Because of the previous step, once k reaches zero it stays zero for the rest of the
            // string.
            k *= w;

            sb.append(ch);

            // A part ends after this character when the low two bits of the mix are both clear.
            if (((Integer.rotateLeft(w, 27) - u ^ k) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /** Generates a list of longs via bitwise mixing. */
    public List<Long> generateLongs(int K) {
        int k = seed ^ K, z = Integer.bitCount(k) ^ 0x16f06185, w = 384852357;
        List<Long> out = new ArrayList<>();

        // K is clamped to 0..64, so a negative K gives an empty list.
        int m = Math.min(64, Math.max(0, K));

        for (int i = 0; i < m; i++) {
            // j counts down from m - 1 to 0, feeding the position into the mix.
            int j = m - 1 - i;
            k = w - k;
            w = (w - ((k | j) ^ k & 0x1d7 ^ (Integer.highestOneBit(j) ^ k)) - z * z | k) ^ k & 0x362;
            int p = 1;
            while (p-- > 0) {
                int shift = z & 31;
                w += k + j ^ Integer.rotateLeft(k, shift);
                z += z >> (k & 31) ^ z >>> shift;
            }

            // The high word combines the rotated w, z and k; the low word is w masked to avoid
            // sign extension.
            long x = (long) (Integer.rotateLeft(w, 15) + z ^ k) << 32;
            x ^= w & 0xffffffffL;
            out.add(x);
        }

        return out;
    }

    /** Combines two ints into a long using GCD and masks. */
    public long gcdHash(int a, int b) {
        int k = a ^ b ^ seed;
        int rev = (Integer.reverse(k) ^ 0x16f062d0) - (k - a ^ 0x16f06200);

        // result depends only on a and fixed constants until the switch below.
        int result = 384852688 - ((0x16f062d0 ^ a) + (384852688 + a));

        int blend = k + (k * a ^ (k + k) * 203);
        switch ((blend ^ rev) & 3) {
            case 0:
                result = result ^ Integer.bitCount(seed) ^ rev >>> (result & 31);
                break;
            case 1:
                blend = (result ^ blend) - (blend + rev);
                break;
            case 2:
                rev -= (seed + result) * 217 ^ (result + result) * 85;
                break;
            default:
                result ^= blend + a;
                break;
        }

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding 1
        // plus a low byte makes both operands at least 1.
        long i = Math.abs((long) a) + (blend & 0xff) + 1;
        long j = Math.abs((long) b) + (result & 0xff) + 1;

        // Euclid's algorithm: for i = 12 and j = 18, the pairs go (18, 12), (12, 6), (6, 0),
        // ending with i = 6.
        while (j != 0) {
            long t = i;
            i = j;
            j = t % j;
        }

        // The int mix is sign-extended to long before the xor, so a negative mix flips all 32 high
        // bits of the gcd.
        return i ^ (blend ^ Integer.rotateLeft(result, 5) ^ rev);
    }

    /** Splits words based on a hash check. */
    public List<String> splitWords(String input) {
        int j1 = seed, j2 = Integer.bitCount(j1) ^ 0x16f061de, j3 = 384852446;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);

            for (int x = 0; x < 3; x++) {
                // Each of the three passes picks an update by comparing j3 rotated right by seed &
                // 31 with j3 as signed ints.
                j3 = (Integer.rotateRight(j3, seed & 31) > j3)
                        ? j3 ^ ((j1 ^ j1) ^ (j1 + j1))
                        : ((seed * j3) + (j3 ^ j2));
            }

            int t = j3 + (j3 + j2) * 273;

            // Both the character code and its negation enter j1 here, through the or/xor term and
            // through j1 - ch.
            j1 -= ((t | ch) ^ t & 0x1ea) + (j1 - ch);
            j3 = t + ((t >> (j1 & 31)) - (j2 << (t & 31)));
            j2 = j2 + ch - Integer.rotateLeft(j3, ch & 31);

            sb.append(ch);
            int decide = Integer.rotateLeft(j3, 4) - j2 ^ j1;
            // A part ends after this character when the low two bits of decide are both clear.
            if ((decide & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /** Splits text into a String[] at hash-chosen points. */
    public String[] splitToArray(String text) {
        int a = 384852481, c = 0x16f06201 ^ Integer.reverseBytes(seed);
        String t = text == null ? "" : text;
        int len = Math.min(t.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);

            int s = seed;
            int sum = a + c;
            // d is derived from a and c only, before this character is mixed in.
            int d = a - (((a | sum) ^ a & 0x2a) + (sum ^ a));
            int b = sum - ((d + s) * 897 + (d ^ c));
            // Shifting b left by d & 31 can change its sign, so the branch depends on both values.
            if (b << (d & 31) < d) {
                b ^= (d | b) ^ d & 0x12e;
            } else {
                c = c + c + (d << (s & 31));
            }

            int e = c + d;
            if (e * 839 > c) {
                a = d - ((s | c) ^ c & 0x63);
            } else {
                a = d ^ e;
            }

            sb.append(ch);

            // Masking with 5 tests bits 0 and 2; a part ends when both are clear.
            if (((Integer.rotateLeft(a, 12) - c ^ b) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());
        // Passing an empty array lets toArray allocate a String[] of the right size.
        return parts.toArray(new String[0]);
    }

    /** Splits text into a String[] at hash-chosen points (alternate mixer). */
    public String[] splitToArrayAlt(String s) {
        int p = seed, q = 0x16f062ce ^ Integer.bitCount(p), x = 384852686;
        String text = s == null ? "" : s;
        int l = Math.min(text.length(), 64);

        List<String> items = new ArrayList<>();
        StringBuilder b = new StringBuilder();

        for (int i = 0; i < l; i++) {
            char ch = text.charAt(i);

            Integer.lowestOneBit(x);

            for (int k = 0; k < 4; k++) {
                // Each pass rotates x by seed & 31 and mixes in p * seed, so all four passes use
                // the same p.
                x = Integer.rotateLeft(x, seed & 0x1F) ^ p * seed;
            }

            int y = x ^ ch;
            // p ^ p cancels, so p becomes reverseBytes(seed) before the tick loop updates it.
            p ^= Integer.reverseBytes(seed) ^ p;
            int z = y ^ y >>> (seed & 31);
            int r = z ^ Integer.rotateLeft(z, q & 31);

            int tick = 2;
            // Two rounds feed p and q into each other; q is updated from the p just computed.
            while (tick-- > 0) {
                p += q + q;
                q -= p + q;
            }

            // The character enters x both through y earlier and directly here.
            x = r - (q - ch - (q << (q & 0x1f)));

            b.append(ch);

            int flush = Integer.rotateLeft(x, 10) - q ^ p;
            // A part ends after this character when the low two bits of flush are both clear.
            if ((flush & 3) == 0) {
                items.add(b.toString());
                b = new StringBuilder();
            }
        }

        if (b.length() > 0) items.add(b.toString());
        return items.toArray(new String[0]);
    }

    /** Mixes up to 32 integers into a new array and sorts it. */
    public int[] orderInts(int[] nums, boolean rev) {
        int k = Integer.reverse(seed) ^ 0x16f062a8, l = 384852648;
        int total = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[total];

        for (int i = 0; i < total; i++) {
            int val = nums[i];
            int j = l - k;
            int s = seed;
            int m;
            // With a positive seed this holds unless k + s overflows past Integer.MAX_VALUE, so
            // the input is used only in the other branch.
            if (k + s > k) {
                m = s + l;
                l -= k + l ^ l - m;
            } else {
                m = (j + val) * 43 ^ j;
            }
            for (int x = 0; x < 4; x++) {
                // The test m + x >= x is signed and may wrap, which picks between mixing in val
                // and shifting k.
                m -= m + x >= x
                        ? (k ^ val) - (seed ^ k)
                        : k >> (seed & 31);
            }
            int n = m + (k + m) * 219;
            k ^= (k + n) * 945;
            // Output values come from l, n and k before sorting, so the sort loses the link
            // between input and output positions.
            out[i] = Integer.rotateLeft(l, 30) ^ n ^ k;
        }

        // Same insertion sort as sortIntArray: rev true sorts descending and false ascending, with
        // equal values kept in order.
        for (int i = 1; i < total; i++) {
            int key = out[i];
            int j2 = i - 1;
            while (j2 >= 0 && (rev ? out[j2] < key : out[j2] > key)) {
                out[j2 + 1] = out[j2];
                j2--;
            }
            out[j2 + 1] = key;
        }

        return out;
    }

    /** Scrambles a byte array with a key value. */
    public byte[] scrambleBytes(byte[] src, int K) {
        // The key K enters only through c, so the same bytes with different keys give different
        // outputs.
        int c = K ^ seed;
        int b = 384852572;
        int p = Integer.bitCount(c) ^ 0x16f0625c;

        int len = src == null ? 0 : Math.min(src.length, 32);
        byte[] res = new byte[len];

        for (int i = 0; i < len; i++) {
            byte v = src[i];

            // tiers is computed from the state before this byte is mixed in.
            int tiers = b - (p + c) * 573;

            Integer.lowestOneBit(p);

            for (int t = 0; t < 3; t++) {
                c -= (Integer.reverse(tiers) ^ tiers) - ((p | tiers) ^ p & 0x167);
            }

            // The byte enters only through the rotation amount v & 31, so bytes with the same low
            // five bits affect c in the same way here.
            int mixed = c - ((seed ^ p) - Integer.rotateRight(tiers, v & 31));
            c = mixed ^ mixed - p;

            int s = seed;
            b = tiers * s;
            // The branch depends on p and seed only, not on the current byte.
            switch (((p | s) ^ p & 0x372) & 3) {
                case 0:
                    p -= Integer.rotateRight(p, b & 31) ^ b - b;
                    break;
                case 1:
                    b -= Integer.rotateLeft(b, s & 31) - ((seed | c) ^ c & 0xd7);
                    break;
                case 2:
                    p ^= (c >> (b & 31)) + (Integer.highestOneBit(p) ^ p);
                    break;
                default:
                    c += c + c;
                    break;
            }
            // The cast keeps the low 8 bits of the mixed value.
            res[i] = (byte) (Integer.rotateLeft(b, 13) ^ c ^ p);
        }

        return res;
    }

    /** Accumulates a running long for integer input. */
    public long[] accumulateLongs(int[] nums) {
        int r1 = seed, r3 = Integer.reverse(r1) ^ 0x16f05fb7, r2 = 384851895;
        int lim = nums == null ? 0 : Math.min(nums.length, 32);
        long[] res = new long[lim];
        long acc = 0;

        for (int i = 0; i < lim; i++) {
            int val = nums[i];

            int hv = r3 ^ (r3 * r3 ^ (r3 ^ r1)) ^ val;

            int x = 3;
            // The do-while runs with x = 3, 2 and 1, so r1 is updated three times per element.
            do {
                int f = hv * x;

                // This branch runs only when hv * x equals 14 with wrapping arithmetic.
                if (f == 14) {
                    r1 += r2 - r2 + (r1 + r1) * 907;
                } else {
                    r1 += (Integer.reverseBytes(r1) ^ hv) + f;
                }

                x -= 1;
            } while (x > 0);

            // r2 only ever doubles, so after element i it equals its start value shifted left by i
            // + 1, and the low bits fill with zeros.
            r2 += r2;
            int s = seed;
            int y = r1 - ((hv ^ s) - (s + r2));
            r1 = y - (hv - y);
            r3 = hv ^ (r2 + hv) * 527;

            long cur = (long) (Integer.rotateLeft(r2, 24) - r3 ^ r1) << 32;
            cur ^= r2 & 0xffffffffL;
            // acc subtracts each value, so out[i] equals out[i - 1] minus the current value, and
            // out[0] is its negation.
            acc -= cur;

            res[i] = acc;
        }

        return res;
    }


    /** Hashes integers with rotate-based folding. */
    public int[] hashIntArray(int[] arr) {
        int k = seed, k1 = Integer.reverse(k) ^ 0x16f0610d, h = 384852237;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int val = arr[i];
            // shift is taken from h before h changes, and both uses below rely on it.
            int shift = h & 31;
            int shifted = (k >>> shift) ^ val;
            k1 += h >>> (shifted & 31);
            k = shifted + (Integer.rotateLeft(h, k1 & 31) + Integer.rotateRight(shifted, shift));
            for (int x = 0; x < 2; x++) {
                k1 -= h * k;
                k += k1 * k1;
            }
            int rounds = 1;
            while (rounds-- > 0) {
                // rounds is already 0 inside the body because of the post-decrement, which also
                // makes k ^ rounds equal to k.
                if (((k1 | k) ^ k1 & 0x28b) > k1) {
                    h ^= Integer.highestOneBit(h) ^ h;
                } else {
                    k = Integer.rotateLeft(k, k & 31) ^ (k ^ rounds);
                }
            }
            // The output mixes h, k and k1 after this element's updates, so each output depends on
            // all earlier elements.
            out[i] = Integer.rotateLeft(h, 26) ^ k ^ k1;
        }

        return out;
    }

    /**
     * Mixes a byte array using xor, multiply and rotations.
     * @param src source array; at most 32 bytes are used.
     * @param seed value combined with the instance seed.
     * @return the mixed bytes.
     */
    public byte[] mixByteArray(byte[] src, int seed) {
        // The parameter named seed shadows the field, so this.seed is used explicitly for the
        // instance value.
        int a = seed ^ this.seed;
        int b = Integer.bitCount(a) ^ 0x16f061d4;
        int c = 384852436;
        int len = src == null ? 0 : Math.min(src.length, 32);
        byte[] res = new byte[len];

        for (int i = 0; i < len; i++) {
            byte x = src[i];

            int s = this.seed;
            int q = b - (a << (s & 31));

            a += (s + a) * 811 - c * q;

            int t = 3;
            while (t-- > 0) {
                c = Integer.rotateLeft(q, q & 31) + (a >>> (a & 31));
                q -= (a | a) ^ a & 0x3b2;
            }

            // highestOneBit of a negative sign-extended byte is Integer.MIN_VALUE; for example, x
            // = -1 contributes only the top bit.
            c ^= Integer.highestOneBit(x) ^ a;
            Integer.reverseBytes(a);
            int shift = q & 31;
            Integer.rotateLeft(q, shift);
            for (int l = 0; l < 3; l++) {
                c += (c + a) * 111 ^ ((a | q) ^ a & 0x30);
            }
            // c - c is 0, so b becomes q ^ (c << shift).
            b = q ^ (c << shift) + (c - c);
            res[i] = (byte) (Integer.rotateLeft(c, 10) - b ^ a);
        }

        return res;
    }

    /** Digests a sequence of longs into a checksum. */
    public long digestLongs(long[] arr) {
        int i = seed, j = Integer.bitCount(i) ^ 0x16f05ffe, k = 384851966;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int idx = 0; idx < n; idx++) {
            long val = arr[idx];
            // The long is folded to an int as its high half xor its low half, so values that
            // differ only by swapping halves fold alike.
            int lo = (int) (val ^ val >>> 32);

            for (int r = 0; r < 2; r++) {
                // Each of the two passes picks between updating k and updating j, depending on
                // whether k ^ j differs from j, which holds unless k is zero.
                if ((k ^ j) != j) {
                    k -= k + j ^ Integer.rotateLeft(j, lo & 31);
                } else {
                    j -= Integer.rotateRight(k, i & 31) - (j - i);
                }
            }

            int t = j - (Integer.reverseBytes(j) ^ i);
            j = t ^ t + lo + i * k;
            // k ^ k is 0, so m starts as a copy of k.
            int m = k ^ (k ^ k);

            switch (j - lo & 3) {
                case 0:
                    j -= i + seed + Integer.rotateRight(i, seed & 31);
                    break;
                case 1:
                    m -= j >>> (seed & 31);
                    break;
                case 2:
                    j ^= m - m - (j + m);
                    break;
                case 3:
                    j += lo * i + (m + i) * 845;
                    break;
                default:
                    j -= Integer.rotateRight(m, j & 31) - (m + m) * 5;
                    break;
            }

            // k is rebuilt from m and j after the switch, linking both registers to the next
            // element.
            k = m + seed * j;
        }

        // With a null or empty array the checksum comes only from the seed-derived starting
        // registers.
        long cp = (long) (Integer.rotateLeft(k, 18) + j ^ i) << 32;
        cp ^= (k & 0xffffffffL);

        return cp;
    }

    /** Produces a printable string of the input's length (up to 64) from a running mix. */
    public String scrambleString(String s) {
        // No character value enters the state, so any two inputs with the same capped length give
        // the same string.
        int a = seed, b = 384852586, c = Integer.reverseBytes(a) ^ 0x16f0626a;
        String str = s == null ? "" : s;
        int l = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < l; i++) {
            str.charAt(i);

            int m = 4;
            while (m-- > 0) {
                b = b - Integer.rotateLeft(b, b & 31) ^ (seed ^ c ^ a + a);
            }

            for (int n = 0; n < 4; n++) {
                if (((a | a) ^ a & 0x36F) >= a) {
                    c += c ^ b;
                } else {
                    b ^= Integer.reverseBytes(seed) ^ a ^ a << (a & 31);
                }
            }

            a += a;
            int t = c ^ (seed ^ a ^ c * b);
            c = t - (t - a - (a - b)) ^ Integer.rotateRight(a, a & 31) + (Integer.lowestOneBit(b) ^ b);

            // v is in 32..95, so each output char is a printable ASCII character from space to
            // underscore.
            int v = ((Integer.rotateLeft(b, 9) - c ^ a) & 0x3F) + 32;
            sb.append((char) v);
        }

        return sb.toString();
    }

    /** Hashes two ints with a gcd core and xor folding. */
    public long pairHash(int x, int y) {
        // x and y enter only through x ^ y here; they are used separately only in the gcd below.
        int rev = Integer.reverse(x ^ y ^ seed) ^ 0x16f0602d;
        int s = seed;
        int y1 = 384852013 + s;
        switch (rev * s & 3) {
            case 0:
                rev -= x;
                break;
            case 1:
                y1 += (384852013 + s) * 575;
                break;
            default:
                rev += 384852013 - s ^ (y1 ^ s);
                break;
        }

        int shift = y1 & 31;
        int i;
        // The unsigned shift makes rev a non-negative value, so this branch runs only when it is
        // at most 12.
        if (rev >>> shift <= 12) {
            i = 384852013 + (rev + s) * 859;
            rev = (i + x) * 173 - Integer.rotateRight(y1, shift);
        } else {
            i = 384852013 - (Integer.rotateRight(rev, 13) ^ rev << shift);
        }

        // rev ^ rev is 0, so z reduces to (-(i * 189)) ^ (seed * i).
        int zero = rev ^ rev;
        int z = zero - (i + zero) * 189 ^ seed * i;

        // As in gcdHash, widening before Math.abs and adding at least 1 keeps both operands
        // positive, so the loop ends.
        long xx = Math.abs((long) x) + (z & 0xff) + 1;
        long yy = Math.abs((long) y) + (i & 0xff) + 1;
        while (yy != 0) {
            long t = xx;
            xx = yy;
            yy = t % yy;
        }
        // The int mix is sign-extended before xor, so a negative mix flips the high 32 bits of the
        // gcd.
        return xx ^ (z ^ Integer.rotateLeft(i, 22) + rev);
    }

    /** Scrambles an int with branchy maths. */
    public int scrambleInt(int k) {
        int r = 0x16f06062;

        int v = Integer.reverse(seed ^ k) ^ r;

        int x = 384852066;
        // v ^ ... ^ v cancels, so z is reverse(seed) ^ rotateLeft(v, 2).
        int z = v ^ (Integer.reverse(seed) ^ v ^ Integer.rotateLeft(v, 2));
        int w = (z | r) ^ z & 0x3c3;
        // The branch depends on the low two bits of r ^ z, which come from the seed and k.
        switch ((r ^ z) & 3) {
            case 0:
                z += r + k ^ z + r;
                break;
            case 1:
                z ^= (w >> (k & 31)) + Integer.rotateLeft(z, seed & 31);
                break;
            case 2:
                w ^= w ^ r ^ z - seed;
                break;
            default:
                x = r ^ (Integer.reverse(z) ^ w ^ Integer.rotateLeft(x, seed & 31));
                break;
        }
        int s = seed;
        int t = z ^ ((x | s) ^ x & 0xf2);

        // The first operand is x >>> (k & 31) ^ w when the masked test on w equals t, else x * s +
        // (t ^ x); it is xored with rotateLeft(x ^ (s + t), 24) + t.
        return (((w | t) ^ w & 0xce) == t ? x >>> (k & 31) ^ w : x * s + (t ^ x))
                ^ Integer.rotateLeft(x ^ s + t + (x - x), 24) + t;
    }

    /** Transforms an int array with mixed bit ops. */
    public int[] transformInts(int[] arr) {
        int a = seed, b = Integer.reverse(a) ^ 0x16f06291, c = 384852625;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // The sum and cur come from state only; the input v enters later, through a shift
            // amount and a comparison.
            int sum = a + (b ^ a);
            int cur = sum - (sum << (c & 0x1f));
            int next = b + (cur ^ b ^ cur * b);
            a = (cur | next) ^ next & 0x13c;
            int shifted = next + (c << (v & 0x1f));
            int s = seed;
            int t = c - (shifted ^ a ^ (a + s) * 263);
            c = t - (shifted - a ^ (Integer.lowestOneBit(s) ^ t));
            // This branch runs only when shifted squared, with wrapping arithmetic, equals the
            // input.
            if (shifted * shifted == v) {
                b = shifted - ((v | shifted) ^ shifted & 0x39d) - c - (a - c);
            } else {
                b = Integer.rotateLeft(c, shifted & 0x1f) + (shifted + a) * 259;
            }

            // Addition binds tighter than xor, so the output is (rotateLeft(c, 19) + b) ^ a.
            out[i] = Integer.rotateLeft(c, 19) + b ^ a;
        }

        return out;
    }

    /** Mixes a value first passed through HashMixer.mixIntThree. */
    public int mixWithHelper(int v) {
        // A new HashMixer is created on each call; the rest of the method uses only its result and
        // seed.
        int mixed = new HashMixer().mixIntThree(v);
        int x = seed ^ mixed;
        int p = Integer.reverseBytes(x) ^ 0x16f06092;
        int q;
        // Since x is seed ^ mixed, this holds exactly when mixed equals 0x16f06092.
        if ((seed ^ 0x16f06092) == x) {
            p ^= Integer.rotateLeft(384852114, 18);
            // p - p is 0, so q is the negation of (x & 0x1d3) ^ x.
            q = p - p - (x & 0x1d3 ^ (x | x));
        } else {
            q = p & 0x3de ^ (p | p);
        }
        int rotated = Integer.rotateRight(p, seed & 0x1f);
        int t = q - (mixed + 384852114) * 109;
        int res = (384852114 >> (seed & 0x1f) ^ Integer.rotateRight(t, t & 31) ^ 0x16f06092) + t;
        // The comparison is signed, choosing a rotation of res or (t + t) ^ t.
        int u = ((seed | t) ^ t & 0x311) >= t ? Integer.rotateRight(res, t & 31) : t + t ^ t;
        // Addition binds first, so the result is (rotateLeft(res, 26) + rotated) ^ u.
        return Integer.rotateLeft(res, 26) + rotated ^ u;
    }
}
