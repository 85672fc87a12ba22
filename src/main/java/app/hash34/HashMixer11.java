/*
 * Deterministic mixing routines that turn ints, strings, arrays, matrices and string maps into
 * mixed ints, longs, sorted arrays, histograms, groupings, split lists or sequences of longs. Each
 * routine keeps its own local registers (usually state, acc and mix), starts them from the seed
 * field and fixed constants, and walks a capped prefix of its input: 32 array elements, 64
 * characters, 16 by 16 matrix cells, or 0 to 64 rounds. Null input is treated as empty. Inputs are
 * only read, and each collection or array result is allocated fresh on every call. The routines
 * share no state except seed, so they can be called in any order, and the same seed with the same
 * input gives the same output.
 */
package app.hash34;

import app.hash46.HashMixer15;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines. Every input is capped to a fixed
 * number of elements before it is processed.
 */
public final class HashMixer11 {
    /**
     * Read by every routine but written by none. Changing it between calls changes all later
     * results. Int arithmetic on it wraps silently, so any value, including negatives, is
     * accepted.
     */
    public int seed = 268002;
    public final long salt;

    public HashMixer11() {
        salt = 613242911L;
    }

    /**
     * Returns one mixed byte for each of the first 32 input bytes; a null input gives an empty
     * array. Output byte i depends on key, seed and bytes 0 to i through the carried acc and
     * state, so changing byte i can change position i and later positions but never earlier ones.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int reverseBytes = Integer.reverseBytes(key ^ seed);
        int acc = 613243224;
        int state = reverseBytes ^ 0x248d5958;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = data[i];
            int mix = (Integer.bitCount(state) ^ acc) - ((state | state) ^ state & 0x229);
            int k = 4;
            // The inner round always runs exactly four times per byte, because k counts 4, 3, 2, 1
            // and the loop stops when --k reaches 0.
            do {
                acc ^= (state + x) * 839;
                int product = acc * state;
                mix += product - mix * seed;
            } while (--k > 0);
            state -= seed + state + (acc - acc);
            // The byte cast keeps only the low 8 bits of the int. Wrapped or negative
            // intermediates therefore still give a value in -128..127; for example, 0x1FF becomes
            // (byte) -1.
            out[i] = (byte) (Integer.rotateLeft(acc, 24) + state ^ mix);
        }
        return out;
    }

    /**
     * Builds a list of 64-bit values, one per round. rounds is clamped to 0..64, so a negative
     * rounds value returns an empty list. state is still seeded with the raw rounds value, so
     * rounds of 64 and 100 both give 64 entries, but usually different ones.
     */
    public List<Long> generateKeys(int rounds) {
        int state = seed ^ rounds;
        int bitCount = Integer.bitCount(state);
        int acc = 613243277;
        int mix = bitCount ^ 0x248d598d;
        List<Long> keys = new ArrayList<>();
        int r = Math.min(64, Math.max(0, rounds));
        for (int i = 0; i < r; i++) {
            // remaining counts down to zero across the loop. With r = 3 it takes the values 2, 1,
            // 0, so the last entry is always produced with remaining = 0.
            int remaining = r - 1 - i;
            int work = mix ^ mix + acc;
            acc = acc - remaining + (state + state);
            switch (state * state & 3) {
                case 0:
                    acc ^= state >>> (remaining & 31) ^ work * state;
                    break;
                case 1:
                    state -= Integer.rotateRight(state, work & 31) ^ (seed + work) * 627;
                    break;
                default:
                    work = Integer.rotateRight(acc, work & 31);
                    break;
            }
            int diff = work - (acc ^ work);
            mix = diff ^ (state ^ acc ^ acc - diff);
            // The high word comes from the mixed int and the low word is acc masked to 32 bits.
            // The mask matters: with acc = -1, (acc & 0xffffffffL) is 0x00000000FFFFFFFF, whereas
            // plain sign extension would give all ones and flip every bit of the high word.
            keys.add(((long) (Integer.rotateLeft(acc, 25) ^ state ^ mix) << 32) ^ (acc & 0xffffffffL));
        }
        return keys;
    }

    /**
     * Maps one int to one int in a fixed number of steps, with no input-dependent loop count. The
     * two-pass loop below runs with r = 2 and then r = 1, and each pass takes one of two branches
     * depending on the lowest set bit of mix.
     */
    public int mixSingle(int x) {
        int state = x ^ seed;
        int mix = Integer.reverse(state) ^ 0x248d5936;
        int acc = 613243190 - (seed * 613243190 ^ (state ^ seed));
        int work = state - (Integer.lowestOneBit(state) ^ mix);
        int r = 2;
        do {
            if ((Integer.lowestOneBit(mix) ^ work) != work) {
                acc ^= (mix ^ seed) + (work - seed);
            } else {
                work += acc + mix ^ work - r;
            }
        } while (--r > 0);
        // Java precedence makes this work ^ (rotateLeft(acc, 3) - (mix ^ (mix >>> (acc & 31)))),
        // because - binds tighter than ^, and >>> binds tighter than both.
        return work ^ Integer.rotateLeft(acc, 3) - (mix ^ mix >>> (acc & 31));
    }

    /**
     * Works in two phases. It first derives one int from each of the first 32 inputs (null gives
     * an empty array), then sorts those derived values. The returned order follows the derived
     * values, so output position i does not correspond to input position i.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 613243588;
        int state = reverseBytes ^ 0x248d5ac4;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            state *= x;
            Integer.rotateRight(state, seed & 31);
            for (int j = 0; j < 3; j++) {
                state -= Integer.lowestOneBit(mix) ^ acc;
            }
            int work = acc + ((state | seed) ^ state & 0x295);
            // Shift binds tighter than &, so the selector is (work << (x & 31)) & 3. Whenever x &
            // 31 is at least 2, the two low bits are shifted out and case 0 runs; only shifts of 0
            // or 1 can reach the other cases.
            switch (3 & work << (x & 31)) {
                case 0:
                    work ^= work + work;
                    break;
                case 1:
                    mix = Integer.rotateLeft(state, seed & 31);
                    break;
                case 2:
                    mix -= work >> (seed & 31);
                    break;
                default:
                    state = Integer.rotateLeft(work, seed & 31) + (mix - state);
                    break;
            }
            acc = work + ((state | x) ^ state & 0x3b1);
            out[i] = Integer.rotateLeft(acc, 7) - state ^ mix;
        }
        // Standard insertion sort on out. An element moves right only while it is strictly greater
        // (strictly smaller when descending) than key, so equal values keep their relative order.
        // Example, ascending on [3, 1, 2]: i=1 gives [1, 3, 2], then i=2 gives [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Derives one int per input element (at most 32; null gives an empty array) and then
     * selection-sorts the derived values. Input positions are not preserved, and equal values may
     * change relative order because of the long-distance swaps.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 613243653;
        int state = reverseBytes ^ 0x248d5b05;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int diff = acc ^ x;
            // Shift and rotate distances are masked to 0..31 throughout. Java uses only the low
            // five bits of an int shift distance anyway, so x << 33 equals x << 1, and the mask
            // just makes that range explicit.
            state = state << (mix & 31) ^ diff;
            if (diff != acc) {
                mix -= acc + mix;
                state ^= Integer.bitCount(x) ^ mix;
            } else {
                acc = diff - (acc ^ state);
            }
            for (int k = 0; k < 2; k++) {
                if (mix + k < state) {
                    acc = seed + acc - Integer.rotateLeft(acc, acc & 31);
                } else {
                    state += state * mix - (Integer.bitCount(mix) ^ state);
                }
            }
            acc ^= ((state | mix) ^ state & 0xd1) - (x + state) * 911;
            mix ^= (acc | acc) ^ acc & 0x3aa;
            out[i] = Integer.rotateLeft(acc, 12) - state ^ mix;
        }
        // Each pass finds the minimum (maximum when descending) of out[i..n-1] and swaps it into
        // slot i. The strict comparison keeps the earliest of several equal candidates. Example,
        // ascending on [3, 1, 2]: i=0 swaps slots 0 and 1 to give [1, 3, 2]; i=1 swaps slots 1 and
        // 2 to give [1, 2, 3]. When best == i the swap leaves the array unchanged.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Returns a 64-bit digest after one round per element, for at most the first 32 elements. With
     * null or empty input no rounds run, and the digest is built from the starting registers
     * alone.
     */
    public long digestLongs(long[] values) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 613243519;
        int state = reverse ^ 0x248d5a7f;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            int[] buf = new int[3];
            long v = values[i];
            // Folds the long's high and low halves into one int. For v = 0x0000000100000002L, v
            // >>> 32 is 1, the XOR is 0x0000000100000003L, and the int cast keeps 3.
            int folded = (int) (v ^ v >>> 32);
            buf[0] = acc + folded;
            buf[2] = buf[1] = state ^ folded;
            for (int y = 0; y < 3; y++) {
                int entry = buf[y];
            }
            state = acc << (seed & 31);
            for (int k = 3; k > 0; k--) {
                int shifted = state - (state >>> (state & 31));
                state = shifted ^ (shifted + acc) * 615;
            }
            int bits = Integer.bitCount(mix) ^ mix;
            acc = ((acc ^ state * state) >> (seed & 31)) + bits;
        }
        // Same packing as the other digests: a mixed int in the high word and acc zero-extended in
        // the low word.
        return ((long) (Integer.rotateLeft(acc, 17) ^ mix ^ state) << 32) ^ (acc & 0xffffffffL);
    }

    /**
     * Returns the last index i, among the first 32 elements, at which a derived value equals
     * target, or -1 if there is none or values is null or empty. The test compares the running mix
     * of registers with target rather than values[i]; the element affects state only as the shift
     * distance in the branch below.
     */
    public int findIndex(int[] values, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int acc = 613243362;
        int mix = bitCount ^ 0x248d59e2;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int delta = acc - mix - (Integer.bitCount(acc) ^ state);
            int next = acc ^ seed + delta;
            for (int r = 0; r < 2; r++) {
                state -= (delta ^ delta) - seed * delta;
            }
            state += delta >> (state & 31);
            // A rotation equals its input when the distance delta & 31 is 0, or when the bit
            // pattern repeats, as with state 0 or -1. Only then does this adjustment run.
            if (Integer.rotateLeft(state, delta & 31) == state) {
                state += (delta >> (x & 31)) - Integer.rotateRight(state, seed & 31);
            }
            mix = state * state;
            acc = next + (next << (seed & 31));
            // Precedence makes this (rotateLeft(acc, 11) - mix) ^ state. Because found is
            // overwritten on each match, a later match replaces an earlier one.
            if ((Integer.rotateLeft(acc, 11) - mix ^ state) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Hashes the first 64 characters of s, read front to back, together with key and seed. A null
     * s behaves like an empty string, so no characters are processed and the result comes from the
     * starting registers, which depend on key and seed.
     */
    public int hashString(String s, int key) {
        int state = key ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 613243233;
        int mix = bitCount ^ 0x248d5961;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int work = acc ^ ((seed | mix) ^ mix & 0x145 ^ state - acc);
            // Runs twice, with k = 1 and then k = 0. Only the work from the k = 0 pass survives,
            // because each pass reassigns work, while mix accumulates across both passes.
            for (int k = 1; k >= 0; k--) {
                mix = (mix + mix) * 795 + Integer.rotateRight(mix, ch & 31);
                work = state - k ^ (seed + state) * 573;
            }
            int folded = (work + seed) * 535 ^ (state + mix) * 293;
            int shift = mix & 31;
            // This is a signed comparison, so every negative rotation also takes this branch, not
            // just the small non-negative values 0..9.
            if (Integer.rotateLeft(state, shift) < 10) {
                acc = folded - (mix >> shift);
                mix += Integer.rotateLeft(mix, shift);
            } else {
                acc = folded ^ state * state - Integer.rotateLeft(mix, seed & 31);
            }
            mix += (mix + acc) * 265;
        }
        return Integer.rotateLeft(acc, 15) ^ state ^ mix;
    }

    /**
     * Returns a string of the same length as the first 64 characters of s, read last to first. For
     * a 70-character input, indices 63 down to 0 are read and the final six are ignored. The
     * output characters are generated, not copied from s; null s gives an empty string.
     */
    public String reverseText(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 613243302;
        int state = bitCount ^ 0x248d59a6;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // lowestOneBit of a char is 0 for the zero character and otherwise a power of two.
            // Only bits 0 and 1 reach the selector, and they can come from mix or from characters
            // whose lowest set bit is bit 0 or 1.
            switch ((Integer.lowestOneBit(ch) ^ mix) & 3) {
                case 0:
                    mix += (state << (acc & 31)) + (mix >>> (mix & 31));
                    break;
                case 1:
                    acc ^= state >> (acc & 31) ^ mix - ch;
                    break;
                default:
                    mix = mix - ch + (mix ^ Integer.reverse(seed));
                    break;
            }
            int product = seed * mix;
            int shift = mix & 31;
            int shifted = mix >>> shift;
            acc = Integer.rotateLeft(acc ^ acc * acc, ch & 31) ^ shifted;
            int work = product ^ mix - mix + ((acc | product) ^ acc & 0x205);
            state = work + (work - ch);
            // Clearing the lowest set bit makes any other value smaller, so this test is true only
            // when state is 0 or Integer.MIN_VALUE. For MIN_VALUE the XOR gives 0, which is at
            // least MIN_VALUE; for -1 it gives -2, which is below -1.
            if ((Integer.lowestOneBit(state) ^ state) >= state) {
                int next = acc ^ (ch + mix ^ (Integer.highestOneBit(acc) ^ state));
                acc = next + (next << shift ^ shifted);
            } else {
                state += (seed + mix) * 811 + (mix + mix) * 149;
            }
            // printable characters starting at the space
            sb.append((char) (((Integer.rotateLeft(acc, 20) - state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts occurrences of composed keys among the first 32 strings. Each key is the trimmed
     * string, with null treated as empty, followed by a hex suffix taken from the running
     * registers. Equal strings at different positions can therefore get different keys. The
     * LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] list) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 613243884;
        int state = bitCount ^ 0x248d5bec;
        int n = (list == null) ? 0 : Math.min(list.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = list[i];
            // A null element hashes as 0 here. Only its key text is handled separately below.
            int hash = (s == null) ? 0 : s.hashCode();
            mix += Integer.reverseBytes(hash) ^ mix;
            state = state + ((mix >>> (hash & 31)) - (state + state)) - (mix - acc);
            acc -= state + acc - ((mix | state) ^ mix & 0x322);
            for (int k = 0; k < 3; k++) {
                acc = Integer.bitCount(mix) ^ mix ^ state - state;
                mix ^= state + mix ^ mix - mix;
            }
            String part = list[i];
            // The suffix is a value in 0..31 written in lowercase hex without padding, so it is
            // one or two characters: 5 gives "5" and 26 gives "1a". For example, " x " with suffix
            // 26 becomes the key "x1a".
            String key = (part == null ? "" : part.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 31) ^ mix ^ state) & 31);
            // A key seen for the first time gets count 1; each repeat stores the previous count
            // plus one.
            Integer cur = map.get(key);
            int count = 1;
            if (cur != null) {
                count = 1 + cur.intValue();
            }
            map.put(key, count);
        }
        return map;
    }

    /**
     * Computes a gcd of adjusted magnitudes of x1 and x2 and XORs it with mixed ints derived from
     * both arguments and seed. Each magnitude is increased by a byte taken from the mixing, plus
     * one, so both operands are at least 1 and the gcd is always defined.
     */
    public long gcdDigest(int x1, int x2) {
        int state = x1 ^ x2 ^ seed;
        int mix = Integer.reverse(state) ^ 0x248d59f1;
        int work = state - (state * 613243377 ^ (state ^ mix));
        int acc = 613243377 - Integer.rotateLeft(613243377, work & 31);
        for (int k = 0; k < 2; k++) {
            int diff = work - mix;
            if (diff > work) {
                acc = (work | mix) ^ work & 0x1a5;
            } else {
                mix += diff - (mix ^ k);
            }
        }
        int folded = mix - (Integer.rotateLeft(mix, acc & 31) + ((mix | acc) ^ mix & 0xbc)) ^ work * acc;
        int tail = acc - (acc - work);
        // The selector (bitCount(work) ^ work) & 3 yields 0..3, and each value has its own branch.
        // Only case 0 changes tail, and only case 2 changes work, which feeds both aa and the
        // result.
        switch ((Integer.bitCount(work) ^ work) & 3) {
            case 0:
                tail -= (folded + tail) * 769;
                break;
            case 1:
                folded -= work - work;
                break;
            case 2:
                work += (seed ^ work) - (work + x1);
                break;
            default:
                folded += folded;
                break;
        }
        // The cast to long happens before Math.abs, so x1 = Integer.MIN_VALUE becomes 2147483648
        // instead of staying negative as int abs would. The sum is at most 2147483648 + 255 + 1,
        // which fits easily in a long.
        long aa = Math.abs((long) x1) + (work & 0xff) + 1L;
        long bb = Math.abs((long) x2) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (bb != 0L) {
            // Worked trace with aa = 12 and bb = 18: the first step gives aa = 18, bb = 12; the
            // next gives aa = 12, bb = 6; the last gives aa = 6, bb = 0, so the gcd is 6. The loop
            // exits before a zero bb could become a divisor.
            long tmp = aa;
            aa = bb;
            bb = tmp % aa;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mixed value
        // also flips all 32 upper bits of the gcd.
        return aa ^ (work ^ Integer.rotateLeft(tail, 8) ^ folded);
    }

    /**
     * Uses the same gcd-and-mix scheme as gcdDigest, but derives head, tail and folded in
     * straight-line code with no loop or branch before Euclid's algorithm.
     */
    public long combineGcd(int x1, int x2) {
        int state = x1 ^ x2 ^ seed;
        int mix = Integer.reverseBytes(state) ^ 0x248d5b85;
        int base = mix + (613243781 * x1 ^ mix * seed);
        int diff = base - state;
        int shift = state & 31;
        int tail = diff + ((seed ^ base) - (diff - state)) - Integer.rotateRight(base, shift);
        int folded = base ^ (base >> shift) - ((seed | base) ^ base & 0xed);
        int head = state + (tail ^ x1 ^ (Integer.lowestOneBit(tail) ^ state));
        long aa = Math.abs((long) x1) + (head & 0xff) + 1L;
        long bb = Math.abs((long) x2) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (bb != 0L) {
            long tmp = aa;
            aa = bb;
            bb = tmp % aa;
        }
        // Precedence groups this as aa ^ (head ^ (rotateLeft(tail, 24) - folded)), because the
        // subtraction binds before either XOR.
        return aa ^ (head ^ Integer.rotateLeft(tail, 24) - folded);
    }

    /**
     * Spreads the first 64 characters of s, read last to first, over 12 buckets. Each character
     * adds a weight of 1 to 4, so the bucket totals sum to between n and 4n; null or empty s gives
     * twelve zeros.
     */
    public int[] bucketCounts(String s) {
        int mix = seed;
        Integer.reverse(mix);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int r = 2;
            int rotated;
            int work;
            do {
                rotated = Integer.rotateRight(mix, mix & 31);
                // Runs for r = 2 and then r = 1. Both variables are reassigned on each pass, so
                // only the r = 1 values reach the code below.
                work = mix - seed ^ mix * r;
            } while (--r > 0);
            mix -= Integer.bitCount(mix) ^ mix;
            int folded = rotated - (((ch | work) ^ work & 0x32f) - (Integer.lowestOneBit(rotated) ^ work));
            for (int k = 3; k >= 0; k--) {
                if ((work + work) * 345 != k) {
                    work -= mix - mix + (seed + work) * 51;
                } else {
                    work += mix - folded;
                }
            }
            int value = (work | work) ^ work & 0xdb ^ (work ^ mix) ^ folded;
            // Masking with 0x7fffffff clears the sign bit before the remainder, which keeps the
            // index in 0..11. For an intermediate of -5 the mask gives 2147483643, and 2147483643
            // % 12 = 3. Java's % on a negative operand would give a negative index.
            buckets[((Integer.rotateLeft((value >> (seed & 31)) + (work + mix) * 313 ^ (mix ^ mix)
                    - Integer.rotateRight(mix, seed & 31), 1) + value ^ mix) & 0x7fffffff) % 12] += (value & 3) + 1;
        }
        return buckets;
    }

    /**
     * Digests at most the first 32 longs, visited from index n-1 down to 0, so reversing the input
     * usually changes the result. Null or empty input returns the digest of the starting
     * registers.
     */
    public long digestLongsAlt(long[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 613243859;
        int state = bitCount ^ 0x248d5bd3;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            state ^= Integer.rotateRight(state, acc & 31) ^ mix >> (mix & 31);
            acc = acc ^ (mix ^ folded) + (state << (state & 31)) ^ ((seed | state) ^ state & 0x4f);
            // Addition binds tighter than &, so the selector is (mix + acc) & 3. Values 2 and 3
            // both go to the default branch.
            switch (mix + acc & 3) {
                case 0:
                    mix += state - acc;
                    break;
                case 1:
                    state += (state | mix) ^ state & 0x2e;
                    break;
                default:
                    state -= Integer.rotateLeft(acc, acc & 31);
                    break;
            }
            Integer.highestOneBit(folded);
            // The four passes feed acc back into itself through acc * mix, so each pass depends on
            // the previous one.
            for (int r = 0; r < 4; r++) {
                acc -= Integer.rotateLeft(state, seed & 31) + acc * mix;
            }
        }
        return ((long) ((Integer.rotateLeft(acc, 21) - state) ^ mix) << 32) ^ (acc & 0xffffffffL);
    }

    /**
     * Digests at most 16 rows by 16 columns. Null rows are skipped without consuming anything,
     * longer rows are cut to 16 entries, and each row is read from its last kept column down to
     * column 0.
     */
    public long digest2D(int[][] matrix) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 613243742;
        int state = bitCount ^ 0x248d5b5e;
        int n = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    int v = matrix[i][m - 1 - j];
                    Integer.lowestOneBit(seed);
                    for (int k = 0; k < 4; k++) {
                        state ^= Integer.rotateLeft(state, acc & 31);
                    }
                    // The rotate distance is the whole sum masked with & 31, because + binds
                    // tighter than &. Rotating by any multiple of 32 leaves the value unchanged.
                    acc = Integer.rotateRight(state, acc + (acc + acc - Integer.rotateRight(mix, seed & 31)) & 31);
                    state = acc - mix;
                }
            }
        }
        return ((long) (Integer.rotateLeft(acc, 19) ^ mix ^ state) << 32) ^ (acc & 0xffffffffL);
    }

    /**
     * Splits the first 64 characters of s, taken in reverse order, into consecutive chunks. For
     * "abc" the characters are visited as c, b, a. Every chunk holds at least one character, and
     * joining the chunks gives the reversed prefix. Null or empty s returns an empty list.
     */
    public List<String> splitChunks(String s) {
        int mix = seed;
        Integer.bitCount(mix);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int acc = 613243890;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int combined = mix ^ acc;
            switch (combined & 3) {
                case 0:
                    mix -= (acc + c) * 817;
                    break;
                case 1:
                    mix ^= acc >>> (mix & 31);
                    break;
                case 2:
                    break;
                default:
                    mix = combined;
                    break;
            }
            int doubled = mix + mix;
            acc ^= Integer.highestOneBit(c) ^ mix ^ mix - seed;
            current.append(c);
            // The chunk closes after the current character whenever bit 2 of the mixed value is
            // clear. The decision is made after appending, so a chunk can end up holding a single
            // character.
            if (((Integer.rotateLeft(acc, 11) + (doubled ^ ((doubled | c) ^ doubled & 0x3a3)) ^ mix) & 4) == 0) {
                chunks.add(current.toString());
                current.setLength(0);
            }
        }
        // Whatever remains after the last split becomes the final chunk. A trailing empty builder
        // is not added.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Spreads the first 64 characters, read front to back, over 7 bins. Each character adds 1 to 4
     * to one bin, so the bins sum to between n and 4n.
     */
    public int[] charHistogram(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 613242940;
        int state = bitCount ^ 0x248d583c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] hist = new int[7];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int step = state + (acc + mix) * 105;
            mix += step ^ mix;
            int value;
            // seed + mix wraps on overflow, so a large positive seed and mix can add up to a
            // negative sum and take the first branch.
            if (seed + mix < 25) {
                value = mix ^ c;
            } else {
                value = acc ^ (mix + mix) * 287 - acc * step;
            }
            int folded = step ^ (value + c ^ (mix ^ value));
            int masked = (mix | folded) ^ mix & 0x274;
            state = folded ^ (Integer.highestOneBit(c) ^ folded ^ masked);
            for (int k = 0; k < 2; k++) {
                state ^= Integer.rotateLeft(value, state & 31);
            }
            acc = (value + state) * 707 ^ seed * value;
            // Masking before % 7 keeps the bin in 0..6 even when the mixed value is negative.
            hist[((Integer.rotateLeft(acc, 9) + state ^ mix) & 0x7fffffff) % 7] += (state & 3) + 1;
        }
        return hist;
    }

    /**
     * Produces one long per round, with rounds clamped to 0..64. The raw rounds value still seeds
     * state, so values above 64 give 64 entries that depend on the exact value.
     */
    public List<Long> generateSeq(int rounds) {
        int state = seed ^ rounds;
        int reverse = Integer.reverse(state);
        int acc = 613243720;
        int mix = reverse ^ 0x248d5b48;
        List<Long> seq = new ArrayList<>();
        int r = Math.min(64, Math.max(0, rounds));
        for (int i = 0; i < r; i++) {
            int work = acc + ((acc + state) * 119 + mix * acc);
            mix = (seed + state) * 459 + (state ^ state);
            int folded = work ^ (state >> (mix & 31)) - (Integer.lowestOneBit(state) ^ mix);
            int next = folded - (seed + mix + (state + folded));
            // The rotate distance i & 31 repeats every 32 rounds, while next & 31 varies from
            // round to round.
            state -= Integer.rotateLeft(state, i & 31) - Integer.rotateLeft(state, next & 31);
            acc = Integer.rotateLeft(next, state & 31) ^ mix << (seed & 31);
            seq.add(((long) ((Integer.rotateLeft(acc, 1) + mix) ^ state) << 32) ^ (acc & 0xffffffffL));
        }
        return seq;
    }

    /**
     * Splits the first 64 characters of s, in their original order, into tokens. A token ends
     * after a character whenever bits 1 and 2 of the mixed value are both clear. Tokens are never
     * empty, and joining them reproduces the prefix.
     */
    public List<String> splitTokens(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 613243886;
        int state = bitCount ^ 0x248d5bee;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char k = s.charAt(i);
            int work = mix - (Integer.rotateLeft(mix, k & 31) ^ (state ^ k));
            int rotated = work ^ Integer.rotateLeft(state, work & 31);
            int next = rotated - (acc * state ^ rotated - seed);
            acc = state >> (next & 31);
            state ^= acc >> 1;
            mix = next + (acc + next) * 925;
            current.append(k);
            if (((Integer.rotateLeft(acc, 7) + state ^ mix) & 6) == 0) {
                tokens.add(current.toString());
                current.setLength(0);
            }
        }
        // Adds the last unfinished token, if any, so no character is dropped.
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 and divides by |state| + 1.
     * The divisor is always at least 1, so there is no division by zero, and a nonzero finite
     * input keeps its sign. NaN stays NaN, and infinities stay infinite with their sign.
     */
    public double[] scaleDoublesBy(double[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 613243859;
        int state = reverseBytes ^ 0x248d5bd3;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so two doubles that
            // differ only in their upper 32 bits give the same s.
            int s = (int) Double.doubleToLongBits(values[i]);
            for (int r = 0; r < 3; r++) {
                Integer.rotateLeft(acc, mix & 31);
                state = seed + mix;
            }
            int work = mix + (mix - state ^ acc + seed);
            state ^= state - seed;
            int rounds = 3;
            do {
                state -= state - work ^ ((work | work) ^ work & 0x26c);
                acc = Integer.rotateLeft(state, acc & 31);
            } while (--rounds > 0);
            int next = work + acc - ((Integer.bitCount(s) ^ acc) + Integer.rotateLeft(state, seed & 31));
            mix = next - ((Integer.highestOneBit(state) ^ state) + ((acc | next) ^ acc & 0x2be));
            // The double cast comes before Math.abs, so state = Integer.MIN_VALUE gives a divisor
            // of 2147483649.0. Int abs would give a negative value.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 21) ^ mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Maps one int to one int in straight-line code, with one branch chosen from the highest set
     * bit of seed ^ x.
     */
    public int churnValue(int x) {
        int state = seed ^ x;
        int reverse = Integer.reverse(state);
        int acc = 613243426;
        int mix = reverse ^ 0x248d5a22;
        // highestOneBit returns 0, a single power of two, or Integer.MIN_VALUE for negative state.
        // XORing with the constant sets or clears one bit, and that decides the branch.
        if ((Integer.highestOneBit(state) ^ 0x248d5a22) >= 613243426) {
            acc = 613243426 - (Integer.lowestOneBit(mix) ^ mix) ^ (mix ^ state) + (seed ^ mix);
        } else {
            mix ^= (mix | x) ^ mix & 0x11;
        }
        int work = state - ((Integer.reverseBytes(x) ^ acc) - (acc + x) * 715) - (x ^ mix ^ mix - mix);
        int folded = (mix ^ acc) - mix * acc ^ acc;
        return Integer.rotateLeft((folded ^ ((mix + work) * 795 ^ folded * seed))
                - (((work | seed) ^ work & 0x207) - (work - seed)), 18) + mix ^ work;
    }

    /**
     * Follows the same gcd-and-mix scheme as gcdDigest. Here the byte added to |x1| comes from
     * tail and the byte added to |x2| comes from g; both operands are at least 1.
     */
    public long gcdMixPair(int x1, int x2) {
        int[] arr = new int[3];
        arr[0] = 0;
        int state = x1 ^ x2 ^ seed;
        int mix = Integer.bitCount(state) ^ 0x248d59ef;
        arr[1] = 613243375 >> (mix & 31);
        arr[2] = seed ^ mix;
        for (int p = 0; p < 3; p++) {
            // Folds each of the three prepared array entries into mix in order 0, 1, 2. Each step
            // uses the mix left by the previous one, so the order matters.
            mix += (arr[p] | 0x248d59ef) ^ 0x61 ^ (mix ^ 0x248d59ef);
        }
        int work = mix - (Integer.reverse(613243375) ^ state);
        int g = (state | work) ^ state & 0x2a8;
        for (int k = 0; k < 4; k++) {
            // The product wraps, so the comparison with k succeeds only when the wrapped product
            // equals 0, 1, 2 or 3 on the matching pass.
            if ((work + state) * 381 == k) {
                work -= g - state;
            } else {
                g ^= work * g - (g ^ state);
            }
        }
        int tail = state - (g - g - (g ^ x1));
        long aa = Math.abs((long) x1) + (tail & 0xff) + 1L;
        long bb = Math.abs((long) x2) + (g & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (bb != 0L) {
            long tmp = aa;
            aa = bb;
            bb = tmp % aa;
        }
        return aa ^ (tail ^ Integer.rotateLeft(g, 8) - work);
    }

    /**
     * Like scaleDoublesBy, multiplies each of the first 32 values by a factor from 1 to 128 and
     * divides by |state| + 1. The inputs feed only into that arithmetic, not into the mixing, so
     * equal seeds give the same factor sequence for any input of the same length.
     */
    public double[] scaleAndMix(double[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 613243596;
        int state = reverseBytes ^ 0x248d5acc;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            for (int k = 1; k >= 0; k--) {
                // mix - mix is always 0, so this tests 0 > mix: the first branch runs exactly when
                // mix is negative.
                if (mix - mix > mix) {
                    state ^= mix ^ state;
                } else {
                    state += state << (mix & 31) ^ ((acc | k) ^ acc & 0x1ee);
                }
            }
            acc += (mix + mix) * 413 + (Integer.highestOneBit(mix) ^ mix);
            int work = state - (acc + acc) * 123;
            state = work + mix * work;
            out[i] = values[i] * (((Integer.rotateLeft(acc, 16) + state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of text, read last to first, together with key and seed. Null
     * text hashes like an empty string.
     */
    public int hashStringSeeded(String text, int key) {
        int state = key ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 613243590;
        int mix = reverse ^ 0x248d5ac6;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            // The char is widened to an int in 0..65535 for this signed comparison. Any negative
            // wrapped product therefore passes.
            if ((state + acc) * 839 <= ch) {
                mix ^= seed * mix ^ Integer.rotateRight(mix, acc & 31);
            }
            state = acc << (ch & 31);
            int shift = state & 31;
            mix = ((acc | acc) ^ acc & 0x129 ^ mix) + (((state | state) ^ state & 0x12d) - Integer.rotateRight(acc, shift));
            acc -= Integer.rotateLeft(state, shift);
        }
        return Integer.rotateLeft(acc, 14) ^ state ^ mix;
    }

    /**
     * Runs key through a freshly created HashMixer15's mixSingle, then mixes that result with this
     * instance's seed. The return value depends on both objects, and a new helper is built on
     * every call.
     */
    public int hashWithHelper(int key) {
        int m = new HashMixer15().mixSingle(key);
        int state = seed ^ m;
        int mix = Integer.reverse(state) ^ 0x248d5998;
        int work = state - ((state | mix) ^ state & 0x230 ^ (mix ^ m));
        int base = 613243288 - (work * 613243288 ^ (613243288 + m) * 5);
        int f = mix * base + (base ^ Integer.highestOneBit(mix));
        Integer.bitCount(m);
        for (int e = 0; e < 3; e++) {
            f ^= Integer.rotateLeft(work, f & 31);
        }
        int g = f - work;
        for (int t = 0; t < 3; t++) {
            // Each of the three passes uses g, which is fixed after the loop above, and the f from
            // the previous pass as a rotate distance. mix carries forward across the passes.
            f = mix - g ^ Integer.rotateRight(g, f & 31);
            mix ^= seed + g ^ g >> (seed & 31);
        }
        return g ^ Integer.rotateLeft(f, 17) - mix;
    }

    /**
     * Produces one long per round, for 0 to 64 rounds; a negative rounds value gives an empty
     * list.
     */
    public List<Long> churnLongs(int rounds) {
        int state = seed ^ rounds;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 613243856;
        int mix = reverseBytes ^ 0x248d5bd0;
        List<Long> vals = new ArrayList<>();
        int r = Math.min(64, Math.max(0, rounds));
        for (int i = 0; i < r; i++) {
            int work = state ^ Integer.rotateRight(acc, seed & 31);
            for (int x = 0; x < 2; x++) {
                work -= (acc ^ acc) + ((acc | acc) ^ acc & 0x249);
                mix = (mix ^ mix) - (mix + work) * 961;
            }
            int folded = acc & 0x383 ^ (acc | mix) ^ acc * mix;
            acc = folded ^ mix * folded - Integer.rotateRight(mix, folded & 31);
            state = work ^ (Integer.lowestOneBit(acc) ^ work);
            // The selector is masked to 0..3, and each of those values has its own case.
            switch ((Integer.bitCount(seed) ^ mix) & 3) {
                case 0:
                    acc ^= (mix | acc) ^ mix & 0x3df;
                    break;
                case 1:
                    state = (state + mix) * 361;
                    break;
                case 2: {
                    int product = acc * i;
                    mix += product ^ product;
                    break;
                }
                case 3:
                    mix ^= acc ^ mix;
                    break;
                default:
                    state += (mix + state) * 623;
                    break;
            }
            vals.add(((long) ((Integer.rotateLeft(acc, 11) - mix) ^ state) << 32) ^ (acc & 0xffffffffL));
        }
        return vals;
    }

    /**
     * Maps one int to one int. The final state comes from one of two paths, chosen by comparing
     * bitCount(state) ^ work with state.
     */
    public int churnInt(int x) {
        int state = seed ^ x;
        int mix = Integer.reverseBytes(state) ^ 0x248d5a9d;
        int shift = x & 31;
        int work = mix + (state << shift);
        if ((Integer.bitCount(state) ^ work) <= state) {
            Integer.reverse(x);
            state = (Integer.lowestOneBit(613243549) ^ work) - (Integer.highestOneBit(seed) ^ 0x248d5a9d);
        } else {
            Integer.rotateRight(613243549, shift);
        }
        // c depends only on seed and fixed constants, so it is the same for every x under a given
        // seed.
        int c = 613243549 + ((0x248d5a9d | seed) ^ 0x1d);
        return state ^ Integer.rotateLeft(c, 12) - ((0x248d5a9d ^ seed) + x ^ seed * c);
    }

    /**
     * Hashes the first 64 characters of text, last to first, together with key and seed. Each
     * character first shapes a rotation of state and then, in one branch, is multiplied into mix.
     */
    public int hashStringCoded(String text, int key) {
        int state = key ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 613243714;
        int mix = reverseBytes ^ 0x248d5b42;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int work = acc ^ (acc ^ mix) - Integer.rotateRight(state, ch & 31);
            state ^= (work + state) * 393 + (mix ^ work);
            acc = work + (mix - state);
            int shift = state & 31;
            // This is a signed comparison, so negative rotations, as well as 0..6, take the first
            // branch.
            if (Integer.rotateRight(state, shift) < 7) {
                mix = mix + (ch * acc + seed * acc) - (acc >>> shift);
            } else {
                mix = (acc >> (mix & 31)) + ((seed | acc) ^ acc & 0x296);
            }
        }
        return Integer.rotateLeft(acc, 27) ^ state ^ mix;
    }

    /**
     * Spreads the first 64 characters, read front to back, over 12 buckets with weights 1 to 4
     * each. Null or empty text returns all zeros.
     */
    public int[] tokenBuckets(String text) {
        int mix = seed;
        int acc = 0x248d5a07 ^ Integer.bitCount(mix);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            char x = text.charAt(i);
            int rotated = Integer.rotateRight(mix, x & 31);
            for (int k = 0; k < 3; k++) {
                // Each of the three passes either rebuilds rotated from registers or adjusts it
                // incrementally, depending on a signed comparison with 11.
                if ((Integer.lowestOneBit(seed) ^ acc) <= 11) {
                    rotated = acc + seed - ((seed | mix) ^ mix & 0x117);
                } else {
                    rotated += ((mix | mix) ^ mix & 0x311) - (rotated - seed);
                }
            }
            switch (3 & (acc + acc) * 275) {
                case 0:
                    acc ^= ((acc | acc) ^ acc & 0x21c) - (acc ^ mix);
                    break;
                case 1:
                    mix = acc + rotated ^ acc * acc;
                    break;
                default:
                    rotated = (Integer.highestOneBit(rotated) ^ mix) + (seed + acc);
                    break;
            }
            int work = (rotated >> (mix & 31)) - acc * mix;
            acc ^= Integer.reverse(x) ^ mix;
            buckets[((Integer.rotateLeft(work, 7) + acc ^ mix) & 0x7fffffff) % 12] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Spreads the first 64 characters, read last to first, over 14 bins. Each character adds 1 to
     * 4.
     */
    public int[] tokenHistogram(String text) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 613243634;
        int state = bitCount ^ 0x248d5af2;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] hist = new int[14];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int work = state ^ (Integer.bitCount(seed) ^ mix) - (seed ^ mix) ^ acc * mix;
            acc = mix ^ c;
            int k = 3;
            do {
                acc -= Integer.rotateRight(mix, work & 31);
                mix ^= (acc ^ k) + (work ^ mix);
            } while (--k > 0);
            for (int t = 0; t < 2; t++) {
                // mix - t == mix holds only when t is 0, because subtracting 1 always changes an
                // int even with wraparound. The first pass therefore takes the first branch, and
                // the second pass takes the other.
                if (mix - t == mix) {
                    acc ^= (seed ^ work) - ((acc | mix) ^ acc & 0x16d);
                } else {
                    work += (work + acc) * 519;
                }
            }
            state = mix - work + (c + acc) * 189;
            hist[((Integer.rotateLeft(acc, 25) - state ^ mix) & 0x7fffffff) % 14] += (state & 3) + 1;
        }
        return hist;
    }

    /**
     * Produces one long per round, for 0 to 64 rounds. Each round runs four inner passes that feed
     * state back into itself through a rotation by its own low bits.
     */
    public List<Long> mixLongs(int rounds) {
        int state = seed ^ rounds;
        int reverse = Integer.reverse(state);
        int acc = 613242966;
        int mix = reverse ^ 0x248d5856;
        List<Long> longs = new ArrayList<>();
        int r = Math.min(64, Math.max(0, rounds));
        for (int i = 0; i < r; i++) {
            mix = (mix ^ acc) + (state - acc);
            state = state + mix ^ ((acc | state) ^ state & 0x2a0);
            int product = seed * mix;
            for (int k = 4; k > 0; k--) {
                state += Integer.rotateLeft(state, state & 31) ^ (state ^ i);
                mix = mix - state ^ Integer.rotateRight(product, seed & 31);
            }
            int next;
            // Precedence makes the left side (product | state) ^ (product & 0x233). The signed
            // result is then compared with state.
            if (((product | state) ^ product & 0x233) < state) {
                state -= product ^ i;
                next = product ^ mix * mix + (state << (product & 31));
            } else {
                next = product + product * state;
            }
            acc = next ^ next >>> (mix & 31);
            longs.add(((long) ((Integer.rotateLeft(acc, 11) - mix) ^ state) << 32) ^ (acc & 0xffffffffL));
        }
        return longs;
    }

    /**
     * Spreads the first 64 positions of text, visited last to first, over 8 bins, each receiving a
     * weight of 1 to 4.
     */
    public int[] bucketHistogram(String text) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 613243122;
        int state = reverseBytes ^ 0x248d58f2;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] hist = new int[8];
        for (int i = 0; i < n; i++) {
            text.charAt(n - 1 - i);
            int shift = state & 31;
            int rotated;
            if (Integer.rotateLeft(acc, shift) >= mix) {
                // XORing a value with itself gives 0, so mix is reset before the later updates.
                mix ^= mix;
                rotated = Integer.rotateRight(acc, shift);
            } else {
                rotated = acc ^ state >> (acc & 31);
            }
            mix -= Integer.bitCount(state) ^ rotated;
            int work = rotated + (mix - state - ((seed | mix) ^ mix & 0x336));
            acc = work ^ (work - work ^ (work ^ state));
            // The index is masked to a non-negative value before % 8, so it stays in 0..7.
            int idx = ((Integer.rotateLeft(acc, 28) ^ mix ^ state) & 0x7fffffff) % 8;
            hist[idx] += (state & 3) + 1;
        }
        return hist;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 and divides by |state| + 1.
     * The low bits of each value's IEEE pattern also steer the mixing through the first rotate
     * distance.
     */
    public double[] weightDoubles(double[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 613243251;
        int state = reverseBytes ^ 0x248d5973;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            mix -= Integer.rotateLeft(state, (int) Double.doubleToLongBits(values[i]) & 31) - (mix ^ acc);
            int product = state ^ mix * acc;
            int work = acc ^ (acc ^ mix ^ (Integer.reverse(mix) ^ product));
            state = (product ^ mix) - (product << (product & 31));
            // This loop body runs exactly once.
            for (int r = 0; r < 1; r++) {
                state += Integer.reverseBytes(mix) ^ state ^ work - state;
                mix += work + work;
            }
            acc = work - (Integer.lowestOneBit(state) ^ mix);
            // Runs with t = 2 and then t = 1, using those values as rotate distances for mix.
            int t = 2;
            do {
                acc += state ^ acc ^ mix * acc;
                state = Integer.rotateRight(mix, t & 31) + seed * mix;
            } while (--t > 0);
            out[i] = values[i] * (((Integer.rotateLeft(acc, 6) - state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Another gcd-and-mix variant. head and tail supply the bytes added to |x1| and |x2|, and the
     * two-pass loop can change head before it is used.
     */
    public long combineGcdPair(int x1, int x2) {
        int state = x1 ^ x2 ^ seed;
        int mix = Integer.reverseBytes(state) ^ 0x248d593f;
        int tail = 613243199 - (state * state ^ Integer.rotateRight(state, mix & 31))
                + ((mix >>> (seed & 31)) - (state ^ mix));
        int head = state ^ Integer.rotateLeft(tail, tail & 31);
        int k = 2;
        do {
            // Runs with k = 2 and then k = 1. Each pass either folds head into mix or changes head
            // by XORing in head + k.
            if ((tail ^ k) == head) {
                mix += head + mix ^ head + tail;
            } else {
                head ^= head + k;
            }
        } while (--k > 0);
        long aa = Math.abs((long) x1) + (head & 0xff) + 1L;
        long bb = Math.abs((long) x2) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (bb != 0L) {
            long tmp = aa;
            aa = bb;
            bb = tmp % aa;
        }
        return aa ^ (head ^ Integer.rotateLeft(tail, 27) ^ mix);
    }

    /**
     * Returns running totals over the first 32 inputs. out[i] is the negative of the sum of the
     * mixed 64-bit terms 0 through i. The long arithmetic wraps on overflow, and an empty or null
     * input gives an empty array.
     */
    public long[] cumulativeLongs(int[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 613243739;
        int state = bitCount ^ 0x248d5b5b;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long cumulative = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int doubled = state + state;
            int shift = v & 31;
            int work = acc + (doubled * 691 + Integer.rotateLeft(state, shift));
            // work + mix wraps before being compared with v, so the branch taken does not follow
            // the mathematical sum.
            if (work + mix >= v) {
                work = (Integer.reverseBytes(v) ^ state ^ seed * mix) + doubled;
            } else {
                mix += (Integer.reverse(work) ^ work) + ((v | mix) ^ mix & 0x256);
            }
            state -= seed ^ state;
            for (int k = 0; k < 3; k++) {
                if (mix + state <= mix) {
                    work = work * mix - (state - work);
                } else {
                    state += Integer.rotateRight(mix, work & 31);
                }
            }
            acc = work ^ (work + mix ^ Integer.rotateLeft(state, shift));
            // Subtracting each term makes out[i] - out[i-1] equal to minus that term. For terms 5
            // and 7 the outputs are -5 and -12.
            cumulative -= ((long) ((Integer.rotateLeft(acc, 25) - state) ^ mix) << 32) ^ (acc & 0xffffffffL);
            out[i] = cumulative;
        }
        return out;
    }

    /**
     * Groups transformed values of the first 32 inputs under bucket keys 0..10. Buckets appear in
     * the order they are first hit, and each list keeps its input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 613243191;
        int state = reverseBytes ^ 0x248d5937;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int work = acc + (Integer.rotateRight(acc, acc & 31) ^ (Integer.reverse(x) ^ acc));
            if (((work | seed) ^ work & 0xa7) < 7) {
                work = work + (mix + x - ((state | x) ^ state & 0x297)) - seed + (mix >>> (mix & 31));
            } else {
                state ^= Integer.rotateLeft(mix, mix & 31);
            }
            acc = work + work - (Integer.lowestOneBit(state) ^ state);
            mix = (mix ^ seed) + state * mix;
            // Masking and % 11 keep the key in 0..10 even when the mixed value is negative.
            int bucket = ((Integer.rotateLeft(acc, 3) - state ^ mix) & 0x7fffffff) % 11;
            // A list is created on the first hit for a bucket. Buckets that are never hit have no
            // entry at all, rather than an empty list.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Each stored value is x XORed with state as it stands at that step. Two equal inputs
            // can therefore be stored as different values.
            list.add(x ^ state);
        }
        return map;
    }

    /**
     * Groups the first 32 inputs, visited from the last kept index down to 0, under bucket keys
     * 0..8. The stored values are again x ^ state.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int reverse = Integer.reverse(seed);
        int acc = 613243290;
        int state = reverse ^ 0x248d599a;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = values[n - 1 - i];
            int work = acc - seed;
            // When seed & 31 is 0 the shift changes nothing and the test fails. Otherwise a
            // negative state becomes a non-negative value, which always passes the test.
            if (state >>> (seed & 31) > state) {
                int shifted = acc >>> (state & 31);
                work = (Integer.highestOneBit(state) ^ acc) + Integer.rotateRight(acc, shifted & 31) ^ shifted;
            } else {
                acc = state + seed;
            }
            int next = work - (acc >> (work & 31));
            int shift = state & 31;
            // The shift binds tighter than &, so the selector is (next >> shift) & 3, which lies
            // in 0..3.
            switch (next >> shift & 3) {
                case 0:
                    state = acc >>> (seed & 31);
                    break;
                case 1:
                    next ^= next << (x & 31) ^ state * next;
                    break;
                case 2:
                    acc = acc * state + Integer.rotateLeft(state, shift);
                    break;
                case 3:
                    state ^= Integer.rotateRight(next, acc & 31);
                    break;
                default:
                    next -= Integer.rotateLeft(next, seed & 31) ^ (acc ^ x);
                    break;
            }
            int bucket = ((Integer.rotateRight(state, next & 31) ^ Integer.rotateLeft(acc, 15) - state) & 0x7fffffff) % 9;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(x ^ state);
        }
        return map;
    }

    /**
     * Groups the first 32 inputs, visited in reverse, under bucket keys 0..15, storing x ^ state
     * for each.
     */
    public Map<Integer, List<Integer>> groupByBucketReverse(int[] values) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 613243656;
        int state = reverse ^ 0x248d5b08;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = values[n - 1 - i];
            int work = mix - (state + mix);
            mix = work ^ (Integer.bitCount(seed) ^ work);
            // Runs for t = 2, 1, 0. Each pass compares a self-rotation of acc with t, and since
            // acc does not change inside the loop the rotated value is the same on every pass.
            for (int t = 2; t >= 0; t--) {
                if (Integer.rotateRight(acc, acc & 31) <= t) {
                    mix ^= acc - state + (Integer.lowestOneBit(mix) ^ state);
                } else {
                    mix += (mix + state) * 267 ^ state + state;
                }
            }
            int next = mix - seed - (acc ^ state);
            state ^= Integer.rotateLeft(next, x & 31) ^ mix * next;
            // Four passes interleave mix and state, with m added into state. Reordering these
            // updates would change both registers.
            for (int m = 0; m < 4; m++) {
                mix += (next ^ x) - (state - mix);
                state ^= next + m;
            }
            acc = ((mix + x) * 309 ^ mix >>> (next & 31)) + next;
            int bucketId = ((Integer.rotateLeft(acc, 29) - state ^ mix) & 0x7fffffff) % 16;
            List<Integer> list = map.get(bucketId);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucketId, list);
            }
            list.add(x ^ state);
        }
        return map;
    }

    /**
     * Derives one int from each of the first 32 inputs, then sorts the derived values with a
     * stable insertion sort, ascending or, when descending is true, descending.
     */
    public int[] insertionSortIntsAlt(int[] arr, boolean descending) {
        int mix = seed;
        Integer.reverse(mix);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int acc = 613243416;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int work = mix ^ x ^ mix + x + x * acc;
            int folded = work ^ ((seed | mix) ^ mix & 0x38f ^ mix - work);
            mix -= Integer.highestOneBit(acc) ^ mix;
            acc -= folded * mix - (folded + folded);
            for (int k = 3; k >= 0; k--) {
                // For k = 1 the test is always true. For k = 0 it is true only when folded is zero
                // or negative. For k = 2 or 3 the wrapped product decides.
                if (folded * k >= folded) {
                    folded -= (folded << (acc & 31)) + (acc + mix) * 677;
                } else {
                    mix -= (acc ^ acc) - (Integer.reverse(k) ^ mix);
                }
            }
            out[i] = mix ^ Integer.rotateLeft(acc, 11) - folded;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Produces one long per round, for 0 to 64 rounds. scaled multiplies base by i + 1 with
     * wraparound, so later rounds scale the base more.
     */
    public List<Long> generateSequence(int rounds) {
        int state = seed ^ rounds;
        int reverse = Integer.reverse(state);
        int acc = 613243068;
        int mix = reverse ^ 0x248d58bc;
        List<Long> seq = new ArrayList<>();
        int r = Math.min(64, Math.max(0, rounds));
        for (int i = 0; i < r; i++) {
            int base = mix - ((state ^ mix) - Integer.rotateLeft(state, state & 31));
            int scaled = base + base * i;
            acc -= acc ^ i ^ (state ^ scaled);
            int next;
            // acc ^ acc is 0, so this branch runs exactly when scaled is negative.
            if ((acc ^ acc) > scaled) {
                int shift = i & 31;
                next = state - ((state >> shift) - Integer.rotateLeft(state, shift));
                Integer.reverseBytes(next);
            } else {
                int shift = scaled & 31;
                next = state - (((scaled | acc) ^ shift) + Integer.rotateLeft(acc, shift));
            }
            mix = acc - next ^ acc * next;
            state = next + (mix + acc) * 567;
            seq.add(((long) ((Integer.rotateLeft(acc, 9) + mix) ^ state) << 32) ^ (acc & 0xffffffffL));
        }
        return seq;
    }

    /**
     * Splits the first 64 characters, read last to first, into words. A word ends whenever the low
     * two bits of the mixed value are zero. Words are never empty, and joining them gives the
     * reversed prefix.
     */
    public List<String> splitWords(String text) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 613243007;
        int state = reverse ^ 0x248d587f;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int sum = mix + acc;
            state += sum * 647;
            // sum * 251 - sum * 249 equals 2 * sum, even with int wraparound, so base is acc - 2 *
            // sum.
            int base = acc - (sum * 251 - sum * 249);
            int work = (state + base) * 29 + (base + ch) * 995;
            for (int k = 0; k < 2; k++) {
                work -= (Integer.reverse(work) ^ base) - (state >>> (work & 31));
            }
            acc = Integer.rotateLeft(work, state & 31) - (base + work);
            mix = work ^ (state ^ state ^ work * state);
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 30) + state ^ mix) & 3) == 0) {
                words.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            words.add(cur.toString());
        }
        return words;
    }

    /**
     * Counts composed keys for the first 32 strings, like countStrings. The key is the trimmed
     * string, with null as empty, plus a one- or two-character hex suffix from 0..31. Repeated
     * keys increase the stored count.
     */
    public Map<String, Integer> countTrimmed(String[] list) {
        int mix = seed;
        int acc = Integer.reverse(mix) ^ 0x248d5bd8;
        int n = (list == null) ? 0 : Math.min(list.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = list[i];
            int k = (s == null) ? 0 : s.hashCode();
            int work = acc - ((acc + k) * 797 ^ (Integer.reverseBytes(mix) ^ mix));
            // + binds tighter than &, so the selector is (work + 613243864) & 3.
            int sel = work + 613243864 & 3;
            int count = 1;
            switch (sel) {
                case 0:
                    // Case 0 throws away the derived work and replaces it with a fixed value.
                    work = 216221248;
                    break;
                case 1:
                    work -= Integer.rotateRight(mix, mix & 31);
                    break;
                case 2:
                    mix -= (seed | mix) ^ mix & 0x229 ^ (work + k) * 959;
                    break;
                default:
                    mix -= Integer.highestOneBit(seed) ^ mix;
                    break;
            }
            int folded = ((mix | mix) ^ mix & 0x27b) - (work ^ Integer.bitCount(mix));
            int next = Integer.reverse(mix) ^ mix ^ folded + k;
            acc = next - ((seed + 613243864) * 949 + next * mix);
            String part = list[i];
            String key = (part == null ? "" : part.trim())
                    + Integer.toHexString((Integer.rotateLeft(613243864, 28) ^ mix ^ acc) & 31);
            Integer cur = map.get(key);
            if (cur != null) {
                count = 1 + cur.intValue();
            }
            map.put(key, count);
        }
        return map;
    }

    /**
     * Produces one long per round, for 0 to 64 rounds. remaining runs from r - 1 down to 0 and
     * scales mix in the inner loop.
     */
    public List<Long> deriveKeys(int rounds) {
        int state = seed ^ rounds;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 613242969;
        int mix = reverseBytes ^ 0x248d5859;
        List<Long> keys = new ArrayList<>();
        int r = Math.min(64, Math.max(0, rounds));
        for (int i = 0; i < r; i++) {
            int remaining = r - 1 - i;
            acc = Integer.highestOneBit(acc) ^ state ^ state * mix;
            state = acc * acc + state * acc;
            for (int j = 0; j < 2; j++) {
                mix = state * remaining;
                acc += seed + state;
            }
            int k = 4;
            // Runs with k = 4, 3, 2, 1. Each pass compares mix ^ k with acc in signed order.
            do {
                if ((mix ^ k) <= acc) {
                    state += mix * acc;
                } else {
                    acc += seed * state;
                }
            } while (--k > 0);
            mix = state - acc - (Integer.reverse(acc) ^ acc);
            keys.add(((long) ((Integer.rotateLeft(acc, 24) - mix) ^ state) << 32) ^ (acc & 0xffffffffL));
        }
        return keys;
    }

    /**
     * Maps each of the first 32 ints to one output int at the same position. No sorting is done,
     * and output i depends on inputs 0 through i.
     */
    public int[] transformInts(int[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 613243059;
        int state = reverseBytes ^ 0x248d58b3;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            // XORing acc with itself cancels it, so acc becomes highestOneBit(x): 12 gives 8, 0
            // gives 0, and any negative x gives Integer.MIN_VALUE.
            acc ^= Integer.highestOneBit(x) ^ acc;
            int rotateRight = Integer.rotateRight(mix, seed & 31);
            int work = (mix ^ (Integer.lowestOneBit(x) ^ mix ^ rotateRight)) - (acc + state);
            for (int k = 4; k > 0; k--) {
                work -= (Integer.reverseBytes(work) ^ acc) + (Integer.highestOneBit(seed) ^ work);
                state ^= work ^ acc;
            }
            // This triples state with wraparound, because it adds state twice to itself.
            state += state + state;
            mix = work ^ acc;
            out[i] = Integer.rotateLeft(acc, 6) ^ mix ^ state;
        }
        return out;
    }

    /**
     * Maps one int to one int through a fixed two-pass loop and one final branch.
     */
    public int foldInt(int value) {
        int state = seed ^ value;
        int bitCount = Integer.bitCount(state);
        int acc = 613243396;
        int mix = bitCount ^ 0x248d5a04;
        int high = Integer.highestOneBit(seed) ^ mix;
        int work = state - (high - ((mix | seed) ^ mix & 0x24e));
        int base = mix ^ seed;
        int next = work - (value ^ work ^ Integer.rotateRight(base, 4));
        for (int k = 0; k < 2; k++) {
            // For k = 0, lowestOneBit(0) is 0, so the test is always true. For k = 1, 1 ^ next is
            // next - 1 when next is odd, which passes, and next + 1 when next is even, which
            // fails.
            if ((Integer.lowestOneBit(k) ^ next) <= next) {
                next = 613243396 << (next & 31);
            } else {
                next = next - seed ^ (613243396 + seed) * 157;
            }
        }
        if ((next + next) * 319 > 5) {
            next = seed * (((next | 0x248d5a04) ^ next & 0x31d) + (613243396 + base) ^ next);
        } else {
            acc = (base + seed) * 285 ^ (seed + base) * 727;
        }
        int shifted = next - (next >>> (seed & 31));
        return Integer.rotateLeft(acc, 5) ^ shifted ^ base;
    }

    /**
     * Fills one derived int per input position (at most 32), then selection-sorts them ascending
     * or descending.
     */
    public int[] selectionSortIntsAlt(int[] values, boolean descending) {
        int mix = seed;
        int acc = Integer.bitCount(mix) ^ 0x248d5961;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int work = acc * acc - (mix + acc) * 435;
            for (int k = 0; k < 1; k++) {
                // This loop runs once, with k = 0, so the test checks whether the wrapped product
                // is nonzero.
                if ((613243233 + acc) * 179 != k) {
                    work -= acc - work;
                } else {
                    acc -= Integer.rotateRight(acc, k & 31);
                }
            }
            acc = (work | 0x248d5961) ^ work & 0x11c;
            mix = work ^ acc - seed - (work + acc);
            out[i] = Integer.rotateLeft(613243233, 1) + acc ^ mix;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Produces one long per round, for 0 to 64 rounds. Each round's branch depends on a signed
     * comparison of rotated + seed with the round index.
     */
    public List<Long> generateChain(int rounds) {
        int state = seed ^ rounds;
        int bitCount = Integer.bitCount(state);
        int acc = 613243712;
        int mix = bitCount ^ 0x248d5b40;
        List<Long> chain = new ArrayList<>();
        int r = Math.min(64, Math.max(0, rounds));
        for (int i = 0; i < r; i++) {
            int rotated = Integer.rotateRight(mix - ((acc | acc) ^ acc & 0x28e), seed & 31);
            int work = state + (acc + seed) * 277;
            if (rotated + seed > i) {
                mix = rotated - (acc << (acc & 31));
                work += i;
            } else {
                mix = rotated >>> (rotated & 31);
            }
            state = work ^ mix - seed + (work + mix);
            acc ^= seed + mix - Integer.rotateLeft(state, 1);
            chain.add(((long) ((Integer.rotateLeft(acc, 19) - mix) ^ state) << 32) ^ (acc & 0xffffffffL));
        }
        return chain;
    }

    /**
     * Digests at most 16 by 16 cells, reading each non-null row from its last kept column to its
     * first. Null rows are skipped, and each cell's value steers one branch and feeds state
     * through its bit count.
     */
    public long digestMatrix(int[][] matrix) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 613243425;
        int state = reverseBytes ^ 0x248d5a21;
        int n = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    int v = matrix[i][m - 1 - j];
                    int work = mix + (acc + state - Integer.rotateRight(mix, seed & 31));
                    int mixed = acc - state - (work + work) * 829 + state;
                    int k = 2;
                    do {
                        if (Integer.rotateRight(work, work & 31) <= k) {
                            acc ^= (acc | mixed) ^ acc & 0x36d;
                        } else {
                            work ^= work * mixed ^ (Integer.highestOneBit(work) ^ mixed);
                        }
                    } while (--k > 0);
                    mix = work ^ ((mixed | mixed) ^ mixed & 0x92);
                    state = Integer.lowestOneBit(seed) ^ acc ^ (Integer.bitCount(v) ^ mixed) ^ mixed;
                    // Precedence makes the left side (mix | state) ^ (mix & 8). It is compared
                    // with the cell value in signed order.
                    if (((mix | state) ^ mix & 8) >= v) {
                        acc = acc + (state - seed + Integer.rotateLeft(acc, state & 31)) - (mix - seed);
                    } else {
                        mix ^= v + mix + (seed ^ state);
                    }
                    acc ^= Integer.rotateRight(acc, seed & 31) ^ seed + mix;
                }
            }
        }
        return ((long) ((Integer.rotateLeft(acc, 17) + state) ^ mix) << 32) ^ (acc & 0xffffffffL);
    }

    /**
     * Digests at most 16 by 16 cells, row by row, each row read in reverse. Null rows add nothing.
     */
    public long foldMatrix(int[][] matrix) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 613242997;
        int state = bitCount ^ 0x248d5875;
        int n = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    int v = matrix[i][m - 1 - j];
                    for (int k = 0; k < 2; k++) {
                        // The two passes subtract seed twice, so acc drops by 2 * seed for each
                        // cell, with wraparound.
                        acc -= seed;
                    }
                    int work = mix + (mix ^ v);
                    state = Integer.rotateRight(acc, acc & 31);
                    // The selector is masked to 0..3, and each value has its own case.
                    switch ((work ^ acc) & 3) {
                        case 0: {
                            int next = acc - state - ((work | state) ^ work & 0xa5);
                            acc = next ^ acc;
                            break;
                        }
                        case 1:
                            work ^= (state + state) * 843;
                            break;
                        case 2: {
                            int next = (v + state) * 969 ^ (work + work) * 715;
                            acc = next ^ acc;
                            break;
                        }
                        case 3:
                            acc = acc - acc + acc * work;
                            break;
                        default:
                            acc += (seed + state) * 299 + (state + state) * 137;
                            break;
                    }
                    mix = work - ((work | acc) ^ work & 0xf);
                }
            }
        }
        return ((long) ((Integer.rotateLeft(acc, 14) - state) ^ mix) << 32) ^ (acc & 0xffffffffL);
    }

    /**
     * Copies each entry of map into a new LinkedHashMap, in map's iteration order. The new key is
     * prefix, then the original key, then a hex suffix from the running registers. A null map
     * returns an empty result, and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 613243047;
        int state = bitCount ^ 0x248d58a7;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashing and concatenation
            // do not need a separate null branch. The value is converted the same way.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int work = acc ^ (Integer.reverseBytes(seed) ^ mix);
            acc = work ^ work >>> (mix & 31);
            int next = mix + (acc - acc);
            int k = 3;
            do {
                int sum = next + k;
                if (sum * 589 < acc) {
                    next = state + acc - Integer.rotateLeft(state, seed & 31);
                } else {
                    state ^= sum * 957 + (Integer.reverse(state) ^ acc);
                }
            } while (--k > 0);
            state += next - state - (state >> (seed & 31));
            mix = next - (Integer.lowestOneBit(hashCode) ^ acc);
            // toHexString writes negative ints as eight hex digits of their two's complement: -1
            // becomes "ffffffff" and 255 becomes "ff". If two entries compose the same key, the
            // later value replaces the earlier one and the key keeps its first position.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 22) - state ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps one int to one int in straight-line code. The single-pass loop picks one of two updates
     * for acc.
     */
    public int spreadInt(int value) {
        int state = seed ^ value;
        int mix = 0x248d59d0 ^ Integer.reverse(state);
        int acc = (mix + state) * 291 - (Integer.highestOneBit(seed) ^ state);
        int diff = state - Integer.rotateRight(mix, seed & 31);
        int shifted = acc >>> (mix & 31);
        int offset = diff + value;
        for (int k = 0; k < 1; k++) {
            // Clearing the lowest set bit of acc gives 18 only when acc is 18 plus a lower single
            // bit: 19, 20 or 22. In those cases the second branch runs.
            if ((Integer.lowestOneBit(acc) ^ acc) != 18) {
                acc -= seed ^ shifted;
            } else {
                acc += (offset + shifted) * 961;
            }
        }
        return acc + shifted ^ offset ^ Integer.rotateLeft(acc, 20) ^ shifted;
    }

    /**
     * Digests at most the first 32 longs, visited last to first. Each long is folded to an int by
     * XORing its halves, and null or empty input returns the digest of the starting registers.
     */
    public long digestLongsReversed(long[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 613243755;
        int state = bitCount ^ 0x248d5b6b;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int work = acc - ((mix | acc) ^ mix & 0x27 ^ state * folded);
            int shift = folded & 31;
            Integer.rotateLeft(mix, shift);
            for (int k = 0; k < 4; k++) {
                work = seed + state + state * state;
            }
            mix ^= work * work;
            for (int k = 0; k < 4; k++) {
                // seed + mix wraps, so large positive registers can still fall on the first
                // branch.
                if (mix + seed <= 25) {
                    work ^= work - folded ^ (state ^ mix);
                } else {
                    state ^= seed + mix;
                }
            }
            acc = work - (mix * work - (mix << shift));
            int next = state + ((mix | acc) ^ mix & 0xad);
            state = next + (next * mix + (acc - acc));
        }
        return ((long) ((Integer.rotateLeft(acc, 8) + state) ^ mix) << 32) ^ (acc & 0xffffffffL);
    }

    /**
     * Returns running XOR totals. out[i] is the XOR of the mixed 64-bit terms 0 through i, so
     * out[i] ^ out[i-1] recovers term i, and a term that repeats would cancel its earlier
     * contribution.
     */
    public long[] xorCumulativeLongs(int[] values) {
        int mix = seed;
        int acc = 0x248d5bd1 ^ Integer.reverseBytes(mix);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long cumulative = 0L;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int scaled = (mix + x) * 531;
            // A rotation keeps all the bits of acc, so the signed comparison only reflects where
            // the sign bit ends up after rotating by x & 31.
            if (Integer.rotateRight(acc, x & 31) >= acc) {
                int work = scaled - (Integer.lowestOneBit(x) ^ acc);
                acc += (Integer.reverse(x) ^ mix) - (work + acc) * 259;
            } else {
                acc = seed + mix;
            }
            int shifted = acc >> (seed & 31);
            cumulative ^= ((long) ((Integer.rotateLeft(shifted, 28) - acc) ^ mix) << 32) ^ (shifted & 0xffffffffL);
            out[i] = cumulative;
        }
        return out;
    }

    /**
     * Combines two ints into one. state is symmetric in first and second, but first also enters
     * acc directly, so swapping the arguments can change the result.
     */
    public int combinePair(int first, int second) {
        int state = second ^ first ^ seed;
        int mix = (Integer.reverse(state) ^ 0x248d5b28) + (state - state ^ ((state | 0x248d5b28) ^ state & 0x234))
                + ((seed | 0x248d5b28) ^ 8);
        int base = 0x248d5b28 ^ (mix ^ mix) - (mix + mix) * 537;
        int acc = base + (state * mix - (base - first));
        for (int k = 0; k < 2; k++) {
            int work = state ^ acc - acc;
            state = work ^ (Integer.lowestOneBit(work) ^ mix);
        }
        return Integer.rotateLeft(acc, 2) + mix ^ state;
    }

    /**
     * Digests at most 16 by 16 cells, reading each non-null row left to right, and packs the
     * result as a 64-bit value like the other matrix digests.
     */
    public long scanMatrix(int[][] matrix) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 613243640;
        int state = reverseBytes ^ 0x248d5af8;
        int n = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    int v = matrix[i][j];
                    // state + (acc - state) equals acc even with wraparound, so state is set to
                    // acc before each cell is mixed.
                    state += acc - state;
                    int work = acc ^ (Integer.reverse(mix) ^ state) - (Integer.reverse(mix) ^ acc);
                    for (int k = 0; k < 4; k++) {
                        work ^= (state | mix) ^ state & 0x30e;
                    }
                    acc = work - ((work ^ work) - ((mix | work) ^ mix & 0x70));
                }
            }
        }
        return ((long) ((Integer.rotateLeft(acc, 7) - state) ^ mix) << 32) ^ (acc & 0xffffffffL);
    }

    /**
     * Counts composed keys for the first 32 strings: each key is the trimmed string, with null as
     * empty, plus a one- or two-character hex suffix in 0..31. The hash steers the two-pass loop
     * and mix, and repeated keys increase the stored count.
     */
    public Map<String, Integer> countStringsAlt(String[] list) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 613243134;
        int state = reverseBytes ^ 0x248d58fe;
        int n = (list == null) ? 0 : Math.min(list.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = list[i];
            int hash = (s == null) ? 0 : s.hashCode();
            int work = (mix >>> (hash & 31)) + seed * acc;
            int k = 2;
            do {
                acc += ((acc | hash) ^ acc & 0x301) - (state ^ work);
                work ^= Integer.rotateRight(state, k & 31) ^ (Integer.reverse(k) ^ state);
            } while (--k > 0);
            // acc - acc is 0, so mix is simply the difference of the two masked expressions.
            mix = acc - acc + (((hash | acc) ^ acc & 0x390) - ((seed | acc) ^ acc & 0x2ed));
            String part = list[i];
            String key = (part == null ? "" : part.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 22) ^ mix ^ state) & 31);
            Integer cur = map.get(key);
            int count = 1;
            if (cur != null) {
                count = 1 + cur.intValue();
            }
            map.put(key, count);
        }
        return map;
    }
}
