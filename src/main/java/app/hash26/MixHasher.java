/*
 * Deterministic bit-mixing routines that turn strings, int, long, double and byte arrays, int
 * pairs and int matrices into hashes, transformed arrays, bucket counts, grouped maps, encoded
 * strings and generated lists. Each method stands alone: it starts a few local int state words
 * from the public seed field and fixed constants, then the array and string methods walk their
 * input element by element, updating that state and deriving each output from it. The same seed
 * and input therefore give the same result. No shown method writes seed, so the seed value at call
 * time is the only instance state a result depends on, and methods can be called in any order.
 * Inputs are capped at 64 characters, 32 elements or 16 by 16 matrix cells, a null input is
 * handled as an empty one, and hashViaHelper is the one method that calls another class of the
 * program, MixHasher6.
 */
package app.hash26;

import app.hash147.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Class demonstrating a different set of bit-level mixing strategies to
 * produce keys and values.
 */
public final class MixHasher {

    public final long baseKey;
    /**
     * Public and mutable: every method reads it when it builds its starting state, so changing it
     * between two calls changes the results for identical inputs, while no method here assigns it.
     */
    public int seed = 681754;

    public MixHasher() {
        baseKey = 820007179L;
    }

    /**
     * Hash the first characters of the string into a small vector of counts.
     */
    public int[] hashToBuckets12(String str) {
        // Starting state comes only from seed and constants, so two calls with the same seed and
        // the same string return equal bucket arrays.
        int a = seed;
        int b = Integer.reverse(a) ^ 0x30e05225;
        int c = 820007461;
        String s = (str == null) ? "" : str;
        // Only the first 64 characters count, so a longer string yields the same buckets as its
        // 64-character prefix, and a null or empty string yields twelve zeros.
        int limit = Math.min(s.length(), 64);

        int[] buckets = new int[12];

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);

            int d = c ^ (a + a ^ a - b);
            b += (d ^ a) + (Integer.lowestOneBit(seed) ^ d);
            a ^= (b ^ b) + ((a | ch) ^ a & 0x26c);

            // The comparison decides whether c is rebuilt from the current character or from the
            // bit count of d, which makes the next bucket choice depend on the text and not only
            // on the position.
            if (Integer.rotateLeft(a, a & 31) != d) {
                b += d ^ a;
                c = (a | ch) ^ a & 0x21c;
            } else {
                c = d - (Integer.bitCount(d) ^ b);
            }

            // Masking with 0x7FFFFFFF clears the sign bit before the modulus, so the index stays
            // in 0..11; a negative value would make % return a negative index and throw. Example:
            // a mixed value of -5 is 0xFFFFFFFB, masks to 2147483643, and 2147483643 % 12 is 3.
            int index = ((Integer.rotateLeft(c, 25) + b ^ a) & 0x7FFFFFFF) % 12;
            // Each character adds 1 to 4, taken from the low two bits of b, so the bucket total
            // lies between the number of characters read and four times that number.
            buckets[index] += (b & 3) + 1;
        }

        return buckets;
    }

    /**
     * Split the reversed string into chunks, cutting wherever a mixed state
     * bit is clear.
     */
    public List<String> splitChunks(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x30e05496;
        int c = 820008086;
        String s2 = (s == null) ? "" : s;
        int limit = Math.min(s2.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Indexes count down from limit - 1, so "abc" is read as c, b, a; for a string longer
            // than 64 characters the first 64 are reversed, not the last 64.
            char ch = s2.charAt(limit - 1 - i);
            a += b ^ c;
            b -= b * ch + (a ^ seed);
            c += (b ^ ch) - (c + ch) * 81;

            if ((seed + a) * 941 > a) {
                int alt = c ^ (Integer.reverse(ch) ^ c);
                c = alt - ((seed | alt) ^ alt & 0x167);
            } else {
                b = a + c + (a - b);
            }

            // append and maybe emit
            cur.append(ch);
            // A zero low bit of the mixed value closes the current chunk, so chunk lengths follow
            // the state and the emitted parts, joined in order, spell the reversed prefix. Each
            // emitted part holds at least one character.
            if (((Integer.rotateLeft(c, 26) + b ^ a) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Characters after the last cut would otherwise be lost; for empty or null input nothing
        // is appended and the list stays empty.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Combine two int inputs into a long using layered arithmetic and logical
     * ops.
     */
    public long mixPair(int p, int q) {
        int x = p ^ q ^ seed;
        int a = Integer.bitCount(x) ^ 0x30e0530c;
        int b = a + (Integer.highestOneBit(seed) ^ 0x30e0530c ^ x + a);
        int c = 0x30e0530c ^ (x ^ p) + (seed ^ x);
        // Five low bits of x give a rotation distance of 0 to 31, used for both rotations below so
        // they move by the same amount.
        int sh = x & 31;
        int mix = b ^ (x * x ^ Integer.rotateRight(b, sh));
        int d = x - (Integer.rotateLeft(mix, sh) + (c + seed));
        int e = mix + (seed + c);
        // At i = 0 the product e * i is 0, which is below 25, so the first pass updates d; the two
        // later passes pick a branch by the sign and size of e * i.
        for (int i = 0; i < 3; i++) {
            if (e * i < 25) {
                d = (d + e) * 889;
            } else {
                c ^= e + i ^ (Integer.reverseBytes(seed) ^ e);
            }
        }
        // Widening to long before Math.abs keeps -2147483648 positive as 2147483648, and adding 1
        // to 256 from the state makes both operands at least 1, so the first modulus below never
        // divides by zero.
        long g = Math.abs((long) p) + (d & 0xFF) + 1L;
        long h = Math.abs((long) q) + (c & 0xFF) + 1L;

        // Euclid's algorithm leaves the greatest common divisor in g. Example: g = 12, h = 18
        // gives (18, 12), then (12, 6), then (6, 0), so g ends as 6.
        while (h != 0) {
            long t = h;
            h = g % h;
            g = t;
        }
        // The minus binds tighter than ^, so the rotated c minus e is xored with d; that int is
        // sign-extended to long before the xor with the divisor, so a negative mix sets all high
        // 32 bits.
        return g ^ (d ^ Integer.rotateLeft(c, 25) - e);
    }

    /**
     * Apply arithmetic transforms to each provided int and return the results
     * array.
     */
    public int[] mixInts(int[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x30e05332;
        int c = 820007730;
        // At most 32 values are transformed, and a null array gives an empty result instead of an
        // exception.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Because & binds tighter than ^, this computes (c | a) xor (a & 0x2f5); the same
            // grouping applies to every similar masked expression in this class.
            int f = (c | a) ^ a & 0x2f5;
            int g = a + ((f + a) * 177 + f * v);
            a = g - (g + f - (b - g));
            // The low two bits give sel in 0..3, choosing one of four updates so values take
            // different mixing paths depending on the state.
            int sel = ((seed | f) ^ f & 0x12c) & 3;
            switch (sel) {
                case 0 -> b += (f | a) ^ f & 0x35d;
                case 1 -> b += b * b ^ (Integer.lowestOneBit(b) ^ a);
                case 2 -> b += (b + b) * 83;
                case 3 -> a ^= b + a;
                default -> b ^= a ^ a;
            }
            c = f + (seed + a);
            b += (Integer.reverseBytes(v) ^ b) + (v + a) * 293;
            // Parsed as (rotateLeft(c, 7) - b) ^ a; since a, b and c carry over between
            // iterations, each output depends on every earlier input as well as on v.
            out[i] = Integer.rotateLeft(c, 7) - b ^ a;
        }
        return out;
    }

    /**
     * Blend two ints, returning a long through Euclid style combination after
     * mixing.
     */
    public long mixLong(int x, int y) {
        int a = x ^ y ^ seed;
        Integer.reverseBytes(a);
        // c starts from x, so the first argument also reaches the second Euclid operand through d
        // below.
        int c = 820008171 + x;
        int w = (a | x) ^ a & 0x2f5;
        // The loop counts k from 1 down to 0, so its body runs exactly once.
        for (int k = 1; k > 0; k--) {
            // The signed comparison of a shifted left by 11 against a chooses between growing w or
            // folding w back into a.
            if ((a << 11) > a) {
                w += a + 820008171 + Integer.rotateRight(820008171, w & 31);
            } else {
                a += (Integer.reverse(w) ^ w) + (seed + 820008171);
            }
        }
        int d = 820008171 - c * 947;
        // As in mixPair, widening before Math.abs and adding 1 to 256 keeps both Euclid operands
        // positive, so the loop ends with their greatest common divisor in e.
        long e = Math.abs((long) x) + (a & 0xFF) + 1L;
        long f = Math.abs((long) y) + (d & 0xFF) + 1L;

        while (f != 0) {
            long t = f;
            f = e % f;
            e = t;
        }
        // The int mix is sign-extended to long before the xor with the gcd, so its sign decides
        // the high 32 bits of the result.
        return e ^ (a ^ Integer.rotateLeft(d, 13) - w);
    }

    /**
     * Compute a simple hash from a string and seed using additive/xor steps.
     */
    public int hashStringSeeded(String s, int seedOverride) {
        // seedOverride is xored with seed, so passing the current seed as override starts v at 0,
        // and different overrides give independent hashes for the same string.
        int v = seedOverride ^ seed;
        int a = Integer.reverseBytes(v) ^ 0x30e052fc;
        int b = 820007676;
        String s2 = (s == null) ? "" : s;
        int limit = Math.min(s2.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = s2.charAt(i);
            // The shift distance is seed & 31, so a seed whose low five bits are zero leaves b
            // unshifted.
            a -= v - a + (b << (seed & 31));
            int mixed;
            // With int wraparound, v - ch equals v only when ch is 0, so every character except
            // NUL takes the first branch.
            if (v - ch != v) {
                b -= (b + v) * 59;
                mixed = Integer.rotateLeft(v, ch & 31) + ((seed | a) ^ a & 0x35a);
            } else {
                mixed = (a + ch) * 431;
            }
            int delta = b - mixed;
            v -= (seed + delta) * 709;
            int twist = delta ^ delta;
            switch (twist & 3) {
                case 0 -> v -= (a + v) * 563 - (v - ch);
                case 1 -> Integer.rotateLeft(v, delta & 31);
                case 2 -> a = (delta ^ Integer.lowestOneBit(a)) + (a ^ Integer.reverseBytes(a));
                default -> a -= (a + a) * 885 - twist;
            }
            b = a ^ ch ^ Integer.rotateLeft(v, v & 31);
        }
        // Parsed as (rotateLeft(b, 1) + a) ^ v; an empty string returns this combination of the
        // starting state alone.
        return Integer.rotateLeft(b, 1) + a ^ v;
    }

    /**
     * Produce a cumulative fold of bits across the provided ints.
     */
    public long[] cumulativeLongs(int[] vals) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x30e0539b;
        int c = 820007835;
        // Capped at 32 values; null gives an empty result.
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long acc = 0;

        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int p = a - (Integer.rotateLeft(a, b & 31) + (c + a));
            int q = c ^ p;
            for (int j = 0; j < 3; j++) {
                b ^= (Integer.highestOneBit(c) ^ c) - (c ^ Integer.highestOneBit(p));
            }
            int r = b + (q + q);
            a = p ^ (Integer.highestOneBit(seed) ^ p) - Integer.rotateRight(p, v & 31);
            c += c >>> (a & 31);
            b = r + (a - r);
            // The cast and shift put the rotation mix in the high word, while c & 0xFFFFFFFFL
            // fills the low word without sign extension; xoring into acc makes each entry a
            // running fold, so out[i] ^ out[i - 1] recovers the pair packed at step i.
            acc ^= (long) (Integer.rotateLeft(c, 22) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Apply a quick scramble to each provided int and return the scrambled
     * array.
     */
    public int[] scrambleInts(int[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x30e051c7;
        int c = 820007367;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The rotation distance comes from the input value, which is how v enters the state
            // before the three-way c update.
            b = b & 0x3b5 ^ (b | b) ^ Integer.rotateRight(b, v & 31);
            c = a - (c + ((a + a) * 719 - (c ^ v)));
            a += (b + b) * 983;
            // Rotating c by its own low five bits and keeping two bits gives choice in 0..3,
            // selecting one of the switch updates.
            int choice = Integer.rotateRight(c, c & 31) & 3;
            switch (choice) {
                case 0 -> c += c - v;
                case 1 -> b ^= b >>> (seed & 31);
                case 2 -> b += Integer.rotateLeft(a, a & 31);
                default -> a += v ^ b ^ c * a;
            }
            // Parsed as (rotateLeft(c, 9) - b) ^ a, so the result uses all three state words after
            // the switch.
            out[i] = Integer.rotateLeft(c, 9) - b ^ a;
        }
        return out;
    }

    /**
     * Fold a stream of ints into longs after light arithmetic steps.
     */
    public long[] foldLongsFromInts(int[] arr) {
        int a = seed;
        int b = 0x30e054da ^ Integer.bitCount(a);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int c = b - v + (Integer.reverse(seed) ^ b);
            // Only values 0 and 1 have their own case; 2 and 3 both take the default update of c.
            switch ((seed ^ c) & 3) {
                case 0 -> b += (b + c) * 141;
                case 1 -> b += b;
                default -> c ^= v * b - Integer.rotateRight(c, c & 31);
            }
            // The shift of c is arithmetic, so a negative c stays negative and fills with ones as
            // seed's low bits grow.
            int d = (b + b) * 117 - (c >> (seed & 31)) ^ c;

            // Same packing as cumulativeLongs: the mixed value goes to the high word, d masked to
            // the low word, and acc carries the xor of all earlier packs.
            acc ^= (long) (Integer.rotateLeft(d, 1) + b ^ a) << 32 ^ d & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Return a compact digest composed from string characters and seed.
     */
    public int digestString(String s, int seedOverride) {
        // Xoring seedOverride into seed lets one instance produce separate digest families for the
        // same string.
        int a = seedOverride ^ seed;
        int b = 820007475;
        int c = Integer.reverse(a) ^ 0x30e05233;
        String s2 = (s == null) ? "" : s;
        int limit = Math.min(s2.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = s2.charAt(i);
            int k = 3;
            // k-- > 0 tests 3, 2 and 1, so the inner update runs three times per character.
            while (k-- > 0) {
                if (Integer.rotateLeft(c, c & 31) != b) {
                    c += (seed | a) ^ a & 0x3e4;
                } else {
                    b = Integer.rotateLeft(c, a & 31);
                }
            }
            int e = a + (seed + c) * 143;
            c += Integer.lowestOneBit(c) ^ b;
            int f = e + (e - ch);
            a = f - (f + b) * 657;
            // Three passes either fold b shifted into c or roughly double c plus t, depending on
            // whether rotating b matches c.
            for (int t = 0; t < 3; t++) {
                int sh = c & 31;
                if (Integer.rotateRight(b, sh) == c) {
                    c ^= b >> sh;
                } else {
                    c += c + t;
                }
            }
            b -= Integer.rotateRight(b, seed & 31);
        }
        // An empty or null string returns this mix of the starting state, derived from seed and
        // seedOverride only.
        return Integer.rotateLeft(b, 16) ^ a ^ c;
    }

    /**
     * Convert each double to bits, apply mixes and scale the value by the
     * result.
     */
    public double[] scaleDoubles(double[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x30e054b2;
        int c = 820008114;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // doubleToLongBits maps every NaN to one canonical bit pattern, so all NaN inputs feed
            // the same v.
            long bits = Double.doubleToLongBits(arr[i]);
            // The cast keeps only the low 32 bits of the double's bit pattern, so doubles
            // differing only in the high word give the same v.
            int v = (int) bits;
            int d = b - (c << (seed & 31));
            c += d << (seed & 31);
            for (int t = 0; t < 3; t++) {
                int e = a + c + (d + d);
                a = e - (c + e);
            }
            b = d ^ c * a - (v ^ c);
            // The mask keeps seven bits, so the multiplier is between 1.0 and 128.0.
            double normalized = ((Integer.rotateLeft(c, 21) ^ a ^ b) & 0x7F) + 1.0;
            // The divisor is at least 1.0 because b is widened to double before Math.abs, so there
            // is no division by zero. Example: 2.0 with multiplier 3 and b = -5 gives 2.0 * 3 / 6
            // = 1.0; zeros, infinities and NaN pass through the arithmetic as IEEE rules dictate.
            out[i] = arr[i] * normalized / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Collapse a long array into a single long.
     */
    public long foldLongArray(long[] longs) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x30e05362;
        int c = 820007778;
        int n = (longs == null) ? 0 : Math.min(longs.length, 32);

        for (int i = 0; i < n; i++) {
            // Elements are read from index n - 1 down to 0, so for arrays longer than 32 the first
            // 32 are folded in reverse order.
            long v = longs[n - 1 - i];
            // Xoring the upper half into the lower half folds all 64 bits into one int. Example:
            // 0x0000000100000002 becomes 1 ^ 2 = 3.
            int high = (int) (v ^ (v >>> 32));
            int d = a - (((a | high) ^ a & 0x261) + (a - seed));
            int sh = b & 31;
            int e = d - (Integer.rotateLeft(d, sh) - d * c);
            c -= c + high ^ ((seed | c) ^ c & 0x39b);
            int f = e - Integer.rotateRight(b, high & 31);

            // The signed shift of f by b's low five bits compared with b picks between rotating c
            // or adding into b.
            if (f >> sh >= b) {
                c = Integer.rotateRight(c, f - ((c | b) ^ c & 0x120) & 31) ^ (c ^ b);
            } else {
                b += f ^ high;
            }
            a = c ^ high;
        }
        // High word: rotateLeft(c, 17) ^ a ^ b; low word: c without sign extension. An empty or
        // null array returns the pack of the starting state.
        return ((long) (Integer.rotateLeft(c, 17) ^ a ^ b) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Fill three buckets with counts derived from string characters.
     */
    public int[] countBuckets3(String str) {
        int a = seed;
        int b = (Integer.bitCount(a) ^ 0x30e0519d);
        int c = 820007325;
        String s = (str == null) ? "" : str;
        int limit = Math.min(s.length(), 64);
        // Three counters; a null or empty string returns three zeros.
        int[] b3 = new int[3];

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            c -= Integer.rotateLeft(b, c & 31);
            b -= c >>> (c & 31);
            int k = 3;
            // Runs three times; after it c depends on b and the lowest set bit of the character.
            while (k-- > 0) {
                c = Integer.rotateLeft(b, seed & 31) + (Integer.lowestOneBit(ch) ^ b);
                b ^= b;
            }
            int d = a + ((ch | a) ^ a & 0x29);
            for (int q = 2; q > 0; q--) {
                // The test c - q == q holds only when c equals 2 * q, that is 4 on the first pass
                // or 2 on the second.
                if (c - q == q) {
                    d += seed ^ c;
                } else {
                    c += Integer.lowestOneBit(c) ^ b;
                }
            }
            a = d * c ^ (seed ^ d);
            // Sign bit cleared before % 3, so the index is 0, 1 or 2.
            int idx = ((Integer.rotateLeft(c, 5) ^ a ^ b) & 0x7FFFFFFF) % 3;
            // Each character adds 1 to 4 to the chosen counter, so the three counts sum to between
            // the character count and four times it.
            b3[idx] += (b & 3) + 1;
        }
        return b3;
    }

    /**
     * Produce a list of longs based on the count parameter and internal mixes.
     */
    public List<Long> generateLongs(int count) {
        // count is mixed into the starting state, so the list for count 5 is not necessarily a
        // prefix of the list for count 6.
        int a = seed ^ count;
        int b = Integer.reverseBytes(a) ^ 0x30e0548f;
        int c = 820008079;
        List<Long> list = new ArrayList<>();
        // Clamped to 0..64: a negative count gives an empty list and counts above 64 give 64
        // elements.
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int d = a + (a - seed - (c + c) * 407);
            int sel = b * c & 3;
            int e;
            if (sel != 0) {
                // The nested ternary adds c * seed when sel is 1, (b + d) * 279 when sel is 2, and
                // the remaining arm when sel is 3.
                e = d + (sel != 1 ? sel != 2 ? c ^ c : (b + d) * 279 : c * seed);
            } else {
                e = d - ((b | b) ^ b & 0x61);
            }
            int f = b + ((c << (b & 31)) - (e ^ e));
            b = f - ((c >>> (e & 31)) + (f - seed));
            a = e ^ e + e;
            c = (a + a) * 117;
            // Each element packs the rotation mix in the high word and c masked to 32 bits in the
            // low word; one element is added per iteration, so the list size equals n.
            long t = ((long) (Integer.rotateLeft(c, 20) - b ^ a) << 32)
                    ^ (c & 0xFFFFFFFFL);
            list.add(t);
        }

        return list;
    }

    /**
     * Compute a mixing value from a string using decision-driven updates.
     */
    public int mixString(String s, int seedOverride) {
        int a = seedOverride ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x30e05459;
        int c = 820008025;
        String s2 = (s == null) ? "" : s;
        // At most 64 iterations run, one per character position.
        int limit = Math.min(s2.length(), 64);

        for (int i = 0; i < limit; i++) {
            s2.charAt(i);
            int sel = 3 & b - b;
            switch (sel) {
                case 0 -> {
                }
                case 1 -> b = c - a ^ Integer.rotateRight(a, a & 31);
                case 2 -> b = (seed + c) * 443 + ((b | c) ^ c & 0xD7);
                default -> c += a;
            }
            // The multiply and xor spread c and b into a, and c is then rotated by b's low five
            // bits, so each pass feeds all three words into the next.
            a = c * b ^ (c ^ seed);
            Integer.bitCount(a);
            c = Integer.rotateLeft(a, b & 31);
        }
        // Final value is rotateLeft(c, 3) ^ a ^ b; with an empty string the starting state alone
        // decides it.
        return Integer.rotateLeft(c, 3) ^ a ^ b;
    }

    /**
     * Generate a list of longs using varied mixes and decisions.
     */
    public List<Long> generateLongList(int count) {
        int a = seed ^ count;
        int b = Integer.bitCount(a) ^ 0x30e051e3;
        int c = 820007395;
        List<Long> list = new ArrayList<>();
        // Same 0..64 clamp as generateLongs; count also feeds a, so the sequences differ with
        // count.
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // The first branch runs only when b + a equals the loop index, otherwise b is reduced
            // by a masked combination.
            if (b + a == i) {
                c ^= ((a | b) ^ a & 0x3be) - (a ^ c);
                a += seed * b;
            } else {
                b -= ((a | b) ^ a & 0x19f) - (b ^ b);
            }
            for (int k = 0; k < 3; k++) {
                if (c + a == k) {
                    c += seed ^ b;
                } else {
                    b ^= c + k;
                }
            }
            // Mixing in b * i makes the step position part of each element, so equal states at
            // different positions still diverge.
            int sel = c ^ (a + seed ^ b * i);
            b += Integer.lowestOneBit(seed) ^ sel ^ Integer.rotateRight(a, a & 31);
            a ^= (Integer.reverseBytes(sel) ^ sel) + (seed + sel);
            c = sel ^ (b ^ i);

            // Packs the rotation mix into the high word and c, masked to avoid sign extension,
            // into the low word.
            long t = ((long) (Integer.rotateLeft(c, 13) ^ a ^ b) << 32)
                    ^ (c & 0xFFFFFFFFL);
            list.add(t);
        }

        return list;
    }

    /**
     * Transform each int with a small decision-driven mix and return the
     * transformed array.
     */
    public int[] transformInts(int[] arr) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x30e0512e;
        int c = 820007214;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Each pass sets c to 3c + a*a, so three passes multiply the old c by 27 plus a terms.
            // Example: c = 1, a = 0 gives 3, 9, then 27.
            for (int t = 0; t < 3; t++) {
                c += c + c + a * a;
            }
            // Arithmetic shift of a by the value's low five bits is the first place v enters this
            // step.
            int d = c - (a >> (v & 31));
            for (int q = 0; q < 4; q++) {
                // Only d changes inside this loop, so the four passes subtract the same amount
                // four times, with int wraparound.
                d = d - ((b ^ a) - (Integer.highestOneBit(b) ^ b)) - (b - seed);
            }
            a ^= (Integer.highestOneBit(v) ^ a) + (b ^ a);
            b += (b | d) ^ b & 0x3b0;
            c = d + ((b + a) * 769 + Integer.rotateRight(b, b & 31));
            // Parsed as (rotateLeft(c, 14) - b) ^ a after a, b and c are all updated from v.
            out[i] = Integer.rotateLeft(c, 14) - b ^ a;
        }
        return out;
    }

    /**
     * Fold each row of a matrix down into a single long using multiple mixing
     * passes per element.
     */
    public long foldMatrix(int[][] matrix) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x30e053c9;
        int c = 820007881;

        // At most 16 rows and 16 columns per row are read; rows may have different lengths, and
        // null rows are skipped without changing the state.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] rowArr = matrix[i];
            if (rowArr == null) continue;
            int cols = Math.min(rowArr.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                // small transform then mix into state
                int d = b - (c - v + (c ^ c));
                // Rotation distance comes from seed, and d & 0x47 ^ (d | v) groups as (d & 0x47) ^
                // (d | v), bringing the cell value into e.
                int e = c - (Integer.rotateLeft(d, seed & 31) - (d & 0x47 ^ (d | v)));
                b = e * seed - (e + seed) ^ (e + seed) * 767;

                for (int k = 0; k < 3; k++) {
                    // The masked update runs three times on b before it feeds f and a.
                    b += (b | b) ^ b & 0x37a;
                }
                int f = (seed ^ a) - a * b;
                a ^= v + b ^ (b ^ b);
                c = f - b;
            }
        }

        // A null or empty matrix returns the pack of the starting state; otherwise the last cell's
        // state decides both halves.
        return ((long) (Integer.rotateLeft(c, 31) ^ a ^ b) << 32)
                ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Group integers by a small modulus of a mixed value and return values
     * under keys.
     */
    public Map<Integer, List<Integer>> groupByMod15(int[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x30e05228;
        int c = 820007464;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // A TreeMap keeps bucket keys in ascending order, and only buckets that received a value
        // appear.
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            // compute four mix keys so we can iterate them
            int[] keys = new int[4];
            int ch = arr[i];
            int d = a - (c - ch + ((c | b) ^ c & 0x196));
            keys[0] = seed * d;
            keys[1] = c >>> (ch & 31);
            keys[2] = d << (b & 31);
            keys[3] = b * b;

            // iterate keys and fold
            for (int k : keys) {
                // Each of the four keys shifts b by its own low five bits, so all four derived
                // values reach c.
                c ^= b >> (k & 31);
            }

            // small combining
            int e = d ^ (c + ch) * 265 + (b - ch);
            b += (c + b) * 495;
            a = e + ((c + e) * 885 ^ ((seed | e) ^ e & 0x18f));
            // Sign bit cleared, so the bucket is 0..14.
            int bucket = ((Integer.rotateLeft(c, 9) - b ^ a) & 0x7FFFFFFF) % 15;
            // The stored value is the input xored with the updated b, not the input itself; lists
            // are created on first use and keep processing order.
            map.computeIfAbsent(bucket, x -> new ArrayList<>()).add(ch ^ b);
        }
        return map;
    }

    /**
     * Group ints by a modulus of a mixed value producing a LinkedHashMap
     * bucket.
     */
    public Map<Integer, List<Integer>> groupByMod10(int[] in) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x30e0545b;
        int c = 820008027;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        // A LinkedHashMap keeps keys in the order buckets were first filled, unlike the sorted
        // maps of groupByMod15 and groupByMod13.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // Elements are taken from the end of the capped range backwards, so the first list
            // entries come from the last inputs.
            int ch = in[n - 1 - i];
            int twist = a - (c ^ b);
            for (int t = 0; t < 3; t++) {
                c += Integer.reverse(b) ^ b;
                b ^= (twist + twist) * 841;
            }

            int lvl = 2;
            // lvl-- > 0 tests 2 and 1, so two passes run with lvl equal to 1, then 0 inside the
            // body.
            while (lvl-- > 0) {
                if ((Integer.reverse(lvl) ^ twist) > 24) {
                    int sh = b & 31;
                    c = (b >>> sh) - Integer.rotateRight(b, sh);
                } else {
                    twist ^= seed * b - ((twist | lvl) ^ twist & 0x232);
                }
            }
            c = c - (seed ^ c) + ((Integer.reverse(twist) ^ b) + (b + ch));
            b -= ((c | b) ^ c & 0x34f) - (b - ch);
            a = twist + twist * c;
            // Sign bit cleared before % 10, giving bucket keys 0..9.
            int base = ((Integer.rotateLeft(c, 29) - b ^ a) & 0x7FFFFFFF) % 10;
            // As with the other grouping methods, the list receives ch ^ b, using the b updated on
            // the line above.
            map.computeIfAbsent(base, k -> new ArrayList<>()).add(ch ^ b);
        }
        return map;
    }

    /**
     * Alternative matrix folding strategy that walks each row backwards.
     */
    public long hashMatrixAlt(int[][] mat) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x30e0513f;
        int c = 820007231;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            if (mat[i] == null) continue;
            int cols = Math.min(mat[i].length, 16);
            // Columns are walked from cols - 1 down to 0 through inv, at most 16 per row; null
            // rows are skipped.
            for (int j = cols; j > 0; j--) {
                int inv = j - 1;
                int val = (mat[i][inv]);
                int d = b - val ^ c - (Integer.rotateLeft(b, c & 31) - c * a);

                // The loop counts k from 3 to 0, four passes, each picking its update by a signed
                // comparison of d ^ a with a.
                for (int k = 4; k-- > 0; ) {
                    if ((d ^ a) < a) {
                        a ^= (seed + d) * 737;
                    } else {
                        a += d * d;
                    }
                }

                for (int k = 0; k < 4; k++) {
                    b += d - seed;
                    a += d ^ b ^ (d + d) * 309;
                }

                // The cell value supplies the rotation distance, then b is rebuilt from a and the
                // value.
                a += Integer.rotateRight(b, val & 31);
                b = (a | val) ^ a & 0x2a3 ^ a - val;
                c = d - d * a;
            }
        }

        // Parsed as (rotateLeft(c, 21) - b) ^ a for the high word with c masked into the low word;
        // a null matrix returns the starting-state pack.
        return ((long) (Integer.rotateLeft(c, 21) - b ^ a) << 32) ^ (
                c & 0xFFFFFFFFL);
    }

    /**
     * Scramble each int with repeated mixing steps and return the results.
     */
    public int[] shuffleInts(int[] arr) {
        int b = Integer.reverseBytes(seed) ^ 0x30e052b6;
        int c = 820007606;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            b += c & 0x21d ^ (c | c);
            // Logical shift by the value's low five bits makes c non-negative unless the distance
            // is 0.
            c = b >>> (v & 31);
            int d = Integer.highestOneBit(c) ^ c;
            int t = 3;
            // The do-while body runs for t = 3, 2 and 1, three times, before --t reaches 0.
            do {
                b = (b + c) * 639 ^ c * c;
                d ^= d + d + (Integer.lowestOneBit(d) ^ d);
            } while (--t > 0);
            // Parsed as d ^ (rotateLeft(c, 14) - b), since minus binds tighter than ^.
            out[i] = d ^ Integer.rotateLeft(c, 14) - b;
        }
        return out;
    }

    /**
     * Blend two ints into a single int through layered xor and shifts.
     */
    public int mixTwo(int p, int q) {
        int x = q ^ p ^ seed;
        int c = 820007520;
        // The rotation and shift distance comes from p alone, so swapping p and q changes the
        // result even though x is symmetric.
        int sh = p & 31;
        int a = ((Integer.reverse(x) ^ 0x30e05260) + 820007520) * 153 ^ Integer.rotateLeft(x, sh);
        int b = x - (a >> sh);
        // r is in 0..3 and chooses how a or b is updated before the final combination.
        int r = (Integer.bitCount(820007520) ^ b) & 3;
        switch (r) {
            case 0 -> a ^= 820007520 - a ^ (a ^ b);
            case 1 -> b ^= 820007520 + b;
            case 2 -> b -= Integer.reverseBytes(a) ^ a;
            case 3 -> b >>= b & 31;
            default -> c = 820007520 - (((0x30e05260 | a) ^ 0x200) + (Integer.lowestOneBit(p) ^ a));
        }
        int d = p ^ c ^ a * p;
        // Parsed as b ^ (rotateLeft(c, 21) - d); p enters again through d.
        return b ^ Integer.rotateLeft(c, 21) - d;
    }

    /**
     * Mix each int, then insertion-sort the results (descending when
     * requested, ascending otherwise).
     */
    public int[] sortInts(int[] in, boolean descending) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x30e053dc;
        int c = 820007900;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int ch = in[i];
            int d = c - (((seed | b) ^ b & 0x1ea) - Integer.rotateRight(a, a & 31));
            int e = d + (b - b ^ ((d | a) ^ d & 0x14a)) ^ ((b | ch) ^ b & 0x266) + (b + b);

            c = e - (((seed | e) ^ e & 0x181) - ((e | e) ^ e & 0x2d3));
            Integer.bitCount(a);
            int t = 0;
            while (t++ < 4) {
                b ^= b - seed - ((c | b) ^ c & 0x28d);
            }
            // The product of c and the input keeps two bits, selecting one of four state updates.
            int choose = c * ch & 3;
            switch (choose) {
                case 0 -> b = c - seed;
                case 1 -> c -= seed ^ c;
                case 2 -> c ^= Integer.reverseBytes(a) ^ c;
                case 3 -> a -= (b | ch) ^ b & 0x274;
                default -> a = b - seed;
            }
            int mix = Integer.rotateLeft(c, 19) + b ^ a;
            out[i] = mix;
        }

        // insertion sort (small arrays)
        for (int i = 1; i < n; i++) {
            // Each element is shifted into place among the already sorted prefix out[0..i-1].
            int key = out[i];
            int j = i - 1;
            // Strict < and > stop at equal values, so ties keep their order. Example: [5, -3, 2]
            // ascending gives [-3, 2, 5]; descending gives [5, 2, -3]. After sorting, outputs no
            // longer line up with input positions.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Produce one mixed byte per input byte from rotates and simple ops.
     */
    public byte[] xorBytes(byte[] b, int seedOverride) {
        int a = seedOverride ^ seed;
        int c = Integer.reverse(a) ^ 0x30e0546e;
        int d = 820008046;
        // At most 32 bytes are processed; a null array gives an empty result.
        int n = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte ch = b[i];
            d ^= c >>> (a & 31);
            int e = a * c ^ c;
            a = seed * e;
            Integer.highestOneBit(e);
            for (int t = 0; t < 4; t++) {
                e += a - e - Integer.rotateLeft(e, e & 31);
            }
            int f = e - (d - a - (a + d) * 345);
            c = f + (d + f) * 261;
            // The input byte enters only here, not the state, so each output is a keystream byte
            // xored with the input; calling again on the result with the same seed and
            // seedOverride returns the original bytes.
            out[i] = (byte) (Integer.rotateLeft(d, 19) + c ^ a ^ ch);
        }
        return out;
    }

    /**
     * Group ints by a mod-6 bucket of a mixed value.
     */
    public Map<Integer, List<Integer>> groupByMod6(int[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x30e05406;
        int c = 820007942;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int k = arr[i];
            // The bit count of the key and the current state form d before b is reset from c.
            int d = a - (b ^ a ^ (Integer.bitCount(k) ^ c));
            b = Integer.rotateLeft(c, seed & 31);
            a = d + (c - c - (Integer.highestOneBit(d) ^ c));
            int sh = a & 31;
            int e = c - (c << sh);

            // The low two bits of b * k select one of the four updates of a or b.
            int sel = b * k & 3;
            switch (sel) {
                case 0 -> a -= e + b;
                case 1 -> a = (a + b) * 185 ^ b - b;
                case 2 -> a = b ^ k;
                default -> b ^= Integer.rotateRight(e, sh) + (e << (seed & 31));
            }

            c = e ^ (Integer.rotateLeft(b, a & 31) ^ (seed ^ a));
            // Sign bit cleared before % 6, so keys are 0..5 in first-filled order.
            int bucket = ((Integer.rotateLeft(c, 27) ^ a ^ b) & 0x7FFFFFFF) % 6;
            map.computeIfAbsent(bucket, x -> new ArrayList<>()).add(k ^ b);
        }
        return map;
    }

    /**
     * Encode the reversed input string into printable characters using
     * arithmetic mixes.
     */
    public String encodeString(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x30e05115;
        int c = 820007189;
        String s2 = (s == null) ? "" : s;
        int limit = Math.min(s2.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Reads the first 64 characters from last to first, like splitChunks.
            char ch = s2.charAt(limit - 1 - i);
            int d = a - (c ^ a ^ a - seed);
            int idx = c - ((c + ch) * 899 ^ b * b);
            b -= idx - ch;
            a = d + b * b;
            int mod = (Integer.highestOneBit(a) ^ a) & 3;
            switch (mod) {
                case 0 -> b = (b + a) * 3;
                case 1 -> a += idx - seed;
                default -> a = Integer.rotateLeft(a, ch & 31);
            }
            c = idx + (seed + idx + b * a);
            // Six low bits plus 32 give a character from 32 (space) to 95 (underscore), so the
            // output is printable ASCII with one character per input character read.
            sb.append((char) (((Integer.rotateLeft(c, 11) + b ^ a) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Another pair mix returning a long through Euclid style combination.
     */
    public long mixPairLong(int p, int q) {
        int x = p ^ q ^ seed;
        int c = 820008146;
        int y = Integer.reverseBytes(x) ^ 0x30e054d2;
        int z = y ^ Integer.rotateLeft(820008146, y & 31);
        int d = x - (((0x30e054d2 | seed) ^ 0xc0) + Integer.rotateLeft(820008146, seed & 31));
        int e = d ^ (Integer.reverse(seed) ^ z) - (d + 820008146);
        int f = z + (((e | p) ^ e & 0x1c9) + (Integer.reverseBytes(p) ^ 0x30e054d2));
        int g = e ^ (e >> 18 ^ Integer.rotateRight(f, seed & 31));
        // The branch updates f when g - 820008146 differs from f, and c otherwise, before both
        // feed the Euclid operands.
        if (g - 820008146 != f) {
            f = f & 0x3dd ^ (f | g);
        } else {
            c = 820008146 - (Integer.lowestOneBit(820008146) ^ f);
        }
        // Widening before Math.abs plus 1 to 256 keeps both operands positive, so the loop ends
        // with their gcd in gg.
        long gg = Math.abs((long) p) + (g & 0xFF) + 1L;
        long hh = Math.abs((long) q) + (c & 0xFF) + 1L;

        while (hh != 0) {
            long t = hh;
            hh = gg % hh;
            gg = t;
        }
        // The gcd is xored with the sign-extended int mix of g, rotated c and f.
        return gg ^ (g ^ Integer.rotateLeft(c, 29) ^ f);
    }

    /**
     * Transform doubles into scaled values using intermediate int operations.
     */
    public double[] transformDoubles(double[] arr) {
        int b = Integer.reverseBytes(seed) ^ 0x30e054e0;
        int c = 820008160;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            int d = (c | b) ^ c & 0xb3 ^ (Integer.reverseBytes(b) ^ c);
            for (int t = 0; t < 3; t++) {
                d -= (b >>> (seed & 31)) - (Integer.lowestOneBit(c) ^ c);
            }
            int e = b << (d & 31) ^ Integer.rotateLeft(b, seed & 31);
            c += b * b ^ (Integer.highestOneBit(e) ^ b);
            b ^= b + b;
            // The state updates do not read arr[i], so the multiplier depends on seed and position
            // only; doubling an input doubles its output.
            double scale = ((e ^ Integer.rotateLeft(c, 29) - b) & 0x7F) + 1.0;
            // As in scaleDoubles, the divisor is at least 1.0 because b is widened to double
            // before Math.abs.
            out[i] = arr[i] * scale / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Encode a string using alternate modular arithmetic.
     */
    public String encodeStringAlt(String s) {
        int a = seed;
        Integer.reverse(a);
        String s2 = (s == null) ? "" : s;
        int limit = Math.min(s2.length(), 64);
        StringBuilder out = new StringBuilder();
        int c = 820007424;

        for (int i = 0; i < limit; i++) {
            char ch = s2.charAt(i);
            int d = c * ch + (Integer.bitCount(c) ^ a) + (a ^ ch);
            int e = ((c | d) ^ d & 0xc7) - (seed ^ d);
            int t = 1;
            // t-- > 0 succeeds only for t = 1, so the body runs once with t equal to 0.
            while (t-- > 0) {
                e ^= (Integer.bitCount(t) ^ e) != a ? d + a ^ d - ch : a - d - (seed ^ e);
            }
            c = e ^ a >>> (e & 31);
            // Result characters fall in 32..95 after the six-bit mask, one per character read.
            out.append((char) (((a ^ Integer.rotateLeft(c, 18) + (a + c ^ d)) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Group ints into buckets keyed by mod 13 after folding each value.
     */
    public Map<Integer, List<Integer>> groupByMod13(int[] ints) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x30e052e2;
        int c = 820007650;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            // Reads the capped range from the end, like groupByMod10.
            int ch = ints[n - 1 - i];
            int d = a ^ ((a | a) ^ a & 0x8c) + (Integer.bitCount(a) ^ b);
            int sh = ch & 31;
            c -= (b << sh) + (Integer.reverseBytes(c) ^ c);
            int e = d + d;
            int f = c - ch ^ e * 671;
            // The arithmetic shift by seed's low five bits leaves d unchanged when the shift is 0,
            // or when d is 0 or -1, and then the else branch updates c instead.
            if (d >> (seed & 31) != d) {
                int rot = Integer.rotateRight(d, d & 31);
                f = rot + (Integer.rotateLeft(c, rot & 31) + (d - seed));
            } else {
                c -= (f + c) * 247 - Integer.rotateLeft(f, sh);
            }
            int lvl = 1;
            while (lvl-- > 0) {
                if ((f ^ lvl) == f) {
                    c = Integer.rotateRight(c, d & 31) + (c + f);
                } else {
                    c = e;
                }
            }
            b = f - d * seed;
            a = d ^ (Integer.rotateRight(c, seed & 31) ^ (b ^ c));

            // Sign bit cleared, so bucket keys are 0..12, kept sorted by the TreeMap.
            int bucket = ((Integer.rotateLeft(c, 6) + b ^ a) & 0x7FFFFFFF) % 13;
            m.computeIfAbsent(bucket, x -> new ArrayList<>()).add(ch ^ b);
        }
        return m;
    }

    /**
     * Run the value through the helper's twist and return a derived value.
     */
    public int hashViaHelper(int value) {
        int[] arr = new int[4];
        // A new MixHasher6 is created on each call and only its twist result is used here.
        int p = new MixHasher6().twist(value);
        int q = seed ^ p;
        int r = Integer.bitCount(q) ^ 0x30e052df;
        int s = q - (r + r) ^ 0x30e052df;
        int sh = p & 31;
        int u = 0x30e052df ^ r >>> sh;
        arr[0] = Integer.rotateRight(s, u & 31);
        arr[1] = r - r;
        arr[2] = Integer.rotateLeft(u, sh);
        arr[3] = Integer.lowestOneBit(seed) ^ u;
        // Four passes subtract a rotation of u whose distance comes from each array entry in turn.
        for (int i = 0; i < arr.length; i++) {
            s -= Integer.rotateLeft(u, arr[i] & 31) + (u >>> (r & 31));
        }
        // Parsed as (rotateLeft(u, 24) + r) ^ s.
        return Integer.rotateLeft(u, 24) + r ^ s;
    }

    /**
     * Mix each int, then insertion-sort the results (descending when
     * requested, ascending otherwise).
     */
    public int[] sortIntsAlt(int[] arr, boolean descending) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x30e05215;
        int c = 820007445;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int ch = arr[i];
            c ^= Integer.rotateRight(a, seed & 31) - (a + ch);
            int lvl = 1;
            while (lvl-- > 0) {
                // The loop body runs once with lvl = 0, comparing c shifted right by a's low five
                // bits against 0.
                if ((c >> (a & 31)) != lvl) {
                    b -= (a | ch) ^ a & 0x324;
                } else {
                    c += a - seed;
                }
            }
            b -= Integer.bitCount(ch) ^ c ^ (seed + b) * 75;
            for (int t = 0; t < 4; t++) {
                // b is adjusted only when (c + c) * 695 equals it; otherwise a is multiplied up,
                // four times at most.
                if ((c + c) * 695 == b) {
                    b -= seed ^ c;
                } else {
                    a ^= (a + t) * 455;
                }
            }
            a += (b + a) * 475 + ((seed | c) ^ c & 0xb7);
            int mix = Integer.rotateLeft(c, 14) ^ a ^ b;
            out[i] = mix;
        }

        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Same stable insertion sort as sortInts: strict comparisons keep equal values in
            // order.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Random-like mixing of many operations for a single int input.
     */
    public int mixSingle(int v) {
        int a = seed ^ v;
        int b = Integer.reverse(a) ^ 0x30e05110;
        int c = 820007184 + (a - a - ((a | 0x30e05110) ^ a & 0x1aa));
        int d = b ^ ((c + a) * 983 ^ (Integer.reverse(seed) ^ a));
        int t = 3;
        // t-- > 0 tests 3, 2 and 1, three passes, each picking its update by comparing a ^ d with
        // d.
        while (t-- > 0) {
            if ((a ^ d) >= d) {
                a += d * a;
            } else {
                d += (Integer.bitCount(d) ^ a) - (d - d);
            }
        }
        // The rotation wraps c minus the product mix; the result then folds in the a and d left by
        // the loop.
        return Integer.rotateLeft(c - (v * a ^ (seed + c) * 665), 23) ^ a ^ d;
    }

    /**
     * Alternative single-int mix producing different bitwise structure.
     */
    public int mixSingleAlt(int v) {
        int a = seed ^ v;
        int b = Integer.bitCount(a) ^ 0x30e05477;
        int c = b + (b ^ v);
        int d;
        // Groups as ((a | c) ^ (a & 0xb0)) != c; when true, d and a are both rebuilt from a
        // constant mix.
        if (((a | c) ^ a & 0xb0) != c) {
            d = c ^ (820008055 + a) * 339;
            a += ((d | 0x30e05477) ^ d & 0x36) + (seed + a) * 753;
        } else {
            d = 820008055 + a;
        }
        int e = 820008055 - ((a ^ 0x30e05477) + (v + d));
        int f = a * a;
        // Parsed as rotateLeft(seed ^ d, 4) ^ (f + (e >>> (seed & 31))) ^ d.
        return Integer.rotateLeft(seed ^ d, 4) ^ f + (e >>> (seed & 31)) ^ d;
    }

    /**
     * Pair mixing variant emphasizing xor and multiplication.
     */
    public long mixPairAlt(int u, int v) {
        int a = u ^ v ^ seed;
        int c = 820007517;
        int b = Integer.reverseBytes(a) ^ 0x30e0525d;
        int e = a & 0x22a ^ (a | u) ^ seed + 820007517;
        // The signed sum e + b at or above 21 selects the path that rebuilds c from e and b.
        if (e + b >= 21) {
            e ^= Integer.rotateRight(b, 29);
            c = 0x30e0525d ^ (Integer.reverseBytes(e) ^ b);
        } else {
            b += b + 820007517;
        }
        int d = e - (e >> (u & 31)) ^ (Integer.bitCount(seed) ^ b);
        int f = b ^ d + u - c * c;
        // Keeping the low two bits of (d + c) * 217 chooses one of four updates of f or c.
        switch ((d + c) * 217 & 3) {
            case 0 -> f += (c - seed) ^ (f + u) * 85;
            case 1 -> c ^= d - f - ((seed | c) ^ c & 0x38f);
            case 2 -> c ^= (c << (d & 31)) - (f + d) * 465;
            case 3 -> f += (Integer.reverseBytes(seed) ^ d) ^ (Integer.reverseBytes(d) ^ f);
            default -> c = f * d;
        }
        int g = (Integer.reverse(u) ^ c) + (f ^ c);
        // Both operands stay positive after widening and adding 1 to 256, so the loop leaves their
        // gcd in gg.
        long gg = Math.abs((long) u) + (d & 0xFF) + 1L;
        long hh = Math.abs((long) v) + (c & 0xFF) + 1L;

        while (hh != 0) {
            long t = hh;
            hh = gg % hh;
            gg = t;
        }
        // Parsed as gg ^ (d ^ (rotateLeft(c, 22) + g)), with the int part sign-extended.
        return gg ^ (d ^ Integer.rotateLeft(c, 22) + g);
    }

    /**
     * Group ints by mod 7 applying a chain of mixes before bucketing.
     */
    public Map<Integer, List<Integer>> groupByMod7(int[] ints) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x30e053b5;
        int c = 820007861;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            // The capped range is read from its end, so the first list entries come from the last
            // inputs.
            int ch = ints[n - 1 - i];
            int v = c ^ (a + seed) * 281 + (c << (seed & 31));
            Integer.rotateRight(v, ch & 31);
            Integer.reverseBytes(a);
            for (int k = 0; k < 4; k++) {
                // Adds a - b four times, which with wraparound equals adding 4 * (a - b) once.
                v += a - b;
            }
            c = v - (v ^ seed);
            b += (seed | b) ^ b & 0xa4 ^ (c ^ b);

            // Sign bit cleared before % 7, so keys are 0..6 in ascending TreeMap order.
            int bucket = ((Integer.rotateLeft(c, 25) ^ a ^ b) & 0x7FFFFFFF) % 7;
            m.computeIfAbsent(bucket, x -> new ArrayList<>()).add(ch ^ b);
        }
        return m;
    }

    /**
     * Transform doubles using alternative sequence of ints and normalizing.
     */
    public double[] transformDoubles2(double[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x30e0546d;
        int c = 820008045;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's pattern enter the state.
            int lo = (int) Double.doubleToLongBits(arr[i]);
            c -= (a + lo) * 419 + ((a | a) ^ a & 0x2c5);
            a ^= b << (a & 31);
            int sel = seed + a & 3;
            switch (sel) {
                case 0 -> c -= ((lo | c) ^ c & 0x318) + (a ^ c);
                case 1 -> c ^= ((b | lo) ^ b & 0x394) + (lo + b) * 289;
                case 2 -> c -= (c >> (b & 31)) + ((b | c) ^ b & 0x114);
                case 3 -> a ^= lo * b;
                default -> b ^= a << (c & 31) ^ a + a;
            }
            b ^= (c + c) * 735;
            // Seven masked bits plus one give a multiplier from 1.0 to 128.0.
            double scale = ((Integer.rotateLeft(c, 10) - b ^ a) & 0x7F) + 1.0;
            // Divisor is |b| + 1.0 computed in double, so it is never zero.
            out[i] = arr[i] * scale / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Another single-int mixing variant with different operation order.
     */
    public int mixSingleThird(int v) {
        int a = seed ^ v;
        int b = (Integer.bitCount(a) ^ 0x30e05162) + Integer.rotateRight(820007266, v & 31);
        int d;
        // The signed comparison of a ^ seed with 820007266 picks a constant-based d or one derived
        // from a and b.
        if ((a ^ seed) < 820007266) {
            d = (0x30e05162 | seed) ^ 0x60;
            b ^= Integer.rotateLeft(d, 2);
        } else {
            d = a - (b * a - (820007266 + b));
        }
        int e = d ^ (Integer.lowestOneBit(d) ^ b);
        int c = (e | b) ^ e & 0x112;
        int g = e - ((v + e) * 755 - Integer.rotateLeft(c, c & 31));
        // Each of the three passes sets b from g alone, so b ends as g rotated right by g's low
        // five bits.
        for (int j = 0; j < 3; j++) {
            Integer.highestOneBit(g);
            b = Integer.rotateRight(g, g & 31);
        }
        return Integer.rotateLeft(c, 15) ^ g ^ b;
    }

    /**
     * Group integers by mod 7 using an alternate chain of mixes.
     */
    public Map<Integer, List<Integer>> groupByMod7Alt(int[] ints) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x30e0515b;
        int c = 820007259;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int ch = ints[i];
            int d = c ^ c >> (ch & 31);
            b = (Integer.reverseBytes(a) ^ d) + (b & 0x40 ^ (b | d));
            a += a * d ^ b + d;
            int k = 2;
            // The do-while runs twice, for k = 2 and 1.
            do {
                if (seed + a > d) {
                    b = (b | d) ^ d & 0x2df ^ a - a;
                } else {
                    a += (a + b) * 391;
                }
            } while (--k > 0);
            int lvl = 4;
            // Four passes, each rebuilding d from a, b, the input and the previous d.
            while (lvl-- > 0) {
                d = (Integer.reverse(a) ^ a) + ((b ^ d) - (a - ch));
            }
            c = d - a + ((seed | b) ^ b & 0x3aa);

            // Keys 0..6 after clearing the sign bit; values stored are ch ^ b.
            int bucket = ((Integer.rotateLeft(c, 17) ^ a ^ b) & 0x7FFFFFFF) % 7;
            m.computeIfAbsent(bucket, x -> new ArrayList<>()).add(ch ^ b);
        }
        return m;
    }

    /**
     * Return the last index whose mixed value equals the needle, or -1.
     */
    public int findIndex(int[] arr, int needle) {
        int a = seed ^ needle;
        int c = 820008029;
        int d = Integer.bitCount(a) ^ 0x30e0545d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // Stays -1 when no position matches, including for a null or empty array.
        int foundIdx = -1;

        for (int i = 0; i < n; i++) {
            int ch = arr[i];
            int[] keys = new int[] {c ^ seed, c - seed};
            for (int k : keys) {
                c ^= Integer.reverse(d) ^ c ^ ((k | d) ^ d & 0x219);
            }
            for (int j = 0; j < 4; j++) {
                if ((d + d) < j) {
                    d = Integer.lowestOneBit(c) ^ c;
                } else {
                    c ^= d - d ^ a - j;
                }
            }
            c = c + ((a | d) ^ a & 0x108) - (Integer.rotateRight(a, a & 31) - (a >>> (ch & 31)));
            d = d - ((seed ^ c) - (a ^ a)) - (ch + c) * 535;
            // The match compares the mixed state to needle, not arr[i] itself; later matches
            // overwrite earlier ones, so the last matching index is returned.
            if ((Integer.rotateLeft(c, 31) - d ^ a) == needle) {
                foundIdx = i;
            }
        }
        return foundIdx;
    }

    /**
     * Fold longs by extracting int components and applying bit-level mixes and
     * arithmetic.
     */
    public long foldLongsAlt(long[] longs) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x30e05241;
        int c = 820007489;
        int n = (longs == null) ? 0 : Math.min(longs.length, 32);

        for (int i = 0; i < n; i++) {
            // Elements are read backwards over the capped range.
            long v = longs[n - 1 - i];
            // Folds the high 32 bits into the low 32 so the whole long affects the rotation
            // distances.
            int hi = (int) (v ^ (v >>> 32));
            int d = c ^ c;
            c = d - a;
            switch ((Integer.reverseBytes(seed) ^ d) & 3) {
                case 0 -> c -= a * d;
                case 1 -> a = c + c;
                case 2 -> a -= (d | d) ^ d & 0x15f ^ a - c;
                default -> c += seed + d + (a ^ a);
            }
            int k = 4;
            // Four passes with k = 3, 2, 1, 0, each rotating by hi's low five bits.
            while (k-- > 0) {
                int rot = Integer.rotateRight(d, hi & 31);
                a -= rot - (a + seed);
                c = (d >>> (k & 31)) - (seed ^ d);
            }
            a ^= Integer.rotateLeft(a, hi & 31) + (a >> (d & 31));
            b = d - (d - seed + ((a | a) ^ a & 0x18b));
        }
        // High word (rotateLeft(c, 8) - b) ^ a, low word c masked to 32 bits.
        return ((long) (Integer.rotateLeft(c, 8) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Transform an array of ints and include a small conditional growth factor.
     */
    public int[] transformIntsAlt(int[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x30e053c9;
        int c = 820007881;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Two bits of b after a logical shift by c's low five bits choose the update.
            int sel = (b >>> (c & 31)) & 3;
            switch (sel) {
                case 0 -> b += a * c - (c + a);
                case 1 -> b += b * a ^ (seed ^ c);
                case 2 -> b -= seed * a;
                case 3 -> b = c * a - (b + seed);
                default -> a = (c | b) ^ c & 0x1bf;
            }
            int grow = 3;
            // grow-- > 0 runs three passes, each choosing by whether the masked combination of b
            // and c exceeds 2.
            while (grow-- > 0) {
                if (((b | c) ^ b & 0x184) > 2) {
                    c ^= a + c;
                } else {
                    b ^= seed + b;
                }
            }
            int d = seed + a + (b + b);
            a += (d | v) ^ d & 0x2c1;
            b = d - (c + c) * 523;
            // Parsed as (rotateLeft(c, 14) + b) ^ a.
            out[i] = Integer.rotateLeft(c, 14) + b ^ a;
        }
        return out;
    }

    /**
     * Third-style single-int mixing that produces a final int from a seed.
     */
    public int mixSingleFourth(int v) {
        int a = v ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x30e05150;
        int c = 820007248 + (a + seed ^ a + b);
        int d;
        // Groups as ((a | b) ^ (a & 0x39a)) < b, a signed comparison choosing how d is built.
        if (((a | b) ^ a & 0x39a) < b) {
            d = a - (Integer.rotateLeft(b, b & 31) - Integer.rotateRight(b,
                    c & 31)) - c * c;
        } else {
            d = a + (c >> (seed & 31));
        }
        d = d ^ Integer.highestOneBit(d);
        int lim = 2;
        // Two passes run with lim = 1 then 0, so highestOneBit(lim) is 1 on the first and 0 on the
        // second.
        while (lim-- > 0) {
            d ^= b * b;
            c ^= (Integer.highestOneBit(lim) ^ b) + (b >>> (c & 31));
        }
        int e = b ^ (Integer.highestOneBit(d) ^ b);
        // The rotation wraps c ^ ((e + c) ^ (c ^ e)), then e is added and d xored in.
        return d ^ Integer.rotateLeft(c ^ (e + c ^ (c ^ e)), 26) + e;
    }

    /**
     * Return the index of the needle after performing an alternate mixing
     * traversal.
     */
    public int findIndexAlt(int[] arr, int needle) {
        int a = seed ^ needle;
        int b = Integer.reverseBytes(a) ^ 0x30e0528d;
        int c = 820007565;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // Stays -1 if no position's mixed value matches needle.
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            b -= (a | seed) ^ a & 0x117;
            int d = c + (b * v + Integer.rotateLeft(b, seed & 31));
            for (int t = 0; t < 3; t++) {
                int zero = a - a;
                a = zero + zero;
                b ^= Integer.reverse(d) ^ b;
            }
            int sel = (v + b) * 571 & 3;
            switch (sel) {
                case 0 -> a ^= seed ^ a;
                case 1 -> d ^= (b | d) ^ b & 0x33b;
                case 2 -> b ^= d * a;
                default -> a += b - a;
            }
            c = d - ((d >>> (a & 31)) + (d - b));
            // Later matches replace earlier ones, so the last matching position is returned.
            if ((Integer.rotateLeft(c, 29) ^ a ^ b) == needle) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Fold longs into a single-long mixed result using int operations.
     */
    public long foldLongsThird(long[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x30e0547c;
        int c = 820008060;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Unlike foldLongArray and foldLongsAlt, elements are read in forward order.
            long v = arr[i];
            int hi = (int) (v ^ (v >>> 32));
            int lvl = 4;
            // Four passes alternately push hi into c and c into b.
            while (lvl-- > 0) {
                c -= a - hi ^ Integer.rotateRight(b, a & 31);
                b -= c ^ c ^ b - a;
            }
            a -= a - seed ^ c - c;
            int q = Integer.rotateLeft(a, c & 31) & 3;
            switch (q) {
                case 0 -> b += hi ^ c;
                case 1 -> a ^= c + b;
                case 2 -> a ^= Integer.rotateRight(c, hi & 31) ^ (a + a) * 457;
                default -> b = b ^ Integer.bitCount(a) ^ (c ^ a);
            }
            c -= (b | seed) ^ b & 0xb;
            b += a - seed;
        }
        // High word rotateLeft(c, 20) ^ a ^ b, low word c masked; a null array returns the
        // starting-state pack.
        return ((long) (Integer.rotateLeft(c, 20) ^ a ^ b) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Fill eleven buckets with counts derived from the string length and
     * internal mixes.
     */
    public int[] countBuckets11(String str) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x30e054d0;
        int c = 820008144;
        String s = (str == null) ? "" : str;
        // At most 64 iterations, one per character position; a null or empty string gives eleven
        // zeros.
        int limit = Math.min(s.length(), 64);
        int[] cnt = new int[11];

        for (int i = 0; i < limit; i++) {
            s.charAt(i);
            int d = c + (Integer.reverseBytes(a) ^ b);
            a ^= Integer.rotateRight(a, b & 31);
            int e = d ^ a + d + (seed + a) * 821;
            for (int k = 0; k < 4; k++) {
                a ^= (e + a) * 945;
                b = (b & 0x2c4 ^ (b | e)) + (b + k) * 507;
            }
            int f = e - ((seed + a) * 129 ^ (e ^ b));
            c = f + Integer.rotateLeft(a, f & 31);
            // Sign bit cleared before % 11, so the index is 0..10, and each step adds 1 to 4 from
            // b's low two bits.
            cnt[((Integer.rotateLeft(c, 25) - b ^ a) & 0x7FFFFFFF) % 11] += (b & 3) + 1;
        }
        return cnt;
    }
}
