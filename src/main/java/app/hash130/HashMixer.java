/*
 * Provides deterministic bit-mixing routines that turn strings, int and long arrays, matrices,
 * maps and plain ints into hashes, derived sequences, chunkings, bucket counts and rekeyed maps.
 * Each method builds its own local state, usually x, y and z, from the public seed field and
 * sometimes from its arguments. It advances that state once per input element using rotations,
 * XOR, wrapping multiplication and shifts, then reads its outputs from the state. No method writes
 * a field, so the only shared state is seed, and changing it changes what later calls return.
 * Inputs are capped: strings at 64 characters, arrays at 32 elements, matrices at 16 by 16, and
 * counts at 0..64.
 */
package app.hash130;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import hashing20.IntMixer;

/**
 * Deterministic mixing routines whose state starts from {@link #seed}.
 */
public final class HashMixer {

    public final long salt = 509566850L;

    /**
     * Starting value for each method's mixing state. It is public and mutable, so assigning it
     * changes the results later calls give for the same arguments.
     */
    public int seed = 304294;

    /**
     * Splits at most the first 64 characters into consecutive pieces and returns them in order. A
     * boundary falls after a character whenever the mixed state meets the test below, so joining
     * the pieces gives back that prefix. Null is treated as empty and yields an empty array. For
     * example, with a 100-character input only characters 0..63 appear.
     */
    public String[] splitChunks(String input) {

        int x = seed;
        int bitCount = Integer.bitCount(x);
        int y = 509567534;
        int z = bitCount ^ 0x1e5f622e;

        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int pos = 0; pos < limit; pos++) {

            char ch = input.charAt(pos);

            // The post-decrement test runs the body four times, and inside the body k takes the
            // values 3, 2, 1, 0.
            for (int k = 4; k-- > 0; ) {
                if ((z ^ x) > k) {
                    z = Integer.rotateRight(z, k & 31) ^ (y + y);
                } else {
                    x = Integer.rotateLeft(y, z & 31);
                }
            }

            // Shifts bind tighter than ^, so this is (z << (y & 31)) ^ (y >>> (seed & 31)). The
            // 0x1f masks match what Java already does with int shift counts.
            x = z << (y & 0x1f) ^ y >>> (seed & 0x1f);

            if ((Integer.reverseBytes(seed) ^ y) == 5) {
                x ^= x * x - (y ^ x);
            } else {
                y *= x;
            }

            // Sets y to 2y - x, wrapping on overflow like all the int arithmetic here.
            y += y - x;
            int sum = y + x;
            z ^= sum + sum * 409;

            current.append(ch);

            // a chunk ends whenever the mixed state has bits 0 and 2 clear
            if (((Integer.rotateLeft(y, 28) - z ^ x) & 5) == 0) {
                // The character was appended before the test, so a flushed chunk is never empty. A
                // fresh builder starts the next chunk.
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Keeps the characters after the last boundary; without this, text that follows the final
        // split would be dropped.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Returns min(64, max(0, threadCount)) longs from a state seeded with seed ^ threadCount. For
     * example, -5 gives an empty list and 200 gives 64 entries. The argument sets only the count
     * and the starting state; no threads are created here.
     */
    public java.util.List<Long> mixLongSequence(int threadCount) {

        int x = seed ^ threadCount;
        int y = Integer.reverseBytes(x) ^ 0x1e5f6350;

        List<Long> values = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, threadCount));

        for (int pos = 0; pos < limit; pos++) {

            // Evaluated as ((x - rotl(constant, 16)) * y) ^ rotr(y, y & 31), so y's own low five
            // bits choose its rotation.
            x = (x - Integer.rotateLeft(509567824, 16)) * y ^ Integer.rotateRight(y, y & 0x1f);
            y = Integer.reverseBytes(y - (509567824 + x - (seed ^ 0x1e5f6350))) ^ x;

            for (int k = 0; k < 3; k++) {
                y ^= x ^ x ^ x + x;
                x ^= x ^ y;
            }

            // << binds tighter than ^ and & binds tighter than ^, so this is (mix << 32) ^
            // (509567824 & 0xffffffffL). The mixed bits fill the upper word and the lower word
            // holds that constant in each element.
            values.add(Long.valueOf((long) (Integer.rotateLeft(509567824, 6) ^ x ^ y) << 32 ^ 509567824 & 0xffffffffL));
        }

        return values;
    }

    /**
     * Uses the same count rule as mixLongSequence, but also feeds a reverse index into y, so the
     * element at the last position is built with rev = 0. Each long carries a mix of y, z and x in
     * its upper word and y in its lower word.
     */
    public java.util.List<Long> expandLongSequence(int threadCount) {

        int x = seed ^ threadCount;
        int bitCount = Integer.bitCount(x);
        int y = 509567456;
        int z = bitCount ^ 0x1e5f61e0;

        List<Long> values = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, threadCount));

        for (int pos = 0; pos < limit; pos++) {

            // With limit 4, rev runs 3, 2, 1, 0 as pos runs 0..3.
            int rev = limit - 1 - pos;

            for (int k = 0; k < 3; k++) {
                y += Integer.rotateLeft(z, seed & 0x1f) - Integer.rotateLeft(y, y & 0x1f);
            }

            Integer.bitCount(rev);
            // lowestOneBit(0) is 0, so at rev = 0 only -(0 + x) * 563 is added besides y.
            y ^= (Integer.lowestOneBit(rev) ^ y) - (rev + x) * 563;
            z = y + y + (x + x);

            // The 0xffffffffL mask stops y's sign bit from spreading into the upper word. For
            // example, y = -1 contributes 0x00000000FFFFFFFF, not all ones.
            values.add(Long.valueOf((long) (Integer.rotateLeft(y, 11) + z ^ x) << 32 ^ y & 0xffffffffL));
        }

        return values;
    }

    /**
     * Folds two ints and seed into one int. base is symmetric in x and y, but x alone multiplies
     * adjusted, so swapping the arguments can change the result.
     */
    public int combineInts(int x, int y) {

        int[] parts = new int[2];

        int base = y ^ x ^ seed;
        int key = 0x1e5f60ef ^ Integer.reverseBytes(base);
        // & binds tighter than ^, so this is base ^ (base & 0xad): base with the 0xad bits
        // cleared. For base 0xff it is 0x52.
        int masked = (base | base) ^ base & 0xad;
        // Here masked ^ base equals base & 0xad, so acc = (base & ~0xad) - (base & 0xad). For base
        // 0xff that is 0x52 - 0xad = -91.
        int acc = masked - (masked ^ base);
        int rotated = base + Integer.rotateLeft(key, key & 0x1f);
        int adjusted = rotated - (((rotated | rotated) ^ rotated & 0x1e1) - ((rotated | acc) ^ rotated & 0xa4));
        int mixed = adjusted + (x * adjusted ^ acc >>> (acc & 0x1f));

        parts[0] = key - acc;
        parts[1] = mixed - mixed;

        for (int k = 0; k < 2; k++) {
            // Each of the two passes adds a rotated copy of mixed XORed with (part + key) * 831,
            // so acc depends on both parts.
            acc += Integer.rotateLeft(mixed, mixed & 0x1f) ^ (parts[k] + key) * 831;
        }

        // Parses as (rotl(acc, 4) - key) ^ mixed.
        return Integer.rotateLeft(acc, 4) - key ^ mixed;
    }

    /**
     * Copies each entry into a new insertion-ordered map under the key prefix + original key + a
     * hex tag, with the value stored as its String.valueOf text. A null map gives an empty map,
     * and a null prefix becomes empty. The state that forms the tag never reads the key, so the
     * tag depends only on the entry's position in iteration order. If two generated keys coincide,
     * the later value replaces the earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {

        int x = seed;
        int bitCount = Integer.bitCount(x);
        int y = 509567325;
        int z = bitCount ^ 0x1e5f615d;

        Map<String, String> result = new LinkedHashMap<String, String>();
        if (input == null) return result;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : input.entrySet()) {

            // String.valueOf turns a null key into the text "null" instead of throwing.
            String key = String.valueOf(entry.getKey());

            z -= (seed + z) * 419 - (y + x);
            int rotateRight = Integer.rotateRight(y, 0);
            // Because & binds tighter than ^, this reads x + z - (rotateRight - ((x | seed) ^ (x &
            // 0x162))) * seed.
            int t = x + z - (rotateRight - ((x | seed) ^ x & 0x162)) * seed;
            x ^= (t | t) ^ t & 0x1f2 ^ x * x;
            y = t - (z + z) * 605;

            // toHexString prints the int as unsigned, so a negative tag such as -1 appears as
            // ffffffff.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(y, 14) ^ x ^ z),
                    String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Works like prefixMapKeys, but the parameter named suffix goes in front of the key. Each
     * key's String hashCode also feeds the state, so a tag depends on the key text and on every
     * entry iterated before it.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String suffix) {

        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 509567104;
        int z = reverseBytes ^ 0x1e5f6080;

        Map<String, String> result = new LinkedHashMap<String, String>();
        if (input == null) return result;
        if (suffix == null) suffix = "";

        for (Map.Entry<String, String> entry : input.entrySet()) {

            String key = String.valueOf(entry.getKey());
            // The hash is taken of the text form, so a null key hashes as the string "null".
            int hash = key.hashCode();

            y -= (x + x) * 587;

            // The first arm rewrites x and y and the second only advances z. Either way, z is
            // recomputed from hash on the next line.
            if (x + hash <= y) {
                x ^= Integer.rotateLeft(z, seed & 0x1f);
                y = Integer.reverse(x) ^ z;
            } else {
                z += Integer.rotateLeft(z, x & 0x1f) ^ Integer.rotateLeft(z, z & 0x1f);
            }

            // Minus binds before ^, so this is ((z ^ ((z + hash) * 11 ^ (x - seed))) - hash) ^ (y
            // - hash).
            z = (z ^ ((z + hash) * 11 ^ x - seed)) - hash ^ y - hash;

            result.put(suffix + key + Integer.toHexString(Integer.rotateLeft(y, 27) ^ x ^ z),
                    String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Scans at most the first 32 values and looks for a position whose mixed state equals key; the
     * test compares against the mixed value, not values[pos] itself. The loop never stops early,
     * so a later hit replaces an earlier one. The result is the highest matching index, or -1 when
     * nothing matches or values is null.
     */
    public int findFirstMatch(int[] values, int key) {

        int x = seed ^ key;
        int y = 0x1e5f6056 ^ Integer.reverseBytes(x);

        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int best = -1;

        for (int pos = 0; pos < count; pos++) {

            int value = values[pos];
            int shift = y & 0x1f;
            int t = Integer.rotateRight(y, shift) - ((y + y) * 717 - (seed + y) * 699);

            // Runs four passes with round 4, 3, 2, 1. The else arm runs only in a pass where x + x
            // equals round.
            int round = 4;
            do {
                if (x + x != round) {
                    x = (t >>> shift) - (x + t);
                } else {
                    t ^= x ^ y ^ ((seed | t) ^ t & 0x356);
                }
            } while (--round > 0);

            // t cancels itself, so u starts as the current element.
            int u = t ^ value ^ t;
            int w = (y >>> (u & 0x1f)) + (y + x) * 771;
            y = w << (w & 0x1f) ^ (u + seed) * 233;

            // * binds before &, so the selector is (x * value) & 3. That is in 0..3 even for
            // negative products, and selectors 2 and 3 both take the default arm.
            switch (x * value & 3) {
                case 0:
                    u ^= value * y;
                    break;
                case 1:
                    u = y << (seed & 0x1f) ^ (y ^ seed);
                    break;
                default:
                    y ^= y - y ^ ((x | x) ^ x & 0x39c);
                    break;
            }

            // Minus binds before ^, so the comparison uses (rotl(u, 16) - y) ^ x.
            if ((Integer.rotateLeft(u, 16) - y ^ x) == key) best = pos;
        }

        return best;
    }

    /**
     * Chunks the first 64 characters like splitChunks, but with its own state update and a token
     * boundary wherever bit 1 of the mixed value is clear. The tokens join back to that prefix,
     * and null or empty input gives an empty array.
     */
    public String[] tokenizeText(String input) {

        int x = seed;
        int bitCount = Integer.bitCount(x);
        int y = 509566870;
        int z = bitCount ^ 0x1e5f5f96;

        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);

        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int pos = 0; pos < limit; pos++) {

            char ch = input.charAt(pos);

            // This is where the character enters the state, so token boundaries depend on the
            // text.
            int t = z ^ (y - ch ^ z - z);
            int u = t ^ t + x;
            int w;

            if (u * ch <= x) {
                u -= x >>> (seed & 0x1f);
                w = x ^ x;
            } else {
                w = (u + x) * 659 + (x ^ y);
            }

            z = u + w;
            // Parses as y ^= (x - y) ^ (y - x).
            y ^= x - y ^ y - x;
            Integer.rotateRight(x, x & 0x1f);

            for (int k = 0; k < 3; k++) {
                z ^= y * x;
            }

            current.append(ch);

            // Only bit 1, from mask 2, decides whether the token closes here.
            if (((Integer.rotateLeft(y, 13) - z ^ x) & 2) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Keeps any characters after the last boundary.
        if (current.length() > 0) tokens.add(current.toString());

        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Reduces up to 16 rows by 16 columns to one long, visiting rows top to bottom and each row
     * left to right. Null rows are skipped, and longer rows are cut at 16 entries. For null or
     * empty input, the initial state is packed into the result.
     */
    public long hashMatrix(int[][] matrix) {

        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 509567156;
        int z = reverseBytes ^ 0x1e5f60b4;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int row = 0; row < rows; row++) {

            int[] line = matrix[row];
            if (line == null) continue;

            int cols = Math.min(line.length, 16);
            for (int col = 0; col < cols; col++) {

                // Adds value ^ z to z; when z is 0 this simply adds the element.
                z += matrix[row][col] ^ z;

                int rotateRight = Integer.rotateRight(z, seed & 0x1f);
                int shift = z & 0x1f;
                // >> is arithmetic, so a negative y keeps its sign when shifted.
                y += rotateRight - (y >> shift);
                x ^= seed * y - (z - z);

                int k = 2;
                // Inside the body, k is 1 and then 0. The first arm needs (y + k) * 935 to wrap to
                // exactly k.
                while (k-- > 0) {
                    if ((y + k) * 935 == k) {
                        y -= Integer.rotateRight(x, shift);
                    } else {
                        x -= x << (k & 31);
                    }
                }
            }
        }

        // Packs the rotated mix into the upper word and y into the lower word.
        return (long) (Integer.rotateLeft(y, 14) + z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 values to one int, in order. The state carried in x, y and z makes
     * each output depend on every earlier element, and null gives an empty array.
     */
    public int[] transformInts(int[] values) {

        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 509567260;
        int z = reverseBytes ^ 0x1e5f611c;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];

        for (int pos = 0; pos < n; pos++) {

            int value = values[pos];

            for (int k = 0; k < 3; k++) {
                if (x - y != z) x = Integer.rotateRight(y, x & 0x1f);
                else x ^= z - z;
            }

            int[] parts = new int[4];
            // Reads as x -= (z >> (value & 31)) ^ ((y | value) ^ (y & 0x305)).
            x -= z >> (value & 0x1f) ^ ((y | value) ^ y & 0x305);
            int shift = x & 0x1f;
            z = y >> shift;

            parts[0] = z * value;
            parts[1] = Integer.bitCount(z) ^ z;
            parts[2] = y - z;
            parts[3] = z >> shift;

            // The four terms are applied one after another, and each multiplies the y left by the
            // previous step.
            for (int k = 0; k < 4; k++) {
                y += parts[k] * y;
            }

            int t = y + (z ^ value ^ (x ^ z));
            // (t | t) is t, so this is (t & 0x1bf) ^ t: t with the 0x1bf bits cleared. For
            // example, t = 0x1ff gives 0x40.
            y = t & 0x1bf ^ (t | t);

            // Minus binds before ^, so this is (rotl(y, 18) - z) ^ x.
            result[pos] = Integer.rotateLeft(y, 18) - z ^ x;
        }

        return result;
    }

    /**
     * Computes one mixed int per input element, then returns those mixed ints sorted. The inputs
     * only steer the mixing; they are not what gets sorted. Elements past 32 are ignored, and null
     * gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {

        int x = seed;
        int reverse = Integer.reverse(x);
        int y = 509567176;
        int z = reverse ^ 0x1e5f60c8;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];

        for (int pos = 0; pos < n; pos++) {

            int value = values[pos];

            int t = z - Integer.rotateRight(z, y & 0x1f);
            x ^= Integer.bitCount(t) ^ t;

            for (int k = 0; k < 2; k++) {
                // >> binds looser than -, so this is (y - (x + seed)) >> (seed & 31), an
                // arithmetic shift that keeps the sign.
                y = y - (x + seed) >> (seed & 0x1f);
            }

            z = Integer.rotateLeft(t - Integer.rotateRight(y, value & 0x1f), x & 0x1f) + (x - x);

            result[pos] = Integer.rotateLeft(y, 26) - z ^ x;
        }

        // selection sort
        for (int f = 0; f < n; f++) {
            // g ends at the smallest value in f..n-1, or the largest when descending. Strict
            // comparisons keep the first of several equal values.
            int g = f;
            for (int h = f + 1; h < n; h++) {
                boolean doSwap = descending ? (result[h] > result[g]) : (result[h] < result[g]);
                if (doSwap) g = h;
            }
            // When g == f the swap changes nothing, and after pass f positions 0..f are final.
            // Ascending [5, 2, 9]: pass 0 picks 2, giving [2, 5, 9], and later passes leave it
            // unchanged.
            int tmp = result[f];
            result[f] = result[g];
            result[g] = tmp;
        }

        return result;
    }

    /**
     * Fills five counters over min(length, 64) steps. Each step adds a weight of 1..4 to one
     * bucket, so the counters sum to between limit and 4 * limit. Null input gives all zeros.
     */
    public int[] bucketHistogram(String input) {

        int x = seed;
        int reverse = Integer.reverse(x);
        int y = 509567727;
        int z = reverse ^ 0x1e5f62ef;

        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);

        int[] buckets = new int[5];

        for (int pos = 0; pos < limit; pos++) {

            input.charAt(pos);

            // Because & binds before ^, each inner term has the form (z | v) ^ (z & mask).
            int t = x - (((z | x) ^ z & 0x2b5) + ((z | y) ^ z & 0x164));
            z ^= seed;

            for (int k = 0; k < 3; k++) {
                t += (seed + z) * 959 ^ (Integer.lowestOneBit(t) ^ z);
            }

            for (int k = 0; k < 4; k++) {
                y += z + z + (Integer.bitCount(seed) ^ z);
                t ^= (seed + y) * 603 ^ (t + z) * 149;
            }

            x = t ^ (y + z) * 473;

            // Clearing the sign bit before % 5 keeps the index in 0..4. For a mixed value of -7,
            // the mask gives 2147483641, which leaves 1.
            buckets[((Integer.rotateLeft(y, 21) - z ^ x) & 0x7fffffff) % 5] += (z & 3) + 1;
        }

        return buckets;
    }

    /**
     * result[i] is the XOR of the 64-bit words made for positions 0..i. So result[0] is the first
     * word, and result[i] ^ result[i-1] recovers word i.
     */
    public long[] cumulativeHashes(int[] values) {

        int x = seed;
        int reverse = Integer.reverse(x);
        int y = 509567232;
        int z = reverse ^ 0x1e5f6100;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];

        long acc = 0L;

        for (int pos = 0; pos < n; pos++) {

            int value = values[pos];

            int t = x + (x ^ y);
            // & binds before ^, and >>> binds before both, so the inner group is (z | x) ^ (z &
            // 0x12) ^ (x >>> (seed & 31)).
            y = t - y ^ z - ((z | x) ^ z & 0x12 ^ x >>> (seed & 0x1f)) + seed;
            z = (t + t) * 745 ^ (seed + y) * 157;
            x = t + (Integer.rotateLeft(z, value & 0x1f) + (y ^ t));

            int round = 4;
            do {
                // Runs four passes. >>> binds before ^, so the added term is x ^ seed ^ (z >>>
                // (seed & 31)).
                x += x ^ seed ^ z >>> (seed & 0x1f);
                z ^= Integer.rotateLeft(x, seed & 0x1f);
            } while (--round > 0);

            // The 64-bit word for this position is the mix in the upper half and y in the lower
            // half, XORed into the running total.
            acc ^= (long) (Integer.rotateLeft(y, 17) + z ^ x) << 32 ^ y & 0xffffffffL;

            result[pos] = acc;
        }

        return result;
    }

    /**
     * Has the same shape as sortInts: each of the first 32 values is mixed into an int, and those
     * ints are then selection-sorted ascending or descending.
     */
    public int[] sortIntsChecked(int[] values, boolean descending) {

        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 509567813;
        int z = reverseBytes ^ 0x1e5f6345;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];

        for (int pos = 0; pos < n; pos++) {

            int value = values[pos];

            if ((Integer.lowestOneBit(x) ^ z) > z) {
                y -= Integer.rotateLeft(x, x & 0x1f);
                Integer.rotateLeft(y, value & 0x1f);
            } else {
                z += x * value;
            }

            // The raw value is XORed into y at each step, so changing any element changes its
            // mixed result and every one after it.
            y ^= value;

            // The rotation distance comes from y itself, and & binds before ^ in the subtracted
            // term.
            int t = Integer.rotateLeft(y, y & 0x1f) - ((seed | z) ^ z & 0x249);

            for (int k = 0; k < 2; k++) {
                int shift = z & 0x1f;
                if (Integer.rotateLeft(y, shift) == z) {
                    t += Integer.rotateRight(z, y & 0x1f) + ((t | value) ^ t & 0xeb);
                } else {
                    y += Integer.rotateLeft(z, shift) ^ t * t;
                }
            }

            int u = t ^ (Integer.lowestOneBit(seed) ^ y);
            // Parses as u + (u * y + (u + u) * 771), with wrapping multiplication.
            x = u + (u * y + (u + u) * 771);

            result[pos] = Integer.rotateLeft(y, 19) - z ^ x;
        }

        // selection sort
        for (int f = 0; f < n; f++) {
            int g = f;
            for (int h = f + 1; h < n; h++) {
                // Descending moves g to a strictly greater element and ascending to a strictly
                // smaller one, so ties never move g.
                boolean doSwap = descending ? (result[h] > result[g]) : (result[h] < result[g]);
                if (doSwap) g = h;
            }
            int tmp = result[f];
            result[f] = result[g];
            result[g] = tmp;
        }

        return result;
    }

    /**
     * Combines two ints with seed. base and rev are symmetric in x and y, but the rotation
     * distance and w use x alone, so mixPair(a, b) and mixPair(b, a) can differ.
     */
    public int mixPair(int x, int y) {

        int base = y ^ x ^ seed;
        int rev = Integer.reverseBytes(base) ^ 0x1e5f62ac;
        // Built only from constants, so key is the same on every call.
        int key = 0x1e5f62ac ^ Integer.bitCount(509567660);
        int acc = base + (rev ^ key);
        int shift = x & 0x1f;

        for (int k = 0; k < 2; k++) {
            // (key | key) is key, so the added term is key ^ (key & 0x39a), which is fixed for the
            // call.
            acc ^= (acc ^ key) + ((key | key) ^ key & 0x39a);
        }

        // & binds before ^, and the subtracted group is ((rev | key) ^ (rev & 0x31c)) - (rev >>
        // (seed & 31)).
        int t = rev - (((rev | key) ^ rev & 0x31c) - (rev >> (seed & 0x1f)));
        int u = key ^ ((t | key) ^ t & 3);
        int w = acc + (x ^ u ^ Integer.rotateLeft(t, shift));

        // Each of the three terms depends on the arguments through base or shift.
        return Integer.rotateLeft(u, 2) ^ w ^ t;
    }

    /**
     * Distributes the first 32 values into at most 12 groups keyed 0..11. A TreeMap holds them, so
     * keys iterate in ascending order and only groups that received a value exist. Each stored
     * entry is value ^ z, not the raw value, and entries within a group keep input order.
     */
    public java.util.Map<Integer, java.util.List<Integer>> groupByBucket(int[] values) {

        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 509567317;
        int z = reverseBytes ^ 0x1e5f6155;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();

        for (int pos = 0; pos < n; pos++) {

            int value = values[pos];

            int t = y + (z * value ^ Integer.rotateRight(y, z & 0x1f));
            Integer.highestOneBit(value);

            for (int k = 0; k < 3; k++) {
                z -= x - t;
            }

            int u = t - (z + value) * 895;
            for (int k = 0; k < 2; k++) {
                z ^= z >>> (u & 0x1f);
                u -= k;
            }

            y = u ^ u - seed - Integer.rotateRight(x, seed & 0x1f);
            x = y << (z & 0x1f);

            // Clearing the sign bit before % 12 keeps idx in 0..11. A mixed value of -1 becomes
            // 2147483647, which leaves 7.
            int idx = ((Integer.rotateLeft(y, 26) - z ^ x) & 0x7fffffff) % 12;
            List<Integer> group = groups.get(idx);
            // The list is created the first time a bucket is used and then reused for later
            // values.
            if (group == null) {
                group = new ArrayList<Integer>();
                groups.put(idx, group);
            }
            group.add(Integer.valueOf(value ^ z));
        }

        return groups;
    }

    /**
     * Multiplies each of the first 32 doubles by a factor in 1..128 and divides by |z| + 1, both
     * taken from the evolving state. NaN stays NaN, infinities stay infinite, and zero stays zero.
     */
    public double[] scaleDoubles(double[] values) {

        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 509567371;
        int z = reverseBytes ^ 0x1e5f618b;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] result = new double[n];

        for (int pos = 0; pos < n; pos++) {

            Double.doubleToLongBits(values[pos]);

            for (int k = 0; k < 3; k++) {
                y -= (x + z) * 943;
            }

            int round = 4;
            do {
                x ^= Integer.rotateRight(y, y & 0x1f);
                y -= y + seed;
            } while (--round > 0);

            int t = x ^ (z + seed) * 321;
            x = t - (y ^ t);
            int u = y + (Integer.highestOneBit(seed) ^ x);
            y = u ^ u - u;

            // Masking to 0x7f and adding 1.0 keeps scale in 1..128.
            double scale = (((Integer.rotateLeft(y, 22) - z ^ x) & 0x7f) + 1.0);
            // Converting to double before abs avoids the int case where
            // Math.abs(Integer.MIN_VALUE) stays negative. Here z = Integer.MIN_VALUE gives
            // 2147483649.0, and denom is always at least 1.
            double denom = (Math.abs((double) z) + 1.0);
            result[pos] = values[pos] * scale / denom;
        }

        return result;
    }

    /**
     * Folds the first 32 longs into one long, visiting that prefix from its last element back to
     * its first. Each long is cut to 32 bits before it enters the state.
     */
    public long hashLongs(long[] values) {

        int x = seed;
        int reverse = Integer.reverse(x);
        int y = 509566971;
        int z = reverse ^ 0x1e5f5ffb;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int pos = 0; pos < n; pos++) {

            long value = values[(n - 1) - pos];
            // XORs the two halves. For example, 0x0000000100000002L folds to 3.
            int folded = (int) (value ^ (value >>> 32));

            int shift = y & 0x1f;
            x ^= Integer.rotateLeft(y, shift);
            z -= ((y | z) ^ y & 0x3e0) - Integer.rotateRight(x, shift);
            y += y - y - (x << shift);

            int k = 1;
            // The body runs once, with k = 0 inside it.
            while (k-- > 0) {
                if (z * seed >= y) {
                    x ^= (Integer.bitCount(folded) ^ z) - ((y | z) ^ y & 0x293);
                } else {
                    z -= (seed + y) * 105 - (y - k);
                }
            }
        }

        // Packs (rotl(y, 10) - z) ^ x into the upper word and y into the lower word.
        return (long) (Integer.rotateLeft(y, 10) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * A sixteen-bucket counter. Each of the first 64 characters moves the state, and the final mix
     * of each step picks one bucket and a weight of 1..4.
     */
    public int[] countBuckets16(String input) {

        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 509567457;
        int z = reverseBytes ^ 0x1e5f61e1;

        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);

        int[] buckets = new int[16];

        for (int pos = 0; pos < limit; pos++) {

            char ch = input.charAt(pos);

            y -= x << (x & 0x1f);
            // + binds before ^, so this is z ^ (z + ch).
            int t = z ^ z + ch;

            for (int k = 0; k < 3; k++) {
                y -= t * ch - (x - seed);
                x ^= t ^ y;
            }

            int shift = t & 0x1f;
            // The first arm runs only when rotating x by t's low five bits gives exactly 1.
            if (Integer.rotateRight(x, shift) == 1) {
                int charShift = ch & 0x1f;
                x ^= t >> charShift ^ x >>> charShift;
            } else {
                t = Integer.rotateRight(y, shift);
            }

            int u = x ^ seed + y - Integer.rotateLeft(y, t & 0x1f);
            z = t ^ ((y | y) ^ y & 0x157 ^ y * t);
            x = u ^ (z ^ z);

            // For a non-negative value, % 16 equals the low four bits, so the index is in 0..15.
            buckets[((Integer.rotateLeft(y, 6) ^ x ^ z) & 0x7fffffff) % 16] += (z & 3) + 1;
        }

        return buckets;
    }

    /**
     * Reads the first 64 characters backwards and cuts the reversed text into chunks wherever bit
     * 0 of the mixed value is clear. Joining the list gives the reversed prefix; for example,
     * "abc" joins to "cba". Returns an ArrayList, which is empty for null or empty input.
     */
    public java.util.List<String> splitReversed(String input) {

        int x = seed;
        int y = Integer.reverse(x) ^ 0x1e5f61b3;

        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int pos = 0; pos < limit; pos++) {

            // Index (limit - 1) - pos walks from the end of the capped prefix toward its start.
            char ch = input.charAt((limit - 1) - pos);

            int t = y + ((0x1e5f61b3 | x) ^ 0x83 ^ y - x);

            // & binds before ^, and the outer & 3 then selects one of four arms from the low two
            // bits.
            switch (((seed | x) ^ x & 0x233) & 3) {
                case 0:
                    x += Integer.highestOneBit(ch) ^ 0x1e5f61b3;
                    break;
                case 1:
                    t ^= x * 509567411 + (t ^ t);
                    break;
                case 2:
                    t += Integer.rotateRight(t, x & 0x1f);
                    break;
                default:
                    x -= (t + ch) * 923;
                    break;
            }

            int[] mix = new int[3];
            // The multiply by 863 wraps, so y can become negative here.
            y = (t + (x * 509567411 - (t >>> (t & 0x1f))) + 509567411) * 863 - (x + 509567411);
            mix[0] = (seed | y) ^ y & 0xf9;
            mix[1] = y >>> (x & 0x1f);
            mix[2] = y - ch;

            for (int k = 0; k < 3; k++) {
                // Each pass subtracts a term built from a different mix entry, in order 0, 1, 2.
                y -= (y + y) * 977 + (x - mix[k]);
            }

            current.append(ch);

            // Only bit 0 of the mixed value decides the split.
            if (((Integer.rotateLeft(509567411, 23) + y ^ x) & 1) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) chunks.add(current.toString());

        return chunks;
    }

    /**
     * Reports the highest of the first 32 positions whose mixed state equals key, or -1. The state
     * starts from seed ^ key, and later hits overwrite earlier ones.
     */
    public int indexOfMatch(int[] values, int key) {

        int x = seed ^ key;
        int bitCount = Integer.bitCount(x);
        int y = 509567144;
        int z = bitCount ^ 0x1e5f60a8;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int best = -1;

        for (int pos = 0; pos < n; pos++) {

            int value = values[pos];

            x -= (Integer.reverse(z) ^ z) + (z << (seed & 0x1f));

            for (int k = 0; k < 4; k++) {
                // seed + y can wrap negative, which sends the pass into the else arm.
                if (seed + y > k) {
                    z -= z >> (x & 0x1f);
                } else {
                    y = x - k;
                }
            }

            int t = z ^ Integer.rotateLeft(y, z & 0x1f);
            y -= (Integer.highestOneBit(t) ^ t) - (t - x);
            // Minus binds before ^, so this is t ^ ((y - value) - (t + t)).
            z = t ^ y - value - (t + t);

            if ((Integer.rotateLeft(y, 4) - z ^ x) == key) best = pos;
        }

        return best;
    }

    /**
     * Counts the first 32 tokens under a key made of the trimmed token plus one or two hex digits
     * (0..1f) from the state. The same token can therefore land under different keys at different
     * positions. Null tokens count under a key whose text part is empty, and LinkedHashMap keeps
     * the order in which keys were first seen.
     */
    public Map<String, Integer> countTokens(String[] tokens) {

        int x = seed;
        int reverse = Integer.reverse(x);
        int y = 509567726;
        int z = reverse ^ 0x1e5f62ee;

        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int pos = 0; pos < n; pos++) {

            String s = tokens[pos];
            // A null token contributes hash 0 instead of throwing.
            int hash = (s == null) ? 0 : s.hashCode();

            int t = y ^ x;
            // Parses as z - ((z ^ (z & 0x390)) ^ (y - hash)), then XORed with reverseBytes(x).
            z = z - ((z | z) ^ z & 0x390 ^ y - hash) ^ Integer.reverseBytes(x);
            y = t + z * hash;

            if ((z ^ z) >= z) {
                z += y - hash - ((y | x) ^ y & 0x178);
                x ^= (x | x) ^ x & 0x2a2;
            } else {
                x += y << (hash & 0x1f) ^ z - x;
            }

            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString(
                    (Integer.rotateLeft(y, 4) ^ x ^ z) & 0x1f
            );

            Integer ex = counts.get(key);
            // A missing key counts as 0 before 1 is added.
            counts.put(key, (ex == null ? 0 : ex.intValue()) + 1);
        }

        return counts;
    }

    /**
     * Reports the highest of the first 32 positions whose mixed state equals key, or -1; the state
     * starts from seed ^ key.
     */
    public int findLastMatch(int[] values, int key) {

        int x = seed ^ key;
        Integer.reverseBytes(x);

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int y = 509567088;
        int best = -1;

        for (int pos = 0; pos < n; pos++) {

            int value = values[pos];

            int t = (y + x) * 351;

            // Runs three passes with rotations of 3, 2 and 1. u is assigned in each pass, so it is
            // set when read afterwards.
            int round = 3;
            int u;
            do {
                u = t * seed - (x + value);
                t = Integer.rotateRight(u, round & 0x1f);
            } while (--round > 0);

            int w = x + ((u + t) * 121 + (x + u) * 721);
            y = u - ((t | u) ^ t & 0x25e);
            x = w - (t ^ w);

            // + binds before ^, so the test is (rotl(y, 25) + t) ^ x == key.
            if ((Integer.rotateLeft(y, 25) + t ^ x) == key) best = pos;
        }

        return best;
    }

    /**
     * Maps each of the first 32 values to one int, carrying y and z from one element to the next,
     * so each output depends on every earlier input.
     */
    public int[] transformSequence(int[] values) {

        int reverse = Integer.reverse(seed);
        int y = 509567712;
        int z = reverse ^ 0x1e5f62e0;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];

        for (int pos = 0; pos < n; pos++) {

            int value = values[pos];

            int t = (z >> (seed & 0x1f)) - (z ^ y);

            // The branch chooses between folding the element into y and perturbing z.
            if ((y ^ seed) < z) {
                y = (y ^ (y + value ^ (y ^ y))) - z * value;
            } else {
                z ^= (z | t) ^ z & 0x32b;
            }

            // Reads as (value | y) ^ (y & 0x1bf) ^ t.
            int u = (value | y) ^ y & 0x1bf ^ t;
            int w = u ^ (Integer.lowestOneBit(z) ^ u);
            int v = w + (z << (w & 0x1f));
            y ^= (seed + v) * 463;

            // + binds before ^, so the last term is rotl(y, 3) + z.
            result[pos] = v ^ (v ^ v ^ v * v) ^ Integer.rotateLeft(y, 3) + z;
        }

        return result;
    }

    /**
     * Reduces up to 16 by 16 cells to one long, reading each row from right to left. Null rows are
     * skipped and long rows are cut at 16 entries.
     */
    public long hashNested(int[][] matrix) {

        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 509567476;
        int z = reverseBytes ^ 0x1e5f61f4;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int row = 0; row < rows; row++) {

            int[] line = matrix[row];
            if (line == null) continue;

            int cols = Math.min(line.length, 16);
            for (int col = 0; col < cols; col++) {

                // Index (cols - 1) - col walks the row backwards; with cols 3, it visits indices
                // 2, 1, 0.
                int value = matrix[row][(cols - 1) - col];

                for (int k = 0; k < 2; k++) {
                    y ^= y - seed;
                    z ^= x ^ x;
                }

                int t = z >>> (seed & 0x1f) ^ (z ^ seed);
                // Parses as x - (z + value + z * x) - (y + seed).
                x = x - (z + value + z * x) - (y + seed);
                int shift = x & 0x1f;
                y = Integer.rotateRight(x, shift);
                int u = t - t;

                switch (u & 3) {
                    case 0:
                        y = Integer.rotateRight(t, value & 0x1f) ^ y;
                        break;
                    case 1:
                        x -= t + x ^ (x ^ y);
                        break;
                    case 2:
                        x ^= (y + x) * 517 + (seed + y) * 125;
                        break;
                    case 3:
                        y += x >>> shift;
                        break;
                    default:
                        y = u ^ y + value;
                        break;
                }

                z = x - y ^ y - y;
            }
        }

        // Packs rotl(y, 18) ^ x ^ z into the upper word and y into the lower word.
        return (long) (Integer.rotateLeft(y, 18) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Produces one output character for each of the first 64 input characters, each taken from the
     * state after that character, so the output length is min(length, 64).
     */
    public String encodeChars(String input) {

        int x = seed;
        int reverse = Integer.reverse(x);
        int y = 509567649;
        int z = reverse ^ 0x1e5f62a1;

        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);

        StringBuilder result = new StringBuilder();

        for (int pos = 0; pos < limit; pos++) {

            char ch = input.charAt(pos);

            for (int k = 0; k < 4; k++) {
                // Four passes accumulate x * ch into z, so the character affects both z and y.
                z += x * ch;
                y += z + z - (z + k);
            }

            int t = x - (y ^ x);
            int u = z ^ (z + t) * 737 - Integer.rotateLeft(z, ch & 0x1f);

            for (int k = 0; k < 1; k++) {
                if (t - t <= 21) {
                    y += (Integer.highestOneBit(y) ^ u) + ((u | u) ^ u & 0x3c2);
                } else {
                    u ^= t - seed;
                }
            }

            z = u + ((y | u) ^ y & 0x32a ^ Integer.rotateRight(y, u & 0x1f));
            // The shift is arithmetic and uses y's own low five bits, so a negative y stays
            // negative.
            y >>= y & 0x1f;
            x = t ^ (z + t) * 977;

            // map to printable ASCII 32..95
            result.append((char) (((Integer.rotateLeft(y, 16) + z ^ x) & 0x3f) + 32));
        }

        return result.toString();
    }

    /**
     * Produces one character for each of the first 64 input characters, each derived from the
     * state after that character; null gives an empty string.
     */
    public String mixString(String input) {

        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 509566965;
        int z = reverseBytes ^ 0x1e5f5ff5;

        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);

        StringBuilder result = new StringBuilder();

        for (int pos = 0; pos < limit; pos++) {

            char ch = input.charAt(pos);

            // The character decides the branch through z - ch.
            if (z - ch >= 19) {
                Integer.reverse(ch);
                y -= y * y;
            } else {
                x ^= (z + x) * 569 ^ ((y | ch) ^ y & 0x2f5);
            }

            int round = 3;
            int t;
            do {
                t = (y + round) * 707;
            } while (--round > 0);

            int u = x ^ y ^ y;
            // Parses as (x | ch) ^ (x & 0xcd) ^ (t + (u * u + rotl(x, seed & 31))).
            z = (x | ch) ^ x & 0xcd ^ t + (u * u + Integer.rotateLeft(x, seed & 0x1f));
            int w = u ^ (ch ^ z);
            y = w - ((seed | w) ^ w & 0x13b);

            // map to printable ASCII 32..95
            result.append((char) (((Integer.rotateLeft(y, 31) ^ x ^ z) & 0x3f) + 32));
        }

        return result.toString();
    }

    /**
     * Folds the first 32 longs into one long in forward order, cutting each long to 32 bits by
     * XORing its halves.
     */
    public long hashLongPairs(long[] values) {

        int x = seed;
        int reverse = Integer.reverse(x);
        int y = 509567064;
        int z = reverse ^ 0x1e5f6058;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int pos = 0; pos < n; pos++) {

            long value = values[pos];
            int folded = (int) (value ^ (value >>> 32));

            z = y - (((y | y) ^ y & 0x344) - (z + y)) - seed * x;

            int k = 4;
            // Runs four passes with k = 3, 2, 1, 0 inside the body; the second arm shifts z left
            // by that k.
            while (k-- > 0) {
                if (y + y == y) {
                    y ^= z * folded;
                } else {
                    y -= z << (k & 0x1f);
                }
            }

            Integer.rotateRight(x, z & 0x1f);
            for (int j = 0; j < 3; j++) {
                z ^= x ^ y;
            }

            x -= Integer.lowestOneBit(x) ^ y ^ (y ^ x);
            // Mixes the folded element into y so the next step depends on it.
            y ^= folded + y;
        }

        return (long) (Integer.rotateLeft(y, 11) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Rekeys a map like prefixMapKeys, with the parameter named suffix placed before the key. The
     * tag comes from state that never reads the key text, so it depends only on the entry's
     * position.
     */
    public Map<String, String> rekeyMapMixed(Map<String, String> input, String suffix) {

        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 509566931;
        int z = reverseBytes ^ 0x1e5f5fd3;

        Map<String, String> result = new LinkedHashMap<String, String>();
        if (input == null) return result;
        if (suffix == null) suffix = "";

        for (Map.Entry<String, String> entry : input.entrySet()) {

            String key = String.valueOf(entry.getKey());

            int t = x - (seed + y) * 317;
            y = Integer.rotateRight(y, z & 0x1f);

            int round = 4;
            // Runs four passes with round 4, 3, 2, 1; round enters through (y | round).
            do {
                int rotateLeft = Integer.rotateLeft(t, seed & 0x1f);
                z = rotateLeft + (Integer.reverse(rotateLeft) ^ t ^ ((y | round) ^ y & 0x2f0));
            } while (--round > 0);

            for (int k = 0; k < 2; k++) {
                t -= (y | t) ^ y & 0x32;
                y += y ^ t;
            }

            int u = t << (z & 0x1f);
            int w = u + (u * seed + ((z | z) ^ z & 0x388));
            x = w - ((w + z) * 63 - (y - seed));

            // The tag is (rotl(y, 31) - z) ^ x, printed as unsigned hex.
            result.put(suffix + key + Integer.toHexString(Integer.rotateLeft(y, 31) - z ^ x),
                    String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Combines a caller seed with the field seed by XOR and advances the state once for each of
     * the first 64 positions.
     */
    public int hashWithSeed(String input, int seed2) {

        int x = seed2 ^ seed;
        int reverse = Integer.reverse(x);
        int y = 509566889;
        int z = reverse ^ 0x1e5f5fa9;

        if (input == null) input = "";

        int limit = Math.min(input.length(), 64);

        for (int pos = 0; pos < limit; pos++) {

            input.charAt(pos);

            // Parses as y - (highestOneBit(seed) ^ y ^ rotl(y, x & 31)).
            int t = y - (Integer.highestOneBit(seed) ^ y ^ Integer.rotateLeft(y, x & 0x1f));
            y = t ^ x >> (seed & 0x1f);

            if (x - z != x) {
                y ^= (seed ^ y) - (x - (y + y)) * y;
            } else {
                z -= y ^ seed ^ ((z | z) ^ z & 0x2d3);
            }

            int shift = y & 0x1f;
            x = Integer.rotateRight(y, shift);

            int round = 2;
            do {
                // Holds for x = 0 and x = 1, and otherwise only when the square wraps to a value
                // not above x.
                if (x * x <= x) {
                    x -= x * z - (x + x) * 707;
                } else {
                    x ^= Integer.highestOneBit(x) ^ z ^ y << shift;
                }
            } while (--round > 0);
        }

        return Integer.rotateLeft(y, 10) ^ x ^ z;
    }

    /**
     * Returns min(64, max(0, threadCount)) longs. rev counts down from n - 1 to 0 and enters the
     * state in the first arm.
     */
    public java.util.List<Long> generateLongs(int threadCount) {

        int x = seed ^ threadCount;
        int bitCount = Integer.bitCount(x);
        int y = 509567581;
        int z = bitCount ^ 0x1e5f625d;

        List<Long> vals = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, threadCount));

        for (int pos = 0; pos < n; pos++) {

            int rev = (n - 1) - pos;

            if ((z + y) * 463 < x) {
                z -= Integer.rotateLeft(z, rev & 0x1f);
                x = y - y ^ (rev ^ y);
            } else {
                x = Integer.rotateLeft(z, y & 0x1f) + (y >> (x & 0x1f));
            }

            int t = (y + y) * 763;
            int u = Integer.rotateLeft(y, z & 0x1f) ^ t;
            y ^= u + y;
            z = u + (u + y) * 137;

            // Packs (rotl(y, 23) - z) ^ x into the upper word and y into the lower word.
            vals.add(Long.valueOf((long) (Integer.rotateLeft(y, 23) - z ^ x) << 32 ^ y & 0xffffffffL));
        }

        return vals;
    }

    /**
     * Reduces up to 16 by 16 cells to one long, reading each row right to left and skipping null
     * rows.
     */
    public long hashNestedAlt(int[][] matrix) {

        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 509567319;
        int z = reverseBytes ^ 0x1e5f6157;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int row = 0; row < rows; row++) {

            int[] line = matrix[row];
            if (line == null) continue;

            int cols = Math.min(line.length, 16);
            for (int col = 0; col < cols; col++) {

                int value = matrix[row][(cols - 1) - col];

                // The element enters here, scaled by 65 together with y.
                int t = x - (y + value) * 65;
                Integer.highestOneBit(z);

                for (int k = 0; k < 2; k++) {
                    z -= seed + t;
                }

                int u = Integer.lowestOneBit(y) ^ z;
                x = u + ((value | u) ^ u & 0x4b);

                for (int k = 0; k < 3; k++) {
                    // Each of three passes either multiplies x or pulls y down, depending on the
                    // current z ^ x.
                    if ((z ^ x) >= y) {
                        x = x * z + y * x;
                    } else {
                        y -= z - x;
                    }
                }
            }
        }

        return (long) (Integer.rotateLeft(y, 27) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters with a caller seed XORed into the field seed. Each character
     * chooses a rotation of z and enters through highestOneBit.
     */
    public int hashStringSeed(String input, int seed2) {

        int x = seed2 ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 509567243;
        int z = reverseBytes ^ 0x1e5f610b;

        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);

        for (int pos = 0; pos < limit; pos++) {

            char ch = input.charAt(pos);

            // Only the character's low five bits choose the rotation, so characters equal modulo
            // 32 rotate alike.
            int t = z ^ Integer.rotateLeft(z, ch & 0x1f);
            int u = t + seed * t;

            for (int k = 0; k < 4; k++) {
                // For seed <= 0 this holds unless the sum wraps; for positive seed it holds only
                // when the sum wraps.
                if (x + seed <= x) {
                    y -= Integer.highestOneBit(ch) ^ x;
                } else {
                    x += Integer.reverseBytes(seed) ^ u;
                }
            }

            z = u ^ ((seed | x) ^ x & 0x2e2) + (Integer.highestOneBit(x) ^ u);
            x += y;
            y = x ^ x;
        }

        // + binds before ^, so this is (rotl(y, 22) + z) ^ x.
        return Integer.rotateLeft(y, 22) + z ^ x;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b|, each raised by a state-derived amount of 1..256, and
     * returns the resulting gcd XORed with a mix of the state.
     */
    public long gcdHash(int a, int b) {

        int reverse = Integer.reverse(a ^ b ^ seed);
        int y = 509567516;
        int z = reverse ^ 0x1e5f621c;
        int w = Integer.rotateLeft(Integer.reverse(z) ^ 0x1e5f621c, seed & 0x1f) + z;

        if (seed * 509567516 > w) {
            y = 509567516 + w ^ w * z;
        } else {
            w -= z << (w & 0x1f);
        }

        int shift = a & 0x1f;
        int t;
        if (Integer.rotateLeft(z, shift) <= a) {
            w ^= w + y - (seed + z) * 367;
            t = (Integer.reverseBytes(y) ^ y) + (z >>> (w & 0x1f));
        } else {
            t = z - (z - w + Integer.rotateRight(z, shift));
        }

        // Widening to long before abs keeps Integer.MIN_VALUE positive (2147483648), and the +1
        // makes both operands at least 1, so the first remainder never divides by zero.
        long k = Math.abs((long) a) + (w & 0xff) + 1L;
        long l = Math.abs((long) b) + (y & 0xff) + 1L;

        // Euclid's algorithm on the two adjusted operands
        while (true) {
            // Tracing k = 12, l = 8: the pairs become (8, 4), then (4, 0), and the next pass
            // returns 4 combined with the mix.
            long previous = k;
            k = l;
            if (k == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix sets all
                // upper 32 bits.
                return previous ^ (Integer.rotateLeft(y, 22) + t ^ w);
            }
            l = previous % k;
        }
    }

    /**
     * Builds a running XOR like cumulativeHashes: result[i] combines the 64-bit words for
     * positions 0..i.
     */
    public long[] cumulativeLongs(int[] values) {

        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 509567681;
        int z = reverseBytes ^ 0x1e5f62c1;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];

        long h = 0L;

        for (int pos = 0; pos < n; pos++) {

            int value = values[pos];

            for (int k = 0; k < 2; k++) {
                y += x ^ Integer.highestOneBit(y);
                x = y ^ y;
            }

            x += y * seed + (seed ^ z);

            // * binds before &, so the low two bits of (y + value) * 43 select one of the updates.
            switch ((y + value) * 43 & 3) {
                case 0:
                    y -= value ^ z ^ (y + z) * 441;
                    break;
                case 1:
                    x += Integer.reverse(y) ^ x;
                    break;
                case 2:
                    y -= x * x;
                    break;
                case 3:
                    z ^= z;
                    break;
                default:
                    y *= value;
                    break;
            }

            // Parses as x + ((seed + y) - y * y).
            y = x + (seed + y - y * y);
            z += x + z;

            // Each word has rotl(y, 3) ^ x ^ z in the upper half and y in the lower half.
            h ^= (long) (Integer.rotateLeft(y, 3) ^ x ^ z) << 32 ^ y & 0xffffffffL;

            result[pos] = h;
        }

        return result;
    }

    /**
     * Scales like scaleDoubles: each of the first 32 doubles is multiplied by a factor in 1..128
     * and divided by |z| + 1. The low 32 bits of the double's bit pattern also feed the state.
     */
    public double[] scaleValues(double[] values) {

        int x = seed;
        int reverse = Integer.reverse(x);
        int y = 509567752;
        int z = reverse ^ 0x1e5f6308;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] result = new double[n];

        for (int pos = 0; pos < n; pos++) {

            // The cast keeps only the low 32 bits; for 1.0, whose bits are 0x3FF0000000000000,
            // this gives 0.
            int bits = (int) Double.doubleToLongBits(values[pos]);

            int t = z + (x >> (z & 0x1f)) - (x * x - (y >>> (bits & 0x1f)));
            y -= (t + x) * 847;

            // + binds before &, so the selector is (y + y) & 3.
            switch (y + y & 3) {
                case 0:
                    t = (t + y) * 19 ^ y >> (y & 0x1f);
                    break;
                case 1:
                    x += ((seed | y) ^ y & 0x4a) + (y + x) * 43;
                    break;
                case 2:
                    x += y >> (t & 0x1f);
                    break;
                case 3:
                    x += bits * t;
                    break;
                default:
                    t = y - t + (Integer.highestOneBit(t) ^ t);
                    break;
            }

            z = t ^ (Integer.rotateLeft(x, t & 0x1f) ^ (Integer.reverse(y) ^ t));

            double e = (((Integer.rotateLeft(y, 5) + z ^ x) & 0x7f) + 1.0);
            // Converting to double first keeps the denominator positive even for z =
            // Integer.MIN_VALUE.
            double f = (Math.abs((double) z) + 1.0);

            result[pos] = values[pos] * e / f;
        }

        return result;
    }

    /**
     * Returns min(64, max(0, threadCount)) longs. The loop index pos enters through a rotation and
     * through the inner mix.
     */
    public java.util.List<Long> generateSeq(int threadCount) {

        int x = seed ^ threadCount;
        int bitCount = Integer.bitCount(x);
        int y = 509567598;
        int z = bitCount ^ 0x1e5f626e;

        List<Long> values = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, threadCount));

        for (int pos = 0; pos < n; pos++) {

            int t = z + z * x;
            x ^= (t + t) * 373 + x * y;
            // ^ binds looser than >>, so this is y ^ ((y >> (seed & 31)) ^ rotr(y, pos & 31)).
            int u = y ^ (y >> (seed & 0x1f) ^ Integer.rotateRight(y, pos & 0x1f));

            for (int k = 0; k < 2; k++) {
                int w = u ^ (u + pos) * 13;
                u = (w & 0x281 ^ (w | x)) + (x - t);
            }

            y = (x >> (t & 0x1f)) - (x - u);
            z = t + (x ^ t ^ x + x);

            // Packs (rotl(y, 4) - z) ^ x into the upper word and y into the lower word.
            values.add(Long.valueOf((long) (Integer.rotateLeft(y, 4) - z ^ x) << 32 ^ y & 0xffffffffL));
        }

        return values;
    }

    /**
     * Rekeys a map with the parameter named suffix placed before the key. Each key's hashCode sets
     * the rotation distance in the rounds, so the tag depends on the key text and on earlier
     * entries.
     */
    public Map<String, String> rekeyMapAlt(Map<String, String> input, String suffix) {

        int x = seed;
        int bitCount = Integer.bitCount(x);
        int y = 509567118;
        int z = bitCount ^ 0x1e5f608e;

        Map<String, String> result = new LinkedHashMap<String, String>();
        if (input == null) return result;
        if (suffix == null) suffix = "";

        for (Map.Entry<String, String> entry : input.entrySet()) {

            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();

            y -= (Integer.lowestOneBit(z - x) ^ y) + (z - y);
            x = (seed | y) ^ y & 0x1e3;

            int round = 4;
            do {
                // Runs four passes with round 4..1; hash & 31 chooses y's rotation.
                z = seed + x - Integer.rotateRight(y, hash & 0x1f);
                x = x + x + (y + z) * 997;
            } while (--round > 0);

            for (int k = 0; k < 4; k++) {
                z -= Integer.rotateRight(z, z & 0x1f);
                y = x ^ x;
            }

            result.put(suffix + key + Integer.toHexString(Integer.rotateLeft(y, 30) + z ^ x),
                    String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Maps each of the first 32 values to one int, carrying x, y and z between elements.
     */
    public int[] mixInts(int[] values) {

        int x = seed;
        int reverse = Integer.reverse(x);
        int y = 509567544;
        int z = reverse ^ 0x1e5f6238;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];

        for (int pos = 0; pos < n; pos++) {

            int value = values[pos];

            int t = y - x * value;
            int u = z + (Integer.rotateLeft(x, t & 0x1f) - ((x | z) ^ x & 0x2d4));

            int round = 4;
            do {
                // Since u ^ u cancels, each pass sets u to x ^ (t - seed), using the t from the
                // previous pass.
                u ^= u ^ x ^ t - seed;
                t += (u | x) ^ u & 0x2d2;
            } while (--round > 0);

            // Parses as t - ((x ^ x) - (bitCount(value) ^ t)), so the element's popcount enters y.
            y = t - ((x ^ x) - (Integer.bitCount(value) ^ t));

            if ((Integer.highestOneBit(seed) ^ x) <= u) {
                x += y - x + (x >> (seed & 0x1f));
                z = u ^ (y ^ seed);
            } else {
                z = u + ((x | x) ^ x & 0x17);
            }

            // Combines rotl(y, 16), x and z with XOR.
            result[pos] = Integer.rotateLeft(y, 16) ^ x ^ z;
        }

        return result;
    }

    /**
     * Combines two ints with seed. base is symmetric in x and y, but x alone multiplies w, so
     * swapping the arguments can change the result.
     */
    public int combineHash(int x, int y) {

        int base = y ^ x ^ seed;
        int rev = Integer.reverse(base) ^ 0x1e5f61d6;
        // + binds before ^, so this is base ^ (509567446 + seed).
        int t = base ^ 509567446 + seed;
        int u = rev - (seed ^ 0x1e5f61d6);
        Integer.lowestOneBit(u);

        for (int k = 0; k < 2; k++) {
            // Apart from u, the terms are constants, so u's changes depend only on its starting
            // value.
            u = (u + u) * 37 + (Integer.reverse(509567446) ^ 0x1e5f61d6);
        }

        int rotateRight = Integer.rotateRight(u, 22);
        int shift = u & 0x1f;
        int w = ((0x1e5f61d6 ^ rotateRight - (t >> shift)) - (u + u - ((t | u) ^ t & 0x38))
                - (Integer.rotateRight(u, shift) + (Integer.reverseBytes(u) ^ u))) * x;

        // Parses as (rotl(((seed | u) ^ (u & 0x4f)) ^ w, 28) + (u + (u + t))) ^ t.
        return Integer.rotateLeft((seed | u) ^ u & 0x4f ^ w, 28) + (u + (u + t)) ^ t;
    }

    /**
     * Mixes one int with seed; three passes each advance either x or y, depending on z.
     */
    public int mixSingle(int key) {

        int x = seed ^ key;
        int y = Integer.bitCount(x) ^ 0x1e5f61cd;
        int z = 509567437 + (Integer.highestOneBit(key) ^ y);

        for (int k = 0; k < 3; k++) {
            if ((z + seed) * 763 < x) {
                x += Integer.reverseBytes(z) ^ z;
            } else {
                y += seed + z - y * y;
            }
        }

        // Equals x with the 0x2c8 bits cleared, XORed with y.
        int mixed = (x | x) ^ x & 0x2c8 ^ y;

        // + binds before ^, so the last term is rotl(z, 30) + mixed.
        return x ^ (Integer.highestOneBit(mixed) ^ x) ^ Integer.rotateLeft(z, 30) + mixed;
    }

    /**
     * Passes key through IntMixer.mixInt, then mixes that result with seed. A new IntMixer is
     * created on each call.
     */
    public int mixWithHelper(int key) {

        int mixedKey = new IntMixer().mixInt(key);
        int x = seed ^ mixedKey;

        int reverseBytes = Integer.reverseBytes(x);
        int y = 509566998;
        int z = reverseBytes ^ 0x1e5f6016;

        int t = x - (z + x - (x + x));

        for (int k = 0; k < 3; k++) {
            // Each of the three passes squares nothing but multiplies y by seed, and wraps.
            y ^= y + seed + y * seed;
            z = z & 0x3ac ^ (z | seed) ^ (seed + t) * 157;
        }

        int u = z + ((y | z) ^ y & 0x88);
        int w = y + (t >>> (t & 0x1f));

        // The left shift uses mixedKey's low five bits, and the rotated value is added to u before
        // XOR with t.
        return Integer.rotateLeft(w ^ w * mixedKey - (u << (mixedKey & 0x1f)), 4) + u ^ t;
    }

    /**
     * A ten-bucket counter over the first 64 positions, taken from the end of the capped prefix.
     * Each step adds a weight of 1..4 to one bucket, and null input gives all zeros.
     */
    public int[] bucketCounts10(String input) {

        int x = seed;
        int reverse = Integer.reverse(x);
        int y = 509567525;
        int z = reverse ^ 0x1e5f6225;

        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);

        int[] buckets = new int[10];

        for (int pos = 0; pos < limit; pos++) {

            input.charAt((limit - 1) - pos);

            y -= y * y;

            int round = 3;
            do {
                // Runs three passes with round 3, 2, 1; the else arm needs z * z to equal round
                // exactly.
                if (z * z != round) {
                    y ^= seed ^ z;
                } else {
                    z ^= x - x;
                }
            } while (--round > 0);

            int t = y * z;
            for (int k = 0; k < 3; k++) {
                y -= y + t;
            }

            x = t + (z - y - (z << (t & 0x1f)));

            // Clearing the sign bit keeps the index in 0..9; for a mixed value of -1, it gives
            // 2147483647 % 10 = 7.
            buckets[((Integer.rotateLeft(y, 3) + z ^ x) & 0x7fffffff) % 10] += (z & 3) + 1;
        }

        return buckets;
    }

}
