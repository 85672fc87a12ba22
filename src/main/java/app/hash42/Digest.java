/*
 * Deterministic integer mixing routines that turn strings, int, long and byte arrays, int matrices
 * and string maps into hash values, printable digest strings, transformed arrays, running long
 * sequences, bucket counts, tagged token counts and chunk lists. Each routine reads the public
 * seed field and starts its own local accumulators (usually state, acc and mix) from seed, its
 * arguments and fixed constants. It updates them once per input element with wrapping 32-bit
 * arithmetic and derives each output from a final rotate-and-xor of those locals. No routine
 * assigns a field or calls another routine here, so calls may come in any order; deriveInt alone
 * also consults HashMixer4. Null inputs are handled as empty, strings are read up to 64
 * characters, arrays up to 32 elements and matrices up to 16 by 16.
 */
package app.hash42;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash137.HashMixer4;

/**
 * Instances keep no working state in fields: every routine builds its values in locals, so one
 * instance can serve many calls. Apart from deriveInt, which also depends on HashMixer4, equal
 * arguments and an equal seed give equal results.
 */
public final class Digest {
    /**
     * Starting value that every routine reads at entry and again inside its loops. It is public
     * and mutable, so assigning it changes every later result; no routine in this class assigns
     * it.
     */
    public int seed = 323779;
    /**
     * Set once by the constructor to the same constant for every instance.
     */
    public final long salt;

    public Digest() {
        salt = 351629837L;
    }

    /**
     * Produces a printable digest string; the input only sets its length.
     */
    public String digestChars(String input) {
        // state, acc and mix carry over from one position to the next, and each position emits one
        // character, so the result has exactly min(length, 64) characters and each character
        // depends on all earlier steps.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 351630465;
        int mix = bitCount ^ 0x14f57481;

        // A null input behaves like an empty string and yields an empty result instead of
        // throwing.
        if (input == null) {
            input = "";
        }

        // Caps the work at 64 positions, so a 100-character input gives a 64-character digest.
        int len = Math.min(input.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int pos = 0; pos < len; pos++) {
            input.charAt(len - 1 - pos);
            // Chooses the step formula from a signed comparison of acc ^ mix against acc, so the
            // path taken depends on the current sign and magnitude of both accumulators.
            int step = (acc ^ mix) >= acc
                    ? (state << (acc & 0x1f)) - (state ^ acc)
                    : (acc + mix) * 627 - seed * acc + state;
            mix += mix * mix ^ (acc ^ acc);
            // Java precedence makes x ^ y & 0x14c mean x ^ (y & 0x14c), and << binds tighter than
            // ^, so this xors three separate terms before adding step.
            state = ((mix | acc) ^ mix & 0x14c ^ mix << (seed & 0x1f)) + step;
            // Two rounds fold state into acc, using the round number as an extra OR and shift
            // term.
            for (int round = 0; round < 2; round++) {
                acc = (acc ^ acc - mix) + ((state | round) ^ state & 0x15e ^ state << (round & 0x1f));
            }
            acc -= state + acc ^ ((acc | mix) ^ acc & 0x2aa);
            // Masking with 0x3f and adding 32 keeps every character between 32 (space) and 95
            // (underscore); for example low bits 33 become 65, the letter A.
            sb.append((char) (((Integer.rotateLeft(acc, 2) + mix ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Hashes a string together with an external seed.
     */
    public int mixHash(String key, int externalSeed) {
        // state starts from the bit count of externalSeed ^ seed, while mix keeps the full xor, so
        // both the set bits and how many there are shape the result.
        int mix = externalSeed ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 351630140;
        int state = bitCount ^ 0x14f5733c;

        // Null keys hash like the empty string, which returns the fold of the starting
        // accumulators without running the loop.
        if (key == null) {
            key = "";
        }

        int len = Math.min(key.length(), 64);

        for (int pos = 0; pos < len; pos++) {
            // Characters are read first to last; only the first 64 contribute.
            char ch = key.charAt(pos);
            Integer.rotateLeft(state, mix & 0x1f);
            Integer.rotateLeft(mix, acc & 0x1f);
            // Four rounds subtract a seed-dependent term from state, spreading seed into state
            // before the character is mixed in.
            for (int round = 0; round < 4; round++) {
                int current = seed;
                state -= ((acc | current) ^ acc & 0x169) + (current + state);
            }
            for (int round = 3; round > 0; round--) {
                if (mix - mix != state) {
                    state = acc * ch - (mix ^ ch);
                } else {
                    mix ^= mix ^ mix;
                }
            }
            int current = seed;
            // next is computed from the current state and acc before acc changes; swapping these
            // lines would feed the updated acc into next and change every later hash.
            int next = state * current ^ acc - ch;
            acc += state - current;
            mix = next + (ch + state);
        }

        // rotateLeft by 30 equals rotateRight by 2, so acc's bits are shifted against mix and
        // state before all three are folded into one int.
        return Integer.rotateLeft(acc, 30) ^ mix ^ state;
    }

    /**
     * Reversed digest (string input is reversed).
     */
    public String digestReversed(String input) {
        // Characters are read from the last one inside the 64-character window back to the first;
        // a 70-character input is read from index 63 down to 0, and its last six characters are
        // ignored.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 351630113;
        int mix = reverse ^ 0x14f57321;

        if (input == null) {
            input = "";
        }

        int len = Math.min(input.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int pos = 0; pos < len; pos++) {
            char ch = input.charAt(len - 1 - pos);
            // One shift distance, the low five bits of acc, is used for both the rotate and the
            // arithmetic shift below, so they move bits by the same amount.
            int shift = acc & 0x1f;
            mix += Integer.rotateLeft(acc, shift) - Integer.rotateLeft(mix, mix & 0x1f);
            int base = acc - acc - (state << (state & 0x1f));
            int step = acc >> shift ^ ((base | base) ^ base & 0x1dc) ^ base;
            if (mix - mix > acc) {
                step ^= Integer.rotateLeft(step, step & 0x1f) - mix * acc;
                mix = (seed + step) * 891 + (mix ^ acc);
            } else {
                // The character enters here only as a rotate distance, its low five bits, plus
                // through state below.
                acc -= Integer.lowestOneBit(seed) ^ acc ^ Integer.rotateRight(step, ch & 0x1f);
            }
            // state is rebuilt from step and the character after acc may have changed, so this
            // step's branch outcome is carried into the two rounds that follow.
            state = step - (acc - ch);
            for (int round = 2; round > 0; round--) {
                state = state + (((mix | ch) ^ mix & 0x2e4) + mix * acc) + (mix - acc);
            }
            // Output characters fall in the range 32 to 95, one per input character, in the
            // reversed reading order.
            sb.append((char) (((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Scrambles up to 32 ints.
     */
    public int[] scrambleInts(int[] values) {
        // Carries state, acc and mix from one element to the next, so changing an early element
        // can change every later output, while later elements never affect earlier outputs.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 351630298;
        int mix = reverseBytes ^ 0x14f573da;

        int count;
        // A null array yields a zero-length result, not null.
        if (values == null) {
            count = 0;
        } else {
            // Inputs longer than 32 are cut, so a 40-element array gives a 32-element result.
            count = Math.min(values.length, 32);
        }

        int[] res = new int[count];

        for (int idx = 0; idx < count; idx++) {
            // Each value enters only through these low five bits, used as rotate and shift
            // distances, so values that agree modulo 32, such as 3 and 35, produce the same
            // output.
            int shift = values[idx] & 0x1f;
            state = Integer.rotateLeft(state, shift) - acc * mix;
            int step = mix - (state ^ state);
            // Three rounds run with round equal to 2, 1 and 0, so highestOneBit(round) contributes
            // 2, 1 and then 0.
            int round = 3;
            while (round > 0) {
                round--;
                state -= (step << (step & 0x1f)) + (step >>> shift);
                acc ^= step + state - (Integer.highestOneBit(round) ^ state);
            }
            mix = step ^ (Integer.reverse(acc) ^ acc);
            // The output is one rotate-and-xor fold of the three accumulators after this element's
            // update.
            res[idx] = Integer.rotateLeft(acc, 30) ^ state ^ mix;
        }

        return res;
    }

    /**
     * Transforms up to 32 ints.
     */
    public int[] transformInts(int[] values) {
        // One output per input element (at most 32); each element is multiplied into state, and
        // state, acc and mix carry forward, chaining the outputs.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 351630077;
        int mix = reverse ^ 0x14f572fd;

        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }

        int[] out = new int[count];

        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            acc = mix ^ mix ^ acc;
            int step = (seed | state) ^ state & 0x1a7 ^ Integer.rotateRight(acc, acc & 0x1f);
            // The element is multiplied into state, so a zero element removes the product term and
            // leaves state equal to -(state + acc).
            state = value * state - (state + acc);
            int round = 2;
            // The body runs twice: round starts at 2, and the do-while exits once --round reaches
            // 0.
            do {
                acc = (state >> (acc & 0x1f)) - (seed + state);
                step ^= Integer.reverseBytes(step);
            } while (--round > 0);
            // >> is an arithmetic shift, so a negative state keeps its sign bits when shifted.
            mix = step - ((state >> (step & 0x1f)) - (acc + state));
            out[idx] = Integer.rotateLeft(acc, 5) - mix ^ state;
        }

        return out;
    }

    /**
     * Folds up to 32 ints into running long values.
     */
    public long[] foldToLongs(int[] values) {
        // Each out[i] is total after xoring in the contributions of elements 0 through i, so the
        // array is a running xor rather than one independent value per element.
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x14f573a1;

        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }

        long[] out = new long[count];
        long total = 0L;

        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int step = (acc + acc) * 791;
            // The element enters state here, after being xored with a constant; state also
            // subtracts a copy of itself, so its new value depends mainly on the element and the
            // old value only through that difference.
            state -= (value ^ 0x14f573a1) + (state - 351630241);
            int round = 1;
            while (round > 0) {
                round--;
                // The single round xors step with its own highest set bit, clearing that bit; for
                // step 0b1011 this gives 0b0011.
                int high = step ^ Integer.highestOneBit(step);
                step = high - (seed * state ^ 351630241 + high);
            }
            int shift = state & 0x1f;
            acc = state << ((step >>> shift) + state * state & 0x1f) ^ Integer.rotateLeft(state, shift);
            // The high word comes from the mixed value and the low word from the constant
            // 351630241 masked to 32 bits; because each term is xored into total, the low word of
            // out[i] is that constant when i is even and zero when i is odd.
            total ^= (long) (Integer.rotateLeft(351630241, 10) ^ state ^ acc) << 32 ^ 351630241 & 0xffffffffL;
            out[idx] = total;
        }

        return out;
    }

    /**
     * Builds 16 bucket counts, one step per character.
     */
    public int[] bucketCounts(String input) {
        // Each character position adds between 1 and 4 to one of 16 buckets, so the counts sum to
        // between len and 4 * len, and an empty or null input gives 16 zeros.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 351630324;
        int mix = bitCount ^ 0x14f573f4;

        if (input == null) {
            input = "";
        }

        int len = Math.min(input.length(), 64);

        int[] buckets = new int[16];

        for (int pos = 0; pos < len; pos++) {
            input.charAt(pos);
            int shift = state & 0x1f;
            Integer.rotateLeft(acc, mix & 0x1f);
            // Three rounds run here; mix then takes the lowest set bit of state before state and
            // acc are rebuilt from each other.
            for (int round = 0; round < 3; round++) {
                mix -= state ^ state;
            }
            mix ^= Integer.lowestOneBit(state);
            state ^= acc * acc + (acc >> shift);
            acc += Integer.rotateRight(mix, state & 0x1f);
            // Clearing the sign bit before % 16 keeps the index in 0..15; for example -5 becomes
            // 2147483643, which is bucket 11, and (mix & 3) + 1 picks the increment of 1 to 4.
            buckets[((Integer.rotateLeft(acc, 14) - mix ^ state) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }

        return buckets;
    }

    /**
     * Transforms up to 32 bytes with a key.
     */
    public byte[] xorBytes(byte[] data, int mask) {
        // mask and seed combine into mix, while state starts from only the bit count of that
        // combination; each byte then updates mix, state and acc in turn.
        int mix = mask ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 351630407;
        int state = bitCount ^ 0x14f57447;

        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }

        byte[] out = new byte[count];

        for (int idx = 0; idx < count; idx++) {
            // Bytes are signed, so 0xF0 is read as -16; its low five bits are 16, while the full
            // signed value enters the multiply below.
            byte b = data[idx];
            mix += Integer.rotateLeft(state, b & 0x1f);
            state -= (mix + acc) * 89 ^ (mix + b) * 541;
            // Unless acc + state equals mix, state is replaced by a mix of acc and the byte,
            // discarding the subtraction just made.
            if (acc + state != mix) {
                state = (acc | b) ^ acc & 0x3aa;
            }
            acc = mix + mix;
            // The cast keeps only the low 8 bits of the folded int, giving one output byte per
            // input byte.
            out[idx] = (byte) (Integer.rotateLeft(acc, 27) + state ^ mix);
        }

        return out;
    }

    /**
     * Maps up to 32 ints to new values.
     */
    public int[] mapInts(int[] vals) {
        // One output per input element, at most 32; the element enters once, through diff, and the
        // accumulators carry forward so later outputs depend on earlier elements.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 351630164;
        int mix = reverse ^ 0x14f57354;

        int count;
        if (vals == null) {
            count = 0;
        } else {
            count = Math.min(vals.length, 32);
        }

        int[] res = new int[count];

        for (int idx = 0; idx < count; idx++) {
            // acc is subtracted from by the element first, so the element's influence reaches step
            // and then every later accumulator.
            int diff = acc - vals[idx];
            int step = Integer.rotateLeft(state, state & 0x1f) ^ diff;
            int round = 4;
            // Four rounds run with round 4, 3, 2, 1, which becomes the unsigned shift applied to
            // mix; each round overwrites acc from step, mix and the previous acc.
            do {
                acc = mix >>> (round & 0x1f) ^ Integer.rotateLeft(step, mix & 0x1f) + (step >> (acc & 0x1f)) - step;
            } while (--round > 0);
            int mixed = step ^ (acc + mix) * 647;
            // Equivalent to acc * 218 with wrapping, since the doubled value is multiplied by 109.
            acc = (acc + acc) * 109;
            state = (mixed ^ (acc - acc ^ mixed * mixed)) - (Integer.lowestOneBit(acc) ^ acc);
            // rotateLeft by 31 is a right rotate by one bit before mix is added and state xored
            // in.
            res[idx] = Integer.rotateLeft(acc, 31) + mix ^ state;
        }

        return res;
    }

    /**
     * Derives up to 32 ints and selection-sorts them.
     */
    public int[] sortInts(int[] src, boolean desc) {
        // First derives one int per input element (at most 32) with chained accumulators, then
        // orders the derived values, so the result holds the derived values, not the inputs.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 351630279;
        int mix = reverseBytes ^ 0x14f573c7;

        int n;
        if (src == null) {
            n = 0;
        } else {
            n = Math.min(src.length, 32);
        }

        int[] arr = new int[n];

        for (int idx = 0; idx < n; idx++) {
            // + binds tighter than ^, so this is mix ^ (src[idx] + state).
            int value = mix ^ src[idx] + state;
            int current = seed;
            acc += (value | current) ^ value & 0x72;
            // In the usual branch the value is rotated by the low five bits of state after adding
            // terms from state, acc and seed; the else branch instead folds value into acc.
            if ((state + acc) * 387 != value) {
                value = Integer.rotateLeft(value + ((state ^ acc) + (Integer.highestOneBit(current) ^ acc)), state & 0x1f);
            } else {
                acc = acc + value ^ state + state;
            }
            mix = value + (state + state - (state + value));
            int diff = state - (seed + acc);
            state = diff + (acc - diff);
            arr[idx] = Integer.rotateLeft(acc, 10) + mix ^ state;
        }

        // Selection sort: for each i it finds the smallest derived value in i..n-1 (largest when
        // desc is true) and swaps it into place, so at most 496 comparisons run for 32 elements;
        // for [5, 2, 9] ascending, i = 0 picks 2 and gives [2, 5, 9].
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of equal values as best, so equal
                // values are not swapped with each other.
                if (desc ? arr[j] > arr[best] : arr[j] < arr[best]) {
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
     * Encodes text into printable characters, one per input character.
     */
    public String encodeText(String txt) {
        // One output character per input character, at most 64; each character enters through
        // step, and state, acc and mix carry forward so each output character depends on all
        // earlier ones.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 351630760;
        int mix = reverse ^ 0x14f575a8;

        if (txt == null) {
            txt = "";
        }

        int len = Math.min(txt.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int pos = 0; pos < len; pos++) {
            char c = txt.charAt(pos);
            // Precedence groups this as acc ^ ((mix >> shift) - (((state | mix) ^ (state &
            // 0x325)))).
            int step = acc ^ (mix >> (acc & 0x1f)) - ((state | mix) ^ state & 0x325);
            for (int round = 0; round < 4; round++) {
                // Four rounds: while mix rotated by state's low five bits differs from step, the
                // character times mix is xored into step; otherwise step is replaced by state.
                if (Integer.rotateLeft(mix, state & 0x1f) != step) {
                    step ^= mix * c;
                } else {
                    step += state - step;
                }
            }
            state -= step - state + (state ^ mix);
            acc = step * mix;
            // Maps the fold to characters 32 through 95.
            sb.append((char) (((Integer.rotateLeft(acc, 2) + mix ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Hashes a matrix of ints with nested loops, each row read from its end.
     */
    public long hashMatrix(int[][] m) {
        // Returns a long whose high word is the final fold and whose low word is acc; empty, null
        // or all-null-row matrices return the value built from the starting accumulators alone.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 351630590;
        int mix = bitCount ^ 0x14f574fe;

        // At most 16 rows are read; a null matrix counts as zero rows.
        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            // Null rows are skipped without changing any accumulator.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Columns are read from the end of the capped width toward index 0: a
                    // 20-column row has width 16, so indices 15 down to 0 are read and columns 16
                    // to 19 are ignored.
                    int cell = m[r][cols - 1 - c];
                    int res;
                    // The signed comparison with 31 decides whether state is also multiplied by
                    // mix in this cell.
                    if (((acc | mix) ^ acc & 0xcc) >= 31) {
                        res = acc - (Integer.reverse(state) ^ mix);
                        state ^= mix * state;
                    } else {
                        res = acc - Integer.rotateLeft(mix, state & 0x1f);
                    }
                    acc = res - ((seed | res) ^ res & 0x1c8 ^ (mix + res) * 463);
                    for (int round = 0; round < 3; round++) {
                        int current = seed;
                        mix ^= state - acc ^ mix - current;
                        acc ^= state ^ current;
                    }
                    // The cell value enters only here, added to acc before the xor, and the result
                    // flows into mix for the next cell.
                    int next = mix + (cell + acc ^ ((state | state) ^ state & 0x322));
                    mix = next - ((acc >>> (seed & 0x1f)) - ((state | next) ^ state & 0x370));
                }
            }
        }

        // << and & bind tighter than ^, so the fold fills the high 32 bits and acc masked to 32
        // bits fills the low word; the mask stops a negative acc from sign-extending over the high
        // word.
        return (long) (Integer.rotateLeft(acc, 16) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Produces a printable digest string; the input only sets its length. */
    public String digestAlt(String s) {
        // Each position runs two branch rounds on acc, then rebuilds state from step and acc and
        // emits one character in the range 32 to 95.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 351630018;
        int mix = bitCount ^ 0x14f572c2;

        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < lim; pos++) {
            s.charAt(pos);
            int step = state - ((state ^ acc) + (Integer.reverse(seed) ^ mix));

            for (int round = 0; round < 2; round++) {
                // Two rounds either add a rotation of mix to acc or add a seed-and-mix term,
                // chosen by comparing step rotated by mix's low five bits with mix.
                if (Integer.rotateLeft(step, mix & 0x1f) > mix) {
                    acc += Integer.rotateLeft(mix, acc & 0x1f);
                } else {
                    acc -= mix - mix - (seed + mix);
                }
            }

            acc ^= (step | mix) ^ step & 0x1f0;
            state = step + acc;
            sb.append((char) (((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /** Hashes up to 32 longs, last first, into a long. */
    public long hashLongs(long[] vals) {
        // Elements are read from the last capped index back to the first, so a 40-element array is
        // read from index 31 down to 0; the result packs a fold in the high word and acc in the
        // low word.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 351630493;
        int mix = reverseBytes ^ 0x14f5749d;

        int count = vals == null ? 0 : Math.min(vals.length, 32);

        for (int idx = 0; idx < count; idx++) {
            long w = vals[count - 1 - idx];
            int shift = state & 0x1f;
            int step = mix + (Integer.rotateRight(state, shift) ^ state >>> (acc & 0x1f));
            state = (Integer.reverseBytes(state) ^ acc) + Integer.rotateRight(acc, shift);
            // Each long is folded to an int by xoring its high half into its low half and casting,
            // so 0x0000000100000002 contributes 2 ^ 1 = 3.
            acc ^= (step << (step & 0x1f)) + ((int) (w ^ w >>> 32) + step);
            int sum = step + state;
            // low restarts at zero for every element before the two rounds update either it or
            // acc.
            int low = sum - sum;
            for (int round = 0; round < 2; round++) {
                // Precedence makes this ((acc | state) ^ (acc & 0x146)) < 3, a signed test that
                // also holds for any negative result.
                if (((acc | state) ^ acc & 0x146) < 3) {
                    low ^= acc - low;
                } else {
                    int swapped = Integer.reverseBytes(acc) ^ acc;
                    acc = Integer.reverse(acc) ^ low ^ swapped;
                }
            }
            int both = low | low;
            mix = low ^ (both ^ low & 0x225 ^ (low & 0x1d5 ^ both));
        }

        // Packs (rotated acc - mix) ^ state into the high word and acc into the low word.
        return (long) (Integer.rotateLeft(acc, 30) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Mixes one int and returns another (single value). */
    public int mixInt(int v) {
        // v enters twice: through mix = seed ^ v, which sets up the table and the folding loop,
        // and directly in first, so no loop over input is needed.
        int[] table = new int[4];
        int mix = seed ^ v;
        int key = Integer.bitCount(mix) ^ 0x14f574dc;
        table[0] = seed * mix;
        table[1] = Integer.highestOneBit(mix) ^ key;
        int current = seed;
        table[2] = key - current;
        table[3] = 351630556 >>> (current & 0x1f);

        // The four table entries are consumed in index order, each subtracting a term built from
        // itself and the current mix.
        for (int idx = 0; idx < 4; idx++) {
            mix -= (table[idx] | mix) ^ mix & 0x3d6 ^ (mix + mix) * 891;
        }

        int first = v * 351630556 + (mix ^ 0x14f574dc);
        int second = key + first * 351630556;
        // Precedence makes this first ^ ((second | first) ^ (second & 0x1d4)) ^ (rotated constant
        // - second).
        return first ^ ((second | first) ^ second & 0x1d4) ^ Integer.rotateLeft(351630556, 24) - second;
    }

    /** Hashes a string, last character first, with an extra seed. */
    public int hashStringSeeded(String s, int extraSeed) {
        // Characters are read from the last one inside the 64-character window back to the first,
        // and extraSeed enters through mix and the reversed bits that start state.
        int mix = extraSeed ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 351630760;
        int state = reverse ^ 0x14f575a8;

        if (s == null) s = "";
        int maxn = Math.min(s.length(), 64);

        for (int pos = 0; pos < maxn; pos++) {
            char ch = s.charAt(maxn - 1 - pos);
            int base = mix + (state + state);
            int step = state + (state * acc - (Integer.reverseBytes(base) ^ acc));
            // Two rounds rebuild acc from base; folded ^ folded is zero, so the round number,
            // through base * round, is what separates the two results.
            for (int round = 0; round < 2; round++) {
                int folded = acc ^ step;
                acc = (folded ^ folded) + ((Integer.reverse(base) ^ base) + base * round);
            }
            mix = base + (((base | base) ^ base & 0x32f) - (acc + ch));
            state = mix + mix;
            acc = (Integer.bitCount(acc) ^ mix) - (mix + ch);

            // state was just set to mix + mix, so state - mix equals mix and the selector is the
            // low two bits of mix, choosing one of the four updates below.
            int sel = state - mix & 3;
            if (sel == 0) {
                state = mix - seed - (acc - acc);
            } else if (sel == 1) {
                acc += state ^ acc;
            } else if (sel == 2) {
                mix += ch * acc;
            } else if (sel == 3) {
                acc += mix - acc + Integer.rotateLeft(mix, state & 0x1f);
            } else {
                mix -= state * mix - Integer.rotateRight(mix, mix & 0x1f);
            }
        }

        // Returns (acc rotated by 26 minus state) xor mix, since - binds tighter than ^.
        return Integer.rotateLeft(acc, 26) - state ^ mix;
    }

    /** Produces a small sequence of longs based on a single seed value. */
    public List<Long> sequenceLongs(int seedIn) {
        // seedIn sets both the starting mix and the list length, so equal seedIn values give equal
        // lists.
        int mix = seed ^ seedIn;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 351630574;
        int state = reverseBytes ^ 0x14f574ee;

        List<Long> out = new ArrayList<>();
        // The length is clamped to 0..64: a negative seedIn gives an empty list, 10 gives 10
        // entries and 1000 gives 64.
        int n = Math.min(64, Math.max(0, seedIn));

        for (int idx = 0; idx < n; idx++) {
            int step = state - Integer.rotateLeft(state, idx & 0x1f);
            int current = seed;
            int sum = mix + current;
            int next = sum - sum + (step >>> (current & 0x1f));
            acc += (current | acc) ^ acc & 0x30e ^ step * current;
            // The branch compares a mask of step and idx with next; either way state is rebuilt
            // before mix uses it.
            if (((step | idx) ^ step & 0x7f) > next) {
                int rotateRight = Integer.rotateRight(step, acc & 0x1f);
                int shift = step & 0x1f;
                next += rotateRight - (step << shift);
                state = step ^ Integer.rotateLeft(next, shift);
            } else {
                state = (next + next) * 735;
            }
            mix = next - (state + acc - (next + acc) * 207);
            int total = mix + state;
            if (total == mix) {
                acc += total * 353 + (state + state);
            } else {
                state -= (state | mix) ^ state & 0x175;
            }
            // Each entry packs the fold into the high word and acc into the low 32 bits; entries
            // are appended in generation order.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 23) - state ^ mix) << 32 ^ acc & 0xffffffffL));
        }

        return out;
    }

    /** Derives a value from another mixer's output. */
    public int deriveInt(int v) {
        // A new HashMixer4 is created on each call and only its mixInt result is used; everything
        // after that is local arithmetic on that base and seed.
        HashMixer4 mm = new HashMixer4();
        int base = mm.mixInt(v);

        int mix = seed ^ base;
        int key = Integer.reverseBytes(mix) ^ 0x14f5756f;
        int start = 351630703 - (key - base);
        int step = mix - (Integer.bitCount(start) ^ key);
        int acc = start - (start + step) * 837;

        // The loop body runs once and rewrites key from acc, base and step before the final fold.
        for (int round = 1; round > 0; round--) {
            int next = key - (acc - base + Integer.rotateLeft(acc, key & 0x1f));
            key = next ^ next * step;
        }

        return Integer.rotateLeft(acc, 6) - key ^ step;
    }

    /** Mixes one int with a four-way branch. */
    public int mixIntAlt(int v) {
        // sw is ((seed ^ v) - seed) & 3, because - binds tighter than &, so it takes values 0 to 3
        // and picks one way to build r.
        int mix = seed ^ v;
        int key = Integer.reverse(mix) ^ 0x14f57406;
        int current = seed;
        int base = 351630342 - (mix - current);
        int sw = mix - current & 3;

        int r;
        if (sw == 0) {
            r = key * mix + (Integer.bitCount(base) ^ key) + base;
        } else if (sw == 1) {
            // Only this case uses v directly; the other cases see v only through mix.
            r = (v + mix) * 233;
        } else if (sw == 2) {
            r = (base ^ mix) + base;
        } else if (sw == 3) {
            r = Integer.highestOneBit(current) ^ base;
        } else {
            r = base * mix + (current ^ mix) ^ base;
        }

        int step = (mix ^ (r - seed ^ (Integer.reverseBytes(key) ^ mix))) - r ^ key;
        // r minus twice r wraps to -r, so diff is the negation of r and also sets the rotate
        // distance below.
        int diff = r - (r + r);
        int rotateRight = Integer.rotateRight(step, diff & 0x1f);
        return Integer.rotateLeft(diff, 29) + step ^ rotateRight;
    }

    /** Counts trimmed strings, each tagged with a derived hex digit. */
    public Map<String, Integer> countTokens(String[] toks) {
        // Produces a count per key in first-seen order, since LinkedHashMap keeps insertion order;
        // each key is the trimmed token plus a hex tag derived from the running accumulators, so
        // identical tokens can land under different keys.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 351630062;
        int mix = reverse ^ 0x14f572ee;

        int count = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int idx = 0; idx < count; idx++) {
            String s = toks[idx];
            // A null token contributes hash code 0 and later an empty text part in its key.
            int code = s == null ? 0 : s.hashCode();

            int zero = mix ^ mix;
            // zero is mix ^ mix, so state grows by seed per token: with the default seed it is
            // 647558 after the first token and 971337 after the second.
            state = state + seed + zero;
            mix -= Integer.highestOneBit(code) ^ acc;
            // Shifting state by the hash's low five bits and masking with 3 picks one of four
            // updates.
            int sel = state >> (code & 0x1f) & 3;
            int n = 1;

            if (sel == 0) {
                mix = Integer.rotateRight(mix, seed & 0x1f) + (mix ^ state);
            } else if (sel == 1) {
                acc -= acc - code;
            } else if (sel == 2) {
                mix ^= (seed + acc) * 139;
            } else if (sel == 3) {
                acc += (acc ^ mix) - (seed + mix) * 583;
            } else {
                int extra = (seed + mix) * 151;
                acc = (acc ^ Integer.bitCount(acc)) + extra;
            }

            acc += (acc + mix) * 181;

            String token = toks[idx];
            // The tag is 0 to 1f, one or two hex digits, joined with no separator, so "a" tagged
            // 10 and "a1" tagged 0 both give "a10" and share a count.
            String key = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 0x1f);

            // An existing key is incremented and a new one starts at 1.
            Integer cur = map.get(key);
            if (cur != null) {
                n = 1 + cur.intValue();
            }
            map.put(key, n);
        }

        return map;
    }

    /** Produces one int per input slot, up to 32; only the seed drives the values. */
    public int[] expandInts(int[] input) {
        // The output has one entry per input slot, up to 32, and a null input gives an empty
        // array.
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x14f5738b;

        int lim = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[lim];

        for (int idx = 0; idx < lim; idx++) {
            int value = input[idx];
            // The four-entry table is rebuilt for every element from the current acc and state.
            int[] table = new int[4];
            int step = state - (state << (state & 0x1f) ^ 0x14f57002) + ((seed | 0x14f5738b) ^ 0x301);
            state = step ^ acc + acc + (acc ^ step);
            table[0] = (acc | 0x14f5738b) ^ acc & 0x38f;
            table[1] = Integer.rotateRight(state, acc & 0x1f);
            table[2] = acc << 11;
            table[3] = (state | 0x14f5738b) ^ state & 0x1e8;
            // Each of four rounds sets state from acc shifted by the low five bits of one table
            // entry, minus acc rotated by 11.
            for (int k = 0; k < 4; k++) {
                state = (acc >> (table[k] & 0x1f)) - Integer.rotateLeft(acc, 11);
            }
            // Output is a fixed rotated constant plus acc, xored with the final state.
            out[idx] = Integer.rotateLeft(351630219, 21) + acc ^ state;
        }

        return out;
    }

    /** Counts trimmed strings, each tagged with a derived hex digit. */
    public Map<String, Integer> countStrings(String[] arr) {
        // Each key is the trimmed string plus a hex tag from 0 to 1f; a repeated key increments
        // its count, and LinkedHashMap keeps first-seen order.
        int state = seed;
        Integer.bitCount(state);

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> m = new LinkedHashMap<>();
        int acc = 351630620;

        for (int idx = 0; idx < n; idx++) {
            String s = arr[idx];
            if (s != null) {
                s.hashCode();
            }

            // base uses acc and state from the previous string, so tags depend on the position in
            // the array.
            int base = acc - Integer.rotateRight((seed + acc) * 773 - (acc ^ state), acc & 0x1f);
            int sq = state * state;
            Integer.reverse(seed);

            for (int k = 0; k < 2; k++) {
                // Two rounds square-and-fold state into sq before step and acc are recomputed.
                sq = (sq & 0x2b6 ^ (sq | state)) + (sq + state);
            }

            int step = sq ^ (sq + state) * 333;
            acc = base + (step >>> (step & 0x1f));

            String item = arr[idx];
            // A null entry contributes an empty text part, so it is counted under just its tag.
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((step ^ (Integer.rotateLeft(acc, 19) ^ state)) & 0x1f);
            Integer cur = m.get(key);
            int v = 1;
            if (cur != null) {
                v = 1 + cur.intValue();
            }
            m.put(key, v);
        }

        return m;
    }

    /** Returns the last index whose derived value equals seedVal, or -1. */
    public int findIndex(int[] arr, int seedVal) {
        // Returns the last matching index among the first 32 elements, or -1 if none matches, the
        // array is null or it is empty.
        int mix = seed ^ seedVal;
        int bitCount = Integer.bitCount(mix);
        int acc = 351630826;
        int state = bitCount ^ 0x14f575ea;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        // The loop does not stop on a match, so a later match overwrites an earlier one.
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = arr[idx];
            mix -= state * state - (state + state);
            int base = acc ^ ((seed | mix) ^ mix & 0x42);
            int step = base + (Integer.highestOneBit(base) ^ base);

            for (int k = 2; k > 0; k--) {
                int delta;
                // Signed test: rotating state by its own low five bits and comparing with 30
                // decides whether step is multiplied by state or ORed with mix.
                if (Integer.rotateLeft(state, state & 0x1f) >= 30) {
                    delta = step * state;
                } else {
                    step |= mix;
                    delta = mix & 0x1ce;
                }
                step ^= delta;
            }

            for (int k = 0; k < 2; k++) {
                state += step * step;
            }

            // The element enters only here, as an unsigned shift distance, so elements that agree
            // modulo 32 give the same result at the same position.
            acc = step - (mix >>> (value & 0x1f));

            // The candidate fold is compared with the original seedVal argument.
            if ((Integer.rotateLeft(acc, 25) + state ^ mix) == seedVal) {
                found = idx;
            }
        }

        return found;
    }

    /** Splits the reversed string at computed boundaries. */
    public List<String> splitChunks(String s) {
        // Reads the 64-character window from its end, appends each character to the current chunk
        // and closes the chunk when a derived bit is clear, so joining the chunks gives the window
        // reversed; for abc they join to cba.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 351630721;
        int mix = reverseBytes ^ 0x14f57581;
        if (s == null) s = "";

        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(n - 1 - pos);

            for (int k = 0; k < 2; k++) {
                // Two rounds either xor state with a shifted mix, when mix ^ k equals state, or
                // multiply state into mix.
                if ((mix ^ k) == state) {
                    state ^= mix >>> (mix & 0x1f);
                } else {
                    mix -= state * mix;
                }
            }

            // Precedence makes this (acc - mix) & 3, selecting one of four updates.
            int sel = acc - mix & 3;
            if (sel == 0) {
                acc += ((acc | state) ^ acc & 0x27b) + (state - mix);
            } else if (sel == 1) {
                state ^= (acc + ch) * 399 - ((acc | mix) ^ acc & 0x121);
            } else if (sel == 2) {
                acc ^= mix << (state & 0x1f);
            } else {
                mix ^= (state + ch) * 403 ^ (mix ^ state);
            }

            state = (state + (mix >> (state & 0x1f)) ^ (mix << (acc & 0x1f)) - (acc - acc))
                    + Integer.rotateLeft(acc, mix & 0x1f);

            cur = cur.append(ch);

            // Bit 2 of the fold decides the split; a chunk is closed after the current character,
            // so no chunk is empty.
            if (((Integer.rotateLeft(acc, 12) - mix ^ state) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Characters left after the last split form a final chunk; an empty or null input gives an
        // empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Hashes a grid of ints, row by row. */
    public long hashGrid(int[][] grid) {
        // Reads rows and columns in order, up to 16 by 16, skipping null rows, and packs the fold
        // and acc into one long.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 351629859;
        int mix = reverseBytes ^ 0x14f57223;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int val = grid[r][c];
                    // Shift binds tighter than ==, so this holds whenever the shift is zero, and
                    // for state 0 or -1 at any shift; then state adds its own square.
                    if (state >> (acc & 0x1f) == state) {
                        state += state * state;
                    }
                    int product = acc * mix;
                    int current = seed;
                    int base = product + (mix - current) ^ acc;
                    int step = state ^ Integer.rotateRight(mix, current & 0x1f) - (val + state);
                    int round = 2;
                    int last;
                    // Two rounds rebuild mix, and last ends up holding seed for the acc update
                    // that follows.
                    do {
                        int next = mix + (mix + mix) * 875;
                        last = seed;
                        mix = next + (base >> (last & 0x1f));
                    } while (--round > 0);
                    // The cell value reached step earlier, and folded carries it into state
                    // through its bit count xored with itself.
                    int folded = step - (base + base - base * mix);
                    acc = base * last + (mix - last);
                    state = Integer.bitCount(folded) ^ folded;
                }
            }
        }

        return (long) (Integer.rotateLeft(acc, 18) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Encodes a string into printable characters. */
    public String encodeStringAlt(String s) {
        // One output character per input character, at most 64; each character enters mix through
        // a rotate of acc by its low five bits.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 351630494;
        int mix = reverse ^ 0x14f5749e;

        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int pos = 0; pos < lim; pos++) {
            char c = s.charAt(pos);
            mix ^= acc + acc ^ Integer.rotateLeft(acc, c & 0x1f);

            // Two rounds either adjust mix by state and the character or rebuild state from acc
            // and seed, chosen by comparing reversed seed ^ mix with acc.
            for (int k = 2; k > 0; k--) {
                if ((Integer.reverse(seed) ^ mix) >= acc) {
                    mix -= state - c;
                } else {
                    state = acc - seed + ((acc | mix) ^ acc & 0x28c);
                }
            }

            int shamt = state & 0x1f;
            int diff = acc - Integer.rotateRight(mix, shamt);
            int sum = diff + Integer.rotateLeft(diff, shamt);
            int current = seed;
            acc = sum ^ mix + current + ((current | state) ^ state & 0x3c7);

            // Signed test comparing mix shifted left by state's low five bits against state
            // selects which of state or mix absorbs the character's lowest set bit.
            if (mix << shamt <= state) {
                state = state + state * mix ^ (Integer.lowestOneBit(c) ^ mix) - ((acc | acc) ^ acc & 0x3bd);
            } else {
                mix ^= (Integer.reverse(state) ^ mix) + (state ^ acc);
            }

            sb.append((char) (((Integer.rotateLeft(acc, 25) + mix ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /** Hashes up to 32 longs into a long. */
    public long hashLongArray(long[] arr) {
        // Each element is folded to an int, one of four updates picked by sel changes acc or mix,
        // and state, step and mix are then rebuilt; the packed result holds the fold high and acc
        // low.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 351630627;
        int mix = bitCount ^ 0x14f57523;

        int m = arr == null ? 0 : Math.min(arr.length, 32);

        for (int t = 0; t < m; t++) {
            long v = arr[t];
            // For v = 0x0000000500000003 the folded int is 3 ^ 5 = 6.
            int folded = (int) (v ^ v >>> 32);

            int sel = (Integer.reverseBytes(mix) ^ state) & 3;
            if (sel == 0) {
                acc -= (mix + state) * 375;
            } else if (sel == 1) {
                acc ^= state + state ^ ((acc | mix) ^ acc & 0xe9);
            } else if (sel == 2) {
                acc = mix << (state & 0x1f);
            } else if (sel == 3) {
                mix += (mix | state) ^ mix & 0x345;
            } else {
                acc ^= Integer.reverseBytes(state);
            }

            int sum = seed + state;
            int next = state + acc;
            int step = mix + (sum ^ next * 663);
            // The comparison with the folded value decides whether state takes the element or acc
            // is rebuilt from step.
            if ((state + state) * 925 >= folded) {
                int base = state - next * 13;
                state = base + ((acc + folded) * 745 ^ acc + base);
            } else {
                acc = Integer.reverse(step) ^ step ^ ((seed | step) ^ step & 0x191);
            }
            state = (state >>> (step & 0x1f)) + ((Integer.reverseBytes(step) ^ step) - (seed + step));
            mix = step + folded;
        }

        return (long) (Integer.rotateLeft(acc, 12) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Counts trimmed strings, each tagged with a derived hex digit. */
    public Map<String, Integer> countHashed(String[] items) {
        // Each key is the trimmed item plus a hex tag of 0 to 1f from the running accumulators;
        // counts start at 1 and grow for repeated keys, in first-seen order.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 351630531;
        int mix = reverse ^ 0x14f574c3;

        int limit = items == null ? 0 : Math.min(items.length, 32);

        Map<String, Integer> map = new LinkedHashMap<>();

        for (int idx = 0; idx < limit; idx++) {
            String s = items[idx];
            int val = s == null ? 0 : s.hashCode();

            // Subtracting state + mix from state leaves state equal to -mix.
            state -= state + mix;

            // Three rounds each subtract mix ^ hash from acc and set state to 736 times state +
            // acc.
            for (int k = 0; k < 3; k++) {
                acc -= mix ^ val;
                int sum = state + acc;
                state = sum + sum * 735;
            }

            // Signed comparison of reversed-byte state ^ mix against state chooses between
            // updating acc or resetting state from seed's lowest set bit and mix.
            if ((Integer.reverseBytes(state) ^ mix) > state) {
                int shifted = mix ^ state >> (mix & 0x1f);
                acc -= shifted ^ shifted;
            } else {
                state = Integer.lowestOneBit(seed) ^ mix;
            }

            mix = acc * state;

            String item = items[idx];
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x1f);

            Integer cur = map.get(key);
            int nv = 1;
            if (cur != null) {
                nv = 1 + cur.intValue();
            }
            map.put(key, nv);
        }

        return map;
    }

    /** Builds up to 64 longs from a count-like seed. */
    public List<Long> sequenceFromSeed(int seedIn) {
        // seedIn sets both the list length and the starting mix; entries are built in order with k
        // counting down from cnt - 1 to 0.
        int mix = seed ^ seedIn;
        Integer.reverse(mix);

        List<Long> out = new ArrayList<>();
        // Length is clamped to 0..64, so a negative seedIn gives an empty list.
        int cnt = Math.min(64, Math.max(0, seedIn));
        int acc = 351630465;

        for (int i = 0; i < cnt; i++) {
            int k = cnt - 1 - i;
            int[] table = new int[4];
            int step = (Integer.reverseBytes(seed) ^ mix) - (seed + acc) * 289;
            int next = acc + (step * mix ^ Integer.rotateRight(acc, step & 0x1f));
            table[0] = Integer.rotateRight(step, mix & 0x1f);
            table[1] = seed + next;
            table[2] = mix + mix;
            int sum = table[3] = next + step;
            // Four rounds subtract each table entry and the current mix from mix, in index order.
            for (int j = 0; j < 4; j++) {
                mix -= table[j] + mix;
            }
            // k adds a position-dependent term, so two calls with different lengths produce
            // different entries at the same index.
            int folded = next - (sum - (k + next) * 607);
            int product = folded * step;
            acc = folded + (product ^ product);

            // Packs the fold in the high word and acc in the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 30) ^ mix ^ step) << 32 ^ acc & 0xffffffffL));
        }

        return out;
    }

    /** Builds up to 64 longs from a count-like seed. */
    public List<Long> sequenceLongsAlt(int seedIn) {
        // Builds one packed long per index up to the clamped length, carrying acc, mix and state
        // between entries.
        int mix = seed ^ seedIn;
        int reverse = Integer.reverse(mix);
        int acc = 351629858;
        int state = reverse ^ 0x14f57222;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedIn));

        for (int idx = 0; idx < n; idx++) {
            int[] table = new int[2];
            int step = mix ^ (acc ^ state) - (seed + mix) * 701;
            table[0] = step * step;
            // table[1] is zero, so the second round adds acc unshifted, while the first shifts it
            // by the low five bits of step squared.
            table[1] = acc - acc;
            for (int k = 0; k < 2; k++) {
                step = (step + state) * 131 + (acc >>> (table[k] & 0x1f));
            }
            int product = acc * step;
            mix = step ^ ((product | idx) ^ product & 0x3d9 ^ (product ^ product));
            // reverseBytes of the index moves its low byte to the top, so position changes the
            // high bits of acc.
            acc = product - ((Integer.reverseBytes(idx) ^ state) + (Integer.bitCount(product) ^ mix));
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 8) ^ mix ^ state) << 32 ^ acc & 0xffffffffL));
        }

        return out;
    }

    /** Splits a string at computed boundaries into an array. */
    public String[] splitToArray(String s) {
        // Reads the 64-character window in order and closes a chunk when the low two bits of the
        // fold are both zero, so joining the chunks gives the window unchanged.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 351630314;
        int mix = reverse ^ 0x14f573ea;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(pos);

            // Only when mix - acc is at least 1 (signed) does state absorb the difference with
            // mix.
            if (mix - acc >= 1) {
                state -= mix - state;
            }

            int base = acc ^ acc >> (seed & 0x1f);

            // Two rounds run with k at 1 then 0, and reverseBytes(k) puts k into the top byte.
            int k = 2;
            while (k > 0) {
                k--;
                int next = state ^ base - state;
                state = next - ((base ^ base) + (Integer.reverseBytes(k) ^ next));
            }

            int shifted = state + (state << (mix & 0x1f));
            int current = seed;
            int step = base - (shifted + current + (shifted ^ base));
            acc = step & 0x36e ^ (step | current);
            state = shifted ^ acc << (current & 0x1f);

            sb = sb.append(ch);

            // A chunk closes after the current character, so chunks are never empty.
            if (((Integer.rotateLeft(acc, 14) + mix ^ state) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());
        // A null or empty input gives an empty array.
        return parts.toArray(new String[parts.size()]);
    }

    /** Accumulates up to 32 ints into running long values. */
    public long[] accumulateLongs(int[] arr) {
        // out[i] is total after subtracting the packed contributions of elements 0 through i, a
        // running wrapping difference.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 351630588;
        int mix = reverseBytes ^ 0x14f574fc;

        int count = arr == null ? 0 : Math.min(arr.length, 32);

        long[] out = new long[count];
        long total = 0L;

        for (int idx = 0; idx < count; idx++) {
            int x = arr[idx];
            // The element's low five bits rotate state and mix, and its full value enters acc
            // after the inner rounds.
            int shift = x & 0x1f;
            state = Integer.rotateLeft(state, shift);
            mix -= Integer.rotateLeft(state, shift) - Integer.rotateRight(mix, mix & 0x1f);

            // Four rounds run with k at 3, 2, 1, 0, each shifting acc into state and rebuilding
            // acc from seed, state and mix.
            int k = 4;
            while (k > 0) {
                k--;
                state -= acc >>> (state & 0x1f);
                acc = seed + state + (mix + k) * 661;
            }

            acc -= (x + state) * 697 ^ (acc ^ state);
            // Subtraction on long wraps, so the running total can cross zero.
            total -= (long) (Integer.rotateLeft(acc, 8) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }

        return out;
    }

    /** Splits the reversed string at computed boundaries. */
    public List<String> splitBoundaries(String s) {
        // Reads the 64-character window from its end; a chunk closes when bit 1 of the fold is
        // clear, so joining the chunks gives the window reversed.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 351630740;
        int mix = reverse ^ 0x14f57594;

        if (s == null) s = "";
        int m = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();

        for (int pos = 0; pos < m; pos++) {
            char c = s.charAt(m - 1 - pos);

            int step = mix - acc * c;
            // State is multiplied by acc each character, so it carries a running product of the
            // acc values.
            state *= acc;
            int current = seed;
            int base = acc ^ current;
            acc = base - (state + base) * 3;
            // The signed test on seed * step against state decides whether acc also absorbs step
            // minus the character.
            if (current * step > state) {
                acc -= step - c;
            }

            // The character is promoted to int before reverse, so its bits land in the high half.
            mix = (Integer.reverse(c) ^ acc) - (Integer.highestOneBit(c) ^ acc);
            b = b.append(c);

            if (((Integer.rotateLeft(acc, 3) + mix ^ state) & 2) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }

        if (b.length() > 0) out.add(b.toString());
        return out;
    }

    /** Folds up to 32 ints into running long values. */
    public long[] foldLongs(int[] src) {
        // Each out[i] is the running xor of packed contributions, whose high word is the fold and
        // low word is acc.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 351630344;
        int mix = reverseBytes ^ 0x14f57408;

        int c = src == null ? 0 : Math.min(src.length, 32);

        long[] res = new long[c];
        long run = 0L;

        for (int idx = 0; idx < c; idx++) {
            int v = src[idx];

            int base = acc + (mix - mix - (seed + acc) * 767);
            // Only the highest set bit of the element enters here; its full value enters next
            // below.
            int step = mix ^ (mix + state) * 59 + (Integer.highestOneBit(v) ^ base);
            state -= (state + step) * 547;
            int next = base - (step - v - (Integer.reverseBytes(seed) ^ state));
            mix = step - (state >>> (state & 0x1f) ^ (Integer.lowestOneBit(seed) ^ next));

            // Precedence makes this (mix * mix) & 3, selecting one of the updates below.
            int sel = mix * mix & 3;
            if (sel == 0) {
                mix = Integer.rotateRight(next, v & 0x1f);
            } else if (sel == 1) {
                state = (state ^ next) - state * seed;
            } else {
                state ^= (next + state) * 569;
            }

            int q = next ^ (next ^ state);
            acc = q ^ (state + q) * 613;

            // The low word of each contribution is acc masked to 32 bits, so a negative acc does
            // not spread into the high word.
            run ^= (long) (Integer.rotateLeft(acc, 13) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            res[idx] = run;
        }

        return res;
    }

    /** Splits the reversed string at computed boundaries into an array. */
    public String[] splitTokens(String s) {
        // Reads the 64-character window from its end and splits where bit 2 of the fold is clear;
        // joining the array gives the window reversed.
        int state = seed;
        Integer.bitCount(state);

        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        int acc = 351630495;

        for (int pos = 0; pos < lim; pos++) {
            char ch = s.charAt(lim - 1 - pos);

            int step = acc * ch;
            acc += (state + ch) * 133 ^ acc - state;

            // Four rounds run with k at 3, 2, 1, 0, each either folding step into acc or setting
            // step to acc shifted left by k.
            int k = 4;
            while (k > 0) {
                k--;
                if ((state ^ state) > acc) {
                    acc += state + acc ^ step * acc;
                } else {
                    step = acc << (k & 0x1f);
                }
            }

            Integer.highestOneBit(acc);
            Integer.rotateLeft(state, acc & 0x1f);
            // Three rounds rotate step by seed's low five bits and fold in acc before the
            // character goes into state.
            for (int round = 0; round < 3; round++) {
                step = step - acc + Integer.rotateRight(step, seed & 0x1f);
            }
            state += step ^ ch;

            b = b.append(ch);

            if (((Integer.rotateLeft(acc, 14) - step ^ state) & 4) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }

        if (b.length() > 0) out.add(b.toString());
        return out.toArray(new String[out.size()]);
    }

    /** Transforms up to 32 bytes with a key. */
    public byte[] scrambleBytes(byte[] src, int seedIn) {
        // seedIn and seed combine into mix; each byte chooses one of four updates and yields one
        // output byte from the low 8 bits of the fold.
        int mix = seedIn ^ seed;
        Integer.bitCount(mix);

        int lim = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[lim];
        int acc = 351630416;

        for (int idx = 0; idx < lim; idx++) {
            byte b = src[idx];

            int doubled = mix + mix;
            int step = doubled * 753 - ((acc | acc) ^ acc & 0x244);
            mix = mix + doubled - (acc >>> (step & 0x1f)) - (acc ^ acc);
            int product = step * mix;
            acc += ((mix | mix) ^ mix & 0x3a4) + product;

            // Precedence makes this (step + b) & 3, and b is signed, so byte 0xFF adds -1.
            int sel = step + b & 3;
            if (sel == 0) {
                acc = Integer.bitCount(acc) ^ mix ^ Integer.rotateRight(mix, mix & 0x1f);
            } else if (sel == 1) {
                mix ^= Integer.reverseBytes(acc);
            } else if (sel == 2) {
                step = (step >>> (b & 0x1f)) + product;
            } else {
                mix -= Integer.reverse(seed) ^ mix;
            }

            // The cast keeps only the low 8 bits.
            out[idx] = (byte) (Integer.rotateLeft(acc, 14) - step ^ mix);
        }

        return out;
    }

    /** Returns the last index whose derived value equals val, or -1. */
    public int indexOfMatch(int[] arr, int val) {
        // Scans at most 32 elements and keeps the last index whose fold equals val, or -1 if none
        // does.
        int mix = seed ^ val;
        int bitCount = Integer.bitCount(mix);
        int acc = 351630004;
        int state = bitCount ^ 0x14f572b4;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int idx = 0; idx < n; idx++) {
            int item = arr[idx];

            mix -= state - mix ^ state * mix;
            acc += seed * state;

            // The body runs once; the element enters mix here, and acc xors in itself shifted by
            // its own low five bits.
            for (int k = 1; k > 0; k--) {
                mix -= state + item;
                acc ^= acc >> (acc & 0x1f);
            }

            int sum = state + (state + acc);
            state = sum ^ Integer.rotateLeft(sum, mix & 0x1f);

            // Comparison uses the original val argument, which also seeded mix.
            if ((Integer.rotateLeft(acc, 30) ^ mix ^ state) == val) {
                found = idx;
            }
        }

        return found;
    }

    /** Combines two ints with the gcd of derived values. */
    public long gcdMix(int first, int second) {
        // Derives state, acc and tail from first, second and seed, then runs Euclid on two
        // positive longs built from the arguments and the low bytes of state and acc.
        int mix = first ^ second ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 351630361;
        int key = reverseBytes ^ 0x14f57419;

        int base = key - (key * first - (351630361 - first));
        int step = mix ^ (Integer.rotateRight(base, 25) ^ (Integer.bitCount(base) ^ 0x14f57419));

        int pivot;
        // Compares the constant xored with step against the constant to choose how pivot is built.
        if ((0x14f57419 ^ step) < 351630361) {
            pivot = step >>> (step & 0x1f) ^ (base ^ 0x14f57401);
        } else {
            pivot = (step << (first & 0x1f)) + base;
        }

        int sum = 351630361 + pivot;
        int state = sum - (seed + sum) * 39;

        // Four rounds either shift-xor acc by first's low five bits or rebuild state, and current
        // ends holding seed for tail.
        int round = 4;
        int current;
        do {
            current = seed;
            if (state - current > pivot) {
                acc ^= acc << (first & 0x1f);
            } else {
                state = (state + current) * 287 ^ pivot >> (acc & 0x1f);
            }
        } while (--round > 0);

        int tail = pivot & 0x350 ^ (current | pivot) ^ acc - pivot;

        // Math.abs on long avoids the int overflow of Integer.MIN_VALUE: it gives 2147483648, and
        // adding at most 255 and 1 keeps both operands at least 1.
        long x = Math.abs((long) first) + (state & 0xff) + 1L;
        long y = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // For x = 12 and y = 18 the steps give (18, 12), (12, 6), (6, 0), and prev = 6, the
            // gcd, is returned xored with the fold.
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (state ^ Integer.rotateLeft(acc, 27) + tail);
            }
            y = prev % x;
        }
    }

    /** Produces an 8-bucket histogram from a string. */
    public int[] histogram8(String key) {
        // Each character adds 1 to 4 to one of eight bins; empty or null input gives eight zeros.
        int bitCount = Integer.bitCount(seed);
        int acc = 351630828;
        int mix = bitCount ^ 0x14f575ec;

        if (key == null) key = "";
        int maxn = Math.min(key.length(), 64);

        int[] bins = new int[8];

        for (int pos = 0; pos < maxn; pos++) {
            char ch = key.charAt(pos);

            acc += Integer.rotateRight(acc, mix & 0x1f);
            // The char is promoted to int, so reverseBytes moves 'A' (0x41) to 0x41000000.
            int low = (mix ^ mix) + (Integer.reverseBytes(ch) ^ mix);
            int step = mix + ((acc | ch) ^ acc & 0x1da ^ (low ^ ch));
            Integer.highestOneBit(low);

            // Three rounds xor the same product into acc, since low and step do not change inside
            // the loop.
            for (int hops = 0; hops < 3; hops++) {
                acc ^= (low + step) * 753;
            }

            // Rotating acc by the character's low five bits and masking with 3 picks one of four
            // updates.
            int choose = Integer.rotateRight(acc, ch & 0x1f) & 3;

            if (choose == 0) {
                int rotateRight = Integer.rotateRight(step, step & 0x1f);
                low -= Integer.lowestOneBit(ch) ^ low ^ rotateRight;
            } else if (choose == 1) {
                step ^= low - acc;
            } else if (choose == 2) {
                low ^= (acc + step) * 747 - (acc >>> (step & 0x1f));
            } else if (choose == 3) {
                acc += Integer.reverseBytes(ch) ^ low ^ (Integer.bitCount(seed) ^ acc);
            } else {
                acc ^= seed + step + acc * step;
            }

            mix = step - (step ^ step);

            // Clearing the sign bit keeps the bin index in 0..7, and (mix & 3) + 1 sets the
            // increment.
            bins[((Integer.rotateLeft(acc, 19) - mix ^ low) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }

        return bins;
    }

    /** Hashes up to 32 longs into a long. */
    public long hashLongsAlt(long[] arr) {
        // Each element contributes through highestOneBit of its folded int and then three rotate
        // rounds; the result packs a fold high and acc low.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 351630093;
        int mix = reverseBytes ^ 0x14f5730d;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int k = 0; k < n; k++) {
            long v = arr[k];

            // Only the highest set bit of the folded value survives, so folded values 0xF0 and
            // 0x80 contribute the same term.
            acc = (Integer.highestOneBit((int) (v ^ v >>> 32)) ^ state) - (acc - seed);
            mix ^= acc + acc + ((acc | state) ^ acc & 0xce);

            int m = 3;
            // Three rounds run with m at 3, 2, 1, each adding a rotation of state to itself and
            // folding it into acc.
            do {
                state += Integer.rotateRight(state, state & 0x1f);
                acc ^= acc - m + Integer.rotateLeft(state, state & 0x1f);
            } while (--m > 0);

            state -= mix + mix;
        }

        return (long) (Integer.rotateLeft(acc, 24) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Copies entries under keys made of the prefix, the key and a derived hex suffix. */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        // Copies each entry under prefix + key + hex tag, with the value as a string, preserving
        // the input map's iteration order.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 351630664;
        int mix = reverse ^ 0x14f57548;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns a new empty map rather than null.
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> en : in.entrySet()) {
            // A null key or value becomes the text "null".
            String k = String.valueOf(en.getKey());
            int code = k.hashCode();

            int sel = acc >>> (state & 0x1f) & 3;
            if (sel == 0) {
                Integer.reverseBytes(seed);
            } else if (sel == 1) {
                acc += (mix | code) ^ mix & 0x1d8;
            } else if (sel != 2) {
                Integer.highestOneBit(code);
            }

            state = (acc | code) ^ acc & 0x288;
            int shifted = state >> (acc & 0x1f);
            Integer.reverseBytes(acc);
            for (int round = 0; round < 2; round++) {
                acc = state * state;
            }
            mix = shifted ^ (acc ^ acc) + (Integer.reverse(state) ^ state);

            // The tag is the full 32-bit fold in hex, one to eight digits; if two entries map to
            // the same key, the later one overwrites the earlier.
            String mapped = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 25) - mix ^ state);
            out.put(mapped, String.valueOf(en.getValue()));
        }

        return out;
    }

    /** Produces up to 32 bytes from a key; the byte values are not used. */
    public byte[] transformBytes(byte[] b, int seedIn) {
        // state and mix evolve once per slot from seedIn and seed, giving one output byte per
        // input slot up to 32.
        int mix = seedIn ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 351629866;
        int state = reverse ^ 0x14f5722a;

        int n = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte bb = b[i];

            int current = seed;
            int base = state ^ mix - current;
            int zero = mix - mix;
            state = base ^ (base >> (current & 0x1f) ^ zero);
            mix = mix - zero + (current ^ state);

            int j = 3;
            // Three rounds each add state's bits without its top bit to mix and xor mix, shifted
            // by seed's low five bits, into acc.
            do {
                mix += Integer.highestOneBit(state) ^ state;
                acc ^= mix << (seed & 0x1f);
            } while (--j > 0);

            out[i] = (byte) (Integer.rotateLeft(acc, 24) - state ^ mix);
        }

        return out;
    }

    /** Counts trimmed strings, each tagged with a derived hex digit. */
    public Map<String, Integer> countWords(String[] arr) {
        // Each key is the trimmed item plus a hex tag of 0 to 1f; counts start at 1 and repeated
        // keys are incremented, in first-seen order.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 351629899;
        int mix = reverseBytes ^ 0x14f5724b;

        int nn = arr == null ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < nn; i++) {
            String s = arr[i];
            int val = s == null ? 0 : s.hashCode();

            int step = mix - (mix + mix + state * state);
            // Arithmetic right shift of acc by the hash's low five bits keeps acc's sign.
            acc >>= val & 0x1f;

            // Three rounds add reversed-byte hash ^ step to state and fold acc and state back into
            // step.
            for (int k = 0; k < 3; k++) {
                state += Integer.reverseBytes(val) ^ step;
                step ^= (acc ^ step) + (state - k);
            }

            int t = ((step | acc) ^ acc & 0x1ab) - ((state | state) ^ state & 0x183);
            int t2 = t ^ t - acc;
            int current = seed;
            mix = t2 - (((t2 | current) ^ t2 & 0x168) + ((t2 | current) ^ t2 & 0x37e)) + (current ^ acc);

            String item = arr[i];
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 21) - mix ^ state) & 0x1f);
            Integer c = m.get(key);
            int nval = 1;
            if (c != null) {
                nval = 1 + c.intValue();
            }
            m.put(key, nval);
        }

        return m;
    }

    /** Combine two ints with xor and adds mixing */
    public int mixPair(int p1, int p2) {
        // Combines p1, p2 and seed by xor; p1 also enters base and a shift distance, so swapping
        // the arguments changes the result.
        int mix = p2 ^ p1 ^ seed;
        int key = Integer.reverseBytes(mix) ^ 0x14f57336;
        // * binds tighter than ^, so this is the constant xor (key * constant xor (constant + p1)
        // * 745).
        int base = 0x14f57336 ^ (key * 351630134 ^ (351630134 + p1) * 745);
        int step = base - (base + mix) * 865;
        int acc = key - (Integer.reverseBytes(seed) ^ key ^ Integer.rotateRight(mix, key & 0x1f))
                + ((mix >> (p1 & 0x1f)) + ((mix | step) ^ mix & 0x1f1));
        Integer.rotateRight(step, seed & 0x1f);
        // Two rounds each subtract 365 times step + acc from acc.
        for (int k = 0; k < 2; k++) {
            acc -= (step + acc) * 365;
        }
        return Integer.rotateLeft(step, 14) ^ mix ^ acc;
    }

    /** Combines two ints with the gcd of derived values. */
    public long gcdPair(int a, int b) {
        // Builds h and d from a, b and seed, then runs Euclid on two positive longs taken from
        // |a|, |b| and the low bytes of h and d.
        int mix = a ^ b ^ seed;
        int key = Integer.bitCount(mix) ^ 0x14f57214;
        int base = 351629844 + (Integer.bitCount(a) ^ key);

        int step;
        // The branch compares base + key with a as signed ints.
        if (base + key <= a) {
            key = key + key ^ Integer.rotateLeft(base, mix & 0x1f);
            step = base ^ mix * mix;
        } else {
            step = base + key * key;
        }

        // Four rounds rebuild mix from step, key and seed.
        for (int k = 4; k > 0; k--) {
            int next = (step + mix) * 659 - Integer.rotateLeft(key, mix & 0x1f);
            mix = step - seed + (next + step) + next;
        }

        int h = mix - (key ^ mix);
        int d = step + (h - step + Integer.rotateRight(step, a & 0x1f));
        int diff = h - d;
        int tail = diff + Integer.rotateLeft(diff, diff & 0x1f);

        // Both operands are at least 1, so the loop ends with prev holding their gcd.
        long u = Math.abs((long) a) + (h & 0xff) + 1L;
        long v = Math.abs((long) b) + (d & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = u;
            u = v;
            if (u == 0L) {
                return prev ^ (h ^ Integer.rotateLeft(d, 26) ^ tail);
            }
            v = prev % u;
        }
    }

    /** Groups values into 8 derived buckets. */
    public Map<Integer, List<Integer>> bucketByModulo(int[] arr) {
        // Groups each value, xored with mix, under a bucket key 0 to 7; TreeMap keeps keys
        // ascending, and lists keep input order.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 351630640;
        int mix = reverseBytes ^ 0x14f57530;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            // base combines state with acc shifted by its own low five bits, and the element
            // enters acc through base * v.
            int base = state - (acc >> (acc & 0x1f));
            acc = acc + ((Integer.bitCount(acc) ^ mix) - (Integer.bitCount(seed) ^ acc)) ^ base * v;
            int step = base - Integer.rotateRight(base, mix & 0x1f);

            // Four rounds either fold v into acc or subtract lowestOneBit(k) ^ mix from step.
            for (int k = 0; k < 4; k++) {
                if (step >>> (step & 0x1f) < k) {
                    acc ^= acc + v ^ step + acc;
                } else {
                    step -= Integer.lowestOneBit(k) ^ mix;
                }
            }

            state = step + (Integer.highestOneBit(seed) ^ acc ^ step + step);

            // Clearing the sign bit keeps the bucket in 0..7.
            int bucket = ((Integer.rotateLeft(acc, 30) - mix ^ state) & 0x7fffffff) % 8;

            // A bucket's list is created on first use, so only non-empty buckets appear.
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bucket, lst);
            }

            // mix is not reassigned in this loop, so every stored value is v xored with one
            // seed-derived constant.
            lst.add(Integer.valueOf(v ^ mix));
        }

        return out;
    }

    /** Mixes one int into another. */
    public int mixSingle(int t) {
        // mix, key and base all derive from t ^ seed, then two loops reshape mix before the final
        // fold.
        int mix = t ^ seed;
        int key = Integer.reverseBytes(mix) ^ 0x14f57488;
        int base = 0x14f57488 ^ (Integer.reverse(mix) ^ mix) + (key - key);
        Integer.bitCount(mix);

        for (int k = 0; k < 3; k++) {
            // Each of the three rounds assigns the same value: base arithmetically shifted right
            // by seed's low five bits.
            mix = base >> (seed & 0x1f);
        }

        int step = base - (Integer.rotateRight(mix, base & 0x1f) + (key ^ mix));

        // Four rounds either rotate-fold mix when step - mix is at most k, or add key - seed to
        // mix.
        for (int k = 0; k < 4; k++) {
            if (step - mix <= k) {
                int rotateLeft = Integer.rotateLeft(mix, step & 0x1f);
                mix = mix ^ Integer.bitCount(key) ^ rotateLeft;
            } else {
                mix += key - seed;
            }
        }

        int sum = mix + key;
        // Precedence groups this as mix ^ (rotateLeft(step ^ (sum + sum), 4) + key).
        return mix ^ Integer.rotateLeft(step ^ sum + sum, 4) + key;
    }
}
