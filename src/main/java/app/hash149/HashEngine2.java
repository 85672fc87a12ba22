/*
 * Turns ints, strings, int matrices and arrays of ints, longs, doubles and bytes into scrambled
 * outputs by arithmetic, shift, rotate and bit-reversal mixing keyed by the seed field. Each
 * public method stands alone: it copies seed into local accumulators, usually named state, mix and
 * acc, and threads them through one pass over its input. It returns a value built from their final
 * or running values, so no call order is needed and no method writes a field. Null input is
 * treated as empty, arrays and strings are read from the front or the back, and anything past the
 * cap is ignored. Splitters return non-empty pieces that rejoin to the characters read, counters
 * and groupers pick buckets by modulo on a sign-cleared value, and long results pack two 32-bit
 * halves.
 */
package app.hash149;

import mixer.BitMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/*
 * Seeded bit-mixing routines over ints, strings, int/long/double/byte arrays.
 * Every routine starts from the seed field and a fixed constant, and input
 * lengths are capped (32 or 64 elements, 16x16 for matrices).
 */
public final class HashEngine2 {

    // Seed mixed into every routine
    public int seed = 300831;

    /**
     * Set once by the constructor to the same value for every instance; unlike seed it cannot be
     * reassigned afterwards.
     */
    public final long baseKey;

    public HashEngine2() {
        baseKey = 447027589L;
    }

    // Mixes a single int with the seed
    public int mixWithSeed(int key) {
        // bitCount is in 0..32, so mixed, spread and the starting result depend on seed and key
        // only through how many bits of their xor are set; key itself enters only in the first
        // branch of the loop below.
        int bitCount = Integer.bitCount(this.seed ^ key);
        int mixed = (bitCount ^ 0x1aa51b17) - bitCount;
        int spread = ((0x1aa51b17 | mixed) ^ 0x300) + (447027991 - mixed);
        // & binds tighter than ^, so this is (seed | mixed) ^ (mixed & 0x221).
        int result = (this.seed | mixed) ^ mixed & 0x221;
        // The loop body runs exactly once: rounds goes from 1 to 0 and the next check breaks.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // int multiplication wraps, so the signed comparison is made on the wrapped product,
            // and for large operands it can go either way.
            if (this.seed * mixed <= mixed) {
                result = (result + key) * 577 ^ mixed * spread;
            } else {
                result += Integer.reverse(spread) ^ result;
            }
            rounds = next;
        }
        if (mixed - mixed == 30) {
            int current = this.seed;
            result -= (result >>> (current & 0x1f)) + (mixed ^ current);
            mixed += (spread + spread) * 355 + (current ^ spread);
        } else {
            spread -= result * spread - (mixed >> (result & 0x1f));
        }
        // Rotating by 18 moves the low 14 bits of result ^ spread into the top 14 positions before
        // the final xors.
        return Integer.rotateLeft(result ^ spread, 18) ^ spread ^ mixed;
    }

    // Splits the first 64 chars into chunks where the mixing state says so
    public String[] splitChunks(String key) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 447027827;
        int acc = reverse ^ 0x1aa51a73;
        // A null key behaves like an empty one and yields an empty array.
        if (key == null) {
            key = "";
        }
        // Only the first 64 chars are read; for a 100-char key the returned pieces join to
        // key.substring(0, 64).
        int min = Math.min(key.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = key.charAt(index);
            // state, mix and acc carry over from char to char, so where a cut falls depends on
            // every earlier char as well as the current one.
            state -= (Integer.highestOneBit(this.seed) ^ mix) - state * state;
            int charMix = acc ^ (Integer.highestOneBit(ch) ^ mix);
            // The inner loop always runs four times and changes only mix.
            for (int round = 0; round < 4; round++) {
                if ((charMix + mix) * 257 != 24) {
                    mix = (charMix + charMix) * 835 - (state >>> (state & 0x1f));
                } else {
                    int current = this.seed;
                    mix += current + mix ^ (mix + current) * 851;
                }
            }
            acc = (Integer.lowestOneBit(ch) ^ mix) - (charMix - state);
            // Each char is appended before the cut test, so a piece ends with the char that
            // triggered the cut and no piece is ever empty.
            builder = builder.append(ch);
            // Subtraction binds tighter than ^, so the tested value is (rotateLeft(mix, 29) - acc)
            // ^ state; a cut happens when its bit 2 is clear.
            if (((Integer.rotateLeft(mix, 29) - acc ^ state) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the run after the last cut; without it the trailing chars would be dropped and
        // the pieces would no longer join back to the chars read.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    // Scrambles an int, picking one of four branches from the mixed state
    public int scrambleInt(int key) {
        int keyed = seed ^ key;
        int bitCount = Integer.bitCount(keyed);
        int mix = 447027611;
        int acc = bitCount ^ 0x1aa5199b;
        int spread = (keyed + keyed) * 43 + (seed + 447027611);
        // Two rounds; key's low five bits set the rotation of spread, so keys that differ only
        // above bit 4 rotate by the same amount here.
        for (int round = 0; round < 2; round++) {
            mix -= acc * mix ^ Integer.rotateRight(spread, key & 0x1f);
            spread += (Integer.reverseBytes(seed) ^ mix) - (spread - seed);
        }
        int result = acc ^ ((spread | acc) ^ spread & 0x1d8);
        // & binds tighter than ^, so branch is (((spread | mix) ^ (spread & 0x3b8)) & 3), always
        // in 0..3.
        int branch = ((spread | mix) ^ spread & 0x3b8) & 3;
        // Branches 0 and 2 rewrite result, branch 3 adds a rotation of mix into spread; the chosen
        // path changes both inputs of the final expression.
        if (branch != 0) {
            int delta;
            if (branch != 1) {
                if (branch == 2) {
                    result = Integer.rotateLeft(spread, seed & 0x1f) - (spread ^ mix);
                } else if (branch == 3) {
                    spread += Integer.rotateLeft(mix, result & 0x1f);
                } else {
                    delta = spread * mix - (spread + mix) * 715;
                    spread ^= delta;
                }
            } else {
                delta = result ^ result;
                spread ^= delta;
            }
        } else {
            result ^= (mix + result) * 405 + ((seed | result) ^ result & 0x87);
        }
        // Addition binds tighter than ^: rotateLeft(mix + (key ^ mix), 28) is added to result, and
        // that sum is xored with spread.
        return Integer.rotateLeft(mix + (key ^ mix), 28) + result ^ spread;
    }

    // Counts chars into 15 buckets
    public int[] bucketCountsFifteen(String key) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 447028348;
        int acc = bitCount ^ 0x1aa51c7c;
        if (key == null) {
            key = "";
        }
        // At most 64 chars are counted; a null or empty key returns fifteen zeros.
        int min = Math.min(key.length(), 64);
        int[] counts = new int[15];
        for (int index = 0; index < min; index++) {
            char ch = key.charAt(index);
            int step = acc - ((mix ^ acc) + ((mix | state) ^ mix & 0x1ef));
            // reverseBytes on a widened char puts its two bytes in the top half of the int, e.g.
            // 'A' (0x41) becomes 0x41000000.
            if ((Integer.reverseBytes(ch) ^ mix) == 23) {
                int shifted = mix ^ step >> (this.seed & 0x1f);
                mix = shifted + (state * ch + ((state | shifted) ^ state & 0xec));
            } else {
                state *= mix;
            }
            int value = step ^ Integer.bitCount(ch) ^ mix;
            acc = value >> (this.seed & 0x1f);
            // branch is 0..3; the four cases update either state or value before value is folded
            // into mix.
            int branch = (Integer.highestOneBit(value) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state -= this.seed ^ value;
                    } else {
                        value ^= Integer.rotateLeft(acc, ch & 0x1f);
                    }
                } else {
                    value = value + this.seed + (state ^ state);
                }
            } else {
                value = Integer.rotateRight(value, state & 0x1f) ^ ch * acc;
            }
            mix = value ^ value * state;
            // Masking with 0x7fffffff clears the sign bit so % 15 yields 0..14 instead of a
            // negative index that would throw; each char adds (acc & 3) + 1, i.e. 1..4, so a
            // 10-char key adds a total between 10 and 40 across the buckets.
            counts[((Integer.rotateLeft(mix, 26) + acc ^ state) & 0x7fffffff) % 15] += (acc & 3) + 1;
        }
        return counts;
    }

    // Splits the first 64 chars into runs
    public List<String> tokenizeRuns(String key) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 447028419;
        int acc = bitCount ^ 0x1aa51cc3;
        if (key == null) {
            key = "";
        }
        int min = Math.min(key.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = key.charAt(index);
            for (int round = 0; round < 2; round++) {
                acc = state + state + mix ^ state - state;
            }
            int shifted = acc << (mix & 0x1f);
            // The char enters the mixing only when branch is 0; in the other cases the cut pattern
            // is driven by the running state alone.
            int branch = shifted & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state += (Integer.reverse(this.seed) ^ state) + (mix + acc);
                } else {
                    state -= shifted;
                }
            } else {
                mix -= acc * ch + (mix + ch);
            }
            acc = (acc ^ mix + state) - (state - state - (mix >>> (this.seed & 0x1f)));
            state -= ((state | state) ^ state & 0x1a0) + ((state | mix) ^ state & 0x32);
            // Appending before the test keeps every piece non-empty.
            builder = builder.append(ch);
            // A cut needs the low three bits of (rotateLeft(mix, 30) + acc) ^ state to be zero at
            // once.
            if (((Integer.rotateLeft(mix, 30) + acc ^ state) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing run; the returned ArrayList's pieces rejoin to the first 64 chars
        // of the key.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    // Groups ints (walked backwards) into 9 buckets, in insertion order
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] data) {
        int state = this.seed;
        int mix = Integer.bitCount(state) ^ 0x1aa51b8c;
        int count;
        // A null array gives count 0 and an empty map.
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            // Reads data[count - 1] first, so with 40 elements it visits indices 31 down to 0;
            // elements at index 32 and above are never read.
            int value = data[count - 1 - index];
            int spread;
            // The signed comparison between value and the state-derived number picks which formula
            // builds spread.
            if ((0x1aa51b8c ^ state) >= value) {
                spread = state ^ Integer.rotateRight(mix, state & 0x1f) ^ (Integer.highestOneBit(value) ^ mix);
            } else {
                spread = state - (state ^ state ^ (447028108 + mix) * 201);
            }
            for (int round = 0; round < 3; round++) {
                int doubled = mix + (mix ^ mix);
                mix = doubled ^ 447028108 - doubled;
            }
            int rotated = spread + Integer.rotateLeft(spread, spread & 0x1f);
            int folded = rotated + (Integer.reverse(447028108) ^ rotated);
            // 447028108 * value wraps in int, so only value's low 32 bits of product matter, which
            // is every bit of an int.
            state = folded + Integer.rotateLeft(mix, folded & 0x1f) - 447028108 * value;
            // Clearing the sign bit before % 9 keeps bucket keys in 0..8.
            int bucket = ((Integer.rotateLeft(447028108, 2) ^ state ^ mix) & 0x7fffffff) % 9;
            // LinkedHashMap keeps buckets in the order they were first hit, and a bucket appears
            // only once it receives a value, so every list is non-empty.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores value ^ mix using the mix just updated for this element, so getting the input
            // back requires replaying the same sequence of mix values.
            list.add(value ^ mix);
        }
        return buckets;
    }

    // Counts positions into 11 buckets; the char values themselves are not used
    public int[] bucketCountsEleven(String key) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 447028212;
        int acc = bitCount ^ 0x1aa51bf4;
        if (key == null) {
            key = "";
        }
        // At most 64 positions are counted, walked from the end.
        int min = Math.min(key.length(), 64);
        int[] counts = new int[11];
        for (int index = 0; index < min; index++) {
            key.charAt(min - 1 - index);
            // terms is rebuilt for each position from the current state, then all three entries
            // are folded into acc.
            int[] terms = {acc >> (this.seed & 0x1f), Integer.highestOneBit(state) ^ state, mix - mix};
            for (int slot = 0; slot < 3; slot++) {
                acc -= mix - terms[slot];
            }
            int step = acc - (mix + acc) * 211;
            state -= Integer.lowestOneBit(this.seed) ^ step;
            // int subtraction wraps, so state - mix >= state is not the same as mix <= 0: with
            // state = Integer.MIN_VALUE and mix = 1 the difference wraps to Integer.MAX_VALUE and
            // the test is true.
            if (state - mix >= state) {
                mix = step - state ^ ((state | step) ^ state & 0x195);
                step -= (this.seed | state) ^ state & 0x1f4;
            } else {
                state ^= mix + step;
            }
            acc = step + ((state >>> (this.seed & 0x1f)) - (state ^ mix));
            // Bucket is 0..10 and each step adds 1..4, so a 64-char key leaves a total between 64
            // and 256 spread over the 11 counters.
            counts[((Integer.rotateLeft(mix, 26) ^ state ^ acc) & 0x7fffffff) % 11] += (acc & 3) + 1;
        }
        return counts;
    }

    // Returns the last index whose mixed value equals target, or -1
    public int lastMatchIndex(int[] data, int target) {
        int keyed = seed ^ target;
        int bitCount = Integer.bitCount(keyed);
        int mix = 447027958;
        int acc = bitCount ^ 0x1aa51af6;
        // Only the first 32 elements are checked; null behaves as empty and the method returns -1.
        int count = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = data[index];
            // Precedence gives ((acc - value) ^ (mix * value)) + (mix - keyed).
            acc = (acc - value ^ mix * value) + (mix - keyed);
            // mix - (mix - seed) equals seed under wrapping arithmetic, so spread restarts from
            // seed for every element.
            int spread = mix - (mix - seed);
            int shift = 3;
            int rounds = 3;
            // Three passes with next = 2, 1, 0; each xors keyed into spread, so spread goes seed ^
            // keyed, seed, seed ^ keyed and leaves the loop as seed ^ keyed.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                spread ^= keyed;
                acc ^= spread - next;
                rounds = next;
            }
            // The do-while runs with shift = 3, 2, 1; the pre-decrement stops it before shift
            // reaches 0.
            do {
                if (acc - shift <= shift) {
                    spread ^= Integer.rotateRight(acc, acc & 0x1f);
                } else {
                    acc = (acc << (shift & 0x1f)) + seed * spread;
                }
            } while (--shift > 0);
            mix = spread - (spread ^ keyed);
            // found is overwritten on each match, so the last matching index wins; because state
            // flows between elements, whether index i matches depends on every element before it.
            if ((Integer.rotateLeft(mix, 10) + acc ^ keyed) == target) {
                found = index;
            }
        }
        return found;
    }

    // Returns the last index whose mixed value equals target, or -1
    public int lastMatchIndexAlt(int[] data, int target) {
        int keyed = this.seed ^ target;
        int reverseBytes = Integer.reverseBytes(keyed);
        int mix = 447028085;
        int acc = reverseBytes ^ 0x1aa51b75;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = data[index];
            // Additive operators bind tighter than ^, so step is keyed ^ ((acc - keyed) + (keyed
            // >>> (value & 0x1f))).
            int step = keyed ^ acc - keyed + (keyed >>> (value & 0x1f));
            acc = Integer.rotateLeft(step, acc & 0x1f) - ((mix | step) ^ mix & 0x330);
            if ((acc + mix) * 705 != 12) {
                // keyed is replaced for every element, so the starting seed ^ target only affects
                // the first step; target still enters directly in the comparison below.
                keyed = step + ((mix ^ value) - acc * mix);
            } else {
                int current = this.seed;
                keyed = step - (acc * current + (step << (current & 0x1f)));
            }
            mix ^= (value + mix) * 317 ^ (mix ^ mix);
            // As in lastMatchIndex, a later match overwrites an earlier one.
            if ((Integer.rotateLeft(mix, 18) ^ keyed ^ acc) == target) {
                found = index;
            }
        }
        return found;
    }

    // Scales each double by a mixed weight
    public double[] weighDoubles(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 447028003;
        int acc = bitCount ^ 0x1aa51b23;
        int count;
        // A null array yields a zero-length result, never null.
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // doubleToLongBits gives the raw IEEE 754 bits with every NaN collapsed to one
            // pattern, and the int cast keeps only the low 32 bits, so doubles that differ only in
            // sign, exponent or the top mantissa bits give the same bits.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int rounds = 3;
            // Three rounds; the condition is re-evaluated each time because acc may change inside.
            do {
                if ((acc ^ mix) == mix) {
                    state += Integer.rotateLeft(state, this.seed & 0x1f) ^ mix - state;
                } else {
                    acc ^= mix >>> (mix & 0x1f);
                }
            } while (--rounds > 0);
            // Both shift amounts are computed from the updated acc and mix, then applied to acc in
            // order.
            int[] shifts = new int[2];
            int rotation = acc & 0x1f;
            mix ^= Integer.rotateRight(state, rotation);
            Integer.reverseBytes(acc);
            state = Integer.rotateLeft(acc, rotation) + (bits + mix);
            int current = this.seed;
            shifts[0] = (acc + current) * 399;
            shifts[1] = (current | mix) ^ mix & 0xa6;
            for (int round = 0; round < 2; round++) {
                acc += acc >> (shifts[round] & 0x1f);
            }
            // The factor (x & 0x7f) + 1 lies in 1..128 and the divisor |acc| + 1 is at least 1, so
            // each output keeps the sign of its input and 0.0 and NaN pass through; e.g. 3.0 with
            // masked value 9 and acc = -4 gives 3.0 * 10 / 5 = 6.0. acc is widened to double
            // before Math.abs, so Integer.MIN_VALUE gives 2147483649 rather than staying negative.
            result[index] = values[index] * (((Integer.rotateLeft(mix, 14) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    // Mixes an int that has first gone through BitMixer
    public int mixThroughBitMixer(int key) {
        // A new BitMixer is created on every call; key is read only here, and everything after
        // works from the mixed value.
        int mixed = new BitMixer().mixInt(key);
        int keyed = this.seed ^ mixed;
        int spread = Integer.reverseBytes(keyed) ^ 0x1aa51a52;
        int folded = keyed ^ keyed - spread;
        int shift = spread - (0x1aa51a52 ^ folded);
        int product = folded * shift;
        int current = this.seed;
        int delta = (product >>> (shift & 0x1f)) - (product - current);
        int term;
        // Signed comparison of wrapped sums and products picks which of shift and term are
        // rebuilt.
        if (delta + mixed >= product) {
            shift = Integer.rotateLeft(product, current & 0x1f);
            term = delta * product;
        } else {
            term = product * product ^ delta * shift;
        }
        int diff = shift - term;
        // diff >> (diff & 0x1f) is an arithmetic shift of diff by its own low five bits, so
        // negative diffs fill with ones.
        return Integer.rotateLeft(delta + (mixed * product + (diff >> (diff & 0x1f))), 21) + diff ^ product;
    }

    // Scales each double by a mixed weight, gated on its low bits
    public double[] weighDoublesGated(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 447027823;
        int acc = reverseBytes ^ 0x1aa51a6f;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        // index is declared outside the loop but starts at 0, so every element is visited in
        // order.
        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            // mix += mix + acc sets mix to 2 * mix + acc, wrapping on overflow.
            mix += mix + acc;
            acc -= (mix | acc) ^ mix & 0x14e;
            state ^= (mix ^ mix) + Integer.rotateLeft(state, acc & 0x1f);
            // The sum bits + state wraps before the signed comparison with 28, so large positive
            // values can fall into the else branch.
            if (bits + state >= 28) {
                mix += (this.seed | mix) ^ mix & 0x193;
                // acc -= acc + acc leaves acc = -acc under wrapping arithmetic, e.g. 5 becomes -5.
                acc -= acc + acc;
            } else {
                state -= state << (mix & 0x1f);
            }
            // Same bounds as weighDoubles: factor 1..128 divided by |acc| + 1, sign and zero
            // preserved.
            result[index] = values[index] * (((Integer.rotateLeft(mix, 6) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    // Maps each int to a mixed int
    public int[] mixInts(int[] data) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 447028295;
        int acc = bitCount ^ 0x1aa51c47;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        // Output length equals count, so a 40-element input yields 32 results and null yields an
        // empty array.
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = data[index];
            for (int round = 0; round < 2; round++) {
                // Two rounds; & binds tighter than ^, so each subtracts (acc | mix) ^ (acc &
                // 0xde).
                acc -= (acc | mix) ^ acc & 0xde;
            }
            int step = mix - ((mix >> (acc & 0x1f)) - ((state | acc) ^ state & 0x8c));
            // Subtraction binds tighter than ^: the rotated acc is xored with (state - step)
            // before being subtracted from step.
            mix = step - (Integer.rotateLeft(acc, value & 0x1f) ^ state - step);
            acc -= (value ^ state) - ((this.seed | mix) ^ mix & 0x1c6);
            int shift = mix & 0x1f;
            state = state ^ mix >> shift ^ Integer.rotateLeft(acc, shift);
            // Computed as (rotateLeft(mix, 16) + acc) ^ state; the carried state makes each output
            // depend on all earlier inputs.
            result[index] = Integer.rotateLeft(mix, 16) + acc ^ state;
        }
        return result;
    }

    // Combines two ints
    public int combinePair(int left, int right) {
        // keyed is the same for (a, b) and (b, a); the acc - left term at the end is the only
        // place the argument order enters.
        int keyed = right ^ left ^ seed;
        int acc = Integer.reverseBytes(keyed) ^ 0x1aa51a01;
        int spread = 0x1aa51a01 ^ keyed * 447027713;
        // Three passes, with next = 2, 1, 0 used in the comparison.
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // lowestOneBit(acc) ^ acc clears acc's lowest set bit, e.g. 12 (binary 1100) becomes 8
            // (1000).
            if ((Integer.lowestOneBit(acc) ^ acc) == next) {
                acc -= (spread ^ keyed) - (seed + spread);
            } else {
                // highestOneBit(acc) ^ acc clears the top set bit; for a negative acc that is the
                // sign bit.
                acc += (Integer.highestOneBit(acc) ^ acc) - (keyed + acc);
            }
            rounds = next;
        }
        int tail = (seed | spread) ^ spread & 0x27c ^ acc;
        // Addition binds tighter than ^, so the result is (keyed - spread + (acc - left)) ^
        // (rotateLeft(spread, 15) + tail).
        return keyed - spread + (acc - left) ^ Integer.rotateLeft(spread, 15) + tail;
    }

    // Folds longs (walked backwards) into one long
    public long foldLongsReverse(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 447028093;
        int acc = bitCount ^ 0x1aa51b7d;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            // Walks the first 32 elements from the last to the first.
            long value = values[count - 1 - index];
            // Xors the high and low 32-bit halves, e.g. 0x0000000100000002L folds to 3, so longs
            // whose halves xor to the same int give the same folded value.
            int folded = (int) (value ^ value >>> 32);
            int step = acc + ((mix >>> (acc & 0x1f)) - (mix >> (this.seed & 0x1f)));
            int spread = step + (Integer.reverseBytes(mix) ^ step);
            if (spread * mix == 20) {
                mix += spread - folded + (state ^ folded);
            }
            Integer.lowestOneBit(this.seed);
            int shifted = state << (state & 0x1f);
            // A single pass: rounds goes 1 then 0.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((mix ^ state) < mix) {
                    shifted += this.seed + mix ^ mix + shifted;
                } else {
                    mix ^= shifted + shifted;
                }
                rounds = next;
            }
            // acc carries the fold forward; folded reaches it only through its low five bits as a
            // shift distance.
            acc = shifted - (shifted >>> (folded & 0x1f) ^ mix - shifted);
        }
        // Packs two ints: the high word is rotateLeft(mix, 23) ^ state ^ acc and the low word is
        // mix, whose & 0xffffffffL stops sign extension from overwriting the high word; with no
        // elements the seeded start values still produce a result.
        return (long) (Integer.rotateLeft(mix, 23) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    // Generates up to 64 longs, counting positions down
    public List<Long> generateLongsDescending(int count) {
        int keyed = this.seed ^ count;
        int reverse = Integer.reverse(keyed);
        int mix = 447027769;
        int acc = reverse ^ 0x1aa51a39;
        List<Long> list = new ArrayList<>();
        // Clamps count to 0..64: -3 gives an empty list, 100 gives 64 entries.
        int min = Math.min(64, Math.max(0, count));
        for (int index = 0; index < min; index++) {
            // position counts down, e.g. 4, 3, 2, 1, 0 for count 5.
            int position = min - 1 - index;
            int current = this.seed;
            keyed ^= (acc + current) * 523;
            int step;
            // The unsigned shift of mix is compared signed with position, so a shifted value at or
            // above 2^31 is negative and passes.
            if (mix >>> (current & 0x1f) <= position) {
                step = acc ^ (keyed + mix) * 783;
                keyed += step + position;
            } else {
                step = acc ^ ((keyed | acc) ^ keyed & 0x385);
            }
            // acc is scaled by position, so at the last position (0) acc becomes 0 before mix and
            // the output are computed.
            acc = step * position;
            mix += keyed ^ mix;
            // Packs (rotateLeft(mix, 13) - acc) ^ keyed into the high word and mix into the low
            // word; each entry depends on all earlier ones through keyed, acc and mix.
            list.add((long) (Integer.rotateLeft(mix, 13) - acc ^ keyed) << 32 ^ mix & 0xffffffffL);
        }
        return list;
    }

    // Running total (subtracted) of mixed longs built from ints
    public long[] accumulateLongsFromIntsAlt(int[] data) {
        int reverseBytes = Integer.reverseBytes(seed);
        int mix = 447028219;
        int acc = reverseBytes ^ 0x1aa51bfb;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        // result[i] holds the running total after elements 0..i.
        long[] result = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = data[index];
            int step = (mix | acc) ^ acc & 0x34c;
            mix = (step | acc) ^ step & 0x360;
            int spread = step + (seed ^ acc);
            acc -= (acc + spread) * 339 - Integer.rotateLeft(spread, mix & 0x1f);
            // The product (mix + acc) * 29 wraps before the signed comparison.
            if ((mix + acc) * 29 <= spread) {
                spread += (spread + spread) * 947 - (spread - value);
            } else {
                mix = (Integer.reverseBytes(0) ^ acc) + (mix & 0x108 ^ (mix | mix));
            }
            // total starts at 0 and each element subtracts one packed long, so result[0] is the
            // negated first packed value; long subtraction wraps silently on overflow.
            total -= (long) (spread ^ Integer.rotateLeft(mix, 22) + acc) << 32 ^ mix & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    // Splits the first 64 chars, read backwards, into chunks
    public String[] splitChunksReverse(String key) {
        int state = this.seed;
        int mix = 0x1aa51a65 ^ Integer.bitCount(state);
        if (key == null) {
            key = "";
        }
        int min = Math.min(key.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            // Reads from the end, so pieces hold chars in reverse order: for "abc" the pieces
            // joined give "cba", and a 100-char key contributes its first 64 chars reversed.
            char ch = key.charAt(min - 1 - index);
            Integer.rotateRight(state, state & 0x1f);
            int cleared = state ^ state;
            // Four rounds, each subtracting from state.
            for (int round = 0; round < 4; round++) {
                state -= (this.seed + cleared) * 861 + (mix + cleared);
            }
            if (Integer.rotateLeft(cleared, this.seed & 0x1f) <= state) {
                int current = this.seed;
                int step = mix - ((mix + current) * 783 - (mix - current));
                mix = step - (step * step - (step - cleared));
            } else {
                state = state ^ cleared ^ this.seed * state;
            }
            int tail = cleared - (cleared * ch + (mix - this.seed));
            // Appending before the test keeps every piece non-empty.
            builder = builder.append(ch);
            // A cut happens when bit 1 of (rotateLeft(tail, 18) - mix) ^ state is clear.
            if (((Integer.rotateLeft(tail, 18) - mix ^ state) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the final run so no char read is lost.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    // Scales each double by a mixed weight after two mixing rounds
    public double[] weighDoublesRolled(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 447028310;
        int acc = reverseBytes ^ 0x1aa51c56;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int rounds = 2;
            // Two passes with next = 1 then 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc ^= mix >> (acc & 0x1f);
                mix += acc ^ state ^ this.seed * state;
                rounds = next;
            }
            int offset = this.seed + acc;
            // bits enters acc here and mix through its low five bits as a rotation distance just
            // below.
            acc -= mix ^ bits;
            int spread = offset + (acc + offset);
            mix -= Integer.rotateLeft(spread, bits & 0x1f) ^ acc << (acc & 0x1f);
            state = (spread & 0x133 ^ (this.seed | spread)) + (Integer.reverse(acc) ^ acc);
            // Factor 1..128 over |acc| + 1 as in the other weighers, so sign, zero and NaN carry
            // through.
            result[index] = values[index] * (((Integer.rotateLeft(mix, 31) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    // Folds longs (walked backwards) into one long
    public long foldLongsReverseAlt(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 447028528;
        int acc = bitCount ^ 0x1aa51d30;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            // Reads the first 32 elements from the last back to the first.
            long value = values[count - 1 - index];
            // Same half-fold as foldLongsReverse: high and low words xored together.
            int folded = (int) (value ^ value >>> 32);
            int step = mix - (mix ^ acc);
            int shift = folded & 0x1f;
            int spread = state ^ acc + state + (acc >> shift);
            // The rotation distance is masked to 0..31 after the whole expression is built.
            mix = Integer.rotateRight(acc, (step ^ (step + acc) * 489 + ((acc | acc) ^ acc & 0xd1)) & 0x1f) + (spread + acc) * 299;
            int current = this.seed;
            state = spread + (mix - current ^ spread - current);
            // An unsigned shift of mix is compared signed with folded, so the branch depends on
            // the sign of both.
            if (mix >>> (current & 0x1f) < folded) {
                acc ^= acc << (state & 0x1f);
                state ^= (folded | mix) ^ mix & 0xa9 ^ Integer.rotateLeft(mix, shift);
            } else {
                acc -= acc - acc;
            }
        }
        // Packs rotateLeft(mix, 28) ^ state ^ acc high and mix low.
        return (long) (Integer.rotateLeft(mix, 28) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    // Splits the first 64 chars into words
    public List<String> tokenizeWords(String key) {
        int state = this.seed;
        int mix = Integer.bitCount(state) ^ 0x1aa51a7f;
        if (key == null) {
            key = "";
        }
        int min = Math.min(key.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = key.charAt(index);
            // reverseBytes moves the char into the top two bytes before it is xored with mix.
            int step = state + (Integer.reverseBytes(ch) ^ mix) - (mix - this.seed - (mix - 447027839));
            // Signed comparison: values with the sign bit set always pass.
            if ((Integer.reverseBytes(step) ^ step) <= 447027839) {
                mix -= (step ^ step) + (mix + step) * 895;
            } else {
                mix ^= (mix ^ 0x1aa51a7f) + ((mix | 1) ^ mix & 0x218);
            }
            // ch's low five bits choose how far the constant is shifted right.
            state = step + (((0x1aa51a7f | step) ^ 0x215) - (447027839 >>> (ch & 0x1f)));
            builder = builder.append(ch);
            // A cut needs bits 0 and 2 both clear; the rotated constant is the same every time, so
            // only mix and state vary the test.
            if (((Integer.rotateLeft(447027839, 6) - mix ^ state) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the final word; the pieces rejoin to the first 64 chars.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    // Counts chars (read backwards) into 7 buckets
    public int[] bucketCountsSeven(String key) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 447028321;
        int acc = reverseBytes ^ 0x1aa51c61;
        if (key == null) {
            key = "";
        }
        int min = Math.min(key.length(), 64);
        int[] counts = new int[7];
        for (int index = 0; index < min; index++) {
            // Reads the first 64 chars from the last back to the first.
            char ch = key.charAt(min - 1 - index);
            int step = mix ^ (mix ^ mix);
            // The product wraps before the equality check against state.
            if ((acc + step) * 203 == state) {
                step = Integer.highestOneBit(state) ^ acc;
                state += Integer.bitCount(ch) ^ acc ^ acc - acc;
            } else {
                acc ^= state >>> (ch & 0x1f);
            }
            mix = step ^ (Integer.reverseBytes(this.seed) ^ state);
            state -= mix * state;
            for (int round = 0; round < 3; round++) {
                // Shift binds tighter than <, so the condition is (mix >> round) < round; round is
                // 0..2, so & 0x1f leaves it unchanged.
                acc ^= mix >> (round & 0x1f) < round ? Integer.rotateRight(mix, this.seed & 0x1f) + (state >> (state & 0x1f))
                        : Integer.reverse(state) ^ acc;
            }
            // Bucket 0..6 after clearing the sign bit; each char adds 1..4.
            counts[((Integer.rotateLeft(mix, 2) - acc ^ state) & 0x7fffffff) % 7] += (acc & 3) + 1;
        }
        return counts;
    }

    // Running total (subtracted) of mixed longs built from ints
    public long[] accumulateLongsFromInts(int[] data) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 447028039;
        int acc = reverseBytes ^ 0x1aa51b47;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        // result[i] is the running total after elements 0..i.
        long[] result = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = data[index];
            int step = mix - (mix << (state & 0x1f));
            int rounds = 3;
            // Three rounds; state grows through a wrapping multiply each time.
            do {
                step += (Integer.highestOneBit(value) ^ acc) - step * step;
                state += (state + state) * 627 + ((acc | acc) ^ acc & 0x236);
            } while (--rounds > 0);
            // state is replaced by a rotation of step, so its previous value survives only through
            // the rotation distance.
            state = Integer.rotateRight(step, state & 0x1f) + (state - state);
            int current = this.seed;
            mix = step + ((step + current) * 729 - ((step | state) ^ step & 0x3bc));
            acc ^= state * current;
            // Signed comparison: any (acc ^ seed) above 2 takes the first branch.
            if ((acc ^ current) > 2) {
                mix += (current + state) * 447 - (value ^ state);
                acc -= acc + state;
            } else {
                state -= value * acc;
            }
            // Subtracts the packed long, high word (rotateLeft(mix, 28) - acc) ^ state and low
            // word mix; long arithmetic wraps on overflow.
            total -= (long) (Integer.rotateLeft(mix, 28) - acc ^ state) << 32 ^ mix & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    // Hashes a string's length (up to 64) with a salt; the chars are not used
    public int hashLengthWithSalt(String key, int salt) {
        // salt and seed are xored before any mixing, so both shape the starting keyed and acc.
        int keyed = salt ^ this.seed;
        int reverseBytes = Integer.reverseBytes(keyed);
        int mix = 447027789;
        int acc = reverseBytes ^ 0x1aa51a4d;
        if (key == null) {
            key = "";
        }
        int min = Math.min(key.length(), 64);
        // The loop runs min(length, 64) times, so a 70-char key hashes the same as any 64-char
        // key.
        for (int index = 0; index < min; index++) {
            key.charAt(index);
            int current = this.seed;
            int step = mix ^ (keyed ^ keyed) - (keyed + current);
            mix = step + ((step + current) * 933 + (acc << (acc & 0x1f)));
            keyed += mix - current;
            int rounds = 2;
            // Two passes with next = 1 then 0, used as the shift distance in the test.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // mix << next is compared signed with mix, so the test flips when the shift
                // changes the sign bit.
                if (mix << (next & 0x1f) >= mix) {
                    mix += Integer.highestOneBit(mix) ^ acc ^ ((keyed | acc) ^ keyed & 0x23d);
                } else {
                    acc += acc * next ^ acc + next;
                }
                rounds = next;
            }
        }
        // Combined as (rotateLeft(mix, 22) + acc) ^ keyed; an empty key returns this from the
        // start values.
        return Integer.rotateLeft(mix, 22) + acc ^ keyed;
    }

    // Mixes a single int over a few rounds
    public int mixIntRounds(int key) {
        int keyed = seed ^ key;
        int acc = Integer.reverseBytes(keyed) ^ 0x1aa519c7;
        // mix starts from a fixed constant minus its own rotation, identical on every call.
        int mix = 447027655 - Integer.rotateLeft(447027655, 7);
        int spread = keyed + (Integer.bitCount(acc) ^ acc) - (Integer.highestOneBit(key) ^ mix);
        int rounds = 2;
        // Two passes; inside the body rounds is 2 then 1.
        do {
            int sum = mix + acc;
            if (sum == acc) {
                mix ^= Integer.rotateRight(acc, spread & 0x1f) + (seed ^ spread);
            } else {
                // mix >>> rounds shifts by 2 on the first pass and 1 on the second.
                acc ^= (mix >>> (rounds & 0x1f)) + sum * 927;
            }
        } while (--rounds > 0);
        // Two rounds; the signed test on a wrapped product chooses whether spread or acc is
        // rebuilt.
        for (int round = 0; round < 2; round++) {
            if ((mix + mix) * 155 < 1) {
                spread = (spread | acc) ^ acc & 0x3a5 ^ (mix + key) * 519;
            } else {
                acc = spread - acc ^ ((spread | mix) ^ spread & 0xf2);
            }
        }
        int tail = Integer.rotateLeft(mix, key & 0x1f) ^ acc;
        // Additive operators bind tighter than ^: (spread + ((spread + mix) * 739 - (seed ^ mix)))
        // ^ (rotateLeft(mix, 31) - tail).
        return spread + ((spread + mix) * 739 - (seed ^ mix)) ^ Integer.rotateLeft(mix, 31) - tail;
    }

    // Folds an int matrix (up to 16x16, null rows skipped) into one long
    public long foldMatrix(int[][] rows) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 447028005;
        int acc = reverseBytes ^ 0x1aa51b25;
        // At most 16 rows are read; a null matrix gives rowCount 0.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            // Null rows are skipped without touching the state, so they act like empty rows; rows
            // may differ in length and each contributes up to 16 cells.
            if (cells != null) {
                int min = Math.min(cells.length, 16);
                for (int column = 0; column < min; column++) {
                    int[] terms = new int[4];
                    int value = rows[row][column];
                    int sum = acc + state;
                    // sum * 305 - sum * 761 equals sum * -456 under wrapping arithmetic.
                    acc ^= sum * 305 - sum * 761;
                    int shift = acc & 0x1f;
                    // Subtraction binds tighter than ^: mix ^ ((acc >>> (value & 0x1f)) -
                    // rotateRight(state, shift)).
                    int step = mix ^ (acc >>> (value & 0x1f)) - Integer.rotateRight(state, shift);
                    terms[0] = (step | state) ^ step & 0x98;
                    terms[1] = state ^ Integer.reverse(state);
                    terms[2] = Integer.rotateLeft(step, shift);
                    terms[3] = (this.seed + acc) * 67;
                    for (int slot = 0; slot < 4; slot++) {
                        int term = terms[slot];
                    }
                    mix = step + acc ^ Integer.rotateRight(step, step & 0x1f) ^ step;
                    int current = this.seed;
                    state = (acc + current) * 351;
                    // The product state * acc wraps before the signed comparison with mix.
                    if (state * acc > mix) {
                        mix = mix + ((mix | mix) ^ mix & 0x248) ^ ((state | acc) ^ state & 0x307);
                    } else {
                        state = Integer.reverseBytes(current) ^ state ^ (Integer.highestOneBit(value) ^ mix) ^ state;
                    }
                }
            }
        }
        // Packs rotateLeft(mix, 9) ^ state ^ acc high and mix low.
        return (long) (Integer.rotateLeft(mix, 9) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    // Folds an int matrix (up to 16x16, null rows skipped) into one long
    public long foldMatrixAlt(int[][] rows) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 447027607;
        int acc = reverse ^ 0x1aa51997;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int min = Math.min(cells.length, 16);
                for (int column = 0; column < min; column++) {
                    int value = rows[row][column];
                    int step;
                    // acc shifted by state's low five bits is compared signed with mix.
                    if (acc << (state & 0x1f) >= mix) {
                        mix = Integer.rotateLeft(acc, acc & 0x1f);
                        step = mix + mix - mix * mix;
                    } else {
                        step = acc << (value & 0x1f) ^ (acc ^ state);
                    }
                    int spread = state ^ step;
                    int sum = mix + ((Integer.reverseBytes(this.seed) ^ spread) - spread * acc);
                    int rotated = spread ^ Integer.rotateLeft(spread, value & 0x1f) + (sum ^ sum);
                    acc = (this.seed ^ sum) + acc;
                    state = rotated - (acc - value + (sum ^ acc));
                    mix = sum - (acc - sum ^ ((value | sum) ^ sum & 0x313));
                    // Four rounds with rounds = 4, 3, 2, 1 subtracted into state along with mix.
                    int rounds = 4;
                    do {
                        mix ^= (state + state) * 179 - acc * state;
                        state -= mix + rounds;
                    } while (--rounds > 0);
                }
            }
        }
        // Packs rotateLeft(mix, 29) ^ state ^ acc high and mix low.
        return (long) (Integer.rotateLeft(mix, 29) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    // Mixes the gcd of two offset magnitudes with the mixed state
    public long mixedGcd(int left, int right) {
        int keyed = left ^ right ^ this.seed;
        int acc = Integer.reverseBytes(keyed) ^ 0x1aa51b4d;
        int spread = acc + (Integer.reverseBytes(keyed) ^ acc ^ 447028045 + acc);
        int current = this.seed;
        int sum = spread - current + (current + spread);
        // The second literal is twice the first, call it c, so mix = c - (c * left + 2c) = -c *
        // (left + 1) with int wrapping.
        int mix = 447028045 - (447028045 * left + 894056090);
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Two passes with next = 1 then 0.
            spread -= spread >>> (spread & 0x1f) ^ mix * mix;
            sum ^= mix ^ spread;
            rounds = next;
        }
        int shifted = spread << (spread & 0x1f) ^ sum;
        int tail = spread ^ (shifted ^ mix);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding
        // the low byte of shifted plus 1 makes first at least 1, and second gets the same
        // treatment, so both start positive.
        long first = Math.abs((long) left) + (shifted & 0xff) + 1L;
        long second = Math.abs((long) right) + (mix & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // e.g. first 12 and second 18: the pairs become (18, 12), (12, 6), (6, 0), and
                // previous = 6 is returned. The int on the right is sign-extended to long, so a
                // negative value flips all upper 32 bits of the result.
                return previous ^ (shifted ^ Integer.rotateLeft(mix, 29) - tail);
            }
            // Each remainder is smaller than the divisor, so the pair shrinks and the loop ends.
            second = previous % first;
        }
    }

    // Combines two ints
    public int combinePairAlt(int left, int right) {
        int keyed = right ^ left ^ seed;
        Integer.bitCount(keyed);
        // & binds tighter than ^ and keyed - keyed is 0, so acc is keyed with the bits of 0x271
        // cleared.
        int acc = keyed - keyed + ((keyed | keyed) ^ keyed & 0x271);
        int mix = 447027646;
        int rounds = 2;
        do {
            // Two passes; a rotation of mix by seed's low bits is compared signed with acc.
            if (Integer.rotateRight(mix, seed & 0x1f) > acc) {
                mix ^= acc - keyed;
            } else {
                mix += Integer.reverseBytes(rounds) ^ acc;
            }
        } while (--rounds > 0);
        for (int round = 0; round < 3; round++) {
            keyed = (acc | left) ^ acc & 0x293 ^ Integer.reverseBytes(seed);
        }
        // left's low five bits set the rotation of acc, so left enters twice, directly in the loop
        // above and here.
        int tail = keyed + (Integer.rotateRight(acc, left & 0x1f) ^ ((seed | keyed) ^ keyed & 0xf7));
        // The rotated block is xored with tail and then acc.
        return Integer.rotateLeft(mix ^ ((mix + acc) * 361 ^ mix >>> (keyed & 0x1f)), 16) ^ tail ^ acc;
    }

    // Returns the last index whose mixed value equals target, or -1
    public int lastMatchIndexShifted(int[] data, int target) {
        int keyed = seed ^ target;
        int bitCount = Integer.bitCount(keyed);
        int mix = 447028400;
        int acc = bitCount ^ 0x1aa51cb0;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = data[index];
            // Two rounds; round (0 then 1) scales acc in the else branch.
            for (int round = 0; round < 2; round++) {
                if (Integer.rotateLeft(acc, acc & 0x1f) <= mix) {
                    keyed ^= (keyed + keyed) * 873 ^ acc * acc;
                } else {
                    mix ^= acc * round + (keyed - acc);
                }
            }
            int step = keyed + ((acc | value) ^ acc & 3);
            int rounds = 3;
            // Three passes with next = 2, 1, 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix -= (step | mix) ^ step & 0x28a;
                step ^= seed ^ mix;
                rounds = next;
            }
            keyed = step + (value + mix ^ mix + mix);
            // A plain shift, not a rotation: the top (seed & 0x1f) bits of mix are dropped, zeros
            // come in at the bottom, and the shifted mix carries to the next element.
            mix <<= seed & 0x1f;
            // The last matching index wins; the start value -1 is returned when no element matches
            // or the array is null.
            if ((Integer.rotateLeft(mix, 2) + acc ^ keyed) == target) {
                found = index;
            }
        }
        return found;
    }

    // Running xor of mixed longs built from ints
    public long[] accumulateLongsXor(int[] data) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 447028103;
        int acc = bitCount ^ 0x1aa51b87;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = data[index];
            int step = acc + (this.seed + mix) * 751;
            // branch is 0..3 from a rotation of step by its own low bits.
            int branch = Integer.rotateRight(step, step & 0x1f) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    state ^= (state + state) * 477;
                } else if (branch == 2) {
                    step = Integer.highestOneBit(mix) ^ state;
                } else if (branch == 3) {
                    mix ^= (step + step) * 535;
                } else {
                    delta = state + step;
                    step += delta;
                }
            } else {
                delta = (step + value) * 801;
                step += delta;
            }
            // Subtraction binds tighter than +, so spread = mix + ((state ^ value) -
            // rotateRight(mix, state & 0x1f)).
            int spread = mix + ((state ^ value) - Integer.rotateRight(mix, state & 0x1f));
            state += spread ^ state ^ (state + state) * 49;
            // Two rounds; state grows through a wrapping multiply with spread.
            for (int round = 0; round < 2; round++) {
                state += Integer.rotateRight(spread, step & 0x1f) + state * spread;
            }
            acc = step + ((state | value) ^ state & 0xca ^ step + state);
            mix = spread - (spread + acc - (state + state));
            // total is xored, so result[i] is the xor of packed values 0..i, and result[i] ^
            // result[i - 1] recovers packed value i.
            total ^= (long) (Integer.rotateLeft(mix, 8) + acc ^ state) << 32 ^ mix & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    // Splits the first 64 chars, read backwards, into runs
    public List<String> tokenizeLines(String key) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 447027897;
        int acc = bitCount ^ 0x1aa51ab9;
        if (key == null) {
            key = "";
        }
        int min = Math.min(key.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            // Reads from the end, so the pieces rejoin to the first 64 chars reversed.
            char ch = key.charAt(min - 1 - index);
            acc ^= (mix | acc) ^ mix & 0x33;
            int step = (state & 0x365 ^ (state | mix)) - (acc ^ mix);
            int current = this.seed;
            // Under wrapping arithmetic this sets mix to the seed, so the previous char's mix
            // survives only through acc and step computed above.
            mix -= mix - current;
            // The product wraps before the signed comparison with 27.
            if ((current + step) * 917 < 27) {
                int scaled = step ^ step * ch;
                step = scaled + ((mix | scaled) ^ mix & 0x1a0);
            } else {
                mix = mix & 0x11e ^ (mix | step);
            }
            state = step ^ ((step | step) ^ step & 0x13a);
            builder = builder.append(ch);
            // A cut happens when bit 2 of (rotateLeft(mix, 12) + acc) ^ state is clear.
            if (((Integer.rotateLeft(mix, 12) + acc ^ state) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the final run so no char read is lost.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    // Scales each double by a mixed weight
    public double[] weighDoublesAlt(double[] values) {
        int state = this.seed;
        Integer.reverse(state);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        // mix is set once before the loop and carries from element to element.
        int mix = 447028500;
        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int rotated = Integer.rotateRight(state, state & 0x1f);
            int current = this.seed;
            int spread = rotated ^ ((mix | current) ^ mix & 0x307);
            // + binds tighter than &, so branch = (spread + current) & 3, in 0..3.
            int branch = spread + current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state ^= (bits | state) ^ state & 0xfb ^ state * spread;
                } else {
                    mix += (mix >> (mix & 0x1f)) + (bits + state) * 325;
                }
            } else {
                mix ^= (spread | current) ^ spread & 0x35f;
            }
            int shift = state & 0x1f;
            int step = mix - ((spread >>> shift) - (mix - state));
            // state is rotated by its own low five bits.
            state = Integer.rotateRight(state, shift);
            mix = Integer.rotateRight(state, step & 0x1f) + (state + state) * 121;
            int weight = spread + (spread ^ state);
            // The divisor here is |weight| + 1 with weight = spread + (spread ^ state); the factor
            // is still 1..128, so signs, zeros and NaNs carry through.
            result[index] = values[index] * (((Integer.rotateLeft(mix, 6) - weight ^ state) & 0x7f) + 1.0) / (Math.abs((double) weight) + 1.0);
        }
        return result;
    }

    // Scales each double by a mixed weight
    public double[] scaleDoublesByMix(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 447028449;
        int acc = bitCount ^ 0x1aa51ce1;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            // acc += acc + bits sets acc to 2 * acc + bits, wrapping.
            acc += acc + bits;
            // state does not change inside this loop, so all three rounds use the same shift.
            for (int round = 0; round < 3; round++) {
                int shift = state & 0x1f;
                mix -= (acc >>> shift) - Integer.rotateRight(mix, shift);
            }
            mix += (Integer.highestOneBit(bits) ^ acc) - (state - acc);
            state ^= bits + acc - (mix + acc) * 113;
            // Factor 1..128 over |acc| + 1, as in the other weighers.
            result[index] = values[index] * (((Integer.rotateLeft(mix, 2) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    // Generates up to 64 longs, counting positions down
    public List<Long> generateLongsReverse(int count) {
        int reverse = Integer.reverse(seed ^ count);
        int mix = 447028094;
        int acc = reverse ^ 0x1aa51b7e;
        List<Long> list = new ArrayList<>();
        // Clamps count to 0..64: a negative count gives an empty list.
        int min = Math.min(64, Math.max(0, count));
        for (int index = 0; index < min; index++) {
            // position counts down from min - 1 to 0.
            int position = min - 1 - index;
            int step = acc + mix - Integer.rotateLeft(acc, position & 0x1f);
            acc ^= Integer.rotateRight(step, acc & 0x1f) - (step - position);
            mix -= (acc + acc) * 725;
            Integer.rotateRight(mix, acc & 0x1f);
            for (int round = 0; round < 3; round++) {
                acc += (mix >> (seed & 0x1f)) + (step + acc) * 981;
            }
            int tail;
            // mix - step wraps before it is compared with position.
            if (mix - step == position) {
                mix ^= ((acc | acc) ^ acc & 0x91) - (step ^ step);
                tail = step + (acc + acc ^ (step ^ mix));
            } else {
                tail = step - ((seed ^ step) - Integer.rotateLeft(step, acc & 0x1f));
            }
            // Packs (rotateLeft(mix, 18) + acc) ^ tail high and mix low.
            list.add((long) (Integer.rotateLeft(mix, 18) + acc ^ tail) << 32 ^ mix & 0xffffffffL);
        }
        return list;
    }

    // Groups ints into 13 buckets, sorted by bucket
    public Map<Integer, List<Integer>> groupIntsSorted(int[] data) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 447028479;
        int acc = bitCount ^ 0x1aa51cff;
        int count = data == null ? 0 : Math.min(data.length, 32);
        // TreeMap iterates keys in ascending order, 0 up to 12, whatever order buckets were first
        // hit; each list keeps insertion order.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = data[index];
            int step = mix - mix * state;
            // Arithmetic shift of state by its own low five bits.
            state -= state >> (state & 0x1f);
            int spread = step - acc * acc;
            int rounds = 2;
            // Two passes; acc is recomputed and then added into spread each time.
            do {
                acc = state ^ spread ^ (spread + spread) * 553;
                spread += acc;
            } while (--rounds > 0);
            mix = Integer.rotateRight(spread, spread & 0x1f);
            // Bucket 0..12 after clearing the sign bit.
            int bucket = ((Integer.rotateLeft(mix, 25) - acc ^ state) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores value ^ acc, not the raw value.
            list.add(value ^ acc);
        }
        return buckets;
    }

    // Hashes the first 64 chars, read backwards, with a salt
    public int hashString(String key, int salt) {
        int keyed = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(keyed);
        int mix = 447027722;
        int acc = reverseBytes ^ 0x1aa51a0a;
        if (key == null) {
            key = "";
        }
        int min = Math.min(key.length(), 64);
        for (int index = 0; index < min; index++) {
            // Reads the first 64 chars from the last back to the first.
            char ch = key.charAt(min - 1 - index);
            int step = mix - seed;
            keyed = Integer.rotateLeft(mix, keyed & 0x1f) - ((step | mix) ^ step & 0x61);
            acc = step - ((step ^ mix) - (keyed ^ mix));
            // Two passes; the char's low five bits set the rotation of keyed in each.
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                keyed = keyed + (Integer.rotateLeft(keyed, ch & 0x1f) + acc * mix) ^ (Integer.highestOneBit(acc) ^ mix);
                rounds = next;
            }
            // acc is shifted left by keyed's low five bits before being subtracted from mix.
            mix -= acc << (keyed & 0x1f);
        }
        // An empty key returns this from the starting values alone.
        return Integer.rotateLeft(mix, 11) ^ keyed ^ acc;
    }

    // Hashes the first 64 chars, read backwards, with a salt
    public int hashStringAlt(String key, int salt) {
        int keyed = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(keyed);
        int mix = 447028435;
        int acc = reverseBytes ^ 0x1aa51cd3;
        if (key == null) {
            key = "";
        }
        int min = Math.min(key.length(), 64);
        for (int index = 0; index < min; index++) {
            char ch = key.charAt(min - 1 - index);
            // The char's low five bits pick the rotation, so chars that are equal mod 32 rotate
            // the same; ch also enters in the step and the first branch below.
            keyed ^= Integer.rotateLeft(keyed, ch & 0x1f);
            int shift = acc & 0x1f;
            int step = keyed >> shift;
            // A single pass: rounds goes 1 then 0.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                step = step - ((acc >>> (seed & 0x1f)) + ((keyed | ch) ^ keyed & 0x25b)) - (Integer.reverse(keyed) ^ keyed);
                rounds = next;
            }
            int tail;
            // acc + step > acc is a signed comparison on a wrapped sum and differs from step > 0
            // on overflow: acc = Integer.MAX_VALUE and step = 1 wrap to Integer.MIN_VALUE and
            // fail.
            if (acc + step > acc) {
                tail = step - Integer.rotateRight(acc, shift);
                keyed = (keyed + seed) * 179 ^ ch + keyed;
            } else {
                tail = step + (seed + step - (Integer.bitCount(step) ^ keyed));
            }
            mix = Integer.highestOneBit(acc) ^ keyed ^ tail;
        }
        // Combined as (rotateLeft(mix, 2) - acc) ^ keyed.
        return Integer.rotateLeft(mix, 2) - acc ^ keyed;
    }

    // Mixes a single int, picking one of four branches
    public int mixIntAlt(int key) {
        int keyed = seed ^ key;
        int reversed = Integer.reverse(keyed) ^ 0x1aa519ff;
        // key's low five bits set the rotation of reversed and the final shift of spread.
        int shift = key & 0x1f;
        int rotated = 0x1aa519ff ^ Integer.rotateRight(reversed, shift);
        int delta = reversed - (Integer.highestOneBit(key) ^ reversed);
        int deltaShift = delta & 0x1f;
        int spread = rotated ^ Integer.rotateLeft(keyed, deltaShift) + (delta - key);
        // * binds tighter than &, so branch = ((delta + keyed) * 403) & 3, in 0..3.
        int branch = (delta + keyed) * 403 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        keyed += delta + spread + (delta << (keyed & 0x1f));
                    } else {
                        keyed = (keyed + spread) * 663;
                    }
                } else {
                    spread ^= (spread + spread) * 721;
                }
            } else {
                delta += keyed - keyed;
            }
        } else {
            keyed -= (key ^ delta) - Integer.rotateRight(spread, deltaShift);
        }
        int folded = keyed + (keyed & 0x29d ^ keyed);
        // The rotated block is xored with folded and delta.
        return Integer.rotateLeft(spread + ((spread >> shift) + spread * spread), 27) ^ folded ^ delta;
    }

    // Maps up to 32 bytes to mixed bytes
    public byte[] encodeBytes(byte[] data, int salt) {
        int keyed = salt ^ this.seed;
        int reverseBytes = Integer.reverseBytes(keyed);
        int mix = 447028256;
        int acc = reverseBytes ^ 0x1aa51c20;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        // Output length is min(length, 32); a null array gives an empty one.
        byte[] result = new byte[count];
        for (; index < count; index++) {
            byte value = data[index];
            // Four passes with next = 3, 2, 1, 0.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // value is a signed byte widened to int, so value & 0x1f takes its low five bits:
                // -1 (0xFF) gives 31.
                mix = mix + (mix + mix + (keyed >>> (value & 0x1f))) + ((acc ^ next) + (keyed - acc));
                rounds = next;
            }
            int sum = mix + (mix + acc);
            mix = sum + (Integer.lowestOneBit(this.seed) ^ sum);
            int current = this.seed;
            if (keyed - current == keyed) {
                keyed -= (value | acc) ^ acc & 0x167;
                acc -= keyed + acc ^ mix + mix;
            } else {
                mix += mix * acc + (keyed + current) * 809;
            }
            keyed ^= ((acc | current) ^ acc & 0x308) - Integer.rotateLeft(mix, current & 0x1f);
            // The cast keeps the low 8 bits of the mixed int, so each output lies in -128..127.
            result[index] = (byte) (Integer.rotateLeft(mix, 15) + acc ^ keyed);
        }
        return result;
    }

    // Hashes the first 64 chars, read backwards, with a salt
    public int hashStringFolded(String key, int salt) {
        int keyed = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(keyed);
        int mix = 447027905;
        int acc = reverseBytes ^ 0x1aa51ac1;
        if (key == null) {
            key = "";
        }
        int min = Math.min(key.length(), 64);
        for (int index = 0; index < min; index++) {
            char ch = key.charAt(min - 1 - index);
            // The char is added to acc here and also multiplies keyed in the mix update below.
            int step = acc + ch;
            mix -= keyed + mix - ch * keyed;
            // Three rounds, each setting step to 2 * step + seed with wrapping.
            for (int round = 0; round < 3; round++) {
                step += seed + step;
            }
            acc = step + (((keyed | keyed) ^ keyed & 0x63) - (step - keyed));
            // keyed accumulates from the previous keyed, so every char affects all later ones.
            keyed += keyed * mix ^ (mix + acc) * 7;
        }
        return Integer.rotateLeft(mix, 16) + acc ^ keyed;
    }

    // Generates up to 64 longs
    public List<Long> generateLongs(int count) {
        int keyed = this.seed ^ count;
        int reverseBytes = Integer.reverseBytes(keyed);
        int mix = 447027624;
        int acc = reverseBytes ^ 0x1aa519a8;
        List<Long> list = new ArrayList<>();
        // Clamps count to 0..64.
        int min = Math.min(64, Math.max(0, count));
        for (int index = 0; index < min; index++) {
            // index enters only here, through (acc | index) ^ (acc & 0x40).
            keyed += (acc | index) ^ acc & 0x40;
            int step = acc ^ Integer.rotateLeft(acc, acc & 0x1f);
            Integer.rotateRight(keyed, keyed & 0x1f);
            // Three rounds; (step & 0x3d1) ^ (step | step) is folded with a scaled keyed + mix
            // each time.
            for (int round = 0; round < 3; round++) {
                step = (step & 0x3d1 ^ (step | step)) + (keyed + mix) * 77;
            }
            int current = this.seed;
            mix = (keyed - step - (mix + keyed) * 793 + keyed) * 919 ^ ((keyed | current) ^ keyed & 0x13d);
            acc = step - (mix * step - Integer.rotateLeft(step, current & 0x1f));
            // Packs (rotateLeft(mix, 13) + acc) ^ keyed high and mix low.
            list.add((long) (Integer.rotateLeft(mix, 13) + acc ^ keyed) << 32 ^ mix & 0xffffffffL);
        }
        return list;
    }

    // Splits the first 64 chars, read backwards, into runs
    public List<String> tokenizeReverse(String key) {
        int state = this.seed;
        Integer.reverse(state);
        if (key == null) {
            key = "";
        }
        int min = Math.min(key.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        // mix is set once before the loop and carries from char to char.
        int mix = 447028198;
        for (int index = 0; index < min; index++) {
            // Reads from the end, so the pieces rejoin to the first 64 chars reversed.
            char ch = key.charAt(min - 1 - index);
            int step = (state + mix) * 635;
            state -= this.seed * state;
            int combined = state | step;
            mix = mix - (step << (step & 0x1f)) ^ ((state | ch) ^ state & 0x364) + (state & 0x32e ^ combined);
            int spread = step + (step & 0x172 ^ combined);
            // Four passes; ch is subtracted from spread and xored into state in each.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state ^= spread - ch;
                mix -= (mix | spread) ^ mix & 0x256;
                rounds = next;
            }
            builder = builder.append(ch);
            // A cut needs bits 1 and 2 of (rotateLeft(mix, 9) - spread) ^ state both clear.
            if (((Integer.rotateLeft(mix, 9) - spread ^ state) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the final run so no char read is lost.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    // One printable char (32..95) per input char; the char values are not used
    public String toPrintable(String key) {
        int state = this.seed;
        int mix = 0x1aa51d1f ^ Integer.reverse(state);
        if (key == null) {
            key = "";
        }
        // Output length equals min(length, 64); a null or empty key gives an empty string.
        int min = Math.min(key.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            key.charAt(index);
            int step = state ^ Integer.reverseBytes(mix);
            int scaled = (step + step) * 903;
            int spread = mix + (Integer.highestOneBit(this.seed) ^ mix);
            int rounds = 3;
            // Three passes; the test compares spread squared, wrapped, against rounds.
            do {
                if (spread * spread != rounds) {
                    spread -= Integer.rotateRight(step, scaled & 0x1f) - ((scaled | step) ^ scaled & 4);
                } else {
                    step += Integer.rotateLeft(scaled, scaled & 0x1f);
                }
            } while (--rounds > 0);
            mix = spread + (Integer.lowestOneBit(scaled) ^ scaled);
            state = scaled - (Integer.rotateLeft(scaled, mix & 0x1f) ^ mix + scaled);
            // (x & 0x3f) + 32 lies in 32..95, from ' ' to '_', e.g. 33 maps to 'A' (33 + 32 = 65).
            builder.append((char) (((Integer.rotateLeft(step, 3) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    // Generates up to 64 longs
    public List<Long> generateLongsAlt(int count) {
        int keyed = seed ^ count;
        int reverse = Integer.reverse(keyed);
        int mix = 447028220;
        int acc = reverse ^ 0x1aa51bfc;
        List<Long> list = new ArrayList<>();
        // Clamps count to 0..64.
        int min = Math.min(64, Math.max(0, count));
        for (int index = 0; index < min; index++) {
            // acc is multiplied by mix, wrapping.
            acc *= mix;
            int step = keyed - keyed * keyed;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Two passes with next = 1 then 0 added before the multiply.
                acc = (acc + (seed + step) * 857 + next) * 865;
                rounds = next;
            }
            keyed = step - (mix * mix - mix * index);
            // Two rounds; the rotated acc is compared signed with 0, then with 1.
            for (int round = 0; round < 2; round++) {
                if (Integer.rotateLeft(acc, seed & 0x1f) < round) {
                    mix += mix;
                } else {
                    mix = (keyed | acc) ^ keyed & 0x151;
                }
            }
            // Packs rotateLeft(mix, 26) ^ keyed ^ acc high and mix low.
            list.add((long) (Integer.rotateLeft(mix, 26) ^ keyed ^ acc) << 32 ^ mix & 0xffffffffL);
        }
        return list;
    }

    // Mixes a single int
    public int mixIntRotated(int key) {
        int keyed = this.seed ^ key;
        int reversed = Integer.reverse(keyed) ^ 0x1aa51c42;
        // ^ binds loosest here: 0x1aa51c42 ^ (keyed * c + (c << (keyed & 0x1f))) with c the
        // literal, plus the two bracketed terms after it.
        int spread = (0x1aa51c42 ^ keyed * 447028290 + (447028290 << (keyed & 0x1f))) + (keyed + reversed)
                + (((this.seed | keyed) ^ keyed & 0x369) - (reversed + key) * 597);
        int product = key * spread ^ keyed;
        int sum = spread + product;
        // sum * 261 + sum is sum * 262 with wrapping.
        int result = product + (sum * 261 + sum);
        int rounds = 4;
        // Four passes; the test compares reversed - seed with spread.
        do {
            int current = this.seed;
            if (reversed - current != spread) {
                spread -= current ^ result;
            } else {
                result = spread - current + (spread + spread) * 981;
            }
        } while (--rounds > 0);
        // Computed as result ^ (rotateLeft(spread, 4) + reversed).
        return result ^ Integer.rotateLeft(spread, 4) + reversed;
    }

    // Folds a long array into one long; the element values are not used
    public long foldLongs(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 447027763;
        int acc = bitCount ^ 0x1aa51a33;
        // At most 32 elements; null gives count 0.
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int step = state ^ Integer.rotateRight(mix, state & 0x1f) - (acc ^ mix) ^ (mix ^ mix);
            acc ^= mix + step;
            int current = this.seed;
            // Shift binds tighter than &, so branch = (step >>> (seed & 0x1f)) & 3, in 0..3.
            int branch = step >>> (current & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        step += mix - acc;
                    } else {
                        mix += current ^ step ^ (step + current) * 361;
                    }
                } else {
                    mix += (acc + acc) * 839 - (current + step) * 417;
                }
            } else {
                mix = (current ^ acc) + (Integer.reverseBytes(mix) ^ acc);
            }
            // state becomes 3 * step, wrapping.
            state = step + (step + step);
        }
        // Packs (rotateLeft(mix, 6) + acc) ^ state high and mix low.
        return (long) (Integer.rotateLeft(mix, 6) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    // Maps up to 32 bytes to mixed bytes
    public byte[] encodeBytesAlt(byte[] data, int salt) {
        int keyed = salt ^ seed;
        int bitCount = Integer.bitCount(keyed);
        int mix = 447028407;
        int acc = bitCount ^ 0x1aa51cb7;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            int step = mix - (Integer.lowestOneBit(seed) ^ mix ^ (mix ^ keyed));
            // value is a signed byte widened to int; -1 (0xFF) gives a shift of 31.
            int valueShift = value & 0x1f;
            mix = step - (keyed << valueShift ^ step * acc);
            keyed = mix - acc;
            int accShift = acc & 0x1f;
            // branch is 0..3 from keyed rotated by acc's low five bits.
            int branch = Integer.rotateRight(keyed, accShift) & 3;
            int left;
            int right;
            if (branch != 0) {
                if (branch == 1) {
                    keyed += acc ^ mix;
                } else if (branch != 2) {
                    if (branch != 3) {
                        keyed -= (value + keyed) * 733 - Integer.rotateLeft(acc, accShift);
                    } else {
                        acc += Integer.rotateRight(keyed, valueShift) ^ Integer.rotateRight(keyed, mix & 0x1f);
                    }
                } else {
                    left = value + mix;
                    right = (keyed + acc) * 635;
                    mix ^= left ^ right;
                }
            } else {
                left = seed | mix;
                right = mix & 0xc9;
                mix ^= left ^ right;
            }
            int[] terms = {(keyed | acc) ^ keyed & 0x10, mix * mix, (mix + acc) * 657, acc ^ keyed};
            for (int slot = 0; slot < 4; slot++) {
                Integer.lowestOneBit(terms[slot]);
            }
            // Unsigned shift: acc is non-negative whenever mix's low five bits are non-zero.
            acc = keyed >>> (mix & 0x1f);
            // The cast keeps the low 8 bits, so each output lies in -128..127.
            result[index] = (byte) (Integer.rotateLeft(mix, 15) + acc ^ keyed);
        }
        return result;
    }

    // Groups ints into 14 buckets, in insertion order
    public Map<Integer, List<Integer>> groupIntsByBucketAlt(int[] data) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 447028344;
        int acc = reverseBytes ^ 0x1aa51c78;
        // At most 32 elements; null gives an empty map.
        int count = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = data[index];
            int step = acc - (Integer.rotateLeft(mix, value & 0x1f) ^ Integer.rotateRight(mix, mix & 0x1f));
            int spread = step ^ (state ^ step ^ Integer.rotateRight(step, this.seed & 0x1f));
            mix += this.seed ^ spread;
            acc = spread ^ mix;
            // Four rounds; the unsigned shift of acc is compared signed with state.
            for (int round = 0; round < 4; round++) {
                if (acc >>> (state & 0x1f) < state) {
                    mix ^= mix >>> (this.seed & 0x1f) ^ (acc ^ state);
                } else {
                    mix -= state + acc ^ mix * acc;
                }
            }
            if (state + mix == mix) {
                state ^= acc * mix;
            } else {
                mix += (this.seed + acc) * 585 - (mix >>> (state & 0x1f));
            }
            // Bucket 0..13 after clearing the sign bit.
            int bucket = ((Integer.rotateLeft(mix, 29) - acc ^ state) & 0x7fffffff) % 14;
            // LinkedHashMap keeps buckets in first-hit order, and only buckets that received a
            // value appear.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores value ^ acc, not the raw value.
            list.add(value ^ acc);
        }
        return buckets;
    }

    // One printable char (32..95) per input char, read backwards
    public String toPrintableReverse(String key) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 447027835;
        int acc = bitCount ^ 0x1aa51a7b;
        if (key == null) {
            key = "";
        }
        int min = Math.min(key.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            // Reads from the end, so output char i comes from input char min - 1 - i; for "ab" the
            // first output char is made while reading 'b'.
            char ch = key.charAt(min - 1 - index);
            int step = state - (acc * acc + (this.seed ^ acc));
            state = step + (step + acc);
            int rounds = 4;
            // Four passes with next = 3, 2, 1, 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((state ^ mix) <= acc) {
                    state = state - ch ^ Integer.rotateRight(state, state & 0x1f);
                } else {
                    acc ^= state * next;
                }
                rounds = next;
            }
            acc += mix - mix - (mix ^ state);
            // Two rounds; ch enters state through (acc + ch) * 435 in each.
            for (int round = 0; round < 2; round++) {
                state ^= acc - this.seed + (acc + ch) * 435;
                mix ^= acc << (acc & 0x1f);
            }
            // (x & 0x3f) + 32 lies in 32..95, so every output char is printable.
            builder.append((char) (((Integer.rotateLeft(mix, 8) - acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    // Splits the first 64 chars into runs
    public List<String> tokenizeForward(String key) {
        int state = this.seed;
        int mix = Integer.reverse(state) ^ 0x1aa51a4e;
        if (key == null) {
            key = "";
        }
        int min = Math.min(key.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = key.charAt(index);
            state ^= mix - this.seed;
            // The literal is xored with mix and a rotation of state by mix's low five bits.
            int step = mix ^ (Integer.rotateLeft(state, mix & 0x1f) ^ 0x46938000);
            int rounds = 2;
            int current;
            // Two passes; current is set inside the loop and reused after it.
            do {
                state -= 447027790 - step + (state - state);
                current = this.seed;
                step -= (step ^ current) + (step ^ state);
            } while (--rounds > 0);
            mix = step - (447027790 * step ^ current * state);
            builder = builder.append(ch);
            // A cut needs the low three bits of the tested value all clear.
            if (((Integer.rotateLeft(447027790, 29) ^ state ^ mix) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the final run; the pieces rejoin to the first 64 chars.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    // Combines two ints
    public int combinePairRotated(int left, int right) {
        int keyed = right ^ left ^ seed;
        int reverse = Integer.reverse(keyed);
        int mix = 447027871;
        int acc = reverse ^ 0x1aa51a9f;
        int step = keyed - (Integer.rotateRight(acc, acc & 0x1f) + (Integer.reverseBytes(keyed) ^ keyed));
        // left enters here and as a shift distance below; right enters only through keyed.
        int tail = acc + (step - step + (acc - left));
        int rounds = 2;
        // Two passes with next = 1 then 0.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int sum = mix + next;
            if (sum * 371 < mix) {
                step ^= step << (left & 0x1f);
            } else {
                mix += sum * 481 - (step ^ mix);
            }
            rounds = next;
        }
        int result = (seed + mix) * 817 + (Integer.reverse(step) ^ step) ^ mix;
        // Two rounds; round (0 then 1) is ORed into diff.
        for (int round = 0; round < 2; round++) {
            int diff = result - step - (step - step);
            result = diff & 0x289 ^ (diff | round);
        }
        // Combined as rotateLeft(result, 16) ^ step ^ tail.
        return Integer.rotateLeft(result, 16) ^ step ^ tail;
    }

    // Splits the first 64 chars, read backwards, into runs
    public List<String> tokenizeReverseAlt(String key) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 447027687;
        int acc = reverse ^ 0x1aa519e7;
        if (key == null) {
            key = "";
        }
        int min = Math.min(key.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            // Reads from the end, so the pieces rejoin to the first 64 chars reversed.
            char ch = key.charAt(min - 1 - index);
            int rounds = 2;
            // Two passes; ch is added into sum in each.
            do {
                int sum = state + (state + ch);
                state = sum + ((mix + acc) * 381 - sum * sum);
            } while (--rounds > 0);
            int shift = mix & 0x1f;
            int rotated = acc ^ Integer.rotateLeft(mix, shift);
            int spread = rotated ^ (Integer.rotateLeft(rotated, shift) ^ state + rotated);
            state -= this.seed ^ mix;
            for (int round = 0; round < 3; round++) {
                // spread - state wraps before the signed comparison with 19.
                if (spread - state <= 19) {
                    mix += mix - this.seed;
                } else {
                    spread += spread ^ state;
                }
            }
            acc = spread + ((this.seed | mix) ^ mix & 0xf4);
            builder = builder.append(ch);
            // A cut happens when bit 2 of (rotateLeft(mix, 10) + acc) ^ state is clear.
            if (((Integer.rotateLeft(mix, 10) + acc ^ state) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the final run so no char read is lost.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }
}
