/*
 * Provides a family of deterministic scramblers that all depend on seed. Each public method copies
 * seed into local registers (mostly named state, acc and mix). It then walks a capped prefix of
 * its input, folding each element in with wrapping int arithmetic. Its result comes from the final
 * registers: a packed long, an int, a bucketed map, chunked text, a histogram or a transformed
 * array. No method writes either field, so calls do not affect each other and their order does not
 * matter; outputs change only when seed is reassigned. The only dependency beyond the JDK is
 * mixWithScrambler, which first runs its argument through HashMixer4.rehashInt.
 */
package app.hash125;

import app.hash14.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Assorted integer mixing routines over strings, arrays and maps, all driven by {@link #seed}.
 * Inputs are truncated (strings to 64 chars, arrays to 32 or 16 entries) before mixing.
 */
public final class ScrambleHash {

    /**
     * Every routine reads this at call time and none writes it. Because it is public and mutable,
     * assigning a new value changes every later output of this instance, including outputs seen by
     * other threads sharing it.
     */
    public int seed = 376107;
    public final long key;

    /**
     * Only key is set here; seed keeps its initializer value, so each new instance starts from the
     * same seed until a caller assigns one.
     */
    public ScrambleHash() {
        key = 327930849L;
    }

    /**
     * Spreads the first 64 characters over nine counters. Each character updates the registers,
     * then adds a weight of 1 to 4, from (mix & 3) + 1, to the counter chosen by the mixed
     * registers modulo 9. The counters therefore sum to between n and 4n for n characters; 10
     * characters give a total from 10 to 40. Null or empty text returns nine zeros.
     */
    public int[] charHistogram(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 327931436;
        int mix = reversed ^ 0x138bd62c;
        // Null is treated as empty text, so the loop below runs zero times instead of throwing.
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] counts = new int[9];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            // Java binds + and - before shifts, shifts before &, & before ^, and ^ before |. So
            // the middle term is (acc >>> (acc & 31)) ^ (mix + mix). Keep this in mind before
            // adding or removing parentheses anywhere in this class.
            int step = acc - (acc >>> (acc & 0x1f) ^ mix + mix) - (mix - seed ^ (mix ^ ch));
            mix ^= (seed + state) * 859;
            int rounds = 4;
            // The do-while tests --rounds after each pass, so starting at 4 runs the body exactly
            // four times (rounds 4, 3, 2, 1).
            do {
                mix += (state | mix) ^ state & 0x69;
                step += (Integer.highestOneBit(mix) ^ mix) - step * mix;
            } while (--rounds > 0);
            state += (ch | step) ^ step & 0x13c ^ ((mix | step) ^ mix & 0x362);
            acc = step - (step - step + (step + step) * 427);
            // Masking with 0x7fffffff clears the sign bit before % 9, so the index stays within
            // 0..8 even when the mixed value is negative. A negative remainder would otherwise
            // throw ArrayIndexOutOfBoundsException.
            counts[((Integer.rotateLeft(acc, 5) - mix ^ state) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Combines two ints into a long. The scrambled registers yield two offsets of 1 to 256, which
     * are added to the magnitudes of first and second. The greatest common divisor of those two
     * sums is then XORed with a final int mix. Widening to long before Math.abs keeps
     * Integer.MIN_VALUE at 2147483648 rather than a negative number.
     */
    public long combineInts(int first, int second) {
        int mixed = first ^ second ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x138bd7aa;
        int acc = (Integer.rotateLeft(mixed, seed & 0x1f) - (327931818 >>> (bits & 0x1f)) + first) * 115;
        int shifted = mixed << (first & 0x1f);
        int tail = 327931818 >> (mixed & 0x1f) ^ shifted ^ 0x138bd7aa;
        // The loop counts down 2, 1, 0, so tail gets acc rotated by 2, then by 1, then unrotated.
        for (int round = 2; round >= 0; round--) {
            acc ^= shifted - (acc + acc);
            tail += Integer.rotateLeft(acc, round & 0x1f);
        }
        int diff = acc - (mixed ^ first);
        for (int round = 0; round < 4; round++) {
            mixed ^= (diff >>> (seed & 0x1f)) + (seed + diff);
        }
        int folded = tail ^ tail - seed;
        // Both operands are at least 1, which guarantees the Euclid loop below never takes a
        // remainder by zero and ends with a positive divisor.
        long left = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) second) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (right != 0L) {
            // A trace with left = 12 and right = 18 gives (18, 12), then (12, 6), then (6, 0),
            // ending at 6. When left is smaller, the first pass just swaps the two operands.
            long remainder = left % right;
            left = right;
            right = remainder;
        }
        // The right-hand int is sign-extended when widened for the XOR. A negative mix therefore
        // sets all 32 upper bits of the result, since the gcd never reaches bit 32.
        return left ^ (mixed ^ Integer.rotateLeft(folded, 14) ^ diff);
    }

    /**
     * Maps each of the first 64 characters to one printable ASCII character, so the output length
     * is min(length, 64) and null or empty text gives "". The registers carry over between
     * characters. Changing one input character can therefore change every output character after
     * it, not just its own.
     */
    public String scrambleText(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 327931072;
        int mix = reversed ^ 0x138bd4c0;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            for (int round = 0; round < 3; round++) {
                // mix only changes after these rounds, so the test has the same outcome in all
                // three. Either every round folds the character into acc, or every round stirs
                // state with a seed-based shift.
                if ((Integer.reverseBytes(seed) ^ mix) > 23) {
                    acc += (Integer.reverse(mix) ^ state) + ((state | ch) ^ state & 0x132);
                } else {
                    state ^= state << (seed & 0x1f) ^ (Integer.reverseBytes(acc) ^ mix);
                }
            }
            int spread = state ^ Integer.rotateLeft(state, acc & 0x1f) + (acc + acc) * 385;
            int held = mix + (mix - mix);
            int next = acc ^ acc + spread - (Integer.highestOneBit(seed) ^ acc);
            acc = next - (Integer.reverse(seed) ^ next);
            state = (spread ^ Integer.lowestOneBit(ch)) - Integer.rotateLeft(held, acc & 0x1f);
            // held - held is zero, so this branch is taken exactly when acc is positive.
            if (held - held < acc) {
                mix = held ^ acc * acc;
                state = (mix << (mix & 0x1f)) + state * acc;
            } else {
                mix = held - (acc - held);
            }
            // (x & 0x3f) + 32 falls in 32..95, from space to underscore. For example, a masked
            // value of 33 yields 'A' (65).
            builder.append((char) (((Integer.rotateLeft(acc, 12) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes the first 64 characters, visited from the last kept one back to the first, into an
     * int. Salt is XORed with seed before anything else, so the same salt gives different hashes
     * under different seeds. Null text hashes like the empty string and returns a value built from
     * the start registers only.
     */
    public int foldString(String text, int salt) {
        int mixed = salt ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 327931008;
        int mix = reversed ^ 0x138bd480;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            // For "abc" the visiting order is c, b, a. For a 100-character text the walk starts at
            // index 63, so characters from index 64 onward never affect the result.
            char ch = text.charAt(length - 1 - index);
            int step = mix - (Integer.rotateRight(acc, seed & 0x1f) ^ (Integer.bitCount(mix) ^ mixed));
            int spread = mixed - (step + mixed) * 687;
            for (int round = 0; round < 3; round++) {
                // The test is re-evaluated each round because acc changes inside the loop. The
                // else branch is an arithmetic shift, which keeps acc's sign while dropping low
                // bits.
                if (spread * acc <= spread) {
                    acc -= Integer.rotateLeft(step, spread & 0x1f);
                } else {
                    acc >>= spread & 0x1f;
                }
            }
            mix = step - (step + step - (acc + ch) * 369);
            acc -= acc - acc + (spread - mix);
            for (int round = 0; round < 4; round++) {
                acc -= Integer.rotateLeft(spread, seed & 0x1f) ^ ((spread | acc) ^ spread & 0x17);
                spread = Integer.rotateRight(spread, seed & 0x1f) + acc * round;
            }
            mixed = spread + ((spread | ch) ^ spread & 0x204);
        }
        return Integer.rotateLeft(acc, 4) ^ mixed ^ mix;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces. Each character is appended to the
     * current piece, and the piece is closed whenever bit 0 of the mixed registers is zero.
     * Concatenating the pieces reproduces the first 64 characters exactly, and no piece is empty.
     * Null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 327931729;
        int mix = reversed ^ 0x138bd751;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            // The two low bits of the rotated acc pick one of four state updates, so the branch
            // taken varies from character to character.
            int selector = Integer.rotateRight(acc, seed & 0x1f) & 3;
            if (selector == 0) {
                state += acc ^ ch ^ acc * mix;
            } else if (selector == 1) {
                state -= mix >> (mix & 0x1f) ^ acc - state;
            } else if (selector == 2) {
                state ^= acc + mix;
            } else {
                state -= mix * ch + state * acc;
            }
            int spread = (mix + state) * 129 ^ (Integer.lowestOneBit(ch) ^ acc);
            int high = Integer.highestOneBit(ch) ^ spread;
            acc += high - (acc + seed) * 627;
            mix = spread ^ (spread + ch ^ Integer.rotateLeft(spread, seed & 0x1f));
            builder.append(ch);
            // The character is appended before the test, so a closed piece always holds at least
            // the current character.
            if (((Integer.rotateLeft(acc, 11) - mix ^ state) & 1) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Emits any trailing characters still pending after the last cut; without this the tail of
        // the text would be lost.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Counts up to the first 32 strings under derived keys. Each key is the trimmed string, or ""
     * for null, followed by the hex form of a 5-bit register value ("0" to "1f"). Equal inputs at
     * different positions can therefore land under different keys. Different inputs can also
     * coincide: "a1" with suffix "a" and "a" with suffix "1a" both give "a1a". The LinkedHashMap
     * keeps keys in first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 327931555;
        int mix = reversed ^ 0x138bd6a3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            // A null element contributes hash 0 and an empty base key rather than throwing.
            int hash = value == null ? 0 : value.hashCode();
            int product = state * mix;
            acc += mix + state + product;
            int selector = Integer.rotateRight(acc, hash & 0x1f) & 3;
            if (selector == 0) {
                mix = (mix ^ seed) + product;
            } else if (selector == 1) {
                mix = acc << (acc & 0x1f);
            } else {
                acc -= mix ^ acc;
            }
            if (hash + mix > 13) {
                acc ^= state - state;
                mix += Integer.rotateRight(acc, state & 0x1f);
            } else {
                // XORing state with itself sets it to zero.
                state ^= state;
            }
            state = (acc >> (seed & 0x1f)) - ((acc >> (seed & 0x1f)) - (state - acc) + acc);
            String entryKey = (value == null ? "" : value.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x1f);
            Integer previous = counts.get(entryKey);
            // A key seen for the first time starts at 1; each repeat adds 1 to its stored count.
            counts.put(entryKey, previous == null ? 1 : previous + 1);
        }
        return counts;
    }

    /**
     * Digests up to the first 32 longs, visited from the last kept one to the first, into one
     * long. Each value is folded to an int that drives the register updates. Null or empty input
     * returns the packed start registers, which depend on seed alone.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 327931220;
        int mix = reversed ^ 0x138bd554;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            // Folding keeps the low 32 bits of value ^ (value >>> 32). For 0x0000000100000002 this
            // is 2 ^ 1 = 3; swapping the two halves folds to the same 3.
            int folded = (int) (value ^ value >>> 32);
            int spread = mix + (Integer.bitCount(folded) ^ mix);
            acc = spread >>> (state & 0x1f) ^ acc * state;
            state ^= (folded + acc) * 815;
            mix = spread + (((spread | spread) ^ spread & 0x103) + (Integer.reverseBytes(state) ^ acc));
            for (int round = 0; round < 4; round++) {
                // acc ^ acc is zero, so this takes the first branch whenever state is nonzero.
                if ((acc ^ acc) != state) {
                    state += state ^ mix;
                } else {
                    state -= acc * seed + (Integer.highestOneBit(seed) ^ acc);
                }
            }
            int rounds = 4;
            do {
                state ^= (Integer.reverse(mix) ^ mix) - (mix + mix) * 827;
                mix ^= (acc + mix) * 773;
            } while (--rounds > 0);
        }
        // By precedence this is (X << 32) ^ (acc & 0xffffffffL). The sign bits from the (long)
        // cast are shifted out, and the mask stops acc's sign spilling upward. The high half is
        // exactly X and the low half exactly acc. Every other packed long return in this class
        // uses the same layout.
        return (long) (Integer.rotateLeft(acc, 5) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Visits up to 32 longs from last to first and packs the registers. mix is never reassigned in
     * the loop, and acc and state are recomputed from the current value, mix and seed alone. For a
     * non-empty array the result therefore depends only on seed and values[0].
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 327931086;
        int mix = reversed ^ 0x138bd4ce;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            Integer.lowestOneBit(folded);
            int spread = (folded | mix) ^ mix & 0x35a;
            int offset = seed + mix;
            acc = spread + (((spread | spread) ^ spread & 0x3c6) + (spread + spread));
            state = offset + mix ^ mix >>> (acc & 0x1f);
        }
        return (long) (Integer.rotateLeft(acc, 14) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same nine-counter histogram as charHistogram, with weights of 1 to 4. It differs in visiting
     * the first 64 characters from the last kept one backward, in its start registers, and in its
     * mixing. Null or empty text gives nine zeros.
     */
    public int[] reverseCharHistogram(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 327931825;
        int mix = reversed ^ 0x138bd7b1;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] counts = new int[9];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int step = ((acc | acc) ^ acc & 0x350) + (acc >> (mix & 0x1f));
            mix = step + ch;
            for (int round = 0; round < 4; round++) {
                // Each round rotates mix right by its own low five bits, so the distance changes
                // as mix changes.
                mix = Integer.rotateRight(mix, mix & 0x1f);
            }
            acc = step + (step ^ ch);
            for (int round = 0; round < 4; round++) {
                acc -= (seed ^ acc) - (acc - state);
                state -= Integer.rotateLeft(mix, mix & 0x1f) - (Integer.reverseBytes(state) ^ mix);
            }
            // The sign bit is cleared before % 9 for the same reason as in charHistogram, keeping
            // the index in 0..8.
            counts[((Integer.rotateLeft(acc, 24) - mix ^ state) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Folds up to 32 longs, last to first, into packed registers. Every round depends on the
     * previous acc, state and mix, so the order of the values matters.
     */
    public long mixLongArray(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 327930913;
        int mix = reversed ^ 0x138bd421;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            state += Integer.rotateRight(mix, acc & 0x1f);
            mix -= ((acc | folded) ^ acc & 0x27c) - (seed + mix) * 685;
            acc = (mix - folded - ((acc | state) ^ acc & 0x2d3) ^ acc) + Integer.rotateRight(state, state & 0x1f);
            int rounds = 4;
            do {
                // rounds runs 4, 3, 2, 1. The else branch only fires on the pass where state +
                // rounds is exactly 15.
                if (state + rounds != 15) {
                    acc += ((acc | seed) ^ acc & 0x1fa) - (seed + mix);
                } else {
                    state -= mix - acc ^ mix * mix;
                }
            } while (--rounds > 0);
            // Each pass shifts acc by its own low five bits, so a zero in those bits leaves the
            // XOR result unshifted.
            for (int round = 0; round < 2; round++) {
                int shifted = acc ^ (mix ^ folded);
                acc = shifted << (shifted & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(acc, 23) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Places up to the first 32 ints into buckets keyed 0 to 5, created on first use, so the
     * LinkedHashMap lists keys in first-use order. Each stored number is value ^ mix, using mix
     * after that value's rounds, so the stored numbers differ from the inputs. Null or empty input
     * returns an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsByMod6(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 327931061;
        int mix = bits ^ 0x138bd4b5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int base = state ^ acc - acc;
            mix += base ^ value;
            int offset = acc ^ seed + mix;
            state = base + (mix ^ mix);
            acc = offset - (((offset | offset) ^ offset & 0x13) - (Integer.bitCount(offset) ^ mix));
            for (int round = 0; round < 4; round++) {
                int step = state ^ mix - value + state * acc;
                state = step & 0x5e ^ (step | acc);
            }
            // The do-while runs three times (rounds 3, 2, 1).
            int rounds = 3;
            do {
                acc += state - seed ^ (Integer.reverse(mix) ^ acc);
                mix = mix - state + (acc - acc);
            } while (--rounds > 0);
            // Clearing the sign bit keeps the remainder, and so the bucket key, within 0..5.
            int bucket = ((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 0x7fffffff) % 6;
            List<Integer> group = groups.get(bucket);
            // A list is created only the first time a bucket is hit, so the map never holds empty
            // lists.
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(value ^ mix);
        }
        return groups;
    }

    /**
     * Same bucketing scheme as groupIntsByMod6, but with three keys (0 to 2), values visited from
     * the last kept one to the first, and different mixing. Bucket lists still appear in first-use
     * order.
     */
    public Map<Integer, List<Integer>> groupIntsByMod3(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 327930920;
        int mix = bits ^ 0x138bd428;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int[] parts = new int[4];
            int value = values[count - 1 - index];
            // This doubles state and adds the value; doubling keeps only earlier values' lower
            // bits because int overflow wraps.
            state += state + value;
            acc -= mix + acc;
            parts[0] = (state + acc) * 597;
            parts[1] = state + state;
            parts[2] = (acc + value) * 441;
            parts[3] = (state | state) ^ state & 0x297;
            for (int part = 0; part < 4; part++) {
                int item = parts[part];
            }
            int shift = acc & 0x1f;
            int spread = Integer.rotateLeft(state, shift) + (state << shift);
            mix = spread ^ value ^ (spread + state) * 715;
            int bucket = ((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 0x7fffffff) % 3;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(value ^ mix);
        }
        return groups;
    }

    /**
     * Scans up to the first 32 entries and returns the last index where a value mixed from the
     * registers equals target, or -1 when none matches (including for null or empty input). Each
     * entry only supplies a rotation distance through its low five bits. The match is thus between
     * target and the mix, not between target and values[i] directly.
     */
    public int indexOfValue(int[] values, int target) {
        int mixed = seed ^ target;
        int reversed = Integer.reverse(mixed);
        int acc = 327931310;
        int mix = reversed ^ 0x138bd5ae;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = mixed - mix * acc;
            if ((Integer.lowestOneBit(acc) ^ mix) != step) {
                mix -= mix + mix;
                step = (step + mix) * 541 + (step - seed);
            } else {
                acc = step * mix;
            }
            acc -= step ^ acc;
            mixed = Integer.rotateRight(step, value & 0x1f);
            // There is no break, so a later match overwrites an earlier one and the last matching
            // index wins.
            if ((Integer.rotateLeft(acc, 10) + mix ^ mixed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Folds up to 32 longs, first to last, and packs the registers. Each value enters through its
     * folded int, both as a multiplier inside spread and as a shift distance.
     */
    public long shiftLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 327931541;
        int mix = bits ^ 0x138bd695;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            state <<= folded & 0x1f;
            int spread = acc ^ folded * mix;
            for (int round = 0; round < 4; round++) {
                state = spread - seed;
                mix ^= mix * spread + Integer.rotateRight(mix, spread & 0x1f);
            }
            // Shifting by seed & 31 can push most of state's bits out, so a large shift leaves acc
            // with mostly zero low bits.
            acc = state << (seed & 0x1f);
        }
        return (long) (Integer.rotateLeft(acc, 22) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Buckets up to 32 ints, visited last to first, under keys 0 to 14 in first-use order. Each
     * list holds value ^ mix, with mix taken after that value's rounds. Null or empty input
     * returns an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsByMod15(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 327931059;
        int mix = bits ^ 0x138bd4b3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            int step = state - (acc + value) * 243
                    ^ (Integer.rotateLeft(acc, acc & 0x1f) ^ ((acc | acc) ^ acc & 0x204));
            // The shift binds before ^, so only mix is shifted by step & 31 before the three-way
            // XOR.
            acc = acc ^ (Integer.bitCount(value) ^ mix) ^ mix << (step & 0x1f);
            for (int round = 0; round < 3; round++) {
                mix = (mix ^ step) - (acc + step);
            }
            state = step ^ Integer.rotateLeft(acc, seed & 0x1f) - Integer.rotateRight(step, seed & 0x1f);
            // The sign bit is cleared so the remainder, and so the key, lies in 0..14.
            int bucket = ((Integer.rotateLeft(acc, 11) - mix ^ state) & 0x7fffffff) % 15;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(value ^ mix);
        }
        return groups;
    }

    /**
     * Mixes one int into another without loops over input. value first enters through mixed = seed
     * ^ value and the two parts entries. It is folded back in at the end through tail.
     */
    public int mixInt(int value) {
        int[] parts = new int[2];
        int mixed = seed ^ value;
        int mix = Integer.bitCount(mixed) ^ 0x138bd4f3;
        parts[0] = (327931123 + mixed) * 663;
        parts[1] = Integer.bitCount(327931123) ^ mix;
        for (int index = 0; index < 2; index++) {
            mix += (327931123 + mix) * 39 + (parts[index] ^ mixed);
        }
        // The two value terms cancel under wrapping arithmetic, so this start value for acc is the
        // same for every input.
        int acc = 327931123 + (327931123 - value + (327931123 + value));
        // The loop counts 1 then 0. Each pass either negates acc, via acc - 2acc, when mixed + acc
        // equals the round number, or stirs mix.
        for (int round = 1; round >= 0; round--) {
            if (mixed + acc == round) {
                acc -= acc + acc;
            } else {
                mix -= Integer.rotateLeft(mix, mix & 0x1f) ^ acc + mix;
            }
        }
        int tail = mix + (mix * mixed + (mixed >> (acc & 0x1f)));
        return Integer.rotateLeft(acc + (value ^ tail), 23) ^ mixed ^ tail;
    }

    /**
     * Fills four counters over the positions of the first 64 characters. Each position adds a
     * weight of 1 to 4 to the counter picked by the registers modulo 4, so the total lies between
     * n and 4n. Null or empty text returns four zeros.
     */
    public int[] bucketChars4(String text) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x138bd5e1;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] counts = new int[4];
        for (int index = 0; index < length; index++) {
            text.charAt(length - 1 - index);
            int step = state - (Integer.reverse(mix) ^ 0x138bd5e1);
            mix -= mix >>> (mix & 0x1f);
            state = (step | mix) ^ mix & 0x2e7;
            for (int round = 0; round < 3; round++) {
                int sum = state + mix;
                mix ^= sum - sum * 209;
            }
            // The sign bit is cleared before % 4, keeping the index in 0..3.
            counts[((Integer.rotateLeft(327931361, 11) ^ state ^ mix) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Runs one round of register updates per entry for up to 32 entries, last to first, and
     * returns the packed registers. Null or empty input returns the packed start state.
     */
    public long mixLongPairs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 327930918;
        int mix = bits ^ 0x138bd426;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            int[] shifts = new int[2];
            int step = acc + ((acc | acc) ^ acc & 0x2dc ^ state + mix);
            shifts[0] = mix ^ state;
            shifts[1] = step >>> (mix & 0x1f);
            for (int part = 0; part < 2; part++) {
                mix ^= (mix << (shifts[part] & 0x1f)) - ((mix | step) ^ mix & 0x36d);
            }
            state = (state & 0x345 ^ (state | state)) + (mix ^ mix);
            int sum = state + step;
            acc = step + (sum - sum * 929) - (seed ^ state);
        }
        return (long) (Integer.rotateLeft(acc, 27) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Computes its result in one straight pass from seed ^ value. By precedence the return is
     * (rotateLeft(...) - low) ^ (mixed + (...)). Inside, (value | shifted) ^ shifted & 0x395 means
     * (value | shifted) ^ (shifted & 0x395).
     */
    public int mixIntAlt(int value) {
        int mixed = seed ^ value;
        int mix = Integer.reverseBytes(mixed) ^ 0x138bd5a1;
        int acc = 327931297 + Integer.rotateRight(mix, 1);
        int low = Integer.lowestOneBit(mix) ^ acc;
        int shifted = acc + (mixed << (seed & 0x1f));
        return Integer.rotateLeft((value | shifted) ^ shifted & 0x395, 13) - low
                ^ mixed + (((low | mixed) ^ low & 0x36c) + (seed + shifted) * 989);
    }

    /**
     * Copies every entry of source, with no size cap, into a new LinkedHashMap in source's
     * iteration order. Each key becomes prefix + key + a hex suffix from the registers, and each
     * value is passed through String.valueOf, so a null key or value becomes "null". A null source
     * gives an empty map and a null prefix acts as "". Entries whose new keys coincide keep the
     * later value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 327931473;
        int mix = reversed ^ 0x138bd651;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String entryKey = String.valueOf(entry.getKey());
            int hash = entryKey.hashCode();
            int step = mix ^ (state + acc) * 943;
            // seed scales step before the two-bit mask, so an even seed gives an even product and
            // only selectors 0 and 2 can occur.
            int selector = step * seed & 3;
            if (selector == 0) {
                state ^= step - acc;
            } else if (selector == 1) {
                step ^= Integer.rotateRight(step, hash & 0x1f) + (state >> (state & 0x1f));
            } else if (selector == 2) {
                step ^= (seed | state) ^ state & 0x93;
            } else {
                state = Integer.rotateRight(step, seed & 0x1f);
                state -= step - acc;
            }
            for (int round = 0; round < 4; round++) {
                acc = state + step;
            }
            int next = step - ((step ^ seed) + Integer.rotateRight(state, seed & 0x1f));
            // The key's hash feeds mix, so the next entry's step, and through it its suffix,
            // depends on every earlier key.
            mix = next + (hash * next ^ Integer.rotateLeft(next, next & 0x1f));
            result.put(prefix + entryKey + Integer.toHexString(Integer.rotateLeft(acc, 24) ^ state ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Like indexOfValue, it returns the last index in the first 32 entries whose mixed register
     * value equals target, or -1. Here each entry also drives acc through a multiplication by
     * mixed.
     */
    public int indexOfMatch(int[] values, int target) {
        int mixed = seed ^ target;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 327930891;
        int mix = reversed ^ 0x138bd40b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = mix - ((Integer.bitCount(mix) ^ mixed) - (seed + mixed));
            for (int round = 0; round < 2; round++) {
                // acc ^ (acc ^ value) equals value, so each pass sets acc to value * mixed.
                acc = (acc ^ (acc ^ value)) * mixed;
            }
            int left = mixed - step - (acc + step);
            int right = step + (step - acc);
            // Under wrapping int arithmetic, acc * acc == acc holds only for acc equal to 0 or 1.
            // The first branch is therefore rare.
            if (acc * acc == acc) {
                mixed = left ^ ((value | acc) ^ acc & 0x6c ^ (right + acc) * 919);
                acc ^= mixed >> (acc & 0x1f);
            } else {
                mixed = left ^ acc * left;
            }
            mix = right + (right + acc) * 413;
            if ((Integer.rotateLeft(acc, 24) + mix ^ mixed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Hashes the first 64 characters, last to first, into an int, starting from salt ^ seed. Each
     * character feeds acc directly and also sets bits in a masked comparison that decides whether
     * acc gets a second fold.
     */
    public int foldStringSeeded(String text, int salt) {
        int mixed = salt ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 327930943;
        int mix = reversed ^ 0x138bd43f;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int rounds = 4;
            // The do-while runs four times; mix += mixed * mix multiplies mix by (1 + mixed) each
            // pass.
            do {
                acc -= Integer.rotateRight(mixed, acc & 0x1f) + (acc + ch);
                mix += mixed * mix;
            } while (--rounds > 0);
            // By precedence the left side is (mixed | ch) ^ (mixed & 0x29b). Whether the extra
            // fold of acc runs therefore depends on both the character and the current mixed.
            if (((mixed | ch) ^ mixed & 0x29b) <= mixed) {
                acc = (seed + acc) * 75 ^ (Integer.reverse(acc) ^ mix);
            }
            int shift = mix & 0x1f;
            int shifted = mix << shift;
            mixed = (Integer.rotateLeft(mix, shift) ^ mix - mix) + shifted;
            mix -= mixed + mixed + ((ch | acc) ^ acc & 0x295);
        }
        return Integer.rotateLeft(acc, 15) ^ mixed ^ mix;
    }

    /**
     * Returns a byte array as long as the first 32 input bytes; null gives an empty array. salt
     * only enters through bitCount(salt ^ seed), a number from 0 to 32. Two salts whose XOR with
     * seed has the same number of set bits give identical output.
     */
    public byte[] transformBytes(byte[] data, int salt) {
        int bits = Integer.bitCount(salt ^ seed);
        int acc = 327931027;
        int mix = bits ^ 0x138bd493;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = data[index];
            int step = mix ^ acc;
            // Bytes are signed, so a byte of -1 is subtracted as -1, which adds 1 to acc.
            acc -= current;
            if (Integer.rotateRight(step, mix & 0x1f) >= acc) {
                mix += Integer.bitCount(current) ^ step;
            } else {
                acc = mix + mix + mix * step;
            }
            mix += current + mix;
            for (int round = 0; round < 3; round++) {
                acc ^= seed + step;
            }
            // The cast keeps only the low eight bits of the mixed int, giving any byte value from
            // -128 to 127.
            result[index] = (byte) (Integer.rotateLeft(acc, 5) + mix ^ step);
        }
        return result;
    }

    /**
     * Mixes two ints into one. They first combine symmetrically as second ^ first ^ seed, but
     * first is also added into mix on its own. Swapping the arguments therefore generally changes
     * the result.
     */
    public int mixTwoInts(int first, int second) {
        int mixed = second ^ first ^ seed;
        int mix = Integer.reverseBytes(mixed) ^ 0x138bd659;
        for (int round = 0; round < 4; round++) {
            // Neither mixed nor seed changes in this loop, so the test depends only on how mix has
            // moved through the earlier rounds.
            if (Integer.rotateRight(mixed, seed & 0x1f) != mix) {
                mix += 327931481 + first + (Integer.highestOneBit(mixed) ^ 0x138bd659);
            } else {
                mix ^= Integer.lowestOneBit(327931481) ^ mixed;
            }
        }
        int bits = Integer.bitCount(mixed) ^ mixed;
        int acc = bits + (327931481 + bits + (Integer.reverse(mix) ^ mix)) - Integer.rotateLeft(327931481, mix & 0x1f);
        return acc ^ Integer.rotateLeft(327931481 - (seed + acc), 25) - mix;
    }

    /**
     * Produces one int per input for up to the first 32 entries; null gives an empty array. The
     * registers carry over between entries, so result[i] depends on values[0..i], not just on
     * values[i].
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 327931488;
        int mix = reversed ^ 0x138bd660;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = Integer.rotateLeft(acc, acc & 0x1f) - (acc + acc);
            int spread = (seed ^ step) - ((step | mix) ^ step & 0x239) ^ step;
            state = (Integer.reverse(state) ^ spread) + Integer.rotateLeft(mix, spread & 0x1f);
            // When spread equals mix + seed, acc is reset from mix and seed alone and the current
            // value is skipped. Otherwise the value enters acc through mix * value.
            if (mix + seed == spread) {
                acc = mix & 0x341 ^ (mix | seed);
                state -= acc;
            } else {
                acc = spread + ((Integer.reverseBytes(mix) ^ state) + mix * value);
            }
            int diff = acc - value;
            mix = diff + diff;
            result[index] = Integer.rotateLeft(acc, 10) ^ state ^ mix;
        }
        return result;
    }

    /**
     * Splits the first 64 characters into non-empty consecutive pieces. Each character is appended
     * first, then the piece is closed when bit 1 of the mixed registers is zero. The returned
     * ArrayList concatenates back to the kept prefix. Null or empty text gives an empty list.
     */
    public List<String> splitOnBits(String text) {
        int bits = Integer.bitCount(seed);
        int acc = 327931413;
        int mix = bits ^ 0x138bd615;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int step = (seed | mix) ^ mix & 0x2ee;
            for (int round = 1; round >= 0; round--) {
                // XORing mix into an expression that already contains mix cancels it, so this sets
                // mix to reverseBytes(step).
                mix ^= Integer.reverseBytes(step) ^ mix;
                acc -= Integer.bitCount(round) ^ mix;
            }
            mix ^= Integer.reverseBytes(step) ^ mix;
            acc ^= Integer.reverseBytes(step) ^ mix;
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 15) + mix ^ step) & 2) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Emits any trailing characters still pending after the last cut.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Walks up to the first 16 rows, and in each non-null row up to its first 16 entries from the
     * last kept one back. It updates the registers once per entry and packs them as in
     * digestLongs. Null rows are skipped, and a null or empty matrix returns the packed start
     * registers.
     */
    public long digestMatrix(int[][] rows) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 327930985;
        int mix = reversed ^ 0x138bd469;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] current = rows[row];
            if (current != null) {
                int length = Math.min(current.length, 16);
                for (int index = 0; index < length; index++) {
                    int value = rows[row][length - 1 - index];
                    int step = state ^ (state >> (acc & 0x1f) ^ state - acc);
                    int spread = acc ^ (step ^ acc) - (step >>> (mix & 0x1f));
                    state = Integer.reverse(spread) ^ mix;
                    for (int round = 0; round < 3; round++) {
                        spread += Integer.rotateLeft(mix, state & 0x1f);
                    }
                    acc = spread + (spread - spread);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 26) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one byte per input byte for up to 32 bytes, starting from salt ^ seed. Each byte
     * only supplies a rotation distance through data[index] & 31. Because the byte is
     * sign-extended first, -1 gives 31 and 33 gives 1.
     */
    public byte[] transformBytesSeeded(byte[] data, int salt) {
        int mixed = salt ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 327931131;
        int mix = reversed ^ 0x138bd4fb;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            int step = mix - (((acc | acc) ^ acc & 0x50) + Integer.rotateLeft(mix, data[index] & 0x1f));
            int spread = mixed ^ (acc - mixed ^ mixed - step);
            mix = step + (step - spread + (Integer.lowestOneBit(seed) ^ step));
            mixed = spread + spread;
            acc *= mix;
            // Counts down 1 then 0, so the second pass rotates mix by zero.
            for (int round = 1; round >= 0; round--) {
                mix ^= mix * mix;
                acc = Integer.rotateRight(mix, round & 0x1f) - acc * mix;
            }
            // Only the low eight bits of the mix survive the byte cast.
            result[index] = (byte) (Integer.rotateLeft(acc, 5) - mix ^ mixed);
        }
        return result;
    }

    /**
     * Hashes the first 64 characters, last to first, into an int starting from salt ^ seed. Each
     * character enters step through a masked OR and again in each of the three inner rounds
     * through mix * ch.
     */
    public int hashStringSeeded(String text, int salt) {
        int mixed = salt ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 327931055;
        int mix = reversed ^ 0x138bd4af;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int step = mixed ^ ((mixed | ch) ^ mixed & 0x9d) + (acc + seed) * 623;
            acc = (mix | step) ^ mix & 0x49;
            // The round number also enters step through (step | round), so the three passes are
            // not identical.
            for (int round = 2; round >= 0; round--) {
                mix -= (seed + mix) * 861 + mix * ch;
                step += ((mix | step) ^ mix & 0x379) + ((step | round) ^ step & 0x332);
            }
            mixed = step ^ (step + mix) * 911;
        }
        return Integer.rotateLeft(acc, 22) + mix ^ mixed;
    }

    /**
     * Uses the same row and column traversal as digestMatrix (16 by 16, entries read backward,
     * null rows skipped). Here each entry sets a shift distance and is subtracted into state.
     * Returns the packed registers.
     */
    public long digestMatrixAlt(int[][] rows) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 327931130;
        int mix = reversed ^ 0x138bd4fa;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] current = rows[row];
            if (current != null) {
                int length = Math.min(current.length, 16);
                for (int index = 0; index < length; index++) {
                    int value = rows[row][length - 1 - index];
                    int shift = value & 0x1f;
                    int step = acc - (state * acc - Integer.rotateRight(acc, shift));
                    acc = step - (step - step + (mix << (state & 0x1f)));
                    for (int round = 0; round < 4; round++) {
                        // By precedence, state & 0x1bf ^ (state | state) is (state & 0x1bf) ^
                        // state.
                        int next = acc - ((state << shift) - (state & 0x1bf ^ (state | state)));
                        acc = next - ((seed | next) ^ next & 0xb4);
                    }
                    mix ^= Integer.reverse(acc);
                    state ^= state - value ^ (mix ^ mix);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 5) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one long per input for up to the first 32 entries. Each slot holds the running total
     * of the packed register values so far, so result[i] sums i + 1 packed values and wraps
     * silently on long overflow. Null gives an empty array.
     */
    public long[] expandToLongs(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 327930985;
        int mix = bits ^ 0x138bd469;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int low;
            int rotated;
            // acc ^ acc is zero, so the first branch runs whenever mix is non-negative.
            if ((acc ^ acc) <= mix) {
                int shift = mix & 0x1f;
                low = mix >> shift;
                rotated = Integer.rotateLeft(mix, shift);
            } else {
                low = (mix + acc) * 811;
                rotated = Integer.rotateLeft(state, state & 0x1f);
            }
            state = rotated ^ low;
            // The two low bits of the byte-reversed state XOR acc choose among three updates;
            // selectors 2 and 3 share the last branch.
            int selector = (Integer.reverseBytes(state) ^ acc) & 3;
            if (selector == 0) {
                state += mix + state;
            } else if (selector == 1) {
                acc = acc - seed - Integer.rotateLeft(state, state & 0x1f);
            } else {
                mix = Integer.rotateRight(mix, acc & 0x1f) - (mix - acc);
            }
            acc = acc - (Integer.bitCount(seed) ^ acc ^ acc - mix) - ((mix + state) * 351 + (mix ^ state))
                    - Integer.rotateLeft(state, seed & 0x1f);
            mix = mix - (seed * mix + Integer.rotateLeft(mix, state & 0x1f)) - Integer.rotateRight(state, seed & 0x1f);
            total += (long) (Integer.rotateLeft(acc, 9) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Passes value through a HashMixer4 built afresh on each call, then mixes that result with
     * seed. There are no loops, and one of four final updates is chosen by acc * mixed.
     */
    public int mixWithScrambler(int value) {
        int scrambled = new HashMixer4().rehashInt(value);
        int mixed = seed ^ scrambled;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 327931826;
        int mix = reversed ^ 0x138bd7b2;
        // This compares against a fixed constant, so the branch taken depends on value and seed
        // through the scrambled input.
        if (((mix | mixed) ^ mix & 0x278) <= 327931826) {
            acc = mix + seed + (mix + seed);
            mix ^= seed + mixed + (acc - mixed);
        } else {
            mixed += mixed * 327931826;
        }
        int spread = mix ^ ((acc | mixed) ^ acc & 0x1de);
        // The low two bits of acc * mixed pick the final update. An even acc or mixed gives an
        // even product, ruling out selectors 1 and 3.
        int selector = acc * mixed & 3;
        if (selector == 0) {
            acc ^= (mixed ^ spread) - (acc - scrambled);
        } else if (selector == 1) {
            mixed = acc + acc - (acc ^ spread);
        } else if (selector == 2) {
            acc ^= mixed + spread;
        } else {
            spread = (acc + scrambled) * 271;
        }
        int tail = ((mixed | mixed) ^ mixed & 0x1d3) - (mixed + spread) * 97;
        return Integer.rotateLeft(scrambled ^ spread ^ tail >>> (acc & 0x1f) ^ acc, 20) - spread ^ tail;
    }

    /**
     * Folds up to 32 longs, first to last, into packed registers. Each folded value only sets the
     * shift distance used to derive state from mix.
     */
    public long digestLongsTwo(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 327931367;
        int mix = bits ^ 0x138bd5e7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            // The selector depends only on seed and the current state, not on the value being
            // read.
            int selector = (seed + state) * 41 & 3;
            if (selector == 0) {
                acc = Integer.rotateRight(state, mix & 0x1f) - (state + mix);
            } else if (selector == 1) {
                Integer.lowestOneBit(mix);
            } else {
                acc *= state;
            }
            Integer.rotateLeft(mix, acc & 0x1f);
            acc = Integer.reverseBytes(mix) ^ acc;
            mix -= mix - acc;
            state = mix >> (folded & 0x1f);
            // The test is signed, so any negative state also takes the first branch.
            if (state <= 9) {
                acc += state ^ acc;
            } else {
                state = acc >>> 1;
            }
        }
        return (long) (Integer.rotateLeft(acc, 20) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of the first 64 characters to a printable character from 32 to 95, in input order,
     * with the registers carried between characters. Null or empty text gives "".
     */
    public String scrambleChars(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 327931220;
        int mix = bits ^ 0x138bd554;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int step = mix - (state * state ^ Integer.rotateRight(acc, seed & 0x1f)) + ((state | acc) ^ state & 0x21);
            state ^= Integer.rotateRight(state, state & 0x1f);
            acc ^= state + step - (step - ch);
            mix = step ^ acc << (seed & 0x1f);
            builder.append((char) (((Integer.rotateLeft(acc, 10) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Scales each of the first 32 doubles by a positive factor, ((x & 0x7f) + 1) / (|mix| + 1),
     * whose numerator is 1 to 128. Signs, zeros and NaN survive. A finite value near
     * Double.MAX_VALUE can overflow to infinity, because the multiplication happens before the
     * division. Null gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 327931098;
        int mix = reversed ^ 0x138bd4da;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // Only the low 32 bits of the IEEE bit pattern are kept, so values that differ only in
            // sign, exponent or high mantissa bits feed the same bits.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int step = state ^ (mix ^ seed) ^ (acc ^ seed) - Integer.rotateRight(acc, seed & 0x1f);
            for (int round = 0; round < 3; round++) {
                mix = step - bits;
                int sum = acc + step;
                acc = sum + sum * 753;
            }
            int selector = step + step & 3;
            if (selector == 0) {
                step -= Integer.rotateRight(step, bits & 0x1f);
            } else if (selector == 1) {
                mix = Integer.rotateRight(step, bits & 0x1f) + (mix + bits) * 909;
            } else {
                acc -= (seed + acc) * 729 ^ step >> (acc & 0x1f);
            }
            state = step + (mix >>> (bits & 0x1f) ^ mix >> (seed & 0x1f));
            acc += acc << (acc & 0x1f);
            // mix is widened to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0
            // rather than a negative divisor.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Buckets up to the first 32 ints under keys 0 to 12, storing value ^ mix. A TreeMap is used
     * here, so unlike the other grouping methods its keys iterate in ascending numeric order
     * rather than first-use order.
     */
    public Map<Integer, List<Integer>> groupIntsByMod13(int[] values) {
        int bits = Integer.bitCount(seed);
        int acc = 327931007;
        int mix = bits ^ 0x138bd47f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int[] parts = new int[2];
            int step = acc ^ ((seed | acc) ^ acc & 0x27e);
            parts[0] = step * step;
            parts[1] = (mix + mix) * 493;
            for (int part = 0; part < 2; part++) {
                int item = parts[part];
            }
            int spread = Integer.reverse(mix) ^ mix;
            // The value enters acc only through spread - value, and from there reaches tail and
            // the bucket.
            acc = step ^ (Integer.bitCount(spread) ^ spread ^ spread - value);
            int tail = spread ^ (seed * acc ^ (Integer.reverseBytes(mix) ^ acc));
            int selector = (seed ^ tail) & 3;
            if (selector == 0) {
                acc -= (mix | tail) ^ mix & 0xf;
            } else if (selector == 1) {
                tail += acc - acc;
            } else {
                tail = acc ^ value ^ acc << (acc & 0x1f);
            }
            // By precedence the bucket input is tail ^ (rotateLeft(acc, 19) + mix), with the sign
            // bit then cleared so the key lies in 0..12.
            int bucket = ((tail ^ Integer.rotateLeft(acc, 19) + mix) & 0x7fffffff) % 13;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(value ^ mix);
        }
        return groups;
    }

    /**
     * Buckets up to the first 32 ints under keys 0 to 5 in first-use order, using a single acc
     * register instead of three. Each stored number is value ^ acc, with acc taken after that
     * value's update.
     */
    public Map<Integer, List<Integer>> groupIntsByMod6Alt(int[] values) {
        int state = seed;
        int acc = 0x138bd3ef ^ Integer.reverseBytes(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int[] parts = new int[3];
            int value = values[index];
            int step = state - value + (acc + value);
            int shift = step & 0x1f;
            int next = acc + (step >>> shift);
            acc = next + ((next << (next & 0x1f)) + (step ^ value));
            parts[0] = step >> shift;
            // The chained assignment stores state * acc in both parts[1] and parts[2], so that
            // product is folded in twice.
            parts[2] = parts[1] = state * acc;
            for (int part = 0; part < 3; part++) {
                acc ^= Integer.highestOneBit(parts[part]) ^ step ^ seed + state;
            }
            // The sign bit is cleared before % 6, keeping the key in 0..5.
            int bucket = ((Integer.rotateLeft(step, 9) - acc ^ state) & 0x7fffffff) % 6;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(value ^ acc);
        }
        return groups;
    }

    /**
     * Mixes one int into another from seed ^ value, using three stirring rounds and three branch
     * rounds. value itself only reappears as the shift distance value & 31 in step.
     */
    public int mixIntTwo(int value) {
        int mixed = seed ^ value;
        int mix = Integer.bitCount(mixed) ^ 0x138bd7b0;
        int base = 0x138bd7b0 ^ (Integer.reverse(mix) ^ mix);
        for (int round = 0; round < 3; round++) {
            mixed ^= (base + mixed) * 77 + (base ^ mix);
            mix += Integer.reverse(seed) ^ mix;
        }
        int step = mixed - (mixed >>> (value & 0x1f));
        for (int round = 0; round < 3; round++) {
            // The product wraps, so the comparison can flip sign unpredictably. Once the first
            // branch resets mix, later rounds depend only on seed and base.
            if (mix * step > step) {
                mix = seed ^ base;
            } else {
                mix += (step + base) * 83;
            }
        }
        return Integer.rotateLeft(base + Integer.rotateRight(step, seed & 0x1f), 7) ^ step ^ mix;
    }

    /**
     * Builds its output in reverse. Output character i comes from input character length - 1 - i
     * of the first 64, so "ab" yields the code for 'b' first. Each output character is printable,
     * from 32 to 95.
     */
    public String scrambleCharsReverse(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 327931356;
        int mix = reversed ^ 0x138bd5dc;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            for (int round = 1; round >= 0; round--) {
                mix ^= (seed ^ state) + (state - mix);
                acc -= state - acc + ((mix | round) ^ mix & 0x8d);
            }
            // The character only enters as a shift distance, ch & 31, so characters with the same
            // low five bits shift acc alike here.
            mix = acc * acc + (acc << (ch & 0x1f));
            acc = ((acc + mix) * 427 ^ state * state) - (mix + state) * 733;
            builder.append((char) (((Integer.rotateLeft(acc, 27) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Derives one mixed int per input for up to the first 32 entries, then sorts those derived
     * ints, not the inputs, ascending or descending. Null gives an empty array. Selection sort
     * makes at most 32 × 31 / 2 = 496 comparisons.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        Integer.bitCount(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        int acc = 327931292;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = acc ^ acc * state;
            int bits = Integer.bitCount(step) ^ step;
            int base = bits + (state ^ seed);
            int next;
            // The test compares derived base - state with the raw input, so both the value and the
            // running registers decide which update applies.
            if (base - state <= value) {
                step -= (base << (state & 0x1f)) + ((base | value) ^ base & 0x39f);
                next = step - seed;
            } else {
                next = step + base;
            }
            int sum = step + next;
            int rounds = 2;
            int shift;
            do {
                shift = value & 0x1f;
                int shifted = base << shift;
                state = shifted - ((shifted | rounds) ^ shifted & 0x19c);
            } while (--rounds > 0);
            acc = sum + (Integer.rotateRight(sum, shift) + (seed ^ base));
            result[index] = Integer.rotateLeft(acc, 6) - base ^ state;
        }
        // selection sort
        for (int index = 0; index < count; index++) {
            int selected = index;
            for (int other = index + 1; other < count; other++) {
                // With strict comparisons, an equal later element never replaces the current pick,
                // so ties keep the earlier position.
                if (descending ? result[other] > result[selected] : result[other] < result[selected]) {
                    selected = other;
                }
            }
            int swap = result[index];
            result[index] = result[selected];
            result[selected] = swap;
        }
        return result;
    }

    /**
     * Runs one round of register updates per position of the first 64 characters, starting from
     * salt ^ seed, and returns an int. Null text hashes like "".
     */
    public int foldStringTwo(String text, int salt) {
        int mixed = salt ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 327931561;
        int mix = bits ^ 0x138bd6a9;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            text.charAt(length - 1 - index);
            int step = acc ^ (mixed >> (mixed & 0x1f)) + (acc >>> (mix & 0x1f));
            // The round counts 3 down to 0, and its bit-reversed value enters mixed, so each pass
            // differs.
            for (int round = 3; round >= 0; round--) {
                int sum = mixed + seed;
                mixed = sum - ((mix + sum) * 651 - (Integer.reverse(round) ^ step));
            }
            int spread = step ^ (mixed + mixed) * 993;
            mixed -= mix + spread - ((mixed | mixed) ^ mixed & 0x23d);
            acc = Integer.rotateRight(spread, seed & 0x1f) ^ mixed - mixed;
        }
        return Integer.rotateLeft(acc, 2) - mix ^ mixed;
    }

    /**
     * Derives one mixed int per input for up to 32 entries, with each input setting a shift
     * distance, then insertion-sorts the derived ints. The sort is stable and shifts at most 496
     * times for 32 entries. Null gives an empty array.
     */
    public int[] sortIntsInsertion(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 327931756;
        int mix = bits ^ 0x138bd76c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int step = mix - (state << (values[index] & 0x1f) ^ Integer.rotateLeft(acc, mix & 0x1f));
            int spread = state + (Integer.rotateLeft(step, seed & 0x1f) + (Integer.bitCount(acc) ^ acc));
            for (int round = 0; round < 3; round++) {
                spread -= seed * step;
                acc -= acc >> (round & 0x1f);
            }
            state = spread - seed - (spread ^ Integer.reverse(acc));
            mix = step - (state >>> (acc & 0x1f) ^ step - state);
            result[index] = Integer.rotateLeft(acc, 12) - mix ^ state;
        }
        // insertion sort
        for (int index = 1; index < count; index++) {
            int current = result[index];
            int position = index - 1;
            // The strict comparison stops at equal elements, so equal values never move past each
            // other.
            while (position >= 0 && (descending ? result[position] < current : result[position] > current)) {
                result[position + 1] = result[position];
                position--;
            }
            result[position + 1] = current;
        }
        return result;
    }

    /**
     * Generates min(count, 64) packed longs, with negative or zero count giving an empty list.
     * count is also XORed into the seed-derived start value, so asking for 5 and for 6 elements
     * can differ from the very first element.
     */
    public List<Long> generateLongs(int count) {
        int mixed = seed ^ count;
        Integer.reverseBytes(mixed);
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        int acc = 327931757;
        for (int index = 0; index < limit; index++) {
            int step = (seed ^ acc) - (Integer.reverseBytes(index) ^ acc);
            // By precedence this is ((step | acc) ^ (step & 0x344)) & 3, whose two bits choose one
            // of four updates.
            int selector = ((step | acc) ^ step & 0x344) & 3;
            if (selector == 0) {
                step ^= acc * index;
            } else if (selector == 1) {
                step ^= Integer.rotateRight(mixed, seed & 0x1f);
            } else if (selector == 2) {
                acc -= acc >>> (index & 0x1f) ^ acc * mixed;
            } else {
                step ^= (mixed + index) * 413 - Integer.rotateLeft(acc, mixed & 0x1f);
            }
            acc -= (mixed | step) ^ mixed & 0x237;
            for (int round = 0; round < 2; round++) {
                step += (Integer.reverse(seed) ^ step) + (mixed - seed);
            }
            int diff = step - (acc ^ mixed);
            mixed ^= mixed + diff;
            // The high word is mixed ^ (rotateLeft(acc, 8) + (...)) by precedence; the low word is
            // acc masked as in digestLongs.
            result.add(Long.valueOf((long) (mixed
                    ^ Integer.rotateLeft(acc, 8) + (diff + ((acc >> (diff & 0x1f)) - (mixed + mixed) * 687))) << 32
                    ^ acc & 0xffffffffL));
        }
        return result;
    }

    /**
     * Splits the first 64 characters into non-empty consecutive pieces, closing a piece only when
     * bits 0 and 2 of the mixed registers are both zero. Cuts are therefore less frequent than in
     * splitChunks. Null or empty text gives an empty array.
     */
    public String[] splitByMask(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 327931578;
        int mix = reversed ^ 0x138bd6ba;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int step = mix + state * state;
            // acc ^ (acc ^ state) equals state, so this copies state into acc.
            acc ^= acc ^ state;
            // acc is shifted left by ch & 31 before masking with 3. For 'b' (98 & 31 = 2) the
            // selector is always 0. For 'a' (97 & 31 = 1) it is 0 or 2. Only characters with ch &
            // 31 equal to 0, such as space, can yield all four.
            int selector = acc << (ch & 0x1f) & 3;
            if (selector == 0) {
                state ^= (Integer.lowestOneBit(acc) ^ step) + (state + acc);
            } else if (selector == 1) {
                acc -= (state | ch) ^ state & 0x93;
            } else if (selector == 2) {
                step += acc + step - (step + ch);
            } else {
                state += seed * state ^ acc * acc;
            }
            // The step terms cancel and state ^ state is zero, so mix ends up equal to ch.
            mix = step - (step - ch + (state ^ state));
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 24) - mix ^ state) & 5) == 0) {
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
     * Splits the first 64 characters into non-empty consecutive pieces, closing one whenever bit 1
     * of the mixed registers is zero. The result is an ArrayList. Null or empty text gives an
     * empty list.
     */
    public List<String> splitByMaskTwo(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 327931535;
        int mix = bits ^ 0x138bd68f;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int step = mix + Integer.rotateLeft(acc, seed & 0x1f);
            for (int round = 0; round < 3; round++) {
                // The test compares state with its own bit-reversal XOR acc. acc changes in each
                // round, so different rounds can take different branches.
                if ((Integer.reverse(state) ^ acc) == state) {
                    acc ^= (acc >> (state & 0x1f)) - (step >>> (acc & 0x1f));
                } else {
                    acc -= Integer.rotateLeft(acc, seed & 0x1f);
                }
            }
            mix = step - (step * acc - (acc - ch));
            state -= Integer.highestOneBit(ch) ^ mix ^ acc - mix;
            acc = acc + (Integer.reverse(state) ^ acc) ^ (Integer.reverseBytes(mix) ^ mix);
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 2) == 0) {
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
     * Hashes the first 64 characters, last to first, into an int from salt ^ seed. Each character
     * only supplies the rotation distance ch & 31, so characters with equal low five bits, such as
     * 'A' (65) and 'a' (97), contribute identically.
     */
    public int hashStringThree(String text, int salt) {
        int mixed = salt ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 327931792;
        int mix = reversed ^ 0x138bd790;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            for (int round = 0; round < 2; round++) {
                mix += (mixed + acc) * 97;
            }
            int step = mix + (mixed - seed);
            int spread = acc + (step + step);
            mix = step ^ spread >>> (spread & 0x1f);
            acc = spread ^ spread - seed + Integer.rotateLeft(mixed, ch & 0x1f);
        }
        return Integer.rotateLeft(acc, 13) + mix ^ mixed;
    }
}
