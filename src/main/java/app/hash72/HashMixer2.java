/*
 * Turns ints, strings, arrays and string maps into deterministic mixed values. Every method starts
 * its local registers from the public seed field and fixed constants, so equal arguments under an
 * equal seed give equal results; hashWithHelper also depends on MixHasher2. The methods share no
 * state beyond reading seed, none calls another method of this class and none assigns seed, so
 * calls can come in any order, and only a change to seed between calls changes what they return.
 * Inputs are bounded first: arrays to their first 32 elements, strings to their first 64
 * characters, matrices to 16 rows of 16 columns, while maps are walked in full. The results are
 * int or long digests, three of them built around Euclid's algorithm, plus per-element transformed
 * arrays, tally maps keyed by trimmed text plus a hex suffix, splitters that cut text into
 * consecutive frames, and sorters that hash values and then selection-sort them.
 */
package app.hash72;

import app.hash6.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Deterministic bit-mixing routines keyed by the seed field.
public final class HashMixer2 {

    /**
     * Read at the start of every method and used both as an operand and, masked with 31, as a
     * rotation or shift count, so assigning a new value here changes every later result of this
     * instance.
     */
    public int seed = 776689;
    public final long stamp;

    /**
     * Only sets stamp; seed keeps its field initializer until a caller assigns it.
     */
    public HashMixer2() {
        stamp = 891250998L;
    }

    /**
     * Mixes a, b and seed into spread and braid, uses their low bytes to offset |a| and |b|, takes
     * the greatest common divisor of the two offsets, and XORs that divisor with the mixed bits.
     */
    public long euclidHash(int a, int b) {
        int base = a ^ b ^ seed;
        int factor = Integer.bitCount(base) ^ 0x351f6a28;
        int step = 891251240;
        // Two rounds; step += step + step makes step three times its old value (wrapping on
        // overflow), so each round rotates base by a different amount taken from the low five bits
        // of step.
        for (int round = 0; round < 2; round++) {
            base ^= Integer.rotateLeft(base, step & 31);
            step += step + step;
        }
        int sweep = step - ((step | base) ^ step & 0x39e ^ Integer.rotateRight(base, seed & 31));

        // Runs with i = 1 and then i = 0; in the else branch at i = 0, Integer.reverse(0) is 0 and
        // sweep * 0 is 0, so base only gains factor, while at i = 1 it also loses sweep.
        for (int i = 1; i >= 0; i--) {
            if ((Integer.reverseBytes(sweep) ^ sweep) < 25) {
                base ^= sweep - a;
            } else {
                base += (Integer.reverse(i) ^ factor) - sweep * i;
            }
        }

        int spread = base - a ^ factor + factor;
        int braid = (factor + spread) * 293;

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding (x & 0xff) + 1 makes each operand at least 1, so the remainder loop below never
        // divides by zero and ends with a positive divisor.
        long left = Math.abs((long) a) + (braid & 0xff) + 1L;
        long right = Math.abs((long) b) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (right != 0L) {
            long swap = left % right;
            left = right;
            right = swap;
        }
        // The int on the right is sign-extended to long before the XOR, so when it is negative the
        // high 32 bits of the gcd are all flipped.
        return left ^ (Integer.rotateLeft(spread, 14) ^ braid ^ factor);
    }

    /**
     * Pure int mix of a, b and seed: two rounds choose between updating mutate or mixed, drift and
     * spread are derived, and two more rounds choose between growing spread or tweak before the
     * final rotate-and-XOR.
     */
    public int mixPair(int a, int b) {
        int base = b ^ a ^ seed;
        int mutate = 891251772;
        int tweak = (Integer.bitCount(base) ^ 0x351f6c3c) + (base >> 28);
        // Java precedence matters throughout this class: + and - bind tighter than shifts, shifts
        // tighter than comparisons, and &, ^ and | bind in that order, so this line is base ^
        // ((reverse(a) ^ constant) + (constant >>> (a & 31))).
        int mixed = base ^ (Integer.reverse(a) ^ 0x351f6c3c) + (891251772 >>> (a & 31));

        for (int i = 0; i < 2; i++) {
            // The shift is evaluated before the comparison, so the test is (mutate >> (mixed &
            // 31)) <= mixed; mixed changes in the else branch, so the second round can take a
            // different branch from the first.
            if (mutate >> (mixed & 31) <= mixed) {
                mutate = mutate * tweak - (mixed >>> (tweak & 31));
            } else {
                mixed ^= Integer.reverse(seed) ^ tweak ^ tweak - seed;
            }
        }

        int drift = mixed - (a ^ tweak);
        int spread = mutate + (mutate >> (mutate & 31) ^ tweak * drift);

        // The round counter runs 2 then 1; its low five bits are used as the unsigned shift in the
        // else branch.
        for (int round = 2; round > 0; round--) {
            if ((Integer.lowestOneBit(drift) ^ spread) > tweak) {
                spread += (spread + spread) * 905 + (seed + tweak);
            } else {
                tweak += ((seed | spread) ^ spread & 0x285) - (tweak >>> (round & 31));
            }
        }

        int tail = drift - (seed + tweak);
        // Parsed as (rotateLeft(spread, 24) - tweak) ^ tail.
        return Integer.rotateLeft(spread, 24) - tweak ^ tail;
    }

    /**
     * Returns a new array the same length as the capped input, each element multiplied by a
     * positive factor derived from running state; a null or empty input gives an empty array, and
     * the input is not modified.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int ripple = 891251771;
        int pressure = Integer.bitCount(state) ^ 0x351f6c3b;
        // Elements from index 32 on are ignored, so the output has at most 32 entries.
        int size = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[size];
        for (int i = 0; i < size; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern enter the mix; the high half, which
            // holds the sign and exponent, does not.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int drift = (state ^ (state + ripple) * 343 - Integer.rotateLeft(state, state & 31)) + (ripple + pressure) * 673;
            // ripple, pressure and state carry across elements, so each element's factor depends
            // on every earlier element through bits, folded and state.
            for (int round = 0; round < 2; round++) {
                int shift = ripple & 31;
                if (Integer.rotateLeft(drift, shift) < 18) {
                    pressure ^= (ripple >> (seed & 31)) - (pressure >>> shift);
                } else {
                    ripple = pressure + pressure;
                }
            }
            int mixed = drift + (ripple + ripple + (Integer.reverseBytes(seed) ^ pressure));
            // This is the only line where the element's own bits enter the running state, through
            // folded.
            int folded = mixed - (seed * mixed + (bits + ripple) * 789);

            for (int j = 0; j < 1; j++) {
                if ((folded ^ j) >= folded) {
                    ripple += Integer.lowestOneBit(ripple) ^ folded;
                } else {
                    pressure += ripple ^ folded ^ folded - seed;
                }
            }

            state = folded - ((folded ^ ripple) - folded * ripple);
            // The numerator is the low seven bits plus one, so 1 to 128, and the denominator is at
            // least 1; for seven bits equal to 3 and pressure equal to -4 the element is
            // multiplied by 4 / 5. NaN and infinities pass through the multiplication unchanged in
            // kind.
            out[i] = arr[i] * (((Integer.rotateLeft(ripple, 9) ^ state ^ pressure) & 0x7f) + 1.0) / (Math.abs((double) pressure) + 1.0);
        }
        return out;
    }

    /**
     * Produces a list of up to 64 longs, each packing two running int registers into its high and
     * low halves.
     */
    public List<Long> generateLongs(int amount) {
        // The unclamped amount is mixed in here, so asking for 100 and for 64 gives different
        // values even though both produce 64 entries.
        int mix = seed ^ amount;
        int left = 891251843;
        int right = Integer.reverseBytes(mix) ^ 0x351f6c83;

        List<Long> generated = new ArrayList<>();
        // Clamps the count into 0 to 64: a negative amount gives an empty list and 100 gives 64
        // entries.
        int clamp = Math.min(64, Math.max(0, amount));

        for (int i = 0; i < clamp; i++) {
            int stir = right + left ^ right + seed;
            right = stir + (stir - seed);
            left += Integer.bitCount(i) ^ right;

            for (int j = 0; j < 3; j++) {
                // mix is not changed between the three rounds except by the branch itself, so the
                // branch taken in one round decides the test in the next.
                if (mix - seed <= 29) {
                    mix -= (right + right) * 135;
                } else {
                    mix = (mix | left) ^ left & 0x3b;
                }
            }

            // Parsed as ((long) X << 32) ^ (left & 0xffffffffL), with X the rotated and XORed int;
            // the mask stops left's sign extension, so the low 32 bits of each long are exactly
            // left's bits.
            generated.add((long) (Integer.rotateLeft(left, 8) + right ^ mix) << 32 ^ left & 0xffffffffL);
        }
        return generated;
    }

    /**
     * Maps each of the first 64 characters to one character, so the output is as long as the
     * capped input; each output character depends on the current input character and on all
     * earlier ones through memory and steps.
     */
    public String scrambleText(String source) {
        int memory = seed;
        int steps = 891251764;
        int amount = Integer.bitCount(memory) ^ 0x351f6c34;

        // A null source is treated as empty and gives an empty string.
        String input = source == null ? "" : source;
        int clamp = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < clamp; i++) {
            char code = input.charAt(i);
            memory -= (memory | code) ^ memory & 0x39c;
            int noise;
            // Chooses between a noise value built only from steps and amount and one that also
            // takes in the character code and memory.
            if ((Integer.bitCount(code) ^ steps) >= 9) {
                noise = Integer.rotateRight(steps, amount & 31) - steps ^ steps;
            } else {
                noise = (steps + code) * 387 - amount * memory;
            }
            steps = (noise | code) ^ noise & 0xf1;
            amount = memory - memory;
            // Masking with 0x3f gives 0 to 63 and adding 32 gives code points 32 to 95, a space
            // through an underscore in ASCII.
            out.append((char) (((Integer.rotateLeft(steps, 18) + amount ^ memory) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a hex suffix from running
     * state, keeping first-seen key order through a LinkedHashMap.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int acc = 891251174;
        int mix = Integer.reverseBytes(state) ^ 0x351f69e6;

        int size = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < size; i++) {
            String current = tokens[i];
            // A null token contributes hash 0 to the mix and an empty string to its key.
            int base = current == null ? 0 : current.hashCode();

            // Four rounds that touch only acc and mix; state stays fixed within them.
            for (int round = 0; round < 4; round++) {
                if ((Integer.reverseBytes(mix) ^ state) <= mix) {
                    acc ^= mix >> (seed & 31) ^ acc - seed;
                } else {
                    mix -= state * mix;
                }
            }

            // Parsed as (acc - mix) & 3, giving 0 to 3; the default arm handles 3.
            switch (acc - mix & 3) {
                case 0:
                    mix = acc * seed - (mix + seed);
                    break;
                case 1:
                    state -= acc - state;
                    break;
                case 2:
                    mix += Integer.bitCount(acc) ^ state;
                    break;
                default:
                    acc = (acc ^ state) - (acc + seed) * 737;
                    break;
            }

            int pulse = state + ((acc + base) * 579 ^ seed * state);
            mix += Integer.bitCount(base) ^ acc;
            state = pulse - (pulse - seed);

            // The suffix is Integer.toHexString of a value from 0 to 31, so "0" to "f" or "10" to
            // "1f"; a token " ab " with suffix value 26 gives key "ab1a". Because the suffix
            // follows running state, the same token can land under different keys, and different
            // tokens can produce the same key.
            String key = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 15) - mix ^ state) & 31);
            Integer prior = counts.get(key);
            // Equal keys accumulate: the first occurrence stores 1 and each repeat adds 1.
            counts.put(key, prior == null ? 1 : prior + 1);
        }
        return counts;
    }

    /**
     * Same tally scheme as countTokens with a different mix: each name's hashCode passes through
     * wave and ripple before the switch, and the result feeds acc for the next name and the key
     * suffix.
     */
    public Map<String, Integer> countHashes(String[] names) {
        int state = seed;
        int acc = 891251115;
        int mix = Integer.reverse(state) ^ 0x351f69ab;

        int size = names == null ? 0 : Math.min(names.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < size; i++) {
            String current = names[i];
            int code = current == null ? 0 : current.hashCode();
            // The name's hash enters byte-reversed, so its high-order byte affects the low bits
            // used by later masks.
            int wave = state - ((Integer.reverseBytes(code) ^ state) - seed * acc);
            int ripple = acc ^ (Integer.reverseBytes(wave) ^ acc);
            state = wave + ((mix ^ wave) - Integer.rotateLeft(mix, seed & 31));

            // Parsed as (ripple * mix) & 3, choosing which of mix or ripple is adjusted for this
            // name.
            switch (ripple * mix & 3) {
                case 0:
                    mix += mix ^ code ^ state - seed;
                    break;
                case 1:
                    ripple ^= (mix + state) * 981;
                    break;
                case 2:
                    ripple -= (mix | code) ^ mix & 0x389;
                    break;
                default:
                    ripple ^= state;
                    break;
            }

            acc = ripple - (code + ripple) * 45;

            String key = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 24) - mix ^ state) & 31);
            Integer stored = counts.get(key);
            counts.put(key, stored == null ? 1 : stored + 1);
        }
        return counts;
    }

    /**
     * Copies each entry into a new insertion-ordered map whose key is the prefix, the original key
     * text and a hex suffix, with the value turned into a string; the source map is not changed.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int acc = 891251853;
        int mix = Integer.reverseBytes(state) ^ 0x351f6c8d;

        Map<String, String> remapped = new LinkedHashMap<>();
        // A null map returns an empty map; a null prefix is treated as empty.
        if (map == null) return remapped;
        String tag = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key or value into the text "null".
            String sourceKey = String.valueOf(entry.getKey());
            // The registers are advanced without reading the entry, so the suffix depends on seed
            // and the entry's position in iteration order, not on the key's text.
            state -= acc ^ state ^ state >>> (seed & 31);

            for (int j = 2; j >= 0; j--) {
                acc = Integer.reverseBytes(seed) ^ state;
                mix -= (acc | j) ^ acc & 0xcb ^ (seed ^ mix);
            }

            int index = (mix + state) * 581;
            Integer.rotateLeft(acc, seed & 31);
            Integer.reverseBytes(acc);
            for (int j = 0; j < 4; j++) {
                acc -= seed + acc;
            }
            mix = index - ((state ^ acc) + ((seed | state) ^ state & 0x1df));

            // toHexString gives one to eight lowercase digits with no padding, and a negative int
            // gives eight, for example -1 gives "ffffffff". If two built keys are equal, the later
            // put replaces the earlier value.
            remapped.put(tag + sourceKey + Integer.toHexString(Integer.rotateLeft(acc, 31) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return remapped;
    }

    /**
     * Cuts the first 64 characters into consecutive frames, closing a frame after a character when
     * three low bits of a mixed value are zero, then adding any leftover; joining the returned
     * strings gives back the capped prefix.
     */
    public List<String> splitChunks(String source) {
        int state = seed;
        int acc = 891251561;
        int mix = Integer.reverse(state) ^ 0x351f6b69;

        String safe = source == null ? "" : source;
        int cap = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder frame = new StringBuilder();

        for (int i = 0; i < cap; i++) {
            char code = safe.charAt(i);
            int echo = (acc + acc) * 653;
            int product = state * echo;

            // The low two bits of product select how mix or state is adjusted for this character.
            switch (product & 3) {
                case 0:
                    mix -= product + echo * mix;
                    break;
                case 1:
                    state = (Integer.reverse(seed) ^ mix) + (seed + echo);
                    break;
                case 2:
                    mix -= echo ^ code;
                    break;
                case 3:
                    product = (mix + code) * 63;
                    mix -= product + (seed + mix);
                    break;
                default:
                    echo = (state + mix) * 419;
                    break;
            }

            acc = echo - echo * echo;
            int base = mix + ((state ^ code) - Integer.rotateLeft(acc, mix & 31));
            mix = base - base * acc;

            // append returns the same builder, so frame still refers to the one being filled.
            frame = frame.append(code);
            // Parsed as ((rotateLeft(acc, 10) - mix) ^ state) & 7; a new builder starts the next
            // frame.
            if (((Integer.rotateLeft(acc, 10) - mix ^ state) & 7) == 0) {
                out.add(frame.toString());
                frame = new StringBuilder();
            }
        }
        // Keeps the trailing characters that did not close a frame; for null or empty input no
        // frame is added and the list is empty.
        if (frame.length() > 0) out.add(frame.toString());
        return out;
    }

    /**
     * Same framing as splitChunks with a different mix and a mask of 5, so a frame closes when
     * bits 0 and 2 of the tested value are both zero; the result comes back as an array.
     */
    public String[] splitChunkArray(String source) {
        int state = seed;
        int acc = 891251112;
        int mix = Integer.reverse(state) ^ 0x351f69a8;

        String safe = source == null ? "" : source;
        int cap = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder frame = new StringBuilder();

        for (int i = 0; i < cap; i++) {
            char code = safe.charAt(i);

            switch (acc - mix & 3) {
                case 0:
                    // Parsed as acc -= (state - code) + ((mix | state) ^ (mix & 0x375)).
                    acc -= state - code + ((mix | state) ^ mix & 0x375);
                    break;
                case 1:
                    mix = (seed + state) * 461;
                    break;
                default:
                    state = (state ^ Integer.highestOneBit(mix)) - (acc + mix);
                    break;
            }

            // Only the character's low five bits are used as shift and rotation counts for this
            // step.
            int shift = code & 31;
            int base = state - ((mix >> shift) - state * state);
            int wave = base + (mix - code - ((base | mix) ^ base & 0xa6));
            mix ^= Integer.rotateRight(acc, shift);
            state = wave + (Integer.rotateLeft(acc, shift) ^ wave - acc);

            for (int j = 0; j < 4; j++) {
                // Parsed as ((mix | state) ^ (mix & 0x11f)) < mix; mix changes in both branches,
                // so each of the four rounds can branch differently.
                if (((mix | state) ^ mix & 0x11f) < mix) {
                    mix += mix + acc;
                } else {
                    mix -= mix - seed + (seed ^ state);
                }
            }

            acc ^= (seed ^ state) - (state + state);

            frame = frame.append(code);
            if (((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 5) == 0) {
                out.add(frame.toString());
                frame = new StringBuilder();
            }
        }
        if (frame.length() > 0) out.add(frame.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Rebuilds a map like prefixKeys, but each key's hashCode feeds the suffix, so the same key
     * text and position give the same suffix under the same seed.
     */
    public Map<String, String> rehashKeys(Map<String, String> map, String label) {
        int state = seed;
        int acc = 891251915;
        int mix = Integer.reverseBytes(state) ^ 0x351f6ccb;

        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) return result;
        String leader = label == null ? "" : label;

        // Entries are visited in the source map's iteration order and state, acc and mix carry
        // over, so reordering a source map changes the suffixes.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int base = state ^ ((state | state) ^ state & 0x187);

            // The product wraps on overflow, so its sign rather than the size of the operands
            // picks between rotating acc into mix and rebuilding acc.
            if (seed * acc >= 1) {
                mix += Integer.rotateRight(acc, hash & 31);
            } else {
                int flip = Integer.reverseBytes(base) ^ mix;
                acc = (acc + seed) * 141 ^ flip;
            }

            int wave = (acc + base) * 885;
            state = base ^ (Integer.bitCount(hash) ^ acc ^ wave);
            acc = (acc + state) * 907;

            // Key and value become text through String.valueOf; equal built keys keep only the
            // last value put.
            result.put(leader + key + Integer.toHexString(Integer.rotateLeft(acc, 3) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns a new array of at most 32 scaled values like scaleDoubles; here the denominator is
     * |mix| + 1 and each element's low 32 bits reach the state through case 1 and through acc.
     */
    public double[] mixDoubles(double[] arr) {
        int state = seed;
        int acc = 891251573;
        int mix = Integer.reverseBytes(state) ^ 0x351f6b75;

        int size = arr == null ? 0 : Math.min(arr.length, 32);
        double[] result = new double[size];

        for (int i = 0; i < size; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);

            // Parsed as (bitCount(mix) ^ state) & 3; the default arm covers 2 and 3.
            switch ((Integer.bitCount(mix) ^ state) & 3) {
                case 0:
                    acc = (acc + mix) * 213 + (mix + state);
                    break;
                case 1:
                    state += state * bits;
                    break;
                default:
                    mix ^= (state + state) * 595 + (acc >> (acc & 31));
                    break;
            }

            int pivot = acc - ((Integer.highestOneBit(acc) ^ mix) - ((mix | acc) ^ mix & 0x3d4));
            int sum = state * pivot - (state + state) * 745;
            mix += Integer.lowestOneBit(sum) ^ mix ^ mix - pivot;
            acc = (Integer.reverse(bits) ^ pivot) + (Integer.reverseBytes(sum) ^ sum) ^ pivot;

            // sum does not change inside these rounds, so only updates to mix or acc can switch
            // the branch between rounds.
            for (int r = 0; r < 3; r++) {
                if ((Integer.highestOneBit(sum) ^ sum) > mix) {
                    mix += (sum | mix) ^ sum & 0x9b;
                } else {
                    acc = (Integer.reverseBytes(sum) ^ sum) - (mix >> (acc & 31));
                }
            }

            state = (Integer.reverse(sum) ^ acc ^ seed + sum) + sum;
            // The multiplier numerator is 1 to 128 and the denominator is at least 1, so a zero
            // element stays zero.
            result[i] = arr[i] * (((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Tallies up to 32 names under trimmed name plus a hex suffix, as countTokens does, with
     * first-seen order kept.
     */
    public Map<String, Integer> tallyStrings(String[] names) {
        int state = seed;
        int acc = 891251504;
        int mix = Integer.reverseBytes(state) ^ 0x351f6b30;

        int size = names == null ? 0 : Math.min(names.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();

        for (int i = 0; i < size; i++) {
            String current = names[i];
            int code = current == null ? 0 : current.hashCode();
            acc ^= (seed | state) ^ state & 0x2d0;

            int cursor = mix + (Integer.lowestOneBit(mix) ^ acc);
            // Parsed as ((acc - state) & 3) == 1; only then does the name's hash enter cursor.
            if ((acc - state & 3) == 1) {
                cursor += (cursor + code) * 849;
            }
            // Parsed as bitCount(code) ^ acc ^ (code + acc).
            state = Integer.bitCount(code) ^ acc ^ code + acc;
            int middle = cursor - Integer.rotateRight(acc, cursor & 31);
            mix = middle - (Integer.lowestOneBit(middle) ^ acc);

            // Four rounds; mix * mix wraps on overflow, so the square can be negative and smaller
            // than state.
            for (int r = 0; r < 4; r++) {
                if (mix * mix < state) {
                    mix = (acc + state) * 801 - Integer.rotateLeft(state, seed & 31);
                } else {
                    acc ^= acc ^ state;
                }
            }

            String key = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 17) + mix ^ state) & 31);
            Integer active = tally.get(key);
            tally.put(key, active == null ? 1 : active + 1);
        }
        return tally;
    }

    /**
     * Returns one long per capped input, where out[i] is the running XOR of the packed values for
     * elements 0 to i; out[i] ^ out[i - 1] recovers element i's packed value.
     */
    public long[] foldLongs(int[] values) {
        int state = seed;
        int acc = 891251979;
        int mix = Integer.bitCount(state) ^ 0x351f6d0b;

        // A null or empty array gives an empty result.
        int size = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[size];
        long sink = 0L;

        for (int i = 0; i < size; i++) {
            int current = values[i];
            int temp = mix ^ mix + seed + Integer.rotateRight(mix, seed & 31);
            int drift = state - temp - ((acc ^ temp * 599 ^ Integer.rotateRight(temp, temp & 31)) - state);
            state += (seed + state) * 431;
            mix = (temp + temp) * 583;
            // Each input contributes only its low five bits, as the shift count applied to mix.
            acc = mix >> (current & 31) ^ drift - drift;
            // Parsed as ((long) X << 32) ^ (acc & 0xffffffffL), with X the rotated int; the mask
            // keeps acc's sign bits out of the high half before XORing into sink.
            sink ^= (long) (Integer.rotateLeft(acc, 23) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = sink;
        }
        return out;
    }

    /**
     * Frames the first 64 characters like splitChunks, closing a frame when the low three bits of
     * the tested value are zero.
     */
    public List<String> splitByHash(String sample) {
        int acc = 891251237;
        int mix = Integer.reverseBytes(seed) ^ 0x351f6a25;

        String safe = sample == null ? "" : sample;
        int cap = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder frame = new StringBuilder();

        for (int i = 0; i < cap; i++) {
            char code = safe.charAt(i);

            int round = 2;
            int rotated;
            // The body runs twice; x ^= x ^ r leaves x equal to r, so each pass replaces mix with
            // its right rotation by acc & 31.
            do {
                rotated = Integer.rotateRight(mix, acc & 31);
                mix ^= mix ^ rotated;
            } while (--round > 0);

            int lead = acc - ((acc | mix) ^ acc & 0x338);
            for (int r = 0; r < 3; r++) {
                // rotated changes only in the else branch, so the branch can change between the
                // three rounds.
                if (Integer.rotateLeft(rotated, lead & 31) >= mix) {
                    lead += lead ^ lead;
                } else {
                    rotated = Integer.rotateLeft(rotated, seed & 31);
                }
            }

            int body = mix ^ Integer.reverse(mix);
            acc = lead + (rotated - seed + (body << (body & 31)));
            mix = body ^ body - seed - (acc ^ body);

            frame = frame.append(code);
            // Parsed as (rotateLeft(acc, 31) ^ rotated ^ mix) & 7.
            if (((Integer.rotateLeft(acc, 31) ^ rotated ^ mix) & 7) == 0) {
                out.add(frame.toString());
                frame = new StringBuilder();
            }
        }
        if (frame.length() > 0) out.add(frame.toString());
        return out;
    }

    /**
     * Tallies up to 32 names under trimmed name plus a hex suffix; the registers are updated
     * without reading the name, so the suffix follows seed and position only.
     */
    public Map<String, Integer> countEntries(String[] names) {
        int state = seed;
        int acc = 891251309;
        int mix = Integer.reverseBytes(state) ^ 0x351f6a6d;

        int size = names == null ? 0 : Math.min(names.length, 32);
        Map<String, Integer> totals = new LinkedHashMap<>();

        for (int i = 0; i < size; i++) {
            String current = names[i];
            if (current != null) {
                current.hashCode();
            }
            acc ^= (state + seed) * 887;
            mix += (acc | state) ^ acc & 0x2b9 ^ mix >> (mix & 31);
            int half = state - (state + state);
            state = half & 0x288 ^ (half | half);

            // Parsed as (seed * mix) & 3, choosing which register the arm adjusts.
            switch (seed * mix & 3) {
                case 0:
                    acc = acc * acc + ((state | state) ^ state & 0x244);
                    break;
                case 1:
                    state += mix ^ mix;
                    break;
                case 2:
                    mix ^= (mix + mix) * 421 - (state >> (acc & 31));
                    break;
                case 3:
                    state -= state ^ mix;
                    break;
                default:
                    acc -= mix ^ acc;
                    break;
            }

            Integer.reverseBytes(mix);
            // Adds the same term four times because acc does not change inside the loop.
            for (int r = 0; r < 4; r++) {
                mix += Integer.lowestOneBit(seed) ^ acc;
            }

            // The key is built only from the trimmed name and a five-bit suffix, so repeated names
            // can collect under one key or spread over several.
            String key = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 30) ^ state ^ mix) & 31);
            Integer active = totals.get(key);
            totals.put(key, active == null ? 1 : active + 1);
        }
        return totals;
    }

    /**
     * Frames the first 64 characters, closing a frame when the low bit of the tested value is
     * zero; leftover characters form a last frame, and the result is an array.
     */
    public String[] splitFold(String sample) {
        int state = seed;
        int acc = 891251779;
        int mix = Integer.reverseBytes(state) ^ 0x351f6c43;

        String safe = sample == null ? "" : sample;
        int cap = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder frame = new StringBuilder();

        for (int i = 0; i < cap; i++) {
            char code = safe.charAt(i);
            int stream = acc - (Integer.rotateRight(mix, seed & 31) ^ (acc ^ mix));
            int wave = stream + (mix - stream);

            // wave ^ wave is zero and mix and seed are fixed inside the loop, so each round adds
            // the same rotation of mix to state.
            for (int r = 0; r < 3; r++) {
                state += Integer.rotateRight(mix, seed & 31) - (wave ^ wave);
            }

            mix -= Integer.reverse(mix) ^ state;
            int echo = state + mix;
            acc = wave + (wave - state) + state + echo;

            // The low two bits of echo select how mix, state or acc is adjusted; only case 1 reads
            // the character.
            switch (echo & 3) {
                case 0:
                    mix = (acc >>> (state & 31)) + (state << (state & 31));
                    break;
                case 1:
                    mix -= state - code - ((state | mix) ^ state & 0x19a);
                    break;
                case 2:
                    state ^= state - mix - seed * mix;
                    break;
                case 3:
                    acc -= Integer.rotateRight(mix, seed & 31) ^ (state + acc) * 985;
                    break;
                default:
                    state -= (Integer.bitCount(acc) ^ state) + (mix - state);
                    break;
            }

            frame = frame.append(code);
            // Parsed as ((rotateLeft(acc, 5) + mix) ^ state) & 1.
            if (((Integer.rotateLeft(acc, 5) + mix ^ state) & 1) == 0) {
                out.add(frame.toString());
                frame = new StringBuilder();
            }
        }
        if (frame.length() > 0) out.add(frame.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds the first 64 characters of source, last to first, into an int started from base ^
     * seed; a null or empty source returns a value from the starting registers only.
     */
    public int hashText(String source, int base) {
        int left = base ^ seed;
        int acc = 891251533;
        int right = Integer.reverseBytes(left) ^ 0x351f6b4d;

        String safe = source == null ? "" : source;
        int cap = Math.min(safe.length(), 64);

        // characters are read from the end of the clamped prefix backwards
        for (int i = 0; i < cap; i++) {
            char code = safe.charAt(cap - 1 - i);

            for (int r = 2; r >= 0; r--) {
                // Parsed as ((acc | left) ^ (acc & 0xdf)) >= r, with r counting 2, 1, 0.
                if (((acc | left) ^ acc & 0xdf) >= r) {
                    right += Integer.lowestOneBit(seed) ^ left;
                } else {
                    acc -= Integer.rotateRight(acc, left & 31);
                }
            }

            int bend = Integer.rotateRight(right, seed & 31) + (acc ^ Integer.bitCount(left));
            for (int r = 0; r < 3; r++) {
                // Parsed as (bitCount(seed) ^ right) > left; right changes in the first branch and
                // left in the second, so the three rounds can alternate.
                if ((Integer.bitCount(seed) ^ right) > left) {
                    right -= (seed | right) ^ right & 0x339;
                } else {
                    left = (seed + bend) * 749;
                }
            }

            int twist = Integer.rotateLeft(left, seed & 31) ^ Integer.rotateLeft(right, seed & 31) ^ right;
            right = bend - twist + twist;
            left = (seed | right) ^ right & 0xa2 ^ right >>> (right & 31);
            // The character code enters here, through code ^ left, together with bend from the
            // earlier mixing.
            acc = (Integer.reverseBytes(left) ^ right) + (code ^ left) + bend;
        }

        // Parsed as (rotateLeft(acc, 29) + right) ^ left.
        return Integer.rotateLeft(acc, 29) + right ^ left;
    }

    /**
     * Puts each of up to 32 values, transformed, into one of six buckets keyed 0 to 5; buckets
     * appear in the order they are first used.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int early = 891251613;
        int tune = Integer.reverseBytes(seed) ^ 0x351f6b9d;

        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < size; i++) {
            // Reads the capped prefix from its last element to its first, so for a longer array
            // the 32nd element is processed first.
            int code = values[size - 1 - i];
            int square = early * early;
            int twist = tune ^ (square + tune ^ early + tune);
            int wave = twist ^ twist + early;
            int pivot = square + (Integer.lowestOneBit(wave) ^ wave ^ ((seed | early) ^ early & 0x2ed));
            tune = wave + (pivot ^ early ^ (Integer.bitCount(wave) ^ pivot));

            // tune ^ tune is zero, so this branch runs whenever tune is nonzero.
            if ((tune ^ tune) != tune) {
                early = early + (pivot + seed ^ early + seed) + (((pivot | seed) ^ pivot & 0x23c) + (tune - seed));
            } else {
                tune += (Integer.bitCount(code) ^ early) - Integer.rotateLeft(pivot, early & 31);
            }

            // Masking with 0x7fffffff clears the sign bit so % 6 gives 0 to 5; for a masked value
            // from -7, that is 2147483641, the slot is 1.
            int slot = ((pivot ^ Integer.rotateLeft(early, 30) - tune) & 0x7fffffff) % 6;
            List<Integer> bucket = out.get(slot);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(slot, bucket);
            }
            // The stored value is the input XORed with this element's updated tune, not the input
            // itself.
            bucket.add(code ^ tune);
        }
        return out;
    }

    /**
     * Frames the first 64 characters, closing a frame when bits 0 and 2 of the tested value are
     * both zero.
     */
    public List<String> splitBySeed(String source) {
        int state = seed;
        int watch = 891251333;
        int keep = Integer.bitCount(state) ^ 0x351f6a85;

        String safe = source == null ? "" : source;
        int cap = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder frame = new StringBuilder();

        for (int i = 0; i < cap; i++) {
            char code = safe.charAt(i);
            // watch falls by seed for every character, wrapping on overflow, and its value after
            // this step decides the branch below.
            watch -= seed;

            if (watch - 1 >= 20) {
                keep = keep & 0x115 ^ (keep | keep);
            } else {
                state -= Integer.highestOneBit(keep) ^ state;
            }

            int band = state + (state ^ seed);
            keep = keep - (seed ^ band ^ band * seed)
                    + (Integer.rotateLeft(band, code & 31) ^ (Integer.highestOneBit(seed) ^ band));
            state = band ^ (keep + band) * 533 + (band - keep);

            frame = frame.append(code);
            // Parsed as ((rotateLeft(watch, 2) - keep) ^ state) & 5.
            if (((Integer.rotateLeft(watch, 2) - keep ^ state) & 5) == 0) {
                out.add(frame.toString());
                frame = new StringBuilder();
            }
        }
        if (frame.length() > 0) out.add(frame.toString());
        return out;
    }

    /**
     * Replaces each of up to 32 values with a mixed int that depends on it and all earlier values,
     * then sorts the mixed ints; the inputs themselves are not returned and the input array is not
     * changed.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int acc = 891251470;
        int mix = Integer.reverse(state) ^ 0x351f6b0e;

        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];

        for (int i = 0; i < size; i++) {
            // The input value enters only here, through stir, which then feeds drift, acc and
            // state.
            int stir = state + (values[i] + mix);
            mix = (mix + acc) * 397 ^ acc - seed;
            int drift = acc - ((stir >>> (seed & 31)) + Integer.rotateRight(acc, seed & 31));
            acc = drift - (Integer.highestOneBit(drift) ^ mix);

            for (int j = 0; j < 2; j++) {
                if ((Integer.bitCount(j) ^ acc) < j) {
                    acc -= mix + acc ^ acc - acc;
                } else {
                    mix -= Integer.rotateLeft(mix, seed & 31) + (mix - mix);
                }
            }

            state = stir ^ (acc + mix ^ (acc + acc) * 823);
            out[i] = Integer.rotateLeft(acc, 17) - mix ^ state;
        }

        // selection sort: largest first when descending, smallest first otherwise
        for (int i = 0; i < size; i++) {
            // pick tracks the most extreme index seen; the strict comparison keeps the earliest of
            // equal values, and a swap with itself is harmless. For [5, -2, 9] ascending gives
            // [-2, 5, 9] and descending gives [9, 5, -2].
            int pick = i;
            for (int j = i + 1; j < size; j++) {
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            int swap = out[i];
            out[i] = out[pick];
            out[pick] = swap;
        }
        return out;
    }

    /**
     * Same shape as sortInts: each of up to 32 values is mixed through rotated, flip and acc into
     * an int, and the results are sorted by signed comparison.
     */
    public int[] sortHashes(int[] values, boolean descending) {
        int acc = 891251985;
        int mix = Integer.reverseBytes(seed) ^ 0x351f6d11;

        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];

        for (int i = 0; i < size; i++) {
            int code = values[i];
            // The value's low five bits set the rotation of acc, and the full value is XORed in on
            // the next line.
            int rotated = Integer.rotateLeft(acc, code & 31);
            int flip = mix + (acc + mix ^ ((rotated | code) ^ rotated & 0x1c5));
            Integer.lowestOneBit(rotated);
            for (int j = 0; j < 4; j++) {
                flip = rotated << (seed & 31);
            }

            // Parsed as (flip ^ acc) & 3, choosing whether acc or flip is adjusted before scaling.
            switch ((flip ^ acc) & 3) {
                case 0:
                    acc += flip ^ rotated;
                    break;
                case 1:
                    flip = (code + rotated) * 715;
                    break;
                case 2:
                    acc = (flip + flip) * 133;
                    break;
                case 3:
                    flip ^= flip * flip + (seed + acc) * 631;
                    break;
                default:
                    flip += Integer.bitCount(seed) ^ flip;
                    break;
            }

            int scaled = acc + acc * flip;
            mix = flip + (flip + scaled) * 395;
            acc = scaled - (Integer.highestOneBit(rotated) ^ mix);
            out[i] = Integer.rotateLeft(acc, 27) ^ rotated ^ mix;
        }

        // selection sort: largest first when descending, smallest first otherwise
        for (int i = 0; i < size; i++) {
            // Selection sort over at most 32 entries; the comparison direction is chosen per
            // comparison from descending.
            int pick = i;
            for (int j = i + 1; j < size; j++) {
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            int swap = out[i];
            out[i] = out[pick];
            out[pick] = swap;
        }
        return out;
    }

    /**
     * Mixes number through a new MixHasher2's mixShift, XORs in seed, and runs the result through
     * two rounds and a final rotate-and-subtract; the result depends on whatever mixShift returns
     * for number.
     */
    public int hashWithHelper(int number) {
        MixHasher2 helper = new MixHasher2();
        int amount = helper.mixShift(number) ^ seed;

        int seedHop = 891251543;
        int tune = Integer.reverseBytes(amount) ^ 0x351f6b57;

        for (int i = 0; i < 2; i++) {
            // The right rotation is compared with the round counter, 0 then 1, as a signed int.
            if (Integer.rotateRight(tune, seedHop & 31) < i) {
                seedHop ^= tune - seedHop;
            } else {
                seedHop = ((tune | seedHop) ^ tune & 0x21f) + (seedHop + seed);
            }
        }

        int swirl = seedHop - (amount >>> (amount & 31));
        int left = tune + (amount << (tune & 31));
        int mix = (left | swirl) ^ left & 0xbc;
        int tail = left + (((left | mix) ^ left & 0x1e8) + (swirl + swirl) * 699);
        // Parsed as mix ^ (rotateLeft((swirl ^ (rotateLeft(tail, tail & 31) + (swirl - mix))), 22)
        // - tail).
        return mix ^ Integer.rotateLeft(swirl ^ Integer.rotateLeft(tail, tail & 31) + (swirl - mix), 22) - tail;
    }

    /**
     * Returns a new byte array of at most 32 entries, each the low byte of a mixed int built from
     * the current byte, number, seed and the running registers.
     */
    public byte[] mixBytes(byte[] data, int number) {
        int amount = number ^ seed;
        int layer = 891251202;
        int signal = Integer.bitCount(amount) ^ 0x351f6a02;

        int size = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[size];

        for (int i = 0; i < size; i++) {
            byte current = data[i];
            // current is a signed byte widened to int, so a byte of -1 is added to layer and gives
            // 31 as a shift count through current & 31.
            switch (layer - current & 3) {
                case 0:
                    amount ^= Integer.rotateLeft(amount, amount & 31) - (amount + current);
                    break;
                case 1:
                    signal ^= amount >>> (current & 31);
                    break;
                default:
                    layer += seed * layer + (amount - current);
                    break;
            }

            // Parsed as signal - ((current | amount) ^ (amount & 0xc0)).
            int relay = signal - ((current | amount) ^ amount & 0xc0);
            amount ^= relay * seed;
            signal = relay + Integer.rotateRight(layer, seed & 31);

            for (int r = 0; r < 1; r++) {
                if ((Integer.reverseBytes(seed) ^ signal) > layer) {
                    amount = layer >>> (signal & 31) ^ ((seed | layer) ^ layer & 0x28d);
                } else {
                    amount += amount + signal;
                }
            }

            // The cast to byte keeps only the low eight bits of the XORed int.
            out[i] = (byte) (Integer.rotateLeft(layer, 18) ^ amount ^ signal);
        }
        return out;
    }

    /**
     * Returns running 64-bit sums, so out[i] is the wrapping sum of packed terms for elements 0 to
     * i and out[i] - out[i - 1] recovers element i's term.
     */
    public long[] foldIntsToLongs(int[] numbers) {
        int state = seed;
        Integer.reverse(state);

        int size = numbers == null ? 0 : Math.min(numbers.length, 32);
        long[] out = new long[size];
        long sink = 0L;

        for (int i = 0; i < size; i++) {
            // A new four-entry array per element; each entry is XORed into amount together with
            // the constant offset.
            int[] parts = new int[4];
            int pick = numbers[i];
            int amount = ((state | seed) ^ state & 0x7b) - ((0x351f6b44 | state) ^ 0x44);
            parts[0] = amount << (seed & 31);
            parts[1] = 0;
            parts[2] = amount ^ state;
            // The input enters only here, bit-reversed, so its high bits reach the low end of
            // amount.
            parts[3] = Integer.reverse(pick) ^ amount;

            for (int j = 0; j < 4; j++) {
                amount ^= parts[j] + 891251524;
            }

            for (int j = 3; j >= 0; j--) {
                // state >>> (state & 31) equals state only when the low five bits of state are
                // zero, and state is fixed inside this loop, so all four rounds take the same
                // branch.
                if (state >>> (state & 31) != state) {
                    amount = (amount + amount) * 15 + seed * 891251524;
                } else {
                    amount ^= 891251524 - j;
                }
            }

            state ^= amount + state + Integer.rotateLeft(amount, amount & 31);
            // Parsed as ((long) X << 32) ^ (constant & 0xffffffffL), added to sink with wrapping
            // on overflow.
            sink += (long) (Integer.rotateLeft(891251524, 23) + amount ^ state) << 32 ^ 891251524 & 0xffffffffL;
            out[i] = sink;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into one long; null rows are skipped, and a null
     * matrix returns a value from the starting registers only.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int acc = 891251472;
        int mix = Integer.reverse(state) ^ 0x351f6b10;

        int size = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < size; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int count = Math.min(row.length, 16);
                for (int j = 0; j < count; j++) {
                    int code = matrix[i][j];
                    // Each cell is subtracted into acc before the branch, so even cells that take
                    // the same arm change the result.
                    acc -= mix + code;

                    switch (state - state & 3) {
                        case 0:
                            acc += (code | mix) ^ mix & 0x126;
                            break;
                        case 1:
                            state -= state + mix + seed * mix;
                            break;
                        case 2:
                            acc -= mix - code ^ (mix + acc) * 11;
                            break;
                        default:
                            acc -= (code ^ mix) - state * state;
                            break;
                    }

                    // cook and crush chain acc and mix so that weave, and then mix, depend on
                    // every cell read so far.
                    int cook = mix + ((acc + mix) * 51 - ((acc | acc) ^ acc & 0x2b8));
                    int crush = (state ^ state) + (acc + cook) * 291 ^ cook;
                    int weave = crush + Integer.rotateRight(crush, crush & 31);
                    mix = weave ^ (acc * acc ^ acc + weave);

                    for (int r = 0; r < 2; r++) {
                        mix -= seed * acc - (mix + acc) * 425;
                        acc ^= state + state + ((mix | mix) ^ mix & 0xf3);
                    }
                }
            }
        }
        // Packs a rotated mix of the three registers into the high half and acc's bits, masked to
        // stop sign extension, into the low half.
        return (long) (Integer.rotateLeft(acc, 2) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Pure int mix of left, right and seed; the switch picks one adjustment, then four rounds grow
     * flow and mix before the final combination.
     */
    public int mixIntPair(int left, int right) {
        int base = right ^ left ^ seed;
        int tweak = Integer.bitCount(base) ^ 0x351f6940;
        int mix = base ^ base - 891251008 ^ ((tweak | tweak) ^ tweak & 0x2e3 ^ seed * tweak);
        int flow = 891251008 - ((Integer.reverse(891251008) ^ mix) + (0x351f6940 ^ mix));

        // Parsed as (mix + seed) & 3; the default arm handles 2 and 3.
        switch (mix + seed & 3) {
            case 0:
                tweak += Integer.rotateLeft(mix, mix & 31) - (tweak + left);
                break;
            case 1:
                tweak = tweak >> (seed & 31) ^ ((mix | tweak) ^ mix & 0x3d8);
                break;
            default:
                mix = mix & 0x1fd ^ (mix | mix);
                break;
        }

        // Each round adds the same (seed + tweak) * 173 to flow, since neither changes inside the
        // loop, and feeds the new flow into mix.
        for (int j = 0; j < 4; j++) {
            flow += (seed + tweak) * 173;
            mix -= (mix + flow) * 543;
        }
        // Parsed as mix ^ (rotateLeft(flow, 22) + (((left * mix) + ((mix | mix) ^ (mix & 0xd7))) ^
        // tweak)).
        return mix ^ Integer.rotateLeft(flow, 22) + (left * mix + ((mix | mix) ^ mix & 0xd7) ^ tweak);
    }

    /**
     * Pure int mix of left, right and seed built from four coupled rounds over delta and gamma and
     * four rounds adjusting pivot.
     */
    public int mixSeeded(int left, int right) {
        int base = right ^ left ^ seed;
        int gamma = 891251281;
        int alpha = Integer.reverseBytes(base) ^ 0x351f6a51;
        int delta = alpha ^ alpha - alpha;
        int beta = base ^ delta + base;
        int pivot = beta ^ (Integer.highestOneBit(beta) ^ delta) - ((seed | 0x351f6a51) ^ 0x51);

        for (int r = 0; r < 4; r++) {
            // left enters here through both its low five bits, as the rotation count, and its bit
            // count.
            delta ^= Integer.rotateRight(gamma, left & 31) + (Integer.bitCount(left) ^ pivot);
            gamma ^= pivot << (delta & 31) ^ (pivot + delta) * 581;
        }

        for (int r = 0; r < 4; r++) {
            // Parsed as (bitCount(pivot) ^ gamma) == gamma, which holds when bitCount(pivot) is 0,
            // that is when pivot is zero.
            if ((Integer.bitCount(pivot) ^ gamma) == gamma) {
                pivot += (seed + gamma) * 305;
            } else {
                pivot ^= seed * delta;
            }
        }
        return Integer.rotateLeft(gamma, 22) ^ pivot ^ delta;
    }

    /**
     * Returns the index of the last element whose derived value equals needle, or -1 when none
     * does or the array is null or empty.
     */
    public int indexOfMatch(int[] haystack, int needle) {
        int drift = 891251557;
        int needForm = Integer.reverse(seed ^ needle) ^ 0x351f6b65;

        int size = haystack == null ? 0 : Math.min(haystack.length, 32);
        int hit = -1;

        for (int i = 0; i < size; i++) {
            // drift accumulates across elements, so whether index i matches depends on every
            // element before it, not only on haystack[i].
            drift -= haystack[i] ^ needForm ^ Integer.rotateRight(needForm, needForm & 31);
            for (int j = 0; j < 4; j++) {
            }
            if (((Integer.highestOneBit(needForm) ^ drift) - ((seed + drift) * 533 ^ needForm * drift) ^ Integer.rotateLeft(drift, 30) + needForm) == needle) {
                // Later matches overwrite earlier ones, so the last match wins.
                hit = i;
            }
        }
        return hit;
    }

    /**
     * Pure int mix of token and seed through three subtraction rounds on frame, then the anchor,
     * merge and across values.
     */
    public int mixOne(int token) {
        int frame = seed ^ token;
        int depth = (Integer.reverse(frame) ^ 0x351f698f) - 89262218;

        for (int r = 0; r < 3; r++) {
            if ((891251087 + r) * 433 < 1) {
                frame = 891251087 - token;
            } else {
                frame -= 0x351f698f ^ depth;
            }
        }

        // The shift count is frame & 31, so only the low five bits of frame decide how far the
        // constant is shifted.
        int anchor = 891251087 - ((891251087 << (frame & 31)) + (Integer.lowestOneBit(depth) ^ depth));
        int merge = Integer.lowestOneBit(anchor) ^ depth ^ (Integer.lowestOneBit(frame) ^ frame) ^ frame;
        int across = Integer.rotateRight(merge, anchor & 31) ^ Integer.rotateRight(anchor, depth & 31) ^ depth;

        // Parsed as (merge ^ (merge + merge)) ^ (rotateLeft(...) + across).
        return merge ^ merge + merge ^ Integer.rotateLeft(merge - seed - (anchor & 0x35d ^ (anchor | across)), 1) + across;
    }

    /**
     * Folds up to 32 longs, last to first, into one long whose halves come from the three running
     * registers.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int acc = 891251784;
        int mix = Integer.reverse(state) ^ 0x351f6c48;

        int size = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < size; i++) {
            long pick = values[size - 1 - i];
            // XORs the high half into the low half before truncating, so both halves reach the
            // mix; 0x0000000100000002L gives 3.
            int code = (int) (pick ^ pick >>> 32);
            int layer = state + (seed ^ state);
            int fold = acc + (((layer | mix) ^ layer & 0x280) - (layer + layer));
            int drift = layer ^ mix >> (fold & 31);
            state = drift - (((drift | mix) ^ drift & 0x206) - (mix - code));
            mix -= state;
            acc = fold >>> (code & 31) ^ (mix + fold) * 863;
        }
        // Same packing as hashMatrix: the high half is the rotated mix, the low half is acc's
        // bits.
        return (long) (Integer.rotateLeft(acc, 28) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the index of the last element for which the running mix equals key, or -1.
     */
    public int findIndex(int[] values, int key) {
        int fringe = seed ^ key;
        int cycle = 891251344;
        int tail = Integer.reverse(fringe) ^ 0x351f6a90;

        int size = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;

        for (int i = 0; i < size; i++) {
            int code = values[i];
            int ripple = cycle + Integer.rotateRight(cycle, fringe & 31);

            // Parsed as ((tail + tail) * 875) & 3; each arm moves tail or fringe by terms that
            // include the current value or the running ripple.
            switch ((tail + tail) * 875 & 3) {
                case 0:
                    tail -= (Integer.lowestOneBit(fringe) ^ ripple) ^ (Integer.highestOneBit(code) ^ tail);
                    break;
                case 1:
                    fringe -= Integer.lowestOneBit(seed) ^ ripple;
                    break;
                case 2:
                    tail -= (seed ^ tail) ^ (ripple + tail) * 509;
                    break;
                case 3:
                    fringe += seed * tail - ripple * code;
                    break;
                default:
                    ripple ^= ripple - seed;
                    break;
            }

            // The four pulses are filled from the updated registers and then all folded into
            // fringe before the match test.
            int[] pulses = new int[4];
            cycle = ripple ^ (fringe + code) * 237 + (ripple >>> (fringe & 31));
            fringe -= tail >>> (code & 31) ^ fringe * fringe;
            tail ^= Integer.rotateRight(tail, seed & 31) ^ (tail ^ fringe);

            pulses[0] = code ^ cycle;
            pulses[1] = (tail + fringe) * 975;
            pulses[2] = Integer.rotateLeft(fringe, seed & 31);
            pulses[3] = tail ^ cycle;

            for (int r = 0; r < 4; r++) {
                fringe += (pulses[r] + cycle) * 769 - cycle * tail;
            }

            // Parsed as ((rotateLeft(cycle, 2) - tail) ^ fringe) == key; a later match replaces
            // hit.
            if ((Integer.rotateLeft(cycle, 2) - tail ^ fringe) == key) {
                hit = i;
            }
        }
        return hit;
    }

    /**
     * Tallies up to 32 names under trimmed name plus a hex suffix, with the name's hash feeding
     * loop, engine and the branch.
     */
    public Map<String, Integer> tallyHashes(String[] names) {
        int state = seed;
        int acc = 891251878;
        int mix = Integer.reverseBytes(state) ^ 0x351f6ca6;

        int size = names == null ? 0 : Math.min(names.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();

        for (int i = 0; i < size; i++) {
            String current = names[i];
            int code = current == null ? 0 : current.hashCode();

            int loop = mix + ((state + acc) * 171 - (state ^ code));
            int codeShift = code & 31;
            int loopShift = loop & 31;
            int engine = state ^ (state << codeShift ^ Integer.rotateLeft(acc, loopShift));
            int branch = seed * engine & 3;

            // The nested tests act as a switch on branch: 0 updates loop, 1 updates acc, 2 adds
            // code ^ engine to engine, and 3 first replaces code with the highest set bit of
            // engine.
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        code = Integer.highestOneBit(engine);
                    }
                    engine += code ^ engine;
                } else {
                    acc -= engine >> loopShift ^ (loop + loop) * 677;
                }
            } else {
                loop ^= code * loop + Integer.rotateRight(acc, codeShift);
            }

            state = engine + (loop + loop - (loop - loop));
            mix = (Integer.lowestOneBit(loop) ^ acc) - (state + state);

            // Key suffix from 0 to 31 in hex; equal keys add to one count in first-seen order.
            String key = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) - mix ^ state) & 31);
            Integer tone = tally.get(key);
            tally.put(key, tone == null ? 1 : tone + 1);
        }
        return tally;
    }

    /**
     * Rebuilds a map with prefixed keys like prefixKeys; state advances without reading the entry,
     * so the suffix depends on seed and the entry's position only.
     */
    public Map<String, String> prefixValues(Map<String, String> map, String prefix) {
        int state = seed;
        int flipped = Integer.reverseBytes(state);
        int signal = flipped ^ 0x351f6aad;

        Map<String, String> remapped = new LinkedHashMap<>();
        if (map == null) return remapped;
        String tag = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());

            for (int r = 0; r < 3; r++) {
                // Parsed as state ^ ((constant << (state & 31)) - ((state | constant) ^ (state &
                // 0x23d))).
                int wobble = state ^ (891251373 << (state & 31)) - ((state | 0x351f6aad) ^ state & 0x23d);
                state = wobble ^ ((0x351f6aad | wobble) ^ 0x20c);
            }

            int echo = state - flipped ^ signal * 891251373;
            state = echo + (signal << 13 ^ echo << (echo & 31));
            // Later entries whose built key matches an earlier one replace its value.
            remapped.put(tag + key + Integer.toHexString(Integer.rotateLeft(891251373, 15) + signal ^ state),
                    String.valueOf(entry.getValue()));
        }
        return remapped;
    }

    /**
     * Pure int mix of token and seed: one pass updates wobble, then shifted, mixed and tail are
     * combined under a rotation by 11.
     */
    public int mixSingle(int token) {
        int amount = seed ^ token;
        int wobble = 891251207;
        int drift = Integer.bitCount(amount) ^ 0x351f6a07;

        for (int r = 0; r < 1; r++) {
            // wobble + seed wraps on overflow and is compared with 1 exactly.
            if (wobble + seed != 1) {
                wobble = (wobble & 0x15d ^ (wobble | amount)) + (drift + amount) * 701;
            } else {
                wobble = (amount + amount) * 591 + (amount - seed);
            }
        }

        int shifted = drift + (amount >> (drift & 31));
        int mixed = wobble ^ wobble - wobble - wobble * seed;
        int tail = amount - (((token | mixed) ^ mixed & 0x1f3) - (amount - shifted));
        // Parsed as (rotateLeft(..., 11) + shifted) ^ tail.
        return Integer.rotateLeft(mixed + (mixed ^ seed) + ((tail ^ tail) - tail * tail), 11) + shifted ^ tail;
    }

    /**
     * Like hashText, walks the first 64 characters from last to first, but each character enters
     * only through its bit count, so anagrams and characters with equal bit counts feed signal the
     * same way.
     */
    public int hashTextSeeded(String source, int base) {
        int cursor = base ^ seed;
        int signal = 891251930;
        int hop = Integer.bitCount(cursor) ^ 0x351f6cda;

        String safe = source == null ? "" : source;
        int cap = Math.min(safe.length(), 64);

        // characters are read from the end of the clamped prefix backwards
        for (int i = 0; i < cap; i++) {
            char code = safe.charAt(cap - 1 - i);

            int lead = cursor - (signal + signal) * 811;
            signal ^= (lead ^ lead) - (Integer.bitCount(code) ^ lead);
            int loop = lead ^ (Integer.bitCount(hop) ^ signal);

            for (int r = 0; r < 1; r++) {
                loop ^= (signal | hop) ^ signal & 0x1e2;
                signal ^= Integer.rotateLeft(hop, signal & 31) ^ hop * signal;
            }

            // Parsed as loop ^ (((seed | loop) ^ (loop & 0xb3)) ^ (loop * loop)).
            cursor = loop ^ ((seed | loop) ^ loop & 0xb3 ^ loop * loop);
        }

        return Integer.rotateLeft(signal, 25) ^ cursor ^ hop;
    }

    /**
     * Buckets up to 32 transformed values into slots 0 to 11; the TreeMap returns slots in
     * ascending order.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int state = seed;
        int acc = 891251113;
        int mix = Integer.reverse(state) ^ 0x351f69a9;

        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> tally = new TreeMap<>();

        for (int i = 0; i < size; i++) {
            int code = values[i];
            int lead = acc + ((seed ^ state) + (state - state)) - state * mix;
            acc = lead ^ (lead >> (mix & 31) ^ (Integer.bitCount(mix) ^ lead));

            for (int j = 0; j < 1; j++) {
                // Parsed as ((state | state) ^ (state & 0x14b)) == mix.
                if (((state | state) ^ state & 0x14b) == mix) {
                    state = acc * mix ^ (seed + acc) * 235;
                } else {
                    state += state * j;
                }
            }

            for (int r = 0; r < 3; r++) {
                acc ^= state - state + (mix - acc);
                state ^= (mix ^ state) + (state + acc) * 555;
            }

            mix = (mix + code) * 777 + Integer.rotateRight(state, state & 31);
            // Masking off the sign bit keeps the remainder within 0 to 11.
            int slot = ((Integer.rotateLeft(acc, 2) + mix ^ state) & 0x7fffffff) % 12;

            List<Integer> curved = tally.get(slot);
            if (curved == null) {
                curved = new ArrayList<>();
                tally.put(slot, curved);
            }
            // Stores the input XORed with this element's updated mix rather than the input itself.
            curved.add(code ^ mix);
        }
        return tally;
    }

    /**
     * Returns running wrapping sums of packed terms like foldIntsToLongs, so consecutive
     * differences recover each element's term.
     */
    public long[] foldArray(int[] numbers) {
        int state = seed;
        int alpha = Integer.reverseBytes(state) ^ 0x351f6ac8;

        int size = numbers == null ? 0 : Math.min(numbers.length, 32);
        long[] out = new long[size];
        long stream = 0L;

        for (int i = 0; i < size; i++) {
            // Parsed as (alpha + numbers[i]) ^ ((state | state) ^ (state & 0x1ad)).
            int code = alpha + numbers[i] ^ ((state | state) ^ state & 0x1ad);
            int flip = state ^ 891251400 + state;
            int spool = flip ^ (flip * flip ^ ((0x351f6ac8 | seed) ^ 0x248));
            alpha = code ^ (spool + code) * 61;
            state = spool - ((seed + spool) * 929 + (Integer.lowestOneBit(spool) ^ 0x351f6ac8));

            for (int j = 0; j < 4; j++) {
                // When alpha's test value is at most state, state is reset to a constant;
                // otherwise alpha grows by a term that is zero on the first round because state *
                // 0 is 0.
                if ((Integer.lowestOneBit(891251400) ^ alpha) <= state) {
                    state = 891251200;
                } else {
                    alpha += state * j ^ ((seed | state) ^ state & 0x2a6);
                }
            }

            stream += (long) (Integer.rotateLeft(891251400, 18) - alpha ^ state) << 32 ^ 891251400 & 0xffffffffL;
            out[i] = stream;
        }
        return out;
    }

    /**
     * Mixes left, right and seed into sum and flow, offsets |left| and |right| by their low bytes,
     * runs Euclid's algorithm and XORs the gcd with the mixed bits.
     */
    public long pairHash(int left, int right) {
        int gate = left ^ right ^ seed;
        int drift = Integer.reverseBytes(gate) ^ 0x351f6b5c;
        int band = gate | 0x351f6b5c;
        int flow = 891251548 + (((drift | drift) ^ drift & 0x141) - band * drift);
        int twist = drift ^ ((flow + flow) * 23 ^ drift - flow);

        if (Integer.rotateLeft(band, band & 31) != 23) {
            flow ^= band ^ seed;
        }

        int sum = twist + flow;
        // Each operand is at least 1 and fits easily in a long, so the remainder loop cannot
        // divide by zero and ends with a positive gcd.
        long first = Math.abs((long) left) + (sum & 0xff) + 1L;
        long second = Math.abs((long) right) + (flow & 0xff) + 1L;

        // Euclid's algorithm on the two adjusted operands
        while (second != 0L) {
            long step = first % second;
            first = second;
            second = step;
        }

        // Parsed as first ^ (sum ^ (rotateLeft(flow, 23) + twist)), with the int sign-extended
        // before XORing into the long.
        return first ^ (sum ^ Integer.rotateLeft(flow, 23) + twist);
    }

    /**
     * Another gcd-based pair digest; crest is tuned over four rounds and folded into the result
     * after the gcd of the offset operands.
     */
    public long pairHashAlt(int left, int right) {
        int phase = left ^ right ^ seed;
        int tide = 0x351f699d ^ Integer.reverse(phase);
        int swell = phase ^ seed;
        int crest = tide + ((seed + phase) * 933 ^ swell >>> (phase & 31));

        for (int r = 3; r >= 0; r--) {
            // phase is fixed in this loop, so the test flips only as r falls from 3 to 0.
            if ((Integer.reverse(phase) ^ phase) < r) {
                crest -= (crest | crest) ^ crest & 0x2f7;
            } else {
                crest ^= phase - r;
            }
        }

        // Offsets come from phase and swell, keeping both operands at least 1.
        long cove = Math.abs((long) left) + (phase & 0xff) + 1L;
        long span = Math.abs((long) right) + (swell & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (span != 0L) {
            long temp = cove % span;
            cove = span;
            span = temp;
        }

        return cove ^ (phase ^ Integer.rotateLeft(swell, 31) - crest);
    }

    /**
     * Frames the first 64 characters read from last to first, so each frame holds characters in
     * reverse order and joining the frames gives the reversed prefix: "abc" joins back as "cba".
     */
    public List<String> splitWords(String sample) {
        int state = seed;
        int acc = 891251254;
        int mix = Integer.reverse(state) ^ 0x351f6a36;

        String safe = sample == null ? "" : sample;
        int cap = Math.min(safe.length(), 64);
        List<String> frames = new ArrayList<>();
        StringBuilder window = new StringBuilder();

        // characters are read from the end of the clamped prefix backwards
        for (int i = 0; i < cap; i++) {
            char code = safe.charAt(cap - 1 - i);

            // Four rounds with j from 3 to 0; j is XORed into mix's contribution each round.
            for (int j = 3; j >= 0; j--) {
                acc = acc + ((mix + mix) * 499 ^ mix - code) ^ state ^ (mix ^ j);
            }

            switch (Integer.rotateLeft(state, state & 31) & 3) {
                case 0:
                    mix ^= (mix + state) * 521;
                    break;
                case 1:
                    state ^= mix - seed + (state >> (mix & 31));
                    break;
                default:
                    acc += (Integer.highestOneBit(code) ^ mix) + (Integer.reverseBytes(code) ^ acc);
                    break;
            }

            int field = acc + Integer.rotateRight(state, acc & 31);
            mix -= state ^ field;
            acc = field + ((state | mix) ^ state & 0x2ab ^ Integer.rotateLeft(state, mix & 31));
            state -= ((seed | state) ^ state & 0x1ea) + Integer.rotateRight(state, state & 31);

            window = window.append(code);
            // Parsed as ((rotateLeft(acc, 29) + mix) ^ state) & 2, so a frame closes when bit 1 of
            // the tested value is zero.
            if (((Integer.rotateLeft(acc, 29) + mix ^ state) & 2) == 0) {
                frames.add(window.toString());
                window = new StringBuilder();
            }
        }
        if (window.length() > 0) frames.add(window.toString());
        return frames;
    }
}
