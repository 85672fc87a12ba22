/*
 * Provides deterministic, seed-driven scrambling routines that turn ints, strings and arrays of
 * ints, longs, doubles and bytes into hashes, packed longs, scaled doubles, tag counts, bucketed
 * groups, sorted arrays and string splits. Each method copies the seed field into local registers,
 * usually named state, mix and acc, and stirs them with fixed constants, shifts, rotations and
 * overflowing multiplies. Its output is read back from those registers. No method writes a field,
 * so calls are independent and can run in any order. Apart from the IntMixer call in remixInt,
 * results depend only on the arguments and the current seed. Inputs are capped: arrays at 32
 * elements, matrices at 16 by 16 cells, strings at 64 characters and requested counts at 64, and
 * null inputs are treated as empty.
 */
package app.hash16;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer2 {

    /**
     * Every method reads this value and none assigns it. Because it is public and mutable,
     * changing it changes the output of every later call, so results can only be compared across
     * calls made with the same seed.
     */
    public int seed = 948447;
    public final long key;

    /**
     * Sets key to a fixed constant. seed comes from its field initializer, so every new instance
     * starts with the same seed.
     */
    public HashMixer2() {
        key = 904032018L;
    }

    /**
     * Counts tags built from the first 32 strings: each string is trimmed and given a hex suffix
     * from 0 to 1f taken from the running registers. Because the suffix depends on position and on
     * earlier strings, equal strings may get different tags. Because suffixes have one or two
     * digits, different strings can collide: "a" plus "11" and "a1" plus "1" both give "a11". A
     * null string contributes hash 0 and an empty base.
     */
    public Map<String, Integer> countTagged(String[] strings) {
        int state = this.seed;
        Integer.reverse(state);
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        int mix = 904032985;
        for (int index = 0; index < count; index++) {
            String s = strings[index];
            int hash = s == null ? 0 : s.hashCode();
            int[] parts = new int[4];
            // On the first string delta is 0, because state still equals seed, so parts holds mix,
            // mix, 0 and hash. The hash reaches mix only through parts[3].
            int delta = state - this.seed;
            parts[0] = delta ^ mix;
            parts[1] = delta + mix;
            parts[2] = Integer.rotateLeft(delta, state & 0x1f);
            parts[3] = (hash | delta) ^ delta & 0x399;
            for (int k = 0; k < 4; k++) {
                // Shifts and minus bind tighter than ^, so each pass subtracts (mix >> (mix &
                // 0x1f)) ^ (delta - parts[k]). The & 0x1f keeps the shift distance in 0..31, as
                // Java does for int shifts anyway.
                mix -= mix >> (mix & 0x1f) ^ delta - parts[k];
            }
            state -= (state | delta) ^ state & 0x18;
            int occurrences = 1;
            int rounds = 1;
            // Starting at 1, the body runs exactly once with remaining = 0, and the second check
            // breaks out.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // For k > 0, 2^k - 1 is odd, so the shift leaves mix unchanged only when its low
                // five bits are 0; in that case state becomes delta - mix + mix = delta.
                // Otherwise, for example with mix = -1 shifted by 31 to Integer.MIN_VALUE, delta
                // is tripled.
                if (mix << (mix & 0x1f) != mix) {
                    delta += delta + delta;
                } else {
                    state = delta - mix + (mix - remaining);
                }
                rounds = remaining;
            }
            String original = strings[index];
            // trimmed string tagged with a 5-bit hex suffix
            String tagged = (original == null ? "" : original.trim()) + Integer.toHexString((delta - (mix + delta ^ ((delta | delta) ^ delta & 0x39d))
                    ^ (Integer.rotateLeft(mix, 13) ^ state)) & 0x1f);
            // A repeated tag adds 1 to its stored count. LinkedHashMap keeps the tag at the
            // position of its first insertion, because put on an existing key does not reorder it.
            Integer previous = map.get(tagged);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            map.put(tagged, occurrences);
        }
        return map;
    }

    /**
     * Produces one long per input element, up to 32. Each step packs rotateLeft(mix, 27) ^ state ^
     * acc into the high 32 bits and mix into the low 32 bits, then XORs that into a running value.
     * So result[i] is the XOR of the packed words of steps 0 through i.
     */
    public long[] foldToLongs(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 904032746;
        int acc = bitCount ^ 0x35e271ea;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long folded = 0L;
        for (int index = 0; index < count; index++) {
            Integer.highestOneBit(values[index]);
            for (int k = 0; k < 4; k++) {
                state = (state ^ acc) + Integer.rotateLeft(mix, this.seed & 0x1f);
            }
            // acc is XORed in twice and cancels, so swapped equals Integer.reverseBytes(seed) on
            // every step.
            int swapped = acc ^ (Integer.reverseBytes(this.seed) ^ acc);
            int shifted = state >>> (state & 0x1f);
            state ^= (Integer.lowestOneBit(this.seed) ^ shifted) - (swapped + state) * 511;
            // (state | state) ^ state & 0x225 parses as state ^ (state & 0x225), which is state
            // with the bits of 0x225 cleared.
            mix = (swapped + swapped) * 961 - (shifted + ((state | state) ^ state & 0x225) ^ Integer.highestOneBit(state));
            acc = (swapped + state) * 67 + (state + mix) * 539;
            // The mask stops a negative mix from sign-extending into the high half. With mix = -1
            // the low word is 0xffffffff and the high 32 bits keep only the shifted value.
            folded ^= (long) (Integer.rotateLeft(mix, 27) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
            result[index] = folded;
        }
        return result;
    }

    /**
     * Multiplies each of the first 32 values by a factor from 1 to 128, divided by |mix| + 1. So
     * every result keeps the sign of its input, its magnitude is at most 128 times the input, zero
     * stays zero and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int mix = 0x35e27179 ^ Integer.bitCount(state);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            // The int cast keeps the low 32 bits of the IEEE pattern, which is 0 for 1.0 or 2.0.
            // The expression parses as (((bits | state) ^ (state & 0x70)) ^ (state + state)) ^
            // reverseBytes(state).
            int bits = ((int) Double.doubleToLongBits(values[index]) | state) ^ state & 0x70 ^ state + state ^ Integer.reverseBytes(state);
            // 141 is odd and therefore invertible modulo 2^32, so exactly one value of bits +
            // state makes the product 22. Only then is state cleared to 0 by XOR with itself;
            // otherwise bits is XORed with mix + seed.
            if ((bits + state) * 141 == 22) {
                state ^= state;
            } else {
                bits ^= mix + this.seed;
            }
            mix = (this.seed + bits) * 459 - (state ^ state);
            // Casting mix to double before Math.abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE) and keeps the divisor at least 1. Example: low seven
            // bits 5 and mix = -3 turn 2.0 into 2.0 * 6 / 4 = 3.0.
            result[index] = values[index] * (((Integer.rotateLeft(bits + (state + bits), 23) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Scales the first 32 values like scaleDoubles, with a factor from 1 to 128 over |mix| + 1.
     * One of four register updates is picked from the low two bits of state * bits.
     */
    public double[] warpDoubles(double[] values) {
        int state = this.seed;
        int mix = 0x35e26f54 ^ Integer.reverse(state);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int low = Integer.lowestOneBit(state) ^ state;
            // & 3 keeps the two low bits even of a negative product, so branch is 0, 1, 2 or 3;
            // the value 3 reaches the low -= mix ^ low update.
            int branch = state * bits & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix += low >> (mix & 0x1f);
                        } else {
                            low -= mix ^ low;
                        }
                    } else {
                        mix = low - bits;
                    }
                } else {
                    low = mix - low;
                }
            } else {
                low = mix - bits;
            }
            int combined = low + (mix + state) * 465;
            int rounds = 4;
            // Four passes run with remaining 3, 2, 1, 0. On the last pass the rotation distance is
            // 0, so state becomes step - step = 0. The next line then sets mix to 0, the one after
            // sets state to combined, and the divisor on the result is 1.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int step = state - (combined - mix);
                state = step - Integer.rotateLeft(step, remaining & 0x1f);
                rounds = remaining;
            }
            mix *= state;
            state = Integer.rotateLeft(combined, state & 0x1f);
            result[index] = values[index] * (((Integer.rotateLeft(combined, 17) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Places each of the first 32 values into one of 12 buckets chosen from the registers, storing
     * value ^ acc rather than the value. TreeMap returns buckets in ascending key order, only
     * buckets that received a value are present, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupIntoTwelve(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 904032458;
        int acc = reverse ^ 0x35e270ca;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // This is (acc & 0x269) ^ acc, that is acc with the bits of 0x269 cleared.
            int masked = acc & 0x269 ^ (acc | acc);
            state = (masked ^ (masked >> (masked & 0x1f) ^ mix << (state & 0x1f))) - state;
            int rounds = 3;
            // Passes run with rounds 3, 2, 1. The last pass sets acc = mix * 1, so acc equals mix
            // when the loop ends.
            do {
                mix += this.seed ^ mix;
                acc = mix * rounds;
            } while (--rounds > 0);
            mix ^= (state + state) * 509 + (state ^ acc);
            // Clearing the sign bit keeps % 12 in 0..11. For example, a value of -1 masks to
            // 2147483647, and 2147483647 % 12 = 7.
            int bucket = ((Integer.rotateLeft(mix, 10) + acc ^ state) & 0x7fffffff) % 12;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ acc));
        }
        return map;
    }

    /**
     * Places the first 32 values into 3 groups, reading them from the last of those 32 back to the
     * first. Each list therefore holds its values in reverse input order, and LinkedHashMap orders
     * buckets by first use.
     */
    public Map<Integer, List<Integer>> groupIntoThree(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 904032469;
        int acc = reverseBytes ^ 0x35e270d5;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            int sum = mix + state;
            // Parses as acc - (sum * 193 - (mix - value)). Among the register updates, this is the
            // only place the value enters.
            int diff = acc - (sum * 193 - (mix - value));
            int step = diff + (Integer.reverseBytes(diff) ^ diff);
            // state and sum stay fixed across both passes, so step grows by 2 * (state + sum *
            // 635).
            for (int k = 0; k < 2; k++) {
                step = step + state + sum * 635;
            }
            acc = step - (mix << (mix & 0x1f) ^ (Integer.lowestOneBit(this.seed) ^ step)) ^ mix - this.seed;
            mix += mix ^ state;
            // Clearing the sign bit keeps the remainder in 0..2; a masked 2147483647 gives bucket
            // 1.
            int bucket = ((Integer.rotateLeft(mix, 11) ^ state ^ acc) & 0x7fffffff) % 3;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ acc));
        }
        return map;
    }

    /**
     * Returns min(64, max(0, n)) longs, so n of 0 or below gives an empty list and any n above 64
     * gives 64. n also seeds state through seed ^ n, so generateLongs(3) need not match the first
     * three values of generateLongs(4).
     */
    public List<Long> generateLongs(int n) {
        int state = seed ^ n;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 904032570;
        int acc = reverseBytes ^ 0x35e2713a;
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, n));
        for (int index = 0; index < min; index++) {
            acc ^= (mix | mix) ^ mix & 0x6c;
            // min - 1 - index counts down to 0, so each element also depends on how many elements
            // remain.
            int scaled = (mix + (min - 1 - index)) * 561;
            state -= (Integer.lowestOneBit(state) ^ state) - (state + scaled) * 829;
            mix = scaled ^ state + state;
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Four passes run. Since 713 is odd, for a given acc exactly one value of mix +
                // acc makes the product equal acc, and only then does mix change. Otherwise acc
                // drops by (seed | state) ^ (state & 0x144).
                if ((mix + acc) * 713 == acc) {
                    mix -= (acc | state) ^ acc & 0x1e0;
                } else {
                    acc -= (seed | state) ^ state & 0x144;
                }
                rounds = remaining;
            }
            // rotateLeft by 31 equals rotateRight by 1, and the mask keeps mix out of the high
            // half.
            list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 31) - acc ^ state) << 32 ^ mix & 0xffffffffL));
        }
        return list;
    }

    /**
     * Walks the first 64 characters from last to first, closing a piece whenever the low three
     * bits of the mixed value are 0, and adds any non-empty remainder at the end. The pieces
     * concatenate to those characters reversed, for example ["cb", "a"] for "abc". A null or empty
     * string gives an empty list.
     */
    public List<String> splitReversed(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 904032709;
        int acc = reverseBytes ^ 0x35e271c5;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = s.charAt(min - 1 - index);
            int weighted = acc * ch + ((state | ch) ^ state & 0x2a6);
            int current = this.seed;
            int step = state + (mix + current) * 949;
            // The comparison is signed, so any negative mix ^ seed also takes the first branch.
            if ((mix ^ current) < 6) {
                mix = step - mix;
            } else {
                step -= (weighted + step) * 41;
            }
            state = step + weighted;
            int product = state * current;
            acc = weighted + (Integer.rotateRight(weighted, current & 0x1f) ^ product);
            builder = builder.append(ch);
            if (((Integer.rotateLeft(mix, 24) ^ state ^ acc) & 7) == 0) {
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
     * Maps up to 64 characters, taken last to first, to the same number of output characters. Each
     * output character is computed after its input character has been mixed into the registers, so
     * it depends on every character consumed before it.
     */
    public String scrambleString(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 904032364;
        int acc = reverseBytes ^ 0x35e2706c;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = s.charAt(min - 1 - index);
            int sum = acc + state;
            int step = mix + (sum + sum * 425);
            int current = this.seed;
            int next;
            // A signed comparison of state ^ seed with acc chooses how next is built; only the
            // first way also folds ch into state.
            if ((state ^ current) >= acc) {
                state ^= (state | ch) ^ state & 0x3a3 ^ state >>> (state & 0x1f);
                next = step ^ (Integer.rotateLeft(step, ch & 0x1f) ^ (step ^ acc));
            } else {
                next = step - ((acc << (current & 0x1f)) - (acc ^ step));
            }
            // Parses as state ^ ((state ^ ch) + ((acc | next) ^ (acc & 0x19f))).
            int blended = state ^ (state ^ ch) + ((acc | next) ^ acc & 0x19f);
            // Parses as blended ^ (blended + acc), since + binds tighter than ^.
            int folded = blended ^ blended + acc;
            int shift = folded & 0x1f;
            mix = (folded >>> shift) + (next >> (ch & 0x1f));
            int rounds = 4;
            // Four passes run with rounds 4, 3, 2, 1, all using the shift taken from folded.
            do {
                acc += folded * ch + mix * acc;
                mix -= (acc << shift) + (mix ^ rounds);
            } while (--rounds > 0);
            state = folded + (folded * folded + (Integer.reverse(ch) ^ folded));
            // printable character in the range 32..95
            builder.append((char) (((Integer.rotateLeft(mix, 9) - acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Splits the first 64 characters in order, closing a piece whenever the low bit of the mixed
     * value is 0. Concatenating the returned array gives s truncated to 64 characters.
     */
    public String[] splitTokens(String s) {
        int state = this.seed;
        Integer.reverseBytes(state);
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int mix = 904032486;
        for (int index = 0; index < min; index++) {
            char ch = s.charAt(index);
            int step = mix * state + (mix + state);
            // The case depends on both the current state and the character, through a rotation by
            // ch's low five bits.
            int branch = Integer.rotateRight(state, ch & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix >>= mix & 0x1f;
                        } else {
                            state -= (state | mix) ^ state & 0x33e;
                        }
                    } else {
                        step += (this.seed + state) * 147 + ((state | step) ^ state & 0x23f);
                    }
                } else {
                    mix ^= step * mix;
                }
            } else {
                step -= mix - state;
            }
            // (state ^ state) is 0, so blended is mix ^ (bitCount(ch) ^ mix), which reduces to
            // bitCount(ch); 'a' (97) gives 3.
            int blended = mix ^ (state ^ state) + (Integer.bitCount(ch) ^ mix);
            state += Integer.rotateRight(state, state & 0x1f);
            // Parses as blended ^ ((reverse(state) ^ blended) + rotateLeft(step, blended & 0x1f)).
            mix = blended ^ (Integer.reverse(state) ^ blended) + Integer.rotateLeft(step, blended & 0x1f);
            builder = builder.append(ch);
            if (((Integer.rotateLeft(mix, 4) + step ^ state) & 1) == 0) {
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
     * Hashes one int. value enters through state = seed ^ value, then passes through two multiply
     * rounds and a branch on the low two bits of mix - step. It appears again directly in the
     * return.
     */
    public int mixInt(int value) {
        int state = this.seed ^ value;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 904032254;
        int acc = reverseBytes ^ 0x35e26ffe;
        for (int k = 0; k < 2; k++) {
            mix -= state * mix;
        }
        int current = this.seed;
        int step = acc + (acc * current + (state ^ acc));
        int result = state + (state >>> (mix & 0x1f));
        // Parses as (mix - step) & 3. Cases 2 and 3 both take the shift update of result, case 1
        // the multiply update, and case 0 changes only mix.
        int branch = mix - step & 3;
        if (branch != 0) {
            if (branch != 1) {
                result ^= (step >>> (current & 0x1f)) + (step >> (current & 0x1f));
            } else {
                result ^= ((step | mix) ^ step & 0x71) - step * result;
            }
        } else {
            mix ^= (Integer.reverseBytes(result) ^ step) - (mix << (step & 0x1f));
        }
        Integer.rotateRight(mix, step & 0x1f);
        // rotateLeft by 20 moves the low 12 bits of value + step to the top before result and step
        // are XORed in.
        return Integer.rotateLeft(value + step, 20) ^ result ^ step;
    }

    /**
     * Emits one character per input character, up to 64, reading the input last to first. Each
     * output character lies in 32..95: a masked 0 gives a space and 63 gives '_'.
     */
    public String mixText(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 904032628;
        int acc = bitCount ^ 0x35e27174;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = s.charAt(min - 1 - index);
            int shift = mix & 0x1f;
            // This equals state * (1 - 2^shift) modulo 2^32. When the low five bits of mix are 0,
            // the shift is 0 and state becomes 0.
            state -= state << shift;
            Integer.lowestOneBit(acc);
            // acc stays fixed over the three passes, and each pass feeds the new state back into
            // the next increment.
            for (int k = 0; k < 3; k++) {
                state += (acc + state) * 339;
            }
            // The else branch runs only when the unsigned shift of state by ch's low five bits
            // equals mix exactly. It then sets mix to state * state, since mix - mix is 0.
            if (state >>> (ch & 0x1f) != mix) {
                state ^= Integer.rotateLeft(mix, shift);
                mix >>>= state & 0x1f;
            } else {
                mix = state * state + (mix - mix);
            }
            int masked = acc + ((mix | acc) ^ mix & 0x12d);
            int blended = masked ^ state + ch - (Integer.bitCount(ch) ^ masked);
            acc = blended * state + (state ^ blended);
            builder.append((char) (((Integer.rotateLeft(mix, 11) + acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Passes value through IntMixer.mix, XORs in seed and mixes the result with fixed constants.
     * The literal 904032714 used below equals the starting mix.
     */
    public int remixInt(int value) {
        int state = new IntMixer().mix(value) ^ seed;
        int reverse = Integer.reverse(state);
        int mix = 904032714;
        int acc = reverse ^ 0x35e271ca;
        // The tested value is acc with the bits of 0x155 cleared. The comparison is signed, so any
        // negative value also takes the first branch.
        if (((acc | acc) ^ acc & 0x155) <= 24) {
            state = Integer.rotateRight(904032714, state & 0x1f) - (state + 904032714);
        } else {
            mix = 904032714 - state + Integer.rotateLeft(acc, acc & 0x1f);
        }
        // state does not change in the loop. The first pass uses mix from the branch above, and
        // every later pass sees mix = seed + state. Each pass sets acc to (acc * mix) ^ (mix +
        // state).
        for (int k = 0; k < 4; k++) {
            acc = acc * mix ^ mix + state;
            mix = seed + state;
        }
        int scaled = mix + seed * mix;
        int result = acc - ((scaled | state) ^ scaled & 0x29d);
        // Parses as ((state - result * result) ^ rotateLeft(scaled, 30)) ^ result.
        return state - result * result ^ Integer.rotateLeft(scaled, 30) ^ result;
    }

    /**
     * Buckets the first 32 values into 12 ascending TreeMap keys, but each value reaches the
     * registers only through Integer.bitCount(value). Two arrays with equal bit counts at each
     * position therefore land in the same buckets, while the stored value ^ acc still differ.
     */
    public Map<Integer, List<Integer>> groupIntoTwelveByBits(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 904032522;
        int acc = bitCount ^ 0x35e2710a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            state += state + mix - (Integer.lowestOneBit(acc) ^ state);
            for (int k = 0; k < 3; k++) {
                // Each pass doubles acc before multiplying, so after three passes the low three
                // bits of acc are 0.
                acc = (acc + acc) * 767;
            }
            int rotated = acc + Integer.rotateRight(mix, this.seed & 0x1f);
            mix += ((mix | mix) ^ mix & 0xdf) - ((this.seed | rotated) ^ rotated & 0x129);
            acc = rotated - ((rotated + state) * 119 + (Integer.bitCount(value) ^ rotated));
            int bucket = ((Integer.rotateLeft(mix, 31) + acc ^ state) & 0x7fffffff) % 12;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ acc));
        }
        return map;
    }

    /**
     * Emits one character in 32..95 per input character, up to 64, from registers advanced once
     * per position.
     */
    public String mixChars(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 904032450;
        int acc = reverseBytes ^ 0x35e270c2;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            s.charAt(min - 1 - index);
            int masked = state & 0x7e ^ (state | acc);
            mix += (mix + acc) * 929;
            state = masked ^ masked << (acc & 0x1f);
            // Two passes run. The first branch needs (seed + state) * 109 to equal acc exactly,
            // and since 109 is odd one value of seed + state does; otherwise acc is XORed with acc
            // + mix.
            for (int k = 0; k < 2; k++) {
                if ((this.seed + state) * 109 == acc) {
                    state = state & 8 ^ (state | acc);
                } else {
                    acc ^= acc + mix;
                }
            }
            int branch = (acc ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= this.seed * mix + (mix ^ mix);
                } else {
                    acc -= Integer.rotateLeft(mix, acc & 0x1f) + (this.seed + mix) * 583;
                }
            } else {
                state += state - acc ^ Integer.rotateLeft(mix, state & 0x1f);
            }
            builder.append((char) (((Integer.rotateLeft(mix, 31) + acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Folds up to 32 longs, last to first, into one long. Its high half is rotateLeft(mix, 23) ^
     * state ^ acc and its low half is mix. A null or empty array returns the packing of the
     * starting registers.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 904032475;
        int acc = reverse ^ 0x35e270db;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            // (mix - mix) is 0, so state is squared modulo 2^32.
            state = state * state - (mix - mix);
            if ((mix + state) * 207 < 0) {
                Integer.rotateLeft(acc, acc & 0x1f);
                Integer.reverse(this.seed);
            } else {
                acc += state - this.seed;
            }
            mix = state + state;
            // Each pass sets state to 3 * state + (acc ^ state).
            for (int k = 0; k < 2; k++) {
                state += state + state + (acc ^ state);
            }
            acc = (Integer.lowestOneBit(mix) ^ acc) - Integer.rotateRight(acc, state & 0x1f);
        }
        return (long) (Integer.rotateLeft(mix, 23) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns as many bytes as the first 32 of data, each the low 8 bits of a register mix. salt
     * enters through state = salt ^ seed, so the same data with different salts can give different
     * bytes.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int state = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 904032682;
        int acc = reverseBytes ^ 0x35e271aa;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (; index < count; index++) {
            byte b = data[index];
            int diff = acc - (seed ^ acc);
            int rotated = diff ^ Integer.rotateRight(diff, state & 0x1f);
            int rounds = 3;
            // Passes run with rounds 3, 2, 1. Unless the rotated state equals rotated exactly, mix
            // gains highestOneBit(rounds) ^ rotated, where highestOneBit gives 2, 2 and 1 for
            // those rounds.
            do {
                if (Integer.rotateLeft(state, rounds & 0x1f) == rotated) {
                    rotated ^= Integer.rotateLeft(state, seed & 0x1f) - (state >>> (rotated & 0x1f));
                } else {
                    mix += Integer.highestOneBit(rounds) ^ rotated;
                }
            } while (--rounds > 0);
            acc = rotated + (seed + state);
            // The byte cast keeps the low 8 bits: 0x1ff becomes (byte) 0xff, which is -1.
            result[index] = (byte) (Integer.rotateLeft(mix, 8) + acc ^ state);
        }
        return result;
    }

    /**
     * Combines two ints into a long. first and second are mixed with seed into rotated, offset and
     * tail. The greatest common divisor of |first| + (rotated & 0xff) + 1 and |second| + (tail &
     * 0xff) + 1 is XORed with a final int. first also sets shift and rotation amounts, so swapping
     * the arguments can change the result.
     */
    public long pairHash(int first, int second) {
        int state = first ^ second ^ seed;
        int mixed = Integer.reverseBytes(state) ^ 0x35e27289;
        int spread;
        if (mixed + mixed < state) {
            int shift = first & 0x1f;
            int rotateLeft = Integer.rotateLeft(state, shift);
            // Both terms are the same rotation, so mixed becomes twice rotateLeft(state, first &
            // 0x1f).
            mixed = Integer.rotateLeft(state, shift) + rotateLeft;
            // state ^ state is 0, so spread is state shifted left by its own low five bits.
            spread = state ^ state ^ state << (state & 0x1f);
        } else {
            spread = Integer.rotateRight(mixed, state & 0x1f) - Integer.rotateRight(state, mixed & 0x1f);
        }
        int base = state ^ spread;
        int offset = mixed - (904032905 + base) * 341;
        int product = offset * first;
        int rotated = base + (Integer.rotateLeft(base, first & 0x1f) - (base - seed));
        int folded = product - ((rotated + offset) * 525 ^ Integer.rotateRight(rotated, product & 0x1f));
        // The body runs once, with remaining = 0.
        int rounds = 1;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if ((Integer.reverse(folded) ^ rotated) >= 18) {
                offset -= Integer.highestOneBit(rotated) ^ offset;
            } else {
                folded = seed + rotated;
            }
            rounds = remaining;
        }
        int tail = folded + offset + (Integer.bitCount(seed) ^ offset);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, at 2147483648. Adding
        // at least 1 makes both operands positive, so the loop never starts from zero.
        long x = Math.abs((long) first) + (rotated & 0xff) + 1L;
        long y = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm: the greatest common divisor is mixed into the result
        while (true) {
            // Trace with x = 12 and y = 18: (x, y) goes to (18, 12), (12, 6), (6, 0), and when x
            // becomes 0, previous holds the divisor 6.
            long previous = x;
            x = y;
            if (x == 0L) {
                // Parses as previous ^ (rotated ^ (rotateLeft(tail, 1) - offset)); the int is
                // sign-extended to long before the XOR.
                return previous ^ (rotated ^ Integer.rotateLeft(tail, 1) - offset);
            }
            y = previous % x;
        }
    }

    /**
     * Derives one int per input element, up to 32, and returns them sorted ascending or, with
     * descending set, descending. The sorted numbers are the derived values, each of which depends
     * on its input and on earlier inputs through the registers.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 904032825;
        int acc = bitCount ^ 0x35e27239;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        int index = 0;
        int next;
        while (true) {
            // next is reset to 1 on every pass and is still 1 when the loop exits, which is where
            // the insertion sort starts. An empty array breaks at once.
            next = 1;
            if (index >= count) {
                break;
            }
            int value = values[index];
            int branch = state * mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int current = this.seed;
                    mix = (current | mix) ^ mix & 0x3b8 ^ acc << (current & 0x1f) ^ mix;
                } else {
                    acc = (acc + acc) * 363;
                }
            } else {
                Integer.lowestOneBit(value);
            }
            state = acc + value;
            acc = (state >>> (acc & 0x1f)) + ((state | value) ^ state & 0x10);
            // The first pass multiplies acc by k = 0, so acc leaves the loop as 0 and the later
            // passes shift state by 0. The stored value is therefore rotateLeft(mix, 22) ^ state.
            for (int k = 0; k < 3; k++) {
                state = (state >> (acc & 0x1f)) - Integer.rotateRight(mix, this.seed & 0x1f);
                acc *= k;
            }
            result[index] = Integer.rotateLeft(mix, 22) - acc ^ state;
            index++;
        }
        // insertion sort
        for (; next < count; next++) {
            int pivot = result[next];
            int pos;
            // Strict comparisons stop at equal elements, so equal numbers keep their order.
            // Ascending [3, 1, 2]: pivot 1 moves 3 right, giving [1, 3, 2]; pivot 2 then moves 3,
            // giving [1, 2, 3].
            for (pos = next - 1; pos >= 0 && (descending ? result[pos] < pivot : result[pos] > pivot); pos--) {
                result[pos + 1] = result[pos];
            }
            pos++;
            result[pos] = pivot;
        }
        return result;
    }

    /**
     * Splits the first 64 characters in order, closing a piece when bits 1 and 2 of the mixed
     * value (mask 6) are both 0. Concatenating the pieces rebuilds s truncated to 64 characters.
     */
    public String[] splitSegments(String s) {
        int state = this.seed;
        int mix = Integer.reverse(state) ^ 0x35e271f2;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            int[] parts = new int[3];
            parts[0] = -84418308;
            char ch = s.charAt(index);
            int step = state - ((this.seed + 904032754) * 503 - (0x35e271f2 ^ mix));
            state = step ^ step >> (mix & 0x1f);
            parts[1] = state * ch;
            parts[2] = Integer.rotateRight(mix, 18);
            // mix is XORed in three times and so leaves one copy, which means state is XORed with
            // parts[0] ^ parts[1] ^ parts[2] ^ mix. parts[1] is the only place the character
            // enters.
            for (int k = 0; k < 3; k++) {
                state ^= parts[k] ^ mix;
            }
            mix += state - 904032754 + (mix >> (this.seed & 0x1f));
            builder = builder.append(ch);
            if (((Integer.rotateLeft(904032754, 31) - mix ^ state) & 6) == 0) {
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
     * Like pairHash, combines two ints into a long through a greatest common divisor, here of
     * |first| + (state & 0xff) + 1 and |second| + (spread & 0xff) + 1. The divisor is XORed with
     * state ^ (rotateLeft(spread, 12) + folded).
     */
    public long pairHashMixed(int first, int second) {
        int state = first ^ second ^ seed;
        int mixed = Integer.reverse(state) ^ 0x35e2728b;
        int rounds = 3;
        int branch = (0x35e2728b ^ first) & 3;
        // Cases 0 and 1 keep offset at the constant, while 2 and 3 derive it from state, mixed and
        // first. The test reads only the low two bits of first, so first values that differ by a
        // multiple of 4 pick the same case.
        int offset = branch != 0 && branch != 1 ? state - (mixed ^ (mixed + first ^ state + 904032907)) - (904032907 + first) : 904032907;
        int product = seed * state;
        int spread = (state + state) * 529 - (offset + product) * 159;
        int diff = product ^ product - spread;
        int folded = diff ^ (state << (diff & 0x1f) ^ spread * diff);
        // Passes run with rounds 3, 2, 1; spread stays fixed while state and folded change.
        do {
            state -= (spread + state) * 871 ^ ((spread | first) ^ spread & 0x3e4);
            folded -= spread + spread ^ folded + rounds;
        } while (--rounds > 0);
        long x = Math.abs((long) first) + (state & 0xff) + 1L;
        long y = Math.abs((long) second) + (spread & 0xff) + 1L;
        // Euclid's algorithm: the greatest common divisor is mixed into the result
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (state ^ Integer.rotateLeft(spread, 12) + folded);
            }
            y = previous % x;
        }
    }

    /**
     * Combines two ints into one. If reverse(first) ^ state, compared signed, exceeds 15, state is
     * remixed and mix keeps its constant. Otherwise mix is recomputed from first, state stays seed
     * ^ first ^ second, and result becomes first ^ second.
     */
    public int combinePair(int first, int second) {
        int state = second ^ first ^ seed;
        Integer.bitCount(state);
        int mixed = Integer.reverse(first) ^ state;
        int mix = 904032965;
        if (mixed > 15) {
            int step = state + (Integer.rotateRight(state, state & 0x1f) ^ 0x69480b99);
            state = step * 904032965 ^ (first ^ step);
        } else {
            mix = 0x35e272c5 ^ (first + 904032965) * 189;
        }
        int result = seed ^ state;
        // Parses as ((mix + mix) * 125) ^ (rotateLeft(mix, 27) - result).
        return (mix + mix) * 125 ^ Integer.rotateLeft(mix, 27) - result;
    }

    /**
     * Scales the first 32 values by a factor from 1 to 128 over |acc| + 1, keeping signs. The low
     * 32 bits of each value's bit pattern steer the registers.
     */
    public double[] shiftDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 904032097;
        int acc = reverse ^ 0x35e26f61;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            mix -= (state + mix) * 899 + (mix + mix) * 491;
            int current = this.seed;
            // Unless state shifted right by seed's low five bits matches mix exactly, mix is
            // rebuilt from seed, acc and state.
            if (state >> (current & 0x1f) == mix) {
                acc = acc - (acc >>> (bits & 0x1f)) ^ Integer.highestOneBit(bits);
            } else {
                mix = current + acc + (state + acc);
            }
            int[] parts = new int[4];
            state ^= acc - this.seed + Integer.rotateLeft(state, mix & 0x1f);
            parts[0] = mix >> (this.seed & 0x1f);
            parts[1] = acc << (state & 0x1f);
            parts[2] = (mix + mix) * 713;
            parts[3] = Integer.reverse(acc) ^ mix;
            // Each pass also multiplies the previous acc, so the order of the four parts matters.
            for (int k = 0; k < 4; k++) {
                acc = (acc + mix) * 649 + (parts[k] + state) * 927;
            }
            // For 1.0 or 2.0, whose low 32 bits are 0, bits is 0 and acc simply becomes 3 * acc.
            acc += acc - bits + (acc << (bits & 0x1f));
            result[index] = values[index] * (((Integer.rotateLeft(mix, 26) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * Derives one int per input element, up to 32, and sorts them by selection sort, ascending or
     * descending as requested.
     */
    public int[] selectSortInts(int[] values, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 904032312;
        int acc = reverseBytes ^ 0x35e27038;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // This runs once with remaining = 0, so the test is acc != state.
                if (acc - remaining != state) {
                    mix ^= (this.seed + mix) * 511 + (mix ^ mix);
                } else {
                    acc -= acc + state;
                }
                rounds = remaining;
            }
            Integer.rotateLeft(mix, value & 0x1f);
            for (int k = 0; k < 4; k++) {
                state ^= Integer.rotateRight(acc, this.seed & 0x1f);
            }
            // Adds (state << (mix & 0x1f)) ^ ((acc | mix) ^ (acc & 0x216)) to mix.
            mix += state << (mix & 0x1f) ^ ((acc | mix) ^ acc & 0x216);
            state ^= (acc | mix) ^ acc & 0x137;
            acc += mix + mix;
            result[index] = Integer.rotateLeft(mix, 19) + acc ^ state;
        }
        // selection sort
        int next;
        for (; start < count; start = next) {
            int candidate;
            // Each pass scans from start + 1 for the best element and swaps it into start; when
            // best == start the swap changes nothing. Ascending [3, 1, 2]: pass 0 gives [1, 3, 2],
            // pass 1 gives [1, 2, 3].
            next = candidate = start + 1;
            int best = start;
            for (; candidate < count; candidate++) {
                if (descending ? result[candidate] > result[best] : result[candidate] < result[best]) {
                    best = candidate;
                }
            }
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Walks the first 64 characters last to first, closing a piece whenever bit 1 of the mixed
     * value is 0. Each piece holds its characters reversed, and the pieces concatenate to the
     * reversed prefix.
     */
    public String[] splitWords(String s) {
        int state = this.seed;
        Integer.reverse(state);
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int mix = 904032047;
        for (int index = 0; index < min; index++) {
            char ch = s.charAt(min - 1 - index);
            for (int k = 0; k < 3; k++) {
                // state - state is 0, so the test is 0 != state, and the else branch runs only
                // while state is 0.
                if (state - state != state) {
                    Integer.rotateRight(mix, ch & 0x1f);
                } else {
                    state ^= mix - state + ((state | k) ^ state & 0x24b);
                }
            }
            // Parses as (mix * mix) ^ (state << (seed & 0x1f)).
            int squared = mix * mix ^ state << (this.seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                state -= (squared | state) ^ squared & 0x91;
            }
            mix = Integer.reverseBytes(state) ^ squared ^ squared - this.seed;
            state += (squared >> (squared & 0x1f)) - (mix - ch);
            builder = builder.append(ch);
            if (((squared ^ (Integer.rotateLeft(mix, 3) ^ state)) & 2) == 0) {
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
     * Returns as many bytes as the first 32 of data, with salt entering through state = salt ^
     * seed. Each byte steers mix through a rotation by its low five bits, in one case, and state
     * through an OR.
     */
    public byte[] shuffleBytes(byte[] data, int salt) {
        int state = salt ^ seed;
        int bitCount = Integer.bitCount(state);
        int mix = 904032072;
        int acc = bitCount ^ 0x35e26f48;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (; index < count; index++) {
            byte b = data[index];
            // state - state is 0, so step = acc + seed * acc = acc * (seed + 1).
            int step = acc - (state - state - seed * acc);
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Two passes run. Each yields state 0 when the rotation distance is 0, that is
                // when the low five bits of state are 0.
                state -= Integer.rotateRight(state, state & 0x1f);
                mix -= (state + step) * 465 ^ step << (step & 0x1f);
                rounds = remaining;
            }
            int branch = state >> (mix & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix ^= Integer.rotateRight(mix, b & 0x1f);
                } else {
                    mix += (step + mix) * 497 ^ state * state;
                }
            } else {
                state ^= state << (seed & 0x1f) ^ Integer.rotateLeft(state, state & 0x1f);
            }
            // Widening the signed byte sets all high bits of a negative b, so (byte) -1 makes b |
            // step equal -1.
            state += Integer.rotateRight(step, step & 0x1f) + ((b | step) ^ step & 0x309);
            acc = step ^ step >>> (state & 0x1f);
            result[index] = (byte) (Integer.rotateLeft(mix, 18) - acc ^ state);
        }
        return result;
    }

    /**
     * Hashes one int without any input loop. value enters through mixed and step, then four passes
     * adjust acc by amounts that depend on product and the pass number.
     */
    public int hashInt(int value) {
        int mixed = Integer.reverse(this.seed ^ value) ^ 0x35e272c3;
        int state = this.seed;
        int step = mixed * state + (value + mixed) * 339 + 904032963;
        // mixed appears twice and cancels, so acc = state ^ (step * 745), with state still equal
        // to seed.
        int acc = mixed ^ state ^ step * 745 ^ mixed;
        int product = step * 903 + acc * acc;
        int rounds = 4;
        // product is fixed, so each pass subtracts the same 904032963 >>> (product & 0x1f) and
        // adds product with bits 0x283 cleared, minus 904032963 >>> rounds for rounds 4, 3, 2, 1.
        do {
            acc = acc - (904032963 >>> (product & 0x1f)) + (((product | product) ^ product & 0x283) - (904032963 >>> (rounds & 0x1f)));
        } while (--rounds > 0);
        return product ^ Integer.rotateLeft(904032963, 22) - acc;
    }

    /**
     * Scrambles one int: value is folded into state and diff, and a two-bit case on a masked
     * register picks one update before the rotated product is combined with masked and diff.
     */
    public int scrambleInt(int value) {
        int state = seed ^ value;
        int bitCount = Integer.bitCount(state);
        int mix = 904032687;
        int acc = bitCount ^ 0x35e271af;
        // Parses as state ^ (acc - value).
        int diff = state ^ acc - value;
        int masked = acc + ((acc | 0x35e271af) ^ acc & 0x1a);
        int branch = ((masked | value) ^ masked & 0x84) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        mix = 0x35e271af ^ ((diff | value) ^ diff & 0x390 ^ (diff + 904032687) * 871);
                    } else {
                        masked += diff >>> (diff & 0x1f) ^ diff >> 15;
                    }
                } else {
                    diff ^= diff - masked;
                }
            } else {
                masked = diff + diff;
            }
        } else {
            masked ^= diff;
        }
        int shifted = mix + (masked >> (value & 0x1f));
        // Parses as (rotateLeft(shifted + (masked * shifted + (masked >>> (shifted & 0x1f))), 25)
        // + masked) ^ diff.
        return Integer.rotateLeft(shifted + (masked * shifted + (masked >>> (shifted & 0x1f))), 25) + masked ^ diff;
    }

    /**
     * Counts the first 64 characters into 16 bins, each character adding 1 to 4 to one bin. The
     * total over all bins is between min(length, 64) and four times that.
     */
    public int[] histogram16(String s) {
        int state = this.seed;
        Integer.bitCount(state);
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        int[] histogram = new int[16];
        int mix = 904032245;
        for (int index = 0; index < min; index++) {
            char ch = s.charAt(index);
            int merged = state | state;
            int first = mix ^ (state >>> (mix & 0x1f)) - (state & 0xd9 ^ merged);
            int second = (state & 0x84 ^ merged) - Integer.rotateRight(first, this.seed & 0x1f);
            int third = first - Integer.rotateRight(second, ch & 0x1f);
            // second - (second + ch) is -ch in wrapping arithmetic. For 'a' (97), -97 & 3 is 3, so
            // that character adds 4.
            int weight = second - (second + ch);
            mix = state * weight ^ third;
            int rounds = 3;
            // weight is fixed, so every pass sets state to -ch * ch; only mix changes, shifting
            // state by the low five bits of the previous mix.
            do {
                state = weight * ch;
                mix = state >>> (mix & 0x1f);
            } while (--rounds > 0);
            // The bin is 0..15 after clearing the sign bit; a masked 2147483647 lands in bin 15.
            histogram[((Integer.rotateLeft(mix, 3) + weight ^ state) & 0x7fffffff) % 16] += (weight & 3) + 1;
        }
        return histogram;
    }

    /**
     * Returns min(64, max(0, n)) packed longs, with n also XORed into the starting state.
     */
    public List<Long> deriveLongs(int n) {
        int state = this.seed ^ n;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 904032374;
        int acc = reverseBytes ^ 0x35e27076;
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, n));
        for (int index = 0; index < min; index++) {
            int remaining = min - 1 - index;
            // state ^ state is 0, so this parses as mix ^ (((state | acc) ^ (state & 0x1d3)) +
            // (acc - state)).
            int blended = mix - (state ^ state) ^ ((state | acc) ^ state & 0x1d3) + (acc - state);
            int step = state ^ (state + remaining) * 29;
            state = step + (step - blended);
            acc ^= Integer.rotateRight(state, this.seed & 0x1f) ^ ((state | blended) ^ state & 0x216);
            int current = this.seed;
            // The left side is (state | seed) ^ (state & 0x36b), compared signed with blended.
            if (((state | current) ^ state & 0x36b) > blended) {
                mix = (state + blended) * 353 ^ blended;
                state = Integer.reverseBytes(current) ^ acc ^ (acc ^ mix);
            } else {
                mix = Integer.rotateLeft(state, remaining & 0x1f);
            }
            list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 25) + acc ^ state) << 32 ^ mix & 0xffffffffL));
        }
        return list;
    }

    /**
     * Splits the first 64 characters in order, closing a piece when the low two bits of the mixed
     * value are 0. Concatenating the list gives s truncated to 64 characters.
     */
    public List<String> splitForward(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 904032814;
        int acc = bitCount ^ 0x35e2722e;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = s.charAt(index);
            mix = Integer.rotateLeft(mix, this.seed & 0x1f) - (acc + ch) * 885;
            int weighted = state + mix * ch;
            acc = mix + weighted + (acc >> (acc & 0x1f));
            int step = weighted - ((acc << (mix & 0x1f)) - (acc + acc));
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // acc ^= step ^ acc sets acc to step. After the four passes, mix has gained 4 *
                // step + 6 from remaining values 3, 2, 1 and 0.
                acc ^= step ^ acc;
                mix += step + remaining;
                rounds = remaining;
            }
            state = step + (Integer.rotateLeft(acc, acc & 0x1f) - (Integer.highestOneBit(mix) ^ step));
            builder = builder.append(ch);
            if (((Integer.rotateLeft(mix, 7) ^ state ^ acc) & 3) == 0) {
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
     * Folds up to 16 rows of up to 16 cells into one packed long, advancing the registers once per
     * cell. Rows may differ in length and null rows are skipped. A null or empty matrix returns
     * the packing of the starting registers.
     */
    public long foldMatrix(int[][] rows) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 904032870;
        int acc = bitCount ^ 0x35e27266;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int min = Math.min(cells.length, 16);
                for (int column = 0; column < min; column++) {
                    int cell = rows[row][column];
                    int diff = acc - (Integer.lowestOneBit(mix) ^ acc);
                    int step = diff + (Integer.bitCount(diff) ^ state);
                    // Parses as (step ^ seed) ^ (state >> (step & 0x1f)).
                    acc = step ^ this.seed ^ state >> (step & 0x1f);
                    mix ^= (acc | mix) ^ acc & 0x132;
                    int rounds = 3;
                    while (true) {
                        int remaining = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        // Passes run with remaining 2, 1, 0. The comparison is signed, so a
                        // negative rotation always takes the else branch.
                        if (Integer.rotateRight(state, mix & 0x1f) > remaining) {
                            int current = this.seed;
                            state ^= (state ^ current) + (current + mix);
                        } else {
                            // This reduces to state = remaining + (reverseBytes(seed) ^ state).
                            state -= state - remaining - (Integer.reverseBytes(this.seed) ^ state);
                        }
                        rounds = remaining;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 25) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Hashes one int in straight-line code: value enters state and step, and the result adds
     * rotateLeft(rotated, 16) to high before XORing base.
     */
    public int foldInt(int value) {
        int state = this.seed ^ value;
        int mixed = Integer.reverse(state) ^ 0x35e270f2;
        // (state | state) ^ state & 0x8f is state with bits 0x8f cleared, so base is (state &
        // 0x8f) - seed * 904032498 - mixed * mixed.
        int base = state - (((state | state) ^ state & 0x8f) + this.seed * 904032498) - mixed * mixed;
        int step = (mixed + value) * 619 + (Integer.lowestOneBit(base) ^ 0x35e270f2);
        int swapped = Integer.reverseBytes(this.seed) ^ step;
        int current = this.seed;
        int diff = step - (swapped + ((0x35e270f2 | current) ^ 0xa2));
        int shift = diff & 0x1f;
        // Parses as (904032498 << (seed & 0x1f)) ^ (rotateLeft(diff, shift) + rotateRight(diff,
        // shift)).
        int rotated = 904032498 << (current & 0x1f) ^ Integer.rotateLeft(diff, shift) + Integer.rotateRight(diff, shift);
        // highestOneBit(rotated) is 0 for 0, Integer.MIN_VALUE for any negative value, and
        // otherwise a single power of two.
        int high = diff + (Integer.highestOneBit(rotated) ^ diff);
        return Integer.rotateLeft(rotated, 16) + high ^ base;
    }

    /**
     * Hashes up to 64 characters under an extra seed. The parameter hides the field, so the field
     * is read as this.seed and state starts from their XOR. A null or empty string returns
     * rotateLeft(904032358, 31) ^ state ^ acc from the starting values.
     */
    public int hashWithSeed(String s, int seed) {
        int state = seed ^ this.seed;
        int reverse = Integer.reverse(state);
        int mix = 904032358;
        int acc = reverse ^ 0x35e27066;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        for (int index = 0; index < min; index++) {
            char ch = s.charAt(index);
            mix = state - acc;
            int rotated = acc ^ Integer.rotateLeft(acc, acc & 0x1f) + (state >> (state & 0x1f));
            // Parses as (rotated + state) & 3; cases 2 and 3 share the bit-count update of mix.
            int branch = rotated + state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix = Integer.bitCount(mix) ^ mix;
                } else {
                    rotated ^= ((state | ch) ^ state & 0x3c8) + (this.seed ^ mix);
                }
            } else {
                int current = this.seed;
                rotated = ((mix | current) ^ mix & 0x86) - Integer.rotateRight(rotated, 0x1f & current);
            }
            // rotated - (rotated + ch) is -ch in wrapping arithmetic, so after each character acc
            // holds the negated code, for example -97 for 'a'.
            acc = rotated - (rotated + ch);
            state ^= Integer.lowestOneBit(ch) ^ acc ^ Integer.rotateLeft(state, acc & 0x1f);
        }
        return Integer.rotateLeft(mix, 31) ^ state ^ acc;
    }

    /**
     * Builds the same kind of tag-count map as countTagged, from a trimmed string plus a hex
     * suffix from 0 to 1f. The register updates differ, so the same input may get different
     * suffixes.
     */
    public Map<String, Integer> countTaggedRounds(String[] strings) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 904033001;
        int acc = bitCount ^ 0x35e272e9;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String s = strings[index];
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            int rounds = 2;
            // Two passes run with rounds 2, 1; rounds also enters through (sum | rounds).
            do {
                int sum = mix + (acc + mix);
                mix = sum + (acc << (acc & 0x1f) ^ ((sum | rounds) ^ sum & 0x3df));
            } while (--rounds > 0);
            int step = mix - (state + mix);
            Integer.highestOneBit(hash);
            for (int k = 0; k < 3; k++) {
                step += this.seed ^ acc;
            }
            // The string's hash enters state here and acc below; a null string counts with hash 0
            // and an empty base.
            state ^= (state + hash) * 715;
            mix = step + (acc - this.seed ^ (acc ^ state));
            acc -= (hash + mix) * 145;
            String original = strings[index];
            // trimmed string tagged with a 5-bit hex suffix
            String tagged = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 29) - acc ^ state) & 0x1f);
            Integer previous = map.get(tagged);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            map.put(tagged, occurrences);
        }
        return map;
    }

    /**
     * Places the first 32 values into 5 groups, reading them last to first. Lists hold values in
     * reverse input order, and buckets appear in first-use order.
     */
    public Map<Integer, List<Integer>> groupIntoFive(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 904032189;
        int acc = reverse ^ 0x35e26fbd;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (; index < count; index++) {
            int value = values[count - 1 - index];
            // 459 leaves remainder 3 mod 4, so the case equals the low two bits of (acc + value) *
            // 3.
            int branch = (acc + value) * 459 & 3;
            int rounds = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state += Integer.bitCount(mix) ^ state;
                    } else {
                        mix += acc ^ acc;
                    }
                } else {
                    acc ^= Integer.bitCount(mix) ^ state;
                }
            } else {
                acc += state * state;
            }
            // This runs once with remaining = 0: acc -= state, then state = (state * 513) ^ (seed
            // * acc).
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc -= state;
                state = (state + remaining) * 513 ^ this.seed * acc;
                rounds = remaining;
            }
            int shifted = state - (state >> (acc & 0x1f));
            int diff = shifted - (shifted + value + (this.seed ^ acc));
            int rotated = acc ^ Integer.rotateRight(mix, diff & 0x1f) - (acc + value) * 153;
            state = diff - (rotated + value ^ diff - this.seed);
            acc = rotated - (mix + rotated) * 181;
            // Clearing the sign bit keeps the bucket in 0..4; a masked 2147483647 goes to bucket
            // 2.
            int bucket = ((Integer.rotateLeft(mix, 16) ^ state ^ acc) & 0x7fffffff) % 5;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ acc));
        }
        return map;
    }

    /**
     * Splits the first 64 characters in order, closing a piece when the low two bits of the mixed
     * value are 0. The returned array concatenates to s truncated to 64 characters.
     */
    public String[] splitChunks(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 904032424;
        int acc = reverseBytes ^ 0x35e270a8;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = s.charAt(index);
            int weighted = state + (state + ch) * 915;
            // acc gains the raw character code, so every character moves acc whatever case
            // follows.
            acc += ch;
            int branch = (Integer.lowestOneBit(this.seed) ^ weighted) & 3;
            int rounds = 2;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            weighted = (Integer.highestOneBit(ch) ^ acc) + Integer.rotateRight(acc, mix & 0x1f);
                        }
                    } else {
                        Integer.lowestOneBit(this.seed);
                        Integer.rotateRight(mix, acc & 0x1f);
                    }
                }
            } else {
                acc ^= mix * this.seed + (acc + acc);
            }
            Integer.rotateLeft(weighted, ch & 0x1f);
            int reversed;
            // Both passes compute the same value, so reversed ends as reverse(seed) ^ weighted.
            do {
                reversed = Integer.reverse(this.seed) ^ weighted;
            } while (--rounds > 0);
            int current = this.seed;
            mix = reversed + ((reversed + reversed) * 315 - (acc + current));
            state = weighted + (((mix | current) ^ mix & 0x2c6) + (acc << (weighted & 0x1f)));
            builder = builder.append(ch);
            if (((Integer.rotateLeft(mix, 15) + acc ^ state) & 3) == 0) {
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
     * Returns as many bytes as the first 32 of data. k salts the registers through state = k ^
     * seed, and each byte enters acc through (step - b) ^ rotateRight(acc, step & 0x1f).
     */
    public byte[] rotateBytes(byte[] data, int k) {
        int state = k ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 904032209;
        int acc = reverseBytes ^ 0x35e26fd1;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (; index < count; index++) {
            byte b = data[index];
            // The unsigned shift subtracts a non-negative amount, and a shift of 0 makes state 0.
            state -= state >>> (acc & 0x1f);
            int step = mix + (mix - acc);
            acc -= step - b ^ Integer.rotateRight(acc, step & 0x1f);
            int diff = step - (Integer.highestOneBit(state) ^ state);
            int branch = state - state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= state - b ^ state * state;
                } else {
                    diff ^= Integer.rotateLeft(diff, b & 0x1f);
                }
            } else {
                acc += diff << (state & 0x1f);
            }
            mix = diff - ((diff | state) ^ diff & 0x84);
            // Only the low 8 bits survive the byte cast.
            out[index] = (byte) (Integer.rotateLeft(mix, 28) ^ state ^ acc);
        }
        return out;
    }

    /**
     * Counts the first 64 characters into 4 bins, each character adding 1 to 4 to one bin. A null
     * or empty string gives four zeros.
     */
    public int[] histogram4(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 904032177;
        int acc = reverseBytes ^ 0x35e26fb1;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        int[] histogram = new int[4];
        for (int index = 0; index < min; index++) {
            char ch = s.charAt(index);
            state ^= (this.seed | mix) ^ mix & 0x1b4;
            for (int k = 0; k < 4; k++) {
                int current = this.seed;
                acc ^= current * mix ^ ((state | current) ^ state & 0x1b3);
            }
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // This runs once with remaining = 0, so the test is mix < 0. A negative mix is
                // rebuilt; otherwise state is XORed with seed * acc.
                if (mix + remaining < remaining) {
                    mix = mix - acc + (this.seed + mix);
                } else {
                    state ^= this.seed * acc;
                }
                rounds = remaining;
            }
            int weighted = acc ^ state * ch;
            acc = weighted + ((this.seed + mix) * 587 + ((ch | weighted) ^ weighted & 0x98));
            // The bin is 0..3 after clearing the sign bit, and the amount (acc & 3) + 1 is 1 to 4;
            // for example, acc = -1 adds 4.
            histogram[((Integer.rotateLeft(mix, 4) - acc ^ state) & 0x7fffffff) % 4] += (acc & 3) + 1;
        }
        return histogram;
    }

    /**
     * Maps each of the first 32 ints to a new int in order. Each output also depends on earlier
     * inputs through the registers.
     */
    public int[] mapInts(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 904032197;
        int acc = reverse ^ 0x35e26fc5;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] res = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            // state - (state - mix) is mix, so low starts as a copy of mix.
            int low = state - (state - mix);
            // The unsigned shift of acc is compared signed with value. A true test sets low to mix
            // with its lowest set bit cleared.
            if (acc >>> (mix & 0x1f) <= value) {
                low = Integer.lowestOneBit(mix) ^ mix;
            } else {
                mix += mix << (low & 0x1f);
            }
            // acc ^ (mix ^ acc) is mix, so blended equals the current mix. Cases 2 and 3 share the
            // multiply update.
            int blended = acc ^ (mix ^ acc);
            int branch = blended + value & 3;
            int offset;
            if (branch != 0) {
                if (branch != 1) {
                    acc = (blended + mix) * 169;
                } else {
                    offset = Integer.rotateRight(mix, value & 0x1f) - (mix + mix);
                    acc = blended - offset;
                }
            } else {
                offset = value * low;
                acc = blended - offset;
            }
            state = low ^ low + mix;
            res[index] = Integer.rotateLeft(mix, 7) ^ state ^ acc;
        }
        return res;
    }

    /**
     * Scales the first 32 values by a factor from 1 to 128 over |acc| + 1, keeping signs. The
     * updates are steered by the low 32 bits of each value's bit pattern.
     */
    public double[] blendDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 904032572;
        int acc = reverse ^ 0x35e2713c;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            if (acc + mix <= state) {
                mix ^= Integer.rotateLeft(state, this.seed & 0x1f) ^ (Integer.reverse(state) ^ mix);
                state ^= (state + bits) * 587 ^ state >> (state & 0x1f);
            } else {
                acc = this.seed + state;
            }
            int merged = state | acc;
            int branch = (state & 0x2ad ^ merged) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= this.seed * state - (Integer.highestOneBit(acc) ^ mix);
                } else {
                    state += (mix ^ mix) - (bits ^ mix);
                }
            } else {
                mix ^= (Integer.reverseBytes(acc) ^ acc) + (merged ^ state & 0x237);
            }
            // Parses as (state - ((acc & 0x4f) ^ (acc | state))) * mix.
            int product = (state - (acc & 0x4f ^ (acc | state))) * mix;
            acc = product * mix + (product ^ mix);
            state = product ^ Integer.rotateRight(mix, this.seed & 0x1f);
            result[index] = values[index] * (((Integer.rotateLeft(mix, 22) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * Scans the first 32 values, advancing the registers with each, and compares rotateLeft(mix,
     * 16) ^ state ^ acc with target. A match is on that derived number, not on values[index] ==
     * target, and target also seeds state.
     */
    public int findIndex(int[] values, int target) {
        int state = this.seed ^ target;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 904032706;
        int acc = reverseBytes ^ 0x35e271c2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int res = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // (acc ^ 0) <= acc always holds, so the first of the four passes always adds to acc.
            for (int k = 0; k < 4; k++) {
                if ((acc ^ k) <= acc) {
                    // mix appears twice and cancels, leaving reverse(mix) ^ reverse(value).
                    acc += Integer.reverse(mix) ^ mix ^ (Integer.reverse(value) ^ mix);
                } else {
                    mix -= Integer.rotateRight(state, this.seed & 0x1f);
                }
            }
            mix = acc << (this.seed & 0x1f);
            int rounds = 3;
            int rotateRight;
            // Each pass overwrites rotateRight, so only the last pass counts, with rounds = 1: mix
            // rotated left by acc's low five bits, then right by 1.
            do {
                rotateRight = Integer.rotateRight(Integer.rotateLeft(mix, acc & 0x1f), rounds & 0x1f);
            } while (--rounds > 0);
            int current = this.seed;
            int masked = rotateRight & 0xe2 ^ (rotateRight | current);
            state = (current + mix) * 483 + (masked & 0x17d ^ (masked | masked));
            if ((Integer.rotateLeft(mix, 16) ^ state ^ acc) == target) {
                res = index;
            }
        }
        return res; // last match index or -1
    }

    /**
     * Combines two ints into one. first supplies a shift used twice, a two-bit case on rotated
     * picks one of three updates, and two passes fold parts into acc.
     */
    public int mixPair(int first, int second) {
        int state = second ^ first ^ seed;
        int mixed = Integer.bitCount(state) ^ 0x35e271f8;
        int diff = 0x35e271f8 ^ (state ^ first) - (Integer.reverse(904032760) ^ state);
        int shift = first & 0x1f;
        int rotated = Integer.rotateRight(mixed, shift) - (diff + first) * 789;
        int branch = Integer.rotateLeft(rotated, seed & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                rotated ^= state * mixed;
            } else {
                state -= (mixed >> (rotated & 0x1f)) - (seed + state) * 653;
            }
        } else {
            // mixed ^ mixed is 0, so rotated becomes -(seed * mixed).
            rotated = (mixed ^ mixed) - seed * mixed;
        }
        int[] parts = new int[2];
        int rotatedShift = rotated & 0x1f;
        int folded = state ^ Integer.rotateRight(mixed, rotatedShift) + (rotated >> rotatedShift);
        int acc = folded + (rotated >> (mixed & 0x1f) ^ folded >>> shift);
        int product = mixed + rotated * mixed;
        parts[0] = (first | acc) ^ acc & 0x248;
        parts[1] = Integer.rotateRight(acc, shift);
        for (int k = 0; k < 2; k++) {
            acc -= product * acc - (Integer.reverse(parts[k]) ^ rotated);
        }
        // Parses as (rotateLeft(rotated, 3) + product) ^ acc.
        return Integer.rotateLeft(rotated, 3) + product ^ acc;
    }
}
