/*
 * Derives deterministic hash values, digests, reorderings and tagged counts from ints, strings,
 * arrays, grids and maps, all keyed by the instance's mutable salt field. Each public method
 * stands alone: it copies salt and fixed constants into local words, threads them through each
 * processed element in order, and turns the final or per-element words into its result, so no call
 * order is required. No method writes salt. Inputs are capped before mixing: arrays at 32
 * elements, strings at 64 characters, grids at 16 rows by 16 columns and sequences at 64 entries,
 * and null inputs are treated as empty.
 */
package app.hash9;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash114.IntScrambler;

/**
 * Deterministic integer mixing routines keyed by {@link #salt}.
 */
public final class MixHasher {

    /**
     * Public and non-final, so assigning it changes the output of every later call on this
     * instance; each method reads it and none writes it.
     */
    public int salt = 952076;
    /**
     * Fixed by the constructor and not read by any method in this class.
     */
    public final long tag;

    public MixHasher() {
        tag = 531626484L;
    }

    /**
     * Returns the last index among the first 32 values whose derived check word equals target, or
     * -1 when none does or values is null or empty. There is no early exit, so a later match
     * overwrites an earlier one. Because state, acc and mixed carry across iterations, whether
     * index i matches depends on every value before it as well as on target and salt.
     */
    public int indexOfMatch(int[] values, int target) {
        int mixed = salt ^ target;
        int reversed = Integer.reverse(mixed);
        int acc = 531627217;
        int state = reversed ^ 0x1faffcd1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Two rounds run with round 1 and then 0; each either rotates acc into state or folds
            // the top set bit of acc and mixed into acc, chosen by comparing state shifted right
            // by round with round.
            for (int rounds = 2; rounds > 0; rounds--) {
                int round = rounds - 1;
                if (state >>> (round & 0x1f) != round) {
                    state ^= Integer.rotateLeft(acc, state & 0x1f);
                } else {
                    acc ^= Integer.highestOneBit(acc) ^ mixed;
                }
            }
            // Precedence makes this acc ^= (state * value) ^ (state ^ mixed); the multiplication
            // wraps on overflow, as all int arithmetic in this class does.
            acc ^= state * value ^ (state ^ mixed);
            int shift = value & 0x1f;
            state -= Integer.rotateRight(mixed, shift) ^ mixed << shift;
            for (int pass = 0; pass < 2; pass++) {
                state ^= salt + acc + ((mixed | state) ^ mixed & 0x57);
            }
            // mixed is re-derived from state for every element, so the check below tests against a
            // moving mask rather than the starting salt ^ target.
            mixed = state >>> (mixed & 0x1f) ^ (state + mixed) * 675;
            // Inside the parentheses + binds tighter than ^, so the test is ((rotateLeft(acc, 14)
            // + state) ^ mixed) == target; changing that grouping would change which indices
            // match.
            if ((Integer.rotateLeft(acc, 14) + state ^ mixed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Places each of the first 32 values, after XOR with that element's mix word, into one of five
     * lists keyed 0 to 4. The LinkedHashMap lists keys in the order they first receive a value,
     * and each list keeps input order. Only keys that receive at least one value appear, so a null
     * or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = salt;
        int swapped = Integer.reverseBytes(state);
        int acc = 531627316;
        int mix = swapped ^ 0x1faffd34;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            state ^= mix - mix;
            Integer.rotateLeft(state, state & 0x1f);
            acc -= acc;
            int rotated = Integer.rotateLeft(state, acc & 0x1f);
            // Masking with 3 gives a selector in 0..3; with acc + value equal to 2, the product
            // 1022 ends in binary 10 and selects case 2.
            int selector = (acc + value) * 511 & 3;
            if (selector != 0) {
                int left;
                int right;
                if (selector != 1) {
                    if (selector != 2) {
                        rotated += acc - salt + ((state | rotated) ^ state & 0x3f);
                    } else {
                        left = (salt | state) ^ state & 0x105;
                        right = state + rotated;
                        acc ^= left - right;
                    }
                } else {
                    left = rotated >> (rotated & 0x1f);
                    right = Integer.highestOneBit(state) ^ state;
                    acc ^= left - right;
                }
            } else {
                rotated -= state + value;
            }
            for (int pass = 0; pass < 3; pass++) {
                state = salt + rotated - (acc - rotated);
            }
            mix = rotated + (acc - state - rotated * rotated);
            // Clearing the sign bit before % 5 keeps the key in 0..4, because a negative operand
            // would give a negative remainder; a word of -1 masks to 2147483647 and gets key 2.
            int key = ((Integer.rotateLeft(acc, 24) + mix ^ state) & 0x7fffffff) % 5;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            // The stored number is value ^ mix, so it differs from the input whenever this
            // element's mix is nonzero.
            bucket.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Returns the greatest common divisor of two positive operands derived from first and second,
     * XOR-masked by words derived from salt. Each operand is its absolute value plus a low byte
     * from the mixing plus one, so both are at least 1 and the Euclidean loop always ends.
     */
    public long gcdLong(int first, int second) {
        int mixed = first ^ second ^ salt;
        int acc = Integer.bitCount(mixed) ^ 0x1faffb91;
        // Each of the four passes reloads seed from salt, so acc after the loop depends only on
        // salt, mixed and the starting acc.
        for (int pass = 0; pass < 4; pass++) {
            int seed = salt;
            int step = acc ^ mixed * seed;
            acc = step ^ ((seed + 531626897) * 29 ^ 531626897 + step);
        }
        int folded = acc + (((acc | mixed) ^ acc & 0x65) + (531626897 + first) * 93);
        int spread = mixed - (salt ^ mixed);
        int product = folded * spread;
        // Widening to long before Math.abs matters: for Integer.MIN_VALUE the int abs stays
        // negative, while the long abs gives 2147483648, so x and y stay positive.
        long x = Math.abs((long) first) + (spread & 0xff) + 1L;
        long y = Math.abs((long) second) + (product & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            // With x = 16 and y = 24 the remainders come out as 16, 8 and 0, so previous holds 8
            // when x reaches 0, and 8 is the gcd that gets masked.
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int mask is sign-extended when XORed into the long gcd, so a negative mask
                // also flips all upper 32 bits of the result.
                return previous ^ (spread ^ Integer.rotateLeft(product, 21) - folded);
            }
            y = previous % x;
        }
    }

    /**
     * Produces min(64, max(0, length)) packed longs, so a negative length gives an empty list.
     * Length still enters the seed through salt ^ length, so lengths 64 and 100 both give 64
     * entries but with different values.
     */
    public List<Long> mixSequence(int length) {
        int mixed = salt ^ length;
        Integer.reverse(mixed);
        List<Long> sequence = new ArrayList<>();
        int count = Math.min(64, Math.max(0, length));
        int acc = 531627161;
        for (int index = 0; index < count; index++) {
            int sum = acc + mixed;
            acc ^= Integer.reverse(salt);
            Integer.highestOneBit(acc);
            for (int pass = 0; pass < 4; pass++) {
                acc += (sum << (salt & 0x1f)) - (acc >>> (acc & 0x1f));
            }
            int rounds = 4;
            mixed = sum - mixed;
            do {
                // The do-while runs exactly four times, for rounds 4, 3, 2 and 1, folding the
                // element index into acc on each round.
                acc = (acc + index) * 811 + (mixed ^ sum);
                mixed = mixed * acc ^ (mixed ^ rounds);
            } while (--rounds > 0);
            // Shift binds tighter than & and & tighter than ^, so this is (high << 32) ^ (acc &
            // 0xffffffffL): the high half holds the mixed word and the low half holds acc's bits
            // unsigned. For a high word of 1 and acc of -1 the entry is 0x00000001FFFFFFFF.
            sequence.add((long) (mixed ^ Integer.rotateLeft(acc, 12) + (acc * index ^ ((acc | acc) ^ acc & 0x3d5))) << 32
                    ^ acc & 0xffffffffL);
        }
        return sequence;
    }

    /**
     * Digests up to 16 rows of up to 16 cells into one long, reading row by row from left to
     * right. Null rows are skipped without touching any word, and cells past row or column 16
     * never influence the result. A null or empty grid returns the packing of the starting words.
     */
    public long digestRows(int[][] grid) {
        int state = salt;
        int bits = Integer.bitCount(state);
        int acc = 531626536;
        int mix = bits ^ 0x1faffa28;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = grid[row][column];
                    int shifted = state >> (mix & 0x1f);
                    mix -= acc ^ value ^ mix >> (salt & 0x1f);
                    int rounds = 2;
                    do {
                        // mix + shifted <= shifted holds for non-positive mix unless the sum wraps
                        // upward, and for positive mix only when the sum wraps past
                        // Integer.MAX_VALUE, so the branch follows both sign and overflow.
                        if (mix + shifted <= shifted) {
                            mix = shifted * acc + (acc - mix);
                        } else {
                            acc -= (salt ^ acc) + (shifted ^ shifted);
                        }
                    } while (--rounds > 0);
                    int scaled = shifted + (acc + acc) * 679;
                    state = scaled - (((mix | value) ^ mix & 0x27) - (acc - scaled));
                    acc -= (acc | state) ^ acc & 0x180 ^ (acc ^ mix);
                }
            }
        }
        // Same packing as the other long digests: the high half comes from the rotated acc, mix
        // and state, and the low half is acc's unsigned bits.
        return (long) (Integer.rotateLeft(acc, 28) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same contract as indexOfMatch with different mixing: it returns the last matching index
     * among the first 32 values or -1, and each element's check depends on all earlier values.
     */
    public int findMatchIndex(int[] values, int target) {
        int mixed = salt ^ target;
        int reversed = Integer.reverse(mixed);
        int acc = 531626579;
        int state = reversed ^ 0x1faffa53;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = salt * acc - (state - acc);
            mixed += mixed * step ^ Integer.rotateLeft(state, step & 0x1f);
            int seed = salt;
            int blend = state + step * seed;
            int result;
            // XORing seed's top set bit into step changes it exactly when that bit is nonzero, so
            // any nonzero salt takes the first branch and a zero salt takes the second.
            if ((Integer.highestOneBit(seed) ^ step) != step) {
                result = (value + blend) * 805 - step * blend;
                mixed = mixed + result ^ salt + mixed;
            } else {
                int rotated = Integer.rotateLeft(blend, value & 0x1f);
                result = salt ^ step ^ rotated;
            }
            int current = salt;
            state = blend + (blend - current - (current + blend));
            acc = mixed * mixed ^ result;
            // Inside the parentheses + binds before ^, so the compared word is (rotateLeft(acc,
            // 20) + state) ^ mixed.
            if ((Integer.rotateLeft(acc, 20) + state ^ mixed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Hashes the first 64 characters of text together with seed and salt, reading them from the
     * last one in that window back to the first. Characters past 64 never matter, and null hashes
     * like an empty string. For empty text the loop is skipped and the result depends only on seed
     * and salt.
     */
    public int hashString(String text, int seed) {
        int mixed = seed ^ salt;
        int bits = Integer.bitCount(mixed);
        int acc = 531626491;
        int state = bits ^ 0x1faff9fb;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        for (int index = 0; index < count; index++) {
            // Reads backwards within the window: with 3 characters, index 0 reads position 2 and
            // index 2 reads position 0.
            state ^= text.charAt(count - 1 - index);
            // With wrapping arithmetic, mixed - acc == acc is the same test as mixed == 2 * acc.
            if (mixed - acc == acc) {
                state ^= Integer.rotateLeft(acc, state & 0x1f);
            } else {
                acc ^= mixed * mixed + (acc >> (mixed & 0x1f));
            }
            int step = state + mixed + (Integer.highestOneBit(mixed) ^ acc) - Integer.rotateLeft(mixed, acc & 0x1f);
            state = step - (((step | mixed) ^ step & 0x166) - step * step);
            for (int pass = 0; pass < 3; pass++) {
                // The three passes compare a salt-rotated acc with pass numbers 0, 1 and 2; acc
                // changes inside the loop, so the chosen branch can differ between passes.
                if (Integer.rotateLeft(acc, salt & 0x1f) <= pass) {
                    acc -= (state | acc) ^ state & 0x364;
                } else {
                    acc ^= Integer.rotateLeft(state, acc & 0x1f) + (mixed + mixed);
                }
            }
        }
        // Parsed as (rotateLeft(acc, 4) + state) ^ mixed.
        return Integer.rotateLeft(acc, 4) + state ^ mixed;
    }

    /**
     * Counts the first 32 keys after trimming each one and appending a tag of one or two lowercase
     * hex digits, 0 to 1f, taken from the running words; null keys count as empty strings. Two
     * keys share a count only when their trimmed text and tag both match, and the map lists tagged
     * keys in the order they first appear. Because the tag has no fixed width, trimmed "a" with
     * tag 11 and trimmed "a1" with tag 1 both give "a11".
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int state = salt;
        int reversed = Integer.reverse(state);
        int acc = 531627372;
        int mix = reversed ^ 0x1faffd6c;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String key = keys[index];
            int hash;
            if (key == null) {
                hash = 0;
            } else {
                // hashCode uses the untrimmed text, so " a" and "a" feed different words into the
                // mixing even though both trim to "a".
                hash = key.hashCode();
            }
            int step = mix ^ (mix ^ mix) + (acc + hash) * 869;
            acc *= acc;
            int rounds = 3;
            do {
                int seed = salt;
                if (step >>> (seed & 0x1f) <= state) {
                    state = seed * step + (Integer.reverse(hash) ^ acc);
                } else {
                    step -= (seed + acc) * 697;
                }
            } while (--rounds > 0);
            mix = step + (Integer.bitCount(step) ^ step ^ salt * step);
            int delta;
            if (Integer.rotateLeft(acc, acc & 0x1f) >= hash) {
                mix = (mix & 0x2b1 ^ (mix | mix)) - acc * state;
                delta = (Integer.highestOneBit(salt) ^ state) - (Integer.reverse(salt) ^ acc);
            } else {
                delta = acc - salt ^ acc - mix;
            }
            state -= delta;
            String raw = keys[index];
            // trim drops leading and trailing characters at or below the space character, so "
            // x\t" becomes "x".
            String trimmed = raw == null ? "" : raw.trim();
            int total = 1;
            // & 0x1f limits the tag to 0..31 and toHexString writes it without padding, so 5
            // becomes "5" and 26 becomes "1a".
            String tagged = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x1f);
            // Read then put: the first sighting of a tagged key stores 1, and each later sighting
            // stores the previous count plus one.
            Integer previous = counts.get(tagged);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Grid digest with the same row-major walk, 16 by 16 cap and null-row skipping as digestRows,
     * but with its own starting words and mixing.
     */
    public long digestGrid(int[][] grid) {
        int state = salt;
        int bits = Integer.bitCount(state);
        int acc = 531626981;
        int mix = bits ^ 0x1faffbe5;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = grid[row][column];
                    int offset = state - salt;
                    int shift = mix & 0x1f;
                    acc -= offset ^ Integer.rotateRight(acc, shift);
                    state += Integer.rotateRight(mix, shift);
                    mix += state ^ acc;
                    for (int rounds = 3; rounds > 0; rounds--) {
                        // Each of the three rounds compares state, rotated by acc's low five bits,
                        // with acc, so the branch depends on both words every round.
                        if (Integer.rotateLeft(state, acc & 0x1f) <= acc) {
                            state -= acc ^ acc ^ mix - salt;
                        } else {
                            state += acc << (salt & 0x1f);
                        }
                    }
                    // The low two bits of mix * acc choose the update: 0 changes mix, 1 subtracts
                    // a masked blend of acc and state from state, and 2 or 3 subtract value + acc
                    // from state.
                    int selector = 3 & mix * acc;
                    if (selector != 0) {
                        state -= selector != 1 ? value + acc : (acc | state) ^ acc & 0x23c;
                    } else {
                        mix -= (salt + mix) * 187;
                    }
                }
            }
        }
        // Packs like digestRows, but with a rotation of 24 and + in place of -.
        return (long) (Integer.rotateLeft(acc, 24) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 values to a hash word and returns the hashes sorted, not the
     * inputs, so output positions do not match input positions. Hash i depends on values 0 to i
     * through the carried words.
     */
    public int[] sortedHashes(int[] values, boolean descending) {
        int state = salt;
        int reversed = Integer.reverse(state);
        int acc = 531627357;
        int mix = reversed ^ 0x1faffd5d;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] hashes = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int pass = 0; pass < 2; pass++) {
                // acc is squared and state ^= state * state applied twice per element, both
                // wrapping modulo 2 to the 32.
                acc *= acc;
                state ^= state * state;
            }
            int step;
            // Parsed as (state | value) ^ (state & 0x1ec) because & binds tighter than ^; this
            // masked-blend shape recurs throughout the class.
            if (((state | value) ^ state & 0x1ec) <= mix) {
                state ^= (acc + state) * 987 ^ state >> (salt & 0x1f);
                step = mix - ((mix | acc) ^ mix & 5);
            } else {
                step = mix + Integer.rotateLeft(mix, state & 0x1f);
            }
            acc ^= acc >>> (step & 0x1f) ^ (state + value) * 59;
            state ^= (Integer.lowestOneBit(value) ^ step) - (step + value);
            int blend = ((salt | acc) ^ acc & 0x3d1) - (step - acc);
            mix = blend - ((Integer.reverseBytes(value) ^ blend) - (blend ^ acc));
            hashes[index] = Integer.rotateLeft(acc, 9) - mix ^ state;
        }
        // selection sort
        for (int start = 0; start < count; start++) {
            // Each pass finds the smallest remaining hash from start onward, or the largest when
            // descending, and swaps it into start. For example, ascending [3, 1, 2] becomes [1, 3,
            // 2] and then [1, 2, 3]. Strict comparisons keep the first of equal candidates, and
            // with at most 32 entries the quadratic cost stays small.
            int best = start;
            for (int candidate = start + 1; candidate < count; candidate++) {
                if (descending ? hashes[candidate] > hashes[best] : hashes[candidate] < hashes[best]) {
                    best = candidate;
                }
            }
            // When best equals start the swap writes the same value back.
            int swap = hashes[start];
            hashes[start] = hashes[best];
            hashes[best] = swap;
        }
        return hashes;
    }

    /**
     * Spreads the first 64 characters of text over seven counters, adding a weight of 1 to 4 for
     * each character, so the counters total between count and four times count. Null or empty text
     * yields seven zeros.
     */
    public int[] charHistogram(String text) {
        int state = salt;
        int reversed = Integer.reverse(state);
        int acc = 531626752;
        int mix = reversed ^ 0x1faffb00;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] histogram = new int[7];
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            int rounds = 4;
            do {
                // Four rounds per character pick between folding the character into mix and
                // updating acc from state, depending on whether the masked blend of mix and acc
                // equals mix.
                if (((mix | acc) ^ mix & 0x10a) != mix) {
                    mix -= (acc + mix) * 699 + (mix ^ ch);
                } else {
                    acc -= (mix >> (state & 0x1f)) - salt * state;
                }
            } while (--rounds > 0);
            mix = Integer.highestOneBit(state) ^ acc;
            for (int passes = 2; passes > 0; passes--) {
                int round = passes - 1;
                if (((state | round) ^ state & 0x2b4) >= acc) {
                    acc += (mix ^ salt) - (salt ^ mix);
                } else {
                    acc -= Integer.highestOneBit(state) ^ acc;
                }
            }
            int seed = salt;
            int step = state + (acc + mix ^ (state + seed) * 965);
            int shift = mix & 0x1f;
            acc += (seed + step) * 553 ^ mix << shift;
            state = step + (Integer.rotateLeft(mix, shift) ^ acc + mix);
            // Clearing the sign bit keeps the index in 0..6, and (mix & 3) + 1 gives the weight; a
            // word of -1 masks to 2147483647 and lands in slot 1.
            histogram[((Integer.rotateLeft(acc, 7) - mix ^ state) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }
        return histogram;
    }

    /**
     * Works like charHistogram but with 16 counters and different mixing; each of the first 64
     * characters adds 1 to 4 to one counter.
     */
    public int[] charBuckets(String text) {
        int state = salt;
        int swapped = Integer.reverseBytes(state);
        int acc = 531627446;
        int mix = swapped ^ 0x1faffdb6;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] buckets = new int[16];
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            state += mix - salt;
            for (int passes = 2; passes > 0; passes--) {
                int round = passes - 1;
                if (mix >>> (state & 0x1f) > round) {
                    state -= acc - salt ^ (Integer.reverseBytes(mix) ^ state);
                } else {
                    acc += ((mix | state) ^ mix & 0x2d) - Integer.rotateLeft(mix, round & 0x1f);
                }
            }
            acc = (acc + acc) * 195 ^ (Integer.reverseBytes(mix) ^ mix);
            mix = state - ch - mix * salt;
            // For a non-negative number % 16 keeps the low four bits, so a word of -1, masked to
            // 2147483647, lands in slot 15.
            buckets[((Integer.rotateLeft(acc, 28) + mix ^ state) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Single-value mixer whose result depends only on value and salt, with a branch chosen by two
     * bits of spread taken at a position set by acc.
     */
    public int mixInt(int value) {
        int mixed = salt ^ value;
        int acc = (Integer.reverse(mixed) ^ 0x1faffa70) - (531626608 + mixed);
        for (int passes = 1; passes > 0; passes--) {
            int round = passes - 1;
            // With a single pass round is 0, so the condition is acc < 0: a negative acc has a
            // mask built from mixed, acc and salt subtracted, and otherwise acc - acc subtracts
            // zero.
            acc -= acc - round < round ? mixed ^ acc ^ ((salt | 0x1faffa70) ^ 0x220) : acc - acc;
        }
        int folded = mixed - (Integer.rotateLeft(mixed, salt & 0x1f) - ((acc | acc) ^ acc & 0x4b));
        int blend = 0x1faffa70 ^ (0x1faffa70 ^ folded) + (acc - 531626608);
        int spread = folded + (acc + acc) * 731;
        // >>> binds before &, so selector is the two bits of spread found at the position given by
        // acc's low five bits, in 0..3.
        int selector = spread >>> (acc & 0x1f) & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector == 2) {
                    blend -= value * acc - ((acc | spread) ^ acc & 0x225);
                } else if (selector != 3) {
                    acc -= acc + spread + (acc ^ blend);
                } else {
                    spread += (blend + acc) * 129;
                }
            } else {
                spread += blend + blend + (spread - acc);
            }
        } else {
            spread ^= spread ^ spread;
        }
        // - binds before ^, so acc is subtracted from the rotated term first and spread is XORed
        // in last.
        return Integer.rotateLeft(blend - ((blend >> (blend & 0x1f)) - blend * spread), 1) - acc ^ spread;
    }

    /**
     * Mixes value with salt into one int through a single signed branch; state starts equal to
     * mixed, since XORing a value with itself twice leaves one copy.
     */
    public int foldInt(int value) {
        int mixed = salt ^ value;
        int acc = Integer.reverseBytes(mixed) ^ 0x1faffd3f;
        int offset = 531627327 - (Integer.reverse(value) ^ acc);
        int state = mixed ^ mixed ^ mixed;
        int blend = acc + (offset + offset) * 267;
        int rounds = 3;
        while (--rounds > 0) {
        }
        int step = (salt + blend) * 733 - (blend >>> (blend & 0x1f));
        // The comparison uses the wrapped 32-bit product, so large operands can land on either
        // side of 21.
        if (state * step >= 21) {
            state -= Integer.rotateLeft(step, step & 0x1f) - (step ^ blend);
        } else {
            blend += step - state;
        }
        return state ^ Integer.rotateLeft(step, 1) + blend;
    }

    /**
     * Third grid digest, with the same 16 by 16 row-major walk and null-row skipping; each cell
     * passes through two bit-count folds of state and three rounds that mix mix and acc.
     */
    public long digestMatrix(int[][] grid) {
        int state = salt;
        int swapped = Integer.reverseBytes(state);
        int acc = 531627370;
        int mix = swapped ^ 0x1faffd6a;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = grid[row][column];
                    int shift = acc & 0x1f;
                    Integer.bitCount(mix);
                    for (int pass = 0; pass < 2; pass++) {
                        // bitCount returns 0..32, so XORing it into state changes only the low six
                        // bits before the salt-keyed add.
                        int bits = Integer.bitCount(state) ^ state;
                        state = (state ^ salt) + bits;
                    }
                    // Parsed as ((mix - state) ^ ((acc + value) * 153)) ^ state; the cell value
                    // enters here and in step on the next line.
                    state = mix - state ^ (acc + value) * 153 ^ state;
                    int step = mix + (mix ^ value);
                    acc += (step ^ acc) - Integer.rotateLeft(step, shift);
                    int seed = salt;
                    mix = step + (seed ^ step ^ step * seed);
                    int rounds = 3;
                    do {
                        // acc -= acc + mix leaves acc equal to -mix at the end of each of the
                        // three rounds.
                        mix ^= (mix ^ acc) + ((acc | acc) ^ acc & 0x4f);
                        acc -= acc + mix;
                    } while (--rounds > 0);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 18) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes the first 32 values and returns the hashes ordered by insertion sort, ascending
     * unless descending is true; the input array is only read.
     */
    public int[] insertionSortMix(int[] values, boolean descending) {
        int state = salt;
        Integer.bitCount(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] hashes = new int[count];
        int acc = 531627272;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int seed = salt;
            int step = (state + acc) * 687 ^ state >> (seed & 0x1f);
            // Parsed as ((acc | value) ^ (acc & 0x3a5)) ^ (acc ^ acc); the last term is zero, so
            // state comes from acc and value alone.
            state = (acc | value) ^ acc & 0x3a5 ^ (acc ^ acc);
            int blend = state - seed + (acc ^ value);
            acc = blend - blend + (state + blend) + blend;
            hashes[index] = state ^ Integer.rotateLeft(acc, 1) + (step + (step - 1));
        }
        // insertion sort
        for (int index = 1; index < count; index++) {
            // Shifts larger entries one slot right, or smaller ones when descending, until the gap
            // fits current. For example, inserting 2 into [1, 3] moves 3 right and gives [1, 2,
            // 3]. Strict comparisons stop at equal values, so equal hashes keep their relative
            // order.
            int current = hashes[index];
            int slot;
            for (slot = index - 1; slot >= 0 && (descending ? hashes[slot] < current : hashes[slot] > current); slot--) {
                hashes[slot + 1] = hashes[slot];
            }
            // After the loop, slot is one left of the gap, or -1 when current belongs at the
            // front.
            hashes[slot + 1] = current;
        }
        return hashes;
    }

    /**
     * Maps the first 64 characters, read from last to first, to the same number of output
     * characters in the ASCII range from space to underscore; null or empty text gives an empty
     * string.
     */
    public String mixString(String text) {
        int state = salt;
        int reversed = Integer.reverse(state);
        int acc = 531626537;
        int mix = reversed ^ 0x1faffa29;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            // Two low bits of acc ^ reverseBytes(acc) pick whether mix or acc is changed before
            // the character is folded in.
            int selector = (Integer.reverseBytes(acc) ^ acc) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        acc = Integer.reverse(salt) ^ mix;
                    } else {
                        mix ^= mix + mix;
                    }
                } else {
                    acc += Integer.highestOneBit(ch) ^ acc;
                }
            } else {
                mix = (acc + state) * 285;
            }
            // mix ^ (ch ^ mix) equals ch, so step is the character code itself.
            int step = mix ^ (ch ^ mix);
            int base = state - (acc ^ acc);
            int blend = base + (base * step - base * base);
            state = blend + ((salt ^ blend) - (blend + blend));
            mix = (state ^ acc) - (step + state);
            // (x & 0x3f) + 32 spans 32..95; a masked value of 33 gives 65, the letter A.
            builder.append((char) (((Integer.rotateLeft(acc, 27) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Same counting contract as countTrimmedKeys, with trimmed keys plus a hex tag from 0 to 1f
     * counted in first-seen order over the first 32 keys; only the mixing behind the tag differs.
     */
    public Map<String, Integer> countSuffixedKeys(String[] keys) {
        int state = salt;
        int bits = Integer.bitCount(state);
        int acc = 531627298;
        int mix = bits ^ 0x1faffd22;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String key = keys[index];
            int hash;
            if (key == null) {
                hash = 0;
            } else {
                hash = key.hashCode();
            }
            int base = acc ^ state << (mix & 0x1f);
            int shift = state & 0x1f;
            int product = state * base;
            mix ^= (mix >> shift) - product;
            int blend = base + (product + ((salt | state) ^ state & 0x2d1));
            int selector = (Integer.reverse(blend) ^ state) & 3;
            int total = 1;
            if (selector != 0) {
                // Selector 1 shifts state right unsigned and 2 or 3 shift it left, each by a
                // five-bit count; the result is XORed into mix.
                mix ^= selector != 1 ? state << (mix & 0x1f) : state >>> shift;
            } else {
                blend ^= blend >> (hash & 0x1f);
            }
            int seed = salt;
            int sum = blend + (((blend | seed) ^ blend & 0x1e4) + (blend - mix));
            acc = sum - ((sum ^ state) - (Integer.lowestOneBit(seed) ^ state));
            // Four rounds, with round running 3 down to 0, feed hash and round into acc and state.
            for (int passes = 4; passes > 0; passes--) {
                int round = passes - 1;
                acc ^= mix + state - (mix >>> (hash & 0x1f));
                state += (mix << (acc & 0x1f)) - (state - round);
            }
            String raw = keys[index];
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 0x1f);
            Integer previous = counts.get(tagged);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Hashes the first 32 values with a short chained mix and returns the hashes in
     * selection-sorted order.
     */
    public int[] sortedDigests(int[] values, boolean descending) {
        int state = salt;
        int swapped = Integer.reverseBytes(state);
        int acc = 531626987;
        int mix = swapped ^ 0x1faffbeb;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] hashes = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = acc + salt * mix;
            mix -= (Integer.lowestOneBit(mix) ^ mix) - mix * value;
            // state - state - (mix - step) equals step - mix, so state here is rebuilt from step
            // and the new mix.
            state = state - state - (mix - step);
            int seed = salt;
            int sum = mix + seed;
            // acc gathers mix, value, state and salt, so hash i depends on earlier values through
            // the carried mix and acc.
            acc = sum + (value + state - (sum + seed)) - (state - seed);
            hashes[index] = Integer.rotateLeft(acc, 14) - mix ^ state;
        }
        // selection sort
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int candidate = start + 1; candidate < count; candidate++) {
                if (descending ? hashes[candidate] > hashes[best] : hashes[candidate] < hashes[best]) {
                    best = candidate;
                }
            }
            int swap = hashes[start];
            hashes[start] = hashes[best];
            hashes[best] = swap;
        }
        return hashes;
    }

    /**
     * Returns one long per processed value, where entry i is the XOR of packed words 0 to i;
     * XORing neighbouring entries gives back a single element's word, and entry 0 is the first
     * word itself.
     */
    public long[] xorChain(int[] values) {
        int state = salt;
        int bits = Integer.bitCount(state);
        int acc = 531627427;
        int mix = bits ^ 0x1faffda3;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] chain = new long[count];
        long running = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int seed = salt;
            int step = mix ^ state - acc - (acc >> (seed & 0x1f));
            int blend = acc + (step << (value & 0x1f) ^ (acc + state) * 533);
            int shift = state & 0x1f;
            Integer.lowestOneBit(seed);
            for (int pass = 0; pass < 4; pass++) {
                step -= (salt ^ state) + ((state | state) ^ state & 0x307);
            }
            mix = step + (Integer.bitCount(step) ^ state);
            // bitCount(state) ^ blend is compared with the raw value to choose whether state or
            // mix takes in blend on this step.
            if ((Integer.bitCount(state) ^ blend) <= value) {
                blend ^= Integer.reverseBytes(blend);
                state -= blend * mix ^ (Integer.lowestOneBit(salt) ^ mix);
            } else {
                mix += (blend << (blend & 0x1f)) + Integer.rotateRight(state, shift);
            }
            acc = blend ^ Integer.rotateRight(blend, state & 0x1f);
            // Packs like the long digests, then XOR-accumulates; for words w0 and w1 the entries
            // are w0 and w0 ^ w1.
            running ^= (long) (Integer.rotateLeft(acc, 12) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            chain[index] = running;
        }
        return chain;
    }

    /**
     * Combines two ints with salt into one int; the branch is picked by two bits of mixed after
     * rotating it by its own low five bits.
     */
    public int combinePair(int first, int second) {
        int mixed = second ^ first ^ salt;
        int bits = Integer.bitCount(mixed) ^ 0x1faffb00;
        // >>> binds before ^, so this is ((bits + bits) * 347) ^ (531626752 >>> (salt & 0x1f)).
        int acc = (bits + bits) * 347 ^ 531626752 >>> (salt & 0x1f);
        int shift = mixed & 0x1f;
        int selector = Integer.rotateLeft(mixed, shift) & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    if (selector != 3) {
                        acc ^= Integer.bitCount(salt) ^ acc;
                    } else {
                        mixed += mixed * mixed;
                    }
                }
            } else {
                mixed = (mixed + salt) * 93 + (acc >> shift);
            }
        } else {
            acc = Integer.rotateLeft(mixed, acc & 0x1f) + (mixed - first);
        }
        // first's low five bits set the arithmetic shift of acc, so first reaches spread through
        // this shift as well as through mixed.
        int spread = acc >> (first & 0x1f) ^ acc * acc;
        int blend = ((salt | spread) ^ spread & 0x3d7) + Integer.rotateLeft(mixed, acc & 0x1f);
        return blend ^ Integer.rotateLeft(blend - acc - spread * blend ^ acc, 17) - spread;
    }

    /**
     * Hashes the first 64 characters of text front to back with seed and salt, unlike the backward
     * reading in hashString; null is treated as empty.
     */
    public int hashStringForward(String text, int seed) {
        int mixed = seed ^ salt;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 531626620;
        int state = swapped ^ 0x1faffa7c;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            // reverseBytes moves a char code from the low 16 bits into the top bytes; for 'A',
            // which is 65, it gives 0x41000000.
            int step = state ^ (state + acc ^ (Integer.reverseBytes(ch) ^ state));
            acc ^= (acc | step) ^ acc & 0x2a9;
            Integer.reverse(salt);
            for (int pass = 0; pass < 2; pass++) {
                acc = (salt + mixed) * 529;
            }
            int rounds = 2;
            int blend = mixed + ((mixed | step) ^ mixed & 0x247 ^ (Integer.bitCount(acc) ^ acc));
            // The character sets the shift of acc and is XORed into blend, carrying it into mixed
            // for later characters.
            mixed = blend - (acc >>> (ch & 0x1f) ^ (blend ^ ch));
            state = step + ((acc | step) ^ acc & 0xe0);
            do {
                acc = state << (acc & 0x1f) ^ ((mixed | state) ^ mixed & 0x80) ^ acc ^ mixed - mixed;
            } while (--rounds > 0);
        }
        return Integer.rotateLeft(acc, 8) ^ mixed ^ state;
    }

    /**
     * Same Euclid scheme as gcdLong with different salt-derived offsets: both operands are raised
     * to at least 1, and the returned gcd is XOR-masked.
     */
    public long gcdDigest(int first, int second) {
        int mixed = first ^ second ^ salt;
        int acc = Integer.reverse(mixed) ^ 0x1faffcd9;
        for (int passes = 1; passes > 0; passes--) {
            int round = passes - 1;
            // With one pass round is 0, so the test is (acc ^ (acc & 0x2c2)) >= 27, which clears
            // the masked bits of acc before the signed comparison.
            if (((acc | round) ^ acc & 0x2c2) >= 27) {
                acc >>= mixed & 0x1f;
            } else {
                acc = (acc ^ round) + (passes + 531627224);
            }
        }
        int blend = acc ^ mixed - acc;
        int offset = 531627225 - ((Integer.reverseBytes(salt) ^ mixed) + (mixed - mixed));
        int spread = blend + ((blend + mixed) * 393 + (mixed + offset));
        // mixed & 0xff and offset & 0xff add 0..255, so each operand is 1 to 256 above the
        // absolute input.
        long x = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) second) + (offset & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int mask is sign-extended when XORed into the long gcd.
                return previous ^ (mixed ^ Integer.rotateLeft(offset, 7) - spread);
            }
            y = previous % x;
        }
    }

    /**
     * Tagged-key counter with the countTrimmedKeys contract, where a key's hashCode only sets how
     * far state is rotated; null keys rotate by zero and count as empty.
     */
    public Map<String, Integer> countRotatedKeys(String[] keys) {
        int state = salt;
        int acc = 0x1faffc8c ^ Integer.reverseBytes(state);
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String key = keys[index];
            // Only the low five bits of the hash reach the rotation, so keys whose hashes share
            // those bits rotate alike.
            int rotated = Integer.rotateRight(state, (key == null ? 0 : key.hashCode()) & 0x1f);
            for (int pass = 0; pass < 3; pass++) {
                rotated -= acc - rotated;
            }
            acc += (Integer.reverse(salt) ^ state) + Integer.rotateRight(state, acc & 0x1f);
            // state -= salt + state leaves state equal to -salt after every key.
            state -= salt + state;
            int rounds = 4;
            do {
                int product = state * acc;
                // Four rounds: unless state * acc equals 25, acc takes in a masked form of state.
                if (product != 25) {
                    acc += (state | state) ^ state & 0x388;
                } else {
                    state += product;
                }
            } while (--rounds > 0);
            String raw = keys[index];
            String tagged = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(rotated, 22) ^ state ^ acc) & 0x1f);
            Integer previous = counts.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Produces one hash word per processed element, up to 32, and returns them in selection-sorted
     * order, ascending unless descending is true.
     */
    public int[] sortedMixes(int[] values, boolean descending) {
        int state = salt;
        int swapped = Integer.reverseBytes(state);
        int acc = 531626527;
        int mix = swapped ^ 0x1faffa1f;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] hashes = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 4;
            do {
                // Four rounds compare salt + mix with the round number, 4 down to 1, to pick
                // whether state or acc changes.
                if (salt + mix != rounds) {
                    state -= acc * mix;
                } else {
                    acc -= (state + state) * 425;
                }
            } while (--rounds > 0);
            state ^= (acc + acc) * 251;
            // Parsed as (mix | mix) ^ (mix & 0x36c) because & binds before ^.
            mix ^= (mix | mix) ^ mix & 0x36c;
            acc += acc + mix ^ (mix ^ state);
            hashes[index] = Integer.rotateLeft(acc, 7) ^ state ^ mix;
        }
        // selection sort
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int candidate = start + 1; candidate < count; candidate++) {
                if (descending ? hashes[candidate] > hashes[best] : hashes[candidate] < hashes[best]) {
                    best = candidate;
                }
            }
            int swap = hashes[start];
            hashes[start] = hashes[best];
            hashes[best] = swap;
        }
        return hashes;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix, the key text and an unpadded
     * lowercase hex word from the running words, with values converted by String.valueOf. A null
     * map gives an empty result and a null prefix acts as empty. Iteration follows the input map's
     * entrySet order, so the appended words depend on that order.
     */
    public Map<String, String> prefixKeys(Map<String, String> entries, String prefix) {
        int state = salt;
        int swapped = Integer.reverseBytes(state);
        int acc = 531626986;
        int mix = swapped ^ 0x1faffbea;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf turns a null key into the text "null", which then hashes and appears
            // in the new key like that string.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int step = acc ^ acc * state + Integer.rotateLeft(acc, hash & 0x1f);
            int blend;
            if (((salt | step) ^ step & 0x348) == 8) {
                blend = state ^ state + hash;
                mix ^= (Integer.bitCount(blend) ^ step) + (step - step);
            } else {
                blend = (step | hash) ^ step & 0x357;
            }
            state = blend ^ blend + hash;
            int spread = mix ^ state;
            acc = step + ((step + state) * 885 - spread * hash);
            mix = spread + (state - spread - (state - hash));
            // toHexString of a negative word prints eight digits, so -1 gives ffffffff; if two
            // entries produce the same new key, put keeps the later value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 13) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Cuts the first 64 characters of text into consecutive chunks whose concatenation equals that
     * prefix. A chunk ends after a character whenever bit 2 of the mixed word is clear, and any
     * characters left over form the last chunk. No chunk is empty, and null or empty text gives an
     * empty array.
     */
    public String[] splitChunks(String text) {
        int state = salt;
        int bits = Integer.bitCount(state);
        int acc = 531627274;
        int mix = bits ^ 0x1faffd0a;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            int step = state + ((acc + mix) * 695 - (acc ^ acc)) - acc * mix;
            int rounds = 4;
            do {
                // Four rounds compare step + acc with mix to decide whether acc takes in a masked
                // step or mix is reset.
                if (step + acc >= mix) {
                    acc -= (step | acc) ^ step & 0x317;
                } else {
                    mix -= mix;
                }
            } while (--rounds > 0);
            int seed = salt;
            state = step ^ ((step | seed) ^ step & 0x11f) + Integer.rotateRight(acc, seed & 0x1f);
            builder.append(ch);
            // & 4 tests a single bit; for a word of 12, binary 1100, the bit is set and no cut
            // happens.
            if (((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 4) == 0) {
                chunks.add(builder.toString());
                // A fresh builder starts the next chunk, so text already emitted does not repeat
                // in it.
                builder = new StringBuilder();
            }
        }
        // Keeps the trailing partial chunk; without it, characters after the last cut would be
        // dropped.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Single-value mixer of value and salt built from three subtraction rounds, a lowest-set-bit
     * fold and four passes that shift mixed.
     */
    public int scrambleInt(int value) {
        int mixed = salt ^ value;
        int reversed = Integer.reverse(mixed);
        int acc = 531626674;
        int state = reversed ^ 0x1faffab2 ^ (Integer.bitCount(531626674) ^ 0x1faffab2);
        int rounds = 3;
        int sum;
        do {
            sum = state + mixed;
            // sum == state holds only when mixed is zero, and neither word changes during these
            // rounds, so all three rounds take the same branch.
            acc -= sum == state ? (state ^ acc) - (Integer.reverse(mixed) ^ mixed) : Integer.rotateLeft(mixed, state & 0x1f) ^ mixed - state;
        } while (--rounds > 0);
        int low = (Integer.lowestOneBit(acc) ^ mixed) - sum * 255;
        int blend = low ^ (low - mixed ^ ((low | value) ^ low & 0x2b7));
        int result = state + ((mixed >> (state & 0x1f)) + (mixed - mixed)) - Integer.rotateLeft(blend, mixed & 0x1f);
        // Each pass subtracts the same mask from mixed, and result keeps only the last pass's
        // shifted mixed.
        for (int pass = 0; pass < 4; pass++) {
            mixed -= Integer.highestOneBit(value) ^ blend;
            result = mixed >>> (salt & 0x1f);
        }
        return Integer.rotateLeft(blend, 19) - result ^ mixed;
    }

    /**
     * Single-value mixer: a signed comparison of acc with a constant picks how state starts, then
     * four wrapping multiply rounds fold step and value into it.
     */
    public int stirInt(int value) {
        int mixed = salt ^ value;
        int acc = Integer.reverseBytes(mixed) ^ 0x1faffdaa;
        int state;
        // Signed comparison, so any negative acc takes the else branch.
        if (531627274 <= acc) {
            int folded = mixed - ((mixed | 0x1faffdaa) ^ mixed & 0x40);
            state = folded - (acc - folded);
        } else {
            state = mixed + (acc - mixed - (acc + 531627434) * 799);
        }
        int step = acc - (acc + 531627434) * 385;
        int rounds = 4;
        do {
            // * binds before + and ^, so the product of (state - (step ^ value)) and the constant
            // is XORed with constant + step.
            state = (state - (step ^ value)) * 531627434 ^ 531627434 + step;
        } while (--rounds > 0);
        int blend = salt + step ^ 0x1faffdaa;
        int spread = step + (Integer.bitCount(state) ^ blend);
        return Integer.rotateLeft(blend, 17) ^ state ^ spread;
    }

    /**
     * Returns a new array of the first 32 values, each multiplied by a factor from 1 to 128 and
     * divided by |acc| + 1, where acc comes from mixing that value's low 32 raw bits with the
     * earlier steps.
     */
    public double[] scaleValues(double[] values) {
        int state = salt;
        int acc = 0x1faffa9c ^ Integer.reverse(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] scaled = new double[count];
        for (int index = 0; index < count; index++) {
            // The long-to-int cast keeps the low 32 bits of the IEEE pattern, so 1.0 and 2.0,
            // whose low words are both zero, give the same bits here.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int step = state - bits;
            int blend = state - (acc + state) * 917;
            state = blend - (((blend | bits) ^ blend & 0x2c5) + (acc + bits));
            int rounds = 3;
            do {
                acc = Integer.reverseBytes(step) ^ step;
                step -= (step | rounds) ^ step & 0x1ad;
            } while (--rounds > 0);
            // The factor (x & 0x7f) + 1.0 lies in 1..128 and the divisor is at least 1, both
            // positive, so each output keeps its input's sign and NaN stays NaN. Converting acc to
            // double before abs avoids the negative int abs of Integer.MIN_VALUE.
            scaled[index] = values[index] * (((Integer.rotateLeft(step, 28) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return scaled;
    }

    /**
     * Fourteen-slot histogram like charHistogram, where each character first feeds four terms into
     * acc; weights are 1 to 4 for each character.
     */
    public int[] charSpread(String text) {
        int state = salt;
        int swapped = Integer.reverseBytes(state);
        int acc = 531627179;
        int mix = swapped ^ 0x1faffcab;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] histogram = new int[14];
        for (int index = 0; index < count; index++) {
            // A fresh terms array for each character holds four values computed before the loop,
            // so updates to acc inside the loop do not change them.
            int[] terms = new int[4];
            char ch = text.charAt(index);
            int step = mix + ((Integer.lowestOneBit(ch) ^ acc) + ((salt | mix) ^ mix & 0x25b));
            terms[0] = Integer.rotateRight(state, ch & 0x1f);
            terms[1] = (salt + state) * 63;
            terms[2] = acc ^ ch;
            terms[3] = acc * state;
            for (int term = 0; term < 4; term++) {
                acc = (acc ^ state) + terms[term] * acc;
            }
            int blend = state - ((acc | ch) ^ acc & 0x37a);
            int seed = salt;
            // Signed test: blend ^ seed at or below 17, which includes every negative result,
            // takes the first branch.
            if ((blend ^ seed) <= 17) {
                state = blend - (seed + step) * 707;
                step = (step + acc) * 741;
            } else {
                state = blend - (acc ^ Integer.lowestOneBit(step) ^ acc << (acc & 0x1f));
            }
            acc = salt + state;
            mix = step - ((ch | acc) ^ acc & 0x171);
            // A masked word of 2147483647 gives 2147483647 % 14 = 1.
            histogram[((Integer.rotateLeft(acc, 23) + mix ^ state) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return histogram;
    }

    /**
     * Works like xorChain but accumulates by addition, so entry i is the wrapping 64-bit sum of
     * packed words 0 to i, and subtracting neighbouring entries gives back one word.
     */
    public long[] sumChain(int[] values) {
        int state = salt;
        int bits = Integer.bitCount(state);
        int acc = 531626487;
        int mix = bits ^ 0x1faff9f7;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] chain = new long[count];
        long running = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = mix + ((acc >>> (salt & 0x1f)) - ((acc | mix) ^ acc & 0x93));
            int blend = state ^ (acc ^ step) + step * state;
            int rounds = 2;
            // Two rounds, with rounds 2 and then 1, alternate updating acc from step and step from
            // acc and blend.
            do {
                int sum = step + acc;
                acc ^= sum + sum * 605;
                step ^= acc + rounds + (acc + blend);
            } while (--rounds > 0);
            acc ^= Integer.highestOneBit(acc) ^ blend;
            mix = step ^ (blend ^ blend);
            state = blend + (blend * acc + (acc + acc));
            // Long addition wraps on overflow without error; for words 5 and 7 the entries are 5
            // and 12.
            running += (long) (Integer.rotateLeft(acc, 10) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            chain[index] = running;
        }
        return chain;
    }

    /**
     * Single-value mixer where two bits of state ^ step choose the update: 0 rotates state by
     * itself, 1 folds value into step, and 2 or 3 fold blend into state.
     */
    public int blendInt(int value) {
        int mixed = salt ^ value;
        int acc = Integer.reverseBytes(mixed) ^ 0x1faffcfc;
        int seed = salt;
        // mixed - seed - (mixed - seed) is zero, so state starts as mixed.
        int state = mixed + (mixed - seed - (mixed - seed));
        int step = acc ^ -1827995096 - (acc + value);
        int blend = 531627260 - (531627260 + step) * 923;
        int selector = (state ^ step) & 3;
        if (selector != 0) {
            if (selector != 1) {
                state += blend + step ^ (seed + state) * 575;
            } else {
                step += value * blend ^ (blend ^ state);
            }
        } else {
            state ^= Integer.rotateRight(state, state & 0x1f);
        }
        return Integer.rotateLeft((step + blend) * 29 + (blend ^ Integer.highestOneBit(blend)), 4) ^ state ^ step;
    }

    /**
     * Hashes the first 32 values and returns the hashes insertion-sorted, ascending unless
     * descending is true; the input array is only read.
     */
    public int[] insertionSortHashes(int[] values, boolean descending) {
        int state = salt;
        int swapped = Integer.reverseBytes(state);
        int acc = 531627470;
        int mix = swapped ^ 0x1faffdce;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] hashes = new int[count];
        for (int index = 0; index < count; index++) {
            int step = acc - acc - (mix - (mix * acc + (values[index] + acc) * 793) + acc) * 209;
            for (int rounds = 1; rounds > 0; rounds--) {
                if (state - state != 29) {
                    int shift = step & 0x1f;
                    step ^= Integer.rotateLeft(step, shift) + Integer.rotateLeft(acc, shift);
                } else {
                    acc ^= salt * step ^ (state + acc) * 817;
                }
            }
            int seed = salt;
            int blend = step - state * seed;
            acc = Integer.reverseBytes(seed) ^ acc ^ blend - state ^ acc;
            // Shift binds before &, so any shift of 2 or more clears the two low bits and gives
            // selector 0.
            int selector = acc << (blend & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    acc = (acc + state) * 309;
                } else {
                    state -= acc >> (salt & 0x1f);
                }
            } else {
                blend -= (Integer.reverseBytes(salt) ^ acc) - salt * blend;
            }
            mix = blend - Integer.rotateLeft(state, acc & 0x1f);
            hashes[index] = Integer.rotateLeft(acc, 14) + mix ^ state;
        }
        // insertion sort
        for (int index = 1; index < count; index++) {
            int current = hashes[index];
            int slot;
            for (slot = index - 1; slot >= 0 && (descending ? hashes[slot] < current : hashes[slot] > current); slot--) {
                hashes[slot + 1] = hashes[slot];
            }
            hashes[slot + 1] = current;
        }
        return hashes;
    }

    /**
     * Tagged-key counter with the countTrimmedKeys contract; four terms built from acc, state,
     * hash and mix are fixed before the loop that folds them into acc.
     */
    public Map<String, Integer> countMixedKeys(String[] keys) {
        int state = salt;
        int swapped = Integer.reverseBytes(state);
        int acc = 531626624;
        int mix = swapped ^ 0x1faffa80;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String key = keys[index];
            int hash;
            if (key == null) {
                hash = 0;
            } else {
                hash = key.hashCode();
            }
            // All four terms are evaluated once per key, before acc changes in the loop below.
            int[] terms = {Integer.rotateLeft(acc, hash & 0x1f), acc >> (state & 0x1f), state ^ hash, (mix + mix) * 607};
            for (int term = 0; term < 4; term++) {
                acc ^= terms[term] + state + (mix + state) * 317;
            }
            acc -= state * acc;
            mix = state * state;
            state = ((mix | hash) ^ mix & 0xde) + (Integer.reverseBytes(hash) ^ mix);
            int rounds = 3;
            do {
                // Three rounds square acc into step and add step, rotated by acc's low five bits,
                // into mix.
                int step = mix - acc * acc;
                mix = step + (Integer.rotateLeft(step, acc & 0x1f) + (salt + acc));
            } while (--rounds > 0);
            String raw = keys[index];
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 19) - mix ^ state) & 0x1f);
            Integer previous = counts.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Emits min(64, max(0, length)) packed longs like mixSequence; length also seeds mixed, so
     * lengths above 64 give 64 entries whose values still depend on length.
     */
    public List<Long> hashSequence(int length) {
        int mixed = salt ^ length;
        int reversed = Integer.reverse(mixed);
        int acc = 531627320;
        int state = reversed ^ 0x1faffd38;
        List<Long> sequence = new ArrayList<>();
        int count = Math.min(64, Math.max(0, length));
        for (int index = 0; index < count; index++) {
            Integer.rotateRight(acc, salt & 0x1f);
            for (int pass = 0; pass < 3; pass++) {
                // Parsed as ((state | acc) ^ (state & 0x19f)) ^ (mixed - state).
                acc ^= (state | acc) ^ state & 0x19f ^ mixed - state;
            }
            int step = state - (mixed - salt);
            int blend = step ^ ((acc + step) * 75 ^ (step ^ acc));
            state = blend - (acc + blend) * 753;
            // mixed is not reassigned inside the loop, so every entry's high half is XORed with
            // the same word.
            sequence.add((long) (Integer.rotateLeft(acc, 5) - state ^ mixed) << 32 ^ acc & 0xffffffffL);
        }
        return sequence;
    }

    /**
     * Grid digest that reads each row right to left within its first 16 cells: a 20-cell row is
     * read from index 15 down to 0, and cells 16 to 19 are ignored. Null rows are skipped.
     */
    public long digestRowsReversed(int[][] grid) {
        int state = salt;
        int swapped = Integer.reverseBytes(state);
        int acc = 531626733;
        int mix = swapped ^ 0x1faffaed;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = grid[row][columns - 1 - column];
                    int shift = state & 0x1f;
                    // + binds tighter than <<, so the whole sum mix + (mix * state + (acc ^
                    // value)) is shifted.
                    int step = mix + (mix * state + (acc ^ value)) << shift;
                    int selector = (Integer.reverse(salt) ^ step) & 3;
                    if (selector != 0) {
                        if (selector != 1) {
                            acc = (state ^ salt) + step * step ^ acc;
                        } else {
                            step -= state ^ step ^ ((state | state) ^ state & 0x84);
                        }
                    } else {
                        step -= (state >> shift) - (state - step);
                    }
                    // state is rebuilt from this cell's value and step, and mix from state, so
                    // each cell replaces both words.
                    state = (value + step) * 441;
                    mix = (step ^ step) + (state >> (salt & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 12) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Third Euclid variant: when a rotated acc reaches the threshold, acc is doubled and scaled
     * and offset is negated; both operands are raised to at least 1 and the gcd is masked.
     */
    public long gcdScramble(int first, int second) {
        int mixed = first ^ second ^ salt;
        int swapped = Integer.reverseBytes(mixed);
        int offset = 531627085;
        int acc = swapped ^ 0x1faffc4d;
        // Signed comparison, so a negative rotation result never takes the branch.
        if (Integer.rotateRight(acc, mixed & 0x1f) >= 531627085) {
            acc = (acc + acc) * 365;
            offset = -531627085;
        }
        // bitCount gives 0..32, and offset's count depends on which branch ran, since negation
        // changes its bits.
        int blend = Integer.bitCount(offset) ^ acc;
        int rotated = Integer.rotateLeft(acc, acc & 0x1f);
        int spread = blend - (blend ^ rotated);
        long x = Math.abs((long) first) + (rotated & 0xff) + 1L;
        long y = Math.abs((long) second) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (Integer.rotateLeft(spread, 6) + acc ^ rotated);
            }
            y = previous % x;
        }
    }

    /**
     * Same chunking contract as splitChunks with different mixing, returning the ArrayList of
     * chunks itself rather than an array.
     */
    public List<String> splitToList(String text) {
        int state = salt;
        int reversed = Integer.reverse(state);
        int acc = 531626659;
        int mix = reversed ^ 0x1faffaa3;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            int step = Integer.rotateLeft(acc, mix & 0x1f) ^ (acc + ch) * 815;
            for (int passes = 4; passes > 0; passes--) {
                int round = passes - 1;
                // step + state > state holds for positive step unless the sum wraps, and for
                // negative step only when it wraps.
                if (step + state > state) {
                    acc -= acc - ch;
                } else {
                    state += state ^ round;
                }
            }
            state += acc + state;
            mix = step + (step + step) * 949;
            if (((state | state) ^ state & 0x191) >= ch) {
                state ^= salt * acc;
                mix -= acc << (mix & 0x1f) ^ (acc ^ acc);
            } else {
                acc = (salt | mix) ^ mix & 0x21a;
            }
            acc += (mix << (ch & 0x1f)) - (mix ^ ch);
            builder.append(ch);
            // Cuts after this character when bit 2 of the mixed word is clear.
            if (((Integer.rotateLeft(acc, 10) - mix ^ state) & 4) == 0) {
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
     * Returns a new array of min(length, 32) bytes, each the low eight bits of a word mixed from
     * that byte, seed, salt and the earlier bytes; a null array gives an empty one.
     */
    public byte[] mixBytes(byte[] data, int seed) {
        int mixed = seed ^ salt;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 531626502;
        int state = swapped ^ 0x1faffa06;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = data[index];
            // Shift binds before &, so any shift of 2 or more clears both low bits; selector is
            // nonzero only when state's low five bits are 0 or 1.
            int selector = state << (state & 0x1f) & 3;
            int rounds = 2;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        acc = acc + acc + (acc - state);
                    } else {
                        state -= mixed >> (mixed & 0x1f);
                    }
                } else {
                    acc -= (state ^ mixed) + (acc ^ mixed);
                }
            } else {
                acc = Integer.highestOneBit(acc) ^ state ^ mixed - mixed;
            }
            // current is a signed byte, so 0xFF enters the multiplication as -1, not 255.
            acc = (acc ^ mixed ^ mixed * current) - Integer.rotateLeft(mixed, mixed & 0x1f);
            do {
                int bits = (mixed | mixed) ^ mixed & 0x2c0;
                acc = acc * salt + bits;
                mixed = mixed ^ acc ^ state + state;
            } while (--rounds > 0);
            int blend = state ^ state + acc;
            mixed -= Integer.reverse(blend) ^ mixed;
            state = blend ^ blend - current - (acc ^ mixed);
            // The cast keeps only the low eight bits of the final word.
            result[index] = (byte) (Integer.rotateLeft(acc, 11) + state ^ mixed);
        }
        return result;
    }

    /**
     * Chunks the first 64 characters in reverse order, so joining the chunks yields that prefix
     * reversed. A cut follows a character when both low bits of the mixed word are clear, and
     * leftover characters form a last, non-empty chunk.
     */
    public String[] splitReversed(String text) {
        int bits = Integer.bitCount(salt);
        int acc = 531627218;
        int mix = bits ^ 0x1faffcd2;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            // For "abc" the characters arrive as c, b, a.
            char ch = text.charAt(count - 1 - index);
            Integer.highestOneBit(ch);
            int rounds = 2;
            int step;
            do {
                int rotated = Integer.rotateLeft(acc, mix & 0x1f);
                int sum = acc + mix;
                step = rotated + sum;
                mix -= sum - ((step | mix) ^ step & 0x37c);
            } while (--rounds > 0);
            int blend = acc ^ mix + ch;
            mix += Integer.reverseBytes(mix) ^ step;
            acc = (blend + step) * 519 ^ ((step | ch) ^ step & 0x365);
            builder.append(ch);
            // A cut here needs both low bits clear, unlike the single bit tested in splitChunks.
            if (((Integer.rotateLeft(acc, 30) ^ step ^ mix) & 3) == 0) {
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
     * Like mixString, reads the first 64 characters backwards and emits one character between
     * space and underscore for each input character.
     */
    public String scrambleString(String text) {
        int state = salt;
        int reversed = Integer.reverse(state);
        int acc = 531627050;
        int mix = reversed ^ 0x1faffc2a;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            int seed = salt;
            int step = mix + ((acc | seed) ^ acc & 0x2a0);
            int blend = state + (step + acc) * 919;
            state = blend + seed * blend;
            acc ^= Integer.reverseBytes(acc);
            // Parsed as (acc + state) & 3, since + binds tighter than &.
            int selector = acc + state & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            state += Integer.rotateLeft(acc, acc & 0x1f) + (state - state);
                        } else {
                            step ^= step - acc;
                        }
                    } else {
                        step = step & 0x276 ^ (step | acc);
                    }
                } else {
                    acc -= salt + step + (step ^ step);
                }
            } else {
                state -= step << (step & 0x1f);
            }
            mix = step ^ (ch * state ^ (Integer.reverse(salt) ^ acc));
            int rounds = 4;
            do {
                int sum = acc + mix;
                // Four rounds: mix changes only when acc + mix equals the round number, and
                // otherwise acc takes in a masked form of state.
                if (sum == rounds) {
                    mix -= sum * 937;
                } else {
                    acc += (state | mix) ^ state & 0x144;
                }
            } while (--rounds > 0);
            builder.append((char) (((Integer.rotateLeft(acc, 6) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Digests up to 32 longs into one long; each value is first folded to 32 bits by XORing its
     * halves.
     */
    public long digestLongs(long[] values) {
        int state = salt;
        int reversed = Integer.reverse(state);
        int acc = 531627315;
        int mix = reversed ^ 0x1faffd33;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // >>> binds before ^, putting high XOR low in the low half that the cast keeps; for
            // 0x0000000100000001 the folded int is 0.
            int folded = (int) (value ^ value >>> 32);
            Integer.rotateRight(acc, salt & 0x1f);
            mix = state * folded;
            int rounds = 2;
            for (int passes = 2; passes > 0; passes--) {
                int round = passes - 1;
                if (acc + acc < round) {
                    acc ^= mix + acc - mix * mix;
                } else {
                    acc -= (mix | round) ^ mix & 0xb1;
                }
            }
            // The do-while runs for rounds 2 and then 1, bringing the folded value in through
            // state's masked blend.
            do {
                int step = acc ^ ((state | folded) ^ state & 0x2a5) - (acc ^ mix);
                acc = step - ((mix >>> (mix & 0x1f)) - (step - rounds));
            } while (--rounds > 0);
        }
        return (long) (Integer.rotateLeft(acc, 23) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines two ints and salt into one int through four passes that either reset step or rotate
     * it into mixed, chosen by comparing the wrapping product (state + step) * 531 with round
     * numbers 3 down to 0.
     */
    public int mergePair(int first, int second) {
        int mixed = first ^ second ^ salt;
        int acc = Integer.reverse(mixed) ^ 0x1faffc65;
        int state = acc - (salt * 531627109 + 531627109 * acc);
        int step = 531627109 - (Integer.rotateRight(mixed, 5) ^ state >>> (state & 0x1f));
        for (int passes = 4; passes > 0; passes--) {
            int round = passes - 1;
            if ((state + step) * 531 <= round) {
                step = mixed - salt;
            } else {
                mixed ^= Integer.rotateRight(step, salt & 0x1f);
            }
        }
        int blend = state ^ (salt ^ step) + (step - mixed);
        return mixed ^ Integer.rotateLeft(step, 7) ^ blend;
    }

    /**
     * Digests up to 32 longs like digestLongs, folding each to 32 bits, then running four
     * conditional rounds on step before updating acc and mix.
     */
    public long foldLongs(long[] values) {
        int state = salt;
        int swapped = Integer.reverseBytes(state);
        int acc = 531626891;
        int mix = swapped ^ 0x1faffb8b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int step = acc + ((int) (value ^ value >>> 32) + state);
            int rounds = 4;
            do {
                // Parsed as ((step | rounds) ^ (step & 0x77)) < 28, a signed test that every
                // negative value passes.
                if (((step | rounds) ^ step & 0x77) < 28) {
                    step += step ^ state;
                } else {
                    step ^= state - salt;
                }
            } while (--rounds > 0);
            int blend = step ^ ((state | step) ^ state & 0x36c);
            acc = blend + (Integer.rotateLeft(state, state & 0x1f) + (Integer.bitCount(blend) ^ mix));
            int seed = salt;
            int spread = mix - (acc + state ^ (acc + seed) * 569);
            mix = spread ^ (state ^ spread) - (state >> (seed & 0x1f));
        }
        return (long) (Integer.rotateLeft(acc, 1) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Tagged-key counter with the countTrimmedKeys contract; three selector cases update state or
     * shifted before the tag is derived.
     */
    public Map<String, Integer> countBlendedKeys(String[] keys) {
        int state = salt;
        int reversed = Integer.reverse(state);
        int acc = 531627433;
        int mix = reversed ^ 0x1faffda9;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String key = keys[index];
            int hash;
            if (key == null) {
                hash = 0;
            } else {
                hash = key.hashCode();
            }
            int step = acc - hash + (acc - mix);
            int seed = salt;
            acc = step ^ (state ^ seed);
            int shifted = mix << (mix & 0x1f);
            // Selector 1 changes state, while 0, 2 and 3 change shifted using different masked
            // blends.
            int selector = (state + acc) * 605 & 3;
            int total = 1;
            int left;
            int right;
            if (selector != 0) {
                if (selector == 1) {
                    state += shifted ^ acc;
                } else {
                    shifted ^= state;
                    left = seed | acc;
                    right = acc & 0x34c;
                    shifted += left ^ right;
                }
            } else {
                left = (shifted | acc) ^ shifted & 0x74;
                right = Integer.rotateLeft(acc, shifted & 0x1f);
                shifted += left ^ right;
            }
            state += acc - salt + ((hash | acc) ^ acc & 0x299);
            mix = shifted + (Integer.rotateRight(acc, shifted & 0x1f) + (shifted - state));
            String raw = keys[index];
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 13) - mix ^ state) & 0x1f);
            Integer previous = counts.get(tagged);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Tagged-key counter where the key's hash enters only the final tag expression; the mixing
     * before it depends only on salt and the words carried from earlier keys.
     */
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int swapped = Integer.reverseBytes(salt);
        int acc = 531627102;
        int mix = swapped ^ 0x1faffc5e;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String key = keys[index];
            int hash = key == null ? 0 : key.hashCode();
            Integer.lowestOneBit(salt);
            int step = acc + (salt * mix + (mix << (acc & 0x1f)));
            int rounds = 4;
            int shifted;
            do {
                shifted = step << (mix & 0x1f);
                step += step ^ mix;
            } while (--rounds > 0);
            acc = (step | shifted) ^ shifted & 0x14b;
            String raw = keys[index];
            String tagged = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((hash ^ shifted ^ shifted ^ Integer.rotateLeft(acc, 13) - mix) & 0x1f);
            Integer previous = counts.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Single-value mixer that first passes value through a new IntScrambler, then combines that
     * premixed word with salt over three rounds.
     */
    public int remixInt(int value) {
        // A new IntScrambler is created on every call, so this instance keeps no scrambler between
        // calls.
        int premixed = new IntScrambler().scramble(value);
        int mixed = salt ^ premixed;
        int acc = (Integer.reverseBytes(mixed) ^ 0x1faffc31) + (salt ^ mixed ^ (531627057 + mixed) * 501);
        for (int passes = 3; passes > 0; passes--) {
            int round = passes - 1;
            acc ^= salt ^ mixed;
            mixed = mixed + round + acc * 531627057;
        }
        int blend = 0x1faffc31 ^ ((0x1faffc31 | acc) ^ 0x21 ^ mixed - salt);
        int spread = acc + (Integer.reverseBytes(premixed) ^ acc);
        return Integer.rotateLeft(blend, 27) ^ mixed + blend * blend ^ spread;
    }

    /**
     * Same contract as scaleValues: each of the first 32 values is multiplied by a factor from 1
     * to 128 and divided by |mix| + 1.
     */
    public double[] rescaleValues(double[] values) {
        int state = salt;
        int reversed = Integer.reverse(state);
        int acc = 531627222;
        int mix = reversed ^ 0x1faffcd6;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] scaled = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            for (int pass = 0; pass < 1; pass++) {
                // The single pass doubles acc and sets state to the new acc, since state - (state
                // - acc) equals acc.
                acc += acc;
                state -= state - acc;
            }
            int rounds = 3;
            do {
                if (Integer.rotateRight(acc, salt & 0x1f) >= 20) {
                    mix ^= (Integer.lowestOneBit(state) ^ state) - (acc - bits);
                } else {
                    acc -= mix + state ^ acc + state;
                }
            } while (--rounds > 0);
            int blend = state ^ mix - mix;
            acc -= Integer.rotateLeft(blend, blend & 0x1f);
            state = blend + (acc ^ mix);
            mix -= (state >>> (state & 0x1f)) - Integer.rotateRight(acc, salt & 0x1f);
            // Converting mix to double before abs keeps the divisor at least 1, including for
            // Integer.MIN_VALUE.
            scaled[index] = values[index] * (((Integer.rotateLeft(acc, 19) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return scaled;
    }

    /**
     * Produces one long per processed element, up to 32, where entry i is the XOR of packed words
     * 0 to i, as in xorChain.
     */
    public long[] foldChain(int[] values) {
        int state = salt;
        int bits = Integer.bitCount(state);
        int acc = 531626730;
        int mix = bits ^ 0x1faffaea;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] chain = new long[count];
        long running = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            mix -= (Integer.reverse(acc) ^ acc) - (state ^ state ^ acc - mix ^ acc);
            // Parsed as (acc | acc) ^ (acc & 0xe5), which equals acc with the masked bits cleared.
            state = (acc | acc) ^ acc & 0xe5;
            int step = acc + ((mix + mix) * 801 + (mix - acc));
            acc = step + (mix - step + (state >> (mix & 0x1f)));
            running ^= (long) (Integer.rotateLeft(acc, 3) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            chain[index] = running;
        }
        return chain;
    }
}
