/*
 * Seed-keyed, deterministic transforms over text, int, long, byte and double arrays, string maps,
 * a small int matrix and single ints. Each public method copies the instance seed, often XORed
 * with an argument, into local int registers. It feeds its input through them one element at a
 * time with shift, rotate, multiply and XOR steps, and reads its output from the registers after
 * each element or once at the end. No method writes a field, so a result depends only on the seed
 * and the arguments, and calls can come in any order. Most text input is cut to 64 chars and most
 * arrays to 32 elements, and null input acts as empty.
 */
package app.hash126;

import app.hash21.HashMixer6;
import app.hash112.IntMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seed-driven mixer utilities.
 *
 * This class provides text, array, map and hashing transforms that derive
 * deterministic outputs from the provided seed.
 */
public final class Mixer {
    /**
     * Key shared by every method: each one starts its registers from it. Because it is public and
     * not final, assigning it between calls changes every later result.
     */
    public int seed = 972433;
    public final long stamp = 751609112L;

    public final long salt;

    public Mixer() {
        // Set once in the constructor, so every instance holds the same value.
        salt = 265003295L;
    }

    /**
     * Mix a pair of integers into a single integer using the configured seed.
     */
    public int mixPair(int left, int right) {
        // Both arguments enter by XOR with the seed, so the starting state is the same for (a, b)
        // and (b, a). Only left also feeds the pulse rotation below, so mixPair(a, b) and
        // mixPair(b, a) can still differ.
        int state = right ^ left ^ seed;
        int acc = Integer.reverse(state) ^ 0x2ccca6bb;
        int round = 1;
        // Runs exactly once: round starts at 1, the body runs, round becomes 0, and the next check
        // breaks.
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                break;
            }
            if ((Integer.reverseBytes(acc) ^ 0x2ccca6bb) != 751609531) {
                // Rotation distance is the low five bits of acc, which is 0 to 31, the full range
                // an int rotation uses.
                acc = Integer.rotateLeft(acc, acc & 0x1f);
            } else {
                acc ^= 751609531 + state;
            }
            round = next;
        }
        int pulse = 751609531 - (Integer.rotateRight(751609531, left & 0x1f) + (Integer.reverseBytes(seed) ^ state));
        int step = (state | acc) ^ state & 0x12b;
        // Four rounds, each rotating by the seed's low five bits; with the default seed 972433
        // those bits are 0b10001, so each round rotates left by 17.
        for (int k = 0; k < 4; k++) {
            state = Integer.rotateLeft(state - (pulse - step), seed & 0x1f) + (step ^ step);
        }
        int mixed = pulse + (Integer.rotateRight(step, pulse & 0x1f) + (state - seed));
        int last = mixed + (mixed + state ^ (mixed ^ step));
        // Precedence makes this state ^ (rotateLeft(last, 15) + (...)), so the additions finish
        // before the outer XOR.
        return state ^ Integer.rotateLeft(last, 15) + (step ^ (step ^ last) + (state ^ last));
    }

    /**
     * Split text, read from its end, into deterministic chunks.
     */
    public List<String> splitChunks(String text) {
        // Registers start from the seed, so where the chunks break depends on the seed. The
        // characters are only grouped, never altered.
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 751609856;
        int acc = reverse ^ 0x2ccca800;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are used. For a 100-character text the loop reads indices
        // 63 down to 0, and characters 64 to 99 never appear in the result.
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Index 0 reads the last kept character, so chunks hold characters in reverse order:
            // for "abc" the concatenated parts spell "cba".
            char c = text.charAt(length - 1 - index);
            int pulse = acc ^ (Integer.bitCount(state) ^ acc);
            state = (Integer.reverse(state) ^ mix) + (pulse >> (mix & 0x1f));
            for (int round = 0; round < 3; round++) {
                if ((mix ^ round) == 16) {
                    mix = (seed + state) * 943 - (pulse << (pulse & 0x1f));
                } else {
                    pulse += (state | pulse) ^ state & 0x97;
                }
            }
            acc = pulse + ((mix << (pulse & 0x1f)) - ((state | state) ^ state & 0xc4));
            mix ^= (Integer.lowestOneBit(c) ^ state) - (mix + c);
            buf.append(c);
            // A chunk closes after the current character whenever bit 2 of the mixed word is
            // clear. The character is appended first, so every chunk has at least one character,
            // and an empty or null text gives an empty list.
            if (((Integer.rotateLeft(state, 17) ^ mix ^ acc) & 4) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the characters after the last boundary, so joining all parts gives the reversed
        // prefix with nothing lost.
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;
    }

    /**
     * Build a 15-bucket histogram of characters for mapping into 0..14.
     */
    public int[] charHistogram15(String text) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 751609545;
        int acc = bitCount ^ 0x2ccca6c9;
        if (text == null) {
            text = "";
        }
        // At most 64 characters are counted; the rest are ignored.
        int length = Math.min(text.length(), 64);
        int[] counts = new int[15];
        for (int index = 0; index < length; index++) {
            char c = text.charAt(index);
            int round = 2;
            // Runs twice, with round 2 and then 1, each pass taking twice the state from mix and
            // XORing the round number into state.
            do {
                mix -= state + state;
                state ^= round;
            } while (--round > 0);
            state = mix * mix;
            int pulse = acc - (seed + mix) * 69;
            int shift = state & 0x1f;
            Integer.rotateRight(state, shift);
            for (int k = 0; k < 2; k++) {
                pulse += pulse;
            }
            // The character enters through mix only after state has been updated, so it reaches
            // the bucket choice through mix and acc.
            mix += c;
            acc = pulse ^ pulse - state + (mix >>> shift);
            // Masking clears the sign bit, so the remainder lands in 0 to 14. Each character adds
            // 1 to 4 (acc & 3, plus one), so the buckets sum to between the character count and
            // four times it. Example: a masked word of 47 with acc ending in binary 10 adds 3 to
            // bucket 47 % 15 = 2.
            counts[((Integer.rotateLeft(state, 7) ^ mix ^ acc) & 0x7fffffff) % 15] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Build a 6-bucket histogram driven by the text's length.
     */
    public int[] charHistogram6(String text) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 751610037;
        int acc = bitCount ^ 0x2ccca8b5;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] counts = new int[6];
        // No step in the loop body reads the character's value. The buckets therefore depend only
        // on the seed and on how many characters (at most 64) are used, and two texts of equal
        // length give the same histogram.
        for (int index = 0; index < length; index++) {
            text.charAt(index);
            int pulse = acc ^ (mix + acc) * 187;
            int round = 2;
            // Two passes, round 2 then 1. Each pass compares a rotation of pulse with pulse itself
            // as signed ints to choose which update adds to state.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                state += Integer.rotateRight(pulse, mix & 0x1f) <= pulse ? (pulse + mix) * 461 : state >>> (seed & 0x1f);
                round = next;
            }
            acc = pulse - (((state | pulse) ^ state & 0x5f) - (pulse >>> (pulse & 0x1f)));
            int step = 4;
            // Four passes with step 4, 3, 2, 1. The product state * step can overflow, so the
            // branch follows the wrapped int value.
            do {
                if (state * step >= 3) {
                    acc -= seed * acc;
                } else {
                    mix = (acc >> (step & 0x1f)) - state * acc;
                }
            } while (--step > 0);
            state += state * state;
            mix ^= (state << (state & 0x1f)) - (mix ^ state);
            // Bucket index is the masked word mod 6 (0 to 5), and the increment is 1 to 4.
            counts[((Integer.rotateLeft(state, 26) ^ mix ^ acc) & 0x7fffffff) % 6] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Map each character to a printable character.
     */
    public String mixChars(String text) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 751609424;
        int acc = bitCount ^ 0x2ccca650;
        if (text == null) {
            text = "";
        }
        // The output has one character per input character, up to 64.
        int length = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(index);
            // reverseBytes moves the char's 16 bits into the top two bytes: 'A' (0x41) becomes
            // 0x41000000, so the character acts on the high bits of noise.
            int noise = acc ^ (Integer.reverseBytes(c) ^ state);
            state ^= (state + state) * 603;
            int pulse = mix + ((noise + noise) * 297 ^ (mix ^ mix));
            mix = pulse * noise ^ (pulse ^ noise);
            for (int round = 0; round < 3; round++) {
                // The first branch runs when rotating mix by the low five bits of state leaves it
                // unchanged, for example when those bits are 0, or mix is 0 or -1.
                if (Integer.rotateLeft(mix, state & 0x1f) == mix) {
                    mix += state ^ c ^ (Integer.lowestOneBit(seed) ^ noise);
                } else {
                    mix -= state - round;
                }
            }
            acc = Integer.rotateLeft(mix, state & 0x1f);
            // Six bits plus 32 gives a code from 32 to 95, space through underscore, so the result
            // is printable ASCII as long as the used input.
            out.append((char) (((Integer.rotateLeft(state, 15) + acc ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Transform integers into a mixed stream.
     */
    public int[] mixInts(int[] values) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 751609602;
        int acc = reverse ^ 0x2ccca702;
        int size;
        if (values == null) {
            size = 0;
        } else {
            // At most 32 values are transformed. A longer array gives a 32-element result, and
            // null gives an empty array.
            size = Math.min(values.length, 32);
        }
        int[] out = new int[size];
        for (int index = 0; index < size; index++) {
            int v = values[index];
            acc -= state + mix + (mix >>> (state & 0x1f));
            state -= Integer.rotateLeft(state, seed & 0x1f);
            // v reaches the registers only through its bit count. Two arrays with equal bit counts
            // at each position, such as {3} and {5} (two set bits each), give the same output.
            mix = acc - state - (mix ^ Integer.bitCount(v));
            Integer.highestOneBit(state);
            for (int round = 0; round < 4; round++) {
                mix -= Integer.lowestOneBit(seed) ^ state;
            }
            // Registers carry over between elements, so each output depends on every earlier
            // element as well as the current one.
            out[index] = Integer.rotateLeft(state, 1) ^ mix ^ acc;
        }
        return out;
    }

    /**
     * Running sums of mixed values.
     */
    public long[] prefixSums(int[] values) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 751610007;
        int acc = reverseBytes ^ 0x2ccca897;
        int size;
        if (values == null) {
            size = 0;
        } else {
            size = Math.min(values.length, 32);
        }
        long[] out = new long[size];
        long total = 0L;
        for (int index = 0; index < size; index++) {
            int v = values[index];
            // Compares an arithmetic shift of mix with the signed value v. The choice decides
            // whether this element rebuilds mix and acc or adjusts state.
            if (mix >> (seed & 0x1f) > v) {
                mix = (Integer.reverseBytes(state) ^ state) + (seed ^ state);
                acc -= mix >>> (mix & 0x1f);
            } else {
                state -= acc - seed;
            }
            int pulse = state ^ (Integer.lowestOneBit(v) ^ acc);
            int step = acc + ((pulse + acc) * 629 + (Integer.bitCount(mix) ^ pulse));
            // v enters state directly here, so unlike mixInts, the full value and not just its bit
            // count affects the sums.
            state = pulse - ((step + step) * 775 + (pulse - v));
            for (int round = 0; round < 3; round++) {
                step += Integer.rotateLeft(step, step & 0x1f);
            }
            acc = step - (v ^ step);
            mix += mix - mix + (seed ^ state);
            // Shift binds tighter than ^, and & tighter than ^, so the term is (mixed << 32) ^
            // (state & 0xffffffffL): the mixed word fills the high half and state's unsigned bits
            // the low half. The mask stops a negative state from sign-extending over the high
            // half. The long total wraps silently on overflow, and out[i] holds the sum of the
            // first i+1 terms.
            total += (long) (Integer.rotateLeft(state, 12) - acc ^ mix) << 32 ^ state & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Mix a pair of integers using a variant mixer.
     */
    public int mixPair2(int left, int right) {
        int mix = right ^ left ^ seed;
        int bitCount = Integer.bitCount(mix);
        int state = 751609897;
        int acc = bitCount ^ 0x2ccca829;
        // acc comes only from the bit count of right ^ left ^ seed, so inputs with the same
        // popcount there take the same branch. Selector 0 keeps the preset state, 1 derives it
        // from acc and left, and 2 or 3 derive it from mix.
        int selector = Integer.rotateRight(acc, 9) & 3;
        if (selector != 0) {
            if (selector != 1) {
                state = (mix | 0x2ccca829) ^ 0x28;
            } else {
                state = 751609897 + (((acc | acc) ^ acc & 0x38d) + (751609897 + left) * 31);
            }
        }
        int product = state * left;
        int pulse = product + (product + acc - Integer.rotateLeft(state, left & 0x1f));
        // Four rounds. Each compares acc + seed with pulse as signed, wrapped ints, then either
        // rebuilds acc from state and left or adds into it.
        for (int round = 0; round < 4; round++) {
            if (acc + seed < pulse) {
                acc = state - left - (acc >>> (seed & 0x1f));
            } else {
                acc += (pulse + acc) * 995 - (seed ^ state);
            }
        }
        int last = acc + (Integer.reverseBytes(state) ^ pulse ^ (Integer.lowestOneBit(acc) ^ pulse));
        // The multiplication happens first; then the four terms are XORed together, left to right.
        return (state + last) * 323 ^ pulse ^ Integer.rotateLeft(state, 25) ^ last;
    }

    /**
     * Hash a string using a seed-driven mixing loop.
     */
    public int hashString(String text, int seed2) {
        // seed2 is XORed with the instance seed, so equal seed2 values with an equal instance seed
        // give equal hashes for equal text.
        int mix = seed2 ^ seed;
        int reverse = Integer.reverse(mix);
        int state = 751609927;
        int acc = reverse ^ 0x2ccca847;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters count, so texts that share a 64-character prefix hash
        // alike.
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            // A fresh three-slot array per character. Each slot gives a rotation distance (its low
            // five bits) for one of the three state updates below.
            int[] probes = new int[3];
            char c = text.charAt(index);
            mix += state - mix;
            probes[0] = seed ^ mix;
            probes[1] = mix * state;
            probes[2] = Integer.reverse(c) ^ acc;
            for (int j = 0; j < 3; j++) {
                state -= (acc >>> (mix & 0x1f)) - Integer.rotateLeft(state, probes[j] & 0x1f);
            }
            // Four passes. mix is reset from seed and acc on each pass, so only the value from the
            // last pass reaches the steps after the loop.
            for (int j = 0; j < 4; j++) {
                mix = seed + acc;
                acc += (state + acc) * 569;
            }
            acc -= Integer.rotateLeft(mix, seed & 0x1f) - state * acc;
            int pulse = state * state - (state + c) * 745;
            state = pulse - mix + pulse;
        }
        // An empty or null text skips the loop and returns a value fixed by the seed and seed2
        // alone.
        return Integer.rotateLeft(state, 8) ^ mix ^ acc;
    }

    /**
     * Mix integers, then selection-sort them; descending when flag is set.
     */
    public int[] sortInts(int[] values, boolean flag) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 751609479;
        int acc = reverseBytes ^ 0x2ccca687;
        int size;
        if (values == null) {
            size = 0;
        } else {
            size = Math.min(values.length, 32);
        }
        int[] out = new int[size];
        // The first pass fills out with one mixed word per input value. The sort below orders
        // these words, not the original values.
        for (int index = 0; index < size; index++) {
            int v = values[index];
            acc ^= (state | v) ^ state & 0x27d;
            int shift = mix & 0x1f;
            Integer.rotateRight(state, shift);
            mix -= mix + seed;
            state = acc << shift ^ (Integer.lowestOneBit(seed) ^ acc);
            int round = 2;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                state = state - ((seed + mix) * 395 - (mix + v)) - (mix ^ mix);
                round = next;
            }
            Integer.rotateRight(acc, mix & 0x1f);
            for (int k = 0; k < 3; k++) {
                acc = seed * mix - (mix >> (acc & 0x1f));
            }
            out[index] = Integer.rotateLeft(state, 17) + acc ^ mix;
        }

        // Selection sort: for each slot i it finds the smallest remaining word, or the largest
        // when flag is set, and swaps it in. That takes O(n^2) comparisons for at most 32 items.
        // Example, with words {5, 2, 9} and flag false: i=0 picks 2, giving {2, 5, 9}, and the
        // later slots swap with themselves.
        for (int i = 0; i < size; i++) {
            int bestIdx = i;
            for (int j = i + 1; j < size; j++) {
                // Strict comparison keeps the first of several equal words as best, though the
                // swaps can still reorder equal words.
                if (flag ? out[j] > out[bestIdx] : out[j] < out[bestIdx]) {
                    bestIdx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[bestIdx];
            out[bestIdx] = tmp;
        }
        return out;
    }

    /**
     * Generate a list of mixed longs.
     */
    public List<Long> generateLongs(int n) {
        // n is part of the start state, so the list for a smaller n is not built as a prefix of
        // the list for a larger one.
        int mix = seed ^ n;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 751609878;
        int acc = reverseBytes ^ 0x2ccca816;
        List<Long> out = new ArrayList<>();
        // cap clamps n to 0..64: n = -5 gives an empty list, and n = 100 gives 64 elements.
        int cap = Math.min(64, Math.max(0, n));
        for (int index = 0; index < cap; index++) {
            acc += (mix + index) * 805;
            int round = 3;
            // Three passes, round 3, 2, 1, with next one less. The test state + next <= next holds
            // when adding state does not raise next, as when state is zero or negative without
            // wrap.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if (state + next <= next) {
                    mix = acc * state;
                } else {
                    mix ^= Integer.rotateLeft(mix, mix & 0x1f) - (acc + mix) * 425;
                }
                round = next;
            }
            state ^= (mix | index) ^ mix & 0xcd ^ acc >> (state & 0x1f);
            mix += state - mix + Integer.rotateLeft(mix, index & 0x1f);
            // Packs a mixed word into the high 32 bits and state's unsigned bits into the low 32,
            // as (hi << 32) ^ (state & 0xffffffffL). The mask keeps a negative state from filling
            // the high half with sign bits.
            out.add((long) (Integer.rotateLeft(state, 22) ^ mix ^ acc) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * Generate a list of mixed longs using a variant mixer.
     */
    public List<Long> generateLongs2(int n) {
        int mix = seed ^ n;
        int bitCount = Integer.bitCount(mix);
        int state = 751609927;
        int acc = bitCount ^ 0x2ccca847;
        List<Long> out = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, n));
        for (int index = 0; index < cap; index++) {
            // Two probes per element, each driving one subtraction from state, in slot order.
            int[] probes = new int[2];
            int pulse = acc + (acc * seed + (acc + state) * 565);
            mix = (mix >> (seed & 0x1f)) + (mix - seed);
            probes[0] = (mix + index) * 959;
            probes[1] = (state + state) * 119;
            for (int j = 0; j < 2; j++) {
                state -= (probes[j] + state) * 543;
            }
            int step = pulse - (Integer.highestOneBit(state) ^ mix ^ (pulse + index) * 371);
            acc = step ^ ((state | state) ^ state & 0x1c7) + ((state | step) ^ state & 0x150);
            // Same packing as generateLongs, with a rotation of 18 for the high word.
            out.add((long) (Integer.rotateLeft(state, 18) ^ mix ^ acc) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * Variant mixer for pairs of integers.
     */
    public int mixPair3(int left, int right) {
        int mix = right ^ left ^ seed;
        int acc = Integer.bitCount(mix) ^ 0x2ccca857;
        // + binds before ^, so this is mix ^ ((constant << shift) + constant), with the shift
        // taken from mix's low five bits.
        int pulse = mix ^ (751609943 << (mix & 0x1f)) + 751609874;
        int state = 751609943 - (pulse + left + ((acc | acc) ^ acc & 0x235));
        int total = (acc ^ state * state) - (Integer.highestOneBit(left) ^ pulse);
        int round = 3;
        // Three passes. When rotating state by its own low five bits leaves it unchanged (for
        // example, a distance of 0), pulse is reduced; otherwise total grows by left's reversed
        // bytes XOR pulse.
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                break;
            }
            if (Integer.rotateRight(state, state & 0x1f) != state) {
                total += (Integer.reverseBytes(left) ^ pulse) + (pulse - pulse);
            } else {
                pulse -= pulse * next ^ state >> (seed & 0x1f);
            }
            round = next;
        }
        int result;
        // The product wraps, so the test compares 32-bit values. The first branch also folds left
        // and pulse into total before the final rotation.
        if ((state + total) * 247 != total) {
            result = state ^ state - total;
            total += (left + pulse) * 643 + (total + pulse);
        } else {
            result = state ^ (state - left ^ pulse - total);
        }
        return Integer.rotateLeft(result, 10) + total ^ pulse;
    }

    /**
     * Split text into parts with a different seed.
     */
    public List<String> splitOnMask(String text) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 751609545;
        int acc = reverseBytes ^ 0x2ccca6c9;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(index);
            state += mix >>> (seed & 0x1f);
            mix = (mix + c) * 711;
            // acc is rebuilt from the current character alone, because acc ^ acc is 0. Earlier acc
            // values reach the split only through state and mix.
            acc = (acc ^ acc) + c;
            // Since (acc | acc) is acc, the test holds when acc shares a set bit with 0x1a6. For
            // 'B' (0x42) bit 0x02 is shared, so the first branch runs; 'A' (0x41) shares none and
            // takes the else branch.
            if (((acc | acc) ^ acc & 0x1a6) != acc) {
                acc -= mix * acc;
                state += acc + c ^ state - acc;
            } else {
                mix += seed + acc;
            }
            for (int round = 0; round < 2; round++) {
                state += state ^ acc;
            }
            buf.append(c);
            // A part ends after this character when the low two bits of the mixed word are both
            // zero. Characters stay in input order, unlike splitChunks.
            if (((Integer.rotateLeft(state, 23) + acc ^ mix) & 3) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;
    }

    /**
     * Scale doubles using a seed-derived factor.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 751609393;
        int acc = reverse ^ 0x2ccca631;
        int size;
        if (values == null) {
            size = 0;
        } else {
            size = Math.min(values.length, 32);
        }
        double[] out = new double[size];
        for (int index = 0; index < size; index++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern. For 1.0 and 2.0 that
            // low word is 0, so they feed identical bits, and they differ in the output only
            // through the final multiplication.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int pulse = mix ^ acc << (bits & 0x1f);
            acc ^= pulse >>> (seed & 0x1f);
            state ^= (bits | acc) ^ acc & 0x14d;
            int step = pulse - (pulse ^ state);
            mix = step - (acc - seed + (Integer.bitCount(step) ^ step));
            // Two-bit selector: 0 sets state to mix squared, 1 XORs acc into mix, and 2 or 3
            // subtract mix * acc from mix.
            int selector = (Integer.reverse(mix) ^ mix) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    mix -= mix * acc;
                } else {
                    mix ^= acc;
                }
            } else {
                state = mix * mix;
            }
            // The factor is a whole number from 1 to 128 over |acc| + 1. Taking the absolute value
            // as a double avoids the overflow Math.abs has on Integer.MIN_VALUE, and the +1 keeps
            // the divisor at least 1. So |out| is at most 128 times |in|. Zero stays zero, NaN
            // stays NaN, and an infinity keeps its sign.
            out[index] = values[index] * (((Integer.rotateLeft(state, 7) - acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Split text into tokens.
     */
    public List<String> splitTokens(String text) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 751609919;
        int acc = reverseBytes ^ 0x2ccca83f;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(index);
            int pulse = mix + ((mix >>> (state & 0x1f)) - (Integer.highestOneBit(state) ^ mix));
            acc -= pulse;
            // Two passes. next is 1 and then 0, so state is shifted left by 1 on the first pass
            // and by 0 on the second.
            int round = 2;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                pulse ^= Integer.reverse(pulse) ^ acc ^ state + acc;
                state += (state << (next & 0x1f)) + (state - seed);
                round = next;
            }
            Integer.reverse(state);
            for (int k = 0; k < 2; k++) {
                // Runs twice with the same inputs each time, so acc after the loop is a function
                // of pulse and state only.
                acc = ((acc | pulse) ^ pulse & 0xc) + ((pulse | state) ^ pulse & 0xdb);
            }
            int step = pulse + ((state | pulse) ^ state & 0x1ab);
            mix = step + ((seed + step) * 529 + ((state | state) ^ state & 0x198));
            buf.append(c);
            // A token ends when bits 1 and 2 of the mixed word are both clear.
            if (((Integer.rotateLeft(state, 28) ^ mix ^ acc) & 6) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;
    }

    /**
     * Split text into segments using a seed-derived pattern.
     */
    public List<String> splitSegments(String text) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 751609267;
        int acc = reverseBytes ^ 0x2ccca5b3;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(index);
            // Rotation of the previous mix by the low five bits of the previous state, taken
            // before state changes below.
            int rotated = Integer.rotateLeft(mix, state & 0x1f);
            int round = 2;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // Both passes shift acc right by the character's low five bits; for 'a' (97) that
                // is a shift of 1.
                int pulse = acc + (acc >>> (c & 0x1f));
                acc = pulse - (pulse << (pulse & 0x1f));
                round = next;
            }
            int folded = rotated ^ ((state | rotated) ^ state & 0x50);
            int step = 3;
            // Three passes with step 3, 2, 1, each choosing an update from a left shift of state.
            do {
                if (state << (step & 0x1f) != 21) {
                    state = state * state - (state + acc) * 523;
                } else {
                    state -= seed * acc;
                }
            } while (--step > 0);
            mix = folded + (state - folded);
            buf.append(c);
            // Only bit 1 of the mixed word decides the boundary, so segments tend to be short.
            if (((Integer.rotateLeft(state, 30) - acc ^ mix) & 2) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;
    }

    /**
     * Split text, read from its end, into an array of chunks.
     */
    public String[] splitReversed(String text) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 751609237;
        int acc = bitCount ^ 0x2ccca595;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Reads indices length-1 down to 0 of the first 64 characters, so the pieces come out
            // reversed.
            char c = text.charAt(length - 1 - index);
            acc = mix + acc + (acc & 0x124 ^ (seed | acc)) - (mix - mix);
            // Two-bit selector from the state and the character. Case 0 updates state, cases 1 and
            // 2 update mix, and case 3 updates acc.
            int selector = (state + c) * 863 & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        acc = (state << (c & 0x1f)) - state * state ^ acc;
                    } else {
                        mix ^= (Integer.reverse(state) ^ acc) - ((mix | acc) ^ mix & 0xe9);
                    }
                } else {
                    mix = acc - mix;
                }
            } else {
                state -= (Integer.lowestOneBit(c) ^ state) + (acc >>> (acc & 0x1f));
            }
            Integer.rotateLeft(mix, c & 0x1f);
            mix = Integer.rotateLeft(state, seed & 0x1f);
            state ^= acc + mix;
            buf.append(c);
            // A piece ends when the low three bits of the mixed word are all zero.
            if ((7 & (Integer.rotateLeft(state, 7) - acc ^ mix)) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        // The array holds the pieces in list order.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Prefix map keys, append a hash, and convert values to strings.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String pre) {
        int mix = this.seed;
        Integer.reverse(mix);
        // The output keeps the source map's iteration order. A null map gives an empty map, and a
        // null prefix counts as empty.
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String prefix = pre == null ? "" : pre;
        int state = 751609928;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key is handled exactly like
            // the text "null".
            String key = String.valueOf(e.getKey());
            int hashCode = key.hashCode();
            int base = (state + mix) * 373;
            int pulse = base ^ ((seed | mix) ^ mix & 0x123 ^ Integer.rotateLeft(base, base & 0x1f));
            // Two-bit selector. Only case 1 reads the key's hashCode, so in other cases the tag
            // depends on the seed and on earlier entries.
            int selector = (pulse + pulse) * 559 & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        state -= (seed | mix) ^ mix & 0x93;
                    } else {
                        pulse ^= seed + mix;
                    }
                } else {
                    mix = (mix << (hashCode & 0x1f)) - mix * pulse;
                }
            } else {
                state ^= Integer.reverse(seed) ^ state;
            }
            // Two passes that fold mix back into state. state carries across entries, so each tag
            // depends on the entry's position.
            for (int round = 0; round < 2; round++) {
                state -= (state + mix) * 33 - (seed + mix);
            }
            int step = mix + state * mix;
            mix = step ^ (Integer.reverse(step) ^ state) - (Integer.lowestOneBit(step) ^ state);
            state += (pulse ^ pulse) - (pulse - mix);
            // The new key is prefix + key + the tag in unsigned lowercase hex, with 1 to 8 digits
            // and no padding: 255 gives "ff" and -1 gives "ffffffff". Values are stringified, null
            // becoming "null". If two new keys coincide, the later entry's value replaces the
            // earlier one.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 21) + pulse ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Bucket integers into 6 groups based on a hash.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int mix = this.seed;
        Integer.reverse(mix);
        // At most 32 values are grouped; null gives an empty map.
        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        int state = 751609539;
        for (int index = 0; index < size; index++) {
            int v = values[index];
            int w = (mix | v) ^ mix & 0xf9;
            int phase = w + Integer.rotateLeft(w, state & 0x1f);
            mix = mix + ((mix | mix) ^ mix & 0x35a) - Integer.rotateLeft(phase, phase & 0x1f);
            int round = 4;
            // Four passes with round 4 down to 1. reverseBytes(round) puts the round number in the
            // top byte, so 4 becomes 0x04000000.
            do {
                state = state + v + (phase >>> (v & 0x1f));
                mix = mix * phase ^ (Integer.reverseBytes(round) ^ state);
            } while (--round > 0);
            // Bucket key 0 to 5. Keys appear in the map in the order their first value arrives.
            int key = ((Integer.rotateLeft(state, 17) + phase ^ mix) & 0x7fffffff) % 6;
            List<Integer> lst = out.get(key);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(key, lst);
            }
            // Lists hold v XOR phase rather than v, and phase is not returned, so the original
            // values are not directly readable from the result.
            lst.add(v ^ phase);
        }
        return out;
    }

    /**
     * Hash a string with a seed and derived salt.
     */
    public int hashWithSeed(String text, int seed2) {
        // seed2 and the seed combine by XOR, so swapping their values gives the same start but a
        // different run, because the loop reads the instance seed on its own.
        int mix = seed2 ^ seed;
        int bitCount = Integer.bitCount(mix);
        int state = 751609435;
        int acc = bitCount ^ 0x2ccca65b;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char c = text.charAt(index);
            int pulse = state + (mix + c) * 547;
            // Compares wrapped products. The first branch rebuilds acc with a left shift by the
            // character's low five bits; the other folds acc into pulse instead.
            if (mix * pulse != pulse) {
                acc = (acc ^ (Integer.lowestOneBit(c) ^ mix)) << (c & 0x1f) ^ seed * pulse;
            } else {
                pulse ^= seed * acc - (acc - mix);
            }
            // Three probes per character, each XORed into pulse together with acc, in slot order.
            int[] probes = new int[3];
            probes[0] = pulse ^ seed;
            probes[1] = acc >>> (pulse & 0x1f);
            probes[2] = (seed | acc) ^ acc & 0x151;
            for (int j = 0; j < 3; j++) {
                pulse ^= probes[j] ^ acc;
            }
            int shift = acc & 0x1f;
            state = Integer.rotateLeft(pulse, shift);
            acc -= acc + mix + Integer.rotateRight(mix, shift);
        }
        // An empty or null text returns a value fixed by the seed and seed2.
        return Integer.rotateLeft(state, 15) + acc ^ mix;
    }

    /**
     * Find the last index where a hash matches a target.
     */
    public int findIndex(int[] values, int target) {
        int mix = seed ^ target;
        int bitCount = Integer.bitCount(mix);
        int state = 751609518;
        int acc = bitCount ^ 0x2ccca6ae;
        // At most 32 values are scanned, so a match beyond index 31 is never found.
        int size = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int index = 0; index < size; index++) {
            int v = values[index];
            state += (seed | mix) ^ mix & 0x339;
            int shift = state & 0x1f;
            int pulse = acc ^ Integer.rotateRight(acc, shift) + Integer.rotateRight(state, v & 0x1f);
            int step = mix * v ^ Integer.rotateLeft(mix, shift);
            int round = 2;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if (pulse - next > 28) {
                    state -= pulse - pulse;
                } else {
                    state += step - pulse - (step - state);
                }
                round = next;
            }
            acc = pulse ^ (pulse + seed) * 565;
            mix = (step + seed) * 825;
            // A match overwrites idx, so the last matching position wins. No match, a null array
            // or an empty array gives -1. Registers carry over, so whether a position matches
            // depends on all earlier values too.
            if ((Integer.rotateLeft(state, 27) ^ mix ^ acc) == target) {
                idx = index;
            }
        }
        return idx;
    }

    /**
     * Prefix map keys using a different mixer.
     */
    public Map<String, String> prefixMapKeys2(Map<String, String> map, String pre) {
        int bitCount = Integer.bitCount(seed);
        int state = 751609300;
        int acc = bitCount ^ 0x2ccca5d4;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String prefix = pre == null ? "" : pre;
        // The tag here comes only from the seed and from registers carried across entries; the
        // key's text is not mixed in. The tag therefore depends on the entry's position in
        // iteration order.
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int step = state + state;
            int round = 3;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if ((Integer.bitCount(seed) ^ state) < step) {
                    step -= state - acc;
                } else {
                    acc ^= step >> (next & 0x1f) ^ state - acc;
                }
                round = next;
            }
            acc ^= state * step;
            int pulse = state ^ step + seed;
            // Parses as (acc + step) & 3, so selector is 0 to 3.
            int selector = acc + step & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector == 2) {
                        pulse ^= (pulse | seed) ^ pulse & 0x39d;
                    } else if (selector == 3) {
                        pulse -= step * pulse;
                    } else {
                        step ^= step - pulse;
                    }
                } else {
                    step ^= (step | step) ^ step & 0x263 ^ acc << (pulse & 0x1f);
                }
            } else {
                pulse ^= (pulse + pulse) * 963 + (pulse ^ acc);
            }
            state = pulse - ((Integer.lowestOneBit(pulse) ^ pulse) - (pulse + pulse) * 267);
            int tail = step ^ Integer.rotateRight(acc, acc & 0x1f);
            // Same key format as prefixMapKeys: prefix, key, then unsigned hex tag. Colliding keys
            // keep the later value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 11) - acc ^ tail),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Prefix map keys using a third mixer.
     */
    public Map<String, String> prefixMapKeys3(Map<String, String> map, String pre) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 751609663;
        int acc = reverse ^ 0x2ccca73f;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String prefix = pre == null ? "" : pre;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            // The key's hashCode enters pulse, acc and mix, so the tag depends on the key's text
            // as well as on earlier entries.
            int hashCode = key.hashCode();
            int pulse = acc + (((acc | state) ^ acc & 0x171) + (mix - hashCode));
            int step = state + ((Integer.lowestOneBit(state) ^ state) - ((pulse | state) ^ pulse & 0x8f));
            int round = 3;
            int shift;
            // Three passes with round 3, 2, 1. step does not change inside the loop, so shift has
            // the same value on every pass and is used again after it.
            do {
                shift = step & 0x1f;
                if (Integer.rotateLeft(step, shift) < mix) {
                    pulse ^= (step | hashCode) ^ step & 0x65;
                } else {
                    mix ^= (pulse ^ round) + (pulse + round) * 481;
                }
            } while (--round > 0);
            state = step ^ (pulse >>> (seed & 0x1f)) - (mix << shift);
            acc = pulse ^ (pulse << (hashCode & 0x1f)) + (pulse + hashCode) * 869;
            mix += (Integer.highestOneBit(mix) ^ mix) - (hashCode ^ state);
            int count = 2;
            // Two passes, count 2 then 1, alternating updates to acc and an arithmetic right shift
            // of state.
            while (true) {
                int next = count - 1;
                if (count <= 0) {
                    break;
                }
                acc = acc + mix ^ mix + state;
                state -= state >> (acc & 0x1f);
                count = next;
            }
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 16) + acc ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Frequency histogram for 11 buckets, reading the text from its end.
     */
    public int[] charHistogram11(String text) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 751609334;
        int acc = reverseBytes ^ 0x2ccca5f6;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] counts = new int[11];
        for (int index = 0; index < length; index++) {
            // Reads the first 64 characters from index length-1 down to 0.
            char c = text.charAt(length - 1 - index);
            int pulse = mix ^ Integer.rotateRight(acc, seed & 0x1f);
            int step = (state + pulse) * 469 + (pulse & 0x22c ^ (pulse | pulse));
            mix = Integer.rotateRight(step, step & 0x1f) + (step << (seed & 0x1f)) ^ step;
            // The wrapped product mix * c is compared with acc. The first branch moves both acc
            // and state, and the other only XORs into state.
            if (mix * c == acc) {
                acc = mix - c ^ state << (state & 0x1f);
                state += mix >>> (c & 0x1f);
            } else {
                state ^= acc - mix;
            }
            // The masked word mod 11 gives bucket 0 to 10, and each character adds 1 to 4.
            counts[((Integer.rotateLeft(state, 2) ^ mix ^ acc) & 0x7fffffff) % 11] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Frequency histogram for 10 buckets.
     */
    public int[] charHistogram10(String text) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 751609342;
        int acc = reverse ^ 0x2ccca5fe;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] counts = new int[10];
        for (int index = 0; index < length; index++) {
            char c = text.charAt(index);
            Integer.rotateRight(state, state & 0x1f);
            // Three passes, each XORing acc with its own bit reversal.
            for (int round = 0; round < 3; round++) {
                acc ^= Integer.reverse(acc);
            }
            // Two-bit selector from state and the character. 0 multiplies state by the seed, 1
            // adds acc - mix, 2 resets acc from mix and the seed, and 3 rebuilds state.
            int selector = (state + c) * 975 & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        state = (state & 0xdb ^ (seed | state)) + (acc + state);
                    } else {
                        acc = mix - seed;
                    }
                } else {
                    state += acc - mix;
                }
            } else {
                state *= seed;
            }
            int pulse = state - (seed + acc ^ (Integer.bitCount(c) ^ state));
            state = pulse + acc * pulse;
            acc += mix + acc ^ (Integer.reverse(state) ^ mix);
            mix += (state ^ state) - (c + state) * 217;
            // The masked word mod 10 gives bucket 0 to 9, and each character adds 1 to 4.
            counts[((Integer.rotateLeft(state, 4) ^ mix ^ acc) & 0x7fffffff) % 10] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Mix a pair of integers using a fourth variant mixer.
     */
    public int mixPair4(int left, int right) {
        int mix = right ^ left ^ seed;
        int reverse = Integer.reverse(mix);
        int state = 751609906;
        int acc = reverse ^ 0x2ccca832;
        int pulse = mix - (acc + left);
        // By precedence the first term is state ^ (state ^ seed ^ (state + state)), where the two
        // lone state terms cancel, leaving seed ^ (state + state). Three passes.
        for (int round = 0; round < 3; round++) {
            state = (state ^ (state ^ seed ^ state + state)) + ((Integer.reverseBytes(seed) ^ pulse) - Integer.rotateLeft(acc, pulse & 0x1f));
        }
        int zero = state - state;
        int result;
        // Signed comparison, so any (state ^ seed) at or below 18, every negative value included,
        // takes the first branch.
        if ((state ^ seed) <= 18) {
            state -= left * acc ^ (seed + state) * 197;
            result = acc + (state + acc - (state + zero));
        } else {
            result = acc - (seed + state) * 861;
        }
        return Integer.rotateLeft(state + result ^ state, 3) - result ^ zero;
    }

    /**
     * Transform bytes into a mixed stream.
     */
    public byte[] mixBytes(byte[] data, int key) {
        // key is XORed with the seed, so the byte stream differs for each key under one seed.
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 751609300;
        int acc = reverseBytes ^ 0x2ccca5d4;
        int size;
        if (data == null) {
            size = 0;
        } else {
            // At most 32 bytes are mixed; null gives an empty array.
            size = Math.min(data.length, 32);
        }
        byte[] out = new byte[size];
        for (int index = 0; index < size; index++) {
            // b is a signed byte, so 128..255 arrive as -128..-1. Its bit count counts the
            // sign-extended int: (byte) 0x80 gives 25.
            byte b = data[index];
            int pulse = state ^ ((state | state) ^ state & 0x3aa) - Integer.rotateRight(mix, acc & 0x1f);
            int step = acc + (mix + acc) * 359;
            for (int round = 0; round < 3; round++) {
                step += pulse << (pulse & 0x1f);
                pulse -= seed;
            }
            acc = step + Integer.rotateLeft(pulse, b & 0x1f);
            int folded = pulse + ((Integer.bitCount(b) ^ pulse) - (pulse + mix) * 79);
            int spread = folded - ((Integer.bitCount(seed) ^ folded) + (Integer.highestOneBit(mix) ^ folded));
            state = spread ^ (seed + spread ^ spread * acc);
            mix = mix ^ acc ^ (acc + acc) * 289;
            // The cast keeps the low 8 bits of the mixed word.
            out[index] = (byte) (Integer.rotateLeft(state, 5) + acc ^ mix);
        }
        return out;
    }

    /**
     * Group ints, read from the end, by key hash modulo 10.
     */
    public Map<Integer, List<Integer>> groupByModulo10(int[] values) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 751609830;
        int acc = reverseBytes ^ 0x2ccca7e6;
        int size;
        if (values == null) {
            size = 0;
        } else {
            size = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int index = 0; index < size; index++) {
            // Reads from index size-1 down to 0. Each bucket therefore lists values in reverse
            // input order, and keys are ordered by first occurrence from the end.
            int v = values[size - 1 - index];
            int pulse = state + (mix - acc ^ mix * mix);
            int round = 2;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // Two passes, next 1 then 0, each XORing seed and acc into pulse or shifting acc
                // by pulse.
                if (mix + next < pulse) {
                    pulse ^= seed ^ acc;
                } else {
                    acc ^= acc >> (pulse & 0x1f);
                }
                round = next;
            }
            int rotated = Integer.rotateLeft(pulse, mix & 0x1f);
            int step;
            // rotated + seed differs from rotated exactly when the seed is not 0, so with any
            // nonzero seed the first branch runs.
            if (rotated + seed != rotated) {
                pulse += seed * mix;
                step = rotated + rotated;
            } else {
                step = Integer.rotateLeft(mix, seed & 0x1f);
            }
            state = pulse ^ step;
            acc = (rotated + rotated) * 733;
            int key = ((Integer.rotateLeft(state, 12) ^ mix ^ acc) & 0x7fffffff) % 10;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            // Stores v XOR acc, not v itself.
            bucket.add(v ^ acc);
        }
        return out;
    }

    /**
     * Group ints by key hash modulo 16, ordered by key.
     */
    public Map<Integer, List<Integer>> groupByModulo16(int[] values) {
        int bitCount = Integer.bitCount(seed);
        int state = 751609958;
        int acc = bitCount ^ 0x2ccca866;
        int size = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap, so keys come back in ascending order 0 to 15, unlike the insertion-ordered
        // maps the other grouping methods return.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int index = 0; index < size; index++) {
            int v = values[index];
            acc -= acc - state;
            int pulse = (acc | acc) ^ acc & 0xc7;
            // Two-bit selector from state with its top set bit cleared. It chooses which of acc,
            // state or pulse changes before the key is made.
            int selector = (Integer.highestOneBit(state) ^ state) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            pulse += ((pulse | pulse) ^ pulse & 0x70) + (pulse ^ acc);
                        } else {
                            state ^= (state ^ pulse) - (acc - seed);
                        }
                    } else {
                        state ^= (seed + state) * 395 + ((pulse | pulse) ^ pulse & 0x13a);
                    }
                } else {
                    pulse += acc;
                }
            } else {
                acc += (state | v) ^ state & 0x58;
            }
            int step = pulse - ((pulse | v) ^ pulse & 0x24d);
            state = acc - state - (seed + acc);
            // By precedence the hashed word is step ^ (rotateLeft(state, 20) - acc). Masked and
            // taken mod 16, it gives 0 to 15.
            int key = ((step ^ Integer.rotateLeft(state, 20) - acc) & 0x7fffffff) % 16;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            bucket.add(v ^ acc);
        }
        return out;
    }

    /**
     * Scale doubles using a variant mixer.
     */
    public double[] scaleDoubles2(double[] values) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 751609880;
        int acc = bitCount ^ 0x2ccca818;
        int size;
        if (values == null) {
            size = 0;
        } else {
            size = Math.min(values.length, 32);
        }
        double[] out = new double[size];
        for (int index = 0; index < size; index++) {
            // Only the low 32 bits of each double's bit pattern enter the mix.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int pulse = acc + (mix ^ bits);
            int step = mix - Integer.rotateLeft(pulse, seed & 0x1f);
            // Signed test: a sum at or below 26, negatives included, folds step back into pulse;
            // otherwise state absorbs step.
            if (pulse + step <= 26) {
                pulse += step - bits;
                step ^= (step | step) ^ step & 0x355;
            } else {
                state += step * state - (seed + step) * 227;
            }
            int round = 2;
            // Two passes, round 2 then 1. step + step equals 8 only when step is 4 or 4 + 2^31 as
            // a wrapped int.
            do {
                if (step + step == 8) {
                    state += (state ^ pulse) - Integer.rotateLeft(pulse, pulse & 0x1f);
                } else {
                    state -= ((state | step) ^ state & 0x2a6) + (Integer.reverseBytes(pulse) ^ pulse);
                }
            } while (--round > 0);
            acc = pulse ^ (Integer.bitCount(pulse) ^ step);
            int folded = step + ((acc | acc) ^ acc & 0x167 ^ (state + state) * 919);
            mix = folded ^ (state ^ folded) - (acc - seed);
            // The factor is 1 to 128 over |acc| + 1, so |out| is at most 128 times |in|, and the
            // sign of each input is kept.
            out[index] = values[index] * (((Integer.rotateLeft(state, 14) - acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Generate longs using a variant mixer.
     */
    public List<Long> generateLongsAlt(int n) {
        int mix = seed ^ n;
        int bitCount = Integer.bitCount(mix);
        int state = 751610057;
        int acc = bitCount ^ 0x2ccca8c9;
        List<Long> out = new ArrayList<>();
        // cap clamps n to 0..64, as in generateLongs.
        int cap = Math.min(64, Math.max(0, n));
        for (int index = 0; index < cap; index++) {
            // acc * seed wraps. The signed comparison picks either a shift-based update of state
            // and mix or subtracting acc squared from state.
            if (acc * seed > mix) {
                int shift = mix & 0x1f;
                state += state << shift;
                mix = (mix >>> shift) - (mix + acc) * 565;
            } else {
                state -= acc * acc;
            }
            int pulse = acc ^ (Integer.bitCount(seed) ^ acc);
            mix = mix & 0x380 ^ (mix | state);
            acc = pulse + (pulse - index);
            // Packs the mixed word into the high half and state's unsigned bits into the low half.
            out.add((long) (Integer.rotateLeft(state, 6) - acc ^ mix) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * Prefix sums with a different update order.
     */
    public long[] prefixSumsAlt(int[] values) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 751609641;
        int acc = reverseBytes ^ 0x2ccca729;
        int size;
        if (values == null) {
            size = 0;
        } else {
            size = Math.min(values.length, 32);
        }
        long[] out = new long[size];
        long total = 0L;
        for (int index = 0; index < size; index++) {
            int v = values[index];
            // The element's value is never read into the registers. The sums therefore depend only
            // on how many elements there are (at most 32), and two arrays of equal length give the
            // same result.
            acc += state + mix + (state ^ mix);
            int pulse = Integer.rotateRight(state, state & 0x1f) ^ acc * mix;
            int step = pulse ^ pulse + mix + ((seed | pulse) ^ pulse & 0x333);
            state = step + (step + step - (acc ^ acc));
            Integer.reverseBytes(mix);
            for (int round = 0; round < 3; round++) {
                mix -= (mix >> (mix & 0x1f)) - (seed ^ acc);
            }
            // Same high/low packing as prefixSums. The running total wraps on overflow, and each
            // slot holds the total so far.
            total += (long) (Integer.rotateLeft(state, 19) + acc ^ mix) << 32 ^ state & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Mix a single integer using a 4-round loop.
     */
    public int mixSingle4(int value) {
        int mix = seed ^ value;
        int base = 0x2ccca861 ^ Integer.reverseBytes(mix);
        // >> is arithmetic, so a negative base shifts in ones before the XOR.
        int pulse = base >> (base & 0x1f) ^ 0x215774c1;
        int step = (base ^ mix + mix + (base ^ seed)) + ((mix ^ mix) + (pulse + value) * 363);
        int state;
        // The wrapped product value * step is compared with mix to choose how state starts.
        if (value * step != mix) {
            state = step + ((mix >> (mix & 0x1f)) + (pulse ^ seed));
            mix ^= ((pulse | state) ^ pulse & 0x2b0) + ((pulse | pulse) ^ pulse & 0x2fe);
        } else {
            state = step + (pulse ^ pulse ^ mix << (seed & 0x1f));
        }

        int s1 = (pulse + seed) * 93;
        // mix does not change in this loop, so the four passes together take 4 * (mix + mix) * 301
        // from state, modulo 2^32.
        for (int i = 0; i < 4; i++) {
            state -= (mix + mix) * 301;
        }
        return Integer.rotateLeft((s1 ^ s1) - ((s1 | mix) ^ mix & 0x376), 4) ^ mix ^ state;
    }

    /**
     * Mix a single integer using a delegate helper mixer.
     */
    public int mixSingle5(int value) {
        // A new delegate is built on every call, and this result changes whenever the delegate's
        // mixSingle output changes.
        HashMixer6 delegate = new HashMixer6();
        int delegated = delegate.mixSingle(value);
        // The delegate's result, not value, is mixed with the seed, so inputs the delegate maps to
        // the same int give the same output here.
        int mix = seed ^ delegated;
        int base = 0x2ccca843 ^ Integer.reverseBytes(mix);
        int pulse = mix - (((seed | mix) ^ mix & 0x7c) + 93951240);
        int step = (Integer.reverse(base) ^ pulse) + (base ^ Integer.reverse(pulse));
        int round = 4;
        int shifted;
        do {
            shifted = step >>> (delegated & 0x1f);
            pulse ^= seed ^ step;
        } while (--round > 0);
        // Two passes folding a rotation of pulse into shifted, which then feeds both return terms.
        for (int j = 0; j < 2; j++) {
            shifted -= (seed + shifted) * 607 ^ Integer.rotateLeft(pulse, step & 0x1f);
        }
        int last = step + Integer.rotateRight(shifted, seed & 0x1f);
        return Integer.rotateLeft(shifted, 18) + last ^ pulse;
    }

    /**
     * Split text into an array of pieces with a custom rule.
     */
    public String[] splitPieces(String text) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 751609210;
        int acc = reverse ^ 0x2ccca57a;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(index);
            state += Integer.rotateLeft(mix, mix & 0x1f);
            int base = mix + (mix ^ mix);
            // Combines acc with the character; the low two bits of the result choose one of four
            // updates.
            int pulse = acc ^ c;
            int selector = pulse & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        acc = (base >>> (seed & 0x1f)) - pulse;
                    } else {
                        state += acc + state - (Integer.reverse(acc) ^ base);
                    }
                } else {
                    // Unsigned shift by base's low five bits; a shift of 0 leaves acc unchanged.
                    acc >>>= base & 0x1f;
                }
            } else {
                state ^= (seed | base) ^ base & 0x155 ^ ((acc | acc) ^ acc & 0xf1);
            }
            int step = base - (base + acc + Integer.rotateRight(base, seed & 0x1f));
            int product = step * acc;
            // Picks one of two forms by whether step * acc, as a wrapped int, is at least 1.
            mix = step - (product >= 1 ? product - (Integer.reverseBytes(seed) ^ state) : (seed ^ state) + ((state | step) ^ state & 0x291));
            buf.append(c);
            // A piece ends when the low two bits of the mixed word are both zero.
            if (((Integer.rotateLeft(state, 27) ^ mix ^ acc) & 3) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        // Returns the pieces in input order; an empty or null text gives an empty array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mix a string into a compact output.
     */
    public String mixText(String text) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 751609361;
        int acc = reverse ^ 0x2ccca611;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(index);
            state += (Integer.lowestOneBit(state) ^ mix) - (mix - acc);
            // Two-bit selector: 0 XORs the seed into state, 1 leaves state alone, and 2 or 3 take
            // a character-dependent amount from it.
            int selector = (Integer.highestOneBit(mix) ^ acc) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    state -= (acc ^ c) + (acc + mix) * 187;
                }
            } else {
                state ^= seed;
            }
            acc = mix - c;
            // Signed comparison of state with state ^ seed. Only the else branch changes state
            // here, by its bit reversal and by mix * c.
            if ((seed ^ state) <= state) {
                Integer.highestOneBit(acc);
                Integer.highestOneBit(c);
            } else {
                state += (Integer.reverse(state) ^ state) - mix * c;
            }
            mix = Integer.rotateRight(state, state & 0x1f) - (Integer.bitCount(acc) ^ state);
            // Printable output from 32 to 95, one char per input char, up to 64.
            out.append((char) (((Integer.rotateLeft(state, 30) - acc ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mix a string into a compact output using a variant mixer.
     */
    public String mixText2(String text) {
        int reverseBytes = Integer.reverseBytes(seed);
        int state = 751609769;
        int acc = reverseBytes ^ 0x2ccca7a9;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(index);
            // The character enters through state * c, so a zero state on some step drops the
            // character from pulse.
            int pulse = (acc + state) * 627 - state * c;
            int step = acc + state * acc;
            int mixed = (seed + step) * 353 - (pulse ^ step);
            acc = step << (step & 0x1f) ^ (mixed ^ c);
            for (int round = 0; round < 2; round++) {
                // Holds only when the unsigned shift leaves exactly the round number (0, then 1).
                // The else branch squares acc.
                if (acc >>> (mixed & 0x1f) == round) {
                    mixed ^= acc >> (acc & 0x1f) ^ (Integer.reverseBytes(mixed) ^ pulse);
                } else {
                    acc = acc * acc ^ ((pulse | round) ^ pulse & 0x251);
                }
            }
            if ((c ^ pulse) >= acc) {
                state = mixed - (mixed ^ pulse) ^ seed + acc;
            } else {
                state = mixed - Integer.rotateLeft(mixed, seed & 0x1f);
            }
            // Same 32..95 printable mapping as mixText, built from state, pulse and acc.
            out.append((char) (((Integer.rotateLeft(state, 19) ^ pulse ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mix integers, then insertion-sort them; descending when the flag is set.
     */
    public int[] insertionSort(int[] values, boolean descending) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 751609603;
        int acc = bitCount ^ 0x2ccca703;
        int size;
        if (values == null) {
            size = 0;
        } else {
            size = Math.min(values.length, 32);
        }
        int[] arr = new int[size];
        for (int index = 0; index < size; index++) {
            int v = values[index];
            int pulse = (state - mix * state) * acc;
            int round = 3;
            do {
                int step = acc - (acc - mix);
                acc = step - (pulse << (step & 0x1f));
            } while (--round > 0);
            mix -= mix * acc + (acc >> (acc & 0x1f));
            state = pulse - (mix >> (v & 0x1f));
            // Two-bit selector from mix and acc. 0 sets state to acc (state ^ state ^ acc), 1
            // changes mix, 2 adds a shift of mix to state, and 3 takes state ^ v from state.
            int selector = 3 & ((mix | acc) ^ mix & 0x1f5);
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        state -= state ^ v;
                    } else {
                        state += mix >>> (state & 0x1f);
                    }
                } else {
                    mix += acc * acc - v * acc;
                }
            } else {
                state ^= state ^ acc;
            }
            arr[index] = Integer.rotateLeft(state, 2) - acc ^ mix;
        }
        // Insertion sort over the mixed words: each key slides left past larger words, or past
        // smaller ones when descending. The strict comparison stops at equal words, so the sort is
        // stable. Example, ascending on {3, 1, 2}: i=1 gives {1, 3, 2}, and i=2 shifts 3 again,
        // giving {1, 2, 3}.
        for (int i = 1; i < size; i++) {
            int key = arr[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? arr[j] < key : arr[j] > key); j--) {
                arr[j + 1] = arr[j];
            }
            arr[j + 1] = key;
        }
        return arr;
    }

    /**
     * Group ints by key hash modulo 11.
     */
    public Map<Integer, List<Integer>> groupByModulo11(int[] values) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 751609902;
        int acc = reverse ^ 0x2ccca82e;
        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int index = 0; index < size; index++) {
            int v = values[index];
            // The ternary picks its term by whether state - seed equals 13, using the state left
            // from the previous element.
            int next = acc + (state - seed != 13 ? mix - mix + ((mix | acc) ^ mix & 0x2a8) : acc + state);
            state -= state - v - (state - state);
            acc = next - (state ^ state);
            mix ^= acc << (seed & 0x1f);
            // Two-bit selector from v's lowest set bit and mix. 1 changes state, 3 rebuilds acc
            // from mix, 2 takes mix's top bit from acc, and 0 subtracts mix - acc from acc.
            int selector = (Integer.lowestOneBit(v) ^ mix) & 3;
            if (selector != 0) {
                if (selector == 1) {
                    state -= mix << (acc & 0x1f) ^ (mix ^ mix);
                } else if (selector != 2) {
                    acc = (acc | mix) ^ mix & 0x365;
                } else {
                    acc -= Integer.highestOneBit(mix) ^ acc;
                }
            } else {
                acc -= mix - acc;
            }
            // Key 0 to 10; the bucket stores v XOR acc.
            int key = ((Integer.rotateLeft(state, 16) ^ mix ^ acc) & 0x7fffffff) % 11;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            bucket.add(v ^ acc);
        }
        return out;
    }

    /**
     * Mixes up to 64 chars of a string into a printable token of the same length.
     */
    public String mixString(String s) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 265003938;
        int mix = reversed ^ 0xfcba3a2;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // Each pass computes h - acc * h, that is h * (1 - acc) mod 2^32, three times over.
            for (int k = 0; k < 3; k++) {
                h -= acc * h;
            }
            int t = acc - (h >>> (c & 0x1f) ^ ((h | c) ^ h & 0xeb));
            int u = t - Integer.rotateLeft(t, seed & 0x1f);
            mix ^= Integer.rotateRight(u, 0);
            int w = u - (u ^ h);
            acc = w - (c * mix ^ (w + h) * 475);
            // Printable char 32..95 per input char; up to 64 chars.
            sb.append((char) (((Integer.rotateLeft(acc, 27) + mix ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Fill an 11-bucket histogram from the chars of a string, read from the end.
     */
    public int[] bucketCounts(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 265004143;
        int mix = bits ^ 0xfcba46f;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        int[] bins = new int[11];
        for (int i = 0; i < n; i++) {
            // Reads the first 64 characters from index n-1 down to 0.
            char c = str.charAt(n - 1 - i);
            h = (h & 0x380 ^ (h | c)) + (acc & 0x384 ^ (acc | h));
            int t = Integer.highestOneBit(c) ^ mix ^ mix << (h & 0x1f);
            acc = Integer.rotateRight(mix, mix & 0x1f) + (t - mix);
            // Compares the seed's top bit XOR mix with h. The first branch changes acc; otherwise
            // mix takes an unsigned shift of h.
            if ((Integer.highestOneBit(seed) ^ mix) == h) {
                acc += (h + h) * 71 - (c ^ mix);
            } else {
                mix ^= h >>> (seed & 0x1f);
            }
            // Bucket 0 to 10. The increment 1 to 4 comes from mix here, not from acc.
            bins[((Integer.rotateLeft(acc, 10) - mix ^ h) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Compute a 64-bit hash for a small matrix.
     */
    public long hashMatrix(int[][] mat) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 265003767;
        int mix = bits ^ 0xfcba2f7;
        // Reads up to 16 rows and up to 16 columns of each row. Null rows are skipped and ragged
        // rows use their own length, so a null or empty matrix returns a value fixed by the seed.
        int rows = (mat == null ? 0 : Math.min(mat.length, 16));
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = mat[r][c];
                    int t = acc ^ mix * acc - (Integer.bitCount(h) ^ acc);
                    Integer.rotateRight(mix, seed & 0x1f);
                    for (int k = 0; k < 2; k++) {
                        h = t * t ^ (mix ^ mix);
                    }
                    // Three passes. Each either scales mix by a constant or, when (h + mix) * 191
                    // wraps to t, adds mix * k into t.
                    for (int k = 0; k < 3; k++) {
                        if ((h + mix) * 191 != t) {
                            mix -= (mix + mix) * 337;
                        } else {
                            t += mix * k ^ (t ^ t);
                        }
                    }
                    int u = mix + Integer.rotateLeft(h, mix & 0x1f);
                    acc = t + (t ^ seed);
                    mix = u - (Integer.lowestOneBit(seed) ^ acc);
                }
            }
        }
        // The high half is a mixed word and the low half is acc's unsigned bits.
        return (long) (Integer.rotateLeft(acc, 3) - mix ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Rekey a map: each key gets the prefix and a hex tag, values are kept.
     */
    public Map<String, String> hashKeysWithPrefix(Map<String, String> m, String prefix) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 265003525;
        int mix = reversed ^ 0xfcba205;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pre = (prefix == null ? "" : prefix);
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int rounds = 1;
            // With rounds starting at 1, the post-decrement test runs the body exactly once.
            while (rounds-- > 0) {
                acc -= (h + mix) * 199 - ((mix | seed) ^ mix & 0x351);
                mix += seed * acc + Integer.rotateLeft(mix, mix & 0x1f);
            }
            acc -= Integer.highestOneBit(mix) ^ h;
            int t = mix ^ h - acc;
            // Parses as (t * seed) & 3. Case 0 changes t, case 1 changes acc, and cases 2 and 3
            // add a rotation of acc to h.
            int op = t * seed & 3;
            switch (op) {
                case 0: t = t - acc ^ (Integer.reverse(seed) ^ acc); break;
                case 1: acc ^= acc >>> (acc & 0x1f) ^ acc + acc; break;
                default: h += Integer.rotateLeft(acc, seed & 0x1f); break;
            }
            mix = t + (seed ^ acc);
            // Key is prefix + key + unsigned hex tag. The registers carry across entries, so the
            // tag depends on position, and a colliding key keeps the later value.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(acc, 21) - mix ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes up to 64 chars of a string, read from the end, into a printable token.
     */
    public String hashStringReversed(String s) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 265003957;
        int mix = reversed ^ 0xfcba3b5;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first 64 characters from index n-1 down to 0.
            char c = str.charAt(n - 1 - i);
            int t = h + ((h + mix) * 643 + acc * c);
            acc = (acc + acc) * 621;
            int u = mix ^ ((mix | acc) ^ mix & 0x320);
            int rounds = 4;
            // Four passes, each taking from acc a rotation of t by the character's low five bits.
            do {
                acc = acc - Integer.rotateRight(t, c & 0x1f) - ((t | u) ^ t & 0x13d);
            } while (--rounds > 0);
            mix = u ^ Integer.rotateLeft(acc, u & 0x1f) - acc * u;
            h = t - (t + mix - t * acc);
            // One printable char from 32 to 95 per input char.
            sb.append((char) (((Integer.rotateLeft(acc, 14) - mix ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Count occurrences of strings by computing a token and formatting a key.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int h = seed;
        int k = Integer.reverseBytes(h) ^ 0xfcba137;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null string counts with hash code 0 and key text "", so it is counted under the
            // same key as "".
            int code = (s == null ? 0 : s.hashCode());
            int t = h + (seed + 265003319) * 207;
            int u = t ^ t - t;
            int w = u - ((u | 0xfcba137) ^ u & 0x221 ^ u >> (k & 0x1f));
            int rounds = 4;
            do {
                w = Integer.rotateLeft(k, w - (((k | w) ^ k & 0xca) - ((seed | k) ^ k & 0xf7)) & 0x1f);
            } while (--rounds > 0);
            h = code * k - 265003319 * k;
            String key0 = (s == null ? "" : s.trim());
            // h is rebuilt here from code and k alone, so the tag depends only on the string's
            // hashCode and the seed, not on earlier strings. The tag is the low five bits, 0 to
            // 1f, written as one or two hex digits. Strings that trim alike but have different
            // hash codes can land on different keys.
            String key = key0 + Integer.toHexString((Integer.rotateLeft(265003319, 16) ^ h ^ k) & 0x1f);
            Integer prev = map.get(key);
            // Counts start at 1 and rise by one for each later string mapping to the same key.
            map.put(key, (prev == null ? 1 : prev + 1));
        }
        return map;
    }

    /**
     * Rekey a Map<String,String> by hashing keys deterministically and keeping the value.
     */
    public Map<String, String> rehashKeys(Map<String, String> m, String prefix) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 265003565;
        int mix = bits ^ 0xfcba22d;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pre = (prefix == null ? "" : prefix);
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();
            int t = mix + (Integer.rotateRight(h, seed & 0x1f) + (mix >> (acc & 0x1f)));
            // Signed comparison of t ^ popcount(seed) with acc: the first branch grows t, the
            // other grows acc using a shift of t by the key's hash.
            if ((Integer.bitCount(seed) ^ t) <= acc) {
                t = t + (h - acc) + (acc + h) * 189;
            } else {
                acc += t >> (code & 0x1f) ^ t * acc;
            }
            acc *= seed;
            // Two-bit switch on a rotation of t. Case 0 changes h, case 1 replaces t, and cases 2
            // and 3 rebuild acc.
            switch (Integer.rotateLeft(t, seed & 0x1f) & 3) {
                case 0: h ^= (h >>> (h & 0x1f)) + ((t | h) ^ t & 0x3cc); break;
                case 1: t = Integer.rotateLeft(acc, t & 0x1f); break;
                default: acc = (acc + t) * 175 - Integer.rotateRight(h, h & 0x1f); break;
            }
            mix = t + (Integer.reverse(h) ^ acc);
            // Same prefix + key + hex tag form as the other rekeying methods. Colliding keys keep
            // the later value.
            String mappedKey = pre + k + Integer.toHexString(Integer.rotateLeft(acc, 10) + mix ^ h);
            out.put(mappedKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Rolling hash of up to 64 chars, read from the end, into a printable token.
     */
    public String hashStringForward(String s) {
        int h = seed;
        Integer.reverseBytes(h);
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        int acc = 265003356;
        for (int i = 0; i < n; i++) {
            // Characters are taken from index n-1 down to 0 of the first 64.
            char c = str.charAt(n - 1 - i);
            int rounds = 4;
            int t;
            int shift;
            // Four passes, rounds 4 to 1. t and shift keep the values from the last pass, which
            // the switch below uses.
            do {
                t = h ^ acc;
                shift = h & 0x1f;
                acc += (h ^ rounds) + (acc >>> shift);
            } while (--rounds > 0);
            // Two-bit op from a rotation of acc. Case 0 scales h, case 1 changes t, and cases 2
            // and 3 change acc.
            int op = Integer.rotateLeft(acc, seed & 0x1f) & 3;
            switch (op) {
                case 0: h += seed * h; break;
                case 1: t ^= h * t ^ Integer.rotateRight(acc, t & 0x1f); break;
                default: acc -= t - acc ^ Integer.rotateLeft(t, shift); break;
            }
            int u = (h << (acc & 0x1f)) + (Integer.reverseBytes(c) ^ t);
            acc = u ^ h >>> (u & 0x1f);
            // One printable char from 32 to 95 per character read.
            sb.append((char) (((t - acc ^ t ^ (Integer.rotateLeft(acc, 26) ^ h)) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the last index whose running token equals the query, or -1.
     */
    public int findMatchIndex(int[] arr, int query) {
        int h = seed ^ query;
        int reversed = Integer.reverse(h);
        int acc = 265003663;
        int mix = reversed ^ 0xfcba28f;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = mix + (h + seed);
            acc -= t + seed + (t ^ seed);
            int u = h - (acc + seed) * 781 + ((t << (t & 0x1f)) + (t ^ v));
            // The first branch runs only when u ^ acc equals t exactly. Otherwise h is rebuilt
            // from u and v alone.
            if ((u ^ acc) == t) {
                acc ^= (seed + acc) * 347;
                h = u ^ (t >>> (v & 0x1f)) - (v + u);
            } else {
                h = (u + v) * 385;
            }
            mix = t ^ h;
            // The last matching index wins. No match, or a null or empty array, gives -1, and only
            // the first 32 elements are scanned.
            if ((Integer.rotateLeft(acc, 9) - mix ^ h) == query) idx = i;
        }
        return idx;
    }

    /**
     * Fold longs into an int token and lift to 64-bit output.
     */
    public long hashLongs(long[] arr) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 265004058;
        int mix = reversed ^ 0xfcba41a;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Folds the high half into the low half, as Long.hashCode does, so both halves of each
            // long take part.
            int f = (int) (v ^ v >>> 32);
            int t = mix + (h >> (acc & 0x1f));
            // Signed comparison of the wrapped product with the folded value. Only when it is
            // smaller does t take the rotate-based update.
            if (acc * t < f) {
                int u = t ^ Integer.rotateLeft(t, h & 0x1f) - Integer.rotateRight(t, seed & 0x1f);
                t = u + ((acc >> (u & 0x1f)) - (acc + f));
            }
            Integer.reverseBytes(f);
            mix = t + (f + t);
            acc = seed * mix;
        }
        // The high half is a mixed word and the low half is acc's unsigned bits. A null or empty
        // array gives a value fixed by the seed.
        return (long) (Integer.rotateLeft(acc, 22) ^ h ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scale doubles by bounded factors derived from their bits.
     */
    public double[] mixDoubles(double[] arr) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 265003990;
        int mix = reversed ^ 0xfcba3d6;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern enter the mix.
            int f = (int) Double.doubleToLongBits(arr[i]);
            int t = h - ((mix ^ f) + (h >> (acc & 0x1f)));
            Integer.rotateRight(mix, mix & 0x1f);
            int shift = f & 0x1f;
            Integer.rotateLeft(acc, shift);
            for (int s = 0; s < 2; s++) {
                mix += acc * t ^ (Integer.lowestOneBit(seed) ^ mix);
            }
            acc += mix >>> shift;
            int u = mix ^ (acc ^ f);
            mix = u + (u >> (u & 0x1f));
            int prod = acc * mix;
            h = t ^ acc + seed + prod;
            // Two bits of f ^ h choose whether h or mix takes a further update before scaling.
            int c = (f ^ h) & 3;
            switch (c) {
                case 0: h += h * acc; break;
                case 1: h += acc >>> (seed & 0x1f); break;
                case 2: mix = prod - (mix << shift); break;
                default: mix = (seed + acc) * 463 - ((h | h) ^ h & 0xab); break;
            }
            // The factor is 1 to 128 over |mix| + 1, so |out| is at most 128 times |in| and each
            // sign is kept.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 29) - mix ^ h) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Map each int deterministically and return a new array (no sorting).
     */
    public int[] scrambleInts(int[] arr) {
        int h = seed;
        int acc = 0xfcba4de ^ Integer.bitCount(h);
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // Each value is XORed with acc and offset by the square of h, which carries over from
            // the previous element.
            int v = (arr[i] ^ acc) + h * h;
            int t = v - Integer.rotateRight(h, v & 0x1f);
            int k = 1;
            // k starts at 1, so the body runs once, and inside it k is already 0.
            while (k-- > 0) {
                t += t << (t & 0x1f);
                acc -= Integer.lowestOneBit(k) ^ t;
            }
            // The result rotates a mix of t, h's bit count, acc and seed * acc left by 30, then
            // adds acc and XORs h.
            int val = Integer.rotateLeft(t ^ (Integer.bitCount(h) ^ acc ^ seed * acc), 30) + acc ^ h;
            out[i] = val;
        }
        return out;
    }

    /**
     * Produce up to 64 tokens for the given count.
     */
    public List<Long> hashSequence(int count) {
        int h = seed ^ count;
        int bits = Integer.bitCount(h);
        int acc = 265003542;
        int mix = bits ^ 0xfcba216;
        List<Long> out = new ArrayList<>();
        // n clamps count to 0..64; count also enters h, so the tokens depend on count.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // (n - 1 - i) counts down from n-1 to 0, so the first token uses the largest
            // multiplier.
            int s = mix ^ (n - 1 - i) * h - Integer.rotateRight(acc, mix & 0x1f);
            acc = h + h;
            h = (s + acc) * 967;
            mix = Integer.rotateRight(h, h & 0x1f);
            for (int k = 0; k < 4; k++) {
                acc ^= seed ^ acc ^ mix * h;
            }
            // The high half is a mixed word and the low half is acc's unsigned bits.
            long token = (long) (Integer.rotateLeft(acc, 28) + mix ^ h) << 32 ^ acc & 0xffffffffL;
            out.add(token);
        }
        return out;
    }

    /**
     * Rekey a map: each key gets the prefix and a hex tag, values are kept.
     */
    public Map<String, String> hashMapValues(Map<String, String> m, String prefix) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 265003975;
        int mix = bits ^ 0xfcba3c7;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pre = (prefix == null ? "" : prefix);
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();
            int shift = mix & 0x1f;
            int t;
            // Two-bit switch on a rotation of mix, choosing how t is built from acc, mix and the
            // key's hash.
            switch (Integer.rotateLeft(mix, shift) & 3) {
                case 0: t = acc - (mix & 0x17b ^ (seed | mix)); break;
                case 1: t = acc ^ (mix >>> (code & 0x1f)) - (mix >>> shift); break;
                default: t = (mix | acc) ^ acc & 0x3c5 ^ acc; break;
            }
            int mixTag = (h + h) * 637;
            acc = t - (code ^ mixTag ^ (t ^ code));
            mix = mixTag ^ (Integer.bitCount(seed) ^ h);
            // Rekeys with prefix + key + hex tag and keeps each value as a string. Colliding keys
            // keep the later value.
            String newKey = pre + k + Integer.toHexString(Integer.rotateLeft(acc, 9) ^ h ^ mix);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Single-step mix for an int.
     */
    public int mixValue(int a) {
        // The result depends on a only through the helper's mixTwo output, and a new helper object
        // is built on each call.
        int mixed = new IntMixer3().mixTwo(a);
        int v = seed ^ mixed;
        int reversed = Integer.reverseBytes(v);
        int acc = 265003510;
        int h = (reversed ^ 0xfcba1f6) - Integer.rotateLeft(v, seed & 0x1f);
        int bb = 1;
        // With bb starting at 1 the body runs once; inside it bb is 0, so the rotation of acc is
        // by 0.
        while (bb-- > 0) {
            if (Integer.rotateRight(acc, acc & 0x1f) == 29) {
                v ^= h - v;
            } else {
                acc -= Integer.rotateLeft(v, v & 0x1f) - Integer.rotateRight(acc, bb & 0x1f);
            }
        }
        int t = v - mixed ^ Integer.rotateRight(acc, v & 0x1f);
        int u = h - (Integer.reverseBytes(h) ^ t);
        // By precedence this is (rotateLeft(t, 18) - u) ^ v.
        return Integer.rotateLeft(t, 18) - u ^ v;
    }

    /**
     * Compute a small 8-bucket histogram from character codes.
     */
    public int[] histogram8(String s) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 265003414;
        int mix = reversed ^ 0xfcba196;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        int[] a = new int[8];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            acc ^= acc + acc - ((mix | c) ^ mix & 0x69);
            int t = Integer.highestOneBit(h) ^ acc;
            int u = Integer.rotateRight(mix, seed & 0x1f) ^ t;
            // Four passes. Each takes acc + c from acc and folds seed, u and the pass number into
            // h.
            for (int k = 0; k < 4; k++) {
                acc -= acc + c;
                h += seed + u ^ h - k;
            }
            mix = u - (u - u);
            Integer.bitCount(h);
            for (int k = 0; k < 3; k++) {
                mix -= acc - acc ^ (h ^ mix);
            }
            int val = (Integer.rotateLeft(acc, 27) + mix ^ h) & 0x7fffffff;
            // val is non-negative, so val % 8 is its low three bits, and the bucket grows by 1 to
            // 4.
            a[val % 8] += (mix & 3) + 1;
        }
        return a;
    }

    /**
     * Returns the last index whose running token equals the target; else -1.
     */
    public int indexOfHash(int[] arr, int target) {
        int h = seed ^ target;
        int reversed = Integer.reverseBytes(h);
        int acc = 265004240;
        int mix = reversed ^ 0xfcba4d0;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Two offsets per element, each multiplied by t and taken from h in order.
            int[] off = new int[2];
            int shift = acc & 0x1f;
            int t = mix ^ (mix >> shift) - (acc ^ acc);
            off[0] = Integer.rotateRight(t, h & 0x1f);
            off[1] = t >>> (t & 0x1f);
            for (int k = 0; k < 2; k++) {
                h -= off[k] * t + Integer.rotateRight(acc, shift);
            }
            int u = h ^ Integer.rotateLeft(t, shift);
            // Holds when acc's bits covered by 0x1c2 exactly cancel the difference between acc | u
            // and u. The first branch rebuilds u; the other adds v into acc.
            if (((acc | u) ^ acc & 0x1c2) == u) {
                int w = ((u | seed) ^ u & 0x280) + (u ^ t);
                u = w >>> (seed & 0x1f) ^ (w + w) * 937;
            } else {
                acc += v + u - (seed + t) * 459;
            }
            mix = t - (u + seed) * 417;
            int z = u + Integer.rotateRight(u, seed & 0x1f);
            h = z + (acc ^ z);
            int hv = Integer.rotateLeft(acc, 15) ^ h ^ mix;
            // The last index whose token equals target wins; the default is -1.
            if (hv == target) idx = i;
        }
        return idx;
    }

    /**
     * Keyed mix of a single int.
     */
    public int mixInt(int a) {
        int h = seed ^ a;
        int bits = Integer.bitCount(h);
        int acc = 265003594;
        int mix = bits ^ 0xfcba24a;
        int t = h + (Integer.highestOneBit(265003594) ^ mix);
        int u = mix ^ (0xfcba24a ^ seed) - seed * mix;
        int shift = u & 0x1f;
        // The constant is below 2^28, so its unsigned shift is at most 4 only for shifts of 26 to
        // 31: a shift of 26 gives 3, while 25 gives 7.
        if (265003594 >>> shift <= 4) {
            t ^= t << shift;
            acc = 265003594 + Integer.rotateLeft(u, a & 0x1f);
        } else {
            u -= (u | u) ^ u & 0x124;
        }
        // By precedence this is (rotateLeft(..., 29) + u) ^ t.
        return Integer.rotateLeft(acc + (Integer.rotateRight(u, a & 0x1f) - (u + acc) * 365), 29) + u ^ t;
    }

    /**
     * Count strings after trimming, keyed with a hex tag.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 265004280;
        int mix = bits ^ 0xfcba4f8;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int code = (s == null ? 0 : s.hashCode());
            int bb = 4;
            // Four passes, bb 3 to 0 inside the body. They fold the top bit of the string's hash
            // into h and double acc each time.
            while (bb-- > 0) {
                h = (h ^ Integer.highestOneBit(code)) - mix * mix;
                acc += acc + bb;
            }
            int t = h ^ (h + mix) * 227 - (acc + seed);
            mix -= acc + seed - (t + seed);
            h = t ^ seed * mix - Integer.rotateLeft(t, acc & 0x1f);
            for (int k = 0; k < 4; k++) {
                // The test does not change inside the loop, so all four passes take the same
                // branch.
                if (((seed | acc) ^ acc & 0x339) != acc) {
                    mix ^= Integer.lowestOneBit(mix) ^ h;
                } else {
                    acc ^= mix + acc + (h << (acc & 0x1f));
                }
            }
            String key0 = (s == null ? "" : s.trim());
            // The tag is 0 to 1f in hex, built from registers carried across strings. Equal
            // trimmed strings can get different tags at different positions and so be counted
            // under separate keys.
            String key = key0 + Integer.toHexString((Integer.rotateLeft(acc, 17) + mix ^ h) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, (prev == null ? 1 : prev + 1));
        }
        return map;
    }

    /**
     * Count trimmed strings keyed with a hex tag.
     */
    public Map<String, Integer> countTrimmedHashes(String[] arr) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 265003834;
        int mix = bits ^ 0xfcba33a;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int code = (s == null ? 0 : s.hashCode());
            // Signed test on acc - mix, which can wrap. It chooses which of mix and h absorbs the
            // other first.
            if (acc - mix > 27) {
                mix -= h + mix;
                h += (acc >>> (h & 0x1f)) - ((h | mix) ^ h & 0x207);
            } else {
                mix += Integer.rotateRight(acc, seed & 0x1f);
            }
            int rot = Integer.rotateRight(acc, mix & 0x1f);
            int zero = mix - mix;
            acc = Integer.rotateLeft(mix, seed & 0x1f) + zero;
            h = h + (rot + zero) + (Integer.reverseBytes(code) ^ acc);
            String key0 = (s == null ? "" : s.trim());
            // Key is the trimmed text plus a 0..1f hex tag. h carries across strings, so earlier
            // strings affect later keys.
            String key = key0 + Integer.toHexString((Integer.rotateLeft(acc, 22) - mix ^ h) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, (prev == null ? 1 : prev + 1));
        }
        return map;
    }

    /**
     * Compute a 12-bucket histogram whose buckets depend on the string's length.
     */
    public int[] histogram12(String s) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 265004113;
        int mix = reversed ^ 0xfcba451;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[12];
        // No step reads the characters' values. The buckets depend only on the seed and on how
        // many characters (at most 64) are used.
        for (int i = 0; i < n; i++) {
            str.charAt(i);
            mix -= h >>> (seed & 0x1f);
            h ^= Integer.rotateRight(acc, seed & 0x1f) ^ acc - seed;
            acc ^= acc ^ h;
            int cc = 3;
            // Three passes, cc 2 to 0 inside the body, alternating updates to h and acc.
            while (cc-- > 0) {
                h -= Integer.reverse(acc) ^ h;
                acc = mix - h - mix * mix;
            }
            int val = (Integer.rotateLeft(acc, 23) - mix ^ h) & 0x7fffffff;
            // Bucket 0 to 11 from the masked word; the increment is 1 to 4, from mix.
            buckets[val % 12] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Non-cryptographic scramble of a string yielding a deterministic ASCII token.
     */
    public String scrambleString(String s) {
        int h = seed;
        int acc = Integer.reverseBytes(h) ^ 0xfcba427;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first 64 characters from index n-1 down to 0.
            char c = str.charAt(n - 1 - i);
            for (int k = 0; k < 3; k++) {
                // Three passes, each comparing a rotation of the fixed constant by k (0, 1, 2)
                // with acc as signed ints.
                if (Integer.rotateLeft(265004071, k & 0x1f) < acc) {
                    acc -= (acc + h) * 275 + ((0xfcba427 | c) ^ 0x21);
                } else {
                    acc ^= (0xfcba427 | k) ^ 2 ^ (Integer.lowestOneBit(k) ^ 0xfcba427);
                }
            }
            h = (seed + 265004071) * 423 - Integer.rotateRight(acc, c & 0x1f);
            acc -= Integer.rotateRight(265004071, h & 0x1f);
            int val = Integer.rotateLeft(265004071, 26) - acc ^ h;
            // One printable char from 32 to 95 per character read.
            sb.append((char) ((val & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scramble a double array deterministically with bounded factors.
     */
    public double[] scrambleDoubles(double[] arr) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 265003947;
        int mix = reversed ^ 0xfcba3ab;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int f = (int) Double.doubleToLongBits(arr[i]);
            int t;
            // Picks between two ways of building t: one from acc, the seed and h, the other also
            // using the input bits f.
            if ((Integer.lowestOneBit(acc) ^ acc) <= mix) {
                int v = acc + (seed ^ h);
                t = v + (mix + v) * 203;
            } else {
                t = acc ^ mix - f + (h - acc);
            }
            acc = t - ((Integer.reverse(mix) ^ h) + (mix - f));
            int u = h + (Integer.reverse(acc) ^ acc ^ seed + acc);
            int d = u - (u + u) * 261 + ((mix + acc) * 613 ^ acc + f);
            int rounds = 4;
            // Four passes. d does not change, so acc ends as d * d and mix as (d + d * d) * 977,
            // mod 2^32.
            while (rounds-- > 0) {
                acc = d * d;
                mix = (d + acc) * 977;
            }
            h = (d + f) * 649 ^ acc - f;
            double scale = ((Integer.rotateLeft(acc, 19) + mix ^ h) & 0x7f) + 1.0;
            // The factor is 1 to 128 over |mix| + 1, so |out| is at most 128 times |in| and each
            // sign is kept.
            out[i] = arr[i] * scale / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Single mixing step that blends the operand a and seed with non-linear ops.
     */
    public int mixSingle(int a) {
        int h = a ^ seed;
        int bits = Integer.bitCount(h);
        int acc = 265003919;
        int mix = bits ^ 0xfcba38f;
        int bb = 2;
        // Two passes, bb 1 and then 0 inside the body.
        while (bb-- > 0) {
            if (mix + acc != bb) {
                acc = seed + mix - (acc ^ acc);
            } else {
                mix -= (acc + bb) * 903;
            }
        }
        int t = mix + (acc >> (mix & 0x1f));
        int u = acc - (Integer.bitCount(h) ^ t);
        int w = t ^ u + seed;
        // Precedence groups this as (h - (u * u - t * t)) ^ (rotateLeft(..., 9) - w).
        return h - (u * u - t * t) ^ Integer.rotateLeft(u - ((seed ^ w) + ((w | u) ^ w & 0x2bc)), 9) - w;
    }

    /**
     * Produce up to 64 tokens for the given count.
     */
    public List<Long> hashRange(int count) {
        int h = seed ^ count;
        int bits = Integer.bitCount(h);
        int acc = 265003315;
        int mix = bits ^ 0xfcba133;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // idx counts down from n-1 to 0 and feeds acc and alt in place of the loop counter.
            int idx = n - 1 - i;
            for (int k = 0; k < 4; k++) {
                acc -= (h | idx) ^ h & 0x3c8;
                mix -= mix * k - (mix ^ h);
            }
            int alt = mix + ((h | acc) ^ h & 0x3dc);
            // op 0 squares acc away, 1 takes idx + alt from acc, and 2 or 3 change alt instead.
            int op = (Integer.highestOneBit(acc) ^ alt) & 3;
            if (op == 0) {
                acc -= acc * acc;
            } else if (op == 1) {
                acc -= idx + alt;
            } else {
                alt -= (idx | h) ^ h & 0x2ae ^ h * h;
            }
            mix = alt - (h >> (seed & 0x1f));
            acc += acc << (h & 0x1f) ^ acc >> (acc & 0x1f);
            // The high half is a mixed word and the low half is acc's unsigned bits.
            long token = (long) (Integer.rotateLeft(acc, 27) - mix ^ h) << 32 ^ acc & 0xffffffffL;
            out.add(token);
        }
        return out;
    }

    /**
     * Compute weighted doubles using only bounded factors.
     */
    public double[] weightDoubles(double[] arr) {
        int bits = Integer.bitCount(seed);
        int acc = 265004123;
        int mix = bits ^ 0xfcba45b;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of each double's bit pattern enter the mix.
            int f = (int) Double.doubleToLongBits(arr[i]);
            Integer.highestOneBit(seed);
            Integer.bitCount(seed);
            for (int k = 0; k < 4; k++) {}
            int s = acc + acc;
            mix -= s * s + ((s | acc) ^ s & 0x1e3);
            int t = s ^ s - s;
            for (int p = 0; p < 4; p++) {
                // Four passes with the same test each time: while an arithmetic shift of acc by
                // its own low five bits changes it, f is taken from mix again.
                if (acc >> (acc & 0x1f) != acc) {
                    mix -= f;
                } else {
                    t ^= (Integer.reverseBytes(seed) ^ acc) + (acc - seed);
                }
            }
            acc ^= Integer.reverse(f) ^ t;
            double scale = ((Integer.rotateLeft(acc, 15) - mix ^ t) & 0x7f) + 1.0;
            // The factor is 1 to 128 over |mix| + 1, so |out| is at most 128 times |in| and each
            // sign is kept.
            out[i] = arr[i] * scale / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Transform ints into a new array deterministically.
     */
    public int[] transformInts(int[] arr) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 265003955;
        int mix = reversed ^ 0xfcba3b3;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            mix += Integer.rotateLeft(mix, v & 0x1f) + (h + mix) * 563;
            acc = acc - acc * v + (Integer.reverseBytes(v) ^ h ^ (h + v) * 223);
            int merged = mix | v;
            int s = h ^ (mix & 0x1ef ^ merged);
            h = s ^ (s * acc ^ s * seed);
            // Parses as (acc - mix) & 3. Case 0 rebuilds mix, cases 1 and 2 change acc, and case 3
            // changes h.
            switch (acc - mix & 3) {
                case 0: mix = h * acc + (acc + acc) * 103; break;
                case 1: acc -= (v | h) ^ h & 0x3e1; break;
                case 2: acc ^= Integer.highestOneBit(seed) ^ acc; break;
                default: h -= (mix & 0x13b ^ merged) + acc * mix; break;
            }
            // Each output depends on the current value and, through the carried h, acc and mix, on
            // all earlier ones.
            int val = Integer.rotateLeft(acc, 30) + mix ^ h;
            out[i] = val;
        }
        return out;
    }

    /**
     * Hash longs in reverse order and lift to 64-bit.
     */
    public long hashLongsReverse(long[] arr) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 265003371;
        int mix = bits ^ 0xfcba16b;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        for (int i = 0; i < n; i++) {
            // Reads indices n-1 down to 0, so for more than 32 longs the first 32 are used, last
            // first.
            long v = arr[n - 1 - i];
            // Folds both halves of the long into one int, as Long.hashCode does.
            int f = (int) (v ^ v >>> 32);
            h ^= Integer.rotateRight(acc, mix & 0x1f);
            int t = mix + (mix ^ f);
            int cc = 1;
            while (cc-- > 0) {
                if (t - t > h) {
                    h -= (t << (acc & 0x1f)) - (h + f);
                } else {
                    acc -= acc ^ acc;
                }
            }
            // Four parts, each taken in turn in the subtraction loop below, so their order changes
            // the result.
            int[] parts = new int[] { Integer.rotateLeft(h, h & 0x1f), (h | t) ^ h & 0x8c, Integer.rotateLeft(acc, acc & 0x1f), acc - f };
            for (int k = 0; k < 4; k++) acc -= Integer.rotateLeft(h, t & 0x1f) ^ acc - parts[k];
            mix = t + ((Integer.reverseBytes(h) ^ t) - seed * t);
        }
        // The high half is a mixed word and the low half is acc's unsigned bits; a null or empty
        // array gives a value fixed by the seed.
        return (long) (Integer.rotateLeft(acc, 6) + mix ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Byte mixing with a derived key to produce a token deterministically.
     */
    public byte[] mixBytesWithKey(byte[] arr, int seedOffset) {
        int h = seedOffset ^ seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 265004119;
        int mix = reversed ^ 0xfcba457;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // arr[i] is a signed byte, so 0x80..0xff enter as -128..-1.
            int t = acc - arr[i];
            h = t - (h + seed) * 879;
            int u = (mix ^ mix * seed) + (seed + h);
            // acc - h differs from acc exactly when h is not 0.
            if (acc - h != acc) {
                u += (acc | h) ^ acc & 0x1fa;
                acc = Integer.rotateLeft(h, acc & 0x1f);
            } else {
                acc += u << (u & 0x1f);
            }
            mix = (u & 0x8a ^ (u | h)) + Integer.rotateLeft(acc, h & 0x1f);
            int out0 = Integer.rotateLeft(acc, 21) - mix ^ h;
            // The cast keeps the low 8 bits of the mixed word; at most 32 bytes are produced.
            out[i] = (byte)out0;
        }
        return out;
    }

    /**
     * Build a stable char-code histogram (11 buckets).
     */
    public int[] histogramChars(String s) {
        int h = seed;
        int acc = 0xfcba1d4 ^ Integer.reverse(h);
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int t = acc - (h - c);
            // cc starts at 4, so the loop that follows adds to h a rotation of itself four times.
            int cc = 4;
            while (cc-- > 0) h += Integer.rotateLeft(h, h & 0x1f);
            int d = h - seed;
            acc = Integer.rotateLeft(t, h & 0x1f) - (c + h);
            // The masked word is non-negative, so val % 11 picks bucket 0 to 10.
            int val = (Integer.rotateLeft(h - d ^ d - h, 23) + acc ^ h) & 0x7fffffff;
            // Each character adds 1 to 4, from acc's low two bits, so the buckets sum to between
            // the count of characters read and four times it.
            buckets[val % 11] += (acc & 3) + 1;
        }
        return buckets;
    }
}
