/*
 * Mixes a per-instance seed into ints, int pairs, strings, byte, int and double arrays, int grids,
 * string maps and token lists, and always gives the same result for the same seed and input. Every
 * method starts its local state, key and acc from the public seed, often XORed with a salt, count
 * or target. It then runs them through fixed rounds or a per-element loop of shifts, rotations and
 * multiplications that wrap on overflow, and builds its output from the final or per-step values.
 * Inputs are capped: strings at 64 chars, arrays and token lists at 32 entries, grids at 16 by 16,
 * and counts at 0 to 64. Null strings, arrays, grids and maps give empty or default results. The
 * methods share no changing field besides seed, so they can be called in any order, but assigning
 * a new seed changes every later result.
 */
package app.hash11;

import app.hash46.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines driven by a mutable seed.
 */
public final class HashMixer5 {
    /**
     * Public and mutable. Every method reads it when called, and many read it again inside their
     * loops, so assigning a new value changes all later outputs. Each new instance starts at
     * 516621.
     */
    public int seed = 516621;
    /**
     * Final and set by the constructor, so it holds the same constant for every instance.
     */
    public final long baseKey;

    public HashMixer5() {
        this.baseKey = 703159796L;
    }

    /**
     * Mixes one int with the seed. The value first passes through mixOne on a fresh HashMixer2.
     * Comparing rev + shifted with 22 then picks one of two updates, and the low two bits of mixed
     * ^ rev pick a last adjustment. All arithmetic wraps, so any input, Integer.MIN_VALUE
     * included, gives a result.
     */
    public int mixInt(int value) {
        int hashed = new HashMixer2().mixOne(value);
        int base = seed ^ hashed;
        int rev = Integer.reverse(base) ^ 0x29e95f1b;
        // The shift count rev & 0x1f runs from 0 to 31, so shifted is base minus the constant
        // halved that many times. A count of 0 subtracts the whole constant.
        int shifted = base - (703160091 >> (rev & 0x1f));
        int mixed;
        // The sum rev + shifted can overflow and wrap negative, and a wrapped sum also takes this
        // branch.
        if (rev + shifted < 22) {
            rev += ((0x29e95f1b | rev) ^ 0x30a) + (shifted - seed);
            mixed = (hashed + 703160091) * 565 ^ 0x29e95f1b;
        } else {
            // This groups as (rev | C) ^ (rev & 0xc9) ^ (bitCount(seed) ^ C), because & binds
            // tighter than ^.
            mixed = (rev | 0x29e95f1b) ^ rev & 0xc9 ^ (Integer.bitCount(seed) ^ 0x29e95f1b);
        }
        int tail = rev >> (rev & 0x1f);
        // The low two bits pick the case: 0 adjusts mixed, and 2 or 3 adjust tail.
        int branch = (mixed ^ rev) & 3;
        if (branch != 0) {
            if (branch != 1) {
                tail = tail ^ Integer.lowestOneBit(tail) ^ rev * rev;
            } else {
                rev ^= tail - tail;
            }
        } else {
            mixed ^= (Integer.reverseBytes(rev) ^ tail) - (seed + tail);
        }
        // This evaluates as (rotateLeft(mixed, 28) + rev) ^ tail, because + binds tighter than ^.
        // The same rule governs the similar closing expressions throughout this class.
        return Integer.rotateLeft(mixed, 28) + rev ^ tail;
    }

    /**
     * Spreads the first 64 chars of text over 12 buckets, reading them last to first. Each char
     * adds 1 to 4 to one bucket, so the totals sum to between limit and 4 * limit. Null or empty
     * text returns twelve zeros.
     */
    public int[] countBuckets12(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int key = 703160495;
        int acc = bitCount ^ 0x29e960af;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[12];
        for (int n = 0; n < limit; n++) {
            // The index limit - 1 - n walks backwards, so "abc" is processed as c, b, a. Chars
            // past index 63 are never read.
            char ch = text.charAt(limit - 1 - n);
            int shift = ch & 0x1f;
            int left = (acc << (state & 0x1f)) - Integer.rotateLeft(acc, shift);
            int mix = state + (Integer.rotateLeft(state, key & 0x1f) - (ch + state));
            acc = (Integer.bitCount(this.seed) ^ mix) - (left - key) ^ left;
            for (int round = 0; round < 4; round++) {
                // mix - mix is zero, so this tests 0 >= key, which depends only on the sign of
                // key.
                if (mix - mix >= key) {
                    int bits = mix & 0x1f;
                    mix ^= (mix >> bits) - Integer.rotateRight(mix, bits);
                } else {
                    mix ^= (this.seed + key) * 107;
                }
            }
            // Three rounds counting down. Each round folds mix into either acc or key, depending
            // on how acc compares with its own rotation.
            for (int round = 3; round > 0; round--) {
                if (Integer.rotateRight(acc, acc & 0x1f) > acc) {
                    acc ^= (mix + mix) * 957 - (key >>> (key & 0x1f));
                } else {
                    key ^= (Integer.reverseBytes(mix) ^ mix) - (this.seed + acc) * 805;
                }
            }
            int last = mix ^ Integer.bitCount(key);
            key = Integer.rotateRight(key, shift) ^ last;
            state = Integer.rotateRight(key, key & 0x1f);
            // Masking with 0x7fffffff clears the sign bit, so the remainder is in 0..11. For
            // example, an all-ones value becomes 2147483647, and 2147483647 % 12 = 7. The weight
            // (acc & 3) + 1 is 1 to 4, so an acc ending in binary 10 adds 3.
            buckets[((Integer.rotateLeft(key, 2) + acc ^ state) & 0x7fffffff) % 12] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces count longs, with count clamped to 0..64, from a state seeded by seed ^ count. A
     * count of -5 gives an empty list and 100 gives 64 entries. Because count seeds the state, a
     * different count changes every element, not just the length.
     */
    public List<Long> generateLongs(int count) {
        int state = this.seed ^ count;
        int bitCount = Integer.bitCount(state);
        int key = 703160449;
        int acc = bitCount ^ 0x29e96081;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int n = 0; n < limit; n++) {
            // index counts down from limit - 1 to 0. It enters mix through its bit count and also
            // sets the shift applied to state for key.
            int index = limit - 1 - n;
            int mix = state + (key * acc - (Integer.bitCount(index) ^ acc));
            int current = this.seed;
            // (key | key) ^ key & 0xbc is key ^ (key & 0xbc), which is key with the bits of 0xbc
            // cleared, since & binds before ^.
            state = ((key | key) ^ key & 0xbc) - (mix ^ current);
            key ^= state << (index & 0x1f);
            acc -= key - acc - Integer.rotateRight(state, current & 0x1f);
            // Three rounds that read seed afresh each time. Only acc changes inside this loop.
            for (int round = 0; round < 3; round++) {
                int seedNow = this.seed;
                acc = (acc ^ seedNow) + Integer.rotateLeft(key, seedNow & 0x1f);
            }
            // Packs two 32-bit halves. The int expression is widened and shifted into the high
            // half, and key & 0xffffffffL fills the low half as an unsigned value. A key of -1
            // contributes 0x00000000FFFFFFFFL instead of sign-extending over the high bits.
            list.add(Long.valueOf((long) (Integer.rotateLeft(key, 9) + acc ^ state) << 32 ^ key & 0xffffffffL));
        }
        return list;
    }

    /**
     * Returns a new array of up to 32 values. Each value is multiplied by a factor from 1 to 128
     * and divided by |acc| + 1, using that step's acc. Null input returns an empty array. Zero,
     * NaN and infinite inputs keep those values, because the factor and divisor are finite and at
     * least 1.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int key = 703160095;
        int acc = reverseBytes ^ 0x29e95f1f;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int n = 0; n < count; n++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 encoding, so values that
            // differ only in sign or exponent give the same bits.
            int bits = (int) Double.doubleToLongBits(values[n]);
            int mix = key ^ state * key;
            int square = mix + mix * mix;
            key = square + Integer.rotateRight(square, square & 0x1f);
            acc = acc * acc - (state + key);
            for (int round = 0; round < 4; round++) {
                if (acc - state > acc) {
                    key -= state + state - ((state | state) ^ state & 0x272);
                } else {
                    acc -= Integer.rotateRight(state, state & 0x1f);
                }
            }
            int rounds = 2;
            // Runs twice: rounds goes 2 then 1, and the loop stops when --rounds reaches 0.
            do {
                if ((acc + state) * 465 >= acc) {
                    key += acc - bits - (key << (this.seed & 0x1f));
                } else {
                    key ^= state * acc;
                }
            } while (--rounds > 0);
            // Worked case: value 2.0, masked term 64 and acc -4 give 2.0 * 65 / 5 = 26.0. Casting
            // acc to double before Math.abs keeps Integer.MIN_VALUE positive at 2147483648.0,
            // where an int abs would stay negative.
            result[n] = values[n] * (((Integer.rotateLeft(key, 4) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * Folds one int with the seed through four steps counted down, then combines base with the
     * resulting mix and acc.
     */
    public int foldInt(int value) {
        int base = seed ^ value;
        int rev = Integer.reverse(base) ^ 0x29e95f14;
        int mix = rev ^ Integer.reverse(rev) ^ 0x29e95f14;
        int acc = (mix + base) * 203;
        for (int step = 3; step >= 0; step--) {
            // acc - step == step means acc equals 2 * step, so steps 3, 2, 1 and 0 test acc
            // against 6, 4, 2 and 0. acc changes only on a match; otherwise mix is recomputed from
            // the current acc.
            if (acc - step == step) {
                acc -= base >> (value & 0x1f);
            } else {
                mix = (seed | acc) ^ acc & 0x276;
            }
        }
        // Shifts bind tighter than ^, and + tighter than both, so this is (base << (mix & 0x1f)) ^
        // base ^ (rotateLeft(mix, 14) + acc).
        return base << (mix & 0x1f) ^ base ^ Integer.rotateLeft(mix, 14) + acc;
    }

    /**
     * Nine-bucket tally that reads text last to first. For each char, four rounds update state,
     * and each round picks its arm by comparing the wrapped seed product with key. Every char adds
     * 1 to 4 to one bucket.
     */
    public int[] countBuckets9(String text) {
        int state = this.seed;
        int key = Integer.reverseBytes(state) ^ 0x29e96194;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[9];
        for (int n = 0; n < limit; n++) {
            char ch = text.charAt(limit - 1 - n);
            for (int round = 0; round < 4; round++) {
                // The comparison uses the wrapped product, not the true one. One arm folds the
                // char into state and the other folds in key.
                state ^= this.seed * 703160724 <= key
                        ? Integer.lowestOneBit(ch) ^ 0x29e96194 ^ Integer.rotateLeft(703160724, ch & 0x1f)
                        : (Integer.lowestOneBit(state) ^ key) - (703160724 + key) * 909;
            }
            int mix = key & 0x2e9 ^ (this.seed | key);
            for (int round = 0; round < 4; round++) {
                mix += state * state;
                state ^= state * mix ^ Integer.rotateLeft(703160724, mix & 0x1f);
            }
            int current = this.seed;
            key = mix ^ (0x29e96194 | current) ^ (ch + state) * 615 - current * 703160724;
            // The index is the sign-cleared value modulo 9, so 0..8. The weight (key & 3) + 1 uses
            // the key just computed for this char.
            buckets[((Integer.rotateLeft(703160724, 31) ^ state ^ key) & 0x7fffffff) % 9] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes one int with the seed. Three do-while passes, with rounds 3, 2 and 1, update acc and
     * rev. Two more passes then fold rev and a seed-driven rotation of diff into acc.
     */
    public int mixSeeded(int value) {
        int base = seed ^ value;
        int rev = Integer.reverseBytes(base) ^ 0x29e960e3;
        int diff = base - (rev - 703160547);
        // Java already masks int shift counts to five bits; the explicit & 0x1f makes the 0..31
        // range visible. The default seed 516621 gives a shift of 13.
        int acc = diff << (seed & 0x1f);
        int rounds = 3;
        do {
            acc += (rev + value) * 427 - (Integer.bitCount(diff) ^ acc);
            // diff * rounds uses the live counter, so the three passes multiply by 3, 2 and 1 in
            // that order.
            rev ^= diff * rounds ^ (diff ^ acc);
        } while (--rounds > 0);
        Integer.bitCount(diff);
        for (int round = 0; round < 2; round++) {
            acc ^= (rev + acc) * 521 + Integer.rotateLeft(diff, seed & 0x1f);
        }
        // Groups as (rotateLeft(acc, 23) - rev) ^ diff.
        return Integer.rotateLeft(acc, 23) - rev ^ diff;
    }

    /**
     * Scans up to 32 values and returns the index of the last one whose mixed value equals target,
     * or -1 if none match or values is null. The comparison uses a chained hash, not the raw
     * element, so a match at index n depends on seed, target and every earlier element.
     */
    public int indexOfMatch(int[] values, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int key = 703160428;
        int acc = bitCount ^ 0x29e9606c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int n = 0; n < count; n++) {
            int value = values[n];
            // The low two bits of bitCount(value) ^ state choose how rotated is formed. Values 2
            // and 3 both use the seed rotation of key.
            int branch = (Integer.bitCount(value) ^ state) & 3;
            int rotated;
            if (branch != 0) {
                if (branch != 1) {
                    rotated = Integer.rotateRight(key, seed & 0x1f);
                } else {
                    rotated = state - ((acc ^ key) - (key << (value & 0x1f)));
                }
            } else {
                rotated = Integer.rotateLeft(state, state & 0x1f);
            }
            // Subtraction binds before ^, so rotated - rotated is zero and state takes the value
            // of rotated.
            state = rotated ^ rotated - rotated;
            acc -= ((state | acc) ^ state & 0xcc) - (acc ^ acc);
            int left = Integer.rotateLeft(acc, key & 0x1f);
            // With wrapping, key becomes 2 * left - value, which ties the next step to the element
            // just read.
            key = left + (left - value);
            // The loop does not stop here; a later match overwrites found, which is why the last
            // matching index is returned.
            if ((Integer.rotateLeft(key, 25) + acc ^ state) == target) {
                found = n;
            }
        }
        return found;
    }

    /**
     * Produces the same output form as scaleDoubles, a factor of 1..128 over |acc| + 1. Here the
     * element bits drive acc and the shift applied to state, and the final state update carries
     * forward to the next element.
     */
    public double[] transformDoubles(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int key = 703160372;
        int acc = bitCount ^ 0x29e96034;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int n = 0; n < count; n++) {
            // Keeps the low 32 bits of the double's encoding, as the other double methods do.
            int bits = (int) Double.doubleToLongBits(values[n]);
            int mix = acc - ((acc ^ key) - state * bits);
            acc = mix + (mix * mix + (state + state) * 897);
            for (int round = 0; round < 2; round++) {
                // acc * key can overflow, so the branch follows the wrapped product.
                if (acc * key >= state) {
                    state += state >> (bits & 0x1f);
                } else {
                    acc ^= (acc + key) * 837 + (acc + state) * 69;
                }
            }
            Integer.reverse(bits);
            for (int round = 0; round < 4; round++) {
                key = (acc | acc) ^ acc & 0x234;
            }
            // Parsed as state ^ (key >> (bits & 0x1f)), since shifts bind before ^.
            int shifted = state ^ key >> (bits & 0x1f);
            state = shifted + (Integer.reverse(shifted) ^ acc);
            // Example: value -3.0, masked term 0 and acc 2 give -3.0 * 1 / 3 = -1.0. The factor is
            // positive, so the input's sign is kept.
            result[n] = values[n] * (((Integer.rotateLeft(key, 29) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * Hashes the first 64 chars of text in order, with salt XORed into the starting state. Null or
     * empty text returns a value built only from the starting key, acc and state. Each char enters
     * through mix before key and acc are rebuilt.
     */
    public int hashString(String text, int salt) {
        int state = salt ^ this.seed;
        int reverse = Integer.reverse(state);
        int key = 703160332;
        int acc = reverse ^ 0x29e9600c;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int n = 0; n < limit; n++) {
            char ch = text.charAt(n);
            int current = this.seed;
            int shifted = state >> (current & 0x1f);
            int mix = acc + (state + current) * 35 + ch;
            int branch = state * state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state ^= shifted * mix - (current + state) * 673;
                } else {
                    // The shift count is taken from mix's own low five bits. A count of 0 doubles
                    // mix, because mix >>> 0 is mix.
                    mix += mix >>> (mix & 0x1f);
                }
            } else {
                state -= Integer.rotateLeft(state, shifted & 0x1f);
            }
            int rotated = Integer.rotateRight(shifted, mix & 0x1f);
            int seedNow = this.seed;
            // Parsed as rotated + ((shifted | seedNow) ^ (shifted & 0x4a)) + shifted.
            key = rotated + ((shifted | seedNow) ^ shifted & 0x4a) + shifted;
            int folded = mix + ((mix + seedNow) * 215 ^ (Integer.bitCount(seedNow) ^ key));
            acc = folded ^ (key * folded ^ ((key | key) ^ key & 0x122));
        }
        return Integer.rotateLeft(key, 10) + acc ^ state;
    }

    /**
     * Seven-bucket tally that reads chars first to last. For each char, key, state and mix update
     * in a fixed order, a rotation of key picks one of three branches, and acc is then rebuilt and
     * sets the bucket weight.
     */
    public int[] countBuckets7(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int key = 703160541;
        int acc = reverseBytes ^ 0x29e960dd;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[7];
        for (int n = 0; n < limit; n++) {
            char ch = text.charAt(n);
            key ^= key - acc ^ (Integer.reverse(acc) ^ key);
            int diff = acc - (key ^ state);
            // key - key is zero, so the char enters only through diff | ch.
            int mix = diff ^ ((diff | ch) ^ diff & 0x15c) + (key - key);
            int branch = Integer.rotateRight(key, mix & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix ^= Integer.lowestOneBit(ch) ^ mix ^ Integer.rotateLeft(mix, key & 0x1f);
                } else {
                    // state - (state - mix) equals mix even with wrapping, so this sets state to
                    // mix. Likewise, key -= key - mix below sets key to mix.
                    state -= state - mix;
                }
            } else {
                key -= key - mix;
            }
            acc = mix + ((this.seed | key) ^ key & 0x139 ^ key >> (state & 0x1f));
            // After the sign bit is cleared, the remainder lies in 0..6; for example, 100 % 7 = 2.
            buckets[((Integer.rotateLeft(key, 20) ^ state ^ acc) & 0x7fffffff) % 7] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Combines two ints with the seed. The arguments first meet through XOR in base, but first is
     * also used on its own, through its bit count and first ^ rev. Swapping the arguments can
     * therefore change the result.
     */
    public int combineInts(int first, int second) {
        int base = second ^ first ^ this.seed;
        int rev = 0x29e96181 ^ Integer.reverseBytes(base);
        int current = this.seed;
        // Tests two bits of rev after an arithmetic shift by the seed's low five bits, which is 13
        // for the default seed.
        if ((rev >> (current & 0x1f) & 3) == 0) {
            rev ^= Integer.lowestOneBit(current) ^ base ^ 0x28e5be52;
        }
        int swapped = Integer.reverseBytes(rev) ^ base;
        // swapped ^ swapped is zero, so acc = swapped - (bitCount(first) ^ base).
        int acc = swapped - ((Integer.bitCount(first) ^ base) - (swapped ^ swapped));
        int mix = rev ^ (this.seed + rev) * 61 + (first ^ rev);
        for (int round = 0; round < 4; round++) {
            // mix and the shift stay fixed inside this loop, so each of the four rounds adds the
            // same amount, mix >> s minus mix, to acc.
            acc = acc - mix + (mix >> (this.seed & 0x1f));
        }
        int tail = base - ((this.seed ^ acc) + (acc ^ mix));
        // Parsed as tail ^ (rotateLeft(acc, 1) - (mix ^ (mix + tail + 2 * tail))).
        return tail ^ Integer.rotateLeft(acc, 1) - (mix ^ mix + tail + (tail + tail));
    }

    /**
     * Produces the same output form as the other double methods. Here four rounds per element feed
     * the element bits into acc and key, and the final state update, state minus (bits + state) *
     * 807, carries each element into the next.
     */
    public double[] mixDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int key = 703159805;
        int acc = reverse ^ 0x29e95dfd;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int n = 0; n < count; n++) {
            int bits = (int) Double.doubleToLongBits(values[n]);
            for (int round = 0; round < 4; round++) {
                acc = acc - state + state * bits;
                key -= acc << (state & 0x1f) ^ (acc ^ key);
            }
            int mix;
            // Negative values pass this test, so any state ^ key with the sign bit set takes the
            // first arm.
            if ((state ^ key) <= 3) {
                acc -= state - acc;
                mix = (acc << (key & 0x1f)) - (state + key);
            } else {
                mix = this.seed ^ state ^ (acc ^ bits);
            }
            int folded = acc + mix ^ (key + key) * 701;
            acc = folded ^ state * folded - (key + folded);
            key = (key ^ (acc >> (acc & 0x1f)) - ((acc | key) ^ acc & 0x1e1)) + ((acc | state) ^ acc & 0x158);
            state -= (bits + state) * 807;
            result[n] = values[n] * (((Integer.rotateLeft(key, 1) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * Cuts the first 64 chars of text into chunks, but reads them last to first. Each chunk
     * therefore holds its chars in reverse order, and joining the list gives the reversed prefix;
     * "abc" could become ["cb", "a"]. A chunk closes after a char when bit 2 of the test value is
     * zero, and any leftover is added at the end. No chunk is empty, and null or empty text gives
     * an empty list.
     */
    public List<String> splitChunks(String text) {
        int state = this.seed;
        int key = Integer.reverseBytes(state) ^ 0x29e960b7;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int n = 0; n < limit; n++) {
            char ch = text.charAt(limit - 1 - n);
            // Recomputed from state for each char, so state carries the previous char's influence
            // into this one.
            int mix = state + (0x29e960b7 ^ state);
            int rounds = 3;
            do {
                mix += key * key;
                key ^= key + mix;
            } while (--rounds > 0);
            // Runs once with step 0, so rotating the constant left by 0 leaves the constant
            // itself.
            for (int remaining = 1; remaining > 0; remaining--) {
                int step = remaining - 1;
                int bits = mix & 0x1f;
                int rotated = Integer.rotateRight(703160503, bits) - (key ^ Integer.reverse(703160503));
                key = Integer.rotateLeft(703160503, step & 0x1f) - (rotated >> bits);
            }
            int folded = key ^ (mix * 703160503 ^ 703160503 - ch);
            state = mix ^ ((mix | folded) ^ mix & 0xb6);
            key = folded + ((folded | folded) ^ folded & 0x1e4);
            // The char is appended before the split test, so it ends the chunk that the test
            // closes.
            builder.append(ch);
            if (((Integer.rotateLeft(703160503, 14) - key ^ state) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the trailing chars that no split test closed.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Maps up to 32 bytes to as many output bytes, with salt ^ seed seeding state. Each input byte
     * enters mix, and two bits of a rotated key pick one of four updates. key, acc and state carry
     * over between bytes, so each output byte also depends on all earlier inputs.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int state = salt ^ this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int key = 703160072;
        int acc = reverseBytes ^ 0x29e95f08;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int n = 0; n < count; n++) {
            // b is signed, so bytes 0x80 to 0xFF enter mix as -128 to -1 when widened.
            byte b = data[n];
            state = state - (Integer.rotateLeft(acc, state & 0x1f) + Integer.rotateLeft(acc, key & 0x1f)) - acc ^ (key + key) * 349;
            if (key * key != 24) {
                int current = this.seed;
                int shifted = key ^ key >>> (current & 0x1f);
                key = shifted ^ (Integer.rotateLeft(shifted, current & 0x1f) ^ acc * current);
            } else {
                key = ((this.seed | acc) ^ acc & 0x3a1) - ((key | acc) ^ acc & 0x256);
            }
            int mix = acc + (acc + b - (acc + state) * 853);
            int keyBits = key & 0x1f;
            int branch = Integer.rotateLeft(key, keyBits) & 3;
            if (branch == 0) {
                key ^= Integer.rotateRight(mix, keyBits);
            } else if (branch == 1) {
                state += state ^ state ^ (mix ^ key);
            } else if (branch == 2) {
                mix = Integer.rotateLeft(mix, b & 0x1f) ^ (state + b) * 895;
            } else {
                state += branch != 3 ? (Integer.reverse(b) ^ mix) - (Integer.highestOneBit(mix) ^ mix)
                        : (b + key) * 697 + (state - mix);
            }
            acc = mix + ((this.seed | state) ^ state & 0x28d);
            // Narrowing to byte keeps the low 8 bits; for example, 0x1234 becomes 0x34.
            result[n] = (byte) (Integer.rotateLeft(key, 22) + acc ^ state);
        }
        return result;
    }

    /**
     * Mixes two ints with the seed. It then runs Euclid's algorithm on |first| and |second|, each
     * raised by 1 plus a byte taken from the mix, and XORs the resulting divisor with a final int
     * mix widened to long.
     */
    public long mixPairLong(int first, int second) {
        int base = first ^ second ^ seed;
        int rev = (Integer.reverse(base) ^ 0x29e960e1) + (703160545 - base);
        int acc = 0x29e960e1 ^ (Integer.lowestOneBit(seed) ^ 0x29e960e1) + (seed + 703160545);
        if (Integer.rotateLeft(acc, rev & 0x1f) == rev) {
            base += (rev + base) * 849;
        } else {
            acc += (base + base) * 825;
        }
        int mix = rev + rev + (rev ^ base);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. Adding
        // 1 plus a byte value makes left and right both start at 1 or more, so the loop below
        // always runs.
        long left = Math.abs((long) first) + (base & 0xff) + 1L;
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm: left ends as the greatest common divisor
        while (right != 0L) {
            // Trace with left 16 and right 24: 16 % 24 = 16, then 24 % 16 = 8, then 16 % 8 = 0,
            // leaving left = 8.
            long remainder = left % right;
            left = right;
            right = remainder;
        }
        // The int expression base ^ (rotateLeft(acc, 30) - mix) is sign-extended to long before
        // the XOR, so a negative value flips all 32 upper bits of the divisor.
        return left ^ (base ^ Integer.rotateLeft(acc, 30) - mix);
    }

    /**
     * Splits the first 64 chars into pieces read last to first, so each piece holds its chars in
     * reverse order, and returns them as an array. A piece ends when bits 0 and 2 of the test
     * value are both zero. Null or empty text gives an empty array.
     */
    public String[] splitTokens(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int key = 703160713;
        int acc = reverseBytes ^ 0x29e96189;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int n = 0; n < limit; n++) {
            char ch = text.charAt(limit - 1 - n);
            // lowestOneBit(acc) is 0 when acc is 0; otherwise it is a single set bit of acc.
            int mix = key + (Integer.lowestOneBit(acc) ^ state);
            int shift = ch & 0x1f;
            int folded = mix + ((acc + mix) * 837 ^ acc << shift);
            for (int round = 0; round < 2; round++) {
                // Two rounds, each comparing seed ^ state with folded, so the chosen arm can
                // change between rounds as state changes.
                if ((this.seed ^ state) <= folded) {
                    state -= Integer.rotateRight(state, acc & 0x1f) + (acc - state);
                } else {
                    state ^= acc - state;
                }
            }
            state ^= folded << shift;
            // key becomes acc squared, with wrapping.
            key = acc * acc;
            builder.append(ch);
            // Mask 5 tests bits 0 and 2. A value ending in binary 010 passes and closes the piece;
            // one ending in 011 does not.
            if (((Integer.rotateLeft(key, 26) - acc ^ state) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // toArray with a presized array fills and returns that array; an empty list yields a
        // zero-length array.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Does not sort the input values themselves. Each of up to 32 inputs is mixed into a new int,
     * and those mixed ints are sorted ascending, or descending when the flag is set. Null input
     * returns an empty array, and the input array is not written.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = this.seed;
        int key = 0x29e961be ^ Integer.bitCount(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int n = 0; n < count; n++) {
            int value = values[n];
            int rounds = 2;
            int current;
            int product;
            do {
                // (key | key) ^ key & 0x71 is key ^ (key & 0x71), so key ^= it leaves key & 0x71.
                // Repeating the round gives the same value.
                key ^= (key | key) ^ key & 0x71;
                current = this.seed;
                product = state * current;
            } while (--rounds > 0);
            state += product - current;
            int mix = product - ((Integer.highestOneBit(current) ^ product) - (product + key) * 239);
            int folded;
            // Parsed as ((value | key) ^ (key & 0x127)) >= mix.
            if (((value | key) ^ key & 0x127) >= mix) {
                state ^= (key + key) * 523;
                folded = mix + (state * mix - (state - mix));
            } else {
                folded = (mix << (key & 0x1f)) + Integer.rotateRight(state, mix & 0x1f);
            }
            key -= Integer.rotateRight(state, key & 0x1f) ^ state >>> (state & 0x1f);
            result[n] = Integer.rotateLeft(folded, 18) + key ^ state;
        }
        // selection sort, largest first when descending
        for (int n = 0; n < count; n++) {
            // There are at most 32 entries, so the nested passes stay cheap. Example, descending
            // over [5, 9, 1]: pass 0 picks 9 and gives [9, 5, 1], and pass 1 keeps 5 in place.
            // When best stays at n, the swap writes the same value back.
            int best = n;
            for (int m = n + 1; m < count; m++) {
                // The strict comparison keeps the earliest of equal values as best, so a tie
                // causes no swap in that pass.
                if (descending ? result[m] > result[best] : result[m] < result[best]) {
                    best = m;
                }
            }
            int swap = result[n];
            result[n] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Splits the first 64 chars into pieces read last to first and returns them as an array. State
     * and mix pass through rounds per char, and a piece closes when bits 0 and 2 of the test value
     * are zero. Null or empty text gives an empty array.
     */
    public String[] splitWords(String text) {
        int state = this.seed;
        Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int key = 703159926;
        for (int n = 0; n < limit; n++) {
            char ch = text.charAt(limit - 1 - n);
            // If state is 0 the product is 0, but the char still enters folded below through mix |
            // ch.
            int mix = state * ch;
            for (int round = 0; round < 3; round++) {
                // mix ^ mix is zero, so this is mix -= key * state, and the three rounds subtract
                // that product three times.
                mix -= mix ^ mix ^ key * state;
            }
            int folded = ((mix | ch) ^ mix & 0x245) + Integer.rotateRight(state, this.seed & 0x1f);
            int current = this.seed;
            state = folded + current - current * mix;
            for (int round = 0; round < 3; round++) {
                mix -= (mix ^ state) + Integer.rotateLeft(state, this.seed & 0x1f);
                state ^= mix * key + (this.seed + state) * 39;
            }
            // (key + key) * 279 is key * 558, so after n chars key is its start value times 558 to
            // the n, wrapping, whatever the text holds.
            key = (key + key) * 279;
            builder.append(ch);
            if (((Integer.rotateLeft(key, 23) ^ state ^ mix) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Nine-bucket tally that reads chars first to last. Each char updates state from its bits,
     * then two rounds fold lowestOneBit(ch) into key. The bucket and its weight of 1 to 4 come
     * from the final key, state and acc.
     */
    public int[] tallyChars9(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int key = 703160420;
        int acc = bitCount ^ 0x29e96064;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[9];
        for (int n = 0; n < limit; n++) {
            char ch = text.charAt(n);
            int current = this.seed;
            int mix = state + ((acc + current) * 469 - current * state);
            int folded = mix ^ (acc + mix) * 431;
            for (int round = 0; round < 2; round++) {
                // Parsed as acc -= (folded >> (folded & 0x1f)) ^ (folded + folded). folded does
                // not change in the loop, so the same amount is subtracted twice.
                acc -= folded >> (folded & 0x1f) ^ folded + folded;
            }
            state = folded - ((folded | ch) ^ folded & 0x237);
            for (int round = 0; round < 2; round++) {
                key ^= Integer.lowestOneBit(ch) ^ state;
                // The round counter, 0 then 1, enters through acc - round.
                acc = (this.seed + key) * 747 - (acc - round);
            }
            acc += Integer.rotateRight(state, state & 0x1f) - ((this.seed | key) ^ key & 0x3f);
            buckets[((Integer.rotateLeft(key, 14) ^ state ^ acc) & 0x7fffffff) % 9] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Copies each entry into a new insertion-ordered map under a derived key: prefix, then the
     * entry's key as text, then a hex suffix from the running mix. Values are converted with
     * String.valueOf, so null keys and values become "null". A null source returns an empty map,
     * and a null prefix counts as empty.
     */
    public Map<String, String> rekeyMap(Map<String, String> source, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int key = 703160293;
        int acc = reverse ^ 0x29e95fe5;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into "null", whose hashCode then drives the shifts
            // below.
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int mix;
            // highestOneBit(acc) ^ acc clears acc's top set bit; for acc 12, binary 1100, it gives
            // 4.
            if ((Integer.highestOneBit(acc) ^ acc) < key) {
                acc = (Integer.lowestOneBit(acc) ^ state) - (key + state) * 813;
                mix = state + state;
            } else {
                mix = state * state;
            }
            int diff = key - mix;
            int product = state ^ acc * state;
            int folded = diff ^ ((acc | acc) ^ acc & 0x204) - ((acc | diff) ^ acc & 0x9a);
            key = folded ^ (product + folded) * 611 - acc * hashCode;
            state = product ^ (Integer.reverse(product) ^ product) - (product >> (hashCode & 0x1f));
            // Example: prefix "p_", name "id" and a suffix value of 0x1f3a give "p_id1f3a".
            // toHexString drops leading zeros and prints negatives as eight digits. If two entries
            // produce the same key, put keeps the later value at the earlier entry's position.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(key, 17) - acc ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps up to 32 bytes to as many output bytes, with salt ^ seed starting state. Each output is
     * the low 8 bits of the final expression, and key, acc and state carry over between bytes.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int state = salt ^ seed;
        int reverse = Integer.reverse(state);
        int key = 703160352;
        int acc = reverse ^ 0x29e96020;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int n = 0; n < count; n++) {
            byte b = data[n];
            // Parsed as (acc & 0x1ee) ^ (acc | state).
            acc = acc & 0x1ee ^ (acc | state);
            int shift = acc & 0x1f;
            int mix = (state >> shift) - (key ^ Integer.reverse(seed)) - (state - state);
            int branch = Integer.rotateLeft(mix, mix & 0x1f) & 3;
            if (branch == 0) {
                state -= Integer.rotateLeft(mix, state & 0x1f);
            } else if (branch == 1) {
                acc = Integer.rotateRight(mix, shift);
            } else {
                // branch is 2 or 3 here. Branch 3 subtracts (state + state) * 627; branch 2
                // subtracts a term built from acc, mix and the byte's low five bits.
                state -= branch != 2 ? (state + state) * 627 : (acc >>> shift) + (mix << (b & 0x1f));
            }
            key = mix >> (acc & 0x1f);
            state += key - key;
            // Compares the unsigned shift of state with acc. On a miss, state -= state + key
            // leaves state equal to -key.
            if (state >>> (key & 0x1f) == acc) {
                acc = seed ^ state;
            } else {
                state -= state + key;
            }
            result[n] = (byte) (Integer.rotateLeft(key, 31) - acc ^ state);
        }
        return result;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints into one long, skipping null rows. Each row is read
     * right to left within its first 16 columns, so a row of 20 ints uses indices 15 down to 0.
     * The result packs a mixed value in the high half and key in the low half.
     */
    public long hashMatrix(int[][] grid) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int key = 703159970;
        int acc = reverseBytes ^ 0x29e95ea2;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // grid[r] is row, so this reads row[cols - 1 - c].
                    int value = grid[r][cols - 1 - c];
                    acc = acc * key + (state << (this.seed & 0x1f));
                    int mix = key + state;
                    for (int round = 0; round < 2; round++) {
                        // Two rounds. Once acc is set from a rotation of state, the second round
                        // compares again using the new acc.
                        if ((state ^ acc) >= 23) {
                            acc = Integer.rotateRight(state, value & 0x1f);
                        } else {
                            mix += state ^ mix;
                        }
                    }
                    key = mix ^ (acc << (acc & 0x1f)) - (Integer.highestOneBit(acc) ^ acc);
                }
            }
        }
        return (long) (Integer.rotateLeft(key, 22) - acc ^ state) << 32 ^ key & 0xffffffffL;
    }

    /**
     * Generates count longs, with count clamped to 0..64, from a state seeded by seed ^ count.
     * Each step mixes the index n into mix, acc and state, and two branch bits pick one of four
     * delta formulas before key and acc are updated.
     */
    public List<Long> generateMixedLongs(int count) {
        int state = this.seed ^ count;
        int bitCount = Integer.bitCount(state);
        int key = 703160684;
        int acc = bitCount ^ 0x29e9616c;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int n = 0; n < limit; n++) {
            int mix = state + (((acc | acc) ^ acc & 0x190) + ((this.seed | state) ^ state & 0x228));
            // This loop body runs exactly once.
            for (int round = 0; round < 1; round++) {
                mix ^= acc + n;
                acc += (mix + mix) * 567;
            }
            int current = this.seed;
            int folded = acc ^ current ^ (key + acc) * 533;
            // Parsed as (mix >> (folded & 0x1f)) & 3, giving 0 to 3.
            int branch = mix >> (folded & 0x1f) & 3;
            int delta;
            if (branch == 0) {
                delta = mix + (folded + n + Integer.rotateRight(key, key & 0x1f));
            } else if (branch == 1) {
                delta = mix - (key * mix + (folded ^ n));
            } else if (branch == 2) {
                delta = mix ^ Integer.bitCount(current) ^ ((mix | current) ^ mix & 0x2ca);
            } else {
                delta = mix - ((mix ^ folded) + Integer.rotateLeft(key, mix & 0x1f));
            }
            // Shifting left by key's low five bits zeros that many low bits; a shift of 4 leaves
            // key a multiple of 16.
            key = folded << (key & 0x1f);
            acc = folded - delta * key;
            state = (key | acc) ^ key & 0x247 ^ acc + n;
            list.add(Long.valueOf((long) (Integer.rotateLeft(key, 19) - acc ^ state) << 32 ^ key & 0xffffffffL));
        }
        return list;
    }

    /**
     * Produces the same output form as scaleDoubles, each value times 1..128 over |acc| + 1, with
     * key, state and acc advanced from the seed for each element.
     */
    public double[] weightDoubles(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int key = 703160079;
        int acc = bitCount ^ 0x29e95f0f;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int n = 0; n < count; n++) {
            Double.doubleToLongBits(values[n]);
            int current = this.seed;
            state -= key >> (current & 0x1f);
            key ^= current + acc;
            int rounds = 2;
            do {
                // Two passes. state + acc wraps, so a large positive sum can overflow to a
                // negative value and take the first arm.
                if (state + acc <= 14) {
                    key -= this.seed * key + state * acc;
                } else {
                    key ^= state + key;
                }
            } while (--rounds > 0);
            Integer.lowestOneBit(key);
            Integer.rotateLeft(key, this.seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                // Parsed as state ^ (state + state).
                int mix = state ^ state + state;
                state = mix + mix * mix;
            }
            acc = state ^ key;
            result[n] = values[n] * (((Integer.rotateLeft(key, 9) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * Mixes two ints with the seed in two do-while passes. first also enters on its own, through
     * rev + first and the shift base << (first & 0x1f), so swapping the arguments can change the
     * result.
     */
    public int mixPair(int first, int second) {
        int base = second ^ first ^ seed;
        int rev = 0x29e95e92 ^ Integer.reverse(base);
        int acc = rev - base + (rev + first);
        int high = rev + (Integer.highestOneBit(seed) ^ base);
        int mix = base - (Integer.rotateRight(base, acc & 0x1f) + (base << (first & 0x1f)));
        int rounds = 2;
        do {
            // rounds goes 2 then 1. Each pass grows mix by (high + mix) * 185 and folds a rotation
            // of mix into acc.
            mix += (high + mix) * 185;
            acc ^= Integer.rotateLeft(mix, high & 0x1f);
        } while (--rounds > 0);
        return Integer.rotateLeft(acc, 13) ^ mix ^ high;
    }

    /**
     * Returns the last index among the first 32 values whose chained mix equals target, or -1 if
     * none match or values is null. Seed, target and every earlier element shape the value
     * compared at index n.
     */
    public int findIndex(int[] values, int target) {
        int state = this.seed ^ target;
        int reverseBytes = Integer.reverseBytes(state);
        int key = 703159977;
        int acc = reverseBytes ^ 0x29e95ea9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int n = 0; n < count; n++) {
            int value = values[n];
            // key grows by its own rotation, so it evolves from seed ^ target and the earlier
            // steps.
            key += Integer.rotateLeft(key, state & 0x1f);
            int sum = state + key;
            if (sum * 955 >= state) {
                acc ^= sum;
            } else {
                acc <<= key & 0x1f;
            }
            int current = this.seed;
            int rotated;
            // The arithmetic shift keeps the sign, so a negative acc gives a negative left side.
            if (acc >> (current & 0x1f) >= key) {
                rotated = Integer.rotateRight(acc, current & 0x1f);
                key ^= rotated - value + value * rotated;
            } else {
                rotated = state + (acc >> (acc & 0x1f));
            }
            int mix = rotated ^ (Integer.highestOneBit(key) ^ acc);
            state = mix + (key >> (mix & 0x1f) ^ (Integer.highestOneBit(mix) ^ key));
            // found is overwritten on each match, so the last match wins.
            if ((Integer.rotateLeft(key, 13) ^ state ^ acc) == target) {
                found = n;
            }
        }
        return found;
    }

    /**
     * Builds one long per input, up to 32, as a running XOR: result[n] holds the XOR of the
     * contributions of elements 0 through n. For example, contributions c0 and c1 give result[0] =
     * c0 and result[1] = c0 ^ c1. Null input returns an empty array.
     */
    public long[] prefixHashes(int[] values) {
        int state = this.seed;
        int key = 0x29e95e5a ^ Integer.bitCount(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long acc = 0L;
        for (int n = 0; n < count; n++) {
            int value = values[n];
            // Since state | state is state, this is (state ^ (state & 0x3d9)) + key * state.
            int mix = ((state | state) ^ state & 0x3d9) + key * state;
            int high = Integer.highestOneBit(mix) ^ state;
            int sum = state + (high ^ value);
            int folded;
            // mix * value wraps, so the branch follows the low 32 bits of the product.
            if (mix * value >= 25) {
                folded = mix - (sum + value ^ (high + sum) * 957);
                sum += high * high + Integer.rotateLeft(folded, high & 0x1f);
            } else {
                folded = mix - ((this.seed + sum) * 967 + (sum << (mix & 0x1f)));
            }
            // Parsed as (folded & 0x172) ^ folded, which is folded with the bits of 0x172 cleared.
            key = folded & 0x172 ^ (folded | folded);
            // key - key is zero, so state = sum + value + key.
            state = sum + (value + key - (key - key));
            int rounds = 3;
            do {
                // key + key is even, so it can equal rounds only when rounds is 2; rounds 3 and 1
                // take the rotation arm.
                if (key + key != rounds) {
                    int bits = state & 0x1f;
                    key = Integer.rotateLeft(key, bits) ^ Integer.rotateRight(state, bits);
                } else {
                    state -= (state + key) * 665;
                }
            } while (--rounds > 0);
            // high, not key, supplies the low 32 bits of each contribution. XORing into acc makes
            // each output a prefix value.
            acc ^= (long) (Integer.rotateLeft(high, 21) + key ^ state) << 32 ^ high & 0xffffffffL;
            result[n] = acc;
        }
        return result;
    }

    /**
     * Hashes the first 64 chars of text in order, with salt ^ seed as the start state. For each
     * char, four steps counted down update acc or state, key is rebuilt from mix and sum, and four
     * more passes update state before acc is refreshed. Null or empty text returns a mix of the
     * starting values.
     */
    public int hashText(String text, int salt) {
        int state = salt ^ seed;
        int reverse = Integer.reverse(state);
        int key = 703160064;
        int acc = reverse ^ 0x29e95f00;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int n = 0; n < limit; n++) {
            char ch = text.charAt(n);
            int rotated = Integer.rotateRight(acc, ch & 0x1f);
            for (int step = 3; step >= 0; step--) {
                // Steps 3, 2, 1 and 0 compare the wrapped (2 * state) * 599 with the step. The
                // else arm multiplies state by step, so at step 0 it sets state to seed + rotated.
                if ((state + state) * 599 <= step) {
                    acc = rotated + state ^ rotated * state;
                } else {
                    state = state * step + (seed + rotated);
                }
            }
            int mix = (Integer.reverse(seed) ^ rotated) + (rotated ^ acc);
            int sum = state + acc;
            key = mix - (sum * 907 + (Integer.highestOneBit(ch) ^ acc));
            int folded = acc ^ (Integer.rotateRight(acc, state & 0x1f) ^ sum);
            int rounds = 4;
            do {
                // rounds goes 4, 3, 2, 1. The else arm runs only when state * rounds wraps to
                // exactly key.
                if (state * rounds != key) {
                    state ^= (seed ^ state) + key * folded;
                } else {
                    state = key >> (state & 0x1f);
                }
            } while (--rounds > 0);
            acc = folded - ((key << (key & 0x1f)) - (seed ^ state));
        }
        return Integer.rotateLeft(key, 5) ^ state ^ acc;
    }

    /**
     * Mixes two ints with the seed. The arguments enter only through first ^ second ^ seed, so
     * combineMix(a, b) equals combineMix(b, a).
     */
    public int combineMix(int first, int second) {
        int base = first ^ second ^ seed;
        int bits = Integer.bitCount(base) ^ 0x29e95f17;
        int acc = base + (bits - seed + Integer.rotateRight(base, 23));
        int mix = (bits + acc) * 541;
        int key = 703160087 - Integer.rotateLeft(acc, seed & 0x1f);
        for (int step = 3; step >= 0; step--) {
            // key - step == key holds only when step is 0. Steps 3, 2 and 1 take the subtracting
            // arm, and the last step takes the XOR arm.
            if (key - step == key) {
                acc ^= (key | mix) ^ key & 0x255 ^ mix + mix;
            } else {
                acc -= (mix + key) * 279 + Integer.rotateLeft(key, acc & 0x1f);
            }
        }
        return acc ^ Integer.rotateLeft(key, 28) - mix;
    }

    /**
     * Maps up to 32 ints to mixed ints in input order. Branch bits from acc choose how state or
     * acc absorbs the value, then key is rebuilt in one of two ways, and each output is
     * rotateLeft(key, 21) + acc, XORed with state.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int key = 703160189;
        int acc = reverseBytes ^ 0x29e95f7d;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int n = 0; n < count; n++) {
            int value = values[n];
            // Parsed as (acc >>> (seed & 0x1f)) & 3; the unsigned shift fills with zeros.
            int branch = acc >>> (this.seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state -= (acc + acc) * 247;
                } else {
                    state ^= key + state ^ (Integer.highestOneBit(state) ^ acc);
                }
            } else {
                acc ^= (acc + value) * 653;
            }
            int mix = (this.seed + acc) * 647;
            // The rotation distance is (acc + (acc + state)) & 0x1f, because + binds before &.
            acc = (mix + mix) * 817 + Integer.rotateRight(state, acc + (acc + state) & 0x1f);
            if (((mix | mix) ^ mix & 0x4e) <= acc) {
                key = mix ^ value * state;
                // acc ^ acc is zero, so acc becomes highestOneBit(key) ^ acc.
                acc = (Integer.highestOneBit(key) ^ acc) - (acc ^ acc);
            } else {
                key = mix + (((this.seed | acc) ^ acc & 0x36b) + (mix << (state & 0x1f)));
            }
            result[n] = Integer.rotateLeft(key, 21) + acc ^ state;
        }
        return result;
    }

    /**
     * Walks the grid like hashMatrix: up to 16 rows, each read right to left within 16 columns,
     * with null rows skipped. Each visited cell folds four terms into acc through multiply-by-37
     * steps, then updates key and state.
     */
    public long hashMatrixWide(int[][] grid) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int key = 703160328;
        int acc = bitCount ^ 0x29e96008;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = grid[r][cols - 1 - c];
                    // The four terms are computed once from the current acc, key and state, so the
                    // loop below uses these snapshots even as acc changes.
                    int[] terms = {(acc | state) ^ acc & 0x178, key + acc, Integer.highestOneBit(key) ^ state,
                            Integer.reverseBytes(acc) ^ key};
                    for (int t = 0; t < 4; t++) {
                        // acc = (acc + term) * 37 four times, wrapping. With all terms zero and
                        // acc 1, this gives 37, 1369, 50653, 1874161.
                        acc = (acc + terms[t]) * 37;
                    }
                    int mix = key - ((key >> (acc & 0x1f)) + (state ^ key));
                    key = mix ^ Integer.rotateLeft(acc, mix & 0x1f) + Integer.rotateRight(mix, this.seed & 0x1f);
                    state -= Integer.rotateLeft(acc, state & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(key, 1) + acc ^ state) << 32 ^ key & 0xffffffffL;
    }

    /**
     * Hashes the first 64 chars of text in order, with salt ^ seed as the start state. Each char
     * enters acc through state * ch and key through mix - ch. Four closing passes then adjust key
     * or acc, depending on acc shifted by the seed.
     */
    public int hashCharsSeeded(String text, int salt) {
        int state = salt ^ this.seed;
        int bitCount = Integer.bitCount(state);
        int key = 703160424;
        int acc = bitCount ^ 0x29e96068;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int n = 0; n < limit; n++) {
            char ch = text.charAt(n);
            state -= (Integer.lowestOneBit(key) ^ acc) + (acc + acc);
            int mix = key + state * key;
            int folded = acc ^ ((state | mix) ^ state & 0xca);
            acc = folded + ((folded + state) * 305 + state * ch);
            int current = this.seed;
            // Parsed as (acc - current) & 3.
            int branch = acc - current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state += acc * acc - (current ^ acc);
                } else {
                    acc = acc * acc - (acc - state);
                }
            } else {
                acc ^= state + acc - Integer.rotateLeft(state, acc & 0x1f);
            }
            key = mix - (mix * acc ^ mix - ch);
            int rounds = 4;
            do {
                // Compares acc, shifted left by the seed's low five bits (13 for the default
                // seed), with 5.
                if (acc << (this.seed & 0x1f) > 5) {
                    key = (key ^ acc) + (acc - ch);
                } else {
                    acc -= key * acc;
                }
            } while (--rounds > 0);
        }
        return Integer.rotateLeft(key, 24) + acc ^ state;
    }

    /**
     * Counts up to 32 tokens under derived names. Each token is trimmed, with null becoming empty,
     * and a hex suffix from 0 to 1f is appended. The map keeps first-seen order and counts equal
     * names. Null input returns an empty map.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int key = 703160403;
        int acc = reverseBytes ^ 0x29e96053;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int n = 0; n < count; n++) {
            String token = tokens[n];
            if (token != null) {
                token.hashCode();
            }
            int current = this.seed;
            int doubled = key + (key - current);
            // Parsed as (state + (reverse(seed) ^ acc)) >>> s, where s is the low five bits of the
            // combined doubled-key term.
            key = state + (Integer.reverse(current) ^ acc) >>> ((doubled ^ acc * 833 + (doubled - acc)) & 0x1f);
            // key - key is zero, so state is reset to 0 after each token.
            state = key - key;
            String raw = tokens[n];
            // & 0x1f keeps the suffix between 0 and 31, so toHexString gives one or two digits.
            // Token " ab " with suffix 28 becomes "ab1c".
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(key, 27) - acc ^ state) & 0x1f);
            Integer previous = counts.get(name);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            // Equal derived names share one entry, so tokens that trim to the same text and get
            // the same suffix add up.
            counts.put(name, total);
        }
        return counts;
    }

    /**
     * Maps up to 32 bytes to output bytes, with salt ^ seed as the start state. For each byte,
     * four passes adjust acc or key by comparing key * seed with state. The byte then enters key
     * as acc - b, and a test on mix ^ b picks how state is rebuilt.
     */
    public byte[] encodeBytes(byte[] data, int salt) {
        int state = salt ^ this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int key = 703160340;
        int acc = reverseBytes ^ 0x29e96014;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int n = 0; n < count; n++) {
            byte b = data[n];
            // acc -= state - acc leaves 2 * acc - state.
            acc -= state - acc;
            int rounds = 4;
            do {
                int current = this.seed;
                // rounds goes 4, 3, 2, 1, and the product key * current wraps.
                if (key * current < state) {
                    acc += (current + state) * 583;
                } else {
                    key += Integer.highestOneBit(key) ^ acc;
                }
            } while (--rounds > 0);
            key = (key ^ acc) + (acc - b);
            int mix = state - (state ^ acc) - (key + acc);
            if ((mix ^ b) <= acc) {
                state = mix ^ (acc << (acc & 0x1f)) + (mix + key);
                key ^= acc + state;
            } else {
                // Parsed as mix ^ (acc << (b & 0x1f)); b is signed, and its low five bits set the
                // shift.
                state = mix ^ acc << (b & 0x1f);
            }
            // Parsed as (rotateLeft(key, 16) - acc) ^ state, then narrowed to the low 8 bits.
            result[n] = (byte) (Integer.rotateLeft(key, 16) - acc ^ state);
        }
        return result;
    }

    /**
     * Five-bucket tally that reads chars first to last. The char only picks the shift of state
     * that selects one of three mix formulas; the later updates of key, state and acc decide the
     * bucket and a weight of 1 to 4.
     */
    public int[] tallyChars5(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int key = 703159968;
        int acc = reverseBytes ^ 0x29e95ea0;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int n = 0; n < limit; n++) {
            // Parsed as (state >> (ch & 0x1f)) & 3. Values 2 and 3 share the last arm, which uses
            // a conditional inside.
            int branch = state >> (text.charAt(n) & 0x1f) & 3;
            int mix;
            if (branch == 0) {
                acc = this.seed * key;
                mix = acc - (state + state);
            } else if (branch == 1) {
                mix = acc - (Integer.rotateLeft(acc, state & 0x1f) ^ Integer.rotateRight(acc, key & 0x1f));
            } else {
                mix = acc ^ (branch != 2 ? (acc << (state & 0x1f)) - ((this.seed | key) ^ key & 0xf3) : (key ^ acc) + (key + key) * 277);
            }
            int folded = (mix + mix) * 973 + Integer.rotateRight(state, key & 0x1f);
            int diff;
            // (state + key) * 813 wraps, and the else arm runs only when the product is exactly
            // 13.
            if ((state + key) * 813 != 13) {
                key = Integer.rotateRight(folded, folded & 0x1f);
                diff = state - key;
            } else {
                diff = state - folded;
            }
            int sum = state + diff;
            state = sum + key * sum;
            acc = folded ^ this.seed + key + (folded << (folded & 0x1f));
            key -= (acc >> (acc & 0x1f)) - (key + state) * 231;
            // The sign bit is cleared, then % 5 gives 0 to 4; for example, 17 goes to bucket 2.
            buckets[((Integer.rotateLeft(key, 5) + acc ^ state) & 0x7fffffff) % 5] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns running sums: result[n] is the total of the contributions of elements 0 through n,
     * added as longs that wrap on overflow. Each contribution packs rotateLeft(key, 17) + acc,
     * XORed with state, into the high half and key into the low half.
     */
    public long[] accumulateLongs(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int key = 703160261;
        int acc = reverse ^ 0x29e95fc5;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (int n = 0; n < count; n++) {
            int value = values[n];
            int mix = acc + ((key + state) * 931 - state * acc);
            int branch = state * state & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    // delta is key - value here, so key ^= key - value.
                    delta = key - value;
                } else {
                    key = mix | state;
                    delta = mix & 0x395;
                }
                key ^= delta;
            } else {
                state ^= Integer.highestOneBit(key);
            }
            acc = mix + (state ^ Integer.highestOneBit(state));
            // acc ^ acc is zero, so state is 0 when the contribution below is formed and when the
            // next element starts.
            state = acc ^ acc;
            // With state at 0, the high half is just rotateLeft(key, 17) + acc. Adding packed
            // values can carry from the low half into the high half.
            total += (long) (Integer.rotateLeft(key, 17) + acc ^ state) << 32 ^ key & 0xffffffffL;
            result[n] = total;
        }
        return result;
    }
}
