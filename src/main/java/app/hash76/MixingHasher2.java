/*
 * Deterministic mixing routines that each turn one input into a hash-derived result: a scrambled
 * int, a packed long, a printable string, per-slot tallies, split text pieces, bucketed or sorted
 * ints, scaled doubles, or a renamed map. Each method starts its local registers from the public
 * seed, often combined with a key, target or input, and walks at most a fixed number of elements:
 * 32 array items, 64 characters, or a 16 by 16 grid corner. Per element it updates the registers
 * with shifts, rotations and multiplies in wrapping 32-bit arithmetic, so each element's result
 * depends on all earlier ones. Methods read seed but never write it, so it is the only state
 * carried between calls. Null arrays, strings and maps are treated as empty rather than rejected.
 */
package app.hash76;

import app.hash101.Hasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Seeded integer-mixing routines over ints, strings, bytes and collections; input lengths are capped.
public final class MixingHasher2 {
    /**
     * Every method reads this field, several of them repeatedly inside loops; it is public and
     * mutable, so assigning it between calls changes every later output, and results only repeat
     * for the same seed value.
     */
    public int seed = 957779;
    public final long salt;

    public MixingHasher2() {
        salt = 710302847L;
    }

    /**
     * Produces one mixed int per element (at most the first 32), then sorts those mixed values,
     * not the inputs, ascending or descending; a null array gives an empty result.
     */
    public int[] sortScrambledInts(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 710303754;
        int acc = reverse ^ 0x2a56600a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int[] terms = new int[4];
            int value = values[index];
            // Java precedence matters here: `mix ^ mix - value` subtracts first, so it is mix XOR
            // (mix - value); the sum also builds on the running acc, which ties each output to all
            // earlier elements.
            int next = acc - (state ^ acc) + (Integer.lowestOneBit(value) ^ mix ^ mix - value);
            // Only the value's low five bits pick the shift, so shifts run from 0 to 31; e.g.
            // value 37 gives 5 and -1 gives 31.
            int shift = value & 0x1f;
            acc = next - (state >>> shift);
            terms[0] = state ^ mix;
            terms[1] = (mix + value) * 749;
            terms[2] = Integer.rotateRight(mix, shift);
            terms[3] = acc ^ mix;
            for (int k = 0; k < 4; k++) {
                state ^= terms[k] + acc;
            }
            int seedValue = seed;
            // & binds weaker than *, so this is the product's low two bits, 0 to 3, and one of the
            // first four arms runs each round.
            int branch = mix * seedValue & 3;
            if (branch == 0) {
                mix ^= Integer.rotateLeft(acc, seedValue & 0x1f) + ((acc | state) ^ acc & 0xf7);
            } else if (branch == 1) {
                state ^= Integer.reverse(state) ^ state;
            } else if (branch == 2) {
                mix = Integer.rotateLeft(state, acc & 0x1f);
            } else if (branch == 3) {
                acc += (mix | seedValue) ^ mix & 0x2ee ^ Integer.rotateRight(acc, shift);
            } else {
                state += value + acc;
            }
            // ^ has lower precedence than -, so the rotated mix minus acc is computed before state
            // is XORed in.
            out[index] = Integer.rotateLeft(mix, 28) - acc ^ state;
        }
        // insertion sort
        for (int pos = 1; pos < count; pos++) {
            // The sort is needed because the mixed values come out in input order; count is at
            // most 32, so the quadratic cost is bounded. Ascending trace on {3, 1, 2}: key 1
            // shifts 3 right and lands at 0, giving {1, 3, 2}; key 2 shifts 3 and stops at 1,
            // giving {1, 2, 3}.
            int key = out[pos];
            int j;
            // The strict comparisons never move equal keys past each other, so ties keep their
            // order; descending mode flips the test to out[j] < key.
            for (j = pos - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // The loop stops one slot before the hole (or at -1), so j++ steps onto the free
            // position before the key is stored.
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Counts how many of the first 32 items map to each key, where a key is the trimmed item
     * (empty for null) followed by a hex suffix from the mixed registers; because the registers
     * change every step, identical items can land under different keys.
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 710303744;
        int acc = reverseBytes ^ 0x2a566000;
        int count = items == null ? 0 : Math.min(items.length, 32);
        // LinkedHashMap keeps keys in first-seen order; putting an existing key again updates its
        // count without moving it.
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            // Each following assignment reads the registers just written, so the order of updates
            // to acc, mix and state must be kept; reordering changes every later key.
            int step = state + (mix - mix ^ (acc ^ mix));
            int next = mix + ((step | acc) ^ step & 0x71);
            acc = next - acc ^ next + hash;
            mix = next ^ (Integer.highestOneBit(acc) ^ next) + (step - next);
            state = step + (Integer.rotateRight(step, seed & 0x1f) - Integer.rotateRight(mix, seed & 0x1f));
            // Rotating acc by its own low five bits and masking gives 0 to 3; the final else
            // handles 3.
            int branch = Integer.rotateRight(acc, acc & 0x1f) & 3;
            int occurrences = 1;
            if (branch == 0) {
                mix ^= ((mix | acc) ^ mix & 0x363) + Integer.rotateLeft(acc, seed & 0x1f);
            } else if (branch == 1) {
                state += (mix + mix) * 65 + (mix - acc);
            } else if (branch == 2) {
                acc -= ((mix | state) ^ mix & 0x1f5) - (acc >> (hash & 0x1f));
            } else {
                state -= acc ^ state;
            }
            // The three terms are folded into acc by multiply-and-add, carrying the string hash
            // and the earlier registers into the suffix.
            int[] terms = {state ^ state, acc << (state & 0x1f), acc - seed};
            for (int k = 0; k < 3; k++) {
                int term = terms[k];
                acc = (acc + term) * 429 + (acc - term);
            }
            String raw = items[index];
            // The suffix value is masked to 0 to 31, so toHexString gives one or two lowercase
            // digits; e.g. raw " ab " with suffix value 26 yields key "ab1a".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 30) - acc ^ state) & 0x1f);
            Integer previous = map.get(key);
            // A key seen before gets its stored count plus one; otherwise occurrences stays at its
            // starting 1.
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            map.put(key, occurrences);
        }
        return map;
    }

    /**
     * Adds one weight of 1 to 4 per character into one of ten buckets, for at most 64 characters,
     * so the bucket sum lies between limit and 4 * limit.
     */
    public int[] bucketCountsFromChars(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 710303404;
        int acc = reverseBytes ^ 0x2a565eac;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[10];
        for (int index = 0; index < limit; index++) {
            // Characters run from index limit-1 down to 0, so for text longer than 64 only the
            // first 64 characters are used, in reverse order.
            char ch = text.charAt(limit - 1 - index);
            int rotated = mix - Integer.rotateLeft(acc, acc & 0x1f);
            int step = state + (acc - rotated);
            mix = rotated ^ ((step | step) ^ step & 0x143);
            state = step ^ (acc >> (seed & 0x1f)) - (acc ^ ch);
            // Three multiply-add rounds spread the new state into acc before the bucket is chosen.
            for (int k = 0; k < 3; k++) {
                acc += (state + acc) * 915 - ((seed | state) ^ state & 0x2e4);
            }
            int branch = (mix + mix) * 841 & 3;
            if (branch == 0) {
                mix -= (seed ^ state) + ((ch | state) ^ state & 0x386);
            } else if (branch == 1) {
                state = Integer.highestOneBit(ch) ^ mix;
            } else {
                mix -= seed + state;
            }
            // Masking with 0x7fffffff clears the sign bit so the remainder is 0 to 9; e.g. a mixed
            // value of -1 becomes 2147483647, remainder 7. The weight (acc & 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(mix, 12) ^ state ^ acc) & 0x7fffffff) % 10] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps one int to another with no loop over data: the input enters through seed ^ input,
     * through the first arm's update and through the final rotation amount, and three fixed rounds
     * adjust mix or state.
     */
    public int scrambleInt(int input) {
        int mixed = seed ^ input;
        int reverseBytes = Integer.reverseBytes(mixed);
        int mix = 710303260;
        int acc = reverseBytes ^ 0x2a565e1c;
        int state = mixed - mixed * acc;
        // remaining counts 2, 1, 0; the else arm XORs state with acc * remaining, so on the last
        // round that product is 0 and state is left as is.
        for (int remaining = 2; remaining >= 0; remaining--) {
            if (state - mix >= mix) {
                mix += mix + input + ((seed | state) ^ state & 0x3ad);
            } else {
                state ^= acc * remaining;
            }
        }
        int folded = state - Integer.rotateRight(state, state & 0x1f);
        // The input's low five bits choose the rotation, e.g. input 70 rotates by 6.
        int shift = input & 0x1f;
        int result = Integer.rotateRight(mix - (folded - mix ^ mix - folded), shift) - (acc >> shift);
        // + binds tighter than ^, so acc is added to the rotated term before result is XORed in.
        return Integer.rotateLeft(Integer.rotateLeft(result, seed & 0x1f) - (acc - result), 29) + acc ^ result;
    }

    /**
     * Returns one printable character per input character for at most 64, so the output length is
     * min(text.length(), 64); null gives an empty string.
     */
    public String hashStringToText(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 710303519;
        int acc = bitCount ^ 0x2a565f1f;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            int[] terms = new int[4];
            // Characters are taken from the end of the capped prefix back to its start.
            char ch = text.charAt(limit - 1 - index);
            // Precedence reads this as state ^ (acc >> (seed & 0x1f)); the arithmetic shift copies
            // acc's sign bit.
            int shifted = state ^ acc >> (seed & 0x1f);
            int step = acc - ((acc + shifted) * 67 + Integer.rotateRight(mix, shifted & 0x1f));
            state = step - step - (mix << (mix & 0x1f));
            terms[0] = step + mix;
            terms[1] = state * state;
            terms[2] = state ^ ch;
            terms[3] = Integer.highestOneBit(state) ^ step;
            // Each term is folded into state with seed as a multiplier, so a different seed
            // changes every emitted character.
            for (int k = 0; k < 4; k++) {
                state += seed * state ^ (terms[k] + step) * 61;
            }
            // Without wrap-around this holds when mix is zero or negative, e.g. step 10 and mix -3
            // give 13 >= 10; int overflow can flip the outcome.
            if (step - mix >= step) {
                int seedValue = seed;
                acc = state - seedValue;
                mix = acc << (seedValue & 0x1f) ^ acc - seedValue ^ mix;
            } else {
                acc = step * mix ^ Integer.rotateRight(mix, ch & 0x1f);
            }
            // (x & 0x3f) + 32 gives codes 32 to 95, from space to underscore; e.g. a masked value
            // of 33 becomes 65, 'A'.
            builder.append((char) (((Integer.rotateLeft(mix, 6) - acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns one byte per input byte, at most 32, mixing the caller's key with seed; the byte
     * steers the shift and one conditional term, and the registers carry across positions.
     */
    public byte[] mixBytesWithSeed(byte[] data, int key) {
        int acc = key ^ seed;
        Integer.bitCount(acc);
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        int mix = 710303644;
        for (int index = 0; index < count; index++) {
            // byte is signed, so value runs from -128 to 127; value & 0x1f still yields a 0 to 31
            // shift, e.g. -1 gives 31.
            byte value = data[index];
            int shifted = acc >> (seed & 0x1f);
            int shift = value & 0x1f;
            int base = shifted - (mix << shift);
            // Each of the three rounds updates acc and then mix from the new acc, so the two lines
            // must stay in this order.
            for (int remaining = 2; remaining >= 0; remaining--) {
                acc = seed * mix - Integer.rotateLeft(acc, shift);
                mix ^= acc - mix ^ base + remaining;
            }
            int folded = base - (mix >> (base & 0x1f));
            mix += folded - acc;
            int next = acc + ((folded ^ folded) - (seed + acc) * 709);
            int rounds = 4;
            // The do-while runs its body exactly four times, with rounds 4, 3, 2 and 1.
            do {
                if ((mix ^ folded) == 12) {
                    next += Integer.rotateRight(next, next & 0x1f) ^ ((folded | value) ^ folded & 0x186);
                } else {
                    mix -= (folded | folded) ^ folded & 0x394;
                }
            } while (--rounds > 0);
            acc = next - (seed ^ mix);
            // The cast keeps only the low eight bits of the mixed int.
            out[index] = (byte) (Integer.rotateLeft(mix, 15) ^ acc ^ folded);
        }
        return out;
    }

    /**
     * Folds up to a 16 by 16 corner of a jagged int grid into one long, row by row and left to
     * right; null rows are skipped, extra rows and columns are ignored, and a null or empty grid
     * returns the packed starting registers.
     */
    public long hashMatrixRows(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 710303624;
        int acc = reverse ^ 0x2a565f88;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                // Each row is capped on its own, so rows of different lengths are handled.
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][col];
                    int step = acc + ((mix | mix) ^ mix & 0x16f);
                    int shift = value & 0x1f;
                    // Parsed as (mix >> shift) & 3: the cell value picks which two bits of mix
                    // choose the arm.
                    int branch = mix >> shift & 3;
                    if (branch == 0) {
                        step -= value + mix + (state - step);
                    } else if (branch == 1) {
                        step += (mix ^ state) + Integer.rotateRight(mix, step & 0x1f);
                    } else if (branch == 2) {
                        step -= step ^ step;
                    } else if (branch == 3) {
                        state -= state - seed;
                    } else {
                        mix += Integer.lowestOneBit(state) ^ mix;
                    }
                    acc = (step + state) * 857 - seed * mix;
                    state -= Integer.rotateLeft(acc, shift) - (acc >>> (acc & 0x1f));
                    int doubled = acc + acc;
                    for (int k = 0; k < 3; k++) {
                        mix ^= doubled * 939 - doubled * 297;
                    }
                }
            }
        }
        // The high half is the int shifted left 32 after sign extension, and mix & 0xffffffffL
        // fills the low half without sign extension; << and & bind tighter than ^. E.g. high -1
        // and mix 5 give 0xFFFFFFFF00000005.
        return (long) (Integer.rotateLeft(mix, 16) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters, in their original order, into consecutive pieces; a cut
     * follows a character whenever two bits of the mixed value are clear, and the pieces joined
     * together give back the capped text.
     */
    public List<String> splitHashedChunks(String text) {
        int state = seed;
        Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int mix = 710303115;
        for (int index = 0; index < limit; index++) {
            // Characters are read front to back in this splitter.
            char ch = text.charAt(index);
            mix -= seed ^ mix;
            int shifted = state >> (mix & 0x1f);
            int rounds = 3;
            int shift;
            do {
                shift = ch & 0x1f;
                int moved = shifted >> shift;
                state = moved - (Integer.highestOneBit(shifted) ^ moved);
            } while (--rounds > 0);
            Integer.rotateLeft(shifted, shift);
            builder = builder.append(ch);
            // & 6 tests bits 1 and 2 only; the piece ends when both are clear, and bit 0 plays no
            // part.
            if ((((state >>> (state & 0x1f)) + (state + mix) ^ (Integer.rotateLeft(mix, 16) ^ state)) & 6) == 0) {
                parts.add(builder.toString());
                // A fresh builder starts the next piece, so no character belongs to two pieces.
                builder = new StringBuilder();
            }
        }
        // Characters after the last cut form a final piece; empty text yields an empty list and
        // never an empty-string element.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Groups up to 32 values into buckets 0 to 8, storing each value XORed with that step's acc;
     * TreeMap orders bucket keys ascending and each list keeps input order.
     */
    public Map<Integer, List<Integer>> bucketIntsByHash(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 710303217;
        int acc = reverse ^ 0x2a565df1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = state - (((acc | state) ^ acc & 0x357) - Integer.rotateRight(state, seed & 0x1f));
            int shift = value & 0x1f;
            // An arithmetic shift by the value's low five bits folds state's high bits down; shift
            // 0 simply doubles step.
            state = step + (step >> shift);
            acc -= state + value - Integer.rotateLeft(acc, shift);
            // & binds tighter than ^, so this compares (mix | acc) ^ (mix & 0x2e3) with acc.
            if (((mix | acc) ^ mix & 0x2e3) != acc) {
                acc = acc + Integer.rotateLeft(mix, shift) + state * value;
            } else {
                mix = seed ^ state;
            }
            // >>> and then & 3 take two bits of state at a position set by seed's low five bits; 2
            // and 3 share the last arm.
            int branch = state >>> (seed & 0x1f) & 3;
            if (branch == 0) {
                state += Integer.reverseBytes(acc) ^ acc ^ (acc + acc) * 767;
            } else if (branch == 1) {
                mix ^= Integer.reverse(acc) ^ mix;
            } else {
                state += Integer.rotateLeft(mix, state & 0x1f);
            }
            mix = (mix + acc) * 997 ^ state << shift;
            // After the sign bit is cleared the bucket is 0 to 8; e.g. -1 gives 2147483647 % 9 =
            // 1.
            int bucket = ((Integer.rotateLeft(mix, 28) ^ state ^ acc) & 0x7fffffff) % 9;
            List<Integer> list = map.get(bucket);
            // A list is created on a bucket's first value, so only buckets that receive values
            // appear as keys.
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The stored value is value ^ acc, not the original int.
            list.add(Integer.valueOf(value ^ acc));
        }
        return map;
    }

    /**
     * Walks up to 16 rows and, in each non-null row, up to 16 columns from right to left, updating
     * state, acc and mix per cell before packing them into one long.
     */
    public long checksumMatrixReversed(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 710303436;
        int acc = bitCount ^ 0x2a565ecc;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][cols - 1 - col];
                    int seedValue = seed;
                    state = state ^ ((mix | mix) ^ mix & 0xa9) + (state + state) * 981 ^ ((acc | seedValue) ^ acc & 0x296 ^ mix - mix);
                    int step = acc - ((acc | state) ^ acc & 0x16d);
                    acc = step ^ ((seedValue | state) ^ state & 0x276) - (step + state);
                    // Three rounds feed state into mix and mix back into state through a product,
                    // wrapping on overflow.
                    for (int k = 0; k < 3; k++) {
                        mix += state * state + (state ^ acc);
                        state += mix * acc;
                    }
                    // The wrapped product is compared with 13; when it differs, state is rebuilt
                    // from its lowest set bit and mix.
                    if ((acc + state) * 691 == 13) {
                        mix ^= ((state | mix) ^ state & 0x17) + (mix + mix) * 701;
                        acc -= mix << (acc & 0x1f);
                    } else {
                        state = (Integer.lowestOneBit(state) ^ mix) - (state + state) * 887;
                    }
                }
            }
        }
        // Rotated mix XOR state XOR acc fills the high 32 bits, and mix as an unsigned value the
        // low 32 bits.
        return (long) (Integer.rotateLeft(mix, 1) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Produces one byte per input byte, at most 32; the key enters only through acc = key ^ seed,
     * and the byte value takes part in the first arm.
     */
    public byte[] mixBytesWithKey(byte[] data, int key) {
        int acc = key ^ seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 710303579;
        int carry = bitCount ^ 0x2a565f5b;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            // The parentheses group reverseBytes(mix) ^ mix before it is added to the product.
            int step = acc - (mix * acc + (Integer.reverseBytes(mix) ^ mix));
            for (int k = 0; k < 2; k++) {
                // carry is not reassigned in this method, so the shift amount carry & 0x1f is the
                // same for every byte.
                mix = step >> (carry & 0x1f);
                step -= carry - carry;
            }
            int delta;
            // A signed comparison of (mix | step) ^ (mix & 0x20f) with step chooses the arm.
            if (((mix | step) ^ mix & 0x20f) >= step) {
                step += (value + mix) * 909 + seed * mix;
                delta = mix ^ (Integer.reverseBytes(carry) ^ mix);
            } else {
                delta = mix - Integer.rotateLeft(step, seed & 0x1f);
            }
            acc = step ^ delta - delta;
            mix = acc - carry;
            // Only the low eight bits survive the byte cast.
            out[index] = (byte) (Integer.rotateLeft(mix, 1) ^ acc ^ carry);
        }
        return out;
    }

    /**
     * Builds a list whose length is the input clamped to 0..64: input -5 gives an empty list, 3
     * gives three longs and 1000 gives 64. The input also seeds acc, so each length starts its own
     * sequence.
     */
    public List<Long> longSequenceFromInt(int input) {
        int acc = seed ^ input;
        int carry = 0x2a565f52 ^ Integer.reverseBytes(acc);
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, input));
        for (int index = 0; index < limit; index++) {
            // position counts down from limit - 1 to 0 and feeds the shift and the branch test.
            int position = limit - 1 - index;
            int rotated = Integer.rotateRight(carry, seed & 0x1f);
            int step = acc + (Integer.bitCount(carry) ^ rotated);
            int next = carry + ((carry | carry) ^ carry & 0x21);
            int result;
            // The product wraps as an int, so the test is on its 32-bit value.
            if ((rotated + position) * 685 != 6) {
                result = step - (rotated >>> (position & 0x1f) ^ seed + step);
                next = Integer.rotateRight(rotated, next & 0x1f) - ((result | result) ^ result & 0x181);
            } else {
                result = step + (rotated - seed);
            }
            // This loop body runs once with remaining 0, so the test reduces to rotated <= 0.
            for (int remaining = 0; remaining >= 0; remaining--) {
                if (rotated + remaining <= remaining) {
                    rotated = seed + next - (rotated ^ Integer.bitCount(result));
                } else {
                    next = (seed | rotated) ^ rotated & 0x19c;
                }
            }
            acc = result - (Integer.bitCount(seed) ^ rotated);
            carry = next ^ Integer.rotateLeft(acc, next & 0x1f) + (Integer.reverse(seed) ^ acc);
            // The low half holds rotated as an unsigned value; the high half is the sign-extended
            // mixed int shifted left 32.
            list.add(Long.valueOf(rotated & 0xffffffffL
                    ^ (long) (Integer.rotateLeft(rotated, 15) + carry ^ acc) << 32));
        }
        return list;
    }

    /**
     * Walks up to 16 rows and, in each non-null row, up to 16 columns from right to left, running
     * three state and mix rounds per cell before packing mix, state and acc into a long.
     */
    public long hashMatrixReversed(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 710303361;
        int acc = bitCount ^ 0x2a565e81;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][cols - 1 - col];
                    for (int round = 0; round < 3; round++) {
                        int seedValue = seed;
                        // state >> (mix & 0x1f) is an arithmetic shift, so a negative state stays
                        // negative.
                        state += mix + seedValue + (state >> (mix & 0x1f));
                        mix -= (seedValue + state) * 193;
                    }
                    mix += acc << (state & 0x1f);
                    state = state + state * mix - ((seed | acc) ^ acc & 0x25e);
                }
            }
        }
        // Rotated mix XOR state XOR acc fills the high half; mix fills the low half unsigned.
        return (long) (Integer.rotateLeft(mix, 2) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns the index of the last of the first 32 values whose register combination equals
     * target, or -1; target is also mixed into the starting acc, so the same values can match one
     * target and not another.
     */
    public int indexOfHashMatch(int[] values, int target) {
        int acc = seed ^ target;
        int reverse = Integer.reverse(acc);
        int mix = 710303322;
        int carry = reverse ^ 0x2a565e5a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int[] terms = new int[2];
            int value = values[index];
            // With & before ^, this is carry - ((acc | value) ^ (acc & 0x308) ^ ((mix + carry) *
            // 629)).
            int step = carry - ((acc | value) ^ acc & 0x308 ^ (mix + carry) * 629);
            acc -= (seed | step) ^ step & 0x99;
            carry = (step ^ acc) - (mix - acc + ((mix | acc) ^ mix & 0x134));
            terms[0] = Integer.rotateLeft(carry, carry & 0x1f);
            terms[1] = Integer.rotateLeft(carry, acc & 0x1f);
            for (int k = 0; k < 2; k++) {
                acc = (terms[k] + mix) * 503 - Integer.rotateLeft(acc, mix & 0x1f);
            }
            int seedValue = seed;
            // Two bits of acc at a position set by seed give 0 to 3; the last arm handles 3.
            int branch = acc >> (seedValue & 0x1f) & 3;
            if (branch == 0) {
                mix += mix + carry + (value ^ acc);
            } else if (branch == 1) {
                mix -= Integer.rotateRight(acc, mix & 0x1f);
            } else if (branch == 2) {
                carry = seedValue + acc + (acc + acc) * 879;
            } else {
                carry ^= (carry ^ acc) + value * acc;
            }
            // The loop does not stop on a match: a later match overwrites found, so matches at 2
            // and 7 return 7.
            if ((Integer.rotateLeft(mix, 12) ^ acc ^ carry) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Returns one character from space to underscore per input character, at most 64, reading from
     * first to last.
     */
    public String digestTextReversed(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 710302951;
        int acc = reverseBytes ^ 0x2a565ce7;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            // Two rounds move acc into mix and then multiply acc by seed through XOR.
            for (int k = 0; k < 2; k++) {
                mix += (mix ^ acc) + (Integer.reverseBytes(acc) ^ acc);
                acc ^= seed * acc;
            }
            int step = acc - Integer.rotateLeft(acc, mix & 0x1f);
            int next = mix & 0xd7 ^ (mix | state) ^ Integer.rotateLeft(step, step & 0x1f);
            mix = next + state * next;
            acc = step - (state ^ state ^ state >> (state & 0x1f));
            // The character enters only here, as (ch | acc) ^ (acc & 0x2ae), so it shapes this
            // output character and the registers for the next one.
            state = (mix + acc) * 801 - ((ch | acc) ^ acc & 0x2ae);
            builder.append((char) (((Integer.rotateLeft(mix, 21) - acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns the last index among the first 32 at which the register combination equals target,
     * or -1 when none does.
     */
    public int findMatchIndexSelect(int[] values, int target) {
        int acc = seed ^ target;
        int bitCount = Integer.bitCount(acc);
        int mix = 710303461;
        int carry = bitCount ^ 0x2a565ee5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int k = 0; k < 2; k++) {
                acc = acc - (mix - acc + Integer.rotateLeft(carry, mix & 0x1f)) ^ ((carry | mix) ^ carry & 0x82);
            }
            mix -= carry & 0x4b ^ (carry | mix) ^ carry - mix;
            for (int k = 0; k < 2; k++) {
                Integer.highestOneBit(acc);
            }
            // & binds tighter than ^, giving (mix & 0x389) ^ mix.
            carry = mix & 0x389 ^ (mix | mix);
            acc = carry - seed;
            // A match does not end the loop; found keeps the last matching index.
            if ((Integer.rotateLeft(mix, 10) ^ acc ^ carry) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters, in order, into pieces returned as an array; a piece ends
     * after a character when bit 1 of the mixed value is clear, and any remainder forms the last
     * piece.
     */
    public String[] splitHashedWords(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 710303773;
        int acc = reverse ^ 0x2a56601d;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int step = state ^ (mix >> (state & 0x1f)) + (seed + acc);
            // Compares bitCount(mix) ^ step with step; e.g. step 8 with a bit count of 3 gives 11
            // >= 8 and takes the first arm.
            if ((Integer.bitCount(mix) ^ step) >= step) {
                acc ^= (seed + mix) * 295 ^ step >> (ch & 0x1f);
                mix -= (acc | step) ^ acc & 0x1c5 ^ acc + ch;
            } else {
                acc -= step ^ mix ^ Integer.rotateLeft(mix, seed & 0x1f);
            }
            int next = step - ((mix + mix) * 85 + (Integer.lowestOneBit(mix) ^ mix));
            // round is 0, 1, 2; reverseBytes moves it into the top byte, e.g. 1 becomes
            // 0x01000000, so the comparison differs from round to round.
            for (int round = 0; round < 3; round++) {
                if ((Integer.reverseBytes(round) ^ mix) > next) {
                    next -= mix + acc;
                } else {
                    mix = (mix + seed) * 831 ^ next << (acc & 0x1f);
                }
            }
            state = next + ((Integer.reverseBytes(next) ^ next) - seed * acc);
            builder = builder.append(ch);
            if (((Integer.rotateLeft(mix, 8) ^ state ^ acc) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // toArray fills the sized array with the pieces in order; empty text gives a zero-length
        // array.
        return parts.toArray(new String[parts.size()]);
    }

    // Euclid's gcd loop on the two offset magnitudes, folded with the mixed state.
    public long gcdMixed(int first, int second) {
        // acc mixes both operands with seed, and together with step it supplies the low-byte
        // offsets added before the gcd.
        int acc = first ^ second ^ seed;
        int carry = Integer.bitCount(acc) ^ 0x2a565d68;
        int seedValue = seed;
        int mix = 710303080 - (((acc | seedValue) ^ acc & 0x345) + ((carry | 0x2a565d68) ^ carry & 0x20a));
        int step = mix + ((acc >> (mix & 0x1f)) - (acc - seedValue));
        int next = carry ^ (Integer.highestOneBit(seedValue) ^ step ^ (step ^ carry));
        Integer.reverseBytes(acc);
        for (int k = 0; k < 3; k++) {
            acc ^= next >> (seed & 0x1f) ^ (next ^ step);
        }
        for (int remaining = 0; remaining >= 0; remaining--) {
            next -= (step | next) ^ step & 0x28a;
            step ^= next * remaining;
        }
        // Widening to long before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE)
        // and gives 2147483648; the 0 to 255 offset plus 1 keeps x at least 1.
        long x = Math.abs((long) first) + (acc & 0xff) + 1L;
        // y is also at least 1, so the first remainder never divides by zero, and remainders
        // shrink until y reaches 0.
        long y = Math.abs((long) second) + (step & 0xff) + 1L;
        // Trace for x 13, y 9: (13, 9) -> (9, 4) -> (4, 1) -> (1, 0), so previous is 1 when x
        // becomes 0 and 1 is XORed with the folded int.
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // + and - bind before ^, so the int is acc ^ (rotateLeft(step, 9) - next); it is
                // sign-extended to long before the XOR.
                return previous ^ (acc ^ Integer.rotateLeft(step, 9) - next);
            }
            y = previous % x;
        }
    }

    /**
     * Finds the last of the first 32 values whose register combination equals target, or -1; value
     * enters only through arms 1 and 3 of the branch, so the other arms depend on earlier
     * registers alone.
     */
    public int findMatchIndexMixed(int[] values, int target) {
        int acc = seed ^ target;
        int bitCount = Integer.bitCount(acc);
        int mix = 710303159;
        int carry = bitCount ^ 0x2a565db7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = acc ^ mix - carry;
            int seedValue = seed;
            carry = mix * seedValue + (carry + seedValue) * 57;
            // Parsed as (carry + step) & 3, so the arm is 0 to 3.
            int branch = carry + step & 3;
            if (branch == 0) {
                mix ^= (seedValue + step) * 405 + (step - step);
            } else if (branch == 1) {
                carry += (carry | mix) ^ carry & 0x276 ^ (Integer.reverse(value) ^ carry);
            } else if (branch == 2) {
                mix = step - seedValue ^ (mix + mix) * 671;
            } else if (branch == 3) {
                step += (value + mix) * 533;
            } else {
                mix -= Integer.rotateLeft(step, carry & 0x1f) - mix * step;
            }
            int next = step + (carry >>> (mix & 0x1f));
            // When carry - seed equals next, next is XORed with mix minus its lowest set bit, e.g.
            // mix 12 gives 4 ^ 12 = 8.
            if (carry - seed != next) {
                carry += ((next | mix) ^ next & 0x209) + (Integer.bitCount(mix) ^ carry);
            } else {
                next ^= Integer.lowestOneBit(mix) ^ mix;
            }
            acc = next ^ ((mix | mix) ^ mix & 0x25d);
            // found ends as the last matching index, or -1.
            if ((Integer.rotateLeft(mix, 22) + carry ^ acc) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Hashes up to 64 characters, in order, into one int starting from acc = key ^ seed, so the
     * same text gives a different result per key; empty or null text returns a value built from
     * the starting registers alone.
     */
    public int hashStringSeeded(String text, int key) {
        int acc = key ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 710303623;
        int carry = reverseBytes ^ 0x2a565f87;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int step = carry + ch;
            // Runs once with remaining 0: step is multiplied by acc unless step equals acc, in
            // which case acc grows by a shifted step.
            for (int remaining = 0; remaining >= 0; remaining--) {
                if ((step ^ acc) == remaining) {
                    acc += step >>> (acc & 0x1f);
                } else {
                    step *= acc;
                }
            }
            carry = step ^ (Integer.reverse(ch) ^ acc);
            int next = acc - (ch * carry ^ carry - acc);
            int result = next + ((mix ^ carry) - (seed ^ next));
            // lowestOneBit gives 0 or a single power of two, e.g. 12 gives 4, and each round
            // rebuilds mix from it and result.
            for (int k = 0; k < 3; k++) {
                mix = Integer.lowestOneBit(mix + (carry ^ carry)) ^ result;
            }
            acc = result - (mix << (seed & 0x1f));
        }
        // + binds before ^, so the return is (rotateLeft(mix, 30) + carry) ^ acc.
        return Integer.rotateLeft(mix, 30) + carry ^ acc;
    }

    /**
     * One output byte per input byte, at most 32, keyed by key ^ seed, with the registers carried
     * across positions.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int acc = key ^ seed;
        int reverse = Integer.reverse(acc);
        int mix = 710303018;
        int carry = reverse ^ 0x2a565d2a;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            int doubled = mix + mix;
            int seedValue = seed;
            int step = carry - (doubled * 755 - (carry + seedValue) * 927);
            int next;
            // Compares reverse(seed) ^ mix with 20; the first arm also changes mix by a multiple
            // of its double.
            if ((Integer.reverse(seedValue) ^ mix) != 20) {
                next = step ^ (Integer.reverse(step) ^ mix) - (Integer.lowestOneBit(value) ^ step);
                mix ^= doubled * 885;
            } else {
                next = step ^ (step >>> (acc & 0x1f)) - (step ^ step);
            }
            acc += acc >>> (mix & 0x1f);
            carry = next ^ (Integer.reverse(next) ^ mix);
            int rounds = 2;
            // The body runs twice, with rounds 2 then 1; the else arm ORs rounds into mix, so the
            // two passes can differ.
            do {
                if ((carry + acc) * 483 >= 19) {
                    carry += acc + value - (Integer.highestOneBit(acc) ^ carry);
                } else {
                    carry = (mix | rounds) ^ mix & 0x2ff;
                }
            } while (--rounds > 0);
            // Only the low eight bits of the combined int are kept.
            out[index] = (byte) (Integer.rotateLeft(mix, 18) ^ acc ^ carry);
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets 0 to 11 of a TreeMap, storing value ^ acc in input order
     * within each bucket.
     */
    public Map<Integer, List<Integer>> bucketIntsByHashMod12(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 710303163;
        int acc = reverseBytes ^ 0x2a565dbb;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Rotating acc by its own low five bits then masking gives 0 to 3; 2 and 3 share the
            // last arm.
            int branch = Integer.rotateRight(acc, acc & 0x1f) & 3;
            int offset;
            int next;
            if (branch == 0) {
                offset = Integer.rotateRight(mix, state & 0x1f) + Integer.rotateRight(mix, value & 0x1f);
                next = mix - offset;
            } else if (branch == 1) {
                next = mix + (acc - value);
            } else {
                offset = (seed ^ mix) - Integer.rotateLeft(mix, mix & 0x1f);
                next = mix - offset;
            }
            // Both value and Integer.reverse(value) enter acc, so high and low input bits both
            // reach it.
            acc = state - (acc - (acc * state ^ (Integer.reverse(value) ^ next))) ^ (next + value ^ next + state);
            int step = next ^ (state + value) * 297;
            mix = step ^ (seed ^ step);
            // After the sign bit is cleared the bucket is 0 to 11; e.g. -1 gives 2147483647 % 12 =
            // 7.
            int bucket = ((Integer.rotateLeft(mix, 11) ^ state ^ acc) & 0x7fffffff) % 12;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ acc));
        }
        return map;
    }

    /**
     * Derives one mixed int per element (up to 32) from state * value and the running registers,
     * then insertion-sorts the derived ints.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 710303248;
        int acc = reverseBytes ^ 0x2a565e10;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            acc -= mix * mix;
            int product = state * value;
            mix = product ^ (Integer.reverse(seed) ^ acc) + (seed + product) * 217;
            for (int k = 0; k < 4; k++) {
                // Four rounds; each either resets acc from a rotation of mix when the masked
                // comparison matches, or XORs a seed-dependent term into state.
                if (((acc | state) ^ acc & 0x272) == mix) {
                    acc = Integer.rotateLeft(mix, value & 0x1f) - (state - value);
                } else {
                    state ^= (seed | state) ^ state & 0x21b;
                }
            }
            out[index] = Integer.rotateLeft(mix, 17) + acc ^ state;
        }
        // insertion sort
        for (int pos = 1; pos < count; pos++) {
            int key = out[pos];
            int j;
            // Strict comparisons leave ties in place, e.g. {2, 2} stays unchanged.
            for (j = pos - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Spreads a weight of 1 to 4 per character over 16 slots, for at most 64 characters.
     */
    public int[] countCharSlots(String text) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x2a565dc1;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] slots = new int[16];
        for (int index = 0; index < limit; index++) {
            text.charAt(index);
            // Four rounds; the test compares the wrapped product state * seedValue with state.
            for (int remaining = 3; remaining >= 0; remaining--) {
                int seedValue = seed;
                if (state * seedValue <= state) {
                    acc = acc * state + Integer.rotateRight(acc, seedValue & 0x1f);
                } else {
                    acc = (acc & 0x1ac ^ (acc | remaining)) + 1946274689;
                }
            }
            int seedValue = seed;
            int step = state + ((710303169 << (seedValue & 0x1f)) + Integer.rotateRight(state, seedValue & 0x1f));
            state = step ^ (acc - seedValue ^ 710303169 + seedValue);
            acc ^= Integer.rotateRight(710303169, 1);
            // After the sign bit is cleared the slot is 0 to 15.
            slots[((Integer.rotateLeft(710303169, 28) + acc ^ state) & 0x7fffffff) % 16] += (acc & 3) + 1;
        }
        return slots;
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces; a piece ends when the low
     * three bits of the mixed value are all clear, so "abc" with a cut after 'b' gives ["cb",
     * "a"].
     */
    public List<String> splitHashedTokens(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 710302946;
        int acc = reverse ^ 0x2a565ce2;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            Integer.lowestOneBit(ch);
            for (int k = 0; k < 3; k++) {
                mix ^= (Integer.reverse(mix) ^ state) - (acc ^ acc);
            }
            int step = acc + (acc - seed - ((mix | state) ^ mix & 0x1d8));
            int shifted;
            int rounds = 3;
            // Three passes each update mix, derive shifted from step and mix, then update state
            // from shifted; shifted after the last pass feeds acc.
            do {
                mix += (Integer.reverseBytes(state) ^ mix) - (step >> (step & 0x1f));
                shifted = step << (mix & 0x1f);
                state += ((step | step) ^ step & 0x1ba) - shifted;
            } while (--rounds > 0);
            acc = Integer.rotateLeft(shifted, seed & 0x1f) ^ shifted;
            builder = builder.append(ch);
            // & 7 requires bits 0 to 2 all clear before a piece is closed.
            if (((Integer.rotateLeft(mix, 24) + acc ^ state) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Emits one character from space to underscore per input character, at most 64.
     */
    public String hashAlnumText(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 710303825;
        int acc = reverseBytes ^ 0x2a566051;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            text.charAt(index);
            state = state ^ Integer.rotateLeft(acc, mix & 0x1f) - (state + mix) ^ (acc ^ acc);
            int rounds = 3;
            // rounds is 3, 2, 1 and is subtracted from mix together with acc on each pass.
            do {
                acc ^= (mix | state) ^ mix & 0x167;
                mix -= acc + rounds;
            } while (--rounds > 0);
            // Two left shifts of acc, by seed's and state's low five bits, are XORed and the
            // result is subtracted from acc.
            acc -= acc << (seed & 0x1f) ^ acc << (state & 0x1f);
            builder.append((char) (((Integer.rotateLeft(mix, 22) ^ state ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Adds one weight of 1 to 4 per character into ten counters, for at most 64 characters.
     */
    public int[] tallyCharSlots(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 710303391;
        int acc = reverse ^ 0x2a565e9f;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[10];
        for (int index = 0; index < limit; index++) {
            text.charAt(index);
            mix = mix - mix > state ? ((acc | state) ^ acc & 0x1b5) - (mix + seed) * 223
                    : acc >> (acc & 0x1f) ^ ((acc | acc) ^ acc & 0x55) ^ mix;
            int step = acc ^ state;
            for (int k = 0; k < 3; k++) {
                mix += (state ^ step) - Integer.rotateLeft(mix, mix & 0x1f);
            }
            acc = (seed + mix) * 173;
            // After the sign bit is cleared the counter index is 0 to 9; e.g. -1 gives 7.
            counts[((Integer.rotateLeft(mix, 15) ^ state ^ acc) & 0x7fffffff) % 10] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns the last index among the first 32 values whose register combination equals target,
     * or -1.
     */
    public int findMatchIndexAlt(int[] values, int target) {
        int acc = seed ^ target;
        int bitCount = Integer.bitCount(acc);
        int mix = 710303480;
        int carry = bitCount ^ 0x2a565ef8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int combined = carry | value;
            int seedValue = seed;
            acc = (acc ^ mix - value) - carry - (carry & 0xa3 ^ combined) - (mix ^ seedValue);
            // For non-negative value this holds unless the sum wraps, e.g. carry 5 and value 3
            // give 8 >= 5; value -1 with carry 5 gives 4 and takes the else arm.
            if (value + carry >= carry) {
                acc -= carry & 0x3b8 ^ combined ^ carry * mix;
                carry = carry + mix + (mix + mix);
            } else {
                mix ^= (acc ^ acc) + (acc - seedValue);
            }
            // A later match overwrites found, so the highest matching index wins.
            if ((Integer.rotateLeft(mix, 4) ^ acc ^ carry) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Emits one printable character per input character, first to last, at most 64; each character
     * enters through step = state ^ (ch ^ scaled).
     */
    public String hashCharsToText(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 710303829;
        int acc = reverseBytes ^ 0x2a566055;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int scaled = mix + mix * acc;
            int step = state ^ (ch ^ scaled);
            int next = scaled ^ acc * step;
            mix = next + ((step | next) ^ step & 0x312 ^ (next ^ step));
            state = step + (mix - step);
            // Codes run from 32 to 95, space to underscore; + binds before ^ here.
            builder.append((char) (((Integer.rotateLeft(mix, 28) + acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Scrambles input first through a new Hasher2 instance, then mixes that value with seed in a
     * fixed sequence with no loop over data, so the result depends on both Hasher2.scramble and
     * seed.
     */
    public int mixWithHasher(int input) {
        int hashed = new Hasher2().scramble(input);
        int acc = seed ^ hashed;
        int carry = Integer.reverseBytes(acc) ^ 0x2a565dc5;
        int seedValue = seed;
        int step;
        // The test uses the wrapped difference carry - seedValue.
        if (carry - seedValue <= 710303173) {
            Integer.rotateLeft(carry, carry & 0x1f);
            step = (0x2a565dc5 | hashed) ^ 0x1c1;
        } else {
            step = carry + (carry - seedValue - (Integer.lowestOneBit(acc) ^ acc));
        }
        int next = step ^ (710303173 + acc) * 869;
        int folded = acc ^ Integer.rotateRight(next, acc & 0x1f);
        int rotated = 710303173 + 710303173 * hashed;
        // Two rounds; rotated is taken from next before next is overwritten, so it uses the
        // earlier next.
        for (int k = 0; k < 2; k++) {
            rotated = Integer.rotateLeft(next, hashed & 0x1f);
            next = folded >>> (folded & 0x1f);
        }
        // Precedence: (((hashed + next) * 553) ^ rotated) is rotated by 7, then XORed with folded
        // and with next + (next - folded).
        return Integer.rotateLeft((hashed + next) * 553 ^ rotated, 7) ^ folded ^ next + (next - folded);
    }

    /**
     * Adds a weight of 1 to 4 per character into three counters, for up to 64 characters read last
     * to first.
     */
    public int[] countCharSlots3(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 710303801;
        int acc = bitCount ^ 0x2a566039;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[3];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int step = state ^ acc - acc;
            state = ((ch | step) ^ step & 0x157) - (step - acc);
            acc = state + ((mix >>> (acc & 0x1f)) - (seed + state) * 79 ^ acc);
            for (int k = 0; k < 4; k++) {
                Integer.reverseBytes(state);
            }
            int[] terms = new int[4];
            mix = Integer.rotateRight(state, seed & 0x1f);
            int first = terms[0] = state ^ mix;
            terms[1] = (mix + acc) * 171;
            terms[2] = state - state;
            terms[3] = first;
            // Each round adds state to itself plus a term, so state doubles and grows, wrapping on
            // overflow.
            for (int k = 0; k < 4; k++) {
                state += terms[k] + state + (mix ^ state);
            }
            // After the sign bit is cleared the index is 0 to 2; e.g. -1 gives 2147483647 % 3 = 1.
            counts[((Integer.rotateLeft(mix, 6) + acc ^ state) & 0x7fffffff) % 3] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Splits up to 64 characters read last to first into pieces returned as an array; a piece ends
     * when bit 1 of the mixed value is clear.
     */
    public String[] splitHashedTokensAlt(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 710303226;
        int acc = bitCount ^ 0x2a565dfa;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int lowMask = (seed | state) ^ state & 0x32f;
            int step = acc - (mix ^ Integer.reverseBytes(state) ^ lowMask);
            int highMask = (seed | state) ^ state & 0x1dd;
            int next = highMask ^ (highMask ^ step) - (Integer.lowestOneBit(step) ^ highMask);
            int spread = (Integer.reverseBytes(seed) ^ step) + (state - state);
            acc = step + next;
            // The character's low five bits set the right rotation of next, e.g. 'A' (65) rotates
            // by 1.
            mix = next + ((next << (seed & 0x1f)) + Integer.rotateRight(next, ch & 0x1f));
            state = seed + spread - mix + spread;
            builder = builder.append(ch);
            if (((Integer.rotateLeft(mix, 10) + acc ^ state) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Multiplies each of up to 32 doubles by a factor of 1 to 128 and divides by |acc| + 1, with
     * registers mixed from the low 32 bits of each double's bit pattern; NaN and infinities follow
     * IEEE arithmetic through the multiply and divide.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 710303098;
        int acc = bitCount ^ 0x2a565d7a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // Casting the long bit pattern to int keeps only its low 32 bits, so doubles that
            // differ only in sign, exponent or high mantissa bits share this value; e.g. 1.0 and
            // 2.0 both give 0.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int step = acc - ((seed | mix) ^ mix & 0xb);
            for (int k = 0; k < 4; k++) {
                step = Integer.rotateLeft(state, seed & 0x1f);
                mix = (state + state) * 171;
            }
            mix += Integer.bitCount(seed) ^ step;
            int seedValue = seed;
            int delta;
            if (step - seedValue != mix) {
                int product = state * step;
                mix -= (state + seedValue) * 513 - product;
                delta = (bits | mix) ^ mix & 0x3a5 ^ product;
            } else {
                delta = ((mix | step) ^ mix & 0x186) - ((mix | state) ^ mix & 0x3d5);
            }
            state += delta;
            int next = step + (state - seedValue);
            acc = next ^ mix * next;
            // Casting acc to double before Math.abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE); e.g. value 2.0, masked bits 3 and acc -1 give 2.0 * 4.0
            // / 2.0 = 4.0.
            out[index] = values[index] * (((Integer.rotateLeft(mix, 9) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Copies map into a new LinkedHashMap in the input's iteration order, renaming each key to
     * prefix + key + a hex suffix from the key's hashCode and the running registers; values go
     * through String.valueOf. A null map returns an empty map and a null prefix counts as empty.
     */
    public Map<String, String> prefixHashedKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 710303107;
        int acc = reverseBytes ^ 0x2a565d83;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed and prefixed like
            // that text.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            for (int remaining = 3; remaining >= 0; remaining--) {
                // acc - remaining differs from acc for remaining 3, 2 and 1 and equals it only at
                // 0, so mix is shift-added three times and acc is set from mix - state on the last
                // pass.
                if (acc - remaining != acc) {
                    mix += mix >> (seed & 0x1f);
                } else {
                    acc = mix - state;
                }
            }
            int seedValue = seed;
            mix -= (mix - seedValue >>> (seedValue & 0x1f)) + (state - seedValue);
            acc = (mix ^ hashCode) + (Integer.bitCount(mix) ^ state);
            // toHexString prints the int unsigned with no leading zeros, one to eight digits;
            // since the suffix length varies, two different keys can form the same combined
            // string, and the later entry then replaces the earlier value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 24) + acc ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Computes a packed long per value (up to 32) and stores running totals, so out[i] is the sum
     * of the first i + 1 packed values, wrapping on long overflow; e.g. packed values 5 and 7 give
     * {5, 12}.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 710303005;
        int acc = reverseBytes ^ 0x2a565d1d;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rotated = Integer.rotateLeft(acc, seed & 0x1f);
            int rounds = 3;
            // Two low bits of the rotated acc choose the arm; branch 0 leaves mix as it is.
            int branch = rotated & 3;
            if (branch == 1) {
                mix = (mix + acc) * 931 + (mix ^ state);
            } else if (branch == 2) {
                mix ^= (Integer.lowestOneBit(value) ^ mix) + Integer.rotateLeft(acc, state & 0x1f);
            } else if (branch == 3) {
                mix = acc >>> (acc & 0x1f);
            } else if (branch != 0) {
                mix -= (state + state) * 177 - (state >> (mix & 0x1f));
            }
            int shifted = state << (value & 0x1f);
            do {
                // Three passes; rounds (3, 2, 1) is the threshold that shifted + state is compared
                // against.
                if (shifted + state >= rounds) {
                    shifted -= state >>> (seed & 0x1f) ^ state * value;
                } else {
                    mix ^= (state << (shifted & 0x1f)) + (seed + state) * 137;
                }
            } while (--rounds > 0);
            state -= Integer.lowestOneBit(mix) ^ state ^ (Integer.bitCount(shifted) ^ mix);
            acc = shifted - (Integer.rotateLeft(state, shifted & 0x1f) + ((mix | state) ^ mix & 0x202));
            // += on the long total wraps on overflow without error.
            total += (long) (Integer.rotateLeft(mix, 31) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Derives one mixed int per element (up to 32), then orders those ints by selection sort.
     */
    public int[] selectionSortMixedInts(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 710303462;
        int acc = bitCount ^ 0x2a565ee6;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int shifted = state << (mix & 0x1f);
            int step = acc + ((seed ^ state) + ((state | state) ^ state & 0x9b));
            // Compares rotateRight(step, state & 0x1f) with the left-shifted state; the first arm
            // rebuilds state from shifted and step.
            if (Integer.rotateRight(step, state & 0x1f) != shifted) {
                int next = state ^ (shifted >>> (value & 0x1f)) - (state >> (seed & 0x1f));
                state = next ^ step * next;
            } else {
                step += (state | value) ^ state & 0x347;
            }
            acc = step + value * state;
            mix = shifted + (acc ^ acc);
            out[index] = Integer.rotateLeft(mix, 27) + acc ^ state;
        }
        // selection sort
        for (int pos = 0; pos < count; pos++) {
            // Each pass finds the smallest (largest in descending mode) value of the unsorted tail
            // and swaps it into pos; ascending {3, 1, 2} becomes {1, 3, 2} after pass 0 and {1, 2,
            // 3} after pass 1. Swaps can reorder equal values.
            int best = pos;
            for (int j = pos + 1; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals pos the swap writes the same value back.
            int temp = out[pos];
            out[pos] = out[best];
            out[best] = temp;
        }
        return out;
    }

    /**
     * Tallies one weight of 1 to 4 per character into eleven counters, for up to 64 characters
     * read last to first.
     */
    public int[] splitOnParity(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 710303573;
        int acc = reverse ^ 0x2a565f55;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[11];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int seedValue = seed;
            int step = state + ((mix ^ seedValue) + (state ^ seedValue)) - mix + ((acc | mix) ^ acc & 0x2e7);
            // Java multiplies (step + ch) by 37 before the subtraction, which is where the
            // character enters.
            int next = step - (step + ch) * 37;
            if (Integer.rotateLeft(mix, seedValue & 0x1f) == 27) {
                acc = next * next + (Integer.highestOneBit(mix) ^ next);
            } else {
                next = (next | acc) ^ acc & 0x148;
            }
            state = (ch + acc) * 411 - (next ^ mix);
            mix ^= acc ^ acc;
            // After the sign bit is cleared the index is 0 to 10; e.g. -1 gives 2147483647 % 11 =
            // 1.
            counts[((Integer.rotateLeft(mix, 6) + acc ^ state) & 0x7fffffff) % 11] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Groups up to 32 values into buckets 0 to 14, storing value ^ acc; LinkedHashMap keeps
     * buckets in the order each first receives a value, not in numeric order.
     */
    public Map<Integer, List<Integer>> bucketIntsByHashMod15(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 710303490;
        int acc = bitCount ^ 0x2a565f02;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int base = mix + (state + mix);
            int seedValue = seed;
            int step = state - (((acc | seedValue) ^ acc & 0x12b) - (seedValue + base) * 829);
            // Four passes; seed is read afresh each pass, and step is either rebuilt from base and
            // acc or lowered by a shifted base.
            for (int remaining = 3; remaining >= 0; remaining--) {
                int current = seed;
                if (step + current >= 26) {
                    step = base + acc ^ Integer.rotateRight(base, current & 0x1f);
                } else {
                    step -= acc - acc ^ base >> (remaining & 0x1f);
                }
            }
            int shifted = acc >> (step & 0x1f);
            int squared;
            // A signed comparison of base ^ value with value decides how acc and squared are
            // formed.
            if ((base ^ value) <= value) {
                acc -= base - shifted;
                squared = acc * acc;
            } else {
                base = shifted - shifted;
                squared = (acc | acc) ^ acc & 0x19c;
            }
            int diff = base - squared;
            state = shifted + (Integer.rotateLeft(acc, shifted & 0x1f) - (diff ^ acc));
            mix = state - state;
            // After the sign bit is cleared the bucket is 0 to 14.
            int bucket = ((Integer.rotateLeft(mix, 22) ^ state ^ acc) & 0x7fffffff) % 15;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ acc));
        }
        return map;
    }

    /**
     * Returns min(max(input, 0), 64) packed longs; input also seeds acc, and position counts down
     * from limit - 1 to 0.
     */
    public List<Long> longsFromInt(int input) {
        int acc = seed ^ input;
        int reverse = Integer.reverse(acc);
        int mix = 710303458;
        int carry = reverse ^ 0x2a565ee2;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, input));
        for (int index = 0; index < limit; index++) {
            int position = limit - 1 - index;
            int step = mix ^ (carry ^ carry) - (acc ^ carry);
            int next = acc - ((seed ^ step) + (carry + position));
            // position is never negative, so any negative rotation takes the first arm.
            if (Integer.rotateRight(next, position & 0x1f) < position) {
                next = next + (((carry | carry) ^ carry & 0x29) - seed * carry) - (carry + carry) * 843;
            } else {
                carry = seed * step + (Integer.reverseBytes(step) ^ step);
            }
            int scaled = (position + carry) * 665;
            int seedValue = seed;
            acc = next + (scaled + (carry + seedValue));
            mix = step ^ Integer.highestOneBit(seedValue);
            // High half is the sign-extended mixed int shifted left 32; low half is mix as an
            // unsigned value.
            list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 14) + carry ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return list;
    }

    /**
     * Runs Euclid's algorithm on |first| plus a 1 to 256 offset and on |second| + 250, then XORs
     * the gcd with a folded int; only x's offset comes from the mixing.
     */
    public long gcdMixedSalted(int first, int second) {
        int acc = first ^ second ^ seed;
        int carry = Integer.reverseBytes(acc) ^ 0x2a565df9;
        int seedValue = seed;
        int step = carry + (carry - seedValue + (carry ^ seedValue));
        int next;
        // A signed comparison of acc with a fixed bound picks how next is derived.
        if (acc <= 710303225) {
            next = (acc + step) * 323 + ((seedValue | step) ^ step & 0x1fa);
        } else {
            next = acc ^ 544563495 + (acc ^ step);
        }
        int mixed = next + (Integer.reverseBytes(first) ^ next);
        int result = mixed - ((step >> (seed & 0x1f)) + (mixed + 710303225));
        long x = Math.abs((long) first) + (result & 0xff) + 1L;
        // The y offset is fixed, so y is at least 250 and the first remainder never divides by
        // zero.
        long y = Math.abs((long) second) + 249 + 1L;
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int expression is sign-extended to long before it is XORed with the gcd.
                return previous ^ (result ^ Integer.rotateLeft(710303225, 28) + step);
            }
            y = previous % x;
        }
    }

    /**
     * Four rounds of conditional updates derive result and scaled, whose low bytes offset |first|
     * and |second| before Euclid's algorithm.
     */
    public long gcdMixedRounds(int first, int second) {
        int acc = first ^ second ^ seed;
        int reverse = Integer.reverse(acc);
        int mix = 710303832;
        int carry = reverse ^ 0x2a566058;
        int step = acc + ((carry >> 24) + (Integer.reverseBytes(carry) ^ carry));
        int spread = (Integer.reverse(carry) ^ carry) + Integer.rotateLeft(carry, carry & 0x1f);
        int rounds = 4;
        // The body runs four times; each pass either lowers step or raises mix depending on the
        // signed comparison.
        do {
            if ((Integer.reverseBytes(seed) ^ mix) >= step) {
                step -= (mix + mix) * 917 ^ (mix ^ spread);
            } else {
                mix += (seed | mix) ^ mix & 0x174 ^ (step ^ spread);
            }
        } while (--rounds > 0);
        int scaled;
        if ((spread ^ step) > mix) {
            scaled = (mix + step) * 945;
            spread ^= step << (spread & 0x1f);
        } else {
            scaled = mix + ((mix + mix) * 589 - (mix >> (step & 0x1f)));
        }
        int result = step - (seed ^ scaled);
        // Both offsets are 1 to 256, so x and y start at 1 or more.
        long x = Math.abs((long) first) + (result & 0xff) + 1L;
        long y = Math.abs((long) second) + (scaled & 0xff) + 1L;
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // A negative int sets all high 32 bits of the XOR mask through sign extension.
                return previous ^ (result ^ Integer.rotateLeft(scaled, 18) + spread);
            }
            y = previous % x;
        }
    }

    /**
     * Folds up to 32 longs into one packed long; a null or empty array returns the packing of the
     * starting registers.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 710303765;
        int acc = bitCount ^ 0x2a566015;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // value ^ value >>> 32 folds the high half into the low half before the int cast, e.g.
            // 1L << 32 becomes 1; the cast applies before the multiply by acc.
            mix = mix - (mix ^ acc) - (((state | acc) ^ state & 0x37c) + (int) (value ^ value >>> 32) * acc);
            for (int k = 0; k < 3; k++) {
                mix ^= seed * mix;
                acc ^= state + acc - (state - mix);
            }
            acc -= ((mix | mix) ^ mix & 0x34e) + (mix - state);
            state ^= (seed + mix) * 767;
        }
        // Rotated mix XOR state XOR acc fills the high half and mix the low half unsigned.
        return (long) (Integer.rotateLeft(mix, 2) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Adds a weight of 1 to 4 per character into six slots, first to last, for up to 64
     * characters; the weight comes from next rather than acc.
     */
    public int[] countCharSlots6(String text) {
        int state = seed;
        Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] slots = new int[6];
        int mix = 710303347;
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int branch = ((seed | mix) ^ mix & 0xe1) & 3;
            if (branch != 0 && branch != 1 && branch != 2 && branch != 3) {
                state -= state >>> (ch & 0x1f);
            }
            Integer.rotateLeft(mix, state & 0x1f);
            int seedValue = seed;
            int step = ((state | seedValue) ^ state & 0x26a) + state * seedValue;
            mix ^= state * mix - step * mix;
            state = state + mix + Integer.rotateLeft(step, seedValue & 0x1f);
            int next = step + ((mix | step) ^ mix & 0x1a5);
            // After the sign bit is cleared the slot is 0 to 5; e.g. -1 gives 2147483647 % 6 = 1.
            slots[((Integer.rotateLeft(mix, 21) - next ^ state) & 0x7fffffff) % 6] += (next & 3) + 1;
        }
        return slots;
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces; a piece ends when bit 0 of
     * the mixed value is clear, so each piece holds characters in reversed order.
     */
    public List<String> splitOnParityWords(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 710302879;
        int acc = reverseBytes ^ 0x2a565c9f;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            // Four passes, remaining 3 down to 0; mix is overwritten with acc + acc each time, and
            // state takes in remaining and acc * acc.
            for (int remaining = 3; remaining >= 0; remaining--) {
                mix = acc + acc;
                state -= state - remaining ^ acc * acc;
            }
            for (int k = 0; k < 2; k++) {
                state -= mix >> (state & 0x1f);
            }
            state -= mix ^ ch;
            int step = mix - (state ^ state);
            mix = step - (((state | acc) ^ state & 0x39c) - (step - ch));
            builder = builder.append(ch);
            // Only the lowest bit decides the cut.
            if (((Integer.rotateLeft(mix, 9) - acc ^ state) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Maps one int to another through fixed steps: the input enters as acc = input ^ seed, carry
     * is built from several acc terms, and four rounds adjust mix or carry.
     */
    public int scrambleIntAlt(int input) {
        int acc = input ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 710303543;
        int carry = (reverseBytes ^ 0x2a565f37) + ((seed + acc) * 907 + Integer.rotateRight(acc, 23))
                + (acc + 710303543 ^ seed + 710303543);
        int rounds = 4;
        do {
            // The wrapped product is compared with acc; otherwise carry is rebuilt from acc and
            // mix.
            if ((carry + carry) * 413 == acc) {
                mix -= carry ^ mix;
            } else {
                carry = carry - acc ^ mix - acc;
            }
        } while (--rounds > 0);
        int bits = Integer.bitCount(carry ^ (acc ^ mix)) ^ acc;
        int scaled = acc ^ (seed + mix) * 965;
        // The result XORs scaled, a rotated mix term and bits, which is the bit count of carry ^
        // acc ^ mix XORed with acc.
        return scaled ^ Integer.rotateLeft(mix * 909 - (mix - scaled), 20) ^ bits;
    }

    /**
     * Keeps a running total by subtraction: out[i] is minus the sum of the first i + 1 packed
     * values, wrapping on overflow; e.g. packed values 5 and 7 give {-5, -12}.
     */
    public long[] cumulativeNegLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 710303661;
        int acc = bitCount ^ 0x2a565fad;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = acc + (Integer.highestOneBit(mix) ^ acc);
            mix += Integer.rotateRight(state, value & 0x1f);
            int next = step + (Integer.highestOneBit(seed) ^ mix);
            state += mix * value + ((state | mix) ^ state & 0x113);
            // The first arm runs when state + value, as a wrapped int, is below 20.
            if (state + value < 20) {
                next = seed * state;
                mix = (mix << (state & 0x1f)) - (state - value);
            } else {
                state = state * value ^ (next + mix) * 13;
            }
            for (int round = 0; round < 2; round++) {
                state -= (mix ^ mix) > next ? mix + mix + seed * state : (mix + mix) * 783 - (state + round) * 229;
            }
            acc = next - (seed ^ mix);
            // -= on the long total wraps on overflow without error.
            total -= (long) (Integer.rotateLeft(mix, 3) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, in order, into one int starting from acc = key ^ seed.
     */
    public int hashStringKeyed(String text, int key) {
        int acc = key ^ seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 710302920;
        int carry = bitCount ^ 0x2a565cc8;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int seedValue = seed;
            int step = acc + (acc ^ seedValue ^ ((carry | seedValue) ^ carry & 0x1b9));
            int next;
            // The arithmetic shift of carry by its own low five bits is compared with step.
            if (carry >> (carry & 0x1f) != step) {
                mix = carry * seedValue - mix * step;
                next = Integer.bitCount(seedValue) ^ step;
            } else {
                next = carry ^ step - step;
            }
            int folded = mix ^ (next ^ next) - (mix + step) * 61;
            int scaled = next - ((seed + folded) * 715 + (next >> (next & 0x1f)));
            int combined = step + ((scaled | step) ^ scaled & 0x128);
            acc = combined - (combined - ch);
            carry = scaled ^ acc >>> (acc & 0x1f);
            mix = folded + (((carry | folded) ^ carry & 0x239) - folded);
        }
        // + and - bind before ^, so the return is (rotateLeft(mix, 29) - carry) ^ acc.
        return Integer.rotateLeft(mix, 29) - carry ^ acc;
    }
}
