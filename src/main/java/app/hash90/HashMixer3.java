/*
 * Deterministic bit-mixing transforms, each driven by the public seed field, turn ints, int pairs,
 * longs, byte arrays, strings, doubles, string arrays, int matrices and string maps into scrambled
 * values. Every method builds local state from seed, fixed constants and often its own arguments.
 * It folds each input element into that state in order with rotations, shifts, xors and
 * multiplications, then derives its output from the state. No method assigns any field, so calls
 * never affect one another, but reassigning seed changes every later result. Some methods then
 * sort the derived values, run Euclid's gcd on adjusted arguments, or search for the last index
 * whose derived value equals a target.
 */
package app.hash90;

import app.hash120.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded integer mixing routines. Array inputs are capped at 32 elements
 * (matrices at 16x16) and string inputs at 64 characters.
 */
public final class HashMixer3 {
    /**
     * Every method reads this value as its base key, and none writes it. Callers may reassign it
     * at any time, and all results computed afterwards change accordingly.
     */
    public int seed = 138605;
    /**
     * Assigned exactly once, in the no-argument constructor.
     */
    public final long salt;

    public HashMixer3() {
        salt = 617091423L;
    }

    /**
     * The result depends only on input and seed, so equal pairs always give equal results.
     */
    public int mixInt(int input) {
        int x = seed ^ input;
        int y = Integer.reverseBytes(x) ^ 0x24C8131C;
        int rot = Integer.rotateLeft(x ^ (x ^ y), seed & 31);
        int z = 0x24C8131C ^ Integer.rotateRight(y, seed & 31);
        // Masking with 3 keeps mode in 0..3, and that value picks which of the three state words
        // receives the extra update.
        int mode = (Integer.lowestOneBit(rot) ^ z) & 3;
        if (mode != 0) {
            if (mode == 1) {
                // Addition binds tighter than xor, so this subtracts ((rot + y) ^ rotateLeft(rot,
                // rot & 31)) from y.
                y -= rot + y ^ Integer.rotateLeft(rot, rot & 31);
            } else if (mode == 2) {
                rot = (rot ^ z) - (seed + y) * 859;
            } else if (mode == 3) {
                z -= rot - rot + rot * rot;
            } else {
                z ^= Integer.rotateRight(z, input & 31);
            }
        } else {
            z ^= y >> (input & 31);
        }
        // The post-decrement test runs the body four times, with h equal to 3, 2, 1 and 0 inside
        // it, and the comparison below uses that value.
        int h = 4;
        while (h-- > 0) {
            // Here & binds tighter than ^, so the left side is (seed | rot) ^ (rot & 0x0257),
            // compared against the current pass number h.
            if (((seed | rot) ^ rot & 0x0257) != h) {
                y = (y & 0x038C ^ (y | rot)) - Integer.rotateLeft(rot, input & 31);
            } else {
                y ^= z + rot + ((rot | y) ^ rot & 0x036A);
            }
        }
        // Rotating z by a fixed 2 bits before the xor keeps z and rot from cancelling directly
        // when they hold equal bits.
        return Integer.rotateLeft(z, 2) ^ rot ^ y;
    }

    /**
     * Output length is the clamped input length, and null gives an empty array. s, b and h carry
     * over from byte to byte, so each output byte depends on every earlier input byte. seedIn is
     * xored with seed, so the same seedIn gives different bytes under a different seed.
     */
    public byte[] scrambleBytes(byte[] data, int seedIn) {
        int s = seedIn ^ seed;
        int a = Integer.reverseBytes(s);
        int h = 617091974;
        int b = a ^ 0x24C81386;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // In the arithmetic below the byte is sign-extended, so a stored 0xFF takes part as -1
            // and not as 255.
            byte v = data[i];
            int x = h - (s ^ v);
            for (int r = 0; r < 3; r++) {
                int t = s ^ x;
                // This is a signed comparison, so t and s that wrap past Integer.MAX_VALUE flip
                // which branch runs.
                if (t <= s) {
                    b -= x - x ^ (x + s) * 0x87;
                } else {
                    b += t ^ Integer.rotateRight(x, b & 31);
                }
            }
            int w = x ^ Integer.rotateLeft(b, v & 31) - (b + b);
            s -= b ^ w;
            b -= v * s;
            h = w ^ (b >>> (seed & 31)) + (seed + s) * 0x107;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 13) + b ^ s);
        }
        return out;
    }

    /**
     * The result depends on the order of the longs, and a null array hashes like an empty one,
     * leaving only the seed-derived starting state.
     */
    public long hashLongs(long[] values) {
        int s = seed;
        int a = Integer.reverseBytes(s);
        int h = 617091750;
        int b = a ^ 0x24C812A6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[i];
            int x = Integer.rotateRight(s, b & 31) ^ b + h;
            // Xoring the high half into the low half lets both halves steer the rotation count,
            // which the mask keeps in 0..31. For example, 0x1_00000001L gives 1 ^ 0x1_00000000 in
            // the low 32 bits, which is 0, so equal halves cancel to 0.
            int low = (int) (v ^ v >>> 32) & 31;
            int y = x + Integer.rotateRight(h, low);
            b = y + ((s >> low) - ((y | seed) ^ y & 0x0231));
            // highestOneBit(seed) is 0 for seed 0 and a single set bit otherwise, so only b's bits
            // decide this signed comparison with h.
            if ((Integer.highestOneBit(seed) ^ b) >= h) {
                s = (s + s * b + b) * 0x3CD ^ (Integer.highestOneBit(seed) ^ h);
            } else {
                b -= h - b;
            }
            h += (b >>> (b & 31)) - (b >>> low);
        }
        // Shift binds tighter than ^, and & tighter than both, so the upper 32 bits come from the
        // combined int and the lower 32 bits from h. Masking h with 0xFFFFFFFFL stops a negative h
        // from sign-extending into the upper half.
        return (long) (Integer.rotateLeft(h, 22) + b ^ s) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * One output char is produced per input char, for up to the capped count, but the input is
     * consumed from its last char backwards.
     */
    public String scrambleString(String text) {
        int s = seed;
        int a = Integer.bitCount(s) ^ 0x24C812A1;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        int b = 617091745;
        for (int i = 0; i < n; i++) {
            // For "abc" the loop sees c, b, a in that order.
            char ch = t.charAt(n - 1 - i);
            int x = s + (a ^ seed);
            b ^= (Integer.reverse(seed) ^ b) - (x + ch) * 53;
            // The rotation equals x exactly when x is 0, -1, or another pattern that repeats under
            // that rotation, so the first branch is the usual one.
            if (Integer.rotateRight(x, ch & 31) != x) {
                b ^= (b + b) * 0x035B;
                x -= x * x;
            } else {
                a = (b + x) * 519;
            }
            for (int r = 0; r < 3; r++) {
                // Addition binds tighter than ^, so ch and the masked term are added to x before
                // the xor with a.
                a = ((a ^ x + ch - ((seed | b) ^ b & 0x0230)) >>> (b & 31)) + b * b;
            }
            int y = x ^ ((x | x) ^ x & 0x00C8);
            int z = y + ((y ^ a) - ((y | b) ^ y & 0x022C));
            s = z ^ (ch + b ^ (z + a) * 0x24D);
            // Masking to 6 bits and adding 32 keeps every output char in 32..95, from space to
            // underscore.
            sb.append((char) (((Integer.rotateLeft(b, 2) + a ^ s) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Both gcd operands are at least 1, so the Euclid loop always ends and its result is at least
     * 1. The gcd is then xored with the sign-extended mixed int.
     */
    public long gcdMixLong(int a, int b) {
        int s = a ^ b ^ seed;
        int x = Integer.reverseBytes(s) ^ 0x24C8145D;
        int y = 0x24C8145D ^ (Integer.reverse(x) ^ 0x24C8145D ^ x * a);
        int p = s ^ ((s + x) * 0x159 ^ s - seed);
        int q = (y ^ x - seed) * seed;
        if ((x ^ seed) != x) {
            p += (x | a) ^ x & 0x002E;
        } else {
            q -= (p + p) * 0x235;
        }
        // The do-while runs its body four times, for i equal to 4, 3, 2 and 1.
        int i = 4;
        do {
            if (p * q >= x) {
                q -= seed * x;
            } else {
                q ^= x - seed;
            }
        } while (--i > 0);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, at 2147483648, where
        // an int abs would stay negative. Adding the masked byte plus 1 puts each operand in
        // 1..2147483904.
        long va = Math.abs((long) a) + (p & 0xFF) + 1L;
        long vb = Math.abs((long) b) + (q & 0xFF) + 1L;
        // This is Euclid's algorithm: va=12, vb=8 goes to (8,4), then (4,0), and va ends as 4.
        while (vb != 0) {
            long tmp = va % vb;
            va = vb;
            vb = tmp;
        }
        return va ^ (p ^ Integer.rotateLeft(q, 26) + x);
    }

    /**
     * out holds values derived from each input and the running state, not copies of the inputs,
     * and only those derived values are sorted. The input array is never written.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int s = seed;
        int h = 0x24C811A8 ^ Integer.bitCount(s);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // h ^ h is always 0, so c starts as h - s.
            int c = (h ^ h) + (h - s);
            for (int r = 0; r < 4; r++) {
                h += Integer.rotateLeft(c, v & 31) + Integer.rotateRight(s, h & 31);
                c ^= s * c + ((s | h) ^ s & 0x017F);
            }
            int product = seed * c;
            h = h ^ Integer.reverse(h) ^ product;
            int b = c + ((h >>> (seed & 31)) + Integer.rotateRight(c, seed & 31));
            s += ((b | v) ^ b & 0x02A1) - Integer.rotateRight(s, s & 31);
            int d;
            if (((seed | h) ^ h & 0x0235) == h) {
                d = b + ((s | s) ^ s & 0x0397) - (v ^ h);
            } else {
                // Only the low five bits of v set the shift, so a v of 33 shifts by 1.
                d = b << (v & 31);
            }
            out[i] = Integer.rotateLeft(d + ((s | d) ^ s & 0x01EA), 20) + h ^ s;
        }
        // Selection sort puts the smallest (or, when descending, largest) remaining value at
        // position i. Strict comparisons keep the earliest of equal candidates. With n capped at
        // 32, at most 496 comparisons run. Ascending [5,1,3] becomes [1,5,3], then stays [1,3,5].
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending) {
                    if (out[j] > out[best]) best = j;
                } else {
                    if (out[j] < out[best]) best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * The loop does not compare array elements with target. It compares a value derived from the
     * running state and each element, so the result is a position in that derived sequence.
     */
    public int findLastIndex(int[] values, int target) {
        int a = seed ^ target;
        int h = 617091690;
        int b = Integer.bitCount(a) ^ 0x24C8126A;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int c = a ^ h - v + (Integer.reverseBytes(b) ^ h);
            int d = c + (b - v - (h ^ c));
            int e = (h + b) * 0xB7 + b * d;
            int f = e - (e * b ^ (d ^ b));
            b += f;
            h = f & 0xBD ^ (seed | f);
            a = d - b * d;
            // pos is overwritten on every match, so the last matching index wins. With no match,
            // or a null or empty array, the result is -1.
            if ((Integer.rotateLeft(h, 3) - b ^ a) == target) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * The result depends only on input and seed.
     */
    public int hashInt(int input) {
        int a = seed ^ input;
        int b = Integer.bitCount(a) ^ 0x24C812A6;
        int c = 617091750 + (617091750 + b - ((a | input) ^ a & 0x01A9));
        int d = a - (input * a + ((a | a) ^ a & 0x036E));
        // The test post-decrements, so the body runs exactly once, with i already 0 inside it.
        for (int i = 1; i-- > 0; ) {
            // Shift binds tighter than <=, so the test is (c >> (c & 31)) <= 15, and it picks
            // between a logical shift and a rotation of d.
            b ^= c >> (c & 31) <= 15 ? d >>> (seed & 31) : Integer.rotateRight(d, i & 31);
        }
        int e = b + (d + c);
        return Integer.rotateLeft(c, 10) ^ d ^ e + ((d ^ c) + (d + e));
    }

    /**
     * out holds derived values, one per input, which are then sorted. The input array is never
     * written.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int s = seed;
        int a = 617091445;
        int b = Integer.reverseBytes(s) ^ 0x24C81175;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int c = 3;
            // The body runs three times, for c equal to 3, 2 and 1.
            do {
                if ((Integer.reverseBytes(c) ^ a) == a) {
                    a -= Integer.rotateLeft(s, v & 31) ^ s + s;
                } else {
                    a += s >> (c & 31);
                }
            } while (--c > 0);
            int d = b + (b + b) * 0x203 + (a + s) * 0x2DB;
            // e is in 0..3, and both 2 and 3 take the branch that updates s.
            int e = 3 & ((seed | d) ^ d & 0x00CB);
            if (e != 0) {
                if (e != 1) {
                    s += (d | v) ^ d & 0x015F;
                } else {
                    d += (a | s) ^ a & 0x00B5;
                }
            } else {
                s -= Integer.reverse(d) ^ d ^ d - v;
            }
            b = d - (Integer.lowestOneBit(v) ^ a);
            int f = s - ((a ^ s) + (b + b));
            s = f ^ f >> (f & 31);
            out[i] = Integer.rotateLeft(a, 17) ^ s ^ b;
        }
        // Same selection sort as in sortInts: strict comparisons, earliest of ties kept, input
        // untouched.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending) {
                    if (out[j] > out[best]) best = j;
                } else {
                    if (out[j] < out[best]) best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * The argument handling matches gcdMixLong: both gcd operands are at least 1, so the loop ends
     * with a positive gcd that is then xored with a sign-extended mix.
     */
    public long gcdHashLong(int a, int b) {
        int s = a ^ b ^ seed;
        int bits = Integer.bitCount(s);
        int h = 617091614;
        int x = bits ^ 0x24C8121E;
        // The comparison is between two values fixed for any given s, so which branch runs depends
        // only on bitCount(a ^ b ^ seed).
        if ((Integer.reverseBytes(617091614) ^ x) == 0) {
            s ^= s - a;
        } else {
            h = 617091614 + bits;
        }
        int y;
        if ((Integer.highestOneBit(h) ^ h) != a) {
            x = (x << (a & 31)) + Integer.rotateRight(s, x & 31);
            y = h + (x - x);
        } else {
            y = Integer.rotateRight(x, a & 31) ^ h >>> (x & 31);
        }
        int p = x - (x + s - ((y | y) ^ y & 0xEF));
        int q = y + ((s + y) * 859 + s * a);
        int u = s - ((p | q) ^ p & 0x024A);
        int w = p - (p + a);
        int z = w + (w + seed - (seed + u) * 623);
        // Math.abs on the long form keeps Integer.MIN_VALUE positive. The masked byte plus 1 keeps
        // both operands at least 1.
        long va = Math.abs((long) a) + (u & 0xFF) + 1L;
        long vb = Math.abs((long) b) + (q & 0xFF) + 1L;
        while (vb != 0) {
            long t = va % vb;
            va = vb;
            vb = t;
        }
        return va ^ (u ^ Integer.rotateLeft(q, 19) - z);
    }

    /**
     * Each input enters only through its low five bits, so inputs that differ only above bit 4,
     * such as 3 and 35, produce identical outputs.
     */
    public int[] sortIntsCustom(int[] values, boolean descending) {
        int s = seed;
        int h = 617092364;
        int b = Integer.bitCount(s) ^ 0x24C8150C;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int k = values[i] & 31;
            int c = h + (b >>> (b & 31) ^ h >>> k);
            int idx = 3;
            do {
                // b ^ b is 0, so this branch runs exactly when b is positive.
                if ((b ^ b) < b) {
                    c = Integer.rotateLeft(b, k) + (s - seed);
                } else {
                    c -= b - idx + (c >> (idx & 31));
                }
            } while (--idx > 0);
            // Shift binds tighter than ^, so h is c ^ (s << (s & 31)).
            h = c ^ s << (s & 31);
            s += h - s - (s + s);
            out[i] = Integer.rotateLeft(h, 12) ^ s ^ b;
        }
        // Selection sort of the derived values, with the same tie and direction rules as the other
        // sorts.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending) {
                    if (out[j] > out[best]) best = j;
                } else {
                    if (out[j] < out[best]) best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Each output is its input times a positive factor, so the sign is kept, 0.0 stays zero and
     * NaN stays NaN. mask, t and h carry over between elements, so the factor for one element
     * depends on all earlier ones.
     */
    public double[] scaleDoubles(double[] values) {
        int mask = seed;
        int h = 617091988;
        int t = Integer.bitCount(mask) ^ 0x24C81394;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern, so doubles
            // differing only in sign, exponent or high mantissa bits feed identical bits here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int low = Integer.lowestOneBit(bits) ^ t;
            int shift = bits & 31;
            int p = mask ^ (low ^ t >>> shift);
            int ps = p & 31;
            int q = (t << ps) + (h ^ Integer.reverse(t));
            int m = t >>> ps;
            mask = (q + q) * 393 - (p ^ m - ((p + q) * 679 - (m ^ m)));
            t = Integer.rotateRight(q, shift);
            h = seed + t + q;
            // The numerator factor is in 1..128. The divisor is |t| + 1, at least 1, and computed
            // in double, so a t of Integer.MIN_VALUE gives 2147483649.0 with no overflow.
            out[i] = values[i] * (((Integer.rotateLeft(h, 22) - t ^ mask) & 127) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Elements are read from the last of the clamped range back to the first, so for a 40-element
     * array, indices 31 down to 0 are used.
     */
    public long hashLongArray(long[] values) {
        int s = seed;
        int h = 617092316;
        int b = Integer.reverse(s) ^ 0x24C814DC;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long raw = values[count - 1 - i];
            // Folding the high half into the low half lets all 64 bits steer the shift below.
            // Equal halves cancel to 0.
            int key = (int) (raw ^ raw >>> 32);
            int x = s - ((h ^ b) - b * s);
            // Shift binds tighter than &, so mode is (b >> (key & 31)) & 3, in 0..3.
            int mode = b >> (key & 31) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        b ^= h - key;
                    } else {
                        h -= Integer.rotateLeft(h, seed & 31) + (h - h);
                    }
                } else {
                    h -= key ^ x;
                }
            } else {
                x = h + h;
            }
            int y = b + (Integer.reverse(h) ^ h);
            int z = (y & 0x138 ^ (y | x)) + ((h | x) ^ x & 0x231);
            s = x + seed;
            h = Integer.lowestOneBit(s) ^ s;
            b = z ^ (z + s) * 585 ^ h << (h & 31);
        }
        // Upper 32 bits from the combined int, lower 32 from h masked against sign extension, as
        // in hashLongs.
        return (long) (Integer.rotateLeft(h, 19) + b ^ s) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Counts are kept per generated key, not per word: each key is the trimmed word plus a hex
     * suffix from the running state. So repeats of one word can land under different keys, and
     * different words can share a key when the suffix makes them equal. LinkedHashMap keeps keys
     * in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int s = seed;
        int h = 617092221;
        int b = Integer.reverse(s) ^ 0x24C8147D;
        int n = words == null ? 0 : Math.min(words.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String k = words[i];
            // A null word hashes as 0 and contributes an empty prefix, so it is counted under a
            // key made of the suffix alone.
            int kc = k == null ? 0 : k.hashCode();
            int[] parts = {(s | kc) ^ s & 0x2D8, seed + s};
            for (int j = 0; j < 2; j++) {
                h -= (s + h) * 429 + (parts[j] + s);
            }
            int x = h + b;
            int y = x + (x - (Integer.bitCount(x) ^ b));
            int z = y - ((b ^ ((y | b) ^ y & 0x33A ^ (b + kc) * 965)) + y);
            b = z + z - (z ^ z);
            h = z ^ (kc + z) * 83;

            // The suffix is masked to 0..31, so Integer.toHexString yields "0" through "1f". For
            // example, " ab " with suffix 26 becomes "ab1a".
            String key = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(h, 3) ^ s ^ b) & 0x1F);
            Integer c = out.get(key);
            // A key seen before has its count raised by one. A new key starts at 1 and is appended
            // at the end of the iteration order.
            out.put(key, c == null ? 1 : 1 + c);
        }
        return out;
    }

    /**
     * Same gcd scheme as the other gcd methods: adjusted operands are at least 1, and the result
     * is the gcd xored with a sign-extended mix.
     */
    public long gcdHashPair(int a, int b) {
        int s = a ^ b ^ seed;
        int x = 0x24C81213 ^ Integer.reverse(s);
        int y = (x + a) * 0x2B5 ^ 0x49902426;
        int p = y - (s - y ^ ((seed | x) ^ x & 0xDD));
        int q = (p >> (x & 31)) - ((s | a) ^ s & 0x5B);
        Integer.rotateRight(q, s & 31);
        // Two passes leave s equal to s * q * q, wrapping modulo 2^32.
        for (int m = 0; m < 2; m++) {
            s *= q;
        }
        int u = p - (q * a ^ (s + s) * 0x1F5);
        int w = u ^ (q - u ^ ((q | s) ^ q & 0x2EA));

        long va = Math.abs((long) a) + (s & 0xFF) + 1L;
        long vb = Math.abs((long) b) + (w & 0xFF) + 1L;

        for (long t; vb != 0; ) {
            t = va % vb;
            va = vb;
            vb = t;
        }

        return va ^ (s ^ Integer.rotateLeft(w, 18) - q);
    }

    /**
     * Like scrambleString, the text is consumed from the last char, one output char is produced
     * per input char, and each output char lies in 32..95.
     */
    public String encodeString(String text) {
        int s = seed;
        int h = 617091636;
        int b = Integer.reverseBytes(s) ^ 0x24C81234;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            s = Integer.rotateLeft(b, h & 31) ^ ((b | b) ^ b & 0x2B4) ^ (h ^ h) + (s + h) * 635;
            int x = b ^ Integer.rotateRight(s, s & 31) - (b + h);
            int y;
            // This is a signed comparison of h - s with the char's value, which is 0..65535.
            // Wraparound in h - s decides which branch runs.
            if (h - s <= ch) {
                h = (Integer.reverse(x) ^ s) - (x + s) * 643;
                y = Integer.reverseBytes(h) ^ s;
            } else {
                y = s - x;
            }
            b = x ^ y;
            Integer.highestOneBit(b);
            for (int r = 0; r < 2; r++) {
                s += (b | h) ^ b & 0x28;
            }
            h += Integer.rotateLeft(h, s & 31);
            // The 6-bit mask plus 32 keeps the char between space and underscore.
            sb.append((char) (((Integer.rotateLeft(h, 7) ^ s ^ b) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Only a0 ^ b0 enters the initial state, but a0 also enters alone later, so swapping the
     * arguments can change the result.
     */
    public int mixWithSeed(int a0, int b0) {
        int s = b0 ^ a0 ^ seed;
        int h = 617092313;
        int t = Integer.reverse(s) ^ 0x24C814D9;
        int a = t - (t - seed ^ Integer.rotateRight(617092313, s & 31));
        int i = 4;
        // The body runs four times, for i equal to 4, 3, 2 and 1.
        do {
            s += Integer.lowestOneBit(a) ^ a ^ s * s;
            a -= s - 617092313 - (0x24C814D9 | seed);
        } while (--i > 0);
        int c = 617092313 - a0 + (0x24C814D9 ^ seed);
        int out = c - ((0x24C814D9 | c) ^ 0x99 ^ (c ^ a0));
        for (int j = 0; j < 4; j++) {
            h += (Integer.bitCount(a0) ^ a) + (seed + h);
            out -= h + a;
        }
        return Integer.rotateLeft(Integer.rotateLeft(a, h & 31) ^ h, 14) + a ^ out;
    }

    /**
     * The local named salt shadows the field of the same name throughout this method. Each output
     * byte xors the input byte with a keystream byte derived from state that evolves per position.
     */
    public byte[] encodeBytes(byte[] data, int seedIn) {
        int salt = seedIn ^ seed;
        int a = 617091448;
        int b = Integer.bitCount(salt) ^ 0x24C81178;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = data[i];
            // Subtraction binds tighter than &, so mode is (a - b) & 3.
            int mode = a - b & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        salt += a + b;
                    } else {
                        b -= a * b;
                    }
                } else {
                    Integer.rotateLeft(a, v & 31);
                }
            }
            // Addition binds tighter than ^, so a is lowestOneBit(seed) ^ b ^ (seed + salt).
            a = Integer.lowestOneBit(seed) ^ b ^ seed + salt;
            salt -= Integer.rotateRight(b, b & 31);
            b ^= seed * b - ((a | salt) ^ a & 0x011D);
            // The state updates above never read v, so the keystream depends only on seed, seedIn
            // and the position.
            out[i] = (byte) (Integer.rotateLeft(a, 27) ^ salt ^ b ^ v);
        }
        return out;
    }

    /**
     * A null map gives an empty map, and a null prefix is treated as empty. Each new key is
     * prefix, then String.valueOf(original key), then a hex suffix. A null key or value becomes
     * "null". Output order follows the input map's iteration order, which also drives the state,
     * so a different order gives different suffixes.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String pref) {
        int s = seed;
        int h = 617092282;
        int t = Integer.bitCount(s) ^ 0x24C814BA;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (pref == null) pref = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kc = k.hashCode();

            int i = 3;
            // The body runs three times, for i equal to 3, 2 and 1.
            do {
                h ^= t >>> (s & 31);
                s -= h >> (i & 31);
            } while (--i > 0);
            s = (h + t) * 923;
            t = t - (t - seed - Integer.rotateRight(s, seed & 31)) - h * seed;
            h = Integer.rotateLeft(s, kc & 31) ^ (kc + t) * 71;
            Integer.highestOneBit(s);
            for (int j = 0; j < 4; j++) {
                s ^= t - t + (seed + t) * 913;
            }

            String key = pref + k + Integer.toHexString(Integer.rotateLeft(h, 14) - t ^ s);
            // If two entries produce the same new key, the later value replaces the earlier one,
            // and the key keeps its first position.
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Chunks are consecutive and non-empty, and they cover the first 64 chars at most in order, so
     * joining them gives back that prefix. Empty or null input yields a zero-length array.
     */
    public String[] splitString(String input) {
        int s = seed;
        int a = 617091495;
        int h = Integer.reverse(s) ^ 0x24C811A7;
        String t = input == null ? "" : input;
        int n = Math.min(t.length(), 64);

        List<String> outL = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);

            s = Integer.rotateRight(s, ch & 31) ^ a - seed;
            h ^= a ^ Integer.highestOneBit(ch);
            int x = seed + h;
            a = s * x - Integer.rotateRight(h, x & 31);
            int r = 3;
            while (r-- > 0) {
                h += h - ch + seed * a;
                a ^= (Integer.reverse(a) ^ s) + ((a | h) ^ a & 0x2C5);
            }

            cur = cur.append(ch);

            // A chunk closes after the current char whenever the low three bits of the mixed value
            // are zero.
            if (((Integer.rotateLeft(a, 1) + h ^ s) & 7) == 0) {
                outL.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Whatever remains after the last boundary becomes the final chunk, and no empty chunk is
        // added.
        if (cur.length() > 0) outL.add(cur.toString());
        return outL.toArray(new String[0]);
    }

    /**
     * As in scaleDoubles, each output is its input times a factor in 1..128 divided by a value at
     * least 1, so sign, zero and NaN carry through.
     */
    public double[] mapDoubles(double[] values) {
        int s = seed;
        int t = 617092255;
        int h = Integer.reverse(s) ^ 0x24C8149F;
        int n = values == null ? 0 : Math.min(values.length, 32);

        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps the low 32 bits of the bit pattern, and adding s ties the value
            // to earlier elements.
            int bits = (int) Double.doubleToLongBits(values[i]) + s;
            h -= bits * 0xA9;
            t -= (s | s) ^ s & 0x2C5;
            int cap;
            if (h - seed <= h) {
                cap = s - (h + t) * 183;
                h ^= ((h | seed) ^ h & 0x203) - (h >>> (seed & 31));
            } else {
                cap = s + bits;
            }
            s = cap ^ h;
            // The divisor is computed in double, so |h| + 1 cannot overflow even for
            // Integer.MIN_VALUE.
            out[i] = values[i] * (((Integer.rotateLeft(t, 3) ^ s ^ h) & 127) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * The map rules match prefixMapKeys: a null map gives an empty result, a null namespace is
     * treated as empty, null keys and values become "null", and a later duplicate generated key
     * replaces the earlier value. The suffix depends on each key's hashCode and on the keys before
     * it.
     */
    public Map<String, String> hashMapKeys(Map<String, String> in, String ns) {
        int s = seed;
        int ch = 617091824;
        int a = Integer.reverse(s) ^ 0x24C812F0;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (ns == null) ns = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kc = k.hashCode();

            int v = ch - (s ^ kc);
            // This is a signed comparison, so the difference s - a may wrap.
            if (s - a <= 18) {
                int t = s - kc;
                s = t + (v ^ t);
            } else {
                a += seed * s;
            }

            int w = s & 0x156 ^ (kc | s);
            ch = v + (w - v - (seed + v));
            s = w + ((w | w) ^ w & 0x2F1);

            String newKey = ns + k + Integer.toHexString(Integer.rotateLeft(ch, 11) - a ^ s);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * The state updates never read the key, so the hex suffix for the n-th entry depends only on
     * seed and n. The same position always gets the same suffix, whatever the keys are.
     */
    public Map<String, String> tagMapKeys(Map<String, String> in, String ns) {
        int s = seed;
        int h = 617092182;
        int a = Integer.reverseBytes(s) ^ 0x24C81456;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (ns == null) ns = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int x = s + (h + s) * 465;
            int y = Integer.highestOneBit(a) ^ a;
            a = a + (y - x * seed) ^ h + x;
            h ^= (h | seed) ^ h & 0x37B ^ h >>> 1;
            s = (x ^ h) + a * x;

            String newKey = ns + k + Integer.toHexString(Integer.rotateLeft(h, 18) - a ^ s);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Each output byte comes from state that folds in the input byte through v * b. s, b and h
     * carry over, so each output byte depends on every earlier input byte as well as seed and
     * seedIn.
     */
    public byte[] decodeBytes(byte[] in, int seedIn) {
        int s = seedIn ^ seed;
        int h = 617091982;
        int b = Integer.reverse(s) ^ 0x24C8138E;

        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = in[i];

            int a = s ^ (seed ^ h);
            b = Integer.rotateRight(a, b & 31);
            s = a ^ (v * b ^ (Integer.reverseBytes(seed) ^ h));

            // Each of the four passes compares b with a rotation of itself, and those rotations
            // differ, so passes can take different branches.
            for (int i1 = 0; i1 < 4; i1++) {
                if (Integer.rotateRight(b, i1 & 31) > b) {
                    b -= (b | h) ^ b & 0x24B ^ ((s | s) ^ s & 0x169);
                } else {
                    h += (seed + h) * 611 - (b - b);
                }
            }

            int e = 2;
            // The post-decrement test runs the body twice.
            while (e-- > 0) {
                int d = h * s;
                h -= d + d;
                s -= b * b;
            }

            out[i] = (byte) (Integer.rotateLeft(h, 3) - b ^ s);
        }
        return out;
    }

    /**
     * Counting follows the same key rules as countStrings: trimmed word plus a 0..1f hex suffix,
     * null words give an empty prefix and hash as 0, and map order is first-seen order.
     */
    public Map<String, Integer> countTrimmed(String[] words) {
        int s = seed;
        int h = 617091746;
        int b = Integer.reverseBytes(s) ^ 0x24C812A2;
        int n = words == null ? 0 : Math.min(words.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String k = words[i];
            int kc = k == null ? 0 : k.hashCode();
            // Shift binds looser than +, so h gains (s + ((s << (seed & 31)) - ...)) shifted left
            // by kc & 31.
            h += s + ((s << (seed & 31)) - ((s | s) ^ s & 0x180)) << (kc & 31);
            s = (b + kc) * 237;

            int j = 3;
            // The test runs the body three times, with j equal to 2, 1 and 0 inside it.
            while (j-- > 0) {
                if ((b + b) * 355 > b) {
                    s += Integer.reverse(s) ^ b ^ h - kc;
                } else {
                    s = s * b - (s ^ Integer.bitCount(j));
                }
            }

            b -= h * s ^ h << (b & 31);
            // The masked expression leaves mode in 0..3, so the innermost h update is never
            // selected.
            int mode = ((s | kc) ^ s & 0x56) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            h ^= h * h ^ h - b;
                        } else {
                            s += h >>> (h & 31);
                        }
                    } else {
                        s = (Integer.highestOneBit(s) ^ h) + (b << (s & 31));
                    }
                } else {
                    b ^= Integer.reverse(kc) ^ h;
                }
            } else {
                s = h ^ h;
            }

            String key = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(h, 13) + b ^ s) & 0x1F);

            Integer current = out.get(key);
            out.put(key, current == null ? 1 : 1 + current);
        }
        return out;
    }

    /**
     * Each step compares a derived value, not arr[k], with target. pos is overwritten on every
     * match, so the last matching index is returned, or -1 when there is none.
     */
    public int findIndexOf(int[] arr, int target) {
        int h = seed ^ target;
        int b = 617092046;
        int a = Integer.bitCount(h) ^ 0x24C813CE;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        int pos = -1;

        for (int k = 0; k < n; k++) {
            int v = arr[k];
            // & binds tighter than ^, so this is ((h | v) ^ (h & 0x30E)) & 3, in 0..3.
            int mode = ((h | v) ^ h & 0x30E) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            h += Integer.bitCount(v) ^ a;
                        } else {
                            a += seed ^ h;
                        }
                    } else {
                        b -= Integer.rotateLeft(h, b & 31) - (Integer.lowestOneBit(v) ^ a);
                    }
                } else {
                    b += b - v + (h ^ h);
                }
            } else {
                a += seed + a - (b >> (v & 31));
            }
            int c = a - (Integer.lowestOneBit(b) ^ a);
            int d = h + (h - c);
            int e = c - (Integer.rotateLeft(c, seed & 31) + (c - d));
            a = e - (b - e);
            h = d + (b << (b & 31));
            if ((Integer.rotateLeft(b, 3) - a ^ h) == target) pos = k;
        }
        return pos;
    }

    /**
     * A new Mixer is created on every call. Its mixBits result feeds the rest of the mix both
     * alone and xored with seed.
     */
    public int chainHash(int x) {
        int mixed = new Mixer().mixBits(x);
        int s = seed ^ mixed;
        int b = (Integer.reverse(s) ^ 0x24C813D3) - (s - s);
        int c;

        // Only this exact product picks the first branch, so the second branch is the usual one.
        if (s * b == 20) {
            s += s - mixed ^ (s + s) * 307;
            c = 617092051 - (617092051 + b) * 277;
        } else {
            c = 0x24C813D3 ^ ((b | mixed) ^ b & 0x17E);
        }

        int d = Integer.rotateLeft(c, mixed & 31) ^ s;
        int e = b * d ^ b;

        // Each of the four passes either grows c or folds c into d, depending on a signed
        // comparison of a mask of d and e with d.
        for (int i = 0; i < 4; i++) {
            if (((d | e) ^ d & 0x2D5) > d) {
                c += (d << (d & 31)) + ((e | e) ^ e & 0x2C0);
            } else {
                d ^= (c | e) ^ c & 0xB5;
            }
        }

        return d - (Integer.reverse(c) ^ d) ^ Integer.rotateLeft(c, 16) ^ e;
    }

    /**
     * The first argument also sets the rotation count i, so swapping arguments can change the
     * result even though the initial c uses a0 ^ b0.
     */
    public int mixTwo(int a0, int b0) {
        int c = b0 ^ a0 ^ seed;
        int a = 0x24C8144D ^ Integer.reverse(c);
        int i = a0 & 31;
        int b = Integer.rotateRight(a, i) + (a & 0xF2 ^ (a | a));
        int d = c - (Integer.highestOneBit(seed) ^ b);
        int f = (d | b) ^ d & 0x28C;
        // Each pass shifts d left by its own low five bits, so a d whose low five bits are zero is
        // left unchanged.
        for (int j = 0; j < 2; j++) {
            d <<= d & 31;
        }
        int mode = f >>> i & 3;
        if (mode != 0) {
            if (mode != 1) {
                f ^= d - a0;
            } else {
                b += Integer.lowestOneBit(d) ^ f ^ (Integer.lowestOneBit(seed) ^ b);
            }
        } else {
            d = b + b;
        }
        return Integer.rotateLeft(b, 7) + f ^ d;
    }

    /**
     * Keys are the trimmed word plus a hex suffix, counted as in countStrings. b never changes and
     * the state never reads the word, so the suffix for the n-th word depends only on seed and n.
     */
    public Map<String, Integer> countKeyed(String[] words) {
        int s = seed;
        int h = 617092275;
        int b = Integer.bitCount(s) ^ 0x24C814B3;
        int n = words == null ? 0 : Math.min(words.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String k = words[i];
            if (k != null) {
                k.hashCode();
            }

            int[] parts = new int[2];
            int t = h + (seed ^ b);
            h = t ^ (Integer.bitCount(b) ^ b) + (t ^ s);
            parts[0] = b << (s & 31);
            parts[1] = s >> (h & 31);
            for (int j = 0; j < 2; j++) {
                h ^= (Integer.lowestOneBit(h) ^ h) - (h - parts[j]);
            }
            s = (seed + b) * 785;

            String key = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(h, 18) ^ s ^ b) & 0x1F);

            Integer c = out.get(key);
            out.put(key, c == null ? 1 : 1 + c);
        }
        return out;
    }

    /**
     * pos is overwritten on each match, so the last matching t is returned, or -1 when nothing
     * matches.
     */
    public int findMatchingIndex(int[] arr, int target) {
        int h = seed ^ target;
        int a = 617092306;
        int c = Integer.bitCount(h) ^ 0x24C814D2;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        int pos = -1;

        for (int t = 0; t < n; t++) {
            int x = arr[t];
            int r = 4;
            // The post-decrement test runs the body four times, with r equal to 3, 2, 1 and 0
            // inside it, and r is also the rotation count.
            while (r-- > 0) {
                a += Integer.rotateLeft(h, r & 31) != c ? a * a : c * c;
            }
            int b = c + (c * x - (c + h) * 483) + (h ^ seed);
            // Masking with 3 leaves mode in 0..3, so the innermost h update is never selected.
            int mode = a * seed & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            h += Integer.rotateLeft(b, a & 31) ^ seed + h;
                        } else {
                            h = Integer.reverse(a) ^ a;
                        }
                    } else {
                        a += h - h;
                    }
                } else {
                    h = x + h - (h << (seed & 31));
                }
            } else {
                b ^= Integer.lowestOneBit(seed) ^ h;
            }
            c = b & 0x38F ^ (b | h) ^ (h ^ b);
            if ((Integer.rotateLeft(a, 21) - c ^ h) == target) pos = t;
        }
        return pos;
    }

    /**
     * One output is produced per input, in input order, with no sorting. s, h and b carry over, so
     * each output depends on all earlier inputs.
     */
    public int[] transformInts(int[] values) {
        int s = seed;
        int h = 617092195;
        int b = Integer.reverseBytes(s) ^ 0x24C81463;
        int n = values == null ? 0 : Math.min(values.length, 32);

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Addition binds tighter than &, so e is (s + s) & 3, which is always even: 0 or 2.
            int e = s + s & 3;
            int a;
            if (e != 0) {
                a = b ^ (e != 1 ? h * b ^ (s ^ b) : seed * b);
            } else {
                a = b - (h + s);
            }
            if ((seed ^ h) >= a) {
                s = s - ((a | s) ^ a & 0x4D ^ Integer.rotateLeft(s, a & 31)) - a;
            } else {
                h = (a ^ v) - (s + a) * 965;
            }
            int t = a ^ ((h | s) ^ h & 0x12A);
            b = t - ((Integer.reverseBytes(h) ^ t) + (s + h));
            h += ((b | b) ^ b & 0x1A0) - (s << (b & 31));
            out[i] = Integer.rotateLeft(h, 16) + b ^ s;
        }
        return out;
    }

    /**
     * Negative counts give an empty list and counts above 64 are capped, so count 100 yields 64
     * longs. count also enters the initial state, so a count of 70 and a count of 64 yield
     * different sequences.
     */
    public List<Long> longSequence(int count) {
        int a = seed ^ count;
        int h = 617091489;
        int b = Integer.reverse(a) ^ 0x24C811A1;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int rev = n - 1 - i;
            int c = b - (h * a ^ a >>> (h & 31));
            int r = 2;
            // Each pass overwrites c with h + h, so c's value from before the loop is discarded.
            while (r-- > 0) {
                c = h + h;
                a ^= (h | r) ^ h & 0x11A;
            }
            int d = a + a;
            int e = c ^ d;
            if ((a ^ h) <= a) {
                a = h - rev;
                h ^= seed ^ h ^ h * a;
            } else {
                a ^= Integer.rotateRight(a, e & 31) + d;
            }
            b = e + (((h | h) ^ h & 0x341) - (a - e));
            // Upper 32 bits from the combined int, lower 32 from h masked against sign extension.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 28) + b ^ a) << 32 ^ h & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Null rows are skipped without changing the state, and rows may differ in length, each capped
     * separately. Cells are folded in row-major order.
     */
    public long hashMatrix(int[][] m) {
        int s = seed;
        int h = 617091787;
        int b = Integer.reverseBytes(s) ^ 0x24C812CB;
        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];

                // Each of the four passes feeds h back into its own rotation count.
                for (int k = 0; k < 4; k++) {
                    h = Integer.rotateLeft(b, h & 31) - (h ^ seed);
                }

                s += s - seed ^ b * seed;

                int rot = v & 31;
                int ble = b ^ (h >>> rot) - s * v;

                if (h - s != v) {
                    ble = (ble ^ (Integer.highestOneBit(ble) ^ ble ^ (Integer.lowestOneBit(seed) ^ ble)))
                            + (seed * h - ((s | s) ^ s & 0x2A4));
                } else {
                    h += s ^ h;
                }

                int a = ble + (h - s + (v + h));
                b = a - (h >>> rot ^ a - s);
            }
        }

        // The result is packed into one long the same way as in the other long hashes.
        return (long) (Integer.rotateLeft(h, 1) ^ s ^ b) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Unlike scrambleString, the text is consumed from the first char forwards. One char in 32..95
     * is produced per input char.
     */
    public String mangleString(String text) {
        int s = seed;
        int h = 617091709;
        int b = Integer.bitCount(s) ^ 0x24C8127D;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int x = Integer.rotateLeft(b, ch & 31) + (s << (b & 31));
            int shift = s & 31;
            // This is a signed comparison of a shifted x with s, so overflow in the shift decides
            // the branch.
            if (x << shift >= s) {
                int y = s ^ (s ^ s);
                s = y + y * x;
            } else {
                h = Integer.rotateRight(x, shift) ^ x * x;
            }
            int z = s - s ^ x;
            int r = 3;
            // Each of the three passes recomputes s from h and ch, with r taking the values 2, 1
            // and 0.
            while (r-- > 0) {
                int w = (h + ch) * 191 - (seed ^ h);
                s = w - ((w ^ z) - (z - r));
            }
            s -= ch ^ s;
            b = z * h + (h + s);
            sb.append((char) (((Integer.rotateLeft(h, 20) ^ s ^ b) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Derived values are computed per input, then sorted by insertion sort. The input array is
     * never written.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int s = seed;
        int u = 617091914;
        int b = Integer.bitCount(s) ^ 0x24C8134A;
        int n = values == null ? 0 : Math.min(values.length, 32);

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];

            b -= (u + u) * 0x291;

            for (int j = 0; j < 2; j++) {
                s += Integer.rotateLeft(s, seed & 31) - (b + b) * 0xC1;
            }

            int c = u + (seed + s);
            s -= Integer.rotateRight(b, c & 31) + (s << (seed & 31));
            u = c >>> (s & 31);

            // highestOneBit(u) ^ s masked with 3 is in 0..3, and each value picks a different
            // update.
            int f = (Integer.highestOneBit(u) ^ s) & 3;

            if (f != 0) {
                if (f == 1) {
                    s ^= b + s;
                } else if (f != 2) {
                    if (f != 3) {
                        s += b + u + ((b | b) ^ b & 0x1BD);
                    } else {
                        u ^= u * v + Integer.rotateRight(u, v & 31);
                    }
                } else {
                    u ^= Integer.rotateLeft(u, v & 31);
                }
            } else {
                u ^= s * b;
            }

            out[i] = Integer.rotateLeft(u, 14) + b ^ s;
        }

        // Insertion sort shifts larger values (or, when descending, smaller ones) one slot right
        // and drops key into the gap. Strict comparisons never move equal values past each other,
        // so ties keep their relative order. Ascending [3,1,2] becomes [1,3,2], then [1,2,3].
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int p = i - 1;
            while (p >= 0 && (descending ? out[p] < key : out[p] > key)) {
                out[p + 1] = out[p];
                p--;
            }
            out[p + 1] = key;
        }
        return out;
    }

    /**
     * Same gcd scheme as the others: both operands are adjusted to at least 1 before Euclid's
     * loop.
     */
    public long gcdSeedLong(int a, int b) {
        int s = a ^ b ^ seed;
        Integer.reverseBytes(s);
        Integer.rotateRight(617091720, 8);
        int x = Integer.bitCount(s) ^ s;
        int y = 617091720 + (617091720 - seed - (x - 617091720));
        int i = 3;
        // The body runs three times, for i equal to 3, 2 and 1. y ^ y is 0, so the first branch
        // runs only while y is negative.
        do {
            if ((y ^ y) > y) {
                y += y - seed ^ (x + s) * 65;
            } else {
                s += x + x;
            }
        } while (--i > 0);
        int z = y ^ (s ^ s);
        int w = z + ((s | z) ^ s & 0x33A);
        long va = Math.abs((long) a) + (s & 0xFF) + 1L;
        long vb = Math.abs((long) b) + (w & 0xFF) + 1L;
        while (vb != 0) {
            long t = va % vb;
            va = vb;
            vb = t;
        }
        return va ^ (s ^ Integer.rotateLeft(w, 23) - x);
    }

    /**
     * Chars are folded from the first onwards, and both seedIn and seed set the starting state.
     * The result depends on char order.
     */
    public int hashStringSeeded(String input, int seedIn) {
        int s = seedIn ^ seed;
        int b = 617091445;
        int h = Integer.reverse(s) ^ 0x24C81175;

        String t = input == null ? "" : input;
        int n = Math.min(t.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);

            int k = 2;
            // The body runs twice, for k equal to 2 and 1.
            do {
                if (Integer.rotateLeft(s, seed & 31) <= k) {
                    s += (s >> (seed & 31)) + (s ^ s);
                } else {
                    b -= b * h;
                }
            } while (--k > 0);

            int u = s + ((seed + s) * 363 ^ (Integer.reverse(b) ^ h)) + ch;
            b += b * u;
            h = h + h + (h + u) * 233;
            s = u - (b - b);
        }

        return Integer.rotateLeft(b, 10) - h ^ s;
    }

    /**
     * The result depends only on input and seed.
     */
    public int scrambleInt(int input) {
        int h = seed ^ input;
        int b = 617092212;
        int t = h - (h - (Integer.reverse(h) ^ 0x24C81474));
        // The two bits selected after the rotation give a value in 0..3, so the innermost h update
        // is never selected.
        int a = Integer.rotateRight(t, 20) & 3;
        if (a != 0) {
            if (a != 1) {
                if (a != 2) {
                    if (a != 3) {
                        h += t - t + (t + h) * 503;
                    } else {
                        t = (t + 617092212) * 723;
                    }
                } else {
                    h ^= seed + 617092212;
                }
            } else {
                t -= Integer.highestOneBit(seed) ^ t;
            }
        } else {
            h -= t * input - (seed ^ 0x24C81474);
        }

        int c = t ^ ((t | t) ^ t & 0x322) - (t ^ input);
        // This is a signed comparison of h ^ 0x24C81474 with 25, so whenever that xor comes out at
        // 25 or less, b is rebuilt from c and h instead of h being remixed.
        if ((0x24C81474 ^ h) > 25) {
            int out = h - (617092212 * c ^ ((c | h) ^ c & 0x307));
            h = out ^ Integer.rotateLeft(out, input & 31) + (out + out) * 153;
        } else {
            b = ((c | h) ^ c & 0x6E) + ((h | 0x24C81474) ^ h & 0x381);
        }
        int d = c + (b + h) * 799;
        return Integer.rotateLeft(b, 25) ^ h ^ d;
    }

    /**
     * Like splitString, but chars are taken from the end, so each chunk holds reversed text, and
     * joining the chunks gives the reverse of the first 64 chars at most.
     */
    public String[] splitChunks(String input) {
        int s = seed;
        int a = 617091744;
        int h = Integer.reverseBytes(s) ^ 0x24C812A0;
        String t = input == null ? "" : input;
        int n = Math.min(t.length(), 64);
        List<String> outL = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i1 = 0; i1 < n; i1++) {
            char ch = t.charAt(n - 1 - i1);
            int b = s ^ h - h;
            a -= h - a;
            int i = 3;
            while (i-- > 0) {
                int c = a - a;
                h = c + ((c | a) ^ c & 0x3B2);
            }
            s = b + a ^ (Integer.highestOneBit(b) ^ h);
            int k = 2;
            do {
                int c = h + (h * s + (s ^ ch));
                h = c - (c - s - a * k);
            } while (--k > 0);
            cur = cur.append(ch);
            // Only bits 1 and 2 of the mixed value are tested, and when both are zero the chunk
            // closes after the current char.
            if ((6 & (Integer.rotateLeft(a, 6) - h ^ s)) == 0) {
                outL.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) outL.add(cur.toString());
        return outL.toArray(new String[0]);
    }

    /**
     * pos is overwritten on each match, so the last index whose derived value equals target is
     * returned, or -1 if there is none.
     */
    public int searchIndex(int[] values, int target) {
        int h = seed ^ target;
        Integer.reverse(h);
        int n = values == null ? 0 : Math.min(values.length, 32);

        int b = 617092231;
        int pos = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int c = h - (h * h + Integer.rotateRight(h, h & 31));
            Integer.highestOneBit(seed);
            int a = b - v;
            int d = c + (c ^ c);
            b -= Integer.reverse(v) ^ b ^ b >>> (d & 31);
            h = d + (a * d ^ a + d);
            // h ^ h is 0, so the subtracted term is just a.
            if ((Integer.rotateLeft(b, 14) - (a + (h ^ h)) ^ h) == target) pos = i;
        }
        return pos;
    }

    /**
     * One output per input, in order and unsorted, with a, h and s carrying over between elements.
     */
    public int[] mixInts(int[] values) {
        int s = seed;
        int h = 617091613;
        int a = Integer.reverse(s) ^ 0x24C8121D;
        int n = values == null ? 0 : Math.min(values.length, 32);

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            a += a * a - s * h;
            int c = h + (h * seed + ((seed | a) ^ a & 0x2D8));
            int d = 4;
            int e;
            // The body runs four times, for d equal to 4, 3, 2 and 1. Each pass overwrites e, so
            // only the last pass, with d equal to 1, sets the value used below.
            do {
                int f = (c + c) * 0x0C3;
                e = f - (f ^ d ^ f + d);
            } while (--d > 0);
            h = c + ((Integer.reverseBytes(c) ^ a) + ((seed | e) ^ e & 0x28A));
            for (int j = 0; j < 2; j++) {
                a ^= Integer.rotateLeft(a, seed & 31) ^ h - e;
            }
            s = h + h - (a >> (h & 31)) + e;
            out[i] = Integer.rotateLeft(h, 19) + a ^ s;
        }
        return out;
    }

    /**
     * Chars are folded forwards from the first. seedIn is xored with seed to seed the state, and
     * the result depends on char order.
     */
    public int mixStringSeed(String text, int seedIn) {
        int s = seedIn ^ seed;
        int b = 617092390;
        int a = Integer.reverseBytes(s) ^ 0x24C81526;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int c = Integer.rotateLeft(a, b & 31) + (b + s);
            Integer.reverseBytes(ch);
            Integer.rotateRight(a, a & 31);
            for (int r = 0; r < 4; r++) {
                c -= Integer.rotateRight(s, s & 31) - (a >>> (seed & 31));
            }
            int shift = s & 31;
            s -= (c >>> shift) + (c << shift);
            a = c ^ s;
            int j = 2;
            do {
                // The comparison is with j, which is 2 or 1, so the first arm runs only when a <<
                // (seed & 31) equals that pass number.
                c = a << (seed & 31) == j
                        ? c + s - (a + ch) * 0x1AB ^ c
                        : c ^ c - a + (s >> (seed & 31));
            } while (--j > 0);
            int d = Integer.rotateLeft(c, a & 31) - (c + a);
            b = d + (d - a - (Integer.bitCount(seed) ^ a));
        }
        return Integer.rotateLeft(b, 8) + a ^ s;
    }

    /**
     * Each output is its input times a factor in 1..128 divided by |b| + 1, computed in double.
     * The factor is positive, so sign, zero and NaN carry through.
     */
    public double[] mapDoublesMixed(double[] values) {
        int s = seed;
        int h = 617091567;
        int b = Integer.bitCount(s) ^ 0x24C811EF;
        int n = values == null ? 0 : Math.min(values.length, 32);

        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            s += s * b;
            int a = b + (((b | s) ^ b & 0x372) + (b ^ s));
            b = a + (a + h) * 0xEF;

            // Each of the three passes compares a scaled b with h, and h changes on every pass, so
            // later passes can take the other branch.
            for (int j = 0; j < 3; j++) {
                if ((b + b) * 963 < h) {
                    h += ((b | b) ^ b & 0x38A) + (s + bits);
                } else {
                    h -= (Integer.reverse(seed) ^ s) - s * b;
                }
            }

            out[i] = values[i] * (((Integer.rotateLeft(h, 2) + b ^ s) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }
}
