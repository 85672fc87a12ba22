/*
 * Provides deterministic mixing routines over ints, longs, doubles, strings, arrays, matrices and
 * string maps, all driven by the seed field. Each method builds its own local state, accumulator
 * and mixer registers from seed and its arguments, steps them once per input element with
 * rotations, wrapping multiplications and XORs, and reads its result out of the final registers.
 * No method writes a field, so calls can come in any order. Inputs are clamped: arrays to their
 * first 32 elements, strings to 64 characters, matrices to 16 by 16 and generated lists to 64
 * entries, while null arrays, strings and matrices act as empty.
 */
package app.hash136;

import app.hash134.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer9 {
    public final long key;
    /**
     * Starting value that every routine folds into its registers; it is public and non-final, so
     * reassigning it changes the result of every later call, and no method in this class writes
     * it.
     */
    public int seed = 350093;

    public HashMixer9() {
        key = 187814482L;
    }

    /**
     * Hashes up to the first 32 longs into one long. Each element is folded to 32 bits and pushed
     * through a branch chosen by the wrapping square of accumulator, then merged into mixer, state
     * and accumulator. The result puts a combination of all three registers in the high word and
     * accumulator's bits in the low word. A null or empty array skips the loop and returns a value
     * built from the starting registers alone.
     */
    public long hashLongs(long[] data) {
        int state = seed;
        int accumulator = 187815077;
        int mixer = Integer.bitCount(state) ^ 0xb31d4a5;
        int length = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < length; i++) {
            long value = data[i];
            // XORs the high half into the low half, because >>> binds tighter than ^. For
            // 0x0000000100000002L this gives 1 ^ 2 = 3 after the int cast, and a long with the two
            // halves swapped folds to the same 3.
            int folded = (int) (value ^ value >>> 32);
            int sum = seed + mixer;
            int step;
            // The square wraps in 32-bit arithmetic, so it can come out negative and take this
            // branch even when accumulator is large in magnitude.
            if (accumulator * accumulator <= sum) {
                step = mixer ^ Integer.rotateRight(accumulator, accumulator & 0x1f);
                accumulator = Integer.rotateRight(sum, step & 0x1f);
            } else {
                step = accumulator + folded - (Integer.bitCount(folded) ^ sum);
            }
            if (sum - seed <= sum) {
                step += Integer.reverseBytes(seed) ^ accumulator ^ Integer.rotateLeft(step, accumulator & 0x1f);
            } else {
                sum -= Integer.reverseBytes(accumulator) ^ accumulator;
            }
            // Precedence makes this (step + accumulator) ^ (sum * step).
            mixer = step + accumulator ^ sum * step;
            state = sum + folded;
            // & binds tighter than ^, so this is (folded | accumulator) ^ (accumulator & 0x13f);
            // wherever accumulator has a zero bit, the folded bit passes through unchanged.
            int masked = (folded | accumulator) ^ accumulator & 0x13f;
            accumulator = masked - (mixer + masked ^ (state ^ state));
        }
        // The int is sign-extended to long and then shifted 32 places, which pushes the extension
        // bits out, and the mask zero-extends accumulator. The two halves therefore never overlap:
        // the high word is the mixed value and the low word is accumulator's bits.
        return (long) (Integer.rotateLeft(accumulator, 15) - mixer ^ state) << 32 ^ accumulator & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces whose boundaries come from
     * the register values, not from any delimiter character. Each character is appended to the
     * current piece, and the piece closes when bit 2 of the mixed value is clear. Any remainder is
     * added after the loop. Joining the list gives back the clamped input exactly, and null or
     * empty input yields an empty list.
     */
    public List<String> splitChunks(String value) {
        int state = seed;
        int accumulator = 187815366;
        int mixer = Integer.reverseBytes(state) ^ 0xb31d5c6;
        String source = value == null ? "" : value;
        int maxLength = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < maxLength; i++) {
            char symbol = source.charAt(i);
            int step = mixer - state * accumulator * accumulator;
            state = (seed + accumulator) * 429 ^ step * accumulator;
            accumulator += step;
            // step ^ step is zero, so this branch runs whenever state is non-zero.
            if ((step ^ step) != state) {
                accumulator = Integer.rotateRight(step, state & 0x1f) + (accumulator & 0x2d4 ^ (accumulator | symbol));
                mixer = step ^ (Integer.highestOneBit(seed) ^ state);
            } else {
                mixer = step - (Integer.bitCount(state) ^ step);
            }
            chunk.append(symbol);
            // Only bit 2 is tested. A mixed value of 11 (binary 1011) has it clear and ends the
            // piece after this character, while 4 (binary 100) keeps the piece open.
            if (((Integer.rotateLeft(accumulator, 21) - mixer ^ state) & 4) == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Flushes the trailing piece; the length check keeps an empty string out when the last
        // character already closed a piece.
        if (chunk.length() > 0) {
            chunks.add(chunk.toString());
        }
        return chunks;
    }

    /**
     * Returns the position of the last element whose derived code equals target, or -1 when none
     * matches or the array is null or empty. The comparison is not made against values[i]
     * directly: each element updates the registers, and the code read from them is what gets
     * matched. Because state starts as seed ^ target, the same array is scanned through different
     * register values for different targets.
     */
    public int indexOfMixed(int[] values, int target) {
        int state = seed ^ target;
        int accumulator = 187814593;
        int mixer = Integer.bitCount(state) ^ 0xb31d2c1;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < length; i++) {
            int marker = values[i];
            // Four fixed rounds that either reload accumulator from state and mixer or fold state
            // into mixer. The choice depends on whether rotating accumulator by its own low five
            // bits leaves it no larger in signed order.
            for (int round = 0; round < 4; round++) {
                if (Integer.rotateLeft(accumulator, accumulator & 0x1f) <= accumulator) {
                    accumulator = Integer.reverseBytes(state) ^ mixer;
                } else {
                    mixer ^= (state + mixer) * 519;
                }
            }
            Integer.rotateRight(accumulator, marker & 0x1f);
            int rotated = Integer.rotateRight(state, seed & 0x1f);
            int product = state - rotated * state;
            mixer = rotated + (Integer.lowestOneBit(marker) ^ rotated);
            int shifted = accumulator - seed;
            state = product ^ marker * product;
            accumulator = shifted ^ ((mixer + mixer) * 937 ^ (mixer ^ state));
            // Later matches overwrite index, so the last matching position wins: if codes match at
            // positions 3 and 7, the method returns 7.
            if ((Integer.rotateLeft(accumulator, 15) + mixer ^ state) == target) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Returns a new array with the clamped length, in which each value is multiplied by a
     * register-derived factor from 1 to 128 and divided by |mixer| + 1. The multiplier and divisor
     * are both finite and positive, so signs are kept, zeros stay zero and NaN stays NaN. Because
     * the multiplication happens first, values near Double.MAX_VALUE can overflow to infinity.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int accumulator = 187815158;
        int mixer = Integer.bitCount(state) ^ 0xb31d4f6;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[length];
        for (int i = 0; i < length; i++) {
            double value = values[i];
            // Only the low 32 bits of the IEEE 754 bit pattern survive the cast. Values that
            // differ only in the high word give the same marker; 1.0 and 2.0, for instance, both
            // give 0.
            int marker = (int) Double.doubleToLongBits(value);
            int step = accumulator - (Integer.bitCount(mixer) ^ state);
            state ^= Integer.rotateRight(step, seed & 0x1f);
            Integer.reverseBytes(step);
            Integer.highestOneBit(seed);
            for (int round = 0; round < 4; round++) {
                mixer -= Integer.rotateRight(step, mixer & 0x1f);
            }
            int blend = step - (state ^ mixer);
            mixer ^= (blend | blend) ^ blend & 0x29e ^ blend * blend;
            // (blend + mixer) & 3 gives 0 to 3, and values 2 and 3 both fall to default. Case 1
            // sets mixer to zero, because state ^ state is zero.
            switch (blend + mixer & 3) {
                case 0:
                    state += ((state | seed) ^ state & 0x293) + (seed + mixer);
                    break;
                case 1:
                    mixer = state ^ state;
                    break;
                default:
                    mixer ^= state >>> (blend & 0x1f);
                    break;
            }
            accumulator = (marker + state) * 993;
            // Worked example: value 2.0 with masked bits 3 gives a factor of 4, and a mixer of -1
            // gives a divisor of 2, so the entry is 4.0. Casting to double before Math.abs turns
            // Integer.MIN_VALUE into a divisor of 2147483649 instead of overflowing.
            result[i] = value * (((Integer.rotateLeft(accumulator, 9) - mixer ^ state) & 0x7f) + 1.0) / (Math.abs((double) mixer) + 1.0);
        }
        return result;
    }

    /**
     * Combines two ints by mixing them with seed into the registers. It then takes the greatest
     * common divisor of |first| and |second|, each raised by an offset of 1 to 256 drawn from the
     * registers, and XORs that divisor with a register combination. The offsets keep both operands
     * positive, so Euclid's loop terminates with a divisor of at least 1.
     */
    public long mixGcd(int first, int second) {
        int state = Integer.reverse(first ^ second ^ seed) ^ 0xb31d54f;
        Integer.reverseBytes(187815247);
        int accumulator = 187815247 - ((state | seed) ^ state & 0x3d9);
        int mixer = accumulator ^ first;
        int blend = (state ^ (state >>> (state & 0x1f)) - (mixer ^ seed)) - mixer ^ seed * accumulator;
        int round = 1;
        // round starts at 1 and is decremented before the test, so this body runs exactly once.
        do {
            round--;
            if ((seed ^ blend) <= blend) {
                blend ^= (blend | mixer) ^ blend & 0x29;
            } else {
                accumulator += accumulator + mixer - (Integer.reverseBytes(round) ^ accumulator);
            }
        } while (round > 0);
        // Euclid's algorithm on the two offset operands
        long firstGcd = Math.abs((long) first) + (mixer & 0xff) + 1L;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. Worked
        // example: first 4 with offset 4 gives 8, and second 10 with offset 2 gives 12. The loop
        // goes (8,12), then (12,8), then (8,4), then (4,0), and leaves 4.
        long secondGcd = Math.abs((long) second) + (accumulator & 0xff) + 1L;
        while (secondGcd != 0) {
            long next = firstGcd % secondGcd;
            firstGcd = secondGcd;
            secondGcd = next;
        }
        // + binds tighter than ^, so the right side is mixer ^ (rotated accumulator + blend). That
        // int is sign-extended when XORed with the long, so a negative value sets all of the
        // result's upper 32 bits.
        return firstGcd ^ (mixer ^ Integer.rotateLeft(accumulator, 4) + blend);
    }

    /**
     * Runs input through the mixSingle method of a newly created MixHasher4, then mixes that base
     * value with seed. The switch selector depends only on seed and a constant, so a given seed
     * takes the same branch for every input. The loop over the three-element array leaves mixer
     * equal to the array's last element, and that value feeds the final rotation together with
     * accumulator and blend.
     */
    public int mixWithSeed(int input) {
        int base = new MixHasher4().mixSingle(input);
        int state = base ^ seed;
        int accumulator = 187815281;
        int mixer = Integer.reverse(state) ^ 0xb31d571;
        int blend = state ^ ((state + state) * 943 ^ (187815281 + seed) * 607);
        switch ((0xb31d571 ^ seed) & 3) {
            case 0:
                mixer = (blend | 0xb31d571) ^ blend & 0x6d;
                break;
            case 1:
                accumulator = 187815281 + (187815281 - base - ((seed | mixer) ^ mixer & 0x27a));
                break;
            case 2:
                mixer += (blend + blend) * 607;
                break;
            case 3:
                blend -= 187815281 * base + Integer.rotateLeft(187815281, base & 0x1f);
                break;
            default:
                accumulator = 0xb31d571 ^ mixer - seed - blend * mixer;
                break;
        }
        int[] mixed = {Integer.rotateLeft(accumulator, base & 0x1f), accumulator + mixer, Integer.reverseBytes(mixer) ^ accumulator};
        for (int i = 0; i < mixed.length; i++) {
            // mixer -= mixer - x sets mixer to x. After the loop, mixer therefore holds
            // Integer.reverseBytes(mixer) ^ accumulator as computed when the array was built.
            mixer -= mixer - mixed[i];
        }
        int folded = accumulator + (mixer + accumulator) * 983;
        // folded ^ folded ^ folded reduces to folded, and precedence makes the result (rotated -
        // mixer) ^ blend.
        return Integer.rotateLeft(folded ^ folded ^ folded, 27) - mixer ^ blend;
    }

    /**
     * Maps each of the first 64 characters to one printable ASCII character from space (32) to
     * underscore (95), so the output has the clamped input's length. Each output character depends
     * on the running registers and so on every earlier character, not on the current character
     * alone.
     */
    public String scrambleString(String value) {
        int state = seed;
        int accumulator = 187815064;
        int mixer = Integer.reverseBytes(state) ^ 0xb31d498;
        String source = value == null ? "" : value;
        int maxLength = Math.min(source.length(), 64);
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < maxLength; i++) {
            char symbol = source.charAt(i);
            // (accumulator - accumulator) is zero, leaving step as mixer minus 805 times (state +
            // symbol).
            int step = mixer - ((state + symbol) * 805 - (accumulator - accumulator));
            for (int round = 0; round < 2; round++) {
                accumulator ^= accumulator * accumulator;
            }
            for (int round = 0; round < 2; round++) {
                int shifted = accumulator - (state - accumulator + (step >>> (accumulator & 0x1f)));
                accumulator = shifted ^ (seed ^ shifted);
            }
            int blend = state ^ (accumulator * symbol ^ state + seed);
            mixer = step ^ (symbol + step) * 161 - (accumulator + accumulator);
            state = blend ^ (mixer ^ seed) - Integer.rotateRight(blend, accumulator & 0x1f);
            // Masking to six bits gives 0 to 63, and adding 32 shifts that into 32 to 95: a masked
            // 0 becomes a space and a masked 33 becomes 'A'.
            output.append((char) (((Integer.rotateLeft(accumulator, 4) ^ state ^ mixer) & 0x3f) + 32));
        }
        return output.toString();
    }

    /**
     * Mixes two ints with seed, then takes the gcd of |first| and |second|, each raised by a
     * register-derived offset of 1 to 256, and XORs it with a register combination. The offsets
     * keep both operands positive, so Euclid's loop ends with a divisor of at least 1. first also
     * enters offset and blend on its own, so the two arguments are not treated symmetrically.
     */
    public long pairHash(int first, int second) {
        int state = first ^ second ^ seed;
        int accumulator = Integer.reverseBytes(state) ^ 0xb31d50a;
        int offset = 187815178 + ((187815178 + state) * 637 ^ ((state | state) ^ state & 0x304)) + (accumulator ^ first);
        int mixer = state - ((Integer.reverseBytes(offset) ^ offset) + ((seed | offset) ^ offset & 0xf4));
        for (int round = 0; round < 2; round++) {
            mixer = Integer.rotateRight(mixer, offset & 0x1f);
        }
        int blend = offset + (offset + first) * 931 - (Integer.rotateRight(accumulator, first & 0x1f) + (accumulator ^ mixer));
        for (int round = 0; round < 2; round++) {
            accumulator += seed;
            mixer ^= accumulator ^ blend;
        }
        // Euclid's algorithm on the two offset operands
        long firstGcd = Math.abs((long) first) + (mixer & 0xff) + 1L;
        // Euclid on the offset operands: if |first| plus its offset is 6 and |second| plus its
        // offset is 9, the pairs go (6,9), (9,6), (6,3), (3,0), giving 3.
        long secondGcd = Math.abs((long) second) + (blend & 0xff) + 1L;
        while (secondGcd != 0) {
            long next = firstGcd % secondGcd;
            firstGcd = secondGcd;
            secondGcd = next;
        }
        // As in mixGcd, the int expression is sign-extended before the XOR with the long divisor.
        return firstGcd ^ (mixer ^ Integer.rotateLeft(blend, 2) ^ accumulator);
    }

    /**
     * Returns the last index whose register-derived code equals target, or -1, using a single
     * update per element instead of the four rounds of indexOfMixed. The values themselves are
     * never compared with target. state starts from seed ^ target, and only the first 32 elements
     * are read.
     */
    public int indexOfValue(int[] values, int target) {
        int state = seed ^ target;
        int accumulator = 187815009;
        int mixer = Integer.reverseBytes(state) ^ 0xb31d461;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < length; i++) {
            int marker = values[i];
            int shifted = accumulator - (state + state) * 27;
            int product = state ^ shifted * mixer + (marker + mixer) * 533;
            int sum = shifted + mixer;
            // The product wraps in 32 bits, so large positive sums can land below 30 and take this
            // branch.
            if (sum * 159 < 30) {
                accumulator = shifted + sum * 577;
                Integer.rotateRight(accumulator, accumulator & 0x1f);
            } else {
                accumulator = mixer - product ^ Integer.rotateLeft(product, product & 0x1f);
            }
            state = mixer + mixer;
            if ((Integer.rotateLeft(accumulator, 12) - mixer ^ state) == target) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Returns a new array with the clamped length, with each entry being the value times a factor
     * of 1 to 128 over |mixer| + 1. The values never enter the registers, so for a given seed the
     * factor at each position is the same whatever the inputs are. Signs, zeros and NaN carry
     * through as in scaleDoubles.
     */
    public double[] transformDoubles(double[] values) {
        int state = seed;
        int accumulator = 187815171;
        int mixer = Integer.reverse(state) ^ 0xb31d503;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[length];
        for (int i = 0; i < length; i++) {
            double value = values[i];
            Double.doubleToLongBits(value);
            int shift = mixer & 0x1f;
            int step = accumulator + (accumulator >> shift ^ (Integer.bitCount(mixer) ^ state));
            // step - step is zero, so this branch runs whenever mixer is non-zero.
            if (step - step != mixer) {
                int blend = mixer ^ (mixer * mixer ^ ((state | mixer) ^ state & 0x3a9));
                mixer = blend + (step + blend);
            } else {
                state -= Integer.rotateRight(state, shift);
            }
            state += (step | step) ^ step & 0x34a;
            accumulator = mixer - step;
            // state - state cancels, leaving mixer equal to seed times accumulator with wrapping.
            mixer = state - state + seed * accumulator;
            result[i] = value * (((Integer.rotateLeft(accumulator, 2) - mixer ^ state) & 0x7f) + 1.0) / (Math.abs((double) mixer) + 1.0);
        }
        return result;
    }

    /**
     * Counts the first 32 strings under derived keys: each string is trimmed and suffixed with a
     * hex tag from 0 to 1f taken from the registers. Equal strings can therefore land under
     * different keys when their tags differ. The LinkedHashMap keeps keys in first-seen order, and
     * each hit adds one. A null element hashes as 0 and is keyed as the empty string plus its tag;
     * a null array returns an empty map.
     */
    public Map<String, Integer> countOccurrences(String[] values) {
        int state = seed;
        int accumulator = 187814831;
        int mixer = Integer.reverseBytes(state) ^ 0xb31d3af;
        int maxLength = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < maxLength; i++) {
            String next = values[i];
            int hash = next == null ? 0 : next.hashCode();
            int offset = state - hash;
            int round = 4;
            do {
                accumulator ^= mixer + offset - (offset - mixer);
                mixer -= offset * accumulator;
            } while (--round > 0);
            mixer -= (accumulator ^ offset) + (Integer.highestOneBit(offset) ^ mixer);
            state = offset ^ (mixer ^ accumulator) + (Integer.lowestOneBit(mixer) ^ mixer);
            if (accumulator >>> (seed & 0x1f) == mixer) {
                mixer += state + seed ^ state - accumulator;
                state = (accumulator | mixer) ^ accumulator & 0x3c1;
            } else {
                accumulator ^= accumulator * hash;
            }
            accumulator ^= (hash ^ state) - Integer.rotateLeft(state, seed & 0x1f);
            String rawKey = values[i] == null ? "" : values[i].trim();
            // Masking to five bits gives 0 to 31, which toHexString writes as one or two lowercase
            // digits: 10 becomes "a" and 26 becomes "1a". The registers were fed the untrimmed
            // string's hash, so " a" and "a" share the trimmed text but not necessarily the tag.
            String key = rawKey + Integer.toHexString((Integer.rotateLeft(accumulator, 24) - mixer ^ state) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Returns a new array with the clamped length, scaled by a factor of 1 to 128 over |mixer| +
     * 1. The registers evolve from seed alone, so the factor sequence is fixed for a given seed
     * whatever the values are. Signs, zeros and NaN carry through.
     */
    public double[] shiftDoubles(double[] values) {
        int state = seed;
        int accumulator = 187815359;
        int mixer = Integer.reverse(state) ^ 0xb31d5bf;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[length];
        for (int i = 0; i < length; i++) {
            double value = values[i];
            Double.doubleToLongBits(value);
            accumulator -= mixer * seed;
            state += accumulator - state + (accumulator + mixer);
            int blend = mixer ^ state * seed;
            // Chooses between doubling blend and 277 times doubled blend, depending on whether
            // reverseBytes(seed) ^ state is at most 1 in signed order.
            mixer = blend - ((Integer.reverseBytes(seed) ^ state) <= 1 ? blend + blend : (blend + blend) * 277);
            result[i] = value * (((Integer.rotateLeft(accumulator, 20) - mixer ^ state) & 0x7f) + 1.0) / (Math.abs((double) mixer) + 1.0);
        }
        return result;
    }

    /**
     * Groups the first 32 ints into up to 15 buckets, keyed 0 to 14 by a register-derived hash.
     * The stored entries are marker ^ mixer, not the input values, and each bucket's list keeps
     * input order. The TreeMap returns keys in ascending order and holds only buckets that
     * received an entry; null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByModFifteen(int[] values) {
        int state = seed;
        int accumulator = 187815006;
        int mixer = Integer.reverseBytes(state) ^ 0xb31d45e;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int marker = values[i];
            for (int round = 0; round < 2; round++) {
                int blend = state ^ ((accumulator + marker) * 631 ^ seed * state);
                state = blend - (blend >> (accumulator & 0x1f));
            }
            // state ^ state cancels, leaving state equal to Integer.reverseBytes(marker).
            state ^= Integer.reverseBytes(marker) ^ state;
            mixer = ((mixer ^ accumulator * marker) + (accumulator + accumulator) * 173 ^ (accumulator ^ marker)) + (accumulator + accumulator);
            // Unsigned shift by mixer's low five bits: a shift of 0 keeps accumulator unchanged,
            // while a shift of 31 leaves only its top bit.
            accumulator >>>= mixer & 0x1f;
            // Clearing the sign bit keeps the operand non-negative, so % 15 yields 0 to 14; a
            // masked value of 47 goes to bucket 2.
            int bucket = ((Integer.rotateLeft(accumulator, 28) - mixer ^ state) & 0x7fffffff) % 15;
            // computeIfAbsent creates each bucket's list on its first use.
            buckets.computeIfAbsent(bucket, ignored -> new ArrayList<>()).add(marker ^ mixer);
        }
        return buckets;
    }

    /**
     * Mixes one int with seed through a single branch selected from state, then a rotate-add-XOR
     * finish; there is no loop, and equal input and seed give equal output.
     */
    public int mixInt(int input) {
        int state = seed ^ input;
        int mixer = 0xb31d4f4 ^ Integer.reverse(state);
        int accumulator = 375630312 - mixer;
        switch ((state + state) * 953 & 3) {
            case 0:
                mixer = accumulator * input - Integer.rotateRight(accumulator, accumulator & 0x1f);
                break;
            case 1:
                state = state ^ state ^ accumulator - mixer;
                break;
            case 2:
                accumulator ^= accumulator - state;
                break;
            case 3:
                state = state * input - Integer.rotateRight(accumulator, state & 0x1f);
                break;
            default:
                state ^= Integer.rotateLeft(state, input & 0x1f);
                break;
        }
        int blend = (accumulator ^ Integer.rotateLeft(mixer, mixer & 0x1f)) - (mixer ^ state);
        // The rotated term plus (state + state) is evaluated before the outer XOR with state.
        return state ^ Integer.rotateLeft(blend + (input ^ mixer ^ Integer.rotateRight(mixer, blend & 0x1f)), 5) + (state + state);
    }

    /**
     * Buckets the first 32 ints into up to five buckets keyed 0 to 4, walking them from the last
     * clamped element back to the first; for a 40-element array, indices 31 down to 0 are read.
     * Lists therefore hold entries in reverse input order, and each stored entry is marker ^
     * mixer. Null or empty input returns an empty TreeMap.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] values) {
        int state = seed;
        int accumulator = 187815160;
        int mixer = Integer.bitCount(state) ^ 0xb31d4f8;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int marker = values[length - 1 - i];
            int round = 2;
            do {
                // Two rounds, each comparing lowestOneBit(state) ^ accumulator with 26 in signed
                // order.
                if ((Integer.lowestOneBit(state) ^ accumulator) > 26) {
                    state = mixer * state - Integer.rotateRight(mixer, state & 0x1f);
                } else {
                    accumulator += Integer.rotateLeft(mixer, seed & 0x1f) - (Integer.lowestOneBit(seed) ^ mixer);
                }
            } while (--round > 0);
            int rotated = accumulator + Integer.rotateLeft(mixer, marker & 0x1f);
            int xored = mixer ^ state;
            int blend = rotated - (xored - mixer * rotated);
            int delta;
            // mixer ^ state equals state exactly when mixer is zero.
            if (xored == state) {
                state = mixer - state - (seed + mixer) * 243;
                delta = mixer * mixer + (mixer << (mixer & 0x1f));
            } else {
                delta = (Integer.bitCount(state) ^ state) - (state + mixer) * 137;
            }
            mixer -= delta;
            accumulator = blend + (Integer.highestOneBit(blend) ^ blend);
            int bucket = ((Integer.rotateLeft(accumulator, 5) ^ state ^ mixer) & 0x7fffffff) % 5;
            buckets.computeIfAbsent(bucket, ignored -> new ArrayList<>()).add(marker ^ mixer);
        }
        return buckets;
    }

    /**
     * Derives one int per input element from the registers, then sorts the derived values in place
     * with insertion sort, ascending or, when descending is true, descending. The output holds
     * derived values with the clamped length, not a sorted copy of the input. With at most 32
     * elements, the quadratic sort stays small.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int accumulator = 187814706;
        int mixer = Integer.reverseBytes(state) ^ 0xb31d332;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            int marker = values[i];
            int tripled = accumulator + (accumulator + accumulator);
            int round = 3;
            do {
                // Three rounds with round at 3, 2 and 1. When (state ^ round) < 26, mixer is reset
                // from tripled and marker; otherwise state is adjusted.
                if ((state ^ round) < 26) {
                    mixer = tripled ^ marker;
                } else {
                    state -= state ^ state ^ (Integer.reverseBytes(seed) ^ state);
                }
            } while (--round > 0);
            int step = mixer - state * state;
            int blend = tripled - step * state;
            accumulator = blend + blend + seed * state;
            mixer = step ^ accumulator + state;
            result[i] = Integer.rotateLeft(accumulator, 17) ^ state ^ mixer;
        }
        // insertion sort, largest first when the flag is set
        for (int i = 1; i < length; i++) {
            int key = result[i];
            int j = i - 1;
            // Strict comparisons stop at equal values, so equal entries keep their order.
            // Ascending on [5, -2, 9] shifts 5 right to make room for -2, giving [-2, 5, 9]; with
            // descending set, the same input becomes [9, 5, -2].
            while (j >= 0 && (descending ? result[j] < key : result[j] > key)) {
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = key;
        }
        return result;
    }

    /**
     * Returns a new array with the clamped length, scaling each value by a factor of 1 to 128 over
     * |mixer| + 1. The low 32 bits of each value's bit pattern feed the registers through marker,
     * so the factors depend on earlier inputs too. Signs, zeros and NaN carry through.
     */
    public double[] squashDoubles(double[] values) {
        int state = seed;
        int accumulator = 187814498;
        int mixer = Integer.bitCount(state) ^ 0xb31d262;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[length];
        for (int i = 0; i < length; i++) {
            double value = values[i];
            int marker = (int) Double.doubleToLongBits(value);
            int round = 3;
            do {
                int blend = accumulator + (seed + mixer ^ ((accumulator | mixer) ^ accumulator & 0x292));
                accumulator = (blend + blend) * 507 - (Integer.highestOneBit(state) ^ state);
            } while (--round > 0);
            // The shift amount depends only on seed, so it is the same for every element.
            int step = (accumulator >>> (seed & 0x1f)) - mixer * marker;
            mixer ^= accumulator + step;
            state = Integer.rotateRight(mixer, seed & 0x1f) ^ accumulator - marker ^ step;
            result[i] = value * (((Integer.rotateLeft(accumulator, 9) - mixer ^ state) & 0x7f) + 1.0) / (Math.abs((double) mixer) + 1.0);
        }
        return result;
    }

    /**
     * Hashes up to 16 rows by 16 columns, skipping null rows and reading each row from its last
     * clamped column back to its first. Only the low five bits of each cell are read, as a
     * rotation distance. The returned long has a constant low word, so only the high 32 bits vary
     * with the input.
     */
    public long hashMatrixLong(int[][] matrix) {
        int state = seed;
        int accumulator = Integer.reverseBytes(state) ^ 0xb31d2a0;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int columns = Math.min(row.length, 16);
            for (int j = 0; j < columns; j++) {
                // Each row is clamped on its own, so jagged matrices work; for a row of 3 cells, j
                // = 0, 1, 2 reads columns 2, 1, 0. + binds tighter than &, so the whole sum is
                // masked to 0 to 31 to give the rotation distance.
                accumulator = Integer.rotateLeft(187814560,
                        accumulator + Integer.rotateLeft(state, matrix[i][columns - 1 - j] & 0x1f)
                                + (Integer.reverse(seed) ^ 0xb31d2a0) & 0x1f);
                for (int round = 0; round < 3; round++) {
                    // state gains the same constant in each round, so its final value depends only
                    // on how many cells were visited, at three steps per cell.
                    state += Integer.reverseBytes(187814560) ^ 0xb31d2a0;
                    accumulator = accumulator & 0x3d1 ^ (accumulator | round) ^ accumulator >>> (seed & 0x1f);
                }
            }
        }
        // The low word is the constant 187814560 zero-extended, the same for every input.
        return (long) (Integer.rotateLeft(187814560, 4) ^ state ^ accumulator) << 32 ^ 187814560 & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters, read from the last back to the first. state is seeded from
     * salt ^ seed, so the same text hashes differently under different salts. Null counts as
     * empty, in which case the loop is skipped and the starting registers give the result.
     */
    public int hashStringWithSeed(String value, int salt) {
        int state = salt ^ seed;
        int accumulator = 187815282;
        int mixer = Integer.bitCount(state) ^ 0xb31d572;
        String source = value == null ? "" : value;
        int maxLength = Math.min(source.length(), 64);
        for (int i = 0; i < maxLength; i++) {
            char symbol = source.charAt(maxLength - 1 - i);
            state += mixer >>> (state & 0x1f);
            int step = mixer - (symbol ^ state);
            for (int round = 0; round < 4; round++) {
                state ^= step + accumulator;
            }
            // >>> binds tighter than &, so the selector is the low two bits of state after an
            // unsigned shift by seed's low five bits; a selector of 3 falls to default.
            switch (state >>> (seed & 0x1f) & 3) {
                case 0:
                    step *= seed;
                    break;
                case 1:
                    accumulator -= Integer.reverse(accumulator) ^ accumulator;
                    break;
                case 2:
                    accumulator += Integer.reverse(state) ^ accumulator;
                    break;
                default:
                    step -= Integer.rotateRight(step, state & 0x1f);
                    break;
            }
            mixer = step - Integer.rotateRight(step, accumulator & 0x1f);
        }
        return Integer.rotateLeft(accumulator, 25) ^ state ^ mixer;
    }

    /**
     * Produces min(64, max(0, limit)) longs, so a zero or negative limit gives an empty list.
     * limit is also mixed into the starting state. state carries from one entry to the next, while
     * accumulator and mixer are rebuilt from it each time, so each entry depends on all earlier
     * ones. The low word of every entry is the same constant.
     */
    public List<Long> generateLongs(int limit) {
        int state = Integer.reverseBytes(seed ^ limit) ^ 0xb31d5a5;
        List<Long> output = new ArrayList<>();
        int size = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < size; i++) {
            // stride runs from size - 1 down to 0, for example 4, 3, 2, 1, 0 for a limit of 5, and
            // sets the shift applied to combined below.
            int stride = size - 1 - i;
            int accumulator = (state + 187815333) * 981 ^ 0x94417d1a;
            int mixer = state ^ 0x1663ab4a;
            int round = 2;
            do {
                if (accumulator - seed < 187815333) {
                    mixer <<= mixer & 0x1f;
                } else {
                    accumulator -= accumulator * accumulator ^ (Integer.lowestOneBit(accumulator) ^ 0xb31d5a5);
                }
            } while (--round > 0);
            for (round = 0; round < 3; round++) {
                if (187815333 + accumulator >= accumulator) {
                    mixer += (mixer + accumulator) * 293 + (mixer - 187815333);
                } else {
                    accumulator ^= Integer.rotateLeft(accumulator, mixer & 0x1f);
                }
            }
            int blend = accumulator + (187815333 - seed - (seed ^ accumulator));
            int combined = mixer + ((Integer.bitCount(stride) ^ blend) + (seed + 187815333));
            state = (combined ^ Integer.lowestOneBit(blend)) + (combined << (stride & 0x1f));
            // The high word mixes blend and state, while the low word is the constant
            // zero-extended.
            output.add(Long.valueOf((long) (Integer.rotateLeft(187815333, 10) ^ blend ^ state) << 32 ^ 187815333 & 0xffffffffL));
        }
        return output;
    }

    /**
     * Returns a new array with the clamped length, scaling each value by a factor of 1 to 128 over
     * |mixer| + 1. The low 32 bits of each value's bit pattern pick rotation and shift amounts in
     * the registers. Signs, zeros and NaN carry through.
     */
    public double[] rotateDoubles(double[] values) {
        int state = seed;
        int accumulator = 187815214;
        int mixer = Integer.reverseBytes(state) ^ 0xb31d52e;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[length];
        for (int i = 0; i < length; i++) {
            double value = values[i];
            int marker = (int) Double.doubleToLongBits(value);
            // + binds tighter than &, so the selector is (seed + mixer) & 3, from 0 to 3; a
            // selector of 3 is handled by default.
            int selector = seed + mixer & 3;
            switch (selector) {
                case 0:
                    mixer = state << (accumulator & 0x1f);
                    break;
                case 1:
                    accumulator -= Integer.rotateRight(state, marker & 0x1f);
                    break;
                case 2:
                    accumulator = Integer.rotateLeft(accumulator, marker & 0x1f) + (mixer ^ mixer);
                    break;
                default:
                    state += selector != 3 ? mixer >>> (marker & 0x1f) : mixer - marker;
                    break;
            }
            int step = state ^ (state + marker) * 571 - seed * mixer;
            mixer += marker + mixer ^ mixer << (marker & 0x1f);
            for (int round = 0; round < 4; round++) {
                accumulator += step ^ accumulator;
                step = mixer * accumulator;
            }
            int sum = accumulator + mixer;
            // Shifting sum left by seed's low five bits discards its top bits before the scaled
            // term is added.
            state = (sum << (seed & 0x1f)) + (sum + seed) * 637;
            result[i] = value * (((Integer.rotateLeft(accumulator, 19) ^ state ^ mixer) & 0x7f) + 1.0) / (Math.abs((double) mixer) + 1.0);
        }
        return result;
    }

    /**
     * Combines two ints with seed through one offset, one mixer, two rounds and a final rotation;
     * there is no loop over data, and equal arguments and seed give equal output.
     */
    public int combinePair(int first, int second) {
        int state = second ^ first ^ seed;
        int accumulator = Integer.bitCount(state) ^ 0xb31d4bd ^ Integer.rotateRight(187815101, seed & 0x1f);
        int offset = accumulator - ((accumulator + state) * 493 ^ 187815101 << (first & 0x1f));
        int mixer = ((first | 0xb31d4bd) ^ 0x3d) + (Integer.reverse(offset) ^ state) ^ state;
        int blend = (Integer.lowestOneBit(offset) ^ 0xb31d4bd) - (187815101 + offset);
        for (int round = 0; round < 2; round++) {
            // mixer ^ mixer is zero, so the first branch runs while mixer is non-negative.
            if ((mixer ^ mixer) <= mixer) {
                mixer -= blend + offset - Integer.rotateRight(offset, seed & 0x1f);
            } else {
                blend += (seed + offset) * 443;
            }
        }
        return mixer ^ Integer.rotateLeft(blend - ((offset | offset) ^ offset & 0x33), 23) + offset;
    }

    /**
     * Hashes up to 32 longs, each folded to an int by XORing its two halves. Every element drives
     * two accumulator rounds and four mixer rounds. The high word of the result mixes accumulator,
     * state and mixer, and the low word is accumulator's bits zero-extended.
     */
    public long hashLongsMixed(long[] data) {
        int state = seed;
        int accumulator = 187814488;
        int mixer = Integer.reverseBytes(state) ^ 0xb31d258;
        int length = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < length; i++) {
            long value = data[i];
            int folded = (int) (value ^ value >>> 32);
            int sum = mixer + (state ^ accumulator);
            Integer.highestOneBit(seed);
            int shift = folded & 0x1f;
            Integer.rotateRight(sum, shift);
            for (int round = 0; round < 2; round++) {
                accumulator += accumulator * accumulator + (Integer.reverse(state) ^ state);
            }
            state = (Integer.bitCount(seed) ^ accumulator) - (Integer.highestOneBit(folded) ^ accumulator ^ sum >> (sum & 0x1f));
            mixer = state >>> shift ^ sum;
            accumulator += state ^ state ^ Integer.rotateRight(state, accumulator & 0x1f);
            int round = 4;
            do {
                // accumulator ^ (accumulator & 0x2d2) clears the bits set in 0x2d2, so the test
                // passes only when the remaining bits equal exactly 4. round counts 4 down to 1
                // and serves as a rotation distance in the else branch.
                if (((accumulator | accumulator) ^ accumulator & 0x2d2) == 4) {
                    int rotation = mixer & 0x1f;
                    mixer = Integer.rotateRight(accumulator, rotation) - Integer.rotateLeft(mixer, rotation);
                } else {
                    mixer -= state + state + Integer.rotateLeft(mixer, round & 0x1f);
                }
            } while (--round > 0);
        }
        return (long) (Integer.rotateLeft(accumulator, 19) ^ state ^ mixer) << 32 ^ accumulator & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters, read from the end, over 14 counters. Each character adds a
     * weight of 1 to 4, (mixer & 3) + 1, to one counter chosen from the registers. The counters'
     * total therefore lies between the character count and four times it, for example 10 to 40 for
     * a 10-character string, and null or empty input returns all zeros.
     */
    public int[] charHistogram(String value) {
        int state = seed;
        int accumulator = 187814902;
        int mixer = Integer.bitCount(state) ^ 0xb31d3f6;
        String source = value == null ? "" : value;
        int maxLength = Math.min(source.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < maxLength; i++) {
            char symbol = source.charAt(maxLength - 1 - i);
            int masked = mixer & 0x2f7 ^ (mixer | seed);
            int scaled = masked + masked * state;
            int step = (scaled ^ scaled) + (accumulator + seed) * 75;
            state -= state + state ^ step * symbol;
            int blend = state - state ^ (step >>> (seed & 0x1f)) + Integer.rotateRight(state, step & 0x1f);
            mixer = Integer.rotateLeft(blend, seed & 0x1f);
            // symbol * state wraps, so this signed comparison can go either way for large state.
            if (symbol * state < state) {
                int shifted = blend >> (seed & 0x1f);
                accumulator = shifted + (state - mixer ^ (shifted ^ state));
            } else {
                accumulator = blend * mixer;
            }
            // Clearing the sign bit makes the operand non-negative, so % 14 lands in 0 to 13,
            // always inside the array.
            buckets[((Integer.rotateLeft(accumulator, 1) ^ state ^ mixer) & 0x7fffffff) % 14] += (mixer & 3) + 1;
        }
        return buckets;
    }

    /**
     * Copies a map under rewritten keys: salt (nothing when null), then the original key, then a
     * hex tag from the registers. Entries are handled in the input map's iteration order, and the
     * registers carry across entries, so a key's tag depends on the entries before it. If two
     * entries produce the same rewritten key, the later value overwrites the earlier. A null map
     * returns an empty LinkedHashMap.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> values, String salt) {
        int state = seed;
        int accumulator = 187814732;
        int mixer = Integer.bitCount(state) ^ 0xb31d34c;
        Map<String, String> result = new LinkedHashMap<>();
        if (values == null) {
            return result;
        }
        String prefix = salt == null ? "" : salt;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null;
            // values are converted the same way below.
            String key = String.valueOf(entry.getKey());
            int marker = key.hashCode();
            mixer ^= accumulator * accumulator - (state ^ state);
            int offset = accumulator - (Integer.reverse(mixer) ^ mixer);
            int round = 3;
            // Three rounds with round at 3, 2 and 1. The branch depends on whether 649 times the
            // doubled offset, with wrapping, equals mixer.
            do {
                if ((offset + offset) * 649 != mixer) {
                    mixer -= Integer.rotateRight(state, marker & 0x1f);
                } else {
                    state -= Integer.highestOneBit(seed) ^ state;
                }
            } while (--round > 0);
            for (int j = 0; j < 2; j++) {
                // state - 0 equals state and state - 1 never does, so j = 0 takes the else branch
                // and j = 1 takes the first.
                if (state - j != state) {
                    mixer -= Integer.rotateRight(mixer, state & 0x1f) - (mixer - offset);
                } else {
                    offset -= Integer.reverse(offset) ^ offset;
                }
            }
            accumulator = offset + (mixer * offset - (Integer.lowestOneBit(marker) ^ offset));
            state = (accumulator + mixer) * 997;
            // toHexString prints the int as unsigned lowercase hex without leading zeros, so a
            // negative tag gives eight digits and zero gives "0".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(accumulator, 20) - mixer ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Produces min(64, max(0, limit)) longs, with limit mixed into the starting state. state and
     * accumulator carry between entries, and the index i also enters the state update. Each
     * entry's high word mixes state and accumulator, while its low word is a fixed constant.
     */
    public List<Long> generateHashes(int limit) {
        int state = seed ^ limit;
        int accumulator = Integer.reverse(state) ^ 0xb31d37c;
        List<Long> output = new ArrayList<>();
        int size = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < size; i++) {
            int blend = state ^ ((accumulator | accumulator) ^ accumulator & 0x29a);
            for (int round = 0; round < 3; round++) {
                // Three rounds, each XORing accumulator with one of two expressions, chosen by
                // comparing reverseBytes(187814780) ^ blend with 27.
                accumulator ^= (Integer.reverseBytes(187814780) ^ blend) == 27 ? accumulator - seed - ((0xb31d37c | accumulator) ^ 0x35c)
                        : 187814780 * blend;
            }
            int step = blend + (seed + blend) * 783;
            state = step + ((0xb31d37c ^ step) + step * i);
            long hash = (long) (Integer.rotateLeft(187814780, 13) ^ state ^ accumulator) << 32 ^ 187814780 & 0xffffffffL;
            output.add(Long.valueOf(hash));
        }
        return output;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty tokens whose boundaries come from
     * the registers; a token closes when the low three bits of the mixed value are zero. Joining
     * the tokens reproduces the clamped input, and null or empty input gives an empty list.
     */
    public List<String> splitTokens(String value) {
        int state = seed;
        int accumulator = 0xb31d3de ^ Integer.reverse(state);
        String source = value == null ? "" : value;
        int maxLength = Math.min(source.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < maxLength; i++) {
            char symbol = source.charAt(i);
            int mark = Integer.highestOneBit(state) ^ accumulator;
            for (int round = 0; round < 2; round++) {
                if (seed + mark <= accumulator) {
                    accumulator = Integer.rotateLeft(mark, accumulator & 0x1f);
                } else {
                    state = ((accumulator | accumulator) ^ accumulator & 0x264) - (state ^ mark);
                }
            }
            int step = (mark ^ seed) - (state - seed);
            int round = 3;
            do {
                if (step * round <= 13) {
                    step = accumulator - symbol + Integer.rotateRight(state, state & 0x1f);
                } else {
                    state ^= (Integer.bitCount(state) ^ state) + ((step | step) ^ step & 0x196);
                }
            } while (--round > 0);
            accumulator = (step >> (accumulator & 0x1f)) - state * step ^ ((state | state) ^ state & 0x2ec);
            current.append(symbol);
            // Three bits are tested: a mixed value of 8 (binary 1000) ends the token, while 9
            // keeps it open.
            if (((Integer.rotateLeft(step, 13) + accumulator ^ state) & 7) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens;
    }

    /**
     * Buckets the first 32 ints into up to six buckets keyed 0 to 5, storing marker ^ mixer in
     * input order under each key. The TreeMap lists keys in ascending order and contains only
     * buckets that received an entry.
     */
    public Map<Integer, List<Integer>> bucketByModSix(int[] values) {
        int state = seed;
        int accumulator = 187815008;
        int mixer = Integer.bitCount(state) ^ 0xb31d460;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int marker = values[i];
            state -= seed * state;
            int blend = accumulator ^ (Integer.lowestOneBit(mixer) ^ mixer);
            accumulator = blend - (state + blend - state * state);
            for (int round = 0; round < 4; round++) {
                // accumulator - accumulator is zero, so this branch runs when accumulator is zero
                // or negative.
                if (accumulator - accumulator >= accumulator) {
                    accumulator ^= state - mixer - ((accumulator | mixer) ^ accumulator & 0x11f);
                } else {
                    mixer = state >> (round & 0x1f) ^ accumulator >> (seed & 0x1f);
                }
            }
            int bucket = ((Integer.rotateLeft(accumulator, 21) - mixer ^ state) & 0x7fffffff) % 6;
            buckets.computeIfAbsent(bucket, ignored -> new ArrayList<>()).add(marker ^ mixer);
        }
        return buckets;
    }

    /**
     * Rewrites map keys with the same layout as prefixMapKeys: salt (nothing when null), then the
     * original key, then a hex tag, but with a different register schedule. The key's hash feeds
     * the registers, which carry across entries in iteration order. Null keys and values become
     * "null", a later collision overwrites an earlier one, and a null map returns an empty map.
     */
    public Map<String, String> suffixMapKeys(Map<String, String> values, String salt) {
        int state = seed;
        int accumulator = 187814871;
        int mixer = Integer.reverseBytes(state) ^ 0xb31d3d7;
        Map<String, String> result = new LinkedHashMap<>();
        if (values == null) {
            return result;
        }
        String prefix = salt == null ? "" : salt;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int marker = key.hashCode();
            int offset = mixer - ((accumulator + state) * 427 + mixer * accumulator);
            int shifted = state - (state + marker);
            state = shifted - (Integer.rotateLeft(offset, shifted & 0x1f) - (offset - offset));
            // The selector runs from 0 to 3; values 2 and 3 both take default, which resets offset
            // from accumulator.
            switch ((marker ^ accumulator) & 3) {
                case 0:
                    accumulator += (seed + accumulator) * 521 ^ (accumulator ^ accumulator);
                    break;
                case 1:
                    state += (offset ^ state) + (state - accumulator);
                    break;
                default:
                    offset = (accumulator | accumulator) ^ accumulator & 0x356;
                    break;
            }
            int round = 1;
            // round is decremented to 0 before the body, so the body runs once and offset * round
            // is zero.
            do {
                round--;
                accumulator = state << (accumulator & 0x1f);
                state -= offset * round ^ ((state | state) ^ state & 0x109);
            } while (round > 0);
            mixer = offset - (seed + offset + accumulator * accumulator);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(accumulator, 31) - mixer ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns running totals: output[i] is the negated sum of the packed longs for elements 0
     * through i, because each one is subtracted. For packed values 5 and 7, the output is -5 and
     * then -12. Long overflow wraps silently, and null or empty input returns an empty array.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int accumulator = 187815048;
        int mixer = Integer.bitCount(state) ^ 0xb31d488;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] output = new long[length];
        long cumulative = 0L;
        for (int i = 0; i < length; i++) {
            int marker = values[i];
            mixer = mixer & 0xb0 ^ (mixer | accumulator);
            for (int round = 0; round < 4; round++) {
                if ((Integer.bitCount(mixer) ^ accumulator) <= mixer) {
                    accumulator ^= accumulator >> (marker & 0x1f) ^ (state ^ state);
                } else {
                    mixer -= state & 0x281 ^ (state | accumulator) ^ accumulator * mixer;
                }
            }
            state = (state ^ Integer.rotateLeft(state, accumulator & 0x1f) - (Integer.bitCount(marker) ^ state)) + (mixer - seed);
            accumulator -= accumulator + mixer;
            // The cast applies to the int before << 32, and & binds tighter than ^. The subtracted
            // long is therefore the mixed int in the high word XOR accumulator's unsigned bits in
            // the low word.
            cumulative -= (long) (Integer.rotateLeft(accumulator, 30) + mixer ^ state) << 32 ^ accumulator & 0xffffffffL;
            output[i] = cumulative;
        }
        return output;
    }

    /**
     * Rewrites map keys as salt, then the original key, then a hex tag. Unlike the other map
     * methods, the key's contents never feed the registers here, so each tag depends only on seed
     * and the entry's position in iteration order. Null keys and values become "null", later
     * collisions overwrite earlier ones, and a null map returns an empty map.
     */
    public Map<String, String> tagMapKeys(Map<String, String> values, String salt) {
        int state = seed;
        int accumulator = 187814777;
        int mixer = Integer.bitCount(state) ^ 0xb31d379;
        Map<String, String> result = new LinkedHashMap<>();
        if (values == null) {
            return result;
        }
        String prefix = salt == null ? "" : salt;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int blend = accumulator ^ (Integer.bitCount(mixer) ^ state ^ (Integer.lowestOneBit(seed) ^ mixer));
            int step = blend ^ (state >> (mixer & 0x1f)) - ((state | blend) ^ state & 0x1d6);
            mixer ^= mixer >>> (step & 0x1f);
            // Precedence gives ((mixer | state) ^ (mixer & 0x3c)) & 3, a selector from 0 to 3.
            switch (((mixer | state) ^ mixer & 0x3c) & 3) {
                case 0:
                    mixer += state ^ mixer;
                    break;
                case 1:
                    state += state + mixer + ((state | step) ^ state & 0x252);
                    break;
                case 2:
                    state -= mixer * mixer;
                    break;
                case 3:
                    step ^= seed + state;
                    break;
                default:
                    state ^= Integer.rotateRight(state, state & 0x1f) + (state + state);
                    break;
            }
            state -= (mixer + mixer) * 925 ^ (state + mixer) * 683;
            for (int round = 0; round < 4; round++) {
                // mixer * step wraps, so the >= 5 test is applied to the wrapped product.
                if (mixer * step >= 5) {
                    state += step + state;
                } else {
                    mixer -= (mixer + mixer) * 337 + ((seed | mixer) ^ mixer & 0x31);
                }
            }
            accumulator = step * state;
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(accumulator, 4) - mixer ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Walks up to 16 rows by 16 columns, skipping null rows and reading each row from its last
     * clamped column back to its first. accumulator and mixer are updated per cell. The high word
     * of the result combines accumulator, mixer and state, and the low word holds accumulator's
     * unsigned bits.
     */
    public long hashMatrixMixed(int[][] matrix) {
        int state = seed;
        int accumulator = 187815218;
        int mixer = Integer.bitCount(state) ^ 0xb31d532;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int columns = Math.min(row.length, 16);
            for (int j = 0; j < columns; j++) {
                int value = matrix[i][columns - 1 - j] ^ state;
                int blend = value ^ (value ^ state);
                accumulator = (blend + (mixer - blend)) * mixer + (seed + state) * 673;
                for (int round = 0; round < 3; round++) {
                    mixer = (mixer ^ accumulator) - (seed + accumulator) * 155;
                }
            }
        }
        return (long) (Integer.rotateLeft(accumulator, 6) - mixer ^ state) << 32 ^ accumulator & 0xffffffffL;
    }

    /**
     * Encodes each of the first 64 characters as one printable character from 32 to 95, read front
     * to back, with each output depending on all earlier characters through the registers.
     */
    public String encodeString(String value) {
        int state = seed;
        int accumulator = 187815094;
        int mixer = Integer.reverseBytes(state) ^ 0xb31d4b6;
        String source = value == null ? "" : value;
        int maxLength = Math.min(source.length(), 64);
        StringBuilder rendered = new StringBuilder();
        for (int i = 0; i < maxLength; i++) {
            char symbol = source.charAt(i);
            int step = accumulator + ((accumulator + mixer) * 735 ^ (seed + mixer) * 181);
            accumulator = step + (Integer.highestOneBit(mixer) ^ state ^ step + mixer);
            int offset = state + (mixer - seed);
            int shift = symbol & 0x1f;
            int rotated = mixer - Integer.rotateRight(mixer, shift);
            mixer = rotated + (accumulator >>> (rotated & 0x1f));
            // symbol is a non-negative char, so any negative accumulator keeps its sign after the
            // XOR and takes this branch.
            if ((accumulator ^ symbol) <= symbol) {
                int blend = offset - (Integer.rotateLeft(accumulator, shift) - mixer * mixer);
                offset = (blend + blend) * 469 - (blend - mixer);
            } else {
                accumulator += symbol + accumulator - (accumulator ^ offset);
            }
            state = offset ^ (Integer.rotateLeft(mixer, offset & 0x1f) ^ (accumulator ^ offset));
            rendered.append((char) (((Integer.rotateLeft(accumulator, 21) - mixer ^ state) & 0x3f) + 32));
        }
        return rendered.toString();
    }

    /**
     * Rewrites map keys as salt, then the original key, then a hex tag. Each key's hash feeds
     * offset, and the registers carry across entries in iteration order. Null keys and values
     * become "null", later collisions overwrite earlier ones, and a null map returns an empty
     * LinkedHashMap.
     */
    public Map<String, String> hashMapKeys(Map<String, String> values, String salt) {
        int state = seed;
        int accumulator = 187814890;
        int mixer = Integer.reverseBytes(state) ^ 0xb31d3ea;
        Map<String, String> result = new LinkedHashMap<>();
        if (values == null) {
            return result;
        }
        String prefix = salt == null ? "" : salt;
        for (Map.Entry<String, String> e : values.entrySet()) {
            String key = String.valueOf(e.getKey());
            int marker = key.hashCode();
            int offset = (accumulator + marker) * 15 + (mixer - mixer);
            accumulator = offset << (offset & 0x1f) ^ accumulator;
            int order = 3;
            // order-- > 0 tests before decrementing, so the body runs three times with order equal
            // to 2, 1 and 0 inside it.
            while (order-- > 0) {
                offset ^= offset - seed;
                accumulator -= state + order - Integer.rotateLeft(accumulator, offset & 0x1f);
            }
            mixer = offset - ((accumulator >>> (accumulator & 0x1f)) - (marker + offset) * 851);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(accumulator, 29) - mixer ^ state), String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Maps each of the first 32 ints to one mixed int in the same position. The registers carry
     * across elements, so each output also depends on all earlier inputs. Null or empty input
     * returns an empty array.
     */
    public int[] mixArray(int[] values) {
        int state = seed;
        int accumulator = 187814936;
        int mixer = Integer.reverse(state) ^ 0xb31d418;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] transformed = new int[length];
        for (int i = 0; i < length; i++) {
            int marker = values[i];
            state += Integer.rotateRight(mixer, mixer & 0x1f);
            int step = mixer - ((Integer.bitCount(seed) ^ accumulator) + Integer.rotateRight(mixer, accumulator & 0x1f));
            int order = 3;
            // Runs three times, with order 2, 1 and 0 used as rotation distances.
            while (order-- > 0) {
                step += accumulator << (step & 0x1f);
                state += Integer.rotateRight(step, order & 0x1f);
            }
            mixer = step - (accumulator & 0x1d3 ^ (accumulator | accumulator));
            accumulator = mixer - marker;
            int round = 2;
            do {
                if (Integer.rotateRight(accumulator, state & 0x1f) > round) {
                    mixer -= accumulator - seed + (state + marker) * 697;
                } else {
                    mixer += seed ^ accumulator;
                }
            } while (--round > 0);
            transformed[i] = Integer.rotateLeft(accumulator, 5) + mixer ^ state;
        }
        return transformed;
    }

    /**
     * Encodes the first 64 characters, read front to back, into printable characters from 32 to
     * 95, one per input character. Null is treated as empty.
     */
    public String reverseEncode(String input) {
        int state = seed;
        int accumulator = 187815293;
        int mixer = Integer.reverse(state) ^ 0xb31d57d;
        String source = input == null ? "" : input;
        int maxLength = Math.min(source.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < maxLength; i++) {
            char symbol = source.charAt(i);
            int order = 2;
            do {
                if (state >> (seed & 0x1f) <= 26) {
                    accumulator ^= mixer;
                } else {
                    mixer ^= (state >> (accumulator & 0x1f)) + Integer.rotateLeft(mixer, state & 0x1f);
                }
            } while (--order > 0);
            int sum = state + mixer;
            int scaled = sum + sum * 913;
            // Each character's low five bits set the rotation applied to scaled.
            state = Integer.rotateRight(scaled, symbol & 0x1f);
            accumulator = scaled + (scaled >> (scaled & 0x1f));
            out.append((char) (((Integer.rotateLeft(accumulator, 17) + mixer ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns a new array with the clamped length, scaling each value by a factor of 1 to 128 over
     * |mixer| + 1. The low 32 bits of each value's bit pattern feed the registers. Signs, zeros
     * and NaN carry through, while very large values can overflow to infinity before the division.
     */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int accumulator = 187814880;
        int mixer = Integer.reverse(state) ^ 0xb31d3e0;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[length];
        for (int i = 0; i < length; i++) {
            double value = values[i];
            int marker = (int) Double.doubleToLongBits(value);
            int step = state ^ (mixer + marker) * 801;
            int order = 2;
            do {
                accumulator -= Integer.rotateRight(mixer, accumulator & 0x1f) + mixer * accumulator;
                mixer += accumulator * step ^ accumulator - step;
            } while (--order > 0);
            int blend;
            // Compares bit-reversed marker ^ mixer with marker in signed order. One branch builds
            // a shift-based blend and rotates mixer into accumulator; the other builds a plain XOR
            // blend.
            if ((Integer.reverse(marker) ^ mixer) > marker) {
                int shift = marker & 0x1f;
                blend = step + (step >> shift);
                accumulator ^= Integer.rotateLeft(mixer, shift);
            } else {
                blend = step ^ accumulator - seed;
            }
            state = blend + ((blend | mixer) ^ blend & 0xe2);
            mixer -= mixer * accumulator;
            result[i] = value * (((Integer.rotateLeft(accumulator, 15) - mixer ^ state) & 0x7f) + 1.0) / (Math.abs((double) mixer) + 1.0);
        }
        return result;
    }

    /**
     * Combines two ints with seed through byte reversal, fixed multipliers and four rounds, then
     * folds first in by rotation and multiplication. second enters only through state, while first
     * is also used directly.
     */
    public int mixPair(int first, int second) {
        int state = second ^ first ^ seed;
        int reversed = Integer.reverseBytes(state);
        int mixer = 0x11490894 ^ reversed;
        int accumulator = (state + 187814764) * 177 ^ (seed + 187814764) * 567;
        int offset = 187814764 + (reversed ^ 0x1a78dbf8);
        int blend = accumulator ^ mixer ^ mixer;
        for (int round = 0; round < 4; round++) {
            blend += accumulator - accumulator - (accumulator - blend);
        }
        int combined = blend + (Integer.rotateRight(blend, first & 0x1f) ^ blend * first);
        return Integer.rotateLeft(offset, 9) - combined ^ accumulator;
    }

    /**
     * Buckets the first 32 ints into up to 16 buckets keyed 0 to 15, storing marker ^ mixer in
     * input order under each key, in a TreeMap with ascending keys.
     */
    public Map<Integer, List<Integer>> bucketByModSixteen(int[] values) {
        int state = seed;
        int accumulator = 187815225;
        int mixer = Integer.reverseBytes(state) ^ 0xb31d539;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int marker = values[i];
            int step = state + ((state | state) ^ state & 0x145) ^ (mixer ^ accumulator ^ (Integer.lowestOneBit(seed) ^ mixer));
            int round = 4;
            do {
                int delta;
                // An arithmetic right shift never increases a non-negative value, so this test can
                // hold only for negative step.
                if (step >> (step & 0x1f) > step) {
                    accumulator -= seed;
                    delta = (step + step) * 165;
                } else {
                    delta = step * mixer;
                }
                accumulator ^= delta;
            } while (--round > 0);
            int blend = step ^ step - step;
            state = blend + (blend * blend ^ accumulator << (marker & 0x1f)) - ((accumulator + mixer) * 895 - (mixer + mixer));
            // On a non-negative operand, % 16 keeps the low four bits; 37 goes to bucket 5.
            int bucket = ((Integer.rotateLeft(accumulator, 30) + mixer ^ state) & 0x7fffffff) % 16;
            buckets.computeIfAbsent(bucket, ignored -> new ArrayList<>()).add(marker ^ mixer);
        }
        return buckets;
    }

    /**
     * Reads the first 64 characters from last to first and emits one printable character from 32
     * to 95 for each, so the output is as long as the clamped input.
     */
    public String foldString(String value) {
        int state = seed;
        int accumulator = 187815046;
        int mixer = Integer.reverseBytes(state) ^ 0xb31d486;
        String source = value == null ? "" : value;
        int maxLength = Math.min(source.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < maxLength; i++) {
            char symbol = source.charAt(maxLength - 1 - i);
            int step = accumulator ^ mixer - accumulator + ((state | mixer) ^ state & 0x358);
            state += mixer - symbol;
            accumulator = (Integer.highestOneBit(symbol) ^ mixer) - step * symbol;
            // The selector (mixer + accumulator) & 3 decides the update. Selector 0 rotates state;
            // 1 subtracts the squared-mixer term from mixer; 2 and 3 subtract accumulator ^ state.
            int selector = mixer + accumulator & 3;
            if (selector != 0) {
                mixer -= selector != 1 ? accumulator ^ state : mixer * mixer ^ ((mixer | state) ^ mixer & 0x13e);
            } else {
                state = Integer.rotateRight(state, state & 0x1f) ^ (accumulator ^ state);
            }
            out.append((char) (((Integer.rotateLeft(accumulator, 28) + mixer ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Produces one int per input position from the registers rather than reordering the inputs. An
     * input element enters the registers only when the selector is 2, and selectors 0 and 1 leave
     * state unchanged for that step.
     */
    public int[] shuffleInts(int[] values) {
        int state = seed;
        int accumulator = 187815464;
        int mixer = Integer.reverse(state) ^ 0xb31d628;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] shuffled = new int[length];
        for (int i = 0; i < length; i++) {
            int marker = values[i];
            int selector = seed + accumulator & 3;
            if (selector != 0 && selector != 1) {
                state += selector != 2 ? accumulator * state : mixer - state - (Integer.reverseBytes(marker) ^ accumulator);
            }
            mixer = state + seed;
            accumulator = accumulator * seed - (state >>> (mixer & 0x1f));
            shuffled[i] = Integer.rotateLeft(accumulator, 26) + mixer ^ state;
        }
        return shuffled;
    }

    /**
     * Reads the first 64 characters from last to first and emits one printable character from 32
     * to 95 for each.
     */
    public String rollString(String value) {
        int state = seed;
        int accumulator = 187814722;
        int mixer = Integer.reverseBytes(state) ^ 0xb31d342;
        String source = value == null ? "" : value;
        int maxLength = Math.min(source.length(), 64);
        StringBuilder rolled = new StringBuilder();
        for (int i = 0; i < maxLength; i++) {
            char symbol = source.charAt(maxLength - 1 - i);
            int order = 2;
            do {
                mixer += (state + accumulator) * 457 - (accumulator + symbol) * 219;
                state -= mixer - mixer;
            } while (--order > 0);
            // Each character resets state from accumulator shifted right by seed's low five bits.
            state = accumulator >> (seed & 0x1f);
            accumulator -= state - symbol;
            int blend = mixer + (seed * state - (mixer + accumulator) * 915);
            mixer = blend ^ ((accumulator | symbol) ^ accumulator & 0x33b ^ blend >> (state & 0x1f));
            rolled.append((char) (((Integer.rotateLeft(accumulator, 30) ^ state ^ mixer) & 0x3f) + 32));
        }
        return rolled.toString();
    }

    /**
     * Returns the last index whose register-derived code equals target, or -1 when none does or
     * the array is null or empty. state starts from seed ^ target, and the values themselves are
     * never compared with target.
     */
    public int findLastIndex(int[] values, int target) {
        int state = seed ^ target;
        int accumulator = 187815186;
        int mixer = Integer.bitCount(state) ^ 0xb31d512;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < length; i++) {
            int marker = values[i];
            int step = mixer ^ (Integer.reverse(mixer) ^ state) + mixer * mixer;
            state ^= Integer.rotateRight(accumulator, accumulator & 0x1f) + Integer.rotateRight(state, seed & 0x1f);
            int blend = step ^ state;
            if (state - marker > accumulator) {
                state += Integer.reverse(marker) ^ state;
                accumulator = (blend + blend) * 307;
            } else {
                blend = (seed + accumulator) * 523;
            }
            // The selector runs from 0 to 3; values 2 and 3 share default.
            switch ((accumulator ^ blend) & 3) {
                case 0:
                    state ^= (accumulator | state) ^ accumulator & 0x174;
                    break;
                case 1:
                    accumulator += state - state;
                    break;
                default:
                    blend ^= (Integer.bitCount(state) ^ blend) + (state >> (state & 0x1f));
                    break;
            }
            accumulator += Integer.rotateLeft(state, accumulator & 0x1f) - blend * state;
            mixer = Integer.rotateLeft(accumulator, seed & 0x1f) + (accumulator >>> (accumulator & 0x1f));
            if ((Integer.rotateLeft(accumulator, 14) - mixer ^ state) == target) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Mixes one int with seed through bit reversal, three accumulator rounds and a rotate-add-XOR
     * finish.
     */
    public int mixBits(int value) {
        int state = seed ^ value;
        int accumulator = 187815295;
        int mixer = (Integer.reverse(state) ^ 0xb31d57f) + (187815295 + state) * 215;
        for (int round = 0; round < 3; round++) {
            accumulator ^= mixer - accumulator;
        }
        // Shifts and subtraction bind before ^, so the rotated operand is (state >>> (state &
        // 0x1f)) ^ (accumulator - (value ^ accumulator)).
        return Integer.rotateLeft(state >>> (state & 0x1f) ^ accumulator - (value ^ accumulator), 23) + mixer ^ state;
    }

    /**
     * Mixes one int with seed through bit reversal, a branch on a wrapped product and a
     * shift-rotate-XOR combination.
     */
    public int finalizeInt(int value) {
        int state = value ^ seed;
        int accumulator = 187814651;
        int mixer = Integer.reverse(state) ^ 0xb31d2fb;
        int offset = state - Integer.rotateLeft(mixer, seed & 0x1f) - ((mixer | mixer) ^ mixer & 0x2b9);
        if (mixer * offset > mixer) {
            accumulator = mixer - offset;
        } else {
            offset ^= Integer.rotateLeft(offset, offset & 0x1f) + (offset >>> 27);
        }
        int blend = mixer + (offset - seed - offset * mixer);
        return offset - (blend << (offset & 0x1f)) ^ Integer.rotateLeft(accumulator, 19) ^ blend;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into non-empty words whenever
     * the low three bits of the mixed value are zero. The words therefore join to the reversed
     * clamped input: "abc" feeds c, b, a and the words join to "cba". A trailing word is flushed
     * after the loop, and null or empty input gives a zero-length array.
     */
    public String[] splitWords(String value) {
        int state = seed;
        int accumulator = 187815380;
        int mixer = Integer.bitCount(state) ^ 0xb31d5d4;
        String source = value == null ? "" : value;
        int maxLength = Math.min(source.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < maxLength; i++) {
            // A fresh array for each character supplies four rotation amounts, which are applied
            // to state in order.
            int[] mixes = new int[4];
            char symbol = source.charAt(maxLength - 1 - i);
            int step = state ^ state * symbol - (state + mixer);
            state = step + (seed + step + (accumulator + symbol) * 313);
            mixes[0] = Integer.highestOneBit(state) ^ mixer;
            mixes[1] = (seed | state) ^ state & 0xa4;
            mixes[2] = accumulator >>> (mixer & 0x1f);
            mixes[3] = accumulator ^ symbol;
            for (int j = 0; j < mixes.length; j++) {
                state ^= Integer.rotateRight(state, mixes[j] & 0x1f);
            }
            int blend = accumulator + (state + symbol ^ (mixer + mixer) * 39);
            accumulator = blend + (state - blend);
            int loop = 4;
            do {
                mixer += state - mixer ^ mixer - state;
                accumulator += (seed | accumulator) ^ accumulator & 0x31d;
            } while (--loop > 0);
            current.append(symbol);
            if (((Integer.rotateLeft(accumulator, 29) - mixer ^ state) & 7) == 0) {
                words.add(current.toString());
                // toString above has already copied the builder's contents, so clearing the
                // builder for the next word leaves the stored word intact.
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            words.add(current.toString());
        }
        return words.toArray(new String[words.size()]);
    }

    /**
     * Derives one int per input element from the registers, then insertion-sorts those derived
     * values in place, ascending or, when descending is true, descending. The output holds derived
     * values with the clamped length, not the inputs.
     */
    public int[] sortIntsChecked(int[] values, boolean descending) {
        int state = seed;
        int accumulator = 187814972;
        int mixer = Integer.reverse(state) ^ 0xb31d43c;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[length];
        for (int i = 0; i < length; i++) {
            int marker = values[i];
            Integer.rotateLeft(mixer, mixer & 0x1f);
            for (int order = 0; order < 3; order++) {
                state -= state - seed - (state + accumulator);
            }
            accumulator -= Integer.highestOneBit(marker) ^ mixer;
            int blend = mixer + (seed + accumulator);
            int round = 3;
            do {
                state = Integer.rotateLeft(state, state & 0x1f);
                accumulator = (accumulator | state) ^ state & 0x391;
            } while (--round > 0);
            mixer = blend ^ marker * state + blend * state;
            sorted[i] = Integer.rotateLeft(accumulator, 14) - mixer ^ state;
        }
        // insertion sort, largest first when the flag is set
        for (int j = 1; j < length; j++) {
            int key = sorted[j];
            int p = j - 1;
            // Strict comparisons leave equal values in their existing order, so the sort is
            // stable.
            while (p >= 0 && (descending ? sorted[p] < key : sorted[p] > key)) {
                sorted[p + 1] = sorted[p];
                p--;
            }
            sorted[p + 1] = key;
        }
        return sorted;
    }

    /**
     * Maps each of the first 64 characters, read front to back, to one printable character from 32
     * to 95.
     */
    public String wrapString(String value) {
        int state = seed;
        int accumulator = 187815359;
        int mixer = Integer.reverseBytes(state) ^ 0xb31d5bf;
        String source = value == null ? "" : value;
        int maxLength = Math.min(source.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < maxLength; i++) {
            char symbol = source.charAt(i);
            int step = mixer + (accumulator - symbol + (mixer >> (symbol & 0x1f)));
            int squared = state + step * step;
            int scaled = accumulator + (step + symbol) * 521;
            mixer = step + (squared + step) * 477;
            state = squared + (scaled - squared);
            int blend = scaled + (state + symbol) * 99;
            accumulator = blend ^ blend - blend;
            for (int round = 0; round < 3; round++) {
                // mixer * accumulator wraps, and the signed comparison with mixer picks the branch
                // in each of the three rounds.
                if (mixer * accumulator >= mixer) {
                    state -= (state + symbol) * 413;
                } else {
                    mixer ^= mixer * mixer + state * accumulator;
                }
            }
            out.append((char) (((Integer.rotateLeft(accumulator, 6) + mixer ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }
}
