/*
 * Mixes ints, longs, doubles, bytes, strings, arrays and string maps into derived values. Each
 * method starts from the public seed field and fixed constants, then carries local state, mix and
 * key values through a loop over the elements. No method calls another method of this class or
 * writes any field, so a result depends only on the arguments and on seed at call time;
 * mixViaHelper also depends on HashMixer7. Arrays are capped at 32 elements, strings at 64
 * characters and matrices at 16 by 16, and null inputs are treated as empty. Map results keep
 * insertion order, except groupByModulo, whose TreeMap orders buckets by number.
 */
package app.hash133;

import app.hash2.HashMixer7;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines keyed by an instance seed.
 *
 * The same seed always yields the same output for the same input.
 */
public final class SeededMixer {

    /**
     * Methods read this field at call time, so reassigning it between calls changes every later
     * result; nothing in the class writes it.
     */
    public int seed = 90859;
    public final long salt;

    /**
     * Assigns only the salt; seed keeps its initializer value until a caller reassigns it.
     */
    public SeededMixer() {
        salt = 260421683L;
    }

    /**
     * Spreads a string's characters over 14 counters: each character advances a running state and
     * adds 1 to 4 to one counter, so for n characters read the counters sum to between n and 4n. A
     * null or empty string gives 14 zeros.
     */
    public int[] charHistogram(String text) {
        int state = Integer.bitCount(this.seed) ^ 0xf85b9ca;
        if (text == null) {
            text = "";
        }
        // Reading stops at 64 characters, and the reversed index below reads those from the 64th
        // back to the first, so a longer string's first 64 characters are used and the rest are
        // ignored.
        int count = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        // characters are consumed from the end of the string
        for (int idx = 0; idx < count; idx++) {
            char ch = text.charAt(count - 1 - idx);
            int key = this.seed;
            int shift = -56708812 + (260422090 >>> (key & 0x1f));
            int mixed;
            // This equality holds only when ch is 0, because ch is at most 65535 and the
            // subtraction cannot overflow; a NUL character takes the first branch and every other
            // character takes the second.
            if (260422090 - ch == 260422090) {
                mixed = key + 260422090;
                Integer.bitCount(ch);
            } else {
                mixed = state - (260422090 + ch - (Integer.bitCount(state) ^ shift));
            }
            int spread = mixed * 260422090 ^ Integer.rotateLeft(260422090, 10);
            state = mixed ^ (this.seed + spread) * 295 + (ch + mixed) * 837;
            // Masking with 0x7fffffff clears the sign bit before the remainder, so the index stays
            // in 0..13; the increment (state & 3) + 1 is 1 to 4, e.g. a state ending in binary 10
            // adds 3.
            buckets[((spread ^ Integer.rotateLeft(260422090, 4) + state) & 0x7fffffff) % 14] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Turns up to 32 ints into a running total of mixed 64-bit increments, so result[i] is the sum
     * of the first i + 1 increments, with long overflow wrapping. A null array gives an empty
     * result.
     */
    public long[] cumulativeLongs(int[] values) {
        int key = this.seed;
        int state = Integer.reverse(key) ^ 0xf85b9c8;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int mixed = key - (state - values[idx]);
            state = (mixed | 0xf85b9c8) ^ mixed & 0x34d;
            // With rounds starting at 1 the body runs exactly once: next is computed before the
            // exit test, so rounds reaches 0 on the second check and ends the loop.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mixed += Integer.rotateRight(mixed, 8);
                state -= Integer.rotateLeft(mixed, mixed & 0x1f);
                rounds = next;
            }
            int masked = state | 0xf85b9c8;
            for (int pass = 0; pass < 2; pass++) {
                mixed = Integer.highestOneBit(mixed) ^ 0xf271588;
            }
            key = state & 0x3d4 ^ masked;
            // Shift binds tighter than ^, and & tighter than ^, so each increment has the mixed
            // int in its high 32 bits and the fixed constant as its low 32 bits. The low half of
            // every increment is therefore the same, and it carries into the high half as the
            // total grows.
            total += (long) (Integer.rotateLeft(260422088, 16) ^ key ^ state) << 32 ^ 260422088 & 0xffffffffL;
            result[idx] = total;
        }
        return result;
    }

    /**
     * Rescales up to 32 doubles by factors drawn from their own bit patterns and the running
     * state. Each value is multiplied by an integer from 1 to 128 and divided by |mix| + 1, so
     * sign, zero, NaN and infinity carry through and no magnitude exceeds 128 times its input.
     */
    public double[] scaleDoubles(double[] values) {
        int key = this.seed;
        int reversed = Integer.reverse(key);
        int state = 260422064;
        int mix = reversed ^ 0xf85b9b0;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; idx < count; idx++) {
            // Only the low 32 bits of the IEEE 754 pattern are kept, so values that differ only in
            // sign, exponent or the upper mantissa bits feed the same bits into the mixing.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            // The low two bits of key ^ bits choose which of state, mix or key is updated, e.g.
            // key ending in binary 01 and bits ending in 11 give selector 2, which changes only
            // mix.
            int selector = (key ^ bits) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        key ^= key - bits + (state + mix) * 753;
                    } else {
                        mix -= (key + bits) * 271;
                    }
                } else {
                    state ^= mix * bits;
                }
            } else {
                state += state - key;
            }
            int blend = key ^ mix - state - (state >> (key & 0x1f));
            int carry = mix + (state - blend + (bits + state) * 477);
            int folded = blend + (blend - carry + (Integer.bitCount(this.seed) ^ blend));
            mix = carry ^ (Integer.reverse(folded) ^ folded ^ folded * folded);
            key = folded + (Integer.highestOneBit(this.seed) ^ state);
            // The cast to double comes before Math.abs, so mix equal to Integer.MIN_VALUE yields a
            // divisor of 2147483649 rather than an overflowed negative int.
            result[idx] = values[idx] * (((Integer.rotateLeft(state, 6) - mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Mixes one int with the seed through one of four branches, chosen by rotating a constant by
     * blend's low five bits, and then folds state, mix and the input into the result without any
     * loop.
     */
    public int mixInt(int input) {
        int mixed = seed ^ input;
        int bitCount = Integer.bitCount(mixed);
        int state = 260422286;
        int mix = bitCount ^ 0xf85ba8e;
        int sum = 260422286 + mixed;
        int blend = (mixed ^ sum + sum * 429) - mix * 260422286;
        int selector = Integer.rotateLeft(260422286, blend & 0x1f) & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    mix += selector != 3 ? blend - 260422286 + Integer.rotateLeft(blend, input & 0x1f) : 58631876;
                } else {
                    state = 260422286 - (260422286 + blend);
                }
            } else {
                state = 0xf85ba8e ^ (blend ^ blend);
            }
        } else {
            mix ^= Integer.reverseBytes(mix) ^ mix;
        }
        int masked = state ^ input;
        int carry = mix + (mix + input + masked);
        int folded = blend + ((state >> (input & 0x1f)) - blend * carry);
        // & binds tighter than ^, so only the 0x133 bits of folded enter here, alongside all bits
        // of the other three terms.
        int combined = (folded | carry) ^ folded & 0x133 ^ masked ^ carry;
        // Addition binds tighter than ^, so the result is folded XOR (state rotated by 16 plus
        // combined).
        return folded ^ Integer.rotateLeft(state, 16) + combined;
    }

    /**
     * Counts up to 32 keys after trimming each one and appending a hex tag of 0 to 31 taken from
     * the running state; counts appear in first-seen order. A null key counts as the empty string
     * and hashes as 0, so it behaves exactly like "".
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int key = this.seed;
        int reversed = Integer.reverse(key);
        int state = 260422009;
        int mix = reversed ^ 0xf85b979;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String text = keys[idx];
            int hash = text == null ? 0 : text.hashCode();
            int blend = key - (state + state);
            for (int round = 0; round < 4; round++) {
                blend ^= state ^ mix ^ (mix + blend) * 563;
                // state ^ state is 0, so this step is a logical right shift by mix & 0x1f; mix
                // does not change inside the loop, so the four rounds shift by four times that
                // amount, e.g. 12 bits when the low five bits of mix are 3.
                state = (state ^ state) + (state >>> (mix & 0x1f));
            }
            key = blend ^ Integer.rotateRight(blend, blend & 0x1f);
            int current = this.seed;
            int carry = state - mix - key * current;
            state = carry + (hash + carry ^ (Integer.lowestOneBit(current) ^ key));
            String raw = keys[idx];
            // The tag has one or two hex digits, so different keys can merge: "a" tagged "11" and
            // "a1" tagged "1" both become "a11" and share one count.
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 13) - mix ^ key) & 0x1f);
            // A new tagged key starts at 1, and a repeated one is put back with its count plus
            // one; putting an existing key again keeps its first position in the LinkedHashMap.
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
     * Maps up to 32 ints to the same number of mixed ints; key, mix and state carry from one
     * element to the next, so each output depends on every earlier input as well as on its own.
     */
    public int[] transformInts(int[] values) {
        int key = this.seed;
        int reversed = Integer.reverse(key);
        int state = 260421849;
        int mix = reversed ^ 0xf85b8d9;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            int rounds = 2;
            // The do-while runs twice; key ^= key * key uses wrapping int multiplication.
            do {
                mix ^= state * mix - (key + value) * 83;
                key ^= key * key;
            } while (--rounds > 0);
            int blend = state - ((mix ^ key) + (state ^ value));
            int carry = mix + (Integer.rotateLeft(mix, mix & 0x1f) ^ (Integer.highestOneBit(blend) ^ mix))
                    - Integer.rotateRight(key, value & 0x1f);
            mix = (Integer.highestOneBit(this.seed) ^ blend) - (carry + blend) * 91;
            state = blend - ((Integer.reverseBytes(value) ^ key) + (key + blend) * 93);
            // Addition binds before ^, so the output is (state rotated by 18 plus mix) XOR key.
            result[idx] = Integer.rotateLeft(state, 18) + mix ^ key;
        }
        return result;
    }

    /**
     * Mixes up to 32 ints and then sorts the mixed values with selection sort. The output holds
     * the mixed values, not the inputs, ascending by default or largest first when descending is
     * true.
     */
    public int[] selectSortInts(int[] values, boolean descending) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int state = 260421706;
        int mix = bitCount ^ 0xf85b84a;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int blend = mix ^ (key ^ value);
            // This test depends on overflow: it holds when key is negative and the sum does not
            // wrap, or when key is positive and the sum wraps past Integer.MAX_VALUE.
            if (blend + key < blend) {
                int merged = (state | blend) ^ state & 0x26;
                state = merged - this.seed ^ merged;
            } else {
                Integer.rotateLeft(key, blend & 0x1f);
            }
            Integer.rotateLeft(blend, this.seed & 0x1f);
            key = state - state;
            int carry = blend - (key + key ^ (key + state) * 193);
            mix = carry ^ carry + key - carry * key;
            int selector = ((state | mix) ^ state & 0x36) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        state ^= (state >> (state & 0x1f)) - (state >>> (this.seed & 0x1f));
                    } else {
                        key += (mix >> (value & 0x1f)) + ((key | mix) ^ key & 0x1af);
                    }
                } else {
                    mix -= mix + mix + (this.seed + state);
                }
            } else {
                state -= Integer.bitCount(value) ^ mix;
            }
            result[idx] = Integer.rotateLeft(state, 9) - mix ^ key;
        }
        // selection sort of the mixed values
        int next;
        // Each pass finds the extreme value of result[start..count) and swaps it into start; next
        // is set to start + 1 together with scan, so the outer loop advances one slot per pass.
        for (; start < count; start = next) {
            int scan;
            next = scan = start + 1;
            int best = start;
            for (; scan < count; scan++) {
                // The strict comparison keeps the first of several equal extremes as best; when
                // best stays at start, the swap writes the same value back.
                if (descending ? result[scan] > result[best] : result[scan] < result[best]) {
                    best = scan;
                }
            }
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Copies a string map into a new LinkedHashMap, renaming each key to prefix + key + a hex tag
     * from the running state and turning each value into a string. Entries are processed in the
     * source's iteration order, and a later entry whose new key equals an earlier one replaces
     * that entry's value.
     */
    public Map<String, String> hashEntries(Map<String, String> source, String prefix) {
        int key = this.seed;
        int reversedBytes = Integer.reverseBytes(key);
        int state = 260422241;
        int mix = reversedBytes ^ 0xf85ba61;
        Map<String, String> result = new LinkedHashMap<>();
        // A null source returns the empty map before prefix is examined.
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        Iterator<Map.Entry<String, String>> iterator = source.entrySet().iterator();
        while (iterator.hasNext()) {
            int[] parts = new int[4];
            Map.Entry<String, String> entry = iterator.next();
            // String.valueOf turns a null key into "null", which is then hashed and renamed like
            // any other four-character key; null values become "null" the same way.
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            parts[0] = mix - hashCode;
            parts[1] = Integer.rotateRight(key, mix & 0x1f);
            parts[2] = Integer.rotateRight(state, key & 0x1f);
            parts[3] = mix * state;
            // The four parts are fixed before this loop, so each slot folds its snapshot into mix,
            // even though mix changes between slots.
            for (int slot = 0; slot < 4; slot++) {
                int part = parts[slot];
                mix ^= mix * part - (Integer.lowestOneBit(part) ^ mix);
            }
            key = Integer.rotateRight(key, state & 0x1f) ^ (state + state) * 131;
            int current = this.seed;
            state = (current | key) ^ key & 0x302 ^ mix + current;
            mix += state - hashCode;
            // Integer.toHexString prints the tag unsigned, as 1 to 8 lowercase digits with no
            // padding, e.g. 26 becomes "1a".
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 10) ^ key ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Scrambles one int with the seed: one of four branches, picked by two bits of a state derived
     * from the input, alters state or mixed, and then a rotated combination of state, spread and
     * combined gives the result.
     */
    public int scrambleInt(int input) {
        int mixed = this.seed ^ input;
        int base = Integer.bitCount(mixed) ^ 0xf85ba12;
        int spread = base - ((base + base) * 643 ^ Integer.rotateRight(base, this.seed & 0x1f));
        int key = this.seed;
        int state = 260422162 - (mixed - key);
        int selector = ((state | input) ^ state & 0x157) & 3;
        if (selector != 0) {
            int delta;
            int left;
            int right;
            if (selector != 1) {
                if (selector != 2) {
                    if (selector != 3) {
                        delta = (mixed ^ key) - (spread + mixed) * 831;
                        state ^= delta;
                    } else {
                        state += (state | state) ^ state & 0x77;
                    }
                } else {
                    left = state * key;
                    right = state >>> (input & 0x1f);
                    delta = left ^ right;
                    state ^= delta;
                }
            } else {
                left = spread | key;
                right = spread & 0x296;
                delta = left ^ right;
                state ^= delta;
            }
        } else {
            mixed ^= spread + state - (spread - mixed);
        }
        int combined = mixed ^ (key + state ^ ((spread | spread) ^ spread & 0x8a));
        return Integer.rotateLeft(state - ((input + combined) * 89 ^ Integer.rotateLeft(combined, combined & 0x1f)), 13) - spread ^ combined;
    }

    /**
     * Groups up to 32 ints into buckets keyed 0 to 6, walking the capped inputs from last to first
     * and storing each one as value ^ mix rather than as the value itself. The TreeMap returns
     * buckets in ascending key order, and buckets that receive nothing are absent.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int bitCount = Integer.bitCount(seed);
        int state = 260422102;
        int mix = bitCount ^ 0xf85b9d6;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (; idx < count; idx++) {
            // count - 1 - idx walks the capped prefix backwards, e.g. with 40 inputs positions 31
            // down to 0 are read.
            int value = values[count - 1 - idx];
            int shift = value & 0x1f;
            int blend = state + mix ^ Integer.rotateRight(mix, shift);
            int carry = mix - ((state | mix) ^ state & 0x29e);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                blend -= Integer.lowestOneBit(blend) ^ state;
                state -= blend * state - (blend >> (blend & 0x1f));
                rounds = next;
            }
            // carry ^ carry is 0, so mix simply takes carry's value.
            mix = carry + (carry ^ carry);
            state += mix ^ value;
            if (blend << shift >= value) {
                int rotated = Integer.rotateLeft(mix, blend & 0x1f);
                state = rotated + (Integer.lowestOneBit(value) ^ blend ^ rotated * mix);
            } else {
                mix += (Integer.reverse(state) ^ mix) + (blend - mix);
            }
            // Clearing the sign bit before % 7 keeps the bucket in 0..6 even when the mixed sum is
            // negative.
            int bucket = ((blend + ((mix >>> (blend & 0x1f)) - mix * state) ^ Integer.rotateLeft(state, 16) ^ mix) & 0x7fffffff) % 7;
            // A list is created on a bucket's first use, so every list in the result holds at
            // least one element.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return groups;
    }

    /**
     * Folds up to 32 longs into one long whose high half mixes the final state, key and mix, and
     * whose low half is the final state as unsigned bits. A null or empty array still returns a
     * value built from the seed and constants.
     */
    public long foldLongs(long[] values) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int state = 260422448;
        int mix = bitCount ^ 0xf85bb30;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            // XORs the two halves, the same folding Long.hashCode uses, e.g. 0x0000000100000002L
            // folds to 3.
            int folded = (int) (value ^ value >>> 32);
            // Key is added twice, e.g. key 5 and folded 1 give blend 11.
            int blend = key + folded + key;
            state = (blend >> (mix & 0x1f)) + (state ^ this.seed);
            int rounds = 3;
            do {
                if (blend >> (state & 0x1f) >= mix) {
                    mix -= state ^ mix;
                } else {
                    mix ^= mix ^ mix ^ mix * blend;
                }
            } while (--rounds > 0);
            key = (blend + blend) * 147 ^ blend;
            int combined = state ^ mix;
            int selector = combined & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        key -= state + mix;
                    } else {
                        mix += combined;
                    }
                } else {
                    state = (mix | mix) ^ mix & 0x149 ^ state;
                }
            } else {
                mix ^= state - state ^ (folded + state) * 663;
            }
        }
        // Shift binds before ^ and & before ^, so the high 32 bits are the mixed expression and
        // the low 32 bits are state without sign extension.
        return (long) (Integer.rotateLeft(state, 2) ^ key ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Mixes one int through a fixed setup and three rounds; the branch test is repeated each
     * round, so a changing state can switch branches partway through.
     */
    public int reduceInt(int input) {
        int mixed = seed ^ input;
        int base = 0xf85b8b7 ^ Integer.reverse(mixed);
        // mixed ^ mixed is 0, so state always starts at 520843575 whatever the input.
        int state = (mixed ^ mixed) + 520843575;
        int blend = mixed ^ (seed ^ state) + (mixed - input);
        Integer.rotateLeft(blend, base & 0x1f);
        Integer.rotateRight(blend, state & 0x1f);
        // blend - blend cancels, leaving carry = -(seed * blend) with wrapping multiplication,
        // e.g. seed 2 and blend 3 give -6.
        int carry = blend - blend - seed * blend;
        // carry ^ carry is 0, so folded = blend - (blend ^ carry); with blend 3 and carry -6 this
        // is 3 - (3 ^ -6) = 3 - (-7) = 10.
        int folded = blend + ((carry ^ carry) - (blend ^ carry));
        for (int round = 0; round < 3; round++) {
            if (seed + state >= 22) {
                int sum = state + folded;
                state = sum + sum * 955;
            } else {
                int sum = state + carry;
                carry -= sum * 717 + sum * 605;
            }
        }
        // Subtraction binds before ^, so the result is folded XOR (state rotated by 28 minus
        // carry).
        return folded ^ Integer.rotateLeft(state, 28) - carry;
    }

    /**
     * Folds a matrix of up to 16 rows, each read left to right up to 16 columns, into one long:
     * the high half is ((state rotated by 6) + mix) ^ key and the low half is the state. A null
     * matrix hashes like an empty one.
     */
    public long hashMatrix(int[][] rows) {
        int key = this.seed;
        int reversedBytes = Integer.reverseBytes(key);
        int state = 260422174;
        int mix = reversedBytes ^ 0xf85ba1e;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            int[] row = rows[rowIndex];
            // A null row is skipped without touching state, so a null row and an empty row
            // contribute the same thing: nothing.
            if (row != null) {
                int columns = Math.min(row.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = rows[rowIndex][column];
                    // Shift binds before &, so the selector is two bits of state taken at offset
                    // (mix + state - key) & 0x1f; selectors 2 and 3 change neither key nor state
                    // in this step.
                    int selector = state >> (mix + (state - key) & 0x1f) & 3;
                    if (selector != 0) {
                        if (selector == 1) {
                            key ^= this.seed + state ^ (state ^ state);
                        }
                    } else {
                        state -= key ^ state;
                    }
                    int diff = state - value;
                    int merged = (key | state) ^ key & 0xc6 ^ diff;
                    key ^= diff - (state ^ key);
                    // >>> fills with zeros, so mix is non-negative unless the shift amount is 0.
                    mix = merged >>> (key & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 6) + mix ^ key) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Runs the input through mixScalar on a new HashMixer7 made for each call, then mixes that
     * result, not the raw input, with the seed through one of four branches.
     */
    public int mixViaHelper(int input) {
        int hashed = new HashMixer7().mixScalar(input);
        int mixed = seed ^ hashed;
        int base = Integer.reverseBytes(mixed) ^ 0xf85b896;
        int shifted = mixed + (Integer.rotateRight(260421782, 22) - (mixed >>> (hashed & 0x1f)));
        int state = Integer.reverse(shifted) ^ base;
        int carry = ((base | state) ^ base & 0x243) + (base - shifted);
        // Subtraction binds before &, so the branch is the low two bits of state - carry, e.g.
        // state 7 and carry 2 give 1.
        int selector = state - carry & 3;
        if (selector != 0) {
            int delta;
            if (selector != 1) {
                if (selector == 2) {
                    state -= (seed | base) ^ base & 0x3d1 ^ (Integer.bitCount(carry) ^ carry);
                } else {
                    delta = carry + base ^ carry >> (carry & 0x1f);
                    state += delta;
                }
            } else {
                delta = (seed + state) * 299 - ((state | carry) ^ state & 0x1ab);
                state += delta;
            }
        } else {
            carry = (carry ^ base) + (Integer.bitCount(base) ^ base);
        }
        // Evaluated as ((state rotated by 12) - base) ^ carry.
        return Integer.rotateLeft(state, 12) - base ^ carry;
    }

    /**
     * Cuts the first 64 characters of text into consecutive non-empty pieces whose concatenation
     * is exactly those characters. After each character, bit 1 of a state-derived value decides
     * whether the current piece ends there. Null or empty text gives an empty array.
     */
    public String[] splitString(String text) {
        int key = this.seed;
        int reversed = Integer.reverse(key);
        int state = 260422394;
        int mix = reversed ^ 0xf85bafa;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = text.charAt(idx);
            // The rotation distance comes from the character's low five bits, so the cut points
            // depend on the text itself and not only on its length.
            key ^= Integer.rotateRight(state, ch & 0x1f);
            mix -= key + key;
            int shift = key & 0x1f;
            int selector = Integer.rotateRight(state, shift) & 3;
            int rounds = 1;
            if (selector != 0) {
                if (selector != 1) {
                    int rotated = Integer.rotateRight(state, state & 0x1f);
                    mix = mix ^ Integer.reverseBytes(state) ^ rotated;
                } else {
                    state = ((key | ch) ^ key & 0x293) + (mix - this.seed);
                }
            } else {
                int current = this.seed;
                mix ^= (key << (current & 0x1f)) + current * state;
            }
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (mix >> (state & 0x1f) <= key) {
                    mix += mix * mix + (state + mix) * 457;
                } else {
                    state = (state + state) * 541 + (Integer.reverseBytes(key) ^ key);
                }
                rounds = next;
            }
            // Adding state shifted left by shift multiplies state by 1 + 2^shift with wrapping,
            // e.g. shift 1 triples it.
            state += state << shift;
            builder.append(ch);
            // Addition binds before ^; a piece ends after this character when bit 1 of (rotated
            // state + mix) ^ key is clear.
            if (((Integer.rotateLeft(state, 21) + mix ^ key) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters after the last cut form the final piece; the length check keeps out an empty
        // piece when the last character already closed one.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps up to 32 ints to the same number of mixed ints, using a four-round inner loop and three
     * weighted terms per element; state, mix and key carry across elements.
     */
    public int[] mixInts(int[] values) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int state = 260422325;
        int mix = bitCount ^ 0xf85bab5;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            state ^= (this.seed + mix) * 265;
            int rounds = 4;
            // Runs four times with rounds 4, 3, 2, 1, which are also the arithmetic shift amounts
            // applied to mix before it is XORed into key.
            do {
                mix ^= (Integer.reverseBytes(state) ^ key) - (mix + value);
                key ^= mix >> (rounds & 0x1f);
            } while (--rounds > 0);
            // The terms are fixed before the loop below, so the changes that loop makes to key
            // don't alter terms[1].
            int[] terms = new int[3];
            key -= state ^ state;
            terms[0] = mix ^ state;
            terms[1] = key + value;
            terms[2] = state >>> (mix & 0x1f);
            for (int term = 0; term < 3; term++) {
                key -= ((state | key) ^ state & 0x293) + terms[term] * state;
            }
            mix = mix - state * key - key ^ (Integer.lowestOneBit(key) ^ key) ^ Integer.rotateLeft(state, key & 0x1f) + (value + key) * 967;
            result[idx] = Integer.rotateLeft(state, 25) ^ key ^ mix;
        }
        return result;
    }

    /**
     * Cuts the first 64 characters of text into consecutive non-empty pieces whose concatenation
     * is exactly those characters, ending a piece when two low bits of a state-derived value are
     * both 0. Null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int reversedBytes = Integer.reverseBytes(this.seed);
        int state = 260422083;
        int mix = reversedBytes ^ 0xf85b9c3;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = text.charAt(idx);
            // key is reset to seed for each character, so only state, mix and the character carry
            // information forward.
            int key = this.seed;
            int blend = state + key;
            int selector = ((blend | ch) ^ blend & 0x342) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        blend -= key ^ blend;
                    } else {
                        state += (mix + key) * 757 - ((key | mix) ^ mix & 0x120);
                    }
                } else {
                    state ^= ((blend | mix) ^ blend & 0x310) + Integer.rotateLeft(state, blend & 0x1f);
                }
            } else {
                blend ^= (Integer.bitCount(key) ^ mix) + (Integer.lowestOneBit(blend) ^ mix);
            }
            // blend - blend is 0, so carry = blend - (seed ^ mix).
            int carry = blend - ((this.seed ^ mix) + (blend - blend));
            mix += state * ch ^ carry * state;
            builder.append(ch);
            // A piece ends after this character when the low two bits of ((state rotated by 2) +
            // mix) ^ carry are both 0.
            if (((Integer.rotateLeft(state, 2) + mix ^ carry) & 3) == 0) {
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
     * Rescales up to 32 doubles in the same form as scaleDoubles: an integer factor from 1 to 128,
     * divided by |mix| + 1. Here the low 32 bits of each value reach the factor through carry.
     */
    public double[] transformDoubles(double[] values) {
        int key = this.seed;
        int reversed = Integer.reverse(key);
        int state = 260422273;
        int mix = reversed ^ 0xf85ba81;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            // XORing mix with state ^ mix cancels mix, so mix takes state's value.
            mix ^= state ^ mix;
            int blend = key ^ (state + state) * 543;
            state = (blend | mix) ^ blend & 0x10f;
            // blend - blend is 0, so carry is bits + state.
            int carry = blend - blend + (bits + state);
            Integer.rotateRight(mix, state & 0x1f);
            for (int round = 0; round < 2; round++) {
                mix = this.seed ^ carry;
            }
            int folded = carry ^ (this.seed + carry ^ state * mix);
            key = folded + folded * mix;
            // For example, value 2.0 with masked bits 5 and mix -3 gives 2.0 * 6.0 / 4.0 = 3.0.
            result[idx] = values[idx] * (((Integer.rotateLeft(state, 19) + mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Counts up to 32 trimmed keys, each tagged with a hex value of 0 to 31 from the running
     * state, in first-seen order; as in countTrimmedKeys, distinct key and tag pairs can join into
     * the same string and share a count.
     */
    public Map<String, Integer> countHashKeys(String[] keys) {
        int key = this.seed;
        int reversedBytes = Integer.reverseBytes(key);
        int state = 260422348;
        int mix = reversedBytes ^ 0xf85bacc;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String text = keys[idx];
            int hash = text == null ? 0 : text.hashCode();
            int rotated = Integer.rotateLeft(key, this.seed & 0x1f);
            key = rotated ^ (this.seed + rotated) * 723;
            Integer.reverse(state);
            for (int round = 0; round < 4; round++) {
                key ^= (key + state) * 943;
            }
            // Addition binds before ^, so mix loses hash ^ state ^ (seed + state).
            mix -= hash ^ state ^ this.seed + state;
            // Two rounds; the test compares mix ^ key with next, which is 1 in the first round and
            // 0 in the second.
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((mix ^ key) <= next) {
                    state += key - state + (key + mix);
                } else {
                    key -= key * key;
                }
                rounds = next;
            }
            // The shift uses key's low five bits, so up to 31 high bits of state are discarded; a
            // shift of 0 leaves state as it is.
            state <<= key & 0x1f;
            String raw = keys[idx];
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 23) ^ key ^ mix) & 0x1f);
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
     * Mixes up to 32 ints and then insertion-sorts the mixed values, ascending or, when descending
     * is true, largest first; the output holds the mixed values, not the inputs.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int state = 260422677;
        int mix = bitCount ^ 0xf85bc15;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            int blend = state ^ (Integer.highestOneBit(state) ^ state) - ((state | key) ^ state & 0x2b9);
            int carry = key - (Integer.reverseBytes(mix) ^ blend);
            state = blend - ((Integer.highestOneBit(this.seed) ^ blend) + ((blend | mix) ^ blend & 0x18));
            if ((this.seed + mix) * 147 != 0) {
                state += mix << (carry & 0x1f);
            } else {
                carry += mix + carry;
            }
            // mix ^ mix is 0, so key is just mix rotated right by carry's low five bits.
            int cleared = mix ^ mix;
            key = Integer.rotateRight(mix, carry & 0x1f) ^ cleared;
            result[idx] = Integer.rotateLeft(state, 14) + mix ^ key;
        }
        // insertion sort of the mixed values
        for (int pos = 1; pos < count; pos++) {
            int current = result[pos];
            int scan;
            // Shifts larger elements (or smaller ones when descending) one slot to the right until
            // current's place is found; the strict comparison keeps equal values in their original
            // relative order.
            for (scan = pos - 1; scan >= 0 && (descending ? result[scan] < current : result[scan] > current); scan--) {
                result[scan + 1] = result[scan];
            }
            // The scan stops one slot before the insertion point, so it is stepped forward; e.g.
            // inserting 1 into [3, 5] ends with scan at -1 and writes at index 0.
            scan++;
            result[scan] = current;
        }
        return result;
    }

    /**
     * Rescales up to 32 doubles by an integer factor from 1 to 128 divided by |mix| + 1; the low
     * 32 bits of each value steer the branch that updates mix or state.
     */
    public double[] mixDoubles(double[] values) {
        int key = this.seed;
        int reversed = Integer.reverse(key);
        int state = 260422649;
        int mix = reversed ^ 0xf85bbf9;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int blend = (key | mix) ^ mix & 0x387 ^ state + key;
            // mix does not change in this loop, so from the first round on blend holds the same
            // rotation of mix, while state loses blend ^ seed each round.
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = this.seed;
                state -= blend ^ current;
                blend = Integer.rotateLeft(mix, current & 0x1f);
                rounds = next;
            }
            int sum = bits + mix;
            // state * mix wraps on overflow, so this comparison can go either way for large
            // operands.
            if (state * mix < sum) {
                mix -= (mix ^ state) + sum;
            } else {
                state -= state ^ sum ^ mix;
            }
            key = mix - state;
            result[idx] = values[idx] * (((Integer.rotateLeft(state, 21) ^ key ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Maps up to 32 bytes to the same number of bytes, with tweak XORed into the seed; each output
     * is the low 8 bits of a mixed int, and state carries from byte to byte.
     */
    public byte[] mixBytes(byte[] data, int tweak) {
        int mix = tweak ^ seed;
        Integer.reverseBytes(mix);
        int idx = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        int state = 260421822;
        for (; idx < count; idx++) {
            // The byte is sign-extended in int arithmetic, so 0x80 enters the mixing as -128.
            byte value = data[idx];
            if ((state ^ 1) == state) {
                Integer.rotateLeft(state, value & 0x1f);
            } else {
                // These three steps leave mix equal to state - 1, e.g. mix 10 and state 4 give sum
                // 14, then mix 11, then 14 - 11 = 3.
                int sum = mix + state;
                mix++;
                mix = sum - mix;
            }
            int rotated = Integer.rotateLeft(mix, seed & 0x1f);
            int blend = state ^ mix ^ value * mix;
            state = blend - Integer.rotateRight(mix, blend & 0x1f) - (Integer.reverse(mix) ^ rotated);
            // The cast keeps only the low 8 bits of the mixed int.
            result[idx] = (byte) (Integer.rotateLeft(state, 22) + rotated ^ mix);
        }
        return result;
    }

    /**
     * Combines two ints into a long: the greatest common divisor of two positive values built from
     * |first| and |second|, XORed with an int mixed from the seed, the inputs and a constant.
     */
    public long combineLongsRounds(int first, int second) {
        int mixed = first ^ second ^ seed;
        int state = Integer.reverse(mixed) ^ 0xf85b92e;
        int selector = (Integer.reverseBytes(state) ^ state) & 3;
        if (selector != 0) {
            if (selector != 1) {
                mixed ^= Integer.rotateRight(260421934, 14) - (260421934 - mixed);
            } else {
                mixed = mixed & 0xc7 ^ (seed | mixed);
            }
        } else {
            state += 260421934 + state;
        }
        int spread = state + state * 260421934;
        int blend = mixed + (Integer.bitCount(mixed) ^ mixed ^ 0x3e16) + Integer.rotateLeft(260421934, first & 0x1f);
        int cleared = blend ^ blend;
        int offset = spread + 260421934;
        // cleared is blend ^ blend, which is 0, so dividend is |first| + 1; widening to long
        // before Math.abs keeps Integer.MIN_VALUE positive as 2147483648.
        long dividend = Math.abs((long) first) + (cleared & 0xff) + 1L;
        // divisor is |second| + 47, at least 47, so both operands are positive and the loop below
        // terminates.
        long divisor = Math.abs((long) second) + 46 + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Each pass turns the pair (a, b) into (b, a % b) and returns a once b is 0, which is
            // their gcd; first 5 and second 1 give (6, 48), then (48, 6), then (6, 0), returning 6
            // XORed with the mixed term.
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // The int operand is sign-extended before the XOR, so a negative mixed term sets
                // all 32 high bits of the result.
                return previous ^ (cleared ^ Integer.rotateLeft(260421934, 3) - offset);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Combines two ints into a long: the gcd of |first| and |second|, each raised by a mixed low
     * byte plus 1, XORed with folded and offset terms derived from the seed and the inputs.
     */
    public long combinePairRounds(int first, int second) {
        int[] terms = new int[2];
        int mixed = first ^ second ^ seed;
        int state = Integer.reverseBytes(mixed) ^ 0xf85bbbd;
        int blend = mixed - ((Integer.highestOneBit(260422589) ^ mixed) - (mixed ^ 0xf85bbbd));
        int mix = 0xf85bbbd ^ (Integer.highestOneBit(first) ^ state);
        terms[0] = state ^ first;
        terms[1] = mix ^ first;
        for (int term = 0; term < 2; term++) {
            mix ^= (terms[term] | mix) ^ mix & 0x3db;
        }
        int spread = (blend + state) * 281 ^ state >>> (seed & 0x1f);
        int folded = spread ^ ((spread | mix) ^ spread & 0x31b);
        int offset = state - state;
        int rounds = 4;
        // Subtracting mix ^ mix, which is 0, leaves mix fixed, so the four rounds make offset
        // equal to -4 * seed * mix with wrapping.
        do {
            offset -= seed * mix;
            mix -= mix ^ mix;
        } while (--rounds > 0);
        // Each operand adds a masked low byte plus 1, so both are at least 1 and the gcd loop
        // below ends.
        long dividend = Math.abs((long) first) + (folded & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (mix & 0xff) + 1L;
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                return previous ^ (folded ^ Integer.rotateLeft(mix, 30) - offset);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Hashes up to the first 64 characters of text into one int, with tweak XORed into the seed;
     * null text hashes like the empty string.
     */
    public int hashString(String text, int tweak) {
        int mix = tweak ^ this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 260422635;
        int acc = bitCount ^ 0xf85bbeb;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        for (int idx = 0; idx < count; idx++) {
            char ch = text.charAt(idx);
            // Reversing a char places its 16 bits in the top half of the int, e.g. 'A' (0x41)
            // becomes 0x82000000.
            acc -= Integer.reverse(ch) ^ mix;
            int key = this.seed;
            int blend = mix ^ key;
            mix = blend - (key * state ^ blend >> (ch & 0x1f));
            int shift = mix & 0x1f;
            // Comparing mix with its own rotation picks the branch: whether state absorbs acc and
            // the character, or acc is recomputed from state and mix.
            if (Integer.rotateRight(mix, shift) < mix) {
                state = state * acc + (ch ^ acc);
            } else {
                acc = (state + mix) * 371 - (this.seed + mix) * 471;
            }
            state += Integer.rotateRight(mix, shift);
        }
        return Integer.rotateLeft(state, 13) - acc ^ mix;
    }

    /**
     * Groups up to 32 ints into buckets 0 to 13, storing each as value ^ mix; the LinkedHashMap
     * lists buckets in the order they were first used, not numerically.
     */
    public Map<Integer, List<Integer>> groupIntsByHash(int[] values) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int state = 260422546;
        int mix = bitCount ^ 0xf85bb92;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            state += (state + key) * 367;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix = mix * state + key * value;
                // Adding mix - state sets state to mix exactly, since wrapping subtraction and
                // addition cancel even on overflow.
                state += mix - state;
                rounds = next;
            }
            mix ^= mix + state;
            int current = this.seed;
            key = (key ^ mix + current + (state >>> (current & 0x1f))) + (state - value + (state + value) * 383) - (((state | mix) ^ state & 0x12c) + (state - current));
            // Clearing the sign bit before % 14 keeps the bucket in 0..13.
            int bucket = ((Integer.rotateLeft(state, 11) + mix ^ key) & 0x7fffffff) % 14;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return groups;
    }

    /**
     * Mixes up to 32 ints and then insertion-sorts the mixed values the same way insertionSortInts
     * does, ascending or largest first.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int key = this.seed;
        int reversedBytes = Integer.reverseBytes(key);
        int state = 260422474;
        int mix = reversedBytes ^ 0xf85bb4a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Addition binds before ^, so blend = key ^ (2 * state).
            int blend = key ^ state + state;
            int doubled = mix + mix;
            int carry = state ^ doubled * 721 + (mix << (blend & 0x1f));
            key = blend + (blend - value);
            state = carry - ((mix + carry) * 839 ^ carry - carry);
            for (int round = 0; round < 3; round++) {
                state = (state ^ (Integer.rotateRight(state, state & 0x1f) ^ doubled)) + Integer.rotateRight(key, key & 0x1f);
            }
            mix = state + key;
            result[idx] = Integer.rotateLeft(state, 3) + mix ^ key;
        }
        for (int pos = 1; pos < count; pos++) {
            int current = result[pos];
            int scan;
            for (scan = pos - 1; scan >= 0 && (descending ? result[scan] < current : result[scan] > current); scan--) {
                result[scan + 1] = result[scan];
            }
            scan++;
            result[scan] = current;
        }
        return result;
    }

    /**
     * Maps up to 32 bytes to the same number of bytes, with tweak XORed into the seed; acc, mix
     * and state carry across bytes and each output is a low byte of their mix.
     */
    public byte[] scrambleBytes(byte[] data, int tweak) {
        int mix = tweak ^ seed;
        int reversed = Integer.reverse(mix);
        int state = 260421969;
        int acc = reversed ^ 0xf85b951;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte value = data[idx];
            // mix ^ mix is 0, so blend works out to -seed with wrapping, and carry below starts as
            // acc.
            int blend = state - (seed + state + (mix ^ mix));
            int carry = acc - (mix - mix);
            for (int round = 0; round < 2; round++) {
                if (((seed | mix) ^ mix & 0x3c9) > 26) {
                    carry ^= Integer.reverseBytes(value) ^ blend;
                } else {
                    mix = (mix + blend) * 487 - ((carry | blend) ^ carry & 0x12c);
                }
            }
            // Addition binds before ^, so acc = carry ^ ((carry - value) + carry * value).
            acc = carry ^ carry - value + carry * value;
            state = blend + Integer.rotateRight(mix, value & 0x1f);
            int rounds = 4;
            // Four rounds with rounds 4, 3, 2, 1; acc grows only in a round where state - acc
            // equals the round number, and otherwise state absorbs a multiple of acc.
            do {
                if (state - acc == rounds) {
                    acc += state + value;
                } else {
                    state ^= (acc + acc) * 157;
                }
            } while (--rounds > 0);
            mix = Integer.rotateRight(mix, seed & 0x1f) + ((seed | acc) ^ acc & 0x105);
            result[idx] = (byte) (Integer.rotateLeft(state, 22) ^ mix ^ acc);
        }
        return result;
    }

    /**
     * Copies a string map into a new LinkedHashMap under keys prefix + key + an unsigned hex tag
     * from the running state, with values turned into strings and null keys or values becoming
     * "null"; a later colliding key replaces the earlier value.
     */
    public Map<String, String> mapEntryKeys(Map<String, String> source, String prefix) {
        int key = this.seed;
        int reversedBytes = Integer.reverseBytes(key);
        int state = 260422243;
        int mix = reversedBytes ^ 0xf85ba63;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            // Subtraction binds before ^, so blend = key ^ ((mix shifted by the hash's low five
            // bits) - (state + key) * 801).
            int blend = key ^ (mix << (hashCode & 0x1f)) - (state + key) * 801;
            mix ^= Integer.highestOneBit(state) ^ blend;
            key = blend & 0x356 ^ (blend | hashCode) ^ (Integer.reverseBytes(this.seed) ^ mix);
            int current = this.seed;
            // The product wraps, so the comparison with mix can go either way for large seeds.
            if ((key + current) * 107 <= mix) {
                key *= mix;
                state ^= (key << (current & 0x1f)) + (key + state);
            } else {
                mix += (hashCode + state) * 209 ^ key >>> (current & 0x1f);
            }
            // Tag is ((state rotated by 3) ^ key ^ mix), printed as 1 to 8 unsigned hex digits.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 3) ^ key ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps up to 32 bytes to the same number of bytes, with tweak XORed into the seed; state, mix
     * and acc carry across bytes, and each output is a low byte of their mix.
     */
    public byte[] encodeBytes(byte[] data, int tweak) {
        int mix = tweak ^ seed;
        int reversed = Integer.reverse(mix);
        int state = 260422050;
        int acc = reversed ^ 0xf85b9a2;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte value = data[idx];
            // Evaluated as ((acc - seed) ^ mix ^ acc).
            state += acc - seed ^ (mix ^ acc);
            // bitCount returns 0 to 32, so XORing it into state disturbs at most state's low six
            // bits.
            int blend = Integer.bitCount(state + state - (acc + mix) * 927) ^ state;
            mix -= state + blend;
            for (int round = 0; round < 3; round++) {
                state ^= state * blend + (seed + state) * 671;
            }
            acc = blend - (seed + blend - (value + state));
            result[idx] = (byte) (Integer.rotateLeft(state, 8) - acc ^ mix);
        }
        return result;
    }

    /**
     * Searches up to 32 ints for a position whose mixed value equals target; target also seeds
     * mix, so the same array can match at different positions for different targets. Null, empty
     * or unmatched input returns -1.
     */
    public int findIndex(int[] values, int target) {
        int mix = this.seed ^ target;
        int reversedBytes = Integer.reverseBytes(mix);
        int state = 260422058;
        int acc = reversedBytes ^ 0xf85b9aa;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        // the last position whose mixed value equals the target wins
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int blend = state - acc * state;
            acc -= (acc >>> (blend & 0x1f)) + Integer.rotateRight(mix, value & 0x1f);
            state = blend + mix * mix;
            Integer.bitCount(state);
            for (int round = 0; round < 2; round++) {
                acc += this.seed ^ mix;
            }
            int key = this.seed;
            int left;
            int right;
            // The first branch runs only when mix and seed differ in exactly the bits of 10,
            // binary 1010.
            if ((mix ^ key) == 10) {
                acc += Integer.reverseBytes(state) ^ acc;
                left = value + state;
                right = Integer.rotateLeft(acc, state & 0x1f);
            } else {
                left = (mix | key) ^ mix & 0x17c;
                right = acc * acc;
            }
            int combined = mix ^ left + right;
            mix = combined ^ combined + state + (Integer.highestOneBit(this.seed) ^ combined);
            // The comparison uses ((state rotated by 6) + acc) ^ mix, not the raw element, against
            // target.
            if ((Integer.rotateLeft(state, 6) + acc ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Folds a matrix into one long like hashMatrix, with up to 16 rows and 16 columns per row, but
     * reads each row right to left; null rows are skipped.
     */
    public long hashMatrixReversed(int[][] rows) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int state = 260421930;
        int mix = bitCount ^ 0xf85b92a;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            int[] row = rows[rowIndex];
            if (row != null) {
                int columns = Math.min(row.length, 16);
                for (int column = 0; column < columns; column++) {
                    // columns - 1 - column reads the first 16 entries backwards, e.g. a row of 20
                    // is read from index 15 down to 0.
                    int value = rows[rowIndex][columns - 1 - column];
                    int spread;
                    if (Integer.rotateRight(state, key & 0x1f) < state) {
                        // state - state ^ x groups as 0 ^ x, so state loses (lowest set bit of
                        // seed) ^ mix.
                        state -= state - state ^ (Integer.lowestOneBit(this.seed) ^ mix);
                        spread = key * key;
                    } else {
                        spread = Integer.rotateLeft(state, state & 0x1f);
                    }
                    int sum = state + spread;
                    int blend = sum + (Integer.highestOneBit(sum) ^ key ^ ((mix | sum) ^ mix & 0xf0));
                    int current = this.seed;
                    mix = mix - (blend - current - (Integer.highestOneBit(current) ^ blend)) + (blend << (blend & 0x1f));
                    key += Integer.rotateRight(blend, this.seed & 0x1f);
                    int selector = value + mix & 3;
                    int delta;
                    if (selector != 0) {
                        if (selector != 1) {
                            mix *= key;
                        } else {
                            // key ^ key is 0, so delta is seed + blend.
                            delta = this.seed + blend ^ (key ^ key);
                            blend += delta;
                        }
                    } else {
                        delta = mix ^ key;
                        blend += delta;
                    }
                    state = blend + (Integer.rotateLeft(blend, this.seed & 0x1f) + (blend ^ key));
                }
            }
        }
        // High half ((state rotated by 3) ^ key ^ mix), low half state as unsigned bits.
        return (long) (Integer.rotateLeft(state, 3) ^ key ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs into one long, reading the capped prefix from last to first; each long
     * is folded to an int by XORing its halves before mixing.
     */
    public long foldLongsReversed(long[] values) {
        int key = this.seed;
        int reversedBytes = Integer.reverseBytes(key);
        int state = 260421835;
        int mix = reversedBytes ^ 0xf85b8cb;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            long value = values[count - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            int[] terms = new int[3];
            // mix ^ mix is 0, so blend = state >>> (state & 0x1f).
            int blend = mix ^ mix ^ state >>> (state & 0x1f);
            terms[0] = key + key;
            terms[1] = blend * state;
            int last = terms[2] = blend - key;
            for (int term = 0; term < 3; term++) {
                // (state & 0x2e6) ^ state is state with the 0x2e6 bits cleared; the three terms
                // were fixed before the loop.
                state -= terms[term] * blend - (state & 0x2e6 ^ (state | state));
            }
            key ^= last + (blend - folded);
            state += (blend + state) * 17 ^ state + key;
            mix = blend + state * key;
        }
        // High half ((state rotated by 17) + mix) ^ key, low half state as unsigned bits.
        return (long) (Integer.rotateLeft(state, 17) + mix ^ key) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Rescales up to 32 doubles by an integer factor from 1 to 128 divided by |mix| + 1, the same
     * form as scaleDoubles, with state, mix and key carried across elements.
     */
    public double[] normalizeDoubles(double[] values) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int state = 260421843;
        int mix = bitCount ^ 0xf85b8d3;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int shift = mix & 0x1f;
            int blend = key + (mix + state ^ Integer.rotateRight(state, shift));
            // The selector uses the reversed seed and mix rather than the value; selectors 2 and 3
            // share the rotate branch.
            int selector = (Integer.reverse(this.seed) ^ mix) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    mix += Integer.rotateLeft(blend, bits & 0x1f);
                } else {
                    state = state * state + (blend >>> shift);
                }
            } else {
                mix = mix - blend ^ (bits + state) * 807;
            }
            int carry = blend - ((state << (this.seed & 0x1f)) + (state + mix));
            key = carry + Integer.rotateRight(mix, carry & 0x1f);
            state += Integer.rotateRight(key, state & 0x1f) ^ key >>> (key & 0x1f);
            result[idx] = values[idx] * (((Integer.rotateLeft(state, 18) + mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Mixes one int through two setup passes, two conditional rounds and a final weighted fold.
     */
    public int hashIntRounds(int input) {
        int mixed = this.seed ^ input;
        int reversed = Integer.reverse(mixed);
        int state = 260422412;
        int acc = reversed ^ 0xf85bb0c;
        int pass = 0;
        int rounds;
        // rounds is set to 2 on every trip, including the one that exits after two passes, so the
        // loop below always starts with 2 rounds.
        while (true) {
            rounds = 2;
            if (pass >= 2) {
                break;
            }
            int key = this.seed;
            acc = acc ^ Integer.highestOneBit(key) ^ mixed << (key & 0x1f);
            pass++;
        }
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Each round either advances mixed using acc or rotates state by next, which is 1 and
            // then 0.
            if (Integer.rotateRight(state, mixed & 0x1f) <= mixed) {
                mixed += Integer.rotateRight(acc, state & 0x1f) - (Integer.reverseBytes(mixed) ^ state);
            } else {
                state += Integer.rotateRight(state, next & 0x1f);
            }
            rounds = next;
        }
        int key = this.seed;
        int blend = state + (mixed >>> (key & 0x1f));
        int carry = (input + blend) * 535 ^ blend;
        int folded = acc ^ key * carry;
        // Result is ((carry - term) rotated left 9) ^ mixed ^ folded.
        return Integer.rotateLeft(carry - ((carry + mixed) * 655 ^ ((carry | folded) ^ carry & 0x10b)), 9) ^ mixed ^ folded;
    }

    /**
     * Counts up to 32 trimmed keys, each with an appended 0 to 31 hex tag, in first-seen order;
     * null keys count as "" and hash as 0.
     */
    public Map<String, Integer> tallyKeys(String[] keys) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int state = 260422161;
        int mix = bitCount ^ 0xf85ba11;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String text = keys[idx];
            int hash;
            if (text == null) {
                hash = 0;
            } else {
                hash = text.hashCode();
            }
            state += state - this.seed + key * state;
            int rounds = 2;
            do {
                key = (state ^ state) - (Integer.reverseBytes(mix) ^ mix) + (Integer.highestOneBit(state) ^ mix);
            } while (--rounds > 0);
            int blend = key - hash;
            Integer.bitCount(this.seed);
            Integer.reverseBytes(hash);
            // key does not change in this loop, so blend loses seed ^ key three times.
            for (int round = 0; round < 3; round++) {
                blend -= this.seed ^ key;
            }
            mix = ((blend | state) ^ blend & 0x3c6) + blend;
            String raw = keys[idx];
            // As in the other counters, a trimmed key and its tag are joined without a separator,
            // so different inputs can land on the same string.
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 18) ^ key ^ mix) & 0x1f);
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
     * Counts up to 32 trimmed keys with an appended 0 to 31 hex tag, in first-seen order; the
     * branch is chosen from mix, and the key's hash enters only through carry, spread and key.
     */
    public Map<String, Integer> countHexKeys(String[] keys) {
        int key = this.seed;
        int reversedBytes = Integer.reverseBytes(key);
        int state = 260422545;
        int mix = reversedBytes ^ 0xf85bb91;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String text = keys[idx];
            int hash;
            if (text == null) {
                hash = 0;
            } else {
                hash = text.hashCode();
            }
            int blend = key ^ (state ^ state);
            int carry = state - (state + state) * 913;
            int spread = mix + (mix + 1) * 649;
            int selector = Integer.rotateLeft(spread, spread & 0x1f) & 3;
            // total starts at 1 for each key and is raised only when the tagged key is already in
            // the map.
            int total = 1;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            carry += (Integer.bitCount(this.seed) ^ spread) - Integer.rotateRight(spread, hash & 0x1f);
                        } else {
                            spread = spread + blend + (this.seed + blend);
                        }
                    } else {
                        spread ^= (carry + spread) * 919 + (carry - blend);
                    }
                } else {
                    carry = blend >> (hash & 0x1f);
                }
            } else {
                blend = this.seed * blend - (blend ^ carry);
            }
            state = carry - (Integer.rotateLeft(spread, spread & 0x1f) ^ carry - spread);
            int folded = (this.seed + state) * 215 + (spread ^ Integer.bitCount(spread));
            key = blend + ((blend + hash) * 541 - Integer.rotateRight(state, hash & 0x1f));
            mix = folded - (key ^ hash ^ (hash ^ state));
            String raw = keys[idx];
            // Subtraction binds before ^: the tag is ((state rotated by 12) - mix) ^ key masked to
            // 0..31.
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 12) - mix ^ key) & 0x1f);
            Integer previous = counts.get(tagged);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Copies a string map into a new LinkedHashMap with keys renamed to prefix + key + an unsigned
     * hex tag; the tag comes only from running state, not from the key's hash, so it depends on an
     * entry's position and the seed.
     */
    public Map<String, String> rekeyEntries(Map<String, String> source, String prefix) {
        int key = this.seed;
        int reversedBytes = Integer.reverseBytes(key);
        int state = 260422282;
        int mix = reversedBytes ^ 0xf85ba8a;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int current = this.seed;
            int blend = key - ((key ^ state) - (key + current) * 153);
            state -= (blend | current) ^ blend & 0xc8;
            key = blend - ((blend | blend) ^ blend & 0x9e ^ mix - state);
            Integer.lowestOneBit(key);
            for (int round = 0; round < 4; round++) {
                state = Integer.rotateLeft(key, mix & 0x1f) ^ ((key | mix) ^ key & 0x1de);
            }
            // Three rounds; mix drops by (2 * state) * 145 each time, and key absorbs the new mix.
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix -= (state + state) * 145;
                key ^= this.seed ^ mix ^ mix + state;
                rounds = next;
            }
            // Tag is ((state rotated by 1) - mix) ^ key as unsigned hex.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 1) - mix ^ key), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Combines two ints into a long: a gcd of two positive operands built from |first| and
     * |second|, XORed with a carry and folded term mixed from the seed.
     */
    public long hashPair(int first, int second) {
        int mixed = first ^ second ^ this.seed;
        int reversed = Integer.reverse(mixed);
        int state = 260422289;
        int acc = reversed ^ 0xf85ba91;
        // acc - first wraps for extreme values, which can change which branch runs.
        if (acc - first <= 15) {
            int blend = acc - (mixed * 260422289 - (260422289 >> (this.seed & 0x1f)));
            acc = blend - (mixed * blend - (260422289 + blend) * 963);
        } else {
            state = 260422289 - (mixed + 260422289);
        }
        int blend = state ^ ((acc | acc) ^ acc & 0x28d);
        int carry = mixed ^ blend - first;
        for (int round = 0; round < 2; round++) {
            int key = this.seed;
            carry -= ((blend | key) ^ blend & 0x231) + ((key | acc) ^ acc & 0x1f4);
            blend ^= carry + round;
        }
        int folded = blend ^ (acc + blend ^ Integer.rotateRight(blend, this.seed & 0x1f));
        // Both operands are at least 1; e.g. first 0 and second 0 with masked bytes 3 and 5 give
        // (4, 6), (6, 4), (4, 2), (2, 0), so the gcd part is 2.
        long dividend = Math.abs((long) first) + (carry & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (folded & 0xff) + 1L;
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                return previous ^ (carry ^ Integer.rotateLeft(folded, 25) + acc);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Produces a list of min(64, max(0, count)) longs; count also feeds the starting state and the
     * positions, so lists for different counts are computed from different inputs.
     */
    public List<Long> generateLongs(int count) {
        int mixed = seed ^ count;
        int state = 0xf85ba3c ^ Integer.reverseBytes(mixed);
        List<Long> result = new ArrayList<>();
        // The clamp makes a negative count return an empty list and caps a large one, e.g. -5
        // gives 0 elements and 100 gives 64.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // pos runs from limit - 1 down to 0, e.g. 2, 1, 0 for three elements.
            int pos = limit - 1 - idx;
            state = (state + pos) * 931;
            int blend = Integer.rotateRight(state, mixed & 0x1f) - (mixed + state);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                blend -= mixed + pos + ((blend | pos) ^ blend & 0x31f);
                state ^= state ^ blend ^ Integer.rotateRight(state, blend & 0x1f);
                rounds = next;
            }
            int carry = mixed - Integer.rotateRight(state, seed & 0x1f);
            mixed = carry ^ seed * carry - (carry + state) * 417;
            // The low half is blend without sign extension and the high half is ((blend rotated by
            // 11) - state) ^ mixed.
            result.add(blend & 0xffffffffL ^ (long) (Integer.rotateLeft(blend, 11) - state ^ mixed) << 32);
        }
        return result;
    }

    /**
     * Maps up to 32 ints to the same number of mixed ints, carrying state, mix and key across
     * elements.
     */
    public int[] mapInts(int[] values) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int state = 260421952;
        int mix = bitCount ^ 0xf85b940;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            mix += state << (mix & 0x1f);
            Integer.reverse(value);
            // state and key don't change in this loop, so mix grows by three times the same
            // rotation of state.
            for (int round = 0; round < 3; round++) {
                mix += Integer.rotateRight(state, key & 0x1f);
            }
            // In the single round next is 0, so the test is 0 < key: a positive key resets state
            // from key, otherwise mix is rotated by 0, leaving its value.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (mix * next < key) {
                    state = Integer.rotateLeft(key, key & 0x1f);
                } else {
                    mix = Integer.rotateRight(mix, next & 0x1f);
                }
                rounds = next;
            }
            int blend = state + value * state;
            int carry = blend - (Integer.reverse(blend) ^ mix);
            // key - (mix + key) is -mix with wrapping, so key becomes -mix.
            key -= mix + key;
            state = carry ^ Integer.rotateRight(key, this.seed & 0x1f);
            result[idx] = Integer.rotateLeft(state, 17) + mix ^ key;
        }
        return result;
    }

    /**
     * Maps up to 32 ints to the same number of mixed ints through a four-round conditional loop,
     * with state, mix and key carried across elements.
     */
    public int[] scrambleInts(int[] values) {
        int key = this.seed;
        int reversedBytes = Integer.reverseBytes(key);
        int state = 260422470;
        int mix = reversedBytes ^ 0xf85bb46;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            int current = this.seed;
            // (mix | mix) ^ (mix & 0x28e) is mix with the 0x28e bits cleared, and state ^ state is
            // 0, so state becomes (state + that) XOR (mix + seed) * 835.
            state = state + (((mix | mix) ^ mix & 0x28e) + (state ^ state)) ^ (mix + current) * 835;
            mix += Integer.reverseBytes(current) ^ state;
            // Four rounds with next 3, 2, 1, 0; mix is not changed in the loop, so every round
            // uses the same shift.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int shift = mix & 0x1f;
                if (Integer.rotateLeft(state, shift) > next) {
                    key ^= Integer.rotateRight(state, shift) - (mix >> (key & 0x1f));
                } else {
                    state += Integer.rotateLeft(key, shift) - mix * next;
                }
                rounds = next;
            }
            if ((Integer.reverseBytes(this.seed) ^ state) > mix) {
                mix += key + mix + (mix + mix) * 691;
            } else {
                int merged = key | state;
                key += merged ^ state & 0x8c ^ (key & 0x24c ^ merged);
            }
            result[idx] = Integer.rotateLeft(state, 3) - mix ^ key;
        }
        return result;
    }

    /**
     * Mixes one int through four rounds that fold shifted copies of mixed into acc, then combines
     * the result with fixed constants.
     */
    public int mixIntRare(int input) {
        int mixed = seed ^ input;
        int acc = Integer.reverseBytes(Integer.bitCount(mixed) ^ 0xf85bb35) ^ mixed;
        int rounds = 4;
        // Each of the four rounds, numbered 4, 3, 2, 1, XORs a shifted mixed into acc before
        // advancing mixed by the constant rotated right by the round number.
        do {
            acc ^= mixed >>> (mixed & 0x1f) ^ (Integer.highestOneBit(input) ^ 0xf85bb35);
            mixed += Integer.rotateRight(260422453, rounds & 0x1f);
        } while (--rounds > 0);
        int blend = seed ^ 0xf85bb35 ^ mixed;
        // & and + bind before ^, so the result is (blend & 0x30d) ^ (blend | constant) ^ (rotated
        // constant + acc).
        return blend & 0x30d ^ (blend | 0xf85bb35) ^ Integer.rotateLeft(260422453, 14) + acc;
    }

    /**
     * Folds one int through a branch on a product test, four rounds over folded, and a final XOR
     * with carry.
     */
    public int foldInt(int input) {
        int mixed = this.seed ^ input;
        int base = Integer.reverseBytes(mixed) ^ 0xf85bb6e;
        int blend = base ^ mixed - this.seed - Integer.rotateLeft(base, input & 0x1f);
        int acc;
        if (mixed * 260422510 != blend) {
            int rotated = Integer.rotateRight(260422510, 14);
            acc = rotated - ((Integer.bitCount(input) ^ mixed) - (rotated >>> (rotated & 0x1f)));
        } else {
            acc = blend + Integer.rotateLeft(mixed, blend & 0x1f);
        }
        int combined = mixed ^ input;
        int key = this.seed;
        int folded = acc ^ ((combined + key) * 227 ^ acc << (key & 0x1f));
        int carry = combined ^ (key + 260422510) * 119 - (input + combined) * 835;
        // carry is fixed during these rounds, so each round adds the same term to a changing
        // folded.
        for (int round = 0; round < 4; round++) {
            folded = folded - (Integer.lowestOneBit(260422510) ^ folded) + (Integer.lowestOneBit(carry) ^ 0xf85bb6e);
        }
        // Result is carry ^ (constant rotated by 28) ^ folded.
        return carry ^ Integer.rotateLeft(260422510, 28) ^ folded;
    }

    /**
     * Mixes two ints with the seed through three rounds and a final rotated fold; first also sets
     * the shift amounts.
     */
    public int mixIntPair(int first, int second) {
        int mixed = second ^ first ^ this.seed;
        int bitCount = Integer.bitCount(mixed);
        int state = 260422230;
        int acc = bitCount ^ 0xf85ba56;
        int blend = acc + ((260422230 + first) * 527 ^ (this.seed ^ acc));
        int rounds = 3;
        int key;
        // key is set to seed in every round, so after the loop it holds seed; blend is fixed, so
        // the three XORs leave mixed XORed with 2 * blend once.
        do {
            int combined = mixed ^ blend;
            key = this.seed;
            state ^= combined + mixed * key;
            mixed ^= blend + blend;
        } while (--rounds > 0);
        int shift = first & 0x1f;
        int spread = blend ^ (state >>> shift) - (state + state);
        int carry = state - Integer.rotateLeft(spread, shift);
        // The rotation by 29 applies before subtracting spread, and the result is then XORed with
        // mixed ^ blend ^ key.
        return Integer.rotateLeft(carry - (carry + carry + (first + spread) * 189), 29) - spread ^ (mixed ^ (blend ^ key));
    }

    /**
     * Hashes up to 64 characters of text, with tweak XORed into the seed, reading them backwards;
     * null text hashes like the empty string.
     */
    public int hashStringReversed(String text, int tweak) {
        int mix = tweak ^ seed;
        int reversed = Integer.reverse(mix);
        int state = 260422101;
        int acc = reversed ^ 0xf85b9d5;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        for (int idx = 0; idx < count; idx++) {
            // Reads the first 64 characters from the 64th back to the first.
            char ch = text.charAt(count - 1 - idx);
            int pass = 0;
            int rounds;
            // rounds is set to 4 on every trip, including the exit after four passes, so the
            // do-while below always starts at 4.
            while (true) {
                rounds = 4;
                if (pass >= 4) {
                    break;
                }
                state -= state + state ^ (state + mix) * 869;
                acc ^= state + mix;
                pass++;
            }
            acc -= state >>> (acc & 0x1f);
            int blend = mix ^ acc * state;
            // Runs four times with rounds 4, 3, 2, 1, and the test multiplies the round number
            // into state.
            do {
                if (state * rounds == blend) {
                    state = acc >> (state & 0x1f) ^ (seed + acc) * 461 ^ state;
                } else {
                    state += (Integer.reverseBytes(blend) ^ blend) - (acc + acc);
                }
            } while (--rounds > 0);
            mix = (state + state) * 217 ^ (state ^ acc) ^ blend + ((seed + acc) * 989 + ch * acc);
            state -= (state + mix) * 477;
        }
        return Integer.rotateLeft(state, 19) - acc ^ mix;
    }

    /**
     * Copies a string map into a new LinkedHashMap with keys renamed to prefix + key + an unsigned
     * hex tag built from each key's hash and the running state; values become strings.
     */
    public Map<String, String> prefixEntries(Map<String, String> source, String prefix) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int state = 260421769;
        int mix = bitCount ^ 0xf85b889;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int current = this.seed;
            int sum = state + current;
            int blend = key - (mix * sum + (hashCode + mix) * 699);
            state = sum + ((blend | current) ^ blend & 0x2f9);
            key = blend - (Integer.reverseBytes(mix) ^ state);
            int shift = state & 0x1f;
            mix -= (mix >>> (key & 0x1f)) + (key << shift);
            // shift was taken from state before the loop and state doesn't change inside it, so
            // both rounds subtract the same state >>> shift from key.
            for (int round = 0; round < 2; round++) {
                int carry = key - (state >>> shift);
                key = carry ^ carry + state + ((state | mix) ^ state & 0x53);
            }
            // Tag is ((state rotated by 17) + mix) ^ key as unsigned hex.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 17) + mix ^ key), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Rescales up to 32 doubles by an integer factor from 1 to 128 divided by |mix| + 1; key, mix
     * and state are computed without the values, so each position's factor depends only on the
     * seed and the index.
     */
    public double[] mapDoubles(double[] values) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int state = 260422353;
        int mix = bitCount ^ 0xf85bad1;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; idx < count; idx++) {
            Double.doubleToLongBits(values[idx]);
            key += mix >>> (mix & 0x1f);
            int current = this.seed;
            int blend = (state * key ^ state + current) + current + (mix - current);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                blend -= (key + mix) * 227;
                mix ^= blend * next - (blend ^ blend);
                rounds = next;
            }
            // Squaring wraps, and XORing it in makes mix depend on the blend of this element.
            mix ^= blend * blend;
            state = Integer.rotateRight(key, this.seed & 0x1f);
            result[idx] = values[idx] * (((Integer.rotateLeft(state, 8) + mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Mixes one int through a branch on acc, a rotation of carry by the seed's low five bits, and
     * a combination of shifted, state and carry.
     */
    public int twistInt(int input) {
        int mixed = this.seed ^ input;
        int bitCount = Integer.bitCount(mixed);
        int state = 260422563;
        int acc = bitCount ^ 0xf85bba3;
        int blend = mixed + ((mixed ^ input) + (mixed << (acc & 0x1f)));
        int shifted = blend >>> (blend & 0x1f);
        int carry;
        if (acc << 3 > acc) {
            state = 260422563 - ((shifted ^ acc) + (Integer.reverse(this.seed) ^ 0xf85bba3));
            int key = this.seed;
            carry = (key + acc) * 87 ^ ((acc | key) ^ acc & 0x317) ^ acc;
        } else {
            carry = (260422563 >>> (input & 0x1f)) + 260422528;
        }
        Integer.reverseBytes(shifted);
        for (int round = 0; round < 2; round++) {
            shifted = Integer.rotateLeft(carry, this.seed & 0x1f);
        }
        // Evaluated as (shifted - x) ^ ((state rotated by 5) - carry * state), with x built from
        // shifted and state.
        return shifted - ((shifted | state) ^ shifted & 0x3bd ^ (state ^ shifted)) ^ Integer.rotateLeft(state, 5) - carry * state;
    }

    /**
     * Counts up to 32 trimmed keys with an appended 0 to 31 hex tag, in first-seen order; the
     * key's hash enters through carry as a shift amount.
     */
    public Map<String, Integer> tallyKeysAlt(String[] keys) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int state = 260422384;
        int mix = bitCount ^ 0xf85baf0;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String text = keys[idx];
            int hash = text == null ? 0 : text.hashCode();
            // (key | key) is key, so blend reduces to key & 0x244.
            int blend = key ^ ((key | key) ^ key & 0x244);
            int carry = mix - ((state >> (hash & 0x1f)) + (mix ^ state));
            mix = carry ^ (carry << (state & 0x1f)) - (carry >>> 1);
            // blend ^ blend is 0, so state = (blend + 1) * mix with wrapping, e.g. blend 4 and mix
            // 3 give 15.
            state = blend * mix - (blend ^ blend) + mix;
            key = blend ^ (Integer.bitCount(state) ^ blend ^ mix - state);
            String raw = keys[idx];
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 10) - mix ^ key) & 0x1f);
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
     * Maps each of the first 64 characters of text to one character from space through underscore,
     * so the output length is min(length, 64) and null text gives "". Each output character
     * depends on its input character and on all earlier ones through key and state.
     */
    public String toPrintable(String text) {
        int key = this.seed;
        int state = 0xf85b8c1 ^ Integer.reverse(key);
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = text.charAt(idx);
            int rounds = 2;
            int rotated;
            do {
                rotated = Integer.rotateRight(state, key & 0x1f) - (state ^ rounds);
            } while (--rounds > 0);
            int diff = key - state;
            // diff - (diff - ch - r) simplifies to ch + r, so key becomes the character plus
            // rotated shifted right by diff's low five bits.
            key = diff - (diff - ch - (rotated >>> (diff & 0x1f)));
            // The arithmetic shift binds before ^, so state loses (highest set bit of key) ^
            // rotated ^ (state >> (key & 0x1f)).
            state -= Integer.highestOneBit(key) ^ rotated ^ state >> (key & 0x1f);
            // map into the 64 printable characters starting at a space
            builder.append((char) (((Integer.rotateLeft(rotated, 17) ^ key ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }
}
