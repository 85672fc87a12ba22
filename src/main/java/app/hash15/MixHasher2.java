/*
 * Computes a family of independent, seed-keyed integer mixes over ints, longs, doubles, bytes,
 * strings and small matrices, returning hashes, search indices, bucket maps, weighted histograms,
 * reversed text chunks or running chains of packed longs. Each method builds its own local state
 * from the seed field and a method-specific constant, then folds the input into that state one
 * element at a time. Arrays are capped at 32 elements (16 by 16 for the matrix) and strings at 64
 * characters, and null input is treated as empty. No method calls another one here and the only
 * shared state is seed, so calls may come in any order. Only mixViaHelper reaches outside the
 * class, through IntHasher2.
 */
package app.hash15;

import app.hash28.IntHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic hash utilities keyed by {@link #seed}, each with its own mixing sequence.
 */
public final class MixHasher2 {

    public final long salt;
    /**
     * Public and non-final: reassigning it changes the result of every later call, so outputs can
     * be reproduced only under the same seed value. Many methods read it again inside their loops
     * instead of copying it once.
     */
    public int seed = 419600; // mixed into every hash below

    /**
     * Only salt is assigned here; seed keeps its field initializer, so every new instance starts
     * from the same seed.
     */
    public MixHasher2() {
        salt = 25358069L;
    }

    /** Splits the reversed text (at most 64 chars) into chunks at mixed-bit boundaries. */
    public String[] splitChunks(String text) {
        // The three running words a, b and x carry over from one character to the next, so where a
        // chunk ends depends on every character already processed, not only on the current one.
        int a = seed;
        int x = 25358783;
        int b = Integer.reverse(a) ^ 0x0182_F1BF;
        String s = text == null ? "" : text;
        // Only the first 64 characters are used, and they are read from index max - 1 back to 0;
        // for a 100-character string, characters 63 down to 0 are used and 64 to 99 are dropped.
        // Null counts as empty and yields an empty array.
        int max = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = s.charAt(max - 1 - i);
            int p = b ^ x * b + (x + b) * 497;
            int q = x + (x + c);
            // Each of the four rounds compares p - q with q on wrapped int values, then either
            // grows p or shrinks q; both values feed a, b and x below.
            for (int j = 0; j < 4; j++) {
                if (p - q < q) {
                    p += (q >>> (a & 31)) - (q ^ q);
                } else {
                    q -= p - seed - Integer.rotateLeft(q, seed & 31);
                }
            }
            for (int j = 0; j < 3; j++) {
                a = p >> (p & 31);
            }
            a ^= (seed + q) * 745 ^ p << (q & 31);
            b = (p ^ Integer.bitCount(c)) - ((seed | q) ^ q & 0x331);
            x = q + (q - c + Integer.rotateRight(q, b & 31));
            // The character is appended before the split test, so every chunk that is emitted is
            // non-empty and holds its characters in reverse text order.
            cur.append(c);
            // Bit 0 of (rotl(x, 1) + b) ^ a decides the boundary; + binds tighter than ^, so the
            // sum is formed first. A clear bit closes the chunk after this character.
            if ((1 & (Integer.rotateLeft(x, 1) + b ^ a)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk. Joining all returned chunks gives the reversed
        // prefix: "abc" that splits after 'b' yields ["cb", "a"].
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /** Counts occurrences of trimmed strings keyed with a mixed hex suffix. */
    public Map<String, Integer> countOccurrences(String[] words) {
        int a = seed;
        int x = 25358537;
        int b = Integer.reverse(a) ^ 0x0182_F0C9;
        // At most 32 words are read; a null array gives an empty map.
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            // A null word contributes hash 0 here and the empty base below, so it is counted under
            // a key made of the suffix alone and does not throw.
            int h = (w == null ? 0 : w.hashCode());
            // (b + a) & 3 picks one of three updates; the values 2 and 3 both take the default
            // branch.
            switch ((b + a) & 3) {
                case 0: x = Integer.rotateRight(b, x & 31) ^ a - a; break;
                case 1: x *= x; break;
                default: a -= seed * x; break;
            }
            int p = a ^ (seed + b) * 681 + (x >>> (b & 31));
            a = p - (Integer.lowestOneBit(p) ^ x ^ Integer.rotateLeft(x, x & 31));
            int q = seed * x - (x ^ x);
            // Of the word's hash, only its highest set bit enters the state, here in x.
            x = (Integer.highestOneBit(h) ^ q) + q;
            String base = (w == null ? "" : w.trim());
            // The suffix is a 5-bit value from 0 to 31 in unpadded hex, so it is one or two
            // characters ("0" to "1f"). Because the state runs across positions, the same word at
            // different positions can get different suffixes and so separate counts.
            String mixedKey = base + Integer.toHexString((Integer.rotateLeft(x, 14) ^ a ^ b) & 31);
            Integer prev = map.get(mixedKey);
            // LinkedHashMap keeps keys in first-seen order; a repeated key has its count raised
            // from the stored value, and a new key starts at 1.
            map.put(mixedKey, (prev == null ? 1 : prev + 1));
        }
        return map;
    }

    /** Scales each double by a factor derived from integer-only mixing. */
    public double[] mixDoubles(double[] data) {
        int a = seed;
        int x = 25358383;
        int b = Integer.reverseBytes(a) ^ 0x0182_F02F;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE-754 bit pattern are used. For doubles such as 1.0,
            // 2.0 or 0.5 those bits are all zero, so they feed v = 0 and differ only through the
            // running state.
            long raw = Double.doubleToLongBits(data[i]);
            int v = (int) raw;
            b += b - v;
            int shift = a & 31;
            // The rotated b selects one of three updates; 2 and 3 share the default branch.
            switch (Integer.rotateRight(b, shift) & 3) {
                case 0: a ^= Integer.rotateLeft(x, v & 31) + a * v; break;
                case 1: a += (x >> (seed & 31)) + (a << shift); break;
                default: b = Integer.rotateRight(a, seed & 31) - x * x; break;
            }
            a -= b >> (a & 31) ^ x >>> (x & 31);
            x -= (v + x) * 55 ^ (b ^ b);
            // The factor ((...) & 0x7F) + 1.0 lies in 1..128 and the divisor |b| + 1 is at least
            // 1. Casting b to double before Math.abs keeps Integer.MIN_VALUE positive
            // (2147483648.0), where the int Math.abs would return it negative. NaN stays NaN,
            // infinities keep their sign and zeros stay zero.
            out[i] = data[i] * (((Integer.rotateLeft(x, 1) - b ^ a) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /** Folds longs into a single deterministic long. */
    public long hashLongs(long[] values) {
        int a = seed;
        int x = 25358460;
        int b = Integer.bitCount(a) ^ 0x0182_F07C;
        // At most 32 values are read; null or empty input skips the loop and returns the packed
        // starting state.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Values are taken from the last of the first n back to the first, so their order
            // affects the hash.
            long v = values[n - 1 - i];
            int p = (a ^ (a ^ b)) + b * seed;
            a = p + (p + x) * 435;
            int q = x ^ ((seed | a) ^ a & 0x15A) + Integer.rotateRight(b, b & 31);
            // Each long is folded to an int as v ^ (v >>> 32), so longs whose halves XOR to the
            // same value feed the same int: 1L and 1L << 32 both fold to 1, and
            // 0x0000000100000001L folds to 0.
            x = q + (Integer.rotateLeft(q, a & 31) ^ q - a) ^ (int) (v ^ (v >>> 32));
        }
        // By precedence this is ((long) high << 32) ^ (x & 0xffffffffL): the high word is (rotl(x,
        // 13) + b) ^ a and the low word is x read unsigned. A negative x such as -1 fills only the
        // low 32 bits instead of sign-extending into the high half.
        return (long) (Integer.rotateLeft(x, 13) + b ^ a) << 32 ^ x & 0xffffffffL;
    }

    /** Buckets integers into four mixed buckets. */
    public Map<Integer, List<Integer>> bucketIntsMod4(int[] values) {
        int a = seed;
        int x = 25358117;
        int b = Integer.reverse(a) ^ 0x0182_EF25;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap returns bucket keys in ascending order, and only buckets that received a value
        // appear; empty input yields an empty map.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Values are taken last to first among the first n.
            int v = values[n - 1 - i];
            a += x + x;
            x += Integer.lowestOneBit(v) ^ b ^ ((b | b) ^ b & 0x2AE);
            // Three rounds with k = 2, 1, 0. The test compares b with b shifted by the seed's low
            // five bits, so when seed & 31 is 0, or b is 0, the values are equal and the else
            // branch runs.
            for (int k = 2; k >= 0; k--) {
                if ((b << (seed & 31)) != b)
                    b -= b ^ x ^ (Integer.reverseBytes(a) ^ b);
                else
                    a ^= ((x | k) ^ x & 0xCB) - x * k;
            }
            b = Integer.rotateLeft(x, seed & 31);
            // Clearing the sign bit before % 4 keeps the bucket in 0..3 even for negative mixes;
            // for example -5 masks to 2147483643 and lands in bucket 3.
            int m = ((Integer.rotateLeft(x, 16) - b ^ a) & 0x7fffffff) % 4;
            List<Integer> lst = buckets.get(m);
            if (lst == null) { lst = new ArrayList<>(); buckets.put(m, lst); }
            // The stored value is v ^ b with b as of this step, not v itself; getting v back needs
            // that same b.
            lst.add(v ^ b);
        }
        return buckets;
    }

    /** Returns the last index whose mixed state equals the needle, or -1. */
    public int indexOfHash(int[] haystack, int needle) {
        // The needle is folded into the starting state, so one haystack searched for two needles
        // runs through two different state sequences.
        int a = seed ^ needle;
        int x = 25358434;
        int b = Integer.bitCount(a) ^ 0x0182_F062;
        int n = haystack == null ? 0 : Math.min(haystack.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int h = haystack[i];
            a += (b + h) * 165;
            int p = b - (((a | x) ^ a & 0x147) - Integer.rotateLeft(x, h & 31));
            x += a - seed;
            // & binds tighter than ^, so the left side is (a | p) ^ (a & 0x17), compared with a as
            // signed ints.
            if (((a | p) ^ a & 0x17) < a) {
                p -= x * a ^ (Integer.highestOneBit(p) ^ p);
            } else {
                a += x + a - x;
            }
            int r = Integer.rotateRight(p, a & 31);
            b = r ^ Integer.rotateLeft(a, r & 31);
            // A match overwrites idx without leaving the loop, so the last matching position wins.
            // -1 comes back when nothing matches or the haystack is null or empty; only the first
            // 32 elements are examined.
            if ((Integer.rotateLeft(x, 22) + b ^ a) == needle) idx = i;
        }
        return idx;
    }

    /** Buckets integers into thirteen mixed buckets. */
    public Map<Integer, List<Integer>> bucketIntsMod13(int[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x0182_EF8D;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int p = Integer.reverse(b) ^ a;
            int q = b + (p - (b >> (seed & 31)));
            b = q - (q ^ seed);
            int r;
            // The subtraction can wrap, so this branch is chosen on wrapped int values and not on
            // the mathematical difference.
            if (b - 25358221 <= v) {
                r = a + (957761158 + (Integer.highestOneBit(v) ^ b)) + (0x0182_EF8D ^ b);
            } else {
                r = a - (Integer.highestOneBit(b) ^ a);
            }
            a = r ^ b * r;
            // Two identical rounds; the multiply by 275 wraps silently.
            for (int t = 0; t < 2; t++) b -= 50716442 + (a + b) * 275;
            // The bucket is in 0..12 after the sign bit is cleared; a mix of -1, for example,
            // masks to 2147483647, and 2147483647 % 13 = 10.
            int m = ((Integer.rotateLeft(25358221, 9) - b ^ a) & 0x7fffffff) % 13;
            List<Integer> lst = buckets.get(m);
            if (lst == null) { lst = new ArrayList<>(); buckets.put(m, lst); }
            // As in the mod-4 variant, the value is stored as v ^ b and the buckets come back in
            // ascending key order.
            lst.add(v ^ b);
        }
        return buckets;
    }

    /** Weighted histogram of characters across 4 buckets. */
    public int[] histogramChars4(String text) {
        int a = seed;
        int x = 25358328;
        int b = Integer.bitCount(a) ^ 0x0182_EFF8;
        String s = text == null ? "" : text;
        // The first 64 characters are read in text order; null counts as empty and returns four
        // zeros.
        int n = Math.min(s.length(), 64);
        int[] hist = new int[4];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int t = 1; t >= 0; t--) {
                // When seed + b equals a, the else branch changes b instead of x; the two rounds
                // use t = 1 and then t = 0.
                if (seed + b != a) x ^= x - x ^ Integer.rotateLeft(a, c & 31);
                else b -= (b >> (t & 31)) - (x - a);
            }
            int shift = c & 31;
            int p = b ^ Integer.rotateLeft(a, shift);
            int rot = x & 31;
            Integer.rotateLeft(p, rot);
            for (int t = 0; t < 2; t++) p += (a ^ a) + Integer.rotateLeft(p, rot);
            b = p + (seed ^ p);
            int q = x - ((Integer.highestOneBit(a) ^ b) + (b << (a & 31))) + (a ^ b);
            x = q + (Integer.rotateRight(a, shift) + (q >>> (seed & 31)));
            int m = ((Integer.rotateLeft(x, 25) - b ^ a) & 0x7fffffff) % 4;
            // Each character adds a weight (b & 3) + 1, from 1 to 4, to one of four bins, so the
            // bins sum to between n and 4n; ten characters give a total from 10 to 40.
            hist[m] += (b & 3) + 1;
        }
        return hist;
    }

    /** Mixes two ints into one. */
    public int mixPair(int x, int y) {
        // XOR makes a symmetric in x and y, but later lines use x alone (its bit count, a * x and
        // the final x ^ b), so mixPair(x, y) and mixPair(y, x) can differ.
        int a = y ^ x ^ seed;
        int b = Integer.bitCount(a) ^ 0x0182_EFCB;
        int c = 25358283 + (((b | 0x0182_EFCB) ^ b & 0x178) - (Integer.bitCount(x) ^ b));
        int d = (a ^ a * x) - c;
        // Three rounds; each either rebuilds b from c or subtracts a rotation of c from c,
        // depending on whether c - seed equals b.
        for (int t = 0; t < 3; t++) {
            if (c - seed == b) b = ((c | c) ^ c & 0x2DA) + (Integer.bitCount(b) ^ c);
            else c -= Integer.rotateRight(c, b & 31);
        }
        // + and - bind tighter than ^, so the final ^ d is applied last to the whole difference.
        return Integer.rotateLeft(c, 7) - (b + ((c ^ d) - (x ^ b))) ^ d;
    }

    /** Mixes an int after passing it through {@link IntHasher2}. */
    public int mixViaHelper(int value) {
        int[] parts = new int[3];
        // A new IntHasher2 is created on each call, and its mixInt result enters the state
        // together with seed.
        int h = new IntHasher2().mixInt(value);
        int a = seed ^ h;
        int x = 25358203;
        int b = Integer.reverseBytes(a) ^ 0x0182_EF7B;
        int c = a + (25358203 >>> (a & 31) ^ b * b);
        // parts supplies three rotate distances; the loop cuts each one to 0..31 with & 31.
        parts[0] = 25358203 >> (c & 31);
        parts[1] = Integer.highestOneBit(25358203) ^ 0x0182_EF7B;
        parts[2] = Integer.rotateLeft(b, 27);
        for (int t = 0; t < 3; t++) {
            x += Integer.rotateRight(b, parts[t] & 31) + ((c | b) ^ c & 0x3BD);
        }
        int d = c - Integer.rotateRight(b, x & 31);
        int r = Integer.rotateRight(d, h & 31);
        int shift = d & 31;
        int e = b - ((h + b) * 779 + Integer.rotateLeft(d, shift));
        int f = Integer.rotateLeft(r, shift) ^ r - r ^ e;
        // By precedence this is d ^ (rotl(r, 7) + f).
        return d ^ Integer.rotateLeft(r, 7) + f;
    }

    /** Buckets integers into five mixed buckets, keeping insertion order. */
    public Map<Integer, List<Integer>> bucketIntsMod5(int[] values) {
        int a = seed;
        int x = 25358723;
        int b = Integer.reverse(a) ^ 0x0182_F183;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap orders buckets by first use, unlike the TreeMap in the mod-4 and mod-13
        // variants, so the bucket order follows the input.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int p = b - (Integer.highestOneBit(a) ^ a);
            int q = p ^ p + a;
            b = q ^ Integer.rotateLeft(a, v & 31) + ((q | x) ^ q & 0x2A);
            x += b + b;
            Integer.rotateLeft(b, seed & 31);
            Integer.rotateLeft(a, x & 31);
            // x becomes x times a to the fourth power, modulo 2^32; with a = 2, for example, that
            // is x * 16.
            for (int t = 0; t < 4; t++) x *= a;
            // Bucket in 0..4 after the sign bit is cleared.
            int m = ((Integer.rotateLeft(x, 14) ^ a ^ b) & 0x7fffffff) % 5;
            List<Integer> lst = buckets.get(m);
            if (lst == null) { lst = new ArrayList<>(); buckets.put(m, lst); }
            lst.add(v ^ b);
        }
        return buckets;
    }
    
    /** Folds longs, last first, into a single long. */
    public long foldLongs(long[] values) {
    	 int a = seed;
         int b = Integer.bitCount(a) ^ 0x0182_EFC8;
         // At most 32 values, taken last to first.
         int n = values == null ? 0 : Math.min(values.length, 32);
         for (int i = 0; i < n; i++) {
             long v = values[n - 1 - i];
             // Folds the long to an int by XORing its halves, as in hashLongs.
             int x = (int)(v ^ (v >>> 32));
             int p = b + ((a | 0x0182_EFC8) ^ a & 0x48);
             if ((Integer.reverseBytes(a) ^ p) < x) {
                 p = (0x0182_EFC8 ^ x ^ (a ^ seed)) + Integer.rotateLeft(a, seed & 31);
             } else {
                 a -= (seed + p) * 691;
             }
             a += (25358280 + x) * 837 ^ Integer.rotateLeft(p, p & 31);
             int q = p ^ 25358280 - seed;
             Integer.bitCount(a);
             Integer.lowestOneBit(q);
             // b is rebuilt from the folded value on each step, so after the loop b comes from the
             // last value processed, which is values[0].
             b = (0x0182_EFC8 | x) ^ 0x40;
         }
         // The low 32 bits are a fixed constant and only the high word depends on a and b; empty
         // input returns the packed starting a and b.
         return (long) (Integer.rotateLeft(25358280, 12) - b ^ a) << 32 ^ 25358280 & 0xffffffffL;
    }

    /** Array-in, array-out: mixes each element with a running state. */
    public int[] transformInts(int[] data) {
        int a = seed;
        int x = 25358219;
        int b = Integer.reverse(a) ^ 0x0182_EF8B;
        // The output has min(length, 32) entries; extra inputs are dropped and null gives an empty
        // array.
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int p = x ^ (x >> (b & 31)) + (a + v);
            int q = b + ((b ^ v) + a * b);
            // x carries into the next element, so out[i] depends on data[0] through data[i].
            x = p - (a - q - (p - q));
            int r = (x ^ v) + (Integer.highestOneBit(x) ^ x);
            a = (x >>> (x & 31)) - (r >> (seed & 31));
            b = r + ((Integer.reverse(seed) ^ a) - r * x);
            // Two rounds that fold v and b into a and change x; the multiplies wrap silently.
            for (int t = 0; t < 2; t++) {
                a += (b + v) * 615 ^ (seed + b) * 13;
                x -= (x | b) ^ x & 0x2E0;
            }
            // (rotl(x, 8) + b) ^ a, since + binds tighter than ^.
            out[i] = Integer.rotateLeft(x, 8) + b ^ a;
        }
        return out;
    }

    /** Array-in, array-out: mixes each element with a fixed transform. */
    public int[] mixIntArray(int[] data) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x0182_F23D;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int p = a ^ Integer.reverse(b);
            // The element's low five bits set the distance for b << shift and for the rotations of
            // b below.
            int shift = v & 31;
            int q = p ^ b << shift;
            a = (q & 0x19E ^ (q | q)) + (b ^ 0x0182_F23D);
            for (int t = 2; t > 0; t--) {
                b -= Integer.rotateRight(b, shift);
                // Over the two passes, a is shifted right by 2 and then by 1, three bits in all,
                // and the arithmetic shift keeps its sign.
                a >>= t & 31;
            }
            // k is rebuilt for each element from the current a, b, v and seed; the loop then takes
            // each entry from b in turn.
            final int[] k = {(a + seed) * 117, (v | 0x0182_F23D) ^ 0x200, (b + a) * 757, Integer.rotateRight(b, seed & 31)};
            for (int t = 0; t < 4; t++) b = b - k[t] + (25358909 - a);
            // The rotated constant is the same for every element, so the output varies only
            // through b and a.
            out[i] = Integer.rotateLeft(25358909, 18) - b ^ a;
        }
        return out;
    }

    /** Splits the reversed text into chunks where a mixed bit (value 4) is clear. */
    public List<String> splitOnMask(String text) {
        int a = seed;
        int x = 25358735;
        int b = Integer.bitCount(a) ^ 0x0182_F18F;
        String s = text == null ? "" : text;
        // At most 64 characters, read from index n - 1 back to 0; null counts as empty and returns
        // an empty list.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            a = ((a ^ b + a) + seed) * 731;
            if ((b + b) * 525 != b) {
                x -= Integer.highestOneBit(x) ^ a;
            } else {
                b += Integer.reverseBytes(seed) ^ b ^ Integer.rotateRight(a, b & 31);
            }
            for (int t = 3; t >= 0; t--) {
                // Four checks, t = 3 down to 0. When b + a equals t, a is remixed with the
                // character; otherwise x becomes a - seed, because x - x cancels.
                if (b + a == t) a = (a + c) * 815 + (b ^ a);
                else x = x - x + (a - seed);
            }
            b = Integer.rotateRight(a, a & 31);
            char ch = c;
            cur.append(ch);
            // Tests the bit of value 4 (bit 2). When it is clear, the chunk closes after this
            // character, so chunks are never empty and their characters stay in reverse order.
            int vote = (Integer.rotateLeft(x, 24) ^ a ^ b) & 4;
            if (vote == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Converts ints into a running (subtracted) chain of longs. */
    public long[] chainIntsToLongs(int[] values) {
        int a = seed;
        int x = 25358683;
        int b = Integer.reverse(a) ^ 0x0182_F15B;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n]; long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // k = (b >>> (b & 31)) & 3 selects one of the four updates, values 0 to 3.
            int k = b >>> (b&31); 
            k&=3;
            switch (k) {
				case 0:
					b -= (a | x) ^ a & 0x240 ^ Integer.rotateLeft(x, seed & 31);
					break;
				case 1:
					x += x ^ v;
					break;
				case 2:
					x ^= (seed + b) * 465 + (x + v);
					break;
				case 3:
					x ^= Integer.rotateLeft(x, v & 31);
					break;
				default:
					a = a * x ^ ((a | a) ^ a & 0x32D);
					break;
            }
            // The ternary picks one of two terms, and (v ^ x) is then added to it.
            b = ((Integer.lowestOneBit(seed) ^ a) > a
                    ? b - ((Integer.lowestOneBit(a) ^ b) + (Integer.bitCount(x) ^ a)) : b ^ a + x) + (v ^ x);
            x -= (a | a) ^ a & 0x8D;
            a ^= a + b - (a + x);
            // acc wraps on overflow. out[i] is the running difference, so out[i - 1] - out[i]
            // gives the packed word taken away at step i, with 0 in place of out[-1].
            acc -= (long) (Integer.rotateLeft(x, 5) - b ^ a) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Counts trimmed keys with a lightly varied hex suffix. */
    public Map<String, Integer> countTrimmedKeys(String[] words) {
        int a = seed;
        int x = 25358795;
        int b = Integer.reverse(a) ^ 0x0182_F1CB;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            // A null word gets hash 0 here and the empty base below.
            int h = (w == null ? 0 : w.hashCode());
            int p = a ^ (Integer.reverse(b) ^ x ^ b - x);
            int q = x + ((seed ^ x) - (Integer.lowestOneBit(p) ^ b));
            // Three rounds, t = 2, 1, 0; the word's hash enters through (b | h) in each round.
            for (int t = 2; t >= 0; t--) {
                q = (q ^ (p ^ p) - ((b | h) ^ b & 0x2A4)) - (p + t) * 611;
            }
            // Only the lowest set bit of the hash is folded into a here.
            a = p ^ Integer.lowestOneBit(h) ^ ((q | b) ^ q & 0x109);
            x = q - Integer.rotateLeft(q, seed & 31);
            String base = (w == null ? "" : w.trim());
            // Same key scheme as countOccurrences: the trimmed word plus one or two hex digits for
            // 0..31, here from (rotl(x, 1) + b) ^ a.
            String mixedKey = base + Integer.toHexString((Integer.rotateLeft(x, 1) + b ^ a) & 31);
            Integer prev = map.get(mixedKey);
            map.put(mixedKey, (prev == null ? 1 : prev + 1));
        }
        return map;
    }

    /** Converts ints into a running xor chain of longs. */
    public long[] mixToLongs(int[] data) {
        int a = seed;
        Integer.reverseBytes(a);
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        int x = 25358482;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // knob is fixed for each element at x + a, before the three rounds change x and a.
            int knob = x + a;
            for (int k = 0; k < 3; k++) {
                x += Integer.rotateLeft(x, x & 31);
                a -= (knob ^ x) + x * k;
            }
            // (x ^ v) & 3 picks the update; 2 and 3 share the default branch.
            switch ((x ^ v) & 3) {
            case 0:
                knob += Integer.rotateRight(a, v & 31) ^ ((seed | knob) ^ knob & 0x63);
                break;
            case 1:
                a += a + v ^ (knob + knob) * 229;
                break;
            default:
                x += Integer.rotateRight(a, seed & 31) + (knob << (v & 31));
                break;
            }
            int d = knob - v;
            a += a ^ d;
            // XOR chain: out[i] ^ out[i - 1] recovers the packed word of step i, whose low half is
            // x read unsigned.
            acc ^= (long) (Integer.rotateLeft(x, 12) - d ^ a) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Converts ints into a running xor chain of longs using a small mixer table. */
    public long[] deriveLongs(int[] rows) {
        int a = seed;
        int x = 25358275;
        int b = Integer.reverse(a) ^ 0x0182_EFC3;
        int n = rows == null ? 0 : Math.min(rows.length, 32);
        long[] out = new long[n]; long acc = 0L;
        for (int i = 0; i < n; i++) {
            int row = rows[i]; 
            // mixer is rebuilt for every row; of its entries, only b << (row & 31) reads the row
            // value.
            int[] mixer = {Integer.reverse(seed) ^ b, b << (row & 31), (b + x) * 45};
            for (int j = 0; j < 3; j++) {
                x += Integer.rotateRight(x, a & 31) - (mixer[j] + b) * 233;
            }
            int d = a - b;
            x = d ^ (Integer.reverseBytes(d) ^ d) - (b - d);
            // XOR chain as in mixToLongs, with (rotl(x, 22) ^ a ^ b) in the high word and x
            // unsigned in the low word.
            acc ^= (long) (Integer.rotateLeft(x, 22) ^ a ^ b) << 32 ^ x & 0xffffffffL; out[i] = acc;
        }
        return out;
    }

    /** Maps each byte (at most 32) to a mixed byte keyed by stride. */
    public byte[] mixBytes(byte[] data, int stride) {
        // stride enters only here, XORed into the starting state together with seed.
        int a = stride ^ seed;
        int x = 25358402;
        int b = Integer.reverseBytes(a) ^ 0x0182_F042;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            // Two rounds; the element's low five bits set the shift of b in each one.
            for (int t = 0; t < 2; t++) {
                b ^= (x >> (seed & 31)) + (b >>> (v & 31));
                x ^= a - a ^ Integer.rotateLeft(b, a & 31);
            }
            int d = a - (a + a + (Integer.bitCount(seed) ^ b));
            x -= Integer.bitCount(b) ^ b;
            a = (x >>> ((d ^ Integer.rotateRight(d, seed & 31) + x * b) & 31))
                    + Integer.rotateLeft(x, x & 31);
            // The cast keeps the low 8 bits of (rotl(x, 28) + b) ^ a, giving a byte from -128 to
            // 127.
            out[i] = (byte) (Integer.rotateLeft(x, 28) + b ^ a);
        }
        return out;
    }

    /** Expands an int into up to 64 longs; the int also sets the count. */
    public List<Long> expandToLongs(int seedStrIntLike) {
        int a = seed ^ seedStrIntLike;
        int x = 25358577;
        int b =  Integer.reverseBytes(a) ^ 0x0182_F0F1;
        List<Long> out = new ArrayList<>();
        // The count is clamped to 0..64: 100 yields 64 longs and -3 an empty list. The same int is
        // also XORed into the starting state.
        int target = Math.min(64, Math.max(0, seedStrIntLike));
        for (int i = 0; i < target; i++) {
            // knob[0] = (target - 1 - i) * b counts down with i, so the position enters the mix.
            final int[] knob = {(target - 1 - i) * b, Integer.reverse(seed) ^ x};
            for (int t = 0; t < 2; t++) {
                x -= (knob[t] | a) ^ a & 0xE0;
            }
            int d = x - (b + x);
            int jter = 4;
            // The do-while runs with jter = 4, 3, 2, 1, four passes in all.
            do {
                // This branch runs only when d * a wraps back to d, for example when d is 0 or a
                // is 1.
                if (d * a == d){
                    b += (a + a) * 241 + (d - a);
                }
                else{
                    d -= (d ^ jter) + (b >>> (b & 31));
                }
            } while (--jter > 0);
            int e = b ^ (seed * d ^ a >> (b & 31));
            x = d + ((d >>> (a & 31)) + a * e);
            b = e ^ Integer.rotateLeft(a, e & 31) - (a << (seed & 31));
            // Packs (rotl(x, 19) - b) ^ a into the high word and x, unsigned, into the low word.
            long k = (long) (Integer.rotateLeft(x, 19) - b ^ a) << 32 ^ x & 0xffffffffL;out.add(k);
            
        }
        return out;
    }

    /** Weighted histogram of characters across 16 buckets. */
    public int[] histogramChars16(String text) {
        int a = seed;
        int x = 25358498;
        int b = Integer.bitCount(a) ^ 0x0182_F0A2;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] hist = new int[16];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int t = 0; t < 2; t++) {
                b += (a ^ x) - (a - x);
                a ^= ((a | b) ^ a & 0x219) + Integer.rotateLeft(x, seed & 31);
            }
            b ^= ((seed | b) ^ b & 0x72) - (x + c);
            // A single pass with t = 0.
            for (int t = 0; t >= 0; t--) {
                if (Integer.rotateLeft(x, t & 31) < t) 
                	b -= (x + c) * 727;
                else 
                	x -= (a + t) * 333 - (seed ^ a);
            }
            a = (a ^ (seed + b) * 925) + ((c | x) ^ x & 0x21A);
            // Bin in 0..15 after the sign bit is cleared.
            int bin = ((Integer.rotateLeft(x, 4) ^ a ^ b) & 0x7fffffff) % 16;
            // The weight is 1 to 4 per character, as in the other histograms.
            hist[bin] += (b & 3) + 1;
        }
        return hist;
    }

    /** Scales each double by a factor derived from integer-only mixing. */
    public double[] mixDoubleArray(double[] data) {
        int a = seed;
        int x = 25358094;
        int b = Integer.reverse(a) ^ 0x0182_EF0E;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long raw = Double.doubleToLongBits(data[i]);
            // Only the low 32 bits of the double's bit pattern enter the mix.
            int k = (int)raw;
            b ^= a << (seed & 31);
            int p = a ^ x * k + (x - k);
            // Four rounds comparing b + t with p on wrapped values.
            for (int t = 0; t < 4; t++) {
                if (b + t <= p) b = Integer.bitCount(x) ^ x;
                else b ^= b + x - (p >>> (x & 31));
            }
            a = p ^ p + x;
            x ^= x - seed;
            // The factor is in 1..128 and the divisor |b| + 1 is at least 1; the double cast keeps
            // the divisor positive even for Integer.MIN_VALUE.
            out[i] = data[i] * (((Integer.rotateLeft(x, 22) + b ^ a) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
            
        }
        return out;
    }

    /** Counts trimmed keys with a hex suffix from a mixer table. */
    public Map<String, Integer> countHexKeys(String[] words) {
        int a = seed;
        int x = 25358528;
        int b = Integer.bitCount(a) ^ 0x0182_F0C0;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            int h = (w == null ? 0 : w.hashCode());
            int[] mixer = new int[4];
            int p = b + ((x | b) ^ x & 0x39A);
            a += p - seed + ((x | a) ^ x & 0x62);
            int q = p ^ ((a | x) ^ a & 0xC8 ^ (a ^ h));
            // mixer[0] is always 0; over four rounds, each entry is folded into q with (a + x) *
            // 429.
            mixer[0] = q - q;
            mixer[1] = Integer.rotateRight(a, q & 31);
            mixer[2] = Integer.reverse(q) ^ a;
            mixer[3] = h * a;
            for (int t = 0; t < 4; t++) {
                q = (a + x) * 429 - (q - mixer[t]);
            }
            x += q + seed + (seed + a) * 447;
            // Two passes, t = 2 and then 1; b is rebuilt from a each time, so it ends as rotl(a,
            // seed & 31) ^ (a ^ 1).
            for (int t = 2; t > 0; t--) {
                Integer.lowestOneBit(x);
                b = Integer.rotateLeft(a, seed & 31) ^ (a ^ t);
            }
            String base = (w == null ? "" : w.trim());
            // The suffix is 0..31 in unpadded hex, taken from rotl(x, 4) ^ a ^ b.
            String mixedKey = base + Integer.toHexString((Integer.rotateLeft(x, 4) ^ a ^ b) & 31);
            Integer prev = map.get(mixedKey);
            map.put(mixedKey, (prev == null ? 1 : prev + 1));
        }
        return map;
    }

    /** Converts ints into a running sum of longs. */
    public long[] mixIntsToLongs(int[] data) {
        int x = 25358741;
        int b = Integer.bitCount(seed) ^ 0x0182_F195;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n]; long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // This method keeps no a: its state is x and b, and the element enters through the
            // rotate distance v & 31 and through knob[1].
            int p = Integer.rotateRight(x, v & 31) - ((seed | x) ^ x & 0x8B);
            x -= p - b;
            int q = p + ((Integer.reverse(p) ^ p) + ((p | x) ^ p & 0x299));
            // knob is rebuilt from the current x, b, q, v and seed for each element.
            final int[] knob = {x - b, q - v, (q + q) * 791, seed + q};
            for (int t = 0; t < 4; t++) {
                int r = Integer.rotateLeft(b, b & 31);
                x ^= x & 0x275 ^ (knob[t] | x) ^ r;
            }
            // Sum chain: out[i] - out[i - 1] recovers step i's packed word, and acc wraps on
            // overflow.
            acc += (long) (Integer.rotateLeft(x, 3) ^ q ^ b) << 32 ^ x & 0xffffffffL; out[i] = acc;
        }
        return out;
    }

    /** Returns the last index whose mixed state equals the target, or -1. */
    public int findMatchIndex(int[] values, int target) {
        // The target is folded into the starting b, so a different target changes every comparison
        // that follows.
        int b = Integer.reverseBytes(seed ^ target) ^ 0x0182_F2B8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.rotateLeft(25359032, (b + 25359032) * 901 & 31);
            int p = (b + v) * 971 + ((0x0182_F2B8 | seed) ^ 0x20);
            // The test runs on wrapped ints, so it is not just b > 0: with p = Integer.MAX_VALUE
            // and b = 1 the sum wraps negative and the else branch runs.
            if (p + b > p) {
                b += (v | b) ^ b & 0x303 ^ (Integer.highestOneBit(v) ^ p);
            } else {
                p -= seed + 25359032;
            }
            // The last matching index wins; -1 comes back if none match.
            if ((25359032 - b ^ p ^ Integer.rotateLeft(25359032, 3) ^ b) == target) idx = i;
        }
        return idx;
    }

    /** Converts ints into a running (subtracted) chain of longs. */
    public long[] accumulateLongs(int[] data) {
        int a = seed;
        int x = 25358838;
        int b = Integer.bitCount(a) ^ 0x0182_F1F6;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n]; long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int p = a - (x - v);
            // Four rounds; this q is local to the loop and separate from the q declared after it.
            for (int t = 0; t < 4; t++) {
                int q = b - (Integer.reverseBytes(seed) ^ b ^ (Integer.reverse(x) ^ x));
                b = q - ((x ^ seed) - (q >> (p & 31)));
            }
            int q = p ^ (b + b) * 7;
            int r = x - ((x ^ q) + (Integer.highestOneBit(seed) ^ b));
            a = q ^ q - v + q * b;
            x = r + ((a + b) * 723 ^ ((a | b) ^ a & 0xE7));
            // Subtraction chain: out[i - 1] - out[i] recovers the packed word of step i.
            acc -= (long) (Integer.rotateLeft(x, 25) + b ^ a) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Folds a jagged matrix (at most 16 x 16, null rows skipped) into a long. */
    public long hashMatrix(int[][] rows) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x0182_F1E6;
        // At most 16 rows and 16 columns per row; null rows are skipped and shorter rows use their
        // own length.
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int k = 0; k < m; k++) {
                    int v = rows[i][k];
                    b -= ((0x0182_F1E6 | v) ^ 0x106) - Integer.rotateLeft(b, a & 31);
                    // The body runs once, with t = 0.
                    for (int t = 0; t < 1; t++) {
                        // Equality holds only when b * 25358822 wraps back to 25358822, for
                        // example when b is 1.
                        if (b * 25358822 != 25358822) {
                            a += 25358822 * a + (25358822 >>> (b & 31));
                        } else {
                            b += a >>> (seed & 31) ^ (b + t) * 549;
                        }
                    }
                    a = a + (25358822 - seed - (25358822 - v)) + (((0x0182_F1E6 | b) ^ 0x86) + (v + b));
                }
            }
        }
        // The low word is a fixed constant, so only the high word depends on a and b; a null or
        // empty matrix gives a value from seed alone.
        return (long) (Integer.rotateLeft(25358822, 15) + b ^ a) << 32 ^ 25358822 & 0xffffffffL;
    }

    /** Folds longs into a single long with a four-way branch. */
    public long combineLongs(long[] values) {
        int a = seed;
        int x = 25358772;
        int b = Integer.bitCount(a) ^ 0x0182_F1B4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // >>> binds tighter than ^, so this XORs the two halves of v.
            int h = (int) (v ^ v >>> 32);
            int p;
            // Evaluated on the wrapped product, so the else branch needs x * seed to wrap to
            // exactly 3.
            if (x * seed != 3) {
                p = a ^ (b + b) * 891 + (b + h);
                x ^= (b ^ p) - ((x | seed) ^ x & 0x2C7);
            } else {
                p = a ^ (x ^ h ^ (a + seed) * 419);
            }
            int q = p * x;
            b = q + q;
            x -= (x | p) ^ x & 0x30C;
            // ((b + seed) * 165) & 3 yields 0 to 3, and each value has its own case.
            switch ((b + seed) * 165 & 3) {
                case 0: x ^= p - x ^ p >>> (x & 31); break;
                case 1: x ^= Integer.bitCount(seed) ^ x; break;
                case 2: b ^= (h + b) * 241; break;
                case 3: p += b >> (seed & 31); break;
                default: x -= Integer.rotateLeft(p, h & 31) ^ ((x | b) ^ x & 0xC8); break;
            }
            a = p + ((b | p) ^ b & 0x124);
        }
        return (long) (Integer.rotateLeft(x, 12) ^ a ^ b) << 32 ^ x & 0xffffffffL;
    }

    /** Weighted histogram of the reversed characters across 8 buckets. */
    public int[] histogramChars8(String text) {
        int a = seed;
        int x = 25359008;
        int b = Integer.reverse(a) ^ 0x0182_F2A0;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] hist = new int[8];
        for (int i = 0; i < n; i++) {
            // Characters are read from index n - 1 back to 0; reversing the char's 32 bits moves
            // its code into the upper 16 bits before the XOR with x.
            int p = Integer.reverse(s.charAt(n - 1 - i)) ^ x;
            int q = b ^ Integer.bitCount(seed) ^ p;
            x += a ^ a;
            b = q + (x + seed);
            // x - x is 0, so this tests a >= 0.
            if (x - x <= a) {
                int shift = b & 31;
                x += Integer.rotateRight(b, shift) + Integer.rotateRight(x, shift);
            } else {
                a ^= seed ^ a ^ x * seed;
            }
            a -= (x | a) ^ x & 0x342;
            // Bin in 0..7 after the sign bit is cleared, with a weight of 1 to 4.
            hist[((Integer.rotateLeft(x, 27) + b ^ a) & 0x7fffffff) % 8] += (b & 3) + 1;
        }
        return hist;
    }

    /** Hashes up to 64 characters of the text with a key. */
    public int hashString(String text, int key) {
        // key and seed are XORed together, so for null or empty text the result depends only on
        // key ^ seed.
        int a = key ^ seed;
        int x = 25358336;
        int b = Integer.reverseBytes(a) ^ 0x0182_F000;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int p = x + ((a + seed) * 937 + Integer.rotateLeft(x, seed & 31));
            b ^= ((b | a) ^ b & 0x105) - (b + c);
            for (int t = 0; t < 4; t++) {
                // b, shifted by p's low five bits, is compared with t as a signed int.
                if (b << (p & 31) > t) {
                    p -= p + b;
                } else {
                    a -= Integer.rotateLeft(p, b & 31) - (p + t) * 19;
                }
            }
            // By precedence this subtracts p ^ c ^ (b << (c & 31)).
            a -= p ^ c ^ b << (c & 31);
            int q = p + (a + p ^ (seed + p) * 127);
            x = q ^ ((c | b) ^ b & 0x1C4) + (a >>> (q & 31));
        }
        return Integer.rotateLeft(x, 23) + b ^ a;
    }

    /** Weighted histogram of the reversed characters across 15 buckets. */
    public int[] histogramChars15(String text) {
        int a = seed;
        int x = 25358262;
        int b = Integer.bitCount(a) ^ 0x0182_EFB6;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] hist = new int[15];
        for (int i = 0; i < n; i++) {
            // Characters are read from the end of the 64-character prefix back to its start.
            char c = s.charAt(n - 1 - i);
            if (x - c < b) {
                a ^= (seed + a) * 543;
                Integer.bitCount(b);
            } else {
                x = (x + x) * 691 + (a + c) * 505;
            }
            int p = x >>> (a & 31);
            b = Integer.rotateLeft(x, c & 31) + p;
            a = (b | c) ^ b & 0xB2;
            // Bin in 0..14 after the sign bit is cleared; each character adds 1 to 4.
            hist[((Integer.rotateLeft(x, 1) + b ^ a) & 0x7fffffff) % 15] += (b & 3) + 1;
        }
        return hist;
    }

    /** Hashes up to 64 characters of the text with a key, using a three-way branch. */
    public int digestString(String text, int key) {
        int a = key ^ seed;
        int x = 25358746;
        int b = Integer.reverseBytes(a) ^ 0x0182_F19A;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            b ^= (a >>> (c & 31)) - ((a | a) ^ a & 0x167);
            // >>> binds tighter than &, so this is (b >>> (seed & 31)) & 3; values 2 and 3 share
            // the default.
            switch (b >>> (seed & 31) & 3) {
                case 0: b -= Integer.reverse(c) ^ a ^ ((seed | a) ^ a & 0x28B); break;
                case 1: a ^= ((a | seed) ^ a & 0xE9) - (b + x) * 415; break;
                default: b += Integer.rotateRight(b, b & 31); break;
            }
            int p = a ^ Integer.rotateRight(b, b & 31) + (b + b);
            // t runs 3 down to 0; Integer.lowestOneBit(t) is 1 for t = 3, 2 for t = 2, 1 for t = 1
            // and 0 for t = 0.
            for (int t = 3; t >= 0; t--) {
                if ((Integer.lowestOneBit(t) ^ p) == x) {
                    b += Integer.rotateLeft(p, x & 31);
                } else {
                    b = x * t - (b + b);
                }
            }
            x ^= p >> (b & 31);
            a = p ^ Integer.lowestOneBit(b);
        }
        return Integer.rotateLeft(x, 21) + b ^ a;
    }

    /** Computes a keyed checksum over up to 64 characters of the text. */
    public int checksumString(String text, int key) {
        // As in hashString, key and seed combine by XOR before any character is read.
        int a = key ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x0182_EF49;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int p = a - (25358153 >>> (b & 31));
            int q = p + ((p + b) * 447 - (Integer.reverse(c) ^ 0x0182_EF49));
            int r = q - (Integer.bitCount(q) ^ 0x0182_EF49 ^ seed + 25358153);
            for (int t = 0; t < 4; t++) {
                // Four rounds; the first branch changes b and the second changes r, so later
                // rounds can take the other branch.
                if (b + 25358153 > r) {
                    b ^= (r + c) * 69 - ((0x0182_EF49 | b) ^ 0x340);
                } else {
                    r += 0x0182_EF49 ^ r;
                }
            }
            b += (seed ^ 0x0182_EF49) - (Integer.lowestOneBit(b) ^ 0x0182_EF49);
            a = r - Integer.rotateRight(b, r & 31);
        }
        // With empty text the result is rotl(25358153, 21) ^ a ^ b of the starting state.
        return Integer.rotateLeft(25358153, 21) ^ a ^ b;
    }

    /** Converts ints into a running (subtracted) chain of longs. */
    public long[] foldIntsToLongs(int[] data) {
        int a = seed;
        Integer.reverse(a);
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        int x = 25359053;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // x - x is 0, so a is XORed with the seed's top set bit plus a.
            a ^= (Integer.highestOneBit(seed) ^ a) + (x - x);
            if (((x | a) ^ x & 0x333) != a) {
                Integer.reverseBytes(v);
                Integer.lowestOneBit(seed);
            }
            // v reaches the state only through its low five bits, as a rotate distance, so 3 and
            // 35 act the same here.
            int p = Integer.rotateLeft(a, v & 31) + (Integer.bitCount(seed) ^ a);
            int shift = p & 31;
            x -= a >> shift;
            int q = p + ((a ^ a) - Integer.rotateRight(p, shift));
            // Subtraction chain: out[i - 1] - out[i] recovers each step's packed word.
            acc -= (long) (a ^ Integer.rotateLeft(x, 13) - q) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Converts ints into a running (subtracted) chain of longs. */
    public long[] spreadIntsToLongs(int[] data) {
        int a = seed;
        int x = 25358644;
        int b = Integer.reverseBytes(a) ^ 0x0182_F134;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            // data[i] reaches the state only through this rotate distance data[i] & 31, so 5 and
            // 37 act the same.
            if (Integer.rotateRight(a, data[i] & 31) < a) {
                x = (a + a) * 453 ^ Integer.rotateRight(b, b & 31);
            } else {
                a -= Integer.reverseBytes(a) ^ b ^ seed * a;
            }
            a = a & 0x2B9 ^ (a | b);
            int p = x * b + (b ^ b);
            // Three rounds; Integer.lowestOneBit(t) gives 2, 1, 0 for t = 2, 1, 0.
            for (int t = 2; t >= 0; t--) {
                a = a ^ ((seed | a) ^ a & 0x1B8) - (Integer.bitCount(a) ^ b) ^ Integer.lowestOneBit(t);
            }
            int q = p ^ p + p + a * b;
            x = q ^ ((q | q) ^ q & 0x2D2) - ((a | q) ^ a & 0x357);
            // The packed word is (rotl(x, 17) ^ a ^ b) high and x low, and it is taken from acc.
            acc -= (long) (Integer.rotateLeft(x, 17) ^ a ^ b) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Weighted histogram of characters across 12 buckets. */
    public int[] histogramChars12(String text) {
        int a = seed;
        int x = 25358226;
        int b = Integer.reverse(a) ^ 0x0182_EF92;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] hist = new int[12];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int p = x + (Integer.bitCount(c) ^ b);
            int q = b - (Integer.rotateLeft(b, c & 31) ^ a + p);
            // Four rounds; each one recomputes a from a ^ seed and from p - t.
            for (int t = 0; t < 4; t++) {
                int r = a ^ seed;
                a = r << (r & 31) ^ p - t;
            }
            a ^= a >>> (q & 31);
            b = q - (Integer.rotateLeft(p, p & 31) - Integer.rotateRight(a, seed & 31));
            x = p - (Integer.highestOneBit(a) ^ a);
            // Bin in 0..11 after the sign bit is cleared, with a weight of 1 to 4.
            hist[((Integer.rotateLeft(x, 29) ^ a ^ b) & 0x7fffffff) % 12] += (b & 3) + 1;
        }
        return hist;
    }

    /** Scrambles a single int. */
    public int scrambleInt(int value) {
        // The input and seed combine by XOR, so all that matters is value ^ seed.
        int a = seed ^ value;
        int b = Integer.reverse(a) ^ 0x0182_F1D0;
        int x = 25358800 + (a + a) * 579;
        int p = a - (Integer.lowestOneBit(value) ^ x);
        // Two rounds of the same update to b; the multiplies wrap silently.
        for (int t = 0; t < 2; t++) {
            b = ((p + x ^ b) + seed) * 873 - (seed + x) * 507;
        }
        int q = p + p ^ p;
        int r = (seed | q) ^ q & 0x394 ^ b;
        // By precedence this is q ^ (rotl(x, 8) - r).
        return q ^ Integer.rotateLeft(x, 8) - r;
    }

    /** Scales each double by a factor derived from integer-only mixing. */
    public double[] scaleDoubles(double[] data) {
        int a = seed;
        int x = 25358179;
        int b = Integer.reverse(a) ^ 0x0182_EF63;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Takes the low 32 bits of the double's bit pattern.
            int k = (int) Double.doubleToLongBits(data[i]);
            for (int t = 0; t < 3; t++) {
                a += Integer.bitCount(x) ^ b;
                b ^= x + x - seed * b;
            }
            for (int t = 2; t > 0; t--) {
                // Two passes, t = 2 and then 1, comparing the wrapped x + x with t.
                if (x + x >= t) {
                    x += a * x;
                } else {
                    a += (a + x) * 571;
                }
            }
            int p = x - k;
            int q = (seed ^ a) + p;
            a += p + (a + x) * 349;
            b = Integer.rotateLeft(q, x & 31) ^ q;
            x ^= b;
            // Same scaling as mixDoubles: a factor in 1..128, divided by |b| + 1.
            out[i] = data[i] * (((Integer.rotateLeft(x, 18) - b ^ a) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /** Folds a single int through a short branching loop. */
    public int foldInt(int value) {
        int a = value ^ seed;
        int x = 25358696;
        // b starts from value ^ seed through both a byte reversal and a right rotation by 8.
        int b = (Integer.reverseBytes(a) ^ 0x0182_F168) - Integer.rotateRight(a, 8);
        for (int t = 0; t < 3; t++) {
            if (b + b <= a) {
                x -= seed ^ b;
            } else {
                b -= (x << (seed & 31)) + (b + a);
            }
        }
        // x - x is 0, and + binds tighter than ^, so this is a ^ rotl(x, 14) ^ (b + x * a).
        return a ^ Integer.rotateLeft(x, 14) ^ b - (x - x) + x * a;
    }

    /** Splits the reversed text into chunks where a mixed bit (value 2) is clear. */
    public String[] splitSegments(String text) {
        int a = seed;
        int x = 25359045;
        int b = Integer.reverse(a) ^ 0x0182_F2C5;
        String s = text == null ? "" : text;
        // At most 64 characters, read in reverse; null gives an empty array.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int p = b - x - b * b;
            x -= (seed | a) ^ a & 0x21C;
            b = (Integer.lowestOneBit(x) ^ p) + (a + p) * 795 + p;
            // Four rounds that fold the character into x; x feeds its own next value.
            for (int t = 0; t < 4; t++) {
                int q = x ^ x - c - (Integer.highestOneBit(c) ^ x);
                x = q - (seed + a - a * q);
            }
            cur.append(c);
            // Tests the bit of value 2 (bit 1); when it is clear, the chunk closes after this
            // character.
            if (((Integer.rotateLeft(x, 19) + b ^ a) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // Returned as an array, like splitChunks; no chunk is empty.
        return out.toArray(new String[out.size()]);
    }
}
