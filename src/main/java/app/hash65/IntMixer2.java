/*
 * Turns ints, arrays, strings, maps, longs, doubles and bytes into derived values, each method
 * running its own small set of local registers (state, mix, acc and the like) started from the
 * public seed and fixed constants. No method writes a field, and apart from mixInt's call into a
 * fresh MixHasher5, results depend only on the arguments and on seed at call time. The array and
 * string methods walk the input forward or backward and update the registers per element. They
 * emit per element (mapped arrays, running long totals), per decision (chunk ends, buckets,
 * counters) or once at the end (folded longs). Every long result puts a register mix in the high
 * 32 bits and mix, read unsigned, in the low 32.
 */
package app.hash65;

import app.hash53.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * IntMixer2 — integer, array and string mixing routines keyed by {@link #seed}.
 *
 * Inputs are capped (32 array elements, 16x16 matrix cells, 64 characters)
 * and null inputs are treated as empty.
 */
public final class IntMixer2 {

    /**
     * Every method reads this afresh, often several times per call, and none assigns it, so
     * changing it between calls changes every later result.
     */
    public int seed = 976415;
    public final long baseKey;

    /**
     * The only constructor fixes baseKey; seed keeps its field initializer.
     */
    public IntMixer2() {
        baseKey = 505744234L;
    }

    // ── Integer hashing ───────────────────────────────────────────────────────

    /** Mixes a value first hashed by MixHasher5. */
    public int mixInt(int value) {
        // A new MixHasher5 is built on every call; its result feeds keyed, the mix sum, the rotate
        // distance in one arm and the product in another, so the output depends on it throughout.
        int hashed = new MixHasher5().mixOne(value);
        int keyed = seed ^ hashed;
        // Precedence groups this as (reverseBytes(keyed) ^ 0x1e250e59) + (505744985 + hashed),
        // with int overflow wrapping silently.
        int mix = (Integer.reverseBytes(keyed) ^ 0x1e250e59) + (505744985 + hashed);
        // Masking with 0x1f keeps the data-dependent rotate distance in 0..31; a mix whose low
        // bits are 00101 rotates by 5.
        int rotated = 0x1e250e59 ^ Integer.rotateRight(mix, mix & 0x1f);
        // Because - binds tighter than ^, this is keyed ^ reverse(seed) ^ (keyed - rotated).
        int acc = keyed ^ Integer.reverse(seed) ^ keyed - rotated;
        int square = rotated * rotated;
        // Neither mix nor acc changes in this loop, so each round subtracts ((square | mix) ^
        // (square & 0x100)) - (acc - mix) computed from the current square only.
        for (int round = 0; round < 3; round++) {
            square -= ((square | mix) ^ square & 0x100) - (acc - mix);
        }
        // Since 897 leaves remainder 1 mod 4, the branch equals (acc + square) & 3; a sum of 6
        // gives branch 2.
        int branch = (acc + square) * 897 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        acc -= Integer.rotateRight(square, hashed & 0x1f);
                    } else {
                        mix ^= Integer.bitCount(mix) ^ square;
                    }
                } else {
                    acc += acc - mix - (Integer.bitCount(square) ^ square);
                }
            } else {
                mix = mix * acc + ((hashed | square) ^ square & 0xe2);
            }
        } else {
            // Branch 0 replaces mix with twice acc, dropping its earlier value.
            mix = acc + acc;
        }
        // The result is (rotateLeft(square, 25) - mix) ^ acc, so whichever register the chosen arm
        // changed flows straight into it.
        return Integer.rotateLeft(square, 25) - mix ^ acc;
    }

    /** Combines two values into one. */
    public int combineInts(int first, int second) {
        // XOR is commutative, so swapping first and second leaves keyed unchanged; only first is
        // used again later, in the branch 1 product.
        int keyed = second ^ first ^ seed;
        int swapped = Integer.reverseBytes(keyed);
        int salted = swapped ^ 0x1e250ea1;
        // The branch reads keyed only through fixed masks; arms other than 0 and 1 keep swapped as
        // the byte-reversed keyed.
        int branch = ((0x1e250ea1 | keyed) ^ 0x281) & 3;
        if (branch != 0) {
            if (branch == 1) {
                swapped = ((keyed | salted) ^ keyed & 0x14f) - keyed * first;
            }
        } else {
            swapped = keyed ^ (Integer.bitCount(keyed) ^ 0x1e250ea1 ^ (Integer.bitCount(505745057) ^ keyed));
        }
        int state = seed;
        // The shift runs 0..31 bits; the constant is positive, so a shift of 31 yields 0 while 0
        // keeps it whole, and the sum is then XORed with 0x1e250ea1.
        int mix = (505745057 >> (state & 0x1f)) + (swapped - salted) ^ 0x1e250ea1;
        int product = swapped ^ mix * swapped;
        int acc = mix - (salted - state ^ salted + salted);
        // In wrapping int arithmetic, product - salted equals product exactly when salted is zero,
        // so the first arm runs only for that salted; otherwise product absorbs a shifted salted
        // term.
        if (product - salted == product) {
            int rotated = Integer.rotateLeft(acc, state & 0x1f) + (salted - seed);
            acc = (salted | rotated) ^ salted & 0xec ^ salted - salted ^ rotated;
        } else {
            product ^= (salted << (acc & 0x1f)) - state * acc;
        }
        // Parsed as (rotateLeft(acc, 8) + salted) ^ product.
        return Integer.rotateLeft(acc, 8) + salted ^ product;
    }

    /** Combines two values into one (second variant). */
    public int combineTwo(int first, int second) {
        // keyed is symmetric in the two arguments, but first also sets the rotation of the
        // constant in offset, so swapping arguments can change the result.
        int keyed = second ^ first ^ seed;
        int salted = Integer.reverseBytes(keyed) ^ 0x1e250ebd;
        // Only first's low five bits pick the rotation: first = 33 rotates by 1, exactly as first
        // = 1 does.
        int offset = keyed - Integer.rotateRight(505745085, first & 0x1f);
        int mixed = (salted >> (salted & 0x1f)) + (offset - 505745085) ^ offset;
        int weighted = (seed + mixed) * 169 + (505745085 + mixed) ^ salted;
        int acc = 505745085 * weighted ^ 505745085 + weighted ^ 0x1e250ebd;
        int folded = mixed ^ (Integer.reverse(mixed) ^ acc ^ (mixed + acc) * 233);
        int result;
        // The second arm runs only when weighted * folded wraps to exactly 27; any other product
        // takes the first arm, which also folds result back into acc.
        if (weighted * folded != 27) {
            result = folded & 0x3c ^ (folded | acc);
            acc += (result + weighted) * 373;
        } else {
            int state = seed;
            // The two products are equal, so this subtracts 2 * acc * state, modulo 2^32, from
            // folded.
            result = folded - (acc * state + state * acc);
        }
        // Since - binds before ^, the return is result ^ (rotateLeft(acc, 29) - weighted).
        return result ^ Integer.rotateLeft(acc, 29) - weighted;
    }

    /** Scrambles a single value. */
    public int scramble(int value) {
        int keyed = seed ^ value;
        int mix = Integer.reverse(keyed) ^ 0x1e250c67;
        Integer.reverseBytes(keyed);
        Integer.reverse(seed);
        // keyed and seed are fixed across the loop, so the three rounds add the same amount: mix
        // grows by 3 * (2 * keyed + (seed ^ keyed)), wrapping on overflow.
        for (int round = 0; round < 3; round++) {
            mix += keyed + keyed + (seed ^ keyed);
        }
        // This counter loop runs its body exactly four times, with next taking 3, 2, 1 and 0.
        int remaining = 4;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            int step;
            // The comparison is signed, so any rotation result with the top bit set, like any
            // value up to 18, takes the second arm and adds 505744487 - keyed.
            if (Integer.rotateRight(mix, keyed & 0x1f) >= 19) {
                int sum = mix + value;
                // The two products of sum are combined by XOR, not added.
                step = sum * 653 ^ sum * 259;
            } else {
                step = 505744487 - keyed;
            }
            mix += step;
            remaining = next;
        }
        int shifted = mix << 7;
        // The two shifted terms cancel under XOR, so result equals highestOneBit(seed) -
        // rotateRight(mix, value & 0x1f).
        int result = (shifted ^ (Integer.highestOneBit(seed) ^ shifted)) - Integer.rotateRight(mix, value & 0x1f);
        // Parsed as (rotateLeft(505744487, 25) - mix) ^ result, so both the looped mix and result
        // reach the output.
        return Integer.rotateLeft(505744487, 25) - mix ^ result;
    }

    /** Hashes a value from its bit count. */
    public int mixHash(int value) {
        // bitCount yields 0..32, so value reaches counted only through how many bits it differs
        // from seed in; seed ^ value = 0b1011 gives a count of 3.
        int counted = Integer.bitCount(seed ^ value) ^ 0x1e250b8d;
        int product = counted * 505744269;
        // counted does not change inside the loop, so both rounds add the same term.
        for (int round = 0; round < 2; round++) {
            product += (counted + 505744269) * 649 ^ 0x2c29a2e;
        }
        // The zero-filling shift uses value's low five bits; when they are 0, shifted is 2 *
        // counted.
        int shifted = counted + (counted >>> (value & 0x1f));
        // value enters only through the popcount of seed ^ value and its own low five bits, so
        // inputs agreeing on both hash alike; (shifted | shifted) ^ shifted & 6 is shifted with
        // bits 1 and 2 cleared.
        return Integer.rotateLeft(505744269, 22) ^ (product ^ counted >>> 13) + ((shifted | shifted) ^ shifted & 6) ^ shifted;
    }

    /** Mixes a single value (bit-count seeded). */
    public int mixOne(int value) {
        int keyed = seed ^ value;
        // keyed reaches acc only through its popcount, 0..32; value itself also sets the shift and
        // is XORed into acc in the first loop arm.
        int counted = Integer.bitCount(keyed) ^ 0x1e250f01;
        int shift = value & 0x1f;
        int acc = counted - ((counted >> shift) - (505745153 - counted));
        // + binds before ^, so this is 0x1e250f01 ^ (rotated constant + rotated keyed).
        int rotated = 0x1e250f01 ^ Integer.rotateLeft(505745153, shift) + Integer.rotateLeft(keyed, keyed & 0x1f);
        for (int round = 0; round < 2; round++) {
            // keyed and rotated stay fixed inside the loop, so both rounds take the same arm; the
            // test is signed, so a shift that turns a nonnegative keyed negative selects the
            // second arm.
            if (keyed << (rotated & 0x1f) >= keyed) {
                acc ^= value;
            } else {
                // (rotated | rotated) ^ rotated & 0x93 equals rotated with the 0x93 bits cleared.
                acc = ((rotated | rotated) ^ rotated & 0x93) - (acc + keyed);
            }
        }
        return Integer.rotateLeft(seed + rotated + rotated * acc, 25) ^ keyed ^ acc;
    }

    /** Maps each value to a mixed value, keeping input order. */
    public int[] mixIntArray(int[] values) {
        int state = seed;
        int mix = 0x1e250dda ^ Integer.reverse(state);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // One output slot per processed element: a 40-element input yields 32 results and a null
        // input an empty array.
        int[] out = new int[count];
        // state and mix carry across iterations, so each output depends on every earlier element
        // too; reordering the input changes later values, not just their positions.
        for (; index < count; index++) {
            int value = values[index];
            int keyed = state ^ Integer.rotateRight(mix, seed & 0x1f);
            int rotated = Integer.rotateLeft(mix, mix & 0x1f);
            // & binds before ^, so the test is ((rotated | value) ^ (rotated & 0x199)) == keyed.
            if (((rotated | value) ^ rotated & 0x199) == keyed) {
                state = keyed + mix * rotated;
                // state - state is zero, so this subtracts mix ^ value from mix.
                mix -= mix ^ value ^ state - state;
            } else {
                state = keyed ^ (mix >> (value & 0x1f)) + Integer.rotateLeft(rotated, rotated & 0x1f);
            }
            // The body runs once, with next equal to 0, so the rotation of mix inside it is by
            // zero bits.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int stepped = rotated + Integer.rotateLeft(mix, rotated & 0x1f);
                rotated = Integer.rotateLeft(mix, next & 0x1f) - (stepped + state) * 241;
                remaining = next;
            }
            int folded = rotated ^ Integer.rotateLeft(rotated, seed & 0x1f);
            int sum = value + state;
            // sum * 617 - sum equals sum * 616; the whole is (rotateLeft(folded ^ that, 1) - mix)
            // ^ state.
            out[index] = Integer.rotateLeft(folded ^ sum * 617 - sum, 1) - mix ^ state;
        }
        return out;
    }

    // ── String chunking ───────────────────────────────────────────────────────

    /** Splits the input (forward order) into chunks. */
    public List<String> splitChunks(String input) {
        int state = seed;
        Integer.reverse(state);
        if (input == null) {
            input = "";
        }
        // Only the first 64 characters are scanned; a 100-character input stops after index 63 and
        // the rest appears in no chunk.
        int total = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int mix = 505744339;
        // Each character is appended before the split test, so a chunk always ends with the
        // character that closed it, no chunk is empty, and joining the chunks rebuilds the scanned
        // prefix.
        for (int index = 0; index < total; index++) {
            char ch = input.charAt(index);
            // shifted is taken before the doubling rounds below, so it reflects mix as it stood
            // when the character arrived.
            int shifted = mix << (seed & 0x1f);
            for (int round = 0; round < 3; round++) {
                // Each round sets mix to 2 * mix - seed; from m the three rounds give 2m - s, 4m -
                // 3s and 8m - 7s.
                mix += mix - seed;
            }
            // The character affects the registers only through its low five bits as a rotate
            // distance, so 'a' (0x61) and 'A' (0x41) both rotate by 1 and split identically.
            state += Integer.rotateRight(shifted, ch & 0x1f);
            for (int round = 0; round < 3; round++) {
                // state + round is compared signed, so wraparound can flip which arm runs.
                if (state + round >= mix) {
                    shifted += Integer.rotateLeft(mix, seed & 0x1f);
                } else {
                    mix ^= shifted - state;
                }
            }
            mix -= seed + state;
            builder.append(ch);
            // A chunk closes when the three low bits of rotateLeft(mix, 15) ^ state ^ shifted are
            // all zero.
            if (((Integer.rotateLeft(mix, 15) ^ state ^ shifted) & 7) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters after the last split form the final chunk.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /** Splits the input, read back to front, into chunks. */
    public List<String> splitChunksReverse(String input) {
        int reverseBytes = Integer.reverseBytes(seed);
        int mix = 505744449;
        int acc = reverseBytes ^ 0x1e250c41;
        if (input == null) {
            input = "";
        }
        int total = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < total; index++) {
            // Characters run from index total - 1 down to 0, so a 100-character input starts at
            // index 63 and the chunks hold the first 64 characters reversed, never the tail.
            char ch = input.charAt(total - 1 - index);
            for (int round = 0; round < 2; round++) {}
            // The character never enters mix or acc here, so for a given seed, inputs of equal
            // scanned length split at the same positions.
            mix ^= (acc + mix) * 393 + Integer.rotateLeft(acc, acc & 0x1f);
            Integer.bitCount(seed);
            int remaining = 3;
            do {
                // mix - mix cancels, so each of the three rounds adds mix * 1126 to acc, 3378 *
                // mix in total, wrapping on overflow.
                acc -= mix - mix - (mix + mix) * 563;
            } while (--remaining > 0);
            // Parsed as (bitCount(mix) ^ acc) + ((mix | acc) ^ (mix & 0x2bd)).
            int combined = (Integer.bitCount(mix) ^ acc) + ((mix | acc) ^ mix & 0x2bd);
            builder.append(ch);
            // Only bit 1 of (rotateLeft(mix, 10) - acc) ^ combined is tested.
            if (((Integer.rotateLeft(mix, 10) - acc ^ combined) & 2) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /** Splits the input, read back to front, into an array of chunks. */
    public String[] splitToArray(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 505744701;
        int acc = reverse ^ 0x1e250d3d;
        if (input == null) {
            input = "";
        }
        int total = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < total; index++) {
            // Same back-to-front scan over the first 64 characters as splitChunksReverse.
            char ch = input.charAt(total - 1 - index);
            // * binds before ^, so mixed = acc ^ (mix * state).
            int mixed = acc ^ mix * state;
            // The character enters through (state + ch) * 365; state keeps the seed value it was
            // given in this method.
            mix = ((state + ch) * 365 ^ (Integer.reverse(mixed) ^ state) ^ Integer.reverse(seed)) - (seed + mixed);
            // mixed ^ mixed is zero, so acc becomes mixed.
            acc = mixed - (mixed ^ mixed);
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // The rotation uses next, so the first of the two passes rotates state right by 1
                // and the second by 0.
                if (Integer.rotateRight(state, next & 0x1f) == acc) {
                    acc -= (acc ^ mix) + acc * ch;
                } else {
                    mix ^= (seed + state) * 333;
                }
                remaining = next;
            }
            builder.append(ch);
            // Mask 5 tests bits 0 and 2; the chunk closes only when both are zero.
            if (((Integer.rotateLeft(mix, 7) ^ state ^ acc) & 5) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        // A presized toArray returns the chunks in list order; an empty list gives a zero-length
        // array.
        return chunks.toArray(new String[chunks.size()]);
    }

    /** Splits the input (forward order) into an array of chunks. */
    public String[] splitCharArray(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 505744863;
        int acc = reverseBytes ^ 0x1e250ddf;
        if (input == null) {
            input = "";
        }
        int total = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < total; index++) {
            // A fresh three-slot array per character holds the shift sources for the loop below.
            int[] steps = new int[3];
            char ch = input.charAt(index);
            // ch & 0x1f serves both as the shift for state and later as the rotation of mix, while
            // ch itself also enters mixed.
            int shift = ch & 0x1f;
            // Parsed as state - (acc - ch - (state >>> shift)), with >>> filling zeros.
            int mixed = state - (acc - ch - (state >>> shift));
            steps[0] = mixed - acc;
            steps[1] = (acc | mix) ^ acc & 0x247;
            // (mixed | mixed) ^ mixed & 0x34a is mixed with the 0x34a bits cleared.
            steps[2] = (mixed | mixed) ^ mixed & 0x34a;
            for (int round = 0; round < 3; round++) {
                // Each round adds mixed shifted right with zero fill by the low five bits of one
                // step value.
                mix += mixed >>> (steps[round] & 0x1f);
            }
            state = mixed - (Integer.rotateLeft(mix, shift) - (mixed + acc) * 73);
            int product = (acc + state) * 749;
            // The signed product is compared with the char value 0..65535, so any negative product
            // takes the first arm.
            if ((seed + state) * 865 < ch) {
                mix += state + state;
                state = ((product | product) ^ product & 0x345) - (product + product);
            } else {
                mix ^= mix * product - (mix << (state & 0x1f));
            }
            acc = product - (mix + state) * 29;
            builder.append(ch);
            // Only bit 0 of (rotateLeft(mix, 4) - acc) ^ state decides a split.
            if (((Integer.rotateLeft(mix, 4) - acc ^ state) & 1) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /** Splits the input (forward order) into an array of chunks (second variant). */
    public String[] splitStringsAlt(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 505745021;
        int acc = reverse ^ 0x1e250e7d;
        if (input == null) {
            input = "";
        }
        int total = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < total; index++) {
            char ch = input.charAt(index);
            // The char widens to int, so reverseBytes moves its low byte to the top: 'A' (0x41)
            // becomes 0x41000000, while highestOneBit('A') is 0x40.
            state = state - (state + ch ^ (Integer.reverseBytes(ch) ^ mix))
                    ^ ((mix + mix) * 467 ^ (Integer.highestOneBit(ch) ^ mix));
            for (int round = 0; round < 2; round++) {
                int stepped = mix - ((mix >>> (acc & 0x1f)) - (acc + state) * 411);
                mix = stepped - ((Integer.highestOneBit(acc) ^ state) - (stepped >> (seed & 0x1f)));
            }
            // A zero-fill shift by 1..31 is never negative, so in those cases a negative state
            // always takes the first arm.
            if (mix >>> (state & 0x1f) >= state) {
                acc = (mix >>> (acc & 0x1f)) + Integer.rotateRight(acc, seed & 0x1f);
            } else {
                state -= Integer.rotateLeft(acc, 1);
            }
            // Parsed as mix ^= ((seed | mix) ^ (mix & 0x226)) ^ ((acc + ch) * 439).
            mix ^= (seed | mix) ^ mix & 0x226 ^ (acc + ch) * 439;
            builder.append(ch);
            // Mask 4 tests bit 2 of (rotateLeft(mix, 5) + acc) ^ state.
            if (((Integer.rotateLeft(mix, 5) + acc ^ state) & 4) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /** Splits the input, read back to front, into an array of chunks (second variant). */
    public String[] splitCharArrayAlt(String input) {
        int state = seed;
        Integer.bitCount(state);
        if (input == null) {
            input = "";
        }
        int total = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int mix = 505744306;
        for (int index = 0; index < total; index++) {
            // Same back-to-front scan over the first 64 characters as splitChunksReverse.
            char ch = input.charAt(total - 1 - index);
            int key = seed;
            int diff = state - key;
            state -= (state + mix) * 57 + (state - key);
            int combined = key + mix ^ diff;
            mix ^= mix - state;
            for (int round = 0; round < 3; round++) {
                int current = seed;
                // Equality must hold exactly after wrapping; otherwise state is rescaled by 849
                // and XORed with its byte-reversal and combined.
                if (mix - current == state) {
                    state += ((current | mix) ^ mix & 0x14f) - ((mix | mix) ^ mix & 0x33b);
                } else {
                    state = (current + state) * 849 - (Integer.reverseBytes(state) ^ combined);
                }
            }
            // tripled is 3 * combined, wrapping on overflow; combined = 5 gives 15.
            int tripled = combined + (combined + combined);
            int remaining = 3;
            // The body runs with remaining 3, 2, 1; state * remaining == remaining holds for 1 or
            // 3 only when state is 1, and for 2 when state is 1 or -2147483647, whose doubling
            // wraps to 2.
            do {
                if (state * remaining == remaining) {
                    state = Integer.rotateRight(mix, seed & 0x1f) - (state & 0x39c ^ (state | mix));
                } else {
                    mix -= state - seed - Integer.rotateRight(state, mix & 0x1f);
                }
            } while (--remaining > 0);
            builder.append(ch);
            // rotateLeft by 31 is a right rotation by 1; only bit 0 of (that - tripled) ^ state is
            // tested.
            if (((Integer.rotateLeft(mix, 31) - tripled ^ state) & 1) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    // ── Character bucket counts ───────────────────────────────────────────────

    /** Counts the input, read back to front, into 11 buckets. */
    public int[] countBuckets(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 505744312;
        int acc = bitCount ^ 0x1e250bb8;
        if (input == null) {
            input = "";
        }
        int total = Math.min(input.length(), 64);
        // Eleven counters start at zero; null or empty input returns them unchanged.
        int[] counts = new int[11];
        for (int index = 0; index < total; index++) {
            input.charAt(total - 1 - index);
            // Both shift sources are captured before the loop, so the second round uses mix + acc
            // as it was before the first round changed acc.
            int[] shifts = {state + acc, mix + acc};
            for (int round = 0; round < 2; round++) {
                int keyed = seed ^ state;
                acc = Integer.rotateLeft(acc, shifts[round] & 0x1f) ^ keyed;
            }
            int sum = state + mix;
            int key = seed;
            int offset = mix - key + sum;
            // Parsed as ((offset | key) ^ (offset & 0x3be)) - sum * 785.
            int mixed = ((offset | key) ^ offset & 0x3be) - sum * 785;
            int combined = offset + ((state ^ mixed) - mixed * mixed);
            mix = mixed + (Integer.highestOneBit(mixed) ^ combined ^ key * state);
            // Holds only when state equals combined XORed with its own bit reversal.
            if ((Integer.reverse(combined) ^ combined) == state) {
                acc = combined - (mix >>> (mix & 0x1f));
                mix += mix - seed;
            } else {
                acc = combined + state;
            }
            // Clearing the sign bit makes % 11 yield 0..10; a mixed value of -1 masks to
            // 2147483647 and lands in bucket 1. Each step adds 1..4, so the counters sum to
            // between total and 4 * total.
            counts[((Integer.rotateLeft(mix, 3) ^ state ^ acc) & 0x7fffffff) % 11] += (acc & 3) + 1;
        }
        return counts;
    }

    /** Counts the input (forward order) into 9 buckets. */
    public int[] countCharBuckets(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 505744644;
        int acc = reverseBytes ^ 0x1e250d04;
        if (input == null) {
            input = "";
        }
        int total = Math.min(input.length(), 64);
        // Nine counters start at zero; null or empty input returns them unchanged.
        int[] counts = new int[9];
        for (int index = 0; index < total; index++) {
            char ch = input.charAt(index);
            int mixed = Integer.reverse(acc) ^ state;
            int remaining = 3;
            // Arm 0 updates acc, arm 1 XORs the character into state, and values 2 and 3 both
            // subtract from mix.
            int branch = mixed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix -= state << (mix & 0x1f) ^ mix >>> (acc & 0x1f);
                } else {
                    // acc ^ acc is zero, so state is XORed with acc ^ ch.
                    state ^= (acc ^ ch) - (acc ^ acc);
                }
            } else {
                acc += (acc + mix) * 527;
            }
            // acc, ch, seed and mix are fixed during these three passes, so each subtracts the
            // same amount from state.
            do {
                state = state - (acc ^ ch) - (((seed | mix) ^ mix & 0x135) - (acc ^ mix));
            } while (--remaining > 0);
            // The widened char's low byte lands in the top eight bits; 'A' contributes 0x41000000.
            acc += Integer.reverseBytes(ch) ^ state;
            mix -= state ^ acc;
            state -= (ch + acc) * 601;
            // Buckets 0..8 come from the sign-cleared value % 9; -1 masks to 2147483647, bucket 1.
            // Increments range 1..4.
            counts[((Integer.rotateLeft(mix, 18) ^ state ^ acc) & 0x7fffffff) % 9] += (acc & 3) + 1;
        }
        return counts;
    }

    // ── Collections / maps ────────────────────────────────────────────────────

    /** Rebuilds the map with prefixed, hash-suffixed keys. */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 505744251;
        int acc = reverseBytes ^ 0x1e250b7b;
        // LinkedHashMap keeps entries in the order the input map's entry set yields them.
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives a new empty map; a null prefix below is treated as no prefix.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so such an entry still gets a hash code
            // and a generated key.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int weighted = state + (state + hashCode) * 381;
            int shifted = acc + (mix >>> (hashCode & 0x1f));
            acc = shifted - (mix >>> (shifted & 0x1f));
            mix ^= (weighted ^ acc) - ((seed | mix) ^ mix & 0x199);
            // Without overflow this holds exactly when acc <= 0; wraparound can flip it.
            if (mix - acc >= mix) {
                acc -= (weighted ^ hashCode) + (weighted + hashCode) * 683;
            }
            state = Integer.highestOneBit(hashCode) ^ mix;
            // Keys are prefix + original key + unsigned hex without leading zeros (-1 gives
            // ffffffff, 255 gives ff). If two entries produce the same key, the later value
            // replaces the earlier; null values become "null".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 27) ^ state ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Counts trimmed strings, each suffixed with a hex tag. */
    public Map<String, Integer> countTrimmedStrings(String[] values) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x1e250cb3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String raw = values[index];
            int hash;
            // A null element hashes as 0 and is later counted under an empty base key.
            if (raw == null) {
                hash = 0;
            } else {
                hash = raw.hashCode();
            }
            int mixed = state - ((mix | mix) ^ mix & 0x147);
            for (int round = 0; round < 2; round++) {
                mixed ^= 505744563 << (mix & 0x1f);
            }
            // mix carries across elements, so a string's tag depends on every earlier element; the
            // same text can land under different keys at different positions.
            mix ^= Integer.rotateRight(mix, seed & 0x1f) + (505744563 + hash) * 911;
            state = (mixed ^ mix) + hash * mixed;
            String entry = values[index];
            // The tag is five bits, 0..0x1f, written as one or two hex digits: "  ab " with tag
            // 0x1c becomes "ab1c". Only outer whitespace is trimmed.
            String key = (entry == null ? "" : entry.trim())
                    + Integer.toHexString((Integer.rotateLeft(505744563, 20) - mix ^ state) & 0x1f);
            // The first sighting of a key stores 1 and each repeat adds 1; the map keeps
            // first-sighting order.
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /** Groups mixed values into 9 buckets (forward order). */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 505745120;
        int acc = reverse ^ 0x1e250ee0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap orders bucket numbers ascending, and only buckets that receive a value appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Parsed as acc ^ (((mix | value) ^ (mix & 0x3ad)) ^ (acc + mix)).
            int mixed = acc ^ ((mix | value) ^ mix & 0x3ad ^ acc + mix);
            int remaining = 4;
            int sum;
            // mixed and state stay fixed during the four passes, so sum is the same each time
            // while mix keeps changing; acc below uses that sum.
            do {
                sum = mixed + state;
                mix = (mix ^ mix + state - sum * 181) - mixed ^ mixed - mixed;
            } while (--remaining > 0);
            acc = mixed - sum * 85;
            state = acc ^ acc;
            // Sign-cleared % 9 gives buckets 0..8.
            int bucket = ((Integer.rotateLeft(mix, 16) - acc ^ state) & 0x7fffffff) % 9;
            // A bucket's list is created on its first hit.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Lists store value ^ acc, not the input, in input order within each bucket.
            list.add(value ^ acc);
        }
        return buckets;
    }

    /** Groups mixed values into 8 buckets (reverse order). */
    public Map<Integer, List<Integer>> bucketReversed(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 505744865;
        int acc = reverseBytes ^ 0x1e250de1;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (; index < count; index++) {
            // The scan starts at values[count - 1]; with 40 inputs it runs from index 31 down to 0
            // and never reads 32..39.
            int value = values[count - 1 - index];
            state ^= acc * acc + (acc >> (seed & 0x1f));
            int mixed = acc + Integer.rotateRight(state, state & 0x1f);
            int remaining = 4;
            // This loop runs four times with next taking 3, 2, 1, 0.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                state -= Integer.rotateRight(mixed, mix & 0x1f) ^ (state + value) * 719;
                mixed ^= Integer.rotateLeft(mix, mixed & 0x1f) + (mixed ^ state);
                remaining = next;
            }
            int combined = mixed ^ state * mix - (mix + mixed);
            acc = combined - combined * combined;
            mix = state ^ value;
            // The masked form is state with the 0x22c bits cleared; since 0x22c's low two bits are
            // zero, branch equals state & 3.
            int branch = ((state | state) ^ state & 0x22c) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix += Integer.rotateRight(state, mix & 0x1f) - (state + acc) * 929;
                        } else {
                            mix ^= Integer.rotateLeft(mix, value & 0x1f) + (acc + value) * 787;
                        }
                    } else {
                        acc = (mix ^ state) + (mix >> (state & 0x1f));
                    }
                } else {
                    acc -= state - value;
                }
            } else {
                state += state ^ mix ^ (acc ^ state);
            }
            // Sign-cleared % 8 gives buckets 0..7.
            int bucket = ((Integer.rotateLeft(mix, 25) - acc ^ state) & 0x7fffffff) % 8;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stored values are value ^ acc; each list follows processing order, which is reversed
            // input order.
            list.add(value ^ acc);
        }
        return buckets;
    }

    // ── Mix and sort ──────────────────────────────────────────────────────────

    /** Mixes the values, then selection-sorts them (descending if asked). */
    public int[] sortIntsSelect(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 505744358;
        int acc = reverseBytes ^ 0x1e250be6;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // The subtraction cancels exactly, even with wrapping, leaving state equal to mix.
            state -= state - mix;
            int mixed = acc ^ (acc + value) * 713;
            acc = mixed - ((seed | mixed) ^ mixed & 0x55 ^ ((mix | mix) ^ mix & 0x3e0));
            for (int round = 0; round < 4; round++) {
                // state does not change in this loop, so all four rounds take the same arm; the
                // test holds when state minus its highest set bit is 30, as for 62 (32 + 30) or 94
                // (64 + 30).
                if ((Integer.highestOneBit(state) ^ state) == 30) {
                    mix -= Integer.rotateLeft(acc, value & 0x1f);
                } else {
                    int key = seed;
                    acc ^= (acc ^ key) - ((key | mix) ^ mix & 0x11d);
                }
            }
            // (mix | mix) ^ mix & 0x2ad is mix with the 0x2ad bits cleared, so XORing it with mix
            // keeps only the 0x2ad bits before the rotation.
            mix = Integer.rotateLeft(mix ^ ((mix | mix) ^ mix & 0x2ad), acc & 0x1f);
            out[index] = Integer.rotateLeft(mix, 31) ^ state ^ acc;
        }
        // Selection sort over at most 32 values: each pass finds the smallest (largest when
        // descending) remaining value and swaps it into pos, 496 comparisons at most.
        for (int pos = 0; pos < count; pos++) {
            int best = pos;
            for (int scan = pos + 1; scan < count; scan++) {
                // Strict comparison keeps the first of equal values as best; when pos already
                // holds the extreme it swaps with itself.
                if (descending ? out[scan] > out[best] : out[scan] < out[best]) {
                    best = scan;
                }
            }
            int swap = out[pos];
            out[pos] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /** Mixes the values, then selection-sorts them (descending if asked). */
    public int[] mixAndSortInts(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 505744470;
        int acc = reverseBytes ^ 0x1e250c56;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // mix - (mix + mix) is -mix in wrapping arithmetic; Integer.MIN_VALUE maps to itself.
            int negated = mix - (mix + mix);
            // Parsed as ((state | acc) ^ (state & 0x1f8)) & 3; values 2 and 3 share the first arm.
            int branch = ((state | acc) ^ state & 0x1f8) & 3;
            int step;
            if (branch != 0) {
                if (branch != 1) {
                    step = negated ^ state;
                } else {
                    step = state - seed;
                }
            } else {
                step = acc - (Integer.rotateRight(state, acc & 0x1f) + (negated + value) * 275);
            }
            int product = state - step * state;
            // Expanding gives state = value + negated - step, independent of product.
            state = product - (product + step - (value + negated));
            mix = negated - ((Integer.highestOneBit(seed) ^ step) - (negated + state));
            // (step & 0x3cb) ^ step is step with the 0x3cb bits cleared, then XORed with step
            // shifted right arithmetically by seed & 0x1f.
            acc = step & 0x3cb ^ (step | step) ^ step >> (seed & 0x1f);
            out[index] = Integer.rotateLeft(mix, 31) ^ state ^ acc;
        }
        // Same selection sort as sortIntsSelect, with strict comparisons.
        for (int pos = 0; pos < count; pos++) {
            int best = pos;
            for (int scan = pos + 1; scan < count; scan++) {
                if (descending ? out[scan] > out[best] : out[scan] < out[best]) {
                    best = scan;
                }
            }
            int swap = out[pos];
            out[pos] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /** Mixes the values, then insertion-sorts them (descending if asked). */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 505745071;
        int acc = reverseBytes ^ 0x1e250eaf;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int key = seed;
            // The update is skipped when state is 0, when seed is 1, or when state * (seed - 1)
            // wraps to a multiple of 2^32.
            if (state * key != state) {
                acc += state * state;
            }
            int diff = mix - acc;
            int mixed = mix + (acc ^ mix);
            // Arithmetic shift keeps acc's sign; a shift of 31 leaves only 0 or -1.
            acc >>= key & 0x1f;
            state = diff * acc;
            if (Integer.rotateLeft(mixed, key & 0x1f) != 0) {
                Integer.rotateLeft(state, acc & 0x1f);
            }
            mix = acc - seed;
            out[index] = Integer.rotateLeft(mix, 21) ^ state ^ acc;
        }
        // Insertion sort: each value moves strictly larger (descending: strictly smaller)
        // predecessors one slot right, so equal values keep their relative order.
        for (int pos = 1; pos < count; pos++) {
            int current = out[pos];
            int scan;
            for (scan = pos - 1; scan >= 0 && (descending ? out[scan] < current : out[scan] > current); scan--) {
                out[scan + 1] = out[scan];
            }
            out[scan + 1] = current;
        }
        return out;
    }

    /** Mixes the values, then selection-sorts them (descending if asked). */
    public int[] sortIntsMixed(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 505744460;
        int acc = reverse ^ 0x1e250c4c;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int[] steps = new int[3];
            int value = values[index];
            // Parsed as acc ^ (rotateRight(acc, seed & 0x1f) - (acc >> (value & 0x1f))).
            int mixed = acc ^ Integer.rotateRight(acc, seed & 0x1f) - (acc >> (value & 0x1f));
            steps[0] = mixed * value;
            steps[1] = mixed + mixed;
            steps[2] = (mix | mixed) ^ mix & 0x1ae;
            for (int round = 0; round < 3; round++) {
                mixed ^= steps[round] ^ mixed ^ Integer.rotateRight(mix, mix & 0x1f);
            }
            int diff = mix - value;
            int scaled = diff - (state + diff) * 13;
            acc = mixed - ((value + state) * 455 ^ state * scaled);
            mix = scaled - (state >>> (acc & 0x1f));
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // mix ^ mix is zero, so this tests mix >= 0; a negative mix takes the else arm,
                // where next is 0 and acc becomes 0.
                if ((mix ^ mix) <= mix) {
                    state -= (mix >>> (seed & 0x1f)) - (Integer.lowestOneBit(mix) ^ acc);
                } else {
                    acc = mix * next;
                }
                remaining = next;
            }
            // Parsed as (rotateLeft(mix, 19) - acc) ^ state.
            out[index] = Integer.rotateLeft(mix, 19) - acc ^ state;
        }
        // Same selection sort as sortIntsSelect, with strict comparisons.
        for (int pos = 0; pos < count; pos++) {
            int best = pos;
            for (int scan = pos + 1; scan < count; scan++) {
                if (descending ? out[scan] > out[best] : out[scan] < out[best]) {
                    best = scan;
                }
            }
            int swap = out[pos];
            out[pos] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /** Mixes the values, then selection-sorts them (descending if asked). */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 505745038;
        int acc = bitCount ^ 0x1e250e8e;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mixed = mix ^ Integer.reverse(mix) ^ acc + state;
            mix = mixed - (mixed - mixed);
            // Parsed as (mix + state) & 3; values 2 and 3 share the multiply arm.
            int branch = mix + state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // This is the only place state changes, so once a zero value reaches it, state
                    // stays 0 for the rest of the array.
                    state *= value;
                } else {
                    acc = acc * value + (Integer.reverse(mix) ^ state);
                }
            } else {
                acc += value ^ acc;
            }
            acc -= mix - seed;
            // Parsed as (rotateLeft(mix, 20) + acc) ^ state.
            out[index] = Integer.rotateLeft(mix, 20) + acc ^ state;
        }
        // Same selection sort as sortIntsSelect, with strict comparisons.
        for (int pos = 0; pos < count; pos++) {
            int best = pos;
            for (int scan = pos + 1; scan < count; scan++) {
                if (descending ? out[scan] > out[best] : out[scan] < out[best]) {
                    best = scan;
                }
            }
            int swap = out[pos];
            out[pos] = out[best];
            out[best] = swap;
        }
        return out;
    }

    // ── Numeric accumulation ──────────────────────────────────────────────────

    /** Folds the values (last to first) into one long. */
    public long foldLongBits(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 505745043;
        int acc = bitCount ^ 0x1e250e93;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // Values are read last to first; null or empty input skips the loop and returns the
        // packing of the starting registers.
        for (; index < count; index++) {
            long value = values[count - 1 - index];
            // XORs the two 32-bit halves, the same fold Long.hashCode uses; 0x0000000100000002L
            // folds to 3.
            int folded = (int) (value ^ value >>> 32);
            int mixed = state ^ mix * folded - (acc + state) * 875;
            int rotated = Integer.rotateLeft(acc, seed & 0x1f);
            int shift = acc & 0x1f;
            int key = seed;
            state = mixed + ((mixed << shift) + (acc ^ key));
            int branch = acc - acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        rotated -= key + rotated;
                    } else {
                        acc = state - rotated - (acc ^ Integer.reverseBytes(acc));
                    }
                } else {
                    rotated -= state >>> shift;
                }
            } else {
                state ^= ((state | folded) ^ state & 0xf6) + (state - acc);
            }
            // Parsed as acc -= ((state + rotated) * 419) ^ (acc << (rotated & 0x1f)).
            acc -= (state + rotated) * 419 ^ acc << (rotated & 0x1f);
            mix = rotated + (acc << (folded & 0x1f));
        }
        // The high 32 bits are (rotateLeft(mix, 9) - acc) ^ state and the low 32 are mix read
        // unsigned; the 0xffffffffL mask stops a negative mix from sign-extending over the high
        // half.
        return (long) (Integer.rotateLeft(mix, 9) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /** Folds the values (last to first) into one long (second variant). */
    public long foldLongAlt(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 505744621;
        int acc = bitCount ^ 0x1e250ced;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            // Same last-to-first scan and 32-bit fold as foldLongBits.
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            int key = seed;
            int mixed = (state ^ key) - mix * acc;
            // Arm 0 adds a rotation to mixed, 1 updates acc, 2 replaces mixed, and 3 keeps mixed
            // as first computed.
            int branch = (acc ^ folded) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        mixed = (state + folded) * 735 + (acc ^ acc);
                    }
                } else {
                    acc += state ^ mixed;
                }
            } else {
                mixed += Integer.rotateLeft(mixed, key & 0x1f);
            }
            int current = seed;
            // Parsed as (acc ^ seed) + (acc << (seed & 0x1f)).
            state = (acc ^ current) + (acc << (current & 0x1f));
            acc -= Integer.rotateLeft(state, current & 0x1f);
            mix = (Integer.reverse(mixed) ^ acc) + (acc >>> (folded & 0x1f));
        }
        // High half (rotateLeft(mix, 26) + acc) ^ state, low half mix unsigned.
        return (long) (Integer.rotateLeft(mix, 26) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /** Folds the values (last to first) into one long (third variant). */
    public long foldLongsMixed(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 505744715;
        int acc = bitCount ^ 0x1e250d4b;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            int merged = acc | folded;
            // Parsed as state ^ ((acc & 0x317) ^ (acc | folded)).
            int mixed = state ^ (acc & 0x317 ^ merged);
            int key = seed;
            // The wrapped sum mixed + seed is compared signed against 14.
            if (mixed + key >= 14) {
                mix ^= (folded + mixed) * 769;
                acc ^= Integer.reverseBytes(key);
            } else {
                mix -= acc & 0x308 ^ merged;
            }
            // The body runs once, with next equal to 0.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int current = seed;
                if ((mixed ^ current) <= mixed) {
                    mixed ^= acc << (current & 0x1f);
                } else {
                    mix -= acc * mix;
                }
                remaining = next;
            }
            int latest = seed;
            acc = (mix + latest) * 783;
            state = (latest ^ acc) + Integer.rotateLeft(mix, acc & 0x1f) ^ acc;
        }
        // High half rotateLeft(mix, 5) ^ state ^ acc, low half mix unsigned.
        return (long) (Integer.rotateLeft(mix, 5) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /** Folds a matrix (up to 16x16, each row read back to front) into one long. */
    public long foldMatrix(int[][] rows) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 505744332;
        int acc = reverseBytes ^ 0x1e250bcc;
        // At most 16 rows; null rows are skipped, and each row is read to its own width capped at
        // 16, so rows may differ in length.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int column = 0; column < width; column++) {
                    // Reads the row right to left: column 0 takes the cell at width - 1.
                    int value = rows[row][width - 1 - column];
                    int mixed = mix ^ ((state | acc) ^ state & 0xab);
                    int shifted = mixed << (acc & 0x1f);
                    // Parsed as (state - seed) & 3; values 2 and 3 share the first arm.
                    int branch = state - seed & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            mixed -= Integer.lowestOneBit(mixed) ^ mixed;
                        } else {
                            state += ((mixed | state) ^ mixed & 0x3a9) + (Integer.highestOneBit(shifted) ^ state);
                        }
                    } else {
                        shifted += (shifted + mixed) * 851 + (shifted + state);
                    }
                    // Parsed as mixed ^ (shifted + mixed).
                    mix = mixed ^ shifted + mixed;
                    // The cell value enters only through this test: a cell equal to (shifted +
                    // mix) * 501 sets acc to shifted * seed, any other resets state from mix and
                    // sets acc to mix - state.
                    if ((shifted + mix) * 501 != value) {
                        // state - state is zero, so state becomes reverseBytes(mix) ^ mix.
                        state = state - state + (Integer.reverseBytes(mix) ^ mix);
                        acc = mix - state;
                    } else {
                        acc = shifted * seed;
                    }
                }
            }
        }
        // High half (rotateLeft(mix, 27) + acc) ^ state, low half mix unsigned.
        return (long) (Integer.rotateLeft(mix, 27) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /** Running sums of mixed longs, one per value. */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 505744364;
        int acc = reverseBytes ^ 0x1e250bec;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        // total wraps on long overflow; out[i] is the sum of the first i + 1 packed values, so
        // out[0] is the first one itself.
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int shifted = state + (mix >>> (state & 0x1f));
            int mixed = shifted ^ mix - seed - (shifted - acc);
            mix ^= Integer.rotateLeft(acc, acc & 0x1f) + (mix ^ value);
            int product;
            // A wrapped signed test, not the same as acc < 2 * value once the subtraction
            // overflows.
            if (acc - value < value) {
                mixed += mix + acc ^ (acc ^ mixed);
                product = (mixed + mix) * 169;
            } else {
                product = ((mix | acc) ^ mix & 0x1a2) + (mix + acc);
            }
            state = mixed - product;
            // Each packed value has (rotateLeft(mix, 13) ^ state ^ acc) high and mix unsigned low.
            total += (long) (Integer.rotateLeft(mix, 13) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /** Running XOR of mixed longs, one per value. */
    public long[] hashIntsToLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 505744818;
        int acc = bitCount ^ 0x1e250db2;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        // total is a running XOR from 0, so outputs are p0, p0 ^ p1, p0 ^ p1 ^ p2 and so on.
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mixed = acc ^ (acc + mix) * 755;
            if (state + mix <= mixed) {
                state -= mix - mix;
                // XORing with mix twice cancels, leaving mix equal to reverse(state).
                mix ^= Integer.reverse(state) ^ mix;
            } else {
                state -= Integer.highestOneBit(mix) ^ mixed;
            }
            int folded = mixed - (Integer.reverseBytes(state) ^ mixed ^ (seed ^ mixed)) ^ value;
            acc = folded + (mix - value - Integer.rotateRight(mix, folded & 0x1f));
            for (int round = 0; round < 3; round++) {
                // bitCount(round) is 0, 1, 1 for rounds 0..2; in round 0 the test is mix >= mix
                // and always holds.
                if ((Integer.bitCount(round) ^ mix) >= mix) {
                    // Parsed as ((seed | mix) ^ (mix & 0xe7)) ^ (mix + value).
                    acc = (seed | mix) ^ mix & 0xe7 ^ mix + value;
                } else {
                    acc -= mix + acc;
                }
            }
            total ^= (long) (Integer.rotateLeft(mix, 26) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /** Running sums of mixed longs, one per value (second variant). */
    public long[] prefixLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 505744449;
        int acc = bitCount ^ 0x1e250c41;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int mixed = state + (Integer.rotateLeft(state, value & 0x1f) + seed * state);
            // The body runs once, with next equal to 0.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                mix -= mix + value - Integer.rotateRight(acc, mix & 0x1f);
                acc += Integer.reverse(mixed) ^ mixed;
                remaining = next;
            }
            int factor = 2;
            // Runs with factor 2 then 1: mixed triples, then doubles, so 7 becomes 21 then 42, and
            // acc uses each intermediate value.
            do {
                acc -= mix - mixed - acc * value;
                mixed += mixed * factor;
            } while (--factor > 0);
            int folded = acc - ((seed ^ acc) + acc * mixed);
            // folded - folded is zero, so acc becomes folded.
            acc = folded + (folded - folded);
            state = Integer.rotateLeft(mixed, mixed & 0x1f);
            // Running long sum of packed values: (rotateLeft(mix, 17) + acc) ^ state high, mix
            // unsigned low.
            total += (long) (Integer.rotateLeft(mix, 17) + acc ^ state) << 32 ^ mix & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /** Running sums of mixed longs, one per value (third variant). */
    public long[] accumulateLongsAlt(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 505744846;
        int acc = reverse ^ 0x1e250dce;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            // Parsed as mix - ((seed + mix) * 19 - (value + acc)).
            int mixed = mix - ((seed + mix) * 19 - (value + acc));
            // Parsed as (acc & 0x28c) ^ (acc | mixed) ^ (mixed + state).
            int combined = acc & 0x28c ^ (acc | mixed) ^ mixed + state;
            int rotated = mixed ^ (Integer.rotateRight(mixed, mixed & 0x1f) ^ state * combined);
            mix = rotated - ((seed ^ rotated) + Integer.rotateRight(combined, combined & 0x1f));
            // >> is arithmetic and binds before ^, so acc = combined ^ (state >> 1).
            acc = combined ^ state >> 1;
            // Running long sum of packed values: (rotateLeft(mix, 7) - acc) ^ state high, mix
            // unsigned low.
            total += (long) (Integer.rotateLeft(mix, 7) - acc ^ state) << 32 ^ mix & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /** Produces up to 64 mixed longs. */
    public List<Long> longSequence(int length) {
        // length both sets the count and keys the values, so requests for different lengths start
        // from different keys.
        int keyed = seed ^ length;
        int bitCount = Integer.bitCount(keyed);
        int mix = 505745135;
        int acc = bitCount ^ 0x1e250eef;
        List<Long> result = new ArrayList<>();
        // Clamped to 0..64: -5 yields an empty list, 100 yields 64 elements.
        int count = Math.min(64, Math.max(0, length));
        for (int index = 0; index < count; index++) {
            for (int round = 0; round < 2; round++) {
                mix -= mix * keyed + ((acc | keyed) ^ acc & 0x3b8);
            }
            int mixed = mix ^ acc;
            acc = (keyed + acc) * 217 - acc * mixed;
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Parsed as ((mixed | keyed) ^ (mixed & 0x281)) <= keyed, a signed test.
                if (((mixed | keyed) ^ mixed & 0x281) <= keyed) {
                    mixed -= acc >>> (keyed & 0x1f);
                } else {
                    acc = mixed + keyed;
                }
                remaining = next;
            }
            mix = (acc ^ keyed) + seed * keyed;
            // keyed grows by itself arithmetically shifted by its own low five bits: 33 becomes 33
            // + 16 = 49, while 8 shifts by 8 to 0 and stays 8.
            keyed += keyed >> (keyed & 0x1f);
            // Each element packs rotateLeft(mix, 5) ^ keyed ^ acc high and mix unsigned low.
            result.add((long) (Integer.rotateLeft(mix, 5) ^ keyed ^ acc) << 32 ^ mix & 0xffffffffL);
        }
        return result;
    }

    // ── Doubles & bytes ───────────────────────────────────────────────────────

    /** Scales each value by a factor derived from its bits. */
    public double[] transformDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 505745182;
        int acc = reverseBytes ^ 0x1e250f1e;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // The cast keeps only the low 32 bits: for 1.0 (0x3FF0000000000000) and 2.0 they are
            // zero, so bits = 0. doubleToLongBits maps every NaN to one canonical pattern.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int shift = bits & 0x1f;
            int mixed = mix - (acc - (Integer.rotateRight(state, shift) - (Integer.reverse(mix) ^ state)));
            // Four rounds alternately feed state into mix and mix back into state.
            for (int round = 0; round < 4; round++) {
                mix ^= state * mixed + (state + state) * 983;
                state ^= (mix + mixed) * 161;
            }
            int remaining = 4;
            acc = mixed - mixed * mixed;
            mix -= ((state | mix) ^ state & 0x163) + (Integer.reverse(bits) ^ state);
            do {
                int stepped = acc - (mix << (state & 0x1f) ^ Integer.rotateRight(mix, shift));
                // The masked expression is stepped with the 0x309 bits cleared, so XORing it with
                // stepped leaves stepped & 0x309: acc ends in 0..777.
                acc = stepped ^ ((stepped | stepped) ^ stepped & 0x309);
            } while (--remaining > 0);
            // The multiplier ((...) & 0x7f) + 1 lies in 1..128 and the divisor |acc| + 1 in 1..778
            // here. A masked 5 with acc 3 scales 2.0 by 6/4 to 3.0; NaN stays NaN, and zero and
            // infinities keep their sign.
            out[index] = values[index] * (((Integer.rotateLeft(mix, 26) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /** Scales each value by a factor derived from its bits (second variant). */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 505745140;
        int acc = bitCount ^ 0x1e250ef4;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; index < count; index++) {
            // Only the low 32 bits of the IEEE pattern are kept, as in transformDoubles.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int shifted = mix >> (acc & 0x1f);
            mix = shifted * bits + ((shifted | state) ^ state & 0x2e3);
            // The low two bits of acc ^ bits pick one of four arms.
            int branch = (acc ^ bits) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state += acc - bits;
                        } else {
                            state -= (Integer.reverse(acc) ^ mix) - (Integer.bitCount(seed) ^ acc);
                        }
                    } else {
                        state ^= mix - seed + (mix + mix);
                    }
                } else {
                    acc -= (mix | mix) ^ mix & 0x309;
                }
            } else {
                mix += acc * acc;
            }
            // Parsed as state -= (mix * state) - (acc >>> (bits & 0x1f)).
            state -= mix * state - (acc >>> (bits & 0x1f));
            // acc is cast to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0
            // rather than overflowing; the divisor is at least 1 and the multiplier 1..128.
            out[index] = values[index] * (((Integer.rotateLeft(mix, 11) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /** Maps each byte to a mixed byte, keyed by {@code salt}. */
    public byte[] transformBytes(byte[] bytes, int salt) {
        // salt and seed enter keyed symmetrically by XOR; a salt of 0 keys by seed alone.
        int keyed = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(keyed);
        int mix = 505744264;
        int acc = reverseBytes ^ 0x1e250b88;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            // Bytes are signed: 0xFF reads as -1 and widens to int -1 below, so its rotate
            // distance value & 0x1f is 31.
            byte value = bytes[index];
            // The shift is read from keyed at the start of each byte, before the arms may change
            // keyed, and keyed carries into the next byte.
            int shift = keyed & 0x1f;
            int mixed = (mix ^ Integer.rotateRight(mix, shift)) - (Integer.bitCount(seed) ^ keyed);
            acc -= keyed;
            // The low two bits of the rotated mixed pick one of four arms.
            int branch = Integer.rotateLeft(mixed, mixed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc ^= (keyed << (acc & 0x1f)) + (acc << shift);
                    } else {
                        acc += mixed - value ^ keyed * value;
                    }
                } else {
                    keyed ^= Integer.rotateRight(acc, seed & 0x1f);
                }
            } else {
                keyed *= mixed;
            }
            for (int round = 0; round < 2; round++) {
                keyed ^= (mixed | keyed) ^ mixed & 0x384;
            }
            mix = (mixed ^ value) - Integer.rotateLeft(keyed, value & 0x1f);
            // Parsed as (rotateLeft(mix, 31) - acc) ^ keyed; the byte cast keeps the low eight
            // bits, and output length matches the processed input.
            out[index] = (byte) (Integer.rotateLeft(mix, 31) - acc ^ keyed);
        }
        return out;
    }
}
