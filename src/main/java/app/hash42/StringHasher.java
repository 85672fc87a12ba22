/*
 * Seeded scrambling over strings, ints, int, byte and double arrays, and string maps. Each method
 * builds local state h, x and y from the public seed field and its own inputs, folds each element
 * in with rotations, bit counts, byte or bit reversals and wrapping multiplies, then turns the
 * final state into its result. Results are int or long digests, per-slot arrays, bucket counts,
 * the index of a matching digest, rekeyed map copies, printable encodings or strings cut into
 * pieces. Working state lives in locals and no method assigns seed, but changing seed changes
 * every output. Strings are cut to their first 64 characters and arrays to their first 32
 * elements; null inputs act as empty or give an empty or -1 result.
 */
package app.hash42;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.mixing.IntMixer;

/**
 * Seeded hashing and scrambling helpers over strings, ints, arrays and maps.
 * String inputs are capped at 64 characters and arrays at 32 elements.
 */
public final class StringHasher {
    /**
     * Mixed into the starting state of every method below; it is public and mutable, so assigning
     * it changes all later results of this instance.
     */
    public int seed = 493085;
    /**
     * Final, and set once by the constructor to a fixed value.
     */
    public final long baseKey;

    public StringHasher() {
        baseKey = 381859029L;
    }

    // Rolling hash over the first 64 characters, salted with the given seed
    public int hashStringWithSeed(String s, int seed) {
        // The parameter seed shadows the field, so h starts as the caller's seed xored with the
        // instance seed; passing a seed equal to this.seed starts h at 0. x and y carry from
        // character to character, so each step depends on all earlier characters as well as the
        // current one.
        int h = seed ^ this.seed;
        int x = 381859937;
        int y = Integer.reverseBytes(h) ^ 0x16c2b861;
        if (s == null) s = "";
        // Only the first 64 characters count, so strings sharing that prefix hash alike; for an
        // empty or null string the loop is skipped and the result comes from the starting values
        // alone.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // c & 31 keeps the rotation distance in 0..31; for 'A' (65) it is 1.
            int t = y + Integer.rotateLeft(x, c & 31);
            int u = t + t * c;
            y = u + ((h >> (u & 31)) - (u >> (x & 31)));
            int rounds = 4;
            // The do-while body runs four times, with rounds taking 4, 3, 2 and 1 as they are
            // added into y.
            do {
                x ^= y * y ^ (Integer.reverse(c) ^ x);
                y += (x + rounds) * 165;
            } while (--rounds > 0);
            // Because & binds tighter than ^, the test compares (h | c) ^ (h & 0x248) with x; on a
            // match h and y are rebuilt from x and c, otherwise x absorbs h shifted by the
            // instance seed's low five bits.
            if (((h | c) ^ h & 0x248) == x) {
                h = Integer.highestOneBit(x) ^ x ^ c * x;
                y ^= (x | x) ^ x & 0x342 ^ Integer.rotateRight(x, x & 31);
            } else {
                x += x * x ^ h >> (this.seed & 31);
            }
        }
        // Subtraction binds before xor, so the result is (rotateLeft(x, 12) - y) ^ h, with int
        // wraparound throughout.
        return Integer.rotateLeft(x, 12) - y ^ h;
    }

    // Mixes a pair of ints, then folds in the gcd of two derived values
    public long hashPairLong(int a, int b) {
        // Both arguments enter h by xor, so swapping them leaves h unchanged; a also enters t and
        // p on its own, so the result is not symmetric in a and b in general.
        int h = a ^ b ^ seed;
        int x = 381859884;
        int y = Integer.reverseBytes(h) ^ 0x16c2b82c;
        Integer.rotateRight(y, 12);
        for (int i = 0; i < 2; i++) {
            x = Integer.bitCount(seed) ^ y;
        }
        int t = h + (h * a - (x ^ Integer.highestOneBit(x)));
        int u = y + (seed + t) * 73;
        int w = u - a;
        int rounds = 4;
        // Four passes; each one lowers t by the byte-reversed u xored with w, plus w rotated by
        // the seed's low five bits.
        do {
            w += u - w;
            t -= (Integer.reverseBytes(u) ^ w) + Integer.rotateRight(w, seed & 31);
        } while (--rounds > 0);
        // p and q are each at least 1: Math.abs on the widened long is never negative, even for
        // Integer.MIN_VALUE, which gives 2147483648, and the masked byte adds 0..255 before the
        // extra 1, so the loop below starts with a nonzero divisor.
        long p = Math.abs((long) a) + (t & 0xff) + 1L;
        long q = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm leaves the gcd in p. For p = 10 and q = 4: r = 2, so p = 4, q = 2;
        // then r = 0, so p = 2, q = 0, giving 2.
        while (q != 0L) {
            long r = p % q;
            p = q;
            q = r;
        }
        // The int term t ^ (rotateLeft(w, 16) + u) is sign-extended to long before the xor with p,
        // so a negative term sets the upper 32 bits and flips the gcd's high bits.
        return p ^ (t ^ Integer.rotateLeft(w, 16) + u);
    }

    // Mixes a pair of ints, then folds in the gcd of two derived values
    public long hashPairWide(int a, int b) {
        int h = a ^ b ^ seed;
        // Integer.bitCount(h) lies in 0..32, so x starts from one of at most 33 values.
        int x = Integer.bitCount(h) ^ 0x16c2b52c;
        int y = h - ((x | a) ^ x & 0x275);
        // sel takes the low two bits of y xored with a fixed power of two: 0 lowers x by x ^ y; 1
        // subtracts a multiple of y + x from y; 2 and 3 first set y to x rotated by a's low bits
        // and then subtract a multiple of a.
        int sel = (Integer.highestOneBit(381859116) ^ y) & 3;
        if (sel != 0) {
            int step;
            if (sel != 1) {
                y = Integer.rotateRight(x, a & 31);
                step = 381859116 * a;
            } else {
                step = (y + x) * 581;
            }
            y -= step;
        } else {
            x -= x ^ y;
        }
        int t = x ^ ((y | 0x16c2b52c) ^ y & 0x364);
        int u = t ^ Integer.rotateLeft(y, t & 31);
        long p = Math.abs((long) a) + (y & 0xff) + 1L;
        // q ignores the mixing state: it is |b| + 45, so b = 3 gives 48, while p still depends on
        // y.
        long q = Math.abs((long) b) + 44 + 1L;
        while (q != 0L) {
            long r = p % q;
            p = q;
            q = r;
        }
        // As in hashPairLong, the int term is sign-extended before being xored with the gcd.
        return p ^ (y ^ Integer.rotateLeft(381859116, 5) + u);
    }

    // Copies the map, turning each key into prefix + key + hex tag
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        // h, x and y persist across entries, so a key's tag depends on its position and on every
        // key before it, not on the key alone; the same map iterated in another order gives
        // different tags.
        int h = seed;
        int x = 381859825;
        int y = Integer.bitCount(h) ^ 0x16c2b7f1;
        Map<String, String> out = new LinkedHashMap<>();
        // Each return path hands back a fresh LinkedHashMap, so the output follows the source
        // map's iteration order and a null map yields an empty one.
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", and values are converted the
            // same way, so the output holds no null keys or values.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int m = h + (y - h + (y + x));
            // j runs 3 down to 0, so m is rotated by 3, 2, 1 and 0 across the four passes.
            for (int j = 3; j >= 0; j--) {
                y = (y ^ x - seed) + Integer.rotateLeft(m, j & 31);
            }
            h = m ^ Integer.rotateLeft(x, y & 31);
            y = y - ((y + x) * 401 + h * hk) ^ (x + seed) * 719 + (x - hk);
            // When (x + hk) * 43, a wrapping product, differs from y, y is rebuilt from h and the
            // key hash; otherwise x is adjusted by y and the seed.
            if ((x + hk) * 43 != y) {
                int t = (h | hk) ^ h & 0x258;
                y = t + ((t | h) ^ t & 0x25f ^ (Integer.lowestOneBit(t) ^ t));
            } else {
                x -= (y ^ seed) - (y >> (y & 31));
            }
            // toHexString prints the int as unsigned lowercase hex without leading zeros, 1 to 8
            // digits, so -1 gives ffffffff. Because the tag length varies, two different key and
            // tag pairs can join to the same text; put then keeps the later value at the earlier
            // key's position.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(x, 10) + y ^ h);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Combines two ints into one
    public int combineInts(int a, int b) {
        // No loop: a fixed run of steps. b enters only through h, so its effect reaches the result
        // through x, y, t and u.
        int h = b ^ a ^ seed;
        int x = Integer.reverseBytes(h) ^ 0x16c2b804;
        Integer.reverse(h);
        int y = x + (x >>> (seed & 31));
        int t = y ^ a;
        int u = y + (((y | a) ^ y & 0x287) - (t ^ t));
        int w = a + 381859844 ^ ((0x16c2b804 | u) ^ 4) ^ u;
        // w + (w + w) is 3 * w with wraparound; because + binds before ^, that sum is xored with t
        // ^ rotateLeft(381859844, 22).
        return w + (w + w) + (t - t) ^ (t ^ Integer.rotateLeft(381859844, 22));
    }

    // Maps each character, last to first, to a printable character
    public String encodeChars(String s) {
        // A base of 32 plus a bucket of 0..63 keeps each output char in 32..95, and each
        // considered input char yields exactly one output char, at most 64.
        final int base = 32; // printable base
        int h = seed;
        int x = 381859312;
        int y = Integer.bitCount(h) ^ 0x16c2b5f0;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the truncated prefix from its end: for "abc" the order is c, b, a, so the
            // output runs in reverse of the input.
            char c = s.charAt(n - 1 - i);
            if ((seed ^ x) != 17) {
                Integer.rotateRight(x, Integer.rotateLeft(h, h & 31) & 31);
                Integer.rotateRight(y, x & 31);
            } else {
                x ^= ((y | c) ^ y & 0x124) + (x >>> (y & 31));
            }
            h = Integer.highestOneBit(seed) ^ y ^ (c ^ x);
            y -= h * h;
            for (int j = 0; j < 1; j++) {
                if ((y ^ x) == y) {
                    x += h ^ x;
                } else {
                    h += (x | x) ^ x & 0x26f;
                }
            }
            // Subtraction binds before xor; the & 0x3F mask keeps the bucket in 0..63 even when
            // the digest is negative.
            int bucket = (Integer.rotateLeft(x, 18) - y ^ h) & 0x3F; // 0..63
            out.append((char) (base + bucket));
        }
        return out.toString();
    }

    // Splits the reversed string into chunks at hash-chosen points
    public List<String> splitMask(String s) {
        // Walks the first 64 characters from last to first, appending each to cur, and closes the
        // current piece whenever bit 2 of h2 is clear.
        int h = seed;
        int x = 381859139;
        int y = Integer.bitCount(h) ^ 0x16c2b543;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // The & applies after the multiply, so the selector is ((h + h) * 227) & 3, a value in
            // 0..3 that picks how h is updated.
            switch ((h + h) * 227 & 3) {
                case 0 -> h = x + y;
                case 1 -> h += y - seed;
                case 2 -> h ^= h >> (x & 31);
                case 3 -> h -= (x + y) * 673;
                default -> y ^= Integer.rotateLeft(y, seed & 31) + ((x | x) ^ x & 0x2ae);
            }
            y -= Integer.rotateLeft(h, h & 31);
            int t = x ^ (Integer.reverse(seed) ^ y);
            x = t + (t - h);
            cur.append(c);
            int h2 = Integer.rotateLeft(x, 12) ^ h ^ y;
            // The char is appended before this test, so every closed piece holds at least one
            // char.
            if ((h2 & 0x4) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Flushes the unfinished tail; joining the pieces gives the prefix reversed. For "abc"
        // with a split only after the first char read, the result is ["c", "ba"]; empty or null
        // input gives an empty list.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    // Scrambles up to 32 bytes with a salt
    public byte[] mixBytes(byte[] in, int saltInt) {
        // The salt and seed combine in h; x and y carry across bytes, so each output byte depends
        // on every earlier input byte as well as its own.
        int h = saltInt ^ seed;
        int x = 381859848;
        int y = Integer.reverse(h) ^ 0x16c2b808;
        // A null array acts as empty and gives a zero-length result; longer arrays are cut to 32
        // bytes, and the output length equals the count of bytes read.
        if (in == null) in = new byte[0];
        int n = Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Widening a byte to int sign-extends it, so 0x80..0xFF enter as -128..-1.
            int c = in[i];
            int t = y + (y - c - (y - y));
            int u = Integer.rotateLeft(t, x & 31) - (t - h);
            int rounds = 2;
            do {
                // t - rounds < t holds unless the subtraction wraps below Integer.MIN_VALUE; only
                // then does the else branch update x.
                if (t - rounds < t) {
                    u ^= (seed + u) * 297 ^ (x ^ c);
                } else {
                    x = (x ^ u) - Integer.rotateRight(u, rounds & 31);
                }
            } while (--rounds > 0);
            x ^= Integer.rotateLeft(x, x & 31) + (x + u) * 497;
            for (int j = 0; j < 2; j++) {
                x += ((seed | u) ^ u & 0x3e5) - (u - c);
                t ^= x << (t & 31);
            }
            y = (t + t) * 85;
            h = u - (Integer.reverse(x) ^ x);
            // The cast keeps only the low 8 bits of the digest.
            out[i] = (byte) (Integer.rotateLeft(x, 17) + y ^ h);
        }
        return out;
    }

    // Counts characters into 12 hash buckets
    public int[] bucketCounts(String s) {
        // Twelve counters; each step adds 1..4 to one of them, so for n characters considered the
        // counts sum to between n and 4 * n.
        int h = seed;
        int x = 381859622;
        int y = Integer.reverseBytes(h) ^ 0x16c2b726;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        int[] arr = new int[12];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            h = (h ^ (Integer.rotateLeft(x, seed & 31) ^ (Integer.reverse(seed) ^ h)))
                    - Integer.rotateLeft(y, x & 31);
            int rounds = 4;
            do {
                y -= h * y ^ Integer.rotateLeft(x, seed & 31);
                x ^= y * y;
            } while (--rounds > 0);
            y ^= (y | h) ^ y & 0x2de;
            int t;
            // In this branch t ends up as d, that is 2 * y, because d - d is evaluated before the
            // xor.
            if (y >>> (seed & 31) == 11) {
                int d = y + y;
                t = d ^ d - d;
            } else {
                t = x + ((y | h) ^ y & 0xdf);
            }
            x = t * t;
            // Masking with 0x7fffffff clears the sign bit, so % 12 gives 0..11; a negative
            // dividend would give a negative remainder and an invalid index.
            arr[((Integer.rotateLeft(x, 15) ^ h ^ y) & 0x7fffffff) % 12] += (y & 3) + 1;
        }
        return arr;
    }

    // Groups scrambled values, last to first, by a hash key in 0..11
    public Map<Integer, List<Integer>> groupByMod(int[] in) {
        // x starts from the bit count of the seed xored with a constant; results go into a
        // TreeMap, so groups iterate by key in ascending order, and a null array gives an empty
        // map.
        int h = seed;
        int x = 0x16c2b772 ^ Integer.bitCount(h);
        if (in == null) return new TreeMap<>();
        int n = Math.min(in.length, 32);

        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Reads from last to first, so within each group values appear in reverse input order.
            int v = in[n - 1 - i];
            int rot = Integer.rotateLeft(x, x & 31);
            int t = rot ^ x << (seed & 31);
            int u = h - (t + seed ^ t - h);
            int w = t - (seed + t + (Integer.bitCount(t) ^ x));
            int hashed;
            // w * u wraps, so this compares a wrapped product with v rather than the true product.
            if (w * u < v) {
                x += (u ^ w) + (w + w);
                hashed = w - (x * v + (w + x));
            } else {
                hashed = w ^ x * u;
            }
            h = u + x + (hashed >> (x & 31));
            // The sign mask keeps the group key in 0..11.
            int p = ((Integer.rotateLeft(hashed, 10) - x ^ h) & 0x7FFFFFFF) % 12;
            // The stored value is v xored with x at that step, not v itself; computeIfAbsent
            // creates a list only on a key's first use.
            map.computeIfAbsent(p, k -> new ArrayList<>()).add(v ^ x);
        }
        return map;
    }

    // Running xor of per-element 64-bit hashes
    public long[] hashInts(int[] xs) {
        int h = seed;
        int x = 381859429;
        int y = Integer.reverseBytes(h) ^ 0x16c2b665;
        if (xs == null) xs = new int[0];
        int n = Math.min(xs.length, 32);

        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int k = xs[i];
            // Both shift distances are masked to 0..31.
            int t = h + (x >>> (y & 31) ^ h << (x & 31));
            int u = t + (((seed | y) ^ y & 0x389) + (t >> (t & 31)));
            Integer.highestOneBit(x);
            for (int j = 0; j < 4; j++) {
                x -= ((seed | y) ^ y & 0xe2) + (x ^ y);
            }
            // The element k enters the state only through Integer.bitCount, a value in 0..32.
            h = u - (Integer.bitCount(k) ^ y ^ ((u | y) ^ u & 0x199));
            // The high word is the 32-bit digest; the low word is x masked as unsigned so a
            // negative x cannot sign-extend over the high word. acc xors each new pair in, so
            // out[i] is the xor of the values for slots 0..i.
            acc ^= ((long) (Integer.rotateLeft(x, 9) - y ^ h) << 32) ^ (x & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    // Counts characters, last to first, into 11 hash buckets
    public int[] countBuckets(String s) {
        // Eleven counters filled from last char to first; each step adds 1..4 to one counter, so
        // the sum lies between n and 4 * n.
        int h = seed;
        int x = 381859888;
        int y = Integer.bitCount(h) ^ 0x16c2b830;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] arr = new int[11];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = y * x - (Integer.highestOneBit(x) ^ h);
            y = t - (((x | t) ^ x & 0x305) - (h ^ c));
            h = (x + y) * 131 + (h + y) * 301;
            int u = (x | y) ^ x & 0x116 ^ x;
            // The arithmetic shift keeps sign bits: with a shift of 31 a negative y lands in the
            // default case and a non-negative y in case 0.
            switch (y >> (seed & 31) & 3) {
                case 0 -> u -= Integer.lowestOneBit(c) ^ y ^ c + h;
                case 1 -> h = Integer.reverse(y) ^ h ^ h;
                case 2 -> y = (y + u) * 189 + (y + c) * 19;
                default -> u ^= (u >> (h & 31)) + (y - c);
            }
            x = (Integer.highestOneBit(h) ^ u) + u;
            // Clearing the sign bit before % 11 keeps the bucket in 0..10.
            int bucket = ((Integer.rotateLeft(x, 16) - y ^ h) & 0x7FFFFFFF) % 11;
            arr[bucket] += (y & 0x3) + 1;
        }
        return arr;
    }

    // Salted hash driven by the string's length, walking it last to first
    public int hashReversed(String s, int salt) {
        // The salt and seed start h; x and y then evolve once per character considered, for at
        // most 64 steps.
        int h = salt ^ seed;
        int x = 381859558;
        int y = Integer.reverseBytes(h) ^ 0x16c2b6e6;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            // With x & 31 equal to 0 this is h ^= h, which sets h to 0.
            h ^= h >>> (x & 31);
            int t = x ^ (Integer.bitCount(h) ^ x) + (h ^ h);
            int u = (Integer.highestOneBit(t) ^ t) + (y ^ h);
            for (int j = 0; j < 3; j++) {
                // Three passes; depending on how t ^ u compares with h, either u is lowered by the
                // seed and a rotation of h, or h is lowered by reversed t xored with u.
                if ((t ^ u) >= h) {
                    u -= (seed ^ t) + Integer.rotateLeft(h, t & 31);
                } else {
                    h -= Integer.reverse(t) ^ u;
                }
            }
            x = h ^ Integer.reverseBytes(t);
            y = (h >>> (h & 31)) + u;
        }
        // Addition binds before xor: (rotateLeft(x, 2) + y) ^ h.
        return Integer.rotateLeft(x, 2) + y ^ h;
    }

    // Scales each value by a hash-derived ratio
    public double[] scaleDoubles(double[] in) {
        int h = seed;
        int x = 381859436;
        int y = Integer.reverseBytes(h) ^ 0x16c2b66c;
        if (in == null) in = new double[0];
        int n = Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern; only its highest set bit
            // feeds y, and only in the first branch.
            int lowBits = (int) Double.doubleToLongBits(in[i]);
            int[] steps = new int[2];
            steps[0] = y ^ seed;
            steps[1] = x >> (seed & 31);
            for (int j = 0; j < 2; j++) {
                x += steps[j] + h + (h + x) * 121;
            }
            // x is updated twice by the steps array before this comparison, so the branch sees the
            // new x.
            if ((h ^ y) > x) {
                h = (Integer.bitCount(y) ^ y) + (x - x);
                y -= (x >>> (y & 31)) + (Integer.highestOneBit(lowBits) ^ x);
            } else {
                x = x & 0x197 ^ (seed | x);
            }
            h <<= y & 31;
            int t = y + Integer.rotateRight(x, seed & 31);
            y = t - x * t;
            // The factor is (1..128) / (|y| + 1), with both parts positive, so the output keeps
            // the input's sign: zero stays zero, infinities stay infinite and NaN stays NaN.
            // Taking abs of the double avoids the overflow of Math.abs(Integer.MIN_VALUE). For a
            // masked value 7 and y = 3 the factor is 8 / 4 = 2.
            out[i] = in[i] * (((Integer.rotateLeft(x, 15) ^ h ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    // Copies the map, turning each key into prefix + key + hex tag
    public Map<String, String> prefixValues(Map<String, String> map, String prefix) {
        // The key's hash only picks the branch below; the tag itself comes from h, x and y, which
        // carry across entries, so equal keys at different positions get different tags.
        int h = seed;
        int x = 381859863;
        int y = Integer.reverse(h) ^ 0x16c2b817;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            // reverseBytes moves the hash's high byte to the low end before the xor with y; & 3
            // picks case 0, case 1, or the default for 2 and 3.
            switch ((Integer.reverseBytes(k.hashCode()) ^ y) & 3) {
                case 0 -> {
                    int t = Integer.reverse(seed) ^ h;
                    y = y * seed ^ t;
                }
                case 1 -> x ^= (seed + y) * 377 - (h + h);
                default -> y -= h >> (y & 31) ^ ((h | h) ^ h & 0x22d);
            }
            // x += y - x leaves x equal to y, with wraparound.
            x += y - x;
            h += Integer.rotateRight(y, h & 31);
            Integer.reverseBytes(h);
            y = Integer.rotateLeft(h, seed & 31);
            String kh = Integer.toHexString(Integer.rotateLeft(x, 2) ^ h ^ y);
            // The output key is prefix + key + hex tag, 1 to 8 hex digits; if two entries yield
            // the same text, the later value replaces the earlier one in place.
            out.put(prefix + k + kh, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Copies the map, turning each key into prefix + key + hex tag
    public Map<String, String> prefixMap2(Map<String, String> map, String prefix) {
        int h = seed;
        int x = 381859275;
        int y = Integer.reverse(h) ^ 0x16c2b5cb;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // & binds before ^, so the middle term is (x & 0x1d) ^ (x | x) ^ (reverseBytes(y) ^
            // y).
            int t = h ^ (x & 0x1d ^ (x | x) ^ (Integer.reverseBytes(y) ^ y));
            int u = y * t;
            h = t ^ ((y + kh) * 839 ^ Integer.rotateRight(t, u & 31));
            for (int j = 0; j < 3; j++) {
                // Three passes over h using only h, y and the seed.
                h = h & 0x299 ^ (h | seed) ^ ((h | h) ^ h & 0x283) ^ y >> (seed & 31);
            }
            x = u ^ (Integer.bitCount(y) ^ u);
            // The selector is the low two bits of (h | x) ^ (h & 0x2c6); case 0 is the only one
            // that uses the key hash again.
            switch (3 & ((h | x) ^ h & 0x2c6)) {
                case 0 -> x ^= ((y | h) ^ y & 0x3be) + (kh + x);
                case 1 -> h ^= x * x;
                case 2 -> y ^= Integer.rotateLeft(h, x & 31);
                default -> h = h + x - (seed ^ x);
            }
            // The tag is (rotateLeft(x, 22) + y) ^ h in unsigned hex.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(x, 22) + y ^ h);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Rolling hash over the first 64 characters, salted with the given seed
    public int hashStringAlt(String s, int seed) {
        // As in hashStringWithSeed, the parameter shadows the field and h starts as the two seeds
        // xored; only the first 64 characters are read.
        int h = seed ^ this.seed;
        int x = 381859375;
        int y = Integer.reverse(h) ^ 0x16c2b62f;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h + ((y | h) ^ y & 0x31d);
            x += y + x ^ ((t | x) ^ t & 0x1e6);
            int u = t - (t + t + (y ^ y));
            int w = u ^ x + u;
            for (int j = 0; j < 2; j++) {
                // Two passes; the comparison is signed, so a negative left side always takes the
                // first branch unless y is more negative.
                if (((y | w) ^ y & 0x258) <= y) {
                    x = y ^ w;
                } else {
                    x += x + x ^ w + x;
                }
            }
            // h restarts each step from c + x, so the current char enters h directly, and the
            // three rotations that follow use x's low five bits.
            h = c + x;
            for (int j = 0; j < 3; j++) {
                h = Integer.rotateLeft(h - ((y + y) * 3 + (Integer.lowestOneBit(x) ^ y)), x & 31);
            }
        }
        // Result is rotateLeft(x, 4) ^ h ^ y.
        return Integer.rotateLeft(x, 4) ^ h ^ y;
    }

    // Copies the map, turning each key into prefix + key + hex tag
    public Map<String, String> prefixMap3(Map<String, String> map, String prefix) {
        // State carries across entries as in the other mappers; the key hash kh enters only when y
        // is rebuilt.
        int h = seed;
        int x = 381859217;
        int y = Integer.reverseBytes(h) ^ 0x16c2b591;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = h + (x ^ x);
            x ^= Integer.reverse(y) ^ t;
            h = t + x;
            int u = y - Integer.rotateRight(y, seed & 31);
            int rounds = 2;
            do {
                // h * u wraps, so this test is not the same as h >= 1; with u = 0 it holds for any
                // h.
                if (h * u >= u) {
                    x ^= h - x - ((h | x) ^ h & 0x145);
                } else {
                    x = Integer.rotateLeft(h, u & 31);
                }
            } while (--rounds > 0);
            // kh enters y here, so the next entry's tag depends on this key.
            y = u ^ (x - kh ^ h - u);
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(x, 22) ^ h ^ y);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Index of the last element whose running hash equals target, or -1
    public int findIndexOf(int[] arr, int target) {
        // target seeds h and is compared against each step's digest; idx is overwritten on each
        // match, so the last matching slot among the first 32 wins, and no match or a null array
        // gives -1.
        int h = seed ^ target;
        int x = 381859076;
        int y = Integer.bitCount(h) ^ 0x16c2b504;
        int idx = -1;
        if (arr == null) return -1;
        int n = Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int j = 0; j < 3; j++) {
                // Three passes; the branch depends on y + seed, which wraps, and picks between
                // adding seed ^ y and subtracting x * x.
                if (y + seed >= 24) {
                    h += seed ^ y;
                } else {
                    h -= x * x;
                }
            }
            int t = (h >>> (x & 31)) - y * y;
            x -= h * h ^ t * h;
            y = t - (t ^ v);
            int rounds = 2;
            do {
                h ^= h << (v & 31);
                x -= (x | h) ^ x & 0x2a8;
            } while (--rounds > 0);
            h ^= ((seed | y) ^ y & 0x30c) + (y ^ x);
            // Addition binds before xor: (rotateLeft(x, 1) + y) ^ h is the digest compared with
            // target.
            if ((Integer.rotateLeft(x, 1) + y ^ h) == target) {
                idx = i;
            }
        }
        return idx;
    }

    // Index of the last element whose running hash equals target, or -1
    public int findLastIndex(int[] arr, int target) {
        // target seeds h; as in findIndexOf, later matches overwrite earlier ones and the result
        // is in -1..31.
        int h = seed ^ target;
        int x = 381859506;
        int y = Integer.reverse(h) ^ 0x16c2b6b2;
        if (arr == null) return -1;
        int n = Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int j = 0; j < 2; j++) {
                h ^= (seed + h) * 913;
                x ^= y * x;
            }
            y = y & 0x1c ^ (y | seed);
            int t = x ^ y * v;
            h ^= Integer.rotateRight(h, seed & 31) + ((h | y) ^ h & 0x333);
            // Signed comparison of a rotated h with t; the first branch also adds v into y, so
            // later steps depend on this element.
            if (Integer.rotateRight(h, t & 31) <= t) {
                y += (y ^ h) + (v + t);
                h ^= h ^ h;
            } else {
                t ^= Integer.bitCount(seed) ^ t;
            }
            int u = t - (((t | h) ^ t & 0x81) + (seed + y));
            x = u ^ u;
            // The digest (rotateLeft(x, 7) + y) ^ h is compared with target after each element.
            if ((Integer.rotateLeft(x, 7) + y ^ h) == target) idx = i;
        }
        return idx;
    }

    // Scrambles a single int
    public int mixOneAlt(int target) {
        // target mixed with the seed gives h, and y comes from the bit count of h; there is no
        // loop over data.
        int h = seed ^ target;
        int x = 381859209;
        int y = Integer.bitCount(h) ^ 0x16c2b589;
        for (int i = 0; i < 2; i++) {
        }
        int t = (y + 381859209) * 971;
        int u = h - (Integer.rotateLeft(381859209, target & 31) ^ t * h);
        // Three rounds in which t and x feed each other through wrapping multiplies.
        for (int i = 0; i < 3; i++) {
            t -= t * x;
            x ^= t * t;
        }
        int w = x + (Integer.highestOneBit(x) ^ x);
        // The rotation distance 24 is applied to w plus w shifted by u's low five bits, then t is
        // added before the xor with u.
        return Integer.rotateLeft(w + (w >> (u & 31)), 24) + t ^ u;
    }

    // Splits the string into chunks at hash-chosen points
    public String[] splitByHash(String s) {
        // Walks the first 64 characters in order and closes a piece whenever the low two bits of
        // the digest are zero.
        int h = seed;
        int x = 381859482;
        int y = Integer.bitCount(h) ^ 0x16c2b69a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = x ^ (y + x) * 793;
            int rot = Integer.rotateLeft(y, seed & 31);
            int m = (h ^ (h ^ y) - h * h) + (rot ^ t + seed);
            x = (t + (seed * m - t * m) + m) * 365;
            for (int j = 0; j < 3; j++) {
                y -= m << (m & 31);
            }
            h = m + ((Integer.bitCount(c) ^ y) - (m - x));
            cur.append(c);
            // Subtraction binds before xor: ((rotateLeft(x, 18) - y) ^ h) & 3.
            int marker = (Integer.rotateLeft(x, 18) - y ^ h) & 3;
            if (marker == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // Joining the pieces gives the first 64 characters unchanged; each piece holds at least
        // one char, and empty or null input gives an empty array.
        return out.toArray(new String[out.size()]);
    }

    // Splits the string into chunks at hash-chosen points
    public String[] splitWords(String s) {
        // Same piece rule as splitByHash, but the boundary fires when the digest's lowest bit is
        // zero.
        int h = seed;
        int x = 381859993;
        int y = Integer.bitCount(h) ^ 0x16c2b899;
        if (s == null) {s = "";}
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = x ^ Integer.rotateRight(h, seed & 31);
            // The current char picks the rotation distance of t through c & 31.
            x = t + (Integer.rotateLeft(t, c & 31) ^ Integer.rotateRight(y, y & 31));
            int u = h + x;
            y ^= h - x ^ u;
            Integer.highestOneBit(h);
            Integer.highestOneBit(seed);
            for (int j = 0; j < 4; j++) {
                y -= Integer.bitCount(h) ^ x;
            }
            // The low two bits of y with its highest set bit cleared pick the update; the default
            // case runs for 3.
            switch ((Integer.highestOneBit(y) ^ y) & 3) {
                case 0 -> x ^= x + x;
                case 1 -> h = x * y - (h + y) * 991;
                case 2 -> y ^= u;
                default -> x ^= x ^ c;
            }
            // - and * bind before ^, so h ^= h - seed - h * c.
            h ^= h - seed - h * c;

            cur.append(c);
            if (((Integer.rotateLeft(x, 10) - y ^ h) & 1) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    // Splits the reversed string into chunks at hash-chosen points
    public String[] splitAlt(String s) {
       // Walks the truncated prefix from last to first and closes a piece when the low three bits
       // of the digest are zero.
       int h = seed;
       int x = 381859778;
       int y = Integer.reverse(h) ^ 0x16c2b7c2;
       if (s == null) {s = "";}
       int n = Math.min(s.length(), 64);
       List<String> out = new ArrayList<>();
       StringBuilder cur = new StringBuilder();
       for (int i = 0; i < n; i++) {
           char c = s.charAt(n - 1 - i);
           int t = y + ((h | y) ^ h & 0x144);
           // Parsed as (x - t) & 3.
           switch (x - t & 3) {
               case 0 -> x -= (seed | t) ^ t & 0x118;
               case 1 -> t -= h - c;
               case 2 -> x -= Integer.rotateLeft(t, h & 31);
               default -> t = Integer.rotateRight(h, seed & 31) - (t >> (seed & 31));
           }
           y = t - x * seed;
           h = h - seed - (x ^ x);
           x += Integer.rotateLeft(y, c & 31) ^ Integer.rotateRight(x, x & 31);
           cur.append(c);
           // m is in 0..7, so on average fewer boundaries are made here than in the one-bit split
           // tests.
           int m = (Integer.rotateLeft(x, 1) ^ h ^ y) & 7;
           if (m == 0) {
               out.add(cur.toString());
               cur.setLength(0);
           }
       }
       if (cur.length() > 0) out.add(cur.toString());
       return out.toArray(new String[out.size()]);
   }

    // Splits the string into chunks at hash-chosen points
    public String[] splitMixed(String s) {
        // Forward walk over the first 64 characters; a piece closes when bit 2 of the digest is
        // clear.
        int h = seed;
        int x = 381859537;
        int y = Integer.reverse(h) ^ 0x16c2b6d1;
        if (s == null) {s = "";}
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = x - y ^ (seed ^ h);
            h -= Integer.rotateRight(h, h & 31) ^ (Integer.reverseBytes(c) ^ x);
            int shift = t & 31;
            x -= Integer.rotateRight(x, shift) - Integer.rotateLeft(h, shift);
            // seed * h wraps, so this is a signed comparison of a wrapped product with x.
            if (seed * h < x) {
                x ^= (h + c) * 441;
            } else {
                h += x - c + (t + x);
            }
            y = (x | c) ^ x & 0x294 ^ h + h;
            Integer.bitCount(h);
            Integer.rotateRight(h, x & 31);
            // Two passes multiply x by y, so x becomes x * y * y with wraparound.
            for (int j = 0; j < 2; j++) {
                x *= y;
            }
            cur.append(c);
            if (((Integer.rotateLeft(x, 1) ^ h ^ y) & 4) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    // Scrambles an int after passing it through IntMixer
    public int mixWithMixer(int v) {
        // A new IntMixer is made per call and its mix output, xored with the seed, starts h; the
        // rest is a fixed sequence of steps with no loop.
        int h = new IntMixer().mix(v) ^ seed;
        int r = Integer.reverseBytes(h) ^ 0x16c2b84e;
        int t = seed ^ r;
        int u = 0x16c2b84e ^ Integer.reverseBytes(h) ^ t;
        int w = u - ((r >> (seed & 31)) - (u - h)) - (seed + h) * 789;
        int z = (r + h) * 301 + (Integer.lowestOneBit(r) ^ h);
        int d = z - (z - z + (z + w));
        // Multiplication binds first, then subtraction inside the rotation, then the xors left to
        // right.
        return h ^ (z + z) * 759 ^ Integer.rotateLeft(w - (seed + d), 29) ^ d;
    }

    // Counts trimmed keys, each tagged with a hex digit from the hash state
    public Map<String, Integer> countTaggedKeys(String[] keys) {
        // Counts keys after trimming each and appending a tag from the running state; the state
        // does not read the key's text, so the tag depends only on the seed and the key's
        // position.
        int h = seed;
        int x = 381859328;
        int y = Integer.reverse(h) ^ 0x16c2b600;
        // A null array gives n = 0 and an empty map; otherwise at most 32 keys are read.
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = keys[i];
            if (key != null) {
                key.hashCode();
            }
            int shift = x & 31;
            h ^= x >>> shift;
            int t = x - (y >> shift ^ Integer.rotateLeft(y, seed & 31));
            Integer.reverseBytes(seed);
            for (int j = 0; j < 2; j++) {
                y -= t - seed;
            }
            x = (t & 0x2a2 ^ (t | h)) - (y ^ y);
            y += seed + y;
            // A null key becomes an empty base, others are trimmed; & 0x1f limits the tag to
            // 0..31, written as one or two hex digits, so " a " can become "a1f".
            String tagged = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 5) + y ^ h) & 0x1f);
            // First sighting stores 1 and later ones add 1; the LinkedHashMap keeps first-seen
            // order.
            Integer count = out.get(tagged);
            int next = 1;
            if (count != null) {
                next = 1 + count;
            }
            out.put(tagged, next);
        }
        return out;
    }

    // Scrambles a single int
    public int foldInt(int v) {
        // v and the seed start h; three do-while rounds, then a four-step loop, then the final
        // fold.
        int h = v ^ seed;
        int x = 381859658;
        int y = Integer.reverseBytes(h) ^ 0x16c2b74a;
        int rounds = 3;
        do {
            x = x + h + Integer.rotateLeft(h, y & 31);
            // rounds takes 3, 2 and 1 here.
            y -= x ^ rounds;
        } while (--rounds > 0);
        int t = y ^ Integer.highestOneBit(y);
        for (int k = 3; k >= 0; k--) {
            // The unsigned shift compares x >>> (x & 31) with k from 3 down to 0; on a match x is
            // replaced by seed + t, otherwise h grows.
            if (x >>> (x & 31) == k) {
                x = seed + t;
            } else {
                h += Integer.rotateRight(x, seed & 31) + (t - k);
            }
        }
        // & binds before ^, and * before ^, so terms are xored left to right after those are done.
        return (h | t) ^ t & 0x2b0 ^ x * t ^ Integer.rotateLeft(x ^ (x + t) * 41, 29) ^ t;
    }

    // Rolling hash over the first 64 characters, salted with the given value
    public int hashStringBranching(String s, int salt) {
        // The salt and seed start h; x and y carry across characters, and at most 64 characters
        // are read.
        int h = salt ^ seed;
        int x = 381859795;
        int y = Integer.reverseBytes(h) ^ 0x16c2b7d3;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = x + (y * h + ((x | h) ^ x & 0xdf));
            x = t + (t - seed - (y + c));
            h = h * c ^ (Integer.reverseBytes(y) ^ x) ^ x * y - (Integer.reverse(c) ^ x);
            y = (Integer.reverse(h) ^ y) + (y & 0x345 ^ (y | y));
            int u = x + c;
            // u & 3 covers 0..3, so each character runs exactly one of the four updates.
            switch (u & 3) {
                case 0 -> h = u * 965;
                case 1 -> x = y >>> (seed & 31);
                case 2 -> x = (Integer.highestOneBit(y) ^ h) - Integer.rotateRight(x, h & 31) ^ x;
                default -> y += Integer.lowestOneBit(seed) ^ h ^ (x + y) * 907;
            }
            // Signed comparison: h xored with the seed's highest set bit is below h; the taken
            // branch folds c and x into h, otherwise y is remixed.
            if ((Integer.highestOneBit(seed) ^ h) < h) {
                int w = h * seed;
                h = w - ((y ^ w) + c * x);
            } else {
                y = x * y ^ y;
            }
        }
        return Integer.rotateLeft(x, 17) + y ^ h;
    }

    // Hash-derived values, one per input slot, sorted ascending or descending
    public int[] sortedHashes(int[] values, boolean descending) {
        // Builds one digest per slot, then sorts them; a null array gives an empty result and at
        // most 32 slots are produced.
        int h = seed;
        int x = 381859419;
        int y = Integer.reverseBytes(h) ^ 0x16c2b65b;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // h, x and y evolve from slot to slot, so each output depends on its slot's position.
            int t = h - (y + x) * 887;
            h = t + ((y >>> (t & 31)) + ((y | seed) ^ y & 0x115));
            x += y + seed;
            y -= (h + x) * 113;
            Integer.reverse(seed);
            for (int j = 0; j < 3; j++) {
                x ^= (y + h) * 937;
            }
            out[i] = Integer.rotateLeft(x, 3) - y ^ h;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            // Insertion sort: each key is moved left past larger values, or smaller ones when
            // descending. For [3, 1, 2] ascending: key 1 shifts 3 right to give [1, 3, 2]; key 2
            // shifts 3 right and stops at 1, giving [1, 2, 3].
            int key = out[i];
            int j;
            // Strict comparisons stop at equal values, so equal digests keep their relative order.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // The loop exits one slot left of the insertion point, so j is stepped back up before
            // storing key.
            j++;
            out[j] = key;
        }
        return out;
    }

    // Splits the reversed string into chunks at hash-chosen points
    public List<String> splitReversed(String s) {
        // Walks the truncated prefix from last to first and closes a piece when the digest's
        // lowest bit is zero.
        int h = seed;
        int x = 381859914;
        int y = Integer.reverseBytes(h) ^ 0x16c2b84a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Two wrapping multiplies fold x and h into y before the char is used.
            y += (y + x) * 519 - (y + h) * 307;
            int t = h ^ y + c;
            switch (y + y & 3) {
                case 0 -> y += (y + t) * 741 + Integer.rotateRight(x, c & 31);
                case 1 -> x -= (x + x) * 725 + (seed + t);
                default -> x += x + y;
            }
            int u = t + (Integer.bitCount(x) ^ x);
            for (int j = 0; j < 2; j++) {
                u ^= x - u;
            }
            h = u + ((y ^ y) - ((y | y) ^ y & 0x5c));
            cur.append(c);
            // Joining the pieces gives the prefix reversed; every piece is nonempty.
            if (((Integer.rotateLeft(x, 14) ^ h ^ y) & 1) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // Scrambles a single int
    public int twistInt(int v) {
        // v and the seed start h; there is no loop over data, only two fixed passes.
        int h = seed ^ v;
        int x = Integer.reverseBytes(h) ^ 0x16c2b703;
        int y = h + (Integer.highestOneBit(x) ^ 0x16c2b703);
        // t depends only on v: the constant times (1 - v) with wraparound, so v = 1 gives 0.
        int t = 381859587 - v * 381859587;
        for (int i = 0; i < 2; i++) {
            y ^= x * x;
            x += (t ^ t) + ((y | t) ^ y & 0x34c);
        }
        // Evaluated as ((seed + y) - (x ^ y)) ^ x ^ (y ^ rotateLeft(t, 5)).
        return seed + y - (x ^ y) ^ x ^ (y ^ Integer.rotateLeft(t, 5));
    }

    // Maps each character, last to first, to a printable character
    public String encodeCharsAlt(String s) {
        // Each considered char, read from last to first, yields one output char in 32..95.
        int h = seed;
        int x = 381859206;
        int y = Integer.reverseBytes(h) ^ 0x16c2b586;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = y | y;
            h = h - (y & 0x294 ^ t) - (Integer.lowestOneBit(x) ^ y);
            int u = y ^ (t ^ y & 0x3a1);
            x += Integer.reverse(seed) ^ u;
            y = u + (u + h ^ (u + u) * 307);
            int rounds = 3;
            // h - seed & 3 parses as (h - seed) & 3; the default case covers 2 and 3.
            switch (h - seed & 3) {
                case 0 -> h -= Integer.reverse(y) ^ h;
                case 1 -> x ^= seed * y;
                default -> h -= (x ^ x) - (x + x) * 709;
            }
            // Three rounds; c's low five bits set the left shift of x.
            do {
                int w = x ^ x << (c & 31);
                x = w + w ^ h + h;
            } while (--rounds > 0);
            // The masked digest is 0..63, so adding 32 gives a char in 32..95.
            out.append((char) (((Integer.rotateLeft(x, 7) + y ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    // Scrambles a single int
    public int churnInt(int v) {
        // v and the seed start h, and t is the constant plus v; no loop runs.
        int h = seed ^ v;
        int x = Integer.reverseBytes(h) ^ 0x16c2b73a;
        int t = 381859642 + v;
        int y = 0x16c2b73a ^ t * 191 + t;
        int u = (v ^ h) + Integer.rotateLeft(x, y & 31) ^ h;
        int w = u ^ y + y + (Integer.highestOneBit(u) ^ x);
        int d = (w + 1 + y * seed ^ x) - (w + seed);
        // Mixes w, y and d through wrapping multiplies and a rotation; + and * bind before ^.
        return w + (w + y) * 491 ^ Integer.rotateLeft(y, 22) - (d ^ ((d | seed) ^ d & 0x2e2) - (d + d) * 713);
    }

    // Index of the last position whose running hash equals target, or -1
    public int findMatchIndex(int[] arr, int target) {
        // target seeds h and y; a null array gives n = 0 and the result -1, and later matches
        // overwrite earlier ones.
        int h = seed ^ target;
        int x = 381859063;
        int y = Integer.reverseBytes(h) ^ 0x16c2b4f7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = y + (y + x) * 765;
            y = t + (x + t - (x << (h & 31)));
            Integer.rotateRight(x, x & 31);
            Integer.lowestOneBit(h);
            for (int j = 0; j < 4; j++) {
                y ^= Integer.reverse(y) ^ x;
            }
            for (int j = 0; j < 4; j++) {
                // z is 0, so the test z >= x holds exactly when x is zero or negative.
                int z = x ^ x;
                if (z >= x) {
                    y ^= (Integer.highestOneBit(seed) ^ y) + ((h | x) ^ h & 0x26b);
                } else {
                    h ^= z - (y - h);
                }
            }
            int u = x - ((x + h) * 205 ^ ((h | h) ^ h & 0x66));
            x = u ^ y + u;
            // The digest rotateLeft(x, 29) ^ h ^ y is compared with target after each element.
            if ((Integer.rotateLeft(x, 29) ^ h ^ y) == target) {
                idx = i;
            }
        }
        return idx;
    }

    // Copies the map, turning each key into prefix + key + hex tag
    public Map<String, String> prefixMapRotated(Map<String, String> map, String prefix) {
        // h, x and y persist across entries; the key hash kh enters h and, in one branch, y.
        int h = seed;
        int x = 381859386;
        int y = Integer.reverse(h) ^ 0x16c2b63a;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = seed * y - Integer.rotateLeft(y, h & 31);
            // x * kh wraps, and & binds before the final ^ t.
            h = x * kh - (Integer.highestOneBit(x) ^ y) ^ t;
            int u = x ^ Integer.rotateRight(x, h & 31) - (Integer.reverseBytes(seed) ^ x);
            // Compares u rotated by y's low bits with u itself, as signed ints.
            if (Integer.rotateLeft(u, y & 31) > u) {
                y ^= y * h - u * kh;
                h -= h + h;
            } else {
                y += Integer.rotateLeft(y, seed & 31) - (Integer.highestOneBit(h) ^ y);
            }
            for (int j = 0; j < 2; j++) {
            }
            // x is rebuilt from h and y alone, so the previous x only reaches the tag through h.
            x = (h + y) * 385;
            // Tag is (rotateLeft(x, 16) + y) ^ h in unsigned hex, 1 to 8 digits.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(x, 16) + y ^ h);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Maps each character, last to first, to a printable character
    public String encodeCharsMixed(String s) {
        // Reads the truncated prefix from its end and emits one char in 32..95 per char read.
        int h = seed;
        int x = 381859961;
        int y = Integer.bitCount(h) ^ 0x16c2b879;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = h + x;
            int u = t * 811 + (y + seed);
            int w;
            // t * 909 wraps; the comparison chooses how w is built and whether x is lowered.
            if (t * 909 >= x) {
                w = Integer.lowestOneBit(x) ^ h ^ (u + u) * 523;
                x -= t * 835;
            } else {
                w = Integer.highestOneBit(u) ^ u ^ h + c ^ u;
            }
            int d = w ^ (x + w) * 577 + Integer.rotateLeft(w, c & 31);
            h += (d + c) * 613;
            y = d - c;
            x = h * h - (x - y);
            // The masked digest is 0..63, plus 32.
            out.append((char) (((Integer.rotateLeft(x, 17) ^ h ^ y) & 0x3f) + 32));
        }
        return out.toString();
    }

    // One hash-derived int per input slot
    public int[] hashIntsPaired(int[] values) {
        // One digest per slot, at most 32; a null array gives an empty result.
        int h = seed;
        int x = 381859885;
        int y = Integer.reverseBytes(h) ^ 0x16c2b82d;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] shifts = new int[2];
            int v = values[i];
            int t = Integer.lowestOneBit(x) ^ y;
            x = t + (h << (seed & 31));
            int u = y ^ x + y;
            shifts[0] = u >> (seed & 31);
            // v's low five bits set this rotation, and v's lowest set bit enters y below.
            shifts[1] = Integer.rotateRight(u, v & 31);
            for (int j = 0; j < 2; j++) {
                h = Integer.rotateLeft(u, shifts[j] & 31);
            }
            y = (u & 0x2a1 ^ (u | x)) + (Integer.lowestOneBit(v) ^ x);
            // Digest is (rotateLeft(x, 3) - y) ^ h.
            out[i] = Integer.rotateLeft(x, 3) - y ^ h;
        }
        return out;
    }

    // Splits the reversed string into chunks at hash-chosen points
    public List<String> splitTrailing(String s) {
        // Walks the truncated prefix from last to first; a piece closes when bits 0 and 2 of the
        // digest are both clear.
        int h = seed;
        int x = 381859245;
        int y = Integer.bitCount(h) ^ 0x16c2b5ad;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            Integer.lowestOneBit(y);
            for (int j = 0; j < 3; j++) {
                y = h - seed - (x - y);
            }
            int t = h + ((y | y) ^ y & 0x19d);
            int u = y + (y + c) * 379;
            int w = x - (x + c);
            x = ((w | seed) ^ w & 0x2cc) - (w & 0x371 ^ (w | u));
            int d = u ^ x - x;
            y = d ^ seed + d + (x << (t & 31));
            h = t - (((x | x) ^ x & 0x307) + (t + y));
            cur.append(c);
            // & 5 tests bits 0 and 2 together; both must be zero for a boundary.
            if (((Integer.rotateLeft(x, 17) + y ^ h) & 5) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // Mixes a pair of ints, then folds in the gcd of two derived values
    public long hashPairGcd(int a, int b) {
        // a, b and the seed start h; a three-way switch mixes a into y or t before the gcd step.
        int h = a ^ b ^ seed;
        int x = Integer.reverseBytes(h) ^ 0x16c2b4de;
        int y = h * x - (381859038 + seed + ((seed | x) ^ x & 0x2c9));
        // y << 30 keeps only y's two low bits, moved to the top.
        int t = 0x16c2b4de ^ (y << 30 ^ (Integer.highestOneBit(x) ^ y));
        // seed * t & 3 parses as (seed * t) & 3; the default case covers 2 and 3.
        switch (seed * t & 3) {
            case 0 -> y += (t >> (a & 31)) + (y ^ a);
            case 1 -> t += x - a;
            default -> y = y * y ^ x * a;
        }
        int u = (t + y) * 395 + Integer.rotateLeft(x, y & 31);
        // As in hashPairLong, p and q are each at least 1, so Euclid's loop always starts with a
        // nonzero divisor.
        long p = Math.abs((long) a) + (y & 0xff) + 1L;
        long q = Math.abs((long) b) + (u & 0xff) + 1L;
        while (q != 0L) {
            long r = p % q;
            p = q;
            q = r;
        }
        // The int term y ^ (rotateLeft(u, 11) - x) is sign-extended before the xor with the gcd.
        return p ^ (y ^ Integer.rotateLeft(u, 11) - x);
    }
}
