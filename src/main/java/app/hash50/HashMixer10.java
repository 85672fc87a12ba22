/*
 * Derives pseudo-random ints, longs, strings, bytes, maps and text splits from input data. Each
 * method runs its own set of state, mix and acc registers, which start from seed and fixed
 * constants and are advanced once per input element. Arrays are capped at 32 elements and strings
 * at 64 characters before processing. Null arrays, strings and maps are treated as empty. No
 * method assigns seed or any other field, so apart from the Mixer call in mixInt, results depend
 * only on the arguments and the seed at call time. Many long results pack a mixed word into the
 * high 32 bits and mix into the low 32 bits.
 */
package app.hash50;

import app.hash97.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines over bounded inputs, all keyed by {@link #seed}.
 */
public final class HashMixer10 {

    /**
     * Every method reads this field at call time, often several times per iteration, so changing
     * it between calls changes all outputs; no method assigns it.
     */
    public int seed = 329067;
    /**
     * Final and set only in the constructor, so every instance holds the same constant.
     */
    public final long stamp;

    public HashMixer10() {
        stamp = 421415701L;
    }

    /**
     * Groups up to 32 values, visited from last to first, into buckets keyed 0..14. The TreeMap
     * returns buckets in ascending key order and creates only keys that receive an entry. Each
     * stored element is value ^ acc after that element's rounds, not the raw input, so a bucket
     * holds transformed numbers in reverse input order.
     */
    public Map<Integer, List<Integer>> bucketize(int[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 421416054;
        int acc = swapped ^ 0x191e4c76;
        int count;
        // A null array acts as empty and yields an empty map; longer arrays are cut to their first
        // 32 entries, e.g. 40 values give count 32 and the loop reads values[31] down to
        // values[0].
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int[] parts = new int[4];
            int value = values[count - 1 - idx];
            int current = this.seed;
            int base = mix - (mix - current + ((mix | mix) ^ mix & 0x324));
            parts[0] = (acc + base) * 161;
            parts[1] = base + state;
            parts[2] = acc >>> (current & 0x1f);
            parts[3] = acc >> (value & 0x1f);
            // Each pass overwrites state from base alone, so after the loop state equals base -
            // parts[3].
            for (int p = 0; p < 4; p++) {
                state = base - parts[p];
            }
            int rounds = 4;
            do {
                // Parsed as ((state + state) < base) ? ... : ..., and the chosen term is
                // subtracted from acc four times; rounds counts 4 down to 1 and feeds
                // Integer.reverse in the second arm.
                acc -= state + state < base ? (state | value) ^ state & 0x254 : Integer.reverse(rounds) ^ base;
            } while (--rounds > 0);
            int sum = base + acc;
            int scaled = sum * 489;
            mix = base - (sum ^ scaled - acc);
            state = (acc >> (this.seed & 0x1f)) + scaled;
            // Subtraction binds tighter than ^, giving (rotateLeft(mix, 3) - acc) ^ state. Masking
            // with 0x7fffffff clears the sign bit before % 15, so the key lies in 0..14; e.g. a
            // masked value of 47 gives key 2.
            int key = ((Integer.rotateLeft(mix, 3) - acc ^ state) & 0x7fffffff) % 15;
            // A bucket list is created on the first use of a key; later values with the same key
            // append to it.
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(Integer.valueOf(value ^ acc));
        }
        return map;
    }

    /**
     * Produces one output character per input character, at most 64, reading the input from its
     * last character to its first. Output position 0 therefore comes from the last input
     * character. The registers carry over between characters, so each output character depends on
     * every character processed before it and on seed.
     */
    public String scrambleString(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 421415777;
        int acc = reversed ^ 0x191e4b61;
        // Null becomes the empty string and gives an empty result.
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            // Three rounds fold the character code into state, weighted by mix, and rebuild mix
            // from its own bit reversal and acc.
            for (int round = 3; round > 0; round--) {
                state -= mix * ch;
                mix -= Integer.reverse(mix) ^ acc;
            }
            int shift = mix & 0x1f;
            int folded = state ^ state - mix - Integer.rotateLeft(state, shift);
            // Two bits of folded, rotated by seed, select one of four updates; only the last arm
            // changes acc, and the others rewrite mix.
            int selector = 3 & Integer.rotateLeft(folded, this.seed & 0x1f);
            if (selector == 0) {
                mix -= Integer.rotateRight(mix, shift) + Integer.rotateRight(mix, ch & 0x1f);
            } else if (selector == 1) {
                mix = ((mix | folded) ^ folded & 0xad) - ((this.seed | acc) ^ acc & 0x1bd);
            } else if (selector == 2) {
                mix += Integer.rotateRight(mix, shift) + (Integer.highestOneBit(this.seed) ^ folded);
            } else {
                acc ^= acc + folded;
            }
            state = folded - Integer.rotateRight(mix, folded & 0x1f);
            mix = mix * state - Integer.rotateLeft(acc, this.seed & 0x1f);
            // printable characters in the range 32..95
            builder.append((char) (((Integer.rotateLeft(mix, 10) ^ state ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Cuts the first 64 characters into consecutive pieces in their original order. Each character
     * is appended to the current piece, and the piece is closed when the mixed value for that
     * character has bits 1 and 2 both clear. Joining the result gives back the truncated text, and
     * empty or null text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 421416631;
        int acc = bits ^ 0x191e4eb7;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            // Operator precedence makes this (acc * mix) ^ rotateRight(state, ch & 0x1f) ^ (state
            // - mix - (state ^ mix)). Within this method, the character reaches the registers only
            // through this rotation distance.
            acc = acc * mix ^ Integer.rotateRight(state, ch & 0x1f) ^ state - mix - (state ^ mix);
            state = (mix + mix) * 461;
            mix += state >>> (acc & 0x1f) ^ Integer.rotateRight(acc, mix & 0x1f);
            Integer.rotateRight(state, this.seed & 0x1f);
            // Three rounds of mix += mix * mix, wrapping on overflow like all int arithmetic here.
            for (int round = 0; round < 3; round++) {
                mix += mix * mix;
            }
            builder.append(ch);
            if (((Integer.rotateLeft(mix, 14) - acc ^ state) & 6) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the unfinished last piece so no character is lost. The check skips it when the
        // final character already closed a piece, which avoids an empty trailing string.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Reads the first 64 characters from last to first, so each piece holds reversed text and the
     * concatenation of all pieces is the reversed truncated text. A piece closes when the low two
     * bits of the mixed value are both zero.
     */
    public List<String> splitChunksReversed(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 421416185;
        int acc = reversed ^ 0x191e4cf9;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            int current = this.seed;
            mix -= (acc << (current & 0x1f)) + ((state | state) ^ state & 0x2f);
            int temp = state - ((acc | state) ^ acc & 0x16d ^ (acc + ch) * 443);
            // The selector combines the character's low two bits with acc's; selectors 0 and 3
            // leave mix unchanged at this step.
            int selector = (acc ^ ch) & 3;
            if (selector == 1) {
                mix += (acc + temp) * 19 ^ acc * temp;
            } else if (selector == 2) {
                mix -= acc ^ temp;
            }
            acc = Integer.rotateRight(temp, current & 0x1f);
            int rounds = 3;
            do {
                // The else arm runs only when reverseBytes(acc) ^ temp equals mix exactly;
                // otherwise temp gains ((acc + ch) * 555) ^ (mix * acc).
                if ((Integer.reverseBytes(acc) ^ temp) != mix) {
                    temp += (acc + ch) * 555 ^ mix * acc;
                } else {
                    int latest = this.seed;
                    temp -= (temp ^ latest) - (mix << (latest & 0x1f));
                }
            } while (--rounds > 0);
            state = temp ^ acc - mix - temp * mix;
            builder.append(ch);
            if (((Integer.rotateLeft(mix, 20) - acc ^ state) & 3) == 0) {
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
     * Hashes at most 16 rows and the first 16 columns of each row, row by row. Rows may differ in
     * length, and null rows are skipped without touching the registers. The result packs
     * (rotateLeft(mix, 2) - acc) ^ state in the high word and mix in the low word.
     */
    public long hashMatrix(int[][] matrix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 421416308;
        int acc = bits ^ 0x191e4d74;
        // A null or empty matrix returns the packing of the initial registers.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][c];
                    state ^= mix + value + (mix + state) * 109;
                    int square = mix * mix;
                    // The test uses wrapping int arithmetic, so a large mix can make the product
                    // negative and select the else arm.
                    if ((square + mix) * 651 >= 20) {
                        square -= state + value;
                        // mix - (mix - value) equals value, so in this arm mix becomes the current
                        // cell.
                        mix -= mix - value;
                    } else {
                        state -= (square | state) ^ square & 0x21e;
                    }
                    acc = Integer.rotateLeft(state, square & 0x1f) + square;
                }
            }
        }
        // Shift and & bind tighter than ^, so this is ((long) hi << 32) ^ (mix & 0xffffffffL). The
        // mask stops mix's sign extension from touching the high word; e.g. mix = -1 contributes
        // only 0x00000000ffffffff.
        return (long) (Integer.rotateLeft(mix, 2) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Mixes two ints and seed through four subtract-and-rotate rounds, three shift rounds on mask,
     * and a final rotation. mask is built from first alone, so swapping the arguments generally
     * changes the result.
     */
    public int combineInts(int first, int second) {
        int merged = second ^ first ^ seed;
        int acc = Integer.reverseBytes(merged) ^ 0x191e4d03;
        int mask = 0x191e4d03 ^ Integer.reverse(first);
        for (int round = 4; round > 0; round--) {
            acc -= mask ^ merged;
            int shift = acc & 0x1f;
            // Shift binds tighter than ^, so merged loses (acc >> shift) ^ rotateRight(merged,
            // shift), with the distance taken from acc's low five bits each round.
            merged -= acc >> shift ^ Integer.rotateRight(merged, shift);
        }
        int folded = acc - (merged - first ^ mask >>> (seed & 0x1f));
        int rounds = 3;
        do {
            int shifted = mask >> (folded & 0x1f);
            mask = shifted - (folded * shifted ^ shifted - folded);
        } while (--rounds > 0);
        int product = (folded + folded) * 177 ^ (mask + folded) * 615;
        int sum = product + merged - (merged ^ merged);
        int rotated = Integer.rotateLeft(sum, seed & 0x1f) ^ folded;
        // Evaluated as (rotateLeft(product, 12) ^ sum) ^ rotated in wrapping 32-bit arithmetic.
        return Integer.rotateLeft(product, 12) ^ sum ^ rotated;
    }

    /**
     * Builds a new array of up to 32 mixed values, one per input in input order, then sorts it
     * ascending, or descending when the flag is true. The result holds derived numbers, not the
     * inputs; the input array is only read.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = this.seed;
        int mix = 0x191e4d10 ^ Integer.reverse(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] sorted = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            for (int round = 0; round < 4; round++) {}
            mix += state ^ value;
            int current = this.seed;
            int temp = state - value + (mix + current) * 97;
            state += (Integer.bitCount(current) ^ temp) + (temp ^ temp);
            // + binds before ^, giving (rotateLeft(temp, 5) + mix) ^ state.
            sorted[idx] = Integer.rotateLeft(temp, 5) + mix ^ state;
        }
        // selection sort of the mixed values
        for (int idx = 0; idx < count; idx++) {
            int best = idx;
            for (int other = idx + 1; other < count; other++) {
                // Strict comparisons keep the earliest of equal values as best. For example, [3,
                // 1, 2] ascending swaps positions 0 and 1 to get [1, 3, 2], then positions 1 and 2
                // to get [1, 2, 3].
                if (descending ? sorted[other] > sorted[best] : sorted[other] < sorted[best]) {
                    best = other;
                }
            }
            int swap = sorted[idx];
            sorted[idx] = sorted[best];
            sorted[best] = swap;
        }
        return sorted;
    }

    /**
     * Groups up to 32 values, taken from last to first, into keys 0..14, storing value ^ mix. The
     * LinkedHashMap keeps keys in the order each first receives a value, not in sorted order.
     */
    public Map<Integer, List<Integer>> groupOrdered(int[] values) {
        int state = this.seed;
        int mix = 0x191e4e62 ^ Integer.reverseBytes(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[count - 1 - idx];
            int rounds = 3;
            int current;
            int scaled;
            // The three passes repeat identical assignments, so afterwards current equals seed and
            // scaled equals (state + seed) * 711.
            do {
                Integer.lowestOneBit(this.seed);
                current = this.seed;
                scaled = (state + current) * 711;
            } while (--rounds > 0);
            mix ^= mix + current;
            state = state * mix ^ ((state | current) ^ state & 0x278);
            // Parsed as (rotateLeft((mix - value) ^ scaled, 3) - mix) ^ state, then masked
            // non-negative and reduced modulo 15.
            int key = ((Integer.rotateLeft(mix - value ^ scaled, 3) - mix ^ state) & 0x7fffffff) % 15;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Starts from Mixer's result for value, merges it with seed, and applies one of several
     * register updates chosen by a two-bit selector. diff, acc and tail are then combined into the
     * result.
     */
    public int mixInt(int value) {
        int mixed = new Mixer().mix(value);
        int merged = this.seed ^ mixed;
        int bits = Integer.bitCount(merged);
        int mix = 421416183;
        int acc = bits ^ 0x191e4cf7;
        int state = this.seed;
        int temp = merged + ((acc + merged) * 69 - (421416183 + state) * 737);
        // * binds before &, so the selector is the low two bits of the product, in 0..3.
        int selector = 421416183 * temp & 3;
        int delta;
        if (selector != 0) {
            if (selector == 1) {
                mix = 0x191e4cf7 ^ (Integer.lowestOneBit(state) ^ temp);
            } else if (selector == 2) {
                mix = 421416183 - (temp + acc + Integer.rotateLeft(421416183, state & 0x1f));
            } else if (selector != 3) {
                acc += (mixed + acc) * 929;
            } else {
                delta = (acc + acc) * 875;
                acc -= delta;
            }
        } else {
            delta = (temp ^ temp) + Integer.rotateRight(acc, temp & 0x1f);
            acc -= delta;
        }
        // In wrapping arithmetic mix - (mix + temp) equals -temp.
        int diff = mix - (mix + temp);
        int tail = temp + (acc - this.seed);
        // Evaluated as (rotateLeft(diff, 8) + acc) ^ tail.
        return Integer.rotateLeft(diff, 8) + acc ^ tail;
    }

    /**
     * Four products built from acc, state, value and folded each set a rotation that is added into
     * mix. Four rounds then alternately adjust mix from folded, and folded from acc and the round
     * number.
     */
    public int scrambleInt(int value) {
        int[] parts = new int[4];
        int merged = this.seed ^ value;
        int acc = Integer.reverseBytes(merged) ^ 0x191e4ede;
        int state = this.seed;
        int spread = merged ^ (merged + state) * 359;
        int doubled = acc + acc;
        int base = 421416670 + doubled * 23;
        int mix = spread ^ spread + spread;
        int folded = base >>> (state & 0x1f) ^ (acc ^ base);
        parts[0] = acc * acc;
        parts[1] = (state + acc) * 479;
        parts[2] = value * acc;
        parts[3] = folded * mix;
        for (int p = 0; p < 4; p++) {
            // Each part's low five bits set the rotation of folded, and (mix + mix) * 837 chains
            // every step to the previous mix.
            mix += Integer.rotateLeft(folded, parts[p] & 0x1f) ^ (mix + mix) * 837;
        }
        for (int round = 0; round < 4; round++) {
            mix -= doubled - (folded >> (mix & 0x1f));
            folded -= acc + round + ((this.seed | folded) ^ folded & 0x2e3);
        }
        return Integer.rotateLeft(folded, 21) - acc ^ mix;
    }

    /**
     * Spreads the first 64 characters over four counters. Each character adds a weight of (acc &
     * 3) + 1, between 1 and 4, to the counter picked by the masked mixed value mod 4. The counters
     * therefore sum to between limit and 4 * limit; e.g. a 10-character text totals 10 to 40.
     * Empty or null text returns four zeros.
     */
    public int[] charHistogram(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 421416408;
        int acc = bits ^ 0x191e4dd8;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] freq = new int[4];
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            int rounds = 4;
            do {
                // rounds runs 4 down to 1, so the multiplier in acc * rounds differs each round.
                acc += (this.seed ^ state) + (mix ^ ch);
                state -= acc * rounds ^ state * mix;
            } while (--rounds > 0);
            int[] parts = new int[2];
            int folded = acc ^ Integer.rotateLeft(mix, mix & 0x1f);
            state ^= (Integer.bitCount(folded) ^ folded) - (mix + folded) * 161;
            parts[0] = Integer.rotateLeft(state, ch & 0x1f);
            parts[1] = mix ^ Integer.lowestOneBit(mix);
            for (int p = 0; p < 2; p++) {
                int part = parts[p];
            }
            // The character enters again here through ch * state, in addition to the rotation by
            // ch & 0x1f above.
            mix = (folded + state) * 313 - ch * state;
            int shifted = folded ^ state << (mix & 0x1f);
            acc = shifted - ((shifted | mix) ^ shifted & 0x4b);
            freq[((Integer.rotateLeft(mix, 2) - acc ^ state) & 0x7fffffff) % 4] += (acc & 3) + 1;
        }
        return freq;
    }

    /**
     * Hashes up to 32 longs, from last to first. The result packs (rotateLeft(mix, 16) + acc) ^
     * state in the high word and mix in the low word.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 421415848;
        int acc = reversed ^ 0x191e4ba8;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            long value = values[count - 1 - idx];
            // value ^ value >>> 32 folds the upper half into the lower before the int cast keeps
            // 32 bits, so both halves affect the hash. By precedence the whole term is (mix &
            // 0x3c2) ^ (folded | mix).
            state -= mix & 0x3c2 ^ ((int) (value ^ value >>> 32) | mix);
            mix = Integer.rotateRight(state, this.seed & 0x1f);
            // The else arm runs only when mix equals state + state in wrapping arithmetic.
            if (state + state != mix) {
                mix += ((this.seed | acc) ^ acc & 0x1ed) - (Integer.lowestOneBit(acc) ^ acc);
                acc -= (acc ^ mix) + acc * acc;
            } else {
                int current = this.seed;
                state ^= (state ^ current) + (current + state) * 957;
            }
            int shift = acc & 0x1f;
            acc ^= state << shift ^ Integer.rotateLeft(acc, shift);
        }
        return (long) (Integer.rotateLeft(mix, 16) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns a new array of up to 32 doubles. Each entry is the input times an integer factor in
     * 1..128, divided by |acc| + 1 for that step's acc. Factor and divisor are positive and
     * finite, so zero stays zero, NaN stays NaN, and infinities keep their sign.
     */
    public double[] scaleDoubles(double[] values) {
        int reversed = Integer.reverse(seed);
        int mix = 421416665;
        int acc = reversed ^ 0x191e4ed9;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] scaled = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // Keeps the low 32 bits of the double's bit pattern; they are used only as a shift
            // distance in the else arm below.
            int lowBits = (int) Double.doubleToLongBits(values[idx]);
            // next takes 1 then 0, so acc ends equal to mix.
            for (int next = 1; next >= 0; next--) {
                Integer.highestOneBit(seed);
                acc = mix + next;
            }
            int rotated = Integer.rotateRight(acc, seed & 0x1f);
            int blend = ((rotated | rotated) ^ rotated & 0xa8) - (acc & 0x19f ^ (acc | rotated));
            mix -= (blend >>> (blend & 0x1f)) + (Integer.lowestOneBit(rotated) ^ mix);
            acc = blend - blend * rotated;
            if ((rotated ^ mix) > mix) {
                acc += (seed | mix) ^ mix & 0x343;
                mix = (rotated + rotated) * 793;
            } else {
                rotated ^= Integer.rotateRight(acc, mix & 0x1f) - (acc << (lowBits & 0x1f));
            }
            int combined = rotated + (rotated - acc - Integer.rotateLeft(acc, mix & 0x1f));
            // & 0x7f gives 0..127, so the factor is 1..128. Converting acc to double before
            // Math.abs lets Integer.MIN_VALUE become positive, so the divisor is at least 1. E.g.
            // factor 3 and acc = -4 turn 10.0 into 10.0 * 3 / 5 = 6.0.
            scaled[idx] = values[idx] * (((Integer.rotateLeft(mix, 8) + acc ^ combined) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return scaled;
    }

    /**
     * Adds two 8-bit offsets plus one to |first| and |second|, runs Euclid on the results, and
     * XORs the gcd with a mixed int. Both operands are at least 1, so the divisor starts nonzero
     * and the gcd is at least 1.
     */
    public long gcdHash(int first, int second) {
        int merged = first ^ second ^ seed;
        int acc = (Integer.reverse(merged) ^ 0x191e4dd3)
                - ((Integer.reverseBytes(merged) ^ merged) - (Integer.highestOneBit(seed) ^ 0x191e4dd3));
        int mix = 421416403 - (seed * acc - 842832806);
        if (merged >>> (acc & 0x1f) > 9) {
            merged = merged + ((mix | merged) ^ mix & 0x3df ^ (acc + first) * 203) + ((mix | first) ^ mix & 0x6c);
        } else {
            acc = Integer.lowestOneBit(acc) ^ mix;
        }
        int tail = acc ^ (Integer.highestOneBit(seed) ^ mix);
        int blend = mix ^ (merged ^ mix) - (mix - mix);
        int folded = merged ^ merged * blend + (merged >>> (seed & 0x1f));
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648. Example: first
        // = 4, second = 6 and offsets 0 and 1 give x = 5 and y = 8; Euclid then steps through 8,
        // 5, 3, 2, 1 to a gcd of 1.
        long x = Math.abs((long) first) + (folded & 0xff) + 1L;
        long y = Math.abs((long) second) + (blend & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (y != 0L) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        // The int term is sign-extended to long before the XOR, so a negative term flips all upper
        // 32 bits of the gcd.
        return x ^ (folded ^ Integer.rotateLeft(blend, 18) ^ tail);
    }

    /**
     * Returns a new array of up to 32 bytes, one per input position. The key is combined with seed
     * into the starting state, so different keys change the whole byte stream.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int state = key ^ seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 421415778;
        int acc = swapped ^ 0x191e4b62;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            Integer.rotateLeft(state, data[idx] & 0x1f);
            for (int round = 0; round < 4; round++) {
                acc += Integer.rotateRight(mix, seed & 0x1f);
            }
            state -= (mix + state) * 277;
            for (int round = 4; round > 0; round--) {
                // acc - acc is 0, so the first arm runs whenever acc is nonzero. The conditional
                // binds looser than -=, so its whole value is subtracted from mix.
                mix -= acc - acc != acc ? (state | mix) ^ state & 0x260 : state + acc - ((seed | state) ^ state & 0x348);
            }
            mix += mix * state;
            acc ^= mix ^ state;
            // The (byte) cast keeps only the low 8 bits of (rotateLeft(mix, 25) - acc) ^ state,
            // giving -128..127.
            out[idx] = (byte) (Integer.rotateLeft(mix, 25) - acc ^ state);
        }
        return out;
    }

    /**
     * Groups up to 32 values, read from last to first, under keys 0..4 in first-seen order. Each
     * list holds value ^ acc for the acc computed at that element.
     */
    public Map<Integer, List<Integer>> groupByMod5(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 421416248;
        int acc = reversed ^ 0x191e4d38;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[count - 1 - idx];
            int temp = acc - (state + value + (state ^ value));
            state -= Integer.reverse(mix) ^ mix;
            int selector = state * state & 3;
            if (selector == 0) {
                state ^= Integer.rotateLeft(state, state & 0x1f) + ((state | value) ^ state & 0x3a5);
            } else if (selector == 1) {
                temp ^= Integer.rotateLeft(mix, temp & 0x1f);
            } else if (selector == 2) {
                state += this.seed * state - Integer.rotateRight(mix, state & 0x1f);
            } else {
                mix = temp >>> (state & 0x1f);
            }
            mix = (mix | state) ^ state & 0xe8;
            int folded = temp ^ (Integer.bitCount(mix) ^ temp) - ((mix | state) ^ mix & 0xe1);
            acc = folded ^ (folded + value) * 443;
            int key = ((Integer.rotateLeft(mix, 8) ^ state ^ acc) & 0x7fffffff) % 5;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(Integer.valueOf(value ^ acc));
        }
        return map;
    }

    /**
     * Like gcdHash, this adds two 8-bit offsets plus one to |first| and |second| and runs Euclid
     * on them. The offsets come from folded and mix. The gcd is XORed with folded ^
     * (rotateLeft(mix, 26) - product), sign-extended.
     */
    public long eucHash(int first, int second) {
        int merged = first ^ second ^ seed;
        int acc = Integer.reverse(merged) ^ 0x191e4dce;
        int mix = 0x191e4dce ^ acc << (seed & 0x1f);
        int folded = merged + (mix - acc ^ (mix + acc) * 133);
        int product = acc * first;
        // Every round recomputes mix from the unchanged folded and first, so the result equals
        // that of a single round.
        for (int round = 0; round < 3; round++) {
            int shifted = folded >>> (first & 0x1f);
            mix = shifted - (Integer.highestOneBit(shifted) ^ shifted);
        }
        long x = Math.abs((long) first) + (folded & 0xff) + 1L;
        long y = Math.abs((long) second) + (mix & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (y != 0L) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        return x ^ (folded ^ Integer.rotateLeft(mix, 26) - product);
    }

    public int foldInt(int value) {
        int merged = value ^ seed;
        int acc = Integer.reverseBytes(merged) ^ 0x191e4e96;
        int mix = (acc ^ (merged + acc) * 969 + (acc + 421416598)) + (merged + 421416598);
        // mix is fixed before the loop, so all four rounds take the same arm. merged either
        // repeatedly loses reverseBytes(merged) ^ mix or repeatedly gains bitCount(merged) ^
        // merged.
        for (int round = 4; round > 0; round--) {
            if ((Integer.highestOneBit(seed) ^ mix) >= 421416598) {
                merged -= Integer.reverseBytes(merged) ^ mix;
            } else {
                merged += Integer.bitCount(merged) ^ merged;
            }
        }
        // Evaluated as (merged - (0x191e4ef2 ^ mix)) ^ (rotateLeft(-seed, 30) + mix). The rotated
        // constant difference reduces to -seed in wrapping arithmetic.
        return merged - (0x191e4ef2 ^ mix) ^ Integer.rotateLeft(421416598 - (seed + 421416598), 30) + mix;
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces in that reversed order. A
     * piece closes when bits 0 and 2 of the mixed value are both clear.
     */
    public List<String> splitSegments(String text) {
        int state = this.seed;
        int mix = Integer.reverse(state) ^ 0x191e4ba4;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            int temp = mix + ((Integer.bitCount(this.seed) ^ state) - (421415844 - ch));
            int folded = (state ^ Integer.highestOneBit(temp)) - (temp - 421415844);
            mix = (folded | 0x191e4ba4) ^ folded & 0x1be;
            for (int round = 0; round < 3; round++) {
                // The first arm runs unless (folded + folded) * 537 wraps to exactly 24.
                if ((folded + folded) * 537 != 24) {
                    mix += mix - folded + Integer.rotateRight(mix, this.seed & 0x1f);
                } else {
                    folded += this.seed + mix - (mix + mix);
                }
            }
            state = (folded ^ (Integer.highestOneBit(this.seed) ^ folded)) * 421415844 ^ (this.seed ^ mix);
            builder.append(ch);
            if (((Integer.rotateLeft(421415844, 28) ^ state ^ mix) & 5) == 0) {
                segments.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            segments.add(builder.toString());
        }
        return segments;
    }

    /**
     * Scans up to 32 values in order and records idx whenever (rotateLeft(mix, 19) - acc) ^ state
     * equals target. Later matches overwrite earlier ones, so the result is the highest matching
     * index, or -1 when nothing matches or values is null. target also seeds state.
     */
    public int indexOfMatch(int[] values, int target) {
        int state = seed ^ target;
        int swapped = Integer.reverseBytes(state);
        int mix = 421416423;
        int acc = swapped ^ 0x191e4de7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // acc - (value - acc) equals 2 * acc - value in wrapping arithmetic.
            int base = acc - (value - acc);
            mix ^= (state + base) * 355;
            if ((Integer.bitCount(mix) ^ mix) <= mix) {
                // state -= state - base leaves state equal to base.
                state -= state - base;
            } else {
                mix = Integer.highestOneBit(state) ^ base;
            }
            acc = base - Integer.rotateRight(state, base & 0x1f) + mix * state;
            state ^= mix + mix;
            if ((Integer.rotateLeft(mix, 19) - acc ^ state) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Emits min(64, max(0, n)) packed longs: n of 0 or less gives an empty list, and n = 100 gives
     * 64 entries. n also enters the starting state through seed ^ n.
     */
    public List<Long> longSequence(int n) {
        int state = seed ^ n;
        int reversed = Integer.reverse(state);
        int mix = 421416544;
        int acc = reversed ^ 0x191e4e60;
        List<Long> out = new ArrayList<>();
        int bound = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < bound; idx++) {
            int shift = idx & 0x1f;
            int temp = mix + (acc - state + Integer.rotateRight(acc, shift));
            for (int round = 4; round > 0; round--) {
                // step - (step - step) equals step, so each round sets temp to temp ^ (temp +
                // idx).
                int step = temp ^ temp + idx;
                temp = step - (step - step);
            }
            acc -= Integer.rotateRight(temp, temp & 0x1f) - Integer.rotateLeft(state, shift);
            mix = ((acc | acc) ^ acc & 0x222) - (temp & 0x339 ^ (temp | temp));
            for (int round = 0; round < 4; round++) {
                int first;
                int second;
                // Parsed as ((acc | mix) ^ (acc & 7)) != mix, since & binds before ^.
                if (((acc | mix) ^ acc & 7) != mix) {
                    first = mix * acc;
                    second = Integer.rotateRight(state, seed & 0x1f);
                } else {
                    first = acc >> (state & 0x1f);
                    second = seed ^ state;
                }
                state += first + second;
            }
            state -= ((seed | mix) ^ mix & 0x1e2) - Integer.rotateRight(acc, state & 0x1f);
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 2) ^ state ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, closing a piece whenever bit 1 of
     * (rotateLeft(mix, 6) ^ state ^ acc) is clear.
     */
    public List<String> splitPieces(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 421415821;
        int acc = bits ^ 0x191e4b8d;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            for (int round = 0; round < 3; round++) {
                int sum = state + mix;
                // state + mix differs from state exactly when mix is nonzero, so the else arm runs
                // only while mix is 0.
                if (sum != state) {
                    state -= sum * 607;
                } else {
                    mix += (state + round) * 309;
                }
            }
            int combined = acc + state;
            acc = combined ^ Integer.rotateLeft(combined, (acc + ch) * 629 & 0x1f);
            mix = acc + state ^ state >> (ch & 0x1f);
            builder.append(ch);
            if (((Integer.rotateLeft(mix, 6) ^ state ^ acc) & 2) == 0) {
                pieces.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            pieces.add(builder.toString());
        }
        return pieces;
    }

    /**
     * Uses the same Euclid layout as gcdHash, with offsets taken from mix and folded. The four acc
     * rounds weight acc by first, and the gcd is XORed with the sign-extended mix ^
     * (rotateLeft(folded, 30) + product).
     */
    public long eucHash2(int first, int second) {
        int merged = first ^ second ^ this.seed;
        int acc = Integer.reverse(merged) ^ 0x191e4e31;
        int mix = merged + this.seed * merged;
        for (int round = 0; round < 3; round++) {
            // Parsed as ((mix | round) ^ (mix & 0x384)) > acc, a signed comparison.
            if (((mix | round) ^ mix & 0x384) > acc) {
                mix = this.seed * acc - Integer.rotateRight(mix, acc & 0x1f);
            } else {
                mix -= 421416497 + round;
            }
        }
        for (int round = 4; round > 0; round--) {
            int current = this.seed;
            int temp = (acc ^ current) - acc * first;
            acc = ((temp | 0x191e4e31) ^ temp & 0x223 ^ (Integer.bitCount(current) ^ mix)) + temp;
        }
        int product = acc + acc * mix;
        int folded = product - this.seed - (Integer.reverseBytes(product) ^ product);
        long x = Math.abs((long) first) + (mix & 0xff) + 1L;
        long y = Math.abs((long) second) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (y != 0L) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        return x ^ (mix ^ Integer.rotateLeft(folded, 30) + product);
    }

    /**
     * Returns prefix sums: sums[i] totals the packed longs of elements 0..i. Each packed long has
     * (rotateLeft(mix, 24) ^ state ^ acc) in the high word and mix in the low word. The total
     * wraps on long overflow, and there is one entry per processed element, at most 32.
     */
    public long[] runningHashes(int[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 421415834;
        int acc = swapped ^ 0x191e4b9a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] sums = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int base = acc ^ state;
            int temp;
            // The first arm runs only when (state + mix) * 559 equals mix exactly.
            if ((state + mix) * 559 == mix) {
                state -= base + mix;
                temp = mix + (Integer.rotateLeft(base, state & 0x1f) ^ state + state);
            } else {
                temp = ((state | state) ^ state & 0x39e) - Integer.rotateRight(base, this.seed & 0x1f);
            }
            int folded = temp & 0x37e ^ (temp | base) ^ (Integer.highestOneBit(state) ^ base);
            acc = base - ((state + folded) * 143 - (base ^ folded));
            mix = folded & 0x353 ^ (this.seed | folded);
            for (int round = 0; round < 3; round++) {
                state ^= state >> (state & 0x1f) ^ (state ^ mix);
                acc -= mix * mix;
            }
            total += (long) (Integer.rotateLeft(mix, 24) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
            sums[idx] = total;
        }
        return sums;
    }

    /**
     * Emits min(64, max(0, n)) packed longs while position counts down from bound - 1 to 0.
     */
    public List<Long> longSequenceReversed(int n) {
        int state = seed ^ n;
        int reversed = Integer.reverse(state);
        int mix = 421416581;
        int acc = reversed ^ 0x191e4e85;
        List<Long> out = new ArrayList<>();
        int bound = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < bound; idx++) {
            int position = bound - 1 - idx;
            acc ^= (acc + mix) * 547 + (acc + acc) * 301;
            int temp = state - ((acc | position) ^ acc & 0x1a2);
            Integer.rotateLeft(temp, seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                acc = acc >> (mix & 0x1f) ^ mix >> (acc & 0x1f);
            }
            state = temp ^ (acc + temp) * 511 + (mix ^ Integer.bitCount(mix));
            // state - state is 0, so the first arm runs while position > 0. The acc update in the
            // else arm happens only on the final step, where position is 0.
            if (state - state < position) {
                Integer.reverseBytes(seed);
            } else {
                acc ^= (state << (state & 0x1f)) + (Integer.bitCount(position) ^ acc);
            }
            // mix becomes 0 each step, so every entry's low word is 0 and its high word is acc ^
            // state.
            mix = acc - acc;
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 6) + acc ^ state) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps up to 32 ints, in order, to an array of the same length. The registers carry across
     * elements, so each output depends on all earlier elements as well as its own.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 421416474;
        int acc = swapped ^ 0x191e4e1a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int current = this.seed;
            // The low two bits of state * seed pick an update; selectors 2 and 3 share the last
            // arm.
            int selector = state * current & 3;
            if (selector == 0) {
                acc ^= mix - value ^ (mix ^ mix);
            } else if (selector == 1) {
                state = Integer.reverseBytes(value) ^ mix ^ current + acc;
            } else {
                mix += value + acc - Integer.rotateLeft(acc, state & 0x1f);
            }
            mix -= (acc + acc) * 825;
            int product = acc * mix;
            acc = product - (state - product + ((state | state) ^ state & 0x304));
            // Runs exactly once, with round equal to 1.
            for (int round = 1; round > 0; round--) {
                if (((state | mix) ^ state & 0x38f) > acc) {
                    acc -= state - mix;
                } else {
                    mix -= state >> (this.seed & 0x1f) ^ ((acc | mix) ^ acc & 0x2b8);
                }
            }
            out[idx] = Integer.rotateLeft(mix, 13) ^ state ^ acc;
        }
        return out;
    }

    /**
     * Counts keys built from up to 32 words, in order. Each key is the trimmed word, or "" for
     * null, followed by the lowercase hex of a 5-bit mixed value, 0 to 1f. Equal keys accumulate
     * in first-seen order. Each word's hashCode feeds registers that carry over, so a suffix
     * depends on earlier words too.
     */
    public Map<String, Integer> countOccurrences(String[] words) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 421416409;
        int acc = bits ^ 0x191e4dd9;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String word = words[idx];
            int hash;
            if (word == null) {
                // A null word uses hash 0 instead of calling hashCode.
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            int temp = state - acc + (acc & 0x1ad ^ (acc | acc));
            int folded = Integer.rotateRight(temp, mix & 0x1f) ^ temp - mix;
            int shift = state & 0x1f;
            acc = folded ^ (state >> shift) + folded * state;
            int rounds = 3;
            do {
                if ((acc + acc) * 585 != acc) {
                    acc = (acc ^ mix) - state * hash;
                } else {
                    mix = (Integer.lowestOneBit(state) ^ state) + Integer.rotateLeft(mix, shift);
                }
            } while (--rounds > 0);
            state += (state >> (mix & 0x1f)) - Integer.rotateLeft(acc, hash & 0x1f);
            String key = (word == null ? "" : word.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 24) ^ state ^ acc) & 0x1f);
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                // A first sighting of a key stores 1; each repeat stores the previous count plus
                // one.
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters, in order, closing a piece when the low three bits of
     * (rotateLeft(mix, 16) - acc) ^ state are all zero. The pieces are returned as an array whose
     * concatenation is the truncated text.
     */
    public String[] splitWords(String text) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 421416307;
        int acc = swapped ^ 0x191e4d73;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            int temp = state ^ mix ^ mix * acc;
            int shift = temp & 0x1f;
            int selector = Integer.rotateRight(mix, shift) & 3;
            if (selector != 0 && selector != 1) {
                Integer.rotateLeft(acc, this.seed & 0x1f);
            }
            int[] parts = new int[2];
            // acc is replaced outright; its value from the previous character survives only
            // through temp.
            acc = temp >> (mix & 0x1f);
            int folded = mix & 0xa7 ^ (mix | ch) ^ (Integer.lowestOneBit(this.seed) ^ temp);
            parts[0] = folded + acc;
            parts[1] = temp << shift;
            for (int p = 0; p < 2; p++) {
                acc -= Integer.reverseBytes(parts[p]) ^ temp;
            }
            state = temp ^ acc >>> (this.seed & 0x1f);
            mix = folded * state;
            builder.append(ch);
            if (((Integer.rotateLeft(mix, 16) - acc ^ state) & 7) == 0) {
                words.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            words.add(builder.toString());
        }
        return words.toArray(new String[words.size()]);
    }

    /**
     * Builds a new map in the input's iteration order. Keys are prefix + key + the hex of a mixed
     * value, and values are the input values as strings. String.valueOf turns a null key or value
     * into "null". If two entries yield the same new key, the later value replaces the earlier one
     * and the key keeps its first position.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> map, String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 421416371;
        int acc = bits ^ 0x191e4db3;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty result before prefix is checked; a null prefix acts as the
        // empty string.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            state -= (state ^ acc) + (mix + acc);
            int rounds = 2;
            do {
                if ((mix ^ acc) <= 20) {
                    state += (mix + state) * 415;
                } else {
                    mix ^= acc - acc;
                }
            } while (--rounds > 0);
            acc = acc - state + Integer.rotateRight(mix, hash & 0x1f);
            mix += (hash | state) ^ state & 0xa8;
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros;
            // e.g. -1 gives ffffffff.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 26) - acc ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Produces the same output shape as prefixKeysHashed with a different schedule. Three mix
     * rounds are gated by mix >> (seed & 0x1f). Then updates weight the key hash by 179 and 915,
     * and a three-way selector acts on acc + mix.
     */
    public Map<String, String> prefixKeysSimple(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 421415894;
        int acc = reversed ^ 0x191e4bd6;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            for (int round = 0; round < 3; round++) {
                if (mix >> (this.seed & 0x1f) <= round) {
                    mix = Integer.bitCount(state) ^ acc;
                } else {
                    mix -= Integer.rotateRight(acc, mix & 0x1f);
                }
            }
            int current = this.seed;
            state += (mix + hash) * 179 - (acc + current) * 329;
            int temp = mix - Integer.rotateRight(mix, current & 0x1f);
            int latest = this.seed;
            acc = (acc + hash) * 915 ^ temp * latest - (temp - latest);
            mix = temp ^ (acc << (latest & 0x1f)) - ((temp | latest) ^ temp & 0x9f);
            // * binds before &, so the selector is the low two bits of (acc + mix) * 875; values 2
            // and 3 both take the last arm.
            int selector = 3 & (acc + mix) * 875;
            if (selector == 0) {
                acc += (state >>> (hash & 0x1f)) - state * mix;
            } else if (selector == 1) {
                acc -= mix * mix ^ (latest + mix) * 107;
            } else {
                mix = state << (acc & 0x1f);
            }
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 22) + acc ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Scans up to 32 values from first to last and keeps the last idx where (rotateLeft(mix, 31) +
     * acc) ^ temp equals target, returning -1 when none does. target enters acc through
     * reverse(seed ^ target).
     */
    public int lastIndexOfMatch(int[] values, int target) {
        int reversed = Integer.reverse(this.seed ^ target);
        int mix = 421416494;
        int acc = reversed ^ 0x191e4e2e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            for (int round = 2; round > 0; round--) {
                int current = this.seed;
                if (mix * current >= mix) {
                    Integer.rotateRight(acc, current & 0x1f);
                }
            }
            int temp = (Integer.reverseBytes(value) ^ mix) - (mix + mix);
            mix += ((temp | mix) ^ temp & 0x34a) + this.seed * acc;
            // The first arm needs acc, shifted left by temp's low five bits, to equal exactly 7.
            if (acc << (temp & 0x1f) == 7) {
                acc ^= temp + mix;
                mix = mix & 0xce ^ (value | mix) ^ temp >>> (mix & 0x1f);
            } else {
                acc += mix * temp;
            }
            if ((Integer.rotateLeft(mix, 31) + acc ^ temp) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Produces the same output shape as the other prefix methods, but the key's characters never
     * reach the registers. The suffix depends only on seed and on how many entries came before, so
     * two maps of equal size get the same suffix sequence.
     */
    public Map<String, String> prefixKeysMixed(Map<String, String> map, String prefix) {
        int state = this.seed;
        Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        int mix = 421415725;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // cleared is 0, so rotated is 0 as well, and state is simply XORed with mix for each
            // entry.
            int cleared = mix ^ mix;
            state ^= (Integer.lowestOneBit(cleared) ^ mix) - (mix - mix);
            int rotated = Integer.rotateLeft(cleared, this.seed & 0x1f);
            int current = this.seed;
            int temp = mix >> (state & 0x1f) ^ (state + current) * 165 ^ (rotated + current) * 953;
            // With rotated equal to 0, this reduces to temp - temp * seed.
            mix = temp - (current * rotated ^ temp * current);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 14) - rotated ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }
}
