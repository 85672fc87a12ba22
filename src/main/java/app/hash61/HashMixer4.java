/*
 * Turns ints, strings, arrays, maps and counts into mixed ints, longs, bucket counts, re-keyed
 * maps, string pieces or sorted arrays through a set of independent routines. Every method keeps
 * its working state in locals and reads the instance field seed, which no method here assigns, so
 * a result depends only on the arguments and the seed at call time. Methods do not call one
 * another; only mixWithHelper hands a first step to HashMixer2. Inputs are bounded before mixing:
 * strings to their first 64 chars, arrays to their first 32 elements and counts to 0..64, and null
 * inputs act as empty ones.
 */
package app.hash61;

import hashing12.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer4 {
    /**
     * Fixed value; inside mixWithHelper the parameter named salt hides this field.
     */
    public final long salt = 822088866L;
    /**
     * Shared input to every method; it is public and non-final, so a caller can reassign it, and
     * every later call then mixes with the new value.
     */
    public int seed = 820637;

    /**
     * Derives two positive longs from a, b and mixed low bytes, runs Euclid's algorithm on them,
     * and XORs the gcd with a final int mix word.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x3100168b;

        for (int i = 0; i < 3; i++) {
            // y is not changed inside this loop, so all three rounds take the same branch; with
            // int wraparound the test holds only when 0 <= y <= 1325394292, that is
            // Integer.MAX_VALUE - 822089355.
            if (y + 822089355 >= 822089355) {
                // & binds tighter than ^, so the last term is (seed | x) ^ (x & 0x103).
                x ^= Integer.rotateRight(x, a & 0x1f) ^ ((seed | x) ^ x & 0x103);
            } else {
                x += x * y + seed * x;
            }
        }

        int z = 0x3100168b ^ x - seed;
        int w = x ^ x - z;
        int u = z ^ (y << (w & 0x1f)) - Integer.rotateRight(y, a & 0x1f);
        int v = y ^ (y * u ^ (y ^ y));
        int t = u + (Integer.highestOneBit(v) ^ v ^ u - a);

        int k = 4;
        // The body runs four times (k = 4, 3, 2, 1); t does not change inside, so the condition
        // picks the same branch each time.
        do {
            if (t * t > t) {
                w = t + v;
            } else {
                v ^= (w | w) ^ w & 0x89;
            }
        } while (--k > 0);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and
        // adding the low byte of w plus 1 makes r at least 1. Example: a = 5 and w & 0xff = 2 give
        // r = 8.
        long r = Math.abs((long) a) + (w & 0xff) + 1L;
        // s is likewise at least 1, so the Euclid loop starts with a nonzero divisor and ends with
        // r holding the gcd. Example: b = 9 and t & 0xff = 2 give s = 12.
        long s = Math.abs((long) b) + (t & 0xff) + 1L;

        // Euclid's algorithm
        while (s != 0) {
            // Trace with r = 8, s = 12: the pair becomes (12, 8), then (8, 4), then (4, 0), so r
            // ends as 4.
            long tmp = r % s;
            r = s;
            s = tmp;
        }

        // Subtraction binds tighter than ^, so this is w ^ (rotateLeft(t, 26) - v); that int is
        // sign-extended to long before the XOR, so a negative mix word flips the upper 32 bits of
        // the gcd.
        return r ^ (w ^ Integer.rotateLeft(t, 26) - v);
    }

    /**
     * Uses the gcd scheme of gcdMix, but starts from a bit count and lets a switch change one of
     * u, w or z before t and z set the low bytes added to |a| and |b|.
     */
    public long gcdMixBits(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x) ^ 0x310016f7;
        // y >> (a & 0x1f) is an arithmetic shift, and - binds tighter than ^.
        int z = 0x310016f7 ^ (y >> (a & 0x1f)) - ((y | 0x310016f7) ^ y & 0x225);
        int w = y - (Integer.rotateRight(y, x & 0x1f) - y * z);
        int u = x - (z + 1);

        // Masking with 3 gives 0..3; selectors 2 and 3 both go to default.
        switch (((z | w) ^ z & 0x284) & 3) {
            case 0:
                u ^= Integer.lowestOneBit(u);
                break;
            case 1:
                w = (Integer.bitCount(z) ^ z) + (u + a) * 79;
                break;
            default:
                z -= (u ^ a) + (w ^ w);
                break;
        }

        int t = u + Integer.rotateRight(z, w & 0x1f);

        // As in gcdMix, both operands are at least 1 and the long sum cannot overflow.
        long r = Math.abs((long) a) + (t & 0xff) + 1L;
        long s = Math.abs((long) b) + (z & 0xff) + 1L;

        while (s != 0) {
            long tmp = r % s;
            r = s;
            s = tmp;
        }

        // Returns the gcd XOR the sign-extended int t ^ (rotateLeft(z, 19) - w).
        return r ^ (t ^ Integer.rotateLeft(z, 19) - w);
    }

    /**
     * Returns a new array with one entry for each of the first 32 inputs: each value times (mixed
     * + 1) / (|z| + 1), where both integers come from a running mix over the low 32 bits of each
     * value's IEEE-754 bit pattern; a null input gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int x = seed;
        int y = 822089766;
        int z = Integer.reverse(x) ^ 0x31001826;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // A fresh four-slot scratch array for each element.
            int[] k = new int[4];
            // The cast keeps only the low 32 bits of the bit pattern, so values that differ only
            // in the upper half feed the same lo; for 2.0 the low half is 0.
            int lo = (int) Double.doubleToLongBits(values[i]);
            // Under int wraparound x - (x - lo) equals lo.
            int m = x - (x - lo);
            y += (m + m) * 403 + (z ^ lo);

            k[0] = y << (m & 0x1f);
            k[1] = z + y;
            k[2] = lo * m;
            k[3] = m * m;

            // Each slot is folded into z in turn; & binds tighter than ^.
            for (int j = 0; j < 4; j++) {
                z += (k[j] | z) ^ z & 0xe1;
            }

            x = y * y + (Integer.bitCount(y) ^ z);
            int p = y & 0x1f;
            // Parses as (x << p) & 3: for p >= 2 the low two bits are zero and case 0 runs, and
            // case 1 can occur only when p is 0.
            switch (x << p & 3) {
                case 0:
                    x -= Integer.rotateLeft(z, seed & 0x1f) - (x >>> p);
                    break;
                case 1:
                    x += x * z ^ y + y;
                    break;
                default:
                    z ^= (x >> (seed & 0x1f)) - ((seed | x) ^ x & 0xbf);
                    break;
            }

            // + binds tighter than ^, and & 0x7f keeps 0..127, so scale lies in 1..128.
            int mixed = (Integer.rotateLeft(y, 8) + z ^ x) & 0x7f;

            double scale = mixed + 1.0;
            // Converting z to double before Math.abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE); denom is at least 1, so the division never divides by
            // zero.
            double denom = Math.abs((double) z) + 1.0;
            // Example: 2.0 with mixed = 3 and z = -7 gives 2.0 * 4 / 8 = 1.0; NaN stays NaN and
            // infinities stay infinite, and no output exceeds 128 times its input in magnitude.
            out[i] = values[i] * scale / denom;
        }

        return out;
    }

    /**
     * Hashes the first 64 chars of value from index n-1 down to 0, starting from t ^ seed; chars
     * past index 63 have no effect, and null hashes like the empty string, which returns the
     * untouched start state combined at the end.
     */
    public int hashString(String value, int t) {
        int h = t ^ seed;
        int c = 822089189;
        int b = Integer.bitCount(h) ^ 0x310015e5;

        String s = (value == null) ? "" : value;
        int n = Math.min(s.length(), 64);

        for (int idx = 0; idx < n; idx++) {
            // Reverse order: for "abc" the chars are taken as 'c', 'b', 'a'.
            char ch = s.charAt(n - 1 - idx);

            int z = Integer.highestOneBit(h) ^ h ^ ((h | c) ^ h & 0x17c);
            c -= Integer.rotateLeft(c, c & 0x1f);
            // Only the char's set-bit count reaches b here; the char itself reaches h below.
            b = (z ^ Integer.bitCount(ch)) + ((seed | c) ^ c & 0x15f);

            int j = 2;
            // Runs twice; + binds tighter than ^ in the product term.
            do {
                h = h - ((c + b) * 99 ^ h + ch) + (c - b);
            } while (--j > 0);

            j = 3;
            // The post-decrement makes the body see j = 2, 1, 0.
            while (j-- > 0) {
                // The else branch runs only when c - b equals the current j on that round.
                if (c - b != j) {
                    b = (b + b) * 279;
                } else {
                    b += Integer.reverseBytes(b) ^ c;
                }
            }

            // The shift distance is the char's low five bits.
            z = h - (h << (ch & 0x1f));
            h = z + (Integer.rotateLeft(z, c & 0x1f) ^ (Integer.highestOneBit(z) ^ z));
        }

        // Parses as (rotateLeft(c, 20) - b) ^ h.
        return Integer.rotateLeft(c, 20) - b ^ h;
    }

    /**
     * Another gcdMix variant: a switch on the start state adjusts one of z, y or k, then z and w
     * set the low bytes added to |a| and |b|.
     */
    public long gcdMixShift(int a, int b) {
        int x = a ^ b ^ seed;
        int k = 822089430;
        int y = Integer.bitCount(x) ^ 0x310016d6 ^ (x ^ a);
        int z = x - (0 - (x + 822089430));

        switch (z - 822089430 & 3) {
            case 0:
                z ^= z - seed;
                break;
            case 1:
                int rev = Integer.reverseBytes(a) ^ 0x310016d6;
                y = Integer.rotateLeft(y, y & 0x1f) ^ rev;
                break;
            case 2:
                k = 0x310016d6 ^ (y + z) * 923;
                break;
            default:
                k = (y + y) * 941;
                break;
        }

        // & binds tighter than ^, and k | k is just k.
        int w = k + ((k | z) ^ k & 0x298 ^ ((k | k) ^ k & 0x8d));

        // Both operands are at least 1, as in gcdMix.
        long r = Math.abs((long) a) + (z & 0xff) + 1L;
        long s = Math.abs((long) b) + (w & 0xff) + 1L;

        while (s != 0) {
            long t = r % s;
            r = s;
            s = t;
        }

        // Parses as r ^ (z ^ (rotateLeft(w, 23) + y)), with the int sign-extended to long.
        return r ^ (z ^ Integer.rotateLeft(w, 23) + y);
    }

    /**
     * Builds a new insertion-ordered map whose keys are pref + original key + a hex suffix from a
     * state carried across entries in the input map's iteration order, and whose values are
     * String.valueOf of the originals. A null map yields an empty map and a null prefix counts as
     * empty.
     */
    public Map<String, String> hashMapKeys(Map<String, String> in, String p) {
        int h = seed;
        int k = 822089278;
        int acc = Integer.reverseBytes(h) ^ 0x3100163e;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        String pref = (p == null) ? "" : p;

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null".
            String kk = String.valueOf(e.getKey());

            // The key's String.hashCode is the only per-entry input to the mix; the value never
            // affects the suffix.
            int skv = kk.hashCode();
            int hv = acc - (Integer.reverseBytes(k) ^ k);

            k += (h | skv) ^ h & 0x3db;

            switch (((k | k) ^ k & 0x235) & 3) {
                case 0:
                    k += hv ^ skv;
                    break;
                case 1:
                    hv ^= k ^ h;
                    break;
                default:
                    h ^= (seed | h) ^ h & 0x129 ^ h >> (seed & 0x1f);
                    break;
            }

            // + binds tighter than ^: acc = hv ^ (k + seed + ((seed | k) ^ (k & 0x299))).
            acc = hv ^ k + seed + ((seed | k) ^ k & 0x299);
            // h carries into the next entry, so a key's suffix depends on every entry before it;
            // the same entries in another order get different keys.
            h -= k << (skv & 0x1f);

            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // 1 to 8 digits; -1 gives ffffffff and 255 gives ff.
            String newKey = pref + kk + Integer.toHexString(Integer.rotateLeft(k, 12) - acc ^ h);
            // If two entries produce the same new key, put keeps the later value at the first
            // key's position.
            out.put(newKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * gcdMix variant whose start state uses a bit-reversed x and whose branch chooses how v is
     * formed before t and u set the gcd operands.
     */
    public long gcdMixRotate(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x3100183b;
        int z = Integer.lowestOneBit(x) ^ y;
        int w = 0x3100183b ^ (z ^ 822089787 - seed);

        int v;
        // & binds tighter than ^, and the comparison is signed.
        if (((x | w) ^ x & 0x7f) < y) {
            v = w ^ (seed + w) * 913;
            x ^= Integer.bitCount(x) ^ y;
        } else {
            // >>> fills with zeros, so the shifted term is never negative unless the shift is 0.
            v = w + (w >>> (a & 0x1f));
        }

        int u = v ^ (seed ^ x ^ Integer.rotateRight(y, x & 0x1f));
        // Under wraparound x + (y - x + (x - u)) equals x + y - u.
        int t = x + (y - x + (x - u));

        long r = Math.abs((long) a) + (t & 0xff) + 1L;
        long s = Math.abs((long) b) + (u & 0xff) + 1L;

        while (s != 0) {
            long tmp = r % s;
            r = s;
            s = tmp;
        }

        // Parses as r ^ (t ^ rotateLeft(u, 18) ^ y), sign-extended.
        return r ^ (t ^ Integer.rotateLeft(u, 18) ^ y);
    }

    /**
     * gcdMix variant driven by the product seed * z, whose low byte sets the second gcd operand.
     */
    public long gcdMixMultiply(int a, int b) {
        int x = a ^ b ^ seed;
        int y = 822089463;
        int z = Integer.reverseBytes(x) ^ 0x310016f7;
        Integer.lowestOneBit(z);

        // Each pass assigns the same product, so y ends as seed * z.
        for (int j = 0; j < 3; j++) {
            y = seed * z;
        }

        // Parses as x ^ ((y + z) - (x + a)).
        int w = x ^ y + z - (x + a);
        // w ^ (lowestOneBit(y) ^ w) reduces to lowestOneBit(y): a single power of two, or zero
        // when y is 0.
        int u = w ^ (Integer.lowestOneBit(y) ^ w);
        int v = z ^ (Integer.bitCount(y) ^ y);
        int t = u + (u + y + ((y | y) ^ y & 0x231));

        long r = Math.abs((long) a) + (t & 0xff) + 1L;
        long s = Math.abs((long) b) + (y & 0xff) + 1L;

        while (s != 0) {
            long tmp = r % s;
            r = s;
            s = tmp;
        }

        // Parses as r ^ (t ^ (rotateLeft(y, 28) + v)).
        return r ^ (t ^ Integer.rotateLeft(y, 28) + v);
    }

    /**
     * Runs one mixing step for each of the first 64 chars and adds 1 to 4 to one of 13 buckets per
     * step, so the bucket total lies between n and 4n; a null or empty string gives thirteen
     * zeros.
     */
    public int[] charBuckets(String s) {
        int x = seed;
        int y = 822089549;
        int z = Integer.bitCount(x) ^ 0x3100174d;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] b = new int[13];

        for (int i = 0; i < n; i++) {
            t.charAt(n - 1 - i);

            // & binds tighter than ^.
            y ^= (seed | z) ^ z & 0x326;

            int p = y & 0x1f;
            int q = z + (Integer.rotateRight(x, p) + (z >>> (seed & 0x1f)));

            // Two rounds of q ^= rotateRight(q, p), with p fixed for this step.
            for (int k = 0; k < 2; k++) {
                q ^= Integer.rotateRight(q, p);
            }

            z = q + (y + x + (Integer.bitCount(x) ^ x));

            // Clearing the sign bit before % keeps the index in 0..12, since Java's % keeps a
            // negative dividend's sign; (z & 3) + 1 adds 1..4.
            b[((Integer.rotateLeft(y, 11) + z ^ x) & 0x7fffffff) % b.length] += (z & 3) + 1;
        }

        return b;
    }

    /**
     * Hashes the first 64 chars in forward order, starting from t ^ seed; null hashes like the
     * empty string.
     */
    public int hashStringSeeded(String s, int t) {
        int h = t ^ seed;
        int x = 822089654;
        int y = Integer.reverse(h) ^ 0x310017b6;

        String v = (s == null) ? "" : s;
        int n = Math.min(v.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = v.charAt(i);

            // The char enters x through y * ch before the rotate by y's low five bits.
            x = Integer.rotateRight((Integer.reverseBytes(x) ^ x) - (h >> (x & 0x1f)) + y * ch, y & 0x1f);
            y -= x * y;
            // Only the char's set-bit count reaches h.
            h ^= Integer.bitCount(ch);

            int k = 2;
            // The body sees k = 1, then 0.
            while (k-- > 0) {
                x += x >>> (ch & 0x1f);
                y ^= (Integer.highestOneBit(seed) ^ y) + (x >>> (k & 0x1f));
            }

            for (int q = 0; q < 3; q++) {
                // x + x can wrap, so the test is on the doubled value, not on x.
                if (x + x >= 25) {
                    x -= (h + ch) * 949 - (x >> (x & 0x1f));
                } else {
                    // y ^ y is zero, so this branch clears x.
                    x = y ^ y;
                }
            }
        }

        // Parses as rotateLeft(x, 21) ^ h ^ y.
        return Integer.rotateLeft(x, 21) ^ h ^ y;
    }

    /**
     * Mixes the result of HashMixer2.mixValue on salt with seed; a new HashMixer2 is created on
     * every call, and the parameter salt hides the field, so the field is not read here.
     */
    public int mixWithHelper(int salt) {
        int h = new HashMixer2().mixValue(salt);
        int x = seed ^ h;

        int y = Integer.bitCount(x) ^ 0x3100180a;
        int z = 822089738 - (x >>> (seed & 0x1f));
        int w = (h + z) * 717 + ((x | y) ^ x & 0x1f) ^ y;
        int u = z - (w + x) * 547;
        int v = w ^ Integer.rotateRight(w, w & 0x1f) + ((seed | x) ^ x & 0x3b2);
        // Parses as v - (x + v + u * v).
        int q = v - (x + v + u * v);

        // q and u feed each other for four rounds; on the first round i = 0 makes q * i zero.
        for (int i = 0; i < 4; i++) {
            q *= u;
            u ^= (q ^ x) + q * i;
        }

        int r;
        // Signed comparison on the wrapped difference x - u.
        if (x - u >= 21) {
            q += q - seed + (Integer.bitCount(q) ^ u);
            r = u + (seed * q - (Integer.lowestOneBit(q) ^ u));
        } else {
            r = u - (u * x ^ ((x | q) ^ x & 0x10d));
        }

        // Parses as x ^ (rotateLeft(r, 11) + q).
        return x ^ Integer.rotateLeft(r, 11) + q;
    }

    /**
     * Cuts the first 64 chars into consecutive pieces, ending a piece after any char where the low
     * bit of a running mix is 0, then adds the leftover. Joining the pieces gives back exactly
     * those chars, no piece is empty, and null or empty input gives an empty list.
     */
    public List<String> splitChunks(String in) {
        int h = seed;
        int b = Integer.reverse(h) ^ 0x3100161a;

        String s = (in == null) ? "" : in;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int a = h + (h - seed + h * ch);
            for (int k = 0; k < 3; k++) {
                // b ^ b is zero, so d equals a.
                int d = a - (b ^ b);
                a = d ^ Integer.rotateRight(b, k & 0x1f) - (d + k) * 51;
            }

            h = a * 822089242 + Integer.rotateLeft(822089242, a & 0x1f);
            // Integer.highestOneBit of the constant depends on no input, so b's update mixes only
            // seed and b.
            b += (seed + b) * 233 - (Integer.highestOneBit(822089242) ^ b);

            // The char is appended before the cut test, so a piece ends with the char that
            // triggered the cut.
            cur.append(ch);

            if (((Integer.rotateLeft(822089242, 6) ^ h ^ b) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Adds the unterminated tail; nothing is added when the last char caused a cut.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus one or two hex digits
     * (0 to 1f) from a running mix; the digit depends on state carried from earlier elements, so
     * equal strings can land under different keys. A null element counts under "" plus its digit.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int a = seed;
        int b = 822089060;
        int c = Integer.bitCount(a) ^ 0x31001564;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // The mix uses the untrimmed hashCode while the key uses the trimmed text, so " a" and
            // "a" mix differently but share a key prefix.
            int h = (s == null) ? 0 : s.hashCode();

            int d = a + (Integer.rotateRight(c, seed & 0x1f) - (c + h) * 601);
            // c is overwritten here; its earlier value reaches later steps only through d.
            c = b << (seed & 0x1f);

            int k = 2;
            // Runs twice; d + b <= b is a signed test on a wrapped sum.
            do {
                if (d + b <= b) {
                    c = seed + b + (Integer.reverseBytes(h) ^ d);
                } else {
                    b ^= c + d;
                }
            } while (--k > 0);

            a = (c + b) * 201;
            int e = b - (b - seed ^ a * seed);
            b = e + ((seed | e) ^ e & 0x19e);

            // + binds tighter than ^, and & 0x1f keeps 0..31.
            int idx = (Integer.rotateLeft(b, 5) + c ^ a) & 0x1f;

            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString(idx);
            // getOrDefault starts a new key at 0, so the first hit stores 1. Example: keys a3, a3,
            // b0 give {a3=2, b0=1} in first-seen order.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }

        return out;
    }

    /**
     * Returns min(64, max(0, count)) packed longs, so zero or negative counts give an empty list
     * and counts above 64 give 64. count also seeds the state, so the list for count 3 need not be
     * a prefix of the list for count 4.
     */
    public List<Long> generateLongs(int count) {
        int r = seed ^ count;
        Integer.reverse(r);

        List<Long> out = new ArrayList<>();

        int n = Math.min(64, Math.max(0, count));
        int s = 822089343;

        for (int i = 0; i < n; i++) {
            int rot = Integer.rotateLeft(r, seed & 0x1f);
            int acc;

            // r * s may wrap; the test is on the signed product.
            if (r * s > 25) {
                acc = rot + (r + r) * 791;
                s ^= s - seed;
            } else {
                acc = rot + (s >> (i & 0x1f) ^ (r + i) * 457);
            }

            int m = s ^ (r + s) * 91 - (r - r);
            // The shift distance is i & 0x1f, so for i from 32 to 63 it wraps back to 0..31.
            r -= (r << (i & 0x1f)) - (r + i);
            s = m - ((m + r) * 315 - (seed + r));

            for (int q = 0; q < 4; q++) {
                s ^= acc + acc;
            }

            // Shift and & bind tighter than ^, so this is (hi << 32) ^ (s & 0xffffffffL): the
            // upper half holds r ^ (rotateLeft(s, 30) + acc) and the mask stops s from
            // sign-extending over it. Example: hi = 1 and s = -1 give 0x00000001FFFFFFFF.
            long packed = (long) (r ^ Integer.rotateLeft(s, 30) + acc) << 32 ^ s & 0xffffffffL;
            out.add(packed);
        }

        return out;
    }

    /**
     * Maps each of the first 32 inputs through a running mix into out, then selection-sorts out in
     * place, ascending or descending. The sorted values are mixed words, not the inputs, and each
     * depends on all earlier inputs through the carried a, b and c.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int a = seed;
        int b = 822089402;
        int c = Integer.reverse(a) ^ 0x310016ba;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            switch (c + b & 3) {
                case 0:
                    a += a - v - a * v;
                    break;
                case 1:
                    c -= Integer.lowestOneBit(a) ^ b;
                    break;
                case 2:
                    b += c - c;
                    break;
                default:
                    // Sets a to zero.
                    a ^= a;
                    break;
            }

            // + binds tighter than ^.
            int d = a ^ (b ^ seed) + (Integer.highestOneBit(seed) ^ b);

            int z = 4;
            while (z-- > 0) {
                // Four passes; each rebuilds c from its previous value, b and d.
                c = Integer.highestOneBit(c ^ c * b) ^ d;
            }

            c -= b * d - (b + c) * 509;
            b -= (Integer.reverseBytes(seed) ^ c) + ((v | d) ^ d & 0x15c);
            a = d ^ b - b;

            // Parses as (rotateLeft(b, 25) - c) ^ a.
            out[i] = Integer.rotateLeft(b, 25) - c ^ a;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // Finds the extreme of out[i..n-1] and swaps it to i; with n at most 32 the quadratic
            // cost stays small. Example ascending on [3, 1, 2]: 1 moves to the front, then 2 to
            // second, giving [1, 2, 3].
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the first of equal extremes; when best stays i the swap
                // leaves out unchanged.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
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
     * Splits like splitChunks, but a piece ends when bits 1 and 2 (mask 6) of the mix are both
     * zero.
     */
    public List<String> splitByHash(String in) {
        int h = seed;
        int a = 822088952;
        int b = Integer.bitCount(h) ^ 0x310014f8;

        String s = (in == null) ? "" : in;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            a ^= ch;

            // (b + b) * 135 is compared after int wraparound, so a large b can make it negative.
            if ((b + b) * 135 >= 19) {
                a -= h + ch + Integer.rotateRight(b, a & 0x1f);
                b += (seed + b) * 883 - (h << (a & 0x1f));
            } else {
                h ^= a - seed;
            }

            // + and - bind tighter than ^ inside the parenthesised terms.
            h = (seed + b) * 995 + (Integer.lowestOneBit(h) ^ a) - (a ^ b);

            cur.append(ch);

            // Parses as 6 & ((rotateLeft(a, 6) + b) ^ h).
            if ((6 & (Integer.rotateLeft(a, 6) + b ^ h)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Adds the unterminated tail, if any.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns the same shape as hashMapKeys, pref + key + hex suffix mapped to
     * String.valueOf(value) in iteration order, but the key's content never enters the mix, so
     * each suffix depends only on seed and the entry's position.
     */
    public Map<String, String> rehashMapEntries(Map<String, String> in, String p) {
        int h = seed;
        int y = 822089553;
        int x = Integer.reverseBytes(h) ^ 0x31001751;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        String pref = (p == null) ? "" : p;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());

            // Parses as x -= (x - h) + (y >> (x & 0x1f)); the shift is arithmetic.
            x -= x - h + (y >> (x & 0x1f));
            int m = y - (x * h ^ h - y);
            y = m - (m >>> (m & 0x1f));
            h += y >> (x & 0x1f);

            int i = 4;
            // Four rounds; the body sees i = 3, 2, 1, 0.
            while (i-- > 0) {
                if (Integer.rotateRight(x, y & 0x1f) <= y) {
                    x -= y << (seed & 0x1f);
                } else {
                    h += (x + h) * 933;
                }
            }

            // Parses as rotateLeft(y, 7) ^ h ^ x.
            int v = Integer.rotateLeft(y, 7) ^ h ^ x;

            String newKey = pref + k + Integer.toHexString(v);
            // Equal new keys collapse and the later value wins.
            out.put(newKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Folds the first 64 chars in forward order into one int, starting from t ^ seed; the char
     * affects state only through the shift distance ch & 0x1f.
     */
    public int foldStringHash(String s, int t) {
        int a = t ^ seed;
        int c = 822089512;
        int b = Integer.bitCount(a) ^ 0x31001728;

        String v = (s == null) ? "" : s;
        int n = Math.min(v.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = v.charAt(i);
            int rot = Integer.rotateLeft(b, seed & 0x1f);
            // rot - (rot + rot) * 839 equals rot * -1677 under wraparound.
            int d = rot - (rot + rot) * 839;

            int k = d & 0x1f;
            // Arithmetic shift of d by its own low five bits.
            b ^= d >> k;

            // Signed comparison of the rotated c with d.
            if (Integer.rotateLeft(c, k) > d) {
                a = d + ((b | d) ^ b & 0x5c);
                b -= c >> (ch & 0x1f);
            } else {
                // d | d is d, so a becomes d ^ (d & 0x21b), which is d with the bits of 0x21b
                // cleared.
                a = (d | d) ^ d & 0x21b;
            }

            c ^= Integer.rotateLeft(b, seed & 0x1f) - ((seed | a) ^ a & 0x12b);
        }

        // Parses as (rotateLeft(c, 4) - b) ^ a.
        return Integer.rotateLeft(c, 4) - b ^ a;
    }

    /**
     * Mixes one int with seed; salt enters only through Integer.bitCount(salt ^ seed), so salts
     * such as seed ^ 1 and seed ^ 2, both with bit count 1, return the same value.
     */
    public int mixInt(int salt) {
        int acc = Integer.bitCount(salt ^ seed) ^ 0x3100164e;

        int i = 0;
        while (i < 4) {
            // The shifted constant depends only on seed, so acc changes through d alone across the
            // four rounds.
            int d = acc + (822089294 << (seed & 0x1f));
            acc = d + (822089294 >>> (d & 0x1f));
            i++;
        }

        // x and s depend only on the constant and seed.
        int x = Integer.reverseBytes(822089294) ^ 0x3100164e;
        int s = seed;

        // Parses as x ^ (rotateLeft(0x3100164e ^ (822089294 - acc - (x + s) * 587), 1) - (acc + (x
        // - s + (s ^ acc)))).
        return x ^ Integer.rotateLeft(0x3100164e ^ 822089294 - acc - (x + s) * 587, 1) - (acc + (x - s + (s ^ acc)));
    }

    /**
     * Mixes each of the first 32 elements with state started from seed ^ t and returns the last
     * index whose mixed word equals t, or -1 for null, empty or no match; the scan never stops
     * early.
     */
    public int indexOfMixed(int[] arr, int t) {
        int tt = seed ^ t;
        Integer.reverse(tt);

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int x = 822089145;
        int r = -1;

        for (int i = 0; i < n; i++) {
            int a = arr[i];

            int y = (x + tt) * 605;
            int z = tt - (Integer.bitCount(x) ^ tt);

            // Three rounds with y and z held fixed.
            for (int k = 0; k < 3; k++) {
                x -= y * z + (seed + y) * 727;
            }

            // tt is rebuilt from this element, carrying it into later steps.
            tt = z - (y + seed + (a ^ z));

            int w;
            // Signed comparison.
            if ((x ^ seed) <= tt) {
                x += Integer.rotateRight(tt, y & 0x1f);
                w = (seed | y) ^ y & 0x3c1;
            } else {
                w = (x | tt) ^ x & 0xd1 ^ y;
            }

            // Parses as tt ^ (rotateLeft(x, 27) + w).
            int v = tt ^ Integer.rotateLeft(x, 27) + w;

            if (v == t) r = i;
        }

        return r;
    }

    /**
     * Returns one byte for each of the first 32 inputs, each the low 8 bits of an int mix of that
     * byte with running state seeded by t ^ seed; null gives an empty array.
     */
    public byte[] mixBytes(byte[] in, int t) {
        int h = t ^ seed;
        int a = 822088952;
        int g = Integer.reverseBytes(h) ^ 0x310014f8;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte bv = in[i];

            // & binds tighter than ^.
            h -= g + g + ((seed | g) ^ g & 0x3d8);
            g ^= Integer.rotateRight(a, h & 0x1f);

            // a * a is a wrapped product, so it can be negative.
            if (a * a <= h) {
                // bv is sign-extended to int before reverse and XOR, so a byte of -128 enters as
                // 0xFFFFFF80.
                g = (g ^ (Integer.reverse(bv) ^ a) + (h ^ bv)) + (h - bv);
            } else {
                h ^= h + a;
            }

            a ^= h * g;

            // Two rounds.
            for (int k = 0; k < 2; k++) {
                h ^= (a ^ h) - (h + a) * 935;
            }

            // The cast keeps the low 8 bits; an int of 0x1FF becomes (byte) -1.
            out[i] = (byte) (Integer.rotateLeft(a, 4) - g ^ h);
        }

        return out;
    }

    /**
     * Folds the first 32 longs, visited from index n-1 down to 0, into one packed long.
     */
    public long mixLongs(long[] in) {
        int acc = seed;
        int x = 822089296;
        int y = Integer.reverseBytes(acc) ^ 0x31001650;

        int n = (in == null) ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < n; i++) {
            long vv = in[n - 1 - i];
            // XORs the high and low halves (>>> avoids sign fill), then the cast keeps 32 bits.
            // Example: 0x0000000500000003 folds to 6.
            int folded = (int) (vv ^ vv >>> 32);

            int k = folded & 0x1f;
            int d = x - (y << k ^ Integer.rotateRight(x, acc & 0x1f));
            int e = d ^ ((d | y) ^ d & 0x314 ^ y - seed);
            y ^= (acc >> k) + (acc ^ seed);
            x = e ^ (acc >> (e & 0x1f)) - y * y;

            int j = 4;
            // The body sees j = 3, 2, 1, 0.
            while (j-- > 0) {
                if (x - y == j) {
                    // acc ^ acc ^ y * acc reduces to y * acc, since * binds tighter than ^.
                    acc -= acc ^ acc ^ y * acc;
                } else {
                    // y - y is zero.
                    x ^= (acc >> (j & 0x1f)) - (y - y);
                }
            }

            // The selector is the low two bits of the wrapped product x * folded.
            switch (x * folded & 3) {
                case 0:
                    acc ^= (y + x) * 983 - ((folded | y) ^ y & 0x24f);
                    break;
                case 1:
                    y ^= acc - y - ((y | acc) ^ y & 0x212);
                    break;
                default:
                    x += (x | y) ^ x & 0xf;
                    break;
            }
        }

        // Upper half rotateLeft(x, 24) ^ acc ^ y, lower half x without sign extension.
        return (long) (Integer.rotateLeft(x, 24) ^ acc ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes the first 32 inputs into out, then insertion-sorts out in place; descending flips the
     * comparison.
     */
    public int[] insertionSortInts(int[] in, boolean descending) {
        int acc = seed;
        int x = 822089533;
        int y = Integer.bitCount(acc) ^ 0x3100173d;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int k = 3;
            while (k-- > 0) {
                // Three rounds; & binds tighter than ^.
                if (((acc | y) ^ acc & 0x32d) != 19) {
                    acc ^= x + x ^ ((acc | x) ^ acc & 0x9a);
                } else {
                    x ^= (x + y) * 181;
                }
            }

            int d = Integer.reverseBytes(v) ^ y;
            // Parses as d ^ (y + d) ^ lowestOneBit(seed) ^ (acc * acc).
            x = d ^ y + d ^ Integer.lowestOneBit(seed) ^ acc * acc;
            y = y + ((y | acc) ^ y & 0x364) + ((Integer.reverse(v) ^ acc) + (seed + acc));

            out[i] = Integer.rotateLeft(x, 26) ^ acc ^ y;
        }

        // out[0..i-1] is already ordered; cur is lifted out and larger (or, descending, smaller)
        // neighbours shift right until its slot is found. Ties stop the shift, so equal values
        // keep their order. Example ascending on [3, 1]: 3 shifts to index 1 and 1 lands at index
        // 0.
        for (int i = 1; i < out.length; i++) {
            int cur = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cond = descending ? (out[j] < cur) : (out[j] > cur);
                if (!cond) break;
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the hole left by the last shift, or i itself when nothing moved.
            out[j + 1] = cur;
        }

        return out;
    }

    /**
     * Mixes one int with seed through a three-way choice on the start state.
     */
    public int mixIntAlt(int in) {
        int a = seed ^ in;
        int b = 822088882;
        int c = Integer.bitCount(a) ^ 0x310014b2;

        // Case 1 leaves b and c as set above.
        switch (((a | in) ^ a & 0x2b4) & 3) {
            case 0:
                b = 822088882 + (c ^ in);
                break;
            case 1:
                break;
            default:
                c -= (Integer.reverseBytes(c) ^ 0x310014b2) + ((seed | c) ^ c & 0x362);
                break;
        }

        int d = (b ^ c) + (a + seed);
        int e = b + (c ^ d);
        // For in = 0 the lowest one bit is 0, so f = e + e.
        int f = e + (Integer.lowestOneBit(in) ^ e);

        // Parses as (d + f + (c + d) * 163) ^ d ^ (rotateLeft(f, 11) - c).
        return d + f + (c + d) * 163 ^ d ^ Integer.rotateLeft(f, 11) - c;
    }

    /**
     * Hashes the first 64 chars in forward order, starting from salt ^ seed.
     */
    public int hashStringWith(String in, int salt) {
        int a = salt ^ seed;
        int b = 822089564;
        int c = Integer.bitCount(a) ^ 0x3100175c;

        String s = (in == null) ? "" : in;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int j = 3;
            // The body sees j = 2, 1, 0; the test is a signed compare against j.
            while (j-- > 0) {
                if (((seed | a) ^ a & 0x19a) >= j) {
                    a = Integer.rotateRight(b, a & 0x1f) ^ b >>> (ch & 0x1f);
                } else {
                    // Integer.bitCount(j) is 1, 1 and 0 for j = 2, 1, 0.
                    b = (Integer.bitCount(j) ^ c) - (c - j);
                }
            }

            a = b * seed - ((a | c) ^ c & 0xff);
            b -= b * b - (c + a) * 167;
            c = (c + c) * 119 + (b - seed);
        }

        // Parses as (rotateLeft(b, 5) - c) ^ a.
        return Integer.rotateLeft(b, 5) - c ^ a;
    }

    /**
     * Returns the last index among the first 32 elements whose mix equals t, or -1.
     */
    public int lastIndexMixed(int[] arr, int t) {
        int a = seed ^ t;
        int c = 822089709;
        int b = Integer.reverse(a) ^ 0x310017ed;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int out = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // a ^ a cancels, so a becomes bitCount(old a) ^ (c with the bits of 0x1b5 cleared).
            a ^= Integer.bitCount(a) ^ a ^ ((c | c) ^ c & 0x1b5);

            // Parses as ((b + (b ^ a)) ^ a) == a.
            if ((b + (b ^ a) ^ a) == a) {
                c = Integer.rotateLeft(c, c & 0x1f) - (a - seed);
            }

            c -= a ^ v;
            b = seed + c ^ a + seed;

            // The mix is compared with the original t, not the mixed a.
            if ((Integer.rotateLeft(c, 1) ^ a ^ b) == t) out = i;
        }

        return out;
    }

    /**
     * Same counting scheme as countHashedStrings: trimmed text plus a hex digit 0 to 1f, with
     * nulls as "".
     */
    public Map<String, Integer> countHexKeys(String[] arr) {
        int a = seed;
        int b = 822088969;
        int c = Integer.bitCount(a) ^ 0x31001509;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();

            int k = a & 0x1f;
            // Parses as a * a + (((c + (c - a + (a >> k))) | b) ^ (b & 0xd3)).
            c = a * a + ((c + (c - a + (a >> k)) | b) ^ b & 0xd3);
            // b ^ b is zero, so a grows by rotateRight(c, k).
            a += (b ^ b) + Integer.rotateRight(c, k);

            // Two rounds.
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(c, b & 0x1f) <= c) {
                    b = c + h;
                } else {
                    a *= seed;
                }
            }

            // Signed wrapped product compared with 11.
            if ((c + seed) * 105 >= 11) {
                a = Integer.lowestOneBit(a) ^ c ^ (seed + c) * 769;
                b = Integer.lowestOneBit(a) ^ b;
            } else {
                c = (b | h) ^ b & 0x28 ^ c;
            }

            int idx = (Integer.rotateLeft(b, 10) - c ^ a) & 0x1f;

            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString(idx);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }

        return out;
    }

    /**
     * Folds the first 32 longs in forward order into one packed long.
     */
    public long mixLongArray(long[] in) {
        int acc = seed;
        int b = 822089406;
        int c = Integer.reverse(acc) ^ 0x310016be;

        int n = (in == null) ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < n; i++) {
            long vv = in[i];
            int folded = (int) (vv ^ vv >>> 32);

            int d = b ^ (Integer.bitCount(seed) ^ acc);
            // The folded value enters e through c + folded.
            int e = d - ((d >> (d & 0x1f)) - ((seed | c) ^ c & 0x26)) + (c + folded);
            b = e + e * acc;

            int k = acc & 0x1f;
            Integer.rotateLeft(c, k);

            // Adds the same amount four times, so b grows by 4 * (lowestOneBit(c) ^ acc) with
            // wraparound.
            for (int j = 0; j < 4; j++) {
                b += Integer.lowestOneBit(c) ^ acc;
            }

            Integer.rotateRight(b, b & 0x1f);
            Integer.rotateLeft(acc, k);
            c = (folded + b) * 233;
        }

        // Upper half (rotateLeft(b, 6) - c) ^ acc, lower half b.
        return (long) (Integer.rotateLeft(b, 6) - c ^ acc) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Counts one mixing step for each of the first 64 chars, taken from index n-1 down to 0, into
     * 11 buckets, each step adding 1 to 4.
     */
    public int[] bucketCharsMod11(String s) {
        int a = seed;
        int b = 822089608;
        int c = Integer.reverse(a) ^ 0x31001788;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] buckets = new int[11];

        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            char ch = t.charAt(n - 1 - i);
            int x = a ^ (c + c) * 257;

            parts[0] = (ch + x) * 131;
            parts[1] = (x + x) * 609;
            parts[2] = c ^ b;
            parts[3] = x - c;

            for (int k = 0; k < 4; k++) {
                // Each part is bit-reversed and XORed with x before being subtracted from c.
                c -= Integer.reverse(parts[k]) ^ x;
            }

            int y = x ^ (seed + b) * 197;
            c = c * y + (Integer.bitCount(b) ^ b);
            b = (b ^ c) + (y + c) * 87;
            a = y + (b >>> (c & 0x1f));

            // Clearing the sign bit before % 11 gives 0..10.
            int idx = ((Integer.rotateLeft(b, 30) - c ^ a) & 0x7fffffff) % buckets.length;
            buckets[idx] += (c & 3) + 1;
        }

        return buckets;
    }

    /**
     * Returns the last index among the first 32 elements whose mix equals t, or -1.
     */
    public int indexOfMatch(int[] arr, int t) {
        int a = seed ^ t;
        int b = 822088938;
        int c = Integer.reverseBytes(a) ^ 0x310014ea;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idxOut = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // The element's low five bits drive both rotations below.
            int r = v & 0x1f;

            switch (Integer.rotateLeft(b, r) & 3) {
                case 0:
                    b = (b + v) * 669;
                    break;
                case 1:
                    b -= (a + c) * 507 ^ (b ^ v);
                    break;
                case 2:
                    b += a + c;
                    break;
                case 3:
                    c -= (a + a) * 547;
                    break;
                default:
                    c ^= (b << (c & 0x1f)) - (a - seed);
                    break;
            }

            // d is taken before the next line changes b.
            int d = b + b;
            b -= Integer.rotateLeft(c, r);

            // Two rounds.
            int j = 2;
            while (j-- > 0) {
                if (Integer.rotateLeft(c, d & 0x1f) < d) {
                    b ^= (c | v) ^ c & 4;
                } else {
                    d = c - b;
                }
            }

            a = d ^ (b + d) * 137;

            int m = Integer.rotateLeft(b, 27) + c ^ a;
            // Later matches replace earlier ones.
            if (m == t) idxOut = i;
        }

        return idxOut;
    }

    /**
     * Maps each of the first 32 bytes to the low 8 bits of a mix with state seeded by t ^ seed.
     */
    public byte[] mixBytesSeeded(byte[] in, int t) {
        int h = t ^ seed;
        int a = 822088979;
        int g = Integer.reverse(h) ^ 0x31001513;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte vv = in[i];

            // g -= g * a equals g * (1 - a) under wraparound.
            g -= g * a;
            // vv is sign-extended to int before | h.
            int d = a - (a * a - ((vv | h) ^ h & 0x33b));
            a = (d ^ (h << (g & 0x1f)) - (d ^ h)) * h;

            for (int k = 0; k < 2; k++) {}

            // h is reset from g for each element, so its earlier value reaches later steps only
            // through a.
            h = seed * g;

            out[i] = (byte) (Integer.rotateLeft(a, 2) ^ h ^ g);
        }

        return out;
    }

    /**
     * Returns min(64, max(0, count)) packed longs whose upper halves come from a state seeded by
     * seed ^ count.
     */
    public List<Long> generateLongList(int count) {
        int h = seed ^ count;
        int x = Integer.reverse(h) ^ 0x3100167d;

        List<Long> out = new ArrayList<>();

        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int m = h * 822089341;
            h = (m ^ (822089341 - seed ^ m + i)) + (seed + x);

            Integer.rotateLeft(x, 29);

            // Two rounds.
            for (int j = 0; j < 2; j++) {
                h += h - 822089341 - (x + h) * 639;
            }

            x -= h ^ h;

            // The lower half is the constant masked to 32 bits, the same for every element, so
            // only the upper half varies with i.
            long res = (long) (Integer.rotateLeft(822089341, 31) - x ^ h) << 32 ^ 822089341 & 0xffffffffL;
            out.add(res);
        }

        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int; the carried state, not the input, drives the
     * branch choice.
     */
    public int[] mixIntArray(int[] in) {
        int x = seed;
        int a = 822089277;
        int y = Integer.reverseBytes(x) ^ 0x3100163d;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            int hh = Integer.rotateLeft(a, seed & 0x1f);

            int p = y & 0x1f;
            int m = x ^ (hh ^ Integer.rotateRight(y, p));
            a += m >>> p;
            int w = m ^ Integer.rotateLeft(a, seed & 0x1f);

            // Case 1 leaves a and y as they are.
            switch ((Integer.reverse(y) ^ a) & 3) {
                case 0:
                    a += (a | y) ^ a & 0x115;
                    break;
                case 1:
                    break;
                default:
                    // The two XORs with y cancel, so y becomes w ^ ((seed + w) * 151).
                    y = w ^ y ^ (seed + w) * 151 ^ y;
                    break;
            }

            x = Integer.highestOneBit(a) ^ y;

            // Parses as (rotateLeft(a, 26) + y) ^ x.
            out[i] = Integer.rotateLeft(a, 26) + y ^ x;
        }

        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int, the input entering through a rotate distance
     * and a product in the rounds below.
     */
    public int[] mixIntArrayRounds(int[] in) {
        int a = seed;
        int b = 822089688;
        int x = Integer.reverse(a) ^ 0x310017d8;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            Integer.lowestOneBit(seed);

            // Four rounds of the same update on x.
            for (int r = 0; r < 4; r++) {
                x ^= (seed | x) ^ x & 0x6c;
            }

            // Parses as x += (x - a) ^ (x * a).
            x += x - a ^ x * a;
            b += Integer.rotateRight(a, v & 0x1f);

            for (int d = 0; d < 4; d++) {
                // The test reads only a and seed, so when a is not changed the same branch
                // repeats.
                if (((a | seed) ^ a & 0x1d4) > 17) {
                    a -= b - x ^ b * v;
                } else {
                    // b ^ (lowestOneBit(seed) ^ b) leaves b equal to lowestOneBit(seed).
                    b ^= Integer.lowestOneBit(seed) ^ b;
                }
            }

            a = Integer.bitCount(b) ^ x;

            out[i] = Integer.rotateLeft(b, 28) ^ a ^ x;
        }

        return out;
    }

    /**
     * Mixes seed1 with seed through a branch on y's sign and a switch on u.
     */
    public int mixIntCascade(int seed1) {
        int x = seed ^ seed1;
        int y = Integer.bitCount(x) ^ 0x3100181f;

        int z = 822089759 + y;
        // z * 107 - z equals z * 106 under wraparound.
        int w = 822089759 + (z * 107 - z);

        int u;
        // x ^ x is zero, so this branch runs when y is positive.
        if ((x ^ x) < y) {
            y -= w * y - (y + x) * 627;
            u = x - (Integer.rotateRight(w, seed1 & 0x1f) - Integer.rotateRight(w, w & 0x1f));
        } else {
            u = x - (w - seed + (seed + y) * 121);
        }

        int switchVal = (u + u) * 925 & 3;
        switch (switchVal) {
            case 0:
                // w - w is zero, so w drops by seed1 ^ y.
                w += w - w - (seed1 ^ y);
                break;

            case 1:
                u ^= (u | w) ^ u & 0x383;
                break;

            case 2:
                u -= (seed1 + u) * 757;
                break;

            default:
                y -= (y + u) * 153;
                break;
        }

        int v = (y ^ u) - y * w ^ y;
        // Parses as (seed + w) ^ w.
        int t = seed + w ^ w;

        return v - t * t ^ (u ^ t + u ^ Integer.rotateLeft(t, 9));
    }

    /**
     * Mixes a with seed through four rounds that change either b or c.
     */
    public int mixIntRounds(int a) {
        int x = seed ^ a;
        int b = 822089554;
        int c = Integer.reverseBytes(x) ^ 0x31001752;

        for (int n = 0; n < 4; n++) {
            // & binds tighter than ^; one of b or c changes per round.
            if (((b | x) ^ b & 0x24c) != c) {
                b ^= b * x;
            } else {
                c ^= x + c + (b + x);
            }
        }

        int y = x - (c ^ x);
        int z = (b ^ ((c | c) ^ c & 0x1cf) - b * c) - (a + y) * 453;
        int w = Integer.rotateLeft(z, seed & 0x1f) + (c ^ y);

        // Parses as y ^ (rotateLeft(z, 26) - w).
        return y ^ Integer.rotateLeft(z, 26) - w;
    }

    /**
     * Same contract as sortInts with a different per-element mix: mixed values, then selection
     * sort.
     */
    public int[] sortIntsAlt(int[] in, boolean descending) {
        int a = seed;
        int b = 822089296;
        int c = Integer.reverse(a) ^ 0x31001650;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            Integer.lowestOneBit(a);
            Integer.rotateLeft(a, seed & 0x1f);

            for (int j = 0; j < 2; j++) {
                // Twice, c becomes a shifted left by the low five bits of c's previous value.
                c = a << (c & 0x1f);
            }

            int d = b + (b - v + c * c);
            int e = d | a;
            int f = d & 0x17c ^ e;
            b = d + (e ^ a & 0x204 ^ (Integer.bitCount(f) ^ a));
            // b - b is zero, so c becomes f.
            c = b - b ^ f;

            out[i] = Integer.rotateLeft(b, 19) ^ a ^ c;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort of the mixed words, as in sortInts.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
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
     * Splits the first 64 chars into pieces like splitChunks, cutting when bit 1 of the mix is
     * zero, and returns them as an array.
     */
    public String[] splitStrings(String in) {
        int a = seed;
        int b = 822089847;
        int c = Integer.reverseBytes(a) ^ 0x31001877;

        String s = (in == null) ? "" : in;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int t = 2;
            // The body sees t = 1, then 0.
            while (t-- > 0) {
                int d = b ^ b * a;
                b = d + (d - c - a * t);
            }

            b ^= (c | b) ^ c & 0x2f5;
            int e = b >>> (a - (a * a ^ b - c) & 0x1f);
            a = e + (c ^ b ^ (e + c) * 151);

            cur.append(ch);

            if (((Integer.rotateLeft(b, 17) ^ a ^ c) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        // Copies the pieces into an array sized to the list.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes t with seed through a chain of derived words.
     */
    public int mixIntTable(int t) {
        int[] arr = new int[3];
        int a = seed ^ t;
        int b = 0x310017c0 ^ Integer.reverseBytes(a);
        // & binds tighter than ^.
        int c = (b | t) ^ b & 0x271;

        arr[0] = Integer.lowestOneBit(t) ^ c;
        arr[1] = (a | b) ^ a & 0x3a4;
        arr[2] = b - a;

        for (int i = 0; i < 3; i++) {
            int m = arr[i];
        }

        int d = b + (b - c - (b >>> (b & 0x1f)));
        int e = d + d;
        int f = Integer.rotateLeft(e, seed & 0x1f) ^ Integer.rotateRight(d, e & 0x1f);
        int g = f + f;

        // Parses as e ^ rotateLeft(c + g + g * 99, 24) ^ f.
        return e ^ Integer.rotateLeft(c + (g + g * 99), 24) ^ f;
    }

    /**
     * Same contract as scaleDoubles: each value times ((mix & 0x7f) + 1) / (|k| + 1), a factor of
     * 1..128 over at least 1.
     */
    public double[] scaleDoublesAlt(double[] in) {
        int a = seed;
        int k = 0x3100187d ^ Integer.reverseBytes(a);

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            double v = in[i];

            int lo = (int) Double.doubleToLongBits(v);
            // a ^ a is zero, so z = 0 and (lo | z) ^ (z & 0x4b) on the next line reduces to lo.
            int z = a ^ a;

            k -= Integer.rotateLeft(k, k & 0x1f) + ((lo | z) ^ z & 0x4b);

            int j = 2;
            // Two rounds.
            while (j-- > 0) {
                a -= a >> (a & 0x1f);
                k += ((k | z) ^ k & 0x3bc) + k * a;
            }

            int m = z ^ z + k + a * k;

            for (int q = 0; q < 2; q++) {
                a ^= (a + k) * 649 + (a ^ k);
            }

            double num = v * (((Integer.rotateLeft(m, 25) ^ a ^ k) & 0x7f) + 1.0);
            // Converting to double before Math.abs avoids int overflow and keeps den at least 1.
            double den = Math.abs((double) k) + 1.0;

            out[i] = (num / den);
        }

        return out;
    }

    /**
     * Same contract as sortInts: mixed values, then selection sort.
     */
    public int[] sortMixedInts(int[] in, boolean descending) {
        int b = 822089769;
        int a = Integer.reverse(seed) ^ 0x31001829;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            // Only the input's bit count reaches the mix.
            int x = (Integer.bitCount(in[i]) ^ a) - seed * b;
            int y = x ^ ((x + a) * 987 ^ (Integer.highestOneBit(b) ^ a)) ^ ((b | b) ^ b & 0x20d);

            switch (Integer.rotateRight(b, seed & 0x1f) & 3) {
                case 0:
                    a ^= b ^ y;
                    break;
                case 1:
                    y = (y + seed) * 193 ^ b - a;
                    break;
                case 2:
                    b = a - y;
                    break;
                case 3:
                    y -= b >>> (seed & 0x1f);
                    break;
                default:
                    a -= Integer.rotateRight(a, b & 0x1f) + seed * a;
                    break;
            }

            // Parses as y ^ (rotateLeft(b, 22) + a).
            out[i] = y ^ Integer.rotateLeft(b, 22) + a;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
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
     * Folds the first 32 longs in forward order into one packed long.
     */
    public long mixLongsAlt(long[] in) {
        int a = seed;
        int b = 822089631;
        int c = Integer.bitCount(a) ^ 0x3100179f;

        int n = (in == null) ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < n; i++) {
            long vv = in[i];
            int folded = (int) (vv ^ vv >>> 32);

            if (c >> (b & 0x1f) != folded) {
                // Parses as a ^ (a + a) ^ ((seed + c) ^ (b - seed)).
                a = a ^ a + a ^ (seed + c ^ b - seed);
            } else {
                b -= c >>> (a & 0x1f);
            }

            c ^= (c >>> (folded & 0x1f)) + (Integer.lowestOneBit(c) ^ c);

            // Three rounds.
            for (int k = 0; k < 3; k++) {
                a -= Integer.rotateRight(a, b & 0x1f);
            }

            b += c + a + Integer.rotateRight(a, a & 0x1f);
            // Parses as (a + a) ^ (b + c).
            a = a + a ^ b + c;
        }

        return (long) (Integer.rotateLeft(b, 25) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Same output shape as hashMapKeys: pref + key + hex suffix, with the key's hashCode mixed
     * into a state carried across entries.
     */
    public Map<String, String> hashMapKeysAlt(Map<String, String> in, String p) {
        int h = seed;
        int x = 822089312;
        int y = Integer.reverse(h) ^ 0x31001660;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        String pref = (p == null) ? "" : p;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String kk = String.valueOf(e.getKey());
            int skv = kk.hashCode();

            // Parses as ((x - seed * x) >>> (h & 0x1f)) ^ ((h + skv) * 843).
            x = x - seed * x >>> (h & 0x1f) ^ (h + skv) * 843;

            int q = y & 0x1f;
            switch (h >>> q & 3) {
                case 0:
                    y ^= (Integer.highestOneBit(y) ^ x) + (skv ^ h);
                    break;
                case 1:
                    h -= y >> q ^ ((h | y) ^ h & 0x1d3);
                    break;
                case 2:
                    x ^= ((h | y) ^ h & 0x2c) + (h + y);
                    break;
                case 3:
                    y ^= y * h;
                    break;
                default:
                    y += y - y ^ (h ^ x);
                    break;
            }

            int w = y * h;
            h = h + (w + w) + Integer.rotateLeft(y, x & 0x1f);
            y += x + x;

            // Parses as (rotateLeft(x, 3) - y) ^ h.
            String newKey = pref + kk + Integer.toHexString(Integer.rotateLeft(x, 3) - y ^ h);

            out.put(newKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Counts one mixing step for each of the first 64 chars, in forward order, into 8 buckets,
     * each step adding 1 to 4.
     */
    public int[] charBucketsMod8(String s) {
        int a = seed;
        int b = 822089055;
        int c = Integer.reverse(a) ^ 0x3100155f;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] buckets = new int[8];

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            // Parses as c - ((a << (a & 0x1f)) ^ (a * b)).
            int x = c - (a << (a & 0x1f) ^ a * b);
            int y = a - (seed + b - Integer.rotateRight(a, b & 0x1f));

            if (y >> (ch & 0x1f) < x) {
                b -= (x ^ y) - (b - x);
                x ^= x << (x & 0x1f);
            } else {
                b = ch + x;
            }

            a = y * b;
            c = x ^ seed + a;

            // Clearing the sign bit before % 8 picks 0..7.
            buckets[((Integer.rotateLeft(b, 27) - c ^ a) & 0x7fffffff) % buckets.length] += (c & 3) + 1;
        }

        return buckets;
    }

    /**
     * Groups the first 32 elements, visited from index n-1 down to 0, into lists keyed 0..10 in
     * first-seen order; each list holds v ^ c, not the raw v, and a null or empty array gives an
     * empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash11(int[] arr) {
        int acc = seed;
        int b = 822089627;
        int c = Integer.bitCount(acc) ^ 0x3100179b;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int t = b ^ (c ^ seed);
            int w = acc - ((t + t) * 875 ^ t * v);

            b = t - (t - c + (c - seed));
            c = (c << (b & 0x1f)) + (w + b);
            // b - b is zero, so acc = w.
            acc = w + (b - b);

            int k = 4;
            while (k-- > 0) {
                b = ((acc | k) ^ acc & 0x3e1) - (acc + acc) + (acc * b + (b ^ c));
            }

            // acc is unchanged here since c ^ c is zero; b gains c << (c & 0x1f) three times.
            for (int j = 0; j < 3; j++) {
                acc += c ^ c;
                b += c << (c & 0x1f);
            }

            int idxKey = ((Integer.rotateLeft(b, 9) ^ acc ^ c) & 0x7fffffff) % 11;

            // Creates the list on a key's first hit.
            List<Integer> list = out.get(idxKey);
            if (list == null) {
                list = new ArrayList<>();
                out.put(idxKey, list);
            }

            list.add(Integer.valueOf(v ^ c));
        }

        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int; the input's low five bits set the rotate and
     * shift distances.
     */
    public int[] mixIntsRound(int[] in) {
        int acc = seed;
        int b = 822089680;
        int c = Integer.bitCount(acc) ^ 0x310017d0;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            acc ^= b;

            int p = v & 0x1f;
            c += Integer.rotateRight(c, p);
            int d = b - (seed + c) * 425;
            int sq = d * d;
            // Signed comparison of the wrapped square with the input.
            if (sq > v) {
                b = d + c + c * c;
            } else {
                b = d ^ sq;
            }

            int k = 3;
            // Three rounds.
            while (k-- > 0) {
                acc = (acc ^ (c ^ v ^ c >>> p)) - (seed + c ^ (b ^ seed));
            }

            out[i] = Integer.rotateLeft(b, 24) - c ^ acc;
        }

        return out;
    }

    /**
     * Returns min(64, max(0, count)) packed longs.
     */
    public List<Long> generateLongsAlt(int count) {
        int h = seed ^ count;
        int x = 822089029;
        int y = Integer.reverse(h) ^ 0x31001545;

        List<Long> out = new ArrayList<>();

        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // idx counts down from n - 1 and sets one shift distance below.
            int idx = n - 1 - i;

            int m = h + ((seed | h) ^ h & 0x185);
            // Three rounds with m held fixed.
            for (int j = 0; j < 3; j++) {
                y ^= m - x + (x - seed);
                x = y + m - (Integer.reverseBytes(seed) ^ m);
            }

            int w = m - Integer.rotateRight(x, m & 0x1f);
            int z = (w >>> (idx & 0x1f)) + (w >>> (x & 0x1f));
            h = z * y + z;
            x += y * x ^ y + h;

            // Upper half rotateLeft(x, 6) ^ h ^ y, lower half x.
            long packed = (long) (Integer.rotateLeft(x, 6) ^ h ^ y) << 32 ^ x & 0xffffffffL;
            out.add(packed);
        }

        return out;
    }

    /**
     * Returns min(64, max(0, count)) packed longs, both halves derived from h.
     */
    public List<Long> generateLongsSimple(int count) {
        int h = seed ^ count;
        int x = 0x3100170b ^ Integer.reverse(h);

        List<Long> out = new ArrayList<>();

        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int m = h ^ Integer.rotateLeft(h, h & 0x1f);
            Integer.reverse(x);
            // Parses as (m + x) * 639 - ((m & 0xbe) ^ (m | x)).
            h = (m + x) * 639 - (m & 0xbe ^ (m | x));

            // Upper half (rotateLeft(h, 27) + x) ^ h, lower half h.
            long packed = (long) (Integer.rotateLeft(h, 27) + x ^ h) << 32 ^ h & 0xffffffffL;
            out.add(packed);
        }

        return out;
    }

    /**
     * Folds the first 32 longs in forward order into one packed long.
     */
    public long mixLongsRound(long[] in) {
        int acc = seed;
        int x = 822088883;
        int y = Integer.bitCount(acc) ^ 0x310014b3;

        int n = (in == null) ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < n; i++) {
            long vv = in[i];
            int folded = (int) (vv ^ vv >>> 32);

            // y - y is zero, so this branch runs when y >= 0.
            if (y - y <= y) {
                y ^= (x | x) ^ x & 0x59 ^ Integer.rotateRight(y, acc & 0x1f);
                acc -= (y + y) * 605 - (Integer.reverse(y) ^ y);
            } else {
                x += y - acc - (x ^ folded);
            }

            int d = y - (x ^ Integer.bitCount(acc));
            y = d + ((d | folded) ^ d & 0x3c6);
            x = acc + acc + Integer.rotateRight(acc, y & 0x1f);
            acc += (Integer.highestOneBit(seed) ^ acc) - (y - seed);
        }

        // Upper half rotateLeft(x, 10) ^ acc ^ y, lower half x.
        return (long) (Integer.rotateLeft(x, 10) ^ acc ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns running XOR prefixes: out[i] is the XOR of the packed words of steps 0..i, so out[0]
     * is the first word and out[i-1] ^ out[i] recovers step i's word.
     */
    public long[] accumulateLongs(int[] arr) {
        int acc = seed;
        int x = 822089786;
        int y = Integer.bitCount(acc) ^ 0x3100183a;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];

        long total = 0L;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            x ^= Integer.rotateRight(y, acc & 0x1f);
            Integer.rotateLeft(y ^ x >> (seed & 0x1f), x & 0x1f);
            y = seed + acc;

            // & binds tighter than ^; the selector takes 0, 1 or default.
            switch (((acc | y) ^ acc & 0x1d6) & 3) {
                case 0:
                    acc ^= (acc + v) * 157 - v * y;
                    break;

                case 1:
                    y ^= acc * y;
                    break;

                default:
                    acc = v * y + (acc + y) * 165;
                    break;
            }

            // Packs rotateLeft(x, 22) ^ acc ^ y above x, then XORs it into the running total.
            total ^= (long) (Integer.rotateLeft(x, 22) ^ acc ^ y) << 32 ^ x & 0xffffffffL;

            out[i] = total;
        }

        return out;
    }

    /**
     * Returns running negated sums: out[i] = -(w0 + ... + wi) over the packed words, wrapping as a
     * long on overflow.
     */
    public long[] accumulateLongsNeg(int[] arr) {
        int b = seed;
        int d = 822089655;
        int c = Integer.bitCount(b) ^ 0x310017b7;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0;

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = d * d - (b + d);

            // The selector is the low two bits of t ^ d.
            switch ((t ^ d) & 3) {
                case 0:
                    c = c & 0x12a ^ (c | t) ^ d + c;
                    break;
                case 1:
                    c ^= d + c;
                    break;
                case 2:
                    d = Integer.lowestOneBit(d) ^ t;
                    break;
                default:
                    c -= Integer.rotateRight(c, x & 0x1f) - ((seed | d) ^ d & 0x5d);
                    break;
            }

            int e = (Integer.reverse(t) ^ d) - (c ^ Integer.highestOneBit(c));
            b = t - (d + e);
            c = e + (x * d - (Integer.highestOneBit(d) ^ b));

            // Packs (rotateLeft(d, 20) + c) ^ b above d, then subtracts it from the running sum.
            sum -= (long) (Integer.rotateLeft(d, 20) + c ^ b) << 32 ^ d & 0xffffffffL;
            out[i] = sum;
        }

        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose mix equals t, or -1.
     */
    public int indexOfMixed2(int[] arr, int t) {
        int s = seed ^ t;
        int u = 822089311;
        int y = Integer.bitCount(s) ^ 0x3100165f;
        int idxMatch = -1;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            // Only the element's low five bits are used.
            int x = arr[i] & 0x1f;
            // y - y is zero, so w = s >>> x.
            int w = (s >>> x) - (y - y);

            if (u * seed <= y) {
                u += Integer.reverse(seed) ^ y ^ w * y;
                y -= w >> (w & 0x1f);
            } else {
                w ^= w + y;
            }

            s = w + (y + w);
            y = (s + u) * 63 + (u + u) * 581;
            Integer.rotateRight(s, x);

            for (int k = 0; k < 3; k++) {
                u -= u - u;
            }

            int z = u - (s - y - (u >>> (s & 0x1f)));
            u = z + (Integer.rotateLeft(y, seed & 0x1f) + (z ^ s));

            // Parses as ((rotateLeft(u, 5) - y) ^ s) == t; later matches replace earlier ones.
            if ((Integer.rotateLeft(u, 5) - y ^ s) == t) {
                idxMatch = i;
            }
        }

        return idxMatch;
    }

    /**
     * Groups the first 32 elements, visited from index n-1 down to 0, into lists keyed 0..14; the
     * TreeMap returns keys in ascending order, and each list holds x ^ z.
     */
    public Map<Integer, List<Integer>> bucketByHash15(int[] arr) {
        int b = seed;
        Integer.bitCount(b);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        int c = 822088872;

        for (int i = 0; i < n; i++) {
            int x = arr[n - 1 - i];
            int y = Integer.rotateRight(c, seed & 0x1f) ^ (Integer.reverse(x) ^ c);

            int k = 4;
            // The body sees k = 3, 2, 1, 0, so y grows by 6 in total.
            while (k-- > 0) {
                b += Integer.rotateLeft(b, c & 0x1f) ^ (y + c) * 137;
                y += k;
            }

            if (Integer.rotateLeft(b, b & 0x1f) > c) {
                c -= b - x + (Integer.highestOneBit(x) ^ b);
                y += c + y - Integer.rotateLeft(y, x & 0x1f);
            } else {
                c ^= c + c + (y >>> (c & 0x1f));
            }

            int z = y - ((y + x) * 831 + (c + x) * 517);
            b += c + z;

            // Clearing the sign bit before % 15 gives 0..14.
            int key = ((Integer.rotateLeft(c, 17) - z ^ b) & 0x7fffffff) % 15;
            // computeIfAbsent creates the list on a key's first use.
            m.computeIfAbsent(key, bucket -> new ArrayList<>())
                    .add(Integer.valueOf(x ^ z));
        }

        return m;
    }

    /**
     * Same counting scheme as countHashedStrings: trimmed text plus a hex digit 0 to 1f, nulls as
     * "".
     */
    public Map<String, Integer> countTrimmedStringsAlt(String[] arr) {
        int a = seed;
        int c = 822089854;
        int b = Integer.bitCount(a) ^ 0x3100187e;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();

            int k = 4;
            // Four rounds that depend only on seed and the carried state.
            while (k-- > 0) {
                c -= (b ^ seed) + (a + seed) * 481;
                b += seed ^ a;
            }

            c = (c | b) ^ b & 0x92;
            a += (a << (a & 0x1f)) + (a + b);
            // The element's hashCode enters only here.
            b = (b + h) * 731 ^ (b ^ a);

            // + binds tighter than ^: the digit is ((rotateLeft(c, 4) - b) ^ a) & 0x1f.
            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 4) - b ^ a) & 0x1f);

            out.put(key, out.getOrDefault(key, 0) + 1);
        }

        return out;
    }

}
