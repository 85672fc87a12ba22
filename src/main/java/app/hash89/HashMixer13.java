/*
 * Turns ints, longs, doubles, bytes, strings, grids and string maps into deterministic derived
 * values: int and long hashes, per-element mixed arrays, printable text, reversed string splits,
 * bucket maps, histograms, sequences of longs and gcd-based pair hashes. Most methods start from
 * the seed field, sometimes xored with an argument, and derive int registers named state, mix and
 * key. They update these registers once per input element and fold them into the result. The long
 * hashes of arrays, grids and sequences put that fold in the high 32 bits and mix in the low 32
 * bits. Caps are 32 array elements, 64 characters, 16 rows of 16 cells and 64 sequence items, and
 * no method writes a field, so all working state is local to each call.
 */
package app.hash89;

import app.hash36.ScrambleMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing helpers driven by {@link #seed}.
 * Array and string inputs are capped to a fixed number of leading elements.
 */
public final class HashMixer13 {

    /**
     * Public and mutable, and read by every method at call time, some re-reading it inside loops,
     * so assigning a new value changes all later results; no method here writes it. For equal
     * seeds and equal arguments, two instances return equal results in every method except the one
     * that goes through ScrambleMixer.
     */
    public int seed = 917436;

    /**
     * Final and set by the constructor to one constant, so every instance holds the same salt
     * whatever its seed.
     */
    public final long salt;

    public HashMixer13() {
        salt = 778626124L;
    }

    // Maps each of the first 64 characters to a printable character (32..95).
    public String hashToText(String input) {
        // The registers start from the seed: key is the byte-reversed seed xored with a constant
        // and mix is a fixed constant, so the output depends only on seed and input.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 778627063;
        int key = reverseBytes ^ 0x2e68e7f7;
        // A null input is treated as the empty string and yields an empty result; only the first
        // 64 characters are read, so a 100-character input gives exactly 64 output characters.
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char c = input.charAt(index);
            // Each character's step uses mix and state carried from the previous character, so
            // changing one character changes its own output character and can change every later
            // one, while earlier output characters stay the same.
            int step = mix ^ (Integer.reverseBytes(state) ^ key);
            // Operator precedence makes this state ^ (state >>> shift), with the shift amount
            // masked to 0..31.
            int temp = state ^ state >>> (step & 0x1f);
            for (int round = 0; round < 3; round++) {
                temp -= this.seed + temp;
            }
            // Parsed as temp ^ (c + temp): the character code is added before the xor, and the
            // result becomes the state carried to the next character.
            state = temp ^ c + temp;
            mix = step ^ Integer.rotateRight(state, key & 0x1f);
            // The low six bits of (rotateLeft(mix, 21) + key) ^ state give 0..63, shifted up by
            // 32: bits 000000 emit a space, 100001 (33) emits 'A' (65), and 111111 (63) emits '_'
            // (95).
            builder.append((char) (((Integer.rotateLeft(mix, 21) + key ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    // Mixes up to 32 values, then insertion-sorts the result (descending when requested).
    public int[] mixSorted(int[] values, boolean descending) {
        // key starts from the seed's bit count xored with a constant, so seeds with the same bit
        // count share that starting key, while state still starts from the full seed.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 778626911;
        int key = bitCount ^ 0x2e68e75f;
        int count;
        // Null or empty input gives an empty array; longer inputs are truncated to their first 32
        // values, so a 40-element array yields 32 sorted results.
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 3; round++) {
                // Parsed as ((key | round) ^ (key & 0x2f9)) <= mix, since & binds tighter than ^
                // and ^ tighter than |; the branch can differ in each of the three rounds because
                // round is ored into key.
                if (((key | round) ^ key & 0x2f9) <= mix) {
                    mix += state + state - (mix + value);
                } else {
                    mix ^= Integer.rotateRight(state, state & 0x1f) + (this.seed + key) * 775;
                }
            }
            int rotateLeft = Integer.rotateLeft(state, state & 0x1f);
            int seedCopy = this.seed;
            // key and mix carry over to the next element and both take in the value, so each
            // result depends on every earlier value in input order, before the sort rearranges
            // them.
            state ^= rotateLeft ^ (state ^ seedCopy);
            key -= (state | value) ^ state & 0x38f;
            int temp = mix + (seedCopy + key) * 231;
            Integer.rotateLeft(state, temp & 0x1f);
            Integer.reverseBytes(value);
            for (int round = 0; round < 4; round++) {
                key -= this.seed + state;
            }
            mix = temp + (key - value);
            // Parsed as (rotateLeft(mix, 1) + key) ^ state; the stored value is this mixed int,
            // not the input value.
            result[index] = Integer.rotateLeft(mix, 1) + key ^ state;
        }
        // Stable insertion sort over at most 32 mixed results. Tracing ascending [3, 1, 2]: 1
        // shifts 3 right and lands at slot 0, giving [1, 3, 2]; then 2 shifts 3 right, stops at 1,
        // and lands at slot 1, giving [1, 2, 3].
        for (int next = 1; next < count; next++) {
            int current = result[next];
            int position;
            // The strict comparisons stop at equal values, so duplicates keep their relative
            // order; descending swaps only the comparison, not the loop structure.
            for (position = next - 1; position >= 0 && (descending ? result[position] < current : result[position] > current); position--) {
                result[position + 1] = result[position];
            }
            position++;
            result[position] = current;
        }
        // After sorting, result[i] no longer corresponds to values[i]; callers get the mixed
        // values in sorted order only.
        return result;
    }

    // Walks the string backwards and cuts it into pieces where the mixed state allows.
    public String[] splitReversed(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 778626386;
        int key = reverseBytes ^ 0x2e68e552;
        // Null becomes the empty string, which yields an empty array, because no character is
        // appended and the final flush only adds a non-empty builder.
        if (input == null) {
            input = "";
        }
        // count caps at 64 and characters are read from index count - 1 down to 0, so a
        // 100-character input contributes its first 64 characters in reverse, not its last 64.
        int count = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char c = input.charAt(count - 1 - index);
            int step = mix - (state - key);
            int temp = key + Integer.rotateRight(key, this.seed & 0x1f);
            key = temp - (Integer.rotateLeft(temp, state & 0x1f) - ((temp | c) ^ temp & 0x161));
            // Four passes with limit 4, 3, 2, 1; each compares key - state with the current limit
            // as signed ints, so the chosen update can change from pass to pass as key changes.
            for (int limit = 4; limit > 0; limit--) {
                key += key - state < limit ? key + c - (Integer.lowestOneBit(state) ^ step) : Integer.reverseBytes(key) ^ key;
            }
            mix = state - this.seed;
            builder.append(c);
            // A cut happens after the current character when bits 0 and 2 of the fold are both
            // clear (mask 5). Example: "abc" is read as 'c', 'b', 'a'; if only the 'b' step meets
            // the test, the parts are "cb" then "a", and the parts joined in order always rebuild
            // the reversed prefix.
            if (((Integer.rotateLeft(mix, 2) - key ^ state) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters after the last cut form a final part; without this flush they would be
        // dropped whenever the last step does not cut.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    // Scales each value by a factor derived from the mixed state.
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 778626964;
        int key = bitCount ^ 0x2e68e794;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // Only the low 32 bits of the IEEE bit pattern feed the mixer, so 1.0 and 2.0, whose
            // low 32 bits are all zero, both give bits 0; sign, exponent and upper mantissa bits
            // do not enter here.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int temp = mix ^ key * key + (mix + state) * 403;
            int shift = key & 0x1f;
            // rotateRight(temp, shift) & 3 yields 0..3 and selects one of four updates, each
            // touching a different register.
            int branch = Integer.rotateRight(temp, shift) & 3;
            if (branch == 0) {
                state += (temp | temp) ^ temp & 0x394;
            } else if (branch == 1) {
                temp += Integer.rotateRight(state, shift) + (state + state) * 169;
            } else if (branch == 2) {
                key -= this.seed ^ state;
            } else if (branch == 3) {
                key += key;
            } else {
                key += Integer.highestOneBit(key) ^ key;
            }
            mix = temp ^ temp * key;
            for (int round = 0; round < 2; round++) {
                // Parsed as (state << (key & 0x1f)) <= key, a signed comparison; either branch may
                // run in each of the two rounds.
                if (state << (key & 0x1f) <= key) {
                    key -= state >> (state & 0x1f);
                } else {
                    state = (state ^ Integer.bitCount(mix)) - ((mix | mix) ^ mix & 0x3e0);
                }
            }
            state ^= (bits ^ key) - (state - key);
            // Factor is (low 7 bits of the fold + 1) / (|key| + 1), so the numerator is 1..128 and
            // the denominator at least 1. Math.abs on the double avoids int overflow: key =
            // Integer.MIN_VALUE gives 2147483649.0. Example: masked fold 3 and key -4 scale by 4 /
            // 5 = 0.8. Zero stays zero, NaN stays NaN, and infinities keep their sign.
            result[index] = values[index] * (((Integer.rotateLeft(mix, 1) + key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    // Folds up to 32 values, last first, into one long.
    public long hashLongs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 778626964;
        int key = reverse ^ 0x2e68e794;
        int count;
        // Null or empty input gives count 0 and returns the fold of the starting registers, which
        // depends only on the seed.
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            // Elements are taken from index count - 1 down to 0, so only the first 32 are used and
            // they are read last first.
            long value = values[count - 1 - index];
            // Xors the high and low halves into one int: 0x0000000100000002 folds to 1 ^ 2 = 3, so
            // longs whose halves xor to the same int give the same folded value.
            int folded = (int) (value ^ value >>> 32);
            int temp;
            // Signed comparison of bitCount(seed) ^ state with the folded element chooses how temp
            // is built; only the first branch changes key before next is computed.
            if ((Integer.bitCount(this.seed) ^ state) > folded) {
                temp = state + (state * folded ^ Integer.rotateLeft(state, state & 0x1f));
                key ^= Integer.reverse(temp);
            } else {
                temp = ((mix | key) ^ mix & 0x36a) - (state + mix);
            }
            int next = temp - (mix + mix - (key << (folded & 0x1f)));
            key = mix ^ Integer.lowestOneBit(key);
            int combined = next + ((key + next) * 515 - (mix + key) * 795);
            // Four rounds that update mix from mix and the seed alone; the element reaches the
            // registers through temp, next and combined.
            for (int round = 0; round < 4; round++) {
                int rotated = mix + (mix - mix - Integer.rotateLeft(mix, mix & 0x1f));
                mix = rotated + (this.seed + rotated);
            }
            state = combined - (Integer.rotateLeft(key, key & 0x1f) - ((key | mix) ^ key & 0x3bb));
        }
        // (rotateLeft(mix, 24) + key) ^ state fills the high 32 bits and mix the low 32; masking
        // with 0xffffffffL stops a negative mix from sign-extending into the high half.
        return (long) (Integer.rotateLeft(mix, 24) + key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    // Mixes up to 32 values, then insertion-sorts the result (descending when requested).
    public int[] scrambleSorted(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 778626146;
        int key = bitCount ^ 0x2e68e462;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Parsed as key ^ (state * mix); temp stays fixed for the four rounds below, while the
            // element's low five bits pick the unsigned shift of temp.
            int temp = key ^ state * mix;
            for (int round = 0; round < 4; round++) {
                // Precedence makes this mix ^ (temp >>> s) ^ (temp * state), repeated four times
                // with the same temp.
                mix = mix ^ temp >>> (value & 0x1f) ^ temp * state;
            }
            key = temp ^ (Integer.lowestOneBit(this.seed) ^ temp) - Integer.rotateLeft(temp, state & 0x1f);
            // Doubles state and subtracts the element, e.g. state 5 and value 3 give 7, so every
            // earlier element feeds into later results.
            state += state - value;
            result[index] = Integer.rotateLeft(mix, 11) - key ^ state;
        }
        // Same stable insertion sort as in mixSorted: it orders the mixed values, not the inputs.
        for (int next = 1; next < count; next++) {
            int current = result[next];
            int position;
            for (position = next - 1; position >= 0 && (descending ? result[position] < current : result[position] > current); position--) {
                result[position + 1] = result[position];
            }
            position++;
            result[position] = current;
        }
        return result;
    }

    // Returns the last position whose mixed state equals the target, or -1.
    public int findMatchIndex(int[] values, int target) {
        // The target is xored into the starting state, so the same array mixes differently for
        // each target; a match means the fold at a position equals target, not that an element
        // equals it.
        int state = seed ^ target;
        int reverse = Integer.reverse(state);
        int mix = 778626986;
        int key = reverse ^ 0x2e68e7aa;
        // Only the first 32 positions are checked; null or empty input returns -1.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 3; round++) {
                int diff = state - mix;
                mix = diff + (Integer.rotateRight(diff, diff & 0x1f) ^ key - seed);
            }
            int temp = mix ^ (state ^ mix) + Integer.rotateRight(state, mix & 0x1f);
            int next = key + ((Integer.reverse(state) ^ temp) + ((temp | state) ^ temp & 0x396));
            mix = temp ^ state << (seed & 0x1f);
            // The extra mix update runs only when rotating next right by state's low five bits
            // gives a smaller signed int.
            if (Integer.rotateRight(next, state & 0x1f) < next) {
                mix -= (mix | next) ^ mix & 0x1ae ^ (Integer.highestOneBit(next) ^ next);
                Integer.bitCount(state);
            }
            // Shifts next left by its own low five bits: when those bits are 0, state equals next;
            // otherwise the low bits of state become zero.
            state = next << (next & 0x1f);
            key = next + (seed + mix);
            // Every match overwrites found, so the last matching position wins: matches at
            // positions 2 and 7 return 7.
            if ((Integer.rotateLeft(mix, 11) - key ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    // Counts trimmed strings tagged with a hex digit derived from the mixed state.
    public Map<String, Integer> countTagged(String[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 778626197;
        int key = bitCount ^ 0x2e68e495;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps keys in first-seen order, so iteration follows the first occurrence
        // of each tagged string.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            if (value != null) {
                value.hashCode();
            }
            // The branch depends only on seed and mix, not on the element, and mix carries over
            // between elements.
            if ((this.seed + mix) * 337 > 26) {
                state += Integer.lowestOneBit(key) ^ state ^ state + state;
            } else {
                mix ^= mix * mix - ((key | key) ^ key & 0x17);
            }
            int temp = state + (((key | key) ^ key & 0x250) - (key >> (mix & 0x1f)));
            mix -= (temp + mix) * 105;
            key = key + temp + (key << (key & 0x1f));
            state = temp ^ temp + mix;
            String raw = values[index];
            // Null elements count as the empty string, so null and "  " both become "" before
            // tagging.
            String trimmed = raw == null ? "" : raw.trim();
            int total = 1;
            // The tag is the five-bit fold 0..31 in lowercase hex, one or two characters: 9
            // becomes "9" and 26 becomes "1a". The same trimmed string at different positions can
            // get different tags and so different keys.
            String tagged = trimmed + Integer.toHexString((Integer.rotateLeft(mix, 1) ^ state ^ key) & 0x1f);
            // A first sighting stores 1, and each repeat of the same tagged key stores previous +
            // 1, so three hits give 3.
            Integer previous = counts.get(tagged);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    // Produces up to 64 longs from the given length.
    public List<Long> generateSequence(int length) {
        // length is xored into the starting state, so lengths 64 and 100 both give 64 items but
        // from different starting registers, and a shorter list need not be a prefix of a longer
        // one.
        int state = seed ^ length;
        int reverse = Integer.reverse(state);
        int mix = 778626190;
        int key = reverse ^ 0x2e68e48e;
        List<Long> sequence = new ArrayList<>();
        // Negative lengths clamp to 0 and give an empty list; anything above 64 is capped at 64.
        int count = Math.min(64, Math.max(0, length));
        for (int index = 0; index < count; index++) {
            int temp = key + ((mix | index) ^ mix & 0x123);
            // parts holds two values derived from step, and both are subtracted from step in the
            // loop below.
            int[] parts = new int[2];
            int step = state ^ mix - state;
            parts[0] = (step + step) * 615;
            parts[1] = step + mix;
            for (int part = 0; part < 2; part++) {
                step -= parts[part] + mix + (mix ^ step);
            }
            key = temp ^ (mix - mix ^ ((step | step) ^ step & 0x70));
            // Three rounds that choose between two key updates by comparing highestOneBit(key) ^
            // key with key as signed ints.
            for (int round = 0; round < 3; round++) {
                if ((Integer.highestOneBit(key) ^ key) <= key) {
                    key = ((seed | mix) ^ mix & 0x3f) - (key - mix);
                } else {
                    key -= mix - key - (Integer.lowestOneBit(seed) ^ step);
                }
            }
            state = step + (key + index - (mix ^ index));
            mix += key - index - ((seed | key) ^ key & 0x3c3);
            // High 32 bits are (rotateLeft(mix, 17) - key) ^ state, low 32 bits are mix, masked so
            // its sign does not spread upward.
            sequence.add(Long.valueOf((long) (Integer.rotateLeft(mix, 17) - key ^ state) << 32 ^ mix & 0xffffffffL));
        }
        return sequence;
    }

    // Sorts values into 13 buckets chosen by the mixed state.
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 778626179;
        int key = reverseBytes ^ 0x2e68e483;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap returns buckets in ascending order within 0..12, and only buckets that receive
        // at least one value appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int temp = mix + (key << (this.seed & 0x1f) ^ (mix ^ key));
            int next = state - (temp + value - (key & 0x293 ^ (key | value)));
            int rotated = ((temp | 1) ^ temp & 0x3bb) + Integer.rotateRight(next, temp & 0x1f);
            state = next - (next * temp + next * value) ^ ((temp | value) ^ temp & 0x3a) - (rotated - value);
            mix = temp + ((Integer.reverseBytes(rotated) ^ state) - (Integer.reverseBytes(state) ^ temp));
            key = rotated + mix * value;
            // Clearing the sign bit keeps the remainder non-negative: a fold of -1 becomes
            // 2147483647, and 2147483647 % 13 = 10, so it lands in bucket 10.
            int bucket = ((Integer.rotateLeft(mix, 22) - key ^ state) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores value ^ key, using key as just updated for this element, not the raw value;
            // within a bucket the order follows input order.
            list.add(Integer.valueOf(value ^ key));
        }
        return buckets;
    }

    // Folds up to 64 characters into a single int.
    public int signString(String input, int tweak) {
        // tweak is xored into the seed, so the same string signs differently for each tweak; null
        // or empty input returns a value that depends only on tweak and seed.
        int state = tweak ^ this.seed;
        int reverse = Integer.reverse(state);
        int mix = 778626641;
        int key = reverse ^ 0x2e68e651;
        if (input == null) {
            input = "";
        }
        // Only the first 64 characters count, so strings that agree on those produce the same
        // signature.
        int count = Math.min(input.length(), 64);
        for (int index = 0; index < count; index++) {
            char c = input.charAt(index);
            int temp = state - (key - state + ((state | c) ^ state & 0x26a));
            // Parsed as (temp - c - rotateRight(mix, c & 0x1f)) ^ (key - (mix * key + (mix ^
            // temp))); the character enters both directly and as a rotation distance.
            key = temp - c - Integer.rotateRight(mix, c & 0x1f) ^ key - (mix * key + (mix ^ temp));
            int seedCopy = this.seed;
            mix ^= (key + seedCopy) * 581;
            state = mix - seedCopy;
            // Three rounds in which key and mix feed each other; state is set from mix before
            // these rounds and they do not change it.
            for (int round = 0; round < 3; round++) {
                key -= (Integer.highestOneBit(this.seed) ^ mix) - (state + mix) * 519;
                mix -= (mix | key) ^ mix & 0x2ab;
            }
        }
        // Parsed as (rotateLeft(mix, 29) + key) ^ state.
        return Integer.rotateLeft(mix, 29) + key ^ state;
    }

    // Maps each of up to 32 values to a mixed int.
    public int[] mixInts(int[] values) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        // The registers here are state, mix and rotated; rotated is recomputed from state for each
        // element rather than carried over.
        int mix = 778626671;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rotated = Integer.rotateRight(state, this.seed & 0x1f);
            int temp;
            // Signed comparison of highestOneBit(state) ^ mix with the element picks how temp is
            // built; only the first branch also reshapes rotated.
            if ((Integer.highestOneBit(state) ^ mix) <= value) {
                temp = mix + (rotated >> (mix & 0x1f));
                rotated ^= (rotated + rotated) * 133;
            } else {
                temp = mix - (Integer.rotateRight(rotated, rotated & 0x1f)
                        + ((rotated | rotated) ^ rotated & 0x220));
            }
            mix = temp ^ state * temp;
            for (int round = 0; round < 2; round++) {
                rotated += (Integer.reverseBytes(this.seed) ^ mix) + (state >> (rotated & 0x1f));
                // round is subtracted in the second pass, so the two passes differ even when the
                // registers are equal.
                state -= this.seed * state + (rotated - round);
            }
            // The element enters state here scaled by 889, so it affects every later element's
            // result through state.
            state -= (value + rotated) * 889 + (this.seed + rotated);
            result[index] = Integer.rotateLeft(mix, 20) ^ state ^ rotated;
        }
        return result;
    }

    // Folds a grid of at most 16 x 16 values into one long.
    public long hashMatrix(int[][] rows) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 778626661;
        int key = bitCount ^ 0x2e68e665;
        // At most 16 rows are visited, and a null row is skipped but still uses one of the 16
        // slots: with 20 rows and row 3 null, rows 0-2 and 4-15 are mixed.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                // Each row caps at 16 columns on its own, so ragged rows work and a 5-cell row
                // contributes 5 values.
                int columnCount = Math.min(cells.length, 16);
                for (int column = 0; column < columnCount; column++) {
                    int value = rows[row][column];
                    // Signed comparison of mix * state with the cell value picks whether state or
                    // mix takes the first update.
                    if (mix * state > value) {
                        int seedCopy = this.seed;
                        state = (state ^ (mix >>> (value & 0x1f)) + (state + seedCopy) * 321) + seedCopy ^ (key + mix) * 85;
                    } else {
                        mix -= ((this.seed | state) ^ state & 0x313) - (key ^ mix);
                    }
                    int temp = state + (mix ^ state ^ value + mix);
                    key = mix + temp;
                    state = (key * 305 ^ Integer.rotateLeft(temp, key & 0x1f)) + temp;
                    // Two passes with limit 2 then 1, comparing state ^ mix with the limit as
                    // signed ints.
                    for (int limit = 2; limit > 0; limit--) {
                        if ((state ^ mix) < limit) {
                            mix = Integer.rotateRight(mix, key & 0x1f);
                        } else {
                            key -= key * key;
                        }
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 8) - key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    // Combines the greatest common divisor of two adjusted inputs with the mixed state.
    public long pairGcdHash(int first, int second) {
        // Xoring the two inputs makes the starting state symmetric, but first also enters temp and
        // left and second enters right, so swapping the arguments can change the result.
        int state = first ^ second ^ this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 778626833;
        int key = bitCount ^ 0x2e68e711;
        // Either resets mix and key or adjusts state; key -= key + key negates key, e.g. 5 becomes
        // -5.
        if ((Integer.bitCount(778626833) ^ state) <= 9) {
            mix = Integer.rotateLeft(778626833, key & 0x1f) - Integer.rotateRight(key, state & 0x1f);
            key -= key + key;
        } else {
            state -= (key | key) ^ key & 0x2d0;
        }
        int seedCopy = this.seed;
        int temp = mix ^ mix + seedCopy + (mix + first);
        int tail = key - (temp + temp) * 893 ^ (temp >>> (seedCopy & 0x1f)) + (seedCopy ^ temp);
        // The offsets are computed in long, so Math.abs of Integer.MIN_VALUE gives 2147483648
        // instead of staying negative. Adding (state & 0xff) + 1 makes both operands at least 1,
        // so the gcd is at least 1 and the loop always ends.
        long left = Math.abs((long) first) + (state & 0xff) + 1L;
        long right = Math.abs((long) second) + (temp & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Tracing left 12 and right 18: 12 % 18 = 12, then 18 % 12 = 6, then 12 % 6 = 0, so
            // previous holds the gcd 6 when left reaches 0.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int part is sign-extended to long before the xor, so a negative value flips
                // all 32 high bits of the gcd and a non-negative one leaves them unchanged.
                return previous ^ (state ^ Integer.rotateLeft(temp, 4) ^ tail);
            }
            right = previous % left;
        }
    }

    // Mixes the value passed through ScrambleMixer with this instance's seed.
    public int deriveFromScramble(int value) {
        // The argument reaches the mixer only through finalizeInt on a new ScrambleMixer each
        // call; two arguments that produce the same finalizeInt output give the same result here
        // for the same seed.
        int scrambled = new ScrambleMixer().finalizeInt(value);
        int key = Integer.reverse(this.seed ^ scrambled) ^ 0x2e68e731;
        int state = Integer.rotateRight(key, scrambled & 0x1f) ^ 0x44997761;
        int temp = key - (scrambled ^ key);
        int mix = 778626865 - ((temp | temp) ^ temp & 0x295);
        // Two rounds fold the seed into state; temp and mix are set before the three conditional
        // rounds below.
        for (int round = 0; round < 2; round++) {
            state ^= (this.seed | state) ^ state & 0x1c4;
        }
        for (int round = 0; round < 3; round++) {
            int seedCopy = this.seed;
            // Signed comparison of temp + seed with mix picks, per round, whether temp or state
            // changes; round is at most 2, so round & 0x1f is round itself.
            if (temp + seedCopy > mix) {
                temp = (mix + state) * 633 - (temp << (seedCopy & 0x1f));
            } else {
                state ^= Integer.rotateRight(temp, round & 0x1f) ^ (state ^ round);
            }
        }
        // Parsed as ((state >> (temp & 0x1f)) - (mix - seed)) ^ state ^ (rotateLeft(mix, 2) +
        // temp).
        return (state >> (temp & 0x1f)) - (mix - this.seed) ^ state ^ Integer.rotateLeft(mix, 2) + temp;
    }

    // Runs one mixing round per element (up to 32); the element values themselves are not mixed in.
    public long hashLongsReversed(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 778626951;
        int key = reverse ^ 0x2e68e787;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // One step per element up to 32, so for a given seed a 32-element and a 40-element array
        // give the same result.
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            // Parsed as (rotateRight(state, mix & 0x1f) + (state - mix)) ^ mix.
            int temp = Integer.rotateRight(state, mix & 0x1f) + (state - mix) ^ mix;
            for (int round = 0; round < 2; round++) {
                int sum = state + temp;
                temp -= sum - sum * 691;
            }
            int product = temp * state;
            mix = product + state;
            key = state ^ product;
        }
        return (long) (Integer.rotateLeft(mix, 21) + key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    // Produces up to 64 longs from the given length.
    public List<Long> generateXorSequence(int length) {
        // The starting state mixes in length, so the list depends on the requested length as a
        // whole; negative lengths give an empty list and lengths above 64 give 64 items.
        int state = seed ^ length;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 778627044;
        int key = reverseBytes ^ 0x2e68e7e4;
        List<Long> sequence = new ArrayList<>();
        int count = Math.min(64, Math.max(0, length));
        for (int index = 0; index < count; index++) {
            int temp = key - (key >>> (state & 0x1f) ^ mix * state);
            key = temp - (state * temp - (state + state));
            state ^= (mix + mix) * 305 ^ key + mix;
            int doubled = key + key;
            Integer.reverseBytes(key);
            // doubled stays fixed across the four rounds, while state's low five bits pick the
            // signed shift of key.
            for (int round = 0; round < 4; round++) {
                mix ^= doubled * 525 + (key >> (state & 0x1f));
            }
            // (rotateLeft(mix, 3) ^ state ^ key) fills the high word and mix the low word of each
            // item.
            sequence.add(Long.valueOf((long) (Integer.rotateLeft(mix, 3) ^ state ^ key) << 32 ^ mix & 0xffffffffL));
        }
        return sequence;
    }

    // Maps each of up to 32 values to a mixed int.
    public int[] mixIntsWithRounds(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 778627047;
        int key = reverse ^ 0x2e68e7e7;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Parsed as (key | key) ^ (key & 0x20a), which equals key with the bits of 0x20a
            // cleared; comparing that with 16 decides which register takes in the element.
            if (((key | key) ^ key & 0x20a) != 16) {
                int temp = (state ^ key) + (key + mix);
                state = (Integer.bitCount(value) ^ mix) - (temp + temp) * 509;
            } else {
                mix = state >> (value & 0x1f);
            }
            // shifts holds three shift sources computed once per element; each is masked to 0..31
            // where it is used in the loop below.
            int[] shifts = new int[3];
            state += (this.seed ^ mix) + Integer.rotateRight(key, value & 0x1f);
            key ^= (mix | mix) ^ mix & 0x215 ^ Integer.rotateRight(mix, mix & 0x1f);
            // Integer.reverse mirrors the element's bits, so its high-order bits reach the low end
            // of mix.
            mix = ((mix | key) ^ key & 0x21b) + (Integer.reverse(value) ^ key);
            shifts[0] = key * state;
            shifts[1] = state >> (mix & 0x1f);
            shifts[2] = this.seed * state;
            for (int round = 0; round < 3; round++) {
                state -= (mix << (shifts[round] & 0x1f)) - (key - this.seed);
            }
            result[index] = Integer.rotateLeft(mix, 9) + key ^ state;
        }
        return result;
    }

    // Sorts values into 8 buckets, in order of first use.
    public Map<Integer, List<Integer>> bucketByHashOrdered(int[] values) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps buckets in the order of their first use, unlike the TreeMap used by
        // the 13- and 16-bucket methods.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        int mix = 778626438;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Parsed as (seed | state) ^ (state & 0x2ef).
            int temp = (this.seed | state) ^ state & 0x2ef;
            for (int round = 0; round < 2; round++) {
                state ^= Integer.highestOneBit(temp) ^ mix;
            }
            int key = temp ^ ((temp | state) ^ temp & 0x347) + (state - mix);
            int seedCopy = this.seed;
            state ^= state << (seedCopy & 0x1f) ^ ((mix | mix) ^ mix & 0x27c);
            // Signed comparison of state and key decides whether key or mix takes the extra update
            // before the bucket is chosen.
            if (state <= key) {
                key -= Integer.rotateLeft(key, key & 0x1f) + (this.seed ^ mix);
            } else {
                mix -= seedCopy ^ key ^ key;
            }
            // Clearing the sign bit and taking % 8 keeps the low three bits, so a fold of -1 goes
            // to bucket 7.
            int bucket = ((Integer.rotateLeft(mix, 18) - key ^ state) & 0x7fffffff) % 8;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores the element xored with the current key, not the raw element.
            list.add(Integer.valueOf(value ^ key));
        }
        return buckets;
    }

    // Scales each value by a factor derived from the mixed state.
    public double[] scaleDoublesRotated(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 778626814;
        int key = reverse ^ 0x2e68e6fe;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // Only the low 32 bits of the double's bit pattern are used, and all three registers
            // take them in.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int rotated = Integer.rotateRight(mix, key & 0x1f);
            int temp = state - (rotated * mix + (state - bits));
            mix ^= mix + bits ^ (rotated + bits) * 687;
            state = temp + ((Integer.reverseBytes(rotated) ^ mix) - rotated * rotated);
            // With wrapping int arithmetic, mix + bits equals bits exactly when mix is 0, so this
            // branch runs only for a zero mix.
            if (mix + bits == bits) {
                mix = rotated * bits ^ mix;
                key = this.seed + mix;
            } else {
                key = rotated + mix * state;
            }
            // The numerator is the low seven bits of (rotateLeft(mix, 5) - key) ^ state plus one
            // (1..128) and the denominator is |key| + 1 as a double; a fold of 0 with key 0
            // returns the value unchanged.
            result[index] = values[index] * (((Integer.rotateLeft(mix, 5) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    // Walks the string backwards and cuts it into pieces where the mixed state allows.
    public String[] splitReversedRolling(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 778626638;
        int key = bitCount ^ 0x2e68e64e;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char c = input.charAt(count - 1 - index);
            // mix is rebuilt at each step from state, the previous mix, the character and the
            // seed; key and state below follow from it.
            mix = (state - (mix + state)) * c - (mix & 0x219 ^ (this.seed | mix));
            key = Integer.reverse(mix) ^ key ^ key;
            key -= key - key;
            state = (key | mix) ^ key & 0x14c;
            builder.append(c);
            // Mask 6 tests bits 1 and 2, unlike mask 5 in splitReversed; the reversed reading
            // order and the final flush are the same.
            if (((Integer.rotateLeft(mix, 16) ^ state ^ key) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    // Maps each of up to 32 bytes to a mixed byte.
    public byte[] encodeBytes(byte[] input, int tweak) {
        // tweak xored into the seed selects a different byte stream for the same input; null or
        // empty input returns an empty array.
        int state = tweak ^ this.seed;
        int reverse = Integer.reverse(state);
        int mix = 778626163;
        int key = reverse ^ 0x2e68e473;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = input[index];
            int seedCopy = this.seed;
            int temp = mix - ((key ^ seedCopy) + (seedCopy + state));
            // The byte is sign-extended before adding, so 0xFF adds -1 and 0x7F adds 127; this
            // carries every earlier byte into later outputs through state.
            state += current;
            int next = temp ^ state - key;
            for (int round = 0; round < 2; round++) {
                // Parsed as (state | next) ^ (next & 0x237), applied twice.
                state = (state | next) ^ next & 0x237;
            }
            mix = next + (state * next + (next + state));
            key += (state | key) ^ state & 0x3c1;
            // The cast keeps only the low 8 bits of (rotateLeft(mix, 5) ^ state ^ key).
            result[index] = (byte) (Integer.rotateLeft(mix, 5) ^ state ^ key);
        }
        return result;
    }

    // Folds a grid of at most 16 x 16 values, each row read backwards, into one long.
    public long hashMatrixReversed(int[][] rows) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 778626593;
        int key = reverseBytes ^ 0x2e68e621;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int columnCount = Math.min(cells.length, 16);
                for (int column = 0; column < columnCount; column++) {
                    // Columns are read from the last of the first 16 back to index 0: a 20-cell
                    // row is read at 15, 14, ..., 0, so cells 16-19 are not used.
                    int value = rows[row][columnCount - 1 - column];
                    int copy = state - (state - state);
                    int product = mix * copy;
                    int temp = product - (Integer.rotateLeft(copy, product & 0x1f) + (product - mix));
                    int seedCopy = this.seed;
                    state = copy - (copy * temp - (temp << (seedCopy & 0x1f)));
                    // Parsed as ((mix | value) ^ (mix & 0x399)) & 3, picking one of four updates
                    // from the cell value and mix.
                    int branch = ((mix | value) ^ mix & 0x399) & 3;
                    if (branch == 0) {
                        mix += (seedCopy + temp) * 223;
                    } else if (branch == 1) {
                        mix -= mix << (value & 0x1f);
                    } else if (branch == 2) {
                        state += Integer.bitCount(seedCopy) ^ state;
                    } else if (branch == 3) {
                        temp = state >>> (seedCopy & 0x1f);
                    } else {
                        state -= (Integer.reverseBytes(mix) ^ state) - Integer.rotateLeft(temp, state & 0x1f);
                    }
                    key = temp ^ Integer.rotateLeft(state, mix & 0x1f);
                    int seedAgain = this.seed;
                    // Parsed as ((mix | seed) ^ (mix & 0x154)) > mix, a signed comparison that
                    // decides whether state or key absorbs the cell.
                    if (((mix | seedAgain) ^ mix & 0x154) > mix) {
                        state += ((value | mix) ^ mix & 0x2f1) + (seedAgain ^ mix);
                    } else {
                        key += (mix | state) ^ mix & 0x328;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 19) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
    }

    // Produces up to 64 longs from the given length.
    public List<Long> generateRotatedSequence(int length) {
        int state = seed ^ length;
        Integer.reverse(state);
        List<Long> sequence = new ArrayList<>();
        // The same clamp as the other sequences: a negative length gives an empty list and
        // anything over 64 gives 64 items.
        int count = Math.min(64, Math.max(0, length));
        int mix = 778626600;
        for (int index = 0; index < count; index++) {
            mix ^= state + state - (seed ^ state);
            // Unsigned shift by state's low five bits; shifted stays fixed for the two rounds
            // below.
            int shifted = mix >>> (state & 0x1f);
            for (int round = 0; round < 2; round++) {
                state ^= (Integer.bitCount(seed) ^ mix) - ((shifted | mix) ^ shifted & 0x15a);
                mix -= mix + shifted - (mix + state);
            }
            state = Integer.rotateLeft(state, mix & 0x1f);
            // The high word is state ^ (rotateLeft(mix, 16) - shifted), since subtraction binds
            // tighter than xor; the low word is mix.
            sequence.add(Long.valueOf((long) (state ^ Integer.rotateLeft(mix, 16) - shifted) << 32 ^ mix & 0xffffffffL));
        }
        return sequence;
    }

    // Mixes a single int with the seed.
    public int mixInt(int value) {
        // value ^ seed is one-to-one for a fixed seed, so each distinct value gives a distinct
        // starting state; key is its bit reversal xored with a constant.
        int state = value ^ seed;
        int key = Integer.reverse(state) ^ 0x2e68e825;
        int mix = 0x2e68e825 ^ (key + state) * 971;
        // Four rounds comparing (mix + mix) * 885 with key as signed ints; mix does not change
        // inside this loop, so the branch choice can change only as key changes.
        for (int round = 0; round < 4; round++) {
            if ((mix + mix) * 885 > key) {
                // state += key - state sets state to key.
                state += key - state;
            } else {
                key -= key >>> (mix & 0x1f);
            }
        }
        int temp = key + state ^ key - key;
        int next = temp + (((temp | mix) ^ temp & 0x158) - Integer.rotateRight(mix, temp & 0x1f));
        int tail = mix + (Integer.reverse(state) ^ mix);
        // Three rounds in which next and tail feed each other: next grows by (state + tail) * 807,
        // then tail is shifted by next's low five bits.
        for (int round = 0; round < 3; round++) {
            next += (state + tail) * 807;
            tail -= state ^ state ^ tail >> (next & 0x1f);
        }
        // Parsed as (state & 0x22c) ^ (state | tail) ^ rotateLeft(tail, 15) ^ next.
        return state & 0x22c ^ (state | tail) ^ Integer.rotateLeft(tail, 15) ^ next;
    }

    // Produces one byte per input byte (up to 32); the byte values themselves are not mixed in.
    public byte[] encodeBytesShifted(byte[] input, int tweak) {
        int state = tweak ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 778626780;
        int key = reverseBytes ^ 0x2e68e6dc;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = input[index];
            // temp is rebuilt from key, mix and state, then mix becomes (temp + temp) * 983, so
            // the previous mix reaches this step only through temp.
            int temp = key - (mix - state);
            mix = (temp + temp) * 983;
            // Two passes with limit 2 then 1, comparing state shifted left by that many bits with
            // mix as signed ints.
            for (int limit = 2; limit > 0; limit--) {
                if (state << (limit & 0x1f) < mix) {
                    state -= Integer.rotateLeft(temp, mix & 0x1f);
                } else {
                    state ^= Integer.highestOneBit(mix) ^ temp;
                }
            }
            key = temp - (state - seed);
            // Output byte is the low eight bits of rotateLeft(mix, 12) ^ state ^ key.
            result[index] = (byte) (Integer.rotateLeft(mix, 12) ^ state ^ key);
        }
        return result;
    }

    // Mixes two ints with the seed.
    public int combinePair(int first, int second) {
        int state = second ^ first ^ this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 778627074;
        int key = reverseBytes ^ 0x2e68e802;
        int seedCopy = this.seed;
        // Parsed as (key >>> (seed & 0x1f)) & 3, so the branch depends only on seed and first ^
        // second; each value 0..3 has a branch.
        int branch = key >>> (seedCopy & 0x1f) & 3;
        if (branch == 0) {
            mix = (key | key) ^ key & 0x34a;
        } else if (branch == 1) {
            key ^= (778627074 + first) * 227 - (key >> (state & 0x1f));
        } else if (branch == 2) {
            mix = 778627074 + (Integer.rotateLeft(key, 2) - (key >> (first & 0x1f)));
        } else {
            key -= (seedCopy + 778627074) * 209;
        }
        int temp = mix + (mix ^ state);
        // first is used here on its own, as rotation distance and multiplier, so swapping the
        // arguments can change the result even though state is symmetric.
        int rotated = Integer.rotateLeft(key, first & 0x1f) ^ state * first;
        // Parsed as rotated ^ (rotateLeft(temp, 1) + (((temp ^ rotated) + (rotated + rotated) *
        // 437) ^ key)).
        return rotated ^ Integer.rotateLeft(temp, 1) + ((temp ^ rotated) + (rotated + rotated) * 437 ^ key);
    }

    // Mixes a single int with the seed.
    public int foldInt(int value) {
        int state = this.seed ^ value;
        int key = 0x2e68e6b4 ^ Integer.reverse(state);
        int round = 4;
        int temp;
        int seedCopy;
        // do-while with round counting 4, 3, 2, 1, so the body runs exactly four times, and temp
        // and seedCopy keep their values from the last pass.
        do {
            temp = state + value ^ (state ^ state);
            int rotated = Integer.rotateLeft(temp, temp & 0x1f);
            seedCopy = this.seed;
            // value enters state through temp in each of the four passes, and key's signed shift
            // by the seed's low five bits is subtracted each time.
            state -= rotated + (key >> (seedCopy & 0x1f));
        } while (--round > 0);
        int next = state - (state * seedCopy + (Integer.reverseBytes(seedCopy) ^ temp));
        // Parsed as temp ^ (temp * next + (next >> (value & 0x1f))).
        int tail = temp ^ temp * next + (next >> (value & 0x1f));
        for (int step = 0; step < 4; step++) {
            // Each pass subtracts next * tail, as the tail - tail terms cancel, so after four
            // passes key has lost 4 * next * tail in wrapping arithmetic.
            key -= tail - tail + next * tail;
        }
        // Parsed as rotateLeft(tail, 27) ^ (next - key * tail) ^ key.
        return Integer.rotateLeft(tail, 27) ^ next - key * tail ^ key;
    }

    // Sorts values into 16 buckets chosen by the mixed state.
    public Map<Integer, List<Integer>> bucketIntoSixteen(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 778627063;
        int key = reverse ^ 0x2e68e7f7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap orders buckets 0..15 ascending; buckets that receive no value are absent.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            Integer.rotateRight(state, mix & 0x1f);
            // state is reset from mix for each element, so it carries nothing from the previous
            // element except through mix.
            state = mix + mix;
            // Three passes with step 2, 1, 0; whenever state ^ step differs from key, state ^
            // value is subtracted from mix.
            for (int step = 2; step >= 0; step--) {
                if ((state ^ step) != key) {
                    mix -= state ^ value;
                } else {
                    state = state + mix ^ ((key | mix) ^ key & 0x2cc);
                }
            }
            // % 16 on the sign-cleared fold keeps its low four bits, so a fold of -1 lands in
            // bucket 15.
            int bucket = ((Integer.rotateLeft(mix, 23) ^ state ^ key) & 0x7fffffff) % 16;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ key));
        }
        return buckets;
    }

    // Maps each of up to 32 bytes to a mixed byte.
    public byte[] encodeBytesFixedKey(byte[] input, int tweak) {
        int state = tweak ^ seed;
        // key starts from the bit count of tweak ^ seed xored with a constant, so tweaks giving
        // equal bit counts share a starting key.
        int key = Integer.bitCount(state) ^ 0x2e68e515;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = input[index];
            // The byte enters sign-extended through key * current; with & binding tighter than ^,
            // the last term is (key | key) ^ (key & 0x21).
            int temp = state - ((key >> (seed & 0x1f)) + (state + key)) + (key * current - ((key | key) ^ key & 0x21));
            state = temp - (temp ^ current);
            for (int round = 0; round < 3; round++) {
                if (state >>> 21 <= 778626325) {
                    key ^= ((state | key) ^ state & 0x11c) + ((state | current) ^ state & 0xd8);
                } else {
                    state ^= Integer.rotateLeft(778626325, key & 0x1f);
                }
            }
            // key is rebuilt from the current byte and state, replacing its previous value before
            // the output byte is formed.
            key = (778626325 + current) * 873 + (current + state);
            // The output byte is the low eight bits of (rotated constant + key) ^ state.
            result[index] = (byte) (Integer.rotateLeft(778626325, 8) + key ^ state);
        }
        return result;
    }

    // Produces up to 64 longs, counting the remaining positions down.
    public List<Long> generateCountdownSequence(int length) {
        int state = this.seed ^ length;
        int bitCount = Integer.bitCount(state);
        int mix = 778626242;
        int key = bitCount ^ 0x2e68e4c2;
        List<Long> sequence = new ArrayList<>();
        int count = Math.min(64, Math.max(0, length));
        for (int index = 0; index < count; index++) {
            // remaining counts down to 0, e.g. for count 3 it takes 2, 1, 0; lowestOneBit(0) is 0,
            // so the last item's state update gets no term from it.
            int remaining = count - 1 - index;
            // Parsed as (mix ^ (mix & 0x106)) & 3, which is mix with the bits of 0x106 cleared,
            // reduced to its low two bits.
            int branch = ((mix | mix) ^ mix & 0x106) & 3;
            if (branch == 0) {
                state += Integer.rotateLeft(mix, this.seed & 0x1f);
            } else if (branch == 1) {
                int seedCopy = this.seed;
                key += Integer.lowestOneBit(seedCopy) ^ mix ^ ((key | seedCopy) ^ key & 0x340);
            } else {
                mix = Integer.rotateLeft(mix, this.seed & 0x1f) + (mix ^ mix);
            }
            int temp = state - (key + remaining + (key - mix));
            mix = Integer.highestOneBit(mix) ^ temp ^ mix >>> (key & 0x1f);
            Integer.highestOneBit(this.seed);
            key = temp - this.seed - (Integer.bitCount(mix) ^ mix);
            state = temp + ((Integer.lowestOneBit(remaining) ^ key) + (temp ^ key));
            // High word (rotateLeft(mix, 30) + key) ^ state, low word mix.
            sequence.add(Long.valueOf((long) (Integer.rotateLeft(mix, 30) + key ^ state) << 32 ^ mix & 0xffffffffL));
        }
        return sequence;
    }

    // Combines the greatest common divisor of two adjusted inputs with the mixed state.
    public long pairGcdHashShifted(int first, int second) {
        int state = first ^ second ^ this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 778626636;
        int key = bitCount ^ 0x2e68e64c;
        int shift = key & 0x1f;
        // Parsed as (state >> shift) & 3, so the update is chosen by state and the bit-count key.
        int branch = state >> shift & 3;
        if (branch == 0) {
            key += (0x2e68e64c | key) ^ 4;
        } else if (branch == 1) {
            state -= (Integer.reverseBytes(778626636) ^ 0x2e68e64c) + (778626636 >>> shift);
        } else if (branch == 2) {
            key ^= Integer.rotateLeft(key, 12);
        } else if (branch == 3) {
            state ^= key >> shift ^ (state + state) * 643;
        } else {
            mix = 778626636 - ((key << (first & 0x1f)) - -1905999872);
        }
        int temp = key - key + (state >> (mix & 0x1f));
        int folded = temp + ((temp | temp) ^ temp & 0x177 ^ (temp ^ first));
        int next = state ^ (state >>> (state & 0x1f) ^ (folded + folded) * 377);
        int seedCopy = this.seed;
        int scaled = key + key * seedCopy;
        int product = folded + folded * scaled;
        int mixed = next ^ ((seedCopy | product) ^ product & 0x251);
        int tail = scaled + (Integer.highestOneBit(mixed) ^ mixed ^ mixed + scaled);
        // Offsets from the low bytes of mixed and product keep both operands at least 1, and the
        // long arithmetic avoids overflow in Math.abs.
        long left = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) second) + (product & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Same Euclid loop: left 9 and right 6 give 9 % 6 = 3, then 6 % 3 = 0, so previous
            // returns 3.
            long previous = left;
            left = right;
            if (left == 0L) {
                // Parsed as previous ^ (mixed ^ (rotateLeft(product, 13) + tail)), with the int
                // part sign-extended to long.
                return previous ^ (mixed ^ Integer.rotateLeft(product, 13) + tail);
            }
            right = previous % left;
        }
    }

    // Mixes two ints with the seed.
    public int combinePairShort(int first, int second) {
        // Only first ^ second enters, so swapping the arguments never changes the result, and
        // pairs with the same xor, such as (1, 2) and (0, 3), give the same result.
        int state = first ^ second ^ seed;
        int key = Integer.reverseBytes(state) ^ 0x2e68e781;
        if ((Integer.lowestOneBit(778626945) ^ state) >= 778626945) {
            key ^= (state | 0x2e68e781) ^ state & 0x24;
        } else {
            state -= 778626945 - seed;
        }
        for (int step = 0; step >= 0; step--) {
            state = 0x2e68e781 ^ step;
        }
        // Parsed as state ^ (rotateLeft(key * state, 29) + key).
        return state ^ Integer.rotateLeft(key * state, 29) + key;
    }

    // Combines the greatest common divisor of two adjusted inputs with the mixed state.
    public long pairGcdHashRotated(int first, int second) {
        int state = first ^ second ^ this.seed;
        int key = Integer.reverse(state) ^ 0x2e68e599;
        // Parsed as constant - (((0x2e68e599 | first) ^ 0x199) ^ (key - constant)).
        int mix = 778626457 - ((0x2e68e599 | first) ^ 0x199 ^ key - 778626457);
        int seedCopy = this.seed;
        int temp = (mix >> (key & 0x1f)) - (mix + seedCopy - (state + first));
        int offset = mix - seedCopy;
        Integer.rotateLeft(state, offset & 0x1f);
        Integer.rotateLeft(offset, temp & 0x1f);
        // Three rounds where offset stays fixed and temp feeds back into itself.
        for (int round = 0; round < 3; round++) {
            temp ^= (offset + offset) * 261 ^ offset - temp;
        }
        // Both gcd operands are at least 1 and built in long, so the loop ends; state offsets
        // first and offset offsets second.
        long left = Math.abs((long) first) + (state & 0xff) + 1L;
        long right = Math.abs((long) second) + (offset & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // Parsed as previous ^ (state ^ (rotateLeft(offset, 6) + temp)), sign-extended to
                // long.
                return previous ^ (state ^ Integer.rotateLeft(offset, 6) + temp);
            }
            right = previous % left;
        }
    }

    // Copies the map, each key prefixed and suffixed with a hex tag from the mixed state.
    public Map<String, String> prefixKeys(Map<String, String> entries, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 778627055;
        int key = reverseBytes ^ 0x2e68e7ef;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns a new empty map; a null prefix is treated as empty.
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        // Entries are read in the source map's iteration order and the registers carry over, so
        // each tag depends on every earlier entry; for a HashMap source that order is not
        // insertion order.
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf turns a null key into "null", and likewise for values in the put
            // below, so a null key and the string "null" hash the same here.
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            for (int round = 0; round < 2; round++) {
                int seedCopy = this.seed;
                key -= state * key + (mix >>> (seedCopy & 0x1f));
                mix = Integer.reverseBytes(seedCopy) ^ state;
            }
            // shifts collects four rotation sources; each is masked to 0..31 in the loop below.
            int[] shifts = new int[4];
            int temp = key ^ (Integer.bitCount(mix) ^ mix);
            int shift = temp & 0x1f;
            mix -= ((state | mix) ^ state & 0x242) - (state << shift);
            state += state - hashCode - (mix - state);
            shifts[0] = (mix + temp) * 691;
            shifts[1] = state - temp;
            shifts[2] = state * state;
            shifts[3] = Integer.rotateLeft(temp, hashCode & 0x1f);
            for (int part = 0; part < 4; part++) {
                mix ^= (state + state) * 87 + Integer.rotateRight(temp, shifts[part] & 0x1f);
            }
            int next = temp + (temp >> shift ^ temp + mix);
            key = next - ((mix + state) * 485 ^ (Integer.highestOneBit(this.seed) ^ next));
            // The tag is toHexString of the full fold, unsigned lowercase hex with 1 to 8 digits:
            // -1 gives "ffffffff" and 26 gives "1a". If two entries produce the same new key, the
            // later put replaces the value while the key keeps its first position.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 20) - key ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    // Emits one printable character per input character; only the length of the input matters.
    public String textFromLength(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 778626328;
        int key = reverse ^ 0x2e68e518;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        // No register depends on the characters, so each output character depends only on its
        // position and the seed: the text for a 3-character input is the first three characters of
        // the text for a 5-character input.
        for (int index = 0; index < count; index++) {
            input.charAt(index);
            int temp = mix - mix * key;
            int next = key - (this.seed + temp) * 441;
            // Three passes with step 3, 2, 1, where step multiplies next in the xored term.
            for (int step = 3; step > 0; step--) {
                temp = temp - (next + state) ^ next * step;
            }
            for (int round = 0; round < 3; round++) {
                state ^= (next + state) * 461;
            }
            int folded = next ^ (temp ^ temp);
            key = folded - (Integer.rotateRight(temp, folded & 0x1f) - (state ^ folded));
            mix = temp ^ ((state | key) ^ state & 0x192) - Integer.rotateRight(temp, key & 0x1f);
            // The low six bits of rotateLeft(mix, 16) ^ state ^ key, plus 32, give a character
            // from space (32) to underscore (95).
            builder.append((char) (((Integer.rotateLeft(mix, 16) ^ state ^ key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    // Walks the string backwards and cuts it into pieces where the mixed state allows.
    public String[] splitReversedMasked(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 778626790;
        int key = bitCount ^ 0x2e68e6e6;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char c = input.charAt(count - 1 - index);
            for (int round = 0; round < 2; round++) {
                mix += state - mix;
            }
            // Both the character and state enter mix here; parsed as (mix ^ ((key | c) ^ (key &
            // 0x9b))) + (state ^ c).
            mix = (mix ^ ((key | c) ^ key & 0x9b)) + (state ^ c);
            // key keeps its starting value throughout this method, so it acts as a per-seed
            // constant in the state update and in the cut test.
            state = state & 0x2f4 ^ (state | key) ^ Integer.rotateRight(state, key & 0x1f);
            builder.append(c);
            // Cuts when bits 1 and 2 of (rotateLeft(mix, 3) + key) ^ state are both clear.
            if (((Integer.rotateLeft(mix, 3) + key ^ state) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    // Folds up to 32 values, last first, into one long.
    public long hashLongsFolded(long[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 778627037;
        int key = reverseBytes ^ 0x2e68e7dd;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            // Reads the first 32 elements last first and folds each into one int as high half xor
            // low half.
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            // shift is state's low five bits taken before state changes, and is reused at the end
            // of the step to rotate key.
            int shift = state & 0x1f;
            int temp = (mix >>> ((key ^ state - mix - (key >>> shift)) & 0x1f)) - (mix - mix) ^ mix;
            // Two passes with step 1 then 0; state * state is a wrapped square, compared with step
            // as a signed int.
            for (int step = 1; step >= 0; step--) {
                if (state * state >= step) {
                    temp += state ^ temp ^ state >>> (temp & 0x1f);
                } else {
                    Integer.reverse(temp);
                }
            }
            key = (state + folded) * 643 - (temp << (this.seed & 0x1f));
            mix = temp + Integer.rotateRight(state, folded & 0x1f);
            state ^= (Integer.bitCount(state) ^ key) + Integer.rotateRight(key, shift);
        }
        return (long) (Integer.rotateLeft(mix, 3) + key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    // Maps each of up to 32 bytes to a mixed byte.
    public byte[] encodeBytesRotated(byte[] input, int tweak) {
        int state = tweak ^ seed;
        int bitCount = Integer.bitCount(state);
        int mix = 778626589;
        int key = bitCount ^ 0x2e68e61d;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = input[index];
            // key is rebuilt from state for each byte, so the previous key affects this step only
            // as the rotation distance.
            key = Integer.rotateRight(state, key & 0x1f) + (mix - mix);
            for (int round = 0; round < 4; round++) {
                int temp = (key | state) ^ key & 0xd4;
                mix = temp - ((temp + key) * 323 - (key >> (temp & 0x1f)));
            }
            // The sign-extended byte is subtracted from mix, and its low five bits set the
            // rotation applied to state.
            mix -= state + current;
            state ^= Integer.rotateRight(mix, current & 0x1f);
            for (int round = 0; round < 3; round++) {
                state -= state - mix;
            }
            // The output byte is the low eight bits of (rotateLeft(mix, 7) - key) ^ state.
            result[index] = (byte) (Integer.rotateLeft(mix, 7) - key ^ state);
        }
        return result;
    }

    // Maps each of up to 32 values to a mixed int.
    public int[] mixIntsSimple(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 778627048;
        int key = reverse ^ 0x2e68e7e8;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int temp = key ^ (key - value ^ key - key);
            int next = mix + ((temp >>> (temp & 0x1f)) - (mix + state) * 601);
            // Parsed as (next + ((state >> (state & 0x1f)) - (state + next) * 601)) ^ 1, so the
            // lowest bit is flipped last.
            int folded = next + ((state >> (state & 0x1f)) - (state + next) * 601) ^ 1;
            state ^= temp - value - (Integer.bitCount(this.seed) ^ folded);
            // mix becomes folded ^ (folded * folded), e.g. folded 3 gives 3 ^ 9 = 10.
            mix = folded ^ folded * folded;
            key = temp ^ (Integer.lowestOneBit(mix) ^ temp);
            // Result is (rotateLeft(mix, 28) - key) ^ state; state, mix and key all carry to the
            // next element.
            result[index] = Integer.rotateLeft(mix, 28) - key ^ state;
        }
        return result;
    }

    // Folds a grid of at most 16 x 16 values into one long.
    public long hashMatrixRounds(int[][] rows) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 778626552;
        int key = bitCount ^ 0x2e68e5f8;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int columnCount = Math.min(cells.length, 16);
                for (int column = 0; column < columnCount; column++) {
                    int value = rows[row][column];
                    int seedCopy = this.seed;
                    // Parsed as mix - ((mix ^ seed) - (mix >>> (value & 0x1f))); the cell's low
                    // five bits choose the unsigned shift.
                    int temp = mix - ((mix ^ seedCopy) - (mix >>> (value & 0x1f)));
                    int next = state ^ state * seedCopy - (key + key) * 983;
                    mix = temp ^ (key + seedCopy ^ key >> (temp & 0x1f));
                    state = (next + next) * 845 - (mix << (seedCopy & 0x1f));
                    // Three passes with step 2, 1, 0; the first branch runs only when key shifted
                    // right by its own low five bits equals state exactly.
                    for (int step = 2; step >= 0; step--) {
                        int shift = key & 0x1f;
                        if (key >> shift == state) {
                            state += (state >>> (mix & 0x1f)) - Integer.rotateRight(state, shift);
                        } else {
                            mix += ((mix | state) ^ mix & 0xfe) - (mix + step);
                        }
                    }
                    // key absorbs state after every cell, so the next cell's updates depend on it.
                    key ^= (state >>> (key & 0x1f)) + (state - this.seed);
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 11) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
    }

    // Walks the string backwards and cuts it into pieces where the mixed state allows.
    public List<String> splitReversedToList(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 778627100;
        int key = reverse ^ 0x2e68e81c;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char c = input.charAt(count - 1 - index);
            key ^= state;
            int seedCopy = this.seed;
            mix = (mix ^ (state * mix ^ mix + seedCopy)) - (key + key) * 869;
            int temp = state - (state << (state & 0x1f) ^ Integer.rotateLeft(state, seedCopy & 0x1f));
            // Parsed as (key + mix) & 3: 0 grows mix, 1 subtracts key - temp from key, and 2 or 3
            // subtract the longer expression.
            int branch = key + mix & 3;
            if (branch != 0) {
                key -= branch != 1 ? mix - this.seed + (key + temp) * 353 : key - temp;
            } else {
                mix += temp + mix;
            }
            for (int round = 0; round < 2; round++) {
                // lowestOneBit(round) is 0 then 1, so the two passes compare mix and then mix ^ 1
                // with temp.
                if ((Integer.lowestOneBit(round) ^ mix) == temp) {
                    mix += (temp | c) ^ temp & 0xb0 ^ (key + temp) * 355;
                } else {
                    temp += this.seed + temp ^ ((key | mix) ^ key & 0x81);
                }
            }
            state = (temp & 0x24e ^ (temp | key)) + (mix + c);
            builder.append(c);
            // Cuts when bits 1 and 2 of (rotateLeft(mix, 21) - key) ^ state are both clear.
            if (((Integer.rotateLeft(mix, 21) - key ^ state) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // Returns the ArrayList itself, so the caller may modify it; null or empty input gives an
        // empty list.
        return parts;
    }

    // Spreads up to 64 characters over 9 counters chosen by the mixed state.
    public int[] charHistogram(String input) {
        int state = this.seed;
        Integer.reverseBytes(state);
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        // Nine counters, all zero for null or empty input.
        int[] histogram = new int[9];
        int mix = 778626599;
        for (int index = 0; index < count; index++) {
            char c = input.charAt(index);
            int seedCopy = this.seed;
            // The character enters through highestOneBit(c), so only its top set bit affects temp
            // here; the full code enters mix and the rotation below.
            int temp = state + seedCopy - ((seedCopy + mix) * 613 - (Integer.highestOneBit(c) ^ mix));
            mix ^= ((state | c) ^ state & 0x190) + Integer.rotateLeft(state, mix & 0x1f);
            int next = mix - state ^ (temp ^ mix);
            for (int round = 0; round < 3; round++) {
                mix = (mix ^ (Integer.rotateLeft(mix, temp & 0x1f) ^ (this.seed ^ next))) - (temp - next);
            }
            state = Integer.rotateLeft(temp, c & 0x1f) - (temp + temp) * 921;
            // The bucket is the sign-cleared fold % 9, so 0..8, and each character adds (temp & 3)
            // + 1, i.e. 1..4; ten characters give a total between 10 and 40 across the counters.
            histogram[((Integer.rotateLeft(mix, 10) ^ state ^ temp) & 0x7fffffff) % 9] += (temp & 3) + 1;
        }
        return histogram;
    }

    // Maps each of up to 32 values to a mixed int.
    public int[] mixIntsBranching(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 778626236;
        int key = reverse ^ 0x2e68e4bc;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Parsed as (key >>> (mix & 0x1f)) & 3; values 2 and 3 both take the last branch.
            int branch = key >>> (mix & 0x1f) & 3;
            if (branch == 0) {
                key ^= Integer.rotateRight(key, value & 0x1f);
            } else if (branch == 1) {
                // Only this branch multiplies the element into mix; the other branches use its low
                // five bits as a rotation or shift distance.
                mix ^= (key + state) * 47 - value * mix;
            } else {
                key += (key >>> (value & 0x1f)) - (state >> (this.seed & 0x1f));
            }
            int temp = mix - (key * mix + (state + state) * 413);
            mix = temp - (temp + temp) * 705;
            key -= mix ^ state;
            // Result is (rotateLeft(mix, 21) - key) ^ state.
            result[index] = Integer.rotateLeft(mix, 21) - key ^ state;
        }
        return result;
    }

    // Produces one byte per input byte (up to 32); the byte values themselves are not mixed in.
    public byte[] encodeBytesConstant(byte[] input, int tweak) {
        int state = tweak ^ seed;
        int key = Integer.reverse(state) ^ 0x2e68e6d1;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = input[index];
            for (int step = 0; step >= 0; step--) {
                if ((key ^ key) == step) {
                    key -= (778626769 >>> (state & 0x1f)) - (key + 778626769) * 493;
                } else {
                    state += Integer.bitCount(key) ^ key;
                }
            }
            int rotated = state ^ Integer.rotateRight(778626769, key & 0x1f);
            key ^= 782200738 + (key + key);
            state = (seed + key) * 317 - Integer.rotateLeft(rotated, rotated & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Parsed as (state ^ (state & 0x3e1)) > 22, i.e. state with the bits of 0x3e1
                // cleared, compared as a signed int.
                if (((state | state) ^ state & 0x3e1) > 22) {
                    key += ((key | state) ^ key & 0x22) - 778626640;
                }
            }
            // The output byte is the low eight bits of (rotated constant - key) ^ state.
            result[index] = (byte) (Integer.rotateLeft(778626769, 11) - key ^ state);
        }
        return result;
    }

    // Mixes a single int with the seed.
    public int scrambleInt(int value) {
        // value ^ seed is one-to-one for a fixed seed, so each distinct value gives a distinct
        // starting state.
        int state = value ^ seed;
        int reverse = Integer.reverse(state);
        int mix = 778626394;
        int key = reverse ^ 0x2e68e55a;
        Integer.rotateLeft(778626394, 26);
        Integer.rotateRight(state, key & 0x1f);
        for (int round = 0; round < 4; round++) {
            int product = mix * key;
            mix -= product ^ product;
        }
        int temp = key + Integer.rotateLeft(state, mix & 0x1f);
        int next = mix ^ state + temp;
        int folded = temp + ((state | temp) ^ state & 0x3a4);
        int combined = state + ((next ^ next) + Integer.rotateRight(folded, folded & 0x1f));
        int tail = next ^ ((combined | next) ^ combined & 0x153) - Integer.rotateRight(folded, seed & 0x1f);
        // Parsed as combined ^ ((folded + combined) * 823) ^ rotateLeft(tail - (folded - seed +
        // (folded ^ tail)), 25) ^ folded.
        return combined ^ (folded + combined) * 823 ^ Integer.rotateLeft(tail - (folded - seed + (folded ^ tail)), 25) ^ folded;
    }

    // Returns the running xor of the per-element longs for up to 32 values.
    public long[] runningHashes(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 778626711;
        int key = reverse ^ 0x2e68e697;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        // running accumulates by xor, so result[0] is the first element's packed long and
        // result[i] ^ result[i - 1] recovers element i's packed long.
        long running = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mixShift = mix & 0x1f;
            // Parsed as (state >> (key & 0x1f)) ^ (state << mixShift); mixShift is taken from mix
            // before mix changes below.
            int temp = state >> (key & 0x1f) ^ state << mixShift;
            int valueShift = value & 0x1f;
            int next = temp ^ (state >>> valueShift) + (temp >> mixShift);
            mix ^= state >> valueShift;
            for (int round = 0; round < 3; round++) {
                next ^= mix * value - (next & 0x3d8 ^ (this.seed | next));
                mix -= state + mix;
            }
            key = (next ^ next * value - mix * state) + (state + mix - ((value | mix) ^ mix & 0x3cc)) + state;
            // The high word is (rotateLeft(mix, 14) - key) ^ state and the low word is mix, masked
            // to stop sign extension; the whole long is then xored into running.
            running ^= (long) (Integer.rotateLeft(mix, 14) - key ^ state) << 32 ^ mix & 0xffffffffL;
            result[index] = running;
        }
        return result;
    }

    // Maps each of up to 32 values to a mixed int.
    public int[] mixIntsFeedback(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 778626726;
        int key = reverse ^ 0x2e68e6a6;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Signed comparison of (mix + key) * 487 with 12 chooses between reseeding mix from
            // the element or rebuilding key from seed and state.
            if ((mix + key) * 487 <= 12) {
                mix = (key + value) * 775;
                key += key - key + (state + mix);
            } else {
                key = (this.seed ^ state) - ((state | mix) ^ state & 0x1ef);
            }
            mix -= (state ^ Integer.reverseBytes(mix)) + value + ((key | mix) ^ key & 0x1df);
            int temp = (mix + mix) * 877 + this.seed * key;
            // state takes in the element xored with key, so each element affects all later
            // results.
            state = temp - (value ^ key ^ (key + temp) * 221);
            result[index] = Integer.rotateLeft(mix, 19) - key ^ state;
        }
        return result;
    }

    // Runs one mixing round per element (up to 32); the element values themselves are not mixed in.
    public long hashLongCount(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 778626194;
        int key = reverse ^ 0x2e68e492;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int doubled = (state + state) * 149;
            // mix is rebuilt from state for each element, so its earlier value survives only
            // through state and key.
            mix = doubled + (doubled >>> (key & 0x1f));
            for (int round = 0; round < 3; round++) {
                key ^= Integer.reverse(this.seed) ^ state ^ (state ^ mix);
                mix += state ^ state;
            }
            state = (state + key ^ this.seed * mix) - (mix - mix);
            key -= state * key - mix * state;
        }
        return (long) (Integer.rotateLeft(mix, 10) + key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    // Spreads up to 64 characters over 11 counters chosen by the mixed state.
    public int[] charHistogramEleven(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 778626871;
        int key = bitCount ^ 0x2e68e737;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        // Eleven counters; null or empty input leaves them all zero.
        int[] histogram = new int[11];
        for (int index = 0; index < count; index++) {
            char c = input.charAt(index);
            int temp = mix + ((this.seed + state) * 875 + mix * state);
            int next = temp + (Integer.bitCount(c) ^ temp);
            // Taken only when rotating next right by state's low five bits gives exactly state;
            // otherwise state advances by next - key.
            if (Integer.rotateRight(next, state & 0x1f) == state) {
                key ^= (state ^ state) - (key ^ state);
            } else {
                state += next - key;
            }
            int seedCopy = this.seed;
            mix = next - (next + seedCopy + (next << (key & 0x1f)));
            key ^= (seedCopy | mix) ^ mix & 0x3c1;
            // The bucket is the sign-cleared fold % 11, so 0..10; a fold of -1 gives 2147483647 %
            // 11 = 1. Each character adds (key & 3) + 1, i.e. 1..4.
            histogram[((Integer.rotateLeft(mix, 26) ^ state ^ key) & 0x7fffffff) % 11] += (key & 3) + 1;
        }
        return histogram;
    }

    // Maps up to 64 characters, last first, to printable characters (32..95).
    public String hashReversedToText(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 778626432;
        int key = reverse ^ 0x2e68e580;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            // The first 64 characters are read last first, so output character i corresponds to
            // input character count - 1 - i.
            char c = input.charAt(count - 1 - index);
            int temp = mix - (Integer.bitCount(mix) ^ key);
            // Parsed as (key * temp) & 3, choosing one of four updates; branch 1 replaces temp
            // with key rotated by the character's low five bits.
            int branch = key * temp & 3;
            if (branch == 0) {
                state -= temp ^ state;
            } else if (branch == 1) {
                temp = Integer.rotateLeft(key, c & 0x1f);
            } else if (branch == 2) {
                int seedCopy = this.seed;
                state += state >>> (seedCopy & 0x1f) ^ temp - seedCopy;
            } else {
                key -= Integer.rotateRight(state, this.seed & 0x1f) - key * c;
            }
            // Four rounds recompute temp from state, key, the character and the seed, with round
            // itself as the rotation distance 0..3.
            for (int round = 0; round < 4; round++) {
                int next = key + c - (temp & 0x26e ^ (this.seed | temp));
                temp = ((state | key) ^ state & 0x1d1 ^ Integer.rotateRight(state, round & 0x1f)) + next;
            }
            key = ((key | temp) ^ temp & 0x3d0) - (temp >>> (temp & 0x1f));
            int folded = temp ^ (temp + state) * 723 - (Integer.highestOneBit(state) ^ key);
            mix = folded ^ (Integer.bitCount(key) ^ folded);
            // Same printable range as hashToText: the low six bits of (rotateLeft(mix, 23) - key)
            // ^ state, plus 32.
            builder.append((char) (((Integer.rotateLeft(mix, 23) - key ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }
}
