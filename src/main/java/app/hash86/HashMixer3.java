/*
 * Provides deterministic mixing routines that turn strings, ints, long, byte and double arrays,
 * and string maps into scrambled numbers, split lists, weighted bucket counts, reordered arrays or
 * rekeyed maps. Each method reads the public mutable seed and fixed constants, keeps local running
 * state (mostly named s, h and k) that it updates once per input element, and builds its output
 * from a final rotate, add and xor of that state. No method writes seed, so calls can come in any
 * order, and a repeat call with the same arguments and the same seed gives the same result.
 * Strings are capped at 64 characters, arrays at 32 elements and sequence lengths at 64, and null
 * inputs are handled as empty.
 */
package app.hash86;

import hashing12.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 32-bit integer hash mixer using shifting and switch-based
 * nonlinear transformations.
 */
@SuppressWarnings({
    "unused",
    "IntegerOverflow",
    "Convert2MethodRef",
    "StringConcatenationInLoop",
    "RedundantSuppression"
})
public final class HashMixer3 {

    /**
     * Seed mixed into every computation of this hasher instance.
     */
    public int seed = 261055;

    /**
     * Salt value set at construction.
     */
    public final long salt;

    // The constructor only fixes salt; seed keeps its field initializer, and callers may reassign
    // it later to change every method's output.
    public HashMixer3() {
        salt = 768066524L;
    }

    // Splits the first 64 characters of input, in order, into consecutive pieces, so joining the
    // pieces gives back the truncated input. A null or empty input gives an empty list. Where the
    // breaks fall depends on seed and on the running state, which evolves by position only,
    // because c is appended but never mixed in.
    public List<String> splitChunks(String input) {
        int s = seed;
        int h = 768067028;
        int k = Integer.reverse(s) ^ 0x2dc7c5d4;
        if (input == null) {
            input = "";
        }
        int max = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = input.charAt(i);
            int t = h ^ Integer.bitCount(h);
            h = t - ((t + k) * 455 - (s - k));
            int rounds = 2;
            // Runs exactly twice, because rounds starts at 2 and the condition decrements before
            // it tests.
            do {
                if ((k ^ seed) <= k) {
                    // Subtraction binds tighter than xor, so the right side is lowestOneBit(seed)
                    // ^ k ^ (s - seed).
                    s ^= Integer.lowestOneBit(seed) ^ k ^ s - seed;
                } else {
                    k = k + s + s * h;
                }
            } while (--rounds > 0);
            // Parsed as k - ((s - seed) ^ rotateLeft(s, s & 0x1f)); only the low five bits of s
            // choose the rotation.
            int u = k - (s - seed ^ Integer.rotateLeft(s, s & 0x1f));
            k = u ^ u - s;
            cur.append(c);
            // Mask 5 tests bits 0 and 2 of the mixed value, and a piece ends after c only when
            // both are clear.
            if (((Integer.rotateLeft(h, 1) - k ^ s) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the characters after the last break so that no part of the truncated input is
        // lost.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    // Walks the first 64 characters from last to first and, for each one, adds a weight of 1 to 4
    // (k & 3, plus 1) to one of 14 buckets. The sum of all buckets therefore lies between the
    // number of characters read and four times that number, and a null or empty input gives 14
    // zeros.
    public int[] bucketCounts(String input) {
        int s = seed;
        int h = 768067181;
        int k = Integer.reverseBytes(s) ^ 0x2dc7c66d;
        if (input == null) {
            input = "";
        }
        int max = Math.min(input.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < max; i++) {
            char c = input.charAt(max - 1 - i);
            // reverseBytes moves the char's two bytes into the top 16 bits of the int, so the
            // character affects the high half of t.
            int t = s ^ Integer.reverseBytes(c);
            // Parsed as t ^ ((t >> (t & 0x1f)) + (h + k)). The arithmetic shift keeps the sign of
            // t.
            int u = t ^ (t >> (t & 0x1f)) + (h + k);
            int v = u + (u * seed + (h >> (u & 0x1f)));
            // (h + seed) & 3 is always 0 to 3, so the default branch handles the value 3.
            switch ((h + seed) & 3) {
                case 0:
                    v -= (k >>> (k & 0x1f)) - seed * k;
                    break;
                case 1:
                    h += Integer.reverseBytes(c) ^ v;
                    break;
                case 2:
                    // (v | v) equals v, and & binds tighter than ^, so the inner term is v with
                    // the bits of 0x11d cleared.
                    v ^= v + c + ((v | v) ^ v & 0x11d);
                    break;
                default:
                    k -= (v | v) ^ v & 0x36;
            }
            for (int j = 0; j < 4; j++) {
                k += seed * h;
                // The two plain h terms cancel, so h becomes lowestOneBit(h) ^ ((k | j) ^ (k &
                // 9)).
                h ^= Integer.lowestOneBit(h) ^ h ^ ((k | j) ^ k & 9);
            }
            s = v ^ (v >>> (h & 0x1f)) - seed * k;
            h += c ^ h ^ h - c;
            // Clearing the sign bit before % 14 keeps the index in 0..13. For example, 0x80000005
            // masks to 5, which lands in bucket 5, and with k & 3 == 2 that bucket gains 3.
            buckets[((Integer.rotateLeft(h, 8) - k ^ s) & 0x7fffffff) % 14] += (k & 3) + 1;
        }
        return buckets;
    }

    // Copies each entry into a new insertion-ordered map under the key prefix + key + hex suffix.
    // Both key and value go through String.valueOf, so a null key or value is written as "null".
    // The state carries over between entries, so an entry's suffix depends on the entries before
    // it. If two built keys come out equal, the later put replaces the earlier value.
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int s = seed;
        int h = 768066751;
        int k = Integer.reverseBytes(s) ^ 0x2dc7c4bf;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int t = key.hashCode();
            k ^= h * h - k * s;
            // Both passes compute the same rotation of k. On the second pass (i = 1) the term s *
            // 0 is zero, so only the first pass changes h.
            for (int i = 2; i > 0; i--) {
                s = Integer.rotateLeft(k, t & 0x1f);
                h ^= s * (i - 1);
            }
            h += s * h + ((seed | s) ^ s & 0x29);
            s += (t + k) * 783;
            for (int i = 0; i < 3; i++) {
                int u = h + (seed + s);
                h = (u + u) * 171;
            }
            // toHexString writes the bits unsigned in lowercase without leading zeros, so the
            // suffix is 1 to 8 characters (0 gives "0", -1 gives "ffffffff"). Nothing marks where
            // the key ends and the suffix starts.
            String fold = prefix + key + Integer.toHexString(Integer.rotateLeft(h, 26) ^ s ^ k);
            out.put(fold, String.valueOf(entry.getValue()));
        }
        return out;
    }

    // Returns min(64, max(0, n)) packed longs, so a negative n gives an empty list and n = 100
    // gives 64 entries. n also enters the starting state through seed ^ n.
    public List<Long> longSequence(int n) {
        int a = seed ^ n;
        int h = 768067026;
        int b = Integer.reverseBytes(a) ^ 0x2dc7c5d2;
        List<Long> seq = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // Parsed as b - ((b + h) ^ (b >> (seed & 0x1f))).
            int t = b - (b + h ^ b >> (seed & 0x1f));
            int u = (t ^ h) - (a << (t & 0x1f));
            for (int j = 0; j < 2; j++) {
                int v = a - seed * a;
                // j is 0 and then 1, so the u term is u unshifted on the first pass and u >> 1 on
                // the second.
                a = v - (u * v - (u >> (j & 0x1f)));
            }
            int w = h - (((seed | a) ^ a & 0x80) + ((u | a) ^ u & 0x13f));
            h = w ^ (Integer.reverseBytes(u) ^ w) + ((seed | a) ^ a & 0x3c4);
            b = u - (Integer.rotateRight(u, h & 0x1f) ^ (Integer.reverse(i) ^ u));
            // Parsed as (X << 32) ^ (h & 0xffffffffL). Zero-extending h means the xor only touches
            // the low word, so the high 32 bits are X and the low 32 bits are h.
            seq.add(Long.valueOf((long) (Integer.rotateLeft(h, 13) + b ^ a) << 32 ^ h & 0xffffffffL));
        }
        return seq;
    }

    // Rebuilds the map as seedTxt + key + hex suffix, in the input's iteration order. The suffix
    // comes only from seed and the running state, never from the key text, so the n-th entry of
    // any map gets the same suffix for a given seed. Null keys and values become "null", and equal
    // built keys overwrite one another.
    public Map<String, String> digestMapKeys(Map<String, String> input, String seedTxt) {
        int s = seed;
        int h = 768067231;
        int m = Integer.reverseBytes(s) ^ 0x2dc7c69f;
        Map<String, String> res = new LinkedHashMap<>();
        if (input == null) {
            return res;
        }
        if (seedTxt == null) {
            seedTxt = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            // & binds tighter than ^, so the last term is (h | seed) ^ (h & 0x3e4).
            int d = s - (Integer.rotateLeft(s, seed & 0x1f) ^ ((h | seed) ^ h & 0x3e4));
            Integer.rotateLeft(m, d & 0x1f);
            for (int i = 0; i < 2; i++) {
                m ^= d + d;
            }
            h -= (m + m) * 461 - Integer.rotateLeft(h, seed & 0x1f);
            s = d - (h >>> (m & 0x1f));
            // The two m terms cancel, leaving s with its highest set bit cleared. For example, s =
            // 0b1011 gives m = 0b0011.
            m = m ^ Integer.highestOneBit(s) ^ (s ^ m);
            String key = seedTxt + k + Integer.toHexString(Integer.rotateLeft(h, 4) ^ s ^ m);
            res.put(key, String.valueOf(e.getValue()));
        }
        return res;
    }

    // Does not reorder the input. It maps each of the first 32 elements, with the running state,
    // to a new int and then selection-sorts those derived values, ascending or descending. The
    // input array is only read, and a null input gives an empty array.
    public int[] selectionSort(int[] in, boolean descending) {
        int s = seed;
        int h = 768067337;
        int k = Integer.reverse(s) ^ 0x2dc7c709;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // (h & 0xbc) ^ h differs from h exactly when h has at least one of the bits in 0xbc
            // set, so that condition picks the first branch.
            if ((h & 0xbc ^ h) != h) {
                s += Integer.rotateRight(s, v & 0x1f);
            } else {
                k = (Integer.reverseBytes(k) ^ h) + h * 719;
            }
            // s & 0x15c ^ (s | s) is s with the bits of 0x15c cleared.
            int t = (seed + h) * 629 + (s & 0x15c ^ (s | s));
            h -= h + k ^ (Integer.highestOneBit(t) ^ h);
            s = ((t + v) * 563 - (t + t) ^ t) - (((k | h) ^ k & 0x18d) + (Integer.reverseBytes(v) ^ h));
            k ^= h + s ^ (seed ^ s);
            res[i] = Integer.rotateLeft(h, 30) ^ s ^ k;
        }
        // Each pass finds the smallest (or, when descending, the largest) value in i..n-1 and
        // swaps it into place. The comparison is strict, so among equal values the first one found
        // is kept.
        for (int i = 0; i < n - 1; i++) {
            int t = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? res[j] > res[t] : res[j] < res[t]) {
                    t = j;
                }
            }
            int swap = res[i];
            res[i] = res[t];
            res[t] = swap;
        }
        return res;
    }

    // Produces one character per input character, reading the first 64 from last to first, so the
    // output length is min(length, 64). Each output character is the low six bits of a mixed value
    // plus 32, which places it between ' ' (32) and '_' (95).
    public String scrambleString(String input) {
        int s = seed;
        int h = 768067477;
        int k = Integer.bitCount(s) ^ 0x2dc7c795;
        if (input == null) {
            input = "";
        }
        int max = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = input.charAt(max - 1 - i);
            int t = k + ((Integer.bitCount(c) ^ h) + (Integer.bitCount(k) ^ h));
            switch ((h ^ s) & 3) {
                case 0:
                    s -= s ^ s;
                    break;
                case 1:
                    // The character decides how far the rotated t is shifted before h is added;
                    // only c's low five bits matter.
                    t = Integer.rotateRight(t, seed & 0x1f) + (h << (c & 0x1f));
                    break;
                case 2:
                    s -= (seed + s) * 875;
                    break;
                case 3:
                    t ^= t << (c & 0x1f);
                    break;
                default:
                    s = h + t;
            }
            int u = t - (t + seed);
            int v = u ^ ((seed | s) ^ s & 0xcc) + (Integer.highestOneBit(s) ^ u);
            h -= seed * s;
            k = v ^ Integer.rotateRight(s, h & 0x1f) - (Integer.highestOneBit(s) ^ h);
            // For example, a mixed value whose low six bits are 0 writes ' ', and one whose low
            // bits are 63 writes '_'.
            out.append((char) (((Integer.rotateLeft(h, 8) + k ^ s) & 0x3f) + 32));
        }
        return out.toString();
    }

    // Mixes a, b and seed into h, z and w, takes the gcd of two offset magnitudes of a and b, and
    // xors that gcd with a mixed int.
    public long mixGcd(int a, int b) {
        int bits = Integer.bitCount(a ^ b ^ seed);
        int h = 768067236;
        int s = bits ^ 0x2dc7c6a4;
        int t = 768067236 + s;
        int u = (s | s) ^ s & 0x2c9 ^ t;
        switch (((s | u) ^ s & 0x1b7) & 3) {
            case 0:
                u += 768067236 - u;
                break;
            case 1:
                h = 768067236 - ((u << (a & 0x1f)) + (768067236 - s));
                break;
            case 2:
                u += Integer.rotateLeft(s, u & 0x1f);
                break;
            default:
                u ^= t + (Integer.highestOneBit(u) ^ 0x2dc7c6a4);
        }
        int v = s - (u + h - (s + s) * 131);
        int r = Integer.rotateRight(v, a & 0x1f);
        int w = v - (seed ^ r ^ (r ^ h));
        int z = r + (Integer.rotateRight(w, w & 0x1f) + (r - w));
        for (int i = 0; i < 2; i++) {
            // & binds tighter than ^, so z becomes (w | h) ^ (w & 0x379).
            z = (w | h) ^ w & 0x379;
        }
        // Widening to long before Math.abs makes Integer.MIN_VALUE become 2147483648 instead of
        // staying negative. Adding at least 1 keeps both operands positive, so the loop starts
        // with y > 0.
        long x = Math.abs((long) a) + (z & 0xff) + 1L;
        long y = Math.abs((long) b) + (h & 0xff) + 1L;
        // Euclid's algorithm. For x = 7 and y = 8 the pairs go (8,7), (7,1), (1,0), so x ends as
        // the gcd 1.
        while (y != 0) {
            long tmp = x;
            x = y;
            y = tmp % y;
        }
        // The int (z ^ (rotateLeft(h, 30) - w)) is sign-extended before the xor, so a negative
        // value flips all 32 high bits of the gcd.
        return x ^ (z ^ Integer.rotateLeft(h, 30) - w);
    }

    // Mixes one int with seed through a fixed number of steps and one data-dependent branch.
    public int mixInt(int v) {
        int x = seed ^ v;
        int h = Integer.reverseBytes(x) ^ 0x2dc7c68b;
        Integer.rotateLeft(x, h & 0x1f);
        int t = (768067211 + seed) * 503;
        int m = t + ((h + v) * 779 + (t + seed));
        int u = h + (seed ^ m);
        Integer.reverseBytes(v);
        for (int i = 0; i < 2; i++) {
            // m - m is zero, so each pass is m -= m << 11. Starting from m = 1, the first pass
            // gives -2047 and the second gives 4190209.
            m -= m << 11 ^ m - m;
        }
        int r;
        // The branch compares a rotation of a fixed constant by the low five bits of m against 19,
        // so only those five bits of m decide it.
        if (Integer.rotateRight(768067211, m & 0x1f) == 19) {
            r = m - v + ((0x2dc7c68b | m) ^ 0x20a);
            m ^= (u + v) * 583 + (seed ^ u);
        } else {
            r = 768067211 + m - Integer.rotateLeft(u, u & 0x1f);
        }
        int d = m - v;
        // Parsed as (rotateLeft(r, 23) + u) ^ d.
        return Integer.rotateLeft(r, 23) + u ^ d;
    }

    // Produces one byte per input byte for the first 32 bytes. key and seed enter only as key ^
    // seed, so any pair with the same xor gives the same output.
    public byte[] cipherBytes(byte[] data, int key) {
        int k = key ^ seed;
        int h = 768067516;
        int s = Integer.reverse(k) ^ 0x2dc7c7bc;
        int n = (data == null ? 0 : Math.min(data.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = s - (s - s);
            s = t - ((k + seed) * 683 ^ ((t | h) ^ t & 0x1d1));
            int u = h & 0xfa ^ (h | h);
            // Parsed as u ^ (((u + b) * 519) + u * u). The byte b is sign-extended, so bytes 0x80
            // to 0xff enter as negative values.
            h = u ^ (u + b) * 519 + u * u;
            switch (k - k & 3) {
                case 0:
                    h += s + s;
                    break;
                case 1:
                    s += k * h - (s - s);
                    break;
                default:
                    k ^= (s >>> (seed & 0x1f)) - ((b | s) ^ s & 0x1cc);
            }
            // The cast keeps only the low 8 bits of (rotateLeft(h, 17) - s) ^ k.
            out[i] = (byte) (Integer.rotateLeft(h, 17) - s ^ k);
        }
        return out;
    }

    // Walks up to 32 longs from last to first, updating h and s, and packs the final state into
    // one long. k keeps its starting value.
    public long mixLongs(long[] nums) {
        int s = seed;
        int h = 768067089;
        int k = Integer.reverse(s) ^ 0x2dc7c611;
        int n = (nums == null ? 0 : Math.min(nums.length, 32));
        for (int i = 0; i < n; i++) {
            long l = nums[n - 1 - i];
            int t = s - (k >> (s & 0x1f) ^ (s ^ h));
            h -= h * k ^ t + h;
            Integer.reverseBytes(t - (h << (t & 0x1f)));
            // Folds the long's two halves with xor and keeps five bits as a rotation amount. For
            // example, 0x0000000100000003 gives 1 ^ 3 = 2.
            int shift = (int) (l ^ l >>> 32) & 0x1f;
            Integer.rotateLeft(h, shift);
            Integer.rotateRight(h, h & 0x1f);
            for (int j = 0; j < 4; j++) {
            }
            s = Integer.rotateRight(h, shift);
        }
        // The high word is (rotateLeft(h, 17) + k) ^ s and the low word is h, zero-extended.
        return (long) (Integer.rotateLeft(h, 17) + k ^ s) << 32 ^ h & 0xffffffffL;
    }

    // Loops over up to 32 longs from last to first and packs the final state, high word
    // rotateLeft(h, 30) ^ s ^ k and low word h. The loop body reads only s, h, k and seed, so the
    // result is set by seed and by how many elements are processed.
    public long foldLongs(long[] nums) {
        int s = seed;
        int h = 768067099;
        int k = Integer.reverseBytes(s) ^ 0x2dc7c61b;
        int n = (nums == null ? 0 : Math.min(nums.length, 32));
        for (int i = 0; i < n; i++) {
            long l = nums[n - 1 - i];
            int t = Integer.rotateLeft(s, s & 0x1f) - ((k | s) ^ k & 0x9d);
            h = t - ((Integer.bitCount(k) ^ s) + (Integer.bitCount(t) ^ k));
            s += s * s;
            for (int j = 0; j < 2; j++) {
                // Compares with wrapping int arithmetic, so h - k can overflow and flip the
                // outcome.
                if (h - k >= k) {
                    s += k;
                } else {
                    s += h ^ k ^ (seed ^ s);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 30) ^ s ^ k) << 32 ^ h & 0xffffffffL;
    }

    // Scales each of the first 32 doubles by (m + 1) / (|k| + 1), where m is a 7-bit mixed value,
    // so the multiplier is 1 to 128 and the divisor is at least 1. Both are positive, so the sign
    // is kept and zero, NaN and infinity stay as they are. For example, 2.0 with m = 3 and k = -4
    // gives 2 * 4 / 5 = 1.6.
    public double[] scaleDoubles(double[] nums) {
        int s = seed;
        int h = 768067427;
        int k = Integer.reverse(s) ^ 0x2dc7c763;
        int n = (nums == null ? 0 : Math.min(nums.length, 32));
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(nums[i]);
            h -= h * s;
            for (int j = 0; j < 2; j++) {
                h ^= h - s;
            }
            for (int j = 0; j < 2; j++) {
                if (h - k < k) {
                    s ^= k + k ^ s * s;
                } else {
                    h = seed * k;
                }
            }
            k = h * h ^ h + s;
            s -= (seed | h) ^ h & 0x2da;
            // Converting k to double before Math.abs keeps Integer.MIN_VALUE's magnitude positive.
            res[i] = nums[i] * (((Integer.rotateLeft(h, 4) ^ s ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return res;
    }

    // Like splitChunks, but it reads the first 64 characters from last to first, so each piece is
    // in reverse order and joining the pieces gives the truncated text reversed. For "abc" the
    // characters arrive as c, b, a, and the result could be ["cb", "a"]. Here the character does
    // feed into the state that decides the breaks.
    public List<String> splitReversed(String text) {
        int s = seed;
        int h = 768067440;
        int k = Integer.reverseBytes(s) ^ 0x2dc7c770;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = text.charAt(max - 1 - i);
            int t = k - ((h + s) * 521 ^ (h ^ c));
            h -= Integer.rotateLeft(s, s & 0x1f) ^ (seed ^ s);
            k = t - ((h | c) ^ h & 0x12f);
            Integer.highestOneBit(k);
            for (int j = 0; j < 4; j++) {
                h += h ^ h;
            }
            // A signed comparison, so any negative k ^ s takes the else branch.
            if ((k ^ s) > 25) {
                h -= (k ^ c) + k * c;
                s ^= ((h | h) ^ h & 0x2a8) + (Integer.highestOneBit(s) ^ h);
            } else {
                k ^= (h >> (c & 0x1f)) + (s - k);
            }
            cur.append(c);
            // A piece ends after c when bits 0 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(h, 10) - k ^ s) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing characters that ended without a break.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    // Hashes the first 64 characters from last to first with key ^ seed. An empty or null text
    // skips the loop and returns the mix of the starting values.
    public int hashString(String text, int key) {
        int x = key ^ seed;
        int h = 768067104;
        int s = Integer.bitCount(x) ^ 0x2dc7c620;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = text.charAt(max - 1 - i);
            // Parsed as x += (x * h) ^ (seed + x).
            x += x * h ^ seed + x;
            // Subtracting h - s from h leaves h equal to s.
            h -= h - s;
            int r = Integer.rotateLeft(s, x & 0x1f);
            int shift = h & 0x1f;
            int t = r ^ ((r | h) ^ r & 0x3e2) - (x >>> shift);
            if (((seed | t) ^ t & 0x340) >= x) {
                t = h * h + Integer.rotateLeft(x, shift);
                // x ^= x resets x to zero, so the next character's step starts from x = 0.
                x ^= x;
            } else {
                h = (Integer.reverse(x) ^ t) - (h + c) * 203;
            }
            // The ternary picks x ^ h or h * h by a wrapping signed comparison, and the result is
            // added to t.
            s = t + ((seed + h) * 179 < x ? x ^ h : h * h);
        }
        return Integer.rotateLeft(h, 1) - s ^ x;
    }

    // Mixes one int with seed through a fixed straight-line series of multiplies, rotations and
    // xors.
    public int hashInt(int value) {
        int x = seed ^ value;
        int s = Integer.reverseBytes(x) ^ 0x2dc7c64c;
        int h = s - ((x >>> (seed & 0x1f)) - (Integer.highestOneBit(s) ^ s));
        Integer.rotateLeft(h, 12);
        for (int i = 0; i < 2; i++) {
            x = 768067148 * h;
        }
        int t = h - ((seed + 768067148) * 405 ^ Integer.rotateRight(h, value & 0x1f));
        int u = 768067148 + (t * 768067148 + (0x2dc7c64c ^ t));
        int v = x + (value * t ^ t + x);
        int w = t + (seed * u - (u >>> (v & 0x1f)));
        // Combines three derived values with xor, so changing any one of them changes the result.
        return Integer.rotateLeft(u, 12) ^ v ^ w;
    }

    // Creates a new IntHasher on every call and feeds its mixInt result into a further mix with
    // seed, so the result depends on both that class and seed.
    public int delegateHash(int value) {
        IntHasher inner = new IntHasher();
        int h = inner.mixInt(value);
        int s = seed ^ h;
        int x = Integer.bitCount(s) ^ 0x2dc7c743 ^ (Integer.rotateRight(768067395, seed & 0x1f) ^ (s ^ 0x2dc7c743));
        int y = 768067395 + (Integer.bitCount(seed) ^ 0x2dc7c743 ^ Integer.rotateRight(s, h & 0x1f));
        for (int i = 2; i >= 0; i--) {
            // For i = 0 the shift is zero, so the test is false and the else branch runs. For i =
            // 2 and 1, y >>> i equals y only when y is 0.
            if (y >>> (i & 0x1f) != y) {
                y -= s ^ y;
            } else {
                x ^= (seed + s) * 711 + (y + i) * 989;
            }
        }
        // Parsed as (x >> (seed & 0x1f)) ^ (...). The arithmetic shift copies x's sign bit into
        // the vacated bits.
        return x >> (seed & 0x1f) ^ (((y | x) ^ y & 0x199) + (h ^ y) ^ Integer.rotateLeft(y, 7));
    }

    // Derives one int from each of the first 32 elements and the running state into a new array,
    // then selection-sorts it. The input array is only read.
    public int[] selectionSortCopy(int[] nums, boolean descending) {
        int s = seed;
        int h = 768067045;
        int k = Integer.reverseBytes(s) ^ 0x2dc7c5e5;
        int n = (nums == null ? 0 : Math.min(nums.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int t = h ^ h * v;
            // Simplifies to seed + (Integer.reverse(seed) ^ k).
            int m = k - (k - seed - (Integer.reverse(seed) ^ k));
            for (int j = 2; j > 0; j--) {
                s -= (t ^ m) - (t + s) * 145;
                t = (m | s) ^ m & 0x2d2;
            }
            k = t - seed;
            h = t - (v * t - (t << (t & 0x1f)));
            out[i] = Integer.rotateLeft(h, 22) - k ^ s;
        }
        // Moves the minimum (or maximum when descending) of i..n-1 into position i. Ties keep the
        // earliest index.
        for (int i = 0; i < n - 1; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[m] : out[j] < out[m]) {
                    m = j;
                }
            }
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }
        return out;
    }

    // Mixes n with seed without loops. Only n's bit count enters, through Integer.bitCount(n ^
    // seed), so two inputs with the same value of that bit count give the same result.
    public int rotateMix(int n) {
        int k = Integer.bitCount(n ^ seed) ^ 0x2dc7c607;
        int h = (0x2dc7c607 ^ Integer.highestOneBit(seed)) - k;
        Integer.reverse(k);
        int r = Integer.rotateLeft(h, seed & 0x1f);
        int r2 = Integer.rotateLeft(r, h & 0x1f);
        // + and - bind tighter than ^, so this is (r2 + (seed ^ r2)) ^ (rotateLeft(h, 29) - (r ^
        // (h ^ r))).
        return r2 + (seed ^ r2) ^ Integer.rotateLeft(h, 29) - (r ^ (h ^ r));
    }

    // Produces one byte per input byte for the first 32 bytes. The byte and the running state both
    // feed the next step.
    public byte[] shiftBytes(byte[] nums, int v) {
        int k = v ^ seed;
        int h = 768067184;
        int s = Integer.reverse(k) ^ 0x2dc7c670;
        int n = (nums == null ? 0 : Math.min(nums.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = nums[i];
            s ^= ((k | k) ^ k & 0x25f) - s * s;
            // Every pass sets h to the same rotation of k, and s += s + s triples s, so the four
            // passes multiply s by 81 (with wrapping).
            for (int j = 0; j < 4; j++) {
                h = Integer.rotateRight(k, k & 0x1f);
                s += s + s;
            }
            int t = k ^ (Integer.rotateRight(h, b & 0x1f) ^ Integer.rotateRight(h, h & 0x1f));
            for (int j = 1; j >= 0; j--) {
                int d = s & 0x1f;
                // t << d is a signed int, so any negative result passes the <= 17 test.
                if (t << d <= 17) {
                    s += (s ^ seed) + (t >>> (seed & 0x1f));
                } else {
                    h = (h >>> (j & 0x1f)) + Integer.rotateLeft(s, d);
                }
            }
            int u = h ^ (h ^ b) + (t + b) * 263;
            k = t + (t ^ u);
            h = u ^ Integer.rotateLeft(k, u & 0x1f) - (k - b);
            // The cast keeps the low 8 bits of (rotateLeft(h, 7) + s) ^ k.
            out[i] = (byte) (Integer.rotateLeft(h, 7) + s ^ k);
        }
        return out;
    }

    // Mixes a, b and seed, takes the gcd of |a| + (s & 0xff) + 1 and |b| + (h & 0xff) + 1, and
    // xors it with a mixed int.
    public long pairHash(int a, int b) {
        int s = a ^ b ^ seed;
        int h = 768066559;
        int k = Integer.reverse(s) ^ 0x2dc7c3ff;
        switch ((Integer.lowestOneBit(k) ^ k) & 3) {
            case 0:
                s += Integer.rotateRight(768066559, s & 0x1f);
                break;
            case 1:
                h = s + s;
                break;
            case 2:
                s = k - seed;
                break;
            case 3:
                s += ((0x2dc7c3ff | k) ^ 0x128) + (k << (a & 0x1f));
                break;
            default:
                k = s - k;
        }
        int t = k - (s + a) * 303;
        int u = (t ^ s * t) * h ^ ((s | a) ^ s & 0xb5);
        for (int i = 0; i < 4; i++) {
            int add;
            // Whenever seed + s equals u, h is reset to zero before s + s is added.
            if (seed + s != u) {
                add = Integer.reverse(h) ^ u;
            } else {
                h -= h;
                add = s + s;
            }
            h += add;
        }
        int w = u - ((s ^ a) + ((u | s) ^ u & 0x25f));
        int z = w + (Integer.lowestOneBit(w) ^ s ^ h - h);
        // The long casts and the + 1 offsets keep both gcd operands positive, even for
        // Integer.MIN_VALUE.
        long x = Math.abs((long) a) + (s & 0xff) + 1L;
        long y = Math.abs((long) b) + (h & 0xff) + 1L;
        while (y != 0) {
            long tmp = x;
            x = y;
            y = tmp % y;
        }
        return x ^ (s ^ Integer.rotateLeft(h, 30) + z);
    }

    // Folds up to 32 longs, each by xor of its halves, into s and h.
    public long sumLongs(long[] nums) {
        int s = seed;
        int h = Integer.reverseBytes(s) ^ 0x2dc7c474;
        int n = (nums == null ? 0 : Math.min(nums.length, 32));
        for (int i = 0; i < n; i++) {
            long l = nums[i];
            int t = (int) (l ^ (l >>> 32));
            s ^= s + t + (seed ^ 0x2dc7c474);
            h = (h ^ (t + 768066676) * 701) - Integer.rotateLeft(768066676, s & 0x1f);
            for (int j = 0; j < 4; j++) {
                h -= (768066676 + s) * 33;
            }
        }
        // The low 32 bits of the result always equal the fixed constant masked to 32 bits. Only
        // the high word, (rotateLeft(768066676, 24) + h) ^ s, depends on the input.
        return (long) (Integer.rotateLeft(768066676, 24) + h ^ s) << 32 ^ 768066676 & 0xffffffffL;
    }

    // Returns running results, where res[i] is the negated sum of the packed mixed longs for
    // elements 0..i. So res[i - 1] - res[i] gives element i's mixed value, and the sum wraps on
    // overflow.
    public long[] cumulativeLongs(int[] nums) {
        int s = seed;
        int h = 768067420;
        int k = Integer.bitCount(s) ^ 0x2dc7c75c;
        int n = (nums == null ? 0 : Math.min(nums.length, 32));
        long[] res = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int t = s + ((seed + s) * 189 - (h ^ Integer.lowestOneBit(h)));
            h = t ^ v ^ t + t;
            int j = 2;
            do {
                // t ^ t is zero, so this branch runs exactly when t is negative.
                if ((t ^ t) > t) {
                    k = (k ^ t) + h * t;
                } else {
                    t ^= (seed | t) ^ t & 0x1d;
                }
            } while (--j > 0);
            s = t - Integer.rotateLeft(h, seed & 0x1f);
            // (s | s) ^ s & 0x3e5 is s with the bits of 0x3e5 cleared, compared as a signed int.
            if (((s | s) ^ s & 0x3e5) < 30) {
                s = (k + k) * 75;
                h = k + s;
            } else {
                k -= s - s ^ h * h;
            }
            k -= (h | h) ^ h & 0x262 ^ h * s;
            // Subtracts the value with high word (rotateLeft(h, 31) ^ s ^ k) and low word h from
            // acc.
            acc -= (long) (Integer.rotateLeft(h, 31) ^ s ^ k) << 32 ^ h & 0xffffffffL;
            res[i] = acc;
        }
        return res;
    }

    // Combines x, y and seed. s uses x ^ y, but v also multiplies and rotates by x, so swapping
    // the arguments usually changes the result.
    public int combineInts(int x, int y) {
        int s = y ^ x ^ seed;
        int h = 768067229;
        int k = Integer.reverse(s) ^ 0x2dc7c69d;
        int shift = s & 31;
        int t = k - (Integer.rotateLeft(k, shift) + (k - seed));
        for (int i = 3; i > 0; i--) {
            if (h * s > t) {
                h += s >> shift;
            } else {
                // Parsed as t -= ((s + t) * 911) ^ (s >>> (seed & 0x1f)).
                t -= (s + t) * 911 ^ s >>> (seed & 0x1f);
            }
        }
        int u = h - Integer.rotateLeft(h, seed & 0x1f);
        int v = Integer.rotateLeft(u, x & 0x1f) ^ u * x ^ u;
        int w = t ^ Integer.rotateRight(t, shift);
        return Integer.rotateLeft(v, 8) - w ^ s;
    }

    // Like cumulativeLongs, res[i] is the negated wrapping sum of the packed mixed longs for the
    // first i + 1 values.
    public long[] accumulateLongs(int[] values) {
        int s = seed;
        int h = 768067181;
        int k = Integer.reverse(s) ^ 0x2dc7c66d;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        long[] res = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            // k ^ k is zero, so t starts equal to h.
            int t = h + (k ^ k);
            h = t - (s + x ^ t - t) - (k + seed);
            k ^= seed + h;
            // h * s wraps. Only when it equals 20 does s change and k keep the value from the xor
            // before.
            if (h * s != 20) {
                k = (Integer.highestOneBit(x) ^ s) + h;
            } else {
                s -= (k | k) ^ k & 0x29b;
            }
            acc -= (long) (Integer.rotateLeft(h, 26) + k ^ s) << 32 ^ h & 0xffffffffL;
            res[i] = acc;
        }
        return res;
    }

    // Does not compare nums[i] with target. It derives a value from the running state, which is
    // seeded with target, and records i when that value equals target. Later matches overwrite
    // earlier ones, so the result is the last matching index, or -1 when none match or the array
    // is null or empty.
    public int findIndex(int[] nums, int target) {
        int s = seed ^ target;
        int h = 768066636;
        int k = Integer.bitCount(s) ^ 0x2dc7c44c;
        int n = (nums == null ? 0 : Math.min(nums.length, 32));
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            k -= h >> (s & 0x1f);
            s ^= k * k;
            int u;
            if ((s + h) * 159 > 18) {
                u = s + k;
                k -= Integer.reverse(k) ^ s;
            } else {
                u = h ^ ((v | s) ^ s & 0x32c) - (s + s) * 385;
            }
            // Parsed as u - (k * s + (s >>> (seed & 0x1f))).
            h = u - (k * s + (s >>> (seed & 0x1f)));
            int cnt = 3;
            do {
                if (h + h != 11) {
                    h -= Integer.lowestOneBit(seed) ^ k;
                } else {
                    s ^= s * s ^ s - cnt;
                }
            } while (--cnt > 0);
            int t = Integer.rotateLeft(h, 3) + k ^ s;
            if (t == target) {
                idx = i;
            }
        }
        return (idx);
    }

    // Mixes a, b and seed, takes the gcd of |a| + (t & 0xff) + 1 and |b| + (u & 0xff) + 1, and
    // xors the gcd with t ^ rotateLeft(u, 30) ^ w.
    public long mixPair(int a, int b) {
        int s = a ^ b ^ seed;
        int h = Integer.reverseBytes(s) ^ 0x2dc7c435;
        // The first branch runs only when a ^ b equals a fixed constant minus 2 * seed... more
        // precisely, when s equals 768066613 - seed.
        if (768066613 - seed == s) {
            int shift = h & 0x1f;
            h = h + (Integer.rotateLeft(h, shift) - Integer.rotateRight(s, shift)) + (768066613 - seed);
        } else {
            s += (s + h) * 125;
        }
        int t = s + (h * seed - (Integer.highestOneBit(seed) ^ h));
        int u = t + t;
        int w = h - ((u | t) ^ u & 0x343);
        long x = Math.abs((long) a) + (t & 0xff) + 1L;
        long y = Math.abs((long) b) + (u & 0xff) + 1L;
        while (y != 0) {
            long tmp = x;
            x = y;
            y = tmp % y;
        }
        return x ^ (t ^ Integer.rotateLeft(u, 30) ^ w);
    }

    // Scales each of the first 32 doubles by a multiplier of 1 to 128 divided by |k| + 1, so the
    // sign is kept and zero, NaN and infinity stay as they are.
    public double[] normalizeDoubles(double[] nums) {
        int s = seed;
        int h = 768066915;
        int k = Integer.bitCount(s) ^ 0x2dc7c563;
        int n = (nums == null ? 0 : Math.min(nums.length, 32));
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern. For values such as
            // 1.0 or 2.0, whose low 32 mantissa bits are zero, bits is 0.
            int bits = (int) Double.doubleToLongBits(nums[i]);
            for (int j = 0; j < 2; j++) {
                h ^= (s + h) * 917;
            }
            // h ^ h adds zero, and the remaining term is s ^ ((lowestOneBit(k) ^ k) - (s + k)).
            s = (s ^ (Integer.lowestOneBit(k) ^ k) - (s + k)) + (h ^ h);
            k -= Integer.reverseBytes(bits) ^ h;
            for (int j = 3; j > 0; j--) {
                if ((k + h) * 71 == s) {
                    k ^= Integer.reverse(k) ^ s;
                } else {
                    s ^= (k ^ k) - (h >>> (k & 0x1f));
                }
            }
            res[i] = nums[i] * (((Integer.rotateLeft(h, 10) + k ^ s) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return res;
    }

    // Mixes one int with seed. A branch picks how t is derived, and the result combines t with
    // seed-dependent terms.
    public int mixSeed(int v) {
        int x = seed ^ v;
        int k = Integer.bitCount(x) ^ 0x2dc7c48b;
        int h = ((x | 0x2dc7c48b) ^ 0x89) + (v ^ k);
        int t;
        if (((0x2dc7c48b | seed) ^ 0x8b) <= k) {
            int u = k - 1064423062;
            t = u - (k - 296356363 ^ (h + u) * 275);
        } else {
            t = k - (k >>> 11);
        }
        // Shift binds tighter than xor, so this is h ^ (t << (seed & 0x1f)).
        int w = h ^ t << (seed & 0x1f);
        return (Integer.reverseBytes(seed) ^ 0x2dc7c48b) - (w - seed) - ((t ^ 0x2dc7c48b) + 83829625)
                ^ Integer.rotateLeft(768066699, 2) - t;
    }

    // Reads the first 64 characters in order and adds a weight of 1 to 4 to one of 14 bins per
    // character. The sign bit is cleared before % 14, so the index stays in range.
    public int[] histogram(String data) {
        int s = seed;
        int h = 768067030;
        int k = Integer.reverseBytes(s) ^ 0x2dc7c5d6;
        if (data == null) {
            data = "";
        }
        int max = Math.min(data.length(), 64);
        int[] hist = new int[14];
        for (int i = 0; i < max; i++) {
            char c = data.charAt(i);
            int t = s - (Integer.lowestOneBit(s) ^ s);
            k ^= h - k + (t >> (t & 0x1f));
            // A signed comparison of a rotated t with the character's code chooses between
            // reshaping t and reseeding h.
            if (Integer.rotateLeft(t, k & 0x1f) > c) {
                int u = t ^ (t ^ t ^ k - t);
                t = u + (Integer.reverse(u) ^ h ^ (Integer.bitCount(h) ^ k));
            } else {
                h = seed + t ^ (t + seed) * 881;
            }
            s = t ^ (Integer.highestOneBit(seed) ^ h);
            int idx = (Integer.rotateLeft(h, 3) - k ^ s) & 0x7fffffff;
            hist[idx % 14] += (k & 3) + 1;
        }
        return hist;
    }

    // Returns min(64, max(0, n)) longs. m counts down from count - 1 to 0 and sets the rotation
    // amounts.
    public List<Long> pairedLongSequence(int n) {
        int a = seed ^ n;
        int h = Integer.reverse(a) ^ 0x2dc7c445;
        List<Long> seq = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int m = count - 1 - i;
            int t = h - seed;
            int shift = m & 0x1f;
            int u = a - (t + Integer.rotateRight(h, shift));
            int w;
            if (((h | h) ^ h & 0x2b8) < 768066629) {
                h -= Integer.rotateRight(u, seed & 0x1f);
                w = u ^ (0x2dc7c445 ^ u ^ h >>> (h & 0x1f));
            } else {
                w = u - (h + m);
            }
            // The constant is odd and its low two bits are 01. So shift 0 gives case 1, shift 1
            // gives 2 (the default), and shift 2 or more gives case 0.
            switch (768066629 << shift & 3) {
                case 0:
                    a = w ^ ((h + w) ^ (seed * h));
                    break;
                case 1:
                    a = w - ((seed + 768066629) * 899 ^ Integer.rotateLeft(h, w & 0x1f));
                    break;
                default:
                    a = w ^ ((Integer.lowestOneBit(seed) ^ 0x2dc7c445) ^ (Integer.highestOneBit(m) ^ h));
            }
            int z = h + Integer.rotateRight(h, h & 0x1f);
            h = z + ((z >> (seed & 0x1f)) - ((m | a) ^ a & 0x2ea)) ^ 0x16e3e22;
            // As in sumLongs, the low 32 bits are always the masked constant, and only the high
            // word changes from entry to entry.
            long e = (long) (Integer.rotateLeft(768066629, 20) - h ^ a) << 32 ^ 768066629 & 0xffffffffL;
            seq.add(e);
        }
        return seq;
    }

    // Rebuilds the map as pref + key + hex suffix in iteration order. The suffix depends only on
    // seed, the running state and the entry's position, never on the key text. Null keys and
    // values become "null", and equal built keys overwrite one another.
    public Map<String, String> hashKeysVariant(Map<String, String> map, String pref) {
        int s = seed;
        int h = 768066550;
        int k = Integer.bitCount(s) ^ 0x2dc7c3f6;
        Map<String, String> res = new LinkedHashMap<>();
        if (map == null) {
            return res;
        }
        if (pref == null) {
            pref = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String ks = String.valueOf(e.getKey());
            int t = s + Integer.rotateRight(k, s & 0x1f);
            int i = 1;
            // Runs once, with i = 0 inside the body, so (u + i) is just u.
            while (i > 0) {
                i--;
                int u = h - ((seed | h) ^ h & 0x63);
                h = u + ((u + i) * 95 ^ k + t);
            }
            switch ((k ^ t) & 3) {
                case 2:
                    Integer.rotateLeft(h, k & 0x1f);
                    Integer.lowestOneBit(h);
                    break;
                case 3:
                    Integer.highestOneBit(seed);
                    break;
                default:
                    break;
            }
            // & binds tighter than ^, so h becomes t with the bits of 0x398 cleared.
            h = (t | t) ^ t & 0x398;
            s = t + ((h ^ t) - k * h);
            String ss = pref + ks + Integer.toHexString(Integer.rotateLeft(h, 20) - k ^ s);
            res.put(ss, String.valueOf(e.getValue()));
        }
        return res;
    }

    // res[i] is the running xor of the packed mixed longs for elements 0..i, so res[i] ^ res[i -
    // 1] gives element i's own value.
    public long[] cumulativeXor(int[] nums) {
        int s = seed;
        int h = 768067372;
        int k = Integer.reverse(s) ^ 0x2dc7c72c;
        int n = (nums == null ? 0 : Math.min(nums.length, 32));
        long[] res = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            for (int j = 0; j < 3; j++) {
                // h + k < h holds exactly when adding k wraps or k is negative without wrapping.
                if (h + k < h) {
                    k ^= s * k + (seed + s) * 769;
                } else {
                    s -= s * h;
                }
            }
            int t = (Integer.reverse(h) ^ s) + (h ^ s);
            s ^= h + t ^ ((s | s) ^ s & 0x26e);
            h += (s + h) * 243;
            k = t ^ Integer.highestOneBit(seed);
            for (int j = 3; j > 0; j--) {
                if (s >>> (k & 0x1f) >= h) {
                    k -= (Integer.highestOneBit(seed) ^ h) - ((h | h) ^ h & 0x162);
                } else {
                    s ^= Integer.rotateRight(h, seed & 0x1f);
                }
            }
            acc ^= (long) (Integer.rotateLeft(h, 19) - k ^ s) << 32 ^ h & 0xffffffffL;
            res[i] = acc;
        }
        return res;
    }

    // Like scrambleString, but it reads characters in forward order and maps each to a character
    // between ' ' and '_', one per input character up to 64.
    public String scrambleText(String text) {
        int s = seed;
        int h = 768066650;
        int k = Integer.bitCount(s) ^ 0x2dc7c45a;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = text.charAt(i);
            int t = (s ^ k + h) + c ^ Integer.rotateRight(h, c & 0x1f);
            int u = h - (Integer.rotateLeft(h, t & 0x1f) ^ Integer.rotateLeft(k, h & 0x1f));
            // (t ^ k) <= t is a signed comparison, and it picks which of t or k is reshaped for
            // this character.
            if ((t ^ k) <= t) {
                u -= seed * u + (c + k) * 337;
                k -= Integer.reverseBytes(k) ^ u;
            } else {
                t = (t + k) * 667;
            }
            h = u + (u * seed - (k >> (seed & 0x1f)));
            s = t ^ ((seed | k) ^ k & 0x3ce) + Integer.rotateRight(k, k & 0x1f);
            out.append((char) (((Integer.rotateLeft(h, 15) - k ^ s) & 0x3f) + 32));
        }
        return out.toString();
    }

    // Rebuilds the map as rawPrefix + key + hex suffix. As in digestMapKeys, the key text never
    // enters the mix, so suffixes depend only on seed and position. Null keys and values become
    // "null".
    public Map<String, String> prefixHashKeys(Map<String, String> map, String rawPrefix) {
        int s = seed;
        int h = 768066818;
        int k = Integer.reverseBytes(s) ^ 0x2dc7c502;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (rawPrefix == null) {
            rawPrefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int t = k ^ s - k;
            k = t + (t * s + (s ^ s));
            int u = h ^ seed * k;
            int shift = s & 0x1f;
            h = (u + Integer.rotateRight(s, shift) + k) * 847 ^ Integer.rotateRight(s, seed & 0x1f);
            int c = 1;
            // The body runs once, because c starts at 1 and is decremented at the end.
            while (c > 0) {
                if ((k + h) * 293 != 6) {
                    h += Integer.reverse(s) ^ k;
                } else {
                    k ^= Integer.rotateRight(k, shift);
                }
                c--;
            }
            String fp = rawPrefix + key + Integer.toHexString(Integer.rotateLeft(h, 7) + k ^ s);
            out.put(fp, String.valueOf(entry.getValue()));
        }
        return out;
    }

    // Derives one int per element for the first 32 elements into a new array, then insertion-sorts
    // it ascending or descending. The input array is only read.
    public int[] insertionSort(int[] input, boolean descending) {
        int s = seed;
        int h = 768067393;
        int k = Integer.bitCount(s) ^ 0x2dc7c741;
        int n = (input == null ? 0 : Math.min(input.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = (k + v) * 395;
            s -= Integer.rotateRight(s, v & 0x1f);
            int u = t ^ ((s | v) ^ s & 0xe4 ^ Integer.rotateLeft(t, s & 0x1f));
            int w = ((u | v) ^ u & 0x217) + (u + s);
            k = (w + h) * 135 ^ w;
            // The low two bits of h rotated by its own low five bits choose one of the four cases.
            switch (Integer.rotateLeft(h, h & 0x1f) & 3) {
                case 0:
                    h = ((s | k) ^ s & 0xaa) -
                        (h ^ Integer.reverse(s));
                    break;
                case 1:
                    h ^= s ^ k;
                    break;
                case 2:
                    s -= Integer.reverse(k) ^ h;
                    break;
                case 3:
                    k -= v + h;
                    break;
                default:
                    k += v + s;
            }
            out[i] = Integer.rotateLeft(h, 6) - k ^ s;
        }
        // A stable insertion sort that shifts greater values (or smaller ones when descending) one
        // slot right and then drops x into the gap. For example, [3, 1, 2] becomes [1, 3, 2] and
        // then [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int x = out[i], j = i - 1;
            while (j >= 0 && (descending ? out[j] < x : out[j] > x)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = x;
        }
        return out;
    }
}
