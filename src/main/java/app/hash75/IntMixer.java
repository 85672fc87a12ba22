/*
 * Provides many independent int, long, string, array and map transforms. Each result depends only
 * on the arguments and the public seed field; hashWithDigester also uses a freshly built
 * MixHasher2. No method writes seed or any other field, so each call starts from fixed constants,
 * seed and its arguments, and keeps all running state in locals. Inputs are capped before mixing:
 * strings to their first 64 characters, one-dimensional arrays to 32 elements, matrices to 16 by
 * 16, and requested lengths clamped to 0..64, with null inputs treated as empty. Hashes are
 * reduced to buckets by a sign-masked modulo, packed into longs as two 32-bit halves, or appended
 * as hex tails to keys, and map results use LinkedHashMap so entries keep first-insertion order.
 */
package app.hash75;

import app.hash44.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Deterministic mixing, hashing and bucketing routines keyed by {@link #seed}. */
public final class IntMixer {
    public final long salt = 292_132_072L;
    /**
     * Read by the methods as their key and never written by them; it is public and mutable, so
     * outputs change for every caller that shares an instance once anyone assigns it.
     */
    public int seed = 863_765;

    /**
     * Emits one long per step from a running state that carries from each index to the next, so
     * element i depends on all earlier steps; len also enters the mix through seed ^ len.
     */
    public List<Long> mixLongs(final int len) {
        final var data = Integer.reverseBytes(seed ^ len) ^ 0x1169_97C7;
        var state = 292_132_807;
        final var out = new ArrayList<Long>();
        // Clamps the count to 0..64: len = -5 gives an empty list and len = 100 gives 64 elements.
        final int n = Math.min(64, Math.max(0, len));
        for (var i = 0; i < n; i++) {
            // At i = 0 buff is zero and both round branches keep it zero, so the first hold comes
            // only from data and seed.
            var buff = data * i;
            for (var r = 3; r-- > 0;) {
                if ((state + data) * 119 > state) buff -= Integer.rotateLeft(buff, seed & 31);
                else buff >>>= buff & 31;
            }
            final var hold = buff - (data - i ^ (seed ^ data));
            final var next = state + (hold >>> (hold & 31));
            state = next ^ data * next;
            // The high word comes from hold and the updated state, the low word is state; masking
            // with 0xFFFF_FFFFL stops a negative state from sign-extending over the high word when
            // the halves are XORed.
            out.add(((long) (hold ^ Integer.rotateLeft(state, 20) - data) << 32) ^ (state & 0xFFFF_FFFFL));
        }
        return out;
    }

    /**
     * Folds matrix entries row by row, left to right, into one long, with x, y and k carried
     * across rows and columns so each entry is mixed into the state that later entries see.
     */
    public long foldMatrix(final int[][] m) {
        var k = seed;
        var x = 292_132_699;
        var y = Integer.reverse(k) ^ 0x1169_975B;
        // At most 16 rows are read, and a null matrix reads none, returning the packing of the
        // starting x, y and k.
        final int rows = m == null ? 0 : Math.min(m.length, 16);
        for (var i = 0; i < rows; i++) {
            final var row = m[i];
            // Null rows are skipped and each row is cut to 16 entries, so jagged matrices are
            // accepted and short rows just contribute fewer steps.
            if (row == null) continue;
            final int cols = Math.min(row.length, 16);
            for (var j = 0; j < cols; j++) {
                final var v = m[i][j];
                var t = x * k ^ (Integer.bitCount(x) ^ y);
                switch ((k + y) * 327 & 3) {
                    case 0 -> y -= y - v ^ t - v;
                    case 1 -> y = (y | k) ^ (k & 124);
                    case 2 -> k -= y + t;
                    case 3 -> t ^= y + y ^ ((t | v) ^ (t & 742));
                    default -> t -= Integer.rotateRight(k, k & 31);
                }
                y += (k | v) ^ (k & 38) ^ (y - t);
                for (var r = 3; r-- > 0;) {
                    if (k - y >= y) t -= k >> (v & 31);
                    else t += y >> (r & 31) ^ t >> (t & 31);
                }
                x = t + (seed + y) * 537;
            }
        }
        // The high word mixes rotated x with y and k; the low word is x, masked so its sign does
        // not leak into the high word.
        return ((long) (Integer.rotateLeft(x, 28) + y ^ k) << 32) ^ (x & 0xFFFF_FFFFL);
    }

    /**
     * Assigns each kept element to one of 14 buckets from the running hash and stores v ^ mask.
     * mask depends only on seed and is fixed for the call, so XORing a stored value with the same
     * mask returns the input. Buckets appear in the order first hit, lists keep the order of the
     * walk, and buckets never hit are absent rather than empty.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(final int[] xs) {
        var k = seed;
        var data = 292_132_435;
        var mask = Integer.reverse(k) ^ 0x1169_9653;
        final int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        final var buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (var i = 0; i < n; i++) {
            // Index n - 1 - i walks the kept prefix backwards: with 40 inputs n is 32, so elements
            // 31 down to 0 are used and 32..39 are ignored.
            final var v = xs[n - 1 - i];
            final var t = (data * mask) > mask ? k ^ (k * v) : (k - (k * k ^ (k - seed)));
            final var d = data ^ seed * data;
            k = t + ((t | t) ^ (t & 72));
            data = d - (Integer.rotateRight(k, mask & 31) ^ (k + v));
            int r = 2;
            do {
                var u =
                        (data + r) * 185 < k
                                ? mask - seed
                                : Integer.rotateLeft(mask, k & 31) + (Integer.highestOneBit(r) ^ data);
                data ^= u;
            } while (--r > 0);
            final var h = (Integer.rotateLeft(data, 20) ^ k ^ mask);
            // Clearing the sign bit before % keeps the bucket in 0..13; for h = -1 this gives
            // 2147483647 % 14 = 1, whereas -1 % 14 would be -1.
            final var bucket = (h & 0x7FFF_FFFF) % 14;
            var lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                buckets.put(bucket, lst);
            }
            lst.add(v ^ mask);
        }
        return buckets;
    }

    /**
     * Maps one int to another without loops; selector value 0 folds a shift of u into h, 1 adds x
     * and a shifted t into u, and 2 or 3 leave h and u as they are before the final
     * rotate-and-XOR.
     */
    public int mixInt(final int x) {
        final var v = seed ^ x;
        final var w = Integer.reverse(v) ^ 0x1169_98B3;
        var u = v ^ Integer.rotateLeft(292_133_043, v & 31) + (w >> 19);
        var h = u + w;
        final var t = h - x - (w ^ h);
        switch ((h ^ seed) & 3) {
            case 0 -> h ^= u >> (x & 31);
            case 1 -> {
                u += x;
                u -= t >>> (seed & 31);
            }
            default -> u -= u - u;
        }
        return Integer.rotateLeft(h, 13) - t ^ u;
    }

    /**
     * Distributes the first min(length, 32) elements, in index order, into buckets 0..4 chosen
     * from the running hash.
     */
    public Map<Integer, List<Integer>> bucketIntsMod5(final int[] a) {
        var h = 292_133_044;
        var k = Integer.reverse(seed) ^ 0x1169_98B4;
        final var n = (a == null) ? 0 : Math.min(a.length, 32);
        final var m = new LinkedHashMap<Integer, List<Integer>>();
        for (var i = 0; i < n; i++) {
            final var v = a[i];
            Integer.rotateLeft(h, h & 31);
            var x = h - v ^ ((k | k) ^ (k & 278));
            for (var r = 4; r-- > 0;) {
                h ^= k * k;
                x -= (k ^ r) - (k >> (r & 31));
            }
            h *= seed;
            var y = x ^ (h + h) * 85 + (Integer.lowestOneBit(x) ^ k);
            k -= k + y + Integer.rotateRight(k, k & 31);
            final var z = k | v;
            if (((k & 0x114) ^ z) >= 27) {
                h ^= y - h ^ Integer.rotateLeft(y, seed & 31);
                y ^= (k | k) ^ (k & 282);
            } else k -= z ^ (k & 561);
            // Same sign-mask-then-modulo reduction as groupIntsByBucket, here giving 0..4.
            final var b = ((y ^ Integer.rotateLeft(h, 29) ^ k) & 0x7FFF_FFFF) % 5;
            var k1 = m.get(b);
            if (k1 == null) {
                k1 = new ArrayList<Integer>();
                m.put(b, k1);
            }
            // Each stored value is XORed with the k of its own step, and that k depends on all
            // earlier elements, so recovering v needs the same sequence replayed.
            k1.add(v ^ k);
        }
        return m;
    }

    /**
     * Returns min(length, 32) values, each the input times a hash-derived factor: the numerator
     * lies in 1..128 and the divisor |y| + 1 is at least 1, so the factor is in (0, 128]. Because
     * it is positive, NaN stays NaN, infinities keep their sign and 0.0 or -0.0 stays as it is.
     */
    public double[] scaleDoubles(final double[] xs) {
        var k = seed;
        var h = 292_132_877;
        var y = Integer.reverse(k) ^ 0x1169_980D;
        final var n = (xs == null) ? 0 : Math.min(xs.length, 32);
        final var out = new double[n];
        for (var i = 0; i < n; i++) {
            final var x = xs[i];
            // The (int) cast keeps only the low 32 bits of the IEEE bit pattern, so doubles
            // differing only in sign, exponent or upper mantissa bits enter the mix with the same
            // v32.
            final var v32 = (int) Double.doubleToLongBits(x);
            k -= h << (k & 31);
            y -= h >> (seed & 31);
            var l = ((h & 0x82) ^ (h | v32)) + (y - y);
            switch ((k + k) * 313 & 3) {
                case 0 -> l ^= (Integer.highestOneBit(k) ^ l) + (y + k);
                case 1 -> l ^= ((k | v32) ^ (k & 483)) + (k - y);
                case 2 -> l -= l ^ v32;
                default -> k ^= seed + l;
            }
            var t = l + ((seed | l) ^ (l & 781));
            int r = 0;
            while (r < 4) {
                t += Integer.rotateRight(y, t & 31) ^ k - v32;
                y = (k | t) ^ (k & 641);
                ++r;
            }
            h = t + t + (t >> (k & 31));
            // y is widened to double before Math.abs, so y = Integer.MIN_VALUE gives 2147483648 +
            // 1 rather than a negative int. Example: a masked value of 0 with y = 0 gives factor
            // 1, leaving x unchanged.
            out[i] = x * (((Integer.rotateLeft(h, 19) ^ k ^ y) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Builds one mixed int per kept input element, then sorts them; the returned array holds those
     * mixed values, not the inputs, and the input array is only read.
     */
    public int[] sortInts(final int[] a, final boolean descending) {
        var k = seed;
        var h = 292_132_105;
        var v = Integer.bitCount(k) ^ 0x1169_9509;
        final int n = (a == null) ? 0 : Math.min(a.length, 32);
        final var arr = new int[n];
        for (var i = 0; i < n; i++) {
            final var x = a[i];
            final var m = h ^ (Integer.reverseBytes(seed) ^ v);
            final int y;
            if (m - x == v) {
                v ^= Integer.reverseBytes(v) ^ v;
                y = k + seed - (m + seed);
            } else y = m ^ (Integer.lowestOneBit(m) ^ v) - ((seed | m) ^ (m & 270));
            h = (y + seed) * 55 - ((v + v) * 121 ^ v - v);
            k = k - (((v | v) ^ (v & 563)) - (k + v)) - (Integer.highestOneBit(x) ^ h);
            arr[i] = Integer.rotateLeft(h, 9) - v ^ k;
        }
        // Insertion sort: each key shifts larger predecessors, or smaller ones when descending,
        // one slot right. The strict comparison stops at equal values, so ties keep their order.
        // Example ascending on [5, 2, 4]: 2 shifts 5 giving [2, 5, 4], then 4 shifts 5 giving [2,
        // 4, 5].
        for (var i = 1; i < n; i++) {
            final var key = arr[i];
            int j = i - 1;
            while (j >= 0 && (descending ? arr[j] < key : arr[j] > key)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
        }
        return arr;
    }

    /**
     * Returns min(64, max(0, length)) longs from state carried across indices; the branch test
     * uses the remaining count n - 1 - i, so n enters every step.
     */
    public List<Long> expandLongs(final int length) {
        var h = seed ^ length;
        var x = 292_132_934;
        var k = Integer.reverseBytes(h) ^ 0x1169_9846;
        final var out = new ArrayList<Long>();
        final int n = Math.min(64, Math.max(0, length));
        for (var i = 0; i < n; i++) {
            if (n - 1 - i + k < h) {
                x -= k ^ k ^ (Integer.reverseBytes(k) ^ h);
                h ^= k + k;
            } else k += (x + h) * 309 + (x + k);
            x += k ^ x;
            final var w = k * h ^ (seed + x) * 651;
            k = w ^ Integer.bitCount(w);
            // Packs rotated x, h and k into the high word and x into the low word without sign
            // extension.
            out.add(((long) (Integer.rotateLeft(x, 11) ^ h ^ k) << 32) ^ (x & 0xFFFF_FFFFL));
        }
        return out;
    }

    /**
     * Reduces a, b and seed to x = a ^ b ^ seed and derives w and a branch-adjusted y from it;
     * only selector value 1 reads a on its own.
     */
    public int combineInts(final int a, final int b) {
        final var x = b ^ a ^ seed;
        Integer.reverseBytes(x);
        var y = x ^ x ^ 0x1169_964F;
        final var w = x - ((x ^ y) - (y << (x & 31)));
        switch ((seed ^ y) & 3) {
            case 0 -> {
            }
            case 1 -> y -= a + y + y * w;
            default -> y ^= w + y;
        }
        final var z = y + (w >> (y & 31));
        final var u = (z | w) ^ (z & 811);
        final var s = z + u;
        return u ^ Integer.rotateLeft(z, 16) + (s + s * 7);
    }

    /**
     * Scales each of the first min(length, 32) values by a hash-derived factor in (0, 128], as
     * scaleDoubles does; outputs are not brought into any fixed range or sum.
     */
    public double[] normalizeDoubles(final double[] arr) {
        var s = seed;
        var r = 292_132_834;
        var z = Integer.reverse(s) ^ 0x1169_97E2;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        final var out = new double[n];
        for (var i = 0; i < n; i++) {
            final var l = (int) Double.doubleToLongBits(arr[i]);
            if ((s ^ seed) > 23) {
                r += s << (seed & 31);
                s += z + l - (seed + s);
            }
            final var w = r - l - (r << (s & 31));
            z = w - (w + w) * 669;
            r -= z ^ s;
            // The numerator is 1..128 and the divisor |z| + 1 is computed in double, so
            // Integer.MIN_VALUE does not stay negative.
            out[i] = arr[i] * (((Integer.rotateLeft(r, 9) - z ^ s) & 0x7F) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Copies each entry of m, in m's iteration order, under the key prefix + key + hex tail, with
     * the value stringified. The tail comes from state updated per entry, so it depends on the
     * entry's position. A null prefix acts as empty; null keys and values become "null" via
     * String.valueOf. If two built keys coincide, the later put replaces the earlier value, so the
     * result can be smaller than m.
     */
    public Map<String, String> prefixMapKeys(final Map<String, String> m, final String prefix) {
        var v = seed;
        var k = 292_132_405;
        var x = Integer.reverse(v) ^ 0x1169_9635;
        final var out = new LinkedHashMap<String, String>();
        // A null map yields a new empty map before any mixing.
        if (m == null) return out;
        final var p = (prefix == null) ? "" : prefix;
        for (var e : m.entrySet()) {
            final var kstr = String.valueOf(e.getKey());
            final var h = kstr.hashCode();
            final var t = x + ((Integer.reverse(x) ^ k) - (k + x));
            final var u = t - ((t | seed) ^ (t & 516));
            v += u << (k & 31);
            if (k * k >= v) v = u << (h & 31);
            else k += ((k | seed) ^ (k & 648)) + (k >> 1);
            final var w = u - Integer.rotateRight(v, v & 31);
            x = w & 931 ^ (w | k);
            // Integer.toHexString treats the int as unsigned, so the tail is 1 to 8 lowercase hex
            // digits with no sign; -1 gives ffffffff.
            final var tail = Integer.toHexString(Integer.rotateLeft(k, 6) - x ^ v);
            out.put(p + kstr + tail, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns an 11-slot histogram: for each kept character one slot chosen by the running hash
     * gains (v & 3) + 1, that is 1..4, so the slots sum to between n and 4n, and a null or empty
     * string gives all zeros.
     */
    public int[] hashStringBuckets(final String s) {
        var x = seed;
        var h = 292_132_622;
        var v = Integer.bitCount(x) ^ 0x1169_970E;
        final var t = (s == null) ? "" : s;
        final int n = Math.min(t.length(), 64);
        final var B = new int[11];
        for (var i = 0; i < n; i++) {
            // charAt(n - 1 - i) reads the kept prefix backwards: for "abc" the order is c, b, a,
            // and characters past index 63 are never read.
            final var ch = t.charAt(n - 1 - i);
            final var hs = h & 31;
            final var vs = v & 31;
            final var w = x + (Integer.rotateLeft(v, hs) ^ Integer.rotateLeft(h, vs));
            x = w - (w << hs);
            final var cs = ch & 31;
            final var y = h ^ (Integer.rotateLeft(h, cs) ^ Integer.rotateLeft(v, vs));
            final var z = v - (Integer.rotateRight(v, cs) - (Integer.reverse(ch) ^ x));
            h = y + z * y;
            Integer.rotateRight(z, seed & 31);
            for (var r = 0; r < 3; r++) h = Integer.rotateRight(h, h & 31);
            v = z + (h - ch + (ch ^ z)) - (x - h);
            // Masking the sign bit keeps the index in 0..10, inside the array.
            B[((Integer.rotateLeft(h, 25) - v ^ x) & 0x7FFF_FFFF) % 11] += (v & 3) + 1;
        }
        return B;
    }

    /**
     * Folds the first min(length, 32) longs in index order into one long, with k, u and v carried
     * between elements; a null or empty array returns the packing of the starting v, u and k.
     */
    public long foldLongs(final long[] xs) {
        var k = seed;
        var v = 292_132_945;
        var u = Integer.reverseBytes(k) ^ 0x1169_9851;
        final int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (var i = 0; i < n; i++) {
            final long x = xs[i];
            // XORs the two halves as Long.hashCode does: for x = 0x0000_0001_0000_0002L, x >>> 32
            // is 1 and the low 32 bits of x ^ 1 give lo = 3.
            final var lo = (int) (x ^ (x >>> 32));
            v = ((k | lo) ^ (k & 382)) + (u >> (seed & 31));
            if (((v | v) ^ (v & 437)) > 31) {
                final var w = k ^ ((v | seed) ^ (v & 363)) - ((v | lo) ^ (v & 295));
                k = w + (((seed | u) ^ (u & 607)) + (w + w));
            } else u -= u >>> (v & 31);
            switch ((v + u) * 171 & 3) {
                case 0 -> k = k - v ^ Integer.rotateRight(u, k & 31);
                case 1 -> v += Integer.highestOneBit(k) ^ v;
                case 2 -> k = u - k;
                default -> u = k + k;
            }
            u = u - v * lo ^ Integer.rotateRight(k, k & 31);
            k -= u - v + (v >>> (lo & 31));
        }
        return ((long) (Integer.rotateLeft(v, 21) - u ^ k) << 32) ^ (v & 0xFFFF_FFFFL);
    }

    /**
     * Produces min(length, 32) bytes, each mixed from the input byte, keySeed ^ seed and the
     * running clamp and q; a byte is sign-extended when promoted to int, so 0xFF enters as -1.
     */
    public byte[] xorBytes(final byte[] data, final int keySeed) {
        var clamp = keySeed ^ seed;
        Integer.reverse(clamp);
        final var n = (data == null) ? 0 : Math.min(data.length, 32);
        final var out = new byte[n];
        var q = 292_132_805;
        for (var i = 0; i < n; i++) {
            var c = (data[i] + clamp) * 21;
            for (var j = 0; j < 2; j++) {
                if (c - j >= clamp) clamp -= seed ^ clamp ^ Integer.rotateLeft(c, clamp & 31);
                else c = (q + q) * 207;
            }
            q = q * q ^ clamp << (clamp & 31);
            // The byte cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (clamp ^ Integer.rotateLeft(q, 4) + c);
        }
        return out;
    }

    /**
     * Emits one char per kept input character, so the output is as long as the input cut to 64.
     * Each char is (mix & 0x3F) + 32, in 32..95, the printable ASCII run from space to underscore;
     * a masked value of 33 gives 65, 'A'.
     */
    public String encodeToChars(final String s) {
        var h = seed;
        var y = 292_132_306;
        var clamp = Integer.reverse(h) ^ 0x1169_95D2;
        final var text = (s == null) ? "" : s;
        final int n = Math.min(text.length(), 64);
        final var sb = new StringBuilder();
        for (var i = 0; i < n; i++) {
            final char ch = text.charAt(i);
            final var t = Integer.rotateRight(h, clamp & 31) ^ clamp - clamp ^ y;
            var m = t + h;
            switch (t * seed & 3) {
                case 0 -> m = (m + h) * 339 + ((t | m) ^ (t & 661));
                case 1 -> h += Integer.rotateRight(h, m & 31) - Integer.rotateRight(t, ch & 31);
                case 2 -> m ^= (t ^ h) - Integer.rotateLeft(t, seed & 31);
                case 3 -> m = (m + h) * 389;
                default -> m = m * m - Integer.rotateLeft(h, t & 31);
            }
            var r = 3;
            while (r-- > 0) {
                h ^= t >>> (h & 31);
                m = Integer.rotateRight(h, r & 31);
            }
            h -= Integer.rotateRight(t, m & 31) - (t - seed);
            y = t - (t - h);
            clamp = m ^ (m - ch ^ m >>> (h & 31));
            sb.append((char) (((Integer.rotateLeft(y, 13) + clamp ^ h) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts the first min(length, 32) elements under keys made of the trimmed string, empty for
     * null, plus a hex tail. The state feeding the tail reads only seed and its own earlier
     * values, so the tail depends on the element's index, not its text. Equal strings at different
     * indexes can get different keys, and different strings can meet on one key, e.g. "a1" + "0"
     * and "a" + "10".
     */
    public Map<String, Integer> countStrings(final String[] arr) {
        var v = seed;
        var k = 292_132_440;
        var h = Integer.reverse(v) ^ 0x1169_9658;
        final var n = (arr == null) ? 0 : Math.min(arr.length, 32);
        final var m = new LinkedHashMap<String, Integer>();
        for (var i = 0; i < n; i++) {
            final var s = arr[i];
            if (s != null) s.hashCode();
            final var sq = v * v;
            final var w = h - (sq ^ h << (seed & 31));
            h = w - ((k & 613) ^ (k | seed) ^ ((w | seed) ^ (w & 166)));
            k = h + v;
            switch ((v + seed) * 815 & 3) {
                case 0 -> h -= Integer.bitCount(v) ^ v ^ h + h;
                case 1 -> k += h >> (k & 31);
                case 2 -> v += Integer.reverseBytes(seed) ^ h;
                case 3 -> {
                    h = Integer.rotateLeft(h, v & 31);
                    h -= (k + v) * 699;
                }
                default -> h += (h ^ seed) + k;
            }
            final var trimmed = arr[i] == null ? "" : arr[i].trim();
            // Masking to 0x1F leaves 0..31, so the tail has one or two digits: 5 gives "5", 26
            // gives "1a".
            final var tail = Integer.toHexString((Integer.rotateLeft(k, 26) + h ^ v) & 0x1F);
            final var key = trimmed + tail;
            final var prev = m.get(key);
            // An absent key starts at 1; otherwise the stored count is unboxed and incremented.
            m.put(key, prev == null ? 1 : 1 + prev);
        }
        return m;
    }

    /**
     * Returns min(64, max(0, length)) longs whose high word mixes k and h; the low word of each
     * element is the constant 292_132_272, so only the high half varies.
     */
    public List<Long> stretchLongs(final int length) {
        var h = seed ^ length;
        var k = Integer.reverseBytes(h) ^ 0x1169_95B0;
        final var out = new ArrayList<Long>();
        final int n = Math.min(64, Math.max(0, length));
        for (var i = 0; i < n; i++) {
            final int u = n - 1 - i;
            if ((h + k) * 73 <= k) {
                h = h - (k - 292_132_272) ^ (k >>> (u & 31) ^ seed + 292_132_272);
            }
            final var w = Integer.rotateLeft(292_132_272, seed & 31) ^ ((h | u) ^ (h & 491));
            k = w + (w >> (u & 31) ^ ((h | h) ^ (h & 268)))
                    ^ (292_132_272 >>> (h & 31)) + ((u | 0x1169_95B0) ^ 288);
            out.add(((long) (Integer.rotateLeft(292_132_272, 23) - k ^ h) << 32) ^ (292_132_272 & 0xFFFF_FFFFL));
        }
        return out;
    }

    /**
     * y reaches the output only through a new MixHasher2's mixValue, so any two inputs that
     * mixValue maps to the same int give the same hash here.
     */
    public int hashWithDigester(int y) {
        final var h = new MixHasher2().mixValue(y);
        final var r = seed ^ h;
        final var q = Integer.reverseBytes(r) ^ 0x1169_97C5;
        var x = 0x1169_97C5 ^ Integer.rotateRight(292_132_805, 5) + 292_132_805 * seed;
        final var xs = x & 31;
        var v = q + (r >>> (seed & 31) ^ x >>> xs);
        var u = r - (Integer.rotateRight(r, v & 31) ^ (Integer.lowestOneBit(0) ^ x));
        switch (x * x & 3) {
            case 0 -> v -= (Integer.bitCount(x) ^ x) + (seed + u) * 389;
            case 1 -> x += (v >>> xs) - (v + v) * 893;
            case 2 -> u ^= v << xs;
            default -> u = u - v ^ v << xs;
        }
        final var w = v - (u + h) * 475;
        return Integer.rotateLeft((h | u) ^ (u & 295) ^ x, 27) - w ^ u;
    }

    /**
     * Hashes the first min(length, 64) characters in order with keySeed ^ seed as the starting
     * key; a null string is treated as empty and returns a value built from the starting state
     * alone.
     */
    public int hashStringWithSeed(final String s, final int keySeed) {
        var k = keySeed ^ seed;
        var x = 292_132_730;
        var h = Integer.reverse(k) ^ 0x1169_977A;
        int i = 0;
        final var text = (s == null) ? "" : s;
        final int n = Math.min(text.length(), 64);
        while (i < n) {
            final char ch = text.charAt(i);
            for (var r = 0; r < 3; r++) {
                x = h ^ h;
                k = x - k;
            }
            k ^= ch * x ^ Integer.rotateRight(x, x & 31);
            h = (h + ch) * 179 ^ x;
            ++i;
        }
        return Integer.rotateLeft(x, 26) + h ^ k;
    }

    /**
     * Mixes length with seed in one fixed pass; the loop body runs exactly once because r starts
     * at 1.
     */
    public int mixIntWithSeed(final int length) {
        var k = length ^ seed;
        var h = 292_132_893;
        final var m = Integer.reverseBytes(k) ^ 0x1169_981D;
        final var y = m - (seed * 292_132_893 - (292_132_893 - m));
        var r = 1;
        while (r-- > 0) {
            if (k + seed >= y) k += h - seed;
            else h ^= (Integer.reverseBytes(y) ^ h) - (Integer.bitCount(y) ^ y);
        }
        final var v = ((y ^ ((k | y) ^ (k & 933) ^ y >> (k & 31))) + k) * 519 ^ Integer.rotateRight(h, h & 31);
        return k ^ Integer.rotateLeft(h - ((v >>> (seed & 31)) + (seed + v)), 5) ^ v + k;
    }

    /**
     * Maps each kept element to an output at the same index, with x, y and h carried forward, so
     * each output depends on its own value and all earlier ones; the input array is only read.
     */
    public int[] transformInts(final int[] a) {
        var x = seed;
        var h = 292_132_924;
        var y = Integer.reverse(x) ^ 0x1169_983C;
        final var n = (a == null) ? 0 : Math.min(a.length, 32);
        final var out = new int[n];
        for (var i = 0; i < n; i++) {
            final var v = a[i];
            final var vs = v & 31;
            h ^= y >> vs;
            var r = 4;
            do {
                if (((x | r) ^ (x & 317)) <= h) h = Integer.reverse(y) ^ y;
                else x = y - seed ^ ((y | r) ^ (y & 592));
            } while (--r > 0);
            final var t = y - (Integer.reverse(h) ^ x);
            y = t + (Integer.rotateRight(h, vs) - (t - v));
            x += y << (y & 31);
            out[i] = Integer.rotateLeft(h, 26) ^ x ^ y;
        }
        return out;
    }

    /**
     * Counts trimmed strings with a one- or two-digit hex tail as countStrings does, but here each
     * string's hashCode, or 0 for null, feeds the state, so the tail depends on the current and
     * earlier strings as well as the index.
     */
    public Map<String, Integer> countTrimmedStrings(final String[] a) {
        var v = seed;
        var h = 292_133_015;
        var x = Integer.reverse(v) ^ 0x1169_9897;
        final var n = (a == null) ? 0 : Math.min(a.length, 32);
        final var m = new LinkedHashMap<String, Integer>();
        for (var i = 0; i < n; i++) {
            final var s = a[i];
            final var hc = (s == null) ? 0 : s.hashCode();
            switch ((x ^ v) & 3) {
                case 0 -> v ^= (seed ^ v) - Integer.rotateLeft(h, hc & 31);
                case 1 -> v -= ((x | x) ^ (x & 569)) + (Integer.bitCount(hc) ^ h);
                default -> x -= Integer.reverseBytes(seed) ^ x ^ (v ^ hc);
            }
            v += v * hc;
            final var t = h - x;
            for (var j = 0; j < 2; j++) v = Integer.lowestOneBit(seed) ^ h;
            final var y = h - (Integer.rotateLeft(v, v & 31) - t);
            final var z = y - ((hc ^ y) - (Integer.reverseBytes(y) ^ v));
            final var zz = z + z;
            x -= (seed | z) ^ (z & 322) ^ zz;
            h = (x << (z & 31)) + zz * 733;
            final var trimmed = a[i] == null ? "" : a[i].trim();
            final var tail = Integer.toHexString((Integer.rotateLeft(h, 28) ^ v ^ x) & 0x1F);
            final var s2 = trimmed + tail;
            // A key already present maps to its previous count plus one, an absent key to 1.
            m.put(s2, m.containsKey(s2) ? (m.get(s2) + 1) : 1);
        }
        return m;
    }

    /**
     * Combines a, b and seed into one int; four rounds fold v and lo into hi, and a enters again
     * through lowestOneBit(a) and a | lo.
     */
    public int combineIntPair(final int a, final int b) {
        final var lo = b ^ a ^ seed;
        var hi = 292_132_358;
        final var v = Integer.bitCount(lo) ^ 0x1169_9606;
        for (var i = 0; i < 4; i++) {
            hi = hi - (Integer.highestOneBit(v) ^ lo) ^ Integer.rotateLeft(lo, seed & 31);
        }
        final var w = Integer.lowestOneBit(a) ^ hi;
        final var x = hi - (((a | lo) ^ (lo & 910)) - (seed + lo)) + (w - w);
        final var z = x - (Integer.bitCount(x) ^ w);
        return Integer.rotateLeft(z * lo - (w - lo) ^ z, 6) - w ^ lo;
    }

    /**
     * Folds the first min(length, 32) longs in index order, each reduced to 32 bits by XORing its
     * halves; a fresh three-slot array per element holds the values then mixed into y.
     */
    public long foldLongPairs(final long[] xs) {
        var k = seed;
        var x = 292_132_929;
        var y = Integer.reverseBytes(k) ^ 0x1169_9841;
        final int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (var i = 0; i < n; i++) {
            final long a = xs[i];
            final var v = (int) (a ^ (a >>> 32));
            var r = 1;
            while (r-- > 0) {
                x = (x ^ Integer.reverse(v)) - (k - k);
                k ^= y - r - Integer.rotateRight(x, r & 31);
            }
            final int[] t = new int[3];
            k ^= x * x;
            x = (k << (y & 31)) - (x + v) * 307;
            y ^= (x | y) ^ (x & 972);
            t[0] = y - y;
            t[1] = Integer.lowestOneBit(y) ^ x;
            t[2] = k ^ y;
            for (var j = 0; j < 3; j++) y ^= y - seed ^ (t[j] ^ y);
        }
        return ((long) (Integer.rotateLeft(x, 16) - y ^ k) << 32) ^ (x & 0xFFFF_FFFFL);
    }

    /**
     * Like hashStringBuckets but with 10 slots: each kept character, read from last to first, adds
     * 1..4 to one slot, so slots sum to between n and 4n.
     */
    public int[] tallyStringBuckets(final String s) {
        var b = seed;
        var k = 292_132_344;
        var y = Integer.bitCount(b) ^ 0x1169_95F8;
        final var t = (s == null) ? "" : s;
        final int n = Math.min(t.length(), 64);
        final var B = new int[10];
        for (var i = 0; i < n; i++) {
            final int[] steps = new int[2];
            final char ch = t.charAt(n - 1 - i);
            var w = k ^ k + ch;
            steps[0] = (b + seed) * 767;
            steps[1] = (seed | w) ^ (w & 648);
            for (var r = 0; r < 2; r++) w -= Integer.rotateRight(b, steps[r] & 31) + Integer.rotateLeft(y, w & 31);
            final var z = w >>> (b & 31) ^ (y ^ ch);
            var r = 2;
            do {
                if ((seed ^ y) >= r) y -= r;
            } while (--r > 0);
            b = Integer.rotateRight(z, z & 31) ^ (ch + y) * 445;
            k = z ^ Integer.rotateLeft(z, seed & 31);
            y -= y - k;
            B[((Integer.rotateLeft(k, 30) - y ^ b) & 0x7FFF_FFFF) % 10] += (y & 3) + 1;
        }
        return B;
    }

    /**
     * Hashes the first min(length, 64) characters in order, starting from count ^ seed; each
     * character costs four rounds on w and four on b, so work is linear in the kept length.
     */
    public int hashStringRounds(final String s, final int count) {
        var k = count ^ seed;
        var b = 292_132_154;
        var h = Integer.bitCount(k) ^ 0x1169_953A;
        final var t = (s == null) ? "" : s;
        final int n = Math.min(t.length(), 64);
        for (var i = 0; i < n; i++) {
            final char c = t.charAt(i);
            var w = (h + b) * 969;
            for (var r = 0; r < 4; r++) w -= w << (seed & 31) ^ (w + b) * 575;
            k += Integer.rotateLeft(w, c & 31);
            for (var r = 4; r-- > 0;) {
                final var d = b - (seed ^ b);
                b = d - ((Integer.reverse(d) ^ w) + (seed ^ k));
            }
            h = (Integer.highestOneBit(b) ^ k) - ((b | b) ^ (b & 501));
        }
        return Integer.rotateLeft(b, 5) ^ k ^ h;
    }

    /**
     * Mixes length with seed through three rounds whose branch compares x ^ v with 3, then
     * combines h, v and x in one rotate.
     */
    public int mixIntRounds(final int length) {
        final var k = length ^ seed;
        var h = 292_132_636;
        var v = Integer.reverseBytes(k) ^ 0x1169_971C;
        final var x = k + ((Integer.lowestOneBit(seed) ^ 0x1169_971C) - -1_073_741_824);
        var r = 3;
        while (r-- > 0) {
            if ((x ^ v) != 3) v = seed * h;
            else h += h * v ^ ((seed | h) ^ (h & 451));
        }
        final var s = h ^ seed;
        return Integer.rotateLeft(h - Integer.rotateLeft(s, seed & 31), 23) ^ v * x + (x ^ h) ^ s;
    }

    /**
     * Mixes length with seed: an optional pre-step adjusts h and k, four rounds update h, and the
     * result rotates a value derived from h against x and t.
     */
    public int mixIntTail(final int length) {
        var k = seed ^ length;
        var h = 292_133_038;
        final var d = Integer.reverseBytes(k) ^ 0x1169_98AE;
        final var y = d + d;
        final var q = y * 83;
        if (y * -1_522_761_622 < 28) {
            h = 0x1169_98AE ^ (k + 292_133_038) * 213;
            k ^= (h >> (q & 31)) - k * k;
        }
        Integer.lowestOneBit(h);
        Integer.highestOneBit(length);
        final var t = k + (h - seed);
        var i = 4;
        int x;
        do {
            x = (t + length) * 813;
            h = (h + t) * 247;
        } while (--i > 0);
        final var z = h - (Integer.highestOneBit(h) ^ h);
        return Integer.rotateLeft(z - ((seed | z) ^ (z & 990)), 17) - x ^ t;
    }

    /**
     * Hashes the first min(length, 64) characters from last to first, starting from length ^ seed;
     * h is reset to k ^ ch each step, so h holds only the latest character while k and x carry the
     * history.
     */
    public int hashStringChain(final String s, final int length) {
        var h = length ^ seed;
        var k = 292_132_806;
        var x = Integer.reverseBytes(h) ^ 0x1169_97C6;
        final var t = (s == null) ? "" : s;
        final int n = Math.min(t.length(), 64);
        for (var i = 0; i < n; i++) {
            final int ch = t.charAt(n - 1 - i);
            k += ((k | ch) ^ (k & 121)) - ((h | ch) ^ (h & 337));
            switch ((seed + k) * 819 & 3) {
                case 0 -> {
                }
                case 1 -> k = x >> (ch & 31) ^ x << (k & 31) ^ k;
                default -> x ^= k - h + (Integer.reverseBytes(k) ^ x);
            }
            h = k ^ ch;
            final var y = x + x - ((x | k) ^ (k & 567));
            x = Integer.rotateRight(h, h & 31) + y;
        }
        return Integer.rotateLeft(k, 22) ^ h ^ x;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b| each raised by a hash-derived offset of 1..256, then
     * returns that gcd XORed with a mix term, so the result is not the gcd of a and b themselves.
     */
    public long gcdOf(final int a, final int b) {
        var k = a ^ b ^ seed;
        var t = 292_132_435;
        final var v = Integer.bitCount(k) ^ 0x1169_9653;
        final var w = v + ((v | k) ^ (v & 855));
        for (var i = 0; i < 4; i++) {
            final var s = k & 31;
            k -= (k << s) + Integer.rotateLeft(t, s);
            t -= w ^ k;
        }
        final var e = k - (w - k ^ (t ^ a));
        final var u = w ^ w >>> (e & 31);
        final var z = e - u * e;
        // Widening to long before Math.abs keeps a = Integer.MIN_VALUE positive (2147483648), and
        // the + 1 makes m at least 1, so the modulo below never divides by zero.
        long m = Math.abs((long) a) + (z & 0xFF) + 1L;
        long n = Math.abs((long) b) + (t & 0xFF) + 1L;
        // q keeps the last nonzero value, and when the new divisor m reaches 0, q is the gcd.
        // Example m = 12, n = 8: 12 % 8 = 4, then 8 % 4 = 0, then m is 0 and q = 4 is returned
        // XORed with the mix.
        while (true) {
            final var q = m;
            m = n;
            if (m == 0L) return q ^ (z ^ Integer.rotateLeft(t, 13) - u);
            n = q % m;
        }
    }

    /**
     * Builds keys as prefix + key + unsigned hex tail with stringified values, like prefixMapKeys,
     * but the tail folds in each key's hashCode, so it depends on the key text as well as
     * position; colliding built keys keep the last value.
     */
    public Map<String, String> prefixMapKeysHashed(final Map<String, String> m, final String prefix) {
        var v = seed;
        var k = 292_132_512;
        var q = Integer.reverse(v) ^ 0x1169_96A0;
        final var out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        final var p = (prefix == null) ? "" : prefix;
        for (var e : m.entrySet()) {
            final var kstr = String.valueOf(e.getKey());
            final var h = q ^ (k - kstr.hashCode() ^ (Integer.reverseBytes(k) ^ q));
            v = (v + (k + q) * 81 + seed) * 283;
            var j = 4;
            do {
                final var s = h & 31;
                if (Integer.rotateLeft(h, s) < h) v ^= h ^ v ^ (seed + k) * 657;
                else v -= Integer.rotateLeft(h, s) ^ k * h;
            } while (--j > 0);
            k = v - h;
            q = h - (Integer.rotateLeft(h, seed & 31) ^ k * h);
            final var tail = Integer.toHexString(Integer.rotateLeft(k, 4) + q ^ v);
            out.put(p + kstr + tail, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * q enters only through k = q ^ p ^ seed, while p is also used directly in a, t and y.
     */
    public int combinePair(final int p, final int q) {
        final var k = q ^ p ^ seed;
        var h = Integer.reverseBytes(k) ^ 0x1169_9706;
        var r = 3;
        do {
            h = (k << (h & 31)) - (292_132_614 >> (seed & 31)) - (k * k + (Integer.reverse(r) ^ 0x1169_9706));
        } while (--r > 0);
        final var a = k + (Integer.highestOneBit(seed) ^ 0x1169_9706) - ((h >> (p & 31)) + ((h | p) ^ (h & 445)));
        final var t = h + (a * p + (h ^ p));
        // The selector depends only on seed, so for a given seed every call takes the same branch.
        final int x = switch (3 & 292_132_614 >> (seed & 31)) {
            case 0 -> t + (t + p) * 289;
            case 1 -> t + ((a | 0x1169_9706) ^ (a & 22));
            default -> t ^ (Integer.reverseBytes(seed) ^ 0x1169_9706);
        };
        final var y = p * x ^ (a + x) * 23;
        return y ^ Integer.rotateLeft(292_132_614 - ((0x1169_9706 | x) ^ 0x104 ^ y - x), 8) + x;
    }

    /**
     * Mixes length with seed through four rounds on t and q and three on h, combining them in one
     * rotate.
     */
    public int mixIntFinal(final int length) {
        var q = seed ^ length;
        Integer.reverseBytes(q);
        var h = 292_132_635;
        var t = 292_132_635 >> (length & 31) ^ 292_132_635 * length;
        for (var i = 0; i < 4; i++) {
            t ^= 584_265_270 + (292_132_635 + length) * 709;
            q = (q + 292_132_635) * 923 - (q ^ seed);
        }
        final var u = q - (q + t) * 893;
        Integer.reverseBytes(t);
        for (var i = 0; i < 3; i++) {
            h += (t + t) * 887 + (h >> (seed & 31));
        }
        return Integer.rotateLeft(h - (Integer.reverseBytes(u) ^ t) - (t << (u & 31)), 27) ^ u ^ t;
    }

    /**
     * Like foldLongs but reads the kept elements from the last back to index 0, each reduced to 32
     * bits by XORing its halves.
     */
    public long foldLongsReversed(final long[] xs) {
        var k = seed;
        var x = 292_132_608;
        var y = Integer.bitCount(k) ^ 0x1169_9700;
        final int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (var i = 0; i < n; i++) {
            final long a = xs[n - 1 - i];
            final var v = (int) (a ^ (a >>> 32));
            for (var r = 4; r-- > 0;) {
                y -= (Integer.lowestOneBit(k) ^ y) - (y + v);
                x ^= Integer.lowestOneBit(k);
            }
            if ((k ^ seed) >= k) {
                y = (k + k) * 395 - y * x;
                x ^= (y | y) ^ (y & 27);
            } else k -= x * k + (x >> (x & 31));
            k = ((y | x) ^ (y & 571)) - (y - k);
            final var w = (x - (y ^ x) + k) * 125;
            x = (k << (k & 31)) - (w - w);
            y += x - v - Integer.rotateLeft(k, seed & 31);
        }
        return ((long) (Integer.rotateLeft(x, 12) + y ^ k) << 32) ^ (x & 0xFFFF_FFFFL);
    }

    /**
     * Folds up to 16 rows in order, reading the first 16 entries of each row right to left; null
     * rows are skipped and k, x and y carry across rows.
     */
    public long foldMatrixReversed(final int[][] m) {
        var k = seed;
        var x = 292_133_046;
        var y = Integer.bitCount(k) ^ 0x1169_98B6;
        final int rows = m == null ? 0 : Math.min(m.length, 16);
        for (var i = 0; i < rows; i++) {
            final var row = m[i];
            if (row == null) continue;
            final int cols = Math.min(row.length, 16);
            for (var j = 0; j < cols; j++) {
                final var v = m[i][cols - 1 - j];
                var t = x + (y + x) * 831;
                switch (t - t & 3) {
                    case 0 -> y -= ((seed | t) ^ (t & 533)) - ((t | t) ^ (t & 461));
                    case 1 -> t = y * v - (t + t) * 659;
                    default -> t -= Integer.rotateRight(k, v & 31);
                }
                if ((Integer.lowestOneBit(v) ^ k) < 8) {
                    k = Integer.rotateRight(t, v & 31);
                    t ^= Integer.rotateLeft(y, seed & 31) - (Integer.highestOneBit(t) ^ k);
                } else y += t ^ y;
                k -= Integer.reverseBytes(t) ^ t;
                x = t - (seed + t - (k >>> (v & 31)));
            }
        }
        return ((long) (Integer.rotateLeft(x, 12) + y ^ k) << 32) ^ (x & 0xFFFF_FFFFL);
    }

    /**
     * Uses the same Euclid loop as gcdOf: the operands are |a| and |b| widened to long plus an
     * offset of 1..256 from h and t, so neither is zero, and the gcd is XORed with a mix of t, h
     * and u.
     */
    public long gcdMix(final int a, final int b) {
        final var k = a ^ b ^ seed;
        Integer.reverse(k);
        var h = Integer.rotateLeft(292_132_947, a & 31) - (k >>> (k & 31));
        var r = 2;
        int w;
        do {
            w = (h >>> (h & 31)) + (h & 5 ^ (h | 0x1169_9853));
            h = w + seed;
        } while (--r > 0);
        final var t = (h ^ w) + w * w - (w + seed ^ (h + w) * 153);
        final var u = w - (Integer.bitCount(seed) ^ w);
        long m = Math.abs((long) a) + (h & 0xFF) + 1L;
        long n = Math.abs((long) b) + (t & 0xFF) + 1L;
        while (true) {
            final var q = m;
            m = n;
            if (m == 0L) return q ^ (Integer.rotateLeft(t, 4) ^ h ^ u);
            n = q % m;
        }
    }
}
