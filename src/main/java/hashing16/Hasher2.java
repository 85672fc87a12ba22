/*
 * Provides seeded, deterministic bit-mixing routines that turn strings, int, long, byte and double
 * arrays, small grids, string maps and single ints into digests, transformed arrays, bucket
 * tallies, chunk lists, tagged maps or match positions. Nearly every method follows the same path:
 * derive three int registers (state, acc, mix) from the public seed field, a fixed constant and
 * sometimes a caller value, update them once per input element, then fold them into the result.
 * Inputs are capped at 64 characters, 32 elements or 16x16 cells, and null inputs are treated as
 * empty. No method here writes a field, so calls can come in any order, but reassigning seed
 * between calls changes every later result.
 */
package hashing16;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash147.HashMixer11;

/**
 * Seeded bit-mixing functions over strings, arrays and maps.
 */
public final class Hasher2 {

    /**
     * Read by every method at call time; it is public and mutable, so two calls with the same
     * arguments give equal results only while this value stays the same.
     */
    public int seed = 690276;

    /**
     * Assigned exactly once by the constructor and final afterwards.
     */
    public final long salt;

    public Hasher2() {
        salt = 361005448L;
    }

    /**
     * Spreads the first 64 characters over 8 buckets. Each character adds a weight of (mix & 3) +
     * 1, between 1 and 4, to one bucket, so a string of n processed characters yields counts
     * summing to between n and 4n. For example, "abc" makes three increments totalling 3 to 12. A
     * null or empty string returns eight zeros.
     */
    public int[] histogram(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 361005965;
        int mix = reverse ^ 0x1584838d;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] counts = new int[8];
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(pos);
            for (int round = 0; round < 2; round++) {
                // The else branch runs only when state exceeds seed by exactly the round index. On
                // the first character's first round state still equals seed, so that pass always
                // takes the else branch.
                if (state - this.seed != round) {
                    state -= mix + state;
                } else {
                    state = (mix + acc) * 169 + state * mix;
                }
            }
            // This is a signed comparison on the wrapped int values, so the branch depends on the
            // sign bits of state and acc as well as their magnitudes.
            if ((state ^ acc) > state) {
                int tmp = acc + (Integer.bitCount(this.seed) ^ acc);
                acc = tmp - mix - (mix - tmp);
            } else {
                state ^= acc * state;
            }
            // ch & 0x1f keeps the rotation distance in 0..31 and ties the amount of mixing to the
            // current character.
            mix ^= Integer.rotateRight(acc, ch & 0x1f) - (acc ^ mix);
            int next = state ^ state * acc - (mix >> (state & 0x1f));
            acc ^= (mix + acc) * 85 ^ mix >>> (this.seed & 0x1f);
            state = next + ((ch | acc) ^ acc & 0x2da);
            // Masking with 0x7fffffff clears the sign bit before % 8. Without it a negative value
            // would give a negative remainder and an out-of-range index.
            counts[((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Builds a mixed accumulator from a, b and seed, then returns the greatest common divisor of
     * two derived positive longs XORed with a tail derived from that accumulator. The Euclid loop
     * is what makes the result depend on shared factors of the two derived values rather than only
     * on bit mixing.
     */
    public long gcdMix(int a, int b) {
        int[] factors = new int[3];
        int mixed = a ^ b ^ this.seed;
        int swapped = Integer.reverseBytes(mixed) ^ 0x158481b8;
        int masked = (this.seed | mixed) ^ mixed & 0x30e;
        int shift = a & 0x1f;
        // shift comes from the low five bits of a, so the constant is arithmetically shifted right
        // by 0 to 31 places.
        int base = 361005496 - (masked + (361005496 >> shift));
        int acc = base + (mixed >>> (mixed & 0x1f) ^ Integer.rotateLeft(base, swapped & 0x1f));
        factors[0] = (mixed | acc) ^ mixed & 0x159;
        factors[1] = swapped << shift;
        factors[2] = mixed ^ a;
        // The product wraps on overflow, and a zero factor zeroes acc. Because mixed is a ^ b ^
        // seed, factors[2] equals b ^ seed, so whenever b equals seed acc becomes 0 here and y
        // below reduces to |b| + 1.
        for (int k = 0; k < 3; k++) {
            acc *= factors[k];
        }
        int tail = swapped - ((Integer.lowestOneBit(this.seed) ^ acc) + (acc + mixed));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // + 1 keeps both x and y at least 1, so the loop starts from two positive operands and
        // terminates.
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            // When x reaches zero, prev holds the gcd. For example, x = 12 and y = 8 step to (8,
            // 4), then (4, 0), and 4 is XORed with the tail.
            if (x == 0L) {
                return prev ^ (mixed ^ Integer.rotateLeft(acc, 9) - tail);
            }
            y = prev % x;
        }
    }

    /**
     * Digests the first 64 characters in reverse order, taking the character at len - 1 first;
     * characters beyond index 63 are ignored. The parameter salt hides the field of the same name,
     * and only the parameter is combined with seed here.
     */
    public int hashReversed(String s, int salt) {
        int mix = salt ^ this.seed;
        int reverse = Integer.reverse(mix);
        int acc = 361005549;
        int state = reverse ^ 0x158481ed;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(len - 1 - pos);
            int branch = state - state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    Integer.bitCount(state);
                } else {
                    mix ^= acc + ch - (state ^ Integer.bitCount(ch));
                }
            }
            // state is rebuilt from seed, mix, acc and the current character, so each character's
            // rotation of mix feeds the next acc update.
            state = (this.seed + mix) * 633 - (Integer.rotateLeft(mix, ch & 0x1f) ^ mix + acc);
            acc += state >>> (state & 0x1f);
        }
        // Because + binds tighter than ^, this evaluates as (rotateLeft(acc, 13) + state) ^ mix.
        // An empty input returns this expression over the initial registers.
        return Integer.rotateLeft(acc, 13) + state ^ mix;
    }

    /**
     * Tallies the first 64 characters into 12 buckets. Each character adds 1 to 4 to one bucket,
     * so totals run from n to 4n for n processed characters, and null or empty input gives twelve
     * zeros.
     */
    public int[] bucketCounts12(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 361005604;
        int mix = reverse ^ 0x15848224;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        int[] tally = new int[12];
        for (int pos = 0; pos < len; pos++) {
            char ch = input.charAt(pos);
            int step = mix - ((Integer.lowestOneBit(acc) ^ acc) + (Integer.highestOneBit(state) ^ mix));
            for (int round = 0; round < 3; round++) {
                step -= (acc + ch) * 945;
                // XORing state with state ^ acc leaves state equal to acc. Each round therefore
                // resets state to acc, while step drops by (acc + ch) * 945 per round.
                state ^= state ^ acc;
            }
            int base = this.seed;
            mix = (state + base) * 303 - step * base;
            for (int round = 0; round < 3; round++) {
                // The comparison is signed, and each round can change state or mix, so later
                // rounds may take a different branch from earlier ones.
                if ((this.seed ^ state) >= mix) {
                    state += mix * state;
                } else {
                    mix -= mix + acc;
                }
            }
            int folded = acc ^ (state ^ mix);
            acc = folded + (folded - folded);
            // Subtraction binds tighter than ^, so the bucket is ((rotateLeft(acc, 11) - mix) ^
            // state) with the sign cleared, mod 12.
            tally[((Integer.rotateLeft(acc, 11) - mix ^ state) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return tally;
    }

    /**
     * Produces min(64, max(0, length)) longs, so a negative length returns an empty list. length
     * is also folded into the starting mix, so it affects the value of every element and not only
     * how many are produced.
     */
    public List<Long> sequenceLongs(int length) {
        int mix = this.seed ^ length;
        int bitCount = Integer.bitCount(mix);
        int acc = 361005596;
        int state = bitCount ^ 0x1584821c;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, length));
        for (int k = 0; k < count; k++) {
            // mix ^ mix is zero, so step reduces to acc ^ highestOneBit(mix) ^ mix.
            int step = acc ^ (Integer.highestOneBit(mix) ^ mix ^ (mix ^ mix));
            int spread = mix - ((step + state) * 739 ^ (Integer.reverse(this.seed) ^ step));
            state ^= state + k;
            acc = step - k + step * spread;
            if ((Integer.highestOneBit(this.seed) ^ acc) > state) {
                state += state - acc + ((state | k) ^ state & 0x245);
            } else {
                // Subtracting acc from itself sets acc to zero for this element.
                acc -= acc;
            }
            mix = spread ^ (Integer.highestOneBit(k) ^ spread ^ ((spread | k) ^ spread & 0x13a));
            // >>> binds tighter than &, so branch takes the two bits of mix that sit at position
            // state & 0x1f, giving a value from 0 to 3.
            int branch = mix >>> (state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state -= ((this.seed | mix) ^ mix & 0x228) - (acc - state);
                } else {
                    mix += Integer.rotateRight(acc, this.seed & 0x1f) ^ (Integer.bitCount(state) ^ mix);
                }
            } else {
                mix = acc >>> (k & 0x1f);
            }
            // Packs two 32-bit words into one long. The high word is (rotateLeft(acc, 6) - state)
            // ^ mix, and the low word is acc zero-extended by the 0xffffffffL mask, because shift
            // binds before & and & before ^.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 6) - state ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps each of the first 32 elements to one output int in the same position. Registers carry
     * over between elements, so an output depends on its own value and on every earlier value. A
     * null array gives an empty result.
     */
    public int[] transformInts(int[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 361006416;
        int mix = bitCount ^ 0x15848550;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int pos = 0; pos < len; pos++) {
            int value = arr[pos];
            // The multiply binds first, so this is mix - (((state + acc) * 503) ^ (state - acc)),
            // with int wraparound.
            int step = mix - ((state + acc) * 503 ^ state - acc);
            state = step - value + step * acc;
            acc -= (state + step) * 621;
            mix = step - (step + acc);
            // Reversing acc moves its high bits into the low two positions, so the branch depends
            // on both ends of acc as well as on state.
            int branch = (Integer.reverse(acc) ^ state) & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    acc += mix - mix;
                } else {
                    delta = state + state;
                    state ^= delta;
                }
            } else {
                delta = this.seed * state;
                state ^= delta;
            }
            // Each output combines all three registers after the element's branch has run.
            out[pos] = Integer.rotateLeft(acc, 11) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Returns one mixed int per input slot for up to 32 slots, in input order with no reordering.
     * Each slot advances the registers, so position affects the output.
     */
    public int[] sortedMix(int[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 361005527;
        int mix = bitCount ^ 0x158481d7;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int pos = 0; pos < len; pos++) {
            int value = arr[pos];
            int base = acc + (state ^ acc);
            state ^= state + mix;
            mix += (this.seed + mix) * 945;
            Integer.reverseBytes(value);
            for (int round = 0; round < 4; round++) {
                // Each round replaces mix with mix ^ (mix + state), compounding state into mix
                // four times.
                mix ^= mix + state;
            }
            // The shifts use counts taken from mix and state themselves. state >> uses an
            // arithmetic shift, so a negative state spreads its sign bit.
            acc = base ^ (this.seed * mix ^ mix << (mix & 0x1f)) ^ state >> (state & 0x1f);
            out[pos] = Integer.rotateLeft(acc, 4) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Digests up to the first 64 characters in forward order. The parameter seed hides the field
     * of the same name, and the two are XORed into the starting mix, so both affect the result.
     */
    public int hashString(String s, int seed) {
        int mix = seed ^ this.seed;
        int reverse = Integer.reverse(mix);
        int acc = 361005635;
        int state = reverse ^ 0x15848243;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(pos);
            int step = state + (Integer.rotateLeft(state, ch & 0x1f) ^ (Integer.lowestOneBit(state) ^ mix));
            acc = Integer.rotateRight(acc - (step ^ mix), this.seed & 0x1f);
            // The test value is acc with its highest set bit cleared, so it is never negative. For
            // acc = 6 (binary 110) it is 2, and all three passes update mix. For acc = 0 it is 0,
            // and only the last pass, with remaining at 0, takes the mix branch.
            for (int remaining = 2; remaining >= 0; remaining--) {
                if ((Integer.highestOneBit(acc) ^ acc) >= remaining) {
                    mix += (step + ch) * 579 + Integer.rotateLeft(acc, mix & 0x1f);
                } else {
                    // (step | step) ^ step & 0x18c is step with bits 0x18c cleared, and mix ^ mix
                    // is zero, so step grows by its own value minus those bits.
                    step += ((step | step) ^ step & 0x18c) - (mix ^ mix);
                }
            }
            for (int round = 0; round < 2; round++) {
                acc ^= Integer.rotateRight(step, acc & 0x1f);
            }
            // step - step is zero, so state takes the final step value for the next character.
            state = step - (step - step);
            mix += (ch + mix) * 699;
        }
        return Integer.rotateLeft(acc, 4) ^ mix ^ state;
    }

    /**
     * Tallies the first 64 characters into 14 buckets, each character adding 1 to 4 to one bucket.
     * Null or empty input gives fourteen zeros.
     */
    public int[] bucketCounts14(String input) {
        int state = this.seed;
        Integer.reverseBytes(state);
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        int[] counts = new int[14];
        int acc = 361006145;
        for (int pos = 0; pos < len; pos++) {
            char ch = input.charAt(pos);
            int mix = Integer.bitCount(state) ^ state;
            // Only the low five bits of the character choose the left shift, so characters that
            // differ only above bit 4 shift acc by the same amount.
            acc ^= acc << (ch & 0x1f);
            int shift = acc & 0x1f;
            int next;
            // The rotated mix is compared as a signed int against the character code, which is 0
            // to 65535, so every negative rotation takes the first branch.
            if (Integer.rotateLeft(mix, shift) <= ch) {
                mix += (acc >>> shift) + (Integer.reverseBytes(acc) ^ acc);
                int folded = acc ^ ch;
                next = state + (folded + folded);
            } else {
                next = state - Integer.rotateRight(acc, this.seed & 0x1f);
            }
            state = next ^ Integer.rotateRight(mix, this.seed & 0x1f);
            // branch reads the two bits of state at position shift, where shift is taken from acc,
            // giving 0 to 3.
            int branch = state >>> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= Integer.reverseBytes(mix) ^ acc ^ Integer.rotateRight(mix, this.seed & 0x1f);
                } else {
                    mix = acc - ch;
                }
            } else {
                state ^= (state | mix) ^ state & 0x55 ^ (Integer.reverse(state) ^ acc);
            }
            // The sign bit is cleared before % 14 so the index stays in 0..13.
            counts[((Integer.rotateLeft(acc, 19) - mix ^ state) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns running totals: out[i] holds the wrapped 64-bit sum of the packed words of elements
     * 0 through i. For example, words 5 and 7 give [5, 12], so the difference between neighbours
     * recovers each element's word. Null input gives an empty array.
     */
    public long[] cumulativeLongs(int[] arr) {
        int state = this.seed;
        Integer.reverse(state);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        int acc = 361005664;
        long sum = 0L;
        for (int pos = 0; pos < len; pos++) {
            int value = arr[pos];
            int offset = this.seed + acc;
            int diff = acc - state;
            for (int round = 0; round < 3; round++) {
                // Each of the three rounds subtracts a term built from value and diff, and then
                // folds the bit-reversed acc back into diff, so the next round sees the new acc.
                acc -= offset + value + (diff & 0x21e ^ (diff | value));
                diff ^= Integer.reverse(acc);
            }
            acc += (diff & 0x232 ^ (diff | value)) + (acc >> (offset & 0x1f));
            int low = Integer.lowestOneBit(this.seed) ^ acc;
            state = low - (Integer.bitCount(value) ^ low);
            for (int round = 0; round < 2; round++) {
                // Two rounds add the same term, because neither seed nor acc changes inside the
                // loop.
                offset += (this.seed | acc) ^ acc & 0x20d;
            }
            // The high word is rotateLeft(acc, 5) ^ state ^ offset and the low word is acc
            // zero-extended. The sum wraps silently on overflow.
            sum += (long) (Integer.rotateLeft(acc, 5) ^ state ^ offset) << 32 ^ acc & 0xffffffffL;
            out[pos] = sum;
        }
        return out;
    }

    /**
     * Copies entries into a new LinkedHashMap in the source map's iteration order, renaming each
     * key to prefix + key + a hex tag. Null keys and values become the text "null" through
     * String.valueOf, and a null map gives an empty map. Distinct source keys can produce the same
     * renamed key, for example "a" with tag "1b" and "a1" with tag "b", and a later entry then
     * replaces the earlier one, so the result can be smaller than m.
     */
    public Map<String, String> hashKeys(Map<String, String> m, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 361005893;
        int mix = bitCount ^ 0x15848345;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : m.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int rotateRight = Integer.rotateRight(state, hashCode & 0x1f);
            int shift = mix & 0x1f;
            int folded = state ^ (rotateRight ^ Integer.rotateRight(state, shift));
            int step = folded - ((acc ^ folded) + ((mix | mix) ^ mix & 0x1a9));
            int spread = mix - (Integer.rotateLeft(mix, shift) + step * mix);
            for (int round = 0; round < 3; round++) {
                // acc minus itself with its lowest set bit cleared leaves only that lowest bit.
                // For acc = 12 (binary 1100) the first round gives 4, and further rounds keep 4. A
                // zero acc stays zero.
                acc -= Integer.lowestOneBit(acc) ^ acc;
            }
            int other;
            // The product wraps, so this is a signed comparison on wrapped values, not an
            // arithmetic inequality.
            if ((acc + spread) * 305 < spread) {
                other = Integer.rotateRight(acc, step & 0x1f) ^ (spread ^ acc);
            } else {
                spread = acc + acc;
                other = Integer.highestOneBit(this.seed) ^ step;
            }
            mix = spread ^ other;
            state = step ^ (hashCode ^ step ^ ((acc | step) ^ acc & 0xb9));
            // Integer.toHexString writes the tag in lowercase unsigned hex without leading zeros,
            // so tags range from one to eight characters.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 8) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Groups up to 32 values into 15 buckets. A TreeMap is used, so buckets iterate in ascending
     * order from 0 to 14 and only non-empty buckets appear. The lists store value ^ mix, not the
     * original values, in the order the elements were processed.
     */
    public Map<Integer, List<Integer>> groupByRemainder15(int[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 361006230;
        int mix = bitCount ^ 0x15848496;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int pos = 0; pos < len; pos++) {
            int value = arr[pos];
            for (int round = 0; round < 4; round++) {
                // Each round rebuilds acc from seed, mix and a rotation of the previous acc, so
                // the four rounds compound.
                acc = (Integer.lowestOneBit(this.seed) ^ mix) - Integer.rotateLeft(acc, state & 0x1f);
            }
            int step = ((this.seed | acc) ^ acc & 0x18f) + (acc + mix) * 787;
            int shift = value & 0x1f;
            state ^= Integer.rotateRight(step, shift) + (step + state) * 899;
            mix = (mix ^ Integer.rotateRight(step, shift) - (state ^ state)) + (this.seed ^ state);
            for (int round = 0; round < 4; round++) {
                // This rotates state right by its own low five bits before the comparison, so the
                // branch taken can differ on each of the four rounds.
                if (Integer.rotateRight(state, state & 0x1f) != step) {
                    state = Integer.rotateLeft(state, mix & 0x1f) + step * mix;
                } else {
                    mix -= Integer.reverseBytes(this.seed) ^ state ^ (step ^ step);
                }
            }
            acc = step - ((Integer.reverse(mix) ^ state) - (Integer.bitCount(this.seed) ^ mix));
            int bucket = ((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x7fffffff) % 15;
            // A bucket list is created the first time its bucket is hit. Later elements in that
            // bucket append to the same list.
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /**
     * Returns the position of the last element, among the first 32, whose mixed value equals
     * target. found keeps being overwritten, so later matches win over earlier ones. The test
     * compares a register mix, not arr[pos] itself, and the result is -1 for no match or for null
     * or empty input.
     */
    public int indexOfMatch(int[] arr, int target) {
        int mix = this.seed ^ target;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 361005972;
        int state = reverseBytes ^ 0x15848394;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int pos = 0; pos < len; pos++) {
            int value = arr[pos];
            for (int round = 0; round < 4; round++) {
                // Each of the four rounds sets acc to acc ^ (acc - mix) using the acc from the
                // previous round.
                acc ^= acc - mix;
            }
            int base = this.seed;
            acc ^= (state ^ base) - (mix + mix);
            int doubled = mix + (acc + acc);
            // value enters only through the arithmetic shift of state, so only its low five bits
            // matter at this step.
            mix = (doubled & 0x274 ^ (base | doubled)) - (state >> (value & 0x1f));
            if ((Integer.rotateLeft(acc, 15) + state ^ mix) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * First maps each of up to 32 elements to a mixed int, then sorts those mixed ints in place,
     * ascending or descending. The returned array holds the transformed values, not the inputs.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 361006323;
        int mix = reverse ^ 0x158484f3;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int pos = 0; pos < len; pos++) {
            int value = arr[pos];
            for (int round = 0; round < 3; round++) {
                int base = this.seed;
                state = state - base + (acc + acc);
                acc -= Integer.rotateRight(state, base & 0x1f) ^ acc >> (base & 0x1f);
            }
            Integer.bitCount(acc);
            int step = acc >>> (this.seed & 0x1f) ^ mix;
            state = (acc << (step & 0x1f)) + (acc + step) * 121;
            acc ^= acc - state - Integer.rotateLeft(step, acc & 0x1f);
            mix = step - (state + state);
            // Subtraction binds tighter than &, so branch is the low two bits of mix - value.
            int branch = 3 & mix - value;
            if (branch != 0) {
                if (branch != 1) {
                    state = (value ^ acc) - (state - acc);
                } else {
                    state += mix - state ^ (Integer.reverseBytes(state) ^ mix);
                }
            } else {
                int base = this.seed;
                acc ^= (acc ^ base) + ((base | mix) ^ mix & 0x3b8);
            }
            out[pos] = Integer.rotateLeft(acc, 6) ^ state ^ mix;
        }
        // selection sort
        for (int pos = 0; pos < len; pos++) {
            int best = pos;
            for (int j = pos + 1; j < len; j++) {
                // The comparison flips direction with descending. For ascending input [3, 1, 2],
                // pass 0 swaps 1 to the front, giving [1, 3, 2], and pass 1 swaps 2 into place,
                // giving [1, 2, 3].
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Maps each of up to 32 elements to a mixed int and then insertion-sorts the results in the
     * chosen direction. Null input returns an empty array.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 361005665;
        int mix = bitCount ^ 0x15848261;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int pos = 0; pos < len; pos++) {
            int value = arr[pos];
            int base = this.seed;
            int folded = state + (state ^ base);
            state = folded ^ acc - folded - ((acc | folded) ^ acc & 0x126);
            int step = mix ^ (state >> (base & 0x1f) ^ (Integer.highestOneBit(value) ^ state));
            for (int round = 0; round < 3; round++) {
                // (step | round) ^ step & 0x124 is (step | round) ^ (step & 0x124), compared as a
                // signed int against acc.
                if (((step | round) ^ step & 0x124) <= acc) {
                    acc ^= step ^ value ^ acc * value;
                } else {
                    state += acc - this.seed;
                }
            }
            if (acc + this.seed < state) {
                acc ^= step ^ acc ^ Integer.rotateLeft(acc, value & 0x1f);
            } else {
                state -= Integer.rotateRight(state, this.seed & 0x1f) ^ (Integer.lowestOneBit(step) ^ step);
            }
            mix = step - Integer.rotateLeft(state, this.seed & 0x1f) + (acc - this.seed + Integer.rotateLeft(acc, value & 0x1f));
            out[pos] = Integer.rotateLeft(acc, 9) - mix ^ state;
        }
        // insertion sort
        for (int pos = 1; pos < len; pos++) {
            int key = out[pos];
            int j;
            // The strict comparisons stop at equal values, so ties keep their transformed order
            // and equal elements are never moved past one another.
            for (j = pos - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // The slot after the last shifted element, or index 0 if all were shifted, receives
            // the saved value.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Walks the first 64 characters from the last of them back to the first and cuts the text into
     * chunks wherever a mixed value has bit 2 clear. The chunks therefore hold characters in
     * reversed order, and joining them gives the reversed truncated string. Null or empty input
     * gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 361005561;
        int mix = reverse ^ 0x158481f9;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char c = s.charAt(len - 1 - pos);
            int diff = state - (this.seed ^ acc);
            state = diff - ((Integer.bitCount(acc) ^ acc) - (diff + diff) * 93);
            int base = this.seed;
            // branch is the low two bits of acc ^ seed, so it takes the values 0 to 3.
            int branch = (acc ^ base) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix -= (Integer.reverse(base) ^ mix) - Integer.rotateRight(mix, mix & 0x1f);
                        } else {
                            state -= acc ^ Integer.bitCount(state);
                        }
                    } else {
                        Integer.bitCount(mix);
                    }
                } else {
                    Integer.bitCount(acc);
                }
            } else {
                // + binds before ^, so mix becomes (state + state) ^ (base + state).
                mix = state + state ^ base + state;
            }
            int step = (mix + c) * 371;
            for (int round = 0; round < 4; round++) {
                step += mix ^ c;
                mix += (mix + mix) * 287;
            }
            acc = step + state * step;
            cur = cur.append(c);
            // A chunk ends after the current character whenever bit 2 of the mixed value is zero.
            if (((Integer.rotateLeft(acc, 15) + mix ^ state) & 4) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the characters left after the last cut, so no input character is dropped.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Digests up to 16 rows by 16 columns, row by row. Null rows are skipped, rows may differ in
     * length, and extra rows or columns are ignored. The result packs (rotateLeft(acc, 26) + mix)
     * ^ state in the high word and acc in the low word.
     */
    public long hashMatrix(int[][] m) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 361006275;
        int mix = bitCount ^ 0x158484c3;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = m[r][c];
                    mix -= Integer.rotateRight(acc, value & 0x1f);
                    for (int remaining = 1; remaining >= 0; remaining--) {
                        // An unsigned shift leaves acc unchanged only when the shift count is zero
                        // or acc is zero. So this branch runs only when state & 0x1f is 0 or acc
                        // is 0.
                        if (acc >>> (state & 0x1f) == acc) {
                            state = Integer.rotateLeft(acc, acc & 0x1f) - (state & 0x346 ^ (state | acc));
                        } else {
                            // The remaining counter, 1 then 0, feeds into this update, so the two
                            // passes subtract different amounts.
                            acc -= (this.seed + acc) * 371 - (state - remaining);
                        }
                    }
                    state -= acc >> (mix & 0x1f);
                    int step = acc ^ acc - value;
                    acc = step + (mix * state + Integer.rotateLeft(mix, step & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 26) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one mixed int per slot for up to 32 slots, in input order. The registers advance
     * once per slot, so the same value at two positions can give different outputs.
     */
    public int[] mixIntArray(int[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 361006054;
        int mix = reverseBytes ^ 0x158483e6;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int pos = 0; pos < len; pos++) {
            int value = arr[pos];
            for (int round = 0; round < 3; round++) {
                acc ^= (mix + acc) * 523;
                // & binds tighter than ^, so this XORs state with (mix | acc) ^ (mix & 0xd).
                state ^= (mix | acc) ^ mix & 0xd;
            }
            int folded = state ^ acc;
            // acc is replaced outright by reverseBytes(seed) ^ state, dropping its earlier value
            // after it has been captured in folded.
            acc = Integer.reverseBytes(this.seed) ^ state;
            state += acc ^ state;
            mix = folded ^ Integer.lowestOneBit(this.seed);
            out[pos] = Integer.rotateLeft(acc, 30) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Mixes one int. It first passes x through a new HashMixer11's digestInt, then combines that
     * digest with seed. The branch is picked from a rotation of a fixed constant by the digest's
     * low five bits, so the digest selects which register gets extra mixing.
     */
    public int mixValue(int x) {
        int digest = new HashMixer11().digestInt(x);
        int mix = this.seed ^ digest;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 361005562;
        int state = reverseBytes ^ 0x158481fa ^ (this.seed + 361005562) * 17;
        // Only the low five bits of the digest set the rotation, and & 3 keeps branch between 0
        // and 3.
        int branch = Integer.rotateLeft(361005562, digest & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        mix += (state + 361005562) * 109 ^ 0x15848022;
                    } else {
                        mix ^= 0x15848072;
                    }
                } else {
                    state *= mix;
                }
            } else {
                acc = Integer.rotateLeft(mix, this.seed & 0x1f);
            }
        } else {
            state ^= (this.seed + state) * 663 + (Integer.reverse(state) ^ mix);
        }
        int tail = state + (acc + mix) * 95;
        // Inside the rotation, + and - bind before ^, so the rotated value is (seed + mix -
        // rotateLeft(acc, acc & 0x1f)) ^ acc.
        return Integer.rotateLeft(this.seed + mix - Integer.rotateLeft(acc, acc & 0x1f) ^ acc, 11) ^ mix ^ tail;
    }

    /**
     * Groups up to 32 values into 4 buckets. A LinkedHashMap is used, so buckets appear in the
     * order they were first hit, not in numeric order. Each list stores value ^ mix for its
     * elements in processing order.
     */
    public Map<Integer, List<Integer>> groupByRemainder4(int[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 361006071;
        int mix = reverse ^ 0x158483f7;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> grouped = new LinkedHashMap<>();
        for (int pos = 0; pos < len; pos++) {
            int value = arr[pos];
            int step = mix ^ Integer.rotateRight(state, this.seed & 0x1f);
            state += state - step - (acc - value);
            acc += step + state ^ Integer.rotateLeft(step, state & 0x1f);
            mix = state + value;
            // This is a signed comparison, so every negative rotation of mix counts as below 11
            // and takes the first branch.
            if (Integer.rotateRight(mix, acc & 0x1f) < 11) {
                state -= mix - value;
            } else {
                acc -= mix * mix;
            }
            // The sign bit is cleared before % 4, so the bucket is 0 to 3.
            int bucket = ((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 0x7fffffff) % 4;
            List<Integer> lst = grouped.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                grouped.put(bucket, lst);
            }
            lst.add(Integer.valueOf(value ^ mix));
        }
        return grouped;
    }

    /**
     * Returns a new LinkedHashMap in m's iteration order, with each key renamed to prefix + key +
     * a hex tag and each value converted by String.valueOf. Renamed keys can coincide, and then
     * the later entry wins. A null map gives an empty map, and a null prefix counts as empty.
     */
    public Map<String, String> hashEntries(Map<String, String> m, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 361005803;
        int mix = bitCount ^ 0x158482eb;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : m.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            Integer.reverse(mix);
            for (int round = 0; round < 2; round++) {
                // Two doublings multiply state by 4, with overflow discarding its top two bits.
                state += state;
            }
            int step = (mix ^ state) + Integer.rotateRight(state, state & 0x1f);
            for (int round = 0; round < 2; round++) {
                // highestOneBit(acc) ^ state flips at most one bit of state. The comparison is
                // signed, so if it flips the sign bit of a negative state the result is larger.
                if ((Integer.highestOneBit(acc) ^ state) >= state) {
                    state += Integer.reverseBytes(hashCode) ^ acc;
                } else {
                    step ^= (acc | state) ^ acc & 0x33d;
                }
            }
            mix = step + Integer.rotateRight(state, this.seed & 0x1f);
            acc = acc - (Integer.rotateLeft(acc, state & 0x1f) + Integer.rotateRight(mix, mix & 0x1f)) ^ mix - state;
            state -= Integer.lowestOneBit(acc) ^ state ^ (Integer.reverse(acc) ^ acc);
            // The key's hash enters only through the branch above, so equal keys can still get
            // different tags depending on the entries before them.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 15) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Scrambles a single int with seed in two rounds, where the round index is XORed into each
     * round. The result then combines a rotation of mix by the final acc.
     */
    public int scrambleInt(int value) {
        int mix = this.seed ^ value;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 361006406;
        int state = reverseBytes ^ 0x15848546;
        // An unsigned shift by the low five bits of value adds a shifted copy of state, so values
        // differing only in those bits spread differently.
        int spread = state + (state >>> (value & 0x1f));
        for (int round = 0; round < 2; round++) {
            acc = acc ^ Integer.rotateLeft(acc, acc & 0x1f) - ((spread | mix) ^ spread & 0x1e5) ^ (spread ^ round);
        }
        int rotateRight = Integer.rotateRight(mix, acc & 0x1f);
        int tail = spread - (rotateRight * spread ^ ((rotateRight | mix) ^ rotateRight & 0x3b5))
                ^ (Integer.lowestOneBit(mix) ^ rotateRight) - (rotateRight + rotateRight) * 407;
        // + binds before ^, so the result is (rotateLeft(rotateRight, 4) + tail) ^ mix.
        return Integer.rotateLeft(rotateRight, 4) + tail ^ mix;
    }

    /**
     * Counts up to 32 strings under tags made from the trimmed text plus a hex suffix of 0 to 1f.
     * A null string counts as an empty string, and every processed element adds exactly 1, so the
     * counts sum to the number processed. The suffix depends on register state carried from
     * earlier elements, so equal strings can be counted under different tags.
     */
    public Map<String, Integer> countTagged(String[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 361006422;
        int mix = bitCount ^ 0x15848556;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int pos = 0; pos < len; pos++) {
            String value = values[pos];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                // The hash is taken from the untrimmed string, while the tag uses the trimmed one.
                // So " a" and "a" mix differently but share the same tag text.
                hash = value.hashCode();
            }
            int shift = hash & 0x1f;
            int spread = mix + (Integer.rotateLeft(state, shift) + (state + state) * 981);
            int step = state + (spread * state ^ (Integer.reverse(acc) ^ acc));
            mix = spread + (Integer.bitCount(spread) ^ acc);
            int branch = ((mix | step) ^ mix & 0x2c3) & 3;
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= (step >>> (step & 0x1f)) + (mix >> (mix & 0x1f));
                } else {
                    step += Integer.rotateRight(acc, shift) + Integer.rotateRight(mix, mix & 0x1f);
                }
            } else {
                acc = Integer.rotateLeft(mix, mix & 0x1f) - (acc & 0x103 ^ (acc | hash));
            }
            acc += step - hash;
            int folded = step ^ (this.seed ^ step);
            if ((Integer.reverse(acc) ^ folded) != folded) {
                state = folded + (mix + folded - (mix - acc));
            } else {
                state = folded ^ acc + acc;
            }
            String raw = values[pos];
            // Masking with 0x1f limits the suffix to 32 values, written as one or two lowercase
            // hex digits.
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 30) ^ state ^ mix) & 0x1f);
            Integer previous = counts.get(tagged);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            // The LinkedHashMap keeps tags in the order they first appeared. Later hits only
            // update the count.
            counts.put(tagged, count);
        }
        return counts;
    }

    /**
     * Tallies the first 64 characters into 16 buckets, each character adding 1 to 4 to one bucket.
     * Null or empty input gives sixteen zeros.
     */
    public int[] bucketCounts16(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 361006429;
        int mix = reverseBytes ^ 0x1584855d;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        int[] counts = new int[16];
        for (int pos = 0; pos < len; pos++) {
            char ch = input.charAt(pos);
            int square = mix * mix;
            int base = square - (square + acc ^ acc - this.seed);
            int step = acc * acc ^ base * state;
            Integer.rotateLeft(state, state & 0x1f);
            Integer.rotateLeft(base, step & 0x1f);
            int shift = base & 0x1f;
            Integer.rotateLeft(step, shift);
            int offset = state - ch;
            for (int round = 0; round < 4; round++) {
                // step - (step - base) equals base, so after these rounds step holds base.
                step -= step - base;
            }
            for (int round = 0; round < 2; round++) {
                // state - state is zero, so this tests step <= 0. A non-positive step takes the
                // first branch.
                if (state - state >= step) {
                    step += Integer.rotateRight(base, shift) + offset;
                } else {
                    step -= (this.seed + step) * 553;
                }
            }
            mix = base - (Integer.reverse(state) ^ state ^ state - step);
            // The character is XORed into state before the subtraction, so each character reaches
            // acc directly as well as through state.
            acc = step ^ (ch ^ state) - Integer.rotateLeft(state, step & 0x1f);
            counts[((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Cuts the first 64 characters, in forward order, into chunks after each character whose mixed
     * value has its low two bits both zero. Joining the chunks reproduces the truncated string,
     * and null or empty input gives an empty list.
     */
    public List<String> splitForward(String s) {
        int state = this.seed;
        int acc = 0x158483ac ^ Integer.reverseBytes(state);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char c = s.charAt(pos);
            int rotateRight = Integer.rotateRight(state, state & 0x1f);
            int base = acc + (Integer.rotateRight(state, this.seed & 0x1f) + (Integer.reverseBytes(this.seed) ^ acc));
            int step = rotateRight - ((base | base) ^ base & 0x1c0 ^ rotateRight << (rotateRight & 0x1f));
            for (int round = 0; round < 2; round++) {
                // step - round >= step always holds in round 0. In round 1 it holds only when step
                // is Integer.MIN_VALUE, where subtracting 1 wraps, so round 1 otherwise takes the
                // else branch.
                if (step - round >= step) {
                    step -= this.seed ^ state;
                } else {
                    step += step + round - this.seed * step;
                }
            }
            for (int round = 0; round < 4; round++) {
                // Four doublings multiply step by 16, the same as shifting it left by 4 bits.
                step += step;
            }
            int current = this.seed;
            acc = base - ((state | current) ^ state & 0x82);
            state = state * current ^ ((acc | step) ^ acc & 0x28);
            cur = cur.append(c);
            // The cut test uses bits 0 and 1, so a cut happens only when both are zero.
            if (((Integer.rotateLeft(step, 30) - acc ^ state) & 3) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Emits the leftover characters after the last cut as a final chunk.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Maps up to 32 elements to mixed ints and selection-sorts them in the chosen direction. The
     * output contains the transformed values, not the original inputs.
     */
    public int[] sortMixed(int[] arr, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 361006036;
        int mix = reverseBytes ^ 0x158483d4;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int pos = 0; pos < len; pos++) {
            int value = arr[pos];
            mix += state >>> (value & 0x1f) ^ (acc + state) * 429;
            Integer.rotateRight(state, mix & 0x1f);
            int shift = acc & 0x1f;
            for (int round = 0; round < 3; round++) {
                mix += Integer.rotateLeft(mix, shift);
            }
            acc = acc + (this.seed * mix + mix * state) + (mix >> (mix & 0x1f)) + (value ^ mix);
            for (int round = 0; round < 2; round++) {
                // acc * acc wraps, so this signed test can go either way for large values; for
                // example acc = 0 takes the else branch.
                if (acc * acc > acc) {
                    acc -= mix * acc;
                } else {
                    acc ^= Integer.reverseBytes(mix);
                }
            }
            // state only rotates by a fixed amount per element, seed & 0x1f. Its new value depends
            // on the old state alone.
            state = Integer.rotateRight(state, this.seed & 0x1f);
            out[pos] = Integer.rotateLeft(acc, 1) ^ state ^ mix;
        }
        // selection sort
        for (int pos = 0; pos < len; pos++) {
            int best = pos;
            for (int j = pos + 1; j < len; j++) {
                // descending picks the largest remaining value for each position instead of the
                // smallest.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns the last position among the first 32 whose mixed register value equals target, or -1
     * if none match or the input is null or empty. target also seeds the starting mix, so it
     * affects both the mixing and the comparison.
     */
    public int indexOfHash(int[] arr, int target) {
        int mix = this.seed ^ target;
        int reverse = Integer.reverse(mix);
        int acc = 361006356;
        int state = reverse ^ 0x15848514;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int pos = 0; pos < len; pos++) {
            int value = arr[pos];
            int step = mix ^ state;
            for (int round = 0; round < 2; round++) {
                // An arithmetic shift of state by step's low five bits is added, and step changes
                // between the two rounds.
                step += state >> (step & 0x1f);
                acc -= Integer.rotateLeft(step, step & 0x1f) - (Integer.lowestOneBit(this.seed) ^ state);
            }
            // step - step is zero, so acc becomes acc - (step + acc), which is -step under
            // wraparound.
            acc -= step + acc + (step - step);
            mix = step + (Integer.rotateLeft(state, step & 0x1f) - this.seed * acc) + state;
            if ((Integer.rotateLeft(acc, 7) + state ^ mix) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Groups up to 32 values into 10 buckets, kept in first-hit order by a LinkedHashMap. Each
     * list holds value ^ mix in processing order.
     */
    public Map<Integer, List<Integer>> groupByRemainder10(int[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 361006411;
        int mix = reverseBytes ^ 0x1584854b;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> grouped = new LinkedHashMap<>();
        for (int pos = 0; pos < len; pos++) {
            int value = arr[pos];
            for (int round = 0; round < 2; round++) {
                // highestOneBit(round) is 0 in round 0 and 1 in round 1, so the two rounds compare
                // slightly different values against 10.
                if ((Integer.highestOneBit(round) ^ mix) <= 10) {
                    mix = acc << (this.seed & 0x1f) ^ acc - state;
                } else {
                    state -= (Integer.lowestOneBit(mix) ^ acc) + ((this.seed | mix) ^ mix & 0x349);
                }
            }
            int step;
            // A rotation leaves state unchanged when seed & 0x1f is 0 or when state is 0 or -1,
            // among other bit patterns. Those cases take the else branch.
            if (Integer.rotateLeft(state, this.seed & 0x1f) != state) {
                step = state ^ this.seed + mix;
                acc += step * mix ^ step * value;
            } else {
                step = state ^ (state ^ value) + (Integer.lowestOneBit(this.seed) ^ mix);
            }
            int folded = step ^ (Integer.bitCount(mix) ^ mix);
            int next = acc + (acc * folded - Integer.rotateRight(mix, value & 0x1f));
            state = folded ^ mix >>> (next & 0x1f);
            mix = (state >>> (state & 0x1f)) - (mix ^ Integer.highestOneBit(value));
            int base = this.seed;
            // The terms cancel under wrapping arithmetic, so acc ends up equal to state.
            acc = next - (next + base - (base + state));
            int bucket = ((Integer.rotateLeft(acc, 22) + mix ^ state) & 0x7fffffff) % 10;
            List<Integer> lst = grouped.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                grouped.put(bucket, lst);
            }
            lst.add(Integer.valueOf(value ^ mix));
        }
        return grouped;
    }

    /**
     * Combines two ints and seed into one int. x also supplies the shift count and part of the
     * branch choice, so swapping x and y can change the result even though mixed itself is
     * symmetric.
     */
    public int combineInts(int x, int y) {
        int mixed = y ^ x ^ this.seed;
        int rev = Integer.reverse(mixed) ^ 0x15848244;
        int offset = rev + 361005636;
        for (int round = 0; round < 4; round++) {
            // Each round replaces mixed with mixed ^ (mixed + constant), so the four rounds
            // compound.
            mixed ^= mixed + 361005636;
        }
        int base = this.seed;
        int acc = (0x15848244 ^ rev - base + offset) - (rev + base);
        int shift = x & 0x1f;
        int step = rev - (acc >> shift ^ (rev + x) * 781);
        int result = step + (base + step ^ (acc + step) * 293) + ((mixed >> shift) - (mixed + acc));
        // The branch is the low two bits of (acc | x) ^ (acc & 0x63), which range from 0 to 3.
        int branch = ((acc | x) ^ acc & 0x63) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    // XORing mixed with itself makes result zero on this branch.
                    result = mixed ^ mixed;
                } else {
                    int bits = Integer.bitCount(x) ^ mixed;
                    result = (result ^ Integer.bitCount(result)) + bits;
                }
            } else {
                result ^= (result ^ mixed) + acc * mixed;
            }
        } else {
            acc -= result + result + (mixed ^ result);
        }
        return Integer.rotateLeft(acc, 5) ^ mixed ^ result;
    }

    /**
     * Like gcdMix, it derives two positive longs from x, y and the mixed registers and runs
     * Euclid's algorithm. It returns the gcd XORed with rotateLeft(acc, 6) ^ offset ^ spread.
     */
    public long gcdBlend(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        int rev = Integer.reverse(mixed) ^ 0x158483ca;
        int spread = rev + ((rev + x) * 573 - rev * rev);
        for (int round = 0; round < 2; round++) {
            mixed = mixed - Integer.rotateRight(361006026, spread & 0x1f) + (361005320 + Integer.rotateRight(361006026, 10));
        }
        int folded = mixed ^ (Integer.lowestOneBit(361006026) ^ mixed);
        int acc = 361006026 + (spread << (spread & 0x1f)) ^ ((folded | x) ^ folded & 0x1c4) - folded * this.seed;
        int offset = spread + x;
        // Both operands are at least 1, and widening before Math.abs keeps Integer.MIN_VALUE
        // positive, so the loop always ends.
        long u = Math.abs((long) x) + (offset & 0xff) + 1L;
        long v = Math.abs((long) y) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = u;
            u = v;
            // When u hits zero, prev is the gcd. For example, u = 9 and v = 6 step to (6, 3), then
            // (3, 0), giving 3.
            if (u == 0L) {
                return prev ^ (Integer.rotateLeft(acc, 6) ^ offset ^ spread);
            }
            v = prev % u;
        }
    }

    /**
     * Tallies the first 64 characters, processed from the last of them backwards, into 12 buckets,
     * each character adding 1 to 4. Null or empty input gives twelve zeros.
     */
    public int[] bucketCountsReversed12(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 361006183;
        int mix = bitCount ^ 0x15848467;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        int[] counts = new int[12];
        for (int pos = 0; pos < len; pos++) {
            // Reversing the 16-bit character as an int moves its bits into the high half. For
            // example, 'A' (0x41) becomes 0x82000000.
            int step = acc + (Integer.reverse(input.charAt(len - 1 - pos)) ^ mix);
            // The unsigned shift makes the left side non-negative unless the shift count is zero,
            // so a negative step always takes the first branch.
            if (state >>> (mix & 0x1f) > step) {
                step += (this.seed + mix) * 403 + ((mix | step) ^ mix & 0x258);
                mix += state >>> (step & 0x1f);
            } else {
                state -= this.seed + step;
            }
            acc = step - (mix ^ state);
            state ^= state - mix - (Integer.highestOneBit(acc) ^ mix);
            for (int round = 0; round < 2; round++) {
                acc ^= mix ^ state;
            }
            // The sign bit is cleared before % 12, so the bucket is 0 to 11.
            counts[((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes two ints with seed through two fixed loops of four and three rounds. x and y enter
     * only through x ^ y ^ seed, so swapping them gives the same result.
     */
    public int mixPair(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 361006354;
        int state = reverseBytes ^ 0x15848512;
        for (int round = 0; round < 4; round++) {
            // acc is replaced each round by state shifted by acc's low five bits, so the previous
            // acc survives only as the shift count.
            acc = state << (acc & 0x1f);
            state = this.seed ^ acc ^ ((acc | mixed) ^ acc & 0x19d);
        }
        for (int round = 0; round < 3; round++) {
            acc += (state >> (state & 0x1f)) + (state + state);
            state = Integer.rotateRight(state, mixed & 0x1f);
        }
        int sum = acc + mixed;
        int step = state + ((state >> (state & 0x1f)) - (this.seed ^ sum));
        int tail = mixed + (Integer.rotateRight(mixed, step & 0x1f) ^ ((this.seed | mixed) ^ mixed & 0x23d));
        // The subtraction binds before ^, so the result is tail ^ (rotateLeft(...) - step).
        return tail ^ Integer.rotateLeft(sum << (tail & 0x1f) ^ (tail ^ sum), 23) - step;
    }

    /**
     * Counts up to 32 strings under tags built from the trimmed text plus a hex suffix of 0 to 1f,
     * treating null as empty. Each processed element adds 1, so the counts sum to the number
     * processed. Equal strings may get different suffixes, because the registers evolve from
     * element to element.
     */
    public Map<String, Integer> tallyTagged(String[] values) {
        int state = this.seed;
        int acc = 0x15848466 ^ Integer.reverse(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int pos = 0; pos < len; pos++) {
            String value = values[pos];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            // XORing state with itself gives zero, so cleared contributes nothing.
            int cleared = state ^ state;
            state += acc - acc ^ (acc & 0x184 ^ acc);
            acc -= (Integer.bitCount(this.seed) ^ state) + Integer.rotateRight(state, state & 0x1f);
            int step = cleared - (Integer.reverse(this.seed) ^ state) - (state ^ hash ^ acc - state);
            // A rotation by zero leaves state unchanged, so any string whose hash has low five
            // bits of zero takes this branch. That includes null entries and "", both of which
            // hash to 0.
            if (Integer.rotateLeft(state, hash & 0x1f) == state) {
                step = acc * state - Integer.rotateRight(step, this.seed & 0x1f);
                acc ^= hash + state ^ state - acc;
            } else {
                state += step << (acc & 0x1f);
            }
            String raw = values[pos];
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(step, 20) + acc ^ state) & 0x1f);
            Integer previous = counts.get(tagged);
            // A new tag starts at 1, and an existing tag's count goes up by one.
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(tagged, count);
        }
        return counts;
    }

    /**
     * Returns a new LinkedHashMap in m's iteration order, with each key renamed to prefix + key +
     * a hex tag derived only from register state. The key text itself does not enter the mixing,
     * so the tag sequence depends on entry positions. A renamed key that repeats replaces the
     * earlier entry, and a null map returns an empty map.
     */
    public Map<String, String> tagKeys(Map<String, String> m, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 361006224;
        int mix = reverseBytes ^ 0x15848490;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : m.entrySet()) {
            String key = String.valueOf(entry.getKey());
            state = Integer.rotateRight(mix, state & 0x1f) ^ acc + mix;
            for (int round = 0; round < 4; round++) {
                // Under 32-bit wraparound, state * state equals state only for 0 and 1, so this
                // branch runs only for those two values.
                if (state * state == state) {
                    acc -= Integer.rotateLeft(acc, acc & 0x1f);
                } else {
                    // In round 0 the rotation distance is zero, so an else pass XORs mix with
                    // itself and leaves it 0. Later else passes then XOR in rotations of 0 and
                    // keep it 0.
                    mix ^= Integer.rotateRight(mix, round & 0x1f);
                }
            }
            acc -= mix + state;
            mix -= acc - mix;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 7) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Produces one mixed int for each of up to 32 slots, in input order, with the registers
     * carried from slot to slot. Null input returns an empty array.
     */
    public int[] scrambleInts(int[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 361005485;
        int mix = reverseBytes ^ 0x158481ad;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int pos = 0; pos < len; pos++) {
            int value = arr[pos];
            mix ^= state >>> (state & 0x1f);
            for (int round = 0; round < 3; round++) {
                acc -= Integer.lowestOneBit(this.seed) ^ state;
                // acc feeds both the rotation distance and the subtraction, so each of the three
                // rounds rotates mix by a different amount.
                mix = Integer.rotateRight(mix, acc & 0x1f) + (mix - acc);
            }
            int folded = state ^ (Integer.reverse(this.seed) ^ state);
            state = folded ^ mix ^ (acc ^ folded);
            acc ^= mix ^ state;
            out[pos] = Integer.rotateLeft(acc, 8) - mix ^ state;
        }
        return out;
    }

    /**
     * Scrambles up to 32 bytes with key and seed, one output byte per input byte. Each byte
     * updates registers that carry to later bytes, and the (byte) cast keeps only the low 8 bits
     * of the mixed int. A null array returns an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int mix = key ^ this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 361005748;
        int state = bitCount ^ 0x158482b4;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int pos = 0; pos < len; pos++) {
            int[] parts = new int[4];
            byte value = data[pos];
            // value is sign-extended when widened, so a byte of -1 XORs all 32 bits of state.
            // parts[3] repeats parts[0], so that term is subtracted twice.
            int first = parts[0] = state ^ value;
            parts[1] = (mix + state) * 593;
            parts[2] = this.seed + mix;
            parts[3] = first;
            for (int k = 0; k < 4; k++) {
                acc -= (Integer.reverseBytes(parts[k]) ^ mix) + Integer.rotateRight(state, parts[k] & 0x1f);
            }
            // For negative bytes value & 0x1f still gives 0 to 31. For example, -1 rotates acc by
            // 31.
            mix += Integer.rotateRight(acc, value & 0x1f) + (acc ^ state);
            acc = acc + Integer.rotateLeft(acc, acc & 0x1f) - ((value | mix) ^ mix & 0x2d1 ^ Integer.rotateRight(state, this.seed & 0x1f));
            out[pos] = (byte) (Integer.rotateLeft(acc, 16) ^ mix ^ state);
        }
        return out;
    }

    /**
     * Tallies the first 64 characters into 9 buckets, each character adding 1 to 4 to one bucket.
     * Null or empty input gives nine zeros.
     */
    public int[] bucketCounts9(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 361005995;
        int mix = reverse ^ 0x158483ab;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        int[] counts = new int[9];
        for (int pos = 0; pos < len; pos++) {
            char ch = input.charAt(pos);
            int step = acc ^ Integer.rotateRight(state, this.seed & 0x1f) ^ ch;
            int base = this.seed;
            state ^= mix * base - (step + base);
            // This is a signed test. It holds when XORing with seed flips state's highest
            // differing bit from 1 to 0, in which case mix absorbs a rotation of state.
            if ((state ^ base) < state) {
                mix ^= Integer.rotateLeft(state, base & 0x1f);
            } else {
                // An unsigned shift halves state and clears its sign bit.
                state >>>= 1;
            }
            for (int round = 0; round < 3; round++) {
                step ^= this.seed * step;
                state = (state ^ Integer.bitCount(mix)) + (step ^ round);
            }
            int folded = step ^ (Integer.reverse(step) ^ mix);
            int current = this.seed;
            acc = folded ^ (current ^ mix ^ (state ^ current));
            // The sign bit is cleared before % 9, so the index is 0 to 8.
            counts[((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Digests up to the first 32 longs, starting from the last of them and working back to the
     * first. The result packs (rotateLeft(acc, 6) + mix) ^ state above acc.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 361006233;
        int mix = reverse ^ 0x15848499;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < len; pos++) {
            long value = values[len - 1 - pos];
            int[] parts = new int[2];
            // Each long is folded to 32 bits by XORing its halves. For example,
            // 0x0000000100000002L contributes 1 ^ 2 = 3, so longs whose halves XOR to the same
            // value enter identically.
            int step = state - ((mix + mix) * 941 - (mix ^ state)) ^ (int) (value ^ (value >>> 32));
            int cleared = acc ^ acc;
            acc -= cleared - cleared;
            parts[0] = (step | step) ^ step & 0x1f7;
            parts[1] = Integer.highestOneBit(acc) ^ step;
            for (int k = 0; k < 2; k++) {
                acc += ((parts[k] | step) ^ step & 0x369) + (this.seed + step) * 213;
            }
            mix = step + acc + Integer.rotateLeft(step, mix & 0x1f);
            int diff = (mix ^ mix) - (Integer.highestOneBit(this.seed) ^ mix);
            state = diff - ((diff << (mix & 0x1f)) - ((mix | acc) ^ mix & 0x27e));
            for (int round = 0; round < 4; round++) {
                // state - mix wraps, so this is a signed test on the wrapped difference, not an
                // ordering of the two values.
                if (state - mix < 24) {
                    acc ^= state * state;
                } else {
                    acc += (acc | state) ^ acc & 0x32f;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 6) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Digests up to 16 rows by 16 columns in row order, skipping null rows and ignoring cells
     * beyond the limits. The result packs (rotateLeft(acc, 13) - mix) ^ state in the high word and
     * acc in the low word.
     */
    public long hashGrid(int[][] grid) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 361005627;
        int mix = reverseBytes ^ 0x1584823b;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = grid[r][c];
                    for (int round = 0; round < 4; round++) {
                        // The wrapped product is compared as a signed int, so a negative product
                        // makes mix zero on that round.
                        if ((acc + round) * 733 <= round) {
                            mix = state ^ state;
                        } else {
                            acc -= Integer.reverse(mix) ^ acc;
                        }
                    }
                    int[] parts = new int[3];
                    // The cell value enters only here, masked against state.
                    acc = acc + (mix + mix) + ((mix ^ state) - ((value | state) ^ state & 0x203));
                    parts[0] = Integer.reverse(state) ^ state;
                    parts[1] = state >>> (state & 0x1f);
                    parts[2] = Integer.bitCount(acc) ^ state;
                    for (int k = 0; k < 3; k++) {
                        // The three parts are built from state and acc before this loop, so each
                        // subtraction uses the same acc and state.
                        mix -= parts[k] * acc + (state ^ acc);
                    }
                    mix -= (Integer.bitCount(acc) ^ acc) + (this.seed ^ mix);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 13) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales up to 32 doubles. Each value is multiplied by an integer factor from 1 to 128 and
     * divided by |acc| + 1, which is at least 1. So every output keeps its input's sign and has at
     * most 128 times its magnitude, and NaN and infinities pass through unchanged.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x158483e5;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int pos = 0; pos < len; pos++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so values that differ
            // only in their upper bits feed the same lowBits.
            int lowBits = (int) Double.doubleToLongBits(values[pos]);
            state -= (361006053 + state) * 889;
            int step = acc + (361006053 - state ^ state >> (acc & 0x1f));
            for (int round = 0; round < 4; round++) {
                int next = state ^ (Integer.reverseBytes(state) ^ step) - (step + step) * 303;
                state = next - (this.seed + 361006053 ^ next - step);
            }
            acc = step + (lowBits + 361006053 - Integer.rotateRight(361006053, step & 0x1f));
            // Converting acc to double before Math.abs keeps Integer.MIN_VALUE positive, so the
            // divisor stays at least 1.
            out[pos] = values[pos] * (((Integer.rotateLeft(361006053, 20) - acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Tallies the first 64 characters, processed from the last backwards, into 4 buckets, each
     * character adding 1 to 4. Null or empty input gives four zeros.
     */
    public int[] bucketCounts4(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 361005565;
        int mix = bitCount ^ 0x158481fd;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        int[] counts = new int[4];
        for (int pos = 0; pos < len; pos++) {
            char ch = input.charAt(len - 1 - pos);
            int doubled = acc + acc;
            int base = mix - doubled * 557;
            int step = base ^ (base - ch ^ (acc ^ state));
            int other = acc - doubled * 329;
            int folded = state ^ (Integer.rotateLeft(other, other & 0x1f) ^ (this.seed ^ state));
            state = folded + (folded + folded - (step - other));
            acc = ch + state ^ (step & 0x270 ^ (other | step));
            // acc ^ acc cancels, so mix becomes state ^ acc.
            mix = acc ^ acc ^ (state ^ acc);
            counts[((Integer.rotateLeft(acc, 29) - mix ^ state) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns the last position among the first 32 whose mixed register value equals target, or -1
     * when nothing matches or the input is null or empty.
     */
    public int indexOfChecksum(int[] arr, int target) {
        int mix = this.seed ^ target;
        int bitCount = Integer.bitCount(mix);
        int acc = 361005951;
        int state = bitCount ^ 0x1584837f;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int pos = 0; pos < len; pos++) {
            int value = arr[pos];
            int step = acc - ((state | acc) ^ state & 0x1d6) ^ state >> (this.seed & 0x1f);
            // highestOneBit(1) is 1, so this is the signed test (1 ^ step) > mix.
            if ((Integer.highestOneBit(1) ^ step) > mix) {
                step ^= (this.seed | state) ^ state & 0x3b0;
            } else {
                state = state - mix + (this.seed + mix) * 207;
            }
            // value reaches acc only through its wrapped product with state, so a zero state drops
            // it from this step.
            acc = step ^ value * state;
            mix += (state + state) * 795 + state * mix;
            state ^= acc - state;
            if ((Integer.rotateLeft(acc, 16) - state ^ mix) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Maps each of up to 32 elements to one mixed int in input order, with the registers carried
     * from element to element.
     */
    public int[] rotateInts(int[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 361005531;
        int mix = reverse ^ 0x158481db;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int pos = 0; pos < len; pos++) {
            int value = arr[pos];
            for (int remaining = 1; remaining >= 0; remaining--) {
                // The wrapped product acc * mix is compared against 1 and then 0, so a product of
                // exactly 0 takes the else branch on the first pass only.
                if (acc * mix >= remaining) {
                    mix -= this.seed * mix;
                } else {
                    mix += acc >>> (state & 0x1f) ^ mix >>> (remaining & 0x1f);
                }
            }
            // + binds before &, so branch is the low two bits of state + value.
            int branch = state + value & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc *= mix;
                    } else {
                        acc ^= (acc ^ value) - (Integer.bitCount(state) ^ mix);
                    }
                } else {
                    acc += Integer.rotateLeft(acc, mix & 0x1f);
                }
            } else {
                mix -= Integer.reverse(mix) ^ state;
            }
            int base = this.seed;
            int step = mix - (state + base - (Integer.bitCount(base) ^ mix));
            state ^= acc + step;
            mix = (state + step) * 939 - (step ^ value);
            int current = this.seed;
            acc = Integer.rotateLeft(state, current & 0x1f) + (state + current) * 931;
            // Subtraction binds before ^, so the output is (rotateLeft(acc, 28) - mix) ^ state.
            out[pos] = Integer.rotateLeft(acc, 28) - mix ^ state;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, length)) packed longs, so a negative length returns an empty list.
     * length is XORed into the starting mix, so it changes every element's value as well as the
     * count.
     */
    public List<Long> sequenceLongsSeeded(int length) {
        int mix = this.seed ^ length;
        int bitCount = Integer.bitCount(mix);
        int acc = 361005650;
        int state = bitCount ^ 0x15848252;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, length));
        for (int k = 0; k < count; k++) {
            for (int round = 0; round < 4; round++) {
                int step = acc - ((acc << (acc & 0x1f)) - state * mix);
                // acc = step - step * round gives step in round 0, zero in round 1, -step in round
                // 2 and -2 * step in round 3, with each step computed from the previous acc.
                acc = step - step * round;
            }
            int[] parts = {Integer.reverseBytes(mix) ^ mix, Integer.lowestOneBit(state) ^ acc};
            for (int round = 0; round < 2; round++) {
                // Each of the two rounds mixes in a different element of parts, multiplied by the
                // current acc.
                state -= state << (this.seed & 0x1f) ^ parts[round] * acc;
            }
            int shift = k & 0x1f;
            mix += Integer.rotateRight(acc, shift) + Integer.rotateLeft(acc, state & 0x1f);
            Integer.rotateRight(mix, shift);
            state = mix ^ acc;
            // The high word is (rotateLeft(acc, 15) - state) ^ mix and the low word is acc
            // zero-extended.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 15) - state ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read from the last back to the first, into chunks after each
     * character whose mixed value has bits 1 and 2 both zero. The chunks hold the characters in
     * reversed order, and null or empty input gives an empty list.
     */
    public List<String> splitWords(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 361006190;
        int mix = reverse ^ 0x1584846e;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char c = s.charAt(len - 1 - pos);
            for (int round = 0; round < 4; round++) {
                // mix - mix is zero, so this tests whether state is non-negative. state is reset
                // to zero for every character below, so from the second character on this branch
                // always runs.
                if (mix - mix <= state) {
                    acc -= (state ^ state) + (mix ^ c);
                } else {
                    acc += this.seed ^ acc ^ acc >> (acc & 0x1f);
                }
            }
            // state ^ state is zero, so step equals mix.
            int step = mix - (state ^ state);
            state = step - step;
            mix = step - (((state | c) ^ state & 0x29e) - ((acc | state) ^ acc & 0x101));
            cur = cur.append(c);
            // The mask 6 selects bits 1 and 2, so a cut needs both to be zero.
            if (((Integer.rotateLeft(acc, 11) - mix ^ state) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any characters after the last cut form the final chunk.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }
}
