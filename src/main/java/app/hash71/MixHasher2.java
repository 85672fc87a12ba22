/*
 * Turns ints, strings, byte, long and double arrays, string maps and int matrices into hashes,
 * weighted band counts, groupings, string splits, scaled copies and sorted derived arrays. Each
 * routine is independent: it starts from the public seed plus its own constants, threads local
 * state, mix and acc words through wrapping 32-bit arithmetic, and returns without touching any
 * field. Calls can therefore come in any order. With the same seed and input the result repeats,
 * apart from mixInt's call into MixHasher7 and the map routines, whose suffixes follow the input
 * map's iteration order. Inputs are capped at 64 characters, 32 elements or 16 by 16 cells, and
 * null is treated as empty, so every call does a bounded amount of work.
 */
package app.hash71;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash83.MixHasher7;

/**
 * Deterministic mixing, bucketing and folding routines keyed by {@link #seed}.
 */
public final class MixHasher2 {

    /**
     * Every method reads seed when it is called and none of them writes it, so assigning a new
     * value between calls changes every later result.
     */
    public int seed = 844349;

    public final long bias;

    public MixHasher2() {
        this.bias = 271130164L;
    }

    /**
     * Hashes one int. The input first goes through mixAlternate on a fresh MixHasher7, is then
     * keyed with seed, and is folded with a salt taken from the keyed value's bit count. All
     * arithmetic wraps modulo 2^32, so any int is accepted, including negatives and
     * Integer.MIN_VALUE.
     */
    public int mixInt(int input) {
        int mixed = new MixHasher7().mixAlternate(input);
        int keyed = seed ^ mixed;
        // Integer.bitCount returns 0..32, so only the low six bits of the salt depend on keyed
        // before the XOR with the constant.
        int salt = Integer.bitCount(keyed) ^ 0x10291E8C;
        int step;
        // The second branch runs only for the single mixed value at which 271130252 + mixed wraps
        // to exactly 25; every other input takes the first branch.
        if (271130252 + mixed != 25) {
            step = 271130252 - (keyed + mixed) * 351;
            // By Java precedence this is salt -= (step | mixed) ^ (step & 0x21C) ^ (step << (salt
            // & 31)). The shift count is read from salt before the subtraction updates it.
            salt -= (step | mixed) ^ step & 0x21C ^ step << (salt & 31);
        } else {
            step = 0x10291E8C ^ keyed ^ seed + salt;
        }
        int folded = keyed + ((Integer.reverse(salt) ^ keyed) - (Integer.bitCount(salt) ^ keyed));
        int round = 4;
        // round is decremented inside the test, so the body runs four times and sees round as 3,
        // 2, 1 and 0.
        while (round-- > 0) {
            if ((salt ^ salt) == 14) {
                step -= Integer.rotateRight(step, mixed & 31);
            } else {
                // Each pass overwrites salt from folded instead of adding to it. When this branch
                // runs on the final pass (round 0), salt ends equal to folded with no rotation.
                salt = Integer.rotateRight(folded, round & 31);
            }
        }
        // Under wrapping arithmetic step cancels out, so diff is simply the negation of salt.
        int diff = step - (step + salt);
        int result = diff - (Integer.rotateLeft(diff, seed & 31) ^ Integer.rotateLeft(diff, seed & 31));
        // * binds tighter than ^, so this evaluates as (seed * salt) ^ folded ^ rotateLeft(result,
        // 30) ^ salt.
        return seed * salt ^ folded ^ Integer.rotateLeft(result, 30) ^ salt;
    }

    /**
     * Counts up to 64 characters into 14 weighted bands, reading the characters from the last one
     * back to the first. For each character the state, mix and acc words are updated, then a
     * weight of 1 to 4 is added to one band. The weight is (acc & 3) + 1 and the band is a mix of
     * the three words modulo 14. The band totals therefore sum to between the length and four
     * times the length; for "abc" that is 3 to 12. Null or empty input gives fourteen zeros.
     */
    public int[] char14Histogram(String input) {
        int state = seed;
        int mix = 271130378;
        int acc = Integer.reverseBytes(state) ^ 0x10291F0A;
        if (input == null) input = "";
        // Only the first 64 characters take part. Longer strings are cut before the reversed walk,
        // so characters at index 64 and beyond never affect the bands.
        int length = Math.min(input.length(), 64);
        int[] bands = new int[14];
        for (int pos = 0; pos < length; pos++) {
            // Reads from index length - 1 down to 0, so the last character kept is the first one
            // mixed.
            char c = input.charAt(length - 1 - pos);
            int round = 1;
            // With round starting at 1 and a post-decrement test, the body runs exactly once, with
            // round equal to 0.
            while (round-- > 0) {
                if ((acc ^ acc) != acc) {
                    mix ^= state << (state & 31);
                } else {
                    state = (state & 0x22D ^ (state | acc)) + (acc + round) * 579;
                }
            }
            // Doubles acc and adds the character code. For example, acc = 5 and c = 'a' (97) give
            // acc = 107.
            acc += acc + c;
            for (int k = 0; k < 2; k++) {
                int delta;
                // Without overflow this holds when mix is zero or negative. Wrapping can flip it
                // for extreme values, and it decides whether acc is rebuilt from mix.
                if (acc - mix >= acc) {
                    acc = Integer.rotateLeft(mix, mix & 31);
                    delta = (mix | c) ^ mix & 0x34F;
                } else {
                    delta = mix ^ mix;
                }
                acc ^= delta;
            }
            // >> is an arithmetic shift, so a negative acc stays negative for every shift count
            // from 0 to 31.
            int shifted = acc >> ((mix ^ (mix + mix) * 401) & 31);
            mix = shifted - (seed + shifted + (Integer.lowestOneBit(c) ^ state));
            // Masking with 0x7FFFFFFF clears the sign bit, so the remainder is 0..13. A negative
            // dividend would give a negative remainder and an out-of-bounds index. Example: a
            // masked value of 30 selects band 30 % 14 = 2, which then gains (acc & 3) + 1.
            bands[((Integer.rotateLeft(mix, 1) ^ state ^ acc) & 0x7FFFFFFF) % 14] += (acc & 3) + 1;
        }
        return bands;
    }

    /**
     * Uses the same banding scheme as the 14-band count but with four bands and its own update.
     * Each character, read from the end of the first 64, is folded into mix and then state, and
     * two more rounds feed mix into acc before the weighted increment.
     */
    public int[] char4Histogram(String input) {
        int state = seed;
        int mix = 271130880;
        int acc = Integer.reverseBytes(state) ^ 0x10292100;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        int[] bands = new int[4];
        for (int pos = 0; pos < length; pos++) {
            char c = input.charAt(length - 1 - pos);
            mix ^= (acc << (mix & 31)) - ((state ^ (Integer.reverse(acc) ^ mix ^ (mix + mix) * 973)) - c);
            state = Integer.rotateLeft(mix, seed & 31) ^ (c ^ mix);
            int round = 2;
            // The do-while with --round > 0 runs exactly twice, with round equal to 2 and then 1.
            do {
                mix ^= (state | state) ^ state & 0xCF;
                acc -= mix >> (state & 31);
            } while (--round > 0);
            // The sign bit is cleared so the index is 0..3, and the weight (acc & 3) + 1 is 1..4.
            // The band totals again sum to between the length and four times the length.
            bands[((Integer.rotateLeft(mix, 4) ^ state ^ acc) & 0x7FFFFFFF) % 4] += (acc & 3) + 1;
        }
        return bands;
    }

    /**
     * Hashes one int with no call into other classes. The input is keyed with seed, a step is
     * built from a bit-count salt, and four rounds update either acc or keyed. The result combines
     * step rotated by 12, acc and keyed.
     */
    public int scrambleInt(int input) {
        int keyed = seed ^ input;
        int salt = Integer.bitCount(keyed) ^ 0x10292142;
        int base = (0x10292142 | salt) ^ 2;
        int step = base + (base ^ keyed);
        if (((salt + step) * 845 & 3) == 0) {
            Integer.rotateLeft(step, input & 31);
        }
        int product = keyed * seed;
        int acc = seed * product ^ product;
        // The second branch changes neither acc nor step. So if acc - step == 4 is false on the
        // first round, it stays false for all four rounds and keyed absorbs the shifted step four
        // times.
        for (int round = 0; round < 4; round++) {
            if (acc - step == 4) {
                acc -= acc * input;
            } else {
                keyed += step << (step & 31);
            }
        }
        // Because - binds tighter than ^, this evaluates as (rotateLeft(step, 12) - acc) ^ keyed.
        return Integer.rotateLeft(step, 12) - acc ^ keyed;
    }

    /**
     * Groups up to 32 values into lists keyed 0..12, visiting the values from the last one kept
     * back to the first. Each value updates state, mix and acc, and the group key comes from those
     * words modulo 13. Each list stores value ^ acc, not the original value. The LinkedHashMap
     * keeps groups in the order their key first appeared, and null or empty input gives an empty
     * map.
     */
    public Map<Integer, List<Integer>> groupByMod13(int[] values) {
        int state = seed;
        int mix = 271130340;
        int acc = Integer.reverseBytes(state) ^ 0x10291EE4;
        // Null counts as an empty array. A longer array is cut to its first 32 elements, which are
        // then walked in reverse.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int pos = 0; pos < limit; pos++) {
            int value = values[limit - 1 - pos];
            // Simplifies to acc = value + (seed + mix) * 371, so the previous acc does not carry
            // into this step.
            acc -= acc - value - (seed + mix) * 371;
            state -= Integer.rotateRight(acc, value & 31) + (acc - state);
            if (Integer.rotateLeft(acc, seed & 31) < state) {
                Integer.rotateRight(state, seed & 31);
                mix = Integer.rotateLeft(acc, seed & 31);
            } else {
                acc = seed * state;
            }
            mix = (mix ^ seed) + (Integer.reverse(value) ^ acc);
            int branch = mix * mix & 3;
            if (branch == 0) {
                mix -= acc ^ acc ^ Integer.rotateLeft(acc, state & 31);
            } else if (branch == 1) {
                acc += Integer.rotateRight(acc, state & 31);
            } else {
                state = ((acc | acc) ^ acc & 0x263) - ((seed | mix) ^ mix & 0x2C3);
            }
            // The value is rotated by 25, acc is subtracted and state is XORed in. The sign bit is
            // then dropped so % 13 gives 0..12; for example, a masked value of 40 gives key 1.
            int key = ((Integer.rotateLeft(mix, 25) - acc ^ state) & 0x7FFFFFFF) % 13;
            List<Integer> slot = groups.get(key);
            // A list is created only when its key is first used, so every list in the result holds
            // at least one element.
            if (slot == null) {
                slot = new ArrayList<>();
                groups.put(key, slot);
            }
            slot.add(value ^ acc);
        }
        return groups;
    }

    /**
     * Generates between 0 and 64 longs from seed and count; nothing else is read. Indexes run from
     * limit - 1 down to 0. Each entry packs a derived word into the high 32 bits and mix into the
     * low 32 bits.
     */
    public List<Long> longSequence(int count) {
        int keyed = seed ^ count;
        int mix = 271130710;
        int acc = Integer.reverse(keyed) ^ 0x10292056;
        List<Long> out = new ArrayList<>();
        // Clamps count to the range 0..64. For example, -5 gives an empty list and 100 gives 64
        // entries.
        int limit = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < limit; pos++) {
            int index = limit - 1 - pos;
            int left;
            int right;
            // The branch depends on keyed, which is rebuilt at the end of every pass, so
            // consecutive indexes can take different branches.
            if ((Integer.highestOneBit(index) ^ keyed) != index) {
                left = Integer.rotateRight(keyed, index & 31) ^ (acc ^ acc);
                right = (left + acc) * 291;
            } else {
                left = (seed + acc) * 189;
                right = mix ^ acc;
            }
            int combined = left ^ right;
            mix = (Integer.bitCount(index) ^ combined) + ((combined | combined) ^ combined & 0x252);
            acc = (acc ^ (acc >> (seed & 31)) + (index + acc) * 393) - (mix ^ mix);
            // - binds tighter than ^, so this evaluates as combined ^ (combined - seed).
            int offset = combined ^ combined - seed;
            for (int round = 0; round < 3; round++) {
                // Precedence turns mix - mix - mix * mix into the negation of mix * mix. That
                // value is XORed into acc before offset + round is added.
                acc = (acc ^ mix - mix - mix * mix) + (offset + round);
            }
            keyed = (offset >>> (acc & 31)) - (mix + acc);
            // & 0xFFFFFFFFL zero-extends mix, so its sign cannot spread into the high half. For
            // example, a high word of 1 with mix = -1 gives 0x00000001FFFFFFFF.
            out.add((long) (Integer.rotateLeft(mix, 26) - acc ^ keyed) << 32 ^ mix & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of text, front to back, under both seed and extraSeed. Null
     * is treated as empty, so the result then depends only on the two seeds and the starting
     * constants. Each character rotates keyed, blends into acc and rebuilds mix.
     */
    public int hashStringWithSeed(String text, int extraSeed) {
        int keyed = extraSeed ^ seed;
        int mix = 271130175;
        int acc = Integer.reverseBytes(keyed) ^ 0x10291E3F;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int pos = 0; pos < length; pos++) {
            char c = text.charAt(pos);
            int blended = acc ^ mix * c;
            keyed = Integer.rotateLeft(keyed, seed & 31) - (keyed >> (mix & 31));
            int round = 4;
            // Runs four times, comparing against round values 3, 2, 1 and 0.
            while (round-- > 0) {
                if ((blended ^ keyed) > round) {
                    Integer.rotateLeft(keyed, blended & 31);
                }
            }
            // By precedence this is blended ^ (keyed - c).
            acc = blended ^ keyed - c;
            int top = Integer.highestOneBit(keyed) ^ acc;
            mix = top - (top * keyed - (keyed ^ keyed));
        }
        // Evaluates as (rotateLeft(mix, 7) + acc) ^ keyed.
        return Integer.rotateLeft(mix, 7) + acc ^ keyed;
    }

    /**
     * Derives one int for each of up to 32 elements, then sorts the derived values, ascending or
     * descending depending on descending. Each derived value depends on its element and on words
     * carried over from earlier elements. The result holds derived values, not the inputs. A null
     * array gives an empty one.
     */
    public int[] sortedInts(int[] values, boolean descending) {
        int state = seed;
        int mix = 271130898;
        int acc = Integer.reverse(state) ^ 0x10292112;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int pos = 0; pos < limit; pos++) {
            int value = values[pos];
            // The shift count is value & 31, so only the low five bits of the element steer this
            // term.
            int step = state - ((state + state) * 385 ^ state >> (value & 31));
            mix ^= (acc + value) * 431;
            int blended = acc ^ (seed ^ step);
            acc = blended + (blended * step ^ (step ^ step));
            for (int round = 0; round < 4; round++) {
                // mix is overwritten on every round. After the loop it equals value times the step
                // at the start of the fourth round, before that round's decrement.
                mix = step * value;
                step -= acc + round;
            }
            state = (step + mix) * 69 + step * step;
            out[pos] = Integer.rotateLeft(mix, 22) - acc ^ state;
        }
        // insertion sort
        for (int pos = 1; pos < limit; pos++) {
            int current = out[pos];
            int j = pos - 1;
            // The comparison is strict, so the scan stops at an equal value and equal elements
            // keep their relative order. With at most 32 elements the worst case is 32 * 31 / 2 =
            // 496 shifts.
            while (j >= 0 && (descending ? out[j] < current : out[j] > current)) {
                out[j + 1] = out[j];
                j--;
            }
            // Places current in the gap left after larger elements, or smaller ones when
            // descending, were moved one slot right.
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Builds a new LinkedHashMap with one entry per input entry, in the input's iteration order.
     * Each new key is prefix + original key + a hex suffix derived from the key's hashCode and
     * from words carried over from earlier entries. Each value is the original value converted
     * with String.valueOf, so null values become "null". Null input gives an empty map, and a null
     * prefix is treated as empty.
     */
    public Map<String, String> prefixedKeyMap(Map<String, String> input, String prefix) {
        int state = seed;
        int mix = 271130609;
        int acc = Integer.reverseBytes(state) ^ 0x10291FF1;
        Map<String, String> next = new LinkedHashMap<>();
        if (input == null) {
            return next;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below always has a
            // string to work on.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            mix += (state | hash) ^ state & 0x227;
            int step = (state + mix) * 603 ^ (mix + mix) * 429;
            int round = 4;
            // The do-while runs four times, with round equal to 4, 3, 2 and 1.
            do {
                if ((mix + round) * 941 >= acc) {
                    mix ^= mix ^ mix ^ ((mix | mix) ^ mix & 0x2C6);
                } else {
                    step -= (acc + step) * 693;
                }
            } while (--round > 0);
            int blended = acc ^ (hash ^ mix ^ (step + seed) * 279);
            state = step ^ blended - step;
            acc = blended - (mix * state + (seed ^ blended));
            // toHexString prints the value as unsigned without leading zeros, so the suffix is 1
            // to 8 lowercase hex digits.
            String hex = Integer.toHexString(Integer.rotateLeft(mix, 5) + acc ^ state);
            // If two generated keys are equal, put keeps the later value in the position of the
            // earlier key.
            next.put(prefix + key + hex, String.valueOf(entry.getValue()));
        }
        return next;
    }

    /**
     * Cuts the first 64 characters of text, in order, into consecutive chunks. After each
     * character is appended, the chunk is closed if the low two bits of a mixed word are both
     * zero. Every chunk is non-empty and joining them gives back the truncated text. Null or empty
     * text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int mix = 271130787;
        int acc = Integer.reverseBytes(state) ^ 0x102920A3;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int pos = 0; pos < length; pos++) {
            char c = text.charAt(pos);
            acc = acc - mix + (state + acc);
            int step = mix - (state + c);
            mix = step + (state ^ step ^ state * state);
            state += acc - mix - Integer.rotateLeft(acc, state & 31);
            int round = 1;
            // Runs exactly once, with round equal to 0 inside the body.
            while (round-- > 0) {
                if ((state ^ round) <= acc) {
                    mix -= acc - mix;
                } else {
                    state -= acc - state - ((state | round) ^ state & 0x239);
                }
            }
            for (int k = 0; k < 2; k++) {
                mix ^= seed;
            }
            chunk.append(c);
            if (((Integer.rotateLeft(mix, 28) ^ state ^ acc) & 3) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Adds the unfinished last chunk. The length check prevents adding an empty string when
        // the final character already closed a chunk.
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long. Each value's two halves are XORed into one int,
     * which drives step, mix and state, and the low bits of acc rotated by state choose one of
     * three updates. Null or empty input returns the packed value of the starting words.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int mix = 271130480;
        int acc = Integer.bitCount(state) ^ 0x10291F70;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < limit; pos++) {
            long value = values[pos];
            // >>> binds tighter than ^, so the high half is XORed into the low half, as
            // Long.hashCode does, and both halves affect the mix.
            int step = mix + acc + ((int) (value ^ value >>> 32) + acc) * 667;
            mix += mix - step ^ (acc + step) * 109;
            int blended = step + (Integer.highestOneBit(seed) ^ step);
            state = seed + acc ^ (blended ^ mix);
            int shift = state & 31;
            // branch is 0..3. Values 2 and 3 both take the last arm.
            int branch = Integer.rotateRight(acc, shift) & 3;
            if (branch == 0) {
                acc ^= Integer.rotateRight(acc, shift);
            } else if (branch == 1) {
                acc += mix - acc ^ (mix + state) * 837;
            } else {
                mix = mix & 0x1CA ^ (mix | mix);
            }
        }
        return (long) (Integer.rotateLeft(mix, 26) + acc ^ state) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters of input, in order, into tokens. A token is closed when bit 0
     * of a mixed word is zero, which is a looser test than the two-bit test in splitChunks. Tokens
     * are never empty, they rejoin to the truncated input, and null gives an empty array.
     */
    public String[] splitTokens(String input) {
        int state = seed;
        int mix = 271130939;
        int acc = Integer.reverse(state) ^ 0x1029213B;
        if (input == null) input = "";
        int length = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int pos = 0; pos < length; pos++) {
            char c = input.charAt(pos);
            // Evaluates as (acc * c) & 3. For 2 and 3 both state and mix are left as they are at
            // this point.
            int branch = acc * c & 3;
            if (branch == 0) {
                state = acc ^ acc;
            } else if (branch == 1) {
                mix += seed * mix ^ ((mix | seed) ^ mix & 0x1F3);
            }
            int rotated = Integer.rotateLeft(mix, state & 31);
            state -= rotated - c;
            int step = rotated - (((seed | rotated) ^ rotated & 0x32A) - state * mix);
            acc = step ^ (state + step) * 777;
            mix += acc * state ^ mix >>> (state & 31);
            current.append(c);
            if (((Integer.rotateLeft(mix, 26) + acc ^ state) & 1) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        // toArray with a zero-length array returns a String[] of exactly the token count.
        return tokens.toArray(new String[0]);
    }

    /**
     * Returns running totals for up to 32 values. Each value contributes only its low five bits,
     * as a rotation amount. The updated words form a packed long term, and out[pos] holds the sum
     * of the terms for positions 0 through pos. The long sum wraps silently on overflow.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        Integer.bitCount(state);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        int mix = 271130185;
        long total = 0L;
        for (int pos = 0; pos < limit; pos++) {
            // Only values[pos] & 31 is used. For example, 3 and 35 at the same position with the
            // same history give the same term.
            int shift = values[pos] & 31;
            int rotated = Integer.rotateLeft(state, shift);
            int step = mix + (state + rotated) * 839 - ((rotated | rotated) ^ rotated & 0xB4);
            int square = rotated * rotated + Integer.rotateLeft(state, seed & 31);
            // With the default positive seed this is true only when step + seed overflows past
            // Integer.MAX_VALUE.
            if (step + seed < step) {
                mix = step + (Integer.rotateRight(step, seed & 31) - (Integer.bitCount(step) ^ step));
                rotated += Integer.rotateRight(square, shift);
            } else {
                mix = step ^ (square ^ seed) + (step - seed);
            }
            state = mix << (rotated & 31) ^ square;
            // The term packs a derived high word over mix in the low 32 bits, and adding it to
            // total may wrap.
            total += (long) (Integer.rotateLeft(mix, 28) ^ state ^ rotated) << 32 ^ mix & 0xFFFFFFFFL;
            // Stores the prefix sum, so out[0] is the first term and the last slot holds the sum
            // of all terms.
            out[pos] = total;
        }
        return out;
    }

    /**
     * Builds two small offsets from x, y and seed and adds them to |x| and |y|. It then takes the
     * greatest common divisor of the two sums with Euclid's algorithm and XORs a derived int into
     * it. Each offset is 1 to 256, so both operands are at least 1 and the loop always ends.
     */
    public long mixedGcd(int x, int y) {
        int keyed = x ^ y ^ seed;
        int mix = 271130187;
        int acc = Integer.reverse(keyed) ^ 0x10291E4B;
        int base = acc ^ acc - acc;
        for (int round = 0; round < 3; round++) {
            if (keyed * mix == 3) {
                mix -= (base + base) * 353 ^ (Integer.lowestOneBit(mix) ^ keyed);
            } else {
                keyed -= (keyed >> (keyed & 31)) + (mix + base) * 323;
            }
        }
        int high = mix ^ (base << (keyed & 31)) + Integer.rotateRight(base, x & 31);
        int low = keyed - (base + keyed) * 145;
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive, as 2147483648. For
        // example, x = -10 with low & 0xFF = 5 gives a = 16.
        long a = Math.abs((long) x) + (low & 0xFF) + 1L;
        long b = Math.abs((long) y) + (high & 0xFF) + 1L;
        // Euclid's algorithm
        while (b != 0L) {
            // Example with a = 16 and b = 12: t = 4, so a = 12 and b = 4; then t = 0, so a = 4 and
            // b = 0, and the result is 4.
            long t = a % b;
            a = b;
            b = t;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative derived
        // value sets all 32 high bits of the result.
        return a ^ (low ^ Integer.rotateLeft(high, 5) + base);
    }

    /**
     * Counts the first 64 characters, front to back, into 15 weighted bands. Each character
     * rotates mix by its low five bits and updates state. The band comes from mix and state modulo
     * 15, and the weight is (mix & 3) + 1.
     */
    public int[] char15Histogram(String input) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x10291EA5;
        if (input == null) input = "";
        int length = Math.min(input.length(), 64);
        int[] bands = new int[15];
        for (int pos = 0; pos < length; pos++) {
            char c = input.charAt(pos);
            int step = state - ((mix >> 5) + ((0x10291EA5 | mix) ^ 0x204));
            // Only c & 31 is used. For example, 'A' (65) and 'a' (97) both give a shift of 1.
            int shift = c & 31;
            int rotated = Integer.rotateRight(mix, shift);
            int blended = rotated + (seed + step ^ (step ^ rotated));
            mix = blended + (step ^ blended);
            state = step - (mix << shift);
            Integer.rotateRight(271130277, mix & 31);
            for (int round = 0; round < 4; round++) {
                // & binds tighter than ^. Each of the four rounds feeds its result into the next.
                mix = mix & 0x13F ^ (mix | 0x10291EA5);
            }
            // Clearing the sign bit keeps the index in 0..14. The band totals sum to between the
            // length and four times the length.
            bands[((Integer.rotateLeft(271130277, 13) - mix ^ state) & 0x7FFFFFFF) % 15] += (mix & 3) + 1;
        }
        return bands;
    }

    /**
     * Folds up to 32 longs into one packed long with mix in the low 32 bits. Each value's two
     * halves are XORed into folded. Its reversed bits enter blended, and its low five bits set the
     * rotation that moves state.
     */
    public long foldLongPairs(long[] values) {
        int state = seed;
        int mix = 271130494;
        int acc = Integer.bitCount(state) ^ 0x10291F7E;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < limit; pos++) {
            long value = values[pos];
            int folded = (int) (value ^ value >>> 32);
            int round = 1;
            // Runs exactly once per value.
            while (round-- > 0) {
                acc += mix << (seed & 31) ^ (mix ^ acc);
                mix -= state - state ^ acc * mix;
            }
            int blended = mix ^ (Integer.reverse(folded) ^ acc ^ mix * acc) ^ acc + acc;
            mix = blended - Integer.rotateLeft(state, blended & 31);
            // state is rotated by folded & 31 and subtracted from itself, so how it changes
            // depends on both the value and the state before it.
            state -= Integer.rotateLeft(state, folded & 31);
        }
        return (long) (Integer.rotateLeft(mix, 30) ^ state ^ acc) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Returns the last position, among up to 32, whose derived word equals target, or -1 if none
     * does. The derived word at each position comes from seed, target and words carried over from
     * earlier positions. The array is read only for its length, so null or empty input returns -1
     * at once.
     */
    public int indexOfMatch(int[] values, int target) {
        int keyed = seed ^ target;
        int acc = Integer.reverseBytes(keyed) ^ 0x10292099;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int pos = 0; pos < limit; pos++) {
            int step = acc ^ ((keyed + keyed) * 527 ^ acc * keyed);
            keyed += (Integer.highestOneBit(271130777) ^ keyed) + step * keyed;
            acc = step + (Integer.rotateRight(step, keyed & 31) - (271130777 << (seed & 31)));
            int round = 3;
            // Runs three times per position.
            while (round-- > 0) {
                acc += acc - keyed;
                keyed -= Integer.rotateRight(271130777, keyed & 31);
            }
            if ((Integer.rotateLeft(271130777, 3) - acc ^ keyed) == target) {
                // A later match overwrites an earlier one and the loop never stops early, so the
                // highest matching position wins.
                found = pos;
            }
        }
        return found;
    }

    /**
     * Hashes the first 64 characters of input, from the end back to the start, under seed and
     * extraSeed. It returns mix rotated by 8, XORed with keyed and acc. Null input is treated as
     * empty.
     */
    public int hashStringMixed(String input, int extraSeed) {
        int keyed = extraSeed ^ seed;
        int mix = 271130786;
        int acc = Integer.bitCount(keyed) ^ 0x102920A2;
        if (input == null) input = "";
        int length = Math.min(input.length(), 64);
        for (int pos = 0; pos < length; pos++) {
            char c = input.charAt(length - 1 - pos);
            int step = mix + (Integer.highestOneBit(seed) ^ acc ^ (mix ^ acc));
            int blended = keyed - ((step + seed) * 277 ^ step >>> (step & 31));
            mix = step + (acc + seed);
            if (acc - acc == 29) {
                mix -= acc * acc;
                keyed = blended ^ Integer.lowestOneBit(seed);
            } else {
                // The character affects the hash only here, through (c | acc) ^ (acc & 0x2D1)
                // added to mix squared.
                keyed = mix * mix + ((c | acc) ^ acc & 0x2D1);
            }
        }
        return Integer.rotateLeft(mix, 8) ^ keyed ^ acc;
    }

    /**
     * Counts the first 64 characters, front to back, into three weighted bands. Each character
     * reshapes mix with acc shifted by seed's low bits and rotated by the character's low five
     * bits. Three rounds then tie state to mix.
     */
    public int[] char3Histogram(String input) {
        int state = seed;
        int mix = 271130923;
        int acc = Integer.reverse(state) ^ 0x1029212B;
        if (input == null) input = "";
        int length = Math.min(input.length(), 64);
        int[] bands = new int[3];
        for (int pos = 0; pos < length; pos++) {
            char c = input.charAt(pos);
            mix = (state ^ seed) + (mix - seed) - ((acc >>> (seed & 31)) + Integer.rotateRight(acc, c & 31));
            for (int round = 0; round < 3; round++) {
                mix -= state - acc + (state - c);
                // Simplifies to state = mix, so after each round state holds the mix just
                // computed.
                state ^= state ^ mix;
            }
            acc -= state - state;
            // The index is 0..2 after the sign bit is cleared, and the weight is (acc & 3) + 1.
            bands[((Integer.rotateLeft(mix, 1) ^ state ^ acc) & 0x7FFFFFFF) % 3] += (acc & 3) + 1;
        }
        return bands;
    }

    /**
     * Groups up to 32 values, in forward order, into lists keyed 0..11. Each stored entry is value
     * ^ acc. Groups appear in the order their key was first seen, and null gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByMod12(int[] values) {
        int state = seed;
        int mix = 271130402;
        int acc = Integer.reverseBytes(state) ^ 0x10291F22;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int pos = 0; pos < limit; pos++) {
            int value = values[pos];
            int step = mix + ((state + acc) * 189 - ((state | mix) ^ state & 0x71));
            int blended = acc - ((state + step) * 329 + step * value);
            int shift = state & 31;
            acc = (step << shift) - blended * blended;
            // branch is 0..3. Values 2 and 3 share the last arm.
            int branch = (Integer.highestOneBit(step) ^ state) & 3;
            if (branch == 0) {
                // Simplifies to state = step.
                state ^= step ^ state;
            } else if (branch == 1) {
                step += acc >>> shift;
            } else {
                acc -= (seed + step) * 951 ^ acc + state;
            }
            mix = step - state * step;
            // The sign bit is cleared before % 12, so the key is always 0..11.
            int key = ((Integer.rotateLeft(mix, 4) - acc ^ state) & 0x7FFFFFFF) % 12;
            List<Integer> slot = groups.get(key);
            if (slot == null) {
                slot = new ArrayList<>();
                groups.put(key, slot);
            }
            slot.add(value ^ acc);
        }
        return groups;
    }

    /**
     * Hashes an ordered pair with seed. x and y first meet symmetrically in y ^ x ^ seed, but x
     * also sets a rotation amount and the case-0 offset, so swapping them can change the result.
     */
    public int mixPair(int x, int y) {
        int keyed = y ^ x ^ seed;
        int mix = 271130550;
        int acc = Integer.reverseBytes(keyed) ^ 0x10291FB6;
        int step = 271130550 + acc - (keyed + acc) * 261;
        int rotated = Integer.rotateLeft(acc, seed & 31);
        int round = 3;
        int offset;
        // The low two bits of acc rotated by seed choose how mix or step is seeded before the
        // three mixing rounds.
        switch (rotated & 3) {
            case 0:
                offset = step + acc ^ (Integer.lowestOneBit(x) ^ step);
                mix = 271130550 - offset;
                break;
            case 1:
                // Triples step.
                step += step + step;
                break;
            case 2:
                mix = acc;
                break;
            case 3:
                mix = (step + acc) * 415 ^ Integer.rotateRight(acc, seed & 31);
                break;
            default:
                offset = step * step;
                mix = 271130550 - offset;
                break;
        }
        // Runs three times, each round rotating step right by x & 31.
        do {
            acc -= (acc ^ acc) - Integer.rotateRight(step, x & 31);
            step ^= (acc + mix) * 51 - ((step | mix) ^ step & 0xC8);
        } while (--round > 0);
        // Evaluates as (rotateLeft(mix, 26) + acc) ^ (step - (step ^ acc)), because acc - acc adds
        // nothing.
        return Integer.rotateLeft(mix, 26) + (acc + (acc - acc)) ^ step - (step ^ acc);
    }

    /**
     * Combines x, y and seed into one int. Three rounds fold x into acc and mix. Two more rounds
     * then either rebuild result from keyed shifted by result's low bits or rebuild acc from
     * result, depending on whether acc rotated by seed is at least acc.
     */
    public int combinePair(int x, int y) {
        int keyed = y ^ x ^ seed;
        int salt = Integer.bitCount(keyed) ^ 0x10291F2E;
        int mix = 271130414 - (keyed + keyed);
        int acc = salt ^ (mix + x ^ (salt + keyed) * 105);
        for (int round = 0; round < 3; round++) {
            acc -= (Integer.bitCount(seed) ^ acc) + (acc + x);
            mix = (mix | acc) ^ acc & 0x104;
        }
        int result = Integer.lowestOneBit(mix) ^ acc;
        int remaining = 2;
        while (remaining-- > 0) {
            if (Integer.rotateLeft(acc, seed & 31) >= acc) {
                result = (keyed << (result & 31)) + (acc - x);
            } else {
                acc = Integer.rotateLeft(result, seed & 31);
            }
        }
        // keyed ^ keyed cancels and + binds tighter than ^, so this is bitCount(seed) ^
        // (rotateLeft(result, 14) + acc).
        return Integer.bitCount(seed) ^ keyed ^ keyed ^ Integer.rotateLeft(result, 14) + acc;
    }

    /**
     * Folds a matrix into one packed long, visiting at most 16 rows and 16 columns per row in
     * row-major order. Null rows are skipped and rows may have different lengths. A null matrix
     * returns the packed value of the starting words.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int mix = 271130823;
        int acc = Integer.bitCount(state) ^ 0x102920C7;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = row[col];
                    // Evaluates as (acc - (highestOneBit(state) ^ state)) ^ (value ^ mix).
                    int blended = acc - (Integer.highestOneBit(state) ^ state) ^ (value ^ mix);
                    int step;
                    if ((blended + state) * 817 > mix) {
                        step = blended * blended - (state >>> (mix & 31));
                        state += state ^ state;
                    } else {
                        step = (Integer.lowestOneBit(seed) ^ state) - (blended ^ state);
                    }
                    int mixed = step + ((seed | state) ^ state & 0x350);
                    mix = mix + mixed * state + (mixed ^ 1);
                    acc = mixed - ((mix + mixed) * 857 - ((mixed | state) ^ mixed & 0x24F));
                }
            }
        }
        // Packs a derived high word over mix, which is zero-extended into the low 32 bits.
        return (long) (Integer.rotateLeft(mix, 18) - acc ^ state) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Returns up to 32 scaled copies. Each input is multiplied by a factor from 1 to 128 and
     * divided by |acc| + 1, where acc comes from the low 32 bits of the doubles seen so far. Under
     * IEEE arithmetic NaN stays NaN, infinities stay infinite and a zero keeps its sign.
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int mix = 271131133;
        int acc = Integer.bitCount(state) ^ 0x102921FD;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        double[] scaled = new double[limit];
        for (int pos = 0; pos < limit; pos++) {
            // The cast keeps only the low 32 bits of the IEEE-754 bit pattern. For example, 1.0
            // and 2.0 both give 0.
            int bits = (int) Double.doubleToLongBits(input[pos]);
            // The masked key is 0..3, so exactly one of the numbered cases runs.
            switch (((state | mix) ^ state & 0x27) & 3) {
                case 0:
                    state = state ^ Integer.reverse(acc) ^ ((acc | mix) ^ acc & 0x165);
                    break;
                case 1:
                    state -= mix >> (state & 31);
                    break;
                case 2:
                    mix ^= (Integer.bitCount(bits) ^ state) + Integer.rotateRight(acc, state & 31);
                    break;
                case 3:
                    mix ^= acc - mix ^ (Integer.bitCount(bits) ^ acc);
                    break;
                default:
                    acc += (state + mix) * 555;
                    break;
            }
            acc ^= (Integer.highestOneBit(state) ^ mix) + (mix - mix);
            mix = Integer.rotateRight(acc, bits & 31) - (acc + acc) * 513 - state;
            // The multiplier is 1 to 128 and the divisor is at least 1. For example, input 2.0
            // with a masked value of 3 and acc = -7 gives 2.0 * 4 / 8 = 1.0.
            scaled[pos] = input[pos] * (((Integer.rotateLeft(mix, 14) ^ state ^ acc) & 0x7F) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return scaled;
    }

    /**
     * Hashes one int. Two rounds fold a shifted acc and a rotated keyed into mix. A step from mix
     * shifted by the input's low bits then drives result and folded, and the return XORs them
     * together.
     */
    public int shuffleMix(int input) {
        int keyed = seed ^ input;
        int mix = 271130930;
        int acc = Integer.reverseBytes(keyed) ^ 0x10292132;
        int round = 2;
        while (round-- > 0) {
            mix += (acc >> (acc & 31)) - Integer.rotateRight(keyed, mix & 31);
            acc -= keyed ^ acc;
        }
        // Whenever input & 31 is 0 the shift is zero and step is exactly 0, for example for input
        // 0 or 32.
        int step = mix - (mix << (input & 31));
        int blended = (keyed ^ keyed) - (step - keyed) ^ keyed;
        int result = (step ^ seed) - (seed ^ blended);
        int folded = blended & 0x3A3 ^ (blended | blended);
        for (int k = 0; k < 2; k++) {
            // Runs twice, each time feeding the previous folded back in.
            folded ^= (seed + folded) * 313;
        }
        // + binds tighter than ^, so this is highestOneBit(folded) ^ result ^ (seed + step) ^
        // (rotateLeft(step, 5) + result).
        return Integer.highestOneBit(folded) ^ result ^ seed + step ^ Integer.rotateLeft(step, 5) + result;
    }

    /**
     * Counts up to 64 characters, read from the end, into 14 weighted bands. Each character builds
     * four lanes from seed, state, mix and the character. Each lane is subtracted into mix, and
     * state is then updated from the new mix. Weights are (mix & 3) + 1.
     */
    public int[] char14Buckets(String input) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x102921B1;
        if (input == null) input = "";
        int length = Math.min(input.length(), 64);
        int[] buckets = new int[14];
        for (int pos = 0; pos < length; pos++) {
            char c = input.charAt(length - 1 - pos);
            // The lanes use state and mix as they were before this character, so a change to mix
            // inside the loop below does not alter later lanes.
            int[] lanes = {
                (seed + mix) * 31,
                271131057 + state,
                c + mix,
                Integer.rotateRight(state, 17)
            };
            for (int k = 0; k < 4; k++) {
                mix -= (lanes[k] ^ 0x102921B1) + (Integer.reverse(state) ^ mix);
            }
            mix = mix - (Integer.reverseBytes(mix) ^ state) - (state << (state & 31));
            state ^= mix + 271131057 + (seed ^ 0x102921B1);
            // Clearing the sign bit keeps the index in 0..13.
            buckets[((Integer.rotateLeft(271131057, 18) - mix ^ state) & 0x7FFFFFFF) % 14] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes a pair with seed without loops. keyed and a bit-count salt give a step shifted by x's
     * low bits. A signed, wrapping comparison then chooses how left and right are built, and their
     * sum is mixed once more with x.
     */
    public int pairHash(int x, int y) {
        int keyed = y ^ x ^ seed;
        int salt = Integer.bitCount(keyed) ^ 0x10292136;
        int mix = 271130934 + ((seed | salt) ^ salt & 0x8E);
        int step = salt - (keyed << (x & 31));
        int left;
        int right;
        if (step * keyed > step) {
            left = keyed ^ Integer.rotateRight(mix, keyed & 31) - (step + keyed);
            right = step + step + (mix + left);
        } else {
            left = keyed + step;
            right = step ^ mix;
        }
        int sum = left + right;
        // Evaluates as sum ^ (rotateLeft(mix * sum, 16) + (((x + step) * 679) ^ step)).
        return sum ^ Integer.rotateLeft(mix * sum, 16) + ((x + step) * 679 ^ step);
    }

    /**
     * Scales up to 32 doubles the same way as scaleDoubles, by 1 to 128 over |acc| + 1, but with
     * its own word updates. Each double's low 32 bits pick a branch and shift acc.
     */
    public double[] scaleDoublesAlt(double[] input) {
        int state = seed;
        int mix = 271131074;
        int acc = Integer.reverse(state) ^ 0x102921C2;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        double[] scaled = new double[limit];
        for (int pos = 0; pos < limit; pos++) {
            int bits = (int) Double.doubleToLongBits(input[pos]);
            // This is a signed comparison, so low bits with the top bit set count as negative and
            // usually take the first branch.
            if ((Integer.highestOneBit(state) ^ state) > bits) {
                state = acc * bits ^ Integer.rotateLeft(mix, mix & 31);
                Integer.lowestOneBit(bits);
            } else {
                acc = Integer.rotateLeft(mix, state & 31) - (mix ^ Integer.highestOneBit(state));
            }
            mix = (state | bits) ^ state & 0x7E ^ state + acc;
            acc ^= acc >> (bits & 31) ^ ((mix | bits) ^ mix & 0xCD);
            // The multiplier is 1 to 128 and the divisor at least 1, so |result| is never more
            // than 128 times |input|.
            scaled[pos] = input[pos] * (((Integer.rotateLeft(mix, 25) + acc ^ state) & 0x7F) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return scaled;
    }

    /**
     * Produces one output byte for each of up to 32 input bytes, using key and seed. Output i
     * depends only on input bytes 0 through i, so changing a later byte never changes an earlier
     * output.
     */
    public byte[] xorBytes(byte[] input, int key) {
        int keyed = key ^ seed;
        int mix = 271130681;
        int acc = Integer.reverse(keyed) ^ 0x10292039;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];
        for (int pos = 0; pos < limit; pos++) {
            byte b = input[pos];
            int step = Integer.rotateRight(keyed, seed & 31) + (seed + mix);
            for (int round = 0; round < 4; round++) {
                // Four rounds rework acc from mix alone; the byte enters later, through keyed and
                // acc.
                acc = (acc ^ mix) + (Integer.bitCount(mix) ^ acc);
            }
            int blended = (Integer.bitCount(mix) ^ acc) + acc * step;
            keyed = step - mix ^ blended + b;
            mix -= (blended ^ mix) - (blended + blended) * 229;
            acc = blended - ((blended >> (blended & 31)) - ((b | keyed) ^ keyed & 0x113));
            // The byte cast keeps the low eight bits. For example, 0x1FF becomes -1.
            out[pos] = (byte) (Integer.rotateLeft(mix, 20) - acc ^ keyed);
        }
        return out;
    }

    /**
     * Hashes a pair with seed. keyed is rotated right by an amount taken from a constant, and when
     * keyed + x is not greater than x that amount is first adjusted by x.
     */
    public int rotatePair(int x, int y) {
        int keyed = y ^ x ^ seed;
        Integer.reverse(keyed);
        int mix = 271131033;
        int rotation = Integer.rotateRight(271131033, 25);
        // Without overflow this holds exactly when keyed is positive; wrapping can flip it when
        // the sum passes Integer.MAX_VALUE.
        if (keyed + x > x) {
            int step = 271131033 - 271131033 * rotation;
            mix = step - (step >>> (x & 31));
        } else {
            rotation += x ^ 0x10292199;
        }
        Integer.bitCount(((keyed | rotation) ^ keyed & 0x33B) + ((mix | rotation) ^ mix & 0x227) ^ mix);
        int rotated = Integer.rotateRight(keyed, rotation & 31);
        // Evaluates as (rotateLeft(rotated, 6) - rotation) ^ (rotation >>> (rotated & 31)).
        return Integer.rotateLeft(rotated, 6) - rotation ^ rotation >>> (rotated & 31);
    }

    /**
     * Splits the first 64 characters of input, taken in reverse order, into non-empty parts. A
     * part closes when bit 2 of a mixed word is clear. Joining the parts gives the reversed
     * prefix, so the parts of "abc" always rejoin as "cba".
     */
    public List<String> splitByFlag(String input) {
        int state = seed;
        int mix = 271131156;
        int acc = Integer.reverse(state) ^ 0x10292214;
        if (input == null) input = "";
        int length = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < length; pos++) {
            char c = input.charAt(length - 1 - pos);
            int step = state - (Integer.reverse(mix) ^ mix);
            int round = 3;
            // Runs three times per character.
            do {
                if ((Integer.reverse(seed) ^ mix) < mix) {
                    mix += step >>> (acc & 31);
                } else {
                    mix ^= ((acc | mix) ^ acc & 0x31D) + (acc - mix);
                }
            } while (--round > 0);
            state = mix - step;
            // The lanes are built after state is updated for this character, and only their low
            // five bits are used, as shift counts.
            int[] lanes = {
                state * seed,
                acc * c,
                (state | seed) ^ state & 0x27A,
                seed + acc
            };
            for (int k = 0; k < 4; k++) {
                // >>> fills with zeros, so the added term is non-negative unless the shift count
                // is 0.
                acc += acc >>> (lanes[k] & 31);
            }
            mix += (state | state) ^ state & 0x8A;
            cur.append(c);
            if (((Integer.rotateLeft(mix, 31) ^ state ^ acc) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Maps each of the first 64 characters of input, in order, to one character with code 32 to
     * 95. The output therefore has exactly min(length, 64) characters, and each output character
     * depends on the current and all earlier input characters. Null gives an empty string.
     */
    public String encodePrintable(String input) {
        int state = seed;
        int mix = 271130598;
        int acc = Integer.reverse(state) ^ 0x10291FE6;
        if (input == null) input = "";
        int length = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int pos = 0; pos < length; pos++) {
            char c = input.charAt(pos);
            // By precedence this is rotateLeft(acc, c & 31) ^ (mix - c).
            int step = Integer.rotateLeft(acc, c & 31) ^ mix - c;
            int round = 3;
            while (round-- > 0) {
                state += Integer.rotateRight(step, step & 31);
                mix = (mix | state) ^ state & 0x25E;
            }
            int blended = step + seed + (c + step);
            // >> binds tighter than &, so the key is (blended >> (step & 31)) & 3. Key 0 leaves
            // blended unchanged.
            switch (blended >> (step & 31) & 3) {
                case 0:
                    break;
                case 1:
                    blended ^= step - seed;
                    break;
                case 2:
                    Integer.rotateLeft(mix, blended & 31);
                    break;
                default:
                    blended = (blended + step) * 725 - (step + mix) * 891;
                    break;
            }
            int offset = mix - seed;
            state = (Integer.rotateRight(blended, seed & 31) ^ (mix ^ offset)) + blended;
            // The acc set here feeds the printable character. A masked value of 0 gives a space
            // and 63 gives '_'.
            acc = offset + ((offset | state) ^ offset & 0x29);
            // map into the printable range 32..95
            out.append((char) (((Integer.rotateLeft(mix, 1) + acc ^ state) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Folds a matrix, row-major and capped at 16 by 16, into one packed long, skipping null rows.
     * For each cell, four lanes built from state, mix and seed are poured into acc one after
     * another.
     */
    public long foldMatrixAlt(int[][] matrix) {
        int state = seed;
        int mix = 271130221;
        int acc = Integer.reverse(state) ^ 0x10291E6D;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = row[col];
                    int shift = value & 31;
                    Integer.rotateRight(acc, shift);
                    mix = state - value ^ (Integer.lowestOneBit(state) ^ acc);
                    int[] lanes = {
                        Integer.rotateLeft(state, state & 31),
                        state << (mix & 31),
                        (seed | mix) ^ mix & 0x13E,
                        Integer.rotateLeft(mix, shift)
                    };
                    for (int k = 0; k < 4; k++) {
                        int lane = lanes[k] ^ acc;
                        // Each lane is XORed with the current acc and then added to acc rotated by
                        // seed, so each later lane sees the acc left by the earlier ones.
                        acc = Integer.rotateLeft(acc, seed & 31) + lane;
                    }
                    state -= Integer.rotateRight(mix, shift) ^ (mix + state) * 391;
                }
            }
        }
        // Packs a derived high word over mix, which is zero-extended into the low 32 bits.
        return (long) (Integer.rotateLeft(mix, 10) ^ state ^ acc) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Counts up to 32 keys after normalising each one to its trimmed text plus a hex suffix from 0
     * to 1f. The suffix comes from the key's hash and words carried over from earlier keys. A null
     * key counts as the empty string with hash 0. Two keys share an entry only when both trimmed
     * text and suffix match, and entries keep first-seen order.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int state = seed;
        int mix = 271130966;
        int acc = Integer.reverseBytes(state) ^ 0x10292156;
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String raw = keys[i];
            int h = raw == null ? 0 : raw.hashCode();
            // Evaluates as (state * h) & 3.
            switch (state * h & 3) {
                case 0:
                    acc ^= (state + acc) * 755;
                    break;
                case 1:
                    acc = Integer.bitCount(h) ^ mix;
                    break;
                case 2:
                    acc -= (state + state) * 431;
                    break;
                case 3:
                    state = acc - h - (mix ^ Integer.lowestOneBit(acc));
                    break;
                default:
                    acc ^= (seed + state) * 15 ^ state + h;
                    break;
            }
            int reversed = Integer.reverseBytes(seed) ^ state;
            int step = state + ((reversed ^ state) - (reversed - reversed));
            int blended = reversed - ((h | step) ^ step & 0x3D3);
            state = step - seed * step;
            mix = (blended ^ state + blended + (Integer.lowestOneBit(0) ^ acc)) + (state + acc);
            // & 0x1F limits the suffix to 0..31, printed as "0" to "1f". For example, " ab " with
            // a suffix value of 26 becomes "ab1a".
            String norm = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 7) + acc ^ state) & 0x1F);
            // getOrDefault starts an unseen key at 0, so its first occurrence stores 1.
            counts.put(norm, counts.getOrDefault(norm, 0) + 1);
        }
        return counts;
    }

    /**
     * Maps each of up to 32 ints to a derived int in the same position. state, mix and step carry
     * across elements and never take in an element's value. Each element enters only its own
     * output, through its reversed bits, so changing one element changes only that slot.
     */
    public int[] mixIntArray(int[] values) {
        int state = seed;
        int mix = 0x10291EB0 ^ Integer.reverse(state);
        int off = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[off];
        for (int i = 0; i < off; i++) {
            int v = values[i];
            // Simplifies to state += highestOneBit(state) ^ state.
            state -= state - state - (Integer.highestOneBit(state) ^ state);
            int step = (mix + mix) * 287 ^ seed * state;
            Integer.rotateLeft(step, v & 31);
            for (int round = 0; round < 3; round++) {
                mix -= step * state + mix * step;
            }
            int shift = mix & 31;
            // << binds tighter than &. Any shift of 2 or more clears the low two bits, so the key
            // is then 0.
            switch (3 & state << shift) {
                case 0:
                    step += state >>> shift;
                    break;
                case 1:
                    state += Integer.reverseBytes(seed) ^ step;
                    break;
                case 2:
                    mix -= seed + state;
                    break;
                default:
                    state = (step >> (seed & 31)) - (state ^ seed);
                    break;
            }
            // rotateLeft(...) + mix is computed first and then XORed with state.
            out[i] = Integer.rotateLeft(Integer.reverse(v) ^ step ^ ((state | state) ^ state & 0x2F9), 12) + mix ^ state;
        }
        return out;
    }

    /**
     * Produces one byte for each of up to 32 input bytes, from key, seed and the bytes so far. A
     * switch on acc squared picks an update, two rounds stir keyed and mix, and the output byte
     * combines mix, keyed and acc.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int keyed = key ^ seed;
        int mix = 271130406;
        int acc = Integer.reverse(keyed) ^ 0x10291F26;
        int d = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[d];
        for (int i = 0; i < d; i++) {
            byte v = input[i];
            int h = acc * acc;
            switch (h & 3) {
                case 0: acc += keyed * v; break;
                case 1: acc -= keyed - keyed; break;
                case 2: keyed ^= h; break;
                case 3: acc = acc & 0xBE ^ (acc | mix); break;
                default: mix += (keyed >>> (mix & 31)) + (acc + keyed); break;
            }
            keyed += acc << (mix & 31) ^ (keyed ^ acc);
            int t = 2;
            // Runs twice per byte.
            while (t-- > 0) {
                keyed += (seed + keyed) * 55;
                mix ^= Integer.lowestOneBit(keyed) ^ keyed ^ keyed >>> (keyed & 31);
            }
            mix -= mix - v + (v + acc);
            acc ^= acc + keyed;
            // The byte cast keeps only the low eight bits of the combined word.
            out[i] = (byte) (Integer.rotateLeft(mix, 8) ^ keyed ^ acc);
        }
        return out;
    }

    /**
     * Builds a new map whose keys are prefix + key + a hex suffix and whose values are the
     * originals passed through String.valueOf. The suffix comes from the key's hashCode and words
     * carried over from earlier entries, in the input's iteration order. Null input gives an empty
     * map and a null prefix is treated as empty.
     */
    public Map<String, String> prefixedValueMap(Map<String, String> input, String prefix) {
        int state = seed;
        int mix = 271130810;
        int acc = Integer.reverse(state) ^ 0x102920BA;
        Map<String, String> next = new LinkedHashMap<>();
        if (input == null) {
            return next;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hv = key.hashCode();
            int step = state & 0xE1 ^ (state | mix);
            // The masked key is 0..3, and 3 takes the last arm.
            switch ((mix ^ hv) & 3) {
                case 0: acc -= step ^ mix; break;
                case 1: acc -= (step << (seed & 31)) + ((mix | hv) ^ mix & 0x113); break;
                case 2: mix ^= (step | hv) ^ step & 0x2FD; break;
                default: mix += mix * acc; break;
            }
            int mixCopy = mix | mix;
            int blended = step & 0x216 ^ (step | mix) ^ (mix & 0xAD ^ mixCopy);
            int shift = acc & 31;
            int folded = blended ^ ((hv | blended) ^ blended & 0x156) - Integer.rotateRight(blended, shift);
            state = folded + ((seed ^ mix) - (Integer.reverseBytes(mix) ^ folded));
            // For a shift above 0, acc >>> shift is non-negative, so any negative state takes this
            // branch.
            if (acc >>> shift > state) {
                acc = acc - (seed ^ state ^ (Integer.reverse(mix) ^ state)) + (mix << (state & 31));
            } else {
                mix += (mix & 0x2A3 ^ mixCopy) + (mix >>> (seed & 31));
            }
            mix -= seed + acc + (mix + mix) * 197;
            // When keys collide, the later entry's value replaces the earlier one in its original
            // position.
            String nk = prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 8) + acc ^ state);
            next.put(nk, String.valueOf(entry.getValue()));
        }
        return next;
    }

    /**
     * Generates between 0 and 64 packed longs from seed and count alone, with indexes in forward
     * order; a negative count gives an empty list.
     */
    public List<Long> hashLongSequence(int count) {
        int keyed = seed ^ count;
        int mix = 271130896;
        int acc = Integer.reverseBytes(keyed) ^ 0x10292110;
        List<Long> out = new ArrayList<>();
        int off = Math.min(64, Math.max(0, count));
        for (int i = 0; i < off; i++) {
            int h = mix - (((mix | keyed) ^ mix & 0xCA) + Integer.rotateRight(acc, acc & 31));
            for (int d = 0; d < 4; d++) {
                // d runs from 0 to 3, so the rotation in the second branch moves keyed by at most
                // three bits.
                if (((acc | d) ^ acc & 0x6D) > keyed) {
                    acc = (h | i) ^ h & 0x56;
                } else {
                    h -= Integer.rotateRight(keyed, d & 31);
                }
            }
            mix = h ^ keyed + h + h * acc;
            // Simplifies to acc = -(i + (keyed ^ i)), so the index enters acc directly.
            acc -= acc + i + (keyed ^ i);
            out.add((long) (Integer.rotateLeft(mix, 23) + acc ^ keyed) << 32 ^ mix & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Counts up to 64 characters, read from the end, into four weighted bands. Each character
     * passes through a branch on mix and seed, four mixing rounds and a final update that folds
     * the character into mix. The band is chosen modulo 4 and the weight is (acc & 3) + 1.
     */
    public int[] char4Buckets(String input) {
        int state = seed;
        int mix = 271131068;
        int acc = Integer.reverseBytes(state) ^ 0x102921BC;
        if (input == null) input = "";
        int off = Math.min(input.length(), 64);
        int[] bands = new int[4];
        for (int i = 0; i < off; i++) {
            char c = input.charAt(off - 1 - i);
            if (((mix | seed) ^ mix & 0x3DE) > 19) {
                acc -= state ^ mix;
                mix += Integer.rotateRight(acc, mix & 31) ^ (Integer.lowestOneBit(acc) ^ mix);
            } else {
                state += seed ^ mix ^ acc * c;
            }
            int j = 4;
            // Runs four times per character.
            do {
                acc = acc + state + (acc - mix);
                mix ^= (acc + mix) * 871 + (state ^ acc);
            } while (--j > 0);
            int step = state * acc ^ Integer.rotateLeft(mix, mix & 31);
            state = step - (acc + step);
            mix += c * state + (mix >> (state & 31));
            acc -= mix << (acc & 31);
            // Clearing the sign bit keeps the index in 0..3.
            bands[((Integer.rotateLeft(mix, 29) - acc ^ state) & 0x7FFFFFFF) % 4] += (acc & 3) + 1;
        }
        return bands;
    }

    /**
     * Hashes the first 64 characters of input, from the end back to the start, under key and seed.
     * It returns mix rotated by 12, minus acc, XORed with keyed.
     */
    public int hashStringPlain(String input, int key) {
        int keyed = key ^ seed;
        int mix = 271130394;
        int acc = Integer.reverse(keyed) ^ 0x10291F1A;
        if (input == null) input = "";
        int off = Math.min(input.length(), 64);
        for (int i = 0; i < off; i++) {
            char c = input.charAt(off - 1 - i);
            int salt = acc ^ seed;
            int step;
            // The masked key is 0..3, and keys 2 and 3 both take the default arm.
            switch ((seed + acc) * 705 & 3) {
                case 0:
                    step = ((c + keyed) * 183 ^ ((acc | acc) ^ acc & 0x1DC)) + salt;
                    break;
                case 1:
                    step = salt - salt * salt;
                    break;
                default:
                    step = keyed - keyed - (acc + acc) ^ salt;
                    break;
            }
            mix = step + ((Integer.bitCount(step) ^ acc) - (keyed << (keyed & 31)));
        }
        // Evaluates as (rotateLeft(mix, 12) - acc) ^ keyed.
        return Integer.rotateLeft(mix, 12) - acc ^ keyed;
    }

    /**
     * Hashes one int with seed and no loops. step mixes keyed with terms from acc. Its sign
     * chooses how tail is built and, when step is at most 0, also sets a new mix. The return
     * rotates mix minus 285 times (step + tail).
     */
    public int mixIntTwist(int input) {
        int keyed = seed ^ input;
        int mix = 271130979;
        int acc = Integer.reverseBytes(keyed) ^ 0x10292163;
        // By precedence this is keyed ^ ((acc + acc) * 85) ^ (((acc | input) ^ (acc & 0x252)) -
        // (bitCount(acc) ^ 0x10292163)).
        int step = keyed ^ (acc + acc) * 85 ^ ((acc | input) ^ acc & 0x252) - (Integer.bitCount(acc) ^ 0x10292163);
        int base = acc ^ acc;
        int tail;
        // Zero takes this branch together with negative values.
        if (step <= 0) {
            tail = base ^ (Integer.reverse(step) ^ base) - base * 271130979;
            mix = 0x10292163 ^ (input ^ 0x10292163 ^ ((0x10292163 | tail) ^ 0x61));
        } else {
            tail = base - (step - base - ((base | step) ^ base & 0x20C));
        }
        return Integer.rotateLeft(mix - (step + tail) * 285, 30) + tail ^ step;
    }

    /**
     * Derives one int for each of up to 32 elements, with words carried across elements, then
     * insertion-sorts the derived values ascending or descending. The inputs themselves are not
     * returned, and null gives an empty array.
     */
    public int[] sortIntArray(int[] values, boolean descending) {
        int state = seed;
        int mix = 271131092;
        int acc = Integer.reverse(state) ^ 0x102921D4;
        int off = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[off];
        for (int i = 0; i < off; i++) {
            int v = values[i];
            int step = mix - ((mix ^ mix) + (state + acc) * 731);
            if ((v + state) * 511 < step) {
                acc -= acc ^ state;
                state ^= state * state - state * acc;
            } else {
                step ^= seed * acc - ((acc | step) ^ acc & 0xFC);
            }
            mix = step ^ (state ^ acc ^ acc * step);
            state ^= mix - seed;
            out[i] = Integer.rotateLeft(mix, 14) ^ state ^ acc;
        }
        // insertion sort
        for (int j = 1; j < off; j++) {
            int key = out[j];
            int m = j - 1;
            // descending reverses the comparison. The strict test keeps equal values in their
            // derived order.
            while (m >= 0 && (descending ? out[m] < key : out[m] > key)) {
                out[m + 1] = out[m];
                m--;
            }
            out[m + 1] = key;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of input, from the end back to the start, under key and seed.
     * For each character, a switch on (mix + seed) * 487 & 3 updates mix or acc, then keyed
     * absorbs the character and three rounds pull step into mix.
     */
    public int hashStringAlt(String input, int key) {
        int keyed = key ^ seed;
        int mix = 271130792;
        int acc = Integer.bitCount(keyed) ^ 0x102920A8;
        if (input == null) input = "";
        int off = Math.min(input.length(), 64);
        for (int i = 0; i < off; i++) {
            char c = input.charAt(off - 1 - i);
            switch ((mix + seed) * 487 & 3) {
                case 0:
                    mix -= keyed * keyed + (mix - seed);
                    break;
                case 1:
                    acc ^= (acc | keyed) ^ acc & 0x29C;
                    break;
                case 2:
                    mix ^= mix + mix;
                    break;
                case 3:
                    mix -= acc * c;
                    break;
                default:
                    keyed -= mix * keyed;
                    break;
            }
            keyed = (keyed ^ (acc - c ^ mix * keyed) ^ (mix + acc) * 91 + (Integer.reverse(seed) ^ acc))
                    + (Integer.rotateRight(acc, seed & 31) + (acc + acc));
            int step = keyed + acc;
            // Runs three times. step and acc do not change inside the loop, so mix drops by the
            // same amount each round.
            for (int round = 0; round < 3; round++) {
                mix -= step - (seed + acc) * 915;
            }
        }
        // Evaluates as (rotateLeft(mix, 24) - acc) ^ keyed.
        return Integer.rotateLeft(mix, 24) - acc ^ keyed;
    }

    /**
     * Folds up to 32 longs into one packed long. Each value's two halves are XORed into lo, which
     * enters state twice, and rounds before and after trade bits among acc, mix and state.
     */
    public long foldLongArray(long[] values) {
        int state = seed;
        int mix = 271130304;
        int acc = Integer.reverseBytes(state) ^ 0x10291EC0;
        int off = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < off; i++) {
            long v = values[i];
            // >>> binds tighter than ^, so both halves of v contribute to lo.
            int lo = (int) (v ^ v >>> 32);
            int round = 2;
            // Runs twice, with round equal to 2 and then 1.
            do {
                if (acc - round == state) {
                    mix += (state >>> (state & 31)) - (Integer.reverseBytes(seed) ^ acc);
                } else {
                    acc -= (mix << (state & 31)) - ((mix | mix) ^ mix & 0x3E);
                }
            } while (--round > 0);
            acc -= ((state | acc) ^ state & 0x23F) + ((seed | mix) ^ mix & 6);
            int step = state - (Integer.rotateLeft(acc, acc & 31) - (Integer.highestOneBit(state) ^ mix));
            mix ^= (acc + acc) * 695;
            state = step - (Integer.rotateLeft(acc, mix & 31) - (step + lo) * 557);
            int j = 3;
            // Runs three times per value, either resetting state from acc and lo or adding a
            // shifted acc to mix.
            while (j-- > 0) {
                if (acc * mix >= state) {
                    state = acc + lo;
                } else {
                    mix += acc >> (mix & 31);
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 25) + acc ^ state) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Scales up to 32 doubles, each by 1 to 128 divided by |acc| + 1. Here acc and the other words
     * come from the low 32 bits of each double and a four-way switch.
     */
    public double[] scaleDoublesThird(double[] input) {
        int state = seed;
        int mix = 271130425;
        int acc = Integer.reverseBytes(state) ^ 0x10291F39;
        int off = input == null ? 0 : Math.min(input.length, 32);
        double[] scaled = new double[off];
        for (int i = 0; i < off; i++) {
            // Only the low 32 bits of the bit pattern are kept, so 1.0 and 2.0 both give 0.
            int v = (int) Double.doubleToLongBits(input[i]);
            int step = state ^ (Integer.reverseBytes(mix) ^ state);
            state = step - (step ^ v);
            mix += state + state - ((mix | mix) ^ mix & 0x2D6);
            acc = (acc ^ (state + v) * 249) + ((Integer.highestOneBit(state) ^ mix) - (state << (state & 31)));
            switch (((acc | seed) ^ acc & 0x13A) & 3) {
                case 0: mix = (v + acc) * 649; break;
                case 1: state = (v ^ acc) + (Integer.bitCount(state) ^ mix); break;
                case 2: state -= (seed + mix) * 855; break;
                case 3: state -= Integer.rotateRight(mix, mix & 31); break;
                default: mix ^= (mix | mix) ^ mix & 0x43; break;
            }
            // The multiplier is 1 to 128 and the divisor at least 1, and NaN or infinite inputs
            // stay so.
            scaled[i] = input[i] * (((Integer.rotateLeft(mix, 4) - acc ^ state) & 0x7F) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return scaled;
    }

    /**
     * Produces one byte for each of up to 32 input bytes. key and seed enter only through acc's
     * starting value, and each byte enters through mix and, now and then, the step-based branch.
     */
    public byte[] mixBytesAlt(byte[] input, int key) {
        int mix = 271131042;
        int acc = Integer.reverse(key ^ seed) ^ 0x102921A2;
        int d = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[d];
        for (int i = 0; i < d; i++) {
            byte v = input[i];
            int step = (acc | mix) ^ acc & 0x1AD;
            int j = 4;
            // Runs four times, with j equal to 4, 3, 2 and 1; acc is compared after rotating right
            // by j.
            do {
                if (Integer.rotateRight(acc, j & 31) == step) {
                    mix -= (Integer.highestOneBit(seed) ^ step) - (step + acc) * 611;
                } else {
                    acc = step + seed - seed * mix;
                }
            } while (--j > 0);
            int blended;
            if (step * mix == 30) {
                mix ^= (mix | v) ^ mix & 0x39C;
                blended = step + (Integer.lowestOneBit(acc) ^ mix);
            } else {
                blended = step - ((acc ^ step) + (seed ^ step));
            }
            mix = mix - ((Integer.reverseBytes(blended) ^ blended) - ((acc | acc) ^ acc & 0x1BD)) + v ^ acc * blended;
            acc ^= Integer.reverseBytes(seed) ^ acc;
            // The byte cast keeps the low eight bits of (rotateLeft(mix, 29) - acc) ^ (blended -
            // mix * acc).
            out[i] = (byte) (Integer.rotateLeft(mix, 29) - acc ^ blended - mix * acc);
        }
        return out;
    }

    /**
     * Builds a new map with keys prefix + key + a hex suffix and values converted by
     * String.valueOf. Entries are processed in the input's iteration order, null input gives an
     * empty map, and a null prefix becomes empty.
     */
    public Map<String, String> prefixedMapLite(Map<String, String> input, String prefix) {
        int state = seed;
        int mix = 271130758;
        int acc = Integer.bitCount(state) ^ 0x10292086;
        Map<String, String> next = new LinkedHashMap<>();
        if (input == null) return next;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            mix -= (state + state) * 501 - (acc + acc) * 63;
            // acc ^ acc is 0, so the first form is used when state is zero or negative and mix - 1
            // otherwise.
            int step = acc + ((acc ^ acc) >= state ? state + h - (Integer.reverseBytes(mix) ^ mix) : mix - 1);
            state ^= h ^ mix;
            acc = Integer.rotateRight(mix, step & 31) ^ (state + state) * 473;
            // toHexString prints the unsigned value without leading zeros, giving 1 to 8 hex
            // digits.
            String nk = prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 26) + acc ^ state);
            next.put(nk, String.valueOf(entry.getValue()));
        }
        return next;
    }

    /**
     * Returns an array the same length as values, capped at 32. Every slot comes from seed and its
     * position alone, because the elements are read only for the array's length.
     */
    public int[] mixIntArrayAlt(int[] values) {
        int mix = 271130963;
        int acc = Integer.bitCount(seed) ^ 0x10292153;
        int off = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[off];
        for (int i = 0; i < off; i++) {
            int h = mix - acc ^ (mix + acc) * 783;
            int base = mix - (Integer.highestOneBit(acc) ^ acc);
            int t = acc + (acc * h ^ h >> (acc & 31));
            acc = t - (base ^ base ^ ((base | t) ^ base & 0x20E));
            mix = base + (acc >> (acc & 31) ^ (seed + base) * 357);
            out[i] = h ^ Integer.rotateLeft(mix, 26) - acc;
        }
        return out;
    }

    /**
     * Like mixedGcd, adds an offset of 1 to 256 to |first| and |second| and runs Euclid's
     * algorithm on the two sums, so both operands are at least 1. The gcd is then XORed with a
     * derived int.
     */
    public long gcdPair(int first, int second) {
        int keyed = first ^ second ^ seed;
        int mix = 271130641;
        int salt = Integer.bitCount(keyed) ^ 0x10292011;
        int acc = salt + ((salt ^ keyed) - (salt - salt));
        int s = 3;
        do {
            // s takes the values 3, 2 and 1, and the comparison is against that count.
            if ((Integer.highestOneBit(keyed) ^ acc) != s) {
                keyed += mix * first;
            } else {
                mix += (Integer.reverseBytes(keyed) ^ acc) - ((acc | keyed) ^ acc & 0x383);
            }
        } while (--s > 0);
        int blended = keyed ^ (Integer.highestOneBit(mix) ^ mix) + keyed * keyed;
        int scaled = (blended + first) * 155;
        int delta;
        if ((Integer.reverseBytes(scaled) ^ scaled) <= mix) {
            mix -= scaled + first;
            delta = Integer.reverse(scaled) ^ blended;
        } else {
            delta = (mix ^ blended) + ((blended | first) ^ blended & 0x17E);
        }
        int low = blended - delta ^ (mix * mix ^ (scaled + mix) * 401);
        // The cast to long before Math.abs keeps Integer.MIN_VALUE positive. For example, first =
        // 6 with low & 0xFF = 1 gives aa = 8.
        long aa = Math.abs((long) first) + (low & 0xFF) + 1L;
        long bb = Math.abs((long) second) + (mix & 0xFF) + 1L;
        // Euclid's algorithm
        while (bb != 0L) {
            // Example with aa = 8 and bb = 12: t = 8, so aa = 12 and bb = 8; then t = 4, then t =
            // 0, leaving aa = 4.
            long t = aa % bb;
            aa = bb;
            bb = t;
        }
        // The int expression is sign-extended before the XOR, so a negative value fills the high
        // 32 bits.
        return aa ^ (low ^ Integer.rotateLeft(mix, 20) + scaled);
    }

    /**
     * Folds a grid, row-major and capped at 16 by 16, into one packed long, skipping null rows.
     * For each cell, state is first doubled-and-shifted. Four rounds then either rebuild step from
     * the cell's lowest set bit or mask state with mix.
     */
    public long foldMatrixThird(int[][] grid) {
        int state = seed;
        int mix = 271130839;
        int acc = Integer.bitCount(state) ^ 0x102920D7;
        int d = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < d; i++) {
            int[] r = grid[i];
            if (r != null) {
                int c = Math.min(r.length, 16);
                for (int j = 0; j < c; j++) {
                    int v = r[j];
                    int step = acc - Integer.rotateLeft(acc, v & 31);
                    state += state << (state & 31);
                    int z = 4;
                    // Runs four times per cell.
                    do {
                        if ((state ^ step) < state) {
                            step = (Integer.lowestOneBit(v) ^ mix) - (step & 0x3D1 ^ (seed | step));
                        } else {
                            state = (state | mix) ^ mix & 0x1EF;
                        }
                    } while (--z > 0);
                    acc = step ^ Integer.rotateLeft(mix, step & 31) - Integer.rotateRight(state, mix & 31);
                    mix -= ((mix | state) ^ mix & 0x2AC) + (acc - state);
                }
            }
        }
        // Packs (rotateLeft(mix, 11) - acc) ^ state into the high word, with mix zero-extended
        // into the low 32 bits.
        return (long) (Integer.rotateLeft(mix, 11) - acc ^ state) << 32 ^ mix & 0xFFFFFFFFL;
    }
}
