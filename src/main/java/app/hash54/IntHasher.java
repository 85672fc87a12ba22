/*
 * Scrambles integers, byte and double arrays, strings, string maps and sizes into seed-dependent
 * hashes, bucket maps, sorted value arrays, string chunks and encoded strings. Each method
 * rebuilds its own local state, acc and mix values from the public seed field on every call and
 * never assigns seed, so the methods share no mutable state beyond reading seed and can be called
 * in any order. Arrays are read up to 32 elements and strings up to 64 characters, size arguments
 * are clamped to 0..64, and null arguments are handled as empty input. All int arithmetic wraps
 * silently modulo 2^32.
 */
package app.hash54;

import hashing12.HashMixer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic scrambling helpers for integers, strings, doubles and
 * collections, all keyed by {@link #seed}. Array inputs are capped at 32
 * elements and string inputs at 64 characters.
 */
public final class IntHasher {

    /** Seed value mixed into every method. */
    public int seed = 76460;
    /** Fixed key assigned at construction. */
    public final long key;

    /**
     * key gets the same fixed value in every instance, and assigning a new seed later leaves it
     * unchanged.
     */
    public IntHasher() {
        key = 199195074L;
    }

    /**
     * Scrambles up to 32 bytes of {@code data} with a salt derived from
     * {@code offset} and the seed.
     */
    public byte[] mixBytes(byte[] data, int offset) {
        // salt is the only value carried from one byte to the next, because acc and mix are both
        // recomputed inside the loop before they are used.
        int salt = offset ^ seed;
        Integer.reverse(salt);
        // A null array gives an empty result and a longer array is truncated, so a 40-byte input
        // yields 32 output bytes built only from its first 32 bytes.
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        int acc = 199195942;
        for (int i = 0; i < length; i++) {
            byte value = data[i];
            Integer.bitCount(acc);
            // Masking with 0x1f keeps the shift in 0..31 even for negative bytes, which
            // sign-extend when widened to int.
            int shift = value & 0x1f;
            // The right shift is arithmetic, so a negative salt stays negative after shifting.
            int mix = salt >> shift;
            acc = Integer.reverseBytes(seed) ^ salt;
            // Addition binds tighter than &, so this is (acc + salt) & 3; modes 2 and 3 both fall
            // through to the final branch.
            int mode = acc + salt & 3;
            if (mode == 0) {
                acc = (acc ^ value) - (mix ^ acc);
            } else if (mode == 1) {
                mix += (Integer.bitCount(salt) ^ acc) - (salt >>> shift);
            } else {
                // This branch is the only one that changes salt, and that change then feeds every
                // later byte.
                salt -= seed ^ salt;
            }
            // The byte cast keeps only the low 8 bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(acc, 20) ^ salt ^ mix);
        }
        return out;
    }

    /**
     * Walks the array backwards and groups the scrambled values into five
     * sorted buckets.
     */
    public Map<Integer, List<Integer>> bucketByHash5(int[] arr) {
        // state stays equal to seed for the whole call because it is never reassigned here, so
        // only acc and mix change from element to element.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 199195584;
        int mix = bitCount ^ 0xbdf7bc0;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        // A TreeMap returns the bucket keys in ascending order, and only buckets that received at
        // least one value appear in it.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            // Elements are read from the end of the capped range. For a 40-element array, length
            // is 32, so indices 31 down to 0 are visited and elements 32..39 are ignored.
            int v = arr[length - 1 - i];
            int hash = mix - ((seed | mix) ^ mix & 0x3e3 ^ state * seed);
            // Both rounds start from the same hash, but the second round also sees the acc left by
            // the first.
            for (int j = 0; j < 2; j++) {
                acc = (hash | hash) ^ hash & 0x2ad ^ (Integer.reverseBytes(hash) ^ hash) + (state - acc);
            }
            int shifted = acc + (hash >>> (state & 0x1f));
            int rotated = hash + (Integer.rotateLeft(hash, seed & 0x1f) ^ Integer.rotateRight(state, v & 0x1f));
            acc = shifted ^ (rotated + shifted) * 273 - (rotated + v) * 683;
            mix = rotated + (Integer.reverse(state) ^ rotated ^ acc * state);
            // Clearing the sign bit before % 5 keeps the bucket in 0..4, because Java's % of a
            // negative int would be negative.
            int bucket = ((Integer.rotateLeft(acc, 6) - mix ^ state) & 0x7fffffff) % 5;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The stored value is v XOR mix rather than v. Within a bucket, values appear in
            // processing order, so the later array elements come first.
            list.add(v ^ mix);
        }
        return map;
    }

    /**
     * Walks the array backwards and groups the scrambled values into nine
     * buckets, kept in insertion order.
     */
    public Map<Integer, List<Integer>> bucketByHash9(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 199195300;
        int mix = bitCount ^ 0xbdf7aa4;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        // A LinkedHashMap keeps buckets in the order in which each first received a value, not in
        // numeric order.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int v = arr[length - 1 - i];
            // mix is recomputed from seed, acc and v in every round, while acc accumulates over
            // all four rounds; Integer.bitCount(j) adds 0, 1, 1 and 2 in turn.
            for (int j = 0; j < 4; j++) {
                mix = seed + acc ^ acc * v;
                acc ^= (Integer.bitCount(j) ^ mix) + (mix + j);
            }
            int hash = mix - mix * acc;
            // state is carried across elements here, unlike in bucketByHash5, so an element's
            // bucket depends on every element processed before it.
            state ^= (hash | v) ^ hash & 0x9e ^ (state ^ hash);
            for (int k = 0; k < 3; k++) {
                acc -= state - acc ^ state << (acc & 0x1f);
                state -= ((hash | acc) ^ hash & 0x365) + (hash + state) * 191;
            }
            mix = hash - (acc ^ state ^ acc << (seed & 0x1f));
            // The mask and % 9 keep the bucket in 0..8.
            int bucket = ((Integer.rotateLeft(acc, 6) ^ state ^ mix) & 0x7fffffff) % 9;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ mix);
        }
        return map;
    }

    /**
     * Scrambles each value and insertion-sorts the result, in descending order
     * when {@code descending} is set and ascending otherwise.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 199195648;
        int mix = reverseBytes ^ 0xbdf7c00;
        // The result has the capped length, and its entries are scrambled values, not the original
        // inputs.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] arr = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int shifted = mix << (seed & 0x1f);
            int shift = mix & 0x1f;
            int combined = state ^ shifted + Integer.rotateLeft(state, shift);
            int rotated = acc ^ combined << shift;
            // state chains from element to element, so each output depends on all earlier inputs
            // as well as the current v.
            state = combined ^ (Integer.lowestOneBit(mix) ^ mix);
            for (int j = 0; j < 3; j++) {
                Integer.rotateLeft(rotated, seed & 0x1f);
                // This assignment does not depend on the previous round, so after the loop rotated
                // is mix rotated left by the low five bits of seed.
                rotated = Integer.rotateLeft(mix, seed & 0x1f);
            }
            // Integer.lowestOneBit returns 0 when rotated is 0, which leaves mix unchanged.
            mix ^= Integer.lowestOneBit(rotated);
            acc = rotated - ((v + state) * 327 - Integer.rotateLeft(rotated, state & 0x1f));
            arr[i] = Integer.rotateLeft(acc, 31) + mix ^ state;
        }
        // Insertion sort over at most 32 values makes at most 496 comparisons. For ascending [3,
        // 1, 2]: 1 moves ahead of 3, giving [1, 3, 2]; then 2 moves ahead of 3, giving [1, 2, 3].
        for (int i = 1; i < len; i++) {
            int current = arr[i];
            int j = i - 1;
            // Ascending shifts left neighbours that are greater than current, and descending
            // shifts those that are smaller. Equal values never shift, so the sort is stable.
            while (j >= 0 && (descending ? arr[j] < current : arr[j] > current)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = current;
        }
        return arr;
    }

    /**
     * Returns the index of the last element whose running hash equals
     * {@code target}, or {@code -1} when none does.
     */
    public int indexOfMatch(int[] arr, int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int acc = 199195741;
        int state = reverse ^ 0xbdf7c5d;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        // result is overwritten on every match, so the last matching index wins; it stays -1 when
        // arr is null, empty or has no match.
        int result = -1;
        for (int i = 0; i < length; i++) {
            int value = arr[i];
            int step;
            // The branch is chosen from the running mix and state, so different positions can take
            // different paths for the same element value.
            if (mix - state < state) {
                state += Integer.rotateLeft(mix, state & 0x1f) ^ (seed + state) * 75;
                step = Integer.rotateLeft(state, value & 0x1f) - ((mix | state) ^ mix & 0x38d);
            } else {
                // Subtraction binds tighter than ^, so this is (mix - acc) ^ (mix ^ acc).
                step = mix - acc ^ (mix ^ acc);
            }
            int diff = state - step;
            int extra = acc ^ ((mix | value) ^ mix & 0x8d);
            // diff stays fixed in both rounds, while each round updates either extra or mix,
            // depending on how mix - extra compares with diff.
            for (int j = 0; j < 2; j++) {
                if (mix - extra < diff) {
                    extra += extra * diff - (extra + extra);
                } else {
                    mix += extra ^ mix ^ (seed + diff) * 513;
                }
            }
            // Shift binds tighter than ^, so this is diff ^ (diff >> (mix & 0x1f)), an arithmetic
            // shift that copies the sign bit.
            state = diff ^ diff >> (mix & 0x1f);
            mix = (mix + value) * 559;
            acc = extra ^ extra * extra + (extra ^ mix);
            // The comparison uses the running values, so whether index i matches depends on every
            // element from 0 through i, not only on arr[i].
            if ((Integer.rotateLeft(acc, 12) + state ^ mix) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Combines two integers with the seed into a single hash.
     */
    public int mixPair(int x, int y) {
        // k is symmetric in x and y, but x is used again when result is formed, so swapping the
        // arguments can change the hash.
        int k = y ^ x ^ seed;
        int bitCount = Integer.bitCount(k);
        int acc = 199195916;
        int mix = bitCount ^ 0xbdf7d0c;
        // The rotate amount comes from the low five bits of seed, and modes 2 and 3 share the
        // final branch.
        int mode = Integer.rotateRight(k, seed & 0x1f) & 3;
        if (mode == 0) {
            mix += Integer.rotateRight(199195916, seed & 0x1f) + (k + mix) * 481;
        } else if (mode == 1) {
            // (mix ^ mix) is zero, so this branch subtracts bitCount from k.
            k -= bitCount - (mix ^ mix);
        } else {
            acc = 199195916 + (((k | mix) ^ k & 0x96) + mix * 199195916);
        }
        int product = acc * mix;
        int state = seed;
        int temp = acc - (product + k * state);
        int high = k ^ (Integer.highestOneBit(state) ^ mix);
        int result = ((x | temp) ^ temp & 0x382) - (mix - high);
        // The loop runs for i = 1 and then i = 0, so in the else branch the result * i term only
        // contributes on the first pass.
        for (int i = 1; i >= 0; i--) {
            if (((high | seed) ^ high & 0xf9) > result) {
                mix ^= Integer.bitCount(result) ^ result ^ high * result;
            } else {
                high ^= (mix >> (seed & 0x1f)) - result * i;
            }
        }
        // The returned hash combines result rotated left by 11 with mix, both doubled and
        // multiplied and in plain form.
        return Integer.rotateLeft(result, 11) ^ (mix + mix) * 577 ^ mix;
    }

    /**
     * Scrambles each value and selection-sorts the result, in descending order
     * when {@code descending} is set and ascending otherwise.
     */
    public int[] selectionSortInts(int[] arr, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 199195840;
        int mix = reverse ^ 0xbdf7cc0;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        int[] copy = new int[length];
        for (int i = 0; i < length; i++) {
            int v = arr[i];
            mix ^= (seed + mix) * 197;
            int t = state + (Integer.highestOneBit(mix) ^ mix ^ (acc + state) * 133);
            for (int j = 0; j < 4; j++) {
                // acc -= acc + mix leaves acc equal to -mix. mix does not change inside the loop,
                // so every round sees the same acc while t keeps changing.
                acc -= acc + mix;
                t ^= (t + acc) * 499;
            }
            int shifted = acc + (mix >>> (mix & 0x1f));
            state = t + (shifted * shifted + (shifted + seed));
            // Only the lowest set bit of v enters here, so inputs such as 4, 12 and 20 (all with
            // lowest set bit 4) give the same output at the same position. The acc carried forward
            // also affects later outputs.
            acc = shifted - (Integer.lowestOneBit(v) ^ state ^ seed * state);
            copy[i] = Integer.rotateLeft(acc, 9) + mix ^ state;
        }
        // Selection sort moves the minimum (or the maximum, for descending) of the unsorted tail
        // into position i. When idx is still i, the swap leaves the array unchanged.
        for (int i = 0; i < copy.length; i++) {
            int idx = i;
            for (int j = i + 1; j < copy.length; j++) {
                boolean swap = descending ? copy[j] > copy[idx] : copy[j] < copy[idx];
                if (swap) {
                    idx = j;
                }
            }
            int tmp = copy[i];
            copy[i] = copy[idx];
            copy[idx] = tmp;
        }
        return copy;
    }

    /**
     * Generates {@code size} long values, clamped to 0..64, from a hash chain.
     */
    public List<Long> hashLongs(int size) {
        int limit = 64;
        // x is taken from the unclamped size, so size 100 and size 64 both give 64 values but
        // start from different x.
        int x = seed ^ size;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 199195232;
        int y = reverseBytes ^ 0xbdf7a60;
        List<Long> out = new ArrayList<>();
        // The clamp turns a negative size into an empty list and caps large sizes at 64; for
        // example, -5 gives 0 values and 100 gives 64.
        int n = Math.min(limit, Math.max(0, size));
        for (int i = 0; i < n; i++) {
            int t = y - ((y + i) * 113 + (y - z));
            int u = z ^ t + t;
            for (int j = 0; j < 2; j++) {
                u ^= t >>> (0x1f & seed);
            }
            int w = t - t * t;
            z = u ^ w >>> (x & 0x1f);
            y = w + (z >> (seed & 0x1f));
            // The high 32 bits come from (rotateLeft(z, 31) - y) ^ x and the low 32 bits from z.
            // The mask stops a negative z from sign-extending into the high half.
            out.add((long) (Integer.rotateLeft(z, 31) - y ^ x) << 32 ^ z & 0xffffffffL);
        }
        return out;
    }

    /**
     * Generates {@code size} long values, clamped to 0..64, using a different
     * hash sequence than {@link #hashLongs(int)}.
     */
    public List<Long> hashLongsAlt(int size) {
        int limit = 64;
        int x = seed ^ size;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 199195239;
        int y = reverseBytes ^ 0xbdf7a67;
        List<Long> out = new ArrayList<>();
        int n = Math.min(limit, Math.max(0, size));
        for (int i = 0; i < n; i++) {
            z -= Integer.rotateLeft(y, z & 0x1f) + (y ^ z);
            int m = Integer.reverse(x) ^ x ^ (Integer.bitCount(seed) ^ x);
            // Unlike in hashLongs, x changes in every round here, so later values also depend on
            // the evolving x.
            x += (z | x) ^ z & 0x24b;
            for (int j = 0; j < 2; j++) {
                if (x >>> (j & 0x1f) < z) {
                    x ^= z + m;
                } else {
                    m = (seed | x) ^ x & 0xac;
                }
            }
            for (int j = 3; j > 0; j--) {
                // The test uses wrapping multiplication and is evaluated separately for j = 3, 2
                // and 1; the usual path folds x and j into z.
                if ((z + j) * 643 == j) {
                    m = (m ^ Integer.reverse(x)) - (x + z) * 237;
                } else {
                    z ^= (x | j) ^ x & 0x86;
                }
            }
            // m ^ (m & 0x121) is m with the bits in 0x121 cleared, so y is m plus that masked
            // copy.
            y = m + ((m | m) ^ m & 0x121);
            // The value is packed the same way as in hashLongs, with z in the low half and a
            // rotated mix of z, x and y in the high half.
            out.add((long) (Integer.rotateLeft(z, 6) ^ x ^ y) << 32 ^ z & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts the trimmed strings, each suffixed with a hex digit derived from
     * a running hash of the element hash codes.
     */
    public Map<String, Integer> countHexKeys(String[] data) {
        int reverse = Integer.reverse(seed);
        int acc = 199195802;
        int k = reverse ^ 0xbdf7c9a;
        int length = data == null ? 0 : Math.min(data.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String v = data[i];
            // A null element hashes as 0 and is counted under the key formed from an empty prefix.
            int hashCode = v == null ? 0 : v.hashCode();
            int p = acc ^ k + k;
            // acc is carried across elements, so the same string at two positions can receive
            // different suffixes and be counted under separate keys.
            acc = p ^ hashCode + k - (p + k);
            for (int j = 0; j < 4; j++) {
                acc ^= Integer.rotateLeft(acc, k & 0x1f);
            }
            String prefix = data[i] == null ? "" : data[i].trim();
            // (k - k) is zero and & 0x1f limits the value to 0..31, so the suffix is one or two
            // hex digits from "0" to "1f". For example, 26 gives "ab" + "1a" = "ab1a". Because
            // prefix and suffix are joined without a separator, different strings can produce the
            // same key and share a count.
            String hex = prefix + Integer.toHexString((k - k ^ Integer.rotateLeft(acc, 10) - k) & 0x1f);
            Integer count = map.get(hex);
            // Counts start at 1 and increase on each repeat, and the LinkedHashMap keeps keys in
            // order of first appearance.
            map.put(hex, count == null ? 1 : count + 1);
        }
        return map;
    }

    /**
     * Transforms an array of integers into scrambled values.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0xbdf7a5c;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int v = values[i];
            for (int j = 0; j < 2; j++) {
                // The amount added depends only on seed, so each element adds the same fixed
                // offset to state twice.
                state += Integer.rotateLeft(199195228, 28) - (Integer.highestOneBit(seed) ^ 0xbdf7a5c);
            }
            for (int j = 0; j < 1; j++) {
                acc -= 1321455888 + (state >>> (acc & 0x1f));
                state = (state ^ seed) + (acc ^ state);
            }
            // This evaluates as state ^ ((acc * 199195228) + (Integer.reverse(seed) ^ 0xbdf7a5c)),
            // because * and + bind tighter than ^.
            int e = state ^ acc * 199195228 + (Integer.reverse(seed) ^ 0xbdf7a5c);
            int t1 = (e >> (seed & 0x1f)) - e * 199195228;
            // Only the highest set bit of v enters t2, but the next line mixes the full v into
            // state, which carries over to later elements.
            int t2 = Integer.highestOneBit(v) ^ acc ^ t1;
            state = t2 - ((v | t2) ^ t2 & 0x367);
            out[i] = Integer.rotateLeft(199195228, 7) - acc ^ state;
        }
        return out;
    }

    /**
     * Computes running sums of 64-bit hash values for the elements of the
     * array.
     */
    public long[] cumulativeHashes(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 199195297;
        int mix = reverse ^ 0xbdf7aa1;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[length];
        // total is a wrapping long sum, so out[i] - out[i - 1] recovers element i's 64-bit value
        // modulo 2^64, and out[0] is element 0's value.
        long total = 0L;
        for (int i = 0; i < length; i++) {
            int r = arr[i];
            int t = acc + (Integer.rotateLeft(state, r & 0x1f) + acc * state);
            acc = t - (Integer.highestOneBit(state) ^ state ^ (t ^ mix));
            int u = state ^ acc * r + Integer.rotateRight(mix, state & 0x1f);
            // The mode is taken from the low two bits of acc XOR its bit count, so all four cases
            // occur; modes 2 and 3 share the last branch.
            int mode = (Integer.bitCount(acc) ^ acc) & 3;
            if (mode == 0) {
                u -= (Integer.reverse(r) ^ u) + acc * u;
            } else if (mode == 1) {
                mix = mix & 0x4b ^ (seed | mix) ^ u * acc;
            } else {
                mix = mix & 0x267 ^ (mix | mix) ^ (Integer.lowestOneBit(r) ^ acc);
            }
            state = u + (Integer.highestOneBit(mix) ^ u);
            // The high half is (rotateLeft(acc, 7) - mix) ^ state and the low half is acc, masked
            // so that its sign bit does not spread into the high half.
            total += (long) (Integer.rotateLeft(acc, 7) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Rebuilds a map whose keys are {@code pepper + key + hex hash}; values
     * are converted to strings.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String pepper) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 199195818;
        int mix = reverse ^ 0xbdf7caa;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result, and a null pepper becomes an empty prefix.
        if (map == null) return out;
        if (pepper == null) pepper = "";
        // Entries are processed in the input map's iteration order, and acc, state and mix carry
        // from entry to entry, so the suffix for a key depends on where it appears in that order.
        for (var e : map.entrySet()) {
            // String.valueOf turns a null key into "null", and the same applies to values when
            // they are copied into the result.
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            int rotateLeft = Integer.rotateLeft(mix, mix & 0x1f);
            int t = state + (rotateLeft - (acc + seed));
            int shift = code & 0x1f;
            acc += t << shift;
            int u;
            // With the default seed, seed & 0x1f is 12, so t >> 12 differs from t except when t is
            // 0 or -1. With a seed whose low five bits are zero, this test is always false.
            if (t >> (seed & 0x1f) != t) {
                u = t ^ (mix + acc) * 677 - Integer.rotateRight(acc, seed & 0x1f);
                acc ^= u - code;
            } else {
                u = t ^ (Integer.rotateRight(mix, shift) ^ (acc ^ t));
            }
            int[] parts = new int[2];
            state = u ^ code + mix;
            parts[0] = (state + acc) * 77;
            parts[1] = Integer.reverse(seed) ^ mix;
            for (int i = 0; i < 2; i++) {
                acc ^= (parts[i] | acc) ^ acc & 0x3ac;
            }
            // Integer.toHexString prints the int as unsigned, in up to eight digits without
            // leading zeros. If two entries produce the same final key, the later put replaces the
            // earlier value.
            String hex = Integer.toHexString(Integer.rotateLeft(acc, 17) + mix ^ state);
            out.put(pepper + key + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Generates {@code size} long values, clamped to 0..64, with a third hash
     * chain.
     */
    public List<Long> hashLongsBlock(int size) {
        int limit = 64;
        int x = seed ^ size;
        int reverse = Integer.reverse(x);
        int z = 199195156;
        int y = reverse ^ 0xbdf7a14;
        List<Long> out = new ArrayList<>();
        int n = Math.min(limit, Math.max(0, size));
        for (int i = 0; i < n; i++) {
            int product = z * y;
            // x ^ x is zero, so w and shift are both zero in every round.
            int w = x ^ x;
            int shift = w & 0x1f;
            int t = product ^ (product >>> shift ^ w >>> shift);
            // x is not reassigned inside this loop, so the same branch is taken in every round of
            // a call.
            if (x >>> (seed & 0x1f) >= x) {
                z = t - Integer.rotateLeft(x, shift);
            } else {
                z = t + (Integer.reverseBytes(seed) ^ t);
            }
            // With w equal to zero, y depends only on x.
            y = w - ((w | x) ^ w & 0x135);
            Integer.reverseBytes(y);
            for (int j = 0; j < 3; j++) {
                z ^= y - seed ^ (Integer.lowestOneBit(y) ^ x);
            }
            // The packing matches hashLongs: z is masked into the low half, and the high half is
            // built from rotateLeft(z, 24), y and x.
            out.add((long) (Integer.rotateLeft(z, 24) - y ^ x) << 32 ^ z & 0xffffffffL);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into chunks, cutting wherever bit 1 of a
     * running hash is clear.
     */
    public List<String> splitOnBit(String str) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 199195722;
        int mix = reverseBytes ^ 0xbdf7c4a;
        // A null string is treated as empty, which gives an empty list. Characters after the 64th
        // are ignored.
        String text = str == null ? "" : str;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int t = state ^ mix + acc + state * mix;
            int u = acc ^ (Integer.highestOneBit(mix) ^ mix) - (acc + t) * 393;
            int sum = mix + ch;
            // mode comes from mix plus the character code, so the character steers which of the
            // four updates runs.
            int mode = sum & 3;
            if (mode == 0) {
                mix += mix * u;
            } else if (mode == 1) {
                u = sum;
            } else if (mode == 2) {
                t ^= (seed + t) * 781 + (mix + u);
            } else {
                mix -= t + u - (u + ch);
            }
            state = t - t * t;
            acc = u + (seed + u);
            // The character is appended before the cut test, so a cut ends the chunk after this
            // character. Every chunk is non-empty, and joining the chunks gives back the first n
            // characters.
            cur.append(ch);
            int code = (Integer.rotateLeft(acc, 27) + mix ^ state);
            // For "abc", a clear bit after 'b' only would produce ["ab", "c"].
            if ((code & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any characters left after the last cut form a final chunk.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Reads the first 64 characters backwards and splits them into chunks,
     * cutting wherever bit 2 of a running hash is clear.
     */
    public String[] splitChunks(String str) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 199195403;
        int mix = bitCount ^ 0xbdf7b0b;
        String text = str == null ? "" : str;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read from the end, so each chunk holds reversed text. For "abc", the
            // order read is c, b, a, and a single cut after 'b' gives ["cb", "a"].
            char ch = text.charAt(n - 1 - i);
            // This parses as (state >> (seed & 0x1f)) & 3, and modes 2 and 3 share the last
            // branch.
            int mode = state >> (seed & 0x1f) & 3;
            if (mode == 0) {
                mix -= acc * ch;
            } else if (mode == 1) {
                state += mix * ch ^ mix + ch;
            } else {
                state ^= Integer.rotateRight(mix, acc & 0x1f) + (acc - mix);
            }
            int t = state * ch ^ acc + ch;
            acc += Integer.rotateRight(acc, ch & 0x1f);
            // Each of the four rounds compares t shifted by acc's low bits with j, which runs from
            // 4 down to 1.
            for (int j = 4; j > 0; j--) {
                if (t >> (acc & 0x1f) != j) {
                    t = t & 0x179 ^ (t | t);
                } else {
                    t -= acc - t ^ (mix ^ j);
                }
            }
            // acc - acc is zero, so u equals t.
            int u = t ^ acc - acc;
            state = u - ((mix | ch) ^ mix & 0x261 ^ mix + u) ^ (acc ^ acc);
            cur.append(ch);
            int code = (Integer.rotateLeft(acc, 20) ^ state ^ mix);
            // Bit 2 of the running hash decides the cut, unlike splitOnBit, which tests bit 1.
            if ((code & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // The list is copied into an array of exactly its size, so empty input gives a zero-length
        // array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes the first 64 characters of a string, read backwards, together
     * with {@code initial}.
     */
    public int hashString(String str, int initial) {
        // initial and seed are combined once at the start, so any pair with the same initial ^
        // seed gives the same starting k.
        int k = initial ^ seed;
        int bitCount = Integer.bitCount(k);
        int p = 199195730;
        int r = bitCount ^ 0xbdf7c52;
        String text = str == null ? "" : str;
        // Only the first 64 characters count, so two strings that agree on those characters hash
        // the same.
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int t = k - (Integer.reverseBytes(r) ^ k);
            int u = t + p * t;
            p = r + seed;
            // The char is widened to int before reverseBytes, so its low byte ends up in the top
            // byte of the word.
            k = u + seed * u ^ (Integer.reverseBytes(ch) ^ p);
            // j runs 2, 1, 0, and Integer.highestOneBit(j) gives 2, 1 and 0 for these values.
            for (int j = 2; j >= 0; j--) {
                if (r - j <= p) {
                    r += k + r;
                } else {
                    r ^= Integer.highestOneBit(j);
                }
            }
        }
        // With empty or null input the loop does not run, and the result depends only on initial
        // and seed.
        return Integer.rotateLeft(p, 16) - r ^ k;
    }

    /**
     * Hashes the first 64 characters of a string, read backwards, using a
     * different algorithm than {@link #hashString(String, int)}.
     */
    public int hashStringBlend(String str, int seed0) {
        int k = seed0 ^ seed;
        int reverseBytes = Integer.reverseBytes(k);
        int q = 199195462;
        int r = reverseBytes ^ 0xbdf7b46;
        String text = str == null ? "" : str;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            // mode uses the lowest set bit of r combined with k, and modes 2 and 3 share the final
            // branch.
            int mode = (Integer.lowestOneBit(r) ^ k) & 3;
            if (mode == 0) {
                k = Integer.rotateRight(r, k & 0x1f) ^ (Integer.highestOneBit(r) ^ r);
            } else if (mode == 1) {
                k += r + q - (Integer.reverseBytes(k) ^ r);
            } else {
                q -= Integer.rotateLeft(q, ch & 0x1f);
            }
            int temp = r ^ (q ^ q) + r * r;
            // The unsigned shift keeps this comparison non-negative on the left side, so the first
            // branch runs only when the shifted k is between 0 and 6.
            if (k >>> (temp & 0x1f) <= 6) {
                r = temp - ((q ^ (k ^ ch) + (Integer.lowestOneBit(ch) ^ temp)) + temp);
            } else {
                r = temp ^ temp + temp + k * ch;
            }
            int d = r - seed;
            q = (k - seed ^ (r + d) * 617) + d;
            // Shift binds tighter than ^, so k is XORed with a copy of itself shifted left by its
            // own low five bits.
            k ^= (ch | k) ^ k & 0x2f4 ^ k << (k & 0x1f);
        }
        return Integer.rotateLeft(q, 16) - r ^ k;
    }

    /**
     * Mixes a single integer with the seed.
     */
    public int mixInt(int k) {
        // mixed is the only input to the following steps besides seed and the rotate amount taken
        // from k.
        int mixed = seed ^ k;
        int p = Integer.bitCount(mixed) ^ 0xbdf7c14;
        int q = (mixed ^ (seed + mixed) * 289 - Integer.rotateRight(199195668, k & 0x1f) | p) ^ p & 0x2fa ^ 199195668 + p;
        int m = ((q | q) ^ q & 0x226) - Integer.rotateLeft(p, q & 0x1f);
        int r = p + (k + m ^ 199195668 - m);
        for (int i = 0; i < 3; i++) {
            r ^= r;
            // m is rotated right by 0, 1 and 2 in turn and XORed each time with a seed product, so
            // the returned value varies with seed even when k is fixed.
            m ^= Integer.rotateRight(m, i & 0x1f) ^ seed * 199195668;
        }
        return Integer.rotateLeft(Integer.rotateRight(r, seed & 0x1f) ^ ((r | 0xbdf7c14) ^ r & 0x160) ^ 0xbdf7c14, 17)
                ^ m ^ r;
    }

    /**
     * Hashes the first 64 characters of a string, read backwards, together
     * with {@code salt}.
     */
    public int hashText(String str, int salt) {
        // salt and seed enter only through k, so pairs with the same salt ^ seed hash equally.
        int k = salt ^ seed;
        int r = Integer.bitCount(k) ^ 0xbdf7a62;
        String text = str == null ? "" : str;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            // (r ^ r) is zero, so q is r ^ (199195234 - k).
            int q = r ^ (r ^ r) - (k - 199195234);
            // The character and q are folded into k, and the subtracted term shifts q by k's own
            // low five bits.
            k ^= (ch + q) * 133 - (q << (k & 0x1f));
            for (int j = 0; j < 2; j++) {
                if (k - 199195234 == k) {
                    q ^= q << (seed & 0x1f);
                } else {
                    q += k >> (q & 0x1f);
                }
            }
            // r carries the mixed q and k into the next character, which is the next one toward
            // the start of the string.
            r = q - (0xbdf7a62 ^ q) ^ 199195234 * k;
        }
        return Integer.rotateLeft(199195234, 6) + r ^ k;
    }

    /**
     * Scales each double by a factor derived from a running hash.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 199195764;
        int mix = bitCount ^ 0xbdf7c74;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        // The output has the capped length; inputs beyond the 32nd are ignored.
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            Double.doubleToLongBits(arr[i]);
            int t = mix ^ (Integer.highestOneBit(seed) ^ state);
            for (int j = 0; j < 4; j++) {
                // The branch depends on a wrapping product of seed and acc, and the else path adds
                // Integer.reverse(j) ^ state to t in each round.
                if (seed * acc <= 23) {
                    acc ^= ((acc | state) ^ acc & 0x83) - Integer.rotateLeft(t, t & 0x1f);
                } else {
                    t += Integer.reverse(j) ^ state;
                }
            }
            int u = t + (acc ^ t ^ ((acc | t) ^ acc & 0x104));
            state ^= (u + state) * 811 + (state + state);
            acc = Integer.bitCount(state) ^ state;
            mix = Integer.rotateLeft(u, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                int product = mix * state;
                // The inner loop updates either mix or state depending on whether mix * state
                // equals state.
                if (product == state) {
                    mix = (mix + mix) * 363;
                } else {
                    state = mix + mix + product;
                }
            }
            // The numerator factor is 1..128, and the denominator is |mix| + 1, which is at least
            // 1. Casting mix to double before Math.abs avoids the negative result that Math.abs
            // gives for Integer.MIN_VALUE. Each multiplier is positive, so signs, zeros, NaN and
            // infinities carry through; the multiplier depends on seed and position, not on
            // arr[i].
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 4) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Counts the trimmed strings, each suffixed with a hex digit derived from
     * a running hash of the element hash codes.
     */
    public Map<String, Integer> countTrimmedKeys(String[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 199195165;
        int mix = reverseBytes ^ 0xbdf7a1d;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // A null element hashes as 0 and later becomes an empty prefix, as in countHexKeys.
            int hash = arr[i] == null ? 0 : arr[i].hashCode();
            int t = acc ^ state ^ mix << (acc & 0x1f);
            acc = (t ^ ((t | hash) ^ t & 0xc4) - (mix + t)) - (mix + mix);
            int u;
            // state - hash wraps, so a large positive difference can turn negative and select the
            // second branch.
            if (state - hash > 29) {
                int w = state - (state + hash - ((hash | acc) ^ acc & 0x81));
                u = w - ((w | acc) ^ w & 0x197);
            } else {
                u = state ^ ((hash | acc) ^ acc & 0x42) - seed * mix;
            }
            state = u ^ mix;
            String prefix = arr[i] == null ? "" : arr[i].trim();
            // The & 0x1f mask limits the suffix to 0..31, written as one or two hex digits with no
            // separator.
            String key = prefix + Integer.toHexString((Integer.rotateLeft(acc, 21) - mix ^ state) & 0x1f);
            Integer count = map.get(key);
            map.put(key, count == null ? 1 : count + 1);
        }
        return map;
    }

    /**
     * Mixes an integer with the seed using a different set of operations than
     * {@link #mixInt(int)}.
     */
    public int mixIntAlt(int x) {
        int k = x ^ seed;
        // p depends on the bit count of k, so two inputs with the same bit count in x ^ seed start
        // with the same p.
        int p = 0xbdf7d7d ^ Integer.bitCount(k);
        int q = k - 199195696;
        int state = seed;
        int r = 0x17befafa ^ state;
        int m = p + (p - q);
        // Subtraction binds tighter than &, so this is (r - m) & 3, and each of the four modes has
        // its own branch.
        int mode = r - m & 3;
        if (mode == 0) {
            q = (q + state) * 453 ^ m + m;
        } else if (mode == 1) {
            r -= Integer.rotateRight(q, state & 0x1f);
        } else if (mode == 2) {
            m -= (r + q) * 237;
        } else {
            r += m >>> (state & 0x1f);
        }
        // The equality test uses wrapping multiplication, and z takes the second form whenever (m
        // + 1) * 831 differs from q.
        int z = (m + 1) * 831 == q
                ? m - ((Integer.bitCount(r) ^ m) + (m + q) * 951)
                : m + (seed + q) * 817;
        return q ^ Integer.rotateLeft(r, 5) - z;
    }

    /**
     * Like {@link #prefixMapKeys} but with a different key hash.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> map, String pepper) {
        int state = seed;
        // acc starts from seed's bit count and is carried across entries in the map's iteration
        // order.
        int acc = 0xbdf7af8 ^ Integer.bitCount(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (pepper == null) pepper = "";
        for (var e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            int mix = (acc + seed) * 287;
            int rotateRight = Integer.rotateRight(state, seed & 0x1f);
            int shift = code & 0x1f;
            // (state - state) is zero; the key's hash code enters only through shift, its low five
            // bits.
            acc = rotateRight + Integer.rotateLeft(acc, shift) - (state - state);
            // The branch compares acc rotated by mix's low bits with acc itself, as signed ints.
            if (Integer.rotateRight(acc, mix & 0x1f) >= acc) {
                state -= state + state;
                mix ^= state << shift ^ acc - acc;
            } else {
                state = state & 0xa6 ^ (state | state);
            }
            // The suffix is an unsigned hex string of up to eight digits, and a duplicate final
            // key replaces the earlier value.
            String hex = Integer.toHexString(Integer.rotateLeft(mix, 9) ^ state ^ acc);
            out.put(pepper + key + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines two integers with the seed into a single hash, differently from
     * {@link #mixPair(int, int)}.
     */
    public int mixPairAlt(int x, int y) {
        // x and y enter only through k = x ^ y ^ seed, so argument order does not matter, and
        // pairs with the same XOR match. For example, (1, 2), (2, 1) and (0, 3) all give the same
        // hash, because 1 ^ 2 = 3 = 0 ^ 3.
        int k = x ^ y ^ seed;
        int reverseBytes = Integer.reverseBytes(k);
        int r = reverseBytes ^ 0xbdf7ac8;
        // Four rounds with j = 3, 2, 1, 0 fold r + j into k.
        for (int j = 3; j >= 0; j--) {
            int t = k - (k ^ seed);
            k = t + ((r + j) * 395 - (t >> (seed & 0x1f)));
        }
        int u = k + ((0xbdf7ac8 | r) ^ 0xbdf7840);
        int m = reverseBytes ^ 0xbdf7ac8;
        int w = u ^ (r ^ u) ^ (r + r) * 829 - seed * m;
        // Each round updates either r or m, depending on whether m + j is below r.
        for (int j = 0; j < 2; j++) {
            if (m + j < r) {
                r ^= m * r + seed * m;
            } else {
                m += (m ^ w) - (seed + m);
            }
        }
        return w ^ Integer.rotateLeft(m, 30) ^ r;
    }

    /**
     * Encodes the first 64 characters as printable characters in the range
     * 32..95.
     */
    public String encodeString(String str) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 199195395;
        int mix = bitCount ^ 0xbdf7b03;
        String text = str == null ? "" : str;
        // The output has one character per input character read, so its length equals min(length,
        // 64).
        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The character enters only through mix, and mix then feeds every later step.
            mix ^= (text.charAt(i) ^ mix) - (acc >> (state & 0x1f));
            acc += (Integer.reverse(mix) ^ state) - acc * acc;
            int mode = mix + state & 3;
            if (mode == 0) {
                acc += mix - state;
            } else if (mode == 1) {
                acc = (seed | state) ^ state & 0x342;
            } else {
                state += (acc ^ state) - (seed + acc) * 95;
            }
            // This is a signed comparison of seed ^ acc with acc, choosing whether acc or mix is
            // refreshed.
            if ((seed ^ acc) <= acc) {
                acc = Integer.rotateRight(state, state & 0x1f) ^ mix + state;
            } else {
                mix += Integer.rotateRight(mix, mix & 0x1f) - acc * acc;
            }
            state ^= mix + mix;
            // Masking with 0x3f and adding 32 yields code points 32..95, which run from space to
            // underscore.
            builder.append((char) (((Integer.rotateLeft(acc, 4) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Scales each double by a factor derived from a hash of its low bits.
     */
    public double[] scaleDoublesMixed(double[] arr) {
        int state = seed;
        int acc = 0xbdf7b43 ^ Integer.reverse(state);
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 pattern. For 1.0, 2.0 and
            // 0.0 those bits are zero, so their bits value is 0.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int t = state | acc;
            int u = (state & 0x3f ^ t) + (Integer.reverse(bits) ^ acc);
            for (int j = 0; j < 4; j++) {
                // The test is (state & 0x2f0) ^ t compared with acc, because & binds tighter than
                // ^.
                if ((state & 0x2f0 ^ t) != acc) {
                    u -= u + bits - (acc + u) * 205;
                } else {
                    u = (acc ^ j) + ((seed | acc) ^ acc & 0xed);
                }
            }
            int w = state + (Integer.rotateRight(acc, seed & 0x1f) + u * u);
            int factor;
            // The unsigned shift makes the left side non-negative, so a negative acc never takes
            // the first branch.
            if (w >>> (acc & 0x1f) > acc) {
                factor = (w + seed) * 491;
                w ^= (seed + acc) * 871;
            } else {
                factor = acc * acc;
            }
            state = w - (factor + seed - (bits + acc));
            acc ^= (acc + state) * 617 ^ ((seed | acc) ^ acc & 0x2a7);
            // The multiplier is 1..128 divided by |acc| + 1; the cast to double before Math.abs
            // handles Integer.MIN_VALUE. Every multiplier is positive, so the sign of each input
            // is kept.
            out[i] = arr[i] * (((Integer.rotateLeft(factor, 27) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Computes running XOR combinations of 64-bit hash values for the elements
     * of the array.
     */
    public long[] xorCumulativeHashes(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 199195087;
        int mix = reverse ^ 0xbdf79cf;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[length];
        // out[i] ^ out[i - 1] recovers element i's 64-bit value, and out[0] is element 0's value
        // itself.
        long total = 0L;
        for (int i = 0; i < length; i++) {
            int v = arr[i];
            int t = state - (mix + state) * 753;
            for (int j = 0; j < 4; j++) {
                // Four rounds either fold acc into itself or reset it from seed and t, depending
                // on an equality test.
                if (((t | seed) ^ t & 0x207) == acc) {
                    acc ^= (acc + acc) * 735 - (t + acc);
                } else {
                    acc = Integer.reverse(seed) ^ t;
                }
            }
            int u = t + ((mix ^ t) - ((acc | acc) ^ acc & 0x141));
            // When mode is 3, no branch runs and acc and u stay as they are.
            int mode = mix >>> (seed & 0x1f) & 3;
            if (mode == 0) {
                acc += mix & 0x10d ^ (seed | mix);
            } else if (mode == 1) {
                u ^= seed * acc;
            } else if (mode == 2) {
                acc = Integer.highestOneBit(v) ^ u ^ acc;
            }
            // Shift binds tighter than +, and + binds tighter than ^, so this is u ^
            // ((highestOneBit(seed) ^ u) + (acc << (u & 0x1f))).
            state = u ^ (Integer.highestOneBit(seed) ^ u) + (acc << (u & 0x1f));
            int w = acc - state;
            mix = (w & 0x24e ^ (v | w)) + (acc + acc);
            total ^= (long) (Integer.rotateLeft(acc, 29) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Mixes an integer that has first been passed through a {@link HashMixer}.
     */
    public int mixIntChained(int value) {
        // A new HashMixer is created on every call, and only its int result enters the rest of the
        // mixing.
        int mixed = new HashMixer().mixInt(value);
        int k = seed ^ mixed;
        int r = Integer.bitCount(k) ^ 0xbdf7cad;
        int q = 199195821 + (k << (seed & 0x1f));
        // This loop runs once, and q - q contributes zero to r.
        for (int j = 0; j < 1; j++) {
            r += q - q + r * mixed;
            q = k << (q & 0x1f);
        }
        int t = k + ((q | q) ^ q & 0x189 ^ (Integer.reverse(r) ^ q));
        int u = t ^ r + seed + (q - seed);
        int w = (u | q) ^ u & 0x201;
        // The mode uses the low two bits of (u | r) ^ (u & 0xb), and modes 2 and 3 share the last
        // branch.
        int mode = ((u | r) ^ u & 0xb) & 3;
        if (mode == 0) {
            r -= w * w - (r - u);
        } else if (mode == 1) {
            w = w + u ^ r - r;
        } else {
            r ^= (w | w) ^ w & 0x2ed;
        }
        return u ^ Integer.rotateLeft(w, 15) - r;
    }

    /**
     * Scales each double by a factor derived from a hash of its low bits,
     * differently from {@link #scaleDoublesMixed(double[])}.
     */
    public double[] scaleDoublesShifted(double[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 199195624;
        int mix = reverseBytes ^ 0xbdf7be8;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            // Only the low 32 bits of the double's bit pattern enter, and they affect the output
            // through acc.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int t = mix ^ ((acc | seed) ^ acc & 0x324);
            int u = state & 0x172 ^ (seed | state);
            mix = t + (Integer.bitCount(t) ^ acc);
            int w = acc - (u >> (u & 0x1f));
            int z = w - Integer.rotateLeft(w, seed & 0x1f);
            Integer.rotateRight(mix, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                // u is reduced four times by z shifted right by u's own low five bits, so each
                // step depends on the previous one.
                u -= z >> (u & 0x1f);
            }
            state = u + (z - mix);
            acc = z + ((bits | mix) ^ mix & 0x17e);
            // The multiplier is 1..128 over |mix| + 1, computed in double so that
            // Integer.MIN_VALUE does not stay negative.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, read backwards, as printable characters
     * in the range 32..95.
     */
    public String encodeStringReversed(String str) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 199195496;
        int mix = reverse ^ 0xbdf7b68;
        String text = str == null ? "" : str;
        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Output character i corresponds to input character n - 1 - i, so the encoding comes
            // out in reversed order.
            char ch = text.charAt(n - 1 - i);
            // j runs 3 down to 0, so in the last round state * j is zero and state is set to acc +
            // mix.
            for (int j = 3; j >= 0; j--) {
                mix += (acc | mix) ^ acc & 0x20 ^ Integer.rotateRight(mix, ch & 0x1f);
                state = state * j + (acc + mix);
            }
            int t = state ^ Integer.rotateLeft(acc, seed & 0x1f);
            state = t + (acc * seed + (seed ^ acc));
            acc -= state + mix;
            // As in encodeString, each output character falls in 32..95.
            builder.append((char) (((Integer.rotateLeft(acc, 30) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Takes the greatest common divisor of two hash-offset values and mixes it
     * with the hash.
     */
    public long gcdLong(int p, int q) {
        int k = p ^ q ^ seed;
        int bitCount = Integer.bitCount(k);
        int acc = 199195966;
        int mix = bitCount ^ 0xbdf7d3e;
        int state = seed;
        // t combines k with the constant and seed, so p and q affect it only through p ^ q.
        int t = k ^ (0xbdf7d3e ^ state);
        if (((t | state) ^ t & 0x3be) < mix) {
            mix += (199195966 + state) * 939;
            acc = 199195966 + mix;
        } else {
            t ^= ((t | state) ^ t & 0x207) - (mix ^ t);
        }
        // mode is (mix + state) & 3, and each of the four modes changes acc, t or mix differently.
        int mode = mix + state & 3;
        if (mode == 0) {
            int step = acc ^ t;
            acc += step;
        } else if (mode == 1) {
            t = Integer.rotateRight(acc, p & 0x1f);
        } else if (mode == 2) {
            int step = acc + mix - acc * acc;
            acc += step;
        } else {
            mix -= state + t;
        }
        int u = t ^ Integer.bitCount(seed);
        int w = u + (((acc | u) ^ acc & 0x60) - (acc + p));
        // Both operands are widened to long before Math.abs, so -2^31 becomes 2^31 without
        // overflow. Adding 0..255 plus 1 makes left and right at least 1, which keeps the loop
        // finite and the gcd at least 1.
        long left = Math.abs((long) p) + (w & 0xff) + 1L;
        long right = Math.abs((long) q) + (acc & 0xff) + 1L;
        // Euclid's algorithm, for example, takes (12, 18) to (18, 12), then (12, 6), then (6, 0),
        // leaving left = 6.
        while (right != 0) {
            long rest = left % right;
            left = right;
            right = rest;
        }
        // The int on the right is sign-extended when XORed with the long gcd, so a negative mix
        // value flips the upper 32 bits.
        return left ^ (w ^ Integer.rotateLeft(acc, 25) ^ mix);
    }

    /**
     * Like {@link #prefixMapKeys} but the key hash ignores the key text.
     */
    public Map<String, String> prefixMapKeysBlock(Map<String, String> map, String pepper) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0xbdf7d67;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (pepper == null) pepper = "";
        for (var e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            // Only the running state and acc feed t; the key text and its hash code are not used,
            // so each suffix depends on seed and the entry's position.
            int t = state ^ (Integer.reverse(acc) ^ acc) + Integer.rotateLeft(acc, state & 0x1f);
            for (int i = 0; i < 3; i++) {
                t ^= Integer.bitCount(seed) ^ acc;
            }
            acc = (acc ^ t * acc + (seed + t))
                    - (Integer.rotateRight(199196007, t & 0x1f) ^ (Integer.lowestOneBit(1) ^ 0xbdf7d67));
            int u = t ^ ((acc | 0xbdf7d67) ^ acc & 0x54);
            int w = u ^ u - acc;
            state = w - (w ^ acc ^ acc << (seed & 0x1f));
            // The suffix is an unsigned hex int; equal final keys keep only the later value.
            String hex = Integer.toHexString(Integer.rotateLeft(199196007, 25) - acc ^ state);
            out.put(pepper + key + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scrambles each value and selection-sorts the result, in descending order
     * when {@code descending} is set and ascending otherwise.
     */
    public int[] selectionSortIntsAlt(int[] arr, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 199195187;
        int mix = reverseBytes ^ 0xbdf7a33;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        int[] copy = new int[length];
        for (int idx = 0; idx < length; idx++) {
            int val = arr[idx];
            int t = acc ^ Integer.reverse(seed) ^ (state ^ seed);
            for (int i = 0; i < 3; i++) {
                int u = (Integer.reverseBytes(mix) ^ state) - (t - state);
                t = mix - u + u;
            }
            int w = state - (state + state + (Integer.highestOneBit(mix) ^ t));
            // val enters state here, and state also carries over to the next element.
            state = w + (w - val);
            acc = t ^ mix + mix;
            Integer.bitCount(seed);
            for (int i = 0; i < 2; i++) {
                // Shifting mix by seed's low five bits uses the same amount in both rounds.
                acc ^= (mix << (seed & 0x1f)) + ((acc | acc) ^ acc & 0x21d);
            }
            copy[idx] = Integer.rotateLeft(acc, 6) + mix ^ state;
        }
        // The selection sort swaps the smallest remaining value (or the largest, for descending)
        // into position i, so it needs at most 31 swaps for 32 values.
        for (int i = 0; i < copy.length; i++) {
            int j = i;
            for (int k = i + 1; k < copy.length; k++) {
                boolean cmp = descending ? copy[k] > copy[j] : copy[k] < copy[j];
                if (cmp) j = k;
            }
            int tmp = copy[i];
            copy[i] = copy[j];
            copy[j] = tmp;
        }
        return copy;
    }

    /**
     * Scrambles each value and selection-sorts the result, in descending order
     * when {@code descending} is set and ascending otherwise.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int state = seed;
        Integer.reverse(state);
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[length];
        int acc = 199195427;
        for (int i = 0; i < length; i++) {
            int v = arr[i];
            int t = (acc + v) * 679;
            // parts collects four values derived from acc, seed and state, which are folded into
            // acc byte-reversed in the next loop.
            int[] parts = new int[4];
            parts[0] = (acc + seed) * 723;
            parts[1] = state - seed;
            parts[2] = state - acc;
            parts[3] = Integer.reverseBytes(acc) ^ acc;
            for (int j = 0; j < 4; j++) {
                acc += Integer.reverseBytes(parts[j]) ^ acc;
            }
            int u = t - (Integer.reverseBytes(acc) ^ acc);
            // Only the highest set bit of v enters acc here, but u already carries the full v
            // through t.
            acc ^= (Integer.highestOneBit(v) ^ acc) - (state + u);
            state = (state ^ seed) + (u - v);
            // j runs 3 down to 0, folding seed's bit count into acc and the reversed state into
            // state.
            for (int j = 3; j >= 0; j--) {
                acc += Integer.bitCount(seed) ^ acc;
                state ^= Integer.reverse(state) ^ u ^ ((acc | j) ^ acc & 0x2ad);
            }
            out[i] = Integer.rotateLeft(acc, 11) - u ^ state;
        }
        // This is a selection sort, finding the minimum or maximum of the tail for each position,
        // with the same ordering rule as selectionSortInts.
        for (int i = 0; i < out.length; i++) {
            int idx = i;
            for (int j = i + 1; j < out.length; j++) {
                boolean cmp = descending ? out[j] > out[idx] : out[j] < out[idx];
                if (cmp) idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one hashed long; only the element count
     * affects the result.
     */
    public long foldLongs(long[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 199195345;
        int mix = bitCount ^ 0xbdf7ad1;
        // Arrays longer than 32 give the same result as their first 32 elements, and null and
        // empty arrays give the same result.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long v = arr[idx];
            for (int j = 1; j >= 0; j--) {
                // The unsigned shifted mix is compared with j, which is 1 and then 0, so the
                // second round always takes the else branch.
                if (mix >>> (state & 0x1f) < j) {
                    state ^= acc * mix;
                } else {
                    mix = seed ^ state;
                }
            }
            for (int j = 0; j < 3; j++) {
                state += (acc + state) * 985;
            }
            acc = state * seed;
            mix = state + state;
        }
        // The low half is acc, masked so it does not sign-extend, and the high half is
        // (rotateLeft(acc, 29) + mix) ^ state.
        return (long) (Integer.rotateLeft(acc, 29) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Takes the greatest common divisor of two hash-offset values and mixes it
     * with the hash, differently from {@link #gcdLong(int, int)}.
     */
    public long gcdLongAlt(int p, int q) {
        int k = p ^ q ^ seed;
        int r = 0xbdf7bcd ^ Integer.reverse(k);
        // All derived values depend on p, q and seed, through k, r and p.
        int t = k - r * r;
        int u = r + (r + p);
        int w = 199194629 - (t - u - (u - seed));
        int z = t - (t + p);
        long left = Math.abs((long) p) + (z & 0xff) + 1L;
        // As in gcdLong, both operands are at least 1 and are computed in long, so the loop ends
        // and the gcd is at least 1.
        long right = Math.abs((long) q) + (w & 0xff) + 1L;
        while (right != 0) {
            long rest = left % right;
            left = right;
            right = rest;
        }
        // - binds tighter than ^, so the mixed int is z ^ (rotateLeft(w, 5) - u), sign-extended
        // before the XOR with the gcd.
        return left ^ (z ^ Integer.rotateLeft(w, 5) - u);
    }

    /**
     * Returns the index of the last element whose running hash equals
     * {@code target}, or {@code -1} when none does.
     */
    public int indexOfMatchAlt(int[] arr, int target) {
        int k = seed ^ target;
        int reverse = Integer.reverse(k);
        int acc = 199195192;
        int mix = reverse ^ 0xbdf7a38;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        // index keeps the last position whose running hash equals target, and stays -1 if none
        // does.
        int index = -1;
        for (int i = 0; i < length; i++) {
            int val = arr[i];
            int t = (acc ^ k) + (mix - k);
            // k - k is zero, so u starts equal to k in every round.
            int u = k ^ k - k;
            // When the branch is taken, t becomes mix * val, so only this path brings the element
            // value into acc.
            if (t >>> (u & 0x1f) > u) {
                u = t >>> (seed & 0x1f);
                t = mix * val;
            } else {
                mix -= Integer.rotateLeft(u, t & 0x1f) + (Integer.lowestOneBit(t) ^ mix);
            }
            acc = t + ((t >>> (seed & 0x1f)) - ((t | t) ^ t & 0x123));
            k = (u | mix) ^ mix & 0x3a6 ^ Integer.rotateLeft(acc, seed & 0x1f);
            // The running hash at index i depends on every element up to i, not only on arr[i].
            if ((Integer.rotateLeft(acc, 6) - mix ^ k) == target) index = i;
        }
        return index;
    }

    /**
     * Hashes the first 64 characters of a string together with
     * {@code seed0}.
     */
    public int hashStringBlock(String str, int seed0) {
        int k = seed0 ^ seed;
        int reverse = Integer.reverse(k);
        int h = 199196045;
        int b = reverse ^ 0xbdf7d8d;
        String text = str == null ? "" : str;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            // Unlike hashString, characters are read from the start of the string.
            char ch = text.charAt(i);
            k = k - (k + k) * 393 - (Integer.highestOneBit(seed) ^ b);
            h ^= k >> (ch & 0x1f);
            for (int j = 2; j >= 0; j--) {
                // The signed comparison of seed ^ h with j (2, 1 and then 0) decides between
                // mixing the character into k and squaring b into itself.
                if ((seed ^ h) < j) {
                    k ^= b * ch + (k + h);
                } else {
                    b -= b * b;
                }
            }
            // Two rounds fold h, k and seed into h, each using the h left by the previous round.
            for (int j = 0; j < 2; j++) {
                int t = h + (h * k + (Integer.reverseBytes(seed) ^ k));
                h = t ^ (k ^ t) - (b + b) * 25;
            }
        }
        return Integer.rotateLeft(h, 29) - b ^ k;
    }

    /**
     * Splits the first 64 characters into chunks, cutting wherever bit 2 of a
     * running hash is clear.
     */
    public List<String> splitWords(String str) {
        int bitCount = Integer.bitCount(seed);
        int acc = 199195540;
        int mix = bitCount ^ 0xbdf7b94;
        String text = str == null ? "" : str;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // t uses acc before its update on the next line, so the cut test mixes the old and new
            // acc.
            int t = acc - Integer.rotateLeft(acc, seed & 0x1f);
            acc = (acc + mix) * 53;
            // Each round overwrites mix from acc alone, so all three rounds produce the same mix.
            for (int j = 0; j < 3; j++) {
                int shifted = acc << (seed & 0x1f);
                mix = shifted ^ shifted >>> (acc & 0x1f);
            }
            cur.append(ch);
            // Bit 2 of the hash decides the cut, which happens after the current character.
            if (((Integer.rotateLeft(acc, 7) - mix ^ t) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Scales each double by a factor derived from a running hash that ignores
     * the values themselves.
     */
    public double[] scaleDoublesOther(double[] arr) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0xbdf7ced;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            Double.doubleToLongBits(arr[i]);
            int t = acc ^ (acc ^ 0xbdf7ced) + 199195885 * state;
            // state doubles for each element, so after i + 1 elements it equals seed * 2^(i+1),
            // wrapping, and at the 32nd element it is 0.
            state += state;
            acc = t + seed * state;
            for (int j = 0; j < 1; j++) {
                acc -= (Integer.lowestOneBit(state) ^ 0xbdf7ced) - (acc >>> (acc & 0x1f));
            }
            // The multiplier depends on seed and position only, and it is positive, so each output
            // keeps the sign of its input.
            out[i] = arr[i] * (((Integer.rotateLeft(199195885, 13) - acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Builds a 16-bucket histogram from the first 64 characters; each
     * character adds 1..4 to a hashed bucket.
     */
    public int[] histogramChars(String str) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 199195402;
        int mix = bitCount ^ 0xbdf7b0a;
        String text = str == null ? "" : str;
        int n = Math.min(text.length(), 64);
        // The histogram always has 16 buckets, and empty or null input leaves them all zero.
        int[] buckets = new int[16];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int t = mix + acc * state;
            acc += Integer.rotateRight(t, seed & 0x1f) - (t << (ch & 0x1f));
            // The rotated state is compared with acc as signed ints; the else branch is the only
            // place where state changes.
            if (Integer.rotateRight(state, acc & 0x1f) >= acc) {
                int u = (seed + state) * 933 - (Integer.reverseBytes(state) ^ state);
                acc = (t + acc) * 525 ^ acc;
                t = u;
            } else {
                state = (acc + t) * 313;
            }
            mix = acc << (seed & 0x1f) ^ acc - seed + (t >> (state & 0x1f));
            // Each character adds (mix & 3) + 1, which is 1..4, so the buckets sum to between n
            // and 4n. The mask and % 16 keep the index in 0..15.
            buckets[((Integer.rotateLeft(acc, 22) + mix ^ state) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters into chunks, cutting wherever bit 2 of a
     * running hash is clear.
     */
    public List<String> splitWordsAlt(String str) {
        int acc = Integer.bitCount(seed) ^ 0xbdf7ad2;
        String text = str == null ? "" : str;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // acc is updated from seed and its own value only, so the cut positions depend on seed
            // and position, not on the characters. Two strings of the same length are split at the
            // same places.
            acc += Integer.reverse(seed) ^ acc ^ 0x40c8d444;
            int t = acc >>> (acc & 0x1f);
            int u = t - (t + t) * 383;
            int w = u - (((u | 0xbdf7ad2) ^ u & 0x1b8) + (u + u) * 483);
            cur.append(ch);
            // When bit 2 of this value is clear, the chunk ends after the current character.
            if (((Integer.rotateLeft(199195346, 18) + acc ^ w - (w + 199195346) * 233) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Computes running sums of 64-bit hash values for the elements of the
     * array, differently from {@link #cumulativeHashes(int[])}.
     */
    public long[] cumulativeLongsAlt(int[] arr) {
        int state = seed;
        int acc = 0xbdf7a19 ^ Integer.reverse(state);
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[length];
        long total = 0L;
        for (int i = 0; i < length; i++) {
            int v = arr[i];
            Integer.rotateLeft(state, v & 0x1f);
            // t combines the bit count of v with acc and state; the state used here is from the
            // previous element.
            int t = (Integer.bitCount(v) ^ acc) + ((acc | state) ^ acc & 4);
            acc += (seed ^ state) - (acc + acc) * 399;
            for (int j = 2; j > 0; j--) {
                // j runs 2 then 1, and either branch folds t into state.
                if ((t ^ state) < j) {
                    state -= Integer.rotateLeft(t, acc & 0x1f) + (t + v);
                } else {
                    state ^= Integer.reverseBytes(t) ^ t;
                }
            }
            // & binds tighter than ^, so the low half is t masked to 32 bits and the high half is
            // (rotateLeft(t, 7) - acc) ^ state; the sums wrap on long overflow.
            total += t & 0xffffffffL ^ (long) (Integer.rotateLeft(t, 7) - acc ^ state) << 32;
            out[i] = total;
        }
        return out;
    }

    /**
     * Takes the greatest common divisor of two hash-offset values and mixes it
     * with the hash, differently from {@link #gcdLong(int, int)}.
     */
    public long gcdLongBlock(int p, int q) {
        int k = p ^ q ^ seed;
        int r = Integer.bitCount(k) ^ 0xbdf7bc1;
        int t = k - (r + k) * 213;
        int shift = t & 0x1f;
        // u starts as r minus r shifted right by the low five bits of t.
        int u = r - (r >>> shift);
        for (int j = 3; j >= 0; j--) {
            int w = u - (u ^ t);
            u = w ^ (Integer.bitCount(j) ^ w) + (w >>> shift);
        }
        // >>> binds tighter than ^, so this is ((199195585 - u) >>> (u & 0x1f)) ^ ((seed +
        // 199195585) * 669).
        int z = 199195585 - u >>> (u & 0x1f) ^ (seed + 199195585) * 669;
        long left = Math.abs((long) p) + (z & 0xff) + 1L;
        // right is always |q| + 194, which is at least 194; for example, q = 6 gives 200.
        long right = Math.abs((long) q) + 193 + 1L;
        while (right != 0) {
            long rest = left % right;
            left = right;
            right = rest;
        }
        // The gcd is XORed with z ^ (rotated constant - u), an int sign-extended to long.
        return left ^ (z ^ Integer.rotateLeft(199195585, 4) - u);
    }
}
