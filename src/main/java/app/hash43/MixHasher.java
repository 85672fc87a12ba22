/*
 * Computes seeded hash, scramble, split, bucket and histogram results over ints, longs, doubles,
 * bytes, strings, matrices and string maps. Each public method builds its own local accumulators,
 * mixes in the public mutable seed field, and returns a fresh result. No method writes to seed, so
 * results depend only on the arguments and on seed at call time; scrambleInt also depends on the
 * external Mixer. There is no required call order. Null inputs are handled as empty, and inputs
 * are capped at 64 characters, 32 array elements or 16x16 matrix cells.
 */
package app.hash43;

import de.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded bit-mixing hashes over strings, numbers, arrays and maps.
 **/
public final class MixHasher {
    /** Seed value mixed into every hash. */
    public int seed = 805867;
    /** Fixed key value. */
    public final long key;

    /** Creates a new MixHasher with the default seed and key. */
    public MixHasher() {
        // The constructor sets only key. seed keeps its field value of 805867, so with the default
        // seed every "seed & 31" shift or rotation below is 11, because 805867 = 32 × 25183 + 11.
        this.key = 134_158_884L;
    }

    /**
     * Splits a string (at most 64 characters) into chunks at seeded positions.
     *
     * @param input input string
     * @return chunked segments
     */
    public List<String> splitChunks(final String input) {
        // The split points depend only on these two starting states, the seed and the characters
        // already read, so the same seed and string always give the same segments.
        int stateB = 134158895;
        int stateA = Integer.reverseBytes(this.seed) ^ 0x7ff1a2f;
        String safe = input == null ? "" : input;
        // Only the first 64 characters are read. For a 70-character input, the returned segments
        // join back into its first 64 characters and the last 6 are dropped.
        int limit = Math.min(safe.length(), 64);
        final List<String> segments = new ArrayList<>();
        StringBuilder bufA = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char current = safe.charAt(i);
            // The loop body runs exactly once, with spin already post-decremented to 0. That makes
            // the statement stateA ^= stateA >>> 0, which sets stateA to zero.
            for (int spin = 1; spin-- > 0; ) {
                stateA ^= stateA >>> spin;
            }
            // Subtraction binds tighter than xor, so this is (stateB - seed) ^ (stateB - stateB).
            // The right side is 0, so mix starts each character as stateB - seed.
            int mix = stateB - this.seed ^ stateB - stateB;
            // Masking with 3 after the multiply gives a selector from 0 to 3. Cases 0 to 2 and the
            // default each update either stateB or mix.
            switch ((mix + stateB) * 291 & 3) {
                case 0:
                    stateB -= this.seed * stateA + (Integer.bitCount(current) ^ stateB);
                    break;
                case 1:
                    mix = stateB + current + (this.seed ^ stateA);
                    break;
                case 2:
                    mix ^= mix - this.seed - (stateA + mix) * 495;
                    break;
                default:
                    mix -= (stateB + stateB) * 159 - (stateB - mix);
            }
            // The character is appended before the boundary test, so every emitted segment holds
            // at least one character and the segments keep the input order.
            bufA.append(current);
            // A segment is closed after this character whenever bit 1 of ((rotateLeft(stateB, 20)
            // - stateA) ^ mix) is clear.
            boolean isEven = ((Integer.rotateLeft(stateB, 20) - stateA ^ mix) & 2) == 0;
            if (isEven) {
                segments.add(bufA.toString());
                bufA = new StringBuilder();
            }
        }
        // Characters left after the last boundary become a final segment. A null or empty input
        // skips the loop and this step, so the result is an empty list.
        if (bufA.length() > 0) {
            segments.add(bufA.toString());
        }
        return segments;
    }

    /**
     * Mixes two integers with the seed.
     *
     * @param x first
     * @param y second
     * @return mixed 64-bit value
     */
    public long mixPair(final int x, final int y) {
        // Both inputs and the seed are folded into one word first. Swapping x and y leaves mixA
        // unchanged, but later steps use x alone, so the result is still order-dependent.
        int mixA = x ^ y ^ this.seed;
        int mixB = Integer.reverse(mixA) ^ 0x7ff1c1e;
        // The mixB update reads mixA before the mixA update in the same round. mixA += mixA *
        // round adds nothing in round 0 and then scales by 2, 3/2 and 4/3, so mixA ends as 24
        // times its start, modulo 2^32.
        for (int round = 0; round < 4; round++) {
            mixB += (Integer.highestOneBit(x) ^ mixB) - mixA * 134159390;
            mixA += mixA * round;
        }
        // Two's-complement wraparound cancels mixB exactly, so mixC equals mixA here.
        int mixC = mixB + (mixA - mixB);
        int mixD = 134159390 - mixC * x;
        for (int spin = 0; spin < 4; spin++) {
            // The rotation distance is seed & 31, which is 11 with the default seed. Each of the
            // four passes either resets mixC from mixA or grows mixD.
            if (Integer.rotateLeft(mixA, this.seed & 31) < mixD) {
                mixC = Integer.lowestOneBit(mixA) ^ mixA;
            } else {
                // Because & binds tighter than ^, (mixD | mixD) ^ mixD & 0x2a0 is mixD with the
                // bits of 0x2a0 cleared. That value is xored with mixA * mixC before being added.
                mixD += mixA * mixC ^ ((mixD | mixD) ^ mixD & 0x2a0);
            }
        }
        int shifted = mixA + (mixA >> (this.seed & 31));
        int folded = Integer.bitCount(mixC ^ (mixC ^ shifted)) ^ shifted;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Together
        // with the non-negative low byte and the +1, both gcd operands are at least 1, so the loop
        // below always ends.
        long gcdA = Math.abs((long) x) + (shifted & 255) + 1L;
        long gcdB = Math.abs((long) y) + (mixD & 255) + 1L;
        // greatest common divisor of the two offset inputs
        while (gcdB != 0L) {
            // This is Euclid's remainder loop. For operands 12 and 18 it steps through (18, 12),
            // (12, 6) and (6, 0), leaving gcdA = 6.
            long tempRem = gcdA % gcdB;
            gcdA = gcdB;
            gcdB = tempRem;
        }
        // The int expression is sign-extended when it is xored with the long gcd, so a negative
        // mix sets all upper 32 bits of the result.
        return gcdA ^ (shifted ^ Integer.rotateLeft(mixD, 21) ^ folded);
    }

    /**
     * Hashes longs (last 32 first) with mixing rounds.
     *
     * @param values input longs
     * @return hashed output
     */
    public long hashLongs(final long[] values) {
        // Three accumulators start from the seed, the byte-reversed seed and a constant. An empty
        // or null array returns a value built only from these starting states.
        int accA = this.seed;
        int accB = Integer.reverseBytes(accA) ^ 0x7ff1a5a;
        int accC = 134158938;
        // At most 32 elements are used, read from index used-1 down to 0. A 40-element array is
        // read as indices 31 down to 0, so indices 32 to 39 do not affect the hash.
        int used = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < used; i++) {
            long raw = values[used - 1 - i];
            // The upper 32 bits are xored into the lower 32, so both halves of each long reach the
            // int accumulators.
            int value = (int) (raw ^ raw >>> 32);
            // The right side is accB ^ accA ^ seed ^ accA, which equals accB ^ seed. Xoring that
            // into accB leaves accB equal to the seed at the start of every iteration.
            accB ^= accB ^ accA ^ (this.seed ^ accA);
            accC ^= (accB << (accA & 31)) + (accC >> (value & 31));
            accA ^= accC + accC;
            // This loop makes a single pass with spin = 0. Integer.reverseBytes(0) is 0, so the
            // test compares accC with accA directly.
            for (int spin = 0; spin < 1; spin++) {
                if ((Integer.reverseBytes(spin) ^ accC) != accA) {
                    accA = (accA + accA) * 603 + accA * accC;
                } else {
                    accA -= accA + accC;
                }
            }
            if ((accB ^ accC) <= accA) {
                // Each (a | a) ^ a & m pattern equals a with the mask bits cleared, because &
                // binds tighter than ^.
                accB = accB - (accA - value ^ ((accB | accB) ^ accB & 0x324)) + (((accA | accC) ^ accA & 0x227) - (this.seed + accA));
            } else {
                accC -= accC * accA;
            }
        }
        // The high word is the rotated mix, shifted up by 32. The low word is accC masked to 32
        // unsigned bits, so a negative accC such as -1 adds 0xffffffff without flooding the high
        // half.
        return (long) (Integer.rotateLeft(accC, 15) - accB ^ accA) << 32 ^ accC & 0xffffffffL;
    }

    /**
     * Applies a scrambling mix to a single integer.
     *
     * @param value input
     * @return transformed integer
     */
    public int scrambleInt(final int value) {
        // A new Mixer is created on each call, and its spreadBits result replaces the raw value
        // for all later steps.
        int mixed = new Mixer().spreadBits(value);
        int stateV = this.seed ^ mixed;
        // bitCount yields 0 to 32, so counter is the constant with at most its six low bits
        // changed.
        int counter = Integer.bitCount(stateV) ^ 0x7ff1c88;
        int doubled = counter + counter;
        int stateW = 0x7ff1c88 ^ doubled;
        // acc combines doubled, counter and the seeded mixed value, and is then fixed for the
        // switch below.
        int acc = doubled + (counter - ((stateV ^ (stateV + counter) * 623) + (134_159_496 - counter)));
        // The selector is (counter - stateW) & 3, because subtraction binds tighter than &. It is
        // always 0 to 3.
        switch (counter - stateW & 3) {
            case 0:
                stateW ^= counter + stateW;
                break;
            case 1:
                // acc + acc ^ (...) is (2 * acc) ^ (acc with the bits of 0x36d cleared), and that
                // is added to stateW.
                stateW += acc + acc ^ ((acc | acc) ^ acc & 0x36d);
                break;
            case 2:
                counter += mixed + counter ^ (Integer.reverseBytes(stateW) ^ counter);
                break;
            default:
                stateW -= (acc | counter) ^ acc & 0x349 ^ acc - stateW;
        }
        // The result is (rotateLeft(stateW, 9) - counter) ^ acc. A case-2 change to counter
        // reaches the result only through this subtraction.
        return Integer.rotateLeft(stateW, 9) - counter ^ acc;
    }

    /**
     * Hashes a string (at most 64 characters) with a salt.
     *
     * @param input input string
     * @param salt  seed value
     * @return checksum integer
     */
    public int hashString(final String input, final int salt) {
        // state is salt ^ seed. The inner loop below adds sum ^ sum, which is 0, so state keeps
        // this value for the whole string and ends up as the last xor in the result.
        int state = salt ^ this.seed;
        int sum = Integer.reverse(state) ^ 0x7ff1ce0;
        int acc = 134159584;
        String safe = input == null ? "" : input;
        // Only the first 64 characters are hashed. A null input is hashed like the empty string.
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            // sum is recomputed from the fixed state and the current character, not carried over,
            // so each character contributes its own sum.
            sum = state + state - safe.charAt(i) * state;
            acc ^= Integer.rotateRight(acc, sum & 31) + (Integer.bitCount(this.seed) ^ sum);
            for (int spin = 0; spin < 4; spin++) {
                state += sum ^ sum;
                // sum and state do not change inside the loop, so the four passes subtract 4 ×
                // (sum + state) from acc, modulo 2^32.
                acc -= sum + state;
            }
        }
        // For an empty input the loop is skipped: sum stays reverse(state) ^ the constant and acc
        // stays at its start.
        return Integer.rotateLeft(acc, 16) - sum ^ state;
    }

    /**
     * Builds cumulative hashes for a list of integers.
     *
     * @param values integer inputs
     * @return cumulative hash output
     */
    public long[] cumulativeHashes(final int[] values) {
        int seedMix = this.seed;
        int acc = 134159437;
        int counter = Integer.bitCount(seedMix) ^ 0x7ff1c4d;
        int used = values == null ? 0 : Math.min(values.length, 32);
        // The output has one slot per used element (at most 32). A null or empty input returns an
        // empty array.
        long[] out = new long[used];
        long total = 0L;
        for (int i = 0; i < used; i++) {
            int value = values[i];
            int high = Integer.highestOneBit(acc) ^ seedMix;
            int mixed = seedMix ^ (high ^ seedMix * this.seed);
            int base = acc - (mixed + value) * 803;
            // (mixed | mixed) ^ mixed & 0x15e is mixed with bits 0x15e cleared. It is xored
            // together with counter and seed, then subtracted from counter.
            counter -= counter ^ this.seed ^ ((mixed | mixed) ^ mixed & 0x15e);
            for (int round = 0; round < 3; round++) {
                // This reduces to mixed ^= counter with the bits of 0x2c2 cleared, because mixed ^
                // mixed is 0. The next line makes counter mixed + seed, so the three rounds feed
                // each other.
                mixed ^= counter & 0x2c2 ^ (counter | counter) ^ (mixed ^ mixed);
                counter = mixed + this.seed;
            }
            // This holds when base × (counter - 1) wraps to 0, for example when counter is 1 or
            // base is 0. Otherwise acc is re-rotated from mixed.
            if (base * counter == base) {
                counter += base << (counter & 31);
                acc = base - (this.seed ^ base);
            } else {
                acc = Integer.rotateRight(mixed, value & 31);
            }
            seedMix = mixed - Integer.rotateLeft(acc, mixed & 31);
            // Each element's 64-bit word has the mixed high half and acc as an unsigned low half.
            // total adds these words with long wraparound.
            total += (long) (Integer.rotateLeft(acc, 23) + counter ^ seedMix) << 32 ^ acc & 0xffffffffL;
            // out[i] holds the running sum of the words for elements 0 to i, so out[1] - out[0]
            // recovers the second element's word.
            out[i] = total;
        }
        return out;
    }

    /**
     * Applies a multi-stage bit mix to an integer using the seed.
     *
     * @param value input integer
     * @return mixed integer
     */
    public int mixInt(final int value) {
        int mixed = this.seed ^ value;
        int acc = 134159523;
        int counter = Integer.bitCount(mixed) ^ 0x7ff1ca3;
        // Additive operators bind tighter than ^, so state is (134159523 - counter) ^ (counter -
        // mixed).
        int state = 134159523 - counter ^ counter - mixed;
        int round = 2;
        // The do-while runs twice, with round equal to 2 and then 1. Each pass either shifts state
        // or rebuilds it from mixed.
        do {
            if (((0x7ff1ca3 | state) ^ 0x81) < round) {
                state += state >> 3 ^ Integer.rotateRight(mixed, 3);
            } else {
                state = (mixed + 134159523) * 231 - (state & 0x49 ^ (state | round));
            }
        } while (--round > 0);
        // mixed >>> (value & 31) uses only the low 5 bits of the input as the shift, so inputs 1
        // and 33 shift alike.
        int[] mixes = new int[]{268319046, mixed >>> (value & 31), mixed + 134159523, 134159523 - state};
        for (int curRound = 0; curRound < 4; curRound++) {
            // Each of the four words is or-ed with mixed, xored with mixed's bits in 0x227 and
            // with mixed rotated by seed & 31, then added into acc.
            acc += (mixes[curRound] | mixed) ^ mixed & 0x227 ^ Integer.rotateLeft(mixed, this.seed & 31);
        }
        int shift = state & 31;
        // The shift comes from state's low 5 bits. tail mixes in value once more through value ^
        // mixed ^ (acc - value).
        int tail = (state ^ (acc >> shift ^ Integer.rotateRight(mixed, shift))) + (value ^ mixed ^ acc - value);
        return Integer.rotateLeft(acc, 29) - tail ^ mixed;
    }

    /**
     * Derives up to 32 bytes from a salted running state, one per input byte.
     *
     * @param input input bytes
     * @param salt  seed value
     * @return transformed bytes
     */
    public byte[] transformBytes(final byte[] input, final int salt) {
        // cur starts from salt ^ seed, so different salts give different byte streams for the same
        // seed.
        int cur = salt ^ this.seed;
        int acc = 134159525;
        int counter = Integer.bitCount(cur) ^ 0x7ff1ca5;
        // At most 32 bytes are produced, and the output length matches the used input length. A
        // null input gives an empty array.
        int used = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[used];
        for (int i = 0; i < used; i++) {
            byte current = input[i];
            int mixed = acc ^ (Integer.reverseBytes(acc) ^ counter);
            int base = cur - (counter - mixed);
            int extra;
            // (seed | mixed) ^ mixed & 0x32a is (seed | mixed) xored with mixed's bits in 0x32a.
            // The else branch runs only when that equals exactly 22.
            if (((this.seed | mixed) ^ mixed & 0x32a) != 22) {
                mixed ^= mixed >> (mixed & 31);
                extra = Integer.bitCount(mixed) ^ mixed;
            } else {
                extra = counter >>> (counter & 31);
            }
            // counter >>> (counter & 31) shifts counter by its own low 5 bits, and the result is
            // added to base to form the next cur.
            cur = base + (counter >>> (counter & 31));
            acc = mixed + extra + (this.seed + counter);
            // The cast keeps only the low 8 bits of (rotateLeft(acc, 15) + counter) ^ cur.
            out[i] = (byte) (Integer.rotateLeft(acc, 15) + counter ^ cur);
        }
        return out;
    }

    /**
     * Splits a string into chunks, reading it backwards.
     *
     * @param input input string
     * @return chunked segments
     */
    public List<String> splitChunksReversed(final String input) {
        int cur = this.seed;
        int acc = 134159137;
        int counter = Integer.bitCount(cur) ^ 0x7ff1b21;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        final List<String> segments = new ArrayList<>();
        StringBuilder bufA = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are read from index limit-1 down to 0. "abc" is read as c, b, a, and the
            // segments join to "cba". For inputs over 64 characters, only the first 64 are
            // reversed.
            char current = safe.charAt(limit - 1 - i);
            // The first two terms are cur with bits 0x38b cleared. This is xored with (counter +
            // current) × 777, so each character enters cur here.
            cur ^= (cur | cur) ^ cur & 0x38b ^ (counter + current) * 777;
            counter ^= acc - counter - (acc - acc);
            acc += cur >>> (acc & 31);
            Integer.rotateLeft(counter, acc & 31);
            // Each pass sets cur to 2 × cur + counter. After four passes, cur is 16 × cur + 15 ×
            // counter, modulo 2^32.
            for (int spin = 0; spin < 4; spin++) {
                cur += counter + cur;
            }
            bufA.append(current);
            // A segment ends after this character when bit 1 of (rotateLeft(acc, 6) + counter) ^
            // cur is clear.
            boolean isEven = ((Integer.rotateLeft(acc, 6) + counter ^ cur) & 2) == 0;
            if (isEven) {
                segments.add(bufA.toString());
                bufA = new StringBuilder();
            }
        }
        if (bufA.length() > 0) {
            segments.add(bufA.toString());
        }
        return segments;
    }

    /**
     * Finds the last index at which the mixed state matches the needle.
     *
     * @param values  values to scan
     * @param needle  target value
     * @return index of a match, or -1
     */
    public int findIndexOf(final int[] values, final int needle) {
        // base and counter start from the needle, so the same array can match at different indices
        // for different needles.
        int base = this.seed ^ needle;
        int counter = Integer.reverse(base) ^ 0x7ff1c9c;
        int used = values == null ? 0 : Math.min(values.length, 32);
        // found is overwritten on every match, so the method returns the last matching index among
        // the first 32 elements, or -1 if none match.
        int found = -1;
        for (int i = 0; i < used; i++) {
            // Subtraction binds looser than the parenthesised product, so step is base - (counter
            // × base + (base >>> (values[i] & 31))).
            int step = base - (counter * base + (base >>> (values[i] & 31)));
            int tmp = counter - (Integer.highestOneBit(this.seed) ^ step);
            counter = tmp - ((134159516 >>> (step & 31)) + (134159516 - tmp));
            for (int spin = 0; spin < 3; spin++) {
                counter += (this.seed + counter) * 957;
                // base is rebuilt from counter alone in each pass, so only the third pass's value
                // survives, taken from the final counter.
                base = (counter | 0x7ff1c9c) ^ counter & 0x3a7 ^ (Integer.reverseBytes(134159516) ^ counter);
            }
            // Addition binds tighter than ^, so the tested value is (rotateLeft(134159516, 26) +
            // counter) ^ base.
            if ((Integer.rotateLeft(134159516, 26) + counter ^ base) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Hashes a matrix (up to 16x16, rows read backwards) by applying mixing rounds.
     *
     * @param grid 2D integer grid
     * @return matrix hash
     */
    public long hashMatrix(final int[][] grid) {
        int acc = this.seed;
        int base = 134159218;
        int counter = Integer.reverseBytes(acc) ^ 0x7ff1b72;
        // At most 16 rows and 16 columns per row are used. Jagged rows are allowed.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // Null rows are skipped without touching acc, base or counter, so a null row hashes
            // the same as a missing row.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Each row's first cols entries are read right to left. A 20-element row is
                    // read as indices 15 down to 0.
                    int val = grid[r][cols - 1 - c];
                    // Two bits of counter, chosen by base's low 5 bits, pick the update. Each case
                    // changes exactly one of acc, counter or base.
                    switch (counter >>> (base & 31) & 3) {
                        case 0:
                            acc ^= acc * val;
                            break;
                        case 1:
                            counter -= acc * base ^ (Integer.reverseBytes(this.seed) ^ acc);
                            break;
                        case 2:
                            acc += acc << (acc & 31);
                            break;
                        case 3:
                            base = (base ^ acc) + (counter + acc) * 109;
                            break;
                        default:
                            acc ^= (counter + acc) * 701;
                    }
                    // mixed takes the cell value through the product acc × val and the rotation by
                    // val & 31.
                    int mixed = base - (acc * val - Integer.rotateRight(acc, val & 31));
                    int tail = counter + mixed - (mixed ^ this.seed);
                    counter = counter + acc - (counter + tail);
                    // The first pass sets tail to -acc. Later passes subtract (-acc + acc), which
                    // is 0, so tail ends as -acc.
                    for (int spin = 0; spin < 3; spin++) {
                        tail -= tail + acc;
                    }
                    // This parses as (acc - acc) ^ tail, so base becomes tail, which is -acc.
                    base = acc - acc ^ tail;
                }
            }
        }
        // The high word is rotateLeft(base, 29) ^ acc ^ counter. The low word is base as 32
        // unsigned bits.
        return (long) (Integer.rotateLeft(base, 29) ^ acc ^ counter) << 32 ^ base & 0xffffffffL;
    }

    /**
     * Scrambles an integer with the seed over several rounds.
     *
     * @param value integer base
     * @return scrambled sum
     */
    public int scrambleSum(final int value) {
        int base = this.seed ^ value;
        int counter = Integer.reverse(base) ^ 0x7ff1b3d;
        // counter ^ counter is 0, so offset is 134159165 - (reverse(value) ^ 0x7ff1b3d).
        int offset = 134159165 + ((counter ^ counter) - (Integer.reverse(value) ^ 0x7ff1b3d));
        int state = counter + (Integer.rotateLeft(counter, value & 31) ^ ((base | base) ^ base & 0x43));
        // This is a single pass with spin 0: state is xored with seed × base when state >= base,
        // and with 0 otherwise.
        for (int spin = 0; spin < 1; spin++) {
            state ^= state - spin >= base ? this.seed * base : state * spin;
        }
        // mixed is computed before the four state rounds below, so it uses the state from the
        // single pass above.
        int mixed = (Integer.reverse(state) ^ state) - (base << (state & 31)) ^ offset;
        for (int k = 0; k < 4; k++) {
            // base stays fixed, so each round subtracts (seed + base) × 373 and adds back (base +
            // state) × 819 using the current state.
            state -= (this.seed + base) * 373 - (base + state) * 819;
        }
        int tail = state - (Integer.bitCount(mixed) ^ mixed ^ (base + base) * 589);
        // The result is (rotateLeft(mixed, 31) + tail) ^ base.
        return Integer.rotateLeft(mixed, 31) + tail ^ base;
    }

    /**
     * Returns running xor-prefix hashes for a list of integers.
     *
     * @param values integer inputs
     * @return prefix hash values
     */
    public long[] prefixHashes(final int[] values) {
        int mix = this.seed;
        int acc = 134159494;
        int counter = Integer.bitCount(mix) ^ 0x7ff1c86;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long prior = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // acc absorbs every value through this multiply before any branch, so each element
            // changes acc.
            acc -= (acc + value) * 725;
            int shift = mix & 31;
            int state = counter - (Integer.rotateLeft(counter, shift) + (mix - value)) + (mix + acc) * 219;
            // The selector is the low two bits of (seed + state) × 555. Case 0 updates state, case
            // 1 updates mix, and any other value leaves both unchanged, since mix ^ mix is 0.
            switch ((this.seed + state) * 555 & 3) {
                case 0:
                    state += Integer.rotateRight(mix, shift) + this.seed * mix;
                    break;
                case 1:
                    mix -= acc * mix - (acc + acc) * 633;
                    break;
                default:
                    mix ^= mix ^ mix;
            }
            // Shift binds tighter than ^, so shifted is state ^ (state << (value & 31)).
            int shifted = state ^ state << (value & 31);
            counter = shifted + (this.seed * mix + ((acc | shifted) ^ acc & 0x23a));
            // prior is a running xor, so out[1] is word0 ^ word1. Two consecutive identical words
            // would cancel to 0.
            prior ^= (long) (Integer.rotateLeft(acc, 21) ^ mix ^ counter) << 32 ^ acc & 0xffffffffL;
            out[i] = prior;
        }
        return out;
    }

    /**
     * Mixes longs by folding them into counter states.
     *
     * @param values long inputs
     * @return folded result
     */
    public long mixLongs(final long[] values) {
        int mix = this.seed;
        int acc = 134159552;
        int counter = Integer.bitCount(mix) ^ 0x7ff1cc0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long val = values[i];
            // The high 32 bits are xored into the low 32, so both halves affect value.
            int value = (int) (val ^ val >>> 32);
            // Two rounds rewrite mix from acc, counter and seed only. The input value first enters
            // in the switch below.
            for (int spin = 0; spin < 2; spin++) {
                int tmp = mix ^ (acc ^ mix) - mix * mix;
                mix = tmp - ((this.seed + counter) * 331 - ((tmp | counter) ^ tmp & 0x6b));
            }
            counter -= counter >> (mix & 31);
            int state = mix + acc;
            // The selector is 0 to 3. Case 0 keeps state = mix + acc, and case 2 sets counter to
            // -value.
            switch (Integer.rotateLeft(counter, acc & 31) & 3) {
                case 0:
                    break;
                case 1:
                    state = (state & 0x2d4 ^ (state | state)) + (counter >>> (value & 31));
                    break;
                case 2:
                    counter -= counter + value;
                    break;
                case 3:
                    state = Integer.reverse(acc) ^ counter;
                    break;
                default:
                    state = Integer.reverse(acc) ^ state ^ (acc + state) * 391;
            }
            // acc is state rotated right by value's low 5 bits, and mix is rebuilt from state +
            // acc for the next element.
            acc = Integer.rotateRight(state, value & 31);
            mix = (state + acc) * 415;
        }
        return (long) (Integer.rotateLeft(acc, 22) - counter ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Encodes bytes by mixing and shifting bitmask variables.
     *
     * @param input input bytes
     * @param salt  seed value
     * @return encoded bytes
     */
    public byte[] encodeBytes(final byte[] input, final int salt) {
        // base starts from salt ^ seed and counter from its byte reversal, so each salt gives its
        // own stream.
        int base = salt ^ this.seed;
        int counter = Integer.reverseBytes(base) ^ 0x7ff1bd6;
        int used = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[used];
        for (int i = 0; i < used; i++) {
            byte value = input[i];
            // Shift binds tighter than ^, so mixed is ((base + counter) × 205) ^ (base << (counter
            // & 31)).
            int mixed = (base + counter) * 205 ^ base << (counter & 31);
            // Clearing the bits of 0x29e and masking with 3 keeps only bit 0 of mixed, since 0x29e
            // & 3 is 2. pick is therefore 0 or 1.
            int pick = ((mixed | mixed) ^ mixed & 0x29e) & 3;
            if (pick == 0) {
                counter = (counter ^ mixed) + Integer.rotateLeft(134_159_318, mixed & 31);
            } else if (pick == 1) {
                // Only on this branch does the input byte enter, through the rotation distance
                // value & 31.
                mixed -= Integer.rotateRight(134_159_318, value & 31) ^ (Integer.lowestOneBit(counter) ^ mixed);
            }
            Integer.reverseBytes(value);
            for (int spin = 0; spin < 2; spin++) {
                // counter -= counter - mixed makes counter equal to mixed, and the second pass
                // keeps it there.
                counter -= counter - mixed;
            }
            // counter is then rebuilt as (mixed ^ 0x7ff1bd6) - ((seed | 0x7ff1bd6) ^ 0xd2).
            counter = (counter ^ 0x7ff1bd6) - ((this.seed | 0x7ff1bd6) ^ 0xd2);
            base = mixed - (counter - mixed);
            // The cast keeps the low 8 bits of rotateLeft(134159318, 8) ^ base ^ counter.
            out[i] = (byte) (Integer.rotateLeft(134_159_318, 8) ^ base ^ counter);
        }
        return out;
    }

    /**
     * Scrambles a value with rounds of mixing and returns the final word.
     *
     * @param value input seed
     * @return scrambled value
     */
    public int scrambleWithIndex(final int value) {
        int base = this.seed ^ value;
        int counter = 134159374;
        int cur = Integer.reverseBytes(base) ^ 0x7ff1c0e;
        // The do-while runs four times with i = 4, 3, 2, 1. The else branch subtracts i, so each
        // pass adds a different amount.
        int i = 4;
        do {
            if (base * counter < counter) {
                counter -= (counter + value) * 407 ^ ((base | cur) ^ base & 0x39e);
            } else {
                base += ((cur | counter) ^ cur & 0x235) + (cur - i);
            }
        } while (--i > 0);
        // counter >>> (value & 31) uses only value's low 5 bits as the shift.
        int mixed = (base + this.seed) * 847 - (counter >>> (value & 31));
        // Three passes with k = 0, 1, 2. Each either overwrites cur or adds counter + k, and only
        // the final cur reaches the result.
        for (int k = 0; k < 3; k++) {
            if ((counter ^ this.seed) > k) {
                cur = counter * value - ((this.seed | mixed) ^ mixed & 0x266);
            } else {
                cur += counter + k;
            }
        }
        // This parses as (mixed - (value + counter)) ^ (counter + seed).
        int tail = mixed - (value + counter) ^ counter + this.seed;
        return Integer.rotateLeft(counter + ((tail + counter) * 609 - ((this.seed | counter) ^ counter & 0x15f)), 22) ^ tail ^ cur;
    }

    /**
     * Scales doubles by a mixed counter value.
     *
     * @param values double inputs
     * @return scaled doubles
     */
    public double[] scaleDoubles(final double[] values) {
        int mix = this.seed;
        int acc = 134158993;
        int counter = Integer.bitCount(mix) ^ 0x7ff1a91;
        int used = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[used];
        for (int i = 0; i < used; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits. For 1.0, whose bits
            // are 0x3FF0000000000000, value is 0.
            int value = (int) Double.doubleToLongBits(values[i]);
            // Two rounds update mix and counter from acc and mix only. The element enters in the
            // comparison below.
            for (int j = 0; j < 2; j++) {
                mix = acc + mix - Integer.rotateLeft(mix, counter & 31);
                counter ^= acc - acc - (mix + mix);
            }
            int step;
            // This is a signed comparison of (acc | mix) ^ (acc & 0x2fe) against value, so
            // negative low bit patterns take the else branch more often.
            if (((acc | mix) ^ acc & 0x2fe) <= value) {
                step = mix - (acc - mix ^ ((acc | value) ^ acc & 0x312));
                acc ^= Integer.lowestOneBit(counter) ^ counter ^ step + value;
            } else {
                step = mix + mix;
            }
            counter = (counter + value) * 407;
            acc -= (Integer.highestOneBit(step) ^ acc) - (counter - value);
            mix = step - (Integer.rotateLeft(step, this.seed & 31) + this.seed * counter);
            // The multiplier is 1 to 128 and the divisor is |counter| + 1, which is at least 1.
            // For low bits 5 and counter -3, x becomes x × 6 / 4. The product is formed before
            // dividing, so a value near Double.MAX_VALUE can become infinite, and NaN stays NaN.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 19) ^ mix ^ counter) & 0x7f) + 1.0) / (Math.abs((double) counter) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index at which the mixed state matches the needle.
     *
     * @param values input values
     * @param needle target value
     * @return last index or -1
     */
    public int lastIndexOfMatch(final int[] values, final int needle) {
        int base = this.seed ^ needle;
        int acc = 134159482;
        int counter = Integer.reverse(base) ^ 0x7ff1c7a;
        int used = values == null ? 0 : Math.min(values.length, 32);
        // found is overwritten on each match, so the last matching index among the first 32
        // elements is returned, or -1.
        int found = -1;
        for (int i = 0; i < used; i++) {
            int value = values[i];
            int shifted = base + Integer.rotateRight(counter, counter & 31);
            int mixed = acc + shifted - (shifted + value) * 567;
            base = shifted - (counter ^ mixed);
            // Integer.reverse(0) is 0, so this is a signed test of mixed > 29.
            if ((Integer.reverse(0) ^ mixed) > 29) {
                base -= base - counter + (base ^ value);
            } else {
                Integer.bitCount(mixed);
            }
            // acc is base × value, so a zero element sets acc to 0 for the counter update and the
            // match test.
            acc = base * value;
            counter ^= this.seed + acc;
            // Addition binds tighter than ^, so the test is (rotateLeft(acc, 5) + counter) ^ base
            // == needle.
            if ((Integer.rotateLeft(acc, 5) + counter ^ base) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Combines two integers with the seed.
     *
     * @param x first value
     * @param y second value
     * @return combined result
     */
    public int combineInts(final int x, final int y) {
        int acc = y ^ x ^ this.seed;
        // acc is symmetric in x and y, but counter's branch and update below use x alone.
        int mixed = (Integer.reverse(acc) ^ 0x7ff1c36) + ((acc + acc) * 863 + Integer.rotateLeft(acc, acc & 31));
        int counter = 134159414 - (Integer.highestOneBit(this.seed) ^ acc);
        int rotated = Integer.rotateLeft(mixed - (Integer.bitCount(acc) ^ acc), counter & 31);
        int base = rotated + (acc + this.seed);
        // Most inputs take the first branch. Only counter - x == 19 squares counter into base
        // instead.
        if (counter - x != 19) {
            int tmp = counter + ((base | base) ^ base & 0x10d);
            counter = tmp - ((x + tmp) * 987 ^ tmp >>> (tmp & 31));
        } else {
            base += counter * counter;
        }
        // counter is shifted left by seed & 31 (11 by default) before being added to acc -
        // counter. That sum is then xored with acc, rotateLeft(counter, 22) and base.
        return (counter << (this.seed & 31)) + (acc - counter) ^ acc ^ Integer.rotateLeft(counter, 22) ^ base;
    }

    /**
     * Rekeys a map as prefix + key + hex hash, keeping values as strings.
     *
     * @param input  input map
     * @param prefix key prefix
     * @return mapped key output
     */
    public Map<String, String> prefixMapKeys(final Map<String, String> input, final String prefix) {
        int mix = this.seed;
        int acc = 134159411;
        int counter = Integer.reverseBytes(mix) ^ 0x7ff1c33;
        // A LinkedHashMap keeps output entries in the input map's iteration order.
        Map<String, String> mixedMap = new LinkedHashMap<String, String>();
        // A null map returns an empty map. A null prefix is treated as "".
        if (input == null) {
            return mixedMap;
        }
        String safePrefix = (prefix == null) ? "" : prefix;
        for (final Map.Entry<String, String> mapEntry : input.entrySet()) {
            String key = String.valueOf(mapEntry.getKey());
            int value = key.hashCode();
            // This parses as acc ^ (counter + counter).
            int base = acc ^ counter + counter;
            for (int round = 3; round > 0; round--) {
                mix -= counter * this.seed;
                counter -= (counter + round) * 771;
            }
            // base cancels, so acc becomes reverseBytes(seed) at this point for every entry,
            // before the switch.
            acc = base ^ (Integer.reverseBytes(this.seed) ^ base);
            counter ^= Integer.rotateLeft(mix, value & 31);
            // A square is 0 or 1 modulo 4, so an even counter takes case 0 and an odd counter
            // takes case 1.
            switch (counter * counter & 3) {
                case 0:
                    acc += (mix ^ counter) ^ (acc >> (mix & 31));
                    break;
                case 1:
                    acc = (this.seed + counter) * 995;
                    break;
                case 2:
                    mix += counter << (mix & 31);
                    break;
                case 3:
                    acc = (mix + counter) * 773;
                    acc += value * counter;
                    break;
                default:
                    acc += ((mix | mix) ^ mix & 0x167) ^ (mix >> (this.seed & 31));
                    break;
            }
            // The key hash is appended in hex without padding: 255 gives "ff", so prefix "p" and
            // key "k" give "pkff". If two entries build the same new key, the later put overwrites
            // the earlier value.
            mixedMap.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 14) - counter ^ mix), String.valueOf(mapEntry.getValue()));
        }
        return mixedMap;
    }

    /**
     * Returns the last index at which the mixed state matches the needle.
     *
     * @param values input values
     * @param needle target value
     * @return last matching index or -1
     */
    public int firstIndexOfMatch(final int[] values, final int needle) {
        int base = this.seed ^ needle;
        int acc = 134159343;
        int counter = Integer.reverse(base) ^ 0x7ff1bef;
        int used = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < used; i++) {
            int value = values[i];
            int mixed = acc ^ base + value;
            counter ^= (base | value) ^ base & 0xe6;
            if ((counter ^ counter) <= 1) {
                base -= counter * counter + (base + value) * 483;
            } else {
                base = mixed + base - (base + counter) * 845;
            }
            int[] aList = {counter * counter, Integer.rotateRight(counter, value & 31), Integer.rotateRight(counter, this.seed & 31)};
            for (int k = 0; k < 3; k++) {
                counter += aList[k] + mixed - (base ^ counter);
            }
            acc = mixed - ((mixed ^ mixed) - (value + base));
            if ((Integer.rotateLeft(acc, 6) ^ base ^ counter) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Scales each double by a factor derived from the mixed state.
     *
     * @param values double inputs
     * @return normalized doubles
     */
    public double[] normalizeDoubles(final double[] values) {
        int base = this.seed;
        int acc = 134159515;
        int counter = Integer.reverse(base) ^ 0x7ff1c9b;
        int used = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[used];
        for (int i = 0; i < used; i++) {
            Double.doubleToLongBits(values[i]);
            int hash = acc ^ (counter + acc) * 45 + (this.seed ^ counter);
            for (int k = 0; k < 2; k++) {
                counter ^= counter + k == 30 ? Integer.rotateLeft(base, hash & 31) : base + hash;
            }
            acc = hash ^ (counter + hash) * 381;
            counter -= (base | counter) ^ base & 0x17f;
            out[i] = values[i] * (((Integer.rotateLeft(acc, 28) - counter ^ base) & 0x7f) + 1.0) / (Math.abs((double) counter) + 1.0);
        }
        return out;
    }

    /**
     * Rekeys a map as prefix + key + hex hash, keeping values as strings.
     *
     * @param input  input map
     * @param prefix key prefix
     * @return key-mapped output
     */
    public Map<String, String> hashMapKeys(final Map<String, String> input, final String prefix) {
        int mask = this.seed;
        int acc = 134159629;
        int counter = Integer.reverseBytes(mask) ^ 0x7ff1d0d;
        Map<String, String> mixedMap = new LinkedHashMap<String, String>();
        if (input == null) {
            return mixedMap;
        }
        String safePrefix = (prefix == null) ? "" : prefix;
        for (final Map.Entry<String, String> mapEntry : input.entrySet()) {
            String key = String.valueOf(mapEntry.getKey());
            int value = key.hashCode();
            // mask ^ (mask ^ value) is value, so mixed is the key's hashCode.
            int mixed = mask ^ (mask ^ value);
            int shift = value & 31;
            // The middle term parses as rotateLeft(counter, shift) + (value ^ acc), and is xored
            // with counter and with mixed rotated by the same shift.
            counter = counter ^ Integer.rotateLeft(counter, shift) + (value ^ acc) ^ Integer.rotateLeft(mixed, shift);
            mask = mixed ^ ((this.seed | acc) ^ acc & 0x3c7);
            // counter and mask do not change inside the loop, so acc is xored with the same word
            // four times, and the even count leaves acc as it was.
            for (int spin = 0; spin < 4; spin++) {
                acc ^= Integer.rotateLeft(counter, counter & 31) ^ (this.seed ^ mask);
            }
            // The hex suffix is (rotateLeft(acc, 1) - counter) ^ mask. As in the other rekeying
            // methods, a colliding new key keeps only the later value.
            mixedMap.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 1) - counter ^ mask), String.valueOf(mapEntry.getValue()));
        }
        return mixedMap;
    }

    /**
     * Splits a string into chunks at seeded positions and returns them as an array.
     *
     * @param input input string
     * @return chunked words
     */
    public String[] splitWords(final String input) {
        int cur = this.seed;
        int acc = Integer.bitCount(cur) ^ 0x7ff1aa1;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        final List<String> parts = new ArrayList<>();
        StringBuilder bucket = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char current = safe.charAt(i);
            int base = (cur + 134159009) * 943;
            int step;
            // The test is signed, comparing reverseBytes(134159009) ^ acc with 20.
            if ((Integer.reverseBytes(134159009) ^ acc) < 20) {
                // base - base cancels, so step is 134159009 shifted left by base's low 5 bits.
                step = base - base + (134159009 << (base & 31));
            } else {
                int shift = current & 31;
                step = acc ^ Integer.rotateRight(acc, shift) - (base >>> shift);
            }
            cur = base - (step + (base << (step & 31)) ^ current);
            // acc is rebuilt only from the current character, so acc carries nothing from earlier
            // characters into the next one.
            int reversed = Integer.reverse(current) ^ 0x7ff1aa1;
            acc = reversed - Integer.rotateLeft(reversed, reversed & 31);
            bucket.append(current);
            // A piece ends after this character when bit 1 of rotateLeft(134159009, 3) ^ cur ^ acc
            // is clear.
            boolean done = ((Integer.rotateLeft(134159009, 3) ^ cur ^ acc) & 2) == 0;
            if (done) {
                parts.add(bucket.toString());
                bucket = new StringBuilder();
            }
        }
        if (bucket.length() > 0) {
            parts.add(bucket.toString());
        }
        // The same pieces as the list, copied into an array. A null or empty input gives a
        // zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Buckets values (read backwards) into 11 hashed buckets, storing each value xor the state.
     *
     * @param values input values
     * @return bucketed values
     */
    public Map<Integer, List<Integer>> bucketByModulo(final int[] values) {
        int mix = this.seed;
        int acc = 134159483;
        int counter = Integer.bitCount(mix) ^ 0x7ff1c7b;
        int used = values == null ? 0 : Math.min(values.length, 32);
        // The TreeMap returns bucket keys in ascending order, from 0 to 10.
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < used; i++) {
            // The first used elements are read last to first. A 40-element array contributes
            // indices 31 down to 0.
            int original = values[used - 1 - i];
            int mixed = counter ^ ((counter + mix) * 411 ^ ((mix | acc) ^ mix & 0x1d2));
            int shift = acc & 31;
            for (int local = 0; local < 4; local++) {
                mix ^= (mix >>> (mixed & 31)) - (mix >> (mix & 31));
            }
            int rotated = acc ^ Integer.rotateRight(acc, shift) ^ Integer.rotateRight(mix, mix & 31);
            acc = rotated - (mixed * this.seed + (mixed - mix));
            // This is a test of acc == mix. The equal case reduces mix by mixed with bits 0x3c7
            // cleared, minus acc >>> (mixed & 31).
            if ((acc ^ mix) == 0) {
                mix -= ((mixed | acc) ^ mixed & 0x3c7) - (acc >>> (mixed & 31));
            } else {
                mix = mix & 0x22e ^ (mix | mixed);
            }
            // mixed cancels, so counter becomes the seed. Stored values are therefore original ^
            // seed: 0 is stored as 805867 with the default seed.
            counter = mixed - (mixed - this.seed);
            // Clearing the sign bit keeps the remainder from being negative. For a hash of -1,
            // 2147483647 % 11 gives bucket 1.
            int bucket = ((Integer.rotateLeft(acc, 29) - counter ^ mix) & 0x7FFFFFFF) % 11;
            // Lists are created on first use, so only buckets that received a value appear.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(original ^ counter);
        }
        return buckets;
    }

    /**
     * Folds the mixed state once per long (last 32 first).
     *
     * @param values long inputs
     * @return folded mix output
     */
    public long foldLongs(final long[] values) {
        int accA = this.seed;
        int acc = 134159735;
        int counter = Integer.bitCount(accA) ^ 0x7ff1d77;
        int used = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < used; i++) {
            // Elements are read from index used-1 down to 0 over the first 32 only.
            long val = values[used - 1 - i];
            int mixed = Integer.reverseBytes(counter) ^ accA ^ Integer.rotateRight(acc, this.seed & 31);
            // The second shift is acc ^ acc, which is 0. In that pass accA ^= (accA >>> 0) + 0
            // sets accA to zero.
            int[] shifts = new int[]{this.seed * acc, acc ^ acc};
            for (int spin = 0; spin < 2; spin++) {
                int s = shifts[spin];
                accA ^= (accA >>> (s & 31)) + s * mixed;
            }
            // With accA zero after the loop, step is -(mixed + acc × mixed).
            int step = accA - (mixed + accA + acc * mixed);
            // Integer.reverseBytes(0) is 0, so flipped equals acc.
            int flipped = Integer.reverseBytes(0) ^ acc;
            int shift = mixed & 31;
            int next = acc - (flipped + Integer.rotateRight(step, shift));
            int diff = step - next;
            counter = mixed ^ Integer.rotateLeft(diff, shift);
            acc = next + (Integer.bitCount(diff) ^ counter);
            accA = diff ^ counter * counter;
        }
        // The packing is the same as in hashLongs, with rotateLeft(acc, 25) + counter ^ accA as
        // the high word.
        return (long) (Integer.rotateLeft(acc, 25) + counter ^ accA) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes a string (at most 64 characters) with a salt.
     *
     * @param input input string
     * @param salt  seed value
     * @return checksum integer
     */
    public int checksumString(final String input, final int salt) {
        int state = salt ^ this.seed;
        int acc = 134158904;
        int mix = Integer.reverse(state) ^ 0x7ff1a38;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            char current = safe.charAt(i);
            for (int repeats = 0; repeats < 3; repeats++) {
                // acc is overwritten as mix + (mix << (current & 31)). For 'A' (65, low bits 1),
                // acc becomes 3 × mix.
                acc += mix - acc + (mix << (current & 31));
                int product = acc * state;
                // state grows by 2 × acc × state in each of the three repeats, so a zero state
                // stays zero during this loop.
                state += product + product;
            }
            state ^= mix - state;
            int sum = mix + (Integer.bitCount(this.seed) ^ state);
            // mix is rebuilt from sum, the seed and the new state, so the next character's shifts
            // use a mix that depends on all characters read so far.
            mix = sum - ((this.seed + state) * 305 ^ (sum + state) * 987);
            acc ^= Integer.rotateLeft(state, state & 31) - (Integer.reverse(this.seed) ^ state);
        }
        // For a null or empty string the loop is skipped, and the result is built from salt ^ seed
        // and the two starting words.
        return Integer.rotateLeft(acc, 9) - mix ^ state;
    }

    /**
     * Mixes two integers with the seed.
     *
     * @param x first value
     * @param y second value
     * @return mixed integer
     */
    public int mixIntPair(final int x, final int y) {
        int mixed = y ^ x ^ this.seed;
        int acc = 134159635;
        int counter = Integer.reverse(mixed) ^ 0x7ff1d13;
        // mixed × mixed is added to mixed, plus (counter | mixed) xored with counter's bits in
        // 0x16b.
        int square = mixed + (mixed * mixed + ((counter | mixed) ^ counter & 0x16b));
        // This is a single pass with loops = 0, so counter is rebuilt from x only when counter ×
        // acc wraps to exactly 0.
        for (int loops = 0; loops < 1; loops++) {
            if (counter * acc == loops) {
                counter = (Integer.bitCount(x) ^ square) - (Integer.reverseBytes(x) ^ acc);
            } else {
                acc ^= acc - square;
            }
        }
        // This parses as (counter - seed) ^ acc ^ counter.
        int state = counter - this.seed ^ acc ^ counter;
        int tail = (counter | this.seed) ^ counter & 0x2ae;
        // The selector is (state - seed) & 3. Cases 0 and 2 change tail, case 1 changes state and
        // the default rotates counter.
        switch (state - this.seed & 3) {
            case 0:
                tail -= (this.seed ^ counter) + (tail + state);
                break;
            case 1:
                state -= (this.seed | counter) ^ counter & 0x229;
                break;
            case 2:
                tail -= this.seed + tail - (state + state) * 591;
                break;
            default:
                counter ^= Integer.rotateLeft(counter, this.seed & 31);
        }
        return Integer.rotateLeft(state, 12) + counter ^ tail;
    }

    /**
     * Scrambles a value using an internal counter and a small loop of bit mixes.
     *
     * @param value input seed
     * @return scrambled value
     */
    public int scrambleOne(final int value) {
        int base = this.seed ^ value;
        int mixed = 0x7ff1d2c ^ Integer.reverse(base);
        // counter starts at 0.
        int counter = mixed - mixed;
        // With the default seed (12 set bits), pass 0 sets counter to -12 and leaves base as is.
        // Pass 1 adds -(12 ^ -12) = 8, giving counter -4, and xors base with -4.
        for (int i = 0; i < 2; i++) {
            counter += (counter ^ counter) - (Integer.bitCount(this.seed) ^ counter);
            base ^= counter * i;
        }
        int shift = value & 31;
        int sum = counter + ((base + value) * 847 - Integer.rotateLeft(mixed, shift));
        // Subtraction binds tighter than ^, so the result is rotateLeft(sum, value & 31) ^
        // (rotateLeft(sum, 10) - mixed).
        return Integer.rotateLeft(sum, shift) ^ Integer.rotateLeft(sum, 10) - mixed;
    }

    /**
     * Splits a string into chunks at seeded positions and returns them as an array.
     *
     * @param input input string
     * @return chunked pieces
     */
    public String[] splitLetters(final String input) {
        int cur = this.seed;
        int acc = 134159767;
        int counter = Integer.bitCount(cur) ^ 0x7ff1d97;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        final List<String> tokens = new ArrayList<String>();
        StringBuilder run = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char current = safe.charAt(idx);
            int mixed = counter ^ Integer.reverse(current);
            int shift = cur & 31;
            // This is a signed arithmetic shift. Negative mixed values always pass the <= 23 test.
            if (mixed >> shift <= 23) {
                mixed = (mixed >>> shift) + Integer.rotateRight(acc, acc & 31);
            } else {
                cur = Integer.rotateLeft(cur, mixed & 31) + (Integer.lowestOneBit(acc) ^ acc);
            }
            int diff = cur - mixed;
            acc ^= cur - this.seed ^ diff;
            cur = acc * mixed;
            // (acc | acc) ^ acc & 5 is acc with bits 0 and 2 cleared, and counter is mixed minus
            // that.
            counter = mixed - ((acc | acc) ^ acc & 5);
            run = run.append(current);
            // The mask is 6, so a piece ends only when bits 1 and 2 are both clear. This is a
            // stricter test than the single-bit tests in the other splitters.
            boolean gate = ((Integer.rotateLeft(acc, 12) + counter ^ cur) & 6) == 0;
            if (gate) {
                tokens.add(run.toString());
                run = new StringBuilder();
            }
        }
        if (run.length() > 0) {
            tokens.add(run.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Rekeys a map as prefix + key + hex hash, keeping values as strings.
     *
     * @param input  input map
     * @param prefix key prefix
     * @return mapped key and value output
     */
    public Map<String, String> prefixMapValues(final Map<String, String> input, final String prefix) {
        int mix = this.seed;
        int acc = 134159694;
        int counter = Integer.bitCount(mix) ^ 0x7ff1d4e;
        Map<String, String> mixedMap = new LinkedHashMap<String, String>();
        if (input == null) {
            return mixedMap;
        }
        String safePrefix = (prefix == null) ? "" : prefix;
        for (final Map.Entry<String, String> mapEntry : input.entrySet()) {
            // A fresh two-slot array is built per entry. Both slots are filled before the acc loop
            // reads them.
            int[] parts = new int[2];
            String key = String.valueOf(mapEntry.getKey());
            int value = key.hashCode();
            counter ^= (mix + value) * 191;
            // The final xor with counter ^ counter is 0, so base is ((counter | acc) ^ (counter &
            // 0x1c4)) + (lowestOneBit(value) ^ counter).
            int base = ((counter | acc) ^ counter & 0x1c4) + (Integer.lowestOneBit(value) ^ counter) ^ (counter ^ counter);
            parts[0] = (value + counter) * 637;
            parts[1] = acc * counter;
            // parts[1] was computed from acc before either xor, so acc ^= (parts[0] + counter) and
            // then acc ^= (parts[1] + counter) using that older acc.
            for (int k = 0; k < 2; k++) {
                acc ^= parts[k] + counter;
            }
            // acc - acc is 0, so mix is base - (acc >> (base & 31)).
            mix = base - (acc >> (base & 31) ^ acc - acc);
            // The hex suffix is (rotateLeft(acc, 7) + counter) ^ mix. A null key still yields a
            // "null" key text, and a later colliding key replaces an earlier one.
            String seedPackage = safePrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 7) + counter ^ mix);
            mixedMap.put(seedPackage, String.valueOf(mapEntry.getValue()));
        }
        return mixedMap;
    }

    /**
     * Splits a string into chunks at seeded positions and returns them as an array.
     *
     * @param input input string
     * @return token array
     */
    public String[] splitTokens(final String input) {
        int cur = this.seed;
        int acc = 134159643;
        int counter = Integer.reverseBytes(cur) ^ 0x7ff1d1b;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        final List<String> parts = new ArrayList<String>();
        StringBuilder bucket = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char current = safe.charAt(idx);
            int spread = counter + (counter + counter) * 187;
            // cur - cur is 0, so counter becomes spread ^ -(spread >> (cur & 31)).
            counter = spread ^ cur - cur - (spread >> (cur & 31));
            int base = acc - (this.seed + acc ^ acc * current);
            int shift = base & 31;
            Integer.rotateRight(counter, shift);
            // Each pass adds cur ^ counter, using the counter already updated by the previous
            // pass.
            for (int k = 0; k < 2; k++) {
                counter += cur ^ counter;
            }
            // cur and counter update in turn, and both passes rotate cur by the same shift taken
            // from base.
            for (int k = 0; k < 2; k++) {
                cur ^= counter - current + (Integer.highestOneBit(this.seed) ^ counter);
                counter += Integer.rotateLeft(cur, shift);
            }
            acc = base ^ counter * current + (this.seed + cur);
            bucket = bucket.append(current);
            // A token ends after this character only when bits 0 and 1 of (rotateLeft(acc, 14) -
            // counter) ^ cur are both clear.
            boolean check = ((Integer.rotateLeft(acc, 14) - counter ^ cur) & 3) == 0;
            if (check) {
                parts.add(bucket.toString());
                bucket = new StringBuilder();
            }
        }
        if (bucket.length() > 0) {
            parts.add(bucket.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Transforms up to 32 bytes with a salted mixed state.
     *
     * @param input input bytes
     * @param salt  seed value
     * @return transformed bytes
     */
    public byte[] transformBytesKeyed(final byte[] input, final int salt) {
        int cur = salt ^ this.seed;
        int acc = 134159315;
        int counter = Integer.bitCount(cur) ^ 0x7ff1bd3;
        int used = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[used];
        for (int i = 0; i < used; i++) {
            byte current = input[i];
            // The byte is sign-extended before reversal, so byte -1 becomes int -1 and reverses to
            // -1, while byte 1 reverses to Integer.MIN_VALUE.
            int aState = Integer.reverse(current) ^ cur;
            acc ^= aState + (acc ^ this.seed);
            // state is cur × (1 - seed), modulo 2^32.
            int state = cur - cur * this.seed;
            // This is a signed comparison of the wrapped product state × acc with acc. The input
            // byte enters the first branch again through state × current.
            if (state * acc <= acc) {
                acc = state * current + counter * this.seed ^ acc;
            } else {
                counter += state + acc ^ acc + this.seed;
            }
            cur = acc << (this.seed & 31);
            // acc and counter do not change in this loop, so both passes compute the same value.
            // cur ends as that value.
            for (int k = 0; k < 2; k++) {
                cur = Integer.rotateLeft(acc, counter & 31) - (acc >>> (acc & 31)) - (this.seed ^ counter);
            }
            // The cast keeps the low 8 bits of (rotateLeft(acc, 22) - counter) ^ cur.
            out[i] = (byte) (Integer.rotateLeft(acc, 22) - counter ^ cur);
        }
        return out;
    }

    /**
     * Rekeys a map as prefix + key + hex hash, keeping values as strings.
     *
     * @param input input map
     * @param prefix key prefix
     * @return key and value mapped output
     */
    public Map<String, String> prefixMapHashes(final Map<String, String> input, final String prefix) {
        int acc = 134159615;
        int counter = Integer.bitCount(this.seed) ^ 0x7ff1cff;
        Map<String, String> mixedMap = new LinkedHashMap<String, String>();
        if (input == null) {
            return mixedMap;
        }
        String safePrefix = (prefix == null) ? "" : prefix;
        for (final Map.Entry<String, String> mapEntry : input.entrySet()) {
            String key = String.valueOf(mapEntry.getKey());
            int value = key.hashCode();
            // & binds tighter than ^, so base is (acc | counter) ^ (acc & 0x18f).
            int base = (acc | counter) ^ acc & 0x18f;
            int mixed = base - Integer.rotateRight(base, base & 31);
            // The default seed is odd, so lowestOneBit(seed) is 1 and the selector is the low two
            // bits of mixed with bit 0 flipped.
            switch ((Integer.lowestOneBit(this.seed) ^ mixed) & 3) {
                case 0:
                    acc ^= (acc >> (mixed & 31)) - (acc + acc) * 843;
                    break;
                case 1:
                    acc += mixed + value - (counter + mixed);
                    break;
                case 2:
                    counter ^= Integer.highestOneBit(this.seed) ^ acc;
                    break;
                case 3:
                    counter ^= counter * counter;
                    break;
                default:
                    counter -= Integer.rotateRight(acc, counter & 31);
                    break;
            }
            // The key's hashCode enters again here, as the shift amount counter >>> (value & 31).
            int step = counter - (counter >>> (value & 31) ^ Integer.rotateRight(acc, acc & 31));
            int tail = mixed + (step >>> (step & 31));
            counter = tail >> (tail & 31) ^ (this.seed ^ acc);
            // The hex suffix is rotateLeft(acc, 8) ^ tail ^ counter, using the counter set on the
            // line above.
            String seedPackage = safePrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 8) ^ tail ^ counter);
            mixedMap.put(seedPackage, String.valueOf(mapEntry.getValue()));
        }
        return mixedMap;
    }

    /**
     * Scrambles up to 32 bytes using a salted running state.
     *
     * @param input input bytes
     * @param salt  seed value
     * @return scrambled bytes
     */
    public byte[] scrambleBytes(final byte[] input, final int salt) {
        int base = salt ^ this.seed;
        int acc = 134159072;
        int counter = Integer.reverse(base) ^ 0x7ff1ae0;
        int used = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[used];
        for (int i = 0; i < used; i++) {
            byte current = input[i];
            // acc is updated before base changes, so the first byte uses salt ^ seed directly.
            acc ^= (acc + base) * 937;
            for (int k = 0; k < 4; k++) {
                base += base ^ base;
            }
            // The byte is sign-extended before being added to counter, so 0xFF counts as -1.
            int mixed = base ^ acc ^ (current + counter) * 455;
            base = mixed ^ (this.seed * acc ^ Integer.rotateRight(mixed, counter & 31));
            int rounds = 4;
            // Four passes, each either adjusting base or adding 2 × base to counter, depending on
            // a signed comparison against base.
            do {
                if (((this.seed | acc) ^ acc & 0x139) >= base) {
                    base += Integer.rotateLeft(counter, base & 31) - Integer.rotateRight(acc, counter & 31);
                } else {
                    counter += base + base;
                }
            } while (--rounds > 0);
            // counter - counter is 0, so this is (counter ^ rotateRight(counter, base & 31)) -
            // ((seed ^ acc) - base × base).
            counter = (counter ^ (Integer.rotateRight(counter, base & 31) ^ counter - counter)) - ((this.seed ^ acc) - base * base);
            // The cast keeps the low 8 bits of (rotateLeft(acc, 16) + counter) ^ base.
            out[i] = (byte) (Integer.rotateLeft(acc, 16) + counter ^ base);
        }
        return out;
    }

    /**
     * Expands an input seed into a list of up to 64 long hashes.
     *
     * @param count number of outputs
     * @return expanded long list
     */
    public List<Long> expandToLongs(final int count) {
        // base includes the raw count, so counts 64 and 100 both give 64 elements but different
        // values.
        int base = this.seed ^ count;
        int acc = 134158958;
        int counter = Integer.reverse(base) ^ 0x7ff1a6e;
        List<Long> out = new ArrayList<>();
        // The length is clamped to between 0 and 64. A negative count gives an empty list.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // The rotation distance counts down from limit - 1 to 0 across the elements.
            int sum = acc + ((acc >>> (base & 31)) + Integer.rotateLeft(base, limit - 1 - idx & 31));
            // sum - sum is 0 and rotateLeft(sum, 0) is sum, so mixed is sum + sum.
            int mixed = sum - (sum - sum - Integer.rotateLeft(sum, 0));
            counter = (counter - (acc + acc) - (Integer.rotateLeft(mixed, mixed & 31) + (mixed ^ base)) + mixed) * 49;
            acc = ((counter | counter) ^ counter & 0x10c) + (base + base - (mixed & 0x1ca ^ (mixed | mixed)));
            // Each long has rotateLeft(acc, 19) ^ base ^ counter as its high word and acc as an
            // unsigned low word. It is autoboxed into the list.
            out.add((long) (Integer.rotateLeft(acc, 19) ^ base ^ counter) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes up to 32 ints and returns the hashes sorted.
     *
     * @param values input values
     * @param descending sort in descending order when true
     * @return sorted hashed array
     */
    public int[] sortInts(final int[] values, final boolean descending) {
        int cur = this.seed;
        int acc = 134159254;
        int counter = Integer.reverse(cur) ^ 0x7ff1b96;
        int used = values == null ? 0 : Math.min(values.length, 32);
        int[] working = new int[used];
        for (int i = 0; i < used; i++) {
            int value = values[i];
            // This signed comparison decides whether acc and cur take in the element, or counter
            // is only rotated.
            if (cur << (acc & 31) >= counter) {
                acc = (acc + counter) * 359 + (acc + value) * 965;
                cur -= counter * cur + (counter - cur);
            } else {
                counter ^= Integer.rotateLeft(cur, cur & 31);
            }
            // A second update to counter runs when the low two bits of bitCount(counter) ^ acc are
            // both 0.
            if (((Integer.bitCount(counter) ^ acc) & 3) == 0) {
                counter -= Integer.rotateLeft(acc, value & 31) - Integer.rotateRight(cur, cur & 31);
            }
            int sum = cur + this.seed;
            int shifted = cur >>> (counter & 31);
            cur = shifted ^ ((counter | shifted) ^ counter & 0x126);
            acc = ((this.seed | counter) ^ counter & 0x38) + sum;
            // working holds the hashes, not the inputs, so the sort below orders hash values.
            working[i] = Integer.rotateLeft(acc, 31) - counter ^ cur;
        }
        // insertion sort
        for (int i = 1; i < used; i++) {
            // This is an insertion sort over at most 32 entries. Equal values keep their relative
            // order.
            int pending = working[i];
            int j;
            // The comparison is signed. Ascending turns [3, -1, 2] into [-1, 2, 3], and descending
            // turns it into [3, 2, -1].
            for (j = i - 1; j >= 0 && (descending ? working[j] < pending : working[j] > pending); j--) {
                working[j + 1] = working[j];
            }
            // The loop leaves j just before the free slot, or at -1 when pending is the new first
            // element, so j++ points at the slot.
            j++;
            working[j] = pending;
        }
        return working;
    }

    /**
     * Counts occurrences of trimmed strings suffixed with a hashed hex digit.
     *
     * @param input input strings
     * @return frequency map
     */
    public Map<String, Integer> countStrings(final String[] input) {
        int cur = this.seed;
        int acc = 134159517;
        int counter = Integer.reverse(cur) ^ 0x7ff1c9d;
        int used = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < used; i++) {
            String pool = input[i];
            // A null string hashes as 0 here and is counted under an empty base text below.
            int value = pool == null ? 0 : pool.hashCode();
            int state = counter - counter * acc;
            for (int k = 0; k < 3; k++) {
                // state is shifted by cur's low 5 bits three times. Each pass rebuilds acc from
                // the current state.
                state ^= state >> (cur & 31);
                acc = Integer.reverseBytes(this.seed) ^ cur ^ state << (state & 31);
            }
            for (int k = 0; k < 3; k++) {
                int mixed = state ^ ((state + value) * 905 ^ ((this.seed | acc) ^ acc & 0x1f5));
                state = mixed * mixed;
            }
            int folded = cur ^ (Integer.highestOneBit(cur) ^ cur ^ (Integer.reverse(acc) ^ acc));
            int shift = value & 31;
            cur = folded - Integer.rotateRight(folded, shift);
            // counter mixes state twice, and both copies cancel, so counter equals rotateLeft(acc,
            // shift) ^ lowestOneBit(acc).
            counter = state ^ (Integer.rotateLeft(acc, shift) ^ (Integer.lowestOneBit(acc) ^ state));
            String pool2 = input[i];
            // The suffix is hex of a 5-bit value, so it is one or two digits, from "0" to "1f".
            // "a" and "a " share the base "a" but may get different suffixes, because the hash
            // uses the untrimmed text.
            String entry = (pool2 == null ? "" : pool2.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 15) - counter ^ cur) & 31);
            Integer tmpPrev = counts.get(entry);
            // The first occurrence stores 1 and each repeat adds 1. The LinkedHashMap keeps
            // entries in first-seen order.
            int adder = (tmpPrev == null) ? 1 : 1 + tmpPrev;
            counts.put(entry, adder);
        }
        return counts;
    }

    /**
     * Mixes two integers with the seed.
     *
     * @param x first position
     * @param y second position
     * @return mixed integer
     */
    public int mixTwo(final int x, final int y) {
        int mAdd = y ^ x ^ this.seed;
        int mMul = 134159606;
        int mMix = Integer.bitCount(mAdd) ^ 0x7ff1cf6;
        // Three passes with step = 2, 1, 0. The else branch runs only when mMul - mMix equals the
        // current step.
        for (int step = 2; step >= 0; step--) {
            if (mMul - mMix != step) {
                // This parses as mMix -= (mAdd - x) ^ (mMul + x).
                mMix -= mAdd - x ^ mMul + x;
            } else {
                mMul -= (Integer.reverseBytes(step) ^ mAdd) + (this.seed + mMul);
            }
        }
        int shifted = mAdd >>> (mMix & 31);
        // The last term parses as (shifted | mMix) ^ (shifted & 0x100).
        int acc = shifted + (this.seed * mMix ^ ((shifted | mMix) ^ shifted & 0x100));
        // Three passes, each a signed test of mAdd + i < acc, choosing between subtracting from
        // acc and xoring it.
        for (int i = 0; i < 3; i++) {
            if (mAdd + i < acc) {
                acc -= mAdd >> (mAdd & 31) ^ (mAdd ^ acc);
            } else {
                acc ^= (acc + mMix) * 19;
            }
        }
        // Additive and multiplicative parts bind before the xors. The rotation covers
        // lowestOneBit(mAdd) ^ mMix ^ (2·mMix × 825) ^ acc, and the final term is mMix plus mMix
        // with bits 0x231 cleared.
        return (x + mMix) * 239 ^ Integer.rotateLeft(Integer.lowestOneBit(mAdd) ^ mMix ^ (mMix + mMix) * 825 ^ acc, 21)
                ^ mMix + ((mMix | mMix) ^ mMix & 0x231);
    }

    /**
     * Buckets values into 8 hashed buckets, storing each value xor the state.
     *
     * @param input input values
     * @return bucket map
     */
    public Map<Integer, List<Integer>> bucketByHash(final int[] input) {
        int cur = this.seed;
        int acc = 134159364;
        int counter = Integer.reverseBytes(cur) ^ 0x7ff1c04;
        int used = input == null ? 0 : Math.min(input.length, 32);
        // Unlike the TreeMap buckets elsewhere, this LinkedHashMap lists buckets in the order they
        // are first filled.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < used; i++) {
            int value = input[i];
            int mixed = (counter + (acc + ((Integer.lowestOneBit(this.seed) ^ acc) - (acc << (acc & 31))))) * 683;
            Integer.reverseBytes(value);
            int r = 4;
            // Four passes. A signed test on (cur + mixed) × 503 picks between rotating cur by
            // itself and multiplying it by mixed.
            do {
                if ((cur + mixed) * 503 >= 5) {
                    cur ^= Integer.rotateLeft(cur, cur & 31);
                } else {
                    cur *= mixed;
                }
            } while (--r > 0);
            // counter becomes mixed with the bits of 0x357 cleared.
            counter = mixed & 0x357 ^ (mixed | mixed);
            acc = Integer.reverse(this.seed) ^ cur ^ ((counter | value) ^ counter & 0x2b3);
            // Clearing the sign bit before % 8 leaves the low three bits, so bucket is 0 to 7.
            int bucket = ((Integer.rotateLeft(acc, 20) ^ cur ^ counter) & 0x7FFFFFFF) % 8;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            // The stored value is the input xored with counter, and lists keep input order within
            // a bucket.
            list.add(value ^ counter);
        }
        return buckets;
    }

    /**
     * Scrambles one value with the seed over fixed mixing rounds.
     *
     * @param x input value
     * @return mixed integer
     */
    public int scrambleTwo(final int x) {
        int cur = this.seed ^ x;
        int acc = 134159751;
        int counter = Integer.bitCount(cur) ^ 0x7ff1d87;
        int state = cur + (this.seed * counter + (counter >> (counter & 31)));
        // Shift binds before subtraction, so shifted is counter - (134159751 << (x & 31)).
        int shifted = counter - (134159751 << (x & 31));
        // i runs 2, 1, 0, so the last pass adds state × 0 to acc. acc ^ acc is 0, so each state
        // step subtracts lowestOneBit(state) ^ acc.
        for (int i = 2; i >= 0; i--) {
            state -= (Integer.lowestOneBit(state) ^ acc) - (acc ^ acc);
            acc += state * i;
        }
        int hash = state + ((acc | shifted) ^ acc & 0x361);
        int round = 3;
        // Three passes with round = 3, 2, 1. Each adds hash ^ bitCount(hash), plus a term using
        // acc, shifted and round.
        do {
            hash = hash + (Integer.bitCount(hash) ^ hash) + ((Integer.bitCount(this.seed) ^ acc) + (shifted + round));
        } while (--round > 0);
        return Integer.rotateLeft(acc + Integer.rotateLeft(shifted, hash & 31), 22) ^ hash ^ shifted;
    }

    /**
     * Folds an array of longs by xoring high and low 32-bit halves into mixing state.
     *
     * @param input input longs
     * @return folded result
     */
    public long foldLongArray(final long[] input) {
        int base = this.seed;
        int acc = 134159750;
        int counter = Integer.reverseBytes(base) ^ 0x7ff1d86;
        int used = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < used; i++) {
            int[] parts = new int[2];
            long value = input[i];
            // The long's upper half is xored into its lower half, so value2 reflects all 64 bits.
            int value2 = (int) (value ^ value >>> 32);
            int diff = counter - (acc - base);
            // diff - diff is 0, so acc just adds reverseBytes(value2) ^ diff.
            acc += (Integer.reverseBytes(value2) ^ diff) - (diff - diff);
            int mixed = diff - (((base | value2) ^ base & 0x1f2) - (Integer.lowestOneBit(diff) ^ diff));
            counter = mixed - ((Integer.lowestOneBit(mixed) ^ base) + acc * value2);
            parts[0] = value2 ^ acc;
            // parts[1] uses the counter set on the line above.
            parts[1] = (counter + base) * 483;
            // Each pass overwrites counter as its arithmetic shift by acc & 31 minus (parts[k] ^
            // acc), so the final counter depends on both passes.
            for (int k = 0; k < 2; k++) {
                counter = (counter >> (acc & 31)) - (parts[k] ^ acc);
            }
        }
        // The packing is the same as the other long folds: rotateLeft(acc, 16) ^ base ^ counter in
        // the high word and acc as the unsigned low word.
        return (long) (Integer.rotateLeft(acc, 16) ^ base ^ counter) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds a 5-bucket histogram from the characters of a string.
     *
     * @param s input string
     * @return histogram array
     */
    public int[] histogram(final String s) {
        int cur = this.seed;
        int acc = 134159823;
        int counter = Integer.bitCount(cur) ^ 0x7ff1dcf;
        String safe = s == null ? "" : s;
        int limit = Math.min(safe.length(), 64);
        // There are five buckets. Each character adds 1 to 4 to one of them, so "abc" gives a
        // total between 3 and 12.
        int[] hist = new int[5];
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(i);
            int shift = counter & 31;
            acc += Integer.rotateLeft(counter, shift);
            // The selector is ((cur | seed) ^ (cur & 0x158)) & 3. Case 2 leaves acc and cur
            // unchanged.
            switch (((cur | this.seed) ^ cur & 0x158) & 3) {
                case 0:
                    cur -= cur - this.seed + Integer.rotateRight(acc, cur & 31);
                    break;
                case 1:
                    acc -= (cur | acc) ^ cur & 0xfc;
                    break;
                case 2:
                    break;
                default:
                    cur -= counter * cur ^ cur >>> shift;
            }
            // Only the character's low 5 bits are used, as a rotation distance.
            cur += Integer.rotateLeft(cur, c & 31);
            int curShift = cur & 31;
            Integer.rotateLeft(acc, curShift);
            counter = Integer.rotateRight(cur, curShift) + (acc + cur);
            // Clearing the sign bit keeps the index from 0 to 4, and the bump (counter & 3) + 1 is
            // from 1 to 4.
            hist[((Integer.rotateLeft(acc, 3) ^ cur ^ counter) & 0x7FFFFFFF) % 5] += (counter & 3) + 1;
        }
        return hist;
    }

    /**
     * Folds a matrix (up to 16x16) into counter state, mixing each cell into the counters.
     *
     * @param input matrix input
     * @return folded value
     */
    public long foldMatrix(final int[][] input) {
        int cur = this.seed;
        int acc = 134159840;
        int counter = Integer.reverse(cur) ^ 0x7ff1de0;
        // At most 16 rows and 16 cells per row are folded, read left to right. Null rows are
        // skipped.
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = input[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Only the low 5 bits of each cell are used, so 33 and 1 fold identically.
                    int value = input[i][j] & 31;
                    int mixed;
                    // The first branch runs only when cur >>> value equals acc exactly.
                    if (cur >>> value == acc) {
                        mixed = counter ^ counter + this.seed;
                        acc ^= (mixed + mixed) * 747 - Integer.rotateRight(mixed, this.seed & 31);
                    } else {
                        mixed = counter + Integer.rotateLeft(counter, cur & 31);
                    }
                    // counter is mixed minus ((acc + acc) × 427) ^ ((seed + mixed) × 375).
                    counter = mixed - ((acc + acc) * 427 ^ (this.seed + mixed) * 375);
                    acc += Integer.lowestOneBit(cur) ^ acc;
                    int step = cur - ((Integer.lowestOneBit(acc) ^ cur) + (acc - acc));
                    int doubled = step + step;
                    // doubled × 143 - doubled is 284 × step, so cur becomes -283 × step, modulo
                    // 2^32.
                    cur = step - (doubled * 143 - doubled);
                    Integer.rotateRight(acc, value);
                    for (int k = 0; k < 2; k++) {
                        counter -= cur >> (counter & 31) ^ (acc + counter) * 169;
                    }
                }
            }
        }
        // The packing puts (rotateLeft(acc, 9) + counter) ^ cur in the high word and acc in the
        // unsigned low word.
        return (long) (Integer.rotateLeft(acc, 9) + counter ^ cur) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits a string into chunks, reading it backwards, and returns them as an array.
     *
     * @param input input string
     * @return token run list
     */
    public String[] splitRuns(final String input) {
        int cur = this.seed;
        int acc = 134159824;
        int counter = Integer.reverse(cur) ^ 0x7ff1dd0;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        final List<String> runs = new ArrayList<String>();
        StringBuilder bucket = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // Only the first 64 characters are used, read from the last of them to the first. The
            // runs therefore join to that prefix reversed.
            char current = safe.charAt(limit - 1 - idx);
            int base = acc + counter * acc;
            int step = cur + (cur - this.seed);
            int mixed = step + ((base + step) * 459 - (Integer.reverse(current) ^ base));
            acc = base + (mixed ^ counter);
            cur = mixed ^ (Integer.bitCount(counter) ^ mixed) + Integer.rotateLeft(mixed, this.seed & 31);
            counter += (cur + acc) * 757 - (cur - counter);
            bucket = bucket.append(current);
            // A run ends after this character when bit 2 of (rotateLeft(acc, 26) + counter) ^ cur
            // is clear.
            boolean done = ((Integer.rotateLeft(acc, 26) + counter ^ cur) & 4) == 0;
            if (done) {
                runs.add(bucket.toString());
                bucket = new StringBuilder();
            }
        }
        if (bucket.length() > 0) {
            runs.add(bucket.toString());
        }
        return runs.toArray(new String[runs.size()]);
    }

    /**
     * Buckets values (read backwards) into 15 hashed buckets, storing each value xor the state.
     *
     * @param input input values
     * @return bucket map
     */
    public Map<Integer, List<Integer>> bucketByIndex(final int[] input) {
        int cur = this.seed;
        int acc = 134159118;
        int counter = Integer.bitCount(cur) ^ 0x7ff1b0e;
        int used = input == null ? 0 : Math.min(input.length, 32);
        // The TreeMap lists bucket keys in ascending order from 0 to 14, with only filled buckets
        // present.
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < used; i++) {
            // The first used elements are read last to first.
            int value = input[used - 1 - i];
            Integer.rotateRight(cur, acc & 31);
            // counter ^ (counter with bits 0x71 cleared) is counter & 0x71, so acc is
            // bitCount(seed) ^ (counter & 0x71).
            acc = Integer.bitCount(this.seed) ^ counter ^ ((counter | counter) ^ counter & 0x71);
            cur = (counter + counter) * 957;
            switch (Integer.rotateLeft(acc, cur & 31) & 3) {
                case 0:
                    acc ^= acc ^ acc;
                    break;
                case 1:
                    acc = counter ^ cur;
                    break;
                default:
                    counter = this.seed * acc - (cur + value) * 179;
            }
            // counter becomes value + ((cur | counter) ^ (cur & 0x30f)), using counter's previous
            // value inside the brackets.
            counter -= counter - value - ((cur | counter) ^ cur & 0x30f);
            // Clearing the sign bit keeps the index from 0 to 14. For a hash of -1, 2147483647 %
            // 15 gives bucket 7.
            int bucket = ((Integer.rotateLeft(acc, 19) + counter ^ cur) & 0x7FFFFFFF) % 15;
            List<Integer> row = buckets.get(bucket);
            if (row == null) {
                row = new ArrayList<Integer>();
                buckets.put(bucket, row);
            }
            // The stored value is the element xored with the counter just computed, and lists keep
            // read order.
            row.add(value ^ counter);
        }
        return buckets;
    }

    /**
     * Combines two values and mixes with counters and rotated masks.
     *
     * @param x first position
     * @param y second position
     * @return mixed integer
     */
    public int combineTwo(final int x, final int y) {
        int mixed = y ^ x ^ this.seed;
        int cur = Integer.reverse(mixed) ^ 0x7ff1da1;
        // This parses as 134159777 - ((134159777 - seed) ^ rotateRight(134159777, cur & 31)).
        int counter = 134159777 - (134159777 - this.seed ^ Integer.rotateRight(134159777, cur & 31));
        int state = cur + ((counter >>> (counter & 31)) - (counter ^ cur));
        // This is a signed test of the wrapped square. mixed × mixed can wrap negative, which then
        // takes the first branch when counter is not lower.
        if (mixed * mixed <= counter) {
            mixed += state - this.seed - Integer.rotateLeft(state, state & 31);
        } else {
            state ^= counter * counter;
        }
        // counter - x ^ counter × state parses as (counter - x) ^ (counter × state). It is added
        // to counter, rotated by 12 and xored with mixed and state.
        return Integer.rotateLeft(counter + (counter - x ^ counter * state), 12) ^ mixed ^ state;
    }

    /**
     * Folds long values (last 32 first) into counter state.
     *
     * @param input input longs
     * @return hashed result
     */
    public long foldLongValues(final long[] input) {
        int cur = this.seed;
        int acc = 134159643;
        int counter = Integer.bitCount(cur) ^ 0x7ff1d1b;
        int used = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < used; i++) {
            // The first used longs are read last to first, and each is folded to 32 bits on the
            // next line.
            long value = input[used - 1 - i];
            int value2 = (int) (value ^ value >>> 32);
            int shift = cur & 31;
            Integer.rotateLeft(acc, shift);
            // counter is overwritten from acc alone, so its value from the previous element enters
            // only through acc and cur.
            counter = acc << (acc & 31);
            acc ^= (this.seed + counter) * 607 - (counter + counter);
            Integer.rotateRight(acc, value2 & 31);
            int product = acc * cur;
            // product does not change inside the loop, so counter drops by 3 × acc × cur.
            for (int k = 0; k < 3; k++) {
                counter -= product;
            }
            // The selector is ((counter | value2) ^ (counter & 0x1a0)) & 3, so value2 enters here
            // and in the default case.
            switch (((counter | value2) ^ counter & 0x1a0) & 3) {
                case 0:
                    cur ^= (this.seed + acc) * 625 + (counter + acc) * 783;
                    break;
                case 1:
                    counter = ((cur | cur) ^ cur & 0x168) ^ counter;
                    break;
                case 2:
                    counter = (Integer.rotateLeft(cur, shift) - (counter - counter)) ^ counter;
                    break;
                default:
                    acc += value2 ^ acc ^ (cur ^ acc);
            }
            // The right side is cur ^ counter ^ (counter - cur), so cur becomes counter ^ (counter
            // - cur).
            cur ^= cur ^ counter ^ counter - cur;
        }
        return (long) (Integer.rotateLeft(acc, 29) - counter ^ cur) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes a matrix (up to 16x16, rows read backwards) by rotating and xoring counters.
     *
     * @param input matrix input
     * @return folded value
     */
    public long foldMatrixAlt(final int[][] input) {
        int cur = this.seed;
        int acc = 134159369;
        int counter = Integer.reverse(cur) ^ 0x7ff1c09;
        // At most 16 rows and 16 columns are used. Null rows are skipped and leave the state
        // unchanged.
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = input[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int value2 = input[i][cols - 1 - j];
                    // acc is xored with the sum of two rotations of itself, by counter & 31 and by
                    // acc & 31.
                    acc ^= Integer.rotateLeft(acc, counter & 31) + Integer.rotateLeft(acc, acc & 31);
                    for (int k = 0; k < 1; k++) {
                        // This is a single pass. The signed test of counter rotated by cur & 31
                        // against counter picks whether counter or cur changes.
                        if (Integer.rotateRight(counter, cur & 31) < counter) {
                            counter -= (acc | acc) ^ acc & 0x19;
                        } else {
                            cur ^= (counter | cur) ^ counter & 0x37f;
                        }
                    }
                    Integer.reverse(counter);
                    // step combines counter shifted by its own low 5 bits with (counter + seed) ×
                    // 761.
                    int step = (counter >>> (counter & 31)) - (counter + this.seed) * 761;
                    cur = step * this.seed ^ step >>> (step & 31);
                }
            }
        }
        // The packing puts (rotateLeft(acc, 13) + counter) ^ cur in the high word and acc in the
        // unsigned low word.
        return (long) (Integer.rotateLeft(acc, 13) + counter ^ cur) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scrambles one input with seed-mixed counter states.
     *
     * @param x input seed
     * @return scrambled value
     */
    public int scrambleThree(final int x) {
        int base = this.seed ^ x;
        int counter = 0x7ff1ac3 ^ Integer.bitCount(base);
        int high = Integer.highestOneBit(x) ^ counter;
        int state = high - base * this.seed;
        Integer.rotateLeft(state, this.seed & 31);
        for (int i = 0; i < 4; i++) {
            // base is fixed in this loop, so counter drops by 4 × (base × base + rotateRight(base,
            // base & 31)).
            counter -= base * base + Integer.rotateRight(base, base & 31);
        }
        // This is a signed test of the wrapped square. base 0 or 1 takes the else branch, while 2
        // (4 > 2) and -1 (1 > -1) take the first.
        if (base * base > base) {
            int shift = state & 31;
            counter += state << shift;
            base ^= Integer.rotateRight(counter, base & 31) - (counter >> shift);
        } else {
            state = (state ^ base) + ((counter | base) ^ counter & 0x7f);
        }
        // end is 2 × base - state, modulo 2^32.
        int end = base + (base - state);
        return Integer.rotateLeft(state - (end + state + Integer.rotateLeft(end, state & 31)), 4) ^ end ^ counter;
    }

    /**
     * Expands int values into cumulative long hashes.
     *
     * @param input int inputs
     * @return expanded long array
     */
    public long[] expandLongs(final int[] input) {
        int cur = this.seed;
        Integer.reverseBytes(cur);
        int used = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[used];
        int counter = 134159475;
        long total = 0L;
        for (int q = 0; q < used; q++) {
            // Each element is added to cur, scaled by 519 and subtracted from counter, so every
            // element changes counter.
            counter -= (input[q] + cur) * 519;
            int mixed = this.seed ^ counter ^ counter + counter;
            // The mixed terms cancel, so shifted is mixed >>> (mixed & 31).
            int shifted = mixed + ((mixed >>> (mixed & 31)) - mixed);
            // shifted cancels, so value equals counter.
            int value = shifted ^ (shifted ^ counter);
            Integer.reverse(value);
            int zero = cur ^ cur;
            for (int j = 0; j < 4; j++) {
                counter -= zero;
            }
            // cur adds its rotation by seed & 31, xored with cur ^ value.
            cur += Integer.rotateRight(cur, this.seed & 31) ^ (cur ^ value);
            // value equals counter, so the high word is counter ^ rotateLeft(counter, 18) ^ cur.
            // total adds the words with long wraparound, and out[q] is the running sum.
            total += (long) (value ^ (Integer.rotateLeft(counter, 18) ^ cur)) << 32 ^ counter & 0xffffffffL;
            out[q] = total;
        }
        return out;
    }

    /**
     * Builds a 13-bucket histogram, one bump per character of the string.
     *
     * @param input input string
     * @return histogram array
     */
    public int[] histogramChars(final String input) {
        int cur = this.seed;
        int acc = 134158931;
        int counter = Integer.reverseBytes(cur) ^ 0x7ff1a53;
        String source = input == null ? "" : input;
        int limit = Math.min(source.length(), 64);
        // There are thirteen buckets. Each of the first 64 characters adds 1 to 4 to one bucket.
        int[] hist = new int[13];
        for (int i = 0; i < limit; i++) {
            source.charAt(i);
            cur += acc + this.seed - (counter << (this.seed & 31));
            // The do-while runs three times with k = 4, 3, 2. Each pass grows acc and xors cur
            // with counter + acc.
            int k = 4;
            do {
                acc += counter + acc + (counter + counter) * 81;
                cur ^= counter + acc;
            } while (--k > 0);
            int sum = acc + (cur - counter);
            counter -= sum - sum;
            // This parses as (counter >>> (sum & 31)) ^ (cur - seed).
            acc = counter >>> (sum & 31) ^ cur - this.seed;
            // Clearing the sign bit keeps the index from 0 to 12, and (counter & 3) + 1 gives a
            // bump of 1 to 4.
            hist[((Integer.rotateLeft(acc, 9) ^ cur ^ counter) & 0x7FFFFFFF) % 13] += (counter & 3) + 1;
        }
        return hist;
    }

}
