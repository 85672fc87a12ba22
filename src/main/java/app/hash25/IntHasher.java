/*
 * Derives hash-like values (ints, longs, bytes, scaled doubles, printable strings, re-keyed maps,
 * bucket counts and chunked strings) from inputs using wrapping 32-bit int arithmetic: rotations,
 * bit reversals, shifts and multiplications. Each public method is self-contained and keeps its
 * own local state. The only state they share is the seed field, which they read but do not write,
 * so the same input gives the same output as long as seed is unchanged. Inputs are capped: strings
 * at 64 characters, arrays at 32 elements, and requested list lengths at 0 to 64. The state inside
 * a method carries from one element to the next, so each output element depends on the elements
 * before it.
 */
package app.hash25;

import hashing.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer-based hashing and mixing helpers.
 */
public final class IntHasher {
    /**
     * Public and non-final, so a caller can change it between calls. Every method reads it when it
     * runs, so changing seed changes every later result.
     */
    public int seed = 817467;
    public final long salt = 886597L;

    /**
     * Hash a string using only int arithmetic.
     */
    public int hashString(String s, int k) {
        // Folds the caller's key into the seed. Two calls with different k therefore start from
        // different states.
        int h = k ^ this.seed;
        int m = Integer.reverse(h) ^ 887390;
        // A null string is treated like an empty one. The loop then does not run and the result
        // comes only from the seed and k.
        if (s == null) s = "";
        // Only the first 64 characters are hashed. They are read from last to first through index
        // limit - 1 - i, so "abc" is processed as c, b, a.
        int limit = Math.min(s.length(), 64);
        int a = 887390;
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            for (int j = 0; j < 3; j++) {
                if ((Integer.reverse(m) ^ m) > m) {
                    h -= h >> (this.seed & 31);
                } else {
                    m ^= Integer.rotateRight(m, this.seed & 31);
                }
            }
            // Both (m ^ m) and (h ^ h) are zero, so t equals h here.
            int t = h - ((m ^ m) - (h ^ h));
            int d = this.seed * t;
            for (int j = 0; j < 4; j++) {
                m = ((m ^ d) < d) ? m + (t * d) : (m * m) - (m ^ t);
            }
            h = t + (m + t);
            // In Java, + binds tighter than &, and & binds tighter than ^. This line therefore
            // means (m | c) ^ (m & 0x22c) ^ (d + h), and this is where the character enters the
            // state.
            a = d - ((m | c) ^ m & 0x22c ^ d + h);
            m ^= (m << (m & 31)) - (Integer.highestOneBit(c) ^ h);
        }
        return Integer.rotateLeft(a, 3) ^ h ^ m;
    }

    /**
     * Mix two ints into one using only int arithmetic.
     */
    public int mixPair(int p, int q) {
        // The two inputs are combined by XOR before mixing, so swapping p and q gives the same
        // result.
        int h = (p ^ q) ^ this.seed;
        int m = Integer.reverse(h) ^ 887178;
        int k = 887178;
        for (int i = 3; i > 0; i--) {
            // h ^ k ^ h simplifies to k, so each pass copies k into h. Tracing i = 3, 2, 1, h ends
            // as m ^ 2, and k ends as m ^ 1, which is not used after the loop.
            h ^= k ^ h;
            k = m ^ i;
        }
        int route = (h * h) + (this.seed + h);
        int combo = h + Integer.rotateRight(m, (m & 31));
        // Three times m, with wraparound.
        int scaled = m + (m + m);
        // + binds tighter than ^, and scaled ^ (combo ^ scaled) reduces to combo. The return is
        // therefore combo ^ (rotateLeft(route, 15) + combo).
        return combo ^ Integer.rotateLeft(route, 15) + (scaled ^ (combo ^ scaled));
    }

    /**
     * Scramble the bits of two ints using only int arithmetic.
     */
    public int combineBits(int x, int y) {
        // The byte-reversed XOR of both inputs and the seed. Swapping x and y changes only the
        // later terms that use x directly.
        int m = Integer.reverseBytes(y ^ x ^ this.seed) ^ 887545;
        int k = m + (Integer.rotateRight(887545, (x & 31)) ^ Integer.rotateLeft(m, (m & 31)));
        int s = this.seed;
        // Multiplication binds tighter than XOR, so this is k ^ (k * s).
        int d = k ^ k * s;
        int span = 887545 ^ s;
        // Reads as (x | span) ^ (span & 0x382) ^ ((d + x) * 257) ^ rotateLeft(span, 8) ^ (d + (s +
        // d - span * span)). All of it wraps at 32 bits.
        return (x | span) ^ span & 0x382 ^ (d + x) * 257 ^ Integer.rotateLeft(span, 8) ^ d + (s + d - span * span);
    }

    /**
     * Scramble a byte array into a new array using only int arithmetic.
     */
    public byte[] scrambleBytes(byte[] in, int k) {
        int h = k ^ this.seed;
        int m = Integer.bitCount(h) ^ 887183;
        // A null input gives an empty array. Input longer than 32 bytes is cut to its first 32,
        // and the output has the same length as the processed part.
        int limit = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[limit];
        int d = 887183;
        for (int i = 0; i < limit; i++) {
            byte b = in[i];
            // A negative byte widens to a negative int, so highestOneBit returns Integer.MIN_VALUE
            // for it.
            h -= Integer.highestOneBit(b) ^ d;
            int a = m + (h + d);
            // Masking with 31 keeps the shift between 0 and 31 even for negative bytes.
            int shift = b & 31;
            d = (d + this.seed) * 395 - (h >> shift);
            // The multiply-heavy update applies only when h - b equals d exactly. Every other byte
            // takes the rotate path.
            if (h - b == d) {
                int t = a + (h + a) * 939;
                m = t + (t * t ^ ((this.seed | h) ^ h & 0x159));
            } else {
                m = a - (Integer.rotateLeft(a, shift) + ((this.seed | h) ^ h & 0x284));
            }
            for (int j = 0; j < 1; j++) {
                d += (d << (h & 31)) - (d << (m & 31));
                m -= (d ^ d) + this.seed * d;
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(d, 2) ^ h ^ m);
        }
        return out;
    }

    /**
     * Spread counts over four buckets, one step per character.
     */
    public int[] countBuckets4(String s) {
        // No key is taken, so the starting state depends only on the seed.
        int h = this.seed;
        int m = Integer.reverse(h) ^ 887274;
        int k = 887274;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] out = new int[4];
        for (int i = 0; i < limit; i++) {
            s.charAt(limit - 1 - i);
            // (m ^ m) is zero and - binds tighter than ^, so d is k ^ rotateLeft(m, m & 31).
            int d = k ^ Integer.rotateLeft(m, (m & 31)) - (m ^ m);
            if (Integer.rotateLeft(m, (this.seed & 31)) <= 22) {
                m -= Integer.lowestOneBit(d) ^ m;
            } else {
                d += (d + m) * 679 - Integer.rotateRight(h, 0);
            }
            int x = d ^ m;
            int y = Integer.lowestOneBit(m) ^ m;
            // The unsigned shift by the seed's low five bits adds a term that stays fixed for a
            // given seed only if m is unchanged.
            h = x - (y + (x - this.seed)) + (m >>> (this.seed & 31));
            int t;
            if (Integer.rotateRight(d, (h & 31)) == 23) {
                m -= d >>> (d & 31);
                t = d - (this.seed + h ^ (d + h) * 301);
            } else {
                t = d ^ m + m;
            }
            k = t - (t - this.seed - (m ^ m));
            // Clearing the sign bit keeps the remainder between 0 and 3. Without the mask, a value
            // such as -5 would give -5 % 4 = -1 and an out-of-bounds index.
            int idx = ((Integer.rotateLeft(k, 10) ^ h ^ m) & 0x7fff_ffff) % 4;
            // Each step adds 1 to 4, so the bucket totals sum to between limit and 4 * limit.
            out[idx] += ((m & 3) + 1);
        }
        return out;
    }

    /**
     * Copy a map, appending a hex hash to each prefixed key.
     */
    public Map<String, String> hashKeys(Map<String, String> m, String pref) {
        // The state starts from the seed and carries across entries. The suffix for a key
        // therefore depends on every entry iterated before it.
        int k = Integer.reverseBytes(this.seed) ^ 887343;
        int h = 887343;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives a new empty map rather than null.
        if (m == null) return out;
        if (pref == null) pref = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text "null". That entry is then hashed like
            // any other key.
            String key = String.valueOf(e.getKey());
            int len = key.hashCode();
            // Always zero, so the z terms below drop out.
            int z = k - k;
            // Picks one of four updates from the low two bits of bitCount(k) ^ h.
            int sel = (Integer.bitCount(k) ^ h) & 3;
            if (sel == 0) {
                k = this.seed + z;
            } else if (sel == 1) {
                h += (h + k) * 623;
            } else if (sel == 2) {
                h += Integer.rotateLeft(k, (z & 31)) ^ (h + z) * 199;
            } else {
                h = (z ^ len) - (k - h);
            }
            // Reads as z | k with (k & 0x1a1) XORed in. Since z is zero, this is k ^ (k & 0x1a1).
            int val = (z | k) ^ k & 0x1a1;
            int w = val - ((h | this.seed) ^ h & 0x17b);
            int b;
            // Compares the wrapped product h * len with h. Overflow decides the branch as much as
            // the signs do.
            if (h * len <= h) {
                k -= k - k ^ w * w;
                b = (h << (h & 31)) + (h ^ h);
            } else {
                b = (h + k) * 25;
            }
            h ^= b;
            // Integer.toHexString gives 1 to 8 lowercase digits with no leading zeros, so suffix
            // length varies.
            String hex = Integer.toHexString(Integer.rotateLeft(h, 23) ^ w + (len * w ^ this.seed + w) ^ k);
            // Output keys are prefix + key + suffix, in the input map's order. If two entries
            // build the same string, the later value replaces the earlier one but keeps the first
            // position. Null values become "null".
            out.put(pref + key + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Build a running XOR of mixed longs, one per input element.
     */
    public long[] cumulativeLongs(int[] a) {
        int h = this.seed;
        Integer.reverseBytes(h);
        // At most 32 elements are processed. A null array gives an empty result.
        int limit = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[limit];
        // Starts at zero, so out[0] is the first mixed word itself.
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int v = a[i];
            int x = h ^ Integer.reverseBytes(this.seed);
            h = x + 886852;
            int y = x + Integer.rotateRight(h, 4);
            for (int j = 0; j < 3; j++) {
                y += 886852 >> (y & 31) ^ h >> (this.seed & 31);
            }
            // The cast binds first, then << 32, then the masked constant is XORed in. The int goes
            // to the high 32 bits and the low 32 bits come from the constant. Each out[i] is the
            // XOR of every word up to i.
            acc ^= (long) (h ^ Integer.rotateLeft(886852, 1) - y) << 32 ^ 886852 & 0xFFFF_FFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produce an expanded list of longs based on the int seed and scramble.
     */
    public List<Long> expandToLongs(int seed) {
        int k = this.seed ^ seed;
        int h = Integer.reverseBytes(k) ^ 887544;
        int d = 887544;
        List<Long> out = new ArrayList<Long>();
        // The argument is clamped to 0..64 to give the count. For example, -5 gives an empty list
        // and 100 gives 64 longs.
        int limit = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < limit; i++) {
            int a = Integer.highestOneBit(h) ^ k;
            // The low two bits select which state variable is updated this round.
            int b = a & 3;
            if (b == 0) {
                k ^= this.seed ^ d ^ Integer.rotateRight(h, (d & 31));
            } else if (b == 1) {
                h ^= ((d | k) ^ d & 0x29a) - k * k;
            } else if (b == 2) {
                h += d + k;
            } else if (b == 3) {
                h -= Integer.rotateLeft(k, (this.seed & 31)) ^ k - this.seed;
            } else {
                d -= this.seed;
            }
            int count = 3;
            // The do-while body runs three times (count 3, 2, 1).
            do
            {
                k -= (k ^ d);
                d ^= h * k;
            } while (--count > 0);
            h = h ^ (k + this.seed) * 189 ^ d * i;
            // (k ^ k) is zero, so k becomes -(k ^ i) with wraparound, which folds the index into
            // the state.
            k = (k ^ k) - (k ^ i);
            d = d - (k - this.seed) - h * h;
            // The high 32 bits hold (rotateLeft(d, 11) + h) ^ k. Masking d with 0xFFFF_FFFFL stops
            // sign extension, so the low 32 bits are exactly d.
            out.add((long) (Integer.rotateLeft(d, 11) + h ^ k) << 32 ^ d & 0xFFFF_FFFFL);
        }
        return out;
    }

    /**
     * Generate a prefixed map hash using only int arithmetic.
     */
    public Map<String, String> prefixHashKeys(Map<String, String> m, String pref) {
        // Starts from the seed alone. h, d and k carry across entries in iteration order.
        int h = this.seed;
        int d = Integer.reverse(h) ^ 886843;
        int k = 886843;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        if (pref == null) pref = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int msg = key.hashCode();
            // Only a key whose hashCode equals h ^ k takes the first update. Here (k ^ k) is zero.
            if ((h ^ k) == msg) {
                h = h - (Integer.highestOneBit(h) ^ d) + (k ^ k);
            } else {
                d -= this.seed * k + (h - h);
            }
            // The low five bits of the key's hash set the shifts used to fill parts.
            int shift = msg & 31;
            int[] parts = new int[3];
            parts[0] = h << shift;
            parts[1] = k >> shift;
            parts[2] = Integer.reverseBytes(this.seed) ^ k;
            for (int a = 0; a < 3; a++) {
                // Each of the three parts adds to d through a wrapping multiply by 621 and the
                // lowest set bit of that part.
                d -= (d + k) * 621 + (Integer.lowestOneBit(parts[a]) ^ h);
            }
            int top = k + (this.seed ^ h);
            // d - (d + d) is -d, with wraparound.
            int mix = d - (d + d);
            // (top ^ top) is zero, so k becomes top - (msg ^ top). This is where the key's hash
            // enters k.
            k = top + ((top ^ top) - (msg ^ top));
            h += mix << (h & 31) ^ mix - h;
            d = k * h;
            // Hex suffix of 1 to 8 digits. Keys that build the same output string overwrite each
            // other, as in the other map methods.
            String hex = Integer.toHexString(Integer.rotateLeft(k, 8) + d ^ h);
            out.put(pref + key + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mix the ints and return them sorted.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int h = this.seed;
        int d = Integer.bitCount(h) ^ 887453;
        int k = 887453;
        // Up to 32 inputs are mixed. A null array gives an empty array.
        int limit = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = in[i];
            int a = k - (Integer.reverse(k) ^ d);
            k = v + a - (d ^ a);
            // k ^ k is zero, so d restarts at zero for every element.
            d = k ^ k;
            int p = 2;
            int shift;
            // Runs twice. shift keeps the value from the last pass and is used again in the
            // rotation below.
            do
            {
                int goal = (this.seed + k) * 319;
                shift = k & 31;
                int t = d - (goal - (h >> shift));
                d = t - (h + h + ((h | t) ^ h & 0xf7));
            } while (--p > 0);
            h -= (k + d) * 855;
            for (int j = 0; j < 1; j++) {
                int t = d + (k << (d & 31));
                d = t + Integer.rotateLeft(t, shift);
            }
            // - binds tighter than ^, so this is (rotateLeft(k, 12) - d) ^ h.
            out[i] = Integer.rotateLeft(k, 12) - d ^ h;
        }
        // sorted is the same array as out, so the sort works in place on the mixed values, not on
        // the inputs.
        int[] sorted = out;
        // Selection sort, with at most 32 x 31 / 2 comparisons. The strict comparison leaves equal
        // values where they are, and descending reverses which value counts as best.
        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                if (descending ? sorted[j] > sorted[best] : sorted[j] < sorted[best]) {
                    best = j;
                }
            }
            if (best != i) {
                int tmp = sorted[i];
                sorted[i] = sorted[best];
                sorted[best] = tmp;
            }
        }
        return sorted;
    }

    /**
     * Rebuild map keys via int recurrences.
     */
    public Map<String, String> mixMapKeys(Map<String, String> m, String pref) {
        int h = this.seed;
        int d = Integer.reverse(h) ^ 887072;
        int k = 887072;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        if (pref == null) pref = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int pos = key.hashCode();
            // Simplifies to 2k - h with wraparound.
            int p3 = k - (d + h - (k + d));
            // Reads as d + ((h | d) ^ (h & 0x21f)) - (key hash ^ h), which feeds the key into d.
            d = d + ((h | d) ^ h & 0x21f) - (pos ^ h);
            int t;
            // A signed comparison of a wrapped difference, so large positive d can also take the
            // first branch after overflow.
            if (d - p3 < 31) {
                t = (h + p3) * 401;
                // d - d is zero, so this adds lowestOneBit(t) ^ p3 to d.
                d += d - d ^ (Integer.lowestOneBit(t) ^ p3);
            } else {
                t = h + (p3 - d ^ ((p3 | d) ^ p3 & 0xe9));
            }
            h = t - (d - t ^ ((t | p3) ^ t & 0x284));
            k = p3 - (p3 ^ h);
            // The suffix depends on every earlier entry, because h, d and k carry across the loop.
            String hex = Integer.toHexString(Integer.rotateLeft(k, 31) + d ^ h);
            out.put(pref + key + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scale each double into a new array by an int-derived factor.
     */
    public double[] scaleDoubles(double[] in) {
        int h = this.seed;
        int d = Integer.reverse(h) ^ 887310;
        int k = 887310;
        // Up to 32 values are scaled. A null array gives an empty one.
        int limit = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            Double.doubleToLongBits(in[i]);
            int t = k ^ (k ^ d) - (k - d);
            d = this.seed ^ t;
            for (int j = 0; j < 3; j++) {
                d -= Integer.reverseBytes(this.seed) ^ h;
            }
            k = t - d;
            for (int j = 0; j < 3; j++) {
                // d - d is zero, so this branch runs only while d is negative. Once d becomes
                // non-negative, the remaining passes adjust k instead.
                if (d - d > d) {
                    d ^= Integer.reverse(d);
                } else {
                    k -= h * d - ((h | h) ^ h & 0x29f);
                }
            }
            // The multiplier is 1 to 128 from the low 7 bits, and the divisor is |d| + 1, which is
            // at least 1. Converting to double before abs keeps Integer.MIN_VALUE positive, for
            // example d = -3 gives 4. The factor is positive, so signs, zero, NaN and infinities
            // carry through.
            out[i] = in[i] * (((Integer.rotateLeft(k, 17) + d ^ h) & 0x7f) + 1.0) / (Math.abs((double) d) + 1.0);
        }
        return out;
    }

    /**
     * Produce up to 64 mixed longs.
     */
    public List<Long> hashLongList(int len) {
        int h = this.seed ^ len;
        int k = Integer.reverseBytes(h) ^ 887384;
        int d = 887384;
        List<Long> out = new ArrayList<Long>();
        // The count is clamped to 0..64, so a negative len gives an empty list.
        int limit = Math.min(64, Math.max(0, len));
        for (int i = 0; i < limit; i++) {
            // Reads as d ^= ((limit - 1 - i) ^ d) + (h - d). The countdown index feeds in here.
            d ^= (limit - 1 - i ^ d) + (h - d);
            h = this.seed ^ d;
            int iter = 3;
            do {
                int m = h - ((k >> (k & 31)) + (k + d) * 431);
                h = m ^ (k << (d & 31)) - (Integer.highestOneBit(d) ^ m);
            } while (--iter > 0);
            k ^= Integer.rotateLeft(k, (h & 31));
            // The high half is (rotateLeft(d, 27) - k) ^ h and the low half is d without sign
            // extension.
            out.add((long) (Integer.rotateLeft(d, 27) - k ^ h) << 32 ^ d & 0xFFFF_FFFFL);
        }
        return out;
    }

    /**
     * Mix each element of the array with the seed producing an int array.
     */
    public int[] mixInts(int[] in) {
        int h = this.seed;
        int d = Integer.reverseBytes(h) ^ 887235;
        int k = 887235;
        int limit = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = in[i];
            // k drifts by a wrapping multiple of d before the element is used.
            k -= (d + d) * 591;
            int base = h + h * v;
            // The body runs once with j = 0. Rotating by 0 leaves k unchanged, so d is XORed with
            // k.
            for (int j = 0; j < 1; j++) {
                k -= (Integer.reverse(d) ^ d) - (k - k);
                d ^= Integer.rotateRight(k, (j & 31));
            }
            // Reads as base - (((v + k) * 483) ^ (d - seed)). Along with base = h + h * v, this is
            // where the element enters the state.
            h = base - ((v + k) * 483 ^ d - this.seed);
            out[i] = Integer.rotateLeft(k, 29) - d ^ h;
        }
        return out;
    }

    /**
     * Scramble bytes using only int arithmetic.
     */
    public byte[] scrambleBytesKeyed(byte[] in, int k) {
        int h = k ^ this.seed;
        int m = Integer.bitCount(h) ^ 887525;
        int d = 887525;
        int limit = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = in[i];
            // Three rounds per byte. The shift by the seed's low bits is the same for every round.
            for (int j = 0; j < 3; j++) {
                m ^= (d + b) * 443 ^ (d + this.seed) * 555;
                h -= m << (this.seed & 31);
            }
            int t = d + ((m + m) * 975 + (d ^ d));
            // lowestOneBit(m) ^ m differs from m exactly when m is non-zero. So the rotation
            // happens unless m is zero, and then h is multiplied into itself instead.
            if ((Integer.lowestOneBit(m) ^ m) != m) {
                t = Integer.rotateLeft(t, (b & 31));
            } else {
                h += this.seed * h;
            }
            int u = h + t;
            h -= u ^ u * 69;
            // t ^ (b ^ t) equals b, so d becomes the byte itself, sign-extended.
            d = t ^ (b ^ t);
            m = t * t - (d + d) * 397;
            // Only the low 8 bits of the mix are kept.
            out[i] = (byte) (Integer.rotateLeft(d, 4) ^ h ^ m);
        }
        return out;
    }

    /**
     * Compute a gcd based hash of the two ints.
     */
    public long gcdHash(int p, int q) {
        // XOR-combining p and q makes the starting state symmetric in them. Later terms use p
        // alone.
        int h = p ^ q ^ this.seed;
        int m = Integer.bitCount(h) ^ 887345;
        int k = Integer.rotateLeft(887345, 17);
        int shift = p & 31;
        int t = k - (h >> shift);
        // Two bits of a rotation of the constant by p's low five bits choose one of the four ways
        // to build combined.
        int e = Integer.rotateRight(887345, shift) & 3;
        int combined = (e == 0) ? ((887345 - this.seed) ^ (887345 * p)) + t
                : (e == 1) ? (t - (m + m))
                : (e == 2) ? (887345 * p ^ t)
                : (e == 3) ? (((m + 887345) * 905) ^ (t + m)) + t
                : Integer.rotateRight(m, (t & 31));
        m = m - 887345 * combined;
        m = m - (Integer.lowestOneBit(p) ^ m);
        h = combined * this.seed + (887345 + m) * 933;
        // Four rounds in which m and h feed each other. After the loop, h is 887345 ^ m.
        for (int j = 0; j < 4; j++) {
            m ^= (h + h) * 81;
            h = 887345 ^ m;
        }
        k = m - (Integer.rotateRight(887345, 17) + (887345 - this.seed));
        // Widening to long before abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1
        // makes a at least 1 and b at least 50, so the gcd is at least 1.
        long a = Math.abs((long) p) + (h & 0xFF) + 1L;
        long b = Math.abs((long) q) + 49 + 1L;
        // Euclid's algorithm
        while (true) {
            long tmp = a;
            a = b;
            if (a == 0L) {
                return tmp ^ (h ^ Integer.rotateLeft(887345, 9) + k);
            }
            b = tmp % a;
        }
    }

    /**
     * Mix a single int with the seed returning one int.
     */
    public int mixSingle(int x) {
        int h = x ^ this.seed;
        // Reads as reverse(h) ^ 887363 ^ (h + 887363), since + binds tighter than ^.
        int m = Integer.reverse(h) ^ 887363 ^ h + 887363;
        // An unsigned shift, so the top bits fill with zeros whatever the sign of h.
        int stack = h >>> (this.seed & 31);
        for (int i = 0; i < 2; i++) {
            stack += Integer.rotateRight(m, 3);
            m += (stack + 887363) * 825;
        }
        // Depends only on the seed, so it stays the same for every x.
        int t = 887363 - (Integer.lowestOneBit(this.seed) ^ 887363);
        // Reads as stack ^ (rotateLeft(t - ((seed | t) ^ (t & 0x21f)), 23) + m).
        return stack ^ Integer.rotateLeft(t - ((this.seed | t) ^ t & 0x21f), 23) + m;
    }

    /**
     * Scale each double using a scrambled multiplier.
     */
    public double[] scaleDoublesKeyed(double[] in) {
        int k = this.seed;
        int h = Integer.reverse(k) ^ 887528;
        int d = 887528;
        int limit = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[limit];
        for (int r = 0; r < limit; r++) {
            // Takes the low 32 bits of the IEEE bit pattern. Values that differ only in their high
            // bits, such as sign or exponent, share this part.
            int lo = (int) Double.doubleToLongBits(in[r]);
            // The rotate and shift amounts for this element come from h's low five bits.
            int seen = h & 31;
            int t = k - ((k + h) * 431 + (k >> seen));
            k = t ^ t << (t & 31);
            int shift = lo & 31;
            Integer.rotateRight(h, shift);
            for (int j = 0; j < 2; j++) {
                d -= Integer.rotateLeft(d, seen) + d * k;
            }
            int step = Integer.bitCount(lo) ^ k;
            // h is shifted left by 0 to 31 bits, so its low bits become zeros.
            h <<= seen;
            // d is reset every element. The equality branch uses an unsigned shift of step.
            if (Integer.rotateLeft(h, (step & 31)) == k) {
                d = step >>> shift;
            } else {
                d = step * k + (k - this.seed);
            }
            // Same bounds as scaleDoubles: multiplier 1 to 128, divisor |h| + 1 taken in double,
            // so the sign of the input is kept.
            out[r] = in[r] * (((Integer.rotateLeft(d, 30) - h ^ k) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Mix the ints and return them sorted.
     */
    public int[] sortIntsOrdered(int[] in, boolean descending) {
        int h = this.seed;
        int m = Integer.bitCount(h) ^ 886627;
        int k = 886627;
        int limit = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int v = in[idx];
            // (h - h) is zero, so n is m - h * m with wraparound.
            int n = m - h * m ^ h - h;
            // Shift binds tighter than &, so this is (k >> (h & 31)) & 3. Values 2 and 3 both take
            // the last branch.
            int sel = k >> (h & 31) & 3;
            if (sel == 0) {
                h -= (h - this.seed) ^ (n + n);
            } else if (sel == 1) {
                h += n ^ h;
            } else {
                h -= (n >> (v & 31)) ^ (n << (n & 31));
            }
            // n - n is zero, so m simply becomes n.
            m = n + (n - n);
            int c = 2;
            // Two rounds (c = 2, then 1). c also enters k's update.
            do {
                h -= h * m;
                k ^= m + c - (this.seed ^ h);
            } while (--c > 0);
            out[idx] = Integer.rotateLeft(k, 27) ^ h ^ m;
        }
        // The sort works in place on out, as in sortInts.
        int[] sorted = out;
        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                if (descending ? sorted[j] > sorted[best] : sorted[j] < sorted[best]) {
                    best = j;
                }
            }
            if (best != i) {
                int tmp = sorted[i];
                sorted[i] = sorted[best];
                sorted[best] = tmp;
            }
        }
        return sorted;
    }

    /**
     * Count trimmed strings, each keyed with a short hex suffix.
     */
    public Map<String, Integer> countTrimmedStrings(String[] items) {
        int h = this.seed;
        int m = Integer.bitCount(h) ^ 886975;
        int k = 886975;
        // At most 32 items are counted. A null array gives an empty map.
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String s = items[i];
            // A null item hashes as 0, so it still moves the state.
            int hash0 = s == null ? 0 : s.hashCode();
            int shift = hash0 & 31;
            int t = k - ((h << shift) - (h + h)) + (hash0 ^ m ^ m << shift)
                    - ((this.seed ^ m) + Integer.rotateLeft(m, (m & 31)));
            int count = 1;
            for (int j = 0; j < 1; j++) {
                // true when t + h wraps or h is not positive, so overflow can choose the branch.
                if (t + h <= t) {
                    m ^= (h | t) ^ h & 0x97;
                } else {
                    h *= t;
                }
            }
            k = t - m * h;
            String item = items[i];
            // The key is the trimmed text plus a 1- or 2-digit hex suffix (0 to 1f). The same text
            // can get different suffixes and be counted apart. Different texts can also collide,
            // for example "a" with suffix "11" and "a1" with suffix "1" both make "a11".
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(k, 23) + m ^ h) & 0x1f);
            // A repeated key increments its count. The map keeps first-seen order.
            Integer prev = counts.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Mix seed with string length producing a scrambled int.
     */
    public int hashStringSeeded(String s, int k) {
        // The seed and the key k start the state.
        int h = k ^ this.seed;
        int m = Integer.reverseBytes(h) ^ 886774;
        int d = 886774;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            s.charAt(i);
            m = (m + d) * 751 ^ (this.seed ^ m);
            for (int j = 2; j >= 0; j--) {
                // Reads as ((m | j) ^ (m & 7)) == 14, checked for j = 2, 1, 0.
                if (((m | j) ^ m & 7) == 14) {
                    m ^= m * h;
                } else {
                    m -= h + d;
                }
            }
            // h is adjusted by the seed's top set bit XOR h itself.
            h -= Integer.highestOneBit(this.seed) ^ h;
            d -= (Integer.lowestOneBit(d) ^ h) - d * m;
            Integer.rotateRight(d, (this.seed & 31));
            for (int j = 0; j < 3; j++) {
                // Each pass multiplies d by 1 + h with wraparound, three times per character.
                d += d * h;
            }
        }
        return Integer.rotateLeft(d, 20) - m ^ h;
    }

    /**
     * Mix an array with the seed and produce a new array.
     */
    public int[] mixIntArray(int[] arr) {
        int h = this.seed;
        int m = Integer.reverseBytes(h) ^ 887405;
        int k = 887405;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            // Reads as m ^ (m + h).
            int t = m ^ m + h;
            m = t - (Integer.lowestOneBit(this.seed) ^ t);
            // An unsigned shift of k by its own low five bits.
            int u = k ^ k >>> (k & 31);
            k = (u + m ^ (Integer.highestOneBit(v) ^ u)) + (this.seed + h);
            // A signed test of the wrapped sum, so every negative 2m passes as well as small
            // positive values.
            if (m + m <= 31) {
                k -= (h + h) * 599;
                h -= m + k + (h - v);
            } else {
                // m ^ h ^ m equals h, so this branch sets m to h.
                m ^= h ^ m;
            }
            res[i] = Integer.rotateLeft(k, 6) ^ h ^ m;
        }
        return res;
    }

    /**
     * Compute a gcd-based hash of two ints.
     */
    public long gcdLong(int p, int q) {
        int h = (Integer.reverseBytes(p ^ q ^ this.seed) ^ 886859) + this.seed * 886859;
        // Always zero.
        int z = h ^ h;
        int predicate;
        // reverse(h) <= 0 holds when h is zero or its lowest bit is set, because that bit becomes
        // the sign bit.
        if ((Integer.reverse(h) ^ z) <= z) {
            predicate = z + (z ^ 886859 ^ Integer.rotateLeft(h, (p & 31)));
            h ^= Integer.rotateRight(h, (predicate & 31));
        } else {
            predicate = z - (Integer.lowestOneBit(this.seed) ^ 886859 ^ ((886859 | p) ^ 0x43));
        }
        // predicate cancels out, so u is 886859 whichever branch ran.
        int u = predicate + (886859 - predicate);
        int w = Integer.lowestOneBit(this.seed) ^ h ^ (this.seed + h) * 783;
        // Widening before abs handles Integer.MIN_VALUE. The +1 keeps both operands positive
        // before Euclid's loop.
        long a = Math.abs((long) p) + (u & 0xFF) + 1L;
        long b = Math.abs((long) q) + (w & 0xFF) + 1L;
        // Euclid's algorithm
        while (true) {
            long tmp = a;
            a = b;
            if (a == 0L) {
                // The gcd is XORed with a sign-extended int mix of h, w and u.
                return tmp ^ (h ^ (Integer.rotateLeft(w, 18) ^ u));
            }
            b = tmp % a;
        }
    }

    /**
     * Produce up to 64 mixed longs.
     */
    public List<Long> longSequenceMixed(int len) {
        int h = this.seed ^ len;
        int m = Integer.bitCount(h) ^ 887055;
        int k = 887055;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, len));
        for (int i = 0; i < limit; i++) {
            // b counts down from limit - 1 to 0 as i goes up.
            int b = limit - 1 - i;
            Integer.reverseBytes(h);
            int shift = b & 31;
            Integer.rotateLeft(k, shift);
            for (int j = 0; j < 4; j++) {
                // Four rounds square k with wraparound and subtract reverse(h) ^ h.
                k = k * k - (Integer.reverse(h) ^ h);
            }
            // Reads as k -= (h & 0x18) ^ (h | m) ^ (m ^ (m & 0x98)).
            k -= h & 0x18 ^ (h | m) ^ ((m | m) ^ m & 0x98);
            int a = Integer.highestOneBit(this.seed) ^ m;
            // a ^ b brings the countdown value into h.
            h = a - ((Integer.lowestOneBit(this.seed) ^ k) - (a ^ b));
            for (int j = 0; j < 3; j++) {
                if (k - k <= 5) {
                    k ^= h << shift ^ k << (h & 31);
                } else {
                    k += h >> (k & 31);
                }
            }
            m += this.seed * k + (b + h);
            // Same layout as the other long lists: a mixed high half and k as the unsigned low
            // half.
            out.add((long) (Integer.rotateLeft(k, 24) + m ^ h) << 32 ^ k & 0xFFFF_FFFFL);
        }
        return out;
    }

    /**
     * Mix the ints and return them sorted.
     */
    public int[] sortIntsKeyed(int[] arr, boolean descending) {
        int h = this.seed;
        int m = Integer.reverseBytes(h) ^ 887241;
        int k = 887241;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            // Reads as (h - (k - h)) ^ (m + k).
            int t = h - (k - h) ^ m + k;
            for (int j = 0; j < 2; j++) {
                k += m ^ k;
            }
            // m - (m - t) is t, so m becomes t - ((seed | t) ^ (t & 0x124)).
            m = m - (m - t) - ((this.seed | t) ^ t & 0x124);
            h = t + ((m | t) ^ m & 0xb2);
            // (rotateLeft(k, 14) + m) ^ h, since + binds tighter than ^.
            out[i] = Integer.rotateLeft(k, 14) + m ^ h;
        }
        // Sorted in place, the same as the other sort methods.
        int[] res = out;
        for (int i = 0; i < limit; i++) {
            int tgt = i;
            for (int j = i + 1; j < limit; j++) {
                if (descending ? res[j] > res[tgt] : res[j] < res[tgt]) {
                    tgt = j;
                }
            }
            if (tgt != i) {
                int t = res[i];
                res[i] = res[tgt];
                res[tgt] = t;
            }
        }
        return res;
    }

    /**
     * Spread counts over nine buckets, one step per character.
     */
    public int[] countBuckets9(String s) {
        int h = this.seed;
        int m = Integer.reverse(h) ^ 887498;
        int k = 887498;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] out = new int[9];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            Integer.reverseBytes(c);
            Integer.highestOneBit(this.seed);
            for (int j = 0; j < 3; j++) {
                k = m + h;
            }
            m += k - k;
            // The left shift uses h's low five bits, which wraps the shift count into 0..31.
            int n = k + (m << (h & 31));
            // Four passes with j = 3 down to 0. Each pass compares h - j with m to choose the
            // update.
            for (int j = 3; j >= 0; j--) {
                if (h - j >= m) {
                    n += (h + n) * 331 ^ m - n;
                } else {
                    n = Integer.bitCount(m) ^ m;
                }
            }
            // Reads as n ^ (c + h). This is where the character enters k.
            k = n ^ c + h;
            // The mask clears the sign bit so that % 9 gives 0 to 8. Each character adds 1 to 4 to
            // one bucket.
            out[((Integer.rotateLeft(k, 24) + m ^ h) & 0x7fff_ffff) % 9] += ((m & 3) + 1);
        }
        return out;
    }

    /**
     * Scale doubles using a granular multiplier.
     */
    public double[] scaleDoublesMixed(double[] arr) {
        int h = this.seed;
        int m = Integer.bitCount(h) ^ 886897;
        int k = 886897;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        double[] res = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The low 32 bits of the double's bit pattern feed the mix.
            int lo = (int) Double.doubleToLongBits(arr[i]);
            int extra = m + ((m + lo) * 17 - (this.seed + m) * 121);
            int c = 3;
            // Three rounds. h gains k each round, so it advances by 3k per element.
            do {
                extra += (this.seed + k) * 603 - (Integer.reverseBytes(lo) ^ extra);
                h += k;
            } while (--c > 0);
            int tmp = k - Integer.rotateLeft(h, (k & 31));
            // Non-zero unless extra reads the same with its bytes reversed.
            int rev = Integer.reverseBytes(extra) ^ extra;
            h = rev ^ extra - this.seed;
            int t = tmp ^ (extra >> (h & 31)) - this.seed * h;
            int u = Integer.highestOneBit(extra) ^ t;
            int sq = h * h;
            k = t - (u ^ sq);
            m = (k ^ lo) - sq;
            // The multiplier is 1 to 128 and the divisor is |m| + 1, computed in double, so the
            // sign of the input is kept.
            res[i] = arr[i] * (((Integer.rotateLeft(k, 6) + m ^ h) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return res;
    }

    /**
     * Create prefixed key/value mapping with scrambled key.
     */
    public Map<String, String> hashKeysMixed(Map<String, String> m, String pfx) {
        int h = this.seed;
        int d = Integer.reverse(h) ^ 887280;
        int k = 887280;
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (m == null) {
            return result;
        }
        if (pfx == null) {
            pfx = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int s = key.hashCode();
            int loops = 3;
            // Three rounds run before each key is used. The state keeps changing even for
            // identical keys.
            do {
                k = d * h - (k ^ d);
                d = d + (Integer.reverse(d) ^ d);
            } while (--loops > 0);
            d = d - (Integer.rotateLeft(d, (this.seed & 31)));
            k = k - ((k | d) ^ k & 0x369);
            // Reads as h ^= d ^ k ^ (h + s). The key's hash s enters here.
            h ^= d ^ k ^ h + s;
            // Wrapping makes this comparison depend on overflow of d * s, not only on sign.
            if ((d * s) < s) {
                h += Integer.rotateLeft(k, (d & 31)) + (d + k);
                k += (this.seed ^ h) - (d - k);
            } else {
                d += Integer.rotateLeft(d, (h & 31));
            }
            // The hex suffix is 1 to 8 digits. Output keys that build the same string overwrite
            // each other.
            String hexVal = Integer.toHexString(Integer.rotateLeft(k, 31) + d ^ h);
            result.put(pfx + key + hexVal, String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Encode a string into printable characters.
     */
    public String encodeString(String s) {
        int h = this.seed;
        // The starting scramble value depends on the seed only through its bit count.
        int sc = 0xd8789 ^ Integer.bitCount(h);
        if (s == null) {
            s = "";
        }
        // At most 64 characters are encoded, and the output has exactly that many.
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int m = this.seed * sc + h * c;
            // (sc | sc) is sc, so the inner term is sc ^ (sc & 0x41).
            int t = sc + (((sc | sc) ^ sc & 0x41) + (m + c));
            int u;
            // Holds when c is 0, or when the wrapped m * c equals c, for example m = 1.
            if (m * c == c) {
                u = m + (h - h + (t + c) * 571);
                h ^= (u | c) ^ u & 0x2f1 ^ h * h;
            } else {
                u = m ^ (Integer.lowestOneBit(t) ^ h ^ this.seed * h);
            }
            int shift = c & 31;
            sc = u >> shift ^ Integer.rotateLeft(h, shift);
            // Masking to 63 and adding 32 gives codes 32 to 95, from space through underscore.
            int digit = (Integer.rotateLeft((u | h) ^ u & 0x28a ^ u, 30) ^ h ^ sc) & 63;
            sb.append((char) (digit + 32));
        }
        return sb.toString();
    }

    /**
     * Compute gcd-based hash of two ints.
     */
    public long gcdMixed(int p, int q) {
        // p, q and the seed start the state, and XOR makes this start symmetric.
        int h = p ^ q ^ this.seed;
        int k = Integer.bitCount(h) ^ 0xd88ce;
        int m = 0xd88ce ^ (Integer.reverse(h) ^ k);
        Integer.reverse(p);
        Integer.rotateLeft(m, this.seed & 31);
        for (int j = 0; j < 3; j++) {
            // The body reads only m and the seed, so all three passes store the same k.
            k = ((m | m) ^ m & 0xb5) + (m - this.seed);
        }
        int shift = k & 31;
        int x = m + Integer.rotateRight(h, shift);
        int y = x ^ (this.seed + h ^ ((x | p) ^ x & 0x324));
        int z = k ^ Integer.rotateRight(y, shift);
        for (int j = 0; j < 2; j++) {
            // h ^ (h ^ (h & 0x1f4)) is h & 0x1f4. After the loop, h keeps only those bits, so h &
            // 0xFF is h & 0xF4.
            h ^= (h | h) ^ h & 0x1f4;
            z ^= ((y | h) ^ y & 0x3ad) + (h + h);
        }
        // At least 1 each after the long abs and +1, so the loop below ends with a gcd of at least
        // 1.
        long a = Math.abs((long) p) + (h & 0xFF) + 1L;
        long b = Math.abs((long) q) + (y & 0xFF) + 1L;
        // Euclid's algorithm
        while (true) {
            long tmp = a;
            a = b;
            if (a == 0L) {
                // Reads as tmp ^ (h ^ (rotateLeft(y, 8) - z)). The int is sign-extended into the
                // long.
                return tmp ^ (h ^ Integer.rotateLeft(y, 8) - z);
            }
            b = tmp % a;
        }
    }

    /**
     * Mix an int that is first hashed by a helper, with modulo dispatch.
     */
    public int mixViaHelper(int x) {
        // A new helper is made on each call. The mix below depends on its hashInt result.
        HashMixer9 helper = new HashMixer9();
        int y = helper.hashInt(x);
        int k = this.seed ^ y;
        int m = Integer.reverse(k) ^ 0xd8971;
        int h = 887153 - (Integer.reverseBytes(this.seed) ^ k);
        int a = k + (k << (y & 31) ^ h + h);
        int b = m + (y + m - (m ^ h));
        // The low two bits of a - h choose the formula. Values 2 and 3 share the h + (b + h) form.
        int sel = (a - h) & 3;
        int picked = sel != 0
                ? (sel != 1 ? h + (b + h) : (a & 0x277) ^ (a | b))
                : h - ((h ^ a) - (h + a) * 403);
        // Reads as (rotateLeft(picked, 17) + b) ^ a.
        return Integer.rotateLeft(picked, 17) + b ^ a;
    }

    /**
     * Mix array of ints with the seed.
     */
    public int[] mixIntsAlt(int[] arr) {
        int h = this.seed;
        int m = Integer.reverseBytes(h) ^ 887320;
        int k = 887320;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            // m advances by seed + 2k - h for each element.
            m += this.seed + k - (h - k);
            int t = h - ((Integer.reverse(k) ^ h) + (k + m) * 209);
            // highestOneBit(1) is 1, so this compares 1 ^ m with t.
            if ((Integer.highestOneBit(1) ^ m) != t) {
                h = t - (v * k ^ k * t);
            } else {
                h = Integer.rotateLeft(t, (this.seed & 31)) - (t + m) * 899;
            }
            k += Integer.highestOneBit(k) ^ h;
            // Each output element mixes k, h and m after that element's update.
            res[i] = Integer.rotateLeft(k, 11) ^ h ^ m;
        }
        return res;
    }

    /**
     * Split the reversed string into chunks at hash-chosen points.
     */
    public List<String> splitTokens(String s) {
        int h = this.seed;
        int m = Integer.reverse(h) ^ 886751;
        int k = 886751;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // The first 64 characters are read from last to first. Joining the returned pieces in
            // order gives them reversed, for example "abc" gives pieces that join to "cba".
            char c = s.charAt(limit - 1 - i);
            for (int j = 0; j < 2; j++) {
                // Runs twice, and the second rotation uses the k set by the first.
                k = Integer.rotateRight(h, (k & 31));
            }
            int t = h ^ (Integer.bitCount(this.seed) ^ h ^ ((h | m) ^ h & 0x389));
            int shift = k & 31;
            h = t - (k ^ c ^ m << shift);
            k -= k >> shift;
            m -= h << (this.seed & 31) ^ h - m;
            // Every character is appended before the split test, so no piece is empty.
            cur = cur.append(c);
            // A piece ends when the low two bits of the mix are zero.
            if (((Integer.rotateLeft(k, 16) + m ^ h) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The unfinished last piece is kept. An empty or null string gives an empty list.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Spread counts over thirteen buckets, one step per character.
     */
    public int[] countBuckets13(String s) {
        int h = this.seed;
        Integer.reverse(h);
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] u = new int[13];
        int m = 887398;
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            // h ^ reverse(c) ^ h is reverse(c), so h restarts from the bit-reversed character each
            // step. Only m carries state between characters.
            h ^= Integer.reverse(c) ^ h;
            // Reads as 2h + ((h | m) ^ (h & 0x31f)).
            int scale = h + h + ((h | m) ^ h & 0x31f);
            // Four rounds. Each round's rotation amount comes from h's current low five bits.
            for (int j = 0; j < 4; j++) {
                int idx = h & 31;
                m -= (h ^ c) - Integer.rotateRight(scale, idx);
                h += Integer.rotateRight(h, idx);
            }
            m *= scale;
            // The sign bit is cleared so that % 13 gives an index from 0 to 12.
            int jdx = (Integer.rotateLeft(m, 8) + scale ^ h) & 0x7fffffff;
            // Each character adds 1 to 4, taken from the low two bits of scale.
            u[jdx % 13] += (scale & 3) + 1;
        }
        return u;
    }

    /**
     * Compute a gcd-based hash of two ints.
     */
    public long gcdCombined(int p, int q) {
        // Starts from the byte-reversed XOR of both inputs and the seed.
        int k = Integer.reverseBytes(p ^ q ^ this.seed) ^ 886907;
        int h = 886907;
        Integer.reverseBytes(886907);
        int m = (Integer.reverse(p) ^ k) - (k + k) * 995;
        int iter = 2;
        // Two passes with iter = 2, then 1. Each pass updates either k or h, depending on m ^
        // iter.
        do {
            if ((m ^ iter) > iter) {
                k ^= k + h;
            } else {
                h ^= h >> (this.seed & 31) ^ k - h;
            }
        } while (--iter > 0);
        int a = k + ((m + m) * 213 - (h - m));
        int b = h + a - (Integer.bitCount(h) ^ h);
        int s;
        // (h ^ a) == a holds only when h is zero.
        if ((h ^ a) == a) {
            // This local shadows the field name but holds the same value.
            int seed = this.seed;
            s = a - ((b ^ a) - (seed + a) * 909);
            h = b * seed;
        } else {
            int t = Integer.highestOneBit(p) ^ a;
            s = (Integer.bitCount(a) ^ b) + t;
        }
        // Widened to long before abs, and +1 keeps both operands positive for Euclid's loop.
        long x = Math.abs((long) p) + (b & 0xFF) + 1L;
        long y = Math.abs((long) q) + (h & 0xFF) + 1L;
        // Euclid's algorithm
        while (true) {
            long tmp = x;
            x = y;
            if (x == 0L) {
                // The gcd is XORed with a sign-extended int mix of s, h and b.
                return tmp ^ (s ^ (Integer.rotateLeft(h, 14) ^ b));
            }
            y = tmp % x;
        }
    }

    /**
     * Build a shifted long stream.
     */
    public List<Long> longSequenceShifted(int len) {
        int h = this.seed ^ len;
        int k = Integer.bitCount(h) ^ 887593;
        int d = 887593;
        List<Long> out = new ArrayList<Long>();
        // The count is clamped to 0..64.
        int limit = Math.min(64, Math.max(0, len));
        for (int i = 0; i < limit; i++) {
            // Twice d plus h, with wraparound.
            int a = d + (d + h);
            // h gains k shifted by the seed's low five bits, plus k + h, so it roughly doubles
            // each step.
            h += (k << (this.seed & 31)) + (k + h);
            int b = h - k;
            int c = a + (h >> (h & 31) ^ b);
            d = c - ((c >> (k & 31)) + (h - i));
            // Two times k masked to its low two bits selects the update.
            int bb = (k + k) & 3;
            if (bb == 0) {
                d ^= k << (d & 31);
            } else if (bb == 1) {
                h += h * i + (d ^ k);
            } else if (bb == 2) {
                k ^= (d + d) * 105 - (Integer.reverse(i) ^ d);
            } else if (bb == 3) {
                h = k >> (i & 31);
            } else {
                d -= b;
            }
            // The high half is (rotateLeft(d, 1) - k) ^ h. The low half is d, masked to avoid sign
            // extension.
            out.add((long) (Integer.rotateLeft(d, 1) - k ^ h) << 32 ^ d & 0xFFFF_FFFFL);
        }
        return out;
    }

    /**
     * Build a running sum of mixed longs, one per input element.
     */
    public long[] cumulativeLongsMixed(int[] arr) {
        int h = this.seed;
        int m = Integer.reverse(h) ^ 886781;
        int k = 886781;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[limit];
        long last = 0L;
        for (int v = 0; v < limit; v++) {
            int det = arr[v];
            int prod = m * h;
            // prod - prod is zero, so i starts as k.
            int i = k - (prod - prod);
            // Four rounds mix i into h and m. The element itself is used only after these rounds.
            for (int p = 0; p < 4; p++) {
                h += i + m + m * m;
                m ^= ((m | i) ^ m & 0x310) - (m - i);
            }
            // The element's low five bits rotate i, and the low two bits of the result pick one of
            // four updates.
            int sel = Integer.rotateLeft(i, (det & 31)) & 3;
            if (sel == 0) {
                m -= Integer.highestOneBit(det) ^ h;
            } else if (sel == 1) {
                h ^= Integer.reverseBytes(m) ^ m;
            } else if (sel == 2) {
                h -= h - det ^ (Integer.reverseBytes(m) ^ i);
            } else {
                int s;
                if (sel != 3) {
                    i = Integer.rotateLeft(h, (i & 31));
                    s = h >>> (h & 31);
                } else {
                    s = (Integer.lowestOneBit(this.seed) ^ h) - (Integer.lowestOneBit(this.seed) ^ m);
                }
                i ^= s;
            }
            int shift = h & 31;
            // Reads as i ^ (((m | h) ^ (m & 0x263)) - rotateLeft(m, shift)).
            k = i ^ ((m | h) ^ m & 0x263) - Integer.rotateLeft(m, shift);
            h = m >>> shift ^ k >> (this.seed & 31);
            // Adds the packed word (mixed high half, k as the unsigned low half) to a running long
            // sum that wraps on overflow. out[v] is the sum of words 0 through v.
            last += (long) (Integer.rotateLeft(k, 13) + m ^ h) << 32 ^ k & 0xFFFF_FFFFL;
            out[v] = last;
        }
        return out;
    }
}
