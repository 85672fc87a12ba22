/*
 * Deterministic mixers for ints, bytes, longs, strings, matrices and string maps, each a
 * self-contained public method. Each method starts local state, acc and mix words from the public
 * seed field plus a fixed constant, then carries those words from one element to the next, so
 * later outputs depend on earlier inputs. No method writes seed or any other field, so calls are
 * independent and can run in any order, but changing seed between calls changes every later
 * result. Array inputs are cut to 32 elements, strings to 64 characters and matrices to 16x16, and
 * null arrays, strings and maps are treated as empty. mixWithHelper is the only method that calls
 * out, to HashMixer16.scrambleInt.
 */
package app.hash46;

import app.hash150.HashMixer16;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HashMixer3 : extended hash-utility suite.
 *
 * <p>Provides deterministic integer hash utilities for sorting functions,
 * collection processors, and bucket segregation. Every method derives its
 * state from {@link #seed}; inputs are capped to a fixed number of elements.</p>
 */
public final class HashMixer3 {

    /**
     * Read at the start of every method and again inside most loops. Because it is public and not
     * final, assigning it between calls changes every later result; the methods never assign it
     * themselves.
     */
    public int seed = 458129;
    public final long baseKey;

    /**
     * Only baseKey is set here; seed keeps its field initializer, so every new instance starts
     * with the same seed.
     */
    public HashMixer3() {
        baseKey = 791463749L;
    }

    /** Returns hashed keys for the first 32 integers, insertion-sorted (descending when invert is set). */
    public int[] sortInts(final int[] source, boolean invert) {
        // state, acc and mix carry over from one element to the next, so dst[i] depends on
        // source[0..i] and not just on source[i].
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 791463775;
        int mix = bitCount ^ 0x2f2cc75f;

        // A null source gives an empty array, and anything past index 31 is ignored, so a
        // 40-element input yields 32 keys.
        int cnt = (source == null) ? 0 : Math.min(source.length, 32);
        final int[] dst = new int[cnt];

        for (int i = 0; i < cnt; i++) {
            final int src = source[i];

            int rotated = state + Integer.rotateLeft(state, acc & 0x1f);
            // The source value is xored in last, after state has been rotated and squared, so
            // equal inputs at different positions usually produce different keys.
            state = rotated ^ (rotated * rotated ^ (Integer.highestOneBit(mix) ^ rotated)) ^ src;
            mix = mix * state - (acc ^ state);
            acc += acc + mix - (seed + acc) * 875;

            // The body runs exactly once: the check sees pass as 1, and inside the body pass is
            // already 0, which is the value the comparison below uses.
            int pass = 1;
            while (pass-- > 0) {
                mix ^= state >>> (seed & 0x1f) < pass ? acc - seed - (state + mix) : Integer.reverseBytes(seed) ^ acc;
            }
            // Subtraction binds tighter than xor, so this is (rotateLeft(acc, 1) - mix) ^ state.
            dst[i] = Integer.rotateLeft(acc, 1) - mix ^ state;
        }

        // Insertion sort of the hashed keys
        for (int i = 1; i < cnt; i++) {
            final int k = dst[i];
            int j = i - 1;
            // Ascending by default; with invert set, elements shift right while they are smaller
            // than k, which gives descending order. Equal keys are never moved past each other, so
            // the sort is stable.
            while (j >= 0 && (invert ? dst[j] < k : dst[j] > k)) {
                dst[j + 1] = dst[j];
                j--;
            }
            dst[j + 1] = k;
        }
        return dst;
    }

    /** AVALANCHE MIXER: returns an int for each input integer. */
    public int[] mixInts(final int[] in) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 791464648;
        int mix = reverseBytes ^ 0x2f2ccac8;

        // Null becomes length 0, so the loop is skipped and an empty array is returned.
        int cnt = (in == null) ? 0 : Math.min(in.length, 32);
        final int[] buffer = new int[cnt];

        for (int i = 0; i < cnt; i++) {
            int item = in[i];
            // Arithmetic wraps modulo 2^32, so a large item times 895 overflows silently instead
            // of throwing.
            mix += (state + item) * 895;
            state ^= (acc + mix) * 413;
            for (int j = 0; j < 2; j++) {
                state -= state ^ state;
            }
            int diff = state - item;
            acc = (mix + item) * 47 - diff;
            int zero = acc - acc;
            switch (zero & 3) {
                case 0: state ^= zero - (Integer.reverseBytes(acc) ^ state); break;
                case 1:
                    mix = acc << (seed & 0x1f);
                    mix ^= acc << (item & 0x1f);
                    break;
                case 2: mix ^= Integer.rotateRight(acc, state & 0x1f) ^ Integer.rotateRight(acc, mix & 0x1f); break;
                case 3: acc += state * state; break;
                default: mix += diff + ((state | acc) ^ state & 0x31a); break;
            }
            // Each output is rotateLeft(acc, 16) xor state xor mix; rotating acc by half the word
            // width moves its high and low halves into each other's places before they are
            // combined.
            buffer[i] = Integer.rotateLeft(acc, 16) ^ state ^ mix;
        }
        return buffer;
    }

    /** BYTE-MIXER: returns one mixed byte per input byte (at most 32). */
    public byte[] mixBytes(final byte[] in, int salt) {
        // The salt is xored into seed before any other step, so the same bytes hashed with two
        // different salts start from different mix words.
        int mix = salt ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 791463959;
        int shift = reverse ^ 0x2f2cc817;

        int cnt = (in == null) ? 0 : Math.min(in.length, 32);
        final byte[] buffer = new byte[cnt];

        for (int i = 0; i < cnt; i++) {
            byte value = in[i];
            // value is a signed byte, so scaled is shift * (1 + value); a 0xFF byte is -1 and
            // gives scaled 0, while a 0x7F byte gives shift * 128.
            int scaled = shift + shift * value;
            acc += (mix + scaled) * 153;
            int spin = 3;
            while (--spin > 0) {
            }
            // lowestOneBit(acc) ^ scaled flips scaled's bits at the lowest set bit of acc, and
            // subtracting that from scaled leaves a value that depends on acc.
            int cleared = scaled - (Integer.lowestOneBit(acc) ^ scaled);
            mix = acc - acc;
            shift = cleared - ((Integer.bitCount(value) ^ acc) - (Integer.bitCount(value) ^ mix));
            // The cast keeps only the low 8 bits of (rotateLeft(acc, 24) + shift) ^ mix; the
            // addition is done before the xor.
            buffer[i] = (byte) (Integer.rotateLeft(acc, 24) + shift ^ mix);
        }
        return buffer;
    }

    /** 64-BIT HASH: converts integers to running long values. */
    public long[] hashToLongs(final int[] in) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 791463944;
        int mix = reverseBytes ^ 0x2f2cc808;
        int cnt = (in == null) ? 0 : Math.min(in.length, 32);
        final long[] buffer = new long[cnt];

        // Running total; each buffer entry is the sum of all packed words so far, wrapping on
        // overflow, so entry i depends on every input up to i.
        long accumulator = 0L;
        for (int i = 0; i < cnt; i++) {
            int item = in[i];
            mix ^= state + acc - (mix + state) * 271;
            // & binds tighter than ^, so the right side is (seed | state) ^ (state & 0x227); the
            // left side is (acc + item) with the xor applied afterwards.
            acc = acc + item ^ ((seed | state) ^ state & 0x227);
            // Three rounds, each shifting mix left by item's low five bits, so the element's low
            // bits set the shift distance as well as adding its value.
            for (int j = 0; j < 3; j++) {
                mix = mix - (Integer.rotateLeft(acc, mix & 0x1f) + (mix << (item & 0x1f))) - (Integer.reverse(acc) ^ state ^ state - state);
            }
            state ^= (seed | acc) ^ acc & 0x356;

            // Upper half from the mixed state, lower half from acc
            accumulator += (long) (Integer.rotateLeft(acc, 12) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            buffer[i] = accumulator;
        }
        return buffer;
    }

    /** LONG-FOLDER: folds a 64-bit collection into a single long. */
    public long foldLongs(final long[] in) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 791464597;
        int mix = reverse ^ 0x2f2cca95;
        int cnt = (in == null) ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < cnt; i++) {
            long value = in[i];
            mix -= ((seed | state) ^ state & 0x1f4) + (mix - state);
            state += Integer.rotateRight(state, mix & 0x1f);
            // The long is folded to an int by xoring its two halves; for example
            // 0x0000000100000001 folds to 0, the same as the value 0.
            acc = mix - (int) (value ^ value >>> 32) + (Integer.bitCount(seed) ^ mix);
            int pass = 1;
            // The body runs once, with the shift taken from the current state.
            while (pass-- > 0) {
                int shift = state & 0x1f;
                mix -= (acc >>> shift) - (acc << shift);
                state -= acc - state;
            }
        }
        // Packs the last acc, mix and state into one long: the upper word is (rotateLeft(acc, 27)
        // + mix) ^ state and the lower word is acc without sign extension. Null or empty input
        // returns the packing of the initial words.
        return (long) (Integer.rotateLeft(acc, 27) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** SEQUENCE GENERATOR: creates a List of up to 64 hashed keys. */
    public List<Long> generateSequence(int startOffset) {
        // startOffset both changes the starting mix and sets how many entries are produced.
        int mix = seed ^ startOffset;
        int reverse = Integer.reverse(mix);
        int acc = 791464396;
        int out = reverse ^ 0x2f2cc9cc;
        List<Long> sequence = new ArrayList<>();
        // The count is startOffset clamped to 0..64: a negative offset gives an empty list, 10
        // gives 10 entries and 100 gives 64.
        int range = Math.min(64, Math.max(0, startOffset));

        for (int i = 0; i < range; i++) {
            int step = out + ((mix + seed) * 625 - ((acc | out) ^ acc & 0x7a));
            int product = (step + seed) * 185;
            out = step - (acc ^ step);
            int sum = acc + seed;
            int shift = sum & 0x1f;
            // The two bits at position shift of out pick one of four updates; case 2 changes sum,
            // which the acc update below then uses.
            switch (out >>> shift & 3) {
                case 0: out ^= Integer.lowestOneBit(sum) ^ sum; break;
                case 1: out -= Integer.rotateLeft(out, shift); break;
                case 2: sum += (out + i) * 561; break;
                case 3: product -= out - out - (out ^ i); break;
                default: out += out + product ^ product * product; break;
            }
            // Uses the sum and product as the switch left them, so the case that was taken affects
            // every later entry through acc.
            acc = sum - (Integer.reverse(seed) ^ out ^ out + product);
            // The multiply wraps, so this test depends on the overflowed value, not on the
            // mathematical product.
            if ((out + i) * 535 <= i) {
                mix = acc * acc;
                acc = acc ^ acc ^ (out + out) * 41;
            } else {
                mix = product + ((Integer.lowestOneBit(seed) ^ product) - ((product | i) ^ product & 0x20));
            }
            // Same packing as the fold methods: the int expression goes into the upper 32 bits and
            // acc, masked to unsigned, into the lower 32 bits.
            sequence.add((long) (Integer.rotateLeft(acc, 31) - out ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return sequence;
    }

    /** SCRAMBLER: returns an int mapping for every integer. */
    public int scramble(final int input) {
        int bit = seed ^ input;
        // out starts from the popcount of seed ^ input, so it varies only in its low six bits
        // before the loop.
        int out = Integer.bitCount(bit) ^ 0x2f2cc840;
        Integer.bitCount(bit);
        // Two rounds; each adds out shifted left by seed's low five bits and subtracts out
        // arithmetically shifted right by bit's current low five bits.
        for (int i = 0; i < 2; i++) {
            bit += (out << (seed & 0x1f)) - (out >> (bit & 0x1f));
        }
        int total = bit + ((seed | out) ^ out & 0x1cc ^ (Integer.reverseBytes(input) ^ out));
        int rotated;
        // The subtraction wraps, so a total far below the constant can wrap to a large positive
        // difference and take the else branch.
        if (total - 791464000 <= 15) {
            rotated = 0x2f2cc840 ^ 791464000 - out + ((seed | total) ^ total & 0xd5);
            out = out + rotated ^ rotated - total;
        } else {
            rotated = 791464000 + (out - total);
        }
        // + binds tighter than ^, so this is (input * out) ^ (rotateLeft(rotated, 11) + out).
        return input * out ^ Integer.rotateLeft(rotated, 11) + out;
    }

    /**
     * Mixes a pair into one int. a and b first meet symmetrically in x, but a is added again in
     * result and in the final expression, so swapping the arguments can change the output.
     */
    public int combine(final int a, final int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x2f2cc74f;
        int step = 3;
        // Runs for step 3, 2 and 1; each pass assigns y from x alone, so y ends as rotateLeft(x, x
        // & 0x1f) - (791463759 + 1).
        do {
            Integer.bitCount(y);
            Integer.lowestOneBit(y);
            y = Integer.rotateLeft(x, x & 0x1f) - (791463759 + step);
        } while (--step > 0);
        // Depends only on x, that is on a ^ b ^ seed.
        int mixed = 0x2f2cc74f ^ (Integer.reverse(791463759) ^ x);
        int result = y + ((x | a) ^ x & 0xd8);
        // Precedence groups this as (rotateLeft(mixed - (y ^ mixed), 30) + result) ^ (x - (x + a -
        // (a ^ result))).
        return Integer.rotateLeft(mixed - (y ^ mixed), 30) + result ^ x - (x + a - (a ^ result));
    }

    /** GROUPER: segregates an integer array into three buckets, keyed 0..2 in insertion order. */
    public Map<Integer, List<Integer>> groupByBucket(final int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 791464678;
        int mix = bitCount ^ 0x2f2ccae6;

        // Null input returns an empty map; at most the first 32 elements are grouped.
        int cnt = (input == null) ? 0 : Math.min(input.length, 32);
        // Keys appear in the order in which each bucket is first hit, which need not be 0, 1, 2; a
        // bucket that receives nothing has no key.
        final Map<Integer, List<Integer>> m = new LinkedHashMap<>();

        for (int i = 0; i < cnt; i++) {
            int[] terms = new int[2];
            // Reads from the last element to the first, so each bucket list holds its items in
            // reverse input order.
            final int item = input[cnt - 1 - i];
            int doubled = state + state;
            int step = mix + (doubled - doubled * 995) + ((Integer.highestOneBit(item) ^ acc) - (acc + state));
            int shift = item & 0x1f;
            terms[0] = Integer.rotateLeft(state, shift);
            terms[1] = acc + acc;
            // Both passes assign acc, so the second one decides it: acc becomes terms[1] + state,
            // which is twice the old acc plus state.
            for (int j = 0; j < 2; j++) {
                acc = terms[j] + state;
            }
            mix = Integer.rotateLeft(state, step & 0x1f) + ((state | acc) ^ state & 0x381);
            acc = (acc + state) * 311 + (seed + mix);
            for (int j = 0; j < 3; j++) {
                // Three checks with a shift of acc's low five bits; on a mismatch mix is reduced,
                // otherwise state is rotated by j and subtracted from itself.
                if (mix >> (acc & 0x1f) != state) {
                    mix -= acc >>> shift;
                } else {
                    state -= Integer.rotateLeft(state, j & 0x1f);
                }
            }
            // Clearing the sign bit keeps % 3 in 0..2; without the mask a negative value would
            // give -2..0.
            int key = ((Integer.rotateLeft(acc, 25) - mix ^ state) & 0x7fffffff) % 3;
            List<Integer> list = m.get(key);
            if (list == null) {
                list = new ArrayList<>();
                m.put(key, list);
            }
            // The stored value is item ^ mix, not the item itself, so the lists hold mixed values.
            list.add(item ^ mix);
        }
        return m;
    }

    /** PAIR-MIXER: mixes two integers directly into a new integer. */
    public int mixPair(final int a, final int b) {
        int bit = b ^ a ^ seed;
        int reverseBytes = Integer.reverseBytes(bit);
        int helper = 791463822;
        int out = reverseBytes ^ 0x2f2cc78e;
        // Four rounds: when the scaled seed + out reaches helper, out becomes twice bit; otherwise
        // helper loses a right-shifted copy of itself by i bits.
        for (int i = 0; i < 4; i++) {
            if ((seed + out) * 57 >= helper) {
                out = bit + bit;
            } else {
                helper -= (helper >>> (i & 0x1f)) - (bit ^ bit);
            }
        }
        // (out | out) is out and & binds before ^, so mask is out with bit 0x200 cleared; out
        // 0x3FF gives mask 0x1FF.
        int mask = (out | out) ^ out & 0x200;
        int[] d = {(helper | a) ^ helper & 0x46, helper + helper, (a + out) * 527, (seed + out) * 495};
        // Subtracts mask and adds one term per round, so out changes by the sum of the four terms
        // minus four times mask.
        for (int i = 0; i < 4; i++) {
            out -= mask - d[i];
        }
        // Precedence groups this as rotateLeft(...) ^ mask ^ (out - seed * mask).
        return Integer.rotateLeft(helper + (mask + seed) * 871, 27) ^ mask ^ out - seed * mask;
    }

    /** HISTOGRAM: distributes the characters of a String onto a 15-slot bucket array. */
    public int[] charHistogram(final String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 791464370;
        int mix = bitCount ^ 0x2f2cc9b2;

        final String str = (input == null) ? "" : input;
        // Only the first 64 characters are counted, and null counts as empty, which gives all zero
        // slots.
        int length = Math.min(str.length(), 64);
        final int[] hist = new int[15];

        for (int i = 0; i < length; i++) {
            // Each character is byte-reversed into the high bits before being xored into acc.
            int step = mix + (acc ^ Integer.reverseBytes(str.charAt(i)));
            acc = state ^ step ^ (step ^ Integer.highestOneBit(state));
            for (int j = 0; j < 3; j++) {
                // The same unsigned right shift is applied three times, so state moves right by
                // three times acc's low five bits, in three steps.
                state >>>= acc & 0x1f;
            }
            state += seed + acc ^ (state ^ acc);
            mix = acc + state;
            // The sign bit is cleared so % 15 gives a slot in 0..14.
            int b = ((Integer.rotateLeft(acc, 25) + mix ^ state) & 0x7fffffff) % 15;
            // Each character adds 1 to 4, so the slots always sum to between length and 4 *
            // length; a 10-character string sums to 10..40.
            hist[b] += (mix & 3) + 1;
        }
        return hist;
    }

    /** GCD HASH: mixes the pair, then combines the GCD of two derived values with the mixed state. */
    public long gcdHash(final int a, final int b) {
        int state = Integer.bitCount(a ^ b ^ seed) ^ 0x2f2cc88f;
        // The shift distance comes from a's low five bits, and z is the constant xored with (state
        // + 791464079), because + binds before ^.
        int y = 273137633 - (state >>> (a & 0x1f));
        int z = 0x2f2cc88f ^ state + 791464079;
        int folded;
        if (y >> (y & 0x1f) > a) {
            z += y + a;
            folded = state - (((seed | z) ^ z & 0x130) + ((z | a) ^ z & 0x3ab));
        } else {
            folded = state ^ (Integer.reverse(seed) ^ z) - ((seed | z) ^ z & 0xa1);
        }
        int mixed = folded ^ ((folded | seed) ^ folded & 0x160) - ((seed | y) ^ y & 0x39d);
        // Widening before abs keeps Integer.MIN_VALUE positive as 2147483648, and adding (y &
        // 0xff) + 1 keeps both operands at least 1, so the loop below never divides by zero.
        long lx = Math.abs((long) a) + (y & 0xff) + 1L;
        long ly = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm; for example lx 12 and ly 18 go to (18, 12), (12, 6), (6, 0), leaving
        // the GCD 6 in lx.
        while (ly != 0) {
            long res = lx % ly;
            lx = ly;
            ly = res;
        }
        // The int on the right is sign-extended to long before the xor, so a negative mixed
        // expression sets all upper 32 bits of the GCD result.
        return lx ^ (mixed ^ (Integer.rotateLeft(z, 1) ^ y));
    }

    /** STRING-HASHER: traverses the string length to compute an integer. */
    public int hashString(final String input, int salt) {
        // The salt is xored into seed, so one string gives different hashes under different salts.
        int bit = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(bit);
        int acc = 791464511;
        int out = reverseBytes ^ 0x2f2cca3f;
        final String str = (input == null) ? "" : input;
        int length = Math.min(str.length(), 64);
        // The loop runs min(length, 64) times, from the last counted character back to the first,
        // and acc, bit and out are updated on every pass.
        for (int i = 0; i < length; i++) {
            str.charAt((length - 1) - i);
            acc -= out ^ bit;
            int shift = acc & 0x1f;
            int shifted = acc << shift;
            // & binds before ^, so the subtracted term is shifted ^ (shifted & 0x340), which is
            // shifted with bits 0x340 cleared.
            bit ^= (seed + shifted) * 281 - ((shifted | shifted) ^ shifted & 0x340);
            Integer.rotateRight(bit, shift);
            Integer.reverseBytes(bit);
            for (int j = 0; j < 3; j++) {
                bit += (shifted | acc) ^ shifted & 0x106;
            }
            out = shifted - ((seed | bit) ^ bit & 0x1eb);
        }
        // Precedence groups this as (rotateLeft(acc, 23) + out) ^ bit.
        return Integer.rotateLeft(acc, 23) + out ^ bit;
    }

    /** UTILITY: returns the last index whose hashed state matches val, or -1. */
    public int findIndex(final int[] array, final int val) {
        int bit = seed ^ val;
        int reverse = Integer.reverse(bit);
        int acc = 791464277;
        int out = reverse ^ 0x2f2cc955;
        int cnt = (array == null) ? 0 : Math.min(array.length, 32);
        // Stays -1 for null or empty input, or when no position matches.
        int index = -1;
        for (int i = 0; i < cnt; i++) {
            int x = array[i];
            int sum = bit + acc;
            // The comparison uses the wrapped sum: a positive bit normally takes the first branch,
            // but with acc = Integer.MAX_VALUE and bit = 1 the sum wraps to Integer.MIN_VALUE and
            // the else branch runs.
            if (sum > acc) {
                bit -= sum * 375;
                acc ^= (out >> (seed & 0x1f)) + (out ^ bit);
            } else {
                acc -= (out + bit) * 283 ^ (seed + bit) * 741;
            }
            int diff = acc - seed;
            int step = diff + (bit + diff - (Integer.reverseBytes(diff) ^ bit));
            for (int j = 0; j < 4; j++) {
                // Four checks, each comparing a rotation of step with the loop counter 0..3 to
                // choose between growing acc by a rotated copy and subtracting a product.
                if (Integer.rotateRight(step, acc & 0x1f) == j) {
                    acc += Integer.rotateRight(acc, step & 0x1f);
                } else {
                    acc -= bit * step + ((step | acc) ^ step & 0x1ff);
                }
            }
            int total = step + bit;
            out = step + (total * 977 + total);
            // Each match overwrites index, so the last matching position among the first 32 is
            // returned.
            if ((Integer.rotateLeft(acc, 26) + out ^ bit) == val) {
                index = i;
            }
        }
        return index;
    }

    /** SINGLE-INT TWISTER: mixes one integer with the seed. */
    public int twistInt(final int val) {
        int bit = seed ^ val;
        int base = Integer.reverseBytes(bit) ^ 0x2f2cc8f5;
        // (base | base) is base and & binds first, so out is base with bits 0x5e cleared.
        int out = base - ((base | base) ^ base & 0x5e);
        for (int i = 0; i < 3; i++) {
            // Groups as (bit | out) ^ (bit & 0x1fb) compared with out.
            if (((bit | out) ^ bit & 0x1fb) > out) {
                // The two copies of the constant cancel, so this subtracts out ^
                // lowestOneBit(val); for val 12 that is out ^ 4.
                bit -= 0x2f2cc8f5 ^ out ^ (Integer.lowestOneBit(val) ^ 0x2f2cc8f5);
            } else {
                // Adds out shifted left by i, so pass 0 doubles out and pass 2 multiplies it by 5.
                out += out << (i & 0x1f);
            }
        }
        int step = out - (bit * 791464181 + (Integer.lowestOneBit(bit) ^ out)) - seed;
        // Precedence groups this as (rotateLeft(791464181, 18) - step) ^ bit.
        return Integer.rotateLeft(791464181, 18) - step ^ bit;
    }

    /** STRING SCRAMBLER: returns a printable string built from the reversed input. */
    public String scrambleString(final String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 791464184;
        int mix = bitCount ^ 0x2f2cc8f8;
        final String str = (input == null) ? "" : input;
        // The result has one character per counted input character, so it is at most 64 characters
        // long and empty for null.
        int length = Math.min(str.length(), 64);
        final StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Characters are read from the last counted one back to the first.
            char ch = str.charAt((length - 1) - i);
            int shifted = acc - (acc >> (seed & 0x1f));
            int step = shifted + (((shifted | shifted) ^ shifted & 0xfe) - (mix >> (shifted & 0x1f)));
            int folded = step ^ (step ^ state);
            // Precedence groups this as ((seed + mix) * 233) ^ (folded * ch), so the character's
            // code value scales its term.
            state += (seed + mix) * 233 ^ folded * ch;
            acc = folded + mix * folded;
            int pass = 2;
            while (pass-- > 0) {
                mix = mix - (state - mix) - (acc - state + Integer.rotateLeft(acc, 0x1f & seed));
            }
            // Two bits of mix at a position set by acc pick the case; cases 0 to 2 cover three
            // values and default covers 3, which resets state from acc shifted by the character's
            // low five bits.
            switch (mix >>> (acc & 0x1f) & 3) {
                case 0: mix += state + mix; break;
                case 1: mix ^= (mix ^ mix) - (ch + acc); break;
                case 2: acc -= (seed | state) ^ state & 0x310; break;
                default: state = acc >>> (ch & 0x1f); break;
            }
            // Mask to 64 printable characters starting at ' '
            stringBuilder.append((char) (((Integer.rotateLeft(acc, 31) + mix ^ state) & 0x3f) + 32));
        }
        return stringBuilder.toString();
    }

    /** GROUP BY DIGIT: segments numbers into ten buckets in a TreeMap. */
    public Map<Integer, List<Integer>> groupByDigit(final int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 791463874;
        int mix = reverseBytes ^ 0x2f2cc7c2;

        // Null input returns an empty map; at most 32 elements are read.
        int cnt = (input == null) ? 0 : Math.min(input.length, 32);
        // A TreeMap, so keys iterate in ascending bucket order; only buckets that received an item
        // are present.
        final Map<Integer, List<Integer>> m = new TreeMap<>();

        for (int i = 0; i < cnt; i++) {
            int[] terms = new int[2];
            // Items are taken from last to first, so each bucket list is in reverse input order.
            final int item = input[cnt - 1 - i];
            acc -= mix ^ item;
            int step = mix + (acc >>> (state & 0x1f) ^ mix + mix) + ((seed + state) * 749 - (state + acc) * 635);
            terms[0] = acc - item;
            terms[1] = acc >> (acc & 0x1f);
            for (int j = 0; j < 2; j++) {
                int term = terms[j];
                step ^= (acc + term) * 737 - Integer.rotateLeft(acc, term & 0x1f);
            }
            mix = step - (Integer.bitCount(state) ^ step ^ (step ^ state));
            // The sign bit is cleared so % 10 gives buckets 0..9.
            int key = ((Integer.rotateLeft(acc, 3) - mix ^ state) & 0x7fffffff) % 10;
            List<Integer> list = m.get(key);
            if (list == null) {
                list = new ArrayList<>();
                m.put(key, list);
            }
            // The list holds item ^ mix, not the item itself.
            list.add(item ^ mix);
        }
        return m;
    }

    /** MATRIX-HASHER: folds up to 16x16 matrix entries into one long. */
    public long hashMatrix(final int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 791464557;
        int mix = bitCount ^ 0x2f2cca6d;
        // A null matrix gives zero rows; rows and columns past 16 are ignored.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int m = 0; m < rows; m++) {
            // Null rows are skipped without touching state, so a null row has the same effect as a
            // row that is absent.
            if (matrix[m] == null) continue;
            int cols = Math.min(matrix[m].length, 16);
            for (int n = 0; n < cols; n++) {
                int val = matrix[m][n];
                // highestOneBit(r) is 0, 1, 2 for r = 0, 1, 2, and state is rotated right three
                // times by seed's low five bits in all.
                for (int r = 0; r < 3; ++r) {
                    state = Integer.rotateRight(state, seed & 0x1f);
                    mix += Integer.highestOneBit(r) ^ acc ^ seed + acc;
                }
                // Precedence groups this as acc -= (val + mix) ^ (state - val).
                acc -= val + mix ^ state - val;
                int step;
                if ((acc ^ acc) != 21) {
                    step = mix * acc;
                    acc = state - state ^ acc;
                } else {
                    step = mix + ((state | mix) ^ mix & 0x2a6 ^ Integer.rotateRight(mix, acc & 0x1f));
                }
                state = step - acc + (Integer.reverseBytes(step) ^ step);
                mix = Integer.rotateRight(acc, step & 0x1f) + ((state | state) ^ state & 0x2f1);
            }
        }
        // Upper 32 bits are rotateLeft(acc, 26) ^ state ^ mix; lower 32 bits are acc masked to
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 26) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** COLLECTION MUTATOR: maps each value to a mixed integer. */
    public int[] mixArray(final int[] source) {
        int bit = seed;
        int out = Integer.reverse(bit) ^ 0x2f2cc778;
        int cnt = (source == null) ? 0 : Math.min(source.length, 32);
        final int[] mixed = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            int src = source[i];
            int helper = out + (bit ^ seed);
            // The case is picked from the low two bits of (bit + constant) * 649; src enters the
            // state only through case 3, via helper.
            switch ((bit + 791463800) * 649 & 3) {
                case 0: bit += 47; break;
                case 1: bit = helper * seed; break;
                case 2: bit += helper >>> (helper & 0x1f); break;
                case 3: helper ^= src ^ 0x2f2cc778; break;
                default: bit -= helper + seed ^ (0x2f2cc778 ^ bit); break;
            }
            // & binds before ^, so the first term is (helper | seed) ^ (helper & 0x234).
            bit -= ((helper | seed) ^ helper & 0x234) - (helper - 791463800);
            out = helper + ((Integer.bitCount(helper) ^ 0x2f2cc778) - Integer.rotateLeft(bit, helper & 0x1f));
            // Precedence groups this as (rotateLeft(791463800, 17) - out) ^ bit.
            mixed[i] = Integer.rotateLeft(791463800, 17) - out ^ bit;
        }
        return mixed;
    }

    /** SORTING + MIXING: hashes each value, then insertion-sorts (descending when set). */
    public int[] sortAndMix(final int[] source, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 791464351;
        int mix = bitCount ^ 0x2f2cc99f;
        int cnt = (source == null) ? 0 : Math.min(source.length, 32);
        final int[] buffer = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            int val = source[i];
            // (reverse(mix) ^ mix) & 3 picks the case from mix's two lowest and two highest bits.
            switch ((Integer.reverse(mix) ^ mix) & 3) {
                case 0: acc -= ((seed | mix) ^ mix & 0x67) + (acc - mix); break;
                case 1: acc -= acc * mix; break;
                case 2: state += Integer.rotateRight(mix, mix & 0x1f); break;
                case 3: acc ^= mix + mix ^ state - acc; break;
                default: mix -= (mix + val) * 277; break;
            }
            int shifted = acc + (acc >> (mix & 0x1f));
            // val enters here through (mix ^ val), after the shift that uses shifted's own low
            // five bits.
            state ^= shifted >>> (shifted & 0x1f) ^ (mix ^ val);
            acc = Integer.rotateLeft(state, seed & 0x1f);
            buffer[i] = Integer.rotateLeft(acc, 30) - mix ^ state;
        }
        // Simple insertion sort directly on buffers
        for (int i = 1; i < cnt; i++) {
            int k = buffer[i];
            int j = i - 1;
            while (j >= 0 && (descending ? buffer[j] < k : buffer[j] > k)) {
                buffer[j + 1] = buffer[j];
                j--;
            }
            buffer[j + 1] = k;
        }
        return buffer;
    }

    /** ROTATION-MIXER: rotation-based mixing of one integer. */
    public int rotateMix(final int val) {
        int bit = seed ^ val;
        // base subtracts a right-rotation of bit, by seed's low five bits, from its bit-reversed
        // value xored with a constant.
        int base = (Integer.reverse(bit) ^ 0x2f2cca40) - Integer.rotateRight(bit, seed & 0x1f);
        int shift = base & 0x1f;
        int out = bit ^ Integer.rotateLeft(791464512, shift);
        // Precedence groups this as base ^ ((base - val) ^ (base << shift)).
        int folded = base ^ (base - val ^ base << shift);
        int valShift = val & 0x1f;
        Integer.rotateRight(folded, valShift);
        // (folded + folded) * 539 is folded * 1078 with wraparound, xored back into folded.
        int scaled = folded ^ (folded + folded) * 539;
        // Precedence groups this as out ^ (out & 0x175) ^ (scaled >> (seed & 0x1f)), so helper is
        // out with bits 0x175 cleared, xored with shifted scaled.
        int helper = (out | out) ^ out & 0x175 ^ scaled >> (seed & 0x1f);
        for (int i = 0; i < 3; i++) {
            int step;
            if ((Integer.reverse(out) ^ scaled) != 10) {
                step = seed * helper - Integer.rotateLeft(scaled, valShift);
            } else {
                out = helper * scaled;
                step = scaled + scaled;
            }
            out -= step;
        }
        // Precedence groups this as (rotateLeft(helper, 26) + scaled) ^ out.
        return Integer.rotateLeft(helper, 26) + scaled ^ out;
    }

    /** FREQUENCY COUNTER: counts trimmed strings, each suffixed with a hashed hex digit. */
    public Map<String, Integer> countStrings(final String[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 791464047;
        int mix = bitCount ^ 0x2f2cc86f;
        int cnt = (input == null) ? 0 : Math.min(input.length, 32);
        final Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < cnt; i++) {
            String t = input[i];
            // A null element counts with hash 0 and, below, with an empty base string.
            int item = (t == null) ? 0 : t.hashCode();
            state ^= mix * mix + (seed + acc);
            // state * item picks the case, so an item with hash 0 goes to case 0 whatever the
            // state is.
            switch (state * item & 3) {
                case 0: mix ^= acc * state; break;
                case 1: state ^= acc << (acc & 0x1f) ^ acc << (item & 0x1f); break;
                case 2: state = state + item ^ state + mix; break;
                case 3: mix -= acc * acc ^ mix - acc; break;
                default: state -= mix * state - (item + mix) * 443; break;
            }
            mix = (mix << (mix & 0x1f)) + (Integer.bitCount(mix) ^ mix);
            acc = seed * state;
            // The key is the trimmed string followed by one or two hex digits for a value 0..31,
            // for example "a7" or "a1f"; the suffix depends on the running state, so the same
            // string at two positions can land under different keys.
            String key = (input[i] == null ? "" : input[i].trim())
                          + Integer.toHexString((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 0x1f);
            Integer count = map.get(key);
            // The first time a key is seen its count is 1, and each repeat adds 1.
            map.put(key, (count == null) ? 1 : 1 + count);
        }
        return map;
    }

    /** STRING TO INT: hashes the characters of a string, last to first. */
    public int hashChars(final String input, int salt) {
        int bit = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(bit);
        int acc = 791463824;
        int out = reverseBytes ^ 0x2f2cc790;
        final String str = (input == null) ? "" : input;
        // Only the first 64 characters are hashed, from position length - 1 down to 0.
        int length = Math.min(str.length(), 64);
        for (int i = 0; i < length; i++) {
            char ch = str.charAt((length - 1) - i);
            int step = acc - ((acc + out) * 671 ^ (Integer.reverseBytes(seed) ^ bit));
            int folded = step ^ step - bit;
            int value = folded + (folded - out ^ seed + bit);
            int pass = 3;
            // Three passes; after the post-decrement pass is 2, 1 and 0, so the shifts are 2, 1
            // and 0 bits.
            while (pass-- > 0) {
                int shifted = value ^ (Integer.bitCount(bit) ^ bit) - (Integer.reverseBytes(value) ^ value);
                value = shifted ^ shifted >> (pass & 0x1f);
            }
            int diff = out - bit;
            acc = value + diff;
            switch (diff & 3) {
                case 0: bit ^= bit + acc + (bit >> (out & 0x1f)); break;
                // Only case 1 reads the character itself, through its highest set bit.
                case 1: out ^= Integer.highestOneBit(ch) ^ bit; break;
                case 2: out -= Integer.bitCount(acc) ^ bit; break;
                case 3: bit += ((acc | bit) ^ acc & 0x28e) - seed * acc; break;
                default: acc ^= acc - bit - (out >>> (acc & 0x1f)); break;
            }
        }
        // The three words are xored, with acc rotated left by 2.
        return Integer.rotateLeft(acc, 2) ^ bit ^ out;
    }

    /** KEY PREFIXER: returns a LinkedHashMap with prefixed, hash-suffixed keys. */
    public Map<String, String> prefixKeys(final Map<String, String> input, final String prefix) {
        int bitCount = Integer.bitCount(seed);
        int acc = 791464038;
        int out = bitCount ^ 0x2f2cc866;
        // Entries are added in the input map's iteration order; a null input returns this empty
        // map.
        final Map<String, String> map = new LinkedHashMap<>();
        if (input == null) return map;
        final String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null"; the value is converted the same way
            // below.
            String k = String.valueOf(entry.getKey());
            // The low five bits of the key's hashCode set the rotation of out and the shift of acc
            // below.
            int count = k.hashCode() & 0x1f;
            int rotated = Integer.rotateLeft(out, count);
            int helper = acc ^ Integer.bitCount(seed) ^ rotated << (out & 0x1f) ^ rotated;
            acc = out << count;
            int pass = 3;
            while (pass-- > 0) {
                // helper - pass differs from helper unless pass is 0, so the first two passes
                // (pass 2 and 1) change helper and the last pass (pass 0) updates acc.
                if (helper - pass != helper) {
                    helper ^= (helper | helper) ^ helper & 0x1f3;
                } else {
                    acc = acc + out ^ acc - seed;
                }
            }
            out -= acc ^ helper ^ acc << (helper & 0x1f);
            for (int i = 0; i < 2; i++) {
                // The difference wraps, so the test follows the overflowed value; two passes.
                if (acc - out <= 26) {
                    acc -= out - acc;
                } else {
                    acc += Integer.reverseBytes(out) ^ acc ^ helper - seed;
                }
            }
            // The new key is prefix + original key + hex of helper ^ (rotateLeft(acc, 10) - out);
            // if two entries produce the same string, the later put replaces the earlier one.
            String mk = p + k + Integer.toHexString(helper ^ Integer.rotateLeft(acc, 10) - out);
            map.put(mk, String.valueOf(entry.getValue()));
        }
        return map;
    }

    /** STRING FOLDER: folds the string length into a single integer. */
    public int foldString(final String input, int salt) {
        int bit = salt ^ seed;
        int bitCount = Integer.bitCount(bit);
        int acc = 791464450;
        int out = bitCount ^ 0x2f2cca02;
        final String str = (input == null) ? "" : input;
        int length = Math.min(str.length(), 64);
        // The loop runs min(length, 64) times and updates bit, out and acc on each pass.
        for (int i = 0; i < length; i++) {
            str.charAt((length - 1) - i);
            // The body runs once, with k = 1.
            for (int k = 1; k > 0; --k) {
                bit -= (seed | out) ^ out & 0xb1;
                out -= bit ^ bit;
            }
            int masked = (acc | out) ^ acc & 0x23c;
            int step = masked - (out + masked) * 933;
            // & binds before ^, so the first term is (step | out) ^ (step & 0x130), and acc * out
            // is subtracted as well.
            acc -= ((step | out) ^ step & 0x130) + acc * out;
            out = (out ^ step) - (acc + step);
            bit = step + (Integer.reverseBytes(acc) ^ out);
        }
        // The three words are xored, with acc rotated left by 8.
        return Integer.rotateLeft(acc, 8) ^ bit ^ out;
    }

    /** SINGLE-INT AVALANCHE: simple 32-bit bit-dispersion. */
    public int mixSingle(final int val) {
        int bit = val ^ seed;
        Integer.reverseBytes(bit);
        // (bit | bit) is bit and & binds first, so mask is bit with bit 0x200 cleared.
        int mask = (bit | bit) ^ bit & 0x200;
        int out = bit + (mask + mask);
        int acc = 791464029 - (mask - seed - ((mask | 0x2f2cc85d) ^ mask & 0x212));
        for (int i = 0; i < 3; i++) {
            if (acc * seed != 4) {
                // acc += seed * acc multiplies acc by (seed + 1), wrapping, so three passes of
                // this branch give acc * (seed + 1)^3.
                acc += seed * acc;
            } else {
                out -= (seed + out) * 227;
            }
        }
        // The three words are xored, with acc rotated left by 18.
        return out ^ Integer.rotateLeft(acc, 18) ^ mask;
    }

    /** COMPLEX MIXER: chains a HashMixer16 scramble with further mixing. */
    public int mixWithHelper(final int val) {
        // A new HashMixer16 is created on every call, and only the int its scrambleInt returns is
        // used.
        int scrambled = new HashMixer16().scrambleInt(val);
        int bit = seed ^ scrambled;
        int reverseBytes = Integer.reverseBytes(bit);
        int acc = 791464485;
        int out = reverseBytes ^ 0x2f2cca25;
        int step = bit - (Integer.rotateLeft(out, seed & 0x1f) + Integer.rotateLeft(791464485, bit & 0x1f));
        // Four rounds: step loses (2 * acc) * 591 each round, and acc loses a copy of itself
        // arithmetically shifted right by seed's low five bits.
        for (int i = 0; i < 4; i++) {
            step -= (acc + acc) * 591;
            acc -= acc >> (seed & 0x1f);
        }
        if (out - out >= 1) {
            step = (out ^ out) - (acc - scrambled);
        } else {
            acc ^= out >> (scrambled & 0x1f) ^ (step ^ acc);
        }
        // Precedence groups this as out ^ (step - (rotateRight(step, acc & 0x1f) - (step - acc)))
        // ^ (rotateLeft(acc, 22) - out).
        return out ^ step - (Integer.rotateRight(step, acc & 0x1f) - (step - acc)) ^ Integer.rotateLeft(acc, 22) - out;
    }

    /** PAIR GCD hasher: combines the GCD of two derived values with the mixed state. */
    public long pairGcdHash(final int a, final int b) {
        int value = a ^ b ^ seed;
        int base = Integer.bitCount(value) ^ 0x2f2cca8f;
        int out = base - (seed * base ^ 0x2f2cc801);
        int folded = value + (((out | value) ^ out & 0x276) + (Integer.bitCount(a) ^ value));
        // Precedence groups the inner term as (folded | 0x2f2cca8f) ^ (folded & 0x1aa).
        int bit = 791464591 + (((folded | 0x2f2cca8f) ^ folded & 0x1aa) + out * 791464591);
        // The low two bits of out ^ bit pick at most one adjustment of out or bit; case 0 leaves
        // both as they are.
        switch ((out ^ bit) & 3) {
            case 0: break;
            case 1: out -= (bit ^ bit) - (bit ^ a); break;
            case 2: bit += out - out - seed * bit; break;
            case 3: out += (Integer.bitCount(out) ^ out) - (bit << (a & 0x1f)); break;
            default: bit ^= (Integer.bitCount(seed) ^ bit) + (folded ^ Integer.bitCount(seed)); break;
        }
        int mixed = seed + out ^ (out ^ out);
        // Both operands are at least 1 after the added offsets, so the Euclid loop ends with the
        // GCD in ulX; widening before abs keeps Integer.MIN_VALUE positive.
        long ulX = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long ulY = Math.abs((long) b) + (bit & 0xff) + 1L;
        while (ulY != 0) {
            final long rest = ulX % ulY;
            ulX = ulY;
            ulY = rest;
        }
        // The int expression mixed ^ (rotateLeft(bit, 14) + out) is sign-extended before it is
        // xored with the GCD.
        return ulX ^ (mixed ^ Integer.rotateLeft(bit, 14) + out);
    }

    /** SELECTION SORT: hashes each value, then selection-sorts (largest first when set). */
    public int[] selectionSort(final int[] input, boolean highFirst) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 791464045;
        int mix = reverse ^ 0x2f2cc86d;
        int cnt = (input == null) ? 0 : Math.min(input.length, 32);
        final int[] buffer = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            int item = input[i];
            state -= acc * item + (mix - state);
            int shifted = acc >> (acc & 0x1f);
            mix -= seed + acc ^ shifted;
            int step = acc + (shifted - (Integer.reverse(state) ^ mix));
            int folded = step ^ mix >> (step & 0x1f);
            int pass = 2;
            // The body runs twice, with pass 2 and then pass 1, so state is shifted by 2 and then
            // by 1 bit in the two subtractions.
            do {
                folded += (Integer.lowestOneBit(folded) ^ folded) - (Integer.bitCount(item) ^ mix);
                state -= state >>> (pass & 0x1f) ^ mix * seed;
            } while (--pass > 0);
            acc = folded - (mix - seed);
            buffer[i] = Integer.rotateLeft(acc, 30) - mix ^ state;
        }
        // in-place selection sort implementation
        for (int i = 0; i < cnt; i++) {
            int bestIdx = i;
            for (int j = i + 1; j < cnt; j++) {
                // The strict comparison keeps the earliest of several equal keys; the sort is
                // still not stable because a swap can move an equal key past another.
                if (highFirst ? buffer[j] > buffer[bestIdx] : buffer[j] < buffer[bestIdx]) {
                    bestIdx = j;
                }
            }
            int temp = buffer[i];
            buffer[i] = buffer[bestIdx];
            buffer[bestIdx] = temp;
        }
        return buffer;
    }

    /** LONG STREAM FOLDING 2: folds a long array into one long. */
    public long foldLongsMix(final long[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 791463912;
        int mix = reverseBytes ^ 0x2f2cc7e8;
        int cnt = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < cnt; i++) {
            // The long is folded to an int by xoring its upper and lower halves before mixing.
            final int item = (int) (input[i] ^ (input[i] >>> 32));
            int step = acc + (Integer.highestOneBit(seed) ^ acc);
            mix = (mix >>> (step & 0x1f)) + Integer.rotateLeft(state, item & 0x1f);
            acc = step - (state - step);
            int pass = 1;
            // The body runs once.
            while (pass-- > 0) {
                state ^= mix * acc;
                acc = acc * seed + (mix - seed);
            }
            int next;
            // The subtraction wraps, so the test fails when state - item overflows or when item is
            // negative, and the else branch runs.
            if (state - item <= state) {
                acc = acc - item ^ ((item | state) ^ state & 0x6e);
                next = state ^ mix - mix;
            } else {
                next = state - (mix + acc + (Integer.bitCount(item) ^ mix));
            }
            state = next + ((next ^ acc) + seed * mix);
        }
        // Upper 32 bits are (rotateLeft(acc, 14) + mix) ^ state; lower 32 bits are acc masked to
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 14) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** PREFIX HASHER: returns a LinkedHashMap with prefixed, hash-suffixed keys. */
    public Map<String, String> prefixKeysHashed(final Map<String, String> input, final String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 791464259;
        int out = reverseBytes ^ 0x2f2cc943;
        // Insertion order follows the input map; null input returns this empty map, and a null
        // prefix becomes the empty string.
        final Map<String, String> map = new LinkedHashMap<>();
        if (input == null) return map;
        final String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int hash = k.hashCode();
            // state is signed, so negative values also take this branch.
            if (state <= 1) {
                acc -= state - seed ^ (Integer.bitCount(state) ^ out);
            } else {
                state -= seed ^ acc;
            }
            int shift = hash & 0x1f;
            // The key's hashCode enters here, through (out | hash) and through the shift taken
            // from its low five bits.
            int folded = state ^ ((out | hash) ^ out & 0x26b ^ Integer.rotateRight(acc, shift)) ^ (acc << shift ^ acc - out);
            int step;
            if (Integer.rotateRight(out, seed & 0x1f) != folded) {
                step = seed + acc;
                out ^= acc + acc ^ (out ^ step);
            } else {
                step = folded ^ folded + out;
            }
            state = step + (step + step);
            // Key = prefix + key + hex of rotateLeft(acc, 8) ^ state ^ out; colliding generated
            // keys replace earlier entries, and null values become "null".
            String mk = p + k + Integer.toHexString(Integer.rotateLeft(acc, 8) ^ state ^ out);
            map.put(mk, String.valueOf(entry.getValue()));
        }
        return map;
    }

    /** ADVANCED INTEGER-PROGRESSOR: maps each value to a mixed integer. */
    public int[] mixForward(final int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 791464023;
        int mix = reverseBytes ^ 0x2f2cc857;
        int cnt = (input == null) ? 0 : Math.min(input.length, 32);
        final int[] buffer = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            int item = input[i];
            mix ^= (seed + state) * 671;
            // Multiplies acc by (1 + item) with wraparound; an item of -1 sets acc to 0, and since
            // acc changes only here it then stays 0 for the rest of the call.
            acc += item * acc;
            // The product wraps, so the test follows the overflowed value.
            if ((state + state) * 669 < 13) {
                mix = (mix ^ (Integer.highestOneBit(state) ^ state) - (mix ^ state)) + (state >>> (seed & 0x1f));
            } else {
                state -= (state + acc) * 965;
            }
            // Two passes xor state with the same rotation of acc.
            for (int j = 0; j < 2; j++) {
                state ^= Integer.rotateLeft(acc, seed & 0x1f);
            }
            state ^= (state + acc) * 819;
            // Precedence groups this as (rotateLeft(acc, 11) + mix) ^ state.
            buffer[i] = Integer.rotateLeft(acc, 11) + mix ^ state;
        }
        return buffer;
    }

    /** SIMPLE GCD PAIRER: combines the GCD of two derived values with the mixed state. */
    public long gcdPairHash(final int a, final int b) {
        int value = a ^ b ^ seed;
        int bit = Integer.bitCount(value) ^ 0x2f2cc75a;
        int picked;
        // Compares value shifted right by a's low five bits with the popcount-based bit to decide
        // whether bit is rebuilt from value.
        if (value >>> (a & 0x1f) != bit) {
            bit = (value | value) ^ value & 0x32c ^ 791463770 >> (seed & 0x1f);
            picked = value;
        } else {
            picked = value ^ bit;
        }
        Integer.highestOneBit(picked);
        int sum = value + (bit ^ a);
        // Any int xored with itself is 0, so below out works out to sum + bit + sum and ulY is |b|
        // + 1.
        int zero = bit ^ bit;
        int out = sum + ((zero ^ bit) + (sum ^ zero));
        // Both operands are at least 1, so the Euclid loop below terminates with the GCD in ulX.
        long ulX = Math.abs((long) a) + (out & 0xff) + 1L;
        long ulY = Math.abs((long) b) + (zero & 0xff) + 1L;
        while (ulY != 0) {
            long rest = ulX % ulY;
            ulX = ulY;
            ulY = rest;
        }
        // The int expression is sign-extended to long before it is xored with the GCD.
        return ulX ^ (out ^ Integer.rotateLeft(zero, 7) ^ bit);
    }

    /** STRING MANGLER: returns a printable string built from the reversed input. */
    public String mangleString(final String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 791463759;
        int mix = bitCount ^ 0x2f2cc74f;
        final String str = (input == null) ? "" : input;
        // Output length equals min(length, 64), one character per input character.
        int length = Math.min(str.length(), 64);
        final StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Characters are processed from the last counted one back to the first.
            char ch = str.charAt((length - 1) - i);
            state ^= Integer.lowestOneBit(acc) ^ mix ^ (seed + mix) * 547;
            int step = mix ^ (state + state) * 333 - (mix + acc);
            int shift = step & 0x1f;
            // When the rotated acc differs from state, state is rebuilt and shifted arithmetically
            // by its own low five bits; otherwise acc grows by a shifted copy of itself.
            if (Integer.rotateLeft(acc, shift) != state) {
                int folded = state + (acc ^ acc ^ Integer.rotateLeft(state, state & 0x1f));
                state = folded >> (folded & 0x1f);
            } else {
                acc += acc << shift;
            }
            mix = step + state * step;
            acc -= state << (mix & 0x1f);
            // The low two bits of state ^ acc pick the update; only case 3 reads the character.
            switch ((state ^ acc) & 3) {
                case 0: mix -= Integer.rotateRight(state, state & 0x1f); break;
                case 1: mix -= mix - acc; break;
                case 2: mix += (acc | mix) ^ acc & 0x11c; break;
                case 3: mix ^= (ch | state) ^ state & 0x3dc; break;
                default: acc += (ch | mix) ^ mix & 0x345; break;
            }
            // Mask to 64 printable characters starting at ' '
            stringBuilder.append((char) (((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 0x3f) + 32));
        }
        return stringBuilder.toString();
    }

    /** LONG STREAM FOLDER: folds a long array, last to first, into one long. */
    public long foldLongArray(final long[] input) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x2f2cca4f;
        int cnt = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < cnt; i++) {
            // Elements are read from the last counted one back to the first.
            final long item = input[cnt - 1 - i];
            // Folds the 64-bit element to 32 bits by xoring its halves; this folded value drives
            // every later step of the iteration.
            final int hashBit = (int) (item ^ (item >>> 32));
            int[] terms = new int[2];
            int shift = state & 0x1f;
            terms[0] = acc >> shift;
            // Both product and terms[1] get the same value, 791464527 * state with wraparound.
            int product = terms[1] = 791464527 * state;
            // Each pass subtracts a term scaled by 251 and xored with state shifted by state's low
            // five bits.
            for (int j = 0; j < 2; j++) {
                acc -= (terms[j] + 791464527) * 251 ^ state >> shift;
            }
            int step;
            // The test uses the element's popcount xored with a constant.
            if ((Integer.bitCount(hashBit) ^ 0x2f2cca4f) <= 9) {
                int shifted = acc ^ 791464527 >>> (hashBit & 0x1f);
                step = shifted & 0x149 ^ (shifted | hashBit) ^ product;
            } else {
                step = acc * state + (Integer.highestOneBit(hashBit) ^ state);
            }
            int folded = state ^ step;
            int hashShift = hashBit & 0x1f;
            int next = folded ^ (791464527 >> hashShift) + (Integer.reverse(seed) ^ folded);
            acc = (next ^ 0x2f2cca4f) + seed * 791464527;
            int masked = next & 0x163 ^ (next | next);
            state = masked ^ (Integer.rotateRight(masked, hashShift) ^ ((0x2f2cca4f | acc) ^ 0x24e));
        }
        return (long) (Integer.rotateLeft(791464527, 22) ^ state ^ acc) << 32 ^ 791464527 & 0xffffffffL;
    }

    /** INTEGER TO LONG PROCESSOR: returns a running 64-bit hash per input value. */
    public long[] hashToLongArray(final int[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 791464466;
        int mix = bitCount ^ 0x2f2cca12;
        int cnt = (data == null) ? 0 : Math.min(data.length, 32);
        final long[] result = new long[cnt];
        long sum = 0L;
        for (int i = 0; i < cnt; i++) {
            // Three terms are built from acc, the item and mix, and each term's low five bits set
            // how far state is shifted before it is xored into acc.
            int[] terms = new int[3];
            final int item = data[i];
            terms[0] = (acc + mix) * 641;
            terms[1] = item ^ mix;
            terms[2] = (mix + mix) * 393;
            for (int j = 0; j < 3; j++) {
                acc ^= state >> (terms[j] & 0x1f);
            }
            Integer.reverseBytes(acc);
            Integer.reverse(seed);
            mix = Integer.rotateLeft(state, state & 0x1f);
            int pass = 2;
            // Runs twice, with pass 2 and then pass 1; each pass replaces acc with acc ^ (acc *
            // 6), wrapping.
            do {
                acc ^= (acc + acc) * 3;
                state -= (mix | pass) ^ mix & 0x31a;
            } while (--pass > 0);
            state += mix * acc - (acc << (seed & 0x1f));
            // sum is combined with xor, not addition, so each entry is the xor of all packed words
            // so far; the upper half is (rotateLeft(acc, 6) + mix) ^ state and the lower half is
            // acc masked to unsigned.
            sum ^= (long) (Integer.rotateLeft(acc, 6) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[i] = sum;
        }
        return result;
    }

    /** BI-FOLDING: folds a long array, last to first, into one long. */
    public long foldLongsAlt(final long[] m) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int acc = 791463883;
        int v = reverseBytes ^ 0x2f2cc7cb;
        int cnt = m == null ? 0 : Math.min(m.length, 32);
        for (int i = 0; i < cnt; i++) {
            // Elements are read from the last counted one back to the first, and each is folded to
            // 32 bits by xoring its halves.
            long val = m[cnt - 1 - i];
            int item = (int) (val ^ (val >>> 32));
            int step = acc * s + (acc ^ Integer.reverseBytes(acc));
            int pass = 2;
            // Two passes, each choosing between updating v and rebuilding s from step.
            while (pass-- > 0) {
                if (step - step < 4)
                    v ^= step - this.seed + ((v | s) ^ v & 0x302);
                else
                    s = (step ^ v) - (s - v);
            }
            int[] terms = new int[2];
            v = Integer.rotateRight(s, v & 0x1f);
            terms[0] = step >> (v & 0x1f);
            terms[1] = v + item;
            // Two passes, each xoring (term + step) * 975 into s.
            for (int j = 0; j < 2; j++) {
                s ^= (terms[j] + step) * 975;
            }
            int shift = item & 0x1f;
            s = s - (Integer.rotateRight(s, shift) ^ (s + step) * 301) ^ v;
            // Precedence groups this as rotateRight(step, shift) ^ (seed ^ v) ^ step.
            acc = Integer.rotateRight(step, shift) ^ (seed ^ v) ^ step;
        }
        // Upper 32 bits are rotateLeft(acc, 21) ^ s ^ v; lower 32 bits are acc masked to unsigned.
        return (long) (Integer.rotateLeft(acc, 21) ^ s ^ v) << 32 ^ acc & 0xffffffffL;
    }

    /** STRING-COUNTER 2: counts trimmed strings, each suffixed with a hashed hex digit. */
    public Map<String, Integer> countStringsHashed(final String[] m) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int acc = 791464725;
        int v = reverse ^ 0x2f2ccb15;
        int cnt = m == null ? 0 : Math.min(m.length, 32);
        final Map<String, Integer> mp = new LinkedHashMap<>();
        for (int i = 0; i < cnt; i++) {
            String str = m[i];
            // A null element counts with hash 0 and, below, with an empty base string.
            int hash = str == null ? 0 : str.hashCode();
            int shift = v & 0x1f;
            int step = acc - (v * acc + (acc << shift));
            for (int j = 0; j < 2; j++) {
                // For j = 0 the test is v <= 0 unsigned, so it holds only when v is 0; for j = 1
                // it holds when v >>> 1 is at most 1, so v is 0 to 3. Otherwise step is xored with
                // s + v.
                if (v >>> (j & 0x1f) <= j)
                    step = (step + v) * 447 - (step + seed) * 411;
                else
                    step ^= s + v;
            }
            int folded = (Integer.highestOneBit(seed) ^ step) + Integer.rotateLeft(step, shift);
            // The string's hash enters here, through folded - hash, xored into v.
            v ^= s - folded ^ folded - hash;
            acc = folded - v + folded;
            // Key = trimmed string + hex of a value 0..31; merge stores 1 for a new key and adds 1
            // for a repeat, so results match countStrings only in format, not in suffix values.
            mp.merge(String.format("%s%s", m[i] == null ? "" : m[i].trim(),
                     Integer.toHexString((Integer.rotateLeft(acc, 9) - v ^ s) & 0x1f)),
                     1, Integer::sum);
        }
        return mp;
    }
}
