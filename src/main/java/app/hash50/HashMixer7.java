/*
 * Deterministic mixing routines that turn ints, strings, and arrays of bytes, ints, doubles,
 * strings or int rows into scrambled results: transformed arrays, sorted derived values,
 * histograms, grouped buckets, running sums, packed 64-bit hashes and gcd-based values. Most
 * methods start local int state from the public seed field and a fixed constant. They then walk
 * the input in order up to a cap (32 elements, 64 chars, or 16 by 16 cells), update the state per
 * element with shifts, rotations, multiplies and XORs, and emit one output per element or a final
 * fold. Methods only read seed, never write it, so changing seed between calls changes later
 * results; apart from foldInt, which also goes through Hasher2.mixSmall, equal seed and input give
 * equal output. Null inputs are handled as empty.
 */
package app.hash50;

import app.hash42.Hasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Hash-driven data mixers and numeric transforms. */
public final class HashMixer7 {
    /**
     * Read by the methods as their starting state (mixBytes, hashString and hashStringSeeded reach
     * it as this.seed because a parameter of the same name shadows it); public and mutable, so any
     * caller can change every later result.
     */
    public int seed = 297744;
    public final long baseKey;

    /**
     * The field initializer has already set seed to 297744 when this body runs; only baseKey is
     * assigned here.
     */
    public HashMixer7() {
        baseKey = 271980740L;
    }

    /**
     * Returns one char per input char for the first 64 chars, visited from last to first, so "abc"
     * is read as c, b, a and the result always has min(length, 64) chars. Null gives the empty
     * string.
     */
    public String mixText(String text) {
        int h0 = seed;
        int reversed = Integer.reverseBytes(h0);
        int h1 = 271981171;
        int h2 = reversed ^ 0x10361a73;
        if (text == null) {
            text = "";
        }
        // For a 100-char text only indexes 0 to 63 are used, and index 63 is processed first.
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            for (int r = 0; r < 2; r++) {
                // Precedence makes this ((h1 | h2) ^ (h1 & 0x12f)) - (seed ^ h1), since & binds
                // tighter than ^; both rounds add the same amount because nothing in it changes
                // inside the loop.
                h0 += ((h1 | h2) ^ h1 & 0x12f) - (seed ^ h1);
            }
            int product = h2 * h1;
            h0 ^= product;
            if (product != h2) {
                h1 += h2 - h1;
                h0 ^= (h1 + c) * 431 + Integer.rotateLeft(h2, h0 & 0x1f);
            } else {
                h1 += h0 - h1;
            }
            int mixed = h2 ^ (h1 - c ^ seed * h0);
            h2 = mixed ^ mixed;
            // The mask keeps 0 to 63 and the + 32 shifts that into 32 (space) through 95
            // (underscore), so every output char is printable ASCII.
            sb.append((char) (((Integer.rotateLeft(h1, 16) ^ h0 ^ h2) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns at most 32 outputs, each the input times a factor in 1 to 128 divided by |h2| + 1,
     * which is at least 1. The factor and divisor are positive and finite, so signs, zeros, NaN
     * and infinities carry through unchanged; null gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int h0 = seed;
        int reversed = Integer.reverse(h0);
        int h1 = 271980996;
        int h2 = reversed ^ 0x103619c4;
        int size = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[size];
        for (int i = 0; i < size; i++) {
            // The cast keeps only the low 32 bits of the IEEE pattern; for 1.0
            // (0x3FF0000000000000) those bits are all zero, so bits is 0 and every "bits & 0x1f"
            // shift below is 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int step = h2 + ((seed | h1) ^ h1 & 0x286);
            // Reads as (h0 >> (step & 0x1f)) ^ (highestOneBit(h1) ^ h1), with an arithmetic shift
            // that copies the sign bit.
            h0 = h0 >> (step & 0x1f) ^ (Integer.highestOneBit(h1) ^ h1);
            h2 = step + h1 * h0;
            for (int r = 0; r < 4; r++) {
                if (h2 + h1 == r)
                    h1 -= h1 - h0 - Integer.rotateRight(h0, bits & 0x1f);
                else
                    h1 = (h1 + seed) * 669;
            }
            for (int r = 2; r-- > 0;) {
                int t = h2 + (h1 ^ h0);
                h2 = t + (((h0 | t) ^ h0 & 0x1ce) - (h0 + t) * 295);
            }
            out[i] = values[i] * (((Integer.rotateLeft(h1, 18) ^ h0 ^ h2) & 0x7f) + 1.0)
                    / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Works in two passes: first derives one int per input (at most 32), then insertion-sorts
     * those derived values, so the result holds scrambled values rather than the inputs. Null
     * gives an empty array.
     */
    public int[] sortInts(int[] nums, boolean descending) {
        int h0 = seed;
        int reversed = Integer.reverseBytes(h0);
        int h1 = 271981020;
        int h2 = reversed ^ 0x103619dc;
        int size = nums == null ? 0 : Math.min(nums.length, 32);
        int[] sorted = new int[size];
        for (int i = 0; i < size; i++) {
            int v = nums[i];
            h0 -= (h1 + h0) * 477 ^ (h0 ^ h1);
            // Parsed as (h0 - v) & 3, which is 0 to 3 even for negative differences; for example
            // -5 & 3 is 3, reaching the default branch.
            switch (h0 - v & 3) {
            case 0:
                // Shift binds tighter than ^, so this subtracts ((seed + h1) * 623) ^ (h2 << (v &
                // 0x1f)).
                h1 -= (seed + h1) * 623 ^ h2 << (v & 0x1f);
                break;
            case 1:
                h2 ^= seed + h1 - (h2 - h0);
                break;
            case 2:
                h0 = seed * h2;
                break;
            default:
                h0 = (h1 ^ v) - (Integer.reverse(seed) ^ h1);
            }
            int t = h2 + (v + h2);
            h2 = t + h1 * t;
            // Evaluates as (rotateLeft(h1, 14) + h2) ^ h0.
            sorted[i] = Integer.rotateLeft(h1, 14) + h2 ^ h0;
        }
        // Insertion sort, quadratic but bounded by 32 elements; sorting waits until all values are
        // derived because the state chain depends on input order.
        for (int i = 1; i < size; i++) {
            int key = sorted[i];
            int j = i - 1;
            // Strict comparisons stop at equal values; ascending on [3, 1, 2] shifts 3 right for
            // key 1, giving [1, 3, 2], then shifts 3 right for key 2, giving [1, 2, 3].
            while (j >= 0 && (descending ? sorted[j] < key : sorted[j] > key)) {
                sorted[j + 1] = sorted[j];
                j--;
            }
            sorted[j + 1] = key;
        }
        return sorted;
    }

    /**
     * Maps one int to another using only x, seed and fixed constants.
     */
    public int mixInt(int x) {
        int h1 = seed ^ x;
        int h2 = Integer.reverseBytes(h1) ^ 0x10361972;
        int h0 = seed;
        int h3;
        // Since h2 is reverseBytes(seed ^ x) ^ 0x10361972, this test is false only when
        // reverseBytes(seed ^ x) equals seed; every other x takes the first branch.
        if ((0x10361972 ^ h0) != h2) {
            h2 = h2 ^ h0 ^ 271980914 * h1;
            h3 = h1 >>> (h1 & 0x1f);
        } else {
            h3 = h2 - 271980914 - Integer.rotateRight(h1, x & 0x1f);
        }
        int h4 = h1 + h3;
        // Four rounds; each new h4 depends only on h2 and x, and h2 = (seed | h4) ^ (h4 & 0x14f)
        // carries the state to the next round.
        for (int r = 4; r-- > 0;) {
            h4 = Integer.rotateRight(h2, seed & 0x1f) - (h2 + x);
            h2 = (seed | h4) ^ h4 & 0x14f;
        }
        int h5 = h2 - (h4 + (seed + h2) * 47);
        int rotated = Integer.rotateLeft(h2, h5 & 0x1f);
        int h6 = 0x10361872 ^ rotated;
        // Precedence gives (h5 + h6) ^ (rotateLeft(...) - h6).
        return h5 + h6 ^ Integer.rotateLeft(271980914 + (rotated ^ 0x100), 10) - h6;
    }

    /**
     * Pre-mixes x through a fresh Hasher2 instance, then folds that value with seed and fixed
     * constants.
     */
    public int foldInt(int x) {
        int x0 = new Hasher2().mixSmall(x);
        int h1 = seed ^ x0;
        Integer.reverse(h1);
        int h2 = h1 * x0 ^ h1 + h1;
        int h3 = 271980850 - h2 - (x0 ^ h2);
        int h4 = h3 + (h2 - h2 + Integer.rotateLeft(h3, h2 & 0x1f));
        int h5 = h2 - (h2 << (seed & 0x1f));
        // Reads as h4 ^ (rotateLeft(271980850, 23) - (h5 * h5 + (h5 << 18))).
        return h4 ^ Integer.rotateLeft(271980850, 23) - (h5 * h5 + (h5 << 18));
    }

    /**
     * The seed parameter shadows the field, so the start state is the parameter XOR this.seed;
     * outputs one byte per input byte for at most 32 bytes, and null gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int seed) {
        int h1 = seed ^ this.seed;
        int bits = Integer.bitCount(h1);
        int h2 = 271981355;
        int h3 = bits ^ 0x10361b2b;
        int size = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[size];
        for (int i = 0; i < size; i++) {
            byte b = data[i];
            // Bytes are signed and widen with sign extension: for 0x80, b is -128 and
            // Integer.highestOneBit(-128) is 0x80000000.
            h1 -= (h3 >> (h2 & 0x1f)) + (Integer.highestOneBit(b) ^ h3);
            for (int r = 0; r < 4; r++) {
                // Subtracting a nonzero h1 always changes h3, even with wraparound, so the second
                // branch runs only on rounds where h1 is 0.
                if (h3 - h1 != h3)
                    h3 += (Integer.reverse(b) ^ h3) - (h1 ^ h1);
                else
                    h2 ^= h1 * r ^ ((this.seed | h2) ^ h2 & 0x20c);
            }
            int t = h3 - (h2 - h1 - (h3 - h3));
            h2 -= t * h1 ^ (this.seed + t) * 447;
            h3 = t - ((b + h2) * 495 - (t - h1));
            // The byte cast keeps the low 8 bits of (rotateLeft(h2, 8) - h3) ^ h1.
            result[i] = (byte) (Integer.rotateLeft(h2, 8) - h3 ^ h1);
        }
        return result;
    }

    /**
     * Mixes a, b and seed into h1, h4 and h5, runs Euclid's gcd on |a| and |b| each raised by a
     * masked state byte plus 1, then XORs the gcd with a state mix.
     */
    public long combineGcd(int a, int b) {
        int h1 = a ^ b ^ seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x10361c77;
        int h0 = seed;
        int h3 = 271981687 + h1 ^ (h1 ^ h0);
        int h4 = h2 ^ h2 + h2 + Integer.rotateRight(h3, h0 & 0x1f);
        int rotated = Integer.rotateRight(h3, h3 & 0x1f);
        int h5 = h3 & 0xc2 ^ (seed | h3) ^ rotated;
        int r = 2;
        // Runs exactly twice, with r = 2 then r = 1, because the loop ends once --r reaches 0.
        do {
            h1 ^= h4 * h5 + (h1 >>> (h4 & 0x1f));
            h5 ^= (h5 ^ h4) + (h4 << (r & 0x1f));
        } while (--r > 0);
        // Widening to long before Math.abs makes Integer.MIN_VALUE become 2147483648; adding a
        // value in 1 to 256 keeps p and q at least 1, so the loop below ends with a gcd of at
        // least 1.
        long p = Math.abs((long) a) + (h1 & 0xff) + 1L;
        long q = Math.abs((long) b) + (h5 & 0xff) + 1L;
        // Euclid's algorithm: for p = 12, q = 18 the pairs go (18, 12), (12, 6), (6, 0), so p ends
        // as 6.
        while (q != 0L) {
            long t = p % q;
            p = q;
            q = t;
        }
        // The int on the right widens with sign extension, so a negative mix flips all upper 32
        // bits of p as well.
        return p ^ (h1 ^ Integer.rotateLeft(h5, 20) - h4);
    }

    /**
     * Returns at most 32 scaled doubles in the same form as scaleDoubles: the input times a factor
     * in 1 to 128, over |h2| + 1.
     */
    public double[] mixDoubles(double[] values) {
        int reversed = Integer.reverse(seed);
        int h1 = 271981080;
        int h2 = reversed ^ 0x10361a18;
        int size = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[size];
        for (int i = 0; i < size; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Here & binds tighter than ^ and +, so the first term is (seed | h1) ^ (h1 & 0x16a).
            int h3 = ((seed | h1) ^ h1 & 0x16a) + (h2 + h2) * 731 ^ Integer.reverseBytes(h1);
            for (int r = 0; r < 3; r++) {
                // With the default seed 297744, seed & 0x1f is 16, so the test asks whether the
                // top 16 bits of h3, sign-extended, equal 8.
                if (h3 >> (seed & 0x1f) == 8)
                    h3 = h2 - h3;
                else
                    h3 -= (h1 >>> (r & 0x1f)) - (seed ^ h2);
            }
            switch (h1 - h1 & 3) {
            case 0:
                h3 = seed + h2;
                break;
            case 1:
                h1 -= (h2 | h3) ^ h2 & 0x1d8;
                break;
            default:
                h3 -= (seed + h3) * 533 + ((h2 | bits) ^ h2 & 0x2d3);
            }
            // Unsigned shift, so h2's sign bit does not spread into h1's addend.
            h1 += h2 >>> (bits & 0x1f);
            h2 ^= Integer.rotateRight(h2, h3 & 0x1f);
            out[i] = values[i] * (((Integer.rotateLeft(h1, 8) + h2 ^ h3) & 0x7f) + 1.0)
                    / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Derives one int per input (at most 32) and then insertion-sorts the derived values, as
     * sortInts does, with a different state chain.
     */
    public int[] mixThenSortInts(int[] nums, boolean descending) {
        int h0 = seed;
        int reversed = Integer.reverseBytes(h0);
        int h1 = 271980933;
        int h2 = reversed ^ 0x10361985;
        int size = nums == null ? 0 : Math.min(nums.length, 32);
        int[] results = new int[size];
        for (int i = 0; i < size; i++) {
            int v = nums[i];
            // Parsed as h1 ^ (h0 << (seed & 0x1f)); with the default seed the shift is 16.
            int t = h1 ^ h0 << (seed & 0x1f);
            h0 += (t + t) * 887 - (t - t);
            // t ^ t is 0, so this branch runs only when h2 is 0.
            if ((t ^ t) == h2) {
                h2 = t - h0 - (t + h0) * 449;
                h0 += Integer.rotateLeft(h0, t & 0x1f) + h2 * h0;
            } else {
                t += h2 * h0;
            }
            int u = t + h0 - (h0 >> (h0 & 0x1f));
            h2 ^= seed * h0;
            // The case comes from the low two bits of u rotated by its own low five bits, always 0
            // to 3.
            switch (Integer.rotateRight(u, u & 0x1f) & 3) {
            case 0:
                h2 += h0 - u;
                break;
            case 1:
                u -= h2 * h0 + (v ^ u);
                break;
            case 2:
                h2 = (h0 >>> (v & 0x1f)) - (u + h0);
                break;
            default:
                u ^= u * h2 - (h0 >> (v & 0x1f));
            }
            h1 = u ^ (h0 + h0) * 347;
            results[i] = Integer.rotateLeft(h1, 23) + h2 ^ h0;
        }
        for (int i = 1; i < size; i++) {
            int key = results[i], j = i - 1;
            while (j >= 0 && (descending ? results[j] < key : results[j] > key)) {
                results[j + 1] = results[j];
                j--;
            }
            results[j + 1] = key;
        }
        return results;
    }

    /**
     * Returns running sums: each element adds a 64-bit value to acc, so result[i] holds the total
     * through element i and result[i] - result[i-1] is element i's part, all modulo 2^64 with
     * silent wraparound.
     */
    public long[] accumulateLongs(int[] values) {
        int h0 = seed;
        int bits = Integer.bitCount(h0);
        int h1 = 271981049;
        int h2 = bits ^ 0x103619f9;
        int size = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[size];
        long acc = 0L;
        for (int i = 0; i < size; i++) {
            int v = values[i];
            int t = h0 ^ Integer.reverse(seed);
            // The t terms cancel, so u starts as Integer.highestOneBit(seed); three rounds of u =
            // h1 - u give h1 - u, then u again, then h1 - u, leaving h1 minus that bit.
            int u = t ^ (Integer.highestOneBit(seed) ^ t);
            for (int r = 0; r < 3; r++)
                u = h1 - u;
            // The only place the input value v enters the state.
            h0 = u + (v + h1) * 901;
            for (int j = 0; j < 3; j++)
                h1 += Integer.rotateLeft(h2, h0 & 0x1f) > 3 ? (Integer.lowestOneBit(seed) ^ h1) - (h1 - h1)
                        : (seed | h0) ^ h0 & 0x3a ^ (h0 + j) * 963;
            h1 -= Integer.reverseBytes(h2) ^ h0;
            // Builds a long with the rotated mix in the high 32 bits and h1 in the low 32; the
            // 0xffffffffL mask stops h1's sign extension from overwriting the high half, so X = 1
            // and h1 = -1 give 0x00000001FFFFFFFF.
            acc += (long) (Integer.rotateLeft(h1, 30) ^ h0 ^ h2) << 32 ^ h1 & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Spreads the first 64 chars over 5 buckets; each char adds a weight from 1 to 4 to one
     * bucket, so the bucket total lies between n and 4n. Null or empty text gives five zeros.
     */
    public int[] bucketCounts(String text) {
        int reversed = Integer.reverse(seed);
        int h1 = 271981209;
        int h2 = reversed ^ 0x10361a99;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] out = new int[5];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            Integer.bitCount(c);
            int h3 = c ^ h2;
            for (int r = 2; r-- > 0;) {
                // Shift binds tighter than >=. This holds when h3 is zero or negative, or when
                // h3's low five bits are zero; a positive h3 shifted by 1 to 31 is always smaller.
                if (h3 >>> (h3 & 0x1f) >= h3)
                    h1 += h1 - h1 ^ h3 * h1;
                else
                    h1 -= h2 >>> (h1 & 0x1f) ^ Integer.rotateLeft(h1, h2 & 0x1f);
            }
            h1 += (seed + h3) * 3 ^ h3 - h1;
            h2 = h2 + (Integer.highestOneBit(h1) ^ h3) - (seed + h3) * 297;
            // Clearing the sign bit keeps the index in 0 to 4, because Java's % keeps the sign of
            // the left side (-7 % 5 is -2); the weight (h2 & 3) + 1 is 1 to 4.
            out[((h3 ^ Integer.rotateLeft(h1, 26) + h2) & 0x7fffffff) % 5] += (h2 & 3) + 1;
        }
        return out;
    }

    /**
     * Like accumulateLongs but subtracts each 64-bit contribution, so res[i] is the negated
     * running total through element i, wrapping modulo 2^64.
     */
    public long[] decrementLongs(int[] values) {
        int h0 = seed;
        int reversed = Integer.reverseBytes(h0);
        int h1 = 271981523;
        int h2 = reversed ^ 0x10361bd3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] res = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int r = 3; r-- > 0;) {
                // Rotating leaves h0 unchanged when seed & 0x1f is 0 or h0's bits repeat with that
                // period; with the default shift of 16 this means its two 16-bit halves are equal.
                if (Integer.rotateRight(h0, seed & 0x1f) == h0)
                    h0 -= seed * h0 - (h0 ^ h0);
                else
                    h2 -= h0 >> (seed & 0x1f);
            }
            // Picks a case from bits of h2 selected by v's low five bits; cases 1 and 3 leave the
            // state as is.
            switch (h2 >> (v & 0x1f) & 3) {
            case 0:
                h0 = Integer.rotateRight(h0, seed & 0x1f) ^ h1 * h1;
                break;
            case 1:
                break;
            case 2: {
                int t = h2 ^ h1;
                h1 = t - t;
                break;
            }
            case 3:
                break;
            default:
                h0 += h2 * h0 ^ (Integer.reverseBytes(h1) ^ h0);
            }
            h2 = seed * h0 + (Integer.highestOneBit(v) ^ h1);
            int u = Integer.rotateLeft(h1, seed & 0x1f) - (h0 >>> (h2 & 0x1f));
            h0 = Integer.rotateRight(h1, h1 & 0x1f) + seed * u + u;
            // Same high/low packing as accumulateLongs: high 32 bits from the mix, low 32 from h1
            // masked to unsigned, then subtracted from acc.
            acc -= (long) (Integer.rotateLeft(h1, 8) - h2 ^ h0) << 32 ^ h1 & 0xffffffffL;
            res[i] = acc;
        }
        return res;
    }

    /**
     * Scans every element and records the last index whose derived value equals target, so a later
     * match replaces an earlier one; returns -1 when none match, for null input, and for any match
     * past index 31.
     */
    public int indexOfMatch(int[] values, int target) {
        int h1 = seed ^ target;
        int reversed = Integer.reverse(h1);
        int h2 = 271981026;
        int h3 = reversed ^ 0x103619e2;
        int ds = values == null ? 0 : Math.min(values.length, 32);
        // -1 is the "not found" answer when no element matches.
        int hitIndex = -1;
        for (int i = 0; i < ds; i++) {
            int v = values[i];
            int t = h1 + (h1 * h2 - Integer.rotateLeft(h2, seed & 0x1f));
            h2 += h3;
            h1 = t ^ (Integer.reverse(h3) ^ h3);
            int u = h3 - (h2 + h2 + (h1 - v));
            h3 = u - (h1 * h2 ^ (u + v) * 845);
            switch ((h3 + h3) * 693 & 3) {
            case 0:
                h3 ^= (h1 ^ h1) + (h2 ^ h3);
                break;
            case 1:
                h1 ^= Integer.highestOneBit(h1);
                break;
            default:
                h2 ^= v ^ h3;
            }
            // Compares the derived value, not values[i], with target.
            if ((Integer.rotateLeft(h2, 3) ^ h1 ^ h3) == target)
                hitIndex = i;
        }
        return hitIndex;
    }

    /**
     * Puts each of at most 32 values into one of keys 0, 1 or 2 in a TreeMap, so keys iterate in
     * ascending order and only keys that received a value exist. Lists keep input order and hold v
     * ^ h2 rather than the original value.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int h0 = seed;
        int reversed = Integer.reverse(h0);
        int h1 = 271980747;
        int h2 = reversed ^ 0x103618cb;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = h2 + ((h1 >>> (h2 & 0x1f)) - (h1 + h1));
            for (int s = 0; s < 4; s++) {
                // (t | t) is t, so the subtrahend is t ^ (t & 0x276): t with bits 0x276 cleared.
                h1 -= (t | t) ^ t & 0x276;
                t += s;
            }
            // Toggles the same bit on each element, so h0 alternates between two values; with the
            // default seed, highestOneBit(297744) is 262144, so h0 goes 297744, 35600, 297744, and
            // so on.
            h0 ^= Integer.highestOneBit(seed);
            h2 = t - (h1 ^ v);
            // Masking the sign bit before % 3 keeps the key in 0 to 2.
            int key = ((Integer.rotateLeft(h1, 18) + h2 ^ h0) & 0x7fffffff) % 3;
            List<Integer> list = groups.get(key);
            // Creates a group's list on its first value so later values with the same key append
            // to it.
            if (list == null) {
                list = new ArrayList<>();
                groups.put(key, list);
            }
            list.add(v ^ h2);
        }
        return groups;
    }

    /**
     * Folds at most 16 rows of at most 16 cells into one long; null rows are skipped and rows may
     * differ in length. A null or empty matrix returns the packing of the initial state.
     */
    public long hashMatrixRows(int[][] matrix) {
        int h0 = seed;
        int reversed = Integer.reverse(h0);
        int h1 = 271981090;
        int h2 = reversed ^ 0x10361a22;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null)
                continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                // Parsed as ((h0 + h1) * 7) & 3; value 2 has no case and leaves the state
                // unchanged.
                switch ((h0 + h1) * 7 & 3) {
                case 0:
                    h2 = (h0 | h1) ^ h0 & 0x205;
                    break;
                case 1:
                    h2 = (h2 & 0x3c9 ^ (seed | h2)) + Integer.rotateLeft(h1, v & 0x1f);
                    break;
                case 3:
                    h0 += (h1 >>> (h2 & 0x1f)) + (h2 ^ h2);
                    break;
                }
                int t = h0 + v;
                int d = t - h2;
                h0 = (h0 ^ Integer.reverseBytes(h0)) + d;
                int u = seed + h2 - h2 * h0;
                // Two rounds; t keeps decreasing while u is recomputed from the latest t each
                // time.
                for (int s = 2; s-- > 0;) {
                    t -= Integer.rotateRight(h0, h0 & 0x1f);
                    u = h0 - t ^ Integer.rotateRight(h0, seed & 0x1f);
                }
                h2 = Integer.rotateRight(t, t & 0x1f) + (u - v);
                h1 = t - ((h2 + t) * 761 + (h2 - h2));
            }
        }
        // High 32 bits take rotateLeft(h1, 18) ^ h0 ^ h2 and low 32 bits take h1 masked to
        // unsigned.
        return (long) (Integer.rotateLeft(h1, 18) ^ h0 ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Returns at most 32 scaled doubles in the same form as scaleDoubles, with state driven by the
     * low 32 bits of each value.
     */
    public double[] mixDoublesWithBits(double[] values) {
        int h0 = seed;
        int reversed = Integer.reverseBytes(h0);
        int h1 = 271981218;
        int h2 = reversed ^ 0x10361aa2;
        int size = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[size];
        for (int i = 0; i < size; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int h3 = h1 + ((h0 ^ h2) + (h2 + h2) * 115);
            int t;
            // On the first element h0 still equals seed, so the left side is 0 and this branch
            // runs when h3 is negative.
            if (h0 - seed > h3) {
                t = h2 ^ bits ^ (Integer.highestOneBit(bits) ^ h3);
                h3 ^= Integer.bitCount(bits);
            } else {
                t = h2 + (bits + h2);
            }
            h2 = t + ((h0 << (h3 & 0x1f)) - (t + h3));
            int u = h0 ^ Integer.rotateRight(h0, h2 & 0x1f);
            int w = h3 + h2;
            h0 = u ^ u + h3 - w * 635;
            h1 = h3 ^ w;
            for (int r = 4; r-- > 0;) {
                // Parsed as ((h0 | h1) ^ (h0 & 0x305)) < h1, a signed comparison.
                if (((h0 | h1) ^ h0 & 0x305) < h1)
                    h2 ^= (Integer.reverse(h0) ^ h0) + Integer.rotateLeft(h1, h2 & 0x1f);
                else
                    h1 += h0 >> (seed & 0x1f);
            }
            out[i] = values[i] * (((Integer.rotateLeft(h1, 3) ^ h0 ^ h2) & 0x7f) + 1.0)
                    / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 chars into consecutive chunks; joined, the chunks equal the text cut to
     * 64 chars, and none is empty. A chunk ends after a char whose derived value has bits 1 and 2
     * both clear; null or empty text gives an empty list.
     */
    public List<String> splitText(String text) {
        int h0 = seed;
        int bits = Integer.bitCount(h0);
        int h1 = 271981657;
        int h2 = bits ^ 0x10361c59;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            for (int r = 2; r-- > 0;) {
                // The product wraps on overflow, so the test depends on the wrapped int, not on
                // true arithmetic.
                if ((seed + h2) * 553 > 27)
                    h0 += Integer.reverse(h2) ^ h0 ^ Integer.rotateLeft(h1, h0 & 0x1f);
                else
                    h1 -= (h2 << (h2 & 0x1f)) + (h2 << (h1 & 0x1f));
            }
            int t = h1 + ((Integer.lowestOneBit(h2) ^ h2) + Integer.rotateLeft(h0, h1 & 0x1f)) - h2
                    ^ (Integer.reverse(seed) ^ h2);
            h1 = t + ((t ^ c) - (h2 + c));
            Integer.bitCount(seed);
            for (int k = 0; k < 2; k++)
                h2 += Integer.rotateLeft(h2, h0 & 0x1f);
            h0 -= h0;
            h2 += (h1 + h0) * 269 ^ h1 >> (h0 & 0x1f);
            cur.append(c);
            // & 6 checks bits 1 and 2 only; a derived value of 1 or 8 ends the chunk, while 2 or 4
            // does not.
            if (((Integer.rotateLeft(h1, 25) + h2 ^ h0) & 6) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Adds the last partial chunk so trailing chars are not lost.
        if (cur.length() > 0)
            out.add(cur.toString());
        return out;
    }

    /**
     * Same two-pass shape as sortInts: derive at most 32 values, then insertion-sort them by the
     * descending flag.
     */
    public int[] sortIntsByOrder(int[] nums, boolean descending) {
        int h0 = seed;
        int reversed = Integer.reverse(h0);
        int h1 = 271980855;
        int h2 = reversed ^ 0x10361937;
        int ds = nums == null ? 0 : Math.min(nums.length, 32);
        int[] res = new int[ds];
        for (int i = 0; i < ds; i++) {
            int v = nums[i];
            h2 -= (h0 >>> (h1 & 0x1f)) - (h0 >>> (seed & 0x1f));
            int t = h0 - (h0 - h0 ^ h2 * h0);
            h1 += Integer.rotateLeft(t, v & 0x1f) + (t + t) * 853;
            for (int r = 2; r-- > 0;) {
                h1 ^= h2 * h2 - ((h2 | v) ^ h2 & 0x270);
                h2 -= (Integer.lowestOneBit(h1) ^ h1) + ((h1 | h1) ^ h1 & 0x2f3);
            }
            // A zero input resets h0 to 0 here, since t * 0 is 0.
            h0 = t * v;
            // Parsed as (h2 + seed) & 3.
            switch (h2 + seed & 3) {
            case 0:
                h1 = Integer.rotateRight(h1, seed & 0x1f) ^ h2 + h0;
                break;
            case 1:
                h1 = (h0 ^ seed) + Integer.rotateLeft(h2, h1 & 0x1f);
                break;
            default:
                h2 -= (seed + h1) * 525;
            }
            res[i] = Integer.rotateLeft(h1, 7) + h2 ^ h0;
        }
        for (int i = 1; i < res.length; i++) {
            int key = res[i], j = i - 1;
            while (j >= 0 && (descending ? res[j] < key : res[j] > key)) {
                res[j + 1] = res[j];
                j -= 1;
            }
            res[j + 1] = key;
        }
        return res;
    }

    /**
     * Counts strings under keys made of the trimmed string (null becomes "") followed by a hex tag
     * 0 to 1f from the running state, so one string can be counted under different keys. The
     * LinkedHashMap keeps first-seen order; distinct strings that form the same key share one
     * count.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int h0 = seed;
        int reversed = Integer.reverse(h0);
        int h1 = 271981199;
        int h2 = reversed ^ 0x10361a8f;
        int m = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            String s = arr[i];
            // Null strings mix in as 0; others use String.hashCode.
            int v = s == null ? 0 : s.hashCode();
            h1 ^= h1 * v - (h2 ^ seed);
            h2 = (h1 >> (v & 0x1f)) - h1 * h0;
            // Two rounds, t = 1 then t = 0.
            for (int t = 1; t >= 0; t--) {
                h2 -= h0 + v;
                h1 += (h2 + t) * 59;
            }
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(h1, 5) + h2 ^ h0) & 0x1f);
            // merge stores 1 for a new key or adds 1 to the existing count.
            res.merge(key, 1, Integer::sum);
        }
        return res;
    }

    /**
     * Spreads the first 64 chars, read from last to first, over 3 bins; each char adds 1 to 4 to
     * one bin.
     */
    public int[] histogramChars(String text) {
        int h0 = seed;
        int bits = Integer.bitCount(h0);
        int h1 = 271981402;
        int h2 = bits ^ 0x10361b5a;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] bins = new int[3];
        for (int i = 0; i < n; i++) {
            // Parses as h0 ^ ((h0 * h0) - (c + h2)), where c is the char counted from the end.
            int t = h0 ^ h0 * h0 - (text.charAt(n - 1 - i) + h2);
            h1 = h1 + (h1 - h1) + t;
            // Reads as t - ((h1 * h2) ^ (t >> (t & 0x1f))).
            h0 = t - (h1 * h2 ^ t >> (t & 0x1f));
            for (int r = 2; r-- > 0;) {
                // With the default seed, Integer.bitCount(297744) is 6, so the test is (6 ^ h1) >=
                // 7, true for h1 of 1 or of 8 and above and false for any negative h1.
                if ((Integer.bitCount(seed) ^ h1) >= 7)
                    h1 += h1 * h2 ^ seed * h2;
                else
                    h0 ^= Integer.reverseBytes(h1) ^ h1 ^ h0 >>> (h0 & 0x1f);
            }
            bins[((Integer.rotateLeft(h1, 1) + h2 ^ h0) & 0x7fffffff) % 3] += (h2 & 3) + 1;
        }
        return bins;
    }

    /**
     * Like indexOfMatch: returns the last index whose derived value equals needle, or -1, over at
     * most 32 elements.
     */
    public int indexOfMix(int[] values, int needle) {
        int h1 = seed ^ needle;
        int bits = Integer.bitCount(h1);
        int h2 = 271981244;
        int h3 = bits ^ 0x10361abc;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < size; i++) {
            int v = values[i];
            int[] offs = new int[3];
            int t = h3 + ((h3 | h2) ^ h3 & 0x170);
            int u = Integer.bitCount(t) ^ h2;
            int w = t - (u ^ h2 * seed);
            // & binds tighter than ^, so this is (w | seed) ^ (w & 0x2fc).
            offs[0] = (w | seed) ^ w & 0x2fc;
            offs[1] = Integer.rotateRight(w, seed & 0x1f);
            offs[2] = w - h2;
            // Folds the three offsets into h2 in order 0, 1, 2, each plus h1.
            for (int off : offs) {
                h2 ^= off + h1;
            }
            int x = v * h2 + (w ^ h1);
            int y = h2 - (Integer.rotateRight(h1, h2 & 0x1f) + x * h2);
            h3 = x * x;
            h2 = y ^ (h3 * h1 != y ? h1 - h1 : Integer.rotateLeft(h1, h3 & 0x1f) ^ (Integer.reverse(y) ^ y));
            if ((Integer.rotateLeft(h2, 11) - h3 ^ h1) == needle)
                out = i;
        }
        return out;
    }

    /**
     * Mixes a, b and seed, runs Euclid's gcd on |a| + (h4 & 0xff) + 1 and |b| + (h3 & 0xff) + 1,
     * then XORs the gcd with a state mix.
     */
    public long gcdMix(int a, int b) {
        int h1 = a ^ b ^ seed;
        Integer.bitCount(h1);
        int h2 = Integer.lowestOneBit(a) ^ h1;
        // h1 - h1 is 0, so h3 is 271981571 + 271981569 = 543963140 for every input.
        int h3 = 271981571 - (h1 - h1 - 271981569);
        int h4;
        if (h2 - h2 < h3) {
            h2 -= h3 * h1 - (seed + h2) * 893;
            h4 = h1 - (Integer.rotateRight(h3, h2 & 0x1f) - (h2 + h2));
        } else {
            h4 = h1 + h1 * h3;
        }
        int h5 = h2 - (h4 ^ h3);
        long p = Math.abs((long) a) + (h4 & 0xff) + 1L;
        // Because h3 is 543963140 and 543963140 & 0xff is 4, q is always |b| + 5.
        long q = Math.abs((long) b) + (h3 & 0xff) + 1L;
        while (q != 0L) {
            long t = p % q;
            p = q;
            q = t;
        }
        // Parses as h4 ^ (rotateLeft(h3, 2) + h5), widened with sign extension before the XOR.
        return p ^ (h4 ^ Integer.rotateLeft(h3, 2) + h5);
    }

    /**
     * Mixes a, b and seed into x, u and y, takes the gcd of |a| + (x & 0xff) + 1 and |b| + (u &
     * 0xff) + 1 by Euclid, then XORs it with a mix of x, u and y.
     */
    public long gcdWithMask(int a, int b) {
        int h = a ^ b ^ seed;
        int g = Integer.bitCount(h) ^ 0x10361b08;
        switch (h * 271981320 & 3) {
        case 0:
            // The shift is arithmetic, and Java uses only its low five bits.
            h += (g >> (g & 0x1f)) + (271981320 + g);
            break;
        case 1:
            g += 271981064;
            break;
        case 2:
            h = h + g + Integer.rotateRight(h, seed & 0x1f);
            break;
        case 3:
            h = g + a - (h + 271981320) * 427;
            break;
        default:
            g -= Integer.rotateRight(h, a & 0x1f);
        }
        int y = g - g * g;
        int z = h | h;
        int w = (0x10361b08 ^ ((h | 0x10361b08) ^ h & 0x1d5 ^ (h & 0xfb ^ z))) - (h & 0x9c ^ z);
        // Two rounds of y ^= h - y, with h fixed across them.
        for (int r = 0; r < 2; r++) {
            y ^= h - y;
        }
        int u = w ^ (y - a ^ h - a);
        int x = h + (((seed | h) ^ h & 0x321) - (u + h) * 215);
        // Both operands are at least 1, so the loop ends with a gcd of at least 1.
        long p = Math.abs((long) a) + (x & 0xff) + 1L;
        long q = Math.abs((long) b) + (u & 0xff) + 1L;
        while (q != 0L) {
            long t = p % q;
            p = q;
            q = t;
        }
        return p ^ (x ^ Integer.rotateLeft(u, 4) - y);
    }

    /**
     * Maps each of at most 32 values to one derived int in input order, with no sorting; null
     * gives an empty array.
     */
    public int[] mixInts(int[] values) {
        int h0 = seed;
        int bits = Integer.bitCount(h0);
        int h1 = 271980904;
        int h2 = bits ^ 0x10361968;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] res = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Four mixing terms built from the current state, recomputed for every element and
            // applied to h0 in order.
            int[] scratch = {Integer.reverse(seed) ^ h0, (h0 | h1) ^ h0 & 0x259, Integer.reverseBytes(h1) ^ h1,
                    (h1 | h1) ^ h1 & 0x43};
            for (int s = 0; s < 4; s++) {
                int op = scratch[s];
                h0 -= op + h1 ^ (h0 + op) * 823;
            }
            int t = h0 ^ ((h1 | h0) ^ h1 & 0x1ed) + (h2 ^ h2);
            // Parsed as (h1 - t) & 3; values 2 and 3 have no case and leave the state unchanged.
            switch (h1 - t & 3) {
            case 0:
                h1 ^= (h2 << (t & 0x1f)) + (t ^ Integer.reverse(h1));
                break;
            case 1:
                h2 -= h1 - h1 ^ seed + h2;
                break;
            }
            int u = h2 + seed;
            // v enters the state only through these two lines.
            h1 += h2 - v;
            h2 -= v * h2;
            h0 = (Integer.lowestOneBit(seed) ^ h1) + u;
            res[i] = Integer.rotateLeft(h1, 29) ^ h0 ^ h2;
        }
        return res;
    }

    /**
     * Folds at most 16 rows of at most 16 cells into a packed long, skipping null rows.
     */
    public long hashNestedInts(int[][] mat) {
        int h0 = seed;
        int reversed = Integer.reverse(h0);
        int h1 = 271980786;
        int h2 = reversed ^ 0x103618f2;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null)
                continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][j];
                Integer.highestOneBit(h2);
                h2 = h1 - h0 ^ h1 + h0;
                h1 += h1 ^ h0;
                for (int t = 1; t >= 0; t--) {
                    // v reaches the state only on a round where seed * h0 equals the counter t,
                    // which is 1 then 0.
                    if (seed * h0 == t)
                        h1 = h1 & 0x1ba ^ (h1 | v);
                    else
                        h1 -= Integer.highestOneBit(h0) ^ h2;
                }
            }
        }
        // High 32 bits take (rotateLeft(h1, 12) - h2) ^ h0 and low 32 bits take h1 masked to
        // unsigned.
        return (long) (Integer.rotateLeft(h1, 12) - h2 ^ h0) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Hashes the first 64 chars; the seed parameter shadows the field and is XORed with this.seed
     * to start h1. Null hashes like the empty string.
     */
    public int hashString(String text, int seed) {
        int h1 = seed ^ this.seed;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 271981664;
        int h3 = reversed ^ 0x10361c60;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            // Only the char's low five bits enter, as a shift amount; 'A' (65) gives 1.
            int shift = text.charAt(i) & 0x1f;
            int t = h1 + (h1 >> shift);
            Integer.lowestOneBit(h3);
            for (int k = 0; k < 2; k++) {
                // Two rounds take h3 to 2·h3 + seed and then 4·h3 + 3·seed, with wraparound.
                h3 += this.seed + h3;
            }
            h1 = t >> shift;
            h2 = h3 + h1;
            // k runs 3, 2, 1, 0, so Integer.highestOneBit(k) gives 2, 2, 1, 0.
            for (int k = 3; k >= 0; k--) {
                int u = h1 + ((this.seed + h3) * 901 ^ h3 >> (h3 & 0x1f));
                h1 = u + (Integer.highestOneBit(k) ^ u);
            }
        }
        return Integer.rotateLeft(h2, 29) ^ h1 ^ h3;
    }

    /**
     * Mixes a, b and seed into one int with no loop.
     */
    public int mixPair(int a, int b) {
        int h = Integer.reverseBytes(b ^ a ^ seed) ^ 0x10361b2e;
        int g = seed;
        int y = (h | g) ^ h & 0x358;
        int z = 0x10361b2e ^ 271981358 * h;
        int x = h ^ (z + a) * 723;
        // Parsed as (y + g) & 3, always 0 to 3.
        switch (y + g & 3) {
        case 0:
            y += g * y;
            break;
        case 1:
            x += y ^ y;
            break;
        case 2:
            x ^= (y >>> (y & 0x1f)) + a * y;
            break;
        default:
            y ^= (y << (a & 0x1f)) - (z + x) * 903;
        }
        // Evaluates as (rotateLeft(...) + x) ^ y.
        return Integer.rotateLeft(z + ((z << (x & 0x1f)) + (z ^ z)), 13) + x ^ y;
    }

    /**
     * Like mixText: one printable char (32 to 95) per input char, the first 64 read from last to
     * first.
     */
    public String mixTextReverse(String text) {
        int h0 = seed;
        int reversed = Integer.reverse(h0);
        int h1 = 271981551;
        int h2 = reversed ^ 0x10361bef;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // On the first char h0 still equals seed, so 0 <= c holds and the rotation branch
            // runs.
            if (h0 - seed <= c) {
                h1 = Integer.rotateLeft(Integer.rotateLeft(h1, seed & 0x1f), c & 0x1f);
            } else {
                int t = h2 ^ Integer.reverse(h2);
                h0 = h0 ^ Integer.lowestOneBit(c) ^ t;
            }
            h1 ^= h0 + h0 + (h0 + c);
            int y = Integer.rotateLeft(h0, seed & 0x1f) + (Integer.highestOneBit(c) ^ h1)
                    + ((h1 >> (c & 0x1f)) + h0 * h1);
            Integer.lowestOneBit(h1);
            // Two rounds take h0 to h0·(1 - h1) and then h0·(1 - h1)², with wraparound.
            for (int j = 0; j < 2; j++) {
                h0 -= h1 * h0;
            }
            // Parses as y ^ (seed + h1) ^ ((reverse(h1) ^ h0) - (c ^ h1)).
            h2 = y ^ seed + h1 ^ (Integer.reverse(h1) ^ h0) - (c ^ h1);
            sb.append((char) (((Integer.rotateLeft(h1, 16) ^ h0 ^ h2) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Spreads the first 64 chars over 11 bins; each adds a weight from 1 to 4 to one bin.
     */
    public int[] histogramText(String text) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int h1 = 271981188;
        int h2 = reversed ^ 0x10361a84;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] hist = new int[11];
        for (int i = 0; i < n; i++) {
            int t = h - (h1 + text.charAt(i));
            // Unsigned shift; with the default seed it keeps the top 16 bits of t as a
            // non-negative value.
            h1 = t >>> (seed & 0x1f);
            int u = h2 + (h1 >> (seed & 0x1f));
            h = t + (h2 - h2) + (h1 + u);
            h2 = u - (u * u + Integer.rotateRight(h1, h1 & 0x1f));
            // Clearing the sign bit keeps the index in 0 to 10.
            hist[((Integer.rotateLeft(h1, 23) - h2 ^ h) & 0x7fffffff) % 11] += (h2 & 3) + 1;
        }
        return hist;
    }

    /**
     * Mixes one int with seed and a fixed rotated constant, with no loop.
     */
    public int mixSingle(int n) {
        int h1 = seed ^ n;
        int h2 = Integer.reverse(h1) ^ 0x103619b3;
        int key = Integer.rotateLeft(271980979, 19);
        int h3 = h2 - ((h1 + key) * 475 ^ (h1 ^ h2));
        int h4;
        // The second branch runs only when h3 - seed is exactly 17.
        if (h3 - seed != 17) {
            h3 -= Integer.rotateRight(h3, key & 0x1f);
            h4 = key ^ key * h1 + (seed + h1);
        } else {
            h4 = key + h3;
        }
        int h5 = h3 - (n * h4 - (seed ^ h3));
        int h6 = h5 - (((h4 | h5) ^ h4 & 0x21a) + Integer.rotateLeft(h5, h5 & 0x1f));
        return Integer.rotateLeft(h4, 5) + h6 ^ h1;
    }

    /**
     * Hashes the first 64 chars from last to first; the seed parameter shadows the field and is
     * XORed with this.seed.
     */
    public int hashStringSeeded(String text, int seed) {
        int h1 = seed ^ this.seed;
        int bits = Integer.bitCount(h1);
        int h2 = 271981408;
        int h3 = bits ^ 0x10361b60;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // Parses as h3 ^ (h2 >> (h2 & 0x1f)).
            int t = h3 ^ h2 >> (h2 & 0x1f);
            h2 ^= h2 - h1 + (Integer.lowestOneBit(h1) ^ t);
            for (int k = 0; k < 2; k++) {
                // Parses as h2 += ((h2 | t) ^ (h2 & 0x2e4)) ^ (h2 << (t & 0x1f)).
                h2 += (h2 | t) ^ h2 & 0x2e4 ^ h2 << (t & 0x1f);
            }
            h3 = t + (h2 + h1) * 855;
            h1 ^= h3 - h2 ^ (h2 + h2) * 487;
            for (int k = 2; k-- > 0;) {
                // The current char enters the state only here, twice per character.
                h3 ^= (h3 | c) ^ h3 & 0x2b5;
                h1 = (h1 + h3) * 623 - Integer.rotateRight(h3, this.seed & 0x1f);
            }
        }
        return Integer.rotateLeft(h2, 26) ^ h1 ^ h3;
    }

    /**
     * Returns at most 32 scaled doubles in the same form as scaleDoubles.
     */
    public double[] mixDoublesDeep(double[] values) {
        int h0 = seed;
        int reversed = Integer.reverse(h0);
        int h1 = 271980949;
        int h2 = reversed ^ 0x10361995;
        int size = values == null ? 0 : Math.min(values.length, 32);
        double[] res = new double[size];
        for (int i = 0; i < size; i++) {
            int x = (int) Double.doubleToLongBits(values[i]);
            int y = h1 * h2 ^ (Integer.bitCount(x) ^ h0);
            h1 = y ^ ((y | seed) ^ y & 0x34d) + (h0 ^ seed);
            int z = h2 - ((seed | h2) ^ h2 & 0x2cc ^ (h2 + h2) * 739);
            // Runs once: r goes from 1 to 0 on the first test, then the next test fails.
            for (int r = 1; r-- > 0;) {
                h1 += h0 - x;
                h0 = h1 - seed;
            }
            // Parsed as (h1 + x) & 3, picking one of four updates.
            switch (h1 + x & 3) {
            case 0:
                h1 += z >> (h1 & 0x1f);
                break;
            case 1:
                z -= Integer.bitCount(h1) ^ h1;
                break;
            case 2:
                z ^= x;
                z -= h1 * h1;
                break;
            case 3:
                z -= (h0 | h0) ^ h0 & 0x283;
                break;
            default:
                h0 *= z;
            }
            h2 = z - ((Integer.bitCount(seed) ^ h1) - (h0 >> (z & 0x1f)));
            h0 = h0 + seed - Integer.rotateRight(h2, h2 & 0x1f);
            res[i] = values[i] * (((Integer.rotateLeft(h1, 16) - h2 ^ h0) & 0x7f) + 1.0)
                    / (Math.abs((double) h2) + 1.0);
        }
        return res;
    }

    /**
     * Returns min(64, max(0, length)) packed longs that depend only on seed and length; a negative
     * length gives an empty list.
     */
    public List<Long> generateLongs(int length) {
        int h1 = seed ^ length;
        int bits = Integer.bitCount(h1);
        int h2 = 271981067;
        int h3 = bits ^ 0x10361a0b;
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            int step;
            // Without overflow this holds exactly when h3 is negative; a wrapped sum can change
            // that.
            if (h3 + h1 < h1) {
                step = h2 - (seed + h2 - h2 * h1);
                h3 += step * h3;
            } else {
                step = h2 - ((h2 | h1) ^ h2 & 0x2df ^ (seed + h2) * 715);
            }
            int mix = step - (h3 ^ seed);
            switch (mix * h1 & 3) {
            case 0:
                h3 += (h3 >> (h3 & 0x1f)) + (h1 + h3) * 357;
                break;
            case 1:
                h3 = (h3 + mix) * 663;
                h3 += h1 ^ mix;
                break;
            case 2:
                mix = (mix + mix) * 327;
                break;
            case 3:
                h1 += Integer.rotateLeft(h1, seed & 0x1f);
                break;
            default:
                mix = (mix >> (h1 & 0x1f)) + (h1 - i);
            }
            // The loop index i enters here, so equal states at different positions still give
            // different values.
            h2 = mix - (h1 * mix - (mix ^ i));
            h3 += (h2 | h2) ^ h2 & 0x34f;
            // High 32 bits take (rotateLeft(h2, 17) + h3) ^ h1 and low 32 bits take h2 masked to
            // unsigned.
            res.add((long) (Integer.rotateLeft(h2, 17) + h3 ^ h1) << 32 ^ h2 & 0xffffffffL);
        }
        return res;
    }

    /**
     * Spreads the first 64 chars, read from last to first, over 15 bins; each adds 1 to 4 to one
     * bin.
     */
    public int[] bucketChars15(String text) {
        int h0 = seed;
        int bits = Integer.bitCount(h0);
        int h1 = 271981635;
        int h2 = bits ^ 0x10361c43;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] bs = new int[15];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int y = h2 + (h0 * h2 + (h0 + seed));
            if ((h1 + y) * 607 >= c) {
                h0 -= y ^ h0 ^ (h1 ^ y);
                h1 ^= (h0 + h1) * 255 + Integer.rotateLeft(h0, seed & 0x1f);
            } else {
                // y ^ (y ^ seed) is seed, so y becomes seed.
                y ^= y ^ seed;
            }
            int[] arr = new int[3];
            h1 = h0 - y ^ (y ^ y) ^ h1 ^ seed ^ (c ^ y);
            int sq = h1 * h1;
            h0 = sq - sq;
            h2 = y & 0x177 ^ (y | y) ^ (h1 + h0) * 387;
            arr[0] = h1 ^ h1;
            arr[1] = (h1 | seed) ^ h1 & 0x156;
            arr[2] = (seed | h2) ^ h2 & 0x25a;
            // Folds the three terms into h0 in array order.
            for (int t2 : arr) {
                h0 = (h0 ^ t2) + (h1 << (t2 & 0x1f));
            }
            // Clearing the sign bit keeps the index in 0 to 14.
            bs[((Integer.rotateLeft(h1, 31) - h2 ^ h0) & 0x7fffffff) % 15] += (h2 & 3) + 1;
        }
        return bs;
    }
}
