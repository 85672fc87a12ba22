/*
 * Mixes strings, int, long, double and byte arrays, and single ints with the seed field to give
 * deterministic hashes, derived arrays, chunk lists and counts. Every method reads seed, keeps all
 * working values in locals, loops over an input capped at 32 elements, 64 characters or 16 by 16
 * cells, and builds its result from the final locals, so methods of this class do not affect each
 * other's results. No method writes seed, so the seed in effect decides every result. The
 * splitters append each visited character to a builder and close a chunk when a few bits of the
 * mixed values are zero. Several long results put one 32-bit word in the high half and mixA in the
 * low half; mixWithScrambler first runs its input through HashMixer7.foldInt.
 */
package app.hash132;

import hashing16.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines for integers, strings and arrays, all driven by
 * the {@link #seed} value. Array inputs are capped at 32 elements and strings at
 * 64 characters.
 */
public final class HashMixer2 {

    /**
     * Read at the start of every method and again inside many loops, so the value present during a
     * call shapes every result; with the default 440389, seed & 0x1f is 5, bitCount(seed) is 9 and
     * highestOneBit(seed) is 262144.
     */
    public int seed = 440389;

    /**
     * Set once by the constructor and final, so it cannot change after construction.
     */
    public final long salt;

    public HashMixer2() {
        salt = 795598933L;
    }

    /**
     * Counts the trimmed strings, each suffixed with a mixed hex digit.
     */
    public Map<String, Integer> countHashes(String[] strings) {
        // state is never reassigned in this loop, and current below is also seed, so only arena
        // carries information from one element to the next.
        int state = seed;
        Integer.bitCount(state);
        // A null array gives an empty map; elements past index 31 are ignored.
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        // arena links each key's suffix to every earlier element, so the same string at two
        // positions may get different suffixes and be counted under different keys.
        int arena = 795599340;
        for (int x = 0; x < count; x++) {
            String str = strings[x];
            // A null element and an empty string both hash to 0 here and both give "" as the base
            // of the key, so they are handled identically.
            int strHash = str == null ? 0 : str.hashCode();
            int[] parts = new int[3];
            // Multiplication wraps at 32 bits, and the rotation uses only the low five bits of
            // arena as its distance.
            int mixed = arena + (strHash * state - Integer.rotateRight(state, arena & 0x1f));
            int current = seed;
            // Because current equals state, (state | current) ^ (state & 0xe8) is just state with
            // bits 0xe8 cleared, which is added to mixed.
            arena = mixed + ((state | current) ^ state & 0xe8);
            // (state | state) ^ (state & 0x282) is state with bits 0x282 cleared, so shift works
            // out to arena - (state & 0x282).
            int shift = ((state | state) ^ state & 0x282) - (state - arena);
            // lowestOneBit(current) ^ state clears the lowest set bit of seed; with the default
            // odd seed 440389 this gives 440388.
            parts[0] = Integer.lowestOneBit(current) ^ state;
            parts[1] = shift ^ state;
            parts[2] = Integer.rotateLeft(arena, shift & 0x1f);
            // Each pass subtracts shift rotated right by the low five bits of one part, so arena
            // ends three subtractions lower before the suffix is taken.
            for (int k = 0; k < 3; k++) {
                arena -= Integer.rotateRight(shift, parts[k] & 0x1f);
            }
            String raw = strings[x];
            // The suffix is a 5-bit value printed in hex, so it is "0" to "f" or "10" to "1f"; for
            // "abc" and a value of 26 the key is "abc1a".
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(arena, 4) ^ state ^ shift) & 0x1f);
            // LinkedHashMap keeps the order in which keys first appeared; a repeated key only has
            // its count raised, and put does not move it.
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Splits the string, read from its end, into chunks.
     */
    public String[] chunkString(String source) {
        int state = seed;
        // bitCount of the default seed is 9, so mixB starts as 9 ^ 0x2f6be23c.
        int bits = Integer.bitCount(state);
        int mixA = 795599420;
        int mixB = bits ^ 0x2f6be23c;
        // A null source is treated as empty and gives an empty array.
        if (source == null) {
            source = "";
        }
        // Only the first 64 characters are used, and they are visited from index length-1 down to
        // 0, so each chunk holds characters in reverse order: "abc" is visited as c, b, a.
        int length = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int x = 0; x < length; x++) {
            char c = source.charAt(length - 1 - x);
            // ((mixA | mixB) ^ (mixA & 0x29a)) & 3 gives 0 to 3; values 2 and 3 both take the
            // default branch.
            int mode = ((mixA | mixB) ^ mixA & 0x29a) & 3;
            switch (mode) {
                case 0:
                    mixB += state * state + mixB * mixB;
                    break;
                case 1:
                    // Arithmetic shift by the low five bits of state, keeping mixA's sign.
                    mixA >>= state & 0x1f;
                    break;
                default:
                    mixA += (mixA + c) * 599;
            }
            // (mixB | mixB) ^ (mixB & 0x339) is mixB with bits 0x339 cleared, added to mixB.
            int nextB = mixB + ((mixB | mixB) ^ mixB & 0x339);
            mixA -= (nextB + mixA) * 915;
            // state cancels out, so flipped is reverseBytes of the char: 'A' (0x41) becomes
            // 0x41000000.
            int flipped = state ^ (Integer.reverseBytes(c) ^ state);
            mixB = nextB ^ mixA * mixA + ((nextB | nextB) ^ nextB & 0x2e);
            // Subtraction binds tighter than XOR, so this is flipped ^ ((mixB ^ flipped) - (mixB +
            // flipped) * 139), wrapping at 32 bits.
            state = flipped ^ (mixB ^ flipped) - (mixB + flipped) * 139;
            // Only an exact value of 11 takes the first branch; all other values scale mixB.
            if ((mixB ^ state) == 11) {
                int current = seed;
                state += current + mixA ^ mixB * current;
            } else {
                mixB = (mixB + seed) * 639;
            }
            // The character is appended before the cut test, so every chunk ends with the
            // character that triggered the cut and no chunk is empty.
            builder.append(c);
            // A cut happens when the low two bits of the combined value are both zero.
            if (((Integer.rotateLeft(mixA, 31) ^ state ^ mixB) & 3) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Leftover characters form a final chunk, so the chunks joined together equal the reversed
        // 64-character prefix.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Scales each value by a mixed factor.
     */
    public double[] scaleDoubles(double[] doubles) {
        int state = seed;
        // reverseBytes moves the low byte of seed to the top, seeding mixB.
        int reversed = Integer.reverseBytes(state);
        int mixA = 795599558;
        int mixB = reversed ^ 0x2f6be2c6;
        // A null array gives an empty result; at most 32 values are scaled.
        int count = doubles == null ? 0 : Math.min(doubles.length, 32);
        double[] scaled = new double[count];
        for (int x = 0; x < count; x++) {
            // The int cast keeps only the low 32 bits of the IEEE-754 bits, so 1.0, 2.0 and 0.5,
            // whose low words are all zero, feed bits the same 0.
            int bits = (int) Double.doubleToLongBits(doubles[x]);
            int current = seed;
            // Signed comparison: (mixA | seed) ^ (mixA & 0x121) against the value bits.
            if (((mixA | current) ^ mixA & 0x121) <= bits) {
                state -= (state + mixB) * 891 + (mixB - bits);
                mixB ^= state - mixB;
            } else {
                // (state & 0xb2) ^ state clears bits 0xb2 of state.
                state = state & 0xb2 ^ (state | state);
            }
            // spread = mixB + (bitCount(seed) ^ mixB); current is seed.
            int spread = mixB + (Integer.bitCount(current) ^ mixB);
            for (int k = 0; k < 4; k++) {
                // Parsed as ((spread | k) ^ (spread & 0x284)) > mixA, a signed comparison that can
                // flip as mixA grows.
                if (((spread | k) ^ spread & 0x284) > mixA) {
                    mixA += spread * spread;
                } else {
                    state -= (spread | state) ^ spread & 0x21b;
                }
            }
            // The whole difference mixA - ((mixA - state) ^ rotateRight(spread, ...)) is shifted
            // right unsigned, so mixA may drop toward small positive values.
            mixA = mixA - (mixA - state ^ Integer.rotateRight(spread, state & 0x1f)) >>> (spread & 0x1f);
            // Parsed as reverse(seed) ^ state ^ (state - bits).
            mixB = Integer.reverse(seed) ^ state ^ state - bits;
            // The numerator factor is 1 to 128 and the divisor is at least 1, so the multiplier is
            // positive and finite: 0 stays 0, NaN stays NaN, infinities keep their sign, and
            // |result| is at most 128 times |input|; casting mixB to double before Math.abs avoids
            // the Integer.MIN_VALUE overflow.
            scaled[x] = doubles[x] * (((Integer.rotateLeft(mixA, 16) - mixB ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mixB) + 1.0);
        }
        return scaled;
    }

    /**
     * Mixes the values and returns them sorted.
     *
     * @param ints The values to mix
     * @param reverse If true, sort in descending order
     */
    public int[] sortInts(int[] ints, boolean reverse) {
        // State is rebuilt per call from seed, so equal inputs and seed always give the same
        // sorted output.
        int state = seed;
        int bits = Integer.bitCount(state);
        int mixA = 795599211;
        int mixB = bits ^ 0x2f6be16b;
        // A null array gives an empty result; only the first 32 values are mixed.
        int count = ints == null ? 0 : Math.min(ints.length, 32);
        int[] sorted = new int[count];
        for (int x = 0; x < count; x++) {
            int[] parts = new int[2];
            int value = ints[x];
            // mixB accumulates across elements, so each mixed value depends on all earlier inputs
            // and reordering the input changes the output set.
            mixB += mixA ^ value;
            parts[0] = value * mixA;
            parts[1] = Integer.rotateRight(mixA, mixB & 0x1f);
            for (int w = 0; w < 2; w++) {
                // Parsed as (seed + mixB) * 427 - ((parts[w] | mixA) ^ (mixA & 0xa9)).
                state = (seed + mixB) * 427 - ((parts[w] | mixA) ^ mixA & 0xa9);
            }
            int folded = mixA ^ (Integer.lowestOneBit(state) ^ mixB);
            int current = seed;
            // Parsed as folded - (((current | mixB) ^ (mixB & 0x321)) ^ ((mixB + current) * 367)).
            mixA = folded - ((current | mixB) ^ mixB & 0x321 ^ (mixB + current) * 367);
            // Parsed as (rotateLeft(mixA, 8) - mixB) ^ state; the array holds mixed values, not
            // the inputs.
            sorted[x] = Integer.rotateLeft(mixA, 8) - mixB ^ state;
        }

        // Selection sort
        for (int i = 0; i < count; i++) {
            // Selection sort: each pass finds the smallest (or largest when reverse) value in
            // i..count-1 and swaps it to i; with count at most 32 that is at most 496 comparisons.
            int pivot = i, cursor = i + 1;

            for (; cursor < count; cursor++) {
                // Strict comparison keeps the earliest of equal values as pivot, so equal values
                // cause no extra moves.
                if (reverse ? (sorted[cursor] > sorted[pivot]) : (sorted[cursor] < sorted[pivot])) {
                    pivot = cursor;
                }
            }

            int temp = sorted[i];
            sorted[i] = sorted[pivot];
            // When pivot equals i the swap leaves the array unchanged.
            sorted[pivot] = temp;
        }

        return sorted;
    }

    /**
     * Mixes two integers and folds the gcd of two derived values into the result.
     */
    public long mixGcd(int x, int y) {
        // x and y enter symmetrically here, but x is used alone later, so swapping the arguments
        // can change the result.
        int base = x ^ y ^ seed;
        int flipped = 0x2f6be06a ^ Integer.reverseBytes(base);
        // Parsed as flipped ^ ((flipped + x) - rotateRight(flipped, 10)).
        int spread = flipped ^ flipped + x - Integer.rotateRight(flipped, 10);
        // spread - 2 * spread is -spread with wrap-around; Integer.MIN_VALUE stays
        // Integer.MIN_VALUE.
        int negated = spread - (spread + spread);
        int state = seed;
        // Parsed as ((base | x) ^ (base & 0xc4)) - state.
        int masked = ((base | x) ^ base & 0xc4) - state;
        // negated - negated is 0, so mixed is base ^ ((negated + masked) * 855).
        int mixed = base ^ ((negated + masked) * 855 ^ negated - negated);
        // Selector is 0 to 3 from the low bits of mixed ^ x; values 2 and 3 both use the default
        // branch.
        int mode = (mixed ^ x) & 3;
        int branch;
        switch (mode) {
            case 0:
                // mixed - mixed is 0, so branch is negated ^ (negated << (x & 0x1f)).
                branch = negated ^ (negated << (x & 0x1f)) + (mixed - mixed);
                break;
            case 1:
                branch = negated - ((mixed ^ masked) + (masked + state) * 963);
                break;
            default:
                branch = negated + (mixed + mixed ^ (negated ^ state));
        }
        int low = masked - x + (Integer.reverseBytes(state) ^ branch);
        int high = branch ^ (Integer.bitCount(low) ^ mixed) + (seed + mixed);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648; adding
        // a byte of mixed and 1 makes left at least 1, at most 2147483904.
        long left = Math.abs((long) x) + (mixed & 0xff) + 1L;
        // right is built the same way from y and the low byte of low, so it is also at least 1.
        long right = Math.abs((long) y) + (low & 0xff) + 1L;

        // Euclid's algorithm
        while (true) {
            // Euclid's loop: with left 13 and right 19 the pairs go (19, 13), (13, 6), (6, 1), (1,
            // 0) and the gcd 1 is returned; the loop ends because the remainder keeps shrinking
            // toward 0.
            long previous = left;
            left = right;
            if (left == 0L) {
                // previous holds the gcd, at least 1; the int expression is sign-extended to long,
                // so a negative value sets all 32 upper bits of the result.
                return previous ^ (mixed ^ Integer.rotateLeft(low, 17) ^ high);
            }
            right = previous % left;
        }
    }

    /**
     * Mixes one int with seed through two fixed-length loops and returns an int; the result
     * depends only on unMixed and seed.
     */
    public int scrambleInt(int unMixed) {
        int mixed = seed ^ unMixed;
        int reversed = Integer.reverse(mixed) ^ 0x2f6be078;
        // Parsed as 795598968 - ((795598968 >>> (mixed & 0x1f)) - (0x2f6be078 ^ mixed)).
        int acc = 795598968 - ((795598968 >>> (mixed & 0x1f)) - (0x2f6be078 ^ mixed));
        for (int round = 0; round < 2; round++) {
            // acc + mixed can wrap, so a large positive sum can become negative and take the first
            // branch.
            if (acc + mixed <= 26) {
                mixed -= (mixed << (acc & 0x1f)) + (acc - reversed);
            } else {
                acc += (reversed + acc) * 917;
            }
        }
        // Two passes, comparing against 1 and then 0.
        for (int left = 1; left >= 0; left--) {
            if ((Integer.lowestOneBit(acc) ^ reversed) > left) {
                // acc ^ acc is 0, so acc is rotated right by the low five bits of the original
                // input: unMixed 35 rotates by 3.
                acc = Integer.rotateRight(acc, unMixed & 0x1f) ^ (acc ^ acc);
            } else {
                acc += (mixed << (acc & 0x1f)) - seed * mixed;
            }
        }
        int folded = acc ^ mixed * reversed;
        // Subtraction binds tighter than XOR, so this is rotateLeft(folded + (unMixed ^ folded ^
        // (folded >> (folded & 0x1f))), 29) ^ (mixed - (folded + mixed - (folded ^ reversed))) ^
        // reversed.
        return Integer.rotateLeft(folded + (unMixed ^ folded ^ folded >> (folded & 0x1f)), 29)
                ^ mixed - (folded + mixed - (folded ^ reversed)) ^ reversed;
    }

    /**
     * Splits the string, read from its start, into chunks.
     */
    public List<String> chunkStringForward(String source) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mixA = 795599850;
        // mixB starts from the byte-reversed seed XOR a fixed mask.
        int mixB = reversed ^ 0x2f6be3ea;
        if (source == null) {
            source = "";
        }
        // Characters are visited from index 0 upward, so chunks joined together give the first 64
        // characters unchanged.
        int length = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int x = 0; x < length; x++) {
            char c = source.charAt(x);
            // Parsed as mixA + ((mixB << (state & 0x1f)) + ((seed | mixA) ^ (mixA & 0x7e))).
            int shifted = mixA + ((mixB << (state & 0x1f)) + ((seed | mixA) ^ mixA & 0x7e));
            int doubled = mixB + mixB;
            // Parsed as state + ((doubled * 701) ^ (mixB ^ c)).
            int mixC = state + (doubled * 701 ^ (mixB ^ c));
            mixA = shifted ^ (mixC + c) * 869;
            int withChar = mixA | c;
            // Signed test of (mixA & 0x158) ^ withChar below 11; negative values take the first
            // branch.
            if ((mixA & 0x158 ^ withChar) < 11) {
                mixC = (mixC ^ (Integer.highestOneBit(mixB) ^ mixC) + mixA * c) - ((seed | mixA) ^ mixA & 0x14c);
            } else {
                mixB = mixB & 0x331 ^ (mixB | mixC) ^ doubled;
            }
            // The selector (seed ^ mixC) & 3 is always 0 to 3, one case each.
            switch ((seed ^ mixC) & 3) {
                case 0:
                    mixB += (mixB + mixC) * 461;
                    break;
                case 1:
                    int sum = mixC + mixA;
                    // sum - sum * 463 is -462 * sum, so mixA grows by 462 * sum with wrap-around.
                    mixA -= sum - sum * 463;
                    break;
                case 2:
                    mixC ^= mixA & 0x2ce ^ withChar;
                    break;
                case 3:
                    mixB ^= (Integer.lowestOneBit(mixB) ^ mixA) - (mixC >> (mixA & 0x1f));
                    break;
                default:
                    mixB = mixA - c;
            }
            // Arithmetic shift of mixA by its own low five bits, added to the rest.
            state = mixC + (mixB - seed - mixA * mixC) + (mixA >> (mixA & 0x1f));
            builder.append(c);
            // & 5 tests bits 0 and 2; a chunk closes when both are zero.
            if (((Integer.rotateLeft(mixA, 11) ^ state ^ mixB) & 5) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Returns a running accumulator of mixed longs, one per input value.
     */
    public long[] widenInts(int[] ints) {
        // mixB is never reassigned in the loop, so it stays bitCount(seed) ^ 0x2f6be13e for the
        // whole call.
        int state = seed;
        int bits = Integer.bitCount(state);
        int mixA = 795599166;
        int mixB = bits ^ 0x2f6be13e;
        // A null array gives an empty result; at most 32 values are widened.
        int count = ints == null ? 0 : Math.min(ints.length, 32);
        long[] longs = new long[count];
        // acc runs across elements, so each output is the sum of all terms up to that index and
        // depends on every earlier input.
        long acc = 0L;
        for (int x = 0; x < count; x++) {
            int[] parts = new int[2];
            int value = ints[x];
            // Parsed as state -= (mixA | mixB) ^ (mixA & 0x3d3).
            state -= (mixA | mixB) ^ mixA & 0x3d3;
            int current = seed;
            // Parsed as mixA - (lowestOneBit(seed) ^ mixA ^ (state * seed)).
            int mixed = mixA - (Integer.lowestOneBit(current) ^ mixA ^ state * current);
            parts[0] = mixed + mixed;
            parts[1] = mixB - value;
            for (int k = 0; k < 2; k++) {
                // state - (3 * state + parts[k]) is -2 * state - parts[k]; state 5 with part 1
                // becomes -11.
                state -= state + state + (parts[k] + state);
            }
            int folded = mixed + (state - mixB + (seed + mixed));
            // folded cancels: folded - (mixB + folded - X) is X - mixB, with X = bitCount(mixB) ^
            // state.
            mixA = folded - (mixB + folded - (Integer.bitCount(mixB) ^ state));
            // The high word is (rotateLeft(mixA, 1) + mixB) ^ state and the low word is mixA read
            // unsigned; subtracting the packed long wraps in 64 bits.
            acc -= (long) (Integer.rotateLeft(mixA, 1) + mixB ^ state) << 32 ^ mixA & 0xffffffffL;
            longs[x] = acc;
        }
        return longs;
    }

    /**
     * Splits the string, read from its end, into chunks.
     */
    public List<String> chunkStringReversed(String source) {
        int state = seed;
        // mix is the only value carried across characters apart from state, which is reduced to
        // one bit below.
        int mix = Integer.reverseBytes(state) ^ 0x2f6be09f;
        if (source == null) {
            source = "";
        }
        // Characters are visited from the end, as in chunkString.
        int length = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int x = 0; x < length; x++) {
            char c = source.charAt(length - 1 - x);
            // acc is 2 * state + c.
            int acc = state + (state + c);
            int current = seed;
            // Subtraction binds tighter than &, so the selector is (acc - seed) & 3.
            switch (acc - current & 3) {
                case 0:
                    acc = mix >>> (acc & 0x1f);
                    break;
                case 1:
                    acc = 1591198014;
                    break;
                case 2:
                    acc += Integer.rotateLeft(acc, current & 0x1f);
                    break;
                default:
                    // Selector 3 changes mix and leaves acc as computed.
                    mix += current ^ 0x2f6be09f;
            }
            // Shift binds tighter than XOR, so this is acc ^ (795599007 << (c & 0x1f)); for 'A'
            // (0x41) the shift is 1.
            int shifted = acc ^ 795599007 << (c & 0x1f);
            // mix >>> 31 is the sign bit of mix, 0 or 1.
            int product = shifted * mix - (mix >>> 31);
            mix = product - (Integer.rotateRight(shifted, product & 0x1f) - (seed + 795599007));
            // state becomes the top bit of shifted, only 0 or 1, so from the second character on
            // acc is 2 * state + c.
            state = shifted >>> 31;
            builder.append(c);
            // state is 0 or 1 when tested, so bit 1 depends only on mix and the fixed rotated
            // constant.
            if (((Integer.rotateLeft(795599007, 19) ^ state ^ mix) & 2) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Folds one int with seed into an int through a fixed sequence; the result depends only on
     * from and seed.
     */
    public int foldInt(int from) {
        int mixed = seed ^ from;
        int reversed = Integer.reverse(mixed);
        int acc = 795599651;
        int mix = reversed ^ 0x2f6be323;
        if (mix - mix == 795599651) {
            mix -= (0x2f6be323 ^ from) - Integer.rotateLeft(mix, 3);
            int shifted = 795599651 >>> (from & 0x1f);
            mixed += shifted + shifted;
        } else {
            // Parsed as 0x2f6be323 ^ ((reverseBytes(mix) ^ mix) - (mixed + mixed)).
            acc = 0x2f6be323 ^ (Integer.reverseBytes(mix) ^ mix) - (mixed + mixed);
        }
        int[] parts = new int[2];
        // spread = mix + (mixed ^ mix).
        int spread = mix + (mixed ^ mix);
        int state = seed;
        // mixed ^ mixed is 0, so total is acc + mixed * seed.
        int total = acc + (mixed * state + (mixed ^ mixed));
        // With the default seed, highestOneBit(seed) is 262144.
        parts[0] = Integer.highestOneBit(state) ^ mixed;
        parts[1] = mixed ^ spread;
        for (int k = 0; k < 2; k++) {
            // bitCount is 0 to 32, XORed with spread before subtracting.
            total -= Integer.bitCount(parts[k]) ^ spread;
        }
        int result = spread + Integer.rotateRight(mixed, from & 0x1f) - (total ^ mixed);
        // Parsed as (rotateLeft(total, 18) - result) ^ mixed.
        return Integer.rotateLeft(total, 18) - result ^ mixed;
    }

    /**
     * Splits the string, read from its start, into tokens.
     */
    public String[] splitTokens(String source) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mixA = 795599113;
        // With the default seed, mixB starts as 9 ^ 0x2f6be109.
        int mixB = bits ^ 0x2f6be109;
        if (source == null) {
            source = "";
        }
        // Characters are visited from index 0, so chunks joined together give the 64-character
        // prefix.
        int length = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int x = 0; x < length; x++) {
            char c = source.charAt(x);
            // state + state + state + X is 3 * state + X, where X = (mixB | mixB) ^ (mixB &
            // 0x3c9), mixB with bits 0x3c9 cleared.
            state += state + state + ((mixB | mixB) ^ mixB & 0x3c9);
            // The unsigned shift applies to the whole difference (seed ^ mixA) - rotateLeft(mixA,
            // mixB & 0x1f).
            int shifted = (seed ^ mixA) - Integer.rotateLeft(mixA, mixB & 0x1f) >>> (mixA & 0x1f);
            // shifted ^ shifted is 0, so mixB is 0 after each character, and on later characters
            // the rotation above has distance 0.
            mixB = shifted ^ shifted;
            // state ^ state is 0 and mixB is 0, so this reduces to (mixA ^ (bitCount(c) ^ state ^
            // (state + mixA) * 161) ^ c) - seed.
            mixA = (mixA ^ (Integer.bitCount(c) ^ state ^ (state + mixA) * 161) ^ (state ^ state) + (mixB ^ c))
                    - (seed ^ mixB);
            builder.append(c);
            // & 6 tests bits 1 and 2; a chunk closes when both are zero.
            if (((Integer.rotateLeft(mixA, 13) - mixB ^ state) & 6) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Hashes one int with seed; the result depends only on unhashed and seed.
     */
    public int hashInt(int unhashed) {
        int mixed = seed ^ unhashed;
        int reversed = Integer.reverse(mixed);
        int acc = 795599322;
        int mix = reversed ^ 0x2f6be1da;
        // Parsed as (mixed + mix) * 161 + ((mixed & 0x17d) ^ (mixed | unhashed)).
        int spread = (mixed + mix) * 161 + (mixed & 0x17d ^ (mixed | unhashed));
        // Parsed as mix + (mix ^ unhashed ^ ((mix | spread) ^ (mix & 0x18d))).
        int shift = mix + (mix ^ unhashed ^ ((mix | spread) ^ mix & 0x18d));
        int state = spread - (spread * spread ^ (spread + 795599322) * 33);
        for (int x = 0; x < 4; x++) {
            // seed * state wraps; the loop changes either state or acc on each of its four passes.
            if (seed * state != acc) {
                state ^= (state << (shift & 0x1f)) + Integer.rotateLeft(shift, state & 0x1f);
            } else {
                // On the first pass x is 0, so nothing is added.
                acc += shift * x;
            }
        }
        int rounds = 3;
        int result;
        do {
            Integer.lowestOneBit(unhashed);
            // state ^ state is 0, so result is seed * state with wrap-around, the same on each of
            // the three passes.
            result = seed * state + (state ^ state);
        } while (--rounds > 0);
        // Parsed as (rotateLeft(acc, 25) + result) ^ state; an empty or null string returns this
        // from the starting values alone.
        return Integer.rotateLeft(acc, 25) + result ^ state;
    }

    /**
     * @param str The string to hash
     * @param initial Value mixed with the seed before hashing
     */
    public int hashString(String str, int initial) {
        // initial ^ seed is the running value; an empty string returns (rotateLeft(795599823, 6) -
        // mix) ^ (initial ^ seed).
        int mixed = initial ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 795599823;
        int mix = bits ^ 0x2f6be3cf;
        if (str == null) {
            str = "";
        }
        // Null is treated as empty; only the first 64 characters are hashed.
        int length = Math.min(str.length(), 64);
        for (int x = 0; x < length; x++) {
            char c = str.charAt(x);
            int left;
            int right;
            // Parsed as ((mix | c) ^ (mix & 0x39)) < 31, a signed test.
            if (((mix | c) ^ mix & 0x39) < 31) {
                int state = seed;
                mixed -= mix * acc + (mix + state) * 487;
                // acc ^ acc is 0, so left is 0 on this branch.
                left = acc ^ acc;
                right = (state + mix) * 697;
            } else {
                left = mixed + acc;
                right = mixed * mix;
            }
            int combined = acc ^ (left ^ right);
            int rounds = 4;
            int shift;
            // mixed and mix do not change inside this loop, so all four passes take the same
            // branch; shift keeps its value for the step after the loop.
            do {
                shift = mixed & 0x1f;
                if (Integer.rotateRight(mixed, shift) <= mix) {
                    combined ^= Integer.rotateRight(combined, mix & 0x1f);
                } else {
                    // mix - mix is 0, so each pass subtracts mix ^ mixed, four times in all.
                    combined -= (mix ^ mixed) + (mix - mix);
                }
            } while (--rounds > 0);
            // Parsed as combined - (rotateRight(combined, shift) ^ (combined * mixed)).
            acc = combined - (Integer.rotateRight(combined, shift) ^ combined * mixed);
            // mix - mix is 0, so mixed drops by (seed + mix) * 853.
            mixed -= (seed + mix) * 853 + (mix - mix);
            // Char times acc wraps at 32 bits.
            mix -= c * acc;
        }
        // Parsed as (rotateLeft(acc, 6) - mix) ^ mixed.
        return Integer.rotateLeft(acc, 6) - mix ^ mixed;
    }

    /**
     * Produces one byte per input byte, up to 32; mixed, acc and mix carry across bytes, so each
     * output byte depends on shift, seed and all earlier input bytes.
     */
    public byte[] encryptBytes(byte[] data, int shift) {
        int mixed = shift ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 795599543;
        int mix = reversed ^ 0x2f6be2b7;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] encd = new byte[count];
        for (int x = 0; x < count; x++) {
            // Bytes are signed, so 0xFF enters the int arithmetic as -1.
            byte value = data[x];
            for (int k = 0; k < 4; k++) {
                // Four rounds stir mixed before the byte is used.
                mixed += (mixed + acc) * 785;
            }
            // Parsed as (mix & 0x119) ^ (mix | acc) ^ (mixed * value).
            int spread = mix & 0x119 ^ (mix | acc) ^ mixed * value;
            for (int k = 0; k < 3; k++) {
                // Rotation distances are 0, 1 and 2; acc changes only when a rotation equals
                // spread exactly.
                if (Integer.rotateRight(acc, k & 0x1f) == spread) {
                    acc -= (acc | mixed) ^ acc & 0x21a;
                } else {
                    // Parsed as mixed ^= (spread + mixed) * 923 - (mixed - seed).
                    mixed ^= (spread + mixed) * 923 - (mixed - seed);
                }
            }
            mixed ^= value * spread;
            // Parsed as (spread - ((spread | acc) ^ (spread & 0x32e) ^ (seed * spread))) ^ (acc +
            // acc).
            mix = spread - ((spread | acc) ^ spread & 0x32e ^ seed * spread) ^ acc + acc;
            // The cast keeps only the low 8 bits of the mixed int.
            encd[x] = (byte) (Integer.rotateLeft(acc, 2) ^ mixed ^ mix);
        }
        return encd;
    }

    /**
     * Produces one byte per input byte, up to 32, with mixed carried across bytes; mix is never
     * reassigned after it is set.
     */
    public byte[] decodeBytes(byte[] data, int shift) {
        int mixed = shift ^ seed;
        int mix = 0x2f6be132 ^ Integer.bitCount(mixed);
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] encd = new byte[count];
        for (int x = 0; x < count; x++) {
            byte value = data[x];
            // mix ^ mix is 0.
            int zero = mix ^ mix;
            int spread;
            // (mix | mix) ^ (mix & 0x37f) is mix with bits 0x37f cleared; since mix is fixed for
            // the call, every byte takes the same branch.
            if (((mix | mix) ^ mix & 0x37f) > 6) {
                // zero * mixed is 0, so spread is 0 on this branch.
                spread = zero * mixed;
            } else {
                // With zero being 0, spread is (mix | 1) ^ (mix & 0x2a4) ^ ((mixed | mix) ^ (mixed
                // & 0x2d1)).
                spread = zero ^ ((mix | 1) ^ mix & 0x2a4 ^ ((mixed | mix) ^ mixed & 0x2d1));
            }
            // The signed byte, spread and a rotation of mixed by mix's low five bits are all
            // subtracted.
            mixed -= value + spread + Integer.rotateLeft(mixed, mix & 0x1f);
            // Low 8 bits of rotateLeft(spread, 23) ^ mixed ^ mix.
            encd[x] = (byte) (Integer.rotateLeft(spread, 23) ^ mixed ^ mix);
        }
        return encd;
    }

    /**
     * Hashes the string read from its end.
     */
    public int digestString(String str, int unDigested) {
        // An empty or null string returns the starting values combined the same way as the final
        // line.
        int mixed = unDigested ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 795599653;
        int mix = bits ^ 0x2f6be325;
        if (str == null) {
            str = "";
        }
        int length = Math.min(str.length(), 64);
        for (int x = 0; x < length; x++) {
            // Characters are visited from the last one backward.
            char c = str.charAt(length - 1 - x);
            // highestOneBit of a char keeps its top set bit: 'a' (0x61) gives 0x40.
            int high = Integer.highestOneBit(c) ^ mix;
            // Parsed as mixed -= (mix - high) ^ (high >>> (c & 0x1f)).
            mixed -= mix - high ^ high >>> (c & 0x1f);
            // mixed ^ mixed is 0, so rotated is high rotated left by mixed's low five bits.
            int rotated = Integer.rotateLeft(high, mixed & 0x1f) ^ (mixed ^ mixed);
            int state = seed;
            // Parsed as rotated ^ ((mix | seed) ^ (mix & 0x2f2)).
            int masked = rotated ^ ((mix | state) ^ mix & 0x2f2);
            int left;
            int right;
            // Signed comparison with the char value 0 to 65535; negative mixed ^ state goes to the
            // else branch.
            if ((mixed ^ state) >= c) {
                mix -= masked - c;
                left = mixed * mix;
                right = Integer.reverseBytes(mixed) ^ masked;
            } else {
                left = mix ^ masked;
                right = Integer.rotateRight(masked, state & 0x1f);
            }
            // acc is replaced, not accumulated, so earlier characters reach the result only
            // through mix and mixed.
            acc = left ^ right ^ masked;
        }
        return Integer.rotateLeft(acc, 6) - mix ^ mixed;
    }

    /**
     * Hashes up to 64 characters from the start with seed and the given state; the result depends
     * only on those.
     */
    public int digestText(String str, int state) {
        int mixed = state ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 795599843;
        int mix = bits ^ 0x2f6be3e3;
        if (str == null) {
            str = "";
        }
        int length = Math.min(str.length(), 64);
        for (int x = 0; x < length; x++) {
            char c = str.charAt(x);
            // Two passes per character, k = 2 and then 1.
            for (int k = 2; k > 0; --k) {
                // Parsed as acc -= (seed | mix) ^ (mix & 0x1b0).
                acc -= (seed | mix) ^ mix & 0x1b0;
                // Parsed as mixed -= reverseBytes(mixed) ^ mixed ^ (acc + mix).
                mixed -= Integer.reverseBytes(mixed) ^ mixed ^ acc + mix;
            }
            int current = seed;
            // Arithmetic shift by seed's low five bits, which are 5 for the default seed.
            mixed -= mix >> (current & 0x1f);
            // The char's low five bits set the shift of mixed.
            mix -= Integer.rotateRight(acc, current & 0x1f) + (mixed >> (c & 0x1f));
            acc -= Integer.rotateRight(mixed, mixed & 0x1f);
        }
        // Parsed as (rotateLeft(acc, 9) + mix) ^ mixed.
        return Integer.rotateLeft(acc, 9) + mix ^ mixed;
    }

    public int mixWithScrambler(int messy) {
        // A new HashMixer7 is created on each call and its foldInt result replaces the raw input
        // for the rest of the mixing.
        HashMixer7 scrambler = new HashMixer7();

        int scrambledInt = scrambler.foldInt(messy);

        int mixed = seed ^ scrambledInt;
        int mix = Integer.reverseBytes(mixed) ^ 0x2f6be1c5;
        int state = seed;
        // Parsed as 0x2f6be1c5 ^ (795599296 - (mix ^ state)).
        int acc = 0x2f6be1c5 ^ 795599296 - (mix ^ state);
        int shift = mixed & 0x1f;
        // Addition binds tighter than shift, so the whole sum acc + (acc ^ mix) is shifted right
        // arithmetically.
        int spread = acc + (acc ^ mix) >> shift;
        // Selector is (mixed * mix) & 3; value 3 uses the default branch.
        switch (mixed * mix & 3) {
            case 0:
                mix -= spread >> (spread & 0x1f);
                break;
            case 1:
                mix ^= spread >> shift;
                break;
            case 2:
                mix = spread * spread + (spread + mixed) * 585;
                break;
            default:
                // Parsed as mixed += (spread - scrambledInt) ^ rotateRight(spread, state & 0x1f).
                mixed += spread - scrambledInt ^ Integer.rotateRight(spread, state & 0x1f);
        }
        int flipped = Integer.reverseBytes(seed) ^ mix;
        int current = seed;
        int tail;
        // Exact test that spread shifted by seed's low five bits equals 1.
        if (spread >> (current & 0x1f) == 1) {
            mixed += (spread | mixed) ^ spread & 0xad ^ (flipped ^ mixed);
            // Parsed as flipped ^ ((flipped >>> (mixed & 0x1f)) + (mixed + mixed) * 665).
            tail = flipped ^ (flipped >>> (mixed & 0x1f)) + (mixed + mixed) * 665;
        } else {
            tail = flipped >>> (current & 0x1f);
        }
        int rotated = Integer.rotateLeft(mixed, current & 0x1f) + Integer.rotateRight(tail, spread & 0x1f);
        // Parsed as (rotateLeft(spread, 15) + rotated) ^ mixed.
        return Integer.rotateLeft(spread, 15) + rotated ^ mixed;
    }

    public long hashLongs(long[] longs) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mixA = 795599210;
        int mixB = reversed ^ 0x2f6be16a;
        // A null array gives the hash of the starting values; only the first 32 longs are used.
        int count = longs == null ? 0 : Math.min(longs.length, 32);
        for (int x = 0; x < count; x++) {
            long value = longs[x];
            // XOR of the high and low words: 0x0000000100000002 folds to 3, and a value with its
            // halves swapped folds the same.
            int folded = (int) (value ^ value >>> 32);
            // state ^ rotateLeft(state, state & 0x1f).
            int rotated = state ^ Integer.rotateLeft(state, state & 0x1f);
            // Parsed as rotated ^ ((rotated ^ folded) - (mixB ^ rotated)).
            int spread = rotated ^ (rotated ^ folded) - (mixB ^ rotated);
            mixA ^= spread;
            // mixB ^ mixB is 0, so state is (spread + seed) * 385.
            state = (spread + seed) * 385 - (mixB ^ mixB);
            switch (Integer.rotateLeft(state, state & 0x1f) & 3) {
                case 0:
                    state = mixB - mixA;
                    break;
                case 1:
                    mixB ^= seed ^ mixA;
                    break;
                default:
                    // mixB - mixB is 0, so mixB becomes the negated rotation of state.
                    mixB = mixB - mixB - Integer.rotateRight(state, folded & 0x1f);
            }
            // Parsed as mixB -= (mixA >>> (folded & 0x1f)) ^ ((mixB + mixA) * 699).
            mixB -= mixA >>> (folded & 0x1f) ^ (mixB + mixA) * 699;
            if ((folded + mixA) * 799 >= mixA) {
                mixA -= mixA * mixA - ((seed | mixA) ^ mixA & 0x34d);
                state += ((state | mixA) ^ state & 0x1f9) - (mixA + state) * 261;
            } else {
                // (mixB | mixB) ^ (mixB & 0x247) is mixB with bits 0x247 cleared.
                mixB += (mixB | mixB) ^ mixB & 0x247;
            }
        }
        // Shifting the widened int left by 32 leaves zeros below, and masking mixA with
        // 0xffffffffL avoids sign extension, so the low word is exactly mixA: a high word of -1
        // with mixA 5 gives 0xFFFFFFFF00000005.
        return (long) (Integer.rotateLeft(mixA, 13) + mixB ^ state) << 32 ^ mixA & 0xffffffffL;
    }

    /**
     * Hashes up to 64 characters of the key with initial and seed; mixed is never reassigned in
     * the loop, so it stays initial ^ seed throughout.
     */
    public int hashKey(String theKey, int initial) {
        int mixed = initial ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 795599176;
        int mix = bits ^ 0x2f6be148;
        if (theKey == null) {
            theKey = "";
        }
        int length = Math.min(theKey.length(), 64);
        for (int x = 0; x < length; x++) {
            int[] parts = new int[4];
            char c = theKey.charAt(x);
            // mix grows by its left shift by seed's low five bits, less mixed ^ mix.
            mix += (mix << (seed & 0x1f)) - (mixed ^ mix);
            // Parsed as acc - (rotateLeft(acc, acc & 0x1f) + rotateLeft(mix, c & 0x1f)).
            int rotated = acc - (Integer.rotateLeft(acc, acc & 0x1f) + Integer.rotateLeft(mix, c & 0x1f));
            // Parsed as rotated - ((c | rotated) ^ (rotated & 0x1df)).
            int spread = rotated - ((c | rotated) ^ rotated & 0x1df);
            // sum and parts[0] get the same value; sum is added back after the loop.
            int sum = parts[0] = mixed + mix;
            parts[1] = mix >> (spread & 0x1f);
            int state = seed;
            parts[2] = (mixed + state) * 817;
            // Arithmetic shift of spread by seed's low five bits.
            parts[3] = spread >> (state & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Each step uses spread as updated by the step before, so the parts are folded in
                // a fixed order.
                int step = (parts[k] + spread) * 743;
                spread = Integer.rotateRight(spread, mixed & 0x1f) + step;
            }
            acc = spread + sum;
        }
        // Parsed as (rotateLeft(acc, 22) - mix) ^ mixed.
        return Integer.rotateLeft(acc, 22) - mix ^ mixed;
    }

    /**
     * Scales each value by a mixed factor.
     */
    public double[] rescaleDoubles(double[] doubles) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mixA = 795599110;
        int mixB = reversed ^ 0x2f6be106;
        // A null array gives an empty result; at most 32 values are scaled.
        int count = doubles == null ? 0 : Math.min(doubles.length, 32);
        double[] scaled = new double[count];
        for (int x = 0; x < count; x++) {
            // Only the low five bits of the low word of the IEEE-754 bits set the rotation, so 1.0
            // rotates by 0.
            state -= Integer.rotateRight(mixA, (int) Double.doubleToLongBits(doubles[x]) & 0x1f) ^ (state ^ mixB);
            // k runs 4, 3, 2, 1, so mixB is multiplied by a different factor each pass.
            for (int k = 4; k > 0; k--) {
                int combined = mixB ^ mixA;
                int current = seed;
                // Parsed as state += combined ^ (state ^ seed).
                state += combined ^ (state ^ current);
                mixB = mixB * k + (Integer.reverse(current) ^ mixB);
            }
            int spread = mixA - (state + state);
            mixB += Integer.rotateRight(mixB, seed & 0x1f) + (spread - mixB);
            // Parsed as spread + ((mixB + spread) ^ (seed ^ spread)).
            mixA = spread + (mixB + spread ^ (seed ^ spread));
            // Same scaling rule as scaleDoubles: a factor of 1 to 128 over |mixB| + 1, with the
            // same handling of zero, NaN and infinity.
            scaled[x] = doubles[x] * (((Integer.rotateLeft(mixA, 22) - mixB ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mixB) + 1.0);
        }
        return scaled;
    }

    /**
     * Produces up to 64 mixed longs.
     */
    public List<Long> generateLongs(int count) {
        // count itself is mixed into the start, so a shorter request need not be a leading part of
        // a longer one.
        int mixed = seed ^ count;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 795599550;
        int mix = reversed ^ 0x2f6be2be;
        List<Long> longs = new ArrayList<>();
        // A negative count gives an empty list and counts above 64 give 64: -3 gives 0 and 100
        // gives 64.
        int limit = Math.min(64, Math.max(0, count));
        for (int x = 0; x < limit; x++) {
            // index runs from limit-1 down to 0; a limit of 3 gives 2, 1, 0.
            int index = limit - 1 - x;
            // Parsed as mix - (mix >> (acc & 0x1f)).
            int shifted = mix - (mix >> (acc & 0x1f));
            int spread = shifted - (mixed + shifted + (acc ^ index));
            // Three passes testing against 2, 1 and 0; acc + mixed can wrap.
            for (int left = 2; left >= 0; left--) {
                if (acc + mixed >= left) {
                    mixed -= Integer.rotateLeft(acc, acc & 0x1f);
                } else {
                    acc -= (seed | acc) ^ acc & 0x128;
                }
            }
            // For the last element index is 0, so acc * index is 0 and the first case runs.
            switch (3 & acc * index) {
                case 0:
                    mixed ^= (seed + acc) * 709;
                    break;
                case 1:
                    spread += Integer.rotateLeft(acc, spread & 0x1f);
                    break;
                default:
                    mixed += (spread ^ mixed) + (index ^ spread);
            }
            // Parsed as (reverseBytes(seed) ^ mixed) - rotateLeft(acc, spread & 0x1f).
            mix = (Integer.reverseBytes(seed) ^ mixed) - Integer.rotateLeft(acc, spread & 0x1f);
            // High word (rotateLeft(acc, 14) - mix) ^ mixed, low word acc read unsigned, boxed
            // into the list.
            longs.add(Long.valueOf((long) (Integer.rotateLeft(acc, 14) - mix ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return longs;
    }

    /**
     * Mixes two ints with seed; the result depends only on x, y and seed.
     */
    public int mixPair(int x, int y) {
        int mixed = y ^ x ^ seed;
        int flipped = 0x2f6be06f ^ Integer.reverseBytes(mixed);
        Integer.rotateRight(mixed, flipped & 0x1f);
        int acc = flipped + mixed;
        // acc - acc is 0, so low starts at 0.
        int low = acc - acc;
        // With low 0 the rotation adds 0, and (mixed & 0x38) ^ mixed clears bits 0x38, so spread
        // is mixed without those bits.
        int spread = (mixed & 0x38 ^ (mixed | mixed)) + Integer.rotateLeft(low, acc & 0x1f);
        for (int k = 0; k < 4; k++) {
            // On the first pass low is 0, and 0 shifted is still 0, so the else branch runs.
            if (low << (spread & 0x1f) >= 14) {
                // Parsed as acc -= (seed + spread) ^ (spread + x).
                acc -= seed + spread ^ spread + x;
            } else {
                low ^= Integer.rotateLeft(acc, k & 0x1f);
            }
        }
        // Parsed as (rotateLeft(low, 21) - acc) ^ spread.
        return Integer.rotateLeft(low, 21) - acc ^ spread;
    }

    /**
     * Produces one byte per input byte, up to 32, with acc, mix and mixed carried from byte to
     * byte.
     */
    public byte[] transformBytes(byte[] data, int shift) {
        int mixed = shift ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 795599256;
        int mix = reversed ^ 0x2f6be198;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int x = 0; x < count; x++) {
            byte value = data[x];
            int[] parts = new int[4];
            int state = seed;
            parts[0] = acc + state;
            parts[1] = Integer.lowestOneBit(state) ^ mix;
            // Arithmetic shift of mixed by seed's low five bits.
            parts[2] = mixed >> (seed & 0x1f);
            // Parsed as (acc | mix) ^ (acc & 0x3b1).
            parts[3] = (acc | mix) ^ acc & 0x3b1;
            for (int k = 0; k < 4; k++) {
                // Parsed as mix ^= (mixed * mixed) ^ (lowestOneBit(parts[k]) ^ acc).
                mix ^= mixed * mixed ^ (Integer.lowestOneBit(parts[k]) ^ acc);
            }
            for (int k = 0; k < 2; k++) {
                // acc ^ acc is 0, so the test is whether acc is negative.
                if ((acc ^ acc) > acc) {
                    mix -= Integer.rotateRight(mix, mix & 0x1f);
                } else {
                    // Parsed as acc ^= (mixed + mixed) - ((mixed | acc) ^ (mixed & 0x365)).
                    acc ^= mixed + mixed - ((mixed | acc) ^ mixed & 0x365);
                }
            }
            int spread = acc + (seed ^ acc);
            // The signed byte is subtracted and multiplied by mixed, wrapping at 32 bits.
            mix += mixed - value - mixed * value;
            // Parsed as spread ^ ((mixed * spread) + (mixed << (spread & 0x1f))).
            acc = spread ^ mixed * spread + (mixed << (spread & 0x1f));
            // For a negative byte, lowestOneBit works on the sign-extended int: -128 gives 128.
            mixed = mixed + ((mix + mix) * 13 + mix * acc) - (Integer.lowestOneBit(value) ^ acc ^ mix >>> (acc & 0x1f));
            // Low 8 bits of (rotateLeft(acc, 14) - mix) ^ mixed.
            out[x] = (byte) (Integer.rotateLeft(acc, 14) - mix ^ mixed);
        }
        return out;
    }

    /**
     * Produces one byte per input byte, up to 32, with mix and mixed carried across bytes.
     */
    public byte[] scrambleBytes(byte[] data, int shift) {
        int mixed = shift ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 795599214;
        int mix = reversed ^ 0x2f6be16e;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int x = 0; x < count; x++) {
            byte value = data[x];
            // acc - acc is 0.
            int zero = acc - acc;
            // With zero being 0, spread is mix ^ seed.
            int spread = zero ^ (mix + zero ^ seed + zero);
            // Signed comparison of spread shifted left by mixed's low five bits.
            if (spread << (mixed & 0x1f) >= mix) {
                // spread is mix ^ seed, so mix ^ spread sets mixed to seed.
                mixed = mix ^ spread;
                mix = (mixed | spread) ^ mixed & 0x1e7 ^ mixed;
            } else {
                mixed += mixed << (spread & 0x1f);
            }
            // mix with bits 0x146 cleared is subtracted together with the signed byte.
            int sum = mix + (spread - value - ((mix | mix) ^ mix & 0x146));
            acc = spread ^ Integer.rotateRight(spread, sum & 0x1f);
            // A negative byte shifts by its low five bits after sign extension: -1 shifts by 31.
            mix = (sum >>> (value & 0x1f)) + (mixed + mixed) * 225;
            // Low 8 bits of rotateLeft(acc, 12) ^ mixed ^ mix.
            out[x] = (byte) (Integer.rotateLeft(acc, 12) ^ mixed ^ mix);
        }
        return out;
    }

    /**
     * Splits the string, read from its start, into chunks.
     */
    public List<String> chunkStringMixed(String source) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mixA = 795599862;
        int mixB = reversed ^ 0x2f6be3f6;
        if (source == null) {
            source = "";
        }
        // Characters are visited from index 0, so chunks joined together give the 64-character
        // prefix.
        int length = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int x = 0; x < length; x++) {
            char c = source.charAt(x);
            // Parsed as state -= rotateLeft(mixA, mixB & 0x1f) - (seed + mixB).
            state -= Integer.rotateLeft(mixA, mixB & 0x1f) - (seed + mixB);
            // mixB - (mixB - c) is c even with wrap-around, so withChar is the char's value.
            int withChar = mixB - (mixB - c);
            for (int k = 0; k < 3; k++) {
                int current = seed;
                // Arithmetic shift by seed's low five bits, signed comparison with state.
                if (mixA >> (current & 0x1f) >= state) {
                    // Parsed as mixA ^= (seed + withChar) ^ (state - c).
                    mixA ^= current + withChar ^ state - c;
                } else {
                    // state cancels, so mixA loses its lowest set bit: 12 becomes 8.
                    mixA = Integer.lowestOneBit(mixA) ^ state ^ (mixA ^ state);
                }
            }
            // Parsed as withChar - ((state | mixA) ^ (state & 0x145)) - (state - c).
            mixB = withChar - ((state | mixA) ^ state & 0x145) - (state - c);
            int shift = mixB & 0x1f;
            if (mixA >> shift <= 10) {
                int spread = state + (mixA - seed - (mixB + state) * 647);
                state = spread ^ (spread + mixB) * 79;
            } else {
                mixA = Integer.rotateRight(mixA, shift) - (state >>> (seed & 0x1f));
            }
            // Parsed as mixA -= (mixB | c) ^ (mixB & 0x223) ^ rotateLeft(mixA, mixA & 0x1f).
            mixA -= (mixB | c) ^ mixB & 0x223 ^ Integer.rotateLeft(mixA, mixA & 0x1f);
            builder.append(c);
            // & 2 tests bit 1 alone; a chunk closes when it is zero.
            if (((Integer.rotateLeft(mixA, 24) ^ state ^ mixB) & 2) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Counts the trimmed strings, each suffixed with a mixed hex digit.
     */
    public Map<String, Integer> tallyHashes(String[] strings) {
        int state = seed;
        // Only mix and state carry across strings; strHash enters only through the rotation of
        // state further down.
        int mix = Integer.reverse(state) ^ 0x2f6be060;
        // A null array gives an empty map; elements past index 31 are ignored.
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int x = 0; x < count; x++) {
            String str = strings[x];
            int strHash = str == null ? 0 : str.hashCode();
            // Parsed as mix ^ (1591197888 + ((mix | state) ^ (mix & 0x2f3))).
            int spread = mix ^ 1591197888 + ((mix | state) ^ mix & 0x2f3);
            for (int k = 0; k < 3; k++) {
                // highestOneBit(795598944) is 2^29 = 536870912, since the constant lies between
                // 2^29 and 2^30.
                state = state + (Integer.highestOneBit(795598944) ^ state) + Integer.rotateRight(spread, k & 0x1f);
            }
            // Parsed as spread + ((seed | state) ^ (state & 0x60)).
            mix = spread + ((seed | state) ^ state & 0x60);
            // The string's hash sets the rotation of state; null and "" both hash to 0 and leave
            // state unrotated.
            state = Integer.rotateLeft(state, strHash & 0x1f);
            String raw = strings[x];
            // The suffix is a 5-bit value in hex, "0" to "1f", added to the trimmed string.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(795598944, 8) + mix ^ state) & 0x1f);
            // Counted the same way as countHashes, with first-seen order kept by LinkedHashMap.
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Hashes up to 16 rows of up to 16 values, each row read from its end.
     */
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mixA = 795598966;
        int mixB = reversed ^ 0x2f6be076;
        // A null matrix hashes only the starting values; at most 16 rows are read.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            // A null row leaves all state unchanged and is skipped.
            if (row != null) {
                // Rows longer than 16 use only their first 16 entries: a row of 20 reads indices
                // 15 down to 0.
                int columns = Math.min(row.length, 16);
                for (int col = 0; col < columns; col++) {
                    int value = rows[r][columns - 1 - col];
                    int shift = mixA & 0x1f;
                    // Shift binds tighter than &, so the selector is (mixA << (mixA & 0x1f)) & 3;
                    // any shift of 2 or more clears both low bits and picks the first case.
                    switch (mixA << shift & 3) {
                        case 0:
                            mixB -= mixA >>> (state & 0x1f);
                            break;
                        case 1:
                        case 2:
                            break;
                        default:
                            mixB ^= state >>> shift ^ (mixA + mixA) * 193;
                    }
                    // Parsed as (mixB | mixA) ^ (mixB & 0x12e).
                    int masked = (mixB | mixA) ^ mixB & 0x12e;
                    int sum = masked + mixB;
                    int spread = mixA + (sum * 929 + Integer.rotateRight(masked, mixB & 0x1f));
                    // (masked | masked) ^ (masked & 0x3a8) is masked with bits 0x3a8 cleared,
                    // XORed with masked * spread and then spread.
                    mixA = spread ^ (masked * spread ^ ((masked | masked) ^ masked & 0x3a8));
                    state = masked + sum * 191;
                    // Parsed as ((mixB | state) ^ (state & 0x1e6)) + ((value | mixA) ^ (mixA &
                    // 0x1bf)); only here does the cell value enter.
                    mixB = ((mixB | state) ^ state & 0x1e6) + ((value | mixA) ^ mixA & 0x1bf);
                }
            }
        }
        // High word (rotateLeft(mixA, 21) - mixB) ^ state, low word mixA read unsigned.
        return (long) (Integer.rotateLeft(mixA, 21) - mixB ^ state) << 32 ^ mixA & 0xffffffffL;
    }

    /**
     * Mixes two ints with seed; the whole result depends only on x ^ y and seed, so swapping the
     * arguments gives the same value, as do (3, 5) and (6, 0).
     */
    public int mixInts(int x, int y) {
        int mixed = y ^ x ^ seed;
        int mix = Integer.bitCount(mixed) ^ 0x2f6be154;
        for (int rounds = 4; rounds > 0; rounds--) {
            // Parsed as mixed ^ (mixed * mix).
            int spread = mixed ^ mixed * mix;
            mixed = spread - (0x2f6be154 ^ spread);
        }
        // mix - 2 * mixed, with wrap-around.
        int doubled = mix - (mixed + mixed);
        // x cancels, so result is 0x2f6be154 ^ doubled.
        int result = x ^ 0x2f6be154 ^ (doubled ^ x);
        // Parsed as result ^ (rotateLeft((bitCount(795599188) ^ result) + 795599188 * result, 27)
        // - doubled).
        return result ^ Integer.rotateLeft((Integer.bitCount(795599188) ^ result) + 795599188 * result, 27) - doubled;
    }

    public int[] mixIntArray(int[] ints) {
        int state = seed;
        Integer.reverseBytes(state);
        // A null array gives an empty result; at most 32 values are mixed.
        int count = ints == null ? 0 : Math.min(ints.length, 32);
        int[] out = new int[count];
        int acc = 795599015;
        for (int x = 0; x < count; x++) {
            int value = ints[x];
            int shift = acc & 0x1f;
            // Shift by acc's low five bits, compared exactly with acc.
            if (state << shift != acc) {
                Integer.bitCount(value);
            } else {
                // Parsed as state += (value | state) ^ (state & 0x208).
                state += (value | state) ^ state & 0x208;
            }
            Integer.rotateRight(acc, shift);
            for (int k = 0; k < 2; k++) {}
            // Parsed as ((acc | state) ^ (acc & 0x16f)) - (acc ^ state).
            acc = ((acc | state) ^ acc & 0x16f) - (acc ^ state);
            int current = seed;
            // acc - acc is 0, so spread is (state >>> (seed & 0x1f)) - (state - seed).
            int spread = (state >>> (current & 0x1f)) - (acc - acc ^ state - current);
            // Parsed as (rotateLeft(acc, 10) - (spread - (seed + spread) * 887)) ^ state.
            out[x] = Integer.rotateLeft(acc, 10) - (spread - (current + spread) * 887) ^ state;
        }
        return out;
    }

    /**
     * Mixes the values and returns them sorted.
     *
     * @param reverse If true, sort in descending order
     */
    public int[] sortMixedInts(int[] ints, boolean reverse) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mixA = 795599047;
        int mixB = reversed ^ 0x2f6be0c7;
        // A null array gives an empty result; only the first 32 values are mixed.
        int count = ints == null ? 0 : Math.min(ints.length, 32);
        int[] sorted = new int[count];
        for (int x = 0; x < count; x++) {
            int value = ints[x];
            // Parsed as mixA -= reverseBytes(seed) ^ mixA.
            mixA -= Integer.reverseBytes(seed) ^ mixA;
            Integer.lowestOneBit(seed);
            for (int k = 0; k < 2; k++) {
                state ^= mixA - seed + (mixA >> (mixA & 0x1f));
            }
            int current = seed;
            // Parsed as state + (reverse(seed) ^ mixB ^ (mixA * seed)).
            int spread = state + (Integer.reverse(current) ^ mixB ^ mixA * current);
            // Parsed as spread - (((spread + spread) * 459) ^ (mixA * mixA)).
            state = spread - ((spread + spread) * 459 ^ mixA * mixA);
            for (int k = 0; k < 3; k++) {
                // Parsed as mixA ^= ((mixB | mixA) ^ (mixB & 0x206)) + (seed + mixB).
                mixA ^= ((mixB | mixA) ^ mixB & 0x206) + (seed + mixB);
                mixB ^= mixA * state;
            }
            // The input value enters here only, as (value | state) ^ (state & 0x235).
            mixB = (mixB ^ Integer.reverse(seed)) + ((value | state) ^ state & 0x235);
            sorted[x] = Integer.rotateLeft(mixA, 18) ^ state ^ mixB;
        }

        // Selection sort
        for (int i = 0; i < count; i++) {
            // Selection sort as in sortInts, at most 496 comparisons for 32 values.
            int pivot = i;
            for (int cursor = i + 1; cursor < count; cursor++) {
                if (reverse ? sorted[cursor] > sorted[pivot] : sorted[cursor] < sorted[pivot]) {
                    pivot = cursor;
                }
            }
            int temp = sorted[i];
            sorted[i] = sorted[pivot];
            sorted[pivot] = temp;
        }
        return sorted;
    }

    public int hashChars(String str, int initial) {
        int mixed = initial ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 795599449;
        int mix = bits ^ 0x2f6be259;
        if (str == null) {
            str = "";
        }
        // Null is treated as empty; only the first 64 characters are hashed.
        int length = Math.min(str.length(), 64);
        for (int x = 0; x < length; x++) {
            char c = str.charAt(x);
            int state = seed;
            // seed cancels, so mix grows by mix ^ (mixed << (mixed & 0x1f)).
            mix += state ^ (mix ^ state ^ mixed << (mixed & 0x1f));
            for (int k = 0; k < 4; k++) {}
            // bitCount of a char is 0 to 16; acc is replaced, not accumulated.
            acc = (mix + mixed) * 405 + (Integer.bitCount(c) ^ mix);
            // lowestOneBit(acc) ^ acc is acc without its lowest set bit.
            mixed -= (Integer.lowestOneBit(acc) ^ acc) + Integer.rotateRight(mixed, c & 0x1f);
        }
        // An empty string returns the starting values combined this way.
        return Integer.rotateLeft(acc, 15) ^ mixed ^ mix;
    }

    /**
     * Splits the string, read from its end, into tokens.
     */
    public String[] splitTokensReversed(String source) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mixA = 795599656;
        int mixB = bits ^ 0x2f6be328;
        if (source == null) {
            source = "";
        }
        // Characters are visited from the end, as in chunkString.
        int length = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int x = 0; x < length; x++) {
            char c = source.charAt(length - 1 - x);
            // combined is fixed before the inner loop and is used by both passes.
            int combined = state ^ mixA;
            for (int left = 1; left >= 0; left--) {
                // seed and combined do not change inside the loop, so both passes take the same
                // branch.
                if (seed + combined < 20) {
                    // Parsed as mixB += (mixB * mixA) ^ (combined - mixB).
                    mixB += mixB * mixA ^ combined - mixB;
                } else {
                    // The pass with left 1 subtracts one more than the pass with left 0.
                    mixA = combined - left - (mixA + mixB);
                }
            }
            int shift = c & 0x1f;
            // Exact test of combined rotated by the char's low five bits against mixA.
            if (Integer.rotateLeft(combined, shift) != mixA) {
                mixB = (mixB << (seed & 0x1f)) - Integer.rotateRight(mixB, shift);
                // mixB ^ mixB is 0, so state is combined ^ (mixB with bits 0x64 cleared).
                state = combined ^ (mixB ^ mixB ^ ((mixB | mixB) ^ mixB & 0x64));
            } else {
                // Parsed as combined ^ ((combined + c) + (combined >>> (seed & 0x1f))).
                state = combined ^ combined + c + (combined >>> (seed & 0x1f));
            }
            // With the default seed, highestOneBit(seed) is 262144.
            int flipped = mixA ^ Integer.highestOneBit(seed);
            // Parsed as flipped - ((state + c) * 203 - (flipped >>> (flipped & 0x1f))).
            mixA = flipped - ((state + c) * 203 - (flipped >>> (flipped & 0x1f)));
            builder.append(c);
            // & 4 tests bit 2 alone.
            if (((Integer.rotateLeft(mixA, 27) + mixB ^ state) & 4) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Sorts mixed copies of the values into four buckets.
     */
    public Map<Integer, List<Integer>> groupInts(int[] ints) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mixA = 795599577;
        int mixB = reversed ^ 0x2f6be2d9;
        // A null array gives an empty map; only the first 32 values are grouped.
        int count = ints == null ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int x = 0; x < count; x++) {
            int value = ints[x];
            // Parsed as mixA + ((bitCount(mixB) ^ mixA) - (bitCount(mixA) ^ mixB)).
            int spread = mixA + ((Integer.bitCount(mixB) ^ mixA) - (Integer.bitCount(mixA) ^ mixB));
            int current = seed;
            // Parsed as spread ^ ((spread ^ value) - mixB * seed).
            mixA = spread ^ (spread ^ value) - mixB * current;
            // Selector is ((mixB + state) * 823) & 3, each value with its own branch.
            switch ((mixB + state) * 823 & 3) {
                case 0:
                    mixA -= mixB * mixA - (Integer.lowestOneBit(state) ^ state);
                    break;
                case 1:
                    mixB ^= current + mixB;
                    break;
                case 2:
                    // mixB grows by itself with bits 0x20c cleared.
                    mixB += (mixB | mixB) ^ mixB & 0x20c;
                    break;
                default:
                    int shift = mixB & 0x1f;
                    state ^= state >> shift ^ Integer.rotateRight(mixA, shift);
            }
            // state ^ (x ^ state) is x, so state becomes lowestOneBit(mixB): a single bit, or 0
            // when mixB is 0.
            state ^= Integer.lowestOneBit(mixB) ^ state;
            // Masking with 0x7fffffff clears the sign so the remainder is 0 to 3; -5 masks to
            // 2147483643, whose remainder is 3.
            int bucket = ((Integer.rotateLeft(mixA, 27) + mixB ^ state) & 0x7fffffff) % 4;
            // Buckets are added only when first used, in that order, so the map has at most four
            // entries and none for unused buckets.
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            // The stored number is value ^ mixB at this step, not the input value.
            group.add(Integer.valueOf(value ^ mixB));
        }
        return groups;
    }

    /**
     * Combines two ints and seed into an int through fixed loops.
     */
    public int combineInts(int x, int y) {
        int mixed = x ^ y ^ seed;
        int acc = (Integer.bitCount(mixed) ^ 0x2f6be2aa) - mixed * mixed;
        // The do-while runs its body twice, with rounds 2 and then 1.
        int rounds = 2;
        int state;
        do {
            state = seed;
            // Parsed as acc ^= -1908168706 + seed.
            acc ^= -1908168706 + state;
            mixed -= mixed * rounds;
        } while (--rounds > 0);
        // state holds seed after the loop; the product wraps.
        int spread = acc + (-1825607916 - state * 795599530);
        int result = spread - (Integer.bitCount(mixed) ^ spread);
        for (int k = 0; k < 4; k++) {
            // Subtracting 795599530 can wrap, so the signed test against k may flip sign.
            if (mixed - 795599530 < k) {
                mixed = Integer.highestOneBit(seed) ^ result;
            } else {
                result ^= seed + result;
            }
        }
        // Parsed as mixed ^ (rotateLeft(795599530, 24) - result).
        return mixed ^ Integer.rotateLeft(795599530, 24) - result;
    }

    /**
     * Produces one byte per input byte, up to 32; mixed is never reassigned in the loop, so it
     * stays shift ^ seed.
     */
    public byte[] encodeBytes(byte[] data, int shift) {
        int mixed = shift ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 795599076;
        int mix = bits ^ 0x2f6be0e4;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int x = 0; x < count; x++) {
            byte value = data[x];
            int[] parts = new int[3];
            // Parsed as acc ^ ((mixed + mix) * 779).
            int spread = acc ^ (mixed + mix) * 779;
            parts[0] = Integer.rotateRight(mix, mixed & 0x1f);
            parts[1] = spread * mix;
            parts[2] = spread - seed;
            for (int k = 0; k < 3; k++) {
                // parts is fixed before the loop, so later changes to spread do not alter the
                // terms added.
                spread += (Integer.reverse(seed) ^ mixed) + parts[k] * mix;
            }
            // Parsed as spread ^ (((spread | mixed) ^ (spread & 0x79)) - (mixed - value)).
            acc = spread ^ ((spread | mixed) ^ spread & 0x79) - (mixed - value);
            // mixed is constant, so mix rises by the same step for every byte: after n bytes by n
            // times (2 * mixed) * 579, wrapping.
            mix += (mixed + mixed) * 579;
            // Low 8 bits of (rotateLeft(acc, 6) - mix) ^ mixed.
            out[x] = (byte) (Integer.rotateLeft(acc, 6) - mix ^ mixed);
        }
        return out;
    }

    /**
     * Mixes the values and returns them sorted by insertion sort.
     *
     * @param reverse If true, sort in descending order
     */
    public int[] insertionSortInts(int[] ints, boolean reverse) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mixA = 795599745;
        int mixB = reversed ^ 0x2f6be381;
        // A null array gives an empty result; only the first 32 values are mixed.
        int count = ints == null ? 0 : Math.min(ints.length, 32);
        int[] sorted = new int[count];
        for (int x = 0; x < count; x++) {
            int value = ints[x];
            int[] parts = new int[3];
            // mixB is rotated by state's low five bits before the parts are built.
            mixB = Integer.rotateRight(mixB, state & 0x1f);
            parts[0] = mixB + mixA;
            // Arithmetic shift of state by mixA's low five bits.
            parts[1] = state >> (mixA & 0x1f);
            parts[2] = mixA * state;
            for (int k = 0; k < 3; k++) {
                // Parsed as state += parts[k] * mixB + rotateLeft(mixA, mixB & 0x1f).
                state += parts[k] * mixB + Integer.rotateLeft(mixA, mixB & 0x1f);
            }
            int current = seed;
            int spread = mixA + ((mixB >>> (current & 0x1f)) - (current + mixB) * 531);
            mixA = spread ^ (spread + state) * 447;
            for (int k = 0; k < 4; k++) {
                // mixA does not change in this loop, so mixB is mixA ^ value on all four passes.
                mixB = mixA ^ value;
                // state cancels itself, so state becomes rotateLeft(mixB, mixA & 0x1f) ^
                // reverseBytes(state).
                state ^= Integer.rotateLeft(mixB, mixA & 0x1f) ^ (Integer.reverseBytes(state) ^ state);
            }
            // Parsed as state -= (mixA + mixB) * 343 - mixA * mixA.
            state -= (mixA + mixB) * 343 - mixA * mixA;
            sorted[x] = Integer.rotateLeft(mixA, 11) ^ state ^ mixB;
        }
        // Insertion sort: with [3, 1, 2] ascending, key 1 moves 3 right to give [1, 3, 2], then
        // key 2 moves 3 to give [1, 2, 3]; at most 496 shifts for 32 values.
        for (int i = 1; i < count; i++) {
            int key = sorted[i];
            int j;
            // Strict comparison stops at equal values, so equal values keep their relative order;
            // j reaches -1 when the key is the new extreme.
            for (j = i - 1; j >= 0 && (reverse ? sorted[j] < key : sorted[j] > key); j--) {
                sorted[j + 1] = sorted[j];
            }
            sorted[j + 1] = key;
        }
        return sorted;
    }

    /**
     * Mixes two integers and folds the gcd of two derived values into the result.
     */
    public long foldGcd(int x, int y) {
        int mixed = x ^ y ^ seed;
        int mix = Integer.bitCount(mixed) ^ 0x2f6be3f1;
        int state = seed;
        // Parsed as mix - (mixed * mixed + (795599857 + seed)).
        int spread = mix - (mixed * mixed + (795599857 + state));
        // mixed shifted by seed's low five bits, minus a constant, rotated by x's low five bits.
        int rotated = Integer.rotateLeft((mixed << (state & 0x1f)) - 731166495, x & 0x1f);
        int current = seed;
        // Parsed as spread - ((mixed * seed) ^ (spread ^ rotated)).
        int folded = spread - (mixed * current ^ (spread ^ rotated));
        int acc = mixed - (current + folded + (mixed + rotated) * 241);
        for (int k = 0; k < 3; k++) {
            // rotated is replaced by acc * acc after each pass, so the next pass reverses the
            // square.
            acc -= (Integer.lowestOneBit(x) ^ folded) + (Integer.reverse(rotated) ^ acc);
            rotated = acc * acc;
        }
        // As in mixGcd, both operands are at least 1 and Integer.MIN_VALUE becomes 2147483648
        // before the offset is added.
        long left = Math.abs((long) x) + (acc & 0xff) + 1L;
        long right = Math.abs((long) y) + (rotated & 0xff) + 1L;
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // The gcd is XORed with the sign-extended int acc ^ (rotateLeft(rotated, 3) -
                // folded).
                return previous ^ (acc ^ Integer.rotateLeft(rotated, 3) - folded);
            }
            right = previous % left;
        }
    }

    public long digestLongs(long[] longs) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mixA = 795599431;
        int mixB = bits ^ 0x2f6be247;
        // A null array gives the hash of the starting values; only the first 32 longs are used.
        int count = longs == null ? 0 : Math.min(longs.length, 32);
        for (int x = 0; x < count; x++) {
            long value = longs[x];
            // High and low words XORed together, as in hashLongs.
            int folded = (int) (value ^ value >>> 32);
            int diff = mixA - folded;
            // mixA - diff is folded, so mixA ^= folded - (mixA >> (mixA & 0x1f)).
            mixA ^= mixA - diff - (mixA >> (mixA & 0x1f));
            for (int k = 0; k < 4; k++) {
                int current = seed;
                if ((diff ^ current) <= state) {
                    // diff ^ diff is 0, so this branch leaves state unchanged.
                    state += diff ^ diff;
                } else {
                    // state cancels, so state becomes reverse(seed).
                    state ^= Integer.reverse(current) ^ state;
                }
            }
            int spread = (diff + diff) * 559;
            // seed * state wraps; only an exact product of 18 takes the else branch.
            if (seed * state != 18) {
                // Parsed as (((mixA << (folded & 0x1f)) + (spread ^ mixA)) ^ mixA) - state *
                // state.
                mixA = ((mixA << (folded & 0x1f)) + (spread ^ mixA) ^ mixA) - state * state;
            } else {
                state -= Integer.rotateLeft(mixA, spread & 0x1f) - (Integer.lowestOneBit(seed) ^ spread);
            }
            // Parsed as (mixA - state) ^ (mixA >>> (mixA & 0x1f)).
            mixB = mixA - state ^ mixA >>> (mixA & 0x1f);
        }
        // High word (rotateLeft(mixA, 2) + mixB) ^ state, low word mixA read unsigned.
        return (long) (Integer.rotateLeft(mixA, 2) + mixB ^ state) << 32 ^ mixA & 0xffffffffL;
    }

    /**
     * Mixes two integers and folds the gcd of two derived values into the result.
     */
    public long reduceGcd(int x, int y) {
        int mixed = x ^ y ^ seed;
        int mix = Integer.bitCount(mixed) ^ 0x2f6be3b4;
        // The constant is unsigned-shifted by mixed's low five bits, giving a non-negative value.
        int shifted = 795599796 >>> (mixed & 0x1f);
        // shifted - shifted * mix is shifted * (1 - mix), wrapping.
        int acc = shifted - shifted * mix;
        int state = seed;
        int spread;
        // mixed * seed wraps, so large products can turn negative and take the first branch.
        if (mixed * state < 10) {
            acc -= mixed ^ mix;
            spread = (mixed + mix) * 599;
        } else {
            spread = state + mixed;
        }
        // Parsed as (mix & 0x3e3) ^ (mix | mixed).
        int masked = mix & 0x3e3 ^ (mix | mixed);
        int low = acc - spread - (masked + masked) * 683;
        int high = masked + (mixed + mixed);
        // As in mixGcd, both operands are at least 1; left takes its offset from mixed and right
        // from low.
        long left = Math.abs((long) x) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) y) + (low & 0xff) + 1L;
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // The gcd is XORed with the sign-extended int mixed ^ rotateLeft(low, 20) ^ high.
                return previous ^ (mixed ^ Integer.rotateLeft(low, 20) ^ high);
            }
            right = previous % left;
        }
    }

    /**
     * Returns the last index whose mixed state equals the target, or -1.
     */
    public int findMatch(int[] ints, int target) {
        int mixed = seed ^ target;
        int reversed = Integer.reverse(mixed);
        int acc = 795598977;
        int mix = reversed ^ 0x2f6be081;
        // A null or empty array, or no match, returns -1.
        int count = ints == null ? 0 : Math.min(ints.length, 32);
        int found = -1;
        for (int x = 0; x < count; x++) {
            int value = ints[x];
            int[] parts = new int[4];
            // Parsed as mixed - (((acc + acc) * 773) ^ (mixed ^ acc)).
            int spread = mixed - ((acc + acc) * 773 ^ (mixed ^ acc));
            int state = seed;
            // acc shifted left by seed's low five bits, 5 for the default seed.
            parts[0] = acc << (state & 0x1f);
            parts[1] = mix * acc;
            parts[2] = (state + spread) * 109;
            // mix with bits 0x2be cleared.
            parts[3] = (mix | mix) ^ mix & 0x2be;
            for (int k = 0; k < 4; k++) {
                int part = parts[k];
                // Parsed as ((acc & 0xc5) ^ (acc | part)) + (part ^ mix), applied in part order.
                acc = (acc & 0xc5 ^ (acc | part)) + (part ^ mix);
            }
            // Parsed as mix ^= rotateRight(spread, value & 0x1f) + ((value | acc) ^ (acc &
            // 0x2ae)).
            mix ^= Integer.rotateRight(spread, value & 0x1f) + ((value | acc) ^ acc & 0x2ae);
            int zero = mix - mix;
            // mix - mix is 0 and 0 shifted is 0, so mixed becomes 0 for each element.
            mixed = zero - (zero << (mix & 0x1f));
            // The loop keeps going after a match and later matches overwrite found; each test
            // depends on all elements up to x through acc and mix.
            if ((Integer.rotateLeft(acc, 20) + mix ^ mixed) == target) {
                found = x;
            }
        }
        return found;
    }

    /**
     * Hashes the string read from its end.
     */
    public int hashStringReversed(String str, int initial) {
        int mixed = initial ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 795599489;
        int mix = reversed ^ 0x2f6be281;
        if (str == null) {
            str = "";
        }
        // Null is treated as empty; the first 64 characters are visited from the last one
        // backward.
        int length = Math.min(str.length(), 64);
        for (int x = 0; x < length; x++) {
            char c = str.charAt(length - 1 - x);
            // mix + mix is even, so the selector is 0 or 2: mix 3 gives 6, and 6 & 3 is 2.
            int doubled = mix + mix;
            switch (doubled & 3) {
                case 0:
                    mixed = acc ^ c;
                    mixed += Integer.rotateRight(acc, mix & 0x1f);
                    break;
                case 1:
                    int state = seed;
                    mix -= (mixed ^ state) + state * mixed;
                    break;
                case 2:
                    // mix ^ (mix ^ acc) is acc, so mix becomes acc.
                    mix ^= mix ^ acc;
                    break;
                case 3:
                    mixed += (seed + acc) * 955 - (mixed + acc) * 641;
                    break;
                default:
                    mixed ^= doubled * 979;
            }
            // Parsed as acc ^ (rotateLeft(acc, c & 0x1f) ^ ((mix | acc) ^ (mix & 0xae))).
            int rotated = acc ^ (Integer.rotateLeft(acc, c & 0x1f) ^ ((mix | acc) ^ mix & 0xae));
            // Parsed as mix += (rotated + mix) ^ ((rotated | c) ^ (rotated & 0x337)).
            mix += rotated + mix ^ ((rotated | c) ^ rotated & 0x337);
            int spread = rotated ^ (mixed + mix) * 861;
            for (int k = 0; k < 2; k++) {
                // The XORed term is spread with bits 0x11f cleared, so spread keeps only bits
                // 0x11f; the second pass leaves it unchanged.
                spread ^= (spread | spread) ^ spread & 0x11f ^ (mix ^ mix);
                // mix += mix * mixed multiplies mix by 1 + mixed, wrapping.
                mix += mix * mixed;
            }
            // mix - mix is 0, so acc is spread ^ ((seed | mixed) ^ (mixed & 0x180)).
            acc = spread ^ mix - mix + ((seed | mixed) ^ mixed & 0x180);
            mixed += mix - c;
        }
        return Integer.rotateLeft(acc, 13) ^ mixed ^ mix;
    }

    /**
     * Produces one byte per input byte, up to 32, with mixed, acc and mix carried across bytes.
     */
    public byte[] cipherBytes(byte[] data, int shift) {
        int mixed = shift ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 795599146;
        int mix = bits ^ 0x2f6be12a;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int x = 0; x < count; x++) {
            byte value = data[x];
            // mixed with bits 0xe cleared, XORed into mix.
            int masked = mix ^ ((mixed | mixed) ^ mixed & 0xe);
            // Parsed as masked ^ ((masked + masked) * 973).
            int spread = masked ^ (masked + masked) * 973;
            for (int k = 0; k < 3; k++) {
                // The test is 1854 * mixed != mixed, or 1853 * mixed != 0; 1853 is odd, so the
                // product wraps to 0 only when mixed is 0, and only then does the else branch run.
                if ((mixed + mixed) * 927 != mixed) {
                    // Parsed as mixed -= (bitCount(seed) ^ acc) - (mixed with bits 0x39a cleared).
                    mixed -= (Integer.bitCount(seed) ^ acc) - ((mixed | mixed) ^ mixed & 0x39a);
                } else {
                    // mixed is 0 here, so seed * mixed adds nothing and only the spread term
                    // changes acc.
                    acc += seed * mixed + ((spread | acc) ^ spread & 0x342);
                }
            }
            mix = spread + (mixed + acc);
            // highestOneBit of a negative byte is Integer.MIN_VALUE after sign extension; byte 5
            // gives 4.
            mixed -= (Integer.highestOneBit(value) ^ acc) + mix * acc;
            // Low 8 bits of (rotateLeft(acc, 6) - mix) ^ mixed.
            out[x] = (byte) (Integer.rotateLeft(acc, 6) - mix ^ mixed);
        }
        return out;
    }
}
