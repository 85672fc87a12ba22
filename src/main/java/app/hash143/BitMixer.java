/*
 * Deterministic integer mixing over many input shapes (strings, int, long, double and byte arrays,
 * int matrices and string maps), each keyed by the instance seed. The array, string, matrix and
 * map methods usually copy seed into a local, start acc and state from fixed values, and advance
 * that trio once per element; the per-element words then drive split points, bucket choices,
 * per-element outputs or a final packed long. Strings are cut to their first 64 characters, arrays
 * to 32 elements and matrices to 16 rows of 16 columns, with null read as empty, while the three
 * map methods walk every entry. No method other than the constructor writes either field, so equal
 * inputs under an equal seed give equal results, apart from mixValue, whose result also depends on
 * Hasher.mixInt.
 */
package app.hash143;

import app.hash143.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, strings, arrays and maps, all driven by {@link #seed}.
 */
public final class BitMixer {

    public final long salt;
    /**
     * Public and mutable, and read by every method at call time, so assigning it between calls
     * changes all later results; methods that need a running value declare a local named seed that
     * shadows this field, which is why they still write this.seed to reach the field's value.
     */
    public int seed;

    /**
     * Both fields start from fixed values, so fresh instances agree on every output for equal
     * inputs; with this default seed, seed & 0x1f is 14, the shift or rotation that many methods
     * derive from this.seed.
     */
    public BitMixer() {
        this.seed = 461262;
        this.salt = 454923416L;
    }

    /**
     * Splits the first 64 characters into consecutive chunks, visiting them from the last
     * character backward, with each boundary picked by a mixing state stepped per character; null
     * or empty input returns an empty list, and joining the chunks gives that prefix reversed.
     */
    public List<String> splitChunks(String str) {
        int seed = this.seed;
        int acc = 454924271;
        int state = Integer.bitCount(seed) ^ 0x1b1d97ef;
        String safeStr = str == null ? "" : str;
        int len = Math.min(safeStr.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Index len - 1 - i walks the capped prefix backward, so for "abc" the characters
            // arrive as 'c', 'b', 'a' and each chunk holds them in that reversed order.
            char c = safeStr.charAt(len - 1 - i);
            // (seed | seed) ^ seed & 0x7d parses as seed ^ (seed & 0x7d), because & binds tighter
            // than ^, which is seed with the 0x7d bits cleared; step is state minus that.
            int step = state - ((seed | seed) ^ seed & 0x7d);
            // Parses as seed += (acc - step) ^ (seed * seed), since - binds tighter than ^; the
            // square wraps on overflow.
            seed += acc - step ^ seed * seed;
            int weighted = step * c;
            // Adding weighted and then subtracting it cancels in wrapping int arithmetic, so acc
            // advances by (seed + step) * 43 for any character.
            acc = acc + ((seed + step) * 43 + weighted) - weighted;
            state = step + ((Integer.bitCount(acc) ^ seed) - (seed - acc));
            // Three rounds fold the bit-reversed state into acc; Integer.reverseBytes(rot) is 0,
            // 0x01000000 and 0x02000000 for rot 0, 1 and 2, so across the loop the top byte of
            // state is XORed with 1 and then 2, a net 0x03000000.
            for (int rot = 0; rot < 3; rot++) {
                acc ^= Integer.reverse(state) ^ seed;
                state ^= Integer.reverseBytes(rot);
            }
            sb.append(c);
            // A chunk closes when bit 2 (value 4) of the mixed word is clear; the character just
            // appended ends the chunk, and setLength(0) reuses the builder for the next one.
            if (((Integer.rotateLeft(acc, 25) - state ^ seed) & 4) == 0) {
                chunks.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Keeps the tail no boundary closed, so every character of the capped prefix lands in
        // exactly one chunk; when the last character itself closed a chunk the builder is empty
        // and no empty chunk is added.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Spreads weights for the first 64 characters, in forward order, across three counters; each
     * character adds 1 to 4 to exactly one counter, so the total lies between len and 4 * len, and
     * null or empty input gives {0, 0, 0}.
     */
    public int[] bucketCounts(String str) {
        int seed = this.seed;
        int acc = 454924102;
        int state = Integer.bitCount(seed) ^ 0x1b1d9746;
        String safeStr = str == null ? "" : str;
        int len = Math.min(safeStr.length(), 64);
        int[] counts = new int[3];
        for (int i = 0; i < len; i++) {
            char c = safeStr.charAt(i);
            // Parses as (acc + ((state - acc) ^ (acc - this.seed))) ^ (seed >>> (state & 0x1f)):
            // additive operators bind tighter than >>>, which binds tighter than ^, and only the
            // low five bits of state set the shift.
            acc = acc + (state - acc ^ acc - this.seed) ^ seed >>> (state & 0x1f);
            // Shifts by this.seed & 0x1f, so with the default seed (shift 14) the second branch
            // runs only when acc >> 14 is exactly 23, that is acc from 376832 through 393215.
            if (acc >> (this.seed & 0x1f) != 23) {
                state ^= Integer.highestOneBit(seed) ^ acc ^ Integer.rotateLeft(state, acc & 0x1f);
            } else {
                state = (state + seed) * 431;
            }
            // Integer.reverse moves the character's bits to the top of the word, e.g. 'A' (0x41)
            // becomes 0x82000000, before it is mixed with seed.
            int mixed = seed + (Integer.reverse(c) ^ seed);
            int next;
            // The rotation by state's low five bits is compared as a signed int; only the first
            // branch also feeds next back into state.
            if (Integer.rotateRight(acc, state & 0x1f) > state) {
                next = mixed + (mixed >> (this.seed & 0x1f) ^ state - this.seed);
                state -= state * next + (state >> (next & 0x1f));
            } else {
                next = mixed ^ (Integer.lowestOneBit(c) ^ mixed) + Integer.rotateRight(mixed, this.seed & 0x1f);
            }
            // Parses as next ^ (rotateRight(next, next & 0x1f) + (highestOneBit(acc) ^ next)),
            // giving the seed for the next character.
            seed = next ^ Integer.rotateRight(next, next & 0x1f) + (Integer.highestOneBit(acc) ^ next);
            // Masking with 0x7fffffff clears the sign bit before % 3, so the index is 0, 1 or 2; a
            // negative left operand would give a negative remainder and an out-of-range index.
            // E.g. a masked word of 10 selects counts[1].
            int idx = ((Integer.rotateLeft(acc, 11) ^ seed ^ state) & 0x7fffffff) % 3;
            // (state & 3) + 1 weights each hit from 1 to 4, so the counters hold weighted totals
            // rather than character counts.
            counts[idx] = counts[idx] + ((state & 3) + 1);
        }
        return counts;
    }

    /**
     * Maps one int through a fixed sequence of mixes with seed: an initial mask and fold, four
     * data-dependent rounds on mask, one branch that adjusts either bits or mask, and a final
     * rotate-and-combine; no state survives the call.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        // bitCount is 0 to 32, which fits in six bits, so the XOR changes only the low six bits of
        // the constant.
        int bits = Integer.bitCount(mixed) ^ 0x1b1d97ae;
        int mask = mixed - ((Integer.reverseBytes(seed) ^ 0x1b1d97ae) + (Integer.highestOneBit(value) ^ 0x1b1d97ae));
        // Parses as 0x1b1d97ae ^ ((0x1b1d97ae ^ mask) + rotateRight(454924206, value & 0x1f)); the
        // addition happens before the outer XOR.
        int rotated = 0x1b1d97ae ^ (0x1b1d97ae ^ mask) + Integer.rotateRight(454924206, value & 0x1f);
        // The idiom (x | y) ^ x & m, used throughout this class, parses as (x | y) ^ (x & m)
        // because & binds tighter than ^.
        int folded = rotated ^ ((rotated | bits) ^ rotated & 0x33d);
        int dec = 4;
        // The do-while runs exactly four times, with dec at 4, 3, 2 and 1; dec also sets the
        // rotation in the second branch.
        do {
            // With a nonzero shift, mask >>> shift is below mask exactly when mask is positive (a
            // negative mask turns non-negative, zero stays zero), so the first branch runs for
            // positive mask; when seed & 0x1f is 0 the test is mask < mask and the second branch
            // runs.
            if (mask >>> (seed & 0x1f) < mask) {
                mask = Integer.highestOneBit(mask) ^ folded;
            } else {
                mask ^= (folded ^ bits) + Integer.rotateRight(folded, dec & 0x1f);
            }
        } while (--dec > 0);
        if (((folded | folded) ^ folded & 0x17) == 3) {
            int shift = folded & 0x1f;
            bits = mask - (bits - ((mask << shift) - (folded >>> shift)));
        } else {
            // Both products wrap on overflow; the XOR joins value * folded with (seed + folded) *
            // 219.
            mask -= value * folded ^ (seed + folded) * 219;
        }
        // Evaluated as (rotateLeft(seed ^ bits ^ (reverseBytes(bits) ^ folded) ^ folded, 4) +
        // bits) ^ mask; the two folded terms inside the rotation cancel, leaving seed ^ bits ^
        // reverseBytes(bits).
        return Integer.rotateLeft(seed ^ bits ^ (Integer.reverseBytes(bits) ^ folded) ^ folded, 4) + bits ^ mask;
    }

    /**
     * Digests up to 16 rows of up to 16 ints into one long, reading each row right to left; seed,
     * acc and state carry across cells and rows, a selector drawn from state picks one of four
     * mixes per cell, and the final acc forms the low half of the result.
     */
    public long digestMatrix(int[][] matrix) {
        int seed = this.seed;
        int acc = 454923883;
        int state = Integer.reverseBytes(seed) ^ 0x1b1d966b;
        // A null matrix, or one with no rows, skips the loops and returns the digest of the
        // starting acc, seed and state alone.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // A null row is skipped without touching any state, so {{5}, null} digests the same as
            // {{5}}; null rows still count toward the 16-row cap.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads the capped row from index cols - 1 down to 0: for a row {1, 2, 3} the
                // values arrive as 3, 2, 1, and columns past 15 are never read.
                int value = matrix[r][cols - 1 - c];
                // Parses as (seed + this.seed) ^ acc; the local seed then becomes the wrapped
                // square of mix.
                int mix = seed + this.seed ^ acc;
                seed = mix * mix;
                int spread = mix + (seed * mix - (seed ^ value));
                // Parses as (state >> (value & 0x1f)) & 3, so the cell's low five bits pick which
                // bits of state choose the case; the result is 0 to 3, and case 3 shares its body
                // with default.
                int selector = state >> (value & 0x1f) & 3;
                int interm;
                switch (selector) {
                    case 0:
                        interm = spread - (seed - value ^ (this.seed ^ state));
                        break;
                    case 1:
                        interm = spread ^ (state * this.seed ^ (Integer.reverseBytes(this.seed) ^ state));
                        break;
                    case 2:
                        // (spread & 0x253) ^ spread clears the 0x253 bits of spread, e.g. 0xFFF
                        // becomes 0xDAC, before it is mixed with state.
                        spread = spread & 0x253 ^ (spread | spread);
                        interm = spread ^ (Integer.highestOneBit(seed) ^ state);
                        break;
                    case 3:
                    default:
                        interm = spread - (spread ^ state);
                        break;
                }
                // seed ^ seed is 0 and the + binds before the ^, so this reduces to interm &
                // 0x34c: packaged keeps only those bits of interm, e.g. 0xFFFF gives 0x34C.
                int packaged = interm ^ (seed ^ seed) + ((interm | interm) ^ interm & 0x34c);
                acc = packaged - ((seed ^ state) + (Integer.reverseBytes(this.seed) ^ packaged));
            }
        }
        // The shift binds before the XOR and acc & 0xffffffffL blocks sign extension, so the high
        // 32 bits are rotateLeft(acc, 20) ^ seed ^ state and the low 32 bits are exactly acc; e.g.
        // acc -1 gives a low half of 0xffffffff with the high half untouched.
        return (long) (Integer.rotateLeft(acc, 20) ^ seed ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one int per input element, up to 32, in order; each output depends on its element
     * and, through acc and state, on all earlier ones, and null input gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int seed = this.seed;
        int acc = 454924058;
        int state = Integer.reverseBytes(seed) ^ 0x1b1d971a;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int value = values[i];
            // Parses as state + ((state + this.seed) * 699 - (acc >>> (seed & 0x1f))), using the
            // seed left by the previous element.
            int tmp = state + ((state + this.seed) * 699 - (acc >>> (seed & 0x1f)));
            seed -= acc;
            // The rotation is compared as a signed int, so any negative result also takes the
            // first branch.
            if (Integer.rotateRight(seed, this.seed & 0x1f) < 31) {
                acc = (acc ^ Integer.rotateRight(seed, acc & 0x1f)) * seed + ((this.seed | tmp) ^ tmp & 0x345);
            } else {
                tmp -= Integer.highestOneBit(value) ^ acc;
            }
            for (int round = 0; round < 3; round++) {
                // The two seed terms cancel, so every pass sets seed to Integer.reverse(value);
                // e.g. value 1 leaves seed at 0x80000000.
                seed ^= Integer.reverse(value) ^ seed;
                // With seed fixed from round 0 on, the added term X is the same each round: round
                // 0 gives tmp + X, round 1 leaves X, round 2 leaves X + X - 2X = 0, so state below
                // comes from acc alone.
                tmp += (Integer.reverseBytes(seed) ^ acc) - tmp * round;
            }
            state = tmp + Integer.rotateRight(acc, this.seed & 0x1f);
            // Parses as (rotateLeft(acc, 29) - state) ^ seed.
            out[i] = Integer.rotateLeft(acc, 29) - state ^ seed;
        }
        return out;
    }

    /**
     * Maps one int through a single case choice and a fold: the input XOR seed is bit-reversed
     * into state, two bits of a rotation of state pick how acc or mixed is adjusted, and the
     * result combines mixed with a rotated fold.
     */
    public int scrambleInt(int value) {
        int mixed = value ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 454923908;
        int state = reversed ^ 0x1b1d9684;
        // Rotating by mixed's low five bits and masking with 3 yields 0 to 3; case 3 shares its
        // body with default.
        switch (Integer.rotateRight(state, mixed & 0x1f) & 3) {
            case 0:
                // mixed - mixed is 0, so acc here depends only on state and mixed through the
                // 0x30e fold.
                acc = 454923908 - (((state | mixed) ^ state & 0x30e) - (mixed - mixed));
                break;
            case 1:
                mixed += Integer.bitCount(454923908) ^ state;
                break;
            case 2:
                // state ^ state is 0, so this case sets acc to the same constant for every input.
                acc = 0x1b1d9684 ^ (state ^ state) + 1248261136;
                break;
            case 3:
            default:
                acc = state - seed;
                break;
        }
        // Parses as state + ((acc >> (mixed & 0x1f)) - (acc - mixed)); the arithmetic shift keeps
        // acc's sign.
        int next = state + ((acc >> (mixed & 0x1f)) - (acc - mixed));
        int folded = acc + ((next | next) ^ next & 0x2c0);
        int tail = next ^ mixed >>> (seed & 0x1f);
        // Parses as mixed ^ (rotateLeft(folded, 8) - tail).
        return mixed ^ Integer.rotateLeft(folded, 8) - tail;
    }

    /**
     * Sorts up to 32 inputs into ten buckets chosen by a running mix rather than by value % 10;
     * the TreeMap lists bucket keys in ascending order, only buckets that receive an element
     * appear, and each list stores value ^ state rather than the input.
     */
    public Map<Integer, List<Integer>> groupByMod10(int[] values) {
        int seed = this.seed;
        int acc = 454924407;
        int state = Integer.bitCount(seed) ^ 0x1b1d9877;
        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < size; i++) {
            int value = values[i];
            // Parses as state + (rotateRight(seed, state & 0x1f) - state * seed), with the product
            // wrapping on overflow.
            int step = state + (Integer.rotateRight(seed, state & 0x1f) - state * seed);
            seed = (seed + step) * 861 + step * acc;
            int mix = acc - acc * seed;
            int folded = (this.seed | seed) ^ seed & 0x296;
            // Parses as ((folded | mix) ^ (folded & 0x171)) != mix; only the first branch lets
            // value and its bit count reach state.
            if (((folded | mix) ^ folded & 0x171) != mix) {
                mix -= folded ^ value;
                state = folded ^ mix - seed + (Integer.bitCount(value) ^ seed);
            } else {
                state = folded + (folded ^ mix ^ (Integer.reverseBytes(seed) ^ seed));
            }
            acc = mix ^ (this.seed ^ mix ^ seed * this.seed);
            // Clearing the sign bit keeps the remainder in 0..9; e.g. a masked word of 27 lands in
            // bucket 7.
            int bucket = ((Integer.rotateLeft(acc, 7) + state ^ seed) & 0x7fffffff) % 10;
            // Lists are created on first use, so a bucket that receives nothing has no key at all
            // rather than an empty list.
            List<Integer> entry = buckets.get(bucket);
            if (entry == null) {
                entry = new ArrayList<>();
                buckets.put(bucket, entry);
            }
            // Recovering an input needs the state at that step; equal inputs are kept as separate
            // entries.
            entry.add(value ^ state);
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters in forward order into chunks whose boundaries come from a
     * mixing state stepped per character; null or empty input gives an empty list, and joining the
     * chunks restores the capped prefix.
     */
    public List<String> splitSegments(String str) {
        int seed = this.seed;
        int acc = 454923844;
        int state = Integer.bitCount(seed) ^ 0x1b1d9644;
        String safeStr = str == null ? "" : str;
        int len = Math.min(safeStr.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = safeStr.charAt(i);
            // Parses as acc ^ ((seed + state) * 99).
            int mix = acc ^ (seed + state) * 99;
            int spread = seed + ((seed + seed) * 7 + (state - this.seed));
            // Parses as mix ^ (spread * state - (reverseBytes(state) ^ mix)), since * and - bind
            // before ^.
            acc = mix ^ spread * state - (Integer.reverseBytes(state) ^ mix);
            int shift = acc & 0x1f;
            // Parses as (spread >> shift) & 3, giving 0 to 3; case 0 shares its body with default,
            // and case 3 is the only one where the character c enters state.
            switch (spread >> shift & 3) {
                case 1:
                    state += Integer.rotateLeft(spread, shift) - (acc ^ state);
                    break;
                case 2:
                    spread -= Integer.rotateLeft(state, shift);
                    break;
                case 3:
                    state += ((acc | state) ^ acc & 0xb7) + (spread - c);
                    break;
                case 0:
                default:
                    acc += state ^ acc;
                    break;
            }
            int high = Integer.highestOneBit(acc) ^ state;
            int folded = spread ^ Integer.highestOneBit(spread) ^ high;
            // Parses as folded ^ (folded + folded), e.g. folded 1 gives 1 ^ 2 = 3.
            seed = folded ^ folded + folded;
            sb.append(c);
            // A chunk closes when bit 2 of the mixed word is clear, and the current character ends
            // it.
            if (((Integer.rotateLeft(acc, 9) ^ seed ^ state) & 4) == 0) {
                chunks.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Adds any unterminated tail; no empty chunk is ever appended.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Maps one int using the bit count of seed ^ value and fixed constants, then combines mask
     * with a rotated acc and a tail term.
     */
    public int foldInt(int value) {
        int bits = Integer.bitCount(seed ^ value) ^ 0x1b1d94a0;
        // bits is a 0..32 popcount XORed into a constant; the multiplication wraps on overflow.
        int base = (seed ^ 0x1b1d94a0) + 454923424 * bits;
        int acc = 909846848 + base;
        int mask = base - value;
        Integer.rotateRight(mask, acc & 0x1f);
        for (int round = 0; round < 2; round++) {
            acc ^= seed * mask;
        }
        int tail = Integer.bitCount(seed) ^ acc ^ bits;
        // Parses as mask ^ (rotateLeft(acc, 23) + tail).
        return mask ^ Integer.rotateLeft(acc, 23) + tail;
    }

    /**
     * Digests up to 16 rows of up to 16 ints into a long, reading cells left to right; seed and
     * state carry across cells, null rows are skipped, and the low 32 bits of the result are the
     * same constant for every input, so only the high half varies.
     */
    public long foldMatrix(int[][] matrix) {
        int seed = this.seed;
        int state = Integer.reverseBytes(seed) ^ 0x1b1d9818;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = matrix[r][c];
                // Parses as state ^= (0x1b1d9818 | value) ^ 8.
                state ^= (0x1b1d9818 | value) ^ 8;
                for (int t = 0; t < 3; t++) {
                    // Integer.reverseBytes(t) is 0, 0x01000000 and 0x02000000 for t 0, 1 and 2,
                    // XORed into state and compared as signed; the else branch sets seed to state,
                    // since seed - (seed - state) is state.
                    if ((Integer.reverseBytes(t) ^ state) >= 15) {
                        seed += (seed | 0x1b1d9818) ^ seed & 0x339;
                    } else {
                        seed -= seed - state;
                    }
                }
                // Parses as ((seed - (...) + rotateRight(454924312, 24)) * state) ^ (value +
                // 454924312); the inner rotation amount follows this.seed, not the local seed.
                seed = (seed - (-540245440 - Integer.rotateRight(454924312, this.seed & 0x1f))
                        + Integer.rotateRight(454924312, 24)) * state ^ value + 454924312;
            }
        }
        // The low half is the masked constant 454924312 whatever the matrix; the high half is
        // rotateLeft(454924312, 7) ^ seed ^ state.
        return (long) (Integer.rotateLeft(454924312, 7) ^ seed ^ state) << 32 ^ 454924312 & 0xffffffffL;
    }

    /**
     * Counts up to 32 tokens under tags made of the trimmed token plus a hex suffix from the
     * running state, so equal tokens can land under different tags; the LinkedHashMap keeps tags
     * in first-seen order and the counts sum to the number of tokens read.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int seed = this.seed;
        int acc = 454924398;
        int state = Integer.reverseBytes(seed) ^ 0x1b1d986e;
        int size = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            String token = tokens[i];
            // A null token contributes hash 0 here and an empty base below, so it still gets a
            // tag.
            int hash = token == null ? 0 : token.hashCode();
            int mix = state ^ (Integer.rotateRight(state, this.seed & 0x1f) ^ ((acc | seed) ^ acc & 0x21f));
            int spread = mix - (seed - mix - (this.seed + acc) * 25);
            int folded = seed ^ (seed + spread) * 985;
            int step = spread ^ (folded + acc) * 153;
            // step - step is 0, so seed becomes folded minus the key hash folded with acc and
            // 0x226.
            seed = folded - (((acc | hash) ^ acc & 0x226) + (step - step));
            int dec = 3;
            int product;
            // step and acc stay fixed inside this loop, so product is the same on all three passes
            // while seed is updated three times.
            do {
                product = step * acc;
                // product > acc compares signed ints after a wrapping multiply.
                seed += product > acc ? seed + hash + (acc ^ step) : Integer.reverse(this.seed) ^ acc;
            } while (--dec > 0);
            acc += product;
            state = step ^ Integer.rotateRight(acc, step & 0x1f);
            String safeToken = tokens[i];
            // Trimming applies only to the tag text; the hash above used the untrimmed token, so "
            // a" and "a" share a base but feed different hashes into the state.
            String base = safeToken == null ? "" : safeToken.trim();
            // & 0x1f keeps the suffix in 0..31, so toHexString yields "0" through "1f"; e.g. token
            // "ab" with suffix 26 becomes "ab1a".
            String tag = base + Integer.toHexString((Integer.rotateLeft(acc, 8) + state ^ seed) & 0x1f);
            Integer existing = counts.get(tag);
            // Adds one to an existing tag's count or starts it at 1.
            int newValue = 1 + (existing == null ? 0 : existing);
            counts.put(tag, newValue);
        }
        return counts;
    }

    /**
     * Combines a and b with seed into a mixed acc and tail, takes the greatest common divisor of
     * two offset absolute values, and XORs that divisor with the mixed words into a long.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        int bits = Integer.bitCount(mixed) ^ 0x1b1d971c;
        // Parses as mixed ^ (454924060 * mixed + (reverseBytes(this.seed) ^ bits)).
        int spread = mixed ^ 454924060 * mixed + (Integer.reverseBytes(this.seed) ^ bits);
        int offset = bits - (454924060 + a);
        int acc = spread + 454924060;
        Integer.bitCount(acc);
        for (int i = 0; i < 4; i++) {
            acc ^= 454924060 * offset;
        }
        int seed = this.seed;
        // Expands to offset + offset + seed + (seed + offset) * 373, wrapping on overflow.
        int tail = offset + (offset + seed + (seed + offset) * 373);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE from overflowing: -2147483648
        // becomes 2147483648L; adding (acc & 0xff) + 1 makes x at least 1.
        long x = Math.abs((long) a) + (acc & 0xff) + 1L;
        // y is at least 29, so the loop below runs at least once and never takes a remainder by
        // zero.
        long y = Math.abs((long) b) + 28 + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            // Trace for x 12, y 30: rest 12 (x 30, y 12), rest 6 (x 12, y 6), rest 0 (x 6, y 0),
            // ending with x 6.
            long rest = x % y;
            x = y;
            y = rest;
        }
        // x is a long, so the int expression is sign-extended before the XOR: a negative int term
        // flips all 32 upper bits of the result.
        return x ^ (acc ^ Integer.rotateLeft(454924060, 26) ^ tail);
    }

    /**
     * Digests up to 32 longs into one long, visiting them from last to first; each value is folded
     * to 32 bits, acc, seed and state carry between values, and the final acc forms the low half
     * of the result.
     */
    public long digestLongs(long[] values) {
        int seed = this.seed;
        int acc = 454924001;
        int state = Integer.bitCount(seed) ^ 0x1b1d96e1;
        int size = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < size; i++) {
            // Reads the capped prefix backward, so {1, 2} is processed as 2 then 1.
            long value = values[size - 1 - i];
            // XORs the high half into the low half, e.g. 0x0000000100000002L folds to 3, so longs
            // whose halves XOR to the same int fold alike.
            int folded = (int) (value ^ value >>> 32);
            // state - (state - seed) is seed, so state restarts from the current seed at each
            // element.
            state -= state - seed;
            int mix = acc ^ (acc + folded) * 153;
            int spread = seed - ((seed ^ folded) - Integer.rotateLeft(state, state & 0x1f));
            // Subtracts mix rotated by its own low five bits; mix 0 gives acc 0.
            acc = mix - Integer.rotateRight(mix, mix & 0x1f);
            // Needs an exact sum of 12; otherwise acc absorbs acc - folded by XOR.
            if (spread + acc == 12) {
                state = state - (Integer.rotateLeft(state, acc & 0x1f) ^ acc << (spread & 0x1f)) ^ spread - folded;
            } else {
                acc ^= acc - folded;
            }
            // Gives the seed for the next value from spread, its bit reversal and acc.
            seed = spread + (Integer.reverse(spread) ^ acc);
        }
        return (long) (Integer.rotateLeft(acc, 10) ^ seed ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one int per input element, up to 32, in order; acc and seed carry from element to
     * element, and null input yields an empty array.
     */
    public int[] mixArray(int[] values) {
        int seed = this.seed;
        int acc = Integer.reverseBytes(seed) ^ 0x1b1d94f8;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int value = values[i];
            // Parses as 454923512 + acc - acc * 454923512, wrapping on overflow.
            int base = 454923512 + acc - acc * 454923512;
            // Parses as seed ^ ((seed >>> (this.seed & 0x1f)) - rotateLeft(base, value & 0x1f)),
            // so here the element enters only through the rotation of base.
            int mix = seed ^ (seed >>> (this.seed & 0x1f)) - Integer.rotateLeft(base, value & 0x1f);
            int spread = Integer.rotateRight(base, mix & 0x1f) ^ base;
            // Parses as ((mix | 0x1b1d94f8) ^ 0x98) ^ rotateRight(454923512, this.seed & 0x1f).
            seed = (mix | 0x1b1d94f8) ^ 0x98 ^ Integer.rotateRight(454923512, this.seed & 0x1f);
            // Parses as spread ^ (454923456 + value * spread).
            acc = spread ^ 454923456 + value * spread;
            int dec = 3;
            do {
                Integer.rotateLeft(seed, this.seed & 0x1f);
                // Each pass sets seed from acc and this.seed alone, so the three passes leave the
                // same value; acc >> 24 is acc's top byte as a signed value from -128 to 127.
                seed = (acc >> 24) + (454923512 >> (this.seed & 0x1f));
            } while (--dec > 0);
            for (int round = 0; round < 2; round++) {
                int step = seed ^ Integer.rotateRight(454923512, acc & 0x1f);
                seed = step - ((step >>> (this.seed & 0x1f)) + (Integer.reverse(454923512) ^ step));
            }
            // Parses as (rotateLeft(454923512, 2) - acc) ^ seed.
            out[i] = Integer.rotateLeft(454923512, 2) - acc ^ seed;
        }
        return out;
    }

    /**
     * Runs value through a fresh Hasher's mixInt, then mixes that hash with seed; one of three
     * formulas, chosen by two bits, gives result, which is folded with diff and base.
     */
    public int mixValue(int value) {
        // A new Hasher is built on every call, and its mixInt result feeds every later step.
        int hashed = new Hasher().mixInt(value);
        int mixed = seed ^ hashed;
        int bits = 0x1b1d9622 ^ Integer.bitCount(mixed);
        // Parses as bits - (bits ^ mixed).
        int base = bits - (bits ^ mixed);
        int spread = mixed ^ (base ^ mixed) - ((mixed | hashed) ^ mixed & 0x5f);
        int diff = base - spread;
        int result;
        // Parses as ((spread | hashed) ^ (spread & 0x18)) & 3; selector values 2 and 3 both fall
        // to default.
        switch (((spread | hashed) ^ spread & 0x18) & 3) {
            case 0:
                result = spread - (spread - base - (spread + spread) * 897);
                break;
            case 1:
                result = spread ^ (hashed ^ base ^ (Integer.reverseBytes(hashed) ^ diff));
                break;
            default:
                result = spread + (Integer.rotateLeft(spread, spread & 0x1f) - Integer.rotateRight(spread, base & 0x1f));
                break;
        }
        // Parses as (rotateLeft(diff, 11) - base) ^ result.
        return Integer.rotateLeft(diff, 11) - base ^ result;
    }

    /**
     * Scales up to 32 doubles, keeping order and length: each output is the input times a factor
     * from 1 to 128 divided by |state| + 1, with the mix driven by the low 32 bits of each input's
     * bit pattern; null input yields an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int seed = this.seed;
        int acc = 454924388;
        int state = Integer.reverseBytes(seed) ^ 0x1b1d9864;
        int size = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[size];
        for (int i = 0; i < size; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 pattern, so 1.0 (0x3FF0000000000000)
            // gives 0, and doubles that differ only in their high bits mix alike.
            int value = (int) Double.doubleToLongBits(values[i]);
            int step = seed - (Integer.rotateLeft(seed, state & 0x1f) ^ this.seed + acc);
            acc = (acc | state) ^ state & 0x244;
            state += (acc >>> (value & 0x1f)) - (Integer.reverseBytes(acc) ^ step);
            // Compares against the raw low bits; only the first branch folds value into state.
            if ((Integer.reverseBytes(this.seed) ^ step) != value) {
                seed = step - (step + state + (state ^ step));
                state = (seed | value) ^ seed & 0x3bb;
            } else {
                seed = step + (acc - value ^ acc * step);
            }
            // & 0x7f then + 1.0 bounds factor to 1 through 128.
            double factor = ((Integer.rotateLeft(acc, 6) - state ^ seed) & 0x7f) + 1.0;
            // Converting to double before Math.abs avoids the int overflow at Integer.MIN_VALUE,
            // and + 1.0 keeps norm at 1 or more, so the division never divides by zero.
            double norm = Math.abs((double) state) + 1.0;
            // Worked example: 2.0 with factor 3 and state -5 gives 2.0 * 3 / 6 = 1.0; NaN and
            // infinite inputs stay NaN or infinite.
            out[i] = values[i] * factor / norm;
        }
        return out;
    }

    /**
     * Digests up to 16 rows of up to 16 ints into a long, reading each row right to left; each
     * cell steps state and acc, picks one of four cases from acc, then runs four rounds that fold
     * the cell into seed and rotate state.
     */
    public long digestRows(int[][] matrix) {
        int seed = this.seed;
        int acc = 454923681;
        int state = Integer.reverse(seed) ^ 0x1b1d95a1;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = matrix[r][cols - 1 - c];
                int merged = acc | seed;
                int step = state + (acc & 0x33d ^ merged ^ (Integer.highestOneBit(seed) ^ state));
                state = step ^ (Integer.reverse(step) ^ step) + (acc & 0x125 ^ merged);
                int square = state * state;
                // acc becomes twice the wrapped square of state, so it is even.
                acc = square + square;
                int shift = seed & 0x1f;
                // Parses as (acc << shift) & 3, with the shift taken from the local seed's low
                // five bits.
                int selector = acc << shift & 3;
                switch (selector) {
                    case 0:
                        // Arithmetic shift by the cell's low five bits keeps acc's sign.
                        state = acc >> (value & 0x1f);
                        break;
                    case 1:
                        state -= Integer.rotateRight(state, acc & 0x1f) ^ (Integer.reverseBytes(this.seed) ^ state);
                        break;
                    case 2:
                        acc += (seed >>> (acc & 0x1f)) + (state + acc);
                        break;
                    case 3:
                    default:
                        acc ^= (seed ^ state) - (seed >> shift);
                        break;
                }
                // The do-while runs four times, each pass adding 2 * acc - (seed ^ value) to seed
                // and rotating state right by seed's new low five bits.
                int tries = 4;
                do {
                    seed += acc + acc - (seed ^ value);
                    state = Integer.rotateRight(state, seed & 0x1f);
                } while (--tries > 0);
            }
        }
        return (long) (Integer.rotateLeft(acc, 13) ^ seed ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Copies every entry of source into a new LinkedHashMap, in source's iteration order, under
     * prefix + key + a hex tag from a state stepped per entry; null source yields an empty map.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int seed = this.seed;
        int acc = 454924218;
        int state = Integer.reverse(seed) ^ 0x1b1d97ba;
        Map<String, String> out = new LinkedHashMap<>();
        // There is no entry cap here: every entry of source is visited.
        if (source == null) return out;
        // A null prefix contributes nothing to the new keys.
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into "null", so its hash and new key use that text.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // round counts 3 down to 0 and each pass compares the folded word with round; the
            // first branch mixes the key hash into acc, the other resets state from a rotation of
            // seed.
            for (int round = 3; round >= 0; round--) {
                if (((state | acc) ^ state & 0x194) != round) {
                    // acc - acc is 0, so the XOR term is (seed + hash) * 955.
                    acc ^= (seed + hash) * 955 + (acc - acc);
                } else {
                    state = Integer.rotateLeft(seed, this.seed & 0x1f);
                }
            }
            // acc XOR its bit reversal, e.g. acc 1 gives 0x80000001.
            int folded = acc ^ Integer.reverse(acc);
            for (int i = 0; i < 3; i++) {
                // Runs three times with seed and folded fixed, so state evolves from its own
                // previous value; lowestOneBit(hash) is 0 when hash is 0.
                state = (state ^ (Integer.lowestOneBit(hash) ^ seed) - (seed - state)) - folded * seed;
            }
            // Parses as seed - (this.seed + folded - (folded + state) * 717).
            int spread = seed - (this.seed + folded - (folded + state) * 717);
            acc = folded + spread * spread;
            seed = spread - ((hash | spread) ^ spread & 0x27f ^ (state ^ acc));
            state -= Integer.rotateLeft(acc, seed & 0x1f);
            // The tag is unpadded hex of up to eight digits and values pass through
            // String.valueOf, so a null value becomes "null"; if two entries produce the same new
            // key, put keeps the first position with the later value.
            out.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 29) ^ seed ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Sorts up to 32 inputs into six buckets chosen by a running mix; the LinkedHashMap lists
     * buckets in the order they first receive an element, and lists store value ^ state.
     */
    public Map<Integer, List<Integer>> bucketByMod6(int[] values) {
        int seed = this.seed;
        int acc = 454923837;
        int state = Integer.reverseBytes(seed) ^ 0x1b1d963d;
        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            int value = values[i];
            int mix = acc ^ Integer.rotateRight(state, this.seed & 0x1f);
            int square = state * state;
            // The loop assigns the same square twice, so seed leaves it as state * state, wrapping
            // on overflow.
            for (int j = 0; j < 2; j++) {
                seed = square;
            }
            // Parses as mix + (mix + seed - (mix + state) * 327).
            acc = mix + (mix + seed - (mix + state) * 327);
            int reversed = Integer.reverseBytes(state) ^ acc;
            int shift = acc & 0x1f;
            int spread = seed + (reversed - Integer.rotateRight(state, shift));
            // The element enters here: seed = spread - (acc + value - (spread >>> shift)).
            seed = spread - (acc + value - (spread >>> shift));
            // Clearing the sign bit keeps the bucket in 0..5; e.g. a masked word of 13 gives
            // bucket 1.
            int bucket = ((Integer.rotateLeft(acc, 28) ^ seed ^ state) & 0x7fffffff) % 6;
            List<Integer> entry = buckets.get(bucket);
            if (entry == null) {
                entry = new ArrayList<>();
                buckets.put(bucket, entry);
            }
            entry.add(value ^ state);
        }
        return buckets;
    }

    /**
     * Steps a mixing state per element over up to 32 values and returns the last index whose
     * derived word equals target, or -1 when none does or values is null or empty; the comparison
     * is with the derived word, not with values[i].
     */
    public int findIndex(int[] values, int target) {
        int mixed = seed ^ target;
        int acc = 454924075;
        int state = Integer.reverseBytes(mixed) ^ 0x1b1d972b;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;
        for (int i = 0; i < size; i++) {
            int value = values[i];
            // round runs 1 then 0, so the first pass rotates mixed by 1 and the second by 0.
            for (int round = 1; round >= 0; round--) {
                int step = acc ^ (seed + acc) * 127;
                acc = step ^ (Integer.rotateLeft(mixed, round & 0x1f) ^ (Integer.bitCount(state) ^ step));
            }
            acc -= state ^ state;
            // The element enters only here, through state >> (value & 0x1f).
            int next = mixed - (acc - state - (state >> (value & 0x1f)));
            state = (next | acc) ^ next & 0x1ac;
            int folded = next ^ (state ^ acc);
            // The folded terms cancel, so mixed takes the value of state.
            mixed = folded ^ (state ^ folded);
            Integer.bitCount(acc);
            for (int round = 0; round < 4; round++) {
                // Four passes, each adding mixed - ((seed | mixed) ^ (mixed & 0x31d)); seed here
                // is the field.
                acc = acc + mixed - ((seed | mixed) ^ mixed & 0x31d);
            }
            // A later match overwrites hit, so repeated matches report the last index; the loop
            // runs to size rather than stopping at a match.
            if ((Integer.rotateLeft(acc, 27) - state ^ mixed) == target) {
                hit = i;
            }
        }
        return hit;
    }

    /**
     * Same output formula as scaleDoubles, input times a factor 1..128 over |state| + 1, with a
     * different mix: a four-way case on seed and state, then a branch on a wrapping product.
     */
    public double[] normalizeDoubles(double[] values) {
        int seed = this.seed;
        int acc = 454923815;
        int state = Integer.reverseBytes(seed) ^ 0x1b1d9627;
        int size = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[size];
        for (int i = 0; i < size; i++) {
            int value = (int) Double.doubleToLongBits(values[i]);
            // Parses as ((state | seed) ^ (state & 0x282)) & 3; case 0 shares its body with
            // default.
            switch (((state | seed) ^ state & 0x282) & 3) {
                case 1:
                    seed ^= ((seed | seed) ^ seed & 0x19c) - (acc + seed);
                    break;
                case 2:
                    acc ^= state - acc - (seed + seed) * 501;
                    break;
                case 3:
                    acc += seed - acc - (seed - this.seed);
                    break;
                case 0:
                default:
                    state = Integer.rotateLeft(state, value & 0x1f) ^ (Integer.highestOneBit(seed) ^ acc);
                    break;
            }
            int spread = seed - (seed + state - (seed >>> (state & 0x1f)));
            // Parses as spread - ((acc << (spread & 0x1f)) - (spread + value)).
            int tmp = spread - ((acc << (spread & 0x1f)) - (spread + value));
            state -= (state | acc) ^ state & 0x2b9;
            // The product wraps and is compared as signed, so a large positive sum can turn
            // negative and take the else branch.
            if ((state + value) * 723 > tmp) {
                int shifted = (tmp << (this.seed & 0x1f)) + ((value | tmp) ^ tmp & 0x2fc);
                acc = shifted - (shifted - tmp + this.seed * tmp);
            } else {
                state = acc + acc;
            }
            // Gives the seed for the next element from acc, tmp and state folded with this.seed.
            seed = acc - tmp + ((this.seed | state) ^ state & 0x313);
            double factor = ((Integer.rotateLeft(acc, 9) - state ^ seed) & 0x7f) + 1.0;
            double norm = Math.abs((double) state) + 1.0;
            out[i] = values[i] * factor / norm;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters into a string of the same length whose characters all fall
     * in 32..95, space through underscore; each output character comes from a mix stepped per
     * input character, and null input gives "".
     */
    public String mixString(String str) {
        int seed = this.seed;
        int acc = 454924178;
        int state = Integer.reverseBytes(seed) ^ 0x1b1d9792;
        String safeStr = str == null ? "" : str;
        int len = Math.min(safeStr.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = safeStr.charAt(i);
            int spread = state + state * this.seed;
            // Parses as seed - (((acc | c) ^ (acc & 0x12e)) - (acc + this.seed) * 949).
            int step = seed - (((acc | c) ^ acc & 0x12e) - (acc + this.seed) * 949);
            acc ^= step - c;
            // The step terms cancel, so the local seed is reset to this.seed for every character.
            seed = step ^ (step ^ this.seed);
            // Signed comparison of seed ^ spread with seed; the else branch also pulls seed away
            // from this.seed.
            if ((seed ^ spread) <= seed) {
                spread ^= Integer.rotateLeft(acc, this.seed & 0x1f);
            } else {
                seed -= ((acc | spread) ^ acc & 0x11c) + (acc - this.seed);
            }
            state = (spread >>> (acc & 0x1f)) - (spread + this.seed);
            // & 0x3f gives 0..63 and + 32 shifts it to 32..95; e.g. 0 becomes ' ' and 63 becomes
            // '_'.
            sb.append((char) (((Integer.rotateLeft(acc, 28) + state ^ seed) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters in forward order into tokens, closing one whenever bit 0 of a
     * mixed word is clear, and returns them as an array; null or empty input gives an empty array,
     * and joining the tokens restores the capped prefix.
     */
    public String[] splitTokens(String str) {
        int seed = this.seed;
        int acc = 454923497;
        int state = Integer.reverseBytes(seed) ^ 0x1b1d94e9;
        String safeStr = str == null ? "" : str;
        int len = Math.min(safeStr.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = safeStr.charAt(i);
            // A fresh two-slot array per character holds two variants of base that are both folded
            // into acc.
            int[] arr = new int[2];
            // state ^ state is 0, so base is seed ^ (0 - (acc - this.seed)), that is seed ^
            // (this.seed - acc).
            int base = seed ^ (state ^ state) - (acc - this.seed);
            arr[0] = base + state;
            arr[1] = Integer.rotateLeft(base, base & 0x1f);
            for (int j = 0; j < 2; j++) {
                // Each pass XORs acc with a slot times state, wrapping on overflow.
                acc ^= arr[j] * state;
            }
            // base | base is base, so merged is a copy of it.
            int merged = base | base;
            int step = acc + (base & 0x276 ^ merged);
            acc = step + (base & 0x3a0 ^ merged ^ state + step);
            seed = (Integer.reverse(this.seed) ^ acc) - (acc + state);
            sb.append(ch);
            // Only bit 0 of the mixed word decides a boundary here.
            if (((Integer.rotateLeft(acc, 31) + state ^ seed) & 1) == 0) {
                tokens.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        // Passing a presized array lets toArray fill it directly.
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Combines two ints with seed: three self-mixing rounds on mixed, a branch on whether mixed *
     * base equals mixed, and a final fold of mixed with rotated base minus acc.
     */
    public int combineInts(int a, int b) {
        int mixed = b ^ a ^ seed;
        int state = Integer.reverseBytes(mixed) ^ 0x1b1d94f4;
        // Parses as state ^ ((mixed >>> (a & 0x1f)) + (a ^ state)).
        int spread = state ^ (mixed >>> (a & 0x1f)) + (a ^ state);
        // The shift by seed's low five bits drops that many high bits of spread.
        int base = 454923508 - (spread << (seed & 0x1f));
        for (int i = 0; i < 3; i++) {
            // Each of the three rounds reads mixed's updated low five bits for the arithmetic
            // shift.
            mixed ^= spread * mixed + (spread >> (mixed & 0x1f));
        }
        int acc = spread + ((Integer.bitCount(spread) ^ spread) - (mixed + spread) * 877);
        // The wrapped product equals mixed when mixed is 0 or base is 1, among other wrapping
        // cases.
        if (mixed * base != mixed) {
            acc = base - (acc ^ (Integer.bitCount(mixed) ^ mixed)) + Integer.rotateRight(mixed, seed & 0x1f);
        } else {
            mixed ^= mixed * acc + (mixed + mixed);
        }
        // Parses as mixed ^ (rotateLeft(base, 21) - acc).
        return mixed ^ Integer.rotateLeft(base, 21) - acc;
    }

    /**
     * Turns up to 32 ints into running long totals: each element picks a shift of a constant,
     * which is folded into a 64-bit term subtracted from acc; out[i] holds the total after element
     * i, and null input gives an empty array.
     */
    public long[] expandLongs(int[] values) {
        Integer.reverse(seed);
        int size = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[size];
        long acc = 0L;
        for (int i = 0; i < size; i++) {
            // Only values[i] & 0x1f is ever read, so elements such as 3 and 35 contribute
            // identical terms.
            int mix = (454923917 >> (values[i] & 0x1f)) - Integer.rotateRight(454923917, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Each pass clears the 0x3e5 bits of mix; clearing is idempotent, so four passes
                // equal one.
                mix = mix & 0x3e5 ^ (mix | mix);
            }
            int low = Integer.lowestOneBit(seed) ^ mix;
            // Parses as (454923917 & 0xffffffffL) ^ ((long) (...) << 32): the low half of each
            // term is the constant and the high half the int expression; the subtraction wraps in
            // long.
            acc -= 454923917 & 0xffffffffL
                    ^ (long) (mix + ((low ^ mix) - 454923405) ^ Integer.rotateLeft(454923917, 7) ^ low) << 32;
            // Because out holds running totals, out[i - 1] - out[i] is the i-th term.
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps one int: input XOR seed is bit-reversed into state, a base and an offset derive from
     * it, a four-pass loop steps acc down while computing product, and shift, tail and rotated acc
     * are folded into the result.
     */
    public int spreadInt(int value) {
        int mixed = this.seed ^ value;
        int reversed = Integer.reverse(mixed);
        int state = reversed ^ 0x1b1d9609;
        int base = state - ((454923785 >>> (state & 0x1f)) - reversed);
        int offset = base + 454923785;
        // Each pass assigns the same expression of base and this.seed, so four passes equal one.
        for (int round = 0; round < 4; round++) {
            mixed = (base ^ 0x1b1d9609) - this.seed * base;
        }
        // Parses as 454923785 - (offset * 361 - (mixed ^ reverseBytes(value))).
        int acc = 454923785 - (offset * 361 - (mixed ^ Integer.reverseBytes(value)));
        int product;
        int dec = 4;
        // Trace with starting acc A and b = base: product uses A, A - 2b, A - 4b and A - 6b in
        // turn, so the kept product is (A - 6b + value) * 349 and acc leaves as A - 8b.
        do {
            product = (acc + value) * 349;
            acc -= base + base;
        } while (--dec > 0);
        // Parses as (base << (value & 0x1f)) ^ product.
        int shifted = base << (value & 0x1f) ^ product;
        int seed = this.seed;
        // Parses as seed ^ base ^ (shifted - seed).
        int tail = seed ^ base ^ shifted - seed;
        // Parses as ((shifted + rotateRight(tail, shifted & 0x1f)) ^ rotateLeft(acc, 12)) ^ tail.
        return shifted + Integer.rotateRight(tail, shifted & 0x1f) ^ Integer.rotateLeft(acc, 12) ^ tail;
    }

    /**
     * Digests up to 32 longs into one long from last to first; each value reaches the state only
     * through five bits of its folded halves, which set a rotation of acc.
     */
    public long hashLongs(long[] values) {
        int seed = this.seed;
        int acc = 454924206;
        int state = Integer.reverseBytes(seed) ^ 0x1b1d97ae;
        int size = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < size; i++) {
            long value = values[size - 1 - i];
            int step = ((this.seed | acc) ^ acc & 0x1fa)
                    - Integer.rotateRight(acc, (int) (value ^ value >>> 32) & 0x1f);
            int dec = 1;
            // The body runs once, with dec already 0, so step * dec is 0 and acc takes only step
            // >> (this.seed & 0x1f).
            while (dec-- > 0) {
                state -= state * step;
                acc ^= step * dec + (step >> (this.seed & 0x1f));
            }
            seed = (acc + acc) * 247;
            // state + (acc - state) is acc, so state becomes acc.
            state += acc - state;
            acc ^= state + this.seed + this.seed * acc;
            for (int j = 0; j < 2; j++) {
                // Parses as acc -= (state + seed) ^ (seed << (this.seed & 0x1f)), applied twice
                // with unchanged operands.
                acc -= state + seed ^ seed << (this.seed & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(acc, 6) ^ seed ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Copies every entry into a new LinkedHashMap under prefix + key + a hex tag, following the
     * same null rules as prefixKeys; three passes fold the key hash into mix and seed, and three
     * labels derived from state, acc and seed then adjust state.
     */
    public Map<String, String> tagKeys(Map<String, String> source, String prefix) {
        int seed = this.seed;
        int acc = 454924120;
        int state = Integer.reverseBytes(seed) ^ 0x1b1d9758;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int mix = acc - state;
            int dec = 3;
            do {
                // Each of the three passes XORs mix with acc * hash + (seed - hash).
                mix ^= acc * hash + (seed - hash);
                int rotated = Integer.rotateRight(mix, mix & 0x1f);
                // seed rotates by this.seed's low five bits and absorbs mix rotated by its own low
                // bits.
                seed = Integer.rotateLeft(seed, this.seed & 0x1f) ^ rotated;
            } while (--dec > 0);
            int[] labels = new int[3];
            // Arithmetic shift of acc by seed's own low five bits.
            seed -= acc >> (seed & 0x1f);
            // Parses as (mix + rotateLeft(mix, hash & 0x1f)) ^ (seed + seed + (lowestOneBit(hash)
            // ^ seed)).
            state = mix + Integer.rotateLeft(mix, hash & 0x1f) ^ seed + seed + (Integer.lowestOneBit(hash) ^ seed);
            acc -= (state + acc) * 783;
            labels[0] = Integer.rotateLeft(state, acc & 0x1f);
            labels[1] = acc >>> (state & 0x1f);
            labels[2] = Integer.bitCount(seed) ^ acc;
            for (int k = 0; k < 3; k++) {
                // highestOneBit keeps only each label's top set bit: 0 for 0 and 0x80000000 for
                // any negative label.
                state += Integer.highestOneBit(labels[k]) ^ seed;
            }
            // The hex tag comes from (rotateLeft(acc, 20) - state) ^ seed.
            String combined = safePrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 20) - state ^ seed);
            out.put(combined, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from last to first under the seed argument XOR the field; the
     * parameter named seed shadows the field, so this.seed reads the field.
     */
    public int hashStringSeeded(String str, int seed) {
        int mixed = seed ^ this.seed;
        int acc = 454923672;
        int state = Integer.reverse(mixed) ^ 0x1b1d9598;
        String safeStr = str == null ? "" : str;
        int len = Math.min(safeStr.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = safeStr.charAt(len - 1 - i);
            int step = acc + (state << (mixed & 0x1f));
            // step ^ step is 0, so state restarts from 0 before each case.
            state = step ^ step;
            // (step * mixed) & 3 picks the case; with state at 0, case 1 sets state to mixed with
            // the 0x1a7 bits cleared.
            switch (step * mixed & 3) {
                case 1:
                    state ^= (mixed | mixed) ^ mixed & 0x1a7;
                    break;
                case 2:
                    state += mixed - state - Integer.rotateLeft(mixed, this.seed & 0x1f);
                    break;
                case 3:
                    mixed ^= (state | state) ^ state & 0x2a6;
                    break;
                case 0:
                default:
                    mixed += Integer.rotateRight(mixed, this.seed & 0x1f);
                    break;
            }
            int[] parts = new int[2];
            // The character enters here through (ch | mixed) ^ (mixed & 0xfc).
            acc = step + (((mixed | state) ^ mixed & 0x2bb) - ((ch | mixed) ^ mixed & 0xfc));
            parts[0] = state ^ mixed;
            parts[1] = Integer.rotateRight(acc, mixed & 0x1f);
            // Each pass overwrites state, so only the last, acc rotated right by parts[1] & 0x1f,
            // survives.
            for (int j = 0; j < 2; j++) {
                state = Integer.rotateRight(acc, parts[j] & 0x1f);
            }
        }
        return Integer.rotateLeft(acc, 16) ^ mixed ^ state;
    }

    /**
     * Hashes the first 64 characters from last to first under the seed argument XOR the field;
     * each character reaches the state only as its lowest set bit, so 'A' and 'C' (both 1) hash
     * alike in the same position.
     */
    public int hashStringAlt(String str, int seed) {
        int mixed = seed ^ this.seed;
        int acc = 454924221;
        int state = Integer.reverse(mixed) ^ 0x1b1d97bd;
        String safeStr = str == null ? "" : str;
        int len = Math.min(safeStr.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = safeStr.charAt(len - 1 - i);
            // Reduces to state ^ (acc with the 0x179 bits cleared), since state ^ state is 0.
            int step = state ^ (state ^ state) + ((acc | acc) ^ acc & 0x179);
            acc ^= step >>> (mixed & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Three passes, each adding mixed - step + acc * step to mixed, wrapping on
                // overflow.
                mixed += mixed - step + acc * step;
            }
            // lowestOneBit(c) is 1 for 'A' (0x41), 2 for 'B' (0x42) and 0 for '\0'.
            state = step - (Integer.lowestOneBit(c) ^ mixed);
        }
        // Parses as (rotateLeft(acc, 18) - state) ^ mixed.
        return Integer.rotateLeft(acc, 18) - state ^ mixed;
    }

    /**
     * Spreads weights 1 to 4 over eleven counters, one step per character of the first 64; the
     * total lies between len and 4 * len, and null or empty input gives all zeros.
     */
    public int[] histogramString(String str) {
        int acc = Integer.reverse(seed) ^ 0x1b1d9742;
        String safeStr = str == null ? "" : str;
        int len = Math.min(safeStr.length(), 64);
        int[] counts = new int[11];
        for (int i = 0; i < len; i++) {
            safeStr.charAt(len - 1 - i);
            // seed here is the field; parses as (seed ^ acc) - (highestOneBit(acc) ^ 0x1b1d9742).
            int base = (seed ^ acc) - (Integer.highestOneBit(acc) ^ 0x1b1d9742);
            for (int round = 0; round < 3; round++) {
                // Signed comparison; the else branch sets acc to Integer.reverse(454924098), since
                // the two acc terms cancel.
                if (acc >> (seed & 0x1f) < base) {
                    acc += Integer.rotateLeft(454924098, 2);
                } else {
                    acc ^= Integer.reverse(454924098) ^ acc;
                }
            }
            int spread = acc - (Integer.rotateRight(base, acc & 0x1f) - (Integer.highestOneBit(454924098) ^ 0x1b1d9742))
                    + (base << (base & 0x1f));
            int folded = base - (spread ^ Integer.reverse(spread));
            acc = Integer.rotateLeft(folded, folded & 0x1f);
            // Parses as folded ^ (rotateLeft(454924098, 13) + acc), masked non-negative before %
            // 11, so buckets run 0..10.
            int bucket = ((folded ^ Integer.rotateLeft(454924098, 13) + acc) & 0x7fffffff) % 11;
            // (acc & 3) + 1 weights each hit from 1 to 4.
            counts[bucket] = counts[bucket] + ((acc & 3) + 1);
        }
        return counts;
    }

    /**
     * Digests up to 16 rows of up to 16 ints left to right; a cell equal to a fold of state and
     * seed takes a second path that also moves seed, and acc is rebuilt from the low nine bits of
     * each step.
     */
    public long digestGrid(int[][] matrix) {
        int seed = this.seed;
        int acc = 454923654;
        int state = Integer.reverseBytes(seed) ^ 0x1b1d9586;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = matrix[r][c];
                int next;
                // Parses as ((state | seed) ^ (state & 0x3e3)) == value, an exact match.
                if (((state | seed) ^ state & 0x3e3) == value) {
                    next = acc - (((seed | acc) ^ seed & 0x28b) - (state + acc) * 531);
                    seed = seed + this.seed + (state << (state & 0x1f));
                } else {
                    next = acc - (state - value ^ seed >>> (acc & 0x1f));
                }
                // Reduces to next & 0x1ff, so folded keeps the low nine bits of next; e.g. 0x1234
                // gives 0x034.
                int folded = next ^ ((next | next) ^ next & 0x1ff);
                // Parses as folded ^ (folded >>> (value & 0x1f)); with folded below 512, acc stays
                // in 0..511 after each cell.
                acc = folded ^ folded >>> (value & 0x1f);
                // Parses as seed ^= rotateLeft(seed, seed & 0x1f) ^ (this.seed ^ state).
                seed ^= Integer.rotateLeft(seed, seed & 0x1f) ^ (this.seed ^ state);
            }
        }
        return (long) (Integer.rotateLeft(acc, 29) ^ seed ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives one int per input (up to 32) from a running mix and returns those ints sorted
     * ascending, or descending when descending is true; the inputs themselves are not what is
     * sorted, and null input gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int seed = this.seed;
        int acc = 454923866;
        int state = Integer.reverseBytes(seed) ^ 0x1b1d965a;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int value = values[i];
            // acc - (this.seed + acc) is -this.seed, wrapping, so base is the same for every
            // element.
            int base = acc - (this.seed + acc);
            // Parses as base + value + (seed ^ (base + seed) ^ value).
            seed = base + value + (seed ^ base + seed ^ value);
            acc = base - (Integer.reverse(state) ^ state);
            state = state + acc - (Integer.bitCount(seed) ^ acc);
            // Parses as ((acc | seed) ^ (acc & 0x2d0)) & 3; selector values 2 and 3 share default.
            switch (((acc | seed) ^ acc & 0x2d0) & 3) {
                case 0:
                    seed += seed + acc;
                    break;
                case 1:
                    seed += state * seed;
                    break;
                default:
                    state = acc >> (acc & 0x1f);
                    break;
            }
            out[i] = Integer.rotateLeft(acc, 11) + state ^ seed;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < size; i++) {
            // Selection sort: each pass finds the extreme of out[i..size-1] and swaps it to i;
            // with at most 32 elements that is at most 496 comparisons.
            int bestIdx = i;
            for (int j = i + 1; j < size; j++) {
                // The strict comparison keeps the first extreme found among equal values; equal
                // ints are indistinguishable, so their order does not matter.
                if (descending ? out[j] > out[bestIdx] : out[j] < out[bestIdx]) {
                    bestIdx = j;
                }
            }
            // When bestIdx equals i the swap leaves out unchanged.
            int tmp = out[i];
            out[i] = out[bestIdx];
            out[bestIdx] = tmp;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in forward order under the seed argument XOR the field,
     * returning rotateLeft(acc, 15) ^ mixed ^ state.
     */
    public int hashWithSeed(String str, int seed) {
        int mixed = seed ^ this.seed;
        int acc = 454924181;
        int state = Integer.reverse(mixed) ^ 0x1b1d9795;
        String safeStr = str == null ? "" : str;
        int len = Math.min(safeStr.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = safeStr.charAt(i);
            int step;
            // The usual path subtracts state + acc from mixed and builds step from acc + (acc ^
            // c); the other path needs an exact wrapped product.
            if ((state + this.seed) * 917 != acc) {
                mixed -= state + acc;
                step = acc + (acc ^ c);
            } else {
                step = acc - (mixed + acc);
            }
            // Parses as state + ((step + this.seed) ^ (step ^ state)).
            int spread = state + (step + this.seed ^ (step ^ state));
            int folded = step + (Integer.rotateRight(spread, this.seed & 0x1f) + (Integer.reverseBytes(step) ^ step));
            // Parses as spread ^ ((spread + mixed) * 543).
            int next = spread ^ (spread + mixed) * 543;
            acc = folded + ((next | c) ^ next & 0x257);
            // The character also sets the rotation of mixed, through c & 0x1f.
            state = next - ((Integer.lowestOneBit(this.seed) ^ mixed) - Integer.rotateLeft(mixed, c & 0x1f));
        }
        return Integer.rotateLeft(acc, 15) ^ mixed ^ state;
    }

    /**
     * Copies every entry into a new LinkedHashMap under prefix + key + a hex tag, following the
     * same null rules as prefixKeys; the running acc sums key hashes, so each tag depends on all
     * earlier keys.
     */
    public Map<String, String> prefixEntries(Map<String, String> source, String prefix) {
        int seed = this.seed;
        int acc = 454924264;
        int state = Integer.reverseBytes(seed) ^ 0x1b1d97e8;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // acc accumulates every key's hash, wrapping on overflow.
            acc += hash;
            int mix = seed - (state * acc ^ (seed ^ state));
            // Parses as ((acc | this.seed) ^ (acc & 0x387)) & 3; selector values 2 and 3 share
            // default.
            switch (((acc | this.seed) ^ acc & 0x387) & 3) {
                case 0:
                    mix = mix & 0x38b ^ (this.seed | mix) ^ (acc ^ state);
                    break;
                case 1:
                    state -= (state >>> (state & 0x1f)) + (mix - hash);
                    break;
                default:
                    state -= ((acc | state) ^ acc & 0x28d) + (acc ^ state);
                    break;
            }
            // Gives the seed for the next entry from mix, state and acc rotated by mix's low five
            // bits.
            seed = (mix ^ state) + Integer.rotateLeft(acc, mix & 0x1f);
            String label = String.valueOf(entry.getValue());
            String combined = safePrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 4) ^ seed ^ state);
            out.put(combined, label);
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order into pieces at points chosen by bit 2 of a
     * mixed word, not at line-break characters, and returns them as an array; null or empty input
     * gives an empty array.
     */
    public String[] splitLines(String str) {
        int seed = this.seed;
        int acc = 454924055;
        int state = Integer.reverse(seed) ^ 0x1b1d9717;
        String safeStr = str == null ? "" : str;
        int len = Math.min(safeStr.length(), 64);
        List<String> lines = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = safeStr.charAt(i);
            int dec = 3;
            do {
                // acc ^ acc is 0, so acc does not change inside this loop while seed is recomputed
                // three times from this.seed * state minus its previous value times acc.
                seed = this.seed * state - seed * acc;
                acc += acc ^ acc;
            } while (--dec > 0);
            acc = acc - Integer.rotateRight(state, state & 0x1f) + (state - this.seed);
            // bitCount of a char is 0 to 16, so this XOR touches only acc's low five bits.
            state = Integer.bitCount(c) ^ acc;
            // Expands to seed = this.seed - ((seed | state) ^ (seed & 0x1e)), using the old seed.
            seed -= seed - this.seed + ((seed | state) ^ seed & 0x1e);
            for (int round = 0; round < 3; round++) {
                // state - acc wraps and is compared as signed.
                if (state - acc <= 30) {
                    // Parses as (seed & 0x53) ^ (seed | c).
                    seed = seed & 0x53 ^ (seed | c);
                } else {
                    state ^= Integer.rotateLeft(seed, state & 0x1f) - Integer.rotateRight(seed, this.seed & 0x1f);
                }
            }
            sb.append(c);
            if (((Integer.rotateLeft(acc, 29) - state ^ seed) & 4) == 0) {
                lines.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            lines.add(sb.toString());
        }
        return lines.toArray(new String[lines.size()]);
    }

    /**
     * Same output formula as scaleDoubles, input times a factor 1..128 over |state| + 1, with
     * seed, acc and state stepped by another mix of each input's low 32 bits.
     */
    public double[] scaleValues(double[] values) {
        int seed = this.seed;
        int acc = 454923941;
        int state = Integer.bitCount(seed) ^ 0x1b1d96a5;
        int size = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[size];
        for (int i = 0; i < size; i++) {
            int value = (int) Double.doubleToLongBits(values[i]);
            int base = state + (state - seed);
            // seed becomes seed * (1 - value), wrapping on overflow.
            seed -= seed * value;
            acc -= (this.seed | seed) ^ seed & 0x30f;
            state = base + (seed + seed);
            int dec = 1;
            // The body runs once with dec already 0, so the test is (reverseBytes(this.seed) ^
            // state) != 0.
            while (dec-- > 0) {
                if ((Integer.reverseBytes(this.seed) ^ state) != dec) {
                    // seed - seed is 0, so state absorbs only (seed + value) * 987.
                    state ^= (seed + value) * 987 - (seed - seed);
                } else {
                    seed = this.seed + state - Integer.rotateLeft(state, state & 0x1f);
                }
            }
            for (int j = 0; j < 3; j++) {
                // Each of the three passes adds acc and multiplies by 905, wrapping.
                state = (state + acc) * 905;
                seed ^= acc ^ acc;
            }
            double factor = ((Integer.rotateLeft(acc, 29) + state ^ seed) & 0x7f) + 1.0;
            double norm = Math.abs((double) state) + 1.0;
            out[i] = values[i] * factor / norm;
        }
        return out;
    }

    /**
     * Combines a and b with seed: a branch on whether a wrapped product equals a sets spread, then
     * acc, diff and a rotation are folded with a into the result.
     */
    public int mixPair(int a, int b) {
        int mixed = b ^ a ^ this.seed;
        int state = Integer.reverse(mixed) ^ 0x1b1d9841;
        int spread;
        // The wrapped product mixed * state must equal a exactly.
        if (mixed * state == a) {
            // mixed + (454924353 - mixed) is the constant, so on this path mixed becomes
            // 454924353.
            mixed += 454924353 - mixed;
            spread = state ^ (mixed ^ 0x1b1d9841) + (454924353 + state) * 533;
        } else {
            spread = state - (((mixed | state) ^ mixed & 0x3a8) - Integer.rotateLeft(mixed, mixed & 0x1f));
        }
        // delta is 0, so acc below is 454924353 + (454924353 + seed) * 867.
        int delta = spread - spread;
        int seed = this.seed;
        int acc = 454924353 - (delta - (454924353 + seed) * 867);
        int diff = spread - a;
        int rotated = Integer.rotateRight(acc, seed & 0x1f) ^ diff;
        // Parses as (((a | diff) ^ (diff & 0x1d4)) - (acc >>> (mixed & 0x1f))) ^ (rotateLeft(acc,
        // 12) + rotated).
        return ((a | diff) ^ diff & 0x1d4) - (acc >>> (mixed & 0x1f)) ^ Integer.rotateLeft(acc, 12) + rotated;
    }

    /**
     * Digests up to 16 rows of up to 16 ints into a long, reading each row right to left; each
     * cell steps acc, then one branch moves either seed or state before the cell is folded into
     * both.
     */
    public long digestPairs(int[][] matrix) {
        int seed = this.seed;
        int acc = 454923725;
        int state = Integer.reverse(seed) ^ 0x1b1d95cd;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = matrix[r][cols - 1 - c];
                // Parses as (acc * seed) ^ (state << (acc & 0x1f)).
                acc = acc * seed ^ state << (acc & 0x1f);
                int dec = 1;
                // The body runs exactly once.
                while (dec-- > 0) {
                    if ((Integer.lowestOneBit(seed) ^ acc) <= seed) {
                        seed += state - value ^ state >> (value & 0x1f);
                    } else {
                        state -= (Integer.lowestOneBit(state) ^ acc) + (Integer.bitCount(this.seed) ^ seed);
                    }
                }
                state -= Integer.rotateLeft(state, seed & 0x1f) + (state + value);
                // Parses as (seed & 0x1cc) ^ (value | seed).
                seed = seed & 0x1cc ^ (value | seed);
                for (int k = 0; k < 2; k++) {
                    state ^= seed ^ acc;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 10) ^ seed ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Digests up to 16 rows of up to 16 ints left to right; each cell is read once, as a rotation
     * amount, so only its low five bits affect the digest, after which four tries and a case on
     * seed update mix, seed and acc.
     */
    public long digestCounts(int[][] matrix) {
        int seed = this.seed;
        int acc = 454924021;
        int state = Integer.reverseBytes(seed) ^ 0x1b1d96f5;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // state ^ state is 0, so seed loses rotateLeft(state, cell & 0x1f); cells 3 and 35
                // act alike.
                seed -= Integer.rotateLeft(state, matrix[r][c] & 0x1f) ^ (state ^ state);
                int mix = state - Integer.rotateLeft(state, this.seed & 0x1f);
                int tries = 4;
                do {
                    // Signed comparison after a wrapping multiply.
                    if (mix * acc < mix) {
                        mix += seed ^ mix;
                    } else {
                        seed = ((this.seed | mix) ^ mix & 0x363) + (seed + acc) * 829;
                    }
                } while (--tries > 0);
                // Selects by (seed + seed) & 3; cases 2 and 3 share a body and case 0 shares its
                // body with default.
                switch ((seed + seed) & 3) {
                    case 1:
                        mix -= mix << (seed & 0x1f);
                        break;
                    case 2:
                    case 3:
                        mix = (mix + mix) * 813;
                        mix -= acc >>> (this.seed & 0x1f);
                        break;
                    case 0:
                    default:
                        acc ^= mix >> (acc & 0x1f);
                        break;
                }
                // Parses as (mix & 0x36) ^ (mix | seed).
                state = mix & 0x36 ^ (mix | seed);
            }
        }
        // Here the high half is (rotateLeft(acc, 28) + state) ^ seed; the low half is still
        // exactly acc.
        return (long) (Integer.rotateLeft(acc, 28) + state ^ seed) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one character in 32..95 for each of the first 64 input characters, so the output
     * length matches the capped input; null input gives "".
     */
    public String encodeText(String str) {
        int seed = this.seed;
        int acc = 454924008;
        int state = Integer.bitCount(seed) ^ 0x1b1d96e8;
        String safeStr = str == null ? "" : str;
        int len = Math.min(safeStr.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            safeStr.charAt(i);
            acc ^= (seed | state) ^ seed & 0x123;
            state ^= this.seed + state;
            int doubled = seed + seed;
            // seed and this.seed stay fixed in this loop, so acc grows by 4 * (this.seed + seed) *
            // 989 in all, wrapping.
            for (int round = 0; round < 4; round++) {
                acc += (this.seed + seed) * 989;
            }
            // Expands to seed = acc - 2 * old seed, using the acc just updated.
            seed -= doubled - (acc - seed);
            sb.append((char) (((Integer.rotateLeft(acc, 19) - state ^ seed) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Digests up to 16 rows of up to 16 ints left to right; each cell rotates seed and then one of
     * four cases, chosen by seed ^ this.seed, updates state or acc.
     */
    public long digestSums(int[][] matrix) {
        int seed = this.seed;
        int acc = 454924280;
        int state = Integer.bitCount(seed) ^ 0x1b1d97f8;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = matrix[r][c];
                // Parses as state -= rotateRight(seed, acc & 0x1f) ^ (acc + acc).
                state -= Integer.rotateRight(seed, acc & 0x1f) ^ acc + acc;
                // Parses as rotateRight(seed, value & 0x1f) ^ (acc - state).
                seed = Integer.rotateRight(seed, value & 0x1f) ^ acc - state;
                // Two low bits of seed ^ this.seed choose the case; case 0 shares its body with
                // default.
                switch ((seed ^ this.seed) & 3) {
                    case 1:
                        state = state - seed - (acc >>> (this.seed & 0x1f));
                        break;
                    case 2:
                        state *= seed;
                        break;
                    case 3:
                        acc -= seed << (this.seed & 0x1f);
                        break;
                    case 0:
                    default:
                        // state - (state + state - this.seed * acc) is this.seed * acc - state.
                        state -= state + state - this.seed * acc;
                        break;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 11) ^ seed ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Spreads weights 1 to 4 over five counters, one step per character of the first 64; the total
     * lies between len and 4 * len, and null or empty input gives all zeros.
     */
    public int[] countChars5(String str) {
        int seed = this.seed;
        int acc = 454924173;
        int state = Integer.reverse(seed) ^ 0x1b1d978d;
        String safeStr = str == null ? "" : str;
        int len = Math.min(safeStr.length(), 64);
        int[] counts = new int[5];
        for (int i = 0; i < len; i++) {
            safeStr.charAt(len - 1 - i);
            // Parses as seed + ((acc + seed) ^ rotateLeft(acc, acc & 0x1f)).
            int base = seed + (acc + seed ^ Integer.rotateLeft(acc, acc & 0x1f));
            Integer.highestOneBit(state);
            for (int j = 0; j < 2; j++) {
                // Each of the two passes sets acc to 2 * acc + state + base, wrapping.
                acc = acc + state + (acc + base);
            }
            for (int j = 0; j < 2; j++) {
                // Parses as acc ^ ((acc + base) * 779 - (acc >> (acc & 0x1f))).
                int step = acc ^ (acc + base) * 779 - (acc >> (acc & 0x1f));
                acc = step - (base + step) * 493;
            }
            seed = base - (Integer.rotateRight(base, this.seed & 0x1f) ^ ((acc | this.seed) ^ acc & 0xe9));
            state = Integer.bitCount(seed) ^ acc;
            // The masked word % 5 gives bucket 0..4.
            int bucket = ((Integer.rotateLeft(acc, 11) ^ seed ^ state) & 0x7fffffff) % 5;
            counts[bucket] = counts[bucket] + ((state & 3) + 1);
        }
        return counts;
    }

    /**
     * Generates min(64, max(0, size)) longs from a mix seeded by seed ^ size, so size -3 gives an
     * empty list and size 100 gives 64 values; each value packs a derived word over the step's
     * acc.
     */
    public List<Long> generateSequence(int size) {
        int mixed = seed ^ size;
        int acc = 454924244;
        int state = Integer.reverse(mixed) ^ 0x1b1d97d4;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, size));
        for (int i = 0; i < len; i++) {
            // Parses as ((state ^ reverseBytes(state)) - (acc ^ mixed)) ^ acc.
            int step = (state ^ Integer.reverseBytes(state)) - (acc ^ mixed) ^ acc;
            int dec = 2;
            do {
                // Runs twice, and the loop index i enters mixed here and again below.
                mixed ^= (mixed + i) * 531 + (step + step);
            } while (--dec > 0);
            // The shift uses mixed's own low five bits.
            acc = step - ((mixed << (mixed & 0x1f)) + (mixed + step));
            mixed ^= i;
            state = acc - mixed + ((acc | acc) ^ acc & 0x339);
            // High half (rotateLeft(acc, 2) - state) ^ mixed, low half exactly acc.
            long value = (long) (Integer.rotateLeft(acc, 2) - state ^ mixed) << 32 ^ acc & 0xffffffffL;
            out.add(value);
        }
        return out;
    }

    /**
     * Builds a packed long per element, up to 32, and returns running sums: out[i] is the total of
     * the terms for elements 0..i, and null input gives an empty array.
     */
    public long[] prefixSums(int[] values) {
        int seed = this.seed;
        int acc = 454923556;
        int state = Integer.reverseBytes(seed) ^ 0x1b1d9524;
        int size = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[size];
        long sum = 0L;
        for (int i = 0; i < size; i++) {
            int value = values[i];
            int step = acc + (acc ^ state);
            // Parses as step + (step - state - (seed + value) * 469).
            int spread = step + (step - state - (seed + value) * 469);
            // Parses as spread - ((spread - value) ^ (state + spread)).
            acc = spread - (spread - value ^ state + spread);
            // Signed comparison after a wrapping multiply.
            if (state * value < state) {
                seed ^= (seed ^ acc) - ((state | state) ^ state & 0x180);
                state -= (value ^ seed) - ((state | seed) ^ state & 0x1a);
            } else {
                seed += (seed + state) * 277;
            }
            // Long addition wraps silently past Long.MAX_VALUE.
            sum += (long) (Integer.rotateLeft(acc, 19) + state ^ seed) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order into pieces at points chosen by bit 2 of a
     * mixed word; the characters reach the state only on the branch where this.seed * acc hits the
     * constant, and joining the pieces restores the capped prefix.
     */
    public List<String> splitRuns(String str) {
        int seed = this.seed;
        int acc = Integer.reverse(seed) ^ 0x1b1d9624;
        String safeStr = str == null ? "" : str;
        int len = Math.min(safeStr.length(), 64);
        List<String> lines = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = safeStr.charAt(i);
            // Parses as seed ^= rotateLeft(seed, acc & 0x1f) - 915388040.
            seed ^= Integer.rotateLeft(seed, acc & 0x1f) - 915388040;
            // Needs an exact wrapped product.
            if (this.seed * acc == 454923812) {
                seed -= (454923812 + c) * 805;
            } else {
                acc += Integer.rotateLeft(454923812, 4) ^ 454923812 * seed;
            }
            // acc is overwritten here, so from the steps above it keeps only its low five bits as
            // a rotation amount.
            acc = Integer.rotateLeft(seed, acc & 0x1f) - (seed + 454923812) + 909847624;
            sb.append(c);
            // Bit 2 of the constant rotation XOR seed XOR acc decides each boundary.
            if (((Integer.rotateLeft(454923812, 14) ^ seed ^ acc) & 4) == 0) {
                lines.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            lines.add(sb.toString());
        }
        return lines;
    }

    /**
     * Produces one int per input element, up to 32, in order; acc, seed and state carry between
     * elements, and a case on spread * spread picks one adjustment per element.
     */
    public int[] mapInts(int[] values) {
        int seed = this.seed;
        int acc = 454924333;
        int state = Integer.reverse(seed) ^ 0x1b1d982d;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int value = values[i];
            // Parses as acc ^ ((state - acc) ^ (bitCount(acc) ^ state)).
            int step = acc ^ (state - acc ^ (Integer.bitCount(acc) ^ state));
            int spread = state - ((state ^ step) - step * step);
            // The element enters here, through the 0x3df fold and seed >>> (value & 0x1f).
            acc = step + (((step | value) ^ step & 0x3df) + (seed >>> (value & 0x1f)));
            // Arrow cases do not fall through, so exactly one branch runs; default covers 0.
            switch (spread * spread & 3) {
                case 1 -> acc ^= Integer.lowestOneBit(spread) ^ seed;
                case 2 -> seed -= acc >> (spread & 0x1f);
                case 3 -> spread += acc + seed;
                default -> spread = (acc ^ seed) - (value ^ acc);
            }
            // state becomes spread - (spread + acc) * 827, wrapping.
            state = spread - (spread + acc) * 827;
            out[i] = Integer.rotateLeft(acc, 21) ^ seed ^ state;
        }
        return out;
    }

    /**
     * Maps one int in a single pass: input XOR seed is byte-reversed into state, spread mixes
     * them, and the result folds spread with two constants.
     */
    public int reduceInt(int value) {
        int mixed = value ^ seed;
        int state = Integer.reverseBytes(mixed) ^ 0x1b1d97a3;
        // Parses as state - (((mixed + 454924195) * 681) ^ (mixed >>> (state & 0x1f))).
        int spread = state - ((mixed + 454924195) * 681 ^ mixed >>> (state & 0x1f));
        // Parses as (spread - 398058671) ^ (rotateLeft(454924195, 8) - spread).
        return spread - 398058671 ^ Integer.rotateLeft(454924195, 8) - spread;
    }

    /**
     * Digests up to 16 rows of up to 16 ints into a long, reading each row right to left; each
     * cell steps acc, state and seed through shifts, squares and rotations.
     */
    public long digestBlocks(int[][] matrix) {
        int seed = this.seed;
        int acc = 454924308;
        int state = Integer.reverse(seed) ^ 0x1b1d9814;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = matrix[r][cols - 1 - c];
                // Parses as (acc << (this.seed & 0x1f)) - (acc + seed).
                acc = (acc << (this.seed & 0x1f)) - (acc + seed);
                int dec = 3;
                // The body runs three times with dec at 2, 1 and 0; the second branch runs unless
                // seed ^ dec is exactly 11.
                while (dec-- > 0) {
                    if ((seed ^ dec) == 11) {
                        state += (seed + state) * 83 - this.seed * seed;
                    } else {
                        state -= (this.seed + acc) * 203 - (state >> (seed & 0x1f));
                    }
                }
                state += state ^ acc;
                for (int k = 0; k < 2; k++) {
                    seed ^= seed ^ seed;
                    // Squaring twice leaves state at its own fourth power, wrapping.
                    state *= state;
                }
                // Parses as seed ^= (seed - state) ^ rotateRight(state, acc & 0x1f).
                seed ^= seed - state ^ Integer.rotateRight(state, acc & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(acc, 16) + state ^ seed) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps one int: two bits of input XOR seed pick one of four adjustments, then bit count,
     * highest bits and rotations of acc and state are combined.
     */
    public int rotateInt(int value) {
        int mixed = seed ^ value;
        int acc = 454923848;
        int state = Integer.reverse(mixed) ^ 0x1b1d9648;
        // Parses as (mixed >> (value & 0x1f)) & 3.
        int selector = mixed >> (value & 0x1f) & 3;
        switch (selector) {
            // Parses as 454923848 - (mixed ^ (mixed & 0x21b)).
            case 1 -> acc = 454923848 - ((mixed | mixed) ^ mixed & 0x21b);
            // Clears mixed, so bits below becomes acc.
            case 2 -> mixed ^= mixed;
            case 3 -> state += seed + state;
            default -> state ^= Integer.rotateLeft(mixed, 8);
        }
        int bits = Integer.bitCount(mixed) ^ acc;
        int spread = state + (Integer.highestOneBit(bits) ^ bits ^ (Integer.highestOneBit(seed) ^ state));
        // Parses as (bits + ((reverseBytes(bits) ^ bits) + (bits + acc))) ^ (rotateLeft(acc, 28) +
        // spread).
        return bits + ((Integer.reverseBytes(bits) ^ bits) + (bits + acc)) ^ Integer.rotateLeft(acc, 28) + spread;
    }

    /**
     * Splits the first 64 characters, visited last to first, into pieces that close when the low
     * two bits of a mixed word are both clear; joining the pieces gives the capped prefix
     * reversed.
     */
    public List<String> splitPieces(String str) {
        int seed = this.seed;
        int acc = 454924360;
        int state = Integer.reverseBytes(seed) ^ 0x1b1d9848;
        String safeStr = str == null ? "" : str;
        int len = Math.min(safeStr.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = safeStr.charAt(len - 1 - i);
            // Parses as state - ((this.seed * state) ^ (acc ^ state)).
            int base = state - (this.seed * state ^ (acc ^ state));
            for (int j = 0; j < 2; j++) {
                // Both passes assign the same value, so acc becomes 2 * seed.
                acc = seed + seed;
            }
            state = base + (Integer.rotateRight(base, base & 0x1f) - ((seed | c) ^ seed & 0x2ca)) + (acc ^ seed);
            // With acc at 2 * seed, this sets seed to 2386 * seed, wrapping.
            seed += (seed + acc) * 795;
            // seed ^ seed is 0, so the first branch runs whenever acc is non-negative.
            if ((seed ^ seed) <= acc) {
                acc = (state >>> (seed & 0x1f)) + ((acc ^ ((seed | acc) ^ seed & 0x2b3) | state) ^ state & 0x208);
            } else {
                acc ^= state ^ c;
            }
            sb.append(c);
            // A piece closes when both low bits of the mixed word are clear.
            if (((Integer.rotateLeft(acc, 31) - state ^ seed) & 3) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Sorts up to 32 inputs, read from last to first, into thirteen buckets chosen by a running
     * mix; the TreeMap lists bucket keys in ascending order and each list stores value ^ state.
     */
    public Map<Integer, List<Integer>> bucketByMod13(int[] values) {
        int seed = this.seed;
        int acc = 454923543;
        int state = Integer.bitCount(seed) ^ 0x1b1d9517;
        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < size; i++) {
            int[] arr = new int[4];
            // Reads the capped prefix backward, so {1, 2} is bucketed as 2 then 1.
            int value = values[size - 1 - i];
            arr[0] = (this.seed | state) ^ state & 0x1f;
            arr[1] = (acc + state) * 725;
            arr[2] = seed + value;
            arr[3] = (acc + value) * 389;
            for (int j = 0; j < 4; j++) {
                // Each slot plus seed is XORed into state in turn.
                state ^= arr[j] + seed;
            }
            int mix = state ^ (Integer.reverseBytes(this.seed) ^ seed);
            int spread = seed + ((Integer.highestOneBit(acc) ^ seed) + (seed - acc));
            state = mix + (mix - acc);
            seed = spread + Integer.rotateLeft(acc, state & 0x1f);
            int dec = 1;
            // The body runs exactly once.
            while (dec-- > 0) {
                if ((Integer.lowestOneBit(acc) ^ seed) != acc) {
                    state = (state >>> (acc & 0x1f)) + (seed ^ seed);
                } else {
                    acc = state >> (seed & 0x1f);
                }
            }
            // The masked word % 13 gives bucket 0..12.
            int bucket = ((Integer.rotateLeft(acc, 4) ^ seed ^ state) & 0x7fffffff) % 13;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            bucketList.add(value ^ state);
        }
        return out;
    }

    /**
     * XORs each of up to 32 bytes with a byte derived from key and seed; the mix never reads the
     * input bytes, so the derived bytes depend only on key, seed and position, and a second call
     * with the same key and seed on the output restores those bytes.
     */
    public byte[] xorBytes(byte[] values, int key) {
        int mixed = key ^ this.seed;
        int acc = 454923609;
        int state = Integer.reverse(mixed) ^ 0x1b1d9559;
        int size = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            byte value = values[i];
            // Recomputed for every byte from the current mixed.
            int low = Integer.lowestOneBit(this.seed) ^ mixed;
            int step = mixed - (low + (state + this.seed));
            int spread = acc - Integer.rotateRight(state, this.seed & 0x1f);
            // step - spread wraps and is compared as signed.
            if (step - spread <= 23) {
                mixed = (state + step) * 483 + (step & 0x35f ^ (step | state));
            } else {
                mixed = step - (this.seed + state ^ ((spread | state) ^ spread & 0x105));
            }
            // Sets acc to spread minus state with its 0x302 bits cleared.
            acc = spread - ((state | state) ^ state & 0x302);
            // The input byte is XORed with the mix, and the cast keeps the low 8 bits.
            out[i] = (byte) (value ^ (Integer.rotateLeft(acc, 31) + state ^ mixed));
        }
        return out;
    }
}
