/*
 * Provides independent seeded mixing routines: integer and string hashes, byte and ASCII
 * scramblers, weighted bucket counts, mixed-then-sorted arrays, GCD-based pair mixes, per-element
 * scaling of doubles, token and map-key tables, grouping maps and long sequences. The routines
 * build local accumulators, usually named state, acc and mix, from the seed field, a fixed
 * constant and sometimes a key argument, then update them once per array element or character.
 * Results come from a final rotate, add or xor of those locals, and the fold and sequence routines
 * pack one int into the high word of a long and acc into the low word. No method writes seed or
 * keeps anything between calls, so calls can come in any order, but changing seed between calls
 * changes their results. Only mixInt reaches outside the class, through a new HashMixer3 on each
 * call.
 */
package app.hash52;

import app.hash17.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, string, byte, long and double mixing routines keyed by {@link #seed}.
 * Array inputs are limited to their first 32 elements and strings to their first 64 characters.
 */
public final class HashMixer11 {
    /** Seed mixed into every routine. */
    public int seed = 698560;

    /** Fixed salt value. */
    public final long salt = 240232993L;

    /**
     * Multi-pass composition layered over {@link app.hash17.HashMixer3#mixTail(int)}.
     */
    public int mixInt(int key) {
        // A fresh HashMixer3 is created on every call, and its mixTail result is the only way key
        // enters the computation; everything after depends on tail and seed.
        int tail = new HashMixer3().mixTail(key);
        // Reversing seed ^ tail moves its low bits to the top before the constant is xored in, so
        // the later & 3 selector and the 0x38d mask see bits that started high in tail.
        int state = Integer.reverse(seed ^ tail) ^ 0xe51ab95;
        // Java precedence makes this (state | tail) ^ (state & 0x38d), because & binds tighter
        // than ^; grouping it differently would change the value.
        int spread = (state | tail) ^ state & 0x38d;
        int sum = spread + state;
        // All arithmetic wraps at 32 bits; acc is built from sum and spread before the branch so
        // that the branch-1 update below can read it.
        int acc = sum + ((spread + seed) * 823 - sum * 285);
        // The & 3 keeps the selector in 0..3: 0 takes the reversal step, 1 updates spread, and 2
        // or 3 update state.
        int branch = (state + state) * 269 & 3;
        if (branch != 0) {
            if (branch != 1) {
                state = (state + seed) * 77 + (spread - spread);
            } else {
                spread -= (acc + spread) * 753 - (state + acc) * 851;
            }
        } else {
            int reversedTail = Integer.reverse(tail) ^ state;
            state = Integer.rotateLeft(state, seed & 0x1f) + reversedTail;
        }
        // Evaluates as (rotateLeft(spread * spread ^ acc, 23) - state) ^ spread, since subtraction
        // binds tighter than xor.
        return Integer.rotateLeft(spread * spread ^ acc, 23) - state ^ spread;
    }

    /**
     * Runs a short diffusion loop over a single value.
     */
    public int mixSingle(int value) {
        // value enters here, again in the loop and again in the final return, so it reaches the
        // result along several paths.
        int mix = seed ^ value;
        int reversed = Integer.reverseBytes(mix);
        int acc = 240233527;
        int state = reversed ^ 0xe51ac37;
        int step = state - (seed * state + (state - mix));
        // Each of the three rounds either subtracts mix ^ value from acc or, when (mix + acc) *
        // 479 equals step, rebuilds step from the byte-reversed round counter; the test is redone
        // every round because acc changes.
        for (int round = 0; round < 3; round++) {
            if ((mix + acc) * 479 != step) {
                acc -= mix ^ value;
            } else {
                step = (Integer.reverseBytes(round) ^ acc) - (step - acc);
            }
        }
        // >>> binds tighter than ^, so this is step ^ (acc >>> (acc & 0x1f)); the mask keeps the
        // shift in 0..31, e.g. acc = 0x25 gives a shift of 5.
        int shifted = step ^ acc >>> (acc & 0x1f);
        int product = acc * seed;
        // The masked term groups as (shifted & 0x36e) ^ (shifted | product) before it is added to
        // the square.
        int square = product * product + (shifted & 0x36e ^ (shifted | product));
        Integer.rotateLeft(mix, product & 0x1f);
        Integer.rotateLeft(product, seed & 0x1f);
        for (int round = 0; round < 4; round++) {
            product ^= Integer.rotateLeft(square, seed & 0x1f);
        }
        // Result is (rotateLeft(product + value + mix, 13) - square) ^ mix.
        return Integer.rotateLeft(product + (value + mix), 13) - square ^ mix;
    }

    /**
     * Produces one mixed byte per input byte; the output depends only on the key and the length.
     */
    public byte[] mixBytes(byte[] input, int key) {
        // bitCount reduces key ^ seed to a number in 0..32, so mix starts from one of 33 possible
        // values.
        int bits = Integer.bitCount(key ^ seed);
        int acc = 240233473;
        int mix = bits ^ 0xe51ac01;
        // A null input counts as empty and yields a zero-length array; longer inputs are cut, e.g.
        // 40 bytes give 32 output bytes.
        int count = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = input[index];
            int step = seed + mix;
            for (int round = 2; round > 0; round--) {
                acc = Integer.rotateRight(mix, seed & 0x1f) - (mix + step);
            }
            // seed & 0x1f is a left-shift distance, so bits pushed past position 31 are lost
            // rather than rotated around.
            mix = (step << (seed & 0x1f)) - (Integer.lowestOneBit(seed) ^ acc);
            // The cast keeps only the low 8 bits of the combined int, e.g. 0x1234 becomes 0x34.
            out[index] = (byte) (step ^ Integer.rotateLeft(acc, 26) ^ mix);
        }
        return out;
    }

    /**
     * Hashes the characters of a string, last first, into printable ASCII characters.
     */
    public String hashToAsciiString(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 240233460;
        int mix = reversed ^ 0xe51abf4;
        // Null text is handled as the empty string, which yields an empty result.
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int index = 0; index < count; index++) {
            // Reads the first count characters from the end backwards: for a 100-character string,
            // count is 64 and indexes 63 down to 0 are visited, so characters 64..99 never affect
            // the output.
            char ch = text.charAt(count - 1 - index);
            acc += state - state;
            for (int round = 0; round < 3; round++) {
                // mix doubles and gains the character each round, so the character is added three
                // times per position with growing weight; state >> (mix & 0x1f) is an arithmetic
                // shift that keeps the sign of state.
                mix += mix + ch - (state >> (mix & 0x1f));
                // acc += acc - round doubles acc and subtracts the round, e.g. acc = 5 becomes 10,
                // 19 and then 36 over rounds 0..2.
                acc += acc - round;
            }
            int step = mix + (acc ^ seed);
            int spread = step - (step - seed - (state + state) * 777);
            int product = spread - acc * spread;
            for (int round = 2; round > 0; round--) {
                // The equality is re-tested each round; product changes in the else arm, so the
                // two rounds can take different arms.
                if (acc * product == round) {
                    state ^= seed + state ^ Integer.rotateRight(product, acc & 0x1f);
                } else {
                    product ^= (state + acc) * 103 + (acc ^ round);
                }
            }
            mix = product - (acc - state);
            // Masking with 0x3f gives 0..63 and adding 32 maps it into 32..95, space through
            // underscore, so each output char is printable ASCII; e.g. a masked value of 33
            // becomes 65, 'A'. The masked value is (rotateLeft(acc, 5) - mix) ^ state.
            out.append((char) (((Integer.rotateLeft(acc, 5) - mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes the characters of a string, last first, into a 32-bit value.
     */
    public int hashStringSeeded(String text, int seedSalt) {
        // seedSalt and seed are combined up front, so two calls that differ only in seedSalt start
        // from different byte-reversed state.
        int mix = seedSalt ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 240233433;
        int state = reversed ^ 0xe51abd9;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            // The rotation amount comes from mix & 0x1f; a rotation keeps all 32 bits, unlike the
            // left shift on the next line, which drops bits pushed past position 31.
            int rotated = Integer.rotateLeft(acc, mix & 0x1f);
            int shifted = (rotated << (seed & 0x1f)) - (acc + mix);
            int base = rotated ^ shifted ^ shifted;
            // In each round mix first becomes equal to rotated, since mix += rotated - mix, and
            // rotated is then rebuilt from base, seed and that value.
            for (int round = 0; round < 3; round++) {
                mix += rotated - mix;
                rotated = base - seed - (mix >>> (rotated & 0x1f));
            }
            acc = base - ((base + base) * 367 - (base - mix));
            int step;
            // The left side is 0, so the test is rotated >= 0; only this arm folds the character
            // in, through its bit count.
            if ((acc ^ acc) <= rotated) {
                rotated += Integer.bitCount(ch) ^ acc;
                step = (acc + rotated) * 573 - (mix ^ acc);
            } else {
                step = Integer.rotateRight(rotated, mix & 0x1f);
            }
            state = rotated - step;
        }
        // Finishes with rotateLeft(acc, 20) ^ mix ^ state; an empty string skips the loop and
        // returns this combination of the initial values, which depend on seedSalt and seed only.
        return Integer.rotateLeft(acc, 20) ^ mix ^ state;
    }

    /**
     * Spreads the characters of a string, last first, over 3 weighted buckets.
     */
    public int[] hashBucketsThree(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 240233834;
        int mix = reversed ^ 0xe51ad6a;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        // Java zero-initializes the three counters, so empty or null text returns {0, 0, 0}.
        int[] buckets = new int[3];
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            // >> is arithmetic, so a negative acc stays negative after the shift and compares
            // below any non-negative mix.
            if (acc >> (acc & 0x1f) <= mix) {
                acc = (acc ^ mix) - ((state + state) * 813 + ((mix | mix) ^ mix & 0x36f));
            } else {
                mix += (mix | mix) ^ mix & 0xb9;
            }
            int sum = state + (((acc | acc) ^ acc & 0x3e3) + (Integer.reverseBytes(state) ^ mix));
            int diff = sum - (sum + ch - Integer.rotateRight(sum, acc & 0x1f));
            int next = diff - (mix - ch ^ acc + diff);
            mix += Integer.rotateRight(acc, ch & 0x1f);
            state = next ^ ((ch | acc) ^ acc & 0x75);
            // Clearing the sign bit before % 3 keeps the index in 0..2, because Java's % keeps the
            // sign of the dividend, and (mix & 3) + 1 adds a weight of 1..4; e.g. 0x80000005 masks
            // to 5 and lands in bucket 2. The counts therefore sum to between count and 4 * count.
            buckets[((Integer.rotateLeft(acc, 11) - mix ^ state) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Spreads the characters of a string, in order, over 3 weighted buckets.
     */
    public int[] bucketCountsThree(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 240233622;
        int mix = reversed ^ 0xe51ac96;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] buckets = new int[3];
        for (int index = 0; index < count; index++) {
            // Characters are read front to back, unlike the last-first variant, and each enters
            // multiplied by acc.
            int step = (mix ^ mix * acc) + (text.charAt(index) * acc ^ (acc ^ acc));
            int delta = step ^ step;
            Integer.reverseBytes(state);
            for (int round = 0; round < 3; round++) {
                acc += delta;
            }
            int shift = acc & 0x1f;
            // The multiply and rotation both wrap; state accumulates by xor, so earlier characters
            // keep influencing later bucket choices.
            state ^= (state + step) * 993 - Integer.rotateLeft(acc, shift);
            int doubled = step - (0 - step);
            // doubled equals 2 * step modulo 2^32, written as step minus its negation.
            mix = doubled + (Integer.rotateLeft(state, shift) + (acc >>> (doubled & 0x1f)));
            // Same indexing and weighting as the other bucket routines: the sign-cleared value % 3
            // gives 0..2 and each character adds 1..4.
            buckets[((Integer.rotateLeft(acc, 1) - mix ^ state) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the last index whose mixed state equals the target, or -1.
     */
    public int findIndex(int[] data, int target) {
        // target seeds mix, so the same data can match at different positions for different
        // targets.
        int mix = seed ^ target;
        int reversed = Integer.reverseBytes(mix);
        int acc = 240233354;
        int state = reversed ^ 0xe51ab8a;
        // Null data counts as empty, giving -1 without entering the loop.
        int count = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = data[index];
            mix += acc - acc;
            int step = acc - (acc * acc + ((state | state) ^ state & 0x2cf));
            // Three rounds; the test compares the wrapping product (seed + step) * 949 with 30.
            for (int round = 3; round > 0; round--) {
                if ((seed + step) * 949 == 30) {
                    state += Integer.lowestOneBit(state) ^ state;
                } else {
                    state -= Integer.rotateLeft(step, mix & 0x1f) ^ seed + state;
                }
            }
            // The element enters only here, byte-reversed and xored with state, and through acc it
            // also shapes the next element's step.
            int mixed = Integer.reverseBytes(value) ^ state;
            acc = mixed ^ ((mixed + mixed) * 405 ^ mix >>> (state & 0x1f));
            // found is overwritten on every match instead of being returned at once, so the
            // highest matching index among the first 32 wins; e.g. matches at 2 and 7 return 7.
            if ((Integer.rotateLeft(acc, 31) ^ mix ^ state) == target) found = index;
        }
        return found;
    }

    /**
     * Spreads the characters of a string, last first, over 5 weighted buckets.
     */
    public int[] bucketCountsEight(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 240233818;
        int mix = reversed ^ 0xe51ad5a;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        // Five counters; the index below is taken % 5, giving 0..4.
        int[] buckets = new int[5];
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            // >>> and rotateRight both take their distance from low five bits; precedence gives
            // (state >>> d1) ^ rotateRight(state, d2).
            int shifted = state >>> (acc & 0x1f) ^ Integer.rotateRight(state, seed & 0x1f);
            state = shifted - (shifted ^ mix ^ Integer.rotateLeft(acc, mix & 0x1f));
            int branch = mix - mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix = Integer.lowestOneBit(state) ^ state ^ state + ch;
                    } else {
                        acc += ((state | mix) ^ state & 0x323) - (state - ch);
                    }
                } else {
                    state = state - mix ^ (acc ^ ch);
                }
            } else {
                state -= Integer.reverseBytes(acc) ^ acc;
            }
            int step = mix - (((acc | seed) ^ acc & 0x18d) - (mix - state));
            mix = step >>> (state & 0x1f) ^ seed * step;
            // The counter runs 1 then 0, giving two rounds that each add acc * ch to mix and
            // update acc from state rotated right by the round number.
            for (int round = 1; round >= 0; round--) {
                mix += acc * ch;
                acc -= Integer.rotateRight(state, round & 0x1f) ^ acc - seed;
            }
            // Bucket index 0..4 from the sign-cleared value, e.g. 12 % 5 = 2; the weight is 1..4
            // from mix & 3.
            buckets[((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes each element and insertion-sorts the results.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 240233690;
        int mix = bits ^ 0xe51acda;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] arr = new int[count];
        for (int index = 0; index < count; index++) {
            int v = input[index];
            // Precedence: mix ^ ((mix ^ acc) + (mix + state) * 775), since + binds tighter than ^.
            int step = mix ^ (mix ^ acc) + (mix + state) * 775;
            mix = step - (acc + state - (Integer.reverse(step) ^ acc));
            acc += Integer.rotateLeft(acc, mix & 0x1f) - (Integer.lowestOneBit(seed) ^ acc);
            // The low two bits of state ^ acc pick the update: 2 and 3 both rebuild state from mix
            // + acc, 1 adds to acc and 0 adds to mix.
            int branch = (state ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int sum = mix + acc;
                    state = sum ^ sum * 663;
                } else {
                    acc += (mix + mix) * 167;
                }
            } else {
                mix += ((seed | mix) ^ mix & 0x1a3) + (mix ^ mix);
            }
            arr[index] = Integer.rotateLeft(acc, 1) - mix ^ state;
        }
        // Insertion sort: each key shifts larger predecessors (smaller ones when descending) one
        // slot right and drops into the gap; strict comparisons leave equal values in order. E.g.
        // ascending {3, 1, 2}: i = 1 gives {1, 3, 2}, i = 2 gives {1, 2, 3}.
        for (int i = 1; i < count; i++) {
            int key = arr[i];
            int j = i - 1;
            while (j >= 0 && (descending ? arr[j] < key : arr[j] > key)) {
                arr[j + 1] = arr[j];
                j--;
            }
            // j + 1 is the first slot whose left neighbour did not need to move, or 0 when the key
            // is the new extreme.
            arr[j + 1] = key;
        }
        return arr;
    }

    /**
     * Mixes two values, then folds in the GCD of their padded absolute values.
     */
    public long gcdMixInts(int a, int b) {
        // a and b enter symmetrically here, but a is used again alone in tail and b alone in db,
        // so swapping them can change the result.
        int mixed = a ^ b ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0xe51ad06;
        // shift serves both the initial rotation and the >>> in the loop.
        int shift = mixed & 0x1f;
        int acc = 240233734 + Integer.rotateRight(bits, shift);
        int state = bits ^ (Integer.reverseBytes(acc) ^ acc ^ bits - seed);
        for (int round = 0; round < 2; round++) {
            // Two rounds; the test is re-evaluated after each, since both arms change state or
            // acc.
            if (mixed - acc < acc) {
                state ^= Integer.rotateLeft(mixed, acc & 0x1f) + (state + mixed);
            } else {
                acc ^= mixed >>> shift ^ (acc + state) * 21;
            }
        }
        int tail = state ^ (mixed + acc ^ (acc ^ a));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and each
        // pad is at least 1, so both operands are positive and the loop below ends; e.g. a = 0
        // with mixed & 0xff = 4 gives da = 5.
        long da = Math.abs((long) a) + (mixed & 0xff) + 1L, db = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm: (da, db) becomes (db, da % db) until db is 0, leaving the GCD in da;
        // e.g. (12, 8) goes to (8, 4) then (4, 0), giving 4.
        while (db != 0) {
            long tmp = da % db;
            da = db;
            db = tmp;
        }
        // The GCD is xored with an int, which is sign-extended, so a negative mix sets all upper
        // 32 bits of the returned long.
        return da ^ (mixed ^ Integer.rotateLeft(acc, 10) ^ tail);
    }

    /**
     * Mixes two values with rotations, then folds in the GCD of their padded absolute values.
     */
    public long gcdMixRotate(int a, int b) {
        int mixed = a ^ b ^ seed;
        int state = Integer.reverseBytes(mixed) ^ 0xe51ad20;
        int acc = 240233760 + (mixed + mixed);
        // Compares acc with seed by xor: the else arm runs only when acc equals seed.
        if ((acc ^ seed) != 0) {
            state += Integer.rotateLeft(state, mixed & 0x1f);
        } else {
            acc += mixed - seed;
        }
        int step = state + acc * mixed;
        for (int round = 2; round > 0; round--) {
            // Each round chooses between a rotation-based and a mask-based subtraction; precedence
            // makes the false arm ((seed | acc) ^ (acc & 0x115)) + (mixed + round).
            step -= (mixed ^ round) > step ? Integer.rotateRight(step, acc & 0x1f) ^ ((step | a) ^ step & 0x1f5)
                    : ((seed | acc) ^ acc & 0x115) + (mixed + round);
        }
        int shift = step & 0x1f;
        // shift serves as both a right rotation and a left shift of step, so the low shift bits of
        // the shifted term are zero.
        int twist = acc ^ (Integer.rotateRight(step, shift) ^ step << shift);
        int sum = step + (twist - mixed);
        int tail = mixed + (Integer.highestOneBit(twist) ^ sum);
        // Pads come from the low bytes of tail and twist, adding 1..256 to each absolute value and
        // keeping both operands positive.
        long da = Math.abs((long) a) + (tail & 0xff) + 1L, db = Math.abs((long) b) + (twist & 0xff) + 1L;
        while (db != 0) {
            long tmp = da % db;
            da = db;
            db = tmp;
        }
        return da ^ (tail ^ Integer.rotateLeft(twist, 1) ^ sum);
    }

    /**
     * Mixes two values with bit masks, then folds in the GCD of their padded absolute values.
     */
    public long gcdMixBits(int a, int b) {
        int mixed = a ^ b ^ seed;
        int state = Integer.reverse(mixed) ^ 0xe51aa8b;
        // C - (C - state + Y) wraps to state - Y, so acc is state minus ((mixed & 0x29a) ^ (seed |
        // mixed)).
        int acc = 240233099 - (240233099 - state + (mixed & 0x29a ^ (seed | mixed)));
        int step = acc * state + ((state | acc) ^ state & 0x15e);
        // << binds tighter than &, so this is (acc << (acc & 0x1f)) & 3.
        int branch = acc << (acc & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                step += (state >> (a & 0x1f)) - (step + state) * 355;
            } else {
                state += Integer.bitCount(state) ^ step;
            }
        } else {
            acc ^= step;
        }
        // The counter starts at 0 and stops below 0, so the body runs exactly once with round = 0.
        for (int round = 0; round >= 0; round--) {
            int shift = a & 0x1f;
            step -= Integer.rotateRight(state, shift) ^ step >> shift;
            state -= step ^ round;
        }
        // acc - (acc - step) wraps to step, so kept holds step's value as of this line.
        int kept = acc - (acc - step);
        int shift = a & 0x1f;
        int twist = step ^ (state << shift ^ Integer.rotateLeft(state, shift));
        // Both pads are 1..256: twist's low byte for a and kept's low byte for b.
        long da = Math.abs((long) a) + (twist & 0xff) + 1L, db = Math.abs((long) b) + (kept & 0xff) + 1L;
        while (db != 0) {
            long tmp = da % db;
            da = db;
            db = tmp;
        }
        return da ^ (twist ^ Integer.rotateLeft(kept, 22) - state);
    }

    /**
     * Running sums of the mixed 64-bit value derived from each element.
     */
    public long[] prefixSums(int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 240233713;
        int mix = reversed ^ 0xe51acf1;
        int count = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = input[index];
            // Precedence: state - (bitCount(acc) ^ state ^ (mix + state)).
            int step = state - (Integer.bitCount(acc) ^ state ^ mix + state);
            acc = step * value ^ step * step;
            int spread = mix ^ (mix ^ seed) - (value + step);
            mix = spread + ((spread | acc) ^ spread & 0xe8);
            // step ^ (step ^ seed) reduces to seed, so state is set to seed for the next element.
            state = step ^ (step ^ seed);
            for (int round = 0; round < 3; round++) {
                acc += (acc | state) ^ acc & 0x392;
            }
            // The high word is rotateLeft(acc, 11) ^ state ^ mix moved into bits 32..63; the low
            // word is acc zero-extended by the 0xffffffffL mask, e.g. acc = -1 contributes
            // 0x00000000ffffffff, not all ones. The long addition wraps on overflow.
            total += (long) (Integer.rotateLeft(acc, 11) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            // out[i] is the wrapped sum of the first i + 1 mixed values.
            out[index] = total;
        }
        return out;
    }

    /**
     * Splits a string into pieces wherever a bit of the mixed state is clear.
     */
    public String[] splitOnBits(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 240233276;
        int mix = reversed ^ 0xe51ab3c;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            int step = mix - seed + Integer.rotateRight(mix, ch & 0x1f);
            // state -= acc + state leaves -acc, so each character starts from the negated previous
            // acc.
            state -= acc + state;
            mix = step - (seed * state + Integer.rotateLeft(acc, acc & 0x1f));
            int shifted = state >> (state & 0x1f);
            // >> is arithmetic: a non-negative state shifts to a value no larger, a negative one
            // to a value no smaller, so this arm runs for non-negative state, and for negative
            // state only when the shift is 0 or state is -1.
            if (shifted <= state) {
                mix = (mix + seed) * 903;
                Integer.rotateLeft(acc, seed & 0x1f);
            }
            // acc depends on the current character and on shifted, carrying this character into
            // the next iteration's state.
            acc = (state + ch) * 773 + shifted;
            sb = sb.append(ch);
            // The piece closes after the current character when bit 2 of rotateLeft(acc, 29) ^
            // state ^ mix is clear; e.g. a value ending in binary 011 closes it, 111 does not.
            if (((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the unfinished piece; the pieces joined in order give back the first 64
        // characters, and empty text gives an empty array.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Mixes each element and selection-sorts the results.
     */
    public int[] selectionSortInts(int[] input, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 240233122;
        int mix = reversed ^ 0xe51aaa2;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] arr = new int[count];
        for (int index = 0; index < count; index++) {
            int value = input[index];
            // Precedence: mix -= mix ^ acc ^ (state - acc).
            mix -= mix ^ acc ^ state - acc;
            state = (state ^ (state >> (mix & 0x1f)) - mix * state) + ((seed | acc) ^ acc & 0x31f);
            acc ^= (state + state) * 869 ^ Integer.rotateLeft(acc, value & 0x1f);
            // The element value feeds this test and, through acc's rotation above, the stored
            // result.
            if ((value + state) * 227 != state) {
                acc -= state ^ seed;
                mix ^= ((acc | state) ^ acc & 0x23a) + Integer.rotateRight(mix, seed & 0x1f);
            } else {
                state = mix - state + (state + mix) * 49;
            }
            arr[index] = Integer.rotateLeft(acc, 28) ^ state ^ mix;
        }
        // Selection sort: each slot i receives, by swap, the smallest (largest when descending) of
        // arr[i..]; strict comparisons keep the first of equal candidates, and a self-swap happens
        // when best stays i.
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? arr[j] > arr[best] : arr[j] < arr[best]) {
                    best = j;
                }
            }
            int tmp = arr[i];
            arr[i] = arr[best];
            arr[best] = tmp;
        }
        return arr;
    }

    /**
     * Scales each value by a factor derived from the mixed state.
     */
    public double[] scaleDoubleArray(double[] input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 240233610;
        int mix = reversed ^ 0xe51ac8a;
        int count = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // Casting the 64-bit IEEE pattern to int keeps only its low 32 bits, which are
            // mantissa bits; e.g. 1.0, 2.0 and 0.5 all give 0.
            int bits = (int) Double.doubleToLongBits(input[index]);
            int base = state - (mix >> (acc & 0x1f));
            int spread = base + (Integer.lowestOneBit(mix) ^ mix ^ (base + base) * 991);
            int step = acc - acc * bits;
            // spread - mix != spread is true exactly when mix is non-zero.
            if (spread - mix != spread) {
                int shifted = (Integer.lowestOneBit(spread) ^ mix) - (spread << (spread & 0x1f));
                step = shifted - (Integer.rotateRight(shifted, mix & 0x1f) + (mix + shifted));
            } else {
                mix = Integer.rotateLeft(spread, spread & 0x1f);
            }
            acc = step + (seed + mix + (mix >>> (bits & 0x1f)));
            state = spread + (Integer.reverseBytes(spread) ^ mix ^ mix - acc);
            // The masked value gives 0..127, plus 1.0 gives 1..128, divided by |mix| + 1, which is
            // at least 1; converting mix to double before abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE). Finite inputs give finite outputs, NaN stays NaN and
            // 0.0 stays zero.
            out[index] = input[index] * (((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Scales each value by a factor derived from a branching mixed state.
     */
    public double[] scaleDoubleArrayAlt(double[] input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 240233635;
        int mix = reversed ^ 0xe51aca3;
        int count = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(input[index]);
            int step;
            // acc - bits != bits fails only when acc equals 2 * bits modulo 2^32.
            if (acc - bits != bits) {
                state ^= acc * bits + (mix ^ mix);
                step = mix ^ Integer.rotateRight(mix, seed & 0x1f);
            } else {
                step = (Integer.reverseBytes(mix) ^ acc) - (mix + mix) * 615;
            }
            int shift = state & 0x1f;
            acc += acc >> shift;
            int branch = (step ^ step) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc ^= acc - bits ^ Integer.rotateRight(step, step & 0x1f);
                        } else {
                            state += seed * state ^ step - state;
                        }
                    } else {
                        state += Integer.rotateLeft(step, shift);
                    }
                } else {
                    acc -= state + state ^ state << (seed & 0x1f);
                }
            } else {
                step = (state ^ acc) + (state + acc);
            }
            // bits * acc binds first, so spread = step ^ (bits * acc).
            int spread = step ^ bits * acc;
            mix = spread ^ acc * spread;
            // Same 1..128 numerator and |mix| + 1 denominator as the other scaling routines; here
            // the mask applies to (rotateLeft(acc, 14) - mix) ^ state.
            out[index] = input[index] * (((Integer.rotateLeft(acc, 14) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Scales each value by a factor derived from a state that ignores the values.
     */
    public double[] scaleDoublesReverse(double[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 240233019;
        int mix = reversed ^ 0xe51aa3b;
        int count = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            Double.doubleToLongBits(input[index]);
            int step = acc * mix;
            for (int round = 0; round < 4; round++) {
                // Four rounds feed state, mix and seed into step, with step's own value also fed
                // back each round.
                step ^= (state ^ mix) + (step - seed);
            }
            for (int round = 2; round > 0; round--) {
                step -= step << (seed & 0x1f);
                // state -= state - mix sets state to mix.
                state -= state - mix;
            }
            int rotated = Integer.rotateLeft(state, state & 0x1f);
            state ^= rotated ^ (mix ^ seed);
            mix -= Integer.reverse(seed) ^ step;
            acc = step - (Integer.lowestOneBit(step) ^ mix);
            // The factor comes from (rotateLeft(acc, 20) + mix) ^ state masked to 0..127, plus 1,
            // divided by |mix| + 1.
            out[index] = input[index] * (((Integer.rotateLeft(acc, 20) + mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Counts trimmed tokens, each suffixed with a hex digit from the mixed state.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 240233694;
        int mix = reversed ^ 0xe51acde;
        // A null token array gives an empty map; null elements are allowed and hash as 0.
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        // LinkedHashMap keeps keys in the order they first appear.
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String token = tokens[index];
            // Precedence: mix - (hash ^ mix ^ (acc - seed)).
            int step = mix - ((token == null ? 0 : token.hashCode()) ^ mix ^ acc - seed);
            acc ^= (Integer.bitCount(acc) ^ state) + Integer.rotateRight(step, acc & 0x1f);
            int base = state - (state - step);
            int spread = base - (acc * base - (base + acc) * 879);
            mix = step + (acc + spread) ^ ((seed | spread) ^ spread & 0x141);
            state = spread - (acc + acc);
            String raw = tokens[index];
            String trimmed = raw == null ? "" : raw.trim();
            // The suffix is (rotateLeft(acc, 1) + mix) ^ state masked to 0..31, printed in
            // lowercase hex as one or two digits, e.g. 9 gives "9" and 26 gives "1a"; " x " and
            // "x" share the base "x" but hash differently, so their suffixes can differ.
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 1) + mix ^ state) & 0x1f);
            // getOrDefault supplies 0 for a new key, so a first occurrence stores 1 and each
            // repeat adds 1.
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Same token table with {@link String#trim()} on the base string and another mixing scheme.
     */
    public Map<String, Integer> countTokensTrimmed(String[] tokens) {
        int reversed = Integer.reverseBytes(seed);
        int acc = 240233010;
        int mix = reversed ^ 0xe51aa32;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String token = tokens[index];
            // The untrimmed token's hashCode drives the mixing, so tokens that differ only in
            // surrounding whitespace trim to the same base but can get different suffixes.
            int hash = token == null ? 0 : token.hashCode();
            // Precedence: (mix << (acc & 0x1f)) ^ rotateLeft(acc, hash & 0x1f).
            int shifted = mix << (acc & 0x1f) ^ Integer.rotateLeft(acc, hash & 0x1f);
            int step = acc - ((seed | acc) ^ acc & 0x306) ^ shifted;
            // mix += mix - hash doubles mix and subtracts the hash.
            mix += mix - hash;
            acc = step + (shifted + shifted ^ shifted);
            String raw = tokens[index];
            // Null tokens become the empty base; the suffix is 0..1f in hex from rotateLeft(acc,
            // 17) ^ shifted ^ mix.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 17) ^ shifted ^ mix) & 0x1f);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Groups mixed elements, last first, into up to 16 sorted buckets.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 240233037;
        int mix = reversed ^ 0xe51aa4d;
        int count = input == null ? 0 : Math.min(input.length, 32);
        // TreeMap keeps bucket keys ascending whatever order they are hit in; only buckets that
        // receive a value appear.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            // Elements are visited from index count - 1 down to 0, so each list holds its values
            // in reverse input order.
            int value = input[count - 1 - index];
            // Three rounds xor lowestOneBit(state) ^ mix into state; lowestOneBit of 0 is 0.
            for (int round = 0; round < 3; round++) {
                state ^= Integer.lowestOneBit(state) ^ mix;
            }
            // (state + value) * 611 & 3 takes the low two bits of the product; 2 and 3 share the
            // arm that subtracts 2 * acc from mix.
            int branch = (state + value) * 611 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix -= acc + acc;
                } else {
                    acc += (Integer.reverseBytes(state) ^ acc) + (acc - seed);
                }
            } else {
                mix += (acc + state) * 367 - (acc - state);
            }
            acc += mix * value;
            mix = seed ^ state ^ (Integer.bitCount(acc) ^ state);
            state -= ((acc | seed) ^ acc & 0x26c) + seed * state;
            // Clearing the sign bit and taking % 16 gives 0..15, the same as keeping the low four
            // bits.
            int bucket = ((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 0x7fffffff) % 16;
            // Stores value ^ mix rather than the raw element; computeIfAbsent creates each
            // bucket's list on first use.
            groups.computeIfAbsent(bucket, __ -> new ArrayList<>()).add(value ^ mix);
        }
        return groups;
    }

    /**
     * Groups mixed elements, last first, into up to 10 buckets in insertion order.
     */
    public Map<Integer, List<Integer>> groupByBucketTen(int[] input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 240233258;
        int mix = reversed ^ 0xe51ab2a;
        int count = input == null ? 0 : Math.min(input.length, 32);
        // LinkedHashMap keeps buckets in first-hit order instead of sorted order.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = input[count - 1 - index];
            mix -= Integer.bitCount(acc) ^ mix;
            // Precedence: state -= ((acc | mix) ^ (acc & 0x37e)) ^ rotateRight(state, seed &
            // 0x1f).
            state -= (acc | mix) ^ acc & 0x37e ^ Integer.rotateRight(state, seed & 0x1f);
            for (int round = 2; round > 0; round--) {
                acc -= state - state;
                state ^= (state | acc) ^ state & 0x1c1;
            }
            // The test holds when acc * mix wraps back to acc, e.g. when mix is 1 or acc is 0;
            // otherwise value enters state in the else arm.
            if (acc * mix == acc) {
                Integer.rotateLeft(acc, state & 0x1f);
                acc = mix ^ mix ^ (Integer.reverseBytes(seed) ^ state);
            } else {
                state = (state + value) * 507 ^ (seed + acc) * 221;
            }
            acc += state - state;
            // Index 0..9 from the sign-cleared value modulo 10, e.g. 0x7fffffff % 10 = 7.
            int bucket = ((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 0x7fffffff) % 10;
            groups.computeIfAbsent(bucket, __ -> new ArrayList<>()).add(value ^ mix);
        }
        return groups;
    }

    /**
     * Transforms integer sequences with masking bitwise variants.
     */
    public int[] transformInts(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 240233223;
        int mix = bits ^ 0xe51ab07;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = input[index];
            // highestOneBit(seed) isolates seed's top set bit; for a negative seed that is
            // 0x80000000.
            state -= (Integer.highestOneBit(seed) ^ mix) - (acc >>> (state & 0x1f));
            int step = acc ^ acc >> (seed & 0x1f);
            // Signed comparison after wrapping subtraction: state - step can overflow and flip
            // sign, so this differs from state < step + value.
            if (state - step < value) {
                state = (step ^ step) - (step + value);
            } else {
                step ^= mix * mix + (step ^ mix);
            }
            // value's low five bits set the rotation distance and value is also ORed with state;
            // precedence gives (value | state) ^ (state & 0x269).
            acc = Integer.rotateRight(step, value & 0x1f) - ((value | state) ^ state & 0x269);
            // Each output is rotateLeft(acc, 14) ^ state ^ mix, with state, acc and mix carried on
            // to the next element.
            out[index] = Integer.rotateLeft(acc, 14) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Folds an array of longs, last first, into one 64-bit value that ignores the elements.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 240233694;
        int mix = reversed ^ 0xe51acde;
        // Null gives count 0 and skips the loop, returning the packed initial acc, state and mix.
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            int step = acc + state * mix;
            int spread = mix - state * state;
            for (int round = 1; round > 0; round--) {
                int diff = state - step;
                state = diff - (step * step ^ spread - diff);
            }
            acc = (step + state) * 575;
            mix = spread ^ acc >>> (seed & 0x1f);
            // This sets state to mix plus acc rotated by the previous state's low five bits.
            state += mix - state + Integer.rotateLeft(acc, state & 0x1f);
        }
        // Packs rotateLeft(acc, 27) ^ state ^ mix into the high 32 bits and acc, zero-extended by
        // the 0xffffffffL mask, into the low 32 bits.
        return (long) (Integer.rotateLeft(acc, 27) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds an array of longs, last first, into one 64-bit value.
     */
    public long foldLongArray(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 240233202;
        int mix = bits ^ 0xe51aaf2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            // Folds the long to 32 bits by xoring its upper half into its lower half; e.g.
            // 0x0000000100000002 folds to 3.
            int folded = (int) (value ^ value >>> 32);
            int shift = state & 0x1f;
            int step = acc + (state << shift ^ Integer.rotateLeft(state, seed & 0x1f));
            int spread = step ^ (step + mix ^ (step + state) * 211);
            // Signed comparison of mix ^ state with state chooses whether folded enters spread or
            // mix is rebuilt from spread.
            if ((mix ^ state) <= state) {
                spread -= spread - folded ^ Integer.rotateLeft(mix, shift);
            } else {
                mix = ((seed | spread) ^ spread & 0x269) + (state + spread) * 51;
            }
            // folded also enters through folded * mix, so each element reaches acc whichever arm
            // ran.
            acc = (spread + seed) * 445 ^ folded * mix;
            state = (mix + seed) * 199;
        }
        // Same high/low packing as the other folds, with (rotateLeft(acc, 4) - mix) ^ state as the
        // high word.
        return (long) (Integer.rotateLeft(acc, 4) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Rolls an array of longs, last first, into one 64-bit value.
     */
    public long rollingHashLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 240233233;
        int mix = reversed ^ 0xe51ab11;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            // The upper and lower halves are xored into one int before mixing.
            int folded = (int) (value ^ value >>> 32);
            state += Integer.bitCount(state) ^ mix;
            int step = acc ^ (acc + folded) * 855 + (mix + state);
            mix ^= Integer.rotateRight(step, seed & 0x1f);
            acc = (step ^ (step + step) * 829 - (state >>> (mix & 0x1f))) + ((folded + mix) * 727 - (state + state));
            // Three rounds: state += seed * state multiplies state by seed + 1, and each new state
            // is subtracted from acc.
            for (int round = 0; round < 3; round++) {
                state += seed * state;
                acc -= state - round ^ state + state;
            }
        }
        // (rotateLeft(acc, 28) + mix) ^ state forms the high word; acc zero-extended forms the low
        // word.
        return (long) (Integer.rotateLeft(acc, 28) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the reversed string into pieces wherever three bits of the mixed state are clear.
     */
    public String[] splitByBits(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 240233609;
        int mix = bits ^ 0xe51ac89;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < count; index++) {
            // A fresh three-slot array per character holds the three terms folded into state
            // below.
            int[] parts = new int[3];
            // Same backwards walk as the string hashes, so pieces come from the reversed prefix of
            // up to 64 characters; e.g. "abc" is read c, b, a.
            char ch = text.charAt(count - 1 - index);
            parts[0] = mix >>> (ch & 0x1f);
            parts[1] = state >>> (seed & 0x1f);
            parts[2] = (acc + state) * 559;
            for (int part = 0; part < 3; part++) {
                state += seed * acc - (parts[part] ^ mix);
            }
            state += mix >> (seed & 0x1f);
            acc = (mix + state) * 767;
            mix = mix + (Integer.lowestOneBit(acc) ^ acc) + (acc * acc ^ Integer.rotateLeft(acc, acc & 0x1f));
            for (int round = 3; round > 0; round--) {
                // The test compares reverseBytes(mix) ^ acc with round; the true arm is (mix -
                // acc) ^ rotateRight(acc, state & 0x1f).
                mix ^= (Integer.reverseBytes(mix) ^ acc) >= round ? mix - acc ^ Integer.rotateRight(acc, state & 0x1f)
                        : state - round;
            }
            sb = sb.append(ch);
            // A piece closes when the low three bits are all zero, e.g. a value ending in binary
            // 000; any set bit among them extends the piece.
            if (((Integer.rotateLeft(acc, 19) ^ state ^ mix) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Joining the pieces in order gives the reversed characters that were read.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Spreads the characters of a string, last first, over 8 weighted buckets.
     */
    public int[] bucketCountsEightAlt(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 240233702;
        int mix = bits ^ 0xe51ace6;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        // Eight counters, index 0..7.
        int[] buckets = new int[8];
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            mix = mix - ch ^ (Integer.bitCount(seed) ^ acc);
            int branch = ((acc | acc) ^ acc & 0x1ee) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc += ((state | acc) ^ state & 0x3d9) + (acc ^ mix);
                    } else {
                        state += mix + mix ^ acc - mix;
                    }
                } else {
                    mix -= mix - state ^ acc >>> (ch & 0x1f);
                }
            } else {
                mix = mix - mix ^ ((state | ch) ^ state & 0x3cf);
            }
            // Precedence: state -= (ch | mix) ^ (mix & 0x1d6).
            state -= (ch | mix) ^ mix & 0x1d6;
            // acc ^= acc ^ state sets acc to state.
            acc ^= acc ^ state;
            // % 8 on the sign-cleared value picks 0..7; each character adds 1..4.
            buckets[((Integer.rotateLeft(acc, 10) - mix ^ state) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Copies a map, turning each key into prefix + key + a hex hash; keys and values go through
     * {@link String#valueOf(Object)}.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 240233317;
        int mix = reversed ^ 0xe51ab65;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns an empty LinkedHashMap rather than null; this return comes before
        // prefix is defaulted.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        // Output order follows the input map's entrySet order, and state, acc and mix carry across
        // entries, so reordering the input can change the suffixes.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below never sees null.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int step = acc ^ (seed ^ acc);
            int spread = mix - (step - mix + (Integer.reverseBytes(mix) ^ state));
            for (int round = 1; round > 0; round--) {
                // A single round; >>> treats state as unsigned before the signed comparison with
                // step.
                if (state >>> (spread & 0x1f) < step) {
                    step -= (spread << (hash & 0x1f)) + (state + hash);
                } else {
                    state ^= step - step ^ (Integer.lowestOneBit(step) ^ step);
                }
            }
            mix = spread - (spread << (spread & 0x1f));
            // Signed comparison choosing whether state and mix are rebuilt from hash or step
            // absorbs it.
            if ((step ^ state) >= state) {
                state = Integer.rotateRight(mix, hash & 0x1f);
                mix -= ((step | hash) ^ step & 0x3d6) - ((mix | step) ^ mix & 0x22c);
            } else {
                step ^= (state + hash) * 781;
            }
            acc = step + hash;
            // toHexString prints the 32-bit value unsigned, one to eight lowercase digits, e.g. -1
            // gives "ffffffff"; when two entries map to the same key the later put replaces the
            // earlier value, so the result can hold fewer entries than the input.
            String mappedKey = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 5) - mix ^ state);
            // Values go through String.valueOf, so a null value is stored as "null".
            result.put(mappedKey, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns the last index whose mixed state equals the target, or -1.
     */
    public int findIndexSeeded(int[] numbers, int target) {
        int mix = seed ^ target;
        int reversed = Integer.reverseBytes(mix);
        int acc = 240233462;
        int state = reversed ^ 0xe51abf6;
        int count = numbers == null ? 0 : Math.min(numbers.length, 32);
        int idx = -1;
        for (int index = 0; index < count; index++) {
            int value = numbers[index];
            // acc ^ (acc ^ seed) reduces to seed, so step starts each element as seed.
            int step = acc ^ (acc ^ seed);
            int spread = state ^ state + mix + ((seed | step) ^ step & 0x119);
            // The low two bits of lowestOneBit(step) ^ step choose the update: 1 scales step, 2
            // and 3 change mix, 0 changes spread.
            int branch = (Integer.lowestOneBit(step) ^ step) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    step = (step + step) * 67;
                } else if (branch == 2) {
                    mix -= spread - spread ^ spread + mix;
                } else if (branch == 3) {
                    mix += value * step ^ (seed ^ mix);
                } else {
                    spread ^= mix - value;
                }
            } else {
                spread ^= seed ^ mix;
            }
            state = spread - (spread << (seed & 0x1f));
            acc = step - ((seed | step) ^ step & 0x209 ^ step + seed);
            mix += (mix | state) ^ mix & 0x1b5;
            // As in findIndex, later matches overwrite earlier ones, so the last matching index
            // among the first 32 is returned; the compared value is (rotateLeft(acc, 15) - state)
            // ^ mix.
            if ((Integer.rotateLeft(acc, 15) - state ^ mix) == target) idx = index;
        }
        return idx;
    }

    /**
     * Generates up to 64 mixed longs, counting positions down.
     */
    public List<Long> longSequenceDescending(int count) {
        // count seeds mix as well as bounding the length, so changing count can change every
        // element, not just how many there are.
        int mix = seed ^ count;
        int bits = Integer.bitCount(mix);
        int acc = 240233958;
        int state = bits ^ 0xe51ade6;
        List<Long> list = new ArrayList<>();
        // Clamps count to 0..64: -5 gives an empty list, 10 gives 10 elements, 100 gives 64.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // position runs from limit - 1 down to 0 and feeds acc, so the first element uses the
            // highest position.
            int position = limit - 1 - index;
            int step = (Integer.bitCount(acc) ^ state) - (state >> (state & 0x1f));
            state = step + (mix * step - (mix - seed));
            int folded = acc + (seed + state);
            Integer.highestOneBit(folded);
            for (int round = 0; round < 4; round++) {
                folded ^= mix - folded - (folded + state);
            }
            acc = Integer.rotateLeft(mix, seed & 0x1f) ^ position + mix ^ folded ^ Integer.rotateLeft(mix, state & 0x1f);
            int shift = mix & 0x1f;
            // >>> binds tighter than &, so this is (state >>> shift) & 3, choosing 0..3.
            int branch = state >>> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc = seed ^ mix;
                        } else {
                            acc >>>= shift;
                        }
                    } else {
                        state -= acc - state ^ Integer.rotateLeft(mix, seed & 0x1f);
                    }
                } else {
                    state -= ((mix | mix) ^ mix & 0x34c) - Integer.rotateLeft(acc, seed & 0x1f);
                }
            } else {
                mix -= Integer.rotateRight(acc, seed & 0x1f);
            }
            // Boxes the packed long: high word (rotateLeft(acc, 28) - state) ^ mix, low word acc
            // zero-extended.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 28) - state ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Generates up to 64 mixed longs, counting positions up.
     */
    public List<Long> longSequence(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverse(mix);
        int acc = 240233372;
        int state = reversed ^ 0xe51ab9c;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // index multiplies the state term, so element 0 drops it and step starts from acc ^
            // seed.
            int step = (acc ^ seed) - (state - (acc - acc - ((acc | seed) ^ acc & 0x2a5))) * index;
            Integer.reverseBytes(step);
            for (int round = 0; round < 4; round++) {
                acc = step - acc;
            }
            // step * step wraps and is compared signed, so it can be negative despite being a
            // square.
            if (step * step > mix) {
                state = acc ^ step;
            } else {
                state = step + ((acc + step) * 667 ^ acc >> (mix & 0x1f));
            }
            acc -= ((mix | index) ^ mix & 0x14a) - Integer.rotateRight(acc, acc & 0x1f);
            // Packed like the other long outputs: high word (rotateLeft(acc, 31) - state) ^ mix,
            // low word acc zero-extended.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 31) - state ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Mixes two values in a cascade, then folds in the GCD of their padded absolute values.
     */
    public long gcdMixCascade(int a, int b) {
        int mixed = a ^ b ^ seed;
        // bitCount gives 0..32 before the constant is xored in.
        int bits = 0xe51ac37 ^ Integer.bitCount(mixed);
        int offset = mixed - (bits + a) * 919;
        // Precedence: 0x1ca3586e ^ (offset + bits).
        int twist = 0x1ca3586e ^ offset + bits;
        int spread = bits + ((bits + a) * 641 ^ ((twist | offset) ^ twist & 0x2b9));
        int doubled = spread + (spread - offset);
        int acc = offset + (Integer.reverse(twist) ^ twist);
        // Two rounds multiply twist by seed and fold the product into acc; with seed 0, twist
        // becomes 0.
        for (int round = 0; round < 2; round++) {
            twist *= seed;
            acc += (twist | doubled) ^ twist & 0x322 ^ (Integer.reverse(twist) ^ doubled);
        }
        // Pads from the low bytes of acc and twist keep both operands at least 1.
        long da = Math.abs((long) a) + (acc & 0xff) + 1L, db = Math.abs((long) b) + (twist & 0xff) + 1L;
        while (db != 0) {
            long tmp = da % db;
            da = db;
            db = tmp;
        }
        // Precedence: da ^ (acc ^ (rotateLeft(twist, 16) + doubled)).
        return da ^ (acc ^ Integer.rotateLeft(twist, 16) + doubled);
    }

    /**
     * Mixes two values around a fixed constant, then folds in the GCD of their padded absolute values.
     */
    public long gcdMixFixed(int a, int b) {
        int mixed = a ^ b ^ seed;
        int state = Integer.bitCount(mixed) ^ 0xe51aab8;
        // Precedence: mixed ^ ((reverse(seed) ^ state) + (240233144 + mixed) * 493).
        int spread = mixed ^ (Integer.reverse(seed) ^ state) + (240233144 + mixed) * 493;
        for (int round = 0; round < 4; round++) {
            // (state | state) ^ (state & 0x136) equals state & ~0x136, so each of the four rounds
            // adds state with those mask bits cleared.
            state += (state | state) ^ state & 0x136;
        }
        int doubled = spread + (spread - seed);
        // The counter runs 3 down to 0, giving four rounds; the signed test compares the wrapping
        // product sum * 185 with the round.
        for (int round = 3; round >= 0; round--) {
            int sum = state + doubled;
            if (sum * 185 > round) {
                state -= sum * 319 + (doubled << 24);
            } else {
                state = state + state ^ Integer.rotateRight(240233144, seed & 0x1f);
            }
        }
        int tail = state + (240233144 * doubled ^ doubled >> (state & 0x1f));
        // b's pad is fixed at 185 (184 + 1), so db = |b| + 185; e.g. b = -15 gives 200.
        long da = Math.abs((long) a) + (doubled & 0xff) + 1L, db = Math.abs((long) b) + 184 + 1L;
        while (db != 0) {
            long tmp = da % db;
            da = db;
            db = tmp;
        }
        // Precedence: da ^ (doubled ^ (rotateLeft(240233144, 13) + tail)).
        return da ^ (doubled ^ Integer.rotateLeft(240233144, 13) + tail);
    }

    /**
     * Scales each value by a factor derived from a looped mixed state.
     */
    public double[] scaleDoublesMixed(double[] input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 240233778;
        int mix = reversed ^ 0xe51ad32;
        int count = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // Low 32 bits of the IEEE pattern, as in the other scaling routines.
            int bits = (int) Double.doubleToLongBits(input[index]);
            // mix += seed * mix multiplies mix by seed + 1, wrapping.
            mix += seed * mix;
            state += mix - acc ^ (mix ^ bits);
            for (int round = 4; round > 0; round--) {
                // Four rounds, each re-testing the rotated state against acc, because acc changes
                // in both arms.
                if (Integer.rotateLeft(state, mix & 0x1f) < acc) {
                    acc = acc + mix + ((mix | state) ^ mix & 0x138);
                } else {
                    acc -= (acc | acc) ^ acc & 0x3ca ^ state + mix;
                }
            }
            acc -= state + mix + bits * mix;
            // Factor 1..128 over |mix| + 1, with the mask applied to rotateLeft(acc, 2) ^ state ^
            // mix.
            out[index] = input[index] * (((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the characters of a string, last first, through a branching cascade.
     */
    public int hashStringSeededCascade(String text, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 240233967;
        int state = reversed ^ 0xe51adef;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            int xored = state ^ ch;
            // The first term equals state & ~0xca; the rotation distance is (mix - xored) & 0x1f,
            // so the character reaches mix through xored.
            mix = ((state | state) ^ state & 0xca) - Integer.rotateRight(acc, mix - xored & 0x1f);
            int step;
            // Signed comparison; only the true arm uses the character directly in step, while the
            // else arm reaches it through mix.
            if ((Integer.reverseBytes(acc) ^ acc) < mix) {
                step = acc - (xored + acc * ch);
                state ^= Integer.rotateRight(state, state & 0x1f);
            } else {
                step = mix * state - Integer.rotateRight(state, mix & 0x1f);
            }
            int branch = ((mix | mix) ^ mix & 0x192) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix += (seed + mix) * 871;
                        } else {
                            state ^= step >> (seed & 0x1f);
                        }
                    }
                } else {
                    mix = Integer.rotateRight(state, ch & 0x1f) ^ mix;
                }
            } else {
                state += step * state;
            }
            // Precedence: state ^ (state & 0x27) ^ rotateLeft(mix, seed & 0x1f), so acc is rebuilt
            // from state and mix for each character.
            acc = (state | state) ^ state & 0x27 ^ Integer.rotateLeft(mix, seed & 0x1f);
            state ^= (acc >>> (state & 0x1f)) + ((mix | mix) ^ mix & 0x22a);
        }
        // Evaluates as (rotateLeft(acc, 7) + state) ^ mix; an empty string returns this from the
        // key-derived initial values.
        return Integer.rotateLeft(acc, 7) + state ^ mix;
    }

    /**
     * Hashes the characters of a string, in order, into a 32-bit value.
     */
    public int hashStringSeededForward(String text, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 240233065;
        int state = reversed ^ 0xe51aa69;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        for (int index = 0; index < count; index++) {
            // Characters are read front to back, unlike the other string hashes here.
            char ch = text.charAt(index);
            int base = (acc >>> (acc & 0x1f)) - (mix + mix) * 117;
            int step = (state ^ ch) - state * mix;
            // Four rounds: mix absorbs (step + mix) * 91, then step is reset to base - round, so
            // only the first round uses the character-dependent step.
            for (int round = 4; round > 0; round--) {
                mix += (step + mix) * 91;
                step = base - round;
            }
            // Precedence: (base | ch) ^ (base & 0x326).
            state = (base | ch) ^ base & 0x326;
            acc = Integer.rotateLeft(mix, ch & 0x1f) + (Integer.reverse(seed) ^ base) ^ base;
            mix ^= (acc + mix) * 125;
        }
        // Result is (rotateLeft(acc, 26) - state) ^ mix.
        return Integer.rotateLeft(acc, 26) - state ^ mix;
    }

    /**
     * Maps each element to a mixed value.
     */
    public int[] mixInts(int[] input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 240233741;
        int mix = reversed ^ 0xe51ad0d;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = input[index];
            // The shift distance is the element's low five bits, and >> is arithmetic, keeping
            // acc's sign.
            int spread = (acc >> (value & 0x1f)) + (Integer.reverse(state) ^ mix);
            // Precedence: state ^ (state + value).
            int sum = state ^ state + value;
            state = sum ^ (sum << (mix & 0x1f)) + (Integer.lowestOneBit(seed) ^ mix);
            mix ^= (mix + value) * 479;
            acc = Integer.rotateLeft(mix, mix & 0x1f) - (spread & 0xc ^ (value | spread));
            for (int round = 0; round < 2; round++) {
                acc = (seed + mix) * 855;
            }
            // Each output is (rotateLeft(acc, 29) - mix) ^ state; state and mix carry over, so an
            // output can depend on all earlier elements.
            out[index] = Integer.rotateLeft(acc, 29) - mix ^ state;
        }
        return out;
    }

    /**
     * Spreads the length of a string over 6 weighted buckets; the characters themselves are not mixed in.
     */
    public int[] bucketCountsSix(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 240233695;
        int mix = reversed ^ 0xe51acdf;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        // Six counters; index 0..5.
        int[] buckets = new int[6];
        for (int index = 0; index < count; index++) {
            text.charAt(index);
            int step = mix + (((state | state) ^ state & 0x2f4) + Integer.rotateRight(mix, state & 0x1f));
            // The counter runs 2 down to 0, giving three rounds; each rotates step left by the
            // round number before comparing it with acc.
            for (int round = 2; round >= 0; round--) {
                if (Integer.rotateLeft(step, round & 0x1f) >= acc) {
                    state ^= step ^ acc;
                } else {
                    acc -= (step ^ acc) - state * state;
                }
            }
            int spread = step ^ Integer.rotateRight(step, step & 0x1f) + (Integer.lowestOneBit(seed) ^ step);
            acc += (seed + acc) * 73;
            mix = spread * acc;
            state -= Integer.rotateLeft(mix, acc & 0x1f);
            // % 6 on the sign-cleared value gives 0..5, e.g. 13 % 6 = 1; each position adds 1..4.
            buckets[((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces one mixed byte per input byte.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        // key and seed combine into mix, and its byte-reversed form seeds state.
        int mix = key ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 240233231;
        int state = reversed ^ 0xe51ab0f;
        int count = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = input[index];
            // Bytes are sign-extended when widened to int, so 0x80 enters as -128.
            acc -= (acc ^ value) - (acc + state);
            int step = mix - (acc + acc - (mix - state));
            // Four rounds alternate an arithmetic-shift xor into acc with subtracting seed ^ acc
            // from state.
            for (int round = 4; round > 0; round--) {
                acc ^= state >> (acc & 0x1f);
                state -= seed ^ acc;
            }
            state += ((acc | step) ^ acc & 0x84) + acc * step;
            for (int round = 2; round > 0; round--) {
                // Each round's signed test picks a value-dependent or a rotation-based term to
                // subtract; reverse(round) moves the round into the top bits, e.g. round 1 becomes
                // 0x80000000.
                acc -= (Integer.reverse(round) ^ state) > state ? step ^ value ^ (acc + step) * 413
                        : (state ^ step) - Integer.rotateRight(acc, seed & 0x1f);
            }
            mix = step + (state - seed ^ acc - state);
            // The cast keeps the low byte of rotateLeft(acc, 30) ^ mix ^ state.
            out[index] = (byte) (Integer.rotateLeft(acc, 30) ^ mix ^ state);
        }
        return out;
    }

    /**
     * Mixes each element with another scheme and selection-sorts the results.
     */
    public int[] selectionSortIntsAlt(int[] input, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 240233513;
        int mix = bits ^ 0xe51ac29;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] arr = new int[count];
        for (int index = 0; index < count; index++) {
            int value = input[index];
            // mix ^= acc * acc, with wrapping multiplication.
            mix ^= acc * acc;
            int sum = mix + state;
            Integer.reverseBytes(mix);
            for (int round = 0; round < 2; round++) {
                acc -= state + acc;
            }
            state += sum + (acc + acc * state ^ seed);
            acc = mix + state;
            // The stored value is (rotateLeft(acc, 23) - mix) ^ state.
            arr[index] = Integer.rotateLeft(acc, 23) - mix ^ state;
        }
        // Same selection sort as selectionSortInts, ascending unless descending is true.
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? arr[j] > arr[best] : arr[j] < arr[best]) {
                    best = j;
                }
            }
            int tmp = arr[i];
            arr[i] = arr[best];
            arr[best] = tmp;
        }
        return arr;
    }
}
