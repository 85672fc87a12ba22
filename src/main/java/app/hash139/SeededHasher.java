/*
 * Provides a set of independent, deterministic mixing functions over ints, longs, doubles,
 * strings, int arrays, an int matrix and string maps. Each method starts its local state from the
 * seed field and a per-method constant, then folds its input in one element at a time using
 * shifts, rotations, wrapping multiplies and XORs. No method writes either field or shares state
 * with another, so calls may come in any order, but reassigning seed changes every later result;
 * mixInt also depends on what MixHasher2.scramble returns. Inputs are bounded before any loop:
 * strings to their first 64 characters, arrays to 32 elements, the matrix to 16 by 16, and counts
 * to 0..64. Null strings count as empty and null arrays or maps as having no elements.
 */
package app.hash139;

import app.hash114.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded hashing utilities. Results depend only on the arguments and {@code seed}.
 */
public final class SeededHasher {
    /**
     * Read at the start of the methods as initial state and salt; being public and non-final,
     * reassigning it changes every later result of this instance, while values already returned
     * are unaffected.
     */
    public int seed = 156400;
    public final long key;

    public SeededHasher() {
        key = 516797443L;
    }

    // Walks the text backwards and cuts a token whenever the running state's low bit is zero.
    public String[] splitTokens(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 516797456;
        int h2 = reversed ^ 0x1ecdb410;
        // Null counts as empty, and only the first 64 characters are used, so longer text is
        // walked from index 63 down to 0 and characters past index 63 never reach any token.
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = input.charAt(limit - 1 - idx);
            // The shift distance is seed's low five bits, so h1 is shifted by 0..31; with the
            // default seed of 156400 the distance is 156400 & 31 = 16.
            if (h1 << (seed & 0x1f) > 21) {
                h2 ^= state * h2;
                h1 -= state ^ h1;
            } else {
                Integer.bitCount(h1);
            }
            // Addition binds before the unsigned shift and the shift before the XOR, so the sum is
            // shifted right by the character's low five bits and only then XORed with h2.
            int mixed = (Integer.reverse(seed) ^ h2) + ((h1 | h2) ^ h1 & 0x3ce) >>> (c & 0x1f) ^ h2;
            state = Integer.reverse(mixed) ^ mixed;
            h2 = mixed + (state - mixed + mixed * c);
            // Appending before the cut test means the character that triggers a cut ends its own
            // token, so no token is empty and the joined tokens equal the used text reversed, e.g.
            // "abc" yields pieces that concatenate to "cba".
            token.append(c);
            if (((Integer.rotateLeft(h1, 5) + h2 ^ state) & 1) == 0) {
                out.add(token.toString());
                token = new StringBuilder();
            }
        }
        // Flushes the trailing piece that ended without a cut; empty input produces a zero-length
        // array rather than one empty string.
        if (token.length() > 0) {
            out.add(token.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns one int per element for at most the first 32 elements; h1, h2 and state carry from
     * one element to the next, so each output depends on all earlier elements as well as its own.
     */
    public int[] mixIntArray(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 516798430;
        int h2 = bits ^ 0x1ecdb7de;
        // A null array gives size 0 and therefore an empty result array.
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];
        for (int idx = 0; idx < size; idx++) {
            int v = values[idx];
            state ^= (h1 + state) * 699;
            int mixed = h2 + ((Integer.highestOneBit(state) ^ state) - (h1 + h1));
            int base = seed;
            // Parsed as (h1 + base) ^ (mixed - v); this is the only step where the input value
            // enters the chain.
            h1 = h1 + base ^ mixed - v;
            int folded = mixed ^ (mixed ^ base);
            h2 = folded - ((state + state) * 847 + (h1 + folded) * 175);
            // Addition binds before XOR, so this is (rotateLeft(h1, 1) + h2) ^ state.
            out[idx] = Integer.rotateLeft(h1, 1) + h2 ^ state;
        }
        return out;
    }

    /**
     * Passes value through a freshly created MixHasher2's scramble, then mixes that result with
     * seed through fixed arithmetic, one data-dependent branch and two rotation rounds, so the
     * result depends on scramble's output as well as on seed.
     */
    public int mixInt(int value) {
        int scrambled = new MixHasher2().scramble(value);
        int h1 = seed ^ scrambled;
        int h2 = Integer.reverse(h1) ^ 0x1ecdb49c;
        int h3 = 516797596 - ((seed + h1) * 13 - (h1 ^ h1));
        int rotated;
        if (h1 - scrambled != h3) {
            h2 = (h2 + h3) * 839;
            // The rotation distance is the scrambled value's low five bits, giving 0..31.
            rotated = Integer.rotateRight(h3, scrambled & 0x1f);
        } else {
            rotated = h1 >>> (h2 & 0x1f);
        }
        int h4 = rotated ^ h2;
        int h5 = h1 + (h1 * h1 + (Integer.lowestOneBit(h1) ^ h1));
        int h6 = h5 - ((h5 + h3) * 865 + (h3 - h4));
        Integer.rotateLeft(h4, h6 & 0x1f);
        // Each of the two rounds XORs h3 with itself rotated by seed's low five bits, which is 16
        // with the default seed.
        for (int round = 0; round < 2; round++) {
            h3 ^= Integer.rotateLeft(h3, seed & 0x1f);
        }
        // Parsed as h6 ^ (rotateLeft(h3, 6) + h4).
        return h6 ^ Integer.rotateLeft(h3, 6) + h4;
    }

    /**
     * Maps one int to another without looping over input: a comparison picks one of two updates to
     * h1 and h2, derived words h4 to h7 are built from them, and the result combines h4, h6 and
     * h7.
     */
    public int scrambleInt(int value) {
        int h1 = seed ^ value;
        int h2 = Integer.reverseBytes(h1) ^ 0x1ecdb4e6;
        int h3 = 516797670 + (seed + h1);
        if (Integer.rotateRight(h2, h3 & 0x1f) >= value) {
            h3 ^= h3;
            h1 += h3 - h2;
        } else {
            h2 = ((h1 | h3) ^ h1 & 0xba) - (h2 ^ h1);
        }
        int[] parts = new int[3];
        int h4 = h1 ^ (h3 & 0x1e ^ (seed | h3) ^ (Integer.lowestOneBit(h1) ^ h2));
        int h5 = seed + h2 + ((h2 | h4) ^ h2 & 0x22e);
        // The rotation distance comes from the input's low five bits, so for example value 37
        // rotates by 37 & 31 = 5.
        parts[0] = Integer.rotateRight(h4, value & 0x1f);
        parts[1] = h5 + h2;
        int h6 = h5 + h5;
        parts[2] = h6 * 933;
        for (int idx = 0; idx < 3; idx++) {
            h2 = (parts[idx] + h4) * 417;
        }
        int h7 = h2 - (Integer.highestOneBit(h5) ^ h2);
        // The inner rotation distance comes from h7 itself (h7 & 31); the sum is then rotated a
        // fixed 9 bits before being XORed with h4 and h7.
        return Integer.rotateLeft(Integer.rotateLeft(h7, h7 & 0x1f) + h6 * 239, 9) ^ h4 ^ h7;
    }

    /**
     * Produces value longs with the count clamped to 0..64: a negative value gives an empty list,
     * 5 gives five entries and 100 gives 64. value also salts h1, so equal counts under different
     * seeds give different longs.
     */
    public List<Long> expandToLongs(int value) {
        int h1 = seed ^ value;
        int bits = Integer.bitCount(h1);
        int h2 = 516797883;
        int h3 = bits ^ 0x1ecdb5bb;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, value));
        for (int idx = 0; idx < limit; idx++) {
            // rev runs from limit - 1 down to 0 and feeds the updates below, so equal states at
            // different positions still diverge.
            int rev = limit - 1 - idx;
            for (int round = 0; round < 2; round++) {
                if ((h3 + h3) * 845 <= 12) {
                    h2 -= h2 + rev + h3 * h3;
                } else {
                    h3 += Integer.rotateLeft(h1, h2 & 0x1f) - h2 * h3;
                }
            }
            h3 += Integer.highestOneBit(h3) ^ h1;
            h1 += (h3 + rev) * 179 ^ (h2 ^ h3);
            int h4 = h2 ^ Integer.highestOneBit(h1);
            // Masking with 3 keeps branch in 0..3, selecting one of the four updates.
            int branch = (h1 ^ h4) & 3;
            if (branch == 0) {
                h3 ^= h4 * h1 ^ h1 - seed;
            } else if (branch == 1) {
                h3 += h3 ^ rev;
            } else if (branch == 2) {
                h1 -= ((seed | h1) ^ h1 & 0x152) - (h1 - rev);
            } else {
                h1 += h1 * h3 - (h4 - h4);
            }
            Integer.reverseBytes(h1);
            h2 = seed ^ h3;
            // Shift binds before XOR and the mask before XOR, so the high word is the mixed int
            // and the low word is h2; masking h2 to 32 bits stops a negative h2 from
            // sign-extending over the high word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h2, 18) - h3 ^ h1) << 32 ^ h2 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes up to 32 values with state carried across elements, as in the other array mixers, then
     * sorts the mixed values in place, so the returned order no longer matches input positions.
     */
    public int[] mixAndSort(int[] values, boolean reverse) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 516798140;
        int h2 = bits ^ 0x1ecdb6bc;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];
        for (int idx = 0; idx < size; idx++) {
            int v = values[idx];
            // Each of the four rounds adds left plus right to h1; which pair is used depends on
            // whether the wrapping product state * h2 is at most state.
            for (int round = 0; round < 4; round++) {
                int left;
                int right;
                if (state * h2 <= state) {
                    left = h1 - seed;
                    right = state * state;
                } else {
                    left = state * round;
                    right = h1 + h2;
                }
                h1 += left + right;
            }
            h2 = h2 - (h2 ^ h2) ^ v + h1;
            if (state - h1 <= 1) {
                h1 ^= state;
            } else {
                state += seed + h2 ^ (h2 + h1) * 613;
            }
            state ^= h2 * h2;
            out[idx] = Integer.rotateLeft(h1, 18) - h2 ^ state;
        }
        // selection sort, descending when reverse is set
        for (int i = 0; i < size; i++) {
            // Strict comparisons mean the earliest remaining index wins among equal values, and
            // when bestIndex stays i the swap leaves the array unchanged; e.g. {3, 1, 2} sorts to
            // {1, 2, 3}, or {3, 2, 1} when reverse is set.
            int bestIndex = i;
            for (int j = i + 1; j < size; j++) {
                if (reverse ? out[j] > out[bestIndex] : out[j] < out[bestIndex]) {
                    bestIndex = j;
                }
            }
            int tmp = out[i];
            out[i] = out[bestIndex];
            out[bestIndex] = tmp;
        }
        return out;
    }

    /**
     * Returns 13 counters, each of the first 64 characters adding to one slot; null or empty text
     * yields all zeros.
     */
    public int[] histogram13(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 516798380;
        int h2 = reversed ^ 0x1ecdb7ac;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        int[] counts = new int[13];
        for (int idx = 0; idx < limit; idx++) {
            char c = input.charAt(idx);
            for (int round = 0; round < 2; round++) {
                state += h1 * state;
                h2 ^= h1 - h2 + (h1 + state);
            }
            int base = seed;
            h1 ^= state * base + (h2 >> (base & 0x1f));
            h2 ^= h1 - h2;
            int step = 4;
            // step takes the values 4, 3, 2 and 1, so the body runs exactly four times per
            // character.
            do {
                h2 += (h2 | h1) ^ h2 & 0x3ca;
                h1 += Integer.highestOneBit(seed) ^ h1 ^ (h2 + step) * 655;
            } while (--step > 0);
            state -= (c + h1) * 467 + (state + state);
            // Masking with 0x7fffffff clears the sign so % 13 gives 0..12 rather than a negative
            // index; each character adds 1..4 from h2's low two bits, so ten characters give
            // counts summing to between 10 and 40.
            counts[((Integer.rotateLeft(h1, 12) ^ state ^ h2) & 0x7fffffff) % 13] += (h2 & 3) + 1;
        }
        return counts;
    }

    /**
     * Same counting scheme as histogram13 but with 16 slots and a different per-character mix;
     * null or empty text yields all zeros.
     */
    public int[] histogram16(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 516798336;
        int h2 = bits ^ 0x1ecdb780;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        int[] counts = new int[16];
        for (int idx = 0; idx < limit; idx++) {
            char c = input.charAt(idx);
            int sum = h1 + h2;
            int h3 = sum ^ sum - c + (state - state);
            int branch = h3 << (h3 & 0x1f) & 3;
            if (branch == 0) {
                h3 = h3 & 0x13d ^ (seed | h3);
            } else if (branch == 1) {
                h2 = state << (c & 0x1f);
            } else if (branch == 2) {
                int left = Integer.lowestOneBit(seed) ^ state;
                int right = (h3 + c) * 123;
                h2 ^= left - right;
            } else if (branch == 3) {
                int left = (state + h3) * 895;
                int right = (state | c) ^ state & 0x123;
                h2 ^= left - right;
            } else {
                h2 += (state | state) ^ state & 0xf1 ^ ((h3 | h2) ^ h3 & 5);
            }
            int h4 = h3 + (Integer.bitCount(seed) ^ h2);
            // round starts at 1 and the post-decrement test runs the body once, with round equal
            // to 0 inside it.
            int round = 1;
            while (round-- > 0) {
                if (h4 + round == 18) {
                    h2 ^= h4 + h2 + (seed + h2);
                } else {
                    h2 -= h2 - round - (h4 - seed);
                }
            }
            h1 = Integer.reverse(h2) ^ h2;
            state += (seed + h2) * 977 + ((c | state) ^ state & 0x276);
            // The sign is cleared before % 16, so the index is 0..15, and each character adds
            // 1..4.
            counts[((Integer.rotateLeft(h1, 9) ^ state ^ h2) & 0x7fffffff) % 16] += (h2 & 3) + 1;
        }
        return counts;
    }

    // Maps each character to a printable character in the range 32..95.
    public String encodeText(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 516797888;
        int h2 = bits ^ 0x1ecdb5c0;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = input.charAt(idx);
            // The character first enters through the rotation distance (its low five bits) and
            // later through the comparison and update of h1.
            int h3 = state + (state * h1 - Integer.rotateLeft(state, c & 0x1f));
            int shift = h1 & 0x1f;
            state = h3 - (Integer.rotateRight(h2, shift) + (h3 >>> (h3 & 0x1f)));
            h2 = h2 + ((seed | h1) ^ h1 & 0x389) + (h1 >>> shift);
            if (h1 - state <= c) {
                h1 = h1 ^ (Integer.bitCount(state) ^ h2) + (Integer.reverseBytes(c) ^ h2)
                        ^ (Integer.rotateLeft(h2, state & 0x1f) ^ state >> (seed & 0x1f));
            } else {
                state ^= h1 + h1;
            }
            // Six low bits plus 32 give one output character per input character, so the output
            // length equals the number of characters used; a masked value of 33 becomes 'A' (code
            // 65).
            sb.append((char) (((Integer.rotateLeft(h1, 21) ^ state ^ h2) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into one long; null rows are skipped, and each
     * row's own length sets its column count, so ragged rows are accepted.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 516797610;
        int h2 = bits ^ 0x1ecdb4aa;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Each row is read right to left within its capped width: a row of length 20
                    // has cols = 16, so indexes 15 down to 0 are read and index 16 onward is
                    // ignored.
                    int v = matrix[r][cols - 1 - c];
                    h1 = h2 * state;
                    h2 ^= (h2 | h1) ^ h2 & 0x39d;
                    for (int round = 0; round < 3; round++) {
                        h1 -= h2 ^ h1;
                    }
                    state -= (Integer.highestOneBit(h2) ^ h2) + v;
                }
            }
        }
        // The high word is the mixed int and the low word is h1, masked so that a negative h1 such
        // as -1 contributes 0x00000000FFFFFFFF instead of flipping the high word.
        return (long) (Integer.rotateLeft(h1, 19) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * a and b enter only through a ^ b, so combinePair(a, b) equals combinePair(b, a), and pairs
     * such as (7, 7) and (0, 0) give the same result because both XOR to 0.
     */
    public int combinePair(int a, int b) {
        int reversed = Integer.reverseBytes(a ^ b ^ seed);
        int h2 = reversed ^ 0x1ecdb6d6;
        int h3 = h2 + ((h2 | h2) ^ h2 & 0x107);
        int h4 = reversed + (h3 - 516798166 ^ h3 - h3);
        // Three fixed rounds subtract a mix of h4 and h3's lowest set bit from h3.
        for (int round = 0; round < 3; round++) {
            h3 -= ((h4 | 0x1ecdb6d6) ^ h4 & 0x289) + (Integer.lowestOneBit(h3) ^ 0x1ecdb6d6);
        }
        // The second operand depends only on seed, not on a or b, so for a fixed seed it acts as a
        // constant added to h3.
        return (0x1ecdb6d6 | h3) ^ 0x284
                ^ Integer.rotateLeft(Integer.rotateLeft(516798166, seed & 0x1f) - 733104426, 30) + h3;
    }

    /**
     * Hashes the first 64 characters in reverse order, with localSeed XORed into seed, so the same
     * text gives different results per localSeed, while strings that share their first 64
     * characters hash alike.
     */
    public int hashStringSeeded(String value, int localSeed) {
        int h1 = localSeed ^ seed;
        int bits = Integer.bitCount(h1);
        int h2 = 516798408;
        int h3 = bits ^ 0x1ecdb7c8;
        String s = value == null ? "" : value;
        int limit = Math.min(s.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char c = s.charAt(limit - 1 - idx);
            for (int round = 0; round < 2; round++) {
                // The test uses a wrapping product, so large h2 values can make (h2 + h2) * 451
                // negative and take the else path.
                if ((h2 + h2) * 451 >= 4) {
                    h3 ^= h2 * h1 ^ (Integer.reverse(h3) ^ h2);
                } else {
                    h2 ^= h2 ^ h1;
                }
            }
            int base = seed;
            int h4 = h2 + (h2 << (h3 & 0x1f) ^ h2 * base);
            h1 = (h3 | base) ^ h3 & 0x3e1 ^ (h4 ^ c);
            // remaining is 2, 1 and 0 inside the loop, so the body runs three times and the mask
            // test sees each of those values.
            int remaining = 3;
            while (remaining-- > 0) {
                if (((h3 | remaining) ^ h3 & 0x53) > 21) {
                    h1 -= Integer.lowestOneBit(c) ^ h1;
                } else {
                    h4 = h3 >>> (remaining & 0x1f);
                }
            }
            h2 = h4 + (h3 - h1 - (h3 - h3));
        }
        // Addition binds before XOR, so this is (rotateLeft(h2, 5) ^ h1) ^ h3 with the rotation
        // applied first.
        return Integer.rotateLeft(h2, 5) ^ h1 ^ h3;
    }

    // Groups transformed values into seven buckets, iterating the input backwards.
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 516798093;
        int h2 = bits ^ 0x1ecdb68d;
        int size = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap keeps bucket keys ascending, so iteration yields buckets in order 0..6; only
        // buckets that received a value appear, and null or empty input returns an empty map.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < size; idx++) {
            // Reads from the last of the first 32 elements down to index 0, so each bucket's list
            // holds its entries in reverse input order.
            int v = values[size - 1 - idx];
            Integer.reverse(h1);
            for (int round = 0; round < 2; round++) {
                h1 ^= h1 ^ state;
            }
            h1 += seed + h2 - (state << (h2 & 0x1f));
            state += (h1 | state) ^ h1 & 0x334 ^ h2 + h1;
            h2 ^= h2 ^ v;
            // Clearing the sign bit before % 7 keeps the bucket in 0..6.
            int bucket = ((Integer.rotateLeft(h1, 4) + h2 ^ state) & 0x7fffffff) % 7;
            List<Integer> list = groups.get(bucket);
            // A bucket's list is created only when its first value arrives.
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ h2));
        }
        return groups;
    }

    /**
     * Walks the first 64 characters backwards with seedLocal XORed into seed, so the result
     * differs per seedLocal and ignores characters past index 63.
     */
    public int hashStringPair(String text, int seedLocal) {
        int h1 = seedLocal ^ seed;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 516797639;
        int h3 = reversed ^ 0x1ecdb4c7;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char c = input.charAt(limit - 1 - idx);
            h2 -= Integer.highestOneBit(seed) ^ h3;
            // h1 * c masked with 3 gives 0..3: branch 0 updates h2, branches 2 and 3 update h1 by
            // different formulas, and branch 1 changes nothing at this step.
            int branch = h1 * c & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            h2 += h3 >> (h2 & 0x1f);
                        } else {
                            h1 ^= (h1 | c) ^ h1 & 0x103 ^ h2 << (h1 & 0x1f);
                        }
                    } else {
                        h1 ^= h3 & 0x379 ^ (h3 | h3) ^ (h1 + h2) * 717;
                    }
                }
            } else {
                h2 += h3 * h1 + ((h1 | h1) ^ h1 & 0x248);
            }
            // Parsed as h1 ^ ((h1 + h2) * 987), with the product wrapping on overflow.
            int h4 = h1 ^ (h1 + h2) * 987;
            int h5 = h4 + h2 * h4;
            h3 = h5 << (h2 & 0x1f);
            for (int round = 0; round < 4; round++) {
                h3 = h2 ^ c;
                h5 = h3 ^ h3;
            }
            h1 = h5 ^ (c ^ h5 ^ h5 * h3);
        }
        // Parsed as (rotateLeft(h2, 27) + h3) ^ h1.
        return Integer.rotateLeft(h2, 27) + h3 ^ h1;
    }

    /**
     * Produces count longs with the count clamped to 0..64; count also salts h1, so the sequence
     * for 3 is not a prefix of the sequence for 4.
     */
    public List<Long> generateLongs(int count) {
        int h1 = seed ^ count;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 516798096;
        int h3 = reversed ^ 0x1ecdb690;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int h4 = h1 + (((h1 | h2) ^ h1 & 0x212) + (h2 >>> (h2 & 0x1f)));
            int shift = h3 & 0x1f;
            h2 = h4 - h2 ^ h4 >> shift;
            h1 = h4 ^ (h2 ^ h3);
            for (int round = 0; round < 3; round++) {
                // The unsigned right shift makes the left side non-negative for shift > 0, so a
                // negative h1 takes the else path unless the shift is 0.
                if (h1 >>> shift <= h1) {
                    h2 += Integer.rotateRight(h3, seed & 0x1f) + h1 * h3;
                } else {
                    h1 += (h3 + round) * 631;
                }
            }
            // The high word is the mixed int and the low word is h2, masked to avoid sign
            // extension.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h2, 2) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Emits one printable character (32..95) per used input character, walking backwards, so
     * output position i reflects input position limit - 1 - i.
     */
    public String scrambleText(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 516797945;
        int h2 = reversed ^ 0x1ecdb5f9;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = input.charAt(limit - 1 - idx);
            state ^= (h2 ^ h2) + (h1 - h1);
            int h3;
            // Compares seed ^ h2 as a signed int, so any negative XOR result takes the first path.
            if ((seed ^ h2) < 2) {
                h3 = state + h1;
                h1 ^= h3 + state + (Integer.highestOneBit(c) ^ h1);
            } else {
                h3 = h2 - (h1 << (h1 & 0x1f));
            }
            // The doubled and multiplied h1, masked to two bits, selects one of four updates.
            int branch = (h1 + h1) * 647 & 3;
            if (branch == 0) {
                state ^= state + c;
            } else if (branch == 1) {
                h1 ^= h1 * state;
            } else if (branch == 2) {
                state ^= h3;
            } else {
                h1 = (Integer.lowestOneBit(h1) ^ state) - (state + state) * 55;
            }
            h2 = Integer.rotateLeft(h1, seed & 0x1f) ^ state - c;
            h1 = (h1 ^ c + h2) - (state << (state & 0x1f));
            // Addition binds before XOR, so six low bits of (rotateLeft(h1, 16) + h2) ^ state are
            // offset by 32.
            sb.append((char) (((Integer.rotateLeft(h1, 16) + h2 ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Counts trimmed entries, each suffixed with a hex digit derived from the running state.
    public Map<String, Integer> countOccurrences(String[] entries) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 516798228;
        int h2 = reversed ^ 0x1ecdb714;
        int size = entries == null ? 0 : Math.min(entries.length, 32);
        // LinkedHashMap keeps keys in order of first insertion, so the result follows the order in
        // which each distinct key first appeared.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < size; idx++) {
            String entry = entries[idx];
            int entryHash;
            // A null entry contributes hash 0 to the mix and an empty string as its text.
            if (entry == null) {
                entryHash = 0;
            } else {
                // hashCode is taken on the untrimmed entry, so " a" and "a" share the same text
                // after trimming but feed different hashes into the suffix.
                entryHash = entry.hashCode();
            }
            int h3 = state + (h2 - state);
            h1 = h2 - (h1 + (h1 - seed)) + (h2 + h2 ^ ((h2 | entryHash) ^ h2 & 8));
            if (h1 + h2 > h3) {
                h2 -= ((h3 | h2) ^ h3 & 0x103) - ((h1 | h3) ^ h1 & 0x4f);
                h3 += (h1 + entryHash) * 149;
            } else {
                h1 -= (Integer.reverse(h2) ^ h3) + (h1 - h2);
            }
            state = ((seed | h3) ^ h3 & 0x169) + Integer.rotateLeft(h3, entryHash & 0x1f);
            int branch = Integer.rotateLeft(state, seed & 0x1f) & 3;
            int count = 1;
            if (branch == 0) {
                h1 += h2 + state - (h1 ^ h1);
            } else if (branch == 1) {
                state = (h2 | h1) ^ h2 & 0x24 ^ state;
            } else {
                h1 = state ^ state ^ h1;
            }
            // The suffix value is masked to 0..31, so toHexString gives one or two digits, "0" to
            // "1f"; e.g. 26 becomes "1a". Since state carries across entries, identical entries
            // can receive different suffixes.
            String key = (entry == null ? "" : entry.trim())
                    + Integer.toHexString((Integer.rotateLeft(h1, 8) - h2 ^ state) & 0x1f);
            // A repeated key increments its count, so the counts sum to the number of entries
            // processed, min(length, 32).
            Integer current = counts.get(key);
            if (current != null) {
                count = 1 + current.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Walks the first 64 characters backwards and emits one character in 32..95 for each, so the
     * output has the same length as the used input.
     */
    public String encodeChars(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 516797929;
        int h2 = reversed ^ 0x1ecdb5e9;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // The character is ORed with state, then XORed with state & 0xd9 because AND binds
            // before XOR.
            int h3 = h1 + ((input.charAt(limit - 1 - idx) | state) ^ state & 0xd9);
            for (int round = 0; round < 2; round++) {
                int base = seed;
                // The product wraps on overflow, so the comparison with state can flip for large
                // values of h3 + base.
                if ((h3 + base) * 485 > state) {
                    h2 ^= state - base + (h2 - base);
                } else {
                    state = Integer.lowestOneBit(h2) ^ h3;
                }
            }
            h2 += (Integer.bitCount(seed) ^ h3) - (h2 + h2) * 439;
            h1 = h3 - ((Integer.reverseBytes(state) ^ state) - (h2 + state));
            // XOR chain of three words, reduced to six bits and offset by 32.
            sb.append((char) (((Integer.rotateLeft(h1, 13) ^ state ^ h2) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters, walked backwards, cutting after a character whenever the
     * mix's low bit is zero; as in splitTokens, pieces are non-empty and join to the used text
     * reversed.
     */
    public String[] splitWords(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 516798155;
        int h2 = reversed ^ 0x1ecdb6cb;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = input.charAt(limit - 1 - idx);
            int h3 = h2 - state - (state ^ state);
            for (int round = 0; round < 2; round++) {
                int mixed = (state | h3) ^ state & 0x10d;
                // Both rounds recompute h1 from h3 and state, with the second round rotating h3 by
                // 1 instead of 0.
                h1 = mixed - (Integer.rotateLeft(h3, round & 0x1f) - (seed ^ mixed));
            }
            for (int round = 0; round < 4; round++) {
                h3 = (h3 + h1) * 883 + h3 * h1;
            }
            h1 -= (h1 + h1) * 781 - Integer.rotateLeft(h1, h1 & 0x1f);
            h2 = h3 ^ Integer.rotateLeft(h1, h1 & 0x1f);
            cur.append(c);
            // Subtraction binds before XOR, so the tested value is (rotateLeft(h1, 12) - h2) ^
            // state.
            if (((Integer.rotateLeft(h1, 12) - h2 ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds up to 32 longs into one long; null or empty input skips the loop and returns a mix of
     * the seed-derived starting words.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 516798426;
        int h2 = reversed ^ 0x1ecdb7da;
        int size = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < size; idx++) {
            long v = values[idx];
            // Each long is folded to 32 bits by XORing its halves: 0x0000000100000002 gives 1 ^ 2
            // = 3.
            int fold = (int) (v ^ v >>> 32);
            h2 = Integer.rotateRight(state, h1 & 0x1f) + Integer.rotateRight(h1, seed & 0x1f);
            int round = 1;
            // The body runs exactly once, with round equal to 0.
            while (round-- > 0) {
                if (((h1 | state) ^ h1 & 0x100) == h1) {
                    h1 ^= h1 ^ fold ^ state * fold;
                } else {
                    h2 -= (state + round) * 151;
                }
            }
            int base = seed;
            int h3;
            if ((h2 + base) * 485 <= h1) {
                h3 = h1 - (base + h1);
                h2 += h2;
            } else {
                h3 = h1 - ((base ^ h1) - (Integer.reverseBytes(h2) ^ h2));
            }
            int shift = fold & 0x1f;
            state ^= h2 * h2 + Integer.rotateRight(h2, shift);
            int h4 = h3 ^ ((h2 + h2) * 433 ^ h3 + state);
            // Addition binds before the shift, so the whole sum is shifted left by the folded
            // value's low five bits, dropping that many high bits.
            h1 = h4 + ((state + h4) * 447 ^ state - h2) << shift;
        }
        // The high word is the mixed int and the low word is h1, masked to avoid sign extension.
        return (long) (Integer.rotateLeft(h1, 24) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Returns one int per element for up to 32 elements, chaining state across positions; v enters
     * only through Integer.bitCount(v), so inputs with equal bit counts at each position, such as
     * {3, 5} and {6, 9}, produce the same output.
     */
    public int[] mixArray(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 516797620;
        int h2 = bits ^ 0x1ecdb4b4;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];
        for (int idx = 0; idx < size; idx++) {
            int v = values[idx];
            h1 ^= h1 - h2;
            state = h1 - (state - h1 ^ h2 ^ (Integer.bitCount(v) ^ h1));
            int high = Integer.highestOneBit(h1) ^ h1;
            int product = h1 * state;
            int h3 = high - product ^ h1;
            // Two low bits select the update; branches 2 and 3 share the else path.
            int branch = (Integer.reverse(h3) ^ state) & 3;
            if (branch == 0) {
                h1 = state - seed - product ^ h1;
            } else if (branch == 1) {
                state = h3 * h1;
            } else {
                h1 = Integer.bitCount(h3) ^ h1;
            }
            h2 = state + state;
            out[idx] = Integer.rotateLeft(h1, 12) - h2 ^ state;
        }
        return out;
    }

    // Mixes the GCD of the salted absolute values with the running state.
    public long gcdHash(int a, int b) {
        int h2 = a ^ b ^ seed;
        int h3 = Integer.reverse(h2) ^ 0x1ecdb6e4;
        // round runs 3, 2 and 1, with next being 2, 1 and 0, so h2 is updated three times.
        for (int round = 3; round > 0; round--) {
            int next = round - 1;
            if ((Integer.bitCount(next) ^ h3) > h2) {
                h2 = h3 - a - (h3 + h3);
            } else {
                h2 = (h2 + 516798180) * 553 + (round + 516798179) * 653;
            }
        }
        int h5 = h3 + (Integer.reverseBytes(a) ^ h3);
        int h6 = h5 ^ ((h5 | 0x1ecdb6e4) ^ h5 & 0x2a5 ^ 516798180 + a);
        int h7 = h6 ^ h6 - 516798180;
        int h8 = 0x1ecdb6e4 ^ (Integer.reverseBytes(seed) ^ h7);
        // AND binds before XOR, so this masks (h2 ^ (h2 & 0x1b5)) to 0..3.
        int branch = ((h2 | h2) ^ h2 & 0x1b5) & 3;
        if (branch == 0) {
            h8 ^= h2 - h2 - (h2 + h8) * 597;
        } else if (branch == 1) {
            h7 -= Integer.highestOneBit(a) ^ h7;
        } else if (branch == 2) {
            h8 -= ((h7 | h2) ^ h7 & 0x3dd) - (h7 + a) * 187;
        } else if (branch == 3) {
            h8 += h8 * h7;
        } else {
            h2 ^= ((h7 | a) ^ h7 & 0x104) + (h8 - h8);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding a salt of 0..255 plus 1 makes both operands at least 1.
        long x = Math.abs((long) a) + (h2 & 0xff) + 1L;
        long y = Math.abs((long) b) + (h8 & 0xff) + 1L;
        // Euclid's algorithm: y starts non-zero, so x ends as the gcd, which is at least 1; for x
        // = 13 and y = 19 the remainders 13, 6, 1, 0 leave x = 1.
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mix also flips
        // all 32 high bits of the gcd.
        return x ^ (h2 ^ Integer.rotateLeft(h8, 5) ^ h7);
    }

    /**
     * Scales each of up to 32 doubles by a state-derived factor; a null array gives an empty
     * result.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 516797856;
        int h2 = reversed ^ 0x1ecdb5a0;
        int size = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[size];
        for (int idx = 0; idx < size; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int high = Integer.highestOneBit(state) ^ h2;
            int base = seed;
            int h3 = h2 ^ high - (state - base);
            int h4 = h1 + (h1 ^ state ^ h1 + state);
            int h5 = h3 | state;
            int h6;
            if ((h3 & 0x299 ^ h5) > 3) {
                int sum = state + h3;
                h6 = sum - sum * 829;
            } else {
                h6 = h4 ^ (h5 ^ h3 & 0x390 ^ ((h3 | base) ^ h3 & 0x3db));
            }
            h1 = h6 ^ (h3 + base) * 613 - (h6 << (h6 & 0x1f));
            int branch = (h3 ^ base) & 3;
            if (branch == 0) {
                h3 += h1 >> (h3 & 0x1f) ^ (Integer.bitCount(h3) ^ h3);
            } else if (branch == 1) {
                state -= (state | base) ^ state & 0x205 ^ h1 - base;
            } else if (branch == 2) {
                h3 -= ((h3 | h3) ^ h3 & 0x233) - (Integer.reverse(h1) ^ h3);
            } else if (branch == 3) {
                state ^= Integer.reverseBytes(base) ^ h1;
            } else {
                h1 -= bits * h3 - (h1 - state);
            }
            h2 = h3 + ((state + h1) * 465 - (h1 - state));
            // The multiplier is 1..128 and the divisor at least 1, so signs are kept and zero
            // stays zero; with value 2.0, multiplier 3 and h2 = -5 the result is 2.0 * 3 / 6 =
            // 1.0. Casting h2 to double before abs keeps Integer.MIN_VALUE positive.
            out[idx] = values[idx] * (((Integer.rotateLeft(h1, 14) - h2 ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order, cutting only when the mix's three low bits
     * are all zero, so pieces join back to the used text unchanged and are never empty.
     */
    public String[] splitSegments(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 516797792;
        int h2 = bits ^ 0x1ecdb560;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = input.charAt(idx);
            int h3 = state + (state ^ state);
            for (int round = 0; round < 2; round++) {
                if ((h3 + h1) * 111 <= h3) {
                    h1 = (h2 | h3) ^ h2 & 0x7a;
                } else {
                    int shift = h1 & 0x1f;
                    h1 ^= Integer.rotateRight(h1, shift) + Integer.rotateRight(h2, shift);
                }
            }
            int h4 = h2 - ((h2 + h1) * 377 - ((h1 | h1) ^ h1 & 0x118));
            state = h3 + (h4 + h1);
            int h5 = h4 ^ (state + h1) * 679;
            for (int round = 0; round < 2; round++) {
                int shift = state & 0x1f;
                // An arithmetic shift of h5 by state's low five bits is compared against 21 to
                // pick the update.
                if (h5 >> shift == 21) {
                    h1 += state ^ c;
                } else {
                    h1 -= Integer.rotateLeft(state, shift) - Integer.rotateRight(h1, seed & 0x1f);
                }
            }
            h2 = h5 + Integer.rotateRight(h1, h1 & 0x1f);
            cur.append(c);
            // Parsed as (rotateLeft(h1, 9) ^ state ^ h2) & 7.
            if (((Integer.rotateLeft(h1, 9) ^ state ^ h2) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first 64 characters in forward order, cutting when bit 1 of the mix is zero;
     * pieces are non-empty and join back to the used text.
     */
    public String[] splitParts(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 516797607;
        int h2 = reversed ^ 0x1ecdb4a7;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = input.charAt(idx);
            int h3 = h1 - c;
            // Multiplying state by the character and shifting h2 by state's low five bits make the
            // step depend on both the character and the prior state.
            state = state + (state * c ^ h2 >> (state & 0x1f)) - (Integer.rotateRight(h1, h1 & 0x1f) ^ h3);
            for (int round = 0; round < 2; round++) {
                h2 ^= (seed + h1) * 811 - Integer.rotateRight(h1, state & 0x1f);
            }
            h1 += (Integer.highestOneBit(c) ^ h2) + h3;
            for (int round = 0; round < 2; round++) {
                state += h2 * state - (h2 - c);
                h1 -= h2 - seed + (state + h1) * 845;
            }
            h2 += seed;
            cur.append(c);
            // Addition binds before XOR, so this tests bit 1 of (rotateLeft(h1, 17) + h2) ^ state.
            if (((Integer.rotateLeft(h1, 17) + h2 ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes one int with seed through a bit reversal, a two-pass conditional loop and a two-pass
     * rotation loop.
     */
    public int mixSingle(int value) {
        int h1 = seed ^ value;
        int h2 = Integer.reverse(h1) ^ 0x1ecdb4c8;
        int h3 = 0x1ecdb4c8 ^ (h2 >>> (h2 & 0x1f) ^ ((h2 | 0x1ecdb4c8) ^ h2 & 0x3a0));
        int round = 2;
        // round is 1 and then 0 inside the body, so two passes are made.
        while (round-- > 0) {
            if ((h3 ^ h1) <= 23) {
                h1 = (h2 | h3) ^ h2 & 0x344;
            } else {
                h2 ^= (h2 ^ round) + (h3 - h3);
            }
        }
        int h4 = (h3 + value) * 241;
        for (int pass = 0; pass < 2; pass++) {
            if (h3 + h3 >= h2) {
                h2 += Integer.rotateLeft(h4, seed & 0x1f);
            } else {
                h3 += h2 + h3 - (h2 - h2);
            }
        }
        // Parsed as (rotateLeft(h3, 15) + h2) ^ (h4 + (h4 - h4 - value * h2)).
        return Integer.rotateLeft(h3, 15) + h2 ^ h4 + (h4 - h4 - value * h2);
    }

    /**
     * Mixes a, b and seed into salts, then returns the gcd of the salted absolute values XORed
     * with a final mix.
     */
    public long gcdMixLong(int a, int b) {
        int[] parts = new int[3];
        int h2 = a ^ b ^ seed;
        int bits = Integer.bitCount(h2);
        int h3 = 516798291;
        int h4 = bits ^ 0x1ecdb753;
        int state = seed;
        int h5 = h4 + (h4 * state - (h2 + h4) * 87);
        int h6 = h5 + 516798291;
        parts[0] = h6;
        parts[1] = (state + 516798291) * 415;
        parts[2] = h6 * 267;
        // Each pass doubles h3, adds h2 and subtracts one stored part XORed with h3, chaining the
        // three parts in order.
        for (int idx = 0; idx < 3; idx++) {
            h3 += h3 + h2 - (parts[idx] ^ h3);
        }
        int h7 = h2 + (h5 ^ h3 ^ h3 >> (h2 & 0x1f));
        int h8 = h5 - (h7 + h7 - Integer.rotateRight(h5, seed & 0x1f));
        for (int round = 0; round < 4; round++) {
            int mixed = h3 << (h8 & 0x1f) ^ ((seed | h3) ^ h3 & 0x1f6);
            h8 = mixed - (Integer.reverseBytes(h3) ^ mixed);
        }
        // As in gcdHash, long arithmetic and the +1 salt keep both operands at least 1, so the
        // loop below terminates with a gcd of at least 1.
        long x = Math.abs((long) a) + (h7 & 0xff) + 1L;
        long y = Math.abs((long) b) + (h3 & 0xff) + 1L;
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        // The mixed int, h7 ^ (rotateLeft(h3, 17) - h8), is sign-extended to long before being
        // XORed with the gcd.
        return x ^ (h7 ^ Integer.rotateLeft(h3, 17) - h8);
    }

    // Copies the map, appending a state-derived hex suffix to each prefixed key.
    public Map<String, String> hashKeys(Map<String, String> entries, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 516797768;
        int h2 = reversed ^ 0x1ecdb548;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map; a null prefix becomes the empty string.
        if (entries == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : entries.entrySet()) {
            // String.valueOf turns a null key into "null", and likewise for null values below.
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            int base = seed;
            // state, h1 and h2 carry across entries, so a key's suffix depends on every earlier
            // entry in the input map's iteration order.
            state ^= h2 * h2 - h2 * base;
            h1 ^= h2;
            int branch = ((h1 | h2) ^ h1 & 0xb2) & 3;
            if (branch == 0) {
                h1 ^= h2 >>> (base & 0x1f);
            } else if (branch == 1) {
                state += h2 - h2 + Integer.rotateRight(state, state & 0x1f);
            } else {
                h2 += keyHash + h2;
            }
            int round = 4;
            // round is 3, 2, 1 and 0 inside the body, so four passes are made.
            while (round-- > 0) {
                if (((h2 | round) ^ h2 & 0xb9) != h1) {
                    int shift = state & 0x1f;
                    h2 += (h2 >> shift) - (state >>> shift);
                } else {
                    h1 += ((seed | h2) ^ h2 & 0x135) + (Integer.reverseBytes(h2) ^ h2);
                }
            }
            h2 ^= h2 - seed ^ h2 >>> (h2 & 0x1f);
            // The suffix is the full int in hex, 1 to 8 digits with no leading zeros, e.g. 255
            // gives "ff" and -1 gives "ffffffff"; if two built keys coincide, the later put
            // replaces the earlier value.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(h1, 11) - h2 ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives two salts from a, b and seed, then returns the gcd of the salted absolute values
     * XORed with a final mix.
     */
    public long gcdCombine(int a, int b) {
        int h2 = a ^ b ^ seed;
        Integer.reverse(h2);
        int h3 = (h2 ^ h2) + (516797750 - a);
        int h4 = 516797750 - h3;
        Integer.bitCount(h3);
        Integer.highestOneBit(h2);
        for (int round = 0; round < 3; round++) {
            h2 -= (Integer.bitCount(h4) ^ h4) + (h3 - h3);
        }
        int h6 = h4 + (Integer.rotateLeft(h3, h4 & 0x1f) - ((seed | h4) ^ h4 & 0x2be));
        for (int round = 0; round < 2; round++) {
            int mixed = Integer.rotateRight(h3, h6 & 0x1f) - (h2 ^ a);
            h2 = (seed ^ h3) + (mixed + h6) * 905 + mixed;
        }
        int h7 = h6 - (h3 ^ a ^ (h2 ^ h3));
        int h8 = (Integer.lowestOneBit(a) ^ h7) - (h2 - a);
        // Each salt is 0..255 plus 1, and the long widening keeps Integer.MIN_VALUE positive.
        long x = Math.abs((long) a) + (h8 & 0xff) + 1L;
        long y = Math.abs((long) b) + (h7 & 0xff) + 1L;
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        // Parsed as x ^ ((rotateLeft(h7, 18) + h3) ^ h8), with the int sign-extended to long.
        return x ^ (Integer.rotateLeft(h7, 18) + h3 ^ h8);
    }

    /**
     * Splits the first 64 characters walked backwards, cutting when the mix's three low bits are
     * zero; pieces are non-empty and join to the used text reversed.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 516797978;
        int h2 = reversed ^ 0x1ecdb61a;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = input.charAt(limit - 1 - idx);
            int h3 = h1 + Integer.rotateRight(state, state & 0x1f);
            state ^= h2 + c;
            h2 ^= h2 ^ h3;
            int round = 3;
            // round runs 3, 2 and 1, so the body runs three times before the pre-decrement reaches
            // 0.
            do {
                if (h3 - round >= h2) {
                    h3 = Integer.reverseBytes(c) ^ state;
                } else {
                    h2 ^= Integer.rotateLeft(h3, round & 0x1f) - (state - h2);
                }
            } while (--round > 0);
            h1 = h3 - ((h2 + c) * 863 + (state - seed));
            // Addition binds before AND, so this is (state + state) & 3; doubling clears bit 0, so
            // only 0 or 2 result, and 2 falls to the else update.
            int branch = 3 & state + state;
            if (branch == 0) {
                state ^= h2 << (h2 & 0x1f);
            } else if (branch == 1) {
                h1 = h1 ^ Integer.reverseBytes(state) ^ (state + c) * 23;
            } else {
                h2 += (h1 | h1) ^ h1 & 0x127;
            }
            cur.append(c);
            if (((Integer.rotateLeft(h1, 15) - h2 ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Like hashKeys, copies entries into insertion order with keys built as prefix, key and a hex
     * suffix from the carried state; a null map gives an empty map.
     */
    public Map<String, String> prefixKeys(Map<String, String> entries, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 516798259;
        int h2 = reversed ^ 0x1ecdb733;
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : entries.entrySet()) {
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            int h3 = (h1 ^ state + h1) - (state ^ keyHash);
            // The loop body runs once per entry, mixing the key hash into h3 and state.
            for (int round = 0; round < 1; round++) {
                h3 -= Integer.rotateRight(h2, state & 0x1f) - state * keyHash;
                state ^= state * state + (h3 + state);
            }
            int round = 4;
            // round runs 4, 3, 2 and 1; h2 is reset only when the rotated h2 is below 2.
            do {
                if (Integer.rotateRight(h2, state & 0x1f) < 2) {
                    h2 = (state + round) * 599 + (h2 + state) * 737;
                }
            } while (--round > 0);
            h1 = (Integer.lowestOneBit(seed) ^ h2) + (Integer.reverse(state) ^ state);
            // The full int is printed in hex, so the suffix is 1 to 8 digits; colliding built keys
            // keep the last value.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(h1, 26) ^ state ^ h2),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales up to 32 doubles with the same multiplier and divisor formula as scaleDoubles, but
     * the state evolves independently of the values themselves.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 516797857;
        int h2 = reversed ^ 0x1ecdb5a1;
        int size = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[size];
        for (int idx = 0; idx < size; idx++) {
            Double.doubleToLongBits(values[idx]);
            for (int round = 0; round < 3; round++) {
                h2 -= Integer.rotateLeft(h2, state & 0x1f) ^ Integer.rotateLeft(h1, h2 & 0x1f);
                h1 += state << (h2 & 0x1f);
            }
            // The product of seed and state wraps on overflow and drives the three h1 rounds
            // below.
            int h3 = seed * state;
            for (int round = 0; round < 3; round++) {
                h1 = h1 - (h3 + h1 - (Integer.highestOneBit(h3) ^ state)) - (h3 + h3) * 207;
            }
            h2 = h3 ^ Integer.rotateRight(state, h1 & 0x1f);
            state ^= h1;
            // The multiplier is 1..128 and the divisor at least 1, so each output keeps the
            // input's sign and zero inputs stay zero.
            out[idx] = values[idx] * (((Integer.rotateLeft(h1, 6) - h2 ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }
}
