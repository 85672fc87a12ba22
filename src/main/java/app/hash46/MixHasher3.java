/*
 * Turns ints, longs, doubles, strings, token arrays and string maps into scrambled ints, packed
 * longs, printable strings, text pieces, bins or renamed keys. Each method starts from fixed
 * constants plus the public seed field and runs a small local state, usually x, y, m or h, over
 * its input. No state survives between calls except seed, so calls may come in any order; apart
 * from the HashMixer5 call, the same input and seed give the same output. Arrays are read up to 32
 * elements and strings up to their first 64 characters, always visited back to front, and null
 * inputs act like empty ones. Packed long results hold a mixed word in the high 32 bits and the
 * final x in the low 32 bits.
 */
package app.hash46;

import app.hash125.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}.
 */
public final class MixHasher3 {

    /**
     * Every method reads this afresh, often several times during one call, rather than copying it
     * once. Assigning a new value changes the output of every routine, and because the field is
     * public and mutable, any holder of the instance can change it between calls.
     */
    public int seed = 844146;
    /**
     * Set once by the constructor to a fixed constant and not derived from seed.
     */
    public final long base;

    public MixHasher3() {
        base = 26175381L;
    }

    /**
     * Folds up to the first 32 longs into one packed long; null or empty input skips the loop and
     * packs the starting state. Each element, folded to 32 bits, picks the shift distance that
     * feeds y, and y then drives three rotate-and-XOR rounds into x.
     */
    public long longMix(long[] values) {
        int m = seed;
        int bits = Integer.bitCount(m);
        int x = 26176163;
        int y = bits ^ 0x18f6aa3;
        int n = values != null ? values.length : 0;
        // Only the first 32 elements are read, so a longer array gives the same result as its
        // 32-element prefix.
        if (n > 32) n = 32;
        for (int i = 0; i < n; i++) {
            long v = values[i];
            m = x - seed;
            // >>> binds tighter than ^, so v ^ v >>> 32 XORs the high half into the low half
            // before the cast keeps 32 bits; for v = 0x0000000100000002 the fold is 3, and x is
            // shifted left by 3.
            y += x << ((int) (v ^ v >>> 32) & 0x1f);
            Integer.rotateRight(m, x & 0x1f);
            Integer.lowestOneBit(y);
            for (int j = 0; j < 3; j++) {
                x ^= Integer.rotateLeft(y, x & 0x1f) + (Integer.bitCount(seed) ^ y);
            }
        }
        // Shift and mask both bind tighter than ^, so the high word is (rotl(x, 11) + y) ^ m and
        // the low word is x read unsigned. A high word of -1 with x = 5 packs to
        // 0xFFFFFFFF00000005, and the other packed-long routines close the same way.
        return (long) (Integer.rotateLeft(x, 11) + y ^ m) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs into a packed long like longMix, but branches per element: when p - q
     * is exactly 7, x and y are both remixed with seed-keyed shifts, otherwise only y is replaced.
     */
    public long blendLongs(long[] values) {
        int m = seed;
        int swapped = Integer.reverseBytes(m);
        int x = 26175396;
        int y = swapped ^ 0x18f67a4;
        int n = values != null ? values.length : 0;
        if (n > 32) n = 32;
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            int p = x ^ folded;
            // & binds tighter than ^, so this is (folded | p) ^ (p & 0xe) ^ ((y + x) * 175).
            int q = (folded | p) ^ p & 0xe ^ (y + x) * 175;
            if (p - q == 7) {
                x -= x ^ q ^ p >>> (seed & 0x1f);
                y = q ^ (Integer.rotateLeft(x, seed & 0x1f) ^ (x ^ q));
            } else {
                // (p | p) ^ p & 0x36f equals p with the 0x36f bits cleared; for p = 0x3ff it gives
                // 0x090.
                y = x - q + ((p | p) ^ p & 0x36f);
            }
            // p - (x + p) reduces to -x under wrapping arithmetic, so m ends each element as the
            // negation of the current x.
            m = p - (x + p);
        }
        return (long) (Integer.rotateLeft(x, 5) + y ^ m) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns one long per input element, up to 32, where out[i] is the running sum of the packed
     * values of elements 0 through i; the long sum wraps on overflow, and null input gives an
     * empty array.
     */
    public long[] mixInts(int[] values) {
        int m = seed;
        int swapped = Integer.reverseBytes(m);
        int x = 26175536;
        int y = swapped ^ 0x18f6830;
        int n = values != null ? values.length : 0;
        if (n > 32) n = 32;
        long[] out = new long[n];
        long S = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 3; j++) {
                y ^= (y + x) * 445 ^ Integer.rotateRight(y, x & 0x1f);
            }
            int p = x - ((v | x) ^ x & 0x2fd ^ (y + y) * 667);
            // y - y is zero, so m keeps its starting value seed for the whole loop.
            m += y - y;
            int q = p - (((m | p) ^ m & 0x3e2) - p * p);
            // q ^ (q ^ seed) cancels q, so x is reset to seed after every element; y and the
            // running sum are what carry state forward.
            x = q ^ (q ^ seed);
            y -= m >> (seed & 0x1f) ^ ((x | m) ^ x & 0x375);
            // S accumulates, so out[i] holds the total so far rather than this element's
            // contribution alone.
            S += (long) (Integer.rotateLeft(x, 22) + y ^ m) << 32 ^ x & 0xffffffffL;
            out[i] = S;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into a packed long. Per element, a two-bit selector picks one of four
     * updates, then y is shifted, x is rebuilt from a sum and rotation, and x gets three
     * multiply-XOR rounds.
     */
    public long foldLongs(long[] values) {
        int m = seed;
        int bits = Integer.bitCount(m);
        int x = 26176326;
        int y = bits ^ 0x18f6b46;
        int n = values != null ? values.length : 0;
        if (n > 32) n = 32;
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int q = (int) (v ^ v >>> 32);
            // The mask applies after the multiply, so r is in 0..3 and the default arm handles r =
            // 3; for x + m = 1 the product 15 gives r = 3.
            int r = (x + m) * 15 & 3;
            switch (r) {
                case 0 -> m -= x * m - (x >>> (q & 0x1f));
                case 1 -> y -= m + m;
                case 2 -> y = (seed + x) * 425;
                default -> x -= (m | m) ^ m & 0x12c;
            }
            // x ^ x is zero, so this subtracts y shifted left by the low five bits of m.
            y -= (y << (m & 0x1f)) - (x ^ x);
            int z = x + y;
            // The arithmetic shift >> keeps y's sign bit, and the rotation distance of m comes
            // from z, the sum just computed.
            x = z + (y >> (0x1f & seed) ^ Integer.rotateLeft(m, z & 0x1f));
            for (int j = 0; j < 3; j++) x ^= (x + x) * 507;
        }
        return (long) (Integer.rotateLeft(x, 31) - y ^ m) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Builds a new map whose keys are prefix + original key + a hex suffix. The suffix mixes the
     * key's hashCode with state carried from earlier entries, so the same key can get a different
     * suffix at a different position. Values are converted with String.valueOf; a null map yields
     * an empty map and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int m = seed;
        int x = 0x18f6981 ^ Integer.bitCount(m);
        // LinkedHashMap keeps the input's iteration order; if two entries produce the same new
        // key, the later put replaces the earlier value.
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = prefix != null ? prefix : "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text null, so hashCode is never called on a
            // null reference.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int y = x + Integer.rotateRight(x, x & 0x1f);
            Integer.lowestOneBit(h);
            int z = y >> (h & 0x1f);
            for (int j = 0; j < 3; j++) z -= seed ^ m;
            for (int k = 0; k < 3; k++) {
                // y + k == k holds exactly when y is zero, so the first arm runs only while y is
                // zero.
                if (y + k == k) {
                    y ^= (Integer.reverseBytes(y) ^ m) + seed * z;
                } else {
                    y = Integer.rotateLeft(m, y & 0x1f) + (y >>> (seed & 0x1f));
                }
            }
            x = y & 0x11a ^ (seed | y);
            String value = String.valueOf(e.getValue());
            // Integer.toHexString writes the unsigned value without leading zeros, so the suffix
            // is one to eight lowercase hex digits.
            String id = p + key + Integer.toHexString(Integer.rotateLeft(z, 17) - x ^ m);
            out.put(id, value);
        }
        return out;
    }

    /**
     * Produces one character for each of the first 64 input characters, read back to front. Each
     * output character lies in 32..95 because the mixed value is masked to six bits and offset by
     * 32; null or empty input gives an empty string.
     */
    public String scrambleText(String text) {
        int m = seed;
        Integer.reverse(m);
        String s = text != null ? text : "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int x = 26176353;
        for (int i = 0; i < n; i++) {
            // n is already capped, so charAt(n - 1 - i) reads the first n characters in reverse,
            // not the last n of a longer string.
            char c = s.charAt(n - 1 - i);
            // x ^ (lowestOneBit(x) ^ x) leaves only the lowest set bit, so x becomes a single
            // power of two, or stays zero when x is zero.
            x ^= Integer.lowestOneBit(x) ^ x;
            int t = (x + c) * 843;
            int p = t + ((Integer.bitCount(seed) ^ t) - (Integer.reverseBytes(m) ^ t));
            int q;
            // The product wraps, so this compares the overflowed signed value against m rather
            // than a true mathematical product.
            if ((seed + p) * 449 > m) {
                q = (p + x) * 163;
                x -= Integer.rotateRight(x, c & 0x1f);
            } else {
                q = p + ((m | m) ^ m & 0x19a);
            }
            // k is in 0..3, so the default arm is the k = 3 case.
            int k = Integer.rotateLeft(m, m & 0x1f) & 3;
            switch (k) {
                case 0 -> x += m - seed;
                case 1 -> m -= m ^ q;
                case 2 -> q = Integer.rotateRight(x, seed & 0x1f);
                default -> q -= (x ^ m) + x * m;
            }
            m = Integer.rotateRight(m, x & 0x1f) + Integer.rotateLeft(x, seed & 0x1f);
            // If the masked value is 5 (binary 000101), the appended character has code 37.
            sb.append((char) (((Integer.rotateLeft(x, 10) + q ^ m) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scrambles x, y and seed into two words c and d, then returns the greatest common divisor of
     * two offset magnitudes of x and y, XORed with a salt built from c and d.
     */
    public long gcdCombine(int x, int y) {
        int a = x ^ y ^ seed;
        int b = (Integer.reverseBytes(a) ^ 0x18f693a) + (a - seed) - 26175536;
        int n = 3;
        do {
            // Multiplication binds tighter than +, so a gains (b ^ 0x18f693a) plus 2a * 323 before
            // the XOR; the do-while body runs three times.
            a ^= (b ^ 0x18f693a) + (a + a) * 323;
            b ^= (seed + b) * 407;
        } while (--n > 0);
        int c = b - (Integer.rotateRight(b, a & 0x1f) + (a - b));
        int d = 26175802 - c;
        // Subtraction binds before &, so r = (c - 26175802) & 3, which is in 0..3 and equals (-d)
        // & 3.
        int r = c - 26175802 & 3;
        switch (r) {
            case 0 -> d -= Integer.reverse(d) ^ c ^ 0xe8000000;
            case 1 -> d += (d + d) * 779;
            case 2 -> c += d + x;
            case 3 -> d ^= Integer.reverseBytes(c) ^ d;
            default -> d -= c ^ 0x18f693a;
        }
        // Holds Euclid's algorithm: both arguments are made non-negative, then the pair is
        // replaced by (y0, x0 % y0) until y0 is zero; gcd(a, 0) returns |a|.
        class Local {
            long gcd(long x0, long y0) {
                x0 = Math.abs(x0);
                y0 = Math.abs(y0);
                while (y0 != 0) {
                    long t = x0 % y0;
                    x0 = y0;
                    y0 = t;
                }
                return x0;
            }
        }
        // Both arguments are at least 1: the first is |x| plus 1..256 from d's low byte, the
        // second |y| + 59. The long cast keeps |Integer.MIN_VALUE| positive. For x = y = 0 and a
        // zero low byte the call is gcd(1, 59) = 1.
        long g = new Local().gcd(Math.abs((long) x) + (d & 0xff) + 1L, Math.abs((long) y) + 58 + 1L);
        // salt is computed as an int and widened with sign extension, so its high 32 bits all copy
        // its sign bit before the XOR with g.
        long salt = d ^ Integer.rotateLeft(26175802, 25) ^ c;
        return g ^ salt;
    }

    /**
     * Folds the first 64 characters, read back to front, with mix and seed into an int; null or
     * empty text returns the final expression on the starting state.
     */
    public int checksumText(String text, int mix) {
        int h = mix ^ seed;
        int bits = Integer.bitCount(h);
        int x = 26175557;
        int y = bits ^ 0x18f6845;
        String s = text != null ? text : "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // t is taken from h before h is replaced, so each step feeds in the previous h doubled
            // minus seed.
            int t = h + (h - seed);
            y = (y ^ Integer.rotateRight(y, x & 0x1f)) - (x + c);
            x += (y | c) ^ y & 0x2a1;
            h = t - (x + c);
            Integer.rotateRight(x, c & 0x1f);
            for (int j = 0; j < 3; j++) {
                // The distance comes from x's own low five bits; when those bits are zero the
                // shift is zero and x ^= x clears x.
                x ^= x >>> (x & 0x1f);
            }
        }
        return Integer.rotateLeft(x, 9) - y ^ h;
    }

    /**
     * Renames each entry to prefix + key + a hex tag taken from x, y and m, which advance once per
     * entry, so the tag depends on the entry's position. A null map gives an empty map, and
     * colliding new keys keep the later value.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int m = seed;
        int bits = Integer.bitCount(m);
        int x = 26176307;
        int y = bits ^ 0x18f6b33;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = prefix != null ? prefix : "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int t = y + m * x;
            int u = x * x;
            // The body runs once: the test sees r = 1 and then decrements it, so inside the body r
            // is 0 and the first arm runs when t with its lowest set bit cleared is non-negative.
            for (int r = 1; r-- > 0;) {
                if ((Integer.lowestOneBit(t) ^ t) >= r) {
                    u ^= (Integer.lowestOneBit(t) ^ t) - (t ^ u);
                } else {
                    t += (seed | u) ^ u & 0x3c0;
                }
            }
            x = u ^ (t + m) * 173;
            y = t + (t - x);
            // The tag is Integer.toHexString of (rotl(x, 19) + y) ^ m, between one and eight hex
            // digits with no padding.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(x, 19) + y ^ m), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives mixing words from x, y and seed in three rounds, then runs Euclid's algorithm inline
     * on |x| + 1..256 and |y| + 117, and XORs the divisor with a word built from f and e.
     */
    public long gcdMix(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverse(a) ^ 0x18f6874;
        int r = 3;
        while (r-- > 0) {
            b ^= (26175604 >>> (seed & 0x1f)) + Integer.rotateRight(26175604, a & 0x1f);
            a += (b + r) * 307 ^ ((b | 0x18f6874) ^ b & 0x308);
        }
        int c = b + (26175604 - seed);
        // c ^ c is zero, so d = a - c - x with wrapping.
        int d = a + ((c ^ c) - (c + x));
        int e = Integer.rotateLeft(d, x & 0x1f) * d;
        int f = d - (26175604 << (seed & 0x1f) ^ e << (seed & 0x1f));
        long p = Math.abs((long) x) + (f & 0xff) + 1L;
        long q = Math.abs((long) y) + 116 + 1L;
        // Euclid's algorithm on p and q
        while (true) {
            // Each pass shifts the pair: p takes q and q takes t % p. For p = 6, q = 4 the pairs
            // go (4, 2), then (2, 0), and the method returns with t = 2. Since q starts at 117 or
            // more, the first pass never returns.
            long t = p;
            p = q;
            if (p == 0L) {
                // - binds tighter than ^, so the int f ^ (rotl - e) is sign-extended to long
                // before the XOR with the divisor t.
                return t ^ (f ^ Integer.rotateLeft(26175604, 9) - e);
            }
            q = t % p;
        }
    }

    /**
     * Maps one int to another through fixed rounds and no data loop: three rounds add 2q to p and
     * shift x, then four rounds feed x and q into each other, and a final rotate-and-subtract
     * combines them.
     */
    public int scrambleInt(int value) {
        int h = seed ^ value;
        int bits = Integer.bitCount(h);
        int x = 26176276;
        int y = bits ^ 0x18f6b14;
        int p = y ^ ((h | h) ^ h & 0x197 ^ ((0x18f6b14 | y) ^ 0x210));
        int q = h - ((Integer.lowestOneBit(value) ^ 0x18f6b14) + ((seed | h) ^ h & 0x7c));
        int r = 3;
        while (r-- > 0) {
            p += q + q;
            // q is fixed inside this loop, so rot takes the same value each round while x is
            // shifted again each time.
            int rot = Integer.rotateLeft(q, seed & 0x1f);
            x = x >> (seed & 0x1f) ^ rot;
        }
        int k = 4;
        do {
            q ^= x + seed;
            x += Integer.lowestOneBit(seed) ^ q;
        } while (--k > 0);
        int w = p + (Integer.rotateRight(p, p & 0x1f) - (x - q));
        return Integer.rotateLeft(x, 27) - w ^ q;
    }

    /**
     * Sorts up to the first 32 ints into buckets 0..4, visiting them from index n - 1 down to 0.
     * Each list stores v ^ y, not v. Buckets appear in the map in the order they first receive a
     * value, and each list keeps visit order.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int m = seed;
        int swapped = Integer.reverseBytes(m);
        int x = 26176315;
        int y = swapped ^ 0x18f6b3b;
        int n = values != null ? values.length : 0;
        if (n > 32) n = 32;
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            x += Integer.reverseBytes(v) ^ x ^ x >>> (m & 0x1f);
            int t = y - m * x;
            if ((Integer.highestOneBit(seed) ^ x) > t) {
                x = x & 0x64 ^ (x | m);
                t ^= (Integer.lowestOneBit(seed) ^ x) - m * m;
            } else {
                m = (x + v) * 209 + (m ^ seed);
            }
            y = t ^ ((m | seed) ^ m & 0x22b) + Integer.rotateLeft(t, seed & 0x1f);
            // Masking with 0x7fffffff clears the sign bit, so % 5 never goes negative; a masked
            // value of 12 lands in bucket 2.
            int bucket = ((Integer.rotateLeft(x, 5) ^ m ^ y) & 0x7fffffff) % 5;
            // Lists are created on first use, so only buckets that receive a value appear as keys.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ y);
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters, read back to front, into pieces, closing a piece after any
     * character where the low two bits of the mixed value are zero. Joining the pieces in order
     * gives the reversed text, and no piece is empty.
     */
    public List<String> splitText(String text) {
        int m = seed;
        int swapped = Integer.reverseBytes(m);
        int x = 26175881;
        int y = swapped ^ 0x18f6989;
        String s = text != null ? text : "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = x ^ x * m;
            y ^= m - c - (t ^ seed);
            int u = t + (seed * m + ((t | t) ^ t & 0x1e));
            x = u ^ (u >>> (c & 0x1f)) + (m >>> (y & 0x1f));
            for (int r = 4; r > 0; r--) {
                if (m << (m & 0x1f) == x) {
                    x = (Integer.lowestOneBit(seed) ^ y) - (Integer.highestOneBit(x) ^ y);
                } else {
                    x ^= m - r + (y + x) * 153;
                }
            }
            sb.append(c);
            if (((Integer.rotateLeft(x, 17) + y ^ m) & 3) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // A trailing piece is kept even without a closing boundary; null or empty input returns an
        // empty list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Hashes the first 64 characters, read back to front, with mix and seed. For each character,
     * four inner rounds each choose between two additive updates of u, and the result is folded
     * back into h.
     */
    public int hashText(String text, int mix) {
        int h = mix ^ seed;
        int bits = Integer.bitCount(h);
        int x = 26176274;
        int y = bits ^ 0x18f6b12;
        String s = text != null ? text : "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            x -= (x | y) ^ x & 0x247;
            int u = h - x ^ (h ^ ch);
            for (int j = 4; j > 0; j--) {
                int p;
                int q;
                // (u + j) * 979 wraps, so this tests whether the overflowed product falls below u,
                // not a true inequality.
                if ((u + j) * 979 < u) {
                    p = seed + x;
                    q = u ^ x;
                } else {
                    p = seed ^ x;
                    q = Integer.rotateRight(u, x & 0x1f);
                }
                u += p + q;
            }
            h = u + (Integer.lowestOneBit(u) ^ x);
        }
        return Integer.rotateLeft(x, 21) ^ h ^ y;
    }

    /**
     * Renames entries to label + key + a hex signature built from the key's hashCode and state
     * advanced per entry. A later entry whose new key collides replaces an earlier one, and null
     * keys or values become the text null.
     */
    public Map<String, String> signKeys(Map<String, String> map, String label) {
        int m = seed;
        int bits = Integer.bitCount(m);
        int x = 26175572;
        int y = bits ^ 0x18f6854;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String L = label != null ? label : "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k0 = String.valueOf(e.getKey());
            int h = k0.hashCode();
            // + binds tighter than ^, so t = y ^ (seed + m).
            int t = y ^ seed + m;
            Integer.reverse(t);
            for (int j = 0; j < 4; j++) {
                x ^= m << (seed & 0x1f) ^ Integer.rotateLeft(x, m & 0x1f);
            }
            int u = m + (m + x) * 397;
            int v = (x + u) * 261 - u * h;
            // << binds tighter than &, so r keeps the low two bits of t shifted by its own low
            // five bits. Any shift of 2 or more gives r = 0, and r = 3 falls to the default arm.
            int r = t << (t & 0x1f) & 3;
            switch (r) {
                case 0 -> m = v * x;
                case 1 -> m = t << (h & 0x1f) ^ v;
                default -> m = v + (v + seed - (seed + v) * 845);
            }
            y = t ^ (h ^ m);
            String sig = Integer.toHexString(Integer.rotateLeft(x, 27) ^ m ^ y);
            out.put(L + k0 + sig, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scans the first 32 ints for a position whose mixed value equals target. idx is overwritten
     * on each hit, so the last matching index is returned, or -1 when none matches or the array is
     * null or empty. The mixed value depends on all earlier elements, not on v alone.
     */
    public int findMatchIndex(int[] list, int target) {
        int m = seed ^ target;
        int rev = Integer.reverse(m);
        int x = 26175673;
        int y = rev ^ 0x18f68b9;
        int n = list != null ? list.length : 0;
        if (n > 32) n = 32;
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = list[i];
            x -= (x + m) * 9;
            int p = y - ((y + x) * 13 - y * y) + ((m << (seed & 0x1f)) + ((x | v) ^ x & 0x341));
            int q = (p ^ (x >> (x & 0x1f)) + (p << (seed & 0x1f))) - (x ^ m);
            y = q ^ (v * q ^ seed + x);
            if ((Integer.rotateLeft(x, 2) - y ^ m) == target) idx = i;
        }
        return idx;
    }

    /**
     * Emits min(64, max(0, count)) packed longs: negative counts give an empty list and counts
     * above 64 give 64. count is also XORed into the starting m, so runs of different lengths
     * start from different states.
     */
    public List<Long> generateLongs(int count) {
        int m = seed ^ count;
        int rev = Integer.reverse(m);
        int x = 26176124;
        int y = rev ^ 0x18f6a7c;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int c = 3;
            while (c-- > 0) {
                // c runs 2, 1, 0 inside the body, giving three rotation steps keyed on the element
                // index i.
                int t = m ^ Integer.rotateLeft(y, i & 0x1f);
                m = t + Integer.rotateRight(t, c & 0x1f);
            }
            // k is in 0..3, and the default arm handles k = 3.
            int k = 3 & (Integer.reverse(y) ^ x);
            switch (k) {
                case 0 -> y += Integer.rotateRight(x, m & 0x1f) ^ (y + x) * 721;
                case 1 -> y = Integer.rotateLeft(x, m & 0x1f);
                case 2 -> x ^= y * x + (y >>> (seed & 0x1f));
                default -> x -= x + m - (x + i) * 9;
            }
            m += y ^ x ^ (x + i) * 677;
            x += (y + x) * 281 ^ m * m;
            y -= Integer.bitCount(x) ^ m;
            long r = (long) (Integer.rotateLeft(x, 16) - y ^ m) << 32 ^ x & 0xffffffffL;
            out.add(r);
        }
        return out;
    }

    /**
     * Same length clamp as generateLongs. z counts down from n - 1 to 0 and feeds rotations and
     * byte reversal, so each output depends on its distance from the end of the run.
     */
    public List<Long> rollingLongs(int length) {
        int m = seed ^ length;
        int swapped = Integer.reverseBytes(m);
        int x = 26175491;
        int y = swapped ^ 0x18f6803;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            int z = n - 1 - i;
            for (int j = 2; j > 0; j--) {
                m = m + x ^ Integer.rotateRight(m, x & 0x1f);
                x += (Integer.highestOneBit(x) ^ x) + (m << (j & 0x1f));
            }
            // The body runs once, with k already 0 inside it.
            for (int k = 1; k-- > 0;) {
                // & binds tighter than ^, so this compares (y | seed) ^ (y & 0xbb) with m.
                if (((y | seed) ^ y & 0xbb) != m) {
                    m += x - seed;
                } else {
                    m ^= y << (seed & 0x1f);
                }
            }
            y += (seed ^ x) + (Integer.highestOneBit(y) ^ x);
            x ^= Integer.rotateRight(y, z & 0x1f);
            int u = Integer.reverseBytes(m) ^ m;
            int w = m ^ (Integer.reverseBytes(z) ^ x ^ u);
            m = w - ((w + y) * 299 - (seed + y));
            long r = (long) (Integer.rotateLeft(x, 17) + y ^ m) << 32 ^ x & 0xffffffffL;
            out.add(r);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read back to front, into pieces, closing a piece when bits 1
     * and 2 of the mixed value are both zero; null or empty input gives an empty array.
     */
    public String[] splitTokens(String text) {
        int m = seed;
        int rev = Integer.reverse(m);
        int x = 26175847;
        int y = rev ^ 0x18f6967;
        String s = text != null ? text : "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            if ((x + seed) * 177 == m) y ^= (y ^ y) - (seed + m) * 811; else Integer.rotateRight(x, y & 0x1f);
            int t = m >> (c & 0x1f);
            m += t + y;
            x = t + ((y | t) ^ y & 0x27f);
            y += Integer.rotateRight(x, seed & 0x1f) ^ y + c;
            sb.append(c);
            // & 6 tests bits 1 and 2 only; a mixed value of 9 (binary 1001) passes and closes the
            // piece.
            if (((Integer.rotateLeft(x, 3) - y ^ m) & 6) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Has the same contract as findMatchIndex with different mixing: the last index among the
     * first 32 whose mixed value equals target, otherwise -1.
     */
    public int matchIndex(int[] data, int target) {
        int h = seed ^ target;
        int rev = Integer.reverse(h);
        int x = 26175462;
        int y = rev ^ 0x18f67e6;
        int n = data != null ? data.length : 0;
        if (n > 32) n = 32;
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int r = ((x | x) ^ x & 0x9f) & 3;
            int t = switch (r) {
                case 0 -> h + (((v | y) ^ y & 0x141) + seed * h);
                case 1 -> h - (h >>> (v & 0x1f));
                default -> h ^ (y + y) * 967;
            };
            int j = 2;
            // j runs 1, then 0, inside the body, and y + j adds that value.
            while (j-- > 0) {
                t -= y * x;
                x -= Integer.rotateLeft(t, x & 0x1f) - (y + j);
            }
            int u = t + (x * seed + Integer.rotateLeft(y, seed & 0x1f));
            y = (y + y) * 555 + (u ^ x);
            h = u ^ Integer.rotateLeft(u, x & 0x1f) + (y + u) * 737;
            if ((Integer.rotateLeft(x, 18) - y ^ h) == target) idx = i;
        }
        return idx;
    }

    /**
     * Splits the first 64 characters, read back to front, closing a piece whenever the low bit of
     * the mixed value is zero; null or empty input gives an empty array.
     */
    public String[] tokenize(String text) {
        int swapped = Integer.reverseBytes(seed);
        int x = 26176045;
        int y = swapped ^ 0x18f6a2d;
        String s = text != null ? text : "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int rot;
            int r = 4;
            // The do-while recomputes rot four times from the same y and x.
            do {
                rot = Integer.rotateRight(y, x & 0x1f);
            } while (--r > 0);
            for (int j = 0; j < 2; j++) {
                int t = rot - ((Integer.bitCount(c) ^ x) + (x + c));
                rot = t ^ x + t + (y - x);
            }
            // Subtraction and multiplication bind before ^, and rot ^ rot is zero, so x becomes (x
            // - y * x) ^ bitCount(y) ^ rot.
            x = x - y * x ^ (Integer.bitCount(y) ^ rot ^ (rot ^ rot));
            y ^= (x | x) ^ x & 0x18a ^ rot >>> (rot & 0x1f);
            sb.append(c);
            if (((Integer.rotateLeft(x, 17) - y ^ rot) & 1) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1 when none
     * matches or the array is null or empty.
     */
    public int locateIndex(int[] values, int target) {
        int h = seed ^ target;
        int swapped = Integer.reverseBytes(h);
        int x = 26176315;
        int y = swapped ^ 0x18f6b3b;
        int n = values != null ? values.length : 0;
        if (n > 32) n = 32;
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int p = h + (Integer.reverseBytes(y) ^ x);
            // (x ^ y) & 3 is in 0..3; both 2 and 3 take the default block, which subtracts 2xy
            // from y.
            int r = (x ^ y) & 3;
            switch (r) {
                case 0 -> y = (x + v) * 725 + (x << (v & 0x1f));
                case 1 -> x ^= y * x - (x + y) * 121;
                default -> {
                    int t = y * x;
                    y -= t + t;
                }
            }
            int q = x - (x * p ^ ((p | v) ^ p & 0x334));
            y ^= Integer.rotateRight(q, q & 0x1f);
            x = q + (((y | q) ^ y & 0xe8) + y * q);
            h = p ^ Integer.rotateLeft(p, v & 0x1f) - (seed ^ y);
            if ((Integer.rotateLeft(x, 28) + y ^ h) == target) idx = i;
        }
        return idx;
    }

    /**
     * Counts up to 32 tokens under names made of the trimmed token plus one or two hex digits from
     * a five-bit mixed value. The suffix depends on earlier tokens, so equal tokens can be counted
     * under different names. A null token counts as the empty string with hash 0, and names appear
     * in first-seen order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int m = seed;
        int rev = Integer.reverse(m);
        int x = 26175919;
        int y = rev ^ 0x18f69af;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            int h = token == null ? 0 : token.hashCode();
            Integer.rotateLeft(x, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                y += x + y;
            }
            int t = (x ^ y * h - ((x | x) ^ x & 0x27a)) + m;
            x = t + (y + t) * 5;
            y -= (y | x) ^ y & 0x2f6 ^ (m ^ y);
            m = (m + x) * 531 + (h ^ x);
            // For the token " ab " and a suffix value of 0x1a the name is ab1a; a suffix value of
            // 3 gives ab3.
            String name = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(x, 3) ^ m ^ y) & 0x1f);
            Integer count = counts.get(name);
            // An absent name starts at 1; a name already present is incremented.
            int next = 1;
            if (count != null) {
                next = 1 + count;
            }
            counts.put(name, next);
        }
        return counts;
    }

    /**
     * Buckets up to 32 ints under keys 0..14 in a TreeMap, so keys iterate in ascending order
     * while each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int m = seed;
        int bits = Integer.bitCount(m);
        int x = 26175937;
        int y = bits ^ 0x18f69c1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 3; j++) {
                y = y ^ Integer.reverseBytes(v) ^ (y + y) * 677;
                x ^= Integer.rotateLeft(x, m & 0x1f) ^ (seed ^ x);
            }
            int r = (x ^ v) & 3;
            if (r != 0) {
                if (r != 1) {
                    m -= Integer.highestOneBit(m) ^ x ^ m + m;
                } else {
                    Integer.rotateLeft(y, m & 0x1f);
                }
            }
            // m ^ m is zero, so this is m -= reverse(v) ^ m.
            m -= m ^ m ^ (Integer.reverse(v) ^ m);
            int t = x * v;
            // t - (t + v) is -v under wrapping, so y becomes -v and the stored value is v ^ -v;
            // for v = 4 that is -8, and v = 0 stores 0.
            y = t - (t + v);
            // The mask keeps the value non-negative, so % 15 gives 0..14.
            int bucket = ((Integer.rotateLeft(x, 25) - y ^ m) & 0x7fffffff) % 15;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(v ^ y);
        }
        return groups;
    }

    /**
     * Folds up to 32 longs into a packed long, advancing x and y from their own state and m, and
     * letting the folded element reach m through the switch.
     */
    public long reduceLongs(long[] values) {
        int m = seed;
        int swapped = Integer.reverseBytes(m);
        int x = 26176203;
        int y = swapped ^ 0x18f6acb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            int p = y ^ Integer.rotateRight(m, y & 0x1f);
            int q = x ^ Integer.reverseBytes(x);
            y = (p ^ m + p) + (q + m);
            int d = y + y;
            x = q ^ d * 815;
            // Subtraction binds before &, so r = (y - x) & 3 is in 0..3; the element's folded
            // value enters m in the case 2 arm.
            int r = y - x & 3;
            switch (r) {
                case 0 -> m ^= (seed + m) * 697 + (x + m) * 157;
                case 1 -> m ^= Integer.rotateLeft(y, x & 0x1f) - ((seed | m) ^ m & 0x307);
                case 2 -> m += Integer.reverseBytes(folded) ^ y;
                case 3 -> m ^= d * 49 - (x - y);
                default -> m -= folded ^ y;
            }
        }
        return (long) (Integer.rotateLeft(x, 31) ^ m ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read back to front, closing a piece when bit 1 of the mixed
     * value is zero; null or empty input gives an empty list.
     */
    public List<String> chunkText(String text) {
        int m = seed;
        int bits = Integer.bitCount(m);
        int x = 26175575;
        int y = bits ^ 0x18f6857;
        String s = text != null ? text : "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            m += ((seed | y) ^ y & 0x39c) - (m + y) * 229;
            int t = y + (m + m);
            // The body runs once, with k already 0 inside it.
            for (int k = 1; k-- > 0;) {
                int j = Integer.rotateRight(t, c & 0x1f) + t * t;
                m = j ^ j + x - (j + t) * 589;
            }
            y = t + (seed + m);
            x -= (x | c) ^ x & 0x11f;
            for (int k = 0; k < 3; k++) {
                // (m + k) * 351 wraps; the second arm runs only when that product equals k
                // exactly.
                if ((m + k) * 351 != k) {
                    y += y - x - (m + m);
                } else {
                    y ^= (m + m) * 567 ^ y + x;
                }
            }
            sb.append(c);
            // Only bit 1 is kept, so k is 0 or 2.
            int k = (Integer.rotateLeft(x, 1) ^ m ^ y) & 2;
            if (k == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Counts the first 64 characters into 15 bins, adding a weight of 1 to 4 for each character,
     * so bin totals sum to between n and 4n; empty input gives all zeros.
     */
    public int[] histogramText(String text) {
        int m = seed;
        int bits = Integer.bitCount(m);
        int x = 26175736;
        int y = bits ^ 0x18f68f8;
        String s = text != null ? text : "";
        int n = Math.min(s.length(), 64);
        int[] h = new int[15];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // y - y is zero, so p = 2m - seed.
            int p = m + (m - seed - (y - y));
            int q = p + (Integer.rotateLeft(p, y & 0x1f) - ((y | y) ^ y & 0x121));
            int u = y ^ (q + y) * 621;
            int w = q + (Integer.bitCount(seed) ^ q);
            int t = ((u | u) ^ u & 0x32e) + (u & 0x21 ^ (u | x));
            int sum = t + w;
            // sum * 255 is masked to two bits, so dat is in 0..3 and the default arm handles 3.
            int dat = sum * 255 & 3;
            switch (dat) {
                case 0 -> x += t >>> (t & 0x1f);
                case 1 -> w += (x << (c & 0x1f)) - Integer.rotateRight(x, t & 0x1f);
                case 2 -> x = t * w - (t + x) * 915 ^ x;
                default -> w -= sum;
            }
            y = seed ^ w;
            m = w - (y + x) * 519;
            // (y & 3) + 1 is the weight; y = 6 adds 3 to the chosen bin.
            h[((Integer.rotateLeft(x, 1) + y ^ m) & 0x7fffffff) % 15] += (y & 3) + 1;
        }
        return h;
    }

    /**
     * Like scrambleText, maps each of the first 64 characters, read back to front, to one
     * character in 32..95.
     */
    public String encodeText(String text) {
        int m = seed;
        int rev = Integer.reverse(m);
        int x = 26176138;
        int y = rev ^ 0x18f6a8a;
        String s = text != null ? text : "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // A char fills only the low 16 bits, so Integer.reverse moves its bits into the high
            // half of the int.
            y += Integer.reverse(ch) ^ y;
            if (Integer.rotateLeft(x, ch & 0x1f) > y) {
                m ^= seed * y;
                y -= Integer.lowestOneBit(m) ^ m;
            } else {
                x ^= y - x + (m ^ m);
            }
            int c = x - (Integer.highestOneBit(y) ^ x);
            // Multiplication binds before &, so k = (y * m) & 3 is in 0..3.
            int k = y * m & 3;
            switch (k) {
                case 0 -> m ^= (y << (m & 0x1f)) - (y + y) * 581;
                case 1 -> m -= (m >> (m & 0x1f)) - ((ch | m) ^ m & 0x2aa);
                case 2 -> y = Integer.rotateRight(y, seed & 0x1f) ^ (ch + m) * 277;
                case 3 -> c += m - ch;
                default -> m -= Integer.rotateRight(y, c & 0x1f) ^ (Integer.highestOneBit(c) ^ c);
            }
            x = c + Integer.rotateRight(m, y & 0x1f);
            sb.append((char) (((Integer.rotateLeft(x, 23) + y ^ m) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Passes data through finalizeHash on a new HashMixer5 instance, made on every call, then
     * mixes that result with seed over two rounds and a final combine.
     */
    public int mixViaHelper(int data) {
        HashMixer5 h = new HashMixer5();
        int p = h.finalizeHash(data);
        int a = seed ^ p;
        int b = 0x18f683b ^ Integer.reverseBytes(a);
        int k = (p + a ^ (a ^ b)) + seed;
        int c = 2;
        while (c-- > 0) {
            // b -= b + b sets b to -b, so the first round rotates with the negated b and the
            // second with the original sign.
            b -= b + b;
            k -= Integer.rotateLeft(k, b & 0x1f) ^ (Integer.reverse(a) ^ b);
        }
        // This reduces to -(b + (bitCount(a) ^ k)) under wrapping.
        int z = k - (k + b + (Integer.bitCount(a) ^ k));
        int q = b + ((z | z) ^ z & 0x270 ^ a - seed);
        return Integer.rotateLeft(z, 26) ^ a ^ (q ^ ((q | seed) ^ q & 0x278) + (z + a) * 311);
    }

    /**
     * Multiplies each of the first 32 doubles by a factor (1..128) / (|y| + 1) from the mixing
     * state. The divisor is at least 1 and the factor is positive and finite, so each output keeps
     * its input's sign, and NaN and infinities pass through unchanged in kind.
     */
    public double[] scaleDoubles(double[] data) {
        int m = seed;
        int rev = Integer.reverse(m);
        int x = 26176377;
        int y = rev ^ 0x18f6b79;
        int n = data != null ? data.length : 0;
        if (n > 32) n = 32;
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern; for 1.0, whose bits are
            // 0x3FF0000000000000, that is 0.
            int L = (int) Double.doubleToLongBits(data[i]);
            x = (y - ((m ^ m) + Integer.rotateLeft(y, x & 0x1f))) * L - (x ^ seed);
            for (int j = 0; j < 4; j++) {
                m ^= x - seed;
            }
            y = seed ^ x;
            for (int k = 1; k-- > 0;) {
                y += y + y - (x - seed);
                // m ^= m ^ y sets m to y.
                m ^= m ^ y;
            }
            out[i] = data[i] * (((Integer.rotateLeft(x, 13) - y ^ m) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Has the same scaling shape as scaleDoubles, with a four-way switch on a rotated x and a
     * branch on the sign of the element's low 32 bits.
     */
    public double[] normalizeDoubles(double[] data) {
        int m = seed;
        int rev = Integer.reverse(m);
        int x = 26175726;
        int y = rev ^ 0x18f68ee;
        int n = data != null ? data.length : 0;
        if (n > 32) n = 32;
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int L = (int) Double.doubleToLongBits(data[i]);
            int k = Integer.rotateLeft(x, m & 0x1f) & 3;
            switch (k) {
                case 0 -> x += (Integer.lowestOneBit(m) ^ m) + (x + L) * 385;
                case 1 -> x += y ^ x;
                case 2 -> m ^= y >>> (x & 0x1f) ^ (m + y) * 137;
                default -> m ^= seed ^ x;
            }
            int t = y * seed + (m + m) - (y * x + (y ^ x));
            y = x - t;
            // t ^ t is zero, so this branch runs when L is zero or negative as a signed int; for
            // 1.0, L is 0 and the branch is taken.
            if ((t ^ t) >= L) {
                y *= x;
                x -= (t + x) * 779;
            } else {
                t += y - y;
            }
            // This simplifies to m = L + t - seed under wrapping.
            m = t - (seed + t - (L + t));
            out[i] = data[i] * (((Integer.rotateLeft(x, 8) - y ^ m) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals key, or -1 when none
     * matches or the array is null or empty.
     */
    public int searchIndex(int[] data, int key) {
        int h = seed ^ key;
        int bits = Integer.bitCount(h);
        int a = 26176302;
        int b = bits ^ 0x18f6b2e;
        int n = data != null ? data.length : 0;
        if (n > 32) n = 32;
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            a ^= b + a;
            int j = 3;
            while (j-- > 0) {
                // The product wraps; b changes only when it equals the current j (2, 1 or 0),
                // otherwise a absorbs its own byte reversal.
                if ((a + h) * 725 == j) {
                    b += b - a;
                } else {
                    a += Integer.reverseBytes(a) ^ a;
                }
            }
            int t = h ^ (v + a) * 93;
            h = t + (t ^ b);
            if ((Integer.rotateLeft(a, 8) ^ h ^ b) == key) idx = i;
        }
        return idx;
    }

    /**
     * Maps one int through four multiply-XOR rounds and a two-bit switch, then combines w, h and
     * z.
     */
    public int twistInt(int value) {
        int h = seed ^ value;
        int x = 0x18f69f5 ^ Integer.reverse(h);
        int y = x + value;
        for (int r = 0; r < 4; r++) {
            y -= x << (seed & 0x1f);
            h ^= h * y;
        }
        // << binds tighter than ^, so z = x ^ (h << (x & 0x1f)).
        int z = x ^ h << (x & 0x1f);
        int w = y + (z + z);
        // The mask gives (h * value) & 3 in 0..3; value = 0 makes the product 0 and selects case
        // 0.
        int c = h * value & 3;
        switch (c) {
            case 0 -> h ^= seed + w ^ Integer.rotateRight(h, z & 0x1f);
            case 1 -> h ^= (seed ^ w) + (value + h);
            case 2 -> w += (h ^ z) - (h << (w & 0x1f));
            // w -= value + w leaves w = -value.
            default -> w -= value + w;
        }
        return Integer.rotateLeft(w, 31) ^ h ^ z;
    }

    /**
     * Emits min(64, max(0, length)) packed longs, with length XORed into the starting h; each
     * element runs four y rounds, then rotates x and rebuilds h.
     */
    public List<Long> generateSeries(int length) {
        int h = seed ^ length;
        int bits = Integer.bitCount(h);
        int x = 26175768;
        int y = bits ^ 0x18f6918;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int k = 0; k < n; k++) {
            int j = 4;
            while (j-- > 0) {
                // j runs 3 down to 0 inside the body, so the last round adds no x * j term.
                y = y - (h + h ^ x >>> (y & 0x1f)) - x - x * j;
            }
            x ^= Integer.rotateLeft(x, x & 0x1f);
            int t = h - (x >>> (k & 0x1f));
            h = t - ((x >>> (t & 0x1f)) + (y + x) * 395);
            long r = (long) (Integer.rotateLeft(x, 3) + y ^ h) << 32 ^ x & 0xffffffffL;
            out.add(r);
        }
        return out;
    }

    /**
     * Renames entries to prefix + key + a hex suffix mixing the key's hashCode with state carried
     * from earlier entries. Input order is kept, colliding new keys keep the later value, and null
     * keys or values become the text null.
     */
    public Map<String, String> hashKeys(Map<String, String> map, String prefix) {
        int m = seed;
        int rev = Integer.reverse(m);
        int x = 26175416;
        int y = rev ^ 0x18f67b8;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = prefix != null ? prefix : "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // + and - bind tighter than ^, so t = x ^ (2m - (m >>> (h & 0x1f))).
            int t = x ^ m + m - (m >>> (h & 0x1f));
            m = m & 0x177 ^ (m | y);
            y -= ((y | y) ^ y & 0x395) + (y ^ t);
            x = t ^ m + t - (m + m) * 941;
            int r = 3;
            while (r-- > 0) {
                m -= ((x | h) ^ x & 0x3ba) - (y - m);
                y -= Integer.reverse(seed) ^ m ^ (x ^ y);
            }
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(x, 20) ^ m ^ y), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1. The switch
     * reads h rotated by seed, so the chosen arm changes as h evolves.
     */
    public int probeIndex(int[] values, int target) {
        int h = seed ^ target;
        int rev = Integer.reverse(h);
        int x = 26176206;
        int y = rev ^ 0x18f6ace;
        int n = values != null ? values.length : 0;
        if (n > 32) n = 32;
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int r = Integer.rotateRight(h, seed & 0x1f) & 3;
            switch (r) {
                case 0 -> {
                    x = y | h;
                    x ^= y & 0x343;
                }
                case 1 -> y += (h + y) * 713 - Integer.rotateRight(x, x & 0x1f);
                case 2 -> y -= (h | x) ^ h & 0x12 ^ ((h | v) ^ h & 0x31c);
                // y ^ y is zero, so case 3 clears x before the common update below.
                case 3 -> x = y ^ y;
                default -> x ^= (h | y) ^ h & 0x1ef;
            }
            x -= (x + y) * 673;
            h = (y >>> (v & 0x1f)) + (h ^ Integer.bitCount(x));
            y -= x * h;
            for (int j = 0; j < 2; j++) {
                x -= y + x ^ (x + v) * 469;
                h ^= (h + y) * 577;
            }
            if ((Integer.rotateLeft(x, 16) + y ^ h) == target) idx = i;
        }
        return idx;
    }

    /**
     * Folds up to 32 longs into a packed long. Each element enters m, then x is rebuilt from y and
     * seed unless the wrapped x + x is at most 1, and y is remixed from rotations of x and m.
     */
    public long digestLongs(long[] values) {
        int m = seed;
        int bits = Integer.bitCount(m);
        int x = 26176355;
        int y = bits ^ 0x18f6b63;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            m ^= ((int) (v ^ v >>> 32) + y) * 339 ^ ((m | seed) ^ m & 0x6a);
            if (x + x <= 1) {
                // x - x is zero, so on this arm neither m nor x changes.
                m -= x - x;
            } else {
                x = (y + seed) * 957 - (x ^ seed);
            }
            int t = y + Integer.rotateRight(x, y & 0x1f);
            y = t ^ (Integer.rotateRight(x, x & 0x1f) ^ (x ^ t)) ^ Integer.rotateRight(m, seed & 0x1f);
        }
        return (long) (Integer.rotateLeft(x, 27) + y ^ m) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Has the same scaling shape as scaleDoubles. parts is rebuilt for every element from t, y and
     * m and folded into t in order from index 0 to 3.
     */
    public double[] weightDoubles(double[] data) {
        int m = seed;
        int rev = Integer.reverse(m);
        int x = 26176051;
        int y = rev ^ 0x18f6a33;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            int bits = (int) Double.doubleToLongBits(data[i]);
            y -= (y | y) ^ y & 0x37e ^ (seed + x) * 363;
            int t = x - y * bits;
            parts[0] = t ^ y;
            parts[1] = y + bits;
            int shift = t & 0x1f;
            parts[2] = y << shift;
            // >>> fills with zeros, so parts[3] holds m's top bits moved down by shift.
            parts[3] = m >>> shift;
            for (int j = 0; j < 4; j++) {
                t -= (t + y) * 661 ^ m - parts[j];
            }
            int u = (seed | y) ^ y & 0x175;
            m += Integer.rotateLeft(m, bits & 0x1f) ^ u;
            x = t ^ ((y | m) ^ y & 0x21) + y * y;
            out[i] = data[i] * (((Integer.rotateLeft(x, 4) ^ m ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Emits min(64, max(0, length)) packed longs, with length XORed into the starting h; h is
     * rebuilt each element from the mixed word k.
     */
    public List<Long> expandLongs(int length) {
        int h = seed ^ length;
        int swapped = Integer.reverseBytes(h);
        int x = 26175504;
        int y = swapped ^ 0x18f6810;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            // (h ^ x) != h holds exactly when x is nonzero; with x == 0 the fallback (seed + y) *
            // 247 is used.
            int k = ((h ^ x) != h ? h + (x ^ y) + (y + x) : (seed + y) * 247) + (x + x);
            y -= Integer.rotateRight(x, y & 0x1f) + (y ^ y);
            x -= (seed | y) ^ y & 0x236;
            h = k ^ Integer.rotateLeft(k, k & 0x1f);
            long r = (long) (Integer.rotateLeft(x, 14) - y ^ h) << 32 ^ x & 0xffffffffL;
            out.add(r);
        }
        return out;
    }

    /**
     * Emits min(64, max(0, length)) packed longs where only x carries state between elements; t, p
     * and parts are rebuilt each time from x, seed and the countdown z.
     */
    public List<Long> buildLongs(int length) {
        Integer.bitCount(seed ^ length);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        int x = 26176136;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int z = n - 1 - i;
            // x ^ x is zero, so t = lowestOneBit(seed) ^ x.
            int t = (Integer.lowestOneBit(seed) ^ x) - (x ^ x);
            int p = seed * x;
            parts[0] = (p | x) ^ p & 0x200;
            parts[1] = t ^ x;
            parts[2] = t + z;
            for (int j = 0; j < 3; j++) {
                // Each pass adds one part plus x and t - p, so later parts are added to a t that
                // has already grown.
                t += parts[j] + x + (t - p);
            }
            x -= (x + z) * 519 + ((seed | x) ^ x & 0x2f6);
            // The high word mixes p, a rotation of the updated x and t; the low word on the next
            // line is x read unsigned.
            long L = (long) (p ^ Integer.rotateLeft(x, 30) + (t ^ (t ^ p) - (z + t) * 329)) << 32;
            long maybe = x & 0xffffffffL;
            out.add(L ^ maybe);
        }
        return out;
    }

    /**
     * Combines two ints with seed into one int without loops; b - a is a wrapping subtraction, so
     * overflow can flip the > 19 test.
     */
    public int combineInts(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x18f6a4f;
        int k = b - a > 19 ? 26176079 - ((a + 26176079) * 549 + seed * 26176079) : 26176079;
        // (b | b) ^ b & 0xbf is b with the 0xbf bits cleared.
        int c = b - seed - ((b | b) ^ b & 0xbf);
        int d = k - b;
        int e = (seed + c) * 545;
        return Integer.rotateLeft(((d | d) ^ d & 0x142) + ((x | e) ^ e & 0x350), 24) - d ^ c;
    }

    /**
     * Splits the first 64 characters, read back to front, closing a piece when the low bit of the
     * mixed value is zero; null or empty input gives an empty array.
     */
    public String[] segmentText(String text) {
        int m = seed;
        int rev = Integer.reverse(m);
        int x = 26176104;
        int y = rev ^ 0x18f6a68;
        String s = text != null ? text : "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = x ^ (m ^ c) + (y - y);
            int u = y - (Integer.lowestOneBit(m) ^ t);
            for (int r = 4; r > 0; r--) {
                // t + r == r holds exactly when t is zero.
                if (t + r == r) {
                    t += (seed + u) * 351;
                } else {
                    t -= Integer.rotateLeft(u, seed & 0x1f);
                }
            }
            int w = t + ((m >> (u & 0x1f)) - (u + c));
            int q;
            // w - w is zero, so the first arm runs when w is non-negative.
            if (w - w <= w) {
                m = m * seed - (w >>> (w & 0x1f));
                q = (u ^ c) + w * m;
            } else {
                q = ((w | w) ^ w & 0x3e5) - Integer.rotateRight(w, c & 0x1f);
            }
            x = w ^ q;
            int z = u + (Integer.reverseBytes(c) ^ m);
            // z - (z + c) reduces to -c, so y becomes the negated character code.
            y = z - (z + c);
            sb.append(c);
            if (((Integer.rotateLeft(x, 24) ^ m ^ y) & 1) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Outputs one character in 32..95 for each of the first 64 positions; null or empty input
     * gives an empty string.
     */
    public String maskText(String text) {
        int m = seed;
        int bits = Integer.bitCount(m);
        int x = 26175595;
        int y = bits ^ 0x18f686b;
        String s = text != null ? text : "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int t = x ^ x * y;
            m += m >> (y & 0x1f);
            int u = t - seed * t;
            x = u ^ m + u + (y ^ Integer.bitCount(u));
            int shift = x & 0x1f;
            Integer.rotateRight(x, Integer.rotateLeft(m, shift) & 0x1f);
            y = Integer.rotateLeft(m, shift);
            sb.append((char) (((Integer.rotateLeft(x, 31) - y ^ m) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Works like countTokens with different mixing: names are the trimmed token plus one or two
     * hex digits, counts grow per name, and a null token counts as the empty string.
     */
    public Map<String, Integer> tallyTokens(String[] tokens) {
        int m = seed;
        int bits = Integer.bitCount(m);
        int x = 26176318;
        int y = bits ^ 0x18f6b3e;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            int h = token == null ? 0 : token.hashCode();
            x ^= Integer.bitCount(y);
            int t = m ^ x - m - Integer.rotateLeft(x, h & 0x1f);
            m = t ^ (y >> (y & 0x1f) ^ t - h);
            y -= h + m ^ m + m;
            for (int j = 0; j < 3; j++) {
                // The three passes subtract 3 * seed from y in total.
                y -= seed;
            }
            String name = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(x, 15) - y ^ m) & 0x1f);
            Integer count = counts.get(name);
            int next = 1;
            if (count != null) {
                next = 1 + count;
            }
            counts.put(name, next);
        }
        return counts;
    }

    /**
     * Returns running sums like mixInts: out[i] is the wrapping long total of the packed values
     * for elements 0 through i, up to 32 elements.
     */
    public long[] accumulateInts(int[] values) {
        int m = seed;
        Integer.bitCount(m);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        int x = 26176211;
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = (seed ^ m) + (Integer.lowestOneBit(v) ^ m);
            // Subtraction binds before &, so r = (m - t) & 3 is in 0..3.
            int r = m - t & 3;
            switch (r) {
                case 0 -> m = x * m - (m ^ x);
                case 1 -> m += (m + x) * 563;
                case 2 -> m -= (x >>> (t & 0x1f)) - (m + m) * 671;
                case 3 -> x ^= t >>> (x & 0x1f);
                default -> m ^= t & 0x284 ^ (t | t);
            }
            for (int k = 1; k-- > 0;) {
                // The body runs once, with k already 0 inside it.
                m -= seed ^ x;
            }
            int u = Integer.bitCount(m) ^ x;
            int w = u - (x + m + ((u | seed) ^ u & 0x222))
                    + (Integer.rotateRight(x, seed & 0x1f) - Integer.rotateRight(x, v & 0x1f));
            // sum is a long, so out[i] gets the running total, not just this element's packed
            // value.
            sum += (long) (Integer.rotateLeft(x, 14) - w ^ m) << 32 ^ x & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Counts the first 64 positions into 8 bins with a weight of 1 to 4 each, so the bins sum to
     * between n and 4n; empty input gives all zeros.
     */
    public int[] binText(String text) {
        int m = seed;
        int rev = Integer.reverse(m);
        int x = 26176306;
        int y = rev ^ 0x18f6b32;
        String s = text != null ? text : "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[8];
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int t = m - (y * seed ^ (x + m) * 383);
            y -= Integer.reverseBytes(seed) ^ y;
            m = t ^ t << (t & 0x1f);
            int u = x ^ (seed ^ m ^ (Integer.lowestOneBit(y) ^ x));
            for (int j = 0; j < 3; j++) {
                int w = m + (Integer.highestOneBit(y) ^ m);
                m = w + ((w | y) ^ w & 0x3e1 ^ u * w);
            }
            x = u - (((u | y) ^ u & 0x28c) - y * y);
            int r = 2;
            do {
                // The comparison is signed, so a negative y, whose XOR with r stays negative,
                // always takes the second arm.
                if ((y ^ r) > 16) {
                    y -= y >> (m & 0x1f) ^ x * y;
                } else {
                    y = (y + y) * 993;
                }
            } while (--r > 0);
            // The mask keeps the index non-negative, so % 8 selects a bin 0..7, and (y & 3) + 1 is
            // the weight added.
            bins[((Integer.rotateLeft(x, 20) ^ m ^ y) & 0x7fffffff) % 8] += (y & 3) + 1;
        }
        return bins;
    }
}
