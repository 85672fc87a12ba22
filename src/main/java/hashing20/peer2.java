/*
 * Turns ints, strings, arrays, matrices and doubles into deterministic outputs: int or long
 * hashes, transformed arrays, groupings, counted keys, string pieces and sorted mixed values.
 * Every method starts from the public seed field and its own constants, and keeps its running
 * values in local variables, mostly state, acc and mix. Each method reads at most a bounded prefix
 * of its input: 64 characters, 32 elements or 16 by 16 matrix cells. No method writes a field, so
 * calls need no order and never affect one another. Most long results put a mixed value in the
 * high 32 bits and acc, unsigned, in the low 32 bits.
 */
package hashing20;

import app.hash124.Scrambler2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing, hashing, splitting and sorting routines keyed by {@link #seed}.
 */
public final class peer2 {

    /**
     * Every method reads this as its starting key. It is public and not final, so changing it
     * changes all later results, and no method in this class assigns it.
     */
    public int seed = 954061;

    /**
     * Set once by the constructor to the same fixed value for every instance, and final, so it
     * cannot change afterwards.
     */
    public final long baseKey;

    public peer2() {
        baseKey = 752415152L;
    }

    /**
     * Builds a new Scrambler2 on each call and starts from its hashInt result for X. It XORs
     * in seed, runs two four-round loops over acc and state, and folds acc, state and offset into
     * the returned int.
     */
    public int mixInt(final int X) {
        int scrambled = new Scrambler2().hashInt(X);
        int mixed = seed ^ scrambled;
        int swapped = Integer.reverseBytes(mixed) ^ 0x2cd8f1cf;
        // The constant is added and then subtracted again, so acc is 2 * mixed with int
        // wraparound; for example, mixed = 5 gives acc = 10.
        int acc = mixed + 752415183 + (mixed - 752415183);
        int offset = 752415183 - (seed + acc + 22961);
        // The rotation distance is the low five bits of acc, so it is always 0..31. The same &
        // 0x1f masking bounds every shift and rotation in this class.
        int state = Integer.rotateRight(acc, acc & 0x1f) ^ swapped;
        for (int round = 0; round < 4; round++) {
            if ((state ^ state) >= 4) {
                state ^= (Integer.reverse(acc) ^ state) - (state << (scrambled & 0x1f));
            } else {
                acc -= ((state | round) ^ state & 0x2d7) - (offset + round) * 925;
            }
        }
        // All products and sums here wrap silently on int overflow, so large intermediate values
        // never throw and simply spread into the low bits.
        for (int round = 0; round < 4; round++) {
            state += (acc + state) * 103;
            acc += acc * acc;
        }
        // Java applies - before ^ and & before ^, so this reads ((2 * state * 517) - ((offset |
        // acc) ^ (offset & 0x261))) ^ state.
        int folded = (state + state) * 517 - ((offset | acc) ^ offset & 0x261) ^ state;
        int tail = acc - ((folded + acc) * 689 ^ (seed + acc) * 745);
        // Three terms are combined with XOR. Rotating offset left by 10 first lifts its low bits
        // into the upper half before they are combined.
        return folded ^ (Integer.rotateLeft(offset, 10) ^ tail);
    }

    /**
     * Reverses the first 64 characters and cuts them into consecutive pieces, ending a piece
     * whenever two low bits of a mixed word are both zero. Joining the returned pieces in order
     * gives back exactly the reversed characters. Every piece is non-empty, and null or empty
     * input gives an empty array.
     */
    public String[] splitChunks(final String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 752415793;
        int mix = bitCount ^ 0x2cd8f431;
        // Null is read as an empty string, so null input skips the loop instead of throwing.
        String text = input != null ? input : "";
        // Only the first 64 characters take part: a 100-character string contributes indexes
        // 0..63, and indexes 64..99 are ignored.
        int count = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            // Reading starts at count - 1, not at the end of the string; with 100 characters the
            // first one read is index 63, then 62, and so on down to 0.
            char ch = text.charAt(count - 1 - index);
            for (int round = 0; round < 2; round++) {
                if ((state ^ mix) >= state) {
                    mix = Integer.reverse(acc) ^ acc;
                } else {
                    acc -= state ^ state;
                }
            }
            int blend = mix & 0x221 ^ (mix | acc);
            // The character enters the state here, scaled by blend. Every later cut decision
            // therefore depends on all characters read so far.
            int next = state + (blend * ch - (blend >> (state & 0x1f)));
            mix = blend + Integer.rotateRight(acc, blend & 0x1f);
            state = next ^ Integer.rotateRight(acc, next & 0x1f);
            acc += Integer.rotateRight(acc, state & 0x1f) + (mix + state);
            // The character is appended before the cut test, so a character that triggers a cut
            // ends its own piece and never starts the next one.
            builder.append(ch);
            // a chunk ends wherever the mixed state says so
            if (((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 3) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the final piece that no cut closed; the length check keeps empty strings out of the
        // result.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Builds a list of longs whose length is N clamped to 0..64. The values depend only on seed
     * and N. Each step picks one of four updates from two bits of a rotated state, then packs a
     * mixed value over acc into one long.
     */
    public List<Long> buildLongList(final int N) {
        int mix = seed ^ N;
        int bitCount = Integer.bitCount(mix);
        int acc = 752415699;
        int state = bitCount ^ 0x2cd8f3d3;
        List<Long> list = new ArrayList<>();
        // Math.max runs first, so negative N, including Integer.MIN_VALUE, gives an empty list; N
        // = 100 gives 64 entries.
        int count = Math.min(64, Math.max(0, N));
        for (int index = 0; index < count; index++) {
            // Subtraction binds tighter than &, so this is (count - 1 - index) & 0x1f. With count
            // 64 the shift runs from 31 (63 & 31) down to 0 at index 31, then back to 31 at index
            // 32.
            int shift = count - 1 - index & 0x1f;
            // The two low bits pick the path: 0 folds acc and mix into state, 1 rotates state by
            // mix and adds a high-bit term, and 2 and 3 each change mix in a different way.
            int branch = Integer.rotateLeft(state, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix ^= Integer.rotateRight(acc, seed & 0x1f);
                    } else {
                        mix -= (mix + state) * 965 + (seed ^ state);
                    }
                } else {
                    int high = Integer.highestOneBit(mix) ^ state;
                    state = Integer.rotateLeft(state, mix & 0x1f) + high;
                }
            } else {
                state ^= acc - mix + Integer.rotateRight(acc, shift);
            }
            acc += (Integer.highestOneBit(acc) ^ state) + (Integer.lowestOneBit(seed) ^ mix);
            int step = mix + (state * mix - Integer.rotateLeft(mix, shift));
            state -= state - step ^ step * state;
            mix = (Integer.reverseBytes(step) ^ acc) - (step + step) * 109;
            // The parenthesised int is widened and shifted into the high word, and acc &
            // 0xffffffffL forms the low word. The mask matters: acc = -1 gives a low word of
            // 0xffffffff, whereas its sign-extended long would flip every high bit in the XOR.
            list.add((long) (Integer.rotateLeft(acc, 8) + state ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Spreads the first 64 characters, read forward, over three buckets and returns weighted
     * counts. Each character adds 1..4 to one bucket, so for n characters the three totals sum to
     * between n and 4n.
     */
    public int[] bucketCounts3(final String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 752415356;
        int mix = bitCount ^ 0x2cd8f27c;
        String text = input != null ? input : "";
        int count = Math.min(text.length(), 64);
        int[] buckets = new int[3];
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            // base mixes state with acc both by a rotation and by a product, so base changes at
            // every step even when the character repeats.
            int base = state + (Integer.rotateLeft(state, acc & 0x1f) - state * acc);
            int blend = mix ^ base + acc + (mix ^ acc);
            for (int round = 0; round < 3; round++) {
                acc -= blend ^ acc;
            }
            if (blend * seed == blend) {
                acc = (acc ^ base * seed - (ch ^ acc)) + ((blend + base) * 443 ^ Integer.rotateRight(blend, seed & 0x1f));
            } else {
                int sum = base + blend;
                blend ^= sum + sum;
            }
            mix = blend - (acc + base ^ (blend + base) * 959);
            state = base - (acc - mix ^ (mix + base) * 853);
            acc += acc + acc ^ acc * state;
            // Masking with 0x7fffffff clears the sign before %, so the index is always 0..2; a
            // negative dividend would otherwise give a negative remainder. The weight (mix & 3) +
            // 1 is 1..4, and mix ending in binary 10 adds 3.
            buckets[((Integer.rotateLeft(acc, 22) + mix ^ state) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs, read from index count - 1 down to 0, into one long made of a mixed
     * high word and acc as the low word. Null or empty input skips the loop and returns the packed
     * starting values.
     */
    public long foldLongs(final long[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 752415651;
        int mix = reverse ^ 0x2cd8f3a3;
        // Null counts as zero elements, and longer arrays contribute only their first 32 entries.
        int count = input == null ? 0 : Math.min(input.length, 32);
        for (int index = 0; index < count; index++) {
            long element = input[count - 1 - index];
            // XORs the high and low halves into one int: 0x0000000100000002L folds to 3. Longs
            // with the same XOR of halves are treated alike from here on.
            int folded = (int) (element ^ element >>> 32);
            for (int round = 0; round < 4; round++) {
                Integer.reverseBytes(seed);
                acc -= Integer.lowestOneBit(acc) ^ state;
            }
            // XOR with the lowest set bit clears that bit: acc = 12 (binary 1100) gives low = 8.
            int low = Integer.lowestOneBit(acc) ^ acc;
            for (int round = 0; round < 2; round++) {
                low += acc >>> (acc & 0x1f);
            }
            int step = (low << (folded & 0x1f)) + (Integer.reverse(seed) ^ acc) + (acc - acc);
            mix = step + ((state ^ step) + (acc << (state & 0x1f)));
        }
        // Same packing as the other long results: the mixed value goes in the high 32 bits and
        // acc, unsigned, in the low 32 bits.
        return (long) (Integer.rotateLeft(acc, 25) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 inputs to a mixed int and returns those mixed values sorted, not
     * the inputs themselves. The result length is min(input.length, 32), and null input gives an
     * empty array.
     */
    public int[] sortIntsSelection(final int[] input, final boolean MODE) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 752415777;
        int mix = reverse ^ 0x2cd8f421;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = input[index];
            // Only the bit count of value enters at this step, so 1 and 2 act alike here; value
            // itself enters later through the product and value ^ mix.
            int blend = state + ((acc + state) * 261 + (Integer.bitCount(value) ^ acc));
            int offset = acc - seed;
            int shift = blend & 0x1f;
            mix ^= offset ^ acc >> shift;
            // acc - acc is 0 and subtraction binds before ^, so base equals acc.
            int base = acc ^ acc - acc;
            if (base + base <= 8) {
                acc = base ^ ((blend | mix) ^ blend & 0x1ee);
                blend += Integer.rotateRight(blend, shift) + (Integer.reverseBytes(blend) ^ blend);
            } else {
                acc = base - mix * value;
            }
            // The earlier values reach this entry through state, acc and mix. The same number at
            // another position therefore usually maps to a different result.
            state = blend + (blend + mix - (value ^ mix)) - (Integer.reverse(seed) ^ acc);
            for (int remaining = 2; remaining > 0; remaining--) {
                int next = remaining - 1;
                if (((seed | acc) ^ acc & 3) <= state) {
                    mix += mix * mix + (mix >> (mix & 0x1f));
                } else {
                    state -= mix * state + Integer.rotateRight(mix, next & 0x1f);
                }
            }
            result[index] = Integer.rotateLeft(acc, 19) - mix ^ state;
        }
        // selection sort: descending when MODE is set, ascending otherwise
        for (int pos = 0; pos < count; pos++) {
            // Scans the unsorted tail result[pos..count-1] for the extreme and swaps it into pos.
            // With at most 32 entries this is at most 496 comparisons. Equal values may change
            // their relative order.
            int best = pos;
            for (int candidate = pos + 1; candidate < count; candidate++) {
                if (MODE ? result[candidate] > result[best] : result[candidate] < result[best]) {
                    best = candidate;
                }
            }
            // When best == pos the swap writes each slot back to itself, so no guard is needed.
            int swap = result[pos];
            result[pos] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Same contract as sortIntsSelection, with at most 32 mixed values sorted by MODE, but with a
     * different mixing chain and an insertion sort. Each mixed result depends on the values before
     * it through state and mix.
     */
    public int[] sortIntsInsertion(final int[] input, final boolean MODE) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 752415863;
        int mix = reverse ^ 0x2cd8f477;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = input[index];
            // Holds two rotations, acc by blend and blend by acc. The loop below uses them in that
            // order.
            int[] rotations = new int[2];
            // Java applies - before ^, so this reads state ^ reverseBytes(state) ^ (mix - (mix -
            // acc)), and the last term works out to acc.
            int blend = state ^ Integer.reverseBytes(state) ^ mix - (mix - acc);
            int spread = (Integer.bitCount(value) ^ blend) - (value ^ blend);
            rotations[0] = Integer.rotateRight(acc, blend & 0x1f);
            rotations[1] = Integer.rotateRight(blend, acc & 0x1f);
            for (int round = 0; round < 2; round++) {
                acc ^= rotations[round] + spread - (spread + blend) * 837;
            }
            state = spread + (blend + spread) * 747;
            mix = blend + (acc + acc ^ (blend + blend) * 81);
            result[index] = Integer.rotateLeft(acc, 26) ^ state ^ mix;
        }
        // insertion sort: descending when MODE is set, ascending otherwise
        for (int pos = 1; pos < count; pos++) {
            // Takes result[pos] out, shifts larger entries (ascending) or smaller entries
            // (descending) one slot right, and puts the key in the gap. For example, ascending [3,
            // 5, 4] at pos 2 moves 5 right and places 4 at slot 1, giving [3, 4, 5].
            int key = result[pos];
            int slot;
            // The comparison is strict, so shifting stops at an equal value and equal keys keep
            // their relative order.
            for (slot = pos - 1; slot >= 0 && (MODE ? result[slot] < key : result[slot] > key); slot--) {
                result[slot + 1] = result[slot];
            }
            // slot ends at -1 when the key is the new extreme, so slot + 1 = 0 puts it first.
            result[slot + 1] = key;
        }
        return result;
    }

    /**
     * Hashes up to 32 longs in forward order into one long. For each element it picks one of
     * several updates from the folded element and state, then runs four rounds that tie step and
     * acc together.
     */
    public long hashLongs(final long[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 752415221;
        int mix = reverse ^ 0x2cd8f1f5;
        int count = input == null ? 0 : Math.min(input.length, 32);
        for (int index = 0; index < count; index++) {
            long element = input[index];
            int folded = (int) (element ^ element >>> 32);
            // Shift binds before &, so this is (state << (folded & 0x1f)) & 3. A shift of 2 or
            // more clears both low bits and gives 0, a shift of 1 gives 0 or 2, and only a shift
            // of 0 can give 1 or 3.
            int branch = state << (folded & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc -= state - folded;
                        } else {
                            mix ^= (seed ^ mix) - ((state | acc) ^ state & 0x18e);
                        }
                    } else {
                        state -= state >> (seed & 0x1f);
                    }
                } else {
                    mix += folded;
                }
            } else {
                acc += ((acc | state) ^ acc & 0x251) - (state ^ acc);
            }
            // Java applies - before ^ and >>> before ^, so this reads ((reverseBytes(seed) ^ acc)
            // - (mix + state) * 841) ^ (acc >>> (acc & 0x1f)).
            int step = (Integer.reverseBytes(seed) ^ acc) - (mix + state) * 841 ^ acc >>> (acc & 0x1f);
            for (int round = 4; round > 0; round--) {
                // step ^ step cancels, so each round subtracts step ^ acc from step before acc is
                // updated from it.
                step -= step ^ step ^ (step ^ acc);
                acc ^= (state << (acc & 0x1f)) + Integer.rotateLeft(step, seed & 0x1f);
            }
            mix = step - ((step >> (state & 0x1f)) + (folded + step));
        }
        return (long) (Integer.rotateLeft(acc, 20) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Has the same contract as splitChunks: non-empty pieces that join back into the reversed
     * first 64 characters. Here a piece ends when bit 0 of (rotateLeft(acc, 25) + mix) ^ state is
     * zero.
     */
    public String[] splitWords(final String TEST) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 752415742;
        int mix = bitCount ^ 0x2cd8f3fe;
        String text = TEST != null ? TEST : "";
        int count = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            // acc is multiplied by seed at every step, so a seed of 0 forces acc to 0 here for
            // every character.
            acc = (acc - (mix ^ seed)) * seed;
            state -= Integer.lowestOneBit(acc) ^ mix ^ (seed + acc) * 353;
            if ((state ^ mix) < 26) {
                mix -= (mix ^ mix) + Integer.rotateLeft(mix, mix & 0x1f);
                acc += (state ^ acc) - ((seed | acc) ^ acc & 0x3c4);
            } else {
                // The character enters the state only on this path, and only through its bit
                // count.
                state ^= Integer.bitCount(ch) ^ acc;
            }
            builder.append(ch);
            // + binds before ^, so the tested word is (rotateLeft(acc, 25) + mix) ^ state.
            if (((Integer.rotateLeft(acc, 25) + mix ^ state) & 1) == 0) {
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
     * Hashes the first 64 characters of STR, read forward, into an int keyed by both TEST and
     * seed. Null counts as empty, and then the result depends only on TEST and seed.
     */
    public int hashString(final String STR, final int TEST) {
        int mix = TEST ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 752415854;
        int salt = bitCount ^ 0x2cd8f46e;
        String text = STR != null ? STR : "";
        int count = Math.min(text.length(), 64);
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            int spread = mix ^ (Integer.bitCount(salt) ^ salt);
            for (int remaining = 3; remaining > 0; remaining--) {
                int next = remaining - 1;
                int step = acc - (spread + spread) * 19;
                // next runs 2, 1, 0, so in the last round step * 0 is 0 and acc becomes step
                // itself, the previous acc minus 38 * spread.
                acc = step ^ step * next;
            }
            // Only the low five bits of ch set the rotation, so 'A' (65) and 'a' (97) both rotate
            // by 1. They still differ on the next line through their bit counts, 2 and 3.
            int rotated = Integer.rotateRight(acc, ch & 0x1f) - (acc - seed);
            mix = rotated + (Integer.bitCount(ch) ^ rotated ^ salt + acc);
        }
        return Integer.rotateLeft(acc, 20) + salt ^ mix;
    }

    /**
     * Produces an int keyed by testInt and seed. It runs one mixing round for each of the first 64
     * character positions, so at most 64 rounds. Null counts as empty.
     */
    public int mixString(final String testString, final int testInt) {
        int mix = testInt ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 752415216;
        int salt = bitCount ^ 0x2cd8f1f0;
        String text = testString != null ? testString : "";
        int count = Math.min(text.length(), 64);
        for (int index = 0; index < count; index++) {
            text.charAt(index);
            for (int round = 2; round > 0; round--) {
                if (mix - round <= round) {
                    acc = (acc | salt) ^ salt & 0x380;
                } else {
                    mix = Integer.bitCount(mix) ^ salt;
                }
            }
            // Holds seed + salt and salt ^ blend, computed once per round and fed into blend in
            // that order by the loop below.
            int[] terms = new int[2];
            int blend = acc ^ (acc ^ seed) + (acc + seed);
            // >>> shifts in zeros, so repeated rounds tend to clear salt's high bits unless mix's
            // low bits are 0.
            salt ^= salt >>> (mix & 0x1f);
            int step = mix + (mix >>> (salt & 0x1f));
            mix = step + ((step + step) * 631 ^ step >>> (blend & 0x1f));
            terms[0] = seed + salt;
            terms[1] = salt ^ blend;
            for (int round = 0; round < 2; round++) {
                blend ^= (terms[round] + salt) * 781 ^ blend + salt;
            }
            acc = blend ^ Integer.rotateRight(blend, blend & 0x1f);
        }
        // - binds before ^, so this reads (rotateLeft(acc, 16) - salt) ^ mix.
        return Integer.rotateLeft(acc, 16) - salt ^ mix;
    }

    /**
     * Returns fifteen weighted bucket counts, not pieces of text. Each of the first 64 characters,
     * read from count - 1 down to 0, adds 1..4 to one bucket chosen from the mixed state.
     */
    public int[] splitTokens(final String STRING) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 752415450;
        int mix = bitCount ^ 0x2cd8f2da;
        String text = STRING != null ? STRING : "";
        int count = Math.min(text.length(), 64);
        int[] buckets = new int[15];
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            for (int round = 0; round < 1; round++) {
                // >>> binds before >, so the test is (acc >>> (seed & 0x1f)) > 28. The chosen term
                // then either multiplies mix + state or shifts state by seed's low five bits.
                state -= acc >>> (seed & 0x1f) > 28 ? (mix + state) * 513 : state << (seed & 0x1f);
            }
            int step = acc + (acc + state) * 909;
            int blend = state - (((step | mix) ^ step & 0x59) - (state + mix));
            if (Integer.rotateLeft(blend, mix & 0x1f) != step) {
                mix = mix - step ^ ((seed | mix) ^ mix & 0x203) ^ mix;
            } else {
                mix -= blend;
            }
            state = mix >> (step & 0x1f);
            // Integer.reverse moves the character's bits to the top of the word: 'A' (65, bits 0
            // and 6) becomes bits 31 and 25.
            acc = step ^ (Integer.reverse(ch) ^ mix) - (step ^ state);
            // The dividend is masked to non-negative before % 15, so the index is always 0..14.
            buckets[((Integer.rotateLeft(acc, 25) - mix ^ state) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Four-bucket counter over the first 64 characters, read forward. acc is rebuilt from the
     * character at every step, and each character adds 1..4 to one bucket.
     */
    public int[] bucketCounts4(final String input) {
        int bitCount = Integer.bitCount(seed);
        int acc = 752415881;
        int mix = bitCount ^ 0x2cd8f489;
        String text = input != null ? input : "";
        int count = Math.min(text.length(), 64);
        int[] buckets = new int[4];
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            // The character enters twice, in base and again in the subtraction below, so repeated
            // characters still move acc as acc itself changes.
            int base = acc + ch;
            int step = acc - ((base + ch) * 25 ^ base * mix);
            int spread = base + (Integer.lowestOneBit(step) ^ base);
            for (int round = 0; round < 2; round++) {
                spread ^= spread * step;
            }
            // step is recomputed from seed ^ spread in each round, so it holds the same value all
            // three times, and only mix keeps changing.
            for (int round = 0; round < 3; round++) {
                step = seed ^ spread;
                mix ^= Integer.reverse(mix) ^ step;
            }
            acc = step - (ch ^ mix);
            mix ^= Integer.rotateLeft(acc, seed & 0x1f);
            // Masked and taken % 4, so the index is 0..3; because 4 is a power of two this equals
            // the two low bits of the masked word.
            buckets[((Integer.rotateLeft(acc, 4) - mix ^ spread) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Combines two ints and seed into one int. Both arguments first enter through their XOR, but
     * first also feeds several later terms, so swapping the arguments can change the result.
     */
    public int mixIntPair(final int first, final int second) {
        int mixed = second ^ first ^ seed;
        int salt = Integer.bitCount(mixed) ^ 0x2cd8f543;
        int base = (mixed + 752416067) * 843 + salt * seed;
        int shifted = 752416067 - (base >>> (seed & 0x1f));
        int blend = base - (Integer.lowestOneBit(first) ^ base ^ shifted - shifted);
        int spread = shifted - (Integer.reverse(first) ^ salt ^ salt >> (first & 0x1f));
        // Minus binds before &, so branch is (salt - seed) & 3, always one of 0..3.
        int branch = salt - seed & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        salt = spread - spread + Integer.rotateLeft(salt, seed & 0x1f);
                    } else {
                        blend ^= first + salt;
                    }
                } else {
                    spread <<= salt & 0x1f;
                }
            } else {
                blend += (Integer.lowestOneBit(blend) ^ salt) + (blend + salt) * 69;
            }
        } else {
            salt += Integer.rotateLeft(blend, spread & 0x1f);
        }
        // + binds before ^ and * before both, so this reads blend - ((2 * spread) ^ (seed *
        // salt)).
        int tail = blend - (spread + spread ^ seed * salt);
        return Integer.rotateLeft(spread, 22) - salt ^ tail;
    }

    /**
     * Derives two positive longs from the magnitudes of first and second plus small mixed offsets.
     * It runs Euclid's algorithm on them and returns their greatest common divisor XORed with
     * mixed int terms.
     */
    public long gcdHash(final int first, final int second) {
        int mixed = first ^ second ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 752416016;
        int salt = bitCount ^ 0x2cd8f510;
        for (int round = 2; round > 0; round--) {
            if ((mixed ^ seed) <= 30) {
                salt += (salt | first) ^ salt & 0x25;
            } else {
                mixed = mixed - seed + (mixed << (round & 0x1f));
            }
        }
        int blend = salt + (752415744 + (salt + mixed) * 965);
        if (Integer.rotateRight(752416016, 16) <= 8) {
            int step = (0x2cd8f510 | seed) - (blend - first);
            mixed = (seed ^ step) - (step ^ Integer.reverseBytes(first));
        } else {
            acc = 0x2cd8f510 ^ ((blend | 0x2cd8f510) ^ blend & 0x1fe);
        }
        int low = mixed - Integer.rotateLeft(blend, seed & 0x1f);
        int high = acc - (blend ^ acc ^ seed * low);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The
        // added (low & 0xff) + 1 lies in 1..256, so left is at least 1, and so is right, which
        // means the loop below always ends.
        long left = Math.abs((long) first) + (low & 0xff) + 1L;
        long right = Math.abs((long) second) + (high & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // Each pass turns (left, right) into (right, left % right). For left = 12 and right =
            // 8 this gives (8, 4), then (4, 0), and previous = 4 is the divisor returned.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int expression low ^ (rotateLeft(high, 7) + blend) is sign-extended to long
                // before the XOR, so a negative value also flips the divisor's high 32 bits.
                return previous ^ (low ^ Integer.rotateLeft(high, 7) + blend);
            }
            right = previous % left;
        }
    }

    /**
     * Builds one mixed int per input position, at most 32, and returns them sorted by insertion
     * sort. Each value is derived from acc, which carries from one position to the next, together
     * with seed and fixed constants.
     */
    public int[] sortIntsTransformed(final int[] input, final boolean MODE) {
        int acc = Integer.reverse(seed) ^ 0x2cd8f485;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            Integer.reverse(input[index]);
            int rotated = Integer.rotateRight(acc, acc & 0x1f) - 1504831754;
            int blend = rotated - (rotated ^ 0x2cd8f485);
            int spread = Integer.rotateRight(752415877, blend & 0x1f);
            for (int round = 0; round < 2; round++) {
                spread = (0x2cd8f485 ^ blend) + (seed + 752415877);
            }
            int step = blend + ((Integer.bitCount(752415877) ^ blend) - (spread + blend) * 353);
            if ((spread + seed) * 455 == 1) {
                acc = step ^ seed + step;
            } else {
                acc = Integer.rotateRight(spread, spread & 0x1f) + 752415877 * spread;
            }
            // + binds before ^, so each entry is (rotateLeft(constant, 15) + acc) ^ spread.
            result[index] = Integer.rotateLeft(752415877, 15) + acc ^ spread;
        }
        // insertion sort: descending when MODE is set, ascending otherwise
        for (int pos = 1; pos < count; pos++) {
            int key = result[pos];
            int slot;
            for (slot = pos - 1; slot >= 0 && (MODE ? result[slot] < key : result[slot] > key); slot--) {
                result[slot + 1] = result[slot];
            }
            result[slot + 1] = key;
        }
        return result;
    }

    /**
     * Digests up to 32 longs in forward order, each folded to an int. For every element it runs
     * three rounds on mix, rebuilds acc and state from the folded value, then applies one of
     * several updates chosen by two bits of state ^ seed.
     */
    public long digestLongs(final long[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 752415485;
        int mix = reverseBytes ^ 0x2cd8f2fd;
        int count = input == null ? 0 : Math.min(input.length, 32);
        for (int index = 0; index < count; index++) {
            long element = input[index];
            int folded = (int) (element ^ element >>> 32);
            for (int round = 0; round < 3; round++) {
                if ((acc + round) * 413 != state) {
                    mix -= Integer.rotateRight(acc, seed & 0x1f);
                } else {
                    mix ^= ((mix | state) ^ mix & 0x35e) + Integer.rotateRight(acc, mix & 0x1f);
                }
            }
            // - binds before ^, so this subtracts (mix ^ folded) from acc + seed.
            acc = acc + seed - (mix ^ folded);
            // state * state wraps, and highestOneBit(folded) keeps only the top set bit of the
            // element. A negative folded value gives 0x80000000.
            state += (Integer.highestOneBit(folded) ^ acc) - state * state;
            mix = Integer.rotateRight(acc, acc & 0x1f);
            // Two bits of state ^ seed pick the path: 0 changes mix, and the other values add a
            // delta to acc.
            int branch = (state ^ seed) & 3;
            if (branch != 0) {
                int left;
                int right;
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        delta = Integer.rotateLeft(mix, seed & 0x1f);
                    } else {
                        if (branch != 3) {
                            state -= mix >> (seed & 0x1f);
                            continue;
                        }
                        left = (acc | state) ^ acc & 0x224;
                        right = mix ^ acc;
                        delta = left + right;
                    }
                } else {
                    left = Integer.reverse(mix) ^ state;
                    right = Integer.rotateLeft(state, state & 0x1f);
                    delta = left + right;
                }
                acc += delta;
            } else {
                mix ^= Integer.bitCount(seed) ^ state;
            }
        }
        // Same high and low packing: (rotateLeft(acc, 30) + mix) ^ state goes in the high word and
        // acc in the low word.
        return (long) (Integer.rotateLeft(acc, 30) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Puts up to 32 ints into at most 11 groups keyed 0..10. Keys keep the order in which they
     * first appear, and each group keeps input order. Stored entries are value ^ mix, not the raw
     * values.
     */
    public Map<Integer, List<Integer>> groupInts11(final int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 752415621;
        int mix = reverseBytes ^ 0x2cd8f385;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = input[index];
            // acc is assigned nowhere else in this loop, so it alternates between its starting
            // constant XOR seed at even positions and the constant itself at odd positions.
            acc ^= seed;
            int blend;
            if ((mix + value) * 923 == value) {
                blend = state + state * mix;
                mix ^= (acc + value) * 257;
            } else {
                blend = state ^ ((state | state) ^ state & 0xd2);
            }
            int spread = mix - (Integer.lowestOneBit(blend) ^ acc);
            int delta = acc - value;
            int branch = delta & 3;
            // Branches 2 and 3 multiply spread by acc, and branch 1 replaces delta first. All
            // three then XOR delta into spread, while branch 0 rebuilds blend instead.
            if (branch != 0) {
                if (branch != 1) {
                    spread *= acc;
                } else {
                    delta = (acc | acc) ^ acc & 0x371;
                }
                spread ^= delta;
            } else {
                blend = blend >>> (blend & 0x1f) ^ (seed + acc) * 881;
            }
            mix = spread + ((acc | blend) ^ acc & 0x294);
            state = (blend + acc) * 219 + ((acc | acc) ^ acc & 0x1e5);
            // The mask keeps the dividend non-negative, so key is always 0..10.
            int key = ((Integer.rotateLeft(acc, 26) - mix ^ state) & 0x7fffffff) % 11;
            // The group is created on first use. LinkedHashMap keeps keys in the order first seen,
            // so iterating the map follows the input.
            List<Integer> group = map.get(key);
            if (group == null) {
                group = new ArrayList<>();
                map.put(key, group);
            }
            group.add(value ^ mix);
        }
        return map;
    }

    /**
     * Combines up to 32 longs, each folded to an int, into one long. Each step rewrites acc from
     * the folded value, then applies one of a few small updates chosen by (acc + state) & 3.
     */
    public long combineLongs(final long[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 752415532;
        int mix = reverseBytes ^ 0x2cd8f32c;
        int count = input == null ? 0 : Math.min(input.length, 32);
        for (int index = 0; index < count; index++) {
            long element = input[index];
            int folded = (int) (element ^ element >>> 32);
            // lowestOneBit(acc) ^ acc clears the lowest set bit, so acc = 6 (binary 110) gives
            // step = 6 + 4 = 10.
            int step = acc + (Integer.lowestOneBit(acc) ^ acc);
            state -= (state | state) ^ state & 0x2d4;
            // Java applies & before ^, so this reads step ^ ((step | folded) ^ (step & 0x65)).
            acc = step ^ ((step | folded) ^ step & 0x65);
            // + binds before &, so branch is (acc + state) & 3.
            int branch = acc + state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        Integer.lowestOneBit(folded);
                    }
                } else {
                    state = state >>> (folded & 0x1f) ^ acc >> (seed & 0x1f);
                }
            } else {
                acc += mix >> (acc & 0x1f) ^ (seed ^ mix);
            }
            int delta = acc - folded;
            int blend = delta ^ acc * seed;
            mix = blend - (blend * state + (seed + blend));
        }
        return (long) (Integer.rotateLeft(acc, 16) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Groups up to 32 ints under keys 0..5, with first-seen key order as in groupInts11. Each
     * stored entry is mix ^ value, using the mix in effect when that value was read.
     */
    public Map<Integer, List<Integer>> groupInts6(final int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 752415442;
        int mix = reverseBytes ^ 0x2cd8f2d2;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = input[index];
            // The difference wraps. For the first element, value = -2000000000 makes acc - value
            // exceed Integer.MAX_VALUE and wrap negative, so this branch runs.
            if (acc - value <= 26) {
                state += state - state;
                acc = (mix + mix) * 609 - (acc + state);
            } else {
                mix -= state * value - (seed + state) * 761;
            }
            // Four rounds update state and acc from each other and from mix, so the key depends on
            // both earlier values and this one.
            for (int round = 4; round > 0; round--) {
                state -= (mix << (mix & 0x1f)) - (acc + acc);
                acc = mix + round ^ ((mix | state) ^ mix & 0x20);
            }
            int masked = mix ^ value;
            int step = acc + ((state ^ mix) + masked);
            state = state ^ Integer.reverseBytes(mix) ^ (step + value) * 763;
            acc = Integer.rotateLeft(step, value & 0x1f) - (step ^ state) + masked;
            // Masked to non-negative before % 6, so key is always 0..5.
            int key = ((Integer.rotateLeft(acc, 29) - mix ^ state) & 0x7fffffff) % 6;
            List<Integer> group = map.get(key);
            if (group == null) {
                group = new ArrayList<>();
                map.put(key, group);
            }
            group.add(masked);
        }
        return map;
    }

    /**
     * Returns one running total per input position, up to 32. Each step subtracts a packed long
     * built from acc, mix and state, so result[i] holds the total after i + 1 steps.
     */
    public long[] accumulateLongs(final int[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 752416086;
        int mix = reverse ^ 0x2cd8f556;
        int count = input == null ? 0 : Math.min(input.length, 32);
        long[] result = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = input[index];
            for (int remaining = 3; remaining > 0; remaining--) {
                int next = remaining - 1;
                // next runs 2, 1, 0, so in the last round mix * next is 0, the test fails, and the
                // else branch runs.
                if (mix * next >= 26) {
                    acc = mix >>> (acc & 0x1f) ^ state + state;
                } else {
                    mix -= Integer.rotateRight(state, acc & 0x1f) + (mix ^ mix);
                }
            }
            state = (state + seed) * 269 ^ state + mix;
            mix = (mix ^ (acc ^ seed ^ acc * mix)) - (Integer.lowestOneBit(state) ^ acc);
            // The long subtraction wraps on overflow instead of throwing. The operand uses the
            // usual packing, with (rotateLeft(acc, 13) + mix) ^ state high and acc low.
            total -= (long) (Integer.rotateLeft(acc, 13) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            // A primitive long is stored, so each slot keeps the total as of its own step.
            result[index] = total;
        }
        return result;
    }

    /**
     * Maps one int to one int: mixed = value ^ seed, a salt from its bit count, and a blend of
     * both feed a step. The final XOR then combines mixed, a left rotation by 9 and blend.
     */
    public int scrambleInt(final int value) {
        int mixed = value ^ seed;
        int salt = Integer.bitCount(mixed) ^ 0x2cd8f4f5;
        int blend = (mixed ^ seed) - (salt + mixed) - (((0x2cd8f4f5 | seed) ^ 0xf1) - seed * mixed);
        int step;
        if ((blend ^ blend) < 752415989) {
            step = mixed * blend;
        } else {
            step = (mixed + mixed) * 969 + 1504831977;
        }
        // The rotation applies to the whole sum step + ((blend ^ mixed) - (step ^ blend)), and
        // both ends of the result are XORed with mixed and blend.
        return mixed ^ Integer.rotateLeft(step + ((blend ^ mixed) - (step ^ blend)), 9) ^ blend;
    }

    /**
     * Maps one int to one int. It derives salt from the reversed bits of value ^ seed, shifts it
     * into acc, adjusts salt, and runs three rounds on acc before XORing in blend rotated by 20.
     */
    public int twistInt(final int value) {
        int mixed = seed ^ value;
        int salt = Integer.reverse(mixed) ^ 0x2cd8f2a3;
        int base = mixed - ((salt >>> (mixed & 0x1f)) + mixed * value);
        int acc = (base << (base & 0x1f)) + (752415395 + salt);
        for (int round = 0; round < 2; round++) {
            // The subtracted term depends only on seed, so the two rounds subtract the same amount
            // twice.
            salt -= Integer.reverse(seed) ^ 0x2cd8f2a3;
        }
        // & binds tightest and - before ^, so this reads ((acc | salt) ^ (acc & 0x2cb)) ^ (salt -
        // value) ^ constant.
        int blend = (acc | salt) ^ acc & 0x2cb ^ salt - value ^ 0x2cd8f2a3;
        int spread = acc - blend;
        for (int round = 3; round > 0; round--) {
            int step = acc ^ spread * blend;
            acc = (step & 0x286 ^ (step | round)) + (spread ^ spread);
        }
        return Integer.rotateLeft(blend, 20) ^ acc ^ spread;
    }

    /**
     * Hashes a jagged int matrix of up to 16 rows by 16 columns into one long. Null rows are
     * skipped, and within a row the first 16 cells are read right to left.
     */
    public long hashMatrix(final int[][] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 752415617;
        int mix = reverse ^ 0x2cd8f381;
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = input[row];
            if (cells != null) {
                // Each row uses its own length capped at 16, so a row of 20 cells contributes
                // cells 15 down to 0, and rows may differ in length.
                int count = Math.min(cells.length, 16);
                for (int column = 0; column < count; column++) {
                    int value = cells[count - 1 - column];
                    int blend = state ^ (Integer.highestOneBit(seed) ^ mix);
                    state = blend ^ (blend + acc) * 369;
                    for (int round = 0; round < 4; round++) {
                        if (state - seed > 15) {
                            acc ^= Integer.rotateLeft(state, value & 0x1f) - (acc >> (state & 0x1f));
                        } else {
                            state ^= state * state;
                        }
                    }
                    // mix - mix is 0, so this subtracts -(mix + value) and mix becomes 2 * mix +
                    // value; mix 3 with value 4 gives 10.
                    mix -= mix - mix - (mix + value);
                    int step = acc - ((mix + mix) * 257 - value * mix);
                    acc = step ^ mix >>> (step & 0x1f);
                }
            }
        }
        // Same packing: rotateLeft(acc, 1) ^ state ^ mix goes in the high word and acc, unsigned,
        // in the low word.
        return (long) (Integer.rotateLeft(acc, 1) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters of input, read forward, keyed by salt and seed. Each
     * character enters through blend and again through spread's ch * acc term.
     */
    public int hashStringSeeded(final String input, final int salt) {
        int mix = salt ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 752415416;
        int spread = bitCount ^ 0x2cd8f2b8;
        String text = input != null ? input : "";
        int count = Math.min(text.length(), 64);
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            // This doubles mix, subtracts spread, and adds acc shifted right by seed's low five
            // bits. The >> shift keeps acc's sign.
            mix = mix - spread + (acc >> (seed & 0x1f)) + mix;
            acc -= ((mix | mix) ^ mix & 0x263) + (Integer.reverseBytes(mix) ^ acc);
            int blend = spread + (acc + ch);
            for (int round = 2; round > 0; round--) {
                // (acc | acc) is acc, so the test compares acc ^ (acc & 0x227) with the round
                // number, 2 and then 1.
                if (((acc | acc) ^ acc & 0x227) != round) {
                    acc ^= acc + acc;
                } else {
                    blend ^= (acc | mix) ^ acc & 0x125 ^ Integer.rotateLeft(acc, acc & 0x1f);
                }
            }
            for (int round = 0; round < 1; round++) {
                blend -= (Integer.bitCount(blend) ^ blend) - (seed + mix) * 933;
                mix -= mix + mix ^ (blend ^ acc);
            }
            spread = ((seed | blend) ^ blend & 0x36c) - ch * acc;
        }
        return Integer.rotateLeft(acc, 13) - spread ^ mix;
    }

    /**
     * Same contract as sortIntsInsertion, with the flag named ORDER. It returns up to 32 mixed
     * values, not the inputs, sorted by a stable insertion sort.
     */
    public int[] sortIntsWithOrder(final int[] INPUT, final boolean ORDER) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 752415519;
        int mix = reverse ^ 0x2cd8f31f;
        int count = INPUT == null ? 0 : Math.min(INPUT.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = INPUT[index];
            for (int round = 2; round > 0; round--) {
                acc += Integer.rotateRight(mix, value & 0x1f) - ((state | acc) ^ state & 0x25f);
                // * and + bind before ^, so state becomes (state * state) ^ (acc + acc).
                state = state * state ^ acc + acc;
            }
            int rotated = Integer.rotateRight(state, state & 0x1f);
            acc = rotated + (value ^ state ^ mix - seed);
            int blend = mix ^ ((state | mix) ^ state & 0xb8);
            mix = blend - (blend + acc);
            state += (seed + mix) * 45;
            // Each entry is rotateLeft(acc, 16) ^ state ^ mix, taken after this value has updated
            // all three.
            result[index] = Integer.rotateLeft(acc, 16) ^ state ^ mix;
        }
        // insertion sort: descending when ORDER is set, ascending otherwise
        for (int pos = 1; pos < count; pos++) {
            int key = result[pos];
            int slot;
            for (slot = pos - 1; slot >= 0 && (ORDER ? result[slot] < key : result[slot] > key); slot--) {
                result[slot + 1] = result[slot];
            }
            result[slot + 1] = key;
        }
        return result;
    }

    /**
     * Maps one int to one int from value ^ seed squared, a salt of its reversed bits and a
     * byte-swapped step.
     */
    public int shuffleInt(final int value) {
        int mixed = seed ^ value;
        int salt = 0x2cd8f2c4 ^ Integer.reverse(mixed);
        int base = mixed * mixed - (Integer.highestOneBit(value) ^ salt);
        Integer.rotateRight(base, salt & 0x1f);
        for (int round = 0; round < 3; round++) {
        }
        int step = (Integer.reverseBytes(base) ^ base) - (salt >>> (value & 0x1f));
        // Java applies + before ^, so this reads base ^ (rotateLeft(step, 2) + ((value + step) *
        // 883 ^ (step >>> (base & 0x1f)) ^ salt)).
        return base ^ Integer.rotateLeft(step, 2) + ((value + step) * 883 ^ step >>> (base & 0x1f) ^ salt);
    }

    /**
     * Returns one byte per input byte, up to 32, each the low eight bits of a mixed int. salt and
     * seed key the whole sequence, and null gives an empty array.
     */
    public byte[] transformBytes(final byte[] input, final int salt) {
        int mixed = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 752415876;
        int spread = reverseBytes ^ 0x2cd8f484;
        int count = input == null ? 0 : Math.min(input.length, 32);
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte element = input[index];
            int step = acc - (spread + acc) * 239;
            // The byte is sign-extended before & 0x1f, so byte -1 gives shift 31 and byte 33 gives
            // 1. + binds before ^, so the term is (mixed >> shift) ^ (step + mixed).
            spread += mixed >> (element & 0x1f) ^ step + mixed;
            acc = step ^ (step >>> (step & 0x1f)) + (mixed ^ mixed);
            if ((Integer.highestOneBit(mixed) ^ acc) <= acc) {
                spread ^= seed + mixed;
            } else {
                acc += acc - mixed;
            }
            // The byte cast keeps only the low eight bits, so an int of 300 is stored as 44.
            result[index] = (byte) (Integer.rotateLeft(acc, 22) + spread ^ mixed);
        }
        return result;
    }

    /**
     * Produces one character in 32..95 for each of the first 64 input positions. Output length is
     * min(length, 64), and null gives an empty string.
     */
    public String encodeString(final String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 752415629;
        int mix = reverseBytes ^ 0x2cd8f38d;
        String text = input != null ? input : "";
        int count = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            text.charAt(index);
            for (int round = 0; round < 2; round++) {
                state = Integer.reverse(seed) ^ mix;
            }
            // Three shift sources, computed once: step + state, step rotated by state's low five
            // bits, and mix ^ (mix & 0x3af).
            int[] shifts = new int[3];
            state += state - acc - (seed + acc) * 975;
            int step = acc + (mix ^ state);
            shifts[0] = step + state;
            int shift = state & 0x1f;
            shifts[1] = Integer.rotateRight(step, shift);
            shifts[2] = (mix | mix) ^ mix & 0x3af;
            for (int round = 0; round < 3; round++) {
                // Each round adds mix shifted left by one source's low five bits, so a source
                // ending in five zero bits doubles mix.
                mix += mix << (shifts[round] & 0x1f);
            }
            acc = step + ((state >> shift) - state * state);
            // one printable character in the range 32..95 per input character
            builder.append((char) (((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns min(64, max(0, count)) longs derived only from seed and count. Negative count gives
     * an empty list, and each entry packs step ^ (rotateLeft(acc, 17) - mix) over acc.
     */
    public List<Long> generateLongs(final int count) {
        int reverseBytes = Integer.reverseBytes(seed ^ count);
        int acc = 752415517;
        int mix = reverseBytes ^ 0x2cd8f31d;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int step = (mix + mix) * 407 + (acc - mix);
            int shift = mix & 0x1f;
            // + binds before ^, so index is added to mix before the XOR: rotateRight(mix, shift) ^
            // (mix + index).
            int blend = acc ^ (Integer.rotateRight(mix, shift) ^ mix + index);
            acc = blend + (Integer.bitCount(seed) ^ step ^ blend - seed);
            int branch = acc - acc & 3;
            if (branch != 0) {
                step ^= branch != 1 ? acc - index : acc - step - (Integer.lowestOneBit(seed) ^ step);
            } else {
                mix = Integer.rotateRight(mix, shift);
            }
            // Same packing: the int step ^ (rotateLeft(acc, 17) - mix) becomes the high word and
            // acc, unsigned, the low word.
            list.add((long) (step ^ Integer.rotateLeft(acc, 17) - mix) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Reduces up to 32 longs, each folded to an int, into one long. The folded value shapes base
     * and spread, which drive four rounds that either subtract from state or multiply it.
     */
    public long reduceLongs(final long[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 752415782;
        int mix = bitCount ^ 0x2cd8f426;
        int count = input == null ? 0 : Math.min(input.length, 32);
        for (int index = 0; index < count; index++) {
            long element = input[index];
            int folded = (int) (element ^ element >>> 32);
            int base = acc + mix - (acc ^ acc);
            // + and - bind before ^, so spread is mix + ((mix + folded) ^ (mix - folded)).
            int spread = mix + (mix + folded ^ mix - folded);
            for (int round = 0; round < 4; round++) {
                if ((seed ^ base) > spread) {
                    state -= (spread + base) * 375;
                } else {
                    // A base of 0 sets state to 0, and while base stays 0 the repeated multiply
                    // keeps it there.
                    state *= base;
                }
            }
            int shift = state & 0x1f;
            acc = base + folded - Integer.rotateLeft(spread, shift);
            mix = spread ^ (acc << shift) + (spread + acc) * 609;
        }
        // Same packing: rotateLeft(acc, 5) ^ state ^ mix goes in the high word and acc in the low
        // word.
        return (long) (Integer.rotateLeft(acc, 5) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a hex tag from a 5-bit
     * mixed value. The same token can land under different keys at different positions. The map
     * keeps insertion order and holds how often each key was produced.
     */
    public Map<String, Integer> countTokens(final String[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 752415594;
        int mix = reverse ^ 0x2cd8f36a;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String token = input[index];
            int hash;
            // A null token hashes as 0 here and adds nothing but the tag to its key below.
            if (token == null) {
                hash = 0;
            } else {
                // The hash uses the untrimmed token and the key uses the trimmed one, so " a" and
                // "a" share a key prefix but mix differently.
                hash = token.hashCode();
            }
            int blend = mix + (mix - hash);
            if (Integer.rotateRight(acc, seed & 0x1f) != 0) {
                acc ^= hash + blend ^ (Integer.bitCount(blend) ^ state);
            } else {
                blend = Integer.rotateLeft(blend, seed & 0x1f);
            }
            mix = Integer.rotateLeft(state, blend & 0x1f) ^ (Integer.lowestOneBit(state) ^ state);
            state -= (seed + acc) * 241;
            int branch = (Integer.highestOneBit(mix) ^ state) & 3;
            int occurrences = 1;
            if (branch != 0) {
                if (branch != 1) {
                    state ^= mix >>> (mix & 0x1f);
                } else {
                    acc ^= seed * mix;
                }
            } else {
                mix ^= acc ^ state ^ mix << (acc & 0x1f);
            }
            String current = input[index];
            // toHexString of a 0..31 value gives "0".."f" or "10".."1f", so token " ab " with tag
            // value 26 gives key "ab1a".
            String key = (current == null ? "" : current.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 11) + mix ^ state) & 0x1f);
            // A key already present gets its previous count plus one, and a new key keeps the
            // starting count of 1.
            Integer previous = map.get(key);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            map.put(key, occurrences);
        }
        return map;
    }

    /**
     * Walks up to 16 rows by 16 columns, right to left within each row and skipping null rows. It
     * updates state and acc from each cell and packs the result into a long.
     */
    public long foldMatrix(final int[][] input) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x2cd8f35e;
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = input[row];
            if (cells != null) {
                int count = Math.min(cells.length, 16);
                for (int column = 0; column < count; column++) {
                    int value = cells[count - 1 - column];
                    if ((Integer.highestOneBit(state) ^ 0x2cd8f35e) == 752415582) {
                        state += (state + acc) * 213;
                    } else {
                        acc ^= state ^ state;
                    }
                    // acc ^ acc is 0 and + binds before ^, so blend is acc XOR the constant
                    // rotated left by the cell's low five bits.
                    int blend = acc ^ (acc ^ acc) + Integer.rotateLeft(752415582, value & 0x1f);
                    // Java applies & before ^, so this reads (blend & 0x17b) ^ (seed | blend) ^
                    // (state << (state & 0x1f)).
                    int spread = blend & 0x17b ^ (seed | blend) ^ state << (state & 0x1f);
                    state += Integer.rotateRight(state, spread & 0x1f);
                    acc = spread ^ ((state | 0x2cd8f35e) ^ state & 0x3d3);
                }
            }
        }
        return (long) (Integer.rotateLeft(752415582, 2) + acc ^ state) << 32 ^ 752415582 & 0xffffffffL;
    }

    /**
     * Maps one int to one int. Two terms, one from a constant and one from value ^ seed rotated by
     * 19, are folded into acc. blend and tail are then combined with a rotated constant.
     */
    public int spreadInt(final int value) {
        int[] terms = new int[2];
        int mixed = seed ^ value;
        int acc = Integer.bitCount(mixed) ^ 0x2cd8f3b3;
        terms[0] = Integer.reverse(752415667) ^ 0x2cd8f3b3;
        terms[1] = Integer.rotateLeft(mixed, 19);
        for (int round = 0; round < 2; round++) {
            // Each round adds reverse(term) ^ acc ^ (term * mixed) to acc, so the second term
            // brings value in through both the rotation and the product.
            acc += Integer.reverse(terms[round]) ^ acc ^ terms[round] * mixed;
        }
        int blend = (acc ^ mixed + 752415667 - (acc >>> 19))
                + ((Integer.reverse(752415667) ^ mixed) + (Integer.highestOneBit(seed) ^ mixed));
        // value enters directly here as well as through mixed, and its low five bits set the
        // rotation of the constant.
        int tail = mixed + (mixed - value - Integer.rotateRight(752415667, value & 0x1f));
        return Integer.rotateLeft(752415667, 12) + blend ^ tail;
    }

    /**
     * Runs one round for each of the first 64 character positions, walking from count - 1 down to
     * 0, keyed by salt and seed. Each round picks one of several updates from two bits of reversed
     * seed XOR acc.
     */
    public int hashStringReverse(final String input, final int salt) {
        int mix = salt ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 752415186;
        int spread = reverse ^ 0x2cd8f1d2;
        String text = input != null ? input : "";
        int count = Math.min(text.length(), 64);
        for (int index = 0; index < count; index++) {
            text.charAt(count - 1 - index);
            int blend = spread + (acc + seed);
            // Reversing seed puts its top bits at the bottom, so this choice depends on seed's two
            // highest bits and acc's two lowest.
            int branch = (Integer.reverse(seed) ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch == 3) {
                            mix -= acc - blend;
                        } else {
                            acc ^= (mix ^ mix) + (seed ^ mix);
                        }
                    } else {
                        acc = (acc | mix) ^ mix & 0x238;
                    }
                } else {
                    blend -= mix;
                }
            } else {
                acc -= seed + mix ^ blend + mix;
            }
            int step = mix + (Integer.bitCount(mix) ^ mix);
            mix = step ^ ((step | acc) ^ step & 0x23) - (step + seed);
            int tail = blend + ((blend | mix) ^ blend & 0x131 ^ (seed + acc) * 887);
            spread = tail + (acc + tail - ((mix | acc) ^ mix & 0x16c));
        }
        // The final int XORs acc rotated by 11 with mix and spread.
        return Integer.rotateLeft(acc, 11) ^ mix ^ spread;
    }

    /**
     * Cuts the first 64 characters, read forward, into non-empty pieces that join back into those
     * characters. A piece ends when the bit of value 2 in the mixed word is zero.
     */
    public String[] splitSegments(final String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 752416065;
        int mix = bitCount ^ 0x2cd8f541;
        String text = input != null ? input : "";
        int count = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            int blend;
            // The product is 0 when either factor is 0 or it wraps to 0. On that path the
            // character stays out of blend but still enters step below.
            if (mix * state != 0) {
                blend = mix & 0x32c ^ (mix | ch);
            } else {
                blend = mix - (Integer.lowestOneBit(mix) ^ mix);
            }
            int step = blend ^ (Integer.bitCount(blend) ^ blend) - (blend + ch);
            // This subtracts (state ^ acc) + (state + ch), so the character shifts state by its
            // code.
            state -= (state ^ acc) + (state + ch);
            mix = Integer.rotateLeft(state, step & 0x1f) + (step ^ acc);
            if (Integer.rotateLeft(state, acc & 0x1f) < acc) {
                acc += Integer.rotateLeft(acc, state & 0x1f);
                mix = (acc + mix) * 99 ^ mix;
            } else {
                acc -= state - ch ^ Integer.rotateLeft(acc, seed & 0x1f);
            }
            builder.append(ch);
            // - binds before ^, so the test reads bit 1 of (rotateLeft(acc, 6) - mix) ^ state. The
            // character is already appended, so it closes the current piece.
            if (((Integer.rotateLeft(acc, 6) - mix ^ state) & 2) == 0) {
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
     * Scales each of up to 32 doubles by (k + 1) / (|mix| + 1), with k in 0..127 from the mixed
     * state. Both parts are positive, so signs are kept, zero stays zero, NaN stays NaN and
     * infinities keep their sign.
     */
    public double[] scaleDoubles(final double[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 752415813;
        int mix = reverseBytes ^ 0x2cd8f445;
        int count = input == null ? 0 : Math.min(input.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // Casting the bit pattern to int keeps its low 32 bits, so 1.0 and 2.0, whose low
            // words are both zero, give the same bits.
            int bits = (int) Double.doubleToLongBits(input[index]);
            Integer.rotateRight(mix, bits & 0x1f);
            Integer.rotateLeft(state, mix & 0x1f);
            for (int round = 0; round < 3; round++) {
                // Each round assigns the same value, so state ends as mix shifted left by seed's
                // low five bits.
                state = mix << (seed & 0x1f);
            }
            int blend = state + (state << (state & 0x1f));
            for (int round = 0; round < 2; round++) {
                if (mix - blend > mix) {
                    blend -= blend * bits;
                } else {
                    mix += (mix | mix) ^ mix & 0x8c ^ (blend + acc) * 705;
                }
            }
            int step = acc - ((mix >> (blend & 0x1f)) + (Integer.reverse(blend) ^ acc));
            acc = step - ((mix + step) * 59 ^ ((mix | mix) ^ mix & 0x372));
            state = blend - (step ^ seed ^ blend >>> (mix & 0x1f)) + (bits * mix + Integer.rotateLeft(acc, seed & 0x1f));
            // The int is widened before Math.abs, so mix = Integer.MIN_VALUE gives 2147483648
            // rather than a negative value. The divisor is at least 1, and with k = 0 and mix = 0
            // the element is returned unchanged.
            result[index] = input[index] * (((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Maps one int to one int. In the loop, value counts only through the bit count of value ^
     * seed, and it enters again directly in the final term.
     */
    public int foldInt(final int value) {
        int mixed = seed ^ value;
        int salt = Integer.bitCount(mixed) ^ 0x2cd8f1d1;
        for (int round = 0; round < 3; round++) {
            // mixed is rebuilt from salt and seed in every round, so inputs whose value ^ seed
            // have equal bit counts end the loop with the same mixed and salt.
            mixed = (salt + seed) * 17;
            salt = Integer.bitCount(mixed) ^ 0xe1c3dd70;
        }
        int step = salt * 752415185 + ((mixed | 0x2cd8f1d1) ^ 0x81) + salt * salt;
        // Java applies - and + before ^, so this reads (rotateLeft(constant, 30) - salt) ^ (step +
        // (((value | constant) ^ 0x80) + (step >>> (salt & 0x1f)))).
        return Integer.rotateLeft(752415185, 30) - salt ^ step + (((value | 0x2cd8f1d1) ^ 0x80) + (step >>> (salt & 0x1f)));
    }

    /**
     * Same contract as sortIntsSelection, with the flag named descending. Up to 32 mixed values,
     * not the inputs, are sorted in place by selection sort.
     */
    public int[] selectionSortMixed(final int[] values, final boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 752415500;
        int mix = reverseBytes ^ 0x2cd8f30c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int blend = mix + ((acc | state) ^ acc & 0x391);
            state ^= seed + blend;
            // Java applies & before ^, so the inner term is ((value | state) ^ (state & 0x35e)),
            // minus blend * state.
            mix = blend + (((value | state) ^ state & 0x35e) - blend * state);
            for (int round = 0; round < 1; round++) {
                state = mix ^ acc;
                mix += mix * mix;
            }
            // acc cancels against itself, so acc becomes bitCount(seed) ^ (state - mix -
            // (bitCount(mix) ^ mix)). The old acc survives only through state and mix.
            acc = acc ^ (Integer.bitCount(seed) ^ acc) ^ state - mix - (Integer.bitCount(mix) ^ mix);
            result[index] = Integer.rotateLeft(acc, 20) - mix ^ state;
        }
        // selection sort: descending when requested, ascending otherwise
        for (int pos = 0; pos < count; pos++) {
            // With at most 32 entries this inner scan makes at most 496 comparisons in total.
            // Equal entries may change their relative order.
            int best = pos;
            for (int candidate = pos + 1; candidate < count; candidate++) {
                if (descending ? result[candidate] > result[best] : result[candidate] < result[best]) {
                    best = candidate;
                }
            }
            int swap = result[pos];
            result[pos] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Same contract as sortIntsInsertion, with the flag named descending. Up to 32 mixed values
     * are built, then sorted by a stable insertion sort.
     */
    public int[] insertionSortMixed(final int[] values, final boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 752415898;
        int mix = bitCount ^ 0x2cd8f49a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int shift = value & 0x1f;
            mix ^= (state >> shift) - Integer.rotateRight(mix, shift);
            state = state + (acc - seed - (acc + state) * 105) ^ acc - mix;
            // Multiplying by value means an input of 0 sets acc to 0 before the four rounds below.
            acc = (acc + (state ^ state ^ mix - value)) * value;
            for (int remaining = 4; remaining > 0; remaining--) {
                int next = remaining - 1;
                int left;
                int right;
                // * binds before >=, so the test compares (mix + acc) * 819, wrapped, with acc.
                if ((mix + acc) * 819 >= acc) {
                    left = state | mix;
                    right = state & 0x2fe;
                } else {
                    left = mix ^ next;
                    right = acc - seed;
                }
                acc += left ^ right;
            }
            for (int round = 0; round < 4; round++) {
                int product = state * mix;
                acc ^= mix * seed ^ product;
                mix -= acc - seed ^ product;
            }
            // Each entry is (rotateLeft(acc, 30) - mix) ^ state, taken after both four-round
            // loops.
            result[index] = Integer.rotateLeft(acc, 30) - mix ^ state;
        }
        // insertion sort: descending when requested, ascending otherwise
        for (int pos = 1; pos < count; pos++) {
            int key = result[pos];
            int slot;
            for (slot = pos - 1; slot >= 0 && (descending ? result[slot] < key : result[slot] > key); slot--) {
                result[slot + 1] = result[slot];
            }
            result[slot + 1] = key;
        }
        return result;
    }

    /**
     * Weights up to 32 doubles by (k + 1) / (|acc| + 1), with k in 0..127. The sequence of factors
     * is set by seed and the running acc and state, one factor per position.
     */
    public double[] weightDoubles(final double[] input) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x2cd8f498;
        int count = input == null ? 0 : Math.min(input.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            Double.doubleToLongBits(input[index]);
            for (int round = 0; round < 2; round++) {
                // Each of the two rounds chooses between subtracting and adding a term built from
                // acc, depending on how state's rotation compares with the constant.
                if (Integer.rotateLeft(state, state & 0x1f) >= 752415896) {
                    state -= seed ^ 0x2cd8f498 ^ (Integer.reverseBytes(acc) ^ acc);
                } else {
                    state += Integer.reverseBytes(752415896) ^ acc;
                }
            }
            int step = acc + Integer.rotateLeft(state, acc & 0x1f);
            int blend = step ^ seed ^ 752415896 - seed;
            acc = step + ((step ^ blend) + (seed ^ blend));
            int spread = blend + Integer.rotateLeft(acc, 24);
            state = 752415896 * acc ^ (0x2cd8f498 ^ spread) ^ spread;
            // The factor k + 1 is 1..128 and the divisor is at least 1, so signs are kept and no
            // division by zero can occur.
            result[index] = input[index] * (((Integer.rotateLeft(752415896, 1) - acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * Cuts the reversed first 64 characters into non-empty pieces that join back into them. A
     * piece ends when bit 0 of (rotateLeft(acc, 17) + mix) ^ state is zero.
     */
    public String[] splitReversed(final String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 752416006;
        int mix = reverse ^ 0x2cd8f506;
        String text = input != null ? input : "";
        int count = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            // mix * mix wraps, and >>> fills with zeros, so the shifted acc term is never
            // negative.
            mix += mix * mix - (acc >>> (state & 0x1f));
            int blend = acc + ((acc | ch) ^ acc & 0xb6 ^ acc * mix);
            int bits = Integer.bitCount(ch) ^ blend;
            state = state + (bits - blend * seed) ^ (mix + blend) * 285;
            // The comparison uses signed ints, so any state ^ seed with the top bit set is
            // negative and takes the else path.
            if ((state ^ seed) > 22) {
                state = blend ^ mix;
            } else {
                mix ^= blend ^ ch;
            }
            for (int remaining = 2; remaining > 0; remaining--) {
                int next = remaining - 1;
                // A rotation leaves blend unchanged when the distance is 0 or blend is 0 or -1,
                // and only then is the else path taken.
                if (Integer.rotateRight(blend, state & 0x1f) != blend) {
                    blend ^= mix + state;
                } else {
                    mix += Integer.rotateRight(blend, next & 0x1f) - (mix + blend) * 29;
                }
            }
            acc = blend + (state + state);
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 17) + mix ^ state) & 1) == 0) {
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
     * Returns the last index among the first 32 values at which the mixed word equals target. It
     * returns -1 when none does, including for null or empty input.
     */
    public int findLastMatch(final int[] values, final int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int acc = 752415625;
        int spread = reverse ^ 0x2cd8f389;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int blend = acc ^ (mix >> (acc & 0x1f)) - (mix + mix) * 393;
            for (int round = 0; round < 3; round++) {
                int sum = blend + mix;
                blend ^= sum ^ sum * 539;
            }
            int shifted = blend + (blend << (seed & 0x1f));
            int step = spread + ((seed + mix) * 711 + (spread >>> (shifted & 0x1f)));
            spread = step - (step - step ^ Integer.rotateRight(mix, mix & 0x1f));
            // value enters through the product shifted * value, so acc depends on this value and,
            // through mix and spread, on earlier ones.
            acc = shifted - ((Integer.lowestOneBit(mix) ^ shifted) - shifted * value);
            if (acc * acc < acc) {
                int rotated = mix + Integer.rotateLeft(spread, seed & 0x1f);
                mix = rotated + (spread + value + value * rotated);
            } else {
                spread ^= seed ^ mix;
            }
            // remember the last position whose mixed value equals the target
            if ((Integer.rotateLeft(acc, 14) + spread ^ mix) == target) {
                // Later matches overwrite earlier ones, so the index returned is the last match,
                // not the first.
                found = index;
            }
        }
        return found;
    }

    /**
     * Scales each of up to 32 doubles by (k + 1) / (|mix| + 1), with k in 0..127. The low 32 bits
     * of each double feed acc, mix and state, so signs, zero and NaN carry through as in
     * scaleDoubles.
     */
    public double[] adjustDoubles(final double[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 752415224;
        int mix = reverse ^ 0x2cd8f1f8;
        int count = input == null ? 0 : Math.min(input.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // Only the low 32 bits of the double's bit pattern are kept, so 1.0 and 2.0 give the
            // same bits.
            int bits = (int) Double.doubleToLongBits(input[index]);
            int blend = mix ^ mix * seed + mix * acc;
            acc ^= (acc | blend) ^ acc & 0x1c7 ^ (acc + seed) * 559;
            // + binds before &, so branch is (state + seed) & 3.
            int branch = state + seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        blend -= (blend >>> (seed & 0x1f)) - (blend << (state & 0x1f));
                    } else {
                        acc -= Integer.rotateLeft(state, blend & 0x1f);
                    }
                } else {
                    acc -= (state >>> (blend & 0x1f)) + (Integer.reverseBytes(state) ^ blend);
                }
            } else {
                acc -= state >>> (bits & 0x1f);
            }
            mix = blend ^ ((acc | bits) ^ acc & 0xad) - (blend - seed);
            // bits * acc wraps, so each value's low word moves state by a product that can be any
            // int.
            state -= bits * acc;
            result[index] = input[index] * (((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Digests up to 16 by 16 matrix cells, reading each row left to right and skipping null rows,
     * into one packed long.
     */
    public long digestMatrix(final int[][] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 752415413;
        int mix = reverse ^ 0x2cd8f2b5;
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = input[row];
            if (cells != null) {
                int count = Math.min(cells.length, 16);
                for (int column = 0; column < count; column++) {
                    int value = cells[column];
                    int shift = acc & 0x1f;
                    int delta = mix - Integer.rotateRight(mix, shift);
                    // (acc + state) * 107 and acc >>> shift are subtracted together, then state -
                    // seed is added.
                    int step = acc - ((acc + state) * 107 + (acc >>> shift)) + (state - seed);
                    int blend = state - ((state | step) ^ state & 0x3cf);
                    int spread = (blend >>> (seed & 0x1f)) - delta * step;
                    int rotation = blend & 0x1f;
                    mix = Integer.rotateLeft(spread, rotation) - (spread + step) + spread;
                    int shifted = step >>> rotation;
                    state = shifted ^ step + shifted;
                    acc = step + (step - mix ^ ((seed | state) ^ state & 0xeb));
                }
            }
        }
        // Same packing: (rotateLeft(acc, 7) - mix) ^ state goes in the high word and acc in the
        // low word.
        return (long) (Integer.rotateLeft(acc, 7) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Reduces up to 16 by 16 cells, row by row and left to right, into one packed long. Null rows
     * are skipped.
     */
    public long reduceMatrix(final int[][] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 752416035;
        int mix = bitCount ^ 0x2cd8f523;
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = input[row];
            if (cells != null) {
                int count = Math.min(cells.length, 16);
                for (int column = 0; column < count; column++) {
                    int value = cells[column];
                    // The loop runs once with next = 0, so the test is whether the wrapped product
                    // state * mix is positive.
                    for (int remaining = 1; remaining > 0; remaining--) {
                        int next = remaining - 1;
                        if (state * mix > next) {
                            acc += Integer.rotateLeft(mix, mix & 0x1f) ^ ((seed | acc) ^ acc & 0x15e);
                        } else {
                            mix += (Integer.lowestOneBit(seed) ^ acc) + ((state | acc) ^ state & 0x1ee);
                        }
                    }
                    int step = mix ^ (acc >>> (state & 0x1f)) - (acc + state) * 927 ^ ((acc | acc) ^ acc & 0x17b);
                    // XOR with the byte-reversed copy makes a byte-palindromic step such as
                    // 0x12343412 give 0.
                    int swapped = Integer.reverseBytes(step) ^ step;
                    mix = Integer.rotateRight(state, step & 0x1f) ^ swapped;
                }
            }
        }
        // Same packing: (rotateLeft(acc, 27) - mix) ^ state goes in the high word and acc in the
        // low word.
        return (long) (Integer.rotateLeft(acc, 27) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Groups up to 32 ints under keys 0..6, first-seen order, storing value ^ mix for each.
     */
    public Map<Integer, List<Integer>> groupInts7(final int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 752415571;
        int mix = reverseBytes ^ 0x2cd8f353;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            // Reads from index count - 1 down to 0, so each group and the key order follow the
            // input reversed.
            int value = input[count - 1 - index];
            int blend = acc + (acc + mix);
            state = Integer.rotateRight(state, mix & 0x1f) + state * mix;
            mix ^= Integer.rotateRight(blend, blend & 0x1f) + (mix + mix);
            acc = blend ^ blend - mix ^ (Integer.lowestOneBit(seed) ^ mix) - (Integer.reverse(state) ^ state);
            for (int round = 0; round < 3; round++) {
                int step = acc ^ (state + value ^ Integer.rotateRight(acc, seed & 0x1f));
                acc = step + (Integer.bitCount(seed) ^ step);
            }
            // Masked to non-negative before % 7, so key is always 0..6.
            int key = ((Integer.rotateLeft(acc, 16) + mix ^ state) & 0x7fffffff) % 7;
            List<Integer> group = map.get(key);
            if (group == null) {
                group = new ArrayList<>();
                map.put(key, group);
            }
            group.add(value ^ mix);
        }
        return map;
    }

    /**
     * Cuts the first 64 characters, read forward, into non-empty pieces that join back into them.
     * A piece ends when the bit of value 4 in (rotateLeft(acc, 3) - mix) ^ state is zero.
     */
    public String[] splitForward(final String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 752416039;
        int mix = reverse ^ 0x2cd8f527;
        String text = input != null ? input : "";
        int count = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            int rotated = Integer.rotateLeft(acc, seed & 0x1f) - (state + acc);
            state = rotated - (rotated + rotated ^ (acc + acc) * 277);
            int step;
            // mix + ch wraps, and the character adds its code: mix = 0 with 'A' gives 65, which is
            // above 30.
            if (mix + ch > 30) {
                acc ^= (acc + mix) * 941;
                step = mix + (seed + acc) * 911;
            } else {
                step = mix ^ acc * state;
            }
            int blend = step ^ Integer.rotateLeft(state, seed & 0x1f);
            mix = blend + (acc >>> (blend & 0x1f));
            builder.append(ch);
            // - binds before ^, so the test reads bit 2 of (rotateLeft(acc, 3) - mix) ^ state.
            if (((Integer.rotateLeft(acc, 3) - mix ^ state) & 4) == 0) {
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
     * Mixes up to 16 by 16 cells, right to left within each row and skipping null rows, into one
     * packed long.
     */
    public long mixMatrix(final int[][] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 752415487;
        int mix = reverseBytes ^ 0x2cd8f2ff;
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = input[row];
            if (cells != null) {
                int count = Math.min(cells.length, 16);
                for (int column = 0; column < count; column++) {
                    int value = cells[count - 1 - column];
                    mix -= (mix >> (acc & 0x1f)) + ((mix | seed) ^ mix & 0x1b9);
                    state = Integer.rotateRight(state, seed & 0x1f) ^ (acc ^ mix);
                    // acc + (acc - value) is 2 * acc - value with wraparound.
                    int step = acc + (acc - value);
                    for (int round = 0; round < 3; round++) {
                        // step + seed wraps, so a large step can turn negative and take the
                        // doubling path.
                        if (step + seed < 3) {
                            step += step ^ seed;
                        } else {
                            step ^= Integer.bitCount(state) ^ state ^ mix + state;
                        }
                    }
                    acc = step + (mix + mix);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 18) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one mixed int for each of the first 32 positions, returning an array of that
     * length. state, acc and mix carry from one position to the next.
     */
    public int[] mapInts(final int[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 752415535;
        int mix = reverse ^ 0x2cd8f32f;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = input[index];
            state -= (state + mix) * 721 + mix * state;
            Integer.lowestOneBit(seed);
            for (int round = 0; round < 2; round++) {
                acc = (acc & 0x1ec ^ (acc | seed)) - (seed + state) * 201;
            }
            for (int round = 0; round < 2; round++) {
                // (mix | mix) is mix, so the test compares mix ^ (mix & 0x34d) with 13.
                if (((mix | mix) ^ mix & 0x34d) != 13) {
                    mix ^= Integer.rotateLeft(state, mix & 0x1f);
                } else {
                    acc -= (state + state) * 67;
                }
            }
            int step = mix ^ acc << (acc & 0x1f);
            mix = step + ((state + step) * 401 - (state - seed));
            // + binds before ^, so each entry is (rotateLeft(acc, 26) + mix) ^ state.
            result[index] = Integer.rotateLeft(acc, 26) + mix ^ state;
        }
        return result;
    }

    /**
     * Combines up to 16 by 16 cells, row by row and left to right, into one packed long. Null rows
     * are skipped.
     */
    public long combineMatrix(final int[][] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 752415218;
        int mix = reverseBytes ^ 0x2cd8f1f2;
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = input[row];
            if (cells != null) {
                int count = Math.min(cells.length, 16);
                for (int column = 0; column < count; column++) {
                    int value = cells[column];
                    int blend = state ^ ((state | acc) ^ state & 0x1a7);
                    for (int round = 0; round < 3; round++) {
                        if (acc - round == blend) {
                            acc = blend + blend ^ Integer.rotateRight(blend, value & 0x1f);
                        } else {
                            blend ^= (seed ^ acc) + (acc - mix);
                        }
                    }
                    // seed ^ blend cancels with the outer blend, so step equals seed.
                    int step = blend ^ (seed ^ blend);
                    state = ((mix | step) ^ mix & 0xd5) + step;
                    acc = acc - acc ^ acc;
                    for (int round = 4; round > 0; round--) {
                        int delta = acc - value;
                        // Each round sets acc to 2 * acc - value - (mix ^ seed), with wraparound.
                        acc += delta - (mix ^ seed);
                        mix = state - state + (seed + acc) * 923;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 14) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 values whose mixed word equals target, or -1 when
     * there is none.
     */
    public int findLastIndex(final int[] values, final int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int acc = 752415695;
        int spread = reverse ^ 0x2cd8f3cf;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // tripled is 3 * mix with wraparound.
            int tripled = mix + (mix + mix);
            // acc cancels, so blend is the lowest set bit of seed; the default seed 954061 is odd,
            // which gives 1.
            int blend = acc ^ (Integer.lowestOneBit(seed) ^ acc);
            mix = tripled - (blend + spread + Integer.rotateRight(tripled, tripled & 0x1f));
            int step = blend - ((mix >> (blend & 0x1f)) + spread * blend);
            acc = step ^ (spread * step ^ ((mix | mix) ^ mix & 0xb2));
            // This multiplies spread by seed + 1 with wraparound.
            spread += seed * spread;
            // remember the last position whose mixed value equals the target
            if ((Integer.rotateLeft(acc, 9) + spread ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Scans up to 16 by 16 cells, right to left within each row and skipping null rows, into one
     * packed long.
     */
    public long scanMatrix(final int[][] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 752415801;
        int mix = bitCount ^ 0x2cd8f439;
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = input[row];
            if (cells != null) {
                int count = Math.min(cells.length, 16);
                for (int column = 0; column < count; column++) {
                    int value = cells[count - 1 - column];
                    int shift = mix & 0x1f;
                    int delta = state - Integer.rotateRight(mix, shift);
                    // delta * delta wraps to 0 for delta 0 and for any multiple of 65536: 65536
                    // squared is 2^32, which wraps to 0.
                    if (delta * delta == 0) {
                        acc += Integer.rotateRight(mix, shift) ^ ((delta | delta) ^ delta & 0x262);
                    } else {
                        // mix - (mix - 2 * delta) leaves mix equal to 2 * delta.
                        mix -= mix - (delta + delta);
                    }
                    int step = delta ^ Integer.rotateLeft(mix, value & 0x1f);
                    mix -= seed ^ step ^ (Integer.lowestOneBit(value) ^ acc);
                    state = step + (((seed | acc) ^ acc & 0x38e) + value * step);
                }
            }
        }
        // Same packing: (rotateLeft(acc, 21) + mix) ^ state goes in the high word and acc in the
        // low word.
        return (long) (Integer.rotateLeft(acc, 21) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }
}
