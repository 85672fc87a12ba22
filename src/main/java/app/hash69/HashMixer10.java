/*
 * Provides a set of deterministic mixing routines that turn ints, longs, doubles, bytes, strings,
 * matrices and maps into scrambled values, buckets, chunks, histograms or sorted derived arrays.
 * Each method copies the public seed into local words (usually state, mix and acc), runs a fixed
 * number of add, xor, multiply, shift and rotate rounds per input element, and folds those locals
 * into its output. No method writes a field, so a result depends only on the arguments and the
 * current seed, plus HashScrambler in mixWithHelper, and calls may come in any order. Inputs are
 * capped: arrays at 32 elements, strings at 64 chars, matrices at 16 by 16 and generated lists at
 * 64 entries, while null arguments are treated as empty.
 */
package app.hash69;

import app.hash127.HashScrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer, string and array mixing routines keyed by a seed value.
 */
public final class HashMixer10 {

    /**
     * Every method reads this value; it is public and mutable, so assigning it changes the output
     * of all later calls, and two instances give matching results only while their seeds match.
     */
    public int seed = 251935;
    public final long tag;

    /**
     * Sets only tag; seed keeps its field initializer, so every freshly built instance starts from
     * the same seed and returns the same results for the same arguments.
     */
    public HashMixer10() {
        tag = 162746125L;
    }

    /**
     * Combines two ints with the seed into one int. The pair and seed are XORed, a popcount-based
     * word and a spread word are derived, and two bits of spread rotated by first's low five bits
     * pick one of three updates: branch 0 adjusts spread, 1 adjusts bits, 2 and 3 shift mixed.
     * Swapping first and second changes the result, because first also sets the rotation and a
     * multiplier term.
     */
    public int mixTwoInts(int first, int second) {
        int mixed = second ^ first ^ seed;
        // Integer.bitCount returns 0 to 32, so the XOR can only alter the low six bits of the
        // constant.
        int bits = Integer.bitCount(mixed) ^ 0x9b35219;
        // Subtraction binds tighter than XOR, so this is the constant minus ((bits - seed) ^
        // (constant * first)), all in wrapping int arithmetic.
        int spread = 162746905 - (bits - seed ^ 162746905 * first);
        // The & 3 keeps two bits, so branch is 0 to 3; a rotated spread ending in binary 10 gives
        // 2 and takes the shift path.
        int branch = Integer.rotateRight(spread, first & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                // Addition binds tighter than XOR, so this is (mixed << s) ^ (first + bits), with
                // s taken from the seed's low five bits (0 to 31).
                mixed = mixed << (seed & 0x1f) ^ first + bits;
            } else {
                // The & binds tighter than ^, so the subtracted amount is (bits | spread) ^ (bits
                // & 0x369).
                bits -= (bits | spread) ^ bits & 0x369;
            }
        } else {
            spread -= mixed - first;
        }
        // The scaled seed-plus-spread term is XORed with mixed and with a six-bit left rotation of
        // mixed ^ spread, so the branch outcome reaches the result through spread and mixed.
        return (seed + spread) * 155 - (bits ^ bits) ^ (mixed ^ Integer.rotateLeft(mixed ^ spread, 6));
    }

    /**
     * Turns up to 32 ints into a same-length array of longs where each entry is the running
     * accumulator after that element, so result[i] depends on elements 0 to i and changing one
     * input changes its entry and every later one. Null input yields an empty array. Per element,
     * two rounds mix the value's popcount with the reversed mix word, then four rounds advance
     * state before the element's contribution is subtracted from acc.
     */
    public long[] foldToLongs(int[] values) {
        int state = seed;
        int mix = 0x9b35100 ^ Integer.reverse(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Caps the work at 32 elements; a 40-element array yields a 32-element result and
            // elements 32 to 39 are ignored.
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long acc = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int folded = mix ^ mix;
            for (int round = 0; round < 2; round++) {
                folded = (Integer.bitCount(value) ^ folded) - (folded ^ Integer.reverse(mix));
                mix -= (mix | round) ^ mix & 0x215;
            }
            int scaled = folded * seed - (Integer.highestOneBit(mix) ^ state);
            int kept = scaled - (scaled - scaled);
            Integer.rotateRight(state, mix & 0x1f);
            for (int round = 0; round < 4; round++) {
                state ^= seed * state - (kept - kept);
            }
            // Precedence makes this acc -= (kept & 0xffffffffL) ^ ((long) x << 32) with x =
            // (rotateLeft(kept, 11) + mix) ^ state: kept fills the low half unsigned and x the
            // high half, the mask stopping a negative kept from setting the upper 32 bits.
            acc -= kept & 0xffffffffL ^ (long) (Integer.rotateLeft(kept, 11) + mix ^ state) << 32;
            // Stores the running total rather than a per-element value, which is why each entry
            // carries every earlier contribution.
            result[index] = acc;
        }
        return result;
    }

    /**
     * Maps up to 32 ints to an equally long int array, each output computed from the value at that
     * index and the state, mix and acc carried over from all earlier indices. Null gives an empty
     * array. Per element one inner round updates state or acc, acc absorbs the value, and two bits
     * of acc * value pick one of four adjustments before mix is recomputed and folded into the
     * output.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 162746443;
        int acc = reversedBytes ^ 0x9b3504b;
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
            int step = mix ^ (Integer.reverse(seed) ^ mix);
            // Carried state and acc from the previous element feed in here, so reordering the
            // input changes every later output.
            state -= state - step + (acc + state);
            int rounds = 1;
            // Runs exactly once: rounds starts at 1, the body runs, rounds becomes 0 and the next
            // check breaks.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.reverse(state) ^ step) >= 27) {
                    state -= step * state;
                } else {
                    acc -= step * state;
                }
                rounds = next;
            }
            // step - 2 * step is the two's-complement negation of step; for step = 5 it gives -5,
            // and Integer.MIN_VALUE maps to itself.
            int negated = step - (step + step);
            // acc >> (acc & 0x1f) is an arithmetic shift, so a negative acc keeps its sign bits;
            // the multiply by 415 wraps on overflow.
            acc = (acc + value) * 415 + (acc >> (acc & 0x1f));
            // Selects the branch from the two low bits of the wrapped product; acc = 3 and value =
            // 3 give 9 & 3 = 1, the path that adds a masked form of negated to state.
            int branch = acc * value & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        // Branch 3 resets acc to zero, so the next element starts its acc chain
                        // from zero.
                        acc = state - state;
                    } else {
                        delta = (Integer.bitCount(value) ^ negated) + ((negated | negated) ^ negated & 0x205);
                        state += delta;
                    }
                } else {
                    delta = (negated | negated) ^ negated & 0x23;
                    state += delta;
                }
            } else {
                acc += ((negated | acc) ^ negated & 0x16b) + (state - acc);
            }
            mix = negated - (negated >>> (state & 0x1f));
            // The output XORs a 13-bit rotation of mix with state and acc, all three as left after
            // this element.
            result[index] = Integer.rotateLeft(mix, 13) ^ state ^ acc;
        }
        return result;
    }

    /**
     * Spreads up to 32 ints over at most 16 keys (0 to 15) and returns a LinkedHashMap whose key
     * order is the order in which each key first receives an entry. Each stored element is value ^
     * acc, not the raw value, and because state, mix and acc carry across elements, equal values
     * at different positions can land in different buckets with different stored numbers. Null
     * input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 162746417;
        int acc = reversed ^ 0x9b35031;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int base = state - (state + state) * 245;
            int spread;
            // The & binds tighter than ^, so the test compares (acc | base) ^ (acc & 0x71) with
            // the value; equality picks the rotation-based spread, anything else the
            // multiply-based one.
            if (((acc | base) ^ acc & 0x71) == value) {
                int rotated = base - (Integer.rotateLeft(base, seed & 0x1f) + (Integer.highestOneBit(mix) ^ base));
                spread = rotated ^ Integer.rotateLeft(rotated, acc & 0x1f);
            } else {
                spread = base + (base + acc) * 579;
            }
            // The unsigned shift by mix's low five bits brings two bits of spread to the bottom,
            // so branch is 0 to 3.
            int branch = spread >>> (mix & 0x1f) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix = acc << (value & 0x1f) ^ spread - acc;
                        } else {
                            acc ^= acc + acc ^ (Integer.reverseBytes(value) ^ mix);
                        }
                    } else {
                        delta = spread ^ value;
                        mix += delta;
                    }
                } else {
                    delta = mix + value ^ Integer.rotateRight(mix, acc & 0x1f);
                    mix += delta;
                }
            } else {
                acc = spread << (acc & 0x1f);
            }
            acc = acc + mix - spread * value;
            state = spread + (spread ^ value);
            // Clearing the sign bit before % 16 keeps the key non-negative; a hash of 0x80000011
            // masks to 0x11 = 17 and 17 % 16 = 1.
            int key = ((Integer.rotateLeft(mix, 20) ^ state ^ acc) & 0x7fffffff) % 16;
            // Bucket lists are created lazily on a key's first use, and put after get fixes that
            // key's position in the map's iteration order.
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            // Duplicates are kept, so a list may hold repeated numbers.
            bucket.add(Integer.valueOf(value ^ acc));
        }
        return buckets;
    }

    /**
     * Produces one scrambled byte per input byte (up to 32), keyed by salt ^ seed so the same data
     * under different salts gives different output. State evolves across positions, so each output
     * byte also depends on every earlier input byte. Null data gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int state = salt ^ this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 162746518;
        int acc = bitCount ^ 0x9b35096;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (; index < count; index++) {
            // value is a signed byte, so 0x80 to 0xFF widen to negative ints, e.g. (byte) 0xF0
            // becomes -16 wherever it enters int arithmetic.
            byte value = data[index];
            int base = mix + (acc ^ acc);
            int rounds = 2;
            // Two passes: the do-while decrements rounds from 2 to 1 and then 0, stopping after
            // the second.
            do {
                state += state ^ value;
                acc = (Integer.lowestOneBit(acc) ^ state) + (state ^ base);
            } while (--rounds > 0);
            state -= Integer.reverse(value) ^ state;
            int current = seed;
            int spread = base + (state - state ^ ((state | current) ^ state & 0x318));
            // Two low bits of (state + value) * 339 pick the update: 0 changes acc, 1 changes
            // state, 2 and 3 change spread.
            int branch = (state + value) * 339 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    spread += Integer.reverseBytes(acc) ^ acc;
                } else {
                    state += (acc | spread) ^ acc & 0x385 ^ (acc ^ acc);
                }
            } else {
                acc -= spread ^ current;
            }
            // The shift distance is the byte's low five bits; for value = -16 (0xF0) that is 16.
            int shift = value & 0x1f;
            // Precedence gives (spread >> shift) ^ (state << shift); >> is arithmetic, so a
            // negative spread fills with ones.
            int shifted = spread >> shift ^ state << shift;
            mix = shifted ^ (state << (shifted & 0x1f)) - (acc ^ state);
            // The cast keeps only the low eight bits of the folded int.
            result[index] = (byte) (Integer.rotateLeft(mix, 18) + acc ^ state);
        }
        return result;
    }

    /**
     * Splits the first 64 chars of text, read from the last of those back to the first, into
     * pieces; a piece ends after a char whenever two low bits of a mixed word are zero, and any
     * leftover forms a final piece. Joined in order, the pieces spell the reversed prefix: "abc"
     * is visited as c, b, a and could return ["cb", "a"]. Null or empty text gives an empty array.
     */
    public String[] chunkHashed(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 162746387;
        int acc = reversed ^ 0x9b35013;
        if (text == null) {
            text = "";
        }
        // For a 100-char string length is 64, so indices 63 down to 0 are read and chars 64 onward
        // are never seen.
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(length - 1 - index);
            int rotated = Integer.rotateRight(state, acc & 0x1f) + acc * state;
            int current = seed;
            // The char enters by subtraction from rotated, so it shapes acc and, through acc, mix
            // and state for later chars.
            acc = rotated + ((mix ^ current) + (rotated - c));
            mix = (current | mix) ^ mix & 0x75 ^ ((acc | c) ^ acc & 0x388 ^ (Integer.reverse(acc) ^ acc));
            int product = acc * state;
            // Two low bits of acc * state choose one of four updates; branch 1 sets mix to acc ^
            // c.
            int branch = product & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state ^= mix ^ acc ^ ((acc | state) ^ acc & 0x257);
                    } else {
                        acc = product ^ Integer.rotateLeft(state, mix & 0x1f) ^ acc;
                    }
                } else {
                    mix = acc ^ c;
                }
            } else {
                mix = Integer.rotateRight(state, mix & 0x1f) + (mix + acc) * 471;
            }
            sb = sb.append(c);
            // A piece ends when both low bits of (rotateLeft(mix, 20) + acc) ^ state are zero.
            if (((Integer.rotateLeft(mix, 20) + acc ^ state) & 3) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing piece only when non-empty; every earlier piece holds at least the
        // char that ended it, so no empty string is returned.
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Splits like the other chunkers but reads the first 64 chars in forward order, so joining the
     * pieces gives back that prefix unchanged. Each char updates mix or a local shifted word
     * through one of four branches picked by (state - mix) & 3. state is never reassigned, so it
     * stays equal to seed throughout.
     */
    public String[] chunkByMask(String text) {
        int state = seed;
        int mix = 0x9b351a0 ^ Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(index);
            int shift = mix & 0x1f;
            int shifted = state >>> shift;
            // Subtraction binds tighter than &, so this is (state - mix) & 3.
            int branch = state - mix & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix += Integer.rotateRight(mix, c & 0x1f);
                    } else {
                        mix ^= Integer.rotateRight(state, shift);
                    }
                } else {
                    delta = (state + c) * 711 + (shifted - c);
                    shifted += delta;
                }
            } else {
                delta = Integer.rotateLeft(shifted, shift);
                shifted += delta;
            }
            // Precedence gives (state * c) ^ (mix << (seed & 0x1f)) ^ shifted.
            int folded = state * c ^ mix << (seed & 0x1f) ^ shifted;
            sb = sb.append(c);
            // A piece ends when the low two bits of (rotateLeft(folded, 29) - mix) ^ state are
            // zero.
            if (((Integer.rotateLeft(folded, 29) - mix ^ state) & 3) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Counts the first 64 chars of text into 13 buckets; each char adds 1 to 4 to one bucket, so
     * the sum over all buckets lies between length and 4 * length (10 chars give 10 to 40). Null
     * or empty text returns 13 zeros.
     */
    public int[] hashHistogram(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 162746430;
        int acc = reversed ^ 0x9b3503e;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[13];
        for (int index = 0; index < length; index++) {
            char c = text.charAt(index);
            int base = acc + (seed * mix + (state >> (mix & 0x1f)));
            int spread = (mix + state) * 613 ^ Integer.rotateRight(state, base & 0x1f);
            mix = spread - (Integer.reverseBytes(base) ^ spread);
            int rounds = 2;
            do {
                // Precedence gives state ^ ((base + c) * 739 - (state - base)); the char is mixed
                // in here twice per char.
                int step = state ^ (base + c) * 739 - (state - base);
                state = step + Integer.rotateLeft(step, step & 0x1f);
            } while (--rounds > 0);
            Integer.lowestOneBit(seed);
            Integer.reverse(seed);
            // Four rounds fold base and state into mix; the reversed seed is the same each round,
            // so the change between rounds comes from mix's own reversal.
            for (int round = 0; round < 4; round++) {
                mix += (Integer.reverse(seed) ^ base) + (Integer.reverse(mix) ^ state);
            }
            acc = base + Integer.rotateLeft(state, mix & 0x1f);
            // The sign bit is cleared so % 13 gives 0 to 12, and the amount added is acc's two low
            // bits plus one; acc ending in binary 11 adds 4.
            buckets[((Integer.rotateLeft(mix, 7) - acc ^ state) & 0x7fffffff) % 13] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long, visiting rows top to bottom and columns
     * left to right. A null matrix yields the start values folded, a null row is skipped, and each
     * row uses its own length, so rows of length 2, 0 and 20 process 2 + 0 + 16 cells. The high 32
     * bits come from a fold of mix, acc and state, the low 32 bits are mix itself.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 162746381;
        int acc = reversed ^ 0x9b3500d;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                // Each row is capped separately, so row lengths may differ.
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][col];
                    int step = mix ^ (seed * state ^ ((state | value) ^ state & 0x3d6));
                    int rounds = 1;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        int current = seed;
                        acc = ((step | state) ^ step & 0x3a5) - (acc + current);
                        step -= step - current - (step ^ step);
                        rounds = next;
                    }
                    // A new four-slot array per cell; each lane's low five bits set one rotation
                    // distance for the loop below.
                    int[] lanes = new int[4];
                    acc = (seed + step) * 875 - Integer.rotateRight(state, acc & 0x1f);
                    lanes[0] = (acc | value) ^ acc & 0x2fd;
                    lanes[1] = state + value;
                    lanes[2] = Integer.rotateLeft(acc, value & 0x1f);
                    lanes[3] = step & 0x3a6 ^ (step | step);
                    // Each of the four rounds XORs acc with state rotated right by one lane's
                    // distance, since state ^ state is zero.
                    for (int lane = 0; lane < 4; lane++) {
                        acc ^= Integer.rotateRight(state, lanes[lane] & 0x1f) - (state ^ state);
                    }
                    int current = seed;
                    mix = step ^ step + current - ((current | state) ^ state & 0x3cd);
                }
            }
        }
        // Packs ((rotateLeft(mix, 1) + acc) ^ state) into the high half and mix & 0xffffffffL into
        // the low half; the mask stops a negative mix from setting the upper 32 bits, so mix = -1
        // gives low half 0xFFFFFFFF.
        return (long) (Integer.rotateLeft(mix, 1) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Builds up to 32 derived ints, one per input position, from seed-driven state advanced once
     * per position, then insertion-sorts them: ascending when descending is false, descending when
     * true. Null input gives an empty array. The returned numbers are the derived values, not the
     * inputs.
     */
    public int[] sortAscending(int[] values, boolean descending) {
        int state = seed;
        int mix = 0x9b35209 ^ Integer.reverseBytes(state);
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
            int base = Integer.reverse(seed) ^ state;
            // base - 1 > base holds only when base is Integer.MIN_VALUE, where subtracting 1 wraps
            // to Integer.MAX_VALUE; every other base takes the else path.
            if (base - 1 > base) {
                mix ^= seed * base + ((base | mix) ^ base & 0x3db);
            } else {
                mix -= state * mix;
            }
            state = (state ^ (state + base) * 787 ^ ((base | mix) ^ base & 0x252)) - (mix >>> (mix & 0x1f));
            out[index] = Integer.rotateLeft(base, 31) - mix ^ state;
        }
        // insertion sort
        for (int pos = 1; pos < count; pos++) {
            // key is the element being placed; entries before pos are already in order.
            int key = out[pos];
            int scan;
            // Strict comparisons stop at equal entries, so equal values keep their order. For [3,
            // 1, 2] ascending: pos 1 shifts 3 right giving [1, 3, 2]; pos 2 shifts 3 right and
            // stops at 1, giving [1, 2, 3].
            for (scan = pos - 1; scan >= 0 && (descending ? out[scan] < key : out[scan] > key); scan--) {
                out[scan + 1] = out[scan];
            }
            // scan ends one before the free slot, possibly at -1, so it is bumped to the insert
            // position.
            scan++;
            out[scan] = key;
        }
        return out;
    }

    /**
     * Mixes one int with the seed into another int without loops: the reversed seed ^ input feeds
     * base and spread, one test picks how step is built and a second how folded is built, and the
     * parts are combined with a 17-bit rotation.
     */
    public int mixOne(int input) {
        int reversed = Integer.reverse(seed ^ input) ^ 0x9b3519a;
        int base = 0x9b3519a ^ (reversed * 162746778 ^ (Integer.reverseBytes(seed) ^ 0x9b3519a));
        // (base | base) is base and & binds tighter than ^, so masked is base ^ (base & 0x2c4),
        // which is base with the bits of 0x2c4 cleared.
        int masked = (base | base) ^ base & 0x2c4;
        int spread = masked - ((masked ^ base) + Integer.rotateRight(masked, masked & 0x1f));
        int step;
        // True when base - input, with wrap-around, lands above base: a negative input without
        // overflow, or a positive input that wraps past Integer.MIN_VALUE.
        if (base - input > base) {
            step = base ^ (base + base) * 855 + ((reversed | spread) ^ reversed & 0x141);
            spread ^= step ^ input;
        } else {
            step = base - reversed * spread;
        }
        int folded;
        // step + step is always even, so this branch needs an even reversed.
        if (step + step == reversed) {
            folded = (reversed >>> (reversed & 0x1f)) - spread * step;
        } else {
            folded = reversed ^ reversed ^ spread;
        }
        // Two XORs with step cancel, so combined equals folded.
        int combined = step ^ (step ^ folded);
        int tail = folded + ((reversed ^ input) - (input + combined) * 507);
        return Integer.rotateLeft(combined, 17) + reversed ^ tail;
    }

    /**
     * Folds up to 32 longs into one long. Each long is reduced to an int by XORing its high and
     * low halves, then mixed into state; mix gets four rounds per element and acc is rebuilt from
     * step, folded and mix at the end of each element.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 162746185;
        int acc = reversed ^ 0x9b34f49;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // For value 0x0000000100000002L, value >>> 32 is 1, the XOR is 0x0000000100000003L and
            // the int cast keeps 3.
            int folded = (int) (value ^ value >>> 32);
            for (int round = 0; round < 4; round++) {
                mix -= acc * mix + (seed + acc) * 91;
            }
            // Precedence gives ((acc + masked + mix * mix) * state) ^ (mix >> (state & 0x1f)).
            int step = (acc + (((mix | mix) ^ mix & 0xe3) + mix * mix)) * state ^ mix >> (state & 0x1f);
            state += Integer.rotateLeft(step, mix & 0x1f) ^ state + folded;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = seed;
                if (mix >> (current & 0x1f) == step) {
                    step += current * mix;
                } else {
                    mix += state * step;
                }
                rounds = next;
            }
            acc = step ^ ((folded | mix) ^ mix & 0x27d);
        }
        // High half is ((rotateLeft(mix, 27) + acc) ^ state), low half is mix read unsigned.
        return (long) (Integer.rotateLeft(mix, 27) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Combines two ints and the seed into one int around a single test: when the wrapped product
     * base * first exceeds base, spread is rebuilt from first and a shifted base, otherwise mix is
     * replaced by a constant-based word. first's low five bits also set a rotation and a shift, so
     * the arguments are not interchangeable.
     */
    public int mixPair(int first, int second) {
        int reversed = Integer.reverse(second ^ first ^ seed);
        int mix = 162747033;
        int base = reversed ^ 0x9b35299;
        int rotated = Integer.rotateRight(base, seed & 0x1f);
        int shift = first & 0x1f;
        int spread = rotated ^ Integer.rotateRight(162747033, shift);
        // base = 10 and first = 2 give 20 > 10, the spread path; first = 0 gives 0, the mix path;
        // a product that wraps negative also takes the mix path.
        if (base * first > base) {
            int step = spread + (spread << 25 ^ spread + base);
            spread = step - (step - first - (base << shift));
        } else {
            mix = 0x9b35299 ^ ((base | spread) ^ base & 0x399) + (base + 162747033);
        }
        int kept = base + (spread - spread);
        int folded = kept - (Integer.reverseBytes(seed) ^ kept);
        int tail = spread ^ (spread + first) * 459 + (spread - seed);
        // Precedence gives (rotateLeft(mix, 1) - folded) ^ (tail + ((first | tail) ^ (tail & 0xe6)
        // ^ (folded >> (tail & 0x1f)))).
        return Integer.rotateLeft(mix, 1) - folded ^ tail + ((first | tail) ^ tail & 0xe6 ^ folded >> (tail & 0x1f));
    }

    /**
     * Folds up to 16 by 16 ints into one long like foldMatrix, but reads each row from its last
     * counted column back to its first. Null matrices and rows are skipped and each row uses its
     * own capped length. acc keeps its start value, so the high half mixes that seed-derived word
     * with the final mix and state.
     */
    public long foldMatrixTwo(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 162746521;
        int acc = bitCount ^ 0x9b35099;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // cols - 1 - col walks the capped row backward; for a 20-wide row cols is 16,
                    // so columns 15 down to 0 are read.
                    int value = grid[row][cols - 1 - col];
                    int shift = state & 0x1f;
                    int sum = mix + (state >> shift);
                    // Both shifts use state's low five bits as they were before this reassignment.
                    state = sum >> shift;
                    int step = sum + ((value | state) ^ state & 0x140);
                    mix = step ^ (Integer.highestOneBit(seed) ^ step);
                    Integer.rotateRight(mix, mix & 0x1f);
                    for (int round = 0; round < 4; round++) {
                        // state is fixed inside the loop, so the four rounds subtract 4 * state *
                        // state in total, with wrapping.
                        mix -= state * state;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 6) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, last to first, into one long. Each long becomes an int by XORing its
     * halves; mix is adjusted from state and seed, and state is rebuilt from state, seed, mix and
     * the lowest set bit of that int.
     */
    public long foldLongsTwo(long[] values) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x9b35081;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            // Reverse walk: for three values, indices 2, 1, 0 are read.
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            for (int round = 0; round < 2; round++) {
                // Two rounds each add state >> 1, an arithmetic shift, so mix grows by twice that
                // amount.
                mix += state >> 1;
            }
            int left;
            int right;
            // (mix + mix) * 525 == mix means 1049 * mix == 0 modulo 2^32; 1049 is odd, so only mix
            // = 0 satisfies it.
            if ((mix + mix) * 525 == mix) {
                mix += Integer.lowestOneBit(state) ^ mix ^ (Integer.bitCount(folded) ^ state);
                left = (state + 162746497) * 857;
                right = Integer.highestOneBit(162746497) ^ 0x9b35081;
            } else {
                left = seed | mix;
                right = mix & 0x26;
            }
            mix ^= left ^ right;
            int current = seed;
            state = ((state + current) * 611 + (mix + current) ^ (Integer.lowestOneBit(folded) ^ mix ^ (current ^ 0x9b35081)))
                    + Integer.rotateLeft(162746497, mix & 0x1f);
        }
        // High half is ((rotateLeft(constant, 15) + mix) ^ state).
        return (long) (Integer.rotateLeft(162746497, 15) + mix ^ state) << 32 ^ 162746497 & 0xffffffffL;
    }

    /**
     * Derives three ints from the arguments and seed, adds 1 to 256 to each argument's magnitude,
     * finds the greatest common divisor of the two with Euclid's algorithm, and returns it XORed
     * with a mix of product, step and spread.
     */
    public long gcdMixLong(int first, int second) {
        int mixed = first ^ second ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x9b35003;
        int spread = bits ^ 162746371 + bits;
        int step = 162746371 - ((mixed | 0x9b35003) ^ mixed & 0x147 ^ 0x4d9a8018);
        int product = mixed ^ step * spread;
        // Two low bits of (spread - step) pick the update: 0 trims spread, 1 XORs a scaled sum
        // into spread, 2 and 3 add product squared to step.
        int branch = spread - step & 3;
        if (branch != 0) {
            if (branch != 1) {
                step += product * product;
            } else {
                spread ^= (product + step) * 705;
            }
        } else {
            spread -= (spread | step) ^ spread & 0x24a;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE correct: its magnitude
        // 2147483648 fits in a long, while int Math.abs would return it negative. Adding (product
        // & 0xff) + 1 adds 1 to 256, so the dividend is at least 1.
        long dividend = Math.abs((long) first) + (product & 0xff) + 1L;
        // Same for the divisor; being at least 1, the first remainder never divides by zero.
        long divisor = Math.abs((long) second) + (step & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // Reached once the remainder is zero, with previous holding the gcd; for 12 and 8
                // the remainders are 4 then 0, so 4 is XORed with the mix term.
                return previous ^ (product ^ Integer.rotateLeft(step, 8) - spread);
            }
            // Both operands are positive, so the remainder is non-negative and smaller than
            // dividend, and the loop always ends.
            divisor = previous % dividend;
        }
    }

    /**
     * Mixes two ints and the seed into one int through four identical rounds on acc, then folds
     * acc with bits using a multiply and a 30-bit rotation.
     */
    public int mixTwo(int first, int second) {
        int mixed = second ^ first ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x9b3500c;
        int acc = mixed + (first + mixed);
        int rounds = 4;
        // Runs exactly four times: rounds counts 4, 3, 2, 1 and the check at 0 breaks.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Precedence gives bits - acc - ((acc & 0x31a) ^ (acc | bits)) - (constant - seed).
            acc = bits - acc - (acc & 0x31a ^ (acc | bits)) - (162746380 - seed);
            rounds = next;
        }
        int result = acc * 162746380 + (acc + bits);
        // Precedence gives result ^ (rotateLeft(constant * result + constant, 30) - bits).
        return result ^ Integer.rotateLeft(162746380 * result + 325492752, 30) - bits;
    }

    /**
     * Maps the first 64 chars of input to a same-length string of chars from space (32) to
     * underscore (95). state, mix and acc carry across positions, so each output char depends on
     * its input char and every earlier one. Null gives an empty string.
     */
    public String scrambleString(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 162746334;
        int acc = reversed ^ 0x9b34fde;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char t = input.charAt(index);
            // Addition binds tighter than &; for state = 0 and t = 'a' (97) the branch is 1, which
            // adds mix ^ (mix & 0xe5) to state.
            int branch = state + t & 3;
            int left;
            int right;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc -= (acc | state) ^ acc & 0x27e;
                        } else {
                            state -= Integer.bitCount(acc) ^ acc;
                        }
                    } else {
                        acc ^= state - mix + Integer.rotateLeft(mix, state & 0x1f);
                    }
                } else {
                    left = mix | mix;
                    right = mix & 0xe5;
                    state += left ^ right;
                }
            } else {
                left = Integer.rotateLeft(mix, t & 0x1f);
                right = mix ^ acc;
                state += left ^ right;
            }
            // The distance is (acc - acc * state) & 0x1f, so 0 to 31.
            int rotated = Integer.rotateRight(mix, acc - acc * state & 0x1f);
            acc = (rotated + state) * 883;
            // rotated and acc stay fixed in this loop, so XORing the same product three times
            // equals one XOR.
            for (int round = 0; round < 3; round++) {
                state ^= (rotated + acc) * 465;
            }
            mix = rotated + ((state | state) ^ state & 0x3d6);
            // The & 0x3f keeps 0 to 63 and + 32 maps it into 32 to 95; a masked value of 33 yields
            // 'A' (65).
            builder.append((char) (((Integer.rotateLeft(mix, 30) - acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Counts the first 64 chars of s, read last to first, into 15 buckets, adding 1 to 4 per char
     * (acc's two low bits plus one). Null or empty s gives 15 zeros.
     */
    public int[] histogramString(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 162747072;
        int acc = bitCount ^ 0x9b352c0;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        for (int index = 0; index < length; index++) {
            char c = s.charAt(length - 1 - index);
            int base = acc - (acc * acc + (state + state));
            state += c ^ mix ^ base * state;
            Integer.lowestOneBit(state);
            Integer.rotateLeft(mix, state & 0x1f);
            for (int round = 0; round < 3; round++) {
                state = state + mix ^ (Integer.lowestOneBit(mix) ^ mix);
            }
            int spread = base + ((base >> (mix & 0x1f)) + (base + state));
            int current = seed;
            mix ^= state << (current & 0x1f);
            acc = spread + (spread ^ current);
            // Precedence gives (mix | seed) ^ (mix & 0x116), whose two low bits pick the branch.
            int branch = 3 & ((mix | current) ^ mix & 0x116);
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state = current + state + ((state | acc) ^ acc & 0x363);
                    } else {
                        acc += (state << (current & 0x1f)) + (mix >>> (current & 0x1f));
                    }
                } else {
                    state -= mix >>> (acc & 0x1f) ^ acc + state;
                }
            } else {
                acc ^= state * state;
            }
            // The sign bit is cleared so % 15 gives 0 to 14.
            buckets[((Integer.rotateLeft(mix, 5) - acc ^ state) & 0x7fffffff) % 15] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Builds up to 32 derived ints from the inputs and carried state, then orders them with
     * selection sort, ascending unless descending is true. Null input gives an empty array.
     */
    public int[] sortByPivot(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 162746675;
        int acc = reversed ^ 0x9b35133;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = mix - (acc ^ state ^ acc >>> (mix & 0x1f)) ^ acc - value - (seed + acc);
            int diff = state - (state ^ step);
            state = diff - (Integer.highestOneBit(step) ^ diff);
            mix = step + value * step;
            for (int round = 0; round < 2; round++) {
                acc += mix * state - (seed + state);
                mix -= (state + state) * 37;
            }
            out[index] = Integer.rotateLeft(mix, 16) + acc ^ state;
        }
        // selection sort
        int nextStart;
        // start moves to nextStart, set to start + 1 inside the body, and each pass fixes the
        // smallest or largest remaining value at out[start].
        for (; start < count; start = nextStart) {
            int scan;
            nextStart = scan = start + 1;
            int best = start;
            for (; scan < count; scan++) {
                // Strict comparison keeps the first-seen extreme among equals. Ascending [3, 1,
                // 2]: start 0 picks index 1 giving [1, 3, 2]; start 1 picks index 2 giving [1, 2,
                // 3]; start 2 swaps with itself.
                if (descending ? out[scan] > out[best] : out[scan] < out[best]) {
                    best = scan;
                }
            }
            // The swap runs even when best equals start, which leaves the array unchanged; swaps
            // can move equal values past each other, so this sort does not keep their order.
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles: each output is the input times a factor from 1 to 128, divided by
     * |acc| + 1, where acc is mixed from the input's low 32 IEEE 754 bits and state carried from
     * earlier positions. Zero stays zero, NaN stays NaN, and infinities stay infinite since the
     * divisor is finite and at least 1. Null gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 162746361;
        int acc = reversedBytes ^ 0x9b34ff9;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // The int cast keeps the low 32 bits of the bit pattern; for 1.0, whose pattern is
            // 0x3FF0000000000000, that is 0.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int step = state * acc;
            for (int round = 0; round < 4; round++) {
                if (acc - acc < 25) {
                    acc -= step ^ acc;
                } else {
                    step += mix - round ^ Integer.rotateLeft(acc, seed & 0x1f);
                }
            }
            int low = Integer.lowestOneBit(mix) ^ step;
            int sum = step + bits;
            mix -= low + sum * 949;
            acc = mix >> (step & 0x1f);
            if (sum * 661 != bits) {
                state = step + ((bits ^ step) + (Integer.lowestOneBit(mix) ^ step));
                acc += seed * mix;
            } else {
                state = step ^ sum * 121 - (acc - acc);
            }
            // The & 0x7f gives 0 to 127, so the multiplier is 1.0 to 128.0; converting acc to
            // double before Math.abs keeps Integer.MIN_VALUE positive (2147483648.0), so the
            // divisor runs from 1.0 to 2147483649.0.
            out[index] = values[index] * (((Integer.rotateLeft(mix, 17) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Returns count longs (0 to 64) from seed ^ count, so the sequence depends on count itself and
     * not only on how many entries are taken. Each entry packs a fold of mix, acc and the fixed
     * mixed word in the high half and mix in the low half.
     */
    public List<Long> generateLongs(int count) {
        int mixed = this.seed ^ count;
        int reversed = Integer.reverse(mixed);
        int mix = 162746208;
        int acc = reversed ^ 0x9b34f60;
        List<Long> list = new ArrayList<>();
        // Math.max clamps negatives to 0 and Math.min caps at 64; count = 100 yields 64 entries,
        // count = -3 none.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int base = acc - (mix - mix ^ acc * mixed);
            int current = seed;
            int spread = base + (mixed - base - mix * current);
            int sum = current + mixed + (spread + mixed) * 349;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Doubles sum and adds spread, once per each of the two rounds.
                sum += sum + spread;
                spread -= (spread | next) ^ spread & 0x343;
                rounds = next;
            }
            mix = sum + mixed ^ mixed * mixed ^ sum;
            acc = spread - ((mix | index) ^ mix & 0x38e);
            list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 30) + acc ^ mixed) << 32 ^ mix & 0xffffffffL));
        }
        return list;
    }

    /**
     * Maps up to 32 bytes to scrambled bytes keyed by salt ^ seed; each byte gets four state
     * rounds, then its low five bits set a rotation of acc that feeds mix. State carries across
     * positions. Null gives an empty array.
     */
    public byte[] scrambleBytesTwo(byte[] data, int salt) {
        int state = salt ^ seed;
        int bitCount = Integer.bitCount(state);
        int mix = 162747036;
        int acc = bitCount ^ 0x9b3529c;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            Integer.reverseBytes(acc);
            Integer.rotateLeft(state, state & 0x1f);
            for (int round = 0; round < 4; round++) {
                state += mix << (state & 0x1f) ^ acc - seed;
            }
            // The byte's low five bits are the same after sign extension as unsigned; (byte) 0xE7
            // gives 7.
            int step = Integer.rotateLeft(acc, value & 0x1f) ^ (acc >> (state & 0x1f)) + (acc - acc);
            mix = step ^ (step + acc) * 117;
            // The cast keeps only the low byte of the fold.
            out[index] = (byte) (Integer.rotateLeft(mix, 26) ^ state ^ acc);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last to first, into one long; each long's high-XOR-low int enters
     * through products with state and acc. After two rounds on mix and state, acc is recomputed,
     * then either rebuilt from mix and the folded int (when it came out zero) or state is
     * scrambled.
     */
    public long foldLongsThree(long[] values) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 162746654;
        int acc = reversedBytes ^ 0x9b3511e;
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
            mix += state * folded ^ acc * state;
            // Two XORs with acc cancel, so bits is acc's popcount, 0 to 32.
            int bits = Integer.bitCount(acc) ^ acc ^ acc;
            state -= seed ^ mix;
            int rounds = 2;
            do {
                mix = Integer.rotateRight(state, seed & 0x1f) - (mix ^ Integer.lowestOneBit(seed));
                state ^= Integer.reverse(mix);
            } while (--rounds > 0);
            // bits + mix - 2 * mix is bits - mix, so acc is zero exactly when mix equals bits.
            acc = bits + mix - (mix + mix);
            if (acc == 0) {
                acc = (mix + folded) * 241 ^ acc - folded;
            } else {
                state ^= (state + state) * 913;
            }
        }
        return (long) (Integer.rotateLeft(mix, 19) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Counts the first 64 chars of s into 11 buckets. mix keeps its start value, so every char
     * adds the same amount, (mix & 3) + 1, and the bucket sum is length times that; the bucket
     * choice varies through state and the char-derived masked word. Null or empty s gives 11
     * zeros.
     */
    public int[] histogramTwo(String s) {
        int state = seed;
        int mix = 0x9b350a8 ^ Integer.reverse(state);
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        int[] buckets = new int[11];
        for (int index = 0; index < length; index++) {
            char c = s.charAt(index);
            int base = state + ((mix | state) ^ mix & 0x1e0);
            state = base + (seed ^ base);
            // Precedence gives (state | c) ^ (state & 0x288).
            int masked = (state | c) ^ state & 0x288;
            int rounds = 3;
            // Three rounds with next 2, 1, 0; when the last round takes the else path, state
            // becomes masked * 735.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((state + masked) * 235 == mix) {
                    // The XOR with state cancels, so state becomes masked.
                    state ^= masked ^ state;
                } else {
                    state = (masked + next) * 735;
                }
                rounds = next;
            }
            // Unsigned shift by the char's low five bits, then & 3: 0 grows masked, 1 byte-swaps
            // into state, 2 and 3 XOR the seed's top bit and mix into masked.
            int branch = masked >>> (c & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    masked ^= Integer.highestOneBit(seed) ^ mix;
                } else {
                    state ^= Integer.reverseBytes(state);
                }
            } else {
                masked += (masked + mix) * 829 + (mix + mix) * 11;
            }
            // The sign bit is cleared so % 11 gives 0 to 10.
            buckets[((Integer.rotateLeft((Integer.bitCount(mix) ^ state) - (masked ^ Integer.reverse(mix)), 27) - mix ^ state) & 0x7fffffff)
                    % 11] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 chars of s, read last to first, into pieces; a piece ends when bit 2
     * (value 4) of the mixed word is clear. Null or empty s gives an empty array.
     */
    public String[] chunkTwo(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 162746923;
        int acc = bitCount ^ 0x9b3522b;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = s.charAt(length - 1 - index);
            acc ^= state ^ state;
            // Signed comparison of the wrapped product with mix: true grows mix and trims acc,
            // false changes state.
            if ((acc + state) * 123 >= mix) {
                mix += state * acc;
                acc -= (acc | mix) ^ acc & 0x2a0;
            } else {
                state ^= (Integer.bitCount(seed) ^ mix) + (mix >>> (acc & 0x1f));
            }
            int xored = state ^ c;
            mix += xored + xored;
            int rounds = 3;
            int rotated;
            // Three passes; only rotated from the last pass feeds state.
            do {
                acc -= (mix + mix) * 527;
                rotated = Integer.rotateLeft(acc, mix & 0x1f) - (acc - seed);
            } while (--rounds > 0);
            state = rotated - ((Integer.reverseBytes(acc) ^ mix) + (rotated + rotated));
            sb = sb.append(c);
            // The & 4 tests a single bit, so a cut happens when bit 2 is zero.
            if (((Integer.rotateLeft(mix, 18) ^ state ^ acc) & 4) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Like gcdMixLong: derives combined, mix and tail from the arguments and seed, adds 1 to 256
     * to each argument's magnitude, finds their gcd with Euclid's algorithm and XORs it with a mix
     * term.
     */
    public long gcdMixTwo(int first, int second) {
        int mixed = first ^ second ^ this.seed;
        int reversed = Integer.reverse(mixed);
        int mix = 162746428;
        int acc = reversed ^ 0x9b3503c;
        // Precedence gives (constant - first) & 3.
        int branch = 162746428 - first & 3;
        int rounds = 1;
        if (branch != 0) {
            // Branch 1 subtracts the seed-based term, branches 2 and 3 the acc-based term.
            mixed -= branch != 1 ? (acc + acc) * 161 ^ 0x850d8e10 : (this.seed | 0x9b3503c) ^ 8 ^ acc * first;
        } else {
            mix = 0x9b3503c ^ acc + 162746428;
        }
        int current = this.seed;
        int spread = mixed - ((acc ^ acc * current) >>> (first & 0x1f) ^ mix >>> (current & 0x1f));
        int rotated = mix - spread ^ Integer.rotateLeft(spread, spread & 0x1f);
        int tail = (Integer.reverse(first) ^ mix) - (rotated + this.seed) * 867;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (((spread | mix) ^ spread & 0x15f) <= mix) {
                tail -= (spread ^ spread) + (this.seed + mix);
            } else {
                mix -= Integer.reverse(next) ^ spread;
            }
            rounds = next;
        }
        int combined = spread + (tail ^ first ^ spread + spread);
        // Widening before Math.abs keeps Integer.MIN_VALUE's magnitude; both operands are at least
        // 1.
        long dividend = Math.abs((long) first) + (combined & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (mix & 0xff) + 1L;
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // previous holds the gcd; operands 9 and 6 give remainders 3 then 0, so 3 is XORed
                // with the mix term.
                return previous ^ (combined ^ Integer.rotateLeft(mix, 19) + tail);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Scans up to 32 values, advancing state, mix and acc at each, and returns the last index
     * whose derived word (rotateLeft(mix, 25) + acc) ^ state equals target, or -1 when none
     * matches or values is null or empty. target also seeds state, so one array can match at
     * different places for different targets. Every counted element is visited, with no early
     * exit.
     */
    public int indexOfMatch(int[] values, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int mix = 162746854;
        int acc = bitCount ^ 0x9b351e6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = acc ^ Integer.rotateRight(state, state & 0x1f);
            if (((mix | state) ^ mix & 0x27e) > mix) {
                step = (step ^ (state ^ mix)) + (mix - seed);
            } else {
                state = (mix ^ value) - (state >>> (seed & 0x1f));
            }
            mix = (step >> (value & 0x1f)) - (step - seed) + (state >>> (state & 0x1f));
            acc = step + Integer.rotateRight(mix, mix & 0x1f);
            if ((Integer.rotateLeft(mix, 25) + acc ^ state) == target) {
                // Later matches overwrite earlier ones, so the last match wins.
                found = index;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 chars of s, read last to first, into pieces ending where
     * (rotateLeft(mix, 20) + step) ^ state has both low bits zero. state stays equal to seed and
     * the char is only appended, so cut points depend on position and seed, not on the text. Null
     * or empty s gives an empty array.
     */
    public String[] chunkThree(String s) {
        int state = seed;
        Integer.bitCount(state);
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int mix = 162746704;
        for (int index = 0; index < length; index++) {
            char c = s.charAt(length - 1 - index);
            int base = (state ^ state) + (Integer.reverseBytes(mix) ^ state);
            int round = 0;
            int rounds;
            // Runs rounds 0 and 1, and also leaves rounds at 2 for the loop after it.
            while (true) {
                rounds = 2;
                if (round >= 2) {
                    break;
                }
                if (Integer.rotateLeft(base, state & 0x1f) <= round) {
                    mix -= base ^ base;
                } else {
                    base += (base | round) ^ base & 0x21c;
                }
                round++;
            }
            int step = base - this.seed * state;
            // Two rounds, driven by the rounds value set above.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                step ^= Integer.rotateLeft(mix, state & 0x1f);
                mix = (step | step) ^ step & 0x230;
                rounds = next;
            }
            sb = sb.append(c);
            if (((Integer.rotateLeft(mix, 20) + step ^ state) & 3) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Returns the last index whose derived word rotateLeft(mix, 29) ^ state ^ acc equals target,
     * else -1; target seeds state, and null or empty input gives -1.
     */
    public int indexOfMatchTwo(int[] values, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int mix = 162746930;
        int acc = bitCount ^ 0x9b35232;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // True when acc - seed, with wrap-around, lands above acc, such as a negative seed
            // without overflow.
            if (acc - seed > acc) {
                state -= Integer.rotateLeft(mix, mix & 0x1f);
            } else {
                mix += acc * acc - (Integer.bitCount(0) ^ acc);
            }
            int rounds = 3;
            // Three passes; each subtracts or adds a seed- and state-based term to mix.
            do {
                if (Integer.rotateRight(state, acc & 0x1f) != acc) {
                    mix -= (seed + state) * 655 ^ (Integer.reverse(value) ^ state);
                } else {
                    mix += state * mix - (acc ^ acc);
                }
            } while (--rounds > 0);
            state = state - seed ^ (Integer.lowestOneBit(acc) ^ mix);
            int spread = mix ^ ((acc + acc) * 119 ^ Integer.rotateRight(acc, mix & 0x1f));
            int folded = spread ^ state + acc - (spread - spread);
            mix = folded ^ (Integer.bitCount(seed) ^ state ^ acc * folded);
            if ((Integer.rotateLeft(mix, 29) ^ state ^ acc) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Mixes two ints and the seed into one int in a fixed sequence with one test; first's low five
     * bits set the left shift of mixed.
     */
    public int mixBits(int first, int second) {
        int mixed = second ^ first ^ this.seed;
        int bits = Integer.bitCount(mixed) ^ 0x9b34f9e;
        int spread = bits ^ mixed + mixed - (bits ^ first);
        // Subtraction binds tighter than XOR and spread - spread is 0, so step equals the
        // constant.
        int step = 0x9b34f9e ^ spread - spread;
        int shifted = mixed << (first & 0x1f) ^ mixed;
        // With step equal to the constant, this compares spread minus it with it in wrapped
        // arithmetic.
        if (spread - step <= step) {
            int current = this.seed;
            shifted ^= step + current + (shifted - current);
        } else {
            step ^= step - shifted - (Integer.highestOneBit(1) ^ shifted);
        }
        return shifted ^ Integer.rotateLeft(step, 16) ^ spread;
    }

    /**
     * Returns the last index whose derived word (rotateLeft(mix, 16) - acc) ^ state equals target,
     * else -1; target seeds state, and null or empty input gives -1.
     */
    public int indexOfMatchThree(int[] values, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int mix = 162746241;
        int acc = bitCount ^ 0x9b34f81;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int doubled = state + state - (mix - mix);
            // Addition binds tighter than >>, so the sum is shifted right arithmetically by the
            // value's low five bits.
            state = (doubled >> (state & 0x1f)) + ((state | doubled) ^ doubled & 0x2ff) >> (value & 0x1f);
            int step = (acc >>> (doubled & 0x1f)) - (doubled & 0x2ba ^ (doubled | state));
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // next runs 3, 2, 1, 0 over the four rounds, so the threshold drops each round.
                if (state - step > next) {
                    step -= (state << (step & 0x1f)) - (step >> (state & 0x1f));
                } else {
                    acc -= state ^ step ^ (state + acc) * 51;
                }
                rounds = next;
            }
            mix = step - ((value | acc) ^ acc & 0x1d1);
            if ((Integer.rotateLeft(mix, 16) - acc ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Returns 0 to 64 longs from seed ^ count like generateLongs, with each entry also mixing in
     * its distance from the end of the list.
     */
    public List<Long> generateLongsTwo(int count) {
        int mixed = seed ^ count;
        int bitCount = Integer.bitCount(mixed);
        int mix = 162746782;
        int acc = bitCount ^ 0x9b3519e;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // For limit 4, indices 0 to 3 give reverseIndex 3 down to 0.
            int reverseIndex = limit - 1 - index;
            int base = mix + (mixed ^ mixed);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int step = acc + (acc + mixed) * 159;
                acc = step - (((mixed | base) ^ mixed & 0x3cd) - (step - step));
                rounds = next;
            }
            for (int round = 0; round < 4; round++) {
                acc ^= Integer.rotateLeft(base, mixed & 0x1f) ^ mixed * acc;
            }
            mix = base - (base - seed ^ (base ^ reverseIndex)) - ((reverseIndex | acc) ^ acc & 0xe2 ^ acc << (mixed & 0x1f));
            list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 21) - acc ^ mixed) << 32 ^ mix & 0xffffffffL));
        }
        return list;
    }

    /**
     * Straight-line mix of one int with the seed, without branches or loops; the input's low five
     * bits set the arithmetic shift of base and the rotation of folded.
     */
    public int mixOneTwo(int input) {
        int mixed = seed ^ input;
        int reversed = Integer.reverse(mixed);
        int base = reversed ^ 0x9b35079;
        int shift = input & 0x1f;
        int spread = mixed + ((base >> shift) + reversed);
        int offset = 162746489 + (input ^ 0x9b35079);
        int sum = base + offset;
        int step = offset + (sum ^ sum * 601);
        // Precedence gives (base >> (step & 0x1f)) ^ (spread - base) ^ step.
        int folded = base >> (step & 0x1f) ^ spread - base ^ step;
        int tail = spread ^ Integer.rotateRight(folded, shift) + (spread + base) * 799;
        return Integer.rotateLeft(folded, 24) - base ^ tail;
    }

    /**
     * Returns the last index whose derived word rotateLeft(scaled, 29) ^ state ^ mix equals
     * target, else -1; scaled is (value + state) * 683, so each element's own value enters
     * directly.
     */
    public int findIndex(int[] values, int target) {
        int state = seed ^ target;
        int mix = 0x9b3519f ^ Integer.reverseBytes(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int[] lanes = new int[4];
            int value = values[index];
            int shift = value & 0x1f;
            int scaled = (value + state) * 683;
            lanes[0] = mix + mix;
            lanes[1] = scaled << (scaled & 0x1f);
            lanes[2] = state >>> (seed & 0x1f);
            lanes[3] = Integer.bitCount(state) ^ state;
            // Each lane's low five bits set one unsigned shift of scaled subtracted from mix.
            for (int lane = 0; lane < 4; lane++) {
                mix -= Integer.rotateRight(scaled, seed & 0x1f) - (scaled >>> (lanes[lane] & 0x1f));
            }
            // A value with low five bits zero shifts by 0, so state doubles.
            state += state >> shift;
            if ((Integer.rotateLeft(scaled, 29) ^ state ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles, with the factor from (rotateLeft(mix, 20) + acc)
     * ^ state and three inner rounds on mix per element. Null gives an empty array.
     */
    public double[] scaleDoublesTwo(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 162746246;
        int acc = reversed ^ 0x9b34f86;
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
            // Precedence gives acc ^ (acc + acc).
            int step = acc ^ acc + acc;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (state + mix < step) {
                    mix += Integer.rotateRight(state, bits & 0x1f) ^ step + state;
                } else {
                    mix ^= mix * state - (step - step);
                }
                rounds = next;
            }
            acc = step ^ (step ^ step) + Integer.rotateLeft(state, state & 0x1f);
            int current = seed;
            int diff = (state ^ mix) - (mix + current);
            mix = diff - current;
            state = (diff ^ mix) - (acc >>> (acc & 0x1f));
            // The factor is 1.0 to 128.0 and the divisor at least 1.0, so zero stays zero and NaN
            // stays NaN.
            out[index] = values[index] * (((Integer.rotateLeft(mix, 20) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Like gcdMixLong: derives mixed, step and tail, adds 1 to 256 to each argument's magnitude,
     * finds their gcd with Euclid's algorithm and XORs it with a mix term.
     */
    public long gcdMixThree(int first, int second) {
        int mixed = first ^ second ^ this.seed;
        int bits = 0x9b35128 ^ Integer.bitCount(mixed);
        int rotated = Integer.rotateLeft(mixed, 8);
        int current = this.seed;
        int spread = bits + (rotated * current + ((current | bits) ^ bits & 0x1a0));
        int step;
        // Any XOR result other than 15 rotates rotated by the seed's low five bits into mixed,
        // which then supplies the dividend's low-byte offset.
        if ((Integer.reverseBytes(mixed) ^ spread) != 15) {
            mixed = Integer.rotateRight(rotated, this.seed & 0x1f);
            step = rotated - (Integer.bitCount(this.seed) ^ rotated);
        } else {
            step = rotated + (Integer.rotateLeft(mixed, rotated & 0x1f) - mixed * rotated);
        }
        int tail = spread + (step << (step & 0x1f));
        // Widening before Math.abs keeps Integer.MIN_VALUE's magnitude; both operands are at least
        // 1.
        long dividend = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (step & 0xff) + 1L;
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // previous holds the gcd once the remainder reaches zero.
                return previous ^ (mixed ^ Integer.rotateLeft(step, 5) + tail);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Folds up to 16 by 16 ints into one long, reading each row backward. Per cell, state absorbs
     * mix ^ value, acc is set from state shifted by lane distances, and mix and acc then take in
     * step and the value. Null matrices and rows are skipped.
     */
    public long foldMatrixThree(int[][] matrix) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 162746687;
        int acc = reversedBytes ^ 0x9b3513f;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int[] lanes = new int[2];
                    int value = matrix[row][cols - 1 - col];
                    state -= (mix ^ value) + (acc ^ acc);
                    lanes[0] = acc + acc;
                    lanes[1] = state ^ mix;
                    // state stays fixed in this loop and each round overwrites acc, so acc ends as
                    // state << ((state ^ mix) & 0x1f) from the second lane.
                    for (int lane = 0; lane < 2; lane++) {
                        acc = state << (lanes[lane] & 0x1f);
                    }
                    int step = acc + (mix ^ acc);
                    mix ^= mix + step;
                    acc = step + (value + mix);
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 3) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Hashes the first 64 chars of input with a key into one int; state starts at key ^ seed, so
     * the same text under different keys hashes differently. Null and empty input both return the
     * value computed from the start words alone.
     */
    public int hashString(String input, int key) {
        int state = key ^ seed;
        int reversed = Integer.reverse(state);
        int mix = 162746581;
        int acc = reversed ^ 0x9b350d5;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int index = 0; index < length; index++) {
            char c = input.charAt(index);
            // Each of the three rounds resets mix to state - c, so only acc accumulates across
            // rounds.
            for (int round = 0; round < 3; round++) {
                mix = state - c;
                acc ^= (Integer.highestOneBit(mix) ^ acc) + (mix + round) * 175;
            }
            int step = state ^ mix * acc - Integer.rotateLeft(acc, state & 0x1f);
            mix -= mix * step ^ (step ^ c);
            // state is rebuilt from step, so the previous state reaches later chars only through
            // step.
            state = (seed + step) * 975 + step;
            int rounds = 2;
            // Two passes fold state and the char into mix and acc.
            do {
                mix ^= (state | c) ^ state & 0x172 ^ ((mix | state) ^ mix & 0xc8);
                acc ^= state - acc;
            } while (--rounds > 0);
        }
        return Integer.rotateLeft(mix, 23) - acc ^ state;
    }

    /**
     * Maps up to 32 bytes to scrambled bytes keyed by salt ^ seed; state and mix are rebuilt per
     * byte from carried acc and mix, and acc absorbs each byte by XOR, so later outputs depend on
     * earlier bytes. Null gives an empty array.
     */
    public byte[] scrambleBytesThree(byte[] data, int salt) {
        int state = salt ^ seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 162746735;
        int acc = reversedBytes ^ 0x9b3516f;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            // Lanes are fixed before the loop and each round overwrites state, so state ends as
            // (mix + state + acc) * 447 - mix * mix from lanes[1].
            int[] lanes = {acc ^ mix, mix + state};
            for (int lane = 0; lane < 2; lane++) {
                state = (lanes[lane] + acc) * 447 - mix * mix;
            }
            // The two XORs with state cancel, so step is the sign-extended byte, -1 for 0xFF.
            int step = state ^ (state ^ value);
            int rounds = 4;
            // step, acc and seed stay fixed here and mix is set without reading its old value, so
            // all four rounds give the same mix.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix = (step << (acc & 0x1f)) - (seed ^ step);
                rounds = next;
            }
            // The byte is sign-extended, so 0x80 XORs in 0xFFFFFF80.
            acc ^= value;
            mix += seed + mix ^ Integer.rotateLeft(step, acc & 0x1f);
            state = step - ((acc >> (value & 0x1f)) - (step ^ acc));
            out[index] = (byte) (Integer.rotateLeft(mix, 4) ^ state ^ acc);
        }
        return out;
    }

    /**
     * Hashes the first 64 chars of s, read last to first, with a salt into one int; state starts
     * at salt ^ seed. Null and empty s return the value from the start words.
     */
    public int hashStringTwo(String s, int salt) {
        int state = salt ^ this.seed;
        int reversed = Integer.reverse(state);
        int mix = 162746950;
        int acc = reversed ^ 0x9b35246;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        for (int index = 0; index < length; index++) {
            char c = s.charAt(length - 1 - index);
            int zero = state - state;
            int step = acc ^ ((mix + acc) * 567 ^ zero);
            Integer.reverseBytes(this.seed);
            acc = step ^ zero + step * c;
            int current = this.seed;
            mix = (current | acc) ^ acc & 0x2ed ^ (state ^ current);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // acc + acc equals 6 only when acc is 3 or 3 + 2^31; otherwise each round adds
                // (state + c) * 251 to mix.
                mix += acc + acc != 6 ? (state + c) * 251 : acc >> (state & 0x1f);
                rounds = next;
            }
            int high = Integer.highestOneBit(c) ^ acc;
            state = (state ^ Integer.reverseBytes(acc)) + high;
        }
        return Integer.rotateLeft(mix, 21) + acc ^ state;
    }

    /**
     * Splits the first 64 chars of s, read last to first, into pieces; a piece ends when bit 1
     * (value 2) of (rotateLeft(mix, 12) - acc) ^ state is clear. Null or empty s gives an empty
     * array.
     */
    public String[] chunkFour(String s) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 162746200;
        int acc = reversedBytes ^ 0x9b34f58;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = s.charAt(length - 1 - index);
            for (int round = 0; round < 4; round++) {
                int step = state ^ (mix + state) * 117;
                state = step - ((Integer.lowestOneBit(seed) ^ step) - ((step | acc) ^ step & 0x197));
            }
            // Precedence gives (state * state) ^ (state >> (mix & 0x1f)).
            state = state * state ^ state >> (mix & 0x1f);
            Integer.bitCount(state);
            mix = acc - state;
            sb = sb.append(c);
            if (((Integer.rotateLeft(mix, 12) - acc ^ state) & 2) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Counts up to 32 keys after tagging each: the trimmed key, with null becoming "", gets a hex
     * suffix of a five-bit mixed word, 0 to 1f, and counts go into a LinkedHashMap in first-seen
     * order. Different keys can merge: " ab" and "ab" trim alike, and "a" with suffix "1a" reads
     * the same as "a1" with suffix "a". The hash uses the untrimmed key.
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 162746289;
        int acc = reversedBytes ^ 0x9b34fb1;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String key = keys[index];
            int hash;
            if (key == null) {
                hash = 0;
            } else {
                // Equal strings give equal hashCode, but the suffix still depends on state carried
                // from earlier keys, so equal keys can get different tags.
                hash = key.hashCode();
            }
            int[] lanes = new int[2];
            int shift = hash & 0x1f;
            lanes[0] = state >>> shift;
            lanes[1] = mix >> shift;
            for (int lane = 0; lane < 2; lane++) {
                acc = acc + lanes[lane] - (state >> (seed & 0x1f));
            }
            mix ^= state * state - (state - state);
            int step = state + (mix * state - (mix + state) * 399);
            acc += ((mix | acc) ^ mix & 0x255) + (step - hash);
            state = step + Integer.rotateRight(acc, step & 0x1f);
            String original = keys[index];
            // The & 0x1f keeps 0 to 31, so toHexString yields one or two lowercase hex digits; 26
            // gives "1a".
            String tagged = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 3) ^ state ^ acc) & 0x1f);
            Integer existing = counts.get(tagged);
            int total = 1;
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Folds up to 32 longs into one long; state absorbs each reversed folded int, two rounds scale
     * mix, and mix * mix & 3 then decides whether mix is adjusted and the element ends early or
     * state is XORed with a seed-based delta.
     */
    public long foldLongsFour(long[] values) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 162746977;
        int acc = reversedBytes ^ 0x9b35261;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int step = Integer.reverse(folded) ^ mix;
            state += (step - ((step | mix) ^ step & 0x3ce ^ mix * state) | state) ^ state & 0x2c2;
            int rounds = 2;
            // Passes with rounds 2 then 1 multiply mix by 3 and then by 2, so by 6 overall; acc
            // ends as state + folded.
            do {
                acc = state + folded;
                mix += mix * rounds;
            } while (--rounds > 0);
            // An even mix gives 0 and an odd mix gives 1, since an odd square is 1 modulo 4.
            int branch = mix * mix & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    mix += (mix + mix) * 15 - Integer.rotateLeft(acc, acc & 0x1f);
                    // continue skips the state update below, so elements with odd mix leave state
                    // as set above.
                    continue;
                }
                delta = seed + mix;
            } else {
                delta = (seed + mix) * 73 - (mix >> (mix & 0x1f));
            }
            state = delta ^ state;
        }
        return (long) (Integer.rotateLeft(mix, 9) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns 0 to 64 longs from seed ^ count; mixed changes at every step, growing by its own
     * unsigned shift by index & 0x1f.
     */
    public List<Long> generateLongsThree(int count) {
        int mixed = seed ^ count;
        int reversed = Integer.reverse(mixed);
        int mix = 162746863;
        int acc = reversed ^ 0x9b351ef;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int base = mix - (mix + mixed + (mixed + index));
            int shift = index & 0x1f;
            // At index 0 the shift is 0, so mixed doubles; at index 32 the mask wraps the shift
            // back to 0.
            mixed += mixed >>> shift;
            int rounds = 3;
            int branch = (acc + base) * 731 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = (base | base) ^ base & 0x21e;
                } else {
                    mixed ^= acc - seed;
                }
            } else {
                acc += base - seed + (mixed + acc) * 11;
            }
            int step = (seed ^ mixed) - (mixed + mixed);
            mix = step ^ (acc << (step & 0x1f)) - (acc + mixed) * 351;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // highestOneBit(next) for next 2, 1, 0 is 2, 1, 0.
                if ((Integer.highestOneBit(next) ^ mix) != next) {
                    acc = (mix ^ mix) - (acc >> shift);
                } else {
                    acc += seed * mixed + ((mix | acc) ^ mix & 0x4b);
                }
                rounds = next;
            }
            list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 8) ^ mixed ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return list;
    }

    /**
     * Mixes one int with the seed: three rounds update mix or mixed, then rotations and
     * subtractions fold mix, acc and input into the result.
     */
    public int mixOneThree(int input) {
        int mixed = this.seed ^ input;
        int reversedBytes = Integer.reverseBytes(mixed);
        int mix = 162746561;
        int acc = reversedBytes ^ 0x9b350c1;
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // mixed + next differs from mixed exactly when next is non-zero, so the rounds with
            // next 2 and 1 update mix and only the last round rewrites mixed.
            if (mixed + next != mixed) {
                mix += (Integer.reverseBytes(acc) ^ mix) + ((acc | mixed) ^ acc & 0x298);
            } else {
                mixed = mixed ^ Integer.reverseBytes(this.seed) ^ acc - this.seed;
            }
            rounds = next;
        }
        int current = this.seed;
        int rotated = Integer.rotateLeft(mix, current & 0x1f) ^ ((acc | current) ^ acc & 0x58);
        int diff = mix - (this.seed ^ acc);
        int combined = acc + ((diff ^ input) - Integer.rotateRight(rotated, rotated & 0x1f)) - (input ^ rotated ^ rotated - input);
        return (combined + combined) * 215 ^ Integer.rotateLeft(diff, 28) - combined;
    }

    /**
     * Runs input through HashScrambler.mixInt on a new instance per call, then mixes that result
     * with the seed through three rotate rounds, so the output also depends on what HashScrambler
     * computes.
     */
    public int mixWithHelper(int input) {
        int helped = new HashScrambler().mixInt(input);
        int mixed = seed ^ helped;
        int reversed = Integer.reverse(mixed) ^ 0x9b34fd2;
        int scaled = mixed - (mixed + 162746322) * 471;
        int acc = 162746322 + ((scaled | reversed) ^ scaled & 0x46);
        int rounds = 3;
        // Three passes with rounds 3, 2, 1; rounds also sets one rotation distance.
        do {
            int rotated = Integer.rotateRight(acc, reversed & 0x1f);
            acc = rotated ^ Integer.rotateLeft(scaled, rotated & 0x1f) - Integer.rotateRight(rotated, rounds & 0x1f);
        } while (--rounds > 0);
        return Integer.rotateLeft(acc ^ reversed - acc - (Integer.highestOneBit(helped) ^ reversed), 30) - reversed ^ scaled;
    }

    /**
     * Folds up to 32 longs into one long; each long becomes its high-XOR-low int, two rounds mix
     * state into mix and acc, and four lane shifts then adjust mix.
     */
    public long foldLongsFive(long[] values) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 162746269;
        int acc = reversedBytes ^ 0x9b34f9d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int rounds = 2;
            do {
                int sum = mix + state;
                acc += sum * 141;
                mix ^= sum ^ ((mix | mix) ^ mix & 0xdb);
            } while (--rounds > 0);
            int[] lanes = new int[4];
            // folded cancels between the two terms, so mix gains 2 * state; the element enters
            // later through lanes[1] = folded * state.
            mix = mix + (state + folded) + (state - folded);
            state += acc ^ mix;
            lanes[0] = (mix | state) ^ mix & 0x1f3;
            lanes[1] = folded * state;
            lanes[2] = (seed + acc) * 255;
            lanes[3] = Integer.rotateRight(acc, state & 0x1f);
            // Each lane's low five bits set a left shift of mix subtracted from it.
            for (int lane = 0; lane < 4; lane++) {
                int laneValue = lanes[lane];
                mix -= (mix << (laneValue & 0x1f)) - (mix - laneValue);
            }
            acc ^= state + state;
        }
        return (long) (Integer.rotateLeft(mix, 5) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Copies every entry of map, with no 32-entry cap, into a new LinkedHashMap whose keys are
     * prefix + key + a hex suffix and whose values are String.valueOf of the originals. state, mix
     * and acc carry from entry to entry, so suffixes depend on the map's iteration order. A null
     * map returns an empty map, and a null prefix becomes "".
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 162746927;
        int acc = reversed ^ 0x9b3522f;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key and the key
            // "null" hash alike.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int step = acc ^ ((mix | hash) ^ mix & 0x159);
            int xored = state ^ (mix ^ step);
            mix ^= step << (mix & 0x1f);
            state = xored ^ (Integer.lowestOneBit(step) ^ xored ^ (xored ^ step));
            acc = step + (Integer.reverseBytes(state) ^ mix);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc ^= ((state | next) ^ state & 0xd2) < 21
                        ? Integer.rotateRight(acc, seed & 0x1f) ^ Integer.rotateLeft(mix, hash & 0x1f)
                        : state >> (acc & 0x1f);
                rounds = next;
            }
            // toHexString prints the int unsigned, so -1 gives "ffffffff"; two entries that end up
            // with the same new key keep only the later value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 9) ^ state ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Like gcdMixLong: derives tail, step and reversed from the arguments and seed, adds 1 to 256
     * to each argument's magnitude, finds their gcd with Euclid's algorithm and XORs it with a mix
     * term.
     */
    public long gcdMixFour(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reversed = Integer.reverse(mixed) ^ 0x9b35201;
        for (int round = 0; round < 3; round++) {
            mixed ^= Integer.rotateRight(mixed, reversed & 0x1f) - (0x9b35201 ^ mixed);
        }
        int base = mixed - (seed ^ 0x9b35201);
        int step = 0x9b35201 ^ (base + 162746881) * 511 + (162746881 + reversed);
        int spread = base - (step * base + ((base | first) ^ base & 0x12));
        // spread ^ spread is 0, so kept equals spread.
        int kept = spread - (spread ^ spread);
        int tail = kept - (Integer.highestOneBit(step) ^ kept);
        long dividend = Math.abs((long) first) + (tail & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (step & 0xff) + 1L;
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                return previous ^ (tail ^ Integer.rotateLeft(step, 19) - reversed);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Splits the first 64 chars of s, read last to first, into pieces ending where the low three
     * bits of (rotateLeft(mix, 23) + acc) ^ state are zero, and returns the list itself. Null or
     * empty s gives an empty list.
     */
    public List<String> chunkList(String s) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 162746683;
        int acc = reversedBytes ^ 0x9b3513b;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = s.charAt(length - 1 - index);
            acc -= (seed + acc) * 387;
            int step = mix - ((state | mix) ^ state & 0x131);
            int rounds = 4;
            do {
                int left;
                int right;
                // Four passes; each rebuilds step from left and right.
                if ((acc + rounds) * 489 == step) {
                    left = seed | step;
                    right = step & 0x6f;
                } else {
                    left = acc ^ state;
                    right = (step + acc) * 947;
                }
                step = right ^ left;
            } while (--rounds > 0);
            mix = step + step * acc;
            sb = sb.append(c);
            if (((Integer.rotateLeft(mix, 23) + acc ^ state) & 7) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Maps the first 64 chars of s to chars 32 to 95, one per input char, with state carried
     * across positions; each char passes two do-while rounds and two while rounds.
     */
    public String scrambleStringTwo(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 162746721;
        int acc = bitCount ^ 0x9b35161;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = s.charAt(index);
            state -= acc ^ c;
            // Two of the three copies of mix cancel, so mix is XORed with the seed's top bit and
            // the char's lowest set bit; for c = 'b' (98) that bit is 2.
            mix ^= Integer.highestOneBit(seed) ^ mix ^ (Integer.lowestOneBit(c) ^ mix);
            acc ^= (state + state) * 415;
            int passes = 2;
            int rounds = 2;
            do {
                acc ^= (acc + mix) * 313 ^ (state ^ mix);
                mix ^= state ^ rounds ^ state << (seed & 0x1f);
            } while (--rounds > 0);
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                int step = (acc ^ state) + (state - c);
                // next is 1 and then 0, so the rotation distance is 1 and then 0.
                state = (mix + step ^ Integer.rotateLeft(step, next & 0x1f)) + step;
                passes = next;
            }
            // The & 0x3f plus 32 keeps the char in 32 to 95.
            builder.append((char) (((Integer.rotateLeft(mix, 29) - acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Sorts up to 32 ints, read last to first, into at most four buckets keyed 0 to 3 in
     * first-appearance order; each stored number is value ^ acc. Null input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHashTwo(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 162746462;
        int acc = reversed ^ 0x9b3505e;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (; index < count; index++) {
            int value = values[count - 1 - index];
            int current = seed;
            int step = acc ^ (state >>> (state & 0x1f) ^ mix * current);
            state ^= (step ^ step >>> (mix & 0x1f)) * value - (current + mix);
            acc = Integer.highestOneBit(state) ^ state;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // True when state - acc, with wrap-around, lowers state, such as a positive acc
                // without overflow.
                if (state - acc < state) {
                    acc ^= (acc + value) * 485 - (mix ^ mix);
                } else {
                    mix ^= (acc + acc) * 877 ^ Integer.rotateRight(mix, state & 0x1f);
                }
                rounds = next;
            }
            // The sign bit is cleared so % 4 gives 0 to 3.
            int key = ((Integer.rotateLeft(mix, 31) - acc ^ state) & 0x7fffffff) % 4;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(Integer.valueOf(value ^ acc));
        }
        return buckets;
    }

    /**
     * Maps up to 32 ints to an equally long array, one output per position, computed from state,
     * mix and acc carried across positions. Null gives an empty array.
     */
    public int[] scrambleIntsTwo(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 162746829;
        int acc = reversed ^ 0x9b351cd;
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
            // bitCount(1) is 1, and 1 ^ state is state - 1 for odd state and state + 1 for even
            // state, so this is true exactly when state is odd.
            if ((Integer.bitCount(1) ^ state) < state) {
                acc = Integer.highestOneBit(state) ^ mix;
            } else {
                acc -= (acc ^ 1) - (mix + acc);
            }
            int bits = Integer.bitCount(acc) ^ mix;
            int current = seed;
            state = state - (bits + (acc ^ current)) - current * acc;
            int step = mix + ((mix + state) * 529 ^ ((acc | mix) ^ acc & 0x382)) + (Integer.bitCount(state) ^ state);
            mix = step - ((step + acc) * 133 - (Integer.reverse(acc) ^ state));
            out[index] = Integer.rotateLeft(mix, 14) ^ state ^ acc;
        }
        return out;
    }

    /**
     * Splits the first 64 chars of s, read last to first, into pieces ending where the low three
     * bits of (rotateLeft(mix, 22) + high) ^ state are zero. Null or empty s gives an empty array.
     */
    public String[] chunkFive(String s) {
        int state = seed;
        Integer.bitCount(state);
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int mix = 162747061;
        for (int index = 0; index < length; index++) {
            char c = s.charAt(length - 1 - index);
            int high = Integer.highestOneBit(this.seed) ^ mix;
            // (state + state) * 753 is even, so branch is 0 or 2.
            int branch = (state + state) * 753 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state -= ((this.seed | mix) ^ mix & 0x78) - high * high;
                        } else {
                            mix -= (high + c) * 881 ^ mix >>> (high & 0x1f);
                        }
                    } else {
                        high = (this.seed ^ state) + state * mix;
                    }
                } else {
                    state ^= (state | c) ^ state & 0x17d;
                }
            } else {
                mix = (high >> (state & 0x1f)) + (mix << (this.seed & 0x1f));
            }
            int step = state - ((high ^ c) - (high >> (this.seed & 0x1f)));
            int folded = step ^ (step >> (mix & 0x1f) ^ (step ^ mix));
            state = folded ^ mix - folded;
            sb = sb.append(c);
            if (((Integer.rotateLeft(mix, 22) + high ^ state) & 7) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[chunks.size()]);
    }
}
