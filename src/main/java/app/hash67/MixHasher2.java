/*
 * Mixes ints, int arrays, nested int arrays, strings, string arrays, maps, doubles and bytes into
 * deterministic results driven by the seed field. The mixing uses shifts, rotations, byte and bit
 * reversals, and wrapping int arithmetic. Collection methods read a bounded prefix of their input:
 * 32 elements, 64 characters, 64 generated values, or 16 by 16 cells. Running state variables
 * carry from one element to the next, so each output depends on every element processed before it.
 * Null arrays, strings and maps are handled as empty, and a null string element hashes as 0 with
 * an empty key base. No method writes a field, so the only state shared between calls is seed,
 * which each method reads when it runs.
 */
package app.hash67;

import app.hash108.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer, string and array mixing routines keyed by {@link #seed}.
 * Array and string inputs are capped to a fixed number of leading elements.
 */
public final class MixHasher2 {
    /**
     * Every method reads this at call time and none writes it, so reassigning it between calls
     * changes all later results for the same inputs.
     */
    public int seed = 774503;
    public final long salt = 320127890L;

    /**
     * Starts from k = seed ^ x, so the same x gives a different result under another seed. In the
     * final expression + binds tighter than ^, so it computes (rotateLeft(u, 16) + v) ^ k.
     */
    public int combineInt(int x) {
        int k = seed ^ x;
        int reversed = Integer.reverseBytes(k);
        int h = 320128199;
        int t = reversed ^ 0x1314c4c7;
        for (int j = 0; j < 3; j++) {
            h = t >> (k & 0x1f);
        }
        Integer.rotateLeft(h, seed & 0x1f);
        // Parses as ((k + k) * 421) ^ rotateLeft(t, t & 0x1f) ^ (t + x + t * x). The int
        // arithmetic wraps on overflow and is never checked, which is how high bits get folded
        // back into the value.
        int u = (k + k) * 421 ^ Integer.rotateLeft(t, t & 0x1f) ^ t + x + t * x;
        int v = (seed + k) * 511 ^ ((k | u) ^ k & 0xdf);
        return Integer.rotateLeft(u, 16) + v ^ k;
    }

    public int scramble(int x) {
        int reversed = Integer.reverseBytes(seed ^ x);
        int k = reversed ^ 0x1314c415;
        // The & 0x1f masks match Java's rule that an int shift uses only the low five bits of its
        // distance, and they keep every shift and rotate distance in 0..31. For example, the
        // default seed 774503 gives 774503 & 31 = 7.
        int u = reversed + 320128021 * x ^ (k >>> (seed & 0x1f)) + (0x1314c415 ^ x);
        int v = u ^ (u >>> (x & 0x1f)) + Integer.rotateRight(u, 21);
        // The do-while runs exactly twice, with round 2 and then 1. Each pass compares seed + v
        // against round as a signed value after any wraparound, so the branch depends on overflow
        // as well as size.
        int round = 2;
        do {
            if (seed + v >= round) {
                k -= v - x;
            } else {
                k += 320128021 << (v & 0x1f) ^ k << (round & 0x1f);
            }
        } while (--round > 0);
        int w = 0x1314c415 ^ ((k | x) ^ k & 0x13f);

        // The low two bits of reverse(x) ^ v choose the branch. Values 0 and 1 adjust w, while 2
        // and 3 fall to default and change v instead, which still reaches the result through the
        // final XOR.
        switch ((Integer.reverse(x) ^ v) & 3) {
            case 0 -> w -= (k + v) * 731;
            case 1 -> w += Integer.lowestOneBit(k) ^ w;
            default -> v ^= k * k + (Integer.lowestOneBit(x) ^ v);
        }

        // Evaluates as (rotateLeft(w, 8) + k) ^ v, so k is added before v is XORed in.
        return Integer.rotateLeft(w, 8) + k ^ v;
    }

    public int mixInt(int x) {
        int k = x ^ seed;
        Integer.reverseBytes(k);
        int shifted = k << (k & 0x1f);
        int h = 320128106;
        int rounds = 3;
        // Runs three rounds. When the else branch updates k, the equality test in the next round
        // sees the new k, while shifted stays fixed at its value from the start of the method.
        while (rounds-- > 0) {
            if (shifted + shifted == k) {
                h ^= Integer.reverseBytes(shifted) ^ shifted;
            } else {
                k = (k & 0xb2 ^ (k | h)) + (shifted ^ shifted);
            }
        }

        // u, v and w form a chain in which each step depends on the one before. The seed enters
        // both as the factor s and as the rotation distance for shifted.
        int u = k - (k * shifted - Integer.rotateRight(shifted, seed & 0x1f));
        int s = seed;
        int v = shifted - u * s;
        int w = v - ((Integer.highestOneBit(s) ^ h) - ((v | v) ^ v & 0x194));
        return u ^ Integer.rotateLeft(h, 4) + w;
    }

    public int finalizeInt(int n) {
        int k = seed ^ n;
        int h = Integer.bitCount(k) ^ 0x1314c3c2;
        int t = k - (((0x1314c3c2 | k) ^ 0x380) - (k >> 2));
        // u depends only on seed and not on n, so for a fixed seed it has the same value on every
        // call.
        int u = 320127938 - (-182861972 + (320127938 >>> (seed & 0x1f)));
        int v;
        // The product (h + t) * 329 can overflow and wrap negative. The branch is therefore chosen
        // by the wrapped signed value compared with n, not by the true product.
        if ((h + t) * 329 < n) {
            h ^= t ^ h;
            v = u * h;
        } else {
            v = Integer.rotateRight(h, u & 0x1f) + t;
        }
        int w = h >> (n & 0x1f);
        int z = Integer.rotateRight(h, v & 0x1f) ^ w;
        // Because + binds tighter than ^, this is (rotateLeft(z ^ ((h >>> s) + (z - n)), 7) + h) ^
        // v, where s is seed & 0x1f.
        return Integer.rotateLeft(z ^ (h >>> (seed & 0x1f)) + (z - n), 7) + h ^ v;
    }

    public int[] mixIntArray(int[] arr) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 320128154;
        int k = reversed ^ 0x1314c49a;
        // Null gives an empty array, and longer inputs are cut to their first 32 elements. The
        // output length is min(arr.length, 32), so for example 40 inputs give 32 outputs.
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++) {
            int value = arr[i];
            // k, h and acc carry over between iterations, so out[i] depends on arr[0..i] and not
            // only on arr[i]. Reordering the input changes every output from the first moved
            // position onward.
            k = k ^ acc + value + (h + value) * 839 ^ (h + h) * 709;
            int u = h - ((acc | acc) ^ acc & 0xd7 ^ acc - k);
            acc ^= ((u | u) ^ u & 0x3d6) <= 0 ? (u ^ k) - (acc + k) * 141 : u - acc;
            h = k - value;
            int round = 4;
            // The do-while runs four times, with round 4, 3, 2 and 1. In the else branch, round
            // scales acc into k.
            do {
                if ((acc ^ acc) >= h) {
                    acc -= acc ^ value;
                } else {
                    k = acc * round - ((acc | acc) ^ acc & 0x282);
                }
            } while (--round > 0);
            // Evaluates as (rotateLeft(h, 21) + k) ^ acc, using the state left after this
            // element's rounds.
            out[i] = Integer.rotateLeft(h, 21) + k ^ acc;
        }

        return out;
    }

    public Map<String, Integer> countSuffixedKeys(String[] arr) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 320127950;
        int k = reversed ^ 0x1314c3ce;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            // The hash comes from the untrimmed string, while the key below is trimmed. So " a"
            // and "a" share the key base "a" but feed different hashes into the running state.
            int hash = arr[i] == null ? 0 : arr[i].hashCode();
            int u = acc + ((h + k) * 697 - Integer.rotateLeft(acc, hash & 0x1f));
            k = k ^ (u + seed ^ h + u) ^ (Integer.bitCount(seed) ^ h);
            h ^= Integer.rotateLeft(k, seed & 0x1f);
            Integer.rotateRight(h, h & 0x1f);
            for (int j = 0; j < 4; j++) {
                k += h + u + (k ^ u);
            }
            acc = u + (hash ^ h);

            // A null element gets an empty key base, so null entries differ from one another only
            // by their suffix.
            String key = arr[i] == null ? "" : arr[i].trim();
            // Masking with 0x1f gives 0..31, so the suffix is one or two hex characters; for
            // example 26 becomes "1a" and 5 becomes "5". Because the length varies, different base
            // and suffix pairs can join into the same key, such as "a1" + "f" and "a" + "1f".
            key += Integer.toHexString((Integer.rotateLeft(h, 29) + k ^ acc) & 0x1f);
            // Equal keys merge their counts. The LinkedHashMap keeps keys in order of first
            // appearance, so results come back in input order without duplicates.
            map.put(key, map.getOrDefault(key, 0) + 1);
        }

        return map;
    }

    // Builds one printable character per input character, walking the input backwards
    public String mixString(String s) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 320128036;
        int k = reversed ^ 0x1314c424;
        // Null is treated as an empty string, which yields an empty result.
        final String str = s == null ? "" : s;
        // Only the first 64 characters are used, and they are read from the last of them back to
        // the first. For example, input "abc" is processed as 'c', 'b', 'a'.
        final int LEN = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < LEN; i++) {
            final char ch = str.charAt(LEN - 1 - i);
            k ^= k << (acc & 0x1f);
            for (int j = 0; j < 4; j++) {
                // The equality test is exact, so the first branch runs only when seed ^ k equals
                // the loop counter 0..3. All other cases fold k into h.
                if ((seed ^ k) == j) {
                    k ^= Integer.reverse(h) ^ k;
                } else {
                    h ^= (k + h) * 801;
                }
            }
            for (int j = 4; j > 0; j--) {
                k ^= (seed + h) * 271;
                acc = k - k;
            }
            int m = h - ((acc + h) * 261 ^ h - seed);
            int c = acc + (Integer.rotateLeft(k, acc & 0x1f) + (m - ch));
            h = m - ((Integer.lowestOneBit(seed) ^ k) - (Integer.bitCount(k) ^ k));
            acc = c ^ (Integer.reverseBytes(k) ^ h ^ (Integer.lowestOneBit(c) ^ h));
            // Masking to 0..63 and adding 32 keeps every output char in 32..95, the printable
            // ASCII range from space to underscore. For example, a masked value of 33 becomes 65,
            // which is 'A'. The output length equals the number of characters read.
            sb.append((char) (((Integer.rotateLeft(h, 9) + k ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Up to 64 longs, each packing two mixed 32-bit halves
    public List<Long> generateLongs(final int n) {
        // Mixing n into k means two calls with different n give different sequences, even over
        // their common leading positions.
        int k = seed ^ n;
        int reversed = Integer.reverseBytes(k);
        int h = 320127989;
        int t = reversed ^ 0x1314c3f5;

        // Negative n yields an empty list, and n above 64 is clamped. For example, n = 100 gives
        // 64 elements.
        final int LEN = Math.min(64, Math.max(0, n));
        List<Long> outList = new ArrayList<>();

        for (int i = 0; i < LEN; i++) {
            int u = t - t;
            switch ((k ^ k) & 3) {
                case 0: h = h + i ^ ((k | h) ^ h & 0x78); break;
                case 1: u -= h >> (k & 0x1f); break;
                default: u += (Integer.reverseBytes(seed) ^ u) + (k + u) * 351; break;
            }

            t = (u + i) * 523;
            k = t >> (t & 0x1f);
            h -= Integer.rotateRight(k, seed & 0x1f);
            Integer.bitCount(h);

            for (int j = 0; j < 3; j++) {
                t ^= Integer.reverse(t) ^ t;
            }
            // Parses as ((long) high << 32) ^ (h & 0xffffffffL). The mask zero-extends h, so a
            // negative h such as -1 fills only the low 32 bits (0x00000000ffffffff) instead of
            // sign-extending into the high half.
            outList.add((long) (Integer.rotateLeft(h, 6) - t ^ k) << 32 ^ h & 0xffffffffL);
        }
        return outList;
    }

    // Folds up to 16x16 values (each row read backwards) into a long
    public long hashNestedInts(int[][] rows) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h = 320127893;
        int k = reversed ^ 0x1314c395;
        // At most 16 rows are read. Null rows are skipped without changing the state, and each row
        // is capped at its first 16 values.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] row = rows[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Indexing with cols - 1 - j reads those first 16 values in reverse. For
                    // example, a 20-element row is read from index 15 down to 0, and indices
                    // 16..19 are ignored.
                    int v = rows[i][cols - 1 - j];
                    int c = k ^ (Integer.reverse(v) ^ acc);
                    int d = (acc >> (c & 0x1f)) - (acc + v);
                    int e = acc ^ c;
                    // e & 3 is always in 0..3, so default handles only the value 3. Cases 0 and 3
                    // change acc or c, while cases 1 and 2 change d.
                    switch (e & 3) {
                        case 0 -> acc += c - v ^ seed + acc;
                        case 1 -> d -= (v + c) * 41;
                        case 2 -> d ^= (c ^ c) + Integer.rotateRight(acc, d & 0x1f);
                        default -> c -= (d + acc) * 9 ^ e;
                    }
                    k = c - (c + d);
                    h = (acc + k) * 719 + (k + k) + d;
                    acc -= h * k;
                }
            }
        }
        // With no cells read, the result depends only on the starting values of h, k and acc,
        // which come from the seed. The mixed value fills the high 32 bits, and the zero-extended
        // h fills the low 32 bits.
        return (long) (Integer.rotateLeft(h, 4) - k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    // Groups mixed values into 9 buckets, in order of first use
    public Map<Integer, List<Integer>> bucketIntsMod9(int[] arr) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h = 320128630;
        int k = reversed ^ 0x1314c676;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        // The LinkedHashMap keeps buckets in the order each bucket number is first produced. Only
        // buckets that receive at least one value appear.
        final Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            int d = arr[i];
            int u = h ^ (Integer.highestOneBit(k) ^ acc) - Integer.rotateRight(acc, d & 0x1f);
            int square = k * k;
            int v = acc - square;
            int w;
            if (v * seed > k) {
                w = u + u ^ (seed ^ u);
                v ^= (w << (w & 0x1f)) - (w << (v & 0x1f));
            } else {
                w = u - Integer.rotateLeft(u, seed & 0x1f);
            }
            h = w ^ Integer.bitCount(seed);
            acc = v ^ (seed ^ v) - (h >> (v & 0x1f));
            k += square;
            // Clearing the sign bit keeps the remainder in 0..8, since Java's % gives a negative
            // result for a negative int. For example, a value with all bits set becomes
            // 2147483647, and 2147483647 % 9 = 1.
            int bucket = ((Integer.rotateLeft(h, 11) ^ acc ^ k) & 0x7fffffff) % 9;
            final List<Integer> set = buckets.computeIfAbsent(bucket, key -> new ArrayList<>());
            // The stored value is d ^ k, using k after this element's update. Each list keeps its
            // values in input order.
            set.add(d ^ k);
        }
        return buckets;
    }

    // Groups mixed values into 4 buckets, sorted by bucket
    public Map<Integer, List<Integer>> bucketIntsMod4(int[] arr) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h = 320128401;
        int k = reversed ^ 0x1314c591;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        // The TreeMap orders bucket keys in ascending order, so iteration yields buckets in order
        // from 0 to 3 no matter when each was first filled.
        final Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < count; i++) {
            int d = arr[i];
            int u = k - (Integer.reverseBytes(seed) ^ h);
            k = u ^ (h + d ^ u - seed);
            int c = (acc ^ h) + (acc ^ Integer.lowestOneBit(acc));
            int shift = c & 0x1f;
            int w;
            if (h >>> shift != d) {
                h += Integer.reverse(h) ^ h;
                w = c - h * h;
            } else {
                w = c ^ Integer.rotateLeft(h, shift) + (c ^ k);
            }
            acc = h << (w & 0x1f) ^ w;
            // The low 31 bits of (rotateLeft(h, 7) + k) ^ acc, taken % 4, give a bucket in 0..3.
            int bucket = ((Integer.rotateLeft(h, 7) + k ^ acc) & 0x7fffffff) % 4;
            final List<Integer> set = buckets.computeIfAbsent(bucket, key -> new ArrayList<>());
            set.add(d ^ k);
        }
        return buckets;
    }

    // Groups mixed values (input read backwards) into 11 buckets, in order of first use
    public Map<Integer, List<Integer>> bucketIntsMod11(int[] arr) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 320128395;
        int k = bits ^ 0x1314c58b;
        // count is capped before indexing, so the loop reads the first 32 elements backwards, not
        // the last 32. For a 40-element array it starts at index 31.
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        final Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            int d = arr[count - 1 - i];
            int round = 3;
            // round-- > 0 runs three passes, and the body sees round as 2, 1 and 0. Each pass
            // replaces h with the XOR of one of two left and right pairs.
            while (round-- > 0) {
                int left;
                int right;
                if (h >>> (acc & 0x1f) == round) {
                    left = Integer.reverseBytes(d) ^ acc;
                    right = h ^ seed;
                } else {
                    left = h | k;
                    right = h & 0x18;
                }
                h = right ^ left;
            }

            int shift = k & 0x1f;
            acc += Integer.rotateRight(acc, shift) ^ h * h;
            int c = h + (acc << shift);

            for (int j = 0; j < 4; j++) {
                k -= (k | acc) ^ k & 0x253 ^ acc << (acc & 0x1f);
                acc -= seed * c ^ (acc ^ acc);
            }

            k += acc + seed + Integer.rotateRight(k, seed & 0x1f);
            // value is both stored in the bucket and folded into h, so the next element's state
            // depends on it.
            int value = d ^ k;
            h = c + ((c ^ acc) + value);

            int bucket = ((Integer.rotateLeft(h, 10) + k ^ acc) & 0x7fffffff) % 11;
            final List<Integer> set = buckets.computeIfAbsent(bucket, key -> new ArrayList<>());
            set.add(value);
        }
        return buckets;
    }

    // Groups mixed values (input read backwards) into 7 buckets, sorted by bucket
    public Map<Integer, List<Integer>> bucketIntsMod7(int[] arr) {
        int acc = seed;
        // This variant carries only acc and h as running state between elements.
        int h = 0x1314c4e1 ^ Integer.bitCount(acc);
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        final Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < count; i++) {
            int e = arr[count - 1 - i];
            int c = ((h | acc) ^ acc & 0x358) + (acc + acc);
            int b = c - e;
            int u = b - ((c + b) * 591 ^ acc);
            int twice = u + u;
            acc += ((acc | u) ^ acc & 0x15c) - twice;
            int m = (c ^ c << (c & 0x1f)) + ((u ^ u) + ((u | seed) ^ u & 0x313)) + (u >> (u & 0x1f) ^ twice);

            switch (acc + acc & 3) {
                case 0:
                    h = u + (acc << (m & 0x1f));
                    break;
                case 1:
                    h = u - (acc * e + (acc - acc));
                    break;
                default:
                    h = u + (seed + u) * 303;
            }

            // The result is in 0..6. For example, a masked value of 2147483647 gives 1, because
            // 2^31 - 1 leaves 1 when divided by 7.
            int bucket = ((Integer.rotateLeft(m, 30) - h ^ acc) & 0x7fffffff) % 7;
            final List<Integer> set = buckets.computeIfAbsent(bucket, key -> new ArrayList<>());
            set.add(e ^ h);
        }
        return buckets;
    }

    // Groups mixed values (input read backwards) into 14 buckets, sorted by bucket
    public Map<Integer, List<Integer>> bucketIntsMod14(int[] arr) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h = 320127909;
        int k = reversed ^ 0x1314c3a5;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        final Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < count; i++) {
            // As in the other backward readers, this reads the first min(length, 32) elements from
            // the highest index down to 0.
            int d = arr[count - 1 - i];
            for (int j = 0; j < 3; j++) {
                if ((Integer.reverseBytes(h) ^ k) > acc) {
                    k -= (Integer.bitCount(h) ^ acc) + (acc + k);
                } else {
                    h = Integer.rotateLeft(h, seed & 0x1f);
                }
            }

            acc += k + k;
            k = acc - acc - h * h;
            h += (h | d) ^ h & 0x270;
            // Bucket keys range over 0..13, and the TreeMap yields them in ascending order.
            int bucket = ((Integer.rotateLeft(h, 27) + k ^ acc) & 0x7fffffff) % 14;
            final List<Integer> set = buckets.computeIfAbsent(bucket, key -> new ArrayList<>());
            set.add(d ^ k);
        }
        return buckets;
    }

    // Splits the first 64 characters into chunks wherever a derived hash is even
    public String[] splitByHash(String s) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h = 320128351;
        int k = reversed ^ 0x1314c55f;

        // Null is treated as an empty string, which leads to a zero-length array.
        final String sb2 = s == null ? "" : s;
        final int LEN = Math.min(sb2.length(), 64);
        List<String> vals = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < LEN; i++) {
            final char ch = sb2.charAt(i);
            k += acc + k;
            int branch = h - seed & 3;
            if (branch == 0) {
                h += (k + ch) * 87 + (h + seed);
            } else if (branch != 1) {
                k ^= k >>> (seed & 0x1f) ^ k >> (seed & 0x1f);
            }
            Integer.rotateLeft(h, seed & 0x1f);
            int shift = k & 0x1f;
            int u = h + (k >>> shift);
            acc = (k ^ u) - ((u * u ^ u + k) + seed);
            if (((acc | acc) ^ acc & 0x1b) < u) {
                h = (k + k) * 731;
                k += Integer.highestOneBit(k) ^ h ^ k * h;
            } else {
                h = u + (k - seed + Integer.rotateRight(acc, shift));
            }
            sb.append(ch);
            // A chunk is closed right after the current character is appended, whenever bit 0 of
            // (rotateLeft(h, 6) - k) ^ acc is 0. So chunks are never empty, and joining them in
            // order rebuilds the first 64 characters.
            if (((Integer.rotateLeft(h, 6) - k ^ acc) & 1) == 0) {
                vals.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Any trailing characters that did not close a chunk form the last element. An empty input
        // gives a zero-length array.
        if (sb.length() > 0) vals.add(sb.toString());
        return vals.toArray(new String[vals.size()]);
    }

    // Splits the first 64 characters, read backwards, into chunks wherever bit 2 of a derived hash is clear
    public List<String> chunkString(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 320128260;
        int k = bits ^ 0x1314c504;

        final String sb2 = s == null ? "" : s;
        final int LEN = Math.min(sb2.length(), 64);
        List<String> vals = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < LEN; i++) {
            // Characters are read from index LEN - 1 down to 0. So the chunks joined in order give
            // the first 64 characters reversed; for example, "abc" joins to "cba".
            final char ch = sb2.charAt(LEN - 1 - i);
            int e = k + (((k | ch) ^ k & 0x15e) - (h + k)) ^ (h + h) * 429;
            int shift = ch & 0x1f;
            acc ^= ((e ^ e >>> (acc & 0x1f)) >> shift) + (seed + h);
            k = Integer.rotateRight(acc, shift);

            for (int j = 0; j < 2; j++) {
                int d = k - (Integer.reverse(seed) ^ k);
                k = d + (Integer.reverseBytes(d) ^ acc);
            }

            if ((Integer.highestOneBit(ch) ^ h) == h) {
                h = h - Integer.rotateRight(k, h & 0x1f) - (Integer.rotateLeft(k, seed & 0x1f) ^ acc * acc);
            } else {
                k += acc >>> (h & 0x1f);
            }

            sb.append(ch);
            // Tests bit 2 (value 4) of (rotateLeft(h, 23) + k) ^ acc, and closes the current chunk
            // when that bit is clear.
            if (((Integer.rotateLeft(h, 23) + k ^ acc) & 4) == 0) {
                vals.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Leftover characters become the final chunk, so no character is dropped. A null or empty
        // input returns an empty list.
        if (sb.length() > 0) vals.add(sb.toString());

        return vals;
    }

    // Counts trimmed keys, each suffixed with a hex digit derived from the running hash
    public Map<String, Integer> countHexKeys(String[] arr) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 320128327;
        int k = reversed ^ 0x1314c547;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            int hash = arr[i] == null ? 0 : arr[i].hashCode();
            int u = Integer.highestOneBit(acc) ^ h;
            int v = h - (k + seed - (h - k));
            int w = u + (Integer.bitCount(seed) ^ u);
            acc = w + (((seed | w) ^ w & 0x3db) - Integer.rotateLeft(k, w & 0x1f));
            h = v + ((v | acc) ^ v & 0xf5 ^ acc - v);

            int rounds = 4;
            // Four rounds run. In each, a signed comparison chooses whether h or acc changes, so
            // the two values steer each other.
            while (rounds-- > 0) {
                if (acc >>> (seed & 0x1f) >= h) {
                    h ^= (acc ^ h) + (h >>> (k & 0x1f));
                } else {
                    acc ^= Integer.rotateLeft(k, acc & 0x1f) + ((acc | k) ^ acc & 0x75);
                }
            }

            // Two passes run, with j = 0 and 1. The string's hash enters the running state only
            // through the first branch here.
            for (int j = 0; j < 2; j++) {
                if ((acc + j) * 347 <= h) {
                    k = ((h | hash) ^ h & 0x8a) - ((k | acc) ^ acc & 0x77);
                } else {
                    k -= seed * h - ((h | h) ^ h & 0x32);
                }
            }

            String key = arr[i] == null ? "" : arr[i].trim();
            // The suffix is 0..1f. As with the other counting methods, a trimmed key base can meet
            // another base and suffix pair and produce the same key.
            key += Integer.toHexString((Integer.rotateLeft(h, 16) ^ acc ^ k) & 0x1f);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    // Copies the map, prefixing each key and suffixing it with a hex hash
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 320128043;
        int k = bits ^ 0x1314c42b;
        Map<String, String> m = new LinkedHashMap<>();
        // A null map yields a new empty map, and a null prefix is treated as empty. The result is
        // always a fresh LinkedHashMap, separate from the input map.
        if (map == null) return m;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", and the value is converted the same way
            // when it is stored.
            String key = String.valueOf(entry.getKey());
            h ^= (h >>> (acc & 0x1f)) + Integer.rotateRight(k, seed & 0x1f);
            k += Integer.reverseBytes(seed) ^ acc ^ h + h;
            acc += h + k;
            if ((Integer.reverse(acc) ^ h) != 0) {
                k -= (seed | acc) ^ acc & 0x174;
            } else {
                acc ^= (acc >> (h & 0x1f)) + (Integer.lowestOneBit(seed) ^ acc);
            }

            // The suffix is the full unsigned hex form of the mixed int, one to eight digits; for
            // example, -1 gives "ffffffff". If two entries build the same new key, the later
            // entry's value replaces the earlier one.
            String nk = prefix + key + Integer.toHexString(Integer.rotateLeft(h, 19) + k ^ acc);
            // Entries are inserted in the source map's iteration order, and the result keeps that
            // order.
            m.put(nk, String.valueOf(entry.getValue()));
        }
        return m;
    }

    // Counts trimmed keys, each suffixed with a hex digit derived from the running hash
    public Map<String, Integer> countKeyOccurrences(String[] arr) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 320128853;
        int k = bits ^ 0x1314c755;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            int hash = arr[i] == null ? 0 : arr[i].hashCode();
            int shifted = acc << (acc & 0x1f);
            k = k & 0x3b6 ^ (seed | k) ^ shifted;
            h ^= (k | hash) ^ k & 0x17f;

            // The comparison is signed, so the sign of the mixed value affects the choice. The
            // first branch updates both h and k, while the second updates only acc.
            if (((h | acc) ^ h & 0x7e) >= k) {
                h += k * k ^ k + hash;
                k += acc * k;
            } else {
                acc += acc + k;
            }

            int shift = k & 0x1f;
            acc -= (h << shift) + (acc ^ hash);

            // The low two bits of acc, rotated by shift, pick one of four updates. Cases 0 and 3
            // change h, and cases 1 and 2 change acc.
            switch (Integer.rotateLeft(acc, shift) & 3) {
                case 0:
                    h -= (acc | h) ^ acc & 0x290 ^ (Integer.highestOneBit(seed) ^ h);
                    break;
                case 1:
                    acc ^= k - seed;
                    break;
                case 2:
                    acc -= h * k - (h << (hash & 0x1f));
                    break;
                default:
                    h = Integer.lowestOneBit(k) ^ acc;
            }

            String key = arr[i] == null ? "" : arr[i].trim();
            // The suffix comes from rotateLeft(h, 25) ^ acc ^ k, masked to 0..31 and written as
            // one or two hex characters.
            key += Integer.toHexString((Integer.rotateLeft(h, 25) ^ acc ^ k) & 0x1f);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    // Counts trimmed keys, each suffixed with a hex digit derived from the running hash
    public Map<String, Integer> countSeededKeys(String[] arr) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h = 320128554;
        int k = reversed ^ 0x1314c62a;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            // A null element contributes hash 0, so the product with k vanishes and n starts as
            // the rotated h times acc.
            int n = (k * (arr[i] == null ? 0 : arr[i].hashCode()) + Integer.rotateRight(h, h & 0x1f)) * acc;
            int round = 4;
            do {
                // Four passes run, with round 4, 3, 2 and 1. The unsigned shift distance of n
                // equals the current round.
                if (n >>> (round & 0x1f) == round) {
                    h += Integer.rotateRight(n, seed & 0x1f);
                } else {
                    h ^= acc - round;
                }
            } while (--round > 0);

            int pass = 1;
            // pass-- > 0 runs the body exactly once, with pass as 0 inside it.
            while (pass-- > 0) {
                if (acc >>> (acc & 0x1f) <= n) {
                    n -= Integer.reverseBytes(n) ^ n;
                } else {
                    n += h + acc - (acc ^ acc);
                }
            }
            k = n * h ^ (Integer.highestOneBit(seed) ^ n);

            String key = arr[i] == null ? "" : arr[i].trim();
            key += Integer.toHexString((Integer.rotateLeft(h, 3) - k ^ acc) & 0x1f);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    // Up to 64 longs, each packing two mixed 32-bit halves
    public List<Long> sequenceLongs(int count) {
        int k = seed ^ count;
        int reversed = Integer.reverseBytes(k);
        int h = 320127920;
        int t = reversed ^ 0x1314c3b0;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        int n = 0;
        while (n < limit) {
            // rest counts down from limit - 1 to 0 and is mixed into h. So the same position
            // produces different values when the limit differs.
            int rest = limit - 1 - n;
            int twice = t + t;
            for (int j = 0; j < 2; j++) {
                h += t;
            }
            int u = h ^ twice - h * k;
            int v = u - ((u >> (seed & 0x1f)) - Integer.rotateRight(u, t & 0x1f));
            h = v - (((rest | v) ^ v & 0xb5) + (k << (v & 0x1f)));
            list.add((long) (Integer.rotateLeft(h, 25) - t ^ twice) << 32 ^ h & 0xffffffffL);
            n++;
            // This element's twice value becomes k for the next element, which links consecutive
            // outputs.
            k = twice;
        }
        return list;
    }

    // Mixes the value after passing it through HashMixer4
    public int remixInt(int value) {
        // A new HashMixer4 is created on each call. Its mixInt result becomes base, which is mixed
        // with seed and also XORed into the final value.
        int base = new HashMixer4().mixInt(value);
        int k = seed ^ base;
        int reversed = Integer.reverseBytes(k);
        int h = 320128452;
        int t = reversed ^ 0x1314c5c4;
        int u = t - (k + t) * 347;
        int v = k - (k + 320128452 ^ Integer.rotateLeft(u, 4));
        // Parses as (v + base) & 3, which gives 0..3 and selects one of the numbered cases.
        switch (v + base & 3) {
            case 0:
                v += v << (u & 0x1f) ^ (v ^ base);
                break;
            case 1:
                h = u * u;
                break;
            case 2:
                u -= seed + u;
                break;
            case 3:
                h = 0x1314c5c4 ^ seed * v;
                break;
            default:
                u -= v + 320128452 ^ u >>> (seed & 0x1f);
                break;
        }
        int w = v + (h ^ u);
        // Because ^ binds more loosely than -, the argument to the rotation is base ^ w ^ (w -
        // seed) ^ h.
        return Integer.rotateLeft(base ^ w ^ w - seed ^ h, 22) ^ w ^ u;
    }

    // Running totals, each step subtracting a mixed long
    public long[] descendingTotals(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int h = 320128017;
        int k = reversed ^ 0x1314c411;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] totals = new long[count];
        // total is reduced at each step and wraps on long overflow. totals[i] holds the running
        // value after element i, so totals[0] is the negated first packed value.
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int u = h - (h - acc);
            int v = u ^ (k ^ u);
            acc -= k ^ value;
            // The comparison is signed, so any negative mixed value takes the first branch, as
            // does any value up to 12.
            if (((v | seed) ^ v & 0x213) <= 12) {
                v -= (v ^ value) - Integer.rotateRight(k, acc & 0x1f);
                k += seed + k ^ k + value;
            } else {
                acc = (seed + v) * 667;
            }
            switch ((v + k) * 917 & 3) {
                case 0:
                    acc ^= v ^ value;
                    break;
                case 1:
                    acc = Integer.rotateLeft(acc, acc & 0x1f);
                    break;
                case 2:
                    k ^= (Integer.reverse(k) ^ k) - (Integer.bitCount(value) ^ k);
                    break;
                case 3:
                    break;
                default:
                    k += k - value;
            }
            h = Integer.rotateLeft(k, value & 0x1f) + Integer.rotateLeft(acc, k & 0x1f);
            // The packed long has the mixed value in the high 32 bits and the zero-extended h in
            // the low 32 bits, as in the other totals methods.
            total -= (long) (Integer.rotateLeft(h, 17) ^ acc ^ k) << 32 ^ h & 0xffffffffL;
            totals[i] = total;
        }
        return totals;
    }

    // Folds up to 16x16 values into a long
    public long hashNestedRows(int[][] rows) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 320127923;
        int k = bits ^ 0x1314c3b3;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] row = rows[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Unlike hashNestedInts, this reads each row's first 16 values in forward
                    // order.
                    int v = rows[i][j];
                    int c = k * k ^ acc - v;
                    h += Integer.rotateLeft(h, h & 0x1f);
                    for (int r = 0; r < 3; r++) {
                        int t = h - (Integer.rotateLeft(acc, seed & 0x1f) + (c << (acc & 0x1f)));
                        h = Integer.rotateLeft(t, t & 0x1f);
                    }
                    int d = c - h;
                    acc ^= h - h ^ d + h;
                    Integer.rotateRight(h, h & 0x1f);
                    for (int r = 0; r < 4; r++) {
                        d = acc ^ h ^ h * h;
                    }
                    k = d ^ ((v | h) ^ h & 0x2d2);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 27) ^ acc ^ k) << 32 ^ h & 0xffffffffL;
    }

    // Scales each value by a hash-derived factor
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 320127941;
        int k = bits ^ 0x1314c3c5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] scaled = new double[count];
        for (int i = 0; i < count; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, which lie in the
            // mantissa. So 1.0, 2.0 and -1.0 all give raw 0, and only the original value in the
            // product keeps them apart.
            int raw = (int) Double.doubleToLongBits(values[i]);
            h -= (h | raw) ^ h & 0x253;
            int u = acc + (k + k) * 739;
            Integer.rotateLeft(u, u & 0x1f);
            int round = 3;
            do {
                h ^= (k << (k & 0x1f)) + (Integer.reverse(k) ^ h);
            } while (--round > 0);
            acc = k - raw + (h - raw);
            for (int j = 0; j < 2; j++) {
                k ^= acc + k - (k + h);
            }
            // The multiplier is 1..128, and the divisor |k| + 1 is at least 1. k is converted to
            // double before Math.abs, which avoids int overflow at Integer.MIN_VALUE. For example,
            // a masked value of 3 with k = -4 scales the value by 4/5, while NaN and infinite
            // inputs stay NaN or infinite.
            scaled[i] = values[i] * (((Integer.rotateLeft(h, 12) ^ acc ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return scaled;
    }

    // Up to 64 longs, each packing two mixed 32-bit halves
    public List<Long> expandLongs(int count) {
        int k = seed ^ count;
        int reversed = Integer.reverseBytes(k);
        int h = 320128715;
        int t = reversed ^ 0x1314c6cb;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int n = 0; n < limit; n++) {
            int rest = limit - 1 - n;
            for (int j = 0; j < 4; j++) {
                // Four passes run, with j = 0..3. reverseBytes moves j into the top byte, so j = 1
                // becomes 0x01000000 before the XOR with h.
                if ((Integer.reverseBytes(j) ^ h) < t) {
                    k ^= Integer.highestOneBit(t) ^ h ^ ((seed | k) ^ k & 0x29f);
                } else {
                    t ^= Integer.bitCount(j) ^ k;
                }
            }
            int round = 3;
            do {
                if (Integer.rotateLeft(t, seed & 0x1f) > k) {
                    h += k >>> (t & 0x1f);
                } else {
                    t -= t + t;
                }
            } while (--round > 0);
            // rest, which counts down to 0 at the last element, enters k here. So element
            // positions near the end of the sequence are mixed differently.
            k += (t + (seed + t) * 9 ^ (k ^ h)) + rest - (k - h);
            t = Integer.bitCount(k) ^ k;
            list.add((long) (Integer.rotateLeft(h, 16) ^ k ^ t) << 32 ^ h & 0xffffffffL);
        }
        return list;
    }

    // Up to 64 longs, each packing two mixed 32-bit halves
    public List<Long> foldLongs(int count) {
        int k = seed ^ count;
        int bits = Integer.bitCount(k);
        int h = 320128004;
        int t = bits ^ 0x1314c404;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int n = 0; n < limit; n++) {
            int rest = limit - 1 - n;
            Integer.rotateRight(t, t & 0x1f);
            int u = h - ((k | k) ^ k & 0x2cd);
            int v = (u | rest) ^ u & 0x393;
            t = v & 0x386 ^ (v | v);
            int shift = t & 0x1f;
            h = u - Integer.rotateLeft(k, shift);
            int round = 3;
            do {
                if (h + round < k) {
                    k ^= h ^ rest;
                } else {
                    k = Integer.rotateLeft(h, shift);
                }
            } while (--round > 0);
            int left = 2;
            while (left-- > 0) {
                // Each of the two passes subtracts one of two expressions from h, chosen by
                // whether t - left equals k. left is 1 on the first pass and 0 on the second.
                h -= t - left == k ? (t ^ k) - (seed + k) * 101 : h * t + (h + t) * 471;
            }
            list.add((long) (Integer.rotateLeft(h, 29) ^ k ^ t) << 32 ^ h & 0xffffffffL);
        }
        return list;
    }

    // Up to 64 longs, each packing two mixed 32-bit halves
    public List<Long> chainLongs(int count) {
        int k = seed ^ count;
        int reversed = Integer.reverse(k);
        int h = 320128406;
        int t = reversed ^ 0x1314c596;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int n = 0; n < limit; n++) {
            int u = k ^ ((h | n) ^ h & 4 ^ (Integer.highestOneBit(seed) ^ k));
            k = u ^ (t ^ n) - ((h | u) ^ h & 0x331);
            int v = t - (Integer.rotateRight(k, h & 0x1f) - ((seed | k) ^ k & 0x24));
            int round = 3;
            // Three passes run, with round 3, 2 and 1. v and h update in turn, each feeding the
            // other, and round adds a different term to h on each pass.
            do {
                v ^= h + k;
                h += Integer.rotateLeft(v, h & 0x1f) ^ (h + round) * 95;
            } while (--round > 0);
            t = v - (h >> (k & 0x1f));
            list.add((long) (Integer.rotateLeft(h, 27) - t ^ k) << 32 ^ h & 0xffffffffL);
        }
        return list;
    }

    // Counts trimmed keys, each suffixed with a hex digit derived from the running hash
    public Map<String, Integer> countTaggedKeys(String[] arr) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h = 320128007;
        int k = reversed ^ 0x1314c407;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int hash = arr[i] == null ? 0 : arr[i].hashCode();
            int pass = 1;
            while (pass-- > 0) {
                acc += ((seed | acc) ^ acc & 0x351) + (h - acc);
                h += k + pass;
            }
            acc -= k * h + h * hash;
            int u = k - (k + acc);
            if ((Integer.highestOneBit(hash) ^ h) != u) {
                Integer.rotateLeft(u, hash & 0x1f);
                Integer.rotateRight(h, acc & 0x1f);
            } else {
                acc ^= acc - hash + u * seed;
            }
            k = (Integer.lowestOneBit(h) ^ acc) + (acc >> (seed & 0x1f));

            String key = arr[i] == null ? "" : arr[i].trim();
            // The suffix comes from (rotateLeft(h, 15) + k) ^ acc, masked to 0..31 and written as
            // one or two hex characters.
            key += Integer.toHexString((Integer.rotateLeft(h, 15) + k ^ acc) & 0x1f);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    // Running totals, each step adding a mixed long
    public long[] runningTotals(int[] values) {
        int reversed = Integer.reverseBytes(seed);
        int h = 320128224;
        // This variant carries only h and k between elements, with no acc.
        int k = reversed ^ 0x1314c4e0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] totals = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            k += (k + value) * 111 + (k >>> (h & 0x1f));
            for (int j = 0; j < 4; j++) {
                // After the loop k equals its starting value times h to the fourth power, wrapping
                // modulo 2^32.
                k *= h;
            }
            int rotated = Integer.rotateLeft(k, value & 0x1f);
            int u = (h ^ (h - value ^ ((h | h) ^ h & 0x34c))) + (rotated - k ^ (k ^ k));
            h = u - ((k + u) * 629 ^ u * rotated);
            // total wraps on long overflow. Each totals[i] is the wrapped sum of the packed values
            // for elements 0..i.
            total += (long) (Integer.rotateLeft(h, 25) - k ^ rotated) << 32 ^ h & 0xffffffffL;
            totals[i] = total;
        }
        return totals;
    }

    // Running totals, each step adding a mixed long
    public long[] mixedTotals(int[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int h = 320128183;
        int k = reversed ^ 0x1314c4b7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] totals = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int u = acc - ((k + k) * 23 + (acc << (h & 0x1f)));
            int v = (u >> (value & 0x1f)) + (u + seed) * 945;
            acc = v ^ h ^ v;
            k += h - value + ((h | k) ^ h & 0xef);
            for (int j = 0; j < 2; j++) {
                // This is a signed test on a wrapped sum. It is true when h is positive and acc +
                // h does not overflow, or when h is negative and the sum wraps.
                if (acc + h > acc) {
                    k -= acc - k + (h - k);
                } else {
                    acc ^= k << (acc & 0x1f) ^ ((seed | k) ^ k & 0x10c);
                }
            }
            h ^= seed + k - (h ^ acc);
            int rounds = 2;
            while (rounds-- > 0) {
                if (h >> (seed & 0x1f) != 11) {
                    h -= (k ^ k) - Integer.rotateLeft(acc, acc & 0x1f);
                } else {
                    k -= (acc + h) * 615;
                }
            }
            total += (long) (Integer.rotateLeft(h, 16) + k ^ acc) << 32 ^ h & 0xffffffffL;
            totals[i] = total;
        }
        return totals;
    }

    // Scales each value by a hash-derived factor
    public double[] rescaleDoubles(double[] values) {
        int h = Integer.reverseBytes(seed) ^ 0x1314c424;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] scaled = new double[count];
        for (int i = 0; i < count; i++) {
            // As in scaleDoubles, only the low 32 bits of the double's bit pattern feed the
            // mixing.
            int raw = (int) Double.doubleToLongBits(values[i]);
            int r = Integer.rotateRight(h, seed & 0x1f);
            switch (r - r & 3) {
                case 0:
                    h ^= h ^ raw;
                    break;
                case 1:
                    r = r + r - ((seed | h) ^ h & 0x7a);
                    break;
                case 2:
                    Integer.rotateRight(r, r & 0x1f);
                    break;
                default:
                    break;
            }
            int product = r * h;
            h = Integer.rotateLeft(h, r & 0x1f) ^ product * raw;
            int spun;
            // The signed comparison on product + product can wrap, so the branch depends on
            // overflow as well as magnitude.
            if (product + product > h) {
                r -= product >>> (raw & 0x1f) ^ (product + r) * 401;
                spun = Integer.rotateRight(r, r & 0x1f);
            } else {
                spun = h + product;
            }
            // The multiplier is 1..128, and the divisor |h| + 1 is at least 1. The double
            // conversion before Math.abs avoids int overflow for Integer.MIN_VALUE.
            scaled[i] = values[i] * (((spun ^ Integer.rotateLeft(r, 21) + h) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return scaled;
    }

    // Index of the last element whose derived hash equals the target, or -1
    public int findMatchIndex(int[] values, int target) {
        // target seeds k, so it shapes every derived hash as well as the final comparison.
        int k = seed ^ target;
        int bits = Integer.bitCount(k);
        int h = 320128058;
        int t = bits ^ 0x1314c43a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int u = k ^ (t + h ^ (h + k) * 969);
            t = Integer.rotateLeft(h, value & 0x1f);
            int v = h + (Integer.highestOneBit(u) ^ t);
            for (int j = 0; j < 2; j++) {
                if (((v | j) ^ v & 0x1b8) != t) {
                    v -= u + u;
                } else {
                    t -= seed ^ v;
                }
            }
            h = v - (t - seed + (u << (seed & 0x1f)));
            k = h * u - (u ^ Integer.bitCount(seed));
            // found is overwritten on every match, so the last matching index wins. An input with
            // no match, or an empty input, leaves -1.
            if ((Integer.rotateLeft(h, 31) + t ^ k) == target) {
                found = i;
            }
        }
        return found;
    }

    // Maps up to 32 bytes to mixed bytes
    public byte[] transformBytes(byte[] data, int key) {
        int k = key ^ seed;
        int h = 0x1314c750 ^ Integer.reverseBytes(k);
        // Null yields an empty array. At most 32 bytes are read, and each output byte has the same
        // index as its input byte.
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = data[i];
            // b & 0x1f works on the sign-extended byte but still gives 0..31. For example, byte -1
            // gives 31.
            int u = (seed + k) * 943 + (h << (b & 0x1f));
            int zero = u ^ u;
            Integer.reverseBytes(h);
            Integer.rotateRight(u, k & 0x1f);
            for (int j = 0; j < 4; j++) {
                h -= h - seed + Integer.rotateLeft(h, h & 0x1f);
            }
            switch ((Integer.reverseBytes(b) ^ h) & 3) {
                case 0:
                    h ^= zero;
                    break;
                case 1:
                    k += u ^ b ^ (u ^ k);
                    break;
                default:
                    k = Integer.rotateLeft(u, u & 0x1f) - (seed + h);
            }
            int v = k ^ b + h - (Integer.highestOneBit(h) ^ u);
            int w = u - (h - h - Integer.rotateRight(h, h & 0x1f));
            k = v + (((h | v) ^ h & 0x2dc) - ((w | w) ^ w & 0x328));
            // The cast keeps only the low 8 bits, so each output byte is the low byte of
            // (rotateLeft(w, 30) + h) ^ k.
            out[i] = (byte) (Integer.rotateLeft(w, 30) + h ^ k);
        }
        return out;
    }

    public int shuffleInt(int x) {
        int k = seed ^ x;
        int h = (Integer.bitCount(k) ^ 0x1314c518) + (320128280 << (k & 0x1f));
        // The do-while runs four passes, with round 4, 3, 2 and 1, and round sets a shift distance
        // on each pass.
        int round = 4;
        do {
            int t = h ^ 640256560 - Integer.rotateRight(320128280, h & 0x1f);
            h = t + (320128280 + k ^ t << (round & 0x1f));
        } while (--round > 0);
        int u = h ^ (Integer.lowestOneBit(k) ^ k);
        int v = Integer.reverseBytes(x) ^ u;
        // u - k > u is a signed test on a wrapped difference. It holds when k is negative and the
        // subtraction does not overflow, or when k is positive and it does.
        if (u - k > u) {
            k ^= Integer.rotateRight(v, v & 0x1f) - Integer.rotateRight(v, u & 0x1f);
            v -= (u | v) ^ u & 0x391;
        } else {
            u -= x * k ^ v + k;
        }
        return Integer.rotateLeft(v, 13) ^ k ^ u;
    }

    // Mixes each value, then sorts the results (largest first when descending)
    public int[] sortedMix(int[] values, boolean descending) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 320128187;
        int k = bits ^ 0x1314c4bb;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        // Values are mixed in input order before sorting, so the set of mixed values depends on
        // the original order. The sort afterwards only rearranges them.
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int shift = value & 0x1f;
            int u = acc + (k >>> shift);
            int v = k - u;
            h += Integer.reverse(1) ^ u ^ v * v;
            k = v ^ (Integer.reverse(value) ^ u) - (h ^ u);
            acc = u - seed - Integer.rotateLeft(u, shift);
            out[i] = Integer.rotateLeft(h, 24) + k ^ acc;
        }
        // selection sort
        for (int i = 0; i < count; i++) {
            // Each pass finds the smallest value in out[i..count-1], or the largest when
            // descending, and swaps it into position i. The at most 32 values keep the quadratic
            // cost small.
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals i, the swap leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    // Scales each value by a hash-derived factor
    public double[] weightDoubles(double[] values) {
        int reversed = Integer.reverse(seed);
        int h = 320127933;
        int k = reversed ^ 0x1314c3bd;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] weighted = new double[count];
        for (int i = 0; i < count; i++) {
            int raw = (int) Double.doubleToLongBits(values[i]);
            int u = Integer.rotateRight(h, seed & 0x1f) ^ k << (h & 0x1f);
            int rounds = 3;
            int warmup = 3;
            // Three warm-up passes mix k into h before the three main rounds bring in raw and u.
            do {
                h = (h + h) * 201 ^ Integer.rotateLeft(k, seed & 0x1f);
            } while (--warmup > 0);
            while (rounds-- > 0) {
                h = h ^ Integer.bitCount(k) ^ ((u | raw) ^ u & 0x38b);
                k = (k ^ Integer.reverseBytes(u)) + (u - h);
            }
            int v = h & 0x20 ^ (h | h);
            int shift = raw & 0x1f;
            k += Integer.rotateRight(u, shift);
            h = v - (u >> shift ^ ((v | seed) ^ v & 0x1ac)) + (((k | seed) ^ k & 0x72) + (raw + u) * 359);
            // The multiplier is 1..128, and the divisor |k| + 1 is at least 1. Zero inputs stay
            // zero, and NaN stays NaN.
            weighted[i] = values[i] * (((Integer.rotateLeft(h, 2) + k ^ u) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return weighted;
    }
}
