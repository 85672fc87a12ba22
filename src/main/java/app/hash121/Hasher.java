/*
 * Scrambles ints, longs, doubles, bytes, strings, string arrays, int grids and string maps into
 * hashes, sorted hash arrays, tagged keys, text chunks and bin counts, each as a deterministic
 * function of the arguments and the seed field. The routines do not call one another. Each one
 * keeps its working lanes (state, acc, mix and similar) in locals, so calls share nothing but
 * seed, and no method writes seed or salt. Null inputs are read as empty, and work is capped at 16
 * by 16 cells, 32 elements or 64 characters. At the end, each routine folds its lanes into the
 * return value with rotations, XOR and addition.
 */
package app.hash121;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import transform.IntTransform;

/**
 * Deterministic mixing routines over ints, strings, arrays and maps, all driven by {@link #seed}.
 */
public final class Hasher {

    /**
     * Each routine reads this field at call time, so assigning a new value changes every later
     * result; the class itself never reassigns it, and every new instance starts from this same
     * value.
     */
    public int seed = 518063;
    public final long salt;

    /**
     * Assigns only salt; seed keeps its field initializer, so two freshly built Hashers give
     * identical results for identical arguments.
     */
    public Hasher() {
        salt = 291219041L;
    }

    /** Folds up to 16x16 grid cells, row by row, into a 64-bit hash. */
    public long hashGrid(int[][] grid) {
        // state starts at seed and mix at its bit reversal; acc is a separate lane. All three
        // advance per cell, so the hash depends on the order of the cells as well as their values,
        // and swapping two cells generally changes it.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 291219311;
        int mix = reverse ^ 0x115ba76f;
        // A null grid gives zero rows, so only the starting lanes are folded into the result. Rows
        // past 16 are ignored: a 20-row grid contributes rows 0 to 15 only.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            // A null row leaves the lanes untouched, so {r0, null, r2} hashes like {r0, r2}, and
            // an empty row does the same. Rows may be ragged; each is capped at 16 cells on its
            // own.
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][col];
                    // Java binds & before ^ and ^ before |, so (acc | state) ^ acc & 0x2bc means
                    // (acc | state) ^ (acc & 0x2bc). The masked terms throughout this class read
                    // the same way.
                    int base = state + (((acc | state) ^ acc & 0x2bc) - (Integer.highestOneBit(acc) ^ state));
                    int current = seed;
                    // acc moves by the difference between mix ^ seed and seed, read fresh from the
                    // field. It sees the cell value only through mix and state, which earlier
                    // cells have already changed.
                    acc = acc - current + (mix ^ current);
                    // This is where the cell value enters, through subtraction and OR against
                    // base. Wrapping int arithmetic applies, so large cells overflow silently
                    // rather than fail.
                    int folded = base - (base - value ^ ((base | value) ^ base & 0x3ca));
                    // The rotation distance comes from folded's own low five bits, so it depends
                    // on the data; & 0x1f keeps it within 0..31.
                    state = folded ^ Integer.rotateRight(folded, folded & 0x1f);
                    // Masking with 3 gives 0..3. Value 0 subtracts from state, 1 XORs into mix, 2
                    // subtracts a product from mix and 3 multiplies mix, so exactly one update
                    // runs per cell.
                    int branch = (mix ^ state) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                if (branch != 3) {
                                    state = ((seed | mix) ^ mix & 0x1b0) + (Integer.reverse(mix) ^ mix);
                                } else {
                                    mix = (mix + acc) * 343;
                                }
                            } else {
                                mix -= (acc >> (state & 0x1f)) - (acc + mix) * 317;
                            }
                        } else {
                            mix ^= Integer.highestOneBit(seed) ^ mix ^ state * mix;
                        }
                    } else {
                        state -= mix - acc + (acc + acc);
                    }
                }
            }
        }
        // The high 32 bits hold (rotateLeft(acc, 17) + mix) ^ state and the low 32 hold acc.
        // Masking with 0xffffffffL stops acc's sign from spreading into the high half, and the
        // shifted part has zero low bits, so the XOR simply joins the halves. Example: high part 1
        // and acc -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 17) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Mixes up to 32 ints and orders the results with a selection sort. */
    public int[] sortInts(int[] values, boolean descending) {
        // Only the number of set bits in seed sets the starting mix, so seeds with equal bit
        // counts start alike; seed itself is still read inside the loop.
        int bitCount = Integer.bitCount(seed);
        int acc = 291219534;
        int mix = bitCount ^ 0x115ba84e;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // At most 32 inputs are read. A 40-element array yields a 32-element result, and a
            // null or empty one yields an empty array, which the sort below leaves as it is.
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            // Each input enters with its bytes reversed and stays in mix afterwards, so the value
            // stored for a position depends on every input before it, not on its own value alone.
            mix -= Integer.reverseBytes(values[index]) ^ acc;
            int shifted = acc << ((mix ^ mix) + (acc - acc) & 0x1f);
            acc -= (Integer.reverseBytes(mix) ^ mix) + (seed ^ shifted);
            // Four fixed rounds stir acc with mix and seed. The round count is part of the output
            // definition, so changing it changes every result.
            for (int round = 0; round < 4; round++) {
                acc = acc + (Integer.reverseBytes(mix) ^ mix ^ seed * acc) + ((shifted | mix) ^ shifted & 0x33c);
            }
            // The mixed value is stored, not the input, so the method returns sorted hashes rather
            // than the sorted inputs.
            result[index] = shifted ^ Integer.rotateLeft(acc, 9) ^ mix;
        }
        // Selection sort: for each start, it scans the rest for the smallest value (the largest
        // when descending) and swaps it in. Example ascending on {5, 2, 9}: start 0 finds 2 and
        // gives {2, 5, 9}, then starts 1 and 2 find nothing smaller. With at most 32 elements this
        // costs at most 496 comparisons.
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int candidate = start + 1; candidate < count; candidate++) {
                // The strict comparison keeps the earliest of equal values as best, so ties cause
                // no extra swaps.
                if (descending ? result[candidate] > result[best] : result[candidate] < result[best]) {
                    best = candidate;
                }
            }
            // When best is still start, the element swaps with itself and the array is unchanged.
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /** Mixes a single int with the seed. */
    public int mixInt(int value) {
        // No loop over inputs: the result is a pure function of value and seed, built from a bit
        // count, a multiply by 539 and a rotation whose distance is value's low five bits.
        int mixed = seed ^ value;
        int high = (Integer.bitCount(mixed) ^ 0x115ba6a8) + (291219112 + mixed) * 539;
        // shift is used both to rotate the constant and to shift rotated below. Two values that
        // agree in their low five bits share those distances and differ only through mixed.
        int shift = value & 0x1f;
        int rotated = 0x115ba6a8 ^ Integer.rotateRight(291219112, shift) - (mixed - seed);
        int low = high - ((rotated << shift) - (high ^ mixed));
        int square = mixed + mixed * mixed;
        // remaining counts 3, 2, 1, 0, giving four passes. In the else branch it multiplies
        // square, so on the final pass that branch adds only square ^ low.
        for (int remaining = 3; remaining >= 0; remaining--) {
            // The test compares square - low with low in wrapping arithmetic, so overflow can flip
            // the outcome. Either branch changes square or rotated, but never low.
            if (square - low <= low) {
                square ^= (square ^ square) - Integer.rotateRight(rotated, rotated & 0x1f);
            } else {
                rotated ^= square * remaining + (square ^ low);
            }
        }
        // By precedence this is (rotateLeft(rotated, 1) - low) ^ square.
        return Integer.rotateLeft(rotated, 1) - low ^ square;
    }

    /** Re-keys a map: new key = prefix + old key + hex of the running hash. */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        // The lanes start from seed and its byte reversal. They carry over from entry to entry, so
        // each suffix depends on every earlier key in iteration order.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 291219545;
        int mix = reverseBytes ^ 0x115ba859;
        // The LinkedHashMap keeps output entries in the input's iteration order. The suffixes
        // depend on that order, so the same entries iterated in another order get different
        // suffixes.
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns the empty result before prefix is looked at.
        if (input == null) {
            return result;
        }
        // A null prefix counts as empty, so each new key is just the old key plus its hex suffix.
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so that key is hashed and
            // emitted as the word rather than failing; values are turned into text the same way.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // bitCount(seed) is fixed for the call, but state changes per entry, so the branch
            // taken can differ from one entry to the next.
            if ((Integer.bitCount(seed) ^ state) == 28) {
                acc -= mix * acc + (mix - acc);
                mix ^= Integer.rotateLeft(mix, mix & 0x1f);
            } else {
                state += mix - seed;
            }
            int step = acc - (Integer.rotateRight(state, mix & 0x1f) - (acc + mix));
            mix -= (mix << (step & 0x1f)) - (step >> (seed & 0x1f));
            // The key's hashCode enters state only here, as a rotation distance from its low five
            // bits.
            state -= Integer.rotateLeft(state, hashCode & 0x1f);
            Integer.reverseBytes(step);
            Integer.rotateRight(state, state & 0x1f);
            for (int round = 0; round < 4; round++) {
                mix ^= step << (seed & 0x1f);
            }
            // acc is rebuilt from step, mix and state instead of accumulated, so earlier entries
            // reach it only through those lanes.
            acc = step - (seed * mix - state * step);
            // The suffix is the unpadded lowercase hex of (rotateLeft(acc, 24) + mix) ^ state, one
            // to eight digits long. Example: prefix "p_", key "id" and suffix value 255 give
            // "p_idff". Keys and suffixes are simply joined, so two entries can produce the same
            // new key, and then the later put replaces the earlier value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 24) + mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Counts trimmed strings, each suffixed with a small hex tag from the running hash. */
    public Map<String, Integer> countStrings(String[] items) {
        // The lanes start from seed and its bit count and carry across items, so each item's tag
        // reflects all items before it.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 291219070;
        int mix = bitCount ^ 0x115ba67e;
        // Only the first 32 items count; a null array yields an empty map.
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            int hash;
            // A null item adds hash 0 to the lanes, and below it becomes an empty base key.
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            // Three rounds choose between two updates of acc by comparing the bit-reversed round
            // number with acc. acc is read again each round, so the pattern of branches follows
            // the running state.
            for (int round = 0; round < 3; round++) {
                if ((Integer.reverse(round) ^ acc) != round) {
                    acc = acc * state ^ state + state;
                } else {
                    acc += ((mix | acc) ^ mix & 0x21b) + (mix + acc);
                }
            }
            int folded = acc ^ (acc ^ hash);
            int shift = hash & 0x1f;
            // mix changes only through this arithmetic right shift, so its sign never changes and
            // its magnitude never grows; for example 0x12345678 shifted by 8 becomes 0x00123456.
            mix >>= shift;
            int current = seed;
            // The item's hash reaches state through folded and through shift in mix >> shift; the
            // factor 833 and the self-shift of state spread it across the word.
            state = state + ((folded + current) * 833 + (folded >> (state & 0x1f))) + ((mix >> shift) + (folded + current));
            acc = folded ^ current * state;
            String raw = items[index];
            // The key is the trimmed item followed by a hex tag taken from five hash bits (0..31,
            // written "0" to "1f"). Example: "  apple " with tag 26 becomes "apple1a". Because the
            // tag tracks earlier items, the same word can land under different keys at different
            // positions.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 0x1f);
            // A new key counts 1, and each repeat adds 1. The LinkedHashMap keeps keys in
            // first-seen order, because putting an existing key again does not move it.
            Integer previous = result.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            result.put(key, occurrences);
        }
        return result;
    }

    /** Maps up to 32 ints to mixed ints. */
    public int[] transformInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 291219276;
        int mix = reverseBytes ^ 0x115ba74c;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // The result has the same length as the capped input: null gives an empty array and
        // anything past 32 elements is dropped.
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            Integer.rotateLeft(state, seed & 0x1f);
            // Two rounds fold mix's bit reversal and acc into mix before the input is seen, so mix
            // carries history from all earlier elements.
            for (int round = 0; round < 2; round++) {
                mix += Integer.reverse(mix) ^ acc ^ acc >> (seed & 0x1f);
            }
            // The input enters only here, multiplied by mix with wrapping. An input of 0 still
            // moves acc through the mix - seed term.
            acc = acc - value * mix - (mix - seed);
            mix += mix ^ acc ^ acc * state;
            // state here depends only on its own previous value, shifted right by its own low five
            // bits, so the input reaches the output through acc and mix.
            state ^= state >> (state & 0x1f);
            // By precedence this is (rotateLeft(acc, 28) - mix) ^ state.
            result[index] = Integer.rotateLeft(acc, 28) - mix ^ state;
        }
        return result;
    }

    /** Scales up to 32 doubles by factors derived from their bits. */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 291220032;
        int mix = reverse ^ 0x115baa40;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // Null or empty input gives an empty array; only the first 32 values are scaled.
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern. For values such as
            // 1.0 and 0.5 those bits are all zero, so such inputs produce the same bits here.
            int bits = (int) Double.doubleToLongBits(values[index]);
            // remaining runs 2, 1, 0, three passes. Each pass either XORs in a rotation of mix or
            // scales (acc + state) by 875, depending on a signed comparison against remaining.
            for (int remaining = 2; remaining >= 0; remaining--) {
                acc ^= (Integer.reverse(remaining) ^ acc) < remaining ? Integer.rotateLeft(mix, acc & 0x1f) : (acc + state) * 875;
            }
            int shift = bits & 0x1f;
            int rotated = acc ^ Integer.rotateRight(state, shift);
            // The low bits of the value, through bits and shift, enter acc here, together with a
            // rotation of state and the product (seed + state) * 865.
            acc = rotated - (((bits | rotated) ^ rotated & 0x123) + Integer.rotateLeft(state, shift)) ^ (seed + state) * 865;
            // The factor is ((rotateLeft(acc, 8) ^ state ^ mix) & 0x7f) + 1, in 1..128, divided by
            // |mix| + 1, which is at least 1. mix is never reassigned here, so the divisor is
            // fixed for the call. Example: masked value 4 and mix -3 scale 10.0 by 5/4 to 12.5.
            // The factor is positive and finite, so signs are kept and NaN stays NaN.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /** Spreads weights over 10 bins, one step per character (up to 64). */
    public int[] charHistogram(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 291219265;
        int mix = reverse ^ 0x115ba741;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters count; a null text is read as empty and returns ten zero
        // bins.
        int length = Math.min(text.length(), 64);
        int[] bins = new int[10];
        for (int index = 0; index < length; index++) {
            text.charAt(length - 1 - index);
            int step = state - ((seed + acc) * 973 - ((acc | state) ^ acc & 0x3a2));
            // The product wraps, so (acc + acc) * 459 can fall below 15 even when acc is positive.
            // The else path folds mix into step instead of updating acc and mix.
            if ((acc + acc) * 459 >= 15) {
                acc -= mix + acc;
                mix += mix * acc;
            } else {
                step = step * mix ^ acc - mix;
            }
            // In each of the four rounds, mix is shifted unsigned by step's own low bits, so each
            // round's shift depends on the one before.
            for (int round = 0; round < 4; round++) {
                step += (mix >>> (step & 0x1f)) - ((seed | mix) ^ mix & 0x32e);
            }
            state = step + (mix + acc - Integer.rotateRight(step, acc & 0x1f));
            acc -= seed * mix;
            // Masking with 0x7fffffff clears the sign bit, so % 10 gives a valid bin 0..9, and the
            // weight (mix & 3) + 1 is 1..4. Example: hash 0x80000017 masks to 23, goes to bin 3,
            // and adds 3 when mix & 3 is 2. The bin totals sum to between length and 4 * length.
            bins[((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }
        return bins;
    }

    /** Folds up to 32 longs, last to first, into a 64-bit hash. */
    public long hashLongs(long[] values) {
        // The lanes start from seed and its bit reversal; acc starts from a fixed constant.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 291219824;
        int mix = reverse ^ 0x115ba970;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Null or empty input leaves the starting lanes to be folded; only the first 32 longs
            // are read.
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            // Elements are visited backwards within the first 32. With 40 elements, index 31 comes
            // first and index 0 last, and indexes 32..39 are never read.
            long value = values[count - 1 - index];
            // XOR of the high word into the low word folds all 64 bits into one int, so a change
            // in either half affects folded. The unsigned shift avoids copying the sign bit.
            int folded = (int) (value ^ value >>> 32);
            int step = acc - (Integer.highestOneBit(folded) ^ state);
            int next = mix - (step * mix + Integer.rotateLeft(mix, seed & 0x1f));
            int rotated = step ^ (Integer.rotateRight(step, state & 0x1f) ^ state - step);
            // A signed comparison with state decides whether state absorbs the byte-reversed input
            // and next gets extra bits, or state only adds a rotation of itself by the input's low
            // bits.
            if (Integer.rotateRight(rotated, rotated & 0x1f) >= state) {
                state -= (Integer.reverseBytes(folded) ^ rotated) - (state + state);
                next ^= (Integer.highestOneBit(rotated) ^ rotated) + (Integer.bitCount(rotated) ^ state);
            } else {
                state += Integer.rotateRight(state, folded & 0x1f);
            }
            acc = rotated - (seed + next) * 615;
            // Two rounds. In round 0, next * round is zero, so next reaches acc through the
            // multiplier only in round 1.
            for (int round = 0; round < 2; round++) {
                next = (next >> (seed & 0x1f)) - (acc + acc) * 215;
                acc = acc & 0x2d2 ^ (acc | state) ^ next * round;
            }
            mix = next ^ (acc * state ^ next + state);
        }
        // The layout matches hashGrid: the high half is (rotateLeft(acc, 21) - mix) ^ state and
        // the low half is acc, masked unsigned.
        return (long) (Integer.rotateLeft(acc, 21) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Returns the last index whose running hash equals the target, else -1. */
    public int findMatchIndex(int[] values, int target) {
        // target is mixed into the starting state, so searches for different targets walk
        // different hash sequences. The match below compares target with the running hash, not
        // with the input values.
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int acc = 291219222;
        int mix = bitCount ^ 0x115ba716;
        // A null array, an empty array or one with no match returns -1; only the first 32
        // positions can match.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // This loop runs exactly once.
            for (int round = 0; round < 1; round++) {
                state = state - (Integer.rotateLeft(state, state & 0x1f) ^ (mix ^ acc)) - seed * mix;
            }
            state += (acc + state) * 141 ^ mix - acc;
            // value's low five bits set the shift of acc, and its other bits do not enter acc
            // here.
            int shifted = acc - (acc << (value & 0x1f));
            acc = shifted + (Integer.rotateRight(shifted, mix & 0x1f) + ((shifted | state) ^ shifted & 0x117));
            mix = (seed | state) ^ state & 0x2d7;
            // found is overwritten on each match and the scan goes on, so the last matching index
            // wins. Example: matches at 2 and 7 return 7.
            if ((Integer.rotateLeft(acc, 11) ^ state ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /** Builds up to 64 derived longs. */
    public List<Long> buildLongList(int count) {
        // count is part of the start value, so lists for different counts come from different
        // starting lanes, and a shorter list is not in general a prefix of a longer one.
        int mixed = seed ^ count;
        int reverse = Integer.reverse(mixed);
        int acc = 291219744;
        int mix = reverse ^ 0x115ba920;
        List<Long> result = new ArrayList<>();
        // Negative counts clamp to 0 and large ones to 64: -5 gives an empty list and 100 gives 64
        // entries.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int base = acc + (Integer.reverseBytes(seed) ^ acc);
            int step = base - (Integer.highestOneBit(base) ^ mixed);
            int next = step ^ mixed - mixed - (mixed - step);
            // mixed and mix are never reassigned in this loop, so this test has one outcome for
            // the whole call. On the first path acc is seed + mix for every element; only the else
            // path feeds acc from the previous element.
            if (Integer.rotateRight(mixed, mixed & 0x1f) > 9) {
                acc = seed + mix;
            } else {
                acc = next + (mixed ^ 1);
            }
            // The high half is rotateLeft(acc, 7) ^ mixed ^ mix and the low half is acc masked
            // unsigned, boxed with Long.valueOf for the list.
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 7) ^ mixed ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return result;
    }

    /** Maps up to 32 ints to mixed ints. */
    public int[] mixInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 291219415;
        int mix = bitCount ^ 0x115ba7d7;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // This is a signed comparison, so any negative state ^ mix takes the else path, which
            // subtracts a rotation of acc from mix.
            if ((state ^ mix) >= 18) {
                state = state >> (state & 0x1f) ^ seed + acc;
            } else {
                mix -= Integer.rotateRight(acc, state & 0x1f) - (state >>> (value & 0x1f));
            }
            // step joins the previous acc and mix through a wrapping product, carrying history
            // into this element.
            int step = acc * mix + (mix ^ state);
            int masked = state ^ value;
            int current = seed;
            // acc is rebuilt from state ^ value and step instead of being added to, so earlier
            // elements reach it only through state and step.
            acc = masked - ((step | current) ^ step & 0xb2);
            // >>> binds looser than + and -, so this is (acc >>> (seed & 0x1f)) ^ ((acc ^ acc) +
            // (step ^ value) - (acc >>> (value & 0x1f))).
            mix = acc >>> (current & 0x1f) ^ (acc ^ acc) + (step ^ value) - (acc >>> (value & 0x1f));
            result[index] = Integer.rotateLeft(acc, 8) - mix ^ state;
        }
        return result;
    }

    /** Splits the reversed text (up to 64 chars) into chunks at hash-chosen points. */
    public List<String> splitChunks(String text) {
        int state = seed;
        // acc starts from seed's byte reversal and changes per character; the cut decisions below
        // depend on it.
        int acc = Integer.reverseBytes(state) ^ 0x115ba8ac;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // This reads the first 64 characters backwards, not the last 64: for "abc" the visits
            // are c, b, a.
            char ch = text.charAt(length - 1 - index);
            acc += state ^ Integer.lowestOneBit(acc);
            int rotated = Integer.rotateLeft(291219628, 12) ^ Integer.rotateLeft(acc, acc & 0x1f);
            Integer.rotateRight(rotated, 12);
            Integer.rotateLeft(acc, ch & 0x1f);
            Integer.bitCount(rotated);
            for (int round = 0; round < 4; round++) {
                // Each of the four rounds XORs rotated and its bit count into acc.
                acc ^= Integer.bitCount(rotated) ^ rotated;
            }
            state = rotated - (seed + rotated);
            // The character is added before the cut test, so every chunk ends with the character
            // that triggered its cut, and no chunk is empty.
            builder.append(ch);
            // A cut follows when bit 2 of the hash is clear. Example: reading "abc" as c, b, a
            // with cuts after c and after a gives ["c", "ba"].
            if (((Integer.rotateLeft(291219628, 19) - acc ^ state) & 4) == 0) {
                result.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The last partial chunk is kept only if it is non-empty. An empty text therefore returns
        // an empty list, and the chunks joined together give back the reversed prefix.
        if (builder.length() > 0) {
            result.add(builder.toString());
        }
        return result;
    }

    /** Maps up to 32 bytes to mixed bytes. */
    public byte[] transformBytes(byte[] input, int key) {
        // key is XORed with seed before any mixing, so a key and a seed that share the same XOR
        // give the same bytes.
        int mixed = key ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 291219644;
        int mix = reverse ^ 0x115ba8bc;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            // The byte is sign-extended before the multiply, so 0x80 enters as -128, not 128.
            int scaled = input[index] * mix;
            int current = seed;
            int step = acc + (scaled - mixed * current);
            mix += current + step;
            int shift = step & 0x1f;
            Integer.rotateLeft(step, shift);
            Integer.rotateRight(mix, shift);
            for (int round = 0; round < 3; round++) {
                // mixed and seed stay fixed for the whole call, so this adds the same amount on
                // each of the three rounds.
                mix += mixed >>> (seed & 0x1f);
            }
            acc = Integer.rotateRight(step, mix & 0x1f);
            // Four rounds combine mix with acc shifted by seed's low five bits, and add mixed.
            for (int round = 0; round < 4; round++) {
                int shifted = mix + (acc << (seed & 0x1f));
                mix = shifted ^ shifted + mixed;
            }
            // The cast keeps only the low 8 bits of rotateLeft(acc, 28) ^ mixed ^ mix; for example
            // 0x1234ABCD becomes 0xCD, which is -51 as a byte.
            result[index] = (byte) (Integer.rotateLeft(acc, 28) ^ mixed ^ mix);
        }
        return result;
    }

    /** Re-keys a map: new key = prefix + old key + hex of the running hash. */
    public Map<String, String> rekeyMapB(Map<String, String> input, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 291219808;
        int mix = bitCount ^ 0x115ba960;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // The key's hashCode enters through the (acc + hashCode) * 427 term. state and acc
            // have moved on from earlier entries, so equal keys at different positions can get
            // different suffixes.
            int step = acc ^ ((seed + state) * 925 ^ (acc + hashCode) * 427);
            int folded = mix ^ (state * mix ^ step * hashCode);
            for (int round = 0; round < 2; round++) {
                // step | step is step, so this compares step ^ (step & 0x131) with 27 as signed
                // ints. It is tested again in the second round after step has changed.
                if (((step | step) ^ step & 0x131) < 27) {
                    step -= state * hashCode;
                } else {
                    step += (folded | folded) ^ folded & 0x8a;
                }
            }
            acc = step * state;
            int next = folded ^ (Integer.reverseBytes(folded) ^ acc) - (state + acc) * 361;
            // This parses as (state >>> (state & 0x1f)) & 3. Value 0 takes the outer else, 1
            // doubles and scales acc then subtracts seed * next, 2 replaces next and 3 adds to
            // next.
            int branch = state >>> (state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state -= acc - acc + (next - next);
                        } else {
                            next += (next | next) ^ next & 0x2df;
                        }
                    } else {
                        next = (acc + acc) * 893;
                    }
                } else {
                    acc = (acc + acc) * 687;
                    acc -= seed * next;
                }
            } else {
                acc -= (next + acc) * 109;
            }
            // mix takes in the key's hashCode again, so the suffix depends on the key through two
            // separate terms.
            mix = next - ((Integer.reverse(acc) ^ next) - (hashCode ^ next));
            // The suffix is the unpadded hex of (rotateLeft(acc, 10) + mix) ^ state, as in
            // rekeyMap.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 10) + mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Hashes the reversed text (up to 64 chars) with a key. */
    public int hashString(String text, int key) {
        // key is XORed with seed, so only their XOR matters to the starting lanes.
        int mixed = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 291220013;
        int mix = reverseBytes ^ 0x115baa2d;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            // The prefix is read backwards, capped at 64 characters: "ab" is hashed b, then a.
            char ch = text.charAt(length - 1 - index);
            int rotateLeft = Integer.rotateLeft(acc, mix & 0x1f);
            // Only a character's low five bits are read, as rotation distances: 'A' (65) and 'a'
            // (97) both give 1, so they move the lanes the same way.
            int shift = ch & 0x1f;
            mix = rotateLeft - Integer.rotateLeft(mixed, shift);
            int rounds = 4;
            int shifted;
            // The do-while runs four times as rounds drops 4, 3, 2, 1. shifted is mixed shifted
            // unsigned by its own low bits.
            do {
                shifted = mixed >>> (mixed & 0x1f);
            } while (--rounds > 0);
            Integer.rotateRight(mix, shift);
            for (int round = 0; round < 3; round++) {
                mixed = seed + shifted - ((mix | shifted) ^ mix & 0x249);
            }
            // acc takes mix rotated right by the character's shift plus a scaled term from the
            // updated mixed.
            acc = Integer.rotateRight(mix, shift) + ((mixed + mixed) * 613 ^ shifted);
            // acc * acc wraps, and its result feeds mixed for the next character.
            mixed -= acc * acc;
        }
        // By precedence this is rotateLeft(acc, 26) ^ mixed ^ mix; an empty text returns the
        // starting lanes folded this way.
        return Integer.rotateLeft(acc, 26) ^ mixed ^ mix;
    }

    /** Maps each character (up to 64) to a printable char in the range 32..95. */
    public String scrambleChars(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 291219215;
        int mix = reverseBytes ^ 0x115ba70f;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Characters are read forwards, and each one gives one output character.
            char ch = text.charAt(index);
            // Four rounds stir state with acc, mix and seed before the character is used.
            for (int round = 0; round < 4; round++) {
                int current = seed;
                state ^= ((acc | current) ^ acc & 0x30b) + (current ^ mix);
            }
            int step = state ^ (mix ^ acc) - Integer.rotateRight(acc, mix & 0x1f);
            // The character enters only through its low five bits, as shift distances, so
            // characters that agree in those bits move the lanes alike.
            int shift = ch & 0x1f;
            acc ^= (step << shift) + seed * acc;
            int shifted = acc >>> shift;
            mix = shifted ^ ((step | shifted) ^ step & 0x239);
            state = step ^ mix + acc;
            // Masking with 0x3f gives 0..63, and adding 32 maps it to 32..95, from space to
            // underscore. Example: 63 gives 95, '_', and 0 gives a space. The output length equals
            // the number of characters read, at most 64.
            builder.append((char) (((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Mixes a single int with the seed. */
    public int mixTail(int value) {
        // Every step uses seed ^ value, value's own low bits or seed's highest bit, with no loop
        // over input.
        int mixed = seed ^ value;
        int mix = Integer.bitCount(mixed) ^ 0x115ba813;
        int current = seed;
        int step = mixed ^ (mixed >> (value & 0x1f) ^ (0x115ba813 ^ current));
        int acc = 291219475 + (step + step - ((step | value) ^ step & 0x33a));
        // This picks one of four updates from seed's highest set bit XOR mix, masked to 0..3.
        int branch = (Integer.highestOneBit(current) ^ mix) & 3;
        if (branch != 0) {
            if (branch != 1) {
                // Only 2 and 3 reach here: 3 takes the first expression and 2 the
                // product-and-rotate expression.
                step ^= branch != 2 ? (value | mix) ^ mix & 0x169 ^ Integer.rotateRight(mix, acc & 0x1f)
                        : step * acc + Integer.rotateRight(acc, mix & 0x1f);
            } else {
                step += Integer.reverseBytes(acc) ^ mix ^ mix * step;
            }
        } else {
            acc -= mix + step;
        }
        int folded = step - ((step | step) ^ step & 0x76);
        // By precedence this is rotateLeft(acc, 4) ^ folded ^ mix.
        return Integer.rotateLeft(acc, 4) ^ folded ^ mix;
    }

    /** Folds up to 16x16 grid cells, each row right to left, into a 64-bit hash. */
    public long hashGridB(int[][] grid) {
        // As in hashGrid, the lanes start from seed, but mix begins from its bit count instead of
        // its reversal.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 291219137;
        int mix = bitCount ^ 0x115ba6c1;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Rows are read top to bottom and cells right to left within each row: for {1,
                    // 2, 3} the order is 3, 2, 1.
                    int value = grid[row][cols - 1 - col];
                    int current = seed;
                    int base = mix + (state - current + (acc + current));
                    int shifted = acc ^ base >> (current & 0x1f);
                    int next;
                    // The test asks whether base shifted unsigned by shifted's low bits differs
                    // from 10. When it does, state also absorbs next; otherwise only next is set.
                    if (base >>> (shifted & 0x1f) != 10) {
                        next = base + ((shifted | current) ^ shifted & 0x11e);
                        state ^= state - next - (next + state);
                    } else {
                        next = base ^ base >>> (current & 0x1f);
                    }
                    mix = ((current | shifted) ^ shifted & 0xc5) + (next + shifted);
                    // acc is rebuilt from state shifted by the cell's low five bits, so the cell
                    // enters here only as a shift distance, and two values equal modulo 32 shift
                    // alike.
                    acc = state >> (value & 0x1f);
                    state ^= Integer.highestOneBit(acc) ^ state ^ mix << (acc & 0x1f);
                    for (int round = 0; round < 3; round++) {
                        // A wrapping product is compared with the round number 0, 1 or 2. The rare
                        // match adds (state + value) * 17 to mix; otherwise (state + round) * 961
                        // is XORed in.
                        if ((state + acc) * 409 == round) {
                            mix += (state + value) * 17;
                        } else {
                            mix ^= (state + round) * 961;
                        }
                    }
                }
            }
        }
        // The high half is (rotateLeft(acc, 18) - mix) ^ state and the low half is acc masked
        // unsigned, as in hashGrid.
        return (long) (Integer.rotateLeft(acc, 18) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Mixes up to 32 ints and orders the results with an insertion sort. */
    public int[] sortIntsInsertion(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 291219086;
        int mix = bitCount ^ 0x115ba68e;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // The do-while runs twice. Each pass either adds to mix, when mix shifted by state's
            // low bits equals state, or XORs a shifted mix into acc.
            int rounds = 2;
            do {
                if (mix << (state & 0x1f) == state) {
                    mix += acc + value ^ state - mix;
                } else {
                    int current = seed;
                    acc ^= mix >>> (current & 0x1f) ^ acc + current;
                }
            } while (--rounds > 0);
            // The rotation distance comes from seed's low five bits, so it is the same for every
            // element in a call.
            acc = Integer.rotateLeft(acc, seed & 0x1f);
            int step = mix - (mix * acc ^ (Integer.bitCount(state) ^ acc));
            state += seed + step;
            int shift = value & 0x1f;
            // This parses as (step << shift) & 3. When shift is 2 or more the two low bits are
            // zero and branch 0 runs, so only inputs with value & 0x1f of 0 or 1 can reach the
            // other cases.
            int branch = step << shift & 3;
            if (branch != 0) {
                if (branch == 1) {
                    int square = step * step;
                    state += square - square;
                } else {
                    step -= (acc | state) ^ acc & 0x56;
                }
            } else {
                step -= acc ^ acc;
            }
            // mix is the new step plus state rotated right by the input's low five bits.
            mix = step + Integer.rotateRight(state, shift);
            result[index] = Integer.rotateLeft(acc, 25) ^ state ^ mix;
        }
        // Insertion sort: each element is lifted out while larger ones (smaller when descending)
        // shift right until its slot is found. Example ascending on {7, 3, 5}: index 1 gives {3,
        // 7, 5}, and index 2 shifts 7 again to give {3, 5, 7}.
        for (int index = 1; index < count; index++) {
            int current = result[index];
            int position;
            // The strict comparison stops at equal values, so equal elements keep their order and
            // the loop stops at the front of the array.
            for (position = index - 1; position >= 0 && (descending ? result[position] < current : result[position] > current); position--) {
                result[position + 1] = result[position];
            }
            // position + 1 is the slot after the last element that stayed in place, or 0 when
            // every earlier element moved.
            result[position + 1] = current;
        }
        return result;
    }

    /** Maps up to 32 bytes to mixed bytes. */
    public byte[] transformBytesB(byte[] input, int key) {
        // key XOR seed sets the starting mixed; only their XOR matters.
        int mixed = key ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 291220018;
        int mix = reverse ^ 0x115baa32;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = input[index];
            // The byte enters sign-extended through (mix | value), and acc shifted by mix's low
            // bits adds to mixed.
            mixed += ((mix | value) ^ mix & 0x229) + (acc >> (mix & 0x1f));
            // On exact equality the byte is multiplied into acc and mixed is rebuilt; otherwise
            // mix absorbs acc and seed.
            if (acc - mixed == mix) {
                acc += mixed * value;
                mixed = ((acc | value) ^ acc & 0x2e7) - ((mix | acc) ^ mix & 0x39e);
            } else {
                int current = seed;
                mix += acc + current - (Integer.lowestOneBit(current) ^ acc);
            }
            acc -= ((mixed | acc) ^ mixed & 0x48) + (acc + mix) * 953;
            mix -= mixed + mixed;
            // Only the low 8 bits of rotateLeft(acc, 11) ^ mixed ^ mix are kept, so the output is
            // always the same length as the capped input.
            result[index] = (byte) (Integer.rotateLeft(acc, 11) ^ mixed ^ mix);
        }
        return result;
    }

    /** Spreads weights over 5 bins, one step per character of the reversed text. */
    public int[] charHistogramB(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 291219748;
        int mix = bitCount ^ 0x115ba924;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] bins = new int[5];
        for (int index = 0; index < length; index++) {
            // A fresh four-term array is built for each character; its entries serve only as
            // rotation distances in the loop below.
            int[] terms = new int[4];
            char ch = text.charAt(length - 1 - index);
            int shift = mix & 0x1f;
            // The character enters through (acc + ch) * 231, and state is rotated by mix's low
            // bits.
            int rotated = Integer.rotateLeft(state, shift) ^ (acc + ch) * 231;
            int step = acc - (mix - acc + (Integer.highestOneBit(ch) ^ rotated));
            acc = step + (mix >>> (step & 0x1f));
            mix += mix >>> shift;
            terms[0] = rotated * mix;
            terms[1] = (seed | acc) ^ acc & 0x2c8;
            terms[2] = (rotated | mix) ^ rotated & 0x2dc;
            terms[3] = rotated ^ mix;
            // Each term's low five bits set one rotation of acc, so the terms are used in order
            // and reordering them changes the bins.
            for (int term = 0; term < 4; term++) {
                acc += (seed | mix) ^ mix & 0x2aa ^ Integer.rotateRight(acc, terms[term] & 0x1f);
            }
            state = mix - rotated;
            // Clearing the sign bit keeps % 5 within bins 0..4, and (mix & 3) + 1 adds a weight of
            // 1..4.
            bins[((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return bins;
    }

    /** Combines two ints with the seed. */
    public int combineInts(int first, int second) {
        // first and second are joined by XOR first, so swapping them leaves mixed the same; the
        // result can still change because first alone sets shift.
        int mixed = second ^ first ^ seed;
        int mix = Integer.reverse(mixed) ^ 0x115ba891;
        int shift = first & 0x1f;
        int step = Integer.rotateRight(mix, shift) - (Integer.reverse(291219601) ^ mixed);
        int rotateLeft = Integer.rotateLeft(step, shift);
        int mixedShift = mixed & 0x1f;
        int sum = step + (rotateLeft - (step >> mixedShift));
        int acc = sum - (mix + sum + (mix - mix));
        // One of four updates is picked from ((seed | mix) ^ (mix & 0x1e3)) & 3. Value 0 subtracts
        // twice acc + mix from mix, 1 updates acc, 2 rebuilds mix and 3 adds a rotation of acc to
        // mixed.
        int branch = ((seed | mix) ^ mix & 0x1e3) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    mixed += Integer.rotateLeft(acc, mixedShift);
                } else {
                    mix = acc & 0x22c ^ (acc | mix);
                }
            } else {
                acc += (mix ^ acc) - acc * acc;
            }
        } else {
            int doubled = acc + mix;
            mix -= doubled + doubled;
        }
        // By precedence this is rotateLeft(acc, 27) ^ mixed ^ mix.
        return Integer.rotateLeft(acc, 27) ^ mixed ^ mix;
    }

    /** Re-keys a map: new key = prefix + old key + hex of the running hash. */
    public Map<String, String> rekeyMapC(Map<String, String> input, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 291219480;
        int mix = reverseBytes ^ 0x115ba818;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // Three rounds either XOR acc ^ state into mix or add acc - round. On the add path the
            // round number 0, 1, 2 enters mix.
            for (int round = 0; round < 3; round++) {
                if (mix - seed == state) {
                    mix ^= acc ^ state;
                } else {
                    mix += acc - round;
                }
            }
            // step scales mix and subtracts acc, wrapping on overflow.
            int step = (mix + mix) * 169 + (mix - acc);
            // The key's hashCode enters here, multiplied by acc, and again below multiplied by
            // mix.
            mix = step - (step * state - acc * hashCode);
            for (int round = 0; round < 4; round++) {
                acc ^= ((state | state) ^ state & 0x26e) + ((mix | mix) ^ mix & 0x1a6);
            }
            // hashCode * mix wraps, and the result is XORed into acc together with seed's bit
            // count.
            acc ^= (Integer.bitCount(seed) ^ mix) - hashCode * mix;
            // The suffix is the unpadded hex of (rotateLeft(acc, 7) + mix) ^ state.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 7) + mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Hashes the text (up to 64 chars) with a key. */
    public int hashStringB(String text, int key) {
        int mixed = key ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 291219152;
        int mix = reverse ^ 0x115ba6d0;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            // Characters are read forwards, up to 64 of them.
            char ch = text.charAt(index);
            // Integer.reverse sends a char's 16 bits to the top of the word, so the low two bits
            // of reversed come from acc alone, and the branch below depends only on acc.
            int reversed = Integer.reverse(ch) ^ acc;
            int rounds = 3;
            int branch = reversed & 3;
            // Branch 0 doubles mix and branch 1 XORs seed into acc.
            if (branch != 0) {
                if (branch != 1) {
                    mix ^= mix ^ mix;
                } else {
                    acc ^= seed;
                }
            } else {
                mix += mix;
            }
            int base = mixed + (((acc | ch) ^ acc & 0x18a) + (acc - mix));
            int rotated = Integer.rotateRight(acc, mix & 0x1f) + (acc ^ Integer.bitCount(seed));
            int step = base + ((base | mix) ^ base & 0x396);
            int current;
            // The do-while runs three times. bitCount(rounds) is 2, 1, 1 for rounds 3, 2, 1, and
            // that mixes into step.
            do {
                mix += rotated + step ^ step * mix;
                int bits = Integer.bitCount(rounds) ^ step;
                current = seed;
                step -= bits ^ (mix ^ current);
            } while (--rounds > 0);
            // After the loop current holds seed. Its bit reversal, rotated and the character
            // rebuild mixed.
            mixed = step ^ (Integer.reverse(current) ^ step ^ rotated - ch);
            acc = (mixed << (mix & 0x1f)) + mix * mixed + rotated;
        }
        // By precedence this is (rotateLeft(acc, 2) + mix) ^ mixed.
        return Integer.rotateLeft(acc, 2) + mix ^ mixed;
    }

    /** Scales up to 32 doubles by factors derived from their bits. */
    public double[] scaleDoublesB(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 291219699;
        int mix = bitCount ^ 0x115ba8f3;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // As in scaleDoubles, only the low 32 bits of the double's bit pattern are used.
            int bits = (int) Double.doubleToLongBits(values[index]);
            // x ^ acc == acc holds only when x is zero, and reverseBytes(mix) is zero only when
            // mix is zero, so this path runs only when mix is 0.
            if ((Integer.reverseBytes(mix) ^ acc) == acc) {
                int lowest = Integer.lowestOneBit(acc) ^ mix;
                acc = lowest ^ state + state - (Integer.lowestOneBit(lowest) ^ mix);
            } else {
                mix = Integer.rotateRight(mix, acc & 0x1f);
            }
            int current = seed;
            int step = mix - ((mix ^ current) + ((mix | acc) ^ mix & 0x235));
            // The input's low bits set the shift of step and multiply it, so mix, and hence the
            // divisor, changes per element.
            mix = step << (bits & 0x1f) ^ step * bits;
            int shifted = mix >>> ((acc ^ Integer.rotateRight(acc, current & 0x1f)) & 0x1f);
            acc = shifted ^ Integer.rotateRight(shifted, mix & 0x1f);
            // The factor is (masked value + 1) / (|mix| + 1), with a numerator of 1..128 and a
            // denominator of at least 1; the result keeps the sign of the input.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /** Folds up to 32 longs, first to last, into a 64-bit hash. */
    public long hashLongsB(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 291219784;
        int mix = reverse ^ 0x115ba948;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            // Elements are read forwards, unlike hashLongs, and capped at 32.
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int current = seed;
            int step = mix + (mix + mix + (mix - current));
            mix = (state << (current & 0x1f)) + (step & 0xba ^ (current | step));
            // remaining runs 2, 1, 0. Each pass XORs acc ^ state into mix and rebuilds acc from
            // state's bit reversal, with state shifted left by remaining.
            for (int remaining = 2; remaining >= 0; remaining--) {
                mix ^= acc ^ state;
                acc = (Integer.reverse(state) ^ mix) - (state << (remaining & 0x1f));
            }
            int shifted = acc + (state >> (folded & 0x1f));
            // This parses as (shifted | folded) ^ (shifted & 0x29c), compared with shifted.
            // Inequality makes state absorb mix and rebuilds acc.
            if (((shifted | folded) ^ shifted & 0x29c) != shifted) {
                state -= mix - seed;
                acc = (mix | state) ^ mix & 0xab;
            } else {
                acc = shifted - (state - mix ^ Integer.rotateLeft(state, mix & 0x1f));
            }
        }
        // The high half is (rotateLeft(acc, 9) + mix) ^ state and the low half is acc masked
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 9) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Mixes up to 32 ints and orders the results with an insertion sort. */
    public int[] sortIntsInsertionB(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 291219732;
        int mix = bitCount ^ 0x115ba914;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 2;
            // The do-while runs twice. acc loses a rotation of mix each pass, and state is
            // recomputed from mix and acc.
            do {
                acc -= Integer.rotateLeft(mix, state & 0x1f);
                state = (mix | acc) ^ mix & 0x23b;
            } while (--rounds > 0);
            // By precedence this is (mix + acc) ^ (acc + value): the input enters through the
            // addition on the right.
            int step = mix + acc ^ acc + value;
            state += step << (state & 0x1f) ^ step >>> (step & 0x1f);
            int current = seed;
            // The input enters again here through (value | step), and seed through state's masked
            // terms.
            int next = acc - ((value | step) ^ step & 0x5d ^ ((state | current) ^ state & 0x2e6));
            if (next - next <= 10) {
                mix = step ^ (state + step) * 245 - (step + next);
                state ^= state + state ^ state << (mix & 0x1f);
            } else {
                mix = step ^ (step + state) * 195;
            }
            int folded = next + (state ^ current);
            acc = folded - (((folded | current) ^ folded & 0x301) - (folded - folded));
            // By precedence this is rotateLeft(acc, 3) ^ state ^ mix.
            result[index] = Integer.rotateLeft(acc, 3) ^ state ^ mix;
        }
        // This is the same insertion sort as in sortIntsInsertion: the strict comparison keeps
        // equal values in place, and ascending or descending is chosen by the flag.
        for (int index = 1; index < count; index++) {
            int current = result[index];
            int position;
            for (position = index - 1; position >= 0 && (descending ? result[position] < current : result[position] > current); position--) {
                result[position + 1] = result[position];
            }
            result[position + 1] = current;
        }
        return result;
    }

    /** Counts trimmed strings, each suffixed with a small hex tag from the running hash. */
    public Map<String, Integer> countStringsB(String[] items) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 291219228;
        int mix = reverse ^ 0x115ba71c;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            if (item != null) {
                item.hashCode();
            }
            // Each item advances the lanes by one step of additions, squaring and masked terms
            // before its tag is taken.
            int step = acc + ((seed | mix) ^ mix & 0x160);
            int square = mix ^ mix * mix;
            state = state + step ^ ((state | state) ^ state & 0x301);
            mix = square - ((step | square) ^ step & 0x8c);
            acc = step + (state << (mix & 0x1f));
            // Four rounds either set mix to state - acc or fold mix's highest bit into state,
            // depending on whether seed + mix equals acc.
            for (int round = 0; round < 4; round++) {
                if (seed + mix != acc) {
                    mix = state - acc;
                } else {
                    state ^= Integer.highestOneBit(mix) ^ state;
                }
            }
            String raw = items[index];
            // The key is the trimmed item, or "" for null, plus the hex of five hash bits. Equal
            // keys are counted as in countStrings.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 13) - mix ^ state) & 0x1f);
            Integer previous = result.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            result.put(key, occurrences);
        }
        return result;
    }

    /** Mixes a single int with the seed. */
    public int mixValueB(int value) {
        int mixed = seed ^ value;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 291219141;
        int mix = reverseBytes ^ 0x115ba6c5;
        // mix is rotated by the low bits of seed ^ value and then XORed with its own five-bit left
        // rotation.
        int rotated = mixed ^ (Integer.rotateRight(mix, mixed & 0x1f) ^ Integer.rotateLeft(mix, 5));
        int current = seed;
        int sum = rotated + (rotated - current);
        int step = sum - ((sum ^ 0x115ba6c5) - ((current | mix) ^ mix & 0xf2));
        // Rotating step by value's low five bits and masking with 3 picks among four updates of
        // acc or step.
        int branch = Integer.rotateLeft(step, value & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    acc = mix & 0x28c ^ (mix | mix);
                } else {
                    step ^= mix >> 5 ^ 0x115ba6c4;
                }
            } else {
                acc = (mix << (step & 0x1f)) + (Integer.highestOneBit(value) ^ step);
            }
        } else {
            step = 291219141 - mix;
        }
        // This is a signed comparison of (mix | step) ^ (mix & 0x37a) with mix. One path updates
        // mix from step and seed; the other updates step from acc.
        if (((mix | step) ^ mix & 0x37a) < mix) {
            int latest = seed;
            mix ^= (step + latest) * 949 - (Integer.lowestOneBit(latest) ^ acc);
            Integer.reverse(step);
        } else {
            step += (Integer.bitCount(seed) ^ acc) + acc * step;
        }
        // mix is rotated right by step's low bits and then left by 6, and the result is (that -
        // mix) ^ step.
        return Integer.rotateLeft(Integer.rotateRight(mix, step & 0x1f), 6) - mix ^ step;
    }

    /** Splits the reversed text (up to 64 chars) into chunks at hash-chosen points. */
    public String[] splitChunksB(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 291219612;
        int mix = reverseBytes ^ 0x115ba89c;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            for (int round = 0; round < 2; round++) {
                // Two rounds each subtract one of two terms from mix; the character enters only on
                // the equality path.
                mix -= (acc + state) * 645 == mix ? state * state - (mix - ch) : Integer.rotateLeft(acc, state & 0x1f) ^ state >>> (mix & 0x1f);
            }
            acc -= ((state | mix) ^ state & 0x6c) - (mix + state);
            mix = Integer.rotateRight(acc, mix & 0x1f) + Integer.rotateRight(acc, state & 0x1f);
            state = state + (acc ^ mix) ^ mix - seed - ((mix | acc) ^ mix & 0x17);
            builder.append(ch);
            // A cut follows when bit 0 of the hash is clear. As in splitChunks, the triggering
            // character ends its chunk and no chunk is empty.
            if (((Integer.rotateLeft(acc, 29) - mix ^ state) & 1) == 0) {
                result.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            result.add(builder.toString());
        }
        // The list is copied into an array of exactly its size, so an empty text gives a
        // zero-length array.
        return result.toArray(new String[result.size()]);
    }

    /** Mixes up to 32 ints and orders the results with a selection sort. */
    public int[] sortIntsC(int[] values, boolean descending) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x115ba920;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // A rotation by 0 leaves state unchanged, so step is acc - state.
            int step = acc - Integer.rotateLeft(state, 0);
            state -= (291219744 + step) * 269 ^ 291219744 << (step & 0x1f);
            int rounds = 4;
            // The do-while runs four times and squares the sum each pass, so step wraps quickly.
            do {
                int sum = step + (Integer.reverse(state) ^ 0x115ba920);
                step = sum * sum;
            } while (--rounds > 0);
            // The input enters only here, XORed with state.
            acc = step - (value ^ state);
            result[index] = Integer.rotateLeft(291219744, 27) ^ state ^ acc;
        }
        // This is the same selection sort as in sortInts, over the hashed values.
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int candidate = start + 1; candidate < count; candidate++) {
                if (descending ? result[candidate] > result[best] : result[candidate] < result[best]) {
                    best = candidate;
                }
            }
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /** Splits the text (up to 64 chars) into chunks at hash-chosen points. */
    public List<String> splitChunksC(String text) {
        int state = seed;
        int acc = 0x115ba915 ^ Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Characters are read forwards, capped at 64.
            char ch = text.charAt(index);
            int current = seed;
            state -= (acc + current) * 481 + (acc - acc);
            // The character enters step through (acc + ch) * 287; state does not read the
            // character.
            int step = acc - current ^ (acc + ch) * 287;
            Integer.rotateRight(state, current & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Two rounds of acc += acc * acc; both wrap.
                acc += acc * acc;
            }
            builder.append(ch);
            // A cut follows when bit 0 of (rotateLeft(step, 31) - acc) ^ state is clear.
            if (((Integer.rotateLeft(step, 31) - acc ^ state) & 1) == 0) {
                result.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            result.add(builder.toString());
        }
        return result;
    }

    /** Spreads weights over 14 bins, one step per character (up to 64). */
    public int[] charHistogramC(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 291219623;
        int mix = reverse ^ 0x115ba8a7;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] bins = new int[14];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            // step combines mix's lowest set bit with state and a masked term.
            int step = mix - ((Integer.lowestOneBit(mix) ^ state) - ((state | mix) ^ state & 0x49));
            int product = acc ^ state * acc;
            int current = seed;
            mix = product >>> (step & 0x1f) ^ (product + current) * 179;
            // This is a signed comparison. When it holds, the character and a rotation of mix
            // reshape product and state becomes seed + product; otherwise mix absorbs product and
            // the character.
            if ((current ^ mix) < product) {
                product ^= state - ch - Integer.rotateRight(mix, ch & 0x1f);
                state = seed + product;
            } else {
                mix += Integer.rotateRight(product, state & 0x1f) - (product ^ ch);
            }
            state += (mix | ch) ^ mix & 0x34e ^ Integer.rotateRight(mix, product & 0x1f);
            acc = product ^ mix - ch - (product - ch);
            // Three rounds rebuild acc from (seed + state) * 905, minus acc rotated by its own
            // bits, and pull mix toward that acc.
            for (int round = 0; round < 3; round++) {
                acc = (seed + state) * 905 - Integer.rotateLeft(acc, acc & 0x1f);
                mix -= (mix >>> (round & 0x1f)) - Integer.rotateLeft(acc, seed & 0x1f);
            }
            // Clearing the sign bit keeps % 14 within bins 0..13, and each character adds a weight
            // of 1..4.
            bins[((Integer.rotateLeft(acc, 17) + mix ^ state) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return bins;
    }

    /** Splits the text (up to 64 chars) into chunks at hash-chosen points. */
    public String[] splitChunksD(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 291219642;
        int mix = reverseBytes ^ 0x115ba8ba;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            // The character's low five bits set how far state is rotated before it is subtracted
            // from acc.
            int step = acc - Integer.rotateLeft(state, ch & 0x1f);
            int current = seed;
            mix -= step ^ mix ^ state * current;
            int scaled = state - (step + current) * 129;
            // The lanes are rebuilt with masks unless step ^ mix is exactly 4, in which case only
            // scaled changes.
            if ((step ^ mix) != 4) {
                mix = mix & 0x1cd ^ (mix | scaled) ^ (step & 0x395 ^ (step | step));
                step = (scaled + scaled) * 41;
            } else {
                scaled += mix ^ current ^ ((mix | step) ^ mix & 0x2d5);
            }
            // The full character value enters state twice through the additions.
            state = scaled + (scaled + ch ^ mix + ch);
            acc = step + (Integer.rotateRight(step, mix & 0x1f) + (mix - mix));
            builder.append(ch);
            // A cut follows when bit 0 of (rotateLeft(acc, 30) + mix) ^ state is clear.
            if (((Integer.rotateLeft(acc, 30) + mix ^ state) & 1) == 0) {
                result.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            result.add(builder.toString());
        }
        return result.toArray(new String[result.size()]);
    }

    /** Scales up to 32 doubles by factors derived from their bits. */
    public double[] scaleDoublesC(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 291219650;
        int mix = bitCount ^ 0x115ba8c2;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            // The low 32 bits of the double's pattern multiply state, and state's rotation by
            // seed's bits is added back.
            int step = state - (state * bits - Integer.rotateRight(state, seed & 0x1f));
            int rounds = 2;
            // The do-while runs twice, with rounds 2 then 1, so the else path adds step - 2 and
            // then step - 1.
            do {
                if ((Integer.bitCount(seed) ^ step) < mix) {
                    step -= (acc + acc) * 829;
                } else {
                    step += step - rounds;
                }
            } while (--rounds > 0);
            state = step ^ seed * step;
            // acc loses bits + mix for each element, so it carries every earlier input.
            acc -= bits + mix;
            // mix is never reassigned here, so |mix| + 1 is the same divisor for every element,
            // and the numerator is 1..128.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 8) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /** Mixes a single int with the seed. */
    public int mixValueC(int value) {
        int mixed = seed ^ value;
        int mix = Integer.bitCount(mixed) ^ 0x115ba694;
        // Three rounds each XOR mix with itself shifted left by value's low bits, and adjust mixed
        // by a constant term.
        for (int round = 0; round < 3; round++) {
            mix ^= mix << (value & 0x1f);
            mixed -= (Integer.reverseBytes(291219092) ^ mix) - 418026520;
        }
        int rotateRight = Integer.rotateRight(291219092, 20);
        int step = mix + (Integer.rotateLeft(mixed, value & 0x1f) ^ rotateRight);
        int folded;
        // A signed comparison with value picks the path. One path builds folded from a masked
        // scaled term; the other shifts step right by seed's low bits.
        if (291219092 + step >= value) {
            int scaled = (seed + 1765801984) * 673 ^ step;
            folded = 291219092 + (scaled & 0x31c ^ (scaled | scaled));
        } else {
            folded = 291219092 - (step >>> (seed & 0x1f));
        }
        // A rotation by 0 leaves folded unchanged.
        int rotated = Integer.rotateRight(folded, 0);
        // By precedence this is rotated ^ (rotateLeft(folded, 22) ^ (1765801984 - (rotated ^
        // 0x69400000))).
        return rotated ^ (Integer.rotateLeft(folded, 22) ^ 1765801984 - (rotated ^ 0x69400000));
    }

    /** Combines two ints with the seed. */
    public int combineIntsB(int first, int second) {
        int mixed = second ^ first ^ seed;
        int mix = Integer.reverse(mixed) ^ 0x115ba9cf;
        // first enters alone here, scaled by 205, so swapping the arguments changes the result
        // even though mixed is symmetric.
        int scaled = 0x115ba9cf ^ (291219919 + first) * 205;
        int sum = scaled + (seed * mixed + mix * scaled);
        int step = mix - (sum - (Integer.reverseBytes(sum) ^ mixed) - mixed);
        int current = seed;
        int folded = step + (((mixed | 1) ^ mixed & 0x17a) + (step + current) * 259);
        int rotateRight = Integer.rotateRight(mixed, current & 0x1f);
        // acc is mixed rotated by seed's low bits, doubled and less first.
        int acc = rotateRight + (rotateRight - first);
        int latest = seed;
        // This parses as (acc - latest) & 3, one of four updates of acc or mixed.
        int branch = acc - latest & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    acc += (folded >> (latest & 0x1f)) + (mixed + folded) * 219;
                } else {
                    mixed += folded + mixed + (folded ^ folded);
                }
            } else {
                mixed -= first ^ mixed ^ (folded + acc) * 91;
            }
        } else {
            mixed ^= Integer.rotateRight(mixed, first & 0x1f);
        }
        // By precedence this is (rotateLeft(acc, 9) + folded) ^ mixed.
        return Integer.rotateLeft(acc, 9) + folded ^ mixed;
    }

    /** Mixes a single int, first passed through {@link IntTransform}, with the seed. */
    public int mixValueD(int value) {
        // A new IntTransform is created on each call and applied first; its output, not value, is
        // what the rest mixes with seed.
        int transformed = new IntTransform().apply(value);
        int mixed = seed ^ transformed;
        int mix = 0x115ba77d ^ Integer.reverse(mixed);
        int step = mix & 0xeb ^ (mix | mixed);
        int current = seed;
        int offset = step - current;
        int sum = mixed + (mixed + current);
        // The masked self-term of step is compared with sum as signed ints. One path changes step
        // and the other XORs a masked step into sum.
        if (((step | step) ^ step & 0x14e) > sum) {
            step -= (sum ^ step) + step * sum;
        } else {
            sum ^= (step | 1) ^ step & 0x5e;
        }
        int branch = (sum ^ sum) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        int highest = Integer.highestOneBit(step) ^ offset;
                        sum = (sum ^ Integer.reverse(step)) + highest;
                    } else {
                        offset -= (transformed ^ step) + sum * step;
                    }
                } else {
                    sum = Integer.rotateRight(sum, current & 0x1f);
                }
            } else {
                offset = offset * transformed + (offset + offset);
            }
        } else {
            step = sum ^ Integer.reverse(sum);
        }
        int folded = sum + (Integer.reverseBytes(sum) ^ sum);
        // By precedence this is (rotateLeft(offset, 27) - step) ^ folded.
        return Integer.rotateLeft(offset, 27) - step ^ folded;
    }

    /** Scales up to 32 doubles by factors derived from their bits. */
    public double[] scaleDoublesD(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 291219654;
        int mix = bitCount ^ 0x115ba8c6;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int shift = acc & 0x1f;
            // spread is state rotated left minus state rotated right by acc's low bits.
            int spread = Integer.rotateLeft(state, shift) - Integer.rotateRight(state, shift);
            Integer.lowestOneBit(mix);
            // Two rounds each add the same amount to state, since mix and spread stay fixed inside
            // the loop.
            for (int round = 0; round < 2; round++) {
                state += (mix + mix) * 225 - (spread - mix);
            }
            // (state * mix) & 3 picks the update: 0 mixes the input bits into state, 1 leaves the
            // lanes, 2 subtracts twice state from mix and 3 rebuilds mix.
            int branch = state * mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix = (mix ^ Integer.lowestOneBit(state)) - (spread + state);
                    } else {
                        mix -= state + state;
                    }
                }
            } else {
                state -= state >> (state & 0x1f) ^ (mix + bits) * 693;
            }
            // acc is rebuilt from mix, the input bits and mix squared, all wrapping.
            acc = mix - bits - mix * mix;
            mix ^= state ^ mix ^ ((state | state) ^ state & 0x378);
            // The factor is (masked value + 1) / (|mix| + 1), with a numerator of 1..128 and a
            // denominator of at least 1; mix changes per element here.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /** Scales up to 32 doubles by factors derived from the running hash. */
    public double[] scaleDoublesE(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 291219398;
        int mix = reverseBytes ^ 0x115ba7c6;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            Double.doubleToLongBits(values[index]);
            int current = seed;
            // state is multiplied by seed + 1 in effect each element, wrapping.
            state += state * current;
            acc = (acc ^ (state + mix) * 583) >>> (current & 0x1f) ^ mix * state;
            // Four rounds move state and mix using shifts by acc's low bits and state squared.
            for (int round = 0; round < 4; round++) {
                state -= mix + mix - (mix << (acc & 0x1f));
                mix -= (acc | acc) ^ acc & 0xf2 ^ state * state;
            }
            int rounds = 2;
            // The do-while runs twice, rebuilding state from seed times a masked combination of
            // state and mix.
            do {
                int latest = seed;
                int step = state ^ ((state | latest) ^ state & 0x1d9) + ((mix | latest) ^ mix & 0x26);
                state = latest * step - ((step | mix) ^ mix & 0x186);
            } while (--rounds > 0);
            // The factor is (masked value + 1) / (|mix| + 1). The input's own value enters only as
            // the multiplier, so the factor depends on seed and position alone.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /** Spreads weights over 3 bins, one step per character (up to 64). */
    public int[] charHistogramD(String text) {
        int state = seed;
        int acc = 0x115ba933 ^ Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] bins = new int[3];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int current = seed;
            // product is acc times seed, before acc changes for this character.
            int product = acc * current;
            state -= (current | state) ^ state & 0x393;
            acc ^= state * acc ^ Integer.rotateRight(product, acc & 0x1f);
            // Two rounds: state adds state ^ acc, and acc grows by acc * product.
            for (int round = 0; round < 2; round++) {
                state += state ^ acc;
                acc += acc * product;
            }
            // The character enters only in the bin choice, twice through XOR. % 3 on the
            // sign-cleared hash gives bins 0..2, and the weight is (acc & 3) + 1, taken from acc
            // rather than mix.
            bins[((Integer.rotateLeft((state ^ ch) + (ch ^ acc), 30) + acc ^ state) & 0x7fffffff) % 3] += (acc & 3) + 1;
        }
        return bins;
    }

    /** Splits the text (up to 64 chars) into chunks at hash-chosen points. */
    public String[] splitChunksE(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 291219802;
        int mix = reverse ^ 0x115ba95a;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            // rotated is state XOR acc rotated by mix's low bits.
            int rotated = state ^ Integer.rotateLeft(acc, mix & 0x1f);
            int current = seed;
            // This parses as (mix * seed) & 3. Value 0 adds a product into acc, 1 replaces acc,
            // and 2 and 3 add rotated ^ seed.
            int branch = mix * current & 3;
            if (branch != 0) {
                if (branch == 1) {
                    acc = rotated ^ mix;
                } else {
                    acc += rotated ^ current;
                }
            } else {
                acc += mix * acc ^ ((rotated | acc) ^ rotated & 0x39);
            }
            int sum = acc + ch;
            mix = sum - (acc - sum + ((rotated | ch) ^ rotated & 0x202)) + (acc - ch);
            state = rotated - (current + mix ^ (rotated ^ acc));
            // Three rounds test mix's bit reversal against mix. One path folds the character and a
            // scaled acc into acc; the other adds masked terms to state.
            for (int round = 0; round < 3; round++) {
                if ((Integer.reverse(mix) ^ mix) < mix) {
                    acc ^= (state ^ ch) + (acc + acc) * 727;
                } else {
                    state ^= ((state | acc) ^ state & 0x153) + ((acc | round) ^ acc & 0x60);
                }
            }
            builder.append(ch);
            // A cut follows when bit 2 of (rotateLeft(acc, 17) - mix) ^ state is clear.
            if (((Integer.rotateLeft(acc, 17) - mix ^ state) & 4) == 0) {
                result.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            result.add(builder.toString());
        }
        return result.toArray(new String[result.size()]);
    }

    /** Splits the reversed text (up to 64 chars) into chunks at hash-chosen points. */
    public List<String> splitChunksF(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 291219852;
        int mix = reverseBytes ^ 0x115ba98c;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // The prefix is read backwards, capped at 64, as in splitChunks.
            char ch = text.charAt(length - 1 - index);
            int step;
            // lowestOneBit of a char is 0 only for the NUL character, and otherwise a power of two
            // up to 32768; the test compares its XOR with state against 9 as signed ints.
            if ((Integer.lowestOneBit(ch) ^ state) > 9) {
                int squared = acc ^ acc * acc + (mix + state) * 137;
                step = squared ^ Integer.rotateLeft(squared, squared & 0x1f);
            } else {
                step = acc + ((Integer.reverse(seed) ^ mix) + (acc ^ mix));
            }
            int shifted = step + (Integer.highestOneBit(seed) ^ state);
            int next = mix - (shifted - ch - (shifted >> (state & 0x1f)));
            acc = (shifted ^ ch) + Integer.rotateRight(state, next & 0x1f);
            // mix is rebuilt from next and the character's full value, including next * ch, which
            // wraps.
            mix = next - (next + ch + next * ch);
            builder.append(ch);
            // & 6 tests bits 1 and 2 together, so a cut needs both clear.
            if (((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 6) == 0) {
                result.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            result.add(builder.toString());
        }
        return result;
    }

    /** Folds up to 32 longs, last to first, into a 64-bit hash. */
    public long hashLongsC(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 291219837;
        int mix = reverse ^ 0x115ba97d;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            // Elements are visited backwards within the first 32, as in hashLongs.
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            int step = acc - (mix >> (state & 0x1f));
            for (int round = 0; round < 4; round++) {
                // step << k equals step only when k is 0 or step is 0, because 2^k - 1 is odd and
                // so invertible modulo 2^32. In every other case the else path updates state.
                if (step << (state & 0x1f) == step) {
                    mix = state + state ^ ((state | folded) ^ state & 0x298);
                } else {
                    state = (state + step) * 977 - (step + mix) * 741;
                }
            }
            int current = seed;
            // The folded input enters acc here, subtracted from state.
            acc = step ^ mix + current + (state - folded);
            mix = acc - current;
        }
        // The high half is (rotateLeft(acc, 22) - mix) ^ state and the low half is acc masked
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 22) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Counts trimmed strings, each suffixed with a small hex tag from the running hash. */
    public Map<String, Integer> countStringsC(String[] items) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 291219462;
        int mix = reverse ^ 0x115ba806;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            // A null item gives hash 0, and below an empty base key.
            int hash = item == null ? 0 : item.hashCode();
            Integer.reverse(seed);
            for (int round = 0; round < 4; round++) {
                mix -= state - seed;
            }
            int step = acc ^ state + mix - (acc ^ acc);
            int current = seed;
            // The item's hash enters through (hash | mix), and the whole sum is scaled by 201.
            int scaled = ((step ^ ((hash | mix) ^ mix & 0x1f2) + ((step | current) ^ step & 0x10d)) + current) * 201;
            acc = scaled - (state - state + (scaled + scaled) * 107);
            String raw = items[index];
            // The key is the trimmed item plus the hex of five hash bits; counting is as in
            // countStrings.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 0x1f);
            Integer previous = result.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            result.put(key, occurrences);
        }
        return result;
    }

    /** Splits the reversed text (up to 64 chars) into chunks at hash-chosen points. */
    public List<String> splitChunksG(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 291219635;
        int mix = reverseBytes ^ 0x115ba8b3;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // The prefix is read backwards, capped at 64.
            char ch = text.charAt(length - 1 - index);
            Integer.bitCount(seed);
            for (int round = 0; round < 2; round++) {
                acc ^= seed * state + (mix ^ acc);
            }
            acc += (state + state) * 487;
            // The character's low five bits shift acc before it is subtracted from state, and
            // shift mix right.
            int shift = ch & 0x1f;
            state -= acc << shift;
            mix = (mix >>> shift) + (state << (seed & 0x1f));
            builder.append(ch);
            // A cut follows when bit 2 of (rotateLeft(acc, 16) - mix) ^ state is clear.
            if (((Integer.rotateLeft(acc, 16) - mix ^ state) & 4) == 0) {
                result.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            result.add(builder.toString());
        }
        return result;
    }

    /** Re-keys a map: new key = prefix + old key + hex of the running hash. */
    public Map<String, String> rekeyMapD(Map<String, String> input, String prefix) {
        // This variant keeps no state lane; acc and mix carry everything from entry to entry.
        int reverse = Integer.reverse(seed);
        int acc = 291219452;
        int mix = reverse ^ 0x115ba7fc;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // x ^ lowestOneBit(x) clears the lowest set bit: acc of 12 (0b1100) gives 8.
            int lowest = Integer.lowestOneBit(acc) ^ acc;
            int step = acc ^ (lowest >>> (seed & 0x1f)) + (mix ^ acc);
            // The key's hashCode enters acc here, scaled by 541 after adding step.
            acc = step + ((step + hashCode) * 541 ^ mix + lowest);
            int spread = acc + acc - (lowest - acc);
            // This loop runs once, rebuilding mix from its rotation by acc's low bits and from acc
            // shifted by the same amount.
            for (int round = 0; round < 1; round++) {
                int shift = acc & 0x1f;
                int rotateLeft = Integer.rotateLeft(mix, shift);
                int current = seed;
                mix = (mix ^ (rotateLeft ^ mix >> (current & 0x1f))) + ((acc << shift) - (acc ^ current));
            }
            int latest = seed;
            mix ^= (mix + latest) * 187;
            // A signed comparison picks one of two tails; only the second uses the key's hashCode,
            // as a rotation distance.
            int tail = spread >> (acc & 0x1f) <= mix ? (spread ^ (latest + spread) * 539) + (acc - mix)
                    : spread - Integer.rotateRight(acc, hashCode & 0x1f);
            // The suffix is the unpadded hex of rotateLeft(acc, 21) ^ tail ^ mix.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 21) ^ tail ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Hashes the text (up to 64 chars) with a key. */
    public int hashStringC(String text, int key) {
        int mixed = key ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 291219942;
        int mix = reverse ^ 0x115ba9e6;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            // Each character is added to acc in full before multiplying by 587, so every bit of
            // the char counts.
            acc += (text.charAt(index) + acc) * 587;
            int step = mix ^ (mixed ^ mix ^ acc - mixed);
            int rounds = 3;
            // The do-while runs three times. acc loses mixed * step each pass, and step loses
            // itself shifted by mixed's low bits.
            do {
                acc -= mixed * step;
                step -= step >>> (mixed & 0x1f);
            } while (--rounds > 0);
            Integer.reverse(acc);
            // Two rounds fold mixed with its own rotation and (step + mixed) * 31.
            for (int round = 0; round < 2; round++) {
                mixed ^= Integer.rotateRight(mixed, mixed & 0x1f) ^ (step + mixed) * 31;
            }
            int sum = mixed + step;
            mix = ((step | acc) ^ step & 0xea) - step * sum;
            mixed = sum + ((mix ^ sum) + (sum + acc));
        }
        // By precedence this is (rotateLeft(acc, 4) + mix) ^ mixed.
        return Integer.rotateLeft(acc, 4) + mix ^ mixed;
    }

    /** Spreads weights over 15 bins, one step per character (up to 64). */
    public int[] charHistogramE(String text) {
        int state = seed;
        // acc starts from seed's bit count XOR a constant; state starts at seed.
        int acc = 0x115ba9ad ^ Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] bins = new int[15];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int current = seed;
            int product = state * current;
            acc += state + product;
            int step = product ^ state - current;
            // This parses as (step - ch) & 3. Value 0 adds masked terms to step, 1 sets step from
            // acc, 2 adds ch * acc and 3 updates state.
            int branch = step - ch & 3;
            if (branch != 0) {
                if (branch == 1) {
                    step = acc ^ Integer.bitCount(state);
                } else if (branch != 2) {
                    if (branch != 3) {
                        acc -= acc + acc - acc * acc;
                    } else {
                        state ^= (Integer.reverse(ch) ^ state) + (acc ^ state);
                    }
                } else {
                    step += ch * acc;
                }
            } else {
                step += ((state | acc) ^ state & 0x3ad) + (Integer.reverse(current) ^ state);
            }
            // Clearing the sign bit keeps % 15 within bins 0..14, and the weight is (acc & 3) + 1.
            bins[((Integer.rotateLeft(step >>> (acc & 0x1f) ^ step, 23) + acc ^ state) & 0x7fffffff) % 15] += (acc & 3) + 1;
        }
        return bins;
    }

    /** Counts trimmed strings, each suffixed with a small hex tag from the running hash. */
    public Map<String, Integer> countStringsD(String[] items) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 291219064;
        int mix = reverseBytes ^ 0x115ba678;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            int hash;
            // A null item gives hash 0, and below an empty base key.
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int step = mix - (mix + hash) * 691;
            int scaled = (acc + state) * 701 - (acc - step);
            int shifted;
            // This is a signed comparison with hash. When it holds, step is multiplied by state
            // and shifted is state shifted by its own bits; otherwise shifted is step
            // byte-reversed.
            if (step + state <= hash) {
                step *= state;
                shifted = state << (state & 0x1f);
            } else {
                shifted = Integer.reverseBytes(step);
            }
            state += step ^ shifted;
            acc = scaled - (Integer.lowestOneBit(scaled) ^ state);
            int masked = (state | acc) ^ state & 0x1b7;
            mix = masked + (seed * state ^ hash + masked);
            // Two rounds: state loses seed ^ acc, then acc loses state * mix.
            for (int round = 0; round < 2; round++) {
                state -= seed ^ acc;
                acc -= state * mix;
            }
            String raw = items[index];
            // The key is the trimmed item plus the hex of five hash bits; counting is as in
            // countStrings.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x1f);
            Integer previous = result.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            result.put(key, occurrences);
        }
        return result;
    }

    /** Splits the text (up to 64 chars) into chunks at hash-chosen points. */
    public String[] splitChunksH(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 291219657;
        int mix = reverse ^ 0x115ba8c9;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            // The character enters step through (mix + ch) * 137, alongside state and acc.
            int step = state - ((state + acc) * 909 + (mix + ch) * 137);
            mix += Integer.rotateRight(acc, mix & 0x1f);
            acc += seed * step;
            int rounds = 3;
            // The do-while runs three times. step grows by (step + ch) * 559, and acc absorbs mix
            // rotated by step's bits.
            do {
                step += (step + ch) * 559;
                acc ^= Integer.rotateRight(mix, step & 0x1f);
            } while (--rounds > 0);
            // Four terms are built per character, and each is multiplied by mix and subtracted
            // from step in order.
            int[] terms = {mix ^ ch, mix * ch, (acc + mix) * 889, acc * mix};
            for (int term = 0; term < 4; term++) {
                step -= terms[term] * mix;
            }
            state = step + (step - seed);
            builder.append(ch);
            // & 6 tests bits 1 and 2, so a cut needs both clear.
            if (((Integer.rotateLeft(acc, 21) + mix ^ state) & 6) == 0) {
                result.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            result.add(builder.toString());
        }
        return result.toArray(new String[result.size()]);
    }

    /** Mixes two ints, then folds in the gcd of two derived positive values. */
    public long hashPair(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 291219071;
        int mix = reverseBytes ^ 0x115ba67f;
        int rounds = 3;
        do {
            // rounds is 3, 2, 1 across the passes, so the comparison threshold falls each time.
            acc ^= acc - mixed <= rounds ? Integer.rotateLeft(acc, mixed & 0x1f) - (mixed + first) * 803 : Integer.bitCount(mixed) ^ mixed;
        } while (--rounds > 0);
        int step = mix + (acc - first);
        // Two rounds: acc loses (mixed + mixed) ^ step * step, and mixed gains a rotation of
        // itself less seed * step.
        for (int round = 0; round < 2; round++) {
            acc -= mixed + mixed ^ step * step;
            mixed += Integer.rotateLeft(mixed, step & 0x1f) - seed * step;
        }
        int bits = Integer.bitCount(acc) ^ mixed;
        int current = seed;
        int folded = step + (bits + (acc >>> (current & 0x1f))) - (current + acc) * 279;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, at 2147483648. Adding
        // a masked byte and 1 makes left at least 1, and right is built the same way, so the gcd
        // loop never starts from zero.
        long left = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Each pass turns the pair (a, b) into (b, a % b); when the new left is 0, previous
            // holds the gcd. Example: 12 and 18 become (18, 12), (12, 6), (6, 0), giving 6. Both
            // start at 1 or more, so the gcd is at least 1 and the loop ends.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int on the right is sign-extended to long before the XOR, so a negative lane
                // value sets all 32 high bits. The gcd is below 2^32 and affects only the low
                // half.
                return previous ^ (mixed ^ Integer.rotateLeft(acc, 26) - folded);
            }
            right = previous % left;
        }
    }

    /** Returns the last index whose running hash equals the target, else -1. */
    public int findMatchIndexB(int[] values, int target) {
        // target is folded into the starting mixed, so the running hash depends on the value
        // searched for.
        int mixed = seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int acc = 291219132;
        int mix = bitCount ^ 0x115ba6bc;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int current = seed;
            int base = acc + mixed * current + mixed;
            int step = base ^ (mixed + base) * 827;
            mixed -= step + current;
            // A signed comparison with 23 decides whether mix shifts and feeds mixed, or absorbs a
            // masked step.
            if (((mixed | value) ^ mixed & 0x1af) < 23) {
                mix -= mix >>> (current & 0x1f);
                mixed += Integer.rotateRight(mix, mix & 0x1f);
            } else {
                mix ^= (step | step) ^ step & 0x1ad;
            }
            // The input enters acc twice, directly and through (value | step).
            acc = step + (mix + value + ((value | step) ^ step & 0x36a));
            // found is overwritten on each match, so the last matching index wins; a null array,
            // an empty array or no match gives -1.
            if ((Integer.rotateLeft(acc, 3) ^ mixed ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /** Mixes two ints, then folds in the gcd of two derived positive values. */
    public long hashPairB(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 291219185;
        int mix = reverse ^ 0x115ba6f1 ^ ((mixed | 0x115ba6f1) ^ mixed & 0x17f);
        // Three rounds rebuild acc from mixed and mix; mix itself does not change in this loop.
        for (int round = 0; round < 3; round++) {
            int shifted = acc ^ mixed - acc;
            acc = shifted - (shifted + mix ^ Integer.rotateLeft(mix, mix & 0x1f));
        }
        int rounds = 2;
        int doubled;
        int current;
        // The do-while runs twice. doubled and current keep the values of the last pass, and the
        // code after the loop reads them.
        do {
            mix ^= ((mix | acc) ^ mix & 0x180) + ((acc | first) ^ acc & 0x1ca);
            doubled = acc + acc;
            int scaled = doubled * 79;
            current = seed;
            mixed ^= scaled ^ mix * current;
        } while (--rounds > 0);
        int step = acc - doubled * 937;
        int folded = mixed ^ (step ^ mixed) - (current + mix);
        // As in hashPair, both operands are at least 1 and widened before Math.abs, so the gcd
        // loop ends with a positive gcd.
        long left = Math.abs((long) first) + (folded & 0xff) + 1L;
        long right = Math.abs((long) second) + (step & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // The XOR term is an int sign-extended to long, so a negative value fills the high
                // 32 bits.
                return previous ^ (folded ^ Integer.rotateLeft(step, 31) ^ mix);
            }
            right = previous % left;
        }
    }
}
