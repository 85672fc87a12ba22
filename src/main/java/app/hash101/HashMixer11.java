/*
 * Deterministic mixing routines that turn ints, longs, byte arrays, strings, string arrays and
 * string maps into scrambled numbers, encoded strings, split pieces, bucket counts, sorted arrays
 * or relabeled maps. Each method starts from its own fixed constants plus the public migrationSeed
 * field and keeps every other piece of state in locals, so calls do not affect each other and call
 * order does not matter. Apart from mixWithScrambler, which also depends on Scrambler, the same
 * inputs and the same seed always give the same output. Inputs are bounded before any mixing:
 * arrays to their first 32 elements, strings to their first 64 chars, and a null array, string or
 * map is treated as empty.
 */
package app.hash101;

import app.hash100.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer, string, array and map mixing routines keyed by {@link #migrationSeed}.
 */
public final class HashMixer11 {

    /**
     * Every method reads this at call time and none of them writes it. Assigning a new value
     * changes every later result, so outputs computed under one seed cannot be matched against
     * outputs computed under another.
     */
    public int migrationSeed = 398185;
    public final long baseValue;

    /**
     * Only sets baseValue. migrationSeed already holds its field initializer 398185 when this body
     * runs.
     */
    public HashMixer11() {
        baseValue = 865876116L;
    }

    /**
     * Returns one prefix value per input element, at most 32. Each step runs three shift rounds
     * over state and mix, packs a 64-bit word and XORs it into total, so result[i] is the XOR of
     * the words for steps 0 through i. A null or empty array gives a zero-length array.
     */
    public long[] accumulateXor(int[] values) {
        int state = migrationSeed;
        int swapped = Integer.reverseBytes(state);
        int acc = 865876209;
        int mix = swapped ^ 0x339c38f1;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int rounds = 3;
            do {
                // Shift distances are masked to 0..31. When state & 0x1f is 0, for example state =
                // 32, the shift leaves mix unchanged and state ^= mix applies mix as it is.
                state ^= mix << (state & 0x1f);
                mix += state >> (state & 0x1f);
            } while (--rounds > 0);
            // Java binds + tighter than ^, so this is state ^ (state + mix), not (state ^ state) +
            // mix.
            int next = state ^ state + mix;
            acc += Integer.rotateLeft(mix, migrationSeed & 0x1f) + (next - migrationSeed);
            mix = Integer.rotateRight(mix, mix & 0x1f) + (acc << (next & 0x1f));
            state = next - ((next | acc) ^ next & 0xd8);
            // After << 32 the upper 32 bits hold the three-way fold and the lower 32 bits hold acc
            // zero-extended. The 0xffffffffL mask is needed because an int widens with sign
            // extension: acc = -1 would otherwise set all 64 bits and wipe out the upper half
            // through the XOR.
            total ^= (long) (Integer.rotateLeft(acc, 4) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Returns the greatest common divisor of two widened operands XORed with a value built from
     * base and mix. The four-round loop only reshapes mix and seed before the divisor step. offset
     * is base - base, which is 0, so the first operand is |first| + 1 and the second is |second| +
     * (base & 0xff) + 1.
     */
    public long pairGcdMix(int first, int second) {
        int seed = first ^ second ^ migrationSeed;
        int rotated = Integer.rotateRight(Integer.reverseBytes(seed) ^ 0x339c3a47, seed & 0x1f);
        int base = 865876551 + ((0x339c3a47 | seed) ^ 0x45 ^ ((rotated | 0x339c3a47) ^ rotated & 0x377));
        int mix = rotated ^ migrationSeed * seed - (seed - rotated);
        for (int round = 0; round < 4; round++) {
            if ((mix ^ seed) < base) {
                mix += mix + first ^ base + seed;
            } else {
                seed += mix + mix - (Integer.highestOneBit(seed) ^ seed);
            }
        }
        int offset = base - base;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: |(long) -2147483648|
        // is 2147483648, while the int Math.abs would return the same negative value. The + 1
        // makes both operands at least 1, so the first % never divides by zero.
        long left = Math.abs((long) first) + (offset & 0xff) + 1L;
        long right = Math.abs((long) second) + (base & 0xff) + 1L;
        // Euclid's algorithm on the two widened operands
        while (true) {
            // Each pass moves (left, right) to (right, left % right) and stops when the new left
            // is 0, returning the previous left, which is the GCD. For 13 and 19: (13,19) →
            // (19,13) → (13,6) → (6,1) → (1,0), giving 1. When left < right the first pass only
            // swaps the two operands.
            long previous = left;
            left = right;
            if (left == 0L) {
                // + binds tighter than ^, so the GCD is XORed with offset ^ (rotateLeft(base, 28)
                // + mix).
                return previous ^ (offset ^ Integer.rotateLeft(base, 28) + mix);
            }
            right = previous % left;
        }
    }

    /**
     * Encodes the first 64 chars of text, read back to front, into a string of the same length
     * whose chars all lie in 32..95. Each char changes state, which carries forward, so an output
     * char depends on every char consumed before it. Null text gives "".
     */
    public String baseToHex(String text) {
        int state = migrationSeed;
        int reversed = Integer.reverse(state);
        int acc = 865876561;
        int mix = reversed ^ 0x339c3a51;
        if (text == null) {
            text = "";
        }
        // Caps the work at 64 chars. A longer text still produces exactly 64 output chars.
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Reads backwards: index 0 takes char length-1, so "abc" is consumed as c, b, a.
            char ch = text.charAt(length - 1 - index);
            acc ^= Integer.reverseBytes(mix) ^ state;
            state = state ^ mix << (ch & 0x1f) ^ migrationSeed * mix;
            int folded = mix ^ Integer.reverse(state);
            mix = folded ^ (state << (folded & 0x1f) ^ acc + acc);
            int rounds = 3;
            // The body runs for rounds 3, 2 and 1 and exits when rounds reaches 0. remaining is
            // computed before the test so it is ready for the decrement at the bottom.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix -= mix * mix;
                acc -= acc - state ^ (state ^ mix);
                rounds = remaining;
            }
            // Keeps 6 bits and adds 32, so every output char is in 32..95: a masked 0 maps to a
            // space and 63 maps to '_'.
            builder.append((char) (((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Builds mix and tail from first, second and migrationSeed. It returns the GCD of |first| +
     * (mix & 0xff) + 1 and |second| + 234, XORed with mix ^ (rotateLeft(865876713, 6) - tail).
     */
    public long digestPairToInt(int first, int second) {
        int seed = first ^ second ^ migrationSeed;
        int bits = Integer.bitCount(seed) ^ 0x339c3ae9;
        int spread = bits - (seed + bits + (Integer.lowestOneBit(bits) ^ bits));
        int mix = seed + ((spread | seed) ^ spread & 0x2b0);
        int acc = (spread | 0x339c3ae9) ^ 0x241 ^ mix - mix;
        // The constant is odd, so a left shift by 1..31 always changes it. The else arm therefore
        // runs only when first & 0x1f is 0, for example first = 0, 32 or -32.
        if (865876713 << (first & 0x1f) != 865876713) {
            mix = mix - ((Integer.reverseBytes(mix) ^ acc) - Integer.rotateLeft(acc, acc & 0x1f))
                    + (Integer.reverse(migrationSeed) ^ 0x339c3ae9);
        } else {
            acc += (mix + first) * 665;
        }
        // The added term is the same in every round, so acc grows by four times that amount,
        // wrapping on int overflow.
        for (int round = 0; round < 4; round++) {
            acc += Integer.rotateRight(865876713, 9) - Integer.rotateLeft(mix, 9);
        }
        int tail = acc - ((mix >> (mix & 0x1f)) - 865876481);
        long left = Math.abs((long) first) + (mix & 0xff) + 1L;
        // The second operand uses the fixed 233 instead of a mixed byte, so it is always |second|
        // + 234.
        long right = Math.abs((long) second) + 233 + 1L;
        // Same Euclid loop as in pairGcdMix: both operands are at least 1, and the loop ends when
        // the remainder reaches 0.
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (mix ^ Integer.rotateLeft(865876713, 6) - tail);
            }
            right = previous % left;
        }
    }

    /**
     * Copies every entry into a new LinkedHashMap in the source's iteration order. Each key is
     * rewritten as prefix + key + a hex suffix and each value is passed through String.valueOf. A
     * null source gives an empty map, a null prefix acts as "", and a null key or value becomes
     * "null". state, acc and mix carry from one entry to the next, so the suffix depends on what
     * came before. If two rewritten keys are equal, the later put replaces the earlier value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int state = migrationSeed;
        int reversed = Integer.reverse(state);
        int acc = 865876996;
        int mix = reversed ^ 0x339c3c04;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            for (int round = 0; round < 4; round++) {
                if (mix * state >= round) {
                    acc ^= state + acc;
                } else {
                    mix += acc - mix;
                }
            }
            // (state | state) is state, and state ^ (state & 0x74) clears the bits of 0x74. Those
            // bits miss the low two, so branch equals state & 3 and always falls in 0..3.
            int branch = ((state | state) ^ state & 0x74) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state = state + state + (mix - hash);
                        } else {
                            acc ^= (state | mix) ^ state & 0x25a;
                        }
                    } else {
                        acc = Integer.rotateRight(state, acc & 0x1f);
                    }
                } else {
                    state ^= state - acc + Integer.rotateLeft(state, migrationSeed & 0x1f);
                }
            } else {
                acc += Integer.reverse(acc) ^ acc;
            }
            acc -= Integer.rotateRight(mix, acc & 0x1f) - (Integer.reverse(state) ^ mix);
            int seed = migrationSeed;
            int sum = state + (state ^ seed);
            state = sum + ((seed | acc) ^ acc & 0x203 ^ sum * mix);
            // Integer.toHexString prints the int as unsigned lower-case hex without leading zeros,
            // so the suffix is 1 to 8 chars: -1 gives ffffffff and 26 gives 1a.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 21) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Cuts the first 64 chars of text into consecutive pieces, closing a piece after the current
     * char whenever bits 0 and 2 of the fold are both clear. Joining the pieces in order gives
     * back that prefix, and no piece is ever empty. Empty or null text gives an empty list.
     */
    public List<String> splitByHash(String text) {
        int state = migrationSeed;
        int reversed = Integer.reverse(state);
        int acc = 865877019;
        int mix = reversed ^ 0x339c3c1b;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            // Parenthesized as acc - (acc ^ mix). next starts there and may change in the branch
            // below before it feeds acc.
            int next = acc - (acc ^ mix);
            state -= ((state | mix) ^ state & 0x1a7) + state * ch;
            // Multiplying by 593 and masking with 3 keeps branch in 0..3. Branches 2 and 3 share
            // the first arm, which alters next.
            int branch = (state + ch) * 593 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    next += (Integer.reverse(mix) ^ state) - Integer.rotateLeft(mix, mix & 0x1f);
                } else {
                    state += Integer.bitCount(state) ^ state;
                }
            } else {
                mix += mix ^ ch;
            }
            // A new two-slot array for each char. taps[0] and taps[1] supply the rotation
            // distances for the two mix rounds below.
            int[] taps = new int[2];
            acc = next - (((state | ch) ^ state & 0x37a) + Integer.rotateRight(mix, mix & 0x1f))
                    - ((Integer.highestOneBit(state) ^ state) + (mix + mix) * 697);
            taps[0] = state * acc;
            taps[1] = (acc | mix) ^ acc & 0x45;
            for (int tap = 0; tap < 2; tap++) {
                mix += mix - mix ^ Integer.rotateRight(mix, taps[tap] & 0x1f);
            }
            builder.append(ch);
            // Mask 5 tests bits 0 and 2. A fold ending in binary 1010 causes a cut; one ending in
            // 0001 does not.
            if (((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing chars that never reached a cut point, so no processed char is lost.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Mixes each of the first 32 values into an int, with state, acc and mix carried across
     * positions. It then sorts the mixed ints ascending, or descending when descending is true.
     * The output has the capped input length, and null gives an empty array.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int state = migrationSeed;
        int reversed = Integer.reverse(state);
        int acc = 865876716;
        int mix = reversed ^ 0x339c3aec;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 2; round++) {
                state ^= (state + state) * 291 - (mix + acc) * 183;
            }
            // (acc | acc) is acc, so folded is acc + (acc with the bits of 0x3d5 cleared).
            int folded = acc + ((acc | acc) ^ acc & 0x3d5);
            if (mix * folded >= folded) {
                state = (Integer.reverse(folded) ^ folded) - Integer.rotateRight(state, value & 0x1f);
                acc = mix - state + (mix - folded);
            } else {
                acc = mix >> (mix & 0x1f);
            }
            mix = acc + value - ((migrationSeed | state) ^ state & 0x346);
            state += state - value;
            result[index] = Integer.rotateLeft(acc, 29) ^ state ^ mix;
        }
        // insertion sort
        for (int index = 1; index < count; index++) {
            int current = result[index];
            int pos;
            // Moves entries that are larger (or, when descending, smaller) one slot to the right
            // until the insertion point is found. The strict comparison leaves equal values in
            // their original order, so the sort is stable. For ascending [5, 2, 9], pass 1 shifts
            // 5 and puts 2 first; pass 2 sees 5 is not above 9 and leaves the order [2, 5, 9].
            for (pos = index - 1; pos >= 0 && (descending ? result[pos] < current : result[pos] > current); pos--) {
                result[pos + 1] = result[pos];
            }
            // The loop stops one slot before the insertion point, so pos is moved back up. When
            // nothing shifted, pos returns to index and current stays where it was.
            pos++;
            result[pos] = current;
        }
        return result;
    }

    /**
     * Returns one long per element, at most 32. Each packed word is subtracted from the running
     * total, so result[i] is the negated sum of words 0 through i, modulo 2^64.
     */
    public long[] accumulateNetShift(int[] values) {
        int state = migrationSeed;
        int reversed = Integer.reverse(state);
        int acc = 865876923;
        int mix = reversed ^ 0x339c3bbb;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int spread = state ^ ((acc + mix) * 97 ^ (migrationSeed + state) * 241);
            int swapped = spread ^ Integer.reverseBytes(spread);
            state = (swapped & 0x393 ^ (swapped | swapped)) + acc * acc;
            // value & 0x1f gives a shift of 0..31. The else arm below uses it to subtract state <<
            // shift from acc.
            int shift = value & 0x1f;
            Integer.rotateRight(state, shift);
            for (int round = 0; round < 2; round++) {
                mix += Integer.rotateLeft(mix, mix & 0x1f) + (state << (state & 0x1f));
            }
            // highestOneBit keeps only the top set bit of value: 0 for 0, Integer.MIN_VALUE for
            // any negative, so a negative value flips acc's sign bit before the comparison.
            if ((Integer.highestOneBit(value) ^ acc) >= 31) {
                state += acc - mix ^ ((mix | value) ^ mix & 0x328);
                mix -= mix - acc;
            } else {
                acc -= state << shift;
            }
            acc ^= value * mix ^ acc + mix;
            // Same packing as the other accumulators: fold in the upper half, acc zero-extended in
            // the lower half. Here the word is subtracted, not added.
            total -= (long) (Integer.rotateLeft(acc, 1) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Returns five counters. Each of the first 64 positions of text adds between 1 and 4 to one
     * bucket chosen from the mixed state, so the counters sum to between the processed length and
     * four times it. Null or empty text gives five zeros.
     */
    public int[] bucketByMask(String text) {
        int state = migrationSeed;
        int mix = Integer.reverseBytes(state) ^ 0x339c38fb;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int index = 0; index < length; index++) {
            text.charAt(length - 1 - index);
            state ^= state ^ 0x339c38fb;
            int next = mix ^ (Integer.highestOneBit(migrationSeed) ^ 0x339c38fb) - (865876219 - state);
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                next = next + (Integer.rotateRight(865876219, next & 0x1f) + (Integer.lowestOneBit(next) ^ 0x339c38fb))
                        ^ (Integer.reverseBytes(state) ^ state);
                rounds = remaining;
            }
            // Rotating the constant by state & 0x1f and masking with 3 picks one of four updates
            // for state or next.
            int branch = Integer.rotateRight(865876219, state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state ^= next + 865876219 + Integer.rotateLeft(865876219, 27);
                    } else {
                        int masked = migrationSeed ^ 0x339c38fb;
                        state = Integer.bitCount(state) ^ next ^ masked;
                    }
                } else {
                    next ^= (state ^ state) - (Integer.reverseBytes(865876219) ^ state);
                }
            } else {
                next += Integer.rotateRight(next, migrationSeed & 0x1f);
            }
            mix = next - (state + next) * 337;
            // Clearing the sign bit before % 5 keeps the index in 0..4, because Java's % keeps the
            // sign of the left operand. For example, -7 % 5 is -2, but (-7 & 0x7fffffff) % 5 is
            // 2147483641 % 5, which is 1. (mix & 3) + 1 adds 1 to 4.
            buckets[((Integer.rotateLeft(865876219, 9) - mix ^ state) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one long per element, at most 32, as a running sum of packed words. The sum wraps on
     * long overflow.
     */
    public long[] accumulateSum(int[] values) {
        int state = migrationSeed;
        int bits = Integer.bitCount(state);
        int acc = 865876857;
        int mix = bits ^ 0x339c3b79;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            // Parses as acc ^ bitCount(value) ^ (mix - migrationSeed), because - binds tighter
            // than ^.
            int next = acc ^ Integer.bitCount(value) ^ mix - migrationSeed;
            // (mix ^ mix) is 0, so the first arm runs exactly when next is positive.
            if ((mix ^ mix) < next) {
                mix ^= state ^ next ^ state + mix;
            } else {
                state -= Integer.rotateRight(mix, state & 0x1f) ^ (state + mix) * 389;
            }
            // >>> shifts in zeros, so next >>> 31 is just the sign bit as 0 or 1. + binds before
            // ^, so acc is next ^ (state * next + that shifted value).
            acc = next ^ state * next + (next >>> (value & 0x1f));
            state ^= mix ^ mix;
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (acc * mix < mix) {
                    state = (acc ^ mix) - (state - state);
                } else {
                    acc -= migrationSeed ^ state;
                }
                rounds = remaining;
            }
            // Adds the packed word: rotated fold in the upper 32 bits, acc zero-extended in the
            // lower 32.
            total += (long) (Integer.rotateLeft(acc, 14) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Copies entries in source order under the same null rules as prefixMapKeys. Here
     * key.hashCode() sets the rotation of mix in folded, so the hex suffix depends on the key text
     * as well as the state carried from earlier entries. Equal rewritten keys keep the later
     * value.
     */
    public Map<String, String> tagMapKeys(Map<String, String> source, String prefix) {
        int state = migrationSeed;
        int bits = Integer.bitCount(state);
        int acc = 865876712;
        int mix = bits ^ 0x339c3ae8;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            mix += state * state;
            acc -= (Integer.reverse(mix) ^ mix) - (Integer.lowestOneBit(migrationSeed) ^ state);
            for (int round = 0; round < 2; round++) {
                int sum = state + (state + acc - (migrationSeed + state));
                state = sum - (Integer.rotateRight(acc, sum & 0x1f) + (Integer.highestOneBit(acc) ^ sum));
            }
            int folded = state + Integer.rotateLeft(mix, hash & 0x1f);
            int rounds = 4;
            // The do-while runs with rounds 4, 3, 2 and 1. rounds also enters the arithmetic, both
            // as an added term and as a rotation distance.
            do {
                int step = acc - (Integer.bitCount(mix) ^ acc ^ (folded + folded) * 241);
                acc = step + ((mix + rounds) * 217 - Integer.rotateLeft(step, rounds & 0x1f));
            } while (--rounds > 0);
            state = (folded + migrationSeed) * 489 + (folded + acc);
            // The suffix is toHexString of (rotateLeft(acc, 16) + mix) ^ state: unsigned
            // lower-case hex, 1 to 8 chars.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 16) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps one int to another with no state kept between calls. It derives seed, spread and mix
     * from value and migrationSeed, runs four rounds that adjust seed, and folds mix and seed into
     * the result.
     */
    public int mixInt(int value) {
        int seed = migrationSeed ^ value;
        int swapped = Integer.reverseBytes(seed) ^ 0x339c3a88;
        // Parses as swapped ^ ((swapped >>> (swapped & 0x1f)) - ((0x339c3a88 | value) ^ 0x208)).
        int spread = swapped ^ (swapped >>> (swapped & 0x1f)) - ((0x339c3a88 | value) ^ 0x208);
        Integer.rotateLeft(865876616, spread & 0x1f);
        int zero = spread - spread;
        int mix = spread ^ (seed * spread ^ (zero + zero) * 161);
        for (int round = 0; round < 4; round++) {
            // zero is spread - spread, which is always 0, so this checks whether mix equals the
            // round number 0..3.
            if ((mix ^ zero) == round) {
                seed -= zero >> (value & 0x1f) ^ (Integer.reverseBytes(value) ^ mix);
            } else {
                seed += seed * zero + (Integer.bitCount(migrationSeed) ^ seed);
            }
        }
        int tail = mix + (Integer.highestOneBit(mix) ^ zero);
        // Evaluates as (rotateLeft(zero, 18) - tail) ^ seed. Because zero is 0, that is (-tail) ^
        // seed.
        return Integer.rotateLeft(zero, 18) - tail ^ seed;
    }

    /**
     * Splits the first 64 chars of text into pieces, cutting after a char whenever bit 2 of the
     * fold is clear. It returns the pieces as an array whose concatenation equals that prefix.
     * Null or empty text gives a zero-length array.
     */
    public String[] splitByMask(String text) {
        int state = migrationSeed;
        int bits = Integer.bitCount(state);
        int acc = 865876330;
        int mix = bits ^ 0x339c396a;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            // + binds tighter than ^: next is (mix + (mix >>> (mix & 0x1f))) ^ ((acc + ch) * 937).
            int next = mix + (mix >>> (mix & 0x1f)) ^ (acc + ch) * 937;
            int rounds = 4;
            do {
                if ((next + acc) * 3 <= rounds) {
                    acc -= next - migrationSeed ^ state + acc;
                } else {
                    state = acc ^ acc;
                }
            } while (--rounds > 0);
            int shifted = acc - (next << (state & 0x1f));
            // The shifted value can wrap negative, and any negative also passes the <= 4 test.
            if (next << (migrationSeed & 0x1f) <= 4) {
                state += (Integer.bitCount(state) ^ next) + (state + ch);
                mix = next ^ Integer.rotateRight(next, state & 0x1f);
            } else {
                mix = shifted - ch - (shifted & 0x1ae ^ (shifted | shifted));
            }
            acc = state + ch;
            builder.append(ch);
            // Mask 4 tests only bit 2. A fold ending in binary 011 cuts; one ending in 100 does
            // not.
            if (((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // toArray with an array of exactly parts.size() slots fills and returns that array. An
        // empty list gives a zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Produces one output byte per input position for up to 32 bytes. Each byte is the low 8 bits
     * of a fold of acc, seed and mix, and key is XORed into the starting seed. Null input gives an
     * empty array.
     */
    public byte[] foldChunksToLongs(byte[] bytes, int key) {
        int seed = key ^ migrationSeed;
        int swapped = Integer.reverseBytes(seed);
        int acc = 865876197;
        int mix = swapped ^ 0x339c38e5;
        int index = 0;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] result = new byte[count];
        for (; index < count; index++) {
            byte current = bytes[index];
            // Runs four rounds that rebuild mix from seed and acc, which stay unchanged during
            // these rounds.
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int folded = seed ^ acc;
                mix = folded ^ folded - seed - (acc + seed) * 711;
                rounds = remaining;
            }
            int next = acc - (seed - mix);
            seed = Integer.reverse(seed) ^ next ^ (mix + seed) * 101;
            int sum = next + mix;
            // sum * 749 may overflow and wrap, so large sums can land on either side of the
            // comparison.
            if (sum * 749 > mix) {
                seed -= (mix + mix) * 357;
                mix ^= mix << (seed & 0x1f);
            } else {
                next = sum * 177 + sum * 127;
            }
            acc = next + (seed >>> (mix & 0x1f));
            // The (byte) cast keeps only the low 8 bits: 0x1ff becomes (byte) 0xff, which is -1.
            result[index] = (byte) (Integer.rotateLeft(acc, 15) ^ seed ^ mix);
        }
        return result;
    }

    /**
     * Splits the first 64 chars of text into an array of pieces, cutting after a char whenever bit
     * 2 of (rotateLeft(acc, 15) + mix) ^ state is clear. The pieces join back into that prefix.
     * Null or empty text gives a zero-length array.
     */
    public String[] splitToArray(String text) {
        int state = migrationSeed;
        int swapped = Integer.reverseBytes(state);
        int acc = 865876163;
        int mix = swapped ^ 0x339c38c3;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            // state * mix masked with 3 gives 0..3. Branches 0 and 1 change state; branches 2 and
            // 3 change acc.
            int branch = state * mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc = ((state | state) ^ state & 0x20f) - (mix + ch) * 429;
                    } else {
                        acc += (mix | ch) ^ mix & 0x35f;
                    }
                } else {
                    state -= (state + mix) * 371;
                }
            } else {
                state = acc + acc;
            }
            int next = mix + (state - acc);
            mix = next - (next - next);
            // acc doubles and gains mix, wrapping on overflow, so it carries forward into the next
            // char.
            acc += acc + mix;
            Integer.rotateLeft(state, ch & 0x1f);
            for (int round = 0; round < 3; round++) {
                mix ^= mix * state;
            }
            builder.append(ch);
            // Parses as ((rotateLeft(acc, 15) + mix) ^ state) & 4, because + binds before ^.
            if (((Integer.rotateLeft(acc, 15) + mix ^ state) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scans up to 32 values and computes a digest for each position. The seed starts as
     * migrationSeed ^ target and carries across positions. Returns the last index whose digest
     * equals target, or -1 when none match or values is null or empty.
     */
    public int indexOfDigest(int[] values, int target) {
        int seed = migrationSeed ^ target;
        int bits = Integer.bitCount(seed);
        int acc = 865876843;
        int mix = bits ^ 0x339c3b6b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rotated = seed ^ Integer.rotateLeft(seed, mix & 0x1f);
            int shift = value & 0x1f;
            int spread = rotated ^ (acc * rotated ^ rotated >> shift);
            mix -= spread ^ mix;
            int square = mix * mix;
            acc ^= spread + value ^ square;
            // << binds tighter than &, so branch is (spread << shift) & 3. When shift is 2..31 the
            // low two bits are 0 and branch is 0. With shift 0 it is spread & 3, and with shift 1
            // it is 0 or 2.
            int branch = spread << shift & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc -= Integer.rotateLeft(acc, migrationSeed & 0x1f) + (Integer.highestOneBit(value) ^ acc);
                        } else {
                            acc = acc + spread - (value + mix);
                        }
                    } else {
                        spread = acc >> (migrationSeed & 0x1f) ^ square;
                    }
                } else {
                    delta = acc >>> shift;
                    mix -= delta;
                }
            } else {
                delta = (migrationSeed + spread) * 357;
                mix -= delta;
            }
            // The three taps are each subtracted from seed through (tap | mix) ^ (mix & 0x3b4).
            int[] taps = new int[3];
            seed = spread ^ (spread << (acc & 0x1f)) + ((mix | mix) ^ mix & 0xf6);
            taps[0] = Integer.rotateRight(acc, migrationSeed & 0x1f);
            taps[1] = seed ^ seed;
            taps[2] = Integer.rotateLeft(acc, shift);
            for (int tap = 0; tap < 3; tap++) {
                seed -= (taps[tap] | mix) ^ mix & 0x3b4;
            }
            // A later match overwrites found, so with matches at 2 and 7 the method returns 7.
            if ((Integer.rotateLeft(acc, 10) + mix ^ seed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Counts up to 32 items by a key made of the trimmed item plus a hex suffix of 0..1f. A null
     * item counts under the label "" and hashes as 0. The LinkedHashMap keeps keys in first-seen
     * order.
     */
    public Map<String, Integer> countTagged(String[] items) {
        int state = migrationSeed;
        int bits = Integer.bitCount(state);
        int acc = 865876779;
        int mix = bits ^ 0x339c3b2b;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            int hash = item == null ? 0 : item.hashCode();
            int rounds = 4;
            // Four rounds recompute acc from state and migrationSeed and fold each round number
            // into mix.
            do {
                int seed = migrationSeed;
                acc = (state + seed) * 247 - Integer.rotateRight(acc, seed & 0x1f);
                mix ^= (state ^ rounds) + (acc ^ rounds);
            } while (--rounds > 0);
            int spread = acc ^ acc >> (state & 0x1f);
            Integer.bitCount(mix);
            for (int round = 0; round < 2; round++) {
                mix = spread - spread - (mix ^ spread);
            }
            int folded = spread - (spread - mix);
            acc = folded - Integer.rotateRight(folded, hash & 0x1f);
            String label = items[index];
            // The suffix is the fold masked to 0..31 in hex, so one or two chars from 0 to 1f;
            // label "a" with fold bits 26 gives "a1a". Different labels can meet after the suffix
            // is added: "a1" + "f" and "a" + "1f" both give "a1f", and their counts merge.
            String key = (label == null ? "" : label.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 16) + mix ^ state) & 0x1f);
            Integer existing = counts.get(key);
            int total = 1;
            // A key seen for the first time stores 1; a repeat stores its previous count plus 1.
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Counts up to 32 items by the trimmed item plus a 0..1f hex suffix, under the same null and
     * merge rules as countTagged. Here state carries across items through several nonlinear
     * updates.
     */
    public Map<String, Integer> countLabeled(String[] items) {
        int state = migrationSeed;
        int bits = Integer.bitCount(state);
        int acc = 865876738;
        int mix = bits ^ 0x339c3b02;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int folded = mix ^ state;
            int spread = mix - (folded - folded);
            acc += (migrationSeed | state) ^ state & 0x3b;
            int total = 1;
            // The loop body runs exactly once, with remaining = 0 inside it.
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state = state - (acc * spread ^ Integer.rotateLeft(state, migrationSeed & 0x1f))
                        ^ (spread >>> (migrationSeed & 0x1f)) - ((spread | remaining) ^ spread & 0x346);
                rounds = remaining;
            }
            state -= (state ^ acc) - (acc >> (hash & 0x1f));
            // The doubling wraps, so besides acc <= 1 and negative acc, large values also take
            // this arm: acc = 1073741824 doubles to Integer.MIN_VALUE.
            if (acc + acc <= 3) {
                state -= Integer.lowestOneBit(migrationSeed) ^ state;
                spread ^= (hash + state) * 337 ^ acc + state;
            } else {
                acc += state * spread - (spread - hash);
            }
            mix = (spread + spread) * 851;
            String label = items[index];
            // The suffix is toHexString of ((rotateLeft(acc, 21) + mix) ^ state) & 0x1f, so one or
            // two hex chars.
            String key = (label == null ? "" : label.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x1f);
            Integer existing = counts.get(key);
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Passes value through a new Scrambler, then mixes the scrambled int with migrationSeed and
     * fixed constants. The result is repeatable only as far as scramble is.
     */
    public int mixWithScrambler(int value) {
        int scrambled = new Scrambler().scramble(value);
        int seed = migrationSeed ^ scrambled;
        int reversed = Integer.reverse(seed) ^ 0x339c3950;
        // offset starts as the constant minus migrationSeed and, in the else arm, is later folded
        // with reversed and seed.
        int offset = 865876304 - migrationSeed;
        // Parses as ((reversed | offset) ^ (reversed & 0x26b)) != scrambled, because & binds
        // before ^.
        if (((reversed | offset) ^ reversed & 0x26b) != scrambled) {
            reversed ^= seed ^ scrambled;
            seed ^= seed + offset + reversed * scrambled;
        } else {
            offset = offset ^ reversed ^ (Integer.reverse(seed) ^ seed);
        }
        Integer.bitCount(seed);
        int same = seed | seed;
        for (int round = 0; round < 4; round++) {
            reversed ^= offset - offset - (seed & 0x65 ^ same);
        }
        int diff = (scrambled ^ offset) - (reversed - seed);
        int tail = reversed + diff ^ reversed;
        // * binds before ^, so the middle term is (diff + tail) * 771, XORed with diff,
        // rotateLeft(offset, 26) and tail.
        return diff ^ (diff + tail) * 771 ^ Integer.rotateLeft(offset, 26) ^ tail;
    }

    /**
     * Folds up to 32 longs into one packed long. Null or empty input returns the packing of the
     * starting acc, mix and state.
     */
    public long foldLongs(long[] values) {
        int state = migrationSeed;
        int swapped = Integer.reverseBytes(state);
        int acc = 865876791;
        int mix = swapped ^ 0x339c3b37;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            Integer.highestOneBit((int) (value ^ value >>> 32));
            Integer.reverse(acc);
            for (int round = 0; round < 4; round++) {
                state = mix - mix;
            }
            int rotated = Integer.rotateLeft(acc, migrationSeed & 0x1f);
            state ^= Integer.rotateLeft(mix, rotated & 0x1f);
            acc = (rotated >>> (migrationSeed & 0x1f)) + (mix + mix);
        }
        // Upper half is (rotateLeft(acc, 27) - mix) ^ state; lower half is acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 27) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns four counters. Each of the first 64 chars adds 1 to 4 to the bucket chosen by the
     * masked fold, so the total is between the processed length and four times it.
     */
    public int[] bucketMod4(String text) {
        int state = migrationSeed;
        int swapped = Integer.reverseBytes(state);
        int acc = 865877058;
        int mix = swapped ^ 0x339c3c42;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[4];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int base = state - (mix - mix);
            int next = mix - (base * mix - Integer.rotateLeft(acc, acc & 0x1f));
            state = base + (base + next) * 373;
            acc ^= (Integer.lowestOneBit(next) ^ next) + (Integer.highestOneBit(state) ^ acc);
            // lowestOneBit(migrationSeed) ^ next masked with 3 selects an update. Branch 0
            // rebuilds next from the char, while branches 1 to 3 change state.
            int branch = (Integer.lowestOneBit(migrationSeed) ^ next) & 3;
            int rounds = 2;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        state ^= ch + acc ^ acc - migrationSeed;
                    } else if (branch != 3) {
                        next -= acc * acc;
                    } else {
                        int sum = next + acc;
                        delta = sum + sum;
                        state -= delta;
                    }
                } else {
                    delta = state + next + (acc - next);
                    state -= delta;
                }
            } else {
                next = (ch ^ state) - (next + next);
            }
            // Two rounds that rewrite acc and state from migrationSeed and next.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int seed = migrationSeed;
                acc -= acc - seed ^ (acc ^ next);
                state = ((seed | acc) ^ acc & 0x138) - (state + acc);
                rounds = remaining;
            }
            mix = next ^ (next - acc ^ (Integer.highestOneBit(migrationSeed) ^ state));
            // Sign bit cleared before % 4 so the index is 0..3; (mix & 3) + 1 adds 1 to 4.
            buckets[((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one long per element, at most 32, as a running total from which each packed word is
     * subtracted. The upper half of each word comes from mix and state, and the lower half is the
     * constant 865876476.
     */
    public long[] foldNonNegativeInts(int[] values) {
        int state = migrationSeed;
        int mix = Integer.reverseBytes(state) ^ 0x339c39fc;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            // value & 0x1f sets how far the constant is rotated right; value is also added back
            // through (865876476 - value).
            int next = state - (Integer.rotateRight(865876476, value & 0x1f) - (865876476 - value));
            mix += next ^ mix;
            int rounds = 4;
            do {
                // (mix | mix) is mix, and mix ^ (mix & 0x32d) clears the bits of 0x32d before
                // comparing against the round number 4..1.
                if (((mix | mix) ^ mix & 0x32d) >= rounds) {
                    next += Integer.rotateLeft(next, migrationSeed & 0x1f) - (next + value);
                } else {
                    mix ^= (next | rounds) ^ next & 0x8c ^ (0x339c39fc ^ next);
                }
            } while (--rounds > 0);
            int product = mix * 865876476;
            state = product + product;
            total -= (long) (Integer.rotateLeft(865876476, 9) + mix ^ state) << 32 ^ 865876476 & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Returns the GCD of |first| + (low & 0xff) + 1 and |second| + (high & 0xff) + 1, XORed with
     * low ^ (rotateLeft(high, 9) + spread). low and high are derived from first, second and
     * migrationSeed.
     */
    public long pairGcdScramble(int first, int second) {
        int seed = first ^ second ^ migrationSeed;
        int bits = Integer.bitCount(seed) ^ 0x339c391a;
        int product = seed * first - Integer.rotateLeft(865876250, seed & 0x1f);
        int spread = bits - ((seed + product) * 239 ^ bits - product);
        int folded = seed - ((spread | spread) ^ spread & 0x39d);
        int mix;
        // lowestOneBit isolates the lowest set bit of spread. XORing it into folded decides
        // between the product-based mix and the seed-based mix.
        if ((Integer.lowestOneBit(spread) ^ folded) < folded) {
            mix = product * folded ^ (product + folded) * 609 ^ product;
        } else {
            mix = migrationSeed + product + product;
        }
        int low = folded ^ (spread ^ folded) - (Integer.highestOneBit(mix) ^ mix);
        int high = mix - (low * low - (mix << (spread & 0x1f)));
        // & 0xff adds 0..255, so the first operand lies between |first| + 1 and |first| + 256.
        long left = Math.abs((long) first) + (low & 0xff) + 1L;
        long right = Math.abs((long) second) + (high & 0xff) + 1L;
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (low ^ Integer.rotateLeft(high, 9) + spread);
            }
            right = previous % left;
        }
    }

    /**
     * Maps a pair of ints to one int with no carried state. The result is the rotated mix minus
     * spread, XORed with tail.
     */
    public int mixPairToInt(int first, int second) {
        int seed = second ^ first ^ migrationSeed;
        int bits = Integer.bitCount(seed) ^ 0x339c3a4b;
        int rotated = Integer.rotateRight(seed, first & 0x1f);
        int base = 865876555 + first ^ (rotated + bits) * 561;
        int mix = base ^ base - migrationSeed + rotated * rotated;
        // Each round rebuilds folded from bits, migrationSeed and rotated, then replaces bits with
        // folded - (folded ^ rotated).
        for (int round = 0; round < 4; round++) {
            int folded = bits & 0x114 ^ (migrationSeed | bits) ^ rotated + rotated;
            bits = folded - (folded ^ rotated);
        }
        int spread = bits + (bits + rotated - rotated * mix);
        int tail;
        // (rotated ^ rotated) is 0, so the first arm runs exactly when spread is negative.
        if ((rotated ^ rotated) > spread) {
            int current = migrationSeed;
            tail = rotated - ((spread | current) ^ spread & 0x261);
            mix = mix + current ^ (first + spread) * 813;
        } else {
            tail = rotated << (rotated & 0x1f);
        }
        // Parses as (rotateLeft(mix, 11) - spread) ^ tail.
        return Integer.rotateLeft(mix, 11) - spread ^ tail;
    }

    /**
     * Combines two ints into one through a conditional reset of seed, a four-way update chosen
     * from mix, and a final fold of sum, spread and tail.
     */
    public int combinePair(int first, int second) {
        int seed = second ^ first ^ migrationSeed;
        int reversed = Integer.reverse(seed);
        int acc = 865876358;
        int bits = reversed ^ 0x339c3986;
        int mix = bits - (bits >>> 6);
        int rounds = 4;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (Integer.rotateLeft(mix, mix & 0x1f) >= 865876358) {
                seed = 0;
            }
            rounds = remaining;
        }
        // (reverse(mix) ^ mix) & 3 selects the update. Branch 0 rebuilds acc; branches 1 to 3
        // adjust seed using first.
        int branch = (Integer.reverse(mix) ^ mix) & 3;
        if (branch != 0) {
            int delta;
            if (branch != 1) {
                if (branch == 2) {
                    seed -= seed * first;
                } else if (branch != 3) {
                    mix ^= (seed + seed) * 745 - (Integer.highestOneBit(migrationSeed) ^ mix);
                } else {
                    delta = (0x339c3986 | first) ^ 0x80;
                    seed += delta;
                }
            } else {
                delta = Integer.bitCount(first) ^ seed;
                seed += delta;
            }
        } else {
            acc = (865876358 + mix) * 441;
        }
        int sum = seed + (migrationSeed + mix) * 595;
        int spread = mix ^ (acc - sum ^ (Integer.reverse(first) ^ sum));
        int folded = spread - first + (migrationSeed + spread) * 241 ^ acc;
        int tail = sum - (((sum | folded) ^ sum & 0xd7) - Integer.rotateLeft(spread, sum & 0x1f));
        // Parses as (rotateLeft(folded, 19) + spread) ^ tail.
        return Integer.rotateLeft(folded, 19) + spread ^ tail;
    }

    /**
     * Encodes the first 64 chars, consumed back to front, into a string of the same length with
     * chars in 32..95. Null text gives "".
     */
    public String baseReverseToHex(String text) {
        int state = migrationSeed;
        int swapped = Integer.reverseBytes(state);
        int acc = 865876711;
        int mix = swapped ^ 0x339c3ae7;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int next = mix & 0x30c ^ (mix | ch) ^ acc + state;
            int rounds = 2;
            do {
                // Two rounds. The test compares reverseBytes(migrationSeed) ^ next with state, and
                // decides whether the char's bit count reaches state or acc is folded instead.
                if ((Integer.reverseBytes(migrationSeed) ^ next) != state) {
                    state ^= Integer.bitCount(ch) ^ acc;
                } else {
                    acc ^= (acc | rounds) ^ acc & 0x1f2 ^ next + acc;
                }
            } while (--rounds > 0);
            mix = next - next ^ (next ^ acc);
            // Each of three rounds sets acc to state * ch and adds two masked forms of state and
            // acc into state.
            for (int round = 0; round < 3; round++) {
                acc = state * ch;
                state += (migrationSeed | state) ^ state & 0x2f9 ^ ((acc | acc) ^ acc & 0x71);
            }
            acc ^= migrationSeed + acc;
            // Parses as ((rotateLeft(acc, 18) - mix) ^ state) & 0x3f, then + 32 for a char in
            // 32..95.
            builder.append((char) (((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Splits the first 64 chars of text, read back to front, into pieces, cutting whenever the low
     * two bits of the fold are clear. The pieces join into the reversed prefix, so "abc" gives
     * pieces that concatenate to "cba".
     */
    public List<String> baseToBuckets(String text) {
        int state = migrationSeed;
        int reversed = Integer.reverse(state);
        int acc = 865876694;
        int mix = reversed ^ 0x339c3ad6;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int shift = mix & 0x1f;
            state += state * ch + (mix << shift);
            int seed = migrationSeed;
            acc -= (mix + seed) * 435;
            // Parses as ((mix | ch) ^ (mix & 0x2e9)) >= acc; a true result reworks acc and state,
            // a false one reworks mix.
            if (((mix | ch) ^ mix & 0x2e9) >= acc) {
                acc -= state - seed;
                state = Integer.rotateRight(state, shift) + (acc >>> (ch & 0x1f));
            } else {
                mix ^= state * ch ^ (Integer.highestOneBit(mix) ^ acc);
            }
            for (int round = 0; round < 2; round++) {
                if (acc + state < round) {
                    mix = mix + state + (state - migrationSeed);
                } else {
                    state += migrationSeed + acc;
                }
            }
            int current = migrationSeed;
            int next = (state >>> (mix & 0x1f)) + (acc + current);
            mix = next - (next + state + Integer.rotateRight(next, current & 0x1f));
            builder.append(ch);
            // Mask 3 tests bits 0 and 1, so on average more cuts happen here than with a
            // single-bit mask.
            if (((Integer.rotateLeft(acc, 17) + mix ^ state) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Sorts up to 32 values into at most six lists keyed 0..5. Keys appear in first-seen order and
     * each list keeps input order. Each member is stored as value ^ mix using the updated mix, not
     * as value itself.
     */
    public Map<Integer, List<Integer>> groupValues(int[] values) {
        int state = migrationSeed;
        int swapped = Integer.reverseBytes(state);
        int acc = 865876240;
        int mix = swapped ^ 0x339c3910;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            Integer.rotateRight(state, state & 0x1f);
            for (int round = 0; round < 4; round++) {
                // Four rounds of multiply-and-XOR on state. mix and acc stay fixed here.
                state += (state + mix) * 429 ^ (mix + acc) * 441;
            }
            int next = acc + (mix - acc);
            acc = next - (state - state ^ Integer.rotateRight(next, state & 0x1f));
            mix ^= acc * value;
            // Sign bit cleared before % 6 so the key is 0..5; for example a fold of -1 becomes
            // 2147483647 % 6 = 1.
            int group = ((Integer.rotateLeft(acc, 7) - mix ^ state) & 0x7fffffff) % 6;
            // Creates a group's list the first time its key appears, so no key ever maps to an
            // empty list.
            List<Integer> members = groups.get(group);
            if (members == null) {
                members = new ArrayList<>();
                groups.put(group, members);
            }
            members.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /**
     * Folds up to 32 longs into one packed long. Each value only steers the rotation of state, and
     * null or empty input returns the packing of the starting acc, mix and state.
     */
    public long reduceLongs(long[] values) {
        int state = migrationSeed;
        int reversed = Integer.reverse(state);
        int acc = 865876691;
        int mix = reversed ^ 0x339c3ad3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            acc += state * state ^ (migrationSeed + state) * 661;
            // value ^ (value >>> 32) XORs the high half into the low half before narrowing, and &
            // 0x1f keeps a distance of 0..31. For example, 0x0000000100000003 gives 3 ^ 1 = 2.
            int next = Integer.rotateLeft(state, (int) (value ^ value >>> 32) & 0x1f) - (mix ^ Integer.reverseBytes(acc));
            state ^= next << (next & 0x1f) ^ (acc + next) * 651;
            for (int round = 0; round < 3; round++) {
                if (acc - state <= acc) {
                    next += Integer.highestOneBit(state) ^ next;
                } else {
                    acc += acc ^ acc;
                }
            }
            mix = migrationSeed + state + next;
        }
        // Upper half is (rotateLeft(acc, 21) - mix) ^ state; lower half is acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 21) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars in order, cutting after a char whenever bits 1 and 2 of the fold
     * are clear. The pieces join back into the prefix, and null or empty text gives an empty list.
     */
    public List<String> splitByState(String text) {
        int state = migrationSeed;
        Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int acc = 865877003;
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            // product is taken once per char from the state and acc at entry and reused by all the
            // updates below.
            int product = state * acc;
            for (int round = 0; round < 2; round++) {
                if ((Integer.reverseBytes(migrationSeed) ^ acc) <= product) {
                    state ^= product ^ acc;
                } else {
                    state -= state * product - Integer.rotateLeft(acc, round & 0x1f);
                }
            }
            state -= product + ch;
            acc ^= product ^ acc;
            Integer.bitCount(acc);
            for (int round = 0; round < 4; round++) {
                state = (state + migrationSeed) * 329 ^ state + acc;
            }
            builder.append(ch);
            // Parses as ((rotateLeft(acc, 27) - product) ^ state) & 6, so a fold ending in binary
            // 001 cuts and one ending in 010 does not.
            if (((Integer.rotateLeft(acc, 27) - product ^ state) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Maps one int to another using value, migrationSeed and one fixed constant, with no state
     * kept between calls.
     */
    public int scrambleInt(int value) {
        int seed = migrationSeed ^ value;
        int swapped = Integer.reverseBytes(seed) ^ 0x339c3b1b;
        int base = swapped + ((Integer.lowestOneBit(865876763) ^ seed) + seed * swapped);
        int spread = Integer.rotateRight(seed, base & 0x1f) - (base << (seed & 0x1f));
        int mix = spread + (Integer.reverseBytes(migrationSeed) ^ spread);
        // (base ^ base) is 0, so the first arm runs when value is zero or positive.
        if ((base ^ base) <= value) {
            int next = base - ((Integer.lowestOneBit(base) ^ base) + (mix >>> (mix & 0x1f)));
            base = next + (Integer.rotateLeft(next, value & 0x1f) ^ next - value);
        } else {
            mix += Integer.reverseBytes(seed) ^ base;
        }
        int rounds = 3;
        do {
            // seed - seed is 0, so this tests whether base is 0. If it is, seed becomes mix ^
            // value; otherwise mix is recomputed from base.
            if (seed - seed == base) {
                seed = mix ^ value;
            } else {
                mix = base * base + (base - migrationSeed);
            }
        } while (--rounds > 0);
        // ^ is associative, so value, seed, rotateLeft(mix, 24) and base are combined in any order
        // with the same result.
        return value ^ seed ^ Integer.rotateLeft(mix, 24) ^ base;
    }

    /**
     * Folds up to 32 longs into one packed long, reading them from last to first. For a 40-element
     * array, count is 32 and values[31] down to values[0] are read; elements 32 to 39 are not
     * read.
     */
    public long reduceLongsReversed(long[] values) {
        int state = migrationSeed;
        int reversed = Integer.reverse(state);
        int acc = 865876881;
        int mix = reversed ^ 0x339c3b91;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            // XORs the two 32-bit halves together, so high and low bits both reach mix.
            int folded = (int) (value ^ value >>> 32);
            state ^= acc - migrationSeed - (Integer.reverseBytes(mix) ^ mix);
            for (int round = 0; round < 2; round++) {
                if (mix + mix > state) {
                    state ^= acc - acc + (Integer.highestOneBit(migrationSeed) ^ acc);
                } else {
                    acc ^= mix - state;
                }
            }
            mix ^= folded * acc;
            acc -= (migrationSeed | state) ^ state & 0xf;
        }
        // Upper half is rotateLeft(acc, 14) ^ state ^ mix; lower half is acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 14) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Encodes the first 64 chars in order into a same-length string with chars in 32..95. Each
     * char feeds next, which flows into state and into later output chars.
     */
    public String encodeForward(String text) {
        int state = migrationSeed;
        int swapped = Integer.reverseBytes(state);
        int acc = 865876213;
        int mix = swapped ^ 0x339c38f5;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int rotated = Integer.rotateLeft(state, acc & 0x1f);
            int shift = mix & 0x1f;
            // Parses as acc += rotated ^ (mix >> shift). >> copies the sign bit, so a negative mix
            // shifts in ones.
            acc += rotated ^ mix >> shift;
            // Additive operators bind tighter than ^: state ^ (acc << (ch & 0x1f)) ^ ((acc - ch) -
            // (mix ^ lowestOneBit(acc))).
            int next = state ^ acc << (ch & 0x1f) ^ acc - ch - (mix ^ Integer.lowestOneBit(acc));
            mix = acc * acc - Integer.rotateRight(acc, shift);
            state = (next ^ mix) + (mix - acc);
            Integer.reverseBytes(acc);
            Integer.rotateRight(mix, acc & 0x1f);
            for (int round = 0; round < 3; round++) {
                // Three rounds of (mix + acc) * 317 with acc fixed, wrapping on overflow.
                mix = (mix + acc) * 317;
            }
            builder.append((char) (((Integer.rotateLeft(acc, 6) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns six counters. Each of the first 64 chars adds 1 to 4 to one bucket, so the total is
     * between the processed length and four times it.
     */
    public int[] bucketMod6(String text) {
        int state = migrationSeed;
        int swapped = Integer.reverseBytes(state);
        int acc = 865876332;
        int mix = swapped ^ 0x339c396c;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[6];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Four rounds. When (acc ^ remaining) <= acc, mix loses a masked form of acc and
                // ch; otherwise it loses a rotated acc minus scaled state.
                mix -= (acc ^ remaining) <= acc ? (acc | ch) ^ acc & 0x100 : Integer.rotateLeft(acc, state & 0x1f) - (state + state) * 59;
                rounds = remaining;
            }
            int next = state - (acc >>> (ch & 0x1f));
            int seed = migrationSeed;
            int shifted = acc ^ next >> (seed & 0x1f);
            state = next ^ (Integer.lowestOneBit(seed) ^ mix);
            int current = migrationSeed;
            mix -= mix - current;
            acc = shifted + (Integer.bitCount(current) ^ shifted);
            // Sign bit cleared before % 6 keeps the index in 0..5; (mix & 3) + 1 adds 1 to 4.
            buckets[((Integer.rotateLeft(acc, 20) + mix ^ state) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one long per element, at most 32, as a running sum of packed words that wraps on
     * long overflow.
     */
    public long[] accumulateAlt(int[] values) {
        int state = migrationSeed;
        int reversed = Integer.reverse(state);
        int acc = 865876909;
        int mix = reversed ^ 0x339c3bad;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            // state is doubled and scaled by 307 before each element, wrapping on overflow.
            state = (state + state) * 307;
            int shift = state & 0x1f;
            int shifted = acc >>> shift;
            // Parses as (acc >>> shift) & 3. Branch 0 mixes state, 1 lowers acc, 2 and 3 replace
            // state.
            int branch = shifted & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        state = mix << shift;
                    } else if (branch == 3) {
                        state = shifted;
                    } else {
                        delta = acc + state;
                        acc -= delta;
                    }
                } else {
                    delta = acc << shift ^ migrationSeed + acc;
                    acc -= delta;
                }
            } else {
                state += acc * state ^ acc >> (migrationSeed & 0x1f);
            }
            mix ^= value ^ acc;
            acc += ((mix | mix) ^ mix & 0x115) - (migrationSeed + mix);
            // Upper half is (rotateLeft(acc, 23) - mix) ^ state; lower half is acc zero-extended.
            total += (long) (Integer.rotateLeft(acc, 23) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Maps one int to another with no state kept. The single branch compares (0x339c39ba ^ seed)
     * with mix and chooses how spread is built.
     */
    public int blendInt(int value) {
        int seed = migrationSeed ^ value;
        int bits = Integer.bitCount(seed);
        int acc = 865876410;
        int mix = bits ^ 0x339c39ba;
        int spread;
        if ((0x339c39ba ^ seed) == mix) {
            acc = 0x339c39ba ^ mix * value + 865876410 * mix;
            spread = seed ^ ((seed | acc) ^ seed & 0x2de) + (mix << (acc & 0x1f));
        } else {
            spread = seed - (Integer.bitCount(migrationSeed) ^ 0x339c39ba ^ seed - mix);
        }
        int sum = mix + spread - (spread ^ acc);
        int folded = (mix | acc) ^ mix & 0x297;
        int total = acc + (folded + sum);
        // Parses as ((migrationSeed * folded) - (folded - total)) ^ total.
        int product = migrationSeed * folded - (folded - total) ^ total;
        int tail = folded + (Integer.reverse(value) ^ product ^ folded * folded);
        return Integer.rotateLeft(product, 26) + tail ^ sum;
    }

    /**
     * Returns up to 64 packed longs. limit clamps count to 0..64, so count = -5 gives an empty
     * list and count = 100 gives 64 elements. The seed uses the raw count, so 64 and 100 start
     * from different seeds.
     */
    public List<Long> generateSequence(int count) {
        int seed = migrationSeed ^ count;
        int mix = 0x339c3ae5 ^ Integer.reverseBytes(seed);
        List<Long> sequence = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            Integer.rotateLeft(mix, mix & 0x1f);
            int folded = (mix | mix) ^ mix & 0x1a9;
            int current = migrationSeed;
            // (limit - 1 - index) counts down from limit - 1 to 0, so each position gets a
            // different term in next.
            int next = folded - (folded - (limit - 1 - index) + ((folded | current) ^ folded & 0x1d4));
            mix = ((mix | next) ^ next & 0x37f) + current * seed;
            seed += next >> (seed & 0x1f);
            // Parses as (next & 0xffffffffL) ^ ((long) fold << 32): next fills the lower half and
            // (rotateLeft(next, 21) + mix) ^ seed fills the upper half.
            sequence.add(Long.valueOf(next & 0xffffffffL ^ (long) (Integer.rotateLeft(next, 21) + mix ^ seed) << 32));
        }
        return sequence;
    }

    /**
     * Mixes up to 32 values one by one into a same-length int array. state and acc carry from each
     * element into the next, and null input gives an empty array.
     */
    public int[] mixValues(int[] values) {
        int state = migrationSeed;
        Integer.reverseBytes(state);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        int acc = 865876562;
        for (; index < count; index++) {
            int value = values[index];
            int seed = migrationSeed;
            int product = (state + seed) * 537;
            int sum = acc + (state - seed + product);
            int doubled = sum + sum;
            state = Integer.reverseBytes(value) ^ doubled;
            // state - 1 < 1 holds for state from Integer.MIN_VALUE + 1 up to 1. At MIN_VALUE the
            // subtraction wraps to MAX_VALUE and the test fails.
            if (state - 1 < 1) {
                state += (migrationSeed | state) ^ state & 0x17f;
            } else {
                doubled += Integer.rotateLeft(state, 1) - (doubled + doubled);
            }
            acc = doubled ^ (doubled ^ product) + (doubled >> (product & 0x1f));
            // Parses as (rotateLeft(acc, 11) + product) ^ state.
            result[index] = Integer.rotateLeft(acc, 11) + product ^ state;
        }
        return result;
    }

    /**
     * Returns the GCD of |first| + (low & 0xff) + 1 and |second| + (high & 0xff) + 1, XORed with
     * low ^ rotateLeft(high, 30) ^ swapped.
     */
    public long pairGcdFold(int first, int second) {
        int seed = first ^ second ^ migrationSeed;
        int swapped = 0x339c3aed ^ Integer.reverseBytes(seed);
        int product = (migrationSeed + seed) * 797;
        int shift = first & 0x1f;
        int mix = product - Integer.rotateLeft(seed, shift);
        int rounds = 2;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Two rounds; remaining is 1 then 0 and only enters the else arm. A rotated mix below
            // 26, including any negative value, rebuilds mix from swapped.
            if (Integer.rotateRight(mix, seed & 0x1f) < 26) {
                mix = Integer.rotateRight(swapped, migrationSeed & 0x1f) ^ seed >> (swapped & 0x1f);
            } else {
                mix += (swapped + remaining) * 99;
            }
            rounds = remaining;
        }
        int shifted = mix - (swapped << shift);
        int high = shifted - (seed - migrationSeed + (seed + shifted));
        int low = seed - (seed + seed - swapped * high);
        long left = Math.abs((long) first) + (low & 0xff) + 1L;
        long right = Math.abs((long) second) + (high & 0xff) + 1L;
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (low ^ Integer.rotateLeft(high, 30) ^ swapped);
            }
            right = previous % left;
        }
    }

    /**
     * Produces one byte per input position for up to 32 bytes, from acc, seed and mix carried
     * across positions. key is XORed into the starting seed, and null input gives an empty array.
     */
    public byte[] scrambleBytes(byte[] bytes, int key) {
        int seed = key ^ migrationSeed;
        int reversed = Integer.reverse(seed);
        int acc = 865876679;
        int mix = reversed ^ 0x339c3ac7;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = bytes[index];
            // Three taps taken from the current mix, acc and seed; each is multiplied into mix in
            // turn.
            int[] taps = new int[3];
            acc = (acc ^ seed) - Integer.rotateLeft(seed, mix & 0x1f);
            taps[0] = mix >> (migrationSeed & 0x1f);
            taps[1] = (acc + mix) * 987;
            taps[2] = acc + seed;
            for (int tap = 0; tap < 3; tap++) {
                mix -= taps[tap] * mix - migrationSeed * seed;
            }
            seed ^= mix * acc;
            mix -= seed + seed;
            int rounds = 4;
            do {
                // Four rounds with rounds at 4 down to 1. The comparison is with reverse(seed) ^
                // mix, so most rounds take the first arm and lower acc.
                if ((Integer.reverse(seed) ^ mix) != rounds) {
                    acc -= mix << (mix & 0x1f) ^ ((migrationSeed | mix) ^ mix & 0x1a2);
                } else {
                    mix -= (mix + rounds) * 977 ^ seed + acc;
                }
            } while (--rounds > 0);
            // Low 8 bits of rotateLeft(acc, 29) ^ seed ^ mix.
            result[index] = (byte) (Integer.rotateLeft(acc, 29) ^ seed ^ mix);
        }
        return result;
    }

    /**
     * Returns the GCD of |first| + (total & 0xff) + 1 and |second| + (acc & 0xff) + 1, XORed with
     * total ^ (rotateLeft(acc, 19) - mix).
     */
    public long pairGcdBlend(int first, int second) {
        int seed = first ^ second ^ migrationSeed;
        int swapped = Integer.reverseBytes(seed);
        int acc = 865876204;
        int diff = seed - (seed + first);
        int spread = diff + (migrationSeed ^ diff);
        int mix = (swapped ^ 0x339c38ec) + swapped;
        int shifted = spread ^ Integer.reverseBytes(865876204);
        int masked = 0x339c38ec ^ mix;
        int sum = shifted + masked;
        // Parses as (mix - 865876204) & 3, a selector in 0..3 for updating sum, acc or mix.
        int branch = mix - 865876204 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    sum += (865876204 + sum) * 755 + mix * mix;
                } else {
                    sum ^= (sum + 865876204) * 633;
                }
            } else {
                acc = 865876204 + (Integer.rotateRight(mix, mix & 0x1f) ^ 865876204 - migrationSeed);
            }
        } else {
            mix ^= 1731752408 + masked;
        }
        // Parses as sum + (sum ^ mix ^ (acc - sum)).
        int total = sum + (sum ^ mix ^ acc - sum);
        long left = Math.abs((long) first) + (total & 0xff) + 1L;
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (total ^ Integer.rotateLeft(acc, 19) - mix);
            }
            right = previous % left;
        }
    }

    /**
     * Hashes the first 64 chars of text under key into one int. seed starts as key ^ migrationSeed
     * and absorbs each char, and null text is hashed as "".
     */
    public int hashString(String text, int key) {
        int seed = key ^ migrationSeed;
        int bits = Integer.bitCount(seed);
        int acc = 865877001;
        int mix = bits ^ 0x339c3c09;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int next = acc ^ (seed ^ seed) + (migrationSeed + acc) * 111;
            seed ^= seed + mix ^ seed * ch;
            // Two rounds that feed next - ch into mix and the rotated mix back into next.
            for (int round = 0; round < 2; round++) {
                mix ^= next - ch;
                next += Integer.rotateRight(mix, next & 0x1f) ^ migrationSeed + next;
            }
            // Parses as (mix - seed) & 3. Branch 1 folds next with mix, branches 2 and 3 share a
            // shift-based delta, and branch 0 uses a char-based delta.
            int branch = mix - seed & 3;
            int delta;
            int folded;
            if (branch != 0) {
                if (branch == 1) {
                    folded = next ^ mix + next;
                } else {
                    delta = (seed << (ch & 0x1f)) + Integer.rotateLeft(mix, next & 0x1f);
                    folded = next - delta;
                }
            } else {
                delta = mix - migrationSeed ^ (mix ^ ch);
                folded = next - delta;
            }
            int weight = (migrationSeed + seed) * 7 - (mix + seed);
            acc = folded - (folded + weight);
            mix = Integer.rotateRight(acc, ch & 0x1f) ^ seed - migrationSeed ^ weight;
        }
        // Parses as (rotateLeft(acc, 10) - mix) ^ seed.
        return Integer.rotateLeft(acc, 10) - mix ^ seed;
    }

    /**
     * Returns one long per element, at most 32, as a running XOR of packed words.
     */
    public long[] accumulateThreeWiseShift(int[] values) {
        int state = migrationSeed;
        int bits = Integer.bitCount(state);
        int acc = 865876268;
        int mix = bits ^ 0x339c392c;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int next = mix - ((acc + mix) * 297 + state * state);
            int shift = acc & 0x1f;
            int rounds = 3;
            // Parses as (state >>> shift) & 3, where shift comes from acc. Branch 0 folds acc into
            // next, 1 changes state, 2 resets acc, 3 adds masked state.
            int branch = state >>> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        next += (state | state) ^ state & 0x103;
                    } else {
                        acc = (next + state) * 453;
                    }
                } else {
                    state ^= acc * next;
                }
            } else {
                next ^= (acc >> (migrationSeed & 0x1f)) + (acc >>> shift);
            }
            int spread = next ^ (state ^ acc);
            // Three rounds that alternately scramble spread with acc and subtract a scaled spread
            // from acc.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                spread = (spread + acc) * 885 ^ Integer.rotateLeft(spread, acc & 0x1f);
                acc -= (spread + state) * 813;
                rounds = remaining;
            }
            // Parses as acc -= (spread << (value & 0x1f)) ^ (state * spread).
            acc -= spread << (value & 0x1f) ^ state * spread;
            mix = spread ^ (Integer.bitCount(spread) ^ spread ^ migrationSeed * acc);
            state = (state + mix) * 633;
            total ^= (long) (Integer.rotateLeft(acc, 4) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Copies entries in source order under the same null rules as prefixMapKeys. key.hashCode()
     * enters next and state, so the hex suffix depends on the key and on the state left by earlier
     * entries.
     */
    public Map<String, String> hashMapKeys(Map<String, String> source, String prefix) {
        int state = migrationSeed;
        int reversed = Integer.reverse(state);
        int acc = 865876170;
        int mix = reversed ^ 0x339c38ca;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int next = acc - (state + hash + ((acc | mix) ^ acc & 0x36c));
            for (int round = 0; round < 4; round++) {
                // state ^ state is 0, so mix is 0 when this loop ends, whatever the earlier
                // entries did.
                mix = state ^ state;
            }
            int sum = state + ((next | state) ^ next & 0xb ^ (Integer.reverse(migrationSeed) ^ state));
            state = sum + (((hash | next) ^ next & 0x2c) - (next ^ sum));
            int shift = state & 0x1f;
            acc = Integer.rotateRight(state, shift) - (state >>> shift);
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc += mix + mix - (state ^ acc);
                state -= (mix ^ mix) - state * mix;
                rounds = remaining;
            }
            // Suffix is toHexString of (rotateLeft(acc, 26) - mix) ^ state.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 26) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Encodes the first 64 chars, consumed back to front, into a same-length string with chars in
     * 32..95. Each char is subtracted into state, which carries forward.
     */
    public String encodeReversed(String text) {
        int state = migrationSeed;
        int acc = Integer.bitCount(state) ^ 0x339c3bcb;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            int[] taps = new int[3];
            // Reads from the end: index 0 takes char length-1, so "xy" feeds y then x.
            state += acc - text.charAt(length - 1 - index);
            int seed = migrationSeed;
            int next = Integer.lowestOneBit(865876939) ^ state ^ 0x339c3bc2
                    ^ (state ^ seed) + (acc + 865876939) * 763 + (865876939 - seed);
            taps[0] = next >> (state & 0x1f);
            taps[1] = 865876939 * state;
            taps[2] = Integer.rotateRight(next, 11);
            for (int tap = 0; tap < 3; tap++) {
                int current = taps[tap];
                next += state * current - (next >>> (current & 0x1f));
            }
            acc = next ^ Integer.reverse(state);
            // Keeps 6 bits of rotateLeft(865876939, 22) ^ state ^ acc and adds 32.
            builder.append((char) (((Integer.rotateLeft(865876939, 22) ^ state ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns one long per element, at most 32, as a running sum of packed words that wraps on
     * long overflow.
     */
    public long[] accumulateShifted(int[] values) {
        int state = migrationSeed;
        Integer.reverseBytes(state);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        int acc = 865876292;
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int seed = migrationSeed;
            int product = acc * seed;
            int sum = acc + product * state;
            int spread = sum - (state + sum + (state << (value & 0x1f)));
            // Parses as (spread << (seed & 0x1f)) & 3. When the shift is 2 or more the low bits
            // are zero and branch is 0, as with the initial seed 398185, whose shift is 9.
            int branch = spread << (seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    spread ^= (spread << (state & 0x1f)) - (product ^ product);
                } else {
                    spread = seed + product - (spread - value);
                }
            } else {
                product += value * state;
            }
            acc = spread + ((product | product) ^ product & 0x3a5);
            // Upper half is (rotateLeft(acc, 13) + product) ^ state; lower half is acc
            // zero-extended.
            total += (long) (Integer.rotateLeft(acc, 13) + product ^ state) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Combines two ints into one through a four-way update chosen from highestOneBit(first) ^
     * seed, then a final fold of bits and seed.
     */
    public int mixPair(int first, int second) {
        int seed = second ^ first ^ migrationSeed;
        int bits = Integer.bitCount(seed) ^ 0x339c3af8;
        int spread = 0x339c3af8 ^ (Integer.highestOneBit(bits) ^ seed);
        int mix = migrationSeed * seed + Integer.rotateLeft(spread, spread & 0x1f);
        int branch = (Integer.highestOneBit(first) ^ seed) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    seed += branch != 3 ? (Integer.lowestOneBit(seed) ^ mix) + (migrationSeed + mix) : Integer.reverse(mix) ^ mix;
                } else {
                    mix ^= migrationSeed + seed + (seed - seed);
                }
            } else {
                seed ^= migrationSeed * bits;
            }
        } else {
            mix -= mix + first - (Integer.reverseBytes(first) ^ seed);
        }
        return Integer.rotateLeft(mix - mix, 25) - bits ^ seed;
    }

    /**
     * Maps one int to another with no carried state. The loop applies four rounds to mix and acc,
     * then returns from inside the loop once rounds reaches 0.
     */
    public int foldInt(int value) {
        int seed = migrationSeed ^ value;
        int acc = (Integer.reverseBytes(seed) ^ 0x339c390a) - ((seed + value) * 661 - (Integer.bitCount(seed) ^ 0x339c390a));
        int base = seed - (0x339c390a ^ seed) - 865876234 * value;
        int mix;
        // Picks how mix is built: base + base * value when base equals the rotated constant,
        // otherwise a lowest-bit fold of value minus base * value.
        if (Integer.rotateRight(865876234, 10) == base) {
            mix = base + base * value;
            acc -= 865876234 - value + (865876234 + mix);
        } else {
            mix = (Integer.lowestOneBit(value) ^ base) - base * value;
        }
        int masked = 0x339c390a ^ ((migrationSeed | mix) ^ mix & 0x12a);
        int rounds = 4;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                // Reached after exactly four update rounds. It parses as (rotateLeft(...) + acc) ^
                // mix.
                return Integer.rotateLeft(migrationSeed * acc - Integer.rotateRight(mix, masked & 0x1f) ^ masked, 12) + acc ^ mix;
            }
            mix -= (masked >> (migrationSeed & 0x1f)) + ((masked | value) ^ masked & 0x201);
            acc += (mix >> (remaining & 0x1f)) - (masked >>> (acc & 0x1f));
            rounds = remaining;
        }
    }

    /**
     * Mixes up to 32 values with carried state, acc and mix, then applies the same stable
     * insertion sort as mixAndSort, ascending unless descending is true.
     */
    public int[] scrambleAndSort(int[] values, boolean descending) {
        int state = migrationSeed;
        int reversed = Integer.reverse(state);
        int acc = 865876921;
        int mix = reversed ^ 0x339c3bb9;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            mix += state * value ^ acc << (acc & 0x1f);
            int next = acc - Integer.rotateRight(mix, migrationSeed & 0x1f);
            int spread;
            // For a non-negative state, state ^ value is smaller than state when value's top set
            // bit is also set in state; a negative value makes the XOR negative.
            if ((state ^ value) < state) {
                spread = next + (mix * state ^ (next + value) * 449);
                state ^= mix - mix - (state - mix);
            } else {
                spread = (next + mix) * 787 + (migrationSeed + state) * 345;
            }
            state -= mix - state - (spread ^ Integer.reverse(value));
            acc = (state + value) * 383 - (Integer.rotateRight(mix, value & 0x1f) + (mix - mix));
            result[index] = Integer.rotateLeft(acc, 20) ^ state ^ mix;
        }
        // insertion sort
        for (int pass = 1; pass < count; pass++) {
            int current = result[pass];
            int pos;
            // Strict comparison keeps equal values in input order. For descending [3, 8, 3], pass
            // 1 moves 3 right to give [8, 3, 3], and pass 2 leaves the second 3 in place.
            for (pos = pass - 1; pos >= 0 && (descending ? result[pos] < current : result[pos] > current); pos--) {
                result[pos + 1] = result[pos];
            }
            pos++;
            result[pos] = current;
        }
        return result;
    }

    /**
     * Combines two ints into one with no carried state. Four rounds update acc from tail's lowest
     * set bit, then acc, mix and tail are XORed.
     */
    public int blendPair(int first, int second) {
        int seed = second ^ first ^ migrationSeed;
        int reversed = Integer.reverse(seed);
        int acc = 865876462;
        int bits = reversed ^ 0x339c39ee;
        int spread = bits - (first ^ bits ^ ((migrationSeed | seed) ^ seed & 0x4f));
        int mix = seed + ((seed | 0x339c39ee) ^ seed & 0x183);
        int tail = spread + ((spread | 0x339c39ee) ^ spread & 0x2f);
        Integer.rotateLeft(865876462, tail & 0x1f);
        for (int round = 0; round < 4; round++) {
            // lowestOneBit(tail) is the same in every round, so each round applies acc = acc -
            // (lowestOneBit(tail) ^ acc) with that fixed bit.
            acc -= Integer.lowestOneBit(tail) ^ acc;
        }
        return Integer.rotateLeft(acc, 3) ^ mix ^ tail;
    }

    /**
     * Splits the first 64 chars, read back to front, into pieces, cutting whenever the low two
     * bits of the fold are clear. The pieces join into the reversed prefix.
     */
    public List<String> splitReversed(String text) {
        int state = migrationSeed;
        int bits = Integer.bitCount(state);
        int acc = 865876233;
        int mix = bits ^ 0x339c3909;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int next = Integer.bitCount(mix) ^ acc;
            int doubled = mix + mix;
            int spread = state + (next - doubled);
            int passes = 2;
            int rounds = 2;
            do {
                int seed = migrationSeed;
                if (spread * seed >= 19) {
                    spread += mix - seed ^ mix - seed;
                } else {
                    acc ^= Integer.reverse(rounds) ^ spread ^ mix + spread;
                }
            } while (--rounds > 0);
            state = spread - (doubled ^ (spread ^ mix));
            mix ^= Integer.reverseBytes(acc) ^ state;
            while (true) {
                int remaining = passes - 1;
                if (passes <= 0) {
                    break;
                }
                // Tests whether state shifted right without sign by mix & 0x1f is exactly 6; for
                // example state = 6 with a shift of 0, or state = 12 with a shift of 1.
                if (state >>> (mix & 0x1f) == 6) {
                    acc += (state + ch) * 825;
                } else {
                    int sum = state + mix;
                    mix ^= sum - sum * 957;
                }
                passes = remaining;
            }
            builder.append(ch);
            // Parses as ((rotateLeft(acc, 9) + mix) ^ state) & 3.
            if (((Integer.rotateLeft(acc, 9) + mix ^ state) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Scans up to 32 values and returns the last index whose digest equals target, or -1 when none
     * match or values is null or empty. acc carries across positions.
     */
    public int indexOfMix(int[] values, int target) {
        int bits = Integer.bitCount(migrationSeed ^ target);
        int acc = 865876966;
        int mix = bits ^ 0x339c3be6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int low = Integer.lowestOneBit(acc) ^ acc;
            int seed = migrationSeed;
            int sum = value + mix;
            acc = acc ^ (acc ^ seed) ^ (mix << (seed & 0x1f) ^ sum * 829);
            int rounds = 3;
            do {
                if (mix * acc > 31) {
                    acc ^= Integer.rotateLeft(low, migrationSeed & 0x1f) ^ mix << (mix & 0x1f);
                } else {
                    acc = Integer.rotateRight(low, acc & 0x1f);
                }
            } while (--rounds > 0);
            Integer.rotateRight(mix, low & 0x1f);
            // Parses as (sum * 401) ^ (rotateLeft(acc, 5) + mix). A later match overwrites found.
            if ((sum * 401 ^ Integer.rotateLeft(acc, 5) + mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Copies entries in source order under the same null rules as prefixMapKeys. acc mixes in
     * key.hashCode() and carries to the next entry, and equal rewritten keys keep the later value.
     */
    public Map<String, String> renameMapKeys(Map<String, String> source, String prefix) {
        int state = migrationSeed;
        int swapped = Integer.reverseBytes(state);
        int acc = 865876598;
        int mix = swapped ^ 0x339c3a76;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // XORing state in twice cancels, so this sets state to mix.
            state ^= mix ^ state;
            acc = (acc | state) ^ state & 0x274 ^ (state + acc) * 93 ^ (state + hash) * 125;
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.reverseBytes(migrationSeed) ^ acc) < state) {
                    acc ^= (acc | acc) ^ acc & 0x28f ^ acc << (hash & 0x1f);
                } else {
                    acc = acc * remaining ^ ((state | mix) ^ state & 0x22f);
                }
                rounds = remaining;
            }
            // Both taps are fixed from acc before the loop changes it, so the second round does
            // not see the first round's result through the taps.
            int[] taps = {acc - state, (acc | mix) ^ acc & 0x365};
            for (int tap = 0; tap < 2; tap++) {
                acc ^= (Integer.reverseBytes(taps[tap]) ^ mix) - (mix - state);
            }
            // Suffix is toHexString of rotateLeft(acc, 6) ^ state ^ mix: unsigned lower-case hex
            // of 1 to 8 chars.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 6) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }
}
