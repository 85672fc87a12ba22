/*
 * Scrambles strings, int and long arrays, small int grids, string maps, byte arrays and single
 * ints into hashes, 64-bit digests, encoded strings, chunk lists, buckets and weighted histograms.
 * Each method builds local state, acc and mix words from the seed field and a method-specific
 * constant, folds each input element into them in a fixed reading order, and derives its output
 * from a final combination of the three words. The methods write no field of this class, so one
 * call leaves nothing behind for the next apart from seed. Null strings, arrays and maps are
 * treated as empty, strings and arrays are capped (64 characters, 32 elements, 16 rows of 16
 * cells), and generated lists stop at 64 values.
 */
package app.hash91;

import hashing12.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines; every method starts from {@link #seed} and scrambles its input
 * with fixed constants, so equal inputs always give equal results.
 */
public final class MixHasher3
{
    /**
     * Starting point of every method's state word, either alone or XORed with an argument, and in
     * most methods also an operand in later steps; it is public and writable, so changing it
     * changes every later result, and results repeat only under the same seed.
     */
    public int seed = 597841;

    public final long salt = 430193678L;

    /**
     * Cuts the first 64 characters of input into consecutive pieces whose boundaries come from the
     * evolving words; joining the pieces in order gives back exactly those characters, and no
     * piece is empty. Null or empty input yields an empty array, and a 100-character input is
     * split over characters 0 to 63 only.
     */
    public String[] splitChunks(final String input)
    {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 430193863;
        int mix = reversed ^ 0x19a43cc7;
        final String text = input == null ? "" : input;
        final int count = Math.min(text.length(), 64);
        final List<String> chunks = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int index = 0; index < count; index++)
        {
            final char ch = text.charAt(index);
            // Java binds & tighter than ^ and |, so acc & 0x391 is taken first and then XORed with
            // the other terms.
            int step = mix ^ (state ^ ch ^ ((acc | state) ^ acc & 0x391));
            final int probe = acc ^ state;
            // Signed int comparison; the branch taken decides whether step is rebuilt from state
            // and whether state is updated by XOR or by addition.
            if (probe > acc)
            {
                step = (state + state) * 941 + probe;
                state ^= Integer.bitCount(this.seed) ^ acc;
            } else {
                state += (Integer.bitCount(ch) ^ state) + (Integer.reverse(this.seed) ^ acc);
            }
            final int value = step + (acc ^ acc);
            // The selector is masked with 3, so it is 0 to 3 and the default arm handles 3.
            switch (((state | ch) ^ state & 0x27d) & 3)
            {
                case 0:
                    // Shift counts are masked with 0x1f here and throughout, matching the 0 to 31
                    // range Java uses for int shifts anyway.
                    acc ^= (acc + ch) * 197 + (value >>> (state & 0x1f));
                    break;
                case 1:
                    state ^= (Integer.lowestOneBit(value) ^ acc) - (state >> (state & 0x1f));
                    break;
                case 2:
                    acc = (value ^ value) + (acc + acc) * 503;
                    break;
                default:
                    acc += value * value + value * acc;
            }
            // mix carries this character's result into the next iteration, so each boundary
            // decision depends on every earlier character.
            mix = value + (Integer.highestOneBit(acc) ^ value ^ Integer.rotateLeft(acc, value & 0x1f));
            // The character is appended before the boundary test, so a cut closes a piece that
            // ends with the current character.
            chunk = chunk.append(ch);
            // Mask 5 tests bits 0 and 2; a piece closes when both are zero.
            if (((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 5) == 0)
            {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Flushes the last open piece; the length check keeps an empty trailing piece out when the
        // final character already closed one.
        if (chunk.length() > 0)
        {
            chunks.add(chunk.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Same cutting scheme as splitChunks, but over the first 64 characters read from last to
     * first, with its own word schedule and boundary rule, returned as a list. Pieces hold
     * characters in reversed order, so joining them gives the processed characters reversed, for
     * example "cba" for "abc".
     */
    public List<String> splitChunksReversed(final String input)
    {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 430194050;
        int mix = bits ^ 0x19a43d82;
        final String text = input == null ? "" : input;
        final int count = Math.min(text.length(), 64);
        final List<String> chunks = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int index = 0; index < count; index++)
        {
            // count - 1 - index walks from count - 1 down to 0, so for a 100-character input the
            // reading runs from index 63 down to 0, not over the last 64 characters.
            final char ch = text.charAt(count - 1 - index);
            final int step = mix ^ ((state | acc) ^ state & 0x74);
            Integer.rotateRight(step, ch & 0x1f);
            Integer.highestOneBit(acc);
            // Each round computes acc - (state + acc), which in wrapping int arithmetic equals
            // -state, so after the loop acc is the negation of state.
            for (int round = 0; round < 2; round++)
            {
                acc -= state + acc;
            }
            state -= Integer.rotateLeft(acc, step & 0x1f);
            mix = this.seed + acc;
            chunk = chunk.append(ch);
            // Precedence makes this ((rotateLeft(acc, 8) - mix) ^ state) & 1; only bit 0 decides a
            // cut.
            if (((Integer.rotateLeft(acc, 8) - mix ^ state) & 1) == 0)
            {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0)
        {
            chunks.add(chunk.toString());
        }
        return chunks;
    }

    /**
     * Copies every entry into a new insertion-ordered map, rewriting each key as prefix + key + a
     * hex suffix from the running words; values become their string form. Because the words
     * advance per entry, a key's suffix depends on its position in the input's iteration order. A
     * null map gives an empty map and a null prefix counts as empty.
     */
    public Map<String, String> hashMapKeys(final Map<String, String> input, final String prefix)
    {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 430194099;
        int mix = reversed ^ 0x19a43db3;
        final Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        final String keyPrefix = prefix == null ? "" : prefix;
        for (final Map.Entry<String, String> entry : input.entrySet())
        {
            // String.valueOf turns a null key into the text "null", and the put below does the
            // same for null values, so the output holds no null keys or values.
            final String key = String.valueOf(entry.getKey());
            final int hash = key.hashCode();
            state -= (mix + mix) * 35 + (mix + acc);
            mix ^= mix - state;
            // The three shift sources are used in this order, each taken mod 32 by the mask, and
            // each XORs state with an arithmetic right shift of itself.
            final int[] shifts = { Integer.rotateLeft(state, acc & 0x1f), acc + mix, (hash + acc) * 327 };
            for (final int shift : shifts)
            {
                state ^= state >> (shift & 0x1f);
            }
            acc -= (this.seed + acc) * 689 + (state >> (state & 0x1f));
            // Integer.toHexString prints the combined word unsigned without leading zeros, one to
            // eight hex digits. If two rewritten keys come out equal, put keeps the later value in
            // the earlier key's position.
            result.put(keyPrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 8) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps the first 32 ints to as many output ints; each output depends on its own value and on
     * every earlier one through the carried state, acc and mix. Null input gives an empty array.
     */
    public int[] mixInts(final int[] input)
    {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 430194392;
        int mix = reversed ^ 0x19a43ed8;
        final int count = input == null ? 0 : Math.min(input.length, 32);
        final int[] result = new int[count];
        for (int index = 0; index < count; index++)
        {
            final int value = input[index];
            // The product wraps on overflow, and the signed comparison with state picks whether
            // mix and state or acc are stirred before the value is absorbed.
            if (this.seed * mix <= state)
            {
                mix += (acc >> (acc & 0x1f)) + Integer.rotateRight(acc, state & 0x1f);
                state ^= Integer.rotateLeft(state, mix & 0x1f) - (state + acc);
            } else {
                acc -= state + acc - (mix ^ state);
            }
            // The input value enters only here, through (value | mix) ^ (mix & 0x2e5), since &
            // binds tighter than ^.
            acc = acc + (this.seed + acc + ((value | mix) ^ mix & 0x2e5)) - (Integer.bitCount(mix) ^ state);
            final int folded = state ^ Integer.rotateLeft(mix, acc & 0x1f);
            mix ^= (folded >>> (this.seed & 0x1f)) - ((mix | mix) ^ mix & 0x179);
            state = folded - Integer.rotateRight(folded, this.seed & 0x1f);
            // The output combines the three words after this element is absorbed; the same words
            // carry into the next index.
            result[index] = Integer.rotateLeft(acc, 7) ^ state ^ mix;
        }
        return result;
    }

    /**
     * Same key rewriting as hashMapKeys with a different word schedule: output keys are prefix +
     * key + hex suffix, values their string form, order as the input iterates; a null map gives an
     * empty map.
     */
    public Map<String, String> hashEntryKeys(final Map<String, String> input, final String prefix)
    {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 430194226;
        int mix = bits ^ 0x19a43e32;
        final Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        final String keyPrefix = prefix == null ? "" : prefix;
        for (final Map.Entry<String, String> entry : input.entrySet())
        {
            final String key = String.valueOf(entry.getKey());
            final int hash = key.hashCode();
            for (int round = 0; round < 2; round++)
            {
                // Each of the two rounds picks add or subtract by a signed compare of the rotated
                // mix with state; only the add arm uses the key's hash.
                if (Integer.rotateLeft(mix, acc & 0x1f) < state)
                {
                    acc += (mix | hash) ^ mix & 0x284;
                } else {
                    acc -= state ^ mix;
                }
            }
            acc += mix - acc;
            final int doubled = mix + mix;
            final int next = acc - mix + doubled;
            // The shift applies to mix alone: ^ binds looser than <<, so mix gains doubled ^ (mix
            // << (seed & 0x1f)).
            mix += doubled ^ mix << (this.seed & 0x1f);
            state = next - (mix + mix + (hash + mix));
            // Precedence groups the suffix word as (rotateLeft(acc, 16) - mix) ^ state.
            result.put(keyPrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 16) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Produces one long per input int, at most 32, each the XOR of all combined words so far, so
     * result[i] ^ result[i - 1] recovers the word added at index i. Null input gives an empty
     * array.
     */
    public long[] mixToLongs(final int[] input)
    {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 430194030;
        int mix = reversed ^ 0x19a43d6e;
        final int count = input == null ? 0 : Math.min(input.length, 32);
        final long[] result = new long[count];
        long running = 0L;
        for (int index = 0; index < count; index++)
        {
            final int value = input[index];
            int step = mix + (mix + state) * 447;
            acc ^= Integer.rotateLeft(state, value & 0x1f) - Integer.rotateRight(state, step & 0x1f);
            for (int round = 0; round < 2; round++)
            {
                // The compare acc - round <= 2 is signed, so any negative acc also takes the first
                // arm.
                if (acc - round <= 2)
                {
                    step = (state >>> (state & 0x1f)) - (acc + state) * 779;
                } else {
                    acc -= (acc ^ acc) + (state + acc);
                }
            }
            mix = step + ((state ^ state) + state * acc) ^ state - value;
            // Shift and & bind tighter than ^, so the word is (mixed << 32) ^ (acc & 0xffffffffL):
            // the mixed int fills the high half and acc, zero-extended by the mask, fills the low
            // half. Without the mask a negative acc would sign-extend and flip the whole high
            // half.
            running ^= (long) (Integer.rotateLeft(acc, 19) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            result[index] = running;
        }
        return result;
    }

    /**
     * Reduces up to 16 rows of up to 16 ints to one long, reading each row from its last kept cell
     * back to the first; null rows are skipped and add nothing, and a null grid gives the digest
     * of the untouched starting words.
     */
    public long digestRows(final int[][] input)
    {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 430194564;
        int mix = reversed ^ 0x19a43f84;
        final int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int row = 0; row < rows; row++)
        {
            final int[] cells = input[row];
            if (cells != null)
            {
                // width caps each row separately; a 20-cell row reads indices 15 down to 0 and
                // ignores 16 to 19.
                final int width = Math.min(cells.length, 16);
                for (int col = 0; col < width; col++)
                {
                    final int value = input[row][width - 1 - col];
                    final int next = state ^ (acc ^ state) + (this.seed + mix);
                    final int folded = mix - ((next | value) ^ next & 0x12e);
                    acc += ((folded | next) ^ folded & 0x1c7) - ((folded | acc) ^ folded & 0x1ad);
                    final int shift = value & 0x1f;
                    // The shift count is the low five bits of the cell itself, so cell values
                    // decide how far next is shifted.
                    state = next - (next >> shift);
                    mix = folded ^ Integer.rotateLeft(folded, shift);
                }
            }
        }
        // High half from the rotated combination, low half acc zero-extended, packed as in
        // mixToLongs.
        return (long) (Integer.rotateLeft(acc, 23) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Encodes the first 64 characters, read last to first, into a string of the same length whose
     * characters lie between space (32) and underscore (95). Null input gives the empty string.
     */
    public String encodeChars(final String input)
    {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 430194423;
        int mix = reversed ^ 0x19a43ef7;
        final String text = input == null ? "" : input;
        final int count = Math.min(text.length(), 64);
        final StringBuilder out = new StringBuilder();
        for (int index = 0; index < count; index++)
        {
            final char ch = text.charAt(count - 1 - index);
            // Updates run state, then mix, then acc, each using the one before, so reordering them
            // changes every output character.
            state -= (mix + this.seed) * 291;
            mix = mix + (state << (this.seed & 0x1f)) - (state ^ ch);
            acc = mix - acc;
            for (int round = 0; round < 4; round++)
            {
                acc = acc ^ (mix ^ ch ^ (mix + mix) * 281) ^ (state ^ state) + mix * state;
            }
            // Masking with 0x3f gives 0 to 63 and adding 32 moves that into printable ASCII; for
            // example 33 becomes 65, the letter A.
            out.append((char) (((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes the first 64 characters of a string to an int, starting from modifier XOR seed, so a
     * modifier of 0 starts from the seed alone. Null or empty input returns the combination of the
     * starting words.
     */
    public int hashStringSeeded(final String input, final int modifier)
    {
        int state = modifier ^ this.seed;
        int bits = Integer.bitCount(state);
        int acc = 430194044;
        int mix = bits ^ 0x19a43d7c;
        final String text = input == null ? "" : input;
        final int count = Math.min(text.length(), 64);
        for (int index = 0; index < count; index++)
        {
            final char ch = text.charAt(index);
            // Integer.reverseBytes moves the char into the top bytes: ch occupies bits 0 to 15, so
            // its low byte lands at bits 24 to 31 and its high byte at bits 16 to 23.
            acc ^= (state + ch) * 203 - (Integer.reverseBytes(ch) ^ state);
            state ^= (mix ^ ch) - ((ch | acc) ^ acc & 0x3c3);
            // Rounds run with round = 1 then 0, so acc is shifted left by 1 in the first pass and
            // unshifted in the second.
            for (int round = 1; round >= 0; round--)
            {
                final int folded = state ^ (Integer.reverse(this.seed) ^ state) + (mix + acc);
                state = folded ^ (Integer.highestOneBit(folded) ^ acc) - (acc << (round & 0x1f));
            }
            // mix becomes state arithmetically shifted right by its own low five bits, which keeps
            // the sign of state.
            mix = state >> (state & 0x1f);
        }
        // Groups as (rotateLeft(acc, 31) - mix) ^ state; rotating left by 31 is the same as
        // rotating right by 1.
        return Integer.rotateLeft(acc, 31) - mix ^ state;
    }

    /**
     * Digests up to 32 longs, read from the last kept one back to the first, into a long whose low
     * half is the final acc. Null input gives the digest of the starting words.
     */
    public long digestLongs(final long[] input)
    {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 430194570;
        int mix = reversed ^ 0x19a43f8a;
        final int count = input == null ? 0 : Math.min(input.length, 32);
        for (int index = 0; index < count; index++)
        {
            final long value = input[count - 1 - index];
            // Each long is folded to an int by XORing its high half into its low half:
            // 0x0000000100000002L folds to 3, so two longs with the same folded value contribute
            // the same term here.
            acc = acc - (state ^ mix ^ Integer.rotateLeft(state, acc & 0x1f)) ^ ((int) (value ^ value >>> 32) ^ state);
            for (int round = 0; round < 2; round++)
            {
                state -= acc >>> (mix & 0x1f);
            }
            // round counts down from 1 to 0 and is the rotate amount, so state is compared with
            // mix rotated by 1 and then unrotated, both as signed ints.
            for (int round = 1; round >= 0; round--)
            {
                if (Integer.rotateRight(state, round & 0x1f) >= mix)
                {
                    acc = mix * mix;
                } else {
                    mix -= this.seed * mix ^ (acc ^ acc);
                }
            }
            final int folded = (acc | acc) ^ acc & 0x103;
            mix = folded ^ (Integer.highestOneBit(this.seed) ^ folded) + (Integer.reverse(this.seed) ^ state);
        }
        // High half from the rotated combination, low half acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 28) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Digests up to 16 rows of up to 16 ints, each row read from its last kept cell back to the
     * first and null rows skipped; every cell runs a fixed four-round mix after a value-dependent
     * branch.
     */
    public long digestMatrix(final int[][] input)
    {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 430193763;
        int mix = reversed ^ 0x19a43c63;
        final int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int row = 0; row < rows; row++)
        {
            final int[] cells = input[row];
            if (cells != null)
            {
                final int width = Math.min(cells.length, 16);
                for (int col = 0; col < width; col++)
                {
                    final int value = input[row][width - 1 - col];
                    final int shift = acc & 0x1f;
                    final int product = state * acc - Integer.rotateRight(acc, shift);
                    acc ^= Integer.rotateRight(mix, shift);
                    int step = product ^ ((mix | value) ^ mix & 0x2bc);
                    // Only when step ^ mix is exactly 9 does mix take the value's highest bit;
                    // otherwise step is widened with the value and acc.
                    if ((step ^ mix) != 9)
                    {
                        final int widened = step + ((this.seed + step) * 253 ^ ((step | mix) ^ step & 0x9a));
                        step = widened ^ ((widened | value) ^ widened & 0x262) - (acc >> (mix & 0x1f));
                    } else {
                        mix = (mix ^ Integer.highestOneBit(value)) + step * acc;
                    }
                    // Four rounds feed step and mix into each other, with mix scaled by 589 in
                    // wrapping multiplication each round.
                    for (int round = 0; round < 4; round++)
                    {
                        mix = (mix + step) * 589 + (acc - acc);
                        step -= mix - step;
                    }
                    state = step ^ (step ^ acc) - Integer.rotateRight(step, this.seed & 0x1f);
                    // Adding value into mix here means a cell's value reaches mix both through
                    // step and directly.
                    mix ^= value + state;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 10) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Sorts up to 32 ints, read last to first, into buckets 0 to 11 keyed in first-use order; each
     * stored entry is the value XORed with the mix word current at that step, not the value
     * itself.
     */
    public Map<Integer, List<Integer>> bucketByHash(final int[] input)
    {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 430194194;
        int mix = reversed ^ 0x19a43e12;
        final int count = input == null ? 0 : Math.min(input.length, 32);
        final Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++)
        {
            final int value = input[count - 1 - index];
            mix ^= (state | mix) ^ state & 0x2a5;
            final int step = acc + mix - (acc ^ value);
            state += Integer.rotateRight(mix, step & 0x1f) ^ (step ^ Integer.bitCount(state));
            Integer.highestOneBit(0);
            acc = (state + state) * 117;
            // Clearing the sign bit before % keeps the remainder non-negative, so the bucket is 0
            // to 11; without the mask a negative word would give a negative key.
            final int bucket = ((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 0x7fffffff) % 12;
            // A list is created the first time a bucket is hit, so empty buckets never appear as
            // keys.
            List<Integer> list = buckets.get(bucket);
            if (list == null)
            {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Hashes one int: the input first goes through mixInt on a new IntHasher, that result XORed
     * with seed starts the state, a three-way branch adjusts one word, and two rounds fold the
     * mixed value back in before the final combine.
     */
    public int hashInt(final int input)
    {
        final int mixed = new IntHasher().mixInt(input);
        int state = this.seed ^ mixed;
        int reversed = Integer.reverseBytes(state);
        int acc = 430193916;
        int mix = reversed ^ 0x19a43cfc;
        // The selector is 0 to 3; values 2 and 3 both fall to the default arm, which rebuilds acc.
        switch (Integer.rotateRight(mix, mix & 0x1f) & 3)
        {
            case 0:
                state ^= this.seed + mix;
                break;
            case 1:
                mix ^= (state << 28) + ((state | mix) ^ state & 0x37a);
                break;
            default:
                acc = 0x19a43cfc ^ (state + mix) * 221 - (Integer.highestOneBit(mix) ^ 0x19a43cfc);
        }
        final int folded = state ^ (Integer.rotateRight(mix, mix & 0x1f) ^ Integer.rotateRight(mix, this.seed & 0x1f));
        final int diff = mix - acc;
        final int step = mix ^ diff - diff;
        int total = acc ^ this.seed + acc + (acc - step);
        // - binds tighter than ^, so tail is (step - (...)) ^ ((total + folded) * 875).
        final int tail = step - ((total >> (folded & 0x1f)) - Integer.rotateRight(step, total & 0x1f)) ^ (total + folded) * 875;
        for (int round = 0; round < 2; round++)
        {
            // mixed enters again here, so the IntHasher result shapes both the starting state and
            // each of the two rounds.
            final int next = total + ((folded ^ mixed) + (total >> (total & 0x1f)));
            total = next + ((next | tail) ^ next & 0xb8);
        }
        return Integer.rotateLeft(total, 28) ^ folded ^ tail;
    }

    /**
     * Scrambles one int with seed: the input starts the state, selects one of four arms through
     * the low two bits of base + input, enters folded, and is then carried through four rounds
     * that touch acc or base.
     */
    public int scrambleInt(final int input)
    {
        int state = this.seed ^ input;
        final int mix = Integer.reverseBytes(state) ^ 0x19a43e2a;
        int acc = mix ^ ((this.seed + mix) * 795 ^ (Integer.reverse(mix) ^ 0x19a43e2a));
        int base = 430194218 + (state + 430194218) * 623;
        // + binds tighter than &, so this is (base + input) & 3, always 0 to 3, matching the four
        // numbered cases.
        switch (base + input & 3)
        {
            case 0:
                acc += state ^ acc;
                break;
            case 1:
                state ^= base * input;
                break;
            case 2:
                state -= base - acc ^ (state ^ base);
                break;
            case 3:
                base ^= (base | state) ^ base & 0x314;
                break;
            default:
                acc += (base ^ this.seed) + this.seed * base;
        }
        final int folded = state - (acc * state - (input ^ acc));
        for (int round = 0; round < 4; round++)
        {
            // acc - acc is zero, so the test is base > 0. base changes only in the else arm, so
            // once base is positive every remaining round takes the first arm.
            if (acc - acc < base)
            {
                // folded cancels out of this expression, so each round sets acc to bitCount(acc) ^
                // acc.
                acc = Integer.bitCount(acc) ^ folded ^ (acc ^ folded);
            }
            else {
                base -= (folded + base) * 991 ^ acc - this.seed;
            }
        }
        // Groups as (rotateLeft(base, 1) + acc) ^ folded.
        return Integer.rotateLeft(base, 1) + acc ^ folded;
    }

    /**
     * Encodes the first 64 characters in reading order into a string of the same length with
     * characters from space to underscore, the same output range as encodeChars; null gives the
     * empty string.
     */
    public String encodeString(final String input)
    {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 430194293;
        int mix = bits ^ 0x19a43e75;
        final String text = input == null ? "" : input;
        final int count = Math.min(text.length(), 64);
        final StringBuilder out = new StringBuilder();
        for (int index = 0; index < count; index++)
        {
            final char ch = text.charAt(index);
            // mix << (acc & 0x1f) drops the high bits of mix, and the whole expression wraps on
            // overflow.
            int step = acc - ((state + state) * 703 + (mix << (acc & 0x1f)));
            final int shift = mix & 0x1f;
            final int next;
            // The unsigned shift makes the left side non-negative, so a negative state always
            // takes the first arm.
            if (step >>> shift >= state)
            {
                step -= state ^ mix ^ Integer.rotateRight(mix, shift);
                next = (step | step) ^ step & 0x2bb;
            } else {
                next = state + ((mix | state) ^ mix & 0x10b);
            }
            final int scaled = (mix + mix) * 841;
            state = next + (scaled + (step + this.seed) * 895);
            final int folded = step + (((step | this.seed) ^ step & 0x2d8) - (step ^ state));
            // The character enters only through the rotate amount, its low five bits; for 'A' (65)
            // that is a rotation of 1.
            acc = folded - (Integer.rotateLeft(folded, ch & 0x1f) ^ (mix + folded) * 65);
            out.append((char) (((Integer.rotateLeft(acc, 6) + mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix of 0 to 1f
     * from the running words; a null element counts as the empty string with hash 0. Equal trimmed
     * strings share a key only when their suffixes match, so repeats can be split across keys.
     */
    public Map<String, Integer> countHashedStrings(final String[] input)
    {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 430193997;
        int mix = bits ^ 0x19a43d4d;
        final int count = input == null ? 0 : Math.min(input.length, 32);
        final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int index = 0; index < count; index++)
        {
            final String item = input[index];
            final int hash = item == null ? 0 : item.hashCode();
            // Three rounds of signed compares shuffle mix and acc before the element's hash is
            // used.
            for (int round = 0; round < 3; round++)
            {
                if (state - mix <= acc)
                {
                    mix -= acc - this.seed;
                } else {
                    acc ^= mix >>> (acc & 0x1f);
                }
            }
            mix ^= (state >>> (hash & 0x1f)) - ((this.seed | mix) ^ mix & 0x2a5);
            final int rotated = Integer.rotateRight(state, acc & 0x1f);
            acc = rotated - (this.seed ^ mix ^ (rotated ^ mix));
            // Masking with 0x1f gives 0 to 31, printed as 0 to f or 10 to 1f, so "ab" with suffix
            // 3 becomes "ab3".
            final String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 3) - mix ^ state) & 0x1f);
            final Integer previous = counts.get(key);
            // previous is null on first sight, so the count starts at 1 and grows by 1 for each
            // repeat of the same key.
            counts.put(key, previous == null ? 1 : 1 + previous);
        }
        return counts;
    }

    /**
     * Maps up to 32 ints to ints one for one; each output combines the value with words carried
     * from earlier elements. Null gives an empty array.
     */
    public int[] mixIntArray(final int[] input)
    {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 430194449;
        int mix = reversed ^ 0x19a43f11;
        final int count = input == null ? 0 : Math.min(input.length, 32);
        final int[] result = new int[count];
        for (int index = 0; index < count; index++)
        {
            final int value = input[index];
            Integer.rotateLeft(state, acc & 0x1f);
            Integer.reverseBytes(state);
            for (int round = 0; round < 4; round++)
            {
                // Four rounds subtract from state a term built from seed, acc and state itself.
                state -= (this.seed ^ acc) + (acc - state);
            }
            int step = Integer.rotateLeft(mix, this.seed & 0x1f) + (state - this.seed);
            for (int round = 0; round < 4; round++)
            {
                // The product wraps, so the compare is on the truncated int; each of four rounds
                // either grows step or rebuilds mix.
                if (mix * step < mix)
                {
                    step += Integer.reverseBytes(mix) ^ acc;
                } else {
                    mix += acc * acc - (mix - step);
                }
            }
            // From here state, acc and mix are rebuilt mostly from the value, so the carried
            // history survives through step and the mix used in acc.
            state = (step + value) * 701;
            acc = (mix | value) ^ mix & 0x1b;
            mix = Integer.reverse(value) ^ acc;
            result[index] = Integer.rotateLeft(acc, 26) - mix ^ state;
        }
        return result;
    }

    /**
     * Digests up to 16 rows of up to 16 ints, each row read last cell first and null rows skipped,
     * into a long with acc in the low half.
     */
    public long digestGrid(final int[][] input)
    {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 430194566;
        int mix = bits ^ 0x19a43f86;
        final int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int row = 0; row < rows; row++)
        {
            final int[] cells = input[row];
            if (cells != null)
            {
                final int width = Math.min(cells.length, 16);
                for (int col = 0; col < width; col++)
                {
                    final int value = input[row][width - 1 - col];
                    int step = (acc + state) * 329;
                    // Precedence makes this (state << (state & 0x1f)) & 3: for a shift of 2 or
                    // more the low bits are zero and case 0 runs, a shift of 0 uses state & 3, and
                    // a shift of 1 gives 0 or 2.
                    switch (state << (state & 0x1f) & 3)
                    {
                        case 0:
                            acc = ((state | value) ^ state & 0x4f) - ((value | step) ^ step & 0x2d0);
                            break;
                        case 1:
                            step = state & 0x356 ^ (state | acc);
                            break;
                        case 2:
                            state ^= value ^ acc;
                            break;
                        default:
                            step ^= acc - acc;
                    }
                    for (int round = 0; round < 1; round++)
                    {
                        // Rebuilds step from seed, acc and state and then scales acc; the loop
                        // runs once per cell.
                        step = this.seed + acc + ((state | state) ^ state & 0x333);
                        acc -= (step + acc) * 651;
                    }
                    // mix depends only on step and state here, so the value reaches mix through
                    // step and acc.
                    mix = Integer.rotateRight(step, state & 0x1f) - (step - state) + step;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 28) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Buckets up to 32 ints, read last to first, into keys 0 to 15 held in a TreeMap, so iteration
     * runs in ascending bucket order rather than first-use order; each stored entry is the value
     * XOR the current mix.
     */
    public Map<Integer, List<Integer>> bucketSorted(final int[] input)
    {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 430194242;
        int mix = reversed ^ 0x19a43e42;
        final int count = input == null ? 0 : Math.min(input.length, 32);
        final Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < count; index++)
        {
            final int value = input[count - 1 - index];
            final int step = acc + this.seed ^ Integer.rotateLeft(state, mix & 0x1f);
            final int next = mix ^ (state ^ step ^ ((mix | value) ^ mix & 0x296));
            int folded = step ^ Integer.rotateRight(state, next & 0x1f);
            // round takes 2 then 1, so shifts are by 2 and 1; the first arm subtracts from state,
            // the second multiplies folded by 1 + 2^shift in wrapping arithmetic.
            for (int round = 2; round > 0; round--)
            {
                final int shift = round & 0x1f;
                if (next >> shift <= state)
                {
                    state -= this.seed ^ folded;
                }
                else {
                    folded += folded << shift;
                }
            }
            acc = folded ^ state - folded;
            mix = next + acc + (acc - next);
            // Sign bit cleared before % 16, so buckets stay 0 to 15.
            final int bucket = ((Integer.rotateLeft(acc, 10) ^ state ^ mix) & 0x7fffffff) % 16;
            List<Integer> list = buckets.get(bucket);
            if (list == null)
            {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Digests up to 16 rows of up to 16 ints like the other grid digests but reads each row in
     * forward order; null rows are skipped.
     */
    public long digestPairs(final int[][] input)
    {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 430194380;
        int mix = reversed ^ 0x19a43ecc;
        final int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int row = 0; row < rows; row++)
        {
            final int[] cells = input[row];
            if (cells != null)
            {
                final int width = Math.min(cells.length, 16);
                for (int col = 0; col < width; col++)
                {
                    final int value = input[row][col];
                    final int step = acc + (this.seed + mix) ^ value;
                    final int sum = state + mix;
                    acc = step + sum;
                    mix -= sum * 7 ^ mix - acc;
                    for (int round = 0; round < 4; round++)
                    {
                        // & binds tighter than ^, so the test is ((mix | acc) ^ (mix & 0x21c)) ==
                        // mix; each of four rounds either grows state or rebuilds mix.
                        if (((mix | acc) ^ mix & 0x21c) == mix)
                        {
                            state += (state << (acc & 0x1f)) - (Integer.lowestOneBit(this.seed) ^ acc);
                        } else {
                            mix = (mix ^ acc) + (state - mix);
                        }
                    }
                }
            }
        }
        // Here the rotated acc is added to mix before the XOR with state.
        return (long) (Integer.rotateLeft(acc, 27) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Digests up to 16 rows of up to 16 ints, each row read backward within its kept width and
     * null rows skipped; after each cell a four-way switch stirs one word.
     */
    public long digestCells(final int[][] input)
    {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 430194309;
        int mix = reversed ^ 0x19a43e85;
        final int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int row = 0; row < rows; row++)
        {
            final int[] cells = input[row];
            if (cells != null)
            {
                final int width = Math.min(cells.length, 16);
                for (int col = 0; col < width; col++)
                {
                    final int value = input[row][width - 1 - col];
                    final int base = state + (acc - acc);
                    final int step = (Integer.reverse(this.seed) ^ mix) + (base + base);
                    final int next = step + ((step >>> (mix & 0x1f)) - (mix + value) * 761);
                    acc += Integer.rotateLeft(next, this.seed & 0x1f) ^ (Integer.lowestOneBit(value) ^ mix);
                    state = next * mix + (Integer.highestOneBit(mix) ^ mix) ^ next;
                    // - binds tighter than &, so the selector is (acc - value) & 3, always 0 to 3,
                    // and each numbered case ends in break.
                    switch (acc - value & 3)
                    {
                        case 0:
                            mix -= (state + mix) * 691;
                            break;
                        case 1:
                            // This arm replaces acc with a value made from mix alone.
                            acc = (mix + mix) * 191 ^ mix - mix;
                            break;
                        case 2:
                            mix ^= (mix + mix) * 969;
                            break;
                        case 3:
                            state -= Integer.reverse(state) ^ state ^ (mix + mix) * 823;
                            break;
                        default:
                            state -= Integer.rotateLeft(acc, value & 0x1f);
                            break;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 29) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Digests up to 32 longs in forward order into a long with acc in the low half; each long
     * reaches mix after being folded to an int, high half XOR low half.
     */
    public long digestLongArray(final long[] input)
    {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 430193904;
        int mix = reversed ^ 0x19a43cf0;
        final int count = input == null ? 0 : Math.min(input.length, 32);
        for (int index = 0; index < count; index++)
        {
            final long value = input[index];
            final int step = acc + ((Integer.reverse(acc) ^ mix) - state * state);
            // The selector is 0 to 3; case 3 goes to the default arm, which leaves state as it is.
            switch (((state | mix) ^ state & 0x19e) & 3)
            {
                case 0:
                    state -= step + state;
                    break;
                case 1:
                    state ^= mix - step;
                    break;
                case 2:
                    state += ((state | state) ^ state & 0x38d) - (state + mix);
                    break;
                default:
                    Integer.lowestOneBit(step);
            }
            final int folded = state ^ mix;
            // state is zeroed here, so from the second element on the switch and step start from
            // state 0 and history carries only through mix and acc.
            state = mix - mix;
            final int masked = (mix | state) ^ state & 0xf2;
            // With state now zero, masked equals mix, so this step XORs seed and the folded long
            // into mix.
            mix = masked ^ (state ^ this.seed) ^ (int) (value ^ value >>> 32);
            acc = folded ^ ((this.seed | mix) ^ mix & 0xe7 ^ (state ^ state));
        }
        return (long) (Integer.rotateLeft(acc, 1) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Generates min(64, max(0, length)) longs from seed XOR length, so a negative length gives an
     * empty list and 100 gives 64 values; length enters the starting state as well as the count.
     */
    public List<Long> generateLongs(final int length)
    {
        int state = this.seed ^ length;
        int bits = Integer.bitCount(state);
        int acc = 430194184;
        int mix = bits ^ 0x19a43e08;
        final List<Long> values = new ArrayList<>();
        final int count = Math.min(64, Math.max(0, length));
        for (int index = 0; index < count; index++)
        {
            // index & 0x1f keeps the shift in range while index runs up to 63; mix << index drops
            // its top bits.
            final int step = acc - (mix << (index & 0x1f) ^ mix * acc);
            // Four taps are used in order, each XORing into mix a term of step and state shifted
            // by the tap.
            final int[] taps = { Integer.rotateLeft(state, this.seed & 0x1f), mix ^ state, mix << (state & 0x1f), mix - this.seed };
            for (final int tap : taps)
            {
                mix ^= ((step | tap) ^ step & 0xa5) + (state >>> (tap & 0x1f));
            }
            Integer.rotateLeft(mix, mix & 0x1f);
            final int next = state - this.seed - (state ^ state);
            for (int round = 0; round < 1; round++)
            {
                // no work per round
            }
            acc = (next >>> (this.seed & 0x1f)) - mix * next;
            // state becomes 3 * next in wrapping arithmetic.
            state = next + (next + next);
            // Packs (rotateLeft(acc, 12) - mix) ^ state into the high half and acc, zero-extended,
            // into the low half.
            values.add((long) (Integer.rotateLeft(acc, 12) - mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return values;
    }

    /**
     * Combines two ints into a long: a short mix of first, second and seed yields step, scaled and
     * tail, which offset |first| and |second| by 1 to 256 each; the result is the greatest common
     * divisor of the two offset values XORed with a mixing word.
     */
    public long combineHash(final int first, final int second)
    {
        int state = first ^ second ^ this.seed;
        int mix = Integer.reverse(state) ^ 0x19a43ef4;
        final int shift = first & 0x1f;
        // The rotated value is a constant, so the arm depends only on the low five bits of first.
        switch (Integer.rotateLeft(430194420, shift) & 3)
        {
            case 0:
                state += mix ^ mix ^ Integer.rotateLeft(430194420, state & 0x1f);
                break;
            case 1:
                mix -= (state << shift) - (mix ^ first);
                break;
            case 2:
                mix = mix + 430194420 ^ Integer.rotateLeft(430194420, state & 0x1f);
                break;
            case 3:
                state ^= (mix ^ state) + Integer.rotateLeft(mix, 20);
                break;
            default:
                state ^= (Integer.bitCount(this.seed) ^ mix) - (mix ^ first);
        }
        final int diff = state + state - (state + mix);
        final int scaled = mix - this.seed * mix;
        int step = diff - (((scaled | scaled) ^ scaled & 0x36b) - (Integer.bitCount(scaled) ^ 0x19a43ef4));
        for (int round = 0; round < 2; round++)
        {
            step = scaled >>> (step & 0x1f) ^ (this.seed + 430194420) * 443;
        }
        final int tail = (step + scaled) * 703;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding
        // (step & 0xff) + 1, between 1 and 256, makes both operands at least 1, so the loop never
        // starts from zero.
        long left = Math.abs((long) first) + (step & 0xff) + 1L;
        long right = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two offset operands
        while (true)
        {
            final long previous = left;
            left = right;
            // The divisor turning zero ends the loop with previous holding the gcd. Example: left
            // 12, right 18 goes to (18, 12), (12, 6), (6, 0) and returns 6 XOR the mixing word.
            if (left == 0L)
            {
                // The int mixing word is sign-extended to long before the XOR, so a negative word
                // sets all upper 32 bits of the result.
                return previous ^ (Integer.rotateLeft(tail, 21) ^ step ^ scaled);
            }
            right = previous % left;
        }
    }

    /**
     * Splits the first 64 characters in reading order into non-empty pieces that join back to
     * those characters, cutting when bits 1 and 2 of the combined word are both zero; null gives
     * an empty list.
     */
    public List<String> splitHashed(final String input)
    {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 430194367;
        int mix = bits ^ 0x19a43ebf;
        final String text = input == null ? "" : input;
        final int count = Math.min(text.length(), 64);
        final List<String> chunks = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int index = 0; index < count; index++)
        {
            final char ch = text.charAt(index);
            mix -= acc - this.seed;
            acc = (acc ^ ((state | state) ^ state & 0x36b) | state) ^ state & 0x36c;
            // & binds first, so the test is ((state | mix) ^ (state & 0x16c)) >= 20, a signed
            // compare.
            if (((state | mix) ^ state & 0x16c) >= 20)
            {
                // Only this arm feeds the character into the words, as acc * ch; in the other arm
                // the character affects nothing but the piece text.
                mix = acc * ch;
            } else {
                acc -= (this.seed | state) ^ state & 0xd8;
            }
            // state is multiplied by acc with wrapping, so a zero acc zeroes state.
            state *= acc;
            chunk = chunk.append(ch);
            if (((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 6) == 0)
            {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0)
        {
            chunks.add(chunk.toString());
        }
        return chunks;
    }

    /**
     * Adds, into ten slots, a weight of 1 to 4 for each of the first 64 characters read last to
     * first, so the slot totals sum to between count and 4 * count. Null gives ten zeros.
     */
    public int[] histogramMod10(final String input)
    {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x19a43f59;
        final String text = input == null ? "" : input;
        final int count = Math.min(text.length(), 64);
        final int[] counts = new int[10];
        for (int index = 0; index < count; index++)
        {
            final char ch = text.charAt(count - 1 - index);
            final int shift = ch & 0x1f;
            // acc << shift uses the character's low five bits as the shift amount.
            final int shifted = state + (acc << shift);
            final int step = shifted - (shifted - ch + (this.seed ^ 0x19a43f59));
            final int next;
            // The test uses only acc and a constant, and acc changes only inside this arm, so once
            // the test fails it keeps failing for the rest of the string.
            if (((0x19a43f59 | acc) ^ 0x219) <= 16)
            {
                acc -= Integer.rotateRight(step, shift) - (step + 430194521);
                next = step + (ch * 430194521 ^ this.seed * 430194521);
            }
            else {
                next = step - (0x19a43f59 ^ acc);
            }
            state = (acc ^ acc) - Integer.rotateLeft(next, acc & 0x1f);
            // Sign bit cleared before % 10 keeps the slot in 0 to 9; the weight (acc & 3) + 1 is 1
            // to 4.
            counts[((Integer.rotateLeft(430194521, 24) + acc ^ state) & 0x7fffffff) % 10] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Scales up to 32 doubles, each by a factor of 1 to 128 divided by |mix| + 1, both taken from
     * the running words and the low 32 bits of the value's IEEE bit pattern; null gives an empty
     * array.
     */
    public double[] scaleDoubles(final double[] input)
    {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 430194180;
        int mix = reversed ^ 0x19a43e04;
        final int count = input == null ? 0 : Math.min(input.length, 32);
        final double[] result = new double[count];
        for (int index = 0; index < count; index++)
        {
            // The cast to int keeps only the low 32 bits of the 64-bit pattern, so values
            // differing only in high bits, such as the sign, feed the same bits here.
            final int bits = (int) Double.doubleToLongBits(input[index]);
            final int[] taps = { Integer.reverse(mix) ^ mix, Integer.reverseBytes(state) ^ acc, (acc | acc) ^ acc & 0x378 };
            for (final int tap : taps)
            {
                acc = (Integer.reverse(tap) ^ state) - ((tap | mix) ^ mix & 0x290);
            }
            final int folded = state ^ (Integer.reverse(bits) ^ state);
            if ((Integer.lowestOneBit(acc) ^ folded) >= acc)
            {
                mix ^= (folded ^ folded) + (acc ^ Integer.lowestOneBit(bits));
            }
            Integer.bitCount(bits);
            Integer.rotateLeft(mix, this.seed & 0x1f);
            state = Integer.rotateRight(folded, mix & 0x1f) - (folded + mix) * 691;
            acc = (state >> (this.seed & 0x1f)) - (state << (bits & 0x1f));
            // Casting to double before Math.abs avoids int overflow for Integer.MIN_VALUE; the
            // divisor is at least 1 and the multiplier 1 to 128, so zero stays zero, NaN stays NaN
            // and infinities keep their sign. Example: 2.0 with multiplier 3 and mix 5 gives 2.0 *
            // 3 / 6 = 1.0.
            result[index] = input[index] * (((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Counts up to 32 strings under trimmed text plus a hex suffix of 0 to 1f, like
     * countHashedStrings but with a different word schedule; null elements count as the empty
     * string with hash 0.
     */
    public Map<String, Integer> tallyHashedStrings(final String[] input)
    {
        int state = this.seed;
        Integer.reverse(state);
        final int count = input == null ? 0 : Math.min(input.length, 32);
        final Map<String, Integer> counts = new LinkedHashMap<>();
        int acc = 430193729;
        for (int index = 0; index < count; index++)
        {
            final String item = input[index];
            final int hash = item == null ? 0 : item.hashCode();
            final int base = state + ((acc | acc) ^ acc & 0x299);
            final int sum = base + hash;
            final int product = acc * base;
            // Signed compare of the rotated product with 16; the first arm also replaces acc with
            // the product.
            if (Integer.rotateRight(product, base & 0x1f) <= 16)
            {
                state = base - (sum * 129 + ((base | hash) ^ base & 0x84));
                acc = product;
            } else {
                state = base + base * hash;
            }
            // product ^ product cancels, so folded is lowestOneBit(product) ^ (product * product).
            final int folded = Integer.lowestOneBit(product) ^ product ^ product * product ^ product;
            // The selector is 0 to 3 and every numbered case breaks.
            switch ((hash ^ folded) & 3)
            {
                case 0:
                    acc -= state - folded;
                    break;
                case 1:
                    // state -= state - folded leaves state equal to folded.
                    state -= state - folded;
                    break;
                case 2:
                    state += state >>> (folded & 0x1f);
                    break;
                case 3:
                    // state -= folded - state makes state 2 * state - folded in wrapping
                    // arithmetic.
                    state -= folded - state;
                    break;
                default:
                    final int swapped = Integer.reverseBytes(state) ^ folded;
                    acc = Integer.rotateRight(acc, state & 0x1f) ^ swapped;
            }
            // Same key scheme: trimmed text plus the low five bits of (rotateLeft(acc, 16) -
            // folded) ^ state in hex.
            final String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 16) - folded ^ state) & 0x1f);
            final Integer previous = counts.get(key);
            counts.put(key, previous == null ? 1 : 1 + previous);
        }
        return counts;
    }

    /**
     * Maps up to 32 bytes to bytes one for one, starting from modifier XOR seed; each output byte
     * is the low 8 bits of the combined words after that byte is absorbed. Null gives an empty
     * array.
     */
    public byte[] transformBytes(final byte[] input, final int modifier)
    {
        int state = modifier ^ this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 430194404;
        int mix = reversed ^ 0x19a43ee4;
        final int count = input == null ? 0 : Math.min(input.length, 32);
        final byte[] result = new byte[count];
        for (int index = 0; index < count; index++)
        {
            // Bytes are signed, so 0xFF arrives as -1 and enters the arithmetic below
            // sign-extended.
            final byte value = input[index];
            int step = mix + value - (state >> (state & 0x1f));
            // * binds tighter than &, so the selector is ((state + step) * 181) & 3; values 2 and
            // 3 share the default arm.
            switch ((state + step) * 181 & 3)
            {
                case 0:
                    acc -= state * step;
                    break;
                case 1:
                    step += (state | step) ^ state & 0x31a;
                    break;
                default:
                    step = step * step + (state + value);
            }
            mix = step ^ acc - this.seed;
            // The first arm runs when state equals value ^ lowestOneBit(value): for value 0 that
            // means state 0, and for value 6 it means state 4.
            if ((Integer.lowestOneBit(value) ^ state) == value)
            {
                mix ^= mix * mix - (Integer.bitCount(value) ^ mix);
                state -= mix - acc - (acc ^ acc);
            } else {
                acc -= (state + acc) * 539;
            }
            acc ^= mix >>> (this.seed & 0x1f);
            // The cast keeps the low 8 bits of (rotateLeft(acc, 18) + mix) ^ state.
            result[index] = (byte) (Integer.rotateLeft(acc, 18) + mix ^ state);
        }
        return result;
    }

    /**
     * Adds weights of 1 to 4 into seven slots for the first 64 characters in reading order, so
     * slot totals sum to between count and 4 * count.
     */
    public int[] histogramMod7(final String input)
    {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x19a43c48;
        final String text = input == null ? "" : input;
        final int count = Math.min(text.length(), 64);
        final int[] counts = new int[7];
        for (int index = 0; index < count; index++)
        {
            final char ch = text.charAt(index);
            // The taps are rebuilt per character because the middle one depends on the current
            // acc.
            final int[] taps = { 430193736 * this.seed, 0x19a43c48 | acc, this.seed * 430193736 };
            for (final int tap : taps)
            {
                acc -= acc - tap ^ (acc ^ state);
            }
            // state - (state + state) is -state, so state flips sign each character;
            // Integer.MIN_VALUE stays itself.
            state -= state + state;
            // The character enters as (ch | constant) ^ 0x48.
            acc = acc ^ acc + acc - (this.seed ^ state) ^ ((ch | 0x19a43c48) ^ 0x48);
            // Sign bit cleared before % 7 keeps the slot in 0 to 6.
            counts[((Integer.rotateLeft(430193736, 7) ^ state ^ acc) & 0x7fffffff) % 7] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Emits up to 32 running totals: each combined word is subtracted from running, so result[i -
     * 1] - result[i] is the word for index i. Null gives an empty array.
     */
    public long[] cumulativeLongs(final int[] input)
    {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 430194605;
        int mix = reversed ^ 0x19a43fad;
        final int count = input == null ? 0 : Math.min(input.length, 32);
        final long[] result = new long[count];
        long running = 0L;
        for (int index = 0; index < count; index++)
        {
            final int value = input[index];
            state ^= (mix | state) ^ mix & 0x1f2;
            final int step;
            // state - acc != state holds exactly when acc is non-zero, in wrapping arithmetic too.
            if (state - acc != state)
            {
                state -= mix + acc - (acc + state);
                step = acc ^ Integer.lowestOneBit(mix) ^ state - value;
            } else {
                step = acc + ((state | acc) ^ state & 0x26d ^ (state ^ value));
            }
            for (int round = 0; round < 4; round++)
            {
                state -= (this.seed + step) * 481 - (mix - step);
            }
            acc = step + (this.seed ^ mix ^ Integer.rotateLeft(step, step & 0x1f)) + ((value ^ mix) - Integer.rotateRight(mix, state & 0x1f));
            mix += acc * acc ^ (state + state) * 269;
            // The word has the mixed int in the high half and acc zero-extended in the low half;
            // the long subtraction wraps on overflow.
            running -= (long) (Integer.rotateLeft(acc, 29) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            result[index] = running;
        }
        return result;
    }

    /**
     * Generates min(64, max(0, length)) longs from seed XOR length; a negative length gives an
     * empty list.
     */
    public List<Long> generateSequence(final int length)
    {
        int state = this.seed ^ length;
        int reversed = Integer.reverseBytes(state);
        int acc = 430194470;
        int mix = reversed ^ 0x19a43f26;
        final List<Long> values = new ArrayList<>();
        final int count = Math.min(64, Math.max(0, length));
        for (int index = 0; index < count; index++)
        {
            for (int round = 0; round < 3; round++)
            {
                acc = mix - this.seed - (acc & 0x10e ^ (acc | mix));
                // Each round subtracts state shifted right, unsigned, by its own low five bits;
                // when those bits are 0, state becomes 0.
                state -= state >>> (state & 0x1f);
            }
            Integer.lowestOneBit(mix);
            for (int round = 0; round < 3; round++)
            {
                mix ^= Integer.reverse(mix) ^ state;
            }
            mix += (state | mix) ^ state & 0x1d6;
            // state ^ (x ^ state) is x, so state becomes lowestOneBit(acc): zero or a single set
            // bit.
            state ^= Integer.lowestOneBit(acc) ^ state;
            // Since state is zero or one bit, lowestOneBit(state) equals state and acc becomes
            // state ^ mix.
            acc = Integer.lowestOneBit(state) ^ mix;
            values.add((long) (Integer.rotateLeft(acc, 11) ^ state ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return values;
    }

    /**
     * Adds weights of 1 to 4, taken from mix, into six slots for the first 64 characters in
     * reading order.
     */
    public int[] histogramMod6(final String input)
    {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 430193826;
        int mix = reversed ^ 0x19a43ca2;
        final String text = input == null ? "" : input;
        final int count = Math.min(text.length(), 64);
        final int[] counts = new int[6];
        for (int index = 0; index < count; index++)
        {
            final char ch = text.charAt(index);
            int step = mix - ((acc ^ ch) + (state << (state & 0x1f)));
            for (int round = 0; round < 2; round++)
            {
                step ^= Integer.bitCount(state) ^ acc;
                state -= (state << (this.seed & 0x1f)) + acc * step;
            }
            final int shifted = (acc << (step & 0x1f)) + (state ^ Integer.reverseBytes(acc));
            mix = step ^ (acc + this.seed) * 81 + (this.seed + shifted);
            // round runs 2, 1, 0 and is added into mix, so the three rounds differ; the character
            // enters acc as acc * ch in each round.
            for (int round = 2; round >= 0; round--)
            {
                acc = (mix + mix) * 857 - acc * ch;
                mix ^= acc + round;
            }
            state = (shifted + acc) * 745 ^ acc * acc ^ shifted;
            // Groups as (rotateLeft(acc, 28) - mix) ^ state; the sign bit is cleared so % 6 gives
            // 0 to 5.
            counts[((Integer.rotateLeft(acc, 28) - mix ^ state) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return counts;
    }
}
