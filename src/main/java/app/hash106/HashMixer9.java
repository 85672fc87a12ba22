/*
 * Scrambles integers, strings, arrays, int matrices and string maps into ints, longs, strings,
 * arrays, bucket counts and keyed maps, starting each method from the public seed plus
 * method-specific constants. Every method keeps its working state in locals and none writes seed
 * or baseKey, so calls do not affect each other and results depend on the arguments and the
 * current seed (mixValue also depends on HashMixer5.mixUnary). Array inputs are capped at 32
 * elements, strings at 64 chars and matrices at 16 by 16, and a null input is treated as empty.
 * Long-returning methods pack two ints: the high half is a mix of k, x and v, and the low half is
 * k's unsigned bits. The sort methods hash their inputs first and then order the hashes.
 */
package app.hash106;

import mixers.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer, string and array mixing functions driven by a fixed seed.
 */
public final class HashMixer9 {
    /**
     * Read by every method below and never written by them; reassigning it changes all later
     * results. With the default 430075, seed & 0x1F is 27, the distance used by many of the shifts
     * and rotations below.
     */
    public int seed = 430075;
    public final long baseKey = 241941788L;

    /**
     * One-shot mix of a single int; no loop, one of four branches chosen from the intermediate
     * values.
     */
    public int mixInt(int key) {
        int v = seed ^ key;
        int k = 241942780;
        int x = Integer.reverse(v) ^ 0xE6BC0FC;
        int w = v + k * seed;
        // The mask keeps the shift distance in 0..31; Java masks int shift distances the same way,
        // so x = 37 shifts by 5.
        int shifted = w << (x & 0x1F);
        int y = k + shifted;
        // Only the two low bits of y ^ x select the branch; if y ^ x ends in binary 10 the value
        // is 2 and x becomes w + seed, and the default handles 3.
        switch ((y ^ x) & 0x3) {
            case 0: x -= y << (key & 0x1F); break;
            // & binds tighter than ^, so this is (x & 0x308) ^ (x | key).
            case 1: x = x & 0x308 ^ (x | key); break;
            case 2: x = w + seed; break;
            default: w -= w * y + shifted;
        }
        int t = key + w;
        // The rotated sum mixes y, w shifted by y's low five bits and t ^ t * 117, where
        // multiplication happens before the XOR.
        return Integer.rotateLeft(y + (w << (y & 0x1F)) + (t ^ t * 117), 18) ^ w ^ x;
    }

    /**
     * Folds up to the first 32 longs, visiting them from index n - 1 down to 0, so for 40 elements
     * data[31] is read first and elements 32 to 39 are ignored. A null or empty array returns the
     * packed initial state.
     */
    public long mixLongs(long[] data) {
        int v = seed;
        int x = Integer.reverseBytes(v) ^ 0xE6BBD3B;
        int k = 241941819;
        int n = data == null ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            long raw = data[n - 1 - i];
            // Folds a long to an int by XOR-ing its halves: 0x0000000100000002 becomes 1 ^ 2 = 3.
            int folded = (int) (raw ^ (raw >>> 32));

            // swapped depends only on folded, so the four rounds feed the same value while k
            // evolves through each round.
            for (int j = 0; j < 4; j++) {
                int swapped = Integer.reverse(folded);
                int t = k - ((swapped ^ k) - ((k | v) ^ k & 0x268));
                k = t ^ x * v - ((seed | t) ^ t & 0x17);
            }

            k += Integer.rotateRight(k, seed & 0x1F) - v * v;
            v ^= (k << (seed & 0x1F)) + (k + x);

            // The post-decrement test runs the body three times, with shift seen as 3, 2 and 1.
            int shift = 3;
            while (shift-- > 0) {
                int rotated = Integer.rotateRight(k, k & 0x1F);
                v = Integer.rotateRight(v, seed & 0x1F) ^ rotated;
                x ^= (Integer.reverseBytes(seed) ^ x) - ((x | k) ^ x & 0x22B);
            }

            x -= ((v | k) ^ v & 0x338) - (folded + v) * 247;
        }

        // The int is sign-extended before the shift, but those bits move out above bit 63, and the
        // high word's low 32 bits are zero, so XOR with k & 0xFFFFFFFFL sets the low half to k
        // exactly.
        return ((long) (Integer.rotateLeft(k, 4) - x ^ v) << 32) ^ (k & 0xFFFFFFFFL);
    }

    /**
     * Returns one byte per input byte for at most the first 32, so the output length is
     * min(length, 32) and null gives an empty array; mix is folded into the starting state.
     */
    public byte[] hashBytes(byte[] input, int mix) {
        int v = mix ^ seed;
        int k = 241942083;
        int x = Integer.bitCount(v) ^ 0xE6BBE43;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // Bytes are sign-extended, so 0xF0 arrives as -16; this matters for the signed
            // comparison below.
            int b = input[i];
            int shifted = k - x * x;
            for (int j = 0; j < 3; j++) {
                if ((shifted ^ x) < 24) {
                    x -= (shifted + x) * 413 + (shifted + b) * 105;
                } else {
                    x ^= Integer.rotateRight(v, v & 0x1F) ^ v * j;
                }
            }
            // Subtraction binds tighter than XOR, so shifted - shifted is evaluated first and is
            // zero, leaving v to gain the rotated x.
            v += Integer.rotateLeft(x, x & 0x1F) ^ shifted - shifted;
            x += (Integer.reverseBytes(seed) ^ x);

            // (shifted & 0xB) ^ shifted is shifted with bits 0, 1 and 3 cleared: shifted = 13
            // gives 9 ^ 13 = 4, so this branch is taken when b is at least 4.
            if ((shifted & 0xB ^ (shifted | shifted)) <= b) {
                // Adds twice (x - seed) to x.
                x += x - seed + (x - seed);
                k = v * v - ((x | x) ^ x & 0x3A0);
            } else {
                k = ((seed | v) ^ v & 0x277);
            }
            // The byte cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(k, 5) - x ^ v);
        }
        return out;
    }

    /**
     * Reads the first min(length, 64) chars from last to first and emits one char per input char.
     */
    public String hashString(String input) {
        int v = seed;
        int k = 241942467;
        int x = Integer.bitCount(v) ^ 0xE6BBFC3;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int y;
            // The product may overflow and turn negative, which sends it into this branch.
            if (v * x <= 31) {
                k -= (x | x) ^ x & 0x2A4 ^ (seed ^ k);
                v ^= Integer.highestOneBit(x);
                // y is zero on this path.
                y = x ^ x;
            } else {
                y = (v | c) ^ v & 0x15;
            }
            int w = v + y ^ k * k;
            k = Integer.reverse(seed) ^ w;
            v = w - ((Integer.bitCount(k) ^ x) + k * w) ^ (Integer.highestOneBit(c) ^ k);
            // & 0x3F gives 0..63 and adding 32 maps it to chars 32 through 95, so the output has
            // no control characters.
            sb.append((char) (((Integer.rotateLeft(k, 25) + x ^ v) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Combines two ints symmetrically at the start (a ^ b) and then uses a alone in the shift and
     * OR branches, so swapping a and b can change the result.
     */
    public int mixPair(int a, int b) {
        int k = b ^ a ^ seed;
        int v = Integer.bitCount(k) ^ 0xE6BBD5E;
        int m = k + v - (241941854 + seed);
        int x = m + (Integer.rotateRight(k, v & 0x1F) - (k << (m & 0x1F)));
        int d = k - (v ^ seed);
        // The masked product is always in 0..3, so one of the four numbered cases runs.
        switch (d * seed & 0x3) {
            // v ^ v is zero, so x becomes the negation of bitCount(seed) ^ x.
            case 0: x = (v ^ v) - (Integer.bitCount(seed) ^ x); break;
            case 1: x ^= v << (a & 0x1F); break;
            case 2: x ^= (x + seed) * 327 + (d >>> (seed & 0x1F)); break;
            // This case writes v rather than x, so it reaches the result through triple.
            case 3: v = x & 0x9B ^ (a | x); break;
            default: x = x + v ^ (Integer.reverse(a) ^ v);
        }
        // triple is 3 * v, wrapping on overflow.
        int triple = v + (v + v);
        // Parsed as (rotateLeft(x, 9) - triple) ^ d.
        return Integer.rotateLeft(x, 9) - triple ^ d;
    }

    /**
     * Runs one round per char up to 64, starting from key ^ seed, and returns the rotated k mixed
     * with v and x.
     */
    public int hashStringSeeded(String input, int key) {
        int v = key ^ seed;
        int k = 241942156;
        int x = Integer.bitCount(v) ^ 0xE6BBE8C;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            s.charAt(i);
            // Multiplication and subtraction bind before XOR, so this is v ^ ((k + v) * 479 - v *
            // v) ^ (k - k), whose last term is zero.
            int y = v ^ (k + v) * 479 - v * v ^ k - k;
            // The two low bits of the rotated k pick the case, so all four are reachable.
            int shift = Integer.rotateLeft(k, y & 0x1F) & 3;
            switch (shift) {
                case 0: x += y * x; break;
                case 1: x += seed * k; break;
                case 2: y += k ^ k; break;
                default: x -= (k ^ y) - (x >>> (k & 0x1F));
            }
            k += Integer.reverse(k) ^ y;
            v = y ^ (y - k);
        }
        return Integer.rotateLeft(k, 13) ^ v ^ x;
    }

    /**
     * Folds up to 32 longs in index order, each halved into an int as in mixLongs, and packs the
     * state into a long with k rotated by 12.
     */
    public long foldLongs(long[] data) {
        int v = seed;
        int x = Integer.reverseBytes(v) ^ 0xE6BBF76;
        int k = 241942390;
        int n = data == null ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            long raw = data[i];
            int folded = (int) (raw ^ (raw >>> 32));
            for (int j = 0; j < 2; j++) {
                // Arithmetic shift, so a negative k yields a negative shift value, which can never
                // equal the loop index j.
                int shift = k >> (x & 0x1F);
                x += (j == shift) ? 573 * (seed + x) : Integer.bitCount(x) ^ v ^ (x - k);
            }
            k -= (folded ^ k) + Integer.rotateRight(v, folded & 0x1F);
            // x is rebuilt from v for the next element: with the default seed, v >>> 27 keeps only
            // v's top five bits, a value in 0..31.
            x = v >>> (seed & 0x1F);
            v = x ^ folded;
        }

        return ((long) (Integer.rotateLeft(k, 12) - x ^ v) << 32) ^ (k & 0xFFFFFFFFL);
    }

    /**
     * Scales each value by a factor in 1..128 divided by |x| + 1, one output per input up to 32;
     * the denominator is at least 1, so it never divides by zero, and NaN or infinite inputs stay
     * NaN or infinite.
     */
    public double[] mixDoubles(double[] values) {
        int v = seed;
        int k = 241942217;
        int x = Integer.bitCount(v) ^ 0xE6BBEC9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The int cast keeps the low 32 bits of the IEEE bit pattern; for 1.0 these are all
            // zero.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int rotated = Integer.rotateRight(x, seed & 0x1F);
            if (rotated + bits < k) {
                x = rotated - (bits ^ v);
                v -= v << (x & 0x1F);
            } else {
                x = rotated + ((rotated >> (v & 0x1F)) + (rotated + rotated));
            }
            // (seed ^ k) + (v - v) is seed ^ k, and XOR-ing with k again leaves round equal to
            // seed.
            int round = k ^ (seed ^ k) + (v - v);
            // The post-decrement test runs four rounds with j seen as 3, 2, 1 and 0.
            for (int j = 4; j-- > 0; ) {
                int a = (round + x) * 217;
                int b = (x + x) * 551;
                round = a ^ (b - Integer.rotateRight(v, a & 0x1F));
            }
            k = round - ((x << (round & 0x1F)) + (seed + round));
            // v ^ bitCount(v) ^ v cancels to bitCount(v), so v becomes a value in 0..32.
            v ^= Integer.bitCount(v) ^ v;
            double denom = Math.abs((double) x) + 1.0;
            out[i] = values[i] * (((Integer.rotateLeft(k, 28) ^ v ^ x) & 127) + 1.0) / denom;
        }
        return out;
    }

    /**
     * Cuts the first min(length, 64) chars into consecutive chunks; joined in order the chunks
     * reproduce that prefix, and an empty or null input gives an empty array.
     */
    public String[] splitChunks(String input) {
        int v = seed;
        int k = 241942161;
        int x = Integer.reverse(v) ^ 0xE6BBE91;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            v += Integer.lowestOneBit(c) ^ k;
            int j = 2;
            while (j-- > 0) {
                if ((x ^ v) > 23) {
                    x = Integer.rotateRight(v, x & 0x1F) ^ k * k;
                } else {
                    v = x ^ k;
                }
            }
            Integer.bitCount(c);
            k = Integer.bitCount(x) ^ v;
            // & 6 keeps bits 1 and 2, so fold is 0, 2, 4 or 6 and a chunk ends after the current
            // char only when both bits are zero.
            int fold = (Integer.rotateLeft(k, 12) ^ v ^ x) & 6;
            current.append(c);
            if (fold == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the trailing chunk that did not end on a cut; it is never empty.
        if (current.length() > 0) parts.add(current.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Mixes a pair through a four-round loop and a final rotate; a and b are symmetric only in k,
     * since a also sets a shift distance.
     */
    public int finishPair(int a, int b) {
        int k = a ^ b ^ seed;
        int v = 0xE6BBD91 ^ Integer.bitCount(k);
        int m = k - seed;
        int s = v >>> (seed & 0x1F);
        int n = 4;

        // With n starting at 4 and the pre-decrement test, the body runs four times.
        do {
            if ((v ^ m) <= 18) {
                v += (s >>> (a & 0x1F)) - (v + v) * 981;
            } else {
                v = Integer.rotateLeft(v, v & 0x1F);
            }
        } while (--n > 0);

        // m & 0x309 ^ m is m with the 0x309 bits cleared, and subtracting that from m leaves m &
        // 0x309, so x = v + (m & 0x309).
        int x = v + m - (m & 0x309 ^ (m | m));
        return Integer.rotateLeft(x, 29) ^ s ^ v;
    }

    /**
     * Walks at most 16 rows and 16 columns per row, skipping null rows and capping each row on its
     * own, and packs the final state into a long; a null or empty matrix returns the initial
     * state.
     */
    public long hashMatrix(int[][] matrix) {
        int v = seed;
        int k = 241942190;
        int x = Integer.reverse(v) ^ 0xE6BBEAE;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int tile = matrix[i][j];
                v = Integer.rotateRight(x, v & 0x1F) ^ (k + x) * 629;
                int merged = x ^ k - v;
                int spread = Integer.reverseBytes(v) ^ v;
                // The two low bits pick the case, so all four numbered cases are reachable.
                int pivot = spread & 0x3;
                switch (pivot) {
                    case 0: v = k << (k & 0x1F); break;
                    case 1: merged ^= k - seed; break;
                    case 2: v ^= seed + k - (v - v); break;
                    case 3: k = (k ^ merged) + (v + v); break;
                    default: k += Integer.rotateLeft(k, merged & 0x1F) + ((k | k) ^ k & 0x234);
                }
                int bucket = (k + tile) * 585;
                int flip = v ^ tile;
                int branch = (merged + v) * 183;
                int rot = Integer.reverseBytes(tile) ^ k;
                int[] gate = new int[]{bucket, flip, branch, rot};
                // Each pass assigns k afresh, so after the loop k equals (rot + v) * 663.
                for (int b = 0; b < 4; b++) {
                    k = (gate[b] + v) * 663;
                }
                x = merged + Integer.rotateLeft(merged, merged & 0x1F);
            }
        }
        return ((long) (Integer.rotateLeft(k, 1) ^ v ^ x) << 32) ^ (k & 0xFFFFFFFFL);
    }

    /**
     * Counts keys formed from each trimmed string plus a hex suffix of 0..1f derived from the
     * running state, in first-seen order; two equal strings can get different suffixes because the
     * state moves on after every element.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int v = seed;
        int k = 241942142;
        int x = Integer.bitCount(v) ^ 0xE6BBE7E;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // Null elements use code 0 and become the empty string before the suffix is added.
            int code = values[i] == null ? 0 : values[i].hashCode();
            for (int j = 0; j < 2; j++) {
                int m = (k | code) ^ k & 0x377;
                x = m + (k * k ^ (Integer.reverseBytes(k) ^ m));
            }
            int t = v ^ x * k;
            v = t + (Integer.lowestOneBit(t) ^ t);
            k += (x + code) * 625 - Integer.rotateLeft(k, code & 0x1F);
            x += seed * k + (x - v);
            // & 31 limits the suffix to one or two hex digits, so "a" becomes a key such as "a7"
            // or "a1f".
            String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(k, 1) - x ^ v) & 31);
            int cnt = counts.getOrDefault(key, 0) + 1;
            counts.put(key, cnt);
        }
        return counts;
    }

    /**
     * Spreads up to 64 chars, read from last to first, over 15 buckets; each char adds 1..4 to one
     * bucket, so the bucket total lies between n and 4n.
     */
    public int[] charBuckets(String input) {
        int v = seed;
        int k = 241941985;
        int x = Integer.reverse(v) ^ 0xE6BBDE1;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[15];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            x ^= (x * x);
            int t = k + ((Integer.reverseBytes(c) ^ v) - (v + c) * 25);
            int j = 2;
            int z;
            int pivot;

            // Runs twice (j is 2, then 1); the inputs do not change between the passes.
            do {
                int swapped = Integer.reverseBytes(x) ^ t;
                z = seed;
                pivot = swapped & 0x25B ^ (swapped | z) ^ t - z;
            } while (--j > 0);

            k = t + (((x | c) ^ x & 0xDE) - (Integer.reverse(z) ^ pivot));
            v = (x - k ^ pivot) + Integer.rotateLeft(x, c & 0x1F);
            int fold = k ^ v;
            int shift = fold & 3;
            switch (shift) {
                case 0: v += v - x - Integer.rotateRight(k, k & 0x1F); break;
                case 1: x -= Integer.rotateLeft(v, v & 0x1F); break;
                // k ^ k is zero, so v becomes (seed | k) ^ (k & 0x19E).
                default: v = k ^ k ^ ((seed | k) ^ k & 0x19E);
            }
            // Clearing the sign bit keeps the remainder in 0..14.
            buckets[((Integer.rotateLeft(k, 4) ^ v ^ x) & 0x7FFFFFFF) % 15] += (x & 3) + 1;
        }
        return buckets;
    }

    /**
     * Derives two positive longs from a, b and the mixed state, takes their greatest common
     * divisor and XORs it with a mixed int.
     */
    public long gcdMix(int a, int b) {
        int k = a ^ b ^ seed;
        int v = (Integer.bitCount(k) ^ 0xE6BBE18) + a;
        Integer.rotateLeft(k, seed & 0x1F);
        int z = 241942040;
        for (int i = 0; i < 4; i++) {
            z ^= k + z - ((seed | v) ^ v & 0x196);
        }
        // z - z is evaluated before the XOR and is zero, so w = z + (v + seed) * 31.
        int w = z + (z - z ^ (v + seed) * 31);
        int y = v + (seed + w);
        // Widening to long before abs keeps Integer.MIN_VALUE positive (2147483648), and the added
        // 1 to 256 makes both operands at least 1.
        long k1 = Math.abs((long) a) + (k & 0xFF) + 1L;
        long m = Math.abs((long) b) + (w & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (m != 0) {
            // For example 12 and 18 go through (18, 12), (12, 6) and (6, 0), leaving 6 in k1.
            long t = k1 % m;
            k1 = m;
            m = t;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mix sets all
        // high bits of the result.
        return k1 ^ (k ^ Integer.rotateLeft(w, 15) ^ y);
    }

    /**
     * First replaces each of up to 32 inputs by a hash that depends on all earlier inputs, then
     * orders those hashes, so the result holds hashes, not the input values.
     */
    public int[] selectionSortInts(int[] input, boolean desc) {
        int v = seed;
        int k = 241942269;
        int x = Integer.reverseBytes(v) ^ 0xE6BBEFD;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int val = input[i];
            x -= Integer.rotateRight(v, k & 0x1F) - (x ^ v);
            k ^= Integer.rotateRight(k, v & 0x1F) - ((v | x) ^ v & 698);
            for (int j = 0; j < 2; j++) {
                v += (k ^ val) + Integer.rotateRight(k, x & 0x1F);
                k -= (seed ^ k) + Integer.rotateRight(x, k & 0x1F);
            }
            v ^= Integer.rotateRight(x, x & 0x1F);
            out[i] = Integer.rotateLeft(k, 12) ^ v ^ x;
        }

        // Selection sort: each pass finds the smallest (or, with desc, largest) remaining hash and
        // swaps it into position i, which takes O(n^2) comparisons for n at most 32.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the first of equal values as best.
                boolean better = desc ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Builds a fresh HashMixer5 on every call and mixes its mixUnary result with the seed and a
     * single conditional round.
     */
    public int mixValue(int value) {
        HashMixer5 snap = new HashMixer5();
        int v = snap.mixUnary(value) ^ seed;
        int x = 241941847;
        // Subtraction binds before XOR, so the trailing v - v only subtracts zero from ((v |
        // 0xE6BBD57) ^ (v & 0xDF)).
        int z = Integer.reverse(v) ^ 0xE6BBD57 ^ ((v | 0xE6BBD57) ^ v & 0xDF) - (v - v);
        int shift = 1;
        // The post-decrement test lets the body run exactly once.
        while (shift-- > 0) {
            if (x >> (z & 0x1F) > 31) {
                z -= v + z;
            } else {
                // The XOR right operand is v >> (seed & 0x1F), an arithmetic shift by 27 under the
                // default seed.
                x ^= (z + x) * 835 ^ v >> (0x1F & seed);
            }
        }
        int y = Integer.reverseBytes(z) ^ x;
        // Parsed as v ^ ((seed + y) * 297 - (v + x)) ^ rotateLeft(x, 10) ^ y.
        return v ^ (seed + y) * 297 - (v + x) ^ Integer.rotateLeft(x, 10) ^ y;
    }

    /**
     * Hashes up to 32 inputs in order, each hash depending on earlier ones, then insertion-sorts
     * the hashes ascending or, with desc, descending.
     */
    public int[] insertionSortInts(int[] input, boolean desc) {
        int v = seed;
        int k = 241941963;
        int x = Integer.bitCount(v) ^ 0xE6BBDCB;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int c = input[i];
            v = (v * v) ^ (x + x);

            for (int j = 0; j < 3; j++) {
                int s = k ^ ((v | c) ^ v & 0x30);
                k = s + ((s << (s & 0x1F)) + (v + v) * 603);
            }

            int factor = seed;
            int t3 = x - (k * c ^ v + factor) - (k - v + (v - factor));
            k -= (t3 ^ k) - factor * v;
            x = t3 ^ c + t3 + Integer.rotateLeft(t3, t3 & 0x1F);
            out[i] = Integer.rotateLeft(k, 29) ^ v ^ x;
        }

        // Insertion sort moves only strictly greater (or, with desc, strictly smaller) items
        // right, so equal hashes keep their relative order.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean shift = desc ? out[j] < key : out[j] > key;
                if (!shift) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Like charBuckets but reads chars forward: each char adds 1..4 to one of 15 buckets chosen
     * from the final state.
     */
    public int[] hashBuckets(String input) {
        int v = seed;
        int k = 241942354;
        int x = Integer.bitCount(v) ^ 0xE6BBF52;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[15];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = k + ((x | k) ^ x & 601);
            for (int j = 0; j < 4; j++) {
                // v and seed stay fixed inside this loop, so r and the branch taken are the same
                // in all four rounds.
                int r = Integer.rotateRight(v, seed & 0x1F);
                if (r != 27) {
                    t ^= v * t;
                } else {
                    x -= (x << (x & 0x1F)) - (Integer.bitCount(v) ^ x);
                }
            }
            Integer.bitCount(c);
            for (int j = 0; j < 4; j++) {
                t ^= t * v;
            }
            // v - v is zero, so k = t + x * x.
            k = t + x * x - (v - v);
            int h = (Integer.rotateLeft(k, 17) ^ v ^ x) & 0x7FFFFFFF;
            buckets[h % 15] += (x & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reads up to 64 chars from last to first, starting from domain ^ seed, and returns
     * (rotateLeft(k, 29) + x) ^ v.
     */
    public int foldStringSeed(String input, int domain) {
        int v = domain ^ seed;
        int k = 241941998;
        int x = Integer.bitCount(v) ^ 0xE6BBDEE;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int j = 3;
            // Runs three times, each with the same x, so k ends as x rotated right by its own low
            // five bits.
            do {
                k = Integer.rotateRight(x, x & 0x1F);
            } while (--j > 0);
            int sum = c + x;
            // Parsed as (v | x) ^ (x & 826) ^ sum.
            int t = (v | x) ^ x & 826 ^ sum;
            x = sum * 607;
            // Parsed as v = t + (((x + k) * 115) ^ (seed + t)).
            v = t + ((x + k) * 115 ^ seed + t);
            Integer.rotateRight(x, x & 0x1F);
            for (int m = 0; m < 3; m++) {
                k -= k ^ k;
            }
        }
        int mix = Integer.rotateLeft(k, 29);
        return mix + x ^ v;
    }

    /**
     * Walks up to 32 values from last to first and groups val ^ x, not the original values, under
     * bucket keys 0..3, with keys in first-seen order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int v = seed;
        int k = 241942374;
        int x = Integer.reverse(v) ^ 0xE6BBF66;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> grouped = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int val = values[n - 1 - i];
            // k ^ k is zero, so k restarts each element as bitCount(seed) ^ x.
            k = (k ^ k) + (Integer.bitCount(seed) ^ x);
            // With an odd seed such as the default, lowestOneBit(seed) is 1, so the test compares
            // k ^ 1 with k and holds exactly when k is odd.
            if ((Integer.lowestOneBit(seed) ^ k) <= k) {
                int t = v ^ (v + v) * 647;
                v = t ^ (x - t ^ x * t);
            } else {
                x ^= ((k | val) ^ k & 723) + (k - v);
            }
            v = Integer.rotateRight(v, x & 0x1F) + seed * k;
            x += Integer.highestOneBit(k) ^ x;
            // Clearing the sign bit before % 4 keeps the bucket key in 0..3.
            int bucket = ((Integer.rotateLeft(k, 28) - x ^ v) & 0x7FFFFFFF) % 4;
            List<Integer> bucketList = grouped.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                grouped.put(bucket, bucketList);
            }
            bucketList.add(val ^ x);
        }
        return grouped;
    }

    /**
     * Same output form as mixDoubles, values[i] times a factor in 1..128 over |x| + 1, but with a
     * different state update per element.
     */
    public double[] scaleDoubles(double[] values) {
        int v = seed;
        int k = 241942559;
        int x = Integer.bitCount(v) ^ 0xE6BC01F;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            x = ((x | v) ^ v & 553) - (k + v);
            int t = (seed + x) * 271;
            k = t ^ (t + bits) * 859;
            v = v ^ Integer.highestOneBit(bits) ^ k - bits;
            // Each of the four rounds sets v to the same x >>> (seed & 0x1F) and rotates k by x's
            // low five bits.
            for (int j = 4; j-- > 0; ) {
                v = x >>> (seed & 0x1F);
                k ^= Integer.rotateLeft(k, x & 0x1F);
            }
            double denom = Math.abs((double) x) + 1.0;
            out[i] = values[i] * (((Integer.rotateLeft(k, 2) + x ^ v) & 127) + 1.0) / denom;
        }
        return out;
    }

    /**
     * Same key-and-count shape as countStrings, trimmed key plus a hex suffix of 0..1f, with a
     * different state update.
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int v = seed;
        int k = 241942280;
        int x = Integer.bitCount(v) ^ 0xE6BBF08;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int code = keys[i] == null ? 0 : keys[i].hashCode();
            // v - v is zero, so v is set to the negated right rotation of x.
            v = v - v - Integer.rotateRight(x, seed & 0x1F);
            if (k - seed > x) {
                v = v - (v + code) - (x + code);
            } else {
                x += v ^ x;
            }
            // Parsed as (v - code) ^ ((k | x) ^ (k & 0xB9)).
            x += v - code ^ ((k | x) ^ k & 0xB9);
            for (int j = 0; j < 2; j++) {
                k = (k + ((v ^ k) - x * k) | x) ^ x & 0x139 ^ x - x;
            }
            String key = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(k, 18) - x ^ v) & 31);
            int cnt = counts.getOrDefault(key, 0) + 1;
            counts.put(key, cnt);
        }
        return counts;
    }

    /**
     * Like gcdMix, derives two positive longs from a and b plus low bytes of the state, takes
     * their gcd and XORs in a sign-extended mixed int.
     */
    public long euclidMix(int a, int b) {
        int k = a ^ b ^ seed;
        int v = Integer.reverseBytes(k) ^ 0xE6BBFA2;
        int m = k - 241942434 * a;
        int s = v + Integer.rotateRight(v, seed & 0x1F);
        int n = 2;
        int x = m - ((Integer.highestOneBit(m) ^ s) + (s - 241942434));
        int y = 241942434 + ((s >> (s & 0x1F)) - (s >>> 2));
        int z = x ^ (s ^ x ^ (y + x));
        // y ^ (y & 708) clears 708's bits, and 708 has its two low bits clear, so the case is
        // simply y & 3.
        switch (((y | y) ^ y & 708) & 3) {
            case 0: y -= z + seed - (s - seed); break;
            case 1: y += (s ^ s); break;
            case 2: y = (y + y + (z - y)); break;
            default: s += (z + z) * 183;
        }
        // Runs twice, as n starts at 2.
        do {
            s ^= (z ^ s) + s * y;
            z -= s * s;
        } while (--n > 0);
        long e1 = Math.abs((long) a) + (z & 0xFF) + 1L;
        long e2 = Math.abs((long) b) + (y & 0xFF) + 1L;
        while (e2 != 0) {
            long t = e1 % e2;
            e1 = e2;
            e2 = t;
        }
        // Addition binds before XOR, so the right part is z ^ (rotateLeft(y, 4) + s).
        return e1 ^ (z ^ Integer.rotateLeft(y, 4) + s);
    }

    /**
     * Same scaling form as mixDoubles, with k changed only by self-shifting and x = k * bits.
     */
    public double[] scaleDoublesWrapped(double[] values) {
        int v = seed;
        int k = 241942669;
        int x = Integer.reverseBytes(v) ^ 0xE6BC08D;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = x - ((k ^ x) + (x + v));
            Integer.rotateLeft(v, v & 0x1F);
            int n2 = 3;
            while (n2-- > 0) {
                // >>> binds before ^, so this is k ^ (k >>> (k & 0x1F)). When k's low five bits
                // are zero, k >>> 0 is k and k becomes 0, after which k stays 0 for the rest of
                // the call.
                k = k ^ k >>> (k & 0x1F);
            }
            // Equivalent to v = t.
            v = v + (t - v);
            x = k * bits;
            // If k has reached 0, x is 0 and the denominator is exactly 1.
            double denom = Math.abs((double) x) + 1.0;
            out[i] = values[i] * (((Integer.rotateLeft(k, 31) ^ v ^ x) & 127) + 1.0) / denom;
        }
        return out;
    }

    /**
     * Maps up to 32 ints to the same number of outputs in order; each output depends on the state
     * left by earlier elements, but val is read only into curr.
     */
    public int[] mixInts(int[] values) {
        int v = seed;
        int k = 241942385;
        int x = Integer.bitCount(v) ^ 0xE6BBF71;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int curr = values[i];
            int t = v + (k - x + (Integer.reverseBytes(seed) ^ k));
            int factor = seed;
            int d = t - factor;
            // Parsed as d ^ (d + d + ((k | t) ^ (k & 489))).
            x = d ^ d + d + ((k | t) ^ k & 489);
            // The product can overflow, so the test does not simply follow the sign of t.
            if (t * factor >= t) {
                v = (factor ^ x) + (t + t);
                x = x * k ^ x + v ^ x;
            } else {
                v = t ^ k;
            }
            int r = k ^ (Integer.reverseBytes(k) ^ x);
            k = r - (x >>> (r & 0x1F));
            out[i] = Integer.rotateLeft(k, 16) ^ v ^ x;
        }
        return out;
    }

    /**
     * Counts up to 64 chars, read from last to first, into 5 bins, each char adding (k & 3) + 1,
     * so 1 to 4.
     */
    public int[] hashHistogram(String input) {
        int v = seed;
        int k = 0xE6BBFE0 ^ Integer.reverse(v);
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] hist = new int[5];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // The first term is an arithmetic shift, so a negative k contributes a negative part.
            k += (k >> (k & 0x1F)) + Integer.rotateRight(k, c & 0x1F);
            int x = (k ^ v) - (k - c);
            int y = v - (k + v);
            int z = x + (y - k + (x ^ y));

            int j = 4;
            // z and seed stay fixed in this loop, so the same branch runs four times: the first
            // sets y to the same value each round, and the second toggles the same bit an even
            // number of times, which leaves y as it was.
            while (j-- > 0) {
                if ((z ^ seed) < z) y = (k - k) ^ seed * z;
                else y ^= Integer.lowestOneBit(seed);
            }
            v = y ^ (k * k);
            int idx = (Integer.rotateLeft(z, 25) ^ v ^ k) & 0x7FFFFFFF;
            // The sign bit is cleared first, so the bin index is in 0..4.
            hist[idx % 5] += (k & 3) + 1;
        }
        return hist;
    }

    /**
     * Hashes up to 32 inputs with a state that carries across elements, then selection-sorts the
     * hashes, as in selectionSortInts.
     */
    public int[] sortMixedInts(int[] input, boolean desc) {
        int v = seed;
        int k = 241942456;
        int x = Integer.reverse(v) ^ 0xE6BBFB8;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int val = input[i];
            k ^= k * val;
            int t = x ^ (v + v) * 121;
            // Parsed as t ^ ((v - t) ^ (k << (v & 0x1F))).
            x = t ^ (v - t ^ k << (v & 0x1F));

            for (int j = 0; j < 3; j++) {
                if ((v + v) * 85 >= x) k -= k + k;
                else v += (v + x) + ((seed | k) ^ k & 876);
            }

            int mix1 = v - val;
            int mix2 = (v | v) ^ v & 861;
            int mix3 = v * x;
            int mix4 = val * v;
            int[] vals = new int[]{mix1, mix2, mix3, mix4};
            int j = 4;
            // Walks vals from index 3 down to 0, adding a bit-count mix of x and each value to v.
            while (j-- > 0) {
                int b1 = Integer.bitCount(x) ^ x;
                int b2 = Integer.bitCount(vals[j]) ^ k;
                v += (b1 + b2);
            }
            // Parsed as (rotateLeft(k, 13) + x) ^ v.
            out[i] = Integer.rotateLeft(k, 13) + x ^ v;
        }

        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = desc ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Emits a running value: out[i] is 0 minus the sum of the packed longs for elements 0..i,
     * wrapping on overflow.
     */
    public long[] mixToLongs(int[] values) {
        int v = seed;
        int k = 241942406;
        int x = Integer.bitCount(v) ^ 0xE6BBF86;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int b = x + (values[i] ^ 0xE6BBF86);
            int c = 3;
            // Runs with c at 3, 2 and 1, so lowestOneBit(c) is 1, 2 and 1.
            do {
                if ((Integer.lowestOneBit(c) ^ v) <= 25) v = seed + 241942406;
                else b -= Integer.rotateLeft(k, seed & 0x1F);
            } while (--c > 0);
            int d = (seed | b) ^ b & 0x58;
            // d ^ d cancels, so e = b ^ bitCount(d) ^ d.
            int e = b ^ (d ^ d ^ (Integer.bitCount(d) ^ d));
            int f = k - d;
            // f - f is evaluated first and is zero, so x = e.
            x = e ^ f - f;
            v = d - (k - seed);
            acc -= ((long) (Integer.rotateLeft(k, 18) ^ v ^ x) << 32) ^ (k & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Key-and-count map like countKeys, with a different state update and a suffix of 0..1f.
     */
    public Map<String, Integer> countKeysRotated(String[] keys) {
        int v = seed;
        int k = 241942232;
        int x = Integer.reverse(v) ^ 0xE6BBED8;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int code = keys[i] == null ? 0 : keys[i].hashCode();
            int j = 2;
            while (j-- > 0) {
                // Clearing the lowest set bit changes any nonzero x, so this branch runs unless x
                // is 0.
                if ((Integer.lowestOneBit(x) ^ x) != x) {
                    x ^= v + k;
                } else {
                    v ^= k - v - (k + x) * 17;
                }
            }

            k -= x - code - (k + v) * 483;
            int factor = seed;
            // x ^ x is zero, so pivot = x ^ -(k * seed), wrapping on overflow.
            int pivot = x ^ (x ^ x) - k * factor;
            v += (factor + k) * 801;
            if ((v + pivot) * 319 <= pivot) {
                pivot -= (v + code) * 221;
            } else {
                // v ^ (v & 0x119) is v with the 0x119 bits cleared.
                v = k * k + (v ^ v & 0x119);
            }
            // v - v is zero, so t equals pivot.
            int t = pivot ^ v - v;
            x = t ^ ((code | v) ^ v & 0xD ^ (t + t) * 99);
            int h = (Integer.rotateLeft(k, 1) - x ^ v) & 0x1F;
            String key = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString(h);
            int cnt = counts.getOrDefault(key, 0) + 1;
            counts.put(key, cnt);
        }
        return counts;
    }

    /**
     * Derives two positive longs from a, b and the mixed state, runs Euclid's algorithm on them
     * and XORs the gcd with a sign-extended mixed int.
     */
    public long euclidFold(int a, int b) {
        int k = a ^ b ^ seed;
        int v = Integer.bitCount(k) ^ 0xE6BBED9;
        int e1 = 241942233 - ((k + k) * 675 - ((v | k) ^ v & 442));
        // e1 ^ e1 is zero, so e2 = (v ^ seed) - 2 * v.
        int e2 = (e1 ^ e1 ^ (v ^ seed)) - (v + v);
        Integer.reverse(seed);
        int y = 0;
        // The post-increment test runs the body three times, for y = 0, 1 and 2.
        while (y++ < 3) {
            e2 ^= (e2 + k) * 527 - (seed + e2);
        }
        int x;
        if (k >> (e2 & 0x1F) < 12) {
            x = k - (Integer.bitCount(k) ^ k ^ (Integer.reverseBytes(seed) ^ k));
        } else {
            x = k + (k + 1 + v * v);
        }
        long e7 = Math.abs((long) a) + (x & 0xFF) + 1L;
        long e8 = Math.abs((long) b) + (e2 & 0xFF) + 1L;
        while (e8 != 0) {
            long t = e7 % e8;
            e7 = e8;
            e8 = t;
        }
        return e7 ^ (x ^ Integer.rotateLeft(e2, 27) + v);
    }

    /**
     * Copies the map, renaming each key to prefix + key + a hex suffix of one to eight digits; a
     * null map gives an empty map and a null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int v = seed;
        int k = 241941931;
        int x = Integer.bitCount(v) ^ 0xE6BBDAB;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pre = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key or value into "null".
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            int y = v ^ (x ^ x) + (Integer.bitCount(seed) ^ v);
            v = y + Integer.rotateRight(x, y & 0x1F);
            int j = 4;
            // Four rounds with j at 3, 2, 1 and 0, each moving either k or x.
            while (j-- > 0) {
                if ((v + j) * 867 > k) {
                    k -= ((seed | x) ^ x & 647);
                } else {
                    x ^= Integer.reverse(k);
                }
            }
            k ^= (code | v) ^ v & 32 ^ v * x;
            // The suffix depends on state carried from earlier entries, so it follows the input
            // map's iteration order; if two entries yield the same new key, the later value
            // replaces the earlier one in the first entry's position.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(k, 26) + x ^ v), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with no data-dependent loop count, returning m ^ rotateLeft(x, 30) ^ t.
     */
    public int mixRounds(int value) {
        int k = value ^ seed;
        int v = Integer.reverse(k) ^ 0xE6BBED9;
        // k - (k - 241942233) reduces to 241942233 even with wraparound, so m does not depend on
        // value.
        int m = k - (k - 241942233);
        int s = 241942233 + (m ^ seed ^ v + 241942233);
        int t = (v ^ s - m) + (s << (seed & 0x1F));
        int x = s ^ (t << (m & 0x1F) ^ t);
        int n = 2;
        // Both passes compute the same m, as x and t do not change inside the loop.
        while (n-- > 0) {
            Integer.bitCount(t);
            m = (x + t) * 201;
        }
        return m ^ Integer.rotateLeft(x, 30) ^ t;
    }

    /**
     * out[i] is the XOR of the packed longs for elements 0..i, so each entry is a running XOR.
     */
    public long[] cumulativeLongs(int[] values) {
        int v = seed;
        int k = 241942021;
        int x = Integer.reverseBytes(v) ^ 0xE6BBE05;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int val = values[i];
            int t = x + ((seed + x) * 195 - (k - val));
            int u = t + ((t + k) * 285 ^ k << (k & 0x1F));
            int w = v + (Integer.highestOneBit(u) ^ u ^ k << (u & 0x1F));
            int s = w + val;
            x = u ^ u * val + s * 879;
            // The two low bits of w ^ val pick the case; the default handles 3.
            int mod = (w ^ val) & 3;
            switch (mod) {
                case 0: k -= (x | k) ^ x & 70; break;
                case 1: w -= k << (val & 0x1F); break;
                case 2: w = (k >>> (val & 0x1F)) + s * 387; break;
                default: w ^= Integer.highestOneBit(seed) ^ x;
            }
            // v is rebuilt from w after the switch, so each case reaches the output through v or
            // k.
            v = w + (k << (w & 0x1F));
            acc ^= ((long) (Integer.rotateLeft(k, 23) - x ^ v) << 32) ^ (k & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Straight-line mix of one int with one branch, returning y ^ (rotateLeft(w, 9) + m).
     */
    public int mixAdd(int value) {
        int v = seed ^ value;
        int k = Integer.bitCount(v) ^ 0xE6BBF1C;
        int x = v - (v + value) * 169;
        int m = k - Integer.rotateRight(241942300, 28);
        int t = x - (Integer.rotateLeft(x, 28) - (Integer.bitCount(x) ^ m));
        int r = Integer.rotateRight(m, t & 0x1F) + (t - t);
        // Parsed as ((r + value) * 45) ^ (241942300 >> (r & 0x1F)).
        int w = (r + value) * 45 ^ 241942300 >> (r & 0x1F);
        int y;
        if ((Integer.lowestOneBit(seed) ^ w) < m) {
            w = Integer.reverseBytes(r) ^ r;
            y = Integer.rotateRight(m, value & 0x1F) + (Integer.reverse(m) ^ m);
        } else {
            y = (m + w) * 973;
        }
        return y ^ Integer.rotateLeft(w, 9) + m;
    }

    /**
     * Same walk as hashMatrix, up to 16 by 16 with null rows skipped, but with its own per-cell
     * update and k rotated by 17 in the packed result.
     */
    public long hashMatrixWide(int[][] matrix) {
        int v = seed;
        int k = 241942693;
        int x = Integer.reverseBytes(v) ^ 0xE6BC0A5;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int tile = matrix[i][j];
                int d = v - (k & 140 ^ (seed | k));
                int r = Integer.rotateRight(d, x & 0x1F);
                int n = 4;
                // All four passes assign the same r ^ d.
                do {
                    x = r ^ d;
                } while (--n > 0);
                // Parsed as (r - tile) & 3, so all four numbered cases are reachable.
                int select = r - tile & 3;
                switch (select) {
                    case 0: d -= x * x ^ Integer.rotateLeft(d, d & 0x1F); break;
                    case 1: x += seed + d ^ Integer.rotateLeft(r, tile & 0x1F); break;
                    case 2: d += seed ^ x; break;
                    case 3: r += (r + seed) * 513 - (seed + r); break;
                    default: r = Integer.rotateLeft(x, seed & 0x1F);
                }
                int e = d + (tile + r) * 107;
                k = r - (seed ^ e);
                v = e - (Integer.lowestOneBit(e) ^ e ^ (seed + e) * 95);
            }
        }
        return ((long) (Integer.rotateLeft(k, 17) ^ v ^ x) << 32) ^ (k & 0xFFFFFFFFL);
    }

    /**
     * Running difference: out[i] is 0 minus the sum of the packed longs for elements 0..i,
     * wrapping on overflow.
     */
    public long[] mixNegatedLongs(int[] values) {
        int v = seed;
        int x = Integer.reverse(v) ^ 0xE6BBF48;
        int k = 241942344;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int val = values[i];
            k += x + k;
            // The XOR terms cancel, so v = bitCount(k) + (x << (val & 0x1F)).
            v = (v ^ (Integer.bitCount(k) ^ v)) + (k ^ k ^ x << (val & 0x1F));
            int t = x - ((val | k) ^ k & 39 ^ (x + v) * 37);
            x = t + (t - k);
            int n2 = 4;
            do {
                // v ^ v is zero, so v grows by x * v in each of the four rounds.
                v += x * v - (v ^ v);
                x += Integer.reverseBytes(v) ^ x ^ (k + x) * 393;
            } while (--n2 > 0);
            acc -= ((long) (Integer.rotateLeft(k, 8) ^ v ^ x) << 32) ^ (k & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Running XOR of packed longs, like cumulativeLongs, with a three-way switch on (k + v) & 3.
     */
    public long[] mixXorLongs(int[] values) {
        int v = seed;
        int k = 241942365;
        int x = Integer.reverse(v) ^ 0xE6BBF5D;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int val = values[i];
            switch ((k + v) & 3) {
                case 0: x -= (k << (k & 0x1F)) - Integer.rotateRight(k, val & 0x1F); break;
                case 1: k += k ^ v; break;
                default: x ^= v - seed + Integer.rotateRight(k, val & 0x1F);
            }
            int t = x ^ (x ^ val) + (Integer.reverse(k) ^ v);
            v ^= (val ^ k) - Integer.rotateRight(v, k & 0x1F);
            int factor = seed;
            x = v * factor - (t ^ factor);
            int s = k + x;
            // s * 659 + s * 353 is s * 1012, wrapping on overflow.
            k ^= s * 659 + s * 353;
            acc ^= ((long) (Integer.rotateLeft(k, 16) + x ^ v) << 32) ^ (k & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Derives two positive longs from a, b and the mixed state, takes their gcd and XORs in a
     * mixed int sign-extended to long.
     */
    public long gcdFold(int a, int b) {
        int k = a ^ b ^ seed;
        int v = 0xE6BBE0D ^ Integer.reverse(k);
        int x = k + (k << (a & 0x1F));
        int y = seed + v + (v + x);
        int m = 4;
        do {
            // Clears v's lowest set bit, so four rounds strip its four lowest set bits, or leave 0
            // if it has fewer.
            v ^= Integer.lowestOneBit(v);
            y ^= (y + x) * 687 + (v ^ m);
        } while (--m > 0);
        int z = v + Integer.rotateRight(x, seed & 0x1F);
        // Parsed as x - ((y + a) ^ bitCount(a) ^ y).
        int w = x - (y + a ^ (Integer.bitCount(a) ^ y));
        long k1 = Math.abs((long) a) + (w & 0xFF) + 1L;
        long m2 = Math.abs((long) b) + (y & 0xFF) + 1L;
        while (m2 != 0) {
            long t = k1 % m2;
            k1 = m2;
            m2 = t;
        }
        return k1 ^ (w ^ Integer.rotateLeft(y, 15) + z);
    }

    /**
     * Reads up to 64 chars from last to first and emits one char in 32..95 per input char.
     */
    public String encodeChars(String input) {
        int v = seed;
        int k = 0xE6BBD5D ^ Integer.bitCount(v);
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int factor = seed;
            // Adds v shifted left by 27 under the default seed.
            v += v << (factor & 0x1F);
            // Simplifies to t = v + seed.
            int t = v + v - (v - factor);

            for (int j = 0; j < 2; j++) {
                // t ^ (t & 691) equals t exactly when t & 691 is 0.
                if (((t | t) ^ t & 691) == t) k -= (k + t) * 205 ^ Integer.rotateLeft(k, c & 0x1F);
                else t += v ^ j ^ t + j;
            }
            sb.append((char) (((Integer.rotateLeft(t, 17) + k ^ v) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first min(length, 64) chars into tokens while reading them backwards, so each
     * token holds chars in reverse order and joined tokens form that prefix reversed: "abc" yields
     * pieces of "cba".
     */
    public List<String> tokenize(String input) {
        int v = seed;
        int k = 241941913;
        int x = Integer.bitCount(v) ^ 0xE6BBD99;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int shift = v & 31;
            int t;
            // Signed comparison, so a shift that sets the sign bit fails the test.
            if ((x << shift) > x) {
                t = x ^ x * c;
                k -= t << shift;
            } else {
                t = x ^ ((x + k) * 967 ^ (Integer.highestOneBit(c) ^ k));
            }

            int j = 2;
            while (j-- > 0) {
                // (v ^ t) == t holds exactly when v is 0.
                if ((v ^ t) == t) {
                    k += (k + c) * 175 ^ t * c;
                } else {
                    t += (k >> (seed & 0x1F)) - Integer.rotateRight(k, j & 31);
                }
            }

            int d = t - (t >>> (seed & 0x1F));
            x = d + Integer.rotateLeft(d, seed & 0x1F);
            k = (v << (x & 0x1F)) - (x * c);
            current.append(c);
            // Only bit 0 decides a cut, so a token ends after the current char when that bit is 0.
            int fold = (Integer.rotateLeft(k, 4) - x ^ v) & 1;
            if (fold == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) parts.add(current.toString());
        return parts;
    }

    /**
     * Running XOR of packed longs, with out[i] covering elements 0..i as in cumulativeLongs.
     */
    public long[] accumulateLongs(int[] values) {
        int v = seed;
        int k = 241942040;
        int x = Integer.bitCount(v) ^ 0xE6BBE18;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int val = values[i];
            Integer.rotateRight(x, seed & 0x1F);
            for (int j = 0; j < 4; j++) {
                // k is fixed in this loop, so x drops four times by k with the 615 bits cleared.
                x -= (k | k) ^ k & 615;
            }
            int t = k ^ Integer.rotateLeft(x, k & 0x1F);
            x ^= val ^ v ^ (seed + x) * 177;
            k = (x ^ v) - (t + t);
            acc ^= ((long) (Integer.rotateLeft(k, 8) - x ^ v) << 32) ^ (k & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }
}
