/*
 * Turns strings, int, long, byte and double arrays, int pairs, matrices and string maps into
 * scrambled ints, longs, arrays, chunk lists or bucket maps, all driven by the public seed. Each
 * method starts from seed (sometimes xored with a key, target or argument) and a few constants,
 * and then updates local state, acc and mix registers. Digest keeps nothing between calls except
 * seed, so results do not depend on call order; only a change to seed changes them. Inputs are
 * bounded before mixing: strings to 64 characters, arrays to 32 elements and matrices to 16 by 16.
 * Null inputs are treated as empty and never rejected. In the per-element loops the registers
 * carry from one element to the next, so each output depends on its position and on everything
 * read before it.
 */
package app.hash11;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import hashing17.HashMixer8;

/**
 * Digest - deterministic integer mixing helpers driven by {@link #seed}.
 */
public final class Digest {

    /**
     * Every method reads this, and none writes it. Several methods reread seed inside their loops
     * instead of caching it once, so it must not change while a call is running.
     */
    public int seed = 664342;
    public final long salt;

    public Digest() {
        // Only salt is assigned here, so seed keeps its field initializer. Every new Digest
        // therefore starts with the same seed and gives the same outputs until seed is reassigned.
        salt = 386043665L;
    }

    /** Maps each of the first 64 characters of the input to a printable character. */
    public String mixString(String input) {
        // A working copy of seed that the loop rewrites for every character; the field itself is
        // left untouched.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 386044086;
        int mix = bitCount ^ 0x170290b6;
        // Null is handled like the empty string, so the result is an empty string and no exception
        // is thrown.
        if (input == null) {
            input = "";
        }
        // Output length is min(input.length(), 64); a 100-character input yields 64 output
        // characters.
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            for (int round = 0; round < 2; round++) {
                acc += Integer.rotateRight(acc, acc & 0x1f);
            }
            // acc restarts from the current state xored with the character, and mix absorbs it.
            // mix is what carries information from earlier characters into later ones.
            acc = state ^ ch;
            int step = mix ^ acc;
            mix = step + (state + step) * 31;
            // Four rounds shift state left by the low five bits of acc (0 to 31) and feed acc back
            // into state. By precedence the blend is (state & 0x379) ^ (state | acc).
            for (int round = 0; round < 4; round++) {
                acc -= state << (acc & 0x1f);
                state = state & 0x379 ^ (state | acc);
            }
            // The low six bits give 0 to 63, and adding 32 maps them onto the printable range 32
            // (space) to 95 (underscore). For example, a masked value of 33 becomes 65, the letter
            // A.
            builder.append((char) (((Integer.rotateLeft(acc, 19) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Splits the first 64 characters of the input into chunks at mixed boundaries. */
    public String[] splitChunks(String input) {
        int state = seed;
        // acc starts from seed with its bit order reversed and xored with a constant, so it
        // differs from state before the first character.
        int acc = 0x17028f77 ^ Integer.reverse(state);
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            // current rereads seed for every character, so diff measures how far acc has drifted
            // from seed.
            int current = seed;
            int diff = acc - current;
            acc += acc << (diff & 0x1f);
            int sum = diff + (current ^ state);
            int mix = sum + (sum << (state & 0x1f));
            Integer.bitCount(mix);
            for (int round = 0; round < 3; round++) {
                acc ^= state >>> (acc & 0x1f);
            }
            // The character enters state here, so the boundary test below depends on all the text
            // read so far.
            state ^= mix - ch;
            for (int round = 0; round < 3; round++) {
                // Each round adds acc rotated by the low five bits of seed, unless the wrapped
                // product acc * mix is exactly 7. In that case mix is adjusted instead and acc is
                // left as is.
                if (acc * mix != 7) {
                    acc += Integer.rotateLeft(acc, seed & 0x1f);
                } else {
                    mix -= state ^ state ^ (acc ^ round);
                }
            }
            // The character is appended before the boundary test, so a chunk always ends with the
            // character that triggered the cut and no chunk is ever empty.
            builder.append(ch);
            // The mask 6 tests only bits 1 and 2, and both must be clear to close the current
            // chunk.
            if (((Integer.rotateLeft(mix, 2) ^ state ^ acc) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk. Joining all chunks in order therefore rebuilds
        // exactly the first 64 characters, and empty input gives an empty array.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /** Splits the first 64 characters of the input into a list of chunks at mixed boundaries. */
    public List<String> splitToList(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 386043722;
        int mix = bitCount ^ 0x17028f4a;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            // acc ^ acc is zero, so this sets acc to state * acc with int wraparound.
            acc = state * acc - (acc ^ acc);
            // The arithmetic right shift keeps mix's sign, so a negative mix gives a negative
            // addend.
            int shifted = state + (mix >> (acc & 0x1f));
            // This binds as (mix * ch) & 3 and picks one of four updates. For example, mix 5 and
            // ch 'a' (97) give 485 & 3 = 1, which takes the shift-and-subtract path on acc.
            int branch = mix * ch & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        int current = seed;
                        mix += (mix ^ current) + (Integer.lowestOneBit(current) ^ mix);
                    } else {
                        mix -= Integer.bitCount(acc) ^ shifted;
                    }
                } else {
                    acc -= shifted << (mix & 0x1f);
                }
            } else {
                mix += Integer.rotateLeft(mix, mix & 0x1f);
            }
            // By precedence the middle term is (mix | acc) ^ (mix & 0x352). The new state carries
            // both registers into the next character.
            state = shifted - ((mix | acc) ^ mix & 0x352) + (acc + mix) * 707;
            builder.append(ch);
            // Mask 3 checks the two lowest bits, and both must be zero to close a chunk.
            if (((Integer.rotateLeft(acc, 26) - mix ^ state) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // Returns the ArrayList itself, not an array, so callers can modify the result.
        return list;
    }

    /** Transforms up to 32 ints into mixed values. */
    public int[] mixInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 386044497;
        int mix = reverse ^ 0x17029251;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Only the first 32 values are mixed. result has exactly count entries, so null or
            // empty input gives a zero-length array.
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int current = seed;
            int product = state * current - (mix ^ acc);
            // In ((acc | current) ^ acc & 0x2ea) the & applies before ^, giving (acc | current) ^
            // (acc & 0x2ea). The same grouping recurs throughout the class.
            mix = product - (((acc | current) ^ acc & 0x2ea) - Integer.rotateRight(product, current & 0x1f));
            // The first path runs only when value equals state with its lowest set bit cleared.
            // For example, state 12 (binary 1100) gives 12 ^ 4 = 8, so only value 8 takes it. Any
            // other value resets acc to state shifted by seed's low five bits.
            if ((Integer.lowestOneBit(state) ^ state) == value) {
                acc = (state >>> (mix & 0x1f) ^ (Integer.bitCount(value) ^ mix)) + (value + state ^ mix - mix);
            } else {
                acc = state << (seed & 0x1f);
            }
            for (int round = 0; round < 2; round++) {
                int base = seed;
                // The comparison is on wrapped ints, so it is not the same as base <= 0. For
                // example, mix = Integer.MIN_VALUE with base = 1 wraps to Integer.MAX_VALUE and
                // passes.
                if (mix - base >= mix) {
                    acc -= (base | acc) ^ acc & 0x10 ^ mix - mix;
                } else {
                    state -= acc - state + (state << (round & 0x1f));
                }
            }
            // mix | mix is mix, so state is doubled and then reduced by mix ^ (mix & 0x2ac).
            state = state + state - ((mix | mix) ^ mix & 0x2ac);
            // Binds as (rotateLeft(acc, 16) + mix) ^ state. Each output also depends on the
            // registers left by all earlier elements.
            result[index] = Integer.rotateLeft(acc, 16) + mix ^ state;
        }
        return result;
    }

    /** Mixes two ints into a long, finishing with Euclid's algorithm on two derived offsets. */
    public long mixPair(int first, int second) {
        // xor is symmetric, so swapping first and second leaves combined unchanged. Later steps
        // use first on its own, so the order of the arguments still matters.
        int combined = first ^ second ^ seed;
        int acc = Integer.reverseBytes(combined) ^ 0x17028f2e;
        // remaining counts down from 1 to 0, so the body runs twice and subtracts 1 and then 0.
        for (int remaining = 1; remaining >= 0; remaining--) {
            acc = (acc + seed) * 897 + Integer.rotateRight(combined, first & 0x1f);
            combined -= acc - combined + (combined - remaining);
        }
        // The arithmetic right shift folds high bits into low ones, and a negative combined
        // spreads its sign bit.
        int shifted = combined ^ combined >> (seed & 0x1f);
        int base = 386043694 - 386043694 * acc;
        for (int round = 0; round < 3; round++) {
            acc ^= (shifted ^ first) - Integer.rotateRight(base, acc & 0x1f);
            shifted = (seed ^ base) - (base >> (acc & 0x1f));
        }
        int folded = shifted ^ (seed ^ shifted ^ (acc + shifted) * 615);
        // Widening to long before Math.abs avoids overflow: for first = Integer.MIN_VALUE the
        // result is 2147483648, not a negative int. Adding the low byte of folded plus 1 keeps
        // left between 1 and 2147483904.
        long left = Math.abs((long) first) + (folded & 0xff) + 1L;
        long right = Math.abs((long) second) + (base & 0xff) + 1L;
        // Euclid's algorithm by repeated remainder. For example, left 15 and right 10 become (10,
        // 5) and then (5, 0), and the loop returns 5, the greatest common divisor. Both starting
        // values are at least 1, so the loop always ends with a divisor of at least 1.
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // Binds as previous ^ (folded ^ (rotateLeft(base, 10) - acc)). The int term is
                // sign-extended to long, so a negative value flips all upper 32 bits of the
                // divisor.
                return previous ^ (folded ^ Integer.rotateLeft(base, 10) - acc);
            }
            right = previous % left;
        }
    }

    /** Transforms up to 32 bytes with the given key. */
    public byte[] mixBytes(byte[] data, int key) {
        // The key and seed together set the starting state; key 0 starts from seed alone.
        int state = key ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 386044517;
        int mix = reverse ^ 0x17029265;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            // byte is signed, so 0x80 to 0xFF arrive as -128 to -1 and are sign-extended wherever
            // they meet int arithmetic.
            byte value = data[index];
            int diff = acc - (state + value);
            int rotateLeft = Integer.rotateLeft(diff, diff & 0x1f);
            int step = diff - (mix + rotateLeft);
            for (int round = 0; round < 2; round++) {
                int shifted = mix << (value & 0x1f) ^ mix * value;
                step = shifted - seed * shifted;
            }
            int[] parts = {rotateLeft - rotateLeft, mix << (step & 0x1f), mix >> (seed & 0x1f)};
            for (int round = 0; round < 3; round++) {
                int part = parts[round];
            }
            // mix never changes inside this loop, so state is the same for every byte and acc
            // depends only on the current byte. Equal input bytes therefore always map to equal
            // output bytes within one call.
            state = seed + mix;
            acc = ((mix | value) ^ mix & 0xbb) - (state - mix);
            // The cast keeps only the low 8 bits of the mixed int.
            result[index] = (byte) (Integer.rotateLeft(acc, 11) + mix ^ state);
        }
        return result;
    }

    /** Transforms up to 32 ints and sorts the results, descending if requested. */
    public int[] mixAndSort(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 386044508;
        int mix = reverse ^ 0x1702925c;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            Integer.rotateRight(state, acc & 0x1f);
            for (int round = 0; round < 3; round++) {
                int current = seed;
                // Groups as (current + mix) ^ (state - current), added to acc in each of three
                // rounds while state stays fixed.
                acc += current + mix ^ state - current;
            }
            // acc | acc is acc, so the last term is (acc & 0x343) ^ acc.
            state = state - (acc + acc) * 121 - (acc & 0x343 ^ (acc | acc));
            // acc is rebuilt from value and mix alone. Earlier elements still affect the output
            // through state.
            acc = (value + mix) * 553;
            result[index] = Integer.rotateLeft(acc, 11) - mix ^ state;
        }
        // selection sort
        for (int position = 0; position < count; position++) {
            // Each pass finds the smallest remaining entry (or the largest when descending) from
            // position to the end and swaps it into position. For example, ascending on {3, 1, 2}
            // gives {1, 3, 2} after pass 0 and {1, 2, 3} after pass 1.
            int best = position;
            for (int candidate = position + 1; candidate < count; candidate++) {
                // The comparison is strict, so among equal values the first one found stays best.
                if (descending ? result[candidate] > result[best] : result[candidate] < result[best]) {
                    best = candidate;
                }
            }
            // When best equals position, the swap writes the entry back onto itself, which changes
            // nothing.
            int swap = result[position];
            result[position] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /** Folds up to 32 longs, last to first, into a single long. */
    public long foldLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 386044022;
        int mix = reverse ^ 0x17029076;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            // Reads from values[count - 1] down to values[0], so only the first 32 entries are
            // ever read, and in reverse order.
            long value = values[count - 1 - index];
            // Folds the long to an int by xoring its two halves. For example, 0x0000000100000002L
            // gives 1 ^ 2 = 3, so all 64 bits reach the mix.
            int folded = (int) (value ^ value >>> 32);
            int branch = (acc ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state += folded * mix + Integer.rotateRight(acc, seed & 0x1f);
                    } else {
                        state -= seed + mix;
                    }
                } else {
                    state ^= acc - seed;
                }
            } else {
                acc ^= (Integer.highestOneBit(state) ^ acc) - (mix + mix) * 949;
            }
            // acc - (acc + acc) is -acc under wrapping arithmetic; Integer.MIN_VALUE negates to
            // itself.
            int negated = acc - (acc + acc);
            int sum = state + negated;
            int round = 0;
            while (round < 3) {
                round++;
                mix = sum;
            }
            acc = negated - (mix - negated);
            state ^= (Integer.bitCount(mix) ^ acc) - (mix >> (state & 0x1f));
            mix ^= (acc + state) * 235 + (Integer.bitCount(seed) ^ state);
        }
        // Packs two ints into a long: the high half is rotateLeft(acc, 20) ^ state ^ mix and the
        // low half is acc. The 0xffffffffL mask stops a negative acc from sign-extending over the
        // high half, so acc = -1 adds only 0x00000000FFFFFFFFL.
        return (long) (Integer.rotateLeft(acc, 20) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Counts up to 32 trimmed strings, each suffixed with a mixed hex digit. */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 386043695;
        int mix = reverseBytes ^ 0x17028f2f;
        // A null array counts as empty, and only the first 32 strings are tallied.
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            if (value != null) {
                value.hashCode();
            }
            // None of these register updates reads the string, so the suffix at each index comes
            // from seed and the position alone.
            int sum = mix + acc;
            int product = acc + sum * state;
            mix = seed * sum + (Integer.bitCount(sum) ^ state);
            acc = product + (product - product);
            int shift = state & 0x1f;
            Integer.rotateLeft(acc, shift);
            for (int round = 0; round < 4; round++) {
                mix = Integer.rotateRight(state, seed & 0x1f) + (acc + state);
            }
            state = seed ^ acc ^ Integer.rotateLeft(mix, shift);
            // Null becomes an empty base, and other strings lose surrounding whitespace. The low
            // five bits (0 to 31) print as one or two lowercase hex digits. For example, 26
            // becomes "1a", so " ab " at that index is keyed as "ab1a".
            String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 9) + mix ^ state) & 0x1f);
            // A repeated key increments its count. LinkedHashMap keeps keys in the order they
            // first appeared.
            Integer previous = map.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /** Groups up to 32 ints, last to first, into 8 mixed buckets. */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int state = seed;
        int acc = 0x170291f3 ^ Integer.reverseBytes(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            // Values are taken from last to first within the first 32.
            int value = values[count - 1 - index];
            for (int round = 0; round < 3; round++) {
                Integer.rotateRight(acc, acc & 0x1f);
            }
            int shift = state & 0x1f;
            // An unsigned shift by state's own low five bits. For example, state 0x40000003 shifts
            // by 3 and gives 0x08000000.
            int shifted = state >>> shift;
            int step = acc + ((seed | acc) ^ acc & 0x3e2);
            // step groups as acc + ((seed | acc) ^ (acc & 0x3e2)), and acc then absorbs it through
            // wrapped multiplication by shifted and by 75.
            acc = step - (shifted * step + (state + step) * 75);
            Integer.lowestOneBit(shifted);
            for (int round = 0; round < 3; round++) {
                acc ^= Integer.rotateRight(shifted, shifted & 0x1f) + Integer.rotateLeft(shifted, shift);
            }
            // Clearing the sign bit before % 8 keeps the bucket in 0 to 7; on a negative value
            // Java's % could give -7 to -1.
            int bucket = ((Integer.rotateLeft(shifted, 17) - acc ^ state) & 0x7fffffff) % 8;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                // A bucket's list is created with its first value, so only non-empty buckets
                // appear, in order of first use.
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores the input xored with the current acc, not the raw value.
            list.add(Integer.valueOf(value ^ acc));
        }
        return map;
    }

    /** Mixes two ints into a long, finishing with Euclid's algorithm on two derived offsets. */
    public long mixPairWide(int first, int second) {
        int combined = first ^ second ^ seed;
        int bitCount = Integer.bitCount(combined);
        int acc = 386044266;
        int mix = bitCount ^ 0x1702916a;
        int sum = combined + seed + (Integer.lowestOneBit(mix) ^ 0x1702916a);
        // The two sums cancel, so folded is the lowest set bit of first, and 0 when first is 0.
        // For example, first = 12 gives 4.
        int folded = sum ^ (Integer.lowestOneBit(first) ^ sum);
        int product = mix + (folded + Integer.rotateLeft(folded, first & 0x1f) + first) * 477;
        int offset = product + 386044266;
        // The loop starts and stops at 0, so its body runs exactly once.
        for (int remaining = 0; remaining >= 0; remaining--) {
            product *= 386044266;
            offset += ((0x1702916a | remaining) ^ 0x2a) + (Integer.bitCount(remaining) ^ 0x1702916a);
        }
        // Binds as (offset * first) & 3. Values 2 and 3 both rebuild acc, 1 adjusts offset and 0
        // adjusts product; first = 0 always gives 0.
        int branch = offset * first & 3;
        if (branch != 0) {
            if (branch != 1) {
                acc = 386044266 + (Integer.highestOneBit(offset) ^ product);
            } else {
                offset -= (386044266 >> (product & 0x1f)) + 386044266 * offset;
            }
        } else {
            product ^= 386044266 << (seed & 0x1f);
        }
        // Both operands get a low byte plus 1 added, so they are at least 1 and the Euclid loop
        // below always ends.
        long left = Math.abs((long) first) + (offset & 0xff) + 1L;
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // Returns the greatest common divisor of the two operands, xored with (offset ^
                // (rotateLeft(acc, 13) + product)) sign-extended to long.
                return previous ^ (offset ^ Integer.rotateLeft(acc, 13) + product);
            }
            right = previous % left;
        }
    }

    /** Hashes the length of the first 64 characters of the string with the given key. */
    public int hashString(String input, int key) {
        int state = key ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 386044259;
        int mix = bitCount ^ 0x17029163;
        if (input == null) {
            input = "";
        }
        // Any string longer than 64 characters counts as length 64, so all such strings hash alike
        // for a given key.
        int length = Math.min(input.length(), 64);
        for (int index = 0; index < length; index++) {
            input.charAt(length - 1 - index);
            // zero is always 0, so step reduces to acc ^ state and acc becomes step + (state ^
            // step).
            int zero = state - state;
            int step = acc ^ (zero ^ state ^ zero * state);
            acc = step + (state ^ step);
            // mix is reset for each character to state's lowest set bit before the three subtract
            // rounds.
            mix = zero ^ Integer.lowestOneBit(state);
            for (int round = 0; round < 3; round++) {
                int current = seed;
                mix -= ((acc | current) ^ acc & 0x21a) + Integer.rotateRight(acc, current & 0x1f);
            }
        }
        return Integer.rotateLeft(acc, 26) - mix ^ state;
    }

    /** Mixes two ints into a single int. */
    public int mixTwo(int first, int second) {
        // combined ignores argument order, but first is used alone afterwards, so mixTwo(a, b) and
        // mixTwo(b, a) can differ.
        int combined = second ^ first ^ seed;
        int mix = 0x1702916c ^ Integer.bitCount(combined);
        // combined - combined is 0, so scaled is (mix + combined) * 21 with int wraparound.
        int scaled = (mix + combined) * 21 + (combined - combined);
        int offset = mix - (scaled ^ first);
        int base = scaled + (combined ^ combined);
        int diff = (Integer.bitCount(first) ^ base) - (offset - seed);
        // acc starts at 0, so rotated starts equal to base, since both acc terms vanish.
        int acc = diff - diff;
        int rotated = base + ((acc | acc) ^ acc & 0x25a);
        int rounds = 3;
        // The do-while runs with rounds at 3, 2 and 1, three passes in all. In the first pass acc
        // becomes offset, because acc is 0 and (0 | offset) ^ 0 is offset.
        do {
            // Each pass rotates by the same amount, so the total rotation is 3 * (seed & 0x1f)
            // modulo 32.
            rotated = Integer.rotateLeft(rotated, seed & 0x1f);
            acc ^= (acc >> (rounds & 0x1f)) + ((acc | offset) ^ acc & 0x34f);
        } while (--rounds > 0);
        // Binds as acc ^ (rotateLeft(rotated, 15) + offset).
        return acc ^ Integer.rotateLeft(rotated, 15) + offset;
    }

    /** Mixes a single int. */
    public int mixValue(int value) {
        int state = seed ^ value;
        int mix = 0x17029170 ^ Integer.bitCount(state);
        int product = state * mix - ((seed | mix) ^ mix & 0xe1);
        // By precedence this is (mix | value) ^ (mix & 0x53).
        int masked = (mix | value) ^ mix & 0x53;
        for (int remaining = 0; remaining >= 0; remaining--) {
            // Runs once with remaining 0. When mix - masked < mix under wrapped comparison it
            // subtracts product ^ mix; otherwise it subtracts a term scaled by 793.
            mix -= mix - masked < mix ? product ^ mix : (product + remaining) * 793 - (Integer.lowestOneBit(masked) ^ masked);
        }
        int diff = mix - ((seed | masked) ^ masked & 0x275) - (value + product) * 295;
        int sum = diff + Integer.rotateRight(product, diff & 0x1f);
        // Binds as (rotateLeft(masked, 21) + sum) ^ product.
        return Integer.rotateLeft(masked, 21) + sum ^ product;
    }

    /** Splits the first 64 characters of the input, read backwards, into tokens. */
    public String[] splitTokens(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 386044104;
        int mix = reverseBytes ^ 0x170290c8;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Visits characters from the last of the first 64 back to index 0; for example, "abc"
            // is read as c, b, a.
            char ch = input.charAt(length - 1 - index);
            int shift = mix & 0x1f;
            int step = acc + (Integer.rotateRight(mix, shift) + state * ch);
            acc = step ^ (mix - step ^ seed + state);
            for (int round = 0; round < 3; round++) {
                int current = seed;
                // Because + binds tighter than ^, this is (acc + (...)) ^ (((state | mix) ^ (state
                // & 0x66)) + (mix + mix) * 623).
                acc = acc + ((acc ^ current) + ((current | mix) ^ mix & 0x261)) ^ ((state | mix) ^ state & 0x66) + (mix + mix) * 623;
            }
            // Shifts by mix's low five bits. A shift of 0 xors state with itself and clears it to
            // 0.
            state ^= state << shift;
            // Tokens follow the reversed reading order, so joining them gives the first 64
            // characters reversed, such as "cba" for "abc".
            builder.append(ch);
            // Mask 7 needs all three low bits clear before a token is closed.
            if (((Integer.rotateLeft(acc, 9) + mix ^ state) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /** Computes a running total of mixed values for up to 32 ints. */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 386044633;
        int mix = reverse ^ 0x170292d9;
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
            Integer.rotateLeft(acc, acc & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Two rounds of acc - (acc ^ state) with state held fixed.
                acc -= acc ^ state;
            }
            mix -= (acc + acc) * 207 ^ acc * value;
            int step = (Integer.bitCount(value) ^ mix) + (state - value);
            // Arithmetic right shift by value's low five bits; for example, value 33 shifts by 1.
            state ^= state - seed + (state >> (value & 0x1f));
            acc = step - (value * step ^ step + mix);
            // The mixed long is subtracted, so total runs downward, and long arithmetic wraps
            // silently. The high half is (rotateLeft(acc, 14) - mix) ^ state, and the low half is
            // acc without sign extension.
            total -= (long) (Integer.rotateLeft(acc, 14) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            // result[i] holds the total after i + 1 elements, so the last entry is the full total;
            // null or empty input returns an empty array.
            result[index] = total;
        }
        return result;
    }

    /** Mixes a value after passing it through {@link HashMixer8#finalizeInt(int)}. */
    public int mixHashed(int value) {
        // A new HashMixer8 is built on every call, and from here on its finalizeInt result takes
        // the place of the raw value.
        int hashed = new HashMixer8().finalizeInt(value);
        int state = seed ^ hashed;
        int mix = 0x1702928f ^ Integer.reverse(state);
        // Binds as (state - hashed) & 3. Branch 1 leaves state and mix as they were set, 0 and 2
        // change one register each, and 3 reaches the innermost else and rescales mix.
        int branch = state - hashed & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        state -= (mix | hashed) ^ mix & 0x236 ^ mix << (hashed & 0x1f);
                    } else {
                        mix = mix - seed - (mix + mix) * 939;
                    }
                } else {
                    state ^= state - seed + (state + mix) * 719;
                }
            }
        } else {
            mix -= (mix | state) ^ mix & 0x256 ^ state * hashed;
        }
        // By precedence this is mix ^ ((mix | state) ^ (mix & 0x3c9)).
        int folded = mix ^ ((mix | state) ^ mix & 0x3c9);
        int sum = state + (state - folded ^ folded << (folded & 0x1f));
        // Binds as (rotateLeft(lowestOneBit(hashed) ^ sum, 7) - folded) ^ sum.
        return Integer.rotateLeft(Integer.lowestOneBit(hashed) ^ sum, 7) - folded ^ sum;
    }

    /** Mixes two ints into a long, finishing with Euclid's algorithm on two derived offsets. */
    public long mixPairAlt(int first, int second) {
        int combined = first ^ second ^ seed;
        Integer.reverse(combined);
        // doubled is 2 * combined + seed, with wraparound.
        int doubled = combined + (seed + combined);
        int acc = 386044544;
        int mix = 772089088;
        // Two passes. The test acc - doubled > 30 uses wrapped subtraction.
        int rounds = 2;
        do {
            if (acc - doubled > 30) {
                // mix - mix is 0, so this xors seed + acc into mix.
                mix ^= seed + acc ^ mix - mix;
            } else {
                acc -= (seed + acc) * 337;
            }
        } while (--rounds > 0);
        int[] parts = new int[2];
        int current = seed;
        int spread = mix + (mix - current - ((doubled | mix) ^ doubled & 0x174));
        int offset = doubled + acc ^ current + acc;
        parts[0] = Integer.reverse(spread) ^ acc;
        parts[1] = seed + acc;
        // Each round subtracts parts[round] ^ acc, together with acc - offset, while acc and
        // offset stay fixed.
        for (int round = 0; round < 2; round++) {
            spread -= acc - offset - (parts[round] ^ acc);
        }
        // When acc's low five bits are 0 the rotation changes nothing and rotated is 0.
        int rotated = acc - Integer.rotateLeft(acc, acc & 0x1f);
        // Both Euclid operands are at least 1, so the loop below always ends.
        long left = Math.abs((long) first) + (offset & 0xff) + 1L;
        long right = Math.abs((long) second) + (rotated & 0xff) + 1L;
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // Binds as previous ^ (offset ^ rotateLeft(rotated, 16) ^ spread), with the int
                // sign-extended to long.
                return previous ^ (offset ^ Integer.rotateLeft(rotated, 16) ^ spread);
            }
            right = previous % left;
        }
    }

    /** Groups up to 32 ints, last to first, into 15 mixed buckets. */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 386043940;
        int mix = bitCount ^ 0x17029024;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            // Values are taken from last to first within the first 32.
            int value = values[count - 1 - index];
            for (int remaining = 2; remaining >= 0; remaining--) {
                // The rotated mix is compared as a signed int, so any rotation that leaves the top
                // bit set is negative and takes the first path.
                if (Integer.rotateRight(mix, state & 0x1f) < 7) {
                    mix ^= acc * value - (mix << (acc & 0x1f));
                } else {
                    // remaining runs 2, 1, 0, so in the last round mix * remaining is 0 and only
                    // the shifted mix is subtracted.
                    state ^= mix * remaining - (mix >> (seed & 0x1f));
                }
            }
            int sum = (state >> (state & 0x1f)) + (mix + value);
            mix -= sum * acc;
            int diff = sum - (acc << (seed & 0x1f));
            for (int round = 0; round < 3; round++) {
                // Each round multiplies acc by (1 - seed) with wraparound; seed 1 clears acc to 0
                // in the first round.
                acc -= seed * acc;
            }
            state = diff + (Integer.highestOneBit(acc) ^ mix);
            // The sign bit is cleared and % 15 gives buckets 0 to 14; for example, a masked value
            // of 47 lands in bucket 2.
            int bucket = ((Integer.rotateLeft(acc, 27) + mix ^ state) & 0x7fffffff) % 15;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores value ^ mix, not the raw value.
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /** Splits the first 64 characters of the input, read backwards, into segments. */
    public String[] splitSegments(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 386044305;
        int mix = bitCount ^ 0x17029191;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Reads the first 64 characters backwards, so joined segments give them reversed.
            char ch = input.charAt(length - 1 - index);
            int step = acc - ((acc + ch) * 109 ^ mix << (acc & 0x1f));
            for (int round = 0; round < 3; round++) {
                if (mix << (state & 0x1f) <= state) {
                    step = Integer.rotateLeft(step, ch & 0x1f) ^ mix + mix;
                } else {
                    // In round 0, state >> 0 is state, so state doubles. Rounds 1 and 2 add state
                    // halved and quartered, rounded toward negative infinity.
                    state += state >> (round & 0x1f);
                }
            }
            acc = ((seed | mix) ^ mix & 0x362) + (mix >>> (ch & 0x1f));
            // mix never changes in this loop, so acc, state and the cut below depend only on seed
            // and the current character. A given character therefore either always or never ends a
            // segment.
            state = mix * acc;
            builder.append(ch);
            // Mask 6 needs bits 1 and 2 clear.
            if (((Integer.rotateLeft(acc, 23) - mix ^ state) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /** Mixes two ints into a long, finishing with Euclid's algorithm on two derived offsets. */
    public long mixPairSum(int first, int second) {
        int[] parts = new int[3];
        int combined = first ^ second ^ seed;
        int mix = Integer.reverseBytes(combined) ^ 0x170290e0;
        int step = mix ^ mix - combined + (Integer.lowestOneBit(mix) ^ 0x170290e0);
        int sum = combined + (772088256 + combined);
        // Binds as 0x170290e0 ^ (sum * first).
        int product = 0x170290e0 ^ sum * first;
        int spread = sum ^ step * sum;
        // The two spread terms cancel, so folded is the lowest set bit of product.
        int folded = spread ^ (Integer.lowestOneBit(product) ^ spread);
        parts[0] = step * step;
        parts[1] = (seed | product) ^ product & 0x2e3;
        parts[2] = step + first;
        // Each round overwrites step, so afterwards step is product shifted arithmetically by the
        // low five bits of parts[2], which is the earlier step plus first.
        for (int round = 0; round < 3; round++) {
            step = product >> (parts[round] & 0x1f);
        }
        // Offsets of at least 1 on both sides keep the Euclid loop finite.
        long left = Math.abs((long) first) + (folded & 0xff) + 1L;
        long right = Math.abs((long) second) + (product & 0xff) + 1L;
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (folded ^ Integer.rotateLeft(product, 22) + step);
            }
            right = previous % left;
        }
    }

    /** Groups up to 32 ints into 8 mixed buckets. */
    public Map<Integer, List<Integer>> groupIntsByHash(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 386044611;
        int mix = bitCount ^ 0x170292c3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Binds as state + ((state + value) - (bitCount(seed) ^ state)).
            int sum = state + (state + value - (Integer.bitCount(seed) ^ state));
            acc -= sum - mix;
            state = Integer.rotateLeft(mix, sum & 0x1f) ^ acc - value;
            // acc ^ acc is 0, so this tests whether state is non-negative. A negative state takes
            // the shift-xor path on acc.
            if ((acc ^ acc) <= state) {
                state -= Integer.bitCount(seed) ^ mix ^ ((mix | acc) ^ mix & 0x347);
            } else {
                acc ^= state << (mix & 0x1f);
            }
            mix -= (state + state) * 309 + (Integer.bitCount(value) ^ state);
            // Buckets 0 to 7 after clearing the sign bit. Values here are visited first to last,
            // unlike bucketInts.
            int bucket = ((Integer.rotateLeft(acc, 15) - mix ^ state) & 0x7fffffff) % 8;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /** Mixes the shape of a matrix of up to 16 by 16 ints into a long. */
    public long mixMatrix(int[][] matrix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 386043791;
        int mix = reverse ^ 0x17028f8f;
        // Only the first 16 rows are visited. A null matrix or null row adds nothing, and each row
        // is capped at its own length or 16, so ragged rows work.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    // The result depends on how many cells each row has, not on their values.
                    int cell = matrix[row][column];
                    // acc restarts at each cell as (state | mix) ^ (state & 0x235).
                    acc = (state | mix) ^ state & 0x235;
                    for (int round = 0; round < 4; round++) {
                        int current = seed;
                        state ^= mix + current;
                        mix += Integer.reverse(current) ^ mix;
                    }
                    mix -= acc - acc;
                    int step = state ^ ((state | mix) ^ state & 0x14d) - (mix + mix);
                    state = step - (Integer.reverse(seed) ^ step ^ (acc ^ mix));
                    // A signed comparison decides whether mix or state is reduced.
                    if (mix > acc) {
                        mix -= seed ^ acc ^ (Integer.highestOneBit(acc) ^ state);
                    } else {
                        state -= mix;
                    }
                }
            }
        }
        // With no cells the loop never runs, so a null, empty or all-null-row matrix returns the
        // same long.
        return (long) (Integer.rotateLeft(acc, 6) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Generates up to 64 mixed longs derived from the count. */
    public List<Long> generateLongs(int count) {
        // count seeds state, so the list for one count need not begin like the list for another.
        int state = seed ^ count;
        int bitCount = Integer.bitCount(state);
        int acc = 386044014;
        int mix = bitCount ^ 0x1702906e;
        List<Long> list = new ArrayList<>();
        // Clamped to 0 through 64: a negative count gives an empty list and larger counts give 64
        // entries, though state still used the unclamped count.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // position runs from limit - 1 down to 0 and enters only through its lowest set bit in
            // folded.
            int position = limit - 1 - index;
            // acc ^ acc is 0, so step reduces to -seed under wrapping arithmetic.
            int step = mix - (seed + mix ^ (acc ^ acc));
            int diff = step - (state - step);
            int sum = state + diff;
            for (int round = 0; round < 4; round++) {
                acc ^= diff << (acc & 0x1f) ^ sum;
            }
            acc -= acc << (diff & 0x1f);
            int folded = diff - ((Integer.lowestOneBit(position) ^ diff) + (acc - acc));
            mix = folded - ((state >> (folded & 0x1f)) - ((acc | state) ^ acc & 0x264));
            int rounds = 4;
            // Four passes, with rounds at 4 down to 1. Each state update uses the mix just
            // computed in the same pass.
            do {
                mix ^= (acc ^ state) + (mix + acc);
                state = (state + acc) * 849 - (seed + mix);
            } while (--rounds > 0);
            // High half rotateLeft(acc, 21) ^ state ^ mix, low half acc masked so it does not
            // sign-extend.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 21) ^ state ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /** Mixes a single int. */
    public int mixSingle(int value) {
        int state = seed ^ value;
        int mix = Integer.reverse(state) ^ 0x1702907d;
        int acc = state * mix + ((0x1702907d | mix) ^ mix & 0xc2);
        int masked = seed ^ mix;
        for (int round = 0; round < 2; round++) {
            acc ^= seed + masked;
            // By precedence mix becomes (mix | masked) ^ (masked & 0x3ab).
            mix = (mix | masked) ^ masked & 0x3ab;
        }
        // Binds as (bitCount(seed) ^ mix) & 3. Branch 0 rewrites mix, 1 adds a shifted mix to acc,
        // 2 xors mix + masked into acc and 3 rewrites masked.
        int branch = (Integer.bitCount(seed) ^ mix) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch == 2) {
                    acc ^= mix + masked;
                } else if (branch == 3) {
                    masked -= (masked | acc) ^ masked & 0x79;
                } else {
                    int step = value + acc;
                    acc += step;
                }
            } else {
                int step = mix >> (mix & 0x1f);
                acc += step;
            }
        } else {
            mix -= Integer.rotateRight(masked, masked & 0x1f) - (mix + mix);
        }
        // Binds as (masked >> (acc & 0x1f)) ^ (mix << (mix & 0x1f)) ^ acc.
        int folded = masked >> (acc & 0x1f) ^ mix << (mix & 0x1f) ^ acc;
        int diff = mix - (masked - folded);
        // Binds as folded ^ (rotateLeft(masked, 9) - diff).
        return folded ^ Integer.rotateLeft(masked, 9) - diff;
    }

    /** Scales up to 32 doubles by mixed factors. */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 386044395;
        int mix = reverse ^ 0x170291eb;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // Only the low 32 bits of the IEEE 754 pattern reach the mix. For example, 1.0 and 2.0
            // both have a low word of 0 and feed the same bits.
            int bits = (int) Double.doubleToLongBits(values[index]);
            // The bits cancel, so acc becomes acc + state with wraparound.
            acc = acc + (state + bits) - bits;
            for (int remaining = 2; remaining >= 0; remaining--) {
                // Groups as (state | acc) ^ (state & 0x322), compared signed with remaining at 2,
                // 1 and 0.
                if (((state | acc) ^ state & 0x322) <= remaining) {
                    acc -= Integer.rotateLeft(state, bits & 0x1f);
                } else {
                    state ^= seed ^ acc;
                }
            }
            mix ^= ((bits | state) ^ state & 0x292) - Integer.rotateLeft(mix, seed & 0x1f);
            // The multiplier is 1 to 128, and the divisor |mix| + 1 is at least 1; it is computed
            // in double, so mix = Integer.MIN_VALUE gives 2147483649.0 without overflow. The scale
            // is positive, so signs, zeros, infinities and NaN keep their kind. For example, 3.0
            // with multiplier 8 and mix 3 becomes 6.0.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 19) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /** Returns the index of the last of up to 32 elements whose mixed value equals the target, or -1. */
    public int indexOfHash(int[] values, int target) {
        // target seeds state, so the mixed sequence compared below depends on the target being
        // searched for.
        int state = seed ^ target;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 386044065;
        int mix = reverseBytes ^ 0x170290a1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // diff is -seed for every element.
            int diff = acc - (seed + acc);
            for (int round = 0; round < 4; round++) {
                int step = state + value ^ Integer.rotateRight(mix, diff & 0x1f);
                state = step + ((step + mix) * 249 + diff * round);
            }
            acc = diff + ((value | mix) ^ mix & 0x207);
            state ^= Integer.rotateLeft(state, mix & 0x1f) ^ acc >>> (seed & 0x1f);
            // Each match overwrites found, so the last matching index wins; no match, or null or
            // empty input, leaves -1.
            if ((Integer.rotateLeft(acc, 19) ^ state ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /** Groups up to 32 ints into 4 mixed buckets, ordered by bucket. */
    public Map<Integer, List<Integer>> groupIntsSorted(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 386044122;
        int mix = reverse ^ 0x170290da;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap returns buckets 0 to 3 in ascending order, whatever order they were first used
        // in.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int[] parts = new int[2];
            int value = values[index];
            // Multiplies state by (1 + mix) with wraparound.
            state += mix * state;
            acc -= state + value;
            parts[0] = (state | mix) ^ state & 0x38c;
            parts[1] = acc - value;
            for (int round = 0; round < 2; round++) {
                int part = parts[round];
                // Each round shifts acc right (unsigned) by the part's low five bits and adds
                // state * part.
                acc = (acc >>> (part & 0x1f)) + state * part;
            }
            int offset = (seed + mix) * 419;
            mix = (mix ^ Integer.reverseBytes(state)) + offset;
            // Clearing the sign bit and taking % 4 keeps the two low bits, giving 0 to 3.
            int bucket = ((Integer.rotateLeft(acc, 4) - mix ^ state) & 0x7fffffff) % 4;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /** Returns the index of the last of up to 32 elements whose mixed value equals the target, or -1. */
    public int findIndex(int[] values, int target) {
        int state = seed ^ target;
        int mix = Integer.bitCount(state) ^ 0x17029037;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Binds as state - ((mix * state) - (mix + state)).
            int step = state - (mix * state - (mix + state));
            // When mix & 0x1f is 0, step is subtracted from itself and state becomes 0.
            state = step - (step >>> (mix & 0x1f));
            Integer.lowestOneBit(mix);
            // mix restarts from the current value, so this element drives the comparison below,
            // along with the carried state.
            mix = 386043959 - value;
            int shift = state & 0x1f;
            Integer.rotateLeft(386043959, shift);
            Integer.lowestOneBit(seed);
            for (int round = 0; round < 3; round++) {
                // Three rounds rotate mix right by state's low five bits and xor in (mix | state)
                // ^ (mix & 0x216).
                mix = Integer.rotateRight(mix, shift) ^ ((mix | state) ^ mix & 0x216);
            }
            // Compared against the raw target; later matches replace earlier ones, and -1 remains
            // if none match.
            if ((Integer.rotateLeft(386043959, 20) + mix ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /** Copies the map with each key prefixed and suffixed with a mixed hex value. */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 386044385;
        int mix = reverseBytes ^ 0x170291e1;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives a new empty map, never null; a null prefix is treated as empty below.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        // Entries are visited in the source map's iteration order, and the registers carry across
        // entries, so reordering the source can change every suffix after the first difference.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode never sees null; values are
            // converted the same way at the put.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int shift = hashCode & 0x1f;
            // Rotating acc by the hash's low five bits and keeping two bits picks one of four
            // register updates.
            int branch = Integer.rotateRight(acc, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix += seed + mix;
                    } else {
                        state = Integer.rotateLeft(state, shift);
                    }
                } else {
                    acc = acc - hashCode ^ state * mix;
                }
            } else {
                acc = (mix + mix) * 259 - Integer.rotateRight(mix, shift);
            }
            acc = Integer.rotateLeft(acc, mix & 0x1f) - mix * state;
            int current = seed;
            int step = mix + ((current + acc) * 613 ^ ((mix | current) ^ mix & 0x25a));
            state += (step >>> (state & 0x1f)) + Integer.rotateRight(step, acc & 0x1f);
            int folded = step ^ (step + hashCode) * 543;
            mix = folded - (hashCode + folded ^ (state + hashCode) * 855);
            // toHexString prints the unsigned value without leading zeros as 1 to 8 lowercase
            // digits; a negative value always gives 8, such as "ffffffff" for -1. When two entries
            // produce the same new key, the later one replaces the earlier, so the result can be
            // smaller than the input.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 10) ^ state ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Transforms up to 32 ints into mixed values. */
    public int[] mixIntArray(int[] values) {
        int acc = Integer.reverseBytes(seed) ^ 0x17028fbc;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // step is flipped - ((0x17028fbc | flipped) ^ 0x290).
            int flipped = 0x17028fbc ^ value;
            int step = flipped - ((0x17028fbc | flipped) ^ 0x290);
            int diff = acc - Integer.rotateRight(386043836, value & 0x1f);
            // Compares step ^ 1 with diff as signed ints. The first path shifts step by its own
            // low five bits; the other scales diff by 799 with wraparound.
            if ((step ^ 1) <= diff) {
                step >>= step & 0x1f;
            } else {
                diff = (diff + step) * 799;
            }
            // diff | diff is diff, so acc becomes diff + (diff ^ (diff & 0x2c)) and carries into
            // the next element.
            acc = diff + ((diff | diff) ^ diff & 0x2c);
            Integer.reverseBytes(step);
            for (int round = 0; round < 2; round++) {
                // Two rounds multiply step by the same constant, wrapping in int.
                step *= 386043836;
            }
            // Binds as (((value | constant) ^ 0x1a4) + acc * constant) ^ step ^
            // (rotateLeft(constant, 21) + acc).
            result[index] = ((value | 0x17028fbc) ^ 0x1a4) + acc * 386043836 ^ step ^ Integer.rotateLeft(386043836, 21) + acc;
        }
        return result;
    }

    /** Splits the first 64 characters of the input into pieces at mixed marks. */
    public String[] splitAtMarks(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 386044605;
        int mix = reverseBytes ^ 0x170292bd;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // A new four-entry array per character supplies four rotation amounts for mix.
            int[] parts = new int[4];
            char ch = input.charAt(index);
            parts[0] = Integer.rotateLeft(state, ch & 0x1f);
            parts[1] = (seed + mix) * 725;
            parts[2] = state + state;
            parts[3] = acc ^ mix;
            for (int round = 0; round < 4; round++) {
                // Each round adds acc rotated by the low five bits of one part.
                mix += Integer.rotateLeft(acc, parts[round] & 0x1f);
            }
            // Binds as state ^ (mix >>> (state & 0x1f)).
            int shifted = state ^ mix >>> (state & 0x1f);
            acc = acc - (shifted + shifted) - (Integer.rotateRight(mix, mix & 0x1f) ^ (shifted + ch) * 969);
            state = shifted - (acc + mix) * 243;
            builder.append(ch);
            // Only bit 0 is tested, the least strict cut condition among the splitters.
            if (((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /** Splits the first 64 characters of the input, read backwards, into a list of chunks. */
    public List<String> splitChunksByMask(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 386044428;
        int mix = reverseBytes ^ 0x1702920c;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Reads the first 64 characters backwards, so joined chunks give them reversed.
            char ch = input.charAt(length - 1 - index);
            int current = seed;
            mix = mix - (state + current) - (current + state) * 725;
            state -= (acc | mix) ^ acc & 0x2ec;
            for (int remaining = 1; remaining >= 0; remaining--) {
                if (acc + remaining > 6) {
                    state = Integer.rotateRight(mix, state & 0x1f);
                } else {
                    state += (Integer.reverseBytes(seed) ^ mix) - (seed + acc);
                }
            }
            for (int round = 0; round < 3; round++) {
                state ^= state ^ state;
            }
            acc += Integer.lowestOneBit(state) ^ acc;
            builder.append(ch);
            // Mask 5 tests bits 0 and 2 and ignores bit 1.
            if (((Integer.rotateLeft(acc, 16) + mix ^ state) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // Returns the ArrayList itself, so callers can modify the result.
        return list;
    }

    /** Mixes a single int over several rounds. */
    public int mixRound(int value) {
        int state = value ^ seed;
        int mix = Integer.reverse(state) ^ 0x1702917d;
        // Each round sets mix to step * (1 + state) with wraparound.
        for (int round = 0; round < 4; round++) {
            int step = mix ^ (Integer.bitCount(seed) ^ mix) - (state - 386044285);
            mix = step + step * state;
        }
        // acc is the constant times (1 + state), wrapping in int.
        int acc = 386044285 + state * 386044285;
        int current = seed;
        int folded = state ^ (mix ^ state) + mix * current;
        // folded - folded is 0, so offset is folded + seed.
        int offset = folded - folded + (folded + current);
        for (int round = 0; round < 3; round++) {
            int base = seed;
            // Each round sets offset to mix + seed - offset, so after three rounds it equals mix +
            // seed minus its starting value.
            offset -= offset + offset - (mix + base);
            // Each round xors acc with seed * acc.
            acc ^= base * acc;
        }
        return Integer.rotateLeft(acc + (mix >>> (acc & 0x1f)), 12) - mix ^ offset;
    }

    /** Groups up to 32 ints into 10 mixed buckets. */
    public Map<Integer, List<Integer>> partitionInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 386043986;
        int mix = reverse ^ 0x17029052;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Arithmetic shift by value's low five bits; for example, value 35 shifts by 3.
            int shifted = acc + (acc >> (value & 0x1f));
            int product = state + (seed * state - (shifted >>> (state & 0x1f)));
            int step = shifted - (shifted + shifted ^ (Integer.reverse(product) ^ shifted));
            for (int round = 0; round < 4; round++) {
                // Groups as ((mix & 0x1bc) ^ (mix | product)) + seed * product, with product fixed
                // across the four rounds.
                mix = (mix & 0x1bc ^ (mix | product)) + seed * product;
            }
            int branch = step - step & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            step -= mix - value;
                        } else {
                            mix >>= step & 0x1f;
                        }
                    } else {
                        mix += (product + value) * 659;
                    }
                } else {
                    product -= (step + value) * 981 ^ product + product;
                }
            } else {
                step = (product | mix) ^ product & 0x394;
            }
            acc = step + Integer.rotateRight(step, product & 0x1f);
            state = product ^ acc - value;
            // Clearing the sign bit and taking % 10 gives buckets 0 to 9; for example, a masked
            // value of 123 goes to bucket 3.
            int bucket = ((Integer.rotateLeft(acc, 21) - mix ^ state) & 0x7fffffff) % 10;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /** Distributes the first 64 characters of the input over three mixed counters. */
    public int[] hashIntsFromString(String input) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x1702909a;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        // Three counters, all zero for null or empty input.
        int[] counts = new int[3];
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            Integer.rotateLeft(acc, 26);
            int shift = ch & 0x1f;
            Integer.rotateLeft(acc, shift);
            for (int round = 0; round < 3; round++) {
                // state | state is state, so the right side is rotateLeft(constant, seed & 0x1f) ^
                // (state ^ (state & 0x1c8)).
                acc = Integer.rotateLeft(386044058, seed & 0x1f) ^ ((state | state) ^ state & 0x1c8);
            }
            int highBit = Integer.highestOneBit(seed) ^ 0x1702909a;
            int current = seed;
            // Groups as (acc - (highBit + (constant + current) * 127)) ^ (state - current) ^
            // (772088116 + (state - ch)).
            acc = acc - (highBit + (386044058 + current) * 127) ^ state - current ^ 772088116 + (state - ch);
            int step = state + ((state + current) * 789 - ((ch | state) ^ state & 0x228)) + ((0x1702909a | current) ^ 0x92);
            int combined = step | step;
            // combined equals step, so the left side is step with bits 0, 1 and 8 cleared,
            // compared signed against acc.
            if ((step & 0x103 ^ combined) <= acc) {
                state = step - Integer.rotateRight(step, shift);
                acc ^= 0x17029092 ^ state * 386044058;
            } else {
                state = step + (combined ^ step & 0x23e);
            }
            // Clearing the sign bit and taking % 3 picks counter 0 to 2, which gains (acc & 3) +
            // 1, between 1 and 4. The counts therefore sum to between length and 4 * length, such
            // as 5 to 20 for a five-character string.
            counts[((Integer.rotateLeft(386044058, 5) ^ state ^ acc) & 0x7fffffff) % 3] += (acc & 3) + 1;
        }
        return counts;
    }

    /** Counts up to 32 trimmed strings, each suffixed with a mixed hex digit. */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 386043947;
        int mix = bitCount ^ 0x1702902b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash;
            // A null string hashes as 0 and gets an empty base. The hash enters the mix below, so
            // the suffix depends on content as well as position.
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int folded = acc ^ mix ^ (Integer.bitCount(state) ^ mix);
            int step = folded - ((folded | mix) ^ folded & 0xbc);
            // step + step can wrap negative before the signed comparison.
            if (step + step >= mix) {
                mix ^= mix - step;
                acc = step - (((state | state) ^ state & 0x3b7) - (Integer.reverseBytes(state) ^ state));
            } else {
                acc = step ^ state * hash + (Integer.reverseBytes(hash) ^ mix);
            }
            mix -= Integer.rotateLeft(state, hash & 0x1f) - ((hash | state) ^ state & 0x1c7);
            // The low five bits print as one or two hex digits after the trimmed base.
            String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 4) + mix ^ state) & 0x1f);
            Integer previous = map.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /** Splits the first 64 characters of the input into a list of pieces at mixed boundaries. */
    public List<String> splitToPieces(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 386044553;
        int mix = reverse ^ 0x17029289;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            // Adds acc ^ ch to state.
            state += acc ^ ch;
            int step = mix ^ ((mix | state) ^ mix & 0x86);
            int folded = step + ((seed | state) ^ state & 0x23b ^ (Integer.lowestOneBit(state) ^ step));
            mix = folded ^ folded >> (folded & 0x1f);
            for (int round = 0; round < 2; round++) {
                // A signed comparison of reverse(acc) ^ state with round 0 and then 1.
                if ((Integer.reverse(acc) ^ state) >= round) {
                    acc ^= seed + state;
                } else {
                    // state ^ state is 0, so this adds (seed + acc) * 829 to mix.
                    mix += state ^ state ^ (seed + acc) * 829;
                }
            }
            builder.append(ch);
            // Mask 6: a piece ends when bits 1 and 2 are both clear.
            if ((6 & (Integer.rotateLeft(acc, 6) ^ state ^ mix)) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /** Returns the index of the last of up to 32 elements whose mixed value equals the target, or -1. */
    public int findMatchIndex(int[] values, int target) {
        int state = seed ^ target;
        int reverse = Integer.reverse(state);
        int acc = 386043687;
        int mix = reverse ^ 0x17028f27;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // mix - (mix ^ acc), with wraparound.
            int diff = mix - (mix ^ acc);
            // Binds as (state * acc) & 3. Branch 3 xors into state, 2 rewrites acc, 1 rotates
            // state by value and 0 subtracts value * state from acc.
            int branch = state * acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state ^= (value | diff) ^ diff & 0x6f;
                    } else {
                        acc = acc ^ Integer.lowestOneBit(state) ^ acc - state;
                    }
                } else {
                    state = Integer.rotateLeft(state, value & 0x1f) + (value ^ acc);
                }
            } else {
                acc -= value * state;
            }
            // diff is shifted by the old state's low five bits before state is replaced.
            state = ((state | acc) ^ acc & 0x353) + (diff << (state & 0x1f));
            mix = state - acc;
            // A later match replaces an earlier one, so the last match wins; -1 remains if none
            // match.
            if ((Integer.rotateLeft(acc, 25) ^ state ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /** Mixes two ints into a single int. */
    public int combineInts(int first, int second) {
        // Argument order cancels in combined, but first is used alone at the end, so order still
        // matters.
        int combined = second ^ first ^ seed;
        int mix = Integer.bitCount(combined) ^ 0x17029095;
        int scaled = (combined + combined) * 315 - (combined ^ mix);
        int rotateRight = Integer.rotateRight(mix, mix & 0x1f);
        int current = seed;
        // mix rotated right by its own low five bits, plus scaled and seed.
        int acc = rotateRight + (scaled + current);
        int product = (acc + 386044053) * 225 - (386044053 >> (current & 0x1f));
        for (int round = 0; round < 4; round++) {
            // Binds as acc ^ (product * acc - (product + scaled)) ^ (scaled * product), repeated
            // four times with product and scaled fixed.
            acc = acc ^ product * acc - (product + scaled) ^ scaled * product;
        }
        int folded = product + (Integer.highestOneBit(acc) ^ product);
        // folded * folded wraps in int arithmetic.
        int square = acc + folded * folded;
        int rotateLeft = Integer.rotateLeft(folded, seed & 0x1f);
        // Binds as (first * square + (scaled >>> (seed & 0x1f))) ^ (rotateLeft(rotateLeft, 7) +
        // square). When first is 0 the product term drops out.
        return first * square + (scaled >>> (seed & 0x1f)) ^ Integer.rotateLeft(rotateLeft, 7) + square;
    }
}
