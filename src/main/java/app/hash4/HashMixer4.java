/*
 * Bundles independent, seed-driven routines that fold bounded inputs (ints, longs, doubles, bytes,
 * strings, matrices, maps, token arrays) into a few int state words and turn the final or running
 * state into a digest, a split, a histogram, a sorted array or a rewritten map. Each method starts
 * its state from the seed field and a fixed constant, steps through the input element by element,
 * and builds its result from that state. The seed field is the only state that calls share. Inputs
 * are clamped before looping: arrays and token lists to 32 entries, strings to 64 chars, matrices
 * to 16 by 16, requested sequence lengths to 0..64, and null inputs act as empty. The long digests
 * and sequence elements pack a mixed int in the high word and the last h3 in the low word.
 */
package app.hash4;

import app.hash8.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collection of integer, string and collection mixers driven by a shared seed.
 * Inputs are capped (32 array elements, 64 characters, 16x16 matrices).
 */
public final class HashMixer4 {

    /**
     * Every method reads this value, both to start its state and inside its loops, so changing it
     * changes every output. Its low five bits (20 for the default) act as the shift or rotate
     * amount in many steps.
     */
    public int seed = 289524;
    public final long baseSeed;

    public HashMixer4() {
        baseSeed = 293949096L;
    }

    /**
     * Walks up to 32 longs in order, folding each to an int and stirring h1, h2 and h3 through a
     * four-way switch and a two-way branch. An empty or null array skips the loop and returns the
     * packing of the starting state.
     */
    public long digestLongs(long[] values) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x11855129;
        int h3 = 293949737;

        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long v = values[idx];
            // Folds the high half onto the low half; for v = 0x0000000100000002 the XOR gives
            // 0x...00000003, so truncated is 3.
            int truncated = (int) (v ^ (v >>> 32));

            h2 ^= (h2 ^ truncated) + (h1 << (h2 & 31));
            h1 -= (h1 + truncated) * 597 - (h3 - h3);

            // Multiplication binds tighter than &, so the selector is the low two bits of the
            // product, always 0..3 even when the product is negative.
            switch (h3 * truncated & 3) {
                case 0 -> h1 = Integer.rotateLeft(h1, h2 & 31);
                case 1 -> h3 += (seed | h2) ^ h2 & 0x35e;
                case 2 -> h3 += h1 ^ h1;
                case 3 -> h2 ^= Integer.reverse(seed) ^ h3 ^ Integer.rotateLeft(h3, h2 & 31);
            }

            // & binds tighter than ^, so this compares (h2 | h1) ^ (h2 & 0x1c5) with 10.
            if (((h2 | h1) ^ h2 & 0x1c5) == 10) {
                int t = truncated * h3 - (h3 + h2);
                h3 = t >>> (h1 & 31) ^ (t ^ t) ^ t;
            } else {
                h1 ^= h1 - h2 + (h1 + h3);
            }

            h3 -= h3 * h2;
        }
        // The int is sign-extended to long, but the shift by 32 discards those extension bits; h3
        // is masked to stay unsigned so it fills only the low word. For a high int of -1 and h3 =
        // 5 the result is 0xFFFFFFFF00000005.
        return ((long) (Integer.rotateLeft(h3, 26) + h2 ^ h1) << 32) ^ (h3 & 0xFFFFFFFFL);
    }

    /**
     * Cuts the first 64 chars into consecutive pieces, with the state after each char deciding
     * whether a piece ends there. Joining the returned pieces in order gives back the truncated
     * input.
     */
    public String[] splitChunks(String input) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x1185515c;
        int h3 = 293949788;

        // Truncation counts UTF-16 units, so a surrogate pair that straddles position 64 keeps
        // only its first half.
        String s = input == null ? "" : input;
        if (s.length() > 64) s = s.substring(0, 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int idx = 0; idx < s.length(); idx++) {
            char c = s.charAt(idx);
            int mix = h3 * c ^ (h3 + c) * 797;
            mix = (mix + h1) * 735 - ((h2 | c) ^ h2 & 0x96);
            h3 ^= h2 * h2;
            int q = mix ^ h3;
            h2 -= h1 * q - h3 * q;
            h3 -= Integer.reverseBytes(h2) ^ h3;

            int prod;
            if ((h2 + h3) * 949 >= h3) {
                h2 += q ^ q;
                prod = q - (h1 + h2 + (h3 + c) * 245);
            } else {
                prod = Integer.lowestOneBit(c) ^ h3;
            }
            prod = prod - prod * h3;

            // The char is appended before the split test, so every piece holds at least one char
            // and no empty pieces are emitted.
            cur.append(c);

            // A piece ends after this char when bit 2 (value 4) of the mixed word is clear.
            if (((Integer.rotateLeft(h3, 24) ^ prod ^ h2) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the unfinished tail; an empty or null input never enters the loop and yields a
        // zero-length array.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Fills an array of min(length, 32) mixed values, then orders it with a selection sort,
     * ascending unless descending is true. A null array gives an empty result.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x11855253;
        int h3 = 293950035;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int idx = 0; idx < len; idx++) {
            int c = arr[idx];
            if ((h3 ^ h3) != h1) {
                h3 = h3 * h1 ^ (h2 ^ h3) ^ Integer.rotateRight(h2, h1 & 31);
            }
            int t = h1 + h1 ^ Integer.rotateRight(h1, h3 & 31);
            // Each pass XORs t with itself shifted right by seed & 31, which is 20 for the default
            // seed.
            for (int i = 0; i < 4; i++) t ^= t >>> (seed & 31);
            h2 = t - h1 * h1;
            h3 = h2 << (h2 & 31);
            out[idx] = Integer.rotateLeft(h3, 6) ^ h1 ^ h2;
        }

        // Selection sort: for each position, scan the rest for the smallest (or largest) entry and
        // swap it in. Ascending on {3, 1, 2}: i = 0 picks 1 and gives {1, 3, 2}; i = 1 picks 2 and
        // gives {1, 2, 3}.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // The comparison is strict, so among equal values the first one found stays best.
                boolean swap = descending ? out[j] > out[best] : out[j] < out[best];
                if (swap) best = j;
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Same fold and packing scheme as the forward digest, but each element drives a fresh pool of
     * four rotation amounts, and elements are taken from last to first.
     */
    public long digestLongsReversed(long[] values) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x11854f3e;
        int h3 = 293949246;

        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            // Only the first len entries are read, backwards; with 40 longs len is 32, so indices
            // 31 down to 0 are used and 32..39 are ignored.
            long v = values[len - 1 - idx];
            int truncated = (int) (v ^ (v >>> 32));

            int mixed = h1 - (Integer.reverse(h3) ^ h2 ^ (h2 + h1) * 99);
            int doubled = mixed + mixed;
            // The pool is rebuilt for every element; each of its four entries supplies, through
            // its low five bits, the rotation applied to mixed in the loop below.
            int[] pool = new int[4];
            pool[0] = doubled * 645;
            pool[1] = (h2 + truncated) * 345;
            pool[2] = Integer.rotateRight(h2, truncated & 31);
            pool[3] = Integer.rotateRight(mixed, seed & 31);

            for (int i = 0; i < 4; i++) {
                h2 ^= Integer.rotateRight(mixed, pool[i] & 31) + doubled * 747;
            }
            h3 += mixed * seed;
            int t = mixed - (seed ^ h2);
            h1 = t + h2 * t;
        }
        // Subtraction binds tighter than ^, so the high word is (rotateLeft(h3, 5) - h2) ^ h1.
        return ((long) (Integer.rotateLeft(h3, 5) - h2 ^ h1) << 32) ^ (h3 & 0xFFFFFFFFL);
    }

    /**
     * Hashes one int without a loop over input: value enters through the bit count of seed ^
     * value, through switch cases 0 and 3, and through the final expression.
     */
    public int mixInt(int value) {
        int h1 = Integer.bitCount(seed ^ value) ^ 0x1185518e;
        int h2 = 293949838;
        int h3 = 293949836;

        // These three rounds read only h2, h3 and seed, so h3 comes out the same for every value.
        for (int r = 3; r > 0; r--) {
            h3 += Integer.rotateRight(h3, seed & 31) == h2 ? seed + h3
                    : (h2 + h3) * 711 ^ ((h3 | h3) ^ h3 & 0x154);
        }

        // The selector is masked with & 3 and so lies in 0..3.
        switch ((Integer.highestOneBit(h1) ^ h3) & 3) {
            case 0 -> h1 = h3 + value + ((h2 | value) ^ 0x10c);
            case 1 -> h3 -= (h1 >> (seed & 31)) ^ (h2 - h3);
            case 2 -> h2 = h2 ^ h1 + h2;
            case 3 -> h3 -= ((h2 | h1) ^ 6) ^ (h3 - value);
            default -> h1 -= Integer.rotateLeft(h3, seed & 31) ^ ((h2 | seed) ^ 0x86);
        }

        int t = h3 - ((h1 + h2) * 865 + Integer.rotateRight(h2, h3 & 31));
        // Multiplication wraps silently; the product of value + t and 619 keeps only its low 32
        // bits before the XORs.
        return (value + t) * 619 ^ h1 ^ (Integer.rotateLeft(h2, 25) ^ t);
    }

    /**
     * Spreads the first 64 chars over six buckets, adding a weight from 1 to 4 per char. The
     * bucket sums therefore total between the char count and four times it, and an empty input
     * returns six zeros.
     */
    public int[] bucketHistogram(String input) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x11855282;
        int h3 = 293950082;

        String s = input == null ? "" : input;
        if (s.length() > 64) s = s.substring(0, 64);

        int[] buckets = new int[6];

        for (int idx = 0; idx < s.length(); idx++) {
            char c = s.charAt(idx);
            h3 -= (c + h2) * 397;
            h2 -= h2 * seed + (h3 >> (seed & 31));
            h1 += (h2 + h1) * 851 + (h3 ^ h1);
            Integer.rotateLeft(h1, h3 & 31);
            for (int i = 0; i < 3; i++) {
                h2 += h1 - seed;
            }
            int m = Integer.rotateLeft(h3, 11) ^ h1 ^ h2;
            // Clearing the sign bit keeps the remainder in 0..5. For m = -7 the mask gives
            // 2147483641, and 2147483641 % 6 is 1.
            m = m & 0x7FFFFFFF;
            buckets[m % 6] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Places each of up to 32 ints into one of 11 buckets chosen by the state after that int. The
     * TreeMap returns the buckets in ascending key order, and only buckets that received a value
     * appear.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x11854ef1;
        int h3 = 293949169;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> grouped = new TreeMap<>();

        for (int idx = 0; idx < len; idx++) {
            int x = arr[idx];
            int mixed = h2 + (h3 * h3 + (h1 + x));
            h1 = Integer.lowestOneBit(h1) ^ mixed;
            int t = h3 ^ Integer.rotateRight(h3, 1) - (Integer.reverse(seed) ^ h3);
            h3 = t - t * h1;
            h2 = (mixed + x) * 905 ^ (mixed ^ seed);
            if (((h3 | h1) ^ h3 & 0x179) <= h2) {
                h3 = h2 * h2;
                h2 = (seed ^ h2) - (h2 & 0x1c9 ^ (h2 | h2));
            } else {
                h1 ^= (h3 ^ h1) - (h1 - h2);
            }
            // The mask makes the operand non-negative, so the key is always 0..10.
            int bucket = ((Integer.rotateLeft(h3, 4) - h2 ^ h1) & 0x7FFFFFFF) % 11;
            // The list holds x ^ h2, not x itself, in input order within each bucket;
            // computeIfAbsent creates the list on the first hit.
            grouped.computeIfAbsent(bucket, k -> new ArrayList<>()).add(x ^ h2);
        }
        return grouped;
    }

    /**
     * Scales each of up to 32 doubles by a factor from the state: a multiplier from 1 to 128
     * divided by |h2| + 1. Both parts are positive, so every output keeps its input's sign, zero
     * stays zero and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] arr) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x1185506f;
        int h3 = 293949551;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];

        for (int idx = 0; idx < len; idx++) {
            double val = arr[idx];
            Double.doubleToLongBits(val);
            int t = h2 ^ Integer.reverse(h3) ^ (Integer.bitCount(seed) ^ h3);
            h1 ^= (h3 >>> (seed & 31)) + Integer.rotateRight(h1, seed & 31);
            h2 = t ^ ((seed | h3) ^ h3 & 0x239);
            for (int i = 0; i < 2; i++) {
                h2 -= (h2 + seed) * 805 + (seed + h2);
                h1 ^= ((h1 | h3) ^ h1 & 0x270) - ((h2 | h1) ^ h2 & 0x37f);
            }
            int u = h3 + (h3 * h2 + Integer.rotateLeft(h2, h3 & 31));
            h3 = u ^ (h2 ^ seed) - (h2 - seed);
            // h2 is converted to double before Math.abs, so even Integer.MIN_VALUE gives the
            // positive 2147483648.0. Example: val 10, masked bits 3 (multiplier 4) and h2 = -9
            // give 10 * 4 / 10 = 4.0.
            double scaled = val * (((Integer.rotateLeft(h3, 28) - h2 ^ h1) & 0x7F) + 1.0)
                    / (Math.abs((double) h2) + 1.0);
            out[idx] = scaled;
        }
        return out;
    }

    /**
     * Mixes a and b into two words mixA and mixB, runs Euclid's algorithm on |a| and |b| each
     * raised by a mixed offset, and XORs the gcd with a final mix.
     */
    public long gcdMix(int a, int b) {
        int h1 = seed ^ a ^ b;
        int h2 = Integer.reverse(h1) ^ 0x118551a8;
        int h3 = 293949864;

        // h1 is overwritten here, so seed ^ a ^ b reaches the rest of the method only through the
        // initial h2.
        h1 = ((h3 | h2) ^ 0x100) + (h2 + a) * 3;
        for (int i = 0; i < 2; i++) {
            h1 ^= Integer.rotateLeft(h1, 8) + (h1 + h1);
        }
        for (int i = 3; i > 0; i--) {
            if ((Integer.reverseBytes(h2) ^ h1) < h2) {
                h1 += h2 - a;
            } else {
                h2 += h1 ^ h3;
            }
        }
        int mixA = h3 + ((h3 ^ h1) - (h1 + h1));
        int mixB = h1 - (h1 + mixA) * 107;

        // Euclid's algorithm on the offset magnitudes
        long ga = Math.abs((long) a) + (mixB & 0xFF) + 1L;
        // Taking abs on the long avoids int overflow at Integer.MIN_VALUE, and the + 1 keeps both
        // operands at least 1, so the loop always ends with ga at least 1. With ga = 14 and gb =
        // 21: (21, 14), then (14, 7), then (7, 0), returning 7.
        long gb = Math.abs((long) b) + (mixA & 0xFF) + 1L;
        while (gb != 0) {
            long tmp = ga % gb;
            ga = gb;
            gb = tmp;
        }
        // The int mix is sign-extended to long before the XOR, so a negative mix also flips all 32
        // high bits of ga.
        return ga ^ (mixB ^ Integer.rotateLeft(mixA, 19) - h2);
    }

    /**
     * Steps a state over up to 32 elements and returns the last index whose mixed word equals
     * target, or -1. There is no early exit, so later matches replace earlier ones.
     */
    public int findIndex(int[] arr, int target) {
        int h1 = seed ^ target;
        int h2 = Integer.reverseBytes(h1) ^ 0x11855088;
        int h3 = 293949576;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int idx = 0; idx < len; idx++) {
            int c = arr[idx];
            for (int i = 3; i > 0; i--) {
                h1 ^= h1 * h2 == h3 ? h3 - c : h1 + h3;
            }
            int t = h1 ^ h2;
            int u = t + (Integer.bitCount(h2) ^ t);
            h3 = u - (((c | h1) ^ h1 & 0x219) - (u - seed));
            if ((Integer.rotateLeft(h3, 28) + h2 ^ h1) == target) found = idx;
        }
        return found;
    }

    /**
     * Maps each of up to 32 ints to a mixed int. State carries from element to element, so an
     * output can depend on earlier inputs as well as its own.
     */
    public int[] transformInts(int[] arr) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x118550f8;
        int h3 = 293949688;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int idx = 0; idx < len; idx++) {
            int x = arr[idx];
            int shift = h3 & 31;
            int t = h2 + (Integer.rotateLeft(h2, shift) - h1 * h3);
            int u = t + ((Integer.reverseBytes(h1) ^ t) + ((h3 | x) ^ h3 & 0x33b));
            int v = u - Integer.rotateLeft(u, shift);
            h1 += v - seed - (v + h3);
            // The shift binds tighter than >, and the comparison is signed.
            if (h1 << (h1 & 31) > x) {
                v ^= Integer.rotateLeft(h1, v & 31);
                h1 -= seed * h3;
            } else {
                h3 ^= v - x - (h1 >>> shift);
            }

            h2 = v + v * h1;
            // Parsed as (rotateLeft(h3, 19) - h2) ^ h1.
            out[idx] = Integer.rotateLeft(h3, 19) - h2 ^ h1;
        }
        return out;
    }

    /**
     * Splits the first 64 chars into pieces in the same way as splitChunks, but ends a piece when
     * bit 1 (value 2) of the mixed word is clear. Joining the list gives back the truncated input,
     * and empty input gives an empty list.
     */
    public List<String> splitWords(String input) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x118550c1;
        int h3 = 293949633;

        String s = input == null ? "" : input;
        if (s.length() > 64) s = s.substring(0, 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int idx = 0; idx < s.length(); idx++) {
            char c = s.charAt(idx);
            h2 ^= h3 - h1 ^ h2 + h1;
            Integer.rotateRight(h2, h1 & 31);
            h1 = h2 >>> (seed & 31);
            if ((h1 + h1) * 299 >= h3) {
                h1 -= ((seed | h1) ^ h1 & 0x37d) - (h3 ^ c);
            } else {
                h3 = 0 - Integer.rotateRight(h1, 0);
            }

            cur.append(c);
            if (((Integer.rotateLeft(h3, 8) ^ h1 ^ h2) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mixes each of up to 32 ints. The element enters only through its lowest set bit and the
     * product x * t.
     */
    public int[] mixInts(int[] arr) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x118550ee;
        int h3 = 293949678;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int idx = 0; idx < len; idx++) {
            int x = arr[idx];
            h2 ^= seed * h2 - (h1 + h1);
            int t = h1 + (h2 + h2) * 139;
            for (int i = 3; i > 0; i--) {
                t ^= h2 - seed ^ (Integer.lowestOneBit(x) ^ t);
                h2 -= Integer.rotateLeft(t, i & 31) - seed * h3;
            }
            for (int i = 3; i > 0; i--) {
                int limit = i - 1;
                // limit takes the values 2, 1, 0 over the three passes, so the threshold for the
                // first branch falls each time.
                if (((h3 | h2) ^ h3 & 0x98) > limit) {
                    h2 -= h3 - seed + Integer.rotateRight(t, t & 31);
                } else {
                    h3 ^= h2 * h2 - (h2 + h2);
                }
            }
            h1 = t + (x * t - (h3 >> (t & 31)));
            out[idx] = Integer.rotateLeft(h3, 28) - h2 ^ h1;
        }
        return out;
    }

    /**
     * Splits the first 64 chars read from the end backwards. Each piece is in reversed order, and
     * joining the pieces gives the truncated input reversed.
     */
    public String[] splitReversed(String input) {
        int h1 = seed;
        Integer.bitCount(h1);

        String s = input == null ? "" : input;
        if (s.length() > 64) s = s.substring(0, 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int h3 = 293949800;

        for (int idx = 0; idx < s.length(); idx++) {
            // Truncation happens before reversal, so for a longer input the 64th char comes first
            // and chars after it are never read.
            char c = s.charAt(s.length() - 1 - idx);
            int k = h1 + c;
            int m = h1 ^ h3 + k;
            int t = h3 - ((k + c) * 689 + (h3 - c));
            h3 = t + (t - t + m);
            int split = k ^ (m ^ h3) + (m >>> (c & 31));
            h1 = m + ((Integer.lowestOneBit(split) ^ m) - Integer.rotateLeft(h3, split & 31));
            cur.append(c);
            // A piece ends when both low bits of the mixed word are zero.
            if (((Integer.rotateLeft(h3, 23) + split ^ h1) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Hashes the first 64 chars with a salt; null and "" hash alike, and an empty text returns the
     * packing of the starting state.
     */
    public int hashString(String s, int salt) {
        int h1 = salt ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x118551f1;
        int h3 = 293949937;
        String text = s == null ? "" : s;
        if (text.length() > 64) text = text.substring(0, 64);

        for (int idx = 0; idx < text.length(); idx++) {
            char ch = text.charAt(idx);
            int or = h2 | h1;
            int t = or ^ h1 & 0x304 ^ (h2 & 0xa2 ^ or);
            for (int i = 0; i < 4; i++) {
                t = t - t ^ h2 + h1;
                h2 += h1 - h1;
            }
            int u = t - (seed ^ h1);
            h2 ^= h2 * h1 - (h2 ^ h1);
            h3 = u + u * u;
            // The char affects state only through this XOR into h1, which then feeds h2 and h3 on
            // the next iteration.
            h1 ^= Integer.rotateLeft(h2, h3 & 31) ^ ch;
        }
        return Integer.rotateLeft(h3, 12) - h2 ^ h1;
    }

    /**
     * Digests up to 16 rows by 16 columns row by row. Rows may differ in length, and each cell
     * value sets the rotation of h2 in the last update.
     */
    public long digestMatrix(int[][] matrix) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x11854ffc;
        int h3 = 293949436;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // A null row is skipped without touching the state, so it digests the same as a
            // zero-length row.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int cIdx = 0; cIdx < cols; cIdx++) {
                int v = matrix[r][cIdx];
                // Four passes; the branch compares h1 - seed with h2, and only the else branch
                // uses rest (3, 2, 1, 0).
                for (int i = 4; i > 0; i--) {
                    int rest = i - 1;
                    if (h1 - seed != h2) {
                        h2 -= h3 << (seed & 31) ^ (h2 ^ h3);
                    } else {
                        h2 += ((h3 | h3) ^ h3 & 0xd8) - (h1 ^ rest);
                    }
                }
                int t = (Integer.reverse(h2) ^ h2) - (h3 + (h1 - h2) ^ seed);
                h3 = (Integer.reverseBytes(h1) ^ h1) + (h1 >>> (h1 & 31)) + t;
                h2 = h1 * seed - (h2 ^ Integer.highestOneBit(seed));
                h1 += Integer.rotateLeft(h2, v & 31) + (h3 + h1);
            }
        }
        // Packs (rotateLeft(h3, 22) + h2) ^ h1 in the high word and h3 in the low word.
        return ((long) (Integer.rotateLeft(h3, 22) + h2 ^ h1) << 32) ^ (h3 & 0xFFFFFFFFL);
    }

    /**
     * Salted string hash over the first 64 chars, where each char picks one of four follow-up
     * updates.
     */
    public int hashStringSeeded(String s, int salt) {
        int h1 = salt ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x11855180;
        int h3 = 293949824;
        String text = s == null ? "" : s;
        if (text.length() > 64) text = text.substring(0, 64);

        for (int idx = 0; idx < text.length(); idx++) {
            char ch = text.charAt(idx);
            if ((h1 + h2) * 315 != h2) {
                h3 = h3 - ((h1 + h1) * 867 + ((h1 | ch) ^ h1 & 0x56)) ^ h1 * h1;
            } else {
                h3 = (h2 >> (h1 & 31)) - (h2 - ch);
            }
            h2 += h2 + seed;
            h1 = h1 - (((h1 | h3) ^ h1 & 0x1c9) + (h2 ^ h2)) ^ h3 * seed + (h3 + seed);
            // * binds before &, so the selector is the low two bits of (h1 + ch) * 467, always
            // 0..3.
            switch ((h1 + ch) * 467 & 3) {
                case 0 -> h3 += h2 - h1;
                case 1 -> h1 -= seed * h2;
                case 2 -> h1 = (h1 + h1) * 257;
                case 3 -> h3 += (h1 + h3) * 215 ^ (h2 ^ h3);
                default -> h3 -= ch ^ h1;
            }
        }
        return Integer.rotateLeft(h3, 11) - h2 ^ h1;
    }

    /**
     * Runs value through HashMixer3.mixRound, then mixes that result with the seed through a
     * three-pass loop and a four-way switch. A new HashMixer3 is created on each call.
     */
    public int mixWithScrambler(int value) {
        int scrambled = new HashMixer3().mixRound(value);
        int h1 = seed ^ scrambled;
        int h2 = Integer.reverseBytes(h1) ^ 0x1185513a;
        int h3 = 293949754;

        // Unsigned shift of h1 by its own low five bits.
        int shifted = h1 >>> (h1 & 31);
        int shift = h2 & 31;
        int base = h3 + ((h3 >>> shift) - Integer.rotateLeft(h2, shift));
        int mixed = base + (Integer.rotateRight(base, scrambled & 31) + (Integer.reverseBytes(scrambled) ^ base));
        int spread = shifted - (h2 + shifted ^ (base + shifted) * 783) - (h2 ^ mixed);
        for (int i = 3; i > 0; i--) {
            if ((h2 + spread) * 827 <= spread) h2 ^= mixed - scrambled ^ spread * scrambled;
            else h2 = spread - i + (h2 + h2) * 959;
        }

        // Rotates mixed by the low five bits of h2, then uses the low two bits as the case
        // selector.
        switch (Integer.rotateRight(mixed, h2 & 31) & 3) {
            case 0 -> h2 = mixed & 0x95 ^ (scrambled | mixed);
            case 1 -> {
                int bits = spread & 31;
                mixed += h2 >>> bits ^ h2 << bits;
            }
            case 2 -> mixed = mixed * scrambled - (seed ^ h2);
            case 3 -> spread += spread << (seed & 31);
            default -> h2 -= (scrambled | h2) ^ h2 & 0x13d;
        }
        return Integer.rotateLeft(mixed, 5) ^ spread ^ h2;
    }

    /**
     * Produces n = clamp(length, 0, 64) longs, each packing the state after one step. A negative
     * length gives an empty list.
     */
    public List<Long> longSequence(int length) {
        // The raw length seeds h1, so lengths 64 and 100 both give 64 elements but with different
        // values.
        int h1 = seed ^ length;
        int h2 = Integer.reverseBytes(h1) ^ 0x11855182;
        int h3 = 293949826;

        List<Long> out = new ArrayList<>();
        int n = Math.max(0, length);
        n = Math.min(64, n);

        for (int idx = 0; idx < n; idx++) {
            // c runs down from n - 1 to 0 and acts as the per-step input.
            int c = n - 1 - idx;
            h3 -= (h3 >> (seed & 31)) + ((h3 | c) ^ h3 & 0x11d);
            int t = h1 - (h3 ^ c) - (h2 - c ^ h2 >>> (seed & 31));
            h1 = t ^ (Integer.reverse(seed) ^ t ^ h3 + h3);
            h2 = (h2 + c) * 11 - (h1 - c);
            out.add(((long) (Integer.rotateLeft(h3, 5) - h2 ^ h1) << 32) ^ (h3 & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Mixes up to 32 bytes with a salt into an array of the same length. Only h2 starts from salt
     * ^ seed; h1 starts from a fixed constant.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int h1 = 293949291;
        int h2 = Integer.bitCount(salt ^ seed) ^ 0x11854f6b;

        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int idx = 0; idx < len; idx++) {
            byte b = data[idx];
            Integer.lowestOneBit(h2);

            // The byte is sign-extended, so (byte) 0x80 enters as -128 (0xFFFFFF80), while b & 31
            // below uses only its low five bits.
            int m = h1 ^ b;
            for (int i = 0; i < 4; i++) m ^= h1 - h1;

            // The comparison is signed, so any negative result takes the first branch.
            if ((Integer.reverseBytes(h1) ^ h2) < 22) {
                h1 -= h2 ^ h2 ^ h2 >> (seed & 31);
                h2 ^= m * h1 ^ h2 >>> (h2 & 31);
            } else {
                h1 = Integer.rotateLeft(h1, b & 31) + seed * m;
            }

            // The cast keeps only the low 8 bits; a mix of 0x1234ABCD stores (byte) 0xCD, which is
            // -51.
            out[idx] = (byte) (Integer.rotateLeft(h1, 19) - h2 ^ m);
        }
        return out;
    }

    /**
     * Counts up to 32 tokens under keys built from the trimmed token plus a hex suffix from the
     * running state. The LinkedHashMap keeps keys in first-seen order, and a null array gives an
     * empty map.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x11854ee5;
        int h3 = 293949157;

        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int idx = 0; idx < len; idx++) {
            String tk = tokens[idx];
            // The state uses the hash of the untrimmed token, so " a" and "a" can get different
            // suffixes even though their text part is the same.
            int th = tk == null ? 0 : tk.hashCode();
            int mixed = h2 + (h2 - th - (h3 + h2) * 385);

            for (int i = 2; i > 0; i--) {
                h1 ^= (Integer.reverse(mixed) ^ h1) < i
                        ? ((h3 | th) ^ h3 & 0x12b) + (seed + h3) * 187
                        : (h1 << (seed & 31)) - (h1 ^ mixed);
            }
            for (int i = 0; i < 3; i++) {
                if ((h1 + i) * 959 == 13) {
                    h1 ^= Integer.rotateRight(h1, mixed & 31) ^ h3 - h3;
                } else {
                    h3 ^= (h3 + mixed) * 793 - h3 * mixed;
                }
            }
            int t = h3 & 0x310 ^ (seed | h3);
            h2 = mixed ^ (Integer.reverseBytes(h1) ^ h1);
            h3 = t - ((t + t) * 411 + (Integer.bitCount(t) ^ t));

            // The suffix is 0..1f in lowercase hex without padding, so "foo" with 0x1a becomes
            // "foo1a" and with 5 becomes "foo5". Token "a" with suffix 11 and token "a1" with
            // suffix 1 both give "a11" and share a count.
            String key = (tokens[idx] == null ? "" : tokens[idx].trim())
                    + Integer.toHexString((Integer.rotateLeft(h3, 31) ^ h1 ^ h2) & 0x1f);
            int v = map.getOrDefault(key, 0) + 1;
            map.put(key, v);
        }
        return map;
    }

    /**
     * Reads up to 32 longs backwards like digestLongsReversed, but with a smaller update per
     * element and rotation 20 in the packing.
     */
    public long digestLongsAlt(long[] values) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x11855253;
        int h3 = 293950035;

        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long v = values[len - 1 - idx];
            int truncated = (int) (v ^ (v >>> 32));

            int doubled = h3 + h3;
            for (int i = 0; i < 2; i++) {
                // The state is not updated inside this loop, so both passes take the same branch:
                // either h3 is set twice or doubled grows twice.
                if ((Integer.reverse(h1) ^ h3) == 24) {
                    h3 = doubled - truncated - (doubled ^ h1);
                } else {
                    doubled += Integer.rotateRight(h1, h1 & 31);
                }
            }
            h2 = doubled - Integer.rotateRight(h1, seed & 31);
            h1 ^= h1 + h1;
        }
        return ((long) (Integer.rotateLeft(h3, 20) + h2 ^ h1) << 32) ^ (h3 & 0xFFFFFFFFL);
    }

    /**
     * Digests up to 16 by 16 cells; null rows are skipped. Each cell rebuilds h2 from h1 and h3
     * before mixing in v.
     */
    public long digestMatrixAlt(int[][] matrix) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x118550d6;
        int h3 = 293949654;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int cIdx = 0; cIdx < cols; cIdx++) {
                int v = matrix[r][cIdx];
                h2 = h1 * h3 - ((seed | h1) ^ h1 & 0x46);
                int t = (h3 + v) * 277;
                for (int i = 3; i > 0; i--) {
                    h1 -= (h2 + seed) * 757;
                    h2 = Integer.reverse(t) ^ h1;
                }
                int u = h1 + seed * h2;
                int w = t - (Integer.highestOneBit(v) ^ h2 ^ Integer.rotateRight(h2, u & 31));
                // w * w is int multiplication and wraps, so the branch depends on the wrapped
                // product, not on the true square.
                if (w * w > w) {
                    h1 = (h2 + w ^ (w + w) * 79 ^ w) - seed + (h2 - h2);
                } else {
                    h1 = u - ((w | w) ^ w & 0x1d7);
                }
                h3 = h1 ^ h2 ^ Integer.rotateRight(h1, h2 & 31);
            }
        }
        return ((long) (Integer.rotateLeft(h3, 14) - h2 ^ h1) << 32) ^ (h3 & 0xFFFFFFFFL);
    }

    /**
     * Same mix-then-selection-sort shape as sortInts. Here each input value enters the mix through
     * c.
     */
    public int[] sortIntsCopy(int[] input, boolean descending) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x11855061;
        int h3 = 293949537;

        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        for (int idx = 0; idx < len; idx++) {
            int[] params = new int[3];
            // Equals 2 * h2 - input[idx], wrapping in int arithmetic.
            int c = h2 - (0 - (h2 - input[idx]));
            h1 += 293949472 - h1 * h1;
            params[0] = c - h1;
            params[1] = c ^ c;
            params[2] = Integer.reverse(h3) ^ h1;
            for (int i = 0; i < 3; i++) {
                c ^= Integer.rotateRight(h1, params[i] & 31) ^ h1 - seed;
            }
            h2 = c - Integer.rotateRight(h1, seed & 31) + Integer.rotateRight(h3, seed & 31);
            out[idx] = Integer.rotateLeft(h3, 26) ^ h1 ^ h2;
        }

        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                boolean swap = descending ? out[j] > out[best] : out[j] < out[best];
                if (swap) best = j;
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Same Euclid step as gcdMix, with offsets from h4 and h3. h3 starts at 0 and h4 works out to
     * 0, so h5 starts as h2 ^ -(seed * h2).
     */
    public long gcdMixAlt(int a, int b) {
        int h1 = a ^ b ^ seed;
        int h2 = 0x11854f1b ^ Integer.reverseBytes(h1);
        int h3 = h1 - h1;
        int h4 = h1 - ((h3 >>> (a & 31)) + (h3 + h1));
        int h5 = h2 ^ h4 * h4 - seed * h2;
        for (int i = 2; i > 0; i--) {
            int rest = i - 1;
            h4 -= h3 - h4 ^ (Integer.highestOneBit(h3) ^ h3);
            h5 ^= h4 + h4 + (h5 >>> (rest & 31));
        }
        for (int i = 0; i < 2; i++) {
            h3 += (seed ^ h3) - (h5 + h4);
        }
        // Each operand is at least 1 and is computed in long, so there is no overflow and the loop
        // ends with a gcd of at least 1.
        long ga = Math.abs((long) a) + (h4 & 0xFF) + 1L;
        long gb = Math.abs((long) b) + (h3 & 0xFF) + 1L;
        while (gb != 0) {
            long t = ga % gb;
            ga = gb;
            gb = t;
        }
        // The int mix is sign-extended before the XOR with the long gcd.
        return ga ^ (h4 ^ Integer.rotateLeft(h3, 7) ^ h5);
    }

    /**
     * Like findIndex but with different mixing; returns the last index whose mixed word equals
     * target, or -1.
     */
    public int findIndexAlt(int[] arr, int target) {
        int h1 = seed ^ target;
        int h2 = Integer.reverse(h1) ^ 0x1185513e;
        int h3 = 293949758;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int chosen = -1;
        for (int idx = 0; idx < len; idx++) {
            int c = arr[idx];
            h3 ^= (h3 | h2) ^ h3 & 0x3b9;
            h1 -= ((h2 | h2) ^ h2 & 0x49) + (h1 >> (seed & 31));
            h2 = h2 & 0x2df ^ (h2 | c) ^ ((h1 | h1) ^ h1 & 0xea);
            for (int i = 0; i < 4; i++) {
                // h2 is shifted by its own low five bits and compared signed against 2.
                if (h2 >> (h2 & 31) > 2) {
                    h3 += Integer.rotateLeft(h1, c & 31) ^ (Integer.bitCount(h3) ^ h2);
                } else {
                    h2 ^= h3 * h1;
                }
            }
            int match = Integer.rotateLeft(h3, 12) - h2 ^ h1;
            if (match == target) chosen = idx;
        }
        return chosen;
    }

    /**
     * Sequence of n = clamp(length, 0, 64) packed longs; the raw length seeds h1, as in
     * longSequence.
     */
    public List<Long> longSequenceAlt(int length) {
        int h1 = seed ^ length;
        int h2 = Integer.reverseBytes(h1) ^ 0x11855069;
        int h3 = 293949545;
        List<Long> out = new ArrayList<>();
        int n = Math.max(0, length);
        n = Math.min(64, n);
        for (int idx = 0; idx < n; idx++) {
            int c = n - 1 - idx;
            int t = h1 ^ h1 - seed;
            h3 -= (h3 + c) * 559 + (h2 + h2) * 197;
            h1 = t + (((h3 | t) ^ h3 & 0xd7) + (Integer.bitCount(t) ^ t));
            h2 += (c + h3) * 623 + Integer.rotateLeft(h1, h1 & 31);
            for (int i = 3; i > 0; i--) {
                h3 -= Integer.lowestOneBit(h2) ^ h2 ^ (Integer.highestOneBit(seed) ^ h2);
                h1 ^= h3 ^ i;
            }
            // The high word here is rotateLeft(h3, 9) ^ h1 ^ h2 with no subtraction.
            out.add(((long) (Integer.rotateLeft(h3, 9) ^ h1 ^ h2) << 32) ^ (h3 & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Copies a map into a LinkedHashMap in the input's iteration order, renaming each key to
     * prefix + key + a hex hash. A null map gives an empty map, and a null prefix acts as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x1185518a;
        int h3 = 293949834;
        Map<String, String> mixed = new LinkedHashMap<>();
        if (in == null) return mixed;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", so it is hashed and prefixed
            // like any other key; a null value is stored as "null" too.
            String ks = String.valueOf(e.getKey());
            int kh = ks.hashCode();
            h2 ^= (h1 | h3) ^ h1 & 0x27c;
            h1 = Integer.rotateRight(h1, kh & 31) ^ h3;
            for (int i = 0; i < 4; i++) {
                h1 -= h2 - seed + Integer.rotateRight(h3, 10);
            }
            int newKeyHash = Integer.rotateLeft(h3, 5) + h2 ^ h1;
            // If two entries produce the same new key, the later value replaces the earlier one,
            // and the key keeps its first position.
            mixed.put(p + ks + Integer.toHexString(newKeyHash), String.valueOf(e.getValue()));
        }
        return mixed;
    }

    /**
     * Sequence of n = clamp(count, 0, 64) packed longs, where the step index has no effect on the
     * values.
     */
    public List<Long> longSequenceTwo(int count) {
        int h1 = seed ^ count;
        int h2 = Integer.reverseBytes(h1) ^ 0x11855127;
        int h3 = 293949735;
        List<Long> out = new ArrayList<>();
        int n = Math.max(0, count);
        n = Math.min(64, n);
        for (int idx = 0; idx < n; idx++) {
            int t = h2 + (h2 + h3 - (h1 >> (h2 & 31)));
            Integer.reverseBytes(n - 1 - idx);
            for (int i = 0; i < 4; i++) {
                h1 -= h3 - h3;
            }
            int u = (t ^ Integer.reverse(h3)) - ((seed | h3) ^ h3 & 0x1a6);
            int w = Integer.rotateRight(u, h3 & 31) + (u - u);
            h2 = (seed ^ h1) + (w - h3) + w;
            h3 -= h2 - h1 ^ h3 >>> (h2 & 31);
            // High word rotateLeft(h3, 13) ^ h1 ^ h2, low word h3.
            out.add(((long) (Integer.rotateLeft(h3, 13) ^ h1 ^ h2) << 32) ^ (h3 & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Third Euclid variant: the offsets come from tripled (3 * h1, wrapping) and n, and a signed
     * comparison against a picks how h5 starts.
     */
    public long gcdMixTwo(int a, int b) {
        int h1 = a ^ b ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x1185523b;
        int h3 = 293950011;
        int h4 = h2 ^ ((h3 + h2) * 69 ^ (Integer.reverseBytes(h2) ^ h2));
        int h5;
        // & binds tighter than ^, and the comparison with a is signed.
        if (((h4 | seed) ^ h4 & 0x15e) > a) {
            h5 = (h1 + h1) * 749 ^ h4 >> (seed & 31);
            h1 ^= ((h1 | seed) ^ h1 & 0x2e0) + (Integer.bitCount(seed) ^ h5);
        } else {
            h5 = h3 - ((h1 + h3) * 721 - (Integer.bitCount(h1) ^ h1));
        }
        for (int i = 0; i < 4; i++) {
            h4 = h1 + seed;
            h1 = h1 * i - seed * h4;
        }
        int m = h4 - (h4 + seed) * 503;
        int n = h5 + Integer.rotateRight(m, seed & 31);
        int tripled = h1 + (h1 + h1);
        int sum = m + Integer.rotateLeft(n, seed & 31);
        long ga = Math.abs((long) a) + (tripled & 0xFF) + 1L;
        long gb = Math.abs((long) b) + (n & 0xFF) + 1L;
        while (gb != 0) {
            long t = ga % gb;
            ga = gb;
            gb = t;
        }
        // + binds before ^, so the mix is tripled ^ (rotateLeft(n, 19) + sum), sign-extended
        // before the XOR with ga.
        return ga ^ (tripled ^ Integer.rotateLeft(n, 19) + sum);
    }

    /**
     * Sequence of n = clamp(steps, 0, 64) packed longs, where idx itself enters through a rotation
     * and a multiply.
     */
    public List<Long> longSequenceThree(int steps) {
        int h1 = seed ^ steps;
        int h2 = Integer.bitCount(h1) ^ 0x11854f1f;
        int h3 = 293949215;
        List<Long> out = new ArrayList<>();
        int n = Math.max(0, steps);
        n = Math.min(64, n);
        for (int idx = 0; idx < n; idx++) {
            int t = h1 + (Integer.lowestOneBit(h3) ^ h3 ^ h3 * h1);
            // The low two bits choose case 0 or 1; values 2 and 3 both fall to default.
            switch (((h3 | h2) ^ h3 & 0x1f4) & 3) {
                case 0 -> t = h3 + h3;
                case 1 -> t ^= (t ^ h3) + (h2 - t);
                default -> h2 ^= h3;
            }
            h1 = t ^ h3;
            h3 = (h1 + h2) * 907;
            h2 ^= Integer.rotateLeft(h2, idx & 31) - (Integer.reverseBytes(h1) ^ h1);
            for (int i = 0; i < 3; i++) {
                // Parsed as (h3 * idx) ^ (h2 + h1); at idx 0 the product is 0, so h3 becomes h2 +
                // h1.
                if ((Integer.highestOneBit(h2) ^ h3) <= h1) h3 = h3 * idx ^ h2 + h1;
                else h3 -= h3 >>> (h3 & 31);
            }
            out.add(((long) (Integer.rotateLeft(h3, 13) - h2 ^ h1) << 32) ^ (h3 & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Turns each of the first 64 chars into one output char, so the output has the same length as
     * the truncated input.
     */
    public String encodePrintable(String input) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x1185516a;
        int h3 = 293949802;

        String s = input == null ? "" : input;
        if (s.length() > 64) s = s.substring(0, 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < s.length(); idx++) {
            char c = s.charAt(idx);
            int shift = h2 & 31;
            int rot = Integer.rotateRight(h3, shift) ^ ((h2 | h2) ^ h2 & 0xc3);
            int charShift = c & 31;
            // + binds tighter than >>, so the second term is (X + (h2 + rot) * 333) >> shift, an
            // arithmetic shift.
            int t = (rot >>> shift) + ((h3 ^ h3 * h2 - (h2 << charShift)) + (h2 + rot) * 333 >> shift);

            if (h2 - rot != 30) {
                t = t - ((h1 + h2) * 199 + (h2 ^ t)) + (rot >> charShift);
            } else {
                int u = h1 ^ h2;
                h2 = h2 ^ Integer.highestOneBit(h2) ^ u;
            }
            h3 = h2 + t ^ t;

            // maps into the printable range 32..95
            int code = (Integer.rotateLeft(h3, 21) + h2 ^ rot) & 0x3F;
            // code 0 gives a space, 33 gives 'A', and 63 gives '_'.
            out.append((char) (32 + code));
        }
        return out.toString();
    }

    /**
     * Like prefixMapKeys, copies entries in iteration order under prefix + key + hex hash, with a
     * different state update per key.
     */
    public Map<String, String> hashMapKeys(Map<String, String> in, String prefix) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x118551a7;
        int h3 = 293949863;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int mixed;
            // h1 is never reassigned in this method, so every entry takes the same branch; with
            // the default seed the test is 27380 > 3.
            if ((Integer.highestOneBit(seed) ^ h1) > 3) {
                mixed = h2 + ((h2 + h3) * 363 ^ (h2 + h2) * 837);
                h3 ^= (seed + mixed) * 703;
            } else {
                mixed = h2 ^ (h2 ^ h1 ^ h3 * h3);
            }

            int offset = kh + h1;
            int diff = h3 - offset;
            int rest = mixed - offset;
            h3 = (diff + h1) * 715 + seed * h1;
            h2 = rest + (Integer.reverseBytes(h1) ^ rest) - Integer.rotateRight(h1, h3 & 31);

            // Integer.toHexString prints the int unsigned, in lowercase and without leading zeros,
            // so -1 gives "ffffffff" and 0 gives "0".
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(h3, 29) - h2 ^ h1), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds up to 32 mixed values, then orders them with an insertion sort. An input value enters
     * only when the first branch is taken.
     */
    public int[] insertionSort(int[] input, boolean descending) {
        int h1 = seed;
        Integer.reverseBytes(h1);
        int h2 = 293949369;

        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        for (int idx = 0; idx < len; idx++) {
            int c = input[idx];
            int sq = h1 * h1;
            int t = h1 + (sq + h1);
            // Equals t + (t >> 25), an arithmetic shift, so a negative t adds a negative amount.
            int u = t - (0 - (t >> 25));

            if (u - h2 == sq) {
                h1 = u ^ h2 >> (seed & 31);
                sq += c ^ h1 ^ Integer.rotateRight(h1, 25);
            } else {
                h1 = u ^ (Integer.highestOneBit(h2) ^ u);
            }
            out[idx] = Integer.rotateLeft(h2, 19) ^ h1 ^ sq;
        }
        // Insertion sort: shift larger (or smaller, when descending) entries right and drop key
        // into the gap. Ascending on {3, 1, 2}: key 1 gives {1, 3, 2}, then key 2 gives {1, 2, 3}.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // The comparison is strict, so equal entries are not moved past one another.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Seven-bucket histogram over the first 64 chars read from last to first, adding a weight from
     * 1 to 4 per char; empty input returns seven zeros.
     */
    public int[] bucketCounts(String input) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x11855132;
        int h3 = 293949746;
        String s = input == null ? "" : input;
        if (s.length() > 64) s = s.substring(0, 64);
        int[] b = new int[7];
        for (int idx = 0; idx < s.length(); idx++) {
            char c = s.charAt(s.length() - 1 - idx);
            int t = h3 + c + (h3 + h1);

            for (int i = 0; i < 4; i++) {
                h2 += t >> (c & 31);
                t += Integer.rotateLeft(h2, t & 31) ^ ((h2 | t) ^ h2 & 0x1e9);
            }

            int u = (t + h1) * 157 ^ (Integer.reverse(h2) ^ h2) ^ t;
            h3 = u ^ h1 * u;

            int bi = Integer.rotateLeft(h3, 28) ^ h1 ^ h2;
            bi = bi & 0x7FFFFFFF;
            // Masking the sign bit keeps the index in 0..6.
            b[bi % 7] += (h2 & 3) + 1;
        }
        return b;
    }
}
