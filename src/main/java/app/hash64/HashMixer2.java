/*
 * Deterministic integer-mixing routines, each keyed by the seed field. Most methods start from
 * seed-derived values, walk at most 32 array elements or 64 characters while updating a few
 * wrapping int accumulators, and then turn those accumulators into an output. Outputs include
 * counts keyed by token plus a hex suffix, text chunks, weighted bucket counts, packed longs,
 * sorted arrays of mixed values, bytes and single ints. No method assigns a field, so calls share
 * only seed and may run in any order. Null arrays or strings are treated as empty.
 */
package app.hash64;

import hashing20.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer2 {
    /**
     * Every method reads seed as its starting key. Nothing in this class writes it after
     * construction, so reassigning it from outside changes all later results, while repeated calls
     * between such changes stay repeatable.
     */
    public int seed;
    public final long salt;

    /**
     * Fixed starting values mean two new instances return identical results for identical inputs
     * in every method that relies only on this class, until seed is reassigned.
     */
    public HashMixer2() {
        this.seed = 793358;
        this.salt = 9897013L;
    }

    /**
     * Counts the trimmed tokens, each tagged with a hex suffix taken from the running state. The
     * same word can therefore land under different keys depending on its position and on the
     * tokens before it. Only the first 32 tokens are read, and a null or empty array gives an
     * empty map.
     */
    public Map<String, Integer> tallyHashedTokens(String[] tokens) {
        int mixed = seed;
        int state = Integer.reverseBytes(mixed) ^ 0x970677;
        int acc = 9897591;
        // The cap bounds the work: with 40 tokens only indexes 0 to 31 are mixed, and a null array
        // gives limit 0, so the loop is skipped entirely.
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            String token = tokens[index];
            // A null token contributes hash 0 instead of throwing. Later it becomes the empty
            // string before its suffix is appended.
            int hash = token == null ? 0 : token.hashCode();
            int step = acc - ((state ^ hash) + (mixed + mixed) * 41);
            for (int round = 2; round > 0; round--) {
                if ((mixed ^ round) == mixed) {
                    step -= Integer.rotateLeft(step, hash & 31) + (seed ^ state);
                } else {
                    mixed = seed + state - (mixed + mixed);
                }
            }
            state = (state ^ Integer.rotateLeft(state, state & 31)) + (step << (step & 31) ^ Integer.rotateRight(step, mixed & 31));
            acc = step + (step * state - (state + state));
            Integer.rotateLeft(state, state & 31);
            for (int round = 0; round < 4; round++) {
                mixed = state - mixed;
            }
            String raw = tokens[index];
            // The suffix is the low five bits of the mixed value in hex, "0" to "1f". For example,
            // " cat " with a low-bits value of 26 becomes "cat1a". Hashing uses the untrimmed
            // token, so " cat" and "cat" mix differently but can still share a key.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 27) - state ^ mixed) & 31);
            // A missing key counts as 0, so the first sighting stores 1. The LinkedHashMap returns
            // keys in first-seen order.
            Integer previous = counts.get(key);
            counts.put(key, (previous == null ? 0 : previous) + 1);
        }
        return counts;
    }

    /**
     * Returns the last index among the first 32 values whose mixed form equals target, or -1 if
     * none matches or values is null.
     */
    public int indexOfMatch(int[] values, int target) {
        // target is folded into the starting state, so it shapes the mixing as well as the final
        // comparison.
        int state = seed ^ target;
        int mix = Integer.reverse(state) ^ 0x970616;
        int acc = 9897494;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            int base = mix - (seed ^ mix);
            int[] parts = new int[]{
                    base - acc,
                    (state + base) * 685,
                    (state | acc) ^ state & 0x167,
                    Integer.rotateLeft(base, acc & 31)
            };
            // Each pass replaces acc, so after the loop acc equals state minus parts[3], the
            // rotated base.
            for (int part = 0; part < 4; part++) {
                acc = state - parts[part];
            }
            int folded = state - (Integer.reverseBytes(state) ^ state);
            mix = base - ((folded | acc) ^ folded & 0x327);
            acc = (acc & 0x6a ^ (acc | acc)) - (Integer.bitCount(mix) ^ mix);
            // The element value enters the state only here, one step before the comparison.
            state = folded + (value ^ folded ^ mix - seed);
            // There is no early exit: a later match overwrites found, so with matches at indexes 2
            // and 5 the method returns 5.
            if ((Integer.rotateLeft(acc, 24) - mix ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Folds the first 32 longs into one long. For a null or empty array the loop is skipped and
     * the result depends only on seed.
     */
    public long checksumLongs(long[] values) {
        int mixed = seed;
        int state = Integer.reverseBytes(mixed) ^ 0x9707f7;
        int acc = 9897975;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < limit; index++) {
            long value = values[index];
            acc -= seed * acc;
            // value ^ value >>> 32 folds both halves of the long, and only the low five bits
            // choose the rotation. For example, values 33 and 1 both rotate by 1.
            state = Integer.rotateRight(acc, (int) (value ^ value >>> 32) & 31) ^ ((mixed | acc) ^ mixed & 0xaf);
            // With round starting at 1 the body runs once, and rest is 0 in that pass.
            for (int round = 1; round > 0; round--) {
                int rest = round - 1;
                int step = state + (acc + state) * 821;
                state = step + ((step >> (seed & 31)) - ((step | rest) ^ step & 0x63));
            }
            mixed += acc + acc;
        }
        // Shift binds tighter than ^ and & binds tighter than ^, so this is (high << 32) ^ (acc &
        // 0xffffffffL). The mask stops a negative acc from sign-extending. For example, acc = -1
        // contributes 0xffffffff, not 64 one bits.
        return (long) (Integer.rotateLeft(acc, 31) + state ^ mixed) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one long per position, at most 32. Each entry is the running total after subtracting
     * that step's packed value, so result[i] depends on every earlier step.
     */
    public long[] foldToLongs(int[] values) {
        int mixed = seed;
        int state = Integer.reverse(mixed) ^ 0x97050b;
        int acc = 9897227;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        // The array is sized to limit, so a null input yields an empty array, not null.
        long[] result = new long[limit];
        long total = 0L;
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            int product = mixed * state;
            Integer.lowestOneBit(mixed);
            for (int round = 0; round < 3; round++) {
                acc -= product;
            }
            state += (seed | mixed) ^ mixed & 0x39e;
            int step = mixed - acc;
            for (int round = 2; round > 0; round--) {
                if (((state | step) ^ state & 0x25e) == step) {
                    step ^= state ^ step;
                } else {
                    step += state - step;
                }
            }
            acc = step ^ ((mixed | state) ^ mixed & 0x1f5);
            // Subtracting into total makes each entry a running sum. Overflow wraps silently in
            // long arithmetic.
            total -= (long) (Integer.rotateLeft(acc, 28) - state ^ mixed) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Uses the same token-plus-suffix keying and counting as tallyHashedTokens, with its own
     * mixing and a rotation of 21 for the suffix.
     */
    public Map<String, Integer> countStrings(String[] tokens) {
        int mixed = seed;
        int state = Integer.bitCount(mixed) ^ 0x9704f7;
        int acc = 9897207;
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            String token = tokens[index];
            int hash = token == null ? 0 : token.hashCode();
            // seed * state & 3 gives 0 to 3 even when the product is negative. Selector values 2
            // and 3 both go to the default arm.
            switch (seed * state & 3) {
                case 0 -> {
                    acc = Integer.bitCount(state) ^ state;
                    acc ^= (state + hash) * 273;
                }
                case 1 -> mixed -= acc * hash - (acc ^ acc);
                default -> acc ^= Integer.rotateRight(mixed, hash & 31);
            }
            int next = state - (acc - acc ^ (Integer.bitCount(hash) ^ mixed));
            int blend = mixed ^ (mixed + acc) * 891;
            mixed = blend + (next * next - (next - blend));
            // The threshold compares a signed value, so any negative result also takes the first
            // branch, not just 0 to 6.
            if (((next | mixed) ^ next & 0x394) <= 6) {
                mixed += next + acc;
                state = next + (Integer.rotateLeft(acc, next & 31) - (hash + acc));
            } else {
                state = next ^ hash * mixed;
            }
            String raw = tokens[index];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 21) + state ^ mixed) & 31);
            Integer previous = counts.get(key);
            counts.put(key, (previous == null ? 0 : previous) + 1);
        }
        return counts;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces whose ends come from the mixing state.
     * Joined back together, the pieces equal that prefix: a 70-character string loses its last 6
     * characters.
     */
    public String[] splitChunks(String input) {
        int mixed = seed;
        int state = Integer.reverse(mixed) ^ 0x970768;
        int acc = 9897832;
        // Null becomes the empty string, giving limit 0 and an empty array.
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            state -= Integer.lowestOneBit(state) ^ mixed;
            int step = mixed - (mixed * state ^ acc + ch);
            int product;
            int mask;
            if (Integer.rotateLeft(state, seed & 31) < 13) {
                acc = ((acc | state) ^ state & 0x306) - Integer.rotateLeft(step, ch & 31);
                product = step * step;
                mask = (seed | step) ^ step & 0x1d9;
            } else {
                product = state | acc;
                mask = state & 0x11a;
            }
            mixed = step ^ (product ^ mask);
            acc -= (state << (mixed & 31)) + ((state | acc) ^ state & 0x370);
            int[] parts = new int[]{(acc | mixed) ^ acc & 0x82, (acc + ch) * 53};
            for (int part = 0; part < 2; part++) {
                acc += parts[part] + state;
            }
            current.append(ch);
            // A piece ends after the current character when bits 0 and 2 of the mixed value are
            // both clear (mask 5). The character is appended first, so no piece is empty.
            if (((Integer.rotateLeft(acc, 29) + state ^ mixed) & 5) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes trailing characters that did not end on a boundary. The length check avoids
        // adding an empty string when the last character already closed a piece.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[0]);
    }

    /**
     * Mixes first and second with seed, then runs Euclid on two positive longs derived from the
     * inputs and returns the gcd XORed with the mixing terms.
     */
    public long gcdLongMix(int first, int second) {
        int mixed = first ^ second ^ seed;
        int state = Integer.reverse(mixed) ^ 0x9706c7;
        int acc = mixed ^ Integer.rotateLeft(9897671, state & 31) + (Integer.reverse(state) ^ state);
        if (Integer.rotateLeft(acc, seed & 31) >= first) {
            acc = acc + (Integer.highestOneBit(first) ^ acc) + ((0x9706c7 | first) ^ 5);
        } else {
            state ^= Integer.rotateRight(acc, acc & 31);
        }
        int folded = acc ^ Integer.rotateLeft(9897671, acc & 31);
        int blend = state + ((folded ^ state) + seed * folded);
        int spread = blend + blend - (folded ^ Integer.lowestOneBit(9897671));
        // spread - spread is 0, so shift is 0 and offset equals spread. That makes left below
        // equal to |first| + 1.
        int difference = spread - spread;
        int shift = difference & 31;
        int offset = (spread >> shift) - Integer.rotateRight(difference, shift);
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative. The +1 keeps both operands at least 1, so the first divisor is
        // never zero.
        long left = Math.abs((long) first) + (difference & 0xff) + 1L;
        long right = Math.abs((long) second) + (offset & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = left;
            left = right;
            // left is the divisor just moved in. Once it reaches zero, previous holds the gcd.
            // Tracing 12 and 8: (12,8) becomes (8,4), then (4,0), returning 4 XORed with the
            // mixing terms.
            if (left == 0L) {
                return previous ^ (difference ^ Integer.rotateLeft(offset, 6) ^ spread);
            }
            // Both operands stay nonnegative, so the remainder is nonnegative and smaller than
            // left, which guarantees the loop ends.
            right = previous % left;
        }
    }

    /**
     * Applies the same cutting rule as splitChunks with different mixing, and returns the
     * ArrayList itself instead of copying it to an array.
     */
    public List<String> splitChunksList(String input) {
        int mixed = seed;
        int state = Integer.reverseBytes(mixed) ^ 0x9704fd;
        int acc = 9897213;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            mixed ^= mixed - acc;
            int step = acc ^ acc - seed;
            int spun = state ^ Integer.rotateLeft(state, step & 31) - state * ch;
            state = spun + (spun - seed + (Integer.lowestOneBit(seed) ^ mixed));
            acc = step - (mixed * state - (Integer.reverseBytes(state) ^ mixed));
            for (int round = 4; round > 0; round--) {
                mixed ^= Integer.lowestOneBit(mixed) ^ acc ^ acc * ch;
                state ^= mixed - state;
            }
            current.append(ch);
            // The mask 5 test matches splitChunks: a piece closes when bits 0 and 2 of the mixed
            // value are both clear.
            if (((Integer.rotateLeft(acc, 27) + state ^ mixed) & 5) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Walks the first 64 characters backwards, so the pieces hold reversed text. For "abc" the
     * pieces are cut from "cba", and joining them gives the reversed prefix.
     */
    public String[] splitReversed(String input) {
        int mixed = seed;
        int state = Integer.reverse(mixed) ^ 0x970697;
        int acc = 9897623;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // limit - 1 - index counts back from the end of the capped prefix, not from the end of
            // the string. In a 70-character input, characters 63 down to 0 are read and 64 to 69
            // are skipped.
            char ch = text.charAt(limit - 1 - index);
            int step = acc ^ (state << (state & 31)) + (Integer.highestOneBit(acc) ^ state);
            int blend = mixed + (seed + state) * 557;
            // state * step is a wrapping product, so this branch depends on overflow as well as on
            // the signs of the operands.
            if (state * step < state) {
                acc = step + (Integer.reverse(blend) ^ state);
                int sum = acc + blend;
                state -= sum * 37 - sum * 791;
            } else {
                acc = (state | ch) ^ state & 0x203;
            }
            mixed = blend + Integer.rotateLeft(state, ch & 31);
            current.append(ch);
            // A single bit decides the cut: any even mixed value closes the piece, unlike the
            // two-bit mask in splitChunks.
            if (((Integer.rotateLeft(acc, 7) + state ^ mixed) & 1) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[0]);
    }

    /**
     * Returns running-total longs like foldToLongs. Here each element's value enters the mixing
     * through the chosen shift and through the multiplication into mixed.
     */
    public long[] accumulateLongs(int[] values) {
        int mixed = seed;
        int state = Integer.reverseBytes(mixed) ^ 0x9704f1;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[limit];
        long total = 0L;
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            int step;
            // rotateRight(mixed, 17) equals 1 only when mixed is 131072, which is 1 rotated left
            // by 17. The else branch runs for that single value.
            if (Integer.rotateRight(mixed, 17) != 1) {
                // value & 31 picks a shift from 0 to 31. For example, value 35 shifts by 3.
                int shift = value & 31;
                step = state + ((9897201 >>> shift) - Integer.rotateLeft(state, shift));
            } else {
                step = state ^ mixed + 1;
            }
            int folded = (Integer.lowestOneBit(step) ^ mixed) - (seed ^ mixed);
            mixed -= value * mixed;
            Integer.rotateLeft(9897201, mixed & 31);
            int bias = 0x9704f1 | folded;
            for (int round = 0; round < 3; round++) {
                mixed -= (Integer.lowestOneBit(folded) ^ mixed) - bias;
            }
            state = folded - (Integer.rotateRight(folded, mixed & 31) + (folded + 9897201) * 837);
            // The low half of each packed term is the same constant. Only the high half varies,
            // through state and mixed.
            total -= (long) (Integer.rotateLeft(9897201, 17) - state ^ mixed) << 32 ^ 9897201 & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Hashes one int with seed in a single straight pass, without loops.
     */
    public int mixInt(int value) {
        int folded = seed ^ value;
        int state = Integer.reverse(folded) ^ 0x9707a9;
        int spun = Integer.rotateLeft(state, folded & 31) - (state >> 9);
        int scaled = 0x9707a9 ^ state * 9897897;
        int step = state - (spun - value + (spun + scaled) * 775);
        // Under wrapping arithmetic, step + (spun - step) is just spun.
        int blend = step + (spun - step);
        // The second expression is used only when scaled + seed wraps to exactly 0.
        int result = scaled + seed != 0
                ? spun + (((blend | scaled) ^ blend & 0x338) - ((value | blend) ^ blend & 0x10))
                : spun ^ (spun + spun) * 437 + (blend + seed);
        return Integer.rotateLeft(scaled + seed * scaled, 5) - blend ^ result;
    }

    /**
     * Returns running-total longs like foldToLongs, with a branch on the sign relation of mixed
     * and state.
     */
    public long[] accumulateLongsAlt(int[] values) {
        int mixed = seed;
        int state = Integer.bitCount(mixed) ^ 0x9704d8;
        int acc = 9897176;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[limit];
        long total = 0L;
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            // (mixed ^ state) < 1 holds when the two are equal (XOR 0) or when their sign bits
            // differ (XOR negative).
            if ((mixed ^ state) < 1) {
                state -= mixed * value - Integer.rotateRight(mixed, seed & 31);
            } else {
                mixed ^= (mixed | mixed) ^ mixed & 0x2e1;
            }
            acc -= mixed * state ^ (Integer.highestOneBit(acc) ^ state);
            int step = ((state | acc) ^ acc & 0xb9) - (mixed + acc) * 887;
            // Each pass recomputes acc from mixed shifted by seed's low five bits, so the final
            // acc depends on mixed as it stood at the start of the last pass.
            for (int round = 4; round > 0; round--) {
                acc = mixed << (seed & 31);
                mixed += step - acc;
            }
            state = step + ((value | step) ^ step & 0x183 ^ Integer.rotateRight(step, seed & 31));
            total -= (long) (Integer.rotateLeft(acc, 20) - state ^ mixed) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Builds a mixed int for each of the first 32 values into a new array and sorts that array.
     * values is only read and is left unchanged.
     */
    public int[] sortedCopy(int[] values, boolean descending) {
        int mixed = seed;
        int state = Integer.bitCount(mixed) ^ 0x97056e;
        int acc = 9897326;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[limit];
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            for (int round = 0; round < 4; round++) {
                acc ^= (acc + value) * 501 - (state + mixed);
                mixed ^= (mixed + round) * 485;
            }
            int shift = value & 31;
            state = Integer.rotateLeft(acc, shift);
            mixed -= (acc >> shift) + Integer.rotateRight(state, acc & 31);
            acc ^= Integer.lowestOneBit(value) ^ state ^ acc + acc;
            // By precedence this is (rotateLeft(acc, 29) + state) ^ mixed.
            result[index] = Integer.rotateLeft(acc, 29) + state ^ mixed;
        }
        // Selection sort. Each pass finds the smallest entry from position onward (largest when
        // descending) and swaps it into place. The strict comparison keeps the earliest of equal
        // entries as best. Ascending [5, 2, 9]: 2 swaps to the front giving [2, 5, 9], then 5 and
        // 9 stay.
        int position = 0;
        while (position < limit) {
            int next = position + 1;
            int best = position;
            for (int candidate = next; candidate < limit; candidate++) {
                boolean better = descending ? (result[candidate] > result[best]) : (result[candidate] < result[best]);
                if (better) {
                    best = candidate;
                }
            }
            // When no better entry exists, best equals position and the exchange leaves the array
            // unchanged.
            int swap = result[position];
            result[position] = result[best];
            result[best] = swap;
            position = next;
        }
        return result;
    }

    /**
     * Produces one byte per input byte, up to 32, from state keyed by key and seed. A null array
     * yields an empty array.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int state = key ^ seed;
        int mix = Integer.reverse(state) ^ 0x97050f;
        int acc = 9897231;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[limit];
        for (int index = 0; index < limit; index++) {
            byte value = data[index];
            for (int round = 3; round > 0; round--) {
                mix -= Integer.rotateRight(state, seed & 31);
                state -= acc;
            }
            // value & 31 on a signed byte uses its low five bits, so -1 shifts by 31 and 32 shifts
            // by 0.
            state ^= mix >>> (value & 31);
            mix += (acc ^ state) - (mix + mix) * 869;
            // acc - acc is 0, so this reduces to acc ^= acc + state.
            acc ^= acc + state - (acc - acc);
            // The cast keeps only the low 8 bits of the mixed int.
            result[index] = (byte) (Integer.rotateLeft(acc, 13) + mix ^ state);
        }
        return result;
    }

    /**
     * Works like gcdLongMix, but both Euclid operands get a mixed byte added. left uses spread &
     * 0xff and right uses acc & 0xff, each from 0 to 255, plus 1.
     */
    public long gcdOfMixed(int first, int second) {
        int mixed = first ^ second ^ seed;
        int state = Integer.reverseBytes(mixed) ^ 0x9704f0;
        int shift = first & 31;
        int acc = 9897200 + (mixed * mixed - (mixed >> shift));
        int step = (Integer.lowestOneBit(state) ^ mixed) - Integer.rotateLeft(mixed, shift);
        // step + acc <= acc is a signed, wrapping test. It holds when step is nonpositive without
        // overflow, or when a positive step makes the sum wrap negative.
        if (step + acc <= acc) {
            acc ^= (step ^ acc) - (state + first);
            state -= (state + acc) * 809;
        } else {
            step -= Integer.reverse(step) ^ acc ^ acc - state;
        }
        // Masking with 3 maps the product to 0 to 3 even when it is negative. For example, -5 & 3
        // is 3.
        switch (state * acc & 3) {
            case 0 -> state += acc - step;
            case 1 -> step = step + seed ^ step - step;
            case 2 -> step -= (state | acc) ^ state & 0xde;
            case 3 -> step ^= (seed + step) * 587 + (step + step);
            default -> step += acc * first - (acc << (state & 31));
        }
        int shifted = step + (step >> (state & 31) ^ (seed ^ state));
        int spread = shifted + (Integer.rotateLeft(shifted, shift) + (seed + state) * 381);
        long left = Math.abs((long) first) + (spread & 0xff) + 1L;
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = left;
            left = right;
            // Tracing 9 and 6: (9,6) becomes (6,3), then (3,0), giving gcd 3 before the XOR with
            // the mixing terms.
            if (left == 0L) {
                return previous ^ (Integer.rotateLeft(acc, 31) ^ spread ^ state);
            }
            right = previous % left;
        }
    }

    /**
     * Builds one mixed int per position, at most 32, and insertion-sorts them into the returned
     * array.
     */
    public int[] insertionSorted(int[] values, boolean descending) {
        int mixed = seed;
        int state = Integer.reverse(mixed) ^ 0x97080c;
        int acc = 9897996;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[limit];
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            Integer.rotateRight(acc, mixed & 31);
            Integer.rotateRight(acc, value & 31);
            for (int round = 0; round < 4; round++) {
                state ^= acc - acc ^ (Integer.reverse(mixed) ^ acc);
            }
            int step = mixed + (Integer.rotateLeft(state, acc & 31) + (Integer.lowestOneBit(seed) ^ state));
            for (int round = 4; round > 0; round--) {
                acc += (seed + step) * 659 - (Integer.highestOneBit(acc) ^ state);
                state -= Integer.rotateLeft(state, seed & 31);
            }
            acc ^= Integer.lowestOneBit(acc) ^ state;
            int blend = step + (state + seed);
            state ^= (seed + blend) * 145 - (acc + acc);
            mixed = (acc >>> (blend & 31)) + (acc + state);
            result[index] = Integer.rotateLeft(acc, 9) ^ mixed ^ state;
        }
        // Insertion sort. Each entry is lifted out, and earlier entries that are greater (less,
        // when descending) shift up one slot. The strict test stops at equal values, so ties keep
        // their order. Ascending [4, 1, 3]: 1 moves to the front giving [1, 4, 3], then 3 passes 4
        // giving [1, 3, 4].
        for (int position = 1; position < limit; position++) {
            int current = result[position];
            int slot = position - 1;
            while (slot >= 0) {
                boolean shiftUp = descending ? (result[slot] < current) : (result[slot] > current);
                if (!shiftUp) {
                    break;
                }
                result[slot + 1] = result[slot];
                slot--;
            }
            // slot + 1 is the first position whose left neighbour did not shift, or 0 when every
            // earlier entry shifted.
            result[slot + 1] = current;
        }
        return result;
    }

    public int mixCounter(int value) {
        int folded = seed ^ value;
        int acc = 9897864;
        // folded ^ folded is 0, so the last term adds nothing to state.
        int state = Integer.reverse(folded) ^ 0x970788 ^ (9897864 + value) * 895 + (folded ^ folded);
        int spread = state + (Integer.bitCount(seed) ^ state);
        int step = spread - (Integer.rotateLeft(spread, seed & 31) + spread * folded);
        if ((9897864 + folded & 3) == 1) {
            Integer.highestOneBit(folded);
        }
        int last = 0;
        // Each pass overwrites last, so only the final pass's value reaches the result. That value
        // is computed from acc after three updates.
        for (int round = 4; round > 0; round--) {
            last = acc + seed + (step ^ value);
            acc += seed * step;
        }
        return Integer.rotateLeft(acc, 19) - step ^ last;
    }

    /**
     * Spreads weight over five buckets. Each of the first 64 characters adds 1 to 4 to one bucket,
     * so the buckets sum to between limit and 4 times limit. Empty or null input gives five zeros.
     */
    public int[] bucketCounts(String input) {
        int state = Integer.bitCount(seed) ^ 0x970666;
        int acc = 9897574;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int step = acc * seed ^ state + acc + (state << (ch & 31));
            int shift = state & 31;
            // shift is state & 31, and the trailing & 3 keeps the selector between 0 and 3 even
            // for a negative shifted state.
            switch (state >> shift & 3) {
                case 0 -> acc += Integer.lowestOneBit(seed) ^ step;
                case 1 -> step *= acc;
                case 2 -> acc -= Integer.rotateLeft(acc, step & 31) - (Integer.bitCount(seed) ^ state);
                default -> step += Integer.rotateLeft(state, shift);
            }
            acc = acc & 0x395 ^ (acc | step);
            // Clearing the sign bit before % 5 keeps the index between 0 and 4. For example, a
            // mixed value of -1 becomes Integer.MAX_VALUE, whose remainder is 2. The weight is
            // (state & 3) + 1, so a state of 6 adds 3.
            buckets[((step ^ Integer.rotateLeft(acc, 24) - state) & Integer.MAX_VALUE) % 5] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Uses the same insertion sort as insertionSorted over a different per-position mix.
     */
    public int[] sortedIntsInsertion(int[] values, boolean descending) {
        int mixed = seed;
        int state = Integer.reverseBytes(mixed) ^ 0x970545;
        int acc = 9897285;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[limit];
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            acc = acc + (Integer.rotateRight(state, seed & 31) + (mixed + mixed) * 99) + (mixed + state);
            for (int round = 3; round > 0; round--) {
                state ^= acc * state ^ (acc + state) * 467;
                mixed -= (seed + acc) * 397;
            }
            mixed = Integer.rotateRight(mixed, mixed & 31);
            state ^= seed * state - (Integer.reverseBytes(mixed) ^ state);
            result[index] = Integer.rotateLeft(acc, 4) ^ mixed ^ state;
        }
        for (int position = 1; position < limit; position++) {
            int current = result[position];
            int slot = position - 1;
            while (slot >= 0) {
                // Strict comparisons leave equal entries in their original order.
                boolean shiftUp = descending ? (result[slot] < current) : (result[slot] > current);
                if (!shiftUp) {
                    break;
                }
                result[slot + 1] = result[slot];
                slot--;
            }
            result[slot + 1] = current;
        }
        return result;
    }

    /**
     * Cuts the reversed first 64 characters into pieces at positions chosen by the mixing, not at
     * whitespace. Joining the pieces gives that reversed prefix.
     */
    public String[] splitWords(String input) {
        int mixed = seed;
        int state = Integer.reverse(mixed) ^ 0x970819;
        int acc = 9898009;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int step = acc + (Integer.bitCount(state) ^ mixed);
            int spread = step + (Integer.rotateRight(mixed, mixed & 31) ^ step - state);
            // The character enters through its low five bits. For 'a' (97) the unsigned shift is
            // by 1.
            acc = spread - (spread >>> (ch & 31));
            mixed ^= acc >> (mixed & 31) ^ ((seed | acc) ^ acc & 0x167);
            int spun = state ^ Integer.rotateLeft(state, state & 31) - ((state | mixed) ^ state & 0x1d5);
            state = spun + ((acc | ch) ^ acc & 0x10c ^ ((seed | spun) ^ spun & 0x282));
            current.append(ch);
            // Like splitReversed, one bit decides the cut: an even mixed value closes the piece.
            if (((Integer.rotateLeft(acc, 10) ^ mixed ^ state) & 1) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[0]);
    }

    /**
     * Combines two ints with seed into one int in a fixed number of steps.
     */
    public int mixPairInt(int first, int second) {
        int mixed = second ^ first ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 9897534;
        int state = reversed ^ 0x97063e;
        // state * seed < first is a signed, wrapping comparison. In the else arm mixed - mixed is
        // 0, so state stays unchanged.
        if (state * seed < first) {
            int step = mixed + ((0x97063e ^ first) - (state + seed));
            mixed = step ^ Integer.rotateLeft(step, seed & 31) - (step >>> (seed & 31));
        } else {
            state ^= mixed - mixed;
        }
        for (int round = 4; round > 0; round--) {
            // Neither state nor mixed changes inside this loop, and round takes four distinct
            // values, so at most one pass takes the second arm.
            if ((state ^ mixed) != round) {
                acc ^= acc >>> (first & 31);
            } else {
                acc = acc - mixed ^ (Integer.highestOneBit(seed) ^ state);
            }
        }
        int shifted = state >> (acc & 31);
        int spread = state ^ seed + acc + acc * first;
        int blend = shifted ^ acc * acc - acc * shifted;
        // By precedence the rotated operand is the difference of two XOR-built terms. The rotation
        // is applied before the final XORs with blend and spread.
        return Integer.rotateLeft((spread - first + (Integer.bitCount(spread) ^ blend) ^ acc)
                - (Integer.reverseBytes(seed) ^ blend ^ (blend + spread) * 221), 17) ^ blend ^ spread;
    }

    /**
     * Uses the same trimmed-token-plus-suffix counting as tallyHashedTokens, with a rotation of 22
     * for the suffix.
     */
    public Map<String, Integer> countHashedKeys(String[] tokens) {
        int mixed = seed;
        int state = Integer.bitCount(mixed) ^ 0x97065e;
        int acc = 9897566;
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            String token = tokens[index];
            int hash = token == null ? 0 : token.hashCode();
            // state -= state * acc leaves state at 0 once it is 0.
            state -= state * acc;
            int step = mixed + seed * acc;
            mixed = step ^ acc + step - ((state | state) ^ state & 0x173);
            int shift = hash & 31;
            Integer.rotateRight(mixed, shift);
            for (int round = 0; round < 2; round++) {
                mixed ^= state - mixed ^ state * mixed;
            }
            // mixed ^ mixed is 0, so acc is simply the sum of the two rotations.
            acc = Integer.rotateRight(state, state & 31) + Integer.rotateLeft(acc, shift) - (mixed ^ mixed);
            String raw = tokens[index];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 22) + state ^ mixed) & 31);
            Integer previous = counts.get(key);
            counts.put(key, (previous == null ? 0 : previous) + 1);
        }
        return counts;
    }

    /**
     * Folds the first 64 characters, read from the end of that prefix backwards, into one int
     * keyed by key and seed. Null or empty input returns a value built from the initial state
     * alone.
     */
    public int mixString(String input, int key) {
        int state = key ^ seed;
        int mix = Integer.bitCount(state) ^ 0x97071d;
        int acc = 9897757;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int spun = Integer.reverse(mix) ^ acc;
            mix = state + spun - spun * acc;
            int square = mix * mix;
            int next = acc + (square - ((mix | state) ^ mix & 0x32c));
            int[] parts = new int[]{
                    mix + mix,
                    Integer.reverseBytes(mix) ^ mix,
                    next - state
            };
            // Each pass replaces state, so it ends as mix rotated right by parts[2] & 31. parts[0]
            // and parts[1] do not reach it.
            for (int part = 0; part < 3; part++) {
                state = Integer.rotateRight(mix, parts[part] & 31);
            }
            acc = next - square;
            // The character enters the state only here, through its low five bits as a shift
            // amount.
            state -= Integer.rotateLeft(state, acc & 31) + (state >> (ch & 31));
        }
        return Integer.rotateLeft(acc, 12) + mix ^ state;
    }

    /**
     * Runs value through a new MixHasher4 on every call and folds that result with seed. The
     * outcome here depends on whatever the helper returns.
     */
    public int mixWithHelper(int value) {
        int hashed = new MixHasher4().mixInt(value);
        int folded = seed ^ hashed;
        int state = Integer.bitCount(folded) ^ 0x97077f;
        int step = folded ^ folded - hashed;
        // The first arm runs only when step exactly equals (0x97077f | seed) ^ 0x201.
        if (((0x97077f | seed) ^ 0x201) == step) {
            int sum = state + (Integer.rotateRight(9897855, seed & 31) + (state + step));
            state = sum - (sum ^ sum);
        } else {
            step = step + state + step * hashed;
        }
        // state - state is 0, so base is the constant itself.
        int base = 9897855 + (state - state);
        return Integer.rotateLeft((hashed + step) * 719 - state * base ^ base, 5) - state ^ step;
    }

    /**
     * Byte transform like transformBytes, with a four-way switch on step plus the byte choosing
     * which accumulator changes. Output length is the smaller of the input length and 32.
     */
    public byte[] transformBytesAlt(byte[] data, int key) {
        int state = key ^ seed;
        int mix = Integer.reverseBytes(state) ^ 0x9705f5;
        int acc = 9897461;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[limit];
        for (int index = 0; index < limit; index++) {
            byte value = data[index];
            int spun = acc ^ mix >>> (mix & 31);
            int step = state + (state + mix - (spun ^ spun));
            int blend = spun ^ (mix + spun) * 769 - (spun + spun);
            // By precedence this is (step + value) & 3, always between 0 and 3, and a negative
            // byte still selects a valid arm.
            switch (step + value & 3) {
                case 0 -> step -= (Integer.bitCount(value) ^ blend) + ((blend | step) ^ blend & 0x1e3);
                case 1 -> blend -= ((step | step) ^ step & 0x3e) - (seed ^ step);
                case 2 -> mix += (Integer.reverse(seed) ^ mix) - ((mix | value) ^ mix & 0x281);
                case 3 -> step = (step << (seed & 31)) + (mix ^ value);
                default -> {
                    mix -= seed;
                    mix += (step | value) ^ step & 0x249;
                }
            }
            int shift = value & 31;
            acc = blend + (step + step ^ Integer.rotateRight(blend, shift));
            state = step + Integer.rotateLeft(step, shift);
            for (int round = 4; round > 0; round--) {
                acc = (acc ^ ((acc + acc) * 421 ^ state + acc)) + (mix + mix) * 595;
            }
            // The cast keeps the low 8 bits, one output byte per input byte.
            result[index] = (byte) (Integer.rotateLeft(acc, 20) + mix ^ state);
        }
        return result;
    }

    /**
     * Produces min(64, max(0, length)) packed longs. A negative length gives an empty list and 100
     * gives 64. length also seeds state, so lists for 10 and 11 can differ from their first
     * element.
     */
    public List<Long> generateLongs(int length) {
        int state = seed ^ length;
        int mix = Integer.reverse(state) ^ 0x97080e;
        int acc = 9897998;
        List<Long> values = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, length));
        for (int index = 0; index < limit; index++) {
            // remaining counts down to 0 at the last element and feeds the state update, so each
            // value depends on how many elements follow it.
            int remaining = (limit - 1) - index;
            for (int round = 0; round < 3; round++) {
                state ^= (mix << (state & 31)) - ((state | mix) ^ state & 0x9a);
            }
            int step;
            if ((mix ^ state) <= mix) {
                state ^= (Integer.reverseBytes(seed) ^ acc) + mix * mix;
                step = acc - (state - mix);
            } else {
                step = acc ^ Integer.rotateLeft(acc, state & 31) - ((state | state) ^ state & 0x28b);
            }
            mix -= step ^ state;
            acc = step + (Integer.bitCount(mix) ^ step);
            state = (state ^ mix ^ remaining * acc) - seed ^ (Integer.bitCount(acc) ^ mix);
            // High half from the rotated acc, mix and state, low half from acc masked to 32 bits,
            // so a negative acc does not sign-extend.
            long packed = (long) (Integer.rotateLeft(acc, 25) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            values.add(packed);
        }
        return values;
    }

    /**
     * Uses the same selection sort as sortedCopy over a different per-position mix.
     */
    public int[] selectionSorted(int[] values, boolean descending) {
        int mixed = seed;
        int state = Integer.reverseBytes(mixed) ^ 0x9704ee;
        int acc = 9897198;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[limit];
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            mixed ^= acc + mixed + (acc - mixed);
            acc ^= state >>> (state & 31);
            state = (state ^ (state + acc) * 87 + (seed + mixed) * 291) + (((acc | mixed) ^ acc & 0x1d4) - (acc ^ acc));
            for (int round = 3; round > 0; round--) {
                acc ^= (acc + state) * 287;
                state ^= mixed * state + (Integer.lowestOneBit(mixed) ^ mixed);
            }
            for (int round = 0; round < 4; round++) {
                int step = state - (acc * mixed + ((state | state) ^ state & 0xb7));
                state = step ^ (step ^ round) + (Integer.reverse(seed) ^ acc);
            }
            result[index] = Integer.rotateLeft(acc, 16) - state ^ mixed;
        }
        int position = 0;
        while (position < limit) {
            int next = position + 1;
            int best = position;
            for (int candidate = next; candidate < limit; candidate++) {
                // The strict comparison keeps the earliest of equal entries as best.
                boolean better = descending ? (result[candidate] > result[best]) : (result[candidate] < result[best]);
                if (better) {
                    best = candidate;
                }
            }
            int swap = result[position];
            result[position] = result[best];
            result[best] = swap;
            position = next;
        }
        return result;
    }

    /**
     * Mixes one int with seed, with a three-way switch choosing whether folded, step or acc is
     * rewritten before the final blend.
     */
    public int mixValue(int value) {
        int folded = seed ^ value;
        int state = Integer.reverseBytes(folded) ^ 0x9705da;
        int acc = 9897434;
        int step = state - (folded * seed ^ ((state | value) ^ state & 0x136));
        switch (9897434 * value & 3) {
            case 0 -> folded = (step + seed) * 287;
            case 1 -> step = folded ^ value;
            default -> acc = 9897434 - ((step | seed) ^ step & 0x16a ^ step << 26);
        }
        int spread = (seed + acc) * 967 + Integer.rotateRight(acc, folded & 31);
        // spread ^ spread cancels out, so blend is reverseBytes(acc).
        int blend = Integer.reverseBytes(acc) ^ spread ^ spread;
        return blend - ((blend + acc) * 149 ^ (seed + acc) * 365) ^ Integer.rotateLeft(acc, 27) + step;
    }

    /**
     * Like bucketCounts with nine buckets, reading the first 64 characters from the end of that
     * prefix backwards.
     */
    public int[] bucketCountsNine(String input) {
        int mixed = seed;
        int state = Integer.bitCount(mixed) ^ 0x9707d7;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[9];
        for (int index = 0; index < limit; index++) {
            int step = state ^ (9897943 + mixed) * 903 + (text.charAt(limit - 1 - index) + 9897943) * 799;
            for (int round = 2; round > 0; round--) {
                if ((seed + mixed) * 49 <= round) {
                    mixed = Integer.rotateLeft(step, step & 31);
                } else {
                    mixed ^= mixed - round;
                }
            }
            int spread = step ^ (9897943 >> (step & 31)) + (mixed + seed);
            state = spread ^ ((spread | seed) ^ spread & 0x2fc);
            int shifted = mixed - (mixed + 9897943) * 201;
            mixed = shifted - (Integer.bitCount(seed) ^ shifted);
            // Clearing the sign bit before % 9 keeps the index between 0 and 8. Each character
            // adds a weight from 1 to 4.
            buckets[((Integer.rotateLeft(9897943, 4) + state ^ mixed) & Integer.MAX_VALUE) % 9] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Combines two ints with seed through a four-pass loop and one closing blend.
     */
    public int mixPairSecond(int first, int second) {
        int mixed = second ^ first ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 9897160;
        int state = bits ^ 0x9704c8;
        for (int round = 4; round > 0; round--) {
            // The comparison is signed: if acc turns negative, (Integer.bitCount(acc) ^ acc) can
            // sit above or below it depending on its low bits.
            if ((Integer.bitCount(acc) ^ acc) < acc) {
                state ^= Integer.lowestOneBit(acc) ^ mixed;
            } else {
                acc = ((state | acc) ^ state & 0x4b) + acc * mixed;
            }
        }
        int step = acc + (first ^ mixed ^ Integer.rotateLeft(mixed, first & 31)) - (mixed + state - (state + state));
        int blend = Integer.reverseBytes(state) ^ step ^ state;
        return mixed ^ Integer.rotateLeft(step, 21) - blend;
    }

    /**
     * Produces up to 64 packed longs with the same length clamp as generateLongs.
     */
    public List<Long> generateLongsAlt(int length) {
        int state = seed ^ length;
        int mix = Integer.reverseBytes(state) ^ 0x970466;
        int acc = 9897062;
        List<Long> values = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, length));
        for (int index = 0; index < limit; index++) {
            int step = acc - ((mix + mix) * 671 - (state >> (acc & 31)));
            for (int round = 0; round < 2; round++) {
                step -= state ^ step ^ mix - state;
                state -= mix * step + (state ^ round);
            }
            // step - step is 0, so state restarts at 0 for every element and contributes 0 to the
            // high half of the packed value.
            state = step - step;
            acc = step + (Integer.lowestOneBit(seed) ^ step);
            long packed = (long) (Integer.rotateLeft(acc, 3) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            values.add(packed);
        }
        return values;
    }

    /**
     * Combines two ints with seed using rotations and shifts set by the low five bits of first.
     */
    public int mixPairThird(int first, int second) {
        int mixed = second ^ first ^ seed;
        int state = Integer.reverseBytes(mixed) ^ 0x970654;
        int acc = 9897556;
        for (int round = 2; round > 0; round--) {
            // state * acc == state holds when state * (acc - 1) wraps to 0, for example when acc
            // is 1 or state is 0.
            if (state * acc == state) {
                acc = acc & 0x163 ^ (seed | acc) ^ (state + mixed) * 437;
            } else {
                state += Integer.rotateLeft(state, mixed & 31);
            }
        }
        int shift = first & 31;
        int spread = mixed >> shift ^ (acc + acc) * 857;
        int difference = mixed - Integer.rotateLeft(mixed, shift);
        int sum = acc + (difference >> shift ^ Integer.rotateLeft(spread, spread & 31));
        int blend = Integer.rotateLeft(spread, seed & 31) ^ (spread & 0x3e3 ^ (seed | spread));
        return difference ^ Integer.rotateLeft(sum, 27) + blend;
    }

    /**
     * Folds the first 32 longs into one packed long. A null array gives a value from the initial
     * state alone.
     */
    public long checksumLongsAlt(long[] values) {
        int mixed = seed;
        int state = Integer.bitCount(mixed) ^ 0x9704e3;
        int acc = 9897187;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < limit; index++) {
            long value = values[index];
            // XORing the upper half into the lower gives one int that depends on all 64 bits.
            int folded = (int) (value ^ (value >>> 32));
            int step = acc - (acc + mixed) * 957;
            int spread = step + folded ^ step - folded;
            int blend = spread ^ spread * mixed;
            acc = step - ((blend + folded) * 179 + (step ^ step));
            // The product masked with 3 is always between 0 and 3, whatever its sign.
            switch (mixed * folded & 3) {
                case 0 -> blend ^= acc + mixed;
                case 1 -> acc ^= (Integer.bitCount(folded) ^ mixed) - (Integer.bitCount(mixed) ^ blend);
                case 2 -> acc ^= blend ^ acc;
                case 3 -> mixed ^= Integer.rotateRight(acc, blend & 31);
                default -> mixed += ((blend | folded) ^ blend & 0x3b2) - Integer.rotateRight(acc, folded & 31);
            }
            state = blend - (mixed - blend ^ Integer.rotateRight(mixed, seed & 31));
        }
        return (long) (Integer.rotateLeft(acc, 22) - state ^ mixed) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds one mixed int per input value, at most 32, and selection-sorts them as sortedCopy
     * does.
     */
    public int[] selectionSortedAlt(int[] values, boolean descending) {
        int mixed = seed;
        int state = Integer.bitCount(mixed) ^ 0x970720;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[limit];
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            for (int round = 4; round > 0; round--) {
                // Rotating by 0 returns the constant unchanged, so each pass adds the same amount
                // and the four passes add it four times.
                state = state + Integer.rotateRight(9897760, 0) + (seed ^ 0x970720);
            }
            int step = state ^ (mixed + value) * 37;
            state = step - ((Integer.lowestOneBit(step) ^ 0x970720) + (step - step)) + (mixed + (9897760 + mixed));
            Integer.rotateRight(state, seed & 31);
            for (int round = 0; round < 4; round++) {
            }
            // The input value enters twice here: as a multiplier of state and, through its low
            // five bits, as the shift of the constant.
            mixed = state * value ^ 9897760 >> (value & 31);
            result[index] = Integer.rotateLeft(9897760, 12) - state ^ mixed;
        }
        int position = 0;
        while (position < limit) {
            int next = position + 1;
            int best = position;
            for (int candidate = next; candidate < limit; candidate++) {
                boolean better = descending ? (result[candidate] > result[best]) : (result[candidate] < result[best]);
                if (better) {
                    best = candidate;
                }
            }
            int swap = result[position];
            result[position] = result[best];
            result[best] = swap;
            position = next;
        }
        return result;
    }

    /**
     * Like bucketCounts with eight buckets, reading the first 64 characters from the end of that
     * prefix backwards.
     */
    public int[] bucketCountsEight(String input) {
        int mixed = seed;
        int state = Integer.reverse(mixed) ^ 0x97059d;
        int acc = 9897373;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[8];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int step = state ^ acc + acc;
            int spread = step - (Integer.rotateLeft(mixed, ch & 31) ^ step - ch);
            for (int round = 2; round > 0; round--) {
                if ((Integer.bitCount(mixed) ^ mixed) >= 1) {
                    mixed = Integer.reverse(seed) ^ spread;
                } else {
                    mixed ^= Integer.reverseBytes(acc) ^ acc ^ (seed + acc) * 417;
                }
            }
            int next = acc - (mixed + acc) * 735;
            state = spread ^ (next + next) * 887;
            acc = next - ((next + seed) * 655 - (seed ^ state));
            // After the sign bit is cleared, % 8 keeps the low three bits, an index from 0 to 7.
            // Each character adds a weight from 1 to 4.
            int slot = ((Integer.rotateLeft(acc, 15) + state ^ mixed) & Integer.MAX_VALUE) % 8;
            buckets[slot] += (state & 3) + 1;
        }
        return buckets;
    }
}
