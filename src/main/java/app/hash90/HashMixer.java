package app.hash90;

import app.hash107.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collection of seeded mixing functions over numbers, strings, arrays and maps.
 */
public final class HashMixer {

    /**
     * Public and non-final, so any caller can change it between calls; every method reads it at
     * call time, so a change alters all later results.
     */
    public int seed = 502384;
    public final long key;

    public HashMixer() {
        key = 224616349L;
    }

    /**
     * Scrambles up to 32 bytes using the seed and the salt.
     *
     * @param data input bytes
     * @param salt integer mixing salt
     * @return scrambled byte array
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        // Popcount of salt ^ seed, always 0 to 32, is the only way salt enters the starting state.
        int bits = Integer.bitCount(salt ^ seed);
        int acc = 224617309;
        int state = bits ^ 0xd63635d;
        int idx = 0;
        int length;
        // A null array yields an empty result, and only the first 32 bytes are mixed, so a 40-byte
        // input gives a 32-byte output.
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (; idx < length; idx++) {
            // The byte is signed, -128 to 127, so acc * b below uses the sign-extended value, not
            // 0 to 255.
            byte b = data[idx];
            // State is stirred before each byte is used, so the same byte value at two positions
            // gives different output bytes.
            state ^= (seed + state) * 913 ^ (state + acc) * 417;
            int product = acc * b;
            // Exactly two passes: the loop exits once rounds has counted down to zero.
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = seed;
                // Signed comparison after a possibly overflowing multiply, so which branch runs
                // depends on wraparound, not on magnitude alone.
                if ((state + current) * 781 < state) {
                    product = acc * state;
                } else {
                    acc = acc * state + Integer.rotateLeft(state, current & 0x1f);
                }
                rounds = next;
            }
            // Addition binds tighter than XOR, so this is acc ^ (state + b + b * state).
            int mixed = acc ^ state + b + b * state;
            int folded = mixed + (state - mixed);
            // The subtrahend is product ^ (product & 0x36e), which clears the mask bits: product
            // 0x3ff gives 0x091. It is subtracted from folded ^ product before the outer XOR with
            // folded.
            acc = folded ^ (folded ^ product) - ((product | product) ^ product & 0x36e);
            // The cast keeps only the low 8 bits; the XOR applies after the subtraction of state.
            out[idx] = (byte) (Integer.rotateLeft(acc, 12) - state ^ product);
        }
        return out;
    }

    /**
     * Splits up to 64 characters of the text into seed-dependent segments.
     *
     * @param text input text
     * @return segments in reading order
     */
    public List<String> splitSegments(String text) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 224616436;
        int state = bits ^ 0xd635ff4;
        if (text == null) {
            text = "";
        }
        // Characters past the first 64 never reach any segment, so they are dropped from the
        // result.
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(pos);
            // Two passes per character, each feeding the character and seed into acc and then acc
            // into state.
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc -= state * ch + (seed + mix);
                state -= acc ^ mix;
                rounds = next;
            }
            int rotated = state ^ Integer.rotateLeft(state, acc & 0x1f);
            int reduced = acc - (rotated * ch + (Integer.lowestOneBit(seed) ^ acc));
            int current = seed;
            // Multiplication binds first: reduced is XORed with ((reduced + current) * 243 + (mix
            // ^ ch)).
            acc = reduced ^ (reduced + current) * 243 + (mix ^ ch);
            state = rotated - (rotated >> (current & 0x1f));
            // Every examined character is appended before the cut test, so joining the returned
            // segments gives back exactly the first 64 characters of the text.
            builder = builder.append(ch);
            // Mask 6 tests bits 1 and 2; when both are clear the segment closes after this
            // character. A cut only follows an append, so no segment is ever empty.
            if (((Integer.rotateLeft(acc, 13) + state ^ mix) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing characters that no cut closed; empty or null text therefore returns
        // an empty list.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Produces up to 64 mixed long values.
     *
     * @param count number of values
     * @return sequence values
     */
    public List<Long> sequenceLongs(int count) {
        // count is mixed into the start values, so the first five values of a count-6 call need
        // not match those of a count-5 call.
        int mixed = seed ^ count;
        int reversed = Integer.reverse(mixed);
        int acc = 224616672;
        int state = reversed ^ 0xd6360e0;
        List<Long> out = new ArrayList<>();
        // Clamps to 0 through 64: count 100 yields 64 values and count -3 an empty list.
        int limit = Math.min(64, Math.max(0, count));
        for (int step = 0; step < limit; step++) {
            mixed ^= acc * step - Integer.rotateRight(acc, acc & 0x1f);
            int next = state ^ ((mixed + acc) * 663 ^ (state ^ step));
            acc -= (next >> (mixed & 0x1f)) + (Integer.reverseBytes(acc) ^ acc);
            int current = seed;
            state = next * mixed ^ mixed * current;
            // Both sides can overflow, so the branch is chosen by signed wrapped values.
            if (current * acc <= state) {
                // (state | state) ^ state & 0x132 is state ^ (state & 0x132), that is state with
                // the mask bits cleared, subtracted from mixed.
                mixed -= (state | state) ^ state & 0x132;
                // XORing acc into an expression that already contains acc cancels it, so acc
                // simply becomes Integer.reverseBytes(mixed).
                acc ^= Integer.reverseBytes(mixed) ^ acc;
            } else {
                state ^= acc >>> (acc & 0x1f);
            }
            // The int in parentheses fills the high 32 bits; acc is masked to its unsigned low
            // word, so a negative acc cannot sign-extend into the high half. acc = -1 gives low
            // word 0xffffffff.
            out.add((long) (Integer.rotateLeft(acc, 2) - state ^ mixed) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Computes a keyed hash over up to 64 characters, read from the end.
     *
     * @param text input text
     * @param salt integer mixing salt
     * @return integer hash result
     */
    public int foldStringKeyed(String text, int salt) {
        int mixed = salt ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 224617300;
        int state = bits ^ 0xd636354;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are read, last one first: for a 70-character text the loop
        // starts at index 63, not at the final character.
        int limit = Math.min(text.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(limit - 1 - pos);
            // One pass per character; acc minus acc-with-its-lowest-set-bit-cleared leaves only
            // that lowest bit, so acc 12 becomes 4 and acc 0 stays 0.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc -= Integer.lowestOneBit(acc) ^ acc;
                mixed = Integer.rotateRight(acc, seed & 0x1f);
                rounds = next;
            }
            int shift = mixed & 0x1f;
            int branch;
            // Compares a signed rotated int with the character code 0 to 65535, so any negative
            // rotation takes the second branch.
            if (Integer.rotateLeft(acc, shift) >= ch) {
                branch = (state ^ (acc >>> (ch & 0x1f) ^ (Integer.reverseBytes(state) ^ mixed))) - (mixed >> shift);
            } else {
                branch = state ^ seed * state + Integer.rotateLeft(acc, state & 0x1f);
            }
            // Multiplication binds first: acc plus (rotated mixed XOR (branch + acc) * 71).
            int sum = acc + (Integer.rotateRight(mixed, branch & 0x1f) ^ (branch + acc) * 71);
            int folded = branch ^ (branch + sum) * 929;
            acc = sum - (sum - folded);
            state = folded + (folded - seed - (folded - acc));
            mixed ^= Integer.reverse(state) ^ state;
        }
        // With empty or null text the loop never runs, and the result comes from the start values,
        // with mixed still equal to salt ^ seed.
        return Integer.rotateLeft(acc, 11) - state ^ mixed;
    }

    public int mixIntA(int value) {
        int mixed = seed ^ value;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 224616750;
        int state = swapped ^ 0xd63612e;
        Integer.highestOneBit(mixed);
        if (seed * state >= state) {
            Integer.reverseBytes(value);
        }
        // Built from constants and seed only, so spread starts the same for every value.
        int spread = (Integer.highestOneBit(224616750) ^ 0xd63612e) - (seed + 224616750) * 903;
        for (int round = 0; round < 3; round++) {
            // Signed test: for a positive seed it holds unless spread - seed wraps below
            // Integer.MIN_VALUE, so each round's branch depends on overflow.
            if (spread - seed < spread) {
                // Shifts bind before XOR: (spread >> (spread & 0x1f)) ^ (state << (value & 0x1f)).
                spread = spread >> (spread & 0x1f) ^ state << (value & 0x1f);
            } else {
                acc += state + spread;
            }
        }
        // (value | spread) ^ (spread & 0x71), plus spread * seed.
        int folded = ((value | spread) ^ spread & 0x71) + spread * seed;
        int result = state + ((Integer.reverseBytes(folded) ^ folded) - (acc + state) * 745);
        // All three parts are XORed, so value enters through folded, through result and through
        // acc when the else rounds ran.
        return folded ^ Integer.rotateLeft(acc, 9) ^ result;
    }

    /**
     * Computes a simple numeric digest for an integer.
     *
     * @param value source numeric value
     * @return digest integer result
     */
    public int digestInt(int value) {
        int mixed = seed ^ value;
        int state = 0xd6362d1 ^ Integer.reverseBytes(mixed);
        int rotated = Integer.rotateLeft(mixed, seed & 0x1f);
        int current = seed;
        int spread = rotated - ((mixed | current) ^ mixed & 0x20d);
        // delta records how seed ^ value differs from value by subtraction and is reused in acc
        // and in one branch below.
        int delta = mixed - value;
        int acc = spread + (state ^ value ^ state >>> (spread & 0x1f)) ^ delta;
        int tail = state ^ (acc << (value & 0x1f)) + mixed * state;
        int product = acc * mixed;
        // Low two bits of the product, 0 to 3, pick which of mixed, tail or acc is updated.
        int branch = product & 3;
        int extra;
        if (branch != 0) {
            if (branch == 1) {
                mixed += mixed - acc + (mixed + tail) * 129;
            } else if (branch == 2) {
                mixed += product;
            } else if (branch == 3) {
                tail += tail - current ^ delta;
            } else {
                acc = tail + value;
                extra = mixed - mixed;
                acc += extra;
            }
        } else {
            // For branch 0, acc += acc + acc triples it: acc 5 becomes 15.
            extra = acc + acc;
            acc += extra;
        }
        // Subtraction and addition bind before XOR: (value * tail) ^ (mixed - acc) ^ mixed ^
        // (rotateLeft(acc, 14) + tail).
        return value * tail ^ mixed - acc ^ mixed ^ Integer.rotateLeft(acc, 14) + tail;
    }

    /**
     * Returns the last index among the first 32 values whose mixed state equals the target, or -1.
     *
     * @param values input values
     * @param target value to match
     * @return matching index or -1
     */
    public int indexOfMatch(int[] values, int target) {
        int mixed = seed ^ target;
        int bits = Integer.bitCount(mixed);
        int acc = 224616436;
        int state = bits ^ 0xd635ff4;
        // A null array or an array with no match returns -1; elements past index 31 are never
        // checked.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            // The mixing chain advances once per element, so whether an index matches can depend
            // on the elements before it.
            mixed ^= Integer.reverseBytes(mixed) ^ state;
            int sum = acc + (Integer.rotateLeft(state, seed & 0x1f) ^ ((state | acc) ^ state & 0xeb));
            int current = seed;
            acc = sum ^ sum + current + (state << (current & 0x1f));
            // ((mixed | acc) ^ (mixed & 0x10)) & 3 gives 0 to 3; only branches 0 and 2 or 3 feed
            // the element itself into mixed.
            int branch = ((mixed | acc) ^ mixed & 0x10) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mixed ^= ((mixed | state) ^ mixed & 0x98) + Integer.rotateLeft(acc, value & 0x1f);
                } else {
                    acc = (acc | state) ^ state & 0x391 ^ mixed * state;
                }
            } else {
                int shift = value & 0x1f;
                mixed += (state << shift) - Integer.rotateRight(mixed, shift);
            }
            state -= Integer.rotateRight(state, acc & 0x1f);
            // The derived value is compared with target, not the element; later matches overwrite
            // found, so matches at indices 2 and 7 return 7.
            if ((Integer.rotateLeft(acc, 6) ^ mixed ^ state) == target) {
                found = idx;
            }
        }
        return found;
    }

    public long gcdMix(int first, int second) {
        int mixed = first ^ second ^ seed;
        Integer.reverse(mixed);
        // highestOneBit(mixed) ^ mixed clears the top set bit of mixed before the constant is
        // added.
        int base = (Integer.highestOneBit(mixed) ^ mixed) + 898466312;
        int acc = ((seed | base) ^ base & 0x385) + (0xd636082 ^ mixed);
        int doubled = acc + acc;
        int tail;
        if (doubled < base) {
            tail = (base + first) * 749;
        } else {
            tail = Integer.rotateLeft(acc, base & 0x1f);
        }
        int current = seed;
        int folded = mixed ^ ((mixed | current) ^ mixed & 0x32d);
        // Compares the doubled accumulator with the raw first argument; only on equality does
        // folded get the extra step instead of tail and acc.
        if (doubled != first) {
            tail ^= folded >>> (current & 0x1f);
            acc ^= Integer.reverse(tail) ^ folded;
        } else {
            folded += (folded ^ current) + current * folded;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding 1 to 256 makes both operands at least 1, so the remainder never divides by zero.
        long x = Math.abs((long) first) + (folded & 0xff) + 1L;
        long y = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted values
        while (true) {
            // Trace for x 12 and y 18: pairs go (18, 12), (12, 6), (6, 0), and previous is then 6,
            // the greatest common divisor.
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int mix term is sign-extended to long before the XOR, so a negative term
                // sets all of the high 32 bits of the result.
                return previous ^ (folded ^ Integer.rotateLeft(acc, 23) - tail);
            }
            y = previous % x;
        }
    }

    public long foldLongs(long[] values) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 224616439;
        int state = swapped ^ 0xd635ff7;
        // One mixing round per element position, at most 32; a null array runs none and returns a
        // value built from the start state.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            long value = values[idx];
            int shift = state & 0x1f;
            int delta = mix - ((acc ^ acc) + Integer.rotateRight(mix, shift));
            acc += Integer.reverse(acc) ^ state;
            int folded = delta ^ (acc + acc ^ state * acc);
            int combined = folded + ((seed | folded) ^ folded & 0x17);
            // Four self-rotations of acc per position, each rotation distance taken from acc's own
            // low five bits.
            for (int round = 0; round < 4; round++) {
                acc ^= Integer.rotateLeft(acc, acc & 0x1f) - (acc ^ state);
            }
            mix = combined ^ Integer.rotateRight(acc, shift);
        }
        // Same packing as the other long results: mixed high word, unsigned low word of acc.
        return (long) (Integer.rotateLeft(acc, 6) + state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    public long foldMatrixForward(int[][] matrix) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 224616627;
        int state = bits ^ 0xd6360b3;
        // At most 16 rows and 16 columns per row are visited; null rows are skipped, and rows may
        // differ in length.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // A fresh four-slot array per cell, so no term carries over between cells.
                    int[] terms = new int[4];
                    int value = matrix[r][c];
                    int weight = state + mix * state;
                    terms[0] = mix * value;
                    terms[1] = Integer.lowestOneBit(acc) ^ acc;
                    int current = seed;
                    terms[2] = (mix + current) * 303;
                    terms[3] = current ^ weight;
                    for (int t = 0; t < 4; t++) {
                        acc = terms[t] + weight;
                    }
                    int next;
                    // & binds before ^, so this is (acc | weight) ^ (acc & 0x328), compared as a
                    // signed int.
                    if (((acc | weight) ^ acc & 0x328) < 16) {
                        next = acc + (seed + mix + (mix - weight));
                        weight += value ^ mix ^ ((weight | mix) ^ weight & 0x2f7);
                    } else {
                        next = acc ^ mix - acc;
                    }
                    // >>> binds before ^: (next >>> (next & 0x1f)) ^ ((seed | mix) ^ (mix & 0x84))
                    // is subtracted from mix.
                    mix -= next >>> (next & 0x1f) ^ ((seed | mix) ^ mix & 0x84);
                    state = weight - ((mix | next) ^ mix & 0x341);
                    acc = next + (mix >>> (mix & 0x1f));
                }
            }
        }
        // Packs the mixed high word above the unsigned low word of acc; a null or empty matrix
        // still returns a seed-dependent value.
        return (long) (Integer.rotateLeft(acc, 28) - state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 input values to a scaled double value.
     *
     * @param values double inputs
     * @return scaled double array
     */
    public double[] scaleDoubles(double[] values) {
        int bits = Integer.bitCount(seed);
        int acc = 224616365;
        int state = bits ^ 0xd635fad;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        double[] out = new double[length];
        for (int idx = 0; idx < length; idx++) {
            // Only the low 32 bits of the IEEE 754 bit pattern are used, so 1.0 and 2.0, whose low
            // words are both 0, feed the same bits.
            int lowBits = (int) Double.doubleToLongBits(values[idx]);
            acc += state - state;
            // Two doublings multiply acc by 4 modulo 2^32: acc 3 becomes 12.
            for (int round = 0; round < 2; round++) {
                acc += acc;
            }
            int product = (acc + lowBits) * 327;
            int spread = product ^ product >>> (lowBits & 0x1f);
            for (int round = 0; round < 4; round++) {
                acc -= acc + lowBits + Integer.rotateRight(state, seed & 0x1f);
                // The round number enters the state update, so the four rounds are not identical.
                state ^= (spread + state) * 829 - (state ^ round);
            }
            // The multiplier is 1 to 128 and the divisor 1 to 2^31 + 1, both positive, so the sign
            // is kept, zero stays zero, NaN stays NaN and |out| never exceeds 128 times |value|;
            // masked 63 with state -3 maps 1.0 to 16.0.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 11) + state ^ spread) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    public String hashToPrintable(String text) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 224616511;
        int state = reversed ^ 0xd63603f;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(pos);
            // Addition binds before &, so the branch is (state + ch) & 3, 0 to 3.
            int branch = state + ch & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix += state;
                    } else {
                        acc -= acc * acc - ((state | ch) ^ state & 0x300);
                    }
                } else {
                    state = (acc + acc) * 937;
                }
            } else {
                // acc + ch - (acc - ch) is 2 * ch under wraparound, so acc is XORed with twice the
                // code: 'A' gives 130.
                acc ^= acc + ch - (acc - ch);
            }
            for (int round = 0; round < 2; round++) {
                state -= (Integer.highestOneBit(acc) ^ state) - (mix ^ acc);
                // mix ^ mix is zero, so each pass sets mix to 715 * mix modulo 2^32: mix 1 becomes
                // 715.
                mix += (mix + mix) * 357 ^ (mix ^ mix);
            }
            mix += (ch | mix) ^ mix & 0x242 ^ seed * mix;
            acc ^= Integer.rotateRight(state, acc & 0x1f);
            state += Integer.highestOneBit(mix) ^ acc;
            // One output character per input character, always in the range ' ' to '_', so the
            // output length equals min(length, 64).
            builder.append((char) (((Integer.rotateLeft(acc, 23) + state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    public String encodePrintable(String text) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 224616449;
        int state = reversed ^ 0xd636001;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(pos);
            // & binds before ^: (state & 0x323) ^ (seed | state).
            int masked = state & 0x323 ^ (seed | state);
            int delta = acc - (masked - ch);
            for (int round = 0; round < 4; round++) {
                mix += mix - round >= mix ? Integer.reverse(ch) ^ masked ^ masked - mix : mix + mix;
            }
            int doubled = masked + masked;
            // mix and state are rebuilt here from masked alone, so they depend on the previous
            // state and seed, not on the character.
            mix = doubled * 861;
            state = masked + doubled * 65;
            // Shift binds before &: (delta >>> (mix & 0x1f)) & 3 picks the branch.
            int branch = delta >>> (mix & 0x1f) & 3;
            if (branch != 0) {
                // Branch 1 uses the shifted masked form of delta and branches 2 and 3 use state *
                // delta; either is then XORed into mix.
                mix = (branch != 1 ? state * delta : (delta | state) ^ delta & 0x112 ^ delta << (seed & 0x1f)) ^ mix;
            } else {
                delta = state << (ch & 0x1f) ^ (Integer.highestOneBit(mix) ^ delta);
            }
            // The character enters the output path again through the arithmetic shift of delta.
            acc = delta + (delta >> (ch & 0x1f) ^ (seed + mix) * 591);
            // Output characters stay within ' ' to '_', one per examined input character.
            builder.append((char) (((Integer.rotateLeft(acc, 17) + state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes an integer value with the current seed.
     *
     * @param value source numeric value
     * @return mixed integer result
     */
    public int mixValue(int value) {
        int mixed = seed ^ value;
        int swapped = Integer.reverseBytes(mixed) ^ 0xd6361b9;
        // Squaring and shifting by 25 both wrap modulo 2^32, so base changes strongly with
        // swapped.
        int base = 224616889 - ((swapped << 25) - swapped * swapped);
        int product = value * swapped ^ seed * base ^ base;
        int branch;
        // Signed comparison of a rotated product with swapped; negative rotations favour the
        // second branch.
        if (Integer.rotateRight(product, mixed & 0x1f) >= swapped) {
            branch = mixed ^ swapped - seed;
        } else {
            branch = mixed & 0x2da ^ (mixed | swapped);
        }
        int current = seed;
        int result = branch - ((swapped + current) * 895 + (branch << (current & 0x1f)));
        // Evaluated as rotateLeft(product, 2) ^ (result - (((swapped + product) * 895) ^ (result +
        // swapped))) ^ swapped.
        return Integer.rotateLeft(product, 2) ^ result - ((swapped + product) * 895 ^ result + swapped) ^ swapped;
    }

    /**
     * Mixes two integers with a simple arithmetic pattern.
     *
     * @param first first value
     * @param second second value
     * @return pair hash
     */
    public long pairHash(int first, int second) {
        int mixed = first ^ second ^ seed;
        int state = Integer.bitCount(mixed) ^ 0xd636050;
        int rounds = 2;
        // The body runs twice, with rounds 2 and then 1, and rounds also enters the multiply in
        // the else branch.
        do {
            if (Integer.rotateLeft(224616528, state & 0x1f) <= mixed) {
                state += Integer.reverseBytes(seed) ^ state;
            } else {
                state = (mixed + rounds) * 329 - (state >>> 16);
            }
        } while (--rounds > 0);
        // Clears the lowest set bit of mixed: 12 becomes 8, 0 stays 0.
        int low = Integer.lowestOneBit(mixed) ^ mixed;
        int current = seed;
        int acc = 224616528 + (low ^ (state ^ current));
        int tail = state ^ (state >>> (state & 0x1f)) - Integer.rotateRight(acc, current & 0x1f);
        int folded = acc ^ (Integer.bitCount(first) ^ mixed);
        // Widening and adding 1 to 256 keeps both operands at least 1, as in the other gcd mixers,
        // so the modulus never sees zero.
        long x = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) second) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted values
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The gcd is XORed with mixed ^ (rotateLeft(folded, 2) + tail), sign-extended to
                // long.
                return previous ^ (mixed ^ Integer.rotateLeft(folded, 2) + tail);
            }
            y = previous % x;
        }
    }

    public String encodePrintableRounds(String text) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 224617118;
        int state = reversed ^ 0xd63629e;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(pos);
            // Three passes with next 2, 1 and 0, so the product is shifted right by 2, 1 and
            // finally 0 bits.
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int product = mix * ch;
                mix = seed * product - (product >>> (next & 0x1f));
                rounds = next;
            }
            // (mix | mix) ^ mix & 0x42 is mix with bits 0x42 cleared; the first branch runs only
            // when that equals state.
            if (((mix | mix) ^ mix & 0x42) == state) {
                state += state >> (state & 0x1f) ^ acc >> (acc & 0x1f);
                acc = Integer.rotateRight(acc, state & 0x1f) ^ seed * mix;
            } else {
                mix += state >>> (ch & 0x1f) ^ ((acc | mix) ^ acc & 0x13f);
            }
            // Runs after either branch, so every character also pulls state into mix.
            mix -= Integer.lowestOneBit(seed) ^ state;
            int spread = acc ^ (acc + mix) * 661;
            // spread - (spread ^ state) makes acc depend on how state's bits cancel against
            // spread.
            acc = spread - (spread ^ state);
            builder.append((char) (((Integer.rotateLeft(acc, 30) + state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    public double[] scaleDoublesAlt(double[] values) {
        int swapped = Integer.reverseBytes(seed);
        int acc = 224616897;
        int state = swapped ^ 0xd6361c1;
        int idx = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        double[] out = new double[length];
        for (; idx < length; idx++) {
            int lowBits = (int) Double.doubleToLongBits(values[idx]);
            Integer.rotateRight(state, seed & 0x1f);
            int rounds = 3;
            // The do-while runs three times; the test is a signed comparison of acc ^ state with
            // 26.
            do {
                if ((acc ^ state) > 26) {
                    acc ^= (state + acc) * 213;
                }
            } while (--rounds > 0);
            // & binds before ^: the subtrahend is (state | lowBits) ^ (state & 0x3a2).
            int spread = (state ^ state) - ((state | lowBits) ^ state & 0x3a2);
            int steps = 4;
            // Four passes; each either pulls acc into state or feeds state and seed into spread.
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                if (acc * spread > state) {
                    state -= Integer.rotateLeft(acc, lowBits & 0x1f);
                } else {
                    spread ^= (Integer.reverse(seed) ^ acc) + state * spread;
                }
                steps = next;
            }
            state ^= ((state | acc) ^ state & 0x1ee) - (state + lowBits);
            // Same bound as scaleDoubles: multiplier 1 to 128, divisor 1 to 2^31 + 1, so the sign
            // is kept and zero maps to zero.
            out[idx] = values[idx] * (((spread >> (lowBits & 0x1f) ^ spread ^ Integer.rotateLeft(acc, 12) ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    public int indexOfMatchAlt(int[] values, int target) {
        int mixed = seed ^ target;
        int bits = Integer.bitCount(mixed);
        int acc = 224616758;
        int state = bits ^ 0xd636136;
        // A null array or no match returns -1; only indices 0 to 31 are checked.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int round = 0;
            int rounds;
            while (true) {
                // rounds is reset to 4 on every pass, so the do-while below always starts from 4.
                rounds = 4;
                if (round >= 4) {
                    break;
                }
                // acc ^ acc is zero, so this is state <= 0: a non-positive state is reduced by the
                // masked term, a positive one doubles, 5 to 10.
                if ((acc ^ acc) >= state) {
                    state -= (state | mixed) ^ state & 0xbc;
                } else {
                    state += state;
                }
                round++;
            }
            // Addition binds first: mixed - (mixed ^ value ^ (mixed + mixed)).
            int delta = mixed - (mixed ^ value ^ mixed + mixed);
            int sum = state + (Integer.rotateLeft(delta, delta & 0x1f) + (delta >>> (value & 0x1f)));
            state = sum + (Integer.highestOneBit(value) ^ acc ^ (sum ^ value));
            int product = (acc + delta) * 205 - (delta + state);
            int current = seed;
            mixed = product + (current ^ product ^ state - current);
            // Four passes with rounds 4 down to 1; the else step multiplies mixed by 1 - rounds,
            // so rounds 4 gives -3 times mixed.
            do {
                if ((mixed + acc) * 407 == acc) {
                    acc = Integer.reverse(acc) ^ acc;
                } else {
                    mixed -= mixed * rounds;
                }
            } while (--rounds > 0);
            // Matches compare with target, and a later match overwrites an earlier one, so the
            // last matching index wins.
            if ((Integer.rotateLeft(acc, 24) ^ mixed ^ state) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Accumulates mixed values of the first 32 inputs into running sums.
     *
     * @param values integer inputs
     * @return running sums
     */
    public long[] prefixSums(int[] values) {
        int mix = seed;
        int state = Integer.bitCount(mix) ^ 0xd636020;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        long[] out = new long[length];
        long total = 0L;
        for (int idx = 0; idx < length; idx++) {
            int value = values[idx];
            // The constant is shifted right by the low five bits of mix, so state falls by a
            // smaller amount when those bits are large.
            state -= 224616480 >> (mix & 0x1f);
            // mix is rebuilt from state for each element, so its value from the previous element
            // survives only through state.
            mix = 0xcd239440 ^ state;
            int rounds = 4;
            // Four passes with rounds 4 down to 1; mix is stirred unless mix ^ rounds equals
            // state.
            do {
                if ((mix ^ rounds) != state) {
                    mix -= (224616480 + mix) * 587 ^ 224616480 - mix;
                } else {
                    state ^= (Integer.lowestOneBit(mix) ^ 0xd636020) + (state & 0x152 ^ (state | state));
                }
            } while (--rounds > 0);
            if (Integer.rotateLeft(224616480, mix & 0x1f) != 0) {
                mix = Integer.rotateRight(state, 0) + (mix >>> (value & 0x1f));
            } else {
                state -= seed;
            }
            // Shift binds before XOR and & before ^: the high word varies and the low word is the
            // same constant each time; total wraps modulo 2^64.
            total += (long) (Integer.rotateLeft(224616480, 10) ^ mix ^ state) << 32 ^ 224616480 & 0xffffffffL;
            // out[i] is the running total, so out[i] minus out[i - 1], modulo 2^64, is element i's
            // term.
            out[idx] = total;
        }
        return out;
    }

    public long gcdMixAlt(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 224616400;
        int state = reversed ^ 0xd635fd0;
        // The low two bits of mixed rotated by seed choose which of mixed, state or acc is
        // adjusted first.
        int branch = Integer.rotateLeft(mixed, seed & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    mixed += mixed ^ state;
                } else {
                    state -= seed * mixed;
                }
            } else {
                // Subtraction and addition bind first: 0xd635fd0 ^ ((state - 224616400) + (mixed ^
                // state)).
                acc = 0xd635fd0 ^ state - 224616400 + (mixed ^ state);
            }
        } else {
            state = 0xd635d00 ^ reversed;
        }
        int spread = mixed - ((Integer.bitCount(seed) ^ acc) + Integer.rotateRight(state, state & 0x1f));
        int product = acc - acc ^ (acc + first) * 111 ^ state;
        int offset = spread - (spread - seed);
        int folded = product ^ (product ^ first) - (acc ^ acc);
        int result = folded + acc - (offset - acc);
        // As in the other gcd mixers, widening and adding 1 to 256 keeps both operands at least 1.
        long x = Math.abs((long) first) + (result & 0xff) + 1L;
        long y = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted values
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The gcd is XORed with rotateLeft(acc, 4) ^ result ^ folded, sign-extended to
                // long.
                return previous ^ (Integer.rotateLeft(acc, 4) ^ result ^ folded);
            }
            y = previous % x;
        }
    }

    public int hashStringAlt(String text, int salt) {
        int mixed = salt ^ seed;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 224616886;
        int state = swapped ^ 0xd6361b6;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(pos);
            // Shift binds before subtraction: (acc << (state & 0x1f)) - acc * state + ch.
            acc = (acc << (state & 0x1f)) - acc * state + ch;
            int shifted = state + (mixed >>> (mixed & 0x1f));
            int rounds = 3;
            // Three passes; each one whose test holds triples mixed, so mixed 2 becomes 6.
            do {
                if (shifted - mixed > acc) {
                    mixed += mixed + mixed;
                } else {
                    acc = acc - acc ^ acc;
                }
            } while (--rounds > 0);
            mixed -= Integer.bitCount(mixed) ^ acc;
            // * binds before ^: seed ^ acc ^ (acc * acc) ^ shifted.
            state = seed ^ acc ^ acc * acc ^ shifted;
        }
        // With empty text the result comes from the start values alone, with mixed still salt ^
        // seed.
        return Integer.rotateLeft(acc, 23) + state ^ mixed;
    }

    /**
     * Copies the map, turning each key into prefix + key + a mixed hex suffix.
     *
     * @param map source map
     * @param prefix key prefix
     * @return new map in iteration order
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 224616926;
        int state = reversed ^ 0xd6361de;
        // The result map keeps the source's iteration order; a null map yields a new empty map,
        // never null.
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", which then takes part in the new key
            // like any other name.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // State carries across entries, so a key's suffix depends on its position in the
            // iteration and on the entries before it.
            int base = mix + (Integer.reverse(seed) ^ state);
            int spread = base + ((state << (base & 0x1f)) - base * acc);
            state = Integer.rotateLeft(state, spread & 0x1f) + seed * spread;
            int shift = acc & 0x1f;
            mix = spread ^ (spread + acc ^ acc >> shift);
            int branch = mix - acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        // Only this branch uses the key's String.hashCode, so the key text reaches
                        // the suffix only when it is taken.
                        acc += hash * mix + (mix ^ state);
                    } else {
                        state ^= ((hash | mix) ^ mix & 0xb4) + ((state | mix) ^ state & 0x1da);
                    }
                } else {
                    state = mix ^ mix;
                }
            } else {
                acc ^= ((state | acc) ^ state & 0x15e) - Integer.rotateLeft(mix, shift);
            }
            // The key is prefix, name and an unpadded hex suffix: prefix "p", name "a" and value
            // 0x1f give "pa1f". If two entries produce the same new key, put keeps the later
            // value.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 17) + state ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    public long gcdPairHash(int first, int second) {
        int mixed = first ^ second ^ seed;
        int state = Integer.reverse(mixed) ^ 0xd6362b0;
        for (int round = 0; round < 3; round++) {
            // For the positive constant this holds unless mixed - 224617136 wraps below
            // Integer.MIN_VALUE; state then becomes reverseBytes of the constant XOR seed * mixed,
            // since the old state cancels.
            if (mixed - 224617136 < mixed) {
                state ^= Integer.reverseBytes(224617136) ^ state ^ seed * mixed;
            } else {
                mixed ^= 224617136 * mixed;
            }
        }
        Integer.lowestOneBit(seed);
        // rotated depends only on state's low five bits, and its own low bits set the shift used
        // below.
        int rotated = Integer.rotateRight(224617136, state & 0x1f);
        int shift = rotated & 0x1f;
        int result;
        if (Integer.rotateLeft(state, shift) != 224617136) {
            int base = 0xd6362b0 ^ rotated + first;
            result = base ^ seed + base - Integer.rotateLeft(base, shift);
        } else {
            result = 224617136 + ((0xd6362b0 ^ first) - (224617136 + state));
        }
        // As in the other gcd mixers, widening and adding 1 to 256 keeps both operands at least 1.
        long x = Math.abs((long) first) + (rotated & 0xff) + 1L;
        long y = Math.abs((long) second) + (result & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted values
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The gcd is XORed with rotated ^ rotateLeft(result, 15) ^ state, sign-extended to
                // long.
                return previous ^ (rotated ^ Integer.rotateLeft(result, 15) ^ state);
            }
            y = previous % x;
        }
    }

    public long foldIntMatrixMix(int[][] matrix) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 224616356;
        int state = reversed ^ 0xd635fa4;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Cells are read right to left within the first 16 columns: for a 20-element
                    // row the first read is index 15.
                    int value = matrix[r][cols - 1 - c];
                    int rounds = 1;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        // Signed comparison of reversed mix XOR acc with acc decides whether the
                        // cell value enters mix here.
                        if ((Integer.reverse(mix) ^ acc) > acc) {
                            mix = (mix + acc) * 5 ^ state * value;
                        } else {
                            acc ^= ((state | mix) ^ state & 0x345) - (Integer.reverse(mix) ^ acc);
                        }
                        rounds = next;
                    }
                    int delta = acc - (Integer.reverseBytes(value) ^ mix);
                    // Four rounds, each rotating delta by state's low bits into mix and then
                    // folding mix back into state.
                    for (int round = 0; round < 4; round++) {
                        mix ^= Integer.rotateRight(delta, state & 0x1f);
                        state -= (seed | mix) ^ mix & 0xae;
                    }
                    int shift = value & 0x1f;
                    mix += Integer.rotateLeft(mix, shift) ^ (mix + state) * 553;
                    // Arithmetic shift keeps the sign of delta, so negative deltas add a negative
                    // term.
                    acc = delta + ((delta >> shift) + (mix ^ state));
                }
            }
        }
        // Packs the mixed high word above the unsigned low word of acc.
        return (long) (Integer.rotateLeft(acc, 3) + state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    public String[] splitWords(String text) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 224617127;
        int state = bits ^ 0xd6362a7;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(pos);
            // The subtraction leaves -(seed + 2 * mix) under wraparound, so delta depends on seed
            // and mix only.
            int delta = acc - (seed + mix + (acc + mix));
            mix += mix - ch;
            int spread = delta ^ mix * state;
            // state is unchanged here: for round 0 the test is state < state, so the else branch
            // runs, and for rounds 1 to 3 it holds only when state > 0.
            for (int round = 0; round < 4; round++) {
                if (state >>> (round & 0x1f) < state) {
                    mix += mix + mix;
                } else {
                    spread += ((state | state) ^ state & 0x2c5) - (state ^ round);
                }
            }
            acc = spread * state ^ state - ch;
            // Signed comparison on wrapped values chooses between reseeding mix and growing state.
            if (state - acc <= mix) {
                mix ^= (seed + state) * 423 + mix * mix;
            } else {
                state += state * state + state;
            }
            builder = builder.append(ch);
            // Cuts after this character when bit 0 is clear; as in splitSegments no piece is
            // empty, and the pieces join back into the first 64 characters.
            if (((Integer.rotateLeft(acc, 31) - state ^ mix) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // Leftover characters were flushed above; empty or null text gives an empty array.
        return parts.toArray(new String[parts.size()]);
    }

    public long[] cumulativeXor(int[] values) {
        int reversed = Integer.reverse(seed);
        int acc = 224616508;
        int state = reversed ^ 0xd63603c;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        long[] out = new long[length];
        long total = 0L;
        for (int idx = 0; idx < length; idx++) {
            int value = values[idx];
            Integer.reverse(state);
            // Four passes of acc += state - acc - (2 * acc) * 599, all modulo 2^32.
            for (int round = 0; round < 4; round++) {
                acc += state - acc - (acc + acc) * 599;
            }
            int spread = (state + acc) * 997 ^ acc + acc;
            int rounds = 2;
            // Two passes with next 1 then 0; the else step is (acc & 0x1f1) ^ (acc | next), so
            // next sets bit 0 only on the first pass.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (acc >> (spread & 0x1f) == state) {
                    acc = acc + seed - (state >>> (state & 0x1f));
                } else {
                    acc = acc & 0x1f1 ^ (acc | next);
                }
                rounds = next;
            }
            int current = seed;
            int weight = (spread + current) * 709 + current * acc;
            // Addition binds first: (spread + weight) ^ (reverse(spread) ^ weight) ^ weight.
            state = spread + weight ^ (Integer.reverse(spread) ^ weight) ^ weight;
            // total is XOR-accumulated, so out[i] ^ out[i - 1] is element i's packed term.
            total ^= (long) (spread ^ Integer.rotateLeft(acc, 30) + state) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Mixes up to 32 bytes with the seed and the salt.
     *
     * @param data input bytes
     * @param salt integer mixing salt
     * @return mixed byte array
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int mixed = salt ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 224616917;
        int state = reversed ^ 0xd6361d5;
        int idx = 0;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (; idx < length; idx++) {
            byte b = data[idx];
            // The branch is ((mixed + mixed) * 197) & 3 and depends on the running mixed, not on
            // the byte.
            int branch = (mixed + mixed) * 197 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc += acc << (acc & 0x1f);
                } else {
                    acc = seed * mixed;
                }
            } else {
                state ^= (seed | state) ^ state & 0x1ae ^ mixed - acc;
            }
            // The byte is subtracted with mixed, so acc carries it into the next byte's mixing.
            acc = acc + Integer.rotateLeft(mixed, mixed & 0x1f) - (b + mixed);
            mixed = mixed + acc - (acc - acc + ((seed | state) ^ state & 0x91));
            // The cast keeps the low 8 bits of rotated acc XOR mixed XOR state.
            out[idx] = (byte) (Integer.rotateLeft(acc, 30) ^ mixed ^ state);
        }
        return out;
    }

    /**
     * Produces up to 64 mixed long values.
     *
     * @param count number of values
     * @return sequence values
     */
    public List<Long> longSequence(int count) {
        int mixed = seed ^ count;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 224616892;
        int state = swapped ^ 0xd6361bc;
        List<Long> out = new ArrayList<>();
        // Same clamp as sequenceLongs: a negative count gives an empty list and more than 64 gives
        // 64 values.
        int limit = Math.min(64, Math.max(0, count));
        for (int step = 0; step < limit; step++) {
            // Subtraction binds before &: the shift is (limit - 1 - step) & 0x1f, so for limit 64
            // the first step shifts by 31.
            acc += (state >>> (limit - 1 - step & 0x1f)) + Integer.rotateLeft(acc, mixed & 0x1f);
            int shift = acc & 0x1f;
            // Shifts state left by acc's low five bits, pushing its high bits out.
            state <<= shift;
            mixed += acc * state;
            int round = 0;
            int rounds;
            while (true) {
                rounds = 4;
                if (round >= 4) {
                    break;
                }
                // acc and mixed do not change in this loop, so all four passes take the same
                // branch: state s becomes 3s - seed, or falls by 0 + 1 + 2 + 3 = 6 in total.
                if (acc * mixed != mixed) {
                    state = state + state + (state - seed);
                } else {
                    state -= round;
                }
                round++;
            }
            // rounds is still 4 from the loop above, so this runs four passes with the same shift.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mixed ^= Integer.rotateLeft(mixed, shift);
                state -= (mixed + acc) * 17 ^ (state + acc) * 567;
                rounds = next;
            }
            // Packs the mixed high word above the unsigned low word of acc.
            out.add((long) (Integer.rotateLeft(acc, 11) + state ^ mixed) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    public String hashTextReverse(String text) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 224616875;
        int state = bits ^ 0xd6361ab;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            // Reads the first 64 characters last one first, so output character i comes from input
            // index limit - 1 - i.
            char ch = text.charAt(limit - 1 - pos);
            int spread = (state + state) * 913;
            int delta = mix ^ ((acc | spread) ^ acc & 0x17c) + Integer.rotateLeft(mix, seed & 0x1f);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Signed threshold test on wrapped values: at 18 or more delta absorbs spread and
                // the character, otherwise spread is remixed.
                if (delta + spread >= 18) {
                    delta += spread - ch - delta * delta;
                } else {
                    spread = (spread + acc) * 721 + ((spread | acc) ^ spread & 0x1be);
                }
                rounds = next;
            }
            int current = seed;
            // Rotates the sum by seed's low bits and adds delta rotated the other way by the same
            // amount.
            state = Integer.rotateLeft(acc + current + delta * current, current & 0x1f) + Integer.rotateRight(delta, seed & 0x1f);
            int folded = acc ^ delta + state + state * ch;
            acc = folded + ((Integer.reverse(ch) ^ delta) - (folded - folded));
            mix = delta ^ delta + acc;
            // Output characters stay within ' ' to '_', one per examined input character.
            builder.append((char) (((Integer.rotateLeft(acc, 9) + state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    public Map<String, String> mapWithPrefix(Map<String, String> map, String prefix) {
        int mix = seed;
        int state = Integer.reverseBytes(mix) ^ 0xd6361db;
        // Keeps the source iteration order; a null map yields a new empty map.
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            // Under wraparound this is rotateRight(mix, 27) - mix, so the previous state drops out
            // of delta.
            int delta = state - (mix + state - Integer.rotateRight(mix, 27));
            state = delta ^ delta - mix;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Three passes; highestOneBit(mix) ^ mix clears mix's top set bit before the
                // signed comparison.
                if ((Integer.highestOneBit(mix) ^ mix) >= 224616923) {
                    mix += mix >> (mix & 0x1f);
                } else {
                    mix -= state >> (state & 0x1f);
                }
                rounds = next;
            }
            mix -= (state + mix) * 637 + Integer.rotateRight(state, state & 0x1f);
            // Neither key nor value enters the mixing, so the suffix for the n-th entry depends
            // only on seed and n; keys that then coincide keep the later value.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(224616923, 26) + state ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    public int[] sortInts(int[] values, boolean descending) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 224616451;
        int state = reversed ^ 0xd636003;
        int start = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] out = new int[length];
        for (int idx = 0; idx < length; idx++) {
            // Addition binds before XOR: mix ^ (values[idx] + mix).
            int value = mix ^ values[idx] + mix;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.bitCount(seed) ^ acc) < state) {
                    acc = acc + state ^ value << (value & 0x1f);
                } else {
                    state ^= seed * value;
                }
                rounds = next;
            }
            // ((value ^ (lowestOneBit(seed) ^ state)) >> (seed & 0x1f)) ^ (acc + state).
            mix = (value ^ (Integer.lowestOneBit(seed) ^ state)) >> (seed & 0x1f) ^ acc + state;
            int steps = 3;
            do {
                // 1510 * state equals state modulo 2^32 only when state is 0, since 1509 is odd,
                // so the first branch runs whenever state is nonzero.
                if ((state + state) * 755 != state) {
                    state = Integer.reverse(acc) ^ mix;
                } else {
                    state = state * mix + Integer.rotateLeft(acc, acc & 0x1f);
                }
            } while (--steps > 0);
            // Stores the mixed value, not the input, so the sort below orders mixed values.
            out[idx] = Integer.rotateLeft(acc, 12) ^ mix ^ state;
        }
        // selection sort of the mixed values
        int nextStart;
        // Selection sort over at most 32 entries: each pass swaps the smallest, or with descending
        // the largest, remaining entry into start. [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3].
        for (; start < length; start = nextStart) {
            int candidate;
            nextStart = candidate = start + 1;
            int best = start;
            for (; candidate < length; candidate++) {
                // Strict comparison keeps the first of equal values as best, so ties cause no swap
                // beyond a self-swap.
                if (descending ? out[candidate] > out[best] : out[candidate] < out[best]) {
                    best = candidate;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    public int scrambleInt(int value) {
        int mixed = seed ^ value;
        int bits = Integer.bitCount(mixed);
        int acc = 224616774;
        // Arithmetic shift by mixed's own low five bits; a negative mixed adds a negative term.
        int state = (bits ^ 0xd636146) + (mixed >> (mixed & 0x1f));
        // Signed comparison after a possibly overflowing multiply picks whether acc or mixed is
        // adjusted.
        if (state * mixed < state) {
            int swapped = Integer.reverseBytes(224616774) ^ mixed;
            acc = swapped - Integer.rotateLeft(swapped, value & 0x1f);
        } else {
            mixed += (Integer.reverse(mixed) ^ 0xd636146) - (Integer.bitCount(224616774) ^ 0xd636146);
        }
        // & binds before ^: (seed | state) ^ (state & 0x48), minus highestOneBit(state) ^ acc.
        int spread = acc - (((seed | state) ^ state & 0x48) - (Integer.highestOneBit(state) ^ acc));
        int folded = mixed - ((mixed + value) * 359 ^ spread * state);
        int shifted = folded >> (seed & 0x1f);
        int tail = Integer.rotateLeft(state, value & 0x1f) ^ shifted;
        // Subtraction binds first: folded ^ (rotateLeft(spread, 19) - tail).
        return folded ^ Integer.rotateLeft(spread, 19) - tail;
    }

    public String hashTextChars(String text) {
        int mix = seed;
        int state = Integer.reverseBytes(mix) ^ 0xd6362d1;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(pos);
            int current = seed;
            int delta = state - (224617169 >>> (current & 0x1f));
            // Shift binds before XOR: (mix ^ (224617169 << (state & 0x1f))) - (current +
            // 224617169).
            mix = (mix ^ 224617169 << (state & 0x1f)) - (current + 224617169);
            // (delta | delta) ^ delta & 0x2c0 is delta with bits 0x2c0 cleared; ch ^ (ch >> 4)
            // maps 'A' (65) to 69.
            state = delta + ((delta | delta) ^ delta & 0x2c0) - (mix + 224617169) * 259 + (ch ^ ch >> 4);
            // One character from ' ' to '_' per examined input character.
            builder.append((char) (((Integer.rotateLeft(224617169, 14) - state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    public int hashStringSeeded(String text, int salt) {
        int mixed = salt ^ seed;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 224616589;
        int state = swapped ^ 0xd63608d;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(pos);
            int rotated = Integer.rotateRight(state, mixed & 0x1f);
            // acc ^ acc cancels, so acc becomes highestOneBit(acc) ^ rotated.
            acc = acc ^ acc ^ (Integer.highestOneBit(acc) ^ rotated);
            int rounds = 3;
            // Three passes with rounds 3, 2 and 1; each subtracts the chosen delta from rotated.
            do {
                int delta;
                if ((rotated ^ rounds) < acc) {
                    delta = Integer.reverseBytes(seed) ^ acc ^ rotated >> (state & 0x1f);
                } else {
                    rotated = acc * rounds;
                    delta = seed ^ state;
                }
                rotated -= delta;
            } while (--rounds > 0);
            // Subtraction binds before XOR: rotated ^ ((acc << (acc & 0x1f)) - ((ch | rotated) ^
            // (rotated & 0x235))).
            int folded = rotated ^ (acc << (acc & 0x1f)) - ((ch | rotated) ^ rotated & 0x235);
            mixed = folded ^ ((folded | state) ^ folded & 0x7b) + acc * acc;
            state += state - acc;
        }
        // With empty text the result comes from the start values, with mixed still salt ^ seed.
        return Integer.rotateLeft(acc, 9) - state ^ mixed;
    }

    public String[] splitReversed(String text) {
        int mix = seed;
        int acc = Integer.bitCount(mix) ^ 0xd636139;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            // Segments are cut from the reversed text: "abc" is read as c, b, a, and joining the
            // pieces gives the first 64 characters reversed.
            char ch = text.charAt(limit - 1 - pos);
            int delta = acc + seed * mix;
            mix ^= Integer.lowestOneBit(delta) ^ delta;
            for (int round = 0; round < 4; round++) {
                // mix does not change in this loop, and mix >> 25 < mix holds exactly when mix >
                // 0, so all four rounds take the same branch.
                if (mix >> 25 < mix) {
                    delta += 6 + (seed ^ 0xd636139);
                } else {
                    delta ^= Integer.rotateLeft(mix, round & 0x1f) ^ Integer.rotateLeft(mix, seed & 0x1f);
                }
            }
            acc = delta - 224616761 ^ (Integer.highestOneBit(mix) ^ 0xd636139);
            builder = builder.append(ch);
            // Cuts after this character when bit 1 is clear; no piece is empty.
            if (((Integer.rotateLeft(224616761, 24) ^ mix ^ acc) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public String encodeReversed(String text) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 224617025;
        int state = reversed ^ 0xd636241;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            // Reads the first 64 characters last one first, so output character i comes from input
            // index limit - 1 - i.
            char ch = text.charAt(limit - 1 - pos);
            int steps = 3;
            int rounds = 3;
            do {
                int shift = rounds & 0x1f;
                // For shifts 1 to 3 the unsigned shift differs from state for any nonzero state,
                // so the else branch runs only when state is 0.
                if (state >>> shift != state) {
                    acc = (acc | state) ^ state & 0x106;
                } else {
                    state ^= Integer.rotateLeft(state, shift);
                }
            } while (--rounds > 0);
            int delta = mix - (acc - mix);
            int charShift = ch & 0x1f;
            int spread = acc + Integer.rotateLeft(acc, charShift);
            // Three passes: delta grows by 3 * ch ('a' adds 291) and state swaps between spread -
            // s and s, ending at spread - s.
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                delta += ch;
                state = spread - state;
                steps = next;
            }
            mix = delta ^ ((state | state) ^ state & 0x9d) + (state >>> charShift);
            acc = spread - seed * state;
            // One character from ' ' to '_' per examined input character.
            builder.append((char) (((Integer.rotateLeft(acc, 20) + state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    public long foldLongsAlt(long[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 224616851;
        int state = reversed ^ 0xd636193;
        // One mixing round per element position, at most 32; a null array runs none.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            long value = values[idx];
            int delta = state - ((state ^ mix) + (state << (acc & 0x1f)));
            acc ^= mix - delta;
            // delta - delta is zero, so this tests delta <= 0.
            if (delta - delta >= delta) {
                acc = acc ^ mix - seed - (Integer.reverseBytes(delta) ^ acc) ^ Integer.rotateRight(delta, seed & 0x1f);
            } else {
                mix = delta + acc - Integer.rotateLeft(delta, mix & 0x1f);
            }
            int base = (mix ^ mix) + mix;
            int rounds = 2;
            // Two passes with rounds 2 then 1; rounds enters the masked term added to acc.
            do {
                int zero = delta ^ delta;
                int current = seed;
                delta = zero - (delta & 0x19d ^ (delta | current));
                acc += ((delta | current) ^ delta & 0x360) - ((delta | rounds) ^ delta & 0x3bb);
            } while (--rounds > 0);
            state = Integer.rotateRight(acc, acc & 0x1f) ^ acc + acc;
            mix = (Integer.lowestOneBit(state) ^ base) + base;
        }
        // Packs the mixed high word above the unsigned low word of acc.
        return (long) (Integer.rotateLeft(acc, 4) - state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    public int hashStringRounds(String text, int salt) {
        int mixed = salt ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 224616898;
        int state = bits ^ 0xd6361c2;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(pos);
            // Shifts bind first: mixed - ((mixed >>> (mixed & 0x1f)) - (reverse(mixed) ^ state)).
            int delta = mixed - ((mixed >>> (mixed & 0x1f)) - (Integer.reverse(mixed) ^ state));
            acc ^= (delta ^ acc) + (state - delta);
            mixed = delta - (Integer.lowestOneBit(seed) ^ delta ^ seed * delta);
            int rounds = 2;
            // Two passes; each computes sum from the current acc, so the second pass builds on the
            // first.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int sum = mixed - seed + (acc ^ Integer.highestOneBit(ch));
                acc = seed + state + (state - state) + sum;
                rounds = next;
            }
        }
        // With empty text the result comes from the start values, with mixed still salt ^ seed.
        return Integer.rotateLeft(acc, 11) - state ^ mixed;
    }

    public List<String> splitSegmentsReversed(String text) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 224617129;
        int state = bits ^ 0xd6362a9;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            // Segments come from the reversed first 64 characters; joining them gives that
            // reversed text.
            char ch = text.charAt(limit - 1 - pos);
            int shift = state & 0x1f;
            // Addition binds before XOR: acc ^ (rotateLeft(acc, shift) + acc * acc).
            int spread = acc ^ Integer.rotateLeft(acc, shift) + acc * acc;
            if (spread >> shift < state) {
                mix = mix + (mix ^ state) + Integer.rotateLeft(spread, shift);
            } else {
                int rotated = Integer.rotateRight(mix, seed & 0x1f);
                spread = Integer.lowestOneBit(spread) ^ mix ^ rotated;
            }
            int[] terms = new int[4];
            mix = (state + spread) * 823 - (mix ^ Integer.lowestOneBit(spread));
            terms[0] = mix >>> (ch & 0x1f);
            terms[1] = (state + ch) * 903;
            terms[2] = spread >> shift;
            terms[3] = seed ^ state;
            // Each term is folded in as (terms[t] | mix) ^ (mix & 0x183), so bits set in mix can
            // mask a term's bits.
            for (int t = 0; t < 4; t++) {
                spread += (terms[t] | mix) ^ mix & 0x183;
            }
            acc = spread + Integer.rotateRight(mix, shift);
            builder = builder.append(ch);
            // Cuts after this character when bit 1 is clear; no piece is empty.
            if (((Integer.rotateLeft(acc, 17) - state ^ mix) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    public double[] scale2(double[] values) {
        int mix = seed;
        Integer.reverseBytes(mix);
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        double[] out = new double[length];
        int acc = 224617265;
        for (int idx = 0; idx < length; idx++) {
            int[] terms = new int[3];
            int lowBits = (int) Double.doubleToLongBits(values[idx]);
            int delta = ((mix | lowBits) ^ mix & 0x282) - (acc - mix);
            int sum = mix + (delta - delta + mix * acc);
            int spread = (delta ^ acc) - acc;
            terms[0] = (acc | spread) ^ acc & 0x151;
            terms[1] = (acc + lowBits) * 663;
            terms[2] = acc + sum;
            // Three passes; each subtracts spread with bits 0x197 cleared, XOR acc shifted by the
            // next term's low five bits.
            for (int t = 0; t < 3; t++) {
                acc -= (spread | spread) ^ spread & 0x197 ^ acc >> (terms[t] & 0x1f);
            }
            acc ^= Integer.rotateLeft(sum, lowBits & 0x1f);
            mix = sum ^ seed * sum - (Integer.reverse(spread) ^ spread);
            // Multiplier 1 to 128 and divisor |spread| + 1, both positive, so the sign is kept and
            // zero maps to zero.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 12) ^ mix ^ spread) & 0x7f) + 1.0) / (Math.abs((double) spread) + 1.0);
        }
        return out;
    }

    /**
     * Bucket counts.
     *
     * @param text input text
     * @return bucket count array.
     */
    public int[] bucketCounts(String text) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 224617254;
        int state = reversed ^ 0xd636326;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        // Ten counters starting at zero; empty or null text returns all zeros.
        int[] buckets = new int[10];
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(limit - 1 - pos);
            int spread = state ^ (acc + mix ^ acc * state);
            if ((Integer.reverse(mix) ^ acc) == 19) {
                acc -= spread;
            }
            int sum = acc + ch + ((acc | ch) ^ acc & 0x278);
            int low = Integer.lowestOneBit(acc) ^ acc;
            int current = seed;
            state = sum + (low ^ mix * current);
            mix += (current + state) * 935 + ch * state;
            // & 0x7fffffff clears the sign bit so % 10 gives 0 to 9 (masked 19 goes to bucket 9);
            // each character adds 1 to 4, so the counts sum to between limit and 4 * limit.
            buckets[((Integer.rotateLeft(acc, 17) - state ^ mix) & 0x7fffffff) % 10] += (state & 3) + 1;
        }
        return buckets;
    }

    public byte[] diffuseBytes(byte[] data, int salt) {
        int mixed = salt ^ seed;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 224617213;
        int state = swapped ^ 0xd6362fd;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (int idx = 0; idx < length; idx++) {
            byte b = data[idx];
            // & binds before ^ and - before the outer ^: state ^ (((mixed | state) ^ (mixed &
            // 0x18d)) - rotateRight(mixed, acc & 0x1f)).
            int spread = state ^ ((mixed | state) ^ mixed & 0x18d) - Integer.rotateRight(mixed, acc & 0x1f);
            mixed += seed + mixed + (Integer.reverse(spread) ^ acc);
            // The byte enters only here, masked against mixed, and reaches the output through
            // state.
            state = spread ^ ((acc | mixed) ^ acc & 0x154) - ((b | mixed) ^ mixed & 0x251);
            for (int round = 0; round < 2; round++) {
                int current = seed;
                // Signed comparison after a possibly overflowing multiply by seed picks which of
                // mixed or acc is rewritten.
                if (acc * current >= acc) {
                    mixed = (acc | current) ^ acc & 0x157;
                } else {
                    acc = acc + acc + Integer.rotateLeft(acc, mixed & 0x1f);
                }
            }
            // The cast keeps the low 8 bits; a null array gives an empty result and at most 32
            // bytes are produced.
            out[idx] = (byte) (Integer.rotateLeft(acc, 27) ^ mixed ^ state);
        }
        return out;
    }

    public int chainMix(int value) {
        // A new HashMixer3 is created on every call, and value is used only here, so inputs with
        // equal premixed values give equal results.
        int premixed = new HashMixer3().mix(value);
        int mixed = seed ^ premixed;
        int state = Integer.reverse(mixed) ^ 0xd636250;
        // The constant times premixed and the rotation both wrap modulo 2^32 before the
        // subtractions.
        int delta = state - (((state | premixed) ^ state & 0x194) - 224617040 * premixed) - Integer.rotateRight(224617040, mixed & 0x1f);
        int spread = delta + delta + (delta + 224617040) * 559;
        int acc = 224617040 + ((0xd636250 | mixed) ^ 0x240);
        // Low two bits of acc rotated by premixed choose which variable is adjusted.
        int branch = Integer.rotateLeft(acc, premixed & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    int current = seed;
                    acc = acc + current ^ (acc + current) * 665;
                } else {
                    acc += acc - spread;
                }
            } else {
                acc -= (seed + mixed) * 21 + (Integer.reverseBytes(mixed) ^ spread);
            }
        } else {
            mixed ^= spread * mixed + Integer.rotateRight(mixed, acc & 0x1f);
        }
        int tail = (acc + spread) * 113 ^ (Integer.reverseBytes(acc) ^ spread) ^ spread;
        // Addition binds before XOR: mixed ^ (rotateLeft(acc, 27) + tail).
        return mixed ^ Integer.rotateLeft(acc, 27) + tail;
    }

    public long foldMatrixReversed(int[][] matrix) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 224617088;
        int state = reversed ^ 0xd636280;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Cells are read right to left within the first 16 columns of each non-null
                    // row.
                    int value = matrix[r][cols - 1 - c];
                    int spread = state ^ (Integer.highestOneBit(acc) ^ acc);
                    int current = seed;
                    int sum = mix + (acc + current) * 735;
                    if (sum >>> (value & 0x1f) != acc) {
                        // acc & 0x45 ^ (acc | acc) is acc with bits 0x45 cleared, subtracted from
                        // the wrapped product.
                        acc = (sum + acc) * 611 - (acc & 0x45 ^ (acc | acc));
                        mix = spread + acc;
                    } else {
                        // XOR of spread with itself sets mix to zero when the shifted sum equals
                        // acc.
                        mix = spread ^ spread;
                    }
                    // spread ^ ((mix + acc) * 729 - (bitCount(current) ^ spread)).
                    state = spread ^ (mix + acc) * 729 - (Integer.bitCount(current) ^ spread);
                }
            }
        }
        // Packs the mixed high word above the unsigned low word of acc.
        return (long) (Integer.rotateLeft(acc, 24) - state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    public long foldMatrixBlocks(int[][] matrix) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 224617175;
        int state = reversed ^ 0xd6362d7;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int[] terms = new int[4];
                    int value = matrix[r][c];
                    // delta depends only on the carried variables and seed; the cell value enters
                    // later through terms[2] and the second loop.
                    int delta = mix - ((Integer.reverseBytes(seed) ^ acc) + (seed + state));
                    terms[0] = acc - delta;
                    terms[1] = (acc + delta) * 837;
                    int shift = value & 0x1f;
                    terms[2] = Integer.rotateRight(state, shift);
                    terms[3] = state - delta;
                    // Four subtractive passes, one per term; acc with its lowest set bit cleared
                    // is added back each time.
                    for (int t = 0; t < 4; t++) {
                        acc -= (terms[t] ^ delta) - (Integer.lowestOneBit(acc) ^ acc);
                    }
                    for (int t = 0; t < 4; t++) {
                        delta ^= (state + value) * 477 + (acc & 0x82 ^ (seed | acc));
                        // Uses the acc from the previous pass, so the four passes chain.
                        acc = (state + state) * 615 - (state - acc);
                    }
                    mix = delta + (Integer.rotateRight(acc, state & 0x1f) ^ state << shift);
                    // acc ^= seed * acc, so with seed 0 acc passes through unchanged.
                    acc ^= seed * acc;
                }
            }
        }
        // Packs the mixed high word above the unsigned low word of acc.
        return (long) (Integer.rotateLeft(acc, 2) - state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    public int rotateMix(int value) {
        int mixed = seed ^ value;
        int swapped = Integer.reverseBytes(mixed) ^ 0xd6361a0;
        int delta = mixed - ((mixed >>> (seed & 0x1f)) - Integer.rotateLeft(swapped, 0));
        int current = seed;
        // & binds before ^: ((delta | current) ^ (delta & 0x34b)) - (224616864 + current).
        int sum = swapped + (((delta | current) ^ delta & 0x34b) - (224616864 + current));
        int shift = value & 0x1f;
        // Addition binds before XOR: sum ^ (rotateRight(sum, shift) ^ (sum + delta)).
        int spread = sum ^ (Integer.rotateRight(sum, shift) ^ sum + delta);
        int acc = sum + value - (Integer.reverse(value) ^ spread) + seed - (spread - delta);
        Integer.rotateLeft(acc, delta & 0x1f);
        Integer.rotateLeft(acc, shift);
        // Each round sets acc to 1814 * acc modulo 2^32: acc 1 becomes 1814 after one round.
        for (int round = 0; round < 3; round++) {
            acc = (acc + acc) * 907;
        }
        // The final XOR brings in delta and spread, which carry value and seed.
        return Integer.rotateLeft(acc, 18) ^ delta ^ spread;
    }
}
