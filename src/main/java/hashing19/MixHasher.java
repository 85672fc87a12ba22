/*
 * Provides seed-keyed mixing routines that turn ints, longs, doubles, bytes, strings, an int
 * matrix and string maps into hashes, transformed arrays, chunk lists, histograms or match
 * indexes. Every method starts its working registers from the public mutable seed, often reads
 * seed again inside its loops, and never writes it. Changing seed between calls therefore changes
 * every later result, while the instance carries no other state from one call to the next. Arrays
 * are capped at 32 elements, strings at 64 characters and the matrix at 16 by 16, and null inputs
 * are handled as empty. Methods do not depend on each other or on call order; mixWithCodec alone
 * hands part of its work to a fresh HashMixer11.
 */
package hashing19;

import app.hash4.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Hash and bit-mixing helpers driven by a mutable seed. */
public final class MixHasher {
    /**
     * Starting value for every method's registers; being public and non-final, callers can
     * reassign it between calls and so change all subsequent outputs.
     */
    public int seed = 912115;
    /**
     * Fixed at construction; transformBytes declares a parameter of the same name, so inside that
     * method salt means the argument.
     */
    public final long salt;

    public MixHasher() {
        salt = 202210193L;
    }

    /**
     * Runs up to 32 mixing rounds over three int registers acc, mix and spread, one round per
     * leading array element, then packs the registers into a 64-bit result.
     */
    public long hashLongs(long[] numbers) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 202210719;
        int spread = reversed ^ 0xC0D7D9F;
        // Null gives zero rounds, so the result then comes from the seed-derived starting
        // registers alone; an array of 40 elements still gives only 32 rounds.
        int count = numbers == null ? 0 : Math.min(numbers.length, 32);
        for (int index = 0; index < count; index++) {
            long item = numbers[index];
            // spread is recomputed from acc at the start of every round, so its pre-loop value
            // only reaches the result when there are no rounds. Shift distances are masked to
            // 0..31, the same range Java applies to int shifts.
            spread = acc >>> (mix & 0x1f);
            int current = seed;
            int step = (mix - (((spread | acc) ^ spread & 0x1fb) - spread * acc)) * current;
            if (spread + step > acc) {
                step = (step + acc) * 985 - (((current | spread) ^ spread & 0x39f) - ((spread | spread) ^ spread & 0x33d));
            } else {
                spread -= (spread + acc) * 607 - (step >> (current & 0x1f));
            }
            mix = step ^ Integer.rotateRight(spread, acc & 0x1f);
            int sum = acc + Integer.rotateLeft(spread, 0);
            acc = (spread << (spread & 0x1f)) - (Integer.reverse(sum + spread ^ seed * sum) ^ mix);
        }
        // Java precedence makes this ((rotateLeft(mix, 29) + spread) ^ acc) shifted into the high
        // 32 bits, XORed with mix zero-extended into the low 32; the mask keeps mix's sign bit out
        // of the high half, so mix = -1 sets only the low half to 0xFFFFFFFF.
        return (long) (Integer.rotateLeft(mix, 29) + spread ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Walks at most the first 16 rows and 16 columns in row-major order, updating acc, mix and
     * spread once per cell, and packs the registers into a long in the same layout as hashLongs.
     */
    public long hashIntMatrix(int[][] matrix) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 202210956;
        int spread = swapped ^ 0xC0D7E8C;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            // A null row is skipped without touching the registers, so it hashes exactly like an
            // empty row; a 20 by 20 matrix is read only in its top-left 16 by 16 block.
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int cell = line[col];
                    int step;
                    // Picks the step formula from spread arithmetic-shifted by acc's low five
                    // bits; the constant-multiplier branch runs only when that shifted value is
                    // exactly 5.
                    if (spread >> (acc & 0x1f) != 5) {
                        step = (acc ^ spread - acc - (mix + spread)) - (Integer.rotateLeft(spread, seed & 0x1f) + (seed ^ mix));
                    } else {
                        step = acc + (acc + spread) * 437;
                    }
                    // Four fixed rounds feed step and spread into each other. The cell enters only
                    // as the rotation distance below, so only its low five bits matter: cells 3
                    // and 35 act identically.
                    for (int round = 4; round > 0; round--) {
                        step -= mix - spread;
                        spread = (spread ^ mix) - ((step | mix) ^ step & 0x140);
                    }
                    acc = step - Integer.rotateRight(mix, cell & 0x1f);
                    int product = seed * acc;
                    mix = product & 0x3c2 ^ (product | product);
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 30) + spread ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Combines two ints and the seed into one int through a fixed three-round loop and a two-round
     * loop; leftSeed is used again on its own in the second loop, so swapping the arguments
     * changes the result.
     */
    public int mixPair(int leftSeed, int rightSeed) {
        int mixed = rightSeed ^ leftSeed ^ seed;
        int variant = Integer.reverse(mixed) ^ 0xC0D7BB7;
        int result = 0xC0D7BB7 ^ (Integer.bitCount(mixed) ^ variant);
        for (int i = 3; i > 0; i--) {
            // Each of the three rounds either overwrites result or adds to it, chosen by a signed
            // comparison of variant shifted by its own low bits against the current result.
            if (variant >> (variant & 0x1f) > result) {
                result = (mixed + variant) * 475;
            } else {
                int current = seed;
                result += ((variant | current) ^ variant & 0x3e) - (Integer.lowestOneBit(current) ^ mixed);
            }
        }
        int offset = variant - Integer.rotateLeft(result, mixed & 0x1f);
        for (int i = 0; i < 2; i++) {
            mixed -= Integer.reverse(leftSeed) ^ result;
            // result -= result - mixed leaves result equal to mixed: with result 10 and mixed 3,
            // 10 - (10 - 3) gives 3.
            result -= result - mixed;
        }
        // Precedence groups this as (rotateLeft(result, 20) - (offset + (...))) ^ mixed, with &
        // binding before ^ inside the inner term.
        return Integer.rotateLeft(result, 20) - (offset + (((mixed | mixed) ^ mixed & 0x1d7) - (mixed - offset))) ^ mixed;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks, placing boundaries from a running hash
     * of the characters seen so far; joining the returned chunks gives back that prefix.
     */
    public String[] splitChunks(String input) {
        int acc = seed;
        Integer.reverse(acc);
        // Null is read as empty and yields a zero-length array.
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int delta = 202210370;
        for (int i = 0; i < limit; i++) {
            char item = value.charAt(i);
            int square = delta * delta;
            Integer.rotateRight(delta, delta & 0x1f);
            for (int j = 0; j < 3; j++) {
            }
            int term;
            int rounds = 3;
            do {
                // term depends on the character's byte-reversed code, on acc and on the square of
                // this iteration's delta, all wrapping on overflow.
                term = (Integer.reverseBytes(item) ^ acc) - square;
            } while (--rounds > 0);
            acc += acc + term - (Integer.lowestOneBit(item) ^ acc);
            delta = delta + (term - delta) ^ Integer.lowestOneBit(item) ^ acc >> (item & 0x1f);
            current.append(item);
            // A chunk closes after the current character when the two low bits of the mixed value
            // are zero; the character is appended first, so no chunk is ever empty.
            if (((Integer.rotateLeft(delta, 27) - term ^ acc) & 3) == 0) {
                output.add(current.toString());
                current.setLength(0);
            }
        }
        // Characters after the last boundary form the final chunk, and an input with no boundary
        // comes back as a single chunk.
        if (!current.isEmpty()) {
            output.add(current.toString());
        }
        return output.toArray(new String[output.size()]);
    }

    /**
     * Multiplies each of the first 32 values by a hash-chosen factor (1..128) / (|spread| + 1),
     * advancing the state with the low 32 bits of each value's IEEE-754 encoding.
     */
    public double[] scaleDoubles(double[] input) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mixed = 202210897;
        int spread = swapped ^ 0xC0D7E51;
        double[] output = new double[input == null ? 0 : Math.min(input.length, 32)];
        int src = 0;
        while (src < output.length) {
            // The cast keeps only the low 32 bits of the long encoding; for 1.0, 2.0 or 0.5 these
            // bits are all zero, so such values steer the state only through their position.
            int bits = (int) Double.doubleToLongBits(input[src]);
            // highestOneBit(bits) is 0, a power of two, or Integer.MIN_VALUE for negative bits;
            // XORed with spread and masked, it picks one of three updates, with selectors 2 and 3
            // sharing the default.
            int switcher = (Integer.highestOneBit(bits) ^ spread) & 3;
            switch (switcher) {
                case 0 -> spread ^= (spread | acc) ^ spread & 0x217 ^ acc >>> (bits & 0x1f);
                case 1 -> mixed = mixed * spread ^ spread + mixed;
                default -> mixed ^= (seed ^ spread) - mixed * bits;
            }
            int diff = acc - bits;
            int current = seed;
            int sum = bits + spread;
            mixed ^= sum * 17 + (current + spread);
            acc = acc + (diff + (acc - current)) ^ mixed - spread + (mixed + mixed) ^ sum * 997;
            // The multiplier lies in 1..128 and the divisor is at least 1; casting spread to
            // double before Math.abs keeps Integer.MIN_VALUE positive. A masked value of 63 with
            // spread -3 gives input * 64 / 4, so 1.5 becomes 24.0; NaN stays NaN and zero stays
            // zero.
            output[src] = input[src] * (((Integer.rotateLeft(mixed, 12) + spread ^ acc) & 0x7f) + 1.0) / (Math.abs((double) spread) + 1.0);
            src++;
        }
        return output;
    }

    /**
     * Chunks like splitChunks but walks the first 64 characters from the last of them back to the
     * first, so "abc" yields pieces that join to "cba". For a 100-character input the walk starts
     * at index 63, not at the real end.
     */
    public List<String> splitReversedChunks(String input) {
        int acc = seed;
        int reversedSeed = Integer.reverse(acc);
        int key = 202210642;
        int spread = reversedSeed ^ 0xC0D7D52;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder segment = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char item = text.charAt(limit - 1 - i);
            key = key - (acc >>> (key & 0x1f)) + Integer.rotateLeft(acc, item & 0x1f);
            // An arithmetic shift by spread's own low five bits, so a negative spread keeps its
            // sign.
            spread >>= spread & 0x1f;
            acc = spread + spread - (spread + item);
            for (int round = 0; round < 3; round++) {
                key += (key >> (seed & 0x1f)) + (acc >> (key & 0x1f));
                spread ^= (Integer.lowestOneBit(acc) ^ spread) + key * spread;
            }
            segment.append(item);
            int checksum = Integer.rotateLeft(key, 28) ^ acc ^ spread;
            // A boundary follows the current character when bits 0 and 2 of the checksum are both
            // zero.
            if ((checksum & 5) == 0) {
                output.add(segment.toString());
                segment.setLength(0);
            }
        }
        if (!segment.isEmpty()) {
            output.add(segment.toString());
        }
        return output;
    }

    /**
     * Maps each of the first 32 values to a derived int that depends on it and on every earlier
     * element, then sorts those derived ints; the returned array holds the derived ints, not the
     * input values.
     */
    public int[] sortIntsHashed(int[] values, boolean descending) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mixed = 202211035;
        int spread = reversed ^ 0xC0D7EDB;
        // Null gives an empty array, and the output length is min(length, 32).
        int[] output = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < output.length; i++) {
            int item = values[i];
            for (int round = 3; round > 0; round--) {
                // Each of three rounds updates either mixed or acc, chosen by a signed comparison
                // on overflow-wrapping sums.
                if (seed + mixed < acc) {
                    mixed += Integer.rotateRight(mixed, mixed & 0x1f) + (spread << (item & 0x1f));
                } else {
                    acc += Integer.bitCount(round) ^ spread;
                }
            }
            spread ^= (mixed << (acc & 0x1f)) - (seed + mixed) * 969;
            if (Integer.rotateLeft(spread, mixed & 0x1f) < item) {
                mixed = (acc | item) ^ acc & 0x390;
            } else {
                acc += acc + spread;
            }
            int counter = mixed + ((mixed ^ spread) + (spread >> (spread & 0x1f)));
            mixed = counter - ((spread + counter) * 309 ^ (Integer.reverseBytes(seed) ^ counter));
            output[i] = Integer.rotateLeft(mixed, 20) + spread ^ acc;
        }
        // insertion sort, descending when the flag is set
        for (int i = 1; i < output.length; i++) {
            int current = output[i];
            int j = i - 1;
            // Strict comparisons keep equal entries in their original order; with at most 32
            // elements the worst case is 496 comparisons.
            while (j >= 0 && (descending ? output[j] < current : output[j] > current)) {
                output[j + 1] = output[j];
                j--;
            }
            output[j + 1] = current;
        }
        return output;
    }

    /**
     * Folds each of up to 32 longs to an int by XORing its halves, mixes it into acc, result and
     * mixed, and packs the registers into a long.
     */
    public long foldLongs(long[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mixed = 202210391;
        int result = reversed ^ 0xC0D7C57;
        int loops = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < loops; i++) {
            long value = values[i];
            // The shift binds before ^ and the cast keeps the low half, so 0x0000000100000002L
            // folds to 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            for (int round = 0; round < 2; round++) {
                acc = (acc + result) * 663 - (mixed - mixed);
                result += result >> (acc & 0x1f) ^ ((acc | acc) ^ acc & 0x2cd);
            }
            result -= mixed ^ result ^ result - seed;
            acc -= (Integer.reverse(folded) ^ acc) + (acc >>> (acc & 0x1f));
            mixed = result >>> (mixed - (result + result) * 195 & 0x1f) ^ seed + acc;
            // + binds before &, so the branch comes from the low two bits of acc + acc.
            int branch = acc + acc & 3;
            int bias;
            if (branch == 0) {
                bias = (acc | result) ^ acc & 0xec ^ (acc ^ acc);
            } else if (branch == 1) {
                bias = (result ^ acc) - (acc + result) * 547;
            } else {
                result += result - acc;
                // This path updates result and skips the acc -= bias that ends the other paths.
                continue;
            }
            acc -= bias;
        }
        return (long) (Integer.rotateLeft(mixed, 24) - result ^ acc) << 32 ^ mixed & 0xffffffffL;
    }

    /**
     * Produces one output byte per input byte, at most 32, keyed by the salt argument XORed with
     * the seed; each output byte also depends on every earlier byte through mixing, spread and
     * mixed.
     */
    public byte[] transformBytes(byte[] input, int salt) {
        // The parameter shadows the field of the same name, so the field takes no part here.
        int mixing = salt ^ seed;
        int reversed = Integer.reverse(mixing);
        int mixed = 202210658;
        int spread = reversed ^ 0xC0D7D62;
        byte[] output = new byte[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < output.length; i++) {
            byte item = input[i];
            // The byte is sign-extended when promoted, but the mask keeps the range 0..31: (byte)
            // 0xF0 is -16 and gives shift 16.
            int shift = item & 0x1f;
            int current = seed;
            int carry = mixing + ((spread >>> shift) - (mixing + current) * 573);
            // Low two bits of mixed * spread select the update: selector 0 changes mixed, 1
            // replaces carry, 2 adds to it and the rest subtract from it.
            int branch = mixed * spread & 3;
            switch (branch) {
                case 0 -> mixed ^= (spread | mixed) ^ spread & 0x346;
                case 1 -> carry = (mixed << (mixed & 0x1f)) + Integer.rotateRight(mixed, spread & 0x1f);
                case 2 -> carry += (carry >>> (mixed & 0x1f)) - (mixed - current);
                default -> carry -= (spread + mixed) * 127;
            }
            int twist = mixed - (Integer.rotateRight(spread, seed & 0x1f) ^ (spread + carry) * 711);
            for (int round = 0; round < 4; round++) {
                carry += twist << (twist & 0x1f) ^ ((twist | twist) ^ twist & 0x11);
                spread += (Integer.lowestOneBit(spread) ^ carry) - (Integer.bitCount(spread) ^ carry);
            }
            // carry ^ item uses the sign-extended byte, so bytes above 0x7F also flip the upper 24
            // bits.
            mixing = (carry >> shift) + (carry ^ item);
            spread ^= (spread + twist) * 577;
            mixed = twist + item;
            // The cast keeps only the low 8 bits of the mixed int.
            output[i] = (byte) (Integer.rotateLeft(mixed, 11) + spread ^ mixing);
        }
        return output;
    }

    /**
     * Combines both arguments and the seed into one int without branching; leftSeed also sets a
     * rotation distance and appears in the final formula, so argument order matters.
     */
    public int mixInts(int leftSeed, int rightSeed) {
        int mixed = rightSeed ^ leftSeed ^ seed;
        int variant = Integer.reverse(mixed) ^ 0xC0D7EFD;
        int base = 202211069 + Integer.rotateLeft(mixed, variant & 0x1f);
        int twist = mixed ^ ((variant + mixed) * 375 ^ Integer.rotateRight(variant, leftSeed & 0x1f));
        int result = base * twist ^ seed + twist;
        for (int i = 0; i < 4; i++) {
            result ^= twist - result - seed * twist;
        }
        // Precedence: the inner value is (result ^ ((twist + leftSeed) * 989 - (...))), rotated
        // left by 17, then plus variant, then XOR twist.
        return Integer.rotateLeft(result ^ (twist + leftSeed) * 989 - ((leftSeed | result) ^ result & 0x65), 17) + variant ^ twist;
    }

    /**
     * Derives result, marker and parity from both arguments and the seed, takes one of two paths
     * on a signed comparison, then runs four fixed rounds on variant before combining chain, tail
     * and variant.
     */
    public int combineInts(int leftSeed, int rightSeed) {
        int mixed = rightSeed ^ leftSeed ^ seed;
        int variant = Integer.reverseBytes(mixed) ^ 0xC0D7CD5;
        // ^ binds last, so this is mixed ^ ((seed + mixed) - rotateRight(constant, mixed & 0x1f)).
        int result = mixed ^ seed + mixed - Integer.rotateRight(202210517, mixed & 0x1f);
        int rotated = Integer.rotateRight(result, seed & 0x1f);
        int current = seed;
        int marker = 202210517 - (rotated - (result >> (current & 0x1f)));
        int parity = result ^ (marker ^ current) - ((result | variant) ^ result & 0x3e5);
        if ((variant ^ marker) > variant) {
            int turned = Integer.rotateRight(parity, marker & 0x1f);
            int latest = seed;
            variant ^= turned + (parity + latest);
            marker += (Integer.highestOneBit(latest) ^ parity) + (variant >> (parity & 0x1f));
        } else {
            parity = parity >> (variant & 0x1f) ^ marker + leftSeed;
        }
        int chain = marker ^ Integer.rotateRight(parity, parity & 0x1f);
        int tail = parity ^ variant * variant - (chain ^ variant);
        Integer.rotateRight(variant, leftSeed & 0x1f);
        Integer.reverseBytes(seed);
        for (int i = 0; i < 4; i++) {
            // chain is fixed across the four rounds, so variant is shifted by the same distance in
            // each.
            variant += (variant << (chain & 0x1f)) + ((seed | tail) ^ tail & 0xee);
        }
        return Integer.rotateLeft(chain, 30) ^ tail ^ variant;
    }

    /**
     * Forward chunker over the first 64 characters driven by acc, mixed and alt; a boundary
     * follows when bits 1 and 2 of mark ^ acc ^ alt are zero.
     */
    public List<String> splitChunksByBits(String input) {
        int acc = seed;
        int population = Integer.bitCount(acc);
        int mixed = 202210800;
        int alt = population ^ 0xC0D7DF0;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder segment = new StringBuilder();
        int i = 0;
        while (i < limit) {
            char item = text.charAt(i);
            int rolling = (acc | mixed) ^ mixed & 0x174 ^ (Integer.reverse(alt) ^ alt) ^ alt;
            acc = mixed ^ rolling ^ Integer.rotateRight(mixed, rolling & 0x1f);
            alt = rolling + Integer.rotateLeft(mixed, item & 0x1f);
            int scaled = (seed + alt) * 309;
            // reverseBytes moves the character's code into the top byte: 'A' (0x41) becomes
            // 0x41000000.
            mixed = mixed ^ Integer.reverseBytes(item) ^ scaled;
            // A signed, overflow-wrapping comparison that decides which registers absorb the
            // character.
            if ((acc + item) * 335 > mixed) {
                acc ^= (mixed ^ acc) + (Integer.reverse(acc) ^ acc);
                alt ^= (mixed << (acc & 0x1f)) + (acc ^ acc);
            } else {
                mixed -= alt * item ^ (Integer.lowestOneBit(seed) ^ mixed);
            }
            segment.append(item);
            int mark = Integer.rotateLeft(mixed, 15);
            if (((mark ^ acc ^ alt) & 6) == 0) {
                output.add(segment.toString());
                segment.setLength(0);
            }
            i++;
        }
        if (!segment.isEmpty()) {
            output.add(segment.toString());
        }
        return output;
    }

    /**
     * Maps each of the first 32 ints to an int that depends on it and on earlier elements through
     * acc, state and spread.
     */
    public int[] transformInts(int[] input) {
        int acc = seed;
        int altered = Integer.reverseBytes(acc);
        int state = 202211079;
        int spread = altered ^ 0xC0D7F07;
        int[] output = new int[input == null ? 0 : Math.min(input.length, 32)];
        int idx = 0;
        while (idx < output.length) {
            int item = input[idx];
            for (int rounds = 2; rounds > 0; rounds--) {
                if (Integer.rotateLeft(state, rounds & 0x1f) > acc) {
                    state = acc >> (state & 0x1f);
                } else {
                    spread += Integer.rotateLeft(spread, spread & 0x1f);
                }
            }
            if ((Integer.reverse(spread) ^ state) > state) {
                Integer.bitCount(spread);
            }
            // spread is overwritten with acc plus the element, so the element enters the registers
            // from here on.
            spread = acc + item;
            int shifted = state >>> (state & 0x1f);
            int scaled = (item + shifted) * 495;
            int current = seed;
            acc += scaled + acc * current;
            state = shifted ^ (Integer.bitCount(current) ^ spread) + Integer.rotateRight(acc, spread & 0x1f);
            output[idx++] = Integer.rotateLeft(state, 19) ^ acc ^ spread;
        }
        return output;
    }

    /**
     * Computes the greatest common divisor of two positive values built from the arguments and
     * hash registers, then XORs it with a hash-derived int.
     */
    public long mixGcd(int leftSeed, int rightSeed) {
        int mixed = leftSeed ^ rightSeed ^ seed;
        int reversed = Integer.reverse(mixed);
        int result = 202210273;
        int variant = reversed ^ 0xC0D7BE1;
        int idx = 3;
        do {
            mixed = Integer.reverse(mixed) ^ result ^ variant << (result & 0x1f);
            result += Integer.reverse(idx) ^ result ^ (variant + idx) * 585;
        } while (--idx > 0);
        int branch = variant ^ (mixed + leftSeed) * 177 - (result + result) * 849;
        int adjust = mixed + (branch ^ mixed);
        int tail;
        if ((Integer.highestOneBit(seed) ^ result) > adjust) {
            result = (result + adjust) * 153;
            tail = branch - seed * branch;
        } else {
            tail = branch ^ branch * adjust;
        }
        int offset = tail - result * adjust;
        // Widening before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and adding the
        // masked byte plus 1 makes both values at least 1, so the loop starts with a nonzero
        // divisor and the modulo never divides by zero.
        long value1 = Math.abs((long) leftSeed) + (adjust & 0xff) + 1L;
        long value2 = Math.abs((long) rightSeed) + (result & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (value2 != 0L) {
            // Worked case: 10 + 5 + 1 = 16 and 20 + 3 + 1 = 24 step through (24, 16), (16, 8) and
            // (8, 0), leaving 8.
            long tmp = value1 % value2;
            value1 = value2;
            value2 = tmp;
        }
        // + binds before ^, so this is value1 ^ (adjust ^ (rotateLeft(result, 5) + offset)); the
        // int is sign-extended first, so a negative mix flips the upper 32 bits too.
        return value1 ^ (adjust ^ Integer.rotateLeft(result, 5) + offset);
    }

    /**
     * Scrambles one int with the seed; the input also sets the final rotation distance.
     */
    public int scrambleInt(int input) {
        int mixed = seed ^ input;
        int variant = Integer.reverse(mixed) ^ 0xC0D7CE0;
        // Only the input's low five bits set the rotation, so inputs 1 and 33 rotate by the same
        // amount.
        int shift = input & 0x1f;
        Integer.bitCount(input);
        for (int i = 0; i < 2; i++) {
            // Two rounds of variant = 2 * variant + constant, wrapping on overflow.
            variant += variant + 202210528;
        }
        int folded = Integer.reverseBytes(seed) ^ variant ^ mixed + ((0xC0D7CE0 ^ variant) - (input + variant) * 513);
        int branch = ((variant | 0xC0D7CE0) ^ variant & 0x2e6) & 3;
        int extra;
        switch (branch) {
            case 0 -> extra = folded >> (folded & 0x1f) ^ ((folded | variant) ^ variant & 0x27);
            case 1 -> extra = folded >> (variant & 0x1f);
            default -> extra = 202210528 - Integer.rotateLeft(folded, seed & 0x1f);
        }
        // Rotating by shift 0 leaves variant unchanged.
        int rotated = Integer.rotateLeft(variant, shift);
        Integer.rotateLeft(variant, shift);
        Integer.rotateLeft(extra, rotated & 0x1f);
        // Precedence groups this as rotated ^ (rotateLeft((seed + rotated) * 673, 25) + variant).
        return rotated ^ Integer.rotateLeft((seed + rotated) * 673, 25) + variant;
    }

    /**
     * Forward chunker over the first 64 characters; a boundary follows when bit 1 of
     * (rotateLeft(mixed, 4) - watermark) ^ key is zero.
     */
    public String[] splitChunksWithMask(String input) {
        int key = seed;
        int reversed = Integer.reverse(key);
        int mixed = 202210895;
        int watermark = reversed ^ 0xC0D7E4F;
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder segment = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char current = value.charAt(i);
            int state = watermark | watermark;
            for (int round = 0; round < 3; round++) {
                key ^= mixed - mixed + (seed + mixed) * 129;
            }
            // 465 leaves remainder 1 mod 4, so the selector equals (mixed + key) & 3.
            switch ((mixed + key) * 465 & 3) {
                case 0 -> key ^= (key >>> (mixed & 0x1f)) + (seed ^ watermark);
                case 1 -> watermark ^= state ^ watermark & 0x25d ^ key * mixed;
                default -> watermark += ((seed | watermark) ^ watermark & 0x31f) - watermark * key;
            }
            int n1 = key - (watermark - key);
            watermark = (watermark ^ ((mixed + n1) * 895 ^ n1 >>> (current & 0x1f))) - (((n1 | n1) ^ n1 & 0x154) + ((mixed | mixed) ^ mixed & 0x10a));
            // Integer.reverse moves the character's bit 0 to bit 31, placing its code in the top
            // half.
            key = n1 ^ (Integer.reverse(current) ^ watermark);
            mixed += ((mixed | key) ^ mixed & 0x3d1) - (mixed >> (seed & 0x1f));
            segment.append(current);
            int mixedMask = Integer.rotateLeft(mixed, 4);
            if (((mixedMask - watermark ^ key) & 2) == 0) {
                output.add(segment.toString());
                segment.setLength(0);
            }
        }
        if (!segment.isEmpty()) {
            output.add(segment.toString());
        }
        return output.toArray(new String[output.size()]);
    }

    /**
     * Builds a three-entry table, folds it into result, then derives mover and sibling; rightSeed
     * enters only through the first XOR, while leftSeed also feeds mover.
     */
    public int mixWithTable(int leftSeed, int rightSeed) {
        int mixed = rightSeed ^ leftSeed ^ seed;
        // bitCount is 0..32, so state differs from the constant only in its low six bits.
        int state = Integer.bitCount(mixed) ^ 0xC0D7EE6;
        int result = mixed ^ mixed - state ^ state * state;
        // The table is filled once from the starting values; later changes to result do not update
        // it.
        int[] table = new int[]{state >> (result & 0x1f), result >>> 6, seed + state};
        for (int idx = 0; idx < 3; idx++) {
            result ^= table[idx] + state - Integer.rotateLeft(202211046, result & 0x1f);
        }
        int mover = state + (((leftSeed | result) ^ result & 0x3b9) - 202211046 * state);
        int sibling = result - (202211046 - result + seed * mover);
        // A constant rotation, the same on every call.
        int caught = Integer.rotateLeft(202211046, 18);
        return caught + mover ^ sibling;
    }

    /**
     * Scans up to 32 values, evolving a hash state per element, and returns the last index whose
     * check value equals target, or -1 when none does; a match does not end the scan, so later
     * matches replace earlier ones.
     */
    public int findLastHashIndex(int[] values, int target) {
        int mixed = seed ^ target;
        int reversed = Integer.reverse(mixed);
        int generation = 202210511;
        int spread = reversed ^ 0xC0D7CCF;
        int slice = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < slice; i++) {
            int cursor = values[i];
            int current = seed;
            int shifted = spread ^ generation << (current & 0x1f);
            int shift = shifted & 0x1f;
            int q = (mixed + generation) * 935 + (shifted >>> shift);
            // The selector comes from shifted arithmetic-shifted by the element's low five bits;
            // the element also enters directly in the second case.
            switch (shifted >> (cursor & 0x1f) & 3) {
                case 0 -> q ^= generation >> (current & 0x1f);
                case 1 -> shifted -= generation - cursor ^ Integer.rotateRight(shifted, shift);
                case 2 -> generation = ((q | current) ^ q & 0x233) + (shifted + q);
                default -> generation = generation & 0x32a ^ (generation | shifted) ^ generation * generation;
            }
            mixed = q - (seed ^ shifted);
            int twist = shifted ^ Integer.rotateLeft(shifted, shifted & 0x1f) + (shifted + generation);
            spread = twist - (twist * twist - (seed ^ generation));
            // The check compares against target, which also keyed mixed at the start.
            if ((Integer.rotateLeft(generation, 8) + spread ^ mixed) == target) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Transforms up to 32 bytes one for one, keyed by dynamicSeed ^ seed held in reversedSeed,
     * which only the default case changes afterwards.
     */
    public byte[] transformBytesKeyed(byte[] input, int dynamicSeed) {
        int reversedSeed = dynamicSeed ^ seed;
        int population = Integer.bitCount(reversedSeed);
        int result = 202211128;
        int mixed = population ^ 0xC0D7F38;
        byte[] output = new byte[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < output.length; i++) {
            byte salted = input[i];
            // Precedence: result + ((reversedSeed * reversedSeed) ^ (mixed + salted)), with the
            // byte sign-extended.
            int term1 = result + (reversedSeed * reversedSeed ^ mixed + salted);
            int current = seed;
            int term2 = mixed + (reversedSeed << (mixed & 0x1f)) - term1 * current;
            // + binds before &, so the case is the low two bits of term1 + current.
            switch (term1 + current & 3) {
                case 0 -> term1 -= (Integer.reverse(current) ^ term1) + (salted ^ reversedSeed);
                case 1 -> term1 += (term1 << (term1 & 0x1f)) - (term2 + term1) * 679;
                case 2 -> term2 = term2 >> (term2 & 0x1f) ^ ((term1 | reversedSeed) ^ term1 & 0x34b);
                default -> reversedSeed -= (current + reversedSeed) * 217 + (salted + term1);
            }
            result = term1 ^ (term2 + term2) * 157;
            mixed = term2 + reversedSeed * reversedSeed;
            // The cast keeps only the low 8 bits of the mixed int.
            output[i] = (byte) (Integer.rotateLeft(result, 29) + mixed ^ reversedSeed);
        }
        return output;
    }

    /**
     * Returns the last index whose digest equals target, or -1; quotient and marker never change
     * in the loop, so the digest varies only through generation.
     */
    public int findKeyIndex(int[] values, int target) {
        int marker = seed ^ target;
        int generation = Integer.reverseBytes(marker) ^ 0xC0D7BBD;
        int quotient = 202210237;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < limit; i++) {
            // Precedence makes this (generation + marker) ^ (values[i] + quotient).
            int current = generation + marker ^ values[i] + quotient;
            Integer.highestOneBit(seed);
            Integer.reverseBytes(quotient);
            Integer.rotateLeft(marker, marker & 0x1f);
            for (int round = 0; round < 4; round++) {
                // Each round adds (current | current) ^ (current & 0x1d6) ^ (current - marker),
                // since - binds before & and & before ^.
                current += (current | current) ^ current & 0x1d6 ^ current - marker;
            }
            int half = current - (Integer.lowestOneBit(current) ^ 0xC0D7BBD);
            generation = half ^ marker + half ^ 0x5B85A87A;
            int digest = Integer.rotateLeft(quotient, 18) ^ marker ^ generation;
            if (digest == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Scales each of the first 32 doubles by a factor in 1..128 divided by |weight| + 1, carrying
     * acc and state from element to element.
     */
    public double[] weightDoubles(double[] input) {
        int acc = seed;
        Integer.reverse(acc);
        double[] output = new double[input == null ? 0 : Math.min(input.length, 32)];
        int state = 202210436;
        int i = 0;
        while (i < output.length) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            acc ^= state + state + (Integer.lowestOneBit(state) ^ state);
            int branch;
            // The first path changes acc and leaves state; the other path folds the value's low
            // bits into state.
            if ((acc + state) * 911 == state) {
                branch = (acc ^ state) + state;
                acc = (acc >> (seed & 0x1f)) + (acc + state) * 943;
            } else {
                branch = state;
                state = (state ^ bits) + state;
            }
            int weight = Integer.rotateLeft(state, bits & 0x1f) + (branch - bits + (seed + acc) * 721);
            output[i] = input[i] * (((Integer.rotateLeft(branch, 7) ^ acc ^ weight) & 0x7f) + 1.0) / (Math.abs((double) weight) + 1.0);
            i++;
            // On the else path branch holds state's earlier value, so this restores it: the bits
            // folded in above shape only this element's weight.
            state = branch;
        }
        return output;
    }

    /**
     * Maps each of up to 32 ints to an output int; the element enters only via its bit count, so 3
     * and 5, both with two set bits, give the same output at the same position with the same
     * history.
     */
    public int[] mixIntArray(int[] input) {
        int acc = seed;
        int population = Integer.bitCount(acc);
        int state = 202211084;
        int counter = population ^ 0xC0D7F0C;
        int[] output = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < output.length; i++) {
            int item = input[i];
            int current = seed;
            int group = state - ((acc | current) ^ acc & 0x1f7 ^ counter >> (counter & 0x1f));
            int next;
            // With wrapping, acc + acc < acc holds exactly when bit 30 of acc is set: 0x40000000
            // doubles to Integer.MIN_VALUE, while 0x20000000 doubles to a larger positive value.
            if (acc + acc < acc) {
                next = group ^ (counter + acc) * 883 - (Integer.highestOneBit(current) ^ group);
                acc -= Integer.rotateLeft(acc, seed & 0x1f) - (seed + next) * 893;
            } else {
                next = group + ((acc + group) * 225 - (counter + acc));
            }
            int spread = acc ^ acc - next;
            state = next - counter * spread;
            int tail = (Integer.bitCount(item) ^ spread) - (spread + counter);
            acc = (counter + state) * 773 - (tail + tail) ^ tail;
            // state - state is 0, so each round adds acc to state and counter leaves the loop as
            // 0; the three rounds add 3 * acc in total.
            for (int round = 0; round < 3; round++) {
                counter = state - state;
                state = state + acc + acc * counter;
            }
            // With counter 0 this reduces to rotateLeft(state, 4) ^ acc.
            output[i] = Integer.rotateLeft(state, 4) ^ acc ^ counter;
        }
        return output;
    }

    /**
     * Combines two ints with the seed; rightSeed enters only through the first XOR, and the result
     * XORs a rotated delta with pivot and state.
     */
    public int combineWithSalt(int leftSeed, int rightSeed) {
        int mixed = leftSeed ^ rightSeed ^ seed;
        int state = (0xC0D7E02 ^ Integer.bitCount(mixed)) - (mixed << (leftSeed & 31));
        int pivot = mixed;
        int helper = seed;
        pivot += pivot - helper ^ 202210818 + helper;
        for (int round = 4; round > 0; round--) {
            // Each round shifts the positive constant right by state's low five bits, so state
            // ends non-negative and depends only on its previous value.
            state = 202210818 >>> (state & 31);
            // pivot is XORed with (round + constant) * 791 for rounds 4, 3, 2 and 1.
            pivot ^= (round + 202210817) * 791;
        }
        int counter = seed;
        int delta = 202210818;
        delta += (counter + pivot) * 823 + (0xC0D7E02 ^ Integer.reverseBytes(leftSeed));
        delta = Integer.rotateLeft(delta, 18);
        return delta ^ pivot ^ state;
    }

    /**
     * Builds a 15-bucket histogram over the first 64 characters read from the last of them back to
     * the first; each character adds 1 to 4 to one bucket, so n characters add between n and 4n in
     * total.
     */
    public int[] histogramString(String input) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mixed = 202210449;
        int spread = swapped ^ 0xC0D7C91;
        String text = input == null ? "" : input;
        int bound = Math.min(text.length(), 64);
        int[] output = new int[15];
        for (int i = 0; i < bound; i++) {
            char read = text.charAt(bound - 1 - i);
            int step = mixed + (acc >> (mixed & 0x1f));
            int current = seed;
            mixed = step + (step - current);
            acc = (spread + read) * 109 ^ step + current + (spread + current) * 63;
            for (int round = 3; round > 0; round--) {
                if (mixed + mixed == acc) {
                    acc += (acc ^ spread) - (acc >> (mixed & 0x1f));
                } else {
                    spread ^= mixed - mixed + (acc - round);
                }
            }
            for (int depth = 0; depth < 4; depth++) {
                // Four multiplications leave mixed times spread to the fourth power, wrapping on
                // overflow.
                mixed *= spread;
            }
            spread -= Integer.reverseBytes(read) ^ mixed;
            // Clearing the sign bit keeps the index non-negative before % 15: a value of -1
            // becomes 2147483647, which lands in bucket 7.
            output[((Integer.rotateLeft(mixed, 9) - spread ^ acc) & 0x7fffffff) % 15] += (spread & 3) + 1;
        }
        return output;
    }

    /**
     * Returns the last index whose checksum ^ marker equals target, or -1; marker changes only
     * when cursor * marker equals marker.
     */
    public int findMatchingIndex(int[] values, int target) {
        int marker = seed ^ target;
        int reversed = Integer.reverse(marker);
        int delta = 202210864;
        int mixing = reversed ^ 0xC0D7E30;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < cap; i++) {
            int cursor = values[i];
            int diff = delta - marker;
            int current = seed;
            int product = cursor * marker;
            mixing -= (diff + current) * 685 - product;
            // Holds when cursor is 1 or marker is 0, among other wrapped products.
            if (product == marker) {
                marker += current * marker;
                mixing += Integer.rotateRight(diff, diff & 0x1f);
            } else {
                diff ^= marker * marker;
            }
            delta = diff - ((Integer.reverseBytes(marker) ^ diff) - seed * diff);
            int checksum = Integer.rotateLeft(delta, 30);
            checksum += mixing;
            if ((checksum ^ marker) == target) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Folds each of up to 32 longs to an int, runs fixed-count rounds over acc, mixed and spread,
     * and packs the registers into a long.
     */
    public long mixLongs(long[] input) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mixed = 202210305;
        int spread = reversed ^ 0xC0D7C01;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < limit; i++) {
            long raw = input[i];
            int value = (int) (raw ^ raw >>> 32);
            for (int round = 0; round < 4; round++) {
                // These four rounds do not read the element; it enters below as a shift distance
                // and through the (acc + value) term.
                spread -= mixed + spread;
                acc -= spread * round ^ spread * mixed;
            }
            int shifted = acc + (spread >> (value & 0x1f));
            int twist = shifted ^ (mixed + spread) * 961 - (Integer.reverse(seed) ^ shifted);
            int current = seed;
            acc = twist ^ (mixed + current) * 615;
            mixed -= Integer.rotateLeft(acc, current & 0x1f) ^ mixed - seed;
            for (int round = 2; round > 0; round--) {
                acc = (acc + value) * 833 ^ (spread + mixed) * 995;
                int latest = seed;
                // spread depends only on seed and mixed, neither of which changes in this loop, so
                // both rounds give the same spread.
                spread = (latest + mixed) * 719 + (mixed - latest);
            }
        }
        return (long) (Integer.rotateLeft(mixed, 29) + spread ^ acc) << 32 ^ mixed & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 doubles by (masked mix + 1) / (|spread| + 1), carrying state and
     * spread across elements.
     */
    public double[] mixDoubles(double[] input) {
        int acc = seed;
        int population = Integer.bitCount(acc);
        int state = 202211083;
        int spread = population ^ 0xC0D7F0B;
        double[] output = new double[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < output.length; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            int branch = state ^ ((spread | bits) ^ spread & 0x33d);
            int sum = branch + bits;
            // (branch + bits) & 3 picks one of four updates, and only selector 2 changes acc.
            switch (sum & 3) {
                case 0 -> branch -= branch - acc - (seed + spread) * 407;
                case 1 -> branch ^= acc + acc;
                case 2 -> acc += branch * spread ^ acc - acc;
                default -> branch ^= bits * acc;
            }
            spread ^= branch * branch + Integer.rotateLeft(branch, acc & 0x1f);
            state = branch - (branch - seed - (acc + spread) * 861);
            output[i] = input[i] * (((Integer.rotateLeft(state, 24) ^ acc ^ spread) & 0x7f) + 1.0) / (Math.abs((double) spread) + 1.0);
        }
        return output;
    }

    /**
     * Builds a 15-bucket histogram over the first 64 characters in reverse; variant is fixed after
     * its seed-based start, so every character adds the same amount, (variant & 3) + 1.
     */
    public int[] histogramMod(String input) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mark = 202210593;
        int variant = reversed ^ 0xC0D7D21;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] output = new int[15];
        for (int i = 0; i < limit; i++) {
            char read = text.charAt(limit - 1 - i);
            int step = mark + (acc ^ Integer.bitCount(acc));
            int current = seed;
            mark = (step & 0xb1 ^ (step | current)) + ((read | variant) ^ variant & 0x8d);
            Integer.rotateRight(mark, current & 0x1f);
            for (int round = 0; round < 2; round++) {
                Integer.lowestOneBit(mark);
            }
            // mark - mark is 0, so acc becomes 2 * mark.
            acc = mark + mark + (mark - mark);
            // The sign bit is cleared before % 15, so the index stays in 0..14.
            output[((Integer.rotateLeft(mark, 11) + variant ^ acc) & 0x7fffffff) % 15] += (variant & 3) + 1;
        }
        return output;
    }

    /**
     * Hashes the first 64 characters in order into left, right and nudge, keyed by sample ^ seed;
     * null or empty text returns a value from the seed and sample alone.
     */
    public int hashStringSeeded(String input, int sample) {
        int left = sample ^ seed;
        int reversed = Integer.reverse(left);
        int right = 202210712;
        int nudge = reversed ^ 0xC0D7D98;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char read = text.charAt(i);
            right = right + (right - read) + (left + left) * 353;
            left += (Integer.highestOneBit(right) ^ left) + (right + read);
            int loops1 = 3;
            do {
                nudge = right ^ left ^ right * read;
                // loops1 runs 3, 2, 1, so nudge gets a different multiplier on each pass.
                right += nudge * loops1 + (seed + left) * 467;
            } while (--loops1 > 0);
        }
        return Integer.rotateLeft(right, 21) - nudge ^ left;
    }

    /**
     * Reads the first 32 longs from the last of them to the first, folds each to an int and packs
     * hash, mixed and acc into a long; acc stays equal to seed throughout.
     */
    public long hashLongsBackward(long[] input) {
        int acc = seed;
        int population = Integer.bitCount(acc);
        int hash = 202210626;
        int mixed = population ^ 0xC0D7D42;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < limit; i++) {
            long value = input[limit - 1 - i];
            int twist = (int) (value ^ value >>> 32);
            int blend = hash & 0x2f5 ^ (hash | twist);
            // mixed ^ (mixed >>> k) with k from the element's low five bits; k = 0 clears mixed to
            // 0.
            mixed = mixed >>> (twist & 0x1f) ^ mixed;
            hash = (acc ^ blend) - (blend ^ mixed);
            int inner = 3;
            do {
                // Three passes apply the same multiplier of 255, wrapping on overflow.
                hash = (hash - (acc + acc) + mixed) * 255 + (seed ^ mixed);
            } while (--inner > 0);
        }
        return (long) (Integer.rotateLeft(hash, 21) - mixed ^ acc) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Maps each of up to 32 ints through a wrapping multiply by acc and a running key; when acc is
     * 0, scaled is 0 for that element.
     */
    public int[] scaleIntArray(int[] input) {
        int acc = seed;
        int key = 0xC0D7BCE ^ Integer.reverse(acc);
        int[] output = new int[input == null ? 0 : Math.min(input.length, 32)];
        int idx = 0;
        while (idx < output.length) {
            int scaled = input[idx] * acc;
            int twist = acc ^ (Integer.rotateLeft(scaled, scaled & 0x1f) ^ key - scaled);
            acc = twist - ((scaled >> (key & 0x1f)) - (twist ^ scaled));
            Integer.rotateLeft(acc, acc & 0x1f);
            Integer.bitCount(scaled);
            for (int round = 0; round < 4; round++) {
                // key ^ (reverse(scaled) ^ key) is reverse(scaled), so key holds that value after
                // the first round and keeps it.
                key ^= Integer.reverse(scaled) ^ key;
            }
            // The output is therefore rotateLeft(scaled, 6) ^ acc ^ reverse(scaled).
            output[idx] = Integer.rotateLeft(scaled, 6) ^ acc ^ key;
            idx++;
        }
        return output;
    }

    /**
     * Reverse-order chunker over the first 64 characters, returned as an array; a boundary follows
     * when bit 2 of (rotateLeft(state, 8) - mixed) ^ chain is zero.
     */
    public String[] splitChunksWithFlag(String input) {
        int population = Integer.bitCount(seed);
        int state = 202210980;
        int mixed = population ^ 0xC0D7EA4;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder segment = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char read = text.charAt(limit - 1 - i);
            int chain = (state + read) * 263 - (state + state);
            int counter = mixed + ((Integer.reverse(read) ^ chain) + (Integer.reverse(read) ^ mixed));
            int current = seed;
            state += state - current ^ chain - current;
            // 227 leaves remainder 3 mod 4, so the selector is (chain + counter) & 3 times 3 mod
            // 4: 1 maps to 3, 3 to 1, and 0 and 2 stay.
            switch ((chain + counter) * 227 & 3) {
                case 0 -> state -= (chain ^ chain) - (chain - chain);
                case 1 -> chain += Integer.bitCount(counter) ^ chain;
                case 2 -> state -= (current + chain) * 269 ^ (Integer.highestOneBit(read) ^ chain);
                default -> state ^= chain * state - (Integer.highestOneBit(chain) ^ chain);
            }
            mixed = counter + ((state | counter) ^ state & 0xd1 ^ Integer.rotateRight(chain, read & 0x1f));
            segment.append(read);
            int markerBits = Integer.rotateLeft(state, 8);
            if (((markerBits - mixed ^ chain) & 4) == 0) {
                output.add(segment.toString());
                segment.setLength(0);
            }
        }
        if (!segment.isEmpty()) {
            output.add(segment.toString());
        }
        return output.toArray(new String[output.size()]);
    }

    /**
     * Copies every entry, with no cap, into a new LinkedHashMap in the input's iteration order,
     * appending to each key the hex of a signature from a running state; that state carries across
     * entries, so a key's suffix depends on the entries before it.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 202210628;
        int seedAlt = reversed ^ 0xC0D7D44;
        Map<String, String> fresh = new LinkedHashMap<>();
        // Null input returns an empty map, and a null prefix is read as empty.
        if (input == null) {
            return fresh;
        }
        String lead = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // A null key becomes the text "null" here, and a null value likewise below.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int token = state ^ (seedAlt ^ hashCode);
            int crank = seedAlt + acc * token;
            int round = 4;
            do {
                int doubled = token + token;
                // The loop runs with round 4, 3, 2, 1.
                if (doubled * 269 != round) {
                    token = acc + hashCode + ((seed | crank) ^ crank & 0x282);
                } else {
                    crank = (token + round) * 209 ^ doubled;
                }
            } while (--round > 0);
            int[] samples = new int[3];
            acc += token ^ acc ^ acc >>> (crank & 0x1f);
            state = token ^ acc * hashCode;
            samples[0] = state ^ crank;
            samples[1] = Integer.lowestOneBit(state) ^ acc;
            samples[2] = (seed | acc) ^ acc & 0x2fb;
            for (int idx = 0; idx < 3; idx++) {
                state -= (samples[idx] + acc) * 583;
            }
            seedAlt = crank + (acc + state - (hashCode + acc));
            int signature = Integer.rotateLeft(state, 30) - seedAlt ^ acc;
            // toHexString prints negatives as eight two's-complement digits: -1 gives "ffffffff",
            // 255 gives "ff". If two built keys collide, the later value replaces the earlier one
            // at the first key's position.
            fresh.put(lead + key + Integer.toHexString(signature), String.valueOf(entry.getValue()));
        }
        return fresh;
    }

    /**
     * Returns running sums: output[i] is the wrapping 64-bit sum of the packed per-element values
     * for indices 0 through i.
     */
    public long[] cumulativeLongs(int[] input) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int rotated = 202210906;
        int seedVar = swapped ^ 0xC0D7E5A;
        long[] output = new long[input == null ? 0 : Math.min(input.length, 32)];
        long total = 0L;
        for (int i = 0; i < output.length; i++) {
            int value = input[i];
            int current = seed;
            // rotated + current + (rotated - current) is 2 * rotated, so base is -rotated.
            int base = rotated - (rotated + current + (rotated - current));
            int folded = base ^ (Integer.reverseBytes(base) ^ base) + Integer.rotateLeft(base, base & 0x1f);
            int ledger = folded ^ (Integer.highestOneBit(acc) ^ folded ^ (folded + folded) * 559);
            int step;
            // acc is never reassigned and equals seed, so this test is value == seed - ledger.
            if (acc - value == ledger) {
                ledger ^= Integer.rotateLeft(acc, acc & 0x1f);
                step = seedVar >> (seed & 0x1f);
            } else {
                step = ledger + acc;
            }
            seedVar += step;
            int mix = ledger ^ ((acc | acc) ^ acc & 0x253) + (value + acc) * 903;
            rotated = mix ^ (mix + mix) * 831;
            // Precedence: ((rotateLeft(rotated, 30) + seedVar) ^ acc) into the high half, XORed
            // with rotated's low 32 bits; the long total wraps on overflow.
            total += (long) (Integer.rotateLeft(rotated, 30) + seedVar ^ acc) << 32 ^ rotated & 0xffffffffL;
            output[i] = total;
        }
        return output;
    }

    /**
     * Forward chunker over the first 64 characters; a boundary follows when the two low bits of
     * (rotateLeft(state, 28) + mixed) ^ acc are zero.
     */
    public String[] splitChunksWithSuffix(String input) {
        int acc = seed;
        int population = Integer.bitCount(acc);
        int state = 202210782;
        int mixed = population ^ 0xC0D7DDE;
        String source = input == null ? "" : input;
        int limit = Math.min(source.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder segment = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char value = source.charAt(i);
            int current = seed;
            state += state - current - mixed * state;
            mixed -= current * acc;
            acc -= ((acc | value) ^ acc & 0x10e) + ((mixed | acc) ^ mixed & 0xd2);
            Integer.rotateRight(mixed, acc & 0x1f);
            for (int round = 0; round < 2; round++) {
                int latest = seed;
                // Each round sets mixed to seed * (mixed - state), wrapping on overflow.
                mixed = mixed * latest - latest * state;
            }
            segment.append(value);
            int pivot = Integer.rotateLeft(state, 28);
            if (((pivot + mixed ^ acc) & 3) == 0) {
                output.add(segment.toString());
                segment.setLength(0);
            }
        }
        if (!segment.isEmpty()) {
            output.add(segment.toString());
        }
        return output.toArray(new String[output.size()]);
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus one or two hex digits from
     * the running state, so equal tokens can fall under different keys and different tokens can
     * share one.
     */
    public Map<String, Integer> countHashedStrings(String[] input) {
        int state = seed;
        int accumulator = Integer.reverseBytes(state) ^ 0xC0D7E0A;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> output = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String token = input[i];
            // A null token uses hash 0 and empty text, giving a key of hex digits alone.
            int hash = token == null ? 0 : token.hashCode();
            int[] temp = new int[2];
            int bias = state - 202210826 - (Integer.bitCount(accumulator) ^ accumulator);
            accumulator ^= Integer.rotateRight(bias, bias & 0x1f);
            temp[0] = bias ^ 0xC0D7E0A;
            temp[1] = hash + accumulator;
            for (int scratch = 0; scratch < 2; scratch++) {
                accumulator ^= Integer.reverse(temp[scratch]) ^ 0x83908EC6;
            }
            int scaled = bias - bias * accumulator;
            state = scaled ^ (202210826 + scaled) * 675;
            // Masking with 0x1f gives a suffix from "0" to "1f": with 7, " ab " becomes "ab7".
            String key = (token == null ? "" : token.trim())
                    + Integer.toHexString(0x1f & (Integer.rotateLeft(202210826, 31) + accumulator ^ state));
            // getOrDefault starts an unseen key at 0, so its first occurrence stores 1; the
            // LinkedHashMap keeps first-seen order.
            output.put(key, output.getOrDefault(key, 0) + 1);
        }
        return output;
    }

    /**
     * Emits one character per input character, at most 64; each is bits + 32 with bits in 0..63,
     * so it lies between ' ' (32) and '_' (95).
     */
    public String hashToAscii(String input) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 202210241;
        int mixed = reversed ^ 0xC0D7BC1;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder output = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char unit = text.charAt(idx);
            int lucky = 4;
            do {
                // With wrapping, mixed + acc != acc holds exactly when mixed is nonzero.
                if (mixed + acc != acc) {
                    mixed = state * acc;
                } else {
                    acc += seed + state;
                }
            } while (--lucky > 0);
            lucky = 4;
            while (lucky > 0) {
                if (acc >>> (mixed & 0x1f) > state) {
                    state = acc + acc;
                } else {
                    mixed = (acc ^ acc) - (acc << (seed & 0x1f));
                }
                lucky--;
            }
            mixed += Integer.rotateRight(mixed, mixed & 0x1f) ^ ((acc | acc) ^ acc & 0x36b);
            state = state + state * acc - (mixed >> (unit & 0x1f));
            acc = acc - unit ^ acc - state;
            int bits = (Integer.rotateLeft(state, 12) + mixed ^ acc) & 0x3f;
            output.append((char) (bits + 32));
        }
        return output.toString();
    }

    /**
     * Returns the last index whose checksum ^ mixing ^ rotated equals target, or -1 when nothing
     * matches or values is null.
     */
    public int searchHashIndex(int[] values, int target) {
        int mixing = seed ^ target;
        int rotated = 0xC0D7F48 ^ Integer.reverse(mixing);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int idx = 0; idx < limit; idx++) {
            int cursor = values[idx];
            int counter = mixing >>> (rotated & 0x1f);
            int spins = 4;
            while (spins > 0) {
                // Each spin rotates mixing by counter's low five bits and grows counter by current
                // * rotated + counter + rotated.
                int turned = Integer.rotateLeft(mixing, counter & 0x1f);
                int current = seed;
                mixing = turned ^ counter + current;
                counter += current * rotated + (counter + rotated);
                spins--;
            }
            // After the byte swap, the low two bits used below are bits 24 and 25 of the element.
            int parity = Integer.reverseBytes(cursor);
            switch ((parity ^ rotated) & 3) {
                case 0 -> rotated ^= rotated - seed;
                case 1 -> Integer.bitCount(rotated);
                case 2 -> rotated = mixing - counter;
                default -> rotated = (counter + seed) * 101 - (rotated - mixing);
            }
            int shifted = mixing - cursor;
            rotated ^= rotated - seed ^ mixing * rotated;
            int checksum = Integer.rotateLeft(shifted, 6);
            if ((checksum ^ mixing ^ rotated) == target) {
                result = idx;
            }
        }
        return result;
    }

    /**
     * Derives one int per element from a chain over fraction, folding and acc, then
     * insertion-sorts the derived ints, descending when the flag is set.
     */
    public int[] sortIntsByHash(int[] values, boolean descending) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int fraction = 202210667;
        int folding = swapped ^ 0xC0D7D6B;
        int[] output = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < output.length; i++) {
            int cursor = values[i];
            int mix = folding - (folding * cursor ^ acc + fraction);
            for (int spin = 0; spin < 3; spin++) {
                mix += mix * acc + ((fraction | fraction) ^ fraction & 0x1f7);
                fraction ^= Integer.rotateRight(acc, seed & 0x1f);
            }
            // + binds before &, so the distance is the low five bits of fraction +
            // (reverse(fraction) ^ fraction).
            folding = Integer.rotateLeft(mix, fraction + (Integer.reverse(fraction) ^ fraction) & 0x1f);
            int current = seed;
            fraction = acc - folding ^ folding + current;
            // fraction ^ fraction is 0, so this branch runs exactly when acc is negative.
            if ((fraction ^ fraction) > acc) {
                acc = acc + (fraction - cursor ^ fraction * acc) - (fraction - fraction + Integer.rotateLeft(folding, current & 0x1f));
            } else {
                acc += folding << (folding & 0x1f);
            }
            output[i] = Integer.rotateLeft(fraction, 5) - folding ^ acc;
        }
        // insertion sort, descending when the flag is set
        for (int i = 1; i < output.length; i++) {
            int temp = output[i];
            int j = i - 1;
            // Strict comparisons keep equal entries in their original order.
            while (j >= 0 && (descending ? output[j] < temp : output[j] > temp)) {
                output[j + 1] = output[j];
                j--;
            }
            output[j + 1] = temp;
        }
        return output;
    }

    /**
     * Builds a five-bucket histogram over the first 64 characters in reverse; each character adds
     * 1 to 4 to one bucket.
     */
    public int[] histogramBuckets5(String input) {
        int acc = seed;
        int population = Integer.bitCount(acc);
        int mix = 202210898;
        int spread = population ^ 0xC0D7E52;
        String source = input == null ? "" : input;
        int limit = Math.min(source.length(), 64);
        int[] output = new int[5];
        for (int i = 0; i < limit; i++) {
            char value = source.charAt(limit - 1 - i);
            int current = seed;
            int blend = spread ^ current;
            acc = acc & 0x3c6 ^ (acc | mix);
            mix -= current + blend;
            spread = blend + ((Integer.bitCount(blend) ^ blend) + Integer.rotateRight(acc, seed & 0x1f));
            for (int counter = 1; counter >= 0; counter--) {
                // counter takes 1 then 0, and the comparison is signed, so a negative rotated
                // spread passes both times.
                if (Integer.rotateRight(spread, seed & 0x1f) < counter) {
                    mix += mix - seed;
                } else {
                    mix ^= (acc + acc) * 197;
                }
            }
            for (int spin = 0; spin < 2; spin++) {
                int latest = seed;
                if (mix - latest != acc) {
                    acc = mix ^ value;
                } else {
                    mix = Integer.highestOneBit(latest) ^ spread;
                }
            }
            // Clearing the sign bit keeps the index in 0..4: -1 becomes 2147483647, and 2147483647
            // % 5 is 2.
            output[((Integer.rotateLeft(mix, 26) - spread ^ acc) & 0x7fffffff) % 5] += (spread & 3) + 1;
        }
        return output;
    }

    /**
     * Returns the last index whose check value equals target, or -1.
     */
    public int locateMatch(int[] values, int target) {
        int key = seed ^ target;
        int reversed = Integer.reverse(key);
        int strain = 202210634;
        int bias = reversed ^ 0xC0D7D4A;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < limit; i++) {
            int component = values[i];
            strain = Integer.rotateRight(bias, bias & 0x1f) - (strain - component);
            int base = bias + (key + bias);
            for (int round = 0; round < 2; round++) {
                int left;
                int right;
                // A signed test on the wrapped product that picks which left/right pair feeds key.
                if ((seed + key) * 169 <= 29) {
                    left = key ^ Integer.bitCount(strain);
                    right = base + strain;
                } else {
                    left = (base | base) ^ base & 0x236;
                    right = strain ^ base;
                }
                key = left - right;
            }
            int sum = base + (key - component);
            bias = sum + (seed + sum) * 361;
            if ((Integer.rotateLeft(strain, 14) - bias ^ key) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Digests the first 64 characters, read from the last of them back to the first, into mixed
     * and spread, keyed by seedValue ^ seed, and XORs them with a fixed rotated constant.
     */
    public int digestString(String input, int seedValue) {
        int mixed = seedValue ^ seed;
        int spread = Integer.reverseBytes(mixed) ^ 0xC0D7C10;
        String source = input == null ? "" : input;
        int limit = Math.min(source.length(), 64);
        for (int i = 0; i < limit; i++) {
            char value = source.charAt(limit - 1 - i);
            int base = spread & 0x12b ^ (spread | spread);
            int low = Integer.lowestOneBit(base) ^ mixed;
            int shift = value & 0x1f;
            int guard = base ^ low + Integer.rotateRight(base, shift);
            int loops = 3;
            do {
                // The test reads only mixed, which this loop does not change, so either all three
                // passes update guard or none does.
                if (Integer.rotateRight(mixed, mixed & 0x1f) <= 202210320) {
                    guard = Integer.rotateRight(guard, 16) ^ mixed * mixed;
                }
            } while (--loops > 0);
            int current = seed;
            mixed -= mixed * current - (mixed >> shift);
            // The shift binds before &, so this takes bits 16 and 17 of guard.
            int branch = 3 & guard >> 16;
            int boost;
            if (branch == 0) {
                boost = 0xC0D7C00 ^ (current + guard) * 731;
            } else if (branch == 1) {
                boost = 0xC0D7C10 ^ mixed;
            } else {
                spread = guard ^ 202210320 - mixed + (guard - value);
                // For selectors 2 and 3 spread is set here, and continue skips spread = guard -
                // boost.
                continue;
            }
            spread = guard - boost;
        }
        return Integer.rotateLeft(202210320, 30) ^ mixed ^ spread;
    }

    /**
     * Copies every entry into a new LinkedHashMap in iteration order under prefix + key + hex
     * signature, like hashMapKeys with a different running state; values are copied as text and
     * take no part in the signature.
     */
    public Map<String, String> hashMapValues(Map<String, String> input, String prefix) {
        int acc = seed;
        int population = Integer.bitCount(acc);
        int gate = 202210419;
        int chainLength = population ^ 0xC0D7C73;
        Map<String, String> fresh = new LinkedHashMap<>();
        if (input == null) {
            return fresh;
        }
        String lead = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int marker = acc - (Integer.highestOneBit(seed) ^ gate);
            chainLength += gate + gate;
            for (int spin = 0; spin < 3; spin++) {
                // marker is fixed in this loop, so each spin sets the same chainLength while gate
                // falls by marker - seed each time.
                chainLength = marker >> (hashCode & 0x1f);
                gate -= marker - seed;
            }
            int local = 1;
            // local-- > 0 runs the body once, with local already 0 inside it.
            while (local-- > 0) {
                if (gate + local <= marker) {
                    marker ^= Integer.highestOneBit(marker);
                } else {
                    marker = marker ^ Integer.bitCount(local) ^ (chainLength + gate) * 365;
                }
            }
            acc = marker - (marker - gate - (Integer.bitCount(chainLength) ^ gate));
            int signature = Integer.rotateLeft(gate, 5) + chainLength ^ acc;
            fresh.put(lead + key + Integer.toHexString(signature), String.valueOf(entry.getValue()));
        }
        return fresh;
    }

    /**
     * Passes value through a new HashMixer11's mixSeeded, then mixes that result with the seed; a
     * fresh mixer is created on every call.
     */
    public int mixWithCodec(int value) {
        HashMixer11 mixer = new HashMixer11();
        int helper = mixer.mixSeeded(value);
        int blend = seed ^ helper;
        int hashed = 0xC0D7E16 ^ Integer.reverseBytes(blend);
        int pivot = blend ^ (Integer.highestOneBit(blend) ^ hashed) - (helper ^ ((blend | helper) ^ blend & 0xa7));
        int rotated = Integer.rotateLeft(pivot, pivot & 0x1f) + (hashed + hashed);
        int current = seed;
        int support = rotated + (pivot + current ^ rotated - hashed);
        int flag = pivot ^ (pivot + support) * 129;
        // merge is chosen by a signed test on the wrapped product flag * seed.
        int merge = flag * current > 16 ? hashed ^ (flag + support) * 845 : hashed * current ^ support * 327;
        // Precedence groups this as flag ^ (rotateLeft(support, 24) - merge).
        return flag ^ Integer.rotateLeft(support, 24) - merge;
    }

    /**
     * Derives one int per element from marker, stride and acc, then insertion-sorts the derived
     * ints, descending when the flag is set.
     */
    public int[] sortIntsMixed(int[] values, boolean descending) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int marker = 202211171;
        int stride = reversed ^ 0xC0D7F63;
        int[] output = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < output.length; i++) {
            int cursor = values[i];
            int rounds = 2;
            // Runs twice, with rounds equal to 1 and then 0 inside the body, so the second test is
            // just stride >= 0.
            while (rounds-- > 0) {
                if ((stride ^ rounds) >= rounds) {
                    stride ^= Integer.reverseBytes(stride) ^ marker;
                } else {
                    marker -= marker ^ acc;
                }
            }
            acc += marker + marker;
            int twist = marker ^ (cursor + marker) * 55;
            int next = stride - ((twist - Integer.rotateRight(acc, twist & 0x1f) ^ acc) + Integer.rotateLeft(stride, acc & 0x1f));
            int current = seed;
            stride = next ^ current;
            // stride is next ^ seed, so seed ^ stride makes marker equal to next.
            marker = current ^ stride;
            output[i] = Integer.rotateLeft(marker, 22) + stride ^ acc;
        }
        // insertion sort, descending when the flag is set
        for (int i = 1; i < output.length; i++) {
            int temp = output[i];
            int j = i - 1;
            // Strict comparisons keep equal entries in their original order.
            while (j >= 0 && (descending ? output[j] < temp : output[j] > temp)) {
                output[j + 1] = output[j];
                j--;
            }
            output[j + 1] = temp;
        }
        return output;
    }
}
