/*
 * Deterministic 32-bit mixing routines that turn ints, doubles, strings, string arrays, int
 * matrices and string maps into checksums, scaled copies, sorted mixed arrays, tagged counts,
 * histograms and text segments. Each method keeps its working values in locals and reads the
 * public seed field, which no method assigns, so calls do not affect one another and can run in
 * any order. Array inputs are read up to 32 elements, matrices up to 16 by 16 and text arguments
 * up to 64 characters, and a null array, matrix or text is treated as empty. All int arithmetic
 * wraps modulo 2^32, so overflow is part of the mixing, and signed comparisons on wrapped values
 * pick the branches. The string counters share one pattern: trim each entry, append a short hex
 * tag derived from the running state, and count the tokens in insertion order.
 */
package app.hash105;

import app.hash114.IntScrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ChecksumMixer {
    /**
     * Every method reads this at call time as part of its starting state, so changing it from
     * outside changes every later result.
     */
    public int seed;
    public final long salt;

    /**
     * Fixed starting values, so two freshly built mixers start from the same seed and give the
     * same results for the same arguments.
     */
    public ChecksumMixer() {
        this.seed = 297608;
        this.salt = 643092262L;
    }

    /**
     * Counts trimmed strings, each tagged with a mixed hex suffix.
     */
    public Map<String, Integer> countStringHashes(String[] input) {
        int state = seed;
        int mix = 0x2654d063 ^ Integer.bitCount(state);
        // A null array gives length zero and an empty map, and entries past the first 32 are
        // ignored.
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> acc = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String item = input[idx];
            if (item != null) {
                item.hashCode();
            }
            // Neither update reads the element text, so the tag at each position depends only on
            // seed and the index. The mix update reduces to mix ^ 1 ^ state, because mix appears
            // three times on the right and two of those cancel.
            state ^= (seed | state) ^ state & 0x221;
            mix ^= mix ^ 1 ^ (state ^ mix);
            // A null entry becomes the empty string. The tag is masked to five bits, so it is one
            // or two hex digits from "0" to "1f". Because its length varies, different strings can
            // give one token: "x1" tagged "f" and "x" tagged "1f" both give "x1f", and such tokens
            // share one count.
            String token = (input[idx] == null ? "" : input[idx].trim())
                    + Integer.toHexString((Integer.rotateLeft(state >>> (mix & 0x1f) ^ (state ^ mix), 16) + mix ^ state) & 0x1f);
            // LinkedHashMap keeps first-insertion order, so a repeated token increments its count
            // but keeps its original position.
            acc.put(token, acc.getOrDefault(token, 0) + 1);
        }
        return acc;
    }

    /**
     * Mixes a pair of integers into a mixed int.
     */
    public int mixPair(int left, int right) {
        // x is the same for (a, b) and (b, a); left also enters acc, tail and the return on its
        // own, and that is where operand order comes in.
        int x = right ^ left ^ seed;
        int rev = Integer.reverse(x) ^ 0x2654d183;
        int base = seed;
        // Because base is added and then subtracted, offset works out to 2 * rev modulo 2^32.
        int offset = rev + base + (rev - base);
        int factor = 643092867 + (Integer.highestOneBit(base) ^ 0x565cb7f5);
        int acc = factor + (x * factor + ((x | left) ^ x & 0x98));
        // Each of the two rounds feeds acc's byte-reversal back into acc and lowers x by acc ^
        // offset, so x ends up depending on both intermediate values of acc.
        for (int round = 0; round < 2; round++) {
            x -= acc ^ offset;
            acc += Integer.reverseBytes(acc) ^ offset;
        }
        int tail = (acc >>> (seed & 0x1f)) + (acc ^ left) ^ offset;
        // The ternary picks an arm by a signed compare of tail shifted right by its own low five
        // bits against acc; with a shift of zero the sign of tail is kept. The chosen value is
        // rotated 24 bits, then xored with x and tail.
        return Integer.rotateLeft(tail >>> (tail & 0x1f) < acc ? acc - ((acc | x) ^ acc & 0x167) + x * tail
                : acc ^ (left + acc) * 849, 24) ^ x ^ tail;
    }

    /**
     * Mixes integers with the pool seed.
     */
    public int[] scrambleInts(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 643092271;
        int key = bits ^ 0x2654cf2f;
        // Null gives an empty result, and only the first 32 values are mixed.
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = input[idx];
            int step;
            // The compare is signed and made after the subtraction wraps, so an overflowing state
            // - key can flip which branch runs.
            if (state - key >= mix) {
                step = state - (key >>> (state & 0x1f) ^ key >> (key & 0x1f));
            } else {
                step = state ^ (mix + state) * 593 + seed * state;
            }
            int square = step * step + value;
            int folded = square ^ (key + square) * 497;
            int base = seed;
            mix = key ^ base;
            // state, mix and key carry into the next element, and value enters through square, so
            // each output depends on all earlier inputs as well as its own.
            state = folded - (mix + folded ^ (mix + mix) * 975);
            key -= base + state;
            for (int round = 0; round < 2; round++) {
                // key + round < key holds only when the addition wraps past Integer.MAX_VALUE:
                // never in round 0, and in round 1 only when key equals Integer.MAX_VALUE.
                if (key + round < key) {
                    state ^= key >>> (seed & 0x1f);
                } else {
                    // mix ^ mix is zero, so this subtracts key * round, which is nothing in round
                    // 0.
                    state -= key * round - (mix ^ mix);
                }
            }
            // Subtraction binds before xor, so the output is (rotateLeft(mix, 18) - key) ^ state.
            out[idx] = Integer.rotateLeft(mix, 18) - key ^ state;
        }
        return out;
    }

    /**
     * Scales each value by a mixed factor.
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 643092842;
        int key = bits ^ 0x2654d16a;
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            Double.doubleToLongBits(input[idx]);
            // A fresh array for each element holds the three rotation amounts used by the loop
            // below.
            int[] rotations = new int[3];
            int base = state ^ key ^ (mix + state) * 45;
            // key ^ (key & 0x2f0) equals key with the bits of 0x2f0 cleared.
            int masked = (key | key) ^ key & 0x2f0;
            key += Integer.rotateRight(base, base & 0x1f) ^ key - seed;
            rotations[0] = Integer.rotateLeft(base, key & 0x1f);
            rotations[1] = base * key;
            rotations[2] = Integer.highestOneBit(seed) ^ key;
            // Each of the three rounds rotates key by the low five bits of the matching entry and
            // subtracts base squared, wrapping.
            for (int round = 0; round < 3; round++) {
                key = Integer.rotateLeft(key, rotations[round] & 0x1f) - base * base;
            }
            mix = masked - (masked + key ^ masked + masked);
            state = base + ((key | base) ^ key & 0x46);
            // The numerator factor is a 7-bit value plus one, so it lies in 1 to 128, and the
            // divisor is at least 1. key is widened before Math.abs, so Integer.MIN_VALUE gives
            // 2147483648.0 instead of staying negative. Zero stays zero, and NaN and infinities
            // pass through. Example: input 2.0, masked bits 0, key 3 gives 2.0 * 1.0 / 4.0 = 0.5.
            out[idx] = input[idx] * (((Integer.rotateLeft(mix, 16) - key ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Folds integer input into longs for 64-bit keys.
     */
    public long[] foldToLongs(int[] input) {
        int state = seed;
        int mix = 0x2654d02c ^ Integer.reverse(state);
        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        // acc is not reset per element, so each out[idx] is the xor of this element's 64-bit word
        // with all earlier words: out[0] holds the first word alone, and the last entry folds in
        // every element read.
        long acc = 0L;
        for (int idx = 0; idx < len; idx++) {
            int[] parts = new int[2];
            int value = input[idx];
            // The low five bits of value set the shift used here and in case 2.
            int shift = value & 0x1f;
            int diff = (state >> shift) - (state >> (state & 0x1f));
            // diff - diff is zero, so mixed starts equal to diff.
            int mixed = diff ^ diff - diff;
            state += Integer.rotateRight(mix, mix & 0x1f);
            // This reduces to mix = -(state + (seed ^ state)), because the old mix is subtracted
            // from itself.
            mix -= mix + state + (seed ^ state);
            parts[0] = state + value;
            parts[1] = Integer.rotateLeft(mix, mix & 0x1f);
            for (int round = 0; round < 2; round++) {
                mixed ^= (mix + mix) * 193 - (mix + parts[round]);
            }
            // The selector keeps two low bits, so it lies in 0 to 3.
            switch ((Integer.bitCount(seed) ^ mixed) & 3) {
                case 0:
                    state -= state >> (mixed & 0x1f) ^ seed * mixed;
                    break;

                case 1:
                    mix ^= mixed - value - ((seed | mixed) ^ mixed & 0x63);
                    break;

                case 2:
                    mixed -= state << shift;
                    break;

                case 3:
                    mixed = (mixed | mixed) ^ mixed & 0x82;
                    break;

                default:
                    state ^= mixed + mixed;
                    break;
            }
            int folded = mixed + state * mixed;
            // The high word is (rotateLeft(folded, 14) - mix) ^ state shifted up 32 bits. The low
            // word is folded masked with 0xffffffffL, so the sign extension of a negative folded
            // cannot flip the high half.
            acc ^= (long) (Integer.rotateLeft(folded, 14) - mix ^ state) << 32 ^ folded & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Counts trimmed strings, each tagged with a hash-driven hex suffix.
     */
    public Map<String, Integer> countIndexedKeys(String[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 643092428;
        int key = bits ^ 0x2654cfcc;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> acc = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            // A null entry and "" both hash to 0 and both trim to "", so they yield the same token
            // at the same position.
            int h = input[idx] == null ? 0 : input[idx].hashCode();
            // These three rounds use only state, mix and key. The element first enters through
            // case 1 and through folded below.
            for (int round = 0; round < 3; round++) {
                state -= Integer.lowestOneBit(mix) ^ key;
                mix ^= Integer.reverseBytes(key) ^ key;
            }
            // Case 1 is the only arm that mixes h into state; every path still folds h into mix
            // through folded.
            switch (Integer.rotateRight(mix, state & 0x1f) & 3) {
                case 0:
                    mix ^= (Integer.highestOneBit(seed) ^ mix) + Integer.rotateRight(mix, seed & 0x1f);
                    break;

                case 1:
                    state ^= (state + h) * 857 + key * h;
                    break;

                case 2:
                    state += ((seed | key) ^ key & 0xd4) + Integer.rotateRight(key, key & 0x1f);
                    break;

                case 3:
                    mix -= mix - mix;
                    break;

                default:
                    mix ^= mix + state;
                    break;
            }
            int folded = mix ^ h + mix + seed * mix;
            // key ^ (key & 0x3b5) is key with those bits cleared, so key grows by itself minus
            // those bits.
            key += (key | key) ^ key & 0x3b5;
            mix = folded - (Integer.rotateLeft(state, state & 0x1f) + (state ^ state));
            // Squares and their difference wrap, so state can change sign from one element to the
            // next.
            state += state * state - key * key;
            String token = (input[idx] == null ? "" : input[idx].trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 10) + key ^ state) & 0x1f);
            acc.put(token, acc.getOrDefault(token, 0) + 1);
        }
        return acc;
    }

    /**
     * Counts trimmed strings after a lightweight integer-based hash.
     */
    public Map<String, Integer> countHashedKeys(String[] input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 643092794;
        int key = swapped ^ 0x2654d13a;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> acc = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            int h = input[idx] == null ? 0 : input[idx].hashCode();
            // Addition binds tighter than xor, so base is state ^ key ^ (seed + key).
            int base = state ^ key ^ seed + key;
            int shift = mix & 0x1f;
            Integer.rotateLeft(base, shift);
            Integer.reverseBytes(base);
            // mix and base stay fixed inside the loop, so key falls by the same term four times,
            // that is by four times the term modulo 2^32.
            for (int round = 0; round < 4; round++) {
                key -= ((mix | base) ^ mix & 0x241) + (base + mix);
            }
            switch ((mix + key) * 87 & 3) {
                case 0:
                    mix += (mix | base) ^ mix & 0x199 ^ (Integer.reverseBytes(base) ^ mix);
                    break;

                case 1:
                    key ^= (key + base) * 747 + (seed + base) * 271;
                    break;

                case 2:
                    mix -= (seed + base) * 889;
                    break;

                case 3:
                    // key += mix - key leaves key equal to mix.
                    key += mix - key;
                    break;

                default:
                    mix ^= Integer.rotateRight(base, shift) ^ key + base;
                    break;
            }
            // The element hash enters here on every path, so each token's tag depends on its own
            // text and on all earlier entries.
            key = (key + h) * 125 + (mix >> (mix & 0x1f)) - base * mix;
            int offset = key - seed;
            // When the low five bits of h are zero, as for a null entry with h 0, the shift is
            // zero and offset ^ offset makes state 0.
            state = offset ^ offset >>> (h & 0x1f);
            String token = (input[idx] == null ? "" : input[idx].trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 31) - key ^ state) & 0x1f);
            acc.put(token, acc.getOrDefault(token, 0) + 1);
        }
        return acc;
    }

    /**
     * Produces up to 64 mixed longs derived from the count.
     */
    public List<Long> longSeries(int count) {
        // count is mixed into the starting state, so a shorter series need not be a prefix of a
        // longer one.
        int state = seed ^ count;
        int rev = Integer.reverse(state);
        int mix = 643092342;
        int key = rev ^ 0x2654cf76;
        List<Long> values = new ArrayList<>();
        // count is clamped to 0..64: -5 gives an empty list and 100 gives 64 values.
        int steps = Math.min(64, Math.max(0, count));
        for (int i = 0; i < steps; i++) {
            int shift = key & 0x1f;
            int mixed = key - (Integer.rotateRight(key, shift) + Integer.rotateLeft(mix, shift));
            for (int round = 0; round < 4; round++) {
                // Signed compare after a wrapping subtraction; each round either adjusts mixed or
                // advances state.
                if (mix - mixed <= round) {
                    mixed -= Integer.lowestOneBit(mix) ^ mix ^ (Integer.lowestOneBit(mixed) ^ mix);
                } else {
                    state += Integer.rotateRight(mix, round & 0x1f) - (mix >>> (mix & 0x1f));
                }
            }
            // mix, state and key carry into the next step, so each value depends on all earlier
            // steps.
            mix = mixed * state;
            state ^= seed * mixed ^ (state + mixed) * 903;
            key = Integer.rotateRight(mixed, mixed & 0x1f);
            // Packs (rotateLeft(mix, 10) + key) ^ state into the high 32 bits and mix, masked
            // against sign extension, into the low 32 bits.
            values.add(Long.valueOf((long) (Integer.rotateLeft(mix, 10) + key ^ state) << 32 ^ mix & 0xffffffffL));
        }
        return values;
    }

    /**
     * Returns the last index whose mixed value equals the needle, or -1.
     */
    public int indexOfMatch(int[] input, int needle) {
        // needle is part of the starting state, so the computed sequence changes with needle, not
        // just the comparison at the end.
        int state = seed ^ needle;
        Integer.reverse(state);
        int len = input == null ? 0 : Math.min(input.length, 32);
        int mix = 643092766;
        int hit = -1;
        // The scan does not stop at a hit; a later match overwrites hit, so the last matching
        // index among the first 32 is returned, or -1 for null, empty or no match.
        for (int i = 0; i < len; i++) {
            int value = input[i];
            int step = (mix + state) * 91 + ((state | mix) ^ state & 0xae);
            if ((Integer.lowestOneBit(mix) ^ step) <= mix) {
                mix += step << (step & 0x1f);
                state += (step | state) ^ step & 0xaa;
            } else {
                // This is the only place the element is read, and only through its bit count, so
                // elements with equal bit counts lead to the same sequence of checks.
                mix = mix ^ Integer.bitCount(value) ^ seed + state;
            }
            int folded = state + (Integer.reverse(seed) ^ state ^ step - step);
            state = folded + (folded + folded ^ (step + folded) * 609);
            // Integer.reverse(0) is 0, so check is step + step * step - state.
            int check = step + (step * step - (Integer.reverse(0) ^ state));
            if ((Integer.rotateLeft(mix, 23) - check ^ state) == needle) {
                hit = i;
            }
        }
        return hit;
    }

    /**
     * Mixes the input and selection-sorts the result.
     */
    public int[] sortedCopy(int[] input, boolean descending) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 643092943;
        int key = swapped ^ 0x2654d1cf;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = input[i];
            // rot rotates key by the element's low five bits, so the element steers the chain
            // before its value is mixed in below.
            int rot = key - Integer.rotateLeft(key, value & 0x1f);
            for (int round = 0; round < 2; round++) {
                mix ^= Integer.rotateRight(mix, mix & 0x1f) + (rot >>> (rot & 0x1f));
            }
            // key carries to the next element, so the mixed values depend on the input order as
            // well as the values.
            key = (rot ^ Integer.highestOneBit(value)) + (Integer.bitCount(seed) ^ mix)
                    + (((seed | state) ^ state & 0x23c) + (mix ^ state)) + (value ^ state);
            out[i] = Integer.rotateLeft(mix, 15) - key ^ state;
        }
        // Selection sort on the mixed values with signed comparison; descending flips the test.
        // With n at most 32 it makes at most 32 * 31 / 2 = 496 comparisons.
        for (int i = 0; i < n; i++) {
            int j = i + 1;
            int best = i;
            while (j < n) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
                j++;
            }
            // When best equals i the swap leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes two ints into one value.
     */
    public int mixTwo(int left, int right) {
        int x = left ^ right ^ seed;
        int swapped = Integer.reverseBytes(x) ^ 0x2654cf9b;
        // swapped - swapped is zero, so acc is swapped - (x - 643092379), wrapping.
        int acc = swapped - (x - 643092379 - (swapped - swapped));
        Integer.rotateRight(643092379, x & 0x1f);
        // Each of the three rounds adds acc xored with the constant, so acc roughly doubles with
        // bit changes and wraps.
        for (int round = 0; round < 3; round++) {
            acc += 0x2654cf9b ^ acc;
        }
        int base = seed;
        int folded = acc + ((Integer.reverse(base) ^ acc) + base * acc);
        int rounds = 3;
        // The do-while runs its body three times, for rounds 3, 2 and 1. The first arm lowers
        // base; the second rewrites x from base.
        do {
            if (x >>> (seed & 0x1f) == folded) {
                base -= Integer.rotateLeft(folded, base & 0x1f);
            } else {
                x = Integer.rotateRight(base, x & 0x1f);
            }
        } while (--rounds > 0);
        // Addition binds before xor, so the result is x ^ (rotateLeft(base, 7) + folded).
        return x ^ Integer.rotateLeft(base, 7) + folded;
    }

    /**
     * Combines two ints through a single data-dependent branch.
     */
    public int combinePair(int left, int right) {
        int x = right ^ left ^ seed;
        int mix = 0x2654d17c ^ Integer.bitCount(x);
        int rev = Integer.reverse(left) ^ mix;
        int acc = mix + (((mix | left) ^ mix & 0x320) + (mix >>> (seed & 0x1f)));
        int result;
        // The product wraps before a signed compare with left, so the branch does not follow the
        // size of the operands in a simple way.
        if ((x + rev) * 657 > left) {
            result = rev - (Integer.rotateLeft(acc, acc & 0x1f) ^ x * rev);
            // result has already used the old acc; x ^ x is zero, so acc now becomes left ^ x for
            // the return below.
            acc = (x ^ x) + (left ^ x);
        } else {
            result = rev ^ Integer.rotateRight(rev, acc & 0x1f) + (seed + x) * 461;
        }
        // Rotation and addition come before the final xor: (rotateLeft(result, 21) + acc) ^ x.
        return Integer.rotateLeft(result, 21) + acc ^ x;
    }

    /**
     * Computes a checksum across the rows of a matrix, each row read backwards.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 643093084;
        int key = swapped ^ 0x2654d25c;
        // At most 16 rows are read. A null or empty matrix skips the loop, and the checksum comes
        // from the initial values alone.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // A null row is skipped without touching state, mix or key.
            if (row != null) {
                // Each row is capped at 16 columns and read from its last kept column down: a row
                // of 20 reads row[15] down to row[0] and ignores row[16..19].
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = matrix[i][cols - 1 - j];
                    // base is taken from the state left by the previous cell, before state is
                    // overwritten below.
                    int base = state + key * mix;
                    int masked = (seed | mix) ^ mix & 0x28b;
                    int shift = key & 0x1f;
                    int partial = mix - (masked - Integer.rotateLeft(base, shift));
                    int reduced = partial - ((partial >> (seed & 0x1f)) + Integer.rotateLeft(partial, base & 0x1f));
                    // state comes only from base and key; the cell value enters through mix on the
                    // next line and reaches state on the next cell.
                    state = ((base | key) ^ key & 0x30) + (key + key) * 345;
                    mix = reduced + ((v | reduced) ^ reduced & 0xb8 ^ reduced - state);
                    key -= (state << shift) + (mix - seed);
                }
            }
        }
        // High word (rotateLeft(mix, 23) ^ state ^ key), low word mix masked to 32 bits so its
        // sign does not reach the high half.
        return (long) (Integer.rotateLeft(mix, 23) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters over nine buckets.
     */
    public int[] charHistogram(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 643092314;
        int key = bits ^ 0x2654cf5a;
        // Null text gives nine zero buckets.
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // Precedence makes this state -= (mix + ch) ^ (((mix | key) ^ mix & 0x194)).
            state -= mix + ch ^ ((mix | key) ^ mix & 0x194);
            int rot = Integer.rotateLeft(key, ch & 0x1f);
            // state - seed equals state only when seed is zero modulo 2^32, so for any nonzero
            // seed the first branch runs.
            if (state - seed != state) {
                rot -= state >> (rot & 0x1f);
                state = Integer.rotateRight(mix, state & 0x1f) + (Integer.highestOneBit(ch) ^ rot);
            } else {
                mix = Integer.rotateRight(rot, mix & 0x1f);
            }
            key = rot + (mix * rot ^ (Integer.highestOneBit(mix) ^ mix));
            int rounds = 2;
            // Two rounds, for rounds 2 and 1; key + key can wrap, so the signed test can go either
            // way for large keys.
            do {
                if (key + key >= rounds) {
                    mix ^= Integer.lowestOneBit(mix) ^ state ^ (mix + mix) * 881;
                } else {
                    state = (mix + key) * 573;
                }
            } while (--rounds > 0);
            int base = seed;
            mix = (mix ^ base) - (key >>> (base & 0x1f));
            // Masking with 0x7fffffff clears the sign, so % 9 gives an index from 0 to 8. Each
            // character adds 1 to 4, so the bucket total lies between len and 4 * len: 3
            // characters give a total from 3 to 12.
            buckets[((Integer.rotateLeft(mix, 6) ^ state ^ key) & 0x7fffffff) % 9] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the last index whose mixed value equals the needle, or -1.
     */
    public int findMatch(int[] input, int needle) {
        // needle is mixed into the starting state, so the values compared depend on it, not only
        // the final equality test.
        int state = seed ^ needle;
        int bits = Integer.bitCount(state);
        int mix = 643092480;
        int key = bits ^ 0x2654d000;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int hit = -1;
        for (int i = 0; i < len; i++) {
            int value = input[i];
            int shift = mix & 0x1f;
            // The element enters key and state on every step, so each comparison depends on all
            // earlier elements.
            key = (key ^ key * key + (mix - key)) - (mix + value) + (state >> shift);
            state = (state ^ Integer.bitCount(value)) - (key + mix) + ((value | key) ^ key & 0xc0);
            int base = seed;
            // branch 0 rebuilds mix; 1 adds (state + state) * 737 to state; 2 and 3 add mix >>
            // shift.
            int branch = ((mix | base) ^ mix & 0x1b9) & 3;
            if (branch != 0) {
                state += branch != 1 ? mix >> shift : (state + state) * 737;
            } else {
                mix = (state ^ base) + (key << (base & 0x1f));
            }
            // Later matches overwrite earlier ones, so the last matching index among the first 32
            // wins, or -1.
            if ((Integer.rotateLeft(mix, 15) ^ state ^ key) == needle) {
                hit = i;
            }
        }
        return hit;
    }

    /**
     * Counts keys after appending a mixed hex suffix.
     */
    public Map<String, Integer> countKeysWithHash(String[] input) {
        int state = seed;
        int mix = 0x2654cf78 ^ Integer.reverseBytes(state);
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> acc = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            // A null entry hashes to 0 and trims to "", like an empty string.
            int h = input[idx] == null ? 0 : input[idx].hashCode();
            int sum = (Integer.lowestOneBit(seed) ^ mix) + (seed ^ state);
            int rounds = 3;
            do {
                // sum + rounds >= sum fails only when the addition wraps: with sum equal to
                // Integer.MAX_VALUE and rounds 3, sum + 3 is negative and the else arm runs.
                if (sum + rounds >= sum) {
                    sum += (seed + state) * 583;
                } else {
                    sum = (sum ^ Integer.reverseBytes(rounds)) - (mix >> (mix & 0x1f));
                }
            } while (--rounds > 0);
            // The element hash enters state and mix here, and both carry into later entries.
            state ^= (sum | h) ^ sum & 0x3bc;
            mix ^= sum * h;
            int top = Integer.highestOneBit(seed) ^ state;
            String token = (input[idx] == null ? "" : input[idx].trim())
                    + Integer.toHexString((Integer.rotateLeft(top, 3) + mix ^ state) & 0x1f);
            acc.put(token, acc.getOrDefault(token, 0) + 1);
        }
        return acc;
    }

    /**
     * Folds one integer with fixed constants.
     */
    public int foldInt(int value) {
        int x = seed ^ value;
        int acc = Integer.bitCount(x) ^ 0x2654d250;
        int rounds = 4;
        do {
            if ((x ^ x) == rounds) {
                acc += x - 643093072 ^ (x ^ value);
            } else {
                x += ((0x2654d250 | acc) ^ 0x240) - ((0x2654d250 | x) ^ 0x10);
            }
        } while (--rounds > 0);
        int tail = Integer.rotateRight(643093072, 16) - (value ^ acc);
        // Addition binds before xor, so the result is (rotateLeft(643093072, 18) + acc) ^ tail,
        // wrapping.
        return Integer.rotateLeft(643093072, 18) + acc ^ tail;
    }

    /**
     * Mixes the input and insertion-sorts the result.
     */
    public int[] insertionSorted(int[] input, boolean descending) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 643092582;
        int key = swapped ^ 0x2654d066;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // Signed compare after masking; the first arm folds the element into key, while the
            // second rebuilds mix from key alone.
            if (((mix | state) ^ mix & 0x2f4) <= key) {
                int scaled = key - state * v;
                key = scaled + ((scaled >> (mix & 0x1f)) + ((scaled | v) ^ scaled & 0x376));
            } else {
                mix = Integer.bitCount(key) ^ key;
            }
            // key picks up mix squared and seed * mix, wrapping, and carries to the next element.
            key = key + (mix * mix ^ (key ^ mix)) - seed * mix;
            int reduced = state - (((state | key) ^ state & 0x189) + (Integer.reverseBytes(state) ^ key));
            int low = Integer.lowestOneBit(seed) ^ key;
            state = (reduced ^ Integer.reverse(key)) + low;
            for (int round = 0; round < 3; round++) {
                // Three rounds; the first arm runs only when the rotated key equals state exactly,
                // otherwise bits of key are taken out of mix.
                if (Integer.rotateRight(key, mix & 0x1f) == state) {
                    mix = ((key | v) ^ key & 0x3bc) + (key << (key & 0x1f));
                } else {
                    mix -= (key | mix) ^ key & 0x20c;
                }
            }
            out[i] = Integer.rotateLeft(mix, 8) - key ^ state;
        }
        // Insertion sort on the mixed values: [5, 3] ascending takes current 3, shifts 5 to index
        // 1 and puts 3 at index 0.
        for (int i = 1; i < n; i++) {
            int current = out[i];
            int j = i - 1;
            // Strict comparisons stop at equal values, so equal elements keep their relative
            // order.
            while (j >= 0 && (descending ? out[j] < current : out[j] > current)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into segments at mixed cut points.
     */
    public List<String> splitForward(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 643092953;
        int key = swapped ^ 0x2654d1d9;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder seg = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // key - (key - ch) is ch, so key becomes the current character code.
            key -= key - ch;
            int base = seed;
            int sum = mix + (mix * state ^ (key ^ base));
            state += (base + state) * 631;
            if (Integer.rotateRight(state, state & 0x1f) >= sum) {
                sum += key + sum;
            } else {
                state += state - 1;
            }
            // The loop runs once with remaining 0, and Integer.reverseBytes(0) is 0.
            for (int rounds = 1; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                int partial = sum + (seed + key - (Integer.highestOneBit(ch) ^ key));
                sum = partial - (key - partial ^ (Integer.reverseBytes(remaining) ^ state));
            }
            mix = sum + seed * state;
            seg.append(ch);
            // The character is appended before the test, so no segment is empty; a cut happens
            // when the low three bits of the mixed value are zero.
            if (((Integer.rotateLeft(mix, 31) - key ^ state) & 7) == 0) {
                out.add(seg.toString());
                seg = new StringBuilder();
            }
        }
        // The tail is flushed, so joining the segments gives back the first 64 characters; null or
        // empty text gives an empty list.
        if (seg.length() > 0) {
            out.add(seg.toString());
        }
        return out;
    }

    /**
     * Mixes integer input up to a fixed array length.
     */
    public int[] transformInts(int[] input) {
        int rev = Integer.reverse(seed);
        int mix = 643092768;
        int key = rev ^ 0x2654d120;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // key ^ key is zero, so sum is Integer.reverseBytes(key) ^ Integer.reverse(key).
            int sum = Integer.reverseBytes(key) ^ key ^ (key ^ key ^ (Integer.reverse(key) ^ key));
            int low = Integer.lowestOneBit(key) ^ mix;
            int rounds = 2;
            do {
                sum -= low - v ^ ((seed | sum) ^ sum & 0x182);
                // low - (low - mix) is mix, so low becomes mix each round.
                low -= low - mix;
            } while (--rounds > 0);
            // Branch values 2 and 3 both take the last arm.
            int branch = (low + sum) * 997 & 3;
            if (branch == 0) {
                low -= low * low ^ Integer.rotateRight(low, sum & 0x1f);
            } else if (branch == 1) {
                mix ^= Integer.bitCount(mix) ^ mix;
            } else {
                low -= (mix + sum) * 29;
            }
            mix += (seed | mix) ^ mix & 0x1fc;
            // low ^ low is zero, so key becomes low and carries to the next element.
            key = low - (low ^ low);
            out[i] = Integer.rotateLeft(mix, 28) ^ sum ^ key;
        }
        return out;
    }

    /**
     * Mixes one integer with fixed multipliers.
     */
    public int mixWithConstant(int value) {
        int x = seed ^ value;
        int acc = Integer.reverse(x) ^ 0x2654cfaa;
        for (int i = 0; i < 4; i++) {
            // In round 0 the shift is zero, so x <= x holds and the first arm runs; later rounds
            // compare x shifted left with x as signed values.
            if (x << (i & 0x1f) <= x) {
                acc -= x >> (x & 0x1f) ^ x * value;
            } else {
                acc = Integer.rotateLeft(acc, seed & 0x1f) + (x + i);
            }
        }
        // Multiplication binds first: the constant is xored with 643092394 * value.
        int scaled = 0x2654cfaa ^ 643092394 * value;
        int diff = x - Integer.rotateRight(acc, seed & 0x1f);
        return diff ^ (seed ^ diff) + (value + scaled) * 437
                ^ Integer.rotateLeft(scaled, 19) - (acc - (((acc | acc) ^ acc & 0x2b9) + (scaled + diff) * 817));
    }

    /**
     * Scales each value by a mixed weight.
     */
    public double[] weightDoubles(double[] input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 643092757;
        int key = swapped ^ 0x2654d115;
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(input[i]);
            int product = mix * key;
            // The loop runs once with remaining 0, and state >>> 0 is state, so this is a signed
            // state < product test.
            for (int rounds = 1; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                if (state >>> (remaining & 0x1f) < product) {
                    key -= key ^ state;
                } else {
                    key += (key + remaining) * 541;
                }
            }
            state -= product + key;
            Integer.rotateLeft(state, key & 0x1f);
            // Precedence gives (seed | state) ^ (state & 0x1db).
            mix = (seed | state) ^ state & 0x1db;
            // As in scaleDoubles, the factor lies in 1 to 128 and the divisor is at least 1; zero
            // stays zero, and NaN and infinities pass through.
            out[i] = input[i] * (((Integer.rotateLeft(mix, 20) - key ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Scrambles one integer through a data-dependent branch.
     */
    public int scrambleInt(int value) {
        int x = seed ^ value;
        int swapped = Integer.reverseBytes(x) ^ 0x2654d1ae;
        // Precedence gives 0x2654d1ae ^ ((swapped - x) ^ (swapped << (value & 0x1f))).
        int shifted = 0x2654d1ae ^ (swapped - x ^ swapped << (value & 0x1f));
        int sum = swapped + (seed + swapped + Integer.rotateLeft(x, shifted & 0x1f));
        int diff = (shifted ^ value) - (shifted + x) * 409;
        int low = Integer.lowestOneBit(diff) ^ sum;
        int base = seed;
        int mixed = low ^ diff * base ^ diff;
        int offset = sum - ((x ^ base) + (mixed >> (x & 0x1f)));
        // Subtraction binds before the mask, so branch is (x - mixed) & 3; values 2 and 3 share
        // the last arm.
        int branch = x - mixed & 3;
        int tail;
        if (branch == 0) {
            tail = x - (mixed - x);
        } else if (branch == 1) {
            tail = mixed ^ Integer.lowestOneBit(base);
        } else {
            tail = x - (Integer.reverseBytes(value) ^ mixed);
        }
        // (rotateLeft(mixed, 24) + offset) ^ tail, wrapping.
        return Integer.rotateLeft(mixed, 24) + offset ^ tail;
    }

    /**
     * Reads the first 64 characters backwards and splits them at mixed cut points.
     */
    public List<String> splitReversed(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 643092681;
        int key = swapped ^ 0x2654d0c9;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder seg = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Only the first 64 characters are used, read from the last of them down: a
            // 70-character string gives characters 63 to 0 and ignores 64 to 69.
            char ch = input.charAt(len - 1 - i);
            int rounds = 4;
            // Four rounds; each one overwrites key, either from mix and state or as key ^ state.
            do {
                if (state + key > rounds) {
                    key = Integer.rotateLeft(mix, mix & 0x1f) + (state - seed);
                } else {
                    key = (key ^ state) - (key - key);
                }
            } while (--rounds > 0);
            state = state - ((state | mix) ^ state & 0x19c ^ state >>> (ch & 0x1f)) - (mix + key)
                    - (Integer.reverseBytes(key) ^ mix ^ (mix ^ key));
            // state - state is zero, and key ^ (bitCount(key) ^ key) leaves key equal to its own
            // bit count, 0 to 32.
            key ^= state - state + (Integer.bitCount(key) ^ key);
            mix += key * state;
            seg.append(ch);
            // A cut happens when bit value 2 of the mixed value is clear; the character is
            // appended first, so segments are never empty.
            if (((Integer.rotateLeft(mix, 4) + key ^ state) & 2) == 0) {
                out.add(seg.toString());
                seg = new StringBuilder();
            }
        }
        // The remaining characters are flushed, so joining the segments gives the kept characters
        // in reverse.
        if (seg.length() > 0) {
            out.add(seg.toString());
        }
        return out;
    }

    /**
     * Copies the map, prefixing each key and appending a mixed hex suffix.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 643093082;
        int key = swapped ^ 0x2654d25a;
        Map<String, String> result = new LinkedHashMap<>();
        // A null source gives a new empty map; a null prefix is treated as "".
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into "null" before hashing and naming.
            String name = String.valueOf(entry.getKey());
            int h = name.hashCode();
            mix += (key + h) * 199;
            for (int round = 0; round < 4; round++) {
                // key * mix wraps before the signed compare, so either arm can run in any of the
                // four rounds.
                if (key * mix >= key) {
                    state ^= (state + mix) * 397 - ((state | mix) ^ state & 0xe4);
                } else {
                    state = seed * mix;
                }
            }
            int folded = (key + (Integer.rotateRight(key, mix & 0x1f) + key * key) ^ mix * mix) - h;
            int base = seed;
            // The branch lies in 0 to 3 and picks one of four updates to state or mix.
            int branch = (state + base) * 713 & 3;
            if (branch == 0) {
                state += (h ^ folded) - (base ^ folded);
            } else if (branch == 1) {
                mix = (folded ^ base) - (base + folded) * 3;
            } else if (branch == 2) {
                state += mix ^ state;
            } else {
                mix ^= mix ^ base;
            }
            // folded - (folded + state) is -state, so key becomes the negated state.
            key = folded - (folded + state);
            // The tag is unmasked: toHexString gives 1 to 8 digits and renders negatives in two's
            // complement, e.g. -1 as "ffffffff". If two entries produce the same key, the later
            // put overwrites the earlier one, so the result can be smaller than the source. A null
            // value becomes "null".
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 16) + key ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Takes the greatest common divisor of two offset magnitudes and mixes it.
     */
    public long gcdLike(int left, int right) {
        int[] shifts = new int[2];
        int x = left ^ right ^ seed;
        int bits = Integer.bitCount(x);
        int mix = 643092431;
        int key = bits ^ 0x2654cfcf;
        // Precedence gives x + (rotateLeft(key, 15) ^ (643092431 + x)).
        int offset = x + (Integer.rotateLeft(key, 15) ^ 643092431 + x);
        shifts[0] = key + offset;
        shifts[1] = (0x2654cfcf | key) ^ 0x2cc;
        for (int i = 0; i < 2; i++) {
            int shift = shifts[i];
            // Both shift amounts use only their low five bits; mix drops by the xor of the shifted
            // key and mix in each pass.
            mix -= key >> (shift & 0x1f) ^ mix >> (shift & 0x1f);
        }
        int diff = mix - (mix ^ key);
        int tail = Integer.rotateLeft(key, diff & 0x1f) - (diff + left);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // the 0..255 low byte and 1 makes both operands at least 1, so the loop below cannot
        // divide by zero.
        long first = Math.abs((long) left) + (offset & 0xff) + 1L;
        long second = Math.abs((long) right) + (tail & 0xff) + 1L;
        // Euclid's algorithm: first 12 and second 18 go 12 % 18 = 12 to (18, 12), then 6 to (12,
        // 6), then 0 to (6, 0), leaving first = 6.
        while (second != 0L) {
            long t = first % second;
            first = second;
            second = t;
        }
        // The int expression offset ^ (rotateLeft(tail, 5) + key) is sign-extended when xored with
        // the long, so a negative value flips all high 32 bits of the gcd.
        return first ^ (offset ^ Integer.rotateLeft(tail, 5) + key);
    }

    /**
     * Diffuses integer input through repeated squaring rounds.
     */
    public int[] diffuseInts(int[] input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 643092559;
        int key = swapped ^ 0x2654d04f;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int sum = mix + state * key;
            // The element's low five bits set the rotation of state, so value affects mix before
            // the rounds.
            mix = sum - ((sum >>> (sum & 0x1f)) - Integer.rotateRight(state, v & 0x1f));
            int rounds = 4;
            // Four rounds, for rounds 4 to 1; each one folds key + value into state and squares
            // mix, wrapping.
            do {
                state ^= key + v;
                mix = mix * mix - (mix + state);
            } while (--rounds > 0);
            for (int j = 0; j < 4; j++) {
                int product = mix * state;
                mix = product ^ product;
                // key is rotated by j and xored with itself shifted by state's low five bits, once
                // per round.
                key += Integer.rotateRight(key, j & 0x1f) ^ key >>> (state & 0x1f);
            }
            // Precedence gives key -= state ^ mix ^ (state - key); state and key carry into the
            // next element.
            key -= state ^ mix ^ state - key;
            out[i] = Integer.rotateLeft(mix, 20) ^ state ^ key;
        }
        return out;
    }

    /**
     * Hashes a string into a compact 32-bit checksum.
     */
    public int hashString(String text, int scramble) {
        // scramble is folded into the starting value, so the same text gives different checksums
        // for different scramble values.
        int x = scramble ^ seed;
        int bits = Integer.bitCount(x);
        int mix = 643092830;
        int key = bits ^ 0x2654d15e;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            Integer.highestOneBit(x);
            Integer.rotateRight(key, x & 0x1f);
            Integer.bitCount(mix);
            // Four rounds that fold key into x through wrapping multiplies.
            for (int j = 0; j < 4; j++) {
                x ^= (key + x) * 129 - (key + key) * 375;
            }
            int base = seed;
            int partial = mix - (key * mix ^ x + base);
            key = partial + base;
            // The character's low five bits choose the shift, so characters whose codes differ by
            // a multiple of 32 shift alike and differ only through their effect on other terms.
            int shift = ch & 0x1f;
            mix = partial ^ partial << shift;
            x = Integer.rotateRight(x, key & 0x1f) ^ Integer.rotateLeft(mix, shift);
        }
        // (rotateLeft(mix, 9) + key) ^ x; empty or null text returns this from the starting
        // values.
        return Integer.rotateLeft(mix, 9) + key ^ x;
    }

    /**
     * Mixes the input and selection-sorts the result.
     */
    public int[] selectionSorted(int[] input, boolean descending) {
        int state = seed;
        Integer.bitCount(state);
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        int mix = 643092964;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // The element enters through (mix | v) ^ (mix & 0xb8).
            int sum = ((state | mix) ^ state & 0x33) + ((mix | v) ^ mix & 0xb8);
            int spread = (sum + state) * 529 ^ Integer.rotateRight(sum, sum & 0x1f);
            int low = state + (Integer.lowestOneBit(spread) ^ state);
            state = low + (low ^ mix ^ spread - low);
            int base = seed;
            // spread ^ (spread ^ base) is base, so folded equals seed when the switch is reached.
            int folded = spread ^ (spread ^ base);
            int shift = v & 0x1f;
            // Shift binds before the mask: (folded >> shift) & 3, using the element's low five
            // bits as the shift.
            switch (folded >> shift & 3) {
                case 0:
                    mix ^= Integer.rotateRight(folded, base & 0x1f) - mix * mix;
                    break;

                case 1:
                    // state ^ (reverse(base) ^ state) leaves state equal to Integer.reverse(seed).
                    state ^= Integer.reverse(base) ^ state;
                    break;

                case 2:
                    state ^= (mix >> shift) + folded * folded;
                    break;

                case 3:
                    folded = folded * state ^ mix - state;
                    break;

                default:
                    mix += folded - state;
                    break;
            }
            out[i] = Integer.rotateLeft(mix, 1) ^ state ^ folded;
        }
        // Same selection sort as sortedCopy: signed order, flipped by descending, at most 496
        // comparisons.
        for (int i = 0; i < n; i++) {
            int j = i + 1;
            int best = i;
            while (j < n) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
                j++;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Hashes a string into a compact 32-bit checksum.
     */
    public int hashStringSeeded(String text, int scramble) {
        int x = scramble ^ seed;
        int rev = Integer.reverse(x);
        int mix = 643092739;
        int key = rev ^ 0x2654d103;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            // sum is 2 * x + key, wrapping.
            int sum = x + (key + x);
            mix ^= sum * key ^ (Integer.lowestOneBit(ch) ^ sum);
            // x is rebuilt from mix each character, so earlier characters reach x only through
            // mix.
            x = seed ^ mix;
            for (int round = 0; round < 3; round++) {
                int top = Integer.highestOneBit(key) ^ key;
                int base = seed;
                // Three rounds; each adds key's bits below its top bit and mix ^ seed, then xors
                // with seed * x.
                key = key + (top + (mix ^ base)) ^ base * x;
            }
            // key - (x - ch) folds the character code into key for the next step.
            key -= x - ch;
        }
        return Integer.rotateLeft(mix, 12) + key ^ x;
    }

    /**
     * Counts normalized keys using a mixed index hash.
     */
    public Map<String, Integer> countMixedKeys(String[] input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 643092688;
        int key = swapped ^ 0x2654d0d0;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> acc = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String item = input[i];
            if (item != null) {
                item.hashCode();
            }
            mix -= (seed | key) ^ key & 0x2d ^ ((mix | key) ^ mix & 0x82);
            for (int j = 0; j < 2; j++) {
                // Signed compare after wrapping; both rounds can take different arms as mix and
                // state change.
                if (mix - state < key) {
                    mix ^= seed * mix;
                } else {
                    state += state - mix;
                }
            }
            int rot = Integer.rotateLeft(mix, key & 0x1f) + ((state ^ mix - state) >>> (mix & 0x1f));
            int sum = rot - (rot + key ^ ((seed | mix) ^ mix & 0x23b));
            for (int j = 0; j < 3; j++) {
                // sum + j equals sum only for j 0, so round 0 adjusts sum and rounds 1 and 2 set
                // key to sum >> 1 and then sum >> 2; key ends as sum >> 2.
                if (sum + j == sum) {
                    sum -= (sum | sum) ^ sum & 0x233;
                } else {
                    key = sum >> (j & 0x1f);
                }
            }
            // Precedence gives state = (mix + mix) ^ sum.
            state = mix + mix ^ sum;
            String token = (input[i] == null ? "" : input[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 30) + key ^ state) & 0x1f);
            acc.put(token, acc.getOrDefault(token, 0) + 1);
        }
        return acc;
    }

    /**
     * Mixes one integer after passing it through an {@link IntScrambler}.
     */
    public int mixScrambled(int value) {
        // A new IntScrambler is made on every call; its return value takes the place of value in x
        // and in result.
        int scrambled = new IntScrambler().scramble(value);
        int x = seed ^ scrambled;
        int acc = Integer.reverse(x) ^ 0x2654d2a8;
        int product = x ^ 643093160 * seed;
        int square = acc * acc;
        int result;
        // Multiplication wraps before the compare; the first arm also reworks acc, the second
        // leaves it.
        if ((square + acc) * 911 != product) {
            acc ^= (acc + acc) * 835;
            result = square + (scrambled ^ square);
        } else {
            result = square ^ product + square;
        }
        // Two rounds; acc collects result ^ seed, and product is rebuilt from acc each time.
        for (int round = 0; round < 2; round++) {
            int base = seed;
            acc += result ^ base;
            product = (acc >>> (result & 0x1f)) - (base + acc) * 37;
        }
        // Precedence gives (rotateLeft(result - (lowestOneBit(product) ^ acc), 20) + acc) ^
        // product.
        return Integer.rotateLeft(result - (Integer.lowestOneBit(product) ^ acc), 20) + acc ^ product;
    }

    /**
     * Counts trimmed strings, each tagged with a hash-driven hex suffix.
     */
    public Map<String, Integer> countSuffixedKeys(String[] input) {
        int state = seed;
        Integer.reverse(state);
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> acc = new LinkedHashMap<>();
        int mix = 643093010;
        for (int i = 0; i < len; i++) {
            int h = input[i] == null ? 0 : input[i].hashCode();
            int[] terms = new int[4];
            // A null entry gives h 0, so product is zero and several terms reduce to plain state,
            // mix and the low bit of mix.
            int product = mix * h;
            terms[0] = state - product;
            terms[1] = Integer.lowestOneBit(mix) ^ product;
            terms[2] = mix - h;
            terms[3] = Integer.rotateLeft(product, h & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Each of the four rounds subtracts mix * product plus the matching term times
                // mix, wrapping.
                state -= mix * product + terms[j] * mix;
            }
            state += Integer.rotateLeft(state, seed & 0x1f);
            int base = seed;
            // branch 0 and 1 rebuild mix; 2 and 3 change only product.
            int branch = (product ^ base) & 3;
            if (branch == 0) {
                mix ^= (state ^ state) - ((base | product) ^ product & 0x3bc);
            } else if (branch == 1) {
                mix = (product | product) ^ product & 0x8d;
            } else {
                product -= product * mix;
            }
            mix -= state * product;
            String token = (input[i] == null ? "" : input[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 7) + product ^ state) & 0x1f);
            acc.put(token, acc.getOrDefault(token, 0) + 1);
        }
        return acc;
    }

    /**
     * Computes a compact checksum for one integer.
     */
    public int checksumInt(int value) {
        int x = seed ^ value;
        int swapped = Integer.reverseBytes(x) ^ 0x2654d1ed;
        int base = seed;
        int acc = x - (swapped - 643092973 - (swapped >>> (base & 0x1f)));
        int mixed = swapped - ((acc + base) * 589 ^ ((0x2654d1ed | value) ^ 0xa1));
        int sum = 643092973 + ((mixed ^ acc) + (mixed + mixed));
        int result;
        // For a positive seed this holds unless acc - base wraps: with acc at Integer.MIN_VALUE
        // the difference becomes large and positive and the else arm runs.
        if (acc - base < acc) {
            result = sum ^ (Integer.reverse(sum) ^ mixed);
            acc ^= seed * acc;
        } else {
            result = sum + Integer.rotateRight(sum, value & 0x1f);
        }
        // The input is added back before rotating, then acc and mixed are xored in.
        return Integer.rotateLeft(result + value, 20) ^ acc ^ mixed;
    }
}
