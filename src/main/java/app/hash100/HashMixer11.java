/*
 * Provides independent, deterministic bit-mixing routines that turn ints, longs, doubles, bytes,
 * strings, token arrays, string maps and small int grids into hashes, scrambled copies, tallies,
 * chunk lists or hash buckets. Each method starts from the public state field and its own fixed
 * constants. Per input element, it runs its locals through rotations, shifts, wrapped multiplies
 * and data-dependent branches, then folds the final locals into its result. No method writes state
 * or any other field, so calls can come in any order, and equal inputs with equal state give equal
 * results, apart from mixValue, which also depends on another class. Array and string inputs are
 * capped at 32 elements, 64 characters or 16 by 16 grid cells, and a null array, string or map
 * acts as an empty one.
 */
package app.hash100;

import app.hash133.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer11 {
    public final long salt = 489454268L;
    /**
     * Starting value and mixing term read by every method below; it is public and mutable, so
     * assigning it changes all later results, while nothing in this class assigns it.
     */
    public int state = 315723;

    /**
     * Hashes up to the first 16 rows and 16 columns of a grid into one long, reading each row left
     * to right and carrying acc, h1 and h2 from cell to cell, so every cell affects all later
     * steps.
     */
    public long foldGrid(int[][] matrix) {
        int acc = state;
        int h1 = 489455135;
        int h2 = Integer.reverseBytes(acc) ^ 0x1d2c7e1f;
        // A null grid gives zero rows, and the starting locals are then packed directly; ragged
        // rows are each capped to 16 separately, and null rows are skipped without changing any
        // state.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                acc ^= h1;
                int product = (state + h2) * 987;
                int shift = h1 & 0x1f;
                int mixed = h2 + (product - Integer.rotateLeft(acc, shift));
                int accShift = acc & 0x1f;
                // The low two bits of a rotation of acc pick one of four update rules per cell, so
                // equal cell values can take different paths depending on what came before them.
                switch (Integer.rotateRight(acc, accShift) & 3) {
                    case 0:
                        acc -= (acc << (v & 0x1f)) + (mixed + acc) * 93;
                        break;

                    case 1:
                        mixed -= (state | mixed) ^ mixed & 0x1ee ^ (h1 + state) * 367;
                        break;

                    case 2:
                        mixed = Integer.rotateRight(acc, shift);
                        break;

                    case 3:
                        h1 += mixed - h1 ^ (v + mixed) * 249;
                        break;

                    default:
                        mixed += Integer.rotateLeft(acc, accShift) - (state ^ mixed);
                        break;
                }
                for (int k = 0; k < 2; k++) {
                    mixed = h1 ^ ((acc + acc) * 631 ^ mixed);
                }
                h2 = mixed - ((h1 | acc) ^ h1 & 0x27 ^ mixed - acc);
                h1 -= Integer.rotateRight(h1, h1 & 0x1f);
            }
        }
        // Packs two words: the high half is (rotateLeft(h1,5)+h2)^acc shifted left by 32, and the
        // low half is h1 masked to 32 bits so its sign cannot spill upward; for example h1 = -1
        // contributes 0x00000000FFFFFFFF instead of all ones.
        return (long) (Integer.rotateLeft(h1, 5) + h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Returns a scaled copy of at most the first 32 values; each output keeps its input's sign and
     * is the input times a factor from 1 to 128, divided by a divisor of at least 1.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = state;
        int h1 = 489454681;
        int h2 = Integer.bitCount(acc) ^ 0x1d2c7c59;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // Only the low 32 bits of the IEEE bit pattern enter the mix, so doubles that differ
            // only in their high word feed identical bits here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int mixed = h2 ^ h2 + h1;
            int shift = bits & 0x1f;
            acc ^= Integer.rotateRight(mixed, shift) + bits * h1;
            for (int k = 0; k < 2; k++) {
                mixed -= acc >>> (h1 & 0x1f);
                acc -= Integer.rotateRight(acc, mixed & 0x1f);
            }
            int next = mixed + (Integer.reverse(h1) ^ acc);
            for (int k = 0; k < 4; k++) {
                next += next >>> (state & 0x1f);
                h1 = (h1 + next) * 445 ^ (state + acc) * 161;
            }
            h2 = next - (acc + next) ^ ((acc | acc) ^ acc & 0x2ac ^ h1 >>> shift);
            // Masking with 0x7f gives 0..127 and adding 1.0 gives a factor of 1..128; taking
            // Math.abs of the double avoids the overflow that Math.abs(Integer.MIN_VALUE) hits on
            // ints, and adding 1.0 keeps the divisor at least 1. Zero stays zero and NaN stays
            // NaN.
            out[i] = values[i] * (((Integer.rotateLeft(h1, 22) + h2 ^ acc) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Counts the first 32 tokens, trimmed and tagged with a hash-derived suffix, in first-seen
     * order; a null token counts as the empty string plus its suffix.
     */
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        int acc = state;
        int h1 = 489454647;
        int h2 = Integer.bitCount(acc) ^ 0x1d2c7c37;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String current = tokens[i];
            // A null token compares as 0. The branch taken changes acc and h1, so each token's
            // suffix depends on every earlier token as well as its own hashCode.
            if (h1 >> (h1 & 0x1f) < (current == null ? 0 : current.hashCode())) {
                acc ^= h2 * state - (h1 >>> (state & 0x1f));
                h1 = acc - h2;
            } else {
                acc ^= Integer.reverse(h1) ^ h2;
            }
            h2 += (state + h2) * 447;
            h1 = h1 + ((h1 + acc) * 121 - h1 * h1) ^ ((h2 | h2) ^ h2 & 0x279);
            // The suffix is the hex form of a value masked with 0x1f, so one or two digits from 0
            // to 1f; for example token " ab " with masked value 26 becomes key "ab1a". Equal
            // tokens can land under different keys when their suffixes differ.
            String token = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(h1, 31) + h2 ^ acc) & 0x1f);
            Integer prior = map.get(token);
            // A missing key starts at 1; otherwise the stored count is incremented. LinkedHashMap
            // keeps keys in the order they were first inserted.
            map.put(token, prior == null ? 1 : prior + 1);
        }
        return map;
    }

    /**
     * Produces min(64, max(0, seed)) packed longs from a chain seeded by state ^ seed; a seed of 0
     * or any negative seed gives an empty list, and seed 100 gives 64 entries.
     */
    public List<Long> expandSequence(int seed) {
        int h1 = state ^ seed;
        int h2 = 489454598;
        int h3 = Integer.reverseBytes(h1) ^ 0x1d2c7c06;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < steps; i++) {
            h3 -= (h2 + h3) * 667 - (h2 ^ i);
            int mixed = h2 - ((h1 + h2) * 363 - (h1 - h1));
            for (int k = 0; k < 2; k++) {
                mixed -= Integer.lowestOneBit(h3) ^ mixed ^ h3 >>> (h1 & 0x1f);
            }
            int product = (mixed + h3) * 333;
            // At i = 0 the product term is multiplied by zero, so the first h2 equals mixed.
            h2 = mixed ^ product * i;
            h1 = product ^ h3 - state;
            // Uses the same two-word packing as the grid folds: the high word is
            // rotateLeft(h2,18)^h1^h3, and the low word is h2 without sign extension.
            out.add((long) (Integer.rotateLeft(h2, 18) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Groups at most 32 values into up to 16 hash buckets, reading from the last kept element
     * backward; each bucket stores v ^ h2 rather than the raw value.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int acc = state;
        int h1 = 489454940;
        int h2 = Integer.reverseBytes(acc) ^ 0x1d2c7d5c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            // count - 1 - i walks indices from count-1 down to 0, so with more than 32 values only
            // indices 0..31 are used, starting at 31.
            int v = values[count - 1 - i];
            int mixed = h1 ^ acc - state - Integer.rotateRight(acc, acc & 0x1f);
            h2 -= state ^ h2;
            for (int k = 0; k < 4; k++) {
                // Four rounds. Each compares a rotation of mixed with acc as signed ints, then
                // either adjusts mixed using v's low five bits or grows acc by h2 squared.
                if (Integer.rotateLeft(mixed, mixed & 0x1f) < acc) {
                    mixed += (h2 >> (v & 0x1f)) - ((h2 | mixed) ^ h2 & 0x1e0);
                } else {
                    acc += h2 * h2;
                }
            }
            h1 = mixed + ((acc << (state & 0x1f)) + (acc >>> (state & 0x1f)));
            int next = acc + (acc - state ^ (h1 ^ v));
            acc = next - (h2 - v ^ next << (next & 0x1f));
            int sum = h2 + h1;
            switch (sum & 3) {
                case 0:
                    h2 = sum * 721 - (acc << (v & 0x1f));
                    break;

                case 1:
                    h1 += ((h2 | h1) ^ h2 & 0x162) + (h1 << (acc & 0x1f));
                    break;

                default:
                    h1 ^= h2 + acc;
                    break;
            }
            // Masking with Integer.MAX_VALUE clears the sign bit, so the remainder is 0..15 and
            // never negative; for example a raw value of -1 becomes 0x7fffffff and lands in bucket
            // 15.
            int bucket = ((Integer.rotateLeft(h1, 3) - h2 ^ acc) & Integer.MAX_VALUE) % 16;
            List<Integer> list = buckets.get(bucket);
            // Buckets are created on first use, so the TreeMap holds only non-empty buckets,
            // iterated in ascending bucket number.
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ h2);
        }
        return buckets;
    }

    /**
     * Emits min(64, max(0, count)) packed longs; count also seeds h1, so it shapes every element
     * and not only the list length.
     */
    public List<Long> generateSeries(int count) {
        int h1 = state ^ count;
        int h2 = 489454458;
        int h3 = Integer.bitCount(h1) ^ 0x1d2c7b7a;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, count));
        for (int i = 0; i < steps; i++) {
            // remaining counts down from steps-1 to 0 and feeds both the branch test and a shift
            // amount, which makes each step's position part of the mix.
            int remaining = steps - 1 - i;
            int mixed = h2 ^ Integer.bitCount(h1);
            int next = mixed + (h1 - state);
            h3 -= (h1 + h3) * 419;
            // Signed comparison: the first branch runs only while highestOneBit(state) ^ h1 is
            // below remaining, which includes every negative value of that expression.
            if ((Integer.highestOneBit(state) ^ h1) < remaining) {
                int rotated = Integer.rotateRight(next, state & 0x1f) - (h1 << (remaining & 0x1f));
                h1 = rotated - (((next | rotated) ^ next & 0x1e0) - Integer.rotateLeft(rotated, next & 0x1f));
            } else {
                next += h1 + next;
            }
            h1 -= (h3 ^ state) - (next + next);
            h2 = next ^ (next ^ h3);
            switch ((Integer.bitCount(state) ^ h1) & 3) {
                case 0:
                    h2 -= h2 - h3 + (h3 - h2);
                    break;

                case 1:
                    h2 -= state ^ h3;
                    break;

                default:
                    h3 -= h2 + h3;
                    break;
            }
            // Same packing as above: the high word is rotateLeft(h2,16)^h1^h3, and the low word is
            // h2 masked to 32 bits.
            out.add((long) (Integer.rotateLeft(h2, 16) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns one byte per input byte for up to 32 bytes; each output byte comes from a running
     * hash of seed, state and all earlier bytes, and bytes past index 31 are dropped.
     */
    public byte[] mixBytes(byte[] data, int seed) {
        int h1 = seed ^ state;
        int h2 = 489455115;
        int h3 = Integer.reverseBytes(h1) ^ 0x1d2c7e0b;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte v = data[i];
            // v is a signed byte, so inputs 0x80..0xff enter the multiply as -128..-1.
            int mixed = h3 ^ Integer.highestOneBit(h2) ^ h1 * v;
            int next = mixed + ((mixed << (h1 & 0x1f)) - mixed * mixed);
            int shifted = (next >>> (state & 0x1f)) - (state + next);
            h3 = next - (h2 * h2 ^ (v + next) * 543);
            int shift = h3 & 0x1f;
            h1 = shifted + (Integer.rotateLeft(h2, shift) - (shifted + h3) * 465);
            for (int k = 0; k < 2; k++) {
                h2 += Integer.rotateRight(h3, shift);
                h1 ^= h3 - state;
            }
            // The cast keeps only the low 8 bits of (rotateLeft(h2,8)-h3)^h1.
            out[i] = (byte) (Integer.rotateLeft(h2, 8) - h3 ^ h1);
        }
        return out;
    }

    /**
     * Mixes one int in straight-line steps, starting from the result of HashMixer12.mixOne(seed)
     * combined with state and a fixed constant.
     */
    public int mixValue(int seed) {
        int[] terms = new int[3];
        int root = new HashMixer12().mixOne(seed);
        int mixed = state ^ root;
        int h2 = Integer.reverse(mixed) ^ 0x1d2c7bf6;
        int h3 = mixed ^ ((state | 0x1d2c7bf6) ^ 0x2d2) - ((0x1d2c7bf6 | h2) ^ 0x362);
        int h4 = Integer.reverse(h3 + (Integer.reverse(h2) ^ h3 ^ Integer.rotateLeft(h2, h3 & 0x1f))) ^ 0x1d2c7bf6;
        int h5 = h2 - (Integer.rotateLeft(h4, state & 0x1f) ^ ((state | h4) ^ h4 & 0x110));
        terms[0] = root + 489454582;
        terms[1] = h4 ^ h5;
        // The shift comes from h5's low five bits and is reused for both right rotations below.
        int shift = h5 & 0x1f;
        terms[2] = Integer.rotateRight(h5, shift);
        for (int i = 0; i < 3; i++) {
            h4 = terms[i] ^ h5;
        }
        int result = h5 + Integer.rotateRight(h4, shift);
        // Subtraction and addition bind above XOR, so this returns (rotated constant + result) ^
        // h4.
        return Integer.rotateLeft(489454582, 29) + result ^ h4;
    }

    /**
     * Scans up to 32 values while evolving a hash seeded by state ^ target. A step matches when
     * its derived value equals target, so an element that merely equals target is not enough.
     */
    public int indexOfMatch(int[] values, int target) {
        int h1 = state ^ target;
        int h2 = 489454350;
        int h3 = Integer.bitCount(h1) ^ 0x1d2c7b0e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int mixed = h2 - ((h3 + h3) * 243 ^ (state + h1) * 723);
            int rounds = 4;
            // Four passes of the do-while. The test (mixed+rounds)*169 < mixed relies on wrapped
            // int multiplication to choose between the two h3 updates.
            do {
                if ((mixed + rounds) * 169 < mixed) {
                    h3 = h1 * mixed;
                } else {
                    h3 = mixed * mixed - (mixed >> (h1 & 0x1f));
                }
            } while (--rounds > 0);
            h1 += (Integer.lowestOneBit(v) ^ mixed) + (h3 ^ h1);
            h2 = mixed - ((Integer.reverseBytes(state) ^ h3) + ((v | h1) ^ h1 & 0x4b));
            // found is overwritten on every hit, so the last matching index wins; with no hit,
            // including empty or null input, the result stays -1.
            if ((Integer.rotateLeft(h2, 26) - h3 ^ h1) == target) found = i;
        }
        return found;
    }

    /**
     * Maps up to 32 ints to an output of the same length; each result depends on its own value and
     * on every earlier value through acc, h1 and h2.
     */
    public int[] transformInts(int[] values) {
        int acc = state;
        int h1 = 489455047;
        int h2 = Integer.reverseBytes(acc) ^ 0x1d2c7dc7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int[] terms = new int[4];
            int v = values[i];
            // & binds above ^, so this subtracts (acc | acc) ^ (acc & 0x33e) from h2 before the
            // terms for this value are built.
            h2 -= (acc | acc) ^ acc & 0x33e;
            terms[0] = Integer.rotateLeft(h1, state & 0x1f);
            terms[1] = Integer.bitCount(v) ^ acc;
            terms[2] = h1 + acc;
            terms[3] = h1 * v;
            for (int k = 0; k < 4; k++) {
                h1 -= terms[k] + h1;
            }
            int square = h1 * h1;
            int mixed = acc ^ h2 + acc + square;
            h1 += square + Integer.rotateRight(mixed, h2 & 0x1f);
            acc = (mixed + (mixed + mixed) * 609 ^ h2) - (v ^ h1);
            // Subtraction binds above XOR, so the output is (rotateLeft(h1,4)-h2)^acc.
            out[i] = Integer.rotateLeft(h1, 4) - h2 ^ acc;
        }
        return out;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes, with h1, h2 and h3 carried across
     * positions so each output depends on all earlier bytes.
     */
    public byte[] shuffleBytes(byte[] data, int seed) {
        int h1 = seed ^ state;
        int h2 = 489454998;
        int h3 = Integer.bitCount(h1) ^ 0x1d2c7d96;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte v = data[i];
            int mixed = h2 - (h1 >>> (h3 & 0x1f));
            // v is signed: a zero byte leaves h2 equal to mixed, while v = -1 makes h2 zero and
            // therefore makes h1 zero on the next line.
            h2 = mixed + v * mixed;
            h1 = (h1 ^ ((h3 | h3) ^ h3 & 0x23d)) * h2;
            for (int k = 0; k < 1; k++) {
                h3 -= h3 - state;
                h1 += state + h1;
            }
            // The cast keeps the low 8 bits of (rotateLeft(h2,5)-h3)^h1.
            out[i] = (byte) (Integer.rotateLeft(h2, 5) - h3 ^ h1);
        }
        return out;
    }

    /**
     * Returns the index of the last step whose derived value, (rotateLeft(h2,27)+h3)^h1, equals
     * target, or -1 when none does.
     */
    public int lastIndexOfMatch(int[] values, int target) {
        int h1 = state ^ target;
        int h2 = 489454618;
        int h3 = Integer.reverse(h1) ^ 0x1d2c7c1a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // v's low five bits set the left shift of h2, so only those bits of v affect this
            // term, while the full v enters the comparison and the else branch.
            h2 ^= (h2 << (v & 0x1f)) + (h3 - h2);
            if ((h2 ^ v) <= h2) {
                h3 = (h3 ^ ((h2 | h1) ^ h2 & 0x1b)) + h2 * h1;
            } else {
                h2 += h1 - v;
            }
            int mixed = Integer.reverseBytes(h3) ^ h1;
            h3 = mixed ^ (mixed << (h1 & 0x1f)) - (mixed >> (state & 0x1f));
            // A later hit replaces an earlier one; an empty or null array leaves found at -1.
            if ((Integer.rotateLeft(h2, 27) + h3 ^ h1) == target) found = i;
        }
        return found;
    }

    /**
     * Scans up to 32 values; because found is reassigned on every hit, the result is the last
     * matching index, or -1.
     */
    public int firstIndexOfMatch(int[] values, int target) {
        int h1 = state ^ target;
        int h2 = 489454644;
        int h3 = Integer.reverseBytes(h1) ^ 0x1d2c7c34;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int[] terms = new int[4];
            int mixed = h2 - h1 * h2;
            terms[0] = (h1 + h3) * 937;
            terms[1] = h1 << (h1 & 0x1f);
            int sum = mixed + h3;
            terms[2] = sum * 441;
            terms[3] = sum;
            // The terms act only as rotation amounts through their low five bits, and each pass
            // adds a rotation of h1 to h3.
            for (int k = 0; k < 4; k++) {
                h3 += Integer.rotateLeft(h1, terms[k] & 0x1f);
            }
            int next = h3 + h3 * h3;
            h2 = mixed ^ (mixed * mixed ^ (mixed ^ next));
            h3 = next - (h2 ^ next ^ (h2 + h2) * 227);
            h1 ^= (v + h2) * 39;
            // v reaches the match test only through h1, updated just above with (v + h2) * 39.
            if ((Integer.rotateLeft(h2, 11) + h3 ^ h1) == target) found = i;
        }
        return found;
    }

    /**
     * Hashes up to 16 by 16 grid cells into one long, taking rows top to bottom and reading each
     * row from its last kept column to its first; null rows are skipped.
     */
    public long foldGridReverse(int[][] matrix) {
        int acc = state;
        int h1 = 489455085;
        int h2 = Integer.reverse(acc) ^ 0x1d2c7ded;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols - 1 - j walks columns from cols-1 down to 0; for a row of 20 values only
                // columns 15..0 are read.
                int v = matrix[i][cols - 1 - j];
                h2 += Integer.rotateRight(acc, state & 0x1f);
                for (int k = 0; k < 2; k++) {
                    // Arithmetic shift keeps h2's sign, so the first branch needs the shifted
                    // value to be exactly 6; otherwise h1 is updated from h2.
                    if (h2 >> (acc & 0x1f) == 6) {
                        acc -= (acc ^ v) - (Integer.bitCount(h2) ^ h2);
                    } else {
                        h1 ^= (h2 + h2) * 51;
                    }
                }
                int mixed = h1 + (h1 - v ^ Integer.rotateRight(h1, v & 0x1f));
                for (int k = 0; k < 3; k++) {
                    Integer.bitCount(v);
                    h2 = (mixed + k) * 799;
                }
                h1 = mixed - ((state ^ mixed) - (v ^ acc));
            }
        }
        // The high word is (rotateLeft(h1,15)-h2)^acc; the low word is h1 masked so a negative h1
        // does not set the high bits.
        return (long) (Integer.rotateLeft(h1, 15) - h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Maps one int to another with no loop over input; bitCount limits the data-dependent part of
     * h1 to 0..32 before the XOR with the constant.
     */
    public int finalizeInt(int v) {
        int h1 = Integer.bitCount(state ^ v) ^ 0x1d2c7d66;
        int h2 = 1468364850 - h1 * v;
        int h3 = ((state | h2) ^ h2 & 0x11a) + (h2 ^ h1);
        int h4 = h2 + (h3 + h3) * 379;
        int h5 = h3 - (h1 << (h1 & 0x1f));
        int shift = v & 0x1f;
        // Combines an arithmetic and a logical right shift of h1 by different amounts, so h1's
        // sign changes the result.
        int h6 = (h1 >> (h5 & 0x1f)) - (h1 >>> shift);
        Integer.rotateLeft(h6, shift);
        for (int i = 0; i < 3; i++) {
            h4 ^= h5 - h6 ^ h6 - h6;
        }
        // + binds above ^, so the result is (rotateLeft(h4,18)+h6)^h5.
        return Integer.rotateLeft(h4, 18) + h6 ^ h5;
    }

    /**
     * Splits the first 64 characters into chunks but reads them from the end, so each chunk holds
     * characters in reverse order; for "abc" with no break, the single chunk is "cba".
     */
    public String[] splitToChunks(String text) {
        int acc = state;
        int h1 = 489454617;
        int h2 = Integer.bitCount(acc) ^ 0x1d2c7c19;
        String value = text == null ? "" : text;
        int length = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // With text longer than 64, length is 64 and the index starts at 63, so characters
            // beyond the first 64 are never read.
            char c = value.charAt(length - 1 - i);
            int mixed = h2 - Integer.rotateRight(acc, c & 0x1f);
            h1 += (acc | mixed) ^ acc & 0x370;
            int next = mixed ^ h1 * mixed;
            for (int k = 0; k < 3; k++) {
                next += (state + h1) * 203 - (acc - h1);
                h1 += h1 ^ k;
            }
            h2 = next ^ ((next + acc) * 109 ^ next + h1);
            current.append(c);
            // A chunk closes after the current character when bits 1 and 2 of the derived value
            // are both clear; bit 0 is ignored.
            if (((Integer.rotateLeft(h1, 21) + h2 ^ acc) & 6) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Leftover characters form the final chunk, so no chunk is ever empty; null or empty text
        // gives an empty array.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts up to 32 trimmed tokens with a hash suffix in first-seen order, mixing each token's
     * hashCode, or 0 for null, into the running state.
     */
    public Map<String, Integer> hashTokenCounts(String[] tokens) {
        int acc = state;
        int h1 = 489455069;
        int h2 = Integer.reverseBytes(acc) ^ 0x1d2c7ddd;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int hash = tokens[i] == null ? 0 : tokens[i].hashCode();
            int shift = hash & 0x1f;
            acc ^= (h2 >>> (acc & 0x1f)) - Integer.rotateLeft(acc, shift);
            int mixed;
            // Wrapped multiplication decides this equality; when it holds h1 also changes,
            // otherwise mixed is built from h2, acc and state alone.
            if ((acc + state) * 107 == acc) {
                mixed = h2 ^ state;
                h1 -= Integer.rotateLeft(mixed, shift) + (acc - hash);
            } else {
                mixed = h2 ^ (h2 ^ acc ^ state * acc);
            }
            int shifted = acc << (acc & 0x1f);
            int next = mixed ^ state ^ shifted;
            h2 = next + ((acc + h1) * 377 - (state + next));
            // The untrimmed hashCode feeds the mix while the trimmed text forms the key, so "a"
            // and " a" share a base but may get different suffixes from 0 to 1f.
            String token = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(h1, 28) + h2 ^ acc) & 0x1f);
            Integer prior = map.get(token);
            map.put(token, prior == null ? 1 : prior + 1);
        }
        return map;
    }

    /**
     * Spreads up to 64 characters over 4 slots, adding a weight of 1..4 for each character, so the
     * total lies between the character count and four times it; empty text gives all zeros.
     */
    public int[] charSlotCounts(String text) {
        int acc = state;
        int h1 = 489455162;
        int h2 = Integer.bitCount(acc) ^ 0x1d2c7e3a;
        String value = text == null ? "" : text;
        int length = Math.min(value.length(), 64);
        int[] counts = new int[4];
        for (int i = 0; i < length; i++) {
            char c = value.charAt(i);
            int mixed = acc - (h1 + h2 - (acc + h2) * 857);
            acc = mixed - (h2 + h2 - (mixed ^ h1));
            // The usual path adds state ^ acc to h1; only when acc - c equals h2 exactly is h2
            // changed instead.
            if (acc - c != h2) {
                h1 += state ^ acc;
                acc += Integer.bitCount(h1) ^ h2;
            } else {
                h2 ^= Integer.rotateLeft(acc, h1 & 0x1f);
            }
            for (int k = 0; k < 2; k++) {
                h2 -= h2 ^ h1;
                acc = h2 << (acc & 0x1f);
            }
            h1 += acc ^ acc;
            // The sign-cleared value modulo 4 picks the slot, and the weight (h2 & 3)+1 is 1..4;
            // for h2 = 6 the weight is 3.
            counts[((Integer.rotateLeft(h1, 5) + h2 ^ acc) & Integer.MAX_VALUE) % 4] += (h2 & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns up to 32 scaled doubles in input order; each output is the input times 1..128,
     * divided by |h2|+1 taken after that step's update.
     */
    public double[] transformDoubles(double[] values) {
        int acc = state;
        int h1 = 489454869;
        int h2 = Integer.reverse(acc) ^ 0x1d2c7d15;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // Only the low 32 bits of each double's bit pattern feed the mix.
            int v = (int) Double.doubleToLongBits(values[i]);
            int mixed;
            // Rotating h2 and comparing it signed with itself picks how mixed is formed; the first
            // way also sets h2 to mixed * v.
            if (Integer.rotateRight(h2, acc & 0x1f) < h2) {
                mixed = acc + acc ^ h2 << (h2 & 0x1f);
                h2 = h2 ^ h2 ^ mixed * v;
            } else {
                mixed = acc - (((h1 | h2) ^ h1 & 0x33a) - (Integer.reverseBytes(h1) ^ h1));
            }
            int next = mixed + (((h2 | h2) ^ h2 & 0x19c) + mixed * v);
            int shifted = next - ((h2 >> (next & 0x1f)) - h1);
            int folded = h2 - ((Integer.reverseBytes(h1) ^ h1) - (h1 + shifted) * 221);
            h2 = folded ^ h1 * folded;
            h1 -= (v | h1) ^ h1 & 0x5d;
            acc = ((shifted ^ (h1 + h1) * 613 - (h2 ^ state)) + state) * 225 + (h2 << (h2 & 0x1f));
            // Masking with 0x7f and adding 1.0 gives a factor from 1 to 128.
            double factor = ((Integer.rotateLeft(h1, 15) ^ acc ^ h2) & 0x7f) + 1.0;
            // Done in double, so h2 = Integer.MIN_VALUE still gives a positive divisor, and adding
            // 1.0 keeps the divisor at least 1.
            double denom = Math.abs((double) h2) + 1.0;
            out[i] = values[i] * factor / denom;
        }
        return out;
    }

    /**
     * Hashes up to 32 longs into one long, walking from the last kept element to the first.
     */
    public long foldLongs(long[] values) {
        int acc = state;
        int h1 = 489455189;
        int h2 = Integer.bitCount(acc) ^ 0x1d2c7e55;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[count - 1 - i];
            // Folds the high and low halves of each long together; for example 0x0000000100000002
            // gives 1 ^ 2 = 3.
            int mix = (int) (value ^ (value >>> 32));
            int primary;
            // The sum can wrap, so a large positive acc + mix may turn negative and take the
            // second branch.
            if (acc + mix >= 5) {
                primary = h2 * acc + (state + acc) * 779;
                acc ^= (h2 << (h2 & 0x1f)) + (h2 ^ acc);
            } else {
                primary = h1 - mix + (h2 ^ Integer.reverseBytes(h2));
            }
            int shift = acc & 0x1f;
            int rotated = Integer.rotateLeft(acc, shift);
            int combined = Integer.rotateLeft(primary, shift) ^ rotated;
            int mixed = primary ^ (mix ^ acc);
            h2 = combined + ((mixed + mixed) * 115 + (acc + state));
            h1 = mixed ^ mixed * mixed;
            acc = Integer.rotateRight(h2, state & 0x1f) - Integer.rotateRight(acc, h1 & 0x1f);
        }
        // The high word is (rotateLeft(h1,26)+h2)^acc, and the low word is h1 without sign
        // extension.
        return (long) (Integer.rotateLeft(h1, 26) + h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Tallies up to 32 trimmed tokens under hash-suffixed keys in first-seen order; a null token
     * contributes hash 0 and the empty string.
     */
    public Map<String, Integer> tallyTokens(String[] tokens) {
        int acc = state;
        int h1 = 489455202;
        int h2 = Integer.reverseBytes(acc) ^ 0x1d2c7e62;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int value = tokens[i] == null ? 0 : tokens[i].hashCode();
            h2 += acc >>> (h2 & 0x1f);
            acc -= (h2 ^ value) - Integer.rotateRight(acc, state & 0x1f);
            int mixed = h1 - (h1 - state);
            int next = mixed + (Integer.rotateRight(acc, h2 & 0x1f) - value * mixed);
            h1 = next - Integer.rotateRight(next, state & 0x1f);
            // Four passes; each folds acc * state into h1 and XORs state ^ h2 into acc, so one
            // token's hash is spread through both values.
            for (int k = 0; k < 4; k++) {
                h1 += acc * state ^ h2 + h1;
                acc ^= state ^ h2;
            }
            // The suffix is (rotateLeft(h1,8)^acc^h2) & 0x1f in hex, 0 to 1f.
            String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(h1, 8) ^ acc ^ h2) & 0x1f);
            Integer prior = tally.get(key);
            tally.put(key, prior == null ? 1 : prior + 1);
        }
        return tally;
    }

    /**
     * Copies every entry of source into a new map keyed by prefix + key + a hex tag, with values
     * turned to strings; unlike the array methods, entries are not capped. A null source returns
     * an empty map, and a null prefix acts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int acc = state;
        int h1 = 489454919;
        int h2 = Integer.bitCount(acc) ^ 0x1d2c7d47;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        String prefixValue = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // A null key becomes the text "null".
            String key = String.valueOf(entry.getKey());
            h1 += h1 - h1;
            int mixed = acc - (Integer.rotateRight(acc, h2 & 0x1f) - Integer.rotateLeft(acc, state & 0x1f));
            acc = mixed ^ h2 + h1 - ((state | mixed) ^ mixed & 0x172) ^ h1 >>> (h1 & 0x1f);
            for (int k = 0; k < 3; k++) {
                h2 += acc << (h2 & 0x1f);
                h1 = (h1 + acc) * 329 + (acc - h2);
            }
            // The tag is the full unmasked int in hex, 1 to 8 digits, and negatives always give 8;
            // for example -1 gives "ffffffff". The tag depends on position, so source's iteration
            // order decides which tag each key gets.
            String mapped = prefixValue + key + Integer.toHexString(Integer.rotateLeft(h1, 18) ^ acc ^ h2);
            // A null value becomes "null". If two mapped keys collide, the later put replaces the
            // value while the key keeps its first position.
            out.put(mapped, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes, seeded by seed ^ state.
     */
    public byte[] stirBytes(byte[] data, int seed) {
        int h1 = seed ^ state;
        int h2 = 489455149;
        int h3 = Integer.reverse(h1) ^ 0x1d2c7e2d;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = data[i];
            // b & 0x1f takes the low five bits of the signed byte, so b = -1 rotates by 31.
            int mixed = h1 ^ Integer.rotateLeft(h2, b & 0x1f);
            int next = h2 - ((h2 ^ state) - ((state | mixed) ^ mixed & 0x38b));
            for (int k = 0; k < 3; k++) {
                // At k = 0 the test is next >= 18; later passes XOR k into next first, so the
                // branch can differ between passes.
                if ((next ^ k) >= 18) {
                    mixed ^= h3 - mixed;
                } else {
                    h3 += (mixed ^ mixed) + Integer.rotateLeft(h3, next & 0x1f);
                }
            }
            h1 = mixed ^ (next + next) * 119 - (Integer.reverse(mixed) ^ mixed);
            int[] terms = {b + h3, h3 >> (h3 & 0x1f), next - h3};
            for (int k = 0; k < 3; k++) {
                next = (terms[k] | h1) ^ h1 & 0x391;
            }
            h2 = next ^ h3 * h3;
            // The cast keeps the low 8 bits of (rotateLeft(h2,20)+h3)^h1.
            out[i] = (byte) (Integer.rotateLeft(h2, 20) + h3 ^ h1);
        }
        return out;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes, each depending on seed, state and all
     * earlier bytes.
     */
    public byte[] hashBytes(byte[] data, int seed) {
        int h1 = seed ^ state;
        int h2 = 489454287;
        int h3 = Integer.reverseBytes(h1) ^ 0x1d2c7acf;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte v = data[i];
            int mixed = h2 + h2 * h1;
            int next = h3 - (v ^ mixed ^ state * h1);
            int product = next * h1;
            int shift = h1 & 0x1f;
            h2 = mixed + (product - Integer.rotateRight(next, shift));
            // The left shift uses h2's low five bits, and the signed comparison picks either the
            // folded update or a shift-and-XOR update for h3.
            if (next << (h2 & 0x1f) >= h2) {
                int folded = next ^ (next << (next & 0x1f) ^ h1 * h2);
                h3 = folded - (h2 - folded ^ ((state | h2) ^ h2 & 0x64));
            } else {
                h3 = next << shift ^ product;
            }
            Integer.reverse(h2);
            for (int k = 0; k < 4; k++) {
                h1 = h3 * h3 - (h1 >> (h3 & 0x1f));
            }
            // The cast keeps the low 8 bits of (rotateLeft(h2,25)-h3)^h1.
            out[i] = (byte) (Integer.rotateLeft(h2, 25) - h3 ^ h1);
        }
        return out;
    }

    /**
     * Combines two ints into a long: the greatest common divisor of two offset magnitudes, XORed
     * with a hash of a, b and state.
     */
    public long combinePair(int a, int b) {
        int mixed = a ^ b ^ state;
        int h3 = Integer.reverseBytes(mixed) ^ 0x1d2c7d68;
        int h4 = 0x1d2c7d68 ^ mixed + 489454952 - (state + mixed);
        for (int k = 0; k < 1; k++) {
            if (h4 >> (h4 & 0x1f) == h3) {
                h3 = mixed * h4 ^ ((h4 | mixed) ^ h4 & 0x2ca);
            } else {
                h3 -= (h4 + mixed) * 825;
            }
        }
        int h6 = h3 ^ Integer.bitCount(state);
        int h7 = h4 - (mixed << (a & 0x1f));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1
        // plus up to 255 makes both u and v at least 1, so the loop never divides by zero.
        long u = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long v = Math.abs((long) b) + (h7 & 0xff) + 1L;
        // Euclid's algorithm: u ends as the greatest common divisor
        while (v != 0L) {
            // Example: u = 15 and v = 10 give remainders 5 then 0, leaving u = 5.
            long rem = u % v;
            u = v;
            v = rem;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative hash sets
        // every high bit of the divisor's 64-bit value.
        return u ^ (mixed ^ Integer.rotateLeft(h7, 3) ^ h6);
    }

    /**
     * Hashes the first 64 characters from the last toward the first, seeded by seed ^ state; null
     * or empty text returns a hash of the seed and state alone.
     */
    public int hashStringSeeded(String text, int seed) {
        int h1 = seed ^ state;
        int h2 = 489454709;
        int h3 = Integer.bitCount(h1) ^ 0x1d2c7c75;
        String value = text == null ? "" : text;
        int length = Math.min(value.length(), 64);
        for (int i = 0; i < length; i++) {
            char c = value.charAt(length - 1 - i);
            int mixed = h2 - (Integer.lowestOneBit(h1) ^ h1);
            h2 = mixed - (h3 + state) * 889 - ((c | h1) ^ h1 & 0x31a);
            // An unsigned shift by h2's own low bits, masked to two bits, picks among three
            // updates; the default case shifts h2 arithmetically, so it keeps h2's sign.
            switch (h2 >>> (h2 & 0x1f) & 3) {
                case 0:
                    h1 = Integer.rotateLeft(h2, h3 & 0x1f) + (h2 ^ h3);
                    break;

                case 1:
                    h3 -= (h1 + h1) * 247 ^ (state ^ h1);
                    break;

                default:
                    h2 >>= state & 0x1f;
                    break;
            }
        }
        // The result is (rotateLeft(h2,4)-h3)^h1.
        return Integer.rotateLeft(h2, 4) - h3 ^ h1;
    }

    /**
     * Tallies up to 64 characters into 10 slots, adding a weight of 1..4 per character.
     */
    public int[] charCounts(String text) {
        int acc = state;
        int h1 = 489454407;
        int h2 = Integer.bitCount(acc) ^ 0x1d2c7b47;
        String value = text == null ? "" : text;
        int length = Math.min(value.length(), 64);
        int[] counts = new int[10];
        for (int i = 0; i < length; i++) {
            char c = value.charAt(i);
            acc ^= Integer.rotateRight(h1, c & 0x1f);
            int mixed = h1 ^ h2 ^ h1 + h1;
            // & binds above ^, so the selector is the low two bits of (mixed | acc) ^ (mixed &
            // 0x333).
            switch (((mixed | acc) ^ mixed & 0x333) & 3) {
                case 0:
                    mixed = acc - c + (h2 >> (state & 0x1f));
                    break;

                case 1:
                    h2 += (acc ^ h2) - state * mixed;
                    break;

                case 2:
                    mixed = (acc | acc) ^ acc & 0x2be;
                    mixed -= acc ^ acc;
                    break;

                case 3:
                    mixed -= ((acc | acc) ^ acc & 0x26b) + (h2 + c) * 529;
                    break;

                default:
                    acc += (acc >>> (acc & 0x1f)) + (mixed ^ c);
                    break;
            }
            if (mixed - mixed == acc) {
                acc ^= h2 * acc;
                mixed ^= (mixed + c) * 147 - (state ^ h2);
            } else {
                h2 ^= acc ^ h2 ^ (Integer.bitCount(state) ^ mixed);
            }
            h1 = mixed ^ (acc ^ h2) + (c + acc);
            // The sign-cleared value modulo 10 gives slots 0..9; for example 0x7fffffff % 10 = 7.
            counts[((Integer.rotateLeft(h1, 29) + h2 ^ acc) & Integer.MAX_VALUE) % 10] += (h2 & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes up to 16 by 16 grid cells into one long, taking rows top to bottom and, like
     * foldGridReverse, reading each row right to left.
     */
    public long foldGridForward(int[][] matrix) {
        int acc = state;
        int h1 = 489455174;
        int h2 = Integer.reverseBytes(acc) ^ 0x1d2c7e46;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];
                // + binds above &, so the case is the low two bits of h1 + acc.
                switch (h1 + acc & 3) {
                    case 0:
                        h1 ^= Integer.reverse(h2) ^ h1 ^ (h2 ^ acc);
                        break;

                    case 1:
                        acc += (h2 + h1) * 601;
                        break;

                    case 2:
                        h1 -= (h2 | acc) ^ h2 & 0x19c;
                        break;

                    default: {
                        int shift = h2 & 0x1f;
                        h2 ^= (acc >>> shift) + (acc << shift);
                        break;
                    }
                }
                int mixed = acc - (acc - v + (v + h2));
                h1 -= h2 ^ h1;
                for (int k = 0; k < 3; k++) {
                    // At k = 0, h2 * 0 > 0 is false, so the first pass always takes the else
                    // branch and updates h1.
                    if (h2 * k > k) {
                        h2 = ((h2 | h1) ^ h2 & 0x298) - (h2 ^ h2);
                    } else {
                        h1 ^= state * h2 ^ (Integer.lowestOneBit(h1) ^ mixed);
                    }
                }
                acc = mixed + (Integer.reverse(mixed) ^ h2);
            }
        }
        // The high word is (rotateLeft(h1,5)-h2)^acc, and the low word is h1 masked to 32 bits.
        return (long) (Integer.rotateLeft(h1, 5) - h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Hashes up to 32 longs in array order into one long.
     */
    public long mixLongs(long[] values) {
        int acc = state;
        int h1 = 489455057;
        int h2 = Integer.reverseBytes(acc) ^ 0x1d2c7dd1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[i];
            // XORs the two halves together, as in foldLongs, so 0x0000000100000002 gives 3.
            int mix = (int) (value ^ (value >>> 32));
            int mixed = (h1 ^ h2) - (state + h2) * 497;
            for (int k = 0; k < 2; k++) {
                // Integer.reverse(acc) is zero only when acc is zero, so the first branch runs
                // whenever acc is non-zero and the second only while acc is 0.
                if ((Integer.reverse(acc) ^ mixed) != mixed) {
                    acc ^= ((mixed | h2) ^ mixed & 0x1b2) + (acc + h2);
                } else {
                    acc -= (acc | acc) ^ acc & 0x3a2;
                }
            }
            h1 = h2 - state ^ mixed;
            h2 = (acc + mix) * 801;
            for (int k = 0; k < 1; k++) {
                h1 = ((h1 + mix) * 829 - (h1 - h1)) * acc;
            }
        }
        // The high word is rotateLeft(h1,17)^acc^h2, and the low word is h1 without sign
        // extension.
        return (long) (Integer.rotateLeft(h1, 17) ^ acc ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints to a same-length array, with acc, h1 and h2 chaining each result to the
     * earlier ones.
     */
    public int[] transformIntsCopy(int[] values) {
        int acc = state;
        int h1 = 489454568;
        int h2 = Integer.reverse(acc) ^ 0x1d2c7be8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // The two XORs with h2 cancel, so mixed equals Integer.reverse(acc).
            int mixed = h2 ^ (Integer.reverse(acc) ^ h2);
            int next = acc + state - (h1 << (state & 0x1f));
            // Each value's low five bits set the rotation of mixed into h2 and the later right
            // rotation of h2 in the acc update.
            int shift = v & 0x1f;
            h2 = mixed + Integer.rotateLeft(mixed, shift);
            int folded = next + (next - state ^ Integer.rotateRight(h2, acc & 0x1f));
            int term = (Integer.reverseBytes(v) ^ acc) - acc * folded;
            acc = Integer.rotateRight(h2, shift) - ((folded | folded) ^ folded & 0x3e5) + term;
            h1 = (folded + v) * 263;
            out[i] = Integer.rotateLeft(h1, 17) - h2 ^ acc;
        }
        return out;
    }

    /**
     * Mixes two ints with state and a fixed constant into one int.
     */
    public int combineWithSalt(int a, int b) {
        int mixed = Integer.reverseBytes(b ^ a ^ state) ^ 0x1d2c7acd;
        // The rotation amount is a's low five bits, so a = 33 rotates like a = 1.
        int shift = a & 0x1f;
        int rotated = Integer.rotateLeft(mixed, shift);
        for (int k = 0; k < 4; k++) {
            rotated = (Integer.rotateRight(489454285, shift) ^ Integer.highestOneBit(489454285)) + (state + 489454285) * 759;
        }
        int product = a * rotated;
        int temp = 489454285 + (product + product);
        // Precedence: shifts bind above XOR, and + and - bind above both, so the result is (first
        // difference) ^ (rotateLeft(temp,2) + rotated).
        return (temp >> (temp & 0x1f) ^ (temp ^ temp)) - ((Integer.highestOneBit(rotated) ^ temp) - (rotated + temp) * 929)
                ^ Integer.rotateLeft(temp, 2) + rotated;
    }

    /**
     * Hashes up to 16 by 16 grid cells into one long, taking rows top to bottom and reading each
     * row right to left.
     */
    public long foldGridAlt(int[][] matrix) {
        int acc = state;
        int h1 = 489454273;
        int h2 = Integer.reverse(acc) ^ 0x1d2c7ac1;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];
                for (int k = 0; k < 3; k++) {
                    // Three passes; each compares a value built from acc with h1 as signed ints to
                    // choose between two h1 updates.
                    if (((acc | acc) ^ acc & 0x251) >= h1) {
                        h1 ^= (Integer.highestOneBit(h2) ^ h2) + (state ^ acc);
                    } else {
                        h1 -= (acc | h2) ^ acc & 0x3d5;
                    }
                }
                acc ^= h1 - h1 + (h2 >>> (h2 & 0x1f));
                int mixed = h2 - (h1 + state);
                h2 = mixed + (h1 - mixed - (acc >>> (state & 0x1f)));
                int rounds = 4;
                // rounds counts 4 down to 1 and enters the h2 | rounds term, so each of the four
                // passes changes h1 differently.
                do {
                    acc ^= h1 * h1 - Integer.rotateRight(h1, h2 & 0x1f);
                    h1 -= ((h2 | rounds) ^ h2 & 0x3f) + (state ^ h1);
                } while (--rounds > 0);
            }
        }
        // The high word is rotateLeft(h1,4)^acc^h2, and the low word is h1 masked to 32 bits.
        return (long) (Integer.rotateLeft(h1, 4) ^ acc ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Produces one printable character per input character for the first 64 characters taken in
     * reverse order, so the output length equals min(length, 64).
     */
    public String scrambleString(String text) {
        int acc = state;
        int h1 = 489454300;
        int h2 = Integer.reverseBytes(acc) ^ 0x1d2c7adc;
        String value = text == null ? "" : text;
        int length = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = value.charAt(length - 1 - i);
            h1 = Integer.reverse(h1) ^ h2;
            int mixed = h2 * state + ((h1 | c) ^ h1 & 0x19d);
            acc += (state + h1) * 931 ^ Integer.rotateLeft(mixed, c & 0x1f);
            // Because 381 leaves remainder 1 when divided by 4, the case equals (c + h1) & 3.
            switch ((c + h1) * 381 & 3) {
                case 0:
                    h1 ^= mixed - state;
                    break;

                case 1:
                    acc ^= acc >>> (acc & 0x1f);
                    break;

                default:
                    mixed ^= h1 >>> (h1 & 0x1f);
                    break;
            }
            h2 = mixed ^ mixed ^ (acc ^ acc);
            // This signed comparison decides whether h2 or h1 gets the second update for this
            // character.
            if ((Integer.reverseBytes(h2) ^ h2) > h1) {
                h2 -= state ^ h2;
            } else {
                h1 = (acc >> (acc & 0x1f)) + h2 * h2;
            }
            // Masking with 0x3f gives 0..63, and adding 32 maps that to characters from space (32)
            // to underscore (95).
            out.append((char) (((Integer.rotateLeft(h1, 7) - h2 ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Tallies up to 64 characters into 14 slots, adding a weight of 1..4 each time.
     */
    public int[] charSlots(String text) {
        int acc = state;
        int h1 = 489455127;
        int h2 = Integer.reverseBytes(acc) ^ 0x1d2c7e17;
        String value = text == null ? "" : text;
        int length = Math.min(value.length(), 64);
        int[] slots = new int[14];
        for (int i = 0; i < length; i++) {
            char c = value.charAt(i);
            h1 ^= acc - c + (h2 + h2) * 405;
            int mixed = h2 - (h1 * h1 ^ acc - h1);
            // The rotation uses the character's low five bits, and the signed test against 22
            // picks how h2 is rebuilt.
            if (Integer.rotateLeft(mixed, c & 0x1f) > 22) {
                h2 = acc ^ h1 ^ acc - acc ^ mixed;
                acc = h2 - h2;
            } else {
                h2 = mixed ^ (mixed << (h1 & 0x1f) ^ mixed << (state & 0x1f));
            }
            acc -= h2 * h2 + ((c | h2) ^ h2 & 0xc0);
            // The sign-cleared value modulo 14 picks the slot; for example 0x7fffffff % 14 = 1.
            slots[((Integer.rotateLeft(h1, 14) - h2 ^ acc) & Integer.MAX_VALUE) % 14] += (h2 & 3) + 1;
        }
        return slots;
    }

    /**
     * Hashes up to 32 values into new ints and then sorts those ints, so the output holds sorted
     * hashes, not the input values.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = state;
        Integer.reverse(acc);
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        int h2 = 489455149;
        for (int i = 0; i < length; i++) {
            int v = values[i];
            int mixed = Integer.reverse(h2) ^ acc;
            int[] terms = {acc ^ acc, acc - h2, acc >> (acc & 0x1f)};
            for (int k = 0; k < 3; k++) {
                acc -= terms[k] ^ h2;
            }
            acc -= Integer.bitCount(h2) ^ h2;
            h2 -= acc ^ acc ^ mixed * v;
            for (int k = 0; k < 4; k++) {
                h2 = acc * h2 - mixed * mixed;
                acc = mixed >>> (state & 0x1f);
            }
            int next = mixed + (((acc | acc) ^ acc & 0x24f) + (Integer.reverse(v) ^ acc));
            // Subtraction binds above XOR, so each hash is (rotateLeft(h2,9)-next)^acc.
            out[i] = Integer.rotateLeft(h2, 9) - next ^ acc;
        }
        // selection sort, ascending or descending
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                // The strict comparison keeps the earliest of equal elements as best; with at most
                // 32 elements this takes at most 496 comparisons.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            // When best stays i, this swap leaves out unchanged.
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Produces one printable character per input character for the first 64 characters, read from
     * the last toward the first.
     */
    public String mixString(String text) {
        int acc = state;
        int h1 = 489454450;
        int h2 = Integer.reverseBytes(acc) ^ 0x1d2c7b72;
        String value = text == null ? "" : text;
        int length = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = value.charAt(length - 1 - i);
            int mixed = h2 + h1 * h2;
            int next;
            // This branch runs only when the wrapped product (acc + h1) * 731 equals the character
            // code exactly.
            if ((acc + h1) * 731 == c) {
                h1 = acc >>> (c & 0x1f);
                next = mixed ^ (acc * h1 ^ (acc + acc) * 375);
            } else {
                next = mixed - (acc << (state & 0x1f) ^ (Integer.lowestOneBit(c) ^ acc));
            }
            int folded = next ^ (state + next) * 823;
            for (int k = 0; k < 4; k++) {
                h1 -= (h1 | h1) ^ h1 & 0x174 ^ acc + state;
                acc += state + acc + (Integer.reverseBytes(acc) ^ h1);
            }
            h2 = folded ^ (Integer.reverse(h1) ^ folded) - (c ^ h1);
            // The low six bits plus 32 give characters 32 through 95.
            out.append((char) (((Integer.rotateLeft(h1, 13) ^ acc ^ h2) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Maps up to 64 characters, read from the end, to the same number of printable characters.
     */
    public String stirString(String text) {
        int acc = state;
        int h1 = 489455231;
        int h2 = Integer.reverse(acc) ^ 0x1d2c7e7f;
        String value = text == null ? "" : text;
        int length = Math.min(value.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // The character code multiplies acc, so when acc is zero the character has no effect
            // at this step.
            int mixed = acc - (value.charAt(length - 1 - i) * acc ^ acc - h1);
            acc = mixed ^ ((h2 | h2) ^ h2 & 0x30b) - mixed * h2;
            int next = h2 + Integer.rotateLeft(h2, state & 0x1f);
            // Integer.lowestOneBit(1) is 1, so the left side is h1 with its lowest bit flipped,
            // compared signed with next.
            if ((Integer.lowestOneBit(1) ^ h1) >= next) {
                h1 -= state * acc;
            } else {
                int product = h1 * acc;
                acc ^= product + product;
            }
            h2 = next - (next ^ next);
            // + binds above ^ and & binds below both, so the masked value is
            // (rotateLeft(h1,8)+h2)^acc, and adding 32 yields a character from 32 to 95.
            builder.append((char) (((Integer.rotateLeft(h1, 8) + h2 ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Like combinePair: the greatest common divisor of two offset magnitudes, XORed with a hash of
     * a, b and state.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ state;
        int h3 = (Integer.reverse(mixed) ^ 0x1d2c7ddb) + (489455067 << (state & 0x1f));
        int h4;
        // A signed test on a wrapped product chooses which of two formulas derives h4 from h3.
        if (489455067 * h3 > 489455067) {
            int shifted = (h3 ^ 0x1d2c7ddb) - (489455067 << (h3 & 0x1f));
            h4 = shifted << 27 ^ shifted;
        } else {
            h4 = h3 ^ 0x1f279959;
        }
        int acc = h4 - ((Integer.highestOneBit(a) ^ mixed) + (mixed ^ h4));
        int h6 = 489455067 - (Integer.rotateRight(mixed, a & 0x1f) ^ (state ^ 0x1d2c7ddb));
        // Both operands are at least 1 and Math.abs runs on longs, so Integer.MIN_VALUE inputs
        // cannot stay negative or cause a divide by zero.
        long u = Math.abs((long) a) + (mixed & 0xFF) + 1L;
        long v = Math.abs((long) b) + (h6 & 0xFF) + 1L;
        // Euclid's algorithm: u ends as the greatest common divisor
        while (v != 0) {
            long tmp = u % v;
            u = v;
            v = tmp;
        }
        // - binds above ^, so the hash is mixed ^ (rotateLeft(h6,5) - acc), sign-extended to long
        // before the XOR with u.
        return u ^ (mixed ^ Integer.rotateLeft(h6, 5) - acc);
    }

    /**
     * A single-step mix of two ints, with one of four adjustments chosen by the low two bits of
     * acc * a.
     */
    public int mixPair(int a, int b) {
        int mixed = b ^ a ^ state;
        int h3 = 489455165;
        int acc = Integer.reverseBytes(mixed) ^ 0x1d2c7e3d;
        int h5 = mixed - (acc - a);
        int h6 = h5 + h5 * acc;
        // When a is even, acc * a is even, so only cases 0 and 2 can be taken.
        switch (acc * a & 3) {
            case 0:
                acc -= ((h6 | a) ^ h6 & 0x3b8) + state * acc;
                break;

            case 1:
                // With wraparound, the constant cancels and h3 becomes a.
                h3 = 489455165 - (489455165 - a);
                break;

            case 2:
                acc -= acc + state + (489455165 >>> (state & 0x1f));
                break;

            default:
                acc -= (acc << (state & 0x1f)) + (489455165 + h6) * 431;
                break;
        }
        // The shift of acc uses h6's low five bits; the sum is rotated by 15 and then XORed with
        // h6 and acc.
        return Integer.rotateLeft((a + h3 ^ h3) + (acc << (h6 & 0x1f)), 15) ^ h6 ^ acc;
    }

    /**
     * Hashes the first 64 characters, processed from the last to the first, seeded by seed ^
     * state.
     */
    public int hashStringWith(String text, int seed) {
        int h1 = seed ^ state;
        int h2 = 489454937;
        int h3 = Integer.reverseBytes(h1) ^ 0x1d2c7d59;
        String value = text == null ? "" : text;
        int length = Math.min(value.length(), 64);
        for (int i = 0; i < length; i++) {
            char c = value.charAt(length - 1 - i);
            int mixed = h2 ^ h3 >>> (h2 & 0x1f);
            int next = h1 + (h1 - mixed + Integer.rotateRight(h1, h3 & 0x1f));
            h2 = mixed + (mixed << (next & 0x1f) ^ next + mixed);
            // The condition is true exactly when h3 is negative and state's low five bits are
            // non-zero, because only then does the unsigned shift produce a larger signed value.
            h3 ^= h3 >>> (state & 0x1f) > h3 ? state * h3 + next * next : state + next;
            h1 = next + h3;
            // The rotation of h2 by h1's low bits picks one of four final updates for this
            // character; only the default case mixes in the character again.
            switch (Integer.rotateLeft(h2, h1 & 0x1f) & 3) {
                case 0:
                    h1 -= (state | h2) ^ h2 & 0xea;
                    break;

                case 1:
                    h1 += h2 - h3 - Integer.rotateRight(h2, h3 & 0x1f);
                    break;

                case 2:
                    h1 = h1 ^ h3 ^ ((state | h2) ^ h2 & 0x3d2);
                    break;

                default:
                    h3 ^= (h2 + h1) * 313 - ((c | h3) ^ h3 & 0x21b);
                    break;
            }
        }
        return Integer.rotateLeft(h2, 29) - h3 ^ h1;
    }

    /**
     * Builds a new map whose keys are prefix + key + a full hex tag and whose values are the
     * source values as strings; all entries are copied, and a null source returns an empty map.
     */
    public Map<String, String> prefixMapValues(Map<String, String> source, String prefix) {
        int acc = state;
        int h1 = 489455218;
        int h2 = Integer.reverseBytes(acc) ^ 0x1d2c7e72;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        String prefixValue = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // A null key has already become "null" here, so its hashCode is that of the text
            // "null".
            int hash = key.hashCode();
            h2 -= h1 - h2;
            int mixed;
            // The shift is arithmetic, so the test holds for every negative h1 and for
            // non-negative results up to 3.
            if (h1 >> (hash & 0x1f) <= 3) {
                acc -= Integer.reverse(hash) ^ h2 ^ (Integer.bitCount(state) ^ h2);
                mixed = h1 + Integer.rotateLeft(h1, h2 & 0x1f);
            } else {
                mixed = h1 - ((acc + h1) * 309 - (h2 + h2) * 185);
            }
            int shift = h2 & 0x1f;
            h1 = mixed ^ h2 >>> shift;
            switch (acc - acc & 3) {
                case 0:
                    h2 += h2 - h2;
                    break;

                case 1:
                    h1 += (h1 << shift) - (Integer.highestOneBit(hash) ^ acc);
                    break;

                case 2:
                    h1 += (hash + h1) * 183 ^ (acc + acc) * 273;
                    break;

                case 3:
                    acc ^= Integer.rotateLeft(h2, acc & 0x1f);
                    break;

                default:
                    acc = (h2 + h1) * 43;
                    break;
            }
            // Integer.lowestOneBit isolates acc's lowest set bit, 0 when acc is 0, before the XOR
            // with h2.
            acc -= Integer.lowestOneBit(acc) ^ h2;
            // The tag is the unmasked int in hex, 1 to 8 digits, and key collisions keep the later
            // value.
            String mapped = prefixValue + key + Integer.toHexString(Integer.rotateLeft(h1, 23) + h2 ^ acc);
            out.put(mapped, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns the index of the last element whose step makes (rotateLeft(h2,21)+h3)^h1 equal
     * target, or -1 for no match, an empty array or null.
     */
    public int findIndex(int[] values, int target) {
        int h1 = state ^ target;
        int h2 = 489454310;
        int h3 = Integer.reverse(h1) ^ 0x1d2c7ae6;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < length; i++) {
            int v = values[i];
            h3 ^= (h3 | h3) ^ h3 & 0x39e;
            int mixed = h2 ^ (h1 << (state & 0x1f)) - h3 * state;
            // The wrapped product is compared signed with 13 to choose between updating h1 and h3
            // together or only h1.
            if ((mixed + h1) * 219 > 13) {
                h1 = h1 ^ Integer.bitCount(state) ^ h3 - state;
                h3 ^= (mixed ^ state) + (h1 ^ v);
            } else {
                h1 -= (h3 >>> (v & 0x1f)) - (state + h3) * 249;
            }
            // The full element value enters h2 directly here, whichever branch ran.
            h2 = (v + h3) * 719;
            if ((Integer.rotateLeft(h2, 21) + h3 ^ h1) == target) found = i;
        }
        return found;
    }
}
