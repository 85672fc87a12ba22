/*
 * Scrambles ints, longs, doubles, bytes, strings, int matrices and string maps into hashes, scaled
 * copies, weighted histograms, bucket maps, split pieces or match indices. Each method copies the
 * public seed into local state, carry and mix registers and starts them from its own constants. It
 * then updates those registers once per input element with shifts, rotations, byte or bit
 * reversals and wrapping multiplications, and reads its output from them. No register outlives a
 * call, so apart from what the MixHasher3 call in mixIntWithHasher contributes, equal seeds and
 * arguments give equal results. Array inputs are read up to their first 32 elements, strings up to
 * 64 characters and matrices up to 16 rows of 16 columns, while null inputs behave as empty.
 */
package app.hash77;

import app.hash16.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BitMixer {
    /**
     * Public and writable, and read by the methods on each call, so assigning a new value between
     * calls changes the results of later calls; a fresh instance starts from this initializer.
     */
    public int seed = 641650;
    /**
     * Assigned once, in the constructor, to the same constant for every instance.
     */
    public final long key;

    public BitMixer() {
        key = 696588449L;
    }

    /**
     * Returns a scaled copy of at most the first 32 values. Each one is multiplied by a factor
     * from 1 to 128 taken from the low seven bits of a derived word, then divided by |mix| + 1.
     * Because the loop never writes mix, that divisor is the same for the whole call. carry is the
     * only register that flows from one element to the next, so reordering the inputs changes the
     * outputs.
     */
    public double[] mixDoubles(double[] values) {
        int reversed = Integer.reverseBytes(seed);
        int carry = 696588891;
        int mix = reversed ^ 0x29851a5b;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; index < count; index++) {
            // The cast keeps only the low 32 bits of the IEEE pattern. For 1.0 and 2.0 that low
            // word is zero, so bits is 0 for both, and they differ only through values[index] in
            // the final product.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int fold = mix * mix ^ ((mix | mix) ^ mix & 0x1a7);
            int spin = (carry ^ (carry + bits) * 407) + ((fold >> (mix & 0x1f)) - (fold ^ bits)) + (fold + mix) * 197;
            int twist = fold + mix * 869;
            // Wrapping makes this true for exactly four ints whose square is 1 modulo 2^32: 1, -1,
            // 0x7fffffff and 0x80000001. Every other spin takes the else branch.
            if (spin * spin == 1) {
                twist = (twist & 0x68 ^ (twist | twist)) + Integer.rotateRight(twist, bits & 0x1f);
            } else {
                spin -= mix >>> (spin & 0x1f);
            }
            carry = spin - Integer.rotateLeft(spin, twist & 0x1f);
            // mix is widened to double before Math.abs, so Integer.MIN_VALUE gives a divisor of
            // 2147483649.0 rather than a negative one. The divisor is never below 1.0. Example:
            // masked word 127 with mix 0 scales 0.5 to 64.0. NaN stays NaN and infinities keep
            // their sign.
            out[index] = values[index] * (((Integer.rotateLeft(carry, 19) ^ twist ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Fills 16 bins from the first 64 characters at most, reading them from the last kept
     * character back to the first. It returns weights, not plain counts: each character adds (mix
     * & 3) + 1, between 1 and 4, to one bin. mix is set before the loop and never changed, so
     * every character in a call adds the same weight. Example: with mix & 3 equal to 2, a
     * 10-character text gives bins that sum to 30.
     */
    public int[] histogramChars16(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int carry = 696589314;
        int mix = reversed ^ 0x29851c02;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[16];
        for (int index = 0; index < limit; index++) {
            // Example of the reverse walk: a 70-character text gives limit 64, and the loop reads
            // indices 63 down to 0, so characters 64 to 69 never count.
            char ch = text.charAt(limit - 1 - index);
            int fold = carry + (carry * mix ^ state * mix);
            int spin = state - ((fold + fold) * 793 + (fold - seed));
            int rotated = Integer.rotateLeft(fold, ch & 0x1f);
            state = spin - (Integer.highestOneBit(fold) ^ spin ^ rotated);
            carry = Integer.reverseBytes(seed) ^ state;
            // Clearing the sign bit before % 16 keeps the index in 0..15. For example, a word of
            // -1 becomes 0x7fffffff and lands in bin 15.
            counts[((Integer.rotateLeft(carry, 27) ^ state ^ mix) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Produces min(64, max(0, count)) longs. Each one packs a derived high word over carry as the
     * low word. count also seeds state, so count 100 and count 64 both yield 64 elements but from
     * different starting states, and a negative count yields an empty list.
     */
    public List<Long> generateLongs(int count) {
        int state = seed ^ count;
        int reversed = Integer.reverseBytes(state);
        int carry = 696588688;
        int mix = reversed ^ 0x29851990;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int fold = carry ^ carry >> (state & 0x1f);
            mix += state >>> (seed & 0x1f) ^ (fold + fold) * 315;
            state -= (state ^ index) - (Integer.reverse(seed) ^ mix);
            int spin = fold - ((fold + index) * 259 + (state + index) * 45);
            if (Integer.rotateRight(state, spin & 0x1f) > spin) {
                mix ^= Integer.rotateRight(spin, state & 0x1f) ^ (seed + spin) * 661;
                carry = spin + ((spin | state) ^ spin & 0x1b9);
            } else {
                carry = spin & 0x81 ^ (seed | spin);
            }
            // Precedence gives ((long) high << 32) ^ (carry & 0xffffffffL). The mask stops carry's
            // sign extension, so a carry of -1 contributes 0x00000000ffffffffL and leaves the high
            // word intact.
            out.add(Long.valueOf((long) (Integer.rotateLeft(carry, 29) ^ state ^ mix) << 32 ^ carry & 0xffffffffL));
        }
        return out;
    }

    /**
     * A ten-bin weighted histogram over up to 64 characters read last to first. Unlike
     * histogramChars16, mix is rewritten for each character, so the added weight of 1 to 4 can
     * vary from one character to the next. The character enters only as the rotation distance
     * applied to state when carry is first updated.
     */
    public int[] histogramChars10(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int carry = 696588680;
        int mix = reversed ^ 0x29851988;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[10];
        for (int index = 0; index < limit; index++) {
            // taps is rebuilt for every character from the freshly updated carry and mix, so the
            // three subtraction steps below only see values from this character.
            int[] taps = new int[3];
            char ch = text.charAt(limit - 1 - index);
            carry = (carry ^ state - carry - (carry - seed)) - (mix + mix ^ Integer.rotateLeft(state, ch & 0x1f));
            mix = state + state;
            int offset = mix - seed;
            taps[0] = carry >> (carry & 0x1f);
            taps[1] = carry >>> (mix & 0x1f);
            taps[2] = Integer.reverse(mix) ^ mix;
            for (int tap = 0; tap < 3; tap++) {
                carry -= mix - offset - ((taps[tap] | carry) ^ carry & 0x1d1);
            }
            // The body runs for rounds 2 and then 1, so exactly twice, with next equal to 1 and
            // then 0.
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix += Integer.bitCount(mix) ^ carry;
                carry += carry ^ next;
                rounds = next;
            }
            state = offset ^ seed + carry;
            // % 10 on the masked, non-negative word gives bins 0..9. Example: a masked word of
            // 1234 lands in bin 4.
            counts[((Integer.rotateLeft(carry, 9) ^ state ^ mix) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Maps one int to another in three stages. First, a four-pass loop moves carry or mix
     * depending on whether shifting carry reproduces mix. Second, a three-pass loop either folds a
     * square into carry or shifts it. Third, a final fold brings value back in. value enters at
     * the start through mixed = seed ^ value, and again at the end, directly and through its
     * lowest set bit.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int reversed = Integer.reverse(mixed);
        int carry = 696588909;
        int mix = reversed ^ 0x29851a6d;
        int rounds = 4;
        // The do-while runs with rounds 4, 3, 2 and 1, so four passes, and rounds also sets the
        // shift distance in the else branch.
        do {
            if (carry >>> (mix & 0x1f) != mix) {
                carry += seed ^ mix;
            } else {
                mix += (mix >> (rounds & 0x1f)) - ((mixed | carry) ^ mixed & 0xb0);
            }
        } while (--rounds > 0);
        int passes = 3;
        // Three passes, for passes 3, 2 and 1. The branch test compares a signed rotation of carry
        // with 6.
        while (true) {
            int next = passes - 1;
            if (passes <= 0) {
                break;
            }
            if (Integer.rotateRight(carry, carry & 0x1f) > 6) {
                carry ^= carry * carry ^ (Integer.reverseBytes(seed) ^ carry);
            } else {
                carry += (mix << (mix & 0x1f)) - (carry + mix) * 855;
            }
            passes = next;
        }
        int fold = carry + (carry * mixed - Integer.rotateLeft(carry, seed & 0x1f));
        // Integer.lowestOneBit isolates the lowest set bit of value, for example 4 for value 12,
        // and gives 0 for value 0.
        int spin = mix + value + (Integer.lowestOneBit(value) ^ fold);
        // Subtraction binds before ^, so the result is (rotated fold - spin) ^ mixed.
        return Integer.rotateLeft(fold - Integer.rotateLeft(fold, fold & 0x1f), 7) - spin ^ mixed;
    }

    /**
     * Scans up to 32 values and evolves state, carry and mix from each one. It records an index
     * whenever the derived word equals target. A later hit overwrites an earlier one, so the
     * result is the last matching index, or -1 if none matches. It compares derived words, not raw
     * values, so values[i] == target does not by itself produce a hit.
     */
    public int indexOfMatch(int[] values, int target) {
        // target also seeds state, so searching the same array for two targets follows two
        // different register paths.
        int state = seed ^ target;
        int reversed = Integer.reverse(state);
        int carry = 696589048;
        int mix = reversed ^ 0x29851af8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int fold = state ^ (state ^ state);
            int blend = fold ^ mix + value + (carry ^ fold);
            int spin;
            if ((carry + blend) * 445 > 22) {
                spin = mix + (blend << (mix & 0x1f));
                carry += carry + spin + carry * carry;
            } else {
                spin = mix ^ (Integer.lowestOneBit(carry) ^ mix);
            }
            carry += Integer.rotateLeft(blend, seed & 0x1f) ^ (Integer.reverseBytes(value) ^ spin);
            int twist = spin - ((blend ^ spin) + (seed + blend) * 193);
            int folded = twist ^ (Integer.highestOneBit(twist) ^ twist);
            state = blend - (carry - carry - ((carry | blend) ^ carry & 0x367));
            mix = folded + ((value | carry) ^ carry & 0x30 ^ (seed ^ state));
            // + binds before ^, so the test is ((rotated carry + mix) ^ state) == target.
            if ((Integer.rotateLeft(carry, 26) + mix ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each into one long, walking each row from its last
     * kept column to its first. Null rows are skipped without touching the registers, and rows may
     * differ in length. A null or empty matrix returns the packing of the starting registers.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int carry = 696588686;
        int mix = reversed ^ 0x2985198e;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int columns = Math.min(line.length, 16);
                for (int column = 0; column < columns; column++) {
                    // Example: a row of length 20 is cut to 16 columns, so column 0 reads line[15]
                    // and column 15 reads line[0], and entries 16 to 19 are ignored.
                    int value = matrix[row][columns - 1 - column];
                    int fold = state + (state + mix ^ state >> (state & 0x1f));
                    int spin = carry - ((value + fold) * 139 ^ (carry + seed) * 601);
                    int twist;
                    // fold * spin wraps, so the comparison depends on the wrapped product and not
                    // on the true one.
                    if (fold * spin > fold) {
                        twist = fold - (seed + spin) * 133;
                        mix += mix >> (twist & 0x1f) ^ twist + twist;
                    } else {
                        twist = fold - (spin + fold) * 119;
                    }
                    int blend = spin ^ twist;
                    carry = spin ^ Integer.reverse(mix) ^ blend;
                    state = twist - Integer.rotateLeft(twist, seed & 0x1f);
                    // Three fixed passes per cell push the new state into carry and mix again
                    // before the next cell.
                    int rounds = 3;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        carry = state - carry - Integer.rotateRight(state, seed & 0x1f);
                        mix = mix ^ Integer.reverse(carry) ^ state + carry;
                        rounds = next;
                    }
                }
            }
        }
        // The high word comes from the final registers and the low word is carry, packed the same
        // way as in generateLongs.
        return (long) (Integer.rotateLeft(carry, 10) - mix ^ state) << 32 ^ carry & 0xffffffffL;
    }

    /**
     * Copies every entry of source, with no cap, into a new insertion-ordered map. Each key
     * becomes prefix + key + a hex tag, and each value becomes String.valueOf of the original. The
     * tag for an entry depends on the registers left by all earlier entries, so the same entries
     * iterated in a different order get different keys. A null source gives an empty map.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int carry = 696588960;
        int mix = reversed ^ 0x29851aa0;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below never runs
            // on null; a null value likewise becomes "null".
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            carry = (mix >>> (carry & 0x1f)) - (carry + state);
            int square = state ^ state * state;
            int fold = mix - (Integer.reverseBytes(carry) ^ square ^ (carry ^ 1));
            int spin = carry << (square & 0x1f) ^ fold << (fold & 0x1f);
            if (((carry | carry) ^ carry & 0x196) != 27) {
                carry = ((fold | fold) ^ fold & 0x307) - fold * seed;
                spin -= Integer.rotateRight(spin, spin & 0x1f);
            } else {
                Integer.bitCount(spin);
            }
            state = spin ^ seed + carry;
            mix = carry - hash + (state + carry) * 59;
            // toHexString prints the tag as an unsigned number with no leading zeros, 1 to 8
            // digits long. Example: tag 255 with prefix "p" and key "a" gives "paff". If two
            // entries build the same key, put keeps the later value at the position where the key
            // was first inserted.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(carry, 24) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Builds two positive longs, from |x| and from |y|, each plus a byte of scrambled state plus
     * one. It takes their greatest common divisor with Euclid's algorithm and XORs the result with
     * a scrambled int. Working in long lets Math.abs handle Integer.MIN_VALUE, whose magnitude
     * 2147483648 does not fit in an int.
     */
    public long gcdHash(int x, int y) {
        int mixed = x ^ y ^ seed;
        int bits = Integer.bitCount(mixed);
        int carry = 696588652;
        int mix = bits ^ 0x2985196c;
        // Three passes. mixed is overwritten in each one, so after the loop it holds carry ^ seed
        // from the last pass, and x and y come back in only through the passes that follow.
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            carry -= (mix >>> (carry & 0x1f)) - (carry + seed) * 711;
            mixed = carry ^ seed;
            rounds = next;
        }
        int passes = 4;
        do {
            mix += (carry | x) ^ carry & 0x1c8 ^ carry * x;
            carry -= Integer.rotateLeft(carry, mix & 0x1f);
        } while (--passes > 0);
        int fold = (mix | carry) ^ carry & 0x1b1;
        int blend = mixed + ((fold ^ x) - (carry + mixed));
        int twist = blend ^ ((fold | blend) ^ fold & 0x183 ^ ((carry | blend) ^ carry & 0x287));
        int spin = twist ^ (twist + fold) * 115;
        // Both operands are at least 1, so the first remainder never divides by zero. Example: x =
        // 10 with spin & 0xff = 1 gives first = 12.
        long first = Math.abs((long) x) + (spin & 0xff) + 1L;
        long second = Math.abs((long) y) + (carry & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = first;
            first = second;
            // Trace with first 12 and second 8. Pass one: previous 12, first 8, second 4. Pass
            // two: previous 8, first 4, second 0. Pass three: previous 4, first 0, so 4 is
            // returned after the XOR.
            if (first == 0L) {
                // The int on the right is sign-extended to long, so when it is negative, all 32
                // upper bits of the divisor are flipped.
                return previous ^ (spin ^ Integer.rotateLeft(carry, 26) + fold);
            }
            second = previous % first;
        }
    }

    /**
     * Maps up to the first 64 characters, read last to first, to the same number of characters.
     * Each output character is 32 plus the low six bits of a derived word, so it lies between ' '
     * (32) and '_' (95). Output position 0 therefore reflects the last kept input character.
     */
    public String mixString(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int carry = 696589365;
        int mix = bits ^ 0x29851c35;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            mix ^= carry + mix;
            // state + state can wrap to a negative int, and then this test fails even against char
            // 0.
            if (state + state > ch) {
                mix -= carry >>> (carry & 0x1f);
                Integer.rotateLeft(mix, seed & 0x1f);
            } else {
                state = mix + state - (state ^ Integer.highestOneBit(seed));
            }
            carry = (mix + ch) * 201;
            state += (mix << (ch & 0x1f)) + (state >>> (state & 0x1f));
            // Example: low six bits of 33 give char 65, which is 'A'.
            builder.append((char) (((Integer.rotateLeft(carry, 3) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns running XORs: out[i] is the XOR of the packed words for elements 0 through i. So
     * out[0] is the first word alone, and equal entries at i and i + 1 mean that element's word
     * was zero.
     */
    public long[] prefixHashes(int[] values) {
        int bits = Integer.bitCount(seed);
        int carry = 696588463;
        int mix = bits ^ 0x298518af;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long acc = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int doubled = mix + mix;
            // Four self-updates of mix per element, for rounds 4 down to 1. value enters only
            // afterwards, as a rotation distance using its low five bits. Values that differ by a
            // multiple of 32, such as 3 and 35, therefore rotate carry by the same amount.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int fold = mix ^ ((doubled | mix) ^ doubled & 0x28c);
                mix = fold - (fold + fold);
                rounds = next;
            }
            carry += (mix + mix) * 197;
            int spin = doubled + ((carry ^ carry) - (carry ^ mix));
            mix -= Integer.rotateRight(carry, value & 0x1f) ^ mix >> (mix & 0x1f);
            // Packed as in generateLongs, then folded into acc with XOR, so the order of elements
            // matters only through the registers.
            acc ^= (long) (Integer.rotateLeft(carry, 10) - mix ^ spin) << 32 ^ carry & 0xffffffffL;
            out[index] = acc;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 divided by |mix| + 1. Here mix changes
     * with each element through four rounds, so the divisor differs from one position to the next.
     */
    public double[] scaleDoubleBits(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int carry = 696589053;
        int mix = reversed ^ 0x29851afd;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int fold = state + ((mix | bits) ^ mix & 0x378);
            // Four rounds. fold ends with the value written in the last round, while mix
            // accumulates all four updates.
            for (int round = 0; round < 4; round++) {
                fold = Integer.rotateLeft(mix, carry & 0x1f) ^ carry >>> (bits & 0x1f);
                mix ^= (Integer.highestOneBit(carry) ^ mix) - ((seed | mix) ^ mix & 0x241);
            }
            carry -= Integer.rotateLeft(carry, seed & 0x1f) ^ fold * seed;
            state = carry - (fold ^ fold << (carry & 0x1f)) ^ carry - mix;
            out[index] = values[index] * (((Integer.rotateLeft(carry, 17) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Has the same shape as gcdHash. It builds two positive longs from |x| and |y| plus a byte of
     * twist or diff each, takes their gcd, and XORs the result with a scrambled int.
     */
    public long pairHash(int x, int y) {
        int mixed = x ^ y ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x29851907;
        int carry = 0x29851907 ^ (bits >>> (bits & 0x1f)) + seed * 696588551;
        for (int round = 0; round < 2; round++) {
            mixed -= bits ^ x;
            carry = (carry + carry) * 357 ^ bits + round;
        }
        int fold = bits + (bits - mixed ^ (Integer.bitCount(bits) ^ bits));
        int spin;
        // This branch runs only when seed ^ fold equals x exactly; any other x takes the shorter
        // update of spin.
        if ((seed ^ fold) == x) {
            int rotated = Integer.rotateLeft(carry, x & 0x1f);
            mixed = rotated - (fold << (seed & 0x1f));
            spin = fold ^ ((seed | carry) ^ carry & 0x86) + ((mixed | carry) ^ mixed & 0x246);
        } else {
            spin = fold - ((mixed >>> (x & 0x1f)) - (carry - x));
        }
        int shifted = spin + x;
        int diff = carry - shifted;
        int blend = spin ^ (shifted ^ diff + mixed);
        int twist = mixed ^ (seed + blend) * 705;
        // Example: x = -5 with twist & 0xff = 0 gives first = 6. The long cast keeps the magnitude
        // of Integer.MIN_VALUE exact.
        long first = Math.abs((long) x) + (twist & 0xff) + 1L;
        long second = Math.abs((long) y) + (diff & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // Evaluated as previous ^ (twist ^ (rotated diff + blend)), with the int
                // sign-extended to long.
                return previous ^ (twist ^ Integer.rotateLeft(diff, 27) + blend);
            }
            second = previous % first;
        }
    }

    /**
     * Maps up to 32 ints to as many outputs, in order. state, carry and mix carry forward between
     * elements, so an output depends on every earlier value as well as on its own.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int carry = 696589003;
        int mix = bits ^ 0x29851acb;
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
            int fold = carry + (mix - value);
            state = state + (fold * mix ^ (seed ^ mix)) - (fold ^ mix);
            int rounds = 4;
            // Four passes for rounds 4 down to 1. The test (state + seed) * 503 > mix is evaluated
            // with wrapping arithmetic each time, so the branch can change between passes.
            do {
                if ((state + seed) * 503 > mix) {
                    mix += mix * value + (seed + state);
                } else {
                    state += (Integer.highestOneBit(state) ^ state) + (Integer.bitCount(mix) ^ mix);
                }
            } while (--rounds > 0);
            carry = seed + state + (mix + seed);
            out[index] = Integer.rotateLeft(carry, 24) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Derives up to 32 ints from the input in input order, then sorts those derived ints, not the
     * inputs, with an insertion sort. After sorting, out[0] need not come from values[0]. A null
     * or empty input gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int carry = 696588652;
        int mix = bits ^ 0x2985196c;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        while (index < count) {
            int value = values[index];
            mix += mix;
            int passes = 4;
            int rounds = 4;
            do {
                state -= state * mix + (state ^ value);
                carry += Integer.rotateLeft(carry, carry & 0x1f) - (carry + carry);
            } while (--rounds > 0);
            // Four passes with next equal to 3, 2, 1 and 0, so lowestOneBit(next) is 1, 2, 1 and
            // then 0 in the comparison.
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                if ((Integer.lowestOneBit(next) ^ mix) <= carry) {
                    mix = mix & 0xbe ^ (mix | state);
                } else {
                    state += seed ^ mix ^ (carry + state) * 201;
                }
                passes = next;
            }
            int blended = state ^ value;
            carry = ((mix | mix) ^ mix & 0x222) + blended - state * value;
            out[index] = Integer.rotateLeft(carry, 19) - mix ^ blended;
            index++;
            // state becomes blended, which carries this value into the derivation for the next
            // element.
            state = blended;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < count; i++) {
            int pending = out[i];
            int j;
            // The strict comparison leaves equal values in their relative order. Example,
            // descending on 3, 1, 2: the 1 stays in place, then the 2 shifts the 1 right, giving
            // 3, 2, 1.
            for (j = i - 1; j >= 0 && (descending ? out[j] < pending : out[j] > pending); j--) {
                out[j + 1] = out[j];
            }
            // The loop stops one slot to the left of the insertion point, or at -1 when pending
            // belongs first, so j + 1 is the slot.
            j++;
            out[j] = pending;
        }
        return out;
    }

    /**
     * A six-bin weighted histogram over up to 64 characters read last to first. Each character
     * adds (mix & 3) + 1 to one bin, and mix is recomputed for every character.
     */
    public int[] histogramChars6(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int carry = 696589121;
        int mix = bits ^ 0x29851b41;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[6];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            carry -= Integer.bitCount(state) ^ state;
            Integer.highestOneBit(state);
            for (int round = 0; round < 3; round++) {
                mix = state + carry;
            }
            // This is the only place the character enters, through carry - ch.
            mix = (mix ^ Integer.rotateLeft(state, mix & 0x1f)) - (carry - ch ^ ((state | carry) ^ state & 0x12a));
            // Four passes, for rounds 4 down to 1, each folding reversed bytes of mix and a
            // multiple of carry into mix.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix = mix + (Integer.reverseBytes(mix) ^ carry) - (carry + carry) * 63;
                rounds = next;
            }
            // Masking the sign bit and taking % 6 gives bins 0..5. Example: a masked word of 20
            // goes to bin 2.
            counts[((Integer.rotateLeft(carry, 30) + mix ^ state) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 divided by |mix| + 1. The loop never
     * writes mix, so the divisor is fixed for the call. carry and state carry each element's
     * history into the next one.
     */
    public double[] scaleDoublesBranching(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int carry = 696588786;
        int mix = reversed ^ 0x298519f2;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int fold = state * carry ^ ((carry | carry) ^ carry & 0x2b4);
            int spin;
            // When this branch runs, fold is replaced by mix * carry, so twist and state below are
            // built from that product rather than from the first fold.
            if (((seed | mix) ^ mix & 0x2df) >= fold) {
                fold = mix * carry;
                spin = (Integer.lowestOneBit(bits) ^ fold) + (carry + seed) * 281;
            } else {
                spin = carry - (mix >>> (bits & 0x1f) ^ (mix + mix) * 541);
            }
            int blend = spin ^ (bits + mix) * 221 - (mix - seed);
            // shift depends only on mix, so it is the same for every element of the call.
            int shift = mix & 0x1f;
            int twist = fold ^ (fold >> shift) + Integer.rotateRight(fold, fold & 0x1f);
            carry = blend - (mix << shift);
            state = twist ^ (carry ^ carry);
            out[index] = values[index] * (((Integer.rotateLeft(carry, 21) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Combines x and y into one int. Both enter together through y ^ x ^ seed, and x alone also
     * supplies the shift distance, so swapping x and y can change the result.
     */
    public int mixPairIntRotating(int x, int y) {
        int mixed = y ^ x ^ seed;
        int carry = Integer.reverse(mixed) ^ 0x298519d4;
        int mix = mixed ^ 0x29851884;
        int shift = x & 0x1f;
        int fold = 696588756 << shift ^ (Integer.reverse(mix) ^ carry);
        int rounds = 4;
        // Four passes, for rounds 4 down to 1. fold, mix and shift stay fixed, so only carry
        // changes, and rounds is subtracted inside each pass.
        do {
            int spin = carry ^ (Integer.rotateRight(fold, fold & 0x1f) ^ mix << shift);
            carry = spin ^ spin - rounds;
        } while (--rounds > 0);
        int spin = carry - ((seed | mix) ^ mix & 0xf7 ^ carry - carry) - fold * fold;
        // Evaluated as (rotated fold + spin) ^ mix.
        return Integer.rotateLeft(fold, 20) + spin ^ mix;
    }

    /**
     * A ten-bin weighted histogram over up to 64 characters read last to first, with state, carry
     * and mix all carried from one character to the next.
     */
    public int[] histogramChars10Looped(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int carry = 696588968;
        int mix = reversed ^ 0x29851aa8;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[10];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            state ^= Integer.rotateRight(mix, seed & 0x1f);
            for (int round = 0; round < 3; round++) {
                // round 0 never passes this test. For rounds 1 and 2 it passes only when carry -
                // round wraps, that is when carry is within round of Integer.MIN_VALUE.
                if (carry - round > carry) {
                    state += (carry << (carry & 0x1f)) - (state - seed);
                } else {
                    mix += carry * mix;
                }
            }
            int fold = Integer.rotateLeft(mix, seed & 0x1f) ^ mix - state;
            // Two passes. The character enters only as the rotation distance of fold, using its
            // low five bits. For example, 'A' (65) and 'a' (97) both give 1 and so the same
            // rotation.
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((carry + next) * 799 >= state) {
                    carry += Integer.rotateLeft(fold, ch & 0x1f) - (carry - fold);
                } else {
                    carry -= Integer.bitCount(fold) ^ carry;
                }
                rounds = next;
            }
            mix = (fold + state) * 145 ^ state + state;
            counts[((Integer.rotateLeft(carry, 8) + mix ^ state) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Runs value through mixSeed of a new MixHasher3, then mixes the result with seed in a
     * two-pass loop and a four-tap fold, and finally combines fold, spin, the doubled mix and mix.
     */
    public int mixIntWithHasher(int value) {
        int hashed = new MixHasher3().mixSeed(value);
        int mixed = seed ^ hashed;
        int reversed = Integer.reverse(mixed);
        int carry = 696588628;
        int mix = reversed ^ 0x29851954;
        int rounds = 2;
        do {
            if (carry - rounds != 23) {
                mixed = Integer.rotateLeft(mix, mix & 0x1f);
            } else {
                carry -= ((carry | mixed) ^ carry & 0x24f) + (mixed - mixed);
            }
        } while (--rounds > 0);
        int[] taps = new int[4];
        int fold = mixed + Integer.rotateLeft(mix, hashed & 0x1f);
        int spin = carry - (carry + hashed - (seed + fold));
        taps[0] = hashed * spin;
        taps[1] = Integer.reverseBytes(fold) ^ spin;
        // doubled holds 2 * mix. It serves as the third tap and is also reused in the final
        // expression.
        int doubled = taps[2] = mix + mix;
        taps[3] = spin + fold;
        // Each tap's low five bits set a left shift, and fold is XORed with its own shifted copy
        // four times in tap order.
        for (int tap = 0; tap < 4; tap++) {
            fold ^= fold << (taps[tap] & 0x1f);
        }
        // Evaluated as rotateLeft(((((fold | spin) ^ (fold & 0xe8)) - doubled * 961) ^ spin), 26)
        // ^ fold ^ mix, with & before ^ and * before -.
        return Integer.rotateLeft(((fold | spin) ^ fold & 0xe8) - doubled * 961 ^ spin, 26) ^ fold ^ mix;
    }

    /**
     * Returns min(length, 32) bytes, each the low eight bits of spin ^ (rotated carry ^ state).
     * The registers start from salt ^ seed and are updated once per index, so a different salt
     * gives a different byte sequence for the same data.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int state = salt ^ seed;
        Integer.bitCount(state);
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        int carry = 696588538;
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            int fold = state + Integer.rotateRight(state, seed & 0x1f);
            int spin = ((carry ^ fold) + seed) * 337;
            carry = carry * fold ^ (Integer.reverseBytes(spin) ^ fold);
            int rounds = 3;
            // Three passes, for rounds 3 down to 1. step feeds both the new spin and its own shift
            // distance.
            do {
                int step = spin - fold * carry;
                spin = step + (fold << (step & 0x1f) ^ Integer.rotateLeft(carry, seed & 0x1f));
            } while (--rounds > 0);
            for (int round = 0; round < 2; round++) {
                // In each of the two rounds, the ternary compares (carry + round) * 231 with
                // round. At or below it, fold takes its bit reversal XOR carry; above it, fold
                // takes a rotation by round plus fold + carry.
                fold ^= (carry + round) * 231 <= round ? Integer.reverse(fold) ^ carry : Integer.rotateRight(fold, round & 0x1f) + (fold + carry);
            }
            state = fold + (spin << (fold & 0x1f) ^ spin * fold);
            // The cast keeps the low eight bits as a signed byte. Example: 0x1ff becomes -1.
            out[index] = (byte) (spin ^ (Integer.rotateLeft(carry, 10) ^ state));
        }
        return out;
    }

    /**
     * Scales up to 32 doubles. After four carry passes, the low two bits of mix + carry pick one
     * of four updates. Only branches 0 and 2 read the element's bits, and the divisor uses mix as
     * it stands after the branch.
     */
    public double[] scaleDoublesSwitching(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int carry = 696588858;
        int mix = reversed ^ 0x29851a3a;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int fold = state + (state ^ state);
            int shift = mix & 0x1f;
            state = fold + (carry << shift ^ (carry + fold) * 753);
            carry += (carry ^ mix) + (state - state);
            int rounds = 4;
            do {
                int step = carry - (state + seed) * 405;
                carry = step - (Integer.rotateRight(mix, seed & 0x1f) ^ (Integer.lowestOneBit(step) ^ step));
            } while (--rounds > 0);
            // + binds before &, so branch is (mix + carry) & 3. Branch 0 folds bits into state, 1
            // adds mix >>> shift to state, 2 XORs masked bits into mix, and 3 rotates mix and
            // mixes in state >>> shift.
            int branch = mix + carry & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state -= state * mix;
                        } else {
                            mix = Integer.rotateRight(mix, shift) ^ state >>> shift;
                        }
                    } else {
                        mix ^= (bits | carry) ^ carry & 0x1b9;
                    }
                } else {
                    state += mix >>> shift;
                }
            } else {
                state = state ^ Integer.bitCount(state) ^ ((bits | mix) ^ mix & 0x2f);
            }
            // Because mix may have changed in branches 2 and 3, the divisor |mix| + 1 can differ
            // between elements in this method.
            out[index] = values[index] * (((Integer.rotateLeft(carry, 14) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Maps up to 64 characters, read first to last, to as many characters between 32 and 95.
     * Output position i therefore reflects input character i and all the characters before it.
     */
    public String mixStringForward(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int carry = 696588946;
        int mix = reversed ^ 0x29851a92;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int fold = carry - (state + ch + (state + carry) * 923);
            mix += seed + state - Integer.rotateRight(mix, state & 0x1f);
            // The comparison is signed. Any rotation that leaves the sign bit set is negative and
            // takes the else branch.
            if (Integer.rotateRight(fold, seed & 0x1f) >= 4) {
                state ^= seed ^ fold ^ fold + fold;
                mix ^= Integer.rotateLeft(state, state & 0x1f);
            } else {
                fold += mix ^ mix;
            }
            // highestOneBit of a char gives its top set bit, for example 64 for 'A', and 0 for
            // char 0.
            carry = fold ^ Integer.rotateRight(state, mix & 0x1f) - (Integer.highestOneBit(ch) ^ mix);
            state ^= Integer.rotateLeft(mix, seed & 0x1f);
            builder.append((char) (((Integer.rotateLeft(carry, 24) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns the last index among the first 32 values whose derived word equals target, or -1,
     * following its own register path.
     */
    public int findMatchIndex(int[] values, int target) {
        int state = seed ^ target;
        int reversed = Integer.reverseBytes(state);
        int carry = 696588499;
        int mix = reversed ^ 0x298518d3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int fold = state + (mix + state);
            int spin = mix - (carry ^ seed);
            state = fold ^ (Integer.lowestOneBit(seed) ^ fold);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The rotation leaves carry unchanged when spin & 0x1f is 0, or when carry is
                // rotation-invariant, as 0 and -1 are for any distance.
                if (Integer.rotateRight(carry, spin & 0x1f) == carry) {
                    spin = (state + value) * 131 - (spin + seed);
                } else {
                    state -= state + carry - (Integer.lowestOneBit(spin) ^ carry);
                }
                rounds = next;
            }
            carry = (carry | spin) ^ spin & 0x384;
            mix = ((carry | value) ^ carry & 0xa7) - (carry << (seed & 0x1f));
            if ((Integer.rotateLeft(carry, 28) ^ state ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Produces min(64, max(0, count)) longs, with count folded into the starting state. The inner
     * loop with rounds 1 runs exactly once per element.
     */
    public List<Long> generateLongsAlt(int count) {
        int state = seed ^ count;
        int bits = Integer.bitCount(state);
        int carry = 696588597;
        int mix = bits ^ 0x29851935;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            carry = carry >>> (seed & 0x1f) ^ Integer.rotateLeft(state, state & 0x1f);
            int fold = state - ((state | mix) ^ state & 0x24);
            state = mix - fold - (fold + carry) * 797;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int step = mix + (carry ^ carry ^ state >> (index & 0x1f));
                mix = step + (seed + step) * 81;
                rounds = next;
            }
            int passes = 2;
            // Two passes, for passes 2 and then 1. (mix ^ passes) < mix holds when the bit being
            // flipped is set in mix. With passes 2 that is bit 1, and with passes 1 it is bit 0.
            do {
                if ((mix ^ passes) < mix) {
                    state ^= Integer.rotateLeft(carry, carry & 0x1f) - ((carry | mix) ^ carry & 0x2b3);
                } else {
                    carry += (mix + mix) * 15 + ((carry | state) ^ carry & 0x392);
                }
            } while (--passes > 0);
            // Packed as in generateLongs, with (rotated carry + mix) ^ state as the high word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(carry, 17) + mix ^ state) << 32 ^ carry & 0xffffffffL));
        }
        return out;
    }

    /**
     * Produces one int per position for up to 32 positions, with carry, state and mix carried
     * forward across positions.
     */
    public int[] transformIntsRotating(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int carry = 696589282;
        int mix = reversed ^ 0x29851be2;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int fold = carry - ((Integer.reverseBytes(carry) ^ mix) + (Integer.reverseBytes(mix) ^ state));
            // Four rounds. lowestOneBit(round) is 0, 1, 2 and 1 for rounds 0 to 3.
            for (int round = 0; round < 4; round++) {
                mix = mix ^ state ^ (mix ^ fold);
                state -= (Integer.lowestOneBit(round) ^ state) - (mix + round) * 799;
            }
            int shift = fold & 0x1f;
            if (state << shift >= mix) {
                fold += seed * state - ((state | mix) ^ state & 0x336);
                state -= state + state;
            } else {
                mix = Integer.rotateLeft(fold, shift);
            }
            mix -= mix ^ seed ^ state - fold;
            carry = (mix << (seed & 0x1f)) - (fold + fold) * 441;
            out[index] = Integer.rotateLeft(carry, 22) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Produces one character between 32 and 95 for each kept input position, up to 64, from state
     * and carry updated at every step.
     */
    public String mixStringBranching(String text) {
        int state = seed;
        Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        int carry = 696588612;
        for (int index = 0; index < limit; index++) {
            text.charAt(limit - 1 - index);
            int shift = state & 0x1f;
            Integer.rotateRight(state, shift);
            for (int round = 0; round < 2; round++) {
                carry = (seed ^ carry) - (carry - carry);
            }
            carry -= carry >> shift ^ state * state;
            int branch = seed + carry & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2 && branch != 3) {
                        Integer.highestOneBit(carry);
                    }
                } else {
                    Integer.rotateLeft(carry, shift);
                }
            }
            int doubled = (state + state) * 737;
            int fold = (carry + carry) * 993 - (doubled << (carry & 0x1f));
            state = doubled ^ doubled - seed - (fold - carry);
            // Evaluated as ((state ^ (rotated carry + fold)) & 0x3f) + 32.
            builder.append((char) (((state ^ Integer.rotateLeft(carry, 23) + fold) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns min(length, 32) bytes from registers that start at salt ^ seed and are updated once
     * per index.
     */
    public byte[] mixBytesRotating(byte[] data, int salt) {
        int state = salt ^ seed;
        int reversed = Integer.reverseBytes(state);
        int carry = 696588866;
        int mix = reversed ^ 0x29851a42;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            mix += (carry + state) * 707;
            // mix, state and seed do not change inside this loop, so the loop adds the same amount
            // to carry four times. For example, an amount of 10 adds 40 in total, with wrapping.
            for (int round = 0; round < 4; round++) {
                carry += mix - state - (Integer.reverse(seed) ^ state);
            }
            state ^= mix * seed - (carry + seed);
            carry = Integer.rotateLeft(carry, state & 0x1f) + seed * state;
            // Evaluated as (rotated carry + mix) ^ state, and the cast keeps its low eight bits.
            out[index] = (byte) (Integer.rotateLeft(carry, 19) + mix ^ state);
        }
        return out;
    }

    /**
     * acc starts at 0 and subtracts each packed word, so out[i] is the negated wrapping sum of the
     * words for positions 0 through i.
     */
    public long[] cumulativeSubtractLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int carry = 696589144;
        int mix = reversed ^ 0x29851b58;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long acc = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // The taps are captured before the loop below changes carry, so all four use this
            // element's entering carry and state.
            int[] taps = {mix + state, carry >> (state & 0x1f), state ^ carry, (carry + state) * 711};
            for (int tap = 0; tap < 4; tap++) {
                carry ^= Integer.rotateRight(mix, mix & 0x1f) + (mix - taps[tap]);
            }
            int fold = state + (Integer.reverseBytes(seed) ^ carry);
            int spin = fold + ((carry + fold) * 315 ^ (Integer.reverse(value) ^ carry));
            mix -= Integer.rotateRight(spin, seed & 0x1f);
            state = spin + (mix + spin);
            // Two passes, each either adding seed * mix to state or subtracting bitCount(seed) ^
            // carry from carry.
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((carry ^ seed) <= state) {
                    state += seed * mix;
                } else {
                    carry -= Integer.bitCount(seed) ^ carry;
                }
                rounds = next;
            }
            // The subtraction wraps in long. Example: acc 0 minus Long.MIN_VALUE is still
            // Long.MIN_VALUE.
            acc -= (long) (Integer.rotateLeft(carry, 28) - mix ^ state) << 32 ^ carry & 0xffffffffL;
            out[index] = acc;
        }
        return out;
    }

    /**
     * Combines x and y into one int with a fixed sequence of shifts and rotations followed by two
     * correction passes on acc.
     */
    public int combineInts(int x, int y) {
        int mixed = y ^ x ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x29851c05;
        // >>> binds tighter than ^, so shifted is mixed ^ (constant >>> (mixed & 0x1f)).
        int shifted = mixed ^ 696589317 >>> (mixed & 0x1f);
        int shift = x & 0x1f;
        // With wrapping arithmetic the two constants cancel, so offset equals -seed. For the
        // default seed 641650 that gives -641650.
        int offset = 696589317 - (seed + 696589317);
        int acc = shifted + ((shifted >> shift) + (bits ^ x)) + (Integer.rotateRight(offset, shift) ^ offset - x);
        int rounds = 2;
        do {
            // offset - bits == offset holds only when bits is 0.
            if (offset - bits == offset) {
                acc += bits - x ^ (acc + offset) * 425;
            } else {
                acc -= Integer.rotateLeft(acc, rounds & 0x1f);
            }
        } while (--rounds > 0);
        // Evaluated as acc ^ (rotated offset - ((bits + acc) ^ bits)).
        return acc ^ Integer.rotateLeft(offset, 5) - (bits + acc ^ bits);
    }

    /**
     * Folds up to 32 longs into one long, reading from values[count - 1] back to values[0]. Each
     * long is first reduced to the XOR of its two 32-bit halves.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int carry = 696588941;
        int mix = reversed ^ 0x29851a8d;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            long value = values[count - 1 - index];
            // Example: 0x0000000100000002L gives 2 ^ 1 = 3.
            int folded = (int) (value ^ value >>> 32);
            // mix restarts at 0 for every element. On the first inner pass shift is therefore 0,
            // fold << 0 < fold is false, and the else branch sets mix.
            mix = carry ^ carry;
            int fold = state - ((state | carry) ^ state & 0x2ac);
            int spin = carry + ((Integer.lowestOneBit(fold) ^ fold) + (fold + carry));
            carry = spin + ((seed | spin) ^ spin & 0x2d9 ^ (fold + fold) * 251);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int shift = mix & 0x1f;
                if (fold << shift < fold) {
                    fold = (carry + folded) * 951;
                } else {
                    mix = Integer.rotateRight(fold, shift) - (fold - seed);
                }
                rounds = next;
            }
            // The arithmetic shift keeps carry's sign, so a negative carry gives a negative state.
            state = carry >> (fold & 0x1f);
        }
        return (long) (Integer.rotateLeft(carry, 29) ^ state ^ mix) << 32 ^ carry & 0xffffffffL;
    }

    /**
     * Has the same gcd-then-XOR shape as gcdHash, with carry and fold supplying the low bytes
     * added to |x| and |y|.
     */
    public long euclidLongHash(int x, int y) {
        int mixed = x ^ y ^ seed;
        int mix = Integer.reverseBytes(mixed) ^ 0x29851993;
        int carry = mixed ^ (mixed + 696588691) * 179 - (mix >>> (seed & 0x1f));
        int fold = (0x29851993 ^ (carry + mix) * 679) + (((mix | x) ^ mix & 0x5c) - (mix - carry));
        // Four passes. Each one works out to carry = 2 * carry + (seed ^ mix) - mix with wrapping,
        // so the added amount grows with carry.
        for (int round = 0; round < 4; round++) {
            carry += (seed ^ mix) - (mix - carry);
        }
        int spin = mix ^ (fold ^ carry) + Integer.rotateRight(fold, x & 0x1f);
        long first = Math.abs((long) x) + (carry & 0xff) + 1L;
        long second = Math.abs((long) y) + (fold & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // Evaluated as previous ^ (carry ^ (rotated fold - spin)), with the int
                // sign-extended to long.
                return previous ^ (carry ^ Integer.rotateLeft(fold, 27) - spin);
            }
            second = previous % first;
        }
    }

    /**
     * Returns the last index among the first 32 values whose derived word equals target, or -1.
     * carry and mix are the registers that flow between elements.
     */
    public int findLastMatch(int[] values, int target) {
        int reversed = Integer.reverse(seed ^ target);
        int carry = 696588633;
        int mix = reversed ^ 0x29851959;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int fold = mix ^ mix >> (mix & 0x1f);
            int spin = fold - fold - (fold ^ carry);
            int branch = carry - carry & 3;
            if (branch != 0) {
                if (branch != 1) {
                    fold += carry;
                } else {
                    int shift = fold & 0x1f;
                    fold ^= (fold >> shift) - Integer.rotateRight(carry, shift);
                }
            } else {
                carry += carry >> (carry & 0x1f);
            }
            int scaled = (fold + seed) * 391;
            mix = scaled & 0x2b5 ^ (scaled | carry);
            int twist = spin - (((mix | carry) ^ mix & 0x210) + (Integer.lowestOneBit(value) ^ mix));
            // Three passes alternating between carry and mix. twist stays fixed, so the shift
            // distance it supplies is the same in each pass.
            for (int round = 0; round < 3; round++) {
                carry += Integer.rotateLeft(mix, mix & 0x1f);
                mix = seed * carry ^ carry << (twist & 0x1f);
            }
            // Compares ((rotated carry - mix) ^ twist) with target.
            if ((Integer.rotateLeft(carry, 28) - mix ^ twist) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Groups up to 32 values into at most three lists keyed 0, 1 and 2, in order of first use.
     * Stored entries are value ^ mix, using that element's mix, not the raw values, and each list
     * keeps input order.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int carry = 696589272;
        int mix = reversed ^ 0x29851bd8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            if (mix - value < carry) {
                mix += (mix ^ mix) - Integer.rotateLeft(mix, carry & 0x1f);
                state = Integer.rotateLeft(mix, value & 0x1f);
            } else {
                carry = mix << (value & 0x1f) ^ state - mix;
            }
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                carry += state - seed;
                // mix is shifted right unsigned by its own low five bits. Example: mix 0x40 has
                // low bits 0 and stays the same, while mix 0x45 shifts by 5 to 2.
                mix >>>= mix & 0x1f;
                rounds = next;
            }
            state -= seed ^ carry;
            mix += Integer.lowestOneBit(carry) ^ state;
            carry ^= Integer.lowestOneBit(state) ^ mix;
            // Masking and taking % 3 gives keys 0..2.
            int bucketIndex = ((Integer.rotateLeft(carry, 13) + mix ^ state) & 0x7fffffff) % 3;
            List<Integer> bucket = map.get(bucketIndex);
            // A key gets its list the first time it is chosen, so the map only holds keys that
            // received values, and an empty input returns an empty map.
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(bucketIndex, bucket);
            }
            bucket.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Maps up to 64 characters, read first to last, to as many characters between 32 and 95. Each
     * character passes through a branch on (fold * mix) & 3 and four fixed passes.
     */
    public String hashStringChars(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int carry = 696588785;
        int mix = reversed ^ 0x298519f1;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int fold = state - Integer.rotateRight(state, state & 0x1f);
            // * binds before &. Branch 0 sets carry to carry * (mix + 1), 1 rebuilds mix from
            // carry and the character, and 2 and 3 add lowestOneBit(carry) ^ fold to mix.
            int branch = fold * mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix += fold - fold + (Integer.lowestOneBit(carry) ^ fold);
                } else {
                    mix = (carry | ch) ^ carry & 0x329;
                }
            } else {
                carry += mix * carry;
            }
            state = fold + (mix + ch);
            int rounds = 4;
            // Four passes. In each one, carry absorbs a rotation of mix and the bit-reversed
            // character.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                carry += Integer.rotateRight(mix, carry & 0x1f) + (Integer.reverse(ch) ^ carry);
                state ^= Integer.reverseBytes(seed);
                rounds = next;
            }
            mix -= (Integer.highestOneBit(mix) ^ state) - mix * state;
            int spin = mix + mix ^ Integer.rotateLeft(mix, ch & 0x1f);
            carry = spin ^ ch + spin + Integer.rotateLeft(state, state & 0x1f);
            builder.append((char) (((Integer.rotateLeft(carry, 23) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Splits the first 64 characters at most into consecutive pieces, cutting after a character
     * when bits 0 and 2 of a derived word are both clear. Joining the pieces gives back exactly
     * those characters, and no piece is empty. Null or empty text gives an empty array.
     */
    public String[] splitByHash(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int carry = 696588870;
        int mix = bits ^ 0x29851a46;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            int[] taps = new int[3];
            char ch = text.charAt(index);
            int fold = mix + (state - state - (Integer.highestOneBit(mix) ^ carry));
            int spin = carry ^ ((state | ch) ^ state & 0x3af);
            mix = fold + (Integer.reverseBytes(spin) ^ state ^ spin + state);
            int merged = state | mix;
            int twist = spin - ((state & 0x3d0 ^ merged) + (Integer.reverseBytes(seed) ^ spin));
            taps[0] = twist - twist;
            taps[1] = seed * mix;
            taps[2] = merged ^ state & 0x1a2;
            for (int tap = 0; tap < 3; tap++) {
                mix ^= Integer.rotateLeft(twist, taps[tap] & 0x1f);
            }
            carry = twist - ((state + mix) * 671 + (state ^ ch));
            builder.append(ch);
            // & 5 tests bits 0 and 2 together. Example: a word ending in binary 010 gives 0 and
            // cuts, while one ending in 011 does not.
            if (((Integer.rotateLeft(carry, 2) + mix ^ state) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the tail after the last cut. If the final character itself caused a cut, builder
        // is empty and nothing more is added.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * A thirteen-bin weighted histogram over up to 64 characters read last to first. Each
     * character adds (mix & 3) + 1 to one bin.
     */
    public int[] histogramChars13(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int carry = 696588569;
        int mix = reversed ^ 0x29851919;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[13];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int fold = carry - (Integer.rotateLeft(carry, seed & 0x1f) ^ ((carry | seed) ^ carry & 0xfe));
            // The character enters only through this sum into mix, and carry then follows from
            // mix.
            mix += ch + state + (fold >>> (seed & 0x1f));
            Integer.rotateRight(fold, seed & 0x1f);
            carry = seed + mix;
            // Masking and taking % 13 gives bins 0..12. Example: a masked word of 27 goes to bin
            // 1.
            counts[((Integer.rotateLeft(carry, 29) - mix ^ state) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Running XOR of packed words, one per position for up to 32 positions, built the same way as
     * in prefixHashes.
     */
    public long[] cumulativeXorLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int carry = 696589023;
        int mix = reversed ^ 0x29851adf;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long acc = 0L;
        for (; index < count; index++) {
            int value = values[index];
            state ^= Integer.rotateRight(carry, carry & 0x1f);
            // Evaluated as ((carry | 1) ^ (carry & 0x95)) > 18 with a signed comparison.
            if (((carry | 1) ^ carry & 0x95) > 18) {
                state ^= (Integer.reverseBytes(carry) ^ state) - mix * state;
            } else {
                carry -= state - 1;
            }
            carry -= (carry | state) ^ carry & 0x399;
            // mix is the wrapping square of carry.
            mix = carry * carry;
            acc ^= (long) (Integer.rotateLeft(carry, 11) - mix ^ state) << 32 ^ carry & 0xffffffffL;
            out[index] = acc;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints, reading the last column first and skipping null rows.
     * Three passes per cell update mix and fold before carry.
     */
    public long hashNestedMatrix(int[][] matrix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int carry = 696588531;
        int mix = bits ^ 0x298518f3;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int columns = Math.min(line.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = matrix[row][columns - 1 - column];
                    int fold = (carry << (value & 0x1f)) + carry * mix;
                    int rounds = 3;
                    // Three passes with next equal to 2, 1 and 0, each XORed into fold after its
                    // rotation.
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        mix = fold - value - (mix - state);
                        fold = Integer.rotateLeft(fold, mix & 0x1f) ^ (fold ^ next);
                        rounds = next;
                    }
                    carry = fold - (fold + state - (state - value));
                    int spin = (mix | fold) ^ fold & 0x1ac ^ (mix + value) * 825 ^ state;
                    mix = spin - (carry - spin ^ state - carry);
                }
            }
        }
        // Packed as in generateLongs, with (rotated carry + mix) ^ state as the high word.
        return (long) (Integer.rotateLeft(carry, 12) + mix ^ state) << 32 ^ carry & 0xffffffffL;
    }

    /**
     * acc subtracts each packed word, so out[i] is the negated wrapping sum of the words for
     * positions 0 through i. A four-way branch on (bitCount(state) ^ state) & 3 picks the update
     * for each element.
     */
    public long[] cumulativeNegLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int carry = 696588628;
        int mix = reversed ^ 0x29851954;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long acc = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int fold = mix ^ state * carry + Integer.rotateLeft(carry, seed & 0x1f);
            mix = fold - Integer.rotateRight(carry, fold & 0x1f);
            int spin = carry & 0x70 ^ (carry | state);
            Integer.bitCount(spin);
            int shift = spin & 0x1f;
            Integer.rotateRight(state, shift);
            for (int round = 0; round < 2; round++) {
                int rotated = Integer.rotateLeft(mix, shift);
                state -= Integer.rotateLeft(spin, state & 0x1f) ^ rotated;
            }
            // Branch 0 mixes value into state, 1 replaces state with mix squared minus a mask
            // term, 2 rewrites mix with seed, and 3 subtracts a delta from state that depends on
            // value.
            int branch = (Integer.bitCount(state) ^ state) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        mix = mix & 0x26f ^ (seed | mix);
                    } else {
                        delta = ((mix | value) ^ mix & 0x12d) - (Integer.reverse(spin) ^ state);
                        state -= delta;
                    }
                } else {
                    state = mix * mix;
                    delta = (spin | mix) ^ spin & 0x2ed;
                    state -= delta;
                }
            } else {
                state = state + mix ^ (spin ^ value);
            }
            carry = spin ^ (Integer.reverse(seed) ^ state) + (value ^ state);
            acc -= (long) (Integer.rotateLeft(carry, 29) + mix ^ state) << 32 ^ carry & 0xffffffffL;
            out[index] = acc;
        }
        return out;
    }

    /**
     * Groups up to 32 values into lists keyed 0..14, visiting them from values[count - 1] back to
     * values[0]. Each stored entry is value ^ fold, and keys appear in the order that reverse walk
     * first reaches them.
     */
    public Map<Integer, List<Integer>> bucketIntsByMod15(int[] values) {
        int state = seed;
        Integer.reverseBytes(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        int carry = 696588467;
        for (int index = 0; index < count; index++) {
            // Example: with count 3 the loop reads indices 2, 1 and then 0.
            int value = values[count - 1 - index];
            int fold = (carry + value) * 453;
            int spin;
            if (fold * state <= value) {
                fold += carry - seed ^ (carry ^ carry);
                spin = Integer.highestOneBit(carry) ^ fold;
            } else {
                spin = (fold << (carry & 0x1f)) + Integer.rotateRight(state, seed & 0x1f);
            }
            int sum = state + spin;
            int shift = value & 0x1f;
            Integer.rotateLeft(sum, shift);
            for (int round = 0; round < 3; round++) {
                carry = (sum + sum) * 447;
            }
            state = Integer.rotateRight(carry, shift);
            // Masking and taking % 15 gives keys 0..14.
            int bucketIndex = ((Integer.rotateLeft(carry, 25) ^ state ^ fold) & 0x7fffffff) % 15;
            List<Integer> bucket = map.get(bucketIndex);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(bucketIndex, bucket);
            }
            bucket.add(Integer.valueOf(value ^ fold));
        }
        return map;
    }

    /**
     * Combines x and y into one int. mix is rebuilt from bitCount(x) and mixed unless its rotation
     * is 0, and then three passes adjust fold or carry.
     */
    public int combineIntsAlt(int x, int y) {
        int mixed = y ^ x ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int carry = 696588548;
        int mix = reversed ^ 0x29851904;
        // A rotation is 0 only when mix itself is 0.
        if (Integer.rotateRight(mix, 4) != 0) {
            mix = (Integer.bitCount(x) ^ mixed) - 696588288;
        } else {
            mixed ^= mixed * mixed;
        }
        int fold = mixed - Integer.rotateLeft(mixed, mix & 0x1f);
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Three passes. fold is rescaled unless rotating carry by fold's low five bits
            // reproduces mix.
            if (Integer.rotateRight(carry, fold & 0x1f) != mix) {
                fold ^= mix - mix + (mix + fold) * 827;
            } else {
                carry = (carry ^ carry) - (seed + fold) * 797;
            }
            rounds = next;
        }
        int spin = fold * mix + carry * carry;
        return Integer.rotateLeft((spin + (Integer.rotateRight(spin, spin & 0x1f) + (mix - fold)) + mix) * 947 ^ (mix ^ fold), 8)
                ^ fold ^ mix;
    }

    /**
     * Returns min(length, 32) bytes from registers that start at salt ^ seed and are updated once
     * per index.
     */
    public byte[] mixBytesAlt(byte[] data, int salt) {
        int state = salt ^ seed;
        int bits = Integer.bitCount(state);
        int carry = 696589436;
        int mix = bits ^ 0x29851c7c;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (; index < count; index++) {
            byte value = data[index];
            // Arithmetic shift of mix by its own low five bits. A negative mix stays negative; for
            // example, -32 has low bits 0 and is left unchanged.
            mix >>= mix & 0x1f;
            int fold = carry ^ (Integer.rotateRight(state, state & 0x1f) ^ (seed + carry) * 107);
            state ^= (fold | mix) ^ fold & 0x11;
            int rounds = 3;
            // Three passes, for rounds 3 down to 1.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((mix + next) * 993 != next) {
                    // fold ^ (lowestOneBit(state) ^ fold) reduces to lowestOneBit(state), so this
                    // assignment sets fold to that bit.
                    fold ^= Integer.lowestOneBit(state) ^ fold;
                } else {
                    state -= (fold + fold) * 783;
                }
                rounds = next;
            }
            carry = Integer.rotateLeft(fold, fold & 0x1f) ^ mix - state;
            out[index] = (byte) (Integer.rotateLeft(carry, 19) + mix ^ state);
        }
        return out;
    }

    /**
     * Counts up to the first 32 items under keys made of the trimmed item plus a hex tag from 0 to
     * 1f. A null item counts under the tag alone. The map keeps first-insertion order, and each
     * value is how many items produced that key.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int carry = 696588661;
        int mix = reversed ^ 0x29851975;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            if (item != null) {
                item.hashCode();
            }
            for (int round = 0; round < 2; round++) {
                carry = (seed ^ state) + Integer.rotateRight(state, state & 0x1f);
            }
            int fold = carry ^ state >> (mix & 0x1f);
            state -= (mix + state) * 913 + Integer.rotateRight(fold, fold & 0x1f);
            carry = fold - ((fold | state) ^ fold & 0x3cd);
            mix -= (Integer.lowestOneBit(carry) ^ carry) - (Integer.reverse(carry) ^ carry);
            for (int round = 0; round < 2; round++) {
                mix -= (state | mix) ^ state & 0x4b;
                state ^= Integer.lowestOneBit(round) ^ mix;
            }
            String current = items[index];
            // Example: item " ab " with tag 0x1a gives key "ab1a". Item and tag are joined with no
            // separator, so "a" with tag 0x11 and "a1" with tag 0x1 both give "a11" and share one
            // count.
            String name = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(carry, 13) ^ state ^ mix) & 0x1f);
            Integer previous = map.get(name);
            int total = 1;
            // A key seen before has its count raised by one; a new key starts at 1.
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(name, total);
        }
        return map;
    }

    /**
     * Maps up to 64 characters, read first to last, to as many characters between 32 and 95. A
     * branch on (seed ^ state) & 3 decides how carry changes for each character.
     */
    public String hashTextAlt(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int carry = 696588601;
        int mix = reversed ^ 0x29851939;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            // Branch 0 sets carry to a rotation of state, 2 subtracts a shifted state plus carry
            // and the character, and 3 squares carry and subtracts (state + ch) * 901.
            int branch = (seed ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int delta;
                    if (branch != 2) {
                        if (branch != 3) {
                            state = (state | carry) ^ carry & 0x44;
                        } else {
                            carry *= carry;
                            delta = (state + ch) * 901;
                            carry -= delta;
                        }
                    } else {
                        delta = (state << (carry & 0x1f)) + (carry + ch);
                        carry -= delta;
                    }
                } else {
                    carry += state - state;
                }
            } else {
                carry = Integer.rotateRight(state, mix & 0x1f);
            }
            // >> is arithmetic. When its result equals carry, mix is rotated instead of carry
            // being rebuilt.
            if (mix >> (ch & 0x1f) != carry) {
                carry = (carry ^ (seed + mix) * 657 - (Integer.bitCount(state) ^ mix)) - (mix + state - (Integer.reverseBytes(mix) ^ state));
            } else {
                mix = Integer.rotateRight(mix, carry & 0x1f);
            }
            int fold = mix - (state ^ seed);
            state += ((fold | fold) ^ fold & 0x19d) - ch * carry;
            int spin = carry - ((seed + carry) * 717 + ((state | fold) ^ state & 0x256));
            carry = spin ^ fold * spin;
            mix = state - state;
            builder.append((char) (((Integer.rotateLeft(carry, 6) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Combines x and y into one int. Two taps are applied to mix, a fold brings in x, and a branch
     * on mixed then rebuilds either spin or carry.
     */
    public int mixPairInt(int x, int y) {
        int[] taps = new int[2];
        int mixed = y ^ x ^ seed;
        int bits = Integer.bitCount(mixed);
        int carry = 696589173;
        int mix = bits ^ 0x29851b75;
        taps[0] = (mix | mix) ^ mix & 0x2ef;
        taps[1] = seed + 696589173;
        for (int tap = 0; tap < 2; tap++) {
            mix ^= (taps[tap] | 0x29851b75) ^ 0x244;
        }
        int sum = x + mixed;
        int fold = mix ^ (696589173 << (x & 0x1f)) - sum * 555;
        int spin = fold ^ ((0x29851b75 | fold) ^ 0x101) - ((fold | mixed) ^ fold & 0x344);
        if ((mixed ^ 0x29851b75) <= mixed) {
            int twist = Integer.reverseBytes(mixed) ^ spin ^ spin;
            spin = seed + 696589173 ^ twist;
        } else {
            carry = 696589173 - ((seed ^ 0x29851b75) + sum * 231);
        }
        // Evaluated as (rotated value + spin) ^ mixed.
        return Integer.rotateLeft((spin + carry) * 883 - (carry & 0x25e ^ (carry | spin)), 9) + spin ^ mixed;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 divided by |mix| + 1, with mix, state and
     * carry flowing from element to element.
     */
    public double[] scaleDoublesStepped(double[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int carry = 696588692;
        int mix = reversed ^ 0x29851994;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            // The taps are captured after mix is rotated and before state changes, so all four use
            // this element's entering state.
            int[] taps = new int[4];
            int shift = state & 0x1f;
            mix -= Integer.rotateRight(mix, shift);
            taps[0] = mix * mix;
            taps[1] = mix + state;
            taps[2] = state << shift;
            taps[3] = state - state;
            for (int tap = 0; tap < 4; tap++) {
                state -= (mix + carry) * 173 + ((taps[tap] | carry) ^ carry & 0x2cb);
            }
            state -= Integer.lowestOneBit(seed) ^ mix;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Three passes. Each subtracts one of two masked terms, chosen by comparing
                // rotateRight(carry, next) with next.
                state -= Integer.rotateRight(carry, next & 0x1f) >= next ? ((seed | mix) ^ mix & 0x155) - ((carry | mix) ^ carry & 0x215)
                        : (carry | mix) ^ carry & 0x3d9;
                rounds = next;
            }
            // The net effect is carry = carry + bits - state under wrapping arithmetic.
            carry += bits + carry - (carry + state);
            out[index] = values[index] * (((Integer.rotateLeft(carry, 23) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Has the same gcd-then-XOR shape as gcdHash, with fold and carry supplying the low bytes
     * added to |x| and |y|.
     */
    public long gcdPairHash(int x, int y) {
        int mixed = x ^ y ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int carry = 696588861;
        int mix = reversed ^ 0x29851a3d;
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (carry + carry >= carry) {
                carry -= seed + carry - (mixed + x);
            } else {
                mixed = seed + mixed - (mixed + mix);
            }
            rounds = next;
        }
        int fold = (mixed * x + Integer.rotateLeft(carry, mix & 0x1f) ^ seed + carry) * carry;
        int passes = 2;
        do {
            if ((mix ^ mix) <= fold) {
                mix ^= (seed | carry) ^ carry & 0x350;
            } else {
                carry += (mix + carry) * 269;
            }
        } while (--passes > 0);
        int spin = (seed + mix) * 903 - (mix + fold) * 845;
        // Both operands start at 1 or more, so the first remainder is well defined.
        long first = Math.abs((long) x) + (fold & 0xff) + 1L;
        long second = Math.abs((long) y) + (carry & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // Evaluated as previous ^ (fold ^ (rotated carry - spin)), with the int
                // sign-extended to long.
                return previous ^ (fold ^ Integer.rotateLeft(carry, 26) - spin);
            }
            second = previous % first;
        }
    }

    /**
     * Running XOR of packed words as in prefixHashes. The low two bits of a masked mix pick the
     * update applied to spin, mix or state for each element.
     */
    public long[] cumulativeXorLongsSwitching(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int carry = 696588475;
        int mix = bits ^ 0x298518bb;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long acc = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int fold = (carry + mix) * 857;
            int spin = fold - (fold - seed);
            state ^= (mix + mix) * 125 ^ state - mix;
            int branch = ((mix | mix) ^ mix & 0x312) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            int rotated = Integer.rotateLeft(state, value & 0x1f);
                            spin = spin + seed ^ rotated;
                        } else {
                            mix = (value + state) * 361;
                        }
                    } else {
                        spin ^= (spin | state) ^ spin & 0x31b;
                    }
                } else {
                    mix ^= ((spin | mix) ^ spin & 0x397) - (state - value);
                }
            } else {
                spin += (state + state) * 497;
            }
            // The arithmetic shift keeps state's sign, so its term adds 0 or a negative value only
            // when state is negative.
            carry = Integer.rotateLeft(mix, spin & 0x1f) + (state >> (state & 0x1f));
            acc ^= (long) (Integer.rotateLeft(carry, 5) - mix ^ state) << 32 ^ carry & 0xffffffffL;
            out[index] = acc;
        }
        return out;
    }

    /**
     * A thirteen-bin weighted histogram over up to 64 characters read first to last. The weight
     * (spin & 3) + 1 can vary from one character to the next.
     */
    public int[] histogramChars13Forward(String text) {
        Integer.reverseBytes(seed);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[13];
        int carry = 696588517;
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int shifted = carry >> (carry & 0x1f);
            // shifted ^ (shifted ^ (shifted & 0x3b8)) reduces to shifted & 0x3b8, so fold never
            // exceeds 0x3b8 and has no bits outside that mask.
            int fold = shifted ^ ((shifted | shifted) ^ shifted & 0x3b8);
            int shift = fold & 0x1f;
            int spin = carry << shift ^ fold + ch;
            carry = (carry >>> (ch & 0x1f)) - (carry >>> shift);
            int rounds = 2;
            // Two passes, for rounds 2 and then 1, with rounds also setting the rotation distance.
            do {
                int step = fold - (fold - carry ^ fold - seed);
                fold = step - Integer.rotateLeft(step, rounds & 0x1f);
            } while (--rounds > 0);
            // Masking and taking % 13 gives bins 0..12, and spin supplies both the bin term and
            // the weight.
            counts[((Integer.rotateLeft(carry, 4) ^ fold ^ spin) & 0x7fffffff) % 13] += (spin & 3) + 1;
        }
        return counts;
    }

    /**
     * Copies every entry of source into an insertion-ordered map keyed by prefix + key + a hex
     * tag. The tag is built from the key's hashCode and registers carried over from earlier
     * entries, so it depends on the source's iteration order.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> source, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int carry = 696588517;
        int mix = bits ^ 0x298518e5;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashed = mix ^ name.hashCode() + state;
            // carry ^ (reverseBytes(carry) ^ carry) reduces to reverseBytes(carry).
            int fold = carry ^ (Integer.reverseBytes(carry) ^ carry);
            mix = hashed ^ ((seed + hashed) * 11 ^ Integer.rotateLeft(state, state & 0x1f));
            state += (mix | fold) ^ mix & 0xe1;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state += (state + fold) * 659;
                // With next equal to 3, 2, 1 and 0, fold is shifted right arithmetically by 3, 2,
                // 1 and 0 bits, six bits in total, between the updates to state.
                fold >>= next & 0x1f;
                rounds = next;
            }
            carry = fold + (Integer.highestOneBit(fold) ^ mix);
            // toHexString prints the tag unsigned, with 1 to 8 digits. A key that is built again
            // keeps its first position and takes the later value.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(carry, 1) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }
}
