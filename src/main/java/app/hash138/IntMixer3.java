/*
 * Deterministic, seed-driven integer scramblers that turn ints, doubles, bytes, strings, matrices
 * and string maps into derived values. Each public method starts a few local int registers from
 * the public field seed, often with a per-method constant, then steps them once per input element
 * over a capped slice of the input. The final register values are folded into the output: arrays,
 * longs packed from two 32-bit halves, printable strings, string chunks, maps with hex-suffixed
 * keys, buckets or a histogram. The methods share no state between calls apart from reading seed,
 * and no call order is required, but every result changes if seed changes.
 */
package app.hash138;

import app.hash83.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * IntMixer3 - integer-focused hashing and transformation helpers driven by a seed.
 * Inputs are capped per method (32 elements, 64 characters or 16x16 cells).
 */
public final class IntMixer3 {
    /**
     * Read at entry by every method and inside many loops; it is public and mutable, so assigning
     * a new value changes all later outputs, and no method here writes it.
     */
    public int seed = 867161;
    public final long salt = 154406363L;

    /** Produces one mixed value per input slot (up to 32); only the count of inputs matters */
    public int[] mixInts(int[] input) {
        // The three registers ODD, STATE and FLOATS carry state from one slot to the next, so
        // out[j] depends on every earlier step.
        int ODD = seed;
        int STATE = 0x9340E39;
        int FLOATS = Integer.reverseBytes(ODD) ^ 0x9340E39;
        // The output length is min(length, 32), and a null input gives an empty array rather than
        // an exception; the same cap and null rule appear in most methods below.
        int[] out = new int[input == null ? 0 : Math.min(input.length, 32)];

        int j;
        for (j = 0; j < out.length; j++) {
            int x = input[j];
            // bitCount(FLOATS) lies in 0..32, and XOR with ODD leaves ODD unchanged only when that
            // count is 0, so the first branch runs whenever FLOATS is non-zero.
            if ((Integer.bitCount(FLOATS) ^ ODD) != ODD) {
                // By Java precedence this is (FLOATS >> (seed & 31)) ^ ((ODD | seed) ^ (ODD &
                // 0x32D)); the shift distance is always 0..31.
                int t = FLOATS >> (seed & 0x1F) ^ ((ODD | seed) ^ ODD & 0x32D);
                STATE = t + ((ODD + t) * 235 ^ (t + t) * 821);
            } else {
                STATE ^= Integer.reverse(ODD) ^ ODD;
            }
            // Here (FLOATS | FLOATS) is FLOATS, and X ^ (X & m) equals X with the bits of m
            // cleared, so t = FLOATS - ((FLOATS & ~0x221) + (ODD - seed)).
            int t = FLOATS - (((FLOATS | FLOATS) ^ FLOATS & 0x221) + (ODD - seed));
            ODD = Integer.bitCount(STATE) ^ STATE;
            FLOATS = t - seed * t;
            out[j] = Integer.rotateLeft(STATE, 15) ^ ODD ^ FLOATS;
        }
        return out;
    }

    /** Mixes up to 32 integers and sorts the results (descending if desc) */
    public int[] mixAndSortInts(int[] input, boolean desc) {
        int ODD = seed;
        int EVEN = Integer.bitCount(ODD) ^ 0x9340F54;
        int STATE = 0x9340F54;
        int[] out = new int[input == null ? 0 : Math.min(input.length, 32)];

        int i;
        for (i = 0; i < out.length; i++) {
            int x = input[i];
            // Shifts bind tighter than XOR and addition tighter than shifts, so this is STATE -
            // ((x + ODD) ^ (ODD >> (ODD & 31))).
            int mix = STATE - (x + ODD ^ ODD >> (ODD & 0x1F));
            // Four fixed rounds, in which ODD absorbs mix weighted by 4, 3, 2 and then 1; all
            // arithmetic wraps on int overflow.
            for (int j = 0; j < 4; j++) {
                mix += (mix ^ ODD) + (mix + ODD);
                ODD += mix * (4 - j);
            }
            STATE = mix + (Integer.rotateRight(ODD, ODD & 0x1F) - (seed + mix) * 185) ^ (EVEN ^ ODD);
            out[i] = EVEN + Integer.rotateLeft(STATE, 21) ^ ODD;
        }

        // Selection sort using signed comparison; with at most 32 elements this is at most 496
        // comparisons. Example with desc false: [3, -1, 2] becomes [-1, 2, 3].
        for (i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // The swap also runs when best == i, which leaves the array unchanged.
            int t = out[i]; out[i] = out[best]; out[best] = t;
        }
        return out;
    }

    /** Scrambles up to 32 integers and sorts the results (descending if desc) */
    public int[] scrambleAndSortInts(int[] input, boolean desc) {
        int ODD = seed;
        int EVEN = Integer.reverseBytes(ODD) ^ 0x934108D;
        int STATE = 0x934108D;
        int[] out = new int[input == null ? 0 : Math.min(input.length, 32)];

        int i;
        for (i = 0; i < out.length; i++) {
            int x = input[i];
            // The trailing (EVEN ^ EVEN) is zero, so mixed is STATE plus the XOR of ODD, x, seed
            // and EVEN.
            int mixed = STATE + (ODD ^ x ^ (seed ^ EVEN)) - (EVEN ^ EVEN);
            // The low five bits of the input value give a rotation distance of 0..31, reused for
            // EVEN at the end of the step.
            int shift = x & 0x1F;
            // Only the low five bits of each of these three values matter, because the loop below
            // uses them as rotation distances.
            int[] mixes = {Integer.reverseBytes(x) ^ mixed, Integer.rotateRight(ODD, shift), Integer.rotateLeft(mixed, ODD & 0x1F)};

            for (int j = 0; j < 3; j++) {
                // Expanding the compound assignment, EVEN - (EVEN - seed + r) simplifies to seed -
                // r, where r is EVEN rotated right by the current distance.
                EVEN -= EVEN - seed + Integer.rotateRight(EVEN, mixes[j] & 0x1F);
            }
            int sum = mixed + ODD;
            EVEN = sum * 977 - (ODD - seed);
            STATE = mixed ^ (sum * 545 ^ Integer.rotateLeft(EVEN, shift));
            int v = Integer.rotateLeft(STATE, 14);
            out[i] = v ^ ODD ^ EVEN;
        }

        // Same in-place selection sort as in mixAndSortInts, with signed comparison.
        for (i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int t = out[i]; out[i] = out[best]; out[best] = t;
        }
        return out;
    }

    /** Hashes a 2D matrix of ints (up to 16x16) to one long hash */
    public long hashMatrix(int[][] m) {
        int sh = seed;
        int mulA = Integer.reverse(sh) ^ 0x9341146;
        int H = 0x9341146;

        // At most 16 rows are read; a null matrix gives zero rows, and the result is then packed
        // from the initial registers alone.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // A null row is skipped without touching any register, so it hashes the same as an
            // empty row.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int x = m[i][j];
                // 585 is 1 mod 4, so the low two bits of the product equal those of H + x.
                // Example: H + x = 6 gives 3510, and 3510 & 3 = 2, so case 2 runs.
                int branch = (H + x) * 585 & 3;
                switch (branch) {
                    case 1:
                        sh = Integer.rotateLeft(mulA, x & 0x1F);
                        break;
                    case 2:
                        sh += mulA - x;
                        break;
                    case 0:
                        H += (mulA << (H & 0x1F)) - (Integer.reverseBytes(x) ^ mulA);
                        break;
                    default:
                        mulA = (sh + sh) * 363;
                }
                // Parses as (sh + (lowestOneBit(mulA) ^ mulA)) ^ (mulA >>> (mulA & 31)) ^
                // rotateLeft(H, H & 31); the XOR with lowestOneBit clears the lowest set bit of
                // mulA.
                sh = sh + (Integer.lowestOneBit(mulA) ^ mulA) ^ mulA >>> (mulA & 0x1F) ^ Integer.rotateLeft(H, H & 0x1F);
            }
        }
        // The high 32 bits come from the rotate/XOR mix and the low 32 from H; masking with
        // 0xFFFFFFFFL stops sign extension, so H = -1 yields 0x00000000FFFFFFFF in the low half
        // rather than all ones across both halves.
        return ((long) (Integer.rotateLeft(H, 7) ^ sh ^ mulA) << 32) ^ (H & 0xFFFFFFFFL);
    }

    /** Returns running sums of per-slot hash values (up to 32 slots) */
    public long[] cumulativeHashes(int[] input) {
        int sh = seed;
        int mulA = 0x9340F79 ^ Integer.reverse(sh);
        int xh = 0x9340F79;

        long[] out = new long[input == null ? 0 : Math.min(input.length, 32)];
        // Running total; long addition wraps silently on overflow.
        long sum = 0L;
        for (int i = 0; i < out.length; i++) {
            int x = input[i];
            mulA += xh >>> (seed & 0x1F);
            sh = (sh + xh) * 723 - (xh + mulA);
            // The body runs once with j = 0, so the rotateRight by 0 returns sh unchanged.
            for (int j = 0; j < 1; j++) {
                xh -= sh >> (mulA & 0x1F);
                sh += Integer.reverseBytes(sh) ^ mulA ^ Integer.rotateRight(sh, j & 0x1F);
            }
            // Each slot's packed value is added to sum, so out[i] is the wrapped sum of the first
            // i + 1 packed values. Example: values a and b give [a, a + b].
            sum += ((long) (Integer.rotateLeft(xh, 4) - mulA ^ sh) << 32) ^ (xh & 0xFFFFFFFFL);
            out[i] = sum;
        }
        return out;
    }

    /** Derives a printable string as long as the input (up to 64 chars) */
    public String hashToString(String s) {
        int sh = seed;
        int mulA = 0x9340EFA ^ Integer.reverseBytes(sh);
        int xh = 0x9340EFA;

        // A null string is treated as empty, so the result is an empty string.
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read from the end, so output position i is driven by input character
            // n - 1 - i.
            char c = s.charAt(n - 1 - i);
            int t = mulA ^ Integer.rotateRight(sh, xh & 0x1F);
            mulA = t + (t ^ xh);
            xh -= Integer.rotateLeft(mulA, sh & 0x1F) ^ sh * mulA ^ c;
            // The loop body runs exactly once.
            for (int j = 1; j > 0; j--) {
                mulA -= sh ^ mulA;
                sh = mulA - xh + seed * mulA;
            }
            // The low six bits plus 32 give a character from space (32) to underscore (95).
            // Example: low bits 33 give 65, 'A'.
            sb.append((char) (((Integer.rotateLeft(xh, 13) ^ sh ^ mulA) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /** Maps each character of a String (up to 64) to a printable hash character */
    public String encodeString(String s) {
        int sh = seed;
        int mulA = 0x9340DF5 ^ Integer.reverseBytes(sh);
        int xh = 0x9340DF5;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The registers advance before the character is used, so identical characters at
            // different positions usually encode differently.
            mulA += (xh + xh) * 161;
            xh ^= xh >> (seed & 0x1F);
            for (int j = 0; j < 4; j++) {
                // The comparison is signed, so a rotation that sets the top bit counts as smaller
                // than a non-negative mulA.
                if (Integer.rotateLeft(xh, j & 0x1F) <= mulA) {
                    mulA += mulA >> (sh & 0x1F);
                } else {
                    sh += Integer.lowestOneBit(seed) ^ mulA ^ Integer.rotateRight(mulA, mulA & 0x1F);
                }
            }
            // c is widened to int, and c * mulA wraps on overflow.
            sh -= seed + mulA + c * mulA;
            // Same 32..95 printable range as hashToString.
            sb.append((char) (((Integer.rotateLeft(xh, 6) - mulA ^ sh) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /** Generates up to 64 hash values keyed by n */
    public List<Long> hashSequence(int n) {
        // n is folded into the starting state, so the list for one n is not in general a prefix of
        // the list for a larger n.
        int sh = seed ^ n;
        int mulA = 0x9340FA8 ^ Integer.reverse(sh);
        int xh = 0x9340FA8;

        List<Long> out = new ArrayList<>();
        // Negative n gives an empty list and n above 64 is capped. Example: n = 100 gives 64
        // entries and n = -5 gives none.
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int t = ((mulA ^ Integer.rotateLeft(sh, mulA & 0x1F) + seed * sh) + sh) * 753;
            xh ^= Integer.rotateRight(t, xh & 0x1F);
            if (Integer.rotateRight(t, xh & 0x1F) != xh) {
                sh += (xh | t) ^ xh & 0x27B;
            } else {
                xh = (Integer.reverseBytes(xh) ^ t) + sh;
            }
            mulA = t + (Integer.lowestOneBit(sh) ^ t ^ (t + t) * 469) - Integer.rotateLeft(sh, sh & 0x1F);
            // Packed like hashMatrix: the high half is a mix of the registers and the low half is
            // xh without sign extension.
            out.add(((long) (Integer.rotateLeft(xh, 14) + mulA ^ sh) << 32) ^ (xh & 0xFFFFFFFFL));
        }
        return out;
    }

    /** Scales doubles using a pseudo-random linear scale derived from seed */
    public double[] scaleDoubles(double[] input) {
        int sh = seed;
        int addA = 0x9340F3B ^ Integer.bitCount(sh);
        int xh = 0x9340F3B;

        double[] out = new double[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            double d = input[i];
            // Only the low 32 bits of the IEEE-754 bit pattern are used; for 1.0
            // (0x3FF0000000000000) they are 0, so many round numbers give x = 0.
            long raw = Double.doubleToLongBits(d);
            int x = (int) raw;

            // The four parts are built from the registers as they stand before the loop, so the
            // loop below reads fixed values.
            int[] parts = {xh - addA, Integer.reverseBytes(xh) ^ xh, (sh | xh) ^ sh & 0x3BE, sh - seed};

            int j;
            for (j = 0; j < 4; j++) {
                sh += (parts[j] | xh) ^ xh & 0x3C2 ^ xh - seed;
            }

            sh -= Integer.reverse(x) ^ addA;
            addA -= (addA + sh) * 81 ^ xh * xh;
            int shift = x & 0x1F;
            // addA ^ addA is zero, so the net effect is xh -= rotateLeft(sh, shift).
            xh -= addA ^ addA ^ Integer.rotateLeft(sh, shift);

            // This parses as (xh << shift) & 3, so when shift is 2 or more the low bits are zero
            // and mod is 0; values 1 to 3 occur only for shift 0 or 1.
            int mod = xh << shift & 3;
            switch (mod) {
                case 0:
                    xh += (xh + addA) * 641 ^ (sh + sh) * 151;
                    break;
                case 1:
                    addA ^= xh + xh;
                    break;
                default:
                    sh -= (xh | sh) ^ xh & 0x26B;
            }

            // The multiplier is an integer from 1 to 128.
            double mult = ((Integer.rotateLeft(xh, 9) - addA ^ sh) & 0x7F) + 1.0;
            // Converting to double before Math.abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE). The denominator is at least 1, so |out[i]| never
            // exceeds 128 * |d|; zero, NaN and infinities keep their kind.
            double denom = Math.abs((double) addA) + 1.0;
            out[i] = d * mult / denom;
        }
        return out;
    }

    /** Transforms a small integer array into a derived integer array */
    public int[] mixIntArray(int[] input) {
        int sh = seed;
        int xh = 0x93410B1 ^ Integer.reverseBytes(sh);
        int mulA = 0x93410B1;

        int[] out = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int x = input[i];
            switch (sh * sh & 3) {
                case 1:
                    // mulA - mulA is zero, so the net effect is sh += (xh + x) * 91.
                    sh -= mulA - mulA - (xh + x) * 91;
                    break;
                case 3:
                    mulA += Integer.rotateLeft(sh, x & 0x1F);
                    break;
                case 0:
                    Integer.rotateLeft(mulA, xh & 0x1F);
            }
            xh = seed ^ sh;
            mulA -= Integer.rotateRight(mulA, sh & 0x1F) ^ ((mulA | mulA) ^ mulA & 0x2F0);

            for (int j = 0; j < 3; j++) {
                mulA -= sh + mulA;
            }

            // Simplifies to t = x + (sh >>> (seed & 31)), which brings the input value into the
            // state.
            int t = sh - (sh - x - (sh >>> (seed & 0x1F)));
            sh = t ^ Integer.reverseBytes(t);
            out[i] = Integer.rotateLeft(mulA, 16) - xh ^ sh;
        }
        return out;
    }

    /** Computes a seeded hash for a string */
    public int hashStringSeeded(String s, int seedVal) {
        // The caller's seed is XORed with the field, so seedVal equal to seed starts sh at 0.
        int sh = seedVal ^ seed;
        int mulA = 0x934100D ^ Integer.bitCount(sh);
        int xh = 0x934100D;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Characters are processed from the last one back to the first; bitCount of a char
            // lies in 0..16.
            char c = s.charAt(n - 1 - i);
            int mix1 = mulA - (Integer.bitCount(c) ^ sh);
            mulA = mix1 + ((xh | sh) ^ xh & 0xBA ^ mix1 * xh);
            int sh2 = sh + sh;
            // Signed comparison after a wrapping multiply, so large sh values can flip sign and
            // change the branch taken.
            if (sh2 * 823 < mulA) {
                xh += xh - c - (xh + sh);
                mulA += c + mulA - (seed ^ mulA);
            } else {
                xh -= ((xh | mulA) ^ xh & 0x5C) - Integer.rotateLeft(sh, sh & 0x1F);
            }
            sh += sh2 * 117 - (seed + xh) * 565;
        }
        return Integer.rotateLeft(xh, 10) + mulA ^ sh;
    }

    /** Copies a map, prefixing each key and appending a hashed hex suffix */
    public Map<String,String> prefixMapKeys(Map<String,String> in, String prefix) {
        int sh = seed;
        int mulA = 0x934118F ^ Integer.bitCount(sh);
        int xh = 0x934118F;

        // LinkedHashMap keeps entries in the iteration order of the input map.
        Map<String,String> out = new LinkedHashMap<>();
        // A null map gives an empty map; a null prefix acts as no prefix.
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String,String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is never called on
            // null.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = sh + (Integer.rotateRight(sh, sh & 0x1F) + (xh ^ h));
            switch (t + t & 3) {
                case 0:
                    t -= xh ^ xh;
                    break;
                case 1:
                    t = (mulA >>> (xh & 0x1F)) + (xh - mulA);
                    break;
                case 2:
                    xh -= mulA >>> (xh & 0x1F) ^ (xh + t) * 895;
                    break;
                default:
                    xh ^= Integer.reverse(h) ^ xh;
            }
            sh = t - (Integer.reverse(t) ^ mulA ^ (mulA ^ xh));
            int shift = sh & 0x1F;
            int u = mulA - (sh >>> shift);
            int v;
            if ((Integer.reverseBytes(u) ^ sh) == 19) {
                v = xh - (Integer.reverse(xh) ^ xh);
            } else {
                v = xh ^ xh - u - (sh + sh);
            }
            mulA = u ^ (v - sh ^ u + v);
            xh = Integer.rotateRight(sh, shift);
            // The suffix is unsigned hex with no leading zeros (1 to 8 digits) and no separator.
            // Different keys can therefore produce the same new key, and put then keeps the
            // earlier position with the later value.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(xh, 12) - mulA ^ sh);
            // A null value is stored as the text "null".
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Alternative copy of a map with prefixed keys and hashed hex suffixes */
    public Map<String,String> prefixMapKeysAlt(Map<String,String> in, String prefix) {
        int sh = seed;
        int mulA = 0x9340F3C ^ Integer.reverse(sh);
        int xh = 0x9340F3C;

        Map<String,String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String,String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // The registers keep advancing across entries, so the suffix of a key depends on every
            // entry iterated before it.
            xh ^= mulA << (sh & 0x1F);
            Integer.rotateRight(xh, mulA & 0x1F);
            int t;
            int j = 2;
            do {
                t = xh - seed ^ ((sh | sh) ^ sh & 0x1C5) + (sh ^ sh);
            } while (--j > 0);
            mulA = sh + h + ((t | t) ^ t & 0x24D) + t;
            int mod = (mulA + mulA) * 613 & 3;
            switch (mod) {
                case 1:
                    xh -= Integer.rotateLeft(xh, h & 0x1F);
                    break;
                case 2:
                    sh = mulA * xh;
                    break;
                case 0:
                    sh += seed + sh;
                    break;
                default:
                    sh -= mulA - xh + (Integer.reverse(seed) ^ xh);
            }
            // Keys are built as in prefixMapKeys, and the same collision behaviour applies on put.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(xh, 2) + mulA ^ sh);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Mixed variant of copying a map with prefixed keys and hashed hex suffixes */
    public Map<String,String> prefixMapKeysMixed(Map<String,String> in, String prefix) {
        int sh = seed;
        int mulA = 0x93410A9 ^ Integer.bitCount(sh);
        int xh = 0x93410A9;

        Map<String,String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String,String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Parses as ((mulA | sh) ^ (mulA & 0x28)) > 9, a signed comparison, so any negative
            // value takes the else branch.
            if (((mulA | sh) ^ mulA & 0x28) > 9) {
                int t = sh + (sh - h);
                mulA -= t ^ Integer.highestOneBit(t);
            } else {
                xh += (sh << (h & 0x1F)) - (sh & 0x1AE ^ (seed | sh));
            }
            // Parses as (mulA - xh) ^ (xh + h).
            xh = mulA - xh ^ xh + h;
            int t = mulA - h;
            int lob = Integer.lowestOneBit(seed);
            for (int i = 0; i < 4; i++) {
                t ^= Integer.rotateLeft(mulA, seed & 0x1F);
            }
            sh = t ^ (xh >> (t & 0x1F) ^ (Integer.reverse(seed) ^ xh));
            // The suffix mixes xh, sh and mulA as they stand after this entry; order-dependent
            // like the other map methods.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(xh, 10) ^ sh ^ mulA);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Generates another sequence of up to 64 hash values keyed by n */
    public List<Long> hashSequenceLong(int n) {
        int sh = seed ^ n;
        int mulA = 0x9341058 ^ Integer.reverseBytes(sh);
        int addA = 0x9341058;

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // j counts down from limit - 1 to 0 while i counts up.
            int j = limit - 1 - i;
            mulA += (Integer.bitCount(mulA) ^ addA) - ((sh | sh) ^ sh & 0x11);
            int xh = Integer.rotateRight(mulA, addA & 0x1F);
            for (int k = 0; k < 3; k++) {
                // xh - xh is zero, so each round does xh ^= mulA ^ j.
                xh ^= xh - xh + (mulA ^ j);
                sh = (mulA >> (sh & 0x1F)) + ((xh | sh) ^ xh & 0x2A2);
            }
            // sh is shifted unsigned by the seed's low five bits before mixing into addA.
            addA = xh - (sh >>> (seed & 0x1F) ^ mulA * xh);
            sh += mulA + mulA;
            out.add(((long) (Integer.rotateLeft(addA, 9) - mulA ^ sh) << 32) ^ (addA & 0xFFFFFFFFL));
        }
        return out;
    }

    /** Splits a string (up to 64 chars) into chunks at hash-derived boundaries */
    public List<String> splitByParity(String s) {
        int sh = seed;
        int mulA = 0x9340E3A ^ Integer.reverseBytes(sh);
        int xh = 0x9340E3A;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = xh + (xh * sh + Integer.rotateLeft(sh, xh & 0x1F));
            for (int j = 0; j < 4; j++) {
                if (mulA << (t & 0x1F) >= t) {
                    mulA -= seed ^ sh;
                } else {
                    t -= (seed | t) ^ t & 0x235;
                }
            }
            int shift = c & 0x1F;
            int rot = Integer.rotateLeft(mulA, shift);
            int mixed = mulA - ((sh + c) * 857 - (seed + rot));
            int adj;
            if ((Integer.lowestOneBit(sh) ^ mixed) < mixed) {
                rot += rot * c - (rot << (sh & 0x1F));
                adj = Integer.reverseBytes(sh) ^ rot ^ (Integer.reverseBytes(seed) ^ sh);
            } else {
                adj = Integer.rotateRight(rot, shift);
            }
            xh = rot - adj;
            int u = mixed - (Integer.rotateRight(xh, shift) ^ ((xh | mixed) ^ xh & 0x200));
            mulA = u ^ (Integer.lowestOneBit(u) ^ u) - ((seed | sh) ^ sh & 0x18A);

            cur = cur.append(c);
            if (((Integer.rotateLeft(xh, 4) - mulA ^ sh) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Mixes a single integer, starting from the HashMixer10 hashIntSalted of it */
    public int mixInt(int x) {
        // A fresh HashMixer10 is built on every call, and its hashIntSalted result seeds t before
        // the field seed is XORed in.
        HashMixer10 tmp = new HashMixer10();
        int t = tmp.hashIntSalted(x) ^ this.seed;
        int u = Integer.reverseBytes(t) ^ 0x9340F04;

        for (int i = 0; i < 3; i++) {
            t += (Integer.reverse(0x9340F04) ^ t) + (t + t);
            // u advances by rotations of the constant chosen by its own low bits, independently of
            // t inside this loop.
            u += Integer.rotateRight(0x9340F04, u & 0x1F);
        }
        int shift = t & 0x1F;
        int low = u ^ Integer.lowestOneBit(t) ^ Integer.rotateRight(t, shift);
        int base = 0x9340F04 + (t << shift) - (((low | seed) ^ low & 0x345) + (low + t) * 223);
        int acc = t - (seed + base);
        int mul = (base + base) * 783;
        for (int i = 0; i < 4; i++) {
            int step;
            // Parses as ((acc | mul) ^ (acc & 0x27A)) <= mul with signed comparison; the else
            // branch resets acc from base and the round index.
            if (((acc | mul) ^ acc & 0x27A) <= mul) {
                step = Integer.rotateLeft(acc, base & 0x1F);
            } else {
                acc = base - i;
                step = base - mul;
            }
            acc -= step;
        }
        // Parses as acc ^ (rotateLeft(base, 17) + mul).
        return acc ^ Integer.rotateLeft(base, 17) + mul;
    }

    /** Generates a sequence of up to 64 long hash values keyed by n */
    public List<Long> longSequence(int n) {
        int sh = seed ^ n;
        int mulA = 0x9340EC5 ^ Integer.bitCount(sh);
        int addA = 0x9340EC5;

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // One long expression of wrapping arithmetic that also folds in the index i, so equal
            // states at different positions still diverge.
            mulA = mulA + (addA - mulA - (sh + mulA) * 897) - ((addA | seed) ^ addA & 0x12E) - ((sh | i) ^ sh & 0x36 ^ addA + i);
            // addA ^ addA is zero, so xh = sh ^ addA.
            int xh = addA ^ addA ^ (sh ^ addA);
            if (xh <= sh) {
                sh ^= (xh + mulA) * 147 + (Integer.reverseBytes(seed) ^ xh);
            } else {
                xh -= mulA * 151;
            }
            for (int j = 3; j > 0; j--) {
                if ((sh ^ mulA) <= sh) {
                    // sh ^ sh is zero, so sh becomes -xh * i; for the first element (i = 0) that
                    // is 0.
                    sh = (sh ^ sh) - xh * i;
                } else {
                    mulA += Integer.reverse(j) ^ mulA;
                }
            }
            // Parses as xh ^ (xh - sh).
            addA = xh ^ xh - sh;
            out.add(((long) (Integer.rotateLeft(addA, 24) + mulA ^ sh) << 32) ^ (addA & 0xFFFFFFFFL));
        }
        return out;
    }

    /** Alternative sequence of up to 64 long hash values keyed by n */
    public List<Long> longSequenceAlt(int n) {
        int sh = seed ^ n;
        int mulA = 0x93410A2 ^ Integer.bitCount(sh);
        int xh = 0x93410A2;

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // j runs from limit - 1 down to 0, and mulA is reduced by it on each step.
            int j = limit - 1 - i;
            mulA -= j;
            xh += xh ^ mulA;
            for (int k = 0; k < 3; k++) {
                // Parses as ((sh | mulA) ^ (sh & 0x246)) >= sh, a signed comparison repeated for
                // three rounds.
                if (((sh | mulA) ^ sh & 0x246) >= sh) {
                    xh = sh - j;
                } else {
                    sh ^= xh >>> (mulA & 0x1F);
                }
            }
            int t = sh ^ xh + xh + (mulA - j);
            int u = t - ((t + mulA) * 903 ^ t * t);
            for (int k = 2; k > 0; k--) {
                mulA += Integer.bitCount(u) ^ mulA ^ ((u | mulA) ^ u & 0x283);
                xh ^= xh + k - (Integer.highestOneBit(mulA) ^ mulA);
            }
            // The product wraps; sh carries it into the next element and into the packed output.
            sh = u * xh;
            out.add(((long) (Integer.rotateLeft(xh, 26) ^ sh ^ mulA) << 32) ^ (xh & 0xFFFFFFFFL));
        }
        return out;
    }

    /** Scales up to 32 doubles by hash-derived factors */
    public double[] mixDoubles(double[] input) {
        int sh = seed;
        int addA = 0x9340F7C ^ Integer.reverse(sh);
        int xh = 0x9340F7C;

        double[] out = new double[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            double d = input[i];
            // Low 32 bits of the IEEE-754 pattern, as in scaleDoubles.
            int base = (int) Double.doubleToLongBits(d);
            int t = addA - ((xh + base) * 759 - ((addA | xh) ^ addA & 0x3D4));
            // Two rounds with j = 1 then j = 0; the test compares xh - seed against the round
            // number.
            for (int j = 1; j >= 0; j--) {
                if (xh - seed > j) {
                    sh ^= xh >> (base & 0x1F);
                } else {
                    sh = sh * xh - Integer.rotateLeft(sh, seed & 0x1F);
                }
            }
            int u = (Integer.reverseBytes(t) ^ xh) + (t + t);
            int v = xh + (u * u - ((u | u) ^ u & 0x39B));
            xh = v + (v - v);
            addA = (sh + u) * 195 - (xh ^ u) ^ u;
            for (int j = 0; j < 2; j++) {
                int w = addA ^ sh - base;
                // w ^ (lowestOneBit(w) ^ w) equals lowestOneBit(w), so addA ends as zero or a
                // single set bit. Example: w = 12 (binary 1100) gives addA = 4, and the
                // denominator below becomes 5.
                addA = w ^ (Integer.lowestOneBit(w) ^ w);
            }
            double mult = ((Integer.rotateLeft(xh, 5) ^ sh ^ addA) & 0x7F) + 1.0;
            // As in scaleDoubles, the double conversion keeps the value positive even for
            // Integer.MIN_VALUE.
            double denom = Math.abs((double) addA) + 1.0;
            out[i] = d * mult / denom;
        }
        return out;
    }

    /** Counts up to 32 trimmed strings, each tagged with a hashed hex suffix */
    public Map<String,Integer> countStrings(String[] arr) {
        int sh = seed;
        int addA = 0x9340E54 ^ Integer.reverse(sh);
        int xh = 0x9340E54;

        Map<String,Integer> out = new LinkedHashMap<>();
        int rows = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < rows; i++) {
            String s = arr[i];
            // A null element hashes as 0 and becomes an empty base string in its key.
            int h = (s == null) ? 0 : s.hashCode();
            Integer.reverseBytes(seed);
            for (int j = 0; j < 3; j++) {
                sh -= (seed | sh) ^ sh & 0x155 ^ addA * sh;
            }
            int mulA = (sh ^ xh) + (addA + addA) * 267 ^ addA;
            xh = mulA & 0x6A ^ (seed | mulA);
            sh = (xh ^ h) - (mulA >> (mulA & 0x1F));
            addA = mulA - ((h | xh) ^ xh & 0x384);
            // The suffix is (value & 0x1F) in hex, "0" to "1f", appended without a separator.
            // Example: " a " with value 26 gives "a1a". Because the registers advance on each
            // element, equal strings can receive different suffixes and be counted separately.
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(xh, 12) + addA ^ sh) & 0x1F);
            // Counts start at 1 on first sight; LinkedHashMap keeps keys in order of first
            // occurrence.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /** Transforms up to 32 bytes with a hash keyed by n */
    public byte[] mixBytes(byte[] input, int n) {
        // n is XORed with the field seed, so the same bytes give different output for different n.
        int sh = n ^ seed;
        int mulA = 0x9340FE2 ^ Integer.reverseBytes(sh);
        int xh = 0x9340FE2;

        byte[] out = new byte[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // A byte is sign-extended in arithmetic, so (byte) 0xFF takes part as -1.
            byte b = input[i];
            switch (Integer.rotateLeft(mulA, mulA & 0x1F) & 3) {
                case 0:
                    // b & 0x1F stays in 0..31 even for negative bytes, keeping the shift distance
                    // in range.
                    xh -= (mulA >>> (b & 0x1F)) + (xh + xh); break;
                case 1:
                    // For a negative byte, highestOneBit returns Integer.MIN_VALUE, since the sign
                    // bit is the highest set bit.
                    mulA += (mulA | mulA) ^ mulA & 0x8D ^ (Integer.highestOneBit(b) ^ sh); break;
                case 2:
                    mulA ^= mulA + b ^ xh * xh; break;
                case 3:
                    xh -= Integer.rotateLeft(sh, seed & 0x1F) ^ ((mulA | mulA) ^ mulA & 0xDD); break;
                default:
                    sh ^= mulA ^ mulA;
            }
            int t = xh + (mulA - b ^ (seed ^ mulA));
            int u = ((mulA | sh) ^ mulA & 0x195) - (Integer.bitCount(sh) ^ t);
            // t ^ t is zero, so this branch runs exactly when t <= 0.
            if ((t ^ t) >= t) {
                u -= u * t;
                xh = t - (Integer.reverseBytes(u) ^ t);
            } else {
                xh = Integer.rotateRight(t, u & 0x1F) - (t + b);
            }
            int v = u - (xh + xh);
            mulA ^= xh + v;
            sh = v - ((seed | mulA) ^ mulA & 0x283);
            // Rotating left by 31 equals rotating right by 1; the cast keeps only the low 8 bits
            // of the mix.
            out[i] = (byte)(Integer.rotateLeft(xh, 31) ^ sh ^ mulA);
        }
        return out;
    }

    /** Mixes a single integer (variant) */
    public int mixSingle(int x) {
        int t = seed ^ x;
        int sh = 0x9340F39 ^ Integer.bitCount(t);
        // addA starts as a fixed offset plus the seeded input, so different x values start from
        // different addA.
        int addA = 308813426 + t;
        // The loop body runs exactly once.
        for (int i = 1; i > 0; i--) {
            if (Integer.rotateLeft(t, t & 0x1F) > addA) {
                addA -= (seed | addA) ^ addA & 0x379;
            } else {
                sh -= sh + seed - Integer.rotateRight(sh, seed & 0x1F);
            }
        }
        int base = sh + (addA + addA) * 267 - t;
        Integer.rotateRight(t, x & 0x1F);
        for (int j = 0; j < 2; j++) { }
        // Parses as t ^ (rotateLeft(base, 20) + ((base + base) ^ (t + t))).
        return t ^ Integer.rotateLeft(base, 20) + (base + base ^ t + t);
    }

    /** Buckets up to 32 integers into 7 groups by a hashed modulo */
    public Map<Integer, List<Integer>> bucketByModulo(int[] arr) {
        int sh = seed;
        int mulA = 0x93410A3 ^ Integer.reverseBytes(sh);
        int xh = 0x93410A3;

        // TreeMap returns buckets in ascending key order.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        int rows = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < rows; i++) {
            int val = arr[i];
            // 875 is 3 mod 4, so the branch is (3 * (mulA + xh)) & 3; results 2 and 3 both take
            // the default arm.
            switch ((mulA + xh) * 875 & 3) {
                case 0: sh ^= seed ^ mulA ^ xh + xh; break;
                case 1: xh ^= xh + sh; break;
                default: mulA += (sh << (xh & 0x1F)) + (mulA + val);
            }
            int t = sh + (xh - mulA);
            sh = t - Integer.rotateLeft(xh, t & 0x1F);
            mulA = seed + sh;
            // Clearing the sign bit before % 7 keeps the bucket in 0..6, because Java's % can
            // return a negative value. Example: -1 masks to 2147483647, and 2147483647 % 7 = 1.
            int bucket = ((Integer.rotateLeft(xh, 30) ^ sh ^ mulA) & 0x7FFFFFFF) % 7;
            List<Integer> list = out.get(bucket);
            // Lists are created only when first needed, so buckets that receive nothing are absent
            // from the map.
            if (list == null) { list = new ArrayList<>(); out.put(bucket, list); }
            // The stored value is val XOR the current mulA, not the original element.
            list.add(val ^ mulA);
        }
        return out;
    }

    /** Builds a 12-bucket histogram from up to 64 characters */
    public int[] charHistogram(String s) {
        int sh = seed;
        int mulA = 0x9340FD6 ^ Integer.reverseBytes(sh);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        // Twelve counters are always returned; null or empty input gives all zeros.
        int[] hist = new int[12];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t;
            int j = 2;
            do {
                int d = (Integer.lowestOneBit(sh) ^ mulA) - (Integer.lowestOneBit(mulA) ^ mulA);
                t = Integer.rotateRight(mulA, mulA & 0x1F) - (d - j);
            } while (--j > 0);
            int u = (t + t) * 943 ^ t;
            int v = sh ^ mulA * mulA - (mulA ^ c);
            int w = u + (v + u);
            int diff = v - (mulA + mulA);
            mulA -= (w | w) ^ w & 0x3DF;
            // Parses as ((c | diff) ^ (diff & 0xA)) == mulA; in that case w is remixed before it
            // picks the bucket.
            if (((c | diff) ^ diff & 0xA) == mulA) {
                sh = (w + w) * 803;
                w = (w ^ mulA) + (mulA + w) * 715;
            } else {
                sh = diff ^ Integer.lowestOneBit(diff);
            }
            // The bucket is masked non-negative and taken mod 12; each character adds 1 to 4 from
            // the low two bits of mulA, so the counts sum to between n and 4n.
            hist[((Integer.rotateLeft(w, 25) ^ sh ^ mulA) & 0x7FFFFFFF) % 12] += (mulA & 3) + 1;
        }
        return hist;
    }

    /** Cumulative (XOR-chained) long hashes of an integer array */
    public long[] cumulativeLongs(int[] arr) {
        int sh = seed;
        int addA = 0x9340E86 ^ Integer.bitCount(sh);
        int xh = 0x9340E86;

        int rows = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[rows];
        long cum = 0L;
        for (int i = 0; i < rows; i++) {
            int val = arr[i];
            sh ^= addA - sh - seed * sh;
            xh ^= Integer.rotateLeft(addA, addA & 0x1F) ^ (addA ^ sh);
            // addA ^ addA is zero, so addA becomes xh - val, which is where the element enters the
            // state.
            addA = addA ^ addA ^ xh - val;
            Integer.rotateLeft(xh, seed & 0x1F);
            for (int j = 0; j < 2; j++) {
                xh -= Integer.reverse(xh) ^ addA ^ ((sh | xh) ^ sh & 0xA4);
            }
            // XOR chaining: out[i] is the XOR of the packed values 0..i, so out[i - 1] ^ out[i]
            // recovers the i-th packed value.
            cum ^= ((long) (Integer.rotateLeft(xh, 24) - addA ^ sh) << 32) ^ (xh & 0xFFFFFFFFL);
            out[i] = cum;
        }
        return out;
    }

    /** Hashes a matrix (up to 16x16, rows read back to front) to one long hash */
    public long hashMatrixLong(int[][] m) {
        int sh = seed;
        int mulA = 0x9341135 ^ Integer.bitCount(sh);
        int xh = 0x9341135;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Columns are read right to left within each row; rows still go top to bottom.
                int val = m[i][cols - 1 - j];
                int sum = xh + Integer.rotateRight(xh, mulA & 0x1F);
                int t = sum ^ mulA >> (seed & 0x1F);
                // There is no default arm, so when the low bits are 2 or 3 the registers are left
                // as they are.
                switch (sh * t & 3) {
                    case 0: mulA = mulA - seed + t * mulA; break;
                    case 1: sh ^= (t + mulA) * 193 ^ Integer.rotateRight(sh, val & 0x1F); break;
                }
                int d = sh - val;
                // With d = sh - val, d - sh wraps to -val, so this holds exactly when mulA ==
                // -val.
                if (d - sh == mulA) {
                    int e = d ^ ((sh | mulA) ^ sh & 0x383 ^ d + mulA);
                    d = e ^ e >> (val & 0x1F);
                } else {
                    sh ^= sh * sh;
                }
                xh = d - (mulA >> (val & 0x1F) ^ (seed + mulA) * 791);
            }
        }
        // Packed like hashMatrix, with the low half taken from xh without sign extension.
        return ((long) (Integer.rotateLeft(xh, 2) + mulA ^ sh) << 32) ^ (xh & 0xFFFFFFFFL);
    }

    /** Splits a reversed string (up to 64 chars) into chunks at hash-derived boundaries */
    public List<String> splitByMask(String s) {
        int sh = seed;
        int mulA = 0x9340FEA ^ Integer.bitCount(sh);

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Characters are taken from the end, so each chunk holds characters in reversed order,
            // and joining all chunks gives the reversed input. Example: "abc" is processed as c,
            // b, a.
            char c = s.charAt(n - 1 - i);
            int t = Integer.rotateLeft(mulA, seed & 0x1F);
            int u = sh ^ t - seed;
            int v = u ^ ((seed | t) ^ t & 0x3B6) - (u + u) * 707;
            for (int j = 0; j < 1; j++) {
                mulA = t + t - (Integer.reverseBytes(t) ^ t);
                // With j = 0 this adds t >>> 0, which doubles t.
                t += t >>> (j & 0x1F);
            }
            sh = (v >> (v & 0x1F)) + ((seed | mulA) ^ mulA & 0x100);
            for (int j = 0; j < 4; j++) {
                mulA += Integer.rotateLeft(t, sh & 0x1F) + Integer.rotateLeft(mulA, mulA & 0x1F);
            }
            cur = cur.append(c);
            // A chunk ends when bits 1 and 2 of the mix are both zero; every emitted chunk is
            // non-empty.
            if (((Integer.rotateLeft(t, 24) ^ sh ^ mulA) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Emits any trailing partial chunk; empty input gives an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Splits a reversed string (up to 64 chars) based on hash bit patterns */
    public List<String> splitByBits(String s) {
        int sh = seed;
        int mulA = 0x9340F93 ^ Integer.reverse(sh);
        int xh = 0x9340F93;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            for (int k = 3; k > 0; k--) {
                // Signed comparison of the byte-reversed sh, XOR xh, against sh, repeated for
                // three rounds.
                if ((Integer.reverseBytes(sh) ^ xh) >= sh) {
                    xh = (xh + sh) * 429 ^ (Integer.bitCount(sh) ^ xh);
                } else {
                    mulA ^= Integer.rotateRight(mulA, mulA & 0x1F) + (sh + k);
                }
            }
            // xh ^ xh is zero, so t = sh + ((mulA | sh) ^ (mulA & 0x26B)).
            int t = sh + ((mulA | sh) ^ mulA & 0x26B ^ (xh ^ xh));
            xh ^= t * xh + ((t | xh) ^ t & 0x1B5);
            sh = t - ((xh + seed) * 557 + (Integer.reverseBytes(seed) ^ t));
            cur = cur.append(c);
            // A chunk ends when the low two bits of the mix are zero; leftovers are flushed after
            // the loop.
            if (((Integer.rotateLeft(xh, 11) + mulA ^ sh) & 3) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Splits a reversed string (up to 64 chars) based on a mixed threshold scheme */
    public List<String> splitByThreshold(String s) {
        int sh = seed;
        int mulA = 0x93410F5 ^ Integer.bitCount(sh);
        int xh = 0x93410F5;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = xh ^ Integer.rotateLeft(sh, xh & 0x1F);
            int sum = sh + mulA;
            int yh = mulA ^ (sum * 819 ^ sum * 209);
            int v = t ^ yh * sh + (yh >>> (sh & 0x1F));
            // The subtraction wraps, so a large positive v minus a negative yh can come out
            // negative and take the else branch.
            if (v - yh >= 30) {
                mulA = yh ^ v ^ (seed + sh) * 779;
            } else {
                mulA = yh - (yh + yh);
            }
            // A NUL character makes xh zero here.
            xh = mulA * c;
            sh ^= Integer.highestOneBit(xh) ^ xh;
            for (int k = 0; k < 2; k++) {
                mulA -= xh >>> (c & 0x1F);
                xh -= xh >>> (seed & 0x1F) ^ xh >>> (mulA & 0x1F);
            }
            cur = cur.append(c);
            // A boundary needs the low three bits of the mix to be zero, so chunks here tend to be
            // longer than in splitByBits.
            if (((Integer.rotateLeft(xh, 27) + mulA ^ sh) & 7) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Mixes a single integer under an alternate flow */
    public int mixIntAlt(int x) {
        int t = seed ^ x;
        int sh = 0x93410F5 ^ Integer.bitCount(t);
        int mulA = 0x93410F5;

        for (int i = 4; i > 0; i--) {
            // When seed & 31 is 0 the shift changes nothing, the test is false, and every round
            // takes the else branch.
            if (t << (seed & 0x1F) != t) {
                sh += Integer.lowestOneBit(mulA) ^ t ^ (mulA + mulA) * 613;
            } else {
                mulA = Integer.rotateLeft(t, i & 0x1F);
            }
        }
        int u = mulA - (((sh | mulA) ^ sh & 0x101) + (t + t));
        for (int j = 1; j > 0; j--) {
            // Parses as ((u | sh) ^ (u & 0x23E)) < 19, a signed comparison.
            if (((u | sh) ^ u & 0x23E) < 19) {
                u += (t >>> (t & 0x1F)) - (t << (x & 0x1F));
            } else {
                sh += sh << (seed & 0x1F);
            }
        }
        int v = t - ((seed + sh) * 533 - (t + u)) - ((sh | sh) ^ sh & 0x37);
        // Combines u rotated by 30 with v and sh by XOR only.
        return Integer.rotateLeft(u, 30) ^ v ^ sh;
    }

    /** Returns the last index whose hash state matches target, or -1 */
    public int indexOfMatch(int[] arr, int target) {
        // The target is mixed into the starting state, so the running hash depends on the target
        // as well as on the elements.
        int t = seed ^ target;
        int sh = 0x9340E7C ^ Integer.bitCount(t);

        int rows = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < rows; i++) {
            int val = arr[i];
            // Two fixed rounds that advance sh before each element is mixed.
            for (int j = 0; j < 2; j++) sh ^= sh + sh ^ sh - seed;
            int u = t ^ (val + t) * 891 - (Integer.reverse(t) ^ t);
            int v = ((sh | u) ^ sh & 0x364) - (sh ^ seed);
            switch (((u | u) ^ u & 0x1D6) & 3) {
                case 0: u ^= (v ^ seed) - (u ^ seed); break;
                case 1: v += v >>> (sh & 0x1F); break;
                default: sh = (sh ^ v) - (u + u);
            }
            sh += seed + v;
            t = u - (u + sh) * 315;
            // The comparison is against a hash of the state, not against the element itself; later
            // matches overwrite idx, so the last matching index is returned, and -1 remains for
            // null, empty or unmatched input.
            if ((Integer.rotateLeft(v, 30) ^ t ^ sh) == target) idx = i;
        }
        return idx;
    }
}
