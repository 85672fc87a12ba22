/*
 * Provides deterministic integer mixers over ints, strings, byte arrays, double arrays and maps,
 * all seeded from the seed field. Each method keeps its working state in local ints that are
 * rewritten per element, and the only instance field read is seed, so calls share nothing else.
 * Array and byte inputs are cut to their first 32 entries and strings to their first 64
 * characters. Null strings act as empty, and null arrays give empty results. Sorters order derived
 * numbers, splitters cut text where the mix says, and the long producers emit a running
 * accumulation of per-step words.
 */
package app.hash39;

import app.hash133.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing and hashing routines keyed by {@link #seed}.
 */
public final class IntMixer {
    /**
     * Every method reads this field at call time, and it is public and mutable, so reassigning it
     * changes the results of all later calls.
     */
    public int seed = 809370;

    public final long baseKey = 388786914L;

    public IntMixer() { }

    /**
     * Produces one long per input element, each the XOR of all per-step words so far: out[i] = w0
     * ^ ... ^ wi. Changing values[0] can therefore alter every entry. The values a, state and acc
     * carry across steps, and a null array gives an empty result.
     */
    public long[] mixLongs(int[] values) {
        int bits = Integer.bitCount(seed);
        int a = 388787043;
        int state = bits ^ 0x172c6b63;

        if (values == null) return new long[0];
        // Longer arrays are truncated: a 40-element input gives a 32-element output, and a
        // 5-element input gives 5.
        int n = Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int sum = state + a;
            int mixed = sum * 795 ^ (Integer.highestOneBit(v) ^ a);
            int b;
            // Compares a, unsigned-shifted by its own low five bits, with mixed. The branch
            // decides whether a is reduced by a rotation of itself or b is built from a product
            // with v.
            if (a >>> (a & 31) <= mixed) {
                a -= Integer.rotateRight(a, v & 31);
                b = mixed + (mixed >>> (seed & 31));
            } else {
                b = a * v + sum;
            }
            int x2 = (state ^ Integer.highestOneBit(b) ^ v * b) + b;
            int x3 = b | a;
            int x4 = x2 - (b & 0x292 ^ x3);
            Integer.reverse(a);
            for (int r = 0; r < 3; r++) {
                x4 += a & 0x28b ^ x3;
            }
            state = x4 + a;
            // By precedence this is ((long) X << 32) ^ (a & 0xffffffffL). The high half comes from
            // the mixed expression, and the low half is a read as unsigned, so a negative a does
            // not spread sign bits into the high half.
            acc ^= (long) (Integer.rotateLeft(a, 17) - state ^ b - ((x4 << (x4 & 31)) - b * x4)) << 32
                    ^ a & 0xffffffffL;
            // Storing acc instead of the step word makes each output a prefix XOR; for example,
            // step words 5 and 3 give out = {5, 6}.
            out[i] = acc;
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on two positive longs built from the arguments, then XORs the GCD
     * with seed-derived words. Each operand is |arg| plus a low byte plus 1, so both are at least
     * 1 and the loop's divisor starts non-zero. Widening to long before Math.abs keeps
     * Integer.MIN_VALUE from staying negative.
     */
    public long gcdMix(int a0, int b0) {
        int x0 = a0 ^ b0 ^ seed;
        int x1 = (Integer.reverseBytes(x0) ^ 0x172c6e59 ^ x0 * a0) + (0x172c6e59 ^ x0);
        int x2 = x0 + (x1 ^ x1);
        int x3 = (seed + 388787801) * 203 ^ 0x2e58dcb2;
        int x4 = x3 - (x2 * x3 - (x2 >> (x2 & 31)));
        int x5 = 0x172c6e59 ^ x2 + x2;

        // Example: a0 = -5 with a low byte of 3 gives a = 5 + 3 + 1 = 9.
        long a = Math.abs((long) a0) + (x2 & 0xff) + 1L;
        long b = Math.abs((long) b0) + (x5 & 0xff) + 1L;
        // Euclid's algorithm
        while (b != 0) {
            // Example: a = 13, b = 19 steps through (19,13), (13,6), (6,1) and (1,0), leaving a =
            // 1. When a < b, the first pass just swaps the two.
            long t = b;
            b = a % b;
            a = t;
        }
        // The GCD is at least 1 here. The int operand is sign-extended to long, so a negative mix
        // word sets all of the upper 32 bits.
        return a ^ (x2 ^ Integer.rotateLeft(x5, 2) + x4);
    }

    /**
     * Cuts the first 64 characters, in their original order, into consecutive pieces whose
     * concatenation is that prefix. A piece closes after a character whenever bit 2 of the mix
     * word is zero, so the cut positions depend on seed and on every earlier character. Null or
     * empty text yields an empty array.
     */
    public String[] splitChunks(String text) {
        int b = seed;
        Integer.reverseBytes(b);
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int a = 388787635;
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int rol = Integer.rotateLeft(a, a & 31);
            int inner = rol ^ rol + ch + (a + ch) * 443;
            a ^= (inner | inner) ^ inner & 0x3ad;
            int j = 3;
            do {
                inner += inner - b - (a >> (inner & 31));
                b += b + b + (b + inner);
            } while (--j > 0);
            b += a - inner;
            cur.append(ch);
            // Tests only bit 2 (mask 4). Example: for "abc" with cuts after 'a' and 'c', the
            // result is {"a", "bc"}.
            if (((Integer.rotateLeft(a, 3) - inner ^ b) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the characters that no cut closed, so no input character is dropped. Every add
        // follows an append, so no piece is empty.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Maps each of the first 64 characters to one output char, so the output length is min(length,
     * 64). Each char is (mix & 0x3f) + 32, in 32..95, the printable ASCII run from space to
     * underscore. The input char enters through b just before its output char is taken.
     */
    public String scrambleText(String text) {
        int b = seed;
        int rev = Integer.reverseBytes(b);
        int a = 388787305;
        int s = rev ^ 0x172c6c69;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int t = b + (s ^ a ^ ((seed | a) ^ a & 0x31c));
            s ^= s ^ t;
            int u = t + (s >> (t & 31));
            int j = 4;
            // Four passes, each either growing u or rewriting a. The comparison of a - s with u is
            // signed, so wrapped values count as negative.
            while (j-- > 0) {
                if (a - s > u) {
                    u += (seed | s) ^ s & 0x22a ^ a >>> (a & 31);
                } else {
                    a ^= (seed | s) ^ s & 0x3b;
                }
            }
            b = u ^ ch + a;
            sb.append((char) (((Integer.rotateLeft(a, 25) + s ^ b) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes the first 64 characters from the last one backwards, with salt ^ seed as the starting
     * state. Order matters: "ab" and "ba" are fed as different sequences, and null text hashes
     * like "".
     */
    public int hashString(String text, int salt) {
        int s = salt ^ seed;
        int rev = Integer.reverse(s);
        int b = 388787670;
        int a = rev ^ 0x172c6dd6;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            // The index len - 1 - i walks backwards over the capped prefix; for "hello" it visits
            // o, l, l, e, h.
            char ch = text.charAt(len - 1 - i);
            b ^= b - seed ^ (s + s) * 215;
            int shift = ch & 31;
            Integer.rotateRight(b, shift);
            for (int r = 0; r < 3; r++) {
                s -= seed;
            }
            int k = 2;
            // Runs with k = 2 and then k = 1; Integer.reverse(k) moves those small values into the
            // top bits.
            do {
                b ^= b >>> (s & 31);
                a ^= (b >>> (seed & 31)) + (Integer.reverse(k) ^ b);
            } while (--k > 0);
            int t = a * b - seed * a;
            a += t ^ b;
            s = t - ((t ^ t) - Integer.rotateRight(b, shift));
        }
        // Groups as (rotateLeft(b, 1) - a) ^ s.
        return Integer.rotateLeft(b, 1) - a ^ s;
    }

    /**
     * Mixes each of the first 32 inputs into a new int and returns those ints sorted, ascending
     * unless desc is true. The result holds derived values, not a permutation of the input, and
     * each one depends on all earlier inputs through a, b and s.
     */
    public int[] sortInts(int[] in, boolean desc) {
        int b = seed;
        int rev = Integer.reverseBytes(b);
        int a = 388787245;
        int s = rev ^ 0x172c6c2d;
        if (in == null) return new int[0];
        int n = Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            for (int k = 0; k < 2; k++) {
                if (((s | a) ^ s & 0x384) >= k) {
                    a -= (b + v) * 135;
                } else {
                    b += Integer.rotateLeft(b, k & 31) ^ b * k;
                }
            }
            s = Integer.highestOneBit(s) ^ a ^ Integer.rotateLeft(a, a & 31);
            a ^= b - v ^ a * b;
            b += (a + a) * 637 ^ a >>> (s & 31);
            out[i] = Integer.rotateLeft(a, 30) - s ^ b;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // After pass i, out[0..i] holds the smallest (or, with desc, largest) values in final
            // order. Example: ascending {3, 1, 2} becomes {1, 3, 2} and then {1, 2, 3}.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first-seen extreme on ties. Equal ints are
                // indistinguishable, so this only affects how many swaps happen.
                if (desc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best == i the element is swapped with itself, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Emits the prefix XOR of per-element 64-bit words, as mixLongs does. Here a is first updated
     * from v, then a switch on a rotated a picks how b is rewritten before the word is packed.
     */
    public long[] foldLongs(int[] values) {
        int b = seed;
        int rev = Integer.reverseBytes(b);
        int a = 388787897;
        int s = rev ^ 0x172c6eb9;

        if (values == null) return new long[0];
        int n = Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int k = 1;
            while (k-- > 0) {
                if (Integer.rotateRight(a, seed & 31) != s) {
                    a += b * b + (a - v);
                } else {
                    a ^= (a + s) * 129 - s * a;
                }
            }
            int t = s + (a - s);
            b -= (Integer.reverse(b) ^ t) - (b - v);
            int d = a - t;
            s = d - (d - d);

            // The selector is masked to 0..3 and chooses one of four rewrites of b.
            switch (Integer.rotateRight(a, seed & 31) & 3) {
                case 0:
                    b = (b & 0x1af) ^ (v | b);
                    break;
                case 1:
                    b = s - s + (b - b);
                    break;
                case 2:
                    b -= (v + a) * 215;
                    break;
                case 3:
                    b = (b & 0x62 ^ (b | a)) ^ (a + b) * 729;
                    break;
                default:
                    s -= (a + b) * 541 + (s ^ a);
                    break;
            }
            // Uses the same packing as mixLongs: the high half comes from the mix, and the low
            // half is a read as unsigned.
            acc ^= (long) (Integer.rotateLeft(a, 14) ^ b ^ s) << 32 ^ a & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Builds a running difference rather than an XOR: acc starts at 0 and each step subtracts its
     * packed word, so out[i] = -(w0 + ... + wi) modulo 2^64. Example: words 5 and 3 give {-5, -8}.
     */
    public long[] chainLongs(int[] values) {
        int b = seed;
        int bits = Integer.bitCount(b);
        int a = 388787244;
        int s = bits ^ 0x172c6c2c;

        if (values == null) return new long[0];
        int n = Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = a ^ b;
            s -= t + t;
            // This is an arithmetic right shift by a's low five bits, so a negative b keeps its
            // sign here.
            a = b >> (a & 31);
            int k = 4;
            // Four passes with k = 4, 3, 2, 1; reverseBytes(k) moves k into the top byte.
            do {
                a = a ^ s - a - (Integer.highestOneBit(s) ^ s) ^ (Integer.reverseBytes(k) ^ b);
            } while (--k > 0);
            b += (seed | s) ^ s & 0x216;
            acc -= (long) (Integer.rotateLeft(a, 8) - s ^ b) << 32 ^ a & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by m / (|s| + 1), where m = (mix & 0x7f) + 1 lies in
     * 1..128. NaN stays NaN, infinities stay infinite, and zero stays zero, because m and the
     * divisor are finite and at least 1.
     */
    public double[] scaleDoubles(double[] values) {
        int b = seed;
        int rev = Integer.reverseBytes(b);
        int a = 388787140;
        int s = rev ^ 0x172c6bc4;
        if (values == null) return new double[0];
        int n = Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits. For example, 1.0,
            // 2.0 and 0.5 all give v = 0.
            int v = (int) Double.doubleToLongBits(values[i]);
            for (int j = 0; j < 4; j++) {
                b -= a ^ b ^ ((a | b) ^ a & 0x2f6);
            }
            int k = 4;
            s ^= (v + b) * 815 ^ b * b;
            int t = b + (b - b - Integer.rotateRight(a, a & 31));
            b = t + ((seed ^ a) + (t >> (s & 31)));
            a += (a + a) * 167 + (b - s);
            do {
                b = b & 0x2ab ^ (b | a);
                a += (Integer.reverse(k) ^ b) + (seed + s);
            } while (--k > 0);
            // Math.abs on the double copy of s avoids the overflow of Math.abs(Integer.MIN_VALUE).
            // Example: value 2.0 with masked mix 5 and s = -3 gives 2.0 * 6 / 4 = 3.0.
            out[i] = values[i] * (((Integer.rotateLeft(a, 18) - s ^ b) & 0x7f) + 1.0) / (Math.abs((double) s) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters taken in reverse, so each piece holds characters back to
     * front and the joined pieces spell the reversed prefix. For example, "abc" may come back as
     * ["cb", "a"]. A piece closes when bit 0 of the mix is zero.
     */
    public List<String> splitWords(String text) {
        int b = seed;
        int s = 0x172c6ea1 ^ Integer.bitCount(b);
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int c = s - seed;
            int m = 2;
            int t;
            if (c >>> (c & 31) > 2) {
                int d = c + (s * s - (s + b));
                t = Integer.rotateLeft(d, seed & 31) ^ d;
            } else {
                t = c - (Integer.rotateLeft(c, seed & 31) - (b - b));
            }
            b += Integer.highestOneBit(seed) ^ t;
            while (m-- > 0) {
                // seed + b can wrap to a negative value, which also counts as less than 16.
                if (seed + b < 16) {
                    b -= s + ch + (Integer.reverse(t) ^ b);
                } else {
                    t ^= b - s;
                }
            }
            cur.append(ch);
            if (((Integer.rotateLeft(t, 25) - s ^ b) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Emits one char in 32..95 per input char, as scrambleText does, but starts from the last char
     * of the capped prefix. Output position 0 therefore corresponds to input position len - 1.
     */
    public String encodeText(String text) {
        int b = seed;
        int rev = Integer.reverseBytes(b);
        int a = 388787581;
        int t = rev ^ 0x172c6d7d;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int c = a ^ (b + t) * 685;
            int d = 2;
            do {
                b ^= Integer.rotateRight(c, b & 31) - (t - c);
                c -= t * t - (t + t) * 639;
            } while (--d > 0);
            int e = c ^ (c ^ ch);
            int r = 1;
            while (r-- > 0) {
                b = b - (t - b) ^ t + e - (t << (t & 31));
            }
            int f = e - (t + b - (t ^ ch));
            t = t + f ^ f - ch;
            // Replaces a with t arithmetically shifted by its own low bits, so the previous a does
            // not carry into the next step.
            a = t >> (t & 31);
            sb.append((char) (((Integer.rotateLeft(a, 16) ^ b ^ t) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes the first 64 characters front to back from salt ^ seed. Each char first forms c from
     * a, b and the char. Then b loses three rotations of s by c's low bits, and s absorbs b and c.
     */
    public int mixString(String text, int salt) {
        int s = salt ^ seed;
        int rev = Integer.reverse(s);
        int a = 388787247;
        int b = rev ^ 0x172c6c2f;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int c = a ^ (a - seed ^ b * ch);
            Integer.rotateRight(b, ch & 31);
            for (int k = 0; k < 3; k++) {
                b -= Integer.rotateLeft(s, c & 31);
            }
            s ^= (b | c) ^ b & 0x25c;
            // highestOneBit(ch) keeps only the char's top set bit; for example, 'a' (0x61) gives
            // 0x40.
            a = Integer.rotateRight(c, seed & 31) + (Integer.highestOneBit(ch) ^ s);
        }
        return Integer.rotateLeft(a, 10) ^ s ^ b;
    }

    /**
     * Counts the first 64 characters into 9 buckets chosen by the mix. Each character adds a
     * weight of 1 to 4 rather than 1, so the bucket total lies between len and 4 * len. Null or
     * empty text gives nine zeros.
     */
    public int[] histogramBuckets(String text) {
        int b = seed;
        int bits = Integer.bitCount(b);
        int a = 388787446;
        int s = bits ^ 0x172c6cf6;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        int[] out = new int[9];

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            b -= a + a ^ (seed ^ s);
            Integer.reverse(ch);
            Integer.bitCount(a);
            for (int k = 0; k < 4; k++) {
                a -= Integer.lowestOneBit(b) ^ b;
            }
            a >>= ch & 31;
            s -= Integer.bitCount(a) ^ b;
            for (int k = 0; k < 2; k++) {
                if (((s | k) ^ s & 0xb8) == s) {
                    b += (s | s) ^ s & 0x30a;
                } else {
                    s -= s + b;
                }
            }

            // Masking with Integer.MAX_VALUE clears the sign bit, so the modulo below yields 0..8;
            // for example, idx 20 lands in bucket 2.
            int idx = (Integer.rotateLeft(a, 26) ^ b ^ s) & Integer.MAX_VALUE;
            // Adds (s & 3) + 1, which is 1..4. Three characters with s & 3 equal to 0, 2 and 3 add
            // 1, 3 and 4, a total of 8.
            out[idx % out.length] += (s & 3) + 1;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from last to first, seeded by salt ^ seed. A branch on b + a
     * against the char decides whether a or s absorbs seed on each step.
     */
    public int mixStringKeyed(String text, int salt) {
        int s = salt ^ seed;
        int rev = Integer.reverse(s);
        int b = 388787029;
        int a = rev ^ 0x172c6b55;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            s += (a ^ b) + Integer.rotateLeft(b, ch & 31);
            // An unsigned shift makes c non-negative whenever seed & 31 is non-zero.
            int c = s >>> (seed & 31);
            a += a * c;
            for (int d = 0; d < 3; d++) {
                if (c >> (a & 31) <= s) {
                    a += (a + c) * 745 - (a - c);
                } else {
                    s -= s * d;
                }
            }

            b = c ^ s - a - (s ^ ch);
            // b + a can wrap, and it is compared with the char as an int in 0..65535.
            if (b + a <= ch) {
                int e = a - ch;
                a = e + seed * e;
            } else {
                s ^= seed + b;
            }
        }
        return Integer.rotateLeft(b, 4) ^ s ^ a;
    }

    /**
     * Scales each of the first 32 doubles by (mix & 0x7f) + 1 over |s| + 1. The low 32 bits of the
     * value's bit pattern (c) steer the mix through the switch and the update of s.
     */
    public double[] transformDoubles(double[] values) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 388787595;
        int s = bits ^ 0x172c6d8b;
        if (values == null) return new double[0];
        int n = Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int c = (int) Double.doubleToLongBits(values[i]);
            int t = s ^ s ^ (a + seed) * 707;
            b ^= (t ^ t) - (a ^ Integer.reverseBytes(seed));
            int rol = Integer.rotateLeft(b, seed & 31);
            a = rol ^ (t ^ seed);
            // The selector is (t >> (seed & 31)) & 3; values 2 and 3 both take the default arm.
            switch (t >> (seed & 31) & 3) {
                case 0:
                    a = b - a;
                    a ^= b ^ c;
                    break;
                case 1:
                    b ^= (Integer.lowestOneBit(seed) ^ a) + Integer.rotateRight(b, a & 31);
                    break;
                default:
                    a ^= t >> (c & 31);
                    break;
            }
            s = Integer.rotateRight(t - (b - c ^ a * a), seed & 31) ^ a - seed;
            out[i] = values[i] * (((Integer.rotateLeft(b, 22) ^ a ^ s) & 0x7f) + 1.0) / (Math.abs((double) s) + 1.0);
        }
        return out;
    }

    /**
     * Derives one int per input from v and the carried a, b and s, then sorts the derived ints
     * with the same selection sort as sortInts.
     */
    public int[] orderInts(int[] in, boolean desc) {
        int b = seed;
        int bits = Integer.bitCount(b);
        int s = 388787348;
        int a = bits ^ 0x172c6c94;
        if (in == null) return new int[0];
        int n = Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            int c = s + (a - a);
            int d = 1;
            // The body runs once, with d already decremented to 0, so m is 0 in that pass.
            while (d-- > 0) {
                int m = d & 31;
                if (a << m > a) {
                    b -= b - a;
                } else {
                    c ^= Integer.rotateRight(c, m) ^ (c + d) * 13;
                }
            }

            int e = a * v - (b - c);
            int f = e ^ v;
            // Shifting f left by a's low five bits can push bits out; like all int arithmetic
            // here, this wraps.
            s = (f << (a & 31)) - (e + e) * 229 ^ f;
            b = a - e + e;
            out[i] = Integer.rotateLeft(s, 24) ^ b ^ a;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters into pieces, closing one only when bits 1 and 2 of
     * the mix are both zero (mask 6). State in b and s carries across characters, so each cut
     * depends on all characters read before it.
     */
    public List<String> splitTokens(String text) {
        int b = seed;
        int s = 0x172c6cb5 ^ Integer.reverse(b);
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int t = b + Integer.rotateLeft(s, ch & 31);
            Integer.rotateLeft(s, t & 31);
            b = t ^ s - t;
            int u = s + (s ^ b);
            int w;
            // This is a signed comparison, so any negative b ^ seed takes the else branch.
            if ((b ^ seed) > 12) {
                w = b << (seed & 31);
                u = Integer.rotateRight(u, u & 31);
            } else {
                w = u * u;
            }
            s = u + ((Integer.reverseBytes(u) ^ b) + ((seed | b) ^ b & 0x1a4));
            cur.append(ch);
            if (((Integer.rotateLeft(w, 24) - s ^ b) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns the pieces of the reversed 64-character prefix as an array, closing a piece when bit
     * 2 of the mix is zero. Unlike splitChunks the characters come back to front, so for "abcd"
     * the pieces concatenate to "dcba".
     */
    public String[] splitChunksArray(String text) {
        int b = seed;
        int rev = Integer.reverse(b);
        int a = 388786980;
        int c = rev ^ 0x172c6b24;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int d = a + (b + c) * 273;
            int e = d ^ (c - b ^ b - d);
            // Groups as ((e + b) * 775) & 3, so the selector is 0..3 and a value of 3 goes to
            // default.
            switch ((e + b) * 775 & 3) {
                case 0:
                    c ^= e + e + Integer.rotateRight(b, ch & 31);
                    break;
                case 1:
                    e -= c >>> (c & 31);
                    break;
                case 2:
                    b ^= (seed | b) ^ b & 0x258 ^ (c + seed) * 559;
                    break;
                default:
                    b -= e - e ^ (c + e) * 863;
                    break;
            }

            a = e + (c >> (e & 31));
            b ^= Integer.rotateLeft(b, a & 31);
            cur.append(ch);
            if (((Integer.rotateLeft(a, 27) ^ b ^ c) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Mixes the first 32 inputs into derived ints and orders them with an insertion sort; desc
     * flips the comparison. The first branch compares a rotated b with a as signed ints.
     */
    public int[] insertionSortInts(int[] in, boolean desc) {
        int b = seed;
        int rev = Integer.reverse(b);
        int a = 388786927;
        int s = rev ^ 0x172c6aef;
        if (in == null) return new int[0];
        int n = Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            b += (b + v) * 143 - (a >> (seed & 31));
            if (Integer.rotateRight(b, a & 31) > a) {
                a = (a - v + Integer.rotateRight(b, s & 31) + seed) * 395 ^ ((s | v) ^ s & 0x3a4);
            } else {
                b ^= ((s | a) ^ s & 0x205) + b * a;
            }
            // The selector comes from the low two bits of a rotated b, so it is 0..3 and 3 reaches
            // default.
            switch (Integer.rotateRight(b, a & 31) & 3) {
                case 0:
                    b -= b << (seed & 31);
                    break;
                case 1:
                    a = (seed | b) ^ b & 0xc0 ^ a + v;
                    break;
                case 2:
                    b -= s - b;
                    break;
                default:
                    Integer.rotateRight(a, b & 31);
                    break;
            }
            int x = Integer.reverseBytes(seed) ^ a;
            s = x - (b - x);
            // Groups as (rotateLeft(a, 31) + s) ^ b.
            out[i] = Integer.rotateLeft(a, 31) + s ^ b;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            // Shifts larger entries (or, with desc, smaller ones) one slot right until key's place
            // is found. Example, ascending {3, 1, 2}: i = 1 gives {1, 3, 2}, then i = 2 moves 3
            // right and puts 2 at index 1, giving {1, 2, 3}.
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal keys keep their order and
            // already sorted input needs no shifts.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is 0 when key belongs at the front, since j ends at -1.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Produces a prefix XOR of packed words, as mixLongs does. Here b is set to a - v each step
     * and c starts from the previous b squared. The low half of each word is c read as unsigned.
     */
    public long[] mixLongsBy(int[] values) {
        int b = seed;
        int a = 0x172c6dc1 ^ Integer.reverseBytes(b);

        if (values == null) return new long[0];
        int n = Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int sq = b * b;
            b = a - v;
            int c = sq + ((Integer.lowestOneBit(seed) ^ b) - (sq + v)) - (Integer.highestOneBit(v) ^ a);
            int k = 3;
            while (k-- > 0) {
                // (a + k) * 847 wraps, so this comparison can go either way even for positive a.
                if ((a + k) * 847 <= a) {
                    b = c + c + (c >> (a & 31));
                } else {
                    a += c - seed;
                }
            }
            acc ^= (long) (Integer.rotateLeft(c, 19) - a ^ b) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * XORs each of the first 32 bytes with a keystream built from salt ^ seed. The data byte
     * enters only the final XOR and b never changes during the call. Applying cipherBytes to its
     * own output with the same salt and seed therefore restores the input bytes.
     */
    public byte[] cipherBytes(byte[] data, int salt) {
        int s = salt ^ seed;
        int a = Integer.reverse(s) ^ 0x172c6caf;
        int b = 388787375;
        if (data == null) data = new byte[0];
        int n = Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte value = data[i];
            int c = (s + a) * 225 + s * s;
            int k = 2;
            while (k-- > 0) {
                int m = a & 31;
                c ^= Integer.rotateRight(c, m) ^ c >>> m;
                a ^= Integer.rotateLeft(b, m);
            }

            int e = c + c;
            if ((Integer.reverseBytes(1) ^ 0x172c6caf) > b) {
                s = c - (b - e);
            } else {
                s = c + (seed ^ 0x172c6caf);
            }
            a = e - (e * e - (b + e) * 785);
            // The cast keeps only the low 8 bits of the mixed int; the byte value is sign-extended
            // before the XOR.
            out[i] = (byte) (value ^ Integer.rotateLeft(b, 23) ^ s ^ a);
        }
        return out;
    }

    /**
     * Combines x, first passed through HashMixer12.mixOne, with seed. A new HashMixer12 is created
     * on every call.
     */
    public int mixInt(int x) {
        int h = new HashMixer12().mixOne(x);
        int start = seed ^ h;
        int a = Integer.reverse(start) ^ 0x172c6dd3;
        Integer.rotateRight(388787667, a & 31);
        int b = (a ^ start) + (start - start);
        int c = start ^ start + b + (b >> (h & 31));
        int k = 2;
        while (k-- > 0) {
            a -= b >>> (seed & 31);
            b += Integer.rotateLeft(c, seed & 31) ^ ((c | a) ^ c & 0x119);
        }
        // Groups as c ^ (rotateLeft(b, 28) + a).
        return c ^ Integer.rotateLeft(b, 28) + a;
    }

    /**
     * Reduces x and seed to one int. The first branch runs only when the wrapped product (seed ^
     * x) * x equals 19; otherwise a is offset by a rotation of a constant by x's low five bits.
     */
    public int reduceInt(int x) {
        int b0 = seed ^ x;
        int rev = Integer.reverse(b0);
        int s = 388786994;
        int a = rev ^ 0x172c6b32;

        if (b0 * x == 19) {
            s = b0 - x - ((a | a) ^ a & 0x17);
            b0 ^= (seed | s) ^ s & 0x275;
        } else {
            a -= Integer.rotateLeft(388786994, x & 31) ^ a - a;
        }

        int c = b0 & 0x252 ^ (b0 | a);
        int t = s + (Integer.reverseBytes(x) ^ s);
        Integer.rotateRight(c, seed & 31);
        Integer.rotateRight(t, a & 31);
        for (int u = 0; u < 3; u++) {
            t = (t | a) ^ a & 0x338 ^ (c ^ c);
        }

        int d = a ^ (Integer.reverseBytes(x) ^ a);
        return Integer.rotateLeft(t - (x + d ^ (Integer.reverse(seed) ^ t)), 2) ^ c ^ d;
    }

    /**
     * XORs each of the first 32 bytes with a stream derived from salt ^ seed. As in cipherBytes
     * the stream never reads the data, so a second call with the same salt and seed undoes the
     * first. The values s and b carry across bytes, so each byte's mask depends on its position.
     */
    public byte[] transformBytes(byte[] data, int salt) {
        int s = salt ^ seed;
        Integer.bitCount(s);
        if (data == null) data = new byte[0];
        int n = Math.min(data.length, 32);
        byte[] out = new byte[n];

        int b = 388787252;

        for (int i = 0; i < n; i++) {
            byte value = data[i];
            for (int t = 0; t < 3; t++) {}
            Integer.rotateLeft(s, s & 31);
            int u = seed + b;
            for (int r = 0; r < 4; r++) {
                s -= b - b + Integer.rotateLeft(u, s & 31);
                b -= Integer.bitCount(s) ^ u;
            }
            b -= (u ^ s) - ((u | s) ^ u & 0x93);
            // Groups as value ^ s ^ (rotateLeft(b, 1) + u), and the cast keeps only the low 8
            // bits.
            out[i] = (byte) (value ^ s ^ Integer.rotateLeft(b, 1) + u);
        }
        return out;
    }

    /**
     * Mixes one int with seed in fixed steps: two rounds update a and s, then c, d and e combine
     * them with reverseBytes(x).
     */
    public int mixSingle(int x) {
        int s = seed ^ x;
        int rev = Integer.reverseBytes(s);
        int a = 388787831;
        int b = rev ^ 0x172c6e77;

        int i = 2;
        do {
            a += Integer.reverseBytes(b) ^ a;
            s += s >>> (i & 31);
        } while (--i > 0);

        int c = s - (s * a ^ s + b);
        int d = (b + c) * 619 ^ a;
        int e = c + ((seed ^ c) - ((c | d) ^ c & 0x23a));
        return Integer.reverseBytes(x) ^ e ^ (e ^ Integer.rotateLeft(d, 21));
    }

    /**
     * Hashes the first 64 characters front to back from salt ^ seed. For each char, four multiply
     * rounds update a. A loop for k = 4..1 then compares s >>> k with b and updates s or a, and
     * finally the char is folded into a.
     */
    public int hashStringSeeded(String text, int salt) {
        int s = salt ^ seed;
        int rev = Integer.reverseBytes(s);
        int b = 388787632;
        int a = rev ^ 0x172c6db0;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            for (int j = 0; j < 4; j++) {
                a ^= (s + a) * 155;
            }
            int k = 4;
            b -= a + s;
            do {
                if (s >>> (k & 31) > b) {
                    s += Integer.lowestOneBit(b) ^ s;
                } else {
                    a -= a ^ s ^ (Integer.bitCount(a) ^ a);
                }
            } while (--k > 0);
            a = (a ^ (a ^ ch)) + (s ^ seed);
            s -= seed * s;
        }
        return Integer.rotateLeft(b, 31) + a ^ s;
    }

    /**
     * Mixes one int with seed. The branch tests whether rotating a by b's low five bits changes
     * it. That test fails when the rotation amount is 0 or a's bits repeat under the rotation, for
     * example a = 0 or a = -1.
     */
    public int mixValue(int x) {
        int idx = seed ^ x;
        int b = Integer.reverse(idx) ^ 0x172c6cce;
        int a = idx ^ (Integer.reverse(seed) ^ 0x172c6cce);
        int c = (0x172c6cce ^ Integer.lowestOneBit(388787406)) + (Integer.lowestOneBit(b) ^ a);
        if (Integer.rotateLeft(a, b & 31) != a) {
            int d = b - seed;
            b = b + (Integer.rotateLeft(c, x & 31) ^ d) ^ a * a;
        } else {
            c -= Integer.reverse(a) ^ b ^ (b + b) * 601;
        }

        int u = (b | b) ^ b & 0x74 ^ a;
        int e = c + (Integer.rotateLeft(b, u & 31) - (c - seed));
        int f = ((u | u) ^ u & 0x169) + (b - e) ^ e;
        int k = 2;
        while (k-- > 0) {
            u += Integer.reverse(b) ^ b;
            // f += f * b equals f * (b + 1), wrapped to 32 bits.
            f += f * b;
        }
        return u ^ Integer.rotateLeft(f, 23) ^ b;
    }

    /**
     * Scales each of the first 32 doubles by (mix & 0x7f) + 1 over |s| + 1. s is set before the
     * loop and not changed inside it, so all elements share one divisor. The multipliers depend on
     * position and seed but not on the input values.
     */
    public double[] scaleDoublesIndexed(double[] values) {
        int b = seed;
        int bits = Integer.bitCount(b);
        int a = 388787721;
        int s = bits ^ 0x172c6e09;
        if (values == null) return new double[0];
        int n = Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            b += Integer.rotateLeft(b, b & 31) - (b + b);
            int c = a - (s + a) * 879;
            // Groups as (b + seed) & 3, so only 0..3 occur.
            switch (b + seed & 3) {
                case 0:
                    b = ((c | b) ^ c & 0x1fe) + Integer.rotateRight(b, seed & 31);
                    break;
                case 1:
                    c ^= s;
                    break;
                case 2:
                    c = (c + seed) * 831;
                    break;
                case 3:
                    c -= s - seed;
                    break;
                default:
                    c = Integer.rotateLeft(c, b & 31) ^ (Integer.reverse(seed) ^ s);
                    break;
            }
            // A fresh two-element array per element holds the two words that the loop below mixes
            // into a.
            int[] tmp = new int[2];
            a = c - (c * b + (Integer.reverse(seed) ^ s));
            tmp[0] = seed * b;
            tmp[1] = Integer.reverse(s) ^ a;
            for (int e = 0; e < 2; e++) {
                a = b - a ^ ((tmp[e] | s) ^ s & 0x50);
            }

            out[i] = values[i] * (((Integer.rotateLeft(a, 1) ^ b ^ s) & 0x7f) + 1.0) / (Math.abs((double) s) + 1.0);
        }
        return out;
    }

    /**
     * Groups the first 32 values, each XORed with the running state c, into buckets keyed 0..7.
     * TreeMap iterates the keys in ascending order, and within a bucket the values keep input
     * order. Keys that get no value are absent, and null input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 388787907;
        int c = bits ^ 0x172c6ec3;

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[i];
            c += b + b + (Integer.bitCount(c) ^ b);
            for (int k = 0; k < 2; k++) {
                c -= (c + b) * 733;
                a ^= Integer.rotateLeft(c, b & 31);
            }

            a -= a * c;
            b = (a + a) * 761;
            // The sign bit is cleared before % 8, so the key is 0..7; for example, 13 gives key 5.
            int key = ((Integer.rotateLeft(b, 14) + c ^ a) & 0x7fffffff) % 8;

            // Get-then-put creates each bucket list on first use and reuses it for later values
            // with the same key.
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            // Stores the mixed value v ^ c, not v itself.
            bucket.add(v ^ c);
        }
        return buckets;
    }

    /**
     * Produces one byte per input byte (first 32) from salt ^ seed, with a state that feeds on the
     * data. Each byte enters through highestOneBit of its sign-extended value, so every negative
     * byte gives Integer.MIN_VALUE. The output byte is the low 8 bits of the mixed state.
     */
    public byte[] encryptBytes(byte[] data, int salt) {
        int a = salt ^ seed;
        int rev = Integer.reverse(a);
        int c = 388787510;
        int s = rev ^ 0x172c6d36;
        if (data == null) data = new byte[0];
        int n = Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte ch = data[i];
            int k = 2;
            do {
                c += a * s;
                int m = a & 31;
                a = Integer.rotateLeft(a, m) ^ Integer.rotateLeft(c, m);
            } while (--k > 0);

            int d = c * c ^ (Integer.highestOneBit(ch) ^ c);
            c = d + Integer.rotateRight(d, a & 31);
            a ^= s ^ c;
            out[i] = (byte) (Integer.rotateLeft(c, 8) + s ^ a);
        }
        return out;
    }

    /**
     * Builds a running difference of packed 64-bit words, as chainLongs does; v enters only
     * through v * b.
     */
    public long[] accumulateLongs(int[] values) {
        int b = seed;
        int bits = Integer.bitCount(b);
        int c = 388787589;
        int a = bits ^ 0x172c6d85;

        if (values == null) return new long[0];
        int n = Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            c -= c - c + a * c;
            // The three terms are taken from b before the loop updates it, so the loop mixes in
            // the step's starting b.
            int[] tmp = {Integer.rotateLeft(b, seed & 31), Integer.highestOneBit(seed) ^ b, a * a};
            for (int j = 0; j < 3; j++) {
                b ^= Integer.rotateLeft(b, seed & 31) + (b + tmp[j]);
            }
            int d = a + ((b ^ c) + (Integer.lowestOneBit(seed) ^ c));
            a = d & 0x1ec ^ (d | d);
            b += v * b ^ Integer.rotateLeft(b, a & 31);
            acc -= (long) (Integer.rotateLeft(c, 20) - a ^ b) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by (mix & 0x7f) + 1 over |s| + 1. The low 32 bits of the
     * value's bit pattern (c) enter s through d * c and set the rotation of s.
     */
    public double[] weightDoubles(double[] values) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 388787413;
        int s = bits ^ 0x172c6cd5;

        if (values == null) return new double[0];
        int n = Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int c = (int) Double.doubleToLongBits(values[i]);
            int t = a + (Integer.rotateLeft(b, s & 31) + (b + b) * 761);
            int k = 1;
            while (k-- > 0) {
                if (((seed | t) ^ t & 0x2a) < 5) {
                    t -= Integer.rotateRight(b, b & 31) - (b - seed);
                } else {
                    s = s + t ^ b - s;
                }
            }

            int d = b ^ (Integer.highestOneBit(seed) ^ b ^ t * t);
            s = s ^ Integer.lowestOneBit(t) ^ d * c;
            a = t ^ Integer.rotateLeft(s, c & 31);
            int e = 4;
            int f;
            do {
                f = a ^ c;
                // Four rounds with e = 4..1. s >> e is arithmetic, so a negative s adds its sign
                // bits back in.
                s += (f + s) * 901 - (s >> (e & 31));
            } while (--e > 0);

            b = a * a + (a - s) ^ f;
            out[i] = values[i] * (((Integer.rotateLeft(b, 31) - s ^ a) & 0x7f) + 1.0) / (Math.abs((double) s) + 1.0);
        }
        return out;
    }

    /**
     * Maps the first 32 ints to mixed ints in input order, without sorting. The values a, b and s
     * carry across elements, so each output depends on all earlier inputs.
     */
    public int[] mixInts(int[] values) {
        int b = seed;
        int rev = Integer.reverse(b);
        int a = 388787777;
        int s = rev ^ 0x172c6e41;

        if (values == null) return new int[0];
        int n = Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Four rounds mix a with seed * b; the rotation amount is s's low five bits, fixed for
            // all four rounds.
            for (int k = 0; k < 4; k++) {
                int t = a + seed * b;
                a = t + Integer.rotateRight(t, s & 31);
            }

            int d = s - (b ^ a);
            b ^= a - seed ^ d - b;
            s = (d + (Integer.reverseBytes(b) ^ b) ^ v) + (Integer.lowestOneBit(b) ^ a);
            a += seed * a;
            out[i] = Integer.rotateLeft(a, 28) - s ^ b;
        }
        return out;
    }

    /**
     * Returns the index, among the first 32 values, of the last element whose mix equals salt, or
     * -1 if none matches or values is null. The scan does not stop at a match; a later match
     * overwrites found.
     */
    public int indexOfMatch(int[] values, int salt) {
        int a = seed ^ salt;
        int bits = Integer.bitCount(a);
        int s = 388787061;
        int c = bits ^ 0x172c6b75;

        if (values == null) return -1;
        int n = Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = s ^ (s ^ s);
            a += (t >>> (a & 31)) - ((a | v) ^ a & 0x34f);
            int k = 1;
            while (k-- > 0) {
                Integer.rotateLeft(t, t & 31);
                c = Integer.highestOneBit(a) ^ t;
            }

            s = c ^ c;

            // Holds only when a is 0: 334 * a == a means 333 * a wraps to 0, and since 333 is odd
            // that forces a = 0.
            if ((a + a) * 167 == a) {
                int d = c + (v * s - (Integer.highestOneBit(s) ^ a));
                c = d + (seed + d);
            } else {
                a = a ^ Integer.reverseBytes(seed) ^ s + c;
            }

            // Compares (rotateLeft(s, 17) + c) ^ a with the raw salt.
            if ((Integer.rotateLeft(s, 17) + c ^ a) == salt) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Derives one int per input and insertion-sorts them like insertionSortInts, written with
     * while loops.
     */
    public int[] sortIntsOrdered(int[] values, boolean desc) {
        int b = seed;
        int a = 0x172c6af9 ^ Integer.reverseBytes(b);

        if (values == null) return new int[0];
        int n = Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int c = b - b + a - ((b | a) ^ b & 0x131);
            int d = c + (a + c) * 791;

            int k = 3;
            // Runs for k = 2, 1 and 0, so b is rotated by 2, 1 and 0 bits.
            while (k-- > 0) {
                if (Integer.rotateLeft(b, k & 31) >= a) {
                    a += (b | a) ^ b & 0x141;
                } else {
                    d -= (b + k) * 357 ^ (a ^ d);
                }
            }

            out[i] = Integer.rotateLeft(d, 4) - a ^ b;
        }

        // insertion sort
        int i = 1;
        // Starts at 1 because a single element is already sorted; an n of 0 or 1 skips the loop.
        while (i < n) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
            i++;
        }
        return out;
    }

    /**
     * Copies m into a new LinkedHashMap in m's iteration order, renaming each key to prefix + key
     * + a hex suffix from the mix. String.valueOf turns null keys and values into "null". If two
     * renamed keys collide, the later entry overwrites the earlier one, leaving fewer entries than
     * m. The input map is only read.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int b = seed;
        int bits = Integer.bitCount(b);
        int a = 388787117;
        int s = bits ^ 0x172c6bad;

        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            // The key's hashCode sets the rotation of b, so the key's text feeds its suffix.
            int k = key.hashCode();
            s = Integer.rotateLeft(a, seed & 31) - ((s ^ (b * seed ^ (s + s) * 359)) + (b + a)) * b;
            a = (a + seed) * 903 + Integer.rotateLeft(b, k & 31);

            int t = 1;
            while (t-- > 0) {
                int d = s - ((s | k) ^ s & 0x2c5);
                s = d + (b * a - (d - d));
            }

            // toHexString prints the int as unsigned hex without leading zeros, 1 to 8 digits. For
            // example, prefix "p", key "k" and mix 255 give "pkff", and -1 gives "pkffffffff".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(a, 3) - s ^ b), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the reversed 64-character prefix into pieces, closing one when bit 0 of the mix is
     * zero. The values a, b and s carry across characters, so each cut depends on everything read
     * before it.
     */
    public List<String> splitSegments(String text) {
        int b = seed;
        int bits = Integer.bitCount(b);
        int s = 388787356;
        int a = bits ^ 0x172c6c9c;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int k = 1;
            while (k-- > 0) {
                int t = a + s;
                a = a + (t - t) - (seed + s ^ s + s);
            }

            int u = s + ((seed | a) ^ a & 0x184);
            // (b + a) * 67 wraps, so the comparison is signed on wrapped values; when it is false,
            // b keeps its value from the last step.
            if ((b + a) * 67 > a) {
                Integer.rotateLeft(u, a & 31);
                b = a + u;
            }

            a = (u + u) * 815 - ((seed | u) ^ u & 0x25b);
            s = u - (Integer.rotateRight(u, ch & 31) + (u << (u & 31)));
            cur.append(ch);
            if (((Integer.rotateLeft(s, 17) ^ b ^ a) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

}
