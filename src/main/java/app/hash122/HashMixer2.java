/*
 * Deterministic mixing routines that each start from the public seed field and the argument
 * values. Each routine folds its input elements one by one into a few 32-bit accumulators using
 * wrapping int arithmetic, then returns a hash, a derived and sorted array, a string split into
 * chunks, a map of buckets or a scaled double array. No method writes a field, so any result
 * depends only on its arguments and seed, and assigning seed changes every later result. Inputs
 * are capped at 32 array elements, 64 characters, 16 by 16 matrix cells or 64 generated values,
 * and null is treated as empty.
 */
package app.hash122;

import hashing16.Hasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Mixing utility producing hash values and sorted, grouped or scaled derivations of its inputs.
 */
public final class HashMixer2 {
    /**
     * Public and mutable; each method reads it as starting state or mixing term, and no method
     * assigns it, so callers own any change.
     */
    public int seed = 974354;
    /**
     * Assigned once in the constructor and final afterwards.
     */
    public final long stamp;

    public HashMixer2() {
        stamp = 547135738L;
    }

    /**
     * Hash an array of longs into a single long.
     *
     * @param input array to hash (null is treated as empty)
     * @return deterministic hash value
     */
    public long hashLongs(long[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 547136418;
        int mix = bitCount ^ 0x209ca3a2;
        // Null gives length 0 and only the first 32 elements are folded, so elements past index 31
        // never affect the hash; for empty input the result comes from seed and the start
        // constants alone.
        int length = input == null ? 0 : Math.min(input.length, 32);

        for (int index = 0; index < length; index++) {
            long value = input[index];
            state ^= seed * state;
            // The fold value ^ value >>> 32 merges the high word into the low word before the cast
            // keeps 32 bits; e.g. 0x0000000100000001L folds to 0, the same as 0L.
            int step = state + acc + (int) (value ^ value >>> 32);
            mix ^= acc + mix ^ step * 377;
            acc += (acc >> (acc & 0x1f)) + step;
            // Two rounds per element; the byte-reversal test on mix chooses between multiplying
            // acc by state and scaling mix by 393 after adding the round number.
            for (int round = 0; round < 2; round++) {
                if ((Integer.reverseBytes(mix) ^ mix) > 20) {
                    acc ^= state * acc;
                } else {
                    mix = (mix + round) * 393;
                }
            }
        }

        // Shift binds tighter than ^ and & tighter than ^, so the int expression fills the high 32
        // bits and acc the low 32; masking acc with 0xffffffffL stops its sign extension, e.g. acc
        // = -1 gives only 0x00000000ffffffff instead of flipping every high bit.
        return (long) (Integer.rotateLeft(acc, 1) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scramble an integer bit pattern.
     *
     * @param input value to scramble
     * @return scrambled value
     */
    public int scrambleInt(int input) {
        // A new Hasher3 is built on each call and its mixInt output, base, is the only path by
        // which input reaches h1, h4 and h5.
        int base = new Hasher3().mixInt(input);
        int h1 = seed ^ base;
        int h2 = Integer.reverseBytes(h1) ^ 0x209ca2c3;
        Integer.rotateLeft(547136195, h2 & 0x1f);

        // Four fixed rounds subtract h2 ^ h1 from h2, so h1 keeps feeding h2 on every round.
        for (int index = 0; index < 4; index++) {
            h2 -= h2 ^ h1;
        }

        int h3 = h2 - (Integer.highestOneBit(h2) ^ 0x209ca2c3);
        int h4 = h1 + (h3 - seed);
        int h5 = 547136195 + ((h4 + base) * 299 + (h3 + base));

        for (int index = 0; index < 4; index++) {
            // The equality (h3 + index) * 529 == h4 selects the first branch only for that exact
            // product; otherwise sum * 455 - sum removes sum * 454 from h5 in each round.
            if ((h3 + index) * 529 == h4) {
                h5 -= h4 - base - (Integer.reverse(h5) ^ h3);
            } else {
                int sum = h5 + h3;
                h5 -= sum * 455 - sum;
            }
        }

        // Subtraction binds tighter than ^, so the result is (rotateLeft(h5, 17) - h3) xored with
        // h4.
        return Integer.rotateLeft(h5, 17) - h3 ^ h4;
    }

    /**
     * Fold the longs down into a 64-bit accumulator.
     *
     * @param input array to fold
     * @return folded hash
     */
    public long foldLongs(long[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 547135927;
        int mix = reverseBytes ^ 0x209ca1b7;

        // Same null handling and 32-element cap as hashLongs.
        int length = input == null ? 0 : Math.min(input.length, 32);
        for (int index = 0; index < length; index++) {
            long value = input[index];
            int low = (int) (value ^ value >>> 32);
            // step is taken from mix and acc before acc is rotated by the element's low bits, so
            // each element's rounds also carry the previous element's state.
            int step = (mix + acc) * 535 ^ acc >>> (acc & 0x1f) ^ mix;
            acc = Integer.rotateLeft(acc, low & 0x1f) + (state - acc);

            // The do-while runs for round 3, 2 and 1. Because & binds before ^, the test is ((acc
            // | state) ^ (acc & 0x114)) <= state, and it chooses between adding 2 * step and
            // multiplying acc by state.
            int round = 3;
            do {
                if (((acc | state) ^ acc & 0x114) <= state) {
                    acc += step + step;
                } else {
                    acc = acc * state ^ step - step;
                }
            } while (--round > 0);

            Integer.reverse(low);
            // low enters state here as well as acc, so two inputs that differ only in order give
            // different results.
            state -= ((acc | state) ^ acc & 0x25e) + (low + state) * 399;
            mix = state + state;
        }

        // The rotated mix term fills the high word and acc the masked low word, packed as in
        // hashLongs.
        return (long) (Integer.rotateLeft(acc, 29) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derive a value per element and return the derived values sorted.
     *
     * @param input values to derive from
     * @param descending sort largest first when true
     * @return new sorted array
     */
    public int[] sortInt(int[] input, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 547136652;
        int mix = reverseBytes ^ 0x209ca48c;
        int length;
        if (input == null) {
            length = 0;
        } else {
            length = Math.min(input.length, 32);
        }

        // sorted gets one derived slot per capped element; it starts as all zeros and every slot
        // is overwritten before the sort runs.
        int[] sorted = new int[length];
        for (int index = 0; index < length; index++) {
            // Multiplication wraps: state 2 and input 0x40000000 give 2 + 0x80000000, which is the
            // negative int -2147483646.
            int value = state + input[index] * state;

            int round = 3;
            do {
                int shift = acc & 0x1f;
                // mix >>> shift equals mix only when shift is 0 or mix is 0, because an unsigned
                // shift by 1..31 changes any non-zero value; that case adds bits of acc to value
                // instead of mixing value into mix.
                if (mix >>> shift != mix) {
                    mix += (mix + value) * 121 - (value + acc);
                } else {
                    value += (Integer.bitCount(mix) ^ acc) + Integer.rotateLeft(acc, shift);
                }
            } while (--round > 0);

            // The three updates that follow feed one another in order: state from mix, the new mix
            // from acc, then acc from both. The slot value is read from all three afterwards.
            state = Integer.rotateRight(mix, seed & 0x1f);
            mix = Integer.rotateLeft(acc, (seed ^ acc) & 0x1f);
            acc = mix - state ^ mix * state;
            sorted[index] = Integer.rotateLeft(acc, 23) + mix ^ state;
        }

        // Selection sort over the derived values. Each pass scans the rest of the array for the
        // smallest value, or the largest when descending, and swaps it into position iIdx. Because
        // the comparisons are strict, the first of several equal values is the one picked. With at
        // most 32 slots the quadratic cost stays small.
        int iIdx = 0;
        while (iIdx < sorted.length) {
            int jIdx = iIdx + 1;
            int min = iIdx;
            int k = jIdx;
            while (k < sorted.length) {
                // remove holds only the ascending comparison; the descending comparison is checked
                // in the same if, so min tracks the extreme value in whichever direction was
                // requested.
                boolean remove = (!descending) && (sorted[k] < sorted[min]);
                if (remove || (descending && sorted[k] > sorted[min])) {
                    min = k;
                }
                k++;
            }
            // When no better value was found, min equals iIdx and the swap writes the value back
            // onto itself.
            int temp = sorted[iIdx];
            sorted[iIdx] = sorted[min];
            sorted[min] = temp;
            iIdx = jIdx;
        }

        return sorted;
    }

    /**
     * Count string occurrences using a deterministic hash key.
     *
     * @param values strings to count
     * @return map of hashed key to count (insertion ordered)
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x209ca46e;
        // Null yields an empty map, and strings past index 31 are not counted.
        int length = values == null ? 0 : Math.min(values.length, 32);

        // Insertion order is kept, so keys appear in the order of their first occurrence.
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < length; index++) {
            String value = values[index];
            if (value != null) {
                value.hashCode();
            }

            // None of step, state or mix reads the string, so the hex suffix depends only on seed
            // and the element's position; a null element still advances state.
            int step = state + (0x209ca46e ^ state) ^ Integer.rotateRight(mix, seed & 0x1f) + Integer.rotateLeft(547136622, 14);
            state = step - ((mix << (seed & 0x1f)) - (547136622 - seed));

            for (int round = 0; round < 2; round++) {
                // (state | state) is just state, so the test compares state ^ (state & 0x59) with
                // mix.
                if (((state | state) ^ state & 0x59) > mix) {
                    state += state * mix;
                } else {
                    state = 547136622 - seed - (state + mix);
                }
            }

            String raw = values[index];
            // Null becomes the empty text and the rest is trimmed. The suffix is the hex form of a
            // value from 0 to 31, so it has one or two lowercase digits; " a" and "a" share a key
            // when their suffixes agree.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(547136622, 17) - mix ^ state) & 0x1f);

            // A missing key gives null, so its count starts at 1; putting a new count under an
            // existing key keeps that key's original position.
            Integer count = map.get(key);
            map.put(key, count == null ? 1 : count + 1);
        }

        return map;
    }

    /**
     * Produce a mixed variant of the input integer.
     *
     * @param input value to diffuse
     * @return diffused integer
     */
    public int mixValue(int input) {
        int h1 = seed ^ input;
        int h2 = Integer.bitCount(h1) ^ 0x209ca337;
        // & binds before ^, so the subtracted term is ((h2 | h1) ^ (h2 & 0x24e)) plus h1 rotated
        // by the input's low five bits.
        int h3 = h1 - (((h2 | h1) ^ h2 & 0x24e) + Integer.rotateLeft(h1, input & 0x1f));
        int h4 = (h3 ^ h2) - 466068026 ^ 0x209ca337;
        int h5 = h2 ^ h4 * h3;
        // Multiplication comes before & 3, so branch is 0 to 3. Values 0 and 1 have their own
        // cases, and 2 and 3 both take default, which shifts h5 left by the seed's low five bits.
        int branch = (h3 + seed) * 937 & 3;

        switch (branch) {
            case 0:
                h3 ^= seed * h4 ^ h3 + h5;
                break;
            case 1:
                h4 = (h4 | h3) ^ h3 & 0x14e ^ h3 - h5;
                break;
            default:
                h4 -= h5 << (seed & 0x1f);
        }

        int h6 = h3 * h5;
        int h7 = Integer.rotateLeft(h5, h3 & 0x1f) ^ h6;
        // Operators apply as + and - before ^, so the result is (rotateLeft(h4, 9) + h7) xored
        // with (h3 - ((h7 + h4) * 61 ^ (h3 + h4) * 803)).
        return Integer.rotateLeft(h4, 9) + h7 ^ h3 - ((h7 + h4) * 61 ^ (h3 + h4) * 803);
    }

    /**
     * Scan the array and return the last index whose hash matches the target.
     *
     * @param input values to scan
     * @param target hashed value to match
     * @return last matching index, or -1 if none
     */
    public int findLastMatch(int[] input, int target) {
        // The target is mixed into h5 at the start, so both the per-element state and the final
        // comparison depend on it.
        int h5 = seed ^ target;
        int bitCount = Integer.bitCount(h5);
        int h7 = 547135813;
        int h6 = bitCount ^ 0x209ca145;

        int length;
        if (input == null) {
            length = 0;
        } else {
            length = Math.min(input.length, 32);
        }

        // Stays -1 when the input is null, empty or has no match.
        int result = -1;
        for (int index = 0; index < length; index++) {
            int h8 = input[index];
            // & binds before ^, so the added term is ((h7 | h8) ^ (h7 & 0x37)) minus h5 * h8.
            h6 += ((h7 | h8) ^ h7 & 0x37) - h5 * h8;

            int s = h6 & 0x1f;
            int mixed = (h7 ^ (h7 >> s) - (h7 + h8) * 627) - (Integer.rotateRight(h5, s) - (h5 + h8) * 669);

            // round starts at 1 and is post-decremented, so the body runs once with round 0.
            // rotateLeft by 0 returns mixed unchanged, so the else branch doubles mixed and then
            // adds seed ^ h5.
            int round = 1;
            while (round-- > 0) {
                if (mixed - h6 == 14) {
                    h5 += h6 - seed;
                } else {
                    mixed += Integer.rotateLeft(mixed, round & 0x1f) + (seed ^ h5);
                }
            }

            // h5 ^ h5 is zero, so h7 becomes mixed rotated right by the element's low five bits.
            h7 = Integer.rotateRight(mixed, h8 & 0x1f) + (h5 ^ h5);

            // Each match overwrites result, so the last matching index among the first 32 is
            // returned.
            if ((Integer.rotateLeft(h7, 19) - h6 ^ h5) == target) {
                result = index;
            }
        }

        return result;
    }

    /**
     * Combine two 32-bit ints using a mix of arithmetic and xor operations.
     *
     * @param int1 first value to combine
     * @param int2 second value to combine
     * @return combined value
     */
    public int combineInts(int int1, int int2) {
        // Both arguments and seed are xored together, so swapping int1 and int2 gives the same h4
        // and h3; only the later terms that use int1 alone tell the two apart.
        int h4 = int2 ^ int1 ^ this.seed;
        int h3 = Integer.reverseBytes(h4) ^ 0x209ca1e2;
        int h5 = 547135970;

        // Low five bits of int1, used for the left shift of h5 in the later steps.
        int shift = int1 & 0x1f;
        Integer.rotateRight(h5, shift);

        for (int iIdx = 0; iIdx < 4; iIdx++) {
            // Four rounds rotate h4 right by 2 and add h3 * h5, and h5 keeps its starting constant
            // throughout.
            h4 = Integer.rotateRight(h4, 2) + h3 * h5;
        }

        // Because & binds before ^, caseIndex is ((h3 | int1) ^ (h3 & 0x2ee)) & 3, so it is 0 to
        // 3. Values 0 and 2 leave h4 as it is, while 1 and 3 change it.
        int caseIndex = ((h3 | int1) ^ h3 & 0x2ee) & 3;
        switch (caseIndex) {
            case 0:
            case 2:
                break;
            case 1:
                h4 ^= h4 + int1;
                break;
            case 3:
                h4 = h4 * this.seed - Integer.rotateRight(h3, this.seed & 0x1f);
                break;
            default:
                h4 += (h4 ^ 0x209ca1e2) + (h5 << shift);
        }

        int h8 = h3 - h4 - int1;
        // h3 ^ h3 cancels and + binds tighter than ^, so the value returned is h4 ^
        // (rotateLeft(...) + h3).
        return h3 ^ h3 ^ h4 ^ Integer.rotateLeft(h8 - (h4 - this.seed ^ h4 + this.seed), 6) + h3;
    }

    /**
     * Split the reversed input string into chunks.
     *
     * @param input source string
     * @return ordered list of generated chunks
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h3 = 547136277;
        int h2 = reverseBytes ^ 0x209ca315;
        // Null becomes the empty string, which yields an empty list; only the first 64 characters
        // are considered.
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Characters are read from index limit - 1 down to 0. For "abc" the order is c, b, a,
            // so each chunk holds text in reverse order.
            char value = text.charAt(limit - 1 - i);
            state -= (Integer.bitCount(state) ^ h2) + (h3 - seed);
            h3 ^= Integer.reverse(value) ^ h3;
            h2 -= Integer.bitCount(h3) ^ state;

            // h4-- > 0 runs the body exactly once.
            int h4 = 1;
            while (h4-- > 0) {
                h2 ^= Integer.highestOneBit(value) ^ h3;
                state ^= h2 * state + ((state | h2) ^ state & 0x130);
            }

            current.append(value);

            // A chunk closes right after a character is appended whenever bit 1 of the mixed value
            // is zero, so no chunk is empty and joining the chunks gives the reversed prefix.
            if (((Integer.rotateLeft(h3, 16) + h2 ^ state) & 2) == 0) {
                result.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Characters left after the last close form a final chunk.
        if (current.length() > 0) {
            result.add(current.toString());
        }

        return result;
    }

    /**
     * Generate a list of longs derived from a seed count.
     *
     * @param seed number of values to generate (at most 64), also mixed into the state
     * @return list of generated longs
     */
    public List<Long> generateLongs(int seed) {
        // The parameter shadows the field, so the field is read as this.seed and the plain seed is
        // the requested count.
        int h1 = this.seed ^ seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 547135858;
        int h3 = reverseBytes ^ 0x209ca172;
        List<Long> result = new ArrayList<>();
        // Negative counts clamp to 0 and counts above 64 clamp to 64; e.g. -5 gives an empty list
        // and 100 gives 64 values.
        int limit = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < limit; i++) {
            int[] parts = new int[3];
            // The index i enters step, so each position gives a different value even though there
            // is no input array.
            int step = h3 - (h1 ^ i);
            parts[0] = Integer.lowestOneBit(step) ^ h2;
            parts[1] = (h2 + h2) * 435;
            parts[2] = h1 ^ h1;
            // Each part's lowest set bit, xored with h2, is subtracted from h1 in turn.
            for (int k = 0; k < 3; k++) {
                h1 -= Integer.lowestOneBit(parts[k]) ^ h2;
            }
            h1 ^= step + h1;
            h3 = step ^ step + i;
            h2 = h2 - (h2 - i) - h1 * i;
            // The rotated h2 term fills the high word and h2, masked so that its sign does not
            // spread, fills the low word.
            result.add(Long.valueOf((long) (Integer.rotateLeft(h2, 24) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL));
        }

        return result;
    }

    /**
     * Derive one byte per input byte from a running mix keyed by {@code key}.
     */
    public byte[] transformBytes(byte[] data, int key) {
        // key and seed are combined once; mix stays fixed for the whole loop.
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int state = 547136409;
        int acc = bitCount ^ 0x209ca399;

        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        // The output has the same length as the capped input, at most 32 bytes.
        byte[] output = new byte[length];
        for (int index = 0; index < length; index++) {
            byte current = data[index];
            int step = state ^ (mix + state) * 431;
            acc = acc - step * acc + (mix ^ mix);
            for (int round = 0; round < 4; round++) {
                // & binds before ^, so the test is ((seed | step) ^ (step & 0x277)) > acc; the
                // else branch replaces step itself, which changes the value used in later rounds.
                if (((seed | step) ^ step & 0x277) > acc) {
                    acc -= mix << (step & 0x1f);
                } else {
                    step = (acc | mix) ^ acc & 5;
                }
            }
            // current & 0x1f uses the byte after sign extension, so bytes -1 and 31 both rotate
            // acc by 31.
            state = step + Integer.rotateLeft(acc, current & 0x1f);
            // The cast keeps only the low 8 bits of the mixed int.
            output[index] = (byte) (Integer.rotateLeft(state, 27) + acc ^ mix);
        }

        return output;
    }

    /**
     * Derive a value per element and return them ordered by insertion sort.
     *
     * @param values values to derive from
     * @param descending sort largest first when true
     * @return new sorted array
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 547136622;
        int mix = reverseBytes ^ 0x209ca46e;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[length];

        for (int index = 0; index < length; index++) {
            int value = values[index];
            // step is drawn from mix and seed alone; the element value enters only in the
            // countdown loop below.
            int step = mix - ((mix | seed) ^ mix & 0x8d);
            mix = step - (step ^ acc) - (state >>> (seed & 0x1f));
            for (int round = 0; round < 3; round++) {
                state += (mix | state) ^ mix & 0x300 ^ mix + seed;
                acc -= Integer.rotateLeft(acc, seed & 0x1f);
            }
            acc -= state ^ acc;
            int countdown = 4;
            // countdown-- > 0 runs four times, with countdown 3, 2, 1 and 0 inside the body; the
            // test (mix ^ state) > countdown decides whether the value multiplies into mix.
            while (countdown-- > 0) {
                if ((mix ^ state) > countdown) {
                    mix -= mix * value;
                } else {
                    state ^= Integer.rotateRight(mix, countdown & 0x1f) ^ acc + acc;
                }
            }
            output[index] = Integer.rotateLeft(acc, 13) ^ state ^ mix;
        }

        // Insertion sort: key is lifted out and larger values (smaller when descending) shift one
        // slot right until dest + 1 is its place. Strict comparisons leave equal values in their
        // derived order.
        for (int cursor = 1; cursor < length; cursor++) {
            int key = output[cursor];
            int dest = cursor - 1;
            while (dest >= 0 && (descending ? output[dest] < key : output[dest] > key)) {
                output[dest + 1] = output[dest];
                dest--;
            }
            output[dest + 1] = key;
        }

        return output;
    }

    /**
     * The loop ends with h fixed at 16697, so the result varies with x only through s, which
     * carries g and o.
     */
    public int mixReverse(int x) {
        int r = x ^ seed;
        int o = Integer.reverse(r) ^ 0x209ca48f;
        int g = 547136655 * o;
        int h = r - g;

        for (int i = 0; i < 3; i++) {
            Integer.reverse(o);
            h = 16697;
        }

        int s = g - (o - seed);
        // + binds tighter than ^, so the rotated term plus s is xored into h.
        return h ^ Integer.rotateLeft(547136655 - h + (h - s - (seed + h)), 23) + s;
    }

    /**
     * Hashes an array of longs iterating the array in reverse order.
     *
     * @param values longs to hash
     * @return stable hash value
     */
    public long hashLongsReverse(long[] values) {
        int seed1 = seed;
        int bitCount = Integer.bitCount(seed1);
        int accC = 547136609;
        int accB = bitCount ^ 0x209ca461;

        // Null gives no rounds; the result then comes from seed and the start constants.
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < length; index++) {
            // values[length - 1 - index] walks the capped prefix backwards; with 40 elements it
            // reads indices 31 down to 0, and elements 32 to 39 are ignored.
            long candidate = values[length - 1 - index];

            // accE-- > 0 runs four rounds per element, each choosing between reshaping seed1 and
            // reshaping accB.
            int accE = 4;
            while (accE-- > 0) {
                if (accB - seed < accC) {
                    seed1 -= seed1 ^ accC ^ accC * seed1;
                } else {
                    accB -= accC * seed1 - ((accB | accC) ^ accB & 0xe0);
                }
            }

            accB = accC << (accB & 0x1f);
            seed1 = seed1 + ((accC + accB) * 909 ^ (accC ^ seed1)) - accB * accC;
            // The element enters only here, folded to 32 bits as in hashLongs, after the rounds
            // for this position have run.
            accC += Integer.highestOneBit(accB) ^ accB ^ (int) (candidate ^ candidate >>> 32);
        }

        // The rotated accC term fills the high word and accC the masked low word.
        return (long) (Integer.rotateLeft(accC, 15) - accB ^ seed1) << 32 ^ accC & 0xffffffffL;
    }

    /**
     * Derives one value per capped element using accA, accB and accC, then sorts the derived
     * values with an insertion sort; null gives an empty array.
     */
    public int[] insertionSortIntsMixed(int[] source, boolean descending) {
        int accA = seed;
        int reverseBytes = Integer.reverseBytes(accA);
        int accC = 547136169;
        int accB = reverseBytes ^ 0x209ca2a9;

        int length = source == null ? 0 : Math.min(source.length, 32);
        int[] output = new int[length];

        for (int idx = 0; idx < length; idx++) {
            int pivot = source[idx];
            // The old accB cancels, so accB becomes the lowest set bit of accA.
            accB ^= Integer.lowestOneBit(accA) ^ accB;
            int step;
            // When the test holds, the pivot multiplies into accA; otherwise it enters step
            // directly through accA ^ pivot.
            if ((Integer.lowestOneBit(accC) ^ accC) > accB) {
                accA ^= pivot * accC;
                step = accC - accC * accB;
            } else {
                step = accA ^ pivot;
            }

            accC = step + seed * step;
            accA = accC - accB - Integer.rotateRight(accC, accA & 0x1f);
            Integer.bitCount(accA);

            for (int round = 0; round < 4; round++) {
                // accB += accC - accB sets accB to accC in the first round, and the later rounds
                // leave it there.
                accB += accC - accB;
            }

            output[idx] = Integer.rotateLeft(accC, 20) + accB ^ accA;
        }

        // The same stable insertion sort as insertionSortInts, run over the derived values.
        for (int cursor = 1; cursor < length; cursor++) {
            int key = output[cursor];
            int dest = cursor - 1;
            while (dest >= 0 && (descending ? output[dest] < key : output[dest] > key)) {
                output[dest + 1] = output[dest];
                dest--;
            }
            output[dest + 1] = key;
        }

        return output;
    }

    /**
     * Combines left, right and seed into a single int through one of four branches chosen from the
     * rotated value and left.
     */
    public int mixAccumulate(int left, int right) {
        int mixed = right ^ left ^ seed;
        int acc = Integer.reverse(mixed) ^ 0x209ca4d3;

        // mixed does not change inside the loop, so three xors of the same term leave acc xored
        // with that term once.
        for (int round = 0; round < 3; round++) {
            acc ^= Integer.rotateLeft(mixed, 19) - (mixed >> (seed & 0x1f));
        }

        int rot = Integer.rotateLeft(547136723, mixed & 0x1f) + (mixed << (left & 0x1f));
        // & binds before ^, then & 3 keeps the value from 0 to 3; each value has its own case, and
        // each case changes one of rot, mixed or acc.
        int branch = ((rot | left) ^ rot & 0x194) & 3;

        switch (branch) {
            case 0:
                rot -= acc - acc ^ (mixed ^ left);
                break;
            case 1:
                mixed += acc - seed - ((seed | acc) ^ acc & 0x3c6);
                break;
            case 2:
                rot += mixed - seed ^ rot * left;
                break;
            case 3:
                acc -= rot * acc;
                break;
            default:
                acc += acc * acc + (mixed + rot);
        }

        int tail = mixed + ((acc | mixed) ^ acc & 0x22a);
        // The operators apply & and - before ^, so the result xors together (left | rot), rot &
        // 0x176, acc - tail, tail and rotateLeft(rot, 18) - acc.
        return (left | rot) ^ rot & 0x176 ^ acc - tail ^ tail ^ Integer.rotateLeft(rot, 18) - acc;
    }

    /**
     * Group values, read in reverse order, into eight hashed buckets.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int g0 = seed;
        int reverseBytes = Integer.reverseBytes(g0);
        int g2 = 547136257;
        int g1 = reverseBytes ^ 0x209ca301;

        int length = values == null ? 0 : Math.min(values.length, 32);
        // Linked order keeps bucket keys in the order each bucket is first filled, not in numeric
        // order.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int index = 0; index < length; index++) {
            // Reads the capped prefix from its last element back to its first.
            int value = values[length - 1 - index];

            // j-- > 0 runs four rounds per value.
            for (int j = 4; j-- > 0; ) {
                if (g0 * g1 > g2) {
                    g1 ^= g0 * value ^ ((g0 | g0) ^ g0 & 0xcb);
                } else {
                    g2 -= seed + g0;
                }
            }

            g0 = g2 ^ g2;
            g1 += Integer.lowestOneBit(g2) ^ g1;

            int shift = g0 & 0x1f;
            int rotated = g2 + ((g2 ^ g0) - Integer.rotateLeft(g2, shift));
            g2 = rotated ^ (rotated >>> shift ^ rotated - g0);

            // Masking with 0x7fffffff clears the sign so the remainder lies from 0 to 7; e.g. a
            // mixed value of -1 becomes 0x7fffffff, which lands in bucket 7 rather than -1.
            int bucket = ((Integer.rotateLeft(g2, 23) ^ g0 ^ g1) & 0x7fffffff) % 8;
            // A bucket's list is created the first time that bucket is hit, so only buckets that
            // were used appear.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // The stored entry is the value xored with g1, not the raw input.
            list.add(Integer.valueOf(value ^ g1));
        }

        return groups;
    }

    /**
     * Return the last index whose running hash equals the target, or -1.
     */
    public int findMatchIndex(int[] values, int target) {
        // Mixes the target into h1; each element then builds on the previous element's h1 and h3.
        int h1 = seed ^ target;
        Integer.bitCount(h1);
        int length = values == null ? 0 : Math.min(values.length, 32);
        int h3 = 547135913;
        int result = -1;

        for (int index = 0; index < length; index++) {
            int value = values[index];
            int h7 = Integer.bitCount(seed) ^ h3;
            int h8 = h1 + ((h7 | h1) ^ h7 & 0xa2);
            int h9 = h7 - ((h3 | value) ^ h3 & 0xa3);
            int h10;

            // The first branch runs only when the value equals (h3 + h3) * 989 exactly; otherwise
            // h10 is mixed from h3, seed and the value.
            if ((h3 + h3) * 989 == value) {
                h8 ^= (h3 ^ h9) - h3 * value;
                h10 = h3 ^ h8 - h9 + Integer.rotateLeft(h8, h3 & 0x1f);
            } else {
                h10 = (h3 + seed) * 127 ^ (h3 ^ value);
            }

            // branch is 0 to 3, and only case 1 changes h10.
            int branch = (Integer.bitCount(seed) ^ h9) & 3;
            switch (branch) {
                case 0:
                case 3:
                    break;
                case 1:
                    h10 ^= seed * h10;
                    break;
                case 2:
                    Integer.lowestOneBit(h8);
                    Integer.rotateLeft(h8, h10 & 0x1f);
                    break;
                default:
                    h9 -= h9 ^ value;
                    break;
            }

            // & binds before ^ in both masked terms, so h1 is ((h9 | value) ^ (h9 & 0x1c0)) minus
            // ((h10 | h9) ^ (h9 & 0x28f)).
            h1 = ((h9 | value) ^ h9 & 0x1c0) - ((h10 | h9) ^ h9 & 0x28f);
            h3 = h9 << (h9 & 0x1f);

            // Later matches overwrite earlier ones, so the last matching index among the first 32
            // elements wins.
            if ((Integer.rotateLeft(h3, 22) ^ h1 ^ h9) == target) {
                result = index;
            }
        }

        return result;
    }

    /**
     * Scale each value by a hashed factor and divide by the running mix magnitude.
     */
    public double[] scaleDoubles(double[] values) {
        int s0 = seed;
        int reverse = Integer.reverse(s0);
        int s2 = 547135807;
        int s1 = reverse ^ 0x209ca13f;

        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }

        double[] output = new double[length];
        for (int index = 0; index < length; index++) {
            int[] parts = new int[3];
            // The cast keeps the low 32 bits of the IEEE bit pattern; 1.0 and 2.0 both have a zero
            // low word, so they feed the same bits.
            int bits = (int) Double.doubleToLongBits(values[index]);

            s0 += s0 * s1 - ((seed | s2) ^ s2 & 0x11d);
            s1 -= Integer.rotateRight(s0, s2 & 0x1f) - (s1 >>> (seed & 0x1f));
            s2 = s2 ^ bits ^ (Integer.highestOneBit(s1) ^ s1) + s1 * s1;

            parts[0] = s1 - s1;
            parts[1] = s0 >>> (s0 & 0x1f);
            parts[2] = (s2 + s0) * 613;
            for (int k = 0; k < 3; k++) {
                s2 ^= (parts[k] | s1) ^ s1 & 0x307 ^ seed * s2;
            }

            // The factor is (masked value + 1), from 1 to 128, and the divisor is |s1| + 1, at
            // least 1. s1 is widened to double before abs, so Integer.MIN_VALUE gives 2147483648.
            // NaN stays NaN. Example: value 2.0, mask 3 and s1 = -7 give 2.0 * 4 / 8 = 1.0.
            output[index] = values[index] * (((Integer.rotateLeft(s2, 25) ^ s0 ^ s1) & 0x7f) + 1.0) / (Math.abs((double) s1) + 1.0);
        }

        return output;
    }

    /**
     * Mix the greatest common divisor of the offset magnitudes with the hash state.
     */
    public long gcdMix(int a, int b) {
        // Only the count of set bits in a ^ b ^ seed enters r2, so the inputs reach the later
        // steps through that count and the direct uses of a.
        int r2 = Integer.bitCount(a ^ b ^ seed) ^ 0x209ca2d7;
        int r3 = r2 + 547136215;
        int r4 = r2 * a ^ r3 * 923;
        int r5 = 0x209ca2d7 ^ 1803550720 + r3 * 795583157;
        int r6 = r3 * 339 ^ r4 << (seed & 0x1f);
        int r7 = r4 ^ r6 * r5;
        int r8 = r5 ^ seed * r6 + (r7 - r6);
        // (r6 - r6) is zero, so r9 equals r6.
        int r9 = r6 - r6 ^ r6;
        // Widening to long before abs keeps Integer.MIN_VALUE positive. Adding the masked byte and
        // 1 makes both operands at least 1, so the loop never divides by zero.
        long m1 = Math.abs((long) a) + (r7 & 0xff) + 1L;
        long m2 = Math.abs((long) b) + (r8 & 0xff) + 1L;
        // Euclid's algorithm. Example: m1 = 6 and m2 = 12 go to (12, 6), then (6, 0), leaving 6.
        // The gcd left in m1 is at least 1.
        while (m2 != 0L) {
            long m3 = m1 % m2;
            m1 = m2;
            m2 = m3;
        }
        // The int expression is sign-extended to long before the xor, so a negative mix flips all
        // 32 high bits of the gcd.
        return m1 ^ (r7 ^ Integer.rotateLeft(r8, 3) ^ r9);
    }

    /**
     * Group values into three hashed buckets, ordered by bucket number.
     */
    public Map<Integer, List<Integer>> groupSorted(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 547136174;
        int mix = bitCount ^ 0x209ca2ae;

        int size = input == null ? 0 : Math.min(input.length, 32);
        // A TreeMap returns the buckets in ascending key order, 0 to 2, and only buckets that
        // received values are present.
        Map<Integer, List<Integer>> result = new TreeMap<>();

        for (int i = 0; i < size; i++) {
            int value = input[i];
            // mix - mix is zero, so state is xored with mix ^ acc.
            state ^= mix - mix + (mix ^ acc);

            int loop = 3;
            do {
                if (acc - acc != loop) {
                    int shift = state & 0x1f;
                    acc = (acc >> shift) - (acc >>> shift);
                } else {
                    state ^= Integer.rotateRight(acc, acc & 0x1f) + ((acc | mix) ^ acc & 0x2b);
                }
            } while (--loop > 0);

            // mix absorbs each value, so the bucket chosen and the stored entry depend on every
            // earlier value.
            mix -= value;
            acc ^= (seed + acc) * 527;

            // The sign bit is cleared before % 3, so buckets are 0, 1 or 2.
            int bucket = ((Integer.rotateLeft(acc, 13) - mix ^ state) & 0x7fffffff) % 3;

            List<Integer> bucketList = result.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                result.put(bucket, bucketList);
            }
            // The stored entry is the value xored with the running mix.
            bucketList.add(Integer.valueOf(value ^ mix));
        }

        return result;
    }

    /**
     * Combines p, q and seed into a single int, with one of three branches chosen from the low two
     * bits of v.
     */
    public int combineTwo(int p, int q) {
        int x = q ^ p ^ seed;
        int y = Integer.reverseBytes(x);
        int z = 547135824;
        int w = y ^ 0x209ca150;
        // w - w adds zero, so v is x + (547135824 + x) * 927.
        int v = x + (547135824 + x) * 927 + (w - w);
        int u = w + (w << (p & 0x1f));

        // + binds tighter than &, so index is (547135824 + v) & 3. Values 0 and 1 have their own
        // cases, and 2 and 3 share default.
        int index = 547135824 + v & 3;
        switch (index) {
            case 0:
                z = 0x209ca150 ^ u - v;
                break;
            case 1:
                v *= u;
                break;
            default:
                u -= (u ^ 0x209ca150) + (Integer.highestOneBit(547135824) ^ 0x209ca150);
                break;
        }

        // z keeps its starting constant unless case 0 ran.
        return Integer.rotateLeft(z, 15) + u ^ v;
    }

    /**
     * Map each character of the reversed input to a printable character from the running hash.
     */
    public String scrambleString(String input) {
        int seedA = seed;
        int reverse = Integer.reverse(seedA);
        int seedC = 547135835;
        int seedB = reverse ^ 0x209ca15b;
        // Null becomes the empty string, and the output length is the input length capped at 64.
        String source = input == null ? "" : input;
        int length = Math.min(source.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Characters are read from the end of the capped prefix, so the output is built in
            // reverse order.
            char ch = source.charAt(length - 1 - i);

            int m1 = 2;
            // m1-- > 0 runs twice, with m1 at 1 and then 0 inside the body.
            while (m1-- > 0) {
                seedA += seedC >> (seed & 0x1f) ^ seedA * seed;
                seedC = seedB - seedA - ((seedA | m1) ^ seedA & 0x358);
            }

            seedA ^= Integer.bitCount(seedB);
            int square = seedC + seedB * seedB;
            int folded = square - (square * seedA - (Integer.reverseBytes(seedB) ^ square));
            // ch enters only here, so each output character also depends on every character
            // handled before it.
            seedC = folded + ((ch + folded) * 505 ^ folded * folded);

            // & 0x3f yields 0 to 63, and adding 32 maps it onto printable characters from 32
            // (space) to 95 (underscore).
            sb.append((char) (((Integer.rotateLeft(seedC, 16) + seedB ^ seedA) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Spread the characters of the input over eleven weighted buckets.
     */
    public int[] hashStringBuckets(String input) {
        // Output has 11 buckets regardless of input, and all are zero for null or empty text.
        int bucketSize = 11;
        int h1 = seed;
        int reverse = Integer.reverse(h1);
        int h3 = 547136103;
        int h2 = reverse ^ 0x209ca267;
        String source = input == null ? "" : input;
        int length = Math.min(source.length(), 64);

        int[] output = new int[bucketSize];
        for (int i = 0; i < length; i++) {
            char ch = source.charAt(i);
            int m1 = 1;
            // The loop runs once with m1 at 0, so h1 * m1 adds nothing.
            while (m1-- > 0) {
                h3 = h1 - seed ^ h1 * m1 - h2 * h1;
            }

            // - binds tighter than &, so switchIndex is (h1 - seed) & 3 and each value from 0 to 3
            // has its own case.
            int switchIndex = h1 - seed & 3;
            switch (switchIndex) {
                case 0:
                    h1 += h2 * h3 - (h3 - h2);
                    break;
                case 1:
                    h1 ^= h3 << (seed & 0x1f) ^ (h2 ^ h1);
                    break;
                case 2:
                    h1 = Integer.lowestOneBit(seed) ^ h2;
                    break;
                case 3:
                    h3 += Integer.rotateLeft(h2, ch & 0x1f);
                    break;
                default:
                    h1 ^= (h2 | ch) ^ h2 & 0x359;
                    break;
            }

            h3 = h3 - h3 + (h2 + h1) * 95;
            h1 += ((h1 | h3) ^ h1 & 0x3a1) - h3 * ch;
            int stir = h2 ^ ((h3 | ch) ^ h3 & 0x2c2);
            h2 = stir - (h1 ^ ch ^ stir * ch) + Integer.rotateLeft(h1, ch & 0x1f);

            // The sign is cleared before % 11, so the bucket index lies from 0 to 10.
            int hash = ((Integer.rotateLeft(h3, 10) ^ h1 ^ h2) & 0x7fffffff) % bucketSize;
            // Each character adds 1 to 4 to a single bucket, so the bucket total lies between n
            // and 4n for n characters.
            output[hash] += (h2 & 3) + 1;
        }

        return output;
    }

    /**
     * Generate up to 64 hashes, counting the index down.
     */
    public List<Long> generateHashes(int seed) {
        // The parameter shadows the field, so this.seed is the field and the plain seed is the
        // requested count.
        int y = this.seed ^ seed;
        int z = 0x209ca159 ^ Integer.reverse(y);
        List<Long> output = new ArrayList<>();
        // The count is clamped to the range 0 to 64.
        int limit = Math.min(64, Math.max(0, seed));

        for (int i = 0; i < limit; i++) {
            // back runs from limit - 1 down to 0, so the last value produced uses 0.
            int back = limit - 1 - i;
            int high = Integer.highestOneBit(z) ^ y;
            z ^= z * y - (y - back);
            int t23 = y ^ z + high + (Integer.highestOneBit(back) ^ y);

            for (int j = 0; j < 2; j++) {
                // The test t23 * z >= z uses wrapping multiplication, so the branch depends on
                // overflow as well as sign.
                if (t23 * z >= z) {
                    t23 = t23 - z - (Integer.reverse(this.seed) ^ high);
                } else {
                    z = (z ^ t23) + t23 * j;
                }
            }

            y = t23 - ((t23 | z) ^ t23 & 0x82);

            // Here the roles are reversed compared with the other packers: high, masked, fills the
            // low word and the rotated term fills the high word.
            output.add(Long.valueOf(high & 0xffffffffL ^ (long) (Integer.rotateLeft(high, 22) - z ^ y) << 32));
        }

        return output;
    }

    /**
     * Copy the map, prefixing each key and appending a hashed hex suffix.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int z = 547135840;
        int y = reverse ^ 0x209ca160;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns a new empty map, never null.
        if (input == null) {
            return result;
        }
        // A null prefix adds nothing.
        String safePrefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key and the key "null" hash
            // the same way.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int rotated = Integer.rotateLeft(y, z & 0x1f);
            // y never changes in this method, while x and z carry over between entries, so each
            // suffix depends on the order of the earlier entries.
            if (y * hash > rotated) {
                int temp = rotated - (y + rotated);
                rotated = temp + (seed + temp) * 909;
            } else {
                x += Integer.bitCount(seed) ^ rotated;
            }

            int[] parts = new int[2];
            int temp2 = rotated + (((x | y) ^ x & 0x105) - (hash + y));
            x -= y ^ x;
            parts[0] = (temp2 + y) * 141;
            parts[1] = x - x;
            for (int j = 0; j < 2; j++) {
                temp2 -= (parts[j] + y) * 9;
            }

            z = (x ^ x) - (temp2 & 0x40 ^ (temp2 | x));

            // toHexString prints the unsigned value without leading zeros, so the suffix has 1 to
            // 8 hex digits.
            String mapKey = safePrefix + key + Integer.toHexString(Integer.rotateLeft(z, 27) ^ x ^ y);
            String value = String.valueOf(entry.getValue());
            // If two entries build the same key, the later value replaces the earlier one and the
            // key keeps its first position.
            result.put(mapKey, value);
        }

        return result;
    }

    /**
     * Derive a value per element and return them ordered by selection sort.
     */
    public int[] selectionSortInts(int[] data, boolean descending) {
        int h1 = seed;
        int bitCount = Integer.bitCount(h1);
        int h3 = 547136468;
        int h2 = bitCount ^ 0x209ca3d4;

        // Null gives an empty array, and only the first 32 samples are used.
        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] output = new int[count];

        for (int i = 0; i < count; i++) {
            int sample = data[i];
            int h4 = (h1 + h2) * 111;
            // The do-while runs for k 3, 2 and 1, and k enters h2 in each round.
            int k = 3;
            do {
                h2 = ((h2 ^ h4 + h3 + Integer.rotateLeft(h4, h4 & 0x1f)) + h4) * 679 + (h3 ^ k);
            } while (--k > 0);

            int round = 4;
            // round-- > 0 runs four rounds that reshape h4 without the sample.
            while (round-- > 0) {
                int folded = h4 ^ (h3 ^ h4);
                h4 = folded - (Integer.highestOneBit(folded) ^ folded);
            }

            int r1 = h2 & 0x1f;
            h3 = Integer.rotateRight(h3, r1);
            // The sample enters here and in h1, after the rounds above have run.
            int next = h2 - ((h4 + sample) * 987 + (h4 >>> r1));
            h2 = next + Integer.rotateLeft(next, next & 0x1f);
            h1 = Integer.rotateRight(h4, seed & 0x1f) + (h3 - sample);
            output[i] = Integer.rotateLeft(h3, 1) + h2 ^ h1;
        }

        // Selection sort: each pass swaps the smallest remaining value (largest when descending)
        // into position p.
        for (int p = 0; p < count; p++) {
            int minIdx = p;
            for (int q = p + 1; q < count; q++) {
                boolean comparePred = descending ? output[q] > output[minIdx] : output[q] < output[minIdx];
                if (comparePred) {
                    minIdx = q;
                }
            }
            int temp = output[p];
            output[p] = output[minIdx];
            output[minIdx] = temp;
        }

        return output;
    }

    /**
     * Count trimmed strings, each keyed with a hashed hex suffix.
     */
    public Map<String, Integer> countStringsHashed(String[] tokens) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 547136163;
        int mix = reverse ^ 0x209ca2a3;
        int length = tokens == null ? 0 : Math.min(tokens.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int index = 0; index < length; index++) {
            String raw = tokens[index];
            // A null token hashes as 0 and its key starts from the empty text.
            int rawHash = raw == null ? 0 : raw.hashCode();
            state ^= Integer.lowestOneBit(acc);
            for (int round = 0; round < 3; round++) {
                // The wrapping product (state + seed) * 881 is compared with the round number,
                // which picks between two updates of mix.
                if ((state + seed) * 881 < round) {
                    mix += mix - acc;
                } else {
                    mix ^= seed + acc - (Integer.highestOneBit(mix) ^ mix);
                }
            }

            // Only the highest set bit of the token's hash enters step, so tokens whose hashes
            // share that bit feed the same term here.
            int step = acc ^ (Integer.highestOneBit(rawHash) ^ state);
            mix ^= Integer.highestOneBit(step) ^ state;
            for (int round = 0; round < 3; round++) {
                step ^= step + mix;
            }
            acc = step + (mix << (step & 0x1f));

            // The suffix is a value from 0 to 31 printed in hex after the trimmed token.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x1f);

            // Count starts at 1 for a new key and is otherwise incremented in place.
            Integer count = counts.get(key);
            int next = count == null ? 1 : count + 1;
            counts.put(key, next);
        }

        return counts;
    }

    /**
     * Combines left, right and seed into a single int; two rounds fold left into acc, then one
     * comparison picks between two final updates.
     */
    public int mixPair(int left, int right) {
        int mixed = right ^ left ^ seed;
        int acc = Integer.reverseBytes(mixed) ^ 0x209ca30b;

        for (int round = 0; round < 2; round++) {
            int step = acc - (0x209ca30b ^ left);
            acc = step - mixed * step;
        }

        int base = seed ^ acc;
        int scaled = 547136267 * base ^ 0x209ca30b;
        int weight = scaled - (base + scaled) * 945;
        int sum = mixed + base;

        // The wrapping product sum * 139 is compared with base to choose whether base and weight
        // or mixed is updated.
        if (sum * 139 > base) {
            base -= weight * base;
            weight += Integer.rotateRight(weight, weight & 0x1f);
        } else {
            mixed -= sum * 399;
        }

        // Multiplication and + bind before ^, so base * weight + (base - seed) is one term of the
        // xor.
        return base ^ (mixed ^ base * weight + (base - seed) ^ Integer.rotateLeft(weight, 23));
    }

    /**
     * Group values into six hashed buckets, ordered by bucket number.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] data) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int accum = 547136607;
        int salt = reverseBytes ^ 0x209ca45f;

        int length = data == null ? 0 : Math.min(data.length, 32);
        // A TreeMap returns buckets in ascending order, from 0 to 5.
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int idx = 0; idx < length; idx++) {
            int value = data[idx];
            state ^= (salt >> (salt & 0x1f)) + seed * salt;
            int shifted = accum + (accum << (state & 0x1f));
            int folded = shifted - ((Integer.reverse(salt) ^ salt) - (shifted << (shifted & 0x1f)));
            int rotated = folded ^ Integer.rotateLeft(folded, folded & 0x1f);

            // i-- > 0 runs three rounds, and the value's low five bits set the shift of state in
            // each.
            for (int i = 3; i-- > 0; ) {
                salt = salt - (salt * salt ^ state << (value & 0x1f)) + seed * rotated;
            }

            accum = rotated * seed;

            // The sign is cleared before % 6, so the bucket is from 0 to 5.
            int bucket = ((Integer.rotateLeft(accum, 30) + salt ^ state) & 0x7fffffff) % 6;

            List<Integer> bucketList = groups.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                groups.put(bucket, bucketList);
            }
            // The stored entry is the value xored with the salt.
            bucketList.add(Integer.valueOf(value ^ salt));
        }

        return groups;
    }

    /**
     * Derives one value per capped element, then selection-sorts the derived values; null gives an
     * empty array.
     */
    public int[] selectionSortIntsCopy(int[] input, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 547136020;
        int mix = bitCount ^ 0x209ca214;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[length];

        for (int i = 0; i < length; i++) {
            int value = input[i];
            // - binds tighter than &, so branch is (mix - acc) & 3: 0 doubles acc into mix, 1
            // mixes the value into mix, and 2 or 3 adds the value's bit count to acc.
            int branch = mix - acc & 3;

            if (branch != 0) {
                if (branch != 1) {
                    acc += Integer.bitCount(value) ^ mix;
                } else {
                    mix ^= (state | value) ^ state & 0x377;
                }
            } else {
                mix = acc + acc;
            }

            int rotated = mix ^ Integer.rotateLeft(acc, state & 0x1f);
            // The value enters mix through (rotated + value) * 689.
            mix = (rotated + value) * 689 - ((rotated ^ rotated) - (rotated + rotated) * 817 + seed);
            for (int k = 0; k < 2; k++) {
                state = Integer.lowestOneBit(seed) ^ mix;
                mix = Integer.rotateLeft(mix, mix & 0x1f);
            }
            acc = state << (state & 0x1f);
            output[i] = Integer.rotateLeft(acc, 26) + mix ^ state;
        }

        // Selection sort as in selectionSortInts, written as a while loop over start.
        int start = 0;
        while (start < length) {
            int best = start;
            for (int k = start + 1; k < length; k++) {
                boolean trip = descending ? output[k] > output[best] : output[k] < output[best];
                if (trip) {
                    best = k;
                }
            }
            int temp = output[start];
            output[start] = output[best];
            output[best] = temp;
            start++;
        }

        return output;
    }

    /**
     * Scales each capped value by a hashed factor from 1 to 128 and divides it by |mix| + 1; null
     * gives an empty array.
     */
    public double[] transformDoubles(double[] source) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 547136728;
        int mix = bitCount ^ 0x209ca4d8;
        int length = source == null ? 0 : Math.min(source.length, 32);
        double[] output = new double[length];

        for (int index = 0; index < length; index++) {
            // The cast keeps the low 32 bits of the double's bit pattern, and its low five bits
            // set the rotation amounts below.
            int bits = (int) Double.doubleToLongBits(source[index]);
            int step = acc * state + (state >> (seed & 0x1f));

            int round = 4;
            do {
                state = state - state ^ (state ^ state);
                mix ^= Integer.lowestOneBit(step) ^ mix;
            } while (--round > 0);

            int shift = bits & 0x1f;
            int folded = state ^ (state ^ state) ^ step - mix + Integer.rotateRight(mix, shift);

            for (int k = 0; k < 4; k++) {
                step ^= mix >>> (step & 0x1f);
                folded += mix - seed - (step >>> (seed & 0x1f));
            }

            acc = step - (mix - step);
            state = Integer.rotateLeft(folded, shift);
            // The divisor |mix| + 1 is at least 1; mix is widened to double before abs, so
            // Integer.MIN_VALUE gives 2147483649 as the divisor.
            output[index] = source[index] * (((Integer.rotateLeft(acc, 2) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return output;
    }

    /**
     * Combines left, right and seed into a single int; left also enters through its bit count and
     * its low five bits.
     */
    public int mixSum(int left, int right) {
        int mixed = right ^ left ^ seed;
        int acc = Integer.reverseBytes(mixed) ^ 0x209ca345;

        int round = 2;
        do {
            acc -= mixed * acc;
            mixed ^= acc ^ acc;
        } while (--round > 0);

        // Subtracting the negative constant adds 950353110 to the shifted value.
        int k5 = ((mixed ^ Integer.rotateLeft(547136325, mixed & 0x1f)) >> (seed & 0x1f)) - -950353110;
        int shift = left & 0x1f;
        int u6 = 547136325 + Integer.rotateRight(k5, shift);
        int v7 = u6 - (u6 ^ left) - (Integer.rotateLeft(k5, shift) - k5 * k5);

        // - binds tighter than ^, so the last term is rotateLeft(v7, 14) - k5.
        return Integer.bitCount(left) ^ k5 ^ Integer.rotateLeft(v7, 14) - k5;
    }

    /**
     * Copy the map, prefixing each key and appending a hashed hex suffix.
     */
    public Map<String, String> prefixMapValues(Map<String, String> source, String prefix) {
        // Copies the map in its iteration order; the key gets the prefix, the text form of the
        // original key and a hex suffix, and the value is stored as its text form.
        int state = seed;
        Integer.reverse(state);
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives a new empty map.
        if (source == null) {
            return result;
        }
        String safePrefix = prefix == null ? "" : prefix;
        int acc = 547136252;

        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int scaled = acc * seed;
            acc = scaled + (state * state ^ scaled - state);
            int mixed = acc + state + ((state | acc) ^ state & 0x1b7);
            state = state - hash ^ Integer.rotateRight(acc, mixed & 0x1f);
            int suffix;
            // The branch taken decides whether state is reset from the key's hash or kept for the
            // next entry.
            if (Integer.rotateRight(state, seed & 0x1f) >= mixed) {
                suffix = mixed - (mixed - hash);
                state = Integer.bitCount(suffix) ^ suffix;
            } else {
                suffix = mixed - (Integer.bitCount(acc) ^ state);
            }

            // The suffix is the unsigned hex of the mixed value; colliding keys keep the last
            // value.
            String mapKey = safePrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 4) + suffix ^ state);
            String value = String.valueOf(entry.getValue());
            result.put(mapKey, value);
        }

        return result;
    }

    /**
     * Return the running xor of per-element 64-bit hashes.
     */
    public long[] cumulativeHashes(int[] source) {
        int p = seed;
        int reverseBytes = Integer.reverseBytes(p);
        int r = 547135922;
        int q = reverseBytes ^ 0x209ca1b2;
        int len = source == null ? 0 : Math.min(source.length, 32);
        long[] out = new long[len];
        // acc is the running xor of every element's 64-bit word.
        long acc = 0L;

        int idx = 0;
        while (idx < len) {
            int value = source[idx];
            // Only seed and r choose the case, so the value enters state only through case 1.
            int mod = (seed ^ r) & 3;
            switch (mod) {
                case 0:
                    r += Integer.lowestOneBit(r) ^ q;
                    break;
                case 1:
                    p = (q | value) ^ q & 0x3d2;
                    break;
                case 2:
                    q -= Integer.rotateLeft(r, r & 0x1f);
                    break;
                default:
                    p -= q - q;
                    break;
            }

            Integer.rotateLeft(p, r & 0x1f);
            for (int k = 0; k < 3; k++) {
                p += seed;
            }
            q = Integer.rotateLeft(q, seed & 0x1f) ^ q + seed;
            r -= Integer.rotateLeft(p, p & 0x1f);
            p -= q * q;

            // The element's word has the rotated term in its high half and r, masked, in its low
            // half.
            acc ^= (long) (Integer.rotateLeft(r, 6) - q ^ p) << 32 ^ r & 0xffffffffL;
            // out[i] ^ out[i - 1] recovers element i's own word, and out[0] is element 0's word.
            out[idx] = acc;
            idx++;
        }
        return out;
    }

    /**
     * Hash up to 16 by 16 entries of a jagged matrix; null rows are skipped.
     */
    public long hashMatrix(int[][] matrix) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 547136705;
        int b = bitCount ^ 0x209ca4c1;
        // Null gives no rows, and only the first 16 rows are read.
        int outer = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < outer; i++) {
            int[] row = matrix[i];
            // A null row is skipped without touching a, b or c.
            if (row == null) {
                continue;
            }
            // Each row is capped at 16 values, and rows may differ in length.
            int inner = Math.min(row.length, 16);
            for (int j = 0; j < inner; j++) {
                int val = matrix[i][j];
                a += (c | a) ^ c & 0xe9;
                int flip = b + (c + val) ^ (a ^ val);
                c ^= Integer.highestOneBit(flip) ^ c;
                b = flip ^ (flip + c) * 651;

                // The wrapping product (b + val) * 975 is compared with 28 to choose between two
                // updates.
                if ((b + val) * 975 > 28) {
                    a -= b * b + (Integer.highestOneBit(c) ^ b);
                    b += (c >> (val & 0x1f)) - (a - c);
                } else {
                    c += (a | b) ^ a & 0x1b4;
                }
            }
        }

        // The rotated c term fills the high word and c, masked, fills the low word.
        return (long) (Integer.rotateLeft(c, 23) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Split the reversed input string into chunks and return them as an array.
     */
    public String[] splitChunksArray(String source) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 547136024;
        int b = reverse ^ 0x209ca218;
        String text = source == null ? "" : source;
        // Only the first 64 characters are used, and null becomes empty, which gives an empty
        // array.
        int count = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        int idx = 0;
        while (idx < count) {
            // Reads the capped prefix from its end, so each chunk holds reversed text.
            char ch = text.charAt(count - 1 - idx);

            int k = 2;
            // The do-while runs twice per character.
            do {
                if (a - b != 18) {
                    a -= b * ch - (Integer.reverse(b) ^ c);
                } else {
                    b ^= a >> (a & 0x1f);
                }
            } while (--k > 0);

            int mixed = a ^ ((c | a) ^ a & 0x14a ^ a - a);
            c = mixed << (b & 0x1f);
            int folded = mixed ^ (Integer.reverseBytes(mixed) ^ mixed);
            b ^= (seed + c) * 465 + (Integer.lowestOneBit(folded) ^ folded);
            a = folded - (b + c);

            sb = sb.append(ch);

            // A chunk closes after the current character whenever bit 1 of the mixed value is
            // zero, so no chunk is empty.
            if (((Integer.rotateLeft(c, 17) + b ^ a) & 2) == 0) {
                pieces.add(sb.toString());
                sb = new StringBuilder();
            }

            idx++;
        }

        if (sb.length() > 0) {
            pieces.add(sb.toString());
        }

        // Passing a zero-length array lets toArray allocate an array of the right size.
        return pieces.toArray(new String[0]);
    }

    /**
     * Mix the greatest common divisor of the offset magnitudes with the hash state.
     */
    public long combineLongs(int x, int y) {
        // Mixes x and y through seed, then takes the gcd of their magnitudes, each offset by the
        // masked state.
        int v1 = x ^ y ^ seed;
        int v2 = Integer.reverseBytes(v1) ^ 0x209ca1af;
        int v4 = v2 + (Integer.rotateRight(v1, v2 & 0x1f) - Integer.rotateLeft(547135919, x & 0x1f)) ^ (seed ^ v1);
        int v5 = 547135919 - (0x209ca1af ^ v1);

        int round = 3;
        // round-- > 0 runs three rounds.
        while (round-- > 0) {
            if (((v5 | v4) ^ v5 & 0x1a4) == v4) {
                v4 -= Integer.rotateRight(v1, v5 & 0x1f);
            } else {
                v1 ^= Integer.rotateLeft(v1, v1 & 0x1f);
            }
        }

        int v8 = v5 - (Integer.reverse(x) ^ v1);

        int t = 3;
        // The do-while runs three times, and v8 changes each time.
        do {
            int v9 = v1 + v4;
            if (v9 * 179 != v4) {
                v8 ^= v4 + v4;
            } else {
                v8 -= v9 * 989;
            }
        } while (--t > 0);

        int v6 = v1 - (v1 + x) * 889;

        // Widening before abs keeps Integer.MIN_VALUE positive, and the + 1 keeps both operands at
        // least 1.
        long t8 = Math.abs((long) x) + (v6 & 0xff) + 1L;
        long t9 = Math.abs((long) y) + (v8 & 0xff) + 1L;

        // Euclid's algorithm leaves the gcd, at least 1, in t8.
        while (t9 != 0L) {
            long tmp = t8 % t9;
            t8 = t9;
            t9 = tmp;
        }

        // The int term is sign-extended before the xor, so a negative mix flips the high 32 bits
        // of the gcd.
        return t8 ^ (v6 ^ Integer.rotateLeft(v8, 24) - v4);
    }

    /**
     * Group values, read in reverse order, into three hashed buckets.
     */
    public Map<Integer, List<Integer>> groupByIndex(int[] input) {
        int seedA = this.seed;
        int reverseBytes = Integer.reverseBytes(seedA);
        int seedC = 547136367;
        int seedB = reverseBytes ^ 0x209ca36f;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        // Linked order lists buckets in the order they are first filled.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int index = 0; index < limit; index++) {
            // Reads the capped prefix backwards.
            int code = input[limit - 1 - index];
            int mixed = seedA & 0x32c ^ (seedA | seedC) ^ seedC + seedA;

            // The loop runs once with round at 0.
            for (int round = 1; round-- > 0; ) {
                seedC = this.seed + seedB - Integer.rotateLeft(seedB, seedC & 0x1f);
                mixed -= (mixed | mixed) ^ mixed & 0x38b ^ ((seedC | round) ^ seedC & 0x22);
            }

            int[] values = new int[] { seedB - seedC, seedC ^ seedB };
            for (int k = 0; k < 2; k++) {
                mixed = mixed & 0x38e ^ (values[k] | mixed);
            }

            int scaled = seedB ^ mixed * seedB + this.seed * mixed;
            seedB = scaled + Integer.rotateRight(scaled, scaled & 0x1f);
            int folded = seedB ^ mixed;
            int doubled = mixed ^ folded + folded;
            seedA = doubled + (doubled ^ seedC);
            // The sign is cleared before % 3, so the bucket is 0, 1 or 2.
            int buck = ((Integer.rotateLeft(seedC, 21) ^ seedA ^ seedB) & 0x7fffffff) % 3;

            // putIfAbsent adds an empty list only for a new bucket, and get then returns the list
            // to append to.
            groups.putIfAbsent(buck, new ArrayList<>());
            List<Integer> slot = groups.get(buck);
            slot.add(Integer.valueOf(code ^ seedB));
        }

        return groups;
    }

    /**
     * Mixes one int with seed; the low five bits of value set both rotations, and one branch picks
     * how mixed or t5 is reshaped.
     */
    public int mixBits(int value) {
        int mixed = this.seed ^ value;
        int bits = Integer.bitCount(mixed) ^ 0x209ca10a;
        int shift = value & 0x1f;
        int step = bits + (value * bits ^ Integer.rotateLeft(547135754, shift));
        int t5 = 547135754 + (((this.seed | step) ^ step & 0x16) - (step + step));
        int t6 = (mixed + mixed) * 85;
        int t7 = t6 + (Integer.rotateLeft(t5, shift) + Integer.rotateRight(t6, this.seed & 0x1f));

        // The low two bits of the rotated t7 choose the update: 0 changes t5, 1 adds the
        // byte-reversal mix of t5 to mixed, and 2 or 3 add shifted t5.
        int branch = Integer.rotateRight(t7, this.seed & 0x1f) & 3;
        if (branch != 0) {
            mixed += branch != 1 ? (t5 >> shift) + ((mixed | mixed) ^ mixed & 0x27a) : Integer.reverseBytes(t5) ^ t5;
        } else {
            t5 ^= this.seed * mixed ^ ((t7 | t7) ^ t7 & 0x3b3);
        }

        // - binds tighter than ^, so the result is mixed ^ (rotateLeft(t5, 16) - t7).
        return mixed ^ Integer.rotateLeft(t5, 16) - t7;
    }

    /**
     * Scale each value by a hashed factor and divide by the running mix magnitude.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 547136715;
        int mix = bitCount ^ 0x209ca4cb;

        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }

        double[] output = new double[length];
        for (int index = 0; index < length; index++) {
            // Only the low 32 bits of each double's bit pattern feed the state.
            int bits = (int) Double.doubleToLongBits(values[index]);
            acc += acc - acc;
            int sum = acc + bits;
            int diff = state - sum;
            mix = (mix - (state + state + (state - bits))) * diff ^ (acc ^ bits);

            // The comparison against mix decides whether state takes the product form and mix the
            // shifted form.
            if ((Integer.lowestOneBit(acc) ^ mix) < mix) {
                state = diff ^ mix * acc;
                mix = (mix << (bits & 0x1f)) + sum * 657;
            } else {
                state = diff - (acc << (seed & 0x1f));
            }

            int round = 3;
            while (round-- > 0) {
                if ((Integer.bitCount(state) ^ mix) < acc) {
                    state *= acc;
                } else {
                    acc = (acc + round) * 691 ^ mix << (round & 0x1f);
                }
            }

            // The factor is 1 to 128 and the divisor |mix| + 1 is at least 1; NaN inputs give NaN
            // and zeros stay zero.
            output[index] = values[index] * (((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return output;
    }
}
