/*
 * Computes repeatable integer, byte, string, map, matrix and floating-point digests from the
 * shared seed field and a starting constant for each method. Each method starts local registers
 * (mostly named state, other and temp) from seed, folds input elements into them one at a time in
 * a fixed order, and builds its result from those registers, so an element's output also depends
 * on every element before it. No register outlives a call and no method assigns seed, so results
 * depend only on seed and the arguments, and calls can come in any order. Arrays are capped at 32
 * elements, strings and sequence lengths at 64, matrices at 16 by 16, and null inputs behave as
 * empty; maps are not capped.
 */
package hashing21;

import hashing15.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded mixing functions over ints, strings, byte arrays, maps and matrices.
 * Inputs are truncated to a fixed number of elements before mixing.
 */
public final class MixingHasher {
    /**
     * Public and not final, and read at the start of every method, so assigning a new value
     * changes all later results.
     */
    public int seed = 317019;
    public final long salt = 903566513L;

    /** Returns the last index whose mixed value equals {@code hash}, or -1. */
    public int indexOfHashed(int[] items, int hash) {
        // Seeding state with hash makes every item's mixed value depend on the query itself. State
        // also carries from item to item, so the value at index i depends on all items before it,
        // not only on items[i].
        int state = seed ^ hash;
        int other = 903566524;
        int temp = Integer.reverseBytes(state) ^ 0x35db54bc;
        // Only the first 32 items are examined; a null or empty array skips the loop and returns
        // -1.
        int count = items == null ? 0 : Math.min(items.length, 32);
        int result = -1;
        for (int idx = 0; idx < count; idx++) {
            int[] parts = new int[4];
            int item = items[idx];
            // Java int shifts use only the low five bits of the count, and & 0x1f makes the 0..31
            // range explicit. Overflow in the multiplications wraps modulo 2^32, and no step
            // checks for it.
            int mix = (state >> (temp & 0x1f)) - (temp + item) * 289;
            other += mix - other ^ mix >> (state & 0x1f);
            state -= (seed | other) ^ other & 0x85;
            parts[0] = (state + mix) * 837;
            parts[1] = mix ^ state;
            parts[2] = mix + item;
            parts[3] = mix ^ item;
            for (int k = 0; k < 4; k++) {
                mix -= parts[k] * other;
            }
            temp = (mix ^ state) - (mix ^ other);
            int loop = 1;
            // The body runs exactly once: the test sees 1, the body then sees loop as 0, and the
            // next test fails.
            while (loop-- > 0) {
                if ((Integer.lowestOneBit(state) ^ state) > other) {
                    state -= (temp | item) ^ temp & 0x17a;
                } else {
                    other = temp << (seed & 0x1f);
                }
            }
            // Because + binds tighter than ^, this compares (rotateLeft(other, 6) + temp) ^ state
            // with hash. The loop does not stop at a match, so a later match overwrites an earlier
            // one and the last matching index is returned.
            if ((Integer.rotateLeft(other, 6) + temp ^ state) == hash) result = idx;
        }
        return result;
    }

    /** Builds up to 64 packed 64-bit values derived from {@code length}. */
    public List<Long> buildLongSequence(int length) {
        int state = seed ^ length;
        int other = 903567339;
        int temp = Integer.reverseBytes(state) ^ 0x35db57eb;
        List<Long> out = new ArrayList<>();
        // Clamps length into 0..64: a negative length gives an empty list and 100 gives 64
        // entries. Length still seeds state, so 64 and 100 produce lists of the same size with
        // different contents.
        int lim = Math.min(64, Math.max(0, length));
        for (int idx = 0; idx < lim; idx++) {
            int mix = state ^ (Integer.lowestOneBit(state) ^ state ^ (Integer.reverseBytes(seed) ^ other));
            // The shift is read from other before other is updated below, so both rotations in
            // this round use the previous round's value.
            int shift = other & 0x1f;
            state = mix ^ (mix + mix ^ Integer.rotateRight(mix, shift));
            if ((Integer.highestOneBit(seed) ^ other) == state) {
                state = other * other - (other + idx);
            } else {
                temp += Integer.rotateRight(state, seed & 0x1f) ^ (state + seed) * 127;
            }
            other += temp * state - Integer.rotateRight(temp, shift);
            // The left int is cast to long and shifted into the high 32 bits. Since & binds
            // tighter than ^, other & 0xffffffffL fills the low 32 bits zero-extended; for other =
            // -1 the low word is 0xffffffff and the high word is untouched.
            out.add((long) (Integer.rotateLeft(other, 9) - temp ^ state) << 32 ^ other & 0xffffffffL);
        }
        return out;
    }

    /** Groups mixed items into five sorted buckets. */
    public Map<Integer, List<Integer>> bucketByHash(int[] items) {
        int state = seed;
        int other = 903566741;
        int temp = Integer.reverseBytes(state) ^ 0x35db5595;
        int count = items == null ? 0 : Math.min(items.length, 32);
        // TreeMap iterates bucket keys in ascending order. A bucket exists only once an item lands
        // in it, so a null or empty input returns an empty map.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int item = items[idx];
            int mix;
            if (other * temp > state) {
                mix = state << (seed & 0x1f);
            } else {
                mix = other - ((temp ^ temp) - Integer.rotateLeft(temp, 0));
            }
            int mixed = temp ^ mix;
            other = mix + seed + mixed;
            int diff = state - (other >> (other & 0x1f));
            state = diff - (diff - other);
            // Masking with 0x7fffffff clears the sign bit before the remainder, so the bucket is
            // always 0..4. For a mixed value of -1 the masked value is 2147483647, and 2147483647
            // % 5 = 2.
            int bucket = ((Integer.rotateLeft(other, 14) - temp ^ state) & 0x7fffffff) % 5;
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(bucket, lst);
            }
            // The stored value is item ^ temp using the temp of this round, not the raw item. Each
            // list keeps the order in which items were processed.
            lst.add(item ^ temp);
        }
        return buckets;
    }

    /** Five-bucket histogram over the characters of {@code s}, read from the end. */
    public int[] hashStringBuckets(String s) {
        int state = seed;
        int other = 903567266;
        int temp = Integer.reverseBytes(state) ^ 0x35db57a2;
        // A null string is treated as empty, which skips the loop and returns five zero counts.
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        int[] acc = new int[5];
        for (int idx = 0; idx < len; idx++) {
            // Only the first 64 characters are used, visited from index len - 1 down to 0. For a
            // 70-character string index 63 comes first, and characters 64..69 never contribute.
            char c = t.charAt(len - 1 - idx);
            int k = 2;
            // Runs twice; the body sees k as 1 and then 0, so the comparison changes between the
            // two passes.
            while (k-- > 0) {
                if ((other ^ temp) != k) {
                    state -= (state + temp) * 615 ^ other - temp;
                } else {
                    other += ((seed | other) ^ other & 0xf5) - (Integer.highestOneBit(k) ^ temp);
                }
            }
            int mix = (other | state) ^ other & 0x3c9 ^ other + other;
            state ^= other + c ^ state + mix;
            temp = mix + Integer.rotateLeft(state, mix & 0x1f);
            // Parsed as (state - c) & 3, so the result is always 0..3, and values 2 and 3 both
            // take the default branch.
            switch (state - c & 3) {
                case 0 -> state = Integer.bitCount(other) ^ temp;
                case 1 -> temp = other - state;
                default -> temp -= Integer.rotateLeft(temp, c & 0x1f) ^ state - other;
            }
            other = other - other ^ other * temp;
            // Each character adds 1..4 (the low two bits of temp plus one) to one of five slots,
            // so the counts always sum to between len and 4 * len.
            acc[((Integer.rotateLeft(other, 27) ^ state ^ temp) & 0x7fffffff) % 5] += (temp & 3) + 1;
        }
        return acc;
    }

    /** Mixes each element of {@code arr} into a new array. */
    public int[] mixIntArray(int[] arr) {
        int state = seed;
        int other = 903566608;
        int temp = Integer.bitCount(state) ^ 0x35db5510;
        // The output has min(length, 32) entries: extra elements are dropped and a null array
        // yields an empty array.
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int t = arr[idx];
            int loop = 4;
            // Four rounds per element; the registers carry over, so the test can go either way on
            // each round.
            while (loop-- > 0) {
                if ((Integer.reverseBytes(temp) ^ state) >= state) other -= state + temp;
                else state -= Integer.rotateRight(temp, temp & 0x1f) - (other + temp);
            }
            // Parsed as temp ^ ((reverse(seed) ^ state) - (lowestOneBit(t) ^ temp)), since - binds
            // tighter than ^.
            int mix = temp ^ (Integer.reverse(seed) ^ state) - (Integer.lowestOneBit(t) ^ temp);
            if (((mix | other) ^ mix & 0x247) >= other) other ^= ((state | mix) ^ state & 0x107) + (other ^ other);
            else state += mix - state + other;
            temp = (mix ^ mix * t - (mix >> (seed & 0x1f))) + (other - t);
            // Each output element depends on the current element and, through the carried
            // registers, on all earlier ones.
            out[idx] = Integer.rotateLeft(other, 6) + temp ^ state;
        }
        return out;
    }

    /** Mixes a single value after pre-hashing it with {@link Hasher}. */
    public int scrambleInt(int val) {
        // A new Hasher is built on each call. Its mixSingle result, rather than val, seeds state,
        // so val reaches the rest of the method only through that value.
        int h = new Hasher().mixSingle(val);
        int state = seed ^ h;
        int other = 903567019;
        int temp = Integer.reverseBytes(state) ^ 0x35db56ab;
        // Four rounds; the test uses wrapped multiplication, so which branch runs depends on the
        // sign after overflow.
        int loop = 4;
        while (loop-- > 0) {
            if ((state + temp) * 61 >= 22) other ^= temp - h + (temp << (seed & 0x1f));
            else state = temp - temp - ((other | other) ^ other & 0x29c);
        }
        int mix = (state ^ (other + h ^ other >> (state & 0x1f))) - (other + other);
        // mix is shifted by the low five bits of h, so the pre-hashed value also picks this shift.
        int result = temp ^ Integer.rotateRight(other, other & 0x1f) - (mix << (h & 0x1f));
        int high = mix ^ Integer.highestOneBit(other);
        // Three rounds, each computing other - (other + high), which wraps to -high.
        for (int k = 0; k < 3; k++) {
            other -= other + high;
        }
        return result ^ (high + (result - high) ^ Integer.rotateLeft(other, 28));
    }

    /** Mixes up to 32 bytes with the given seed. */
    public byte[] mixBytes(byte[] arr, int seed1) {
        int state = seed1 ^ seed;
        int other = 903567090;
        int temp = Integer.reverseBytes(state) ^ 0x35db56f2;
        // The output has exactly min(length, 32) bytes; a null array gives a zero-length array,
        // not null.
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = arr[idx];
            // b is a signed byte, so input bytes 0x80..0xff enter as -128..-1.
            state += state * b;
            other = Integer.rotateRight(other + temp, seed & 0x1f);
            // The low two bits of a rotation of other choose among four formulas, and the default
            // covers choice 3.
            int choice = Integer.rotateRight(other, seed & 0x1f) & 3;
            int next = switch (choice) {
                case 0 -> temp - (Integer.rotateRight(other, seed & 0x1f) - (state ^ other));
                case 1 -> temp + (Integer.bitCount(seed) ^ state);
                case 2 -> temp ^ (b ^ state);
                default -> temp ^ Integer.reverseBytes(other);
            };
            temp = next - (next - next);
            // The cast to byte keeps only the low eight bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(other, 28) ^ state ^ temp);
        }
        return out;
    }

    /** Mixes up to 32 bytes with the given seed. */
    public byte[] hashBytes(byte[] arr, int seed1) {
        int state = seed1 ^ seed;
        int other = 903566602;
        int temp = Integer.reverseBytes(state) ^ 0x35db550a;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = arr[idx];
            // The signed byte enters twice, once inside the sum with state and once through other
            // on the next line.
            int mix = other - (Integer.rotateRight(state, state & 0x1f) + (state + b));
            other = (mix ^ (temp + b ^ ((mix | temp) ^ mix & 0x2e6))) + (Integer.lowestOneBit(state) ^ temp);
            int rev = Integer.reverseBytes(other) ^ state;
            state = state * seed ^ rev;
            // The rotated state is compared with the signed byte, so negative bytes make the first
            // branch likelier.
            if (Integer.rotateRight(state, state & 0x1f) > b) {
                other += (other >>> (b & 0x1f)) + (temp + temp) * 399;
                temp ^= other * other;
            } else {
                temp += state << (temp & 0x1f);
            }
            int loop = 3;
            // The do-while runs three times, with the test made after each pass.
            do {
                if (((state | state) ^ state & 0x14) > state) temp = seed + other;
                else temp += state * temp;
            } while (--loop > 0);
            // Parsed as (rotateLeft(other, 25) + temp) ^ state, then truncated to the low byte.
            out[idx] = (byte) (Integer.rotateLeft(other, 25) + temp ^ state);
        }
        return out;
    }

    /** Combines the gcd of two adjusted magnitudes with mixed state. */
    public long combineLongs(int a, int b) {
        // a and b enter this xor symmetrically. Later a appears alone in p and h1 and b alone in
        // h2, so swapping the arguments can change the result.
        int state = a ^ b ^ seed;
        int other = 903566709;
        // Parsed as reverseBytes(state) ^ constant ^ (seed * state), since * binds tighter than ^.
        int temp = Integer.reverseBytes(state) ^ 0x35db5575 ^ seed * state;
        int loop = 2;
        do {
            // Two rounds: the shifted other is compared with itself, so the outcome depends on
            // which bits the shift pushes out.
            if (other << (state & 0x1f) <= other) state += (temp + temp) * 77;
            else other = Integer.rotateRight(other, seed & 0x1f);
        } while (--loop > 0);
        int p = temp + (((temp | a) ^ temp & 0x1a) - (state + seed) * 589) - (state - other);
        int q = state - (other - other ^ other - seed);
        int r = other + Integer.rotateRight(q, q & 0x1f);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // the low byte of q plus one makes h1 at least 1.
        long h1 = Math.abs((long) a) + (q & 0xff) + 1L;
        // h2 is also at least 1, so the loop below never divides by zero and leaves the gcd, at
        // least 1, in h1. For a = 12, b = 20 with low bytes 3 and 3: h1 = 16, h2 = 24, the
        // remainders 16, 8, 0 leave h1 = 8.
        long h2 = Math.abs((long) b) + (r & 0xff) + 1L;
        // Euclid's algorithm
        while (h2 != 0) {
            long tmp = h1 % h2;
            h1 = h2;
            h2 = tmp;
        }
        // The int expression q ^ (rotateLeft(r, 21) - p) is sign-extended to long before the xor,
        // so a negative value flips all 32 high bits of the gcd.
        return h1 ^ (q ^ Integer.rotateLeft(r, 21) - p);
    }

    /** Returns the last index whose mixed value equals {@code hash}, or -1. */
    public int indexOfHashedAlt(int[] items, int hash) {
        // As in indexOfHashed, the query seeds state, and registers carry from item to item.
        int state = seed ^ hash;
        int other = 903567354;
        int temp = Integer.bitCount(state) ^ 0x35db57fa;
        int count = items == null ? 0 : Math.min(items.length, 32);
        int result = -1;
        for (int idx = 0; idx < count; idx++) {
            int item = items[idx];
            int loop = 2;
            // Two rounds; each xors state with its own unsigned shift and then folds it into other
            // by multiplication.
            while (loop-- > 0) {
                state ^= state >>> (temp & 0x1f);
                other += other * state;
            }
            int mix = state ^ Integer.rotateRight(temp, seed & 0x1f) - (Integer.reverseBytes(state) ^ other);
            other += other * other;
            temp += Integer.lowestOneBit(other) ^ other ^ mix * temp;
            loop = 2;
            // The do-while runs twice, feeding the item into temp on each pass.
            do {
                temp = temp + ((mix + temp) * 777 + (other - item)) - ((mix | mix) ^ mix & 0x248);
            } while (--loop > 0);
            state = mix + (other >> (item & 0x1f) ^ Integer.rotateRight(temp, temp & 0x1f));
            // Parsed as (rotateLeft(other, 2) - temp) ^ state. No break, so the last matching
            // index wins.
            if ((Integer.rotateLeft(other, 2) - temp ^ state) == hash) result = idx;
        }
        return result;
    }

    /** Hashes up to 64 characters of {@code s}, read from the end. */
    public int hashString(String s, int seed1) {
        int state = seed1 ^ seed;
        int other = 903567073;
        int temp = Integer.bitCount(state) ^ 0x35db56e1;
        String t = s == null ? "" : s;
        // At most 64 characters, visited from index len - 1 down to 0, so longer strings lose
        // their tail.
        int len = Math.min(t.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char c = t.charAt(len - 1 - idx);
            int loop = 2;
            // Runs twice with loop 2 then 1. The term temp - temp - (temp - loop) works out to
            // loop - temp, so the loop counter itself enters other.
            do {
                other = (other ^ temp) + (temp - temp - (temp - loop));
            } while (--loop > 0);
            other -= state ^ other;
            // c widens to its UTF-16 code value before the multiply by 905, which wraps on
            // overflow.
            state = state + (c + other) * 905 - (seed + temp);
        }
        // For an empty or null string the loop is skipped, so the result comes from seed1 and seed
        // alone.
        return Integer.rotateLeft(other, 28) ^ state ^ temp;
    }

    /** Mixes up to 32 bytes with the given seed. */
    public byte[] transformBytes(byte[] arr, int seed1) {
        int state = seed1 ^ seed;
        int other = 903567301;
        int temp = Integer.reverse(state) ^ 0x35db57c5;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = arr[idx];
            int loop = 3;
            // Three rounds, each folding the signed byte into other.
            while (loop-- > 0) {
                other = other - state + (other + b) - (state >>> (temp & 0x1f));
            }
            temp ^= (state >>> (seed & 0x1f)) - (other + temp);
            Integer.reverse(other);
            // Each pass rebuilds state from other rotated by the low bits of the previous state,
            // so the four passes chain through the rotation amount.
            for (int k = 0; k < 4; k++) {
                int sum = seed + temp;
                state = Integer.rotateLeft(other, state & 0x1f) ^ sum;
            }
            state ^= state << (temp & 0x1f);
            other ^= b * other + (other + other);
            // Parsed as (rotateLeft(other, 27) + temp) ^ state and truncated to one byte.
            out[idx] = (byte) (Integer.rotateLeft(other, 27) + temp ^ state);
        }
        return out;
    }

    /** Returns the last index whose mixed value equals {@code hash}, or -1. */
    public int indexOfMixed(int[] items, int hash) {
        int state = seed ^ hash;
        int other = 903567123;
        int temp = Integer.reverseBytes(state) ^ 0x35db5713;
        int count = items == null ? 0 : Math.min(items.length, 32);
        int result = -1;
        for (int idx = 0; idx < count; idx++) {
            int t = items[idx];
            int loop = 4;
            // Four rounds; the item t enters each round, so it affects state four times.
            while (loop-- > 0) {
                int diff = state - (temp ^ t);
                state = diff ^ temp + diff;
            }
            int mix = other - ((state ^ other) - other * other);
            temp = seed * mix;
            other = mix - Integer.rotateRight(mix, temp & 0x1f);
            // The last index whose value matches is returned, or -1 when none does.
            if ((Integer.rotateLeft(other, 25) + temp ^ state) == hash) result = idx;
        }
        return result;
    }

    /** Copies the map, extending each key with {@code salt} and a mixed hex suffix. */
    public Map<String, String> hashMapKeys(Map<String, String> input, String salt) {
        // In this method salt names the String parameter, which hides the long field of the same
        // name.
        int state = seed;
        int other = 903567484;
        int temp = Integer.bitCount(state) ^ 0x35db587c;
        // LinkedHashMap keeps the iteration order of input's entries; a null input returns an
        // empty map, never null.
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String s = salt == null ? "" : salt;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // concatenated like any other key; values are converted the same way below.
            String key = String.valueOf(e.getKey());
            // Only the key's hashCode drives the mixing, but keys with equal hashCodes still get
            // different output keys because the key text is concatenated too.
            int h = key.hashCode();
            int mix = state - ((temp + h) * 247 + other * other);
            // The wrapped product decides whether both registers or only state are updated for
            // this entry.
            if ((temp + other) * 975 >= 10) {
                state = mix + (other ^ Integer.highestOneBit(h));
                other = Integer.rotateRight(temp, h & 0x1f) - (Integer.bitCount(h) ^ state);
            } else {
                state = mix ^ seed * mix;
            }
            int[] parts = {state - state, Integer.bitCount(other) ^ state};
            for (int k = 0; k < 2; k++) {
                int part = parts[k];
            }
            temp = state >>> (h & 0x1f) ^ other * other;
            other ^= (h ^ temp) + (temp ^ other);
            // Integer.toHexString prints the unsigned value in lower case without leading zeros,
            // so the suffix is 1 to 8 characters. Because the registers carry between entries, a
            // key's suffix also depends on the entries before it. If two entries produce the same
            // string, the later put replaces the earlier one.
            String hashed = s + key + Integer.toHexString(Integer.rotateLeft(other, 13) - temp ^ state);
            out.put(hashed, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Seven-bucket histogram over the characters of {@code s}, read from the end. */
    public int[] stringBuckets7(String s) {
        // Only one register is used; the fixed constant plays the role other has elsewhere.
        int state = Integer.reverse(seed) ^ 0x35db5862;
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        int[] acc = new int[7];
        for (int idx = 0; idx < len; idx++) {
            int[] parts = new int[3];
            // At most 64 characters, visited from index len - 1 down to 0.
            char c = t.charAt(len - 1 - idx);
            int square = state * state;
            state -= square + 903567458 ^ (square ^ square);
            int mix = square + ((903567458 << (c & 0x1f)) + Integer.rotateRight(state, state & 0x1f));
            parts[0] = mix * mix;
            parts[1] = state ^ state;
            parts[2] = (state + state) * 541;
            for (int k = 0; k < 3; k++) {
                mix = state + 903567458 ^ parts[k] * 903567458;
            }
            // The slot is 0..6 after the sign bit is cleared, and each character adds 1..4 from
            // the low two bits of state.
            acc[((Integer.rotateLeft(903567458, 2) ^ mix ^ state) & 0x7fffffff) % 7] += (state & 3) + 1;
        }
        return acc;
    }

    /** Builds up to 64 packed 64-bit values derived from {@code length}. */
    public List<Long> buildLongSequenceAlt(int length) {
        int state = seed ^ length;
        int other = 903566749;
        int temp = Integer.reverseBytes(state) ^ 0x35db559d;
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64 as in buildLongSequence; a negative length gives an empty list.
        int lim = Math.min(64, Math.max(0, length));
        for (int idx = 0; idx < lim; idx++) {
            other = seed * temp - (other ^ Integer.reverse(state));
            int mix = temp + (other >> (seed & 0x1f));
            // The test uses a wrapped product, so its sign after overflow picks the branch.
            if ((other + seed) * 923 < 19) {
                int sum = state + mix;
                mix += sum * 781 + sum;
                state += seed;
            } else {
                other -= other >> (idx & 0x1f) ^ state * state;
            }
            temp = mix ^ ((other | seed) ^ other & 0x50);
            // Parsed as (temp - idx) & 3, so cases 0 to 3 cover every value.
            switch (temp - idx & 3) {
                case 0 -> state -= seed * temp;
                case 1 -> other = temp >>> (idx & 0x1f) ^ other;
                case 2 -> state -= (temp + state) * 199;
                case 3 -> temp += Integer.rotateLeft(other, seed & 0x1f) - state * temp;
                default -> other += other - seed;
            }
            state ^= other * other - (other + other) * 667;
            // Packs (rotateLeft(other, 30) + temp) ^ state into the high word and other,
            // zero-extended, into the low word.
            out.add((long) (Integer.rotateLeft(other, 30) + temp ^ state) << 32 ^ other & 0xffffffffL);
        }
        return out;
    }

    /** Combines the gcd of two adjusted magnitudes with mixed state. */
    public long mixedGcd(int a, int b) {
        int state = a ^ b ^ seed;
        int temp = Integer.bitCount(state) ^ 0x35db554c;
        int other = (903566668 >> (temp & 0x1f)) + (state + temp);
        int zero = temp - temp;
        // zero is 0, so zero * a and zero + zero are 0, p is 0, and h1 below becomes |a| + 1.
        int p = zero ^ (zero + zero ^ zero * a);
        int loop = 3;
        // Three passes; temp roughly doubles plus other each pass, with wraparound.
        do {
            temp += other + temp;
            other -= other * seed;
        } while (--loop > 0);
        int q;
        // The shift binds tighter than <, so the shifted other is compared with a.
        if (other >> (temp & 0x1f) < a) {
            int mix = other ^ (other >>> (other & 0x1f) ^ (other + temp) * 43);
            q = mix + (mix - mix);
        } else {
            q = (temp | seed) ^ temp & 0xd9;
        }
        long h1 = Math.abs((long) a) + (p & 0xff) + 1L;
        // Both operands are at least 1, so the gcd loop ends without dividing by zero. For a = 4
        // (h1 = 5) and b = 9 with low byte 0 (h2 = 10), the gcd is 5.
        long h2 = Math.abs((long) b) + (q & 0xff) + 1L;
        // Euclid's algorithm
        while (h2 != 0) {
            long tmp2 = h1 % h2;
            h1 = h2;
            h2 = tmp2;
        }
        // The int expression is sign-extended before the xor, as in combineLongs.
        return h1 ^ (p ^ Integer.rotateLeft(q, 23) ^ temp);
    }

    /** Mixes a single value. */
    public int mixInt(int x) {
        int state = seed ^ x;
        int temp = Integer.bitCount(state) ^ 0x35db555d;
        // Parsed as state + (state - x).
        int mix = state + (state - x);
        // Subtracts the same amount four times, which equals one subtraction of four times
        // (903566685 - seed + 1416305719), modulo 2^32.
        for (int k = 0; k < 4; k++) {
            mix = mix - (903566685 - seed) - 1416305719;
        }
        // x picks the rotation of mix, so x affects other both through state and directly.
        int other = temp + (Integer.rotateRight(mix, x & 0x1f) + (Integer.bitCount(temp) ^ mix));
        int result = 903566685 + ((mix >> (seed & 0x1f)) + (other + 903566685)) - (mix + mix);
        for (int k = 0; k < 4; k++) {
            result ^= result - result ^ (result ^ mix);
        }
        return Integer.rotateLeft(result, 8) - other ^ mix;
    }

    /** Mixes two values. */
    public int mixPair(int a, int b) {
        int state = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(state);
        int temp = reversed ^ 0x35db557d;
        int other = 903566717 + reversed;
        int loop = 1;
        // The body runs once with loop at 0, and reverseBytes(0) is 0, so the test reduces to temp
        // > 4.
        while (loop-- > 0) {
            if ((Integer.reverseBytes(loop) ^ temp) > 4) state ^= state - temp;
            else other = Integer.rotateLeft(temp, loop & 0x1f);
        }
        int mix = (Integer.rotateRight(state, temp & 0x1f) - (temp - state) ^ temp) + (state + other);
        // state ^ (state ^ other) cancels to other, so the result is other ^ rotateLeft(other, 21)
        // ^ mix.
        return state ^ (state ^ other) ^ Integer.rotateLeft(other, 21) ^ mix;
    }

    /** Mixes up to 32 bytes with the given seed. */
    public byte[] scrambleBytes(byte[] arr, int seed1) {
        int state = seed1 ^ seed;
        int other = 903566726;
        int temp = Integer.reverseBytes(state) ^ 0x35db5586;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = arr[idx];
            // The wrapped product is compared with the signed byte, so bytes 0x80..0xff (-128..-1)
            // rarely take the first branch.
            if ((other + temp) * 439 < b) {
                int blended = temp + ((Integer.lowestOneBit(temp) ^ temp) - (Integer.lowestOneBit(b) ^ other));
                temp = blended + blended * state;
            } else {
                other = (other + state) * 343 - (Integer.reverseBytes(seed) ^ state);
            }
            int mix = temp + Integer.rotateLeft(state, temp & 0x1f);
            int diff = state - (Integer.reverse(seed) ^ mix);
            // Parsed as diff ^ ((diff * seed) - (reverse(seed) ^ diff)); only its low five bits
            // are used, as a shift.
            int shift = diff ^ diff * seed - (Integer.reverse(seed) ^ diff);
            other = (other + state ^ state * other) - ((mix | mix) ^ mix & 0x14);
            state = mix >> (shift & 0x1f) ^ mix - other;
            temp = mix ^ other - mix;
            // Parsed as (rotateLeft(other, 2) + temp) ^ state, then the low byte is kept.
            out[idx] = (byte) (Integer.rotateLeft(other, 2) + temp ^ state);
        }
        return out;
    }

    /** Copies the map, extending each key with {@code prefix} and a mixed hex suffix. */
    public Map<String, String> hashMapKeysVariant(Map<String, String> input, String prefix) {
        int state = seed;
        int other = 903567007;
        int temp = Integer.bitCount(state) ^ 0x35db569f;
        Map<String, String> result = new LinkedHashMap<>();
        // A null input returns an empty map, and a null prefix becomes the empty string on the
        // next line.
        if (input == null) return result;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            // reverseBytes moves the hashCode's low byte into the high byte before it meets temp
            // and state.
            int mix = temp ^ (Integer.reverseBytes(key.hashCode()) ^ state);
            temp = mix + (Integer.bitCount(other) ^ mix);
            int base = other - ((state | state) ^ state & 0x3ac);
            int loop = 3;
            // Three passes, each adding temp plus base into state.
            do {
                int sum = state + (temp + base);
                state = sum + ((temp | temp) ^ temp & 0x6e ^ (temp ^ sum));
            } while (--loop > 0);
            other = temp - state;
            // Suffix as in hashMapKeys: lower-case hex, 1 to 8 characters, and a later entry that
            // produces the same string replaces the earlier one.
            String k = p + key + Integer.toHexString(Integer.rotateLeft(other, 22) + temp ^ state);
            result.put(k, String.valueOf(e.getValue()));
        }
        return result;
    }

    /** Counts trimmed strings, each extended with a mixed hex suffix. */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int state = seed;
        int other = 903566850;
        int temp = Integer.bitCount(state) ^ 0x35db5602;
        // At most 32 items are counted; a null array returns an empty map.
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String it = items[idx];
            // A null item hashes as 0 and becomes the empty string in the key below.
            int h = it == null ? 0 : it.hashCode();
            // Parsed as ((state | temp) ^ (state & 0x30e)) & 3. Choice 0 resets state, 1 uses a
            // shift of state, and 2 or 3 use the hashCode.
            int choice = ((state | temp) ^ state & 0x30e) & 3;
            if (choice != 0) {
                temp ^= choice != 1
                        ? ((other | temp) ^ other & 0x22d) - (Integer.highestOneBit(h) ^ state)
                        : state << (state & 0x1f) ^ state - state;
            } else {
                state = other ^ other;
            }
            int mix = other ^ state + state - (other << (seed & 0x1f));
            temp -= temp - temp - ((state | h) ^ state & 0x1b0);
            state = state + (temp - state ^ (temp + state) * 563) ^ (Integer.reverseBytes(mix) ^ mix ^ (temp + temp) * 273);
            other = mix ^ ((h | state) ^ state & 0x22e);
            String tk = items[idx];
            // The suffix is the mixed value & 0x1f printed as hex, "0" to "1f"; " ab " with suffix
            // 5 becomes "ab5". Different items can share a key: "a" with suffix 0x11 and "a1" with
            // suffix 1 both give "a11".
            String key = (tk == null ? "" : tk.trim()) + Integer.toHexString((Integer.rotateLeft(other, 19) ^ state ^ temp) & 0x1f);
            Integer prev = out.get(key);
            // The first sighting stores 1 and each repeat adds one; LinkedHashMap keeps keys in
            // order of first sighting.
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /** Scales each value by a factor derived from its bits and the mixed state. */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int other = 903566519;
        int temp = Integer.bitCount(state) ^ 0x35db54b7;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // Keeps the low 32 bits of the IEEE-754 bit pattern; for 1.0, whose pattern is
            // 0x3FF0000000000000, bits0 is 0.
            int bits0 = (int) Double.doubleToLongBits(arr[idx]);
            int mix = other + ((temp ^ temp) + Integer.rotateLeft(other, seed & 0x1f));
            other = mix - (state * bits0 ^ (mix ^ state));
            temp += other + temp;
            int product = temp * other;
            int diff = product - (state + temp) * 871;
            // The unsigned shift makes the left side non-negative, while diff can be negative, so
            // any negative diff takes the first branch.
            if (temp >>> (bits0 & 0x1f) > diff) {
                int blended = product + (diff & 0x1a0 ^ (diff | temp));
                state = Integer.rotateLeft(other, other & 0x1f) - Integer.rotateRight(other, blended & 0x1f) ^ blended;
            } else {
                state = diff + Integer.rotateLeft(other, temp & 0x1f);
            }
            // The factor is 1..128 and the divisor |temp| + 1 is at least 1. Taking abs after the
            // cast to double avoids int overflow at Integer.MIN_VALUE. The factor is positive, so
            // signs are kept, zero stays zero and NaN stays NaN.
            out[idx] = arr[idx] * (((Integer.rotateLeft(other, 29) + temp ^ state) & 0x7f) + 1.0) / (Math.abs((double) temp) + 1.0);
        }
        return out;
    }

    /** Running sums of packed 64-bit values per element. */
    public long[] cumulativeLongs(int[] arr) {
        int state = seed;
        int other = 903567109;
        int temp = Integer.reverse(state) ^ 0x35db5705;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[count];
        // Holds the running total, which wraps silently on long overflow.
        long acc = 0L;
        for (int idx = 0; idx < count; idx++) {
            int[] parts = new int[4];
            int v = arr[idx];
            parts[0] = other >>> (other & 0x1f);
            parts[1] = other << (seed & 0x1f);
            // The element picks the shift of temp here, so only its low five bits matter at this
            // step.
            parts[2] = temp << (v & 0x1f);
            parts[3] = other - seed;
            // Four rounds, one per part, each subtracting from state.
            for (int k = 0; k < 4; k++) {
                state -= (parts[k] | temp) ^ temp & 0x3e5;
            }
            // The wrapped product temp * seed is compared with temp, and the branch picks whether
            // v enters other.
            if (temp * seed >= temp) {
                temp += (state + v) * 819 - (temp << (seed & 0x1f));
                other -= other - v ^ (other ^ v);
            } else {
                other *= temp;
            }
            state = temp + other - (other + other);
            temp = Integer.reverseBytes(Integer.reverse(seed) ^ other ^ other - seed ^ Integer.lowestOneBit(v)) ^ other;
            // Each packed value is added to acc, so out[i] is the wrapped sum of the packed values
            // 0..i, and out[i] - out[i-1] recovers value i.
            acc += (long) (Integer.rotateLeft(other, 31) + temp ^ state) << 32 ^ other & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /** Hashes up to 16x16 cells, each row read from the end. */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int other = 903567209;
        int temp = Integer.reverse(state) ^ 0x35db5769;
        // At most 16 rows. A null row is skipped without touching the registers, so it has the
        // same effect as an empty row.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Walks the first 16 columns right to left; in a 20-entry row index 15 comes
                    // first and indices 16..19 are never read.
                    int v = m[r][cols - 1 - c];
                    int mix = temp - ((temp + temp) * 507 + (temp + state));
                    int loop = 4;
                    // Four rounds. Each either folds v into mix through a shift of other or
                    // updates state.
                    while (loop-- > 0) {
                        if (mix + mix <= mix) mix ^= (other << (v & 0x1f)) + ((seed | other) ^ other & 0x1fa);
                        else state ^= ((mix | state) ^ mix & 0x61) - (Integer.reverse(other) ^ state);
                    }
                    temp = mix ^ other >> (seed & 0x1f);
                    int low = Integer.lowestOneBit(other) ^ state;
                    int shift = other & 0x1f;
                    state ^= low + (other << shift);
                    Integer.rotateLeft(temp, shift);
                    // Three passes, each xoring other with state shifted by other's own low bits.
                    for (int k = 0; k < 3; k++) {
                        other ^= state << (other & 0x1f) ^ (Integer.lowestOneBit(other) ^ other);
                    }
                }
            }
        }
        // For a null or empty matrix no cell is visited, and the result is the packed value of the
        // starting registers.
        return (long) (Integer.rotateLeft(other, 13) - temp ^ state) << 32 ^ other & 0xffffffffL;
    }

    /** Scales each value by a factor derived from its bits and the mixed state. */
    public double[] scaleDoublesAlt(double[] arr) {
        int state = seed;
        int other = 903566993;
        int temp = Integer.reverseBytes(state) ^ 0x35db5691;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // Low 32 bits of the double's bit pattern, as in scaleDoubles.
            int v = (int) Double.doubleToLongBits(arr[idx]);
            int diff = temp - other;
            state = (state >> (temp & 0x1f)) - (seed + diff) * 277;
            int shift = state & 0x1f;
            temp = (temp ^ Integer.rotateLeft(state, shift) + (v ^ temp)) + state - (diff + seed) * 981;
            other = Integer.rotateRight(temp, temp & 0x1f);
            // The low two bits of (seed | temp) ^ (temp & 0x1b1) pick the branch, and the default
            // covers 3.
            switch (((seed | temp) ^ temp & 0x1b1) & 3) {
                case 0 -> temp += (state | state) ^ state & 0x2c0;
                case 1 -> state -= temp + state - (temp >>> shift);
                case 2 -> temp ^= Integer.rotateLeft(state, other & 0x1f) - (other - state);
                default -> other ^= Integer.highestOneBit(state) ^ temp;
            }
            // Same scaling rule as scaleDoubles: factor 1..128 over |temp| + 1, so the sign is
            // kept and zero stays zero.
            out[idx] = arr[idx] * (((Integer.rotateLeft(other, 8) - temp ^ state) & 0x7f) + 1.0) / (Math.abs((double) temp) + 1.0);
        }
        return out;
    }

    /** Hashes up to 16x16 cells, each row read from the end. */
    public long hashMatrixAlt(int[][] m) {
        int state = seed;
        int other = 903566910;
        int temp = Integer.reverseBytes(state) ^ 0x35db563e;
        // Same limits as hashMatrix: up to 16 rows and 16 columns, null rows skipped.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = m[r][cols - 1 - c];
                    // Parsed as temp ^ ((bitCount(temp) ^ other) - (v + state) * 599), so the cell
                    // enters through the product.
                    int mix = temp ^ (Integer.bitCount(temp) ^ other) - (v + state) * 599;
                    if (Integer.rotateLeft(other, seed & 0x1f) <= mix) state += (seed + state) * 59;
                    else state -= Integer.rotateLeft(mix, 0);
                    temp = mix + (mix - state - (state + mix) * 343);
                    int bits = (Integer.bitCount(temp) ^ temp) - (other ^ seed);
                    other = bits - ((bits | bits) ^ bits & 0x247);
                }
            }
        }
        // The high word is (rotateLeft(other, 25) - temp) ^ state, and the low word is other
        // zero-extended.
        return (long) (Integer.rotateLeft(other, 25) - temp ^ state) << 32 ^ other & 0xffffffffL;
    }

    /** Mixes a single value. */
    public int mixIntAlt(int x) {
        int state = seed ^ x;
        int temp = Integer.reverseBytes(state) ^ 0x35db579c;
        // x enters twice: once through state and once in this product.
        int base = 903567260 - (state + x) * 909;
        int other = base - ((temp ^ base) + (Integer.lowestOneBit(temp) ^ base));
        // Parsed as ((other + temp) * 753) & 3, so cases 0 to 3 cover every value.
        switch ((other + temp) * 753 & 3) {
            case 0 -> temp += (other | state) ^ other & 0x4a;
            case 1 -> state = Integer.bitCount(temp) ^ other;
            case 2 -> other -= (seed ^ state) - (state << (other & 0x1f));
            case 3 -> other ^= Integer.rotateRight(other, seed & 0x1f);
            default -> other -= (Integer.reverse(temp) ^ state) - ((state | other) ^ state & 0x3cd);
        }
        int mix = temp ^ state + temp;
        int rotated = Integer.rotateRight(mix, mix & 0x1f);
        int result = Integer.rotateRight(state, x & 0x1f) ^ rotated ^ state;
        // Parsed as (result - (other >> (result & 0x1f))) ^ (rotateLeft(other, 16) + mix).
        return result - (other >> (result & 0x1f)) ^ Integer.rotateLeft(other, 16) + mix;
    }

    /** Builds up to 64 packed 64-bit values derived from {@code length}. */
    public List<Long> buildLongSequenceB(int length) {
        int state = seed ^ length;
        Integer.reverseBytes(state);
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64; a negative length returns an empty list.
        int lim = Math.min(64, Math.max(0, length));
        int other = 903567412;
        for (int idx = 0; idx < lim; idx++) {
            // idx & 0x1f equals idx for the first 32 entries and idx - 32 after that.
            int shift = idx & 0x1f;
            int shifted = other >>> shift;
            int sum = other + (shifted + seed);
            state += shifted - sum - (state ^ seed);
            int mix;
            // Holds when sum - shifted equals shifted in wrapped arithmetic, that is, when other +
            // seed wraps to shifted.
            if (sum - shifted == shifted) {
                mix = sum * sum;
                shifted <<= seed & 0x1f;
            } else {
                mix = sum ^ shifted + idx - ((shifted | sum) ^ shifted & 0x35e);
            }
            // Parsed as (state + mix) & 3; values 2 and 3 both take the default branch.
            switch (state + mix & 3) {
                case 0 -> shifted -= Integer.rotateLeft(mix, shift) ^ (Integer.reverse(state) ^ state);
                case 1 -> shifted -= state + seed + (mix - seed);
                default -> state = (shifted + idx) * 275 - Integer.rotateLeft(shifted, shift);
            }
            other = mix + (Integer.bitCount(idx) ^ mix);
            // The high word mixes other, shifted and state, and the low word is other
            // zero-extended.
            out.add((long) (Integer.rotateLeft(other, 19) - shifted ^ state) << 32 ^ other & 0xffffffffL);
        }
        return out;
    }

    /** Hashes up to 16x16 cells, each row read from the end. */
    public long hashMatrixB(int[][] m) {
        int state = seed;
        int other = 903566740;
        int temp = Integer.reverseBytes(state) ^ 0x35db5594;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Walks the first 16 columns of each row from right to left.
                    int v = m[r][cols - 1 - c];
                    int mix = state - temp - (temp + v);
                    int loop = 2;
                    // Runs twice. state becomes temp with its lowest set bit cleared, because
                    // lowestOneBit(temp) ^ temp removes that bit.
                    do {
                        temp = (temp ^ Integer.highestOneBit(mix)) - Integer.rotateLeft(state, state & 0x1f);
                        state = Integer.lowestOneBit(temp) ^ temp;
                    } while (--loop > 0);
                    temp = Integer.rotateLeft(mix, mix & 0x1f) - v * mix;
                    other = mix - (state + state - Integer.rotateLeft(mix, state & 0x1f));
                    loop = 2;
                    // Two rounds folding seed ^ temp into state and a mix of temp into other.
                    while (loop-- > 0) {
                        state += seed ^ temp;
                        other ^= (temp + other) * 511 + (temp - other);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(other, 31) ^ state ^ temp) << 32 ^ other & 0xffffffffL;
    }

    /** Builds up to 64 packed 64-bit values derived from {@code length}. */
    public List<Long> buildLongSequenceC(int length) {
        int state = seed ^ length;
        int temp = Integer.reverseBytes(state) ^ 0x35db5549;
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64, as in the other sequence builders.
        int lim = Math.min(64, Math.max(0, length));
        for (int idx = 0; idx < lim; idx++) {
            int loop = 2;
            // Runs twice with loop 2 then 1, so the multiplier of state differs between the
            // passes.
            do {
                temp ^= Integer.rotateLeft(temp, state & 0x1f) - state * temp;
                state -= state * loop ^ Integer.rotateLeft(temp, loop & 0x1f);
            } while (--loop > 0);
            temp -= temp - 903566665;
            int mix = state - 903566665 * idx;
            loop = 3;
            // Three rounds; the body sees loop as 2, 1 and 0.
            while (loop-- > 0) {
                if (Integer.rotateRight(903566665, 9) != loop) {
                    temp -= 903566665 + idx;
                } else {
                    mix += Integer.bitCount(loop) ^ temp ^ Integer.rotateRight(903566665, mix & 0x1f);
                }
            }
            state = Integer.rotateRight(903566665, temp & 0x1f);
            // Because & binds tighter than ^, the low 32 bits of every entry come from the
            // constant alone, and the high word carries temp and state.
            out.add((long) (Integer.rotateLeft(903566665, 7) + temp ^ state) << 32 ^ 903566665 & 0xffffffffL);
        }
        return out;
    }

    /** Hashes up to 64 characters of {@code s}. */
    public int hashStringMix(String s, int seed1) {
        int state = seed1 ^ seed;
        int other = 903567346;
        int temp = Integer.bitCount(state) ^ 0x35db57f2;
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            // Unlike hashString, characters are read from the front, so the first 64 are visited
            // in order.
            char c = t.charAt(idx);
            // Parsed as temp ^= temp ^ state ^ (state - state). The temps cancel and state - state
            // is 0, so temp becomes state.
            temp ^= temp ^ state ^ state - state;
            // Parsed as (temp >>> (c & 0x1f)) & 3, so the character chooses which two bits of temp
            // pick the case.
            switch (temp >>> (c & 0x1f) & 3) {
                case 0 -> other -= ((state | other) ^ state & 0x16e) - Integer.rotateLeft(state, other & 0x1f);
                case 1 -> temp -= temp - c - ((c | state) ^ state & 0x127);
                case 2 -> temp = (state ^ other) + (seed + other) * 293;
                default -> state ^= c * temp ^ temp - seed;
            }
            int doubled = other + other;
            other -= doubled * 363 - doubled;
            state ^= (other | temp) ^ other & 0x3e5;
        }
        // For an empty string the result comes from seed1 and seed alone.
        return Integer.rotateLeft(other, 15) - temp ^ state;
    }

    /** Hashes up to 16x16 cells in row order. */
    public long hashMatrixC(int[][] m) {
        int state = seed;
        int other = 903567195;
        int temp = Integer.reverseBytes(state) ^ 0x35db575b;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Unlike the other matrix hashes, cells are read left to right in row order.
                    int v = m[r][c];
                    state += state - seed;
                    temp ^= (state + other) * 955 + (Integer.highestOneBit(temp) ^ state);
                    // Compares with a fixed 18, so this branch runs only for that exact value of
                    // highestOneBit(seed) ^ state.
                    if ((Integer.highestOneBit(seed) ^ state) == 18) {
                        state = other >> (state + ((seed ^ state) + (other ^ temp)) & 0x1f);
                    } else {
                        temp ^= state - temp;
                    }
                    other += v * other - (seed ^ temp);
                }
            }
        }
        // Packs (rotateLeft(other, 26) - temp) ^ state high and other low.
        return (long) (Integer.rotateLeft(other, 26) - temp ^ state) << 32 ^ other & 0xffffffffL;
    }

    /** Running xor of packed 64-bit values per element. */
    public long[] cumulativeLongsAlt(int[] arr) {
        int state = seed;
        int other = 903567508;
        int temp = Integer.reverseBytes(state) ^ 0x35db5894;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int idx = 0; idx < count; idx++) {
            int[] parts = new int[2];
            // temp ^ temp is 0, so this works out to temp ^ (arr[idx] ^ state).
            int mix = temp ^ (temp ^ temp) + (arr[idx] ^ state);
            int d = other & 0x1f;
            int sum = state + (other * other - (other >>> d));
            parts[0] = sum >> d;
            parts[1] = mix - seed;
            for (int k = 0; k < 2; k++) {
                sum ^= parts[k] * mix;
            }
            state = sum + (other + other ^ (sum + mix) * 885);
            temp = mix ^ mix * other;
            other += temp >> (state & 0x1f);
            // acc is xored with each packed value, so out[i] ^ out[i-1] recovers value i and
            // out[0] is the first packed value itself.
            acc ^= (long) (Integer.rotateLeft(other, 12) ^ state ^ temp) << 32 ^ other & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /** Running differences of packed 64-bit values per element. */
    public long[] cumulativeDiffLongs(int[] arr) {
        int state = seed;
        int other = 903567418;
        int temp = Integer.bitCount(state) ^ 0x35db583a;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int idx = 0; idx < count; idx++) {
            int v = arr[idx];
            if ((temp ^ seed) > temp) {
                other ^= state ^ temp ^ Integer.rotateRight(other, state & 0x1f);
                temp = temp + other - (other >> (seed & 0x1f));
            } else {
                state -= (seed + state) * 489;
            }
            int rev = Integer.reverse(state) ^ temp;
            state = state & 0x13e ^ (seed | state) ^ rev;
            int mix = other - ((temp + state) * 33 ^ other - temp);
            int mixed = mix ^ (mix + temp) * 763 - (Integer.bitCount(mix) ^ state);
            int next = seed * mixed + (mixed ^ Integer.reverse(temp));
            other = next - (next - v ^ ((v | temp) ^ temp & 0x392));
            // Each packed value is subtracted from acc, so out[i-1] - out[i] recovers value i, and
            // out[0] is the negated first value, all with wraparound.
            acc -= (long) (Integer.rotateLeft(other, 24) - temp ^ state) << 32 ^ other & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /** Groups mixed items, taken from the end, into fifteen buckets. */
    public Map<Integer, List<Integer>> bucketByHashAlt(int[] items) {
        int state = seed;
        int other = 903567217;
        int temp = Integer.bitCount(state) ^ 0x35db5771;
        int count = items == null ? 0 : Math.min(items.length, 32);
        // LinkedHashMap orders buckets by first use, unlike the sorted TreeMap in bucketByHash.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            // Visits the first 32 items from index count - 1 down to 0, so for longer arrays
            // indices 32 and up are never read.
            int v = items[count - 1 - idx];
            int mix = other ^ (Integer.bitCount(other) ^ other ^ ((temp | temp) ^ temp & 0x3a));
            other = mix + (temp + mix - Integer.rotateRight(mix, temp & 0x1f));
            state += temp - v - (other - temp);
            int loop = 1;
            while (loop-- > 0) {
                other -= Integer.rotateRight(temp, v & 0x1f);
                temp ^= state * other - (Integer.reverse(temp) ^ state);
            }
            Integer.reverse(seed);
            for (int k = 0; k < 3; k++) {
                // Three passes, each replacing other with a mix of state and its own value.
                other ^= (state + state) * 205 ^ (other + other) * 97;
            }
            // Masking the sign bit and taking % 15 gives a bucket in 0..14.
            int key = ((Integer.rotateLeft(other, 15) + temp ^ state) & 0x7fffffff) % 15;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            // Stores v ^ temp, not v, in the order the reversed walk reaches the items.
            bucket.add(v ^ temp);
        }
        return buckets;
    }

    /** Returns the last index whose mixed value equals {@code query}, or -1. */
    public int indexOfSeeded(int[] items, int query) {
        // The query is mixed in before any item, so the same items can match at different indices
        // for different queries.
        int state = Integer.reverse(seed ^ query) ^ 0x35db54ea;
        int count = items == null ? 0 : Math.min(items.length, 32);
        int result = -1;
        for (int i = 0; i < count; i++) {
            int v = items[i];
            for (int j = 0; j < 2; j++) {
                state = state ^ 0x35db54ea;
            }
            int comb = seed ^ state;
            // The item enters through v * comb, and comb includes the carried state.
            state = 903566570 - (state + (state >> (state & 0x1f))) + v * comb;
            int r = Integer.rotateLeft(903566570, 30) + state ^ comb + ((state ^ 0x35db54ea) + (comb + state) * 925);
            // No break, so the last index whose r equals query is returned, or -1.
            if (r == query) result = i;
        }
        return result;
    }

    /** Nine-bucket histogram over the characters of {@code s}. */
    public int[] stringHistogramNine(String s) {
        int state = seed;
        int other = 903566849;
        int temp = Integer.reverse(state) ^ 0x35db5601;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] acc = new int[9];
        for (int idx = 0; idx < len; idx++) {
            // Characters are read from the front, at most 64.
            char c = str.charAt(idx);
            int rotated = Integer.rotateRight(state, c & 0x1f);
            int mix = other ^ rotated - (state >>> (seed & 0x1f));
            // Wrapped subtraction; when the test fails, state and temp keep their values for this
            // character.
            if (mix - state > 8) {
                temp += (state | state) ^ state & 0x28d;
                state = state * mix ^ (mix ^ c);
            }
            int current = state - (state ^ state);
            int masked = (temp | seed) ^ temp & 0x2b5;
            other = masked ^ masked + masked + ((c | current) ^ current & 0x349);
            // Two rounds, updating current and then temp from the new current.
            int loop = 2;
            while (loop-- > 0) {
                current += ((seed | other) ^ other & 0x2c3) - (current - temp);
                temp = (other | current) ^ other & 0x2c9;
            }
            state = current ^ temp;
            // A slot in 0..8 gets 1..4 added, from the low two bits of temp.
            acc[((Integer.rotateLeft(other, 15) - temp ^ state) & 0x7fffffff) % 9] += (temp & 3) + 1;
        }
        return acc;
    }

    /** Copies the map, extending each key with {@code pfx} and a mixed hex suffix. */
    public Map<String, String> hashMapKeysAlt(Map<String, String> input, String pfx) {
        int state = seed;
        int other = 903566758;
        int temp = Integer.reverse(state) ^ 0x35db55a6;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = pfx == null ? "" : pfx;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int mix = state - ((state ^ other) + state * temp);
            int loop = 4;
            // Runs four times with loop 3, 2, 1, 0, and each pass overwrites temp, so temp ends as
            // other ^ 0, equal to other.
            while (loop-- > 0) {
                temp = other ^ loop;
            }
            other += Integer.lowestOneBit(h) ^ mix;
            state = mix + (mix >> (h & 0x1f));
            // Lower-case hex suffix of 1 to 8 characters, as in hashMapKeys; a later entry that
            // produces the same key replaces the earlier one.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(other, 17) + temp ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Mixes up to 32 bytes with the given seed. */
    public byte[] mixBytesVariant(byte[] arr, int alt) {
        int state = alt ^ seed;
        int other = 903566604;
        int temp = Integer.bitCount(state) ^ 0x35db550c;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = arr[idx];
            // Parsed as ((temp + state) * 987) & 3; the default covers choice 3.
            int choice = (temp + state) * 987 & 3;
            switch (choice) {
                case 0 -> other += seed + other;
                case 1 -> temp ^= other + temp;
                case 2 -> state ^= Integer.rotateRight(state, seed & 0x1f);
                default -> temp = Integer.rotateLeft(state, b & 0x1f) + seed * other;
            }
            other -= other * state;
            // Parsed as (state - ((state ^ b) + (state >>> (b & 0x1f)))) ^ (temp << (temp &
            // 0x1f)).
            state = state - ((state ^ b) + (state >>> (b & 0x1f))) ^ temp << (temp & 0x1f);
            // The low byte of rotateLeft(other, 31) ^ state ^ temp becomes the output byte.
            out[idx] = (byte) (Integer.rotateLeft(other, 31) ^ state ^ temp);
        }
        return out;
    }

    /** Hashes up to 16x16 cells; only the cell count affects the result. */
    public long hashMatrixD(int[][] m) {
        int state = seed;
        int temp = Integer.reverse(state) ^ 0x35db571d;
        // At most 16 rows of 16 cells; null rows are skipped without any effect.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Reads the first 16 columns of each row from right to left.
                    int v = m[r][cols - 1 - c];
                    int mix = temp - (seed + 903567133) * 993;
                    temp = mix - (mix + 903567133) * 339;
                    int loop = 3;
                    // Three rounds; state picks the rotation of itself that is subtracted from
                    // temp.
                    while (loop-- > 0) {
                        temp -= ((0x35db571d | state) ^ 0x20d) - Integer.rotateRight(state, temp & 0x1f);
                    }
                    int sum = state + (temp + 903567133);
                    state = sum - sum * 903567133;
                }
            }
        }
        // Packs (rotateLeft(constant, 8) + temp) ^ state high; the low word is the constant.
        return (long) (Integer.rotateLeft(903567133, 8) + temp ^ state) << 32 ^ 903567133 & 0xffffffffL;
    }
}
