/*
 * Deterministic int-arithmetic mixing routines keyed by the public seed field: int and pair
 * scramblers, byte, double and string transforms, map-key suffixing, hash-chosen string splits,
 * bucket tallies, last-match searches and sorts of derived values. Each method builds its own
 * local state from seed and a fixed starting constant, then folds in its array, string or map
 * input one element at a time, letting int overflow wrap. No method writes seed or salt and none
 * keeps state between calls, so calls may come in any order; apart from the HashMixer step in
 * mixWithMixer, each result depends only on the arguments and the current seed. Strings are cut to
 * their first 64 characters, arrays to 32 elements and matrices to 16 by 16, and null inputs are
 * treated as empty.
 */
package app.hash125;

import app.hash125.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * More hashing utilities with different mixing functions.
 */
public final class MixHasher3 {
    /**
     * Read by every method below and written by none, so reassigning it changes all later results.
     * The initial value 972832 is a multiple of 32, so every seed & 31 shift or rotate amount is 0
     * until the field is changed.
     */
    public int seed = 972832;
    public final long salt;

    /**
     * Only salt is set here; seed keeps its field initializer, so a fresh instance always starts
     * from the same seed.
     */
    public MixHasher3() {
        salt = 457235583L;
    }

    /**
     * Scrambles key under seed: x starts as seed ^ key, y and z come from x's bit count, and k
     * blends x and z. Each of the three rounds either rewrites x or accumulates into y, chosen by
     * the signed test (y ^ x) < x, so the path can differ from key to key. The last line folds
     * rotations and shifts of k, x and w, with shift amounts taken from key, x and k.
     */
    public int mixInt(int key) {
        int x = seed ^ key;
        int bits = Integer.bitCount(x);
        int y = 0x1B40DF67 ^ bits;
        int z = (x ^ y) - bits;
        int k = z + (x + z) * 655;
        for (int i = 0; i < 3; i++) {
            if ((y ^ x) < x) {
                // Additive binds tighter than shift and shift tighter than ^, so this is (k - x) ^
                // (y >>> (seed & 31)).
                x = k - x ^ y >>> (seed & 31);
            } else {
                // & binds tighter than ^, so the subtracted term is (y | k) ^ (y & 0x2c4); the
                // same reading holds for every (p | q) ^ p & M pattern in this class.
                y += (k + y) * 829 - ((y | k) ^ y & 0x2c4);
            }
        }
        // Masking to 0..31 matches the distance Java uses for int shifts anyway; key 37 gives a
        // shift of 5 and key -1 gives 31.
        int shift = key & 31;
        int w = y + (y >>> (x & 31) ^ y >> shift);
        // Parses as rotateLeft(k, 10) ^ (x - ((k >> shift) ^ (w << (k & 31)))) ^ w.
        return Integer.rotateLeft(k, 10) ^ x - (k >> shift ^ w << (k & 31)) ^ w;
    }

    /**
     * Everything after the first line depends only on v, so mixPair(a, b) equals mixPair(b, a),
     * and pairs with the same a ^ b collide: (1, 2) and (0, 3) both give a ^ b = 3 and hence the
     * same result. v is byte-reversed and offset into x, and y, z, w and u derive from it before
     * the final fold.
     */
    public int mixPair(int a, int b) {
        int v = a ^ b ^ seed;
        int x = Integer.reverseBytes(v) ^ 0x1B40DE28;
        int y = x + x;
        int z = 457236008 - y * 247;
        int w = v ^ (x + z) * 651 + y;
        int u = x + Integer.rotateRight(w, z & 31);
        int k = 2;
        // Runs twice: k is 2 on the first pass and 1 on the second, and the loop exits when --k
        // reaches 0.
        do {
            w = (w ^ (z + z) * 359 - (w + z) * 293) + ((u + k) * 853 ^ ((u | z) ^ u & 0x16b));
        } while (--k > 0);
        // Parses as w ^ (rotateLeft((z + u) * 505, 1) + u).
        return w ^ Integer.rotateLeft((z + u) * 505, 1) + u;
    }

    /**
     * Returns a new LinkedHashMap in the source map's iteration order, where each key becomes
     * prefix + key + a hex suffix and each value goes through String.valueOf, so a null key or
     * value turns into the text null. The state a, x and h carries from entry to entry and absorbs
     * each key's hashCode, so a suffix depends on every earlier key and reordering the source
     * changes the suffixes. If two output keys coincide, the later put replaces the value but
     * keeps the first entry's position.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int x = 457236155;
        int h = bits ^ 0x1B40DEBB;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields an empty map and a null prefix is treated as empty; the locals set
        // above only matter once entries are read.
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            // (h - h) is zero, so xa is h minus h shifted right by its own low five bits.
            int xa = h - ((h >> (h & 31)) + (h - h));
            for (int k = 0; k < 4; k++) a ^= a - xa;
            x += xa + a - (Integer.highestOneBit(x) ^ a);
            // Four rounds fold the key's hashCode kh into a, using x and xa carried over from
            // earlier entries.
            for (int k = 0; k < 4; k++) {
                int t = a - (a + kh) * 697;
                a = t ^ (seed * x ^ Integer.rotateLeft(t, xa & 31));
            }
            h = xa ^ a - xa;
            // Parses as (rotateLeft(x, 14) + h) ^ a before conversion; toHexString treats the int
            // as unsigned, so the suffix is 1 to 8 lowercase hex digits.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 14) + h ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps up to the first 32 bytes of input to as many output bytes, starting from seed2 ^ seed;
     * later bytes are ignored and null input gives an empty array. a and c carry from byte to byte
     * while b is rebuilt from seed and c each time, so each output byte depends on all earlier
     * input bytes through a.
     */
    public byte[] mixBytes(byte[] input, int seed2) {
        int a = (seed2 ^ seed);
        int b = Integer.reverse(a) ^ 0x1B40DF2E;
        int c = 457236270;
        byte[] out = new byte[(input == null ? 0 : Math.min(input.length, 32))];
        for (int i = 0; i < out.length; i++) {
            // d is a signed byte, so d & 31 keeps only its low five bits: byte -1 gives 31 and
            // byte 32 gives 0.
            byte d = input[i];
            Integer.rotateRight(b, b & 31);
            // a cancels out, so t equals Integer.reverse(c).
            int t = a ^ (Integer.reverse(c) ^ a);
            a = t ^ Integer.rotateLeft(t, d & 31);
            int u = seed + c;
            b = u + (u + c) * 605;
            for (int k = 0; k < 4; k++) {
                b += seed * b + (a + c) * 887;
            }
            for (int k = 0; k < 2; k++) {
                // b does not change in this loop but c can; the signed threshold k is 0 on the
                // first pass and 1 on the second.
                if ((Integer.highestOneBit(b) ^ c) <= k) {
                    a += (b ^ d) + (b ^ b);
                } else {
                    c += Integer.rotateLeft(c, c & 31) - (c + b) * 811;
                }
            }
            // The cast keeps only the low 8 bits of (rotateLeft(c, 17) + b) ^ a.
            out[i] = (byte) (Integer.rotateLeft(c, 17) + b ^ a);
        }
        return out;
    }

    /**
     * Starts from v = a ^ b ^ seed, but later steps add a on its own, so unlike mixPair the result
     * is not symmetric in a and b. The low two bits of v ^ k pick one of four adjustments, a
     * signed test on the wrapped product v * k picks how w is built, and the return folds u = v ^
     * w with k, a and r.
     */
    public int combineInts(int a, int b) {
        int v = b ^ a ^ seed;
        int r = Integer.reverseBytes(v) ^ 0x1B40DDF5;
        int k = Integer.reverseBytes(457235957 - (r - v)) ^ r;
        // i is 0 to 3: 0 adjusts r, 1 rewrites v, 2 rewrites k and 3 adds k + a to v.
        int i = (v ^ k) & 3;
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    v += k + a;
                } else {
                    k = k ^ (v ^ seed) + (r >>> (seed & 31));
                }
            } else {
                v ^= (k + k) * 281;
            }
        } else {
            r = r - Integer.rotateLeft(k, k & 31);
        }
        int w;
        // v * k wraps in 32 bits, so large factors can give a negative product and take the else
        // branch.
        if (v * k >= 16) {
            v -= (k + a) * 147;
            w = (seed + v) * 639;
        } else {
            w = (seed | k) ^ k & 0xf2;
        }
        int u = v ^ w;
        // Parses as u ^ (u - k - (a + k)) ^ (rotateLeft(k, 12) - r).
        return u ^ u - k - (a + k) ^ Integer.rotateLeft(k, 12) - r;
    }

    /**
     * Returns up to the first 32 values, each multiplied by (m + 1) / (|h| + 1), where m is a
     * 7-bit value from the running state and h is state from the current step. a, t and h carry
     * across elements and absorb the low 32 bits of each value's bit pattern. The numerator is 1
     * to 128 and the divisor at least 1, so NaN stays NaN, infinities keep their sign and zeros
     * stay zero.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int t = 457236202;
        int h = bits ^ 0x1B40DEEA;
        double[] out = new double[(values == null ? 0 : Math.min(values.length, 32))];
        for (int i = 0; i < out.length; i++) {
            // Only the low 32 bits of the IEEE 754 pattern take part: 1.0, 2.0 and 0.5 all have
            // zero low bits, so each gives b = 0.
            int b = (int) Double.doubleToLongBits(values[i]);
            t ^= (t << (seed & 31)) - (h - a);
            int u = h - (a - b ^ (t + a) * 817);
            int w = a + (Integer.rotateLeft(u, u & 31) ^ ((u | a) ^ u & 0x51));
            a = w + (w - u - (u + w));
            h = a >> (seed & 31);
            for (int k = 0; k < 4; k++) {
                int p;
                int q;
                // Signed test on the wrapped difference a - t, made afresh on each of the four
                // passes because t changes.
                if (a - t > 31) {
                    p = a | h;
                    q = a & 0x38f;
                } else {
                    p = (a | a) ^ a & 0xbc;
                    q = seed * h;
                }
                t ^= p ^ q;
            }
            // Casting h to double before Math.abs keeps the divisor positive even for
            // Integer.MIN_VALUE. Example: masked value 0 with h = 0 gives factor 1/1 and leaves
            // the value unchanged; masked value 127 with |h| = 1 gives 128/2 = 64.
            out[i] = values[i] * (((Integer.rotateLeft(t, 2) - h ^ a) & 127) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Transforms up to the first 32 bytes under mixSeed ^ seed, one output byte per input byte; a,
     * c and w carry across bytes, and each byte d enters through c, which feeds the next step.
     */
    public byte[] mixBytesSeeded(byte[] input, int mixSeed) {
        int a = (mixSeed ^ seed);
        int b = Integer.reverseBytes(a);
        int c = 457235945;
        int w = b ^ 0x1B40DDE9;
        byte[] out = new byte[(input == null ? 0 : Math.min(input.length, 32))];
        for (int j = 0; j < out.length; j++) {
            byte d = input[j];
            // highestOneBit(0) is 0, so this compares a with c.
            if ((Integer.highestOneBit(0) ^ a) == c) {
                a = a + (w >>> (w & 31));
            } else {
                c = c + (a ^ a);
            }
            int t = c - (((a | seed) ^ a & 0x2bb) - (c >>> (a & 31)));
            w = w - seed * a;
            c = t - (((d | t) ^ t & 0x16e) - (t + t));
            // Keeps the low 8 bits of rotateLeft(c, 11) ^ a ^ w.
            out[j] = (byte) (Integer.rotateLeft(c, 11) ^ a ^ w);
        }
        return out;
    }

    /**
     * Derives p, y and u from a ^ b ^ seed, takes the greatest common divisor of |a| + (p & 255) +
     * 1 and |b| + (y & 255) + 1, and XORs it with a mix of p, y and u. Working in long lets
     * Math.abs turn Integer.MIN_VALUE into 2147483648, and the + 1 makes both operands at least 1,
     * so the loop ends with a positive divisor.
     */
    public long gcdMix(int a, int b) {
        int v = a ^ b ^ seed;
        int rev = Integer.reverse(v);
        int y = 457236439;
        int w = (rev ^ 0x1B40DFD7) - (Integer.reverseBytes(v) ^ v);
        // Runs exactly once; (bitCount(y) ^ v) != v holds when y has any bit set, which folds a
        // into w, otherwise y is squared.
        for (int i = 1; i > 0; --i)
            if ((Integer.bitCount(y) ^ v) != v) w ^= w * a ^ (Integer.reverseBytes(v) ^ y);
            else y = (y * y);
        int p = v - (((v | seed) ^ v & 0xb8) + (w + v) * 265);
        int q = p + seed;
        int r = q ^ (q ^ y);
        int u = r ^ (seed ^ r);
        // Only one of p and u changes: the if branch updates p and the else branch updates u.
        if ((Integer.highestOneBit(p) ^ p) == 23) p = p + (p - a ^ (Integer.reverseBytes(a) ^ p)) - u;
        else u = u + (y + p) * 807 + (u + y) * 857;
        long g = Math.abs((long) a) + (p & 255) + 1L;
        long k = Math.abs((long) b) + (y & 255) + 1L;
        // Euclid's algorithm
        while (k != 0) {
            // Example: g = 12 and k = 8 step to (8, 4), then (4, 0), so g ends as 4.
            long t = g % k;
            g = k;
            k = t;
        }
        // The int p ^ (rotateLeft(y, 9) - u) is sign-extended to long before the XOR, so a
        // negative value flips all upper 32 bits of the divisor.
        return g ^ (p ^ Integer.rotateLeft(y, 9) - u);
    }

    /**
     * Produces one character per input character, from code points 32 to 95, for the first 64
     * characters of text read from last to first; null or empty text gives an empty string. Each
     * step picks one of four updates from two bits of y rotated by the character, then derives z
     * and the output index, with a, y and z carried to the next character.
     */
    public String hashString(String text) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int y = 457236100;
        int z = bits ^ 0x1B40DE84;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Indices run from n - 1 down to 0, so a 70-character string uses characters 63 to 0
            // and never reads 64 to 69.
            char c = text.charAt(n - 1 - i);
            switch (Integer.rotateLeft(y, c & 31) & 3) {
                case 0:
                    y -= z * c ^ (z ^ c);
                    break;
                case 1:
                    a ^= z << (y & 31);
                    break;
                case 2:
                    a = z + y;
                    break;
                default:
                    a -= a + z ^ z + c;
                    break;
            }
            int t = z - (Integer.rotateLeft(a, z & 31) ^ (Integer.reverse(y) ^ y)) - (y - c);
            z = t + ((t | t) ^ t & 0x2f3 ^ ((t | a) ^ t & 0x25b));
            int idx = (Integer.rotateLeft(y, 12) - z ^ a) & 63;
            // idx is 0 to 63, so the appended char lies between space (32) and underscore (95).
            sb.append((char) (32 + idx));
        }
        return sb.toString();
    }

    /**
     * Same output alphabet and 64-character cap as hashString, but characters are read first to
     * last and each step runs the same arithmetic, with only the update of y chosen by a test.
     */
    public String hashStringAlt(String text) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int y = 457235699;
        int z = bits ^ 0x1B40DCF3;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = seed * a + (z + c) * 847;
            z = t - a * t;
            // Three subtractive rounds, each reading z after the previous round and the character
            // through c & 31.
            for (int k = 3; k > 0; k--) z -= (Integer.reverseBytes(z) ^ z) + ((z >>> (c & 31)) + seed);
            a = Integer.rotateRight(y, seed & 31);
            int shift = z & 31;
            // The test fails only when shift is 0 or y is 0; then y adds z instead of z shifted
            // left.
            if (y >>> shift != y) {
                y += z << shift;
            } else {
                y += z;
            }
            int idx = (Integer.rotateLeft(y, 11) + z ^ a) & 63;
            sb.append((char) (32 + idx));
        }
        return sb.toString();
    }

    /**
     * Builds up to 32 derived values, one per input element with state carried across elements,
     * then sorts those derived values in place by insertion sort, ascending or descending; the
     * inputs themselves are not returned. Null input gives an empty array.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int c = 457235771;
        int b = rb ^ 0x1B40DD3B;
        int x = 0;
        int[] out = new int[(input == null ? 0 : Math.min(input.length, 32))];
        while (x < out.length) {
            int v = input[x];
            a ^= c ^ c;
            // c cancels, so t equals b.
            int t = c ^ (c ^ b);
            b += t + v ^ (b ^ a);
            c = t ^ (Integer.lowestOneBit(b) ^ t) - (Integer.reverse(a) ^ b);
            // The low two bits of the wrapped product b * c choose the update: 0 and 1 have their
            // own cases, 2 and 3 share the default.
            switch (b * c & 3) {
                case 0:
                    b += (c >>> (a & 31)) + (Integer.highestOneBit(c) ^ b);
                    break;
                case 1:
                    a ^= a << (v & 31);
                    break;
                default:
                    b = c - a;
                    break;
            }
            out[x] = Integer.rotateLeft(c, 1) - b ^ a;
            x++;
        }
        // insertion sort
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons stop at equal values. Example, ascending with [5, 1, 3]: i = 1
            // shifts 5 right to give [1, 5, 3], and i = 2 shifts 5 again to give [1, 3, 5].
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Scrambles key under seed from a = seed ^ key; a keeps that value throughout and is XORed
     * into the result, while b, w, u and p are derived from it.
     */
    public int mixIntAlt(int key) {
        int a = (seed ^ key);
        int rb = Integer.reverseBytes(a);
        int b = 457236156;
        int z = rb ^ 0x1B40DEBC;
        int w = z - ((z + a) * 611 ^ 0x7c1f7ad8);
        // Three passes with i = 2, 1, 0, each comparing b rotated right by i with i.
        for (int i = 2; i >= 0; i--)
            if (Integer.rotateRight(b, i & 31) > i) w ^= w ^ w;
            else b ^= Integer.rotateRight(b, a & 31) - (w ^ i);
        int u = Integer.reverse(a) ^ b ^ w * key;
        int p = b - (u ^ a ^ Integer.rotateLeft(b, b & 31));
        // The XORed value does not change inside the loop, so three passes act like one; an even
        // count would cancel out.
        for (int i = 0; i < 3; i++) u ^= Integer.reverseBytes(p) ^ a;
        // Parses as a ^ (rotateLeft(p, 2) + u).
        return a ^ Integer.rotateLeft(p, 2) + u;
    }

    /**
     * Same contract as prefixKeys for null handling, ordering, String.valueOf and colliding keys.
     * Here k and z carry across entries while a stays equal to seed; the current key's hashCode
     * enters through z, and earlier keys can reach the suffix through k.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> map, String prefix) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int k = 457235944;
        int z = rb ^ 0x1B40DDE8;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        java.util.Iterator<Map.Entry<String, String>> i = map.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry<String, String> e = i.next();
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // Signed comparison of k shifted by its own low five bits against a, which equals seed
            // here.
            if (k << (k & 31) >= a) {
                k = (a << (seed & 31)) * a ^ a >> (a & 31) ^ k;
            } else {
                k = (z | k) ^ k & 0x1f3;
            }
            int j = 3;
            int t;
            // Three passes as j goes 3, 2, 1; t keeps the value from the last pass.
            do {
                t = k >>> (k & 31);
                k -= k ^ t;
            } while (--j > 0);
            Integer.rotateRight(t, k & 31);
            // The current key's hashCode sets how far a is shifted, which is how the key itself
            // enters the suffix.
            z = Integer.rotateLeft(k, seed & 31) - (a >> (h & 31));
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 9) - z ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters of text into consecutive non-empty pieces in order, so joining
     * the result gives back that prefix. After each character is appended, bit 2 of a value mixed
     * from a, y and z decides whether the piece closes; any remainder becomes the last piece.
     * Example: abc with a cut only after a gives [a, bc]. Null or empty text gives an empty array.
     */
    public String[] splitByMask(String text) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int y = 457236123;
        int z = bits ^ 0x1B40DE9B;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int k = 3;
            do {
                // a * a wraps, so the test is on the low 32 bits of the square; 1 and -1 both give
                // 1 and take the else branch.
                if ((a * a) != 1) {
                    a += z + z;
                } else {
                    z = (z + (y ^ y));
                }
            } while (--k > 0);
            int t = (a | y) ^ y & 0x283;
            y -= (y | z) ^ y & 0x12c;
            int shift = z & 31;
            a = t + (y >>> shift ^ seed + y) - Integer.rotateLeft(z, shift);
            for (int j = 0; j < 3; j++) y -= z * z;
            z += z + z;
            cur.append(c);
            int bit = (Integer.rotateLeft(y, 17) - z ^ a) & 4;
            if (bit == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the trailing piece only when the last character did not close one, so no empty
        // string is returned.
        if (cur.length() > 0) list.add(cur.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Tallies weighted hits into three buckets over the first 64 characters: each character adds a
     * weight of 1 to 4, taken from z & 3, to bucket idx % 3. The three counts therefore total
     * between n and 4n, and null or empty text gives [0, 0, 0].
     */
    public int[] bucketCounts(String text) {
        int a = seed;
        int rev = Integer.reverse(a);
        int y = 457236466;
        int z = rev ^ 0x1B40DFF2;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] counts = new int[3];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int shift = z & 31;
            a -= (y >> shift) + (seed ^ a);
            int t = y ^ Integer.rotateLeft(y, shift) - (z ^ a);
            Integer.rotateRight(z, c & 31);
            for (int k = 0; k < 3; k++) {
                a = a * t + (Integer.reverse(t) ^ z);
            }
            z ^= (t + a) * 865;
            int u = (z + seed) * 611;
            y = u - (a - u);
            // y ^ y is zero, so this branch runs only when z is 0.
            if ((y ^ y) == z) {
                a ^= y - a - Integer.rotateLeft(a, seed & 31);
                y += (a >> (z & 31));
            } else {
                z -= a * a ^ (z + y) * 407;
            }
            // Clearing the sign bit keeps idx non-negative, which % needs because Java's remainder
            // takes the dividend's sign. Example: idx 7 with z & 3 = 2 adds 3 to counts[1].
            int idx = (Integer.rotateLeft(y, 2) ^ a ^ z) & Integer.MAX_VALUE;
            counts[idx % 3] = counts[idx % 3] + ((z & 3) + 1);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters into tokens while reading from last to first, so each token
     * holds its characters reversed and tokens run from the end of the text toward the start. A
     * token closes when bits 0 and 2 of the break value are both zero. Example: abc read as c, b,
     * a with no break gives [cba]. Null or empty text gives an empty list.
     */
    public List<String> splitTokens(String text) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int y = 457236265;
        int b = rb ^ 0x1B40DF29;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder tok = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // Signed test: a positive b is reshaped with seed, otherwise y drops by a.
            if (b > 0) b ^= (seed | b) ^ b & 0x2d0;
            else y -= a;
            int rot = Integer.rotateLeft(b, b & 31);
            a = a * seed ^ rot;
            int t = b - ((y + a) * 711 - y * y);
            // The char c is widened to its int code and compared with the signed mix value.
            if (((t | seed) ^ t & 0xfb) > c) {
                a = seed * t + Integer.rotateLeft(a - t * t, y & 31);
            } else {
                t = a + a;
            }
            int u = t - (t - t ^ Integer.rotateLeft(t, a & 31));
            int w = u + ((a | u) ^ a & 0xa1 ^ ((u | c) ^ u & 0x255));
            b = w - (y - seed + (Integer.lowestOneBit(y) ^ w));
            tok.append(c);
            int brk = Integer.rotateLeft(y, 22) ^ a ^ b;
            if ((brk & 5) == 0) {
                out.add(tok.toString());
                tok = new StringBuilder();
            }
        }
        if (tok.length() > 0) out.add(tok.toString());
        return out;
    }

    /**
     * Counts keys built from the first 32 items: each item is trimmed, null becoming empty, and
     * suffixed with the hex form of a 5-bit value, one or two digits from 0 to 1f. The suffix
     * comes from a, b and x carried across items, so it depends only on seed and the item's
     * position. Because the suffix length varies, a with suffix 1f and a1 with suffix f both give
     * key a1f and are counted together.
     */
    public Map<String, Integer> countTrimmedHashes(String[] input) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 457235665;
        int x = bits ^ 0x1B40DCD1;
        int n = (input == null ? 0 : Math.min(input.length, 32));
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String item = input[i];
            if (item != null) {
                item.hashCode();
            }
            // Rebuilt for each item from the current x and b; the last entry, b - b, is zero.
            int[] consts = new int[]{Integer.highestOneBit(x) ^ b, Integer.lowestOneBit(b) ^ b, x + x, b - b};
            for (int k : consts)
                a += x - k - Integer.rotateLeft(x, k & 31);
            int t = b - ((x >> (a & 31)) - x * x);
            b = t ^ t - seed + ((t | t) ^ t & 0x3e);
            a = b * x;
            x += b;
            for (int j = 0; j < 3; j++) {
                x ^= Integer.bitCount(seed) ^ x;
                a += ((seed | b) ^ b & 0x31f) - (b >>> (x & 31));
            }
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(b, 28) ^ a ^ x) & 31);
            Integer cur = counts.get(key);
            // The first sighting stores 1 and later ones add 1; LinkedHashMap keeps keys in
            // first-seen order.
            counts.put(key, (cur == null ? 0 : cur) + 1);
        }
        return counts;
    }

    /**
     * Folds up to 16 rows and 16 columns per row into a long, reading each row from its last kept
     * element to its first; null rows are skipped, rows may differ in length, and a null or empty
     * matrix returns the packing of the starting state. The high half is rotateLeft(b, 19) ^ a ^ z
     * and the low half is b.
     */
    public long hashMatrix(int[][] matrix) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 457235838;
        int z = bits ^ 0x1B40DD7E;
        int n = (matrix == null ? 0 : Math.min(matrix.length, 16));
        for (int r = 0; r < n; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int k = 0; k < m; k++) {
                // m - 1 - k walks the first m elements backwards, so a 20-element row uses indices
                // 15 down to 0.
                int v = matrix[r][m - 1 - k];
                int t = a - seed - Integer.rotateRight(b, a & 31);
                int j = 3;
                do {
                    int u = t ^ z - t - (b << (v & 31));
                    t = u - (u + z);
                } while (--j > 0);
                b = b + (b >>> (b & 31)) ^ (Integer.reverseBytes(t) ^ t);
                a = (t ^ z) + v * t ^ t;
            }
        }
        // << binds tighter than & and & tighter than ^, so this is (high << 32) ^ (b &
        // 0xffffffffL); the mask stops b's sign extension from overwriting the high half.
        return (long) (Integer.rotateLeft(b, 19) ^ a ^ z) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Returns running totals for up to the first 32 elements: run starts at 0, each step subtracts
     * a 64-bit value packed from y, z and a like hashMatrix's result, and out[i] holds run after
     * step i. Long arithmetic wraps on overflow, and null input gives an empty array.
     */
    public long[] cumulativeLongs(int[] input) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int y = 457236531;
        int z = bits ^ 0x1B40E033;
        long[] out = new long[(input == null ? 0 : Math.min(input.length, 32))];
        long run = 0L;
        for (int i = 0; i < out.length; i++) {
            int v = input[i];
            int t = z + z;
            switch ((t * 629) & 3) {
                case 0:
                    z = seed + a ^ a - a;
                    break;
                case 1:
                    y += (y + y) * 833 - (z >> (z & 31));
                    break;
                case 2:
                    y ^= seed + y - (z + y) * 581;
                    break;
                default:
                    y = t * 409 - Integer.rotateRight(a, seed & 31);
                    break;
            }
            int u = a - (Integer.lowestOneBit(z) ^ a);
            int p;
            int q;
            if ((u ^ u) > 25) {
                p = u + u;
                q = y >> (z & 31);
            } else {
                p = y >> (z & 31);
                q = (seed + u) * 837;
            }
            y += p - q;
            a = u + (Integer.rotateRight(u, u & 31) - (u - z));
            z = z * seed ^ a + a;
            // y is masked to 32 bits so its sign does not spill into the high half before the
            // subtraction.
            run -= (long) (Integer.rotateLeft(y, 17) + z ^ a) << 32 ^ y & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    /**
     * Same limits and null handling as hashMatrix, but reads each row left to right and packs
     * rotateLeft(y, 29) - z ^ a into the high half and y into the low half. y and z carry across
     * all cells, while a is reset from y, v, z and u at each cell.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int a = seed;
        int rev = Integer.reverse(a);
        int y = 457236131;
        int z = rev ^ 0x1B40DEA3;
        int n = (matrix == null ? 0 : Math.min(matrix.length, 16));
        for (int r = 0; r < n; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int k = 0; k < m; k++) {
                int v = matrix[r][k];
                // The shift distance is the cell value's low five bits: v = 35 gives 3.
                int t = y * z + seed * z;
                int shift = v & 31;
                int u = t ^ (y ^ z ^ Integer.rotateRight(z, shift));
                y -= (seed | y) ^ y & 0x279;
                Integer.rotateLeft(y, shift);
                for (int j = 0; j < 4; j++) {
                    u -= (y + y) * 315 + seed * u;
                }
                for (int j = 0; j < 2; j++) {
                    // True whenever rotating z by its own low five bits changes it; a rotation
                    // distance of 0 always takes the else branch.
                    if (Integer.rotateRight(z, z & 31) != z) {
                        z -= (seed | u) ^ u & 0x11a;
                    } else {
                        y += u + j;
                    }
                }
                a = y - v + (y + z) * 937 + u;
            }
        }
        return (long) (Integer.rotateLeft(y, 29) - z ^ a) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Same contract as prefixKeys for null handling, ordering and String.valueOf, but the suffix
     * state a, x and y never reads keys or values, so for a given seed the n-th entry of any map
     * gets the same suffix.
     */
    public Map<String, String> prefixKeysB(Map<String, String> map, String prefix) {
        int a = seed;
        int rev = Integer.reverse(a);
        int y = 457235911;
        int x = rev ^ 0x1B40DDC7;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            y -= a + seed;
            a = y - seed - Integer.rotateLeft(y, y & 31);
            int t = y | a;
            // & binds tighter than ^, so the test is ((y & 0x3a) ^ t) != 25.
            if ((y & 0x3a ^ t) != 25) {
                y = (a & 0x32b ^ t) - (x + a);
            } else {
                a += seed + a;
            }
            x += Integer.reverse(y) ^ y;
            out.put(prefix + key + Integer.toHexString((Integer.rotateLeft(y, 29) - x ^ a)), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters read from last to first, as splitTokens does, so each chunk
     * holds reversed characters; a chunk closes when bits 1 and 2 of the mix are both zero.
     */
    public String[] splitChunks(String text) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int y = 457236189;
        int z = bits ^ 0x1B40DEDD;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = a ^ Integer.rotateRight(z, seed & 31);
            // (y | y) is y and & binds before ^, so z becomes y with the bits of 0xcf cleared.
            z = (y | y) ^ y & 0xcf;
            int u = t ^ (t + t ^ y * c);
            a = u ^ Integer.rotateRight(u, c & 31);
            int k = 3;
            do {
                a = (a + a) * 629;
                y -= Integer.reverse(z) ^ y;
            } while (--k > 0);
            cur.append(c);
            int bit = (Integer.rotateLeft(y, 10) - z ^ a) & 6;
            if (bit == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Scrambles key under seed: a starts from the shifted starting constant minus x rotated by
     * seed's low five bits, b is a - key, then two passes of the for loop adjust b or a and two
     * passes of the do-while rewrite a or b before the final fold.
     */
    public int mixIntC(int key) {
        int x = (seed ^ key);
        Integer.reverse(x);
        int a = (457235672 >>> (seed & 31)) - Integer.rotateLeft(x, seed & 31);
        int b = a - key;
        int j = 2;
        // Two passes, i = 1 then 0; the test compares b shifted right by its own low five bits
        // with the constant.
        for (int i = 1; i >= 0; --i)
            if (b >>> (b & 31) != 457235672) b -= ((seed | 0x1B40DCD8) ^ 0xc0) + (b + b);
            else a ^= seed + a - ((a | i) ^ a & 0x61);
        do {
            if ((Integer.reverseBytes(457235672) ^ 0x1B40DCD8) != j)
                a = 27 + (b >>> (b & 31));
            else b ^= Integer.rotateRight(a, a & 31);
        } while (--j > 0);
        // Parses as a ^ (rotateLeft(457235672, 28) + (b ^ ((457235672 + b) * 351))).
        return a ^ Integer.rotateLeft(457235672, 28) + (b ^ (457235672 + b) * 351);
    }

    /**
     * Counts the first 32 items under keys of trimmed item, null as empty, plus a 5-bit hex
     * suffix. Unlike countTrimmedHashes, the suffix reads each item's hashCode, with null as 0,
     * through the case choice and u, while a and y carry across items.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int a = seed;
        Integer.bitCount(a);
        int n = (input == null ? 0 : Math.min(input.length, 32));
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        int y = 457236555;
        for (int i = 0; i < n; i++) {
            String item = input[i];
            int h = (item == null ? 0 : item.hashCode());
            Integer.reverseBytes(h);
            a -= Integer.lowestOneBit(seed) ^ a;
            int t = y >> (a & 31);
            switch ((t + h) & 3) {
                case 0:
                    a = (y + y) * 367;
                    break;
                case 1:
                    y += Integer.highestOneBit(y) ^ y;
                    break;
                case 2:
                    y ^= (y + h) * 405;
                    break;
                default:
                    y += (a ^ t) - (y >>> (seed & 31));
                    break;
            }
            // t cancels, so u equals h.
            int u = t - (t - h);
            int full = (Integer.rotateLeft(y, 7) - u ^ a) & 31;
            String key = (item == null ? "" : item.trim()) + Integer.toHexString(full);
            Integer cur = counts.get(key);
            counts.put(key, (cur == null ? 0 : cur) + 1);
        }
        return counts;
    }

    /**
     * Folds up to the first 32 longs into one long, reading from index n - 1 down to 0, and packs
     * rotateLeft(y, 19) - z ^ a into the high half and y into the low half. A null or empty array
     * returns the packing of the starting state.
     */
    public long hashLongs(long[] input) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int y = 457235658;
        int z = bits ^ 0x1B40DCCA;
        int n = (input == null ? 0 : Math.min(input.length, 32));
        for (int i = 0; i < n; i++) {
            long v = input[n - 1 - i];
            // XOR of the upper and lower halves, so either half of v affects lo; for v =
            // 0x0000000100000001L the halves cancel and lo is 0.
            int lo = (int) (v ^ (v >>> 32));
            int t = a - seed ^ ((z | seed) ^ z & 0xec);
            a = a * t + (a - seed);
            int u = t ^ seed + z;
            if (Integer.rotateRight(a, u & 31) >= u)
                a = a + (a - z - (Integer.highestOneBit(lo) ^ u)) + (Integer.reverse(u) ^ u);
            else u -= u ^ lo;
            y = Integer.reverse(u) ^ a ^ (a + u) * 211;
            z += lo ^ a;
        }
        return (long) (Integer.rotateLeft(y, 19) - z ^ a) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Same scaling rule as scaleDoubles with z as the divisor state: each of up to 32 values is
     * multiplied by (m + 1) / (|z| + 1) with m from 0 to 127. Only y and z carry across elements;
     * a is recomputed per element from seed, z and the low 32 bits of the value.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int rb = Integer.reverseBytes(seed);
        int y = 457236373;
        int z = rb ^ 0x1B40DF95;
        double[] out = new double[(values == null ? 0 : Math.min(values.length, 32))];
        for (int i = 0; i < out.length; i++) {
            int b = (int) Double.doubleToLongBits(values[i]);
            int a = seed + z - (Integer.lowestOneBit(b) ^ z);
            int t = y ^ Integer.rotateLeft(a, b & 31);
            // t cancels, so u equals z.
            int u = t - (t - z);
            y = u + (z >> (u & 31));
            for (int j = 0; j < 2; j++) {
                // z does not change inside this loop, so both passes take the same branch.
                if ((Integer.bitCount(z) ^ z) != 3) {
                    a ^= a ^ z;
                } else {
                    a += y * y + (y + y);
                }
            }
            z += z ^ y;
            out[i] = values[i] * (((Integer.rotateLeft(y, 27) + z ^ a) & 127) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Like bucketCounts but with 13 buckets, reading the first 64 characters from last to first;
     * each step adds a weight of 1 to 4 from z & 3 to bucket idx % 13, and null or empty text
     * gives thirteen zeros.
     */
    public int[] bucketCountsString(String text) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int y = 457235972;
        int z = rb ^ 0x1B40DE04;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] counts = new int[13];
        for (int i = 0; i < n; i++) {
            Integer.rotateLeft(y, text.charAt(n - 1 - i) & 31);
            Integer.rotateLeft(a, y & 31);
            for (int k = 0; k < 3; k++) {
                z += a;
            }
            int t = y - (Integer.rotateLeft(a, seed & 31) ^ (Integer.bitCount(seed) ^ z));
            int j = 3;
            do {
                int u = t - ((a | z) ^ a & 0x3e3);
                t = (u ^ z) - (u ^ Integer.reverse(seed));
            } while (--j > 0);
            a ^= Integer.rotateLeft(t, a & 31);
            y = t - z;
            // Clearing the sign bit keeps idx % 13 in 0..12.
            int idx = (Integer.rotateLeft(y, 12) - z ^ a) & Integer.MAX_VALUE;
            counts[idx % 13] = counts[idx % 13] + ((z & 3) + 1);
        }
        return counts;
    }

    /**
     * Mixes a and b with seed through v = b ^ a ^ seed and x from v's reversed bytes, picks one of
     * four adjustments from two bits of x mixed with seed, then a signed test decides whether y or
     * w changes. The return multiplies a by y, so a also acts alone and the result is not
     * symmetric in a and b.
     */
    public int mixPairB(int a, int b) {
        int v = b ^ a ^ seed;
        int rb = Integer.reverseBytes(v);
        int y = 457235705;
        int x = rb ^ 0x1B40DCF9;
        switch (((x | seed) ^ x & 0x2cc) & 3) {
            case 0:
                v ^= seed + v + (x - 457235705);
                break;
            case 1:
                x = x ^ ((x | a) ^ x & 0x117) - (457235705 + v) * 547;
                break;
            case 2:
                x -= Integer.highestOneBit(457235705) ^ v;
                break;
            default:
                x -= a;
                break;
        }
        // Subtracting a negative literal adds 1052972495, wrapping past Integer.MAX_VALUE when x
        // is large.
        int w = x - -1052972495;
        if ((v ^ w) > 29) y = 457235705 - (w + w) * 311;
        else w = w + seed ^ 0x3681b9f2;
        int s = y + w ^ w;
        // Parses as (a * y) ^ (rotateLeft(y, 31) + s).
        return a * y ^ Integer.rotateLeft(y, 31) + s;
    }

    /**
     * Mixes a and b with seed from v = b ^ a ^ seed; s, q and y are set up from v and x, two bits
     * of q * a pick one adjustment, and a signed comparison of s - w with w decides how r is built
     * before the final fold.
     */
    public int mixPairC(int a, int b) {
        int v = b ^ a ^ seed;
        int rb = Integer.reverseBytes(v);
        int y = 457236350;
        int x = rb ^ 0x1B40DF7E;
        int s = v ^ seed + x + Integer.rotateLeft(x, x & 31);
        // x cancels in wrapped arithmetic, so q equals 457236350.
        int q = x + (457236350 - x);
        switch (q * a & 3) {
            case 0:
                y = 457236350 - (q ^ s);
                break;
            case 1:
                s = s & 0x178 ^ (s | a);
                break;
            case 2:
                s += (s ^ a) - (q ^ 0x1B40DF7E);
                break;
            default:
                q += (0x1B40DF7E | q) ^ 0x4a;
                break;
        }
        int t = y >>> (a & 31);
        int w = y >>> (seed & 31) ^ t;
        int r;
        if (s - w >= w) {
            w -= ((a | s) ^ s & 0x1ae) - (q + s) * 815;
            r = Integer.lowestOneBit(s) ^ w ^ (Integer.highestOneBit(seed) ^ w) ^ q;
        } else {
            r = (q << (seed & 31)) + Integer.rotateRight(q, w & 31);
        }
        // Parses as s ^ (rotateLeft(w, 14) + r).
        return s ^ Integer.rotateLeft(w, 14) + r;
    }

    /**
     * Scales up to 32 values by (m + 1) / (|x| + 1) like scaleDoubles; x is set once from seed and
     * not reassigned in the loop, so all elements share the same divisor, while a, s and y change
     * per element. The element's own value enters only as the multiplicand.
     */
    public double[] scaleDoublesB(double[] values) {
        int a = seed;
        int rev = Integer.reverse(a);
        int y = 457235617;
        int x = rev ^ 0x1B40DCA1;
        double[] out = new double[(values == null ? 0 : Math.min(values.length, 32))];
        for (int i = 0; i < out.length; i++) {
            Double.doubleToLongBits(values[i]);
            int t = y + (a - y - x * x) ^ (seed * a ^ (Integer.highestOneBit(a) ^ x));
            int s = (t ^ (Integer.bitCount(t) ^ t) | x) ^ x & 0x239 ^ x >> (x & 31);
            // Runs exactly once.
            for (int k = 1; k > 0; k--) {
                int g = a + s;
                s ^= g ^ g * 131;
                a ^= a + a ^ seed + s;
            }
            y = s + ((s | a) ^ s & 0x169);
            out[i] = values[i] * (((Integer.rotateLeft(y, 5) ^ a ^ x) & 127) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Transforms up to 32 bytes under sd ^ seed; y and v carry across bytes, each byte c enters y
     * and can enter w, and the output keeps the low 8 bits of (rotateLeft(y, 13) + x) ^ v.
     */
    public byte[] mixBytesC(byte[] input, int sd) {
        int v = (sd ^ seed);
        Integer.reverse(v);
        int y = 457236121;
        byte[] out = new byte[(input == null ? 0 : Math.min(input.length, 32))];
        for (int i = 0; i < out.length; i++) {
            byte c = input[i];
            y -= (y + v) * 611 - (v + c) * 235;
            int x = Integer.reverseBytes(seed) ^ y;
            int k = x - seed - (v & 0xee ^ (v | y));
            int w;
            // Signed test on wrapped values; in the if branch k ^ c ^ k is c and x ^ x is 0, so w
            // equals c.
            if (y - x < x) {
                w = (k ^ c ^ k) + (x ^ x);
            } else {
                w = Integer.rotateLeft(x, x & 31);
            }
            v = w - (x - w);
            out[i] = (byte) (Integer.rotateLeft(y, 13) + x ^ v);
        }
        return out;
    }

    /**
     * Counts the first 32 items under trimmed item, null as empty, plus a 5-bit hex suffix, like
     * countTrimmedHashes, but the suffix reads each item's hashCode, null as 0, through cases 2
     * and 3 and the lowestOneBit term, while a, y and z carry across items.
     */
    public Map<String, Integer> countTrimmedHashesAlt(String[] input) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int y = 457235930;
        int z = bits ^ 0x1B40DDDA;
        int n = (input == null ? 0 : Math.min(input.length, 32));
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String item = input[i];
            int h = (item == null ? 0 : item.hashCode());
            // (a - y) & 3 is 0 to 3, so one of the four numbered cases runs.
            switch ((a - y) & 3) {
                case 0:
                    y ^= (a | z) ^ a & 0x3a4;
                    break;
                case 1:
                    a = a * y;
                    break;
                case 2:
                    z -= (y + y) * 939 + (y + h);
                    break;
                case 3:
                    y -= (y + h) * 107;
                    break;
                default:
                    a ^= Integer.rotateRight(y, y & 31) - (y - y);
                    break;
            }
            // Exact match on the wrapped difference; any other value takes the else branch.
            if (z - a == 25) {
                a = (seed + z) * 147;
            } else {
                z += (y ^ y) - (a - z);
            }
            z += Integer.rotateRight(a, y & 31) + (Integer.lowestOneBit(h) ^ z);
            int t = (z + z) * 423;
            y = t + ((t ^ t) - (t - seed));
            String key = (item == null ? "" : item.trim()) + Integer.toHexString(((Integer.rotateLeft(y, 5) - z ^ a) & 31));
            Integer cur = counts.get(key);
            counts.put(key, (cur == null ? 0 : cur) + 1);
        }
        return counts;
    }

    /**
     * Scans the first 32 elements with state seeded from seed ^ sd and returns the index of the
     * last element whose derived value equals sd, or -1 if none does or the input is null or
     * empty. Example: matches at indices 2 and 5 return 5. Each element folds into z at the top of
     * its step, so a match depends on all elements up to it.
     */
    public int findMatchIndex(int[] input, int sd) {
        int a = (seed ^ sd);
        int rev = Integer.reverse(a);
        int y = 457235997;
        int z = rev ^ 0x1B40DE1D;
        int n = (input == null ? 0 : Math.min(input.length, 32));
        int m = -1;
        for (int i = 0; i < n; i++) {
            z += y - z + (input[i] ^ z);
            Integer.lowestOneBit(z);
            for (int k = 0; k < 3; k++) {
                y -= a * z;
            }
            for (int k = 3; k > 0; k--) {
                // Three passes; a can change only in the if branch and z only in the else branch.
                if ((Integer.reverse(a) ^ z) != 8) {
                    a -= z - y;
                } else {
                    z = Integer.rotateRight(z, seed & 31) + (a + a);
                }
            }
            int t = y + (a - z ^ y - z);
            int u = a + (t + t);
            y = t + (u >> (seed & 31));
            a = u + (((z | seed) ^ z & 0x181) + (y >>> (seed & 31)));
            // m is overwritten on every match, which is why the last match wins.
            if ((Integer.rotateLeft(y, 23) + z ^ a) == sd) m = i;
        }
        return m;
    }

    /**
     * Maps the first 64 characters, first to last, to characters 32 to 95. x is fixed from seed
     * for the whole call; a and y carry across characters, and y is rebuilt each step by shifting
     * t left by seed's low five bits.
     */
    public String hashStringB(String text) {
        int a = seed;
        int rev = Integer.reverse(a);
        int y = 457235602;
        int x = rev ^ 0x1B40DC92;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = y + (y - y + (y + a) * 719);
            int p = a - (a * seed - (Integer.highestOneBit(seed) ^ a));
            // p doubles on each pass, so after three passes it is 8 times its starting value,
            // wrapped to 32 bits.
            for (int k = 0; k < 3; k++) {
                t += t - c + x * p;
                p += p;
            }
            int rounds = 4;
            do {
                // The test reads only x and seed, neither of which changes during the call, so
                // every pass and every character take the same branch.
                if (x >> (seed & 31) != x) {
                    t += ((x | p) ^ x & 0x39c) - Integer.rotateRight(t, seed & 31);
                } else {
                    t += Integer.reverseBytes(seed) ^ x;
                }
            } while (--rounds > 0);
            y = t << (seed & 31);
            Integer.reverseBytes(p);
            a = (y | c) ^ y & 0x23a;
            int idx = (Integer.rotateLeft(y, 27) ^ a ^ x) & 63;
            sb.append((char) (32 + idx));
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 characters, in order, into consecutive non-empty chunks, closing one when
     * bit 1 of the mix is zero. The mix never reads the characters, so cut positions depend only
     * on seed and position in the text.
     */
    public String[] splitChunksAlt(String text) {
        int a = seed;
        int x = Integer.reverse(a) ^ 0x1B40DCCA;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // XORing the same constant each step makes a alternate between two values.
            a ^= 0x3681b994;
            int h = x - (x - seed) ^ (457235658 + seed) * 541;
            x = h + (Integer.highestOneBit(seed) ^ h);
            // x += a - x sets x to a, and further passes keep it there.
            for (int k = 0; k < 4; k++) x += a - x;
            cur.append(c);
            if (((Integer.rotateLeft(457235658, 24) + x ^ a) & 2) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Mixes a ^ b ^ seed over four rounds into y and v, derives w and u, and returns the gcd of
     * |a| + (u & 255) + 1 and |b| + (w & 255) + 1 XORed with a mix of w, u and rot. As in gcdMix,
     * long arithmetic and the + 1 keep both operands at least 1 so the loop ends.
     */
    public long mixLongPair(int a, int b) {
        int v = (a ^ b) ^ seed;
        int x = 0x1B40DF81 ^ Integer.bitCount(v);
        int y = Integer.rotateLeft(v, seed & 31) + (v - x);
        Integer.rotateLeft(y, a & 31);
        int rot = Integer.rotateRight(y, v & 31);
        for (int i = 0; i < 4; i++) {
            y -= rot - v - (v + a);
            v = (v & 0x1f0 ^ (v | v)) + (y + i) * 137;
        }
        int w;
        // v * v wraps, so the test is on the low 32 bits of the square; v = 0 and v = 1 both
        // satisfy it.
        if (v * v <= v) {
            w = v + y ^ y;
        } else {
            w = (v & 0x232 ^ (v | v) ^ rot - v) + y;
        }
        int u = w + a - (Integer.lowestOneBit(w) ^ rot);
        long a2 = Math.abs((long) a) + (u & 255) + 1L;
        long b2 = Math.abs((long) b) + (w & 255) + 1L;
        // Euclid's algorithm
        while (b2 != 0) {
            long t = a2 % b2;
            a2 = b2;
            b2 = t;
        }
        // The int mix is sign-extended to long before the XOR, so a negative value flips the upper
        // 32 bits.
        return a2 ^ (Integer.rotateLeft(w, 30) ^ u ^ rot);
    }

    /**
     * Same contract as findMatchIndex: state from seed ^ sd, last index whose derived value equals
     * sd, otherwise -1. Here the element v enters only through y, which then feeds the next
     * element's a and z.
     */
    public int findMatchIndexAlt(int[] input, int sd) {
        int a = (seed ^ sd);
        int rev = Integer.reverse(a);
        int y = 457236301;
        int z = rev ^ 0x1B40DF4D;
        int n = (input == null ? 0 : Math.min(input.length, 32));
        int m = -1;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            a = (y >>> (seed & 31)) + (a - (a ^ a ^ ((z | z) ^ z & 0x2ea)) ^ y);
            for (int k = 0; k < 2; k++) {
                z += y >>> (a & 31);
            }
            for (int k = 0; k < 4; k++) {
                // y * y wraps, so this signed test reads the low 32 bits of the square.
                if (y * y < 27) a += seed + y ^ y - a;
                else z += (z ^ y) + (y >> (k & 31));
            }
            y = (y ^ (v + y ^ ((y | z) ^ y & 0x311)))
                    - (((z | z) ^ z & 0x370) - (Integer.lowestOneBit(seed) ^ z));
            int full = Integer.rotateLeft(y, 30) - z ^ a;
            if (full == sd) m = i;
        }
        return m;
    }

    /**
     * Produces one output byte for each of the first 32 input positions from v, x and y, which
     * start from sd ^ seed and carry across positions; null input gives an empty array.
     */
    public byte[] mixBytesD(byte[] input, int sd) {
        int v = (sd ^ seed);
        int bits = Integer.bitCount(v);
        int y = 457236509;
        int x = bits ^ 0x1B40E01D;
        byte[] out = new byte[(input == null ? 0 : Math.min(input.length, 32))];
        for (int i = 0; i < out.length; i++) {
            byte d = input[i];
            int t = v ^ y >> (v & 31);
            int u = y + (Integer.highestOneBit(x) ^ y);
            int w = x - (Integer.rotateLeft(t, seed & 31) + (Integer.reverseBytes(x) ^ x));
            y = u ^ (Integer.lowestOneBit(seed) ^ t);
            x = w - (seed ^ y);
            v = t + (t * seed + ((w | y) ^ w & 0x2e7)) - ((y | y) ^ y & 0x56);
            // Keeps the low 8 bits of (rotateLeft(y, 17) - x) ^ v.
            out[i] = (byte) (Integer.rotateLeft(y, 17) - x ^ v);
        }
        return out;
    }

    /**
     * Scales up to 32 values by (m + 1) / (|t| + 1) like scaleDoubles; t is set once from seed's
     * bit count and not reassigned, so the divisor is the same for every element, while b and x
     * carry the low 32 bits of each value's pattern forward.
     */
    public double[] scaleDoublesC(double[] values) {
        int b = seed;
        int bits = Integer.bitCount(b);
        int x = 457236424;
        int t = bits ^ 0x1B40DFC8;
        double[] out = new double[(values == null ? 0 : Math.min(values.length, 32))];
        for (int i = 0; i < out.length; i++) {
            int v = (int) Double.doubleToLongBits(values[i]);
            int u = b ^ ((b | v) ^ b & 0x4e ^ Integer.rotateRight(b, b & 31));
            x -= Integer.rotateLeft(u, t & 31) + (v + t) * 477;
            // Two passes, k = 1 then 0, so the signed threshold for t + x drops by one.
            for (int k = 1; k >= 0; k--) {
                if (t + x > k) {
                    u += t >> (u & 31);
                } else {
                    u = Integer.rotateLeft(u, k & 31) - (u - seed);
                }
            }
            int w = u - (t + u ^ Integer.rotateLeft(u, u & 31));
            b = w - ((x >> (w & 31)) + (t - x));
            out[i] = values[i] * (((Integer.rotateLeft(x, 28) + t ^ b) & 127) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Maps the first 64 characters, first to last, to characters 32 to 95; a, y and z carry across
     * characters, and two bits of a shifted by seed's low five bits pick how p is formed.
     */
    public String hashStringC(String text) {
        int a = seed;
        int z = (Integer.reverse(a) ^ 0x1B40E027);
        int y = 457236519;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // (a | a) is a and & binds before ^, so this is a with the bits of 0x1eb cleared, plus
            // z * y.
            a = (a & 0x1eb ^ (a | a)) + z * y;
            int t = z - (a + c - ((a | y) ^ a & 0x25));
            int p;
            // << binds before &, so any shift of 2 or more makes the selector 0; with seed & 31 at
            // 0 it is a & 3, and values 2 and 3 share the default.
            switch (a << (seed & 31) & 3) {
                case 0:
                    p = y - (t * a - (t ^ t));
                    break;
                case 1:
                    p = y - (t - a);
                    break;
                default:
                    p = t * a + Integer.rotateLeft(a, c & 31);
                    break;
            }
            int u = p + (t * p - (a - c));
            z = t ^ (Integer.rotateRight(a, seed & 31) ^ Integer.rotateLeft(u, t & 31));
            y = u + (u >>> (a & 31) ^ ((z | a) ^ z & 0x305));
            int idx = (Integer.rotateLeft(y, 23) ^ a ^ z) & 63;
            sb.append((char) (32 + idx));
        }
        return sb.toString();
    }

    /**
     * Maps the first 64 characters, read from last to first, to characters 32 to 95. z is reset
     * each step from the current character and a, a and y carry forward, and three do-while passes
     * adjust z or a.
     */
    public String hashStringD(String text) {
        int a = seed;
        int z = (Integer.reverse(a) ^ 0x1B40DE59);
        int y = 457236057;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int rot = Integer.rotateRight(z, z & 31);
            int s = y - (z ^ Integer.lowestOneBit(y) ^ rot);
            // reverseBytes widens the char to int first, so a char below 256 lands in the top
            // byte: 'A' (65) becomes 65 << 24.
            z = Integer.reverseBytes(c) ^ a;
            int shift = s & 31;
            int k = 3;
            switch (a >> shift & 3) {
                case 0:
                    s += ((a | a) ^ a & 0x154) + (z >>> shift);
                    break;
                case 1:
                    z += Integer.rotateRight(a, seed & 31) - ((a | z) ^ a & 0x177);
                    break;
                default:
                    s -= (seed | z) ^ z & 0x269;
                    break;
            }
            do {
                // Signed comparison; z and a change between passes, so later passes can take the
                // other branch.
                if ((Integer.bitCount(s) ^ s) > z) {
                    z ^= (a | s) ^ a & 0x1a2;
                } else {
                    a += s + z + (a ^ z);
                }
            } while (--k > 0);
            y = s ^ (s ^ a) - (z - s);
            int full = (Integer.rotateLeft(y, 5) - z ^ a) & 63;
            sb.append((char) (32 + full));
        }
        return sb.toString();
    }

    /**
     * Transforms up to 32 bytes under sd ^ seed with x, y and v carried across bytes; each signed
     * byte d enters the test u * d != x and, in the if branch, y.
     */
    public byte[] mixBytesE(byte[] input, int sd) {
        int v = (sd ^ seed);
        int x = (Integer.reverse(v) ^ 0x1B40DDCF);
        int y = 457235919;
        byte[] out = new byte[(input == null ? 0 : Math.min(input.length, 32))];
        for (int i = 0; i < out.length; i++) {
            byte d = input[i];
            int t = y + (y - x);
            int u = v - (t * x - ((x | seed) ^ x & 0x4d));
            y = t - ((x + x) * 817 - (t - u));
            // u * d wraps; a zero byte makes the product 0, so it reaches the else branch only
            // when x is also 0.
            if (u * d != x) {
                x -= u - seed ^ u >> (seed & 31);
                y += d ^ x ^ y - x;
            } else {
                x ^= y >>> (y & 31);
            }
            v = u + Integer.rotateRight(x, u & 31);
            out[i] = (byte) (Integer.rotateLeft(y, 4) + x ^ v);
        }
        return out;
    }

    /**
     * Groups up to the first 32 inputs, read from last to first, into buckets 0 to 15, storing v ^
     * z rather than v. Bucket keys appear in first-hit order and each list keeps insertion order,
     * so values in a bucket sit in reverse of their input order; empty buckets are absent and null
     * input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] input) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int y = 457236130;
        int z = rb ^ 0x1B40DEA2;
        int n = (input == null ? 0 : Math.min(input.length, 32));
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = input[n - 1 - i];
            int t = (y + seed) * 467;
            int u = z - (t + seed) * 645;
            if (t >> (seed & 31) == a) {
                a += (u ^ u) + (t + v) * 89;
            } else {
                a ^= ((seed | t) ^ t & 0x2f6) - (t - t);
            }
            y = t + ((a ^ u) + (u + v));
            z = u - (y - a + (Integer.highestOneBit(v) ^ a));
            // Clearing the sign bit keeps the remainder in 0..15; -1 masks to 2147483647, which
            // lands in bucket 15.
            int bucket = (((Integer.rotateLeft(y, 14) - z ^ a) & 0x7fffffff) % 16);
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }
            list.add(v ^ z);
        }
        return groups;
    }

    /**
     * Mixes key twice: first through a new HashMixer's hashInt, then through local rounds keyed by
     * seed, so the result also depends on what hashInt returns for key.
     */
    public int mixWithMixer(int key) {
        int h1 = (new HashMixer()).hashInt(key);
        int z = (seed ^ h1);
        int y = (Integer.reverse(z) ^ 0x1B40DD4A);
        int k = 457235786 - Integer.rotateLeft(z, 10);
        int u = k + Integer.rotateRight(k, k & 31);
        for (int i = 0; i < 3; i++) {
            u += ((u | z) ^ u & 0xa5) - Integer.rotateRight(u, y & 31);
        }
        // z cancels, so w equals seed.
        int w = z ^ (z ^ seed);
        int r = (h1 + w) * 307 ^ ((seed | u) ^ u & 0xb4);
        // Two passes, i = 2 then 1; r accumulates each pass's d.
        for (int i = 2; i > 0; i--) {
            int d;
            // (bitCount(u) ^ r) != r holds exactly when u has any bit set, so u = 0 takes the else
            // branch.
            if ((Integer.bitCount(u) ^ r) != r) {
                d = w - u - r * w;
            } else {
                r = r & 0x2a9 ^ (seed | r);
                d = (u | w) ^ u & 0x1d0;
            }
            r ^= d;
        }
        return w ^ Integer.rotateLeft(u, 17) + r;
    }

    /**
     * Splits the first 64 characters, read from last to first, into reversed pieces like
     * splitTokens, closing a piece when bits 0 and 2 of the mix are both zero.
     */
    public List<String> splitWordsAlt(String text) {
        int a = seed;
        int z = (Integer.reverse(a) ^ 0x1B40DF64);
        int y = 457236324;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> words = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int k = 3;
            do {
                // (z + y) * 213 wraps, so the signed threshold test can flip for large values.
                if ((z + y) * 213 > 19) z = (z & 0x1e0 ^ (z | a)) + (seed + y) * 933;
                else y ^= Integer.rotateRight(z, y & 31);
            } while (--k > 0);
            z += Integer.lowestOneBit(a) ^ z;
            int t = Integer.rotateLeft(a, z & 31) + ((z | y) ^ z & 0x229) ^ y;
            int rot = Integer.rotateRight(z, seed & 31);
            y = rot - (t - seed) ^ t;
            a = z - seed;
            cur.append(c);
            int bit = (Integer.rotateLeft(y, 2) ^ a ^ z) & 5;
            if (bit == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) words.add(cur.toString());
        return words;
    }

    /**
     * Same contract as findMatchIndex: state from seed ^ sd, last index whose derived value equals
     * sd, otherwise -1; the element v enters through the switch.
     */
    public int findMatchIndexB(int[] input, int sd) {
        int a = seed ^ sd;
        int rev = Integer.reverse(a);
        int y = 457236317;
        int xx = rev ^ 0x1B40DF5D;
        int n = (input == null ? 0 : Math.min(input.length, 32));
        int m = -1;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int k = a ^ Integer.rotateLeft(y, seed & 31) - a * a;
            // The arithmetic shift by y's low five bits keeps a's sign.
            a = (k + xx ^ (Integer.reverseBytes(k) ^ xx)) >> (y & 31);
            switch (Integer.rotateLeft(xx, a & 31) & 3) {
                case 0:
                    y += seed * y;
                    break;
                case 1:
                    y = (y + xx) * 519;
                    y += v + xx;
                    break;
                case 2:
                    y += a - v ^ (y + y) * 411;
                    break;
                case 3:
                    a += (v + a) * 123 ^ ((seed | xx) ^ xx & 0x104);
                    break;
                default:
                    a ^= Integer.rotateRight(xx, v & 31);
                    break;
            }
            y -= Integer.rotateRight(y, seed & 31) ^ (seed ^ a);
            if ((Integer.rotateLeft(y, 3) ^ a ^ xx) == sd) m = i;
        }
        return m;
    }

    /**
     * Like sortInts, builds up to 32 derived values with state carried across elements and returns
     * them sorted, here by selection sort.
     */
    public int[] sortIntsAlt(int[] input, boolean descending) {
        int b = seed;
        int x = Integer.reverse(b) ^ 0x1B40E048;
        int y = 457236552;
        int[] out = new int[(input == null ? 0 : Math.min(input.length, 32))];
        for (int i = 0; i < out.length; i++) {
            int v = input[i];
            for (int k = 0; k < 4; k++) {
                x -= b - x + Integer.rotateLeft(b, x & 31);
            }
            b ^= (x | y) ^ x & 0x24b;
            if ((Integer.bitCount(y) ^ b) > 1) y -= (y + y) * 15 ^ (y ^ b);
            else x = (x & 0x70 ^ (seed | x)) - (y >>> (b & 31));
            y -= ((v | y) ^ y & 0x100) - Integer.rotateLeft(y, y & 31);
            x ^= b - y - (x - y);
            out[i] = Integer.rotateLeft(y, 31) ^ b ^ x;
        }
        // selection sort
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                // Picks the first minimum, or maximum when descending, of the unsorted tail.
                // Example, ascending [3, 1, 2]: i = 0 swaps 3 and 1 to give [1, 3, 2], then i = 1
                // swaps 3 and 2 to give [1, 2, 3].
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            // When best equals i the swap leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Maps the first 64 characters, read from last to first, to characters 32 to 95. Two bits of z
     * shifted by a's low five bits choose an update, with 0 changing nothing; then y is folded
     * with itself and z is rebuilt from y and a.
     */
    public String hashStringE(String text) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int y = 457236063;
        int z = bits ^ 0x1B40DE5F;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            switch (z >> (a & 31) & 3) {
                case 1:
                    y = seed * a ^ z - c;
                    break;
                case 2:
                    a -= a + a - (seed + a) * 165;
                    break;
                case 3:
                    a += z * a ^ (Integer.bitCount(a) ^ a);
                    break;
                default:
                    break;
            }
            int shift = a & 31;
            // When a & 31 is 0 this XORs y with itself and sets y to 0.
            y ^= y >>> shift;
            z = y << shift ^ (a + a) * 961 - y * a;
            int full = (Integer.rotateLeft(y, 27) + z ^ a) & 63;
            sb.append((char) (32 + full));
        }
        return sb.toString();
    }

    /**
     * Running totals like cumulativeLongs: run starts at 0, each of up to 32 steps subtracts a
     * 64-bit value packed from y, z and a, and out[i] holds the total after step i.
     */
    public long[] cumulativeLongsAlt(int[] input) {
        int a = seed;
        int z = (Integer.reverse(a) ^ 0x1B40DD90);
        int y = 457235856;
        long[] out = new long[(input == null ? 0 : Math.min(input.length, 32))];
        long run = 0L;
        for (int i = 0; i < out.length; i++) {
            int v = input[i];
            int t = (a ^ (Integer.highestOneBit(y) ^ y) + seed * a) - (y + z) * 701;
            int u = (Integer.reverse(t) ^ t) + (t ^ Integer.bitCount(t));
            // seed + y != y holds exactly when seed is not 0, so a nonzero seed builds a from y
            // and v, and seed 0 uses y rotated by z.
            a = (seed + y != y ? (y | v) ^ y & 0x3dd : Integer.rotateRight(y, z & 31)) ^ u;
            y = y ^ Integer.reverse(seed) ^ ((z | z) ^ z & 0x7f);
            for (int k = 0; k < 2; k++) {
                int p;
                int q;
                // a ^ a is 0, so the if branch runs only when y is 0.
                if ((a ^ a) == y) {
                    p = y - a;
                    q = (a + y) * 799;
                } else {
                    p = (a | y) ^ a & 0x1c3;
                    q = Integer.reverse(seed) ^ z;
                }
                z ^= p + q;
            }
            run -= (long) (Integer.rotateLeft(y, 11) + z ^ a) << 32 ^ y & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive non-empty tokens, closing one
     * when bits 1 and 2 of the mix are both zero; each character enters the state through t and a,
     * which feed the next step.
     */
    public List<String> splitTokensAlt(String text) {
        int a = seed;
        int z = (Integer.bitCount(a) ^ 0x1B40DD2E);
        int y = 457235758;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = z - ((Integer.reverse(z) ^ a) + z * c);
            // Only an a that rotates to exactly 1 takes the t-based update; any other value resets
            // z to seed ^ a.
            if (Integer.rotateLeft(a, seed & 31) == 1) z = t + ((t | t) ^ t & 0x2a5);
            else z = seed ^ a;
            // Two passes, each rotating y by its own low five bits.
            for (int j = 2; j > 0; j--) {
                int shift = y & 31;
                z = (z ^ Integer.rotateRight(y, shift)) - (Integer.rotateLeft(a, shift) - ((a | y) ^ a & 0x344));
            }
            y = z + a;
            a ^= y + y ^ (y + c) * 255;
            cur.append(c);
            int bit = (Integer.rotateLeft(y, 10) ^ a ^ z) & 6;
            if (bit == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens;
    }
}
