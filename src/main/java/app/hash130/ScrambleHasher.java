/*
 * Deterministic integer mixers over numbers, arrays, strings, maps and matrices: each public
 * method derives its starting state, acc and key values from the instance's seed and fixed
 * constants, walks a capped number of inputs (32 array elements, 64 chars, 64 generated longs or a
 * 16x16 corner), and builds its result with wrapping int arithmetic. No method writes seed or
 * salt, and all working state is local to a call, so a result depends only on the arguments and
 * the current seed; assigning seed changes every later result. Null arrays, strings, maps and
 * matrices count as empty. Many methods pack two ints into one long, and chainTransform first runs
 * its input through IntMixer.
 */
package app.hash130;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Utilities that apply custom multi-stage mixing to primitives and structures.
 */
public final class ScrambleHasher {

    /** Base seed used by all operations. */
    public int seed = 945279;

    /**
     * Final, so it keeps the value the constructor gives it for the life of the instance.
     */
    public final long salt;

    /** Create an instance seeded with the default salt. */
    public ScrambleHasher() {
        // Only salt is set here; seed already holds its field-initializer value before this body
        // runs.
        this.salt = 529781792L;
    }

    /**
     * Scale up to 32 doubles by factors derived from the mixing state.
     */
    public double[] scaleDoubles(double[] values) {
        // The element loop carries state, acc and key from one element to the next, so an output
        // depends on the element's position and on every earlier element, not only on its own
        // value.
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 529782287;
        int key = reversed ^ 0x1f93d60f;
        int count;
        // A null array gives count 0 and so an empty result; arrays longer than 32 are cut to
        // their first 32 elements.
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // Only the low 32 bits of the double's raw bit pattern are used, and their low five
            // bits pick how far key is shifted; the shift binds before the xor, so the shifted key
            // is xored with the rotated state.
            int step = state ^ (key >>> ((int) Double.doubleToLongBits(values[idx]) & 0x1f) ^ Integer.rotateLeft(state, state & 0x1f));
            int probe = acc ^ Integer.rotateRight(step, seed & 0x1f);
            int next;
            // step - step is zero, so the first branch runs whenever probe is non-zero.
            if (step - step != probe) {
                int rotateRight = Integer.rotateRight(step, step & 0x1f);
                // A value xored with itself is zero, so in this branch next is simply step.
                next = step + (rotateRight ^ rotateRight);
            } else {
                next = step + (step * probe + (probe - step));
            }
            for (int round = 0; round < 2; round++) {
                Integer.bitCount(key);
            }
            // key ^ key is zero, so acc is zero after every element and adds nothing from here on.
            acc = key ^ key;
            // Because & binds tighter than ^, the subtracted term is key ^ (key & 0x12f), which is
            // key with the bits of 0x12f cleared.
            state = next - ((key | acc) ^ key & 0x12f);
            // The multiplier ((...) & 0x7f) + 1 always lies in 1..128, and the divisor |key| + 1
            // is at least 1, so there is no division by zero; casting key to double before
            // Math.abs keeps Integer.MIN_VALUE positive. key is not reassigned in the loop, so the
            // divisor is the same for every element, while NaN and infinite inputs pass through
            // the arithmetic as usual.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 7) + key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Partition up to 32 ints into 15 buckets, kept in insertion order.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 529781951;
        int key = bitCount ^ 0x1f93d4bf;
        // A null array gives an empty map; only the first 32 elements are bucketed.
        int count = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps the buckets in the order each id is first produced, not in numeric
        // order.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // The product wraps on overflow, as does all the int arithmetic below.
            int product = key * value;
            // With & above ^ in precedence, the inner term is (product | state) ^ (product &
            // 0x18b).
            int mixed = state + (((product | state) ^ product & 0x18b) - Integer.rotateLeft(product, state & 0x1f));
            state = mixed - (acc * product + (acc ^ mixed));
            // product - (product - value) reduces to value, so key becomes the current element
            // just before the four rounds below.
            key = product - (product - value);
            // state ^ state is zero, so this adds the element value to acc.
            acc = acc + value - (state ^ state);
            Integer.reverseBytes(acc);
            for (int round = 0; round < 4; round++) {
                // Each of the four rounds shifts acc by key's current low five bits, so the shift
                // amount changes from round to round.
                key ^= (acc >>> (key & 0x1f)) + (key - seed);
            }
            // Masking with 0x7fffffff clears the sign bit, so the remainder is 0..14 and never
            // negative; for example a mixed value of -1 masks to 2147483647, and 2147483647 % 15
            // gives bucket 7.
            int bucket = ((Integer.rotateLeft(acc, 16) ^ state ^ key) & 0x7fffffff) % 15;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The stored entry is the element xored with the final key, not the raw input, and
            // because state carries over, equal inputs can land in different buckets.
            list.add(Integer.valueOf(value ^ key));
        }
        return map;
    }

    /**
     * Fold up to 32 longs, last to first, into a single long.
     */
    public long foldLongsReversed(long[] values) {
        // Starting values are fixed per seed, so an empty or null array returns the same packed
        // long every time for a given seed.
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 529782334;
        int key = reversed ^ 0x1f93d63e;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            // Indices run from count - 1 down to 0, so for a 40-element array only elements 31
            // down to 0 are read, index 31 first.
            long value = values[count - 1 - idx];
            // The shift binds before the xor: the high 32 bits are xored onto the low 32 bits and
            // the cast keeps that low half.
            int folded = (int) (value ^ value >>> 32);
            int rounds = 4;
            int shift;
            int delta;
            // The do-while runs exactly four times, and because it runs at least once, shift and
            // delta are set before they are read after the loop.
            do {
                shift = acc & 0x1f;
                // The first term is state ^ (state & 0x394), which is state with the bits of 0x394
                // cleared.
                delta = ((state | state) ^ state & 0x394) - Integer.rotateLeft(state, shift);
                // state + (delta - state + r) reduces to delta + r, so each round replaces state
                // rather than accumulating into it.
                state += delta - state + Integer.rotateRight(acc, delta & 0x1f);
            } while (--rounds > 0);
            // This uses the shift and delta left by the last of the four rounds.
            state = Integer.rotateRight(acc, seed & 0x1f) - Integer.rotateRight(delta, shift);
            key = Integer.rotateRight(delta, seed & 0x1f) ^ seed * delta ^ delta;
            for (int round = 0; round < 3; round++) {
                key -= acc * state;
                state ^= key - acc;
            }
            // Precedence makes the subtracted value (folded | key) ^ (key & 0x3bf) ^ (key -
            // folded); this is where each input long reaches acc.
            acc -= (folded | key) ^ key & 0x3bf ^ key - folded;
        }
        // The cast and shift put the first int in the high 32 bits; acc & 0xffffffffL zero-extends
        // acc, so the low 32 bits are exactly acc. For example a high int of 1 and acc of -1 give
        // 0x1FFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 19) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Partition up to 32 ints into 6 buckets, ordered by bucket id.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 529781868;
        int key = bitCount ^ 0x1f93d46c;
        // A null array gives an empty map; elements past 32 are ignored.
        int count = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap iterates buckets in ascending id order, whatever order they were first filled
        // in.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // acc ^ acc is zero and subtraction binds before xor, so mixed is acc ^
            // rotateRight(key, value & 0x1f); the element enters only as a rotation distance here.
            int mixed = acc ^ Integer.rotateRight(key, value & 0x1f) - (acc ^ acc);
            state += Integer.rotateRight(state, seed & 0x1f);
            int round = 0;
            int rounds;
            // This loop runs exactly three times and leaves rounds at 3, which sets the pass count
            // of the do-while below.
            while (true) {
                rounds = 3;
                if (round >= 3) {
                    break;
                }
                key += state + state - Integer.rotateLeft(state, mixed & 0x1f);
                // state ^ state is zero, so this step leaves state unchanged.
                state -= state ^ state;
                round++;
            }
            int spread = mixed - (seed + mixed) * 325;
            // Runs three times because rounds was left at 3 by the loop above.
            do {
                if ((Integer.bitCount(state) ^ key) < state) {
                    // key - key + (key ^ state) is simply key ^ state.
                    key = key - key + (key ^ state);
                } else {
                    spread += spread >>> (key & 0x1f);
                }
            } while (--rounds > 0);
            acc = spread + (key + spread);
            key += Integer.reverse(acc) ^ acc;
            // Clearing the sign bit before % 6 keeps bucket ids in 0..5.
            int bucket = ((Integer.rotateLeft(acc, 31) + key ^ state) & 0x7fffffff) % 6;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The list holds value ^ key, so callers get mixed values, not the original inputs.
            list.add(Integer.valueOf(value ^ key));
        }
        return map;
    }

    /**
     * Scramble up to 32 ints element-wise.
     */
    public int[] scrambleArray(int[] values) {
        int state = seed;
        // acc is seeded from the bit-reversed seed and then carried across all elements.
        int acc = 0x1f93d6ac ^ Integer.reverse(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // With & above ^, this is (state | value) ^ (state & 0x230).
            int mixed = (state | value) ^ state & 0x230;
            // The product is taken first, so spread is state ^ ((mixed + mixed) * 623).
            int spread = state ^ (mixed + mixed) * 623;
            Integer.lowestOneBit(seed);
            for (int round = 0; round < 3; round++) {
                // The left shift uses acc's low five bits, so a shift of 0 keeps mixed's bits in
                // place before the subtraction.
                mixed ^= (mixed << (acc & 0x1f)) - (acc + mixed) * 305;
            }
            int base = seed;
            acc += acc - base + (spread ^ mixed);
            int tail = spread - mixed * spread;
            // tail * acc & 3 keeps the two low bits, so branch is 0..3: 0 shifts acc into mixed, 1
            // adds to acc, 2 and 3 adjust tail.
            int branch = tail * acc & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    int offset;
                    if (branch != 2) {
                        if (branch != 3) {
                            delta = mixed * value ^ (acc + tail) * 405;
                            acc += delta;
                        } else {
                            // branch 3 adds to tail an offset built from seed, tail and mixed;
                            // precedence makes it (base + tail) ^ ((tail + mixed) * 619).
                            offset = base + tail ^ (tail + mixed) * 619;
                            tail += offset;
                        }
                    } else {
                        // branch 2 adds acc + mixed to tail.
                        offset = acc + mixed;
                        tail += offset;
                    }
                } else {
                    // branch 1 adds (seed + acc) * 537 to acc.
                    delta = (base + acc) * 537;
                    acc += delta;
                }
            } else {
                // branch 0 uses an arithmetic shift, so a negative acc fills with ones.
                mixed ^= acc >> (mixed & 0x1f);
            }
            // state carries the element value and this step's results into the next element.
            state = tail + (value + tail + Integer.rotateRight(mixed, acc & 0x1f));
            // Evaluated as (rotateLeft(mixed, 20) - acc) ^ state.
            out[idx] = Integer.rotateLeft(mixed, 20) - acc ^ state;
        }
        return out;
    }

    /**
     * Transform input int by running it through a series of quirky ops.
     */
    public int transformInt(int input) {
        // The whole method is straight-line apart from one branch, so equal seed and input always
        // give the same result.
        int mixed = seed ^ input;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 529782271;
        int key = reverseBytes ^ 0x1f93d5ff;
        // A square modulo 4 is 0 for an even key and 1 for an odd key, so even keys take the mixed
        // update below and odd keys leave mixed and acc as they are.
        int branch = key * key & 3;
        if (branch != 0) {
            if (branch != 1) {
                acc = 529782271 + (Integer.lowestOneBit(529782271) ^ 0x1f93d5ff);
            }
        } else {
            // Precedence makes the last term (key & 0x3c1) ^ (seed | key).
            mixed -= (529782271 + mixed) * 449 - (key & 0x3c1 ^ (seed | key));
        }
        int doubled = (acc + acc) * 987;
        int state = seed;
        // The shift distance comes from state, which here is seed, so the seed's low five bits
        // decide how far mixed moves.
        int high = acc - (doubled + (mixed << (state & 0x1f)));
        // low depends on high through the shift distance, so high must be computed first.
        int low = mixed - ((state + mixed) * 207 - (mixed << (high & 0x1f)));
        int rounds = 2;
        int tail;
        // shifted ^ (shifted ^ high) reduces to high, so after the two passes tail equals high.
        do {
            int shifted = high >>> (low & 0x1f) ^ low - input;
            tail = shifted ^ (shifted ^ high);
        } while (--rounds > 0);
        // With tail equal to high, this returns (rotateLeft(high, 26) + high) ^ low.
        return Integer.rotateLeft(high, 26) + tail ^ low;
    }

    /**
     * Split the first 64 chars of a string into tokens where the mixed state says so.
     */
    public List<String> splitString(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 529782783;
        int key = bitCount ^ 0x1f93d7ff;
        // A null string is treated as empty and yields an empty list.
        if (text == null) {
            text = "";
        }
        // Only the first 64 chars are read; they are UTF-16 code units, so a surrogate pair can
        // end up split across two tokens.
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = text.charAt(idx);
            // Precedence gives key ^ (acc + ch) ^ (acc ^ (acc & 0x9b)), so each character enters
            // key through acc + ch.
            key = key ^ acc + ch ^ ((acc | acc) ^ acc & 0x9b);
            int shift = key & 0x1f;
            // The product acc * ch wraps on overflow like the rest of the arithmetic.
            int mixed = state - ((key >>> shift) + acc * ch);
            Integer.rotateRight(acc, shift);
            for (int round = 0; round < 3; round++) {
                mixed -= (seed | key) ^ key & 0x3a5;
            }
            int rounds = 4;
            do {
                // mixed ^ mixed is zero, so each pass adds mixed - seed to key.
                key += (mixed ^ mixed) + (mixed - seed);
                // The shift distance steps through 4, 3, 2 and 1 as rounds counts down.
                acc -= mixed << (rounds & 0x1f);
            } while (--rounds > 0);
            // The shift binds first, so folded is mixed ^ (mixed << (ch & 0x1f)).
            int folded = mixed ^ mixed << (ch & 0x1f);
            // folded + (acc - folded) reduces to acc, so state becomes acc.
            state = folded + (acc - folded);
            builder = builder.append(ch);
            // when the mixed bits clear, flush the current token
            if (((Integer.rotateLeft(acc, 18) ^ state ^ key) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters after the last cut form a final token; without this they would be dropped.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Produce a running xor of mixed longs, one per input element.
     */
    public long[] runningLongs(int[] values) {
        // Outputs are cumulative, so out[i] reflects the whole sequence of steps from index 0 to
        // i.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 529782620;
        int key = bitCount ^ 0x1f93d75c;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long running = 0L;
        for (; idx < count; idx++) {
            int value = values[idx];
            int rotateLeft;
            // A signed comparison: xoring key with a small bit count flips only its low bits, so
            // the result is usually close to key and the branch follows those low bits.
            if ((Integer.bitCount(acc) ^ key) < key) {
                rotateLeft = Integer.rotateLeft(state, seed & 0x1f);
            } else {
                rotateLeft = state + seed * state;
            }
            // key += key - rotateLeft reduces to 2 * key - rotateLeft.
            key += key - rotateLeft;
            // Evaluated as ((rotateLeft | acc) ^ (acc & 0x2e0)) + rotateLeft(acc, key & 0x1f).
            state = ((rotateLeft | acc) ^ acc & 0x2e0) + Integer.rotateLeft(acc, key & 0x1f);
            // Equivalent to acc * (1 + key), wrapping on overflow.
            acc += acc * key;
            // Each step's packed long, with acc in the low 32 bits, is xored into running, so
            // out[0] is the first word alone and out[1] is the xor of the first two.
            running ^= (long) (Integer.rotateLeft(acc, 19) + key ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /**
     * Mix up to 32 ints element-wise using three derived taps.
     */
    public int[] mixArray(int[] values) {
        // state and acc carry across elements, so each output depends on earlier elements as well
        // as its own.
        int state = seed;
        Integer.reverseBytes(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        int acc = 529782255;
        for (int idx = 0; idx < count; idx++) {
            // A fresh taps array per element, so nothing from the previous element's taps
            // survives.
            int[] taps = new int[3];
            int value = values[idx];
            // Subtraction binds before xor: rotated = state ^ (rotateRight(state, state & 0x1f) -
            // (acc ^ state)).
            int rotated = state ^ Integer.rotateRight(state, state & 0x1f) - (acc ^ state);
            int sum = acc + value;
            // sum - sum is zero, so mixed starts each element at 0 and state becomes rotated on
            // the next line.
            int mixed = sum - sum;
            state = rotated - (mixed - mixed);
            int product = state * value;
            taps[0] = (state + value) * 809;
            // With mixed still zero, taps[1] is -seed and taps[2] is state rotated by zero, that
            // is state itself.
            taps[1] = mixed - seed;
            taps[2] = Integer.rotateRight(state, mixed & 0x1f);
            for (int tap = 0; tap < 3; tap++) {
                // Each tap only supplies a shift distance through its low five bits; the xored
                // term is seed * product - (product >> distance).
                mixed ^= seed * product - (product >> (taps[tap] & 0x1f));
            }
            // state - state is zero, so acc = product - value * mixed.
            acc = product - (value * mixed + (state - state));
            // product & 3 picks the branch: 0 leaves acc as it is, 1 rebuilds acc from seed and
            // state, 2 replaces acc from reversed seed, 3 shifts acc into mixed.
            int branch = product & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mixed -= acc >>> (state & 0x1f);
                    } else {
                        // branch 2 replaces acc outright with reversed seed xored with state.
                        acc = Integer.reverse(seed) ^ state;
                    }
                } else {
                    // branch 1: acc ^ ((seed + state) ^ (acc ^ state)) cancels acc, leaving acc =
                    // (seed + state) ^ state.
                    acc ^= seed + state ^ (acc ^ state);
                }
            } else {
                // mixed ^ mixed is zero, so branch 0 keeps acc as computed above.
                acc += mixed ^ mixed;
            }
            // Evaluated as mixed ^ rotateLeft(acc, 15) ^ state, since all three are joined by xor.
            out[idx] = mixed ^ (Integer.rotateLeft(acc, 15) ^ state);
        }
        return out;
    }

    /**
     * Count trimmed strings tagged with a hex digit pair derived from the mixing state.
     */
    public Map<String, Integer> countTaggedStrings(String[] texts) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 529782746;
        int key = reversed ^ 0x1f93d7da;
        // A null array gives an empty map; only the first 32 strings are counted.
        int count = texts == null ? 0 : Math.min(texts.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String text = texts[idx];
            int hash;
            // A null element hashes as 0 and is tagged from an empty base string.
            if (text == null) {
                hash = 0;
            } else {
                hash = text.hashCode();
            }
            int doubled = key + key;
            int mixed = acc - doubled;
            for (int round = 0; round < 4; round++) {
                // Four rounds; the test compares doubled * 713 with the running mixed, so which
                // update runs can change between rounds.
                if (doubled * 713 != mixed) {
                    mixed += (Integer.reverseBytes(key) ^ state) + (mixed ^ key);
                } else {
                    state += Integer.bitCount(state) ^ mixed ^ (Integer.bitCount(key) ^ key);
                }
            }
            int base = seed;
            // The string's hash enters acc here through mixed ^ hash.
            acc = mixed - ((state ^ base) - (mixed ^ hash));
            int diff = key - (state + state);
            // The unsigned shift uses state's low five bits, so a distance of 0 subtracts all of
            // diff.
            state += state * diff - (diff >>> (state & 0x1f));
            int rotateRight = Integer.rotateRight(diff, base & 0x1f);
            int current = seed;
            key = rotateRight ^ (state ^ current);
            // The two low bits of reversed seed xored with acc pick the update: 0 adds hash and
            // acc to key, 1 shifts state by the hash, 2 rebuilds acc, 3 adds state ^ key to state.
            int branch = (Integer.reverse(current) ^ acc) & 3;
            int occurrences = 1;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        acc ^= Integer.rotateLeft(state, key & 0x1f) ^ (seed ^ acc);
                    } else {
                        delta = state ^ key;
                        state += delta;
                    }
                } else {
                    // An unsigned shift by the hash's low five bits; a shift of 0 leaves state
                    // unchanged.
                    state >>>= hash & 0x1f;
                    delta = key >> (key & 0x1f);
                    state += delta;
                }
            } else {
                key += hash + acc;
            }
            String original = texts[idx];
            // The tag is 0..31 in lowercase hex, so one or two digits appended to the trimmed
            // text; for example "  ab " with tag 10 becomes "aba". Because the digit count varies,
            // "a1" tagged f and "a" tagged 1f both give "a1f" and share one count, and equal
            // strings can still get different tags because state carries across elements.
            String tagged = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 13) - key ^ state) & 0x1f);
            // Counts start at 1 for a new key and add 1 for each repeat; re-putting an existing
            // key does not move it in the LinkedHashMap's insertion order.
            Integer previous = map.get(tagged);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            map.put(tagged, occurrences);
        }
        return map;
    }

    /**
     * Derive one int per input element; the values themselves are read but not mixed in.
     */
    public int[] deriveArray(int[] values) {
        // key is set once here and never changes, so every element uses the same key.
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 529782786;
        int key = reverseBytes ^ 0x1f93d802;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // The seed term cancels against the one inside key, so mixed starts every element at
            // the same constant and only acc differs from element to element.
            int mixed = Integer.reverseBytes(seed) ^ key;
            // Precedence makes spread acc ^ (key * key - (acc + key)).
            int spread = acc ^ key * key - (acc + key);
            // spread - (2 * spread + rotation) reduces to -spread - rotateLeft(spread, key &
            // 0x1f).
            acc = spread - (spread + spread + Integer.rotateLeft(spread, key & 0x1f));
            for (int round = 0; round < 4; round++) {
                // acc += acc * mixed is acc * (1 + mixed) with wrapping.
                acc += acc * mixed;
                mixed += Integer.reverseBytes(mixed) ^ acc;
            }
            // Evaluated as mixed ^ (rotateLeft(acc, 17) - key).
            out[idx] = mixed ^ Integer.rotateLeft(acc, 17) - key;
        }
        return out;
    }

    /**
     * Combine two ints into one through several rounds.
     */
    public int mixIntPair(int first, int second) {
        // first is used again below without second, so swapping the arguments generally changes
        // the result.
        int mixed = second ^ first ^ seed;
        int key = 0x1f93d769 ^ Integer.bitCount(mixed);
        int diff = mixed - first;
        // diff = mixed - first feeds acc, so the asymmetry between the two arguments starts here.
        int acc = key - (key + key + (mixed - seed)) - (diff + diff) * 987;
        for (int round = 0; round < 4; round++) {
            // The rotation equals mixed when seed's low five bits are zero, or when mixed is 0 or
            // -1, and then the else branch updates acc instead; mixed changes in the first branch,
            // so the test is redone each round.
            if (Integer.rotateLeft(mixed, seed & 0x1f) != mixed) {
                // diff ^ (diff & 0x259) is diff with the bits of 0x259 cleared, added to mixed
                // each round.
                mixed += (diff | diff) ^ diff & 0x259;
            } else {
                acc += ((diff | mixed) ^ diff & 0x12f) - (Integer.highestOneBit(acc) ^ acc);
            }
        }
        int result;
        // The left side is acc with the bits of 0xac cleared, compared with diff.
        if (((acc | acc) ^ acc & 0xac) != diff) {
            int state = seed;
            // Simplifies to state - ((mixed | diff) ^ (mixed & 0xfb)), state being seed.
            int folded = mixed - (mixed - state + ((mixed | diff) ^ mixed & 0xfb));
            // Evaluated as folded - ((state | folded) ^ (folded & 0x2dc)).
            result = folded - ((state | folded) ^ folded & 0x2dc);
        } else {
            int folded = seed ^ acc;
            // A rotation by mixed's own low five bits, xored with seed ^ acc.
            result = Integer.rotateLeft(mixed, mixed & 0x1f) ^ folded;
        }
        // All three terms are combined with xor, so their order here does not matter.
        return Integer.rotateLeft(diff, 2) ^ result ^ acc;
    }

    /**
     * Scramble up to 32 ints, then sort the results ascending or descending.
     */
    public int[] sortScrambled(int[] values, boolean descending) {
        int state = seed;
        Integer.reverse(state);
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        int acc = 529782063;
        int start;
        // start is reset to 1 on every pass and at the break, so the sort below always begins at
        // index 1 whatever happened in the loop.
        while (true) {
            start = 1;
            if (idx >= count) {
                break;
            }
            int value = values[idx];
            // The product wraps, and the element value enters mainly here and in the branch terms.
            int product = acc * value;
            // The two low bits of acc rotated by seed's low bits pick the branch: 0 subtracts a
            // mask term from product, 1 xors one in, 2 adds one, 3 shifts acc into state.
            int branch = Integer.rotateRight(acc, seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        int delta;
                        if (branch != 3) {
                            state = seed * product;
                            delta = product * acc;
                        } else {
                            // branch 3: an arithmetic shift of acc by the element's low five bits,
                            // then subtracted from state below.
                            delta = acc >> (value & 0x1f);
                        }
                        state -= delta;
                    } else {
                        // branch 2 adds seed's lowest set bit xored with acc to product.
                        product += Integer.lowestOneBit(seed) ^ acc;
                    }
                } else {
                    // branch 1: precedence gives ((acc | value) ^ (acc & 0x1de)) + 2 * state.
                    product ^= ((acc | value) ^ acc & 0x1de) + (state + state);
                }
            } else {
                // branch 0 subtracts ((acc | value) ^ (acc & 0x218)) + (lowestOneBit(state) ^
                // state).
                product -= ((acc | value) ^ acc & 0x218) + (Integer.lowestOneBit(state) ^ state);
            }
            // product ^ (product & 0x1e6) plus product ^ product (zero) leaves folded as product
            // with the bits of 0x1e6 cleared.
            int folded = ((product | product) ^ product & 0x1e6) + (product ^ product);
            // The subtraction wraps, so this is not the same test as folded <= 2 * acc when values
            // are large.
            if (folded - acc <= acc) {
                acc ^= state - value;
            } else {
                state -= folded + 1;
            }
            // Evaluated as (folded ^ seed) - (lowestOneBit(value) ^ acc).
            int tail = (folded ^ seed) - (Integer.lowestOneBit(value) ^ acc);
            state += (acc | tail) ^ acc & 0x1da;
            // Evaluated as state ^ (rotateLeft(acc, 21) - tail).
            out[idx] = state ^ Integer.rotateLeft(acc, 21) - tail;
            idx++;
        }
        // insertion sort, descending when requested
        for (; start < count; start++) {
            int current = out[start];
            int pos;
            for (pos = start - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            // The inner loop stops one slot to the left of the insertion point, so pos is moved
            // back right before the write.
            pos++;
            out[pos] = current;
        }
        return out;
    }

    /**
     * Build a new map whose keys are prefix + key + a hex tag.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        // The returned map is always a new LinkedHashMap; the input map is only read.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 529781956;
        int key = reverseBytes ^ 0x1f93d4c4;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty result, before prefix is even looked at.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so null keys still get a name
            // and hash.
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            // These four rounds do not read the entry, but state and key carry across entries, so
            // each entry's tag depends on its position in iteration order.
            for (int round = 0; round < 4; round++) {
                state -= state * acc - ((state | key) ^ state & 0x34);
                key -= (state >> (acc & 0x1f)) - (state ^ acc);
            }
            int folded = key ^ ((state | state) ^ state & 0x25f);
            int base = seed;
            // Precedence gives ((acc | hashCode) ^ (acc & 0x1ee)) - (acc + base); this is where
            // the key's hash enters acc.
            acc -= ((acc | hashCode) ^ acc & 0x1ee) - (acc + base);
            // A signed comparison after a wrapping multiply, so large hashes can flip the outcome.
            if ((hashCode + state) * 17 > acc) {
                state -= (Integer.reverseBytes(base) ^ acc) - (state >>> (seed & 0x1f));
                Integer.rotateRight(folded, state & 0x1f);
            } else {
                acc += base + acc;
            }
            // key becomes 2 * state.
            key = state + state;
            // Integer.toHexString treats the int as unsigned and gives 1 to 8 lowercase digits. If
            // two entries build the same key, the later put replaces the earlier value, so the
            // result can have fewer entries than the input; input iteration order decides which
            // entry wins, and a null value becomes "null".
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 1) + key ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mix up to 32 bytes under a caller-supplied parameter.
     */
    public byte[] mixBytes(byte[] bytes, int param) {
        // param is xored with seed before anything else, so the same bytes under another param
        // give a different stream.
        int mixed = param ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 529782484;
        int key = reverseBytes ^ 0x1f93d6d4;
        int idx = 0;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[count];
        for (; idx < count; idx++) {
            byte value = bytes[idx];
            // key ^ key is zero, so rotated is mixed rotated right by its own low five bits.
            int rotated = Integer.rotateRight(mixed, mixed & 0x1f) ^ (key ^ key);
            // Evaluated as rotated ^ (key + rotated).
            mixed = rotated ^ key + rotated;
            int sum = acc + ((Integer.reverse(mixed) ^ acc) + (mixed ^ key));
            // zero is always 0; it only serves as the starting point for the negations below.
            int zero = mixed ^ mixed;
            // Reduces to acc = sum - 2 * mixed.
            acc = sum + (zero - (mixed << 1));
            int spread = key - ((mixed + mixed) * 219 - (key - acc));
            // An arithmetic shift by spread's own low five bits, so a negative spread stays
            // negative.
            key = spread >> (spread & 0x1f);
            // acc - acc is 0, so this tests value >= 0: bytes 0x00..0x7F take the first branch and
            // 0x80..0xFF, which are negative as Java bytes (0x90 is -112), take the second.
            if (acc - acc <= value) {
                // Evaluated as key ^= 0 - (mixed << (key & 0x1f)).
                key ^= zero - (mixed << (key & 0x1f));
                mixed -= ((mixed | mixed) ^ mixed & 0x341) + (seed + acc) * 703;
            } else {
                acc += acc * acc;
            }
            // The cast keeps only the low 8 bits of the combined int.
            out[idx] = (byte) (Integer.rotateLeft(acc, 29) ^ mixed ^ key);
        }
        return out;
    }

    /**
     * Mix up to 32 ints, then sort the results ascending or descending.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        // state, acc and key carry over, so each output depends on all earlier elements.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 529782003;
        int key = bitCount ^ 0x1f93d4f3;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        int start;
        while (true) {
            start = 1;
            if (idx >= count) {
                break;
            }
            int value = values[idx];
            // Addition binds first, so mixed is state ^ (acc + value).
            int mixed = state ^ acc + value;
            // start is 1 on entry, so this loop runs once per element with remaining 0, tripling
            // key; the outer loop sets start back to 1 before the next element and before the
            // sort.
            while (true) {
                int remaining = start - 1;
                if (start <= 0) {
                    break;
                }
                key += key + key;
                // remaining is 0 here, so acc ^ remaining is just acc.
                mixed -= (seed + mixed) * 539 - (acc ^ remaining);
                start = remaining;
            }
            int spread = mixed + (acc + seed) * 273;
            // Evaluated as spread ^ (value * spread).
            state = spread ^ value * spread;
            int rounds = 3;
            do {
                // Evaluated as (key ^ state) + ((state | key) ^ (state & 0x134)), three times.
                acc = (key ^ state) + ((state | key) ^ state & 0x134);
                // The shift distance comes from key's low five bits before key is replaced.
                key = acc << (key & 0x1f);
            } while (--rounds > 0);
            out[idx] = Integer.rotateLeft(acc, 3) ^ state ^ key;
            idx++;
        }
        // insertion sort, descending when requested
        for (; start < count; start++) {
            int current = out[start];
            int pos;
            for (pos = start - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            pos++;
            out[pos] = current;
        }
        return out;
    }

    /**
     * Hash the first 64 chars of a string under a caller-supplied parameter.
     */
    public int hashString(String text, int param) {
        // An empty or null string still returns a value, built from param, seed and the fixed
        // starting constants.
        int mixed = param ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 529782691;
        int key = reverseBytes ^ 0x1f93d7a3;
        if (text == null) {
            text = "";
        }
        // Only the first 64 chars are hashed, so longer strings that share those chars give the
        // same result.
        int min = Math.min(text.length(), 64);
        for (int idx = 0; idx < min; idx++) {
            char ch = text.charAt(idx);
            // Precedence splits this into mixed ^ ((acc ^ mixed) - (lowestOneBit(ch) ^ key)) ^
            // ((key + ch) * 611 + (acc + ch) * 563).
            int step = mixed ^ (acc ^ mixed) - (Integer.lowestOneBit(ch) ^ key) ^ (key + ch) * 611 + (acc + ch) * 563;
            mixed = (Integer.lowestOneBit(step) ^ key) + step;
            int rounds = 3;
            do {
                // key ^ key is zero, so each pass sets key to 2 * key + mixed.
                key += key + mixed - (key ^ key);
                acc ^= mixed * key;
            } while (--rounds > 0);
            if (mixed - mixed <= 25) {
                // highestOneBit(ch) is 0 for the char 0 and otherwise a single bit of ch.
                acc += Integer.highestOneBit(ch) ^ mixed;
                // Evaluated as key += (mixed << (seed & 0x1f)) ^ (highestOneBit(acc) ^ acc).
                key += mixed << (seed & 0x1f) ^ (Integer.highestOneBit(acc) ^ acc);
            } else {
                mixed = seed * acc ^ mixed;
            }
        }
        return Integer.rotateLeft(acc, 4) - key ^ mixed;
    }

    /**
     * Twist an int through rotations keyed by its low bits.
     */
    public int twistInt(int input) {
        // The input shapes the result both through mixed and directly through its low five bits,
        // which set the rotation distance below.
        int mixed = seed ^ input;
        int key = Integer.bitCount(mixed) ^ 0x1f93d50e;
        int acc = Integer.rotateLeft(key, key & 0x1f) - (529782030 - mixed);
        // Evaluated as (key * key - (seed + acc)) ^ 0x1f93d50e.
        int bias = key * key - (seed + acc) ^ 0x1f93d50e;
        Integer.reverse(input);
        // Two passes of key = acc - key give acc - (acc - key), so key ends where it started.
        for (int round = 0; round < 2; round++) {
            key = acc - key;
        }
        // The rotation distance comes from the raw input, not from the seed-mixed value.
        int shift = input & 0x1f;
        int spread = key + Integer.rotateLeft(key, shift);
        int tail = acc + Integer.rotateRight(spread, shift);
        // Evaluated as (rotateLeft(bias + (spread + bias) * 27, 21) + spread) ^ tail.
        return Integer.rotateLeft(bias + (spread + bias) * 27, 21) + spread ^ tail;
    }

    /**
     * Produce up to 64 mixed longs.
     */
    public List<Long> generateLongs(int count) {
        // mixed starts from the raw count, so asking for 10 and for 20 longs gives different first
        // values, not a prefix of the same sequence.
        int mixed = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 529782778;
        int key = reverseBytes ^ 0x1f93d7fa;
        List<Long> list = new ArrayList<>();
        // Negative counts give an empty list and counts above 64 give 64 elements.
        int min = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < min; idx++) {
            int rotated = mixed ^ Integer.rotateRight(mixed, key & 0x1f);
            // Simplifies to mixed = (rotated with the bits of 0xcc cleared) - idx.
            mixed = rotated - (rotated + idx - ((rotated | rotated) ^ rotated & 0xcc));
            int offset = mixed + idx;
            key -= offset;
            for (int round = 0; round < 3; round++) {
                // Each of the three rounds overwrites acc from its previous value and then shifts
                // it left by key's low five bits, clearing that many low bits.
                acc = (acc ^ Integer.rotateLeft(mixed, seed & 0x1f) + offset * 983) << (key & 0x1f);
            }
            int rounds = 4;
            // Runs four times, with remaining stepping 3, 2, 1, 0.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = (acc + mixed) * 979 ^ mixed >> (idx & 0x1f);
                // lowestOneBit(remaining) is 1, 2, 1, 0 across the four passes.
                key += mixed + acc ^ (Integer.lowestOneBit(remaining) ^ acc);
                rounds = remaining;
            }
            // Evaluated as acc ^= (acc | idx) ^ (acc & 0x116).
            acc ^= (acc | idx) ^ acc & 0x116;
            // Packs the mixed int into the high 32 bits and acc, zero-extended, into the low 32
            // bits.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 10) ^ mixed ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Greatest common divisor of two offset operands, mixed with the derived state.
     */
    public long gcdMix(int first, int second) {
        // Both operands also shape the derived offsets, so the final gcd is of offset values, not
        // of first and second themselves.
        int mixed = first ^ second ^ seed;
        // The two copies of the constant cancel, leaving key = bitCount(mixed) ^
        // rotateRight(mixed, seed & 0x1f) ^ mixed.
        int key = Integer.bitCount(mixed) ^ 0x1f93d484 ^ (Integer.rotateRight(mixed, seed & 0x1f) ^ (0x1f93d484 ^ mixed));
        int state = seed;
        int spread = key ^ ((mixed | mixed) ^ mixed & 0x272) - (key + state) * 543;
        int folded = ((spread | mixed) ^ spread & 0x3c2) + (mixed + state) * 663;
        int base = 529781892 + (529781892 + folded) * 85;
        int tail = (spread | state) ^ spread & 0x317 ^ folded + folded ^ spread;
        // base - base is zero, so low is just base.
        int low = base - base ^ base;
        int high = folded ^ low;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding
        // an offset of 0..255 plus 1 makes both operands at least 1, so the loop never takes a
        // remainder by zero and always ends.
        long dividend = Math.abs((long) first) + (high & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (low & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Each pass shifts the pair down, (a, b) to (b, a % b); when the new divisor slot is
            // 0, previous holds the gcd. Example: 12 and 8 go to (8, 4), then (4, 0), returning 4
            // mixed with the tail term.
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // The int term high ^ (rotateLeft(low, 13) - tail) is widened with sign extension
                // before the xor, so a negative term sets all upper 32 bits of the result.
                return previous ^ (high ^ Integer.rotateLeft(low, 13) - tail);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Weight up to 32 doubles by factors derived from their bits and the mixing state.
     */
    public double[] weightDoubles(double[] values) {
        // key and acc carry across elements, so each weight depends on earlier elements too.
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 529781874;
        int key = reverseBytes ^ 0x1f93d472;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; idx < count; idx++) {
            // Only the low 32 bits of the double's raw bit pattern are used.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int rotated = Integer.rotateRight(key, seed & 0x1f) - (key - seed);
            // Evaluated as acc - ((acc >> (acc & 0x1f)) - (rotated + key) * 565).
            int mixed = acc - ((acc >> (acc & 0x1f)) - (rotated + key) * 565);
            // The two low bits of mixed rotated by rotated's low bits pick the branch: 0 and 3
            // subtract a delta from rotated, 1 and 2 change key.
            int branch = Integer.rotateRight(mixed, rotated & 0x1f) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    key += Integer.bitCount(key) ^ key;
                } else if (branch == 2) {
                    // Evaluated as key -= ((mixed + mixed) * 851) ^ (key << (seed & 0x1f)).
                    key -= (mixed + mixed) * 851 ^ key << (seed & 0x1f);
                } else {
                    int state = seed;
                    delta = (state | rotated) ^ rotated & 0x1e7 ^ (mixed + state) * 789;
                    rotated -= delta;
                }
            } else {
                delta = ((key | rotated) ^ key & 0x235) - (rotated << (key & 0x1f));
                rotated -= delta;
            }
            key -= mixed;
            // Subtraction binds first: acc = mixed ^ (rotated - mixed).
            acc = mixed ^ rotated - mixed;
            // A signed comparison; this is where the value's bits decide which of the two updates
            // runs.
            if ((bits ^ key) < key) {
                key ^= (acc | key) ^ acc & 0x1a4 ^ (Integer.lowestOneBit(acc) ^ acc);
                rotated -= acc >>> (key & 0x1f);
            } else {
                acc ^= key - seed - (rotated >>> (key & 0x1f));
            }
            int tail = rotated - (acc * key - (rotated << (seed & 0x1f)));
            // As in scaleDoubles, the multiplier is 1..128 and the divisor |key| + 1 is at least
            // 1, but here key changes per element, so the divisor does too.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 25) - key ^ tail) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Fold up to 32 longs, first to last, into a single long.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 529782282;
        int key = reverseBytes ^ 0x1f93d60a;
        // A null array gives count 0, and the packed result then comes from the starting values
        // alone.
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            // Folds the long to 32 bits by xoring its high half into its low half.
            int folded = (int) (value ^ value >>> 32);
            int diff = state - acc;
            // Precedence gives (state + diff) ^ ((diff | folded) ^ (diff & 0x237)) ^ state.
            state = state + diff ^ ((diff | folded) ^ diff & 0x237) ^ state;
            key = state * state + (key + key);
            int mixed = diff + ((key ^ state) + (folded ^ diff));
            int rounds = 4;
            do {
                // The test compares mixed + state with rounds (4, 3, 2, 1); the first arm, (state
                // * mixed) ^ (mixed >>> ...), does not read key, while the second does.
                key ^= mixed + state < rounds ? state * mixed ^ mixed >>> (mixed & 0x1f) : (Integer.lowestOneBit(mixed) ^ key) - (seed + mixed);
            } while (--rounds > 0);
            // acc is replaced rather than accumulated, so only the last element's mixed and state
            // reach acc directly.
            acc = mixed >>> (state & 0x1f);
        }
        // Packs the xor of the three ints into the high 32 bits and acc into the low 32 bits.
        return (long) (Integer.rotateLeft(acc, 17) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Split the last 64 chars of a string, read backwards, into tokens.
     */
    public List<String> splitStringReversed(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 529781952;
        int key = reversed ^ 0x1f93d4c0;
        if (text == null) {
            text = "";
        }
        // The chars scanned are the first min of them, not the last.
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            // Indices run from min - 1 down to 0, so "abcdef" is scanned f, e, d, c, b, a, and for
            // a 100-char text positions 63 down to 0 are read. Tokens therefore come out in
            // reverse text order, each with its chars reversed.
            char ch = text.charAt(min - 1 - idx);
            int mixed = key ^ (acc * acc ^ state * key);
            // acc ^ acc is zero, so acc = acc * seed - (lowestOneBit(mixed) ^ state).
            acc = (acc + (acc ^ acc)) * seed - (Integer.lowestOneBit(mixed) ^ state);
            // Precedence gives mixed + (bitCount(acc) ^ state ^ ((acc + acc) * 589)).
            int spread = mixed + (Integer.bitCount(acc) ^ state ^ (acc + acc) * 589);
            key = spread + (state ^ spread);
            builder = builder.append(ch);
            // The mask 5 tests bits 0 and 2; a token ends after the current char when both are
            // zero.
            if (((Integer.rotateLeft(acc, 17) ^ state ^ key) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Remaining chars form the final token, so no scanned char is lost.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Produce up to 64 mixed longs.
     */
    public List<Long> generateLongSequence(int count) {
        int mixed = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 529781976;
        int key = reverseBytes ^ 0x1f93d4d8;
        List<Long> list = new ArrayList<>();
        // Clamped to 0..64; negative counts give an empty list.
        int min = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < min; idx++) {
            int shift = acc & 0x1f;
            // Evaluated as key ^= (acc << shift) ^ (acc + mixed).
            key ^= acc << shift ^ acc + mixed;
            int rotateLeft = Integer.rotateLeft(mixed, shift);
            int sum = acc + key;
            // Evaluated as mixed - (rotateLeft ^ (sum * 463)).
            int spread = mixed - (rotateLeft ^ sum * 463);
            acc += sum * 919 + (key + spread);
            // Evaluated as spread - ((spread + spread) ^ (key - spread)).
            mixed = spread - (spread + spread ^ key - spread);
            Integer.lowestOneBit(acc);
            for (int round = 0; round < 3; round++) {
                // mixed - mixed is zero, so each round is acc ^= key + acc.
                acc ^= mixed - mixed ^ key + acc;
            }
            // Packs the mixed int into the high 32 bits and acc into the low 32 bits.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 17) ^ mixed ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Rotate-mix up to 32 ints, then sort the results ascending or descending.
     */
    public int[] sortRotated(int[] values, boolean descending) {
        // state, acc and key carry across elements, so outputs depend on element order.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 529782309;
        int key = reverseBytes ^ 0x1f93d625;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        int start;
        while (true) {
            start = 1;
            if (idx >= count) {
                break;
            }
            int value = values[idx];
            int shift = state & 0x1f;
            // The shift binds before the xor: rotateLeft(key, shift) ^ (state << (acc & 0x1f)).
            int mixed = Integer.rotateLeft(key, shift) ^ state << (acc & 0x1f);
            // acc is set to twice state before state is rotated on the next line.
            acc = state + state;
            state = Integer.rotateRight(state, shift);
            // The two low bits of state rotated by seed's low bits pick the branch: 0 rebuilds
            // state from the element, 1 rotates state again, 2 and 3 rebuild acc.
            int branch = Integer.rotateLeft(state, seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = acc * state + (acc & 0x3b ^ (seed | acc));
                } else {
                    state = Integer.rotateRight(state, state & 0x1f);
                }
            } else {
                // branch 0 is the only place the element value is read; precedence gives (mixed |
                // value) ^ (mixed & 0x38e).
                state = (mixed | value) ^ mixed & 0x38e;
            }
            // Evaluated as mixed ^ (rotateLeft(state, state & 0x1f) + ((state | mixed) ^ (state &
            // 0x362))).
            key = mixed ^ Integer.rotateLeft(state, state & 0x1f) + ((state | mixed) ^ state & 0x362);
            // Evaluated as (rotateLeft(acc, 26) + key) ^ state.
            out[idx] = Integer.rotateLeft(acc, 26) + key ^ state;
            idx++;
        }
        // insertion sort, descending when requested
        for (; start < count; start++) {
            int current = out[start];
            int pos;
            for (pos = start - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            pos++;
            out[pos] = current;
        }
        return out;
    }

    /**
     * Build a new map whose keys are prefix + key + a hex tag.
     */
    public Map<String, String> prefixMapKeysRotated(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 529781862;
        int key = reversed ^ 0x1f93d466;
        // Always returns a new map, empty for a null input.
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Null keys become "null", as with String.valueOf elsewhere in this class.
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int mixed = state + (state - hashCode) + key * hashCode;
            // Precedence gives key ^= key + hashCode + ((seed | key) ^ (key & 0x243)).
            key ^= key + hashCode + ((seed | key) ^ key & 0x243);
            // The key's hash sets the rotation of acc, and the two low bits then pick the update:
            // 0 and 2 change key, 1 changes acc, 3 changes mixed.
            int branch = Integer.rotateLeft(acc, hashCode & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mixed += (key + mixed) * 245 - hashCode * acc;
                    } else {
                        key += key + mixed + (hashCode ^ acc);
                    }
                } else {
                    acc -= (mixed | acc) ^ mixed & 0x137;
                }
            } else {
                key -= acc - hashCode - (mixed + mixed);
            }
            // state carries into the next entry, so each tag depends on all earlier keys in
            // iteration order.
            state = mixed + (key * mixed + Integer.rotateLeft(acc, acc & 0x1f));
            // Same key scheme as prefixMapKeys: colliding built keys keep only the last value put.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 21) + key ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Produce up to 64 mixed longs.
     */
    public List<Long> produceLongs(int count) {
        int mixed = seed ^ count;
        int bitCount = Integer.bitCount(mixed);
        int acc = 529782562;
        int key = bitCount ^ 0x1f93d722;
        List<Long> list = new ArrayList<>();
        // Clamped to 0..64, while mixed was seeded from the raw count.
        int min = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < min; idx++) {
            // Precedence gives acc ^= (mixed * key) ^ (mixed - idx).
            acc ^= mixed * key ^ mixed - idx;
            int product = seed * key;
            int rounds = 1;
            // rounds starts at 1, so this loop body runs exactly once per element.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                key += (seed ^ product) + (key >>> (product & 0x1f));
                product += product ^ acc;
                rounds = remaining;
            }
            int steps = 4;
            // Runs four times with steps 4, 3, 2, 1; each pass reduces to key = acc - (sum +
            // steps) * 181.
            do {
                int sum = key + (product + key);
                key = sum - (sum - acc + (sum + steps) * 181);
            } while (--steps > 0);
            // The left shift by seed's low bits clears that many low bits before the rotated acc
            // is subtracted.
            mixed = (acc << (seed & 0x1f)) - Integer.rotateRight(acc, key & 0x1f);
            // Packs (rotateLeft(acc, 26) - key) ^ mixed into the high half and acc into the low
            // half.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 26) - key ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Combine two ints into one using two derived taps.
     */
    public int combineInts(int first, int second) {
        int[] taps = new int[2];
        int mixed = second ^ first ^ seed;
        int key = Integer.bitCount(mixed) ^ 0x1f93d48e;
        // Precedence gives mixed ^ (rotateRight(key, first & 0x1f) ^ (529781902 + key)).
        int spread = mixed ^ (Integer.rotateRight(key, first & 0x1f) ^ 529781902 + key);
        int state = seed;
        // With & above ^, this is 0x1f93d48e ^ ((spread | state) ^ (spread & 0x295)).
        int folded = 0x1f93d48e ^ ((spread | state) ^ spread & 0x295);
        int acc = key - spread * first;
        taps[0] = state ^ spread;
        taps[1] = spread ^ folded;
        for (int tap = 0; tap < 2; tap++) {
            // Each tap adds its bit count xored with folded, so acc grows by two such terms.
            acc += Integer.bitCount(taps[tap]) ^ folded;
        }
        int reversed = Integer.reverse(folded) ^ spread;
        int base = seed;
        int tail = folded - (reversed ^ ((folded | base) ^ folded & 0x199));
        int result;
        // A signed comparison of spread with its rotation by seed's low bits; a zero rotation
        // always takes the first branch.
        if (Integer.rotateRight(spread, base & 0x1f) >= spread) {
            // tail ^ (tail & 0x3a4) is tail with those bits cleared, subtracted from spread.
            spread -= (tail | tail) ^ tail & 0x3a4;
            // Evaluated as tail ^ (rotateLeft(tail, spread & 0x1f) - (acc + acc) * 831).
            result = tail ^ Integer.rotateLeft(tail, spread & 0x1f) - (acc + acc) * 831;
        } else {
            // Evaluated as tail - ((acc + acc) ^ (acc >>> (spread & 0x1f))).
            result = tail - (acc + acc ^ acc >>> (spread & 0x1f));
        }
        // Precedence gives spread - (((first + acc) * 433) ^ (spread + acc)).
        int last = spread - ((first + acc) * 433 ^ spread + acc);
        return Integer.rotateLeft(result, 2) ^ last ^ acc;
    }

    /**
     * Fold an int through a short branch on its mixed low bits.
     */
    public int foldInt(int input) {
        int mixed = seed ^ input;
        int key = Integer.reverseBytes(mixed) ^ 0x1f93d517;
        int state = seed;
        // Evaluated as mixed ^ ((key ^ mixed) + (529782039 - state)).
        int result = mixed ^ (key ^ mixed) + (529782039 - state);
        // branch 0 replaces result with the reversed input, branch 2 xors in a key term, and
        // branches 1 and 3 keep result unchanged.
        int branch = (result ^ state) & 3;
        if (branch != 0) {
            if (branch != 1 && branch == 2) {
                result ^= ((0x1f93d517 | key) ^ 0x10) - key * state;
            }
        } else {
            // In branch 0 the result is rebuilt from the reversed input alone, so the seed reaches
            // the output only through the branch choice.
            result = Integer.reverse(input) ^ 0x1f93d517;
        }
        Integer.rotateRight(result, result & 0x1f);
        int offset = 529782039 + input;
        // Evaluated as result ^ (rotateLeft(offset, 30) + (result << (offset & 0x1f))).
        return result ^ Integer.rotateLeft(offset, 30) + (result << (offset & 0x1f));
    }

    /**
     * Hash up to a 16x16 corner of a matrix into a long.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 529782055;
        int key = bitCount ^ 0x1f93d527;
        // At most 16 rows are read; null rows are skipped, and each row contributes at most its
        // first 16 cells, so jagged rows are fine.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][c];
                    // mixed is built from acc and seed only; the cell value enters later, through
                    // state.
                    int mixed = acc - (seed + acc) * 51;
                    int spread = state ^ key + mixed + (key - state);
                    Integer.reverseBytes(spread);
                    Integer.rotateRight(mixed, seed & 0x1f);
                    Integer.rotateLeft(key, mixed & 0x1f);
                    for (int round = 0; round < 4; round++) {
                        // key - key is zero, so the four rounds add 4 * (mixed ^ spread) to key.
                        key += key - key + (mixed ^ spread);
                    }
                    // Evaluated as key -= (mixed | spread) ^ (spread & 0x1f4).
                    key -= (mixed | spread) ^ spread & 0x1f4;
                    acc = spread + spread - (seed ^ key);
                    // The cell value enters here: spread - (value ^ spread ^ (spread << (spread &
                    // 0x1f))).
                    state = spread - (value ^ spread ^ spread << (spread & 0x1f));
                }
            }
        }
        // A null or empty matrix returns the packed starting values.
        return (long) (Integer.rotateLeft(acc, 16) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Transform an int after first passing it through {@link IntMixer}.
     */
    public int chainTransform(int input) {
        // A new IntMixer is created on each call, and its result replaces the raw input for
        // everything that follows.
        int base = new IntMixer().mix(input);
        int mixed = seed ^ base;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 529782060;
        int key = reverseBytes ^ 0x1f93d52c;
        int spread = key + (mixed ^ 0x1f93d52c ^ ((key | key) ^ key & 0x3c8));
        for (int round = 0; round < 2; round++) {
            // Tested on both rounds; spread changes in the else branch, so the second round can go
            // the other way.
            if ((seed + spread) * 143 == acc) {
                acc -= Integer.rotateRight(spread, base & 0x1f);
            } else {
                spread ^= (Integer.bitCount(acc) ^ spread) + mixed * acc;
            }
        }
        // An unsigned shift, so the added term is never negative.
        int tail = spread + (mixed >>> (spread & 0x1f));
        // Evaluated as (rotateLeft((base + acc) ^ acc ^ rotateRight(tail, tail & 0x1f), 26) +
        // tail) ^ mixed.
        return Integer.rotateLeft(base + acc ^ acc ^ Integer.rotateRight(tail, tail & 0x1f), 26) + tail ^ mixed;
    }

    /**
     * Fold up to a 16x16 corner of a matrix into a long.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 529782239;
        int key = reversed ^ 0x1f93d5df;
        // Same 16x16 limits and null-row skipping as hashMatrix.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Each cell enters through key ^= cell + acc.
                    key ^= matrix[r][c] + acc;
                    int rounds = 4;
                    // Four passes with remaining 3, 2, 1, 0; each overwrites state, so state ends
                    // equal to key.
                    while (true) {
                        int remaining = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        state = key + remaining;
                        rounds = remaining;
                    }
                    // With state equal to key, this subtracts 2 * key * 625 from acc.
                    acc -= (key + state) * 625;
                    state -= Integer.rotateRight(state, seed & 0x1f) - (acc + key);
                    int steps = 2;
                    do {
                        // A signed test after wrapping multiplication; two passes, and the first
                        // can change key or state and so the second outcome.
                        if ((acc + key) * 721 > 30) {
                            // acc - acc is zero, so key -= acc << (state & 0x1f).
                            key -= acc - acc + (acc << (state & 0x1f));
                        } else {
                            state += acc << (acc & 0x1f);
                        }
                    } while (--steps > 0);
                }
            }
        }
        // Packs (rotateLeft(acc, 8) - key) ^ state into the high half and acc into the low half.
        return (long) (Integer.rotateLeft(acc, 8) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Stream-mix up to 32 bytes under a caller-supplied parameter.
     */
    public byte[] streamBytes(byte[] bytes, int param) {
        // param is folded into the starting state, so each param gives its own output stream.
        int mixed = param ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 529782534;
        int key = reverseBytes ^ 0x1f93d706;
        int idx = 0;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[count];
        for (; idx < count; idx++) {
            byte value = bytes[idx];
            // Precedence gives ((acc | key) ^ (acc & 0x85)) & 3: 0 sets key from acc, 1 and 2 add
            // to mixed, 3 zeroes key.
            int branch = ((acc | key) ^ acc & 0x85) & 3;
            if (branch != 0) {
                int first;
                int second;
                if (branch != 1) {
                    if (branch != 2) {
                        // mixed ^ mixed is zero, so branch 3 clears key.
                        key = mixed ^ mixed;
                    } else {
                        first = mixed * key;
                        second = acc ^ mixed;
                        mixed += first + second;
                    }
                } else {
                    first = mixed + key;
                    // The byte is sign-extended to int, so a byte like 0x80 (-128) sets all high
                    // bits in key | value.
                    second = (key | value) ^ key & 0xf5;
                    mixed += first + second;
                }
            } else {
                key = Integer.rotateLeft(acc, mixed & 0x1f);
            }
            int state = seed;
            // Subtracts acc - seed from key on every byte, after the branch.
            key -= acc - state;
            int spread = acc + (acc + state);
            // Precedence gives (mixed ^ (key - value)) - ((spread << (spread & 0x1f)) + ((state |
            // key) ^ (key & 0x2dd))).
            mixed = (mixed ^ key - value) - ((spread << (spread & 0x1f)) + ((state | key) ^ key & 0x2dd));
            acc = spread - (value ^ key);
            // Only the low 8 bits of the combined int are written.
            out[idx] = (byte) (Integer.rotateLeft(acc, 16) ^ mixed ^ key);
        }
        return out;
    }

    /**
     * Fold up to 32 longs, last to first, into a single long.
     */
    public long foldLongsFromEnd(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 529782367;
        int key = reverseBytes ^ 0x1f93d65f;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; idx < count; idx++) {
            // Same reverse order as foldLongsReversed: for more than 32 values, elements 31 down
            // to 0 are read.
            long value = values[count - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            int base = seed;
            // A signed comparison of key shifted arithmetically by seed's low bits with the folded
            // value.
            if (key >> (base & 0x1f) < folded) {
                key -= state;
                state -= (key ^ state) - (acc + folded);
            } else {
                acc -= key >> (acc & 0x1f);
            }
            int branch = ((key | key) ^ key & 0x186) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state += key ^ acc;
                } else {
                    // Precedence gives (acc | base) ^ (acc & 0x187).
                    key = (acc | base) ^ acc & 0x187;
                }
            } else {
                // Evaluated as ((key + key) * 537) ^ (base * acc).
                key = (key + key) * 537 ^ base * acc;
            }
            state += state ^ state;
            // Each value enters key again here through - folded.
            key += state - folded + Integer.rotateRight(state, acc & 0x1f);
            acc = key - acc;
        }
        // Packs (rotateLeft(acc, 1) + key) ^ state into the high half and acc into the low half.
        return (long) (Integer.rotateLeft(acc, 1) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Split the first 64 chars of a string into an array of tokens.
     */
    public String[] splitStringToArray(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 529781856;
        int key = reversed ^ 0x1f93d460;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = text.charAt(idx);
            // Each char enters through the shift distance ch & 0x1f and the added ch, and the sum
            // is multiplied by 523 with wrapping.
            acc = (acc + (key + acc + (key >>> (ch & 0x1f))) + ch) * 523;
            int rounds = 3;
            do {
                // Three passes with rounds 3, 2, 1; each subtracts a term built from acc, rounds
                // and state shifted by key's low bits.
                state -= (acc ^ rounds) == acc ? seed + acc : (acc | rounds) ^ acc & 0x28c ^ state << (key & 0x1f);
            } while (--rounds > 0);
            int mixed;
            // Precedence gives ((seed | acc) ^ (acc & 0x36a)) != acc.
            if (((seed | acc) ^ acc & 0x36a) != acc) {
                mixed = Integer.rotateRight(state, key & 0x1f) - (seed + acc) * 817;
                state -= state * mixed;
            } else {
                mixed = key + (Integer.highestOneBit(state) ^ key);
            }
            state = state - (acc >>> (acc & 0x1f)) - (mixed - seed);
            // acc ^ acc is zero, so key becomes mixed.
            key = mixed + (acc ^ acc);
            builder = builder.append(ch);
            // A token ends after the current char when the low bit of the combined value is zero.
            if (((Integer.rotateLeft(acc, 18) + key ^ state) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // The list is copied into an array of exactly its size; an empty or null input gives a
        // zero-length array.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Hash the last 64 chars of a string, read backwards, under a caller-supplied parameter.
     */
    public int hashStringReversed(String text, int param) {
        int mixed = param ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 529782782;
        int key = reverseBytes ^ 0x1f93d7fe;
        if (text == null) {
            text = "";
        }
        // As in splitStringReversed, the first min chars are read, from the last of them back to
        // the first.
        int min = Math.min(text.length(), 64);
        for (int idx = 0; idx < min; idx++) {
            char ch = text.charAt(min - 1 - idx);
            // Multiplication binds before &, so branch is the two low bits of (key + acc) * 901: 0
            // and 2 xor a delta into key, 1 updates mixed, 3 adds a char term to key.
            int branch = (key + acc) * 901 & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    // Evaluated as mixed += (mixed >> (mixed & 0x1f)) ^ (highestOneBit(mixed) ^
                    // key).
                    mixed += mixed >> (mixed & 0x1f) ^ (Integer.highestOneBit(mixed) ^ key);
                } else if (branch != 2) {
                    // Evaluated as key += (key | ch) ^ (key & 0x37) ^ (reverse(ch) ^ mixed).
                    key += (key | ch) ^ key & 0x37 ^ (Integer.reverse(ch) ^ mixed);
                } else {
                    // acc ^ acc is zero, so delta is reverse(mixed) ^ mixed.
                    delta = (Integer.reverse(mixed) ^ mixed) + (acc ^ acc);
                    key ^= delta;
                }
            } else {
                delta = mixed >> (acc & 0x1f);
                key ^= delta;
            }
            int spread = acc ^ ((mixed + mixed) * 509 ^ seed * mixed);
            int shifted = spread - ((spread << (mixed & 0x1f)) - Integer.rotateLeft(key, spread & 0x1f));
            // shifted - shifted is zero, so same equals shifted.
            int same = shifted + (shifted - shifted);
            int rotateRight = Integer.rotateRight(same, same & 0x1f);
            int state = seed;
            int tail = same - (rotateRight - (mixed ^ state));
            // Every char is xored into key regardless of the branch taken.
            key ^= ch;
            // A signed test after wrapping multiplication; either way acc is replaced, not
            // accumulated.
            if ((mixed + tail) * 675 <= 10) {
                int product = (tail + key) * 485 - key * mixed;
                acc = product & 0x257 ^ (product | mixed);
            } else {
                acc = tail + (tail >>> (ch & 0x1f) ^ (key ^ state));
            }
        }
        // Evaluated as (rotateLeft(acc, 25) - key) ^ mixed.
        return Integer.rotateLeft(acc, 25) - key ^ mixed;
    }

    /**
     * Split the first 64 chars of a string into tokens.
     */
    public List<String> splitStringFold(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 529781930;
        int key = reverseBytes ^ 0x1f93d4aa;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = text.charAt(idx);
            int mixed;
            // Compares highestOneBit(key) ^ acc with key; when they differ, state is reset before
            // mixed is built.
            if ((Integer.highestOneBit(key) ^ acc) != key) {
                // state - state - (acc ^ acc) is zero, so this branch clears state.
                state = state - state - (acc ^ acc);
                // reverseBytes(ch) moves the char's bits into the high bytes before the xor.
                mixed = Integer.reverseBytes(ch) ^ state ^ Integer.rotateLeft(acc, acc & 0x1f);
            } else {
                mixed = Integer.rotateLeft(key, key & 0x1f) + ((seed | acc) ^ acc & 0x39c);
            }
            int diff = acc - mixed;
            int spread = key - (state + ch);
            int rounds = 4;
            // Xoring diff in four times, an even count, leaves spread as it was.
            do {
                spread ^= diff;
            } while (--rounds > 0);
            state = spread - ch;
            // Evaluated as diff ^ (state + diff).
            acc = diff ^ state + diff;
            key = (Integer.highestOneBit(state) ^ acc) - (acc + ch) * 653;
            builder = builder.append(ch);
            // The mask 5 tests bits 0 and 2; a token ends when both are zero.
            if (((Integer.rotateLeft(acc, 25) ^ state ^ key) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Rescale up to 32 doubles by factors derived from the mixing state.
     */
    public double[] rescaleDoubles(double[] values) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x1f93d4df;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // A null array gives an empty result; only the first 32 values are scaled.
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            Integer.rotateLeft(acc, state & 0x1f);
            // acc is reset on every element, so nothing carries from one element to the next
            // through acc.
            acc = seed ^ 0x1f93d4df;
            for (int round = 0; round < 4; round++) {
                int delta;
                // state stays equal to seed throughout, so which branch runs in each round depends
                // only on seed and round, and only the first branch reads the value's bits.
                if ((state + round) * 577 == state) {
                    delta = acc - bits + (Integer.lowestOneBit(bits) ^ acc);
                } else {
                    // state equals seed, so delta below is zero and acc ends the round as seed
                    // rotated right by its own low five bits.
                    acc = Integer.rotateRight(state, seed & 0x1f);
                    delta = state - seed;
                }
                acc -= delta;
            }
            // The multiplier is 1..128 and the divisor |acc| + 1 is at least 1.
            out[idx] = values[idx] * (((Integer.rotateLeft(529781983, 17) - acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Split the first 64 chars of a string into an array of chunks.
     */
    public String[] chunkStringToArray(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 529781962;
        int key = reverseBytes ^ 0x1f93d4ca;
        if (text == null) {
            text = "";
        }
        // Null is treated as empty and gives a zero-length array; only the first 64 chars are
        // read.
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = text.charAt(idx);
            int doubled = acc + acc;
            for (int round = 0; round < 3; round++) {
                // Three rounds, each rotating acc by the previous state's low five bits.
                state = Integer.rotateRight(acc, state & 0x1f);
            }
            // key ^ (reverse(acc) ^ key) reduces to reverse(acc), so key = reverse(acc) - ((state
            // << (acc & 0x1f)) + doubled).
            key = (key ^ (Integer.reverse(acc) ^ key)) - ((state << (acc & 0x1f)) + doubled);
            int mixed = (state + state) * 151;
            for (int round = 0; round < 4; round++) {
                // mixed - round equals mixed only when round is 0, so round 0 adds to acc and
                // rounds 1 to 3 subtract from mixed.
                if (mixed - round != mixed) {
                    mixed -= Integer.bitCount(acc) ^ acc;
                } else {
                    acc += mixed + key;
                }
            }
            state = mixed - (Integer.lowestOneBit(seed) ^ acc);
            builder = builder.append(ch);
            // The mask 3 tests the two low bits; a chunk ends after the current char when both are
            // zero.
            if (((Integer.rotateLeft(acc, 13) + key ^ state) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Digest up to a 16x16 corner of a matrix into a long.
     */
    public long digestMatrix(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 529782768;
        int key = bitCount ^ 0x1f93d7f0;
        // Same 16x16 limits and null-row skipping as the other matrix methods.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][c];
                    for (int round = 0; round < 3; round++) {
                        // state + round == round holds exactly when state is zero; this branch is
                        // where the cell value is read.
                        if (state + round == round) {
                            // Evaluated as acc -= (acc * value) ^ rotateRight(state, key & 0x1f).
                            acc -= acc * value ^ Integer.rotateRight(state, key & 0x1f);
                        } else {
                            key -= (acc >>> (seed & 0x1f)) + (acc ^ state);
                        }
                    }
                    int base = seed;
                    acc -= (key + base) * 21;
                    // Evaluated as state ^= (acc >>> (state & 0x1f)) - (acc - base).
                    state ^= (acc >>> (state & 0x1f)) - (acc - base);
                    // Evaluated as key ^= (acc - base) ^ (state * state).
                    key ^= acc - base ^ state * state;
                }
            }
        }
        // Packs rotateLeft(acc, 17) ^ state ^ key into the high half and acc into the low half.
        return (long) (Integer.rotateLeft(acc, 17) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Churn up to 32 ints element-wise.
     */
    public int[] churnArray(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 529782496;
        int key = bitCount ^ 0x1f93d6e0;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            // Evaluated as key ^ ((key | state) ^ (key & 0x311)).
            int mixed = key ^ ((key | state) ^ key & 0x311);
            // acc ^= acc + mixed, so acc takes the bits that differ between acc and acc + mixed.
            acc ^= acc + mixed;
            // The element enters here as value * mixed, so a zero element adds nothing from this
            // product.
            key = mixed - (seed * acc + value * mixed);
            state += (acc | state) ^ acc & 0x126;
            int rounds = 3;
            // Three passes, with remaining counting 2, 1, 0.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state ^= key - state;
                // key squared and scaled, wrapping on overflow.
                key = (key + acc) * 665 + key * key;
                rounds = remaining;
            }
            // Combines the three carried values; state, acc and key also carry into the next
            // element.
            out[idx] = Integer.rotateLeft(acc, 10) ^ state ^ key;
        }
        return out;
    }

    /**
     * Blend two ints into one.
     */
    public int blendInts(int first, int second) {
        int mixed = second ^ first ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 529782191;
        int key = reversed ^ 0x1f93d5af;
        int spread;
        // True only when first equals mixed xored with the constant, that is, when second ^ seed
        // equals that constant.
        if ((0x1f93d5af ^ mixed) == first) {
            spread = key + Integer.rotateLeft(mixed, first & 0x1f);
            acc = 529782191 + (spread + 529782191) * 243;
        } else {
            // The shift binds before the xor: key ^ (key >> (first & 0x1f)).
            spread = key ^ key >> (first & 0x1f);
        }
        for (int round = 0; round < 4; round++) {
            // Compares acc shifted by its own low bits with the round number; the else branch uses
            // round as a multiplier, so in round 0 that term is zero.
            if (acc << (acc & 0x1f) != round) {
                acc -= (spread + mixed) * 745;
            } else {
                acc = acc * round ^ spread * mixed;
            }
        }
        int state = seed;
        // Evaluated as (spread - mixed) ^ (mixed * state).
        int diff = spread - mixed ^ mixed * state;
        int tail = mixed - (Integer.reverse(state) ^ acc);
        // Splits into four xored terms: rotateRight(tail, first & 0x1f), tail - acc, tail, and
        // rotateLeft(acc, 4) - (diff - (acc >> (diff & 0x1f))).
        return Integer.rotateRight(tail, first & 0x1f) ^ tail - acc ^ tail ^ Integer.rotateLeft(acc, 4) - (diff - (acc >> (diff & 0x1f)));
    }

    /**
     * Hash up to a 16x16 corner of a grid into a long.
     */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 529782689;
        int key = reverseBytes ^ 0x1f93d7a1;
        // Same 16x16 limits and null-row skipping as the matrix methods.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = grid[r][c];
                    // A fresh two-tap array per cell.
                    int[] taps = new int[2];
                    // key - (key - acc) reduces to acc, so mixed starts each cell equal to acc.
                    int mixed = key - (key - acc);
                    taps[0] = mixed >>> (seed & 0x1f);
                    taps[1] = Integer.highestOneBit(mixed) ^ acc;
                    for (int tap = 0; tap < 2; tap++) {
                        // Subtracts each tap plus mixed from acc, two subtractions per cell.
                        acc -= taps[tap] + mixed;
                    }
                    int rotated = acc - Integer.rotateRight(acc, seed & 0x1f);
                    // rotated - rotated is zero, so acc becomes rotated.
                    acc = rotated - (rotated - rotated);
                    int accShift = acc & 0x1f;
                    int spread = mixed - ((mixed >>> accShift) - (mixed - state));
                    // Reduces to key = value - (acc ^ state); this is where the cell enters.
                    key = spread - (spread - value + (acc ^ state));
                    int keyShift = key & 0x1f;
                    // Shift binds before &, so branch is the two low bits of state >>> keyShift: 0
                    // and 2 change state, 1 and 3 change acc.
                    int branch = state >>> keyShift & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                if (branch != 3) {
                                    key -= (acc >>> keyShift) - value * acc;
                                } else {
                                    // branch 3 replaces acc with key's bytes reversed, xored with
                                    // state.
                                    acc = Integer.reverseBytes(key) ^ state;
                                }
                            } else {
                                // Evaluated as state ^= (state >>> accShift) ^ ((acc | key) ^ (acc
                                // & 0x277)).
                                state ^= state >>> accShift ^ ((acc | key) ^ acc & 0x277);
                            }
                        } else {
                            // (key | key) ^ (key & 0x30b) is key with those bits cleared.
                            acc -= (key | key) ^ key & 0x30b;
                        }
                    } else {
                        // Evaluated as state -= (acc >>> keyShift) ^ (state - seed).
                        state -= acc >>> keyShift ^ state - seed;
                    }
                }
            }
        }
        // Packs rotateLeft(acc, 29) ^ state ^ key into the high half and acc into the low half.
        return (long) (Integer.rotateLeft(acc, 29) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Fold up to a 16x16 corner of a grid into a long, reading each row backwards.
     */
    public long foldGridReversed(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 529782623;
        int key = bitCount ^ 0x1f93d75f;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Within each row, columns are read from the last capped one back to 0: a
                    // 20-cell row is read at 15 down to 0.
                    int value = grid[r][cols - 1 - c];
                    int base = seed;
                    int mixed;
                    // An unsigned shift, so a negative state gives a large value and takes the
                    // else branch unless the seed's low bits shift it down far enough.
                    if (state >>> (base & 0x1f) <= 6) {
                        mixed = key - (acc - base);
                        state >>>= mixed & 0x1f;
                    } else {
                        mixed = key + ((key | acc) ^ key & 0x30c);
                    }
                    int rounds = 3;
                    do {
                        // Three passes, each setting mixed to 2 * mixed + acc and then state to
                        // mixed - state.
                        mixed += mixed + acc;
                        state = mixed - state;
                    } while (--rounds > 0);
                    // tripled is 3 * state, wrapping on overflow.
                    int tripled = state + (state + state);
                    int spread = mixed - (tripled + tripled ^ (Integer.bitCount(acc) ^ mixed));
                    // spread - (value + spread) reduces to -value, so key becomes the negated cell
                    // (Integer.MIN_VALUE stays itself).
                    key = spread - (value + spread);
                    state = Integer.rotateRight(acc, key & 0x1f);
                    // acc changes only here, by doubling, so it is its starting value shifted left
                    // once per cell read.
                    acc += acc;
                }
            }
        }
        // Packs rotateLeft(acc, 3) ^ state ^ key into the high half and acc into the low half.
        return (long) (Integer.rotateLeft(acc, 3) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }
}
